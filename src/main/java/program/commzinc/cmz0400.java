/*
 * Maintains the records of the cmzlavgrp table: a group code as key, a description, ten codes that
 * refer to Cmzlav records, and a note. The constructor connects to the database, builds the table
 * browser and form in initialize, wires listeners in settaeventi, and then loads the selected row
 * in view mode through settacampi. The maps txt_vett, lbl_vett, btn_vett and txa_vett are keyed by
 * column name, and that shared key is what links each widget to the row data, to the description
 * lookups and to the values written by scriviDB. Toolbar clicks reach TBListener, which handles a
 * few buttons itself and passes the rest to the form toolbar's esegui together with this object.
 * initialize must run before settaeventi and settacampi, because it creates baseform and fills
 * every map they read.
 */
package program.commzinc;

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
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import program.commzinc.db.Cmzlav;
import program.commzinc.db.Cmzlavgrp;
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
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class cmz0400 extends Application {

  private static final long serialVersionUID = 1L;
  /**
   * Program name, given to ListParams as PRG_NAME and to DatabaseActions when a record is written.
   */
  private String progname = "cmz0400";
  /**
   * Table name used to build the ListParams that drives the browsing table.
   */
  private String tablename = "cmzlavgrp";

////Oggetti di utilità////////////////////////////////////////////////////////
  public Connection conn = null; 
  /**
   * One listener instance is shared by the data fields (through setDatiFocus) and the key field,
   * so losing focus on any of them goes through settaText.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Stays null until initialize runs, which is why settacampi checks it before doing anything.
   */
  public Gest_Form baseform = null;
/////////////////////////////////////////////////////////////////////////////

/**Constructors
 */
  public cmz0400(Gest_Lancio gl,String args) {
    super();
  	
// Connessione al database
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // If the connection fails, the constructor stops here, so no form is built, baseform stays
    // null and no listeners are wired.
    if (conn==null) {
      Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }
// Connessione al database
    
    this.gl = gl;   
    // The colour manager is created here but applied only at gc.setComponents, after initialize
    // has created every component.
    gc = new Gest_Color(gl.applic);   
    try {    	
      // If building the form throws, the error is shown and the constructor returns before
      // colours, events or field values are set.
      this.initialize();
    } 
    catch(Exception e) {
      Globs.gest_errore(context,e,true,true);
      return;
    }
    gc.setComponents(this);
    settaeventi(); 
    // Opens in view mode with settaval true, so the fields are filled from the row selected in
    // gest_table.
    settacampi(Globs.MODE_VIS,true);
  }

  /**
   * Routine di set di tutti i testi a seconda del flag richiesto
   */
  public void settaText(Component comp) {
    // A null argument refreshes all ten description labels, which is how settacampi uses it. With
    // a component, only the code field that matches it and whose text changed is looked up again;
    // for example, leaving codlav_3 after an edit calls findrecord_obj for codlav_3 alone. The key
    // field matches no branch, so its focus loss changes nothing here.
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_1")) && txt_vett.get("cmzlavgrp_codlav_1").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_1"),lbl_vett.get("cmzlavgrp_codlav_1"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_2")) && txt_vett.get("cmzlavgrp_codlav_2").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_2"),lbl_vett.get("cmzlavgrp_codlav_2"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_3")) && txt_vett.get("cmzlavgrp_codlav_3").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_3"),lbl_vett.get("cmzlavgrp_codlav_3"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_4")) && txt_vett.get("cmzlavgrp_codlav_4").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_4"),lbl_vett.get("cmzlavgrp_codlav_4"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_5")) && txt_vett.get("cmzlavgrp_codlav_5").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_5"),lbl_vett.get("cmzlavgrp_codlav_5"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_6")) && txt_vett.get("cmzlavgrp_codlav_6").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_6"),lbl_vett.get("cmzlavgrp_codlav_6"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_7")) && txt_vett.get("cmzlavgrp_codlav_7").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_7"),lbl_vett.get("cmzlavgrp_codlav_7"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_8")) && txt_vett.get("cmzlavgrp_codlav_8").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_8"),lbl_vett.get("cmzlavgrp_codlav_8"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_9")) && txt_vett.get("cmzlavgrp_codlav_9").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_9"),lbl_vett.get("cmzlavgrp_codlav_9"),null);
    if (comp==null || (comp.equals(txt_vett.get("cmzlavgrp_codlav_10")) && txt_vett.get("cmzlavgrp_codlav_10").isTextChanged()))
      Cmzlav.findrecord_obj(conn,txt_vett.get("cmzlavgrp_codlav_10"),lbl_vett.get("cmzlavgrp_codlav_10"),null);
  }

  /**
   * Routine che setta l'enabled di tutti i components (Text, Label e Buttons)
   * a seconda dello stato (Maschera inizializzata o no)
   */
  public void settaStato() {
    // Every label follows stato_dati, the flag for whether the data part of the form is editable.
    for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati); 
    // setta enabled sui text
    for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
      // Only the group code follows stato_keys, so the key can be typed while the data is locked,
      // and the other way round.
      if (entry.getKey().equalsIgnoreCase("cmzlavgrp_lavgrpcode"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else
        entry.getValue().setEnabled(baseform.stato_dati); 
    }

    for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati); 
    for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati); 
    for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    // Buttons follow the same rule: one stored under the key column's name tracks stato_keys, and
    // all others track stato_dati.
    for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("cmzlavgrp_lavgrpcode"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else
        entry.getValue().setEnabled(baseform.stato_dati); 
    }

    // After the local enabling, every map is passed to gl.setKeysData so that the launcher sees
    // the same set of components.
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
  }

  /**
   * Routine di settaggio di qualsiasi campo
   */
  public void settacampi(int openmode, boolean settaval) {
    // Nothing can be set before initialize has created the form.
    if (baseform==null) return;
    // If setOpenMode returns false, only the enabled state is refreshed and the field values are
    // left as they are.
    boolean ret = baseform.setOpenMode(openmode,settaval);
    if (!ret) {
      settaStato();
      return;
    }
    
    try {
    // Prendo l' hashmap sottostante
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row==null)
        baseform.puli = true;

      // Each map key is also a column name in the row, so row.getString(key) reads the matching
      // column without a separate mapping.
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        if (!baseform.puli)
          entry.getValue().setMyText(row.getString((entry.getKey())));
        else
          entry.getValue().setText("");

      for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) 
        if (!baseform.puli)
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        else
          entry.getValue().setSelectedIndex(0);

      for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) 
        if (!baseform.puli)
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        else
          entry.getValue().setSelected(false);

      for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) 
        if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else
          entry.getValue().setText("");

      /* Setto i text e gli altri componenti collegati agli eventuali codici */
      settaText(null);
      // Enabling is applied last so that it covers the freshly set values.
      settaStato();
    }
    catch (Exception e) {
      // Even when loading fails, the enabled state is still applied before the error is reported,
      // so the form is not left half-configured.
      settaStato();
      Globs.gest_errore(context,e,true,true);
    }
  }

  /**
   * Routine richiamata subito prima di entrare in modifica di un campo
   * @return:
   * 	true se il tipo di modifica può essere effettuata
   * 	false altrimenti
   */
  public Boolean checkChiavi() {
    // Viene effettuato un check_new sulla chiave con stessi valori di chiave
    String msg = "Campo Obbligatorio";

    // A code that is empty or only spaces is refused with a warning, and focus goes back to the
    // key field.
    if (txt_vett.get("cmzlavgrp_lavgrpcode").getText().trim().isEmpty()) {
      Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("cmzlavgrp_lavgrpcode"));
      return false;
    }

    // The key values are listed in key-column order; this table has a single key column.
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(txt_vett.get("cmzlavgrp_lavgrpcode").getText());

    // The duplicate-key check runs through the toolbar's check-new button. This method returns
    // true once that call is made and does not inspect its outcome here.
    baseform.getToolBar().esegui(
        this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
    return true;
  }
  
  /**
   * Routine richiamata per eseguire i controlli sui vari dati dopo
   * che e' stato premuto il bottone "SALVA".
   * @return true:
   *             se il controllo e' stato superato
   *         false
   *             se il controllo non e' stato superato
   */
  public Boolean checkDati() {

    // No field checks are made on save, so every entry that reaches this point is accepted.
    return true;
  }
    
/**
 * Routine di scrittura dati sul DB in insert/update
*/
  public Boolean scriviDB() {
    boolean ret = false;
    // The action object writes to cmzlavgrp, using values for the columns and where for the
    // identifying key.
    DatabaseActions tab = new DatabaseActions(context,conn,"cmzlavgrp",progname);

    // The key and the ten codes are trimmed, while the description and the note are stored exactly
    // as typed.
    tab.values.put("cmzlavgrp_lavgrpcode",txt_vett.get("cmzlavgrp_lavgrpcode").getText().trim());
    tab.values.put("cmzlavgrp_descript",txt_vett.get("cmzlavgrp_descript").getText());
    tab.values.put("cmzlavgrp_codlav_1",txt_vett.get("cmzlavgrp_codlav_1").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_2",txt_vett.get("cmzlavgrp_codlav_2").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_3",txt_vett.get("cmzlavgrp_codlav_3").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_4",txt_vett.get("cmzlavgrp_codlav_4").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_5",txt_vett.get("cmzlavgrp_codlav_5").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_6",txt_vett.get("cmzlavgrp_codlav_6").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_7",txt_vett.get("cmzlavgrp_codlav_7").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_8",txt_vett.get("cmzlavgrp_codlav_8").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_9",txt_vett.get("cmzlavgrp_codlav_9").getText().trim());	  
    tab.values.put("cmzlavgrp_codlav_10",txt_vett.get("cmzlavgrp_codlav_10").getText().trim());
	  tab.values.put("cmzlavgrp_note", txa_vett.get("cmzlavgrp_note").getText());

    // The where map holds the trimmed key, the same value stored in the key column.
    tab.where.put("cmzlavgrp_lavgrpcode",txt_vett.get("cmzlavgrp_lavgrpcode").getText().trim());

    // The result of insert with Globs.DB_ALL is returned as this method's result.
    ret = tab.insert(Globs.DB_ALL);

    return ret;
  }
  /************************ Classe TBListener **********************************
   * Listener per i Bottoni della ToolBar
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // For the external-program button, the focused field decides the action: when it is one of
      // the ten code fields, cmz0300 opens as a dialog.
      if (event.getSource()==baseform.getToolBar().btntb_progext) {

        if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_1")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_2")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_3")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_4")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_5")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_6")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_7")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_8")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_9")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus()==txt_vett.get("cmzlavgrp_codlav_10")) { 
          MyClassLoader.execPrg(context, "cmz0300", "", Gest_Lancio.VISMODE_DLG);
        } 
        // Focus goes back to the component that had it before the button was used, whether or not
        // a program was opened.
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource()==baseform.getToolBar().btntb_print) {
        // Printing opens cmz0450 only in view mode; in any other mode the button has no effect
        // here.
        if (baseform.getOpenMode()==Globs.MODE_VIS)
          MyClassLoader.execPrg(context, "cmz0450", "", Gest_Lancio.VISMODE_DLG);
      }
      else if (event.getSource()==baseform.getToolBar().btntb_findlist) {
        // An empty map from the list means nothing was chosen, and the table is left unchanged.
        HashMap<String,String> valoresel =  Cmzlavgrp.lista(conn,gl.applic,"Lista Tabella Raggruppamento Centri di Costo",null);
        if (valoresel.size() != 0) {
          // Single quotes in the chosen code are doubled so they stay inside the SQL literal; for
          // example, O'B becomes 'O''B'.
          gest_table.DB_FILTRO = " @AND cmzlavgrp_lavgrpcode = '" + valoresel.get("cmzlavgrp_lavgrpcode").replace("'", "''") + "'";
          // The table is queried again with the filter and shown in view mode.
          gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
        }
      }
      else {
        // All other toolbar buttons go to esegui. Only save receives the key value, and the rest
        // receive null.
        ArrayList<String> val_keys = null;
        if (event.getSource()==baseform.getToolBar().btntb_salva) {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("cmzlavgrp_lavgrpcode").getText());
        }
        baseform.getToolBar().esegui(cmz0400.this,conn,(MyButton)event.getSource(),gest_table,val_keys);
      }
    }
  }

  /**
   * Routine di set degli eventuali Listeners per i components
   * o di eventuali altri settaggi per i components
   */
  public void settaeventi() {
    // The form registers the shared focus listener on its data fields.
    baseform.setDatiFocus(focusListener);
    
    // Each list button is tied to its code field and description label, so that choosing a record
    // fills both.
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_1"),txt_vett.get("cmzlavgrp_codlav_1"),null,null,lbl_vett.get("cmzlavgrp_codlav_1"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_2"),txt_vett.get("cmzlavgrp_codlav_2"),null,null,lbl_vett.get("cmzlavgrp_codlav_2"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_3"),txt_vett.get("cmzlavgrp_codlav_3"),null,null,lbl_vett.get("cmzlavgrp_codlav_3"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_4"),txt_vett.get("cmzlavgrp_codlav_4"),null,null,lbl_vett.get("cmzlavgrp_codlav_4"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_5"),txt_vett.get("cmzlavgrp_codlav_5"),null,null,lbl_vett.get("cmzlavgrp_codlav_5"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_6"),txt_vett.get("cmzlavgrp_codlav_6"),null,null,lbl_vett.get("cmzlavgrp_codlav_6"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_7"),txt_vett.get("cmzlavgrp_codlav_7"),null,null,lbl_vett.get("cmzlavgrp_codlav_7"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_8"),txt_vett.get("cmzlavgrp_codlav_8"),null,null,lbl_vett.get("cmzlavgrp_codlav_8"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_9"),txt_vett.get("cmzlavgrp_codlav_9"),null,null,lbl_vett.get("cmzlavgrp_codlav_9"));
    Cmzlav.btnrecord_obj(conn,gl.applic,btn_vett.get("cmzlavgrp_codlav_10"),txt_vett.get("cmzlavgrp_codlav_10"),null,null,lbl_vett.get("cmzlavgrp_codlav_10"));
    
    // The key field gets the same focus listener; settaText finds no matching branch for it and
    // leaves the labels alone.
    txt_vett.get("cmzlavgrp_lavgrpcode").addFocusListener(focusListener);
    /*Aggiunto Listener per enter su txt_code */
    txt_vett.get("cmzlavgrp_lavgrpcode").addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent e)  {}
        public void keyTyped(KeyEvent e)     {}
        // Pressing Enter in the key field runs the empty-key and duplicate-key check at once,
        // without waiting for the focus to move.
        public void keyPressed(KeyEvent e) {
          if (e.getKeyCode()==KeyEvent.VK_ENTER) { 
            checkChiavi();
          }
        }
      }
    );  
    
    // Each code field and its list button are linked to the external-program button, which
    // TBListener resolves from the focused field.
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_1"),btn_vett.get("cmzlavgrp_codlav_1"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_2"),btn_vett.get("cmzlavgrp_codlav_2"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_3"),btn_vett.get("cmzlavgrp_codlav_3"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_4"),btn_vett.get("cmzlavgrp_codlav_4"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_5"),btn_vett.get("cmzlavgrp_codlav_5"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_6"),btn_vett.get("cmzlavgrp_codlav_6"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_7"),btn_vett.get("cmzlavgrp_codlav_7"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_8"),btn_vett.get("cmzlavgrp_codlav_8"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_9"),btn_vett.get("cmzlavgrp_codlav_9"),baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cmzlavgrp_codlav_10"),btn_vett.get("cmzlavgrp_codlav_10"),baseform.getToolBar().btntb_progext);
  }

/************************ Classe MyFocusListener ****************************
* Classe che implementa il focusListener su campi della maschera
*/
  class MyFocusListener implements FocusListener {
    /**
     * Only focus loss matters, because that is when an edited code has to be looked up again.
     */
    public void focusGained(FocusEvent arg0) { }
    public void focusLost(FocusEvent arg0) {
      // The component that lost focus is passed on, so settaText refreshes only the matching
      // label.
      settaText(arg0.getComponent());
    }
  }

/************************ Routine di Inizializzazione e Settaggi vari ************************/
  public void initialize() { 
// Inizializzazione classe ListParams
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    // The browsing table shows the code and the description, sorted by code.
    lp.LARGCOLS = new Integer[] { 100,300,300 };
    lp.NAME_COLS = new String[] { "Codice","Descrizione" };
    lp.DB_COLS = new String[] { "cmzlavgrp_lavgrpcode","cmzlavgrp_descript" };
    lp.ORDERBY = " ORDER BY cmzlavgrp_lavgrpcode";
 
// Inizializzazione gest_table
    gest_table = new Gest_Table(context, conn, gl, lp, true);
// Inizializzazione Form
    baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
// Creazione di tutti i campi in modifica

// Pnl Keys
    // Panel iniziale
	MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
  // Codice gruppo
    new MyLabel(panel_keys1,1,0,"Codice Gruppo Tabella",null,null);
    txt_vett.put("cmzlavgrp_lavgrpcode",new MyTextField(panel_keys1,15,"W010",null));

// Pnl Corpo
    baseform.panel_corpo.add(Box.createVerticalStrut(20));
    // The body panel stacks the description, the code grid and the notes vertically, with fixed
    // spacers between them.
    MyPanel panel_datigen = new MyPanel(baseform.panel_corpo,null,"");
    panel_datigen.setLayout(new BoxLayout(panel_datigen,BoxLayout.PAGE_AXIS));
    panel_datigen.add(Box.createRigidArea(new Dimension(0,20)));
    // Gestione testata
    // Descrizione
    MyPanel panel_descript = new MyPanel(panel_datigen,new FlowLayout(FlowLayout.LEFT,5,20),null);
    new MyLabel(panel_descript,1,25,"Descrizione",JLabel.RIGHT,null);
    txt_vett.put("cmzlavgrp_descript",new MyTextField(panel_descript,60,"W128",null));
    // Spell checking is turned on for the free-text description.
    txt_vett.get("cmzlavgrp_descript").setControlloOrtografico(true);
    // Codici tabelle lavorazioni
    MyPanel panel_tittablav = new MyPanel(panel_datigen,new GridLayout(11,4,2,2),"");
    // dim1 sets the width of the code fields and the first header, and dim2 sets the width of the
    // description labels and the second header.
    int dim1=10;int dim2 = 30;int dim3 = 8;
    int hgap = 2;int vgap = 2;	
    
    // The two headers fill the first grid row, above the code column and the description column.
    new MyLabel(panel_tittablav,1,dim1,"Codici Tabelle Lavorazioni",JLabel.CENTER,Globs.LBL_BORD_1);
    new MyLabel(panel_tittablav,1,dim2,"Descrizione",JLabel.CENTER,Globs.LBL_BORD_1);
    // Riga 1
    MyPanel panel_code1 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    // Each row repeats the same pattern: a code field and its list button in one panel, and the
    // description label in the next, all stored under the same column key.
    txt_vett.put("cmzlavgrp_codlav_1",new MyTextField(panel_code1,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_1",new MyButton(panel_code1,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code2 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_1",new MyLabel(panel_code2,1,dim2,"",null,Globs.LBL_BORD_1));
    // Riga 2
    MyPanel panel_code3 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_2",new MyTextField(panel_code3,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_2",new MyButton(panel_code3,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code4 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_2",new MyLabel(panel_code4,1,dim2,"",null,Globs.LBL_BORD_1));
   // Riga 3
    MyPanel panel_code5 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_3",new MyTextField(panel_code5,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_3",new MyButton(panel_code5,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code6 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_3",new MyLabel(panel_code6,1,dim2,"",null,Globs.LBL_BORD_1));
    // Riga 4
    MyPanel panel_code7 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_4",new MyTextField(panel_code7,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_4",new MyButton(panel_code7,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code8 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_4",new MyLabel(panel_code8,1,dim2,"",null,Globs.LBL_BORD_1));
    // Riga 5
    MyPanel panel_code9 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_5",new MyTextField(panel_code9,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_5",new MyButton(panel_code9,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code10 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_5",new MyLabel(panel_code10,1,dim2,"",null,Globs.LBL_BORD_1));
    // Riga 6
    MyPanel panel_code11 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_6",new MyTextField(panel_code11,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_6",new MyButton(panel_code11,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code12 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_6",new MyLabel(panel_code12,1,dim2,"",null,Globs.LBL_BORD_1));
    // Riga 7
    MyPanel panel_code13 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_7",new MyTextField(panel_code13,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_7",new MyButton(panel_code13,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code14 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_7",new MyLabel(panel_code14,1,dim2,"",null,Globs.LBL_BORD_1));
    // Riga 8
    MyPanel panel_code15 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_8",new MyTextField(panel_code15,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_8",new MyButton(panel_code15,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code16 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_8",new MyLabel(panel_code16,1,dim2,"",null,Globs.LBL_BORD_1));
    // Riga 9
    MyPanel panel_code17 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_9",new MyTextField(panel_code17,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_9",new MyButton(panel_code17,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code18 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_9",new MyLabel(panel_code18,1,dim2,"",null,Globs.LBL_BORD_1));
   // Riga 10
    MyPanel panel_code19 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    txt_vett.put("cmzlavgrp_codlav_10",new MyTextField(panel_code19,dim1,"W010",null));
    btn_vett.put("cmzlavgrp_codlav_10",new MyButton(panel_code19,0,0,null,null,"Lista Tabelle Lavorazioni",10));  
    MyPanel panel_code20 = new MyPanel(panel_tittablav,new FlowLayout(FlowLayout.CENTER,hgap,vgap),null);
    lbl_vett.put("cmzlavgrp_codlav_10",new MyLabel(panel_code20,1,dim2,"",null,Globs.LBL_BORD_1));
 
	panel_datigen.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_note = new MyPanel(panel_datigen,new FlowLayout(FlowLayout.CENTER,5, 5),"Annotazioni");
    // The note area is stored under its column name so that settacampi and scriviDB read and write
    // it through txa_vett.
    txa_vett.put("cmzlavgrp_note",new MyTextArea(panel_note, 60,2,60,4,""));
    txa_vett.get("cmzlavgrp_note").setControlloOrtografico(true);
    
    // The key field gets focus first whenever the form moves to key entry.
    baseform.setFirstKeyFocus(txt_vett.get("cmzlavgrp_lavgrpcode"));
  }

  /**
   * Cleanup runs only when the exit button is enabled, which marks a real exit from the program.
   */
  public void finalize() {
  // Decido quando si verifica la vera uscita dal programma (click sul tasto Esci)
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      // The check is an exact class comparison: a program opened as a JDialog closes its window,
      // and any other is removed from the main tab container.
      if (context.getTopLevelAncestor().getClass()==JDialog.class)
        ((JDialog)context.getTopLevelAncestor()).dispose();
      else
        Main.tabprog.remove(context);
      System.out.println("Uscita "+gl.applic);
      // The connection is released after the window or tab is gone, and then the form finalizes
      // its own resources.
      Globs.DB.disconnetti(conn,false);   
      if (baseform!=null) baseform.finalize();
    }
  }  
}
