/*
 * Provides a modal editor for an application's launch parameters: the constructor parses an
 * initial parameter string through a Gest_Lancio built for the selected application and turns
 * every parsed entry into a row of a five-column table. The user edits rows with the selector,
 * field, operator, value and state controls, and the row buttons add, overwrite, delete or reorder
 * them. Selecting a row copies it back into those controls. On confirm, create_param rebuilds a
 * single string from the rows and stores it in the public PARAMS field, with ret telling the
 * caller whether the dialog was confirmed.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import program.base.GlobsBase;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.db.generali.Tabvar;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.utility.GlobsUti;

public class Popup_Params extends JDialog {
  private static final long serialVersionUID = 1L;
  /**
   * Kept so the anonymous listeners, where this means the listener, can still pass the dialog as
   * parent to the message boxes.
   */
  private JDialog context = this;
  /**
   * Set to true only by the confirm button; cancel leaves it false and leaves PARAMS as it was
   * passed in.
   */
  public boolean ret;
  public MyPanel panel_total = null;
  public MyButton btn_conferma = null;
  public MyButton btn_annulla = null;
  private Gest_Lancio gl = null; // passata nel costruttore
  /**
   * Also supplies packag and program_2, which filter the variable lookup behind btn_colobj.
   */
  private Gest_Lancio gl_appsel = null; // creata dalla stringa passata nel costruttore
  /**
   * Holds the incoming string until confirm, then the rebuilt string, or null when the table has
   * no rows.
   */
  public String PARAMS = null;
  // Controlli
  private MyComboBox cmb_params = null;
  private MyTextField txt_colobj = null;
  private MyButton btn_colobj = null;
  private MyLabel lbl_colobj = null;
  private MyLabel lbl_colobj_desc = null;
  private MyComboBox cmb_oper = null;
  private MyCheckBox chk_value = null;
  private MyTextField txt_value = null;
  private MyComboBox cmb_state = null;
  private DefaultTableModel colsModel = null;
  private MyTable colsTable = null;
  private MyButton btn_addlist = null;
  private MyButton btn_savlist = null;
  private MyButton btn_dellist = null;
  private MyButton btn_uplist = null;
  private MyButton btn_dwlist = null;
  // ****************************************************************************
  private static int NUMCOLS = 5;
  /**
   * Column indices must match the order in which initialize adds the columns to colsModel.
   */
  private static int COL_PARAM = 0;
  private static int COL_COLOBJ = 1;
  private static int COL_OPER = 2;
  private static int COL_VALUE = 3;
  private static int COL_STATE = 4;

  private Gest_Color gc = null;

  /**
   * Called with the launcher of the calling program, the dialog title, the launch string of the
   * application being configured and its current parameter string.
   */
  public Popup_Params(Gest_Lancio gl, String titolo, String sel_applic, String init_params) {
    super(Globs.MENUFRAME, titolo, true);
    this.gl = gl;
    this.gl_appsel = new Gest_Lancio(sel_applic);
    this.PARAMS = init_params;
    ret = false;
    gc = new Gest_Color(gl.progname);

    // initialize must run first, because settaeventi attaches listeners to the components it
    // creates and the row loading below needs colsModel.
    initialize();
    settaeventi();
    gc.setComponents(this);
    this.pack();
    Globs.centerWindow(this);

    // Nothing is loaded when the initial string is null or empty, so the dialog opens with an
    // empty table.
    if (!Globs.checkNullEmpty(PARAMS)) {
      gl_appsel.ReadArgs(PARAMS, false, false);
      Object val[] = null;
      // The connection type is a single value, so it becomes one row with an empty column, the "="
      // operator and no state.
      if (gl_appsel.conntype != null) {
        val = new Object[NUMCOLS];
        val[COL_PARAM] = GlobsUti.GL_CODEPARAM[Gest_Lancio.NUM_CONNTYPE];
        val[COL_COLOBJ] = new String("");
        val[COL_OPER] = new String("=");
        val[COL_VALUE] = String.valueOf(gl_appsel.conntype);
        val[COL_STATE] = new String("");
        colsModel.addRow(val);
      }
      // Each map is keyed by column or variable name and holds a list of String arrays, so one key
      // with two conditions yields two rows. Rows are grouped by kind in this order: temporary
      // keys, fixed keys, temporary data, fixed data and application settings.
      if (gl_appsel.tmpkeys != null) {
        for (Map.Entry<String, Object> entry : gl_appsel.tmpkeys.entrySet()) {
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x = 0; x < tmp_vett.size(); x++) {
            val = new Object[NUMCOLS];
            val[COL_PARAM] = GlobsUti.GL_CODEPARAM[Gest_Lancio.NUM_TMPKEYS];
            val[COL_COLOBJ] = entry.getKey();
            val[COL_OPER] = tmp_vett.get(x)[Gest_Lancio.PAR_OPER];
            val[COL_VALUE] = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
            val[COL_STATE] = tmp_vett.get(x)[Gest_Lancio.PAR_STATE];
            colsModel.addRow(val);
          }
        }
      }
      if (gl_appsel.fixkeys != null) {
        for (Map.Entry<String, Object> entry : gl_appsel.fixkeys.entrySet()) {
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x = 0; x < tmp_vett.size(); x++) {
            val = new Object[NUMCOLS];
            val[COL_PARAM] = GlobsUti.GL_CODEPARAM[Gest_Lancio.NUM_FIXKEYS];
            val[COL_COLOBJ] = entry.getKey();
            val[COL_OPER] = tmp_vett.get(x)[Gest_Lancio.PAR_OPER];
            val[COL_VALUE] = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
            val[COL_STATE] = tmp_vett.get(x)[Gest_Lancio.PAR_STATE];
            colsModel.addRow(val);
          }
        }
      }
      if (gl_appsel.tmpdata != null) {
        for (Map.Entry<String, Object> entry : gl_appsel.tmpdata.entrySet()) {
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x = 0; x < tmp_vett.size(); x++) {
            val = new Object[NUMCOLS];
            val[COL_PARAM] = GlobsUti.GL_CODEPARAM[Gest_Lancio.NUM_TMPDATA];
            val[COL_COLOBJ] = entry.getKey();
            val[COL_OPER] = tmp_vett.get(x)[Gest_Lancio.PAR_OPER];
            val[COL_VALUE] = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
            val[COL_STATE] = tmp_vett.get(x)[Gest_Lancio.PAR_STATE];
            colsModel.addRow(val);
          }
        }
      }
      if (gl_appsel.fixdata != null) {
        for (Map.Entry<String, Object> entry : gl_appsel.fixdata.entrySet()) {
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x = 0; x < tmp_vett.size(); x++) {
            val = new Object[NUMCOLS];
            val[COL_PARAM] = GlobsUti.GL_CODEPARAM[Gest_Lancio.NUM_FIXDATA];
            val[COL_COLOBJ] = entry.getKey();
            val[COL_OPER] = tmp_vett.get(x)[Gest_Lancio.PAR_OPER];
            val[COL_VALUE] = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
            val[COL_STATE] = tmp_vett.get(x)[Gest_Lancio.PAR_STATE];
            colsModel.addRow(val);
          }
        }
      }
      if (gl_appsel.confapp != null) {
        for (Map.Entry<String, Object> entry : gl_appsel.confapp.entrySet()) {
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x = 0; x < tmp_vett.size(); x++) {
            val = new Object[NUMCOLS];
            val[COL_PARAM] = GlobsUti.GL_CODEPARAM[Gest_Lancio.NUM_CONFAPP];
            val[COL_COLOBJ] = entry.getKey();
            val[COL_OPER] = tmp_vett.get(x)[Gest_Lancio.PAR_OPER];
            val[COL_VALUE] = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
            val[COL_STATE] = tmp_vett.get(x)[Gest_Lancio.PAR_STATE];
            colsModel.addRow(val);
          }
        }
      }
    }
    // Selecting the first row fires the selection listener, which fills the editing controls from
    // that row.
    if (colsTable.getRowCount() > 0)
      colsTable.setRowSelectionInterval(0, 0);
  } // fine Costruttore

  /**
   * Builds a row from the editing controls. opt 0 appends it and selects it; opt 1 overwrites the
   * selected row, or does nothing when no row is selected. The parameter code is taken from
   * GL_CODEPARAM by the selector's index, so the selector items and that array must stay in the
   * same order.
   */
  private void addRow(int opt) {
    Object val[] = new Object[NUMCOLS];
    val[COL_PARAM] = GlobsUti.GL_CODEPARAM[cmb_params.getSelectedIndex()];
    val[COL_COLOBJ] = txt_colobj.getText();
    val[COL_OPER] = cmb_oper.getSelectedItem().toString();
    val[COL_VALUE] = txt_value.getText();
    // Only fixed and new data carry a state. For other kinds the state stays null, and with opt 1
    // that also clears the state cell of the overwritten row.
    if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_FIXDATA || cmb_params.getSelectedIndex() == Gest_Lancio.NUM_NEWDATA) {
      val[COL_STATE] = GlobsUti.GL_CODESTATE[cmb_state.getSelectedIndex()];
    }
    if (opt == 0) {
      colsModel.addRow(val);
      colsTable.setRowSelectionInterval(colsTable.getRowCount() - 1, colsTable.getRowCount() - 1);
    } else if (opt == 1) {
      int selrow = colsTable.getSelectedRow();
      if (selrow == -1)
        return;
      colsTable.setValueAt(val[COL_PARAM], selrow, COL_PARAM);
      colsTable.setValueAt(val[COL_COLOBJ], selrow, COL_COLOBJ);
      colsTable.setValueAt(val[COL_OPER], selrow, COL_OPER);
      colsTable.setValueAt(val[COL_VALUE], selrow, COL_VALUE);
      colsTable.setValueAt(val[COL_STATE], selrow, COL_STATE);
    }
    colsTable.requestFocusInWindow();
  }

  /**
   * Assembles the parameter string from the table rows, or returns null when the table is empty.
   */
  private String create_param() {
    if (colsTable.getRowCount() == 0) {
      return null;
    }

    // Prendo i parametri diversi
    String tmp_params = "";
    String find_params = null;
    // First pass builds a skeleton holding " CODE=" once per distinct parameter code, in order of
    // first appearance. A code is skipped whenever its text already occurs anywhere in the
    // skeleton.
    for (int row = 0; row < colsTable.getRowCount(); row++) {
      find_params = (String) colsTable.getValueAt(row, 0);
      if (tmp_params.indexOf(find_params) == -1) {
        tmp_params = tmp_params.concat(" " + find_params + "=");
      }
    }

    String skel = tmp_params;
    // added[p] counts the characters already inserted at skeleton offset p. pos can equal the
    // skeleton length, hence the extra slot.
    int[] added = new int[skel.length() + 1];
    String tmp_param = null;
    String tmp_colobj = null;
    String tmp_oper = null;
    String tmp_value = null;
    String tmp_state = null;
    for (int row = 0; row < colsTable.getRowCount(); row++) {
      tmp_param = (String) colsTable.getValueAt(row, COL_PARAM);
      tmp_colobj = (String) colsTable.getValueAt(row, COL_COLOBJ);
      tmp_oper = (String) colsTable.getValueAt(row, COL_OPER);
      tmp_value = (String) colsTable.getValueAt(row, COL_VALUE);
      tmp_state = (String) colsTable.getValueAt(row, COL_STATE);
      String tmp_colvalsta = "";

      if (tmp_param.equals(Gest_Lancio.PAR_CONNTYPE))
        tmp_colvalsta = tmp_value;
      else {
        // A condition is column, operator and value, closed by "~" as the separator between
        // conditions of the same code. When a state is present, the tilde is removed and "|state~"
        // is appended instead.
        tmp_colvalsta = tmp_colobj + tmp_oper + tmp_value + "~";
        if (tmp_state != null && !tmp_state.isEmpty()) {
          if (tmp_colvalsta.indexOf("~") != -1)
            tmp_colvalsta = tmp_colvalsta.replace("~", "");
          tmp_colvalsta = tmp_colvalsta.concat("|" + tmp_state + "~");
        }
      }
      // pos is the offset just after the code's "=" in the unmodified skeleton, for example 3 for
      // the code K in " K=".
      int pos = skel.indexOf(tmp_param) + tmp_param.length() + 1;
      int start = pos;
      // Shifts the offset by everything inserted at earlier skeleton offsets. Text inserted at pos
      // itself is not counted, so each later row of the same code goes in front of the earlier
      // ones and a code's conditions come out in reverse table order.
      for (int i = 0; i < pos; i++)
        start += added[i];
      tmp_params = new StringBuffer(tmp_params).insert(start, tmp_colvalsta).toString();
      // Trace with rows K c1 = 5 and K c2 = 7: the skeleton " K=" becomes " K=c1=5~" and then "
      // K=c2=7~c1=5~", and the trimming below gives "K=c2=7~c1=5".
      added[pos] += tmp_colvalsta.length();
    }
    // Drops the separator that ends each code's group just before the space that starts the next
    // code.
    tmp_params = tmp_params.replaceAll("~ ", " ");
    if (tmp_params.substring(tmp_params.length() - 1).equals("~"))
      tmp_params = tmp_params.substring(0, tmp_params.length() - 1);
    if (tmp_params.startsWith(" "))
      ;
    // Every skeleton entry begins with a space, so removing the first character strips the leading
    // one.
    tmp_params = tmp_params.substring(1, tmp_params.length());
    return tmp_params;
  } // Fine create_param

  /*
   * SETTA EVENTI
   */
  public void settaeventi() {
    //
    // Eventi bottoni
    //
    btn_conferma.addActionListener(new ActionListener() {
      // Rebuilds PARAMS before the dialog closes, so the caller sees the table as it stands at
      // confirm time.
      public void actionPerformed(ActionEvent e) {
        ret = true;
        PARAMS = create_param();
        dispose();
      }
    });
    btn_annulla.addActionListener(new ActionListener() {
      // The window's close button does nothing (DO_NOTHING_ON_CLOSE), so this button and confirm
      // are the only ways out.
      public void actionPerformed(ActionEvent e) {
        ret = false;
        dispose();
      }
    });
    btn_colobj.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        txt_colobj.requestFocusInWindow();
        // For key parameters, the lookup lists table columns and copies the chosen column name
        // into the field. For data parameters it lists program variables. For any other kind, the
        // button only moves focus to the field.
        if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_TMPKEYS || cmb_params.getSelectedIndex() == Gest_Lancio.NUM_FIXKEYS) {
          ListParams lp = new ListParams("tabtit");
          lp.LARGCOLS = new Integer[] { 80, 100, 300 };
          lp.NAME_COLS = new String[] { "Tabella", "Nome Colonna", "Descrizione Colonna" };
          lp.DB_COLS = new String[] { "tabtit_tabell", "tabtit_namecol", "tabtit_descript" };
          HashMap<String, String> valoresel = Tabtit.lista(null, "Lista Colonne", null, lp);
          if (valoresel.size() != 0) {
            txt_colobj.setText(valoresel.get("tabtit_namecol"));
          }
        } else if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_TMPDATA || cmb_params.getSelectedIndex() == Gest_Lancio.NUM_FIXDATA) {
          // The filter keeps variables of type 1 whose package is 0 or the application's package
          // and whose program is the application's program or empty.
          ListParams lp = new ListParams("tabvar");
          // Applicativo
          lp.WHERE += " @AND (" + "tabvar_package" + " = 0 OR " + "tabvar_package" + " = " + gl_appsel.packag + ")";
          // Programma
          lp.WHERE += " @AND (" + "tabvar_program" + " = '" + gl_appsel.program_2 + "'" + " OR " + "tabvar_program" + " = '')";
          // Solo Variabili di programma
          lp.WHERE += " @AND " + "tabvar_type" + " = " + 1;

          // The name is copied only when a row was chosen and its variable name is not empty.
          HashMap<String, String> valoresel = Tabvar.lista(gl.applic, "Lista Tabella Variabili di Sviluppo", null, lp);
          if (valoresel.size() != 0) {
            // Controllo Possibili valori nella variabile
            if (!valoresel.get("tabvar_varname").isEmpty())
              txt_colobj.setText(valoresel.get("tabvar_varname"));
          }
        }
      }
    });
    chk_value.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Checked means a real value is entered. Unchecked disables the operator and value and
        // writes the #NULL# marker into the value field.
        if (chk_value.isSelected()) {
          cmb_oper.setSelectedIndex(0);
          cmb_oper.setEnabled(true);
          txt_value.setEnabled(true);
          txt_value.setText("");
        } else {
          cmb_oper.setSelectedIndex(0);
          cmb_oper.setEnabled(false);
          txt_value.setEnabled(false);
          txt_value.setText("#NULL#");
        }
      }
    });
    cmb_params.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The connection type uses only the value, so field, operator and state are cleared and
        // disabled. Only fixed data enables the state; the other kinds reset it to the first item
        // and disable it.
        if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_CONNTYPE) {
          txt_colobj.setText("");
          cmb_oper.setSelectedIndex(0);
          cmb_state.setSelectedIndex(0);
          txt_colobj.setEnabled(false);
          cmb_oper.setEnabled(false);
          cmb_state.setEnabled(false);
        } else {
          if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_FIXDATA) {
            txt_colobj.setEnabled(true);
            cmb_state.setEnabled(true);
            cmb_oper.setEnabled(true);
          } else {
            cmb_state.setSelectedIndex(0);
            txt_colobj.setEnabled(true);
            cmb_oper.setEnabled(true);
            cmb_state.setEnabled(false);
          }
        }
      }
    });
    colsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        // Skips intermediate events of a selection still in progress and events that leave no row
        // selected.
        if (event.getValueIsAdjusting()) {
          return;
        }
        int rowsel = colsTable.getSelectedRow();
        int colsel = colsTable.getSelectedColumn();
        if (rowsel == -1)
          return;
        String tmp_param = (String) colsTable.getValueAt(rowsel, COL_PARAM);
        String tmp_colobj = (String) colsTable.getValueAt(rowsel, COL_COLOBJ);
        String tmp_oper = (String) colsTable.getValueAt(rowsel, COL_OPER);
        String tmp_value = (String) colsTable.getValueAt(rowsel, COL_VALUE);
        String tmp_state = (String) colsTable.getValueAt(rowsel, COL_STATE);
        // controllo parametro
        for (int x = 0; x < GlobsUti.GL_CODEPARAM.length; x++) {
          if (GlobsUti.GL_CODEPARAM[x].equals(tmp_param)) {
            // setSelectedIndex fires the selector's action listener, so enablement is first set
            // for the row's kind and then refined below.
            cmb_params.setSelectedIndex(x);
            break;
          }
        }
        // A connection-type row fills only the value field, set after this block.
        if (!tmp_param.equals(Gest_Lancio.PAR_CONNTYPE)) {
          // Controllo colonna/Variabile
          txt_colobj.setText(tmp_colobj);
          // controllo operatori
          cmb_oper.setSelectedItem(tmp_oper);
          // valori
          if (tmp_value.equals("#NULL#")) {
            // setSelected does not fire the checkbox's action listener, so the enabled states are
            // set here by hand to match #NULL#.
            cmb_oper.setSelectedIndex(0);
            cmb_oper.setEnabled(false);
            chk_value.setSelected(false);
            txt_value.setEnabled(false);
          } else {
            cmb_oper.setEnabled(true);
            chk_value.setSelected(true);
            txt_value.setEnabled(true);
          }
          // Controllo stato
          for (int x = 0; x < GlobsUti.GL_CODESTATE.length; x++) {
            // When the row's state matches no code, for example an empty state, the state selector
            // keeps its previous item.
            if (GlobsUti.GL_CODESTATE[x].equals(tmp_state)) {
              cmb_state.setSelectedIndex(x);
              break;
            }
          }
        }
        txt_value.setText(tmp_value);
      }
    });
    btn_uplist.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = colsTable.getSelectedRow();
        // Moves up only from row 1 or below. Focus goes back to the table because the row buttons
        // are not focusable.
        if (selrow > 0) {
          colsModel.moveRow(selrow, selrow, selrow - 1);
          colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
        }
        colsTable.requestFocusInWindow();
      }
    });
    btn_dwlist.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = colsTable.getSelectedRow();
        if (selrow != -1) {
          // The last row cannot move down; with nothing selected the button only refocuses the
          // table.
          if (selrow < colsModel.getRowCount() - 1) {
            colsModel.moveRow(selrow, selrow, selrow + 1);
            colsTable.setRowSelectionInterval(selrow + 1, selrow + 1);
          }
        }
        colsTable.requestFocusInWindow();
      }
    });
    btn_addlist.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A connection-type row needs a value and may appear only once in the table. Every other
        // kind needs a column or variable name.
        if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_CONNTYPE) {
          if (txt_value.getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Valore obbligatorio!", JOptionPane.WARNING_MESSAGE);
            txt_value.requestFocusInWindow();
            return;
          }
          String str_param = "";
          for (int row = 0; row < colsTable.getRowCount(); row++) {
            str_param = (String) colsTable.getValueAt(row, 0);
            if (str_param != null && str_param.equals(Gest_Lancio.PAR_CONNTYPE)) {
              Globs.mexbox(context, "Attenzione", "Il parametro di connessione è gia presente in lista!", JOptionPane.WARNING_MESSAGE);
              cmb_params.requestFocusInWindow();
              return;
            }
          }
        } else {
          if (txt_colobj.getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Colonna/Oggetto obbligatorio!", JOptionPane.WARNING_MESSAGE);
            txt_colobj.requestFocusInWindow();
            return;
          }
        }
        // Outside fixed data, an unchecked value is stored as an empty string instead of the
        // #NULL# marker, and the value field is left enabled.
        if (cmb_params.getSelectedIndex() != Gest_Lancio.NUM_FIXDATA && !chk_value.isSelected()) {
          txt_value.setEnabled(true);
          txt_value.setText("");
        }
        addRow(0);
      }
    });
    btn_savlist.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Same checks as add, without the duplicate test for the connection type, then overwrites
        // the selected row.
        if (cmb_params.getSelectedIndex() != Gest_Lancio.NUM_CONNTYPE) {
          if (txt_colobj.getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Colonna/Oggetto obbligatorio!", JOptionPane.WARNING_MESSAGE);
            txt_colobj.requestFocusInWindow();
            return;
          }
        } else {
          if (txt_value.getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Valore obbligatorio!", JOptionPane.WARNING_MESSAGE);
            txt_value.requestFocusInWindow();
            return;
          }
        }
        if (cmb_params.getSelectedIndex() != Gest_Lancio.NUM_FIXDATA && !chk_value.isSelected()) {
          txt_value.setEnabled(true);
          txt_value.setText("");
        }
        addRow(1);
      }
    });
    btn_dellist.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = colsTable.getSelectedRow();
        if (selrow != -1) {
          colsModel.removeRow(selrow);
          if (colsTable.getRowCount() > 0) {
            // Selects the row above the deleted one, or row 0. For example, deleting row 3 selects
            // row 2, while deleting row 1 or row 0 selects row 0.
            if (selrow - 1 <= 0)
              colsTable.setRowSelectionInterval(0, 0);
            else
              colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
          }
        }
        colsTable.requestFocusInWindow();
      }
    });
  } // fine settaeventi

  /*
   * INITIALIZE
   */
  public void initialize() {
    //
    // inizialize
    //
    if (getTitle() == null)
      setTitle(Lang.traduci("Gestione Parametri di Lancio delle Applicazioni"));
    setResizable(false);
    // These bounds are replaced by the preferred size when the constructor calls pack.
    setBounds(100, 100, 450, 400);
    this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // Blocks input to every window of the toolkit until the dialog is disposed.
    this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    panel_total = new MyPanel(null, new BorderLayout(), null);
    this.getContentPane().add(panel_total);

    // *************************************************************************
    MyPanel panel_center = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
    panel_center.setLayout(new BoxLayout(panel_center, javax.swing.BoxLayout.PAGE_AXIS));

    MyPanel panel_params = new MyPanel(panel_center, new FlowLayout(FlowLayout.LEFT, 5, 5), "Selezione Parametro");
    // The order of these items defines the indices compared with the Gest_Lancio NUM_ constants
    // and used in GL_CODEPARAM.
    cmb_params = new MyComboBox(panel_params, 50, GlobsBase.PARNAME_ITEMS, true);

    // **** GRID PER AGGIUNGERE IN LISTA
    MyPanel panel_colobj = new MyPanel(panel_center, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_colobj = new MyLabel(panel_colobj, 1, 17, "Campo/Variabile", null, null);
    txt_colobj = new MyTextField(panel_colobj, 20, "W040", null);
    txt_colobj.setEditable(true);
    btn_colobj = new MyButton(panel_colobj, 0, 0, null, null, null, 0);
    lbl_colobj_desc = new MyLabel(panel_colobj, 1, 40, "", null, Globs.LBL_BORD_1);

    MyPanel panel_valuestate = new MyPanel(panel_center, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_valuestate, 1, 17, "Valore", SwingConstants.LEFT, null);
    cmb_oper = new MyComboBox(panel_valuestate, 15, Globs.OPER_ITEMS, false);
    chk_value = new MyCheckBox(panel_valuestate, 1, 0, null, true);
    txt_value = new MyTextField(panel_valuestate, 30, "W040", null);
    new MyLabel(panel_valuestate, 1, 10, "Stato", SwingConstants.RIGHT, null);
    // Item indices map to GL_CODESTATE in addRow and in the selection listener. The selector
    // starts disabled because the first parameter kind has no state.
    cmb_state = new MyComboBox(panel_valuestate, 15, GlobsBase.PARSTATE_ITEMS, true);
    cmb_state.setEnabled(false);

    // ***** LISTA DA PROCESSARE *************
    MyPanel panel_lista = new MyPanel(panel_center, null, "Lista Parametri di lancio");
    panel_lista.setLayout(new BoxLayout(panel_lista, javax.swing.BoxLayout.PAGE_AXIS));

    int btn_height = 18;
    int btn_width = 18;
    MyPanel panel_tastijoin = new MyPanel(panel_lista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);

    btn_savlist = new MyButton(panel_tastijoin, btn_height, btn_width, "salva.png", null, null, 0);
    // Keeping the row buttons unfocusable leaves focus on the table, which each handler refocuses
    // anyway.
    btn_savlist.setFocusable(false);
    btn_dellist = new MyButton(panel_tastijoin, btn_height, btn_width, "segno_meno.png", null, null, 0);
    btn_dellist.setFocusable(false);
    btn_addlist = new MyButton(panel_tastijoin, btn_height, btn_width, "segno_piu.png", null, null, 0);
    btn_addlist.setFocusable(false);
    btn_uplist = new MyButton(panel_tastijoin, btn_height, btn_width, "arrow_up.png", null, null, 0);
    btn_uplist.setFocusable(false);
    btn_dwlist = new MyButton(panel_tastijoin, btn_height, btn_width, "arrow_dw.png", null, null, 0);
    btn_dwlist.setFocusable(false);

    // Creo Tabelle Iniziali
    colsModel = new DefaultTableModel();
    colsTable = new MyTable(panel_lista, null, colsModel, 0, 0, 4, 0);
    colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
    // Aggiungo le colonne
    colsModel.addColumn("Parametro");
    colsModel.addColumn("Campo/Variabile");
    colsModel.addColumn("Operatore");
    colsModel.addColumn("Valore");
    colsModel.addColumn("Stato");

    //
    // *************************************************************************
    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
  } // fine Inizialize
}
