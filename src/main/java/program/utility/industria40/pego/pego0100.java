/*
 * Drives a monitoring screen for the cells exposed by a server chosen by code. Connecting builds
 * Gest_Bil and PegoWS, then MyBilThread polls pegows.getTPC every FREQAGG milliseconds and merges
 * the result into tablecell. The row selected there becomes selCell, which three SwingWorker tasks
 * read to fill the parameter, history and stock tables: parameters and history come from PegoWS,
 * stock lots from a SQL query on conn. initialize must run before settaPredef, settaeventi and the
 * models' init, because they all look components up by key in the txt_vett, btn_vett, lbl_vett and
 * pnl_vett maps that it fills.
 */
package program.utility.industria40.pego;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import program.db.Database;
import program.db.generali.Bilance;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableCheckEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.magazzino.Popup_MovmagList;
import program.vari.Main;

/**
 * Screen class built on Application, whose inherited component maps, gl, gc and context are used
 * throughout. The four table models and three SwingWorker tasks are inner classes, so they reach
 * those maps, the shared connection state and selCell directly.
 */
public class pego0100 extends Application {


    // PROPERTY.....................................................................................................
    private static final long serialVersionUID = 1L;

    /**
     * Program code handed to Pers_Form, to the toolbar's esegui and to Popup_ModPar.showDialog; it
     * is the only identifier of this screen that those calls receive.
     */
    private String progname = "sacc0100";
    /**
     * Database connection opened in the constructor. Gest_Bil, Popup_MovmagList and the stock
     * query in MyTaskGiacenze all use it, and finalize hands it back through Globs.DB.disconnetti.
     * When it is null the constructor stops before any component is built.
     */
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();
    private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    /**
     * Formats the time in the macch_stato label, either as the time of the last poll or as the
     * time of the last failed poll.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

    /**
     * Row map of the cell last selected in tablecell, taken from the model by the selection
     * listener; it stays null until the first selection. The comandi, storico and giacenze buttons
     * refuse to open while it is null or empty, and the tasks they start read IDDEVICE and NAME
     * from it. A later poll that replaces the row in the model does not change this reference;
     * only a new selection event does.
     */
    private MyHashMap selCell = null;
    /**
     * Static, so all instances of this screen share it. MyBilThread waits this long after each
     * poll that completes without an exception.
     */
    private static int FREQAGG = 5000;    // NB: in millisecondi (default: 5 sec.)
    /**
     * Polling thread, set only after a successful connection and cleared by the disconnect task.
     * The thread's own loop tests this field, so clearing it is what ends the loop; the interrupt
     * only wakes the thread from its sleep.
     */
    private MyBilThread bilthread = null;

    /**
     * Each table is created in initialize together with its model, and the model's constructor
     * installs itself on the table. The model's init must run before any data arrives, because it
     * allocates the row list and applies the column widths.
     */
    private MyTableInput tablecell = null;
    private MyTableCellModel tablecell_model = null;

    private MyTableInput tablecomm = null;
    private MyTableCommModel tablecomm_model = null;

    /**
     * tablestor starts with two placeholder columns. MyTableStorModel.setMeasures rebuilds its
     * columns from the measures of the selected cell after each successful history load.
     */
    private MyTableInput tablestor = null;
    private MyTableStorModel tablestor_model = null;

    /**
     * tablegiac's data keys are database column names, so the rows read by MyTaskGiacenze fill the
     * columns directly by key.
     */
    private MyTableInput tablegiac = null;
    private MyTableGiacModel tablegiac_model = null;

    public Pers_Form baseform = null;

    /**
     * Parameters of the chosen server, loaded when connecting. Every operation button checks this
     * field together with pegows and reports "no connection" while either is null.
     */
    private Gest_Bil gestbil = null;
    /**
     * Web-service client built from gestbil's parameters while connecting, before TryLogin is
     * called. The polling thread, the three tasks and the parameter double-click all call it, and
     * the disconnect task sets it back to null.
     */
    private PegoWS pegows = null;


    // COSTRUTTORE.................................................................................................
    public pego0100(Gest_Lancio gl, String args) {
        // The connection is opened before anything else. If it fails, finalize is called while
        // baseform is still null, so finalize returns at its first check and the constructor ends
        // with no components built.
        this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (this.conn == null) {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            this.finalize();
            return;
        }

        // gc must exist before initialize, because MyTableInput and the cell renderer's
        // constructor read its colours; setComponents then runs over the finished component tree.
        this.gl = gl;
        this.gc = new Gest_Color(gl.applic);
        this.initialize();
        this.gc.setComponents(this);

         // Inizializzo i pannelli secondari
        this.pnl_vett.get("pnl_comandi").setVisible(false);
        this.pnl_vett.get("pnl_storico").setVisible(false);
        this.pnl_vett.get("pnl_giacenz").setVisible(false);

        // settaPredef restores the server code and sets the dates, settaeventi attaches the
        // listeners, and each model's init allocates an empty row list and sizes its columns. All
        // of these rely on components created by initialize.
        this.settaPredef();
        this.settaeventi();
        this.tablecell_model.init();
        this.tablecomm_model.init();
        this.tablestor_model.init();
        this.tablegiac_model.init();
        this.settacampi(Globs.MODE_VIS, true);

        // The focus request is queued on the event thread, so it runs after the constructor has
        // returned instead of while the form is still being assembled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                baseform.setFocus(txt_vett.get("bilcode"));
            }
        });
    }

    // METODI RELATIVI ALLA GESTIONE DEI CAMPI/COMANDI..............................................................
    // Settaggio campi spcifici.....................................................................................
    /**
     * Imposta i valori predefiniti dei campi
     **/
    @Override
    public void settaPredef() {
        // The last server code chosen is stored under parapps_layout, both by the list button and
        // by focusLost on the field, and is restored here and decoded into its label. With no
        // stored value the field stays empty, and connecting then asks the user to pick a server.
        if (this.gl != null && this.gl.parapps != null && !this.gl.parapps.getString("parapps_layout").isEmpty()) {
            this.txt_vett.get("bilcode").setMyText(this.gl.parapps.getString("parapps_layout"));
            this.settaText(this.txt_vett.get("bilcode"));
        }
        // Disconnect stays disabled until a connection succeeds; the connect task's done enables
        // it and disables the connect button.
        this.btn_vett.get("bilcloseconn").setEnabled(false);
        // The status label's font is derived twice: first two points larger, then bold. Each step
        // reads the font set by the step before.
        this.lbl_vett.get("statoconn").setFont(this.lbl_vett.get("statoconn").getFont().deriveFont(this.lbl_vett.get("statoconn").getFont().getSize() + 2f));
        this.lbl_vett.get("statoconn").setFont(this.lbl_vett.get("statoconn").getFont().deriveFont(Font.BOLD));
        // Starts with the same negative colour that the disconnect path sets, matching the label's
        // initial "disconnesso" text.
        this.lbl_vett.get("statoconn").setBackground(this.gc.vettcol.getColor("tabcol_colbg_valneg"));

        // Both history dates default to today, so the first history load covers a single day and
        // the storico print title uses its "del" form.
        this.txt_vett.get("stordate_iniz").setText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
        this.txt_vett.get("stordate_fine").setText(this.txt_vett.get("stordate_iniz").getText());
    }

    /**
     * Decodifica un campo
     **/
    @Override
    public void settaText(Component comp) {
        // Decodes the server code into its label only when called with null, or for the bilcode
        // field after its text has changed. Any other component is ignored, so focusLost can pass
        // whichever component lost focus.
        if (comp == null || (comp.equals(this.txt_vett.get("bilcode")) && this.txt_vett.get("bilcode").isTextChanged())) Bilance.findrecord_obj(this.txt_vett.get("bilcode"), this.lbl_vett.get("bilcode"), Globs.DEF_STRING);
    }

    // Settaggio campi secondari....................................................................................
    /**
     * Abilita o disabilita i componenti in base allo stato dell'elaborazione in corso
     **/
    @Override
    public void settaStato() {
        // While the progress bar is visible, every text field, button, checkbox and combo box is
        // disabled. Once it is hidden they are all enabled again, the connection buttons included,
        // whatever the connection state.
        boolean stato = true;
        if (this.baseform.progress.isVisible()) stato = false;
        // Attivo/disattivo gli oggetti grafici
        for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) entry.getValue().setEnabled(stato);
        for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet()) entry.getValue().setEnabled(stato);
        for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) entry.getValue().setEnabled(stato);
        for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) entry.getValue().setEnabled(stato);

        // Setto i valori paralleli nella classe Gest_Lancio
        this.gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
    }
    /**
     * Setta i campi
     * @param openmode  	modalità di apertura
     * @param settaval		settare i valori dei record nei campi
     */
    @Override
    public void settacampi(int openmode, boolean settaval) {

    }

    @Override
    public Boolean checkChiavi() {
        return true;
    }

    @Override
    public Boolean checkDati() {
        return true;
    }

    @Override
    public Boolean scriviDB() {
        return false;
    }
    /**
     * Gestisce gli eventi sui pulsanti della toolbar
     */
    private class TBListener implements ActionListener {
        /**
         * Routes toolbar clicks. The external-program button opens ges2950 as a dialog only while
         * the server code field has focus, then gives focus back to the focused component. The
         * print button is ignored, and every other button goes to the toolbar's esegui with this
         * screen's connection and progname.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == baseform.getToolBar().btntb_progext)  {
                if (getCompFocus() == txt_vett.get("bilcode")) {
                    MyClassLoader.execPrg(context, "ges2950", "", Gest_Lancio.VISMODE_DLG);
                }
                getCompFocus().requestFocusInWindow();
            } else if (event.getSource() == baseform.getToolBar().btntb_print) {
                // la stampa non è gestita dalla toolbar
            } else {
                baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);
            }
        }
    }


    // METODI RELATIVI ALLA GESTIONE DEGLI IMPUT DA PARTE DELL'UTENTE.......................................
    /**
     * Gestisce le azioni sui comandi dei campi
     */
    @Override
    public void settaeventi() {
        // Registers the focus listener on the form's data fields first. It then attaches key
        // bindings and listeners for the four tables, the search field, the print buttons and the
        // operation buttons; every listener here reads component maps filled by initialize.
        this.baseform.setDatiFocus(this.focusListener);
        // Definizione eventi....................................................................................
        /* Azioni per i tasti premuti (invece di KeyListener)
         * con "shift + Invio" seleziono l'evento 'enterPrev', con "Invio" l'evento 'enterNext'
         */
        Action enterPrev = new AbstractAction() {
            // Shift+Enter moves to the previous editable cell, walking left and then from the last
            // column of the row above. In a two-column table with every cell editable, starting at
            // row 1 column 0, col becomes -1, the walk moves to row 0 column 1 and stops there. If
            // no earlier cell is editable, the walk reaches row 0 and settles on column 0.
            @Override
            public void actionPerformed(ActionEvent e) {
                // Se la cella è in editing, salvo il valore
                if (tablecell.getCellEditor() != null) tablecell.getCellEditor().stopCellEditing();

                // Setto la nuova cella selezionata
                int row = tablecell.getSelectedRow();
                // With no selection both indexes are -1. col becomes -2, the last branch sets it
                // to 0, and setSelectedCell rejects row -1, so the key does nothing.
                int col = tablecell.getSelectedColumn();
                col--;
                while (true) {
                    if (col >= 0) {
                        if (tablecell_model.isCellEditable(row, col)) break;
                        col--;
                    } else if (row > 0) {		// Sono nella prima colonna, proseguo dall'ultima colonna della riga precedente
                        row--;
                        col = tablecell.getColumnCount() - 1;
                    } else {			// Sono nella prima colonna e riga, resto fermo...
                        col = 0;
                        break;
                    }
                }
                // setSelectedCell also moves focus to the table and scrolls the target cell into
                // view.
                tablecell_model.setSelectedCell(row, col, true);
            }
        };
        Action enterNext = new AbstractAction() {
            // Enter moves to the next editable cell, wrapping to the first editable column of the
            // next row. From the last column of the last row newrow is set, the selection stays
            // put, and no row is added. With two columns and three rows all editable, starting at
            // (1,1), col reaches 2, row becomes 2, the scan stops at column 0 and (2,0) is
            // selected.
            @Override
            public void actionPerformed(ActionEvent e) {
                // Se la cella è in editing, salvo il valore
                if (tablecell.getCellEditor() != null) tablecell.getCellEditor().stopCellEditing();

                // Setto la nuova cella selezionata
                int row = tablecell.getSelectedRow();
                int col = tablecell.getSelectedColumn();
                boolean newrow = false;
                for (col++; col < tablecell.getColumnCount(); col++) { if (tablecell_model.isCellEditable(row, col)) {break;} }
                if (col == tablecell.getColumnCount() ) {
                    if (row == (tablecell.getRowCount()-1) ) { newrow = true; }
                    row++;		// Sono nella colonna finale, passo alla riga successiva
                    // If the next row has no editable column, col ends equal to the column count
                    // and setSelectedCell rejects it, so the selection stays where it was.
                    for (col=0; col < tablecell.getColumnCount(); col++) { if (tablecell_model.isCellEditable(row, col)) {break;} }		// cerco la prima colonna editabile della riga
                }
                if (!newrow) {
                    tablecell_model.setSelectedCell(row, col, true);
                }
            }
        };

        // Both input maps get the bindings. The ancestor map covers the case where a component
        // inside the table, such as an open editor, has focus; the table's own map covers the
        // table itself. Either way, these bindings take the place of the Enter handling JTable
        // installs by default.
        this.tablecell.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        this.tablecell.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        this.tablecell.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        this.tablecell.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        this.tablecell.getActionMap().put("enterPrev", enterPrev);
        this.tablecell.getActionMap().put("enterNext", enterNext);    // con Invio seleziono la prossima cella editabile della tabella

        // Keeps selCell and the cell-name labels on the three side panels in step with the row
        // selected in tablecell.
        this.tablecell.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Events fired while the selection is still being adjusted are skipped; only the
                // final selection is handled.
                if (event.getValueIsAdjusting()) return;
                // getRowAt returns null for -1, which is what getSelectedRow gives after the table
                // is cleared. selCell then becomes null and the side-panel buttons refuse to open.
                selCell = tablecell_model.getRowAt(tablecell.getSelectedRow());
                if (selCell == null) return;
                // The header colour follows ICONSTATE with the same three cases as the CELL_DETT
                // column (8, 3, anything else), so the labels match the cell's header in the
                // table.
                String strcol = "#ADB6BB";
                if (selCell.getInt("ICONSTATE").equals(8)) strcol = "#C1FFD5";
                else if (selCell.getInt("ICONSTATE").equals(3)) strcol = "#FFC0B6";
                lbl_vett.get("comandi_selcell").setText("<html><h1>"+selCell.getString("NAME")+"</h1></html>");
                lbl_vett.get("comandi_selcell").setBackground(Color.decode(strcol));
                lbl_vett.get("storico_selcell").setText("<html><h1>"+selCell.getString("NAME")+"</h1></html>");
                lbl_vett.get("storico_selcell").setBackground(Color.decode(strcol));
                lbl_vett.get("giacenz_selcell").setText("<html><h1>"+selCell.getString("NAME")+"</h1></html>");
                lbl_vett.get("giacenz_selcell").setBackground(Color.decode(strcol));
            }
        });
        // A double click copies the row's IDDEVICE to the system clipboard. The row comes from the
        // current selection, which the first click of the pair has already set. The message box is
        // shown before the copy, and an empty IDDEVICE is not copied.
        this.tablecell.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int rowsel = tablecell.getSelectedRow();
                int colsel = tablecell.getColumnModel().getColumnIndexAtX(e.getX());
                MyHashMap row = tablecell_model.getRowAt(rowsel);
                if (row == null) return;
                if (e.getClickCount() == 2) {
                    e.consume();
                    Globs.mexbox(context, "Errore", "ID Cella: "+row.getString("IDDEVICE")+" copiato negli appunti!", JOptionPane.INFORMATION_MESSAGE);
                    if (!row.getString("IDDEVICE").isEmpty()) Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(row.getString("IDDEVICE")), null);
                }
            }
        });
        // Tolgo l'Invio dai tasti di spostamento del focus del campo di ricerca
        Set forwardKeys = this.txt_vett.get("txt_tablecell_find").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Enter is removed from the search field's forward traversal keys and Shift+Enter from its
        // backward keys, working on copies of the returned sets. A key left in a traversal set
        // would move focus away before the key listener below could see it.
        Set newForwardKeys = new HashSet<>(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        this.txt_vett.get("txt_tablecell_find").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = this.txt_vett.get("txt_tablecell_find").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set newBackwardKeys = new HashSet<>(backwardKeys);
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
        this.txt_vett.get("txt_tablecell_find").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        // Enter in the search field clicks the search button, so pressing Enter repeatedly steps
        // through successive matches. The button is not focusable, so focus stays in the field.
        this.txt_vett.get("txt_tablecell_find").addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    btn_vett.get("btn_tablecell_find").doClick();
                    return;
                }
            }
            @Override
            public void keyTyped(KeyEvent e) {}
            @Override
            public void keyReleased(KeyEvent e) {}
        });
        // Any open cell edit is committed first, so the search sees the stored value. An empty
        // search text does nothing.
        this.btn_vett.get("btn_tablecell_find").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (tablecell.isEditing() && tablecell.getCellEditor() != null) tablecell.getCellEditor().stopCellEditing();
                if (!txt_vett.get("txt_tablecell_find").getText().isEmpty()) {
                    tablecell_model.searchText(txt_vett.get("txt_tablecell_find").getText());
                }
            }
        });
        // Asks for confirmation with "No" as the default choice. It then prints tablecell scaled
        // to the page width, with a header carrying the current date and time and a page-number
        // footer, through the native print dialog.
        this.btn_vett.get("tablecell_print").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Messaggio di richiesta
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Stampare la lista delle celle?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) return;

                MessageFormat header = new MessageFormat("Lista Celle in data "+Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
                MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");  // {0} indica il nr di pagina
                context.setVisible(false);		// nascondo la finestra durante la stampa
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                aset.add(DialogTypeSelection.NATIVE);
                // PrinterAbortException is a subclass of PrinterException, so it has to be caught
                // first; both are handed to Globs.gest_errore.
                try {
                    boolean complete = tablecell.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, true);
                } catch (PrinterAbortException err) { Globs.gest_errore(context, err, true, true);
                } catch (PrinterException err) { Globs.gest_errore(context, err, true, true);
                }
                // This line is also reached after a printing error, because both catch blocks only
                // report the error, so the screen is shown again in that case too.
                context.setVisible(true);
            }
        });
        // Double-clicking a parameter opens Popup_ModPar on that row, but only when a PegoWS
        // exists and its configuration has abil_command set. The new VALUE is compared with the
        // old one as a string, so "5" against "5.0" counts as a change. A change starts
        // MyTaskComandi in send mode (1) with IDPAR and the new VALUE; an unchanged value only
        // shows a warning.
        this.tablecomm.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int rowsel = tablecomm.getSelectedRow();
                int colsel = tablecomm.getColumnModel().getColumnIndexAtX(e.getX());
                MyHashMap row = tablecomm_model.getRowAt(rowsel);
                if (row == null) return;
                if (e.getClickCount() == 2) {
                    e.consume();
                    if (pegows == null) {
                        Globs.mexbox(context, "Errore", "Errore collegamento WebServices!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // Controllo abilitazione comandi
                    if (!pegows.getConfiguration().getBoolean("abil_command")) {
                        Globs.mexbox(context, "Errore", "Utente non abilitato all'invio di comandi!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    MyHashMap valoresel = Popup_ModPar.showDialog(progname, "Modifica Parametro", Popup_ModPar.OPT_MOD, row);
                    // A null result means the dialog was closed without a confirmed value.
                    if (valoresel == null) return;
                    if (!valoresel.getString("VALUE").equals(row.getString("VALUE"))) {
                        final MyTaskComandi mytask = new MyTaskComandi(1, valoresel.getString("IDPAR"), valoresel.getString("VALUE"));
                        SwingUtilities.invokeLater(new Runnable() { @Override public void run() { mytask.execute(); }
                        });
                    } else {
                        Globs.mexbox(context, "Attenzione", "Parametro non modificato!", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });
        // Prints the history table with a title naming the selected cell and the period. If the
        // two date texts are equal, ignoring case, the title reads "Storico cella "X" del d1";
        // otherwise it reads "Storico cella "X" dal d1 al d2". selCell is expected to be non-null
        // here, since pnl_storico is only shown after oper_storico has checked it.
        this.btn_vett.get("tablestor_print").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Messaggio di richiesta
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Stampare la lista dello storico?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != JOptionPane.YES_OPTION) return;

                String titolo = "Storico cella \""+selCell.getString("NAME")+"\"";
                if (txt_vett.get("stordate_iniz").getText().equalsIgnoreCase(txt_vett.get("stordate_fine").getText())) {
                    titolo = titolo.concat(" del "+txt_vett.get("stordate_iniz").getText());
                } else {
                    titolo = titolo.concat(" dal "+txt_vett.get("stordate_iniz").getText()+" al "+txt_vett.get("stordate_fine").getText());
                }
                MessageFormat header = new MessageFormat(titolo);
                MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");  // {0} indica il nr di pagina
                context.setVisible(false);		// nascondo la finestra durante la stampa
                PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
                aset.add(DialogTypeSelection.NATIVE);
                try {
                    boolean complete = tablestor.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, true);
                } catch (PrinterAbortException err) { Globs.gest_errore(context, err, true, true);
                } catch (PrinterException err) { Globs.gest_errore(context, err, true, true);
                }
                context.setVisible(true);
            }
        });
        // Double-clicking a stock row opens the movement list filtered on the row's anapro_code
        // and gialot_codedep. The title starts with the cell name when a cell is selected, and
        // with Globs.DEF_STRING otherwise.
        this.tablegiac.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int rowsel = tablegiac.getSelectedRow();
                int colsel = tablegiac.getColumnModel().getColumnIndexAtX(e.getX());
                MyHashMap row = tablegiac_model.getRowAt(rowsel);
                if (row == null) return;
                if (e.getClickCount() == 2) {
                    e.consume();
                    String strcell = Globs.DEF_STRING;
                    if (selCell != null) strcell = "Cella: "+selCell.getString("NAME");
                    MyHashMap values = new MyHashMap();
                    values.put("movmag_codepro", row.getString("anapro_code"));
                    values.put("movmag_codedep", row.getString("gialot_codedep"));
                    Popup_MovmagList.showDialog(conn, gl, strcell+" - Movimentazione del prodotto "+row.getString("anapro_descript"), Popup_MovmagList.TYPE_CLIFOR, values);
                }
            }
        });
        // Bottoni e comandi.......................................................................................
        this.btn_vett.get("bilcode").addActionListener(new ActionListener() {
            // Opens the server list; an empty result map means nothing was chosen. A chosen code
            // is written to the field, decoded, and stored under parapps_layout so that
            // settaPredef restores it next time.
            @Override
            public void actionPerformed(ActionEvent event) {
                HashMap<String, String> valoresel = Bilance.lista(gl.applic, "Lista", null);
                if (valoresel.size() != 0)  {
                    txt_vett.get("bilcode").setMyText(valoresel.get("bilance_code"));
                    settaText(txt_vett.get("bilcode"));

                    MyHashMap values = new MyHashMap();
                    values.put("parapps_layout", txt_vett.get("bilcode").getText());
                    Parapps.setRecord(context, gl.applic, values);
                }
            }
        });
        this.btn_vett.get("bilopenconn").addActionListener(new ActionListener() {
            // Connect and disconnect both go through setBilListener, which does the work inside a
            // SwingWorker.
            @Override
            public void actionPerformed(ActionEvent event) {
                setBilListener(true, false);
            }
        });
        this.btn_vett.get("bilcloseconn").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                setBilListener(false, false);
            }
        });
        this.btn_vett.get("oper_listcel").addActionListener(new ActionListener() {
            // Shows the cell list again and resumes polling. The connection check comes first, and
            // if the list is already visible nothing happens, so repeated clicks leave the thread
            // alone.
            @Override
            public void actionPerformed(ActionEvent event) {
                if (gestbil == null || pegows == null) {
                    Globs.mexbox(context, "Attenzione", "Nessuna connessione al server!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (pnl_vett.get("pnl_monitor").isVisible()) return;
                if (bilthread != null) bilthread.setPause(false);
                pnl_vett.get("pnl_monitor").setVisible(true);
                pnl_vett.get("pnl_comandi").setVisible(false);
                pnl_vett.get("pnl_storico").setVisible(false);
                pnl_vett.get("pnl_giacenz").setVisible(false);
            }
        });
        this.btn_vett.get("oper_comandi").addActionListener(new ActionListener() {
            // Opens the parameter panel for selCell. Polling is paused while any side panel is
            // showing, so the cell list is not refreshed behind it. MyTaskComandi in load mode (0)
            // clears the parameter table and fills it again.
            @Override
            public void actionPerformed(ActionEvent event) {
                if (gestbil == null || pegows == null) {
                    Globs.mexbox(context, "Attenzione", "Nessuna connessione al server!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (pnl_vett.get("pnl_comandi").isVisible()) return;
                if (selCell == null || selCell.isEmpty()) {
                    Globs.mexbox(context, "Attenzione", "Selezionare una cella!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (bilthread != null) bilthread.setPause(true);
                pnl_vett.get("pnl_monitor").setVisible(false);
                pnl_vett.get("pnl_comandi").setVisible(true);
                pnl_vett.get("pnl_storico").setVisible(false);
                pnl_vett.get("pnl_giacenz").setVisible(false);

                final MyTaskComandi mytask = new MyTaskComandi(0, null, null);
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() { mytask.execute(); }
                });
            }
        });
        this.btn_vett.get("oper_storico").addActionListener(new ActionListener() {
            // Same checks as for comandi. MyTaskStorico loads selCell's history for the range
            // currently in the two date fields.
            @Override
            public void actionPerformed(ActionEvent event) {
                if (gestbil == null || pegows == null) {
                    Globs.mexbox(context, "Attenzione", "Nessuna connessione al server!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (pnl_vett.get("pnl_storico").isVisible()) return;
                if (selCell == null || selCell.isEmpty()) {
                    Globs.mexbox(context, "Attenzione", "Selezionare una cella!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (bilthread != null) bilthread.setPause(true);
                pnl_vett.get("pnl_monitor").setVisible(false);
                pnl_vett.get("pnl_comandi").setVisible(false);
                pnl_vett.get("pnl_storico").setVisible(true);
                pnl_vett.get("pnl_giacenz").setVisible(false);

                final MyTaskStorico mytask = new MyTaskStorico();
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() { mytask.execute(); }
                });
            }
        });
        this.btn_vett.get("oper_giacenz").addActionListener(new ActionListener() {
            // Same checks again. MyTaskGiacenze reads from the database the lots whose deposit
            // note equals selCell's IDDEVICE.
            @Override
            public void actionPerformed(ActionEvent event) {
                if (gestbil == null || pegows == null) {
                    Globs.mexbox(context, "Attenzione", "Nessuna connessione al server!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (pnl_vett.get("pnl_giacenz").isVisible()) return;
                if (selCell == null || selCell.isEmpty()) {
                    Globs.mexbox(context, "Attenzione", "Selezionare una cella!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (bilthread != null) bilthread.setPause(true);
                pnl_vett.get("pnl_monitor").setVisible(false);
                pnl_vett.get("pnl_comandi").setVisible(false);
                pnl_vett.get("pnl_storico").setVisible(false);
                pnl_vett.get("pnl_giacenz").setVisible(true);

                final MyTaskGiacenze mytask = new MyTaskGiacenze();
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() { mytask.execute(); }
                });
            }

        });
        this.btn_vett.get("tablestor_agg").addActionListener(new ActionListener() {
            // Reloads the history after the user changes the dates. A range whose difference, as
            // computed by Globs.getDiffDate, exceeds 7 is refused before any task starts. Checking
            // the connection and the validity of the dates is left to MyTaskStorico.
            @Override
            public void actionPerformed(ActionEvent event) {
                if (Globs.getDiffDate(5, txt_vett.get("stordate_iniz").getDateDB(), txt_vett.get("stordate_fine").getDateDB()) > 7) {
                    Globs.mexbox(context, "Attenzione", "L'intervallo tra la data di inizio e fine non può essere maggiore di 7 giorni!", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                final MyTaskStorico mytask = new MyTaskStorico();
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() { mytask.execute(); }
                });
            }
        });
        // Metto assieme e gestisco gli oggetti grafici per alcuni eventi.....................................................
        Globs.gest_event(this.txt_vett.get("bilcode"), this.btn_vett.get("bilcode"), baseform.getToolBar().btntb_progext);
    }

    /**
     * Gestione per il focus sui campi di testo
     */
    class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent event) {
        }
        /**
         * Leaving the server field stores its text under parapps_layout, whatever it holds and
         * even when unchanged. settaText then runs for the component that lost focus, and it
         * decodes only when that is the server field with changed text.
         */
        @Override
        public void focusLost(FocusEvent event) {
            // Salvo il macchinario selezionato e decodifico il campo
            if (event.getSource() instanceof MyTextField) {
                MyTextField txt = (MyTextField)event.getSource();
                if (txt == txt_vett.get("bilcode")) {
                    MyHashMap values = new MyHashMap();
                    values.put("parapps_layout", txt_vett.get("bilcode").getText());
                    Parapps.setRecord(context, gl.applic, values);
                }
            }
            settaText(event.getComponent());
        }
    }

    /**
     * Starts an asynchronous connect (connect true) or disconnect (false). Connecting checks the
     * server code, loads Gest_Bil, requires bilance_conntype 3 and a successful PegoWS login, then
     * starts MyBilThread. Disconnecting does all its work in done, on the event thread.
     */
    private void setBilListener(boolean connect, boolean force) {
        /**
         * Gestisce la connessione e la disconnessione dal server delle celle
         * - doInBackground = esegue le operazioni sullo sfondo
         * - process = gestione della visualizzazione dei dati intermedi sul main-thread
         * - done = completamento del lavoro
         */
        class MyTask extends SwingWorker<Object, Object> {
            private boolean connect = true;
            /**
             * Runs on the caller's thread when the task is built. The progress bar is initialised
             * and the cell table cleared before any background work, so stale cells disappear on
             * both connect and disconnect. The first message is queued with publish for process to
             * show.
             */
            public MyTask(boolean connect) {
                this.connect = connect;
                if (baseform.progress != null) {
                    baseform.progress.init(0, 100, 0, true);
                    baseform.progress.setmex(0, "Attendere...");
                }
                tablecell_model.delAllRow();
                if (this.connect) publish("Connessione in corso...");
                else publish("Disconnessione in corso...");
            }

            /**
             * Runs off the event thread. Each failed check shows its own message and returns
             * RET_ERROR, which done turns into a plain return. For a disconnect nothing happens
             * here and RET_OK is returned.
             */
            @Override
            protected String doInBackground() {
                try {
                    if (this.connect) {
                        // An empty server code is refused before any network work, and focus is
                        // sent back to the field.
                        if (txt_vett.get("bilcode").getText().isEmpty()) {
                            Globs.mexbox(context, "Attenzione", "Selezionare un macchinario!", JOptionPane.WARNING_MESSAGE);
                            baseform.setFocus(txt_vett.get("bilcode"));
                            return Globs.RET_ERROR;
                        }
                        // The server's parameters are read through Gest_Bil on the shared
                        // connection; a null parameter set stops the connect.
                        gestbil = new Gest_Bil(conn, context, txt_vett.get("bilcode").getText());
                        if (gestbil == null || gestbil.getBilParams() == null) {
                            Globs.mexbox(context, "Attenzione", "Errore lettura tabella parametri macchinario!", JOptionPane.WARNING_MESSAGE);
                            return Globs.RET_ERROR;
                        }
                        // Only a server whose bilance_conntype is 3 is accepted, the value the
                        // message calls "API".
                        if (!gestbil.getBilParams().getInt("bilance_conntype").equals(3)) {
                            Globs.mexbox(context, "Errore", "Il parametro di connessione al macchinario deve essere impostato su \"API\"!", JOptionPane.WARNING_MESSAGE);
                            return Globs.RET_ERROR;
                        }
                        pegows = new PegoWS(context, gestbil.getBilParams());
                        // TryLogin returns true on success; a false result stops the connect with
                        // RET_ERROR.
                        boolean err = pegows.TryLogin();
                        if (!err) {
                            Globs.mexbox(context, "Attenzione", "Errore durante la procedura di Login!", JOptionPane.WARNING_MESSAGE);
                            return Globs.RET_ERROR;
                        }
                    }
                } catch(Exception e) { Globs.gest_errore(context, e, true, true); return Globs.RET_ERROR;
                }
                return Globs.RET_OK;
            }
            /**
             * On a successful connect, the server field and connect button are locked, disconnect
             * is enabled, the status label turns positive and a new polling thread starts. Any
             * other connect result returns without touching the controls. The result is read with
             * get(), so an exception thrown in doInBackground arrives here as an
             * ExecutionException.
             */
            @Override
            protected void done() {
                try {
                    String ret = (String) get();
                    if (this.connect) {
                        if (!ret.equals(Globs.RET_OK)) return;
                        txt_vett.get("bilcode").setEnabled(false);
                        btn_vett.get("bilcode").setEnabled(false);
                        btn_vett.get("bilopenconn").setEnabled(false);
                        btn_vett.get("bilcloseconn").setEnabled(true);
                        lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valpos"));
                        lbl_vett.get("statoconn").setText("connesso");

                        // Avvio il thread di aggiornamento della lista celle
                        bilthread = new MyBilThread();
                        bilthread.start();
                    } else {
                        // The thread is interrupted to wake it from its sleep, and the field is
                        // cleared at once. The loop ends because it tests the field: an interrupt
                        // that lands during sleep is consumed by the InterruptedException it
                        // raises.
                        if (bilthread != null) { bilthread.interrupt(); bilthread = null; }
                        // With pegows and gestbil null, the operation buttons report that there is
                        // no connection.
                        if (pegows != null) pegows = null;
                        if (gestbil != null) gestbil = null;

                        txt_vett.get("bilcode").setEnabled(true);
                        btn_vett.get("bilcode").setEnabled(true);
                        btn_vett.get("bilopenconn").setEnabled(true);
                        btn_vett.get("bilcloseconn").setEnabled(false);
                        lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valneg"));
                        lbl_vett.get("statoconn").setText("disconnesso");
                        lbl_vett.get("macch_stato").setText("<html><center><small>Nessuna connessione</small></center></html>");
                    }
                } catch (InterruptedException err) { Globs.gest_errore(context, err, true, false);
                } catch (ExecutionException err) { Globs.gest_errore(context, err, true, false);
                } catch (Exception err) { Globs.gest_errore(context, err, true, false);
                } finally {
                    // The progress bar is closed whatever the outcome, including errors reported
                    // by the catch blocks.
                    if (baseform.progress != null) baseform.progress.finish();
                }
            }
            @Override
            protected void process(List<Object> messages) {
                if (baseform == null || baseform.progress == null) return;
                try {
                    for (int num = 0; num < messages.size(); num++) {
                        baseform.progress.setmex(1, (String) messages.get(num));
                    }
                } catch (Exception err) { Globs.gest_errore(context, err, true, false); }
            }
        }

        // The worker is built here on the caller's thread and started from the event queue.
        final MyTask mytask = new MyTask(connect);
        SwingUtilities.invokeLater(new Runnable() { @Override public void run() { mytask.execute(); }
        });
    }

    /**
     * Polling loop for the cell list. Each pass asks pegows.getTPC for the current cells and, only
     * when the list differs from the previous one by List.equals, keeps a copy and posts setData
     * to the event thread. The status label is then stamped with the time, and the thread sleeps
     * for FREQAGG.
     */
    private class MyBilThread extends Thread {
        // PROPERTY........................................................................................
        private ArrayList<MyHashMap> vett_old = null;
        /**
         * Set by the operation buttons: true while a side panel is shown, false when the cell list
         * is shown again.
         */
        private boolean pause = false;

        // METODI DI GESTIONE DEL THREAD...................................................................
        @Override
        public void run() {   // Questo metodo è quello principale, quello eseguito dal thread
            // vett_old starts empty, so the first non-null result is always pushed to the table.
            vett_old = new ArrayList<MyHashMap>();
            // The loop runs as long as the outer bilthread field is set; the disconnect task
            // clears it.
            while (bilthread != null) {
                if (bilthread.isInterrupted()) break;   // esco se il thread è stato interrotto
                // While paused, each pass ends at once with no poll and no sleep, until
                // setPause(false) is called.
                if (pause) continue;
                try {
                    boolean change = false;
                    // A null result leaves the table untouched, but the time in the status label
                    // is still updated.
                    final ArrayList<MyHashMap> vett = pegows.getTPC();
                    if (vett != null && (vett_old.isEmpty() || !vett_old.equals(vett))) {
                        // Faccio una copia dei record modificati da tenere in memoria
                        vett_old.clear();
                        // vett_old gets its own list with the same elements, so the next
                        // comparison is made against this pass. The model itself is only changed
                        // inside the runnable posted to the event thread.
                        vett_old.addAll(vett);
                        change = true;
                        // Aggiorno i dati nella tabella
                        SwingUtilities.invokeLater(new Runnable() { @Override public void run() { tablecell_model.setData(vett); }
                        });
                    }
                    // Written on every pass, so the label shows when the data was last checked,
                    // not when it last changed.
                    lbl_vett.get("macch_stato").setText("<html><center><small>Dati aggiornati alle ore: "+sdfTime.format(new Date())+"</small></center></html>");
                    Thread.sleep(FREQAGG);
                } catch(InterruptedException err) {
                    // An interrupt during sleep ends up here. The loop then stops if bilthread has
                    // been cleared, and polls again otherwise.
                    Globs.gest_errore(context, err, false, false);
                } catch (Exception err) {
                    // After an error the status label shows when it happened, and the loop
                    // continues without the FREQAGG sleep, so the next poll follows straight away.
                    lbl_vett.get("macch_stato").setText("<html><center><small>errore aggiornamento dati: "+sdfTime.format(new Date())+"</small></center></html>");
                    Globs.gest_errore(context, err, true, false);
                }
            }
        }
        public void setPause(boolean pause) {
            this.pause = pause;
        }
    }

    /**
     * Model for the cell list. Rows are the maps from getTPC, kept in vett and merged by IDDEVICE
     * in setData. Headers and keys come from TABLE.lp. Unless a row carries the keys CELL_DETT and
     * CELL_FUNC itself, getValueAt builds those two columns as HTML from the row's ICONSTATE,
     * TPC_Value_n and TPC_Icon_n entries.
     */
    class MyTableCellModel extends AbstractTableModel {
        // PROPERTY.....................................................................................
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;
        private ArrayList<MyHashMap> vett = null;

        // COSTRUTTORE.................................................................................
        public MyTableCellModel(MyTableInput table) {
            // The model registers itself on the given table. That table's lp supplies every column
            // name, key and width used below.
            this.TABLE = table;
            if (this.TABLE != null) this.TABLE.setModel(this);    // aggiungo il Model alla tabella passata
        }
        public void init() {
            // Replaces any rows with an empty list. addRows has an empty body here, so the table
            // starts empty.
            this.vett = new ArrayList<MyHashMap>();
            this.sizeColumns();		// setto dimensione colonne
            this.addRows();
        }
        /**
         * Applies LARGCOLS by position to the minimum, current and preferred width of each column,
         * so LARGCOLS needs at least as many entries as the column model has columns.
         */
        public void sizeColumns() {
            for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
                this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
            }
        }
        // METODI DELL'OGGETTO PER GESTIONE TABELLA..................................................................
        @Override
        public int getColumnCount() { 		// numero di colonne della tabella
            // The column count is the length of NAME_COLS. DATA_COLS and LARGCOLS are indexed by
            // the same positions, so they must be at least as long.
            return (this.TABLE.lp.NAME_COLS == null) ? 0 : this.TABLE.lp.NAME_COLS.length;
        }
        @Override
        public int getRowCount() { 		// numero di righe della tabella
            return (this.vett == null) ? 0 : this.vett.size();
        }
        /**
         * Looks a column up by its header text through findColumn, returning -1 when it is absent.
         */
        public Integer getColIndexModel(String columnName) { // in base al nome della colonna, restituco l'indice della TABELLA
            int columnIndex = -1;
            columnIndex = this.findColumn(columnName);
            return columnIndex;
        }
        /**
         * Looks a column up by its data key in DATA_COLS, exact and case-sensitive, returning -1
         * when it is absent.
         */
        public Integer getColIndex(String columnName) {  // in base al nome della colonna, restituco l'indice dei DATI
            int columnIndex = -1;
            for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) { if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) { columnIndex = x; break; }
            }
            return columnIndex;
        }
        public String getColName(int columnIndex) {  // in base all'indice della tabella restituco il nome della colonna
            return this.TABLE.lp.DATA_COLS[columnIndex];
        }
        /**
         * The class comes from the first row only: the class of its value for the column's key. It
         * is Object when there are no rows, the key is missing or the value is null, so a column
         * whose key the rows lack, such as a computed one, is typed Object.
         */
        @Override
        public Class getColumnClass(int columnIndex) {		// Recupero il tipo di classe della colonna dal primo record
            if (this.vett == null) {
                return Object.class;
            } else if (this.vett.size() > 0 && vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }
        @Override
        public String getColumnName(int columnIndex) {
            return this.TABLE.lp.NAME_COLS[columnIndex];
        }
        /** Seleziona la cella indicata
         * @param row			riga (parte da 0)
         * @param col			colonna (parte da 0)
         * @param focustable	true=sposta il focus sulla tabella
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            // Out-of-range indexes are ignored without error; the Enter actions rely on this to do
            // nothing at the table's edges.
            if (row < 0 || row >= this.TABLE.getRowCount()) return;
            if (col < 0 || col >= this.TABLE.getColumnCount()) return;
            // Focus moves first, then the row and column selection is set, and the scroll brings
            // the cell into view.
            if (focustable) this.TABLE.requestFocusInWindow();
            this.TABLE.setRowSelectionInterval(row, row);
            this.TABLE.setColumnSelectionInterval(col, col);
            this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
        }
        /**
         * Ricerca un valore nella tabella e si posiziona sul primo record che lo contiene
         * @param text			testo da cercare
         */
        public void searchText(String text) {
            // Scanning starts one row after the selection, or at row 1 when nothing is selected,
            // wraps at the end, and stops after one full lap. With five rows and row 2 selected,
            // rows 3, 4, 0, 1 and 2 are examined in that order; the first matching column of the
            // first matching row is selected.
            if (this.TABLE.getRowCount() == 0) return;

            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();		// mi posiziono sulla riga corrente e cerco quella dopo (equivale ad andare in avanti)
            if (rowIndex == -1) rowIndex = 0;			// se non trovo nessuna riga selezionata, scelgo la 1°
            if ((rowIndex+1) < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            int findrow = rowIndex;		// mi serve come inizio di scansione della tabella
            int findcol = 0;			// mi serve come inizio di scansione della tabella
            while (trovato == false) {
                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {		// ciclo su tutte le colonne
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    // Pattern.quote makes the text literal, so characters such as "." or "(" match
                    // themselves, and CASE_INSENSITIVE ignores case. find() matches anywhere in
                    // the cell text, and a null value is compared as the text "null".
                    if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                        trovato = true;
                        break;
                    }
                }
                if (trovato) {
                    // The match is selected without moving focus, which stays in the search field.
                    setSelectedCell(findrow, findcol, false);
                    return;
                }
                findrow++;
                if (findrow == TABLE.getRowCount()) findrow = 0;
                if (findrow == rowIndex) return;		// quando ritorno al punto iniziale conviene che mi fermi (altrimenti parte in loop)
            }
        }
        /**
         * Restituisce la riga all'indice indicato
         */
        public MyHashMap getRowAt(int rowIndex) {
            // Returns null for any index outside the row list, including -1 for no selection; the
            // listeners check for null instead of catching exceptions.
            MyHashMap ret = null;
            if (this.vett != null && rowIndex >= 0 && rowIndex < this.vett.size()) ret = this.vett.get(rowIndex);
            return ret;
        }
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (rowIndex >= this.vett.size()) return Globs.DEF_STRING;     // altrimenti dà problemi sull'azzeramento della tabella
            // Controllo che la chiave sia valida
            if (this.vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                // A key present in the row takes precedence over the computed columns below, and
                // its value is returned unchanged, null included.
                Object value = this.vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = Globs.DEF_INT;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = Globs.DEF_STRING;
                if (value != null) {
                    ret = value;
                    if (value instanceof Integer) {
                        int_val = (Integer)value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    } else if (value instanceof Double) {
                        double_val = (Double)value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    } else if (value instanceof String) {
                        str_val = (String)value;
                        ret = str_val;
                    }
                }
            } else if (this.getColName(columnIndex).equalsIgnoreCase("CELL_DETT")) {
                // CELL_DETT has a header row with the cell NAME, coloured by ICONSTATE. For state
                // 8 it adds one line per TPC_Value_n entry showing NAME, VALUE and UOM. Numbering
                // starts at 1 and stops at the first missing key, so with TPC_Value_1, _2 and _4
                // present only the first two are read. Entries that are null or have an empty
                // VALUE are skipped, and the other states show a fixed message.
                String strcell = Globs.DEF_STRING;
                strcell = strcell.concat("<html>");
                strcell = strcell.concat("<table cellspacing=\"2\">");
                if (this.vett.get(rowIndex).getInt("ICONSTATE").equals(8)) {
                    strcell = strcell.concat("<tr>"+"<td width=\"500\" align=\"center\" bgcolor=\"#C1FFD5\" colspan=\"2\"><font size=\"6\">"+vett.get(rowIndex).getString("NAME")+"</font></td>"+"</tr>");
                    strcell = strcell.concat("<tr><td></td></tr>");
                    for (int numval = 1; this.vett.get(rowIndex).containsKey("TPC_Value_"+numval); numval++) {
                        MyHashMap tpcval = this.vett.get(rowIndex).getMyHashMap("TPC_Value_"+numval);
                        if (tpcval == null || tpcval.getString("VALUE").isEmpty()) continue;
                        strcell = strcell.concat("<tr><td width=\"500\">"+tpcval.getString("NAME")+":</td><td align=\"right\"><font size=\"6\">"+tpcval.getString("VALUE")+tpcval.getString("UOM")+"</font></td></tr>");
                    }
                } else if (this.vett.get(rowIndex).getInt("ICONSTATE").equals(3)) {
                    strcell = strcell.concat("<tr><td width=\"500\" align=\"center\" bgcolor=\"#FFC0B6\" colspan=\"2\"><font size=\"6\">"+vett.get(rowIndex).getString("NAME")+"</font></td></tr>");
                    strcell = strcell.concat("<tr><td></td></tr>");
                    strcell = strcell.concat("<tr><td width=\"500\" align=\"center\"><strong>Nessun collegamento</strong></td></tr>");
                } else {
                    strcell = strcell.concat("<tr><td width=\"500\" align=\"center\" bgcolor=\"#ADB6BB\" colspan=\"2\"><font size=\"6\">"+vett.get(rowIndex).getString("NAME")+"</font></td></tr>");
                    strcell = strcell.concat("<tr><td></td></tr>");
                    strcell = strcell.concat("<tr><td width=\"500\" align=\"center\"><strong>Monitoraggio disabilitato</strong></td></tr>");
                }
                strcell = strcell.concat("</table>");
                strcell = strcell.concat("</html>");
                ret = strcell;
            } else if (this.getColName(columnIndex).equalsIgnoreCase("CELL_FUNC")) {
                // CELL_FUNC: for state 8 it adds one bordered row per TPC_Icon_n entry, walked the
                // same way as TPC_Value_n and skipping entries with an empty NAME. A row shows ON
                // on the first colour when NRICON is zero or more, and OFF on the second colour
                // when it is negative.
                String strcell = Globs.DEF_STRING;
                strcell = strcell.concat("<html>");
                if (this.vett.get(rowIndex).getInt("ICONSTATE").equals(8)) {
                    strcell = strcell.concat("<table cellspacing=\"2\" border=\"1\">");
                    for (int numval = 1; this.vett.get(rowIndex).containsKey("TPC_Icon_"+numval); numval++) {
                        MyHashMap tpcval = this.vett.get(rowIndex).getMyHashMap("TPC_Icon_"+numval);
                        if (tpcval == null || tpcval.getString("NAME").isEmpty()) continue;
                        String onoff = "ON";
                        String color = "bgcolor=\"#C1FFD5\"";
                        if (tpcval.getInt("NRICON").compareTo(0) < 0) {
                            onoff = "OFF";
                            color = "bgcolor=\"#FFC0B6\"";
                        }
                        // The entry named Stand-by, compared ignoring case, is inverted: NRICON -1
                        // shows ON there, while any other entry with -1 shows OFF.
                        if (tpcval.getString("NAME").equalsIgnoreCase("Stand-by")) {
                            if (tpcval.getInt("NRICON").compareTo(0) < 0) {
                                onoff = "ON";
                                color = "bgcolor=\"#C1FFD5\"";
                            } else {
                                onoff = "OFF";
                                color = "bgcolor=\"#FFC0B6\"";
                            }
                        }
                        strcell = strcell.concat("<tr><td width=\"500\">"+tpcval.getString("NAME")+":</td><td align=\"center\" + "+color+">"+onoff+"</td></tr>");
                    }
                } else if (this.vett.get(rowIndex).getInt("ICONSTATE").equals(3)) {
                    strcell = strcell.concat("<table cellspacing=\"2\">");
                    strcell = strcell.concat("<tr><td width=\"500\" align=\"center\"><strong>Nessun collegamento</strong></td></tr>");
                } else {
                    strcell = strcell.concat("<table cellspacing=\"2\">");
                    strcell = strcell.concat("<tr><td width=\"500\" align=\"center\"><strong>Monitoraggio disabilitato</strong></td></tr>");
                }
                strcell = strcell.concat("</table>");
                strcell = strcell.concat("</html>");
                ret = strcell;
            }
            // Keys missing from the row, other than the two computed ones, give null, which the
            // default label renderer shows as empty text.
            return ret;
        }
        /**
         * Setta il valore della cella
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Stores the value under the column's data key. The update event and the total are
            // issued whether or not the row index was in range.
            if (rowIndex >= 0 && rowIndex < this.vett.size()) this.vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            this.update_row_totals();
        }
        public void addRows() {
        }
        /**
         * Aggiunge una riga alla tabella in una determinata posizione (se null lo mette alla fine)
         * @param pos       posizione da 0 a x (altrimenti null)
         * @param row      VALORI DELLA RIGA
         */
        public void addRow(Integer pos, MyHashMap row) {
            // pos may equal the row count, which means append; anything below 0 or above the count
            // is rejected. The new row is then selected and the table takes focus.
            if (row == null || row.isEmpty()) return;
            if (pos == null) pos = this.vett.size();		// se non indicata, aggiungo la riga in coda
            if (pos.compareTo(0) < 0 || pos.compareTo(this.vett.size()) > 0) return;	// posizione fuori dai limiti
            this.vett.add(pos.intValue(), row);
            super.fireTableRowsInserted(pos, pos);
            this.setSelectedCell(pos, 0, true);
            this.update_row_totals();
        }
        /**
         * Imposto direttamente i dati della griglia nella struttura interna
         * @param data		l'HashMap che contiene i dati
         */
        public void setData(ArrayList<MyHashMap> data) {
            // Merges a fresh poll into the existing rows by IDDEVICE, compared ignoring case, so
            // rows keep their positions and the selection keeps its index across refreshes.
            // Example: rows A, B, C with data C, D first lose B and A, then C is replaced by a
            // copy of its new map and D is appended, leaving C, D. A null or empty list clears
            // every row.
            int rsel = TABLE.getSelectedRow();
            int csel = TABLE.getSelectedColumn();
            if (data == null || data.size() == 0) {
                this.vett = new ArrayList<MyHashMap>();
                super.fireTableDataChanged();
            } else {
                // Elimino i record che non esistono nella struttura dati aggiornata
                for (int x = this.vett.size()-1; x >= 0; x--) {
                    // The removal loop runs from the end, so removing index x never shifts a row
                    // still to be checked, and each deletion is reported with its own index.
                    int trovato = -1;
                    for (int y = 0; y < data.size(); y++) {
                        if (this.vett.get(x).getString("IDDEVICE").equalsIgnoreCase(data.get(y).getString("IDDEVICE"))) { trovato = x; break; }
                    }
                    if (trovato == -1) {
                        this.vett.remove(x);
                        super.fireTableRowsDeleted(x, x);
                    }
                }
                // Aggiorno i dati .........................................................................
                for (int x = 0; x < data.size(); x++) {
                    // Cerco il record da aggiornare (lo posso trovare tra quelli esistenti oppure no, in questo caso devo crearlo)
                    int trovato = -1;
                    for (int y = 0; y < this.vett.size(); y++) {
                        if (data.get(x).getString("IDDEVICE").equalsIgnoreCase(this.vett.get(y).getString("IDDEVICE"))) {
                            trovato = y;    // trovato record
                            break;
                        }
                    }
                    // New devices are appended at the end. Each stored row is a new MyHashMap
                    // filled from the polled map, so the model keeps none of the map objects the
                    // poller passed in.
                    if (trovato == -1) {    // record inesistente, lo aggiungo alla fine della tabella
                        MyHashMap row = new MyHashMap();
                        row.putAll(data.get(x));
                        this.vett.add(row);
                        super.fireTableRowsInserted(this.vett.size()-1, this.vett.size()-1);
                    } else {    // il record esiste, lo sostituisco
                        MyHashMap row = new MyHashMap();
                        row.putAll(data.get(x));
                        this.vett.set(trovato, row);
                        super.fireTableRowsUpdated(trovato, trovato);
                    }
                }
            }

            // The cell-count label is refreshed after each change to the rows.
            this.update_row_totals();
        }
        /**
         * Cancella la riga dalla tabella alla posizione indicata
         */
        public void delRow(int rowIndex) {
            if (rowIndex < this.vett.size()) this.vett.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            this.update_row_totals();
        }
        /**
         * Cancella tutte le righe dalla tabella
         */
        public void delAllRow() {
            // Replaces the list instead of clearing it, then signals a full data change and
            // updates the count.
            this.vett = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            this.update_row_totals();
        }
        /**
         * Setta i totali delle righe in base al contenuto della tabella
         */
        public void update_row_totals() {
            // Writes the row count to numcelletot; every method that changes the rows calls it.
            lbl_vett.get("numcelletot").setText("Numero celle: "+String.valueOf(this.TABLE.getRowCount()));
        }

        // METODI RELATIVI ALL'EDITOR DI CELLA........................................................................
        /**
         * Ritorna TRUE o FALSE se la cella può essere modificata o solo consultazione
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // A cell is editable only where its column has a cell editor set. The Enter actions
            // use this rule to decide where to move.
            if (rowIndex < 0 || this.vett == null) return false;
            if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
            return true;
        }
    }

    /**
     * Model for the parameter table of the selected cell. Unlike the cell model, setData replaces
     * the whole row list. Its one computed column, VALUE_DESC, turns VALUE into display text using
     * VALUETYPE and UOM.
     */
    class MyTableCommModel extends AbstractTableModel {
        // PROPERTY.....................................................................................
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;
        private ArrayList<MyHashMap> vett = null;

        // COSTRUTTORE.................................................................................
        public MyTableCommModel(MyTableInput table) {
            // Registers itself on tablecomm; the column layout is the four-column lp built in
            // initialize.
            this.TABLE = table;
            if (this.TABLE != null) this.TABLE.setModel(this);    // aggiungo il Model alla tabella passata
        }
        public void init() {
            // Starts with an empty list; rows only arrive through setData from MyTaskComandi.
            this.vett = new ArrayList<MyHashMap>();
            this.sizeColumns();		// setto dimensione colonne
        }
        public void sizeColumns() {
            // Widths are copied from LARGCOLS by column position, as in the cell model.
            for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
                this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
            }
        }
        // METODI DELL'OGGETTO PER GESTIONE TABELLA..................................................................
        @Override
        public int getColumnCount() { 		// numero di colonne della tabella
            return (this.TABLE.lp.NAME_COLS == null) ? 0 : this.TABLE.lp.NAME_COLS.length;
        }
        @Override
        public int getRowCount() { 		// numero di righe della tabella
            return (this.vett == null) ? 0 : this.vett.size();
        }
        /**
         * Header lookup through findColumn, -1 when absent; getColIndex below searches the data
         * keys instead.
         */
        public Integer getColIndexModel(String columnName) { // in base al nome della colonna, restituco l'indice della TABELLA
            int columnIndex = -1;
            columnIndex = this.findColumn(columnName);
            return columnIndex;
        }
        public Integer getColIndex(String columnName) {  // in base al nome della colonna, restituco l'indice dei DATI
            int columnIndex = -1;
            for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) { if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) { columnIndex = x; break; }
            }
            return columnIndex;
        }
        public String getColName(int columnIndex) {  // in base all'indice della tabella restituco il nome della colonna
            return this.TABLE.lp.DATA_COLS[columnIndex];
        }
        /**
         * Typed from the first row's value for the column key; Object when there are no rows, the
         * key is missing or the value is null.
         */
        @Override
        public Class getColumnClass(int columnIndex) {		// Recupero il tipo di classe della colonna dal primo record
            if (this.vett == null) {
                return Object.class;
            } else if (this.vett.size() > 0 && vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }
        @Override
        public String getColumnName(int columnIndex) {
            return this.TABLE.lp.NAME_COLS[columnIndex];
        }
        /** Seleziona la cella indicata
         * @param row			riga (parte da 0)
         * @param col			colonna (parte da 0)
         * @param focustable	true=sposta il focus sulla tabella
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            // Same bounds rule as the other models: indexes outside the table are ignored.
            if (row < 0 || row >= this.TABLE.getRowCount()) return;
            if (col < 0 || col >= this.TABLE.getColumnCount()) return;
            if (focustable) this.TABLE.requestFocusInWindow();
            this.TABLE.setRowSelectionInterval(row, row);
            this.TABLE.setColumnSelectionInterval(col, col);
            this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
        }
        /**
         * Ricerca un valore nella tabella e si posiziona sul primo record che lo contiene
         * @param text			testo da cercare
         */
        public void searchText(String text) {
            // The same wrapping scan as the cell model's search. With three rows and none
            // selected, rows 1, 2 and 0 are examined in that order.
            if (this.TABLE.getRowCount() == 0) return;

            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();		// mi posiziono sulla riga corrente e cerco quella dopo (equivale ad andare in avanti)
            if (rowIndex == -1) rowIndex = 0;			// se non trovo nessuna riga selezionata, scelgo la 1°
            if ((rowIndex+1) < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            int findrow = rowIndex;		// mi serve come inizio di scansione della tabella
            int findcol = 0;			// mi serve come inizio di scansione della tabella
            while (trovato == false) {
                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {		// ciclo su tutte le colonne
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                        trovato = true;
                        break;
                    }
                }
                if (trovato) {
                    setSelectedCell(findrow, findcol, false);
                    return;
                }
                findrow++;
                if (findrow == TABLE.getRowCount()) findrow = 0;
                if (findrow == rowIndex) return;		// quando ritorno al punto iniziale conviene che mi fermi (altrimenti parte in loop)
            }
        }
        /**
         * Restituisce la riga all'indice indicato
         */
        public MyHashMap getRowAt(int rowIndex) {
            // The double-click handler relies on this null result for indexes outside the list.
            MyHashMap ret = null;
            if (this.vett != null && rowIndex >= 0 && rowIndex < this.vett.size()) ret = this.vett.get(rowIndex);
            return ret;
        }
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (rowIndex >= this.vett.size()) return Globs.DEF_STRING;     // altrimenti dà problemi sull'azzeramento della tabella
            // Controllo che la chiave sia valida
            if (this.vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                // Stored keys such as NAME, MIN and MAX are shown exactly as received from the
                // service.
                Object value = this.vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = Globs.DEF_INT;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = Globs.DEF_STRING;
                if (value != null) {
                    ret = value;
                    if (value instanceof Integer) {
                        int_val = (Integer)value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    } else if (value instanceof Double) {
                        double_val = (Double)value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    } else if (value instanceof String) {
                        str_val = (String)value;
                        ret = str_val;
                    }
                }
            } else if (this.getColName(columnIndex).equalsIgnoreCase("VALUE_DESC")) {
                // VALUE_DESC starts from VALUE as text. For VALUETYPE "O" it becomes OFF when
                // VALUE read as an integer equals Globs.DEF_INT, and ON otherwise. A non-empty UOM
                // is appended after a space, so VALUE "4" with UOM "bar" shows "4 bar".
                String strcell = vett.get(rowIndex).getString("VALUE");
                if (this.vett.get(rowIndex).getString("VALUETYPE").equalsIgnoreCase("O")) {
                    strcell = "OFF";
                    if (!this.vett.get(rowIndex).getInt("VALUE").equals(Globs.DEF_INT)) strcell = "ON";
                }
                if (!this.vett.get(rowIndex).getString("UOM").isEmpty()) strcell = strcell.concat(" "+this.vett.get(rowIndex).getString("UOM"));
                ret = strcell;
            }
            return ret;
        }
        /**
         * Setta il valore della cella
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Writes under the column's data key. This only changes the local row; sending a new
            // value goes through Popup_ModPar and MyTaskComandi.
            if (rowIndex >= 0 && rowIndex < this.vett.size()) this.vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            this.update_row_totals();
        }
        /**
         * Aggiunge una riga alla tabella in una determinata posizione (se null lo mette alla fine)
         * @param pos       posizione da 0 a x (altrimenti null)
         * @param row      VALORI DELLA RIGA
         */
        public void addRow(Integer pos, MyHashMap row) {
            // Accepts positions from 0 up to the row count inclusive; a null or empty map is
            // ignored.
            if (row == null || row.isEmpty()) return;
            if (pos == null) pos = this.vett.size();		// se non indicata, aggiungo la riga in coda
            if (pos.compareTo(0) < 0 || pos.compareTo(this.vett.size()) > 0) return;	// posizione fuori dai limiti
            this.vett.add(pos.intValue(), row);
            super.fireTableRowsInserted(pos, pos);
            this.setSelectedCell(pos, 0, true);
            this.update_row_totals();
        }
        /**
         * Imposto direttamente i dati della griglia nella struttura interna
         * @param data		l'HashMap che contiene i dati
         */
        public void setData(ArrayList<MyHashMap> data) {
            // The incoming rows are copied into a new list, so later changes to the caller's list
            // do not show up here; null leaves the table empty.
            this.vett = new ArrayList<MyHashMap>();
            if (data != null) this.vett.addAll(data);
            super.fireTableDataChanged();

            this.update_row_totals();
        }
        /**
         * Cancella la riga dalla tabella alla posizione indicata
         */
        public void delRow(int rowIndex) {
            if (rowIndex < this.vett.size()) this.vett.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            this.update_row_totals();
        }
        /**
         * Cancella tutte le righe dalla tabella
         */
        public void delAllRow() {
            // Used by MyTaskComandi in load mode, so the old parameters disappear before the
            // request starts.
            this.vett = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            this.update_row_totals();
        }
        /**
         * Setta i totali delle righe in base al contenuto della tabella
         */
        public void update_row_totals() {
            // Writes the parameter count to numparamtot.
            lbl_vett.get("numparamtot").setText("Numero parametri: "+String.valueOf(this.TABLE.getRowCount()));
        }

        // METODI RELATIVI ALL'EDITOR DI CELLA........................................................................
        /**
         * Ritorna TRUE o FALSE se la cella può essere modificata o solo consultazione
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Editable only where the column has a cell editor; parameter values are changed
            // through the double-click dialog instead.
            if (rowIndex < 0 || this.vett == null) return false;
            if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
            return true;
        }
    }

    /**
     * Model for the measurement history. Its columns are not fixed: setMeasures rebuilds them as a
     * date column followed by one column per measure, keyed by the measure ID. getValueAt formats
     * the date and appends each measure's UDM.
     */
    class MyTableStorModel extends AbstractTableModel {
        // PROPERTY.....................................................................................
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;
        private ArrayList<MyHashMap> vett = null;
        /**
         * Measure descriptions from the last setMeasures; getValueAt looks up the UDM here by
         * column key.
         */
        private ArrayList<MyHashMap> vett_measures = null;

        // COSTRUTTORE.................................................................................
        public MyTableStorModel(MyTableInput table) {
            this.TABLE = table;
            if (this.TABLE != null) this.TABLE.setModel(this);    // aggiungo il Model alla tabella passata
        }
        public void init() {
            this.vett = new ArrayList<MyHashMap>();
            this.sizeColumns();		// setto dimensione colonne
        }
        /**
         * Rebuilds all five lp arrays with one slot for the date plus one per measure. For two
         * measures with IDs m1 and m2, the result is three columns keyed DATE, m1 and m2 with
         * widths 250, 150 and 150. The list must not be null; MyTaskStorico calls this only after
         * Historical_ListMeasures has returned a list.
         */
        public void setMeasures(ArrayList<MyHashMap> vett_measures) {
            this.vett_measures = vett_measures;
            this.TABLE.lp.LARGCOLS = new Integer[(this.vett_measures.size()+1)];
            this.TABLE.lp.NAME_COLS = new String[(this.vett_measures.size()+1)];
            this.TABLE.lp.DATA_COLS = new String[(this.vett_measures.size()+1)];
            this.TABLE.lp.ORDER_COLS = new Boolean[(this.vett_measures.size()+1)];
            this.TABLE.lp.ABIL_COLS = new Boolean[(this.vett_measures.size()+1)];
            int col = 0;    // data
            this.TABLE.lp.LARGCOLS[col] = 250;
            this.TABLE.lp.NAME_COLS[col] = "Data e Ora Rilevazione";
            this.TABLE.lp.DATA_COLS[col] = "DATE";
            this.TABLE.lp.ORDER_COLS[col] = false;
            this.TABLE.lp.ABIL_COLS[col] = false;
            for (col = 0; col < this.vett_measures.size(); col++) {
                this.TABLE.lp.LARGCOLS[(col+1)] = 150;
                this.TABLE.lp.NAME_COLS[(col+1)] = this.vett_measures.get(col).getString("NAME");
                this.TABLE.lp.DATA_COLS[(col+1)] = this.vett_measures.get(col).getString("ID");
                this.TABLE.lp.ORDER_COLS[(col+1)] = false;
                this.TABLE.lp.ABIL_COLS[(col+1)] = false;
            }
            // The structure change is fired before sizeColumns, so the widths go onto the columns
            // made for the new layout.
            super.fireTableStructureChanged();
            this.sizeColumns();		// setto dimensione colonne
        }
        public void sizeColumns() {
            for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
                this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
            }
        }
        // METODI DELL'OGGETTO PER GESTIONE TABELLA..................................................................
        @Override
        public int getColumnCount() { 		// numero di colonne della tabella
            return (this.TABLE.lp.NAME_COLS == null) ? 0 : this.TABLE.lp.NAME_COLS.length;
        }
        @Override
        public int getRowCount() { 		// numero di righe della tabella
            return (this.vett == null) ? 0 : this.vett.size();
        }
        public Integer getColIndexModel(String columnName) { // in base al nome della colonna, restituco l'indice della TABELLA
            int columnIndex = -1;
            columnIndex = this.findColumn(columnName);
            return columnIndex;
        }
        public Integer getColIndex(String columnName) {  // in base al nome della colonna, restituco l'indice dei DATI
            int columnIndex = -1;
            for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) { if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) { columnIndex = x; break; }
            }
            return columnIndex;
        }
        public String getColName(int columnIndex) {  // in base all'indice della tabella restituco il nome della colonna
            return this.TABLE.lp.DATA_COLS[columnIndex];
        }
        @Override
        public Class getColumnClass(int columnIndex) {		// Recupero il tipo di classe della colonna dal primo record
            if (this.vett == null) {
                return Object.class;
            } else if (this.vett.size() > 0 && vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }
        @Override
        public String getColumnName(int columnIndex) {
            return this.TABLE.lp.NAME_COLS[columnIndex];
        }
        /** Seleziona la cella indicata
         * @param row			riga (parte da 0)
         * @param col			colonna (parte da 0)
         * @param focustable	true=sposta il focus sulla tabella
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            if (row < 0 || row >= this.TABLE.getRowCount()) return;
            if (col < 0 || col >= this.TABLE.getColumnCount()) return;
            if (focustable) this.TABLE.requestFocusInWindow();
            this.TABLE.setRowSelectionInterval(row, row);
            this.TABLE.setColumnSelectionInterval(col, col);
            this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
        }
        /**
         * Ricerca un valore nella tabella e si posiziona sul primo record che lo contiene
         * @param text			testo da cercare
         */
        public void searchText(String text) {
            // The scan reads the formatted values from getValueAt, so a search for a unit text
            // finds rows whose readings carry that UDM.
            if (this.TABLE.getRowCount() == 0) return;

            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();		// mi posiziono sulla riga corrente e cerco quella dopo (equivale ad andare in avanti)
            if (rowIndex == -1) rowIndex = 0;			// se non trovo nessuna riga selezionata, scelgo la 1°
            if ((rowIndex+1) < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            int findrow = rowIndex;		// mi serve come inizio di scansione della tabella
            int findcol = 0;			// mi serve come inizio di scansione della tabella
            while (trovato == false) {
                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {		// ciclo su tutte le colonne
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                        trovato = true;
                        break;
                    }
                }
                if (trovato) {
                    setSelectedCell(findrow, findcol, false);
                    return;
                }
                findrow++;
                if (findrow == TABLE.getRowCount()) findrow = 0;
                if (findrow == rowIndex) return;		// quando ritorno al punto iniziale conviene che mi fermi (altrimenti parte in loop)
            }
        }
        /**
         * Restituisce la riga all'indice indicato
         */
        public MyHashMap getRowAt(int rowIndex) {
            MyHashMap ret = null;
            if (this.vett != null && rowIndex >= 0 && rowIndex < this.vett.size()) ret = this.vett.get(rowIndex);
            return ret;
        }
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (rowIndex >= this.vett.size()) return Globs.DEF_STRING;     // altrimenti dà problemi sull'azzeramento della tabella
            // Controllo che la chiave sia valida
            if (this.vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                // Only String values are formatted below; Integer and Double readings come back
                // unformatted and without a unit.
                Object value = this.vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = Globs.DEF_INT;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = Globs.DEF_STRING;
                if (value != null) {
                    ret = value;
                    if (value instanceof Integer) {
                        int_val = (Integer)value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    } else if (value instanceof Double) {
                        double_val = (Double)value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    } else if (value instanceof String) {
                        str_val = (String)value;
                        // Column 0 holds the reading time, converted with Globs.convdate using
                        // DATE_VIS and TYPE_DATETIME.
                        if (columnIndex == 0) str_val = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, str_val);   // data lettura
                        else if (columnIndex > 0) { // sono le misurazioni, UDM
                            // The measure is found by comparing the column's data key with each
                            // measure ID, ignoring case; with no match or an empty UDM the text is
                            // left as it is. Example: key T1, a measure with ID t1 and UDM C, and
                            // value 3.5 give "3.5 C".
                            int trovato = -1;
                            if (this.vett_measures != null) {
                                for (int x = 0; x < this.vett_measures.size(); x++) {
                                    if (this.getColName(columnIndex).equalsIgnoreCase(this.vett_measures.get(x).getString("ID"))) {
                                        trovato = x; break;
                                    }
                                }
                            }
                            if (trovato != -1 && !this.vett_measures.get(trovato).getString("UDM").isEmpty()) str_val = str_val.concat(" "+this.vett_measures.get(trovato).getString("UDM"));
                        }
                        ret = str_val;
                    }
                }
            }
            return ret;
        }
        /**
         * Setta il valore della cella
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex >= 0 && rowIndex < this.vett.size()) this.vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            this.update_row_totals();
        }
        /**
         * Aggiunge una riga alla tabella in una determinata posizione (se null lo mette alla fine)
         * @param pos       posizione da 0 a x (altrimenti null)
         * @param row      VALORI DELLA RIGA
         */
        public void addRow(Integer pos, MyHashMap row) {
            if (row == null || row.isEmpty()) return;
            if (pos == null) pos = this.vett.size();		// se non indicata, aggiungo la riga in coda
            if (pos.compareTo(0) < 0 || pos.compareTo(this.vett.size()) > 0) return;	// posizione fuori dai limiti
            this.vett.add(pos.intValue(), row);
            super.fireTableRowsInserted(pos, pos);
            this.setSelectedCell(pos, 0, true);
            this.update_row_totals();
        }
        /**
         * Imposto direttamente i dati della griglia nella struttura interna
         * @param data		l'HashMap che contiene i dati
         */
        public void setData(ArrayList<MyHashMap> data) {
            // New rows replace the previous ones in full. setMeasures must run first, so that the
            // rows' keys match the column keys.
            this.vett = new ArrayList<MyHashMap>();
            if (data != null) this.vett.addAll(data);
            super.fireTableDataChanged();

            this.update_row_totals();
        }
        /**
         * Cancella la riga dalla tabella alla posizione indicata
         */
        public void delRow(int rowIndex) {
            if (rowIndex < this.vett.size()) this.vett.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            this.update_row_totals();
        }
        /**
         * Cancella tutte le righe dalla tabella
         */
        public void delAllRow() {
            // Called when a history task is created, so the table is empty while the task runs;
            // the columns from the last load remain.
            this.vett = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            this.update_row_totals();
        }
        /**
         * Setta i totali delle righe in base al contenuto della tabella
         */
        public void update_row_totals() {
            // Writes the reading count to numstortot.
            lbl_vett.get("numstortot").setText("Numero rilevazioni: "+String.valueOf(this.TABLE.getRowCount()));
        }

        // METODI RELATIVI ALL'EDITOR DI CELLA........................................................................
        /**
         * Ritorna TRUE o FALSE se la cella può essere modificata o solo consultazione
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (rowIndex < 0 || this.vett == null) return false;
            if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
            return true;
        }
    }

    /**
     * Model for the stock lots of the selected cell. Rows are maps built from result-set rows by
     * putRowRS, and the column keys set in initialize are database column names, so values reach
     * the table without any mapping.
     */
    class MyTableGiacModel extends AbstractTableModel {
        // PROPERTY.....................................................................................
        private static final long serialVersionUID = 1L;
        private MyTableInput TABLE = null;
        private ArrayList<MyHashMap> vett = null;

        // COSTRUTTORE.................................................................................
        public MyTableGiacModel(MyTableInput table) {
            // Registers itself on tablegiac, whose eight columns are fixed in initialize.
            this.TABLE = table;
            if (this.TABLE != null) this.TABLE.setModel(this);    // aggiungo il Model alla tabella passata
        }
        public void init() {
            this.vett = new ArrayList<MyHashMap>();
            this.sizeColumns();		// setto dimensione colonne
        }
        public void sizeColumns() {
            for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
                this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
                this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
            }
        }
        // METODI DELL'OGGETTO PER GESTIONE TABELLA..................................................................
        @Override
        public int getColumnCount() { 		// numero di colonne della tabella
            return (this.TABLE.lp.NAME_COLS == null) ? 0 : this.TABLE.lp.NAME_COLS.length;
        }
        @Override
        public int getRowCount() { 		// numero di righe della tabella
            return (this.vett == null) ? 0 : this.vett.size();
        }
        public Integer getColIndexModel(String columnName) { // in base al nome della colonna, restituco l'indice della TABELLA
            int columnIndex = -1;
            columnIndex = this.findColumn(columnName);
            return columnIndex;
        }
        public Integer getColIndex(String columnName) {  // in base al nome della colonna, restituco l'indice dei DATI
            int columnIndex = -1;
            for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) { if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) { columnIndex = x; break; }
            }
            return columnIndex;
        }
        public String getColName(int columnIndex) {  // in base all'indice della tabella restituco il nome della colonna
            return this.TABLE.lp.DATA_COLS[columnIndex];
        }
        @Override
        public Class getColumnClass(int columnIndex) {		// Recupero il tipo di classe della colonna dal primo record
            if (this.vett == null) {
                return Object.class;
            } else if (this.vett.size() > 0 && vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
                    return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
                } else {
                    return Object.class;
                }
            } else {
                return Object.class;
            }
        }
        @Override
        public String getColumnName(int columnIndex) {
            return this.TABLE.lp.NAME_COLS[columnIndex];
        }
        /** Seleziona la cella indicata
         * @param row			riga (parte da 0)
         * @param col			colonna (parte da 0)
         * @param focustable	true=sposta il focus sulla tabella
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
            if (row < 0 || row >= this.TABLE.getRowCount()) return;
            if (col < 0 || col >= this.TABLE.getColumnCount()) return;
            if (focustable) this.TABLE.requestFocusInWindow();
            this.TABLE.setRowSelectionInterval(row, row);
            this.TABLE.setColumnSelectionInterval(col, col);
            this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
        }
        /**
         * Ricerca un valore nella tabella e si posiziona sul primo record che lo contiene
         * @param text			testo da cercare
         */
        public void searchText(String text) {
            if (this.TABLE.getRowCount() == 0) return;

            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();		// mi posiziono sulla riga corrente e cerco quella dopo (equivale ad andare in avanti)
            if (rowIndex == -1) rowIndex = 0;			// se non trovo nessuna riga selezionata, scelgo la 1°
            if ((rowIndex+1) < TABLE.getRowCount()) rowIndex++;
            else rowIndex = 0;
            int findrow = rowIndex;		// mi serve come inizio di scansione della tabella
            int findcol = 0;			// mi serve come inizio di scansione della tabella
            while (trovato == false) {
                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {		// ciclo su tutte le colonne
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                        trovato = true;
                        break;
                    }
                }
                if (trovato) {
                    setSelectedCell(findrow, findcol, false);
                    return;
                }
                findrow++;
                if (findrow == TABLE.getRowCount()) findrow = 0;
                if (findrow == rowIndex) return;		// quando ritorno al punto iniziale conviene che mi fermi (altrimenti parte in loop)
            }
        }
        /**
         * Restituisce la riga all'indice indicato
         */
        public MyHashMap getRowAt(int rowIndex) {
            // The double-click handler reads anapro_code, gialot_codedep and anapro_descript from
            // the row returned here.
            MyHashMap ret = null;
            if (this.vett != null && rowIndex >= 0 && rowIndex < this.vett.size()) ret = this.vett.get(rowIndex);
            return ret;
        }
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (rowIndex >= this.vett.size()) return Globs.DEF_STRING;     // altrimenti dà problemi sull'azzeramento della tabella
            // Controllo che la chiave sia valida
            if (this.vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
                // Values are returned exactly as read from the result set. This class installs no
                // renderer on this table, so their display follows the renderers the table has for
                // the class that getColumnClass reports.
                Object value = this.vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = Globs.DEF_INT;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = Globs.DEF_STRING;
                if (value != null) {
                    ret = value;
                    if (value instanceof Integer) {
                        int_val = (Integer)value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    } else if (value instanceof Double) {
                        double_val = (Double)value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    } else if (value instanceof String) {
                        str_val = (String)value;
                        ret = str_val;
                    }
                }
            }
            return ret;
        }
        /**
         * Setta il valore della cella
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex >= 0 && rowIndex < this.vett.size()) this.vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            this.update_row_totals();
        }
        /**
         * Aggiunge una riga alla tabella in una determinata posizione (se null lo mette alla fine)
         * @param pos       posizione da 0 a x (altrimenti null)
         * @param row      VALORI DELLA RIGA
         */
        public void addRow(Integer pos, MyHashMap row) {
            if (row == null || row.isEmpty()) return;
            if (pos == null) pos = this.vett.size();		// se non indicata, aggiungo la riga in coda
            if (pos.compareTo(0) < 0 || pos.compareTo(this.vett.size()) > 0) return;	// posizione fuori dai limiti
            this.vett.add(pos.intValue(), row);
            super.fireTableRowsInserted(pos, pos);
            this.setSelectedCell(pos, 0, true);
            this.update_row_totals();
        }
        /**
         * Imposto direttamente i dati della griglia nella struttura interna
         * @param data		l'HashMap che contiene i dati
         */
        public void setData(ArrayList<MyHashMap> data) {
            // Receives the rows read by MyTaskGiacenze; a null list leaves the table empty.
            this.vett = new ArrayList<MyHashMap>();
            if (data != null) this.vett.addAll(data);
            super.fireTableDataChanged();

            this.update_row_totals();
        }
        /**
         * Cancella la riga dalla tabella alla posizione indicata
         */
        public void delRow(int rowIndex) {
            if (rowIndex < this.vett.size()) this.vett.remove(rowIndex);
            super.fireTableRowsDeleted(rowIndex, rowIndex);
            this.update_row_totals();
        }
        /**
         * Cancella tutte le righe dalla tabella
         */
        public void delAllRow() {
            this.vett = new ArrayList<MyHashMap>();
            super.fireTableDataChanged();
            this.update_row_totals();
        }
        /**
         * Setta i totali delle righe in base al contenuto della tabella
         */
        public void update_row_totals() {
            // Writes the row count to numgiacentot. Each row is one lot, so a product held in
            // several lots counts once per lot.
            lbl_vett.get("numgiacentot").setText("Numero prodotti: "+String.valueOf(this.TABLE.getRowCount()));
        }

        // METODI RELATIVI ALL'EDITOR DI CELLA........................................................................
        /**
         * Ritorna TRUE o FALSE se la cella può essere modificata o solo consultazione
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (rowIndex < 0 || this.vett == null) return false;
            if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
            return true;
        }
    }


    /**
     * Loads (oper 0) or changes (oper 1) the parameters of selCell through pegows. Send mode calls
     * UpdateDevice_Dataset with idpar and value, then reloads the list, so after a change the
     * table shows the values read back. done puts the list into tablecomm on RET_OK and otherwise
     * shows an error that names the mode.
     */
    class MyTaskComandi extends SwingWorker<Object, Object> {
        // PROPERTY...........................................................................................
        private ArrayList<MyHashMap> vett = null;
        private int oper = 0;
        private String idpar = null;
        private String value = null;

        // COSTRUTTORE................................................................................
        public MyTaskComandi(int oper, String idpar, String value) {
            this.oper = oper;
            this.idpar = idpar;
            this.value = value;
            // Only load mode clears the table at once; in send mode the current parameters stay
            // visible until the reloaded list replaces them.
            if (oper == 0) tablecomm_model.delAllRow();
            if (baseform.progress != null) {
                baseform.progress.init(0, 100, 0, true);
                baseform.progress.setmex(0, "Attendere...");
                // The messages are published only when there is a progress bar to show them.
                if (oper == 0) publish("Aggiornamento lista comandi in corso...");
                else if (oper == 1) publish("Invio comando in corso...");
            }
        }
        @Override
        protected String doInBackground() {
            try {
                // selCell and pegows are read again here on the worker thread; a missing value
                // stops the task with RET_ERROR.
                if (selCell == null || selCell.isEmpty()) { Globs.mexbox(context, "Errore", "Dati della cella selezionata non validi!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                if (pegows == null) { Globs.mexbox(context, "Errore", "Errore collegamento WebServices!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                if (this.oper == 0) {
                    vett = pegows.GetDevice_Dataset(selCell.getString("IDDEVICE"));
                } else if (this.oper == 1) {    // invio comando
                    // A false result from UpdateDevice_Dataset stops the task before the reload;
                    // the error message comes from done.
                    boolean err = pegows.UpdateDevice_Dataset(this.idpar, this.value);
                    if (!err) return Globs.RET_ERROR;
                    publish("Aggiornamento lista comandi in corso...");
                    vett = pegows.GetDevice_Dataset(selCell.getString("IDDEVICE"));
                }
            } catch(Exception e) { Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }
            return Globs.RET_OK;
        }
        @Override
        protected void done() {
            String ret;
            try {
                // get() returns the value doInBackground returned; an exception thrown inside it
                // reaches the catch below.
                ret = (String) get();
                if (ret.equals(Globs.RET_OK)) {
                    // vett is null if the load returned null, and setData turns that into an empty
                    // table.
                    tablecomm_model.setData(vett);
                } else if (ret.equals(Globs.RET_ERROR)) {
                    if (this.oper == 0) Globs.mexbox(context, "Errore", "Errore richiesta comandi!", JOptionPane.ERROR_MESSAGE);
                    else if (this.oper == 1) Globs.mexbox(context, "Errore", "Errore invio comando!", JOptionPane.ERROR_MESSAGE);
                } else if (ret.equals(Globs.RET_CANCEL)) {
                    Globs.mexbox(context, "Informazione", "Elaborazione interrotta!", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) { Globs.gest_errore(context, e, true, false);
            } finally {
                if (baseform.progress != null) baseform.progress.finish();
            }
        }
        @Override
        protected void process(List<Object> messages) {
            if (baseform == null || baseform.progress == null) return;
            try {
                for (int num = 0; num < messages.size(); num++) {
                    baseform.progress.setmex(1, (String)messages.get(num));
                }
            } catch (Exception e) { Globs.gest_errore(context, e, true, false); }
        }
    }
    /**
     * Loads selCell's history for the period in the two date fields: first the list of measures,
     * then the readings for them. done builds the columns from the measures before loading the
     * readings, and reports RET_NODATA when there are no readings.
     */
    class MyTaskStorico extends SwingWorker<Object, Object> {
        // PROPERTY...........................................................................................
        private ArrayList<MyHashMap> vett_measurelis = null;
        private ArrayList<MyHashMap> vett_measureval = null;

        // COSTRUTTORE................................................................................
        public MyTaskStorico() {
            // The rows are cleared when the task is created, on the caller's thread, so old
            // readings disappear while the new ones load.
            tablestor_model.delAllRow();
            if (baseform.progress != null) {
                baseform.progress.init(0, 100, 0, true);
                baseform.progress.setmex(0, "Attendere...");
                publish("Aggiornamento lista...");
            }
        }
        @Override
        protected String doInBackground() {
            try {
                if (selCell == null || selCell.isEmpty()) { Globs.mexbox(context, "Errore", "Dati della cella selezionata non validi!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                if (pegows == null) { Globs.mexbox(context, "Errore", "Errore collegamento WebServices!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                // Controllo le date del periodo
                String dateiniz = txt_vett.get("stordate_iniz").getDateDB();
                // Both dates are read with getDateDB and checked for null or empty values before
                // any request is made.
                if (Globs.checkNullEmptyDate(dateiniz)) { Globs.mexbox(context, "Errore", "Data iniziale non valida!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                String datefine = txt_vett.get("stordate_fine").getDateDB();
                if (Globs.checkNullEmptyDate(datefine)) { Globs.mexbox(context, "Errore", "Data finale non valida!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                // Leggo i possibili metodi di misurazione
                vett_measurelis = pegows.Historical_ListMeasures(selCell.getString("IDDEVICE"));
                // A null list of measures is an error. An empty list is not, and the readings are
                // then requested with that empty list.
                if (vett_measurelis == null) { Globs.mexbox(context, "Errore", "Errore lettura tipi di misurazioni!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                // Hyphens are removed from both dates before they go to Historical_Get, together
                // with the measure list that defines which values are read.
                vett_measureval = pegows.Historical_Get(selCell.getString("IDDEVICE"), dateiniz.replaceAll("-", ""), datefine.replaceAll("-", ""), vett_measurelis);
                if (vett_measureval == null || vett_measureval.isEmpty()) return Globs.RET_NODATA;
            } catch(Exception e) { Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }
            return Globs.RET_OK;
        }
        @Override
        protected void done() {
            String ret;
            try {
                ret = (String) get();
                if (ret.equals(Globs.RET_OK)) {
                    // Columns first, data second: the readings are keyed by measure ID and only
                    // show once those IDs are column keys.
                    tablestor_model.setMeasures(vett_measurelis);
                    tablestor_model.setData(vett_measureval);
                } else if (ret.equals(Globs.RET_NODATA)) {
                    // With no readings the table stays empty and keeps the columns of the previous
                    // load.
                    Globs.mexbox(context, "Attenzione", "Nessun dato storico per il periodo selezionato!", JOptionPane.WARNING_MESSAGE);
                } else if (ret.equals(Globs.RET_ERROR)) {
                    Globs.mexbox(context, "Errore", "Errore aggiornamento lista!", JOptionPane.ERROR_MESSAGE);
                } else if (ret.equals(Globs.RET_CANCEL)) {
                    Globs.mexbox(context, "Informazione", "Elaborazione interrotta!", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) { Globs.gest_errore(context, e, true, false);
            } finally {
                if (baseform.progress != null) baseform.progress.finish();
            }
        }
        @Override
        protected void process(List<Object> messages) {
            if (baseform == null || baseform.progress == null) return;
            try {
                for (int num = 0; num < messages.size(); num++) {
                    baseform.progress.setmex(1, (String)messages.get(num));
                }
            } catch (Exception e) { Globs.gest_errore(context, e, true, false); }
        }
    }
    /**
     * Reads the stock lots of the selected cell from the database: gialot joined to tabdepos and
     * anapro, filtered on tabdepos_note equal to selCell's IDDEVICE, and sorted by product code
     * and lot number. Each row becomes a map, and done passes the list to tablegiac or reports
     * that the cell holds nothing.
     */
    class MyTaskGiacenze extends SwingWorker<Object, Object> {
        // PROPERTY...........................................................................................
        private ArrayList<MyHashMap> vett = null;
        /**
         * The statement and result set are fields, so the finally block can close whichever of
         * them was opened.
         */
        private PreparedStatement st = null;
        private ResultSet rs = null;

        // COSTRUTTORE................................................................................
        public MyTaskGiacenze() {
            tablegiac_model.delAllRow();
            if (baseform.progress != null) {
                baseform.progress.init(0, 100, 0, true);
                baseform.progress.setmex(0, "Attendere...");
                publish("Aggiornamento lista...");
            }
        }
        @Override
        protected String doInBackground() {
            try {
                if (selCell == null || selCell.isEmpty()) { Globs.mexbox(context, "Errore", "Dati della cella selezionata non validi!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                // The query does not use pegows, but a missing pegows still stops this task, as it
                // does the other two.
                if (pegows == null) { Globs.mexbox(context, "Errore", "Errore collegamento WebServices!", JOptionPane.ERROR_MESSAGE); return Globs.RET_ERROR; }
                // Conditions are added behind an @AND placeholder. The first is then turned into
                // WHERE and any later ones into AND, so with the single condition here the clause
                // reads " WHERE tabdepos_note = ?".
                String where = Globs.DEF_STRING;
                where = where.concat(" @AND tabdepos_note = ?");
                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");
                String query = "SELECT * FROM gialot LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code LEFT JOIN anapro ON gialot_codepro = anapro_code"
                        + where + " ORDER BY " + "gialot_codepro" + "," + "gialot_numlotto";
                st = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                st.setFetchSize(Integer.MIN_VALUE);	// lettura dei record in streaming
                // The cell's IDDEVICE is bound as a statement parameter, not concatenated into the
                // query text.
                st.setString(1, selCell.getString("IDDEVICE"));
                rs = st.executeQuery();
                if (rs == null) return Globs.RET_NODATA;
                vett = new ArrayList<MyHashMap>();
                while (rs.next()) {
                    MyHashMap valrow = new MyHashMap();
                    // Each result-set row is copied into its own map, with putRowRS's second
                    // argument false; the list keeps the query's order.
                    valrow.putRowRS(rs, false);
                    vett.add(valrow);
                }
                // No matching lot gives RET_NODATA, which done turns into a warning instead of an
                // empty table.
                if (vett == null || vett.isEmpty()) return Globs.RET_NODATA;
            } catch(Exception e) { Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            } finally {
                // Closing happens in finally, so both resources are released on the success,
                // no-data and error paths alike; a failure while closing is only printed.
                try {
                    if (rs != null) { rs.close(); rs = null; }
                    if (st != null) { st.close(); st = null; }
                } catch (SQLException err) { err.printStackTrace(); }
            }
            return Globs.RET_OK;
        }
        @Override
        protected void done() {
            String ret;
            try {
                ret = (String) get();
                if (ret.equals(Globs.RET_OK)) {
                    tablegiac_model.setData(vett);
                } else if (ret.equals(Globs.RET_NODATA)) {
                    Globs.mexbox(context, "Attenzione", "Nessun prodotto in giacenza nella cella selezionata!", JOptionPane.WARNING_MESSAGE);
                } else if (ret.equals(Globs.RET_ERROR)) {
                    Globs.mexbox(context, "Errore", "Errore aggiornamento lista!", JOptionPane.ERROR_MESSAGE);
                } else if (ret.equals(Globs.RET_CANCEL)) {
                    Globs.mexbox(context, "Informazione", "Elaborazione interrotta!", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) { Globs.gest_errore(context, e, true, false);
            } finally {
                if (baseform.progress != null) baseform.progress.finish();
            }
        }
        @Override
        protected void process(List<Object> messages) {
            if (baseform == null || baseform.progress == null) return;
            try {
                for (int num = 0; num < messages.size(); num++) {
                    baseform.progress.setmex(1, (String)messages.get(num));
                }
            } catch (Exception e) { Globs.gest_errore(context, e, true, false); }
        }
    }


    /**
     * Renderer delle celle della tabella
     */
    private class MyTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        /**
         * Padding used for unselected cells.
         */
        private Border border_nul = null;
        private Border border_sel_sx = null;
        private Border border_sel_cx = null;
        private Border border_sel_dx = null;
        /**
         * Reused components returned in place of the label for text-area and checkbox columns.
         */
        private MyTextArea txa = null;
        private MyCheckBox chk = null;


        /**
         * Builds the borders once. A selected row gets a frame in three pieces: left edge on the
         * first column, right edge on the last, and top and bottom only in between, so the row
         * looks boxed. The frame colour is tabcol_colbd_gridcellfocus when the theme defines it,
         * otherwise a darker shade of the table's selection background.
         */
        public MyTableCellRenderer() {
            this.border_nul = new EmptyBorder(new Insets(2, 4, 2, 4));
            Color colborder = tablecell.getSelectionBackground().darker();
            if (gc != null && gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null) colborder = gc.vettcol.getColor("tabcol_colbd_gridcellfocus");
            this.border_sel_sx = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 0, colborder), BorderFactory.createEmptyBorder(3, 3, 3, 5));
            this.border_sel_cx = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 2, 0, colborder), BorderFactory.createEmptyBorder(3, 5, 3, 5));
            this.border_sel_dx = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 2, 2, colborder), BorderFactory.createEmptyBorder(3, 5, 3, 3));
            this.txa = new MyTextArea();
            this.txa.setLineWrap(true);
            this.txa.setWrapStyleWord(true);
            this.chk = new MyCheckBox();
        }

        /**
         * Builds the component for one cell. The default label is configured first; for a column
         * whose editor is a text-area or checkbox editor, a reused component is returned instead,
         * with the label's text or value, font, border and colours copied onto it.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // IMPOSTO LE PROPRIETA' DI DEFAULT IN BASE AL TIPO DI VALORE
            JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // A String of length 5 or 8 containing ":", shaped like HH:mm or HH:mm:ss, is centred.
            // So is a String of length 10 with "/" at positions 2 and 5, shaped like dd/MM/yyyy,
            // and so is any Boolean. Numbers are right-aligned.
            int align = SwingConstants.LEFT;
            if (value instanceof String) {
                if ((((String)value).length() == 5 || ((String)value).length() == 8) && ((String)value).contains(":")) align = SwingConstants.CENTER;
                else if (((String)value).length() == 10 && ((String)value).charAt(2) == '/' && ((String)value).charAt(5) == '/') align = SwingConstants.CENTER;
                else align = SwingConstants.LEFT;
            } else if (value instanceof Boolean) {
                align = SwingConstants.CENTER;
            } else if (value instanceof Integer) {
                align = SwingConstants.RIGHT;
                // Integers get thousands grouping with no decimals, and the formatted text
                // replaces the label's text.
                value = Globs.convNumber(value, "###,##0", true, false);
                cell.setText((String)value);
            } else if (value instanceof Long) {
                align = SwingConstants.RIGHT;
                cell.setText(String.valueOf(value));
            } else if (value instanceof Double) {
                align = SwingConstants.RIGHT;
                // The Double pattern keeps at least two and at most seven decimals, so a reading
                // of 3.5 shows two decimal places.
                value = Globs.convNumber(value, "###,##0.00#####", true, false);
                cell.setText((String)value);
            }
            cell.setHorizontalAlignment(align);
            // The background is reset to the table's on every call, because one renderer serves
            // every cell and would otherwise keep the previous cell's colours; theme colours
            // override it when they are defined.
            cell.setBackground(table.getBackground());
            if (gc != null && gc.vettcol.getColor("tabcol_colfg_grid") != null) cell.setForeground(gc.vettcol.getColor("tabcol_colfg_grid"));
            if (gc != null && gc.vettcol.getColor("tabcol_colbg_grid") != null) cell.setBackground(gc.vettcol.getColor("tabcol_colbg_grid"));
            cell.setBorder(border_nul);
            // Selected cells get the left, right or middle piece of the frame according to column
            // position. After that, the row is made tall enough for the cell's preferred height;
            // rows only grow here, so the HTML blocks of CELL_DETT and CELL_FUNC set the heights
            // of their rows.
            if (isSelected) {
                // Disegno il bordo della cella selezionata
                if (column == 0) cell.setBorder(this.border_sel_sx);
                else if (column == table.getColumnCount()-1) cell.setBorder(this.border_sel_dx);
                else cell.setBorder(this.border_sel_cx);
            }

            // Controllo l'altezza della riga
            if (cell.getPreferredSize().height > table.getRowHeight(row)) table.setRowHeight(row, cell.getPreferredSize().height);

            // Controllo se devo inserire una TextArea
            if (table.getCellEditor(row, column) != null && table.getCellEditor(row, column) instanceof MyTableTextAreaEditor) {
                // For text-area columns, the area is sized to the column width to measure its
                // wrapped height. The row height follows that height, capped at the viewport
                // height minus two default row heights, so a long text does not grow the row
                // beyond the visible area.
                this.txa.setText(cell.getText());
                this.txa.setFont(cell.getFont());
                this.txa.setBorder(cell.getBorder());
                this.txa.setBackground(cell.getBackground());
                this.txa.setForeground(cell.getForeground());
                JViewport viewport = (JViewport)table.getParent();
                // Without a viewport there is nothing to cap against, so the area is returned
                // before any resizing.
                if (viewport == null) return this.txa;
                this.txa.setSize(table.getColumnModel().getColumn(column).getWidth(), this.txa.getPreferredSize().height);
                if (table.getRowHeight(row) != this.txa.getPreferredSize().height) {
                    int maxHeight = viewport.getHeight() - table.getRowHeight()*2;
                    if (this.txa.getPreferredSize().height < maxHeight) table.setRowHeight(row, this.txa.getPreferredSize().height);
                    else table.setRowHeight(row, maxHeight);
                }
                return this.txa;
            }
            // Checkbox columns, recognised by a Boolean value or a MyTableCheckEditor, render as
            // the shared checkbox carrying the label's alignment, font, border and colours.
            if (value instanceof Boolean || (table.getCellEditor(row, column) != null && table.getCellEditor(row, column) instanceof MyTableCheckEditor)) {
                this.chk.setHorizontalAlignment(align);
                this.chk.setSelected((Boolean)value);
                this.chk.setFont(cell.getFont());
                this.chk.setBorderPainted(true);
                this.chk.setBorder(cell.getBorder());
                this.chk.setBackground(cell.getBackground());
                this.chk.setForeground(cell.getForeground());
                return this.chk;
            }
            return cell;
        }
    }




    // INITIALIZE...................................................................................................
    @Override
    public void initialize() {
        // ATTENZIONE: non ci devono essere istruzioni relative alla determinazione dello stato delle componenti
        //	es.enabled dei bottoni o altro in quanto possono condizionare le azioni da eseguire in settaPredef()
        this.baseform = new Pers_Form(context, conn, progname, this, new TBListener(), this.gl, false);

        // Every component is built here and stored by key in the maps the rest of the class reads;
        // these key names tie initialize to settaPredef, settaeventi, the models and the tasks.
        // The base form comes first, because every panel hangs off its panel_keys or panel_corpo.
        this.pnl_vett.put("panel_keys", new MyPanel(this.baseform.panel_keys, null, null));
        this.pnl_vett.get("panel_keys").setLayout(new BoxLayout(this.pnl_vett.get("panel_keys"), BoxLayout.PAGE_AXIS));
        this.pnl_vett.put("panel_keys_1", new MyPanel(this.pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        this.pnl_vett.put("bilcode", new MyPanel(this.pnl_vett.get("panel_keys_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
        new MyLabel(this.pnl_vett.get("bilcode"), 1, 0, "Server", 4, null);
        // The server code field is not editable, so its value comes only from the list button or
        // from the parapps_layout value restored in settaPredef.
        this.txt_vett.put("bilcode", new MyTextField(this.pnl_vett.get("bilcode"), 10, "W040", null)); this.txt_vett.get("bilcode").setEditable(false);
        this.btn_vett.put("bilcode", new MyButton(this.pnl_vett.get("bilcode"), 0, 0, null, null, "Lista server celle frigo", 5));
        // Label that settaText fills with the decoded server description.
        this.lbl_vett.put("bilcode", new MyLabel(this.pnl_vett.get("bilcode"), 1, 40, "", null, Globs.LBL_BORD_1));

        this.pnl_vett.put("panel_keys_2", new MyPanel(this.pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
        MyPanel panel_connbil = new MyPanel(this.pnl_vett.get("panel_keys_2"), new FlowLayout(FlowLayout.CENTER, 2, 2), null);
        // Connect and disconnect share one panel, with the status label between them; settaPredef
        // and the connect task decide which of the two is enabled.
        this.btn_vett.put("bilopenconn", new MyButton(panel_connbil, 1, 15, "toolbar\\ok.png", "Connetti", "Connessione al macchinario", 30));
        this.lbl_vett.put("statoconn", new MyLabel(panel_connbil, 1, 25, "disconnesso", Font.PLAIN, null));
        this.btn_vett.put("bilcloseconn", new MyButton(panel_connbil, 1, 15, "toolbar\\cancel.png", "Disconnetti", "Disconnessione dal macchinario", -30));

        this.baseform.panel_corpo.add(Box.createVerticalStrut(20));
        this.pnl_vett.put("operazioni", new MyPanel(this.baseform.panel_corpo, null, "Operazioni"));
        this.pnl_vett.get("operazioni").setLayout(new BoxLayout(this.pnl_vett.get("operazioni"), BoxLayout.LINE_AXIS));
        this.pnl_vett.put("operazioni_cx", new MyPanel(this.pnl_vett.get("operazioni"), new FlowLayout(FlowLayout.CENTER, 25, 5), null));
        // Each of the four operation buttons switches panel_dati to one panel; their handlers are
        // in settaeventi.
        this.btn_vett.put("oper_listcel", new MyButton(this.pnl_vett.get("operazioni_cx"), 1, 18, "toolbar\\search_verde.png", "Monitoraggio", "Visualizza la lista delle celle", 0));
        this.btn_vett.put("oper_comandi", new MyButton(this.pnl_vett.get("operazioni_cx"), 1, 18, "toolbar\\settings_verde.png", "Comandi", "Invia comandi alla cella selezionata", 0));
        this.btn_vett.put("oper_storico", new MyButton(this.pnl_vett.get("operazioni_cx"), 1, 18, "calendar_verde.png", "Storico", "Visualizza lo storico della cella selezionata", 0));
        this.btn_vett.put("oper_giacenz", new MyButton(this.pnl_vett.get("operazioni_cx"), 1, 18, "magazzino_verde.png", "Giacenze", "Visualizza le giacenze della cella selezionata", 0));

        this.pnl_vett.put("panel_dati", new MyPanel(this.baseform.panel_corpo, null, null));
        this.pnl_vett.get("panel_dati").setLayout(new BoxLayout(this.pnl_vett.get("panel_dati"), BoxLayout.PAGE_AXIS));
        // Lista celle.........................................................................................................................................
        this.pnl_vett.put("pnl_monitor", new MyPanel(this.pnl_vett.get("panel_dati"), null, "Lista Celle"));
        // pnl_monitor holds the search bar with the polling status label, the cell table, and a
        // summary row with the print button and the cell count.
        this.pnl_vett.get("pnl_monitor").setLayout(new BoxLayout(this.pnl_vett.get("pnl_monitor"), BoxLayout.PAGE_AXIS));
            this.pnl_vett.put("tablefunz", new MyPanel(this.pnl_vett.get("pnl_monitor"), null, null));
            this.pnl_vett.get("tablefunz").setLayout(new BoxLayout(this.pnl_vett.get("tablefunz"), BoxLayout.LINE_AXIS));
                this.pnl_vett.put("tablefunz_sx", new MyPanel(this.pnl_vett.get("tablefunz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
                    this.lbl_vett.put("lbl_tablecell_find", new MyLabel(this.pnl_vett.get("tablefunz_sx"), 1, 0, "Ricerca cella", 4, null));
                    // Search field whose Enter key settaeventi redirects to btn_tablecell_find.
                    this.txt_vett.put("txt_tablecell_find", new MyTextField(this.pnl_vett.get("tablefunz_sx"), 30, "W060", "Ricerca di una cella (Invio cerca il record successivo)"));
                    this.btn_vett.put("btn_tablecell_find", new MyButton(this.pnl_vett.get("tablefunz_sx"), 0, 0, null, null, "Cerca il record successivo", 0));
                    this.btn_vett.get("btn_tablecell_find").setFocusable(false);
                this.pnl_vett.put("tablefunz_cx", new MyPanel(this.pnl_vett.get("tablefunz"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
                this.pnl_vett.put("tablefunz_dx", new MyPanel(this.pnl_vett.get("tablefunz"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));
                    // Status label rewritten by MyBilThread on each pass and reset by the
                    // disconnect task.
                    this.lbl_vett.put("macch_stato", new MyLabel(this.pnl_vett.get("tablefunz_dx"), 2, 0, "<html><center><small>Nessuna connessione</small></center></html>", Font.PLAIN, null));
            ListParams lp = new ListParams(null);
            // Two columns whose keys CELL_DETT and CELL_FUNC MyTableCellModel.getValueAt builds as
            // HTML, unless a row carries those keys itself.
            lp.LARGCOLS = new Integer[] {250,250};
            lp.NAME_COLS = new String[] {"Cella","Funzioni"};
            lp.DATA_COLS = new String[] {"CELL_DETT","CELL_FUNC"};
            lp.ORDER_COLS = new Boolean[] {false,false};
            lp.ABIL_COLS = new Boolean[] {false,false};
            this.tablecell = new MyTableInput(this.gl, this.gc, lp);
            this.tablecell.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            this.tablecell_model = new MyTableCellModel(this.tablecell);
            // SETTO IL RENDERER PER LA FORMATTAZIONE DELLA VISUALIZZAZIONE
            MyTableCellRenderer cr = new MyTableCellRenderer();
            // One renderer for every value class the model can report, so the same formatting and
            // borders apply whatever getColumnClass returns.
            this.tablecell.setDefaultRenderer(Object.class, cr);
            this.tablecell.setDefaultRenderer(String.class, cr);
            this.tablecell.setDefaultRenderer(Integer.class, cr);
            this.tablecell.setDefaultRenderer(Long.class, cr);
            this.tablecell.setDefaultRenderer(Double.class, cr);
            this.tablecell.setDefaultRenderer(Boolean.class, cr);
            JScrollPane pnl_tablecell_scroll = new JScrollPane(this.tablecell);
            pnl_tablecell_scroll.setPreferredSize(new Dimension(800, 500));
            this.pnl_vett.get("pnl_monitor").add(pnl_tablecell_scroll);
            this.pnl_vett.put("pnl_monitor_riep", new MyPanel(this.pnl_vett.get("pnl_monitor"), null, "Riepilogo"));
            this.pnl_vett.get("pnl_monitor_riep").setLayout(new BoxLayout(this.pnl_vett.get("pnl_monitor_riep"), BoxLayout.LINE_AXIS));
                this.pnl_vett.put("pnl_monitor_riep_sx", new MyPanel(this.pnl_vett.get("pnl_monitor_riep"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
                    // Print button, wired in settaeventi to print tablecell after a confirmation.
                    this.btn_vett.put("tablecell_print", new MyButton(this.pnl_vett.get("pnl_monitor_riep_sx"), 1, 16, "toolbar"+Globs.PATH_SEP+"print_blu.png", "Stampa lista", null, 0));
                this.pnl_vett.put("pnl_monitor_riep_dx", new MyPanel(this.pnl_vett.get("pnl_monitor_riep"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
                    // Cell count, written by MyTableCellModel.update_row_totals.
                    this.lbl_vett.put("numcelletot", new MyLabel(this.pnl_vett.get("pnl_monitor_riep_dx"), 1, 0, "", Font.PLAIN, null));
        // Lista parametri.....................................................................................................................................
        this.pnl_vett.put("pnl_comandi", new MyPanel(this.pnl_vett.get("panel_dati"), null, "Lista Parametri"));
        // Parameter panel: the selected cell's name, tablecomm with its computed VALUE_DESC
        // column, and a summary with the double-click hint and the parameter count.
        this.pnl_vett.get("pnl_comandi").setLayout(new BoxLayout(this.pnl_vett.get("pnl_comandi"), BoxLayout.PAGE_AXIS));
            this.pnl_vett.put("comandi_selcell", new MyPanel(this.pnl_vett.get("pnl_comandi"), new FlowLayout(FlowLayout.CENTER, 2, 2), ""));
                // Header label with the selected cell's name, set by the selection listener
                // together with the storico and giacenze labels.
                this.lbl_vett.put("comandi_selcell", new MyLabel(this.pnl_vett.get("comandi_selcell"), 2, 60, "", Font.PLAIN, null));
            lp = new ListParams(null);
            lp.LARGCOLS = new Integer[] {360,120,100,100};
            lp.NAME_COLS = new String[] {"Descrizione","Valore","Min","Max"};
            // VALUE_DESC is computed in MyTableCommModel from VALUE, VALUETYPE and UOM; NAME, MIN
            // and MAX are read straight from the rows.
            lp.DATA_COLS = new String[] {"NAME","VALUE_DESC","MIN","MAX"};
            lp.ORDER_COLS = new Boolean[] {false,false,false,false};
            lp.ABIL_COLS = new Boolean[] {false,false,false,false};
            this.tablecomm = new MyTableInput(this.gl, this.gc, lp);
            this.tablecomm.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            this.tablecomm_model = new MyTableCommModel(this.tablecomm);
            JScrollPane pnl_tablecomm_scroll = new JScrollPane(this.tablecomm);
            pnl_tablecomm_scroll.setPreferredSize(new Dimension(800, 500));
            this.pnl_vett.get("pnl_comandi").add(pnl_tablecomm_scroll);
            this.pnl_vett.put("pnl_comandi_riep", new MyPanel(this.pnl_vett.get("pnl_comandi"), null, "Riepilogo"));
            this.pnl_vett.get("pnl_comandi_riep").setLayout(new BoxLayout(this.pnl_vett.get("pnl_comandi_riep"), BoxLayout.LINE_AXIS));
                this.pnl_vett.put("pnl_comandi_riep_sx", new MyPanel(this.pnl_vett.get("pnl_comandi_riep"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
                    this.lbl_vett.put("comandi_info", new MyLabel(this.pnl_vett.get("pnl_comandi_riep_sx"), 1, 0, "<html><center><small>*Doppio click sulla riga per modificare il valore corrispondente</small></center></html>", Font.PLAIN, null));
                this.pnl_vett.put("pnl_comandi_riep_dx", new MyPanel(this.pnl_vett.get("pnl_comandi_riep"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));
                    this.lbl_vett.put("numparamtot", new MyLabel(this.pnl_vett.get("pnl_comandi_riep_dx"), 1, 0, "", Font.PLAIN, null));
        // Storico.................................................................................................................................................
        this.pnl_vett.put("pnl_storico", new MyPanel(this.pnl_vett.get("panel_dati"), null, "Lista Rilevazioni"));
        // History panel: the cell name, the date range with its refresh button, the history table,
        // and a summary with the print button and the reading count.
        this.pnl_vett.get("pnl_storico").setLayout(new BoxLayout(this.pnl_vett.get("pnl_storico"), BoxLayout.PAGE_AXIS));
            this.pnl_vett.put("storico_selcell", new MyPanel(this.pnl_vett.get("pnl_storico"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
                this.lbl_vett.put("storico_selcell", new MyLabel(this.pnl_vett.get("storico_selcell"), 2, 60, "", Font.PLAIN, null));
            this.pnl_vett.put("tablestor_funz", new MyPanel(this.pnl_vett.get("pnl_storico"), null, null));
            this.pnl_vett.get("tablestor_funz").setLayout(new BoxLayout(this.pnl_vett.get("tablestor_funz"), BoxLayout.LINE_AXIS));
                this.pnl_vett.put("tablestor_funz_sx", new MyPanel(this.pnl_vett.get("tablestor_funz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
                this.pnl_vett.put("tablestor_funz_cx", new MyPanel(this.pnl_vett.get("tablestor_funz"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
                    this.lbl_vett.put("stordate_iniz", new MyLabel(this.pnl_vett.get("tablestor_funz_cx"), 1, 0, "Dalla data", null, null));
                    // Both date fields feed MyTaskStorico through getDateDB; settaPredef sets both
                    // to today.
                    this.txt_vett.put("stordate_iniz", new MyTextField(this.pnl_vett.get("tablestor_funz_cx"), 13, "date", null));
                    this.lbl_vett.put("stordate_fine", new MyLabel(this.pnl_vett.get("tablestor_funz_cx"), 1, 0, "alla data", null, null));
                    this.txt_vett.put("stordate_fine", new MyTextField(this.pnl_vett.get("tablestor_funz_cx"), 13, "date", null));
                    this.btn_vett.put("tablestor_agg", new MyButton(this.pnl_vett.get("tablestor_funz_cx"), 1, 16, "sync.png", "Aggiorna", "Aggiorna la lista dello storico delle rilevazioni", -15));
                this.pnl_vett.put("tablestor_funz_dx", new MyPanel(this.pnl_vett.get("tablestor_funz"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));
            lp = new ListParams(null);
            // Placeholder columns that setMeasures replaces, after each successful load, with the
            // date plus one column per measure.
            lp.LARGCOLS = new Integer[] {250,160};
            lp.NAME_COLS = new String[] {"Data e Ora Rilevazione","Temperatura"};
            lp.DATA_COLS = new String[] {"NAME","VALUE"};
            lp.ORDER_COLS = new Boolean[] {false,false};
            lp.ABIL_COLS = new Boolean[] {false,false};
            this.tablestor = new MyTableInput(this.gl, this.gc, lp);
            // Auto-resize is off, so a history with many measure columns scrolls horizontally at
            // 150 pixels each instead of being squeezed into the view.
            this.tablestor.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            this.tablestor_model = new MyTableStorModel(this.tablestor);
            JScrollPane pnl_tablestor_scroll = new JScrollPane(this.tablestor);
            pnl_tablestor_scroll.setPreferredSize(new Dimension(1000, 500));
            this.pnl_vett.get("pnl_storico").add(pnl_tablestor_scroll);
            this.pnl_vett.put("pnl_storico_riep", new MyPanel(this.pnl_vett.get("pnl_storico"), null, "Riepilogo"));
            this.pnl_vett.get("pnl_storico_riep").setLayout(new BoxLayout(this.pnl_vett.get("pnl_storico_riep"), BoxLayout.LINE_AXIS));
                this.pnl_vett.put("pnl_storico_riep_sx", new MyPanel(this.pnl_vett.get("pnl_storico_riep"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
                    this.btn_vett.put("tablestor_print", new MyButton(this.pnl_vett.get("pnl_storico_riep_sx"), 1, 16, "toolbar"+Globs.PATH_SEP+"print_blu.png", "Stampa lista", null, 0));
                this.pnl_vett.put("pnl_storico_riep_dx", new MyPanel(this.pnl_vett.get("pnl_storico_riep"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));
                    this.lbl_vett.put("numstortot", new MyLabel(this.pnl_vett.get("pnl_storico_riep_dx"), 1, 0, "", Font.PLAIN, null));
        // Giacenze................................................................................................................................................
        this.pnl_vett.put("pnl_giacenz", new MyPanel(this.pnl_vett.get("panel_dati"), null, "Giacenze Cella"));
        // Stock panel: the cell name, a toolbar row, the stock table, and a summary with the
        // double-click hint and the product count.
        this.pnl_vett.get("pnl_giacenz").setLayout(new BoxLayout(this.pnl_vett.get("pnl_giacenz"), BoxLayout.PAGE_AXIS));
            this.pnl_vett.put("giacenz_selcell", new MyPanel(this.pnl_vett.get("pnl_giacenz"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
                this.lbl_vett.put("giacenz_selcell", new MyLabel(this.pnl_vett.get("giacenz_selcell"), 2, 60, "", Font.PLAIN, null));
            this.pnl_vett.put("tablegiac_funz", new MyPanel(this.pnl_vett.get("pnl_giacenz"), null, null));
            this.pnl_vett.get("tablegiac_funz").setLayout(new BoxLayout(this.pnl_vett.get("tablegiac_funz"), BoxLayout.LINE_AXIS));
                this.pnl_vett.put("tablegiac_funz_sx", new MyPanel(this.pnl_vett.get("tablegiac_funz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
                this.pnl_vett.put("tablegiac_funz_cx", new MyPanel(this.pnl_vett.get("tablegiac_funz"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
                this.pnl_vett.put("tablestor_funz_dx", new MyPanel(this.pnl_vett.get("tablegiac_funz"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));
            lp = new ListParams(null);
            // Keys are gialot and anapro column names returned by the SELECT * in MyTaskGiacenze;
            // each row is one lot of one product.
            lp.LARGCOLS = new Integer[] {160, 340, 100, 60, 100, 90, 110, 110};
            lp.NAME_COLS = new String[] {"Articolo", "Descrizione", "Lotto", "UM", "Giacenza", "Pezzi", "Ultimo Carico", "Ultimo Scarico"};
            lp.DATA_COLS = new String[] {"anapro_code", "anapro_descript", "gialot_numlotto", "anapro_unitamis", "gialot_giacatt", "gialot_giacpezatt", "gialot_ultdtcar", "gialot_ultdtscar"};
            lp.ORDER_COLS = new Boolean[] {false,false,false,false,false,false,false,false};
            lp.ABIL_COLS = new Boolean[] {false,false,false,false,false,false,false,false};
            tablegiac = new MyTableInput(this.gl, this.gc, lp);
            // The eight widths add up to 1070 pixels, more than the 1000-pixel scroll pane, so
            // with auto-resize off the table scrolls horizontally.
            tablegiac.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tablegiac_model = new MyTableGiacModel(tablegiac);
            JScrollPane pnl_tablegiac_scroll = new JScrollPane(tablegiac);
            pnl_tablegiac_scroll.setPreferredSize(new Dimension(1000, 500));
            this.pnl_vett.get("pnl_giacenz").add(pnl_tablegiac_scroll);
            this.pnl_vett.put("pnl_giacenz_riep", new MyPanel(this.pnl_vett.get("pnl_giacenz"), null, "Riepilogo"));
            this.pnl_vett.get("pnl_giacenz_riep").setLayout(new BoxLayout(this.pnl_vett.get("pnl_giacenz_riep"), BoxLayout.LINE_AXIS));
                this.pnl_vett.put("pnl_giacenz_riep_sx", new MyPanel(this.pnl_vett.get("pnl_giacenz_riep"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
                    this.lbl_vett.put("giacenz_info", new MyLabel(this.pnl_vett.get("pnl_giacenz_riep_sx"), 1, 0, "<html><center><small>*Doppio click per visualizzare la movimentazione del prodotto nella cella</small></center></html>", Font.PLAIN, null));
                this.pnl_vett.put("pnl_giacenz_riep_dx", new MyPanel(this.pnl_vett.get("pnl_giacenz_riep"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null));
                    this.lbl_vett.put("numgiacentot", new MyLabel(this.pnl_vett.get("pnl_giacenz_riep_dx"), 1, 0, "", Font.PLAIN, null));

    }



    // FINALIZE MODULO..............................................................................................
    @Override
    public void finalize() {
        // Closing is refused while the toolbar's exit button is disabled. With baseform null, as
        // after a failed database connection in the constructor, it also returns here.
        if (this.baseform == null || !this.baseform.getToolBar().btntb_exit.isEnabled()) return; // se il pulsante di uscita è disabilitato non chiudo

        // Controllo se devo chiudere la connessione...................................................................
        if (this.gestbil != null && this.bilthread != null && !this.bilthread.isInterrupted()) {
            // While the polling thread is running the user must confirm, with "No" as the default;
            // answering "No" keeps the screen open. setBilListener only queues the disconnect
            // task, so the steps below run without waiting for it.
            Object[] opt = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(context, "Attenzione", "La connessione con il macchinario è ancora attiva e verrà disconnessa, continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
            if (retmsg != JOptionPane.YES_OPTION) return;
            this.setBilListener(false, true);
        }

        System.out.println("Uscita "+this.gl.applic);
        // The screen is removed from wherever it is shown: its dialog is disposed, or else its tab
        // is taken out of Main.tabprog.
        if (this.context.getTopLevelAncestor() instanceof JDialog) ((JDialog)this.context.getTopLevelAncestor()).dispose();
        else Main.tabprog.remove(this.context);
        // The toolbar is finalised and the database connection handed back before context and
        // baseform are cleared, after which the instance has no form.
        this.baseform.getToolBar().finalize();
        Globs.DB.disconnetti(this.conn, false);
        this.context = null;
        this.baseform = null;
    }
}
