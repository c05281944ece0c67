package program.base;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

@SuppressWarnings({ "serial", "deprecation", "unused" })
public class con1800 extends Application
{
  private static final long serialVersionUID = 1L;
  private String progname = "con1800";
  private String tablename = "movcon";
  public Connection conn = null;

  private MyFocusListener focusListener = new MyFocusListener();
  class MyFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent arg0) {}
    public void focusLost(FocusEvent arg0)
    {
      // Leaving any field refreshes the description tied to that component.
      settaText(arg0.getComponent());
    }
  }

  //valori di where
  private String WHERE = "";
  private String OLD_WHERE = "";

  private String DESC_CLIFOR = "Cliente";
  
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_ragprv_iniz_des = null;
  private MyLabel lbl_ragprv_fine_des = null;
  private MyLabel lbl_pconti_iniz_des = null;
  private MyLabel lbl_pconti_fine_des = null;
 
  private MyButton btn_conto_lis = null;
  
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
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;

  private MyLabel lbl_bancaccred_des = null;
  
  private MyTableInput table_sel = null;
  private MyTableSelModel table_sel_model = null;
  private MyTableInputColumns table_sel_model_col = null;
  private MyLabel lbl_countlista = null;
  private MyButton btn_tablesel_lis = null;  
  private MyTextField txt_tablesel_find = null;  
  private MyButton btn_tablesel_find = null;

  private String[] TIPOSTAMPA_ITEMS = {"Scheda contabile", "Estratto conto"};
  private String[] ORDERBY_ITEMS =
    { "Codice soggetto/conto", "Descrizione soggetto/conto",
      "Data e numero documento", "Data e numero riferimento", "Data registrazione contabile",
      "Causale contabile"
    }; 
  
  //form base
  public Lis_Form baseform = null;

  //libreria di stampe:
  private Print_Export export = null;
  private void esempio()
  {
  }

  public con1800(Gest_Lancio gl, String args)
  {	
    // With no connection the constructor returns before initialize, so the form is left without
    // components and every later call on it must be avoided.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null)
    {
      Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;  
    }
    this.gl = gl;
    
    gc = new Gest_Color(gl.applic);
    
    initialize();
    gc.setComponents(this);
    
    settaeventi();
    
    // Fields are set up before settipoconto and settaPredef, since both read and write the combos
    // and text fields built here.
    settacampi(Globs.MODE_NOPRINT, true);

    settipoconto();
    
    settaPredef();
    
    // The checktitposs panel is hidden only when company settings exist and the flag is off; with
    // no settings loaded it stays visible.
    if (Globs.AZICONF != null && !(Globs.AZICONF.getBoolean("aziconf_abiltitposs")))
    {
      pnl_vett.get("checktitposs").setVisible(false);
    }
  }

  public void settipoconto()
  {
    // All range fields and descriptions are cleared first, so codes typed for one account type
    // never carry over into a search on another type.
    txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_mm_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_cc_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_ss_iniz").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_mm_fine").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_cc_fine").setText(Globs.DEF_STRING);
    txt_vett.get("pconti_ss_fine").setText(Globs.DEF_STRING);
    txt_vett.get("clifor_mm").setText(Globs.DEF_STRING);
    txt_vett.get("clifor_cc").setText(Globs.DEF_STRING);
    lbl_clifor_iniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_clifor_fine_des.setText(Globs.STR_CAMPOFINE);
    lbl_pconti_iniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_pconti_fine_des.setText(Globs.STR_CAMPOFINE);
    
    //cliente
    if (cmb_vett.get("tipoconto").getSelectedIndex() == 0)
    {
      DESC_CLIFOR = "Cliente";
      
      pnl_vett.get("pnl_clifor_sel").setVisible(true);
      pnl_vett.get("pnl_pconti_sel").setVisible(false);

      txt_vett.get("clifor_iniz").requestFocusInWindow();
      // The lookup list is limited to customers; the filter text starts with the "@AND" marker
      // that the button joins to its own where clause.
      btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    }
    else if (cmb_vett.get("tipoconto").getSelectedIndex() == 1)
    {
      DESC_CLIFOR = "Fornitore";
      
      pnl_vett.get("pnl_clifor_sel").setVisible(true);
      pnl_vett.get("pnl_pconti_sel").setVisible(false);
      
      txt_vett.get("clifor_iniz").requestFocusInWindow();
      btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    }
    else if (cmb_vett.get("tipoconto").getSelectedIndex() == 2)
    {
      //con l'estratto conto si torna alla selezione per cliente
      if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
      {
        // An estratto conto cannot run on plan-of-accounts conti, so the combo is reset to Cliente
        // and the method returns; the listener on the combo is expected to call settipoconto again
        // for index 0.
        cmb_vett.get("tipoconto").setSelectedIndex(0);
        return;
      }
      
      DESC_CLIFOR = "Conto";
      
      pnl_vett.get("pnl_clifor_sel").setVisible(false);
      pnl_vett.get("pnl_pconti_sel").setVisible(true);
      
      txt_vett.get("pconti_mm_iniz").requestFocusInWindow();
    }
  }

  public void setAllDocs(boolean onOff)
  {
    chk_vett.get("allselect").setSelected(onOff);
    // The table is disabled while "select all" is checked, so the user cannot change a selection
    // that covers every row.
    table_sel.setEnabled(!(chk_vett.get("allselect").isSelected()));
    // On an empty table setRowSelectionInterval(0, -1) would fail, so the method stops after
    // updating the checkbox and the enabled state.
    if (table_sel.getRowCount() <= 0) return;
    
    if (chk_vett.get("allselect").isSelected())
      table_sel.setRowSelectionInterval(0, table_sel.getRowCount()-1);
    else
      table_sel.clearSelection();
  }
  
  public void settaPredef()
  {
    gl.setKeysData(Gest_Lancio.OPT_NULL, cmb_vett, chk_vett, rad_vett, lbl_vett, txt_vett, txa_vett, btn_vett, pnl_vett);
    
    // Registration dates span the whole management year, e.g. year 2023 gives 2023-01-01 to
    // 2023-12-31; the estratto conto branch below overrides both with an empty start and today's
    // date as the end.
    String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
    String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    String docdatefine2 = Globs.AZIENDA.getString("azienda_annogest") + "-12-31";

    if (txt_vett.get("regdateiniz").isVisible())
      txt_vett.get("regdateiniz").setMyText(docdateiniz);
    
    if (txt_vett.get("regdatefine").isVisible())
      txt_vett.get("regdatefine").setMyText(docdatefine2);

    pnl_vett.get("pnl_registrazioni").changeTitleBorder("Registrazioni");
    pnl_vett.get("pnl_regdatelimit").setVisible(false);
    // Index 1 of tipostampa is the estratto conto, which selects by document rather than
    // registration, so the panel title and the date-limit panel change with it.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
    {
      pnl_vett.get("pnl_registrazioni").changeTitleBorder("Documenti");
      pnl_vett.get("pnl_regdatelimit").setVisible(true);      

      if (txt_vett.get("regdateiniz").isVisible())
        txt_vett.get("regdateiniz").setMyText("");
      
      if (txt_vett.get("regdatefine").isVisible())
        txt_vett.get("regdatefine").setMyText(docdatefine);
    }

    // For the scheda contabile the partita type is forced to index 2, but only when that combo is
    // shown.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && cmb_vett.get("tipopartita").isVisible())
      cmb_vett.get("tipopartita").setSelectedIndex(2);
    
    // Passing null refreshes every description label rather than a single field.
    settaText(null);
  }

	public String getOrderByCol()
	{
			// An empty string is returned if printorder holds an index outside 0 to 5.
			String col = "";
			if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
			{
				if (cmb_vett.get("printorder").getSelectedIndex() == 0)
				        col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 1)
								col = "movcon_descsottoconto,movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 2)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_docdate ASC,movcon_docnum ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 3)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 4)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 5)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_causconta,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
			}
			else
			{
				// For the estratto conto each order keeps entries of the same reference document
				// together by adding the reference code and group after date and number; without
				// them, different documents sharing date and number would interleave.
				if (cmb_vett.get("printorder").getSelectedIndex() == 0)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 1)
								col = "movcon_descsottoconto,movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 2)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_docdate ASC,movcon_docnum ASC, movcon_doccode ASC,movcon_docgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 3)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 4)
								col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
				else
				if (cmb_vett.get("printorder").getSelectedIndex() == 5)
							col = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_rifdocdate ASC,movcon_rifdocnum ASC, movcon_rifdoccode ASC,movcon_rifdocgroup ASC,movcon_causconta ASC,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
			}			
			return col;
	}

  public void settaStato()
  {		//abilito/disabilito
    // Labels, text fields, buttons and combos follow baseform.stato_dati; checkboxes, radios and
    // panels are not touched in this loop and are handled by setKeysData below.
    Iterator it = lbl_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyLabel> coppia = (Map.Entry<String, MyLabel>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }
    it = txt_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyTextField> coppia = (Map.Entry<String, MyTextField>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }
    it = btn_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyButton> coppia = (Map.Entry<String, MyButton>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }
    it = cmb_vett.entrySet().iterator();
    while(it.hasNext())
    {
      Map.Entry<String, MyComboBox> coppia = (Map.Entry<String, MyComboBox>)it.next();
      coppia.getValue().setEnabled(baseform.stato_dati);
    }

    // This runs after the loops, so the key-data rules in Gest_Lancio can override the blanket
    // enabled state just set.
    gl.setKeysData(Gest_Lancio.OPT_STATE, cmb_vett, chk_vett, rad_vett, lbl_vett, txt_vett, txa_vett, btn_vett, pnl_vett);
  }
}
