/*
 * Edits production batch records for the single phase fixed by NUMFASE: a header row in prodtes,
 * keyed by opening date, batch code and phase, plus a grid of movement rows that the table model
 * reads and writes directly in gestprod.vett_prodmov. The constructor opens a connection and
 * builds Gest_Prod. initialize() then creates the search list and the form, settaeventi() wires
 * the listeners, and settacampi() loads the header and rows of the record selected in the list.
 * checkChiavi and checkDati validate keys, dates and rows, and scriviDB inserts the header and
 * hands the rows to gestprod.scrivi_prodmov with auto-commit off. stampa runs a SwingWorker that
 * queries each selected batch and fills a Print_Export template, while calcola_giacen refreshes
 * the stock labels under the grid whenever the selected row changes.
 */
package program.produzione;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.db.aziendali.Gialot;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodtes;
import program.db.aziendali.Tabdepos;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.magazzino.Popup_Listin;
import program.magazzino.Popup_RicercaProd;
import program.produzione.Moka7.TheraDB;
import program.vari.Main;

/**
 * Screen class built on Application. Its inherited widget maps (txt_vett, cmb_vett, chk_vett,
 * txa_vett, btn_vett, lbl_vett, pnl_vett) are keyed by database column or panel name, so
 * settacampi, settaStato and scriviDB can loop over them and match each widget to a column of the
 * prodtes row.
 */
public class prod0150 extends Application
{
    private static final long serialVersionUID = 1L;

    /**
     * progname is passed to DatabaseActions and ListParams so queries carry this program's name;
     * tablename is the table behind the search list built in initialize.
     */
    private String progname = "prod0150";
    private String tablename = "prodtes";

    /**
     * Opened once in the constructor and shared by every query, by Gest_Prod and by the print
     * worker; finalize releases it with Globs.DB.disconnetti.
     */
    public Connection conn = null;

    /**
     * One listener instance serves every field registered through baseform.setDatiFocus and the
     * three key fields, so its handlers dispatch on the event source.
     */
    private MyFocusListener focusListener = new MyFocusListener();

    // Fase di produzione gestita da questo programma
    private static int NUMFASE = 5;

    // Codice prodotto finito memorizzato all'impostazione dei predefiniti
    private String saveprocode = Globs.DEF_STRING;

    // Campi / etichette dati prodotto finito
    private MyLabel lbl_fasedesc = null;
    /**
     * Shows Aperta or Chiusa from prodtes_statofase; settacampi sets its text and colours each
     * time a record is loaded or the form is cleared.
     */
    private MyLabel lbl_fasestat = null;
    /**
     * Displays the yield percentage that aggiorna_percresa reads from the Prodcomp record of the
     * finished product, with two decimals and a trailing percent sign.
     */
    private MyLabel lbl_resapf = null;

    // Corpo
    private MyLabel lbl_info_tot = null;
    /**
     * The grid of movement rows. Its model keeps no rows of its own and works on
     * gestprod.vett_prodmov, while table_corpo_model_col converts between visible and model column
     * indexes.
     */
    private MyTableInput table_corpo = null;
    private MyTableCorpoModel table_corpo_model = null;
    public MyTableInputColumns table_corpo_model_col = null;
    /**
     * Its handler picks which list to open from the focused editor or the selected column. Other
     * code also clicks it from code: F2 in the grid, and controlla_codepro when a typed product
     * code is not found.
     */
    private MyButton btn_corpo_lis = null;
    private MyButton btn_corpo_del = null;
    private MyButton btn_corpo_add = null;
    private MyButton btn_corpo_ins = null;
    private MyButton btn_corpo_dup = null;
    private MyButton btn_corpo_up = null;
    private MyButton btn_corpo_dw = null;
    private MyButton btn_corpo_import = null;
    /**
     * Text searched by btn_corpo_find; settaeventi takes Enter out of this field's focus traversal
     * so that Enter repeats the search instead of moving focus.
     */
    private MyTextField txt_corpo_find = null;
    private MyButton btn_corpo_find = null;
    /**
     * Shows the selected row number counted from 1 and the total row count, updated by the grid's
     * selection listener.
     */
    private MyLabel lbl_corpo_countrow = null;
    /**
     * Total of prodmov_numpezzi over rows whose prodmov_typemov is 0, written by
     * aggiorna_corpo_totali after each change to the row list.
     */
    private MyLabel lbl_corpo_pezzi = null;

    // Campi/Etichette riepilogo articolo selezionato in tabella
    private MyLabel lbl_corpo_ubicazione = null;
    /**
     * These stock labels, and the location label above them, are reset and then refilled by
     * calcola_giacen for the selected row's product and depot.
     */
    private MyLabel lbl_corpo_scortamin = null;
    private MyLabel lbl_corpo_lottoecon = null;
    private MyLabel lbl_corpo_giacatt = null;
    private MyLabel lbl_corpo_giacord = null;
    private MyLabel lbl_corpo_giacdis = null;
    private MyLabel lbl_corpo_giacimp = null;
    private MyButton btn_corpo_giacen = null;
    /**
     * Stock of the row's supplier lot. In edit mode it is adjusted by the difference between the
     * saved quantity and the current quantity of the row.
     */
    private MyLabel lbl_corpo_gialot_att = null;

    // Definizione cell editor
    private MyComboBox cell_typemov = null;
    /**
     * Editors installed on grid columns in initialize. cell_codepro also gets a key listener so
     * that Enter or Tab validates the typed code through controlla_codepro, and several handlers
     * compare the focused component with these fields to tell which column is being edited.
     */
    private MyTextField cell_codepro = null;
    private MyTextArea cell_descpro = null;
    private MyTextField cell_codedep = null;
    private MyTextField cell_proscad = null;
    private MyTextField cell_quantita = null;
    private MyTextField cell_preznettiva = null;
    private MyTextField cell_numpezzi = null;
    private MyTextField cell_forncode = null;
    private MyTextField cell_fornlotto = null;

    // Form base
    public Prod_Form baseform = null;
    
    // Lista
    private Gest_Table gest_table = null;

    // Listelle dei parametri x i pannelli
    public ArrayList<Gest_Lancio> gl_vett = null;

    // Variabili per l'export della stampa
    private Print_Export export = null;

    /**
     * Owns vett_prodmov, the row vector behind the grid, together with the routines that read, add
     * and write rows; it must exist before initialize because the table model constructor replaces
     * that vector.
     */
    public Gest_Prod gestprod = null;

    // Costruttore
    public prod0150(Gest_Lancio gl, String args)
    {
        // Requests a connection to the company database. On failure the constructor shows an error
        // and returns with baseform still null, which settacampi checks before touching the form.
        this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (this.conn == null)
        {
            Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }

        this.gl = gl;
        // Gest_Prod is built before initialize because MyTableCorpoModel, created inside
        // initialize, assigns gestprod.vett_prodmov in its constructor.
        gestprod = new Gest_Prod(this.conn, this.context, gl, prod0150.NUMFASE);

        // gc must exist before initialize, which passes it to the MyTableInput grid. setComponents
        // runs after initialize so that every widget it colours already exists.
        this.gc = new Gest_Color(gl.applic);
        initialize();

        this.gc.setComponents(this);

        // Listeners are attached only after initialize has created every field, button and grid
        // that they refer to.
        settaeventi();

        // btntb_nuovo, btntb_duplica, btntb_delete e btntb_fattddt non devono essere visibili
        this.baseform.getToolBar().btntb_nuovo.setEnabled(false);
        this.baseform.getToolBar().btntb_nuovo.setVisible(false);
        this.baseform.getToolBar().btntb_duplica.setEnabled(false);
        this.baseform.getToolBar().btntb_duplica.setVisible(false);
        this.baseform.getToolBar().btntb_delete.setEnabled(false);
        this.baseform.getToolBar().btntb_delete.setVisible(false);
        this.baseform.getToolBar().btntb_fattddt.setEnabled(false);
        this.baseform.getToolBar().btntb_fattddt.setVisible(false);

        // Key data is registered after all widget maps are filled, so Gest_Lancio receives the
        // complete set.
        gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);

        // Recupera il valore per il tabbedpane 
        String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX", Gest_Lancio.PAR_VALUE);
        // DEFTABINDEX from the launch configuration picks the starting tab, and values outside 0
        // to tab count minus 1 are ignored. initialize creates only the Prodotti tab, so only 0 is
        // accepted and a stored 1 leaves the selection unchanged.
        if (tmptabindex != null && !tmptabindex.isEmpty())
        {
            // Seleziona il tab
            int tabindex = Globs.chartoint(tmptabindex);
            if (tabindex >= 0 && tabindex < this.baseform.tabbedpane.getTabCount())
                this.baseform.tabbedpane.setSelectedIndex(tabindex);
        }

        // Loads the list's selected record in view mode and applies the enable rules through
        // settaStato.
        settacampi(Globs.MODE_VIS, true);
    }

    @Override
    public void settaPredef()
    {
        // When defaults are set for a new record, the row vector is cleared first so rows of the
        // record last shown do not carry over.
        if (baseform.getToolBar().check_nuovo)
            gestprod.pulisci_vett();
        
        // When a Prodfasi record is found, its prodfasi_f1 columns supply the default production
        // type and product type indexes.
        MyHashMap prodfasi = Prodfasi.findrecord(this.conn);
        if (prodfasi != null)
        {
            this.cmb_vett.get("prodtes_typelav").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typelav"));
            this.cmb_vett.get("prodtes_protype").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typepro"));
        }

        // Se settata la data di apertura del lotto, imposta la data di chiusura prevista a 7 giorni dopo
        if (!this.txt_vett.get("prodtes_dtlottoapert").getText().isEmpty())
        {
            // The planned closing date is seven days after the opening date. Calendar.add carries
            // over month ends, so day 28 of a 30-day month gives day 5 of the next month. If there
            // is no opening date, or it cannot be parsed, the field is left unchanged.
            Calendar c = Globs.chartocalendar(this.txt_vett.get("prodtes_dtlottoapert").getDateDB());
            if (c != null)
            {
                c.add(Calendar.DAY_OF_MONTH, 7);
                this.txt_vett.get("prodtes_dtlottochiusp").setText(Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
            }
        }

        // Remembers the finished-product code present when the defaults were applied.
        this.saveprocode = this.txt_vett.get("prodtes_procode").getText();
    }

    /**
     * Decides whether a looked-up product may go into a row. With no ResultSet, or with any
     * product type index other than 1, the answer is true. With index 1 only a code equal to the
     * header's finished product is accepted, and any other code shows a warning. A SQLException
     * while reading the code is printed and treated as acceptance.
     */
    private boolean check_codepro(ResultSet anapro)
    {
        if (anapro == null)
            return true;

        if (cmb_vett.get("prodtes_protype").getSelectedIndex() == 1)
        {
            try
            {
                if (anapro.getString("anapro_code").equals(txt_vett.get("prodtes_procode").getText()))
                    return true;
                else
                {
                    Globs.mexbox(this.context, "Attenzione", "Non è possibile inserire prodotti diversi da quello in produzione!", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            return true;
        }
        
        return true;
    }

    /**
     * Validates the code typed in cell_codepro for the selected row. If the code is empty or
     * differs from the row's stored code, anapro is queried for a non-obsolete product with that
     * code and the GlobsProd.TYPEPRO_FAMIG model. A hit that passes check_codepro overwrites the
     * row through addRow, a rejected hit empties the editor, and no hit opens the product list
     * through btn_corpo_lis. An unchanged code only cancels editing and moves the selection to the
     * pieces column.
     */
    public void controlla_codepro()
    {
        int rowsel = table_corpo.getSelectedRow();
        String codepro = cell_codepro.getText();

        // Codice prodotto attualmente presente nella riga
        String old_codepro = gestprod.vett_prodmov.get(rowsel).getString("prodmov_procode");
        if (codepro.isEmpty() || !codepro.equals(old_codepro))
        {
            DatabaseActions tab = null;
            ResultSet anapro = null;

            // The where-map entries filter the select. The returned ResultSet is closed here when
            // the product is rejected, and by addRow when it is accepted.
            tab = new DatabaseActions(this.context, this.conn, "anapro", this.progname);
            tab.where.put("anapro_code", codepro);
            tab.where.put("anapro_obsoleto", false);
            tab.where.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_FAMIG));
            anapro = tab.select();
    
            // Se il prodotto esiste lo inserisce nella riga
            if (anapro != null)
            {
                if (!check_codepro(anapro))
                {
                    cell_codepro.setText(Globs.DEF_STRING);
                    try
                    {
                        anapro.close();
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                    return;
                }
                
                // Se prodotto valido aggiorna il codice prodotto nella ‘table_corpo’ sovrascrivendo la riga della tabella con l’articolo selezionato
                if (table_corpo.getCellEditor() != null)
                    table_corpo.getCellEditor().stopCellEditing(); // fondamentale x evitare che il valore nella cella di editor, venga assegnato al Value, successivamente al settaText
                // Passing the row index with insert false makes addRow replace that row instead of
                // adding one; typemov 0 marks it as a product row.
                table_corpo_model.addRow(false, rowsel, 0, anapro, null);
            }
            else
            {                              
                // Se non trovo dati valori apre la lista di selezione dei prodotti
                btn_corpo_lis.doClick();
            }
        }
        else
        {
            if (table_corpo.getCellEditor() != null)
                table_corpo.getCellEditor().cancelCellEditing();

            // With the code unchanged, the row stays as it is and focus returns to the grid on the
            // same row; a rowsel of -1 skips the reselection.
            baseform.setFocus(table_corpo);
            if (rowsel >= 0)
            {
                table_corpo.setRowSelectionInterval(rowsel, rowsel);
                table_corpo.setColumnSelectionInterval(table_corpo_model.getColIndex("prodmov_numpezzi"), table_corpo_model.getColIndex("prodmov_numpezzi"));
            }
        }
    }
    
    // Visualizza le giacenze del prodotto indicato in riga codice prodotto articolo e deposito
    private boolean calcola_giacen(Integer numrow, boolean controllo)
    {
        // All labels are set to zero first, so every early return below leaves them showing no
        // stock instead of the previous row's figures. The method returns true on every path.
        lbl_corpo_ubicazione.setText("");
        lbl_corpo_scortamin.setText("0.00");
        lbl_corpo_lottoecon.setText("0.00");
        lbl_corpo_giacatt.setText("0.00");
        lbl_corpo_giacord.setText("0.00");
        lbl_corpo_giacimp.setText("0.00");
        lbl_corpo_giacdis.setText("0.00");
        lbl_corpo_gialot_att.setText("0.00");

        boolean valid = true;
        // No lookup is done without a valid row index, a product code and a depot code; a row
        // index past the end of vett_prodmov is also skipped.
        if (table_corpo.getRowCount() <= 0 || numrow < 0)
            return valid;
        if (numrow >= this.gestprod.vett_prodmov.size())
            return valid;

        MyHashMap row = this.gestprod.vett_prodmov.get(numrow);
        if (row.getString("prodmov_procode").isEmpty())
            return valid;
        if (row.getString("prodmov_codedep").isEmpty())
            return valid;

        ResultSet giacen = null;
        ResultSet gialot = null;
        try
        {
            // Se trova una giacenza setta i valori relativi alle label tot attuale/ordinato/disponibile/impegnato
            Double giacen_giacatt = Globs.DEF_DOUBLE;
            Double giacen_giacord = Globs.DEF_DOUBLE;
            Double giacen_giacimp = Globs.DEF_DOUBLE;
            Double giacen_giacdis = Globs.DEF_DOUBLE;
            String giacen_ubicazione = Globs.DEF_STRING;
            Double giacen_scortamin = Globs.DEF_DOUBLE;
            Double giacen_lottoecon = Globs.DEF_DOUBLE;

            String codepro = row.getString("prodmov_procode");
            String coddepos = row.getString("prodmov_codedep");
            // Giacen.findrecord is called with the product, the depot and two default-string
            // arguments.
            giacen = Giacen.findrecord(this.conn, codepro, coddepos, Globs.DEF_STRING, Globs.DEF_STRING);
            if (giacen != null)
            {
                giacen_giacatt = Globs.DoubleRound(giacen.getDouble("giacen_giacatt"), 2);
                giacen_giacord = Globs.DoubleRound(giacen.getDouble("giacen_qtaordfor"), 2);
                giacen_giacimp = Globs.DoubleRound(Math.abs(giacen.getDouble("giacen_qtaimpcli")), 2);
                // Available stock is current stock plus quantity ordered from suppliers, minus the
                // customer commitment taken as an absolute value. For example, current 100,
                // ordered 20 and a stored commitment of -30 give 100 + 20 - 30 = 90.
                giacen_giacdis = (giacen_giacatt + giacen_giacord) - giacen_giacimp;
                giacen_ubicazione = giacen.getString("giacen_ubicazione");
                giacen_scortamin = giacen.getDouble("giacen_scortamin");
                giacen_lottoecon = giacen.getDouble("giacen_lottoecon");
            }

            this.lbl_corpo_giacatt.setText(Globs.convDouble(giacen_giacatt, "###,##0.00", false));
            this.lbl_corpo_giacord.setText(Globs.convDouble(giacen_giacord, "###,##0.00", false));
            this.lbl_corpo_giacimp.setText(Globs.convDouble(giacen_giacimp, "###,##0.00", false));
            this.lbl_corpo_giacdis.setText(Globs.convDouble(giacen_giacdis, "###,##0.00", false));
            this.lbl_corpo_ubicazione.setText(giacen_ubicazione);
            this.lbl_corpo_scortamin.setText(Globs.convDouble(giacen_scortamin, "###,##0.00", false));
            this.lbl_corpo_lottoecon.setText(Globs.convDouble(giacen_lottoecon, "###,##0.00", false));

            // Impostazione Giacenze Lotto Attuale=Giacenza lotto, prodotto e deposito selezionato - prodotto in lavorazione diverso dal prodotto selezionato (prodotto nel dettaglio lavorazione)
            Double gialot_giacatt = Globs.DEF_DOUBLE;
            // Lot stock is looked up only when the row names a supplier lot; otherwise the lot
            // label shows the default value.
            if (!row.getString("prodmov_fornlotto").isEmpty())
            {
                gialot = Gialot.findrecord(this.conn, codepro, coddepos, row.getString("prodmov_fornlotto"));
                if (gialot != null)
                {
                    // Lot stock is rounded to three decimals here, but the edit-mode adjustment
                    // below rounds its result to two.
                    gialot_giacatt = Globs.DoubleRound(gialot.getDouble("gialot_giacatt"), 3);

                    // While editing, the lot stock still counts this row's saved quantity, so the
                    // difference between the saved and the current quantity is added back. For
                    // example, lot stock 50, saved 10 and current 4 give 50 + 6 = 56. Without a
                    // saved movement the old quantity keeps Globs.DEF_DOUBLE, and the adjustment
                    // is skipped only when the difference equals that default.
                    if (this.baseform.getOpenMode() == Globs.MODE_MOD)
                    {
                        // Qta vecchia = prende dal database Prodmov.Quantita con dtlottoapert, numlotto, numfase, numriga
                        // Qta nuova = preleva dal vettore Prodmov.Quantita con numriga del dettaglio
                        // Qta attuale = (Qta vecchia - Qta nuova)
                        Double qta_old = Globs.DEF_DOUBLE;
                        Double qta_new = Globs.DEF_DOUBLE;
                        Double qta_dif = Globs.DEF_DOUBLE;

                        // The saved movement is found by the header's opening date, batch code and
                        // phase field, plus the row's prodmov_numriga.
                        ResultSet prodmov = Prodmov.findrecord(this.conn, this.txt_vett.get("prodtes_dtlottoapert").getDateDB(), this.txt_vett.get("prodtes_numlotto").getText(), this.txt_vett.get("prodtes_numfase").getInt(), row.getInt("prodmov_numriga"));
                        if (prodmov != null)
                        {
                            qta_old = prodmov.getDouble("prodmov_quantita");
                            try
                            {
                                prodmov.close();
                                if (gialot != null)
                                    gialot.close();
                            }
                            catch (SQLException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        qta_new = row.getDouble("prodmov_quantita");
                        qta_dif = qta_old - qta_new;
                        if (!qta_dif.equals(Globs.DEF_DOUBLE))
                            gialot_giacatt = Globs.DoubleRound(gialot_giacatt + (qta_old - qta_new), 2);
                    }
                }
            }

            // The lot stock is always shown with two decimals, whatever rounding was applied
            // above.
            this.lbl_corpo_gialot_att.setText(Globs.convDouble(gialot_giacatt, "###,##0.00", false));
            
        }
        catch (SQLException e)
        {
            // SQL errors are reported through Globs.gest_errore, and the finally block closes both
            // ResultSets whether or not the lookups succeeded.
            Globs.gest_errore(this.context, e, true, false);
        }
        finally
        {
            try
            {
                if (giacen != null)
                    giacen.close();
                
                if (gialot != null)
                    gialot.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return valid;
    }

    // Calcola la percentuale di resa del prodotto finito
    private void aggiorna_percresa()
    {
        // Starts from the default value, so a blank finished-product code or a missing Prodcomp
        // record shows the default percentage; otherwise prodcomp_resapf of the record found is
        // shown.
        Double percresa = Globs.DEF_DOUBLE;
        if (!txt_vett.get("prodtes_procode").getText().isEmpty())
        {
            ResultSet prodcomp = Prodcomp.findrecord(this.conn, txt_vett.get("prodtes_procode").getText());
            if (prodcomp != null)
            {
                try
                {
                    percresa = prodcomp.getDouble("prodcomp_resapf");
                    prodcomp.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        }
        lbl_resapf.setText(Globs.convDouble(percresa, "###,##0.00", false) + " %");
    }

    // Ricalcola i totali del corpo del documento
    private void aggiorna_corpo_totali()
    {
        // There is nothing to add up before Gest_Prod or its row vector exist, which is the case
        // while the form is still being built.
        if (this.gestprod == null)
            return;
        if (this.gestprod.vett_prodmov == null)
            return;
        
        // Only rows with prodmov_typemov 0 are counted. For example, rows with 3 and 5 pieces plus
        // a type-1 row with 2 pieces give 8. The total is shown without decimals.
        Double numpezzi = Globs.DEF_DOUBLE;
        for (int count = 0; count < this.gestprod.vett_prodmov.size(); count ++)
            if (this.gestprod.vett_prodmov.get(count).getInt("prodmov_typemov").equals(0))
                numpezzi += this.gestprod.vett_prodmov.get(count).getDouble("prodmov_numpezzi");

        lbl_corpo_pezzi.setText(Globs.convDouble(numpezzi, "###,##0", false));
    }

    @Override
    public void settaText(Component comp)
    {
        // Operator precedence makes this test "comp is null, or (comp is the field and its text
        // changed)". A null component refreshes both descriptions, while a field losing focus
        // refreshes only its own description, and only when it was edited.
        if (comp == null || comp.equals(txt_vett.get("prodtes_cliforcode")) && txt_vett.get("prodtes_cliforcode").isTextChanged())
            Clifor.findrecord_obj(this.conn, Clifor.TYPE_CLI, txt_vett.get("prodtes_cliforcode"), lbl_vett.get("prodtes_clifordesc"), Globs.DEF_STRING);
        if (comp == null || comp.equals(txt_vett.get("prodtes_procode")) && txt_vett.get("prodtes_procode").isTextChanged())
            Anapro.findrecord_obj(this.conn, txt_vett.get("prodtes_procode"), lbl_vett.get("prodtes_prodesc"), Globs.DEF_STRING);
    }

    @Override
    public void settaStato()
    {
        // Enables widgets from two baseform flags: stato_keys for the three key fields and
        // stato_dati for every other field, button, combo and check box.
        for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
            entry.getValue().setEnabled(this.baseform.stato_dati);

        for (Entry<String, MyTextField> entry : txt_vett.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase("prodtes_dtlottoapert"))
                entry.getValue().setEnabled(this.baseform.stato_keys);
            else if (entry.getKey().equalsIgnoreCase("prodtes_numlotto"))
                entry.getValue().setEnabled(this.baseform.stato_keys);
            else if (entry.getKey().equalsIgnoreCase("prodtes_numfase"))
                entry.getValue().setEnabled(this.baseform.stato_keys);
            else
                entry.getValue().setEnabled(this.baseform.stato_dati);
        }
        
        for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
            entry.getValue().setEnabled(this.baseform.stato_dati);
        
        for (Entry<String, MyButton> entry : btn_vett.entrySet())
            entry.getValue().setEnabled(this.baseform.stato_dati);

        for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
            entry.getValue().setEnabled(this.baseform.stato_dati);

        // The definitive closing date stays read-only in every state.
        this.txt_vett.get("prodtes_dtlottochiusd").setEnabled(false);
        // The grid stays enabled so rows can be browsed in view mode; isCellEditable limits
        // editing and allows nothing outside MODE_MOD.
        this.table_corpo.setEnabled(true);
        this.btn_corpo_lis.setEnabled(this.baseform.stato_dati);
        this.btn_corpo_del.setEnabled(this.baseform.stato_dati);
        this.btn_corpo_add.setEnabled(this.baseform.stato_dati);
        this.btn_corpo_ins.setEnabled(this.baseform.stato_dati);
        this.btn_corpo_dup.setEnabled(this.baseform.stato_dati);
        this.btn_corpo_up.setEnabled(this.baseform.stato_dati);
        this.btn_corpo_dw.setEnabled(this.baseform.stato_dati);
        this.btn_corpo_import.setEnabled(this.baseform.stato_dati);
        // Row search works in every state because it only changes the selection.
        this.txt_corpo_find.setEnabled(true);
        this.btn_corpo_find.setEnabled(true);
    }

    @Override
    public void settacampi(int openmode, boolean settaval)
    {
        // baseform is null when the constructor returned early after a failed connection.
        if (this.baseform == null)
            return;

        // When setOpenMode reports false, nothing is reloaded and only the enable rules are
        // applied.
        boolean ret = this.baseform.setOpenMode(openmode, settaval);
        if (!ret)
        {
            settaStato();
            return;
        }
        
        try
        {
            // Values come from the row selected in the search list; a null result sets puli so the
            // fields are cleared instead of filled.
            MyHashMap values = this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
            if (values == null)
                this.baseform.puli = true;
    
            // Each widget map is filled from the selected row by key name, or, when clearing,
            // reset to empty text, combo index 0 or unchecked.
            for (Entry<String, MyTextField> entry : this.txt_vett.entrySet())
            {
                if (!this.baseform.puli)
                    entry.getValue().setMyText(values.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }
            for (Entry<String, MyComboBox> entry : this.cmb_vett.entrySet())
            {
                if (!this.baseform.puli)
                    entry.getValue().setSelectedIndex(values.getInt(entry.getKey()));
                else
                    entry.getValue().setSelectedIndex(0);
            }
            for (Entry<String, MyCheckBox> entry : this.chk_vett.entrySet())
            {
                if (!this.baseform.puli)
                    entry.getValue().setSelected(values.getBoolean(entry.getKey()));
                else
                    entry.getValue().setSelected(false);
            }
            for (Entry<String, MyTextArea> entry : this.txa_vett.entrySet())
            {
                if (!this.baseform.puli)
                    entry.getValue().setText(values.getString(entry.getKey()));
                else
                    entry.getValue().setText("");
            }
            
            if (!this.baseform.puli)
            {
                // The phase label and status come from the record: prodtes_statofase 1 shows
                // Chiusa with the negative-value colour, and any other value shows Aperta with the
                // positive one.
                lbl_fasedesc.setText("Fase " + values.getString("prodtes_numfase"));

                String fasestat = "Aperta";
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
                if (values.getInt("prodtes_statofase").equals(1))
                {
                    fasestat = "Chiusa";
                    lbl_fasestat.setBackground(Color.gray);
                    lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
                }
                lbl_fasestat.setText(fasestat);
            }
            else
            {
                // With no record, the labels show this program's phase number as an open phase.
                lbl_fasedesc.setText("Fase " + prod0150.NUMFASE);
                lbl_fasestat.setText("Aperta");
                lbl_fasestat.setBackground(Color.gray);
                lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
            }

            // Carica le righe dei movimenti del lotto
            ResultSet prodmov = null;
            // Movement rows are read by the record's date, batch code and phase. When clearing, a
            // null ResultSet is passed to add_prodmov_RS instead.
            if (!this.baseform.puli)
                prodmov = Prodmov.findrecord(this.conn, values.getDateDB("prodtes_dtlottoapert"), values.getString("prodtes_numlotto"), values.getInt("prodtes_numfase"), null);
            this.gestprod.add_prodmov_RS(prodmov, true, true, false, null, null, null, null, null);
            
            // The model reads gestprod.vett_prodmov directly, so after the vector is reloaded it
            // must be told that all data changed, before totals and selection are updated.
            this.table_corpo_model.fireTableDataChanged();
            this.table_corpo_model.check_update_totals();
            // Selecting the first row fires the grid's selection listener, which refreshes the row
            // counter and the stock labels for that row.
            if (table_corpo.getRowCount() > 0)
                this.table_corpo.setRowSelectionInterval(0, 0);
            
            // Last-change information is shown only when prodtes_utlastagg holds a user name; the
            // stored date-time is converted to display format.
            if (!this.baseform.puli && values != null)
            {
                String str = Globs.DEF_STRING;
                if (!values.getString("prodtes_utlastagg").isEmpty())
                    str = "Ultima modifica: " + values.getString("prodtes_utlastagg") + " in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, values.getString("prodtes_dtlastagg"));

                this.lbl_info_tot.setText(str);
            }
            else
                this.lbl_info_tot.setText(Globs.DEF_STRING);
            
            // Recomputes the yield label for the finished product just loaded or cleared.
            aggiorna_percresa();
        }
        catch (Exception e)
        {
            // On any exception the enable rules are applied and the error is reported. The finally
            // block still runs afterwards and refreshes the descriptions and the state again.
            settaStato();
            Globs.gest_errore(this.context, e, true, true);
            return;
        }
        finally
        {
            // settaText(null) refreshes both the customer and the product description, whatever
            // was loaded.
            settaText(null);
            settaStato();
        }
    }

    @Override
    public Boolean checkChiavi()
    {
        // Checks run in this order: batch code, opening date, phase. The first empty field gets a
        // warning and the focus, and false stops the key entry.
        String msg = "Campo Obbligatorio";

        if (this.txt_vett.get("prodtes_numlotto").getText().isEmpty())
        {
            Globs.mexbox(this.context, "Numero Lotto", msg, JOptionPane.WARNING_MESSAGE);
            this.baseform.setFocus(this.txt_vett.get("prodtes_numlotto"));
            return false;
        }

        if (this.txt_vett.get("prodtes_dtlottoapert").getText().isEmpty())
        {
            Globs.mexbox(this.context, "Data Apertura Lotto", msg, JOptionPane.WARNING_MESSAGE);
            this.baseform.setFocus(this.txt_vett.get("prodtes_dtlottoapert"));
            return false;
        }

        // The phase field counts as empty when its integer value equals Globs.DEF_INT.
        if (this.txt_vett.get("prodtes_numfase").getInt().equals(Globs.DEF_INT))
        {
            Globs.mexbox(this.context, "Numero Fase di Produzione", msg, JOptionPane.WARNING_MESSAGE);
            this.baseform.setFocus(this.txt_vett.get("prodtes_numfase"));
            return false;
        }

        // Recupero la chiave per il check quindi questa volta passo tutte le chiavi al checknew
        ArrayList<String> val_keys = new ArrayList<String>();
        // Key values go in key order: opening date in database format, then batch code, then the
        // phase taken from the NUMFASE constant instead of the hidden field.
        val_keys.add(this.txt_vett.get("prodtes_dtlottoapert").getDateDB());
        val_keys.add(this.txt_vett.get("prodtes_numlotto").getText());
        val_keys.add(String.valueOf(prod0150.NUMFASE));
        
        // Hands the keys to the toolbar's esegui for btntb_checknew. true is returned once the
        // three fields are filled, whatever that call does.
        this.baseform.getToolBar().esegui(this.context, this.conn, this.baseform.getToolBar().btntb_checknew, this.gest_table, val_keys);
        return true;
    }

    // Controlla la table_corpo
    public boolean check_table_corpo(boolean savedoc)
    {
        // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al click pulsante btn_save
        if (table_corpo.isEditing())
            if (table_corpo.getCellEditor() != null)
                table_corpo.getCellEditor().stopCellEditing();

        // check_art records whether at least one row that is not type 1 carries a product code.
        // With savedoc true the method also requires at least one row and at least one such
        // product row. With savedoc false, as used before adding, inserting or duplicating rows,
        // only the rows themselves are checked.
        boolean check_art = false;

        // Controlla se inserito almeno una riga
        if (savedoc)
        {
            if (table_corpo_model.getRowCount() <= 0)
            {
                Globs.mexbox(this.context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(table_corpo);
                return false;
            }
        }
        
        // Controlla codice, descrizione e data lavorazione di ogni riga
        for (int x = 0; x < table_corpo.getRowCount(); x++)
        {
            // Type-1 rows skip every check below; for other rows the code, the description and the
            // working date are required, in that order.
            MyHashMap row = gestprod.vett_prodmov.get(x);

            // Se articolo imposto check per identificare che almeno una riga è un prodotto
            if (!row.getInt("prodmov_typemov").equals(1) && !row.getString("prodmov_procode").isEmpty())
                check_art = true;

            // Se estemporaneo salta il controllo
            if (row.getInt("prodmov_typemov").equals(1))
                continue;
            
            // Controlla se è stato inserito un codice prodotto
            if (row.getString("prodmov_procode").isEmpty())
            {
                // Solo per l'ultima riga cancello la riga se è vuota (senza codice prodotto)
                if (x == table_corpo.getRowCount() -1)
                {
                    // An empty code on the last row only deletes that row, so a row added but
                    // never filled does not block saving, and the loop stops because the row count
                    // just shrank. For example, three rows with the third one blank leave two rows
                    // and show no message.
                    table_corpo_model.delRow(x);
                    break;
                }

                // Codice articolo mancante
                Globs.mexbox(this.context, "Attenzione", "Inserire un articolo!", JOptionPane.WARNING_MESSAGE);
                // The selection moves to the offending cell using its visible column index, and
                // returning false stops the caller.
                table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_procode"), true);
                return false;
            }
            else
            {
                // Controlla la descrizione prodotto
                if (row.getString("prodmov_prodesc").isEmpty())
                {
                    // A product row that has a code but no description is rejected as an invalid
                    // article.
                    Globs.mexbox(this.context, "Attenzione", "Articolo non valido!", JOptionPane.WARNING_MESSAGE);
                    table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_procode"), true);
                    return false;
                }
                
                // Controlla la data lavorazione
                if (Globs.checkNullEmptyDate(row.getDateDB("prodmov_proscad")))
                {
                    // Globs.checkNullEmptyDate decides whether prodmov_proscad, the working-date
                    // column, is missing.
                    Globs.mexbox(this.context, "Attenzione", "Inserire la data di lavorazione prevista!", JOptionPane.WARNING_MESSAGE);
                    table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("prodmov_proscad"), true);
                    return false;
                }
            }
        }

        // Saving also requires a product row, so a grid with only type-1 rows passes the loop but
        // fails here.
        if (savedoc && !check_art)
        {
            Globs.mexbox(this.context, "Attenzione", "Inserire almeno un prodotto!", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        return true;
    }

    @Override
    public Boolean checkDati()
    {
        String msg = "Campo Obbligatorio";
        // Only the planned closing date is mandatory. Each closing date must not come before the
        // opening date, and this is checked with Calendar.after only when both dates parse. Equal
        // dates pass, because neither is after the other.
        Calendar dtlottoapert = Globs.chartocalendar(this.txt_vett.get("prodtes_dtlottoapert").getText());
        Calendar dtlottochiusp = null;
        Calendar dtlottochiusd = null;

        // Controlla le date
        if (!this.txt_vett.get("prodtes_dtlottoapert").getText().isEmpty())
            dtlottoapert = Globs.chartocalendar(this.txt_vett.get("prodtes_dtlottoapert").getText());
        
        // Data di chiusura lotto Prevista  
        if (this.txt_vett.get("prodtes_dtlottochiusp").getText().isEmpty())
        {
            Globs.mexbox(this.context, "Attenzione", "Data di chiusura lotto (Prevista) obbligatoria!", JOptionPane.WARNING_MESSAGE);
            this.baseform.setFocus(this.txt_vett.get("prodtes_dtlottochiusp"));
            return false;
        }
        dtlottochiusp = Globs.chartocalendar(this.txt_vett.get("prodtes_dtlottochiusp").getText());
        if (dtlottoapert != null && dtlottochiusp != null && dtlottoapert.after(dtlottochiusp))
        {
            Globs.mexbox(this.context, "Attenzione", "La data di chiusura lotto (Prevista) non può essere antecedente alla data di apertura!", JOptionPane.WARNING_MESSAGE);
            this.baseform.setFocus(this.txt_vett.get("prodtes_dtlottochiusp"));
            return false;
        }
        
        // Data di chiusura lotto Definitiva                
        if (!this.txt_vett.get("prodtes_dtlottochiusd").getText().isEmpty())
        {
            // The definitive closing date is optional and is checked only when present; settaStato
            // keeps the field itself disabled.
            dtlottochiusd = Globs.chartocalendar(this.txt_vett.get("prodtes_dtlottochiusd").getText());
            if (dtlottoapert != null && dtlottochiusd != null && dtlottoapert.after(dtlottochiusd))
            {
                Globs.mexbox(this.context, "Attenzione", "La data di chiusura lotto (Definitiva) non può essere antecedente alla data di apertura!", JOptionPane.WARNING_MESSAGE);
                this.baseform.setFocus(this.txt_vett.get("prodtes_dtlottochiusd"));
                return false;
            }
        }

        // Controlla la table_corpo
        if (!check_table_corpo(true))
            return false;

        // Reached only after the dates pass and check_table_corpo(true) accepts the rows.
        return true;
    }

    @Override
    public Boolean scriviDB()
    {
        // Salva prodotto finito
        boolean ret = false;

        // Every save through this method writes 0 as the phase status, whatever the hidden status
        // combo holds.
        Integer statofase = 0;                          // fase aperta
        // On a modify, responsabile stays null and the column is left out of the values, so only
        // new or duplicated records get the current user's name.
        String responsabile = null;
        
        // Default su inserimento ed duplica
        if (this.baseform.getToolBar().check_nuovo || this.baseform.getToolBar().check_duplica)
        {
            // Lascia il default se modifica
            responsabile = Globs.UTENTE.getString("utenti_name");
        }
        
        // Scrive testata
        DatabaseActions tab_prodtes = new DatabaseActions(this.context, this.conn, "prodtes", this.progname);
        // Header values are taken directly from the widgets; customer and product descriptions are
        // read from the labels that settaText fills.
        tab_prodtes.values.put("prodtes_dtlottoapert", this.txt_vett.get("prodtes_dtlottoapert").getDateDB());
        tab_prodtes.values.put("prodtes_numlotto", this.txt_vett.get("prodtes_numlotto").getText());
        tab_prodtes.values.put("prodtes_numfase", prod0150.NUMFASE);
        tab_prodtes.values.put("prodtes_dtlottochiusp", this.txt_vett.get("prodtes_dtlottochiusp").getDateDB());
        tab_prodtes.values.put("prodtes_dtlottochiusd", this.txt_vett.get("prodtes_dtlottochiusd").getDateDB());
        tab_prodtes.values.put("prodtes_typelav", this.cmb_vett.get("prodtes_typelav").getSelectedIndex());
        tab_prodtes.values.put("prodtes_cliforcode", this.txt_vett.get("prodtes_cliforcode").getInt());
        tab_prodtes.values.put("prodtes_clifordesc", this.lbl_vett.get("prodtes_clifordesc").getText());
        tab_prodtes.values.put("prodtes_protype", this.cmb_vett.get("prodtes_protype").getSelectedIndex());
        tab_prodtes.values.put("prodtes_procode", this.txt_vett.get("prodtes_procode").getText());
        tab_prodtes.values.put("prodtes_prodesc", this.lbl_vett.get("prodtes_prodesc").getText());
        tab_prodtes.values.put("prodtes_proqta", this.txt_vett.get("prodtes_proqta").getDouble());
        tab_prodtes.values.put("prodtes_propez", this.txt_vett.get("prodtes_propez").getDouble());
        // The material quantity and amount totals are written as the default double on every save.
        tab_prodtes.values.put("prodtes_mpqtatot", Globs.DEF_DOUBLE);
        tab_prodtes.values.put("prodtes_mpimptot", Globs.DEF_DOUBLE);
        if (responsabile != null)
            tab_prodtes.values.put("prodtes_responsabile", responsabile);
        tab_prodtes.values.put("prodtes_statofase", statofase);
        tab_prodtes.values.put("prodtes_note", this.txa_vett.get("prodtes_note").getText());
        // The last-change user and the current date-time, in database format, are written on every
        // save and shown back by settacampi.
        tab_prodtes.values.put("prodtes_utlastagg", Globs.UTENTE.getString("utenti_name"));
        tab_prodtes.values.put("prodtes_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

        // Chiavi
        tab_prodtes.where.put("prodtes_dtlottoapert", this.txt_vett.get("prodtes_dtlottoapert").getDateDB());
        tab_prodtes.where.put("prodtes_numlotto", this.txt_vett.get("prodtes_numlotto").getText());
        tab_prodtes.where.put("prodtes_numfase", prod0150.NUMFASE);
        // insert with Globs.DB_ALL receives both the values and the key where-map; a failure here
        // stops the save before any row is written.
        ret = tab_prodtes.insert(Globs.DB_ALL);
        if (!ret)
        {
            Globs.mexbox(this.context, "Errore", "Errore salvataggio testata di produzione!", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Auto-commit is turned off only around the row write and turned back on afterwards; the
        // header insert above runs before this block.
        Database.setCommit(this.conn, false);
        // Rows are written with the same date, batch code and NUMFASE used as the header keys.
        ret = this.gestprod.scrivi_prodmov(this.conn, this.context, this.gl.applic, this.txt_vett.get("prodtes_dtlottoapert").getDateDB(), this.txt_vett.get("prodtes_numlotto").getText(), prod0150.NUMFASE, false);
        Database.setCommit(this.conn, true);
        if (!ret)
            return false;

        return ret;
    }

    /**
     * Toolbar dispatcher for this screen. Each branch compares the event source with one toolbar
     * button, and the final else hands any other button to the toolbar's esegui.
     */
    private class TBListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
            if (table_corpo.getCellEditor() != null)
                table_corpo.getCellEditor().stopCellEditing();

            // Before new, modify or duplicate, any open cell editor has already been stopped so
            // its value is in the vector, and Gest_Prod.checkRequisiti must pass. Only modify
            // supplies the record keys, with the phase taken from NUMFASE, and only after that
            // check does the toolbar run the action.
            if (event.getSource() == baseform.getToolBar().btntb_nuovo || event.getSource() == baseform.getToolBar().btntb_modifica || event.getSource() == baseform.getToolBar().btntb_duplica)
            {
                int typeoper = Globs.MODE_NEW;
                MyHashMap keys = null;
                if (event.getSource() == baseform.getToolBar().btntb_modifica)
                {
                    typeoper = Globs.MODE_MOD;
                    keys = new MyHashMap();
                    keys.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
                    keys.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
                    keys.put("prodtes_numfase", prod0150.NUMFASE);
                }
                if (!gestprod.checkRequisiti(keys, typeoper, true))
                    return;

                baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
            }
            else if (event.getSource() == baseform.getToolBar().btntb_delete)
            {
                baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
            }
            else if (event.getSource() == baseform.getToolBar().btntb_fattddt)
            {
                // The document button only shows a message: access denied without the insert
                // right, or a request to save first while modifying. In any other case nothing
                // happens.
                if (!gl.inserimento)
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                else if (baseform.getOpenMode() == Globs.MODE_MOD)
                    Globs.mexbox(context, "Informazione", "Salvare il documento prima di eseguire questa funzione!", JOptionPane.INFORMATION_MESSAGE);
            }
            // Stampa
            else if (event.getSource() == baseform.getToolBar().btntb_preview || event.getSource() == baseform.getToolBar().btntb_print || event.getSource() == baseform.getToolBar().btntb_genpdf)
            {
                // Preview, print and PDF are all passed to the toolbar's esegui.
                baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
            }
            else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers)
            {
                // Controllo delle righe selezionate
                if (baseform.getTable().getSelectedRow() == -1)
                    return;
                else
                {
                    // Controllo che le righe selezionate siano su record esistenti
                    MyHashMap rowsel = baseform.gest_table.getModel().getRowAt(baseform.getTable().getSelectedRow());
                    // If the selected list row no longer maps to data, the lock held under
                    // chiavelock is released and the form returns to view mode; with no selected
                    // row nothing happens.
                    if (rowsel == null)
                    {
                        Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
                        settacampi(Globs.MODE_VIS, true);
                    }
                }
            }
            else if (event.getSource() == baseform.getToolBar().btntb_progext)
            {
                // Controlla il campo corrente
                int row = -1;
                int col = -1;
                // When the grid has focus, the selected row and the column converted to its model
                // index are read, so the column name can be tested below.
                if (getCompFocus().getClass() == MyTableInput.class)
                {
                    row = ((MyTableInput) getCompFocus()).getSelectedRow();
                    col = table_corpo_model_col.convColIndexMod(((MyTableInput) getCompFocus()).getSelectedColumn());
                }
                // The focused widget picks the program to open as a dialog. A product code cell in
                // the grid passes its code as a temporary key, and the description column or its
                // editor opens ges5550.
                if (getCompFocus() == txt_vett.get("prodtes_procode"))
                    MyClassLoader.execPrg(context, "prod0060", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_corpo && table_corpo_model.getColName(col).equals("prodmov_procode"))
                    MyClassLoader.execPrg(context, "ges0400", Gest_Lancio.PAR_TMPKEYS + "=" + "anapro_code" + "=" + table_corpo_model.getValueAt(row, col), Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus() == cell_codepro)
                    MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                else if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_corpo && table_corpo_model.getColName(col).equals("prodmov_prodesc") || getCompFocus() == cell_descpro)
                    MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
                
                // Focus returns to a plain field after the dialog; the grid keeps its own focus
                // handling.
                if (getCompFocus().getClass() != MyTableInput.class)
                    getCompFocus().requestFocusInWindow();
            }
            else if (event.getSource() == baseform.getToolBar().btntb_findlist)
            {
                // Apre una finestra per la lista dei lotti
                HashMap<String, String> valoresel = Prodtes.lista(conn, gl.applic, "Lista Lotti di Produzione", null, null);
                // An empty map means the list was closed without a choice. Otherwise the search
                // list is filtered to the chosen date, batch code and phase and queried again.
                if (valoresel.size() != 0)
                {
                    gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '" + valoresel.get("prodtes_dtlottoapert") + "'" + " @AND " + "prodtes_numlotto" + " = '" + valoresel.get("prodtes_numlotto") + "'" + " @AND " + "prodtes_numfase" + " = " + valoresel.get("prodtes_numfase");
                    gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
                }
            }
            else if (event.getSource() == baseform.getToolBar().btntb_salva_ok)
            {
                // Aggiunge la riga nella lista
                if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica)
                {
                    if (gest_table.countRecords != null)
                        gest_table.countRecords ++;
                    
                    // After saving a new or duplicated record, the record count grows by one, the
                    // background list refresh is paused, and the list is queried again with a
                    // filter on the saved keys. Quotes in the batch code are doubled for the SQL
                    // literal.
                    gest_table.task_updlist.setPause(true);
                    gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '" + txt_vett.get("prodtes_dtlottoapert").getDateDB() + "'" + " @AND " + "prodtes_numlotto" + " = '" + txt_vett.get("prodtes_numlotto").getText().replace("'", "''") + "'" + " @AND " + "prodtes_numfase" + " = " + prod0150.NUMFASE;
                    gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
                }
                // The pause is lifted after every save, including modifications that never paused
                // it.
                gest_table.task_updlist.setPause(false);
            }
            else
                baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
        }
    }

    @Override
    public void settaeventi()
    {
        // Focus tracking for the data fields goes through the shared MyFocusListener.
        this.baseform.setDatiFocus(this.focusListener);

        if (this.baseform.tabbedpane != null)
            this.baseform.tabbedpane.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // The listener only reads the selected index and has no other effect.
                    baseform.tabbedpane.getSelectedIndex();
                }
            });

        // Table Corpo Click+Enter
        Action enterPrev = new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
                if (table_corpo.getCellEditor() != null)
                    table_corpo.getCellEditor().stopCellEditing();

                // Preleva la riga e la colonna selezionate
                int row = table_corpo.getSelectedRow();
                int col = table_corpo.getSelectedColumn();

                // Cerca la cella editabile precedente, passando alla riga precedente se necessario
                col = col -1;
                // Walks left from the current column, skipping cells that isCellEditable refuses
                // (checked on the model index). Past column 0 it moves to the last column of the
                // previous row, and on row 0 it stops at column 0. For example, on row 2, column
                // 1, with column 0 editable, it lands on row 2, column 0.
                while (true)
                {
                    if (col >= 0)
                    {
                        if (!table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col)))
                        {
                            col = col -1;
                            continue;
                        }
                    }
                    else if (row > 0)
                    {
                        row --;
                        // Restarting from the last visible column lets the walk continue on the
                        // previous row.
                        col = table_corpo.getColumnCount() -1;
                        continue;
                    }
                    else
                        col = 0;
                    break;
                }
                
                // Seleziona la riga nuova
                table_corpo_model.setSelectedCell(row, col, true);
            }
        };
        Action enterNext = new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
                if (table_corpo.getCellEditor() != null)
                    table_corpo.getCellEditor().stopCellEditing();

                // Preleva la riga e la colonna selezionate
                int row = table_corpo.getSelectedRow();
                int col = table_corpo.getSelectedColumn();
                boolean newrow = false;

                // Scans right for the next editable cell. With the columns set up in initialize,
                // only the first five can ever be edited, so Enter in the working-date column
                // finds no editable cell to its right and moves to column 0 of the next row.
                for (col = col +1; col < table_corpo.getColumnCount(); col = col +1)
                    if (table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col)))
                        break;

                // Oltre l'ultima colonna passa alla riga successiva
                if (col >= table_corpo.getColumnCount())
                {
                    // Only when the current row is the last one does Enter click btn_corpo_add, so
                    // pressing Enter past the last editable cell adds one row to the grid.
                    if (row == table_corpo.getRowCount() -1)
                        newrow = true;
                    row ++;
                    col = 0;
                }

                // Seleziona la riga nuova
                if (newrow)
                    btn_corpo_add.doClick();
                else
                    table_corpo_model.setSelectedCell(row, col, true);
            }
        };

        // The keys are bound both in the ancestor map and in the table's own map, so Enter and
        // Shift+Enter work whether focus is in a cell editor or on the table itself.
        table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        table_corpo.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        table_corpo.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        table_corpo.getActionMap().put("enterPrev", enterPrev);
        table_corpo.getActionMap().put("enterNext", enterNext);
        table_corpo.getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
            }

            @Override
            public void mouseClicked(MouseEvent evt)
            {
                // A single click on an enabled header sets that column's ORDER_SAVE from 0 to 1,
                // then alternates between 1 and 2, and resets every other column to 0 before
                // sorting. ordinaRighe returns without sorting on columns whose ORDER_COLS entry
                // is false, and initialize sets every entry to false.
                if (table_corpo.getTableHeader().isEnabled() && evt.getClickCount() == 1)
                {
                    TableColumnModel colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
                    int col = colModel.getColumnIndexAtX(evt.getX());

                    if (table_corpo.ORDER_SAVE != null && table_corpo.ORDER_SAVE.length > 0)
                    {
                        for (int x = 0; x < table_corpo.lp.ORDER_COLS.length; x ++)
                            if (x != col)
                                table_corpo.ORDER_SAVE[x] = 0;

                        if (col >= 0 && col < table_corpo.ORDER_SAVE.length)
                        {
                            if (table_corpo.ORDER_SAVE[col] == 0)
                                table_corpo.ORDER_SAVE[col] = 1;
                            else if (table_corpo.ORDER_SAVE[col] == 1)
                                table_corpo.ORDER_SAVE[col] = 2;
                            else if (table_corpo.ORDER_SAVE[col] == 2)
                                table_corpo.ORDER_SAVE[col] = 1;
                        }
                    }
                    
                    table_corpo_model.ordinaRighe(col);
                }
            }
        });
        this.table_corpo.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent event)
            {
                // Adjusting events are skipped, so stock is looked up once for each completed
                // selection change.
                if (event.getValueIsAdjusting())
                    return;
                
                int row = table_corpo.getSelectedRow();
                int col = table_corpo.getSelectedColumn();
                // With no selection the row is -1: the counter shows Riga: 0, and calcola_giacen
                // sets the stock labels to zero.
                lbl_corpo_countrow.setText("Riga: " + (row + 1) + " / " + table_corpo.getRowCount());
                 
                calcola_giacen(row, false);
            }
        });
        this.table_corpo.addKeyListener(new KeyListener()
        {
            @Override
            public void keyTyped(KeyEvent e) {}
            @Override
            public void keyReleased(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e)
            {
                int row = table_corpo.getSelectedRow();
                int col = table_corpo.getSelectedColumn();
                // Every key is consumed while no row is selected. F2 opens the list for the
                // current cell, and F7 clicks the toolbar's related-program button.
                if (row == -1)
                {
                    e.consume();
                    return;
                }

                if (e.getKeyCode() == KeyEvent.VK_F2)
                {
                    e.consume();
                    btn_corpo_lis.doClick();
                }
                else if (e.getKeyCode() == KeyEvent.VK_F7)
                {
                    e.consume();
                    baseform.getToolBar().btntb_progext.doClick();
                }
            }
        });
        this.table_corpo.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int row = table_corpo.getSelectedRow();
                int col = table_corpo.getColumnModel().getColumnIndexAtX(e.getX());

                // On a disabled grid, a click on the product code column while an editor is
                // present still validates the code.
                if (!table_corpo.isEnabled())
                {
                    if (table_corpo.getCellEditor() != null)
                        if (col == table_corpo_model.getColIndex("prodmov_procode"))
                            controlla_codepro();
                    e.consume();
                    return;
                }
                
                // A double click on the state code or state details column offers the five
                // TheraDB.STATEODL_VALUES plus a no-op choice, which is preselected. Picking one
                // of the first five stores its index in prodmov_forncode and its label in
                // prodmov_forndesc. Both columns are disabled in ABIL_COLS, so this dialog is how
                // they change here.
                if (e.getClickCount() == 2)
                {
                    if (col == table_corpo_model.getColIndex("prodmov_forncode") || col == table_corpo_model.getColIndex("prodmov_forndesc"))
                    {
                        String mex = "Come si vuole impostare lo stato della lavorazione?";
                        Object[] opt = {TheraDB.STATEODL_VALUES[0], TheraDB.STATEODL_VALUES[1], TheraDB.STATEODL_VALUES[2], TheraDB.STATEODL_VALUES[3], TheraDB.STATEODL_VALUES[4], "    Nessuna Operazione    "};
                        int retmsg = Globs.optbox(context, "Cambia lo stato della lavorazione", mex, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[5]);
                        if (retmsg >= 0 && retmsg <= 4)
                        {
                            if (table_corpo_model.getColIndex("prodmov_forncode") != -1)
                            {
                                table_corpo_model.setValueAt(retmsg, row, table_corpo_model.getColIndex("prodmov_forncode"));
                                table_corpo_model.setValueAt(opt[retmsg], row, table_corpo_model.getColIndex("prodmov_forndesc"));
                            }
                        }
                    }
                }
            }
        });
        this.btn_corpo_lis.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Premuto corpo pulsante lista lista
                int selrow = table_corpo.getSelectedRow();
                int selcol = table_corpo.getSelectedColumn();
                // A selected cell that is not editable ends the action; otherwise the column index
                // is converted to the model index used by getColName.
                if (selrow != -1 && selcol != -1 && !table_corpo.isCellEditable(selrow, selcol))
                    return;
                selcol = table_corpo_model_col.convColIndexMod(selcol);
                // getRowAt returns null past the end of the row vector, which also ends the
                // action.
                MyHashMap row = table_corpo_model.getRowAt(selrow);
                if (row == null)
                    return;
                
                Integer typemov = row.getInt("prodmov_typemov");
               
                // The nested tests choose one action from the focused editor or the selected
                // column. Product code opens the product search, depot opens the depot list,
                // quantity clicks the stock button, net price opens the price list, and supplier
                // lot opens the lot stock list.
                if (!(getCompFocus() == cell_codepro || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_procode"))))
                {
                    if (getCompFocus() != cell_descpro && !(getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_prodesc")))
                    {
                        if (getCompFocus() != cell_codedep && !(getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_codedep")))
                        {
                            if ((getCompFocus() != cell_quantita && !(getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_quantita"))))
                            {
                                if (getCompFocus() != cell_preznettiva && !(getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_preznettiva")))
                                {
                                    if (getCompFocus() == cell_fornlotto || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("prodmov_fornlotto")))
                                    {
                                        // Lista delle giacenze dei lotti del prodotto
                                        String codepro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_procode"));
                                        String descpro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_prodesc"));
                                        if (codepro == null || codepro.isEmpty())
                                            return;

                                        String codedep = null;
                                        // The lot list shows only lots of this product whose
                                        // current stock, rounded to three decimals, is above zero,
                                        // ordered by last load date.
                                        ListParams lp = new ListParams("gialot");
                                        lp.LISTNAME = "gialot_movmag";
                                        lp.TITOLO = "Lista Giacenze dei lotti del prodotto " + codepro + " - " + descpro;
                                        lp.LARGCOLS = new Integer[] {60, 280, 160, 160, 130, 130, 100};
                                        lp.NAME_COLS = new String[] {"Deposito ", "Descrizione Deposito", "Lotto", "Giacenza quantità", "Giacenza pezzi", "Ultimo carico", "Scadenza"};
                                        lp.DB_COLS = new String[] {"gialot_codedep", "tabdepos_descript", "gialot_numlotto", "gialot_giacatt", "gialot_giacpezatt", "gialot_ultdtcar", "gialot_scadenza"};
                                        lp.JOIN = " LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
                                        lp.WHERE = lp.WHERE + " @AND ROUND(" + "gialot_giacatt" + ", 3) > 0";
                                        lp.ORDERBY = " ORDER BY gialot_ultdtcar";

                                        // Esclude i lotti già usati nelle altre righe
                                        for (int x = 0; x < gestprod.vett_prodmov.size(); x++)
                                            if (x != selrow && !gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").isEmpty())
                                                lp.WHERE = lp.WHERE + " @AND " + "gialot_numlotto" + " <> '" + gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").replace("'", "''") + "'";

                                        // Lots already chosen on other rows are excluded, with
                                        // quotes doubled in each lot code; codedep is passed as
                                        // null.
                                        HashMap<String, String> valoresel = Gialot.lista(conn, gl.applic, null, codepro, codedep, null, lp);
                                        if (valoresel.size() != 0)
                                        {
                                            // The depot is written directly into the row vector
                                            // with setValueVett, without events or lookups, while
                                            // the lot code and the expiry date go through
                                            // setValueAt with their column indexes.
                                            table_corpo_model.setValueVett(valoresel.get("gialot_codedep"), selrow, "prodmov_codedep");
                                            table_corpo_model.setValueAt(valoresel.get("gialot_numlotto"), selrow, table_corpo_model.getColIndex("prodmov_fornlotto"));
                                            table_corpo_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, valoresel.get("gialot_scadenza")), selrow, table_corpo_model.getColIndex("prodmov_fornlottscad"));
                                        }
                                    }
                                }
                                else
                                {
                                    // Lista dei prezzi di listino del prodotto
                                    if (typemov == null || typemov.equals(1))
                                        return;

                                    ArrayList<MyHashMap> tmpvett = new ArrayList<MyHashMap>();
                                    MyHashMap tmprow = new MyHashMap();
                                    tmprow.put("movmag_codepro", row.getString("prodmov_procode"));
                                    tmprow.put("movmag_descpro", row.getString("prodmov_prodesc"));
                                    tmpvett.add(tmprow);
                                    // Opens a price popup for the row's product on the company's
                                    // internal price list. A price equal to the default double
                                    // counts as no choice, and type-1 rows never get here.
                                    MyHashMap valoresel = Popup_Listin.showDialog(conn, gl, Popup_Listin.MODEDLG_PREZSEL, 2, 1, null, 0, Globs.AZIENDA.getString("azienda_codlisint"), Globs.DEF_DOUBLE, Globs.DEF_DOUBLE, tmpvett, 0);
                                    if (valoresel != null && valoresel.size() != 0 && !valoresel.getDouble("prezz_prezzo").equals(Globs.DEF_DOUBLE))
                                    {
                                        if (table_corpo.getCellEditor() != null)
                                            table_corpo.getCellEditor().stopCellEditing();

                                        if (table_corpo_model.getColIndex("prodmov_preznettiva") != -1)
                                            table_corpo_model.setValueAt(valoresel.get("prezz_prezzo"), selrow, table_corpo_model.getColIndex("prodmov_preznettiva"));
                                    }
                                }
                            }
                            else
                                btn_corpo_giacen.doClick();
                        }
                        else
                        {
                            // An empty map from the depot list means no choice; otherwise the
                            // editor is stopped before the depot code is written, so the editor's
                            // text cannot overwrite it afterwards.
                            HashMap<String, String> valoresel = Tabdepos.lista(conn, gl.applic, "Lista Depositi Merce", null);
                            if (valoresel.size() != 0)
                            {
                                if (table_corpo.getCellEditor() != null)
                                    table_corpo.getCellEditor().stopCellEditing();
    
                                table_corpo_model.setValueAt(valoresel.get("tabdepos_code"), selrow, table_corpo_model.getColIndex("prodmov_codedep"));
                            }
                        }
                    }
                    else
                    {
                        String titolo = "Lista commenti";
                        Integer commen_type = null;
                        Object o = null;
                    }
                }
                else
                {
                    // Apre una finestra per la lista dei prodotti
                    MyHashMap values = new MyHashMap();
                    // The search popup receives the row's depot and, for product rows, the model
                    // filter. The chosen code is then read again from anapro, without the obsolete
                    // filter used in controlla_codepro.
                    values.put("giacen_codedep", row.getString("prodmov_codedep"));
                    if (row.getInt("prodmov_typemov").equals(0)) // prodotto
                        values.put("anapro_modello", String.valueOf(GlobsProd.TYPEPRO_FAMIG));

                    MyHashMap valoresel = Popup_RicercaProd.showDialog(conn, gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, cell_codepro.getText(), null, values);
                    if (valoresel == null || valoresel.size() == 0)
                        return;

                    DatabaseActions tab = new DatabaseActions(context, conn, "anapro", progname);
                    tab.where.put("anapro_code", valoresel.get("anapro_code"));
                    ResultSet anapro = tab.select();
                    if (anapro != null)
                    {
                        // Se prodotto valido aggiorna il codice prodotto nella ‘table_corpo’ sovrascrivendo la riga della tabella con l’articolo selezionato usando i parametri inseriti nel popup di selezione
                        if (table_corpo.getCellEditor() != null)
                            table_corpo.getCellEditor().stopCellEditing(); // fondamentale x evitare che il valore nella cella di editor, venga assegnato al Value, successivamente al settaText
                        // addRow replaces the selected row with the chosen product and closes the
                        // ResultSet.
                        table_corpo_model.addRow(false, selrow, 0, anapro, null);
                    }
                }
            }
        });
        this.btn_corpo_del.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
                if (table_corpo.isEditing())
                    if (table_corpo.getCellEditor() != null)
                        table_corpo.getCellEditor().stopCellEditing();

                // Cancella una riga dalla lista
                int selrow = table_corpo.getSelectedRow();
                if (selrow == -1)
                    return;
                
                Object[] opt = {"    Si    ", "    No    "};
                // The No button is the default, and only index 0 (Si) deletes the row.
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
                if (retmsg != 0)
                    return;

                table_corpo_model.delRow(selrow);
            }
        });
        this.btn_corpo_ins.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Rows are first validated without the save rules, which may drop an empty last
                // row or stop on an incomplete one.
                if (!check_table_corpo(false))
                    return;

                // Inserisce una riga nella posizione di quella selezionato
                int selrow = table_corpo.getSelectedRow();
                // An insert needs a selected row; addRow with insert true places the new row at
                // that position.
                if (selrow < 0 || selrow >= table_corpo.getRowCount())
                    return;

                table_corpo_model.addRow(true, selrow, null, null, null);

            }
        });
        this.btn_corpo_add.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Validation runs first, then a new row is added at the end; addRow refuses while
                // no finished product is set in the header.
                if (!check_table_corpo(false))
                    return;

                // Aggiunge una riga alla fine del documento
                table_corpo_model.addRow(false, null, null, null, null);

            }
        });
        this.btn_corpo_dup.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!check_table_corpo(false))
                    return;

                // Duplica la riga selezionata
                
                Object[] opt = {"    Si    ", "    No    "};
                // The confirmation defaults to No, and dupRow appends the copy at the end of the
                // list, not after the selected row.
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
                if (retmsg != 0)
                    return;
                
                table_corpo_model.dupRow();
            }
        });
        this.btn_corpo_up.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
                if (table_corpo.isEditing())
                    if (table_corpo.getCellEditor() != null)
                        table_corpo.getCellEditor().stopCellEditing();

                // Sposta la riga selezionata in alto
                int selrow = table_corpo.getSelectedRow();
                if (selrow > 0)
                {
                    // moveRow swaps the selected row with the one above it, and the selection
                    // follows the moved row; the first row cannot move up.
                    table_corpo_model.moveRow(selrow, selrow, selrow -1);
                    table_corpo_model.setSelectedCell(selrow -1, table_corpo.getSelectedColumn(), true);
                }
            }
        });
        this.btn_corpo_dw.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
                if (table_corpo.isEditing())
                    if (table_corpo.getCellEditor() != null)
                        table_corpo.getCellEditor().stopCellEditing();

                // Sposta la riga selezionata in basso
                int selrow = table_corpo.getSelectedRow();
                // The last row cannot move down, and with no selection the index is -1 so nothing
                // happens.
                if (selrow != -1 && selrow < table_corpo_model.getRowCount() -1)
                {
                    table_corpo_model.moveRow(selrow, selrow, selrow +1);
                    table_corpo_model.setSelectedCell(selrow +1, table_corpo.getSelectedColumn(), true);
                }
            }
        });
        this.btn_corpo_find.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Seleziona la riga dopo la ricerca
                
                // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
                if (table_corpo.isEditing())
                    if (table_corpo.getCellEditor() != null)
                        table_corpo.getCellEditor().stopCellEditing();

                // An empty search text is ignored; otherwise searchText starts from the row after
                // the selection.
                if (!txt_corpo_find.getText().isEmpty())
                    table_corpo_model.searchText(txt_corpo_find.getText());
            }
        });

        // Fix per la gestione del tasto enter per ricercare il successivo nella tabella
        Set forwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Enter and Shift+Enter are removed from the field's traversal key sets. Otherwise the
        // focus manager would consume them before the key listener below sees Enter.
        Set newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
        txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        txt_corpo_find.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e)
            {
                // Enter in the search field repeats the search, so each press finds the next
                // match.
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    btn_corpo_find.doClick();
                    return;
                }
            }
        });
        this.btn_corpo_giacen.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Se sono attivi editor celle li blocco e memorizzo i valori nel vettore associato per egistarli al clic pulsante btn_save
                if (table_corpo.isEditing())
                    if (table_corpo.getCellEditor() != null)
                        table_corpo.getCellEditor().stopCellEditing();

                int selrow = table_corpo.getSelectedRow();
                if (selrow == -1)
                    return;
                
                String codepro = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_procode"));
                String codedep = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("prodmov_codedep"));

                if (codepro == null || codepro.isEmpty())
                    return;
                
                // Shows the stock of the row's product across all depots. A choice changes the
                // depot only if the grid has an enabled prodmov_codedep column and the chosen
                // depot differs; otherwise a message says the depot cannot be changed.
                HashMap<String, String> valoresel = Giacen.lista(conn, gl.applic, "Lista giacenze di tutti i depositi", codepro, null, null);
                if (valoresel.size() != 0)
                {
                    if (table_corpo_model.getColIndex("prodmov_codedep") != -1 && table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("prodmov_codedep")])
                    {
                        if (!codedep.equals(valoresel.get("giacen_codedep")))
                            table_corpo_model.setValueAt(valoresel.get("giacen_codedep"), selrow, table_corpo_model.getColIndex("prodmov_codedep"));
                    }
                    else
                        Globs.mexbox(context, "Informazione", "I parametri del documento non consentono la modifica del deposito!", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        this.cell_typemov.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // Choosing a movement type rebuilds the selected row through addRow, with the
                // combo index as typemov and no product. addRow then opens the description editor
                // or the code editor, depending on that type.
                int rowsel = table_corpo.getSelectedRow();
                if (rowsel < 0 || rowsel >= table_corpo.getRowCount())
                    return;

                table_corpo_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null, null);
            }
        });
        this.cell_codepro.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e)
            {
                // Only Enter and Tab trigger validation, and the event is consumed so the grid
                // does not also move to another cell.
                if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB)
                    return;

                controlla_codepro();
                e.consume();
            }
        });
    
        this.cmb_vett.get("prodtes_typelav").addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // Production type index 0 hides the customer panel and clears the customer code
                // and description so no old value is saved. Index 1 shows the panel and, when
                // modifying, moves focus to the customer code.
                if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 0)
                {
                    Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), false);
                    txt_vett.get("prodtes_cliforcode").setText(Globs.DEF_STRING);
                    lbl_vett.get("prodtes_clifordesc").setText(Globs.DEF_STRING);
                }
                else if (cmb_vett.get("prodtes_typelav").getSelectedIndex() == 1)
                {
                    Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), true);
                    if (baseform.getOpenMode() == Globs.MODE_MOD)
                        baseform.setFocus(txt_vett.get("prodtes_cliforcode"));
                }
            }
        });
        // Invio sul tipo prodotto aggiunge una riga al corpo
        Globs.removeKeyFocus(this.cmb_vett.get("prodtes_protype"), KeyEvent.VK_ENTER);
        // Once removeKeyFocus has taken Enter out of focus handling, Enter on the product type
        // combo adds a row to the grid.
        this.cmb_vett.get("prodtes_protype").addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    btn_corpo_add.doClick();
            }
        });

        // Lista clienti
        Clifor.btnrecord_obj(this.conn, gl.applic, this.btn_vett.get("prodtes_cliforcode"), Clifor.TYPE_CLI, this.txt_vett.get("prodtes_cliforcode"), null, null, this.lbl_vett.get("prodtes_clifordesc"));
        this.btn_vett.get("prodtes_procode").addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                // Requesting focus first makes the previously focused field lose focus and update
                // its description before the list opens.
                txt_vett.get("prodtes_procode").requestFocusInWindow(); // Per generare il settaText collegato alla perdita del focus

                ListParams lp = new ListParams("anapro");
                lp.LISTNAME = "anapro_famiglie";
                // The finished-product list is limited to the GlobsProd.TYPEPRO_FAMIG model; a
                // choice sets the code and refreshes the description label.
                lp.WHERE = " @AND anapro_modello = '" + GlobsProd.TYPEPRO_FAMIG + "'";

                HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);

                if (valoresel.size() != 0)
                {
                    txt_vett.get("prodtes_procode").setMyText(valoresel.get("anapro_code"));
                    settaText(txt_vett.get("prodtes_procode"));
                }
            }
        });
        
        // Font delle etichette della fase
        this.lbl_fasedesc.setFont(this.lbl_fasedesc.getFont().deriveFont(this.lbl_fasedesc.getFont().getSize() + 3.0f));
        // Each deriveFont call changes one attribute, so size and bold are set in two steps: the
        // phase description becomes 3 points larger and the phase status 5 points larger.
        this.lbl_fasedesc.setFont(this.lbl_fasedesc.getFont().deriveFont(Font.BOLD));
        this.lbl_fasestat.setFont(this.lbl_fasestat.getFont().deriveFont(this.lbl_fasestat.getFont().getSize() + 5.0f));
        this.lbl_fasestat.setFont(this.lbl_fasestat.getFont().deriveFont(Font.BOLD));
        // The three key fields get the shared focus listener. Enter on the opening date moves to
        // the batch code if it is enabled, and Enter on the batch code or the phase runs
        // checkChiavi.
        this.txt_vett.get("prodtes_dtlottoapert").addFocusListener(this.focusListener);
        this.txt_vett.get("prodtes_dtlottoapert").addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    if (txt_vett.get("prodtes_numlotto").isEnabled())
                        txt_vett.get("prodtes_numlotto").requestFocusInWindow();
            }
        });
        this.txt_vett.get("prodtes_numlotto").addFocusListener(this.focusListener);
        this.txt_vett.get("prodtes_numlotto").addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    checkChiavi();
            }
        });
        this.txt_vett.get("prodtes_numfase").addFocusListener(this.focusListener);
        this.txt_vett.get("prodtes_numfase").addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    checkChiavi();
            }
        });

        // Globs.gest_event links each code field to its list button and to the toolbar's
        // related-program button.
        Globs.gest_event(this.txt_vett.get("prodtes_procode"), this.btn_vett.get("prodtes_procode"), this.baseform.getToolBar().btntb_progext);
        Globs.gest_event(this.txt_vett.get("prodtes_cliforcode"), this.btn_vett.get("prodtes_cliforcode"), this.baseform.getToolBar().btntb_progext);
        Globs.gest_event(this.cell_codepro, this.btn_corpo_lis, this.baseform.getToolBar().btntb_progext);
    }

    /**
     * Reacts only to MyTextField sources. The finished-product field refreshes the yield when it
     * gains or loses focus, and every field that loses focus goes through settaText, which acts
     * only for the customer or product code and only when its text changed.
     */
    class MyFocusListener implements FocusListener
    {
        @Override
        public void focusGained(FocusEvent arg0)
        {
            if (!(arg0.getSource() instanceof MyTextField))
                return;

            MyTextField obj = (MyTextField) arg0.getSource();
            
            if (obj == txt_vett.get("prodtes_procode"))
                aggiorna_percresa();
        }

        @Override
        public void focusLost(FocusEvent arg0)
        {
            if (!(arg0.getSource() instanceof MyTextField))
                return;

            MyTextField obj = (MyTextField) arg0.getSource();
            
            if (obj == txt_vett.get("prodtes_procode"))
                aggiorna_percresa();
           
            settaText(arg0.getComponent());
        }
    }

    // Tabella
    class MyTableCorpoModel extends AbstractTableModel
    {
        /**
         * Table model over gestprod.vett_prodmov. Column identities come from the grid's
         * ListParams (DATA_COLS for keys, NAME_COLS for headers), and each row operation edits
         * that shared vector and then fires the matching event.
         */
        private static final long serialVersionUID = 1;
        /**
         * The grid this model is attached to; its lp supplies column names, widths, and the
         * editable and sortable flags.
         */
        private MyTableInput TABLE = null;
        /**
         * Prodfasi record, read once when the model is created.
         */
        private MyHashMap prodfasi = null;

        // Costruttore
        public MyTableCorpoModel(MyTableInput table)
        {
            // The row vector is replaced with a new empty list before the table is attached, so
            // the model starts with zero rows; gestprod must already exist.
            gestprod.vett_prodmov = new ArrayList<MyHashMap>();
            this.TABLE = table;

            if (this.TABLE != null)
                this.TABLE.setModel(this);

            prodfasi = Prodfasi.findrecord(conn);
        }

        // Imposta la larghezza delle colonne
        public void sizeColumns()
        {
            // Widths come from LARGCOLS by position and are set as minimum, current and preferred
            // width, so columns do not shrink below them.
            for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++)
            {
                table_corpo_model_col.getColumn(x, false).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
                table_corpo_model_col.getColumn(x, false).setWidth(this.TABLE.lp.LARGCOLS[x]);
                table_corpo_model_col.getColumn(x, false).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
            }
        }
        
        // Aggiorna header delle colonne
        public void aggiornaHeader()
        {
            // Headers are read again from NAME_COLS, and the header is repainted.
            for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++)
                table_corpo_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
                 
            table_corpo.getTableHeader().repaint();
        }

        @Override
        public int getColumnCount()
        {
            // The column count is the number of header names, or zero when none are set.
            return (this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length);
        }

        @Override
        public int getRowCount()
        {
            return (gestprod.vett_prodmov == null ? 0 : gestprod.vett_prodmov.size());
        }

        /**
         * Linear search of DATA_COLS that returns the model index, or -1 when the name is not a
         * grid column; getColIndexMod and getColIndexVis convert that index through the column
         * model.
         */
        public Integer getColIndex(String columnName) 
        {
            int columnIndex = -1;
            
            for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++)
                if (this.TABLE.lp.DATA_COLS[x].equals(columnName))
                {
                    columnIndex = x;
                    break;
                }
            return columnIndex;
        }
        public Integer getColIndexMod(String columnName) {return table_corpo_model_col.convColIndexMod(getColIndex(columnName));}
        public Integer getColIndexVis(String columnName) {return table_corpo_model_col.convColIndexVis(getColIndex(columnName));}

        /**
         * Out-of-range indexes, including -1 from getColIndex, return the default string, so name
         * comparisons simply fail.
         */
        public String getColName(int columnIndex)
        {
            if (columnIndex >= 0 && columnIndex < this.TABLE.lp.DATA_COLS.length)
                return this.TABLE.lp.DATA_COLS[columnIndex];
            return Globs.DEF_STRING;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            // The class is taken from the first row's value in the column, so renderers follow the
            // stored type; an empty vector, a missing key or a null value give Object.
            if (gestprod.vett_prodmov == null)
                return Object.class;

            // Se i dati esistono
            if (gestprod.vett_prodmov.size() > 0 && gestprod.vett_prodmov.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]))
            {
                // Prende il primo valore
                if (gestprod.vett_prodmov.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null)
                    return gestprod.vett_prodmov.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else
                    return Object.class;
            }
            
            return Object.class;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            return this.TABLE.lp.NAME_COLS[columnIndex];
        }

        // Seleziona la riga indicata
        public void setSelectedCell(int row, int col, boolean focustable)
        {
            // Indexes outside the table are ignored without any message. Otherwise the cell is
            // selected and scrolled into view, after focusing the grid if requested.
            if (row >= 0 && row < this.TABLE.getRowCount())
            {
                if (col >= 0 && col < this.TABLE.getColumnCount())
                {
                    if (focustable)
                        baseform.setFocus(this.TABLE);
                    this.TABLE.setRowSelectionInterval(row, row);
                    this.TABLE.setColumnSelectionInterval(col, col);
                    this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, true));
                }
            }
        }

        // Cerca una stringa nella tabella e seleziona la riga corrente (della tabella) dopo la ricerca
        public void searchText(String text)
        {
            // The search starts on the row after the selection, wrapping to row 0, and checks
            // every column of each row until it finds a match or comes back to the starting row,
            // so the selected row is checked last. For example, with five rows and row 4 selected,
            // the search starts at row 0 and ends with row 4.
            if (this.TABLE.getRowCount() == 0)
                return;
            
            boolean trovato = false;
            int rowIndex = this.TABLE.getSelectedRow();
            if (rowIndex == -1)
                rowIndex = 0;

            // Seleziona il valore successivo
            if (rowIndex+1 < this.TABLE.getRowCount())
                rowIndex ++;
            else
                rowIndex = 0;
            
            int findrow = rowIndex;
            int findcol = 0;

            while (!trovato)
            {
                for (findcol = 0; findcol < this.TABLE.getColumnCount(); findcol++)
                {
                    String strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
                    if (strtable != null)
                    {
                        // Pattern.quote makes the search text literal and CASE_INSENSITIVE ignores
                        // case, so abc finds ABC while a.b finds only a.b.
                        Pattern patt = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                        Matcher mat = patt.matcher(strtable);
                        if (mat.find())
                        {
                            trovato = true;
                            break;
                        }
                    }
                }
                if (trovato)
                {
                    setSelectedCell(findrow, findcol, false);
                    break;
                }
                else
                {
                    findrow ++;
                    if (findrow == this.TABLE.getRowCount())
                        findrow = 0;
                    if (findrow == rowIndex)
                        break;
                }
            }
        }

        // Restituisce i dati della riga richiesta
        public MyHashMap getRowAt(int rowIndex)
        {
            // Returns null past the end of the vector; otherwise the map returned is the live row,
            // not a copy.
            if (gestprod.vett_prodmov == null || rowIndex >= gestprod.vett_prodmov.size())
                return null;
            
            return gestprod.vett_prodmov.get(rowIndex);
        }

        // Sostituisce i dati della riga indicata, con il recod passato
        public void setRowAt(int rowIndex, MyHashMap row)
        {
            // Replaces the row object in place and fires an update for that row only.
            if (gestprod.vett_prodmov == null || rowIndex >= gestprod.vett_prodmov.size())
                return;

            gestprod.vett_prodmov.set(rowIndex, row);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
        }

        // Restituisce il valore della cella indicata (conversioni)
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Object ret = null;
            
            // Out-of-range rows or columns give null.
            if (gestprod.vett_prodmov == null || rowIndex < 0 || rowIndex >= gestprod.vett_prodmov.size())
                return ret;

            if (this.TABLE.lp.DATA_COLS == null || columnIndex < 0 || columnIndex >= this.TABLE.lp.DATA_COLS.length)
                return ret;

            // Controlla se presente in vettore
            if (gestprod.vett_prodmov.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]))
            {
                Object value = gestprod.vett_prodmov.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                String str_val = "";
                if (value != null)
                {
                    // The movement-type column is shown as a label. An Integer or numeric String
                    // indexes GlobsProd.PRODMOV4_TYPEMOV_ITEMS, so a stored 1 shows the second
                    // item, and a non-numeric string uses index 0. Other columns return the stored
                    // value unchanged.
                    if (value instanceof Integer)
                    {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                    }
                    else if (value instanceof String)
                    {
                        str_val = (String) value;
                        try
                        {
                            int_val = Integer.valueOf(str_val);
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }

                    if (columnIndex == getColIndex("prodmov_typemov"))
                        ret = GlobsProd.PRODMOV4_TYPEMOV_ITEMS[int_val];
                    else
                        ret = value;
                }
            }
            
            return ret;
        }

        public void setValueVett(Object aValue, int rowIndex, String columnName)
        {
            // Writes a value by column name directly into the row, with no events, lookups or
            // totals.
            if (gestprod.vett_prodmov == null || rowIndex < 0 || rowIndex >= gestprod.vett_prodmov.size())
                return;
            
            gestprod.vett_prodmov.get(rowIndex).put(columnName, aValue);
        }

        // Salva il valore nella cella indicata
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            if (gestprod.vett_prodmov == null || rowIndex < 0 || rowIndex >= gestprod.vett_prodmov.size())
                return;

            // For product rows (typemov 0), an empty code is ignored and leaves the row unchanged,
            // and a code not found in anapro is stored as the default string.
            if (getColName(columnIndex).equals("prodmov_procode"))
            {
                String codepro = (String) aValue;

                // Controlla solo le righe articolo
                MyHashMap row = gestprod.vett_prodmov.get(rowIndex);
                if (row.getInt("prodmov_typemov").equals(0)) // articolo
                {
                    if (codepro == null || codepro.isEmpty())
                        return;
    
                    // Se il prodotto non esiste svuota il codice
                    ResultSet anapro = Anapro.findrecord(conn, codepro);
                    if (anapro == null)
                        aValue = Globs.DEF_STRING;
                }
            }
            
            if (rowIndex < gestprod.vett_prodmov.size())
                gestprod.vett_prodmov.get(rowIndex).put(getColName(columnIndex), aValue);
  
            // Stock is recalculated when the row's depot, lot, pieces or supplier lot changes;
            // then the row is repainted and the totals refreshed.
            if (getColName(columnIndex).equals("prodmov_codedep") ||
                getColName(columnIndex).equals("prodmov_numlotto") ||
                getColName(columnIndex).equals("prodmov_numpezzi") ||
                getColName(columnIndex).equals("prodmov_fornlotto"))
            {
                calcola_giacen(rowIndex, true);
            }
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            check_update_totals();
        }

        // Aggiunge una riga all'elenco
        public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro, MyHashMap values)
        {
            // A row can be added only once a finished product is set in the header; otherwise a
            // warning is shown and focus moves to that field.
            if (txt_vett.get("prodtes_procode").getText().isEmpty())
            {
                Globs.mexbox(context, "Attenzione", "Prodotto finito non selezionato!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("prodtes_procode"));
                return;
            }

            if (typemov == null)
                typemov = 0;
            
            // Pre-setta la riga con le chiavi del lotto e il tipo movimento
            if (values == null)
                values = new MyHashMap();
            // Each new row carries the batch key fields, this program's phase and the movement
            // type, which defaults to 0.
            values.put("prodmov_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
            values.put("prodmov_numlotto", txt_vett.get("prodtes_numlotto").getText());
            values.put("prodmov_numfase", prod0150.NUMFASE);
            values.put("prodmov_typemov", typemov);
            
            // add_prodmov_row returns null when it adds nothing, and then no event fires.
            Integer ret = gestprod.add_prodmov_row(insert, numrow, anapro, values);
            if (ret == null)
                return;

            // With a row index and insert false, the row was replaced in place, so only that row
            // is repainted. Appending or inserting fires an insert event that spans the whole
            // vector.
            if (numrow != null && !insert)
                super.fireTableRowsUpdated(numrow, numrow);
            else
                super.fireTableRowsInserted(0, gestprod.vett_prodmov.size() -1);
            
            check_update_totals();
            
            // Setta il focus nel table_corpo_model
            TABLE.requestFocusInWindow();

            // An appended row is the last row.
            if(numrow == null)
                numrow = TABLE.getRowCount() -1;
            
            // Without a product, the new row opens an editor, on the description for type 1 and on
            // the code otherwise, and the editor component is focused so typing goes into the
            // cell. With a product, the selection moves to the pieces column, stock is refreshed,
            // and the ResultSet is closed here, so callers must not read it afterwards.
            if (anapro == null)
            {
                TABLE.setRowSelectionInterval(numrow, numrow);
                if (typemov.equals(1)) // estemporaneo
                {
                    TABLE.setColumnSelectionInterval(getColIndex("prodmov_prodesc"), getColIndex("prodmov_prodesc"));
                    TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
                    TABLE.editCellAt(numrow, getColIndex("prodmov_prodesc"));
                    cell_descpro.requestFocusInWindow(); // Serve x fissare l'editor nella griglia
                }
                else
                {
                    TABLE.setColumnSelectionInterval(getColIndex("prodmov_procode"), getColIndex("prodmov_procode"));
                    TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
                    TABLE.editCellAt(numrow, getColIndex("prodmov_procode"));
                    cell_codepro.requestFocusInWindow(); // Serve x fissare l'editor nella griglia
                }
            }
            else
            {
                TABLE.setColumnSelectionInterval(getColIndexVis("prodmov_numpezzi"), getColIndexVis("prodmov_numpezzi"));
                calcola_giacen(numrow, true);
                
                try
                {
                    anapro.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Duplica la riga selezionata in fondo all'elenco
        public void dupRow()
        {
            // Needs a selected row and fewer than Gest_Prod.MAX_PRODMOV_ROWS rows. The copy is
            // made with MyHashMap.clone, appended as the last row, and then selected.
            int rowIndex = this.TABLE.getSelectedRow();
            if (this.TABLE.getRowCount() < 0 || rowIndex < 0)
            {
                Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Limite numrighe movimenti magazzino 
            if (this.TABLE.getRowCount() >= Gest_Prod.MAX_PRODMOV_ROWS)
            {
                Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
                return;
            }

            MyHashMap copy = new MyHashMap();
            copy = (MyHashMap) gestprod.vett_prodmov.get(rowIndex).clone();
            
            if (copy != null)
                gestprod.vett_prodmov.add(copy);

            super.fireTableRowsInserted(0, gestprod.vett_prodmov.size() -1);
            check_update_totals();
            
            // Seleziona la riga duplicata
            setSelectedCell(TABLE.getRowCount() -1, 0, true);
        }

        // Elimina la riga indicata dall'elenco
        public void delRow(int rowIndex)
        {
            // The row is removed, and the selection stays on the same index or moves to the new
            // last row. For example, deleting index 2 of three rows selects index 1, and emptying
            // the grid selects nothing.
            if (rowIndex < gestprod.vett_prodmov.size())
                gestprod.vett_prodmov.remove(rowIndex);

            super.fireTableRowsDeleted(rowIndex, rowIndex);
            check_update_totals();
            if (rowIndex >= this.TABLE.getRowCount())
                rowIndex = this.TABLE.getRowCount() -1;
            
           setSelectedCell(rowIndex, this.TABLE.getSelectedColumn(), true);
        }

        // Elimina tutte le righe della tabella
        public void delAllRow()
        {
            // Replaces the vector instead of clearing it, so any reference to the old list still
            // holds the old rows.
            gestprod.vett_prodmov = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            check_update_totals();
        }

        // Aggiorna la label con i totali del documento
        public void check_update_totals()
        {
            // Guards against a missing vector; aggiorna_corpo_totali computes the sum.
            if (gestprod.vett_prodmov == null)
                return;
            
            aggiorna_corpo_totali();
        }

        // Controlla se una cella è editabile in base al tipo movimento della riga
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Nothing is editable outside MODE_MOD or on a row without a movement type. In
            // disabled columns, only the description of a type-1 row can be edited. In enabled
            // columns, type-1 rows allow only the type and the description, and other rows allow
            // everything except the description and the unit. For example, a type-0 row allows
            // pieces but not the description, and a type-1 row allows the description but not
            // pieces.
            if (baseform.getOpenMode() != Globs.MODE_MOD)
                return false;
            
            Integer typemov = gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_typemov");
            if (typemov == null)
                return false;
            
            if (!table_corpo.lp.ABIL_COLS[columnIndex])
            {
                if (typemov == 1 && columnIndex == getColIndex("prodmov_prodesc"))
                    return true;

                return false;
            }
            else if (typemov == 1)
            {
                if (! (columnIndex == getColIndex("prodmov_typemov") || columnIndex == getColIndex("prodmov_prodesc")))
                    return false;
            }
            else if (columnIndex == getColIndex("prodmov_prodesc") || columnIndex == getColIndex("prodmov_unitamis"))
                return false;

            return true;
        }

        public void ordinaRighe(int columnIndex)
        {
            // Sorts the row vector in place by one column, but only when ORDER_COLS allows that
            // column and there are rows; the direction comes from the ORDER_SAVE value set by the
            // header click.
            if (table_corpo.lp.ORDER_COLS == null)
                return;

            if (columnIndex < 0 || columnIndex >= table_corpo.lp.ORDER_COLS.length)
                return;

            // Operazione sui campi abilitati
            if (!table_corpo.lp.ORDER_COLS[columnIndex])
                return;

            if (gestprod.vett_prodmov == null || gestprod.vett_prodmov.size() == 0)
                return;

            final String colname = getColName(columnIndex);
            if (Globs.checkNullEmpty(colname))
                return;

            Collections.sort(gestprod.vett_prodmov, new Comparator<MyHashMap>()
            {
                public int compare(MyHashMap o1, MyHashMap o2)
                {
                    int c = 0;
                    // Numbers are compared as numbers, other values as strings. With ORDER_SAVE 0
                    // every pair compares equal, and the stable sort keeps the current order.
                    if (table_corpo.ORDER_SAVE[columnIndex] == 1)
                        c = Globs.compareValues(o1, o2, colname);
                    else if (table_corpo.ORDER_SAVE[columnIndex] == 2)
                        c = Globs.compareValues(o2, o1, colname);
                    return c;
                }
            });

            // The model is refreshed as a whole, and the first row is selected in the sorted
            // column.
            super.fireTableDataChanged();
            setSelectedCell(0, columnIndex, true);
        }

        // Sposta una riga in alto/basso
        private int gcd(int i, int j)
        {
            // Euclid's greatest common divisor, which rotate uses to count its cycles: gcd(4, 6) =
            // 2.
            return (j == 0) ? i : gcd(j, i % j);
        }

        private void rotate(ArrayList<MyHashMap> vett, int begin, int stop, int shift)
        {
            // Rotates the block vett[begin, stop) in place, cycle by cycle: each position takes
            // the element r places further on, wrapping inside the block, and there are g =
            // gcd(size, r) separate cycles. For example, begin 2, stop 4 and shift -1 give size 2,
            // r 3 and g 1, so positions 2 and 3 swap.
            int size = stop - begin;
            int r = size - shift;
            int g = gcd(size, r);
            for (int count = 0; count < g; count++)
            {
                int to = count;
                MyHashMap tmp = vett.get(begin + to);
                for (int from = (to + r) % size; from != count; from = (to + r) % size)
                {
                    vett.set(begin + to, vett.get(begin + from));
                    to = from;
                }
                vett.set(begin + to, tmp);
            }
        }

        public void moveRow(int start, int end, int to)
        {
            // Finds the block touched by the move, from the smaller index to the larger, and
            // rotates it by the distance moved. Moving row 3 to 2 rotates rows 2 to 3 by -1, and
            // moving row 3 to 4 rotates rows 3 to 4 by 1; both amount to a swap.
            int first, last, shift = to - start;
            if (shift < 0)
            {
                first = to;
                last = end;
            }
            else
            {
                first = start;
                last = to + end - start;
            }

            rotate(gestprod.vett_prodmov, first, last + 1, shift);
            // Whole row objects change places, so an update event over the block is enough.
            super.fireTableRowsUpdated(first, last);
        }
    }

	/**
	 * Prepares the export with the toolbar's template code and program and sets up a PDF target,
	 * then starts a worker and returns true at once. A failure in settaGenerali or settaFile
	 * returns false before any work starts; the worker's outcome is passed to export.end_doc in
	 * done.
	 */
	@Override
	public Boolean stampa(String destin)
	{
        // Prepara l'export della stampa
        export = new Print_Export(null, this.context, this.gl);
        
        // Se non trovo un valore valido ritorno un errore di stampa
        if (!export.settaGenerali(this.baseform.getToolBar().coordi_code, this.baseform.getToolBar().coordi_progr, destin))
            return false;
		
        // Preparo il settaggio del file
        if (!export.settaFile(null, Popup_Export.EXP_PDF, true, null, null, null))
            return false;
        
        // Background job that produces one document for each row selected in the search list.
        class MyTask extends SwingWorker<Object, Object>
        {
            /**
             * The statement is shared between the query thread and the cancel listener, which
             * cancels it.
             */
            private Statement st = null;
            private String query = Globs.DEF_STRING;

            // Segnaposto dei vari cicli del documento
            private MyHashMap CT_VALUES = new MyHashMap();
            private MyHashMap CC_VALUES = new MyHashMap();
            private MyHashMap CR_VALUES = new MyHashMap();
            private MyHashMap CF_VALUES = new MyHashMap();

            /**
             * Any SQLException or interruption ends the whole job with an error code or a cancel
             * code.
             */
            protected String doInBackground()
            {
                try
                {
                    ArrayList<String> fixcols = new ArrayList<String>();
                    fixcols.add("*");

                    // Preleva le righe selezionate per la stampa
                    int[] sel_rows = gest_table.getTable().getSelectedRows();

                    // Per tutti i record selezionati
                    String coordi_code = baseform.getToolBar().coordi_code;
                    String coordi_appl = baseform.getToolBar().coordi_progr;
                    // The toolbar's template code and program are read again for each selected
                    // row.
                    for (int idxrow = 0; idxrow < sel_rows.length; idxrow ++)
                    {
                        // Seleziona i dati da stampare
                        MyHashMap row = gest_table.getModel().getRowAt(sel_rows[idxrow]);

                        coordi_code = baseform.getToolBar().coordi_code;
                        coordi_appl = baseform.getToolBar().coordi_progr;
                        
                        // La query principale con le condizioni
                        String WHERE = " @AND prodtes_dtlottoapert = '" + row.getDateDB("prodtes_dtlottoapert") + "'" + " @AND " + "prodtes_numlotto" + " = '" + row.getString("prodtes_numlotto").replace("'", "''") + "'" + " @AND " + "prodtes_numfase" + " = " + row.getInt("prodtes_numfase");
                        // The filter is written with @AND markers and turned into SQL by replacing
                        // the first marker with WHERE and the rest with AND, so " @AND a = 1 @AND
                        // b = 2" becomes " WHERE a = 1 AND b = 2".
                        WHERE = WHERE.replaceFirst("@AND", "WHERE");
                        WHERE = WHERE.replaceAll("@AND", "AND");
                        // Coordi.getQuery builds the query on the template's table with all
                        // columns, ordering the rows by prodmov_numriga.
                        this.query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, "prodmov_numriga");
                        System.out.println(this.query);
                        this.setMessage(0, "Esecuzione Query...");
                        // A scrollable result set is needed because the record count is taken with
                        // last() and getRow() before rewinding.
                        this.st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

                        // Esegue la query
                        final Thread t = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    export.rs_dati = st.executeQuery(query);
                                }
                                catch (SQLException e)
                                {
                                    Globs.gest_errore(context, e, true, true);
                                }
                            }
                        });
    
                        // The query runs on its own thread, so the progress cancel button can
                        // interrupt that thread and cancel the statement, while join waits for it
                        // to finish. A listener is added for each document and removes itself only
                        // after a cancel.
                        baseform.progress.btn_annulla.addActionListener(new ActionListener()
                        {
                            @Override
                            public void actionPerformed(ActionEvent e)
                            {
                                if (baseform.progress.isCancel())
                                {
                                    t.interrupt();
                                    try
                                    {
                                        st.cancel();
                                    }
                                    catch (SQLException e1)
                                    {
                                    }
                                    baseform.progress.btn_annulla.removeActionListener(this);
                                }
                            }
                        });
        
                        t.start();
                        t.join();
                        // A cancel or an empty result ends the whole job, even when more rows are
                        // selected.
                        if (baseform.progress.isCancel())
                            return Globs.RET_CANCEL;
                        
                        if (export.rs_dati == null)
                            return Globs.RET_NODATA;

                        if (!export.rs_dati.first())
                            return Globs.RET_NODATA;
                        
                        // Seleziona i campi ciclici del template
                        ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
                        ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
                        ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
                        ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
                        ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);

                        // Setta le variabili base 
                        export.npagina_docs = 1;    // Imposta il contatore delle pagine del documento
                        // The page counter restarts at 1, the fixed-section values are filled from
                        // the first data row, and the fixed data is written.
                        if (coordi_ff != null) setta_dati(coordi_ff);      // Scrive i dati fissi del documento
                        export.scrivi_fissi();

                        // Scrive i dati ciclici
                        export.rs_dati.last();
                        // Counts the records by jumping to the last one, sizes the progress bar
                        // with that count, then rewinds to the first record.
                        int totrecords = export.rs_dati.getRow();
                        baseform.progress.init(0, totrecords, 0, false);
                        export.rs_dati.first();

                        String str_cur  = Globs.DEF_STRING;
                        String str_old  = Globs.DEF_STRING;
                        boolean check_write = false;
                        while (true)
                        {
                            // Fine dei record del documento
                            if (export.rs_dati.isAfterLast())
                            {
                                // After the last record, if any row was written, the closing
                                // cyclic sections are filled and written. CT, CC and CR are then
                                // reset for the next document (CF is not), and the fixed data is
                                // written again with lastpage set. A new page is added only when
                                // more selected rows follow.
                                if (check_write)
                                {
                                    // Scrive i dati dei ciclici su pagina documento esistente 
                                    if (coordi_cr != null)
                                    {
                                        setta_dati(coordi_cr);
                                        export.scrivi_ciclici(coordi_cr);
                                    }
                                    if (coordi_cf != null)
                                    {
                                        setta_dati(coordi_cf);
                                        export.scrivi_ciclici(coordi_cf);
                                    }
                                }

                                // Azzera i valori dei ciclici
                                CT_VALUES.clear();
                                CC_VALUES.clear();
                                CR_VALUES.clear();
                                
                                // Scrive i dati fissi su pagina documento esistente 
                                export.lastpage = true;
                                export.scrivi_fissi();
                                export.lastpage = false;
                                
                                // Crea una nuova pagina per il successivo documento
                                if (idxrow < sel_rows.length -1)
                                {
                                    export.add_page(false);
                                    export.npagina_docs = 1; // La pagina documento torna ad uno
                                }
                                
                                // A document that produced no rows ends the job with RET_NODATA.
                                if (!check_write)
                                    return Globs.RET_NODATA;

                                break;
                            }
                            
                            // Cancel is checked once per record.
                            if (baseform.progress.isCancel())
                                return Globs.RET_CANCEL;
        
                            baseform.progress.setval(export.rs_dati.getRow());
                            setMessage(0, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
                            // Integer percentage of records done, so record 3 of 12 shows 25 %.
                            setMessage(1, ((export.rs_dati.getRow() * 100) / totrecords) + " %");
        
                            // Scrive i dati dei ciclici su pagina nuova
                            if (export.rs_dati.isFirst() && coordi_ct != null)
                            {
                                // Azzera i dati
                                for (final Entry<?, ?> entry : CT_VALUES.entrySet())
                                    CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);

                                // The first cyclic section is written only once, on the first
                                // record, after its placeholders are reset to the default string.
                                setta_dati(coordi_ct);
                                export.scrivi_ciclici(coordi_ct);
                            }

                            // The per-row section is filled and written for every record.
                            if (coordi_cc != null)
                            {
                                setta_dati(coordi_cc);
                                export.scrivi_ciclici(coordi_cc);
                            }

                            // Scrive i dati delle righe
                            check_write = true;
                            // Running totals of quantity, pieces and amount for the document; rows
                            // with quantity 2.5 and 1.5 add 4.0 to CR_TOTQTA before the closing
                            // sections are written.
                            CR_VALUES.put("CR_TOTQTA",   CR_VALUES.getDouble("CR_TOTQTA") + export.rs_dati.getDouble("prodmov_quantita"));
                            CR_VALUES.put("CR_TOTPEZ",   CR_VALUES.getDouble("CR_TOTPEZ") + export.rs_dati.getDouble("prodmov_numpezzi"));
                            CR_VALUES.put("CR_VALCOMP",  CR_VALUES.getDouble("CR_VALCOMP") + export.rs_dati.getDouble("prodmov_imponettiva"));
        
                            // Advancing here is what eventually makes isAfterLast true and ends
                            // the loop.
                            export.rs_dati.next();
                        } // Fine del ciclo sui record
                    } // Fine del ciclo sul numero di record selezionati

                }
                catch (SQLException e)
                {
                    // SQL errors are shown and end the job with RET_ERROR; an interruption from
                    // join counts as a cancel.
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                }
                catch (InterruptedException e)
                {
                    Globs.gest_errore(context, e, true, false);
                    return Globs.RET_CANCEL;
                }
                
                return Globs.RET_OK;
            }

            /**
             * Runs on the event thread: it closes the progress bar, then passes the worker's
             * return code to export.end_doc, or an error or cancel code when get() throws.
             */
            protected void done()
            {
                setMessage(2, null);
                try
                {
                    String ret = (String) get();
                    export.end_doc(ret);
                }
                catch (ExecutionException e)
                {
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context, e, true, false);
                }
                catch (CancellationException e)
                {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, e, true, false);
                }
                catch (InterruptedException e)
                {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, e, true, false);
                }
            };

            public void setMessage(int mode, String str)
            {
                switch (mode)
                {
                    case 0:
                        baseform.progress.setmex(1, str);
                    break;
                    case 1:
                        baseform.progress.setmex(2, str);
                    break;
                    case 2:
                        baseform.progress.finish();
                    break;
                }
            };

            /**
             * Walks every template record of a section. Records with coordi_object 2 take a
             * placeholder value: RIGACORPOPROG becomes the current data row number, VARIND_TYPE
             * the default string, and other names are looked up in CT, CC, CR and then CF, with an
             * empty string when none has them. Records with coordi_object 1 read the data column
             * named by coordi_param through ConvColumn.convIntValues. coordi_type 1 stores into
             * export.vettdf and any other type into export.vettdc; other object values are
             * skipped.
             */
            public void setta_dati(ResultSet rs_coordi)
            {
                // Scrive i dati
                try
                {
                    // Legge i parametri uno alla volta da coordi
                    String param = "";
                    String valore = "";
                    rs_coordi.first();
                    while (!rs_coordi.isAfterLast())
                    {
                        valore = "";
                        if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2))
                        {
                            param = rs_coordi.getString("coordi_param");
                            if (rs_coordi.getInt("coordi_object") == 2)
                            {
                                    if (param.equalsIgnoreCase("VARIND_TYPE"))
                                        valore = Globs.DEF_STRING;
                                    else if (param.equalsIgnoreCase("RIGACORPOPROG"))
                                        valore = String.valueOf(export.rs_dati.getRow());
                                    else if (CT_VALUES.containsKey(param))
                                        valore = CT_VALUES.get(param).toString();
                                    else if (CC_VALUES.containsKey(param))
                                        valore = CC_VALUES.get(param).toString();
                                    else if (CR_VALUES.containsKey(param))
                                        valore = CR_VALUES.get(param).toString();
                                    else if (CF_VALUES.containsKey(param))
                                        valore = CF_VALUES.get(param).toString();
                            }
                            else
                                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
        
                            if (rs_coordi.getInt("coordi_type") == 1)
                                 export.vettdf.put(param, valore);
                            else export.vettdc.put(param, valore);
                        }
                        
                        rs_coordi.next();
                    }
                }
                catch (SQLException e)
                {
                    Globs.gest_errore(context, e, true, false);
                }
            }
        }

        // The worker is started on the event thread through invokeLater. Meanwhile the progress
        // bar is set to 0..100 until doInBackground resizes it to the record count.
        final MyTask task = new MyTask();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                task.execute();
            }
        });
        baseform.progress.init(0, 100, 0, false);
        
        return true;
	};

    @Override
    public void initialize()
    {
        // Lista di ricerca
        ListParams lp = new ListParams(tablename);
        // The search list shows only headers of this program's phase, sorted by opening date,
        // batch code and phase, all descending.
        lp.PRG_NAME = progname;
        lp.LARGCOLS = new Integer[] {80, 70, 70, 90, 300};
        lp.NAME_COLS = new String[] {"<html>Numero<br>Lotto</html>", "<html>Data<br>Apertura</html>", "<html>Data<br>Chiusura</html>", "Prodotto", "Descrizione Prodotto"};
        lp.DB_COLS = new String[] {"prodtes_numlotto", "prodtes_dtlottoapert", "prodtes_dtlottochiusd", "prodtes_procode", "prodtes_prodesc"};
        lp.JOIN = "";
        lp.WHERE = " @AND prodtes_numfase = " + NUMFASE;
        lp.GROUPBY = "";
        lp.ORDERBY = " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC,prodtes_numfase DESC";

        // Creo gestione tabella
        this.gest_table = new Gest_Table(this.context, this.conn, this.gl, lp, true);

        // Crea finestra (pannello dialog)
        this.baseform = new Prod_Form(this.conn, this.progname, this, new TBListener(), this.gest_table, this.gl);
        
        // Campi alto dichiarazione dati padre
        this.pnl_vett.put("pnl_lotto", new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 10), null));
        new MyLabel(this.pnl_vett.get("pnl_lotto"), 1, 15, "Data apertura lotto", SwingConstants.RIGHT, null);
        this.txt_vett.put("prodtes_dtlottoapert", new MyTextField(this.pnl_vett.get("pnl_lotto"), 12, "date", null));
        new MyLabel(this.pnl_vett.get("pnl_lotto"), 1, 12, "Codice Lotto", SwingConstants.RIGHT, null);
        this.txt_vett.put("prodtes_numlotto", new MyTextField(this.pnl_vett.get("pnl_lotto"), 15, "W020", null));
        MyLabel lbl_numfase = new MyLabel(this.pnl_vett.get("pnl_lotto"), 1, 15, "Numero Fase", SwingConstants.RIGHT, null);
        this.txt_vett.put("prodtes_numfase", new MyTextField(this.pnl_vett.get("pnl_lotto"), 3, "N001", null));
        // The phase field and its label are created and then hidden, because NUMFASE fixes the
        // phase; lbl_fasedesc and lbl_fasestat show it instead.
        lbl_numfase.setVisible(false);
        this.txt_vett.get("prodtes_numfase").setVisible(false);
        this.lbl_fasedesc = new MyLabel(this.pnl_vett.get("pnl_lotto"), 1, 10, "", SwingConstants.CENTER, null);
        this.lbl_fasestat = new MyLabel(this.pnl_vett.get("pnl_lotto"), 1, 8, "", SwingConstants.CENTER, Globs.LBL_BORD_1);

        // ================================================================================
        // Pannello dati lotto di produzione
        this.baseform.panel_corpo.add(Box.createVerticalStrut(10));
        this.pnl_vett.put("pnl_datiproduz", new MyPanel(this.baseform.panel_corpo, null, "Dati Produzione"));
        this.pnl_vett.get("pnl_datiproduz").setLayout(new BoxLayout(this.pnl_vett.get("pnl_datiproduz"), BoxLayout.PAGE_AXIS));
        
        // ---------------------------------------------------
        this.pnl_vett.put("pnl_datiproduz_1", new MyPanel(this.pnl_vett.get("pnl_datiproduz"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("pnl_datiproduz_1"), 1, 22, "Data Chiusura Lotto (Prevista) *", SwingConstants.LEFT, null);
        this.txt_vett.put("prodtes_dtlottochiusp", new MyTextField(this.pnl_vett.get("pnl_datiproduz_1"), 12, "date", null));
        new MyLabel(this.pnl_vett.get("pnl_datiproduz_1"), 1, 22, "Data Chiusura Lotto (Definitiva)", SwingConstants.RIGHT, null);
        this.txt_vett.put("prodtes_dtlottochiusd", new MyTextField(this.pnl_vett.get("pnl_datiproduz_1"), 12, "date", null));
        MyLabel lbl_statofase = new MyLabel(this.pnl_vett.get("pnl_datiproduz_1"), 1, 10, "Stato Fase", SwingConstants.RIGHT, null);
        this.cmb_vett.put("prodtes_statofase", new MyComboBox(this.pnl_vett.get("pnl_datiproduz_1"), 12, GlobsProd.PRODTES_STATOFASE_ITEMS));
        // The status combo and its label are created but hidden; users see the status through
        // lbl_fasestat.
        lbl_statofase.setVisible(false);
        this.cmb_vett.get("prodtes_statofase").setVisible(false);
        
        // ---------------------------------------------------
        this.pnl_vett.put("pnl_typelavsogg", new MyPanel(this.pnl_vett.get("pnl_datiproduz"), null, null));
        this.pnl_vett.get("pnl_typelavsogg").setLayout(new BoxLayout(this.pnl_vett.get("pnl_typelavsogg"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("pnl_typelav", new MyPanel(this.pnl_vett.get("pnl_typelavsogg"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("pnl_typelav"), 1, 22, "Tipo Produzione", SwingConstants.LEFT, null);
        this.cmb_vett.put("prodtes_typelav", new MyComboBox(this.pnl_vett.get("pnl_typelav"), 20, GlobsProd.PRODTES_TYPELAV_ITEMS));
        
        this.pnl_vett.put("pnl_soggetto", new MyPanel(this.pnl_vett.get("pnl_typelavsogg"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("pnl_soggetto"), 1, 8, "Soggetto", SwingConstants.RIGHT, null);
        this.txt_vett.put("prodtes_cliforcode", new MyTextField(this.pnl_vett.get("pnl_soggetto"), 8, "N007", null));
        this.btn_vett.put("prodtes_cliforcode", new MyButton(this.pnl_vett.get("pnl_soggetto"), 0, 0, null, null, "Lista", 10));
        this.lbl_vett.put("prodtes_clifordesc", new MyLabel(this.pnl_vett.get("pnl_soggetto"), 1, 40, null, null, Globs.LBL_BORD_1));
        // The customer panel starts hidden, and the production type listener shows it when index 1
        // is chosen.
        Globs.setPanelCompVisible(this.pnl_vett.get("pnl_soggetto"), false);
        
        // ================================================================================
        // Pannello dati prodotto finito
        this.pnl_vett.put("pnl_prodfin", new MyPanel(this.baseform.panel_corpo, null, "Dati Prodotto Finito"));
        this.pnl_vett.get("pnl_prodfin").setLayout(new BoxLayout(this.pnl_vett.get("pnl_prodfin"), BoxLayout.PAGE_AXIS));
        
        // ---------------------------------------------------
        this.pnl_vett.put("pnl_prodotto", new MyPanel(this.pnl_vett.get("pnl_prodfin"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("pnl_prodotto"), 1, 16, "Prodotto Finito *", null, null);
        this.txt_vett.put("prodtes_procode", new MyTextField(this.pnl_vett.get("pnl_prodotto"), 15, "W025", null));
        this.btn_vett.put("prodtes_procode", new MyButton(this.pnl_vett.get("pnl_prodotto"), 0, 0, null, null, "Lista", 10));
        this.lbl_vett.put("prodtes_prodesc", new MyLabel(this.pnl_vett.get("pnl_prodotto"), 1, 40, "", null, Globs.LBL_BORD_1));
        
        new MyLabel(this.pnl_vett.get("pnl_prodotto"), 1, 13, "Tipo prodotto", SwingConstants.RIGHT, null);
        // The selected index is stored as prodtes_protype; index 1 makes check_codepro accept only
        // the finished product in rows.
        this.cmb_vett.put("prodtes_protype", new MyComboBox(this.pnl_vett.get("pnl_prodotto"), 16, GlobsProd.PRODTES_PROTYPE_ITEMS));
        
        // ---------------------------------------------------
        this.pnl_vett.put("pnl_prodfin_1", new MyPanel(this.pnl_vett.get("pnl_prodfin"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("pnl_prodfin_1"), 1, 16, "Quantità in produzione", SwingConstants.LEFT, null);
        this.txt_vett.put("prodtes_proqta", new MyTextField(this.pnl_vett.get("pnl_prodfin_1"), 10, "N008.N003", null));
        new MyLabel(this.pnl_vett.get("pnl_prodfin_1"), 1, 16, "Pezzi previsti", SwingConstants.RIGHT, null);
        this.txt_vett.put("prodtes_propez", new MyTextField(this.pnl_vett.get("pnl_prodfin_1"), 10, "N007", null));
        new MyLabel(this.pnl_vett.get("pnl_prodfin_1"), 1, 16, "Resa Prodotto  ", SwingConstants.RIGHT, null);
        this.lbl_resapf = new MyLabel(this.pnl_vett.get("pnl_prodfin_1"), 1, 7, Globs.DEF_STRING, SwingConstants.RIGHT, Globs.LBL_BORD_1);
        
        // ================================================================================
        // Pannello annotazioni
        this.pnl_vett.put("pnl_annotazioni", new MyPanel(this.baseform.panel_corpo, null, "Annotazioni"));
        this.pnl_vett.get("pnl_annotazioni").setLayout(new BoxLayout(this.pnl_vett.get("pnl_annotazioni"), BoxLayout.PAGE_AXIS));
        
        // ---------------------------------------------------
        MyPanel panel_annotazioni_1 = new MyPanel(this.pnl_vett.get("pnl_annotazioni"), new FlowLayout(FlowLayout.CENTER, 2, 2), null);
        // Notes area with spell checking; its text is saved as prodtes_note.
        this.txa_vett.put("prodtes_note", new MyTextArea(panel_annotazioni_1, 120, 5, 1023, ""));
        this.txa_vett.get("prodtes_note").setControlloOrtografico(true); // Attiva il controllo ortografico

        // Pannelli generici
        MyPanel panel_dati_tab1 = new MyPanel(null, null, null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

        // Creo form con il tab
        this.baseform.tabbedpane = new MyTabbedPane(this.baseform.panel_dati, null, JTabbedPane.TOP, false, false, false);
        // Only the Prodotti tab is created, which limits the DEFTABINDEX values the constructor
        // accepts.
        this.baseform.creapaneltabs(0, null, "Prodotti");
        this.baseform.panel_tabs.get(0).add(panel_dati_tab1);

        
        // ================================================================================
        // Pannello lista movimenti di magazzino
        panel_dati_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
        MyPanel panel_dati_corpo = new MyPanel(panel_dati_tab1, new FlowLayout(FlowLayout.LEFT, 2, 2), "");
        panel_dati_corpo.setLayout(new BoxLayout(panel_dati_corpo, BoxLayout.PAGE_AXIS));

        // ---------------------------------------------------
        MyPanel panel_funzlista = new MyPanel(panel_dati_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

        // Pulsanti lista
        MyPanel panel_tastilista = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        int btn_height = 18;
        int btn_width = 18;
        this.btn_corpo_lis = new MyButton(panel_tastilista, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato", 30);
        this.btn_corpo_lis.setFocusable(false);
        this.btn_corpo_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
        this.btn_corpo_del.setFocusable(false);
        this.btn_corpo_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 3);
        this.btn_corpo_add.setFocusable(false);
        this.btn_corpo_ins = new MyButton(panel_tastilista, btn_height, btn_width, "segno_ins.png", null, "Aggiunge una nuova riga alla posizione di quella selezionata", 3);
        this.btn_corpo_ins.setFocusable(false);
        this.btn_corpo_dup = new MyButton(panel_tastilista, btn_height, btn_width, "duplica2.png", null, "Duplica la riga selezionata", 20);
        this.btn_corpo_dup.setFocusable(false);
        this.btn_corpo_up = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 3);
        this.btn_corpo_up.setFocusable(false);
        this.btn_corpo_dw = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 40);
        this.btn_corpo_dw.setFocusable(false);
        
        this.btn_corpo_import = new MyButton(panel_tastilista, btn_height, btn_width, "import.png", null, "Importa le righe da un documento esistente", 20);
        this.btn_corpo_import.setFocusable(false);
        // The import button is created but hidden; settaStato still toggles whether it is enabled.
        this.btn_corpo_import.setVisible(false);

        // Cerca stringa nella lista
        new MyLabel(panel_tastilista, 1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
        this.txt_corpo_find = new MyTextField(panel_tastilista, 30, "W060", "Ricerca il testo nelle righe dei movimenti di magazzino (Invio cerca il record successivo)");
        this.btn_corpo_find = new MyButton(panel_tastilista, 0, 0, null, null, "Cerca il record successivo", 0);
        this.btn_corpo_find.setFocusable(false);
        
        new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        this.lbl_corpo_countrow = new MyLabel(panel_funzlista, 1, 20, "", SwingConstants.RIGHT, null);

        // ---------------------------------------------------
        ListParams lp_corpo = new ListParams(null);
        lp_corpo.PRG_NAME = progname;
        lp_corpo.LISTNAME = "table_corpo";
        // The grid columns are defined by position: LARGCOLS, NAME_COLS, DATA_COLS, ABIL_COLS and
        // ORDER_COLS must all have the same length, eight here, because the model indexes every
        // array with the same column index.
        lp_corpo.LARGCOLS   = new Integer  [] {60, 70, 250, 60, 100, 40, 60, 200};
        lp_corpo.NAME_COLS  = new String   [] {"Tipo", "Codice", "Descrizione", "Pezzi", "Data Lavorazione", "PLC", "Stato Lav.", "Dettagli Lavorazione"};
        lp_corpo.DATA_COLS  = new String   [] {"prodmov_typemov", "prodmov_procode", "prodmov_prodesc", "prodmov_numpezzi", "prodmov_proscad", "prodmov_flagpesata", "prodmov_forncode", "prodmov_forndesc"};
        // The last three columns (PLC flag, state code, state details) are not editable; the two
        // state columns are set by the double-click dialog.
        lp_corpo.ABIL_COLS  = new Boolean  [] {true, true, true, true, true, false, false, false};
        // No column is sortable, so header clicks update ORDER_SAVE but leave the row order
        // unchanged.
        lp_corpo.ORDER_COLS = new Boolean  [] {false, false, false, false, false, false, false, false};

        // The order matters: the model attaches itself to the grid in its constructor, the custom
        // column model is set next, the columns are created from the model, and only then can
        // widths be applied.
        this.table_corpo = new MyTableInput(this.gl, this.gc, lp_corpo);
        this.table_corpo_model = new MyTableCorpoModel(this.table_corpo);
        this.table_corpo_model_col = new MyTableInputColumns();
        this.table_corpo.setColumnModel(this.table_corpo_model_col);
        this.table_corpo.createDefaultColumnsFromModel();
        this.table_corpo_model.sizeColumns();
        JScrollPane panel_lista = new JScrollPane(this.table_corpo);
        panel_lista.setPreferredSize(new Dimension(1100, 250));
        panel_dati_corpo.add(panel_lista);
        
        // ================================================================
        // Pannello riepilogo giacenze articolo
        MyPanel panel_corpo_riepil = new MyPanel(panel_dati_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil, BoxLayout.LINE_AXIS));

        // Pannello giacenze
        MyPanel pnl_vett_pnl_corpo_giariep = new MyPanel(panel_corpo_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        pnl_vett_pnl_corpo_giariep.setLayout(new BoxLayout(pnl_vett_pnl_corpo_giariep, BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("pnl_corpo_giariep", pnl_vett_pnl_corpo_giariep);
        
        this.pnl_vett.put("pnl_corpo_giacen", new MyPanel(this.pnl_vett.get("pnl_corpo_giariep"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Giacenze Prodotti"));
        this.pnl_vett.get("pnl_corpo_giacen").setLayout(new BoxLayout(this.pnl_vett.get("pnl_corpo_giacen"), BoxLayout.PAGE_AXIS));
        
        // ---------------------------------------------------
        MyPanel panel_corpo_totgiacen_1 = new MyPanel(this.pnl_vett.get("pnl_corpo_giacen"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        new MyLabel(panel_corpo_totgiacen_1, 1, 14, "Giacenza Attuale", SwingConstants.RIGHT, null);
        this.lbl_corpo_giacatt = new MyLabel(panel_corpo_totgiacen_1, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
        new MyLabel(panel_corpo_totgiacen_1, 1, 14, "Ordinato", SwingConstants.RIGHT, null);
        this.lbl_corpo_giacord = new MyLabel(panel_corpo_totgiacen_1, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
        new MyLabel(panel_corpo_totgiacen_1, 1, 14, "Impegnato", SwingConstants.RIGHT, null);
        this.lbl_corpo_giacimp = new MyLabel(panel_corpo_totgiacen_1, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

        // ---------------------------------------------------
        MyPanel panel_corpo_totgiacen_2 = new MyPanel(this.pnl_vett.get("pnl_corpo_giacen"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        new MyLabel(panel_corpo_totgiacen_2, 1, 14, "Disponibilità", SwingConstants.RIGHT, null);
        this.lbl_corpo_giacdis = new MyLabel(panel_corpo_totgiacen_2, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
        new MyLabel(panel_corpo_totgiacen_2, 1, 14, "Scorta minima", SwingConstants.RIGHT, null);
        this.lbl_corpo_scortamin = new MyLabel(panel_corpo_totgiacen_2, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
        new MyLabel(panel_corpo_totgiacen_2, 1, 14, "Lotto Economico", SwingConstants.RIGHT, null);
        this.lbl_corpo_lottoecon = new MyLabel(panel_corpo_totgiacen_2, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

        // ---------------------------------------------------
        MyPanel panel_corpo_ubicazione = new MyPanel(this.pnl_vett.get("pnl_corpo_giacen"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        new MyLabel(panel_corpo_ubicazione, 1, 14, "Ubicazione merce", SwingConstants.RIGHT, null);
        this.lbl_corpo_ubicazione = new MyLabel(panel_corpo_ubicazione, 1, 35, "", SwingConstants.LEFT, Globs.LBL_BORD_1);
        this.btn_corpo_giacen = new MyButton(panel_corpo_ubicazione, 1, 12, null, "Giacenze", "Visualizza le giacenze di tutti i depositi", -65);
        this.btn_corpo_giacen.setFocusable(false);

        // Lotto
        this.pnl_vett.put("pnl_corpo_gialot", new MyPanel(this.pnl_vett.get("pnl_corpo_giariep"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Giacenze Lotto"));
        this.pnl_vett.get("pnl_corpo_gialot").setLayout(new BoxLayout(this.pnl_vett.get("pnl_corpo_gialot"), BoxLayout.PAGE_AXIS));
        
        // ---------------------------------------------------
        MyPanel panel_corpo_totgialot_1 = new MyPanel(this.pnl_vett.get("pnl_corpo_gialot"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
        new MyLabel(panel_corpo_totgialot_1, 1, 14, "Giacenza Attuale", SwingConstants.RIGHT, null);
        this.lbl_corpo_gialot_att = new MyLabel(panel_corpo_totgialot_1, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

        // ================================================================
        // Pannello totali prodotti
        MyPanel panel_corpo_totali = new MyPanel(panel_corpo_riepil, null, null);
        panel_corpo_totali.setLayout(new BoxLayout(panel_corpo_totali, BoxLayout.PAGE_AXIS));
        
        // ---------------------------------------------------
        MyPanel panel_corpo_totmp = new MyPanel(panel_corpo_totali, null, "Totali Prodotti");
        panel_corpo_totmp.setLayout(new BoxLayout(panel_corpo_totmp, BoxLayout.PAGE_AXIS));

        // ---------------------------------------------------
        MyPanel panel_corpo_pezzi = new MyPanel(panel_corpo_totmp, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
        new MyLabel(panel_corpo_pezzi, 1, 0, "Totale pezzi ", SwingConstants.RIGHT, null);
        this.lbl_corpo_pezzi = new MyLabel(panel_corpo_pezzi, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_2);
        
        // Cell editor per table_corpo articolo
        this.cell_typemov = new MyComboBox(null, 10, GlobsProd.PRODMOV1_TYPEMOV_ITEMS);
        // The type combo editor returns the selected index (RET_INDEX), which is the integer that
        // getValueAt maps back to a label.
        table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_typemov")).setCellEditor(new MyTableComboEditor(this.cell_typemov, MyTableComboEditor.RET_INDEX));
        this.cell_codepro = new MyTextField(null, 10, "W025", null);
        // Editors are installed by model index; the columns that get none here are the ones that
        // are never editable.
        table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_procode")).setCellEditor(new MyTableTextFieldEditor(this.cell_codepro));
        this.cell_descpro = new MyTextArea(null, 10, 10, 8192, "");
        table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_prodesc")).setCellEditor(new MyTableTextAreaEditor(this.cell_descpro));
        this.cell_proscad = new MyTextField(null, 10, "date", null);
        table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_proscad")).setCellEditor(new MyTableTextFieldEditor(this.cell_proscad));
        this.cell_numpezzi = new MyTextField(null, 10, "N005", null);
        table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("prodmov_numpezzi")).setCellEditor(new MyTableTextFieldEditor(this.cell_numpezzi));

        // ================================================================================
        // Pannello totali / info
        MyPanel panel_totali_doc = new MyPanel(this.baseform.panel_dati, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
        MyPanel panel_info_tot = new MyPanel(panel_totali_doc, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
        new MyLabel(panel_info_tot, 1, 0, "", null, null);
        this.lbl_info_tot = new MyLabel(panel_info_tot, 1, 0, "", SwingConstants.CENTER, null);

        // First focus targets: the opening date when entering keys, and the planned closing date
        // when entering data.
        this.baseform.setFirstKeyFocus(txt_vett.get("prodtes_dtlottoapert"));
        this.baseform.setFirstDatoFocus(txt_vett.get("prodtes_dtlottochiusp"));
    }
     
    /**
     * Closes the screen only while the toolbar's exit button is enabled. It disposes the dialog or
     * removes the tab from Main.tabprog, releases the list and toolbar resources, disconnects, and
     * drops references.
     */
    @Override
    public void finalize()
    {
        if (!baseform.getToolBar().btntb_exit.isEnabled())
            return;

        System.out.println("Uscita " + this.gl.applic);
        if (this.context.getTopLevelAncestor() instanceof JDialog)
            ((JDialog) this.context.getTopLevelAncestor()).dispose();
        else
            Main.tabprog.remove(this.context);

        if (gest_table != null)
            gest_table.finalize();
        this.baseform.getToolBar().finalize();

        // The connection opened in the constructor is released here.
        Globs.DB.disconnetti(this.conn, false);
        
        // References are cleared last, so later calls find null fields.
        this.context = null;
        this.baseform = null;
        this.gest_table = null;
        this.gl_vett = null;
        this.export = null;
        gestprod = null;
    }
}
