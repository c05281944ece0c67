package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.MyComboBox;

public class mag5000 extends Application {

  /**
   * Passed to the toolbar on every non-lookup click, so it must match this program's registered
   * name.
   */
  private String progname = "mag5000";
  /**
   * Stays null unless set elsewhere; it is handed as-is to the toolbar's handler.
   */
  public Connection conn = null;
  /**
   * Must be set before any toolbar event arrives, since the listener reads its toolbar on every
   * click.
   */
  public Lis_Form baseform = null;


  /**
   * Routes toolbar clicks: the external-program button opens a lookup chosen by the focused field,
   * and every other button goes to the toolbar's own handler.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {

        // passa tutti i relativi comandi a Toolbar che decide quale
        // operazione eseguire... (in base al bottone cliccato)

        if (actionEvent.getSource() == baseform.getToolBar().btntb_progext) {

            // Each field is compared by reference with the component stored under its key, so a
            // key missing from txt_vett yields null and can match only when nothing holds the
            // focus.
            if(getCompFocus() == txt_vett.get("doccodeiniz")) MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
            else  if(getCompFocus() == txt_vett.get("doccodefine")) MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                else if((getCompFocus() == txt_vett.get("clifor_code_iniz"))||(getCompFocus() == txt_vett.get("clifor_code_fine"))||(getCompFocus() == txt_vett.get("clifor_ragsoc_iniz"))||(getCompFocus() == txt_vett.get("clifor_ragsoc_fine"))) {
                   // Only client and supplier types open a lookup; any other selected index leaves
                   // these four fields with no program to launch.
                   if(((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI)MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                   else if(((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR)MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); 
             }
                else if(getCompFocus() == txt_vett.get("codlis")) MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);                
                else if(getCompFocus() == txt_vett.get("catpro_1_iniz")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);                    
                else if(getCompFocus() == txt_vett.get("catpro_1_fine")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);                
                else if(getCompFocus() == txt_vett.get("catpro_2_iniz")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("catpro_2_fine")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("catpro_3_iniz")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("catpro_3_fine")) MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_pro_iniz")) MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_pro_fine")) MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_1_iniz")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_1_fine")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_2_iniz")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("fornabit_2_fine")) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("sconto_pro_iniz")) MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("sconto_pro_fine")) MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("provv_pro_iniz")) MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);                
                else if(getCompFocus() == txt_vett.get("provv_pro_fine")) MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);                     
                else if(getCompFocus() == txt_vett.get("codiva_pro_iniz")) MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("codiva_pro_fine")) MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("marca_pro_iniz")) MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("modello_pro_iniz")) MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("taglia_pro_iniz")) MyClassLoader.execPrg(context, "tag0100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("colore_pro_iniz")) MyClassLoader.execPrg(context, "tag0200", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("categ_1_iniz")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);                   
                else if(getCompFocus() == txt_vett.get("categ_1_fine")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("categ_2_iniz")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("categ_2_fine")) MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_1_iniz")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_1_fine")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_2_iniz")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("gruppo_2_fine")) MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_1_iniz")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_1_fine")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_2_iniz")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zona_2_fine")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("agenteiniz")) MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("agentefine")) MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("pagaminiz")) MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("pagamfine")) MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("destin_1_iniz")) MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("destin_1_fine")) MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_1_iniz")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_1_fine")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_2_iniz")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("vettore_2_fine")) MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zonadest_iniz")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                else if(getCompFocus() == txt_vett.get("zonadest_fine")) MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                // Runs after every branch, even when no lookup matched, so focus is handed back to
                // the field the user was on; it fails if nothing holds the focus.
                getCompFocus().requestFocusInWindow();
        } else baseform.getToolBar().esegui(context, conn, (JButton) actionEvent.getSource(), progname);
    }
  }
}
