/*
 * Provides a Swing form for browsing and editing rows of the feldatigest table, the additional
 * management data used for electronic invoices. The constructor opens a connection, and initialize
 * builds the grid and the field panels, registering each field in the inherited maps under its
 * column name. The constructor then wires events and shows the selected row in view mode. Toolbar
 * clicks reach TBListener, which handles printing and lookup itself and passes every other button
 * to the Gest_Form toolbar. The toolbar is given this form, so settacampi, settaStato,
 * checkChiavi, checkDati and scriviDB all read and write the same field maps.
 */
package program.fattelettr;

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
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Feldatigest;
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

public class fel0200 extends Application {

  private static final long serialVersionUID = 1L;
  /**
   * Also passed to DatabaseActions and ListParams as the program name for this form.
   */
  private String progname = "fel0200";
  /**
   * Every column and field-map key is this prefix plus a suffix, for example
   * "feldatigest_tipodato".
   */
  private String tablename = "feldatigest";
  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();
  
  private MyLabel lbl_clifor_desc = null;
  
  public Gest_Form baseform = null;

  /**
   * The order matters: initialize must create baseform before settaeventi and settacampi use it.
   * If the connection fails, the constructor returns early and every component stays null.
   */
  public fel0200(Gest_Lancio gl, String args) {
    this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (this.conn == null) {
      Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    this.gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }
		
  /**
   * Has no body, so the focus-loss listener and settacampi trigger no derived text for now.
   */
  public void settaText(Component curr) {
  }

  /**
   * Key fields (tipodato, idprogr) follow baseform.stato_keys and all other fields follow
   * stato_dati, so keys can be locked while data stays editable. The idprogr field is always
   * hidden, but its value still travels with the form.
   */
  public void settaStato() {    
    for (Entry<String,MyTextField> entry : this.txt_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(tablename+"_tipodato"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if (entry.getKey().equalsIgnoreCase(tablename + "_idprogr"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else 
        entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String,MyCheckBox> entry : this.chk_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String,MyComboBox> entry : this.cmb_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(tablename+"_type"))
        entry.getValue().setEnabled(baseform.stato_dati);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String,MyTextArea> entry : this.txa_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Entry<String,MyButton> entry : this.btn_vett.entrySet()) {
    	entry.getValue().setEnabled(baseform.stato_dati);
    }
    this.txt_vett.get(tablename+"_idprogr").setVisible(false);
    gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
  }

  /**
   * When setOpenMode returns false, only the enabled states are refreshed and the field values are
   * left untouched. Otherwise each field is filled from the selected grid row. When no row is
   * selected, baseform.puli is set, so text fields are emptied, combos go to index 0 and check
   * boxes are cleared.
   */
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null)
      return;
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }
    try {
      // getSelectedRow gives -1 when nothing is selected, and the check below treats a null row as
      // "clear the form".
      MyHashMap row = this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
      if (row == null)
        baseform.puli = true;
      for (Entry<String,MyTextField> entry : this.txt_vett.entrySet()) {
        if (!baseform.puli)
          entry.getValue().setMyText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");
      }
      for (Entry<String,MyComboBox> entry : this.cmb_vett.entrySet()) {
        if (!baseform.puli)
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        else
        	entry.getValue().setSelectedIndex(0);
      }
      for (Entry<String,MyCheckBox> entry : this.chk_vett.entrySet()) {
      	if (!baseform.puli)
      		entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        else
        	entry.getValue().setSelected(false);
      }
      for (Entry<String,MyTextArea> entry : this.txa_vett.entrySet()) {
        if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
        	entry.getValue().setText("");
      }
      settaText(null);
      settaStato();
    } catch (Exception ex) {
      settaStato();
      Globs.gest_errore(this.context, ex, true, true);
    }
  }

  /**
   * Rejects an empty tipodato with a warning and moves focus back to that field. Otherwise it runs
   * the toolbar's check-new action with the key pair (tipodato, idprogr). It is also called when
   * Enter is pressed in the tipodato field.
   */
  public Boolean checkChiavi() {
    String msg = "Campo Obbligatorio";
    if (this.txt_vett.get(tablename + "_tipodato").getText().isEmpty()) {
      Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(this.txt_vett.get(
      tablename + "_tipodato"));
      return false;
    }
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(String.valueOf(this.txt_vett.get(tablename + "_tipodato").getText()));
    val_keys.add(this.txt_vett.get(tablename + "_idprogr").getText());
    baseform.getToolBar().esegui(this, this.conn, baseform.getToolBar().btntb_checknew, this.gest_table, val_keys);
    return true;
  }

  public Boolean checkDati() {
    String msg = "Campo Obbligatorio";
    // Index 1 is the option that the message calls 'Riferimento Amministrazione'. Only for that
    // option is rifertesto capped at 20 characters, so 21 characters gives an error, moves focus
    // to the field and returns false.
    int tipoaltridati = this.cmb_vett.get(tablename + "_type").getSelectedIndex();
    if (tipoaltridati == 1) {
      if (this.txt_vett.get(tablename + "_rifertesto").getText().length() > 20) {
        Globs.mexbox(this.context, "Descrizione", "Con la tipologia 'Riferimento Amministrazione' Il campo Riferimento Testo non può superare i 20 caratteri.", JOptionPane.ERROR_MESSAGE);
        baseform.setFocus(this.txt_vett.get(tablename + "_rifertesto"));
        return false;
      }
    }
    return true;
  }

  /**
   * Copies the form values into DatabaseActions and calls insert with Globs.DB_ALL. idprogr goes
   * into both the values and the where clause only when the row is neither new nor a duplicate.
   * For a new or duplicated row the key is narrowed by tipodato alone.
   */
  public Boolean scriviDB() {
    boolean ret = false;
    DatabaseActions tab = new DatabaseActions(this.context, this.conn, tablename, progname);
    tab.values.put(tablename + "_tipodato", this.txt_vett.get(tablename + "_tipodato").getText().trim());
    if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica)
    	tab.values.put(tablename + "_idprogr", this.txt_vett.get(tablename + "_idprogr").getInt());
    tab.values.put(tablename + "_type", this.cmb_vett.get(tablename + "_type").getSelectedIndex());
    tab.values.put(tablename + "_rifertesto", this.txt_vett.get(tablename + "_rifertesto").getText().trim());
    tab.values.put(tablename + "_rifernumer", this.txt_vett.get(tablename + "_rifernumer").getDouble());
    tab.values.put(tablename + "_riferdata", this.txt_vett.get(tablename + "_riferdata").getDateDB());
    tab.where.put(tablename + "_tipodato", this.txt_vett.get(tablename + "_tipodato").getText().trim());
    if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica)
    	tab.where.put(tablename + "_idprogr", this.txt_vett.get(tablename + "_idprogr").getInt());
    ret = tab.insert(Globs.DB_ALL);
    return ret;
  }

  /**
   * The external-program button does nothing here, and print only runs in view mode, opening
   * "lis3900" as a dialog. For any other button, including save, the toolbar's generic esegui is
   * called with null keys.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == baseform.getToolBar().btntb_progext) {
      } else if (ev.getSource() == baseform.getToolBar().btntb_print) {
        if (baseform.getOpenMode() == Globs.MODE_VIS) {
          MyClassLoader.execPrg(fel0200.this.context, "lis3900", "", Gest_Lancio.VISMODE_DLG);
        }
      } else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
        // Shows the lookup list. An empty map, or an empty tipodato, means nothing was chosen and
        // the grid keeps its filter.
        HashMap<String, String> valoresel = Feldatigest.lista(conn, gl.applic, "Lista Altri Dati Gestionali", null, null);
        if (valoresel.size() == 0)
          return;
        if (valoresel.get("feldatigest_tipodato").isEmpty())
          return;
        // The filter pins the grid to the chosen row: tipodato is quoted and escaped, while
        // idprogr is appended unquoted as a number. execQuery then reloads the grid in view mode.
        gest_table.DB_FILTRO = " @AND " + tablename + "_tipodato" + " = '" + quotaValore(valoresel.get(tablename + "_tipodato")) + "'";
        gest_table.DB_FILTRO += " @AND " + tablename + "_idprogr" + " = " + valoresel.get(tablename + "_idprogr");
        gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);       
      } else {
        ArrayList<String> val_keys = null;
        if (ev.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = null;
        }
        baseform.getToolBar().esegui(fel0200.this.context, fel0200.this.conn, (MyButton) ev.getSource(), fel0200.this.gest_table, val_keys);
      }
    }
  }

  /**
   * Doubles every single quote so the value can sit inside a SQL string literal, for example L'IVA
   * becomes L''IVA.
   */
  private static String quotaValore(String valore) {
    return valore.replace("'", "''");
  }

  /**
   * Registers the shared focus listener on the data fields and on tipodato, and validates the keys
   * when Enter is pressed in tipodato.
   */
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    this.txt_vett.get(tablename + "_tipodato").addFocusListener(focusListener);
    this.txt_vett.get(tablename + "_tipodato").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }
      public void keyTyped(KeyEvent e) {
      }
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            checkChiavi();
      }
    });
  }

  // Listener dei campi che non sono bottoni
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent event) {
    }
    public void focusLost(FocusEvent event) {
      settaText(event.getComponent());
    }
  }

  /**
   * LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of five entries, one per grid column, and
   * the grid is sorted by tipodato. The keys panel gets tipodato and idprogr, and the body panel
   * holds the type combo, the text, number and date references. Each field is stored under its
   * column name for the other methods to use.
   */
  public void initialize() {
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[] { 100, 100, 300, 100, 100 };
    lp.NAME_COLS = new String[] { "Tipo Dato", "Tipologia", "Rif. Testo", "Rif. Num.", "Rif. Data" };
    lp.DB_COLS = new String[] { tablename + "_tipodato", tablename + "_type", tablename + "_rifertesto", tablename + "_rifernumer", tablename + "_riferdata" };
    lp.QUERY_COLS = "*";
    lp.GROUPBY = "";
    lp.ORDERBY = " ORDER BY " + tablename + "_tipodato";

    this.gest_table = new Gest_Table(this.context, this.conn, gl, lp, true);
    baseform = new Gest_Form(this.context, this.conn, new TBListener(), this.gest_table, gl);
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 20), null);
    new MyLabel(panel_keys1, 1, 25, "Tipo Dato", 4, null);
    this.txt_vett.put(tablename + "_tipodato", new MyTextField(panel_keys1, 15, "W010", null));
    this.txt_vett.put(tablename + "_idprogr", new MyTextField(panel_keys1, 10, "N009", null));    
    baseform.panel_corpo.add(Box.createVerticalStrut(100));
    MyPanel panel_fattel = new MyPanel(baseform.panel_corpo, null, "Fattura Elettronica (Altri dati Gestionali)");
    panel_fattel.setLayout(new BoxLayout(panel_fattel, BoxLayout.PAGE_AXIS));
    MyPanel panel_type = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_type, 1, 20, "Tipologia", null, null);
    this.cmb_vett.put(tablename + "_type", new MyComboBox(panel_type, 25, GlobsBase.FELDATIGEST_TYPE_ITEMS));
    MyPanel panel_felriftesto = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_felriftesto, 1, 20, "Riferimento Testo", 2, null);
    this.txt_vett.put(tablename + "_rifertesto", new MyTextField(panel_felriftesto, 44, "W060", null));    
    MyPanel panel_felrifnumdate = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    new MyLabel(panel_felrifnumdate, 1, 20, "Riferimento Numero", 2, null);
    this.txt_vett.put(tablename + "_rifernumer", new MyTextField(panel_felrifnumdate, 15, "N012.N008", null));
    new MyLabel(panel_felrifnumdate, 1, 15, "Riferimento Data", 4, null);
    this.txt_vett.put(tablename + "_riferdata", new MyTextField(panel_felrifnumdate, 10, "date", null));
    
    baseform.setFirstKeyFocus(this.txt_vett.get(tablename + "_tipodato"));
  }

  /**
   * Runs only while the exit button is enabled. It closes the hosting dialog, or removes the
   * form's tab when not hosted in a dialog, then releases the connection and the form.
   */
  public void finalize() {
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      if (this.context.getTopLevelAncestor().getClass() == JDialog.class)
        ((JDialog) this.context.getTopLevelAncestor()).dispose();
      else
        Main.tabprog.remove(this.context);
      System.out.println("Uscita " + gl.applic);
      Globs.DB.disconnetti(this.conn, false);
      if (baseform != null)
        baseform.finalize();
    }

  }

}
