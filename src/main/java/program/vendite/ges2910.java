/*
 * Implements a Swing maintenance form for records of the opercassa table on the general database
 * connection. Each record holds a register's general and connection settings, receipt flags,
 * payment rules and ten department codes that are checked against Tabiva on the company
 * connection. The constructor builds the layout in initialize, wires listeners in settaeventi,
 * then loads the selected list row through settacampi. Toolbar buttons reach TBListener, which
 * hands most actions to the toolbar's esegui together with gest_table. The component maps
 * (txt_vett, cmb_vett, chk_vett and so on) are keyed by column name, because settacampi reads rows
 * and scriviDB writes values under those same keys.
 */
package program.vendite;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Tabiva;
import program.db.generali.Opercassa;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The inherited component maps are the shared state: initialize fills them, settaeventi attaches
 * listeners to their entries, and settacampi, settaStato, check* and scriviDB read them by key.
 */
public class ges2910 extends Application {

  private static final long serialVersionUID = 1L;

  /**
   * Passed to ListParams and DatabaseActions so the list and the writes identify this form.
   */
  private String progname = "ges2910";
  /**
   * Used as the ListParams table and to build the "opercassa_code" key in the browse handler.
   */
  private String tablename = "opercassa";
  /**
   * Taken from the general database handle and released by Globs.DB.disconnetti in finalize.
   */
  public Connection conn = null;

  /**
   * A single instance is shared: settaeventi registers it both through baseform.setDatiFocus and
   * directly on the code field.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Kept as a field so the regmodel combo listener can relabel the driver field after the layout
   * is built.
   */
  private MyLabel lbl_drivername = null;
  /**
   * Kept as a field so the conntype combo listener can switch this caption to "Indirizzo IP".
   */
  private MyLabel lbl_printername = null;

  /**
   * Stays null until initialize runs; its stato_dati, stato_keys and puli flags decide what
   * settaStato enables and whether settacampi clears the fields.
   */
  public Gest_Form baseform = null;

  public ges2910(Gest_Lancio gl, String args) {

    // Both the general and the company connection are needed, the second for the Tabiva department
    // lookups; if either is null the constructor returns before any component or listener is
    // created, leaving baseform null.
    conn = Globs.DB.CONN_DBGEN;
    if (conn == null || Globs.DB.CONN_DBAZI == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl = gl;
    // The color helper is created before initialize but applied after it, since setComponents
    // needs the finished component tree.
    gc = new Gest_Color(gl.applic);

    // The order matters: settaeventi looks up combos and text fields that initialize puts into the
    // maps, and settacampi needs gest_table and baseform.
    initialize();
    gc.setComponents(this);
    settaeventi();
    settacampi(Globs.MODE_VIS, true);

  }

  @Override
  public void settaText(Component comp) {
    // With a null component all ten department descriptions are refreshed; with a component only
    // the matching field is refreshed, and only if its text changed since it was last set.
    String key = "";
    for (int x = 1; x <= 10; x++) {
      // Drops the trailing "1" and appends x, so x = 1 gives "opercassa_ivarep_1" and x = 10 gives
      // "opercassa_ivarep_10", the same key format initialize and scriviDB use.
      key = "opercassa_ivarep_1".substring(0, "opercassa_ivarep_1".length() - 1).concat(x + "");
      if (comp == null || (comp.equals(txt_vett.get(key)) && txt_vett.get(key).isTextChanged())) {
        // The department's text field and its paired description label are handed to
        // Tabiva.findrecord_obj over the company connection.
        Tabiva.findrecord_obj(Globs.DB.CONN_DBAZI, txt_vett.get(key), lbl_vett.get(key), Globs.DEF_STRING);
      }
    }
  }

  @Override
  public void settaStato() {

    // Labels, combos, check boxes, text areas and buttons all follow stato_dati, so they are
    // editable only when the data side of the form is open.
    for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      // The code field is the only entry governed by stato_keys, so the key can be typed while the
      // data fields are still locked, and the reverse.
      if (entry.getKey().equalsIgnoreCase("opercassa_code")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }

    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    // Runs after the enable flags are set, passing every component map to the launcher with
    // OPT_NULL.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

  }

  @Override
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null) return;
    // When setOpenMode reports false, only the enabled state is refreshed and the field values are
    // left untouched.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (ret == false) {
      settaStato();
      return;
    }

    try {

      // The values come from the row selected in the list table; when the model returns no row for
      // that index, puli is forced true so every loop below clears its fields instead of reading a
      // null row.
      int row_selected = gest_table.getTable().getSelectedRow();
      MyHashMap row = gest_table.getModel().getRowAt(row_selected);
      if (row == null) baseform.puli = true;

      // Each map key doubles as the column name in the row, so a component added under a key that
      // is not a column would be read by that name.
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        if (baseform.puli == false) {
          entry.getValue().setMyText(row.getString(entry.getKey()));
        } else {
          entry.getValue().setText("");
        }
      }

      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
        if (baseform.puli == false) {
          // Combos are restored by numeric index, matching scriviDB, which stores getSelectedIndex
          // rather than the item text.
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        } else {
          // Clearing resets every combo to its first item, which is also the cash entry in the
          // pagpredef pairing checked in checkDati.
          entry.getValue().setSelectedIndex(0);
        }
      }

      for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
        if (baseform.puli == false) {
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        } else {
          entry.getValue().setSelected(false);
        }
      }

      for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        if (baseform.puli == false) {
          entry.getValue().setText(row.getString(entry.getKey()));
        } else {
          entry.getValue().setText("");
        }
      }

      // Must follow the text-field loop, since it looks up the department codes that loop has just
      // written.
      settaText(null);
      settaStato();

    } catch (Exception e) {
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }

  }

  @Override
  public Boolean checkChiavi() {

    // An empty code stops the key check and returns focus to the field; a code made only of blanks
    // is not empty here, although scriviDB trims it.
    if (txt_vett.get("opercassa_code").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Il Gruppo Utenti non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("opercassa_code").requestFocusInWindow();
      return false;
    }

    // The single key value goes to the toolbar's checknew action along with the table; the method
    // returns true whatever that action finds.
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(txt_vett.get("opercassa_code").getText());
    baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

    return true;

  }

  @Override
  public Boolean checkDati() {

    // Shared body text for the required-field message, whose title names the field.
    String msg = "Campo Obbligatorio";

    if (txt_vett.get("opercassa_descript").getText().isEmpty()) {
      Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
      txt_vett.get("opercassa_descript").requestFocusInWindow();
      return false;
    }

    // At least one of the six payment check boxes must be ticked, otherwise the save is refused.
    if (chk_vett.get("opercassa_abilpag_contanti").isSelected() == false &&
        chk_vett.get("opercassa_abilpag_assegni").isSelected() == false &&
        chk_vett.get("opercassa_abilpag_cartael").isSelected() == false &&
        chk_vett.get("opercassa_abilpag_buopasto").isSelected() == false &&
        chk_vett.get("opercassa_abilpag_credito").isSelected() == false &&
        chk_vett.get("opercassa_abilpag_generico").isSelected() == false) {
      Globs.mexbox(context, "Attenzione", "Abilitare almeno un pagamento!", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // The six checks below pair pagpredef indexes 0 to 5 with contanti, assegni, cartael,
    // buopasto, credito and generico in that order; for example, index 3 with buopasto unticked is
    // rejected, while an index above 5 passes without any pairing check.
    if (cmb_vett.get("opercassa_pagpredef").getSelectedIndex() == 0 &&
        chk_vett.get("opercassa_abilpag_contanti").isSelected() == false) {
      Globs.mexbox(context, "Attenzione", "Il pagamento predefinito non può essere disabilitato!",
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (cmb_vett.get("opercassa_pagpredef").getSelectedIndex() == 1 &&
        chk_vett.get("opercassa_abilpag_assegni").isSelected() == false) {
      Globs.mexbox(context, "Attenzione", "Il pagamento predefinito non può essere disabilitato!",
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (cmb_vett.get("opercassa_pagpredef").getSelectedIndex() == 2 &&
        chk_vett.get("opercassa_abilpag_cartael").isSelected() == false) {
      Globs.mexbox(context, "Attenzione", "Il pagamento predefinito non può essere disabilitato!",
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (cmb_vett.get("opercassa_pagpredef").getSelectedIndex() == 3 &&
        chk_vett.get("opercassa_abilpag_buopasto").isSelected() == false) {
      Globs.mexbox(context, "Attenzione", "Il pagamento predefinito non può essere disabilitato!",
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (cmb_vett.get("opercassa_pagpredef").getSelectedIndex() == 4 &&
        chk_vett.get("opercassa_abilpag_credito").isSelected() == false) {
      Globs.mexbox(context, "Attenzione", "Il pagamento predefinito non può essere disabilitato!",
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    if (cmb_vett.get("opercassa_pagpredef").getSelectedIndex() == 5 &&
        chk_vett.get("opercassa_abilpag_generico").isSelected() == false) {
      Globs.mexbox(context, "Attenzione", "Il pagamento predefinito non può essere disabilitato!",
          JOptionPane.WARNING_MESSAGE);
      return false;
    }

    return true;

  }

  @Override
  public Boolean scriviDB() {

    boolean ret = false;
    // Column values go into values and the record key into where, and insert is then called with
    // both.
    DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

    // The code is trimmed here and in the where clause, so " A1 " and "A1" address the same
    // record.
    tab.values.put("opercassa_code", txt_vett.get("opercassa_code").getText().trim());
    tab.values.put("opercassa_descript", txt_vett.get("opercassa_descript").getText());

    String key = "";
    // Writes the ten department codes using the same key derivation as settaText, for example x =
    // 7 giving "opercassa_ivarep_7".
    for (int x = 1; x <= 10; x++) {
      key = "opercassa_ivarep_1".substring(0, "opercassa_ivarep_1".length() - 1).concat(x + "");
      tab.values.put(key, txt_vett.get(key).getText());
    }

    // Every combo is stored as its selected index, so the saved meaning depends on the order of
    // the item arrays in GlobsBase.
    tab.values.put("opercassa_regmodel", cmb_vett.get("opercassa_regmodel").getSelectedIndex());
    tab.values.put("opercassa_matricola", txt_vett.get("opercassa_matricola").getText().trim());

    tab.values.put("opercassa_typegest", cmb_vett.get("opercassa_typegest").getSelectedIndex());
    tab.values.put("opercassa_conntype", cmb_vett.get("opercassa_conntype").getSelectedIndex());
    tab.values.put("opercassa_printername", txt_vett.get("opercassa_printername").getText().trim());
    tab.values.put("opercassa_drivername", txt_vett.get("opercassa_drivername").getText().trim());
    tab.values.put("opercassa_scpathsend", txt_vett.get("opercassa_scpathsend").getText().trim());
    tab.values.put("opercassa_scpathrice", txt_vett.get("opercassa_scpathrice").getText().trim());

    tab.values.put("opercassa_portname", txt_vett.get("opercassa_portname").getText().trim());
    // Numeric fields are read through the text field's own getInt and getDouble conversions rather
    // than as text.
    tab.values.put("opercassa_velbauds", txt_vett.get("opercassa_velbauds").getInt());
    tab.values.put("opercassa_bitdata", txt_vett.get("opercassa_bitdata").getInt());
    // Bit stop is the one value read as a double; its field was created with a decimal format in
    // initialize.
    tab.values.put("opercassa_bitstop", txt_vett.get("opercassa_bitstop").getDouble());
    tab.values.put("opercassa_parity", cmb_vett.get("opercassa_parity").getSelectedIndex());
    tab.values.put("opercassa_flowctrl", cmb_vett.get("opercassa_flowctrl").getSelectedIndex());
    tab.values.put("opercassa_timeoutrice", txt_vett.get("opercassa_timeoutrice").getInt());
    tab.values.put("opercassa_timeoutsend", txt_vett.get("opercassa_timeoutsend").getInt());

    tab.values.put("opercassa_printdescop", chk_vett.get("opercassa_printdescop").isSelected());
    tab.values.put("opercassa_printnumdoc", chk_vett.get("opercassa_printnumdoc").isSelected());
    tab.values.put("opercassa_printcodart", chk_vett.get("opercassa_printcodart").isSelected());
    tab.values.put("opercassa_printdescart", chk_vett.get("opercassa_printdescart").isSelected());
    tab.values.put("opercassa_visdescart", chk_vett.get("opercassa_visdescart").isSelected());
    tab.values.put("opercassa_abilsconto", chk_vett.get("opercassa_abilsconto").isSelected());

    tab.values.put("opercassa_pagpredef", cmb_vett.get("opercassa_pagpredef").getSelectedIndex());
    tab.values.put("opercassa_abilpag_contanti", chk_vett.get("opercassa_abilpag_contanti").isSelected());
    tab.values.put("opercassa_abilpag_assegni", chk_vett.get("opercassa_abilpag_assegni").isSelected());
    tab.values.put("opercassa_abilpag_cartael", chk_vett.get("opercassa_abilpag_cartael").isSelected());
    tab.values.put("opercassa_abilpag_buopasto", chk_vett.get("opercassa_abilpag_buopasto").isSelected());
    tab.values.put("opercassa_abilpag_credito", chk_vett.get("opercassa_abilpag_credito").isSelected());
    tab.values.put("opercassa_abilpag_generico", chk_vett.get("opercassa_abilpag_generico").isSelected());

    // The trimmed code is the only where condition, so one record per code is addressed.
    tab.where.put("opercassa_code", txt_vett.get("opercassa_code").getText().trim());

    // The boolean result of insert with Globs.DB_ALL is returned to the caller unchanged.
    ret = tab.insert(Globs.DB_ALL);
    return ret;

  }

  /**
   * Routes every toolbar button: three buttons are handled locally, and all others go to the
   * toolbar's esegui.
   */
  private class TBListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {

      // When a new record has been accepted, default flags are set: operator printing, discount
      // field, and all six payment methods, so any pagpredef index from 0 to 5 passes checkDati
      // without further edits.
      if (e.getSource() == baseform.getToolBar().btntb_checknew_pers) {
        if (baseform.getToolBar().check_nuovo) {
          chk_vett.get("opercassa_printdescop").setSelected(true);
          chk_vett.get("opercassa_abilsconto").setSelected(true);

          chk_vett.get("opercassa_abilpag_contanti").setSelected(true);
          chk_vett.get("opercassa_abilpag_assegni").setSelected(true);
          chk_vett.get("opercassa_abilpag_cartael").setSelected(true);
          chk_vett.get("opercassa_abilpag_buopasto").setSelected(true);
          chk_vett.get("opercassa_abilpag_credito").setSelected(true);
          chk_vett.get("opercassa_abilpag_generico").setSelected(true);
        }
      }

      else if (e.getSource() == baseform.getToolBar().btntb_progext) {
        // Moves keyboard focus to whatever component getCompFocus returns.
        getCompFocus().requestFocusInWindow();
      }

      //toolbar --> SFOGLIA
      else if (e.getSource() == baseform.getToolBar().btntb_findlist) {
        // An empty map or a blank code from the list dialog leaves the current filter and rows as
        // they are.
        HashMap<String, String> valoresel = Opercassa.lista(gl.applic, "Lista Operatori Registratore di Cassa", null);
        if (valoresel.size() == 0 || valoresel.get(tablename.concat("_code")).isEmpty()) return;
        // Single quotes in the chosen code are doubled before it is put into the filter, so O'1
        // becomes 'O''1' in the query text.
        gest_table.DB_FILTRO = " @AND " + tablename.concat("_code") + " = " + "'"
            + valoresel.get(tablename.concat("_code")).replace("'", "''") + "'";
        // Reloads the table with the new filter in view mode, which narrows it to the chosen
        // operator.
        gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
      }

      else {
        // Only the save button gets a key list, built from the untrimmed code text; the other
        // actions receive null.
        ArrayList<String> val_keys = null;
        if (e.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("opercassa_code").getText());
        }

        // The source can be cast to JButton because this listener is only registered for toolbar
        // buttons.
        baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), gest_table, val_keys);
      }

    }

  }

  @Override
  public void settaeventi() {

    // Registers the shared focus listener on the data fields through the form, so losing focus on
    // a department field refreshes its description.
    baseform.setDatiFocus(focusListener);

    // Index 3 relabels the driver field as a multidriver executable path; indexes 0, 1, 2 and 5
    // restore "Nome driver", and any other index leaves the caption unchanged.
    cmb_vett.get("opercassa_regmodel").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (cmb_vett.get("opercassa_regmodel").getSelectedIndex() == 0) {
          lbl_drivername.setText("Nome driver");
        } else if (cmb_vett.get("opercassa_regmodel").getSelectedIndex() == 1) {
          lbl_drivername.setText("Nome driver");
        } else if (cmb_vett.get("opercassa_regmodel").getSelectedIndex() == 2) {
          lbl_drivername.setText("Nome driver");
        } else if (cmb_vett.get("opercassa_regmodel").getSelectedIndex() == 3) {
          lbl_drivername.setText("Path Multidriver (EXE)");
        } else if (cmb_vett.get("opercassa_regmodel").getSelectedIndex() == 5) {
          lbl_drivername.setText("Nome driver");
        }
      }
    });

    // Index 0 shows only the printer row; indexes 1 and 2 hide it and show the port, baud, bits,
    // parity, flow and timeout rows; index 3 shows rows 1, 2 and 7 and recaptions row 1 as an IP
    // address. Other indexes change nothing.
    cmb_vett.get("opercassa_conntype").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (cmb_vett.get("opercassa_conntype").getSelectedIndex() == 0) {
          lbl_printername.setText("Nome Stampante");

          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_1"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_2"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_3"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_4"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_5"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_6"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_7"), false);
        } else if (cmb_vett.get("opercassa_conntype").getSelectedIndex() == 1) {
          lbl_printername.setText("Nome Stampante");

          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_1"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_2"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_3"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_4"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_5"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_6"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_7"), true);
        } else if (cmb_vett.get("opercassa_conntype").getSelectedIndex() == 2) {
          lbl_printername.setText("Nome Stampante");

          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_1"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_2"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_3"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_4"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_5"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_6"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_7"), true);
        } else if (cmb_vett.get("opercassa_conntype").getSelectedIndex() == 3) {
          lbl_printername.setText("Indirizzo IP");

          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_1"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_2"), true);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_3"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_4"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_5"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_6"), false);
          Globs.setPanelCompVisible(pnl_vett.get("pnl_daticom_7"), true);
        }
      }
    });

    // Hands each department's button, text field and description label to Tabiva.btnrecord_obj on
    // the company connection, using the same ten derived keys as initialize.
    String key = "";
    for (int x = 1; x <= 10; x++) {
      key = "opercassa_ivarep_1".substring(0, "opercassa_ivarep_1".length() - 1).concat(x + "");
      Tabiva.btnrecord_obj(Globs.DB.CONN_DBAZI, gl.applic, btn_vett.get(key), txt_vett.get(key), null, null,
          lbl_vett.get(key));
    }

    txt_vett.get("opercassa_code").addFocusListener(focusListener);
    // Pressing Enter in the code field runs the key check at once; its boolean result is ignored.
    txt_vett.get("opercassa_code").addKeyListener((new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {}

      @Override
      public void keyTyped(KeyEvent e) {

      }

      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          checkChiavi();
        }
      }

    }));

  }

  /**
   * Passes the component that lost focus to settaText, so only that one department field is looked
   * up again.
   */
  class MyFocusListener implements FocusListener {

    public void focusGained(FocusEvent e) {}

    public void focusLost(FocusEvent e) {
      settaText(e.getComponent());
    }

  }

  @Override
  public void initialize() {

    //Lista
    ListParams lp = new ListParams(tablename);
    // The width, caption and column arrays are paired by position: the list shows operator code at
    // 150 and description at 300.
    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[] {150, 300};
    lp.NAME_COLS = new String[] {"Operatore", "Descrizione"};
    lp.DB_COLS = new String[] {"opercassa_code", "opercassa_descript"};
    lp.QUERY_COLS = "*";
    lp.WHERE = "";
    lp.JOIN = "";
    lp.GROUPBY = "";
    // The list is always ordered by code, with no fixed WHERE, JOIN or GROUP BY.
    lp.ORDERBY = " ORDER BY opercassa_code";

    // The table has to exist first because Gest_Form receives it along with the TBListener that
    // handles its toolbar.
    gest_table = new Gest_Table(context, conn, gl, lp, true);
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

    //chiavi primarie

    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 30), null);
    new MyLabel(panel_keys1, 1, 15, "Codice operatore", null, null);
    txt_vett.put("opercassa_code", new MyTextField(panel_keys1, 20, "W040", null));

    //dati

    //crea principale e tabs
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false,
        false);
    // Tab indexes 0 and 1 are the ones panel_tabs.get(0) and panel_tabs.get(1) return below.
    baseform.creapaneltabs(0, null, "Dati generali");
    baseform.creapaneltabs(1, null, "Configurazione Reparti");

    // The description sits in panel_corpo, outside the tabs, so it stays visible on both tabs.
    MyPanel panel_descript = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 20), null);
    new MyLabel(panel_descript, 1, 20, "Descrizione *", SwingConstants.RIGHT, null);
    txt_vett.put("opercassa_descript", new MyTextField(panel_descript, 60, "W256", null));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    panel_tab1.add(Box.createVerticalStrut(30));

    //------------
    //REGISTRATORE
    //------------
    MyPanel panel_regcassa_vert = new MyPanel(panel_tab1, null, "Registratore di Cassa");
    panel_regcassa_vert.setLayout(new BoxLayout(panel_regcassa_vert, BoxLayout.PAGE_AXIS));

    MyPanel panel_matricola = new MyPanel(panel_regcassa_vert, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
    new MyLabel(panel_matricola, 1, 20, "Numero di Matricola", SwingConstants.RIGHT, null);
    txt_vett.put("opercassa_matricola", new MyTextField(panel_matricola, 30, "W025", null));

    MyPanel panel_regcassa_orizz = new MyPanel(panel_regcassa_vert, null, null);
    panel_regcassa_orizz.setLayout(new BoxLayout(panel_regcassa_orizz, BoxLayout.LINE_AXIS));

    MyPanel panel_regconfig = new MyPanel(panel_regcassa_orizz, null, "Parametri di Configurazione");
    panel_regconfig.setLayout(new BoxLayout(panel_regconfig, BoxLayout.PAGE_AXIS));

    MyPanel panel_regmodel = new MyPanel(panel_regconfig, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_regmodel, 1, 15, "Modello", SwingConstants.LEFT, null);
    cmb_vett.put("opercassa_regmodel", new MyComboBox(panel_regmodel, 20, GlobsBase.OPERCASSA_REGMODEL_ITEMS));

    MyPanel panel_typegest = new MyPanel(panel_regconfig, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_typegest, 1, 15, "Tipo Gestione", SwingConstants.LEFT, null);
    cmb_vett.put("opercassa_typegest", new MyComboBox(panel_typegest, 20, GlobsBase.OPERCASSA_TYPEGEST_ITEMS));

    MyPanel panel_drivername = new MyPanel(panel_regconfig, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_drivername = new MyLabel(panel_drivername, 1, 15, "Nome driver", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_drivername", new MyTextField(panel_drivername, 30, "W128", null));

    // Registered in pnl_vett so the panel is part of the map set passed to setKeysData.
    pnl_vett.put("pnl_scpathsend", new MyPanel(panel_regconfig, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_scpathsend"), 1, 15, "Path Scontrino (Invio)", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_scpathsend", new MyTextField(pnl_vett.get("pnl_scpathsend"), 30, "W999", null));

    pnl_vett.put("pnl_scpathrice", new MyPanel(panel_regconfig, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_scpathrice"), 1, 15, "Path Scontrino (Ricez.)", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_scpathrice", new MyTextField(pnl_vett.get("pnl_scpathrice"), 30, "W999", null));

    //------------
    //COLLEGAMENTO
    //------------
    MyPanel panel_daticom = new MyPanel(panel_regcassa_orizz, null, "Parametri collegamento");
    panel_daticom.setLayout(new BoxLayout(panel_daticom, BoxLayout.PAGE_AXIS));

    MyPanel panel_conntype = new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_conntype, 1, 15, "Tipo collegamento", SwingConstants.LEFT, null);
    cmb_vett.put("opercassa_conntype", new MyComboBox(panel_conntype, 23, GlobsBase.OPERCASSA_CONNTYPE_ITEMS));

    // The seven pnl_daticom entries are the rows the conntype listener shows and hides by these
    // exact keys.
    pnl_vett.put("pnl_daticom_1", new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_printername =
        new MyLabel(pnl_vett.get("pnl_daticom_1"), 1, 15, "Nome stampante", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_printername", new MyTextField(pnl_vett.get("pnl_daticom_1"), 30, "W128", null));

    pnl_vett.put("pnl_daticom_2", new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_daticom_2"), 1, 15, "Nome porta", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_portname", new MyTextField(pnl_vett.get("pnl_daticom_2"), 20, "W020", null));

    pnl_vett.put("pnl_daticom_3", new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_daticom_3"), 1, 15, "Velocità (BAUDS)", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_velbauds", new MyTextField(pnl_vett.get("pnl_daticom_3"), 8, "N005", null));

    pnl_vett.put("pnl_daticom_4", new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_daticom_4"), 1, 15, "Bit di Dati", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_bitdata", new MyTextField(pnl_vett.get("pnl_daticom_4"), 4, "N002", null));
    new MyLabel(pnl_vett.get("pnl_daticom_4"), 1, 10, "Bit di Stop", SwingConstants.RIGHT, null);
    txt_vett.put("opercassa_bitstop", new MyTextField(pnl_vett.get("pnl_daticom_4"), 4, "N001.N001", null));

    pnl_vett.put("pnl_daticom_5", new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_daticom_5"), 1, 15, "Parità", SwingConstants.LEFT, null);
    cmb_vett.put("opercassa_parity",
        new MyComboBox(pnl_vett.get("pnl_daticom_5"), 20, GlobsBase.OPERCASSA_PARITY_ITEMS));

    pnl_vett.put("pnl_daticom_6", new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_daticom_6"), 1, 15, "Controllo Flusso", SwingConstants.LEFT, null);
    cmb_vett.put("opercassa_flowctrl",
        new MyComboBox(pnl_vett.get("pnl_daticom_6"), 23, GlobsBase.OPERCASSA_FLOWCTRL_ITEMS));

    pnl_vett.put("pnl_daticom_7", new MyPanel(panel_daticom, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("pnl_daticom_7"), 1, 15, "Timeout Ricezione", SwingConstants.LEFT, null);
    txt_vett.put("opercassa_timeoutrice", new MyTextField(pnl_vett.get("pnl_daticom_7"), 5, "N005", null));
    new MyLabel(pnl_vett.get("pnl_daticom_7"), 1, 10, "Timeout Invio", SwingConstants.RIGHT, null);
    txt_vett.put("opercassa_timeoutsend", new MyTextField(pnl_vett.get("pnl_daticom_7"), 5, "N005", null));

    //-----------------
    //ABILITAZIONI
    //-----------------
    MyPanel panel_abilitazioni = new MyPanel(panel_regcassa_vert, null, "Abilitazioni Scontrino");
    panel_abilitazioni.setLayout(new BoxLayout(panel_abilitazioni, BoxLayout.PAGE_AXIS));

    MyPanel panel_flags1 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("opercassa_printdescop",
        new MyCheckBox(panel_flags1, 1, 30, "Stampa codice operatore su scontrino", false));
    chk_vett.put("opercassa_printnumdoc",
        new MyCheckBox(panel_flags1, 1, 30, "Stampa numero documento su scontrino", false));

    MyPanel panel_flags2 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("opercassa_printcodart",
        new MyCheckBox(panel_flags2, 1, 30, "Stampa codice articolo su scontrino", false));
    chk_vett.put("opercassa_printdescart",
        new MyCheckBox(panel_flags2, 1, 30, "Stampa descrizione articolo su scontrino", false));

    MyPanel panel_flags3 = new MyPanel(panel_abilitazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("opercassa_visdescart",
        new MyCheckBox(panel_flags3, 1, 30, "Visualizza descrizione articolo su display", false));
    chk_vett.put("opercassa_abilsconto",
        new MyCheckBox(panel_flags3, 1, 30, "Abilitazione campo importo sconto", false));

    //-----------------
    //PAGAMENTI
    //-----------------
    MyPanel panel_pagamenti = new MyPanel(panel_regcassa_vert, null, "Parametri Pagamenti");
    panel_pagamenti.setLayout(new BoxLayout(panel_pagamenti, BoxLayout.PAGE_AXIS));

    MyPanel panel_pagam_1 = new MyPanel(panel_pagamenti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    // The order of OPERCASSA_PAGPREDEF_ITEMS must match the index to check-box pairing in
    // checkDati.
    new MyLabel(panel_pagam_1, 1, 0, "Pagamento predefinito", SwingConstants.RIGHT, null);
    cmb_vett.put("opercassa_pagpredef", new MyComboBox(panel_pagam_1, 23, GlobsBase.OPERCASSA_PAGPREDEF_ITEMS));

    MyPanel panel_pagam_2 = new MyPanel(panel_pagamenti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("opercassa_abilpag_contanti",
        new MyCheckBox(panel_pagam_2, 1, 30, "Abilitazione Contanti", false));
    chk_vett.put("opercassa_abilpag_assegni",
        new MyCheckBox(panel_pagam_2, 1, 30, "Abilitazione Assegni", false));

    MyPanel panel_pagam_3 = new MyPanel(panel_pagamenti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("opercassa_abilpag_cartael",
        new MyCheckBox(panel_pagam_3, 1, 30, "Abilitazione Carta Elettronica", false));
    chk_vett.put("opercassa_abilpag_buopasto",
        new MyCheckBox(panel_pagam_3, 1, 30, "Abilitazione Buoni Pasto", false));

    MyPanel panel_pagam_4 = new MyPanel(panel_pagamenti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    chk_vett.put("opercassa_abilpag_credito",
        new MyCheckBox(panel_pagam_4, 1, 30, "Abilitazione A credito", false));
    chk_vett.put("opercassa_abilpag_generico",
        new MyCheckBox(panel_pagam_4, 1, 30, "Abilitazione Generico", false));

    //--------------
    //REPARTI
    //--------------
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
    panel_tab2.add(Box.createVerticalStrut(30));

    MyPanel panel_reparti = new MyPanel(panel_tab2, null, "Lista reparti");
    panel_reparti.setLayout(new BoxLayout(panel_reparti, BoxLayout.PAGE_AXIS));

    // Each department row stores its text field, lookup button, description label and panel under
    // the same derived key in four maps, which settaText, settaeventi and scriviDB rely on.
    String key = "";
    for (int x = 1; x <= 10; x++) {
      key = "opercassa_ivarep_1".substring(0, "opercassa_ivarep_1".length() - 1).concat(x + "");
      pnl_vett.put(key, new MyPanel(panel_reparti, new FlowLayout(FlowLayout.LEFT, 5, 10), null));

      // This label is created with a null parent and then added to the row panel, so it appears
      // before the field.
      pnl_vett.get(key).add(new MyLabel(null, 1, 15, "Reparto " + x, null, null));
      txt_vett.put(key, new MyTextField(pnl_vett.get(key), 10, "W010", null));
      btn_vett.put(key, new MyButton(pnl_vett.get(key), 0, 0, null, null, "Lista aliquote IVA", 0));
      // The empty bordered label is the slot that the Tabiva lookup fills with the department
      // description.
      lbl_vett.put(key, new MyLabel(pnl_vett.get(key), 1, 40, "", null, Globs.LBL_BORD_1));

    }

    // Marks the code field as the form's first key field.
    baseform.setFirstKeyFocus(txt_vett.get("opercassa_code"));

  }

  @Override
  public void finalize() {
    // Closing only happens when the exit button is enabled; otherwise the call does nothing.
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      // Uses an exact class comparison, so only a plain JDialog is disposed; in every other case
      // the panel is removed from Main.tabprog.
      if (context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog) context.getTopLevelAncestor()).dispose();
      } else {
        Main.tabprog.remove(context);
      }
      System.out.println("Uscita " + gl.applic);
      // The general connection is released before the form's own finalize is run.
      Globs.DB.disconnetti(conn, false);
      if (baseform != null) baseform.finalize();
    }
  }

}
