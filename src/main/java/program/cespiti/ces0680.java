/*
 * Runs one of three operations on fixed-asset depreciation and can print a preview of the same
 * data. The operations are computing yearly amortization quotas into cespmov, posting those quotas
 * through Gest_Cont, and deleting movements. The index of the 'tipostampa' combo (0, 1 or 2) picks
 * the operation and steers setta_filtri, the print loop and the worker dispatch. Every query path
 * first calls setta_filtri, which rebuilds the shared WHERE field from the range fields or from
 * the rows selected in the list tab, and then reads that field. The 'elabora' button runs the
 * chosen operation with ACTION_CALC on a SwingWorker, while stampa calls calcola_ammortamento with
 * ACTION_PRINT, which for a calculation fills a temporary cespmov table, and then renders rows
 * through Print_Export.
 */
package program.cespiti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespcoeffamm;
import program.db.aziendali.Cespgrpfisc;
import program.db.aziendali.Cespmov;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Swing program panel with a filter tab and a selection list tab. Each component is stored in maps
 * such as txt_vett, cmb_vett, chk_vett, btn_vett, lbl_vett and pnl_vett under a string key, and
 * most methods look components up by those keys, so a key renamed in initialize must be renamed
 * everywhere it is read.
 */
public class ces0680 extends Application
{
  private static final long serialVersionUID = 1L;
  /**
   * Program identifier passed to Lis_Form, to the toolbar's esegui, to each DatabaseActions and to
   * the coefficient and movement lookups.
   */
  private String progname = "ces0680";

  /**
   * Main company database connection, opened as root in the constructor and released in finalize;
   * it is null when the constructor rejects the setup. The preview's temporary cespmov table lives
   * on this connection, and calcola_ammortamento runs its transaction here.
   */
  public Connection conn = null;

  /**
   * Shared focus listener that settaeventi registers on the data fields; it refreshes descriptions
   * whenever a field loses focus.
   */
  private ces0680.MyFocusListener focusListener = new ces0680.MyFocusListener();

  /**
   * Filter clause built by setta_filtri, either empty or starting with ' WHERE'. It is shared
   * state: the list loader, the print, the calculation, the posting and the deletion each call
   * setta_filtri just before reading it, so it reflects the fields at that moment.
   */
  private String WHERE = null;
  /**
   * Last WHERE used to fill the selection list; MyTableModel.init compares it with the new WHERE
   * to skip reloading when the filters are unchanged. Because it starts empty, a WHERE that is
   * still empty does not trigger a first load by itself.
   */
  private String OLD_WHERE = "";

  /**
   * Mode passed to the three operation methods. ACTION_PRINT computes quotas only into the
   * temporary table for a preview and makes posting and deletion return at once. ACTION_CALC
   * writes to the real tables.
   */
  private static int ACTION_PRINT = 0;
  private static int ACTION_CALC  = 1;

  /**
   * Description labels beside the six range fields; settaText fills them and setta_dati copies
   * their text into the printed layout.
   */
  private MyLabel lbl_cespcatiniz_des    = null;
  private MyLabel lbl_cespcatfine_des    = null;
  private MyLabel lbl_cespcodeiniz_des   = null;
  private MyLabel lbl_cespcodefine_des   = null;
  private MyLabel lbl_cespdotaziniz_des  = null;
  private MyLabel lbl_cespdotazfine_des  = null;

  /**
   * Selection list on the second tab, with its model and its column model; the model's VETT rows
   * back the row selection that setta_filtri turns into SQL.
   */
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private MyTableInputColumns table_model_col = null;
  
  /**
   * Shows how many rows the last list load kept; the load worker's done() sets it.
   */
  private MyLabel lbl_countlista = null;
  
  /**
   * Operation choices. Their indices 0, 1 and 2 are tested throughout the class, so the order must
   * not change.
   */
  private String[] TIPOSTAMPA_ITEMS = new String[] {"Calcolo quote ammortamento","Contabilizzazione quote ammortamento","Eliminazione quote ammortamento"};
  /**
   * Posting mode choices; only the selected index is used, passed to Gest_Cont.contabil_cespiti.
   */
  private String[] TYPECONT_ITEMS = new String[] {"Prima nota e aggiornamento anagrafica cespiti","Solo registrazione prima nota","Solo aggiornamento anagrafica cespiti"};
  /**
   * Print order choices, read by index in getOrderByCol.
   */
  private String[] ORDERBY_ITEMS = new String[] {"Codice cespite","Descrizione cespite"};
  
  /**
   * Lis_Form frame that owns the toolbar, the tabbed pane, the progress panel and the stato_dati
   * flag; it stays null when the constructor stops early.
   */
  public Lis_Form baseform = null;
  /**
   * Export target created anew by each stampa call; the worker in the 'elabora' handler also calls
   * end_doc on it when its task fails.
   */
  private Print_Export export = null;

  //-- Spunta o toglie la spunta al checkbox 'allselect' e seleziona o deseleziona tutte le righe della tabella
  public void setAllDocs(boolean state)
  {
    chk_vett.get("allselect").setSelected(state);
    
    // Ticking 'allselect' disables the list, so manual selection only matters while it is
    // unticked. This matches setta_filtri, which ignores the selected rows when 'allselect' is
    // ticked.
    table.setEnabled(!chk_vett.get("allselect").isSelected());
    
    // With no rows the checkbox and the enabled state are still updated and only the selection
    // step is skipped, since setRowSelectionInterval(0, -1) would be given an invalid row.
    if (table.getRowCount() <= 0)
      return;
    
    if (chk_vett.get("allselect").isSelected())
      table.setRowSelectionInterval(0, table.getRowCount()-1);
    else
      table.clearSelection();
  }
  
  //----------------------------------------------------------------------------------   
  public ces0680(Gest_Lancio gl,String applic)
  {
    //--
    conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME,Database.DBUSER_ROOT,Database.DBPASS_ROOT,true);
    // Each failed check returns before initialize, so baseform and the components are never
    // created; settacampi tests baseform for null because of this.
    if (conn == null)
    {
      Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The company's fiscal asset group must be set and must exist in Cespgrpfisc, because every
    // coefficient lookup in calcola_ammortamento passes it.
    if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_gruppocesp")))
    {
      Globs.mexbox(context,"Errore","Codice gruppo fiscale cespiti in anagrafica azienda non valido!",JOptionPane.ERROR_MESSAGE);
      // Clearing conn marks the setup as failed.
      conn = null;
      return;
    }
    if (Cespgrpfisc.findrecord(conn,Globs.AZIENDA.getString("azienda_gruppocesp")) == null)
    {
      Globs.mexbox(context,"Errore","Codice gruppo fiscale cespiti in anagrafica azienda non valido!",JOptionPane.ERROR_MESSAGE);
      conn = null;
      return;
    }
    //--

    this.gl = gl;

    // Order matters: initialize creates the components and registers them in the maps,
    // gc.setComponents receives them, settaeventi attaches listeners that look them up, and
    // settaPredef fills defaults. Running a later step first would find null map entries.
    gc = new Gest_Color(gl.applic);

    initialize();
    gc.setComponents(this);
    settaeventi();
    settaPredef();
  }
  //-----------------------------------------------------------------------------------------------
  // Setta i dati predefiniti all'accesso della finestra
  public void settaPredef()
  {
    // Default ranges cover the whole management year from the company record: year Y gives Y-01-01
    // to Y-12-31. The calculation date defaults to the year end, while the posting date defaults
    // to today.
    String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
    String docdatefine = Globs.AZIENDA.getString("azienda_annogest")+"-12-31";
    String docdatecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    
    // Each default is written only when its field is visible, so hidden fields stay blank, and
    // setta_filtri skips them as well.
    if (txt_vett.get("datecalc").isVisible())
      txt_vett.get("datecalc").setMyText(docdatefine);
    // One year of calculation by default; calcola_ammortamento treats any value below 2 as 1.
    if (txt_vett.get("annicalc").isVisible())
      txt_vett.get("annicalc").setMyText("1");
  
    if (txt_vett.get("datecont").isVisible())
      txt_vett.get("datecont").setMyText(docdatecurr);
    if (txt_vett.get("condateiniz").isVisible())
      txt_vett.get("condateiniz").setMyText(docdateiniz);
    if (txt_vett.get("condatefine").isVisible())
      txt_vett.get("condatefine").setMyText(docdatefine);
    
    if (txt_vett.get("deldateiniz").isVisible())
      txt_vett.get("deldateiniz").setMyText(docdateiniz);
    if (txt_vett.get("deldatefine").isVisible())
      txt_vett.get("deldatefine").setMyText(docdatefine);
    
    // Applies launch-time keys with OPT_NULL before settacampi switches the window into
    // MODE_NOPRINT and refreshes the enabled states and descriptions.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    settacampi(Globs.MODE_NOPRINT,true);
    return;
  }
  //-----------------------------------------------------------------------------------------------
  // Setta l'ordinamento da inserire nella query delle select successive
  public String getOrderByCol()
  {
    String col = Globs.DEF_STRING;

     // Both orders sort by fiscal category first, which the print's per-category breaks depend on.
     // Index 0 then sorts by codes and index 1 by descriptions, and each ends with the movement
     // date. Any other index returns DEF_STRING.
     if (cmb_vett.get("printorder").getSelectedIndex() == 0)
      col = "cespanagr_codecatfisc"+" ASC,"+
            "cespanagr_codecespite"+" ASC,"+
            "cespanagr_codedotaz"+" ASC,"+
            "cespmov_dtoper"+" ASC";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
      col = "cespanagr_codecatfisc"+" ASC,"+
            "cespanagr_desccespite"+" ASC,"+
            "cespanagr_descdotaz"+" ASC,"+
            "cespmov_dtoper"+" ASC";

    return col;
  }
  //---------------------------------------------------------------------------------------
  // Setta lo stato della finestra (aggiunta-modifica-confermacancellazione)
  public void settaStato()
  {
    // Every label, text field, button and combo follows baseform.stato_dati; these loops do not
    // touch checkboxes.
    for(Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for(Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for(Map.Entry<String,MyButton> entry : btn_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for(Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    //--
    gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }
  //---------------------------------------------------------------------------------------
  // Setta i testi di alcuni componenti "particolari"
  public void settaText(Component comp)
  {
    // The asset and equipment descriptions are reset to the generic start and end placeholders on
    // every call. They are refilled below only when the ranges narrow to a single category or
    // asset.
    lbl_cespcodeiniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_cespcodefine_des.setText(Globs.STR_CAMPOFINE);

    lbl_cespdotaziniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_cespdotazfine_des.setText(Globs.STR_CAMPOFINE);

    // With comp null every category description is looked up. Otherwise only the field that just
    // lost focus, and only if its text changed, triggers its own lookup, which avoids a query on
    // every focus change.
    if (comp == null || (comp.equals(txt_vett.get("cespcatiniz")) && txt_vett.get("cespcatiniz").isTextChanged()))
      Cespcatfisc.findrecord_obj(conn,txt_vett.get("cespcatiniz"),lbl_cespcatiniz_des,Globs.STR_CAMPOINIZ);

    if (comp == null || (comp.equals(txt_vett.get("cespcatfine")) && txt_vett.get("cespcatfine").isTextChanged()))
      Cespcatfisc.findrecord_obj(conn,txt_vett.get("cespcatfine"),lbl_cespcatfine_des,Globs.STR_CAMPOFINE);

    // Asset descriptions need a single category: they are looked up only when both category bounds
    // are non-empty and equal ignoring case (for example 'A01' and 'a01'), because the lookup is
    // keyed by category and code.
    if (!txt_vett.get("cespcatiniz").getText().isEmpty() && !txt_vett.get("cespcatfine").getText().isEmpty())
      if (txt_vett.get("cespcatiniz").getText().equalsIgnoreCase(txt_vett.get("cespcatfine").getText()))
      {
        Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodeiniz"),null,0,lbl_cespcodeiniz_des,Globs.STR_CAMPOINIZ);
        Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodefine"),null,0,lbl_cespcodefine_des,Globs.STR_CAMPOFINE);

        // Equipment descriptions further require a single asset, so both the category and the
        // asset bounds must reduce to one value. These calls pass the equipment field and 1 where
        // the asset lookups pass null and 0.
        if (!txt_vett.get("cespcodeiniz").getText().isEmpty() && !txt_vett.get("cespcodefine").getText().isEmpty())
          if (txt_vett.get("cespcodeiniz").getText().equalsIgnoreCase(txt_vett.get("cespcodefine").getText()))
          {
            Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodeiniz"),txt_vett.get("cespdotaziniz"),1,lbl_cespdotaziniz_des,Globs.STR_CAMPOINIZ);
            Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodeiniz"),txt_vett.get("cespdotazfine"),1,lbl_cespdotazfine_des,Globs.STR_CAMPOFINE);
          }
      }
    return;
  }
  //---------------------------------------------------------------------------------------
  // Setta lo stato dei campi "particolari" (es. campi già occupati o non abilitati, protetti..)
  public void settacampi(int openmode,boolean settaval)
  {
    // Null when the constructor stopped after a failed check; there is nothing to update then.
    if (baseform == null)
      return;
    
    // On a false result only the enabled states are refreshed; on success settaText(null) also
    // reloads every description.
    boolean ret = baseform.setOpenMode(openmode,settaval);

    if (ret == false)
    {
      settaStato();
      return;
    }

    settaStato();
    settaText(null);
    return;
  }
  //---------------------------------------------------------------------------------------
  // Controlla se le chiavi contenute nei vari componenti sono compilate correttamente
  public Boolean checkChiavi()
  {
    // Returns true for every input.
    return true;
  }
  //---------------------------------------------------------------------------------------
  // Controlla se i dati contenuti nei vari componenti sono compilati in maniera corretta
  public Boolean checkDati()
  {
    // Returns true for every input, so stampa always gets past its checkDati guard.
    return true;
  }
  //---------------------------------------------------------------------------------------
  //-- Prepara un valore testuale per l'inserimento tra apici in una stringa SQL
  private static String sqlString(String value)
  {
    // A null value passes through unchanged.
    if (value == null)
      return value;
    // Each backslash is doubled and each single quote is doubled, so AB'C becomes AB''C and one
    // backslash becomes two, and the value is read as a single quoted literal by MySQL.
    return value.replace("\\", "\\\\").replace("'", "''");
  }
  //---------------------------------------------------------------------------------------
  //-- Imposta la WHERE e ritorna i filtri per l'SQL richiesti in sel_filters
  public String setta_filtri(ArrayList<String> sel_filters)
  {
    // Each condition is marked with the placeholder ' @AND '. Only at the end does the first
    // placeholder become WHERE and the rest become AND, so conditions can be appended in any order
    // without tracking which came first.
    String tmp_where = "";
    String ret_filters = "";

    // WHERE is rebuilt from scratch on every call. ret_filters collects only the fragments whose
    // field keys appear in sel_filters, and with sel_filters null it comes back empty.
    WHERE = "";

    // The three indices cover every operation, so this block always runs. It adds the asset
    // selection first, then the date and type filters of the chosen operation.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 ||
        cmb_vett.get("tipostampa").getSelectedIndex() == 1 ||
        cmb_vett.get("tipostampa").getSelectedIndex() == 2)
    {
      // With 'allselect' unticked, only the rows chosen in the list are used and the range fields
      // are ignored.
      if (!chk_vett.get("allselect").isSelected())
      {
        tmp_where = Globs.DEF_STRING;
        
        // Each selected row adds one group of three key equalities.
        int[] rowsel = table.getSelectedRows();
        MyHashMap row = null;
        for (int x=0; x < rowsel.length; x++)
        {
          row = table_model.VETT.get(rowsel[x]);
          if (row != null)
          {
            // Each row adds ' @AND cat = .. AND code = .. AND dotaz = ..'. After the closing
            // parenthesis is added, every @AND becomes OR and the first OR becomes '@AND ('. Two
            // rows thus give ' @AND ( c1 AND c2 AND c3 OR d1 AND d2 AND d3)', relying on SQL
            // binding AND tighter than OR.
            tmp_where = tmp_where.concat(" @AND"+ " " +
                                        "cespanagr_codecatfisc"  + " = '" + sqlString(row.getString("cespanagr_codecatfisc")) +  "'"  +" AND " +
                                        "cespanagr_codecespite"  + " = '" + sqlString(row.getString("cespanagr_codecespite")) +  "'"  +" AND " +
                                        "cespanagr_codedotaz"    + " = '" + sqlString(row.getString("cespanagr_codedotaz")) +  "'");
          }
        }
        // When no row is selected, the condition compares the category with an empty string
        // instead of adding nothing, so the query stays restricted instead of matching every
        // asset.
        if (tmp_where.isEmpty())
        {
          tmp_where = " @AND cespanagr_codecatfisc = ''";
        }
        tmp_where = tmp_where.concat(")");
        tmp_where = tmp_where.replaceAll("@AND", "OR");
        tmp_where = tmp_where.replaceFirst("OR", "@AND (");
        WHERE = WHERE.concat(tmp_where);
      }
      else
      {
        // With 'allselect' ticked, the six range fields apply instead. Each visible, non-empty
        // bound adds an inclusive >= or <= comparison on the text column, so 'A' to 'C' keeps
        // codes that sort between them as strings.
        if (txt_vett.get("cespcatiniz").isVisible() && !txt_vett.get("cespcatiniz").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespanagr_codecatfisc"  + " >= '" + sqlString(txt_vett.get("cespcatiniz").getText()) +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("cespcatiniz"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        if (txt_vett.get("cespcatfine").isVisible() && !txt_vett.get("cespcatfine").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespanagr_codecatfisc"  + " <= '" + sqlString(txt_vett.get("cespcatfine").getText()) +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("cespcatfine"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        
        if (txt_vett.get("cespcodeiniz").isVisible() && !txt_vett.get("cespcodeiniz").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespanagr_codecespite"  + " >= '" + sqlString(txt_vett.get("cespcodeiniz").getText()) +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("cespcodeiniz"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        if (txt_vett.get("cespcodefine").isVisible() && !txt_vett.get("cespcodefine").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespanagr_codecespite"  + " <= '" + sqlString(txt_vett.get("cespcodefine").getText()) +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("cespcodefine"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        
        if (txt_vett.get("cespdotaziniz").isVisible() && !txt_vett.get("cespdotaziniz").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespanagr_codedotaz"  + " >= '" + sqlString(txt_vett.get("cespdotaziniz").getText()) +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("cespdotaziniz"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        if (txt_vett.get("cespdotazfine").isVisible() && !txt_vett.get("cespdotazfine").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespanagr_codedotaz"  + " <= '" + sqlString(txt_vett.get("cespdotazfine").getText()) +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("cespdotazfine"))
            ret_filters = ret_filters.concat(tmp_where);
        }
      }
      
      // Posting filters movements by the date window and, when the combo is visible, by the quote
      // type, using the combo index itself as the cespmov_typemov value.
      if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
      {
        if (txt_vett.get("condateiniz").isVisible() && !txt_vett.get("condateiniz").getText().isEmpty())
        {
          // getDateDB gives the date in the database form that is compared against cespmov_dtoper.
          tmp_where = " @AND " + "cespmov_dtoper"  + " >= '" + txt_vett.get("condateiniz").getDateDB() +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("condateiniz"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        if (txt_vett.get("condatefine").isVisible() && !txt_vett.get("condatefine").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespmov_dtoper"  + " <= '" + txt_vett.get("condatefine").getDateDB() +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("condatefine"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        if (cmb_vett.get("contypemov").isVisible())
        {
          tmp_where = " @AND " + "cespmov_typemov"  + " = " + cmb_vett.get("contypemov").getSelectedIndex();
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("contypemov"))
            ret_filters = ret_filters.concat(tmp_where);
        }
      }
      else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
      {
        // Deletion filters: the date window applies first, and in each combo below index 0 adds no
        // condition.
        if (txt_vett.get("deldateiniz").isVisible() && !txt_vett.get("deldateiniz").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespmov_dtoper"  + " >= '" + txt_vett.get("deldateiniz").getDateDB() +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("deldateiniz"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        if (txt_vett.get("deldatefine").isVisible() && !txt_vett.get("deldatefine").getText().isEmpty())
        {
          tmp_where = " @AND " + "cespmov_dtoper"  + " <= '" + txt_vett.get("deldatefine").getDateDB() +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("deldatefine"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        // Higher indices map to the stored code minus one; for example, index 2 filters on
        // cespmov_typeamm = 1.
        if (cmb_vett.get("deltypeamm").isVisible() && cmb_vett.get("deltypeamm").getSelectedIndex() > 0)
        {
          tmp_where = " @AND " + "cespmov_typeamm"  + " = " + (cmb_vett.get("deltypeamm").getSelectedIndex()-1);
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("deltypeamm"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        if (cmb_vett.get("deltypemov").isVisible() && cmb_vett.get("deltypemov").getSelectedIndex() > 0)
        {
          tmp_where = " @AND " + "cespmov_typemov"  + " = " + (cmb_vett.get("deltypemov").getSelectedIndex()-1);
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("deltypemov"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        // Index 1 keeps movements whose cespmov_regconcaus equals the default string; index 2
        // keeps those where it differs.
        if (cmb_vett.get("delcontabil").isVisible() && cmb_vett.get("delcontabil").getSelectedIndex() > 0)
        {
          if (cmb_vett.get("delcontabil").getSelectedIndex() == 1)
            tmp_where = " @AND " + "cespmov_regconcaus"  + " = '" + Globs.DEF_STRING +  "'";
          else if (cmb_vett.get("delcontabil").getSelectedIndex() == 2)
            tmp_where = " @AND " + "cespmov_regconcaus"  + " <> '" + Globs.DEF_STRING +  "'";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("delcontabil"))
            ret_filters = ret_filters.concat(tmp_where);
        }
        // Index 1 selects cespmov_aggcespite = 0 and index 2 selects cespmov_aggcespite = 1.
        if (cmb_vett.get("delagganagr").isVisible() && cmb_vett.get("delagganagr").getSelectedIndex() > 0)
        {
          if (cmb_vett.get("delagganagr").getSelectedIndex() == 1)
            tmp_where = " @AND " + "cespmov_aggcespite"  + " = 0";
          else if (cmb_vett.get("delagganagr").getSelectedIndex() == 2)
            tmp_where = " @AND " + "cespmov_aggcespite"  + " = 1";
          WHERE = WHERE.concat(tmp_where);
          if (sel_filters != null && sel_filters.contains("delagganagr"))
            ret_filters = ret_filters.concat(tmp_where);
        }
      }
    }
    
    // A calculation always excludes assets whose sale date is on or before the calculation date.
    // An asset is kept when cespanagr_venfattdt is still DEF_DATE or later than datecalc.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
    {
      WHERE = WHERE.concat(" @AND (" + "cespanagr_venfattdt"  + " = '" +Globs.DEF_DATE+ "'" +
                                " OR " + "cespanagr_venfattdt"  + " > '" + txt_vett.get("datecalc").getDateDB() +  "')");
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
    {
      // Posting always adds this condition, so only movements whose cespmov_regconcaus still holds
      // the default string are passed to the posting.
      WHERE = WHERE.concat(" @AND " + "cespmov_regconcaus"  + " = '" + Globs.DEF_STRING +  "'");
    }
    
    //-- Fixed Keys:
    if (gl.fixkeys != null)
    {
      // Launch-time fixed keys are appended as 'column operator value' conditions, one per
      // String[] entry, for every key in gl.fixkeys. Each map value is cast to
      // ArrayList<String[]>, so a value of another type throws ClassCastException here.
      for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
      {
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
        for (int x=0; x < tmp_vett.size(); x++)
        {
          WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
        }
      }
    }
    //--
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    // The first placeholder became WHERE on the line above and every remaining one becomes AND, so
    // ' @AND a @AND b' ends as ' WHERE a AND b'. An empty WHERE stays empty.
    WHERE = WHERE.replaceAll("@AND", "AND");
    
    // ret_filters is normalised the same way, so callers get either a ready clause or an empty
    // string.
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");
    return ret_filters;
  }
  //---------------------------------------------------------------------------------------
  // Listener dei pulsanti della toolbar
  private class TBListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // The external-program button opens the maintenance program that matches the focused field,
      // as a dialog: the category fields open ges0650, and the asset and equipment fields open
      // ges0665. Focus then returns to that field. The toolbar's esegui handles every other
      // toolbar button.
      if (event.getSource() == baseform.getToolBar().btntb_progext)
      {
        if (getCompFocus() == txt_vett.get("cespcatiniz"))
          MyClassLoader.execPrg(context,"ges0650","",Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("cespcatfine"))
          MyClassLoader.execPrg(context,"ges0650","",Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("cespcodeiniz"))
          MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("cespcodefine"))
          MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("cespdotaziniz"))
          MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("cespdotazfine"))
          MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
        getCompFocus().requestFocusInWindow();
      }
      else
        baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
    }
  }
  //---------------------------------------------------------------------------------------
  // Settaggio degli eventi su ogni componente della finestra
  public void settaeventi()
  {
    // Registers the shared focus listener on the data fields, so descriptions refresh when a field
    // loses focus.
    baseform.setDatiFocus(focusListener);
    
    if (baseform.tabbedpane != null)
    {
      baseform.tabbedpane.addChangeListener( new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          // Switching to the selection tab (index 1) refreshes the list. init(false) reloads only
          // when the filters produce a WHERE different from the one used by the last load.
          if (baseform.tabbedpane.getSelectedIndex() == 1)
          {
            table_model.init(false);
          }
        }
      });
    }
    
    chk_vett.get("allselect").addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The checkbox drives setAllDocs, which also keeps the list enabled or disabled to match.
        setAllDocs(chk_vett.get("allselect").isSelected());
      }
    });
    //-----------------------------------------
    Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcatiniz"), txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), 0, lbl_vett.get("cespcatiniz"));
    // The lookup buttons receive the start and end fields crosswise, with 0 for the start button
    // and 1 for the end button. The asset and equipment buttons also receive both category fields.
    Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcatfine"), txt_vett.get("cespcatfine"), txt_vett.get("cespcatiniz"), 1, lbl_vett.get("cespcatfine"));

    Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcodeiniz") , txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespcodeiniz")  , txt_vett.get("cespcodefine") , 0, 0, lbl_cespcodeiniz_des);
    Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcodefine") , txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespcodefine") , txt_vett.get("cespcodeiniz") , 0, 1, lbl_cespcodefine_des);
    
    // Each equipment button registers a single handler with the equipment fields.
    Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespdotaziniz") , txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespdotaziniz") , txt_vett.get("cespdotazfine") , 1, 0, lbl_cespdotaziniz_des);
    Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespdotazfine") , txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespdotazfine") , txt_vett.get("cespdotaziniz") , 1, 1, lbl_cespdotazfine_des);
    //-----------------------------------------
    btn_vett.get("elabora").addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent arg0)
      {
        // The operations insert, change and delete movements, so the user needs all three
        // permissions; lacking any one of them blocks the run.
        if (!gl.inserimento || !gl.modifica || !gl.cancellazione)
        {
          Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
          return;
        }
        
        // The year check reads the posting date 'datecont' even when the chosen operation is a
        // calculation or a deletion.
        if (!Globs.getCampoData(1,txt_vett.get("datecont").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")))
        {
          // paramazi_blocannocont 1 asks for confirmation and 2 refuses outright. Any other value,
          // or a null PARAMAZI, lets the run continue to the range check below.
          if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1))
          {
            Object[] opt = { "    Si    ", "    No    "};
            int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
            if (retmsg != 0)
            {
              txt_vett.get("datecont").requestFocusInWindow();
              return;
            }
          }
          else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2))
          {
            txt_vett.get("datecont").requestFocusInWindow();
            Globs.mexbox(context,"Attenzione","Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",JOptionPane.WARNING_MESSAGE);
            return;
          }

          // Whatever the setting, a year more than one ahead of the management year is refused.
          // With management year G, G+1 passes and G+2 stops; earlier years are not limited here.
          int annoreg = Globs.chartoint(Globs.getCampoData(1,txt_vett.get("datecont").getDateDB()));
          int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
          if (annoreg > annoges+1)
          {
            Globs.mexbox(context,"Attenzione","Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")"+
                                              "\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.",JOptionPane.ERROR_MESSAGE);
            return;
          }
        }

        // Final confirmation dialog; declining returns before anything is started.
        if (!Popup_ConfMulti.showDialog(conn,gl.applic,null))
          return;
      
        // The progress panel is set up on the event thread before the worker starts, so its cancel
        // button exists when doInBackground replaces its listeners.
        baseform.progress.init(0,100,0,true);
        
        // Worker that runs the chosen operation off the event thread with ACTION_CALC and reports
        // the outcome when it is done.
        class MyTask extends SwingWorker<Object, Object>
        {
          /**
           * Outcome flag. The cancel listener sets it to RET_CANCEL, and doInBackground returns it
           * whenever the operation itself reported RET_OK.
           */
          private String ret = Globs.RET_OK;
          /**
           * Separate company-database connection opened when the task is created; it is passed to
           * the operations as conn_uff and closed in done().
           */
          private Connection conn_uff = Globs.DB.connetti(Database.DBAZI,true);
 
          @Override
          protected String doInBackground()
          {
            try
            {
              // Listeners left by earlier runs are removed first, so pressing cancel triggers only
              // this task's handler.
              for (java.awt.event.ActionListener act : baseform.progress.btn_annulla.getActionListeners())
                baseform.progress.btn_annulla.removeActionListener(act);
              baseform.progress.btn_annulla.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                {
                  // A second press after the cancellation has been confirmed does nothing.
                  if (baseform.progress.isCancel())
                    return;
                  
                  Object[] opt = { "    Si    ", "    No    "};
                  int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
                  if (retmsg != 0)
                    return;
                  
                  // The listener removes itself and raises the progress cancel flag, which
                  // calcola_ammortamento polls before each asset.
                  baseform.progress.btn_annulla.removeActionListener(this);
                  baseform.progress.setCancel(true);
                  ret = Globs.RET_CANCEL;
                }
              });
              
              //-- Esegue l'operazione selezionata
              String ret1 = Globs.RET_OK;
              // Only the method that matches the operation does any work; each of them returns
              // RET_OK at once when called for another operation.
              if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
                ret1 = calcola_ammortamento(conn_uff,ACTION_CALC);
              else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
                ret1 = contabilizza_cespiti(conn_uff,ACTION_CALC);
              else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
                ret1 = delete_cespmov(conn_uff,ACTION_CALC);
              // An error, no-data or cancel result from the operation takes precedence over ret.
              if (!ret1.equals(Globs.RET_OK))
                return ret1;
            }
            catch (SQLException e)
            {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            }
            return ret;
          }
          @Override
          protected void done()
          {
            baseform.progress.finish();
            try
            {
              // The task's connection is closed before the result is read. A success message
              // appears only for RET_OK; other results end without a message here.
              Globs.DB.disconnetti(conn_uff,false);
              String ret = (String) get();
              if (ret.equals(Globs.RET_OK))
                Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE);
            }
            catch (ExecutionException e)
            {
              export.end_doc(Globs.RET_ERROR);
              Globs.gest_errore(context, e, true, false);
            }
            catch (CancellationException e)
            {
              export.end_doc(Globs.RET_CANCEL);
              Globs.gest_errore(context, e, true, false);
            }
            catch (InterruptedException e)
            {
              export.end_doc(Globs.RET_CANCEL);
              Globs.gest_errore(context, e, true, false);
            }
          }
        }
        final MyTask taskprint = new MyTask();
      
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // execute is queued through invokeLater, so the worker starts after the current event
            // has been handled.
            taskprint.execute();
          }
        });
      }
    });
    //-----------------------------------------
    Globs.gest_event(txt_vett.get("cespcatiniz") ,btn_vett.get("cespcatiniz") , baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cespcatfine") ,btn_vett.get("cespcatfine") , baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("cespcodeiniz") ,btn_vett.get("cespcodeiniz") , baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cespcodefine") ,btn_vett.get("cespcodefine") , baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("cespdotaziniz") ,btn_vett.get("cespdotaziniz") , baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cespdotazfine") ,btn_vett.get("cespdotazfine") , baseform.getToolBar().btntb_progext);
  }
  //---------------------------------------------------------------------------------------
  // Aggiorna le descrizioni quando un campo perde il fuoco
  class MyFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent arg0)
    { }
    
    public void focusLost (FocusEvent arg0)
    {
      // Passing the component means settaText reloads only the description of the field that lost
      // focus.
      settaText(arg0.getComponent());
    };
  }
  //..................................................................................................
  public Boolean stampa(String destin)
  {
    if (! checkDati())
      return false;

    // A fresh Print_Export is built for each print. settaGenerali loads the layout for the
    // toolbar's coordi_code and settaFile prepares the destination; if either fails, stampa
    // returns before any worker starts.
    export = new Print_Export(null,context,gl);
    if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
      return false;
    if (!export.settaFile())
      return false;

    // The progress panel is set up on the event thread before the worker is created and queued.
    baseform.progress.init(0,100,0,true);

    class MyTask extends SwingWorker<Object, Object>
    {
      /**
       * Statement on the main connection, kept as a field so that the cancel listener can cancel
       * the running query.
       */
      private Statement st = null;
      private String query = Globs.DEF_STRING;
      private String ret = Globs.RET_OK;
      /**
       * Column list for Coordi.getQuery; '*' selects every column.
       */
      private ArrayList<String> fixcols = null;

      private String coordi_code = baseform.getToolBar().coordi_code;
      private String coordi_appl = gl.applic;
      /**
       * Separate connection passed to calcola_ammortamento for the coefficient and last-movement
       * lookups; done() closes it.
       */
      private Connection conn_uff = Globs.DB.connetti(Database.DBAZI,true);

      //-- Layout di stampa ottenuti da Coordi.findrecord()
      private ResultSet coordi_ff = null;
      /**
       * Layout sections, fetched only once a first data row exists. coordi_ff holds the fixed
       * parts, coordi_ct the per-category header, coordi_cc the body row, coordi_cr the
       * per-category recap and coordi_cf the closing part. A null section is skipped.
       */
      private ResultSet coordi_ct = null;
      private ResultSet coordi_cc = null;
      private ResultSet coordi_cr = null;
      private ResultSet coordi_cf = null;

      //-- TAG H CT
      private String  CT_VAR_1 = Globs.DEF_STRING;
      /**
       * Header variables reset to DEF_STRING on each body row before setta_dati reads them.
       */
      private String  CT_VAR_2 = Globs.DEF_STRING;
      private String  CT_VAR_3 = Globs.DEF_STRING;

      //-- TAG B CC
      private String  CC_DESCESDOT = Globs.DEF_STRING;
      /**
       * Body value exposed to the layout under the CC_GIACATT parameter.
       */
      private Double  CC_GIACATT = Globs.DEF_DOUBLE;

      //-- TAG H CR
      private Double  CR_IMPOQUOTA = Globs.DEF_DOUBLE;
      
      //--
      public void setMessage(int mode,String str)
      {
        // Modes 0 to 2 write the matching progress message line, mode 3 closes the progress panel,
        // and other modes do nothing.
        switch (mode)
        {
          case 0:
            baseform.progress.setmex(0,str);
            break;
          case 1:
            baseform.progress.setmex(1,str);
            break;
          case 2:
            baseform.progress.setmex(2,str);
            break;
          case 3:
            //-- finish
            baseform.progress.finish();
            break;
        }                                       
      }
      @Override
      protected String doInBackground()
      {
        String ret1 = Globs.RET_OK;
       
        try
        {
          // Refreshes WHERE; the returned string is not needed because no filter keys are
          // requested.
          setta_filtri(null);

          // A forward-only, read-only statement with fetch size Integer.MIN_VALUE makes MySQL
          // Connector/J stream rows one at a time instead of loading the whole result into memory.
          st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
          st.setFetchSize(Integer.MIN_VALUE);
                  
          for (java.awt.event.ActionListener act : baseform.progress.btn_annulla.getActionListeners())
            baseform.progress.btn_annulla.removeActionListener(act);
          baseform.progress.btn_annulla.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              if (baseform.progress.isCancel())
                return;
              
              Object[] opt = { "    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
              if (retmsg != 0)
                return;
              
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try
              {
                // Cancelling the Statement aborts the query still running on the helper thread,
                // and ret records the cancellation.
                st.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException e1) {
                Globs.gest_errore(context, e1, true, false);
              }
            }
          });
          
          // Runs before the print query, so that for a calculation preview the quotas already
          // exist in the temporary cespmov table on conn when the query reads it. For posting and
          // deletion it returns RET_OK at once.
          ret1 = calcola_ammortamento(conn_uff,ACTION_PRINT);
          if (! ret1.equals(Globs.RET_OK))
            return ret1;
          
          fixcols = new ArrayList<String>();
          fixcols.add("*");

          String orderby = getOrderByCol();
          String groupby = Globs.DEF_STRING;
          // The total-count column is requested only for posting and deletion. A calculation
          // preview has no count, so its progress shows a waiting message instead of a percentage.
          boolean abil_totcount = true;
          if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
            abil_totcount = false;
          query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby,abil_totcount);
          System.out.println(query);
          
          setMessage(1, "Esecuzione Query...");

          // The query runs on a helper thread while this worker waits in join. A SQLException
          // there is reported and leaves rs_dati null, which becomes RET_NODATA below.
          Thread t = new Thread(new Runnable()
          {
            public void run()
            {
              try
              {
                export.rs_dati = st.executeQuery(query);
              }
              catch (SQLException e)
              {
                Globs.gest_errore(context, e, true, true);
              }
            }
          });
          t.start();
          
          t.join();

          // A cancel confirmed during the query stops here, before any output is written.
          if (baseform.progress.isCancel())
            return Globs.RET_CANCEL;
 
          if (export.rs_dati == null)
          {
            return Globs.RET_NODATA;
          }

          // next() moves onto the first row. The loop below handles the current row before
          // advancing, so it tests isAfterLast rather than calling next first.
          if (export.rs_dati.next())
          {
            // Indices 1 to 5 select the five layout sections, which are fetched only when there is
            // data to print.
            coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
            coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
            coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
            coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
            
            coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
            // The fixed parts are written once here and again at the end, after lastpage is set.
            if (coordi_ff != null) setta_dati(coordi_ff);
            export.scrivi_fissi();
            
            if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
            {
              export.tot_row = 0;
              baseform.progress.init(0,export.tot_row,0,true);
            }
            else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 ||
                     cmb_vett.get("tipostampa").getSelectedIndex() == 2)
            {
              // totcount is read from the first row and sizes the progress bar; for example, at
              // row 50 of 200 the progress shows '25 %'.
              export.tot_row  = export.rs_dati.getInt("totcount");
              baseform.progress.init(0,export.tot_row,0,false);
            }

            ResultSetMetaData rsmd = export.rs_dati.getMetaData();
            
            String save_ct = Globs.DEF_STRING;
            String curr_ct = Globs.DEF_STRING;

            while(! export.rs_dati.isAfterLast())
            {
              if (baseform.progress.isCancel())
                return Globs.RET_CANCEL;
              
              // cur_row counts from 1. The header rows of the text and HTML exports and the first
              // category break all test for 1.
              export.cur_row++;
              
              // Label for the progress line: category, asset code and description, followed by the
              // equipment code and description when an equipment description exists.
              String strdoc = "Cespite: "+export.rs_dati.getString("cespanagr_codecatfisc")+" - "+
                                          export.rs_dati.getString("cespanagr_codecespite")+" - "+
                                          export.rs_dati.getString("cespanagr_desccespite");
              if (!export.rs_dati.getString("cespanagr_descdotaz").isEmpty())
                strdoc = strdoc.concat(" / "+export.rs_dati.getString("cespanagr_codedotaz")+" - "+
                                             export.rs_dati.getString("cespanagr_descdotaz"));

              baseform.progress.setval(export.cur_row);
              if (export.tot_row > 0)
              {
                setMessage(2,String.valueOf(export.cur_row*100/export.tot_row)+" %");
                setMessage(1,"Elaborazione Record "+String.valueOf(export.cur_row)+" di "+String.valueOf(export.tot_row));
              }
              else
              {
                setMessage(2,"Attendere...");
                setMessage(1,"Elaborazione "+strdoc);
              }
              
              // Body description: 'code - description' for a plain asset, or 'code / equipment
              // code - equipment description' when an equipment code is set.
              CC_DESCESDOT = export.rs_dati.getString("cespanagr_codecespite")+" - "+
                             export.rs_dati.getString("cespanagr_desccespite");
              if (!export.rs_dati.getString("cespanagr_codedotaz").isEmpty())
                CC_DESCESDOT = export.rs_dati.getString("cespanagr_codecespite")+" / "+export.rs_dati.getString("cespanagr_codedotaz")+" - "+
                               export.rs_dati.getString("cespanagr_descdotaz");
              
              // The text export writes raw columns separated by sepcarcsv, from column 1 up to but
              // not including the last column. The header line is written once, and only when
              // expcolcsv is set.
              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
              {
                if (export.cur_row == 1 && export.expcolcsv)
                {
                  for(int x = 1;x < rsmd.getColumnCount();x++)
                  {
                    if (rsmd.getColumnName(x) != null)
                      export.linetext.write(rsmd.getColumnName(x));
                    if (x != rsmd.getColumnCount()-1)
                      export.linetext.write(export.sepcarcsv);
                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                
                for(int x = 1;x < rsmd.getColumnCount();x++)
                {
                  if (export.rs_dati.getString(x) != null)
                    export.linetext.write(export.rs_dati.getString(x));
                  if (x != rsmd.getColumnCount()-1)
                    export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
              {
                // The HTML export always writes a header row of column names before the first
                // record, then one table row per record over the same column range as the text
                // export.
                if (export.cur_row == 1) // riga header
                {
                  export.linehtml.append("<tr>\n");
                  for(int x = 1;x < rsmd.getColumnCount();x++)
                  {
                    if (rsmd.getColumnName(x) != null)
                      export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                    else
                      export.linehtml.append("<td></td>\n");
                  }
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }

                export.linehtml.append("<tr>\n");
                for(int x = 1;x < rsmd.getColumnCount();x++)
                {
                  if (export.rs_dati.getString(x) != null)
                    export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                  else
                    export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              else
              {
                // Layout printing: setta_dati gathers values into the export maps and
                // scrivi_ciclici writes them section by section.
                CT_VAR_1 = Globs.DEF_STRING;
                CT_VAR_2 = Globs.DEF_STRING;
                CT_VAR_3 = Globs.DEF_STRING;
                
                curr_ct = export.rs_dati.getString("cespanagr_codecatfisc");
                
                // A category break happens on the first row and whenever cespanagr_codecatfisc
                // changes, which relies on the ordering putting the category first.
                if ((export.cur_row == 1 && save_ct.isEmpty()) ||
                    (! save_ct.equals(curr_ct)))
                {
                  save_ct = curr_ct;
                  
                  // From the second category on, the previous category's recap is written and its
                  // total reset before the new header is written.
                  if (export.cur_row > 1) {
                    scrivi_riepil();
                  }

                  //-- Setta i dati
                  if (coordi_ct != null)
                  {
                    setta_dati(coordi_ct);

                    export.scrivi_ciclici(coordi_ct);
                  }
                }

                // Running total per category: quotas of 100 and 50 in one category print 150 in
                // its recap, and the total then restarts at zero.
                CR_IMPOQUOTA = CR_IMPOQUOTA + export.rs_dati.getDouble("cespmov_impoquota");
                
                //-- Setta i dati
                if (coordi_cc != null)
                {
                  setta_dati(coordi_cc);

                  export.scrivi_ciclici(coordi_cc);
                }
              }
              // Advancing last ends the loop once the cursor moves past the final row.
              export.rs_dati.next();
            }
            
            // The last category's recap is written here without going through scrivi_riepil,
            // followed by the closing section.
            if (coordi_cr != null)
            {
              setta_dati(coordi_cr);

              export.scrivi_ciclici(coordi_cr);
            }

            if (coordi_cf != null)
            {
              setta_dati(coordi_cf);

              export.scrivi_ciclici(coordi_cf);
            }

            // Marks the last page so the final write of the fixed parts can treat it as the end.
            export.lastpage = true;
            export.scrivi_fissi();
          }
          else
            return Globs.RET_NODATA;
        }
        catch (SQLException e)
        {
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch (IOException e)
        {
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException e)
        {

          // An interruption while waiting for the query thread is reported as a cancellation.
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        }
        return ret;
      }
      @Override
      protected void done()
      {
        baseform.progress.finish();
        try
        {
          // The task connection, the result set and the statement are closed before the result is
          // read; end_doc then finishes the output using the worker's result code.
          Globs.DB.disconnetti(conn_uff,false);
          if (export.rs_dati != null)
            export.rs_dati.close();
          if (st != null)
            st.close();
          String ret = (String) get();
          export.end_doc(ret);
        }
        catch (ExecutionException e)
        {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
        catch (CancellationException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
        catch (InterruptedException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
        catch (SQLException e)
        {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
      }
      /**
       * Writes the recap for the category just finished, then resets CR_IMPOQUOTA so the next
       * category starts from zero. The reset happens even when there is no recap section.
       */
      private void scrivi_riepil()
      {
        //-- Setta i dati
        if (coordi_cr != null)
        {
          setta_dati(coordi_cr);

          export.scrivi_ciclici(coordi_cr);
        }

        CR_IMPOQUOTA = Globs.DEF_DOUBLE;
      }
      //--
      public void setta_dati(ResultSet rs_coordi)
      {
        try
        {
          String valore = "";

          String param = "";

          // The layout result set is rewound on every call, because the same section is reused for
          // each category or body row.
          rs_coordi.first();
          while(! rs_coordi.isAfterLast())
          {
            valore = "";
            // Only layout objects 1 and 2 carry values: type 2 are computed fields resolved by
            // name, and type 1 are query columns read from the current data row. All others are
            // skipped.
            if (rs_coordi.getInt("coordi_object") < 1 ||
                rs_coordi.getInt("coordi_object") > 2) {
              rs_coordi.next();
              continue;
            }
            
            param = rs_coordi.getString("coordi_param");

            if (rs_coordi.getInt("coordi_object") == 2)
            {
              //-- campi calcolati
              if (param.equalsIgnoreCase("DATAINIZ"))
              {
                // The period start depends on the operation: the calculation date for a
                // calculation, otherwise the posting or deletion start date. A calculation has no
                // period end and prints DEF_STRING.
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
                  valore = txt_vett.get("datecalc").getText();
                else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
                  valore = txt_vett.get("condateiniz").getText();
                else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
                  valore = txt_vett.get("deldateiniz").getText();
              }
              else if (param.equalsIgnoreCase("DATAFINE"))
              {
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
                  valore = Globs.DEF_STRING;
                else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
                  valore = txt_vett.get("condatefine").getText();
                else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
                  valore = txt_vett.get("deldatefine").getText();
              }
              else if (param.equalsIgnoreCase("CODE1_INIZ_DES"))
                valore = lbl_cespcatiniz_des.getText();
              else if (param.equalsIgnoreCase("CODE1_FINE_DES"))
                valore = lbl_cespcatfine_des.getText();
              else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
                valore = lbl_cespcodeiniz_des.getText();
              else if (param.equalsIgnoreCase("CODE2_FINE_DES"))
                valore = lbl_cespcodefine_des.getText();
              else if (param.equalsIgnoreCase("CODE3_INIZ_DES"))
                valore = lbl_cespdotaziniz_des.getText();
              else if (param.equalsIgnoreCase("CODE3_FINE_DES"))
                valore = lbl_cespdotazfine_des.getText();
              else if (param.equalsIgnoreCase("CT_VAR_1"))
                valore = CT_VAR_1;
              else if (param.equalsIgnoreCase("CT_VAR_2"))
                valore = CT_VAR_2;
              else if (param.equalsIgnoreCase("CT_VAR_3"))
                valore = CT_VAR_3;
              else if (param.equalsIgnoreCase("RIGACORPOPROG"))
                valore = String.valueOf(export.cur_row);
              else if (param.equalsIgnoreCase("CC_DESCESDOT"))
                valore = CC_DESCESDOT;
              else if (param.equalsIgnoreCase("CC_GIACATT"))
                valore = CC_GIACATT.toString();
              else if (param.equalsIgnoreCase("CR_IMPOQUOTA"))
                valore = CR_IMPOQUOTA.toString();
            }
            else
            {
              //-- campi di query
              valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
            }
            // coordi_type 1 stores the value in vettdf and any other type in vettdc, keyed by the
            // layout parameter. A query field reads the data column of that same name, converted
            // by ConvColumn.convIntValues.
            if (rs_coordi.getInt("coordi_type") == 1)
              export.vettdf.put(param,valore);
            else
              export.vettdc.put(param,valore);
            rs_coordi.next();
          }
        }
        catch (SQLException e)
        {
          // A failure is reported but not rethrown, so printing continues with whatever values
          // were already set.
          Globs.gest_errore(context, e, true, false);
        }
      }
    }
    final MyTask taskprint = new MyTask();
    
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // stampa returns true right after queueing the worker; success or failure is reported
        // later through end_doc.
        taskprint.execute();
      }
    });
    return true;
  }
  //..................................................................................................
  private String calcola_ammortamento(Connection conn_uff,int action) throws SQLException
  {
    // Only the calculation operation computes quotas; for posting and deletion this method returns
    // RET_OK.
    if (cmb_vett.get("tipostampa").getSelectedIndex() != 0)
      return Globs.RET_OK;

    baseform.progress.setmex(1,"Calcolo quote di ammortamento...");
    baseform.progress.setmex(2,"Attendere...");
    
    // Amortization types 1 to 3 are refused when the calculation year is beyond the limit tested
    // below.
    if (cmb_vett.get("typeamm").getSelectedIndex() == 1 ||
        cmb_vett.get("typeamm").getSelectedIndex() == 2 ||
        cmb_vett.get("typeamm").getSelectedIndex() == 3)
    {
      int annocalc = Globs.chartoint(Globs.getCampoData(1,txt_vett.get("datecalc").getDateDB()));
      if (annocalc > 2007)
      {
        Globs.mexbox(context,"Attenzione","Il tipo di ammortamento selezionato non è valido per gli anni successivi al 2007!",JOptionPane.WARNING_MESSAGE);
        return Globs.RET_ERROR;
      }
    }
    
    DatabaseActions del_cespmov = new DatabaseActions(context,conn,"cespmov",progname);
    // Inserts go through conn, so they hit the temporary table in preview mode. Deletions run only
    // in real calculation, on conn as well, in the same transaction as the inserts.
    DatabaseActions tab_cespmov = new DatabaseActions(context,conn,"cespmov",progname);

    //-- IN salva dati:
    //--   se print = creo tabella temporanea 
    //--   se calc  = elimino tabella temporanea 
    if (action == ACTION_PRINT)
    {
      // A temporary table named cespmov on conn hides the real table for that connection in MySQL.
      // The preview inserts and the later print query on conn therefore see only computed rows,
      // and the stored movements stay untouched.
      boolean err_tmp = tab_cespmov.insupddelQuery(Cespmov.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
      if (err_tmp == false)
      {
        Globs.mexbox(context,"Attenzione","Errore creazione tabella temporanea!",JOptionPane.ERROR_MESSAGE);
        return Globs.RET_ERROR;
      }
      // Truncating empties the temporary table so the preview contains only this run's quotas.
      tab_cespmov.insupddelQuery("TRUNCATE TABLE "+"cespmov");
    }
    else if (action == ACTION_CALC)
    {
      // Dropping the temporary table makes cespmov on conn refer to the real table again. The
      // result is not checked, so the step works whether or not a preview created the table.
      tab_cespmov.insupddelQuery("DROP TEMPORARY TABLE "+"cespmov");
    }
    
    Connection conn_calc = null;
    Statement st_calc = null;
    ResultSet cespanagr = null;
    
    try
    {
      setta_filtri(null);

      // WHERE comes from the same setta_filtri used by the list, so the calculation covers exactly
      // the selected rows or the ranges, plus the sale-date condition.
      String query_cesp = "SELECT * FROM cespanagr"+WHERE+" ORDER BY "+
                          "cespanagr_codecatfisc"+" ASC,"+
                          "cespanagr_codecespite"+" ASC,"+
                          "cespanagr_codedotaz"+" ASC";

      System.out.println("Query cespiti = "+query_cesp);

      // The asset cursor streams on its own connection, because a streaming MySQL result keeps its
      // connection busy until it is fully read. The inserts, deletes and lookups go through conn
      // and conn_uff meanwhile.
      conn_calc = Globs.DB.connetti(Database.DBAZI,true);
      st_calc = conn_calc.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
      st_calc.setFetchSize(Integer.MIN_VALUE);
      cespanagr = st_calc.executeQuery(query_cesp);

      if (cespanagr == null)
      {
        return Globs.RET_NODATA;
      }

      // Set to false by 'Ignora tutti', after which later missing-data problems skip their year
      // without asking.
      boolean check_err = true;
      
      // Autocommit is switched off on conn, so the deletes and inserts of the whole run form one
      // transaction.
      Database.setCommit(conn,false);
 
      //-----------------------------------

      while(cespanagr.next())
      {
        // Returning here on cancel rolls back the transaction and restores autocommit. The finally
        // block then closes the cursor and its connection.
        if (baseform.progress.isCancel())
        {
          Database.setRollback(conn);
          Database.setCommit(conn,true);
          return Globs.RET_CANCEL;
        }
 
        // Asset label used both in the progress line and in the warning dialogs below.
        String strcesp = "Cespite: "+cespanagr.getString("cespanagr_codecatfisc")+" - "+
                         cespanagr.getString("cespanagr_codecespite")+" - "+cespanagr.getString("cespanagr_desccespite");
        if (!cespanagr.getString("cespanagr_descdotaz").isEmpty())
          strcesp = strcesp.concat(" / "+cespanagr.getString("cespanagr_codedotaz")+" - "+
                                         cespanagr.getString("cespanagr_descdotaz"));
        
        baseform.progress.setmex(1,"Elaborazione "+strcesp);

        String  strgrpcat = "\n\nGruppo fiscale = "+Globs.AZIENDA.getString("azienda_gruppocesp")+"\n"+
                            "Categoria fiscale = "+cespanagr.getString("cespanagr_codecatfisc")+"\n\n";
        
        String  dtoper;
        Double  coeffamm;
        Double  fondoammort;
        Double  residammort;
        Double  impoquota;
        Double  prec_fondoammort;
        Double  prec_residammort;
        Calendar tmpdateoper;
        
        // annicalc is at least 1, so a value of 0 or below in the field still computes one year.
        int annicalc = 1;
        if (txt_vett.get("annicalc").getInt().compareTo(1) > 0)
          annicalc = txt_vett.get("annicalc").getInt();
        // civfis runs from TYPEMOV_FIS to TYPEMOV_CIV. The fiscal columns (suffix _fis) are used
        // except when civfis equals TYPEMOV_CIV, which switches to the _civ columns.
        for (int civfis=Cespmov.TYPEMOV_FIS; civfis<=Cespmov.TYPEMOV_CIV.intValue(); civfis++)
        {
          String col_dtinizutil = "cespanagr_dtinizutil_fis";
          String col_valammort = "cespanagr_valammort_fis";
          String col_valcespite = "cespanagr_valcespite_fis";
          String col_fondoammort = "cespanagr_fondoammort_fis";
          String col_residammort = "cespanagr_residammort_fis";
          if (civfis == Cespmov.TYPEMOV_CIV.intValue())
          {
            col_dtinizutil = "cespanagr_dtinizutil_civ";
            col_valammort = "cespanagr_valammort_civ";
            col_valcespite = "cespanagr_valcespite_civ";
            col_fondoammort = "cespanagr_fondoammort_civ";
            col_residammort = "cespanagr_residammort_civ";
          }

          // An asset whose start-of-use date for this type is missing, or later than the
          // calculation date, gets no quota of that type. The check compares the database date
          // strings.
          if (cespanagr.getString(col_dtinizutil) == null)
            continue;
          if (cespanagr.getString(col_dtinizutil).compareTo(txt_vett.get("datecalc").getDateDB()) > 0)
            continue;
          
          // The carried totals restart for each type; they link the years of the inner loop.
          prec_fondoammort = Globs.DEF_DOUBLE;
          prec_residammort = Globs.DEF_DOUBLE;

          tmpdateoper = Globs.chartocalendar(txt_vett.get("datecalc").getDateDB());
          
          // Each extra year moves the operation date one year forward; annicalc 3 computes quotas
          // at datecalc, one year later and two years later.
          for (int anno=1; anno<=annicalc; anno++)
          {
            if (anno > 1)
              tmpdateoper.add(Calendar.YEAR, 1);
            
            dtoper = Globs.calendartochar(tmpdateoper,Globs.DATE_DBS,Globs.TYPE_DATE);
            if (dtoper == null)
              continue;

            coeffamm = Cespcoeffamm.getCoeffAmm(conn_uff,context,progname,
                                                Globs.AZIENDA.getString("azienda_gruppocesp"),
                                                cespanagr.getString("cespanagr_codecatfisc"),
                                                cespanagr.getString(col_dtinizutil),
                                                dtoper,
                                                cmb_vett.get("typeamm").getSelectedIndex(),
                                                civfis);

            String strerr = Globs.DEF_STRING;
            // A missing coefficient and a zero amortizable value both raise a warning; when both
            // apply, the second message replaces the first.
            if (coeffamm == null || coeffamm.equals(Globs.DEF_DOUBLE))
            {
              strerr = "Coefficiente di ammortamento non trovato!"+strgrpcat+strcesp+"\n\n"+
                       "Non verrà calcolata la quota di ammortamento!\n\n";
            }
            if (cespanagr.getDouble(col_valammort) == Globs.DEF_DOUBLE)
            {
              strerr = "Valore da ammortizzare uguale a zero!\n\n"+strcesp+"\n\n"+
                       "Non verrà calcolata la quota di ammortamento!\n\n";
            }
            if (!strerr.isEmpty())
            {
              if (!check_err)
                continue;
              
              strerr = strerr.concat("Continuare comunque?\n");
              
              // 'Continua' skips this year, 'Ignora tutti' skips it and silences later warnings,
              // and 'Annulla' rolls the transaction back and returns RET_CANCEL.
              Object[] btn = { Lang.traduci("    Continua    "),Lang.traduci("    Ignora tutti    "),Lang.traduci("    Annulla    ")};
              int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),strerr,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
              if (retmsg == 0 || retmsg == 1)
              {
                if (retmsg == 1)
                  check_err = false;
                continue;
              }
              else if (retmsg == 2)
              {
                Database.setRollback(conn);
                Database.setCommit(conn,true);
                return Globs.RET_CANCEL;
              }
            }
            
            //-- In calcolo elimina la quota esistente dell'anno, salvo quelle già aggiornate in anagrafica

            if (action == ACTION_CALC)
            {
              // In a real calculation, an existing quota for the same asset, date and type is
              // deleted before the new one is inserted. If it was already applied to the asset
              // register (cespmov_aggcespite), the year is skipped and the old quota is kept.
              MyHashMap currquota = Cespmov.getAnnoMov(conn_uff,context,progname,
                                                       cespanagr.getString("cespanagr_codecatfisc"),
                                                       cespanagr.getString("cespanagr_codecespite"),
                                                       cespanagr.getString("cespanagr_codedotaz"),
                                                       dtoper,
                                                       civfis);
              if (currquota != null)
              {
                if (currquota.getBoolean("cespmov_aggcespite"))
                  continue;
               
                // The where map is filled with the full key of the row found, overwriting the keys
                // left by the previous iteration.
                del_cespmov.where.put("cespmov_codecatfisc",currquota.getString("cespmov_codecatfisc"));
                del_cespmov.where.put("cespmov_codecespite",currquota.getString("cespmov_codecespite"));
                del_cespmov.where.put("cespmov_codedotaz"  ,currquota.getString("cespmov_codedotaz"));
                del_cespmov.where.put("cespmov_dtoper"     ,currquota.getDateDB("cespmov_dtoper"));
                del_cespmov.where.put("cespmov_typemov"    ,currquota.getInt("cespmov_typemov"));
                del_cespmov.where.put("cespmov_typeamm"    ,currquota.getInt("cespmov_typeamm"));
                del_cespmov.delete();
              }
            }

            //--

            if (cmb_vett.get("periodocalc").getSelectedIndex() > 0)
            {
              // Partial-year periods scale the coefficient by the time from January 1 of the
              // operation year to the operation date.
              String data1 = Globs.getCampoData(1,dtoper)+"-01-01";
              String data2 = dtoper;

              if (cmb_vett.get("periodocalc").getSelectedIndex() == 1) // MESI
              {
                // Months: a day of month above 15 counts one extra month. With 5 months measured
                // and day 20, six months are used, and a 12% coefficient becomes 12/12*6 = 6%.
                int mesi = Globs.getDiffDate(2,data1,data2);
                if (mesi < 0)
                  mesi = Math.abs(mesi);
                if (mesi > 0)
                {
                  if (Globs.chartoint(Globs.getCampoData(5,dtoper)) > 15)
                    mesi++;
                  coeffamm = (coeffamm/12)*mesi;
                }
              }
              else if (cmb_vett.get("periodocalc").getSelectedIndex() == 2) // GIORNI
              {
                // Days are capped at 365. With 73 days, a 20% coefficient becomes 20/365*73 = 4%.
                int giorni = Globs.getDiffDate(5,data1,data2);
                if (giorni < 0)
                  giorni = Math.abs(giorni);
                if (giorni > 0)
                {
                  if (giorni > 365)
                    giorni = 365;
                  coeffamm = (coeffamm/365)*giorni;
                }
              }
            }
            
            //--
             
            impoquota = Globs.DoubleRound((cespanagr.getDouble(col_valammort)*coeffamm)/100,Main.gv.decconto);

            // impoquota above is valammort times coeffamm divided by 100, rounded to decconto
            // decimals; a value of 10000 at 20% gives 2000. The running totals start at DEF_DOUBLE
            // and are filled below.
            fondoammort = Globs.DEF_DOUBLE;
            residammort = Globs.DEF_DOUBLE;

            if (anno == 1)
            {
              // In the first year the running totals come from the latest earlier movement.
              // Register fields are the fallback when that movement has no accumulated fund. The
              // quota is capped at the remaining residual. In real calculation it is read on conn,
              // where the year's old quota is already deleted.
              MyHashMap lastquota = Cespmov.getLastMov(action == ACTION_CALC ? conn : conn_uff,context,progname,
                                                       cespanagr.getString("cespanagr_codecatfisc"),
                                                       cespanagr.getString("cespanagr_codecespite"),
                                                       cespanagr.getString("cespanagr_codedotaz"),
                                                       dtoper,
                                                       civfis);
              // Values equal to DEF_DOUBLE count as absent. A stored residual of 500 against a
              // computed quota of 2000 leaves a quota of 500.
              if (lastquota != null)
              {
                if (!lastquota.getDouble("cespmov_residammort").equals(Globs.DEF_DOUBLE))
                {
                  if (impoquota.compareTo(lastquota.getDouble("cespmov_residammort")) > 0)
                    impoquota = lastquota.getDouble("cespmov_residammort");
                  residammort = lastquota.getDouble("cespmov_residammort");
                }
                if (!lastquota.getDouble("cespmov_fondoammort").equals(Globs.DEF_DOUBLE)) {
                  fondoammort = lastquota.getDouble("cespmov_fondoammort");
                }
              }
              // When the register fallback is used, its residual, if set, replaces any residual
              // taken from the movement.
              if (fondoammort.equals(Globs.DEF_DOUBLE))
              {
                if (cespanagr.getDouble(col_residammort) != Globs.DEF_DOUBLE)
                {
                  if (impoquota.compareTo(cespanagr.getDouble(col_residammort)) > 0)
                    impoquota = cespanagr.getDouble(col_residammort);
                  residammort = cespanagr.getDouble(col_residammort);
                }
                if (cespanagr.getDouble(col_fondoammort) != Globs.DEF_DOUBLE) {
                  fondoammort = cespanagr.getDouble(col_fondoammort);
                }
              }

              // A fund with no positive residual means the asset is fully amortized for this type,
              // so no quota is written.
              if (!(fondoammort.equals(Globs.DEF_DOUBLE)) && !(residammort.compareTo(Globs.DEF_DOUBLE) > 0))
                continue;
              
              // Without any prior fund the whole value is the base: a value of 10000 and a quota
              // of 2000 give residual 8000 and fund 2000. Otherwise the quota moves from residual
              // to fund, so fund 4000 and residual 6000 become fund 6000 and residual 4000.
              if (fondoammort.equals(Globs.DEF_DOUBLE))
              {
                residammort = Globs.DoubleRound(cespanagr.getDouble(col_valammort) - impoquota,Main.gv.decconto);
                fondoammort = impoquota;
              }
              else
              {
                residammort = Globs.DoubleRound(residammort - impoquota,Main.gv.decconto);
                fondoammort = Globs.DoubleRound(fondoammort + impoquota,Main.gv.decconto);
              }
              // Saved for the following years of the same type.
              prec_residammort = residammort;
              prec_fondoammort = fondoammort;
            }
            else
            {
              // Later years stop the loop once the previous year left a fund and no positive
              // residual.
              if (!(prec_fondoammort.equals(Globs.DEF_DOUBLE)) && !(prec_residammort.compareTo(Globs.DEF_DOUBLE) > 0))
                break;
              
              // The quota never exceeds the previous residual: with 500 left against 2000
              // computed, 500 is written and 0 remains, so the next year breaks.
              if (impoquota.compareTo(prec_residammort) > 0)
                impoquota = prec_residammort;
              
              residammort = Globs.DoubleRound(prec_residammort - impoquota,Main.gv.decconto);
              fondoammort = Globs.DoubleRound(prec_fondoammort + impoquota,Main.gv.decconto);
              prec_residammort = residammort;
              prec_fondoammort = fondoammort;
            }

            // One movement row is written per asset, date and type, holding the value, quota,
            // coefficient and running totals; the where map carries the same key fields.
            tab_cespmov.values.put("cespmov_codecatfisc",cespanagr.getString("cespanagr_codecatfisc"));
            tab_cespmov.values.put("cespmov_codecespite",cespanagr.getString("cespanagr_codecespite"));
            tab_cespmov.values.put("cespmov_codedotaz"  ,cespanagr.getString("cespanagr_codedotaz"));
            tab_cespmov.values.put("cespmov_dtoper"     ,dtoper);
            tab_cespmov.values.put("cespmov_typemov"    ,civfis);
            tab_cespmov.values.put("cespmov_typeamm"    ,cmb_vett.get("typeamm").getSelectedIndex());
            tab_cespmov.values.put("cespmov_valcespite" ,cespanagr.getDouble(col_valammort));
            tab_cespmov.values.put("cespmov_impoquota"  ,impoquota);
            tab_cespmov.values.put("cespmov_percquota"  ,coeffamm);
            tab_cespmov.values.put("cespmov_fondoammort",fondoammort);
            tab_cespmov.values.put("cespmov_residammort",residammort);
            
            tab_cespmov.where.put("cespmov_codecatfisc",cespanagr.getString("cespanagr_codecatfisc"));
            tab_cespmov.where.put("cespmov_codecespite",cespanagr.getString("cespanagr_codecespite"));
            tab_cespmov.where.put("cespmov_codedotaz"  ,cespanagr.getString("cespanagr_codedotaz"));
            tab_cespmov.where.put("cespmov_dtoper"     ,dtoper);
            tab_cespmov.where.put("cespmov_typemov"    ,civfis);
            tab_cespmov.where.put("cespmov_typeamm"    ,cmb_vett.get("typeamm").getSelectedIndex());
            
            // A failed insert rolls back every change of the run.
            if (! tab_cespmov.insert(Globs.DB_ALL))
            {
              Database.setRollback(conn);
              return Globs.RET_ERROR;
            }
          }
        }
      }
      //-----------------------------------
      Database.setCommit(conn,true);
    }
    catch (SQLException e)
    {
      // Any SQL failure rolls back the whole run before it is reported.
      Database.setRollback(conn);
      Globs.gest_errore(context, e, true, false);
      return Globs.RET_ERROR;
    }
    finally
    {
      // The finally block closes the streaming cursor, its statement and its connection on every
      // path, including the early returns.
      if (cespanagr != null)
        cespanagr.close();
      if (st_calc != null)
        st_calc.close();
      Globs.DB.disconnetti(conn_calc,false);
    }
    return Globs.RET_OK;
  }
  //..................................................................................................
  private String contabilizza_cespiti(Connection conn_uff,int action) throws SQLException
  {
    // Only the posting operation does work, and only in a real run; a print preview just lists the
    // movements.
    if (cmb_vett.get("tipostampa").getSelectedIndex() != 1)
      return Globs.RET_OK;

    if (action == ACTION_PRINT)
      return Globs.RET_OK;
    
    // Works on the task connection. The three Boolean flags are passed to DatabaseActions as
    // given.
    DatabaseActions tab_cespmov = new DatabaseActions(context, conn_uff, "cespmov", progname,
                                                      Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(false));
    try
    {
      baseform.progress.setmex(1,"Contabilizzazione movimenti dei cespiti...");
      baseform.progress.setmex(2,"Attendere...");

      setta_filtri(null);
      // Movements are joined to their asset records so that the asset filters in WHERE apply. For
      // posting, WHERE also carries the date window, the movement type and the not-yet-posted
      // condition; rows are ordered by asset key and date.
      String query_cesp = "SELECT * FROM cespmov"+
                          " LEFT JOIN cespanagr ON cespmov_codecatfisc = cespanagr_codecatfisc"+
                                            " AND cespmov_codecespite = cespanagr_codecespite"+
                                            " AND cespmov_codedotaz = cespanagr_codedotaz"+
                          WHERE+" ORDER BY "+
                          "cespmov_codecatfisc"+" ASC,"+
                          "cespmov_codecespite"+" ASC,"+
                          "cespmov_codedotaz"+" ASC,"+
                          "cespmov_dtoper"+" ASC";

      System.out.println("Query cespiti = "+query_cesp);

      ResultSet cespmov = tab_cespmov.selectQuery(query_cesp);

      if (cespmov == null)
      {
        return Globs.RET_NODATA;
      }

      Gest_Cont gestcon = new Gest_Cont(conn_uff,context,gl,null);

      // Gest_Cont.contabil_cespiti posts the movements using the registration date and the posting
      // mode index, and it updates the shared progress panel. A false result is returned as
      // RET_NODATA.
      boolean ret = gestcon.contabil_cespiti(cespmov,
                                        txt_vett.get("datecont").getDateDB(),
                                        cmb_vett.get("typecont").getSelectedIndex(),
                                        baseform.progress);
      if (!ret)
        return Globs.RET_NODATA;

      // The DatabaseActions is closed after the posting succeeds, and in the catch block on
      // exceptions.
      tab_cespmov.close();
    }
    catch (Exception e)
    {
      tab_cespmov.close();
      Globs.gest_errore(context, e, true, false);
      return Globs.RET_ERROR;
    }
    return Globs.RET_OK;
  }
  private String delete_cespmov(Connection conn_uff,int action)
  {
    // Only the deletion operation does work, and only in a real run.
    if (cmb_vett.get("tipostampa").getSelectedIndex() != 2)
      return Globs.RET_OK;

    if (action == ACTION_PRINT)
      return Globs.RET_OK;
    
    DatabaseActions tab_cespmov = new DatabaseActions(context, conn_uff, "cespmov", progname,
                                                      Boolean.valueOf(true), Boolean.valueOf(true), Boolean.valueOf(false));
    try
    {
      baseform.progress.setmex(1,"Eliminazione movimenti dei cespiti...");
      baseform.progress.setmex(2,"Attendere...");

      setta_filtri(null);
      // Deletion removes every cespmov row matching the filters. The cespanagr join lets the
      // selection filters on cespanagr columns apply to the movements.
      String query_cesp = "DELETE cespmov FROM cespmov"+
                          " LEFT JOIN cespanagr ON cespmov_codecatfisc = cespanagr_codecatfisc"+
                                            " AND cespmov_codecespite = cespanagr_codecespite"+
                                            " AND cespmov_codedotaz = cespanagr_codedotaz"+
                          WHERE;
      System.out.println("Query cespiti = "+query_cesp);

      // insupddelQuery returns false on failure, which becomes RET_ERROR.
      boolean err = tab_cespmov.insupddelQuery(query_cesp);
      if (!err)
        return Globs.RET_ERROR;

      tab_cespmov.close();
    }
    catch (Exception e)
    {
      tab_cespmov.close();
      Globs.gest_errore(context, e, true, false);
      return Globs.RET_ERROR;
    }
    return Globs.RET_OK;
  }
  //--------------------------------------------
  // Gestisce la tabella
  //--------------------------------------------
  class MyTableModel extends AbstractTableModel
  {
    private static final long serialVersionUID = 1L;
    /**
     * Upper bound on listed assets, applied both as a SQL LIMIT and in the read loop.
     */
    private static final int ROW_LIMIT = 2000;
    
    private MyTableInput TABLE = null;
    /**
     * Rows of the list, each a map from column name to value; setta_filtri reads the three key
     * columns from the selected entries. addRows replaces this list at the start of every load.
     */
    public  ArrayList<MyHashMap> VETT = null;
   
    public MyTableModel(MyTableInput table) // contructor
    {
      VETT = new ArrayList<MyHashMap>();
      
      // The model installs itself on the table, creates the column model stored in the outer
      // table_model_col, and builds the columns from the model.
      TABLE = table;
      if (TABLE != null)
        TABLE.setModel(this);
      
      table_model_col = new MyTableInputColumns();
      TABLE.setColumnModel(table_model_col);
      TABLE.createDefaultColumnsFromModel();
    }
    //-----------------------------------------------------------------------------------------
    // Metodo init (che effettua il riempimento della tabella e la mette a video)
    //-----------------------------------------------------------------------------------------
    public void init(boolean force_refresh)
    {
      // Column widths are reapplied and WHERE is recomputed before deciding whether to reload.
      sizeColumns();

      setta_filtri(null);

      // force_refresh reloads unconditionally. Otherwise a reload happens only when WHERE has
      // changed (ignoring case) since the last load, and OLD_WHERE is updated before the reload.
      if (force_refresh)
      {
        addRows();
        // setAllDocs(true) runs right after addRows has only scheduled the load. It ticks
        // 'allselect' and disables the list, and its row selection covers the rows present at that
        // moment.
        setAllDocs(true);
      }
      else
      {
        if (!OLD_WHERE.equalsIgnoreCase(WHERE))
        {
          OLD_WHERE = WHERE;
          addRows();
          setAllDocs(true);
        }
      }
    }
    //--------------------------------------------------------------------
    // Metodi che settano la grandezza delle colonne come da LISTPARAMS
    //--------------------------------------------------------------------
    public void sizeColumns()
    {
      // LARGCOLS needs an entry for each column of the column model; each width is set as the
      // minimum, current and preferred width.
      for(int x=0;x < TABLE.getColumnModel().getColumnCount();x++)
      {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }
    //-----------------------------------------------------------------------------------------
    // GetColumnCount,GetRowCount,GetColIndex,GetColName,GetColumnClass servono per settare
    // il valore di ogni componente "TableCell" del model
    //-----------------------------------------------------------------------------------------
    // Ritorna il numero di colonne della lista
    public int getColumnCount()
    {
      // The column count follows the header names in NAME_COLS and is zero when none are set.
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }
    // Ritorna il numero di righe del vettore
    public int getRowCount()
    {
      return VETT == null ? 0 : VETT.size();
    }
    // Ritorna l'indice della colonna data una stringa
    public Integer getColIndexView(String columnName)
    {
      int columnIndex = -1;

      // Converts a data column name into its view index, by way of getColIndex and the column
      // model.
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
      return columnIndex;
    }
    public Integer getColIndex(String columnName)
    {
      int columnIndex = -1;
      
      // Linear search over DATA_COLS; returns -1 when the name is absent.
      for(int x=0;x < TABLE.lp.DATA_COLS.length;x++)
      {
        if (TABLE.lp.DATA_COLS[x].equals(columnName))
        {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }
    // Ritorna il nome della colonna dato l'indice
    public String getColName(int columnIndex)
    {
      // Indices out of range give an empty name, and getValueAt then looks up the empty key.
      if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
        return TABLE.lp.DATA_COLS[columnIndex];
      else
        return "";
    }
    // Ritorna il tipo di colonna
    @SuppressWarnings("unchecked")
    public Class getColumnClass(int columnIndex)
    {
      if (VETT == null)
        return Object.class;
      // The class comes from the value in the first row, so a Double cost makes the cost column
      // render as a number. An empty list, a missing key or a null value fall back to Object.
      if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
      {
        if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
          return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        else
          return Object.class;
      }
      else
        return Object.class;
    }
    // Ritorna il nome della colonna in header TABLE della tabella
    public String getColumnName(int columnIndex)
    {
      return TABLE.lp.NAME_COLS[columnIndex];
    }
    //-----------------------------------------------------------------------------------
    // Indica qual'è la cella corrente della tabella
    //-----------------------------------------------------------------------------------
    public void setSelectedCell(int row,int col,boolean focustable)
    {
      // Rows or columns out of range are ignored.
      if (row < 0 || row >= TABLE.getRowCount())
        return;

      if (col < 0 || col >= TABLE.getColumnCount())
        return;

      if (focustable)
        TABLE.requestFocusInWindow();

      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col,col);
      TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false)); 
    }
    //-----------------------------------------------------------------------------------
    // Cerca la stringa passata come parametro contenuta in una o più celle della tabella
    //-----------------------------------------------------------------------------------
    public void searchText(String text)
    {
      if (TABLE.getRowCount() == 0)
        return;

      boolean trovato = false;

      // cella selezionata
      int rowIndex = TABLE.getSelectedRow();
      // The search starts at the row after the selection, wrapping to 0, and scans every column of
      // each row. With 5 rows and row 2 selected, the order is 3, 4, 0, 1, 2.
      if (rowIndex == -1)
        rowIndex = 0;
      // scrollRectToVisible alla prossima cella
      if (rowIndex+1 < TABLE.getRowCount())
        rowIndex++;
      else
        rowIndex = 0;

      int findrow = rowIndex;
      int findcol = 0;
      while(!trovato)
      {
        for (findcol=0; findcol < TABLE.getColumnCount(); findcol++)
        {
          String strtable   = String.valueOf(TABLE.getValueAt(findrow,findcol));
          String strsearch  = text;
  
          if (strtable != null)
          {
            // Pattern.quote makes the text a literal, so characters such as '.' or '*' match
            // themselves. The match is case-insensitive and may occur anywhere in the cell text.
            if (Pattern.compile(Pattern.quote(strsearch), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
            {
              trovato = true;
              break;
            }
          }
        }
        if (trovato)
          break;
  
        findrow++;
        if (findrow == TABLE.getRowCount())
          findrow = 0;

        // Stops after one full round when nothing matched, leaving the selection unchanged.
        if (findrow == rowIndex)
          break;
      }

      // posiziona la cella corrente
      if (trovato)
        setSelectedCell(findrow,findcol,false);
    }
    //-----------------------------------------------------------------------------------
    // Metodi che prendono e pongono valori alla tabella (sul vettore VETT)
    //-----------------------------------------------------------------------------------
    // Ritorna l'oggetto contenente il valore della cella della tabella alla riga passata
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Object ret = null;

      // An empty list returns null for every cell.
      if (VETT != null && VETT.size() != 0)
        ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }
    // Setta l'oggetto contenuto nella cella della tabella alla riga passata
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      // Writes past the end are ignored, but the update event is still fired.
      if (rowIndex < VETT.size())
        VETT.get(rowIndex).put(getColName(columnIndex),aValue);

      super.fireTableRowsUpdated(rowIndex,rowIndex);
    }
    // Metodi aggiunta-eliminazione di righe alla tabella
    public void addRows()
    {
      // Progress is set up on the calling thread before the worker is created.
      baseform.progress.init(0,100,0,true);
      
      class MyTask extends SwingWorker<Object, Object>
      {
        private String query = Globs.DEF_STRING;
        private String ret = Globs.RET_OK;
        private ResultSet rs = null;

        public void setMessage(int mode,String str)
        {
          switch (mode)
          {
            case 0:
              baseform.progress.setmex(0,str);
              break;
            case 1:
              baseform.progress.setmex(1,str);
              break;
            case 2:
              baseform.progress.setmex(2,str);
              break;
            case 3:
              //-- finish
              baseform.progress.finish();
              break;
          }                                       
        }
        @Override
        protected String doInBackground()
        {
          // A fresh list is created on the worker thread; done() fires the change event only after
          // the load has finished.
          VETT = new ArrayList<MyHashMap>();
          
          setta_filtri(null);          

          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*");
          
          // Grouping by the three asset keys gives one list row per combination of category, asset
          // and equipment.
          String groupby = "cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz";
          String orderby = getOrderByCol();
          
          query = Coordi.getQuery(null,
                                  baseform.getToolBar().coordi_code,
                                  gl.applic,
                                  "cespanagr",
                                  fixcols,
                                  null,
                                  WHERE,
                                  groupby,orderby);
          // LIMIT caps the result at ROW_LIMIT, so at most 2000 assets are listed.
          query = query.concat(" LIMIT "+String.valueOf(ROW_LIMIT));
          
          setMessage(1, "Esecuzione Query...");
          
          // The query runs through this DatabaseActions on conn, and its ps_query is what the
          // cancel button cancels.
          final DatabaseActions tab = new DatabaseActions(context,conn,"cespanagr",gl.applic);
          
          for (java.awt.event.ActionListener act : baseform.progress.btn_annulla.getActionListeners())
            baseform.progress.btn_annulla.removeActionListener(act);
          baseform.progress.btn_annulla.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              if (baseform.progress.isCancel())
                return;
              
              Object[] opt = { "    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
              if (retmsg != 0)
                return;
              
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try
              {
                tab.ps_query.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException e1) {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });

          // selectQuery runs on a helper thread while the worker waits in join.
          Thread t = new Thread(new Runnable()
          {
            public void run()
            {
              rs = tab.selectQuery(query);
            }
          });
          t.start();
          
          try
          {
            t.join();
          }
          catch (InterruptedException e1)
          {
            e1.printStackTrace();
            return Globs.RET_CANCEL;
          }

          if (baseform.progress.isCancel())
            return Globs.RET_CANCEL;

          try
          {
            if (rs == null)
              return Globs.RET_NODATA;

            MyHashMap row = null;
            // The loop reads the current row before calling next, as the print cursor does, and
            // stops at ROW_LIMIT rows.
            while(!rs.isAfterLast() && VETT.size() < ROW_LIMIT)
            {
              row = new MyHashMap();
              row.putRowRS(rs,false);

              // estremicespite is a computed column shown under 'Cespite / Dotazione': 'code -
              // description', extended with ' / equipment code - description' when an equipment
              // code is present.
              String estremicespite = row.getString("cespanagr_codecespite")+" - "+
                                      row.getString("cespanagr_desccespite");
              if (!row.getString("cespanagr_codedotaz").isEmpty())
                estremicespite = row.getString("cespanagr_codecespite")+" - "+
                                 row.getString("cespanagr_desccespite")+" / "+
                                 row.getString("cespanagr_codedotaz")+" - "+
                                 row.getString("cespanagr_descdotaz");
              row.put("estremicespite", estremicespite);

              VETT.add(row);
              rs.next();
            }
            rs.close();
          }
          catch (SQLException e)
          {
            Globs.gest_errore(context, e, true, false);
          }

          return ret;
        }
        @Override
        protected void done()
        {
          // Progress closes first. The change event then makes the table re-read VETT, and the
          // counter shows its size. Errors are reported without a dialog owner.
          setMessage(3, null);
          try
          {
            String ret = (String) get();
            
            if (VETT == null)
              VETT = new ArrayList<MyHashMap>();

            table_model.fireTableDataChanged(); 

            if (VETT != null)
              lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
            else
              lbl_countlista.setText("Totale records visualizzati: 0");
          }
          catch (InterruptedException e)
          {
            Globs.gest_errore(null, e, true, false);
          }
          catch (ExecutionException e)
          {
            Globs.gest_errore(null, e, true, false);
          }
          catch (IllegalArgumentException e)
          {
            Globs.gest_errore(null, e, true, false);
          }
        }
      }
      final MyTask task = new MyTask();
      
      javax.swing.SwingUtilities.invokeLater(new Runnable()
      {
        public void run() {
          task.execute();
        }
      });
    }
    public void addRow(Integer numrow)
    {
      // null reports that all loaded rows were inserted; a row number refreshes only that row.
      if (numrow == null)
      {
        //-- segnala l'inserimento di tutte le righe caricate
        super.fireTableRowsInserted(0,VETT.size());
      }
      else
      {
        super.fireTableRowsUpdated(numrow,numrow); //aggiorna la riga di quel record
      }
    }
    public void dupRow()
    {
    }
    public void delRow(int rowIndex)
    {
    }
    public void delAllRow()
    {
      // Replaces the list and fires a deletion event for the table.
      VETT = new ArrayList<MyHashMap>();
      super.fireTableRowsDeleted(0,TABLE.getRowCount());
    }
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Every cell is read-only; the list is used only for selection.
      return false;
    }
  }
  //---------------------------------------------------------------------------------
  // Inizializza i pannelli e i componenti della finestra
  //---------------------------------------------------------------------------------
  public void initialize()
  {
    //--
    baseform = new Lis_Form(conn,progname,this,new ces0680.TBListener(),gl);
    //--
    // Creaz. pannelli tabbed 
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.SCROLL_TAB_LAYOUT,false,false,false);
    // Tab 0 holds the filters and tab 1 the selection list; the tab-change listener in settaeventi
    // relies on the list being at index 1.
    baseform.creapaneltabs(0,null,"Filtri generali");
    baseform.creapaneltabs(1,null,"Lista di selezione");
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
      panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
      panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    //---
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
      panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    //---
    pnl_vett.put("tipostampa",new MyPanel(panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,5),"Operazione da Eseguire"));
      lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,0,"Scelta operazione",Integer.valueOf(2),null));
      // The key given to each put is the name the other methods use to look the component up.
      cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),35,TIPOSTAMPA_ITEMS,false));
    pnl_vett.put("elabora",new MyPanel(panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,5),"Elaborazione"));
      btn_vett.put("elabora",new MyButton(pnl_vett.get("elabora"),1,20,"toolbar\\ok_verde.png","Elabora","Elabora l'operazione selezionata.",0));
    //---
    pnl_vett.put("pnl_calcolo",new MyPanel(panel_dati_tab0,null,"Dati per Calcolo"));
    pnl_vett.get("pnl_calcolo").setLayout(new BoxLayout(pnl_vett.get("pnl_calcolo"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("datecalc",new MyPanel(pnl_vett.get("pnl_calcolo"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("datecalc",new MyLabel(pnl_vett.get("datecalc"),1,20,"Data Operazione",null,null));
        txt_vett.put("datecalc",new MyTextField(pnl_vett.get("datecalc"),10,"date",null));
        lbl_vett.put("annicalc",new MyLabel(pnl_vett.get("datecalc"),1,12,"Anni di calcolo",Integer.valueOf(4),null));
        txt_vett.put("annicalc",new MyTextField(pnl_vett.get("datecalc"),6,"N002",null));
      pnl_vett.put("typecalc",new MyPanel(pnl_vett.get("pnl_calcolo"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("typeamm",new MyLabel(pnl_vett.get("typecalc"),1,20,"Tipo ammortamento",Integer.valueOf(2),null));
        // The amortization type index is stored as cespmov_typeamm, and the period index chooses
        // between months and days in calcola_ammortamento.
        cmb_vett.put("typeamm",new MyComboBox(pnl_vett.get("typecalc"),30,GlobsBase.CESPMOV_TYPEAMM2_ITEMS));
        lbl_vett.put("periodocalc",new MyLabel(pnl_vett.get("typecalc"),1,20,"Periodo ammortamento",Integer.valueOf(4),null));
        cmb_vett.put("periodocalc",new MyComboBox(pnl_vett.get("typecalc"),15,GlobsBase.CESPMOV_PERIODOAMM_ITEMS));
    //---
    pnl_vett.put("pnl_contab",new MyPanel(panel_dati_tab0,null,"Dati per Contabilizzazione"));
    pnl_vett.get("pnl_contab").setLayout(new BoxLayout(pnl_vett.get("pnl_contab"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("datecont",new MyPanel(pnl_vett.get("pnl_contab"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("datecont",new MyLabel(pnl_vett.get("datecont"),1,20,"Data registrazione",null,null));
        txt_vett.put("datecont",new MyTextField(pnl_vett.get("datecont"),10,"date",null));
        lbl_vett.put("typecont",new MyLabel(pnl_vett.get("datecont"),1,16,"Tipo registrazione",Integer.valueOf(4),null));
        cmb_vett.put("typecont",new MyComboBox(pnl_vett.get("datecont"),43,TYPECONT_ITEMS));
      pnl_vett.put("condate",new MyPanel(pnl_vett.get("pnl_contab"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("condateiniz",new MyLabel(pnl_vett.get("condate"),1,20,"Movimenti dalla data",null,null));
        txt_vett.put("condateiniz",new MyTextField(pnl_vett.get("condate"),10,"date",null));
        lbl_vett.put("condatefine",new MyLabel(pnl_vett.get("condate"),1,16,"alla data",Integer.valueOf(4),null));
        txt_vett.put("condatefine",new MyTextField(pnl_vett.get("condate"),10,"date",null));
        lbl_vett.put("contypemov",new MyLabel(pnl_vett.get("condate"),1,12,"Tipo quote",Integer.valueOf(4),null));
        cmb_vett.put("contypemov",new MyComboBox(pnl_vett.get("condate"),10,GlobsBase.CESPMOV_TYPEMOV4_ITEMS));
    //---
    pnl_vett.put("pnl_delete",new MyPanel(panel_dati_tab0,null,"Dati per Eliminazione"));
    pnl_vett.get("pnl_delete").setLayout(new BoxLayout(pnl_vett.get("pnl_delete"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("deldate",new MyPanel(pnl_vett.get("pnl_delete"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("deldateiniz",new MyLabel(pnl_vett.get("deldate"),1,20,"Movimenti dalla data",null,null));
        txt_vett.put("deldateiniz",new MyTextField(pnl_vett.get("deldate"),10,"date",null));
        lbl_vett.put("deldatefine",new MyLabel(pnl_vett.get("deldate"),1,16,"alla data",Integer.valueOf(4),null));
        txt_vett.put("deldatefine",new MyTextField(pnl_vett.get("deldate"),10,"date",null));
      pnl_vett.put("deltype",new MyPanel(pnl_vett.get("pnl_delete"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("deltypeamm",new MyLabel(pnl_vett.get("deltype"),1,20,"Tipo operazione",Integer.valueOf(2),null));
        // Deletion filter combos; index 0 of each adds no condition in setta_filtri.
        cmb_vett.put("deltypeamm",new MyComboBox(pnl_vett.get("deltype"),30,GlobsBase.CESPMOV_TYPEAMM3_ITEMS));
        lbl_vett.put("deltypemov",new MyLabel(pnl_vett.get("deltype"),1,16,"Tipo calcolo",Integer.valueOf(4),null));
        cmb_vett.put("deltypemov",new MyComboBox(pnl_vett.get("deltype"),13,GlobsBase.CESPMOV_TYPEMOV3_ITEMS));
      pnl_vett.put("deltype2",new MyPanel(pnl_vett.get("pnl_delete"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("delcontabil",new MyLabel(pnl_vett.get("deltype2"),1,20,"Movimenti contabilizzati",Integer.valueOf(2),null));
        cmb_vett.put("delcontabil",new MyComboBox(pnl_vett.get("deltype2"),10,GlobsBase.SCELTA_ITEMS));
        lbl_vett.put("delagganagr",new MyLabel(pnl_vett.get("deltype2"),1,30,"Movimenti aggiornati in anagrafica",Integer.valueOf(4),null));
        cmb_vett.put("delagganagr",new MyComboBox(pnl_vett.get("deltype2"),10,GlobsBase.SCELTA_ITEMS));
    //---
    pnl_vett.put("pnl_cespiti",new MyPanel(panel_dati_tab0,null,"Cespiti"));
    pnl_vett.get("pnl_cespiti").setLayout(new BoxLayout(pnl_vett.get("pnl_cespiti"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("cespcatiniz",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("cespcatiniz",new MyLabel(pnl_vett.get("cespcatiniz"),1,20,"Dalla categoria",null,null));
        txt_vett.put("cespcatiniz",new MyTextField(pnl_vett.get("cespcatiniz"),10,"W010",null));
        btn_vett.put("cespcatiniz",new MyButton(pnl_vett.get("cespcatiniz"),0,0,null,null,"Lista categorie fiscali cespiti",10));
      // The description labels are kept in fields rather than in lbl_vett, so settaStato does not
      // enable or disable them.
      lbl_cespcatiniz_des = new MyLabel(pnl_vett.get("cespcatiniz"),1,45,"",null,Globs.LBL_BORD_1);
      pnl_vett.put("cespcatfine",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("cespcatfine",new MyLabel(pnl_vett.get("cespcatfine"),1,20,"Alla categoria",null,null));
        txt_vett.put("cespcatfine",new MyTextField(pnl_vett.get("cespcatfine"),10,"W010",null));
        btn_vett.put("cespcatfine",new MyButton(pnl_vett.get("cespcatfine"),0,0,null,null,"Lista categorie fiscali cespiti",10));
      lbl_cespcatfine_des = new MyLabel(pnl_vett.get("cespcatfine"),1,45,"",null,Globs.LBL_BORD_1);
      pnl_vett.put("cespcodeiniz",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("cespcodeiniz",new MyLabel(pnl_vett.get("cespcodeiniz"),1,20,"Dal cespite",null,null));
        txt_vett.put("cespcodeiniz",new MyTextField(pnl_vett.get("cespcodeiniz"),10,"W010",null));
        btn_vett.put("cespcodeiniz",new MyButton(pnl_vett.get("cespcodeiniz"),0,0,null,null,"Lista cespiti",10));
      lbl_cespcodeiniz_des = new MyLabel(pnl_vett.get("cespcodeiniz"),1,45,"",null,Globs.LBL_BORD_1);
      pnl_vett.put("cespcodefine",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("cespcodefine",new MyLabel(pnl_vett.get("cespcodefine"),1,20,"Al cespite",null,null));
        txt_vett.put("cespcodefine",new MyTextField(pnl_vett.get("cespcodefine"),10,"W010",null));
        btn_vett.put("cespcodefine",new MyButton(pnl_vett.get("cespcodefine"),0,0,null,null,"Lista cespiti",10));
      lbl_cespcodefine_des = new MyLabel(pnl_vett.get("cespcodefine"),1,45,"",null,Globs.LBL_BORD_1);
      pnl_vett.put("cespdotaziniz",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("cespdotaziniz",new MyLabel(pnl_vett.get("cespdotaziniz"),1,20,"Dalla dotazione",null,null));
        txt_vett.put("cespdotaziniz",new MyTextField(pnl_vett.get("cespdotaziniz"),10,"W010",null));
        btn_vett.put("cespdotaziniz",new MyButton(pnl_vett.get("cespdotaziniz"),0,0,null,null,"Lista dotazioni dei cespiti",10));
      lbl_cespdotaziniz_des = new MyLabel(pnl_vett.get("cespdotaziniz"),1,45,"",null,Globs.LBL_BORD_1);
      pnl_vett.put("cespdotazfine",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("cespdotazfine",new MyLabel(pnl_vett.get("cespdotazfine"),1,20,"Alla dotazione",null,null));
        txt_vett.put("cespdotazfine",new MyTextField(pnl_vett.get("cespdotazfine"),10,"W010",null));
        btn_vett.put("cespdotazfine",new MyButton(pnl_vett.get("cespdotazfine"),0,0,null,null,"Lista dotazioni dei cespiti",10));
      lbl_cespdotazfine_des = new MyLabel(pnl_vett.get("cespdotazfine"),1,45,"",null,Globs.LBL_BORD_1);
    //---
    pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT,5,2),null));
        lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
        cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
    //---
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab3 = new MyPanel(panel_tab1,null,null);
      panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
      
      pnl_vett.put("listasel", new MyPanel(panel_dati_tab3,null,"Lista di selezione"));
      pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

      MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"),null,null);
      panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
      //---
      MyPanel panel_seldocs = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
        // 'allselect' decides whether setta_filtri uses the range fields or the rows selected in
        // the list.
        chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
      
      ListParams lp_table2 = new ListParams(null);
        lp_table2.PRG_NAME = progname;
        lp_table2.LISTNAME = "table_cespsel";
        // LARGCOLS, NAME_COLS and DATA_COLS must have the same length. DATA_COLS names the VETT
        // keys, including the computed estremicespite.
        lp_table2.LARGCOLS = new Integer[]{150,250,130};
        lp_table2.NAME_COLS = new String[]{"Categoria Fiscale","Cespite / Dotazione","Costo storico"};
        lp_table2.DATA_COLS = new String[]{"cespanagr_codecatfisc","estremicespite","cespanagr_costostorico"};
      table = new MyTableInput(gl,gc,lp_table2);
        table_model = new ces0680.MyTableModel(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Multiple-interval selection lets setta_filtri combine any set of selected assets with
        // OR.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      
      JScrollPane panel_scroll_table = new JScrollPane(table);
      panel_scroll_table.setPreferredSize(new Dimension(600,300));
      pnl_vett.get("listasel").add(panel_scroll_table);

      MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"),null,null);
      panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
        MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
          lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records visualizzati: ",null,null);
  }
  //---------------------------------------------------------------------------------------------------------
  // Finalize
  //---------------------------------------------------------------------------------------------------------
  public void finalize()
  {
    // Closing is refused while the toolbar's exit button is disabled.
    if (!baseform.getToolBar().btntb_exit.isEnabled())
      return;

    System.out.println("Uscita "+gl.applic);

    // The window is disposed when it is shown as a dialog; otherwise its tab is removed from the
    // main program tabs.
    if (context.getTopLevelAncestor() instanceof JDialog)
      ( (JDialog) (context.getTopLevelAncestor())).dispose();
    else
      Main.tabprog.remove(context);
    baseform.getToolBar().finalize();
    
    // The main connection is released after the toolbar has been shut down.
    Globs.DB.disconnetti(conn,false);
    //---
    context = null;
    baseform = null;
  }
}
