package program.effetti;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.componenti.MyComboBox;

/**
 * Report form whose toolbar "explode" button opens the lookup program matching the field that has
 * focus; every other toolbar button goes to the shared toolbar handler.
 */
public class lis7000 extends Application {
    
    
    /**
     * Program identifier handed to the toolbar handler for the non-explode buttons.
     */
    private String progname = "lis7000";
    public Connection conn = null;
    
    public Lis_Form baseform = null;
    
    // main ButtonListener
    private class TBListener implements ActionListener {
        /**
         * Runs on the event thread; each lookup is launched as a dialog, and focus is then
         * requested back on the field that had it, so it stays on that field.
         */
        public void actionPerformed(ActionEvent ev) {
            // Only assigned in the non-explode branch, where the event source is cast to JButton;
            // a non-button source would raise a ClassCastException there.
            JButton btn = null;
            /* tasto ESPLODI */
            if ((ev.getSource() == baseform.getToolBar().btntb_progext)) {
                // Fields are compared by identity against the components stored in txt_vett, so a
                // field missing from the map never matches and the button does nothing for it.
                if ((getCompFocus() == txt_vett.get("clifor_iniz")) ||
                    (getCompFocus() == txt_vett.get("clifor_fine"))) {
                    // The same customer/supplier range fields open a different lookup depending on
                    // the effect type: index 0 opens ges0200, index 1 opens ges0300, and any other
                    // index opens nothing.
                    if (((MyComboBox)cmb_vett.get("effett_type")).getSelectedIndex() == 0)
                        MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                    else if (((MyComboBox)cmb_vett.get("effett_type")).getSelectedIndex() == 1)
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
                // Passes the outer form instance, the connection and the program name so the
                // shared toolbar code can act on behalf of this program; conn may still be null
                // here.
                baseform.getToolBar().esegui(lis7000.this, conn, btn, progname);
            }
        }
    }	
}
