/*
 * Manages the yearly communication of invoice and note data by quadro: front page F0, detail
 * quadri FE, FR, NE, NR, DF, FN, SE and TU, and the TA summary. Each is stored as rows of the
 * spesometro table keyed by quadro code and year. The JTree selects a quadro, setPanelQuadro shows
 * its panel, and ListaDati pages its rows. settacampi, checkDati and scriviDB handle display,
 * validation and saving under the check_add and check_mod flags. The inner MyTask builds rows from
 * the year's IVA movements and aggiorna_TA rebuilds the summary counts. gen_telematico and stampa
 * turn the rows into a fixed-field file or a printed model, sharing scrivi_campi,
 * setta_dati_comuni and the VETT_* maps.
 */
package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import program.globs.Gest_Lancio;
import program.globs.MyClassLoader;
import java.sql.PreparedStatement;
import java.util.Calendar;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabregiva;
import program.db.generali.Paesi;
import program.fattelettr.classi.fattura.NaturaType;
import program.vari.Main;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Map;
import java.util.concurrent.CancellationException;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import program.db.generali.Intermed;
import program.globs.Gest_Color;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextArea;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import program.contabilitue0.controlli.ControlloTelematici;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Spesometro;
import program.db.aziendali.Tabdoc;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_ViewTxt;
import program.db.generali.Flussi;
import program.globs.ConvColumn;
import program.base.GlobsBase;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import program.globs.Lis_Toolbar;

/**
 * Inherits the component maps txt_vett, cmb_vett, chk_vett, btn_vett, lbl_vett and pnl_vett, which
 * hold every component under a string key. For text, combo, check and text-area fields the key is
 * also the name of the spesometro column that settacampi reads from the selected list row.
 * Renaming a key therefore also changes which column feeds the field on screen.
 */
public class con0500 extends Application {

    // connessioni db
    public Connection conn = null;
    // gestione mappa tree
    private MyTextField txt_annoelab = null;
    // oggetto form del programma
    public Pers_Form baseform = null;
    private static final long serialVersionUID = 1L;

	private MyButton btn_mod = null;

    /**
     * Program name handed to DatabaseActions, to Popup_ViewTxt and to the toolbar's esegui call,
     * so all of them attribute their work to this program.
     */
    private String progname = "con0500";
    /**
     * Single listener shared by the form's fields through baseform.setDatiFocus. Every focus loss
     * calls settaText with the field that lost focus.
     */
    private MyFocusListener focusListener = new MyFocusListener();

    /**
     * Chooser used to pick the telematic file to check. The constructor adds a .txt filter while
     * keeping the accept-all filter.
     */
    private JFileChooser fc = new JFileChooser();
    /**
     * Edit-mode flags. btn_add sets check_add and btn_mod sets check_mod. Save, cancel and delete
     * clear both. settaStato unlocks the inputs only while one of them is true. settacampi blanks
     * the fields while check_add is true, so a new record never starts from the selected row.
     */
    private boolean check_add = false;
    private boolean check_mod = false;

    /**
     * Accepted range for the processing year. The tree double-click, calcolo_spesometro and
     * initialize test the same bounds with the literals 2010 and 2999.
     */
    private static final int ANNOMIN = 2010;
    private static final int ANNOMAX = 2999;

    private MyButton btn_delanno = null;
    private MyButton btn_calcolo = null;
    private MyButton btn_gentele = null;
    private MyButton btn_contele = null;

    /**
     * Quadro tree built in initialize. It is enabled only on the start view, because
     * setPanelQuadro disables it while a quadro is open.
     */
    private JTree tree = null;

    // nodi dell'albero dei quadri
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Dati comunicazione");
    /**
     * Leaf nodes, one per quadro. getPanelQuadro and setPanelQuadro compare the selected node with
     * these objects, and DefaultMutableTreeNode keeps the identity-based equals of Object. The
     * label text can therefore change without breaking the mapping to quadro codes.
     */
    private DefaultMutableTreeNode f0 = new DefaultMutableTreeNode("Frontespizio");
    private DefaultMutableTreeNode fe = new DefaultMutableTreeNode("Quadro FE - Fatture emesse : Documenti riepilogativi");
    private DefaultMutableTreeNode fr = new DefaultMutableTreeNode("Quadro FR - Fatture ricevute : Documenti riepilogativi");
    private DefaultMutableTreeNode ne = new DefaultMutableTreeNode("Quadro NE - Note di variazione emesse");
    private DefaultMutableTreeNode nr = new DefaultMutableTreeNode("Quadro NR - Note di variazione ricevute");
    private DefaultMutableTreeNode df = new DefaultMutableTreeNode("Quadro DF - Operazioni senza fattura");
    private DefaultMutableTreeNode fn = new DefaultMutableTreeNode("Quadro FN - Operazioni con soggetti non residenti");
    private DefaultMutableTreeNode se = new DefaultMutableTreeNode("Quadro SE - Acquisti di servizi da non residenti - Acquisti da operatori della Repubblica di San Marino");
    private DefaultMutableTreeNode tu = new DefaultMutableTreeNode("Quadro TU - Operazioni legate al turismo Art.3 comma 2 Bis D.L. 16/2012");
    private DefaultMutableTreeNode ta = new DefaultMutableTreeNode("Quadro TA - Riepilogo");

    private MyButton btn_exit = null;
    private MyButton btn_del = null;
    private MyButton btn_add = null;
    private MyButton btn_sav = null;
    private MyButton btn_ret = null;
    private MyButton btn_calcquadro = null;

    /**
     * Paged list of the open quadro's rows. settacampi and the edit buttons read the selected row
     * from its table_model.
     */
    private ListaDati listaDati = null;

    /**
     * Code and progressive of the print layout. They are set in initialize from the saved
     * parameter or the predefined layout, and changed by the layout button. stampa passes
     * coordi_code to Print_Export.settaGenerali and to every Coordi.findrecord call.
     */
    private String coordi_code = Globs.DEF_STRING;
    private String coordi_progr = Globs.DEF_STRING;

    private MyPanel panel_tblayout = null;
    private MyLabel lbltb_layout = null;
    private MyButton btntb_layout = null;

    private MyButton btntb_preview = null;
    private MyButton btntb_print2 = null;

    private MyButton btntb_genpdf = null;

    /**
     * Value maps consulted by setta_dati_comuni after its named parameters. VETT_FF holds page
     * flags such as SPESOM_QUADRICOMP_FE. VETT_CC holds the current row's print fields, keyed by
     * quadro code plus "001" plus field number. VETT_CF holds per-quadro counters such as
     * TA004001, incremented by scrivi_campi. gen_telematico and stampa recreate all three at the
     * start of each run.
     */
    private MyHashMap VETT_FF = null;
    private MyHashMap VETT_CC = null;
    private MyHashMap VETT_CF = null;

    /**
     * Header values of the telematic file. gen_telematico sets PROGRINVIO and NUMTOTINVIO to 0
     * before the F0 loop. QUADRICOMP is the string of filled-quadro flags. PROGRMOD is the module
     * progressive, raised at each D line written or each new printed module.
     */
    private Integer SPESOM_PROGRINVIO = Globs.DEF_INT;
    private Integer SPESOM_NUMTOTINVIO = Globs.DEF_INT;
    private String SPESOM_QUADRICOMP = Globs.DEF_STRING;
    private Integer SPESOM_PROGRMOD = Globs.DEF_INT;

    /**
     * Concatenated field entries of the line being written. setta_dati_comuni returns this string
     * for the SPESOM_DATI parameter. It must therefore be filled before the D or E record is
     * written and emptied afterwards.
     */
    private String SPESOM_DATI = Globs.DEF_STRING;

    /**
     * Record counters reset by gen_telematico at its start and exposed to the layouts as the
     * NUMREC_B, NUMREC_C, NUMREC_D and NUMREC_E parameters. B is counted once for the header, D at
     * each scrivi_riga and E for the control record.
     */
    private Integer NUMREC_B = Globs.DEF_INT;
    private Integer NUMREC_C = Globs.DEF_INT;
    private Integer NUMREC_D = Globs.DEF_INT;
    private Integer NUMREC_E = Globs.DEF_INT;

    private static final int LENDATAPOS = 16;

    /**
     * Intermediary row loaded from the F0 row's spesometro_intermcode. When it is non-null,
     * setta_dati_comuni switches FORNIT_TYPE to "10" and FORNIT_RAGCF to the intermediary's fiscal
     * code, and fills INTERM_*, DTFLUSSO and PREDISPCOM.
     */
    private MyHashMap intermed = null;

    /**
     * Field entries of the module being built for the file, each made of prefix, field number and
     * justified value. scrivi_campi, setNoleggio and addmultiriga append to it. scrivi_riga joins
     * the entries into SPESOM_DATI and then clears the list.
     */
    private ArrayList<String> vett_filerow = new ArrayList<String>();
    private Print_Export export = null;

    /**
     * Output object returned by the file-layout dialog in gen_telematico. Its rs_dati holds the
     * rows being exported, and its vettdf and vettdc maps receive values from setta_dati_comuni(1,
     * ...).
     */
    private Popup_Flussi flussi = null;

    // costruttore
    public con0500(Gest_Lancio gl, String args)
    {

        // Opens a connection to the company database used by all the form's queries. If it fails,
        // an error is shown and finalize is called. finalize returns at once in that case because
        // baseform is still null, and the constructor stops before building anything.
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (conn == null)
        {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }

        this.gl = gl;

        // Downloads the check icon used by the tree renderer into the images folder when it is
        // missing. This happens before initialize builds the tree that displays it.
        File testimg = new File(Globs.PATH_IMAGES + "tree_check.png");
        if (testimg == null || !testimg.exists())
        {
            Globs.DownloadFile(Globs.SERVERAGG + "images/tree_check.png", Globs.PATH_IMAGES, "tree_check.png");
        }

        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);

        // aggiungo opzioni per il JFileChooser
        if (fc != null)
        {
            // Keeps the "all files" choice and adds a .txt filter, so the control dialog can open
            // the generated file whatever its extension.
            fc.setAcceptAllFileFilterUsed(true);
            String[] extensions =
            {
                ".txt"
            };
            fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di testo (*.txt)"));
        }

        panel_tblayout.setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        pnl_vett.get("panel_titolo").setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        pnl_vett.get("panel_descript").setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        pnl_vett.get("pnl_funzioni").setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        lbl_vett.get("label_descript").setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        pnl_vett.get("panel_tasti").setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        // settaeventi must follow initialize, since it attaches listeners to components created
        // there, such as tree, btn_delanno and the lookup buttons stored in btn_vett.
        settaeventi();

        // nessun quadro selezionato all'avvio
        setPanelQuadro(null);

        // When the window is resized, a quarter of the extra width goes to the tree pane and the
        // rest to the work area.
        baseform.panel_split.setResizeWeight(0.25);

        // lo setto solo se ha configurato l'applicazione
        if (gl != null && gl.parapps != null && !(gl.parapps.getInt("parapps_dividerpos").equals(Globs.DEF_INT)))
        {
            // Restores the divider position saved under parapps_dividerpos by the dividerLocation
            // listener registered in settaeventi. Without a saved value, the divider falls back to
            // 25 percent of the width.
            baseform.panel_split.setDividerLocation(gl.parapps.getInt("parapps_dividerpos").intValue());
        }
        else
        {
            baseform.panel_split.setDividerLocation(0.25);
        }

        // At start no list row and no quadro are selected, so settacampi clears every field and
        // settaStato then applies the view-mode rules.
        settacampi(Globs.MODE_VIS, true);

    }

    // metodi
    @Override
    public void settaText(Component comp)
    {

        // Reads the open quadro first, because DF accepts only private subjects and hides the VAT
        // number line.
        String codquadro = getPanelQuadro();

        ResultSet clifor = null;
        try
        {
            // imposto i dati relativi al soggetto
            if (comp == null || (comp.equals(txt_vett.get("spesometro_cliforcode")) && txt_vett.get("spesometro_cliforcode").isTextChanged()))
            {
                // A subject code of 0 means no subject. The else branch then blanks all five
                // description labels instead of querying.
                if (!(txt_vett.get("spesometro_cliforcode").getInt().equals(0)))
                {

                    // getTypeSogg returns the client type for FE and NE, the supplier type for FR,
                    // NR and SE, and null for the other quadri.
                    clifor = Clifor.findrecord(conn, getTypeSogg(), txt_vett.get("spesometro_cliforcode").getInt());

                    // The name label is preset to the no-data text. If the code finds no record,
                    // that text stays instead of the previous subject's name.
                    lbl_vett.get("spesometro_soggragsoc").setText(Globs.STR_NODATA);
                    if (clifor != null)
                    {
                        String ragprv_desc = Globs.DEF_STRING;
                        // Province and nation are appended only when present. The third label then
                        // reads as cap, city, " (province)" and " nation description", with empty
                        // parts left out.
                        if (!(clifor.getString("clifor_ragprv").isEmpty()))
                        {
                            ragprv_desc = " (" + clifor.getString("clifor_ragprv") + ")";
                        }

                        String ragnaz_desc = Globs.DEF_STRING;
                        if (!(clifor.getString("clifor_ragnaz").isEmpty()))
                        {
                            ResultSet paesi = Paesi.findrecord(clifor.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
                            if (paesi != null)
                            {
                                ragnaz_desc = " " + paesi.getString("paesi_descript");
                                paesi.close();
                            }
                        }

                        // For DF, a subject without clifor_ragprivat is refused. Code and name are
                        // blanked, a warning is shown and focus returns to the code field, so the
                        // save check finds an empty code.
                        if (codquadro != null && codquadro.equalsIgnoreCase("DF"))
                        {
                            // controllo se il cliente é privato!
                            // altrimenti segnalo errore...
                            if (!(clifor.getBoolean("clifor_ragprivat")))
                            {
                                txt_vett.get("spesometro_cliforcode").setText(Globs.DEF_STRING);
                                lbl_vett.get("spesometro_soggragsoc").setText(Globs.DEF_STRING);
                                Globs.mexbox(context, "Attenzione", "Il cliente selezionato non è un soggetto privato!", JOptionPane.WARNING_MESSAGE);
                                baseform.setFocus(txt_vett.get("spesometro_cliforcode"));
                            }
                            else
                            {
                                // setto i dati dell soggetto nella zona dedicata
                                lbl_vett.get("spesometro_soggragsoc").setText(clifor.getString("clifor_ragsoc"));
                                lbl_vett.get("spesometro_soggragind").setText(clifor.getString("clifor_ragind"));
                                lbl_vett.get("spesometro_soggragcom").setText(clifor.getString("clifor_ragcap") + " " + clifor.getString("clifor_ragcom") + ragprv_desc + ragnaz_desc);
                                lbl_vett.get("spesometro_soggragcf").setText(clifor.getString("clifor_ragcf"));
                            }
                        }
                        else
                        {
                            // setto i dati dell soggetto nella zona dedicata
                            lbl_vett.get("spesometro_soggragsoc").setText(clifor.getString("clifor_ragsoc"));
                            lbl_vett.get("spesometro_soggragind").setText(clifor.getString("clifor_ragind"));
                            lbl_vett.get("spesometro_soggragcom").setText(clifor.getString("clifor_ragcap") + " " + clifor.getString("clifor_ragcom") + ragprv_desc + ragnaz_desc);
                            // Outside DF the VAT number label is also filled. The DF branch leaves
                            // that label unchanged.
                            lbl_vett.get("spesometro_soggragpiva").setText(clifor.getString("clifor_ragpiva"));
                            lbl_vett.get("spesometro_soggragcf").setText(clifor.getString("clifor_ragcf"));
                        }
                    }
                }
                else
                {
                    lbl_vett.get("spesometro_soggragsoc").setText(Globs.DEF_STRING);
                    lbl_vett.get("spesometro_soggragind").setText(Globs.DEF_STRING);
                    lbl_vett.get("spesometro_soggragcom").setText(Globs.DEF_STRING);
                    lbl_vett.get("spesometro_soggragpiva").setText(Globs.DEF_STRING);
                    lbl_vett.get("spesometro_soggragcf").setText(Globs.DEF_STRING);
                }
            }

            // descrizione dell'intermediario
            if (comp == null || (comp.equals(txt_vett.get("spesometro_intermcode")) && txt_vett.get("spesometro_intermcode").isTextChanged()))
            {
                // Refreshes the intermediary's description label from the typed code, only when
                // the call comes from that field with changed text or is a full refresh.
                Intermed.findrecord_obj(txt_vett.get("spesometro_intermcode"), lbl_vett.get("spesometro_intermcode"), Globs.DEF_STRING);
            }

            // This runs on every call, whatever comp is. Focus changes on any field therefore keep
            // the "predisposed by" combo and the commitment date in step with the intermediary
            // code. An empty date receives today's date when an intermediary is present. Both
            // fields are reset and disabled when there is none.
            if (!(txt_vett.get("spesometro_intermcode").getText().isEmpty()))
            {
                cmb_vett.get("spesometro_soggpredisp").setEnabled(true);

                txt_vett.get("spesometro_dtimpegno").setEnabled(true);
                if (txt_vett.get("spesometro_dtimpegno").getText().isEmpty())
                {
                    txt_vett.get("spesometro_dtimpegno").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
                }
            }
            else
            {
                cmb_vett.get("spesometro_soggpredisp").setEnabled(false);
                cmb_vett.get("spesometro_soggpredisp").setSelectedIndex(0);

                txt_vett.get("spesometro_dtimpegno").setEnabled(false);
                txt_vett.get("spesometro_dtimpegno").setText("");
            }

            if (clifor != null)
                clifor.close();

        }
        catch (SQLException e)
        {
            Globs.gest_errore(context, e, true, false);
        }

    }

    @Override
    public void settaStato()
    {
        // stato is true only while adding or modifying and no background task has the progress bar
        // visible.
        boolean stato = false;
        if (!(baseform.progress.isVisible()))
        {
            if (check_add == true || check_mod == true)
            {
                stato = true;
            }
        }
        else
        {
            stato = false;
        }

        // Every text field, button, combo and check follows stato, so inputs are editable only in
        // edit mode.
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            entry.getValue().setEnabled(stato);
        }

        // BUTTON
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
        {
            entry.getValue().setEnabled(stato);
        }

        // COMBO
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
        {
            entry.getValue().setEnabled(stato);
        }

        // CHECK
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
        {
            entry.getValue().setEnabled(stato);
        }

        // tabella
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_table"), !stato);

        // The list and the calculation, telematic and function panels take the opposite state.
        // Nothing that reloads or recomputes rows can start while a record is being edited.
        // Buttons such as btn_delanno and btn_calcolo are not in btn_vett, so they follow their
        // panel.
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_calcolo"), !stato);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_telematico"), !stato);

        Globs.setPanelCompEnabled(pnl_vett.get("pnl_funzioni"), !stato);

        // The print layout strip stays usable in view and edit mode. Only a running task disables
        // it, in the block below.
        Globs.setPanelCompEnabled(panel_tblayout, true);

        // durante l'elaborazione disabilito tutto
        if (baseform.progress.isVisible())
        {
            // While a task runs, the list and all panels are disabled as well, in addition to the
            // inputs already locked because stato is false.
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_table"), false);

            Globs.setPanelCompEnabled(pnl_vett.get("pnl_calcolo"), false);
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_telematico"), false);

            Globs.setPanelCompEnabled(pnl_vett.get("pnl_funzioni"), false);

            Globs.setPanelCompEnabled(panel_tblayout, false);
        }

        // The subject-type combo and the registration-number panel stay hidden in every mode. The
        // type is derived from the quadro, and the number comes only from the document lookup.
        cmb_vett.get("spesometro_clifortype").setVisible(false);
        pnl_vett.get("spesometro_docnumreg").setVisible(false);

        // salvo lo stato dei componenti
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

    }

    @Override
    public void settacampi(int openmode, boolean settaval)
    {
        // imposto i campi
        if (settaval == false)
        {
            // With settaval false the loaded values are kept and only enablement and descriptions
            // are refreshed. btn_mod uses this to unlock the selected row's values for editing.
            settaStato();
            settaText(null);
            return;
        }

        boolean puli = false;

        // getRowAt returns null for any index outside the loaded rows, including -1 when nothing
        // is selected. That null makes puli true and clears the form.
        MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());

        // controllo se ho selezionato una riga e un quadro
        if (row == null)
            puli = true;
        String codquadro = getPanelQuadro();
        if (codquadro == null)
            puli = true;

        // oppure se sono in add
        if (check_add == true)
        {
            // Adding always starts from blank fields, even when a list row is selected.
            puli = true;
        }

        // TESTO
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            // campo escluso dal caricamento
            if (entry.getKey().equalsIgnoreCase("docautofatt"))
                continue;

            // Each text field is filled from the row column named like its key. docautofatt is
            // skipped, so the document chosen for the autofattura calculation survives row changes
            // and reloads.
            if (puli == false)
            {
                entry.getValue().setMyText(row.getString(entry.getKey()));
            }
            else
            {
                entry.getValue().setText(Globs.DEF_STRING);
            }
        }

        // COMBO
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
        {
            if (puli == false)
            {
                // Combos are restored by index, the same way scriviDB stores them with
                // getSelectedIndex, so the item order must not change.
                entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
            }
            else
            {
                entry.getValue().setSelectedIndex(Globs.DEF_INT);
            }
        }

        // CHECK
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
        {
            if (puli == false)
            {
                entry.getValue().setSelected(row.getBoolean(entry.getKey()));
            }
            else
            {
                entry.getValue().setSelected(false);
            }
        }

        // TEXT AREA
        for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
        {
            if (puli == false)
            {
                entry.getValue().setText(row.getString(entry.getKey()));
            }
            else
            {
                entry.getValue().setText(Globs.DEF_STRING);
            }
        }

        // quadro TA: carico i campi dai dati di riepilogo
        if (codquadro != null && codquadro.equalsIgnoreCase("TA"))
        {

            // TA has no per-field columns. Its counters live in spesometro_datiriep as repeated
            // entries of "TA", a six-digit code and an eight-character count, as written by
            // aggiorna_TA. Splitting on "TA" leaves an empty first element and then 14-character
            // ones. With a count of 25 zero-filled as "00000025", the element "00100100000025"
            // gives code TA001001. Skipping index 6, the value is "0000025", displayed as 25.
            if (!(row == null) && !(row.getString("spesometro_datiriep").isEmpty()))
            {
                // ogni elemento: 6 caratteri di codice campo, un separatore e il valore
                String[] vett_ta = row.getString("spesometro_datiriep").split("TA", -1);
                for (int x = 0; x < vett_ta.length; x++)
                {
                    if (vett_ta[x].length() == 14)
                    {
                        String codcampo = "TA" + vett_ta[x].substring(0, 6);
                        String valcampo = vett_ta[x].substring(7);
                        // Only codes that match a text field key get a value. Other entries in
                        // datiriep are ignored.
                        if (txt_vett.get(codcampo) != null)
                        {
                            txt_vett.get(codcampo).setText(String.valueOf(Globs.chartoint(valcampo)));
                        }
                    }
                }
            }
        }

        // Descriptions are refreshed from the filled fields first. settaStato runs last, so its
        // enablement rules win over anything set in between.
        settaText(null);
        settaStato();
    }

    /**
     * Always accepts. Uniqueness of document rows is enforced by the duplicate queries in
     * checkDati.
     */
    @Override
    public Boolean checkChiavi()
    {
        // non faccio nulla
        return true;
    }

    /**
     * Checks the company fields that setta_dati_comuni copies into the file and the printed
     * header. ATECO code, VAT number and fiscal code are always required. A natural person also
     * needs surname, first name, birth date, birth nation and, for "IT", birth province. Otherwise
     * the company name is required. The first missing field stops the check with a warning and
     * false.
     */
    private boolean checkDatiTelem()
    {
        if (Globs.AZIENDA.getString("azienda_ateco").isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Codice ATECO in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (Globs.AZIENDA.getBoolean("azienda_fispers"))
        {
            // cognome
            if (Globs.AZIENDA.getString("azienda_fiscognome").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo cognome persona fisica in anagrafica azienda non è valido!", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // nome
            if (Globs.AZIENDA.getString("azienda_fisnome").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo nome persona fisica in anagrafica azienda non è valido!", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // data nascita
            if (Globs.checkNullEmptyDate(Globs.AZIENDA.getString("azienda_fisnascdt")))
            {
                Globs.mexbox(context, "Attenzione", "Il campo data di nascita persona fisica in anagrafica azienda non è valido!", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // nazione di nascita
            if (Globs.AZIENDA.getString("azienda_fisnascnaz").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo nazione di nascita persona fisica in anagrafica azienda non è valido!", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // se nato in Italia serve la provincia
            if (Globs.AZIENDA.getString("azienda_fisnascnaz").equalsIgnoreCase("IT") && Globs.AZIENDA.getString("azienda_fisnascprv").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo provincia di nascita persona fisica in anagrafica azienda non è valido!", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        else
        {
            // non persona fisica
            if (Globs.AZIENDA.getString("azienda_ragsoc").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo ragione sociale in anagrafica azienda non è valido!", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        // partita iva
        if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Partita Iva in anagrafica azienda non valida!", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // codice fiscale
        if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Codice fiscale in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

	/************************************************************************* 
	 * Verifica la correttezza dei dati
	 */
	@Override
	public Boolean checkDati() {
		// Validation depends on the quadro selected in the tree. With none selected nothing can be
		// saved.
		String codquadro = this.getPanelQuadro();
		if (codquadro == null) {
			Globs.mexbox(context, "Attenzione", "Codice quadro non valido!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// F0 only checks that a typed intermediary code exists and has a fiscal code. An empty
		// intermediary code is allowed.
		if (codquadro.equalsIgnoreCase("F0")) {
			// verifico la presenza dell'intermediario
			if (!txt_vett.get("spesometro_intermcode").getText().isEmpty()) {
				// A null map is treated as an unknown intermediary code.
				MyHashMap intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("spesometro_intermcode").getText()));
				if (intermed == null) {
					Globs.mexbox(context, "Attenzione", "Codice intermediario non valido!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_intermcode"));
					return false;
				}
				if (intermed.getString("intermed_ragcf").isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Codice fiscale dell'intermediario non valido!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_intermcode"));
					return false;
				}
			}
		}
		else {
			// codice cliente/fornitore
			if (txt_vett.get("spesometro_cliforcode").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice soggetto non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("spesometro_cliforcode"));
				return false;
			}
			// The subject must exist among clients or suppliers, as chosen by getTypeSogg for the
			// open quadro.
			ResultSet clifor = Clifor.findrecord(conn, getTypeSogg(), txt_vett.get("spesometro_cliforcode").getInt());
			if (clifor == null) {
				Globs.mexbox(context, "Attenzione", "Codice soggetto non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("spesometro_cliforcode"));
				return false;
			}
			// When modifying, changing the subject of an existing row asks for confirmation,
			// showing the old and new code with their names. Any answer other than the first
			// button cancels the save and returns focus to the code.
			if (check_mod) {
				// chiedo conferma per la modifica del soggetto
				MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
				if (row != null && !row.getInt("spesometro_cliforcode").equals(txt_vett.get("spesometro_cliforcode").getInt())) {
					try {
						String strmex;
						String desc_old = Globs.DEF_STRING;
						String desc_new = clifor.getString("clifor_ragsoc");
						ResultSet clifor_old = Clifor.findrecord(conn, getTypeSogg(), row.getInt("spesometro_cliforcode"));
						if (clifor_old != null) {
							desc_old = clifor_old.getString("clifor_ragsoc");
							clifor_old.close();
						}
						strmex = "\n\n  Precedente = "+row.getInt("spesometro_cliforcode")+" - "+desc_old + "\n";
						strmex+= "  Corrente = "+txt_vett.get("spesometro_cliforcode").getInt()+" - "+desc_new + "\n\n";
						Object opt[] = {"    Si    ", "    No    "};
						// opt[1], "No", is the default choice of the box.
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi la modifica del soggetto nel documento?" + strmex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) {
							baseform.setFocus(txt_vett.get("spesometro_cliforcode"));
							return false;
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
			}
			// A registration date is required and must lie in the processing year. The value
			// returned by getCampoData(1, ...) for the date is compared as text with the year
			// field, so "2015" only matches "2015".
			if (txt_vett.get("spesometro_docdtreg").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Data di registrazione non valida!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("spesometro_docdtreg"));
				return false;
			}
			String datereg_anno = Globs.getCampoData(1, txt_vett.get("spesometro_docdtreg").getDateDB());
			if (!datereg_anno.equalsIgnoreCase(txt_annoelab.getText())) {
				Globs.mexbox(context, "Attenzione", "La data di registrazione deve essere compresa nell'anno corrente di elaborazione! ("+txt_annoelab.getText()+")", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("spesometro_docdtreg"));
				return false;
			}
			// Duplicate check for FE, FR, NE and NR. Another row with the same quadro, year,
			// document code, document date, number and group blocks the save.
			DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", progname);
			if ((codquadro.equalsIgnoreCase("FE") || 
					 codquadro.equalsIgnoreCase("FR") ||
					 codquadro.equalsIgnoreCase("NE") ||
					 codquadro.equalsIgnoreCase("NR")) &&
					 (check_add || check_mod)) {
				// cerco un eventuale documento già registrato (stesso quadro, anno, tipo doc, data, n.doc, gruppo)
				String where = Globs.DEF_STRING;
				where = where.concat(" @AND spesometro_codequadro = '"+codquadro+"'");
				where = where.concat(" @AND spesometro_annorif = '"+txt_annoelab.getText().replace("'", "''")+"'");
				where = where.concat(" @AND spesometro_doccode = '"+txt_vett.get("spesometro_doccode").getText().replace("'", "''")+"'");
				where = where.concat(" @AND spesometro_docdate = '"+txt_vett.get("spesometro_docdate").getDateDB()+"'");
				where = where.concat(" @AND spesometro_docnum = "+txt_vett.get("spesometro_docnum").getInt());
				where = where.concat(" @AND spesometro_docgroup = '"+txt_vett.get("spesometro_docgroup").getText().replace("'", "''")+"'");
				// When modifying, the row's own id is excluded, so an unchanged row can be saved
				// again.
				if (check_mod)
					where = where.concat(" @AND spesometro_id <> "+txt_vett.get("spesometro_id").getInt());
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				// Each condition was added with a leading " @AND". replaceFirst turns the first
				// one into WHERE and replaceAll turns the rest into AND. The result reads " WHERE
				// spesometro_codequadro = 'FE' AND spesometro_annorif = '...' AND ...". Quotes in
				// text values are doubled.
				String query = "SELECT spesometro_id FROM spesometro"+where;
				// Any non-null result means a matching row already exists, and the save is
				// refused.
				ResultSet spesometro = tab.selectQuery(query);
				if (spesometro != null) {
					Globs.mexbox(context, "Attenzione", "Il documento che si sta registrando esiste già!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_docdate"));
					return false;
				}
			}
			// Outside DF, at least one of taxable amount and tax must differ from the default. DF
			// has no tax field and checks its amount further down.
			if (!codquadro.equalsIgnoreCase("DF") &&
					 txt_vett.get("spesometro_imponib").getDouble().equals(Globs.DEF_DOUBLE) &&
					 txt_vett.get("spesometro_imposta").getDouble().equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "Compilare almeno un campo tra imponibile e imposta!", JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("spesometro_imponib"));
				return false;
			}
			// FE rules: autofattura excludes both the summary flag and any noleggio choice, and a
			// document number is required.
			if (codquadro.equalsIgnoreCase("FE")) {
				if (chk_vett.get("spesometro_autofatt").isSelected() && chk_vett.get("spesometro_docriep").isSelected()) {
					Globs.mexbox(context, "Attenzione", "Autofattura e Documento riepilogativo non possono essere entrambi valorizzati!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
				if (chk_vett.get("spesometro_autofatt").isSelected() && cmb_vett.get("spesometro_noleggio").getSelectedIndex() > 0) {
					Globs.mexbox(context, "Attenzione", "Autofattura e Noleggio non possono essere entrambi valorizzati!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
				if (txt_vett.get("spesometro_docnum").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Numero documento obbligatorio!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("FR")) {
				// FR rule: autofattura and reverse charge are mutually exclusive.
				if (chk_vett.get("spesometro_autofatt").isSelected() && chk_vett.get("spesometro_revcharge").isSelected()) {
					Globs.mexbox(context, "Attenzione", "Autofattura e Reverse Charge non possono essere entrambi valorizzati!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("NE")) {
				// NE requires a document number, because scrivi_campi writes it as field 005.
				if (txt_vett.get("spesometro_docnum").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Numero documento obbligatorio!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("NR")) {
				
			}
			else if (codquadro.equalsIgnoreCase("DF")) {
				// cerco un eventuale record uguale già registrato (stesso cliente e data doc)
				String where = Globs.DEF_STRING;
				where = where.concat(" @AND spesometro_codequadro = '"+codquadro+"'");
				where = where.concat(" @AND spesometro_annorif = '"+txt_annoelab.getText().replace("'", "''")+"'");
				where = where.concat(" @AND spesometro_cliforcode = "+txt_vett.get("spesometro_cliforcode").getInt());
				where = where.concat(" @AND spesometro_docdtreg = '"+txt_vett.get("spesometro_docdtreg").getDateDB()+"'");
				// As above, the row being modified is excluded from its own duplicate search.
				if (check_mod)
					where = where.concat(" @AND spesometro_id <> "+txt_vett.get("spesometro_id").getInt());
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				// DF allows one row per client and registration date within the year. This matches
				// the key the calculation task uses for DF rows.
				String query = "SELECT spesometro_id FROM spesometro"+where;
				ResultSet spesometro = tab.selectQuery(query);
				if (spesometro != null) {
					Globs.mexbox(context, "Attenzione", "La registrazione del cliente esiste già!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_docdate"));
					return false;
				}
				// l'importo non deve essere inferiore a 3600 euro
				if (txt_vett.get("spesometro_imponib").getDouble().compareTo(3600.0d) < 0) {
					// DF amounts below 3600 are refused. The calculation task uses the same
					// threshold to select DF rows, and scrivi_campi repeats the check.
					Globs.mexbox(context, "Attenzione", "Importo non valido perchè inferiore a 3600 euro!", JOptionPane.ERROR_MESSAGE);
					baseform.setFocus(txt_vett.get("spesometro_imponib"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("FN")) {
				
			}
			else if (codquadro.equalsIgnoreCase("SE")) {
				
			}
			else if (codquadro.equalsIgnoreCase("TU")) {
				
			}
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		
		String codquadro = this.getPanelQuadro();
		if (codquadro == null) {
			Globs.mexbox(context, "Attenzione", "Codice quadro non valido!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", progname);
		// On add, the id is sent as null in both values and where. On modify, the hidden id field
		// identifies the row. The same insert call at the end serves both cases.
		if (check_add)	tab.values.put("spesometro_id", null);
		else						tab.values.put("spesometro_id", txt_vett.get("spesometro_id").getInt());
		tab.values.put("spesometro_codequadro", codquadro);
		tab.values.put("spesometro_annorif", txt_annoelab.getText());
		
		// F0 stores only front-page fields. Every other quadro stores subject, document, amounts
		// and flags. Neither group includes the other's columns in values.
		if (codquadro.equalsIgnoreCase("F0")) {
			tab.values.put("spesometro_typecom", cmb_vett.get("spesometro_typecom").getSelectedIndex());
			tab.values.put("spesometro_protcom", txt_vett.get("spesometro_protcom").getText());
			tab.values.put("spesometro_protdoc", txt_vett.get("spesometro_protdoc").getText());
			tab.values.put("spesometro_typeformat", cmb_vett.get("spesometro_typeformat").getSelectedIndex());
			tab.values.put("spesometro_soggpredisp", cmb_vett.get("spesometro_soggpredisp").getSelectedIndex());
			tab.values.put("spesometro_intermcode", txt_vett.get("spesometro_intermcode").getText());
			tab.values.put("spesometro_dtimpegno", txt_vett.get("spesometro_dtimpegno").getDateDB());
		}
		else {
			// The subject type is taken from the quadro through getTypeSogg, not from the hidden
			// combo.
			tab.values.put("spesometro_clifortype", getTypeSogg());
			tab.values.put("spesometro_cliforcode", txt_vett.get("spesometro_cliforcode").getInt());
			tab.values.put("spesometro_docdtreg", txt_vett.get("spesometro_docdtreg").getDateDB());
			tab.values.put("spesometro_docnumreg", txt_vett.get("spesometro_docnumreg").getInt());
			tab.values.put("spesometro_doccode", txt_vett.get("spesometro_doccode").getText());
			tab.values.put("spesometro_docdate", txt_vett.get("spesometro_docdate").getDateDB());
			tab.values.put("spesometro_docnum", txt_vett.get("spesometro_docnum").getInt());
			tab.values.put("spesometro_docgroup", txt_vett.get("spesometro_docgroup").getText());
			tab.values.put("spesometro_imponib", txt_vett.get("spesometro_imponib").getDouble());
			tab.values.put("spesometro_imposta", txt_vett.get("spesometro_imposta").getDouble());
			tab.values.put("spesometro_autofatt", chk_vett.get("spesometro_autofatt").isSelected());
			tab.values.put("spesometro_docriep", chk_vett.get("spesometro_docriep").isSelected());
			tab.values.put("spesometro_ivanoesp", chk_vett.get("spesometro_ivanoesp").isSelected());
			tab.values.put("spesometro_noleggio", cmb_vett.get("spesometro_noleggio").getSelectedIndex());
			tab.values.put("spesometro_revcharge", chk_vett.get("spesometro_revcharge").isSelected());
		}
    if (check_add)	tab.where.put("spesometro_id", null);
    else						tab.where.put("spesometro_id", txt_vett.get("spesometro_id").getInt());
    // DB_ALL is the same mode the calculation task uses when it either adds a row or rewrites an
    // existing one found by where.
    ret = tab.insert(Globs.DB_ALL);
    
		// Only additions show a confirmation message. Modifications return silently, and the
		// caller reloads the list.
		if (ret && check_add)
			Globs.mexbox(context, "Informazione", "Salvataggio eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);

    return ret;
	}
 
 
	// eventi pannello
	@Override
	public void settaeventi() {
		
		// aggiungo eventi di focus
		baseform.setDatiFocus(this.focusListener);


		// aggiungo osservatore per la posizione del divisore pannelli
		if (baseform.panel_split != null) {
			// Every divider move saves the new position to parapps_dividerpos, which the
			// constructor restores the next time the program opens.
			baseform.panel_split.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent pce) {

					MyHashMap values = new MyHashMap();
					values.put("parapps_dividerpos",baseform.panel_split.getDividerLocation());
					Parapps.setRecord(context, gl.applic, values);

				}
			});
		}
		
		// imposta il cell renderer per la tree - solo grafica
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			// Icons are created once per renderer. ckeckIcon loads the file the constructor
			// downloads when missing.
			private Icon rootIcon1 = UIManager.getIcon("Tree.closedIcon");
			private Icon rootIcon2 = UIManager.getIcon("Tree.openIcon");			
			private Icon leafIcon1 = UIManager.getIcon("Tree.leafIcon");
			private Icon ckeckIcon = new ImageIcon(Globs.PATH_IMAGES+Globs.PATH_SEP+"tree_check.png");
            
			@Override
            public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean isLeaf,int row,boolean focused) {
            	
            	// richiamo prima il metodo della superclasse
            	super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, focused);

            	// font, background, foreground normal
            	setFont(gc.vettcol.getFont("tabcol_fontname_tree"));
            	setBackground(gc.vettcol.getColor("tabcol_colbg_tree"));
            	setForeground(gc.vettcol.getColor("tabcol_colfg_tree"));
            	setBackgroundNonSelectionColor(gc.vettcol.getColor("tabcol_colbg_tree"));

            	// background selected
            	setBackgroundSelectionColor(Color.cyan);
            	
        		// For each quadro node, Spesometro.checkquadro runs with the current year text on
        		// every repaint. A node therefore shows the check icon as soon as rows exist for
        		// the typed year. TA passes true as last argument and the other quadri pass false.
        		DefaultMutableTreeNode nodo = (DefaultMutableTreeNode) value;
        		
        		// se il quadro e' stato creato setto un'icona specifica
        		if (nodo==f0 && Spesometro.checkquadro(conn, "F0", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==fe && Spesometro.checkquadro(conn, "FE", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else if (nodo==fr && Spesometro.checkquadro(conn, "FR", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==ne && Spesometro.checkquadro(conn, "NE", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==nr && Spesometro.checkquadro(conn, "NR", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==df && Spesometro.checkquadro(conn, "DF", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else if (nodo==fn && Spesometro.checkquadro(conn, "FN", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==se && Spesometro.checkquadro(conn, "SE", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else if (nodo==tu && Spesometro.checkquadro(conn, "TU", txt_annoelab.getText(), false)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);
        		} else if (nodo==ta && Spesometro.checkquadro(conn, "TA", txt_annoelab.getText(), true)) {
        			this.setIcon(ckeckIcon);
        			this.setDisabledIcon(ckeckIcon);        				
        		} else {
        			// Nodes without data fall back to standard icons: the closed-folder icon for
        			// the root, the leaf icon for quadri.
        			if (nodo.getChildCount() > 0) {
        				this.setIcon(rootIcon1);
        				this.setDisabledIcon(rootIcon1);
        			} else {
        				this.setIcon(leafIcon1);
        				this.setDisabledIcon(leafIcon1);
        			}
        		}
            	return this;
            }
        });
		
		// gestione doppio click sulla tree
		tree.addMouseListener(new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent evt) {
				
				// Clicks are ignored while the tree is disabled, which setPanelQuadro does while a
				// quadro is open.
				if (!tree.isEnabled()) return;
				
				// ricavo l'elemento cliccato
		        TreePath path = tree.getSelectionPath();
		        if (path == null) return;
				
				// Only double-clicks open a quadro, and only with a year in 2010-2999, because
				// every query and calculation filters on that year.
				if (evt.getClickCount() == 2) {

					if (txt_annoelab.getInt()<2010 || txt_annoelab.getInt()>2999) {
						Globs.mexbox(context, "Attenzione", "Anno di elaborazione non valido!", JOptionPane.WARNING_MESSAGE);
						baseform.setFocus(txt_annoelab);
						return;
					}
					
					DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
					// The root is not a leaf, so double-clicking it does nothing.
					if (!selectedNode.isLeaf()) return;
					
					// routine per la gestione del click sulla tree
					setPanelQuadro(selectedNode);
					
				}
			}
		});

		
		// bottoni per i campi di testo
		btn_vett.get("docautofatt").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
	    		txt_vett.get("docautofatt").requestFocusInWindow();

	    		// Lists document types with tabdoc_typedoc 4 whose warehouse cause has
	    		// causmag_typesogg 1. The chosen code makes the calculation task flag FR documents
	    		// with that code as autofattura.
	    		ListParams lp = new ListParams("tabdoc");
	    		lp.WHERE = " @AND tabdoc_typedoc = 4 @AND causmag_typesogg = 1";
	    		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
	    		
	    		// mostro una tabella contenente tutti gli elementi possibili
	    		HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
	    		
	    		// An empty map means the list was closed without a choice, so the field is left as
	    		// it was.
	    		if (valoresel.size()==0) return;

	    		txt_vett.get("docautofatt").setText(valoresel.get("tabdoc_code"));
	    		lbl_vett.get("docautofatt").setText(valoresel.get("tabdoc_descript"));
	    		
			}
       	});

		
		txt_vett.get("docautofatt").addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// The code field is not editable, so Delete or Backspace only clears its
				// description label.
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					lbl_vett.get("docautofatt").setText(Globs.DEF_STRING);
				}
			}
		});
		
		
		// bottone cancellazione dati anno
		btn_delanno.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Deletion is guarded twice, by a yes/no box and then by Popup_ConfMulti. Either
				// refusal stops it.
				Object[] opt = {"    Si    ",  "    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione dei dati relativi all'anno "+txt_annoelab.getText()+"?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg!=JOptionPane.YES_OPTION) return;
				
				// reinserisco la richiesta per conferma ulteriore
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return;
				
				// gestione valori progressbar
				baseform.progress.init(0, 100, 0, true);
				// settaStato runs after the progress bar has become visible, so every panel is
				// disabled while the task works. The task's done re-enables them.
				settaStato();
				
				// esecuzione come multitask
				final MyTask task = new MyTask(null,10);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { task.execute(); } } );  
				
			}
       	});
		
		
		// bottone calcolo spesometro
		btn_calcolo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// With a null quadro the whole year is calculated, using the mode the user chooses
				// in the dialog.
				calcolo_spesometro(null,true);
			}
       	});
		
		
		// bottone calcolo del quadro selezionato
		btn_calcquadro.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				String codquadro = getPanelQuadro();
				if (codquadro == null) return;

				// F0 has nothing to calculate. TA is refreshed without prompts, and the other
				// quadri go through the mode dialog limited to that quadro.
				if (codquadro.equalsIgnoreCase("F0")) {
					return;
				} else if (codquadro.equalsIgnoreCase("TA")) {
					calcolo_spesometro(codquadro, false);
				} else {
					calcolo_spesometro(codquadro, true);
				}
				
			}
       	});
		

		// bottone generazione file telematico
		btn_gentele.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				gen_telematico();
			}
       	});
		
		// bottone controllo file telematico
		btn_contele.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				if (fc == null) return;
				
				// scelta del file da controllare
				fc.setSelectedFile(new File(Globs.PATH_FLUSSI+"spesometro"));
				int ret = fc.showOpenDialog(context);
				if (fc.getSelectedFile() == null || ret == JFileChooser.CANCEL_OPTION) return;
				
				// gestione valori progressbar
				baseform.progress.init(0, 100, 0, true);

				/*** Routine per il controllo del file in un thread apposito ***/
				class MyTask extends SwingWorker<Object, Object> {
					
					/**
					 * Checker kept as a field so done can print the diagnostics after
					 * doInBackground has run the check.
					 */
					private ControlloTelematici ctrlspes = null;
					
					@Override
					protected String doInBackground() {

						String ret = Globs.RET_OK;
						try { 
							
							setMessage(2,"Attendere...");

							setMessage(1,"Controllo file in corso...");
							
							// se ancora mancano le librerie
							boolean errlibs = false;
							// Each of the three check libraries is downloaded only when missing.
							// Any download means the new jars cannot be used until restart, so the
							// task then shows an information box and ends with RET_CANCEL.
							File tmpfile = new File(Globs.PATH_LIBS+"checkCF_PIVA.jar");
							if (tmpfile==null || !tmpfile.exists()) {
								
								errlibs = true;
								setMessage(1,"Download librerie di controllo in corso...");
								
								// download della libreria
								Globs.DownloadFile(context,Globs.SERVERAGG+"libs/checkCF_PIVA.jar",Globs.PATH_LIBS,"checkCF_PIVA.jar", true, true, false);
								
							}

							// se ancora mancano le librerie
							tmpfile = new File(Globs.PATH_LIBS+"controlli2013.jar");
							if (tmpfile==null || !tmpfile.exists()) {

								errlibs = true;
								setMessage(1,"Download librerie di controllo in corso...");

								// download della libreria
								Globs.DownloadFile(context,Globs.SERVERAGG+"libs/controlli2013.jar",Globs.PATH_LIBS,"controlli2013.jar", true, true, false);

							}

							// se ancora mancano le librerie
							tmpfile = new File(Globs.PATH_LIBS+"ControlliNSP13.jar");
							if (tmpfile==null || !tmpfile.exists()) {

								errlibs = true;
								setMessage(1,"Download librerie di controllo in corso...");

								// download della libreria
								Globs.DownloadFile(context,Globs.SERVERAGG+"libs/ControlliNSP13.jar",Globs.PATH_LIBS,"ControlliNSP13.jar", true, true, false);

							}

							
							if (errlibs) {
								Globs.mexbox(context, "Attenzione", "Librerie di controllo scaricate correttamente, per il funzionamento della procedura di controllo riavviare l'applicativo jComet!", JOptionPane.INFORMATION_MESSAGE);
								return Globs.RET_CANCEL;
							}

							setMessage(1,"Controllo file in corso...");
							
							// inizializzo oggeto per i controlli
							ctrlspes = new ControlloTelematici();
							if (ctrlspes == null) return Globs.RET_ERROR;
							
							// controllo il file prodotto
							ctrlspes.controllaSpesom(fc.getSelectedFile().getAbsolutePath(),(fc.getSelectedFile().getAbsolutePath()+".dgn"),(fc.getSelectedFile().getAbsolutePath()+".dcm"));

							
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
							ret = Globs.RET_ERROR;
						}
							
						return ret;
						
					}
					
					@Override
					protected void done() {

						// chiude la progress
						baseform.progress.finish();
						
						try {

							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) {
								
								// scrivo il file testuale dei risultati
								ctrlspes.stampaFileDiagnostico((fc.getSelectedFile().getAbsolutePath()+".dgn"), null);
								
								// mostro il file
								Popup_ViewTxt.showDialog(progname,"Risultato elaborazione",(fc.getSelectedFile().getAbsolutePath()+".wri"));
								
							} else if (ret.equals(Globs.RET_CANCEL)) { 
								Globs.mexbox(context, "Attenzione", "Operazione annullata!", JOptionPane.WARNING_MESSAGE);
							} else {
								Globs.mexbox(context, "Errore", "Errore durante il controllo del file!", JOptionPane.ERROR_MESSAGE);
							}
							
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (CancellationException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
						}

					}
					
					// metodi di utilita'
					public void setMessage(int mode, String str) {
						// Modes 0-2 set the progress bar's message slots, and 3 closes the
						// progress bar.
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
					
				}
				
				// esecuzione come multitask
				final MyTask taskprint = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { taskprint.execute(); } } );				
				
				
			}
       	});
		
		
		// bottone per tornare al frontespizio
		btn_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// Leaving the quadro is refused while adding or modifying, so unsaved edits are
				// never dropped by this button.
				if (!check_add && !check_mod) {
					
					// torno al pannello F0
					setPanelQuadro(null);
					
				}
				
			}
       	});

		
		// lookuptable intermediari
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("spesometro_intermcode"), txt_vett.get("spesometro_intermcode"), null, null, lbl_vett.get("spesometro_intermcode"));

		
		// lookuptable clifor universale
		btn_vett.get("spesometro_cliforcode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
	    		txt_vett.get("spesometro_cliforcode").requestFocusInWindow();
	    		
	    		// The list is limited to clients or suppliers according to the quadro. A null type
	    		// leaves it open for DF, FN and TU.
	    		Integer type_clifor = getTypeSogg();
	    		
	    		// mostro una tabella contenente tutti gli elementi possibili caricati dalla base dati
	    		ListParams lp = new ListParams("clifor");
	    		// Inactive subjects are excluded from the list.
	    		lp.WHERE = lp.WHERE + " @AND clifor_status <> "+Clifor.STATUS_NONATT;
	    		
	    		String codquadro = getPanelQuadro();
	    		// SE adds a foreign-nation filter, excluding subjects with an empty nation or
	    		// "IT".
	    		if (codquadro!=null && codquadro.equalsIgnoreCase("SE")) {
	        		lp.WHERE = lp.WHERE + " @AND clifor_ragnaz <> ''"  
	        		+" @AND clifor_ragnaz <> 'IT'";
	    		}
	    		
	    		HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", type_clifor, lp);
	    		if (valoresel.size()==0 || valoresel.get("clifor_code").isEmpty()) return;
	    		
	    		// controllo valido per tipo soggetto
	    		int soggtype = Globs.chartoint(valoresel.get("clifor_codetype"));
	    		if (soggtype<0 || soggtype>2) {
	    			Globs.mexbox(context,"Attenzione","Soggetto non valido!",JOptionPane.WARNING_MESSAGE);
					return;
	    		}
	    		
	    		cmb_vett.get("spesometro_clifortype").setSelectedIndex(soggtype);
	    		txt_vett.get("spesometro_cliforcode").setMyText(valoresel.get("clifor_code"));
	    		
	    		// settaText runs as if the code field had lost focus, so the descriptions are
	    		// filled straight away.
	    		settaText((Component) txt_vett.get("spesometro_cliforcode"));
			}
       	});
		

		// docgroup universale
		btn_vett.get("spesometro_docgroup").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				String codquadro = getPanelQuadro();
				if (codquadro==null) return;

	    		// Lists the year's IVA movements of the chosen subject so the document data can be
	    		// copied instead of typed.
	    		Integer type_clifor = getTypeSogg();
	    		ListParams lp = new ListParams("ivamov");
	    		lp.LISTNAME = "spesometro_docgroup";
	    		lp.LARGCOLS = new Integer[]{100,70,100,80,90,300,120,120};
	    		lp.NAME_COLS = new String[]{"Registrazione","Codice","Data","Numero","Alfa","Descrizione","Imponibile","Imposta"};
	    		lp.DB_COLS = new String[]{"ivamov_date","ivamov_doccode","ivamov_docdate","ivamov_docnum","ivamov_docgroup","ivamov_clifordesc","ivamov_imponibile","ivamov_imposta"};
	    		lp.JOIN = " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
	    		// Movements are filtered by subject, type when known, a document code different
	    		// from Globs.DEF_STRING, and the year. FE and FR add tabdoc_typedoc 4, NE and NR
	    		// add 7. The other quadri add no document-type filter.
	    		if (type_clifor != null) lp.WHERE = lp.WHERE.concat(" @AND ivamov_type = "+type_clifor);
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_cliforcode = "+txt_vett.get("spesometro_cliforcode").getInt());
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_doccode <> '"+Globs.DEF_STRING+"'");
	    		// The year becomes a date range, "year-01-01" to "year-12-31", compared with
	    		// ivamov_date.
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_date >= '"+txt_annoelab.getText()+"-01-01"+"'");
	    		lp.WHERE = lp.WHERE.concat(" @AND ivamov_date <= '"+txt_annoelab.getText()+"-12-31"+"'");

	    		if (codquadro.equalsIgnoreCase("FE") || codquadro.equalsIgnoreCase("FR")) {
		    		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 4");
	    		} else  if (codquadro.equalsIgnoreCase("NE") || codquadro.equalsIgnoreCase("NR")) {
		    		lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 7");
	    		}

	    		lp.ORDERBY = " ORDER BY ivamov_docdate ASC,ivamov_docnum ASC";
	    		
	    		// mostro una tabella contenente tutti gli elementi possibili
	    		HashMap<String,String> valoresel = Ivamov.lista(conn, gl.applic, "Lista documenti", null, null, lp);
	    		if (valoresel.size()==0) return;

	    		// The chosen movement fills document code, date, number and group, registration
	    		// date and number, taxable amount and tax in one step.
	    		txt_vett.get("spesometro_doccode").setText(valoresel.get("ivamov_doccode"));
	    		txt_vett.get("spesometro_docdate").setMyText(valoresel.get("ivamov_docdate"));
	    		txt_vett.get("spesometro_docnum").setText(valoresel.get("ivamov_docnum"));
	    		txt_vett.get("spesometro_docgroup").setText(valoresel.get("ivamov_docgroup"));
	    		txt_vett.get("spesometro_docdtreg").setMyText(valoresel.get("ivamov_date"));
	    		txt_vett.get("spesometro_docnumreg").setText(valoresel.get("ivamov_numregcon"));
	    		txt_vett.get("spesometro_imponib").setMyText(valoresel.get("ivamov_imponibile"));
	    		txt_vett.get("spesometro_imposta").setMyText(valoresel.get("ivamov_imposta"));

			}
       	});
		
		
		// bottoni della barra pulsanti
		btn_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Without the insertion permission, the form stays in view mode.
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// abilita/disabilita bottoni
				check_add = true;
				// During editing only save and cancel stay active among the list buttons.
				check_mod = false;
				btn_add.setEnabled(false);
				btn_mod.setEnabled(false);
				btn_del.setEnabled(false);
				btn_ret.setEnabled(true);
				btn_sav.setEnabled(true);
				
				// settaval true with check_add set blanks every field.
				settacampi(Globs.MODE_NEW,true);

				baseform.setFocus((Component) txt_vett.get("spesometro_cliforcode"));
				
			}
		});

		btn_mod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!gl.modifica) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// controllo se c'e' una riga oppure nessuna
				MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
				if (row == null) {
					Globs.mexbox(context,"Attenzione","Nessun record selezionato!",JOptionPane.WARNING_MESSAGE);
					return;					
				}

				// abilita/disabilita bottoni
				check_add = false;
				check_mod = true;
				btn_add.setEnabled(false);
				btn_mod.setEnabled(false);
				btn_del.setEnabled(false);
				btn_ret.setEnabled(true);
				btn_sav.setEnabled(true);

				// settaval false keeps the row's values and only unlocks the inputs.
				settacampi(Globs.MODE_MOD,false);
				
				baseform.setFocus((Component) txt_vett.get("spesometro_cliforcode"));
			}
		});

		
		btn_sav.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// controllo stato campi
				boolean ret = checkDati();
				// A failed check leaves the form in edit mode so the data can be corrected.
				if (!ret) return;

				// scrivo modifiche al DB
				ret = scriviDB();
				// The edit flags are cleared only after a successful write. The list then reloads
				// from the current position, and its done handler reselects the first row and
				// refills the form.
				if (!ret) return;
				
				// abilita/disabilita bottoni
				check_add = false;
				check_mod = false;
				btn_add.setEnabled(true);
				btn_mod.setEnabled(true);
				btn_del.setEnabled(true);
				btn_ret.setEnabled(false);
				btn_sav.setEnabled(false);

				// aggiorno lista dati
				listaDati.table_model.addRows(false, 0);

			}
		});
		
		btn_ret.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// chiedo conferma e annullo le modifiche
				Object[] opt = {"    Si    ",  "    No    "};
				// Cancelling asks for confirmation because unsaved changes are lost.
				int retmsg = Globs.optbox(context,"Attenzione","Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg!=JOptionPane.YES_OPTION) return;
				
				// abilita/disabilita bottoni
				check_add = false;
				check_mod = false;
				btn_add.setEnabled(true);
				btn_mod.setEnabled(true);
				btn_del.setEnabled(true);
				btn_ret.setEnabled(false);
				btn_sav.setEnabled(false);
				
				// Reloads the selected row's stored values, discarding the edits.
				settacampi(Globs.MODE_VIS, true);
				
			}
		});
		
		btn_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Deletion needs its own permission, checked before anything else.
				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// controllo se c'e' una riga oppure nessuna
				MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
				if (row == null) {
					Globs.mexbox(context,"Attenzione","Nessun record selezionato!",JOptionPane.WARNING_MESSAGE);
					return;					
				}

				// controllo id valido
				if (row.getInt("spesometro_id").equals(Globs.DEF_INT)) {
					Globs.mexbox(context,"Attenzione","Record non valido!",JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// chiedo conferma da parte dell'utente alla cancellazione
				Object[] opt = {"    Si    ",  "    No    "};
				int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione del record selezionato?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg!=JOptionPane.YES_OPTION) return;

				// reset stato inserimento/modifica
				check_add = false;
				check_mod = false;
				
				// preparo oggetto database
				DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", gl.applic, true, false, false);
				// The delete targets only the row's id.
				tab.where.put("spesometro_id",row.getInt("spesometro_id"));
				boolean ret = tab.delete();
				// The list reloads only when the delete succeeded. settacampi then shows the first
				// row of the reloaded page, or blanks.
				if (ret) listaDati.table_model.addRows(false,0);
				
				settacampi(Globs.MODE_VIS, true);
				
			}
		});
		
		
		// gestione eventi dei campi di ricerca
		Globs.gest_event(txt_vett.get("spesometro_intermcode"), btn_vett.get("spesometro_intermcode"), baseform.getToolBar().btntb_progext);
		// Each lookup field is registered with its list button and the toolbar's external-program
		// button. TBListener opens the matching master for the focused field.
		Globs.gest_event(txt_vett.get("docautofatt"), btn_vett.get("docautofatt"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("spesometro_cliforcode"), btn_vett.get("spesometro_cliforcode"), baseform.getToolBar().btntb_progext);
		
	}
	
	public boolean gen_telematico()
	{
		// checkDati validates the open quadro, which is F0 since the telematic panel lives on the
		// front page. checkDatiTelem then checks the company data the file needs.
		if (!checkDati()) return false;
		if (!checkDatiTelem()) return false;
		baseform.progress.init(0, 100, 0, true);		
		// The dialog selects the file layout and destination. A null result or ret false means
		// cancel, so the progress bar is closed and nothing runs.
		flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", null, null, null);
		if (flussi == null || flussi.ret == false)
		{
			baseform.progress.finish();
			return false;
		}
		
	    class MyTask extends SwingWorker<Object,Object>									
		{
			/**
			 * Progressive ranges passed to Flussi.findrecord_prog to fetch the field definitions
			 * of the A, B, C, D, E and Z records.
			 */
			private static final int A_MIN = 0;
			private static final int A_MAX = 199;
			private static final int B_MIN = 200;
			private static final int B_MAX = 499;
			private static final int C_MIN = 500;
			private static final int C_MAX = 599;
			private static final int D_MIN = 600;
			private static final int D_MAX = 699;
			private static final int E_MIN = 700;
			private static final int E_MAX = 799;
			private static final int Z_MIN = 1000;
			private static final int Z_MAX = 1099;

			/**
			 * Statement reading the spesometro rows on conn_spesom. It is a field so the cancel
			 * listener can call cancel on it while a query runs.
			 */
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private Connection conn_spesom = null;
	    	/**
	    	 * Communication type of the last F0 row read. Type 2 suppresses the detail lines and
	    	 * the E record.
	    	 */
	    	private int spesometro_typecom = 0;

			
			@Override
			protected String doInBackground()
			{
				try
				{					
					// Maps and counters are recreated so a second run starts from zero instead of
					// continuing the previous totals.
					VETT_FF = new MyHashMap();
					VETT_CC = new MyHashMap();
					VETT_CF = new MyHashMap();

					NUMREC_B = Globs.DEF_INT;
					NUMREC_C = Globs.DEF_INT;
					NUMREC_D = Globs.DEF_INT;
					NUMREC_E = Globs.DEF_INT;
					SPESOM_PROGRMOD = Globs.DEF_INT;
					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					String flussi_code = flussi.getCode();
					String flussi_applic = flussi.getApplic();
					
					ResultSet flussi_a=null;
					ResultSet flussi_b=null;
					ResultSet flussi_c=null;
					ResultSet flussi_d=null;
					ResultSet flussi_e=null;
					ResultSet flussi_z=null;
					
					String strdoc = Globs.DEF_STRING;

					// A dedicated connection, released in done, carries the long reads of this
					// task.
					conn_spesom = Globs.DB.connetti(Database.DBAZI, true);
					if (conn_spesom == null) return Globs.RET_ERROR;

			      	st = conn_spesom.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			    	// Forward-only and read-only with fetch size Integer.MIN_VALUE. The loops
			    	// below read each result once, in order, and never move back.
			    	st.setFetchSize(Integer.MIN_VALUE);
			    	
					// Earlier cancel listeners, possibly left by another task, are removed so only
					// this task reacts. The new listener asks for confirmation, marks the progress
					// as cancelled and cancels the running statement.
					for(ActionListener act :baseform.progress.btn_annulla.getActionListeners())
					    baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try 
							{
								st.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1) 
							{
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
					setMessage(1,"Esecuzione Query...");
					
					// Loads the field definitions of each record type for the chosen layout code
					// and application.
					flussi_a = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,A_MIN,A_MAX);
					flussi_b = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,B_MIN,B_MAX);
					flussi_c = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,C_MIN,C_MAX);
					flussi_d = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,D_MIN,D_MAX);
					flussi_e = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,E_MIN,E_MAX);
					flussi_z = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,Z_MIN,Z_MAX);
					// A, B, E and Z definitions are required. C and D only need one of the two to
					// exist.
					if (flussi_a == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record A!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (flussi_b == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record B!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (flussi_c == null && flussi_d == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record C / D!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (flussi_e == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record E!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (flussi_z == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record Z!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}

					// Builds one character per quadro in the fixed order FA, SA, BL, FE, FR, NE,
					// NR, DF, FN, SE, TU: "1" when rows exist for the year, "0" otherwise. A final
					// "1" is appended for the summary. With only FE and DF filled, the string is
					// "000100010001".
					SPESOM_QUADRICOMP = Globs.DEF_STRING;
					if (Spesometro.checkquadro(conn, "FA", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "SA", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "BL", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "FE", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "FR", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "NE", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "NR", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "DF", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "FN", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "SE", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "TU", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					// At least one detail quadro must have rows. The appended summary flag is
					// added afterwards, so it does not count here.
					if (SPESOM_QUADRICOMP.isEmpty() || SPESOM_QUADRICOMP.contains("1") == false)
					{
						Globs.mexbox(context,"Errore","Nessun quadro da elaborare!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1");	//forzo la valorizzazione del quadro 0
					
					String join = Globs.DEF_STRING;
					String where = Globs.DEF_STRING;
					String orderby = Globs.DEF_STRING;

					/*******************
					*
					* Ricerca dei DATI TESTATA
					*
					*******************/
					where = where.concat(" @AND spesometro_codequadro = 'F0'");				
					where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("\\", "\\\\").replace("'", "''") + "'");				
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					// Header query: the F0 rows of the processing year.
					query= "SELECT * FROM spesometro" + join + where + orderby;
					System.out.println(query);
					// The query runs in a thread of its own that the worker joins. Meanwhile the
					// cancel listener can call st.cancel() from the event thread to stop a long
					// executeQuery.
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								flussi.rs_dati = st.executeQuery(query);
							}
							catch (SQLException e)
							{
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (flussi.rs_dati == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca dati frontespizio!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_NODATA;
					}
					// The header counts as one B record. The transmission progressive and total
					// are set to 0 before the records are written.
					NUMREC_B ++;
					SPESOM_PROGRINVIO = 0;
            		SPESOM_NUMTOTINVIO = 0;
            		intermed = null;
					while (flussi.rs_dati.next())
					{
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						setMessage(0,"Attendere...");
						setMessage(1,"Elaborazione Record " + flussi.rs_dati.getString("spesometro_codequadro") + strdoc);
						
						// Communication type and intermediary are taken from the F0 row. When
						// several F0 rows exist, the last one read decides the later sections.
						spesometro_typecom = flussi.rs_dati.getInt("spesometro_typecom");
						
						if (!flussi.rs_dati.getString("spesometro_intermcode").isEmpty())
							intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(flussi.rs_dati.getString("spesometro_intermcode")));
						
						if (flussi_a != null)
						{
							// For each record type, setta_dati_comuni fills the flussi maps from
							// the definitions and the row, scrivi_ciclici writes the fields, and
							// add_rigafile closes the line. A and B are both built from the F0
							// row.
							setta_dati_comuni(1,flussi_a,flussi.rs_dati);
							flussi.scrivi_ciclici(flussi_a);
						}
						flussi.add_rigafile();
						if (flussi_b != null)
						{					
							setta_dati_comuni(1,flussi_b,flussi.rs_dati);
							flussi.scrivi_ciclici(flussi_b);
						}
						flussi.add_rigafile();
					}

					/*******************
					*
					* Ricerca dei DATI ROW
					*
					*******************/
					if (spesometro_typecom != 2)		//con tipo comunicazione 2 le righe non vengono create
					{
						// Eleven quadri, with indexes matching the SPESOM_QUADRICOMP characters.
						// maxquadrorig is how many rows share one D module: 6 for FE and FR, 10
						// for SA, NE, NR and DF, 8 for BL, 3 for FA, FN, SE and TU.
						for (int idxcomp = 0; idxcomp < 11; idxcomp++)
						{
							String codequadro = Globs.DEF_STRING;
							int maxquadrorig = 0;
							if (idxcomp == 0) { codequadro = "FA"; maxquadrorig = 3; }
							else if (idxcomp == 1) { codequadro = "SA"; maxquadrorig = 10; }
							else if (idxcomp == 2) { codequadro = "BL"; maxquadrorig = 8; }
							else if (idxcomp == 3) { codequadro = "FE"; maxquadrorig = 6; }
							else if (idxcomp == 4) { codequadro = "FR"; maxquadrorig = 6; }
							else if (idxcomp == 5) { codequadro = "NE"; maxquadrorig = 10; }
							else if (idxcomp == 6) { codequadro = "NR"; maxquadrorig = 10; }
							else if (idxcomp == 7) { codequadro = "DF"; maxquadrorig = 10; }
							else if (idxcomp == 8) { codequadro = "FN"; maxquadrorig = 3; }
							else if (idxcomp == 9) { codequadro = "SE"; maxquadrorig = 3; }
							else if (idxcomp == 10) { codequadro = "TU"; maxquadrorig = 3; }
							// Quadri flagged "0" are skipped without querying.
							if (SPESOM_QUADRICOMP.charAt(idxcomp) != '0')
							{
								join = Globs.DEF_STRING;
								where = Globs.DEF_STRING;
								orderby = Globs.DEF_STRING;
								join = " LEFT JOIN clifor ON spesometro_clifortype = clifor_codetype AND spesometro_cliforcode = clifor_code";
								where = where.concat(" @AND spesometro_codequadro = '" + codequadro + "'");
								where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("\\", "\\\\").replace("'", "''") + "'");				
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								// Rows are ordered by subject and then registration date, the same
								// order the list uses.
								orderby = " ORDER BY spesometro_cliforcode ASC,spesometro_docdtreg ASC";
								query= "SELECT * FROM spesometro" + join + where + orderby;
								System.out.println(query);
								t = new Thread(new Runnable()
								{
									public void run()
									{
										try
										{
											// The previous result set is closed before
											// flussi.rs_dati is reused for the next quadro.
											if (flussi.rs_dati != null) flussi.rs_dati.close();
											flussi.rs_dati = st.executeQuery(query);
										}
										catch (SQLException e)
										{
											Globs.gest_errore(context, e, true, true);
										}
									}
								});
								t.start();
								t.join();

								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								if (flussi.rs_dati == null)
								{
									Globs.mexbox(context,"Errore","Errore ricerca dati Quadro " + codequadro + "!",JOptionPane.ERROR_MESSAGE);
									return Globs.RET_NODATA;
								}
								// Each quadro starts a fresh module: SPESOM_DATI, the field list
								// and countrec all restart, so slots in the prefixes restart from
								// 1.
								SPESOM_DATI = Globs.DEF_STRING;
								vett_filerow.clear();
								int countrec = 0;
								while (flussi.rs_dati.next())
								{
									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

									strdoc = flussi.rs_dati.getString("spesometro_doccode") + " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,flussi.rs_dati.getString("spesometro_docdate")) + " num. " + flussi.rs_dati.getInt("spesometro_docnum");
									if (!flussi.rs_dati.getString("spesometro_docgroup").isEmpty())
										strdoc = strdoc.concat("/" + flussi.rs_dati.getString("spesometro_docgroup"));
											
									setMessage(0,"Attendere...");
									setMessage(1,"Elaborazione Record " + flussi.rs_dati.getString("spesometro_codequadro") + strdoc);
									// The module progressive leaves its default at the first row
									// written. Later increments come from scrivi_riga.
									if (SPESOM_PROGRMOD.equals(Globs.DEF_INT)) SPESOM_PROGRMOD ++;
									countrec ++;
									
									// Any validation error from scrivi_campi aborts the whole file
									// with that code. The row's message has already been shown.
									String ret = scrivi_campi(countrec,flussi.rs_dati);
									if (!ret.equals(Globs.RET_OK)) return ret;
									// A module is written as soon as countrec reaches
									// maxquadrorig. For example, 14 FE rows with a maximum of 6
									// give modules of 6 and 6, and the remaining 2 are written
									// after the loop.
									if (countrec == maxquadrorig)
									{
										countrec = 0;
										scrivi_riga(flussi_d);
									}
								}
								if (!vett_filerow.isEmpty())
									scrivi_riga(flussi_d);		//scrivo l'ultimo quadro non completo
							}
						}
					}
					
					/*******************
					*
					* Ricerca dei DATI CONTROLLO
					*
					*******************/
					SPESOM_DATI = Globs.DEF_STRING;
					SPESOM_PROGRMOD = Globs.DEF_INT;
					if (spesometro_typecom != 2)		//con tipo comunicazione 2 le righe non vengono create
					{
						// VETT_CF holds the counters incremented by scrivi_campi. An empty map
						// means no detail row was written, and the file is refused.
						if (VETT_CF.isEmpty())
						{
							Globs.mexbox(context,"Errore","Non e stato compilato alcun rigo nel file telematico!",JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						NUMREC_E ++;
						SPESOM_PROGRMOD ++;
						// Each counter that differs from the default adds "TA" plus its code plus
						// its value justified to 16 characters to SPESOM_DATI. The E record then
						// exposes it through the SPESOM_DATI parameter.
						if (!VETT_CF.getInt("TA001001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA001001" + Globs.justifyStr(VETT_CF.getString("TA001001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA002001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA002001" + Globs.justifyStr(VETT_CF.getString("TA002001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA003001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA003001" + Globs.justifyStr(VETT_CF.getString("TA003001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA003002").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA003002" + Globs.justifyStr(VETT_CF.getString("TA003002"),(char)32,16,4));
						if (!VETT_CF.getInt("TA003003").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA003003" + Globs.justifyStr(VETT_CF.getString("TA003003"),(char)32,16,4));
						if (!VETT_CF.getInt("TA004001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA004001" + Globs.justifyStr(VETT_CF.getString("TA004001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA004002").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA004002" + Globs.justifyStr(VETT_CF.getString("TA004002"),(char)32,16,4));
						if (!VETT_CF.getInt("TA005001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA005001" + Globs.justifyStr(VETT_CF.getString("TA005001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA005002").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA005002" + Globs.justifyStr(VETT_CF.getString("TA005002"),(char)32,16,4));
						if (!VETT_CF.getInt("TA006001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA006001" + Globs.justifyStr(VETT_CF.getString("TA006001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA007001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA007001" + Globs.justifyStr(VETT_CF.getString("TA007001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA008001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA008001" + Globs.justifyStr(VETT_CF.getString("TA008001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA009001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA009001" + Globs.justifyStr(VETT_CF.getString("TA009001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA010001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA010001" + Globs.justifyStr(VETT_CF.getString("TA010001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA011001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA011001" + Globs.justifyStr(VETT_CF.getString("TA011001"),(char)32,16,4));
						if (flussi_e != null)
						{
							setta_dati_comuni(1,flussi_e,null);
							flussi.scrivi_ciclici(flussi_e);
							flussi.add_rigafile();
						}
					}
					// The Z record is written in every case, including communications of type 2.
					if (flussi_z != null)
					{
						setta_dati_comuni(1,flussi_z,null);
						flussi.scrivi_ciclici(flussi_z);
						flussi.add_rigafile();
					}
				}
				catch (SQLException e) 
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e)
				{
					// An interrupted join is treated as a cancel.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}
			
			/**
			 * Joins vett_filerow into SPESOM_DATI and writes it as one line of flussi_rec, then
			 * raises NUMREC_D and SPESOM_PROGRMOD and clears the buffers. When the list has more
			 * than 74 entries, reaching index 74 first writes the 74 entries gathered so far as a
			 * line of their own. Accumulation then restarts with the rest.
			 */
			private void scrivi_riga(ResultSet flussi_rec)
			{
				for (int campo = 0; campo < vett_filerow.size(); campo++)
				{
					if (campo == 74)
					{
						if (flussi_rec != null)
						{
							setta_dati_comuni(1,flussi_rec,flussi.rs_dati);
							flussi.scrivi_ciclici(flussi_rec);
						}
						SPESOM_DATI = Globs.DEF_STRING;
						flussi.add_rigafile();
					}
					SPESOM_DATI = SPESOM_DATI.concat(vett_filerow.get(campo));
				}
				if (flussi_rec != null)
				{
					setta_dati_comuni(1,flussi_rec,flussi.rs_dati);
					flussi.scrivi_ciclici(flussi_rec);
					flussi.add_rigafile();
				}
				// D count and module progressive advance once per call, after the final line of
				// the module.
				NUMREC_D ++;
				SPESOM_PROGRMOD ++;
				SPESOM_DATI = Globs.DEF_STRING;		//lo svuoto per la riga successiva
				vett_filerow.clear();
			}
			
			@Override
			protected void done()
			{
				baseform.progress.finish();
				try 
				{
					if (flussi.rs_dati != null) flussi.rs_dati.close();
					if (st != null) st.close();
					Globs.DB.disconnetti(conn_spesom, false);
					// end_doc receives the worker's result code, or an error or cancel code from
					// the catches below, so Popup_Flussi can close the output accordingly.
					flussi.end_doc((String) get());
				}
				catch (ExecutionException e)
				{
					flussi.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
				catch (CancellationException e)
				{
					flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
				catch (InterruptedException e)
				{
					flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
				catch (Exception e)
				{
					flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			public void setMessage(int mode,String str)
			{
				switch (mode)
				{
				case 0	:	baseform.progress.setmex(0,str);break;
				case 1	:	baseform.progress.setmex(1,str);break;
				case 2	:	baseform.progress.setmex(2,str);break;
				case 3	:	baseform.progress.finish();break;
				}
			}
			
			/**
			 * For each definition row whose flussi_object is 1 or 2, stores a value in
			 * flussi.vettdf when flussi_type is 0 and in flussi.vettdc otherwise. Object 2 handles
			 * only RIGACORPOPROG, the current row number of flussi.rs_dati. Object 1 reads the
			 * column named by flussi_param through ConvColumn.convIntValues.
			 */
			public void setta_flussi(ResultSet rs_flussi)
			{
				if (rs_flussi == null) return;
				try 
				{
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
			
					rs_flussi.first();
					while (rs_flussi.isAfterLast() == false)
					{
						if (rs_flussi.getInt("flussi_object") < 1 || rs_flussi.getInt("flussi_object") > 2) {rs_flussi.next(); continue;}
						param = rs_flussi.getString("flussi_param");
						if (rs_flussi.getInt("flussi_object") == 2)
						{
							if (param.equalsIgnoreCase("RIGACORPOPROG") == true)
								valore = String.valueOf(flussi.rs_dati.getRow());
						}
						else
							valore = ConvColumn.convIntValues(param,flussi.rs_dati.getString(param));
						if (rs_flussi.getInt("flussi_type") == 0)
							flussi.vettdf.put(param,valore);
						else
							flussi.vettdc.put(param,valore);
						rs_flussi.next();
					}
				}
				catch (SQLException e)
				{
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		
		final MyTask taskprint = new MyTask();		
		SwingUtilities.invokeLater(new Runnable()
		{
	    		public void run()
	    		{
	    			taskprint.execute();
	    		}
		});
		return true;
	}

	
	
	
	@Override
	public Boolean stampa(String destin) {
		
		// Printing uses the same company data as the telematic file, so checkDatiTelem guards it
		// too.
		if (!checkDatiTelem()) return false;
		
		export = new Print_Export(null, context, gl);
		
		// Layout and output file are set up before the task. A failure in either returns before
		// the progress bar is shown.
		if (!export.settaGenerali(coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

	        private ArrayList<String>  fixcols		= null;
	        private Statement st 					= null;
	        private String query 					= Globs.DEF_STRING;
	        private String ret 						= Globs.RET_OK;
	        
	        /**
	         * Result sets of the five parts of the chosen layout, loaded by Coordi.findrecord with
	         * part types 1 to 5: ff is type 1, ct 2, cc 3, cr 4 and cf 5. ff feeds the page's
	         * fixed fields and cc the cyclic row fields.
	         */
	        private ResultSet coordi_ct 			= null;
	        private ResultSet coordi_cc			 	= null;
	        private ResultSet coordi_cr				= null;
	        private ResultSet coordi_cf				= null;
	        private ResultSet coordi_ff				= null;
	        
	        @Override
	        protected String doInBackground() {

        	
	        	try {
	        		
	        		fixcols = new ArrayList<String>();
					fixcols.add("*");
	    			
					setMessage(1, "Aggiornamento dati...");
					// The TA row is rebuilt for every quadro first, so the printed summary matches
					// the rows as they are now. A failure stops the print.
					boolean err_ta = aggiorna_TA(null, txt_annoelab.getText());
					if (!err_ta) {
						return Globs.RET_ERROR;
					}
					int x;
					String groupby = null;
					String join = Globs.DEF_STRING;
					String where = Globs.DEF_STRING;
					String orderby = Globs.DEF_STRING;

					where = where.concat(" @AND spesometro_codequadro = 'F0'");
					where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("'", "''") + "'");

					where = where.replaceFirst("@AND", "WHERE");
			        where = where.replaceAll("@AND", "AND");
			        
					query = "SELECT * FROM spesometro" + join + where + orderby;
					
					System.out.println(query);
					
					setMessage(1, "Esecuzione Query...");
					
					// Scroll-insensitive, so the loops below can call last() to count rows and
					// first() to return.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
			        // rimuove tutti gli action precedenti
			        ActionListener [] actionListeners = baseform.progress.btn_annulla.getActionListeners();
			        for (ActionListener act: actionListeners)
			        	baseform.progress.btn_annulla.removeActionListener(act);
			        // The cancel listener marks the run cancelled and cancels the running
			        // statement, like the file task.
			        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
			            @Override
						public void actionPerformed(ActionEvent e) {
			            	if (baseform.progress.isCancel()) return;
			            	Object [] opt = {"    Si    ", "    No    "};
			            	int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
			            			JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			            	if (retmsg != 0) return;
			            	// Si
			            	baseform.progress.btn_annulla.removeActionListener(this);
		            		baseform.progress.setCancel(true);
			            	try {
								st.cancel();
			           			ret = Globs.RET_CANCEL;
			            	}
			            	catch (SQLException e1) {
			            		Globs.gest_errore(null, e1, true, false);
			            	}
			            }
			        });
			        
			        Thread t = new Thread(new Runnable() {
			            @Override
			            public void run() {
			            	try {
					        	export.rs_dati = st.executeQuery(query);
								}
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
			            }
			        });
			        
			        t.start();
			        t.join();
			        
			        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					
					if (!export.rs_dati.first()) return Globs.RET_NODATA;
						
					VETT_FF 							= new MyHashMap();
					VETT_CC								= new MyHashMap();
					VETT_CF								= new MyHashMap();
					
					// VETT_FF flags each quadro that has rows with "X". The layout reads these as
					// the SPESOM_QUADRICOMP_xx parameters on the front page.
					intermed							= null;
					// check se ci sono records nei vari quadri
					if(Spesometro.checkquadro(conn, "FA", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FA", "X");
					}
					if(Spesometro.checkquadro(conn, "SA", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_SA", "X");
					}
					if(Spesometro.checkquadro(conn, "BL", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_BL", "X");
					}
					if(Spesometro.checkquadro(conn, "FE", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FE", "X");
					}
					if(Spesometro.checkquadro(conn, "FR", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FR", "X");
					}
					if(Spesometro.checkquadro(conn, "NE", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_NE", "X");
					}
					if(Spesometro.checkquadro(conn, "NR", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_NR", "X");
					}
					if(Spesometro.checkquadro(conn, "DF", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_DF", "X");
					}
					if(Spesometro.checkquadro(conn, "FN", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FN", "X");
					}
					if(Spesometro.checkquadro(conn, "SE", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_SE", "X");
					}
					if(Spesometro.checkquadro(conn, "TU", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_TU", "X");
					}
					
					// carica i coordinati in oggetti
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
					// Fixed fields come from the first F0 row and are written once by
					// scrivi_fissi.
					setta_dati_comuni(0, coordi_ff, export.rs_dati);
			        
			        export.scrivi_fissi();

					// last() followed by getRow() gives the row count for the progress bar, and
					// first() returns to the start.
					export.rs_dati.last();
			        int totrecords = export.rs_dati.getRow();
			        baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					
					while(!export.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
    					baseform.progress.setval(export.rs_dati.getRow());
						// The percentage uses integer arithmetic: record 3 of 4 gives 3*100/4 = 75
						// %.
						setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// esportazione testo o html non gestita
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							return Globs.RET_ERROR;
			    		}
			    		
			    		if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							return Globs.RET_ERROR;
			    		}
	    				
			    		// verifica se c'e' bisogno di caricare anche l'intermediario
			    		if (!export.rs_dati.getString("spesometro_intermcode").isEmpty()) {
			    			intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(export.rs_dati.getString("spesometro_intermcode")));
			    		}
			    		// A layout with several pages gets one add_page per extra page, each
			    		// refilled from ff for the same F0 row.
			    		if (export.coordi_gg.getInt("coordi_pagenum") > 1) {
			    			for(x = 2; x <= export.coordi_gg.getInt("coordi_pagenum"); x++) {
				    			setta_dati_comuni(0, coordi_ff, export.rs_dati);
					            export.add_page(true);
			    			}
			    		} 

			    		export.rs_dati.next();
			    		
					}
					
					// quadri secondari
					String coordi_code = Globs.DEF_STRING;
					String coordi_applic = Globs.DEF_STRING;
					// carica le stampe di altri documenti se presenti
	    			while (!export.coordi_gg.getString("coordi_codeagg_" + 1).isEmpty() && !export.coordi_gg.getString("coordi_applagg_" + 1).isEmpty()) {
						// The loop continues while entry 1 of export.coordi_gg names both a layout
						// code and an application. settaGenerali is called with that pair on each
						// pass.
						coordi_code = export.coordi_gg.getString("coordi_codeagg_" + 1);
						coordi_applic = export.coordi_gg.getString("coordi_applagg_" + 1);
						
			    		if (!export.settaGenerali(coordi_code, coordi_applic, export.PRINTYPE)) return Globs.RET_ERROR;
			    		export.print_posyabs_endpage = false;
			    		export.setImages();

						// carica i coordinati in oggetti
			    		coordi_ff = Coordi.findrecord(null, coordi_code, coordi_applic, 1, false, 1, 8);
						coordi_ct = Coordi.findrecord(null, coordi_code, coordi_applic, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, coordi_applic, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, coordi_applic, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, coordi_applic, 5, false, 1, 8);

						// The quadro code is the part of the layout's application after the first
						// underscore, so "abc_FE" yields "FE".
						String codequadro = coordi_applic.substring(coordi_applic.indexOf("_") + 1);

						// Page maps and the module progressive restart for each secondary layout.
						// VETT_CF keeps counting across them.
						VETT_FF = new MyHashMap();
						VETT_CC = new MyHashMap();
						SPESOM_PROGRMOD = 1;
						join = Globs.DEF_STRING;
						where = Globs.DEF_STRING;
						orderby = Globs.DEF_STRING;

						join = " LEFT JOIN clifor ON spesometro_clifortype = clifor_codetype AND spesometro_cliforcode = clifor_code";
						where = where.concat(" @AND spesometro_codequadro = '" + codequadro + "'");
						where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("'", "''") + "'");
						where = where.replaceFirst("@AND", "WHERE");
				        where = where.replaceAll("@AND", "AND");
				        // The order is passed without "ORDER BY". Coordi.getQuery builds the final
				        // SQL from the layout's table, fixcols, the join, where and this order.
				        orderby = "spesometro_cliforcode ASC,spesometro_docdtreg ASC";
				        

				        query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join, where, groupby, orderby);
						
						System.out.println(query);
						
						setMessage(1, "Esecuzione Query...");

				        t = new Thread(new Runnable() {
				            @Override
				            public void run() {
				            	try {
						        	export.rs_dati = st.executeQuery(query);
									}
								catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
				            }
				        });
						
						t.start();
						t.join();
						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						// A quadro without rows goes straight back to the loop condition.
						if (export.rs_dati == null) continue;
						
						if (!export.rs_dati.first()) continue;

						setta_dati_comuni(0, coordi_ff, export.rs_dati);
				        
						// Nel quadro NE la prima pagina e' fissa
						if (codequadro.equalsIgnoreCase("NE")) {
							// NE adds its page with add_page(false) and writes fixed part 1
							// itself. The other quadri call add_page(true).
							export.add_page(false);
				            export.scrivi_fissi(1);
				        }
						else {
							export.add_page(true);
						}
				        
						export.rs_dati.last();
				        totrecords = export.rs_dati.getRow();
				        baseform.progress.init(0, totrecords, 0, false);
						export.rs_dati.first();

						int countrec = 0;
						
						int count_NE = 0;
						int cpage_NE = 1;
						// repxnum and repynum are the current column and row slot on the page.
						// Multiplied by the fixed slot sizes, they offset the cyclic fields.
						int repxnum = 0;
						int repynum = 0;
						
						while(!export.rs_dati.isAfterLast()) {

							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	    					baseform.progress.setval(export.rs_dati.getRow());
							setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

							// esportazione testo o html non gestita
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								return Globs.RET_ERROR;
				    		}
				    		if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								return Globs.RET_ERROR;
				    		}

				    		countrec++;
				    		
				    		// VETT_CC is cleared per record, so a field that scrivi_campi leaves
				    		// out for this row prints the default instead of the previous row's
				    		// value.
				    		VETT_CC.clear();
				    		
				    		if (!codequadro.equalsIgnoreCase("TA")) {
				    			// scrivi_campi validates the row and fills VETT_CC under quadro
				    			// plus "001" keys. An invalid row stops the print with its code.
				    			String ret1 = scrivi_campi(countrec, export.rs_dati);
				    			if (!ret1.equals(Globs.RET_OK)) return ret1;
					    		
				    			if (export.repxnum != 0 && export.repynum != 0) {
					    			
					    			// n riquadri in orizzontale o verticale a seconda del tipo di quadro
					    			if (codequadro.equalsIgnoreCase("NE")) {

	// Nel quadro NE la prima pagina e' fissa:
	// dopo 9 righe sulla prima pagina si passa alla seconda, dopo 1 riga sulla seconda si torna alla prima
					    				
										export.repxdim = export.repxdim_fix * repxnum;
										export.repydim = export.repydim_fix * repynum;
					    				
					    				if (coordi_cc != null) { 
						            		setta_dati_comuni(0, coordi_cc, export.rs_dati);
							            	export.scrivi_ciclici(coordi_cc);
						            	}

					    				// Trace: rows 1-9 fill page 1 at repynum 0-8, and after
					    				// the ninth, page 2 opens with fixed part 2. The tenth row
					    				// goes at the top of page 2, then page 1 reopens with
					    				// SPESOM_PROGRMOD raised. Each module thus holds 10 rows:
					    				// 23 rows give modules of 10, 10 and 3.
					    				count_NE++;
										repynum++;

					    				if (cpage_NE == 1 && count_NE == 9) {
											repynum = 0;
											repxnum = 0;
				
											export.repxdim = 0;
											export.repydim = 0;

											count_NE = 0;
											cpage_NE = 2;
					
											setta_dati_comuni(0, coordi_ff, export.rs_dati);
									        export.add_page(false);
								            export.scrivi_fissi(2);
								            
								        }
					    				else if (cpage_NE == 2 && count_NE == 1) {
											repynum = 0;
											repxnum = 0;
				
											export.repxdim = 0;
											export.repydim = 0;
											
											count_NE = 0;
											cpage_NE = 1;
											SPESOM_PROGRMOD++;
					
											setta_dati_comuni(0, coordi_ff, export.rs_dati);
									        export.add_page(false);
								            export.scrivi_fissi(1);
								            
									    }
					    				
					    			}
					    			else {
					    				
						    			export.repxdim = export.repxdim_fix * repxnum;
										export.repydim = export.repydim_fix * repynum;

						    			if (coordi_cc != null) {
						            		setta_dati_comuni(0, coordi_cc, export.rs_dati);
							            	export.scrivi_ciclici(coordi_cc);
						            	}
				
										// Columns fill left to right, then the row advances. In a
										// 2x3 grid the slots run (0,0), (1,0), (0,1), (1,1),
										// (0,2), (1,2), six records per page.
										if ((export.repxnum == 1) || (repxnum == export.repxnum - 1)) {
											repxnum = 0;
											repynum++;
										}
										else {
											repxnum++;
										}
										
										// After the last row slot has been used the page is full:
										// slots and offsets reset before a new page.
										if (repynum == export.repynum) {

											repxnum = 0;
				
											repynum = 0; 
				
											export.repxdim = 0;
											export.repydim = 0;

											if (export.rs_dati.next()) {
												// se esiste un record successivo torna indietro lasciando
												// il puntatore inalterato
												export.rs_dati.previous();
												// Aggiunge una pagina solo se esiste un altro record
												SPESOM_PROGRMOD++;
									            setta_dati_comuni(0, coordi_ff, export.rs_dati);
									            export.add_page(true);
											}

										}
								        
								    }
				         		}
						    }
							else {
								// TA prints from spesometro_datiriep. Each 14-character element
								// becomes a VETT_CC entry keyed "TA" plus its code, holding the
								// characters after index 6, for codes that have a text field on
								// the form.
								if (!export.rs_dati.getString("spesometro_datiriep").isEmpty()) {
									String[] vett_ta = export.rs_dati.getString("spesometro_datiriep").split("TA", -1);
									for(x = 0; x < vett_ta.length; x++)
						    		{
										if (vett_ta[x].length() == 14) {
											String codcampo = "TA" + vett_ta[x].substring(0,6);
											String valcampo = vett_ta[x].substring(7);
											if (txt_vett.get(codcampo) != null) VETT_CC.put(codcampo, valcampo);
											}
						    		}

									if (coordi_cc != null) {
					            		setta_dati_comuni(0, coordi_cc, export.rs_dati);
						            	export.scrivi_ciclici(coordi_cc);
					            	}
									
				         		}
				    		}
							
				    		export.rs_dati.next();
				    		
						}
						
					}
					
	        	} 
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} 
				catch (InterruptedException e) {
		        	// errore lanciato quando il thread viene interrotto, entra in cancel
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
	            // Tell the controlling thread we're done, return the result
	            return ret;
	        }

	        @Override
			protected void done() {
	        	baseform.progress.finish();
	            
	        	try {
	            	// get() is called twice. On a completed SwingWorker both calls return the same
	            	// result.
	            	String ret = (String) get();
	            	export.end_doc((String) get());
	            } 
	            catch (ExecutionException e) {
	            	export.end_doc(Globs.RET_ERROR);
	            	Globs.gest_errore(context, e, true, false);
	            } 
	            catch (CancellationException e) {
	            	export.end_doc(Globs.RET_CANCEL);
	            	Globs.gest_errore(context, e, true, false);
	            }
	            catch (InterruptedException e) {
	            	export.end_doc(Globs.RET_CANCEL);
	            	Globs.gest_errore(context, e, true, false);
	            }
	        }
	        
	        public void setMessage(int mode, String str){
		    	switch(mode)
		    	{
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
		    			
		    	}
		    }
	        
	    	/**
	    	 * Same scan as setta_flussi but over coordi columns. Here coordi_type 1 goes to
	    	 * export.vettdf and any other type to export.vettdc.
	    	 */
	    	public void setta_dati(ResultSet rs_coordi, ResultSet dati)
	    	{
	    		try
	    		{
	    			String param = "";
	        		String valore = "";
	        		rs_coordi.first();
					while(!rs_coordi.isAfterLast())
					{
						valore = "";
						if (!(rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2))
						{
		        			param = rs_coordi.getString("coordi_param");
		        			if (rs_coordi.getInt("coordi_object") == 2)
		        			{
		        				if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(dati.getRow());
		        			}
		        			else 
		        				valore = ConvColumn.convIntValues(param, dati.getString(param));
		        			if (rs_coordi.getInt("coordi_type") == 1)
			        			export.vettdf.put(param, valore);
		        			else
		    	    			export.vettdc.put(param, valore);
						}

						rs_coordi.next();
					}
	        	}
	        	catch(SQLException e) {
	        		Globs.gest_errore(context, e, true, false);
	        	}
	    	}
	    	
	    }

		// An instance of the private subclass of the SwingWorker class 
	    MyTask taskprint = new MyTask();
		
		// Use the event dispatch thread to start the SwingWorker.
	    SwingUtilities.invokeLater(new Runnable() {
	        @Override
			public void run() {
	        	taskprint.execute();
	        }
		});

		return true;
	}
	
	/**
	 * Validates one spesometro row joined with clifor and appends its fields twice: for the file,
	 * in vett_filerow under prefic, which carries the row's slot; for printing, in VETT_CC under
	 * prefi2. It also increments the quadro's counter in VETT_CF. After showing a message it
	 * returns RET_ERROR on the first invalid datum, otherwise RET_OK. A null row is accepted.
	 */
	private String scrivi_campi(int countrec, ResultSet dati) {
		
		String myerror = Globs.RET_OK;
		
		if (dati == null)
			return myerror;

		ResultSet rsPaesi = null;
		
	  	try {
	  		
	  		// INFORMAZIONI necessarie
	  		String prefic = dati.getString("spesometro_codequadro") + Globs.justifyStr(String.valueOf(countrec),'0',3,4); 
	  		String prefi2 = dati.getString("spesometro_codequadro") + "001";
	  		
	  		// DESCRIZIONE soggetto ...
	  		String clifor_desc = Globs.DEF_STRING;
	  		// These descriptions are only used in the error messages below.
	  		if (dati.getInt("clifor_code") != Globs.DEF_INT) {
	  			clifor_desc = "Cliente ";
	  			if (dati.getInt("clifor_codetype") == Clifor.TYPE_FOR)
	  				clifor_desc = " Fornitore ";
	  			clifor_desc += dati.getString("clifor_code") + " - " + dati.getString("clifor_ragsoc");
	  		}
	  		
	  		// DESCRIZIONE documento ...
	  		String documenti_desc = Globs.DEF_STRING;
	  		if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  			documenti_desc = "Documento ";
	  			if (!dati.getString("spesometro_doccode").isEmpty())
	  				documenti_desc += dati.getString("spesometro_doccode");
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate")))
	  				documenti_desc += " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,dati.getString("spesometro_docdate"));
	  			documenti_desc += " num. " + dati.getInt("spesometro_docnum");
	  			if (!dati.getString("spesometro_docgroup").isEmpty())
	  				documenti_desc += " / " + dati.getString("spesometro_docgroup");
	  		}
	  		
	  		// DESCRIZIONE registrazione ...
	  		String registrazio_desc = Globs.DEF_STRING;
	  		if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) 
	  			registrazio_desc = "Registrazione del " + 
	  				Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,dati.getString("spesometro_docdtreg"));
	  		
	  		//
	  		// quadro FA
	  		//
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FA")) 
	  			VETT_CF.put("TA001001", VETT_CF.getInt("TA001001") + 1);
	  		
	  		//
	  		// quadro SA
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("SA"))
	  			VETT_CF.put("TA002001", VETT_CF.getInt("TA002001") + 1);
	  		
	  		//
	  		// quadro BL
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("BL")) {
	  			// nessun campo da scrivere
	  		}
	  		
	  		//
	  		// quadro FE
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FE")) {
	  			// check riepilogativo
	  			if (dati.getBoolean("spesometro_docriep") == false) {
		  			// check privato
	  				if (dati.getBoolean("clifor_ragprivat")) {
	  					// check auto fattura ...
	  					if (dati.getBoolean("spesometro_autofatt")) {
	  						// For a private FE client, an autofattura carries the company's own
	  						// fiscal code in field 002.
	  						vett_filerow.add(prefic + "002" + Globs.justifyStr(Globs.AZIENDA.getString("azienda_ragcf"), (char) 32, 16, 2));
	  				 		VETT_CC.put(prefi2 + "002", Globs.AZIENDA.getString("azienda_ragcf"));
	  					} else {
	  						// codice fiscale ...
	  						if (dati.getString("clifor_ragcf").isEmpty() || dati.getString("clifor_ragcf").length() != 16) {
	  							// codice fiscale errato ...
	  							Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	  								"Codice fiscale errato!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	  							return Globs.RET_ERROR;
	  						}
	  						// Otherwise the client's fiscal code goes in field 002, after the
	  						// check that it has exactly 16 characters.
	  						vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragcf"), (char) 32, 16, 2));
					  		VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragcf"));
	  					}
	  				} else if (!dati.getString("clifor_ragpiva").startsWith("8") &&
	  						!dati.getString("clifor_ragpiva").startsWith("9")) {
	  					// A VAT number starting with 8 or 9 skips checkPI and goes to the
	  					// fiscal-code field 002 in the branch below. Other VAT numbers must pass
	  					// checkPI and go to field 001.
	  					if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
	  						// piva errata ...
	  						Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	  							"Partita iva errata!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	  						return Globs.RET_ERROR;
	  					}
	  					// check auto fattura ...
	  					if (dati.getBoolean("spesometro_autofatt") == false) {
	  						// partita iva ...
	  						vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
					  		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));	    		  		
	  					} else {
	  						vett_filerow.add(prefic + "001" + Globs.justifyStr(Globs.AZIENDA.getString("azienda_ragpiva"), (char) 32, 16, 2));
					  		VETT_CC.put(prefi2 + "001", Globs.AZIENDA.getString("azienda_ragpiva"));
	  					}
	  				} else {
	  					// codice fiscale ...
	  					vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
				  		VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragpiva"));
	  				}
	  				// Detail FE rows count in TA004001 and summary rows in TA004002.
	  				VETT_CF.put("TA004001", VETT_CF.getInt("TA004001") + 1);
				} else {
					// documenti riepilogativi
					VETT_CF.put("TA004002", VETT_CF.getInt("TA004002") + 1);
					// Summary documents set field 003 to "1" in the file and "X" for printing, and
					// skip all subject checks.
					vett_filerow.add(prefic + "003" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", "X");
				}
	  			// check d.n.i. 
	  			if (dati.getBoolean("spesometro_ivanoesp")) {
					vett_filerow.add(prefic + "004" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", "X");
	  			}
	  			// noleggio auto
	  			setNoleggio(prefic+"005", prefi2+"005", dati.getInt("spesometro_noleggio"));
	  			// auto fattura
	  			if (dati.getBoolean("spesometro_autofatt")) {
	  				vett_filerow.add(prefic + "006" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "006", "X");
	  			}
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				// Dates are written as ddMMyyyy through Popup_Flussi.setformat for the file
	  				// but kept raw for printing.
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2,
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "007", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "008" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2,
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "008", dati.getString("spesometro_docdtreg"));
	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "009" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "009", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			// The int cast truncates amounts to whole units, so 1234.99 becomes 1234 in the
	  			// file and the print.
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "010" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "010", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "011", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
                    // The zero check uses truncated values, so a row with taxable 0.60 and tax
                    // 0.40 is also rejected.
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "012" + Globs.justifyStr("1", (char) 32, 16, 4));
	  		}
	  		
	  		//
	  		// quadro FR
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FR")) {
	  			// check riepilogativo
	  			if (dati.getBoolean("spesometro_docriep") == false) {
		  			// check privato
	  				if (dati.getBoolean("clifor_ragprivat") == false) {
	  					// partita iva ...
	  					if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
	  						// piva errata ...
	                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                        	"Partita iva errata!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	  						return Globs.RET_ERROR;
						}
	  					// check auto fattura ...
						if (dati.getBoolean("spesometro_autofatt") == false) {
 		  					// Field 001 holds the supplier's VAT number, or the company's own for
 		  					// an autofattura.
 		  					vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
				    		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));	    		  		
	  					} else {
  		  					vett_filerow.add(prefic + "001" + Globs.justifyStr(Globs.AZIENDA.getString("azienda_ragpiva"), (char) 32, 16, 2));
				    		VETT_CC.put(prefi2 + "001", Globs.AZIENDA.getString("azienda_ragpiva"));
	  					}
					} else {
	  					// check auto fattura ...
	  					if (dati.getBoolean("spesometro_autofatt") == false && dati.getBoolean("spesometro_docriep") == false) {
	  						// il documento deve essere autofattura o riepilogativo ...
	                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                        	"Il documento deve essere impostato come autofattura o riepilogativo!\n\n" + 
	                        	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
	  						// A private supplier is accepted only as autofattura. Summary rows
	  						// never reach this branch.
	  						return Globs.RET_ERROR;
	  					}
	  				}
	  				// Detail FR rows count in TA005001 and summary rows in TA005002.
	  				VETT_CF.put("TA005001", VETT_CF.getInt("TA005001") + 1);
				} else {
					// documenti riepilogativi
					VETT_CF.put("TA005002", VETT_CF.getInt("TA005002") + 1);
					vett_filerow.add(prefic + "002" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "002", "X");	    		
				}
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2,
						"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "004" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2,
						"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", dati.getString("spesometro_docdtreg"));
	  			}
	  			// check d.n.i. 
	  			if (dati.getBoolean("spesometro_ivanoesp")) {
					vett_filerow.add(prefic + "005" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "005", "X");
	  			}
	  			// reverse charge
	  			if (dati.getBoolean("spesometro_revcharge")) {
					vett_filerow.add(prefic + "006" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "006", "X");
	  			}
	  			// auto fattura
	  			if (dati.getBoolean("spesometro_autofatt")) {
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "007", "X");
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "008" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "008", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "009" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "009", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "010" + Globs.justifyStr("1", (char) 32, 16, 4));
	  		}
	  		
	  		//
	  		// quadro NE
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("NE")) {
	  			// check privato
	  			if (dati.getBoolean("clifor_ragprivat")) {
					// codice fiscale ...
	  				if (dati.getString("clifor_ragcf").isEmpty() || dati.getString("clifor_ragcf").length() != 16) {
						// codice fiscale errato ...
		                Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                	"Codice fiscale errato!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
	  				// A private NE client needs a 16-character fiscal code, written in field 002.
	  				vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragcf"), (char) 32, 16, 2));
	  			    VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragcf"));
	  			} else {
	  				// partita iva ...
	  				if (dati.getString("clifor_ragpiva").startsWith("8") || 
	  					dati.getString("clifor_ragpiva").startsWith("9")) {
  	   					// codice fiscale ...
	  		  			vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
		  				// As in FE, a VAT number starting with 8 or 9 goes to the fiscal-code
		  				// field 002 without checkPI.
		  				VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragpiva"));
	  				} else {
	  		  			// check partita iva
	  	  				if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
	  	  					// partita iva deve essere valida ...
	  	                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	  	                    	"Partita iva errata!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	  	  					return Globs.RET_ERROR;
	  	  				}
						vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
				  		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));
	  				}
	  			}
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "004" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", dati.getString("spesometro_docdtreg"));
	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "005", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "006" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "006", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "007", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "008" + Globs.justifyStr("1", (char) 32, 16, 4));
	  			// NE rows are counted only after every check has passed, so rejected rows never
	  			// reach TA006001.
	  			VETT_CF.put("TA006001", VETT_CF.getInt("TA006001") + 1);
	  		}
	  		
	  		//
	  		// quadro NR
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("NR")) {
				// partita iva
  	  			if (dati.getBoolean("clifor_ragprivat") == false) {
					// NR requires a supplier VAT number that passes checkPI. A private supplier is
					// rejected outright.
					if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
						// piva errata ...
			            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
			            	"Partita iva errata!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
				} else {
					// partita iva obbligatoria ...
		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		            	"Partita iva obbligatoria!\n\n" + clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
  	  			vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
		  		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "002" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "002", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", dati.getString("spesometro_docdtreg"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "004" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "005" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "005", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "006" + Globs.justifyStr("1", (char) 32, 16, 4));
	  			VETT_CF.put("TA007001", VETT_CF.getInt("TA007001") + 1);
	  		}

	  		//
	  		// quadro DF
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("DF")) {
	  			// check privato
	  			if (dati.getBoolean("clifor_ragprivat") == false) {
	 	            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                	"Il soggetto della registrazione non è un cliente privato!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	 				return Globs.RET_ERROR;
	 			}
				// codice fiscale ...
  				if (dati.getString("clifor_ragcf").isEmpty() || dati.getString("clifor_ragcf").length() != 16) {
					// codice fiscale errato ...
	                Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                	"Codice fiscale errato!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
  				// DF writes the fiscal code in 001 and the registration date in 002, and has no
  				// document date field.
  				vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragcf"), (char) 32, 16, 2));
		    	VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragcf"));	    		  		
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "002" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "002", dati.getString("spesometro_docdtreg"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			// The 3600 minimum applies only when the amount differs from the default. A
	  			// default amount writes no 003 field.
	  			if (imponibile != Globs.DEF_INT) {
	  				// importo maggiore di euro 3.600 ...
	  				if (imponibile < 3600) {
	                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                    	"Importo errato perchè inferiore a 3600 euro!\n\n" + clifor_desc + "\n\n" + registrazio_desc, JOptionPane.ERROR_MESSAGE);
	                    return Globs.RET_ERROR;
	  				}
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", String.valueOf(imponibile));
	  			}
	  			// noleggio auto
	  			setNoleggio(prefic+"004", prefi2+"004", dati.getInt("spesometro_noleggio"));
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "005" + Globs.justifyStr("1", (char) 32, 16, 4));
		  		VETT_CF.put("TA008001", VETT_CF.getInt("TA008001") + 1);
	  		}
	  		
	  		//
	  		// quadro FN
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FN")) {
  				// check codice stato ...
	  			if (dati.getString("clifor_ragnaz").isEmpty()) {
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato mancante in anagrafica!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	                return Globs.RET_ERROR;
  				}
	  			// The subject's nation must exist in Paesi. paesi_codnaz decides the province
	  			// rule, and paesi_codunico fills the foreign state code field.
	  			rsPaesi = Paesi.findrecord(dati.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
  				if (rsPaesi == null) {
 		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato errato in anagrafica!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	                return Globs.RET_ERROR;
  				}
	  			// check persona fisica
	  			if (dati.getBoolean("clifor_ragfisica")) {
	  				// check dati persona fisica
	  				if (dati.getString("clifor_cognome").isEmpty() || dati.getString("clifor_nome").isEmpty() || 
	  					Globs.checkNullEmptyDate(dati.getString("clifor_dtnasc")) || dati.getString("clifor_citnasc").isEmpty()) {
	  					String datiobblig = "Dati obbligatori:\n - Cognome persona fisica\n - Nome persona fisica\n - Data di nascita persona fisica\n - Città di nascita persona fisica\n";
	  					Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                      	"Dati anagrafici persona fisica incompleti!\n\n" + clifor_desc + "\n\n" + datiobblig, JOptionPane.ERROR_MESSAGE);
	  					return Globs.RET_ERROR;
	  				}
		  			// provincia di nascita obbligatoria per lo stato IT ...
		  			if (rsPaesi.getString("paesi_codnaz").startsWith("IT") && dati.getString("clifor_pvnasc").isEmpty()) {
		  				Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                     "Provincia di nascita obbligatoria!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
		  				return Globs.RET_ERROR;
		  			}
	  				// anagrafica cognome & nome & dtnasc & cittanasc ...
	  				addmultiriga(prefic,"001",dati.getString("clifor_cognome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"001",dati.getString("clifor_cognome"));
	  				addmultiriga(prefic,"002",dati.getString("clifor_nome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"002",dati.getString("clifor_nome"));
		  			vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("clifor_dtnasc"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
		  	    	VETT_CC.put(prefi2+"003", dati.getString("clifor_dtnasc"));
		  	    	addmultiriga(prefic,"004",dati.getString("clifor_citnasc"),(char) 32,2);
		    		VETT_CC.put(prefi2+"004",dati.getString("clifor_citnasc"));
		  	    	// Born in Italy: the birth province is written. Otherwise the literal "EE" is
		  	    	// written.
		  	    	if (rsPaesi.getString("paesi_codnaz").startsWith("IT")) {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("clifor_pvnasc"), (char) 32, 16, 2));
			  	    	VETT_CC.put(prefi2+"005", dati.getString("clifor_pvnasc"));
		  	    	} else {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr("EE", (char) 32, 16, 2));
			  	    	VETT_CC.put(prefi2+"005", "EE");
		  	    	}
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "006" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"006", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  			} else {
		  			// check denominazione & comune residenza 
		  			if (dati.getString("clifor_ragsoc").isEmpty() || dati.getString("clifor_ragcom").isEmpty() || dati.getString("clifor_ragind").isEmpty()) {
                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                          "Denominazione, indirizzo o città di residenza del soggetto incompleti!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
		  				return Globs.RET_ERROR;
		  			}
	  				// Non-natural subjects use fields 007-010: name, city, state code and address.
	  				addmultiriga(prefic,"007",dati.getString("clifor_ragsoc"),(char) 32,2);
		  			VETT_CC.put(prefi2+"007",dati.getString("clifor_ragsoc"));
	  				addmultiriga(prefic,"008",dati.getString("clifor_ragcom"),(char) 32,2);
		  			VETT_CC.put(prefi2+"008",dati.getString("clifor_ragcom"));
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "009" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"009", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  				addmultiriga(prefic,"010",dati.getString("clifor_ragind"),(char) 32,2);
		  			VETT_CC.put(prefi2+"010",dati.getString("clifor_ragind"));
	  			}
	  			// data documento
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
 	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
	  			    VETT_CC.put(prefi2+"011", dati.getString("spesometro_docdate"));
 	  			}
 	  			// data registrazione
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
 	  				vett_filerow.add(prefic + "012" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"012", dati.getString("spesometro_docdtreg"));
 	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "013" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "013", dati.getString("spesometro_docnum"));
	  			}
	  			// noleggio auto
	  			setNoleggio(prefic+"014", prefi2+"014", dati.getInt("spesometro_noleggio"));
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "015" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "015", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "016" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "016", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "017" + Globs.justifyStr("1", (char) 32, 16, 4));
	  			VETT_CF.put("TA009001", VETT_CF.getInt("TA009001") + 1);
	  		}
	  		
	  		//
	  		// quadro SE
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("SE")) {
  				// check codice stato ...
	  			if (dati.getString("clifor_ragnaz").isEmpty()) {
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato mancante in anagrafica!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	                return Globs.RET_ERROR;
  				}
	  			rsPaesi = Paesi.findrecord(dati.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
  				if (rsPaesi == null) {
 		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato errato in anagrafica!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	                return Globs.RET_ERROR;
  				}
	  			// check persona fisica
	  			if (dati.getBoolean("clifor_ragfisica")) {
	  				// check dati persona fisica
	  				if (dati.getString("clifor_cognome").isEmpty() || dati.getString("clifor_nome").isEmpty() || 
	  					Globs.checkNullEmptyDate(dati.getString("clifor_dtnasc")) || dati.getString("clifor_citnasc").isEmpty()) {
	  					String datiobblig = "Dati obbligatori:\n - Cognome persona fisica\n - Nome persona fisica\n - Data di nascita persona fisica\n - Città di nascita persona fisica\n";
	  					Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                      	"Dati anagrafici persona fisica incompleti!\n\n" + clifor_desc + "\n\n" + datiobblig, JOptionPane.ERROR_MESSAGE);
	  					return Globs.RET_ERROR;
	  				}
		  			// provincia di nascita obbligatoria per lo stato IT ...
		  			if (rsPaesi.getString("paesi_codnaz").startsWith("IT") && dati.getString("clifor_pvnasc").isEmpty()) {
		  				Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                     "Provincia di nascita obbligatoria!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
		  				return Globs.RET_ERROR;
		  			}
	  				// anagrafica cognome & nome & dtnasc & cittanasc ...
	  				addmultiriga(prefic,"001",dati.getString("clifor_cognome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"001",dati.getString("clifor_cognome"));
	  				addmultiriga(prefic,"002",dati.getString("clifor_nome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"002",dati.getString("clifor_nome"));
		  			vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("clifor_dtnasc"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
		  	    	VETT_CC.put(prefi2+"003", dati.getString("clifor_dtnasc"));
		  	    	addmultiriga(prefic,"004",dati.getString("clifor_citnasc"),(char) 32,2);
		    		VETT_CC.put(prefi2+"004",dati.getString("clifor_citnasc"));
		  	    	if (rsPaesi.getString("paesi_codnaz").startsWith("IT")) {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("clifor_pvnasc"), (char) 32, 16, 2));
		  	    		VETT_CC.put(prefi2+"005", dati.getString("clifor_pvnasc"));
		  	    	} else {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr("EE", (char) 32, 16, 2));
			  	    	VETT_CC.put(prefi2+"005", "EE");
		  	    	}
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "006" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"006", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  			} else {
		  			// check denominazione & comune residenza 
		  			if (dati.getString("clifor_ragsoc").isEmpty() || dati.getString("clifor_ragcom").isEmpty() || dati.getString("clifor_ragind").isEmpty()) {
                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                          "Denominazione, indirizzo o città di residenza del soggetto incompleti!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
		  				return Globs.RET_ERROR;
		  			}
	  				addmultiriga(prefic,"007",dati.getString("clifor_ragsoc"),(char) 32,2);
		  			VETT_CC.put(prefi2+"007",dati.getString("clifor_ragsoc"));
	  				addmultiriga(prefic,"008",dati.getString("clifor_ragcom"),(char) 32,2);
		  			VETT_CC.put(prefi2+"008",dati.getString("clifor_ragcom"));
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "009" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"009", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  				addmultiriga(prefic,"010",dati.getString("clifor_ragind"),(char) 32,2);
		  			VETT_CC.put(prefi2+"010",dati.getString("clifor_ragind"));
	  			}
	  			//
	  			// codice operatore
	  			//
	  			if (rsPaesi.getString("paesi_codnaz").startsWith("SM")) {
	  				// San Marino operators also carry their VAT number in field 011.
	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
			    	VETT_CC.put(prefi2+"011", dati.getString("clifor_ragpiva"));
	  			}
	  			// data documento
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
 	  				vett_filerow.add(prefic + "012" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
	  			    VETT_CC.put(prefi2+"012", dati.getString("spesometro_docdate"));
 	  			}
 	  			// data registrazione
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
 	  				vett_filerow.add(prefic + "013" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"013", dati.getString("spesometro_docdtreg"));
 	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "014" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "014", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "015" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "015", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "016" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "016", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "017" + Globs.justifyStr("1", (char) 32, 16, 4));
				VETT_CF.put("TA010001", VETT_CF.getInt("TA010001") + 1);
	  		}
		
	  		//
	  		// quadro TU
	  		//
 	  		else {
	  			// Any other code, such as F0 or TA, has no detail fields and is accepted
	  			// unchanged.
	  			if (dati.getString("spesometro_codequadro").equalsIgnoreCase("TU") == false)
	  				return myerror = Globs.RET_OK;
  				// check codice stato ...
	  			if (dati.getString("clifor_ragnaz").isEmpty()) {
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato mancante in anagrafica!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	                return Globs.RET_ERROR;
  				}
	  			rsPaesi = Paesi.findrecord(dati.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
  				if (rsPaesi == null) {
 		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato errato in anagrafica!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	                return Globs.RET_ERROR;
  				}
  				// check dati persona fisica ...
 				if (dati.getString("clifor_cognome").isEmpty() || dati.getString("clifor_nome").isEmpty() || 
 					Globs.checkNullEmptyDate(dati.getString("clifor_dtnasc")) || dati.getString("clifor_citnasc").isEmpty() || 
 					dati.getString("clifor_ragcom").isEmpty() || dati.getString("clifor_ragind").isEmpty()) {
 					String datiobblig = "Dati obbligatori:\n - Cognome persona fisica\n - Nome persona fisica\n - Data di nascita persona fisica\n - Città di nascita persona fisica\n - Città di residenza\n - Indirizzo di residenza\n";
 					Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
  	                     "Dati anagrafici soggetto incompleti!\n\n" + clifor_desc + "\n\n" + datiobblig, JOptionPane.ERROR_MESSAGE);
 					return Globs.RET_ERROR;
 				}
	  			// provincia di nascita obbligatoria per lo stato IT ...
	  			if (rsPaesi.getString("paesi_codnaz").startsWith("IT") && dati.getString("clifor_pvnasc").isEmpty()) {
	  				Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                     "Provincia di nascita obbligatoria!\n\n" + clifor_desc, JOptionPane.ERROR_MESSAGE);
	  				return Globs.RET_ERROR;
	  			}
	  			// anagrafica cognome & nome & dtnasc & cittanasc
 				addmultiriga(prefic,"001",dati.getString("clifor_cognome"),(char) 32,2);
	  			VETT_CC.put(prefi2+"001",dati.getString("clifor_cognome"));
				addmultiriga(prefic,"002",dati.getString("clifor_nome"),(char) 32,2);
	  			VETT_CC.put(prefi2+"002",dati.getString("clifor_nome"));
	  			vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("clifor_dtnasc"),2, 
					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
	  	    	VETT_CC.put(prefi2+"003", dati.getString("clifor_dtnasc"));
	  	    	addmultiriga(prefic,"004",dati.getString("clifor_citnasc"),(char) 32,2);
	    		VETT_CC.put(prefi2+"004",dati.getString("clifor_citnasc"));
	  	    	if (rsPaesi.getString("paesi_codnaz").startsWith("IT")) {
		  			vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("clifor_pvnasc"), (char) 32, 16, 2));
		  	    	VETT_CC.put(prefi2+"005", dati.getString("clifor_pvnasc"));
	  	    	} else {
		  			vett_filerow.add(prefic + "005" + Globs.justifyStr("EE", (char) 32, 16, 2));
		  	    	VETT_CC.put(prefi2+"005", "EE");
	  	    	}
	  			addmultiriga(prefic,"006",dati.getString("clifor_ragcom"),(char) 32,2);
		    	VETT_CC.put(prefi2+"006",dati.getString("clifor_ragcom"));
	  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"007", rsPaesi.getString("paesi_codunico"));	  
	  			}
 				addmultiriga(prefic,"008",dati.getString("clifor_ragind"),(char) 32,2);
	  			VETT_CC.put(prefi2+"008",dati.getString("clifor_ragind"));
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "009" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"009", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "010" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"010", dati.getString("spesometro_docdtreg"));
	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "011", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "012" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "012", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "013" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "013", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile != 0 || imposta != 0) {
		  			// flag importo oltre 999999
		  			if (imponibile > 999999)
			  			vett_filerow.add(prefic + "014" + Globs.justifyStr("1", (char) 32, 16, 4));
					// TU counts a client in TA011001 only when an amount is present. Otherwise the
					// row is rejected with a message.
					VETT_CF.put("TA011001", VETT_CF.getInt("TA011001") + 1);
	  			} else {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, JOptionPane.ERROR_MESSAGE);
                    return Globs.RET_ERROR;
	  			}
	  		}
	  	} catch(SQLException errore) {
	  		Globs.gest_errore(context, errore, true, false);
	  	} finally {
	  		// rsPaesi is closed on every path out of the try, including the early returns above.
	  		if (rsPaesi != null)
	  			try { rsPaesi.close(); } catch (SQLException e) { e.printStackTrace(); }
	  	}
	  	
		return myerror = Globs.RET_OK;
	}

	// METODI

	private void setNoleggio(String prefix, String prefix_print, int noleggio) {
		// Maps combo indexes 1-5 to letters A-E. Index 0 or any other value writes nothing. For
		// example, noleggio 3 appends prefix plus "C" to the file fields and stores "C" under
		// prefix_print.
		if (noleggio > 0) {
			if (noleggio == 1) {
				vett_filerow.add(prefix + Globs.justifyStr("A", ' ', 16, 2));
				VETT_CC.put(prefix_print, "A");
			} else if (noleggio == 2) {
				vett_filerow.add(prefix + Globs.justifyStr("B", ' ', 16, 2));
				VETT_CC.put(prefix_print, "B");
			} else if (noleggio == 3) {
				vett_filerow.add(prefix + Globs.justifyStr("C", ' ', 16, 2));
				VETT_CC.put(prefix_print, "C");
			} else if (noleggio == 4) {
				vett_filerow.add(prefix + Globs.justifyStr("D", ' ', 16, 2));
				VETT_CC.put(prefix_print, "D");
			} else if (noleggio == 5) {
				vett_filerow.add(prefix + Globs.justifyStr("E", ' ', 16, 2));
				VETT_CC.put(prefix_print, "E");
			}
		}
	}

	// scrive il valore su piu' righe da 16 caratteri, le righe successive iniziano con "+"
	private void addmultiriga(String prefix, String codcampo, String str, char character, int dir) {
		// Null or empty values add no entry at all.
		if (str == null || str.isEmpty())
			return;
		// A 40-character text gives the first 16 characters, then "+" with characters 17-31, then
		// "+" with characters 32-40. Each continuation holds 15 characters, so with its "+" it
		// fits 16.
		if (str.length() > 16) {
			vett_filerow.add(prefix + codcampo + Globs.justifyStr(str.substring(0, 16), character, 16, dir));
			str = str.substring(16);
			// The lookbehind on \G.{15} splits after every 15 characters. The last piece may be
			// shorter.
			String strvett[] = str.split("(?<=\\G.{15})");
			if (strvett == null || strvett.length <= 0)
				return;
			for (int x = 0; x < strvett.length; x++) {
				vett_filerow.add(prefix + codcampo + Globs.justifyStr("+" + strvett[x], character, 16, dir));
			}
		} else {
			vett_filerow.add(prefix + codcampo + Globs.justifyStr(str, character, 16, dir));
		}
	}

	/**
	 * Fills the fixed map vettdf and the cyclic map vettdc of either Print_Export (type 0,
	 * coordi_* columns, fixed type 1) or Popup_Flussi (type 1, flussi_* columns, fixed type 0),
	 * one entry per layout row. Object 1 reads a column of dati. Object 2 is a named variable
	 * resolved below, falling back to VETT_FF, VETT_CC, VETT_CF and then RIGACORPOPROG.
	 */
	public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati) {

		String valore;
		HashMap<String, String> vettdf = null;
		HashMap<String, String> vettdc = null;

		String col_type = "coordi_type";
		String col_object = "coordi_object";
		String col_param = "coordi_param";
		int val_coldb = 1;
		int val_var = 2;
		int val_type_ff = 1;

		// The column names and fixed-type code default to the print layout. Type 1 swaps in the
		// file-layout names and fixed type 0.
		if (type.equals(0)) {
			vettdf = export.vettdf;
			vettdc = export.vettdc;
		} else if (type.equals(1)) {
			col_type = "flussi_type";
			col_object = "flussi_object";
			col_param = "flussi_param";
			val_coldb = 1;
			val_var = 2;
			val_type_ff = 0;
			vettdf = flussi.vettdf;
			vettdc = flussi.vettdc;
		}

		try {
			// A null or empty layout leaves both maps untouched.
			if (rs_coordi == null || !rs_coordi.first())
				return;
			while (!rs_coordi.isAfterLast()) {
				valore = Globs.DEF_STRING;
				// Layout rows of other object kinds are skipped.
				if (rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) {
					String param = rs_coordi.getString(col_param);
					try {
						if (rs_coordi.getInt(col_object) == val_var) {

							/* ********************* TRASMITTENTE ******************* */

							// QUADRO ST
							if (param.equalsIgnoreCase("SPESOM_TYPECOM")) { // CASELLA 1 O 2 O 3
								// Three-box encoding of the communication type: 0 gives "100", 1
								// gives "010", 2 gives "001". The _ORDIN, _SOST and _ANNULL
								// variants mark a single printed box with "X".
								valore = "000";
								if (dati.getInt("spesometro_typecom") == 0)
									valore = "100";
								if (dati.getInt("spesometro_typecom") == 1)
									valore = "010";
								if (dati.getInt("spesometro_typecom") == 2)
									valore = "001";
							} else if (param.equalsIgnoreCase("SPESOM_TYPECOM_ORDIN")) { // CASELLA 1
								if (dati.getInt("spesometro_typecom") == 0)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPECOM_SOST")) { // CASELLA 2
								if (dati.getInt("spesometro_typecom") == 1)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPECOM_ANNULL")) { // CASELLA 3
								if (dati.getInt("spesometro_typecom") == 2)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPEFORMAT")) { // CASELLA 1 O 2
								// typeformat 1 gives "10", any other value "01", with single-box
								// "X" variants below.
								valore = "01";
								if (dati.getInt("spesometro_typeformat") == 1)
									valore = "10";
							} else if (param.equalsIgnoreCase("SPESOM_TYPEFORMAT_AGGREG")) { // CASELLA 1
								if (dati.getInt("spesometro_typeformat") == 1)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPEFORMAT_ANALIT")) { // CASELLA 2
								if (dati.getInt("spesometro_typeformat") == 0)
									valore = "X";
							} else if (param.equalsIgnoreCase("FORNIT_TYPE")) {
								// "10" when an intermediary is loaded, else "01". The fiscal code
								// below follows the same choice.
								valore = "01";
								if (intermed != null)
									valore = "10";
							} else if (param.equalsIgnoreCase("FORNIT_RAGCF")) {
								valore = Globs.AZIENDA.getString("azienda_ragcf");
								if (intermed != null) // INTERM_RAGCF
									valore = intermed.getString("intermed_ragcf");
							} else if (param.equalsIgnoreCase("SPESOM_PROGRINVIO")) {
								valore = String.valueOf(SPESOM_PROGRINVIO);
							} else if (param.equalsIgnoreCase("SPESOM_NUMTOTINVIO")) {
								valore = String.valueOf(SPESOM_NUMTOTINVIO);
							} else if (param.equalsIgnoreCase("SPESOM_QUADRICOMP")) { // QUADRI COMPILATI
								valore = SPESOM_QUADRICOMP;
							}

							/* ********************* CONTRIBUENTE ******************* */

							else if (param.equalsIgnoreCase("SPESOM_PROGRMOD")) { // PROGRESSIVO MODULO X CONTRIB
								valore = String.valueOf(SPESOM_PROGRMOD);
							} else if (param.equalsIgnoreCase("SPESOM_DATI")) {
								valore = SPESOM_DATI;
							} else if (param.equalsIgnoreCase("SPESOM_QUADRICOMP_TU")) { // QUADRI COMPILATI
								valore = VETT_FF.getString("SPESOM_QUADRICOMP_TU");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
								if (!Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_ragsoc");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
								valore = Globs.AZIENDA.getString("azienda_ragpiva");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGCF")) {
								valore = Globs.AZIENDA.getString("azienda_ragcf");
							} else if (param.equalsIgnoreCase("CONTRIB_ATECO")) {
								valore = Globs.AZIENDA.getString("azienda_ateco");
							} else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
								// The representative's fiscal code and role are filled only for a
								// natural person with a positive azienda_fiscarica and a fiscal
								// code different from the company's.
								if (Globs.AZIENDA.getBoolean("azienda_fispers")
										&& Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA
												.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
									valore = Globs.AZIENDA.getString("azienda_fiscf");
							} else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers")
										&& Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA
												.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
									valore = Globs.AZIENDA.getString("azienda_fiscarica");
							} else if (param.equalsIgnoreCase("CONTRIB_FISCOGNOME")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fiscognome");
							} else if (param.equalsIgnoreCase("CONTRIB_FISNOME")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fisnome");
							} else if (param.equalsIgnoreCase("CONTRIB_FISSESSO")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers")) {
									// azienda_fissesso 0 gives "M", any other value "F".
									if (Globs.AZIENDA.getInt("azienda_fissesso").equals(0))
										valore = "M";
									else
										valore = "F";
								}
							} else if (param.equalsIgnoreCase("CONTRIB_FISSESSO_M")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA
										.getInt("azienda_fissesso").equals(0))
									valore = "X";
							} else if (param.equalsIgnoreCase("CONTRIB_FISSESSO_F")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA
										.getInt("azienda_fissesso").equals(1))
									valore = "X";
							} else if (param.equalsIgnoreCase("CONTRIB_FISDTNASC")) {
								// Printing leaves a missing birth date blank, while the file
								// writes "00000000". DTFLUSSO below follows the same pattern.
								if (type == 0) {
									if (Globs.AZIENDA.getBoolean("azienda_fispers")
											&& !Globs.checkNullEmptyDate(Globs.AZIENDA.getString("azienda_fisnascdt")))
										valore = Globs.AZIENDA.getDateDB("azienda_fisnascdt");
								} else if (type == 1) {
									valore = "00000000";
									if (Globs.AZIENDA.getBoolean("azienda_fispers")
											&& !Globs.checkNullEmptyDate(Globs.AZIENDA.getString("azienda_fisnascdt")))
										valore = Globs.AZIENDA.getDateDB("azienda_fisnascdt");
								}
							} else if (param.equalsIgnoreCase("CONTRIB_FISCOM")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fisnasccom");
							} else if (param.equalsIgnoreCase("CONTRIB_FISPRV")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fisnascprv");
							} else if (param.equalsIgnoreCase("CONTRIB_EMAIL")) {
								valore = Globs.AZIENDA.getString("azienda_email_azi");
							} else if (param.equalsIgnoreCase("CONTRIB_TEL")) {
								valore = Globs.AZIENDA.getString("azienda_telefono_1");
							} else if (param.equalsIgnoreCase("CONTRIB_FAX")) {
								valore = Globs.AZIENDA.getString("azienda_fax_1");
							} else if (param.equalsIgnoreCase("SOGGCOM_COGNOME")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_NOME")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_SESSO")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_DTNASC")) {
								valore = "00000000";
							} else if (param.equalsIgnoreCase("SOGGCOM_NASCCOM")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_NASCPRV")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_RAGSOC")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("DTFLUSSO")) {
								// DTFLUSSO is read from the commitment-date field on screen, not
								// from the F0 row, and only when an intermediary is loaded.
								if (type == 0) {
									if (intermed != null)
										valore = txt_vett.get("spesometro_dtimpegno").getText();
								} else if (type == 1) {
									valore = "00000000";
									if (intermed != null)
										valore = txt_vett.get("spesometro_dtimpegno").getText();
								}
							} else if (param.equalsIgnoreCase("ANNOLIQUID")) {
								valore = txt_annoelab.getText();
							} else if (param.equalsIgnoreCase("PREDISPCOM")) {
								// With an intermediary, "2" when the "predisposed by" combo is at
								// index 1, otherwise "1". Without one, the file writes "0" and
								// printing leaves it blank.
								if (type == 0) {
									if (intermed != null) {
										if (cmb_vett.get("spesometro_soggpredisp").getSelectedIndex() == 1)
											valore = "2";
										else
											valore = "1";
									}
								} else if (type == 1) {
									if (intermed != null) {
										if (cmb_vett.get("spesometro_soggpredisp").getSelectedIndex() == 1)
											valore = "2";
										else
											valore = "1";
									} else
										valore = "0";
								}
							} else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
								if (intermed != null)
									valore = intermed.getString("intermed_ragcf");
							} else if (param.equalsIgnoreCase("INTERM_CAFISCR")) {
								if (intermed != null)
									valore = intermed.getString("intermed_cafiscr");

							} else if (param.equalsIgnoreCase("NUMREC_B")) {
								valore = String.valueOf(NUMREC_B);
							} else if (param.equalsIgnoreCase("NUMREC_C")) {
								valore = String.valueOf(NUMREC_C);
							} else if (param.equalsIgnoreCase("NUMREC_D")) {
								valore = String.valueOf(NUMREC_D);
							} else if (param.equalsIgnoreCase("NUMREC_E")) {
								valore = String.valueOf(NUMREC_E);

							} else if (VETT_FF != null && VETT_FF.containsKey(param)) {
								valore = VETT_FF.getString(param);
							} else if (VETT_CC != null && VETT_CC.containsKey(param)) {
								valore = VETT_CC.getString(param);
							} else if (VETT_CF != null && VETT_CF.containsKey(param)) {
								valore = VETT_CF.getString(param);
							} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								valore = String.valueOf(dati.getRow());
							}
						} else {
							// Column objects pass the column's text through
							// ConvColumn.convIntValues, keyed by the column name.
							valore = ConvColumn.convIntValues(param, dati.getString(param));
						}
					} catch (SQLException e) {
						// A field error is reported and the current value is still stored, so one
						// bad field does not stop the page.
						Globs.gest_errore(context, e, false, false);
					}
					// The layout row's type, compared with val_type_ff, decides whether the value
					// goes to the fixed or the cyclic map.
					if (rs_coordi.getInt(col_type) == val_type_ff)
						vettdf.put(param, valore);
					else
						vettdc.put(param, valore);
				}
				rs_coordi.next();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	public Boolean calcolo_spesometro(String codquadro, boolean mex) {
		// Every calculation needs a year in 2010-2999, because rows, dates and deletions are all
		// filtered by it.
		if (!(txt_annoelab.getInt() >= 2010 && txt_annoelab.getInt() <= 2999)) {
			Globs.mexbox(context, "Attenzione", "Anno di elaborazione non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_annoelab);
			return false;
		}
		int retmsg = -1;
		if (mex) {
			// A TA request with prompts asks a plain yes/no and runs in mode 2.
			if (!Globs.checkNullEmpty(codquadro) && codquadro.equalsIgnoreCase("TA")) {
				Object opt[] = { "    Si    ", "    No    " };
				retmsg = Globs.optbox(context, "Attenzione", "Confermi l'aggiornamento dei dati del Quadro TA?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return false;
				retmsg = 2;
			} else {
				// Otherwise the chosen button index becomes the task mode: 0 inserts only new
				// rows, 1 also updates existing ones, 2 deletes the year's rows in scope and
				// recalculates. Index 3 or closing the box cancels, and Popup_ConfMulti adds a
				// second confirmation.
				Object opt[] = { "    Inserisci solo i nuovi dati    ", "    Aggiorna tutti i dati presenti    ",
						"    Cancella i dati e Calcola    ", "    Annulla    " };
				retmsg = Globs.optbox(context, "Attenzione", "Selezionare la modalit\u00E0 di calcolo desiderata:",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[3]);
				if (retmsg == JOptionPane.CLOSED_OPTION || retmsg == 3)
					return false;
				else if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return false;
			}
		} else
			retmsg = 2;

		baseform.progress.init(0, 100, 0, true);

		// settaStato after the progress bar is shown disables the panels for the run. The task's
		// done re-enables them.
		settaStato();
		final MyTask task = new MyTask(codquadro, retmsg);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		return true;
	}

	/**
	 * Runs a COUNT query with the year bound to its single parameter. It returns the result
	 * already positioned on its first row, or null with the set closed when there is none.
	 * closeOnCompletion closes the statement once the returned set is closed.
	 */
	private ResultSet selectCount(String query, String annorif) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(query);
		ps.setString(1, annorif);
		ps.closeOnCompletion();
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			return rs;
		}
		rs.close();
		return null;
	}

	// Builds the TA summary record with the record counts of each quadro for the given year
	private boolean aggiorna_TA(String codquadro, String annorif) {
		// Writes through the main connection with its own DatabaseActions, independent of the
		// calculation task's transaction.
		DatabaseActions tab = new DatabaseActions(context, conn, "spesometro",
				gl.applic, true, false, false);
		String datiriep = Globs.DEF_STRING;
		String query = Globs.DEF_STRING;
		ResultSet rs = null;
		
		// A null or empty codquadro counts every quadro. Otherwise only the named one is counted,
		// so only its entries end up in the datiriep written below.
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FA")) {		
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FA' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					// Zero counts add nothing. A count of 12 adds "TA001001" followed by "12"
					// justified to eight characters with "0".
					datiriep = datiriep.concat("TA" + "001001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("SA")) {		
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'SA' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "002001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		// FE and FR are counted twice: detail rows with docriep 0 under 004001 and 005001, summary
		// rows with docriep 1 under 004002 and 005002.
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FE")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FE' AND spesometro_docriep = 0 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "004001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FE' AND spesometro_docriep = 1 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "004002" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}		
		}
			
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FR")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FR' AND spesometro_docriep = 0 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "005001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FR' AND spesometro_docriep = 1 AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "005002" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
	
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("NE")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'NE' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "006001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("NR")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'NR' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "007001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("DF")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'DF' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "008001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("FN")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'FN' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "009001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("SE")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'SE' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "010001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		if(Globs.checkNullEmpty(codquadro) || codquadro.equalsIgnoreCase("TU")) {
			query = "SELECT COUNT(spesometro_id) FROM spesometro WHERE spesometro_codequadro = 'TU' AND spesometro_annorif = ?";
			try {
				rs = selectCount(query, annorif);
				if (rs != null && rs.getInt(1) > 0) {
					datiriep = datiriep.concat("TA" + "011001" + Globs.justifyStr(rs.getString(1), '0', 8, 4));
				}
			} catch (SQLException ex) {
				Globs.gest_errore(context, ex, false, false);
			}
		}
		
		try {
			if(rs != null) {
				rs.close();
			}
		} catch (SQLException ex) {
			Globs.gest_errore(context, ex, false, false);	
		}
		
		// The TA row is located by quadro "TA" and year, and receives the same key plus the new
		// datiriep string.
		tab.values.put("spesometro_codequadro", "TA");
		tab.values.put("spesometro_annorif", annorif);
		tab.values.put("spesometro_datiriep", datiriep);

		tab.where.put("spesometro_codequadro", "TA");
		tab.where.put("spesometro_annorif", annorif);
		
		boolean ret = tab.insert(Globs.DB_ALL);
		if (!ret) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Client type for FE and NE, supplier type for FR, NR and SE, null for DF, FN, TU, F0, TA or
	 * no selection.
	 */
	private Integer getTypeSogg() {
		Integer typesogg = null;
		String codquadro = getPanelQuadro();
		if (codquadro == null) {
			return typesogg;
		}
		if(codquadro.equalsIgnoreCase("FE") || codquadro.equalsIgnoreCase("NE")) {
			typesogg = Clifor.TYPE_CLI;
		} else if(codquadro.equalsIgnoreCase("FR") || codquadro.equalsIgnoreCase("NR") || codquadro.equalsIgnoreCase("SE")) {
			typesogg = Clifor.TYPE_FOR;
		} 
		return typesogg;
	}
	
	
	/**
	 * Returns the quadro code of the selected tree node. It returns null with no selection or with
	 * the root selected.
	 */
	private String getPanelQuadro() {
		if(tree != null && tree.getSelectionPath() != null) {
			String codquadro = null;
			DefaultMutableTreeNode selnode = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
			if(selnode != null) {
				if(selnode.equals(f0)) {
					codquadro = "F0";
				} else if(selnode.equals(fe)) {
					codquadro = "FE";
				} else if(selnode.equals(fr)) {
					codquadro = "FR";
				} else if(selnode.equals(ne)) {
					codquadro = "NE";
				} else if(selnode.equals(nr)) {
					codquadro = "NR";
				} else if(selnode.equals(df)) {
					codquadro = "DF";
				} else if(selnode.equals(fn)) {
					codquadro = "FN";
				} else if(selnode.equals(se)) {
					codquadro = "SE";
				} else if(selnode.equals(tu)) {
					codquadro = "TU";
				} else if(selnode.equals(ta)) {
					codquadro = "TA";
				} 
			}
			return codquadro;
		}
		return null;		
	}

	
	/**
	 * A null node restores the start view: year editable, tree enabled, work panels hidden. A
	 * quadro node locks year and tree, shows the buttons and that quadro's panels, and reloads its
	 * list from the first page with fresh columns.
	 */
	private void setPanelQuadro(DefaultMutableTreeNode selnode) {
		if (selnode == null) {
			lbl_vett.get("label_descript").setText("Impostare l'anno di elaborazione desiderato e selezionare il quadro da gestire");
			listaDati.txt_ricerca.setText(Globs.DEF_STRING);
			txt_annoelab.setEnabled(true);
			pnl_vett.get("panel_tasti").setVisible(false);
			pnl_vett.get("pnl_funzioni").setVisible(false);
			pnl_vett.get("pnl_frontesp").setVisible(false);
			pnl_vett.get("pnl_modulo").setVisible(false);
			pnl_vett.get("pnl_riepilogo").setVisible(false);
			pnl_vett.get("pnl_table").setVisible(false);
			tree.setEnabled(true);
			btn_exit.setVisible(false);
		} else {
			listaDati.txt_ricerca.setText(Globs.DEF_STRING);
			txt_annoelab.setEnabled(false);
			tree.setEnabled(false);
			btn_exit.setVisible(true);
			Globs.setPanelCompVisible(pnl_vett.get("panel_tasti"), true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_funzioni"), true);
			// F0 hides add, delete, the list and the function panel. Its row is created with
			// DB_INS on the first visit of the year, so the front page has a record to edit. The
			// reload then selects it and settacampi fills the fields.
			if (selnode.equals(f0)) {
				lbl_vett.get("label_descript").setText("Frontespizio - Dati generali");
				btn_add.setVisible(false);
				btn_del.setVisible(false);
				pnl_vett.get("pnl_frontesp").setVisible(true);
				pnl_vett.get("pnl_table").setVisible(false);
				Globs.setPanelCompVisible(pnl_vett.get("pnl_funzioni"), false);
				DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", progname);
				tab.where.put("spesometro_codequadro", "F0");
				tab.where.put("spesometro_annorif", txt_annoelab.getText());
				ResultSet spesometro = tab.select();
				if(spesometro == null) {
					tab.values.put("spesometro_codequadro", "F0");
					tab.values.put("spesometro_annorif", txt_annoelab.getText());
					tab.insert(Globs.DB_INS);
				} else {
					try {
						spesometro.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(fe)) {
				lbl_vett.get("label_descript").setText("QUADRO FE - Fatture emesse : Documenti riepilogativi");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				// pnl_modulo is shown through Globs.setPanelCompVisible before each quadro hides
				// what does not apply. FE hides reverse charge. NE and NR hide all flags and
				// noleggio. DF hides the document panel, tax and flags except noleggio.
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(fr)) {
				lbl_vett.get("label_descript").setText("QUADRO FR - Fatture ricevute : Documenti riepilogativi");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(ne)) {
				lbl_vett.get("label_descript").setText("QUADRO NE - Note di variazione emesse");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("spesometro_noleggio").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(nr)) {
				lbl_vett.get("label_descript").setText("QUADRO NR - Note di variazione ricevute");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("spesometro_noleggio").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(df)) {
				lbl_vett.get("label_descript").setText("QUADRO DF - Operazioni senza fattura");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("pnl_doc_1").setVisible(false);
				pnl_vett.get("spesometro_imposta").setVisible(false);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(fn)) {
				lbl_vett.get("label_descript").setText("QUADRO FN - Operazioni con soggetti non residenti");
				Globs.setPanelCompVisible(pnl_vett.get("pnl_modulo"), true);
				pnl_vett.get("spesometro_docriep").setVisible(false);
				pnl_vett.get("spesometro_autofatt").setVisible(false);
				pnl_vett.get("spesometro_ivanoesp").setVisible(false);
				pnl_vett.get("spesometro_revcharge").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(se)) {
				lbl_vett.get("label_descript").setText("QUADRO SE - Acquisti di servizi da non residenti - Acquisti da operatori della Repubblica di San Marino");
				pnl_vett.get("pnl_modulo").setVisible(true);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(tu)) {
				lbl_vett.get("label_descript").setText("QUADRO TU - Operazioni legate al turismo Art.3 comma 2 Bis D.L. 16/2012");
				pnl_vett.get("pnl_modulo").setVisible(true);
				pnl_vett.get("pnl_riepilogo").setVisible(false);
				pnl_vett.get("pnl_table").setVisible(true);
				listaDati.table_model.addRows(true, -2);
			} else if (selnode.equals(ta)) {
				lbl_vett.get("label_descript").setText("QUADRO TA - Riepilogo");
				pnl_vett.get("panel_tasti").setVisible(false);
				pnl_vett.get("pnl_modulo").setVisible(false);
				pnl_vett.get("pnl_riepilogo").setVisible(true);
				pnl_vett.get("pnl_table").setVisible(false);
				// Opening TA recalculates the summary without prompts. When the task ends, its
				// reload lets settacampi show the counts parsed from datiriep.
				calcolo_spesometro("TA", false);
			}
		}
	}

    @Override
    public void initialize() {

        // Pers_Form builds the frame, toolbar, key panel, body and split pane that the components
        // below are attached to. TBListener receives the toolbar's clicks.
        this.baseform = new Pers_Form(this.context, this.conn, this.progname, this, new TBListener(), this.gl, true);

        // inizio combo layout di stampa  *********************************************** combo
        int  sep_small = 5;
        int  sep_large = 30;
        int  btn_width = 18;
        int  btn_height = 18;

        // Toolbar strip with layout search, the current layout label, preview, print and PDF
        // export buttons. TBListener handles all of them.
        this.panel_tblayout = new MyPanel(this.baseform.getToolBar(), new FlowLayout(FlowLayout.CENTER, 2, 2), "Layout per Stampa Modello Ministeriale");
        this.btntb_layout = this.baseform.getToolBar().addBtn(this.panel_tblayout, 0, 0, "search_r.png", null, "Ricerca Layout", sep_small, 0);
        this.lbltb_layout = new MyLabel(this.panel_tblayout, 1, 40, Lis_Toolbar.NO_LAYOUT, SwingConstants.LEFT, BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        this.btntb_preview = this.baseform.getToolBar().addBtn(this.panel_tblayout, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_preview_blu.png", null, "Anteprima di Stampa (F11)", 0, sep_small);
        this.btntb_print2 = this.baseform.getToolBar().addBtn(this.panel_tblayout, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa", 0, sep_small);
        this.btntb_genpdf = this.baseform.getToolBar().addBtn(this.panel_tblayout, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "espfile_blu.png", null, "Esporta in Pdf", 0, 0);
        // fine combo layout di stampa  ************************************************* combo

        // layout di stampa *****************************
        ResultSet coordi = null;
        boolean updparapps = false;
        // The layout saved in the application parameters is used when present. Otherwise the
        // predefined layout is taken and saved as parapps_layout.
        if (this.gl != null && this.gl.parapps != null && !this.gl.parapps.getString("parapps_layout").isEmpty()) {
            coordi = Coordi.findtestata(null, this.gl.parapps.getString("parapps_layout"), this.gl.applic);
        } else {
            coordi = Coordi.findpredef(null, this.gl.applic);
            updparapps = true;
        }
        if (coordi != null) {
            try {
                if (coordi.first()) {
                    this.coordi_code = coordi.getString("coordi_code");
                    this.coordi_progr = coordi.getString("coordi_progr");
                    this.lbltb_layout.setText(this.coordi_code + " - " + coordi.getString("coordi_descript"));
                    if (updparapps) {
                        MyHashMap values = new MyHashMap();
                        values.put("parapps_layout", this.coordi_code);
                        Parapps.setRecord(null, this.gl.applic, values);
                    }
                }
                coordi.close();
            } catch (SQLException e) {
                Globs.gest_errore(null, e, true, false);
            }
        }
        // fine layout di stampa ************************

        // preparo il jtree
        this.root.add(this.f0);
        this.root.add(this.fe);
        this.root.add(this.fr);
        this.root.add(this.ne);
        this.root.add(this.nr);
        this.root.add(this.df);
        this.root.add(this.fn);
        this.root.add(this.se);
        this.root.add(this.tu);
        this.root.add(this.ta);
        // The root shows the quadri in the order they were added. The renderer in settaeventi
        // draws their icons.
        this.tree = new JTree(this.root);
        JScrollPane scrollpane_tree = new JScrollPane(this.tree);
        scrollpane_tree.getVerticalScrollBar().setUnitIncrement(16);
        this.tree.setRootVisible(true);
        this.tree.setMinimumSize(new Dimension(300, 300));

        this.baseform.panel_split.setLeftComponent(scrollpane_tree);

        // pannello chiavi
        MyPanel panel_keys1 = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
        new MyLabel(panel_keys1, 1, 0, "Anno di elaborazione", null, null);
        this.txt_annoelab = new MyTextField(panel_keys1, 8, "Z004", null);
        // metto l' anno precedente a quello di gestione
        int annoelab = (Globs.AZIENDA.getInt("azienda_annogest") - 1);
        if (annoelab >= 2010 && annoelab <= 2999) {
            this.txt_annoelab.setText(String.valueOf(annoelab));
        }
        this.pnl_vett.put("panel_titolo", new MyPanel(this.baseform.panel_keys, null, ""));
        this.pnl_vett.get("panel_titolo").setLayout(new BoxLayout(this.pnl_vett.get("panel_titolo"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("panel_descript", new MyPanel(this.pnl_vett.get("panel_titolo"), new FlowLayout(FlowLayout.CENTER, 0, 2), null));
        this.btn_exit = new MyButton(this.pnl_vett.get("panel_descript"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "exit.png", null, "Termina l'elaborazione del quadro corrente", 0);
        this.btn_exit.setVisible(false);
        this.lbl_vett.put("label_descript", new MyLabel(this.pnl_vett.get("panel_descript"), 1, 80, "Impostare l'anno di elaborazione desiderato e selezionare il quadro da gestire", SwingConstants.CENTER, null, false));

        // pannello tasti
        this.pnl_vett.put("panel_tasti", new MyPanel(this.pnl_vett.get("panel_descript"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
        this.btn_add = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", null, null, 5);
        this.btn_add.setFocusable(false);
        this.btn_mod = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, null, 20);
        this.btn_mod.setFocusable(false);
        this.btn_del = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "delete_blu.png", null, null, 15);
        this.btn_del.setFocusable(false);
        this.btn_sav = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "ok_verde.png", null, null, 5);
        this.btn_sav.setFocusable(false);
        this.btn_ret = new MyButton(this.pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "annulla3.png", null, null, 15);
        this.btn_ret.setFocusable(false);
        this.pnl_vett.get("panel_tasti").setVisible(false);
        this.btn_ret.setEnabled(false);
        this.btn_sav.setEnabled(false);
        this.btn_exit.setContentAreaFilled(false);
        this.btn_exit.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_add.setContentAreaFilled(false);
        this.btn_add.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_mod.setContentAreaFilled(false);
        this.btn_mod.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_del.setContentAreaFilled(false);
        this.btn_del.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_sav.setContentAreaFilled(false);
        this.btn_sav.addMouseListener(this.baseform.getToolBar().getbtntbListener());
        this.btn_ret.setContentAreaFilled(false);
        this.btn_ret.addMouseListener(this.baseform.getToolBar().getbtntbListener());

        this.pnl_vett.put("pnl_id", new MyPanel(this.baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 0, 0), null));
        new MyLabel(this.pnl_vett.get("pnl_id"), 1, 10, "Id", SwingConstants.RIGHT, null);
        // Hidden id field, filled from the row like the others and used by scriviDB and the
        // duplicate checks to tell modify from add.
        this.txt_vett.put("spesometro_id", new MyTextField(this.pnl_vett.get("pnl_id"), 10, "N010", null));
        this.pnl_vett.get("pnl_id").setVisible(false);

        // frontespizio ****************************************************************************************************************************************************** frontespizio - inizio
        this.pnl_vett.put("pnl_frontesp", new MyPanel(this.baseform.panel_corpo, null, null));
        this.pnl_vett.get("pnl_frontesp").setLayout(new BoxLayout(this.pnl_vett.get("pnl_frontesp"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_frontesp").setVisible(false);

        this.pnl_vett.put("pnl_daticom", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Dati comunicazione"));
        this.pnl_vett.get("pnl_daticom").setLayout(new BoxLayout(this.pnl_vett.get("pnl_daticom"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("pnl_typeformat", new MyPanel(this.pnl_vett.get("pnl_daticom"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_typeformat"), 1, 20, "Formato comunicazione", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_typeformat", new MyComboBox(this.pnl_vett.get("pnl_typeformat"), 15, GlobsBase.SPESOMETRO_TYPEFORMAT_ITEMS));
        // fine pnl_typeformat
        this.pnl_vett.get("pnl_typeformat").setVisible(false);

        this.pnl_vett.put("pnl_typecom", new MyPanel(this.pnl_vett.get("pnl_daticom"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_typecom"), 1, 20, "Tipo comunicazione", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_typecom", new MyComboBox(this.pnl_vett.get("pnl_typecom"), 15, GlobsBase.SPESOMETRO_TYPECOM_ITEMS));
        // fine pnl_daticom

        this.pnl_vett.put("pnl_prots", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.LEFT, 5, 5), "Protocolli per sostituzione/annullamento comunicazione"));
        new MyLabel(this.pnl_vett.get("pnl_prots"), 1, 20, "Protocollo comunicazione", null, null);
        this.txt_vett.put("spesometro_protcom", new MyTextField(this.pnl_vett.get("pnl_prots"), 20, "N017", null));
        new MyLabel(this.pnl_vett.get("pnl_prots"), 1, 20, "Protocollo documento", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_protdoc", new MyTextField(this.pnl_vett.get("pnl_prots"), 10, "N006", null));
        // fine pnl_prots

        this.pnl_vett.put("pnl_impegnotras", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Impegno alla trasmissione telematica"));
        this.pnl_vett.get("pnl_impegnotras").setLayout(new BoxLayout(this.pnl_vett.get("pnl_impegnotras"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_intermediario", new MyPanel(this.pnl_vett.get("pnl_impegnotras"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_intermediario"), 1, 20, "Intermediario", null, null);
        this.txt_vett.put("spesometro_intermcode", new MyTextField(this.pnl_vett.get("pnl_intermediario"), 12, "W010", null));
        this.btn_vett.put("spesometro_intermcode", new MyButton(this.pnl_vett.get("pnl_intermediario"), 0, 0, null, null, "Lista intermediari", 0));
        this.lbl_vett.put("spesometro_intermcode", new MyLabel(this.pnl_vett.get("pnl_intermediario"), 1, 40, "", null, Globs.LBL_BORD_1));

        this.pnl_vett.put("pnl_predisp", new MyPanel(this.pnl_vett.get("pnl_impegnotras"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("pnl_predisp"), 1, 20, "Predisposta da", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_soggpredisp", new MyComboBox(this.pnl_vett.get("pnl_predisp"), 20, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
        new MyLabel(this.pnl_vett.get("pnl_predisp"), 1, 20, "Data dell'impegno", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_dtimpegno", new MyTextField(this.pnl_vett.get("pnl_predisp"), 12, "date", null));
        // fine pnl_predisp e pnl_intermediario

        this.pnl_vett.put("pnl_calcolo", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Calcolo Dati per Spesometro"));
        this.pnl_vett.get("pnl_calcolo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_calcolo"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("docautofatt", new MyPanel(this.pnl_vett.get("pnl_calcolo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
        new MyLabel(this.pnl_vett.get("docautofatt"), 1, 20, "Documento per Autofatture", null, null);
        this.txt_vett.put("docautofatt", new MyTextField(this.pnl_vett.get("docautofatt"), 12, "W010", null));
        // Read-only: the value comes only from the document list button.
        this.txt_vett.get("docautofatt").setEditable(false);
        this.btn_vett.put("docautofatt", new MyButton(this.pnl_vett.get("docautofatt"), 0, 0, null, null, "Lista documenti", 0));
        this.lbl_vett.put("docautofatt", new MyLabel(this.pnl_vett.get("docautofatt"), 1, 40, "", null, Globs.LBL_BORD_1));

        this.pnl_vett.put("pnl_calc_2", new MyPanel(this.pnl_vett.get("pnl_calcolo"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        this.btn_delanno = new MyButton(this.pnl_vett.get("pnl_calc_2"), 1, 20, "toolbar" + Globs.PATH_SEP + "delete_blu.png", "Elimina dati dell'anno", "Elimina i dati della comunicazione relativi all'anno scelto", 20);
        this.btn_calcolo = new MyButton(this.pnl_vett.get("pnl_calc_2"), 1, 20, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", "Calcola spesometro", "Calcola i dati della comunicazione relativi all'anno scelto", 0);
        // fine pnl_calcolo
        
        this.pnl_vett.put("pnl_telematico", new MyPanel(this.pnl_vett.get("pnl_frontesp"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Operazioni per File Telematico"));
        this.pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(this.pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_telem_1", new MyPanel(this.pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        this.btn_gentele = new MyButton(this.pnl_vett.get("pnl_telem_1"), 1, 20, "toolbar" + Globs.PATH_SEP + "esporta_blu.png", "Genera Telematico", "Generazione file telematico", 20);
        this.btn_contele = new MyButton(this.pnl_vett.get("pnl_telem_1"), 1, 20, "toolbar" + Globs.PATH_SEP + "ok_verde.png", "Controlla Telematico", "Esegue il controllo ufficiale del file telematico", 0);
        // fine pnl_telematico
        // frontespizio ********************************************************************************************************************************************************* frontespizio - fine

        // modulo ************************************************************************************************************************************************************* modulo - inizio
        this.pnl_vett.put("pnl_modulo", new MyPanel(this.baseform.panel_corpo, null, "Dettagli registrazione"));
        this.pnl_vett.get("pnl_modulo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_modulo"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_modulo").setVisible(false);

        // pannello cliente - inizio
        this.pnl_vett.put("pnl_soggetto", new MyPanel(this.pnl_vett.get("pnl_modulo"), new FlowLayout(FlowLayout.LEFT, 0, 15), null));
        MyPanel panel_cliforcode = new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        new MyLabel(panel_cliforcode, 1, 16, "Soggetto", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_clifortype", new MyComboBox(panel_cliforcode, 10, GlobsBase.CLIFOR_TYPE_ITEMS));
        this.cmb_vett.get("spesometro_clifortype").setVisible(false);
        this.txt_vett.put("spesometro_cliforcode", new MyTextField(panel_cliforcode, 10, "N007", null));
        this.btn_vett.put("spesometro_cliforcode", new MyButton(panel_cliforcode, 0, 0, null, null, "Lista", 10));

        MyPanel panel_desc_clifor = new MyPanel(this.pnl_vett.get("pnl_soggetto"), new GridLayout(4, 1, 0, 0), "");
        this.lbl_vett.put("spesometro_soggragsoc", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
        this.lbl_vett.put("spesometro_soggragind", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
        this.lbl_vett.put("spesometro_soggragcom", new MyLabel(panel_desc_clifor, 1, 60, null, null, null));
        MyPanel panel_pivacf = new MyPanel(panel_desc_clifor, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
        this.lbl_vett.put("spesometro_soggragpiva", new MyLabel(panel_pivacf, 1, 15, null, null, null));
        this.lbl_vett.put("spesometro_soggragcf", new MyLabel(panel_pivacf, 1, 20, null, null, null));
        // fine pannello cliente - fine

        this.pnl_vett.put("pnl_documento", new MyPanel(this.pnl_vett.get("pnl_modulo"), null, null));
        this.pnl_vett.get("pnl_documento").setLayout(new BoxLayout(this.pnl_vett.get("pnl_documento"), BoxLayout.PAGE_AXIS));

        this.pnl_vett.put("pnl_orizz", new MyPanel(this.pnl_vett.get("pnl_documento"), null, null));
        this.pnl_vett.get("pnl_orizz").setLayout(new BoxLayout(this.pnl_vett.get("pnl_orizz"), BoxLayout.LINE_AXIS));
        
        this.pnl_vett.put("pnl_vert_1", new MyPanel(this.pnl_vett.get("pnl_orizz"), null, null));
        this.pnl_vett.get("pnl_vert_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_vert_1"), BoxLayout.PAGE_AXIS));

        // documento
        this.pnl_vett.put("pnl_doc_1", new MyPanel(this.pnl_vett.get("pnl_vert_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Documento"));
        this.pnl_vett.put("spesometro_doccode", new MyPanel(this.pnl_vett.get("pnl_doc_1"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_doccode"), 1, 16, "Codice documento", SwingConstants.LEFT, null);
        this.txt_vett.put("spesometro_doccode", new MyTextField(this.pnl_vett.get("spesometro_doccode"), 12, "W010", null));
        this.pnl_vett.put("spesometro_docdate", new MyPanel(this.pnl_vett.get("pnl_doc_1"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docdate"), 1, 16, "Data documento", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_docdate", new MyTextField(this.pnl_vett.get("spesometro_docdate"), 12, "date", null));
        this.pnl_vett.put("spesometro_docnum", new MyPanel(this.pnl_vett.get("pnl_doc_1"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docnum"), 1, 0, "Numero", null, null);
        this.txt_vett.put("spesometro_docnum", new MyTextField(this.pnl_vett.get("spesometro_docnum"), 10, "N009", null));
        new MyLabel(this.pnl_vett.get("spesometro_docnum"), 1, 0, " / ", null, null);
        this.txt_vett.put("spesometro_docgroup", new MyTextField(this.pnl_vett.get("spesometro_docnum"), 12, "W025", null));
        this.btn_vett.put("spesometro_docgroup", new MyButton(this.pnl_vett.get("spesometro_docnum"), 0, 0, null, null, "Lista documenti", 0));
        // fine pannello documento

        // registrazione
        this.pnl_vett.put("pnl_doc_2", new MyPanel(this.pnl_vett.get("pnl_vert_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Registrazione"));
        this.pnl_vett.put("spesometro_docdtreg", new MyPanel(this.pnl_vett.get("pnl_doc_2"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docdtreg"), 1, 16, "Data registrazione", null, null);
        this.txt_vett.put("spesometro_docdtreg", new MyTextField(this.pnl_vett.get("spesometro_docdtreg"), 12, "date", null));
        this.pnl_vett.put("spesometro_docnumreg", new MyPanel(this.pnl_vett.get("pnl_doc_2"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_docnumreg"), 1, 8, "Numero", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_docnumreg", new MyTextField(this.pnl_vett.get("spesometro_docnumreg"), 9, "N007", null));
        this.pnl_vett.get("spesometro_docnumreg").setVisible(false);
        new MyLabel(this.pnl_vett.get("pnl_doc_2"), 1, 10, "Importo", SwingConstants.RIGHT, null);
        // Amount masks accept two decimals. scrivi_campi truncates them to whole units for the
        // file and the print.
        this.txt_vett.put("spesometro_imponib", new MyTextField(this.pnl_vett.get("pnl_doc_2"), 13, "N009.N002", null));
        this.pnl_vett.put("spesometro_imposta", new MyPanel(this.pnl_vett.get("pnl_doc_2"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        new MyLabel(this.pnl_vett.get("spesometro_imposta"), 1, 10, "Imposta", SwingConstants.RIGHT, null);
        this.txt_vett.put("spesometro_imposta", new MyTextField(this.pnl_vett.get("spesometro_imposta"), 11, "N009.N002", null));

        this.pnl_vett.put("pnl_vert_2", new MyPanel(this.pnl_vett.get("pnl_orizz"), null, null));
        this.pnl_vett.get("pnl_vert_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_vert_2"), BoxLayout.PAGE_AXIS));

        // check
        this.pnl_vett.put("spesometro_docriep", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        this.chk_vett.put("spesometro_docriep", new MyCheckBox(this.pnl_vett.get("spesometro_docriep"), 1, 0, "Documento Riepilogativo", false));
        this.pnl_vett.put("spesometro_autofatt", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        this.chk_vett.put("spesometro_autofatt", new MyCheckBox(this.pnl_vett.get("spesometro_autofatt"), 1, 0, "Autofattura", false));
        this.pnl_vett.put("spesometro_ivanoesp", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        this.chk_vett.put("spesometro_ivanoesp", new MyCheckBox(this.pnl_vett.get("spesometro_ivanoesp"), 1, 0, "Iva non esposta in fattura", false));
        this.pnl_vett.put("spesometro_revcharge", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        this.chk_vett.put("spesometro_revcharge", new MyCheckBox(this.pnl_vett.get("spesometro_revcharge"), 1, 0, "Reverse Charge", false));
        this.pnl_vett.put("spesometro_noleggio", new MyPanel(this.pnl_vett.get("pnl_vert_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("spesometro_noleggio"), 1, 0, "Noleggio", SwingConstants.LEFT, null);
        this.cmb_vett.put("spesometro_noleggio", new MyComboBox(this.pnl_vett.get("spesometro_noleggio"), 20, GlobsBase.SPESOMETRO_NOLEGGIO_ITEMS));
        // fine modulo ********************************************************************************************************************************************************* modulo - fine

        // riepilogo quadri *************************************************************************************************************************************************** riepilogo - inizio
        this.pnl_vett.put("pnl_riepilogo", new MyPanel(this.baseform.panel_corpo, null, "Riepilogo quadri"));
        this.pnl_vett.get("pnl_riepilogo").setLayout(new BoxLayout(this.pnl_vett.get("pnl_riepilogo"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_riepilogo").setVisible(false);

        // TA001 - FA - Operazioni documentate da fattura esposte in forma aggregata
        this.pnl_vett.put("TA001", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FA - Operazioni documentate da fattura esposte in forma aggregata"));
        this.lbl_vett.put("TA001", new MyLabel(this.pnl_vett.get("TA001"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        // The summary fields are keyed by their datiriep codes, so settacampi can place parsed
        // counts into them by key.
        this.txt_vett.put("TA001", new MyTextField(this.pnl_vett.get("TA001"), 11, "N008", null));
        // fine pnl_TA001

        // TA002 - SA - Operazioni senza fattura esposte in forma aggregata
        this.pnl_vett.put("TA002", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "SA - Operazioni senza fattura esposte in forma aggregata"));
        this.lbl_vett.put("TA002001", new MyLabel(this.pnl_vett.get("TA002"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA002001", new MyTextField(this.pnl_vett.get("TA002"), 11, "N008", null));
        // fine pnl_TA002

        // TA003 - BL - Operazioni con soggetti non residenti aggregate
        this.pnl_vett.put("TA003", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "BL - Operazioni con soggetti non residenti aggregate"));
        this.lbl_vett.put("TA003001", new MyLabel(this.pnl_vett.get("TA003"), 2, 20, "<html>Operazioni Black-List<BR>Numero controparti</html>", SwingConstants.LEFT, null));
        this.txt_vett.put("TA003001", new MyTextField(this.pnl_vett.get("TA003"), 11, "N008", null));
        this.lbl_vett.put("TA003002", new MyLabel(this.pnl_vett.get("TA003"), 2, 0, "<html>Operazioni con non residenti<BR>Numero anagrafiche compilate</html>", SwingConstants.LEFT, null));
        this.txt_vett.put("TA003002", new MyTextField(this.pnl_vett.get("TA003"), 11, "N008", null));
        this.lbl_vett.put("TA003003", new MyLabel(this.pnl_vett.get("TA003"), 2, 0, "<html>Acquisto di servizi da non residenti<BR>Numero controparti</html>", SwingConstants.LEFT, null));
        this.txt_vett.put("TA003003", new MyTextField(this.pnl_vett.get("TA003"), 11, "N008", null));
        // fine pnl_TA003

        // TA004 - FE - Fatture Emesse - Documenti riepilogativi
        this.pnl_vett.put("TA004", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FE - Fatture Emesse - Documenti riepilogativi"));
        this.lbl_vett.put("TA004001", new MyLabel(this.pnl_vett.get("TA004"), 1, 20, "Numero fatture emesse", SwingConstants.LEFT, null));
        this.txt_vett.put("TA004001", new MyTextField(this.pnl_vett.get("TA004"), 11, "N008", null));
        this.lbl_vett.put("TA004002", new MyLabel(this.pnl_vett.get("TA004"), 1, 0, "Numero documenti riepilogativi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA004002", new MyTextField(this.pnl_vett.get("TA004"), 11, "N008", null));
        // fine pnl_TA004

        // TA005 - FR - Fatture Ricevute - Documenti riepilogativi
        this.pnl_vett.put("TA005", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FR - Fatture Ricevute - Documenti riepilogativi"));
        this.lbl_vett.put("TA005001", new MyLabel(this.pnl_vett.get("TA005"), 1, 20, "Numero fatture ricevute", SwingConstants.LEFT, null));
        this.txt_vett.put("TA005001", new MyTextField(this.pnl_vett.get("TA005"), 11, "N008", null));
        this.lbl_vett.put("TA005002", new MyLabel(this.pnl_vett.get("TA005"), 1, 0, "Numero documenti riepilogativi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA005002", new MyTextField(this.pnl_vett.get("TA005"), 11, "N008", null));
        // fine pnl_TA005

        // TA006 - NE - Note di Variazione Emesse
        this.pnl_vett.put("TA006", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "NE - Note di Variazione Emesse"));
        this.lbl_vett.put("TA006001", new MyLabel(this.pnl_vett.get("TA006"), 1, 20, "Numero note emesse", SwingConstants.LEFT, null));
        this.txt_vett.put("TA006001", new MyTextField(this.pnl_vett.get("TA006"), 11, "N008", null));
        // fine pnl_TA006

        // TA007 - NR - Note di Variazione Ricevute
        this.pnl_vett.put("TA007", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "NR - Note di Variazione Ricevute"));
        this.lbl_vett.put("TA007001", new MyLabel(this.pnl_vett.get("TA007"), 1, 20, "Numero note ricevute", SwingConstants.LEFT, null));
        this.txt_vett.put("TA007001", new MyTextField(this.pnl_vett.get("TA007"), 11, "N008", null));
        // fine pnl_TA007

        // TA008 - DF - Operazioni senza fattura
        this.pnl_vett.put("TA008", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "DF - Operazioni senza fattura"));
        this.lbl_vett.put("TA008001", new MyLabel(this.pnl_vett.get("TA008"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA008001", new MyTextField(this.pnl_vett.get("TA008"), 11, "N008", null));
        // fine pnl_TA008

        // TA009 - FN - Operazioni con soggetti non residenti
        this.pnl_vett.put("TA009", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "FN - Operazioni con soggetti non residenti"));
        this.lbl_vett.put("TA009001", new MyLabel(this.pnl_vett.get("TA009"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA009001", new MyTextField(this.pnl_vett.get("TA009"), 11, "N008", null));
        // fine pnl_TA009

        // TA010 - SE - Acquisto servizi da non residenti - Operazioni con San Marino
        this.pnl_vett.put("TA010", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "SE - Acquisto servizi da non residenti - Operazioni con San Marino"));
        this.lbl_vett.put("TA010001", new MyLabel(this.pnl_vett.get("TA010"), 1, 20, "Numero complessivo di righi", SwingConstants.LEFT, null));
        this.txt_vett.put("TA010001", new MyTextField(this.pnl_vett.get("TA010"), 11, "N008", null));
        // fine pnl_TA010

        // TA011 - TU - Operazioni legate al turismo
        this.pnl_vett.put("TA011", new MyPanel(this.pnl_vett.get("pnl_riepilogo"), new FlowLayout(FlowLayout.LEFT, 0, 0), "TU - Operazioni legate al turismo"));
        this.lbl_vett.put("TA011001", new MyLabel(this.pnl_vett.get("TA011"), 1, 20, "Numero clienti", SwingConstants.LEFT, null));
        this.txt_vett.put("TA011001", new MyTextField(this.pnl_vett.get("TA011"), 11, "N008", null));
        // fine pnl_TA011
        // riepilogo quadri ***************************************************************************************************************************************************** riepilogo - fine

        // lista **************************************************************************************************************************************************************** lista - inizio
        this.pnl_vett.put("pnl_table", new MyPanel(this.baseform.panel_corpo, null, "Lista dati"));
        this.pnl_vett.get("pnl_table").setLayout(new BoxLayout(this.pnl_vett.get("pnl_table"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.get("pnl_table").setVisible(false);
        // The list panel is created once and reused for every quadro. MyTask swaps its columns
        // when aggcols is true.
        this.listaDati = new ListaDati();
        this.pnl_vett.get("pnl_table").add(this.listaDati);
        // lista **************************************************************************************************************************************************************** lista - fine
        
        // funzioni ****************************************************************************************************************************************************** funzioni - inizio
        this.pnl_vett.put("pnl_funzioni", new MyPanel(this.baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 2, 2), ""));
        // Runs calcolo_spesometro for the open quadro, excluding F0.
        this.btn_calcquadro = new MyButton(this.pnl_vett.get("pnl_funzioni"), 1, 20, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", "Calcola quadro", "Calcola i dati della comunicazione relativi all'anno scelto e al quadro corrente.", 20);
        // funzioni ****************************************************************************************************************************************************** funzioni - fine
    }

    /** chiamato al termine del programma prima di chiudere */
    @Override
    public void finalize() {
        // Exit is skipped while the toolbar's exit button is disabled or the form was never built.
        if (this.baseform == null || !this.baseform.getToolBar().btntb_exit.isEnabled()) {
            return;
        }
        System.out.println("Uscita " + this.gl.applic);
        // Closes the hosting dialog, or removes the program's tab when it runs in the main window.
        if (this.context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog) this.context.getTopLevelAncestor()).dispose();
        } else {
            Main.tabprog.remove(this.context); //rimuove il programma attivo dal tabbedpane
        }
        if (this.gest_table != null) {
            this.gest_table.finalize();
        }
        this.baseform.getToolBar().finalize();
        Globs.DB.disconnetti(this.conn, false);
        this.context = null;
        this.baseform = null;
    }

    /**
     * Paged list of the open quadro's rows, with text search, 100 rows per page, and page totals
     * of taxable amount and tax. Each load runs in MyTask. The newest task is held in tasklist and
     * only it applies its result.
     */
    class ListaDati extends MyPanel {

        private static final long serialVersionUID = 1L;
        /**
         * Direction codes passed to addRows: first, previous, next and last. 0 reloads the current
         * position.
         */
        public static final int TABLE_FIRST = -2;
        public static final int TABLE_PREV = -1;
        public static final int TABLE_NEXT = 1;
        public static final int TABLE_LAST = 2;

        /**
         * Loads one page of rows in the background. Its constructor runs on the calling thread and
         * may rebuild the columns first.
         */
        class MyTask extends SwingWorker<Object, Object> {

            private String query = "";
            private String ret = Globs.RET_OK;
            private DatabaseActions tab = null;
            private ResultSet rs = null;
            private Integer DIR = 0;
            private Double totimponib = Globs.DEF_DOUBLE;
            private Double totimposta = Globs.DEF_DOUBLE;
            private ArrayList<MyHashMap> rows = new ArrayList<MyHashMap>();

            /**
             * With aggcols, the order resets to ascending and columns, widths and the search combo
             * are rebuilt for the quadro. FE adds summary, autofattura and IVA flags, FR also
             * reverse charge, and DF shows registration details with one amount.
             */
            public MyTask(boolean aggcols, Integer dir) {

                DIR = dir;

                if (aggcols) {

                    setOrderBy(false);

                    String codquadro = getPanelQuadro();
                    if (codquadro == null) return;

                    if (codquadro.equalsIgnoreCase("FE")) {

                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120, 120, 80, 80, 80 };
                        table.lp.NAME_COLS = new String[] { "Estremi documento", "Soggetto", "Imponibile", "Imposta", "Riepilogativo", "Autofattura",
                                "Iva non esposta" };
                        table.lp.DATA_COLS = new String[] { "estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta",
                                "spesometro_docriep", "spesometro_autofatt", "spesometro_ivanoesp" };

                    } else if (codquadro.equalsIgnoreCase("FR")) {

                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120, 120, 80, 80, 80, 80 };
                        table.lp.NAME_COLS = new String[] { "Estremi documento", "Soggetto", "Imponibile", "Imposta", "Riepilogativo", "Autofattura",
                                "Iva non esposta", "Reverse Charge" };
                        table.lp.DATA_COLS = new String[] { "estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta",
                                "spesometro_docriep", "spesometro_autofatt", "spesometro_ivanoesp", "spesometro_revcharge" };

                    } else if (codquadro.equalsIgnoreCase("DF")) {

                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120 };
                        table.lp.NAME_COLS = new String[] { "Estremi registrazione", "Soggetto", "Importo complessivo" };
                        table.lp.DATA_COLS = new String[] { "estremireg", "estremisogg", "spesometro_imponib" };

                    } else {

                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120, 120 };
                        table.lp.NAME_COLS = new String[] { "Estremi documento", "Soggetto", "Imponibile", "Imposta" };
                        table.lp.DATA_COLS = new String[] { "estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta" };

                    }

                    // Combo items follow NAME_COLS, so combo index n matches DATA_COLS index n-1,
                    // with 0 meaning all columns.
                    if (cmb_ricerca != null) {

                        cmb_ricerca.removeAllItems();
                        cmb_ricerca.addItem("Tutte le colonne");

                        for (int x = 0; x < table.lp.NAME_COLS.length; x++) {
                            cmb_ricerca.addItem(table.lp.NAME_COLS[x]);
                        }

                    }

                    table_model.fireTableStructureChanged();
                    table_model.sizeColumns();

                }

            }

            @Override
            protected String doInBackground() {

                try {

                    setMessage(1, "Esecuzione query...");
                    // The total is reset first, so a failed load leaves no stale count in the page
                    // label.
                    ROW_TOTAL = Globs.DEF_INT;

                    String codquadro = getPanelQuadro();
                    if (codquadro == null) return Globs.RET_OK;

                    String join = " LEFT JOIN clifor ON spesometro_clifortype = clifor_codetype AND spesometro_cliforcode = clifor_code";

                    String where = Globs.DEF_STRING;
                    where = where.concat(" @AND spesometro_codequadro = '" + codquadro + "'");
                    where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("\\", "\\\\").replace("'", "''") + "'");

                    // Composite columns are built in SQL so that search and display work on the
                    // same formatted text, such as code, date as dd/mm/yyyy, number and group.
                    String estremireg = "CONCAT(DATE_FORMAT(spesometro_docdtreg, '%d/%m/%Y'), ' - ', spesometro_docnumreg)";
                    String estremidoc = "CONCAT(spesometro_doccode, ' - ', DATE_FORMAT(spesometro_docdate, '%d/%m/%Y'), ' - ', spesometro_docnum, ' ', spesometro_docgroup)";
                    String estremisogg = "CONCAT(spesometro_cliforcode, ' - ', clifor_ragsoc)";

                    ArrayList<String> ric_cols = new ArrayList<String>();
                    // All columns are searched when the combo is at index 0 or unset. Otherwise
                    // only the chosen column is searched, with composites replaced by their
                    // expressions.
                    if (cmb_ricerca.getSelectedIndex() <= 0) {
                        for (int x = 0; x < table.lp.DATA_COLS.length; x++) {
                            if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremidoc")) {
                                ric_cols.add(estremidoc);
                            } else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremireg")) {
                                ric_cols.add(estremireg);
                            } else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremisogg")) {
                                ric_cols.add(estremisogg);
                            } else {
                                ric_cols.add(table.lp.DATA_COLS[x]);
                            }
                        }
                    } else {
                        if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremidoc")) {
                            ric_cols.add(estremidoc);
                        } else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremireg")) {
                            ric_cols.add(estremireg);
                        } else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremisogg")) {
                            ric_cols.add(estremisogg);
                        } else {
                            ric_cols.add(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
                        }
                    }

                    String RICERCA = "";
                    if (!txt_ricerca.getText().isEmpty()) {

                        String txtricerca = txt_ricerca.getText();

                        // A full dd/mm/yyyy search text is turned into yyyy-mm-dd to match stored
                        // dates. Shorter texts are searched as typed.
                        if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
                            txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
                        }

                        txtricerca = txtricerca.replace("\\", "\\\\").replace("'", "''");

                        if (ric_cols != null && ric_cols.size() > 0) {

                            // The search conditions are OR-ed in one parenthesized group: (col1
                            // LIKE '%x%' OR col2 LIKE '%x%').
                            RICERCA += " @AND (";

                            for (int x = 0; x < ric_cols.size(); x++) {
                                if (x == ric_cols.size() - 1) { // ultimo
                                    RICERCA += ( ric_cols.get(x) + " LIKE '%" + txtricerca + "%')" );
                                } else {
                                    RICERCA += ( ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ");
                                }
                            }
                        }

                    }

                    where = where.concat(RICERCA);

                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");

                    // The total count comes from a subquery with the same join and filter,
                    // repeated on each row as totcount.
                    String count = ", (SELECT COUNT(*) FROM " + "spesometro" + join + where + ") AS totcount";
                    // LIMIT takes offset and count: ROW_POSITION 200 shows rows 201-300.
                    String limit = (" LIMIT " + ROW_POSITION + "," + ROW_LIMIT);
                    query = "SELECT *, " + estremireg + " AS estremireg," + estremidoc + " AS estremidoc," + estremisogg + " AS estremisogg" + count + " FROM " + "spesometro" + join + where + ORDERBY + limit;
                    tab = new DatabaseActions(context, conn, "spesometro", gl.applic);

                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            rs = tab.selectQuery(query);
                        };
                    });

                    // Rimuove tutti gli actionlistener per poter aggiungere
                    // solo quello che serve
                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    // Cancelling here cancels tab.ps_query, the statement of the running list
                    // query.
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {

                            if (baseform.progress.isCancel()) return;

                            Object[] opt = { "    Si    ", "    No    " };
                            int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
                                    null, opt, opt[1]);
                            if (retmsg != JOptionPane.YES_OPTION) return;

                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            try {
                                tab.ps_query.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {
                                Globs.gest_errore(null, e1, true, false);
                            }

                        }
                    });
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e1) {
                        return Globs.RET_CANCEL;
                    }
                    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

                    if (rs == null) return Globs.RET_NODATA;
                    if (!rs.first()) return Globs.RET_NODATA;

                    // Read from the first row before filtra_documenti walks the set.
                    ROW_TOTAL = rs.getInt("totcount");

                    ret = filtra_documenti();
                    if (!ret.equals(Globs.RET_OK)) return ret;

                    // Totals cover only the rows of the current page.
                    if (rows != null) {
                        for (int x = 0; x < rows.size(); x++) {
                            totimponib = totimponib + rows.get(x).getDouble("spesometro_imponib");
                            totimposta = totimposta + rows.get(x).getDouble("spesometro_imposta");
                        }

                    }

                    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

                    if (rows == null) return Globs.RET_NODATA;

                } catch (SQLException e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                } catch (Exception e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                }

                return Globs.RET_OK;
            }

            /**
             * Copies every row of rs into this task's rows starting from the first row; an empty
             * result sets rows to null and returns RET_NODATA.
             */
            private String filtra_documenti() {

                String ret = Globs.RET_OK;

                try {

                    if (rs == null || !rs.first()) {
                        rows = null;
                        return Globs.RET_NODATA;
                    }

                    while (!rs.isAfterLast()) {

                        MyHashMap tmprow = new MyHashMap();
                        tmprow.putRowRS(rs, false);

                        rows.add(tmprow);

                        rs.next();
                    }

                } catch (SQLException e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                }

                return ret;
            }

            @Override
            protected void done() {

                String ret = "";

                // Results of a task replaced by a newer addRows are dropped, and closing the
                // progress is left to the newer task.
                if (this != tasklist) return;
                setMessage(3, null);

                try {

                    ret = (String) get();

                    table_model.vett = rows;
                    if (table_model.vett != null) table_model.fireTableDataChanged();

                    // Position 100 with 100 rows and a total of 250 shows "101 - 200 di 250".
                    lbltab_pages.setText(String.valueOf(ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);
                    lbl_riep_imponib.setText(Globs.convDouble(totimponib, "###,##0.00", true));
                    lbl_riep_imposta.setText(Globs.convDouble(totimposta, "###,##0.00", true));

                    // The first row is selected and the form refilled, so the fields follow the
                    // reloaded page.
                    table_model.setSelectedCell(0, 0, true);
                    settacampi(Globs.MODE_VIS, true);

                } catch (InterruptedException e) {
                    Globs.gest_errore(context, e, true, false);
                } catch (ExecutionException e) {
                    Globs.gest_errore(context, e, true, false);
                }

            }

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

                case 3: // FINE
                    baseform.progress.finish();
                    break;
                }
            }
        }

        /**
         * ORDER BY clause used by MyTask, set by setOrderBy.
         */
        private String ORDERBY = "";
        private int ROW_POSITION = 0;
        /**
         * Page size. Paging moves ROW_POSITION by this amount, and next is allowed only when a
         * page is full.
         */
        private int ROW_LIMIT = 100;
        private int ROW_TOTAL = 0;
        private ListParams LP = null;
        private MyTask tasklist = null;

        private MyPanel panel_total = null;

        private MyPanel panel_ricerca = null;
        private MyLabel lbl_ricerca = null;
        private MyTextField txt_ricerca = null;
        private MyButton btn_ricerca = null;
        private MyComboBox cmb_ricerca = null;
        private MyButton btn_visdoc = null;

        private MyTableInput table = null;
        private MyTableInputModel table_model = null;

        public MyLabel lbltab_pages = null;
        public MyButton btntab_first = null;
        public MyButton btntab_last = null;
        public MyButton btntab_prev = null;
        public MyButton btntab_next = null;

        private MyLabel lbl_riep_imponib = null;
        private MyLabel lbl_riep_imposta = null;

        /**
         * table_model.init is queued to run after construction, once the whole form is in place.
         */
        private ListaDati() {
            super();
            initialize();
            settaeventi();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    table_model.init();
                }
            });
        }

        /**
         * Resets ORDERBY to subject and then registration date, ascending. With inverso each part
         * is flipped, giving " ORDER BY spesometro_cliforcode DESC,spesometro_docdtreg DESC",
         * which btntab_last uses to reach the last rows.
         */
        public void setOrderBy(boolean inverso) {

            ORDERBY = " ORDER BY spesometro_cliforcode ASC,spesometro_docdtreg ASC";

            if (!inverso) return;

            String[] tmp_orderby = ORDERBY.split(",", -1);

            if (tmp_orderby != null) {

                ORDERBY = "";

                for (int x = 0; x < tmp_orderby.length; x++) {

                    if (tmp_orderby[x].contains(" ASC")) {
                        tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");

                    } else if (tmp_orderby[x].contains(" DESC")) {

                        tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");

                    } else {
                        tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
                    }

                    if (x == tmp_orderby.length - 1) {
                        ORDERBY = ORDERBY.concat(tmp_orderby[x]);
                    } else {
                        ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
                    }

                }
            }
        }

		
		public void initialize() {
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			
			this.panel_total = new MyPanel(this, new BorderLayout(), null);
			MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
			panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

			MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
			
			this.panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
			this.panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.LINE_AXIS));
			
			int btn_height = 18;
			int btn_width = 18;
			MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			this.lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
			this.txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. " +
					"(Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
			this.txt_ricerca.setName("txt_ricerca");
			this.btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null,
					"Inizia Ricerca", 0);
			this.cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
			this.cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
			MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
			this.btn_visdoc = new MyButton(panel_ricerca_2, 1, 22, "binocolo.png", "Visualizza registrazione",
					"Visualizza i dettagli del documento.", 0);
			
			// Initial columns, replaced per quadro by MyTask when aggcols is true.
			this.LP = new ListParams("spesometro");
			LP.LARGCOLS = new Integer[] {200, 200, 130, 130};
			LP.NAME_COLS  = new String[] {"Estremi documento", "Soggetto", "Imponibile", "Imposta"};
			LP.DATA_COLS = new String[] {"estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta" };
			
			this.cmb_ricerca.addItem("Tutte le colonne");
			for (int x=0; x<LP.NAME_COLS.length; x++) {
				this.cmb_ricerca.addItem(LP.NAME_COLS[x]);
			}
			
			this.table = new MyTableInput(con0500.this.gl, con0500.this.gc, LP);
			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			this.table_model = new MyTableInputModel(table);

			JScrollPane panel_scroll = new JScrollPane(table);
			panel_scroll.setPreferredSize(new Dimension(900,300));
	        panel_table.add(panel_scroll);

			MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
			this.btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null,
					"Primo", 0);
			this.btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null,
					"Precedente", 0);
			this.lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
			this.btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null,
					"Successivo", 0);
			this.btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null,
					"Ultimo", 0);
			
			MyPanel panel_riepil = new MyPanel(panel_table, null, null);
			panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));

			MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.RIGHT, 10, 2), "Riepilogo pagina");
			new MyLabel(panel_riepil_1, 1, 0, "Totale imponibile", 2, null);
			lbl_riep_imponib = new MyLabel(panel_riepil_1, 1, 15, "", 4, Globs.LBL_BORD_1);
			new MyLabel(panel_riepil_1, 1, 0, "Totale imposta", 4, null);
			lbl_riep_imposta = new MyLabel(panel_riepil_1, 1, 15, "", 4, Globs.LBL_BORD_1);
		}

		public void settaeventi() {
			// Up on the first row and Down on the last row move to the previous or next page.
			// PageUp and PageDown always do.
			this.table.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent arg0) {
					if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP) {
						btntab_prev.doClick();
						arg0.consume();
					} else
					if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
						btntab_next.doClick();
						arg0.consume();
					}
				}

				public void keyTyped(KeyEvent arg0) {
				}
				public void keyPressed(KeyEvent arg0) {
					if (arg0.getKeyCode() == KeyEvent.VK_UP) {
						if (table.getSelectedRow() == 0) {
							btntab_prev.doClick();
							arg0.consume();
						}
					} else
					if (arg0.getKeyCode() == KeyEvent.VK_DOWN) {
						if (table.getSelectedRow() == (table.getRowCount()-1)) {
							btntab_next.doClick();
							arg0.consume();
						}
					}
					
				}
			});

			this.table.addMouseListener(new MouseListener() {
				public void mousePressed(MouseEvent arg0) {}
				public void mouseReleased(MouseEvent arg0) {}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mouseClicked(MouseEvent e) {
			        if (table.isEnabled() == false) {
			            return;
			        }
			        int rowsel = table.getSelectedRow();
			        if (rowsel == -1) {
			            return;
			        }
			        
			        // A double-click on a row starts modifying it.
			        if (e.getClickCount() == 2) {
				        btn_mod.doClick();
			        }
				}
			});
			this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
			         //ignore extra messages
			         if (event.getValueIsAdjusting()) {
			            return;
			         }
			         table.getSelectedRow();
			         table.getSelectedColumn();
			         // Each settled selection refills the form with that row.
			         context.settacampi(Globs.MODE_VIS, true);
				}
			});
			
			// Enter is removed from focus traversal, so the key listener below can start the
			// search instead of moving focus.
			Set forwardKeys = this.txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set newForwardKeys = new HashSet(forwardKeys);
			newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			this.txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			Set backwardKeys = this.txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set newBackwardKeys = new HashSet(backwardKeys);
			newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			this.txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
			
			this.btn_ricerca.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// A new search always starts from the first page.
					ROW_POSITION = 0;
					table_model.addRows(false, 0);
				}
			});
			
			this.txt_ricerca.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						btn_ricerca.doClick();
			    	}
			    }
			});

			this.cmb_ricerca.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					ROW_POSITION = 0;
					table_model.addRows(false, 0);
				}
			});
			
			this.btn_visdoc.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
			        int rowsel = table.getSelectedRow();
			        if (rowsel == -1) {
			            return;
			        }
			        MyHashMap row = table_model.getRowAt(rowsel);
			        if (row == null) {
			        	return;
			        }
					// Opens the accounting registration of the row in con0000, located by
					// registration date and number.
					String param = " --tmpkeys="+
							"regcon_date="+row.getDateDB("spesometro_docdtreg")+"~"+
							"regcon_num" +"="+row.getInt("spesometro_docnumreg")
				    		;
					MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
				}
			});
			
			this.btntab_first.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Paging ignores clicks while a load is still running.
					if (tasklist.isDone() == false) return;
					//Riporto l'ordinamento a quello normale
					setOrderBy(false);
 					ROW_POSITION = 0;
					table_model.addRows(false, -2);
				}
			});

			this.btntab_prev.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (tasklist.isDone() == false) return;
					// Previous moves back ROW_LIMIT rows and only from a later page.
					if (ROW_POSITION > 0) {
						ROW_POSITION = ROW_POSITION-ROW_LIMIT;
						table_model.addRows(false, -1);
					}
				}
			});

			this.btntab_next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (tasklist.isDone() == false) return;
					// Next is allowed only when the current page is full. A short page is taken as
					// the last one.
					if (table.getRowCount() == ROW_LIMIT) {
						ROW_POSITION = ROW_POSITION+ROW_LIMIT;
						table_model.addRows(false, 1);
					}
				}
			});

			this.btntab_last.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (tasklist.isDone() == false) return;
					//Ordinamento inverso per caricare le ultime righe
					setOrderBy(true);
					ROW_POSITION = 0;
					table_model.addRows(false, 2);
				}
			});

		}
    
		
		/**
		 * Table model over vett, a list of row maps. Its columns come from TABLE.lp, so MyTask can
		 * swap them per quadro.
		 */
		class MyTableInputModel extends AbstractTableModel {
			private static final long serialVersionUID = 1L;
			private MyTableInput TABLE = null;
			ArrayList<MyHashMap> vett = null;

			public MyTableInputModel(MyTableInput table) {
				this.TABLE = table;
				if (this.TABLE != null) {
					this.TABLE.setModel(this);
				}
			}
			
			/**
			 * Starts with an empty list and the first load with column setup.
			 */
			public void init() {
				vett = new ArrayList<MyHashMap>();
				sizeColumns();
	    		addRows(true, 0);
			}
			/**
			 * Widths come from LARGCOLS by position, so LARGCOLS needs at least as many entries as
			 * there are columns.
			 */
			public void sizeColumns() {
				for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {		
					TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
				}

			}		
			public int getColumnCount() {
				return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
			}
			public int getRowCount() {
				return vett == null ? 0 : vett.size();
			}
			public Integer getColIndexModel(String columnName) {
				int columnIndex = -1;
				columnIndex = findColumn(columnName);
				return columnIndex;
			}
			public Integer getColIndex(String columnName) {
				int columnIndex = -1;
				for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
					if (TABLE.lp.DATA_COLS[x].equals(columnName) == true) {
						columnIndex = x;
						break;
					}
				}
				return columnIndex;
			}
			public String getColName(int columnIndex) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			/**
			 * The column class is taken from the first row's value, and is Object when the value
			 * is absent.
			 */
			@SuppressWarnings({ "rawtypes" })
			public Class getColumnClass(int columnIndex) {
				if (vett == null) {
					return Object.class;
				}
				if (vett.size() > 0) {
					if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
						if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
							return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
						} else {
							return Object.class;
						}
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
			@Override
			public String getColumnName(int columnIndex) {
				return TABLE.lp.NAME_COLS[columnIndex];
			}
			public void setSelectedCell(int row, int col, boolean focustable) {
				if ((row < 0) || (row >= TABLE.getRowCount())) {
					return;
				}
				if ((col < 0) || (col >= TABLE.getColumnCount())) {
					return;
				}
				if (focustable == true) {
					TABLE.requestFocusInWindow();
				}
				TABLE.setRowSelectionInterval(row, row);
				TABLE.setColumnSelectionInterval(col, col);
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
			}
			/**
			 * Searches from the row after the selection, wrapping to the top, and selects the
			 * first matching cell. It stops after one full circle.
			 */
			public void searchText(String text) {
				if (TABLE.getRowCount() == 0) {
					return;
				}
				boolean trovato = false;
				int rowIndex = TABLE.getSelectedRow();
				if (rowIndex == -1) {
					rowIndex = 0;
				}
				if (rowIndex+1 < TABLE.getRowCount()) {
					++rowIndex;
				} else {
					rowIndex = 0;
				}
				int findrow = rowIndex;
				int findcol = 0;
				while (trovato == false) {
					for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
						String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
						if (strtable != null) {
							// Pattern.quote makes the text match literally, ignoring case.
							Pattern MY_PATTERN = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
							Matcher MATCHER = MY_PATTERN.matcher(strtable);
							if (MATCHER.find() == true) {
								trovato = true;
								break;
							}
						}
					}
					if (trovato == false) {
						++findrow;
						if (findrow == TABLE.getRowCount()) {
							findrow = 0;
						}
						if (findrow == rowIndex) {
							break;
						}
					} else {
						//trovato
						setSelectedCell(findrow, findcol, false);
						break;
					}
				}
			}
			
			public MyHashMap getRowAt(int rowIndex) {
				if ((vett != null) && (rowIndex >= 0) && (rowIndex < vett.size())) {
					return vett.get(rowIndex);
				} else {
					return null;
				}
			}
	
			/**
			 * Rows past the end give an empty string. Values of other types pass through
			 * unchanged.
			 */
			public Object getValueAt(int rowIndex, int columnIndex) {
				Object ret = null;
				
				if (rowIndex >= vett.size()) {
					return "";
				}
				
				if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					
					Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
					Integer int_val = 0;
					Double double_val = Globs.DEF_DOUBLE;
					String str_val = "";
					
					if (value != null) {
						ret = value;
						if (value instanceof Integer) {
							int_val = ((Integer)value);
							str_val = String.valueOf(int_val);
							ret = int_val;
						} else
						if (value instanceof Double) {
							double_val = ((Double)value);
							str_val = String.valueOf(double_val);
							ret = double_val;
						}else
						if (value instanceof String) {
							str_val = ((String)value);
							ret = str_val;
						}
					}
				}
				return ret;
			}	

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				if (rowIndex < vett.size()) {
					vett.get(rowIndex).put(getColName(columnIndex), aValue);
				}
				super.fireTableDataChanged();
				setSelectedCell(rowIndex, columnIndex, false);
				TABLE.requestFocusInWindow();			
			}
			
			// dir: -2 primo, -1 precedente, 0 ricarica, 1 successivo, 2 ultimo
			public void addRows(boolean aggcols, Integer dir) {
				// Clears the table and replaces tasklist with a new task, so any older task
				// ignores its result, then queues it. The progress bar is initialised here, before
				// the queued execute runs.
				delAllRow();
				tasklist = new MyTask(aggcols, dir);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tasklist.execute();
					}
				});
				baseform.progress.init(0,100,0,true);
			}
			public void delRow(int rowIndex) {
				if (rowIndex < vett.size()) {
					vett.remove(rowIndex);
				}
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			public void delAllRow() {
				vett = new ArrayList<MyHashMap>();
				super.fireTableDataChanged();
			}
			/**
			 * Only cells with an editor set on their column are editable.
			 */
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if ((rowIndex < 0) || (vett == null)) {
					return false;
				}
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
					return false;
				}
				return true;
			}
		}
}

	

	/**
	 * Background calculation of the spesometro rows from the year's IVA movements. oper is the
	 * mode: 0 inserts only new rows, 1 also updates existing ones, 2 deletes first and then
	 * inserts, 10 deletes only. codquadro limits deletion and writing to one quadro, and null
	 * means all. "TA" only rebuilds the summary.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		
		public static final int TYPE_ADD = 0;
		public static final int TYPE_UPD = 1;
		public static final int TYPE_DEL = 2;
		public static final int TYPE_DELONLY = 10;
		/**
		 * Start and end times shown in the final message. dt_start is taken when the task is
		 * created.
		 */
		private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		private String dt_end = Globs.DEF_STRING;
		/**
		 * Rows written, rows deleted before the run, and rows discarded after it for an amount
		 * below 1.
		 */
		private int count_ins = 0;
		private int count_del = 0;
		private int count_sca = 0;
		private String codquadro = null;
		private int oper = 0;
		private Connection conn_spesom = null;
		private Statement st = null;
		private ResultSet rs = null;
		private String ret = Globs.RET_OK;
		
		public MyTask(String codquadro, Integer oper) {
			this.codquadro = codquadro;
			this.oper = oper;
		}

		@Override
		protected String doInBackground() {

			setMessage(2, "Attendere...");
			setMessage(1, "Elaborazione in corso...");
			
			try {

				// The delete always spares F0, filters by year and, when given, by quadro. Mode 10
				// ends right after it.
				if (oper==2 || oper==10) { // cancella
					
					String where_del = Globs.DEF_STRING;				
					where_del = where_del.concat(" @AND spesometro_codequadro <> 'F0'");
					where_del = where_del.concat(" @AND spesometro_annorif = ?");
					if (!Globs.checkNullEmpty(codquadro)) {
						where_del = where_del.concat(" @AND spesometro_codequadro = ?");											
					}						
					where_del = where_del.replaceFirst("@AND", "WHERE");
					where_del = where_del.replaceAll("@AND", "AND");
					
					try {
						PreparedStatement ps = conn.prepareStatement("DELETE FROM spesometro" + where_del, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						ps.setString(1, txt_annoelab.getText());
						if (!Globs.checkNullEmpty(codquadro))
							ps.setString(2, codquadro);
						st = ps;
						count_del = ps.executeUpdate();
						
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					}				
					if (oper==10)
						return Globs.RET_OK;
				}
								
				// TA skips the movement scan: aggiorna_TA rebuilds the whole summary and one
				// written row is reported.
				if (!Globs.checkNullEmpty(codquadro) && codquadro.equalsIgnoreCase("TA")) {
					
					boolean ret_ta = aggiorna_TA(null, txt_annoelab.getText());
					if (!ret_ta)
						return Globs.RET_ERROR;
					count_ins = 1;
					return Globs.RET_OK;
				}					

				// Writes go through a separate connection with autocommit off. done commits on
				// RET_OK and rolls back otherwise.
				conn_spesom = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
				if (conn_spesom == null)
					return Globs.RET_ERROR;
	
				DatabaseActions tab = new DatabaseActions(context, conn_spesom, "spesometro", gl.applic);
				Database.setCommit(conn_spesom, false);				
				
				// findLiqivaDiff decides whether registers with tabregiva_liquidiff must be
				// treated apart. With 1 or 2, the regular pass excludes them and a second pass
				// reads them.
				int ivadiff = Tabregiva.findLiqivaDiff(conn);
				
				Calendar tmp_dateiniz = Calendar.getInstance();
				Calendar tmp_datefine = Calendar.getInstance();
	
				// Window of the processing year: 1 January to 31 December.
				tmp_dateiniz.set(txt_annoelab.getInt(), Calendar.JANUARY, 1);
				tmp_datefine.set(txt_annoelab.getInt(), Calendar.JANUARY, 1);
				tmp_datefine.set(Calendar.MONTH, Calendar.DECEMBER);
				tmp_datefine.set(Calendar.DAY_OF_MONTH, 31);
				
				String tmpstr_dtreg = Globs.DEF_STRING;
				Calendar tmpcal;
				
				// Pass 1 reads the year's movements. Pass 2 runs only when ivadiff is 1 or 2 and
				// reads liquidiff registers in a window shifted back by one month (azienda_liqiva
				// 0) or three months (1).
				for (int op=1; op <= 2; op++ ) {
					
					String join = Globs.DEF_STRING;
					join =  " LEFT JOIN tabregiva ON ivamov_codregiva = tabregiva_code" +
							" LEFT JOIN tabiva ON ivamov_codiva = tabiva_code" +
							" LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
	
					String where = Globs.DEF_STRING;
					if (op==1) { // movimenti regolare
						where = where.concat(" @AND ivamov_date >= '" + Globs.calendartochar(tmp_dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
						where = where.concat(" @AND ivamov_date <= '" + Globs.calendartochar(tmp_datefine,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
						if (ivadiff == 1 || ivadiff == 2)
							where = where.concat(" @AND tabregiva_liquidiff = 0");
					}
					else if (op==2) { // movimenti diff.
							if (ivadiff == 1 || ivadiff == 2) {
							int mesidiff = 0;
							if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
								mesidiff = -1;
							else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
								mesidiff = -3;
							// With liqiva 0 and year Y, the window becomes 1 December of Y-1 to 30
							// November of Y. Adding -1 month to 31 December clamps to 30 November,
							// and the day is then set to the month's maximum.
							tmp_dateiniz.add(Calendar.MONTH, mesidiff);
							tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
							tmp_datefine.add(Calendar.MONTH, mesidiff);
							tmp_datefine.set(Calendar.DAY_OF_MONTH, tmp_datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
							where = where.concat(" @AND ivamov_date >= '" + Globs.calendartochar(tmp_dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
							where = where.concat(" @AND ivamov_date <= '" + Globs.calendartochar(tmp_datefine,Globs.DATE_DBS,Globs.TYPE_DATE) + "'");
							where = where.concat(" @AND tabregiva_liquidiff = 1");
						}
						else
							break;
					}
						
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
										
					String orderby = " ORDER BY ivamov_date ASC,ivamov_numregiva ASC,ivamov_riga ASC";
					String limit = Globs.DEF_STRING;
	
					final String query = "SELECT * FROM ivamov" + join + where + orderby + limit;
					System.out.println(query);
	
					// The movement scan uses conn with a forward-only streaming statement, while
					// inserts go through conn_spesom.
					st = conn.createStatement (ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					Thread t = new Thread (new Runnable () {
						public void run() {
							try {
								rs = st.executeQuery(query);
							}
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
								ret = Globs.RET_ERROR;
							}
						}
					});
					
					// rimuove i listener presenti sul pulsante di annullamento
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object [] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione",
									           "Confermi l'annullamento dell'operazione?",
									           JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								if (st != null)
									st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					t.start();
					try {
						t.join();
					}
					catch (InterruptedException e) {
						return Globs.RET_CANCEL;
					}
	
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
	
					if (rs==null)
						return Globs.RET_NODATA;
	
					while (rs.next()) {
	
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
	
						String strdoc = rs.getString("ivamov_doccode") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("ivamov_docdate")) + " num. " + rs.getInt("ivamov_docnum");
						if (!rs.getString("ivamov_docgroup").isEmpty())
							strdoc = strdoc.concat("/" + rs.getString("ivamov_docgroup"));
						setMessage(2, "Attendere...");
						setMessage(1, "Elaborazione documento " + strdoc + "...");
	
						// ivamov_type 1 reads the subject as a supplier, any other value as a
						// client.
						int clifor_type = Clifor.TYPE_CLI;
						if (rs.getInt("ivamov_type") == 1)
							clifor_type = Clifor.TYPE_FOR;
						ResultSet clifor = Clifor.findrecord(conn_spesom,clifor_type,rs.getInt("ivamov_cliforcode"));
						// A row is skipped when its subject is missing, the register type is 3,
						// the line is a ventilation line, typereg is 1, clifor_alliva is off,
						// tabiva_esclalleg is on, or the subject's nation is black-listed. An
						// empty nation is looked up as "IT".
						if (clifor == null)
							continue;
	
						if (rs.getInt("tabregiva_type") == 3)
							continue;
	
						if (rs.getBoolean("tabregiva_ventilaz")) // riga ventilazione
							continue;
	
						if (rs.getInt("ivamov_typereg") == 1)
							continue;
	
						if (!clifor.getBoolean("clifor_alliva"))
							continue;
	
						if (rs.getBoolean("tabiva_esclalleg"))
							continue;
	
						ResultSet paesi = null;
	
						if (!clifor.getString("clifor_ragnaz").isEmpty())
							paesi = Paesi.findrecord(clifor.getString("clifor_ragnaz"),Globs.DEF_STRING,Globs.DEF_STRING,Globs.DEF_STRING);
						else if (clifor.getString("clifor_ragnaz").isEmpty())
							paesi = Paesi.findrecord("IT",Globs.DEF_STRING,Globs.DEF_STRING,Globs.DEF_STRING);
	
						if (paesi != null && paesi.getBoolean("paesi_blacklist")) { // nazione in black list
							paesi.close();
							continue;
						}
	
						// ****************************** DETERMINAZIONE QUADRO
	
						String codquadro = null;
	
						// DF: register type 2 with a private client, a 16-character fiscal code
						// and a document total of at least 3600. Only the document's first line
						// counts, and non-Italian nations are dropped.
						if (rs.getInt("tabregiva_type") == 2 && clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI && clifor.getBoolean("clifor_ragprivat") &&
								clifor.getString("clifor_ragcf").length() == 16 && rs.getDouble("ivamov_impdoc") >= 3600) {
							if (rs.getInt("ivamov_riga") <= 1) { // solo se prima riga documento
								if (paesi != null && !paesi.getString("paesi_codnaz").equalsIgnoreCase("IT"))	// Paese diverso da Italia
									continue;
								codquadro = "DF";
							}
							else // successive al primo
								continue;
						}
	
						if (codquadro == null) {
							// Invoices, tabdoc_typedoc 4 or 8: issued ones go to FE for an Italian
							// or empty nation and to FN otherwise. Received ones go to SE when
							// foreign with typeoper 2 or San Marino, and to FR when Italian. Other
							// foreign ones are dropped. Credit notes, typedoc 7, with an Italian
							// or empty nation go to NE or NR.
							if (rs.getInt("tabdoc_typedoc") == 4 || rs.getInt("tabdoc_typedoc") == 8) { // fatture
								if (rs.getInt("ivamov_type") == 0) { // emesse
									if (clifor.getString("clifor_ragnaz").isEmpty() || clifor.getString("clifor_ragnaz").startsWith("IT"))
										codquadro = "FE";
									else
										codquadro = "FN";
								}
								else if (rs.getInt("ivamov_type") == 1) { // ricevute
									if (paesi != null && !paesi.getString("paesi_codnaz").equalsIgnoreCase("IT")) {	// Paese diverso da Italia
										if (rs.getInt("ivamov_typeoper") == 2 || paesi.getString("paesi_codnaz").equalsIgnoreCase("SM"))
												 codquadro = "SE";
									}
									else
										codquadro = "FR";
								}
							}
							else if (rs.getInt("tabdoc_typedoc") == 7 && (clifor.getString("clifor_ragnaz").isEmpty() || clifor.getString("clifor_ragnaz").startsWith("IT"))) { // note credito
								if (rs.getInt("ivamov_type") == 0) // emesse
									codquadro = "NE";
								else if (rs.getInt("ivamov_type") == 1) // ricevute
									codquadro = "NR";
							}
						}
	
						if (paesi != null)
							paesi.close();
	
						// When the task is limited to one quadro, rows classified under another
						// quadro are skipped.
						if (codquadro == null || Globs.checkNullEmpty(this.codquadro) == false && !this.codquadro.equalsIgnoreCase(codquadro))
							continue;
	
						tab.where.clear();
						tmpstr_dtreg = rs.getString("ivamov_date");
	
						// Rows of liquidiff registers are dated forward by the same one or three
						// months, so a line registered in mid-December of the previous year is
						// stored in mid-January of the processing year.
						if (rs.getBoolean("tabregiva_liquidiff")) {
							tmpcal = Globs.chartocalendar(tmpstr_dtreg);
							if (tmpcal != null) {
								if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
									tmpcal.add(Calendar.MONTH, 1);
								else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
									tmpcal.add(Calendar.MONTH, 3);
								tmpstr_dtreg = Globs.calendartochar(tmpcal,Globs.DATE_DBS,Globs.TYPE_DATE);
							}
						}
						tab.values.put("spesometro_id",Globs.DEF_INT);
						tab.values.put("spesometro_codequadro",codquadro);
						tab.values.put("spesometro_annorif",txt_annoelab.getText());
						tab.values.put("spesometro_clifortype",clifor_type);
						tab.values.put("spesometro_cliforcode",rs.getInt("ivamov_cliforcode"));
						tab.values.put("spesometro_docdtreg",tmpstr_dtreg);
						tab.values.put("spesometro_docnumreg",rs.getInt("ivamov_numregcon"));
						tab.values.put("spesometro_doccode",rs.getString("ivamov_doccode"));
						tab.values.put("spesometro_docdate",rs.getString("ivamov_docdate"));
						tab.values.put("spesometro_docnum",rs.getInt("ivamov_docnum"));
						tab.values.put("spesometro_docgroup",rs.getString("ivamov_docgroup"));
						// DF stores the document total as taxable amount with no tax.
						if (codquadro.equalsIgnoreCase("DF")) {
							tab.values.put("spesometro_imponib",rs.getDouble("ivamov_impdoc"));
							tab.values.put("spesometro_imposta",Globs.DEF_DOUBLE);
						}
						else {
							tab.values.put("spesometro_imponib",rs.getDouble("ivamov_imponibile"));
							tab.values.put("spesometro_imposta",rs.getDouble("ivamov_imposta"));
						}
						tab.values.put("spesometro_autofatt",false);
						tab.values.put("spesometro_docriep",false);
						// FR from a private supplier is flagged autofattura when it has a fiscal
						// code, and summary when it has neither fiscal code nor VAT. A document
						// code equal to the docautofatt field also marks autofattura.
						if (codquadro.equalsIgnoreCase("FR")) {
							if (clifor.getBoolean("clifor_ragprivat")) {
								if (!clifor.getString("clifor_ragcf").isEmpty())
									tab.values.put("spesometro_autofatt",true);
								else if (clifor.getString("clifor_ragcf").isEmpty() && clifor.getString("clifor_ragpiva").isEmpty())
									tab.values.put("spesometro_docriep",true);
							}
							if (!txt_vett.get("docautofatt").getText().isEmpty() && !rs.getString("ivamov_doccode").isEmpty() && rs.getString("ivamov_doccode").equalsIgnoreCase(txt_vett.get("docautofatt").getText()))
								tab.values.put("spesometro_autofatt",true);
						}
						tab.values.put("spesometro_ivanoesp",false);
						// Lines with natura N_5 get the IVA-not-shown flag, zero tax and a
						// "_NOESP" group suffix, so they match a row separate from the document's
						// other lines.
						if (rs.getString("tabiva_naturaiva").equalsIgnoreCase(NaturaType.N_5.value())) {
							tab.values.put("spesometro_ivanoesp",true);
							tab.values.put("spesometro_imposta",Globs.DEF_DOUBLE);
							tab.values.put("spesometro_docgroup",tab.values.getString("spesometro_docgroup") + "_NOESP");
						}
						tab.values.put("spesometro_noleggio",Globs.DEF_INT);
	
						tab.values.put("spesometro_revcharge",false);
						// typereg 2 sets reverse charge. On FE it becomes autofattura instead. On
						// FR the group gets "_RC", keeping those lines in their own row.
						if (rs.getInt("ivamov_typereg") == 2)
							tab.values.put("spesometro_revcharge",true);
						if (codquadro.equalsIgnoreCase("FE") && rs.getInt("ivamov_typereg") == 2) {
							tab.values.put("spesometro_autofatt",true);
							tab.values.put("spesometro_revcharge",false);
						}
						if (codquadro.equalsIgnoreCase("FR") && rs.getInt("ivamov_typereg") == 2) {
							tab.values.put("spesometro_docgroup",tab.values.getString("spesometro_docgroup") + "_RC");
						}
	
						// DF rows are matched by quadro, year, client and registration date,
						// giving one row per client per day. Other quadri are matched by the full
						// document identity and subject.
						if (codquadro.equalsIgnoreCase("DF")) {
							tab.where.put("spesometro_codequadro",codquadro);
							tab.where.put("spesometro_annorif",tab.values.getString("spesometro_annorif"));
							tab.where.put("spesometro_cliforcode",rs.getInt("ivamov_cliforcode"));
							tab.where.put("spesometro_docdtreg",tmpstr_dtreg);
						}
						else {
							tab.where.put("spesometro_codequadro",codquadro);
							tab.where.put("spesometro_annorif",tab.values.getString("spesometro_annorif"));
							tab.where.put("spesometro_docdtreg",tab.values.getDateDB("spesometro_docdtreg"));
							tab.where.put("spesometro_docnumreg",tab.values.getInt("spesometro_docnumreg"));
							tab.where.put("spesometro_doccode",tab.values.getString("spesometro_doccode"));
							tab.where.put("spesometro_docdate",tab.values.getDateDB("spesometro_docdate"));
							tab.where.put("spesometro_docnum",tab.values.getInt("spesometro_docnum"));
							tab.where.put("spesometro_docgroup",tab.values.getString("spesometro_docgroup"));
							tab.where.put("spesometro_clifortype",rs.getInt("ivamov_type"));
							tab.where.put("spesometro_cliforcode",rs.getInt("ivamov_cliforcode"));
						}
						
						ResultSet spesometro = tab.select();
						if (spesometro != null) {
							
							// Mode 0 leaves an existing row untouched.
							if (oper==0)
								continue;
							
							tab.values.put("spesometro_id",spesometro.getInt("spesometro_id"));
							if (codquadro.equalsIgnoreCase("DF")) {
								tab.values.put("spesometro_imponib",rs.getDouble("ivamov_impdoc"));
								tab.values.put("spesometro_imposta",Globs.DEF_DOUBLE);
							}
							else if (rs.getInt("ivamov_riga") == 1) {
								tab.values.put("spesometro_imponib",rs.getDouble("ivamov_imponibile"));
								tab.values.put("spesometro_imposta",rs.getDouble("ivamov_imposta"));
							}
							else {
								tab.values.put("spesometro_imponib",Globs.DoubleRound(rs.getDouble("ivamov_imponibile") + spesometro.getDouble("spesometro_imponib"),Main.gv.decconto)); 
								tab.values.put("spesometro_imposta",Globs.DoubleRound(rs.getDouble("ivamov_imposta") + spesometro.getDouble("spesometro_imposta"),Main.gv.decconto));
							}
							tab.where.put("spesometro_id",spesometro.getInt("spesometro_id"));
						}
	
						boolean err = tab.insert(Globs.DB_ALL);
						// Every row written, new or updated, is counted; if nothing was written,
						// count_ins stays 0 and the run ends as NODATA before the commit.
						if (err)
							count_ins++;
	
						if (spesometro != null)
							spesometro.close();
	
						if (clifor != null)
							clifor.close();
	
					}
					if (rs != null)
						rs.close();
				}

				if (count_ins == 0) { // non inserisce niente
					return Globs.RET_NODATA;
				}				
										
				// Commits the inserts before the clean-up delete that follows.
				Database.setCommit(conn_spesom, true);
				
				// ELIMINA I RECORD CON IMPONIBILE INFERIORE A 1
				
				String where_del = Globs.DEF_STRING;				
				// After the commit, rows with a taxable amount below 1 are removed, except for F0.
				// Like the first delete, this one is limited to the year.
				where_del = where_del.concat(" @AND spesometro_codequadro <> 'F0'");
				where_del = where_del.concat(" @AND spesometro_imponib < 1");
				where_del = where_del.concat(" @AND spesometro_annorif = ?");
				if (!Globs.checkNullEmpty(codquadro))
					where_del = where_del.concat(" @AND spesometro_codequadro = ?");											
				where_del = where_del.replaceFirst("@AND", "WHERE");
				where_del = where_del.replaceAll("@AND", "AND");
				
				try {
					PreparedStatement ps = conn.prepareStatement("DELETE FROM spesometro" + where_del, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					ps.setString(1, txt_annoelab.getText());
					if (!Globs.checkNullEmpty(codquadro))
						ps.setString(2, codquadro);
					st = ps;
					count_sca = ps.executeUpdate();
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}				
			
				// The summary is refreshed for the same scope as the calculation.
				aggiorna_TA(codquadro, txt_annoelab.getText());
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;				
			}
			
			return ret;
		}

        @Override
        protected void done()
        {
            setMessage(3, null);
            String ret = null;
            try
            {
                ret = (String) get();
                if (ret.equals(Globs.RET_OK))
                {
                    // Commit or rollback on conn_spesom according to the result. The connection is
                    // then released.
                    Database.setCommit(conn_spesom, true);
                }
                else
                {
                    Database.setRollback(conn_spesom);
                }
                Globs.DB.disconnetti(conn_spesom, false);

                if (st != null)
                    st.close();

                // TA runs end silently. The others report start, end and counts on success, or a
                // warning when nothing was found.
                if (Globs.checkNullEmpty(codquadro) || (!codquadro.equalsIgnoreCase("TA")))
                {

                    if (ret.equals(Globs.RET_OK))
                    {
                        dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);

                        String tmpstr = Globs.DEF_STRING;

                        if (oper == 2)
                        {
                            tmpstr = "Record eliminati = " + count_del + "\n" + "Record elaborati = " + count_ins + "\n"
                            + "Record scartati  = " + count_sca + "\n";
                        }
                        else if (oper == 10)
                        {
                            tmpstr = "Record eliminati = " + count_del + "\n";
                        }
                        else
                        {
                            tmpstr = "Record elaborati = " + count_ins + "\n" + "Record scartati  = " + count_sca + "\n";
                        }

                        Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!" + "\n" + "\n" + "Inizio = " + dt_start + "\n" + "Fine = " + dt_end + "\n" + "\n" + tmpstr, JOptionPane.INFORMATION_MESSAGE);
                    }
                    else if (ret.equals(Globs.RET_NODATA))
                    {
                        Globs.mexbox(context, "Attenzione", "Nessun dato da elaborare nell'anno specificato!", JOptionPane.WARNING_MESSAGE);
                    }
                }

                // ricarico la tabella se è selezionato un quadro
                if (!(Globs.checkNullEmpty(codquadro)))
                {
                    // The list reloads only when a quadro was given, as with btn_calcquadro or the
                    // TA view.
                    listaDati.table_model.addRows(false, 0);
                }

                settaStato();
            }
            catch (ExecutionException e)
            {
                Globs.gest_errore(context, e, true, false);
            }
            catch (CancellationException e)
            {
                Globs.gest_errore(context, e, true, false);
            }
            catch (InterruptedException e)
            {
                Globs.gest_errore(context, e, true, false);
            }
            catch (Exception e)
            {
                Globs.gest_errore(context, e, true, false);
            }

        }

        public void setMessage(int mode, String str)
        {
            switch (mode)
            {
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
            default:
                break;
            }
        }
	}

    /**
     * Every field losing focus calls settaText with that field, which updates only the
     * descriptions tied to it.
     */
    class MyFocusListener implements FocusListener
    {

        private String oldvalue = Globs.DEF_STRING;

        @Override
        public void focusGained(FocusEvent arg0)
        {
        }

        @Override
        public void focusLost(FocusEvent arg0)
        {
            settaText(arg0.getComponent());
        }
    }
	
  /*************************************************
   * classe listener toolbar
   */
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      // The external-program button opens the master for the focused lookup field: intermediaries,
      // document types, or clients or suppliers according to getTypeSogg.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("spesometro_intermcode")) {
        	MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("docautofatt")) {
        	MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus() == txt_vett.get("spesometro_cliforcode")) {
        	String param = Globs.DEF_STRING;
          Integer soggtype = getTypeSogg();
          if (soggtype == null) return;
        	// With a code typed, the subject type is passed as fixed key and the code as temporary
        	// key, so the master opens on that subject.
        	if (!txt_vett.get("spesometro_cliforcode").getInt().equals(0))
        		param = Gest_Lancio.PAR_FIXKEYS + "=" + "clifor_codetype" + "=" + soggtype + " " +
        						Gest_Lancio.PAR_TMPKEYS + "=" + "clifor_code" + "=" + txt_vett.get("spesometro_cliforcode").getText();
        	if (soggtype.equals(Clifor.TYPE_CLI)) {
        		MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
        	}
        	else {
        		MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
        	}
        }
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_print) {
        // Printing opens con0510 for the year. When FE through TU is open, the quadro is added as
        // index 1-8, FE being 1 and TU 8.
        if (gl.stampa) {
        	String codequadro = getPanelQuadro();
        	String param = Gest_Lancio.PAR_TMPDATA+"="+"spesometro_annorif"+"="+txt_annoelab.getText();
        	if (codequadro != null) {
	        	int index = 0;
	        	if (codequadro.equalsIgnoreCase("FE"))			index = 1;
	        	else if (codequadro.equalsIgnoreCase("FR"))	index = 2;
	        	else if (codequadro.equalsIgnoreCase("NE"))	index = 3;
	        	else if (codequadro.equalsIgnoreCase("NR"))	index = 4;
	        	else if (codequadro.equalsIgnoreCase("DF"))	index = 5;
	        	else if (codequadro.equalsIgnoreCase("FN"))	index = 6;
	        	else if (codequadro.equalsIgnoreCase("SE"))	index = 7;
	        	else if (codequadro.equalsIgnoreCase("TU"))	index = 8;
	        	if (index > 0) {
	        		param = param.concat("~spesometro_codequadro=" + index);
	        	}
        	}
        	MyClassLoader.execPrg(context, "con0510", param, Gest_Lancio.VISMODE_DLG);
        }
        else {
        	Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
        }
      }
      else if (event.getSource() == btntb_preview) {
        if (gl.stampa)
        	stampa(Print_Export.EXP_PREVIEW);
        else Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
      }
      else if (event.getSource() == btntb_print2) {
        if (gl.stampa)
        	stampa(Print_Export.EXP_DIRETTA);
        else Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
      }
      else if (event.getSource() == btntb_genpdf) {
      	// PDF export needs the export permission. Preview and direct print need the print
      	// permission.
      	if (gl.exporta)
          stampa("EXPORT");
          else Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
      }
      else if (event.getSource() == btntb_layout) {
        // visualizzo la lista di possibili layout di stampa
	      ListParams lp = new ListParams("coordi");
	      // Lists the layouts of the current user or shared ones, for this program, with
	      // coordi_type 0.
	      lp.WHERE = " @AND (coordi_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'" + " OR coordi_utente = '')" + " @AND coordi_progr = '"+gl.applic.replace("'", "''")+"'" + " @AND coordi_type = "+0;
	      lp.LARGCOLS = new Integer[] {100, 500, 80};
	      lp.NAME_COLS = new String[] {"Codice Layout", "Descrizione"};
	      lp.DB_COLS = new String[] {"coordi_code", "coordi_descript"};
	      
	      // - seleziono il layout per la stampa
	      HashMap<String, String> valoresel = Coordi.lista(null, gl.applic, "Lista Layout per "+gl.titolo, null, lp);
	      // The chosen layout is shown and saved as parapps_layout, so initialize picks it the
	      // next time.
	      if (valoresel.size() != 0) {
	        coordi_code = valoresel.get("coordi_code");
	        coordi_progr = valoresel.get("coordi_progr");
	        lbltb_layout.setText(valoresel.get("coordi_code")+" - "+valoresel.get("coordi_descript"));
	        MyHashMap values = new MyHashMap();
	        values.put("parapps_layout", coordi_code);
	        Parapps.setRecord(null, gl.applic, values);
	      }
      }
      else {
      	// Any other toolbar button falls back to the toolbar's standard handling.
      	baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }
  }
}
