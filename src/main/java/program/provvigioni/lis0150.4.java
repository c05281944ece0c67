package program.provvigioni;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

/**
 * Commission list program: its toolbar listener maps the focused filter field to the registry
 * program that manages that field's codes, so the user can open the lookup for the value being
 * typed.
 */
public class lis0150 extends Application {
    /**
     * Passed to the toolbar's generic action handler so that it knows which program issued the
     * command; it must match the name this program is registered under.
     */
    private String progname = "lis0150"; // Impostare nome programma
    
    public Connection conn = null;
    public Lis_Form baseform = null;
    
    /**
     * Routes toolbar clicks. The external-programs button opens a registry program chosen by which
     * filter field has focus; all other buttons are delegated to the shared toolbar logic.
     */
    private class TBListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Only the external-programs toolbar button is handled here; every other toolbar
            // button falls through to the generic toolbar dispatcher at the else branch.
            if (evt.getSource() == baseform.getToolBar().btntb_progext) {
            	// Apertura PROGRAMMI ESTERNI: 
            	if (getCompFocus() == txt_vett.get("codepro_iniz") ) {
                    // The third argument is always empty and every registry program is opened in
                    // dialog mode.
                    MyClassLoader.execPrg(context, "ges0400","", Gest_Lancio.VISMODE_DLG);// anagr prodotto
            	} else if (getCompFocus() == txt_vett.get("codepro_fine") ) {
                    MyClassLoader.execPrg(context, "ges0400","", Gest_Lancio.VISMODE_DLG);// anagr prodotto
            	} else if (getCompFocus() == txt_vett.get("doccodeiniz") ) {
                    MyClassLoader.execPrg(context, "ges2260","", Gest_Lancio.VISMODE_DLG);// anagr tipo documenti
            	} else if (getCompFocus() == txt_vett.get("doccodefine") ) {
                    MyClassLoader.execPrg(context, "ges2260","", Gest_Lancio.VISMODE_DLG);// anagr tipo documenti
            	} else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
                    MyClassLoader.execPrg(context, "ges0200","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori
            	} else if (getCompFocus() == txt_vett.get("codlis") ) {
                    MyClassLoader.execPrg(context, "ges5500","", Gest_Lancio.VISMODE_DLG);// anagr tipo di listino
            	} else if (getCompFocus() == txt_vett.get("codedep_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2500","", Gest_Lancio.VISMODE_DLG);// anagr deposito
            	} else if (getCompFocus() == txt_vett.get("codedep_fine") ) {
                    MyClassLoader.execPrg(context, "ges2500","", Gest_Lancio.VISMODE_DLG);// anagr deposito
            	} else if (getCompFocus() == txt_vett.get("catpro_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_3_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("catpro_3_fine") ) {
                    MyClassLoader.execPrg(context, "ges2400","", Gest_Lancio.VISMODE_DLG);// anagr categoria merceologica dei prodotti
            	} else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2460","", Gest_Lancio.VISMODE_DLG);// anagr gruppo merceologico dei prodotti
            	} else if (getCompFocus() == txt_vett.get("gruppo_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2460","", Gest_Lancio.VISMODE_DLG);// anagr gruppo merceologico dei prodotti
            	} else if (getCompFocus() == txt_vett.get("fornabit_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("fornabit_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("fornabit_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("fornabit_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);// anagr clienti/fornitori abituale
            	} else if (getCompFocus() == txt_vett.get("sconto_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2900","", Gest_Lancio.VISMODE_DLG);// anagr tipologia sconti forniti dal produttore
            	} else if (getCompFocus() == txt_vett.get("sconto_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2900","", Gest_Lancio.VISMODE_DLG);// anagr tipologia sconti forniti dal produttore
            	} else if (getCompFocus() == txt_vett.get("provv_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2800","", Gest_Lancio.VISMODE_DLG);// anagr tipologia provvigioni fornite dal produttore
            	} else if (getCompFocus() == txt_vett.get("provv_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2800","", Gest_Lancio.VISMODE_DLG);// anagr tipologia provvigioni fornite dal produttore
            	} else if (getCompFocus() == txt_vett.get("codiva_pro_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2600","", Gest_Lancio.VISMODE_DLG);// anagr codice iva
            	} else if (getCompFocus() == txt_vett.get("codiva_pro_fine") ) {
                    MyClassLoader.execPrg(context, "ges2600","", Gest_Lancio.VISMODE_DLG);// anagr codice iva
            	} else if (getCompFocus() == txt_vett.get("categ_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("categ_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("categ_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("categ_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2410","", Gest_Lancio.VISMODE_DLG);// anagr categoria
            	} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("gruppo_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("gruppo_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2450","", Gest_Lancio.VISMODE_DLG);// anagr gruppo
            	} else if (getCompFocus() == txt_vett.get("zona_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("zona_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("zona_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("zona_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges3500","", Gest_Lancio.VISMODE_DLG);// anagr zone
            	} else if (getCompFocus() == txt_vett.get("agenteiniz") ) {
                    MyClassLoader.execPrg(context, "ges0100","", Gest_Lancio.VISMODE_DLG);// anagr agenti
            	} else if (getCompFocus() == txt_vett.get("agentefine") ) {
                    MyClassLoader.execPrg(context, "ges0100","", Gest_Lancio.VISMODE_DLG);// anagr agenti
            	} else if (getCompFocus() == txt_vett.get("pagaminiz") ) {
                    MyClassLoader.execPrg(context, "ges3100","", Gest_Lancio.VISMODE_DLG);// anagr tipo di pagamento
            	} else if (getCompFocus() == txt_vett.get("pagamfine") ) {
                    MyClassLoader.execPrg(context, "ges3100","", Gest_Lancio.VISMODE_DLG);// anagr tipo di pagamento
            	} else if (getCompFocus() == txt_vett.get("destin_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges3300","", Gest_Lancio.VISMODE_DLG);// anagr sedi alt.rife.cli/for.
            	} else if (getCompFocus() == txt_vett.get("destin_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges3300","", Gest_Lancio.VISMODE_DLG);// anagr sedi alt.rife.cli/for.
            	} else if (getCompFocus() == txt_vett.get("vettore_1_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	} else if (getCompFocus() == txt_vett.get("vettore_1_fine") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	} else if (getCompFocus() == txt_vett.get("vettore_2_iniz") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	} else if (getCompFocus() == txt_vett.get("vettore_2_fine") ) {
                    MyClassLoader.execPrg(context, "ges2550","", Gest_Lancio.VISMODE_DLG);// anagr vettore
            	}
            	// Focus goes back to the field that triggered the lookup, so the user can go on
            	// editing the filter value after the registry dialog. This runs even when no
            	// branch matched, and it assumes getCompFocus() is not null at this point.
            	getCompFocus().requestFocusInWindow();                

            } else {
            	// The cast assumes every other source registered with this listener is a JButton;
            	// a different component type would throw ClassCastException here. The shared
            	// connection and program name let the toolbar run its standard print/search/exit
            	// actions for this program.
            	baseform.getToolBar().esegui(context, conn, (JButton) evt.getSource(), progname );
            }
        }

    }

}
