/*
 * Runs a Swing screen for recording the animal head codes slaughtered for one species on one
 * slaughter date, stored as rows of the maccapidett table, and for building a telematic file for
 * BDN from them. Codes arrive by typing, from a chosen accompanying-document PDF, or from a PDF
 * downloaded when a scanned portal address is typed in the add field. The inner MyTask worker runs
 * every list, insert, delete and import operation off the event thread against the shared row list
 * table_model.vett, and taskoper holds the worker last started; each starter returns at once while
 * that worker is still running. The constructor needs the order connect, initialize, settaeventi,
 * settaPredef, then the first list load. gen_telematico runs a second local worker that writes the
 * rows through Popup_Flussi and stamps each written head with the BDN send date.
 */
package program.macellazione;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Maccapidett;
import program.db.aziendali.Macdef;
import program.db.aziendali.Macspecie;
import program.db.aziendali.Tabmat;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Screen class: the widget maps it fills (txt_vett, cmb_vett, btn_vett and the rest) come from
 * Application and are looked up by key throughout, so a key renamed in initialize must also be
 * renamed in every listener and task that reads it.
 */
public class mac1590 extends Application
{
    private static final long serialVersionUID = 1L;

    /**
     * Background worker for the list table: oper picks the branch run in doInBackground, the
     * returned Globs.RET_* string reaches done() through get(), and done() then refreshes the
     * table on the event thread according to the same oper.
     */
    class MyTask extends SwingWorker <Object, Object>
    {
        /**
         * Outcome returned when no branch returns early; the cancel-button listener sets it to
         * RET_CANCEL, and insertCapo results or delete errors overwrite it along the way.
         */
        private String ret = Globs.RET_OK;

        //Tipo di operazione
        public static final int OPER_LIS = 0;
        public static final int OPER_ADD = 1;
        public static final int OPER_DEL = 2;
        public static final int OPER_CLR = 3;
        public static final int OPER_PDFSEL = 4;
        public static final int OPER_PDFDWL = 5;
        /**
         * Defaults to a list load; the constructor always overwrites it with the caller's value.
         */
        private int oper = OPER_LIS;
        /**
         * Only the PDF operations read it: "pathpdf" holds the file picked for OPER_PDFSEL and
         * "urlpdf" the address to fetch for OPER_PDFDWL; both require it to be non-null and
         * non-empty.
         */
        private MyHashMap params = null;

        private DatabaseActions tab = null;                 //Query di selezione dati
        private ResultSet rs = null;                        //Variabile per l'importazione dei dati da database
        /**
         * Selection captured when the delete starts; done() reads it again to decide which row to
         * select after the rows are gone.
         */
        private int[] selRows = null;

        /**
         * Called on the event thread by the button and model methods; for a list load it empties
         * the row list and the count label right away, so the old rows vanish while the query is
         * still running.
         */
        public MyTask(int oper, MyHashMap params)
        {
            this.oper = oper;
            this.params = params;

            if (oper == OPER_LIS)
            {
                table_model.vett = new ArrayList<MyHashMap>();
                table_model.fireTableDataChanged();
                table_model.updateRiep();
            }

            // The progress dialog is started indeterminate from 0 to 100 only when the form has
            // one.
            if (baseform.progress != null)
                baseform.progress.init(0, 100, 0, true);
        }

        //Operazioni da eseguire in background
        protected String doInBackground()
        {
            // Each branch below replaces this message with its own text through setMessage mode 1.
            setMessage(1,"Atendere...");

            try
            {
                if (oper == OPER_LIS) //Legge i capi da database
                {
                    setMessage(1,"Esecuzione query...");

                    // The filter is built with "@AND" placeholders; the first becomes WHERE and
                    // the rest AND. Example: species OVINA gives " @AND maccapidett_specie =
                    // 'OVINA' @AND maccapidett_macdate = '...'", which becomes " WHERE
                    // maccapidett_specie = 'OVINA' AND maccapidett_macdate = '...'". Since the
                    // date term is always appended, a WHERE clause is always present. Index 0 of
                    // the combo is the all-species entry, so it adds no species term.
                    String join = Globs.DEF_STRING;
                    String where = Globs.DEF_STRING;

                    //AGGIUNGE IL FILTRO SULLE SPECIE
                    if (cmb_vett.get("maccapidett_specie").getSelectedIndex() > 0)
                        where += " @AND maccapidett_specie = '" + cmb_vett.get("maccapidett_specie").getSelectedItem().toString() + "'";

                    //AGGIUNGE IL FILTRO SULLA DATA DI MACELLAZIONE
                    where += " @AND maccapidett_macdate = '" + txt_vett.get("maccapidett_macdate").getDateDB() + "'";

                    where = where.replaceFirst("@AND","WHERE");
                    where = where.replaceAll("@AND","AND");

                    // Rows come back in registration order, then by head key, so the progressive
                    // numbers assigned below follow insertion order.
                    final String query = "SELECT * FROM maccapidett" +
                                                            join +
                                                            where +
                                                            " ORDER BY maccapidett_regdate,maccapidett_codcapo";

                    // Created before the helper thread starts so that the cancel listener can
                    // reach tab.ps_query and cancel the running statement.
                    tab = new DatabaseActions(context, conn, "maccapidett", gl.applic);

                    //CREA UN THREAD PER POTER ESEGUIRE UNA SELECT ALTERNATA A QUALLA IN CORSO
                    Thread t = new Thread(new Runnable(){
                        // The query runs on its own thread and this worker waits for it in join;
                        // the cancel listener, running on the event thread, can meanwhile call
                        // cancel on the statement.
                        public void run()
                        {
                            rs = tab.selectQuery(query);
                        }
                    });

                    //INTERROMPE LA QUERY DALL'ESECUZIONE CORRENTE
                    baseform.progress.btn_annulla.addActionListener(new ActionListener()
                    {
                        // Removes itself while the confirmation is open so that further clicks do
                        // not stack dialogs, and adds itself back when the answer is not "Si"
                        // (index 0). It is attached on every list load.
                        public void actionPerformed(ActionEvent e)
                        {
                            // Once cancellation is set, later clicks do nothing.
                            if (baseform.progress.isCancel())
                                return;

                            baseform.progress.btn_annulla.removeActionListener(this);
                            Object opt[] = {"    Si    ", "    No    "};
                            int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                            if (retmsg != 0) {
                                baseform.progress.btn_annulla.addActionListener(this);
                                return;
                            }
                            baseform.progress.setCancel(true);
                            // Cancelling the statement makes the query end early; ret becomes
                            // RET_CANCEL, and the isCancel check after join also returns
                            // RET_CANCEL.
                            try{tab.ps_query.cancel();ret=Globs.RET_CANCEL;}catch(SQLException e1){Globs.gest_errore(null, e1, true, false);}
                        }
                    });

                    t.start(); //Fa partite il thread alternativo
                    // An interrupt while waiting is reported as a cancellation, not as an error.
                    try{t.join();} catch(InterruptedException e){return Globs.RET_CANCEL;}

                    if (baseform.progress.isCancel())
                        return Globs.RET_CANCEL;

                    // A null result set from selectQuery ends with RET_NODATA and leaves the list
                    // empty.
                    if (rs == null)
                        return Globs.RET_NODATA;

                    //INSERISCE I RECORD LETTI IN UN ARRAYLIST PER RENDERLI DISPONIBILI AL TABLEMODEL
                    while (!rs.isAfterLast())
                    {
                        // The loop copies the current row before calling next, so it expects the
                        // result set already positioned on its first row; the cancel flag is
                        // checked again for every row.
                        if (baseform.progress.isCancel())
                            return Globs.RET_CANCEL;

                        MyHashMap row = new MyHashMap();
                        row.putRowRS(rs, false);

                        if (row.isEmpty())
                            continue;

                        // The progressive number is not stored in the database: it is the 1-based
                        // position in the list, so the third row read gets 3.
                        row.put("maccapidett_progr", table_model.vett.size() + 1);

                        table_model.vett.add(row);
                        rs.next();
                    }

                    if (table_model.vett == null)
                        return Globs.RET_NODATA;
                }
                else if (oper == OPER_ADD)
                {
                    // Adds the single code typed in txt_capo_add, using the owner fields of the
                    // single-insert panel.
                    setMessage(1,"Aggiunta del codice capo...");

                    // Index 0 is the all-species entry; insertCapo writes the selected combo text
                    // as the species, so a specific species is required.
                    if (cmb_vett.get("maccapidett_specie").getSelectedIndex() == 0)
                    {
                        Globs.mexbox(context, "Attenzione", "Selezionare una specie valida!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_CANCEL;
                    }

                    if (Globs.checkNullEmptyDate(txt_vett.get("maccapidett_macdate").getDateDB()))
                    {
                        Globs.mexbox(context, "Attenzione", "Inserire una data di macellazione valida!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_CANCEL;
                    }

                    // The lot number is the typed value when present; otherwise it is "1", or the
                    // last listed row's lot plus one when that lot is positive. Example: the last
                    // row has lot 7, so the new head gets "8".
                    String lotmac = txt_vett.get("maccapidett_maclott").getText();
                    if (Globs.checkNullEmpty(lotmac))
                    {
                        lotmac = "1";

                        if (table_model.vett.size() > 0)
                        {
                            int lotmac_prec = table_model.vett.get(table_model.vett.size()-1).getInt("maccapidett_maclott");
                            if (lotmac_prec > 0)
                                lotmac = String.valueOf(lotmac_prec + 1);
                        }
                    }

                    // These keys are merged over the defaults in insertCapo, so they decide the
                    // stored date, lot and owner values.
                    MyHashMap rowcapo = new MyHashMap();
                    rowcapo.put("maccapidett_codsing", txt_vett.get("txt_capo_add").getText());
                    rowcapo.put("maccapidett_macdate", txt_vett.get("maccapidett_macdate").getDateDB());
                    rowcapo.put("maccapidett_maclott", lotmac);
                    rowcapo.put("maccapidett_prop_ragsoc", txt_vett.get("maccapidett_prop_ragsoc").getText());
                    rowcapo.put("maccapidett_prop_codfis", txt_vett.get("maccapidett_prop_codfis").getText());
                    rowcapo.put("maccapidett_prop_codazi", txt_vett.get("maccapidett_prop_codazi").getText());

                    // On success insertCapo has already appended the row to the list; a failure
                    // shows the code and ends the task with that result.
                    ret = insertCapo(rowcapo);

                    if (!ret.equals(Globs.RET_OK))
                    {
                        Globs.mexbox(context, "Attenzione", "Errore inserimento capo!\n\nCodice capo: " + rowcapo.getString("maccapidett_codsing"), JOptionPane.ERROR_MESSAGE);
                        return ret;
                    }
                }
                else if (oper == OPER_DEL)
                {
                    // Deletes the selected rows one by one by their key, asking before removing
                    // heads already sent to BDN.
                    setMessage(1,"Eliminazione dei codici capo...");

                    if (Globs.checkNullEmptyDate(txt_vett.get("maccapidett_macdate").getDateDB()))
                    {
                        Globs.mexbox(context, "Attenzione", "Inserire una data di macellazione valida!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_CANCEL;
                    }

                    selRows = table.getSelectedRows();
                    // A fresh DatabaseActions is built here; its where map is filled again for
                    // every row in the loop below.
                    tab = new DatabaseActions(context, conn, "maccapidett", gl.applic,
                                              Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false));

                    // Answer state: -1 means not asked yet. optbox gives 0 for "Si" and 1 for
                    // "No", plus 3 when the checkbox is ticked, so 3 means Si to all and 4 means
                    // No to all. Values from -1 to 1 keep asking for each later sent head; 0 and 3
                    // delete, while -1, 1, 2 and 4 skip the head.
                    int action_dtupbdn = -1;

                    // Walks the selection backwards so that removing a list entry does not shift
                    // the indexes still to process. Example: selection {1,3} removes index 3
                    // first, and index 1 still points at the same row.
                    for (int x=selRows.length-1; x>=0; x--)
                    {
                        // Selection indexes outside the current list are skipped.
                        if (selRows[x] < 0 || selRows[x] >= table_model.vett.size())
                            continue;

                        // A non-empty maccapidett_updtmac date marks a head already included in a
                        // BDN file.
                        if (!Globs.checkNullEmptyDate(table_model.vett.get(selRows[x]).getString("maccapidett_updtmac")))
                        {
                            if (action_dtupbdn >= -1 && action_dtupbdn <= 1)
                            {
                                String mex = "Il capo \"" + table_model.vett.get(selRows[x]).getString("maccapidett_codsing") + "\" è stato trasmesso a BDN." +
                                             "\n\nSi desidera eliminarlo comunque?";

                                JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i capi successivi");
                                Object opt[] = {"    Si    ", "    No    ", checkbox};
                                // Here the default button is "Si", unlike the other confirmations,
                                // which default to "No".
                                action_dtupbdn = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);

                                if (checkbox.isSelected())
                                    action_dtupbdn += 3;
                            }
                            if (action_dtupbdn == -1 || action_dtupbdn == 2 || action_dtupbdn == 1 || action_dtupbdn == 4)
                                continue;
                        }

                        // The key is species, head code and the slaughter date from the form
                        // field, not a date stored in the row.
                        tab.where.put("maccapidett_specie", table_model.vett.get(selRows[x]).getString("maccapidett_specie"));
                        tab.where.put("maccapidett_codsing", table_model.vett.get(selRows[x]).getString("maccapidett_codsing"));
                        tab.where.put("maccapidett_macdate", txt_vett.get("maccapidett_macdate").getDateDB());

                        // A true result is taken as success: only then is the entry removed from
                        // the list. A failure shows a message, sets RET_ERROR and goes on with the
                        // remaining rows.
                        boolean err = tab.delete();

                        if (err)
                            table_model.vett.remove(selRows[x]);
                        else
                        {
                            Globs.mexbox(context, "Attenzione", "Errore eliminazione capo!\n\nCodice capo: " + table_model.vett.get(selRows[x]).getString("maccapidett_codsing"), JOptionPane.ERROR_MESSAGE);
                            ret = Globs.RET_ERROR;
                        }
                    }
                }
                else if (oper == OPER_CLR)
                {
                    // Deletes in one statement every stored head for the selected species (or for
                    // all species) on the given date.
                    setMessage(1,"Eliminazione di tutti i capi...");

                    if (Globs.checkNullEmptyDate(txt_vett.get("maccapidett_macdate").getDateDB()))
                    {
                        Globs.mexbox(context, "Attenzione", "Inserire una data di macellazione valida!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_CANCEL;
                    }

                    // Scans the list for any head already sent to BDN and asks only once, at the
                    // first one found; "No" ends the task with RET_ERROR and deletes nothing.
                    for (int x=0; x<table_model.vett.size(); x++)
                    {
                        if (Globs.checkNullEmptyDate(table_model.vett.get(x).getString("maccapidett_updtmac")))
                            continue;

                        String mex = "Sono presenti dei capi inviati a BDN, continuare comunque con la cancellazione?";
                        Object opt[] = {"    Si    ", "    No    "};
                        int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                        if (retmsg != 0)
                            return Globs.RET_ERROR;
                        break;
                    }

                    tab = new DatabaseActions(context, conn, "maccapidett", gl.applic,
                                              Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false));

                    // With the all-species entry selected only the date is used as the key, so
                    // heads of every species on that date are deleted.
                    if (cmb_vett.get("maccapidett_specie").getSelectedIndex() > 0)
                        tab.where.put("maccapidett_specie", cmb_vett.get("maccapidett_specie").getSelectedItem().toString());
                    tab.where.put("maccapidett_macdate", txt_vett.get("maccapidett_macdate").getDateDB());

                    // Deletes every row of the selected species (or of all species) and date in
                    // the database, not only those shown; on success the list is replaced with an
                    // empty one.
                    boolean err = tab.delete();

                    if (err)
                        table_model.vett = new ArrayList<MyHashMap>();
                    else
                    {
                        Globs.mexbox(context, "Attenzione", "Errore eliminazione dei capi!", JOptionPane.ERROR_MESSAGE);
                        ret = Globs.RET_ERROR;
                    }
                }
                else if (oper == OPER_PDFSEL || oper == OPER_PDFDWL)
                {
                    // Both PDF operations need params, the file path or the download address.
                    if (params == null || params.isEmpty())
                    {
                        Globs.mexbox(context, "Attenzione", "Errore parametri non validi!", JOptionPane.WARNING_MESSAGE);
                        return Globs.RET_ERROR;
                    }

                    // A specific species is required because each imported head is inserted with
                    // the species selected in the combo.
                    if (cmb_vett.get("maccapidett_specie").getSelectedIndex() == 0)
                    {
                        Globs.mexbox(context, "Attenzione", "Selezionare una specie valida!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_CANCEL;
                    }

                    if (Globs.checkNullEmptyDate(txt_vett.get("maccapidett_macdate").getDateDB()))
                    {
                        Globs.mexbox(context, "Attenzione", "Inserire una data di macellazione valida!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_CANCEL;
                    }

                    File pdf = null;

                    // The chosen file is used where it is; only the download branch writes a file
                    // of its own.
                    if (oper == OPER_PDFSEL)
                    {
                        setMessage(1, "Selezione del file PDF...");
                        pdf = new File(params.getString("pathpdf"));
                    }
                    else if (oper == OPER_PDFDWL)
                    {
                        setMessage(1, "Scaricamento del file PDF...");

                        // This local ret hides the worker field, so a failed download returns
                        // RET_CANCEL without changing the field.
                        String ret = Globs.DownloadFile(params.getString("urlpdf"), Globs.PATH_STAMPE, "mod4car.pdf");
                        if (!ret.equals(Globs.RET_OK))
                        {
                            Globs.mexbox(context, "Attenzione", "Errore scaricamento modello di carico!", JOptionPane.WARNING_MESSAGE);
                            return Globs.RET_CANCEL;
                        }

                        pdf = new File(Globs.PATH_STAMPE + "mod4car.pdf");
                    }

                    // Covers a path that does not exist and a download that did not leave the file
                    // in place.
                    if (pdf == null || !pdf.exists())
                    {
                        Globs.mexbox(context, "Attenzione", "File PDF non valido o non scaricato correttamente!", JOptionPane.WARNING_MESSAGE);
                        return Globs.RET_CANCEL;
                    }

                    MyHashMap propr = null;

                    setMessage(1,"Importazione dei capi da file PDF...");

                    // PdfReader numbers pages from 1, so the loop runs from 1 to n inclusive.
                    PdfReader reader = new PdfReader(pdf.getAbsolutePath());
                    int n = reader.getNumberOfPages();

                    // Owner data is read from page 1 only and then used for every head found on
                    // any later page.
                    String macazi = Globs.DEF_STRING;
                    String codfis = Globs.DEF_STRING;
                    String ragsoc = Globs.DEF_STRING;

                    for (int i=1; i<=n; i++)
                    {
                        // Pages are read as plain text; every search below depends on the exact
                        // labels and line breaks of that text.
                        String pagetext = PdfTextExtractor.getTextFromPage(reader, i);//Extracting the content from a particular page.

                        if (i == 1)
                        {
                            // Page 1 must contain the document title, otherwise the file is
                            // refused with RET_ERROR before anything is inserted.
                            if (!pagetext.contains("DOCUMENTO DI ACCOMPAGNAMENTO"))
                            {
                                Globs.mexbox(context, "Attenzione", "Il file PDF selezionato non è un documento di accompagnamento valido!", JOptionPane.ERROR_MESSAGE);
                                return Globs.RET_ERROR;
                            }

                            // The company code is the text after the label (followed by two
                            // spaces) up to the next comma. Example: "Codice Aziendale:  AB123,
                            // ..." yields "AB123".
                            if (pagetext.contains("Codice Aziendale:  "))
                            {
                                int iniz = pagetext.indexOf("Codice Aziendale:  " ) + "Codice Aziendale:  ".length();
                                int fine = pagetext.indexOf(",", iniz);
                                macazi = pagetext.substring(iniz, fine);

                                if (!Globs.checkNullEmpty(macazi) && propr != null && !propr.isEmpty())
                                {
                                    if (!macazi.equalsIgnoreCase(propr.getString("clifor_macazi")))
                                    {
                                        String mex = "Il codice aziendale specificato nel Documento di Accompagnamento (" + macazi + ")," +
                                                     "\nnon corrisponde con quello registrato nei dati anagrafici del proprietario! (" + propr.getString("clifor_macazi") + ")" +
                                                     "\n\nContinuare con l'importazione dei capi?";

                                        Object opt[] = {"    Si    ", "    No    "};
                                        int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                        if (retmsg != 0)
                                            return Globs.RET_ERROR;
                                    }
                                }
                            }

                            // The owner's name is the trimmed text between "PROPRIETARIO:" and
                            // "CODICE FISCALE:"; if either label is missing, ragsoc stays empty.
                            if (pagetext.contains("PROPRIETARIO:"))
                            {
                                int iniz = pagetext.indexOf("PROPRIETARIO:");
                                if (iniz != -1)
                                    iniz += "PROPRIETARIO:".length();

                                int fine = pagetext.indexOf("CODICE FISCALE:", iniz);
                                if (iniz != -1 && fine != -1)
                                    ragsoc = pagetext.substring(iniz, fine).trim();

                                if (fine != -1)
                                {
                                    iniz = fine + "CODICE FISCALE:".length();
                                    // The end marker for the tax code is searched from the start
                                    // of the page, so the tax code is taken only when "OPERATORE:"
                                    // appears after "CODICE FISCALE:".
                                    fine = pagetext.indexOf("OPERATORE:");
                                    if (iniz != -1 && fine != -1)
                                        codfis = pagetext.substring(iniz, fine).trim();
                                }
                            }
                        }

                        // Only pages with the section heading for moved animals are scanned for
                        // head codes.
                        if (pagetext.contains("Identificazione degli animali movimentati"))
                        {
                            // A negative limit keeps trailing empty strings, so every line of the
                            // page appears in the array.
                            String[] page_rows = pagetext.split("\n", -2);

                            if (page_rows.length > 0)
                            {
                                for (int nrow = 0; nrow < page_rows.length; nrow++)
                                {
                                    // A line counts as a head code only when the whole line is two
                                    // capital letters followed by twelve digits, such as
                                    // "AB123456789012"; every other line is ignored.
                                    if (page_rows[nrow].length() == 14 && page_rows[nrow].matches("[A-Z]{2}[0-9]{12}"))
                                    {
                                        // Without a typed lot, numbering restarts at "1" unless
                                        // the last listed row has a positive lot and the same
                                        // company code plus tax code as this document. Example:
                                        // three heads from one document into an empty list get
                                        // lots 1, 2 and 3, because each insert becomes the last
                                        // row for the next one.
                                        String lotmac = txt_vett.get("maccapidett_maclott").getText();
                                        if (Globs.checkNullEmpty(lotmac))
                                        {
                                            lotmac = "1";

                                            if (table_model.vett.size() > 0)
                                            {
                                                String codazifis_prec = table_model.vett.get(table_model.vett.size()-1).getString("maccapidett_prop_codazi") +
                                                                        table_model.vett.get(table_model.vett.size()-1).getString("maccapidett_prop_codfis");

                                                int lotmac_prec = table_model.vett.get(table_model.vett.size()-1).getInt("maccapidett_maclott");
                                                if (lotmac_prec > 0 && codazifis_prec.equalsIgnoreCase(macazi + codfis))
                                                    lotmac = String.valueOf(lotmac_prec + 1);
                                            }
                                        }

                                        MyHashMap rowcapo = new MyHashMap();
                                        rowcapo.put("maccapidett_codsing", page_rows[nrow]);
                                        rowcapo.put("maccapidett_macdate", txt_vett.get("maccapidett_macdate").getDateDB());
                                        rowcapo.put("maccapidett_maclott", lotmac);
                                        rowcapo.put("maccapidett_prop_ragsoc", ragsoc);
                                        rowcapo.put("maccapidett_prop_codfis", codfis);
                                        rowcapo.put("maccapidett_prop_codazi", macazi);

                                        // Each head is inserted and appended to the list at once,
                                        // so heads already imported stay stored even if the import
                                        // stops later.
                                        ret = insertCapo(rowcapo);

                                        // After a failed insert the user chooses to go on or to
                                        // stop; going on lets the next insert overwrite ret, so
                                        // the final result reflects the last head only.
                                        if (!ret.equals(Globs.RET_OK))
                                        {
                                            String mex = "Errore inserimento capo!\n\nCodice capo: " + rowcapo.getString("maccapidett_codsing") +
                                                         "\n\nContinuare con l'importazione dei capi successivi?";

                                            Object opt[] = {"    Si    ", "    No    "};
                                            int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                            if (retmsg != 0)
                                                return Globs.RET_ERROR;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // Errors from reading the PDF end the task with RET_ERROR after being reported.
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }
            catch (SQLException e)
            {
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }
            finally
            {
                try
                {
                    // Only the list branch sets rs, so in the other branches this close is
                    // skipped.
                    if (rs != null)
                        rs.close();
                } catch (SQLException e) {e.printStackTrace();}
            }

            return ret;
        }

        /**
         * Starts from a complete record with empty defaults for every column, then overlays
         * daticapo with putAll, so the caller's head code, date, lot and owner values win. The
         * species is always the selected combo text and the registration time is the current date
         * and time. On success the same values map, with the progressive number added, becomes the
         * new list row; a new DatabaseActions per call keeps rows from sharing a map.
         */
        private String insertCapo(MyHashMap daticapo)
        {
            tab = new DatabaseActions(context, conn, "maccapidett", gl.applic,
                                      Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false));

            tab.values.put("maccapidett_specie", cmb_vett.get("maccapidett_specie").getSelectedItem().toString());
            tab.values.put("maccapidett_codcapo", Globs.DEF_STRING); //Impostare campo chiave se verrà utilizzato come autoincremento!
            // The year column is taken from the current date through Globs.getCampoData, not from
            // the slaughter date.
            tab.values.put("maccapidett_anno", Globs.getCampoData(1, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)));
            tab.values.put("maccapidett_numint", Globs.DEF_INT); //impostare a 0 l'intero per poterlo usare come autoincremento
            tab.values.put("maccapidett_codsing", daticapo.getString("maccapidett_codsing"));
            tab.values.put("maccapidett_regdate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
            tab.values.put("maccapidett_macdate", Globs.DEF_DATE);
            tab.values.put("maccapidett_maclott", Globs.DEF_STRING);

            tab.values.put("maccapidett_prop_ragsoc", Globs.DEF_STRING);
            tab.values.put("maccapidett_prop_codfis", Globs.DEF_STRING);
            tab.values.put("maccapidett_prop_codazi", Globs.DEF_STRING);

            tab.values.put("maccapidett_updtmac", Globs.DEF_DATE);
            tab.values.put("maccapidett_updtiscriz", Globs.DEF_DATE);
            tab.values.put("maccapidett_updtingsta", Globs.DEF_DATE);
            tab.values.put("maccapidett_updtuscsta", Globs.DEF_DATE);
            tab.values.put("maccapidett_updtmorte", Globs.DEF_DATE);

            tab.values.putAll(daticapo); //Aggiunge i dati generici del capo

            // A true result means the row was written; only then is it added to the list.
            boolean err = tab.insert(Globs.DB_INS);
            if (err)
            {
                tab.values.put("maccapidett_progr", table_model.vett.size() + 1); //Numero progressivo dei capi in lista
                table_model.vett.add(tab.values);
                return Globs.RET_OK;
            }
            else
                return Globs.RET_ERROR;
        }

        //Operazioni da eseguire quando il backgroud task termina
        protected void done()
        {
            // The progress dialog is closed first, so the message boxes below are not shown behind
            // it.
            setMessage(3, null); //CHIUDE L'EVENTUALE FINESTRA DI ATTESA VISIBILE

            try
            {
                // get() returns the doInBackground result; an exception thrown there arrives here
                // as ExecutionException and is reported.
                String ret = (String)get();

                //OPERAZIONI ESEGUITE ALLA FINE DELL'OPERAZIONE
                //SE C'SONO STATI AGGIORNAMENTI AI DATI LO SI COMUNICA AL TABLEMODEL
                //CHE, TRAMITE UN EVENTO, AGGIORNA ANCHE I CAMPI INTERESSATI
                if (oper == OPER_LIS)
                {
                    // Selecting cell (0,0) does nothing on an empty list, because setSelectedCell
                    // checks its bounds.
                    table_model.fireTableDataChanged();
                    //SELEZIONA LA PRIMA RIGA DELLA TABELLA
                    table_model.setSelectedCell(0, 0, false);
                    baseform.setFocus(txt_vett.get("txt_capo_add")); //sposta il focus sull'aggiunta di nuovi capi
                }
                else if (oper == OPER_ADD)
                {
                    table_model.fireTableDataChanged();
                    // The last row is selected even after a failed insert, but the typed code is
                    // cleared only on success so it can be corrected.
                    table_model.setSelectedCell(table_model.getRowCount()-1, 0, false);
                    if (ret.equals(Globs.RET_OK))
                        txt_vett.get("txt_capo_add").setText(Globs.DEF_STRING); //pulisce il campo per la digitazione del prossimo capo
                }
                else if (oper == OPER_DEL)
                {
                    table_model.fireTableDataChanged();
                    // Restores a selection near the deleted rows: the highest selected index, or
                    // the new last row when that index is now past the end. Example: with 5 rows,
                    // deleting rows 3 and 4 leaves 3 rows, so row 2 is selected.
                    if (ret.equals(Globs.RET_OK) && selRows != null)
                    {
                        if (selRows[selRows.length-1] >= table_model.vett.size())
                            table_model.setSelectedCell(table_model.vett.size()-1, 0, false);
                        else
                            table_model.setSelectedCell(selRows[selRows.length-1], 0, false);
                    }
                    txt_vett.get("txt_capo_add").requestFocusInWindow(); //sposta il focus sull'aggiunta di nuovi capi
                }
                else if (oper == OPER_CLR)
                {
                    table_model.fireTableDataChanged();
                    txt_vett.get("txt_capo_add").requestFocusInWindow(); //sposta il focus sull'aggiunta di nuovi capi
                }
                else if (oper == OPER_PDFSEL || oper == OPER_PDFDWL)
                {
                    // Only OK and cancel get a closing message; error paths already showed their
                    // own message inside doInBackground.
                    table_model.fireTableDataChanged();
                    if (ret.equals(Globs.RET_OK))
                        Globs.mexbox(context, "Informazione", "Operazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
                    else if (ret.equals(Globs.RET_CANCEL))
                        Globs.mexbox(context, "Attenzione", "Operazione interrotta!", JOptionPane.WARNING_MESSAGE);
                    if (oper == OPER_PDFDWL)
                        txt_vett.get("txt_capo_add").setText(Globs.DEF_STRING); //pulisce l'indirizzo dal prossimo modello di carico
                    table_model.setSelectedCell(table_model.getRowCount()-1, 0, false);
                }

                // The loaded-heads count label is refreshed after every operation.
                table_model.updateRiep();
            }
            catch (InterruptedException e) {Globs.gest_errore(context, e, true, false);}
            catch (ExecutionException e) {Globs.gest_errore(context, e, true, false);}
        }

        /**
         * Modes 0 to 2 forward the text to the matching line of the progress dialog and mode 3
         * closes it; other modes do nothing.
         */
        public void setMessage(int mode, String message) //MODE: 0=PERCENTUALE, 1=PRIMO MESSAGGIO, 2=SECONDO MESSAGGIO, 3=CHIUDE LA FINESTRA DI ATTESA
        {
            switch (mode)
            {
                case 0: baseform.progress.setmex(0, message); break;
                case 1: baseform.progress.setmex(1, message); break;
                case 2: baseform.progress.setmex(2, message); break;
                case 3: baseform.progress.finish(); break;
            }
        }
    }

    /**
     * Passed to the form, the toolbar and the telematic update helper as this screen's name.
     */
    private String progname = "mac1590";

    /**
     * Company-database connection opened in the constructor and released in finalize; every query,
     * insert and update on this screen uses it.
     */
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();

    /**
     * Filled by setta_filtri with a WHERE clause built from the slaughterhouse, species and
     * fixed-key filters.
     */
    private String WHERE;

    /**
     * These three remember the last flow, application and output path chosen, so the next
     * telematic run opens with them; the first run takes them from gl.parapps.
     */
    private String lastflusso = null;
    private String lastapplic = null;
    private String lastpathfile = null;

    /**
     * Static, so the defaults read from macdef are shared by every instance of this screen.
     */
    private static String MACDEF_SPECIE = Globs.DEF_STRING;
    private static String MACDEF_MATMAC = Globs.DEF_STRING;

    private MyLabel lbl_matmac_des = null;

    /**
     * The table is built in initialize and the model attaches itself to it in its constructor.
     */
    private MyTableInput table = null;
    private MyTableInputModel table_model = null;

    /**
     * Worker currently or last run for the list table; every starter returns without action while
     * it is not done, so only one list operation runs at a time.
     */
    private MyTask taskoper = null;

    public Pers_Form baseform = null;

    private Popup_Flussi pop_flussi = null;

    private String esempio()
    {
        return null;
    }

    /**
     * When the connection fails the constructor stops after the message and builds no widgets.
     * Colours are applied after initialize because gc.setComponents needs the components; the
     * first list load is posted with invokeLater so that it runs after construction ends.
     */
    public mac1590(Gest_Lancio gl, String args)
    {
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

        if (conn == null)
        {
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }

        this.gl = gl;

        //SETTA I COLORI DEI CAMPI
        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);

        settaeventi();
        settaPredef();

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                table_model.init();
            }
        });
    }

    /**
     * Fills the species combo in a fixed order, so index 0 is always the all-species entry that
     * the tasks test for. Stored defaults preselect species and slaughterhouse, and both dates are
     * set to today; when macdef returns null none of these defaults is applied.
     */
    public void settaPredef()
    {
        cmb_vett.get("maccapidett_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
        cmb_vett.get("maccapidett_specie").addItem(new String(Lang.traduci("OVINA")));
        cmb_vett.get("maccapidett_specie").addItem(new String(Lang.traduci("CAPRINA")));

        ResultSet macdef = Macdef.findpredef(conn);
        if (macdef != null)
        {try
        {
            // setSelectedItem selects the default species only when an equal item is in the combo;
            // otherwise the selection stays at index 0.
            MACDEF_SPECIE = macdef.getString("macdef_defspecie");
            MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
            String datecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);


            //SETTA LA SPECIE IN BASE AL PARAMETRO PREDEDFINITO
            if (cmb_vett.get("maccapidett_specie").isVisible())
                cmb_vett.get("maccapidett_specie").setSelectedItem(MACDEF_SPECIE);

            //SETTA IL MATTATOIO DI DEFAULT (IN BASE AL PARAMETRO PREDEFINITO)
            if (txt_vett.get("anacap_matmac").isVisible())
                txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);

            //SETTA LA DATA DI MACELLAZIONE ALLA DATA ODIERNA
            if (txt_vett.get("maccapidett_macdate").isVisible())
                txt_vett.get("maccapidett_macdate").setMyText(datecurr);

            //SETTA LA DATA DI SPEDIZIONE A BDN ALLA DATA ODIERNA
            if (txt_vett.get("dtupbdn").isVisible())
                txt_vett.get("dtupbdn").setMyText(datecurr);

            macdef.close();
        } catch (SQLException e) {Globs.gest_errore(context, e, true, false);}}

        // Opens the form in no-print mode, which also sets field states and the slaughterhouse
        // label.
        settacampi(Globs.MODE_NOPRINT, true);
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    //Normalmente imposta lo stato se tutto è abilitato o no durante le operazioni
    public void settaStato()
    {
        // Every text field, button and combo is enabled or disabled together, following
        // baseform.stato_dati.
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            entry.getValue().setEnabled(baseform.stato_dati);

        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    //Imposta la descrizione del mattatoio
    public void settaText(Component comp)
    {
        // With comp null, as settacampi passes, the slaughterhouse label is always refreshed;
        // otherwise only when the slaughterhouse field is the component that lost focus and its
        // text changed. An empty field shows "all slaughterhouses"; an unknown code clears the
        // field and shows the same text.
        try{
            ResultSet tabmat = null;

            //MATTATOIO
            if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged()))
            {
                lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));

                if (!txt_vett.get("anacap_matmac").getText().isEmpty())
                {
                    tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
                    if (tabmat != null)
                        lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
                    else
                    {
                        txt_vett.get("anacap_matmac").setText("");
                        lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
                    }
                }
            }

            if (tabmat != null)
                tabmat.close();

        } catch (SQLException e) {Globs.gest_errore(context, e, true, false);}
    }

    public void settacampi(int openmode, boolean settaval)
    {
        // Does nothing before the form exists.
        if (baseform == null)
            return;

        // When the mode cannot be set only the enable state is refreshed; the label refresh runs
        // only on success.
        boolean ret = baseform.setOpenMode(openmode, settaval);

        if (!ret)
        {
            settaStato();
            return;
        }

        settaStato();
        settaText(null);
    }

    /**
     * No key check is done on this screen; it always passes.
     */
    public Boolean checkChiavi()
    {
        return true;
    }

    /**
     * Checks fields marked mandatory first, then slaughter date, slaughterhouse and BDN send date;
     * the first failure shows a message, moves focus and returns false. gen_telematico calls it
     * before opening the flow dialog.
     */
    public Boolean checkDati()
    {
        //VERIFICA I CAMPI OBBLIGATORI
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            if (entry.getValue().isObblig())
            {
                if (entry.getValue().getMyText().isEmpty())
                {
                    Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(entry.getValue());
                    return false;
                }
            }
        }

        if (txt_vett.get("maccapidett_macdate").getText().isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Data di Macellazione obbligatoria!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("maccapidett_macdate").requestFocusInWindow();
            return false;
        }

        if (txt_vett.get("anacap_matmac").getText().isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Mattatoio di Macellazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("anacap_matmac").requestFocusInWindow();
            return false;
        }

        if (txt_vett.get("dtupbdn").getText().isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Data di spedizione a Banca dati nazionale obbligatoria!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("dtupbdn").requestFocusInWindow();
            return false;
        }

        return true;
    }

    public String setta_filtri(ArrayList<String> sel_filters)
    {
        String tmp_where = "";
        String ret_filters = "";

        String popfilter = null;
        WHERE = "";

        //setta eventuale filtro sul mattatoio
        if (txt_vett.get("anacap_matmac").isVisible() &&
            !txt_vett.get("anacap_matmac").getText().isEmpty())
        {
            // Backslashes and single quotes are doubled because the value is placed inside the SQL
            // text.
            tmp_where = " @AND anacap_matmac = '" + txt_vett.get("anacap_matmac").getText().replace("\\", "\\\\").replace("'", "''") + "'";
            WHERE += tmp_where;

            if (sel_filters != null && sel_filters.contains("anacap_matmac"))
                ret_filters += tmp_where;
        }

        if (cmb_vett.get("maccapidett_specie").getSelectedIndex() != 0)
        {
            tmp_where = " @AND maccapidett_specie = '" + cmb_vett.get("maccapidett_specie").getSelectedItem().toString() + "'";
            WHERE += tmp_where;

            if (sel_filters != null && sel_filters.contains("maccapidett_specie"))
                ret_filters += tmp_where;
        }

        //SETTA GLI EVENTUALI FLITRI A CHIAVE FISSA
        if (gl.fixkeys != null)
        {
            // Each fixed-key entry maps a column to a list of String arrays; the operator and
            // value are read at gl.PAR_OPER and gl.PAR_VALUE, giving one AND term per array.
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
            {
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
                for (int x=0; x<tmp_vett.size(); x++)
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[gl.PAR_OPER] + " '" + tmp_vett.get(x)[gl.PAR_VALUE] + "'");
            }
        }

        WHERE = WHERE.replaceFirst("@AND","WHERE");
        WHERE = WHERE.replaceAll("@AND","AND");

        return ret_filters;
    }

    //Definisce l'azione per i tasti della toolbar
    private class TBListener implements ActionListener
    {
        /**
         * The external-program button opens mac0200 only when the slaughterhouse field has focus,
         * then returns focus to the component that had it; every other toolbar button goes to the
         * toolbar's own handler.
         */
        public void actionPerformed(ActionEvent event)
        {
            if (event.getSource() == baseform.getToolBar().btntb_progext)
            {
                if (getCompFocus() == txt_vett.get("anacap_matmac"))
                    MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
                getCompFocus().requestFocusInWindow();
            }
            else
                baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);
        }
    }

    /**
     * Needs initialize to have run, because every listener looks up its components by key in the
     * widget maps.
     */
    public void settaeventi()
    {
        baseform.setDatiFocus(focusListener);

        //RICARICA LA LISTA DEI CAPI AL CAMBIO DI SPECIE
        cmb_vett.get("maccapidett_specie").addActionListener(new ActionListener()
        {
            // Any species change reloads the list for the new species and the current date.
            public void actionPerformed(ActionEvent arg0)
            {
                table_model.addRows();
            }
        });

        //PULISCE I DATI DEL PROPRIETARIO
        btn_vett.get("maccapidett_prop_clr").addActionListener(new ActionListener()
        {
            // Clears only the form fields for single inserts; rows already in the list keep their
            // owner values.
            public void actionPerformed(ActionEvent arg0)
            {
                txt_vett.get("maccapidett_prop_ragsoc").setText(Globs.DEF_STRING);
                txt_vett.get("maccapidett_prop_codfis").setText(Globs.DEF_STRING);
                txt_vett.get("maccapidett_prop_codazi").setText(Globs.DEF_STRING);

                baseform.setFocus(txt_vett.get("maccapidett_prop_ragsoc"));
            }
        });

        btn_vett.get("btn_synclist").addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // Reloads from the database; ignored while another list operation is running.
                table_model.addRows();
            }
        });

        btn_vett.get("dtupbdn").addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // The result of gen_telematico is not used here; it shows its own messages.
                gen_telematico();
            }
        });

        //EVENTI BUTTON MATTATOIO DI MACELLAZIONE
        btn_vett.get("anacap_matmac").addActionListener(new ActionListener()
        {
            // The slaughterhouse picker returns a map; code and name are copied only when
            // something was chosen and its code is not empty.
            public void actionPerformed(ActionEvent arg0)
            {
                txt_vett.get("anacap_matmac").requestFocusInWindow();
                HashMap<String,String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null);
                if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty())
                {
                    txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
                    lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
                }
            }
        });

        //EVENTI BUTTON DATA DI MACELLAZIONE
        btn_vett.get("maccapidett_macdate").addActionListener(new ActionListener()
        {
            // Lists the distinct slaughter dates stored for the selected species, newest first and
            // excluding the empty default date; choosing one sets the date field and clicks the
            // sync button to reload.
            public void actionPerformed(ActionEvent arg0)
            {
                txt_vett.get("maccapidett_macdate").requestFocusInWindow();
                ListParams lp = new ListParams("maccapidett");
                lp.WHERE = " @AND maccapidett_specie = '" + cmb_vett.get("maccapidett_specie").getSelectedItem().toString() + "'" +
                           " @AND maccapidett_macdate <> '" + Globs.DEF_DATE + "'";
                lp.LISTNAME = "maccapidett_macdate";
                lp.LARGCOLS = new Integer[]{130, 130};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione"};
                lp.DB_COLS = new String[]{"maccapidett_specie", "maccapidett_macdate"};
                lp.GROUPBY = " GROUP BY " + "maccapidett_macdate";
                lp.ORDERBY = " ORDER BY " + "maccapidett_macdate DESC";

                HashMap<String, String> valoresel = Maccapidett.lista(conn, gl.applic, "Lista Macellazioni", null, null, null, null, lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("maccapidett_macdate")))
                {
                    txt_vett.get("maccapidett_macdate").setMyText(valoresel.get("maccapidett_macdate"));
                    btn_vett.get("btn_synclist").doClick();
                }
            }
        });

        //EVENTI DELLA TABELLA
        Action enterPrev = new AbstractAction()
        {
            // Moves to the previous editable cell, wrapping to the end of the previous row; on the
            // first row it stops at column 0. Example: from row 2, column 3, columns 2 to 0 are
            // not editable, so it moves to row 1, skips column 7 (no editor) and lands on column
            // 6.
            public void actionPerformed(ActionEvent e)
            {
                // Stopping the editor first commits the typed value through setValueAt before the
                // selection moves.
                if (table.getCellEditor() != null)
                    table.getCellEditor().stopCellEditing();

                int row = table.getSelectedRow();
                int col = table.getSelectedColumn();

                col--;
                while(true)
                {
                    if (col < 0)
                    {
                        if (row > 0)
                        {
                            row--;
                            col = table.getColumnCount()-1;
                        }
                        else
                        {
                            col = 0;
                            break;
                        }
                    }
                    else
                    {
                        if (!table_model.isCellEditable(row, col))
                        {col--;continue;}
                        break;
                    }
                }

                 table_model.setSelectedCell(row, col, true);
            }
        };

        Action enterNext = new AbstractAction()
        {
            // Moves to the next editable cell; past the last column it goes to column 0 of the
            // next row, which is not checked for editability. On the last row newrow is set and
            // the selection does not move.
            public void actionPerformed(ActionEvent e)
            {
                if (table.getCellEditor() != null)
                    table.getCellEditor().stopCellEditing();

                int row = table.getSelectedRow();
                int col = table.getSelectedColumn();
                boolean newrow = false;

                col++;
                while(true)
                {
                    if (col < table.getColumnCount())
                    {
                        if (!table_model.isCellEditable(row, col))
                        {col++;continue;}
                        break;
                    }
                    else
                    {
                        if (col != table.getColumnCount())
                            continue;
                        else
                        {
                            if (row == table.getRowCount()-1)
                                newrow = true;

                            row++;
                            col = 0;
                            break;
                        }
                    }
                }

                 if (!newrow)
                     table_model.setSelectedCell(row, col, true);
            }
        };

        // Mapped both for ancestor focus and for the table's own focus, so Enter and Shift+Enter
        // navigate whether the table or a cell editor holds focus.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        table.getActionMap().put("enterPrev", enterPrev);
        table.getActionMap().put("enterNext", enterNext);

        //Aggiorna le variabili per la selezione della tabella
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                if (event.getValueIsAdjusting())
                    return;
                int sel_row = table.getSelectedRow();
                int sel_col = table.getSelectedColumn();
            }
        });

        //Pulsante della tabella
        table.addMouseListener(new MouseListener()
        {
            public void mousePressed(MouseEvent arg0) {}
            public void mouseReleased(MouseEvent arg0) {}
            public void mouseEntered(MouseEvent e) {}
            public void mouseExited(MouseEvent e) {}

            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    int rowsel = table.getSelectedRow();
                    if (rowsel == -1)
                        return;
                }
            }
        });

        //EVENTI PER LA RICERCA
        Set forwardKeys = txt_vett.get("txt_ricerca").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Enter and Shift+Enter are removed from the focus traversal keys of the search field, so
        // the key listener below receives Enter instead of focus moving on.
        Set newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        txt_vett.get("txt_ricerca").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = txt_vett.get("txt_ricerca").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
        txt_vett.get("txt_ricerca").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

        btn_vett.get("btn_ricerca").addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                 // Each click searches again from the row after the current selection, so repeated
                 // clicks step through the matches.
                 table_model.searchText(txt_vett.get("txt_ricerca").getText());
            }
        });

        txt_vett.get("txt_ricerca").addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e){}
            public void keyTyped(KeyEvent e){}
            public void keyPressed(KeyEvent e)
            {
                // Enter in the search field acts as a click on the search button.
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    btn_vett.get("btn_ricerca").doClick();
                }
            }
        });

        //EVENTI PER L'AGGIUNTA DI UN NUOVO CAPO
        forwardKeys = txt_vett.get("txt_capo_add").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Enter is removed from the add field's traversal keys as well, so a barcode reader ending
        // its code with Enter triggers the add button.
        newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        txt_vett.get("txt_capo_add").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        backwardKeys = txt_vett.get("txt_capo_add").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
        txt_vett.get("txt_capo_add").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

        txt_vett.get("txt_capo_add").addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e){}
            public void keyTyped(KeyEvent e){}
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    btn_vett.get("btn_capo_add").doClick();
                }
            }
        });

        //PULSANTE AGGIUNTA CAPO
        btn_vett.get("btn_capo_add").addActionListener(new ActionListener()
        {
            // Empty input is ignored. Text containing the load-document portal address is taken as
            // a scanned QR code: any characters before the address are cut off, an address read in
            // capitals has its case inverted, GlobsMac.vetinfoUrl converts it, and the PDF
            // download import starts. Any other text is added as one head code.
            public void actionPerformed(ActionEvent arg0)
            {
                if (txt_vett.get("txt_capo_add").getText().isEmpty())
                    return;
                if (txt_vett.get("txt_capo_add").getText().toLowerCase().contains("https://www.vetinfo.it"))
                {
                    // A scan arriving while a task is running is dropped, and the field keeps its
                    // text.
                    if (taskoper != null && !taskoper.isDone())
                        return;

                    String urlpdf = txt_vett.get("txt_capo_add").getText();
                    if (!urlpdf.toLowerCase().startsWith("https://www.vetinfo.it"))
                        urlpdf = urlpdf.substring(urlpdf.toLowerCase().indexOf("https://www.vetinfo.it"));
                    if (urlpdf.startsWith("HTTPS://WWW.VETINFO.IT"))
                        urlpdf = Globs.reverseCase(urlpdf); //inverte maiuscole e minuscole dell'indirizzo letto in maiuscolo
                    urlpdf = GlobsMac.vetinfoUrl(urlpdf);

                    MyHashMap params = new MyHashMap();
                    params.put("urlpdf", urlpdf);

                    taskoper = new MyTask(MyTask.OPER_PDFDWL, params);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            taskoper.execute();
                        }
                    });
                }
                else
                {
                    //AGGIUNGE LA RIGA
                    table_model.addRow(txt_vett.get("txt_capo_add").getText());
                }
            }
        });

        //PULSANTE ELIMINAZIONE CAPO
        btn_vett.get("btn_capo_del").addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // A selection is required and confirmation defaults to "No"; the delete task reads
                // the table selection again when it runs.
                int[] selrows = table.getSelectedRows();

                if (selrows.length == 0)
                {
                    Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                Object opt[] = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei capi selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0)
                    return;

                table_model.delRows(selrows);
            }
        });

        //PULSANTE ELIMINAZIONE DI TUTTI I CAPI PRESENTI NELLA GRIGLIA
        btn_vett.get("btn_capo_clr").addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // After confirmation the clear task deletes from the database by species and date,
                // not only the rows listed.
                Object opt[] = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutti i capi dalla partita?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0)
                    return;

                table_model.delAllRow();
            }
        });

        //PULSANTE ELABORAZIONE PDF MODELLO 4
        btn_vett.get("btn_capo_pdf").addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // The file chooser offers only the .pdf filter; the import runs in a worker
                // started after the chooser closes.
                if (taskoper != null && !taskoper.isDone())
                    return;

                String[] extensions = {".pdf"};
                JFileChooser fc = new JFileChooser();
                fc.setAcceptAllFileFilterUsed(false);
                fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File PDF (*.pdf)"));
                if (fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
                    return;

                MyHashMap params = new MyHashMap();
                params.put("pathpdf", fc.getSelectedFile().getAbsolutePath());

                taskoper = new MyTask(MyTask.OPER_PDFSEL, params);
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        taskoper.execute();
                    }
                });
            }
        });

        //EVENTI BUTTON DEL CAMPO TESTO
        Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);
    }

    //Definisce l'azione dei TextField al FocusGained e FocusLost
    class MyFocusListener implements FocusListener
    {
        private MyTextField obj_lostfocus = null;

        //TABELLA VETTORE DEI VALORI DI DEFAULT
        MyHashMap old_val = new MyHashMap();

        /**
         * Remembers the slaughter date text when its field gains focus, so focusLost can tell
         * whether it changed.
         */
        public void focusGained(FocusEvent arg0)
        {
            if (arg0.getSource() instanceof MyTextField)
            {
                MyTextField obj = (MyTextField)arg0.getSource();

                if (obj.equals(txt_vett.get("maccapidett_macdate")))
                    old_val.put("maccapidett_macdate", obj.getText());
            }
        }

        /**
         * A changed slaughter date (compared ignoring case) reloads the list through the sync
         * button. Every focus loss, on any field using this listener, then refreshes the
         * slaughterhouse label.
         */
        public void focusLost(FocusEvent arg0)
        {
            if (arg0.getSource() instanceof MyTextField)
            {
                MyTextField obj = (MyTextField)arg0.getSource();

                if (obj.equals(txt_vett.get("maccapidett_macdate")) &&
                    !old_val.getString("maccapidett_macdate").equalsIgnoreCase(txt_vett.get("maccapidett_macdate").getText()))
                    btn_vett.get("btn_synclist").doClick();
            }

            settaText(arg0.getComponent()); //Imposta le variabili generate alla perdita di focus dei campi
        }
    }

    //METODO GENERAZIONE TELEMATICO
    public boolean gen_telematico()
    {
        // Validates the form, shows the flow dialog and, when it is confirmed, starts the local
        // worker and returns true; the file outcome reaches the user later through
        // pop_flussi.end_doc. Cancelling the dialog closes the progress dialog and returns false.
        if (!checkDati())
            return false;

        // The stored generation parameters are loaded only when nothing was remembered yet in this
        // session.
        if (gl.parapps != null && lastflusso == null && lastapplic == null && lastpathfile == null)
        {
            if (!gl.parapps.getString("parapps_flusso").isEmpty())
            {
                lastflusso = gl.parapps.getString("parapps_flusso");
                lastapplic = gl.applic;
            }
            if (!gl.parapps.getString("parapps_pathfile").isEmpty())
                lastpathfile = gl.parapps.getString("parapps_pathfile");
        }

        pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Telematico", lastflusso, lastapplic, lastpathfile);

        if (pop_flussi != null && pop_flussi.ret == true)
        {
            //CREA UN THREAD PER POTER ESEGUIRE UNA SELECT ALTERNATA A QUALLA PRINCIPALE
            class MyTask extends SwingWorker<Object, Object>
            {
                /**
                 * Worker that writes the file; it shares the outer pop_flussi, the table rows and
                 * the form fields.
                 */
                private String ret = Globs.RET_OK;

                /**
                 * Per-row values looked up by parameter name in setta_flussi; they are overwritten
                 * for each row written.
                 */
                private MyHashMap CC_VALUES = new MyHashMap();
                private MyHashMap tabmat = null;
                private MyHashMap tabspecie = null;

                public MyTask()
                {
                    baseform.progress.init(0, 100, 0, true);
                }

                //OPERAZIONI DA ESEGUIRE IN BACKGROUND
                protected String doInBackground()
                {
                    // Any exception below is reported and ends the task with RET_CANCEL.
                    try
                    {
                        setta_filtri(null);

                        ArrayList<String> fixcols = new ArrayList<String>();
                        fixcols.add("*");

                        String flussi_code = pop_flussi.getCode();
                        String flussi_applic = pop_flussi.getApplic();
                        // The choices are remembered and saved as the application's defaults
                        // before the table is checked, so they are kept even when there is nothing
                        // to write.
                        lastflusso = flussi_code;
                        lastapplic = gl.applic;
                        lastpathfile = pop_flussi.lbl_pathfile.getText();

                        //SALVA I PARAMETRI DI GENERAZIONE COME PREDEFINITI
                        MyHashMap values = new MyHashMap();
                        values.put("parapps_flusso", lastflusso);
                        values.put("parapps_pathfile", lastpathfile);
                        Parapps.setRecord(context, gl.applic, values);

                        // An empty list ends with RET_NODATA before any file content or BDN date
                        // is written.
                        if (table_model.getRowCount() == Globs.DEF_INT) //controlla se la tabella è vuota
                        {
                            return Globs.RET_NODATA;
                        }

                        setMessage(1,"Generazione Telematico...");

                        //RIMUOVE TUTTI I LISTENER ASSEGNATI AL BOTTONE ANNULLA
                        for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
                            baseform.progress.btn_annulla.removeActionListener(act);

                        //INTERROMPE L'ESECUZIONE CORRENTE
                        baseform.progress.btn_annulla.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                if (baseform.progress.isCancel())
                                    return;

                                Object opt[] = {"    Si    ", "    No    "};
                                int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                                if (retmsg != 0)
                                    return;

                                baseform.progress.btn_annulla.removeActionListener(this);
                                baseform.progress.setCancel(true);
                            }
                        });

                        // The slaughterhouse must exist and have ASL code, ISTAT region code and
                        // CE stamp, because these three values are copied into every row written.
                        tabmat = DatabaseActions.getMyHashMapFromRS(Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText()));

                        if (tabmat == null)
                        {
                            Globs.mexbox(context, "Attenzione", "Mattatoio di Macellazione non valido!", JOptionPane.WARNING_MESSAGE);
                            txt_vett.get("anacap_matmac").requestFocusInWindow();
                            return Globs.RET_ERROR;
                        }

                        if (tabmat.getString("tabmat_aslcode").isEmpty())
                        {
                            Globs.mexbox(context, "Attenzione", "Codice ASL non valido nella tabella Mattatoio di Macellazione!", JOptionPane.WARNING_MESSAGE);
                            txt_vett.get("anacap_matmac").requestFocusInWindow();
                            return Globs.RET_ERROR;
                        }

                        if (tabmat.getString("tabmat_rgcode").isEmpty())
                        {
                            Globs.mexbox(context, "Attenzione", "Codice Regione ISTAT non valido nella tabella Mattatoio di Macellazione!", JOptionPane.WARNING_MESSAGE);
                            txt_vett.get("anacap_matmac").requestFocusInWindow();
                            return Globs.RET_ERROR;
                        }

                        if (tabmat.getString("tabmat_bolcemac").isEmpty())
                        {
                            Globs.mexbox(context, "Attenzione", "Bollo CE non valido nella tabella Mattatoio di Macellazione!", JOptionPane.WARNING_MESSAGE);
                            txt_vett.get("anacap_matmac").requestFocusInWindow();
                            return Globs.RET_ERROR;
                        }

                        // Unless re-sending is ticked, at least one head must have no BDN send
                        // date, otherwise nothing would be written and the task stops with
                        // RET_CANCEL.
                        if (!chk_vett.get("reinvio").isSelected())
                        {
                            boolean check_dainviare = false;
                            for (int numrow=0; numrow<table_model.getRowCount(); numrow++)
                            {
                                if (Globs.checkNullEmptyDate(table_model.getRowAt(numrow).getDateDB("maccapidett_updtmac")))
                                {
                                    check_dainviare = true;
                                    break;
                                }
                            }

                            if (!check_dainviare)
                            {
                                Globs.mexbox(context, "Attenzione", "Tutti i capi sono già stati inseriti nel file da inviare alla BDN!", JOptionPane.WARNING_MESSAGE);
                                baseform.setFocus(txt_vett.get("dtupbdn"));
                                return Globs.RET_CANCEL;
                            }
                        }

                        Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
                        // Only flussi_cc is required; flussi_cf and flussi_ff may be null, because
                        // setta_flussi returns at once for a null result set.
                        ResultSet flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
                        if (flussi_cc == null)
                            return Globs.RET_ERROR;
                        Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
                        ResultSet flussi_cf = Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
                        ResultSet flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
                        // Fixed values are filled from row 0 and written before the rows; the same
                        // call closes the file after the loop.
                        setta_flussi(flussi_ff, 0);
                        pop_flussi.scrivi_fissi();

                        // The progress dialog is restarted with the row count as its range, so
                        // setval receives plain row indexes.
                        baseform.progress.init(0, table_model.getRowCount(), 0, false);

                        DatabaseActions upd_capidett = new DatabaseActions(context, conn, "maccapidett", progname,
                                                                           Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true));

                        //LEGGE I DATI DA ESTRARRE DAI FLUSSI
                        for (int numrow=0; numrow<table_model.getRowCount(); numrow++)
                        {
                            if (baseform.progress.isCancel())
                                return Globs.RET_CANCEL;
                            baseform.progress.setval(numrow);
                            // Integer percentage with a zero-based row: row 3 of 8 shows "37 %",
                            // while the next message reads "Record 3 di 8".
                            setMessage(0, (numrow*100/table_model.getRowCount()) + " %");

                            setMessage(1,"Elaborazione Record " + numrow + " di " + table_model.getRowCount());

                            if (numrow == 0 && pop_flussi.flussi_expcolcsv)
                            {
                            }

                            // A missing species record or BDN species code shows a message and
                            // skips only that head; the run goes on.
                            tabspecie = DatabaseActions.getMyHashMapFromRS(Macspecie.findrecord(conn, table_model.getRowAt(numrow).getString("maccapidett_specie")));

                            if (tabspecie == null)
                                Globs.mexbox(context, "Attenzione", "Errore lettura tabella della specie animale per il capo \"" + table_model.getRowAt(numrow).getString("maccapidett_codsing") + "\"!", JOptionPane.WARNING_MESSAGE);
                            else if (tabspecie.getString("macspecie_bdncode").isEmpty())
                                Globs.mexbox(context, "Attenzione", "Codice specie in BDN non valido nella tabella della specie animale per il capo \"" + table_model.getRowAt(numrow).getString("maccapidett_codsing") + "\"!", JOptionPane.WARNING_MESSAGE);
                            else
                            {
                                // The row's own lot wins and the form's lot is the fallback; when
                                // both are empty the run stops and selects the lot cell of that
                                // row.
                                String lotmac = table_model.getRowAt(numrow).getString("maccapidett_maclott");
                                if (Globs.checkNullEmpty(lotmac))
                                    lotmac = txt_vett.get("maccapidett_maclott").getText();
                                if (Globs.checkNullEmpty(lotmac))
                                {
                                    Globs.mexbox(context, "Attenzione", "Errore alla riga " + (numrow+1) + "\n\nNumero / Lotto di Macellazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
                                    table_model.setSelectedCell(numrow, table_model.getColIndex("maccapidett_maclott"), true);
                                    return Globs.RET_ERROR;
                                }

                                // These extra keys are stored in the list row itself so that
                                // object-1 flow parameters with these names can read them in
                                // setta_flussi; they are not table columns, and the list is
                                // reloaded when the task ends.
                                table_model.getRowAt(numrow).put("mattatoi.tabmat_aslcode", tabmat.getString("tabmat_aslcode"));
                                table_model.getRowAt(numrow).put("mattatoi.tabmat_rgcode", tabmat.getString("tabmat_rgcode"));
                                table_model.getRowAt(numrow).put("mattatoi.tabmat_bolcemac", tabmat.getString("tabmat_bolcemac"));
                                table_model.getRowAt(numrow).put("anacap_dtmac", txt_vett.get("maccapidett_macdate").getDateDB());
                                table_model.getRowAt(numrow).put("anacap_lotmac", lotmac);
                                table_model.getRowAt(numrow).put("proprietari.clifor_macazi", table_model.getRowAt(numrow).getString("maccapidett_prop_codazi"));
                                table_model.getRowAt(numrow).put("proprietari.clifor_ragcf", table_model.getRowAt(numrow).getString("maccapidett_prop_codfis"));
                                table_model.getRowAt(numrow).put("specie.macspecie_bdncode", tabspecie.getString("macspecie_bdncode"));

                                CC_VALUES.put("BDN_OPERCAPO", "I");
                                CC_VALUES.put("CC_CODCAPO", table_model.getRowAt(numrow).getString("maccapidett_codsing"));
                                CC_VALUES.put("CC_DTUPBDN", txt_vett.get("dtupbdn").getDateDB());

                                // With re-sending ticked every head is written; otherwise only
                                // heads without a send date. The BDN send date is written first,
                                // and the head goes into the file only when that update succeeds.
                                if (chk_vett.get("reinvio").isSelected() || (!chk_vett.get("reinvio").isSelected() && Globs.checkNullEmptyDate(table_model.getRowAt(numrow).getDateDB("maccapidett_updtmac"))))
                                {
                                    //AGGIORNA LA DATA DI INVIO A BDN DEL CAPO
                                    upd_capidett.values.put("maccapidett_updtmac", txt_vett.get("dtupbdn").getDateDB());
                                    upd_capidett.where.put("maccapidett_specie", table_model.getRowAt(numrow).getString("maccapidett_specie"));
                                    upd_capidett.where.put("maccapidett_codsing", table_model.getRowAt(numrow).getString("maccapidett_codsing"));
                                    upd_capidett.where.put("maccapidett_macdate", txt_vett.get("maccapidett_macdate").getDateDB());

                                    if (upd_capidett.update())
                                    {
                                        //IMPOSTA TUTTI I VALORI RELATIVI AI FLUSSI
                                        setta_flussi(flussi_cc, numrow);
                                        pop_flussi.scrivi_ciclici(flussi_cc);
                                        pop_flussi.add_rigafile();
                                    }
                                }
                            }
                        }

                        // Closing records are filled from the last row.
                        if (flussi_cf != null)
                        {
                            //IMPOSTA TUTTI I VALORI RELATIVI AI FLUSSI
                            setta_flussi(flussi_cf, table_model.getRowCount()-1);
                            pop_flussi.scrivi_ciclici(flussi_cf);
                        }

                        //VALORI DEL CICLO FISSI DI CHIUSURA FILE
                        pop_flussi.scrivi_fissi();

                    } catch (Exception e) {Globs.gest_errore(context, e, true, false); return Globs.RET_CANCEL;}

                    return ret;
                }

                //OPERAZIONI DA ESEGUIRE AL TERMINE DEL BACKGROUND TASK
                protected void done()
                {
                    // The result goes to end_doc in every case; the finally block always reloads
                    // the list so that the new BDN dates appear.
                    baseform.progress.finish(); //CHIUDE LA FINESTRA DI ATTESA VISIBILE
                    try{pop_flussi.end_doc((String)get());}
                    catch (ExecutionException e) {pop_flussi.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, e, true, false); return;}
                    catch (InterruptedException e) {pop_flussi.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true, false); return;}
                    finally {table_model.addRows();} //RICARICA LA LISTA DEI CAPI
                }

                public void setMessage(int mode, String message) //MODE: 0=PERCENTUALE, 1=PRIMO MESSAGGIO, 2=SECONDO MESSAGGIO, 3=CHIUDE LA FINESTRA DI ATTESA
                {
                    switch (mode)
                    {
                        case 0: baseform.progress.setmex(0, message); break;
                        case 1: baseform.progress.setmex(1, message); break;
                        case 2: baseform.progress.setmex(2, message); break;
                        case 3: baseform.progress.finish(); break;
                    }
                }

                /**
                 * Walks every flow record, rewinding first so the same result set can be reused
                 * for each row. Object 2 takes computed values by parameter name (RIGACORPOPROG is
                 * the zero-based row, other names fall back to CC_VALUES); object 1 reads the row
                 * column named by the parameter through ConvColumnMac.convIntValues. Type 0 values
                 * go to vettdf and all others to vettdc.
                 */
                public void setta_flussi(ResultSet rs_flussi, int numrow)
                {
                    if (rs_flussi == null)
                        return;

                    try
                    {
                        String param = "";
                        String valore = "";

                        rs_flussi.first();

                        while (!rs_flussi.isAfterLast())
                        {
                            // Records with any other object value are passed over without setting
                            // a value.
                            if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2)
                            {
                                param = rs_flussi.getString("flussi_param");

                                if (rs_flussi.getInt("flussi_object") == 2)
                                {
                                    if (param.equalsIgnoreCase("MATMAC_RAGSOC"))
                                        valore = lbl_matmac_des.getText();
                                    else if (param.equalsIgnoreCase("SPECIEDESC"))
                                        valore = cmb_vett.get("maccapidett_specie").getSelectedItem().toString();
                                    else if (param.equalsIgnoreCase("DATAINIZ"))
                                        valore = "";
                                    else if (param.equalsIgnoreCase("DATAFINE"))
                                        valore = "";
                                    else if (param.equalsIgnoreCase("DTUPBDN"))
                                        valore = txt_vett.get("dtupbdn").getText();
                                    else if (param.equalsIgnoreCase("RIGACORPOPROG"))
                                        valore = String.valueOf(numrow);
                                    else if (CC_VALUES.containsKey(param))
                                        valore = CC_VALUES.getString(param);
                                }
                                else
                                {
                                    valore = ConvColumnMac.convIntValues(param, table_model.getRowAt(numrow).getString(param));
                                }

                                if (rs_flussi.getInt("flussi_type") == 0) //0: DATI FISSI
                                    pop_flussi.vettdf.put(param, valore);
                                else
                                    pop_flussi.vettdc.put(param, valore);
                            }

                            rs_flussi.next();
                        }
                    } catch (SQLException e) {Globs.gest_errore(context, e, true, false);}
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
        }
        else
        {
            baseform.progress.finish();
            return false;
        }

        return true;
    }

    /**
     * Table model over vett, a list of MyHashMap rows: column i shows the row value under
     * lp.DATA_COLS[i], with its header from lp.NAME_COLS[i]. The list is replaced or changed by
     * MyTask, and fireTableDataChanged must follow each change.
     */
    class MyTableInputModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        private MyTableInput TABLE;

        ArrayList<MyHashMap> vett = null; //vettore di record per la tabella temporanea
        private Statement updst = null; //statement per update manuali

        /**
         * Registers itself as the table's model, so creating the model is enough to bind it.
         */
        public MyTableInputModel(MyTableInput table)
        {
            TABLE = table;
            if (TABLE != null)
                TABLE.setModel(this);
        }

        /**
         * Called once after construction: sets the column widths, then starts the first list load.
         */
        public void init()
        {
            vett = new ArrayList<MyHashMap>();
            sizeColumns();
            addRows();
        }

        /**
         * Expects lp.LARGCOLS to have one width per column, since it is indexed by column
         * position.
         */
        public void sizeColumns()
        {
            for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++)
            {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }

        public int getColumnCount()
        {
            return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
        }

        public int getRowCount()
        {
            return vett == null ? 0 : vett.size();
        }

        /**
         * findColumn compares against getColumnName, so this takes a header text such as "Codice
         * Capo", unlike getColIndex, which takes a data key.
         */
        public Integer getColIndexModel(String columnName)
        {
            int columnIndex = -1;

            columnIndex = findColumn(columnName);

            return columnIndex;
        }

        /**
         * Gives the position of a data key in DATA_COLS, or -1 when the key is not there.
         */
        public Integer getColIndex(String columnName)
        {
            int columnIndex = -1;

            for (int x=0; x<TABLE.lp.DATA_COLS.length; x++)
            {
                if (TABLE.lp.DATA_COLS[x].equals(columnName))
                {
                    columnIndex = x;
                    break;
                }
            }

            return columnIndex;
        }

        public String getColName(int columnIndex)
        {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        /**
         * A column's class is taken from the value in the first row, and Object is used when the
         * list is empty or that value is null or absent.
         */
        public Class getColumnClass(int columnIndex)
        {
            if (vett == null)
                return Object.class;

            if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
            {
                if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
                    return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else
                    return Object.class;
            }
            else
                return Object.class;
        }

        public String getColumnName(int columnIndex)
        {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        /**
         * Row or column outside the table leaves the selection unchanged; focustable also moves
         * keyboard focus to the table.
         */
        public void setSelectedCell(int row, int col, boolean focustable)
        {
            if (row >= 0 && row < TABLE.getRowCount())
            {
                if (col >= 0 && col < TABLE.getColumnCount())
                {
                    if (focustable)
                        TABLE.requestFocusInWindow();
                    TABLE.setRowSelectionInterval(row, row);
                    TABLE.setColumnSelectionInterval(col, col);
                    TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
                }
            }
        }

        /**
         * Starts at the row after the selected one (row 0 with no selection), wrapping to the top,
         * and checks every column for a case-insensitive literal match, since Pattern.quote
         * disables regex syntax. The selected row is visited last, and after a full circle without
         * a match nothing changes. Example: 5 rows with row 4 selected start at row 0.
         */
        public void searchText(String text)
        {
            if (TABLE.getRowCount() == 0)
                return;

            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();

            if (rowIndex == -1)
                rowIndex = 0;
            if (rowIndex + 1 < TABLE.getRowCount())
                rowIndex++;
            else
                rowIndex = 0;

            int findrow = rowIndex;
            int findcol = 0;

            while (!trovato)
            {
                for (findcol=0; findcol<TABLE.getColumnCount(); findcol++)
                {
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));

                    //COMPARAZIONE CON IL PATTERN
                    if (strtable != null)
                    {
                        if (Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find())
                        {
                            trovato = true;
                            break;
                        }
                    }
                }

                if (trovato)
                {
                    setSelectedCell(findrow, findcol, false);
                    return;
                }

                findrow++;
                if (findrow == TABLE.getRowCount())
                    findrow = 0;
                if (findrow == rowIndex)
                    return;
            }
        }

        /**
         * Returns null for a missing list or an out-of-range index, instead of throwing.
         */
        public MyHashMap getRowAt(int rowIndex)
        {
            if (vett == null || rowIndex<0 || rowIndex >= vett.size())
                return null;

            return vett.get(rowIndex);
        }

        /**
         * Returns the stored value as is, except that strings in the BDN date columns are
         * converted to display format; an absent key gives null and a row past the end gives "".
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Object ret = null;

            if (rowIndex >= vett.size())
                return "";

            if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
            {
                Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = "";

                if (value != null)
                {
                    ret = value;

                    if (value instanceof Integer)
                    {
                        int_val = (Integer)value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    }
                    else if (value instanceof Double)
                    {
                        double_val = (Double)value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    }
                    else if (value instanceof String)
                    {
                        str_val = (String)value;

                        if (getColName(columnIndex).equals("maccapidett_updtmac") ||
                            getColName(columnIndex).equals("maccapidett_updtiscriz") ||
                            getColName(columnIndex).equals("maccapidett_updtingsta") ||
                            getColName(columnIndex).equals("maccapidett_updtuscsta") ||
                            getColName(columnIndex).equals("maccapidett_updtmorte"))
                            str_val = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str_val);

                        ret = str_val;
                    }
                }
            }

            return ret;
        }

        /**
         * cols is inserted as SQL text while the key values are bound as parameters; the date key
         * comes from the form field, not from the row. Zero rows updated shows an error and
         * returns false.
         */
        public boolean updateColDB(String cols, MyHashMap keys)
        {
            try
            {
                final String query_upd = "UPDATE maccapidett SET " + cols +
                                         " WHERE " + "maccapidett_specie" + " = ?" +
                                         " AND " + "maccapidett_codsing" + " = ?" +
                                         " AND " + "maccapidett_macdate" + " = ?";

                PreparedStatement ps_upd = conn.prepareStatement(query_upd);
                try
                {
                    ps_upd.setString(1, keys.getString("maccapidett_specie"));
                    ps_upd.setString(2, keys.getString("maccapidett_codsing"));
                    ps_upd.setString(3, String.valueOf(txt_vett.get("maccapidett_macdate").getDateDB()));

                    int countagg = ps_upd.executeUpdate();
                    if (countagg == 0)
                    {
                        Globs.mexbox(context, "Errore", "Errore scrittura campo su tabella capi!", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
                finally
                {
                    ps_upd.close();
                }

            } catch (SQLException e) {Globs.gest_errore(context, e, true, true); return false;}

            return true;
        }

        /**
         * Updates the row map, and for the lot and owner columns also writes the value to the
         * database on a separate thread so the table is not held up; the table is then refreshed
         * and the edited cell selected again.
         */
        public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
        {
            if (rowIndex < vett.size())
                vett.get(rowIndex).put(getColName(columnIndex), aValue);

            //SCRITTURA SU CAMPO DATABASE
            if (getColName(columnIndex).equals("maccapidett_maclott") || getColName(columnIndex).equals("maccapidett_prop_codazi") ||
                getColName(columnIndex).equals("maccapidett_prop_codfis") || getColName(columnIndex).equals("maccapidett_prop_ragsoc"))
            {
                Thread t = new Thread(new Runnable(){
                    public void run()
                    {
                        // Backslashes and single quotes are doubled because the value is placed
                        // inside the SQL text.
                        updateColDB(getColName(columnIndex) + " = '" + String.valueOf(aValue).replace("\\", "\\\\").replace("'", "''") + "'", vett.get(rowIndex));
                    }
                });

                t.start();
            }

            super.fireTableDataChanged();

            setSelectedCell(rowIndex, columnIndex, false);
            TABLE.requestFocusInWindow();
        }

        /**
         * Ignored while another list operation is running; otherwise starts a fresh load, whose
         * constructor clears the list at once.
         */
        public void addRows()
        {
            if (taskoper != null && !taskoper.isDone())
                return;
            taskoper = new MyTask(MyTask.OPER_LIS, null);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    taskoper.execute();
                }
            });
        }

        /**
         * Rejects an empty code and a code already in the list, compared ignoring case, selecting
         * the existing row; otherwise starts the insert task, which reads the code from the add
         * field again.
         */
        public void addRow(String codcapo)
        {
            if (Globs.checkNullEmpty(codcapo))
            {
                Globs.mexbox(context, "Attenzione", "Codice capo non valido!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            int rowfind = -1;
            for (int x=0; x<vett.size(); x++)
            {
                if (vett.get(x).getString("maccapidett_codsing").equalsIgnoreCase(codcapo))
                {
                    rowfind = x;
                    break;
                }
            }

            if (rowfind != -1)
            {
                Globs.mexbox(context, "Attenzione", "Codice capo \"" + codcapo + "\" già inserito!", JOptionPane.WARNING_MESSAGE);
                setSelectedCell(rowfind, 0, false);
                return;
            }

            if (taskoper != null && !taskoper.isDone())
                return;
            taskoper = new MyTask(MyTask.OPER_ADD, null);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    taskoper.execute();
                }
            });
        }

        /**
         * Removes the entry from the list only; the database is not touched.
         */
        public void delRow(int rowIndex)
        {
            if (rowIndex < vett.size())
                vett.remove(rowIndex);

            super.fireTableRowsDeleted(rowIndex, rowIndex);
            updateRiep();
        }

        /**
         * The indexes are only checked for emptiness here; the delete task reads the table
         * selection itself.
         */
        public void delRows(int[] selRows)
        {
            if (selRows == null || selRows.length == 0)
                return;

            if (taskoper != null && !taskoper.isDone())
                return;
            taskoper = new MyTask(MyTask.OPER_DEL, null);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    taskoper.execute();
                }
            });
        }

        public void delAllRow()
        {
            if (taskoper != null && !taskoper.isDone())
                return;
            taskoper = new MyTask(MyTask.OPER_CLR, null);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    taskoper.execute();
                }
            });
        }

        /**
         * Shows the table's row count in the summary label.
         */
        public void updateRiep()
        {
            lbl_vett.get("lbl_riep_lett").setText(String.valueOf(table.getRowCount()));
        }

        /**
         * A cell is editable only when its column has its own cell editor, which initialize sets
         * for the lot and the three owner columns.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0 || vett == null)
                return false;

            //Determina quali celle sono editabili
            if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
                return false;
            return true;
        }
    }

    //Metodo d'inizializzazione componenti
    public void initialize()
    {
        // Must run before settaeventi and settaPredef, which look up the components created here
        // by key.
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
        baseform.panel_corpo.add(Box.createVerticalStrut(20));

        //PANNELLO DATI GENERALI DEL CAPO
        pnl_vett.put("pnl_daticapo", new MyPanel(baseform.panel_corpo, null, "Dati Macellazione"));
        pnl_vett.get("pnl_daticapo").setLayout(new BoxLayout(pnl_vett.get("pnl_daticapo"), BoxLayout.PAGE_AXIS));

        //SPECIE E CATEGORIA ANIMALE
        pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("pnl_daticapo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("maccapidett_specie", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 3), null));
        lbl_vett.put("maccapidett_specie", new MyLabel(pnl_vett.get("maccapidett_specie"), 1, 25, "Specie Animale", null, null));
        // Created empty; its items are added in settaPredef.
        cmb_vett.put("maccapidett_specie", new MyComboBox(pnl_vett.get("maccapidett_specie"), 25, null, false));



        //DATI DEL MATTATOIO
        pnl_vett.put("anacap_matmac", new MyPanel(pnl_vett.get("pnl_daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 3), null));
        lbl_vett.put("anacap_matmac", new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
        txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
        btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null, "Lista Mattatoi", 0));
        lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"), 1, 40, null, null, Globs.LBL_BORD_1);

        //DATI GENERALI DELLA MACELLAZIONE
        pnl_vett.put("datimac_1", new MyPanel(pnl_vett.get("pnl_daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 3), null));
        lbl_vett.put("maccapidett_maclott", new MyLabel(pnl_vett.get("datimac_1"), 1, 25, "Numero / Lotto Macellazione", null, null));
        txt_vett.put("maccapidett_maclott", new MyTextField(pnl_vett.get("datimac_1"), 15, "W020", null));

        lbl_vett.put("maccapidett_macdate", new MyLabel(pnl_vett.get("datimac_1"), 1, 23, "Data Macellazione", Integer.valueOf(4), null));
        txt_vett.put("maccapidett_macdate", new MyTextField(pnl_vett.get("datimac_1"), 12, "date", null));
        btn_vett.put("maccapidett_macdate", new MyButton(pnl_vett.get("datimac_1"), 0, 0, null, null, "Lista Date di Macellazione", 10));



        //PANNELLO DATI DEL PROPRIETARIO DEL CAPO IN INSERIMENTO SINGOLO
        pnl_vett.put("pnl_datiprop", new MyPanel(baseform.panel_corpo, null, "Dati Proprietario (per inserimenti singoli)"));
        pnl_vett.get("pnl_datiprop").setLayout(new BoxLayout(pnl_vett.get("pnl_datiprop"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("pnl_datiprop_1", new MyPanel(pnl_vett.get("pnl_datiprop"), new FlowLayout(FlowLayout.LEFT, 5, 3), null));
        lbl_vett.put("maccapidett_prop_ragsoc", new MyLabel(pnl_vett.get("pnl_datiprop_1"), 1, 25, "Denominazione Proprietario", Integer.valueOf(2), null));
        txt_vett.put("maccapidett_prop_ragsoc", new MyTextField(pnl_vett.get("pnl_datiprop_1"), 60, "W080", null));
        btn_vett.put("maccapidett_prop_clr", new MyButton(pnl_vett.get("pnl_datiprop_1"), 14, 14, "clean.png", null, "Pulisce i dati relativi al proprietario", 0));

        pnl_vett.put("pnl_datiprop_2", new MyPanel(pnl_vett.get("pnl_datiprop"), new FlowLayout(FlowLayout.LEFT, 5, 3), null));
        lbl_vett.put("maccapidett_prop_codfis", new MyLabel(pnl_vett.get("pnl_datiprop_2"), 1, 25, "Codice Fiscale Proprietario", null, null));
        txt_vett.put("maccapidett_prop_codfis", new MyTextField(pnl_vett.get("pnl_datiprop_2"), 20, "W020", null));

        lbl_vett.put("maccapidett_prop_codazi", new MyLabel(pnl_vett.get("pnl_datiprop_2"), 1, 19, "Codice Aziendale", Integer.valueOf(4), null));
        txt_vett.put("maccapidett_prop_codazi", new MyTextField(pnl_vett.get("pnl_datiprop_2"), 15, "W040", null));



        int btn_height=18;
        int btn_width=18;
        MyPanel panel_center = new MyPanel(baseform.panel_corpo, BorderLayout.CENTER, null, null);
        panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

        //PANNELLO AGGIUNTA DI NUOVI CAPI
        MyPanel panel_opercapi = new MyPanel(panel_center, new FlowLayout(FlowLayout.CENTER, 5, 5), "Operazioni");
        panel_opercapi.setLayout(new BoxLayout(panel_opercapi, BoxLayout.LINE_AXIS));

            new MyPanel(panel_opercapi, new FlowLayout(FlowLayout.LEFT, 5, 5), null); //TRUCCO TRICKY

            MyPanel panel_opercapi_cx = new MyPanel(panel_opercapi, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
                lbl_vett.put("lbl_capo_add", new MyLabel(panel_opercapi_cx, 2, 0, "<HTML><CENTER>Codice Capo da Aggiungere<BR><SMALL>(in alternativa sparare il codice QR del modello di carico)</SMALL></CENTER></HTML>", Integer.valueOf(2), null));
                txt_vett.put("txt_capo_add", new MyTextField(panel_opercapi_cx, 25, null, "Inserisci o spara con il lettore il codice capo da aggiugere alla partita."));
                btn_vett.put("btn_capo_add", new MyButton(panel_opercapi_cx, btn_height, btn_width, "segno_piu.png", null, "Aggiunge un nuovo codice capo alla partita", 5));
                // The operation buttons are not focusable, so clicking them leaves focus in the
                // add field for the next code.
                btn_vett.get("btn_capo_add").setFocusable(false);
                btn_vett.put("btn_capo_del", new MyButton(panel_opercapi_cx, btn_height, btn_width, "segno_meno.png", null, "Elimina i codici dei capi selezionati", 20));
                btn_vett.get("btn_capo_del").setFocusable(false);
                btn_vett.put("btn_capo_clr", new MyButton(panel_opercapi_cx, btn_height, btn_width, "no.png", null, "Elimina i codici dei capi selezionati", 0));
                btn_vett.get("btn_capo_clr").setFocusable(false);
                btn_vett.put("btn_capo_pdf", new MyButton(panel_opercapi_cx, btn_height+3, btn_width+3, "logo_pdf.png", null, "Importa i codici dei capi dal file PDF del modello di carico", -20));
                btn_vett.get("btn_capo_pdf").setFocusable(false);

            new MyPanel(panel_opercapi, new FlowLayout(FlowLayout.RIGHT, 5, 5), null); //TRUCCO TRICKY

        //PANNELLO TABELLA CAPI
        MyPanel panel_table = new MyPanel(panel_center, null, "Lista Capi");
        panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

            MyPanel panel_table_oriz = new MyPanel(panel_table, null, null);
            panel_table_oriz.setLayout(new BoxLayout(panel_table_oriz, BoxLayout.LINE_AXIS));

                MyPanel panel_table_sx = new MyPanel(panel_table_oriz, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

                    MyPanel panel_ricerca = new MyPanel(panel_table_sx, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                    lbl_vett.put("lbl_ricerca", new MyLabel(panel_ricerca, 0, 0, "Ricerca", Integer.valueOf(2), null));
                    txt_vett.put("txt_ricerca", new MyTextField(panel_ricerca, 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")"));
                    txt_vett.get("txt_ricerca").setName("txt_ricerca");
                    btn_vett.put("btn_ricerca", new MyButton(panel_ricerca, 0, 0, "search_r.png", null, "Inizia Ricerca", 0));

                new MyPanel(panel_table_oriz, new FlowLayout(FlowLayout.CENTER, 5, 5), null); //TRUCCO TRICKY

                MyPanel panel_table_dx = new MyPanel(panel_table_oriz, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
                    btn_vett.put("btn_synclist", new MyButton(panel_table_dx, 16, 16, "sync.png", null, "Aggiorna i dati della lista", 0));

            // The column order is relied on: Enter navigation walks positions, and editability
            // depends on which of these columns get an editor below.
            ListParams lp = new ListParams("maccapidett");
            lp.LARGCOLS = new Integer[] {50, 110, 190, 100, 100, 150, 270, 120};
            lp.NAME_COLS = new String[] {"Progr.", "Specie", "Codice Capo", "Num. Mac.", "Cod. Azienda", "Codice Fiscale", "Denominazione azienda", "Data Upload BDN"};
            lp.DATA_COLS = new String[] {"maccapidett_progr", "maccapidett_specie", "maccapidett_codsing", "maccapidett_maclott", "maccapidett_prop_codazi", "maccapidett_prop_codfis", "maccapidett_prop_ragsoc", "maccapidett_updtmac"};
            lp.ORDER_COLS = new Boolean[] {false, false, false, false, false, false, false, false};
            table = new MyTableInput(gl, gc, lp);
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // Created after the table because its constructor sets itself as the table's model.
            table_model = new MyTableInputModel(table);

        JScrollPane panel_scroll = new JScrollPane(table);
        panel_scroll.setPreferredSize(new Dimension(1100, 340));
        panel_table.add(panel_scroll);

        //SETTA GLI EDITOR PER LE COLONNE MANUALI
        table.getColumnModel().getColumn(table_model.getColIndex("maccapidett_maclott")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W020", null)));
        table.getColumnModel().getColumn(table_model.getColIndex("maccapidett_prop_codazi")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W020", null)));
        table.getColumnModel().getColumn(table_model.getColIndex("maccapidett_prop_codfis")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W020", null)));
        table.getColumnModel().getColumn(table_model.getColIndex("maccapidett_prop_ragsoc")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W080", null)));

        //PANNELLO DI RIEPILOGO CAPI
        MyPanel panel_riep = new MyPanel(panel_table, null, new FlowLayout(FlowLayout.RIGHT, 5, 5), "Riepilogo");
        new MyLabel(panel_riep, 1, 20, "Numero capi caricati", Integer.valueOf(4), null);
        // Updated by updateRiep after every list change.
        lbl_vett.put("lbl_riep_lett", new MyLabel(panel_riep, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));



        //PANNELLO DI SPEDIZIONE VERSO BDN
        pnl_vett.put("telematico", new MyPanel(baseform.panel_corpo, null, "Elaborazione File Telematico"));
        pnl_vett.get("telematico").setLayout(new BoxLayout(pnl_vett.get("telematico"), BoxLayout.PAGE_AXIS));

            pnl_vett.put("dtupbdn", new MyPanel(pnl_vett.get("telematico"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
            lbl_vett.put("dtupbdn", new MyLabel(pnl_vett.get("dtupbdn"), 1, 25, "Data di Spedizione a BDN", null, null));
            txt_vett.put("dtupbdn", new MyTextField(pnl_vett.get("dtupbdn"), 10, "date", null));
            pnl_vett.get("dtupbdn").add(Box.createHorizontalStrut(15));
            // Uses the same key "dtupbdn" as the date field; they live in different maps, and
            // settaeventi links this button to gen_telematico.
            btn_vett.put("dtupbdn", new MyButton(pnl_vett.get("dtupbdn"), 1, 15, "", "Genera Telematico", "Generazione Telematico per invio dati a BDN", 0));
            pnl_vett.get("dtupbdn").add(Box.createHorizontalStrut(25));
            // When ticked, generation writes every head again, including those already sent.
            chk_vett.put("reinvio", new MyCheckBox(pnl_vett.get("dtupbdn"), 1, 0, "Includi i capi già inviati in precedenza", false));
    }

    //Metodo di terminazione processo
    public void finalize()
    {
        // Does nothing while the exit button is disabled. Otherwise it closes the hosting dialog
        // or removes the tab, shuts the toolbar down, releases the connection and drops the form
        // references.
        if (!baseform.getToolBar().btntb_exit.isEnabled())
            return;
        System.out.println("Uscita " + gl.applic);

        if (context.getTopLevelAncestor() instanceof JDialog)
            ((JDialog)context.getTopLevelAncestor()).dispose();
        else
            Main.tabprog.remove(context);

        baseform.getToolBar().finalize();

        Globs.DB.disconnetti(conn, false);

        context = null;
        baseform = null;
    }
}
