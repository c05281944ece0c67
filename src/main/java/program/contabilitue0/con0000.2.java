package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import program.db.DatabaseActions;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.generali.Casrittab;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;




@SuppressWarnings("serial")
public class con0000 extends Application 
{
  private String progname = "con0000";
  public Connection conn = null;
  

  private MyTableInput table_movcon = null;
  public MyTableCorpoModel table_movcon_model = null;
  private MyButton btn_movcon_effett = null;
  private MyLabel lbl_movcon_saldoscheda_desc = null;
  private MyLabel lbl_movcon_saldoscheda = null;
  private MyLabel lbl_movcon_totdare = null;
  private MyLabel lbl_movcon_totavere = null;
  private MyLabel lbl_movcon_differ = null;
  private MyTableInput table_ivamov = null;
  public MyTableIvamovModel table_ivamov_model = null;
  private MyButton btn_iva_lis = null;
  private MyLabel lbl_iva_totimp = null;
  private MyLabel lbl_iva_totiva = null;
  private MyLabel lbl_iva_differ = null;
  private MyTextField txt_iva_totreg = null;
  private MyTextField cell_codiva = null;
  private MyLabel lbl_effetti_doctot = null;
  private MyLabel lbl_effetti_pagtot = null;
  private MyLabel lbl_effetti_differ = null;
  private MyTableInput table_cencos = null;
  private MyTableCencosModel table_cencos_model = null;
  private MyButton btn_cencos_lis = null;
  private MyTextField cell_codecosto = null;
  private MyTableInput table_casrit = null;
  private MyTableCasritModel table_casrit_model = null;
  private MyButton btn_casrit_lis = null;
  public Gest_Form baseform = null;
  private Gest_Cont gestcon = null;
  private Gest_Eff gesteff = null;

  
  /**
   * Tabs 1–4 and the header panels follow the flags of the loaded causal; with no causal loaded
   * nothing is touched. Tab 3 needs both an IVA register code and causcon_abileffett exactly 1.
   */
  private void setObjectsAbil()
  {
    boolean visible = true;
    boolean enabled = true;

    if(gestcon == null || gestcon.causcon == null) return;
    
    baseform.tabbedpane.setEnabledAt(1,true);
    if(gestcon.causcon.getInt("causcon_abilcentricosto").equals(0)) baseform.tabbedpane.setEnabledAt(1,false);
    baseform.tabbedpane.setEnabledAt(2,true);
    if(gestcon.causcon.getInt("causcon_abilcespiti").equals(0))     baseform.tabbedpane.setEnabledAt(2,false);
    baseform.tabbedpane.setEnabledAt(3,true);
    if(gestcon.causcon.getString("causcon_codregiva").isEmpty() 
       || !gestcon.causcon.getInt("causcon_abileffett").equals(1))           baseform.tabbedpane.setEnabledAt(3,false);
    baseform.tabbedpane.setEnabledAt(4,true);
    if(gestcon.causcon.getInt("causcon_abilritacc").equals(0))     baseform.tabbedpane.setEnabledAt(4,false);

    // Each panel starts from baseform.stato_dati, so a causal flag can only disable a panel, never
    // enable one on a read-only form.
    enabled = baseform.stato_dati; visible = true;
    if(gestcon.causcon.getInt("causcon_abildtcomp").equals(0)) { enabled = false; visible = false; }
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_dtcomp"),enabled);
    Globs.setPanelCompVisible(pnl_vett.get("pnl_dtcomp"),visible);
    enabled = baseform.stato_dati;
    if(gestcon.causcon.getInt("causcon_abildoc").equals(0)) enabled = false;
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datidoc"),enabled);
    enabled = baseform.stato_dati;
    if(gestcon.causcon.getInt("causcon_abilrifdoc").equals(0)) enabled = false;
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datirif"),enabled);
    enabled = baseform.stato_dati;
    if(gestcon.causcon.getString("causcon_codregiva").isEmpty()) enabled = false;
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_datiiva"),enabled);
    txt_vett.get("regcon_codregiva").setEditable(false);
    
    btn_movcon_effett.setVisible(true);
    // The effects button is shown only when no IVA register is loaded.
    if(gestcon.tabregiva != null) btn_movcon_effett.setVisible(false);

    // If the current tab was just disabled, the first enabled tab is selected instead; if none is
    // enabled, the selection stays as it is.
    if(!baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex()))
    {
      for(int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++)
        if(baseform.tabbedpane.isEnabledAt(count_tabs))
          { baseform.tabbedpane.setSelectedIndex(count_tabs); break; }
    }
  }
  



  
  


  /**
   * A changed or empty code is looked up again; an unknown code opens the lookup list. An
   * unchanged code drops the edit and moves the cursor to the taxable-amount cell of the same row.
   */
  public void controlla_codiva()
  {
    int rowsel = table_ivamov.getSelectedRow();
    String codiva = cell_codiva.getText();
    String old_codiva = gestcon.vett_ivamov.get(rowsel).getString("ivamov_codiva");
    if(codiva.isEmpty() || !codiva.equals(old_codiva))
    {
      DatabaseActions tab = new DatabaseActions(context,conn,"tabiva",progname);
      tab.where.put("tabiva_code",codiva);
      ResultSet tabiva = tab.select();
      if(tabiva != null)
      {
        // The pending edit is committed before addRow fills the row, so the editor does not write
        // its value over the looked-up data afterwards.
        if(table_ivamov.getCellEditor() != null) table_ivamov.getCellEditor().stopCellEditing();
        table_ivamov_model.addRow(rowsel, tabiva);
      }
      else btn_iva_lis.doClick();
    }
    else
    {
      // Cancelling rather than stopping keeps the cell value untouched when the code did not
      // change.
      if (table_ivamov.getCellEditor() != null) table_ivamov.getCellEditor().cancelCellEditing();
      baseform.setFocus(table_ivamov);    
      if (rowsel >= 0)
      {
        table_ivamov.setRowSelectionInterval(rowsel, rowsel);
        table_ivamov.setColumnSelectionInterval(table_ivamov_model.getColIndex("ivamov_imponibile"),table_ivamov_model.getColIndex("ivamov_imponibile"));
      }
    }
  }
  
  
  public void controlla_codecosto()
  {
    int rowsel = table_cencos.getSelectedRow();
    String codepro = cell_codecosto.getText();
    String old_codepro = (String) table_cencos_model.getValueAt(rowsel,table_cencos_model.getColIndex("cencosmov_codecosto"));
    if(codepro.isEmpty() || !codepro.equals(old_codepro))
    {
      ResultSet cencos = Cencostab.findrecord(conn, codepro);
      if(cencos != null)
      {
        if(table_cencos.getCellEditor() != null) table_cencos.getCellEditor().stopCellEditing();
        table_cencos_model.addRow(rowsel, cencos, null);
        // The result set is closed only after addRow has read it.
        try {
          cencos.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      else btn_cencos_lis.doClick();
    }
    else
    {
      if (table_cencos.getCellEditor() != null) table_cencos.getCellEditor().cancelCellEditing();
      baseform.setFocus(table_cencos);    
      if (rowsel >= 0)
      {
        table_cencos.setRowSelectionInterval(rowsel, rowsel);
        table_cencos.setColumnSelectionInterval(table_cencos_model.getColIndex("cencosmov_importo"),table_cencos_model.getColIndex("cencosmov_importo"));
      }
    }
  }


  public void controlla_codecasrit()
  {
    int rowsel = table_casrit.getSelectedRow();
    String codepro = cell_codecosto.getText();
    String old_codepro = (String) table_casrit_model.getValueAt(rowsel,table_casrit_model.getColIndex("casritmov_code"));
    if(codepro.isEmpty() || !codepro.equals(old_codepro))
    {
      ResultSet casrittab = Casrittab.findrecord(codepro);
      if(casrittab != null)
      {
        if(table_casrit.getCellEditor() != null) table_casrit.getCellEditor().stopCellEditing();
        table_casrit_model.addRow(rowsel, casrittab, null);
        table_casrit.requestFocusInWindow();
        try {
          casrittab.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      else btn_casrit_lis.doClick();
    }
    else
    {
      if (table_casrit.getCellEditor() != null) table_casrit.getCellEditor().cancelCellEditing();
      baseform.setFocus(table_casrit);    
      if (rowsel >= 0)
      {
        table_casrit.setRowSelectionInterval(rowsel, rowsel);
        table_casrit.setColumnSelectionInterval(table_casrit_model.getColIndex("casritmov_importo"),table_casrit_model.getColIndex("casritmov_importo"));
      }
    }
  }
  

/**
 * Returns false only after a lookup has failed and a message has been shown. Missing code, date or
 * field returns true and leaves the number as it is. Unless force is set, it runs only while
 * creating or duplicating a record.
 */
public boolean aggiorna_numprotdoc(String codedoc, String datedoc, MyTextField comp, boolean force)
{
  boolean ret = true;
  
  if(force == false && !baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) return ret;

  if(codedoc == null || codedoc.isEmpty())
  {
    return ret;
  }

  if(Globs.checkNullEmptyDate(datedoc)) return ret;
  
  if(comp == null) return ret;
  
  String tmp_codedoc = codedoc;
  String tmp_codeprot = codedoc;
  // For the IVA register number field, the protocol comes from the register loaded in gestcon.
  // This relies on gestcon.tabdoc and gestcon.tabregiva already being set.
  if(!comp.equals(txt_vett.get("regcon_numregiva")))
  {
    gestcon.tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, codedoc));
    if(gestcon.tabdoc == null) { Globs.mexbox(context,"Errore","Codice documento non valido o inesistente!",0); return false; }
    tmp_codedoc = gestcon.tabdoc.getString("tabdoc_code");
    tmp_codeprot = gestcon.tabdoc.getString("tabdoc_codeprot");
    if(tmp_codeprot.isEmpty()) { Globs.mexbox(context,"Errore","Codice protocollo mancante nella tabella dei documenti!",0); return false; }
  }
  else    
  {
    String regcon_protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
    // Document type 7 takes the register's protncred protocol; every other type takes protfatt.
    if(gestcon.tabdoc.getInt("tabdoc_typedoc").intValue() == 7) regcon_protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
    tmp_codedoc = gestcon.tabregiva.getString("tabregiva_code");
    tmp_codeprot = regcon_protregiva;
    if(tmp_codeprot.isEmpty()) {  Globs.mexbox(context,"Errore","Codice protocollo registro iva mancante nella tabella dei registri iva!",0); return false; }
  }
  MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tmp_codeprot, Globs.getCampoData(1,datedoc), tmp_codedoc);
  if(tabprot == null) { Globs.mexbox(context,"Errore","Codice protocollo non valido o inesistente!",0); return false; } 
  // Numbering types 0, 1 and 3 fill an empty number from the current protocol. Type 2 only enables
  // the field, and any other type leaves the field as it is.
  if(tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3) || tabprot.getInt("tabprot_typenum").equals(1))
  {
    // Numbering type 1 is assigned automatically, so the number fields are locked
    if(tabprot.getInt("tabprot_typenum").equals(1))   
    {
      comp.setEnabled(false);
      txt_vett.get("regcon_docgroup").setEnabled(false);
      txt_vett.get("regcon_rifdocgroup").setEnabled(false);
    }
    else 
    {
      comp.setEnabled(true);
      txt_vett.get("regcon_docgroup").setEnabled(true);
      txt_vett.get("regcon_rifdocgroup").setEnabled(true);
    }
    // A number the user already typed is kept; only an empty field gets the current protocol
    // number.
    if(comp.getText().isEmpty())
    {
      comp.setText(tabprot.getString("tabprot_currprotint"));
    }
    else
    {
        Tabprot.getProtAlfa(tabprot, comp.getInt(), tmp_codedoc);
    }
    // The alphanumeric group is written only for the document and reference number fields; the IVA
    // register number has no group field here.
    if(comp.equals(txt_vett.get("regcon_docnum")))
    {
      txt_vett.get("regcon_docgroup").setText(tabprot.getString("tabprot_currprotstr"));
    }
    else if(comp.equals(txt_vett.get("regcon_rifdocnum")))
    {
      txt_vett.get("regcon_rifdocgroup").setText(tabprot.getString("tabprot_currprotstr"));
    }
  } 
  else if(tabprot.getInt("tabprot_typenum").equals(2))
  {
    comp.setEnabled(true);
  }


  return ret;
}


  
  /**
   * A row index outside the table does nothing, so the labels keep their previous values.
   */
  private void calcola_saldoscheda(Integer numrow) 
  {
    if (numrow.intValue() >= 0 && numrow.intValue() < table_movcon.getRowCount()) 
    {
      Double saldoscheda = Globs.DEF_DOUBLE;
      MyHashMap row = table_movcon_model.getRowAt(numrow);
      try 
      {
        // Account type 2 is read from the chart of accounts and needs mastro, conto and sottoconto
        // all non-zero. Any other type is read from clifor by type and sottoconto. A zero key
        // leaves the balance at the default.
        if(!row.getInt("movcon_tipoconto").equals(2)) 
        {
          if(!row.getInt("movcon_sottoconto").equals(0))
          {
            ResultSet clifor = Clifor.findrecord(conn, row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto"));
            if(clifor!=null) 
            {
              saldoscheda = clifor.getDouble("clifor_prgdare") - clifor.getDouble("clifor_prgavere");
              clifor.close();
            }
          }
        } 
        else 
        {
          if (!row.getInt("movcon_mastro").equals(0) && !row.getInt("movcon_conto").equals(0) && !row.getInt("movcon_sottoconto").equals(0)) 
          {
            ResultSet pconti = Pconti.findrecord(conn, row.getInt("movcon_mastro"), row.getInt("movcon_conto"), row.getInt("movcon_sottoconto"), null);
            if (pconti != null) 
            {
              saldoscheda = pconti.getDouble("pconti_prgdare") - pconti.getDouble("pconti_prgavere");
              pconti.close();
            }
          }
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
      saldoscheda = Globs.DoubleRound(saldoscheda, Main.gv.decconto);

      // The balance is prgdare minus prgavere: 1200.00 - 800.00 = 400.00 shows "in avere", while
      // zero or below shows "in dare".
      if (saldoscheda.compareTo(Globs.DEF_DOUBLE) <= 0) lbl_movcon_saldoscheda_desc.setText("Saldo scheda in dare");
      else lbl_movcon_saldoscheda_desc.setText("Saldo scheda in avere");
      lbl_movcon_saldoscheda.setText(Globs.convDouble(saldoscheda, "###,##0.00", true));
    }
  }

  public void aggiorna_totali_movcon() 
  {
    Double totdare = Globs.DEF_DOUBLE;
    Double totavere = Globs.DEF_DOUBLE;
    Double totdiffer = Globs.DEF_DOUBLE;

    // The default colour is restored first, so a previous imbalance highlight clears once the
    // totals match.
    lbl_movcon_differ.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));

    for (int x = 0; x < gestcon.vett_movcon.size(); x++) 
    {
      totdare += gestcon.vett_movcon.get(x).getDouble("importo_dare");
      totavere += gestcon.vett_movcon.get(x).getDouble("importo_avere");
    }
    totdare = Globs.DoubleRound(totdare, Main.gv.decconto);
    totavere = Globs.DoubleRound(totavere, Main.gv.decconto);
    // Both totals are rounded before subtracting, and the difference is absolute: dare 1000.00 and
    // avere 950.00 give 50.00, highlighted.
    totdiffer = Globs.DoubleRound(Math.abs(totdare-totavere), Main.gv.decconto);
    
    if (!totdiffer.equals(Globs.DEF_DOUBLE)) lbl_movcon_differ.setBackground(Gest_Color.DEFCOL_VALNEG);
    lbl_movcon_differ.setText(Globs.convDouble(totdiffer, "###,##0.00", true));
    lbl_movcon_totdare.setText(Globs.convDouble(totdare, "###,##0.00", true));
    lbl_movcon_totavere.setText(Globs.convDouble(totavere, "###,##0.00", true));
  }

  
  public void aggiorna_totali_ivamov()
  {
    Double ivamov_totimp = Globs.DEF_DOUBLE;
    Double ivamov_totiva = Globs.DEF_DOUBLE;
    Double ivamov_impdoc = Globs.DEF_DOUBLE;
    Double differ_impdoc = Globs.DEF_DOUBLE;
    
    lbl_iva_differ.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
    
    // Totals are computed only when the form holds data and the causal has an IVA register;
    // otherwise they stay at the default.
    if(!baseform.puli && gestcon != null && gestcon.causcon != null && !gestcon.causcon.getString("causcon_codregiva").isEmpty())
    {
      if(gestcon.vett_ivamov != null && gestcon.vett_ivamov.size() > 0)
      {
        // The document total is taken from the first IVA row only; the rows are expected to carry
        // the same value.
        ivamov_impdoc = gestcon.vett_ivamov.get(0).getDouble("ivamov_impdoc");
        for(int x = 0; x < gestcon.vett_ivamov.size(); x++)
        {
          ivamov_totimp += gestcon.vett_ivamov.get(x).getDouble("ivamov_imponibile");
          // Tax is summed only for non-intra causals and for rows whose ivamov_typereg is not 2.
          if(gestcon.causcon.getInt("causcon_abilintra").equals(0) && !gestcon.vett_ivamov.get(x).getInt("ivamov_typereg").equals(2))
            ivamov_totiva += gestcon.vett_ivamov.get(x).getDouble("ivamov_imposta");
        }
      }
    }

    // In modify mode, the total typed in the field overrides the value stored in the rows.
    if(baseform.getOpenMode() == Globs.MODE_MOD)
      ivamov_impdoc = Double.valueOf(txt_iva_totreg.getDouble());

    if(gestcon != null) 
      differ_impdoc = ivamov_impdoc - gestcon.calcola_reg_totreg();

    ivamov_totimp = Globs.DoubleRound(ivamov_totimp, Main.gv.decconto);
    ivamov_totiva = Globs.DoubleRound(ivamov_totiva, Main.gv.decconto);
    differ_impdoc = Globs.DoubleRound(differ_impdoc, Main.gv.decconto);

    if(!differ_impdoc.equals(Globs.DEF_DOUBLE)) lbl_iva_differ.setBackground(Gest_Color.DEFCOL_VALNEG);
    lbl_iva_totimp.setText(Globs.convDouble(ivamov_totimp,"###,##0.00",true));
    lbl_iva_totiva.setText(Globs.convDouble(ivamov_totiva,"###,##0.00",true));
    lbl_iva_differ.setText(Globs.convDouble(differ_impdoc,"###,##0.00",true));
    // Writing the total back keeps the field in step with the value used for the difference.
    txt_iva_totreg.setMyText(ivamov_impdoc.toString());
  }

  
  public void aggiorna_totali_effetti()
  {
    Double tot_documento = Globs.DEF_DOUBLE;
    Double tot_imporate = Globs.DEF_DOUBLE;
    Double tot_differen = Globs.DEF_DOUBLE;
    if(gesteff.vett_effett != null && gesteff.vett_effett.size() > 0)
    {
      ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
      // The document total is the amount of the first subject row; with no subject it stays at the
      // default.
      if(clifor.size() > 0 && clifor.get(0) != null)
        tot_documento = clifor.get(0).getDouble("movcon_importo");
      for(int count = 0; count < gesteff.vett_effett.size(); count++)
        tot_imporate += gesteff.vett_effett.get(count).getDouble("effett_imprata");
      // Instalment amounts may be negative, so only their absolute sum is compared: document
      // 1000.00 with instalments -600.00 and -400.00 gives a difference of 0.00.
      tot_differen = tot_documento - Math.abs(tot_imporate);
    }
    
    lbl_effetti_doctot.setText(Globs.convDouble(Globs.DoubleRound(tot_documento,Main.gv.decconto),"###,##0.00",true));
    lbl_effetti_pagtot.setText(Globs.convDouble(Globs.DoubleRound(tot_imporate,Main.gv.decconto),"###,##0.00",true));
    lbl_effetti_differ.setText(Globs.convDouble(Globs.DoubleRound(tot_differen,Main.gv.decconto),"###,##0.00",true));

    lbl_effetti_differ.setBackground(gc.vettcol.getColor("tabcol_colbg_label")); 
    if(!tot_differen.equals(Globs.DEF_DOUBLE)) lbl_effetti_differ.setBackground(Gest_Color.DEFCOL_VALNEG);
  }

  
}
