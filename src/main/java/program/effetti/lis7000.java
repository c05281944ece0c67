/*
 * Builds a Swing screen that filters the rate rows of the effett table and prints, exports, mails
 * or sends them over WhatsApp, or writes a bank flow file from them. initialize lays out four tabs
 * of filter components stored in the inherited keyed maps, settaeventi attaches their listeners
 * and list buttons, and settaPredef fills the defaults. setta_filtri turns every visible,
 * non-empty filter into the shared WHERE field, which stampa, gen_telematico and the
 * selection-table model all read right after calling it. stampa and gen_telematico each run a
 * SwingWorker that executes the query on a joined helper thread, so the progress cancel button can
 * stop the statement, and then walk the rows filling layout parameters from the form and from
 * running totals.
 */
package program.effetti;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import javax.swing.JOptionPane;
import program.db.Database;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Flussi;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.GlobsMag;
import java.awt.Component;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Effett;
import program.globs.ConvColumn;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.generali.Flussi;
import program.utility.FlussiCBI.FlussiCBI;
import program.vari.Main;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import program.base.GlobsBase;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.globs.componenti.MyCheckBox;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Effects listing screen: print selection setup, defaults and field states.
 */
public class lis7000 extends Application 
{
  private static final long serialVersionUID = 1L;

    
    
  
  /**
   * Program name handed to Lis_Form, to the toolbar's esegui, to the list dialogs through
   * lp.PRG_NAME and to the selection table parameters, so all of them refer to this screen by the
   * same string.
   */
  private String progname = "lis7000";
	
	/** RIFERIMENTI GESTORI DATABASE */
    
    //** riferimento <Connection>
  public Connection conn = null;

    /** RIFERIMENTO PER EVENTO FOCUS LISTENER */
  private MyFocusListener focusListener = new MyFocusListener();

    /** ARRAY DI SUPPORTO DATI */
  private String WHERE = "";
  /**
   * Copy of WHERE taken the last time the selection table reloaded without being forced;
   * MyTableSelModel.init compares it, ignoring case, with a freshly rebuilt WHERE and skips the
   * query when they match. WHERE itself is rebuilt from scratch by every setta_filtri call, so any
   * caller that needs the current filters must call setta_filtri first.
   */
  private String OLD_WHERE = "";
  /**
   * Word set to Cliente or Fornitore by setClifor from the effett_type combo; initialize appends
   * it to the titles of the category, group and zone panels, reading it once at that moment.
   */
  private String DESC_CLIFOR = "soggetto";
    
    //** contiene il valore precedente del campo CLIFOR
  private Integer SAVE_CLIFORINIZ = 0;
  /**
   * Together with SAVE_CLIFORINIZ, the subject codes seen at the previous settaText call; when
   * either differs from the current field values, settaText stores the new pair and rebuilds the
   * filter of the destination multi-select, which lists destinations only when both bounds name
   * the same subject.
   */
  private Integer SAVE_CLIFORFINE = 0;
  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;

  // Definizione di campi personalizzati utilizzati all'interno del programma
    
    //== label descrizione
  private MyLabel lbl_doccodeiniz_des = null;

    /** ELENCO LABEL DI APPOGGIO PER VISUALIZZAZIONE DESCRIZIONI */
  private MyLabel lbl_doccodefine_des = null;
  /**
   * Description labels placed beside each from/to code field. settaText fills them through the
   * table lookup helpers, some list buttons write them directly, and setta_dati copies several of
   * them (subject, presenting bank, agent and payment bounds) into the printed layout by parameter
   * name.
   */
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_docpaginiz_des = null;
  private MyLabel lbl_docpagfine_des = null;
  private MyLabel lbl_bancadis_des = null;
  private MyLabel lbl_bancaccredsol_des = null;
  private MyLabel lbl_categ_1_iniz_des = null;
  private MyLabel lbl_categ_1_fine_des = null;
  private MyLabel lbl_categ_2_iniz_des = null;
  private MyLabel lbl_categ_2_fine_des = null;
  private MyLabel lbl_gruppo_1_iniz_des = null;
  private MyLabel lbl_gruppo_1_fine_des = null;
  private MyLabel lbl_gruppo_2_iniz_des = null;
  private MyLabel lbl_gruppo_2_fine_des = null;
  private MyLabel lbl_zona_1_iniz_des = null;
  private MyLabel lbl_zona_1_fine_des = null;
  private MyLabel lbl_zona_2_iniz_des = null;
  private MyLabel lbl_zona_2_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;
  private MyLabel lbl_destin_1_iniz_des = null;
  private MyLabel lbl_destin_1_fine_des = null;
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;

  // Componenti relative alla list di selezione
	
	// Componenti panel table_sel
  private MyTableInput table_sel = null; // Oggetto Tabella
  /**
   * Model of the selection tab. Its VETT list holds one map per subject; setta_filtri reads the
   * maps at the selected row indexes when the allselect box is unchecked, so the row order of VETT
   * must match the table's rows.
   */
  private MyTableSelModel table_sel_model = null; // Modello della tabella
  /**
   * Column model created by MyTableSelModel's constructor and installed on table_sel;
   * getColIndexView asks it to turn a model column into a view position.
   */
  private MyTableInputColumns table_sel_model_col = null;
  /**
   * Shows the number of subjects loaded, written by the done step of MyTableSelModel.addRows after
   * each reload.
   */
  private MyLabel lbl_countlista = null; // Totale records in lista
  /**
   * Binoculars button that opens the rate list of the single selected subject; a double click on a
   * selected table row triggers it through doClick.
   */
  private MyButton btn_tablesel_lis = null; // Bottone lista
  /**
   * Custom-filter panel shown on the fourth tab. setta_filtri appends its getWhere text to WHERE
   * when not empty, and settaPredef calls clearWhere so a reset form carries no custom condition.
   */
  private RicAvanz ricavanz = null; // Oggetto filtri ricerca avanzata

  /**
   * Print types; the position in this array is the index every tipostampa test compares against,
   * for example index 2 is "Lettera di sollecito" and index 3 "Distinta per le banche". Reordering
   * the entries would change which branch every such test takes.
   */
  private String[] TIPOSTAMPA_ITEMS = {"Scadenziario effetti","Scadenziario soggetto","Lettera di sollecito","Distinta per le banche","Incassi/Pagamenti tardivi"};
  /**
   * Ordering choices read by getOrderByCol and by the break logic in stampa; index 3, "Ordinamento
   * Distinta", only changes the ORDER BY when tipostampa is 3.
   */
  private String[] ORDERBY_ITEMS = {"Scadenza","Codice Soggetto","Descrizione Soggetto","Ordinamento Distinta"};

  // Form di base
    
    /**
     * REFERENCE PANELLO
     */
  public Lis_Form baseform = null;
  /**
   * Export object created anew by each stampa call. Its rs_dati, PRINTYPE, file and section maps
   * are written by the worker thread and read again by the done callback on the event thread.
   */
  private Print_Export export = null;
  /**
   * Dialog object returned by Popup_Flussi inside gen_telematico; it carries the chosen layout
   * code and application, the output file, the data result set and the value maps that
   * setta_flussi fills.
   */
  private Popup_Flussi pop_flussi = null;

  private void esempio()
  {
  }
  
  /**
   * Opens a company-database connection and, if it fails, shows an error and returns before any
   * form is built. The order of the following calls matters: initialize creates the components,
   * gc.setComponents receives them, settaeventi attaches listeners to them, and settaPredef runs
   * last so those listeners are already attached when it changes combo selections and field
   * values.
   */
  public lis7000(Gest_Lancio g, String args)
  { 
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if(conn == null)
    { Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }
    gl = g;
    gc = new Gest_Color(gl.applic);
    initialize();
    gc.setComponents(this);
    settaeventi();
    settaPredef();
    // Hides the panel of the "Considera i titoli in possesso" option when a company configuration
    // is loaded with aziconf_abiltitposs off; with no configuration loaded the panel stays
    // visible.
    if(Globs.AZICONF != null && !Globs.AZICONF.getBoolean("aziconf_abiltitposs"))
      pnl_vett.get("checktitposs").setVisible(false);
  }
  
  public void setTipoStampa()
  {
    if(cmb_vett.get("tipostampa").getSelectedIndex() != 0 && cmb_vett.get("tipostampa").getSelectedIndex() != 1 &&
       cmb_vett.get("tipostampa").getSelectedIndex() != 2 && cmb_vett.get("tipostampa").getSelectedIndex() != 3)
    {
      cmb_vett.get("tipostampa").getSelectedIndex();
    }
  }
  
  /**
   * Runs when the subject type changes. Both subject codes are emptied, DESC_CLIFOR becomes
   * Cliente for index 0 or Fornitore for index 1, and the subject and document multi-select lists
   * are re-filtered for the new type. Focus then goes back to the first subject field.
   */
  public void setClifor()
  {
    txt_vett.get("clifor_iniz").setText("");
    txt_vett.get("clifor_fine").setText("");
    if(cmb_vett.get("effett_type").getSelectedIndex() == 0)
      DESC_CLIFOR = "Cliente";
    else if(cmb_vett.get("effett_type").getSelectedIndex() == 1)
      DESC_CLIFOR = "Fornitore";
    // The subject multi-select is limited to clifor_codetype equal to the combo index, replacing
    // the client-only filter that initialize set.
    btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get("effett_type").getSelectedIndex());
    // The document multi-select is filtered on causmag_typesogg 1 for index 1 and 0 for any other
    // index, and always to tabdoc_typedoc below 50, the range that the payment-code lists (50 and
    // above) leave out.
    String where = " @AND causmag_typesogg = 0";
    if(cmb_vett.get("effett_type").getSelectedIndex() == 1)
      where = " @AND causmag_typesogg = 1";
    where = where.concat(" @AND tabdoc_typedoc < 50");
    if(where != null)
      btn_vett.get("doccode_lis").setFilterWhere(where);
    // Putting focus on the first subject field means its later focus-lost event will call
    // settaText for it through MyFocusListener.
    txt_vett.get("clifor_iniz").requestFocusInWindow();
  }
  
  public void setGruppoEffetti()
  {
  }
  
  /**
   * Keeps the select-all box and the table in step. When checked, the table is disabled and every
   * row selected, and setta_filtri then ignores the rows and uses the subject range fields; when
   * unchecked, the table is enabled and cleared so the user can pick rows, which setta_filtri
   * turns into an OR group of subject codes.
   */
  public void setAllDocs(boolean state)
  {
	chk_vett.get("allselect").setSelected(state);
    table_sel.setEnabled(!chk_vett.get("allselect").isSelected());

	//se la tabella è vuota non faccio niente
	if(table_sel.getRowCount() <= 0)
	  return;
	
    // The empty-table return above avoids asking for a selection interval from row 0 to row -1.
    if(chk_vett.get("allselect").isSelected())
      table_sel.setRowSelectionInterval(0,table_sel.getRowCount()-1);
    else
      table_sel.clearSelection();
  }
  
  /**
   * Restores every filter to its default. It resets the mode through settacampi, reloads the
   * payment-type combo, reapplies setClifor, fills the visible date fields, applies setKeysData,
   * refreshes all descriptions and clears the custom filter. Only fields that are visible receive
   * a default, in line with setta_filtri, which ignores hidden fields.
   */
  @Override
  public void settaPredef()
  {
    settacampi(Globs.MODE_NOPRINT,true);
    // Fills the doctype combo; setta_filtri maps a selected index n above 0 to tabdoc_typedoc
    // 50+n-1, so the combo order must follow that numbering.
    GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),2,1);
    setClifor();
    // Document dates run from 1 January of the current year to today; the two setters below move
    // today's date to the first day of the first month.
    Calendar docdateiniz = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    docdateiniz.set(Calendar.DAY_OF_MONTH,1);
    docdateiniz.set(Calendar.MONTH,0);
    Calendar docdatefine = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    Calendar dateiniz = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    Calendar datefine = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    // Maturity dates depend on the print type. For the reminder letter (index 2) they run from 1
    // January to today; for any other type from today to 31 December.
    if(cmb_vett.get("tipostampa").getSelectedIndex() == 2)
    { dateiniz.set(Calendar.DAY_OF_MONTH,1);
      dateiniz.set(Calendar.MONTH,0);
    }
    else
    { if(datefine.get(Calendar.MONTH)>=9)
        datefine.set(Calendar.YEAR,datefine.get(Calendar.YEAR)+1);
      // Calendar.MONTH counts from 0, so the test above moves the end of the maturity range into
      // the next year from October onward: a day in November gives 31 December of the following
      // year, a day in May gives 31 December of the current one.
      datefine.set(Calendar.DAY_OF_MONTH,31);
      datefine.set(Calendar.MONTH,11);
    }
    // Index 0 is the print mode; the typeprintmail listener added in settaeventi decides from this
    // index which toolbar buttons and which resend option are shown.
    cmb_vett.get("typeprintmail").setSelectedIndex(0);
    if(txt_vett.get("effscadiniz").isVisible())
      txt_vett.get("effscadiniz").setMyText(Globs.calendartochar(dateiniz,Globs.DATE_VIS,Globs.TYPE_DATE));
    if(txt_vett.get("effscadfine").isVisible())
      txt_vett.get("effscadfine").setMyText(Globs.calendartochar(datefine,Globs.DATE_VIS,Globs.TYPE_DATE));
    if(txt_vett.get("docdateiniz").isVisible())
      txt_vett.get("docdateiniz").setMyText(Globs.calendartochar(docdateiniz,Globs.DATE_VIS,Globs.TYPE_DATE));
    if(txt_vett.get("docdatefine").isVisible())
      txt_vett.get("docdatefine").setMyText(Globs.calendartochar(docdatefine,Globs.DATE_VIS,Globs.TYPE_DATE));
    if(txt_vett.get("dtflusso").isVisible())
      txt_vett.get("dtflusso").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    if(txt_vett.get("dtriftard").isVisible())
      txt_vett.get("dtriftard").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    setGruppoEffetti();
    // setKeysData runs after the defaults are written, and settaText(null) then looks up every
    // description label at once.
    gl.setKeysData(Gest_Lancio.OPT_NULL,cmb_vett,chk_vett,rad_vett,lbl_vett,txt_vett,txa_vett,btn_vett,pnl_vett);
    settaText(null);
    if(ricavanz != null)
      ricavanz.clearWhere();
  }
  
  /**
   * Returns the ORDER BY column list, without the keyword, for the current print type and order
   * choice, or an empty string when no case matches, such as tipostampa 0 with printorder 3. For
   * tipostampa 0, printorder 0 sorts by maturity then code, 1 by code then maturity and 2 by
   * description, code and maturity; tipostampa 1 sorts by code first for printorder 0 and 1 alike.
   * stampa's subject breaks rely on one subject's rows being adjacent, which the code-first and
   * description-first orders give.
   */
  public String getOrderByCol()
  { String col = "";
    if(cmb_vett.get("tipostampa").getSelectedIndex() == 0)
    {
      if(cmb_vett.get("printorder").getSelectedIndex() == 0)
        col = "effett_dtscaden ASC,effett_cliforcode ASC";
      else if(cmb_vett.get("printorder").getSelectedIndex() == 1)
        col = "effett_cliforcode ASC,effett_dtscaden ASC";
      else if(cmb_vett.get("printorder").getSelectedIndex() == 2)
        col = "effett_clifordesc ASC,effett_cliforcode ASC,effett_dtscaden ASC";
    }
    else if(cmb_vett.get("tipostampa").getSelectedIndex() == 1)
    {
      if(cmb_vett.get("printorder").getSelectedIndex() == 0)
        col = "effett_cliforcode ASC,effett_dtscaden ASC";
      else if(cmb_vett.get("printorder").getSelectedIndex() == 1)
        col = "effett_cliforcode ASC,effett_dtscaden ASC";
      else if(cmb_vett.get("printorder").getSelectedIndex() == 2)
        col = "effett_clifordesc ASC,effett_cliforcode ASC,effett_dtscaden ASC";
    }
    else if(cmb_vett.get("tipostampa").getSelectedIndex() == 2)
    {
      // Reminder letters always sort by subject code then maturity, whatever printorder says.
      col = "effett_cliforcode ASC,effett_dtscaden ASC";
    }
    else if(cmb_vett.get("tipostampa").getSelectedIndex() == 3)
    {
      // Bank lists sort by maturity then code unless printorder is 3, which puts the bank-list
      // number first.
      col = "effett_dtscaden ASC,effett_cliforcode ASC";
      if(cmb_vett.get("printorder").getSelectedIndex() == 3)
        col = "effett_progdistinta ASC,effett_dtscaden ASC,effett_cliforcode ASC";
    }
    else if(cmb_vett.get("tipostampa").getSelectedIndex() == 4)
    {
      // Late collections/payments sort by subject code then maturity, whatever printorder says.
      col = "effett_cliforcode ASC,effett_dtscaden ASC";
    }
    return col;
  }
  
  /**
   * Focus listener registered on the data fields through baseform.setDatiFocus in settaeventi; on
   * focus loss it passes the component to settaText, which then looks up only that field's
   * description.
   */
  class MyFocusListener implements FocusListener 
  { 
    @Override
	public void focusGained(FocusEvent event) {}
	@Override
    public void focusLost(FocusEvent event) 
    {
      lis7000.this.settaText(event.getComponent());
    }
  }
  
  /**
   * Enables or disables labels, text fields, buttons and combos together according to
   * baseform.stato_dati. Check boxes are not in these loops; they are only handed to setKeysData,
   * which runs last so its settings are applied after the bulk enable or disable.
   */
  @Override
  public void settaStato()
  {
    Iterator<Entry<String, MyLabel>> iterator = lbl_vett.entrySet().iterator(); 
    MyLabel lbl=null;
    Map.Entry<String, MyLabel> entry=null; 
    if(iterator!=null)
      while(iterator.hasNext()) 
      { entry = iterator.next();
        lbl = entry.getValue();
        lbl.setEnabled(baseform.stato_dati);
      }
    
    Iterator<Entry<String, MyTextField>> iteratort = txt_vett.entrySet().iterator(); 
    MyTextField txt=null;
    Map.Entry<String, MyTextField> entryt=null; 
    if(iteratort!=null)
      while(iteratort.hasNext()) 
      { entryt = iteratort.next();
        txt = entryt.getValue();
        txt.setEnabled(baseform.stato_dati);
      }
    
    Iterator<Entry<String, MyButton>> iteratorb = btn_vett.entrySet().iterator(); 
    MyButton btn=null;
    Map.Entry<String, MyButton> entryb=null; 
    if(iteratorb!=null)
      while(iteratorb.hasNext()) 
      { entryb = iteratorb.next();
        btn = entryb.getValue();
        btn.setEnabled(baseform.stato_dati);
      }
    
    Iterator<Entry<String, MyComboBox>> iteratoro = cmb_vett.entrySet().iterator(); 
    MyComboBox cmb=null;
    Map.Entry<String, MyComboBox> entryo=null; 
    if(iteratoro!=null)
      while(iteratoro.hasNext()) 
      { entryo = iteratoro.next();
        cmb = entryo.getValue();
        cmb.setEnabled(baseform.stato_dati);
      }
    
    // setKeysData with OPT_STATE comes after the loops, so whatever it sets on individual
    // components is not overwritten by them.
    gl.setKeysData(Gest_Lancio.OPT_STATE,cmb_vett,chk_vett,rad_vett,lbl_vett,txt_vett,txa_vett,btn_vett,pnl_vett);
  }


    
    /**
     * Looks up descriptions for the code fields. With comp null every lookup runs, as settaPredef
     * and settacampi do; with a component, only the lookup of that field runs and only when its
     * isTextChanged returns true, so leaving an untouched field does not run a query. Start fields
     * are passed Globs.STR_CAMPOINIZ, end fields Globs.STR_CAMPOFINE and the two bank fields
     * Globs.STR_TUTTE.
     */
    @Override
    public void settaText(Component comp) {
        if (comp==null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
            Clifor.findrecord_obj(conn, cmb_vett.get("effett_type").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
            Clifor.findrecord_obj(conn, cmb_vett.get("effett_type").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
        
        // Destination descriptions need a single subject: they are looked up only when both
        // subject codes are filled in and equal, and both destination labels refresh together
        // whichever destination field lost focus.
        if ((comp==null || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())) ||
                (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()))
        if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
        {
            // The address type passed to Varind follows the effett_type combo: 0 for index 0, 1
            // for index 1, and no lookup for any other index.
            Integer varind_type = null;
            if (cmb_vett.get("effett_type").getSelectedIndex() == 0)
                varind_type = 0;
            else if (cmb_vett.get("effett_type").getSelectedIndex() == 1)
                varind_type = 1;
            
            if (varind_type!=null)
            {
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
            }
        }
        
        // This block runs on every call, not only for the subject fields. When either subject code
        // differs from the saved pair, the pair is updated and the destination multi-select is
        // limited to that subject's addresses if the two codes match, for example 125 and 125, or
        // set back to varind_type -1 otherwise, the same filter initialize starts with.
        if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt()))
        {
            SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
            SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();

            Integer varind_type = null;
            if (cmb_vett.get("effett_type").getSelectedIndex() == 0)
                varind_type = 0;
            else if (cmb_vett.get("effett_type").getSelectedIndex() == 1)
                varind_type = 1;

            if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
                btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = "+varind_type+" @AND "+"varind_cliforcode"+" = "+SAVE_CLIFORINIZ);
            else
                btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
        }

        // Document codes and payment codes both resolve through Tabdoc, since the payment-code
        // lists show tabdoc rows with typedoc 50 or more.
        if (comp==null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
        
        // Both bank fields resolve through Banchecc; bancaccredsol is not a filter in setta_filtri
        // but replaces the presenting bank in stampa when filled.
        if (comp==null || (comp.equals(txt_vett.get("effett_bancadis")) && txt_vett.get("effett_bancadis").isTextChanged()))
            Banchecc.findrecord_obj(conn, txt_vett.get("effett_bancadis"), lbl_bancadis_des, Globs.STR_TUTTE);
        
        if (comp==null || (comp.equals(txt_vett.get("bancaccredsol")) && txt_vett.get("bancaccredsol").isTextChanged()))
            Banchecc.findrecord_obj(conn, txt_vett.get("bancaccredsol"), lbl_bancaccredsol_des, Globs.STR_TUTTE);
        
        // Categories, groups, zones, agents and payment codes follow the same pattern: one lookup
        // per bound, each tied to its own description label.
        if (comp==null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()))
            Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()))
            Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()))
            Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()))
            Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
        
        // Carrier lookups take no connection argument, unlike the others; their multi-select lists
        // are bound to Globs.DB.CONN_DBGEN in initialize.
        if (comp==null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    /**
     * Imposta la modalità del form e aggiorna stato e descrizioni dei campi
     * @param openmode modalità apertura
     * @param settaval passato a setOpenMode
     */
    @Override
    public void settacampi(int openmode, boolean settaval) {
        // The form object is created by initialize; until it exists there is no mode to set.
        if (baseform==null) return;
        
        //Setta la modalita
        boolean ret = baseform.setOpenMode(openmode, settaval);
        
        // When setOpenMode returns false only the enable state is refreshed; otherwise every
        // description is also reloaded through settaText(null).
        if (!ret)
        {
            //Se necessario i campi vanno abilitati/disabilitati
            settaStato();
            
            return;
        }
        
        //Se necessario i campi vanno abilitati/disabilitati
        settaStato();
        
        settaText(null);
    }
    
    /**
     * Controllo chiavi
     * @return ritorna sempre true
     */
    @Override
    public Boolean checkChiavi() {
        return true;
    }
    
    /**
     * controlla se sono stati inseriti i campi obbligatori
     */
    @Override
    public Boolean checkDati() {
        // Stops at the first mandatory field found empty, shows a warning and moves focus to it;
        // which field is reported first follows the iteration order of txt_vett. stampa and
        // gen_telematico both stop when this returns false.
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
                Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(entry.getValue());
                return false;
            }
        }

        return true;
    }

    /**
     * Doubles every single quote so typed text can sit inside a quoted SQL literal, for example
     * L'ORO becomes L''ORO; numbers and dates read through getInt and getDateDB are added without
     * it.
     */
    private String sqlText(String value) {
        return value.replace("'", "''");
    }

    // Builds WHERE from the form controls and returns the conditions whose keys are listed in sel_filters
    public String setta_filtri(ArrayList<String> sel_filters) {
        // Each condition is written with the placeholder @AND and appended to WHERE; at the end
        // the first @AND becomes WHERE and the rest AND. Conditions whose key is in sel_filters
        // are also copied into the returned string, which the list buttons use as the WHERE of
        // their own dialogs; with sel_filters null nothing is copied and only WHERE is refreshed.
        // Hidden fields, empty text and numeric fields equal to 0 add nothing.
        String tmp_where = Globs.DEF_STRING;
        String ret_filters = Globs.DEF_STRING;
        String popfilter = null;

        // WHERE is emptied first, so conditions from an earlier call never carry over.
        WHERE = Globs.DEF_STRING;

        // CONDIZIONI PER LA STAMPA DEGLI AVVISI RINNOVO CAMBIALI IN PORTAFOGLIO
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
            // Late collections/payments (print type 4) keep only documents whose tabdoc_typedoc is
            // 4, and, when a reference date is typed, rates maturing on or before it. This block
            // is never copied into the returned filters.
            tmp_where = " @AND documento.tabdoc_typedoc = 4";
            if (txt_vett.get("dtriftard").isVisible() && !txt_vett.get("dtriftard").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND effett_dtscaden <= '" + txt_vett.get("dtriftard").getDateDB() + "'");
            }
            WHERE = WHERE + tmp_where;
        }

        // DOC_CODE INIZIO (NUMERO DOCUMENTO)
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
            // With the end code field hidden, the start code becomes an exact match; otherwise it
            // is a lower bound and doccodefine, when filled, the upper bound.
            if (!txt_vett.get("doccodefine").isVisible()) {
                tmp_where = " @AND effett_code = '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
            } else {
                tmp_where = " @AND effett_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
            }
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doccodeiniz")) {
                ret_filters += tmp_where;
            }
        }

        // DOC_CODE FINE (NUMERO DOCUMENTO)
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
            // Text codes compare as strings, so the range follows the database's string order
            // rather than numeric order.
            tmp_where = " @AND effett_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doccodefine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA NUMERI DOCUMENTO
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "effett_code", Popup_Filter.TYPECOL_STR);
        // Multi-select lists add their own condition, built by getFilterWhere from the codes the
        // user ticked; these conditions are never copied into the returned filters.
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // DATA INIZIO
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
            // Dates go through getDateDB, the stored date form, before being quoted.
            tmp_where = " @AND effett_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdateiniz")) {
                ret_filters += tmp_where;
            }
        }

        // DATA FINE
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
            tmp_where = " @AND effett_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdatefine")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. INIZIO
        if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
            // Numeric bounds are compared unquoted; a value of 0 means no bound.
            tmp_where = " @AND effett_num >= " + txt_vett.get("docnuminiz").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnuminiz")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. FINE
        if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
            tmp_where = " @AND effett_num <= " + txt_vett.get("docnumfine").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnumfine")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. GRUPPO INIZIO
        if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
            // Group bounds, unlike numbers, are quoted text and compared as strings.
            tmp_where = " @AND effett_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupiniz")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. GRUPPO FINE
        if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
            tmp_where = " @AND effett_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupfine")) {
                ret_filters += tmp_where;
            }
        }

        // TIPO SOGGETTO
        if (sel_filters != null && sel_filters.contains("causmag_typesogg")) {
            // causmag_typesogg is only ever put into the returned filters, for the document-code
            // list that joins causmag; WHERE gets the subject type through effett_type further
            // down.
            ret_filters += " @AND causmag_typesogg = " + cmb_vett.get("effett_type").getSelectedIndex();
        }

        // DATA SCADENZA INIZIO
        if (txt_vett.get("effscadiniz").isVisible() && !txt_vett.get("effscadiniz").getText().isEmpty()) {
            // Maturity bounds filter effett_dtscaden; settaPredef fills both fields, so by default
            // every query has a maturity range.
            tmp_where = " @AND effett_dtscaden >= '" + txt_vett.get("effscadiniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("effscadiniz")) {
                ret_filters += tmp_where;
            }
        }

        // DATA SCADENZA FINE
        if (txt_vett.get("effscadfine").isVisible() && !txt_vett.get("effscadfine").getText().isEmpty()) {
            tmp_where = " @AND effett_dtscaden <= '" + txt_vett.get("effscadfine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("effscadfine")) {
                ret_filters += tmp_where;
            }
        }

        // TIPO EFFETTO
        tmp_where = " @AND effett_type = " + cmb_vett.get("effett_type").getSelectedIndex();
        // The subject-type condition is always added, so WHERE always holds at least one @AND and
        // the final rewrite always yields a leading WHERE keyword; the literal AND conditions
        // appended later by this method, gen_telematico and nothing else rely on that.
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("effett_type")) {
            ret_filters += tmp_where;
        }

        // SOLO SE ESISTE LA LISTA SELEZIONATA LA COMPONGO
        if (!chk_vett.get("allselect").isSelected()) {
            // With select-all off, the selected rows become one OR group. Rows for subjects 12 and
            // 40 first give " @AND (clifor_code = 12) @AND (clifor_code = 40)", a closing bracket
            // is added, every @AND becomes OR and the first OR becomes "@AND (", leaving " @AND (
            // (clifor_code = 12) OR (clifor_code = 40))". With no selected row nothing is added.
            // The subject range fields and multi-select below are used only when select-all is on.
            tmp_where = "";

            int[] rowsel = table_sel.getSelectedRows();
            MyHashMap row = null;

            for (int x = 0; x < rowsel.length; x++) {
                // Table row indexes are used directly as VETT indexes, which holds because the
                // model shows VETT in order and the table is not sorted here.
                row = table_sel_model.VETT.get(rowsel[x]);
                if (row != null) {
                    tmp_where += " @AND (" + "clifor_code" + " = " + row.getInt("clifor_code") + ")";
                }
            }
            if (!tmp_where.isEmpty()) {
                tmp_where = tmp_where.concat(")");
                tmp_where = tmp_where.replaceAll("@AND", "OR");
                tmp_where = tmp_where.replaceFirst("OR", "@AND (");
                WHERE += tmp_where;
            }

        } else {

            // CLIENTE INIZIO
            if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
                // Each subject bound also repeats the clifor_codetype test with the effett_type
                // index, so the code range never crosses subject types.
                tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt();
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
                    ret_filters += tmp_where;
                }
            }

            // CLIENTE FINE
            if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
                tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt();
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("clifor_fine")) {
                    ret_filters += tmp_where;
                }
            }

            // SELEZIONA LISTA
            popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "clifor_code", Popup_Filter.TYPECOL_INT);
            if (!Globs.checkNullEmpty(popfilter)) {
                WHERE += popfilter;
            }

            // STAMPA ANCHE CON E-MAIL
            if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
                // Mail mode keeps only subjects with a general or reminder address, WhatsApp mode
                // only those with telefono_3 or telefono_4; these use a literal AND, while the
                // leading WHERE still comes from the effett_type @AND added earlier.
                WHERE = WHERE.concat(" AND (clifor_email_gen <> '' OR clifor_email_sol <> '')");
            }
            // STAMPA ANCHE CON WHATSAPP
            else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
                WHERE = WHERE.concat(" AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')");
            }
        }

        // TIPO DOCUMENTO
        if (cmb_vett.get("doctype").isVisible() && (cmb_vett.get("doctype").getSelectedIndex() > 0)) {
            // doctype index n above 0 maps to payment type 50+n-1, for example index 3 filters
            // pagamento.tabdoc_typedoc = 52.
            tmp_where = " @AND pagamento.tabdoc_typedoc = " + (50 + (cmb_vett.get("doctype").getSelectedIndex() - 1));
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doctype")) {
                ret_filters += tmp_where;
            }
        }

        // PAG_DOC_CODE INIZIO (CODICE PAGAMENTO)
        if (txt_vett.get("docpaginiz").isVisible() && !txt_vett.get("docpaginiz").getText().isEmpty()) {
            // Payment codes filter the joined pagamento table, not effett, so they apply to the
            // payment type of each rate.
            tmp_where = " @AND pagamento.tabdoc_code >= '" + sqlText(txt_vett.get("docpaginiz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docpaginiz")) {
                ret_filters += tmp_where;
            }
        }

        // PAG_DOC_CODE FINE (CODICE PAGAMENTO)
        if (txt_vett.get("docpagfine").isVisible() && !txt_vett.get("docpagfine").getText().isEmpty()) {
            tmp_where = " @AND pagamento.tabdoc_code <= '" + sqlText(txt_vett.get("docpagfine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docpagfine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA CODICI PAGAMENTO
        popfilter = btn_vett.get("docpag_lis").getFilterWhere("tabdoc_code", "pagamento.tabdoc_code", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // NUMERO ANNO DISTINTA
        if (txt_vett.get("annodist").isVisible() && !txt_vett.get("annodist").getInt().equals(0)) {
            // Bank-list year and number are separate numeric filters; either can be used alone.
            tmp_where = " @AND effett_annodistinta = " + txt_vett.get("annodist").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("annodist")) {
                ret_filters += tmp_where;
            }
        }

        // NUMERO DISTINTA
        if (txt_vett.get("numdist").isVisible() && !txt_vett.get("numdist").getInt().equals(0)) {
            tmp_where = " @AND effett_distinta = " + txt_vett.get("numdist").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("numdist")) {
                ret_filters += tmp_where;
            }
        }

        // NOME BANCA DISTINTA
        if (txt_vett.get("effett_bancadis").isVisible() && !txt_vett.get("effett_bancadis").getText().isEmpty()) {
            // Presenting-bank code is matched exactly, not as a range.
            tmp_where = " @AND effett_bancadis = '" + sqlText(txt_vett.get("effett_bancadis").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("effett_bancadis")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA NOME BANCA DISTINTA
        popfilter = btn_vett.get("bancadis_lis").getFilterWhere("banchecc_code", "effett_bancadis", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // EFFETTI SOLO STAMPATI
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
            // Reminder letters keep non-negative rates plus negative rates whose effett_code
            // equals their own effett_rifdoccode. Both this text and the bank-list one contain
            // "effett_imprata >= 0", which gen_telematico later swaps for "effett_imprata < 0" to
            // fetch the negative rates, so the wording must stay exact.
            tmp_where = " @AND (" + "effett_imprata" + " >= 0"
                    + " OR (" + "effett_imprata" + " < 0 @AND " + "effett_code" + " = " + "effett_rifdoccode" + ")" + ")";
            WHERE += tmp_where;
        } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
            // Bank lists keep only non-negative rates; negative ones are offset separately by
            // stampa and gen_telematico.
            tmp_where = " @AND effett_imprata >= 0";
            WHERE += tmp_where;
        }

        // TIPO EFFETTI (APERTI - CHIUSI - INSOLUTI - CREDITI VERSO IL CLIENTE) PER INCASSO TRAMITE POS)
        if (cmb_vett.get("tipoeffetti").isVisible() && (cmb_vett.get("tipoeffetti").getSelectedIndex() > 0)) {
            // APERTI
            if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 1) {
                // Open rates: effett_effetinsol 0 and a recorded effett_dtcontab different from
                // Globs.DEF_DATE. Index 2 below is the same with the date still at Globs.DEF_DATE.
                tmp_where = " @AND " + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " <> '" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
            }
            // CHIUSI
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 2) {
                tmp_where = " @AND " + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
            }
            // INSOLUTI
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 3) {
                // Index 3 takes every non-zero effett_effetinsol, while indexes 4 and 5 single out
                // the values 2 and 1.
                tmp_where = " @AND " + "effett_effetinsol" + " <> 0";
                WHERE += tmp_where;
            }
            // CREDITI VERSO IL CLIENTE
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 4) {
                tmp_where = " @AND " + "effett_effetinsol" + " = 2";
                WHERE += tmp_where;
            }
            // INSOLUTI PARZIALI DA CLIENTI
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 5) {
                tmp_where = " @AND " + "effett_effetinsol" + " = 1";
                WHERE += tmp_where;
            }
            // APERTI + CREDITI VERSO IL CLIENTE
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 6) {
                // Index 6 joins the open-rate test and the effett_effetinsol 2 test with OR inside
                // one bracket, so the group behaves as a single AND term.
                tmp_where = " @AND ("
                        + "("
                        + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " <> '" + Globs.DEF_DATE + "'" + ")"
                        + " OR" + " (" + "effett_effetinsol" + " = " + "2" + ")" + ")";
                WHERE += tmp_where;
            }
            // INCASSABILI TRAMITE POS
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 7) {
                // Index 7 depends on the print type. For print type 4 with previncpag off, a rate
                // also qualifies when its recorded date (effett_dtcontab, or effett_dtincassins
                // for non-zero effett_effetinsol) is later than its maturity; in every other case
                // only rates whose date is still Globs.DEF_DATE match.
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
                    if (chk_vett.get("previncpag").isSelected()) {
                        tmp_where = " @AND ("
                                + "("
                                + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + ")"
                                + " OR" + " ("
                                + "effett_effetinsol" + " <> 0" + " @AND " + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'"
                                + ")" + ")";
                    } else {
                        tmp_where = " @AND ("
                                + "("
                                + "effett_effetinsol" + " = 0"
                                + " @AND "
                                + "(" + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + " OR " + "effett_dtcontab" + " > " + "effett_dtscaden" + ")" + ")"
                                + " OR" + " ("
                                + "effett_effetinsol" + " <> 0"
                                + " @AND "
                                + "(" + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" + " OR " + "effett_dtincassins" + " > " + "effett_dtscaden" + ")" + ")" + ")";
                    }
                } else {
                    tmp_where = " @AND ("
                            + "("
                            + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + ")"
                            + " OR" + " ("
                            + "effett_effetinsol" + " <> 0" + " @AND " + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" + ")" + ")";
                }
                WHERE += tmp_where;
            }
        }

        // GRUPPO EFFETTI (VALORI DI effett_typeffet)
        if (cmb_vett.get("gruppoeffetti").isVisible() && (cmb_vett.get("gruppoeffetti").getSelectedIndex() > 0)) {
            // Group choices 1 to 3 pick effett_typeffet 0, 1 or 2; choice 4 picks 0 or 1 and
            // choice 5 picks 0 or 2.
            if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 1) {
                tmp_where = " @AND " + "effett_typeffet" + " = 0";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 2) {
                tmp_where = " @AND " + "effett_typeffet" + " = 1";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 3) {
                tmp_where = " @AND " + "effett_typeffet" + " = 2";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 4) {
                tmp_where = " @AND (" + "effett_typeffet" + " = 0" +
                        " OR " + "effett_typeffet" + " = 1" + ")";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 5) {
                tmp_where = " @AND (" + "effett_typeffet" + " = 0" +
                        " OR " + "effett_typeffet" + " = 2" + ")";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 6) {
                // Choice 6 filters typeffet 2 like choice 3; stampa then also prints, under each
                // such rate, the typeffet 1 rates linked to it, through stampa_accumulati.
                tmp_where = " @AND " + "effett_typeffet" + " = 2";
                WHERE += tmp_where;
            }
        }

        // INIZIO CATEGORIA 1
        if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
            // Category, group and zone bounds filter columns of the subject record (clifor_...),
            // each paired with its own multi-select list below.
            tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE CATEGORIA 1
        if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA CATEGORIE 1
        popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO CATEGORIA 2
        if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE CATEGORIA 2
        if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA CATEGORIE 2
        popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO GRUPPO 1
        if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE GRUPPO 1
        if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA GRUPPO 1
        popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO GRUPPO 2
        if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE GRUPPO 2
        if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA GRUPPO 2
        popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO ZONA 1
        if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE ZONA 1
        if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA ZONE 1
        popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO ZONA 2
        if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
            // The second zone pair filters clifor_zonasub, while the first filters clifor_zona.
            tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE ZONA 2
        if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA ZONE 2
        popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO AGENTE
        if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
            if (!chk_vett.get("agentesogg").isSelected()) {
                // Agent bounds apply to the document's agent, tesdoc_codage, unless agentesogg is
                // checked, in which case they apply to the subject's clifor_codage; the agent
                // multi-select below always filters tesdoc_codage.
                tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
            } else {
                tmp_where = " @AND clifor_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
            }
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agenteiniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE AGENTE
        if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
            if (!chk_vett.get("agentesogg").isSelected()) {
                tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
            } else {
                tmp_where = " @AND clifor_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
            }
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agentefine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA AGENTI
        popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO PAGAMENTO
        if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
            // Payment bounds filter effett_codpag, the rate's own payment code, separate from the
            // pagamento.tabdoc_code range above.
            tmp_where = " @AND effett_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagaminiz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE PAGAMENTO
        if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
            tmp_where = " @AND effett_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagamfine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA TIPO PAGAMENTI
        popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "effett_codpag", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO DESTINAZIONE DIVERSA 1
        if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
            // Destination and carrier bounds filter tesdoc columns, which exist in the stampa
            // query through its tesdoc join.
            tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE DESTINAZIONE DIVERSA 1
        if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // INIZIO VETTORE 1
        if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE VETTORE 1
        if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(txt_vett.get("vettore_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA VETTORI 1
        popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO VETTORE 2
        if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE VETTORE 2
        if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(txt_vett.get("vettore_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA VETTORI 2
        popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // SE SELEZIONATO RIMANDA USCITA VIA E-MAIL
        if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
            // SU PULSANTE
            if (chk_vett.get("reinviamail").isVisible()) {
                // SE NON SELEZIONATO AGGIUNGO ALLA QUERY LA CONDIZIONE DI MAIL NON INVIATA
                if (!chk_vett.get("reinviamail").isSelected()) {
                    // In mail mode with the resend box shown but unchecked, only rates whose
                    // effett_sendmaildt is still Globs.DEF_DATETIME are kept; checking the box
                    // includes rates already mailed.
                    WHERE = WHERE.concat(" @AND effett_sendmaildt = '" + Globs.DEF_DATETIME + "'");
                }
            }
        }
        // SE SELEZIONATO RIMANDA USCITA VIA WHATSAPP
        else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
            // SU PULSANTE
            if (chk_vett.get("reinviamail").isVisible()) {
                // SE NON SELEZIONATO AGGIUNGO ALLA QUERY LA CONDIZIONE DI MESSAGGIO NON INVIATO
                if (!chk_vett.get("reinviamail").isSelected()) {
                    // The WhatsApp counterpart tests effett_sendwadt, so a rate mailed earlier can
                    // still be sent over WhatsApp.
                    WHERE = WHERE.concat(" @AND effett_sendwadt = '" + Globs.DEF_DATETIME + "'");
                }
            }
        }

        // AGGIUNGO LA PARTE RELATIVA ALLE QUERY AVANZATE
        if ((ricavanz != null) && !ricavanz.getWhere().isEmpty()) {
            // The custom-filter text is appended as is, so it must already use @AND placeholders
            // or a leading operator of its own.
            WHERE = WHERE.concat(ricavanz.getWhere());
        }

        // CONTROLLO SE ESISTONO RIFERIMENTI SU CAMPI FISSI E LI AGGIUNGO
        // ALLA WHERE
        if (gl.fixkeys != null) {
            // fixkeys maps a column name to a list of operator/value pairs; each pair adds a
            // quoted comparison, so key effett_type with operator "=" and value "1" adds " @AND
            // effett_type = '1'".
            ArrayList<String[]> tmp_vett = null;
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                tmp_vett = (ArrayList<String[]>) entry.getValue();
                for (int x = 0; x < tmp_vett.size(); x++) {
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
                }
            }
        }

        // REWRITE THE WHERE CLAUSE
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");

        // The returned filters get the same rewrite, so a non-empty result starts with WHERE and
        // can serve as a list dialog's WHERE.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");


        return ret_filters;
    }

    
    // main ButtonListener
    private class TBListener implements ActionListener {
        /**
         * Handles toolbar clicks. The progext button opens, as a dialog, the maintenance program
         * for the table behind the focused code field, for subjects ges0200 when effett_type is 0
         * and ges0300 when it is 1, and then gives focus back to that field; every other button
         * goes to the toolbar's esegui with this screen, its connection and program name.
         */
        public void actionPerformed(ActionEvent ev) {
            JButton btn = null;
            /* tasto ESPLODI */
            if ((ev.getSource() == baseform.getToolBar().btntb_progext)) {
                // getCompFocus is compared by identity with each stored field; a focused component
                // that is none of them launches nothing but still gets focus back.
                if ((getCompFocus() == txt_vett.get("clifor_iniz")) ||
                    (getCompFocus() == txt_vett.get("clifor_fine"))) {
                    if (cmb_vett.get("effett_type").getSelectedIndex() == 0)
                        MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                    else if (cmb_vett.get("effett_type").getSelectedIndex() == 1)
                        MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                } else 
                if (getCompFocus() == txt_vett.get("doccodeiniz"))  // ges2260
                    MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("doccodefine"))
                    MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("docpaginiz"))  //ges2260
                    MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("docpagfine"))
                    MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("effett_bancadis"))
                    MyClassLoader.execPrg(context, "ges2100", "", Gest_Lancio.VISMODE_DLG);
                else
	    	    if (getCompFocus() == txt_vett.get("bancaccredsol"))
                    MyClassLoader.execPrg(context, "ges2100", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("categ_1_iniz"))
                    MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("categ_1_fine"))
                    MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("categ_2_iniz"))
                    MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("categ_2_fine"))
                    MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("gruppo_1_iniz"))
                    MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("gruppo_1_fine"))
                	MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("gruppo_2_iniz"))
                	MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("gruppo_2_fine"))
                	MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("zona_1_iniz"))
                    MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("zona_1_fine"))
                	MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("zona_2_iniz"))
                	MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("zona_2_fine"))
                	MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("agenteiniz"))
                	MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("agentefine"))
                	MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("pagaminiz"))
                	MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("pagamfine"))
                	MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("destin_1_iniz"))
                	MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("destin_1_fine"))
                	MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("vettore_1_iniz"))
                	MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("vettore_1_fine"))
                	MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("vettore_2_iniz"))
                	MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == txt_vett.get("vettore_2_fine"))
                	MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
	    	    // reset the focus to the current component
	    	    getCompFocus().requestFocusInWindow();
            }
            else {
                /* altri tasti della Toolbar */
                btn = (JButton)ev.getSource();
                // esegui receives this screen, so the print, preview, export and mail buttons end
                // up calling stampa with the matching destination.
                baseform.getToolBar().esegui(lis7000.this, conn, btn, progname);
            }
        }
    }


    /*======================================================================================
    ||                                                                               	   ||
    ||                             GESTORE EVENTI GENERALI                              ||
    ||                                                                                   ||
    =======================================================================================*/
    @Override
    public void settaeventi() {

    	// SETTA GLI EVENTI SUI COMPORNETNI
        baseform.setDatiFocus(focusListener);

        // AGGIUNGE IL CHANGE LISTENER ALLA JTABBEDPANE PER CARICARE LA TABELLA DI SELEZIONE.
        if (baseform.tabbedpane != null) {
	        // The selection table reloads when its tab, index 2, is shown; init(false) skips the
	        // query when the filters give the same WHERE as the last load, so switching tabs
	        // repeatedly costs one query at most per filter change.
	        baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
						
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
						
					}
					else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						table_sel_model.init(false);
					}
				}
			});
        }

        // AGGIUNTA DEL LISTENER AL TIPO DI SPEDIZIONE 
        cmb_vett.get("typeprintmail").addActionListener(new ActionListener() {
			// Switches the toolbar to the chosen output: index 0 shows preview, print and export;
			// 1 shows only the mail button; 2 only the WhatsApp button. The resend option is shown
			// for 1 and 2, the only modes in which setta_filtri reads it.
			public void actionPerformed(ActionEvent arg0) {
				if ( cmb_vett.get("typeprintmail").getSelectedIndex() == 0 ) {   // stampa 
					baseform.getToolBar().btntb_preview.setVisible(true);
					baseform.getToolBar().btntb_print.setVisible(true);
					baseform.getToolBar().btntb_export.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible(pnl_vett.get("reinviamail"), false);
				} else if ( cmb_vett.get("typeprintmail").getSelectedIndex() == 1 ) {   // invia via email
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible(pnl_vett.get("reinviamail"), true);
				} else if ( cmb_vett.get("typeprintmail").getSelectedIndex() == 2 ) {   // invia via WhatsApp
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(true);
					Globs.setPanelCompVisible(pnl_vett.get("reinviamail"), true);
				}
			}
		});
        
        // AGGIUNTA DEL LISTENER AL TIPO STAMPA
        cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setTipoStampa();
			}
		});
        
        // Changing the subject type goes through setClifor, which clears the subject codes and
        // re-filters the lists for the new type.
        cmb_vett.get("effett_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setClifor();
			}
		});

        // GESTIONE TIPOEFFETTI COMBOBOX
        cmb_vett.get("tipoeffetti").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setGruppoEffetti();
            }
        });

        // CODICE TIPO DOCUMENTO DI PARTENZA
        btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {	// [CODE]
			// Opens the document-code list. setta_filtri is called with causmag_typesogg in
			// sel_filters so the list shows only codes for the current subject type; the call also
			// rebuilds the shared WHERE as a side effect.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("tabdoc_codefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// The list joins causmag because the returned filter tests causmag_typesogg.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				if ( vett_docgen_typedoc!=null && vett_docgen_typedoc.size() > 0 ) {
					lp.WHERE  = "";
					for ( int x=0; x < vett_docgen_typedoc.size(); x++ ) {
						if ( x==0 )  lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if ( x==vett_docgen_typedoc.size()-1 )  lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				if ( vett_docgen_typesogg!=null && vett_docgen_typesogg.size() > 0 ) {
					for ( int x=0; x < vett_docgen_typesogg.size(); x++ ) {
						if ( x==0 )  lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if ( x==vett_docgen_typesogg.size()-1 )  lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					// After a choice, settaText refreshes the description as a focus change would.
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

        // CODICE TIPO DOCUMENTO PER FINE
        btn_vett.get("doccodefine").addActionListener(new ActionListener() {	// [CODE]
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("tabdoc_codeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					// For the end code the chosen code and description are written straight into
					// the field and label, without going through settaText.
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
		    		lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
        
        // APRE LISTA DOCUMENTI INIZIO E RECUPERA ISTANZA DI DOCUMENTI
        btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {	// [CODE]
			// Lists effett documents limited by the subject type, subject range, code range and
			// end-of-range bounds, then copies the chosen document's date, number and group into
			// the start fields.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");
				ListParams lp = new ListParams("effett");
				lp.LISTNAME = "docdateiniz";
				// The tabdoc join supplies document-type columns to the list; it is appended to
				// whatever JOIN the ListParams already holds.
				lp.JOIN += " LEFT JOIN tabdoc ON effett_code = tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Effett.lista(conn, gl.applic, "Lista Documenti", null, null, null, null, lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("effett_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("effett_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("effett_group"));
				}
			}
		});

        // APRE LISTA DOCUMENTI FINE E RECUPERA ISTANZA DI DOCUMMENTI HEADER
        btn_vett.get("btn_docfine").addActionListener(new ActionListener() {	// [CODE]
			// Mirror of the start-document button: it uses the start-of-range bounds and fills the
			// end fields.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("effett_type");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");
				ListParams lp = new ListParams("effett");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN tabdoc ON effett_code = tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Effett.lista(conn, gl.applic, "Lista Documenti", null, null, null, null, lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("effett_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("effett_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("effett_group"));
				}
			}
		});
        
     // RECUPERA LA SCADENZA INIZIALE
        btn_vett.get("btn_effscadiniz").addActionListener(new ActionListener() {	// [CODE]
			// Offers the distinct maturity dates of rates within the subject type and the other
			// maturity bound, newest first, and writes the chosen one into the start field.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("effscadiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("effscadfine");
				sel_filters.add("effett_type");
				ListParams lp = new ListParams("effett");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_effscadiniz";
				lp.LARGCOLS = new Integer[]{90};
				lp.NAME_COLS = new String[]{"Scadenza"};
				lp.DB_COLS = new String[]{"effett_dtscaden"};
				lp.WHERE = setta_filtri(sel_filters);
				// GROUP BY on the single listed column turns the rate list into a list of dates.
				lp.GROUPBY = " GROUP BY effett_dtscaden";
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "effett", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("effscadiniz").setMyText(valoresel.get("effett_dtscaden"));
				}
			}
		});

        
     // RECUPERA LA SCADENZA FINE
        btn_vett.get("btn_effscadfine").addActionListener(new ActionListener() {	// [CODE]
			// Same list for the end maturity, limited by the start maturity instead.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("effscadfine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("effscadiniz");
				sel_filters.add("effett_type");
				ListParams lp = new ListParams("effett");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_effscadfine";
				lp.LARGCOLS = new Integer[]{90};
				lp.NAME_COLS = new String[]{"Scadenza"};
				lp.DB_COLS = new String[]{"effett_dtscaden"};
				lp.WHERE = setta_filtri(sel_filters);
				lp.GROUPBY = " GROUP BY effett_dtscaden";
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "effett", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("effscadfine").setMyText(valoresel.get("effett_dtscaden"));
				}
			}
		});

        
        // CODICE CLIFOR PARTENZA
    	Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_iniz"), cmb_vett.get("effett_type"), txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), 0, lbl_clifor_iniz_des);

    	// CODICE CLIFOR FINALE
    	Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_fine"), cmb_vett.get("effett_type"), txt_vett.get("clifor_fine"), txt_vett.get("clifor_iniz"), 0, lbl_clifor_fine_des);

    	// CODICE BANCA ANTICIPO SBF
    	Banchecc.btnrecord_obj(conn, gl.applic, btn_vett.get("effett_bancadis"), txt_vett.get("effett_bancadis"), null, null, lbl_bancadis_des);

    	// CODICE BANCA ACCREDITO SOLUZIONE
    	Banchecc.btnrecord_obj(conn, gl.applic, btn_vett.get("bancaccredsol"), txt_vett.get("bancaccredsol"), null, null, lbl_bancaccredsol_des);

    	// CODICE PAGAMENTO DA
        btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			// Payment-code lists show tabdoc rows with typedoc 50 or more; the third column is a
			// text form of tabdoc_typedoc produced by ConvColumn.convQueryCol under the alias that
			// DB_COLS names.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("doctype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 170};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					// The chosen code is set with setMyText and the description refreshed through
					// settaText.
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}
		});

     // CODICE PAGAMENTO FINO
        btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("doctype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 170};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});

        // VETTORE
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);

    	// CODICE VETTORE 
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
        
    	// VETTORE 2
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);

    	// CODICE VETTORE 2
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

    	//ANNO E NUMERO DISTINTA 
        btn_vett.get("annodist").addActionListener(new ActionListener() {
			// Opens the bank-list chooser for the current subject type and copies the chosen list
			// number and year into numdist and annodist; a null result leaves both fields
			// unchanged.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("annodist").requestFocusInWindow();
				MyHashMap params = new MyHashMap();
				params.put("effett_type", cmb_vett.get("effett_type").getSelectedIndex());
				MyHashMap values = Popup_DistList.showDialog(conn, gl, params);
				if ( values != null ) {
					txt_vett.get("numdist").setMyText(values.getString("effett_distinta"));
					txt_vett.get("annodist").setMyText(values.getString("effett_annodistinta"));
				}
			}
		});

        // FLUSSO TELEMATICO
        btn_vett.get("dtflusso").addActionListener(new ActionListener() {
			// Starts the flow-file generation, described at gen_telematico.
			public void actionPerformed(ActionEvent arg0) {
				gen_telematico();
			}
		});

		// CATEGORIA  1 DA .....  a.......
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);

		// CATEGORIA 2 DA .....  a.......
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
    
		// GRUPPO ANAGRAFICO 1 DA .....  a.......
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);

		// GRUPPO ANAGRAFICO 2 DA .....  a.......
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

		// ZONA 1 DA .....  a.......
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);

		// ZONA 2 DA .....  a.......
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

		// CODICE AGENTE PARTENZA
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
    
		// CODICE AGENTE ARRIVO
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		// CODICE PAGAMENTO PARTENZA
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);

		// CODICE PAGAMENTO ARRIVO
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

        // CODICE VARIABILE DA
        btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			// Destinations belong to one subject, so the list opens only when both subject codes
			// are filled in and equal and the subject type index is 0 or 1; otherwise the click
			// only moves focus.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if ( txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) ) return;
				Integer varind_type = null;
				if ( cmb_vett.get("effett_type").getSelectedIndex() == 0 )  varind_type = 0; 
				else if ( cmb_vett.get("effett_type").getSelectedIndex() == 1 )  varind_type = 1; 
				if ( varind_type == null )  return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if ( valoresel.size() != 0 ) {
					// A selected row with an empty varind_code is ignored; otherwise the code and
					// company name go straight into the field and label.
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
			    		lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});

        // CODICE VARIABILE A
        btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			// End-destination counterpart with the same single-subject rule.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if ( txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) ) return;
				Integer varind_type = null;
				if ( cmb_vett.get("effett_type").getSelectedIndex() == 0 )  varind_type = 0; 
				else if ( cmb_vett.get("effett_type").getSelectedIndex() == 1 )  varind_type = 1; 
				if ( varind_type == null )  return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if ( valoresel.size() != 0 ) {
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
			    		lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
        
        // Table event
        table_sel.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent arg0) { 
			}
			public void mouseReleased(MouseEvent arg0) { 
			}
			public void mouseEntered(MouseEvent e) { 
			}
			public void mouseExited(MouseEvent e) { 
			}
			// A double click with a row selected acts like the binoculars button; the selection
			// made by the first click is what doClick then reads.
			public void mouseClicked(MouseEvent e) {
				if ( e.getClickCount() == 2 ) {
					int rowsel = table_sel.getSelectedRow();
					if ( rowsel == -1 ) return;
					btn_tablesel_lis.doClick();
				}
			}
		});

        // Lista aperta da table_sel
        btn_tablesel_lis.addActionListener(new ActionListener() {
			// Shows the rates of one subject, newest maturity and rate number first. With no rows
			// or no selection it does nothing; with several rows selected it warns and stops.
			public void actionPerformed(ActionEvent e) {
				if (table_sel.getRowCount() == 0 || table_sel.getSelectedRow() == -1) return;
				int[] selrows = table_sel.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				ListParams lp = new ListParams("effett");
				lp.TITOLO = "Lista rate soggetto " + table_sel_model.getRowAt(selrows[0]).getInt("clifor_code") + " - " + table_sel_model.getRowAt(selrows[0]).getString("clifor_ragsoc");
				lp.LARGCOLS = new Integer[]{90, 80, 120, 130, 100, 90, 90, 100};
				lp.NAME_COLS = new String[]{"Scadenza", "Numero rata", "Importo Rata", "Importo Documento", "Riferimento", "Data", "Numero", "Alfa"};
				lp.DB_COLS = new String[]{
					"effett_dtscaden",
					"effett_numrata",
					"effett_imprata",
					"effett_impdoc",
					"effett_rifdoccode",
					"effett_rifdocdate",
					"effett_rifdocnum",
					"effett_rifdocgroup"
				};
				// The list is limited only by subject type and code, not by the other filters on
				// the form.
				lp.WHERE += " @AND effett_type = " + cmb_vett.get("effett_type").getSelectedIndex();
				lp.WHERE += " @AND effett_cliforcode = " + table_sel_model.getRowAt(selrows[0]).getInt("clifor_code");
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC, effett_numrata DESC";
				Popup_Lista.showDialog(conn, progname, "effett", lp);
		}});

        // Selezione di tutti i record
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Toggling select-all selects or clears every table row through setAllDocs.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		// Aggiornamento lista effetti distinte
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Forces a reload even when WHERE has not changed since the last one.
				table_sel_model.init(true);
			}
		});
		
		// GESTIONE EVENTI DEI TESTFIELD E BUTTON
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_bancadis"), btn_vett.get("effett_bancadis"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancaccredsol"), btn_vett.get("bancaccredsol"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		
	}

	/**
	 * Writes the bank flow file for the filtered rates. It validates the form, shows Popup_Flussi
	 * to pick a layout and output file, and when confirmed schedules a SwingWorker and returns
	 * true right away; the outcome is reported later by the worker's done step through
	 * pop_flussi.end_doc. Returns false when checks fail or the dialog is not confirmed.
	 */
	public boolean gen_telematico() {
		if (!checkDati()) return false;
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, baseform.gl, "Generazione File Telematico", null, null, null);
		if (pop_flussi != null && pop_flussi.ret) {
			// Worker for one flow run. The CC_ fields hold the values of the record line being
			// written, CF_ fields the totals for the closing line and NOMESUPP the header name;
			// setta_flussi reads them all by parameter name. vett_nc keeps the negative-rate sums
			// per referenced document.
			class MyTask extends SwingWorker <Object, Object> {
				private Statement st = null;
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions upd_effett = null;
				private ResultSet rs_nc = null;
				private ArrayList<MyHashMap> vett_nc = null;
				// riga testa flusso
				private String NOMESUPP = Globs.DEF_STRING;
				// riga contabile
				private Integer CC_RIGAINDEX = Globs.DEF_INT;
				private String CC_SOGGPICF = Globs.DEF_STRING;
				private String CC_RIFDEBITO = Globs.DEF_STRING;
				private Double CC_IMPRATA = Globs.DEF_DOUBLE;
				// riga totali flusso
				private Double CF_TOTIMPNEG = Globs.DEF_DOUBLE;
				private Double CF_TOTIMPPOS = Globs.DEF_DOUBLE;
				private Integer CF_RIGHEFILE = Globs.DEF_INT;
				@Override
				protected String doInBackground() {
					try {
						// Rebuilds WHERE from the current form; the returned filter string is not
						// needed here.
						setta_filtri(null);
						ArrayList <String> fixcols = new ArrayList <String>();
						fixcols.add("*");
						String flussi_code = pop_flussi.getCode();
						String flussi_applic = pop_flussi.getApplic();
						// WHERE has already been rewritten, so this condition uses a literal AND.
						// Unless reinvio is checked, only rates whose effett_dtflusso still equals
						// Globs.DEF_DATE are taken, which keeps rates from being sent twice.
						if (!chk_vett.get("reinvio").isSelected()) {
							WHERE = WHERE.concat(" AND effett_dtflusso = '" + Globs.DEF_DATE + "'");
						}
						query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, fixcols, null, WHERE, null, getOrderByCol());
						
						System.out.println(query);
						// A null query from Flussi.getQuery ends the task as no data.
						if (query == null) return Globs.RET_NODATA;
						
						// One DatabaseActions on the same connection; its values and where maps
						// are refilled for each rate before update().
						upd_effett = new DatabaseActions(context, conn, "effett", null, true, false, false);
						
						setMessage(1, "Esecuzione Query...");
						// A scrollable result is needed because the rows are counted with last()
						// and then reread from first().
						st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						// Cancel listeners left by earlier runs are removed before this one is
						// added, so one click reaches only this task. On confirmation the listener
						// removes itself, marks the progress as cancelled, cancels the statement
						// and sets ret to RET_CANCEL.
						for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e2) {
								if (baseform.progress.isCancel()) return;
								Object[] opt =
									{"    Si    ", "    No    "};
								int retmsg =
									Globs.optbox(
										context,
										"Attenzione",
										"Confermi l'annullamento dell'operazione?",
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION,
										null,
										opt,
										opt[1]);
								if (retmsg != JOptionPane.YES_OPTION)
									return;
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e) {
									Globs.gest_errore(null, e, true, false);
								}
							}
						});
						// The query runs on a separate thread that this worker joins, so the
						// statement is already executing when the cancel listener calls
						// st.cancel() from the event thread.
						Thread t = new Thread(new Runnable() { public void run() { try {
							pop_flussi.rs_dati = st.executeQuery(query);
							  // rettifiche detratte
							if (pop_flussi.rs_dati != null && cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
								String query_nc = "";
								// For bank lists (tipostampa 3) a second query, the same text with
								// "effett_imprata >= 0" swapped for "effett_imprata < 0", fetches
								// the negative rates; this relies on setta_filtri writing that
								// exact text for print type 3.
								if (query.contains("effett_imprata >= 0")) {
									query_nc = query.replace("effett_imprata >= 0", "effett_imprata < 0");
									rs_nc = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query_nc);
									  // mappa a parte le rettifiche negative
									if (rs_nc != null && rs_nc.first()) {
										vett_nc = new ArrayList<MyHashMap>();
										while (!rs_nc.isAfterLast()) {
									   						  // ci sono delle rettifiche
											boolean trovato = false;
											// Negative rates are merged by referenced document
											// (code, date, number, group): two rows of -100 and
											// -50 referring to the same document end as one entry
											// of -150.
											for (int x = 0; x < vett_nc.size(); x++) {
									   								  // effetto di riferimento
												if (rs_nc.getString("effett_rifdoccode").equalsIgnoreCase(vett_nc.get(x).getString("effett_rifdoccode"))
												 && rs_nc.getString("effett_rifdocdate").equalsIgnoreCase(vett_nc.get(x).getString("effett_rifdocdate"))
												 && rs_nc.getInt("effett_rifdocnum") == vett_nc.get(x).getInt("effett_rifdocnum").intValue()
												 && rs_nc.getString("effett_rifdocgroup").equalsIgnoreCase(vett_nc.get(x).getString("effett_rifdocgroup"))) {
													trovato = true;
													vett_nc.get(x).put("effett_imprata", vett_nc.get(x).getDouble("effett_imprata") + rs_nc.getDouble("effett_imprata"));
													break;
												}
											}
											if (!trovato) {
												MyHashMap row = new MyHashMap();
												row.put("effett_rifdoccode", rs_nc.getString("effett_rifdoccode"));
												row.put("effett_rifdocdate", rs_nc.getString("effett_rifdocdate"));
												row.put("effett_rifdocnum", rs_nc.getInt("effett_rifdocnum"));
												row.put("effett_rifdocgroup", rs_nc.getString("effett_rifdocgroup"));
												row.put("effett_imprata", rs_nc.getDouble("effett_imprata"));
												vett_nc.add(row);
											}
											rs_nc.next();
										}
										rs_nc.close();
									}
								}
							}
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						} }});
						t.start();
						t.join();
						// Checked after the join: a cancelled query, a null result or an empty one
						// end the task before any line is written.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if (pop_flussi.rs_dati == null) return Globs.RET_NODATA;
						if (!pop_flussi.rs_dati.first()) return Globs.RET_NODATA;
						
						// Layout rows are fetched per part of the flow with the section numbers
						// the code passes; the record-line layout, flussi_cc, must exist or the
						// task ends in error, while setta_flussi skips a null layout.
						ResultSet flussi_ct = Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
						ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
						if (flussi_cc == null) return Globs.RET_ERROR;
						Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
						ResultSet flussi_cf = Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
						ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
						
						// calcolo riferimenti di testata
						setta_flussi(flussi_ff);
						pop_flussi.scrivi_fissi();
						// last() and getRow() give the row count for the progress range; first()
						// then rewinds for the loop.
						pop_flussi.rs_dati.last();
						int totrecords = pop_flussi.rs_dati.getRow();
						baseform.progress.init(0, totrecords, 0, false);
						pop_flussi.rs_dati.first();
						boolean check_write = false;
						
						// Autocommit stays off until done() turns it back on. When the task did
						// not end with RET_OK, done() first rolls back the dtflusso updates.
						Database.setCommit(conn, false);
						
						// The payment type of the first row alone decides the path for every row:
						// typedoc 50 builds the file through FlussiCBI from collected rows, any
						// other value writes it line by line from the layouts. A first row with no
						// known payment type stops the task.
						MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, pop_flussi.rs_dati.getString("effett_typepag")), true);
						if (tabdoc == null) {
							Globs.mexbox(context, "Attenzione", "Manca il tipo di pagamento negli effetti!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						// bonifici
						if (tabdoc.getInt("tabdoc_typedoc").equals(50)) {
							ArrayList <MyHashMap> vett_effett = null;
							// Each rate needs a destination bank with an IBAN and a VAT or tax
							// code on the subject; the first missing item ends the whole task with
							// an error naming that document, and since autocommit is off, done
							// rolls back any update.
							while (!pop_flussi.rs_dati.isAfterLast()) {
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								baseform.progress.setval(pop_flussi.rs_dati.getRow());
								setMessage(0, (pop_flussi.rs_dati.getRow() * 100) / totrecords + " %");
								setMessage(1, "Elaborazione Record " + pop_flussi.rs_dati.getRow() + " di " + totrecords);
								String curreff = "\n\nDocumento: " + pop_flussi.rs_dati.getString("effett_code")
									+ " - " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati
										.getString("effett_date")) + " - " + Globs.getDocNum(pop_flussi.rs_dati.getInt("effett_num"),
										pop_flussi.rs_dati.getString("effett_group"),
										pop_flussi.rs_dati.getInt("effett_cliforcode"));
								curreff = curreff.concat(" - Rata " + pop_flussi.rs_dati.getString("effett_numrata"));
								curreff = curreff.concat("\nSoggetto: " + pop_flussi.rs_dati.getString("effett_clifordesc"));
								MyHashMap bancaapp = DatabaseActions.getMyHashMapFromRS(Bancheap.findrecord(conn, pop_flussi.rs_dati.getString("effett_bancaapp")), true);
								if (bancaapp == null) {
									Globs.mexbox(context, "Attenzione", "Manca la banca destinataria del bonifico!" + curreff, JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								if (Globs.checkNullEmpty(bancaapp.getString("bancheap_iban"))) {
									Globs.mexbox(context, "Attenzione", "Manca l'IBAN della banca destinataria del bonifico!" + curreff, JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								if (pop_flussi.rs_dati.getString("clifor_ragpiva").isEmpty() && pop_flussi.rs_dati.getString("clifor_ragcf").isEmpty()) {
									Globs.mexbox(context, "Attenzione", "Manca la partita iva / codice fiscale nei dati anagrafici del soggetto!" + curreff, JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								CC_IMPRATA = pop_flussi.rs_dati.getDouble("effett_imprata");
								// For bank lists a rate is reduced by its document's negative
								// entry while that entry is below Globs.DEF_DOUBLE, and the entry
								// absorbs the rate's amount; a rate whose reduced amount is not
								// above Globs.DEF_DOUBLE is skipped. An entry of -800 and a rate
								// of 500 give -300: the entry becomes -300, and a next rate of 400
								// comes out as 100.
								if (vett_nc != null && cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
									boolean escludi_rata = false;
									for (int x = 0; x < vett_nc.size(); x++) {
										  // effetto di riferimento
										if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_code"))
									  	 && vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_date"))
									  	 && vett_nc.get(x).getInt("effett_rifdocnum").equals(pop_flussi.rs_dati.getInt("effett_num"))
									  	 && vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_group"))
									  	 && vett_nc.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {
											CC_IMPRATA += vett_nc.get(x).getDouble("effett_imprata");
											vett_nc.get(x).put("effett_imprata", vett_nc.get(x).getDouble("effett_imprata") + pop_flussi.rs_dati.getDouble("effett_imprata"));
											if (CC_IMPRATA.compareTo(Globs.DEF_DOUBLE) <= 0) {
												escludi_rata = true;
												break;
											}
										}
									}
									if (escludi_rata) {
										pop_flussi.rs_dati.next();
										continue;										
									}
								}
								
								// Rows that reach this point are numbered in CC_RIGAINDEX, rounded
								// to the accounting decimals and stored with their adjusted amount
								// under CC_IMPRATA; check_write records that something will be
								// written.
								CC_RIGAINDEX++;
								// formatta l'importo
								CC_IMPRATA = Globs.DoubleRound(CC_IMPRATA, Main.gv.decconto);
								if (vett_effett == null)
									vett_effett = new ArrayList<MyHashMap>();
								MyHashMap effett = new MyHashMap();
								effett.putRowRS(pop_flussi.rs_dati, true);
								effett.put("CC_IMPRATA", CC_IMPRATA);
								vett_effett.add(effett);
								check_write = true;
								pop_flussi.rs_dati.next();
							}
							// The file is built only after every row passed the checks. dtflusso
							// is set on each rate only after creaBonifico reports success, keyed
							// on the seven columns that identify one rate.
							if (vett_effett != null && vett_effett.size() > 0) {
								FlussiCBI cbi = new FlussiCBI(context, conn);
								boolean err = cbi.creaBonifico(vett_effett, pop_flussi.file, baseform.progress);
								if (!err) {
									Globs.mexbox(context, "Attenzione", "Errore creazione file XML!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
								// scrivi aggiornamenti
								for (int numeff = 0; numeff < vett_effett.size(); numeff++) {
									MyHashMap effett = vett_effett.get(numeff);
									if (effett != null) {
										upd_effett.values.put("effett_dtflusso", txt_vett.get("dtflusso").getDateDB());
										upd_effett.where.put("effett_code", effett.getString("effett_code"));
										upd_effett.where.put("effett_date", effett.getDateDB("effett_date"));
										upd_effett.where.put("effett_num", effett.getInt("effett_num"));
										upd_effett.where.put("effett_group", effett.getString("effett_group"));
										upd_effett.where.put("effett_type", effett.getInt("effett_type"));
										upd_effett.where.put("effett_cliforcode", effett.getInt("effett_cliforcode"));
										upd_effett.where.put("effett_numrata", effett.getInt("effett_numrata"));
										upd_effett.update();
									}
								}
							}
						}
						else {
							// Line-by-line path. For bank lists each rate must carry a presenting
							// bank, ABI and CAB codes and a VAT or tax code, otherwise the task
							// ends with an error naming the document.
							while (!pop_flussi.rs_dati.isAfterLast()) {
								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								baseform.progress.setval(pop_flussi.rs_dati.getRow());
								setMessage(0, (pop_flussi.rs_dati.getRow() * 100) / totrecords + " %");
								setMessage(1, "Elaborazione Record " + pop_flussi.rs_dati.getRow() + " di " + totrecords);
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
									String curreff = "\n\nDocumento: " + pop_flussi.rs_dati.getString("effett_code") + " - "
										+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati.getString("effett_date")) + " - "
										+ pop_flussi.rs_dati.getString("effett_num") + " - ";
									if (!pop_flussi.rs_dati.getString("effett_group").isEmpty())
										curreff = curreff.concat(pop_flussi.rs_dati.getString("effett_group") + " - ");
									curreff = curreff.concat(" Rata " + pop_flussi.rs_dati.getString("effett_numrata"));
									curreff = curreff.concat("\nSoggetto: " + pop_flussi.rs_dati.getString("effett_clifordesc"));
									if (pop_flussi.rs_dati.getString("effett_bancadis").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Manca la banca di presentazione della distinta nell'effetto!" + curreff, JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									if (pop_flussi.rs_dati.getString("effett_abi").isEmpty() || pop_flussi.rs_dati.getString("effett_cab").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Mancano codici ABI/CAB nell'effetto!" + curreff, JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
									if (pop_flussi.rs_dati.getString("clifor_ragpiva").isEmpty() && pop_flussi.rs_dati.getString("clifor_ragcf").isEmpty()) {
										Globs.mexbox(context, "Attenzione", "Manca la partita iva / codice fiscale nei dati anagrafici del soggetto!" + curreff, JOptionPane.ERROR_MESSAGE);
										return Globs.RET_ERROR;
									}
								}
								// With column-name export on, the first row is preceded by a line
								// of column names separated by flussi_sepcarcsv.
								if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
									ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
									if (rsmd != null) {
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (rsmd.getColumnName(x) != null)
												pop_flussi.linetext.write(rsmd.getColumnName(x));
											if (x != rsmd.getColumnCount() - 1)
												pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
										}
										pop_flussi.add_rigafile();
									}
								}
								// On the first row NOMESUPP is built from the bank-list number,
								// for example RIBA-17, and the header line is written once.
								if (pop_flussi.rs_dati.isFirst()) {
									NOMESUPP = "RIBA-" + pop_flussi.rs_dati.getInt("effett_distinta");
									setta_flussi(flussi_ct);
									pop_flussi.scrivi_ciclici(flussi_ct);
									pop_flussi.add_rigafile();
								}
								// CC_SOGGPICF prefers the VAT number and falls back to the tax
								// code when the VAT number is empty.
								if (pop_flussi.rs_dati.getString("clifor_ragpiva") != null) {
									CC_SOGGPICF = pop_flussi.rs_dati.getString("clifor_ragpiva");
									if (CC_SOGGPICF.isEmpty())
										CC_SOGGPICF = pop_flussi.rs_dati.getString("clifor_ragcf");
								}
								// CC_RIFDEBITO starts with "Acconto " when effett_typerata is 0
								// and "Saldo " otherwise, then adds the document number and date,
								// giving for example "Saldo docum. num. 15 del " followed by the
								// date.
								CC_RIFDEBITO = Globs.DEF_STRING;
								if (pop_flussi.rs_dati.getInt("effett_typerata") == 0)
									CC_RIFDEBITO = "Acconto ";
								else
									CC_RIFDEBITO = "Saldo ";
								
								CC_RIFDEBITO = CC_RIFDEBITO.concat("docum. num. " + pop_flussi.rs_dati.getInt("effett_num") + " del "
									+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati.getString("effett_date")));
								CC_IMPRATA = pop_flussi.rs_dati.getDouble("effett_imprata");
								// The same negative-entry offset as in the transfer path; a fully
								// absorbed rate is skipped without writing a line or updating
								// dtflusso.
								if (vett_nc != null && cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
									boolean escludi_rata = false;
									for (int x = 0; x < vett_nc.size(); x++) {
										  // effetto di riferimento
										if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_code"))
									  	 && vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_date"))
									  	 && vett_nc.get(x).getInt("effett_rifdocnum").equals(pop_flussi.rs_dati.getInt("effett_num"))
									  	 && vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(pop_flussi.rs_dati.getString("effett_group"))
									  	 && vett_nc.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {
											CC_IMPRATA += vett_nc.get(x).getDouble("effett_imprata");
											vett_nc.get(x).put("effett_imprata", vett_nc.get(x).getDouble("effett_imprata") + pop_flussi.rs_dati.getDouble("effett_imprata"));
											if (CC_IMPRATA.compareTo(Globs.DEF_DOUBLE) <= 0) {
												escludi_rata = true;
												break;
											}
										}
									}
									if (escludi_rata) {
										pop_flussi.rs_dati.next();
										continue;										
									}
								}							
								CC_RIGAINDEX++;
								// formatta l'importo
								CC_IMPRATA = Globs.DoubleRound(CC_IMPRATA, Main.gv.decconto);
								// Both closing totals receive the same rounded amount, so for a
								// file of rates 100 and 250 each ends at 350.
								CF_TOTIMPNEG += CC_IMPRATA;
								CF_TOTIMPPOS += CC_IMPRATA;
								// Per rate the order is: fill and write the record line, then set
								// dtflusso on that rate.
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc);
								pop_flussi.add_rigafile();
								check_write = true;
								// scrivi aggiornamenti
								upd_effett.values.put("effett_dtflusso", txt_vett.get("dtflusso").getDateDB());
								upd_effett.where.put("effett_code", pop_flussi.rs_dati.getString("effett_code"));
								upd_effett.where.put("effett_date", pop_flussi.rs_dati.getString("effett_date"));
								upd_effett.where.put("effett_num", pop_flussi.rs_dati.getInt("effett_num"));
								upd_effett.where.put("effett_group", pop_flussi.rs_dati.getString("effett_group"));
								upd_effett.where.put("effett_type", pop_flussi.rs_dati.getInt("effett_type"));
								upd_effett.where.put("effett_cliforcode", pop_flussi.rs_dati.getInt("effett_cliforcode"));
								upd_effett.where.put("effett_numrata", pop_flussi.rs_dati.getInt("effett_numrata"));
								upd_effett.update();
								// On the last row the closing line is written with CF_RIGHEFILE
								// set to the line count so far plus one, read before the closing
								// line is added.
								if (pop_flussi.rs_dati.isLast()) {
									CF_RIGHEFILE = pop_flussi.numlines + 1;
									if (flussi_cf != null) {
										setta_flussi(flussi_cf);
										pop_flussi.scrivi_ciclici(flussi_cf);
										pop_flussi.add_rigafile();
									}
								}
									
								pop_flussi.rs_dati.next();
							}
							pop_flussi.scrivi_fissi();
						}
						// When no row was written, for example because every rate was absorbed by
						// notes, the task ends as no data and done rolls back.
						if (!check_write) return Globs.RET_NODATA;
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_ERROR;
					} catch (IOException e) {
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_ERROR;
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_CANCEL;
					} catch (Exception e) {
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_CANCEL;
					}
					// ret stays RET_OK unless the cancel listener set RET_CANCEL after cancelling
					// the statement.
					return ret;
				}
				/**
				 * Runs on the event thread after doInBackground: it rolls back when the result is
				 * not RET_OK, turns autocommit back on, then reports the outcome through
				 * pop_flussi.end_doc; exceptions from get() are reported as error or cancel.
				 */
				protected void done() {
					baseform.progress.finish();
					String ret;
					try {
						annullaAggiornamenti();
						Database.setCommit(conn, true);
						ret = (String) get();
						pop_flussi.end_doc(ret);
					} catch (ExecutionException e) {
						pop_flussi.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					} catch (CancellationException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					} catch (InterruptedException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					}
				} // Fine: done
				/**
				 * Reads the worker's result again; any failure of get() leaves RET_ERROR, so an
				 * interrupted or failed task is rolled back too. The rollback runs only while
				 * autocommit is still off.
				 */
				private void annullaAggiornamenti() {
					String esito = Globs.RET_ERROR;
					try { esito = (String) get(); } catch (Exception e) { }
					try {
						if (!Globs.RET_OK.equals(esito) && !conn.getAutoCommit()) conn.rollback();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
				/**
				 * Copies one layout's values into pop_flussi. For each layout row with
				 * flussi_object 1 or 2, object 2 names a computed value (row counter, flow date,
				 * NOMESUPP, the CC_ and CF_ fields, with DATAINIZ and DATAFINE left empty) and
				 * object 1 names a column of the current data row converted by
				 * ConvColumn.convIntValues. The cursor is rewound first, so the same layout can be
				 * applied for every rate.
				 */
				public void setta_flussi(ResultSet rs_flussi) {
					if (rs_flussi == null) return;
					try {
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						rs_flussi.first();
						while (!rs_flussi.isAfterLast()) {
							valore = Globs.DEF_STRING;
							if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2) {
								param = rs_flussi.getString("flussi_param");
								if (rs_flussi.getInt("flussi_object") == 2) {
									if (param.equalsIgnoreCase("DATAINIZ"))
										valore = "";
									else if (param.equalsIgnoreCase("DATAFINE"))
										valore = "";
									else if (param.equalsIgnoreCase("RIGACORPOPROG"))
										valore = String.valueOf(CC_RIGAINDEX);
									else if (param.equalsIgnoreCase("DTFLUSSO"))
										valore = txt_vett.get("dtflusso").getDateDB();
									// riga testa flusso
									else if (param.equalsIgnoreCase("NOMESUPP"))
										valore = NOMESUPP;
									// riga contabile soggetto
									else if (param.equalsIgnoreCase("CC_IMPRATA"))
										valore = String.valueOf(CC_IMPRATA);
									else if (param.equalsIgnoreCase("CC_SOGGPICF"))
										valore = CC_SOGGPICF;
									else if (param.equalsIgnoreCase("CC_RIFDEBITO"))
										valore = CC_RIFDEBITO;
									// riga totali flusso
									else if (param.equalsIgnoreCase("CF_TOTIMPNEG"))
										valore = String.valueOf(CF_TOTIMPNEG);
									else if (param.equalsIgnoreCase("CF_TOTIMPPOS"))
										valore = String.valueOf(CF_TOTIMPPOS);
									else if (param.equalsIgnoreCase("CF_RIGHEFILE"))
										valore = CF_RIGHEFILE.toString();
								}
								else {
									// An effett_protpag of 0 is converted as if it held "1"; any
									// other value is converted as read.
									if (param.equalsIgnoreCase("effett_protpag") && pop_flussi.rs_dati.getInt("effett_protpag") == 0) 
										valore = ConvColumn.convIntValues(param, "1");
									else 
										valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
								}
								// flussi_type 0 puts the pair into vettdf and any other type into
								// vettdc.
								if (rs_flussi.getInt("flussi_type") == 0)
									pop_flussi.vettdf.put(param, valore);
								else
									pop_flussi.vettdc.put(param, valore);
							}
							rs_flussi.next();
						}
						return;
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
				/**
				 * Modes 0 to 2 write one of the progress dialog's message slots; mode 3 closes the
				 * dialog.
				 */
				public void setMessage(int mode, String str) {
					switch (mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3:
						baseform.progress.finish();
						break;
					} // Fine: switch case
				}
			} // Fine: MyTask
			// The worker is started through invokeLater and the progress bar is shown at once;
			// doInBackground later attaches its own cancel listener and narrows the range to the
			// row count.
			final MyTask taskprint = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskprint.execute();
				}
			});
			baseform.progress.init(0, 100, 0, true);
			return true;
		}
		else
			baseform.progress.finish();
		return false;
	}
	
	/**
	 * Prints, exports, mails or sends over WhatsApp the filtered rates, depending on destin and on
	 * the Print_Export setup. Mail mode asks for confirmation; the export settings, recipients and
	 * archive parameters are prepared here on the event thread, then a SwingWorker runs the query
	 * and writes the document. Returns true once the worker is scheduled, false when a check or
	 * setup step fails.
	 */
	@Override
    public Boolean stampa(String destin) {
    	if (!checkDati()) return false;
    	
    	if (destin.equals("MAILDOCS")) {
    		Object[] opt = { "    Si    ", "    No    "};
    		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    		// optbox returns 0 for the first option, "Si"; any other answer stops here.
    		if (retmsg != 0) return false;
    	}
    	
		export = new Print_Export(null, context, gl);
		// settaGenerali loads the export settings for the toolbar's layout code and sets PRINTYPE,
		// which decides every later branch.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		
    	// Outside mail mode a single subject, with start and end codes set and equal, gets its own
    	// recipients prefilled: the reminder address clifor_email_sol wins over clifor_email_gen,
    	// and for WhatsApp telefono_3 is used when valid and telefono_4 only when telefono_3 gave
    	// nothing.
    	if (!export.PRINTYPE.equals("MAILDOCS")) {
    		MyHashMap mailvalues = new MyHashMap();
    		MyHashMap wavalues = new MyHashMap();
        	try {
        		if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
            			ResultSet clifor = Clifor.findrecord(conn, cmb_vett.get("effett_type").getSelectedIndex(), txt_vett.get("clifor_iniz").getInt());
            			if (clifor != null) {
                			String email_dest = clifor.getString("clifor_email_gen");
                			if (!clifor.getString("clifor_email_sol").isEmpty()) email_dest = clifor.getString("clifor_email_sol");
                			if (!email_dest.isEmpty()) {
                				ArrayList<String> dest = new ArrayList<String>();
                				dest.add(email_dest);
                				mailvalues.put(SendEmail.DESTIN_A, dest);
                			}
                			
                			ArrayList<MyHashMap> vett_dest = new ArrayList<MyHashMap>();
                			MyHashMap values = null;
                			if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_3"))
                				&& Globs.checkNumberSMS(clifor.getString("clifor_telefono_3"))) {
                				values = new MyHashMap();
							    values.put("destdes", clifor.getString("clifor_ragsoc"));
							    values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_3")));
							    vett_dest.add(values);
                			}
                			if (vett_dest.isEmpty() && !Globs.checkNullEmpty(clifor.getString("clifor_telefono_4"))
                				&& Globs.checkNumberSMS(clifor.getString("clifor_telefono_4"))) {                				
                				values = new MyHashMap();
							    values.put("destdes", clifor.getString("clifor_ragsoc"));
							    values.put("destval", Globs.formatNumberSMS(clifor.getString("clifor_telefono_4")));
							    vett_dest.add(values);
                			}
                			if (!vett_dest.isEmpty()) {
                				wavalues.put("whatsapparc_numdest", vett_dest);
                				wavalues.put("whatsapparc_clifortype", clifor.getInt("clifor_codetype"));
                				wavalues.put("whatsapparc_cliforcode", clifor.getInt("clifor_code"));
                			}
                			clifor.close();
                		}
					}
        		}
            	
    			// Default mail subject and text; reminder letters get their own subject, and the
    			// Commen record returned by Commen.findrecord replaces either when its field is
    			// not empty. The WhatsApp text copies the final mail text.
    			String email_oggetto = "Invio scadenziario";
    			String email_testo = "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n";
    			
    			if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
    				email_oggetto = "Invio lettera di sollecito pagamento";
    			}
    			ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
        		if (commen != null) {
            		if (!commen.getString("commen_descript").isEmpty()) email_oggetto = commen.getString("commen_descript");
            		if (!commen.getString("commen_testo").isEmpty()) email_testo = commen.getString("commen_testo");
    				commen.close();
        		}
    			mailvalues.put(SendEmail.OGGETTO, email_oggetto);
    			mailvalues.put(SendEmail.TESTO, email_testo);
    			
    			wavalues.put("whatsapparc_testo", mailvalues.getString(SendEmail.TESTO));
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
        	// settaFile opens the output with these mail and WhatsApp values; a failure stops
        	// stampa before the worker starts.
        	if (!export.settaFile(null, null, true, null, mailvalues, wavalues)) return false;
    	}
    	
    	// When the export dialog chose archiving, a single-subject run passes the subject type and
    	// code as archive parameters.
    	if (export.pop_exp != null) {
	    	if (export.pop_exp.rad_arcd.isSelected()) {
				if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
                		MyHashMap paramsagg = new MyHashMap();
                		paramsagg.put("arcdocs_clifortype", cmb_vett.get("effett_type").getSelectedIndex());
                		paramsagg.put("arcdocs_cliforcode", txt_vett.get("clifor_iniz").getInt());
                		export.setParams(paramsagg);
					}
				}
	    	}
    	}
    	// The progress bar is shown before the worker starts; doInBackground later sets its range
    	// to the row count.
    	baseform.progress.init(0, 100, 0, true);
    	// Worker for one print run. CT_, CC_, CR_ and CF_VALUES hold the computed values for the
    	// header, rate, monthly summary and subject summary sections that setta_dati reads by key;
    	// vett_nc keeps per-document credit-note totals, vett_effett_send the keys of rates
    	// updated since the last send, and agemail the agent record when the agent summary was
    	// accepted.
    	class MyTask extends SwingWorker<Object, Object> {
    		
    		private Statement st = null;
    		private String query = Globs.DEF_STRING;
    		private ArrayList<String> fixcols = null;
    		private String ret = Globs.RET_OK;
    		private String join_agg = Globs.DEF_STRING;
			private String groupby = Globs.DEF_STRING;
			private String orderby = Globs.DEF_STRING;

    		private String coordi_code = baseform.getToolBar().coordi_code;
    		private String coordi_appl = gl.applic;
    		private ResultSet coordi_ct = null;
    		private ResultSet coordi_cc = null;
    		private ResultSet coordi_cr = null;
    		private ResultSet coordi_cf = null;
    		private ResultSet coordi_ff = null;
    		private ResultSet rs_nc = null;
    		private ArrayList<MyHashMap> vett_nc = null;
    		private MyHashMap CT_VALUES = new MyHashMap();
    		private MyHashMap CC_VALUES = new MyHashMap();
    		private MyHashMap CR_VALUES = new MyHashMap();
    		private MyHashMap CF_VALUES = new MyHashMap();
			private ArrayList<MyHashMap> vett_savetitposs = null;
    		private Connection tmpconn = null;
    		private DatabaseActions tab_effett = null;
    		private SendEmail sm = null;
    		private WhatsAppSend ws = null;
    		private ArrayList<MyHashMap> vett_effett_send = null;
    		private Document docpdf = null;
    		private PdfSmartCopy pdfcopy = null;
    		private MyHashMap agemail = null;
    		
    		@Override
    		protected String doInBackground() {
    			try {
    				// Rebuilds WHERE from the form before the query is built.
    				setta_filtri(null);
				    fixcols = new ArrayList<String>();
				    fixcols.add("*");            		
	            	orderby = getOrderByCol();
				    // The tesdoc join matches all six document key columns, so the agent,
				    // destination and carrier filters on tesdoc columns can apply.
				    join_agg = " LEFT JOIN tesdoc ON effett_code = tesdoc_code AND effett_date = tesdoc_date AND effett_num = tesdoc_num AND effett_group = tesdoc_group AND effett_type = tesdoc_typesogg AND effett_cliforcode = tesdoc_cliforcode";
				    query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, WHERE, groupby, orderby);

				    System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;

	  						Object[] opt = { "    Si    ", "    No    "};
	  				   		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
	   								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	  			   		if (retmsg != JOptionPane.YES_OPTION) return;
	  					baseform.progress.btn_annulla.removeActionListener(this);
	  					baseform.progress.setCancel(true);
	  					try {
	  					  st.cancel();
	  					  ret = Globs.RET_CANCEL;
	  				    } catch (SQLException e1) {
	  					    Globs.gest_errore(null, e1, true, false);
	  				    }
						}
					});
				    // As in gen_telematico, the query runs on a joined thread so the statement is
				    // executing when the cancel listener calls st.cancel().
				    Thread t = new Thread(new Runnable() {
				    	@Override
				    	public void run() {
				    		try {
						        export.rs_dati = st.executeQuery(query);
				    		} catch (SQLException e) {
                   	            Globs.gest_errore(context, e, true, true);
				    		}
				    	}
				    });
				    t.start();
				    t.join();
				    
				    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					if (!export.rs_dati.first()) return Globs.RET_NODATA;

					// Mail mode. For a single subject, if its agent has an address and the user
					// agrees, the agent is copied on each mail, first address before second. For a
					// single agent range instead, agreeing sets agemail, and addFileAgente then
					// gathers every subject's PDF into one summary for that agent.
					if (export.PRINTYPE.equals("MAILDOCS")) {
						MyHashMap mailvalues = null;
						if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)
							&& txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
							if (!export.rs_dati.getString("clifor_codage").isEmpty()) {
								ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
								if (tabage != null) {
				        			try {
										if (!tabage.getString("tabage_email_1").isEmpty()
											|| !tabage.getString("tabage_email_2").isEmpty()) {
					        				Object[] opt = { "    Si    ", "    No    "};
											int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il documento in copia conoscenza all'agente?", 
												JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									   		if (retmsg == 0) {
									   			mailvalues = new MyHashMap();
												ArrayList<String> destin_cc = new ArrayList<String>();
												if (!tabage.getString("tabage_email_1").isEmpty()) {
													destin_cc.add(tabage.getString("tabage_email_1"));
												} else if (!tabage.getString("tabage_email_2").isEmpty()) {
													destin_cc.add(tabage.getString("tabage_email_2"));
												}
						            			mailvalues.put(SendEmail.DESTIN_CC, destin_cc);
									   		}
										}
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
									} finally {
										try {
											if (tabage != null) tabage.close();
										} catch (SQLException e) { }
									}
								}
							}
						} else {
							if (!txt_vett.get("agenteiniz").getText().isEmpty()
								&& txt_vett.get("agenteiniz").getText().equalsIgnoreCase(txt_vett.get("agentefine").getText())) {
								ResultSet tabage = Tabage.findrecord(conn, export.rs_dati.getString("clifor_codage"));
								if (tabage != null) {
				        			try {
										if (!tabage.getString("tabage_email_1").isEmpty()
											|| !tabage.getString("tabage_email_2").isEmpty()) {
					        				Object[] opt = { "    Si    ", "    No    "};
											int retmsg = Globs.optbox(context, "Richiesta", "Si desidera inviare il riepilogo dei documenti all'agente?", 
												JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									   		if (retmsg == 0) {
									   			agemail = new MyHashMap();
									   			agemail.putRowRS(tabage, true);
									   		}
										}
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
									} finally {
										try {
											if (tabage != null) tabage.close();
										} catch (SQLException e) { }
									}
								}
							}
						}
		        		// Popup_Mail confirms the sending options; a null popup ends in error and
		        		// an unconfirmed one cancels before any document is written.
		        		Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email", mailvalues, true);
		        		if (pop_mail == null) return Globs.RET_ERROR;
		        		if (pop_mail.mailvalues == null || !pop_mail.ret) return Globs.RET_CANCEL; 
		        		
		        		// The account chosen in the popup is applied to a new SendEmail, and the
		        		// popup's copy addresses replace those prepared above.
		        		sm = new SendEmail(gl);
		        		if (sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) return Globs.RET_ERROR;
		        		if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) return Globs.RET_ERROR;
						sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
						
						// The first file is opened for the first subject, named after its code and
						// company name; invio_emwa opens the following ones.
						String filename = "Doc_" + export.rs_dati.getInt("clifor_code") + "-"
										+ export.rs_dati.getString("clifor_ragsoc"); 
						if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
						
					} else if (export.PRINTYPE.equals("WASEND")) {
						MyHashMap params = new MyHashMap();
						params.put("hidemexopt", true);
						MyHashMap account = WhatsAppDialog.showDialog(gl, params);
						if (account == null) return Globs.RET_CANCEL;
						
						ws = new WhatsAppSend(gl, account);
						// WhatsApp files are named with the current timestamp and the subject
						// code.
						String filename = "Doc_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + "_" + export.rs_dati.getInt("clifor_code"); 
						if (!export.settaFile(filename, null, true, null, null, null)) return Globs.RET_ERROR;
					}
					
					//prendo i coordinati delle sezioni di stampa
	            	coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
	            	coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
	            	coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
	            	coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
	            	coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
	            	
	            	//scrivo i dati fissi della prima pagina
	            	if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);//setto i parametri da visualizzare
	            	// Fixed first-page fields are written once, from the first data row.
	            	export.scrivi_fissi();
	            	
	            	export.rs_dati.last();
	            	int totrecords = export.rs_dati.getRow();
	            	baseform.progress.init(0, totrecords, 0, false);
	            	export.rs_dati.first();
	            	
	            	// Reminder letters update each rate's reminder data; tab_effett exists only in
	            	// this case, and only here is tmpconn opened.
	            	if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) { //aggiornamento dati solleciti
	    				tmpconn = Globs.DB.connetti(Database.DBAZI, true);
	    				Database.setCommit(tmpconn, false);
	    				tab_effett = new DatabaseActions(context, conn, "effett", progname, true, false, false);
	            	}
	            	

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
	            	String save_dtscaden = Globs.DEF_STRING;
	            	String save_clifor = Globs.DEF_STRING;
	            	String codbanca = Globs.DEF_STRING;
	            	vett_effett_send = new ArrayList<MyHashMap>();
	    			vett_savetitposs = new ArrayList<MyHashMap>();
	            	boolean check_write = false;
	            	// numgiormed counts the rates added into the subject's day sums; giomedritclf
	            	// holds the subject's average delay when previncpag is on.
	            	int numgiormed = 0;
					int giomedritclf = 0;
	            	// The loop ends on after-last: with something written it leaves normally,
	            	// otherwise the task returns no data, for example when the tolerance skipped
	            	// every row.
	            	while (true) {
	    				if (export.rs_dati.isAfterLast()) {
							if (check_write) {
								break;
							} else {
								return Globs.RET_NODATA;
							}
						}
	    				
	    				if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	    				
            	        baseform.progress.setval(export.rs_dati.getRow());
            	        setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            	        setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
            	        
	                    // CC_VALUES is cleared for each rate, so keys set only in some cases, such
	                    // as CC_DTRIT_SIM, never carry over to the next rate.
	                    CC_VALUES.clear();
	              	    CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("effett_num"), export.rs_dati.getString("effett_group"), export.rs_dati.getInt("effett_cliforcode")));
	              	    CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("effett_code"),
	              															export.rs_dati.getString("effett_date"),
	              															export.rs_dati.getInt("effett_num"),
	              															export.rs_dati.getString("effett_group"),
	              															export.rs_dati.getInt("effett_cliforcode")));
	              	    CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(export.rs_dati.getInt("effett_rifdocnum"), export.rs_dati.getString("effett_rifdocgroup"), export.rs_dati.getInt("effett_cliforcode")));
	              	    CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("effett_rifdoccode"),
	              																export.rs_dati.getString("effett_rifdocdate"),
	              																export.rs_dati.getInt("effett_rifdocnum"),
	              																export.rs_dati.getString("effett_rifdocgroup"),
	              																export.rs_dati.getInt("effett_cliforcode")));
                		// CC_DTCONTAB takes effett_dtcontab for rates with effett_effetinsol 0 and
                		// effett_dtincassins otherwise.
                		CC_VALUES.put("CC_DTCONTAB", Globs.DEF_DATE);
                		if (export.rs_dati.getInt("effett_effetinsol") == 0) {
                			CC_VALUES.put("CC_DTCONTAB", export.rs_dati.getString("effett_dtcontab"));
                		} else {
                			CC_VALUES.put("CC_DTCONTAB", export.rs_dati.getString("effett_dtincassins"));
                		}
                		CC_VALUES.put("CC_GIOSCADEN", Globs.DEF_INT);
                		CC_VALUES.put("CC_GIORITARDO", Globs.DEF_INT);
                		CC_VALUES.put("CC_TOTGIOSCAD", Globs.DEF_INT);
                		
		        		// CC_GIOSCADEN is the Globs.getDiffDate distance from document date to
		        		// maturity, left at Globs.DEF_INT when the two are equal. CC_GIORITARDO
		        		// measures maturity against CC_DTCONTAB as an absolute value, or against
		        		// the dtriftard reference date when no date was recorded; CC_TOTGIOSCAD
		        		// adds the two.
		        		if (!export.rs_dati.getString("effett_date").equalsIgnoreCase(export.rs_dati.getString("effett_dtscaden"))) {
		        			CC_VALUES.put("CC_GIOSCADEN", Globs.getDiffDate(5, export.rs_dati.getString("effett_date"), export.rs_dati.getString("effett_dtscaden")));
		        		}
		        		if (!Globs.checkNullEmptyDate(CC_VALUES.getDateDB("CC_DTCONTAB"))) {
		        			CC_VALUES.put("CC_GIORITARDO", Math.abs(Globs.getDiffDate(5, CC_VALUES.getDateDB("CC_DTCONTAB"), export.rs_dati.getString("effett_dtscaden"))));
		        		} else {
		        			CC_VALUES.put("CC_GIORITARDO", Globs.getDiffDate(5, txt_vett.get("dtriftard").getDateDB(), export.rs_dati.getString("effett_dtscaden")));
		        		}
		        		CC_VALUES.put("CC_TOTGIOSCAD", CC_VALUES.getInt("CC_GIOSCADEN") + CC_VALUES.getInt("CC_GIORITARDO"));
	                    
		        		//controllo tolleranza
		        		if (!txt_vett.get("tolleranza").getInt().equals(Globs.DEF_INT)
		        			&& CC_VALUES.getInt("CC_GIORITARDO").compareTo(txt_vett.get("tolleranza").getInt()) < 0) {
		        			// With a tolerance set, rates whose delay is below it are skipped:
		        			// with tolleranza 10 a delay of 7 is left out and a delay of 10 is
		        			// kept.
		        			export.rs_dati.next();
		        			continue;
		        		}
		        		
		        		// Interest comes from GlobsBase.calcolaInteressi on the rate amount, the
		        		// delay and the percentage typed in interesse.
		        		CC_VALUES.put("CC_INTERESSI", GlobsBase.calcolaInteressi(export.rs_dati.getDouble("effett_imprata"), CC_VALUES.getInt("CC_GIORITARDO"), txt_vett.get("interesse").getDouble()));
		        		CC_VALUES.put("CC_IMPRATA", export.rs_dati.getDouble("effett_imprata"));
	              	    // Text export writes each row as a separated line and HTML export as a
	              	    // table row; neither uses the layouts, and both mark check_write on every
	              	    // row.
	              	    if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
	    	                if (export.rs_dati.isFirst() && export.expcolcsv)  {
	    	                	for (int x = 1;x < rsmd.getColumnCount();x++) {
	    	                		if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
	    	                		if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
	    	                	}
                    	        export.linetext.newLine();
                    	        export.linetext.flush();
	                        }
	    	                for (int x = 1;x < rsmd.getColumnCount();x++) {
	    	                	if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
	    	                	if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
	    	                }
                	        export.linetext.newLine();
                	        export.linetext.flush();
                	        check_write = true;
	                    } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
	    	                if (export.rs_dati.isFirst()) {
	    	                    export.linehtml.append("<tr>\n");
	                    	    for (int x = 1;x < rsmd.getColumnCount();x++) {
	                    		    if (rsmd.getColumnName(x) != null) {
                       	 	            export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                    		   	    } else {
                        		        export.linehtml.append("<td></td>\n");
                        		    }
                        	    }
                    	        export.linehtml.append("</tr>\n");
                    	        export.linehtml.flush(); 
	    	                }
	    	    	        export.linehtml.append("<tr>\n"); 
		                    for (int x = 1;x < rsmd.getColumnCount();x++) {
		                    	if (export.rs_dati.getString(x) != null) {
		                    	    export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                    		    } else {
	                    	        export.linehtml.append("<td></td>\n");
	                    		}
	                        }
                    	    export.linehtml.append("</tr>\n");
                    	    export.linehtml.flush();
                    	    check_write = true;
	                    } else {
	    	    	        //controllo se e' cambiata la data di scadenza
	    	        		boolean change_dtscaden = false;
	    	        		boolean change_clifor = false;
	    	    	        // Month-break key built from two parts of the maturity date read with
	    	    	        // Globs.getCampoData; when it differs from the saved key,
	    	    	        // change_dtscaden is set. codbanca is the rate's presenting bank
	    	    	        // unless a reminder bank is typed in bancaccredsol.
	    	    	        String currdtscaden = String.valueOf(Globs.getCampoData(2, export.rs_dati.getString("effett_dtscaden"))) + Globs.getCampoData(1, export.rs_dati.getString("effett_dtscaden"));
	    	    	        codbanca = export.rs_dati.getString("effett_bancadis");
	    	    	        if (!txt_vett.get("bancaccredsol").getText().isEmpty()) codbanca = txt_vett.get("bancaccredsol").getText();
	    	    	        if (save_dtscaden.isEmpty() || !save_dtscaden.equals(currdtscaden)) {
	    	    	        	save_dtscaden = currdtscaden;
	    	    	        	change_dtscaden = true;
	    	    	        }
	    	    	        // Subject breaks are tracked only for print types 1, 2 and 4 and for
	    	    	        // type 0 not sorted by maturity. The key joins type and code as text,
	    	    	        // so type 0 and code 125 give "0125".
	    	    	        if (cmb_vett.get("tipostampa").getSelectedIndex() == 1
	    	    	        	|| cmb_vett.get("tipostampa").getSelectedIndex() == 2
	    	    	        	|| cmb_vett.get("tipostampa").getSelectedIndex() == 4
	    	    	        	|| (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("printorder").getSelectedIndex() > 0)) {
		    	    	        String cursogg = Globs.DEF_STRING;
		    	    	        if (export.rs_dati.getString("clifor_code") != null) {
		    	    	        	cursogg = export.rs_dati.getString("clifor_codetype") + export.rs_dati.getString("clifor_code");
		    	    	        }
		    	    	        if ((export.rs_dati.isFirst() && save_clifor.isEmpty()) || !save_clifor.equals(cursogg)) {
		    	    	        	save_clifor = cursogg;
		    	    	        	change_clifor = true;
		    	    	        }
	    	    	        }
	    	    	        
	    	    	        //controllo se scrivere il riepilogo per mese
	    	    	        if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("printorder").getSelectedIndex() >= 1 && cmb_vett.get("printorder").getSelectedIndex() <= 2) {
	    	    	        	// Type 0 sorted by subject code or description: a month or subject
	    	    	        	// change prints the previous month's summary, except on the first
	    	    	        	// row, then zeroes the month totals; a subject change also prints
	    	    	        	// the previous subject's summary and zeroes CR_TOTSOGG.
	    	    	        	if (change_dtscaden || change_clifor) {
	    	    	        		if (coordi_cr != null && !export.rs_dati.isFirst()) {
	    		    	            	//scrivo il riepilogo mensile precedente
	    			            	    setta_dati(coordi_cr, export.rs_dati);
	    		            	        export.scrivi_ciclici(coordi_cr);
	    	    	        		}
	    	    	            	//azzero i dati del mese
	    	    	            	CR_VALUES.put("CR_DESCMESE", Globs.DEF_STRING);
	    	    	            	CR_VALUES.put("CR_TOTMESE", Globs.DEF_DOUBLE);
	    	    	            	CR_VALUES.put("CR_TOTMESE_PREC", Globs.DEF_DOUBLE);
	    	    	            	CR_VALUES.put("CR_TOTMESE_POST", Globs.DEF_DOUBLE);
	    	    	            	if (change_clifor) {
		    	            			//scrivo il riepilogo del cliente precedente
		    		            		if (!export.rs_dati.isFirst() && coordi_cf != null) {
			    		            		setta_dati(coordi_cf, export.rs_dati);
						            	    export.scrivi_ciclici(coordi_cf);
		    		            		}
		    	        			    //azzero il totale del soggetto
		    	            	    	CR_VALUES.put("CR_TOTSOGG", Globs.DEF_DOUBLE);
	    	    	            	}
	    	    	        	}
	    	    	    	} else {
	    		    	        // All other layouts: the same month handling plus the held-title
	    		    	        // month fields. On a subject change the previous subject is closed
	    		    	        // (summary, averages, sending) before the header for the new one
	    		    	        // is written.
	    		    	        if (change_dtscaden || change_clifor) {
	    		    	        	if (coordi_cr != null && !export.rs_dati.isFirst()) {
	    		    	            	//scrivo il riepilogo mensile precedente
	    			            	    setta_dati(coordi_cr, export.rs_dati);
	    		            	        export.scrivi_ciclici(coordi_cr);
	    		    	        	}
	    		    	        	//azzero i dati del mese
	    		    	        	CR_VALUES.put("CR_DESCMESE", Globs.DEF_STRING);
	    		    	        	CR_VALUES.put("CR_TOTMESE", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TOTMESE_PREC", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TOTMESE_POST", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TITMESE_PREC_DESC", Globs.DEF_STRING);
	    		    	        	CR_VALUES.put("CR_TITMESE_POST_DESC", Globs.DEF_STRING);
	    		    	        	CR_VALUES.put("CR_TITMESE_TOT", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TITMESE_PREC", Globs.DEF_DOUBLE);
	    		    	        	CR_VALUES.put("CR_TITMESE_POST", Globs.DEF_DOUBLE);
	    			        		if (change_clifor) {
	    			        			//calcolo il ritardo medio di incasso del soggetto
	    			        			if (chk_vett.get("previncpag").isSelected()) {
	    			        				// With previncpag the subject's average delay is
	    			        				// computed once per subject, up to the end document
	    			        				// date, falling back to dtriftard and then to the
	    			        				// start document date when the earlier ones are empty.
	    			        				String dtcalc = txt_vett.get("docdatefine").getDateDB();
	    			        				if (Globs.checkNullEmptyDate(dtcalc)) dtcalc = txt_vett.get("dtriftard").getDateDB();
	    			        				if (Globs.checkNullEmptyDate(dtcalc)) dtcalc = txt_vett.get("docdateiniz").getDateDB();
	    			        				giomedritclf = Gest_Eff.calcola_ritmedincpag(conn, context, gl.applic, export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"), dtcalc, Globs.DEF_INT);
	    			        			}
	    			        			//scrivo la comunicazione di invio sul soggetto
	    			        			if (cmb_vett.get("tipostampa").getSelectedIndex() == 2 && chk_vett.get("scrivicomunic").isSelected()) {
	    			        				// For reminder letters with scrivicomunic checked, a
	    			        				// note recording the send is written on the subject.
	    			        				String testo = "Invio " + gl.titolo + " eseguito in data " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
	    			        				Clifornote.scriviComunicazione(context, conn, gl.applic, export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"), testo);
	    			        			}
	    			            		// The previous subject's footer is written only from the
	    			            		// second subject onward; for reminder letters the bank
	    			            		// name and IBAN of codbanca are looked up first.
	    			            		if (!export.rs_dati.isFirst()) {//scrivo il riepilogo solo dopo il primo record
	    			            			//scrivo il riepilogo del cliente precedente
	        			        	        if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
	                        	    	            CF_VALUES.put("CF_BANCADES", Globs.DEF_STRING);
	                        	    	            CF_VALUES.put("CF_BANCAIBAN", Globs.DEF_STRING);
	            	    	        	            	//prendo i dati banca
	            	    	        	            	if (!codbanca.isEmpty()) {
	            	    	        	            		ResultSet banchecc = Banchecc.findrecord(conn, codbanca);
	            	    	        	            		if (banchecc != null) {
	            	    	        	            			CF_VALUES.put("CF_BANCADES", banchecc.getString("banchecc_descript"));
	            	    	        	            			CF_VALUES.put("CF_BANCAIBAN", banchecc.getString("banchecc_iban"));
	            	    	        	            			banchecc.close();
	            	    	        	            		}
	            	    	        	            	}
	        			        	        	}
	        			        	        	// Averages divide the summed days by the rates
	        			        	        	// counted: maturity days of 30, 60 and 90 over 3
	        			        	        	// rates give 60.
	        			        	        	if (numgiormed != Globs.DEF_INT.intValue()) {
	        			        	        		CF_VALUES.put("CF_GIOSCADEN_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED")/numgiormed);
	        			        	        		CF_VALUES.put("CF_GIORITARDO_MED", CF_VALUES.getInt("CF_GIORITARDO_MED")/numgiormed);
	        			        	        }
					        				CF_VALUES.put("CF_TOTGIORNI_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED")+CF_VALUES.getInt("CF_GIORITARDO_MED"));
	        			        	        if (coordi_cf != null) {
	        				        			//se devo stampare a parte per ogni cliente allora torno un record indietro per la scrittura della pagina
	        				            	    if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {
	        				            	    	//scrivo la pagina di tutti i documenti per cliente
	        				        				check_write = true;
	        				        				// With print_analsint 1 the cursor steps back to the
	        				        				// previous subject's last row while its footer is
	        				        				// filled and written, then moves forward again.
	        				        				export.rs_dati.previous();
	        			        	        	}
	        			        	        	setta_dati(coordi_cf, export.rs_dati);//setto gli altri parametri da visualizzare
	        			        				export.scrivi_ciclici(coordi_cf);
	        			        	        	if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {
	        			        	        		export.rs_dati.next();//ritorno a dove ero
	        							        }
	        			        	        }
	        		            		    // Sends the file holding the previous subject and
	        		            		    // opens a new one named after the current row, which
	        		            		    // already belongs to the new subject.
	        		            		    invio_emwa(true);
	            		            		//passo al soggetto successivo
	            		            	    if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
	        				            	//se devo stampare a parte per ogni cliente allora cambio pagina
	        				            	if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) export.add_page(true);
	        					            // The per-subject counters and totals are zeroed only
	        					            // after the footer and the send used them.
	        					            numgiormed = Globs.DEF_INT;
	        					            CR_VALUES.put("CR_TOTPROG", Globs.DEF_DOUBLE);
						            		//azzero i totali del soggetto
						                	CF_VALUES.put("CF_TOTSPESE", Globs.DEF_DOUBLE);
						                	CF_VALUES.put("CF_TOTSCAD", Globs.DEF_DOUBLE);
						                	CF_VALUES.put("CF_TOTSCAD_PREC", Globs.DEF_DOUBLE);
						            		CF_VALUES.put("CF_TOTSCAD_POST", Globs.DEF_DOUBLE);
						                	CF_VALUES.put("CF_TOTGEN", Globs.DEF_DOUBLE);
	        		            			CF_VALUES.put("CF_GIOSCADEN_MED", Globs.DEF_INT);
	        		            			CF_VALUES.put("CF_GIORITARDO_MED", Globs.DEF_INT);
	        		            			CF_VALUES.put("CF_TOTGIORNI_MED", Globs.DEF_INT);
	        		        		    	CF_VALUES.put("CF_INTERESSI", Globs.DEF_DOUBLE);
	    			            		}
	    				        	}
			    	    	        // The header section gets the month name of the current
			    	    	        // maturity in CT_DESCMESE; CT_VALUES is cleared right after,
			    	    	        // so the name is set again for the next header.
			    	    	        if (coordi_ct != null) {
				    	    	        String MYSTRING_DATE = Globs.DEF_STRING;
				    	    	        java.util.Calendar cal = Globs.chartocalendar(export.rs_dati.getString("effett_dtscaden"));
				    	    	        if (cal != null) {
				    	    	        	MYSTRING_DATE = Globs.getDateNames(1, cal.get(java.util.Calendar.MONTH));
				    	    	        	CT_VALUES.put("CT_DESCMESE", MYSTRING_DATE);
				    	    	        }
			                	    	setta_dati(coordi_ct, export.rs_dati);
			            	    		export.scrivi_ciclici(coordi_ct);
			            	    		CT_VALUES.clear();
				    	    	    }
	    		    	        }
	    	    	        }
	    	    	        
	    	            	//controllo se mi sono gia' salvato una nota credito altrimenti interrogo il db
	    	        		if ((cmb_vett.get("tipostampa").getSelectedIndex() == 2
	    		        		|| cmb_vett.get("tipostampa").getSelectedIndex() == 3)
	    		        		&& export.rs_dati.getDouble("effett_imprata") >= 0) {
	    		        		// Reminder letters and bank lists offset positive rates by credit
	    		        		// notes of the same document. When no vett_nc entry matches the
	    		        		// six key columns, the database is searched for negative rates
	    		        		// referring to this document and their absolute amounts are added
	    		        		// into one new entry.
	    		        		boolean trovato = false;
	    		        		if (vett_nc != null && vett_nc.size() > 0) {
	    		        			for (int x = 0; x < vett_nc.size(); x++) {
	    		        				if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(export.rs_dati.getString("effett_code"))
	    		        					&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(export.rs_dati.getString("effett_date"))
					        		    	&& vett_nc.get(x).getInt("effett_rifdocnum").equals(export.rs_dati.getInt("effett_num"))
					        		    	&& vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(export.rs_dati.getString("effett_group"))
					        		    	&& vett_nc.get(x).getInt("effett_type").equals(export.rs_dati.getInt("effett_type"))
					        		    	&& vett_nc.get(x).getInt("effett_cliforcode").equals(export.rs_dati.getInt("effett_cliforcode"))) {
				        		    		    trovato = true;
				        		    		    break;
	    		        				}
	    		        			}
	    		        		}
	    		        		if (!trovato) {
	    		        			//cerco se nel database risulti la nota credito nello stesso documento 
	    		                    String query_nc = "SELECT * FROM effett "
	    		                    				+ "WHERE effett_rifdoccode = ?"
	    		                    				+ " AND " + "effett_rifdocdate" + " = ?"
					        		    			+ " AND " + "effett_rifdocnum" + " = ?"
					        		    			+ " AND " + "effett_rifdocgroup" + " = ?"
					        		    			+ " AND " + "effett_type" + " = ?"
					        		    			+ " AND " + "effett_cliforcode" + " = ?"
					        		    			+ " AND " + "effett_imprata" + " < 0";
		                					PreparedStatement ps_nc = conn.prepareStatement(query_nc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		                					ps_nc.setString(1, export.rs_dati.getString("effett_code"));
		                					ps_nc.setString(2, export.rs_dati.getString("effett_date"));
		                					ps_nc.setInt(3, export.rs_dati.getInt("effett_num"));
		                					ps_nc.setString(4, export.rs_dati.getString("effett_group"));
		                					ps_nc.setInt(5, export.rs_dati.getInt("effett_type"));
		                					ps_nc.setInt(6, export.rs_dati.getInt("effett_cliforcode"));
		                					rs_nc = ps_nc.executeQuery();
		                					if (rs_nc != null && rs_nc.first()) {
		                						if (vett_nc == null) vett_nc = new ArrayList<MyHashMap>();
		                						//mi salvo i dati in un vettore per ricontrollare dopo
		                						Double acc_imprata = Globs.DEF_DOUBLE;
		                						while (!rs_nc.isAfterLast()) {
		                							acc_imprata += Math.abs(rs_nc.getDouble("effett_imprata"));
		                				    	    rs_nc.next();
		                						}
		        		        				MyHashMap row = new MyHashMap();
		        		        				row.put("effett_rifdoccode", export.rs_dati.getString("effett_code"));
		        		        				row.put("effett_rifdocdate", export.rs_dati.getString("effett_date"));
		        		        				row.put("effett_rifdocnum" , export.rs_dati.getInt("effett_num"));
		        		        				row.put("effett_rifdocgroup", export.rs_dati.getString("effett_group"));
		        		        				row.put("effett_type", export.rs_dati.getInt("effett_type"));
		        		        				row.put("effett_cliforcode", export.rs_dati.getInt("effett_cliforcode"));
		        		        				row.put("effett_imprata", acc_imprata);
		        		        				vett_nc.add(row);
		                					}
		                					ps_nc.close();
	    		        		}
	    		        	}
	    		    	    // A matching entry excludes the rate when its amount equals
	    		    	    // Globs.DEF_DOUBLE or reaches the document amount; otherwise
	    		    	    // CC_IMPRATA becomes the document amount minus the notes, and the
	    		    	    // entry is reset to Globs.DEF_DOUBLE, which excludes the document's
	    		    	    // later rates. A document of 1000 with notes of 300 prints 700 on its
	    		    	    // first rate and drops the rest; notes of 1000 drop every rate.
	    		    	    boolean escludi_rata = false;
	    		        	if (vett_nc != null) {
	    		        		for (int x = 0; x < vett_nc.size(); x++) {
	    		        			if (vett_nc.get(x).getString("effett_rifdoccode").equalsIgnoreCase(export.rs_dati.getString("effett_code"))
		        		        		&& vett_nc.get(x).getString("effett_rifdocdate").equalsIgnoreCase(export.rs_dati.getString("effett_date"))
					        		    && vett_nc.get(x).getInt("effett_rifdocnum").equals(export.rs_dati.getInt("effett_num"))
					        		    && vett_nc.get(x).getString("effett_rifdocgroup").equalsIgnoreCase(export.rs_dati.getString("effett_group"))
					        		    && vett_nc.get(x).getInt("effett_type").equals(export.rs_dati.getInt("effett_type"))
					        		    && vett_nc.get(x).getInt("effett_cliforcode").equals(export.rs_dati.getInt("effett_cliforcode"))) {
	    		        				if (vett_nc.get(x).getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
	    		        					escludi_rata = true;
		        		    		    	break;
	    		        				}
	    		        				if (vett_nc.get(x).getDouble("effett_imprata").compareTo(export.rs_dati.getDouble("effett_impdoc")) >= 0) {
	    		        					escludi_rata = true;
		        		    		    	break;
	    		        				}
	    		        				CC_VALUES.put("CC_IMPRATA", Globs.DoubleRound(export.rs_dati.getDouble("effett_impdoc")-vett_nc.get(x).getDouble("effett_imprata"), Main.gv.decconto));
	    		        				vett_nc.get(x).put("effett_imprata", Globs.DEF_DOUBLE);
	    		        		    }
	    		        		}
	    		        	}

	    		    	    //titoli in possesso
	    		    	    ResultSet titposs = null;
				    	    // With checktitposs, held titles linked to this document and not yet
				    	    // recorded are summed, oldest first: the collected amount, or the
				    	    // document amount for an abbuono row. Titles due in the maturity's
				    	    // month go to the current-month total, the rest to later months;
				    	    // CC_TITPOSS ends up describing the last title read.
				    	    if (!escludi_rata && chk_vett.get("checktitposs").isSelected()) {
				    	    	String tmp_query = "SELECT * FROM titoliposstes LEFT JOIN titolipossrif "
								    			+ "ON titolipossrif_id = titoliposstes_id "
								    			+ "WHERE titolipossrif_rifdoccode = ?"
            	            	        		+ " AND " + "titolipossrif_rifdocdate" + " = ?"
		            	            			+ " AND " + "titolipossrif_rifdocnum" + " = ?"
		            	            			+ " AND " + "titolipossrif_rifdocgroup" + " = ?"
		            	            			+ " AND " + "titolipossrif_clifortype" + " = ?"
		            	            			+ " AND " + "titolipossrif_cliforcode" + " = ?"
            	            	        		+ " AND " + "titoliposstes_dtcontab" + " = '" + Globs.DEF_DATE + "'"
                                                + " ORDER BY " + "titoliposstes_dtinsert";
										PreparedStatement ps_titposs = conn.prepareStatement(tmp_query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
										ps_titposs.setString(1, export.rs_dati.getString("effett_code"));
										ps_titposs.setString(2, export.rs_dati.getString("effett_date"));
										ps_titposs.setInt(3, export.rs_dati.getInt("effett_num"));
										ps_titposs.setString(4, export.rs_dati.getString("effett_group"));
										ps_titposs.setInt(5, export.rs_dati.getInt("effett_type"));
										ps_titposs.setInt(6, export.rs_dati.getInt("effett_cliforcode"));
										titposs = ps_titposs.executeQuery();
				        				if (titposs != null && titposs.first()) {
        		        					Double acc_titposs = Globs.DEF_DOUBLE;
        		        					Double acc_titposs_mese = Globs.DEF_DOUBLE;
        		        					Double acc_titposs_succ = Globs.DEF_DOUBLE;
        		        					while (!titposs.isAfterLast()) {
        		        						Double importo = titposs.getDouble("titolipossrif_importoinc");
        		        						if (titposs.getBoolean("titolipossrif_abbuono")) importo = titposs.getDouble("titolipossrif_importodoc");
        		        						acc_titposs += importo;
        		        						if (Globs.getCampoData(2, titposs.getString("titoliposstes_dtesigib"))
        		        								.equals(Globs.getCampoData(2, export.rs_dati.getString("effett_dtscaden")))) {
	        		        						acc_titposs_mese += importo;
        		        						} else {
	        		        						acc_titposs_succ += importo;
        		        						}
            		    						CC_VALUES.put("CC_TITPOSS", "** Titolo con scadenza al " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, titposs.getString("titoliposstes_dtesigib"))
               		    										+ " Importo: " + Globs.convDouble(importo, "###,##0.00", true));
        		        						titposs.next();
        		        					}
        		        					if (!acc_titposs.equals(Globs.DEF_DOUBLE)) CR_VALUES.put("CR_TITMESE_TOT", CR_VALUES.getDouble("CR_TITMESE_TOT") + acc_titposs);
        	        						if (!acc_titposs_mese.equals(Globs.DEF_DOUBLE)) {
	        		        					CR_VALUES.put("CR_TITMESE_PREC_DESC", "Titoli esigibili nel mese corrente");
        	        							CR_VALUES.put("CR_TITMESE_PREC", CR_VALUES.getDouble("CR_TITMESE_PREC") + acc_titposs_mese);
        	        						}
        	        						if (!acc_titposs_succ.equals(Globs.DEF_DOUBLE)) {
	        		        					CR_VALUES.put("CR_TITMESE_POST_DESC", "Titoli esigibili nei mesi successivi");
        	        							CR_VALUES.put("CR_TITMESE_POST", CR_VALUES.getDouble("CR_TITMESE_POST") + acc_titposs_succ);
        	        						}
        		        				}
				        				ps_titposs.close();
				    	            }
				    	    	    if (!escludi_rata) {
                					// With previncpag the expected collection date is the maturity
                					// moved forward by the subject's average delay; a maturity on
                					// the 10th of a 30-day month plus 25 days gives the 5th of the
                					// next month.
                					if (chk_vett.get("previncpag").isSelected()) {
                						//calcolo la data di incasso prevista
	    		            	    	CC_VALUES.put("CC_GGRIT_SIM", giomedritclf);
	    		            	    	java.util.Calendar c = Globs.chartocalendar(export.rs_dati.getString("effett_dtscaden"));
	    		            	    	if (c != null) {
	    		            	    	    c.set(java.util.Calendar.HOUR, Globs.DEF_INT);
	    		            	    	    c.set(java.util.Calendar.MINUTE, Globs.DEF_INT);
	    		            	    	    c.set(java.util.Calendar.SECOND, Globs.DEF_INT);
	    		            	    	    c.set(java.util.Calendar.MILLISECOND, Globs.DEF_INT);
	    		            	    	    c.add(java.util.Calendar.DAY_OF_MONTH, CC_VALUES.getInt("CC_GGRIT_SIM"));
	    		            				CC_VALUES.put("CC_DTRIT_SIM", Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
	    		            	    	}
                					}
					            	// The rate line is written, and check_write set, only when a
					            	// rate layout exists.
					            	if (coordi_cc != null) {
    			            		    //scrivo la riga dell'effetto
					            		check_write = true;
                    	                setta_dati(coordi_cc, export.rs_dati);
	                    	            export.scrivi_ciclici(coordi_cc);
	                    	        }
                					
                					// Group choice 6 also prints the rates gathered under this
                					// one; see stampa_accumulati.
                					if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 6) {
                						//stampo gli effetti accumulati nella riga
                						stampa_accumulati();
                					}
                					
	    	            	    	//il totale per il riepilogo mensile
	    	            	    	java.util.Calendar cal = Globs.chartocalendar(export.rs_dati.getString("effett_dtscaden"));
	    			    	        if (cal != null) CR_VALUES.put("CR_DESCMESE", Globs.getDateNames(1, cal.get(java.util.Calendar.MONTH)));
	    	            	    	// Totals skip rates with effett_typeffet 1 unless the group
	    	            	    	// filter is 2, which selects only those rates. A counted
	    	            	    	// amount goes into the month, running, subject and summary
	    	            	    	// totals; the expected-collection split uses CR_TOTMESE_PREC
	    	            	    	// when the expected date falls in the maturity's month and
	    	            	    	// CR_TOTMESE_POST otherwise.
	    	            	    	if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 2 || (cmb_vett.get("gruppoeffetti").getSelectedIndex() != 2 && export.rs_dati.getInt("effett_typeffet") != 1)) {
	    	            	    		CR_VALUES.put("CR_TOTMESE", CR_VALUES.getDouble("CR_TOTMESE") + CC_VALUES.getDouble("CC_IMPRATA"));
	            		            	CR_VALUES.put("CR_TOTPROG", CR_VALUES.getDouble("CR_TOTPROG") + CC_VALUES.getDouble("CC_IMPRATA"));
	            		            	CR_VALUES.put("CR_TOTSOGG", CR_VALUES.getDouble("CR_TOTSOGG") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			    		//totale previsione incasso
	            			    		if (!Globs.checkNullEmptyDate(CC_VALUES.getDateDB("CC_DTRIT_SIM"))
	            			    			&& Globs.getCampoData(2, CC_VALUES.getDateDB("CC_DTRIT_SIM")).equals(Globs.getCampoData(2, export.rs_dati.getString("effett_dtscaden")))) {
	            			            	CR_VALUES.put("CR_TOTMESE_PREC", CR_VALUES.getDouble("CR_TOTMESE_PREC") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			    		} else {
	            			            	CR_VALUES.put("CR_TOTMESE_POST", CR_VALUES.getDouble("CR_TOTMESE_POST") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			    		}
	            			    		//totale cliente
	            			            CF_VALUES.put("CF_TOTSCAD", CF_VALUES.getDouble("CF_TOTSCAD") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			            CF_VALUES.put("CF_TOTSPESE", CF_VALUES.getDouble("CF_TOTSPESE") + export.rs_dati.getDouble("effett_speseinsol"));
	            			            CF_VALUES.put("CF_TOTGEN", CF_VALUES.getDouble("CF_TOTSCAD") + CF_VALUES.getDouble("CF_TOTSPESE"));
	            			    		//totale cliente previsione incasso
	            			            if (!Globs.checkNullEmptyDate(CC_VALUES.getDateDB("CC_DTRIT_SIM"))
	            			            	&& CC_VALUES.getDateDB("CC_DTRIT_SIM").compareTo(txt_vett.get("dtriftard").getDateDB()) > 0) {
	                			            // For the subject summary the split compares the
	                			            // expected date with dtriftard: later dates go to
	                			            // CF_TOTSCAD_POST, the rest to CF_TOTSCAD_PREC.
	                			            CF_VALUES.put("CF_TOTSCAD_POST", CF_VALUES.getDouble("CF_TOTSCAD_POST") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			            } else {
	                			            CF_VALUES.put("CF_TOTSCAD_PREC", CF_VALUES.getDouble("CF_TOTSCAD_PREC") + CC_VALUES.getDouble("CC_IMPRATA"));
	            			            }
	            			            if (!CF_VALUES.containsKey("CF_TOTSCAD_PREC")) CF_VALUES.put("CF_TOTSCAD_PREC", Globs.DEF_DOUBLE);
	            			            if (!CF_VALUES.containsKey("CF_TOTSCAD_POST")) CF_VALUES.put("CF_TOTSCAD_POST", Globs.DEF_DOUBLE);
	            	    	    		//GIORNI DI SCADENZA E RITARDO
	            	    	    		CF_VALUES.put("CF_GIOSCADEN_MED", CF_VALUES.getDouble("CF_GIOSCADEN_MED") + CC_VALUES.getDouble("CC_GIOSCADEN"));
	            	    	    		CF_VALUES.put("CF_GIORITARDO_MED", CF_VALUES.getDouble("CF_GIORITARDO_MED") + CC_VALUES.getDouble("CC_GIORITARDO"));
	            	    	    		
	            	    	    		CF_VALUES.put("CF_INTERESSI", CF_VALUES.getDouble("CF_INTERESSI") + CC_VALUES.getDouble("CC_INTERESSI"));
	            	    	    		numgiormed++;
	    	            	    	}
	    	            	    	
	    	            	    	// Reminder data is updated when datisollecito is checked, and
	    	            	    	// always in mail mode: today's date and a counter raised by
	    	            	    	// one up to 100, so 99 becomes 100 and 100 stays 100. The
	    	            	    	// rate's key is then copied into vett_effett_send for the next
	    	            	    	// send.
	    	            	    	if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
		    				        	boolean datisoll = chk_vett.get("datisollecito").isSelected();
	            	         	    	if (export.PRINTYPE.equals("MAILDOCS")) datisoll = true;
	            	         	    	if (datisoll) {
 	            			            	tab_effett.values.put("effett_dtsollec", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
	    	            	         	    if (export.rs_dati.getInt("effett_numsollec") < 100) {
    	            			            	tab_effett.values.put("effett_numsollec", export.rs_dati.getInt("effett_numsollec")+1);
	    		            			    } else {
    	            			            	tab_effett.values.put("effett_numsollec", export.rs_dati.getInt("effett_numsollec"));
	    		            			    }
 	            			            	tab_effett.where.put("effett_code", export.rs_dati.getString("effett_code"));
 	            			            	tab_effett.where.put("effett_date", export.rs_dati.getString("effett_date"));
 	            			            	tab_effett.where.put("effett_num", export.rs_dati.getInt("effett_num"));
 	            			            	tab_effett.where.put("effett_group", export.rs_dati.getString("effett_group"));
 	            			            	tab_effett.where.put("effett_type", export.rs_dati.getInt("effett_type"));
 	            			            	tab_effett.where.put("effett_cliforcode", export.rs_dati.getInt("effett_cliforcode"));
 	            			            	tab_effett.where.put("effett_numrata", export.rs_dati.getInt("effett_numrata"));
 	            			            	tab_effett.update();
 	            			            	vett_effett_send.add(Globs.copy_hashmap(tab_effett.where));
	            	         	    	}
	    	            	    	}
	    		    	    	}
	    	        		}
	    	        		
	    	            	//imposto il destinatario dell'invio
	    				    if (export.PRINTYPE.equals("MAILDOCS")) {
	    	                    // Recipients are set from the current row for each rate, so at
	    	                    // send time they hold the subject the file was built for. The
	    	                    // reminder address wins over the general one; with neither,
	    	                    // DESTIN_A is null.
	    	                    sm.mailvalues.put(SendEmail.CLIFORTYPE, export.rs_dati.getInt("clifor_codetype"));
	    	                    sm.mailvalues.put(SendEmail.CLIFORCODE, export.rs_dati.getInt("clifor_code"));
	    	                    String sendmex_clifor = "Cliente " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	    	                    if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	    	                    sm.mailvalues.put(SendEmail.DESCRIZ, sendmex_clifor);
	    	                    String sendmex_destin = export.rs_dati.getString("clifor_email_gen");
	    	    				if (!export.rs_dati.getString("clifor_email_sol").isEmpty()) sendmex_destin = export.rs_dati.getString("clifor_email_sol");
	    	                    if (!Globs.checkNullEmpty(sendmex_destin)) {
	    	        	            sm.mailvalues.put(SendEmail.DESTIN_A, new String[]{sendmex_destin});
	    	        		    } else {
	    	        			    sm.mailvalues.put(SendEmail.DESTIN_A, null);
	    	        		    }
		
	    	        		} else if (export.PRINTYPE.equals("WASEND")) {
	    	            		
	                    	    // WhatsApp uses telefono_3, else telefono_4; without a number the
	                    	    // destination and subject keys are reset so nothing is left from
	                    	    // the previous subject.
	                    	    String sendmex_clifor = "Cliente " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	                    	    if (export.rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) sendmex_clifor = "Fornitore " + export.rs_dati.getInt("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc");
	                    	    String sendmex_destin = export.rs_dati.getString("clifor_telefono_3");
	                    	    if (Globs.checkNullEmpty(sendmex_destin)) sendmex_destin = export.rs_dati.getString("clifor_telefono_4");
	                    	    if (!Globs.checkNullEmpty(sendmex_destin)) {
			                        ws.wavalues.put("whatsapparc_clifortype", export.rs_dati.getInt("clifor_codetype"));
					                ws.wavalues.put("whatsapparc_cliforcode", export.rs_dati.getInt("clifor_code"));
			                        ws.wavalues.put("KEY_CLIFORDESC", sendmex_clifor);
			                        ws.wavalues.put("whatsapparc_numdest", sendmex_destin);
	                    	    } else {
			                        ws.wavalues.put("whatsapparc_clifortype", Globs.DEF_INT);
					                ws.wavalues.put("whatsapparc_cliforcode", Globs.DEF_INT);
			                        ws.wavalues.put("KEY_CLIFORDESC", Globs.DEF_STRING);
			                        ws.wavalues.put("whatsapparc_numdest", null);
	                    	    }
	    	                }
	    	            	
	    		        	// On the last row the open month summary and subject summary are
	    		        	// closed as a subject change would do, then the last file is sent with
	    		        	// invio_emwa(false).
	    		        	if (export.rs_dati.isLast()) {
	    		            	if (coordi_cr != null) {
	    			            	//scrivo il riepilogo mensile precedente
	    			            	setta_dati(coordi_cr, export.rs_dati);
	    			            	export.scrivi_ciclici(coordi_cr);
	    			        	}
                            	CF_VALUES.put("CF_BANCADES", Globs.DEF_STRING);
                            	CF_VALUES.put("CF_BANCAIBAN", Globs.DEF_STRING);
    	        	        	//prendo i dati banca
    	        	        	if (!codbanca.isEmpty()) {
    	        	        		ResultSet banchecc = Banchecc.findrecord(conn, codbanca);
    	        	        		if (banchecc != null) {
    	        	        			CF_VALUES.put("CF_BANCADES", banchecc.getString("banchecc_descript"));
    	        	        			CF_VALUES.put("CF_BANCAIBAN", banchecc.getString("banchecc_iban"));
    	        	        			banchecc.close();
    	        	        		}
    	        	        	}
	    		            	if (cmb_vett.get("print_analsint").getSelectedIndex() == 1) {
	    		            		//scrivo la pagina per ogni cliente
	    		            	    check_write = true;
	    		            	}
	    		            	if (numgiormed != 0) {
	    	        	        	CF_VALUES.put("CF_GIOSCADEN_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED")/numgiormed);
	    	        	        	CF_VALUES.put("CF_GIORITARDO_MED", CF_VALUES.getInt("CF_GIORITARDO_MED")/numgiormed);
	    		            	}
	    	        	        CF_VALUES.put("CF_TOTGIORNI_MED", CF_VALUES.getInt("CF_GIOSCADEN_MED") + CF_VALUES.getInt("CF_GIORITARDO_MED"));
	    		                if (coordi_cf != null) {
	    			        	    setta_dati(coordi_cf, export.rs_dati);//setto gli altri parametri da visualizzare
	    				            export.scrivi_ciclici(coordi_cf);
	    			            }
	    		                invio_emwa(false);
	    		            }
	    		        	
                        export.rs_dati.next();
	    			}
			    } catch (SQLException e1) {
            	    Globs.gest_errore(context, e1, true, true);
            	    return Globs.RET_ERROR;
    			} catch (IOException e1) {
            	    Globs.gest_errore(context, e1, true, false);
            	    return Globs.RET_ERROR;
    			} catch (InterruptedException e1) {
            	    Globs.gest_errore(context, e1, true, false);
            	    return Globs.RET_CANCEL;
			    } finally {
		  	        // Runs in every outcome: the data and statement are closed, then autocommit is
		  	        // restored on tmpconn and it is disconnected.
		  	        try {
				        if (export.rs_dati != null) export.rs_dati.close();
				        if (st != null) st.close();
					} catch (SQLException e1) {
						Globs.gest_errore(context, e1, true, false);
					}
				    Database.setCommit(tmpconn, true);
    				Globs.DB.disconnetti(tmpconn, false);
	    		}
	    		
	    		return ret;
	    	}
	    	
	    	/**
	    	 * On RET_OK it shows the mail or WhatsApp report or closes the document, then resets
	    	 * the form through settacampi; any other result is passed to export.end_doc.
	    	 */
	    	@Override
	    	protected void done() {
	    		baseform.progress.finish();
	    		try {
	    			String ret = (String) get();

	    			if (ret.equals(Globs.RET_OK)) {
	    				if (export.PRINTYPE.equals("MAILDOCS")) {
	    					sm.report();
	    				} else if (export.PRINTYPE.equals("WASEND")) {
	    					ws.showReport();
    					} else {
    				        export.end_doc(ret);
	    				}
        				settacampi(Globs.MODE_NOPRINT, false);
			    	} else {
			    		export.end_doc(ret);
			    	}
	    			
	    		} catch (ExecutionException e) {
	    			export.end_doc(Globs.RET_ERROR);
	    			Globs.gest_errore(context, e, true, false);
	    		} catch (CancellationException e) {
	    			export.end_doc(Globs.RET_CANCEL);
	    			Globs.gest_errore(context, e, true, false);
	    		} catch (InterruptedException e) {
	    			export.end_doc(Globs.RET_CANCEL);
	    			Globs.gest_errore(context, e, true, false);
				}
	    	}
	    	
		    public void setMessage(int mode, String str) {
			    switch (mode) {
		  		    case 0:baseform.progress.setmex(0, str);break;
		  		    case 1:baseform.progress.setmex(1, str);break;
		  		    case 2:baseform.progress.setmex(2, str);break;
		  		    case 3:baseform.progress.finish();break;
		  	    }
		    }
	    	
	    	/**
	    	 * Prints with the rate layout the typeffet 1 rates whose effett_docriep, dtriep,
	    	 * numriep and numratariep point at the current row's code, date, number and rate
	    	 * number. The outer query's columns, join, grouping and order are reused with this
	    	 * WHERE in place of the filters; SQL errors are only printed.
	    	 */
	    	private void stampa_accumulati() {
	    		try {
	    			String tmp_where = " WHERE effett_typeffet = 1"
	    								+ " AND effett_docriep = ?"
	    								+ " AND effett_dtriep = ?"
	    								+ " AND effett_numriep = ?"
	    								+ " AND effett_numratariep = ?";
	    			
					String tmp_query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, tmp_where, groupby, orderby);
				    System.out.println(query);
					setMessage(1, "Ricerca effetti accumulati...");
					PreparedStatement ps_accu = conn.prepareStatement(tmp_query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					ps_accu.setString(1, export.rs_dati.getString("effett_code"));
					ps_accu.setString(2, export.rs_dati.getString("effett_date"));
					ps_accu.setInt(3, export.rs_dati.getInt("effett_num"));
					ps_accu.setInt(4, export.rs_dati.getInt("effett_numrata"));
					ResultSet rs_accu = ps_accu.executeQuery();
	        		if (rs_accu != null && rs_accu.first()) {
	        			//scorro l'accumulo
	        			while (!rs_accu.isAfterLast()) {
	                        if (coordi_cc != null) {
               	            	setta_dati(coordi_cc, rs_accu);
               	                export.scrivi_ciclici(coordi_cc);
              	        	}
	        				rs_accu.next();
	        	        }
	        		}
	        		ps_accu.close();
	    		} catch (SQLException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    	
		    /**
		     * Ends the current document and sends it, for mail and WhatsApp modes only. After a
		     * send vett_effett_send is emptied, so each message carries only its own rates. Then,
		     * after the final call, the file is removed; otherwise a new file is opened for the
		     * current row's subject.
		     */
		    private void invio_emwa(boolean changelast) {
	        	if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) return;
	        	try {
		            export.end_doc(Globs.RET_OK);
			        if (export.file == null) {
	        	        Globs.mexbox(context, "Attenzione", "Errore nella generazione del documento!", JOptionPane.ERROR_MESSAGE);
			        } else {
				        if (export.PRINTYPE.equals("MAILDOCS")) {
	    		            baseform.progress.progressbar.setIndeterminate(true);
				            setMessage(1, sm.mailvalues.getString(SendEmail.OGGETTO) + " via email...");
				            // Subject and text go back to the defaults on every send, then take
				            // the Commen record's values when it has them.
				            sm.mailvalues.put(SendEmail.OGGETTO, "Invio sollecito di pagamento");
				            sm.mailvalues.put(SendEmail.TESTO, "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del documento in allegato.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
				    		sm.mailvalues.put(SendEmail.ALLEGNAME, export.file.getAbsolutePath());
				            sm.mailvalues.put(SendEmail.VETTEFFETT, vett_effett_send);
				    		ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
				    		if (commen != null) {
				    			if (!commen.getString("commen_descript").isEmpty()) sm.mailvalues.put(SendEmail.OGGETTO, commen.getString("commen_descript"));
				    			if (!commen.getString("commen_testo").isEmpty()) sm.mailvalues.put(SendEmail.TESTO, commen.getString("commen_testo"));
				    			commen.close();
				    		}
				    		sm.sendMessage();
				            addFileAgente(changelast);
				            
					    } else if (export.PRINTYPE.equals("WASEND")) {
		    		        baseform.progress.progressbar.setIndeterminate(true);	
				            setMessage(1, "Invio messaggio via WhatsApp (" + ws.wavalues.getString("KEY_CLIFORDESC") + ")...");
				            
		                    // A number failing Globs.checkNumberSMS is cleared and a warning
		                    // shown; a valid one is formatted and passed as a one-element list.
		                    if (!Globs.checkNullEmpty(ws.wavalues.getString("whatsapparc_numdest"))) {
		                        String numdest = ws.wavalues.getString("whatsapparc_numdest");
		                    	if (Globs.checkNumberSMS(numdest)) {
		                    		ArrayList<String> vett_dest = new ArrayList<String>();
		                    		vett_dest.add(Globs.formatNumberSMS(numdest));
		                        	ws.wavalues.put("whatsapparc_numdest", vett_dest);
		                    	} else {
		                    		ws.wavalues.put("whatsapparc_numdest", null);
		                   	        Globs.mexbox(context, "Attenzione", ws.wavalues.getString("KEY_CLIFORDESC") + "\n\nNumero di telefono non valido! (" + numdest + ")", JOptionPane.WARNING_MESSAGE);
		                    	}
		                    }
		                    
		                    ws.wavalues.put("whatsapparc_testo", "Spett.le ditta,\n\nLa presente per inviarLe copia conforme del sollecito di pagamento.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
				    		ResultSet commen = Commen.findrecord(conn, null, 6, gl.applic);
				    		if (commen != null) {
				    		    if (!commen.getString("commen_testo").isEmpty()) ws.wavalues.put("whatsapparc_testo", commen.getString("commen_testo"));
				    			commen.close();
				    		}
				    		ws.wavalues.put("whatsapparc_allegname_1", export.file.getAbsolutePath());
				            ws.wavalues.put("KEY_VETTEFFETT", vett_effett_send);
				    		ws.sendMessage();
					    }
				        vett_effett_send.clear();
        		    }
	            	
                    // After the final call (last row, changelast false) the file is deleted, or
                    // for WhatsApp marked for deletion on exit; otherwise a new file is opened for
                    // the next subject.
                    if (export.rs_dati.isLast() && !changelast) {
                    	if (export.PRINTYPE.equals("WASEND")) {
                    		export.file.deleteOnExit();
                		} else {
                		    export.file.delete();
    		    		}
                    } else {
    	            	String filename = "Doc_" + export.rs_dati.getInt("clifor_code") + "-"
								+ export.rs_dati.getString("clifor_ragsoc"); 
						if (export.PRINTYPE.equals("WASEND")) {
							filename = "Doc_" + Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false) + "_" + export.rs_dati.getInt("clifor_code");
						}
                        if (!export.settaFile(filename, null, true, null, null, null)) return;
    	            }
		        } catch (SQLException e1) {
            	    Globs.gest_errore(context, e1, true, true);
    			}
	        }
	        
		    /**
		     * Appends every page of the file just mailed to one combined PDF for the agent,
		     * created on first use under Globs.PATH_STAMPE through PdfSmartCopy. On the final call
		     * it closes the PDF, mails it to the agent's first address, or the second when the
		     * first is empty, and deletes it. Does nothing unless the agent summary was accepted.
		     */
		    private void addFileAgente(boolean changelast) {
		        if (agemail == null || agemail.isEmpty()) return;
	            PdfReader reader = null;
	            try {
	            	if (docpdf == null) {
                        docpdf = new Document();
                        pdfcopy = new PdfSmartCopy(docpdf, new FileOutputStream(Globs.PATH_STAMPE + "solleciti_agente.pdf"));
                        docpdf.open();
                    }
                    reader = new PdfReader(export.file.getAbsolutePath());
                    for (int i = 1; i <= reader.getNumberOfPages(); i++) {
        		    	pdfcopy.addPage(pdfcopy.getImportedPage(reader, i));
        		    }
            		pdfcopy.freeReader(reader);
	            } catch (FileNotFoundException e) {
	                e.printStackTrace();
	            } catch (DocumentException e) {
	                e.printStackTrace(); 
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	            	if (reader != null) reader.close(); 
	                try {
	                    if (export.rs_dati.isLast() && !changelast) {
		                	if (docpdf != null) docpdf.close();
	        	            if (sm != null) {
					            baseform.progress.progressbar.setIndeterminate(true);
					            setMessage(1, "Invio riepilogo solleciti agente via email...");
					            String agedestmail = agemail.getString("tabage_email_1");
					            if (agedestmail.isEmpty()) agedestmail = agemail.getString("tabage_email_2");
					            sm.mailvalues.put(SendEmail.DESTIN_A, new String[] {agedestmail});
					            sm.mailvalues.put(SendEmail.OGGETTO, "Invio riepilogo solleciti agente");
					            sm.mailvalues.put(SendEmail.TESTO, "Spett.le Agente,\n\nLa presente per inviarLe i riepiloghi dei solleciti dei clienti.\n\nDistinti saluti.\n\n" + Globs.AZIENDA.getString("azienda_ragsoc") + "\n");
					    		sm.mailvalues.put(SendEmail.ALLEGNAME, Globs.PATH_STAMPE + "solleciti_agente.pdf");
	                            sm.mailvalues.put(SendEmail.DESCRIZ, "Agente: " + agemail.getString("tabage_ragsoc"));
	                            sm.sendMessage();
	                            //tolgo il file
					    		new File(Globs.PATH_STAMPE + "solleciti_agente.pdf").delete();
	        	            }
                    	}
	                } catch (SQLException e) {
	                	e.printStackTrace();
	                }
	            }
 		    }
        	
        	/**
        	 * Fills export.vettdf and vettdc for one layout, rewinding it first. Rows with
        	 * coordi_object 2 take form or computed values: FF_ and range parameters from fields
        	 * and labels, with Globs.STR_CAMPOINIZ or STR_CAMPOFINE for empty maturity bounds, and
        	 * anything else from CT_, CC_, CR_ then CF_VALUES, the first map holding the key
        	 * winning. Object 1 rows read the named column of dati.
        	 */
        	public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
           		try {
                    String param = Globs.DEF_STRING;
                    String valore;
					rs_coordi.first();
                    while (!rs_coordi.isAfterLast()) {
        		    	valore = "";
                    	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
        		            param = rs_coordi.getString("coordi_param");
      		            	if (rs_coordi.getInt("coordi_object") == 2) {
    	            		    if (param.equalsIgnoreCase("FF_DTRIFER")) valore = txt_vett.get("dtriftard").getText();
    	            		    if (param.equalsIgnoreCase("FF_TIPOEFFETTI")) {
   	            		        	valore = cmb_vett.get("tipoeffetti").getSelectedItem().toString();
    	            		    } else if (param.equalsIgnoreCase("EFFSCADINIZ")) {
   			            	        if (txt_vett.get("effscadiniz").getText().isEmpty()) {
   	            		        	    valore = Globs.STR_CAMPOINIZ;
	        		            	} else {
	        			                valore = txt_vett.get("effscadiniz").getText();
	        		            	}
   	            		        } else if (param.equalsIgnoreCase("EFFSCADFINE")) {
   	    	                	    if (txt_vett.get("effscadfine").getText().isEmpty()) {
   	            		        	    valore = Globs.STR_CAMPOFINE;
		    	                    } else {
			    	                    valore = txt_vett.get("effscadfine").getText();
		    	                    }
   	            		        } else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
   		            		        valore = lbl_clifor_iniz_des.getText();
    	            		    } else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
   		            		        valore = lbl_clifor_fine_des.getText();
    	            		    } else if (param.equalsIgnoreCase("BANCADIS")) {
   		            		        valore = lbl_bancadis_des.getText();
    	            		    } else if (param.equalsIgnoreCase("AGENTE_INIZ")) {
    	            		    	valore = lbl_agenteiniz_des.getText();
    	            		    } else if (param.equalsIgnoreCase("AGENTE_FINE")) {
    	            		    	valore = lbl_agentefine_des.getText();
    	            		    } else if (param.equalsIgnoreCase("PAGAM_INIZ")) {
    	            		    	valore = lbl_docpaginiz_des.getText();
    	            		    } else if (param.equalsIgnoreCase("PAGAM_FINE")) {
    	            		    	valore = lbl_docpagfine_des.getText();
	            		    	} else if (param.equalsIgnoreCase("NUMDIST")) {
   		                	        valore = txt_vett.get("numdist").getText();
	        		            } else if (param.equalsIgnoreCase("ANNODIST")) {
   		                	        valore = txt_vett.get("annodist").getText();
	        		            } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
	        		        	    // RIGACORPOPROG is the row number within dati, so in
	        		        	    // stampa_accumulati it counts within the linked rates.
	        		        	    valore = String.valueOf(dati.getRow());
        		    	        } else if (CT_VALUES.containsKey(param)) {
	        		    		    valore = CT_VALUES.getString(param);
        		    	        } else if (CC_VALUES.containsKey(param)) {
	        		    		    valore = CC_VALUES.getString(param);
        		    	        } else if (CR_VALUES.containsKey(param)) {
	        		    		    valore = CR_VALUES.getString(param);
        		    	        } else if (CF_VALUES.containsKey(param)) {
	        		    		    valore = CF_VALUES.getString(param);
        		    	        }
      		                } else {
                            	valore = ConvColumn.convIntValues(param, dati.getString(param));
                            }
      		                // coordi_type 1 goes to vettdf and every other type to vettdc.
      		                if (rs_coordi.getInt("coordi_type") == 1) {
      		            	    export.vettdf.put(param, valore);
                            } else {
      		            	    export.vettdc.put(param, valore);
      		            	}
                		}
                        rs_coordi.next();
        		    }
	   		    } catch (SQLException e) {
    	            Globs.gest_errore(context, e, true, false);
    		    }
            }
	    }
    	// As in gen_telematico, the worker is started on the event thread and stampa returns true
    	// at once.
    	MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
		   @Override
		   public void run() {
              taskprint.execute();
    		}
	    });
    	return true;		    	
	 }

	/**
	 * Table model for the selection tab. VETT holds one map per subject with clifor_code and
	 * clifor_ragsoc, filled by addRows from a grouped effett query and read by setta_filtri at the
	 * selected row indexes. No cell can be edited.
	 */
	class MyTableSelModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * Loading stops once this many subjects are in VETT.
		 */
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		/**
		 * Attaches itself to the table, installs a fresh column model kept in table_sel_model_col,
		 * then creates the columns from this model.
		 */
		public MyTableSelModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null) this.TABLE.setModel(this);
			lis7000.this.table_sel_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(lis7000.this.table_sel_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		/**
		 * Rebuilds the two column definitions and widths, refreshes WHERE through
		 * setta_filtri(null), then reloads when forced or when WHERE differs, ignoring case, from
		 * OLD_WHERE. OLD_WHERE is updated only on the unforced path.
		 */
		public void init(boolean force_refresh) {
			this.TABLE.lp.LARGCOLS = new Integer[]{80, 300 };
			this.TABLE.lp.NAME_COLS = new String[]{"Codice", "Ragione sociale" };
			this.TABLE.lp.DATA_COLS = new String[]{"clifor_code", "clifor_ragsoc" };
			this.TABLE.lp.ABIL_COLS = new Boolean[]{false, false};
			super.fireTableStructureChanged(); //per i nomi (intestazioni) delle colonne
			this.sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();
			} else if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
				OLD_WHERE = WHERE;
				addRows();
			}
		}

		/**
		 * Applies LARGCOLS by column index as minimum, current and preferred width, so LARGCOLS
		 * needs an entry for every column.
		 */
		public void sizeColumns() {
			for (int x=0; x<this.TABLE.getColumnModel().getColumnCount(); x++) {
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() { 
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() { 
			return this.VETT == null ? 0 : this.VETT.size();
		}

		/**
		 * Turns a data-column name into its position in the view, starting from its model index
		 * found by getColIndex.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = lis7000.this.table_sel_model_col.getColumnIndex(this.TABLE.getColumnModel().getColumn(this.getColIndex(columnName)), true);
			return columnIndex;
		}

		/**
		 * Linear search of DATA_COLS; -1 when the name is absent.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x<this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if (columnIndex < 0 || columnIndex >= this.TABLE.lp.DATA_COLS.length) {
				return "";
			} else {
				return this.TABLE.lp.DATA_COLS[columnIndex];
			}

		}

		/**
		 * Reports the class of the first row's value for the column, or Object when the list is
		 * empty or the value is null.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public Class getColumnClass(int columnIndex) {
			if (this.VETT == null) {
				return Object.class;
			} else {
				if (this.VETT.size() > 0 && this.VETT.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
					if (this.VETT != null && this.VETT.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return this.VETT.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Coordinates outside the table are ignored; otherwise the cell is selected and scrolled
		 * into view, with focus given to the table only when asked.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Ignora coordinate fuori dalla griglia
			if (row < 0 || row >= this.TABLE.getRowCount()) return;
			if (col < 0 || col >= this.TABLE.getColumnCount()) return;
			if (focustable) this.TABLE.requestFocusInWindow(); 
			this.TABLE.setRowSelectionInterval(row, row); 
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
		}

		/**
		 * Funzione prende in entrata uno string e lo cerca in tutta la griglia a partire dalla riga selezionata + 1.
		 * Una volta trovata posiziona il cursore sulla cella trovata.
		 */
		public void searchText(String text) {
			// With no selection the search starts at row 1; with the last row selected it starts
			// again at row 0. With 5 rows and row 1 selected, rows 2, 3, 4, 0 and 1 are scanned
			// before stopping. Pattern.quote makes the text literal, so "." or "*" match
			// themselves.
			if (this.TABLE.getRowCount() == 0) return;
			int rowIndex = this.TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;  
			if (rowIndex + 1 < this.TABLE.getRowCount()) rowIndex++; else rowIndex = 0;  
			boolean trovato = false;

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol=0; findcol<this.TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
					if (strtable == null) continue;

					Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE); // cerco anche case insensitive
					Matcher m = p.matcher(strtable);
					if (m.find()) {
						trovato = true;
						break;
					}
				}
				if (trovato) break;

				findrow++;
				if (findrow == this.TABLE.getRowCount()) findrow = 0;
				if (findrow == rowIndex) break;
			}
			if (trovato) this.setSelectedCell(findrow, findcol, false);
		}

		/**
		 * Returns null for indexes outside VETT instead of throwing.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (this.VETT == null || rowIndex < 0 || rowIndex >= this.VETT.size()) {
				return null;
			} else {
				return this.VETT.get(rowIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (this.VETT == null || this.VETT.size() == 0) return ret;
			ret = this.VETT.get(rowIndex).get(this.getColName(columnIndex));
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < this.VETT.size()) {
				this.VETT.get(rowIndex).put( this.getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Empties the list, then queries effett grouped by type and subject code, ordered by type
		 * and description and then the print order, and copies one row per subject. A row already
		 * present is not added again and loading stops at ROW_LIMIT; done refreshes the table,
		 * selects every row through setAllDocs(true) and shows the count.
		 */
		public void addRows() { 
			delAllRow(); 
			baseform.progress.init(0, 100, 0, true);

			class MyTask extends SwingWorker<Object, Object> {

				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;

				@Override
				protected String doInBackground() {					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("effett_cliforcode");
					fixcols.add("effett_clifordesc");
					String orderby = "effett_type ASC,effett_clifordesc ASC";
					if (!getOrderByCol().isEmpty()) orderby = orderby.concat(","+getOrderByCol());
					String groupby = "effett_type,effett_cliforcode";
					String join_agg = null;
					this.query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "effett", fixcols, join_agg, WHERE, groupby, orderby);
					this.setMessage(1, "Esecuzione Query...");
					
					this.tab = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);

					// Elimino tutti gli actionlistener per rilanciare quello giusto
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
						if (baseform.progress.isCancel()) return;
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);	
						if (retmsg != JOptionPane.YES_OPTION) return;
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						// Cancelling stops the running query through the DatabaseActions prepared
						// statement and marks the result as cancelled.
						try { MyTask.this.tab.ps_query.cancel(); MyTask.this.ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null, e1, true, false); }}});

					// The query runs on a joined thread, as in stampa, so the cancel listener can
					// reach the statement while it runs.
					Thread t = new Thread(
						new Runnable() {
							public void run() {
								MyTask.this.rs = MyTask.this.tab.selectQuery(MyTask.this.query);
							}
						}
					);
					t.start();

					try { t.join(); } catch (InterruptedException e1) { e1.printStackTrace(); }

					if (baseform.progress.isCancel()) return Globs.RET_CANCEL; 
					
					if (this.rs == null) return Globs.RET_NODATA;
					
					try {
						this.rs.first();
						while (!this.rs.isAfterLast()) {
							MyHashMap row = new MyHashMap();
							row.put("clifor_code", rs.getInt("effett_cliforcode"));
							row.put("clifor_ragsoc", rs.getString("effett_clifordesc"));
							if (!VETT.contains(row)) {
								VETT.add(row);
							}
							if (VETT.size() == ROW_LIMIT) break;
							this.rs.next();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					return this.ret;
				}

				@Override
				protected void done() {
					// The progress dialog is closed first, then the table is refreshed and every
					// row selected.
					this.setMessage(3, null);
					try {
						final String ret = (String) get();
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
						MyTableSelModel.this.fireTableDataChanged();
						setAllDocs(true);
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());						
						
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}

				public void setMessage(int mode, String str) {
					switch (mode) {
					case 0 :
						baseform.progress.setmex(0, str);
						break;
					case 1 :
						baseform.progress.setmex(1, str);
						break;
					case 2 :
						baseform.progress.setmex(2, str);
						break;
					case 3 :
						baseform.progress.finish();
						break;
					}
				}

			} // MyTask
			final MyTask task = new MyTask();	

			SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); }});
		}


		/**
		 * A null index reports rows 0 to the list size as inserted; an index reports only that row
		 * as updated.
		 */
		public void addRow(Integer numrow) { 
			if (numrow == null) {
				super.fireTableRowsInserted(0, this.VETT.size()); //aggiorna la griglia
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() { }
		public void delRow(int rowIndex) { }
		/**
		 * Replaces the list and reports the former rows as removed.
		 */
		public void delAllRow() { this.VETT = new ArrayList<MyHashMap>(); super.fireTableRowsDeleted(0, this.TABLE.getRowCount()); }

	} // end of class



  /**
   * Builds the form: Lis_Form with the toolbar listener, the operation panel above the tabs, then
   * four tabs for general filters, subject filters, the selection list and custom filters. Each
   * component is stored in the inherited maps under a key; settaText, setta_filtri and settaeventi
   * fetch them by the same strings, so a key renamed here must be renamed there too. Most code
   * pairs get a multi-select button (_lis) through setFilterQuery and a clear button (_clr) that
   * empties both fields.
   */
  @Override
  public void initialize() {
		
    // Richiamo del form di base
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 25)));

    // Tipo di operazione
    pnl_vett.put("printmail",new MyPanel(baseform.panel_corpo,null,"Tipo di operazione"));
    pnl_vett.get("printmail").setLayout(new BoxLayout(pnl_vett.get("printmail"), BoxLayout.PAGE_AXIS));
    // typeprintmail chooses print, mail or WhatsApp; the reinviamail panel below it is shown only
    // for the last two by the listener in settaeventi.
    pnl_vett.put("typeprintmail",new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    cmb_vett.put("typeprintmail",new MyComboBox(pnl_vett.get("typeprintmail"), 30, GlobsBase.PRINTMAIL_ITEMS, false));
    pnl_vett.put("reinviamail",new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
    chk_vett.put("reinviamail",new MyCheckBox(pnl_vett.get("reinviamail"),1,50,"Includi gli effetti già sollecitati",false));
    
    // Pannello dei TAB
    baseform.tabbedpane = // Panello TABS
    new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false, false);
    // Tab indexes matter: the change listener in settaeventi reloads the selection table when
    // index 2 is shown.
    baseform.creapaneltabs(0, null, "Filtri generali"); // Panello TAB 1
    baseform.creapaneltabs(1, null, "Filtri soggetto"); // Panello TAB 2
    baseform.creapaneltabs(2, null, "Lista di selezione"); // Panello TAB 3
    baseform.creapaneltabs(3, null, "Filtri Personalizzati"); // Panello TAB 4
    MyPanel panel_tab0 =
      new MyPanel(baseform.panel_tabs.get(0), null, null); // Costruisco
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale
    MyPanel panel_tab1 =
      new MyPanel(baseform.panel_tabs.get(1), null, null); // Costruisco
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale
    MyPanel panel_tab2 =
      new MyPanel(baseform.panel_tabs.get(2), null, null); // Costruisco
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale
    MyPanel panel_tab3 =
      new MyPanel(baseform.panel_tabs.get(3), null, null); // Costruisco
    panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS)); // un
    // pannello
    // di dati
    // verticale

    // Pannello comprendente le componenti del TAB 1
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
    pnl_vett.put("pnl_documenti",new MyPanel(panel_tab0, null, "Documenti"));
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"),1,17,"Dal codice",null,null));
    btn_vett.put("doccode_lis",new MyButton(pnl_vett.get("doccodeiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    ListParams lp = new ListParams("tabdoc");
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    // The document-code multi-select joins causmag so setClifor can filter it on causmag_typesogg.
    btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
    txt_vett.put("doccodeiniz",new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010",null));
    btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",0));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"),1,50,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"),1,17,"Al codice",null,null));
    btn_vett.put("doccode_clr",new MyButton(pnl_vett.get("doccodefine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("doccodefine",new MyTextField(pnl_vett.get("doccodefine"),10,"W010",null));
    btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",0));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"),1,50,"",null,Globs.LBL_BORD_1);
    // The clear button empties both code fields of this range; every _clr button below is paired
    // the same way.
    btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null,null,null,null);
		
    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"),1,20,"Dalla data",null,null));
    txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"),10,"date",null));
    pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"),1,8,"Numero",Integer.valueOf(4),null));
    txt_vett.put("docnuminiz",new MyTextField(pnl_vett.get("docnuminiz"),10,"N006",null));
    pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"),1,8,"Alfa",Integer.valueOf(4),null));
    txt_vett.put("docgroupiniz",new MyTextField(pnl_vett.get("docgroupiniz"),20,"W025",null));
    btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"),1,20,"Alla data",null,null));
    txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"),10,"date",null));
    pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docnumfine",new MyLabel(pnl_vett.get("docnumfine"),1,8,"Numero",Integer.valueOf(4),null));
    txt_vett.put("docnumfine",new MyTextField(pnl_vett.get("docnumfine"),10,"N006",null));
    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"),1,8,"Alfa",Integer.valueOf(4),null));
    txt_vett.put("docgroupfine",new MyTextField(pnl_vett.get("docgroupfine"),20,"W025",null));
    btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_scadenza",new MyPanel(panel_tab0, null, "Scadenza effetti"));
    pnl_vett.get("pnl_scadenza").setLayout(new BoxLayout(pnl_vett.get("pnl_scadenza"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_effscadiniz", new MyPanel(pnl_vett.get("pnl_scadenza"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("effscadiniz", new MyPanel(pnl_vett.get("pnl_effscadiniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effscadiniz",new MyLabel(pnl_vett.get("effscadiniz"),1,20,"Dalla scadenza",null,null));
    txt_vett.put("effscadiniz",new MyTextField(pnl_vett.get("effscadiniz"),10,"date",null));
    btn_vett.put("btn_effscadiniz",new MyButton(pnl_vett.get("pnl_effscadiniz"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_effscadfine", new MyPanel(pnl_vett.get("pnl_scadenza"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("effscadfine", new MyPanel(pnl_vett.get("pnl_effscadfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effscadfine",new MyLabel(pnl_vett.get("effscadfine"),1,20,"Alla scadenza",null,null));
    txt_vett.put("effscadfine",new MyTextField(pnl_vett.get("effscadfine"),10,"date",null));
    btn_vett.put("btn_effscadfine",new MyButton(pnl_vett.get("pnl_effscadfine"),0,0,null,null,"Lista",0));
		
    pnl_vett.put("pnl_clifor_sel",new MyPanel(panel_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("effett_type", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effett_type",new MyLabel(pnl_vett.get("effett_type"),1,20,"Tipo",Integer.valueOf(2),null));
    cmb_vett.put("effett_type",new MyComboBox(pnl_vett.get("effett_type"),15,GlobsBase.EFFETT_TYPE_ITEMS,false));
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,17,"Dal Soggetto",null,null));
    btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Starts filtered on client subjects; setClifor replaces the filter with the selected
    // effett_type.
    lp = new ListParams("clifor");    
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);    
    btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N006",null));
    btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista Soggetti",0));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,50,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_clifor_sel"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,17,"Al Soggetto",null,null));
    btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N006",null));
    btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista Soggetti",0));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,50,"",null,Globs.LBL_BORD_1);
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);
		
			
    pnl_vett.put("pnl_codpag",new MyPanel(panel_tab0, null, "Tipo Pagamento per rata (Tabella documenti)"));
    pnl_vett.get("pnl_codpag").setLayout(new BoxLayout(pnl_vett.get("pnl_codpag"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_codpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("doctype",new MyLabel(pnl_vett.get("doctype"),1,20,"Tipo pagamento",Integer.valueOf(2),null));
    cmb_vett.put("doctype",new MyComboBox(pnl_vett.get("doctype"),30,null));
    pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_codpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpaginiz",new MyLabel(pnl_vett.get("docpaginiz"),1,17,"Dal codice",null,null));
    btn_vett.put("docpag_lis",new MyButton(pnl_vett.get("docpaginiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Imposto il filtro di selezione multipla per i documenti 
    lp = new ListParams("tabdoc");    
    // Payment codes are tabdoc rows with typedoc 50 or more, the same limit the docpaginiz and
    // docpagfine list buttons use.
    lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc >= 50");
    btn_vett.get("docpag_lis").setFilterQuery(conn,gl,lp,"tabdoc","docpag_lis");
    txt_vett.put("docpaginiz",new MyTextField(pnl_vett.get("docpaginiz"),10,"W010",null));
    btn_vett.put("docpaginiz",new MyButton(pnl_vett.get("docpaginiz"),0,0,null,null,"Lista",0));
    lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"),1,50,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_codpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpagfine",new MyLabel(pnl_vett.get("docpagfine"),1,17,"Al codice",null,null));
    btn_vett.put("docpag_clr",new MyButton(pnl_vett.get("docpagfine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("docpagfine",new MyTextField(pnl_vett.get("docpagfine"),10,"W010",null));
    btn_vett.put("docpagfine",new MyButton(pnl_vett.get("docpagfine"),0,0,null,null,"Lista",0));
    lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"),1,50,"",null,Globs.LBL_BORD_1);
    btn_vett.get("docpag_clr").setFilterClear(context, txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"),null,null,null,null);
		
		
    pnl_vett.put("pnl_typepag",new MyPanel(panel_tab0, null, "Codice Pagamento generazione effetti (Tabella Tipi di Pagamento)"));
    pnl_vett.get("pnl_typepag").setLayout(new BoxLayout(pnl_vett.get("pnl_typepag"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_typepag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"),1,17,"Dal codice",null,null));
    btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
    txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
    btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_typepag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"),1,17,"Al codice",null,null));
    btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
    btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
		
    pnl_vett.put("pnl_bancaccredsol",new MyPanel(panel_tab0, null, "Banca di accredito solleciti"));
    pnl_vett.get("pnl_bancaccredsol").setLayout(new BoxLayout(pnl_vett.get("pnl_bancaccredsol"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("bancaccredsol", new MyPanel(pnl_vett.get("pnl_bancaccredsol"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("bancaccredsol",new MyLabel(pnl_vett.get("bancaccredsol"),1,20,"Codice Banca",null,null));
    txt_vett.put("bancaccredsol",new MyTextField(pnl_vett.get("bancaccredsol"),10,"W010",null));
    btn_vett.put("bancaccredsol",new MyButton(pnl_vett.get("bancaccredsol"),0,0,null,null,"Lista Banche",0));
    lbl_bancaccredsol_des = new MyLabel(pnl_vett.get("bancaccredsol"),1,42,"",null,Globs.LBL_BORD_1);
				
    pnl_vett.put("pnl_distinta",new MyPanel(panel_tab0, null, "Distinta"));
    pnl_vett.get("pnl_distinta").setLayout(new BoxLayout(pnl_vett.get("pnl_distinta"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_disttot", new MyPanel(pnl_vett.get("pnl_distinta"), null, null));
    pnl_vett.get("pnl_disttot").setLayout(new BoxLayout(pnl_vett.get("pnl_disttot"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pnl_distval", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("numdist",new MyLabel(pnl_vett.get("pnl_distval"),1,20,"Numero",Integer.valueOf(2),null));
    txt_vett.put("numdist",new MyTextField(pnl_vett.get("pnl_distval"),10,"N006",null));
    lbl_vett.put("annodist",new MyLabel(pnl_vett.get("pnl_distval"),1,10,"Anno",Integer.valueOf(4),null));
    txt_vett.put("annodist",new MyTextField(pnl_vett.get("pnl_distval"),10,"Z004",null));
    btn_vett.put("annodist",new MyButton(pnl_vett.get("pnl_distval"),0,0,null,null,"Lista",10));
    pnl_vett.put("pnl_bancadis", new MyPanel(pnl_vett.get("pnl_disttot"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("effett_bancadis",new MyLabel(pnl_vett.get("pnl_bancadis"),1,17,"Banca di presentazione",null,null));
    btn_vett.put("bancadis_lis",new MyButton(pnl_vett.get("pnl_bancadis"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("bancadis_lis").setFilterQuery(conn,gl,null,"banchecc","bancadis_lis");
    txt_vett.put("effett_bancadis",new MyTextField(pnl_vett.get("pnl_bancadis"),10,"W010",null));
    btn_vett.put("effett_bancadis",new MyButton(pnl_vett.get("pnl_bancadis"),0,0,null,null,"Lista Banche",0));
    lbl_bancadis_des = new MyLabel(pnl_vett.get("pnl_bancadis"),1,42,"",null,Globs.LBL_BORD_1);
		
    pnl_vett.put("telematico", new MyPanel(pnl_vett.get("pnl_distinta"), null, "Elaborazione File Telematico"));
    pnl_vett.get("telematico").setLayout(new BoxLayout(pnl_vett.get("telematico"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtflusso",new MyPanel(pnl_vett.get("telematico"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("dtflusso",new MyLabel(pnl_vett.get("dtflusso"),1,20,"Data flusso",null,null));
    txt_vett.put("dtflusso",new MyTextField(pnl_vett.get("dtflusso"),10,"date",null));
    pnl_vett.get("dtflusso").add(Box.createRigidArea(new Dimension(50, 0)));
    // reinvio lets gen_telematico include rates that already have a flow date.
    chk_vett.put("reinvio",new MyCheckBox(pnl_vett.get("dtflusso"),1,0,"Includi gli effetti già inviati in precedenza",false));
    btn_vett.put("dtflusso", new MyButton(pnl_vett.get("dtflusso"),1,15,"","Genera telematico","Generazione telematico per invio dati alla banca",-10));
		
    pnl_vett.put("pnl_partardivi",new MyPanel(panel_tab0, null, "Parametri Incassi/Pagamenti Tardivi"));
    pnl_vett.get("pnl_partardivi").setLayout(new BoxLayout(pnl_vett.get("pnl_partardivi"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtriftard", new MyPanel(pnl_vett.get("pnl_partardivi"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("dtriftard",new MyLabel(pnl_vett.get("dtriftard"),1,20,"Incassi tardivi fino alla data",null,null));
    txt_vett.put("dtriftard",new MyTextField(pnl_vett.get("dtriftard"),10,"date",null));
    pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("dtriftard"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("print_analsint",new MyLabel(pnl_vett.get("print_analsint"),1,30,"Stampa analitica / sintetica",Integer.valueOf(4),null));
    cmb_vett.put("print_analsint",new MyComboBox(pnl_vett.get("print_analsint"),15,GlobsBase.STANALSINT_ITEMS,false));
		
    pnl_vett.put("previncpag",new MyPanel(pnl_vett.get("pnl_partardivi"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    String chktext = "<HTML>Previsione delle date di incasso degli effetti in base ai giorni medi di ritardo calcolati per ogni soggetto" +
                     "<BR><SMALL>(I giorni medi di ritardo sono calcolati in base agli incassi effettuati dall'inizio dell'anno che precede la data finale dei documenti)</SMALL></HTML>";
    // The HTML text lets the check box show two lines, the second in a smaller font.
    chk_vett.put("previncpag",new MyCheckBox(pnl_vett.get("previncpag"),1,0,chktext,false));
		
    pnl_vett.put("tolleranza",new MyPanel(pnl_vett.get("pnl_partardivi"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("tolleranza",new MyLabel(pnl_vett.get("tolleranza"),1,20,"Tolleranza (in giorni)",null,null));
    txt_vett.put("tolleranza",new MyTextField(pnl_vett.get("tolleranza"),6,"N003",null));

    pnl_vett.put("interesse",new MyPanel(pnl_vett.get("pnl_partardivi"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("interesse",new MyLabel(pnl_vett.get("interesse"),1,20,"Tasso di Interesse (%)",null,null));
    txt_vett.put("interesse",new MyTextField(pnl_vett.get("interesse"),6,"N002.N002",null));
		
    pnl_vett.put("pnl_opzioni", new MyPanel(panel_tab0, null, "Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("tipostampa",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,20,"Tipo stampa",Integer.valueOf(2),null));
    cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS,false));
    pnl_vett.put("tipoeffetti",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("tipoeffetti",new MyLabel(pnl_vett.get("tipoeffetti"),1,20,"Tipo effetti",Integer.valueOf(2),null));
    cmb_vett.put("tipoeffetti",new MyComboBox(pnl_vett.get("tipoeffetti"),30,GlobsBase.EFFETT_TIPOEFFETTI2_ITEMS,false));
    lbl_vett.put("gruppoeffetti",new MyLabel(pnl_vett.get("tipoeffetti"),1,15,"Gruppo effetti",Integer.valueOf(4),null));
    cmb_vett.put("gruppoeffetti",new MyComboBox(pnl_vett.get("tipoeffetti"),30,GlobsBase.EFFETT_GRUPPIEFFETTI_ITEMS,false));
    pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
    pnl_vett.get("printorder").add(Box.createHorizontalStrut(40));
    pnl_vett.put("checktitposs", new MyPanel(pnl_vett.get("printorder"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // This option panel is hidden by the constructor when the company setting disables held
    // titles.
    chk_vett.put("checktitposs",new MyCheckBox(pnl_vett.get("checktitposs"),1,0,"Considera i titoli in possesso",false));
		
    pnl_vett.put("pnl_opzioni_1",new MyPanel(pnl_vett.get("pnl_opzioni"), null, null));
    pnl_vett.get("pnl_opzioni_1").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni_1"), BoxLayout.LINE_AXIS));
    pnl_vett.put("scrivicomunic",new MyPanel(pnl_vett.get("pnl_opzioni_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("scrivicomunic",new MyCheckBox(pnl_vett.get("scrivicomunic"),1,0,"Registra comunicazione con il soggetto",false));
    pnl_vett.put("datisollecito",new MyPanel(pnl_vett.get("pnl_opzioni_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("datisollecito",new MyCheckBox(pnl_vett.get("datisollecito"),1,0,"Aggiorna estremi di sollecito",false));
    
    /*---------> TAB 2 <---------*/
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20))); // Inserisco uno
    // spazio in
    // alto a
    // sinistra
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);// Pannello
    // di
    // dati
    // del
    // TAB
    // 2
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1,null,null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));

    // Categorie
    pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
    // DESC_CLIFOR is read once here, so these titles keep the value it has at this moment.
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
    txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
    btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
    btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);
		
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
    txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
    btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
    btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);
		
    // Gruppi
    pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
    btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
    btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
    btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
    btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);
		
    // Zone principali
    pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
    txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
    btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
    btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
		
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");		
    txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
    btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
    btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);
		
    //DATI Agente/Destinazioni
    pnl_vett.put("pnl_agedest", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_agedest").setLayout(new BoxLayout(pnl_vett.get("pnl_agedest"),BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agedest"),null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
    btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
    txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));		
    btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);		
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
    btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
    btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
		
    pnl_vett.put("agentesogg",new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT ,5,2), null));
    chk_vett.put("agentesogg", new MyCheckBox(pnl_vett.get("agentesogg"),1,0,"Applica il filtro al codice agente in anagrafica soggetto",false));
		
    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_agedest"),null,"Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"),BoxLayout.PAGE_AXIS));
    // Parametri filtro del campo destinazioni
    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
    btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    lp = new ListParams("varind");    
    // varind_type -1 is the same filter settaText sets when the subject range is not a single
    // subject.
    lp.WHERE = " @AND varind_type = -1";    
    btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");		
    txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
    btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
    btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
    btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);		
		
    pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"),BoxLayout.LINE_AXIS));
		
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"),BoxLayout.PAGE_AXIS));		
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Carrier multi-selects use Globs.DB.CONN_DBGEN rather than conn, matching the carrier
    // lookups.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
    txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
    btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
    btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);
		
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
    txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
    btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null, "Pulisci i filtri impostati",0));
    txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
    btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);		
		
    /*---------> TAB 3 <---------*/
    // Impostazioni lista
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20))); // Spazio e
    // direzione
    // pannello
    // tab
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);// Pannello di
    // dati
    // del TAB 3
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));// Posiziono
    // il
    // pannello
    // di
    // dati
    // del
    // TAB
    // 3
    pnl_vett.put("listasel", new MyPanel(panel_dati_tab2,null,"Lista di selezione"));
    pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS));
		
    // Altezza e Larghezza standard icone
    int btn_height = 18;
    int btn_width = 18;

    // Pannello con i tasti relativi alla lista
    MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

    // Tasto "Visualizza movimenti"
    MyPanel panel_tasti_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    btn_tablesel_lis =
      new MyButton(panel_tasti_sx, btn_height, btn_width, "binocolo.png",
                   null, "Visualizza i movimenti contabili del dato selezionato",
                   30);
    btn_tablesel_lis.setFocusable(false); // Per evitare il posizionamento del
    // focus sul tasto

    // Tasto di selezione/deselezione elementi della lista
    MyPanel panel_tasti_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    // Select-all starts checked, so the first load selects every row and setta_filtri uses the
    // subject range fields.
    chk_vett.put("allselect", new MyCheckBox(panel_tasti_dx, 1, 25, "Seleziona Tutti", true));

    // Tasto di aggiornamento della lista (da destra)
    MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
    btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
    btn_vett.get("table_aggiorna").setFocusable(false); // Per evitare il posizionamento del focus sul tasto

    // Lista di selezione
    ListParams lp_table_sel = new ListParams(null);
    lp_table_sel.PRG_NAME = progname;
    lp_table_sel.LISTNAME = "table_sel";
    lp_table_sel.LARGCOLS = new Integer[] {80,300};
    lp_table_sel.NAME_COLS = new String[] {"Codice","Ragione sociale"};
    lp_table_sel.DATA_COLS = new String[] {"clifor_code","clifor_ragsoc"};
    lp_table_sel.ABIL_COLS = new Boolean[] {false,false};
    // The table keeps lp_table_sel; MyTableSelModel.init writes the same column arrays into it on
    // every load.
    table_sel = new MyTableInput(gl,gc,lp_table_sel);
    table_sel_model = new MyTableSelModel(table_sel);
    table_sel.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    // Multiple-interval selection lets several subjects be picked, which setta_filtri turns into
    // one OR group.
    table_sel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 

    // Pannello di dati contenente la tabella di selezione
    JScrollPane panel_scroll_table = new JScrollPane(table_sel);
    panel_scroll_table.setPreferredSize(new Dimension(500, 300));
    pnl_vett.get("listasel").add(panel_scroll_table);

    // Pannello fondo lista
    MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
    panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

    // Totale records in lista
    MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);
		                                                  
    /*---------> TAB 4 <---------*/	  
    panel_tab3.add(Box.createRigidArea(new Dimension(0, 20))); // Inserisco uno spazio in alto a sinistra
    MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);// Pannello di dati del TAB 4
    panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3,BoxLayout.PAGE_AXIS));// Posiziono il pannello di dati del TAB 4
    // The custom-filter panel works on the effett table; setta_filtri appends its WHERE text.
    ricavanz = new RicAvanz(context, gl, gc, "effett", null);
    panel_dati_tab3.add(ricavanz.getRootPanel());
  }

	/**
	 * Closes the screen only when the toolbar exit button is enabled: disposes the enclosing
	 * dialog or removes the tab, finalizes the toolbar, disconnects conn, and clears context and
	 * baseform.
	 */
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) { // Controllo se
																														// sono
																														// in un'altra
																														// finestra
			((JDialog) context.getTopLevelAncestor()).dispose(); // Se sono in
																														// un'altra
																														// finestra
																														// chiudo
																														// quella
																														// finestra
																														// collegata
		} else {
			Main.tabprog.remove(context); // Rimuovo il panello dal pannello di tabs
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
