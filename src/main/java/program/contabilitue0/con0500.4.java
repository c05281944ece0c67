package program.contabilitue0;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.generali.Intermed;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

public class con0500 extends Application
{

    private String progname = "con0500";
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();

    private JFileChooser fc = new JFileChooser();
    private boolean check_add = false;
    private boolean check_mod = false;

    private static final int ANNOMIN = 2010;
    private static final int ANNOMAX = 2999;

    private MyTextField txt_annoelab = null;

    private MyButton btn_delanno = null;
    private MyButton btn_calcolo = null;
    private MyButton btn_gentele = null;
    private MyButton btn_contele = null;

    private JTree tree = null;

    // nodi dell'albero dei quadri
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Dati comunicazione");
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

    private MyButton btn_mod = null;
    private MyButton btn_del = null;
    private MyButton btn_add = null;
    private MyButton btn_sav = null;
    private MyButton btn_ret = null;
    private MyButton btn_calcquadro = null;

    private ListaDati listaDati = null;

    private String coordi_code = Globs.DEF_STRING;
    private String coordi_progr = Globs.DEF_STRING;

    private MyPanel panel_tblayout = null;
    private MyLabel lbltb_layout = null;
    private MyButton btntb_layout = null;

    private MyButton btntb_preview = null;
    private MyButton btntb_print2 = null;

    private MyButton btntb_genpdf = null;

    private MyHashMap VETT_FF = null;
    private MyHashMap VETT_CC = null;
    private MyHashMap VETT_CF = null;

    private Integer SPESOM_PROGRINVIO = Globs.DEF_INT;
    private Integer SPESOM_NUMTOTINVIO = Globs.DEF_INT;
    private String SPESOM_QUADRICOMP = Globs.DEF_STRING;
    private Integer SPESOM_PROGRMOD = Globs.DEF_INT;

    private String SPESOM_DATI = Globs.DEF_STRING;

    private Integer NUMREC_B = Globs.DEF_INT;
    private Integer NUMREC_C = Globs.DEF_INT;
    private Integer NUMREC_D = Globs.DEF_INT;
    private Integer NUMREC_E = Globs.DEF_INT;

    private static final int LENDATAPOS = 16;

    private MyHashMap intermed = null;

    private ArrayList<String> vett_filerow = new ArrayList<String>();

    public Pers_Form baseform = null;
    private Print_Export export = null;

    private Popup_Flussi flussi = null;

    // costruttore
    public con0500(Gest_Lancio gl, String args)
    {

        // Without a connection the form shows an error and stops here, before the UI is built.
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (conn == null)
        {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", 0);
            finalize();
            return;
        }

        this.gl = gl;

        File testimg = new File(Globs.PATH_IMAGES + "tree_check.png");
        // The tree icon is downloaded from the update server only when it is missing locally.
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
        settaeventi();

        // nessun quadro selezionato all'avvio
        setPanelQuadro(null);

        baseform.panel_split.setResizeWeight(0.25);

        // lo setto solo se ha configurato l'applicazione
        if (gl != null && gl.parapps != null && !(gl.parapps.getInt("parapps_dividerpos").equals(Globs.DEF_INT)))
        {
            baseform.panel_split.setDividerLocation(gl.parapps.getInt("parapps_dividerpos").intValue());
        }
        else
        {
            baseform.panel_split.setDividerLocation(0.25);
        }

        settacampi(Globs.MODE_VIS, true);

    }

    // metodi
    @Override
    public void settaText(Component comp)
    {

        String codquadro = getPanelQuadro();

        ResultSet clifor = null;
        try
        {
            // imposto i dati relativi al soggetto
            if (comp == null || (comp.equals(txt_vett.get("spesometro_cliforcode")) && txt_vett.get("spesometro_cliforcode").isTextChanged()))
            {
                if (!(txt_vett.get("spesometro_cliforcode").getInt().equals(0)))
                {

                    // The result set is closed once, at the end of the try block. If an exception
                    // is thrown first, it stays open.
                    clifor = Clifor.findrecord(conn, getTypeSogg(), txt_vett.get("spesometro_cliforcode").getInt());

                    // The label is set to the no-data text first, so a code that matches no record
                    // leaves that text visible.
                    lbl_vett.get("spesometro_soggragsoc").setText(Globs.STR_NODATA);
                    if (clifor != null)
                    {
                        String ragprv_desc = Globs.DEF_STRING;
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

                        // For quadro DF only private subjects are accepted. Anything else is
                        // cleared, and focus goes back to the code field. The VAT number label is
                        // not filled on this path.
                        if (codquadro != null && codquadro.equalsIgnoreCase("DF"))
                        {
                            // controllo se il cliente é privato!
                            // altrimenti segnalo errore...
                            if (!(clifor.getBoolean("clifor_ragprivat")))
                            {
                                txt_vett.get("spesometro_cliforcode").setText(Globs.DEF_STRING);
                                lbl_vett.get("spesometro_soggragsoc").setText(Globs.DEF_STRING);
                                Globs.mexbox(context, "Attenzione", "Il cliente selezionato non è un soggetto privato!", 2);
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
                Intermed.findrecord_obj(txt_vett.get("spesometro_intermcode"), lbl_vett.get("spesometro_intermcode"), Globs.DEF_STRING);
            }

            // The predisposer type and the commitment date only make sense when there is an
            // intermediary. Clearing the intermediary resets both, and setting one fills the date
            // with today's date if it is empty.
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
        // Editing is enabled only in add or modify mode, and never while the progress bar is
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

        Globs.setPanelCompEnabled(pnl_vett.get("pnl_calcolo"), !stato);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_telematico"), !stato);

        Globs.setPanelCompEnabled(pnl_vett.get("pnl_funzioni"), !stato);

        Globs.setPanelCompEnabled(panel_tblayout, true);

        // durante l'elaborazione disabilito tutto
        if (baseform.progress.isVisible())
        {
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_table"), false);

            Globs.setPanelCompEnabled(pnl_vett.get("pnl_calcolo"), false);
            Globs.setPanelCompEnabled(pnl_vett.get("pnl_telematico"), false);

            Globs.setPanelCompEnabled(pnl_vett.get("pnl_funzioni"), false);

            Globs.setPanelCompEnabled(panel_tblayout, false);
        }

        // These two components are always hidden, whatever the mode.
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
            settaStato();
            settaText(null);
            return;
        }

        // puli means "clear": the fields are emptied instead of loaded when there is no row, no
        // quadro, or a record is being added.
        boolean puli = false;

        // When nothing is selected, getSelectedRow returns -1. This relies on getRowAt returning
        // null for that index, which then makes puli true.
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
            puli = true;
        }

        // TESTO
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            // campo escluso dal caricamento
            if (entry.getKey().equalsIgnoreCase("docautofatt"))
                continue;

            if (puli == false)
            {
                // Rows and keys are matched by name: each component key must be a column of the
                // selected row, or the lookup returns whatever the map gives for an absent key.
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

            if (!(row == null) && !(row.getString("spesometro_datiriep").isEmpty()))
            {
                // ogni elemento: 6 caratteri di codice campo, un separatore e il valore
                String[] vett_ta = row.getString("spesometro_datiriep").split("TA", -1);
                // Splitting on "TA" with limit -1 keeps empty and trailing pieces, so the index
                // positions follow the stored string exactly. Only pieces of exactly 14 characters
                // are used: 6 characters of field code, one separator character skipped, then a
                // 7-character value. For example, a piece "001001X0000125" gives field "TA001001"
                // and value "0000125", shown as 125. Any other length, including the empty piece
                // before the first "TA", is silently ignored.
                for (int x = 0; x < vett_ta.length; x++)
                {
                    if (vett_ta[x].length() == 14)
                    {
                        // The key is rebuilt with the "TA" prefix that split removed. Fields with
                        // no matching text field are skipped, so unknown codes in the stored data
                        // cause no error.
                        String codcampo = "TA" + vett_ta[x].substring(0, 6);
                        String valcampo = vett_ta[x].substring(7);
                        if (txt_vett.get(codcampo) != null)
                        {
                            // The value is converted to an int and back to text so that leading
                            // zeros are dropped on display.
                            txt_vett.get(codcampo).setText(String.valueOf(Globs.chartoint(valcampo)));
                        }
                    }
                }
            }
        }

        settaText(null);
        settaStato();
    }

    @Override
    public Boolean checkChiavi()
    {
        // non faccio nulla
        return true;
    }

    /**
     * The checks stop at the first missing company field, show one message for it, and return
     * false. Persons and companies need different identity fields; the VAT number and the fiscal
     * code are required in both cases.
     */
    private boolean checkDatiTelem()
    {
        if (Globs.AZIENDA.getString("azienda_ateco").isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Codice ATECO in anagrafica azienda non valido!", 2);
            return false;
        }

        if (Globs.AZIENDA.getBoolean("azienda_fispers"))
        {
            // cognome
            if (Globs.AZIENDA.getString("azienda_fiscognome").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo cognome persona fisica in anagrafica azienda non è valido!", 2);
                return false;
            }
            // nome
            if (Globs.AZIENDA.getString("azienda_fisnome").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo nome persona fisica in anagrafica azienda non è valido!", 2);
                return false;
            }
            // data nascita
            if (Globs.checkNullEmptyDate(Globs.AZIENDA.getString("azienda_fisnascdt")))
            {
                Globs.mexbox(context, "Attenzione", "Il campo data di nascita persona fisica in anagrafica azienda non è valido!", 2);
                return false;
            }
            // nazione di nascita
            if (Globs.AZIENDA.getString("azienda_fisnascnaz").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo nazione di nascita persona fisica in anagrafica azienda non è valido!", 2);
                return false;
            }
            // se nato in Italia serve la provincia
            if (Globs.AZIENDA.getString("azienda_fisnascnaz").equalsIgnoreCase("IT") && Globs.AZIENDA.getString("azienda_fisnascprv").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo provincia di nascita persona fisica in anagrafica azienda non è valido!", 2);
                return false;
            }
        }
        else
        {
            // non persona fisica
            if (Globs.AZIENDA.getString("azienda_ragsoc").isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Il campo ragione sociale in anagrafica azienda non è valido!", 2);
                return false;
            }
        }

        // partita iva
        if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Partita Iva in anagrafica azienda non valida!", 2);
            return false;
        }

        // codice fiscale
        if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Codice fiscale in anagrafica azienda non valido!", 2);
            return false;
        }

        return true;
    }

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

    /**
     * Background job. The connection used for writing is committed or rolled back as a whole in
     * done, based on the value returned by the job.
     */
    class MyTask extends SwingWorker<Object, Object>
    {

        private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
        private String dt_end = Globs.DEF_STRING;
        private int count_ins = 0;
        private int count_del = 0;
        private int count_sca = 0;

        private String codquadro = null;

        private int oper = 0;

        private Connection conn_spesom = null;
        private Statement st = null;

        private String ret = Globs.RET_OK;

        @Override
        protected void done()
        {
            // The progress bar is closed first, so settaStato below re-enables the controls.
            setMessage(3, null);
            String ret = null;
            try
            {
                ret = (String) get();
                // Only RET_OK commits. Any other result, RET_NODATA included, rolls back.
                if (ret.equals(Globs.RET_OK))
                {
                    Database.setCommit(conn_spesom, true);
                }
                else
                {
                    Database.setRollback(conn_spesom);
                }
                Globs.DB.disconnetti(conn_spesom, false);

                if (st != null)
                    st.close();

                // The summary dialogs are shown only when there is no quadro or the quadro is not
                // TA. Recalculating TA does not show them.
                if (Globs.checkNullEmpty(codquadro) || (!codquadro.equalsIgnoreCase("TA")))
                {

                    if (ret.equals(Globs.RET_OK))
                    {
                        dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);

                        String tmpstr = Globs.DEF_STRING;

                        // The operation code decides which counters are reported: 2 shows deleted,
                        // processed and discarded records; 10 shows deleted records only; any
                        // other code shows processed and discarded records.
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

                        Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!" + "\n" + "\n" + "Inizio = " + dt_start + "\n" + "Fine = " + dt_end + "\n" + "\n" + tmpstr, 1);
                    }
                    else if (ret.equals(Globs.RET_NODATA))
                    {
                        Globs.mexbox(context, "Attenzione", "Nessun dato da elaborare nell'anno specificato!", 2);
                    }
                }

                // ricarico la tabella se è selezionato un quadro
                if (!(Globs.checkNullEmpty(codquadro)))
                {
                    // The table is reloaded only if a quadro was set for the job.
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
            // Modes 0 to 2 pass the text to the matching progress line, mode 3 closes the progress
            // bar, and any other mode does nothing.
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

    } // fine class MyTask
}
