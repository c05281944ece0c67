/*
 * A Swing form for maintaining rows of the flussi table, organised on two tabs. The first tab
 * holds general flow headers, which have flussi_object 0 and progressive 0. The second holds the
 * fixed and cyclic field rows of one header, keyed by code, application and a nonzero progressive.
 * initialize builds the shared Gest_Table, the Gest_Form and every widget, storing them in the
 * txt_vett/cmb_vett/chk_vett/txa_vett/btn_vett maps keyed by column name. settacampi copies the
 * selected table row into those widgets and settaStato enables them from the form state, while
 * TBListener routes toolbar buttons to the toolbar's esegui. The save_* fields carry the header's
 * key, main table and joins from the first tab to the second, so second-tab work relies on a
 * header having been shown on the first tab. Joins are kept as separate "LEFT JOIN ..." list
 * entries and rejoined with single spaces when saved.
 */
package program.utility;

import java.awt.BorderLayout;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.db.generali.Progra;
import program.db.generali.Tabvar;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Join;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * uti0590() - Implementa un programma per la gestione dei flussi.
 */
public class uti0590 extends Application {
  private static final long serialVersionUID = 1L;
  /**
   * Program identifier passed to every DatabaseActions and to the column list popup.
   */
  private String progname = "uti0590";
  /**
   * Every insert, update and delete in this class targets this single table.
   */
  private String tablename = "flussi";
  /**
   * Taken from Globs.DB.CONN_DBGEN in the constructor; when it is null the constructor returns
   * before any component exists.
   */
  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Remembered table selections used when switching tabs: save_row_1 holds the row last selected
   * on the first tab and save_row_2 the row on the second; null means there is no row to reselect
   * after the reload.
   */
  private Integer save_row_1 = 0,save_row_2 = 0;
  /**
   * Filled by settacampi only while the first tab shows a header row, so on the second tab they
   * keep that header's code, application, join string and main table.
   */
  private String save_code = "",save_applic = "",save_tablejoin = "",save_tablegen = "";
  /**
   * Key of the header being duplicated, captured when duplicate is pressed on the first tab and
   * read by scriviDB to copy its fixed and cyclic rows; savedupl_progr holds the application, not
   * a progressive.
   */
  private String savedupl_code = "",savedupl_progr = "";
  /**
   * Translated column titles for the table on each tab, built once in initialize and reused by the
   * tab change listener and the find list.
   */
  private String[] TAB1_NAME_COLS,TAB2_NAME_COLS;
  private MyLabel lbl_param = null; // Etichetta del parametro in base al tipo di oggetto

  private DefaultListModel joinModel = null; // Lista di join della tabella flussi
  private JList joinList = null; // Lista di join della tabella flussi
 
  /**
   * Choices for flussi_expcolcsv; scriviDB stores the selected index, not the text.
   */
  private static String[] INTESTCOL_ITEMS =  { "Titoli Colonne non Presenti",
                                               "Utilizza Titoli Colonne",
                                               "Salta Titoli Colonne"};
  
  /**
   * Created in initialize; settacampi returns at once while it is still null.
   */
  public Gest_Form baseform = null;
  
  /**
   * Returns false when a code between 1 and 50 is involved and the user's group type is not 0. A
   * null or empty code checks every selected table row, and the loop keeps going, so a warning is
   * shown for each offending row. Otherwise only the given code is checked.
   */
  private boolean checkSupervisore(String flussi_code)
  { boolean ret = true;
  
    if (flussi_code == null || flussi_code.isEmpty())
    { 
      int selitems[] = baseform.getTable().getSelectedRows();
      if (selitems.length > 0)
      { 
        for (int x = 0;x < selitems.length;x++)
        { 
          MyHashMap row = gest_table.getModel().getRowAt(selitems[x]);

          int code = 0;
          // A code that is not numeric stays 0, which is outside 1..50 and is let through: "A12"
          // passes, while "7" is blocked for a non-supervisor group.
          try { code = Integer.valueOf(row.getString("flussi_code")); }
          catch(NumberFormatException e) {  }
          if (code >= 1 && code <= 50)
          { if (!Globs.UTIGRP.getInt("utigroup_type").equals(0))
            {
              Globs.mexbox(context,"Attenzione","I codici da 1 a 50 sono riservati agli utenti supervisori!",JOptionPane.WARNING_MESSAGE);
              ret = false;
            }
          }
        }
      } 
    }
    else
    { int code = 0;
      try { code = Integer.valueOf(flussi_code); }
      catch(NumberFormatException e) {  }
      if (code >= 1 && code <= 50)
      { if (!Globs.UTIGRP.getInt("utigroup_type").equals(0))
        {
          Globs.mexbox(context,"Attenzione","I codici da 1 a 50 sono riservati agli utenti supervisori!",JOptionPane.WARNING_MESSAGE);
          ret = false;
        }
      }
    }

    return ret;  
  }
  
  /**
   * uti0590() - Costruttore
   */
  public uti0590(Gest_Lancio gl,String args)
  {
    // Without a connection, initialize never runs, so baseform stays null and later calls to
    // settacampi do nothing.
    conn = Globs.DB.CONN_DBGEN;
    // ... in caso di errore ritorna senza aver istanziato la classe
    if (conn == null)
    { Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // ... Copio il riferimento
    this.gl = gl;

    // ... setto il colore della pagina e creo tutti i componenti
    this.gc = new Gest_Color(gl.applic);
    // initialize must come first: it creates baseform and fills the component maps that
    // gc.setComponents colours and that settaeventi attaches listeners to.
    initialize();
    gc.setComponents(this);
    
    // ... setto gli eventi
    settaeventi();

    // Last step: shows the current selection in view mode once all listeners are in place.
    settacampi(Globs.MODE_VIS,true);
  }

  // Aggiorna la descrizione dell'applicazione inserita
  @Override
  public void settaText(Component comp)
  {
    // A null component forces the refresh; this is how settacampi calls it. Otherwise the
    // application description is looked up again only when the field that lost focus is
    // flussi_applic and its text changed. Progra.findrecord_obj fills the description label next
    // to the code.
    if (comp == null || (comp.equals(txt_vett.get("flussi_applic")) && txt_vett.get("flussi_applic").isTextChanged()))
      Progra.findrecord_obj(0,txt_vett.get("flussi_applic"),lbl_vett.get("flussi_applic"),null);
  }
  
  /**
   * settaStato() - Implementata per attivare/Disattivare i vari campi in base allo stato
   *                che la form ha in un determinato momento
   */
  @Override
  public void settaStato()
  {
    // ... setto i dati bloccati/sbloccati in base allo stato della forma
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
    { if (entry.getKey().equalsIgnoreCase("flussi_code"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if (entry.getKey().equalsIgnoreCase("flussi_applic"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if (entry.getKey().equalsIgnoreCase("flussi_numprog"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }
    
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
    { entry.getValue().setEnabled(baseform.stato_dati); }

    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
    { entry.getValue().setEnabled(baseform.stato_dati); }
    
    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
    { entry.getValue().setEnabled(baseform.stato_dati); }
    
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
    { entry.getValue().setEnabled(baseform.stato_dati); }
    
    // Outside new, modify and duplicate, both tabs are enabled again, undoing the lock TBListener
    // places on the other tab when editing starts.
    if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_MOD &&
        baseform.getOpenMode() != Globs.MODE_DUP)
    { baseform.tabbedpane.setEnabledAt(0,true);
      baseform.tabbedpane.setEnabledAt(1,true);
    }

    // ... gestisco i campi editabili in base al tipo di valore
    if (baseform.tabbedpane.getSelectedIndex() == 0)
    { // Abilita o disabilita bottoni cliccabili
      // On the first tab, the application lookup button is usable only while keys are editable.
      btn_vett.get("flussi_applic").setEnabled(baseform.stato_keys);
    }
    else if (baseform.tabbedpane.getSelectedIndex() == 1)
    { // Non Abilita il campo relativo al nome della applicazione
      // On the second tab, the application always comes from the header, so its lookup stays off
      // regardless of state.
      btn_vett.get("flussi_applic").setEnabled(false);
      
      // ... gestisco le label del parametro
      if (cmb_vett.get("flussi_object").getSelectedIndex() == 1)
      { lbl_param.setText("Campo Database");
        btn_vett.get("flussi_param").setEnabled(true);
      }
      else if (cmb_vett.get("flussi_object").getSelectedIndex() == 2)
      { lbl_param.setText("Variabile Applicativo");
        btn_vett.get("flussi_param").setEnabled(true);
      }
      else if (cmb_vett.get("flussi_object").getSelectedIndex() == 3)
      { lbl_param.setText("Testo da Stampare");
        btn_vett.get("flussi_param").setEnabled(false);
      }
    
      // Only default value type 1 has a variable list behind the button; type 0 turns the button
      // off.
      if (cmb_vett.get("flussi_impdefvaluetype").getSelectedIndex() == 1)
      { btn_vett.get("flussi_impdefvalue").setEnabled(true);
      } 
      else if (cmb_vett.get("flussi_impdefvaluetype").getSelectedIndex() == 0)
      { btn_vett.get("flussi_impdefvalue").setEnabled(false);
      } 
    }
    
    // ... setto i campi di sola visualizzazione
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
  }

  /**
   * settacampi() - Implementata se serve un settaggio particolare dei campi della forma.
   * @param openmode - Modo di visualizzazione
   */
  @Override
  public void settacampi(int openmode,boolean settaval)
  {
    if (baseform == null)
      return;

    // ... setto l'apertura della forma con la selezione corrente
    boolean ret = baseform.setOpenMode(openmode,settaval);
    if (!ret)
      { settaStato();
        return;
      }

    try
    { 
      // When no row comes back for the selection, puli is forced so the loops below clear the
      // fields instead of reading from a null row.
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      
      // ... se mi spuli i dati prendo la struttura vuota altrimenti devo agire sul record
      //     attualmente selezionato nella tabella
      if (row == null)
        baseform.puli = true;
      
      // ... setto i campi del file
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
      { if (!baseform.puli)
          entry.getValue().setMyText(row.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
    
      // flussi_tablegen holds table names rather than a stored index, so it is skipped here and
      // set by item text further down.
      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
      { if (!entry.getKey().equals("flussi_tablegen"))
        { if (!baseform.puli)
            entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
          else entry.getValue().setSelectedIndex(0);
        }
      }

      for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
      { if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else entry.getValue().setText("");
      }
      
      for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
      { if (!baseform.puli)
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        else entry.getValue().setSelected(false);
      }

      for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
      { if (!baseform.puli)
          entry.getValue().setText(row.getString(entry.getKey()));
        else entry.getValue().setText("");
      }

      // The header values are captured only on the first tab, so browsing detail rows on the
      // second tab never overwrites the header key used for new rows and column lookups.
      if (!baseform.puli)
      { if (baseform.tabbedpane.getSelectedIndex() == 0)
        { save_code = txt_vett.get("flussi_code").getText();
          save_applic = txt_vett.get("flussi_applic").getText();
          save_tablejoin = row.getString("flussi_tablejoin");
          save_tablegen = row.getString("flussi_tablegen");
        }

        // Setting the item also fires the combo's listener in settaeventi, which copies the same
        // name into save_tablegen.
        cmb_vett.get("flussi_tablegen").setSelectedItem(row.getString("flussi_tablegen"));

        // flussi_descript_cc is the second tab's description box; it reads the same column, and
        // scriviDB writes it back to flussi_descript for detail rows.
        txt_vett.get("flussi_descript_cc").setText(row.getString("flussi_descript"));

        // ... mi leggo la queryjoin e la inserisco nella lista
        if (row.getInt("flussi_object").equals(0))
        { String tmp_join = row.getString("flussi_tablejoin");

          // The list is rebuilt from the stored string each time, so entries from the previous
          // record never linger.
          joinModel.removeAllElements();
          int start = 0,end = 0;
          // Each pass takes the text after one "LEFT JOIN" up to the next " LEFT JOIN", or to the
          // end of the string. For "LEFT JOIN t1 AS a ON x LEFT JOIN t2 AS b ON y" it adds "LEFT
          // JOIN t1 AS a ON x" and then "LEFT JOIN t2 AS b ON y". An empty string adds nothing
          // because end already equals its length.
          while (end != tmp_join.length())
          {
            // ... ipotizzo che il join di tabella metta uno spazio prima
            start = tmp_join.indexOf("LEFT JOIN",end) + ("LEFT JOIN").length() + 1;
            end = tmp_join.length();
            if (tmp_join.indexOf(" LEFT JOIN",start) != -1)
              end = tmp_join.indexOf(" LEFT JOIN",start);

            joinModel.addElement("LEFT JOIN " + tmp_join.substring(start,end));
          }
        }
      }
      else
      { cmb_vett.get("flussi_tablegen").setSelectedIndex(0);
        joinModel.removeAllElements();

        txt_vett.get("flussi_fmtsepdec").setText(",");
        txt_vett.get("flussi_descript_cc").setText(Globs.DEF_STRING);
      }

      // Setta i valori di testo appropriati
      settaText(null);

      settaStato();
    } catch (Exception e)
    { settaStato();
      Globs.gest_errore(context,e,true,true);
    }
  }
  
  /**
   * checkChiavi() - Implementata in base al programma.
   */
  @Override
  public Boolean checkChiavi()
  { 
    // The code is trimmed before the emptiness check; the application and progressive are tested
    // exactly as typed.
    if (txt_vett.get("flussi_code").getText().trim().isEmpty())
    { Globs.mexbox(context,"Attenzione","Codice Obbligatorio!",JOptionPane.WARNING_MESSAGE);
      txt_vett.get("flussi_code").requestFocusInWindow();
      return false;
    }

    if (txt_vett.get("flussi_applic").getText().isEmpty())
    { Globs.mexbox(context,"Attenzione","Applicazione Obbligatoria!",JOptionPane.WARNING_MESSAGE);
      txt_vett.get("flussi_applic").requestFocusInWindow();
      return false;
    }

    if (txt_vett.get("flussi_numprog").getText().isEmpty())
    { Globs.mexbox(context,"Attenzione","Attenzione numero progressivo obbligatorio!",JOptionPane.WARNING_MESSAGE);
      txt_vett.get("flussi_numprog").requestFocusInWindow();
      return false;
    }
    
    // The reserved-range check runs on the typed code, so a non-supervisor cannot create or rename
    // a record into codes 1 to 50.
    if (!checkSupervisore(txt_vett.get("flussi_code").getText()))
    { txt_vett.get("flussi_code").requestFocusInWindow();
      return false;
    }
    
    // On the first tab TBListener forces the progressive to "0", so only detail rows need a
    // nonzero value; text that does not parse also counts as 0 and is rejected.
    if (baseform.tabbedpane.getSelectedIndex() == 1)
    { // ... il progressivo dei dati fissi/ciclici deve essere diverso da zero
      int numprog = 0;
      try { numprog = Integer.valueOf(txt_vett.get("flussi_numprog").getText()); }
      catch(NumberFormatException e) {  }
      if (numprog == 0)
      { Globs.mexbox(context,"Attenzione","Il numero progressivo per i dati fissi/ciclici deve essere diverso da zero!",JOptionPane.WARNING_MESSAGE);
        cmb_vett.get("flussi_object").requestFocusInWindow();
        return false;
      }
    }

    // ... controllo che la chiave non esista gia'
    ArrayList<String> val_keys = new ArrayList<String>();
    // The key is passed in the order code, application, progressive, matching the list built for
    // btntb_salva in TBListener.
    val_keys.add(txt_vett.get("flussi_code").getText());
    val_keys.add(txt_vett.get("flussi_applic").getText());
    val_keys.add(txt_vett.get("flussi_numprog").getText());
    // The toolbar's checknew action receives the key; this method then returns true whatever that
    // check found.
    baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
    
    return true;
  }
  
  /**
   * checkDati() - Funzione implementata se si ha la necessita' di effettuare dei 
   *               controlli particolari prima del salvataggio dei dati su database.
   *               Questa funzione viene richiamata prima di scriviDB().
   *
   * @return true Controllo Ok
   */
  @Override
  public Boolean checkDati()
  { 
    // Index 0 of the main table combo is the "Nessuna Selezione" entry added by
    // Database.setComboTables, so it counts as no table chosen.
    if (baseform.tabbedpane.getSelectedIndex() == 0)
    { if (cmb_vett.get("flussi_tablegen").getSelectedIndex() == 0)
      { Globs.mexbox(context,"Attenzione","Selezionare almeno una tabella principale!",JOptionPane.WARNING_MESSAGE);
        cmb_vett.get("flussi_tablegen").requestFocusInWindow();
        return false;
      }
    
      if (txt_vett.get("flussi_filename").getText().isEmpty())
      { Globs.mexbox(context,"Attenzione","Nome del file telematico obbligatorio!",JOptionPane.WARNING_MESSAGE);
        txt_vett.get("flussi_filename").requestFocusInWindow();
        return false;
      }
    }
    else if (baseform.tabbedpane.getSelectedIndex() == 1)
    { if (cmb_vett.get("flussi_object").getSelectedItem().equals(GlobsBase.FLUSSI_OBJECT_ITEMS[0]))
      { Globs.mexbox(context,"Attenzione","Oggetto di tipo generale non valido per dati fissi/ciclici!",JOptionPane.WARNING_MESSAGE);
        cmb_vett.get("flussi_object").requestFocusInWindow();
        return false;
      }
    }
        
    return true;
  }
  
  /**
   * scriviDB() - Questo metodo viene implementato dalla classe derivata ed effettua la
   *              scrittura dei campi della forma su database.
   */
  @Override
  public Boolean scriviDB()
  { boolean ret = false;

    // ... mi calcolo la joinlist
    String tmp_join = "";
    String tmp_sheetnames = "";
    // Rejoins the list entries with one space between them and none at the end, giving the same
    // form that settacampi splits. Entries "LEFT JOIN t1 AS a ON x" and "LEFT JOIN t2 AS b ON y"
    // become "LEFT JOIN t1 AS a ON x LEFT JOIN t2 AS b ON y".
    for (int x = 0;x < joinModel.size();x++)
    { if (x == joinModel.size()-1)
        tmp_join = tmp_join.concat((String)joinModel.getElementAt(x));
      else tmp_join = tmp_join.concat((String)joinModel.getElementAt(x) + " ");
    }

    if (baseform.tabbedpane.getSelectedIndex() == 0)
    { if (chk_vett.get("flussi_predefinito").isSelected())
      { // ... devo prima resettare il flag predefinito di tutti i flussi dell'applicazione
        DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname,false,false,false);
        tab.values.put("flussi_predefinito",false);
        tab.where.put("flussi_applic",txt_vett.get("flussi_applic").getText());
        tab.where.put("flussi_object",0);
        tab.where.put("flussi_predefinito",true);
        tab.update();
      }
      // Header rows always store progressive, object and type as 0, whatever the widgets hold; the
      // detail-only fields are not written.
      DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
      tab.values.put("flussi_code",txt_vett.get("flussi_code").getText());
      tab.values.put("flussi_applic",txt_vett.get("flussi_applic").getText());
      tab.values.put("flussi_numprog",0);
      tab.values.put("flussi_object",0);
      tab.values.put("flussi_type",0);
      tab.values.put("flussi_tablegen",cmb_vett.get("flussi_tablegen").getSelectedItem().toString());
      tab.values.put("flussi_tablejoin",tmp_join);
      tab.values.put("flussi_predefinito",chk_vett.get("flussi_predefinito").isSelected());
      tab.values.put("flussi_descript",txt_vett.get("flussi_descript").getText());
      tab.values.put("flussi_filename",txt_vett.get("flussi_filename").getText());
      tab.values.put("flussi_typefluss",cmb_vett.get("flussi_typefluss").getSelectedIndex());
      tab.values.put("flussi_sepcarcsv",txt_vett.get("flussi_sepcarcsv").getText());
      tab.values.put("flussi_expcolcsv",cmb_vett.get("flussi_expcolcsv").getSelectedIndex());
      tab.values.put("flussi_rigalen",txt_vett.get("flussi_rigalen").getInt());
      
      // The additional code and application columns are cleared to null on every header save.
      tab.values.put("flussi_codeagg_1",null);
      tab.values.put("flussi_codeagg_2",null);
      tab.values.put("flussi_codeagg_3",null);
      tab.values.put("flussi_codeagg_4",null);
      tab.values.put("flussi_codeagg_5",null);
      tab.values.put("flussi_applagg_1",null);
      tab.values.put("flussi_applagg_2",null);
      tab.values.put("flussi_applagg_3",null);
      tab.values.put("flussi_applagg_4",null);
      tab.values.put("flussi_applagg_5",null);
      
      tab.where.put("flussi_code",txt_vett.get("flussi_code").getText());
      tab.where.put("flussi_applic",txt_vett.get("flussi_applic").getText());
      tab.where.put("flussi_object",0);
      // The where key reads the progressive field, which TBListener set to "0" for new and
      // duplicated headers.
      tab.where.put("flussi_numprog",txt_vett.get("flussi_numprog").getInt());
      ret = tab.insert(Globs.DB_ALL);
      
      // ... controllo se devo fare la duplica dei dati fissi/ciclici
      if (ret && baseform.getToolBar().check_duplica)
      { Object opt[] = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione","Vuoi duplicare tutti i dati fissi/ciclici associati al record corrente?",JOptionPane.INFORMATION_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        // 0 is the first option, "Si". The copy goes from the key saved in savedupl_code and
        // savedupl_progr to the new code and application.
        if (retmsg == 0)
        { ret = Flussi.duplicate_All(savedupl_code,savedupl_progr,txt_vett.get("flussi_code").getText(),txt_vett.get("flussi_applic").getText());
          // A failed copy turns ret false, so the date update below is skipped even though the
          // header itself was inserted.
          if (!ret)  
            Globs.mexbox(context,"Errore","Errore nella duplica dei dati fissi/ciclici del flusso!",JOptionPane.ERROR_MESSAGE);
        }
      }      
    }
    else if (baseform.tabbedpane.getSelectedIndex() == 1)
    {
      // Detail rows store every formatting, position and import field, with the description taken
      // from the second tab's own box.
      DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
      tab.values.put("flussi_code",txt_vett.get("flussi_code").getText());
      tab.values.put("flussi_applic",txt_vett.get("flussi_applic").getText());
      tab.values.put("flussi_numprog",txt_vett.get("flussi_numprog").getInt());
      tab.values.put("flussi_object",cmb_vett.get("flussi_object").getSelectedIndex());
      tab.values.put("flussi_type",cmb_vett.get("flussi_type").getSelectedIndex());
      tab.values.put("flussi_disable",chk_vett.get("flussi_disable").isSelected());
      tab.values.put("flussi_param",txa_vett.get("flussi_param").getText());
      tab.values.put("flussi_charfirst",txt_vett.get("flussi_charfirst").getInt());
      tab.values.put("flussi_charlen",txt_vett.get("flussi_charlen").getInt());
      tab.values.put("flussi_alignpos",cmb_vett.get("flussi_alignpos").getSelectedIndex());
      tab.values.put("flussi_alignchar",txt_vett.get("flussi_alignchar").getText());
      tab.values.put("flussi_campolen",txt_vett.get("flussi_campolen").getInt());
      tab.values.put("flussi_campopos",txt_vett.get("flussi_campopos").getInt());
      tab.values.put("flussi_fmttype",cmb_vett.get("flussi_fmttype").getSelectedIndex());
      tab.values.put("flussi_fmttext",txt_vett.get("flussi_fmttext").getText());
      tab.values.put("flussi_fmtsepdec",txt_vett.get("flussi_fmtsepdec").getText());
      tab.values.put("flussi_zeronum",chk_vett.get("flussi_zeronum").isSelected());
      tab.values.put("flussi_rigapos",cmb_vett.get("flussi_rigapos").getSelectedIndex());
      tab.values.put("flussi_rigagg",txt_vett.get("flussi_rigagg").getInt());
      tab.values.put("flussi_rigafix",txt_vett.get("flussi_rigafix").getInt());
      tab.values.put("flussi_impdefvalue",txa_vett.get("flussi_impdefvalue").getText());
      tab.values.put("flussi_impdefvaluetype",cmb_vett.get("flussi_impdefvaluetype").getSelectedIndex());
      tab.values.put("flussi_impupdate",chk_vett.get("flussi_impupdate").isSelected());
      tab.values.put("flussi_descript",txt_vett.get("flussi_descript_cc").getText());
      tab.where.put("flussi_code",txt_vett.get("flussi_code").getText());
      tab.where.put("flussi_applic",txt_vett.get("flussi_applic").getText());
      tab.where.put("flussi_numprog",txt_vett.get("flussi_numprog").getInt());
      ret = tab.insert(Globs.DB_ALL);
    }

    // ... se tutto ok viene aggiornata la data di lastagg solo per i codici da 1 a 50
    if (ret)
    {
      // The update filters only on code and application, so it stamps the header and all of its
      // detail rows together. Codes 1 to 50 get the current date; any other code, for example 120,
      // gets Globs.DEF_DATE.
      DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname,false,false,false);
      if (txt_vett.get("flussi_code").getInt() >= 1 && 
          txt_vett.get("flussi_code").getInt() <= 50)
        tab.values.put("flussi_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
      else tab.values.put("flussi_dtlastagg",Globs.DEF_DATE);
      tab.where.put("flussi_code",txt_vett.get("flussi_code").getText());
      tab.where.put("flussi_applic",txt_vett.get("flussi_applic").getText());
      tab.update();
    }

    return ret;
  }
  
  // ================================================================
  // TBListener - Gestore degli eventi Toolbar.
  // ================================================================
  private class TBListener implements ActionListener
  {
    /**
     * Dispatches on the button that fired. Branches that do extra work or checks here either call
     * esegui themselves or are followed by the toolbar's own handling through the final else.
     */
    public void actionPerformed(ActionEvent event)
    {
      // The external program to open depends on the focused field. For the application field it is
      // uti0500. For the parameter area it is uti0150 when the object type is 1 and uti0160 when
      // it is 2. For the default value area it is uti0160 when the value type is 1.
      if (event.getSource() == baseform.getToolBar().btntb_progext)
      { // ... in questo punto viene controllato in che campo viene premuto il 
        //     pulsante di tipo progext della Toolbar
        if (getCompFocus() == txt_vett.get("flussi_applic"))
          MyClassLoader.execPrg(context,"uti0500","",Gest_Lancio.VISMODE_DLG);

        if (getCompFocus() == txa_vett.get("flussi_param"))
        { if (cmb_vett.get("flussi_object").getSelectedIndex() == 1)
            MyClassLoader.execPrg(context,"uti0150","",Gest_Lancio.VISMODE_DLG);

          if (cmb_vett.get("flussi_object").getSelectedIndex() == 2)
            MyClassLoader.execPrg(context,"uti0160","",Gest_Lancio.VISMODE_DLG);
        }

        if (getCompFocus() == txa_vett.get("flussi_impdefvalue"))
        { if (cmb_vett.get("flussi_impdefvaluetype").getSelectedIndex() == 1)
            MyClassLoader.execPrg(context,"uti0160","",Gest_Lancio.VISMODE_DLG);
        }

        // ... riporto il focus sul campo
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers ||
               event.getSource() == baseform.getToolBar().btntb_duplica_pers)
      { // sul tab generale l'oggetto e' sempre di tipo generale
        // A header's key is always (code, application, 0): the object type is locked to general
        // and the progressive to "0" so the user cannot change them.
        if (baseform.tabbedpane.getSelectedIndex() == 0)
        { cmb_vett.get("flussi_object").setEnabled(false);
          cmb_vett.get("flussi_object").setSelectedIndex(0);

          // Il progressivo deve essere zero
          txt_vett.get("flussi_numprog").setEnabled(false);
          txt_vett.get("flussi_numprog").setText("0");
        }
        else if (baseform.tabbedpane.getSelectedIndex() == 1)
        { // Se attivo il tab dei campi ciclici ho codice/applic impostati
          // A new detail row inherits the code and application of the header last shown on the
          // first tab, and those fields are locked.
          txt_vett.get("flussi_code").setText(save_code);
          txt_vett.get("flussi_code").setEnabled(false);
          txt_vett.get("flussi_applic").setText(save_applic);
          txt_vett.get("flussi_applic").setEnabled(false);

          // Il progressivo devo poterlo impostare
          txt_vett.get("flussi_numprog").requestFocusInWindow();
        }
        
        // The tab not being edited is disabled; settaStato enables both again once the form leaves
        // new, modify or duplicate mode.
        if (baseform.tabbedpane.getSelectedIndex() == 0)
          baseform.tabbedpane.setEnabledAt(1,false);
        else if (baseform.tabbedpane.getSelectedIndex() == 1)
          baseform.tabbedpane.setEnabledAt(0,false);
        
        // ... mi tengo in memoria i valori utili per la duplica dei fissi e ciclici
        if (event.getSource() == baseform.getToolBar().btntb_duplica_pers && baseform.tabbedpane.getSelectedIndex() == 0)
        { savedupl_code = txt_vett.get("flussi_code").getText();
          savedupl_progr = txt_vett.get("flussi_applic").getText();
        }
      }
      else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers)
      { if (baseform.tabbedpane.getSelectedIndex() == 0)
          baseform.tabbedpane.setEnabledAt(1,false);
        else if (baseform.tabbedpane.getSelectedIndex() == 1)
          baseform.tabbedpane.setEnabledAt(0,false);
      }
      else if (event.getSource() == baseform.getToolBar().btntb_modifica)
      { if (!checkSupervisore(null)) return;
        baseform.getToolBar().esegui(uti0590.this,conn,(MyButton)event.getSource(),gest_table,null);
      }
      else if (event.getSource() == baseform.getToolBar().btntb_salva_pers ||
               event.getSource() == baseform.getToolBar().btntb_annulla_pers)
      { 
      }
      else if (event.getSource() == baseform.getToolBar().btntb_delete)
      { if (!checkSupervisore(null)) return;
        // Delete is likewise allowed only when no selected row uses a reserved code, unless the
        // user is a supervisor.
        baseform.getToolBar().esegui(uti0590.this,conn,(MyButton)event.getSource(),gest_table,null); 
      }
      else if (event.getSource() == baseform.getToolBar().btntb_delete_pers)
      { // ... se il tabbedpane e' sul tab dei dati generali allora i dati ciclici si cancellano 
        //     assieme ai dati principali
        if (baseform.tabbedpane.getSelectedIndex() == 0)
        { DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);

          tab.where.put("flussi_code",gest_table.getSelected().getString("flussi_code"));
          tab.where.put("flussi_applic",gest_table.getSelected().getString("flussi_applic"));
          tab.delete();
        }
      }
      else if (event.getSource() == baseform.getToolBar().btntb_findlist)
      { // ... dipende da cosa e' aperto come tab attivo
        // The popup list is shaped like the current tab's table, and on the second tab it is
        // limited to the details of the header in the key fields.
        ListParams lp = new ListParams("flussi");
        if (baseform.tabbedpane.getSelectedIndex() == 0)
        { lp.LARGCOLS  = new Integer[] { 80,100,550 };
          lp.NAME_COLS = TAB1_NAME_COLS;
          lp.DB_COLS   = new String[] { "flussi_code","flussi_applic","flussi_descript" };
          lp.WHERE     = " @AND flussi_object = 0";
          lp.ORDERBY   = " ORDER BY flussi_applic,flussi_code";
        }
        else if (baseform.tabbedpane.getSelectedIndex() == 1)
        { lp.LARGCOLS  = new Integer[] { 100,100,100,100,350,110 };
          lp.NAME_COLS = TAB2_NAME_COLS;
          lp.DB_COLS   = new String[] { "flussi_numprog","flussi_campopos","flussi_campolen",
                                        "flussi_rigagg","flussi_param","flussi_disable" };
          lp.WHERE     = " @AND flussi_code = '" + txt_vett.get("flussi_code").getText() + "'" +
                         " @AND " + "flussi_applic" + " = '" +  txt_vett.get("flussi_applic").getText() + "'" +
                         " @AND " + "flussi_object" + " <> " + 0;
          lp.ORDERBY   = " ORDER BY flussi_numprog";
        }

        // An empty map means nothing was picked. Otherwise the chosen row's full key becomes the
        // table filter and the table is reloaded on it.
        HashMap<String,String> valoresel = Flussi.lista(gl.applic,"Lista Flussi",lp);
        if (valoresel.size() != 0)
        { gest_table.DB_FILTRO = " @AND flussi_code = '" + valoresel.get("flussi_code") + "'" +
                                 " @AND " + "flussi_applic" + " = '" +  valoresel.get("flussi_applic") + "'" +
                                 " @AND " + "flussi_object" + " = '" +  valoresel.get("flussi_object") + "'" +
                                 " @AND " + "flussi_numprog" + " = " + valoresel.get("flussi_numprog");
          gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
        }
      }
      else
      { // per il salvataggio passo le chiavi del record
        // Only a save passes the key values; every other button reaches esegui with null.
        ArrayList<String> val_keys = null;
        if (event.getSource() == baseform.getToolBar().btntb_salva)
        { val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("flussi_code").getText());
          val_keys.add(txt_vett.get("flussi_applic").getText());
          val_keys.add(txt_vett.get("flussi_numprog").getText());
        }

        // ... effettuo le operazioni corrispondenti alla pressione del bottone
        baseform.getToolBar().esegui(uti0590.this,conn,(MyButton)event.getSource(),gest_table,val_keys);
      }
    }
  }

  
  /**
   * settaeventi() - Implementato per settare tutti gli eventi necessari al funzionamento del programma.
   *                 Tipicamente vengono richiamati funsioni quali: addListener, addKeyListener e
   *                 addMouseListener.
   */
  @Override
  public void settaeventi()
  { 
        
    // Setto il focus listener
    baseform.setDatiFocus(focusListener);
    
    // Reconfigures the shared table for the tab just selected, then reloads it. Leaving the second
    // tab stores its row in save_row_2 and reselects save_row_1. Leaving the first tab stores its
    // row in save_row_1 and reselects save_row_2. The search text is cleared so it cannot filter
    // the other tab's rows.
    baseform.tabbedpane.addChangeListener(new ChangeListener()
    { public void stateChanged(ChangeEvent e)
      { if (baseform.tabbedpane.getSelectedIndex() == 0)
        { gest_table.LARGCOLS = new Integer[] { 80,100,550 };
          gest_table.NAME_COLS = TAB1_NAME_COLS;
          gest_table.DB_COLS   = new String[] { "flussi_code","flussi_applic","flussi_descript" };
          // QUERY_COLS is set only here on the first tab; the second tab keeps the value already
          // in place.
          gest_table.QUERY_COLS = "*";
          gest_table.WHERE     = " @AND flussi_object = 0";
          gest_table.ORDERBY   = " ORDER BY flussi_applic,flussi_code";

          if (baseform.getTable().getSelectedRow() != -1)
            save_row_2 = baseform.getTable().getSelectedRow();
          else save_row_2 = null;
          gest_table.txt_ricerca.setText("");
          gest_table.getModel().sizeColumns();
          gest_table.execQuery(0,save_row_1,Globs.MODE_VIS,true,false);
        }
        else if (baseform.tabbedpane.getSelectedIndex() == 1)
        { gest_table.LARGCOLS = new Integer[] { 80,80,80,80,350,110 };
          gest_table.NAME_COLS = TAB2_NAME_COLS;
          gest_table.DB_COLS   = new String[] { "flussi_numprog","flussi_campopos","flussi_campolen",
                                                "flussi_rigagg","flussi_param","flussi_disable" };
          // The detail table is limited to the code and application currently in the key fields,
          // that is, the header shown when the tab was switched.
          gest_table.WHERE     = " @AND flussi_code = '" + txt_vett.get("flussi_code").getText() + "'" +
                                 " @AND " + "flussi_applic" + " = '" +  txt_vett.get("flussi_applic").getText() + "'" +
                                 " @AND " + "flussi_object" + " <> " + 0;
          gest_table.ORDERBY   = " ORDER BY flussi_numprog";
          if (baseform.getTable().getSelectedRow() != -1)
            save_row_1 = baseform.getTable().getSelectedRow();
          else save_row_1 = null;
          gest_table.txt_ricerca.setText("");
          gest_table.getModel().sizeColumns();
          gest_table.execQuery(0,save_row_2,Globs.MODE_VIS,true,false);
        }
      }
    });
    
    // Picking a different header on the first tab resets the remembered detail row to the first
    // one, so the second tab does not reselect a row from another header.
    baseform.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
    { @Override
      public void valueChanged(ListSelectionEvent event)
      { if (event.getValueIsAdjusting()) return;
        if (baseform.tabbedpane.getSelectedIndex() == 0)
          save_row_2 = 0;
      }
    });

    // mantengo il valore della tabella tablegen selezionata 
    cmb_vett.get("flussi_tablegen").addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      {
        // Keeps save_tablegen on the combo's current table, so the column lookup for parameters
        // uses an unsaved main table choice too.
        save_tablegen = cmb_vett.get("flussi_tablegen").getSelectedItem().toString();
      }
    });
    
    // Changes the parameter label and lookup button as soon as a new object type is chosen, using
    // the same mapping as settaStato.
    cmb_vett.get("flussi_object").addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      {
        // ... gestisco il cambio di label in base al tipo di oggetto che sto scegliendo
        if (cmb_vett.get("flussi_object").getSelectedIndex() == 1)
        { lbl_param.setText("Campo Database");
          btn_vett.get("flussi_param").setEnabled(true);
        }
        else if (cmb_vett.get("flussi_object").getSelectedIndex() == 2)
        { lbl_param.setText("Variabile Applicativo");
          btn_vett.get("flussi_param").setEnabled(true);
        }
        else if (cmb_vett.get("flussi_object").getSelectedIndex() == 3)
        { lbl_param.setText("Testo da Stampare");
          btn_vett.get("flussi_param").setEnabled(false);
        }        
      }
    });
    
    // Only value type 1 enables the variable lookup for the default value.
    cmb_vett.get("flussi_impdefvaluetype").addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      { if (cmb_vett.get("flussi_impdefvaluetype").getSelectedIndex() == 1)
          btn_vett.get("flussi_impdefvalue").setEnabled(true);
        else btn_vett.get("flussi_impdefvalue").setEnabled(false);
      }
    });
    
    // Sends the current joins, joined with single spaces, and the main table to Popup_Join. On
    // confirmation it rebuilds the list from the returned JOIN using the same split as settacampi.
    // An empty result clears the list, and a cancel leaves it as it was.
    btn_vett.get("flussi_tablejoin").addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      {
        String join = "";
        String tabgen = cmb_vett.get("flussi_tablegen").getSelectedItem().toString();
        for (int x = 0;x < joinModel.size();x++)
        { if (x == joinModel.size() - 1)
            join = join.concat(joinModel.getElementAt(x).toString());
          else join = join.concat(joinModel.getElementAt(x).toString() + " ");
        }

        Popup_Join pop_join = new Popup_Join(conn,gl.applic,null,join,tabgen);
        pop_join.setVisible(true);

        // Mi leggo il valore della join
        if (pop_join.ret)
        { joinModel.removeAllElements();
          if (!pop_join.JOIN.isEmpty())
          {
            int start = 0,end = 0;
            while (end != pop_join.JOIN.length())
            {
              // ... ipotizzo che il join di tabella metta uno spazio prima
              start = pop_join.JOIN.indexOf("LEFT JOIN",end) + ("LEFT JOIN").length() + 1;
              end = pop_join.JOIN.length();
              if (pop_join.JOIN.indexOf(" LEFT JOIN",start) != -1)
                end = pop_join.JOIN.indexOf(" LEFT JOIN",start);

              joinModel.addElement("LEFT JOIN " + pop_join.JOIN.substring(start,end));
            }
          }
        }
      }
    });

    // The application field is not editable, so this list is the way to fill it; the code and
    // description are copied only when a non-empty application was chosen.
    btn_vett.get("flussi_applic").addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent event)
      {
        txt_vett.get("flussi_applic").requestFocusInWindow();

        HashMap<String,String> valoresel = Progra.lista(gl.applic,"Lista delle Applicazioni",0,null,null);
        if (valoresel.size() != 0 && !valoresel.get("progra_applic").isEmpty())
        { txt_vett.get("flussi_applic").setText(valoresel.get("progra_applic"));
          lbl_vett.get("flussi_applic").setText(valoresel.get("progra_descript"));
        }
        txt_vett.get("flussi_applic").requestFocusInWindow();
      }
    });
    
    btn_vett.get("flussi_param").addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent event)
      { txa_vett.get("flussi_param").requestFocusInWindow();

        // Variables are limited to package 0 or the application's package, and to the
        // application's program or a blank program. When Progra.findrecord returns null, package 0
        // and the application text itself are used instead.
        if (cmb_vett.get("flussi_object").getSelectedIndex() == 2)
        { // ... la lista delle variabili deve mostrare quelle proprie del progra in esame
          int pkg = 0; String programName = txt_vett.get("flussi_applic").getText();
          ResultSet progra = Progra.findrecord(0,txt_vett.get("flussi_applic").getText());
          if (progra != null)
          { try
            { pkg = progra.getInt("progra_package");
              programName = progra.getString("progra_program");
            } catch (SQLException e) { e.printStackTrace(); }
          }

          ListParams lp = new ListParams("tabvar");
          lp.WHERE = lp.WHERE + " @AND (tabvar_package = 0 OR tabvar_package = " + pkg + ")";
          lp.WHERE = lp.WHERE + " @AND (tabvar_program = '" + programName + "'" + " OR tabvar_program = '')";
          
          HashMap<String,String> valoresel = Tabvar.lista(gl.applic,"Lista Tabella Variabili di Sviluppo",null,lp);
          if (valoresel.size() != 0 && !valoresel.get("tabvar_varname").isEmpty())
          { txa_vett.get("flussi_param").setText(valoresel.get("tabvar_varname")); }
        }
        else if (cmb_vett.get("flussi_object").getSelectedIndex() == 1)
        { // ... decido se lanciare la lista di tutti i campi della tabella generale oppure quelli
          //     della gerarchia di tabelle collegate tramite join
          if (!save_tablejoin.isEmpty())
          {
            ArrayList<String[]> tabcols = new ArrayList<String[]>();
            // Each entry is {table, alias}; the main table is its own alias.
            tabcols.add(new String[] { save_tablegen,save_tablegen });

            // ... ricompongo i nomi delle tabelle utilizzate e il loro alias
            String[] joins = save_tablejoin.split("LEFT JOIN ");
            for (int x = 1;x < joins.length;x++)
            {
              // ... mi tolgo lo spazio davanti
              if (joins[x].startsWith(" "))
                joins[x] = joins[x].substring(1);

              // ... divido per LEFT JOIN e ricompongo la stringa della tabella con il proprio alias.
              String tmp_table = joins[x].substring(0,joins[x].indexOf(" AS "));
              String tmp_alias = joins[x].substring(joins[x].indexOf(" AS ") + (" AS ").length(),joins[x].indexOf(" ON "));
              tabcols.add(new String[] { tmp_table,tmp_alias });
            }

            // ... ora compongo la query con le tabelle corrette
            String tmp_queryext = "";
            // One SELECT per table, joined by UNION, with ORDER BY 1,2 only on the last. With the
            // main table gen and one join t1 AS a this gives "SELECT 'gen' AS 'alias',
            // tabtit_namecol,tabtit_descript FROM tabtit WHERE tabtit_tabell = 'gen' UNION SELECT
            // 'a' AS 'alias', ... WHERE tabtit_tabell = 't1' ORDER BY 1,2".
            for (int x = 0;x < tabcols.size();x++)
            { if (x == tabcols.size()-1)
                tmp_queryext = tmp_queryext.concat("SELECT '" + tabcols.get(x)[1] + "' AS 'alias', " + 
                                                   "tabtit_namecol" + "," + "tabtit_descript" + 
                                                   " FROM " + "tabtit" + " WHERE " + "tabtit_tabell" + " = '" + tabcols.get(x)[0] + "' ORDER BY 1,2");
              else tmp_queryext = tmp_queryext.concat("SELECT '" + tabcols.get(x)[1] + "' AS 'alias', " + 
                                                      "tabtit_namecol" + "," + "tabtit_descript" +
                                                      " FROM " + "tabtit" + " WHERE " + "tabtit_tabell" + " = '" + tabcols.get(x)[0] + "' UNION ");
            }

            ListParams lp = new ListParams(cmb_vett.get("flussi_tablegen").getSelectedItem().toString());
            lp.LISTNAME = "tabtit";
            lp.LARGCOLS = new Integer[] { 120,120,250 };
            lp.NAME_COLS = new String[] { "Alias","Colonna","Descrizione" };
            lp.DB_COLS   = new String[] { "alias","tabtit_namecol","tabtit_descript" };
            lp.ORDERBY = " ORDER BY 1,2";
            lp.QUERYUNION = tmp_queryext;
            HashMap<String,String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,progname,"tabtit",lp);
            if (valoresel.size() != 0 && !valoresel.get("tabtit_namecol").isEmpty())
            { // Il riferimento alla generale è da omettere
              // Main table columns are stored bare, while a joined column gets its alias as
              // prefix; column code of alias a becomes "a.code".
              if (save_tablegen.equals(valoresel.get("alias")))
                txa_vett.get("flussi_param").setText(valoresel.get("tabtit_namecol")); 
              else txa_vett.get("flussi_param").setText(valoresel.get("alias") + "." + valoresel.get("tabtit_namecol")); 
            }
          }
          else
          { HashMap<String,String> valoresel = Popup_Lista.showDialog(Globs.DB.CONN_DBGEN,progname,"tabtit",null);
            if (valoresel.size() != 0 && !valoresel.get("tabtit_namecol").isEmpty())
            { txa_vett.get("flussi_param").setText(valoresel.get("tabtit_namecol")); }
          }
        }
      }
    });
    
    btn_vett.get("flussi_impdefvalue").addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent event)
      { txa_vett.get("flussi_impdefvalue").requestFocusInWindow();

        // Same variable filter as the parameter lookup, but the chosen name goes into the default
        // value area, and only for value type 1.
        if (cmb_vett.get("flussi_impdefvaluetype").getSelectedIndex() == 1)
        {
          // ... la lista delle variabili deve mostrare quelle proprie del progra in esame
          int pkg = 0; String programName = txt_vett.get("flussi_applic").getText();
          ResultSet progra = Progra.findrecord(0,txt_vett.get("flussi_applic").getText());
          if (progra != null)
          { try
            { pkg = progra.getInt("progra_package");
              programName = progra.getString("progra_program");
            } catch (SQLException e) { e.printStackTrace(); }
          }

          ListParams lp = new ListParams("tabvar");
          lp.WHERE = lp.WHERE + " @AND (tabvar_package = 0 OR tabvar_package = " + pkg + ")";
          lp.WHERE = lp.WHERE + " @AND (tabvar_program = '" + programName + "'" + " OR tabvar_program = '')";
          
          HashMap<String,String> valoresel = Tabvar.lista(gl.applic,"Lista Tabella Variabili di Sviluppo",null,lp);
          if (valoresel.size() != 0 && !valoresel.get("tabvar_varname").isEmpty())
          { txa_vett.get("flussi_impdefvalue").setText(valoresel.get("tabvar_varname")); }
        }
      }
    });

    
    // Enter on the code moves to the application field; focus loss runs settaText through the
    // shared listener.
    txt_vett.get("flussi_code").addFocusListener(focusListener);
    txt_vett.get("flussi_code").addKeyListener(new KeyAdapter()
    { public void keyReleased(KeyEvent e) {  } 
      public void keyTyped(KeyEvent e) {  }
      public void keyPressed(KeyEvent e) 
      { if (e.getKeyCode() == KeyEvent.VK_ENTER)
          txt_vett.get("flussi_applic").requestFocusInWindow();
      }
    });

    txt_vett.get("flussi_applic").addFocusListener(focusListener);
    txt_vett.get("flussi_applic").addKeyListener(new KeyAdapter()
    { public void keyReleased(KeyEvent e) {  } 
      public void keyTyped(KeyEvent e) {  }
      public void keyPressed(KeyEvent e) 
      { if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
          txt_vett.get("flussi_applic").setText("");
        else if (e.getKeyCode() == KeyEvent.VK_F2)
          btn_vett.get("flussi_applic").doClick();
        else if (e.getKeyCode() == KeyEvent.VK_F7)
          baseform.getToolBar().btntb_progext.doClick();
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
        { if (baseform.tabbedpane.getSelectedIndex() == 1)
            txt_vett.get("flussi_numprog").requestFocusInWindow();
          else checkChiavi();
        }
      }
    });

    txt_vett.get("flussi_numprog").addFocusListener(focusListener);
    txt_vett.get("flussi_numprog").addKeyListener(new KeyAdapter()
    { public void keyReleased(KeyEvent e) {  } 
      public void keyTyped(KeyEvent e) {  }
      public void keyPressed(KeyEvent e) 
      { if (e.getKeyCode() == KeyEvent.VK_ENTER)
          checkChiavi();
      }
    });
    
    Globs.gest_event(txa_vett.get("flussi_param"), btn_vett.get("flussi_param"), baseform.getToolBar().btntb_progext);
  }

  // Classe per il focus listener
  class MyFocusListener implements FocusListener 
  {
    public void focusGained(FocusEvent event)
    {
    }

    public void focusLost(FocusEvent event)
    { settaText(event.getComponent());
    }
  }

  /**
   * initialize() - Implementazione del metodo astratto di creazione della form statica.
   */
  @Override
  @SuppressWarnings("static-access")
  public void initialize() 
  { 
    // ... allineo le label con la corretta traduzione se necessario
    TAB1_NAME_COLS = new String[] { "Codice","Applicazione","Descrizione" };
    TAB2_NAME_COLS = new String[] { "Progressivo","Posizione","Dimensione","Riga Agg.","Contenuto","Disabilitato" };
    // Titles are translated in place once, and the same arrays are handed to both the table and
    // the find lists.
    for (int x = 0;x < TAB1_NAME_COLS.length;x++) TAB1_NAME_COLS[x] = Lang.traduci(TAB1_NAME_COLS[x]);
    for (int x = 0;x < TAB2_NAME_COLS.length;x++) TAB2_NAME_COLS[x] = Lang.traduci(TAB2_NAME_COLS[x]);

    // ... alcuni parametri servono alla costruzione della lista per cui li inizializzo
    //     come parametri base della Gest_Table
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[] { 80,100,550 };
    lp.NAME_COLS = TAB1_NAME_COLS;
    lp.DB_COLS   = new String[] { "flussi_code","flussi_applic","flussi_descript" };
    lp.WHERE     = " @AND flussi_object = 0";
    lp.ORDERBY = " ORDER BY flussi_applic,flussi_code,flussi_numprog";

    // gest_table must exist before Gest_Form, which takes it together with the TBListener that
    // will receive toolbar events.
    gest_table = new Gest_Table(context,conn,gl,lp,true);
    baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
    MyPanel panel_keys = baseform.panel_keys;
    MyPanel panel_corpo = baseform.panel_corpo;
    ArrayList<MyPanel> panel_tabs = baseform.panel_tabs;

    // **************
    // .. Pannello chiavi
    // **************
    MyPanel panel_keys1 = new MyPanel(panel_keys,new FlowLayout(FlowLayout.LEFT,5,10),null);
    {
      new MyLabel(panel_keys1,1,13,"Codice Flusso",null,null);
      txt_vett.put("flussi_code", new MyTextField(panel_keys1,10,"W040",null));
      
      new MyLabel(panel_keys1,1,12,"Applicazione",SwingConstants.RIGHT,null);
      txt_vett.put("flussi_applic", new MyTextField(panel_keys1,12,"W040",null));
      // Never editable; the value only comes from the lookup popup or is cleared from the
      // keyboard.
      txt_vett.get("flussi_applic").setEditable(false); // mai editabile ristretto alla popup
      btn_vett.put("flussi_applic",new MyButton(panel_keys1,0,0,null,null,"Lista Applicazioni",10));
      lbl_vett.put("flussi_applic", new MyLabel(panel_keys1,1,40,"",null,Globs.LBL_BORD_1));
    }

    MyPanel panel_keys2 = new MyPanel(panel_keys,new FlowLayout(FlowLayout.LEFT),null);
    {
      new MyLabel(panel_keys2,1,13,"Progressivo",null,null);
      txt_vett.put("flussi_numprog", new MyTextField(panel_keys2,5,"N004",null));
    }

    baseform.tabbedpane = null;
    // The tabbed pane is replaced by a new one in panel_dati. Tab index 0 is the general data and
    // index 1 the fixed and cyclic data, the indices tested throughout the class.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER,1,false,false,false);
    baseform.creapaneltabs(0,null,"Dati Generali");
    baseform.creapaneltabs(1,null,"Dati Fissi e Ciclici");

    MyPanel panel_generali = new MyPanel(panel_tabs.get(0),null,null);
    {
      panel_generali.setLayout(new BoxLayout(panel_generali,BoxLayout.PAGE_AXIS));

      MyPanel panel_layout = new MyPanel(panel_generali,null,"Dati Flusso");
      {
        panel_layout.setLayout(new BoxLayout(panel_layout,BoxLayout.PAGE_AXIS));

        MyPanel panel_descript = new MyPanel(panel_layout,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_descript,1,15,"Descrizione Flusso",null,null);
          txt_vett.put("flussi_descript", new MyTextField(panel_descript,60,"W180",null));
        }
      
        MyPanel panel_predef = new MyPanel(panel_layout,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_predef,1,15,"Data aggiornamento",SwingConstants.LEFT,null);
          txt_vett.put("flussi_dtlastagg", new MyTextField(panel_predef,10,"date","Data ultimo aggiornamento layout"));
          panel_predef.add(Box.createRigidArea(new Dimension(50,0)));
          chk_vett.put("flussi_predefinito", new MyCheckBox(panel_predef,1,20,"Flusso Predefinito",false));
        }
      }

      MyPanel panel_datifile = new MyPanel(panel_generali,null,"Parametri Flusso");
      {
        panel_datifile.setLayout(new BoxLayout(panel_datifile,BoxLayout.PAGE_AXIS));

        MyPanel panel_typefluss = new MyPanel(panel_datifile,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_typefluss,1,25,"Tipo di Flusso",null,null);
          cmb_vett.put("flussi_typefluss", new MyComboBox(panel_typefluss,35,GlobsBase.FLUSSI_TYPEFLUSS_ITEMS,false));
        }
        
        MyPanel panel_typefluss2 = new MyPanel(panel_datifile,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_typefluss2,1,25,"Intestazione Titoli Colonne",null,null);
          cmb_vett.put("flussi_expcolcsv", new MyComboBox(panel_typefluss2,35,INTESTCOL_ITEMS,false));
        }

        MyPanel panel_typefluss3 = new MyPanel(panel_datifile,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_typefluss3,1,25,"Carattere di Separazione Campi",null,null);
          txt_vett.put("flussi_sepcarcsv", new MyTextField(panel_typefluss3,5,"W005",null));
          panel_typefluss2.add(Box.createRigidArea(new Dimension(50,0)));
        }

        MyPanel panel_rigalen = new MyPanel(panel_datifile,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_rigalen,1,25,"Lunghezza Fissa Riga",null,null);
          txt_vett.put("flussi_rigalen", new MyTextField(panel_rigalen,6,"N004",null));
        }
        
        MyPanel panel_filename = new MyPanel(panel_datifile,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_filename,1,25,"Nome del Flusso",null,null);
          txt_vett.put("flussi_filename", new MyTextField(panel_filename,40,"W128",null));
        }
      }
    
      MyPanel panel_listajoin = new MyPanel(panel_generali,null,"Gestione collegamenti a tabelle");
      {
        panel_listajoin.setLayout(new BoxLayout(panel_listajoin,BoxLayout.PAGE_AXIS));
        
        MyPanel panel_tablegen = new MyPanel(panel_listajoin,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_tablegen,1,0,"Tabella Principale",null,null);
          cmb_vett.put("flussi_tablegen", new MyComboBox(panel_tablegen,20,null,false));
          // Fills the combo with table names plus the "Nessuna Selezione" entry that checkDati
          // treats as no choice.
          Database.setComboTables(cmb_vett.get("flussi_tablegen"),0,"Nessuna Selezione");
        }
        
        MyPanel panel_join = new MyPanel(panel_listajoin,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          // Holds one "LEFT JOIN ..." clause per entry, read by scriviDB and the join button.
          joinModel = new DefaultListModel<String>();
          joinList = new MyList(panel_join,joinModel,10,80,0,0);
          btn_vett.put("flussi_tablejoin",new MyButton(panel_join,0,0,null,null,"Gestione collegamenti a tabelle",0));
        }
      }
    }
    
    MyPanel panel_fis_cic = new MyPanel(panel_tabs.get(1),null,null);
    {
      panel_fis_cic.setLayout(new BoxLayout(panel_fis_cic,BoxLayout.PAGE_AXIS));

      MyPanel panel_typeobj = new MyPanel(panel_fis_cic,null,"Tipo di Gestione Oggetto");
      {
        panel_typeobj.setLayout(new BoxLayout(panel_typeobj,BoxLayout.PAGE_AXIS));

        MyPanel panel_typeobj1 = new MyPanel(panel_typeobj,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_typeobj1,1,15,"Tipo di Oggetto",null,null);
          cmb_vett.put("flussi_object", new MyComboBox(panel_typeobj1,25,GlobsBase.FLUSSI_OBJECT_ITEMS));
          new MyLabel(panel_typeobj1,1,25,"Tipo di Gestione Oggetto",SwingConstants.RIGHT,null);
          cmb_vett.put("flussi_type", new MyComboBox(panel_typeobj1,20,GlobsBase.FLUSSI_TYPE_ITEMS));
          panel_typeobj1.add(Box.createRigidArea(new Dimension(100,0)));
          chk_vett.put("flussi_disable", new MyCheckBox(panel_typeobj1,1,25,"Oggetto Disabilitato",false));
        }

        MyPanel panel_typeobj2 = new MyPanel(panel_typeobj,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_typeobj2,1,15,"Descrizione campo",null,null);
          txt_vett.put("flussi_descript_cc", new MyTextField(panel_typeobj2,60,"W080",null));
        }
      }

      MyPanel panel_daticiclici = new MyPanel(panel_fis_cic,null,"Dati per Campi Ciclici");
      {
        panel_daticiclici.setLayout(new BoxLayout(panel_daticiclici,BoxLayout.PAGE_AXIS));

        MyPanel panel_daticiclici1 = new MyPanel(panel_daticiclici,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_daticiclici1,1,25,"Numero righe aggiuntive",null,null);
          txt_vett.put("flussi_rigagg", new MyTextField(panel_daticiclici1,5,"N004","Viene gestita solo per i campi ciclici."));
          new MyLabel(panel_daticiclici1,1,35,"Numero riga Fisso",SwingConstants.RIGHT,null);
          txt_vett.put("flussi_rigafix", new MyTextField(panel_daticiclici1,5,"N005","Viene gestita solo per i campi ciclici."));
        }
      }

      MyPanel panel_testo = new MyPanel(panel_fis_cic,null,"Dati Formattazione Campo");
      {
        panel_testo.setLayout(new BoxLayout(panel_testo,BoxLayout.PAGE_AXIS));

        MyPanel panel_param = new MyPanel(panel_testo,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          // Kept in a field because the label text changes with the object type.
          lbl_param = new MyLabel(panel_param,1,25,"Parametro",null,null);
          btn_vett.put("flussi_param", new MyButton(panel_param,0,0,null,null,null,10));
          txa_vett.put("flussi_param", new MyTextArea(panel_param,80,1,512,null));
        }

        MyPanel panel_posizione = new MyPanel(panel_testo,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_posizione,1,25,"Tipo di scrittura del campo",SwingConstants.LEFT,null);
          cmb_vett.put("flussi_rigapos", new MyComboBox(panel_posizione,25,GlobsBase.FLUSSI_RIGAPOS_ITEMS));
          panel_posizione.add(Box.createRigidArea(new Dimension(20,0)));
          new MyLabel(panel_posizione,1,20,"Posizione del Campo",null,null);
          txt_vett.put("flussi_campopos", new MyTextField(panel_posizione,5,"N004",null));
          new MyLabel(panel_posizione,1,20,"Dimensione del Campo",SwingConstants.RIGHT,null);
          txt_vett.put("flussi_campolen", new MyTextField(panel_posizione,5,"N004","Viene gestita solo per i campi a posizione fissa."));
        }

        MyPanel panel_typetext = new MyPanel(panel_testo,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_typetext,1,25,"Tipo di Formato",SwingConstants.LEFT,null);
          cmb_vett.put("flussi_fmttype", new MyComboBox(panel_typetext,15,GlobsBase.FLUSSI_FMTTYPE_ITEMS));
          new MyLabel(panel_typetext,2,20,"Codice del Formato",SwingConstants.RIGHT,null);
          txt_vett.put("flussi_fmttext", new MyTextField(panel_typetext,20,"W030","Inserire il codice che identifica il formato desiderato"));
        }
        
        MyPanel panel_fmtopt = new MyPanel(panel_testo,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_fmtopt,1,25,"Separatore dei decimali",SwingConstants.LEFT,null);
          txt_vett.put("flussi_fmtsepdec", new MyTextField(panel_fmtopt,3,"W001","Inserire il carattere di separazione dei decimali desiderato"));
          panel_fmtopt.add(Box.createRigidArea(new Dimension(25,0)));
          chk_vett.put("flussi_zeronum", new MyCheckBox(panel_fmtopt,1,0,"Ignora la scrittura dei valori a Zero",false));
        }

        MyPanel panel_align = new MyPanel(panel_testo,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_align,1,25,"Allineamento Testo",null,null);
          cmb_vett.put("flussi_alignpos", new MyComboBox(panel_align,15,GlobsBase.FLUSSI_ALIGN_ITEMS));
          new MyLabel(panel_align,1,25,"Carattere di Riempimento Campo",SwingConstants.RIGHT,null);
          txt_vett.put("flussi_alignchar", new MyTextField(panel_align,5,"W001",null));
        }

        MyPanel panel_chars = new MyPanel(panel_testo,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_chars,1,25,"Carattere Iniziale",null,null);
          txt_vett.put("flussi_charfirst", new MyTextField(panel_chars,5,"N004",null));
          new MyLabel(panel_chars,1,25,"Numero di Caratteri da stampare",SwingConstants.RIGHT,null);
          txt_vett.put("flussi_charlen", new MyTextField(panel_chars,5,"N004",null));
        }
      }

      MyPanel panel_importazione = new MyPanel(panel_fis_cic,null,"Dati di Importazione");
      {
        panel_importazione.setLayout(new BoxLayout(panel_importazione,BoxLayout.PAGE_AXIS));

        MyPanel panel_impupdate = new MyPanel(panel_importazione,new FlowLayout(FlowLayout.LEFT,5,5),null);
        {
          new MyLabel(panel_impupdate,1,25," ",null,null);
          chk_vett.put("flussi_impupdate", new MyCheckBox(panel_impupdate,1,0,"Non sovrascrivere il campo se il dato è già esistente",false));
        }
        
        MyPanel panel_valoripredefiniti = new MyPanel(panel_importazione,null,"Valori Predefiniti");
        {
          panel_valoripredefiniti.setLayout(new BoxLayout(panel_valoripredefiniti,BoxLayout.PAGE_AXIS));

          MyPanel panel_impdefvaluetype = new MyPanel(panel_valoripredefiniti,new FlowLayout(FlowLayout.LEFT,5,5),null);
          {
            new MyLabel(panel_impdefvaluetype,1,25,"Tipo di Valore",null,null);
            cmb_vett.put("flussi_impdefvaluetype", new MyComboBox(panel_impdefvaluetype,25,GlobsBase.FLUSSI_IMPDEFVALUETYPE_ITEMS));
          }

          MyPanel panel_impdefvalue = new MyPanel(panel_valoripredefiniti,new FlowLayout(FlowLayout.LEFT,5,5),null);
          {
            new MyLabel(panel_impdefvalue,1,25,"Valore Predefinito",null,null);
            btn_vett.put("flussi_impdefvalue", new MyButton(panel_impdefvalue,0,0,null,null,null,10));
            txa_vett.put("flussi_impdefvalue", new MyTextArea(panel_impdefvalue,80,1,80,1,null));
          }
        }
      }
    }

    // ... istanzio la componente focus
    baseform.setFirstKeyFocus(txt_vett.get("flussi_code"));
  }

  /**
   * finalize() - Metodo richiamato all'uscita del programma per fare un po' di
   *              pulizia dei dati residui.
   */
  @Override
  public void finalize() 
  {
    // Cleanup runs only while the exit button is enabled; otherwise the call does nothing.
    if (baseform.getToolBar().btntb_exit.isEnabled())
    {
      // Inside a dialog the dialog is disposed; otherwise the form is removed from the main tab
      // container.
      if (context.getTopLevelAncestor().getClass() == JDialog.class)
        ((JDialog)context.getTopLevelAncestor()).dispose();
      else 
        {
          Main.tabprog.remove(context);
        }
  
      System.out.println("Uscita " + gl.applic);
      
      // ... chiudo la connessione
      Globs.DB.disconnetti(conn, false);
      if (baseform != null)
        baseform.finalize();
    }
  }

  
}
