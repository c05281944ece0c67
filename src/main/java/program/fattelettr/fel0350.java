/*
 * A Swing maintenance screen for rows of the feldatigestcorr table. Each row is keyed by subject
 * type, subject code, data type and operation type, and holds a database column name and a choice
 * from a list of XML fields. The constructor opens a connection, builds the form and table in
 * initialize, wires events in settaeventi and then loads fields through settacampi. All widgets
 * live in the inherited maps (txt_vett, cmb_vett, btn_vett and so on), keyed by tablename plus a
 * column suffix; every method finds its fields that way. Toolbar clicks go through TBListener, and
 * most of them are handed to the form toolbar's esegui.
 */
package program.fattelettr;

import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Feldatigestcorr;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.ConvColumn;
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
 * Screen class that plugs into the Application hooks (settaText, settaStato, settacampi,
 * checkChiavi, checkDati, scriviDB) used by the shared form and toolbar.
 */
public class fel0350 extends Application {
  private static final long serialVersionUID = 1L;
  /**
   * Program name passed to DatabaseActions and to the list parameters as PRG_NAME.
   */
  private String progname = "fel0350";
  /**
   * Table name, also used as the prefix of every widget map key and column name, e.g.
   * "feldatigestcorr_colname".
   */
  private String tablename = "feldatigestcorr";
  /**
   * Company database connection; it stays null if the constructor fails to connect.
   */
  public Connection conn = null;
  /**
   * One listener instance shared by the form's data fields and the four key widgets, so leaving
   * any of them refreshes the description labels.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Created in initialize; settacampi returns early while it is still null.
   */
  public Gest_Form baseform = null;

  /**
   * The order matters: initialize creates baseform and fills the widget maps, and settaeventi,
   * gc.setComponents and settacampi all read them.
   */
  public fel0350(Gest_Lancio gl, String args) {
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // On a failed connection the constructor stops here, so initialize never runs and baseform
    // stays null.
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    this.gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    this.settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }

  @Override
  public void settaText(Component comp) {
    // Because && binds tighter than ||, the subject lookup runs when comp is null, or when comp is
    // the code field and its text changed. The colname field alone therefore skips it.
    if (comp == null || comp.equals(txt_vett.get(tablename + "_cliforcode")) && txt_vett.get(tablename + "_cliforcode").isTextChanged()) {
      Clifor.findrecord_obj(conn, cmb_vett.get(tablename + "_clifortype").getSelectedIndex(), txt_vett.get(tablename + "_cliforcode"), lbl_vett.get(tablename + "_cliforcode"), null);
    }
    // The column label is reset first, so an emptied column name leaves no stale description
    // behind.
    lbl_vett.get(tablename + "_colname").setText(Globs.DEF_STRING);
    if (txt_vett.get(tablename + "_colname").getText().isEmpty() == false) {
      lbl_vett.get(tablename + "_colname").setText(Tabtit.findrecord(null, txt_vett.get(tablename + "_colname").getText()));
    }
  }

  @Override
  public void settaStato() {
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      // Keys are matched with equalsIgnoreCase against tablename plus suffix, so a new key field
      // must be added to these branches or it will follow stato_dati.
      if (entry.getKey().equalsIgnoreCase(tablename + "_cliforcode")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else if (entry.getKey().equalsIgnoreCase(tablename + "_tipodato")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }
    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(tablename + "_clifortype")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else if (entry.getKey().equalsIgnoreCase(tablename + "_typeoper")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }
    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(tablename + "_cliforcode")) {
        entry.getValue().setEnabled(baseform.stato_keys);
      } else {
        entry.getValue().setEnabled(baseform.stato_dati);
      }
    }
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  @Override
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null) {
      return;
    }
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (ret == false) {
      settaStato();
      return;
    }
    try {
      MyHashMap row = null;
      // Reads the row currently selected in the grid. A null row forces the clear branch, so the
      // loops below never dereference it.
      row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row == null) {
        baseform.puli = true;
      }
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        if (baseform.puli == false) {
          entry.getValue().setMyText(row.getString(entry.getKey()));
        } else {
          entry.getValue().setText("");
        }
      }
      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
        if (baseform.puli == false) {
          // Combo columns are stored as item indexes, matching scriviDB, which writes
          // getSelectedIndex. A stored 2 selects the third item.
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        } else {
          // Clearing puts every combo back on its first item, not on an empty selection.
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
      // The labels are refreshed only after all values are set, so the subject lookup sees the
      // loaded type and code.
      settaText(null);
      settaStato();
    } catch (Exception e) {
      // settaStato also runs on failure, so the widgets are never left in the previous mode's
      // enabled state.
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }
  }

  @Override
  public Boolean checkChiavi() {
    String msg = "Campo Obbligatorio";
    if (txt_vett.get(tablename + "_tipodato").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get(tablename + "_tipodato").requestFocusInWindow();
      return false;
    }
    // The key list order (type index, code text, tipodato text, typeoper index) must match the
    // order used for the save button in TBListener.
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(String.valueOf(cmb_vett.get(tablename + "_clifortype").getSelectedIndex()));
    val_keys.add(txt_vett.get(tablename + "_cliforcode").getText());
    val_keys.add(txt_vett.get(tablename + "_tipodato").getText());
    val_keys.add(String.valueOf(cmb_vett.get(tablename + "_typeoper").getSelectedIndex()));
    // The keys are handed to the toolbar's checknew action. The method returns true once it is
    // reached, whatever that action finds.
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    return true;
  }

  @Override
  public Boolean checkDati() {
    String msg = "Campo Obbligatorio";
    if (txt_vett.get(tablename + "_colname").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get(tablename + "_colname").requestFocusInWindow();
      return false;
    }
    return true;
  }

  @Override
  public Boolean scriviDB() {
    boolean ret = false;
    DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
    tab.values.put(tablename + "_clifortype", cmb_vett.get(tablename + "_clifortype").getSelectedIndex());
    // The subject code is written as an int from getInt, while the key lists elsewhere carry the
    // field's raw text.
    tab.values.put(tablename + "_cliforcode", txt_vett.get(tablename + "_cliforcode").getInt());
    tab.values.put(tablename + "_tipodato", txt_vett.get(tablename + "_tipodato").getText());
    tab.values.put(tablename + "_typeoper", cmb_vett.get(tablename + "_typeoper").getSelectedIndex());
    tab.values.put(tablename + "_colname", txt_vett.get(tablename + "_colname").getText());
    tab.values.put(tablename + "_typecol", cmb_vett.get(tablename + "_typecol").getSelectedIndex());
    tab.where.put(tablename + "_clifortype", cmb_vett.get(tablename + "_clifortype").getSelectedIndex());
    tab.where.put(tablename + "_cliforcode", txt_vett.get(tablename + "_cliforcode").getInt());
    tab.where.put(tablename + "_tipodato", txt_vett.get(tablename + "_tipodato").getText());
    tab.where.put(tablename + "_typeoper", cmb_vett.get(tablename + "_typeoper").getSelectedIndex());
    // The method's result is whatever insert returns for the Globs.DB_ALL mode.
    ret = tab.insert(Globs.DB_ALL);
    return ret;
  }

  /**
   * Dispatches toolbar clicks by source button. Search and program launch are handled here, and
   * everything else is delegated to esegui.
   */
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers) {
      } else if (event.getSource() == baseform.getToolBar().btntb_progext) {
        // The external program opens only when the subject code field owns the focus, and it opens
        // as a dialog.
        if (getCompFocus() == txt_vett.get(tablename + "_cliforcode")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
      } else if (event.getSource() == baseform.getToolBar().btntb_print) {
        int openmode = baseform.getOpenMode();
        openmode = Globs.MODE_VIS;
      } else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        // Shows a pick list of records; an empty map means nothing was chosen, and then the grid
        // is left untouched.
        HashMap<String, String> valoresel = Feldatigestcorr.lista(conn, gl.applic, "Lista Altri Dati Gestionali Correlati", null, null, null);
        if (valoresel.size() != 0) {
          String tipodato = valoresel.get(tablename + "_tipodato");
          if (tipodato != null) {
            // escape quotes for the SQL string literal
            tipodato = tipodato.replace("'", "''");
          }
          // Builds a filter on the four keys. Only tipodato is quoted. Example: type "1", code
          // "25", tipodato "AB'C", operation "0" gives " @AND feldatigestcorr_clifortype = 1 @AND
          // feldatigestcorr_cliforcode = 25 @AND feldatigestcorr_tipodato = 'AB''C' @AND
          // feldatigestcorr_typeoper = 0".
          gest_table.DB_FILTRO = " @AND " + tablename + "_clifortype = " + valoresel.get(tablename + "_clifortype") + " @AND " + tablename + "_cliforcode = " + valoresel.get(tablename + "_cliforcode") + " @AND " + tablename + "_tipodato = '" + tipodato + "'" + " @AND " + tablename + "_typeoper = " + valoresel.get(tablename + "_typeoper");
          // Reloads the grid with the new filter in view mode.
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }
      } else {
        ArrayList<String> val_keys = null;
        // Only save passes the key values; every other delegated button gets a null key list.
        if (event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(String.valueOf(cmb_vett.get(tablename + "_clifortype").getSelectedIndex()));
          val_keys.add(txt_vett.get(tablename + "_cliforcode").getText());
          val_keys.add(txt_vett.get(tablename + "_tipodato").getText());
          val_keys.add(String.valueOf(cmb_vett.get(tablename + "_typeoper").getSelectedIndex()));
        }
        baseform.getToolBar().esegui(fel0350.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
      }
    }
  }

  @Override
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    // Connects the subject list button to the type combo, the code field and the description
    // label, so a choice from the list fills them.
    Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get(tablename + "_cliforcode"), cmb_vett.get(tablename + "_clifortype"), txt_vett.get(tablename + "_cliforcode"), null, null, lbl_vett.get(tablename + "_cliforcode"));
    btn_vett.get(tablename + "_colname").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The column pick list reads tabtit, limited to rows whose tabtit_tabell is 'movmag', and
        // shows table, column name and description.
        ListParams lp = new ListParams("tabtit");
        lp.LARGCOLS = new Integer[]{80, 150, 300};
        lp.NAME_COLS = new String[]{"Tabella", "Nome Colonna", "Descrizione Colonna"};
        lp.DB_COLS = new String[]{"tabtit_tabell", "tabtit_namecol", "tabtit_descript"};
        lp.WHERE += " @AND " + "tabtit_tabell" + " = '" + "movmag" + "'";
        HashMap<String, String> valoresel = Tabtit.lista(null, "Lista Colonne", null, lp);
        if (valoresel.size() != 0) {
          // setMyText fills the field, then settaText with this field refreshes only the column
          // label, since the subject lookup needs a null or code-field argument.
          txt_vett.get(tablename + "_colname").setMyText(valoresel.get("tabtit_namecol"));
          settaText(txt_vett.get(tablename + "_colname"));
        }
      }
    });
    cmb_vett.get(tablename + "_clifortype").addFocusListener(focusListener);
    cmb_vett.get(tablename + "_clifortype").addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          txt_vett.get(tablename + "_cliforcode").requestFocusInWindow();
        }
      }
    });
    txt_vett.get(tablename + "_cliforcode").addFocusListener(focusListener);
    txt_vett.get(tablename + "_cliforcode").addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          txt_vett.get(tablename + "_tipodato").requestFocusInWindow();
        }
      }
    });
    txt_vett.get(tablename + "_tipodato").addFocusListener(focusListener);
    txt_vett.get(tablename + "_tipodato").addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          cmb_vett.get(tablename + "_typeoper").requestFocusInWindow();
        }
      }
    });
    cmb_vett.get(tablename + "_typeoper").addFocusListener(focusListener);
    cmb_vett.get(tablename + "_typeoper").addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter on the last key widget validates the keys and triggers the checknew action.
          checkChiavi();
        }
      }
    });
    // Links the code field and its list button with the toolbar's external-program button.
    Globs.gest_event(txt_vett.get(tablename + "_cliforcode"), btn_vett.get(tablename + "_cliforcode"), baseform.getToolBar().btntb_progext);
  }

  /**
   * Only focusLost does work: it passes the component that lost focus to settaText.
   */
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(final FocusEvent event) {
    }

    @Override
    public void focusLost(final FocusEvent event) {
      settaText(event.getComponent());
    }
  }

  @Override
  public void initialize() {
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[]{80, 60, 300, 110, 110, 300};
    lp.NAME_COLS = new String[]{"Tipo", "Soggetto", "Ragione Sociale", "Tipo Dato", "Tipo Operazione"};
    lp.DB_COLS = new String[]{tablename + "_clifortype_desc", tablename + "_cliforcode", "clifor_ragsoc", tablename + "_tipodato", tablename + "_typeoper"};
    // A LEFT JOIN, so records whose subject is missing from clifor still appear, with an empty
    // company name.
    lp.JOIN = " LEFT JOIN clifor ON feldatigestcorr_clifortype = clifor_codetype AND feldatigestcorr_cliforcode = clifor_code";
    // Selects every column plus a derived display column, feldatigestcorr_clifortype_desc, built
    // from clifor_codetype and shown as the grid's first column.
    lp.QUERY_COLS = new StringBuilder().append("*, ").append(ConvColumn.convQueryCol("clifor_codetype", tablename + "_clifortype_desc")).toString();
    lp.GROUPBY = "";
    // Sorts by type, code and tipodato; typeoper is not part of the order.
    lp.ORDERBY = " ORDER BY " + tablename + "_clifortype," + tablename + "_cliforcode," + tablename + "_tipodato";
    gest_table = new Gest_Table(context, conn, gl, lp, true);
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
    lbl_vett.put(tablename + "_clifortype", new MyLabel(panel_keys1, 1, 20, "Tipo Soggetto", SwingConstants.RIGHT, null));
    // The combo index is the stored clifortype value, so the item order of CLIFOR_TYPE_ITEMS
    // defines what each stored number means.
    cmb_vett.put(tablename + "_clifortype", new MyComboBox(panel_keys1, 10, GlobsBase.CLIFOR_TYPE_ITEMS));
    new MyLabel(panel_keys1, 1, 10, "Codice", SwingConstants.RIGHT, null);
    txt_vett.put(tablename + "_cliforcode", new MyTextField(panel_keys1, 12, "N007", null));
    btn_vett.put(tablename + "_cliforcode", new MyButton(panel_keys1, 0, 0, null, null, "Lista Soggetti", 5));
    lbl_vett.put(tablename + "_cliforcode", new MyLabel(panel_keys1, 1, 40, null, null, Globs.LBL_BORD_1));
    MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
    new MyLabel(panel_keys2, 1, 20, "Tipo Dato", SwingConstants.RIGHT, null);
    txt_vett.put(tablename + "_tipodato", new MyTextField(panel_keys2, 20, "W010", null));
    lbl_vett.put(tablename + "_typeoper", new MyLabel(panel_keys2, 1, 15, "Tipo operazione", SwingConstants.RIGHT, null));
    cmb_vett.put(tablename + "_typeoper", new MyComboBox(panel_keys2, 35, GlobsBase.FELDATIGESTCORR_TYPEOPER_ITEMS));
    baseform.panel_corpo.add(Box.createVerticalStrut(20));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_corpo, null, "");
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_colname = new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_colname, 1, 25, "Nome Colonna Database", null, null);
    txt_vett.put(tablename + "_colname", new MyTextField(panel_colname, 20, "W040", null));
    btn_vett.put(tablename + "_colname", new MyButton(panel_colname, 0, 0, null, null, "Lista Campi tabelle", 5));
    lbl_vett.put(tablename + "_colname", new MyLabel(panel_colname, 1, 40, null, null, Globs.LBL_BORD_1));
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 10)));
    MyPanel panel_ftelcodetype = new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_ftelcodetype, 2, 25, "<Html>Campo del file XML sul quale<br>leggere / scrivere il valore</Html>", null, null);
    // The typecol index is stored as is, so reordering FELDATIGESTCORR_TYPECOL_ITEMS changes the
    // meaning of saved rows.
    cmb_vett.put(tablename + "_typecol", new MyComboBox(panel_ftelcodetype, 30, GlobsBase.FELDATIGESTCORR_TYPECOL_ITEMS));
    // New-record editing starts on the subject type combo, the first link of the Enter-key chain.
    baseform.setFirstKeyFocus(cmb_vett.get(tablename + "_clifortype"));
  }

  @Override
  public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      // The class comparison is exact, so only a plain JDialog is disposed; any other top-level
      // ancestor leads to removal from the main tab container.
      if (context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog)context.getTopLevelAncestor()).dispose();
      } else {
        Main.tabprog.remove(context);
      }
      System.out.println("Uscita " + gl.applic);
      // The connection is closed before the form is finalized.
      Globs.DB.disconnetti(conn, false);
      if (baseform != null) {
        baseform.finalize();
      }
    }
  }
}
