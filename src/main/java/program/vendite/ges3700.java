/*
 * Maintains the rows of the tabspetras table, where each row is keyed by three codes (carrier,
 * region, zone) and holds a description, an amount, a calculation-base choice and notes. The
 * constructor opens the general and company connections, builds the list and form in initialize,
 * wires lookups and key navigation in settaeventi, then shows the selected row read-only through
 * settacampi. Toolbar clicks reach TBListener, which either handles lookups, printing and list
 * search itself or hands the action to the toolbar's esegui together with the three key values.
 * checkChiavi, checkDati and scriviDB are public validation and write steps whose callers are not
 * in this class; scriviDB writes every field in one insert.
 */
package program.vendite;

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
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabspetras;
import program.db.generali.Tabvett;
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
 * Form program that extends Application; the component maps it fills (txt_vett, lbl_vett,
 * btn_vett, cmb_vett, txa_vett, chk_vett) are keyed by the table prefix plus the column name, so a
 * map key doubles as a database column.
 */
public class ges3700 extends Application {

  private static final long serialVersionUID = 1L;
  /**
   * Program name handed to ListParams and DatabaseActions.
   */
  private String         PRG_NAME = "ges3700";
  /**
   * Table prefix used to build every component key, column name and filter in this class.
   */
  private String         TABLENAME = "tabspetras";

  /**
   * General database connection; it is used for the list table, the region lookup and writes.
   */
  public Connection      conn = null;
  /**
   * Company database connection; only the zone lookups use it.
   */
  public Connection      conn_azi = null;
  /**
   * Shared listener on the three key fields and the data fields, so leaving any of them triggers
   * settaText for that component.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Form shell and toolbar, created in initialize; settacampi does nothing while it is still null.
   */
  public Gest_Form       baseform = null;
  
  private String esempio() {
     return null;
  }
  
  /** Costruttore
   */
  public ges3700(Gest_Lancio gl, String args) {
    // The general connection is shared from Globs, while the company connection is opened here and
    // closed in finalize.
    conn = Globs.DB.CONN_DBGEN;
    conn_azi = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // If either connection is missing, no form is built and only an error box is shown.
    if (conn != null && conn_azi != null) {
      this.gl = gl;

      gc = new Gest_Color(gl.applic);
      // initialize must run before gc.setComponents and settaeventi, because those read baseform
      // and the component maps that it creates.
      initialize();

      gc.setComponents(this);
      settaeventi();
      // Starts in view mode and fills the fields from the selected row.
      settacampi(Globs.MODE_VIS, true);
    }
    else Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
  }

  /** Setta i testi/valori nei campi ed effettua ricerche dipendenti dagli altri dati
   **   comp: componente che ha perso il focus (null per aggiornare tutti i campi)
   */
  public void settaText(Component comp) {
    // The condition groups as comp == null || (match && changed). With null, all three lookups run
    // regardless of edits; with a component, only that field's lookup runs, and only if its text
    // changed. For example, tabbing out of an unchanged zone field runs no lookup.
    if ((comp == null || comp.equals(txt_vett.get(TABLENAME+"_codevett")) && txt_vett.get(TABLENAME+"_codevett").isTextChanged()))
      Tabvett.findrecord_obj(txt_vett.get(TABLENAME+"_codevett"), lbl_vett.get(TABLENAME+"_codevett"), null);
    if ((comp == null || comp.equals(txt_vett.get(TABLENAME+"_codezona")) && txt_vett.get(TABLENAME+"_codezona").isTextChanged()))
      Tabzone.findrecord_obj(conn_azi, txt_vett.get(TABLENAME+"_codezona"), lbl_vett.get(TABLENAME+"_codezona"), null);
    if ((comp == null || comp.equals(txt_vett.get(TABLENAME+"_codereg")) && txt_vett.get(TABLENAME+"_codereg").isTextChanged()))
      Paesi.findrecord_obj(conn, 1, null, txt_vett.get(TABLENAME+"_codereg"), null, null, lbl_vett.get(TABLENAME+"_codereg"), null);
  }

  /** Setta lo stato dei componenti
   */
  public void settaStato() {
    // Labels follow the data state, but the key fields and their lookup buttons are switched below
    // by the key state.
    for (Map.Entry<String,MyLabel> entry: lbl_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    // The three key fields are enabled by stato_keys, and every other text field by stato_dati.
    for (Map.Entry<String,MyTextField> entry: txt_vett.entrySet())
      if (entry.getKey().equalsIgnoreCase(TABLENAME+"_codevett"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if (entry.getKey().equalsIgnoreCase(TABLENAME+"_codereg"))
      entry.getValue().setEnabled(baseform.stato_keys);
    else if (entry.getKey().equalsIgnoreCase(TABLENAME+"_codezona"))
      entry.getValue().setEnabled(baseform.stato_keys);
    else
        entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String,MyCheckBox> entry: chk_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String,MyComboBox> entry: cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String,MyTextArea> entry: txa_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    // Buttons follow the same split as the text fields: key lookup buttons use stato_keys and any
    // others use stato_dati.
    for (Map.Entry<String,MyButton> entry: btn_vett.entrySet())
      if (entry.getKey().equalsIgnoreCase(TABLENAME+"_codevett"))
        entry.getValue().setEnabled(baseform.stato_keys);
    else if (entry.getKey().equalsIgnoreCase(TABLENAME+"_codereg"))
      entry.getValue().setEnabled(baseform.stato_keys);
    else if (entry.getKey().equalsIgnoreCase(TABLENAME+"_codezona"))
      entry.getValue().setEnabled(baseform.stato_keys);
    else
      entry.getValue().setEnabled(baseform.stato_dati);
    // After the per-component states are set, everything is passed to gl.setKeysData with
    // OPT_NULL.
    gl.setKeysData(gl.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);
  }

  /** Setta i campi
   **   con i valori della riga selezionata, oppure li pulisce
   */
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null)
      return;
    
    // setOpenMode decides whether fields should be refilled; when it returns false, only the
    // enabled states are refreshed.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }
    
    try {

      /*
       * ###########################
       * # INIZIO SETTACAMPI VARI  #
       * ###########################
      */
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row == null)
        baseform.puli = true;
      // When puli is set, each field is blanked: texts become empty, combos go to index 0 and
      // checkboxes are unchecked. Otherwise each value is read from the row by its map key, which
      // is also the column name.
      for (Map.Entry<String,MyTextField> entry: txt_vett.entrySet())
        if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");
      for (Map.Entry<String,MyComboBox> entry: cmb_vett.entrySet())
        if (!baseform.puli)
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        else
          entry.getValue().setSelectedIndex(0);
      for (Map.Entry<String,MyCheckBox> entry: chk_vett.entrySet())
        if (!baseform.puli)
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        else
          entry.getValue().setSelected(false);
      for (Map.Entry<String,MyTextArea> entry: txa_vett.entrySet())
        if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");

      // Runs every lookup with null after the fields are filled, so the description labels match
      // the loaded codes.
      settaText(null);
      // State is refreshed last, and in the catch block too, so a failed load still leaves the
      // components enabled for the current mode.
      settaStato();
    }
    catch(Exception e) {
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }
  }

  /** Controlla che i dati delle Chiavi siano validi
   */
  public Boolean checkChiavi() {
    Boolean ret = true;
    String msg = "Almeno un campo deve essere Obbligatorio";

    // A key is accepted when at least one of the three codes is non-blank. For example, carrier
    // blank, region "01" and zone blank passes, while three blanks shows the warning and moves
    // focus to the carrier field.
    if (txt_vett.get(TABLENAME+"_codevett").getText().trim().isEmpty() &&
        txt_vett.get(TABLENAME+"_codereg").getText().trim().isEmpty() &&
        txt_vett.get(TABLENAME+"_codezona").getText().trim().isEmpty() ) {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get(TABLENAME+"_codevett").requestFocusInWindow();
      return false;
    }
    // The fields are rewritten trimmed so that the values sent to the new-record check match what
    // scriviDB stores.
    txt_vett.get(TABLENAME+"_codevett").setText(txt_vett.get(TABLENAME+"_codevett").getText().trim());
    txt_vett.get(TABLENAME+"_codereg").setText(txt_vett.get(TABLENAME+"_codereg").getText().trim());
    txt_vett.get(TABLENAME+"_codezona").setText(txt_vett.get(TABLENAME+"_codezona").getText().trim());
    // The keys are sent in the order carrier, region, zone, which is the same order TBListener
    // uses when saving.
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(txt_vett.get(TABLENAME+"_codevett").getText());
    val_keys.add(txt_vett.get(TABLENAME+"_codereg").getText());
    val_keys.add(txt_vett.get(TABLENAME+"_codezona").getText());
    // Asks the toolbar's btntb_checknew action to check these keys; this method still returns true
    // afterwards.
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    return ret;
  }

  /** Controlla che i dati siano validi
   */
  public Boolean checkDati() {
    return true;

  }

  /** Scrive nel db
   */
  public Boolean scriviDB() {
    boolean ret = false;
    // Fills the values and the where map from the form; the three key columns go into both.
    DatabaseActions tab = new DatabaseActions(context, conn, TABLENAME, PRG_NAME);
    tab.values.put(TABLENAME+"_codevett", txt_vett.get(TABLENAME+"_codevett").getText().trim());
    tab.values.put(TABLENAME+"_codereg", txt_vett.get(TABLENAME+"_codereg").getText().trim());
    tab.values.put(TABLENAME+"_codezona", txt_vett.get(TABLENAME+"_codezona").getText().trim());
    tab.values.put(TABLENAME+"_descript", txt_vett.get(TABLENAME+"_descript").getText());
    // The amount is read as a double from the field, and the calculation base is stored as the
    // combo index, not as its text.
    tab.values.put(TABLENAME+"_importo", txt_vett.get(TABLENAME+"_importo").getDouble());
    tab.values.put(TABLENAME+"_typecalc", cmb_vett.get(TABLENAME+"_typecalc").getSelectedIndex());
    tab.values.put(TABLENAME+"_note", txa_vett.get(TABLENAME+"_note").getText());
    tab.where.put(TABLENAME+"_codevett", txt_vett.get(TABLENAME+"_codevett").getText().trim());
    tab.where.put(TABLENAME+"_codereg", txt_vett.get(TABLENAME+"_codereg").getText().trim());
    tab.where.put(TABLENAME+"_codezona", txt_vett.get(TABLENAME+"_codezona").getText().trim());
    // The result of insert with Globs.DB_ALL is returned as this method's result.
    ret = tab.insert(Globs.DB_ALL);
    return ret;
  }

  /** TBListener
  **  Listener della barra tb
  */
  private class TBListener implements ActionListener {
    /**
     * Dispatches on which toolbar button fired; the external-program, print and list-search
     * buttons are handled here, and all other buttons go to esegui.
     */
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        // The external program opened depends on the focused key field; when the region field has
        // focus nothing is opened, but focus is still restored.
        if (getCompFocus() == txt_vett.get(TABLENAME+"_codevett")) {
          MyClassLoader.execPrg(context, "ges2550", "", gl.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get(TABLENAME+"_codezona")) {
          MyClassLoader.execPrg(context, "ges3500", "", gl.VISMODE_DLG);
        }
        // Returns focus to the field that was active before the external program ran.
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_print) { // stampa
        // Printing runs lis3700 in a dialog, and only in view mode.
        if (baseform.getOpenMode() == Globs.MODE_VIS)
          MyClassLoader.execPrg(context, "lis3700", "", gl.VISMODE_DLG);
      }
      else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
        // An empty map from the list means nothing was chosen, and then the table is left as it
        // is.
        HashMap<String,String> valoresel = Tabspetras.lista(gl.applic, "Lista Mansioni", null);
        if (valoresel.size() != 0) {
          // Filter on all three keys of the chosen row; the values are placed inside quotes in the
          // filter text, with their single quotes doubled.
          gest_table.DB_FILTRO = " @AND "+TABLENAME+"_codevett = '"+valoresel.get(TABLENAME+"_codevett").replace("'", "''")+"'" +
                                 " @AND "+TABLENAME+"_codereg = '"+valoresel.get(TABLENAME+"_codereg").replace("'", "''")+"'" +
                                 " @AND "+TABLENAME+"_codezona = '"+valoresel.get(TABLENAME+"_codezona").replace("'", "''")+"'";    
          // Runs the table query again with the new filter, in view mode.
          gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
        }
      }
      else {
        // Only the save button sends the key values; every other button gets null.
        ArrayList<String> val_keys = null;
        if (event.getSource() == baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get(TABLENAME+"_codevett").getText());
          val_keys.add(txt_vett.get(TABLENAME+"_codereg").getText());
          val_keys.add(txt_vett.get(TABLENAME+"_codezona").getText());
        }
        baseform.getToolBar().esegui(ges3700.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
      }
    }
  }

  /** Inizializza ed associa gli eventi ai componenti
   */
  public void settaeventi() {
    // Attaches the shared focus listener to the form's data fields.
    baseform.setDatiFocus(focusListener);
    // The carrier and zone buttons are wired through helper methods with the field and label to
    // fill; the region button gets its own listener below.
    Tabvett.btnrecord_obj(
        gl.applic,
         btn_vett.get(TABLENAME+"_codevett"),txt_vett.get(TABLENAME+"_codevett"), null, null, lbl_vett.get(TABLENAME+"_codevett"));
    Tabzone.btnrecord_obj(
        conn_azi, gl.applic, btn_vett.get(TABLENAME+"_codezona"),txt_vett.get(TABLENAME+"_codezona"), null, null, lbl_vett.get(TABLENAME+"_codezona"));
    // Focuses the region field first, so that when it loses focus later, settaText runs a lookup
    // on it.
    btn_vett.get(TABLENAME+"_codereg").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get(TABLENAME+"_codereg").requestFocusInWindow();
        HashMap<String,String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1,null);
        // A selection is applied only if the list returned a row whose description is not empty.
        if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
          txt_vett.get(TABLENAME+"_codereg").setText(valoresel.get("paesi_codreg"));
          lbl_vett.get(TABLENAME+"_codereg").setText(valoresel.get("paesi_descript"));
        }
      }
    });
    // Enter moves from carrier to region to zone; Enter on zone runs checkChiavi, which completes
    // key entry.
    txt_vett.get(TABLENAME+"_codevett").addFocusListener(this.focusListener);
    txt_vett.get(TABLENAME+"_codevett").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          txt_vett.get(TABLENAME+"_codereg").requestFocusInWindow();
        }
      }
      public void keyTyped(KeyEvent e)    {}
      public void keyReleased(KeyEvent e) {}
    });
    txt_vett.get(TABLENAME+"_codereg").addFocusListener(this.focusListener);
    txt_vett.get(TABLENAME+"_codereg").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          txt_vett.get(TABLENAME+"_codezona").requestFocusInWindow();
        }
      }
      public void keyTyped(KeyEvent e)    {}
      public void keyReleased(KeyEvent e) {}
    });
    txt_vett.get(TABLENAME+"_codezona").addFocusListener(this.focusListener);
    txt_vett.get(TABLENAME+"_codezona").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          checkChiavi();
        }
      }
      public void keyTyped(KeyEvent e)    {}
      public void keyReleased(KeyEvent e) {}
    });
    
    // Links each key field, its lookup button and the toolbar's external-program button through
    // Globs.gest_event.
    Globs.gest_event(txt_vett.get(TABLENAME+"_codevett"),btn_vett.get(TABLENAME+"_codevett"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get(TABLENAME+"_codereg"),btn_vett.get(TABLENAME+"_codereg"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get(TABLENAME+"_codezona"),btn_vett.get(TABLENAME+"_codezona"),baseform.getToolBar().btntb_progext);
  }

  /** MyFocusListener
   **  Aggiorna i dati collegati quando un campo perde il focus
   */
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent arg0) {
    }
    /**
     * Passes the component that lost focus, so only that field's lookup is considered.
     */
    public void focusLost(FocusEvent arg0) {
      settaText(arg0.getComponent());
    }
  }

  /** initialize
  **  Costruisce la form
  */
  public void initialize() {
    // Configures the list table with five columns; LARGCOLS, NAME_COLS and DB_COLS are parallel
    // arrays and must stay the same length and order.
    ListParams lp = new ListParams(TABLENAME);
    lp.PRG_NAME = PRG_NAME;
    lp.LARGCOLS = new Integer[]{  60,  60,  60,250, 80};
    lp.NAME_COLS = new String []{"<html>Codice<br>Vettore</html>","<html>Codice<br>Regione</html>","<html>Codice<br>Zona</html>",     "Descrizione",  "Importo"};
    lp.DB_COLS   = new String []{TABLENAME+"_codevett",TABLENAME+"_codereg",TABLENAME+"_codezona",TABLENAME+"_descript",TABLENAME+"_importo"};
    lp.GROUPBY = "";
    // Sorts by the three key columns in key order.
    lp.ORDERBY = " ORDER BY "+TABLENAME+"_codevett,"+TABLENAME+"_codereg,"+TABLENAME+"_codezona";
    gest_table = new Gest_Table(context, conn, gl, lp, true);
    // The form is built around the table and TBListener, and it owns the key and body panels
    // filled below.
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    // Each key row holds a caption, the code field, a lookup button and a bordered label for the
    // looked-up description; the code field, button and label share the same map key.
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
    new MyLabel(panel_keys1,1,22,"Codice Vettore",SwingConstants.RIGHT,null);
    txt_vett.put(TABLENAME+"_codevett", new MyTextField(panel_keys1, 12, "W010", null));
    btn_vett.put(TABLENAME+"_codevett", new MyButton(panel_keys1, 0, 0, null, null, "Lista dei Vettori", 0));
    lbl_vett.put(TABLENAME+"_codevett", new MyLabel(panel_keys1,1,40,"",null,Globs.LBL_BORD_1));

    MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
    new MyLabel(panel_keys2,1,22,"Codice Regione",SwingConstants.RIGHT,null);
    txt_vett.put(TABLENAME+"_codereg", new MyTextField(panel_keys2, 12, "W010", null));
    btn_vett.put(TABLENAME+"_codereg", new MyButton(panel_keys2, 0, 0, null, null, "Lista delle Regioni", 0));
    lbl_vett.put(TABLENAME+"_codereg", new MyLabel(panel_keys2,1,40,"",null,Globs.LBL_BORD_1));

    MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
    new MyLabel(panel_keys3,1,22,"Codice Zona",SwingConstants.RIGHT,null);
    txt_vett.put(TABLENAME+"_codezona", new MyTextField(panel_keys3, 12, "W010", null));
    btn_vett.put(TABLENAME+"_codezona", new MyButton(panel_keys3, 0, 0, null, null, "Lista delle Zone Geografiche", 0));
    lbl_vett.put(TABLENAME+"_codezona", new MyLabel(panel_keys3,1,40,"",null,Globs.LBL_BORD_1));
    
		
		/*
		 * ###########################
		 * # INIZIO CORPO FORM       #
		 * ###########################
		*/
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_descript = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "");
		new MyLabel(panel_descript,1,25,"Descrizione",null,null);
		txt_vett.put(TABLENAME+"_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get(TABLENAME+"_descript").setControlloOrtografico(true);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_importi = new MyPanel(baseform.panel_corpo, null, "");
		panel_importi.setLayout(new BoxLayout(panel_importi, BoxLayout.PAGE_AXIS));

		MyPanel panel_importo = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_importo,1,20,"Importo Spesa",null,null);
		txt_vett.put(TABLENAME+"_importo", new MyTextField(panel_importo, 12, "N006.N006", null));
		
		MyPanel panel_typecalc = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_typecalc,1,20,"Base di Calcolo Spesa",SwingConstants.LEFT,null);
		// The combo index is what scriviDB stores, so the item order of TABSPETRAS_TYPECALC_ITEMS
		// sets the stored values.
		cmb_vett.put(TABLENAME+"_typecalc", new MyComboBox(panel_typecalc, 30, GlobsBase.TABSPETRAS_TYPECALC_ITEMS));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,40)));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put(TABLENAME+"_note", new MyTextArea(panel_note, 60, 4, 255, ""));
		txa_vett.get(TABLENAME+"_note").setControlloOrtografico(true);

		// The carrier code receives the first focus when keys are entered.
		baseform.setFirstKeyFocus(txt_vett.get(TABLENAME+"_codevett"));
  }

  /** Finalize
  **  Chiude la form e le connessioni
  */
  public void finalize () {
    // Closes only if the exit button is enabled, and does nothing otherwise.
    if(baseform.getToolBar().btntb_exit.isEnabled()) {
      // When opened as a dialog, the dialog is disposed; otherwise the panel is removed from the
      // main tab set.
      if(context.getTopLevelAncestor().getClass() == JDialog.class)
        ((JDialog) context.getTopLevelAncestor()).dispose();
      else
         Main.tabprog.remove(context);
      System.out.println("Uscita "+gl.applic);
      // Both connections from the constructor are released before the form itself is finalized.
      Globs.DB.disconnetti(conn, false);
      Globs.DB.disconnetti(conn_azi, false);
      if(baseform != null) baseform.finalize();
    }
  }
  
}
