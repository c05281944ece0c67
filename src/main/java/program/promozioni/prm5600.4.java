package program.promozioni;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.mytableinput.MyTableInput;

public class prm5600 extends Application {

  /**
   * Passed to the shared toolbar handler so it knows which program the button press came from.
   */
  private String progname = "prm5600";
  public Connection conn = null;
  /**
   * Stays null until it is set elsewhere. While it is null, the client/supplier fields open no
   * lookup.
   */
  private Integer TESDOC_TYPE = null;
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  private JMenuItem popup_funzdoc_docmod = null, popup_funzdoc_fatmod = null, popup_funzdoc_rifmod = null;

  public Lis_Form baseform = null;

  /**
   * Toolbar handler: the external-program button opens a lookup chosen by the focused component,
   * and every other button goes to the shared toolbar logic.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Opens the lookup program that belongs to the focused field
      if (e.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus()==txt_vett.get("doccodeiniz")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("doccodeiniz")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("clifor_iniz")) {
          // The client/supplier lookup depends on the document type. Type 0 opens one program and
          // type 1 opens another. When the type is null or any other value, no program is opened.
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          }else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        }else if (getCompFocus()==txt_vett.get("clifor_fine")) {
          if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          }else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          }
        }else if (getCompFocus()==txt_vett.get("promocode_iniz")) { 
          MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("promocode_fine")) { 
          MyClassLoader.execPrg(context, "prm0200", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("card_code_iniz")) { 
          MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("card_code_fine")) { 
          MyClassLoader.execPrg(context, "prm0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("promocard_gruppocard")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_1_iniz")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_1_fine")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_2_iniz")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("categ_2_fine")) { 
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_1_iniz")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_1_fine")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_2_iniz")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("gruppo_2_fine")) { 
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_1_iniz")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_1_fine")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_2_iniz")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("zona_2_fine")) { 
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("agenteiniz")) { 
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("destin_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("destin_1_fine")) {
          MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("docpaginiz")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("docpagfine")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        }else if (getCompFocus()==table) {
          int row = table.getSelectedRow();
          int col = table.getSelectedColumn();
          // Does nothing when the table is disabled or has no selected cell. The early return also
          // skips the focus restore below.
          if (!table.isEnabled() || row<0 || col<0) {
            return;
          }
          // The four document header columns all open the same document action. The lookup reuses
          // the popup menu entry through doClick, so that entry's handler runs just as if it were
          // chosen from the menu.
          if (col == table_model.getColIndex("tesdoc_code").intValue() || col == table_model.getColIndex("tesdoc_date").intValue() || col == table_model.getColIndex("tesdoc_num").intValue() || col == table_model.getColIndex("tesdoc_group").intValue()) {
              popup_funzdoc_docmod.doClick();
          }else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers").intValue()) {
              popup_funzdoc_rifmod.doClick();
          }else if (col == table_model.getColIndex("tesdoc_gendoccode_pers").intValue()) {
              popup_funzdoc_fatmod.doClick();
          }
        }
        // Focus goes back to the component that triggered the lookup. This also runs when no
        // branch matched, but not when the table guard returns early.
        getCompFocus().requestFocusInWindow();
      }else {
        // Any source other than the external-program button is treated as a toolbar JButton, so
        // only toolbar buttons should be registered with this listener.
        baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
      }
    }
  }

}
