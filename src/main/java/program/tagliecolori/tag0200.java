/*
 * Swing maintenance form for the colgrp table: one group code as key, a description, twenty colour
 * code fields and a note area. The constructor opens a connection to the company database and
 * builds the table and form in initialize. It then wires events in settaeventi and shows the form
 * in view mode through settacampi. Toolbar buttons reach TBListener, which hands most actions to
 * the toolbar's esegui together with this form, the connection and the table. Validation
 * (checkChiavi, checkDati) and writing (scriviDB) are overrides of Application. All field maps
 * (txt_vett, cmb_vett, chk_vett, txa_vett and others) are keyed by column name, so settacampi and
 * scriviDB can map row data to components by key.
 */
package program.tagliecolori;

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
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Colgrp;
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

public class tag0200 extends Application {
  private static final long serialVersionUID = 1L;
  /**
   * Program name handed to ListParams and DatabaseActions, and thus tied to this form's table
   * listing and writes.
   */
  private String progname   = "tag0200";
  /**
   * Table that both the list (ListParams) and the writer (DatabaseActions) act on.
   */
  private String tablename  = "colgrp";
  /**
   * Stays null when the connection fails; the constructor then returns before gl, gc and baseform
   * are set.
   */
  public  Connection conn   = null;
  /**
   * One shared instance is registered on the data fields and on the key field; on focus loss it
   * calls settaText, which does nothing in this class.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Null until initialize runs; settacampi checks for null so it is harmless before the form
   * exists.
   */
  public  Gest_Form baseform =null;

  private String esempio() {
    return null;
  }
  class MyFocusListener implements FocusListener       {
    public void focusGained(FocusEvent event) {}
    public void focusLost(FocusEvent event) { settaText(event.getComponent()); }
  }

  /** Costruttore della classe
   */
  public tag0200(Gest_Lancio gl, String parms) {
    // The connection is made first because initialize passes conn to Gest_Table and Gest_Form; on
    // failure an error box is shown and nothing else is built.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if ( conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    initialize();
    // Runs after initialize so the colour handler sees the components already created.
    gc.setComponents(this);
    
    // settaeventi reads baseform and txt_vett entries, so it must come after initialize.
    settaeventi();
    // Opens in view mode with settaval true, so the fields are filled from the selected table row
    // if there is one.
    settacampi(Globs.MODE_VIS, true);
  }

  public void settaText(Component comp) {  }
  /**
   * Abilita o disabilita i componenti in base allo stato del form
   */
  public void settaStato() {
    // One entry/iterator pair per component map; each map is walked in full below.
    Entry <String, MyLabel> entry1; Iterator<Entry<String, MyLabel>> it1;
    Entry <String, MyTextField> entry2; Iterator<Entry<String, MyTextField>> it2;
    Entry <String, MyCheckBox> entry3; Iterator<Entry<String, MyCheckBox>> it3;
    Entry <String, MyComboBox> entry4; Iterator<Entry<String, MyComboBox>> it4;
    Entry <String, MyTextArea> entry5; Iterator<Entry<String, MyTextArea>> it5;
    Entry <String, MyButton> entry6; Iterator<Entry<String, MyButton>> it6;

    it1 = lbl_vett.entrySet().iterator();
    while (it1.hasNext()) {
      entry1 = it1.next();
      entry1.getValue().setEnabled(baseform.stato_dati);
    }
    it2 = txt_vett.entrySet().iterator();
    while (it2.hasNext()) {
      entry2 = it2.next();
      // Only the key field follows stato_keys, so the code can be editable while the data fields
      // are locked, or the reverse; every other component follows stato_dati.
      if (entry2.getKey().equalsIgnoreCase("colgrp_code")) {
        entry2.getValue().setEnabled(baseform.stato_keys);        
      } else {
        entry2.getValue().setEnabled(baseform.stato_dati);
      }
    }
    it3 = chk_vett.entrySet().iterator();
    while (it3.hasNext()) {
      entry3 = it3.next();
      entry3.getValue().setEnabled(baseform.stato_dati);
    }
    it4 = cmb_vett.entrySet().iterator();
    while (it4.hasNext()) {
      entry4 = it4.next();
      entry4.getValue().setEnabled(baseform.stato_dati);
    }
    it5 = txa_vett.entrySet().iterator();
    while (it5.hasNext()) {
      entry5 = it5.next();
      entry5.getValue().setEnabled(baseform.stato_dati);
    }
    it6 = btn_vett.entrySet().iterator();
    while (it6.hasNext()) {
      entry6 = it6.next();
      entry6.getValue().setEnabled(baseform.stato_dati);
    }
    // All maps, including rad_vett and pnl_vett which are not toggled here, are passed on so gl
    // can apply its own key/data settings.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }
  /** Setta o svuota i componenti del programma
   */
  public void settacampi(int openmode, boolean settaval) {
    // Nothing to set before initialize has created baseform.
    if ( baseform == null )     return; 
    // When setOpenMode returns false, the fields keep their contents and only the enabled state is
    // refreshed.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();        
      return;
    }
    try {
      int row = gest_table.getTable().getSelectedRow();
      MyHashMap rowdata = gest_table.getModel().getRowAt(row);
      // With no row data for the selection, puli is forced so every field is cleared instead of
      // read from a null map.
      if (rowdata == null) baseform.puli = true;
      Entry <String, MyTextField> entry1; Iterator<Entry<String, MyTextField>> it1 = txt_vett.entrySet().iterator();
      while (it1.hasNext()){
        entry1 =  it1.next();
        // Each map key is a column name, so rowdata.getString(key) reads that field's column
        // directly.
        if (! baseform.puli) entry1.getValue().setMyText(rowdata.getString(entry1.getKey()));
        else entry1.getValue().setText("");
      }
      Entry <String, MyComboBox> entry2; Iterator<Entry<String, MyComboBox>> it2 = cmb_vett.entrySet().iterator();
      while (it2.hasNext()){
        entry2 =  it2.next();
        // The stored integer is used as the combo index; clearing selects index 0, not "no
        // selection".
        if (! baseform.puli) entry2.getValue().setSelectedIndex(rowdata.getInt(entry2.getKey()));
        else entry2.getValue().setSelectedIndex(0);
      }
      Entry <String, MyCheckBox> entry3; Iterator<Entry<String, MyCheckBox>> it3 = chk_vett.entrySet().iterator();
      while (it3.hasNext()){
        entry3 =  it3.next();
        if (! baseform.puli) entry3.getValue().setSelected(rowdata.getBoolean(entry3.getKey()));
        else entry3.getValue().setSelected(false);
      }
      Entry <String, MyTextArea> entry4; Iterator<Entry<String, MyTextArea>> it4 = txa_vett.entrySet().iterator();
      while (it4.hasNext()){
        entry4 =  it4.next();
        if (! baseform.puli) entry4.getValue().setText(rowdata.getString(entry4.getKey()));
        else entry4.getValue().setText("");
      }
      // Called with null so any per-field text logic runs after loading; here settaText is empty.
      settaText(null);
      settaStato();  
    } catch (Exception e) {
      // Enabled state is refreshed even on failure, so the form matches its mode before the error
      // is reported.
      settaStato();      
      Globs.gest_errore(context, e, true, true);
    }
    
  }
  @Override
  public Boolean checkChiavi() {
    ArrayList <String> val_keys = null;
    String msg = "Campo Obbligatorio";
    if (txt_vett.get("colgrp_code").getText().trim().isEmpty() ){
      Globs.mexbox(context, "Attenzione",msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get("colgrp_code").requestFocusInWindow();
      return false;
    } else { // Ricerca di caratteri invalidi
      String c = Globs.checkInvalidChars(txt_vett.get("colgrp_code").getText());
      if ( c != null) {
        // The offending character returned by checkInvalidChars is quoted in the message.
        Globs.mexbox(this.context, "Attenzione", "Il codice gruppo colore contiene dei caratteri non consentiti. \""+c+"\"", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("colgrp_code"));
        return false;
      }  
    }
    val_keys = new ArrayList <String>();
    val_keys.add(txt_vett.get("colgrp_code").getText());
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    return true;
  }

  @Override
  public Boolean checkDati() { // Controllo caratteri non consentiti e codici colore duplicati
    for (int x=1; x <= 20; x++) {
      // Keys colgrp_codecol_1 to colgrp_codecol_20 must all exist in txt_vett, as initialize
      // creates them.
      String c = Globs.checkInvalidChars(txt_vett.get("colgrp_codecol_"+x).getText());
      if ( c != null) {
        Globs.mexbox(this.context, "Attenzione", "Il codice colore contiene dei caratteri non consentiti. \""+c+"\"", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("colgrp_codecol_"+x));
        return false;
      }
      if (! txt_vett.get("colgrp_codecol_"+x).getText().isEmpty())
        for (int y=1; y <= 20; y++) {
          if (x != y) {
            if (! txt_vett.get("colgrp_codecol_"+y).getText().isEmpty())
               if (txt_vett.get("colgrp_codecol_"+y).getText().equalsIgnoreCase(txt_vett.get("colgrp_codecol_"+x).getText())) {
                 Globs.mexbox(this.context, "Attenzione", "Il codice colore risulta già inserito in un altro campo!" , JOptionPane.WARNING_MESSAGE);
                 baseform.setFocus(txt_vett.get("colgrp_codecol_"+x));
                 return false;
               }
          }
        }
    }
      
    return true;
  }

 
  @Override
  public Boolean scriviDB() {
    boolean ret = false;
    DatabaseActions tab = new DatabaseActions(context, conn, this.tablename, progname);
    tab.values.put("colgrp_code",txt_vett.get("colgrp_code").getText().trim());
    tab.values.put("colgrp_descript",txt_vett.get("colgrp_descript").getText().trim());
    tab.values.put("colgrp_codecol_1",txt_vett.get("colgrp_codecol_1").getText().trim());
    tab.values.put("colgrp_codecol_2",txt_vett.get("colgrp_codecol_2").getText().trim());
    tab.values.put("colgrp_codecol_3",txt_vett.get("colgrp_codecol_3").getText().trim());
    tab.values.put("colgrp_codecol_4",txt_vett.get("colgrp_codecol_4").getText().trim());
    tab.values.put("colgrp_codecol_5",txt_vett.get("colgrp_codecol_5").getText().trim());
    tab.values.put("colgrp_codecol_6",txt_vett.get("colgrp_codecol_6").getText().trim());
    tab.values.put("colgrp_codecol_7",txt_vett.get("colgrp_codecol_7").getText().trim());
    tab.values.put("colgrp_codecol_8",txt_vett.get("colgrp_codecol_8").getText().trim());
    tab.values.put("colgrp_codecol_9",txt_vett.get("colgrp_codecol_9").getText().trim());
    tab.values.put("colgrp_codecol_10",txt_vett.get("colgrp_codecol_10").getText().trim());
    tab.values.put("colgrp_codecol_11",txt_vett.get("colgrp_codecol_11").getText().trim());
    tab.values.put("colgrp_codecol_12",txt_vett.get("colgrp_codecol_12").getText().trim());
    tab.values.put("colgrp_codecol_13",txt_vett.get("colgrp_codecol_13").getText().trim());
    tab.values.put("colgrp_codecol_14",txt_vett.get("colgrp_codecol_14").getText().trim());
    tab.values.put("colgrp_codecol_15",txt_vett.get("colgrp_codecol_15").getText().trim());
    tab.values.put("colgrp_codecol_16",txt_vett.get("colgrp_codecol_16").getText().trim());
    tab.values.put("colgrp_codecol_17",txt_vett.get("colgrp_codecol_17").getText().trim());
    tab.values.put("colgrp_codecol_18",txt_vett.get("colgrp_codecol_18").getText().trim());
    tab.values.put("colgrp_codecol_19",txt_vett.get("colgrp_codecol_19").getText().trim());
    tab.values.put("colgrp_codecol_20",txt_vett.get("colgrp_codecol_20").getText().trim());
    tab.values.put("colgrp_note",txa_vett.get("colgrp_note").getText());
    tab.where.put("colgrp_code",txt_vett.get("colgrp_code").getText().trim());
    ret = tab.insert(Globs.DB_ALL);
    return ret;
  }

  /** Listener per gli eventi generati dalla toolbar
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
      } else if (event.getSource() == baseform.getToolBar().btntb_print) {
         // Printing opens tag0600 as a dialog, and only while the form is in view mode.
         if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context, "tag0600", "", Gest_Lancio.VISMODE_DLG);
      }else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
         // Shows a list of groups; the returned map is empty when nothing is chosen.
         HashMap<String,String> valoresel = Colgrp.lista(conn, gl.applic, "Lista Tabella Gruppi Colori", null);
         if (valoresel.size() != 0 && !valoresel.get("colgrp_code").isEmpty())  {
           // Single quotes are doubled so the code stays one SQL literal, e.g. O'X becomes 'O''X'.
           gest_table.DB_FILTRO = " @AND colgrp_code = '"+valoresel.get("colgrp_code").replace("'", "''")+"'";
           // Reloads the table with the filter and shows the match in view mode.
           gest_table.execQuery(0, null, Globs.MODE_VIS,true,false);
         }
      } else {
        // Only Save gets the key list; every other button is passed to esegui with null keys.
        ArrayList <String> val_keys = null;
        if (event.getSource() ==  baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList <String>();
          val_keys.add(txt_vett.get("colgrp_code").getText());
        }
        // The cast assumes every remaining source is a toolbar MyButton.
        baseform.getToolBar().esegui( tag0200.this, conn, (MyButton)event.getSource(), gest_table,val_keys);
      }
    }
  }
  /**
   * Registers the shared focus listener on the data fields and on the key field, and runs
   * checkChiavi when Enter is pressed in the key field.
   */
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    txt_vett.get("colgrp_code").addFocusListener(focusListener);
    txt_vett.get("colgrp_code").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e)    {}
      public void keyPressed(KeyEvent e)  {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)        checkChiavi();
      }
    });
  }
  /**
   * Builds the table before the form, because Gest_Form takes gest_table and the TBListener. It
   * then adds the key panel and the body: description, the "Colori" panel with twenty colour
   * fields in five rows of four, and the notes area.
   */
  public void initialize() {
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME=progname;
    gest_table    = new Gest_Table( context, conn, gl, lp, true);
    baseform      = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10),  null);
    new MyLabel(panel_keys1, 1,22,"Codice Gruppo Colori",Font.ITALIC, null);
    // Registered under the column name so the fill, enable and write code can find it by key.
    txt_vett.put("colgrp_code", new MyTextField(panel_keys1,12, "W010", null));
    baseform.panel_corpo.add(Box.createVerticalStrut(15));
    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,null);
    panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));

    MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,10,10), "");
    new MyLabel(panel_descript, 1,10,"Descrizione", null, null);
    txt_vett.put("colgrp_descript",   new MyTextField(panel_descript, 50, "W128", null));
    txt_vett.get("colgrp_descript").setControlloOrtografico(true);
    
    panel_panel1.add(Box.createVerticalStrut(15));

    // Titled "Colori"; stacks the five rows vertically.
    MyPanel code_taglie = new MyPanel(panel_panel1,null,"Colori");
    code_taglie.setLayout(new BoxLayout(code_taglie,BoxLayout.PAGE_AXIS));
    MyPanel panel_codecol_1 = new MyPanel(code_taglie,  new FlowLayout(FlowLayout.CENTER,20,10),  null);
    txt_vett.put("colgrp_codecol_1",  new MyTextField(panel_codecol_1, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_2",new MyTextField(panel_codecol_1, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_3",new MyTextField(panel_codecol_1, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_4",new MyTextField(panel_codecol_1, 10, ">W010", null));
    MyPanel panel_codecol_5 = new MyPanel(code_taglie,  new FlowLayout(FlowLayout.CENTER,20,10),  null);
    txt_vett.put("colgrp_codecol_5",  new MyTextField(panel_codecol_5, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_6",new MyTextField(panel_codecol_5, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_7",new MyTextField(panel_codecol_5, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_8",new MyTextField(panel_codecol_5, 10, ">W010", null));
    MyPanel panel_codecol_9 = new MyPanel(code_taglie,  new FlowLayout(FlowLayout.CENTER,20,10),  null);
    txt_vett.put("colgrp_codecol_9",  new MyTextField(panel_codecol_9, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_10",new MyTextField(panel_codecol_9, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_11",new MyTextField(panel_codecol_9, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_12",new MyTextField(panel_codecol_9, 10, ">W010", null));
    MyPanel panel_codecol_13 = new MyPanel(code_taglie,  new FlowLayout(FlowLayout.CENTER,20,10),  null);
    txt_vett.put("colgrp_codecol_13",  new MyTextField(panel_codecol_13, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_14",new MyTextField(panel_codecol_13, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_15",new MyTextField(panel_codecol_13, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_16",new MyTextField(panel_codecol_13, 10, ">W010", null));
    MyPanel panel_codecol_17 = new MyPanel(code_taglie,  new FlowLayout(FlowLayout.CENTER,20,10),  null);
    txt_vett.put("colgrp_codecol_17",  new MyTextField(panel_codecol_17, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_18",new MyTextField(panel_codecol_17, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_19",new MyTextField(panel_codecol_17, 10, ">W010", null));
    txt_vett.put("colgrp_codecol_20",new MyTextField(panel_codecol_17, 10, ">W010", null));

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
    txa_vett.put("colgrp_note", new MyTextArea(panel_note, 60,4,60,4,""));
    txa_vett.get("colgrp_note").setControlloOrtografico(true);
    // Sets the key field as the form's first key focus.
    baseform.setFirstKeyFocus(txt_vett.get("colgrp_code"));
  }

  
  /**
   * Pulizia ed altre operazioni di chiusura,
   */
  public void finalize() {
    if (!baseform.getToolBar().btntb_exit.isEnabled()) return; 
    // The exact class is compared, so only a plain JDialog host is disposed; any other host is
    // treated as a tab.
    if (context.getTopLevelAncestor().getClass() == JDialog.class)  {
        ((JDialog) context.getTopLevelAncestor()).dispose();
    }  else {
        Main.tabprog.remove(this.context);
    }
    System.out.println("Uscita "+gl.applic);
    Globs.DB.disconnetti(conn,false);
    if (baseform != null) baseform.finalize();
  }

}  // End Class
