package program.magazzino;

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

/**
 * Toolbar handling: opens related programs, edits the print layout and
 * triggers document generation.
 */
public class mag0150 extends Application {

    private String progname = "mag0150";
    public Connection conn = null;
    public Lis_Form baseform = null;

    /**
     * Document header type; the field-lookup dispatch compares it with Clifor.TYPE_CLI and
     * Clifor.TYPE_FOR to choose between customer and supplier lookup.
     */
    private Integer TESDOC_TYPE = 2;
    private MyButton btntbpers_gendoc = null;

    public Gest_Mag gestmag = null;

    /* **************************************** CLASSE TBLISTENER ************************************************ */
    private class TBListener implements ActionListener {

        public void actionPerformed(ActionEvent ev) {
            // The external-program button opens the lookup program that matches the field holding
            // focus, so the user can browse or edit the table behind that field.
            if (ev.getSource() == baseform.getToolBar().btntb_progext) {
                    // Initial and final fields of the same range share one lookup program, since
                    // both ends refer to the same table.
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
                        // Customer or supplier lookup depends on TESDOC_TYPE; any value other than
                        // Clifor.TYPE_CLI or Clifor.TYPE_FOR opens nothing.
                        if (TESDOC_TYPE == Clifor.TYPE_CLI) {
                            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                        }
                        else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
                            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                        }
                    }
                    else if (getCompFocus() == txt_vett.get("cliforfine")) {
                        if (TESDOC_TYPE == Clifor.TYPE_CLI) {
                            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                        }
                        else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
                            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                        }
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
                    else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
                        MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
                        MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("codlis")) {
                        MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zonadest_iniz")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zonadest_fine")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("bancapp_iniz")) {
                        MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("bancapp_fine")) {
                        MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
                    }
                    // Focus goes back to the field that launched the lookup, so the user can keep
                    // typing there after the dialog closes.
                    getCompFocus().requestFocusInWindow();
            }
            else if (ev.getSource() == baseform.getToolBar().btntb_layout) {
                // The layout picker needs a non-empty pardoc_coordilist from the document
                // parameters; with no Gest_Mag, no parameters or an empty list, the user gets a
                // warning and nothing else runs.
                if (gestmag == null || gestmag.pardoc == null || ((gestmag.pardoc.getString("pardoc_coordilist") == null) || gestmag.pardoc.getString("pardoc_coordilist").isEmpty())) {
                    Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!",JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // An empty or null map means the user cancelled the popup, so the toolbar layout
                // and the stored preference stay as they were.
                MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
                if (valoresel != null && valoresel.size() != 0) {
                    baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
                    baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
                    baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
                    // The label is wrapped in html so a long code and description pair can wrap
                    // inside the toolbar label.
                    baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc  + "</html>");
                    /* scrivo su parapps */
                    MyHashMap values = new MyHashMap();
                    // Only the layout code is persisted; progressive and description are kept on
                    // the toolbar for the current session.
                    values.put("parapps_layout", baseform.getToolBar().coordi_code);
                    // The record key joins the application code and the destination document code
                    // with a dash, e.g. applic "MAG" and code "DDT" give "MAG-DDT", so each
                    // destination document keeps its own chosen layout.
                    Parapps.setRecord(context, gl.applic + "-" + ((MyTextField)txt_vett.get("codedocdest")).getText(), values);
                }
            }
            else if (ev.getSource() == btntbpers_gendoc) {
                // The custom generation button is handled here rather than by the toolbar, which
                // only knows the standard buttons.
                gendoc();
            }
            else {
                // Any other toolbar button falls through to the standard toolbar handling, keyed
                // on this program's name.
                baseform.getToolBar().esegui(mag0150.this, conn, (JButton)ev.getSource(),progname);
            }
        }

    }

}
