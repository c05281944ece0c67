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

/**
 * Effects listing screen: print selection setup, defaults and field states.
 */
public class lis7000 extends Application 
{
  private static final long serialVersionUID = 1L;
  
  private String progname = "lis7000";
  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();
  private String WHERE = "";
  private String OLD_WHERE = "";
  private String DESC_CLIFOR = "soggetto";
  private Integer SAVE_CLIFORINIZ = 0;
  private Integer SAVE_CLIFORFINE = 0;
  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;
  private MyLabel lbl_doccodeiniz_des = null;
  private MyLabel lbl_doccodefine_des = null;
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
  private MyTableInput table_sel = null;
  private MyTableSelModel table_sel_model = null;
  private MyTableInputColumns table_sel_model_col = null;
  private MyLabel lbl_countlista = null;
  private MyButton btn_tablesel_lis = null;
  private RicAvanz ricavanz = null;
  private String[] TIPOSTAMPA_ITEMS = {"Scadenziario effetti","Scadenziario soggetto","Lettera di sollecito","Distinta per le banche","Incassi/Pagamenti tardivi"};
  private String[] ORDERBY_ITEMS = {"Scadenza","Codice Soggetto","Descrizione Soggetto","Ordinamento Distinta"};
  public Lis_Form baseform = null;
  private Print_Export export = null;
  private Popup_Flussi pop_flussi = null;

  private void esempio()
  {
  }
  
  /**
   * Without a database connection the screen reports the error and stops, leaving the form
   * uninitialised.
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
    // Components must exist before colours, events and defaults are applied to them.
    initialize();
    gc.setComponents(this);
    settaeventi();
    settaPredef();
    // The checktitposs panel is hidden only when company settings exist and have that flag off;
    // with no settings it stays visible.
    if(Globs.AZICONF != null && !Globs.AZICONF.getBoolean("aziconf_abiltitposs"))
      pnl_vett.get("checktitposs").setVisible(false);
  }
  
  /**
   * Only indexes 0 to 3 are checked; any other selection takes no action.
   */
  public void setTipoStampa()
  {
    if(cmb_vett.get("tipostampa").getSelectedIndex() != 0 && cmb_vett.get("tipostampa").getSelectedIndex() != 1 &&
       cmb_vett.get("tipostampa").getSelectedIndex() != 2 && cmb_vett.get("tipostampa").getSelectedIndex() != 3)
    {
      cmb_vett.get("tipostampa").getSelectedIndex();
    }
  }
  
  public void setClifor()
  {
    // Range codes are cleared because codes of the previous subject type do not belong to the new
    // one.
    txt_vett.get("clifor_iniz").setText("");
    txt_vett.get("clifor_fine").setText("");
    // Combo index 0 means customers, 1 suppliers; the same index is the clifor_codetype used in
    // the lookup filter.
    if(cmb_vett.get("effett_type").getSelectedIndex() == 0)
      DESC_CLIFOR = "Cliente";
    else if(cmb_vett.get("effett_type").getSelectedIndex() == 1)
      DESC_CLIFOR = "Fornitore";
    btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get("effett_type").getSelectedIndex());
    String where = " @AND causmag_typesogg = 0";
    if(cmb_vett.get("effett_type").getSelectedIndex() == 1)
      where = " @AND causmag_typesogg = 1";
    where = where.concat(" @AND tabdoc_typedoc < 50");
    if(where != null)
      btn_vett.get("doccode_lis").setFilterWhere(where);
    txt_vett.get("clifor_iniz").requestFocusInWindow();
  }
  
  public void setGruppoEffetti()
  {
  }
  
  public void setAllDocs(boolean state)
  {
	// Selecting all disables the table so the user cannot narrow the selection by hand while it is
	// active.
	chk_vett.get("allselect").setSelected(state);
    table_sel.setEnabled(!chk_vett.get("allselect").isSelected());

	//se la tabella è vuota non faccio niente
	if(table_sel.getRowCount() <= 0)
	  return;
	
    if(chk_vett.get("allselect").isSelected())
      table_sel.setRowSelectionInterval(0,table_sel.getRowCount()-1);
    else
      table_sel.clearSelection();
  }
  
  @Override
  public void settaPredef()
  {
    settacampi(Globs.MODE_NOPRINT,true);
    GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),2,1);
    setClifor();
    // Document date range defaults to January 1 through today of the current year.
    Calendar docdateiniz = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    docdateiniz.set(Calendar.DAY_OF_MONTH,1);
    docdateiniz.set(Calendar.MONTH,0);
    Calendar docdatefine = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    Calendar dateiniz = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    Calendar datefine = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
    // Letter-of-solicitation report (index 2) starts the due-date range on January 1 of the
    // current year; its end date stays today.
    if(cmb_vett.get("tipostampa").getSelectedIndex() == 2)
    { dateiniz.set(Calendar.DAY_OF_MONTH,1);
      dateiniz.set(Calendar.MONTH,0);
    }
    else
    { if(datefine.get(Calendar.MONTH)>=9)
        datefine.set(Calendar.YEAR,datefine.get(Calendar.YEAR)+1);
      // Day is set before month; this only works because every date here is moved to December,
      // which has 31 days.
      datefine.set(Calendar.DAY_OF_MONTH,31);
      datefine.set(Calendar.MONTH,11);
    }
    cmb_vett.get("typeprintmail").setSelectedIndex(0);
    // Defaults are written only into visible fields, so hidden filters keep whatever text they
    // already hold.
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
    // Registers the defaults with the launcher after all fields are filled, so it sees the final
    // values.
    gl.setKeysData(Gest_Lancio.OPT_NULL,cmb_vett,chk_vett,rad_vett,lbl_vett,txt_vett,txa_vett,btn_vett,pnl_vett);
    settaText(null);
    // A previous advanced search filter is dropped so it does not carry over into the reset
    // selection.
    if(ricavanz != null)
      ricavanz.clearWhere();
  }
  
  /**
   * Returns the ORDER BY columns for the chosen print type and order; an empty string means no
   * known combination matched.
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
      // For the per-subject schedule, order indexes 0 and 1 both group by subject code first.
      if(cmb_vett.get("printorder").getSelectedIndex() == 0)
        col = "effett_cliforcode ASC,effett_dtscaden ASC";
      else if(cmb_vett.get("printorder").getSelectedIndex() == 1)
        col = "effett_cliforcode ASC,effett_dtscaden ASC";
      else if(cmb_vett.get("printorder").getSelectedIndex() == 2)
        col = "effett_clifordesc ASC,effett_cliforcode ASC,effett_dtscaden ASC";
    }
    else if(cmb_vett.get("tipostampa").getSelectedIndex() == 2)
    {
      col = "effett_cliforcode ASC,effett_dtscaden ASC";
    }
    else if(cmb_vett.get("tipostampa").getSelectedIndex() == 3)
    {
      col = "effett_dtscaden ASC,effett_cliforcode ASC";
      // Only the bank list (index 3) honours order index 3, sorting by list number; its other
      // orders fall back to due date then subject.
      if(cmb_vett.get("printorder").getSelectedIndex() == 3)
        col = "effett_progdistinta ASC,effett_dtscaden ASC,effett_cliforcode ASC";
    }
    else if(cmb_vett.get("tipostampa").getSelectedIndex() == 4)
    {
      col = "effett_cliforcode ASC,effett_dtscaden ASC";
    }
    return col;
  }
  
  /**
   * Refreshes descriptions whenever any registered field loses focus.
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
  
  @Override
  public void settaStato()
  {
    // Enables or disables every label, text field, button and combo together according to the
    // form's data state; the launcher is told afterwards.
    Iterator<Entry<String, MyLabel>> iterator = lbl_vett.entrySet().iterator(); 
    MyLabel lbl=null;
    Map.Entry<String, MyLabel> entry=null; 
    if(iterator!=null)
      while(iterator.hasNext()) 
      { entry = (Map.Entry<String, MyLabel>)iterator.next();
        lbl = entry.getValue();
        lbl.setEnabled(baseform.stato_dati);
      }
    
    Iterator<Entry<String, MyTextField>> iteratort = txt_vett.entrySet().iterator(); 
    MyTextField txt=null;
    Map.Entry<String, MyTextField> entryt=null; 
    if(iteratort!=null)
      while(iteratort.hasNext()) 
      { entryt = (Map.Entry<String, MyTextField>)iteratort.next();
        txt = entryt.getValue();
        txt.setEnabled(baseform.stato_dati);
      }
    
    Iterator<Entry<String, MyButton>> iteratorb = btn_vett.entrySet().iterator(); 
    MyButton btn=null;
    Map.Entry<String, MyButton> entryb=null; 
    if(iteratorb!=null)
      while(iteratorb.hasNext()) 
      { entryb = (Map.Entry<String, MyButton>)iteratorb.next();
        btn = entryb.getValue();
        btn.setEnabled(baseform.stato_dati);
      }
    
    Iterator<Entry<String, MyComboBox>> iteratoro = cmb_vett.entrySet().iterator(); 
    MyComboBox cmb=null;
    Map.Entry<String, MyComboBox> entryo=null; 
    if(iteratoro!=null)
      while(iteratoro.hasNext()) 
      { entryo = (Map.Entry<String, MyComboBox>)iteratoro.next();
        cmb = entryo.getValue();
        cmb.setEnabled(baseform.stato_dati);
      }
    
    gl.setKeysData(Gest_Lancio.OPT_STATE,cmb_vett,chk_vett,rad_vett,lbl_vett,txt_vett,txa_vett,btn_vett,pnl_vett);
  }
}
