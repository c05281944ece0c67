/*
 * Provides the screen that maintains amortization coefficient records in the cespcoeffamm table,
 * each keyed by fiscal group code, fiscal category code and start-of-validity date, with paired
 * fiscal and civil percentages, a description and notes. The constructor opens the database
 * connection, then builds the form, colors, event wiring and view mode in that order. The input
 * components live in maps keyed by column name (txt_vett, btn_vett, lbl_vett, txa_vett);
 * settacampi, settaStato, checkChiavi and scriviDB all read the same maps. Toolbar clicks reach
 * TBListener, which handles a few buttons itself and hands the rest to the form toolbar. Losing
 * focus on a code field triggers settaText, which looks up that code's description.
 */
package program.cespiti;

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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespcoeffamm;
import program.db.aziendali.Cespgrpfisc;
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
 * <p>Title: ges0660</p>
 * <p>Description: Gestione Coefficienti di Ammortamento dei Cespiti</p>
 */
public class ges0660 extends Application {

  private static final long serialVersionUID = 1L;

  /**
   * Programma
   */
  private String progname = "ges0660";

  /**
   * Nome della tavola dei dati
   */
  private String tablename = "cespcoeffamm";

  /**
   * Connessione al database
   */
  public Connection conn = null;

  /**
   * Mantiene il riferimento al Focus del singolo campo dati
   */
  private MyFocusListener fl = new MyFocusListener();

  /**
   * Gestione Form Generica
   */
  public Gest_Form baseform = null;

  private String esempio()
  {
    return null;
  }

  /**
   * Costruttore
   * @param gl Gest_Lancia
   * @param args Parametro passato dal launcher
   */
  public ges0660(Gest_Lancio gl, String args) {

    // The connection is the only state set before the check below, so a failed connection leaves
    // gl, gc and baseform unset; settacampi checks for a null baseform for this reason.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null)
    {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // gl must be assigned before initialize, because initialize passes it to Gest_Table and
    // Gest_Form and reads gl.applic.
    this.gl = gl;

    // The color manager is built from the launcher's application name and later applied to the
    // components created by initialize.
    gc = new Gest_Color(gl.applic);

    // Order matters: initialize creates baseform and fills the component maps, setComponents needs
    // those components to exist, settaeventi dereferences baseform and the maps, and settacampi
    // then loads the first view-mode values.
    this.initialize();
    gc.setComponents(this);
    this.settaeventi();
    this.settacampi(Globs.MODE_VIS, true);

  }

  /**
   * Riempie una o più textfield in base ai dati immessi in altre textfield
   * @param comp Componente che deve subito valorizzare gli altri
   */
  public void settaText(Component comp)
  {
    // gruppi fiscali
    if (comp == null ||
        (comp.equals(txt_vett.get("cespcoeffamm_codegrpfisc")) &&
         txt_vett.get("cespcoeffamm_codegrpfisc").isTextChanged()))
    {
      // Runs on a full refresh (comp null, as called from settacampi) or when focus leaves the
      // group field after its text changed, and shows the matching group in the label beside it.
      Cespgrpfisc.findrecord_obj(conn,
          txt_vett.get("cespcoeffamm_codegrpfisc"),
          lbl_vett.get("cespcoeffamm_codegrpfisc"),
          Globs.DEF_STRING);
    }

    // categorie fiscali
    if (comp == null ||
        (comp.equals(txt_vett.get("cespcoeffamm_codecatfisc")) &&
         txt_vett.get("cespcoeffamm_codecatfisc").isTextChanged()))
    {
      // Same lookup for the category code, with the same null-or-changed condition, so an
      // unchanged field does not repeat the query on every focus loss.
      Cespcatfisc.findrecord_obj(conn,
          txt_vett.get("cespcoeffamm_codecatfisc"),
          lbl_vett.get("cespcoeffamm_codecatfisc"),
          Globs.DEF_STRING);
    }
  }

  /**
   * Setta lo stato dei componenti
   */
  public void settaStato()
  {
    // labels
    for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
    {
      // Every label follows the data flag, including the description labels beside the key codes.
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    // textfields
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
    {
      // The three key fields (group, category, validity date) follow stato_keys and every other
      // text field follows stato_dati, so keys and data can be enabled separately depending on the
      // form mode.
      if (entry.getKey().equalsIgnoreCase("cespcoeffamm_codegrpfisc"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if (entry.getKey().equalsIgnoreCase("cespcoeffamm_codecatfisc"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if (entry.getKey().equalsIgnoreCase("cespcoeffamm_dtinizval"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }

    // checkboxes
    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    // comboboxes
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    // textareas
    for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }

    // pulsanti
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
    {
      // Only the two lookup buttons are key controls; the date has no button, so all other buttons
      // follow the data flag.
      if (entry.getKey().equalsIgnoreCase("cespcoeffamm_codegrpfisc"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else if (entry.getKey().equalsIgnoreCase("cespcoeffamm_codecatfisc"))
        entry.getValue().setEnabled(baseform.stato_keys);
      else
        entry.getValue().setEnabled(baseform.stato_dati);
    }

    // mantiene i nomi dei parametri aggiornati
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * Setta tutti i campi in relazione al passaggio di stato
   * @param openmode Modalità di passaggio
   * @param settaval Setta i valori da visualizzare
   */
  public void settacampi(int openmode, boolean settaval)
  {
    // baseform is null only when the constructor returned early on a failed connection; in that
    // case nothing is shown or enabled.
    if (baseform == null) return;

    // When the form refuses the mode change, no values are loaded and only the enabled state is
    // refreshed.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret)
    {
      settaStato();
      return;
    }

    try {
      // The row of the currently selected table line supplies every value below; a null row forces
      // puli, so the fields are cleared instead of dereferencing the missing row.
      MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
      if (row == null)
      {
        baseform.puli = true;
      }

      // textfields
      for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
      {
        // Values are read from the row by map key, which is why every map key must be the exact
        // column name.
        if (baseform.puli == false)
        {
          entry.getValue().setMyText(row.getString(entry.getKey()));
        }
        else entry.getValue().setText("");
      }

      // comboboxes
      for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
      {
        if (baseform.puli == false)
        {
          // Combo boxes store their selection as an integer index in the row; on clear they return
          // to index 0.
          entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
        }
        else entry.getValue().setSelectedIndex(0);
      }

      // checkboxes
      for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
      {
        if (baseform.puli == false)
        {
          entry.getValue().setSelected(row.getBoolean(entry.getKey()));
        }
        else entry.getValue().setSelected(false);
      }

      // textareas
      for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
      {
        if (baseform.puli == false)
        {
          entry.getValue().setText(row.getString(entry.getKey()));
        }
        else entry.getValue().setText("");
      }

      // recupera i dati da campi di raccordo
      this.settaText(null);
      // State is applied after the values and the linked descriptions, so enabling reflects the
      // mode just set.
      settaStato();
    } catch (Exception e) {
      // On any failure while loading, the enabled state is still refreshed before the error is
      // reported, keeping the form usable.
      settaStato();
      Globs.gest_errore(context, e, true, true);
    }

  }

  /**
   * Controlla l'immissione delle chiavi
   * @return boolean false se errore altrimenti true
   */
  public Boolean checkChiavi()
  {
    // Only the two codes are checked for blanks after trimming; the validity date is not tested
    // here.
    String msg = "Campo Obbligatorio";

    // controlla l'immissione di un codice
    if (txt_vett.get("cespcoeffamm_codegrpfisc").getText().trim().isEmpty())
    {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get("cespcoeffamm_codegrpfisc").requestFocusInWindow();
      return false;
    } else if (txt_vett.get("cespcoeffamm_codecatfisc").getText().trim().isEmpty())
    {
      Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      txt_vett.get("cespcoeffamm_codecatfisc").requestFocusInWindow();
      return false;
    }

    // Key values go in the same order as the key columns (group, category, date in database
    // format); the save path in TBListener builds the list in the same order.
    ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(txt_vett.get("cespcoeffamm_codegrpfisc").getText());
    val_keys.add(txt_vett.get("cespcoeffamm_codecatfisc").getText());
    val_keys.add(txt_vett.get("cespcoeffamm_dtinizval").getDateDB());

    // controlla se la chiave è presente nel database
    baseform.getToolBar().esegui(context, conn,
        baseform.getToolBar().btntb_checknew, gest_table, val_keys);

    // The result of the toolbar's existence check is not used, so true only means both codes were
    // filled.
    return true;
  }

  /**
   * Controlla l'immissione dei Dati
   * @return boolean false se controllo non superato altrimenti true
   */
  public Boolean checkDati()
  {
    String msg = "Campo Obbligatorio";

    // Unlike the key check, no trim is applied here, so a description made only of spaces passes.
    if (txt_vett.get("cespcoeffamm_descript").getText().isEmpty())
    {
      Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
      txt_vett.get("cespcoeffamm_descript").requestFocusInWindow();
      return false;
    }

    return true;
  }

  /**
   * Scrittura del Database
   * @return boolean false se errore altrimenti true
   */
  public Boolean scriviDB()
  {
    // ret keeps the write outcome so the caller can tell a failed write from a successful one.
    boolean ret = false;

    // values collects every column to write and where holds the three key columns that identify
    // the record.
    DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

    // Key columns are written into values as well as into where, so the stored record carries its
    // own key.
    tab.values.put("cespcoeffamm_codegrpfisc", txt_vett.get("cespcoeffamm_codegrpfisc").getText());
    tab.values.put("cespcoeffamm_codecatfisc", txt_vett.get("cespcoeffamm_codecatfisc").getText());
    tab.values.put("cespcoeffamm_dtinizval", txt_vett.get("cespcoeffamm_dtinizval").getDateDB());
    tab.values.put("cespcoeffamm_descript", txt_vett.get("cespcoeffamm_descript").getText());

    // Each percentage is taken as a double from its formatted field; the civil and fiscal pairs
    // map one to one onto the fields built in initialize.
    tab.values.put("cespcoeffamm_percnorma_civ", txt_vett.get("cespcoeffamm_percnorma_civ").getDouble());
    tab.values.put("cespcoeffamm_percantic_civ", txt_vett.get("cespcoeffamm_percantic_civ").getDouble());
    tab.values.put("cespcoeffamm_percritar_civ", txt_vett.get("cespcoeffamm_percritar_civ").getDouble());
    tab.values.put("cespcoeffamm_percaccel_civ", txt_vett.get("cespcoeffamm_percaccel_civ").getDouble());
    tab.values.put("cespcoeffamm_perccoeff_civ", txt_vett.get("cespcoeffamm_perccoeff_civ").getDouble());
    tab.values.put("cespcoeffamm_percaltro_civ", txt_vett.get("cespcoeffamm_percaltro_civ").getDouble());
    tab.values.put("cespcoeffamm_percnorma_fis", txt_vett.get("cespcoeffamm_percnorma_fis").getDouble());
    tab.values.put("cespcoeffamm_percantic_fis", txt_vett.get("cespcoeffamm_percantic_fis").getDouble());
    tab.values.put("cespcoeffamm_percritar_fis", txt_vett.get("cespcoeffamm_percritar_fis").getDouble());
    tab.values.put("cespcoeffamm_percaccel_fis", txt_vett.get("cespcoeffamm_percaccel_fis").getDouble());
    tab.values.put("cespcoeffamm_perccoeff_fis", txt_vett.get("cespcoeffamm_perccoeff_fis").getDouble());
    tab.values.put("cespcoeffamm_percaltro_fis", txt_vett.get("cespcoeffamm_percaltro_fis").getDouble());

    // Notes come from the text area map, not the text field map, using the same column-name key.
    tab.values.put("cespcoeffamm_note", txa_vett.get("cespcoeffamm_note").getText());

    // chiave
    tab.where.put("cespcoeffamm_codegrpfisc", txt_vett.get("cespcoeffamm_codegrpfisc").getText());
    tab.where.put("cespcoeffamm_codecatfisc", txt_vett.get("cespcoeffamm_codecatfisc").getText());
    tab.where.put("cespcoeffamm_dtinizval", txt_vett.get("cespcoeffamm_dtinizval").getDateDB());

    // The outcome of the write with the DB_ALL option is returned as is.
    ret = tab.insert(Globs.DB_ALL);

    return ret;
  }

  /**
   * Classe che implementa il trattamento degli eventi associati al ToolBar.
   */
  private class TBListener implements ActionListener {
    /**
     * The handler dispatches on the clicked button: external program, print and list search are
     * handled here, and every other button goes to the toolbar's generic handler.
     */
    public void actionPerformed(ActionEvent event) {
      // richiama il programma di gestione associato al campo con il focus
      if (event.getSource() == baseform.getToolBar().btntb_progext)
      {
        // gruppi fiscali
        if (getCompFocus() == txt_vett.get("cespcoeffamm_codegrpfisc"))
        {
          // The field holding focus decides which management screen opens as a dialog; with focus
          // on neither code field nothing opens, but focus is still restored below.
          MyClassLoader.execPrg(context, "ges0600", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("cespcoeffamm_codecatfisc"))
        {
          MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
        }

        baseform.setFocus(getCompFocus());
      } else if (event.getSource() == baseform.getToolBar().btntb_print)
      {
        // richiama il programma di stampa dell'attuale tabella
        if (baseform.getOpenMode() == Globs.MODE_VIS)
        {
          // Printing runs only in view mode; in other modes the click does nothing.
          MyClassLoader.execPrg(context, "lis0660", "", Gest_Lancio.VISMODE_DLG);
        }
      } else if (event.getSource() == baseform.getToolBar().btntb_findlist)
      {
        // richiama la lista
        HashMap<String, String> valoresel = Cespcoeffamm.lista(conn, gl.applic,
            "Lista Coefficienti di Ammortamento dei Cespiti", null, null, null);

        // An empty map means the list was closed without a choice, and a blank group code means no
        // usable key, so both cases leave the table untouched.
        if (valoresel.size() == 0) return;
        if (valoresel.get("cespcoeffamm_codegrpfisc").isEmpty()) return;

        // The filter combines the three selected key values as quoted equality clauses, each
        // prefixed with @AND, so the reload returns just the chosen record.
        gest_table.DB_FILTRO =
          " @AND cespcoeffamm_codegrpfisc = '"+valoresel.get("cespcoeffamm_codegrpfisc")+"'" +
          " @AND cespcoeffamm_codecatfisc = '"+valoresel.get("cespcoeffamm_codecatfisc")+"'" +
          " @AND cespcoeffamm_dtinizval = '"+valoresel.get("cespcoeffamm_dtinizval")+"'";
        // Reloads the table with the new filter and switches the form to view mode.
        gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
      } else
      {
        // Only the save button sends the current key values; every other button gets a null key
        // list.
        ArrayList<String> val_keys = null;

        if (event.getSource() == baseform.getToolBar().btntb_salva)
        {
          val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("cespcoeffamm_codegrpfisc").getText());
          val_keys.add(txt_vett.get("cespcoeffamm_codecatfisc").getText());
          val_keys.add(txt_vett.get("cespcoeffamm_dtinizval").getDateDB());
        }

        // gestione tasti ToolBar
        baseform.getToolBar().esegui(context, conn, (MyButton)event.getSource(),
            gest_table, val_keys);
      }
    }
  }

  /**
   * Gestione degli eventi associati al Panel
   */
  public void settaeventi()
  {
    // baseform
    baseform.setDatiFocus(fl);

    // Binds each lookup button to its code field and description label, so a choice from the list
    // fills both.
    Cespgrpfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcoeffamm_codegrpfisc"),
        txt_vett.get("cespcoeffamm_codegrpfisc"),
        null, 0, lbl_vett.get("cespcoeffamm_codegrpfisc"));
    Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcoeffamm_codecatfisc"),
        txt_vett.get("cespcoeffamm_codecatfisc"),
        null, 0, lbl_vett.get("cespcoeffamm_codecatfisc"));

    /**************************************************************************
     * KEYLISTENER
     *************************************************************************/
    txt_vett.get("cespcoeffamm_codegrpfisc").addFocusListener(fl);
    // The focus listener keeps the group description in sync; Enter moves to the category field
    // only when it is enabled, so a locked key is never focused.
    txt_vett.get("cespcoeffamm_codegrpfisc").addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          if (txt_vett.get("cespcoeffamm_codecatfisc").isEnabled())
            txt_vett.get("cespcoeffamm_codecatfisc").requestFocusInWindow();
        }
      }
      public void keyReleased(KeyEvent e){}
      public void keyTyped(KeyEvent e){}
    });

    txt_vett.get("cespcoeffamm_codecatfisc").addFocusListener(fl);
    // Enter on the category moves on to the validity date, again only if that field is enabled.
    txt_vett.get("cespcoeffamm_codecatfisc").addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          if (txt_vett.get("cespcoeffamm_dtinizval").isEnabled())
            txt_vett.get("cespcoeffamm_dtinizval").requestFocusInWindow();
        }
      }
      public void keyReleased(KeyEvent e){}
      public void keyTyped(KeyEvent e){}
    });

    txt_vett.get("cespcoeffamm_dtinizval").addFocusListener(fl);
    // Enter on the date, the last key, runs the key check, which both validates the codes and asks
    // the toolbar whether the key exists.
    txt_vett.get("cespcoeffamm_dtinizval").addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          checkChiavi();
        }
      }
      public void keyReleased(KeyEvent e){}
      public void keyTyped(KeyEvent e){}
    });

    /**************************************************************************
     * MOUSELISTENER
     *************************************************************************/
    Globs.gest_event(txt_vett.get("cespcoeffamm_codegrpfisc"),
        btn_vett.get("cespcoeffamm_codegrpfisc"), baseform.getToolBar().btntb_progext);
    // Each code field and its lookup button are tied to the toolbar's external-program button,
    // which TBListener resolves by the focused field.
    Globs.gest_event(txt_vett.get("cespcoeffamm_codecatfisc"),
        btn_vett.get("cespcoeffamm_codecatfisc"), baseform.getToolBar().btntb_progext);

  }

  /**
   * Mantiene aggiornato il riferimento al Focus del singolo campo dati
   */
  class MyFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent event){}
    /**
     * Passing the component lets settaText refresh only that field's description, and only when
     * its text changed.
     */
    public void focusLost(FocusEvent event)
    {
      // recupera i dati da campi di raccordo
      settaText(event.getComponent());
    }
  }

  /**
   * Lettura dei Dati da inizializzare
   */
  public void initialize()
  {
    // The four width, header and column arrays must have the same length and order, since each
    // index describes one table column.
    ListParams lp = new ListParams(tablename);

    lp.PRG_NAME = progname;
    lp.LARGCOLS = new Integer[] {70, 70, 80, 350};
    lp.NAME_COLS = new String[] {"<html>Gruppo<br>Fiscale</html>", "<html>Categoria<br>Fiscale</html>", "<html>Inizio<br>Validità</html>", "Descrizione"};
    lp.DB_COLS = new String[] {"cespcoeffamm_codegrpfisc", "cespcoeffamm_codecatfisc", "cespcoeffamm_dtinizval", "cespcoeffamm_descript"};
    lp.GROUPBY = "";
    // Rows are sorted by the three key columns, so validity periods of the same group and category
    // appear together in date order.
    lp.ORDERBY = " ORDER BY cespcoeffamm_codegrpfisc,cespcoeffamm_codecatfisc,cespcoeffamm_dtinizval";

    // The table must exist before the form, because Gest_Form takes it as a constructor argument.
    gest_table = new Gest_Table(context, conn, gl, lp, true);

    // TBListener is passed to the form here, which is how toolbar clicks reach the handler above.
    baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
    new MyLabel(panel_keys1, 1, 22, "Codice Gruppo Fiscale", SwingConstants.RIGHT, null);
    // Map keys equal the column names; settacampi, settaStato and scriviDB all look components up
    // by these strings.
    txt_vett.put("cespcoeffamm_codegrpfisc", new MyTextField(panel_keys1, 12, "W010", null));
    btn_vett.put("cespcoeffamm_codegrpfisc", new MyButton(panel_keys1, 0, 0, null, null, "Lista Gruppi Fiscali", 5));
    lbl_vett.put("cespcoeffamm_codegrpfisc", new MyLabel(panel_keys1, 1, 40, null, null, Globs.LBL_BORD_1));

    MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
    new MyLabel(panel_keys2, 1, 22, "Codice Categoria Fiscale", SwingConstants.RIGHT, null);
    txt_vett.put("cespcoeffamm_codecatfisc", new MyTextField(panel_keys2, 12, "W010", null));
    btn_vett.put("cespcoeffamm_codecatfisc", new MyButton(panel_keys2, 0, 0, null, null, "Lista Categorie Fiscali", 5));
    lbl_vett.put("cespcoeffamm_codecatfisc", new MyLabel(panel_keys2, 1, 40, null, null, Globs.LBL_BORD_1));

    MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
    new MyLabel(panel_keys3, 1, 22, "Data inizio validità", SwingConstants.RIGHT, null);
    // The validity date uses the date format; its value is always read with getDateDB for keys and
    // writes.
    txt_vett.put("cespcoeffamm_dtinizval", new MyTextField(panel_keys3, 10, "date", null));

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0), "");
    MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
    new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
    txt_vett.put("cespcoeffamm_descript", new MyTextField(panel_descript, 50, "W128", null));
    // Spell checking applies only to the free-text description and notes, not to codes or numbers.
    txt_vett.get("cespcoeffamm_descript").setControlloOrtografico(true);

    /**************************************************************************
     * PERCENTUALI DI AMMORTAMENTO
     *************************************************************************/
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_percammort =
      new MyPanel(baseform.panel_corpo, new GridLayout(7,3,5,5), "Percentuali di Ammortamento");
    // Empty header cell keeps the grid aligned over the row-label column.
    new MyLabel(panel_percammort, 1, 22, "", SwingConstants.CENTER, null);
    new MyLabel(panel_percammort, 1, 22, "Fiscale", SwingConstants.CENTER, null);
    new MyLabel(panel_percammort, 1, 22, "Civilistico", SwingConstants.CENTER, null);

    /***************************************
     * AMMORTAMENTO NORMALE
     ***************************************/
    new MyLabel(panel_percammort, 1, 22, "Ammortamento Normale", null, null);
    // Each percentage cell is a small panel holding the field and a percent sign, so the pair
    // fills one grid cell.
    MyPanel panel_percnorma_fis = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percnorma_fis", new MyTextField(panel_percnorma_fis, 10, "N003.N002", null));
    new MyLabel(panel_percnorma_fis, 1, 2, "%", SwingConstants.CENTER, null);
    MyPanel panel_percnorma_civ = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percnorma_civ", new MyTextField(panel_percnorma_civ, 10, "N003.N002", null));
    new MyLabel(panel_percnorma_civ, 1, 2, "%", SwingConstants.CENTER, null);

    /***************************************
     * AMMORTAMENTO ANTICIPATO
     ***************************************/
    new MyLabel(panel_percammort, 1, 22, "Ammortamento Anticipato", null, null);
    MyPanel panel_percantic_fis = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percantic_fis", new MyTextField(panel_percantic_fis, 10, "N003.N002", null));
    new MyLabel(panel_percantic_fis, 1, 2, "%", SwingConstants.CENTER, null);
    MyPanel panel_percantic_civ = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percantic_civ", new MyTextField(panel_percantic_civ, 10, "N003.N002", null));
    new MyLabel(panel_percantic_civ, 1, 2, "%", SwingConstants.CENTER, null);

    /***************************************
     * AMMORTAMENTO RITARDATO
     ***************************************/
    new MyLabel(panel_percammort, 1, 22, "Ammortamento Ritardato", null, null);
    MyPanel panel_percritar_fis = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percritar_fis", new MyTextField(panel_percritar_fis, 10, "N003.N002", null));
    new MyLabel(panel_percritar_fis, 1, 2, "%", SwingConstants.CENTER, null);
    MyPanel panel_percritar_civ = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percritar_civ", new MyTextField(panel_percritar_civ, 10, "N003.N002", null));
    new MyLabel(panel_percritar_civ, 1, 2, "%", SwingConstants.CENTER, null);

    /***************************************
     * AMMORTAMENTO ACCELERATO
     ***************************************/
    new MyLabel(panel_percammort, 1, 22, "Ammortamento Accelerato", null, null);
    MyPanel panel_percaccel_fis = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percaccel_fis", new MyTextField(panel_percaccel_fis, 10, "N003.N002", null));
    new MyLabel(panel_percaccel_fis, 1, 2, "%", SwingConstants.CENTER, null);
    MyPanel panel_percaccel_civ = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percaccel_civ", new MyTextField(panel_percaccel_civ, 10, "N003.N002", null));
    new MyLabel(panel_percaccel_civ, 1, 2, "%", SwingConstants.CENTER, null);

    /***************************************
    * ALTRO TIPO DI AMMORTAMENTO
    ***************************************/
    new MyLabel(panel_percammort, 1, 22, "Altro tipo di Ammortamento", null, null);
    MyPanel panel_percaltro_fis = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percaltro_fis", new MyTextField(panel_percaltro_fis, 10, "N003.N002", null));
    new MyLabel(panel_percaltro_fis, 1, 2, "%", SwingConstants.CENTER, null);
    MyPanel panel_percaltro_civ = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_percaltro_civ", new MyTextField(panel_percaltro_civ, 10, "N003.N002", null));
    new MyLabel(panel_percaltro_civ, 1, 2, "%", SwingConstants.CENTER, null);

    /***************************************
    * RIDUZIONE COEFFICIENTE 1° ANNO
    ***************************************/
    new MyLabel(panel_percammort, 1, 22, "Riduzione Coefficiente 1° anno", null, null);
    MyPanel panel_perccoeff_fis = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_perccoeff_fis", new MyTextField(panel_perccoeff_fis, 10, "N003.N002", null));
    new MyLabel(panel_perccoeff_fis, 1, 2, "%", SwingConstants.CENTER, null);
    MyPanel panel_perccoeff_civ = new MyPanel(panel_percammort, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    txt_vett.put("cespcoeffamm_perccoeff_civ", new MyTextField(panel_perccoeff_civ, 10, "N003.N002", null));
    new MyLabel(panel_perccoeff_civ, 1, 2, "%", SwingConstants.CENTER, null);

    /*************************************************
     * NOTE
     ************************************************/
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
    // The notes area is stored in txa_vett, so settacampi and settaStato treat it apart from the
    // text fields.
    txa_vett.put("cespcoeffamm_note", new MyTextArea(panel_note, 60, 4, 255, ""));
    txa_vett.get("cespcoeffamm_note").setControlloOrtografico(true);

    // Marks the group code as the first key field to receive focus.
    baseform.setFirstKeyFocus(txt_vett.get("cespcoeffamm_codegrpfisc"));
  }

  /**
   * Uscita dall'applicazione
   */
  public void finalize()
  {
    // Cleanup runs only while the exit button is enabled; otherwise the call does nothing.
    if (baseform.getToolBar().btntb_exit.isEnabled() == true)
    {
      // The screen may be hosted in a dialog or in the main tab container, so it is closed in
      // whichever container holds it.
      if (context.getTopLevelAncestor().getClass() == JDialog.class)
        ((JDialog)context.getTopLevelAncestor()).dispose();
      else
        Main.tabprog.remove(context);
      System.out.println("Uscita "+gl.applic);
      // The connection opened by the constructor is released here, before the form's own cleanup.
      Globs.DB.disconnetti(conn, false);

      // The form is finalized last, after the screen has been removed from its container and the
      // connection closed.
      if (baseform != null)
      {
        baseform.finalize();
      }
    }
  }

}
