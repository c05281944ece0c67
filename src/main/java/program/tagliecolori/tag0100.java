/*
 * Manages size groups in the taggrp table through a form with a group code, a description, twenty
 * size-code fields and notes, bound to a table of records through Gest_Form and Gest_Table. The
 * constructor opens the company database, builds the components in initialize, wires the events
 * and then loads the selected row with settacampi. Toolbar clicks reach TBListener, which handles
 * printing and list search itself and passes every other button to the toolbar's esegui. The
 * overridden checkChiavi, checkDati and scriviDB validate the key, validate the size codes and
 * write the record. settaStato ties the code field to the key state and every other component to
 * the data state.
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
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Taggrp;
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
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/** I gruppi taglie (taggrp): fino a 20 codici taglia per gruppo, come i gruppi colori di tag0200. */
public class tag0100 extends Application {
  private static final long serialVersionUID = 1L;
  private String progname   = "tag0100";
  private String tablename  = "taggrp";
  public  Connection conn   = null;
  /**
   * One listener is shared by the data fields and the code field; on focus loss it calls
   * settaText, which does nothing in this form.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  public  Gest_Form baseform =null;

  class MyFocusListener implements FocusListener       {
    public void focusGained(FocusEvent event) {}
    public void focusLost(FocusEvent event) { settaText(event.getComponent()); }
  }

  /** Costruttore della classe
   */
  public tag0100(Gest_Lancio gl, String parms) {
    // If the connection fails, the constructor returns before gl, the form and the components are
    // set, so baseform stays null and settacampi returns at once.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if ( conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    gc = new Gest_Color(gl.applic);
    // initialize must run before gc.setComponents and settaeventi, because both work on the
    // components and the form it creates; settacampi comes last to fill those components from the
    // selected table row.
    initialize();
    gc.setComponents(this);

    settaeventi();
    settacampi(Globs.MODE_VIS, true);
  }

  /**
   * Empty hook, called on focus loss and after each load, since no field of this form is derived
   * from another.
   */
  public void settaText(Component comp) {  }
  /**
   * Abilita o disabilita i componenti in base allo stato del form: il codice con le chiavi, il resto con i dati
   */
  public void settaStato() {
    // Labels, text areas and buttons follow stato_dati only; the code field alone follows
    // stato_keys, so it can be typed while a new key is entered and is locked once the record is
    // open.
    for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Entry<String, MyTextField> entry : txt_vett.entrySet())
      entry.getValue().setEnabled(entry.getKey().equalsIgnoreCase("taggrp_code") ? baseform.stato_keys : baseform.stato_dati);
    for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    for (Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }
  /** Setta o svuota i componenti del programma
   */
  public void settacampi(int openmode, boolean settaval) {
    if ( baseform == null )     return;
    // When setOpenMode returns false, nothing is loaded and only the enabled states are refreshed.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }
    try {
      int row = gest_table.getTable().getSelectedRow();
      MyHashMap rowdata = gest_table.getModel().getRowAt(row);
      // With no row to read, the form is treated as cleared, so the loops below empty every field
      // instead of reading from a null row.
      if (rowdata == null) baseform.puli = true;
      for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
        // Each field is filled from the row column of the same name, which is why the txt_vett
        // keys are the taggrp column names.
        if (! baseform.puli) entry.getValue().setMyText(rowdata.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
        if (! baseform.puli) entry.getValue().setText(rowdata.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      settaText(null);
      settaStato();
    } catch (Exception e) {
      // A failure while loading still refreshes the enabled states before the error is shown.
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }

  }
  @Override
  public Boolean checkChiavi() {
    ArrayList <String> val_keys = null;
    String msg = "Campo Obbligatorio";
    // The code must be non-blank and free of the characters Globs.checkInvalidChars rejects; on
    // either failure focus returns to the code field and false stops the new-key step.
    if (txt_vett.get("taggrp_code").getText().trim().isEmpty() ){
      Globs.mexbox(context, "Attenzione",msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get("taggrp_code").requestFocusInWindow();
      return false;
    } else { // Ricerca di caratteri invalidi
      String c = Globs.checkInvalidChars(txt_vett.get("taggrp_code").getText());
      if ( c != null) {
        Globs.mexbox(this.context, "Attenzione", "Il codice gruppo taglie contiene dei caratteri non consentiti. \""+c+"\"", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("taggrp_code"));
        return false;
      }
    }
    val_keys = new ArrayList <String>();
    val_keys.add(txt_vett.get("taggrp_code").getText());
    // Only after both checks pass does the toolbar's check-new action run, with the code as typed
    // as its single key.
    baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
    return true;
  }

  @Override
  public Boolean checkDati() { // Controllo caratteri non consentiti e codici taglia duplicati
    // Invalid characters are checked before the empty test, so every one of the twenty fields
    // passes through checkInvalidChars, blank ones included; only non-empty fields go on to the
    // duplicate search.
    for (int x=1; x <= 20; x++) {
      MyTextField tag = txt_vett.get("taggrp_codetag_"+x);
      String c = Globs.checkInvalidChars(tag.getText());
      if ( c != null) {
        Globs.mexbox(this.context, "Attenzione", "Il codice taglia contiene dei caratteri non consentiti. \""+c+"\"", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(tag);
        return false;
      }
      if (tag.getText().isEmpty()) continue;
      for (int y=1; y <= 20; y++) {
        // The comparison ignores case, so "xl" in field 3 and "XL" in field 7 stop the check at
        // field 3 with focus on it; each pair is met twice, but the first match returns.
        if (x != y && tag.getText().equalsIgnoreCase(txt_vett.get("taggrp_codetag_"+y).getText())) {
          Globs.mexbox(this.context, "Attenzione", "Il codice taglia risulta già inserito in un altro campo!" , JOptionPane.WARNING_MESSAGE);
          baseform.setFocus(tag);
          return false;
        }
      }
    }
    return true;
  }


  @Override
  public Boolean scriviDB() {
    DatabaseActions tab = new DatabaseActions(context, conn, this.tablename, progname);
    // Code, description and size codes are stored trimmed and notes as typed; the where clause
    // keys the record on the trimmed code.
    tab.values.put("taggrp_code",txt_vett.get("taggrp_code").getText().trim());
    tab.values.put("taggrp_descript",txt_vett.get("taggrp_descript").getText().trim());
    for (int x=1; x <= 20; x++)
      tab.values.put("taggrp_codetag_"+x,txt_vett.get("taggrp_codetag_"+x).getText().trim());
    tab.values.put("taggrp_note",txa_vett.get("taggrp_note").getText());
    tab.where.put("taggrp_code",txt_vett.get("taggrp_code").getText().trim());
    return tab.insert(Globs.DB_ALL);
  }

  /** Listener per gli eventi generati dalla toolbar
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // The external-program button has no action in this form.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
      } else if (event.getSource() == baseform.getToolBar().btntb_print) {
         // Printing opens tag0500 as a dialog, and only in view mode; in any other mode the button
         // does nothing.
         if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context, "tag0500", "", Gest_Lancio.VISMODE_DLG);
      }else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
         HashMap<String,String> valoresel = Taggrp.lista(conn, gl.applic, "Lista Tabella Gruppi Taglie", null);
         // An empty map or an empty code means nothing was picked, and the table keeps its current
         // filter.
         if (valoresel.size() != 0 && !valoresel.get("taggrp_code").isEmpty())  {
           // Single quotes in the code are doubled so the value stays a valid SQL string literal;
           // the filter then limits the table to that one group.
           gest_table.DB_FILTRO = " @AND taggrp_code = '"+valoresel.get("taggrp_code").replace("'", "''")+"'";
           gest_table.execQuery(0, null, Globs.MODE_VIS,true,false);
         }
      } else {
        ArrayList <String> val_keys = null;
        // Only the save button passes a key list, built from the code as typed; every other button
        // reaches esegui with null keys.
        if (event.getSource() ==  baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList <String>();
          val_keys.add(txt_vett.get("taggrp_code").getText());
        }
        baseform.getToolBar().esegui( tag0100.this, conn, (MyButton)event.getSource(), gest_table,val_keys);
      }
    }
  }
  public void settaeventi() {
    baseform.setDatiFocus(focusListener);
    txt_vett.get("taggrp_code").addFocusListener(focusListener);
    txt_vett.get("taggrp_code").addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e)  {
        // Pressing Enter in the code field runs the same key check as the toolbar, so a new code
        // can be confirmed from the keyboard.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)        checkChiavi();
      }
    });
  }
  public void initialize() {
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME=progname;
    gest_table    = new Gest_Table( context, conn, gl, lp, true);
    baseform      = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10),  null);
    new MyLabel(panel_keys1, 1,22,"Codice Gruppo Taglie",Font.ITALIC, null);
    // This is the only field in the key panel, and settaStato enables it by its key name.
    txt_vett.put("taggrp_code", new MyTextField(panel_keys1,12, "W010", null));
    baseform.panel_corpo.add(Box.createVerticalStrut(15));
    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,null);
    panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));

    MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,10,10), "");
    new MyLabel(panel_descript, 1,10,"Descrizione", null, null);
    txt_vett.put("taggrp_descript",   new MyTextField(panel_descript, 50, "W128", null));
    txt_vett.get("taggrp_descript").setControlloOrtografico(true);

    panel_panel1.add(Box.createVerticalStrut(15));

    // 20 taglie su cinque righe da quattro
    MyPanel code_taglie = new MyPanel(panel_panel1,null,"Taglie");
    code_taglie.setLayout(new BoxLayout(code_taglie,BoxLayout.PAGE_AXIS));
    MyPanel panel_codetag = null;
    for (int x=1; x <= 20; x++) {
      // A new row panel starts whenever x % 4 == 1, that is at 1, 5, 9, 13 and 17, giving five
      // rows of four; fields 2 to 4 of each row go into the panel made for the first.
      if (x % 4 == 1) panel_codetag = new MyPanel(code_taglie,  new FlowLayout(FlowLayout.CENTER,20,10),  null);
      // The keys taggrp_codetag_1 to taggrp_codetag_20 are also looked up by name in checkDati and
      // scriviDB, so the count of twenty must stay the same in all three loops.
      txt_vett.put("taggrp_codetag_"+x, new MyTextField(panel_codetag, 10, ">W010", null));
    }

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
    txa_vett.put("taggrp_note", new MyTextArea(panel_note, 60,4,60,4,""));
    txa_vett.get("taggrp_note").setControlloOrtografico(true);
    baseform.setFirstKeyFocus(txt_vett.get("taggrp_code"));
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
