/*
 * Manages transport vehicles in the traspmezzi table and, for the vehicle on screen, its work
 * records in traspmezzilav. The constructor opens the company database, builds the form in
 * initialize, wires the events and loads the selected row through settacampi. settacampi also
 * calls caricaLavorazioni, which rebuilds vett_lav and the work table together in the same order,
 * so a selected table row indexes vett_lav. Work records are added or edited through
 * Popup_Traspmezzilav in apriLavorazione and deleted directly, and each change reloads the list
 * from the database. The deadline fields built from SCADENZE use the column names that
 * Gest_Trasp.checkNotif reads.
 */
package program.trasporti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import program.db.Database;
import program.db.DatabaseActions;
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
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.trasporti.db.Traspmezzi;
import program.trasporti.db.Traspmezzilav;
import program.vari.Main;

/**
 * I mezzi di trasporto (traspmezzi): dati, scadenze, dispositivo GPS e, per il mezzo visualizzato,
 * le sue lavorazioni (traspmezzilav) gestite con Popup_Traspmezzilav.
 */
public class trasp0100 extends Application {
  private static final long serialVersionUID = 1L;
  private String progname   = "trasp0100";
  private String tablename  = "traspmezzi";
  public  Connection conn   = null;
  private MyFocusListener focusListener = new MyFocusListener();
  public  Gest_Form baseform =null;

  // scadenze: colonna senza prefisso e descrizione, come in Gest_Trasp
  private static final String[][] SCADENZE = {{"tagliando", "Tagliando"}, {"revisione", "Revisione"}, {"bollopag", "Bollo"}, {"assicuraz", "Assicurazione"}};

  // lavorazioni del mezzo visualizzato
  private ArrayList<MyHashMap> vett_lav = new ArrayList<MyHashMap>();
  /**
   * Row i of this model always shows element i of vett_lav; caricaLavorazioni rebuilds both at
   * once, and the delete and double-click handlers rely on that match.
   */
  private DefaultTableModel lavModel = null;
  private MyTable lavTable = null;
  private MyButton btn_lav_add = null;
  private MyButton btn_lav_del = null;

  class MyFocusListener implements FocusListener       {
    public void focusGained(FocusEvent event) {}
    public void focusLost(FocusEvent event) { settaText(event.getComponent()); }
  }

  /** Costruttore della classe
   */
  public trasp0100(Gest_Lancio gl, String parms) {
    // If the connection fails, the constructor returns before the form and the work table exist,
    // so baseform stays null and settacampi returns at once.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if ( conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    // initialize must run before settaeventi, because the listeners attach to the code field, the
    // work buttons and the work table it creates.
    initialize();
    gc.setComponents(this);

    settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }

  public void settaText(Component comp) {  }
  /**
   * Abilita o disabilita i componenti in base allo stato del form: il codice con le chiavi, il resto con i dati;
   * le lavorazioni solo per un mezzo salvato e visualizzato
   */
  public void settaStato() {
    for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Entry<String, MyTextField> entry : txt_vett.entrySet())
      entry.getValue().setEnabled(entry.getKey().equalsIgnoreCase("traspmezzi_code") ? baseform.stato_keys : baseform.stato_dati);
    for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    // Work records can be opened, added or deleted only while a saved vehicle is shown in view
    // mode; adding also needs the insert right in gl and deleting the delete right.
    boolean lav = baseform.getOpenMode() == Globs.MODE_VIS && !baseform.puli;
    lavTable.setEnabled(lav);
    btn_lav_add.setEnabled(lav && gl.inserimento);
    btn_lav_del.setEnabled(lav && gl.cancellazione);
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }
  /** Setta o svuota i componenti del programma
   */
  public void settacampi(int openmode, boolean settaval) {
    if ( baseform == null )     return;
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }
    try {
      MyHashMap rowdata = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      // With no row to read, the form is treated as cleared, so the loops below empty the fields
      // instead of reading from a null row.
      if (rowdata == null) baseform.puli = true;
      for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        if (! baseform.puli) entry.getValue().setMyText(rowdata.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      // On a cleared form every notice checkbox is ticked, so a new vehicle warns of all
      // deadlines; a loaded one takes the stored boolean.
      for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
        // un mezzo nuovo avvisa delle scadenze, come il default delle colonne
        entry.getValue().setSelected(baseform.puli || rowdata.getBoolean(entry.getKey()));
      }
      for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        if (! baseform.puli) entry.getValue().setText(rowdata.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      // "Altro" vale per ogni tipo oltre l'ultima voce (Traspmezzi.TYPEMEZZO_ALTRO)
      MyComboBox type = cmb_vett.get("traspmezzi_typemezzo");
      // The type list has four entries with "Altro" last, so a stored type past the list is
      // clamped: type 7 gives min(7, 3) = 3 and shows "Altro".
      type.setSelectedIndex(baseform.puli ? 0 : Math.min(rowdata.getInt("traspmezzi_typemezzo"), type.getItemCount() - 1));
      // The status index is used as stored; a cleared form starts at index 0, "Attivo".
      cmb_vett.get("traspmezzi_status").setSelectedIndex(baseform.puli ? 0 : rowdata.getInt("traspmezzi_status"));
      // A cleared form empties the work list; otherwise it is reloaded for the code of the vehicle
      // shown.
      caricaLavorazioni(baseform.puli ? null : rowdata.getString("traspmezzi_code"));
      settaText(null);
      settaStato();
    } catch (Exception e) {
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }

  }

  /** Le lavorazioni del mezzo nella lista, per data */
  private void caricaLavorazioni(String codemezzo) throws SQLException {
    // The list and the table are emptied first, so a cleared form or a failed query never shows
    // the work of the previous vehicle.
    vett_lav = new ArrayList<MyHashMap>();
    lavModel.setRowCount(0);
    if (codemezzo == null) return;
    // The code is bound as a query parameter, and rows come ordered by work date and then by
    // index.
    PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + Traspmezzilav.TABLE + " WHERE " + Traspmezzilav.CODEMEZZO + " = ? ORDER BY "
        + Traspmezzilav.DTLAVORAZ + ", " + Traspmezzilav.LAVINDEX, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    ps.setString(1, codemezzo);
    ArrayList<MyHashMap> rows = DatabaseActions.getArrayListFromRS(ps.executeQuery(), null, false);
    ps.close();
    // A null result leaves both the list and the table empty.
    if (rows == null) return;
    vett_lav = rows;
    // Each row shows the work date in display form and the other values as strings, in the column
    // order of the header set up in initialize.
    for (MyHashMap row : rows) {
      lavModel.addRow(new Object[] {row.getDateVIS(Traspmezzilav.DTLAVORAZ), row.getString(Traspmezzilav.DESCRIPT), row.getString(Traspmezzilav.MECCANICO),
          row.getString(Traspmezzilav.ORELAVORAZ), row.getString(Traspmezzilav.COSTOLAV), row.getString(Traspmezzilav.KILOMETRI)});
    }
  }

  /** Una lavorazione del mezzo visualizzato nella sua finestra: nuova (row null), da modificare o da vedere */
  private void apriLavorazione(MyHashMap row) {
    MyHashMap params = new MyHashMap();
    // The popup receives the code and description of the vehicle shown, so new records belong to
    // it.
    params.put(Traspmezzi.CODE, txt_vett.get("traspmezzi_code").getText());
    params.put(Traspmezzi.DESCRIPT, txt_vett.get("traspmezzi_descript").getText());
    // A new record opens in insert mode; an existing one opens editable only with gl.modifica,
    // otherwise read-only.
    Integer type = row == null ? Popup_Traspmezzilav.TYPE_INS : (gl.modifica ? Popup_Traspmezzilav.TYPE_MOD : Popup_Traspmezzilav.TYPE_VIS);
    // A null result from the dialog skips the reload; any other result reloads the list so it
    // shows what the dialog saved.
    if (Popup_Traspmezzilav.showDialog(gl, null, params, row, type) == null) return;
    try {
      caricaLavorazioni(txt_vett.get("traspmezzi_code").getText());
    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
    }
  }

  @Override
  public Boolean checkChiavi() {
    ArrayList <String> val_keys = null;
    // The code must be non-blank and free of the characters Globs.checkInvalidChars rejects; on
    // either failure focus returns to the code field and false stops the new-key step.
    if (txt_vett.get("traspmezzi_code").getText().trim().isEmpty() ){
      Globs.mexbox(context, "Attenzione","Campo Obbligatorio", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("traspmezzi_code").requestFocusInWindow();
      return false;
    } else { // Ricerca di caratteri invalidi
      String c = Globs.checkInvalidChars(txt_vett.get("traspmezzi_code").getText());
      if ( c != null) {
        Globs.mexbox(this.context, "Attenzione", "Il codice mezzo contiene dei caratteri non consentiti. \""+c+"\"", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("traspmezzi_code"));
        return false;
      }
    }
    val_keys = new ArrayList <String>();
    val_keys.add(txt_vett.get("traspmezzi_code").getText());
    // Only after both checks pass does the toolbar's check-new action run, with the code as typed
    // as its single key.
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    return true;
  }

  @Override
  public Boolean scriviDB() {
    DatabaseActions tab = new DatabaseActions(context, conn, this.tablename, progname);
    for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
      // The type of each field comes from its key: names ending in _mesi are stored as integers,
      // names ending in _date and traspmezzi_dtacquisto as database dates, and the rest as trimmed
      // text, so a new field that follows these suffixes is written without more code.
      if (entry.getKey().endsWith("_mesi")) tab.values.put(entry.getKey(), entry.getValue().getInt());
      else if (entry.getKey().endsWith("_date") || entry.getKey().equals("traspmezzi_dtacquisto")) tab.values.put(entry.getKey(), entry.getValue().getDateDB());
      else tab.values.put(entry.getKey(), entry.getValue().getText().trim());
    }
    // Each notice checkbox is stored as a boolean under its own column name.
    for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) tab.values.put(entry.getKey(), entry.getValue().isSelected());
    tab.values.put("traspmezzi_note", txa_vett.get("traspmezzi_note").getText());
    MyComboBox type = cmb_vett.get("traspmezzi_typemezzo");
    // The last entry, "Altro", is saved as Traspmezzi.TYPEMEZZO_ALTRO and the others by position,
    // which is the reverse of the clamp applied in settacampi.
    tab.values.put("traspmezzi_typemezzo", type.getSelectedIndex() == type.getItemCount() - 1 ? Traspmezzi.TYPEMEZZO_ALTRO : type.getSelectedIndex());
    tab.values.put("traspmezzi_status", cmb_vett.get("traspmezzi_status").getSelectedIndex());
    // The where clause keys the record on the trimmed code.
    tab.where.put("traspmezzi_code", txt_vett.get("traspmezzi_code").getText().trim());
    return tab.insert(Globs.DB_ALL);
  }

  /** Listener per gli eventi generati dalla toolbar
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // The external-program button has no action in this form.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
      } else if (event.getSource() == baseform.getToolBar().btntb_print) {
         // Printing opens trasp5000 as a dialog, and only in view mode.
         if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context, "trasp5000", "", Gest_Lancio.VISMODE_DLG);
      }else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
         HashMap<String,String> valoresel = Traspmezzi.lista(conn, gl.applic, "Lista dei Mezzi di Trasporto", null, null);
         // An empty map or an empty code means nothing was picked, and the table keeps its current
         // filter.
         if (valoresel.size() != 0 && !valoresel.get("traspmezzi_code").isEmpty())  {
           // Single quotes in the code are doubled so the value stays a valid SQL string literal;
           // the filter then limits the table to that one vehicle.
           gest_table.DB_FILTRO = " @AND traspmezzi_code = '"+valoresel.get("traspmezzi_code").replace("'", "''")+"'";
           gest_table.execQuery(0, null, Globs.MODE_VIS,true,false);
         }
      } else {
        ArrayList <String> val_keys = null;
        // Only the save button passes a key list, built from the code as typed; every other button
        // reaches esegui with null keys.
        if (event.getSource() ==  baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList <String>();
          val_keys.add(txt_vett.get("traspmezzi_code").getText());
        }
        baseform.getToolBar().esegui( trasp0100.this, conn, (MyButton)event.getSource(), gest_table,val_keys);
      }
    }
  }
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    txt_vett.get("traspmezzi_code").addFocusListener(focusListener);
    txt_vett.get("traspmezzi_code").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e)  {
        // Pressing Enter in the code field runs the same key check as the toolbar.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)        checkChiavi();
      }
    });
    // A new work record is opened with no row, which apriLavorazione treats as insert mode.
    btn_lav_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { apriLavorazione(null); }
    });
    lavTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only a double click on an enabled table with a selected row opens a record, found in
        // vett_lav at that row position.
        if (e.getClickCount() == 2 && lavTable.isEnabled() && lavTable.getSelectedRow() != -1) apriLavorazione(vett_lav.get(lavTable.getSelectedRow()));
      }
    });
    btn_lav_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int sel = lavTable.getSelectedRow();
        // With no row selected, the delete button does nothing.
        if (sel == -1) return;
        Object[] opt = {"    Si    ","    No    "};
        // The default answer is "No", and any answer other than yes leaves the record in place.
        if (Globs.optbox(context, "Attenzione", "Confermi la cancellazione della lavorazione selezionata?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]) != JOptionPane.YES_OPTION) return;
        DatabaseActions tab = new DatabaseActions(context, conn, Traspmezzilav.TABLE, progname);
        // The record to delete is identified by vehicle code plus work index, both read from the
        // selected element of vett_lav.
        tab.where.put(Traspmezzilav.CODEMEZZO, vett_lav.get(sel).getString(Traspmezzilav.CODEMEZZO));
        tab.where.put(Traspmezzilav.LAVINDEX, vett_lav.get(sel).getInt(Traspmezzilav.LAVINDEX));
        tab.delete();
        try {
          // Reloading after the delete keeps vett_lav and the table matched to what remains in the
          // database.
          caricaLavorazioni(txt_vett.get("traspmezzi_code").getText());
        } catch (SQLException ex) {
          Globs.gest_errore(context, ex, true, false);
        }
      }
    });
  }
  public void initialize() {
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME=progname;
    gest_table    = new Gest_Table( context, conn, gl, lp, true);
    baseform      = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10),  null);
    new MyLabel(panel_keys1, 1,22,"Codice Mezzo",Font.ITALIC, null);
    txt_vett.put("traspmezzi_code", new MyTextField(panel_keys1,12, "W010", null));
    baseform.panel_corpo.add(Box.createVerticalStrut(10));
    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,null);
    panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));

    MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), "");
    new MyLabel(panel_descript, 1,15,"Descrizione", null, null);
    txt_vett.put("traspmezzi_descript",   new MyTextField(panel_descript, 50, "W128", null));
    txt_vett.get("traspmezzi_descript").setControlloOrtografico(true);

    MyPanel panel_tipo = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
    new MyLabel(panel_tipo, 1,15,"Tipo Mezzo", null, null);
    cmb_vett.put("traspmezzi_typemezzo", new MyComboBox(panel_tipo, 20, GlobsTrasp.TRASPMEZZI_TYPEMEZZO_ITEMS));
    new MyLabel(panel_tipo, 1,10,"Stato", 4, null);
    cmb_vett.put("traspmezzi_status", new MyComboBox(panel_tipo, 15, GlobsTrasp.TRASPMEZZI_STATUS_ITEMS));
    new MyLabel(panel_tipo, 1,15,"Data Acquisto", 4, null);
    txt_vett.put("traspmezzi_dtacquisto", new MyTextField(panel_tipo, 10, "date", null));

    MyPanel panel_targa = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
    new MyLabel(panel_targa, 1,15,"Targa", null, null);
    txt_vett.put("traspmezzi_targa", new MyTextField(panel_targa, 12, ">W020", null));
    new MyLabel(panel_targa, 1,15,"Targa Precedente", 4, null);
    txt_vett.put("traspmezzi_targa_old", new MyTextField(panel_targa, 12, ">W020", null));
    new MyLabel(panel_targa, 1,10,"Matricola", 4, null);
    txt_vett.put("traspmezzi_matricola", new MyTextField(panel_targa, 20, "W050", null));

    MyPanel panel_gps = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
    new MyLabel(panel_gps, 1,15,"ID Dispositivo GPS", null, null);
    txt_vett.put("traspmezzi_gps_deviceid", new MyTextField(panel_gps, 20, "W050", null));

    // per ogni scadenza: ultima data, periodicità in mesi e avviso (Gest_Trasp.checkNotif)
    MyPanel panel_scad = new MyPanel(panel_panel1, null, "Scadenze");
    panel_scad.setLayout(new BoxLayout(panel_scad,BoxLayout.PAGE_AXIS));
    // Each deadline gets one row: last date, period in months and a notice checkbox that starts
    // ticked.
    for (String[] scad : SCADENZE) {
      MyPanel panel = new MyPanel(panel_scad, new FlowLayout(FlowLayout.LEFT,5,2), null);
      new MyLabel(panel, 1,15,scad[1], null, null);
      txt_vett.put("traspmezzi_"+scad[0]+"_date", new MyTextField(panel, 10, "date", null));
      new MyLabel(panel, 1,10,"Ogni mesi", 4, null);
      txt_vett.put("traspmezzi_"+scad[0]+"_mesi", new MyTextField(panel, 4, "N003", null));
      chk_vett.put("traspmezzi_"+scad[0]+"_notif", new MyCheckBox(panel, 1, 15, "Avviso scadenza", true));
    }

    MyPanel panel_note = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
    txa_vett.put("traspmezzi_note", new MyTextArea(panel_note, 60, 3, 256, ""));
    txa_vett.get("traspmezzi_note").setControlloOrtografico(true);

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
    MyPanel panel_lav = new MyPanel(baseform.panel_corpo, null, "Lavorazioni");
    panel_lav.setLayout(new BoxLayout(panel_lav,BoxLayout.PAGE_AXIS));
    MyPanel panel_tasti = new MyPanel(panel_lav, new FlowLayout(FlowLayout.RIGHT,5,5), null);
    btn_lav_del = new MyButton(panel_tasti, 18, 18, "segno_meno.png", null, "Elimina la lavorazione selezionata", 0);
    btn_lav_add = new MyButton(panel_tasti, 18, 18, "segno_piu.png", null, "Nuova lavorazione", 0);
    // Cells cannot be edited in place, so every change to a work record goes through the popup
    // dialog.
    lavModel = new DefaultTableModel(new Object[] {"Data", "Descrizione", "Eseguita da", "Ore", "Costo", "KM"}, 0) {
      private static final long serialVersionUID = 1L;
      public boolean isCellEditable(int row, int column) { return false; }
    };
    lavTable = new MyTable(panel_lav, null, lavModel, 0, 0, 4, 0);
    lavTable.scrollpane.setPreferredSize(new Dimension(600, 120));
    baseform.setFirstKeyFocus(txt_vett.get("traspmezzi_code"));
  }


  /**
   * Pulizia ed altre operazioni di chiusura,
   */
  public void finalize() {
    // While the exit button is disabled, the form stays open and nothing is released.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
    // A form opened in a dialog disposes that dialog; one opened as a tab is removed from the main
    // tab panel.
    if (context.getTopLevelAncestor().getClass() == JDialog.class)  {
        ((JDialog) context.getTopLevelAncestor()).dispose();
    }  else {
        Main.tabprog.remove(this.context);
    }
    System.out.println("Uscita "+gl.applic);
    // The connection is closed before the form's own cleanup runs.
    Globs.DB.disconnetti(conn,false);
    if (baseform != null) baseform.finalize();
  }

}  // End Class
