package program.commesselav;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import program.db.aziendali.Clifor;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;
import program.magazzino.Popup_Coordilist;

/**
 * Emissione documenti di Lavorazioni
 */
public class cml0150 extends Application {

  private String progname = "cml0150";
  public Connection conn = null;
  /**
   * Starts at 0 and is compared with Clifor.TYPE_CLI and Clifor.TYPE_FOR to choose the customer or
   * supplier lookup.
   */
  private Integer TESDOC_TYPE = 0;
  private MyButton btntbpers_gendoc = null; 
  public Lis_Form baseform = null;
  private Gest_Mag gestmag = null;
  
  /**
   * Handles toolbar clicks. The external-program button opens the lookup program that matches the
   * field holding focus, the layout button picks a print layout, and the custom button generates
   * documents.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == baseform.getToolBar().btntb_progext) {
        // Fields are compared by identity with the components stored in txt_vett, so a field
        // missing from txt_vett never matches and falls through the chain.
        if (getCompFocus() == txt_vett.get("codedocdest")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codedocorig")) { 
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numdocdest")) { 
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codregivadocdest")) { 
          MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numivadocdest")) { 
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numdocoriginiz")) { 
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numdocorigfine")) { 
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("cliforiniz")) {
          // Which lookup opens depends on TESDOC_TYPE: ges0200 for customers, ges0300 for
          // suppliers; for any other value no program is launched and only focus is restored.
          if (TESDOC_TYPE == Clifor.TYPE_CLI) MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE == Clifor.TYPE_FOR) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("cliforfine")) {
          if (TESDOC_TYPE == Clifor.TYPE_CLI) MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE == Clifor.TYPE_FOR) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("agenteiniz")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        }
        // Runs after any branch of the lookup chain, including when no field matched, so focus
        // goes back to whichever component held it before the toolbar click; getCompFocus() must
        // not be null here.
        getCompFocus().requestFocusInWindow();
      }
      else if (e.getSource() == baseform.getToolBar().btntb_layout) {
        // Each check guards the next: without a Gest_Mag, its pardoc record, or a non-empty
        // pardoc_coordilist there is no list of layouts to offer, so the warning is shown and the
        // popup never opens.
        if (gestmag == null || gestmag.pardoc == null || gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
          Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
        // A null or empty selection means the dialog was closed without a choice; the toolbar
        // layout and the saved parameter are then left as they were.
        if (valoresel != null && valoresel.size() != 0) {
          baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
          baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
          baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
          baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", baseform.getToolBar().coordi_code);
          // The choice is saved under a key made of the application code, a dash and the
          // destination document code currently typed, so each destination document keeps its own
          // layout; an empty field still builds a key that ends in the dash.
          Parapps.setRecord(context, gl.applic+"-"+((MyTextField) txt_vett.get("codedocdest")).getText(), values);
        }
      }
      else if (e.getSource() == btntbpers_gendoc) {
        // Generating documents needs the insert permission; without it the user gets a warning and
        // gendoc() is not called.
        if (! gl.inserimento) {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        gendoc();
      }
      else {
        // Every toolbar button not handled above goes to the shared toolbar logic together with
        // this form, its connection and the program name.
        baseform.getToolBar().esegui(cml0150.this, conn, (JButton) e.getSource(), progname);
      }
    }
  }
  
}
