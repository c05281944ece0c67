package program.magazzino;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import program.base.GlobsBase;
import program.base.Popup_FlusDoc;
import program.cassa.Gest_Cassa;
import program.contabilitue0.Gest_Casrit;
import program.contabilitue0.Gest_Cont;
import program.contabilitue0.Popup_MovconList;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.db.aziendali.Contratti;
import program.db.aziendali.Giacen;
import program.db.aziendali.Gialot;
import program.db.aziendali.Giavuo;
import program.db.aziendali.Listin;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Pconti;
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabaspet;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Tabum;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Traspcaus;
import program.db.aziendali.Varind;
import program.db.generali.Abicab;
import program.db.generali.Casrittab;
import program.db.generali.Causpagrit;
import program.db.generali.Lang;
import program.db.generali.Tabvett;
import program.db.generali.Valute;
import program.effetti.Gest_Eff;
import program.fattelettr.Popup_Contratto;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.macellazione.Popup_InsCapFor;
import program.macellazione.Popup_SelCapi;
import program.macellazione.Popup_SelLotMac;
import program.tagliecolori.Popup_Tagcol;
import program.titoliposs.Popup_Docinstit;
import program.trasporti.db.Traspmezzi;
import program.utility.home.Popup_Appunt;
import program.vari.Main;

/**
 * Document-entry form for warehouse documents: header, body rows, footer totals, instalments, cost
 * centres and withholding/pension-fund rows, all wired up in settaeventi.
 */
public class mag0100 extends Application {

  private String progname = "mag0100"; // programma
  
  public Connection conn = null;
  public ResultSet clifor = null;
  private MyFocusListener focusListener = new MyFocusListener();

  private ArrayList<Integer> vett_docgen_typedoc = null; // elenco tipi documento consentiti
  private ArrayList<Integer> vett_docgen_typesogg = null; // elenco tipi soggetto consentiti

  private String DESC_CLIFOR = "Soggetto";
  private String TESDOC_CODE = Globs.DEF_STRING;
  /**
   * Subject type of the current document: 0 is treated as customer, 1 as supplier, and 2 as a
   * document with no customer or supplier, which skips the subject filters in the product search.
   */
  private Integer TESDOC_TYPE = 2;
  private Integer TESDOC_CODESOG = Globs.DEF_INT;
  private String TESDOC_CODEPAG = Globs.DEF_STRING;
  
  /**
   * Set only while several products picked from one search are being added, and reset right after,
   * so row insertion can tell a batch add from a single one.
   */
  private boolean flag_multiprod = false; // flag inserimento multiplo di prodotti nel corpo del documento
  
  private ArrayList<MyHashMap> vett_titposs = null; // vettore titoli possesso fattura
  
  private boolean impftel = false;                  // attivazione importazione da FTel
  /**
   * Copy of a free-text row being turned into a catalogue article; every add, insert, duplicate
   * and delete clears it so a stale copy cannot be applied to another row.
   */
  private MyHashMap valest = null;                  // vettore di una riga movmag estemporanea da FTel da modificare

  private Gest_Cassa gestcassa = null;

  
  /**
   * Body TESDOC
   *************************************************************************/
  private MyTextField txt_tesdoc_code = null;
  private MyButton btn_tesdoc_code = null;
  private MyButton btn_aggtotdoc = null;

  /**
   * Dati cliente / fornitore TESDOC
   *************************************************************************/
  private MyButton btn_infoclifor = null;
  private MyButton btn_espoclifor = null;
  private MyButton btn_visesconto = null;
  private MyButton btn_saveclifor = null;

  /**
   * TABLE CORPO TESDOC
   *************************************************************************/
  private MyTableInput table_corpo = null;
  private MyTableCorpoModel table_corpo_model = null;
  public MyTableInputColumns table_corpo_model_col = null;
  private MyButton btn_corpo_lis = null;
  private MyButton btn_corpo_del = null;
  private MyButton btn_corpo_add = null;
  private MyButton btn_corpo_ins = null;
  private MyButton btn_corpo_dup = null;
  private MyButton btn_corpo_up = null;
  private MyButton btn_corpo_dw = null;
  private MyButton btn_corpo_agglis = null;
  private MyButton btn_corpo_import = null;
  private MyButton btn_corpo_etich = null;
  private MyButton btn_corpo_lotmac = null;
  private MyButton btn_corpo_felmovmag = null;
  private MyButton btn_corpo_order = null;
  private MyTextField txt_corpo_find = null;
  private MyButton btn_corpo_find = null;
  private MyLabel lbl_corpo_countrow = null;
  private MyButton btn_corpo_giacen = null;

  /**
   * CELLE TABELLA CORPO
   *************************************************************************/
  private MyComboBox cell_typemov = null;
  private MyTextField cell_codepro = null;
  private MyTextArea cell_descpro = null;
  private MyTextField cell_taglia = null;
  private MyTextField cell_colore = null;
  private MyTextField cell_codedep = null;
  private MyTextField cell_unitamis = null;
  private MyTextField cell_quantita = null;
  private MyTextField cell_prezlordiva = null;
  private MyTextField cell_preznettiva = null;
  private MyTextField cell_codiva = null;
  private MyTextField cell_numlotto = null;
  private MyTextField cell_indicontab = null;
  private MyTextField cell_percprovv = null;
  private MyTextField cell_vuoticons = null;
  private MyTextField cell_vuotiresi = null;
  private MyTextField cell_contratto = null;

  /**
   * TABELLA PIEDE TESDOC
   *************************************************************************/
  private MyTableInput table_piede = null;

  /**
   * TABELLA EFFETTI
   *************************************************************************/
  private MyTableInput table_effetti = null;
  public MyTableEffettModel table_effetti_model = null;
  private MyButton btn_effetti_lis = null;
  private MyButton btn_effetti_add = null;
  private MyButton btn_effetti_del = null;
  private MyButton btn_effetti_agg = null;

  private MyLabel lbl_banca_desc = null;
  private MyLabel lbl_iban_desc = null;
  private MyLabel lbl_abicab_desc = null;

  // Celle della tabella effetti
  private MyTextField cell_typepag = null;

  /**
   * TABELLA CENTRI DI COSTO
   *************************************************************************/
  private MyTableInput table_cencos_conti = null;
  private MyTableInput table_cencos = null;
  private MyTableCencosModel table_cencos_model = null;
  private MyButton btn_cencos_lis = null;
  private MyButton btn_cencos_del = null;
  private MyButton btn_cencos_add = null;
  private MyButton btn_cencos_dup = null;
  private MyButton btn_cencos_up = null;
  private MyButton btn_cencos_dw = null;

  /**
   * CELLE TABELLA CENTRI DI COSTO
   *************************************************************************/
  private MyTextField cell_codecosto = null;
  private MyButton btn_aggpespezcol = null;

  /**
   * TABELLA RITENUTE TESDOC
   *************************************************************************/
  private MyTableInput table_casrit = null;
  private MyTableCasritModel table_casrit_model = null;
  private MyButton btn_casrit_lis = null;
  private MyButton btn_casrit_del = null;
  private MyButton btn_casrit_addrit = null;
  private MyButton btn_casrit_addcas = null;
  private MyButton btn_casrit_dup = null;
  private MyButton btn_casrit_up = null;
  private MyButton btn_casrit_dw = null;

  /**
   * CELLE TABELLA RITENUTE d'ACCONTO
   *************************************************************************/
  private MyTextField cell_casrit_code = null;
  private MyTextField cell_casrit_causpag = null;
  private MyTextField cell_casrit_aliqiva = null;

  public Doc_Form baseform = null;
  private Gest_Table gest_table = null;
  private Gest_Mag gestmag = null;
  private Gest_Cont gestcon = null;
  private Gest_Eff gesteff = null;
  private Gest_Casrit gestcpr = null;

  // ************************************************************************

  
  @Override
  public void settaeventi() {

    baseform.setDatiFocus(focusListener);

    /**************************************************************************
     * CAMBIO TAB
     **************************************************************************
     */
    if (baseform.tabbedpane != null) {
      // On a tab change, refresh the subject-dependent labels if the subject code was edited, and
      // recompute footer totals (tab 3) or totals plus instalments (tab 5) only while the document
      // is being edited.
      baseform.tabbedpane.addChangeListener(new ChangeListener () {
        @Override
        public void stateChanged(ChangeEvent e) {

          // setta le label diciture in base al cliforcode
          if (!mag0100.this.TESDOC_CODESOG.equals(
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt())) {
            mag0100.this.settaText(null);
          }
          
          if (mag0100.this.baseform.tabbedpane.getSelectedIndex() == 3) {
            if (mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD) {
              mag0100.this.aggiorna_piede_totali(true);
            }
          }
          else if (mag0100.this.baseform.tabbedpane.getSelectedIndex() == 5) {
            if (mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD) {
              mag0100.this.aggiorna_piede_totali(true);
              mag0100.this.aggiorna_effetti_totali(true);
            }
          }
        }
      });
    }
    
    
    /**************************************************************************
     * KEYSTROKE
     **************************************************************************
     */
    
    /**
     * TABELLA CORPO TESDOC
     * Listener sulla table su 'Maiuscolo-Invio', 'Invio'
     ******************************************************************************************************/
    Action enterPrev = new AbstractAction() {
      // Shift+Enter: move to the previous editable cell, wrapping to the last column of the row
      // above; on the first row it stops at column 0.
      public void actionPerformed(ActionEvent e) {
        // The pending edit is committed first, otherwise the value typed in the current cell would
        // be lost when the selection moves.
        if (mag0100.this.table_corpo.getCellEditor() != null) {
          mag0100.this.table_corpo.getCellEditor().stopCellEditing(); // forza salvataggio cella
        }
        
        int row = mag0100.this.table_corpo.getSelectedRow(); 
        int col = mag0100.this.table_corpo.getSelectedColumn();
        col--;
        while (true) {
          // scorre le colonne fino al primo campo editabile a sx
          while (col >= 0) {
            // Editability is asked of the model, so the view column index is converted to the
            // model index, since columns can be hidden or reordered.
            if (!mag0100.this.table_corpo_model.isCellEditable(row, 
                mag0100.this.table_corpo_model_col.convColIndexMod(col))) {
              col--;
            }
            else
              break;
          }
          // alla fine delle colonne riposiziona nella riga precedente
          if (col < 0) {
            if (row > 0) {
              row--;
              col = mag0100.this.table_corpo.getColumnCount() - 1;
              // After stepping up a row, scanning starts again from its last column.
              continue;
            }
            else
              col = 0;
          }
          break;
        }
        // imposta la selezione della cella
        mag0100.this.table_corpo_model.setSelectedCell(row, col, true);
      }
    };
    // Enter: move to the next editable cell; past the last column of the last row it appends a new
    // row instead of wrapping.
    Action enterNext = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_corpo.getCellEditor() != null) {
          mag0100.this.table_corpo.getCellEditor().stopCellEditing(); // forza salvataggio cella
        }

        int row = mag0100.this.table_corpo.getSelectedRow();
        int col = mag0100.this.table_corpo.getSelectedColumn();
        boolean newrow = false;
        col++;
        // scorre le colonne fino al primo campo editabile a dx
        while (col < mag0100.this.table_corpo.getColumnCount()) {
          if (!mag0100.this.table_corpo_model.isCellEditable(row, 
              mag0100.this.table_corpo_model_col.convColIndexMod(col))) {
            col++;
          }
          else
            break;
        }
        // alla fine delle colonne riposiziona nella riga successiva
        if (col == mag0100.this.table_corpo.getColumnCount()) {
          // A new row is added only from the last row; from any other row it wraps to column 0 of
          // the next row.
          if (row == mag0100.this.table_corpo.getRowCount() - 1)
            newrow = true;
          row++;
          col = 0;
        }
        // aggiunge una nuova riga alla lista
        if (newrow) {
          // Adding goes through the add button so the same checks run as a manual add, such as
          // body validation and the required principal.
          mag0100.this.btn_corpo_add.doClick();
        }
        // imposta la selezione della cella
        else {
          mag0100.this.table_corpo_model.setSelectedCell(row, col, true);
        }
      }
    };
    // Bound for both focus conditions so the keys work while a cell editor has focus as well as on
    // the table itself.
    table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
    table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
    table_corpo.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
    table_corpo.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
    table_corpo.getActionMap().put("enterPrev", enterPrev);
    table_corpo.getActionMap().put("enterNext", enterNext);

    /**
     * TABLE CORPO - Mouse Listener
     ******************************************************************************/
    // clicca sull'intestazione della tabella
    table_corpo.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
      }
      // A single click on the header sorts by that column: the first click sorts ascending (1),
      // later clicks toggle between 1 and 2, and every other column is reset to 0.
      public void mouseClicked(final MouseEvent evt) {
        if (!table_corpo.getTableHeader().isEnabled() || evt.getClickCount() != 1) return;
        TableColumnModel colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
        int col = colModel.getColumnIndexAtX(evt.getX());
        
        if (table_corpo.ORDER_SAVE != null && table_corpo.ORDER_SAVE.length > 0) {
          // The loop length comes from ORDER_COLS, while the column check below uses
          // ORDER_SAVE.length; the two arrays are expected to be the same length.
          for (int x = 0; x < table_corpo.lp.ORDER_COLS.length; x++) {
            if (x != col) {
              table_corpo.ORDER_SAVE[x] = 0; // azzera altri ordinamenti (unselected)
            }
          }
          if (col >= 0 && col < table_corpo.ORDER_SAVE.length) {
            if (table_corpo.ORDER_SAVE[col].intValue() == 0) {
              table_corpo.ORDER_SAVE[col] = 1;
            }
            else if (table_corpo.ORDER_SAVE[col].intValue() == 1) {
              table_corpo.ORDER_SAVE[col] = 2;
            }
            else if (table_corpo.ORDER_SAVE[col].intValue() == 2) {
              table_corpo.ORDER_SAVE[col] = 1;
            }
          }
        }

        mag0100.this.table_corpo_model.ordinaRighe(col);
      }
    });


    /**
     * TABLE CORPO - Selection Model Listener
     ************************************************************************************/
    table_corpo.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          // Fires once a selection has settled: updates the "Riga: n / total" counter, lights the
          // slaughter-lot and extra-data buttons when the row carries those lists, and refreshes
          // the stock figure and totals.
          public void valueChanged(ListSelectionEvent event) {
            if (event.getValueIsAdjusting()) {
              return;
            }
            int rowIndex = mag0100.this.table_corpo.getSelectedRow();
            int colIndex = mag0100.this.table_corpo.getSelectedColumn();
            // The counter is one-based; with no selection it shows "Riga: 0 / n".
            mag0100.this.lbl_corpo_countrow.setText("Riga: " + (rowIndex+1) + 
                " / " + mag0100.this.table_corpo.getRowCount());
            // disabilita btn per default
            mag0100.this.btn_corpo_lotmac.setNotifyCheck(false);
            mag0100.this.btn_corpo_felmovmag.setNotifyCheck(false);
            MyHashMap row = null;
            // Bounds check guards vett_movmag.get, since the selection can briefly point past the
            // rows after a delete.
            if (mag0100.this.table_corpo.getRowCount() > 0 && rowIndex >= 0 
                && rowIndex < mag0100.this.table_corpo.getRowCount()) {
              row = mag0100.this.gestmag.vett_movmag.get(rowIndex); 
            }
            if (row != null) {
              if (row.getArrayList("vett_macmov") != null)
                mag0100.this.btn_corpo_lotmac.setNotifyCheck(true);
              if (row.getArrayList("vett_altrdatigest") != null)
                mag0100.this.btn_corpo_felmovmag.setNotifyCheck(true);
            }
            mag0100.this.calcola_giacen(rowIndex, false);
            mag0100.this.aggiorna_corpo_totali(true);
          }
        });


    /**
     * TABLE CORPO - KEYBOARD KEY
     *  with focus on table
     ************************************************************************************/
    table_corpo.addKeyListener(new KeyListener() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        int row = mag0100.this.table_corpo.getSelectedRow();
        int col = mag0100.this.table_corpo.getSelectedColumn();
        // With no row selected every key is swallowed, so the function keys cannot act on a
        // missing row.
        if (row == -1) {
          e.consume();
        }
        else {
          // popup lista
          if (e.getKeyCode() == KeyEvent.VK_F2) {
            e.consume();
            mag0100.this.btn_corpo_lis.doClick();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F7) {
            e.consume();
            mag0100.this.baseform.getToolBar().btntb_progext.doClick();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F6 || e.getKeyCode() == KeyEvent.VK_F8) {
            e.consume();
          }
          else if ( e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
            e.consume(); // blocca ritorno a capo 
            // inserisce una nuova riga in fondo al documento
            mag0100.this.btn_corpo_add.doClick();
          }
        }
      }
    });
    

    /**
     * TABLE CORPO - MOUSE Listener
     * double click su codice prodotto sostituisce eventuale
     * movimento estemporaneo con articolo di archivio su FTel
     *************************************************************************************/
    table_corpo.addMouseListener(new MouseAdapter() {
      // In edit mode, a double click on the product code of a free-text row (typemov 2), with
      // import from e-invoice enabled, offers to replace that row with a catalogue article.
      public void mouseClicked(MouseEvent e) {
        if (mag0100.this.baseform.getOpenMode() != Globs.MODE_MOD)
          return;
        int rowsel = mag0100.this.table_corpo.getSelectedRow();
        int colsel = mag0100.this.table_corpo.getColumnModel().getColumnIndexAtX(e.getX());
        MyHashMap row = mag0100.this.table_corpo_model.getRowAt(rowsel);
        if (row == null)
          return;
        if (e.getClickCount() == 2 && mag0100.this.impftel && 
            colsel == mag0100.this.table_corpo_model.getColIndexVis("movmag_codepro") && 
            row.getInt("movmag_typemov").equals(2)) {
          Object[] opt = {"    Si    ", "    No    "};
          int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
              "Si vuole modificare la riga da estemporaneo ad articolo?",
              JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
          if (retmsg != JOptionPane.YES_OPTION)
            return;
          // The old row is kept in valest before its type is set to article (0), so its data is
          // still there once the chosen product is filled in.
          mag0100.this.valest = Globs.copy_hashmap(row);
          mag0100.this.table_corpo_model.setValueAt(0, rowsel, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_typemov"));
          mag0100.this.table_corpo.editCellAt(rowsel, 
              mag0100.this.table_corpo_model.getColIndexVis("movmag_codepro"));
          mag0100.this.cell_codepro.requestFocusInWindow();
          // Opens the product search straight away on the row that was just converted.
          mag0100.this.btn_corpo_lis.doClick();
          e.consume();
        }
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_LIS
     * Selezione tramite popup in base alla colonna corrente
     ****************************************************************/
    btn_corpo_lis.addActionListener(new ActionListener() {
      // Opens the lookup that fits the focused cell: either the cell's own editor or, when the
      // table itself has focus, the column under the selection.
      public void actionPerformed(ActionEvent e) {
        int selrow = mag0100.this.table_corpo.getSelectedRow();
        int selcol = mag0100.this.table_corpo.getSelectedColumn();
        if (selrow < 0 || selrow >= mag0100.this.table_corpo.getRowCount()) return;
        if (selcol < 0 || selcol >= mag0100.this.table_corpo.getColumnCount()) return;
        // Lookups on read-only cells are ignored, so a popup cannot write into a column the
        // document parameters lock.
        if (!mag0100.this.table_corpo.isCellEditable(selrow, selcol)) return;
        
        // Model index from here on; getColName and the row data use model columns.
        selcol = mag0100.this.table_corpo_model_col.convColIndexMod(selcol);
        Integer typemov = mag0100.this.gestmag.vett_movmag.get(selrow).getInt("movmag_typemov");
        if (mag0100.this.getCompFocus() == mag0100.this.cell_codepro || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
             mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_codepro"))) {
          // Filters for the product search: the row's warehouse, size and colour, the document
          // parameters, and the subject when the document has one.
          MyHashMap values = new MyHashMap();
          values.put("giacen_codedep", mag0100.this.gestmag.vett_movmag.get(selrow).getString("movmag_codedep"));
          values.put("giacen_codetag", mag0100.this.gestmag.vett_movmag.get(selrow).getString("movmag_tabtaglia"));
          values.put("giacen_codecol", mag0100.this.gestmag.vett_movmag.get(selrow).getString("movmag_tabcolore"));
          values.put("pardoc_modericprod", mag0100.this.gestmag.pardoc.getInt("pardoc_modericprod"));
          values.put("pardoc_artlistin", mag0100.this.gestmag.pardoc.getBoolean("pardoc_artlistin"));
          values.put("pardoc_artmandante", mag0100.this.gestmag.pardoc.getBoolean("pardoc_artmandante"));
          values.put("tesdoc_code", mag0100.this.txt_tesdoc_code.getText());
          values.put("tesdoc_date", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB());
          if (mag0100.this.TESDOC_TYPE != null && !mag0100.this.TESDOC_TYPE.equals(2)) {
            values.put("clifor_codetype", mag0100.this.TESDOC_TYPE);
            values.put("clifor_code", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
          }
          // The principal filter is added only when a principal code is filled in, so an empty
          // code does not restrict the search.
          if (mag0100.this.TESDOC_TYPE != null && !mag0100.this.TESDOC_TYPE.equals(2) && 
              !((MyTextField) mag0100.this.txt_vett.get("tesdoc_mandantecode")).getInt().equals(Globs.DEF_INT)) {
            values.put("tesdoc_mandantecode", 
                ((MyTextField) mag0100.this.txt_vett.get("tesdoc_mandantecode")).getInt());
          }
          ArrayList <MyHashMap> valoresel = Popup_RicercaProdCheck.showDialog(
              mag0100.this.conn, mag0100.this.gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, 
              mag0100.this.cell_codepro.getText(), null, values);
          // Cancel or an empty selection leaves the row untouched.
          if (valoresel == null || valoresel.size() == 0)
            return;
          if (valoresel.size() > 1)
            mag0100.this.flag_multiprod = true;
          for (int x = 0; x < valoresel.size(); x++) {
            // The first product goes into the selected row and the rest are appended at the end.
            if (x == 0) {
              mag0100.this.table_corpo_model.addRow(false, selrow, 0, 
                  valoresel.get(x).get("anapro_code").toString());
            }
            else {
              mag0100.this.table_corpo_model.addRow(false, null, 0, 
                  valoresel.get(x).get("anapro_code").toString());
            }
          }
          // seleziona la quantita
          if (valoresel.size() > 1)
            mag0100.this.table_corpo_model.setSelectedCell(selrow, 
                mag0100.this.table_corpo_model.getColIndexVis("movmag_quantita"), true);
          mag0100.this.flag_multiprod = false;
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_descpro || 
                 (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
                 mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_descpro"))) {
          String titolo = "Lista commenti";
          Integer commen_type = null;
          String commen_codetype = null;
          // -1 from the comment-type popup means cancelled. Types: 1 is the subject's comments, 3
          // the product's, 4 the document's, and anything else is used as returned.
          commen_type = Popup_Commen.showDialog(mag0100.this.conn, mag0100.this.gl.applic, null);
          if (!commen_type.equals(-1)) {
            if (commen_type.equals(1)) {
              commen_codetype = ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getText();
              // The subject comment type is mapped from the document type: 1 for customers, 2 for
              // suppliers, or 0 (generic, no code filter) when the document has no subject.
              if (mag0100.this.TESDOC_TYPE.equals(0)) {
                // clienti
                commen_type = 1;
                titolo = "Lista commenti del cliente: " + commen_codetype;
              }
              else if (mag0100.this.TESDOC_TYPE.equals(1)) {
                // fornitori
                commen_type = 2;
                titolo = "Lista commenti del fornitore: " + commen_codetype;
              }
              else {
                commen_type = 0;
                commen_codetype = null;
                titolo = "Lista commenti generici";
              }
            }
            else if (commen_type.equals(3)) {
              commen_codetype = ""; // se vuoto non applica filtro
              // Product comments take the code of the row above only when that row is an article;
              // otherwise the filter stays empty and every product's comments are listed.
              if (selrow >= 1 && mag0100.this.gestmag.vett_movmag.get(selrow - 1).getInt("movmag_typemov").intValue() == 0) // articolo
                commen_codetype = (String) mag0100.this.table_corpo_model.getValueAt(selrow - 1, 
                    mag0100.this.table_corpo_model.getColIndexMod("movmag_codepro"));
              if (commen_codetype != null && !commen_codetype.isEmpty()) 
                titolo = "Lista commenti del prodotto: " + commen_codetype;
              else
                titolo = "Lista commenti di tutti i prodotti";
            }
            else if (commen_type.equals(4)) {
              commen_codetype = mag0100.this.TESDOC_CODE;
              titolo = "Lista commenti del documento: " + commen_codetype;
            }
            ListParams lp = new ListParams("commen");
            lp.LARGCOLS = new Integer[]{80, 250, 600};
            lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Testo"};
            lp.DB_COLS = new String[]{"commen_code", "commen_descript", "commen_testo"};
            HashMap<String, String> valoresel = Commen.lista(mag0100.this.conn, mag0100.this.gl.applic,
                titolo, null, commen_type, commen_codetype, lp);
            if (valoresel != null && valoresel.size() > 0) {
              String commen_testo = "";
              // On a comment row the chosen text replaces the description; on any other row it is
              // added on a new line below the existing description.
              if (typemov != null && typemov.equals(1)) // commento
                commen_testo = valoresel.get("commen_testo");
              else {
                commen_testo = (String) mag0100.this.table_corpo_model.getValueAt(selrow, 
                    mag0100.this.table_corpo_model.getColIndexMod("movmag_descpro"));
                commen_testo = commen_testo.concat("\n" + valoresel.get("commen_testo"));
              }
              // The open editor is stopped first, otherwise it would write its old text back over
              // the value set here.
              if (mag0100.this.table_corpo.getCellEditor() != null)
                mag0100.this.table_corpo.getCellEditor().stopCellEditing();
              mag0100.this.table_corpo_model.setValueAt(commen_testo, selrow, 
                  mag0100.this.table_corpo_model.getColIndexMod("movmag_descpro"));
            }
          }
          mag0100.this.table_corpo_model.setSelectedCell(selrow, 
              mag0100.this.table_corpo_model.getColIndexVis("movmag_descpro"), true);
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_taglia || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_tabtaglia"))) {
          MyHashMap values = new MyHashMap();
          values.put("anapro_code", mag0100.this.gestmag.vett_movmag.get(selrow).getString("movmag_codepro"));
          values.put("tabdepos_code", mag0100.this.gestmag.vett_movmag.get(selrow).getString("movmag_codedep"));
          ArrayList<MyHashMap> valoresel = Popup_Tagcol.showDialog(
              mag0100.this.context, mag0100.this.conn, mag0100.this.gl, null,
              Popup_Tagcol.OPTMODE_SELTAG, values, null);
          if (valoresel != null && valoresel.size() > 0) {
            // Only the first entry returned by the popup is used.
            MyHashMap val = valoresel.get(0); // prende solo il primo valore
            if (val == null || val.isEmpty())
              return;
            if (mag0100.this.table_corpo.getCellEditor() != null)
              mag0100.this.table_corpo.getCellEditor().stopCellEditing();
            mag0100.this.table_corpo_model.setValueAt(val.getString("codesel"), selrow,
              mag0100.this.table_corpo_model.getColIndexMod("movmag_tabtaglia"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_colore || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_tabcolore"))) {
          MyHashMap values = new MyHashMap();
          values.put("anapro_code", mag0100.this.gestmag.vett_movmag.get(selrow).getString("movmag_codepro"));
          values.put("tabdepos_code", mag0100.this.gestmag.vett_movmag.get(selrow).getString("movmag_codedep"));
          ArrayList<MyHashMap> valoresel = Popup_Tagcol.showDialog(
              mag0100.this.context, mag0100.this.conn, mag0100.this.gl, null,
              Popup_Tagcol.OPTMODE_SELCOL, values, null);
          if (valoresel != null && valoresel.size() > 0) {
            MyHashMap val = valoresel.get(0); // prende solo il primo valore
            if (val == null || val.isEmpty())
              return;
            if (mag0100.this.table_corpo.getCellEditor() != null)
              mag0100.this.table_corpo.getCellEditor().stopCellEditing();
            mag0100.this.table_corpo_model.setValueAt(val.getString("codesel"), selrow,
              mag0100.this.table_corpo_model.getColIndexMod("movmag_tabcolore"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_codedep || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_codedep"))) {
          HashMap<String, String> valoresel = Tabdepos.lista(mag0100.this.conn, mag0100.this.gl.applic, 
              "Lista Depositi Merce", null);
          // The lookup returns an empty map on cancel; this branch assumes it never returns null.
          if (valoresel.size() != 0) {
            if (mag0100.this.table_corpo.getCellEditor() != null)
              mag0100.this.table_corpo.getCellEditor().stopCellEditing();
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("tabdepos_code"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_codedep"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_unitamis || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_unitamis"))) {
          HashMap<String, String> valoresel = Tabum.lista(mag0100.this.conn, mag0100.this.gl.applic, 
              "Lista Unità di Misura", null);
          if (valoresel.size() != 0) {
            if (mag0100.this.table_corpo.getCellEditor() != null)
              mag0100.this.table_corpo.getCellEditor().stopCellEditing();
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("tabum_code"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_unitamis"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_quantita || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_quantita"))) {
          // lista giacenze per deposito
          mag0100.this.btn_corpo_giacen.doClick();
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_preznettiva || 
                 (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
                 mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_preznettiva")) ||
                 mag0100.this.getCompFocus() == mag0100.this.cell_prezlordiva || 
                 (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
                 mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_prezlordiva"))) {
          // Price lookups apply only to article rows.
          if (typemov == null || !typemov.equals(0)) // no articolo
            return;
          // valida la modifica
          if (mag0100.this.gestmag.abildocs_doc != null && 
              !Abildocs.checkDocAut(mag0100.this.context, mag0100.this.txt_tesdoc_code.getText(),
                  mag0100.this.gestmag.abildocs_doc, "abildocs_docaut_prz", false)) {
            Globs.mexbox(mag0100.this.context, "Errore", "L'utente non è autorizzato ad eseguire l'operazione!",
                JOptionPane.WARNING_MESSAGE);
            return;
          }
          // seleziona il prezzo
          MyHashMap valoresel = Popup_Listin.showDialog(mag0100.this.conn, mag0100.this.gl,
              Popup_Listin.MODEDLG_PREZSEL,
              mag0100.this.gestmag.pardoc.getInt("pardoc_flaglistini"),
              mag0100.this.gestmag.tabdoc.getInt("tabdoc_typeprez"),
              mag0100.this.gestmag.pardoc.getInt("pardoc_flagprezlis"),
              mag0100.this.gestmag.pardoc.getInt("pardoc_typepreziva"),
              ((MyTextField) mag0100.this.txt_vett.get("clifor_codlis")).getText(),
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_spesetrasp")).getDouble(),
              mag0100.this.gestmag.calcola_importo_tot(0), mag0100.this.gestmag.vett_movmag, selrow);
          // A zero price is treated as no choice, so picking a zero price leaves the row
          // unchanged.
          if (valoresel == null || valoresel.size() == 0 || valoresel.getDouble("prezz_prezzo").equals(Globs.DEF_DOUBLE))
            return;
          if (mag0100.this.table_corpo.getCellEditor() != null)
            mag0100.this.table_corpo.getCellEditor().stopCellEditing();
          // The price is written to the gross or net column according to whether the list price
          // includes VAT.
          if ((Boolean) valoresel.get("prezz_lordiva"))
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("prezz_prezzo"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_prezlordiva"));
          else
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("prezz_prezzo"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_preznettiva"));
          // seleziona listino
          if (valoresel.get("prezz_codlis") != null && !((String) valoresel.get("prezz_codlis")).isEmpty())
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("prezz_codlis"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_codelistin"));
          // aggiorna anche gli sconti se non presenti in riga
          if (mag0100.this.gestmag.vett_movmag.get(selrow).getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) {
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("prezz_sconto1"), selrow, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_sconto_1"));
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("prezz_sconto2"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_sconto_2"));
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("prezz_sconto3"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_sconto_3"));
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("prezz_sconto4"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_sconto_4"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_codiva || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_codiva"))) {
          HashMap<String, String> valoresel = Tabiva.lista(mag0100.this.conn, mag0100.this.gl.applic, 
              "Lista Aliquote IVA", null);
          if (valoresel.size() != 0) {
            if (mag0100.this.table_corpo.getCellEditor() != null)
              mag0100.this.table_corpo.getCellEditor().stopCellEditing();
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("tabiva_code"), selrow, 
                mag0100.this.table_corpo_model.getColIndexMod("movmag_codiva"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_numlotto || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_numlotto"))) {
          String codepro = (String) mag0100.this.table_corpo_model.getValueAt(selrow, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_codepro"));
          String descpro = (String) mag0100.this.table_corpo_model.getValueAt(selrow, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_descpro"));
          Double quantita = (Double) mag0100.this.table_corpo_model.getValueAt(selrow, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_quantita"));
          Double numpezzi = (Double) mag0100.this.table_corpo_model.getValueAt(selrow, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_numpezzi"));
          if (codepro == null || codepro.isEmpty())
            return;

          // The lot list is limited to the warehouse of the movement reason unless the warehouse
          // column can be edited, in which case codedep is null and every warehouse is shown.
          String codedep = mag0100.this.gestmag.causmag.getString("causmag_deposito");
          if (mag0100.this.table_corpo.lp.ABIL_COLS[mag0100.this.table_corpo_model.
              getColIndexMod("movmag_codedep").intValue()])
            codedep = null; // sblocca se colonna abilitata
          
          ListParams lp = new ListParams("gialot");
          lp.LISTNAME = "gialot_movmag";
          lp.TITOLO = "Lista Giacenze dei lotti del prodotto " + codepro + " - " + descpro;
          lp.LARGCOLS = new Integer[]{60, 280, 160, 130, 130, 100};
          lp.NAME_COLS = new String[]{"Deposito ", "Descrizione Deposito", "Lotto", 
              "Giacenza quantità", "Giacenza pezzi", "Scadenza"};
          lp.DB_COLS = new String[]{"gialot_codedep", "tabdepos_descript",
              "gialot_numlotto", "gialot_giacatt", 
              "gialot_giacpezatt", "gialot_scadenza"};
          lp.JOIN = " LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
          // Only lots with stock above zero after rounding to 3 decimals, so leftovers of 0.0001
          // do not appear.
          lp.WHERE = lp.WHERE + " @AND ROUND(gialot_giacatt, 3) > 0";
          HashMap<String, String> valoresel = Gialot.lista(mag0100.this.conn, mag0100.this.gl.applic,
              null, codepro, codedep, null,
              lp);
          if (valoresel.size() != 0) {
            // se quantità e pezzi vuoti prende la giacenza del lotto
            if (valoresel.get("gialot_giacatt") != null && 
                Globs.chartodouble(valoresel.get("gialot_giacatt")) != Globs.DEF_DOUBLE.doubleValue() && 
                quantita.equals(Globs.DEF_DOUBLE))
              quantita = Globs.chartodouble(valoresel.get("gialot_giacatt"));
            if (valoresel.get("gialot_giacpezatt") != null && 
                Globs.chartodouble(valoresel.get("gialot_giacpezatt")) != Globs.DEF_DOUBLE.doubleValue() && 
                numpezzi.equals(Globs.DEF_DOUBLE))
              numpezzi = Globs.chartodouble(valoresel.get("gialot_giacpezatt"));
            
            // Warehouse, quantity and pieces are written only when their columns are editable; lot
            // number and expiry date are always set.
            if (mag0100.this.table_corpo.lp.ABIL_COLS[mag0100.this.table_corpo_model.
                getColIndexMod("movmag_codedep").intValue()])
              mag0100.this.table_corpo_model.setValueAt(valoresel.get("gialot_codedep"), 
                    selrow, mag0100.this.table_corpo_model.getColIndexMod("movmag_codedep"));
            mag0100.this.table_corpo_model.setValueAt(valoresel.get("gialot_numlotto"), 
                  selrow, mag0100.this.table_corpo_model.getColIndexMod("movmag_numlotto"));
            // The lot expiry comes back in stored date format and is turned into display format
            // before it goes into the row.
            mag0100.this.table_corpo_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, 
                  valoresel.get("gialot_scadenza")), 
                  selrow, mag0100.this.table_corpo_model.getColIndexMod("movmag_dtscadenza"));
            if (mag0100.this.table_corpo.lp.ABIL_COLS[mag0100.this.table_corpo_model.
                getColIndexMod("movmag_quantita").intValue()]) {
              mag0100.this.table_corpo_model.setValueAt(quantita, selrow, 
                  mag0100.this.table_corpo_model.getColIndexMod("movmag_quantita"));
            }
            if (mag0100.this.table_corpo.lp.ABIL_COLS[mag0100.this.table_corpo_model.
                getColIndexMod("movmag_numpezzi").intValue()]) {
              mag0100.this.table_corpo_model.setValueAt(numpezzi, selrow, 
                  mag0100.this.table_corpo_model.getColIndexMod("movmag_numpezzi"));
            }
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_indicontab ||
                 (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
                 mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_indicontab"))) {
                
          MyHashMap valoresel = Popup_Contrmerci.showDialog(mag0100.this.conn, mag0100.this.gl, 
              mag0100.this.gestmag.tabdoc.getString("tabdoc_contrmerci"));
          if (valoresel == null || valoresel.size() == 0)
            return;
          mag0100.this.table_corpo_model.setValueAt(valoresel.get("INDICONTAB"), selrow, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_indicontab"));
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_percprovv || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_percprovv"))) {

          HashMap<String, String> valoresel = Tabprovv.lista(mag0100.this.conn, mag0100.this.gl.applic, 
              null,
              null);
          if (valoresel.size() != 0) {
            mag0100.this.table_corpo_model.setValueAt(
                valoresel.get("tabprovv_percprovv_1"), selrow,
                mag0100.this.table_corpo_model.getColIndexMod("movmag_percprovv"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_vuoticons || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_vuoticons"))) {
          // Empties (returnable containers) are tracked per customer or supplier, so a subject
          // must be chosen first.
          if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().equals(Globs.DEF_INT)) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "Selezionare prima un " + mag0100.this.DESC_CLIFOR + "!", JOptionPane.WARNING_MESSAGE);
            return;
          }
          Integer type_clifor = Clifor.TYPE_CLI;
          if (mag0100.this.TESDOC_TYPE.equals(1))
            type_clifor = Clifor.TYPE_FOR;
          
          String vuoticode = mag0100.this.gestmag.vett_movmag.get(selrow)
              .getString("movmag_vuoticode");
          String vuotidesc = (String) mag0100.this.table_corpo_model.
              getValueAt(selrow, mag0100.this.table_corpo_model.getColIndexVis("movmag_descpro"));
          // Rows without an empties code have nothing to list; this branch only shows the stock
          // and writes nothing back.
          if (!vuoticode.isEmpty()) {
            Giavuo.lista(mag0100.this.conn, mag0100.this.gl.applic,  
                "Lista giacenza vuoti del prodotto " + vuoticode + " - " + vuotidesc, 
                type_clifor, ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt(), 
                vuoticode, null);
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_vuotiresi || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_vuotiresi"))) {
          if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().equals(Globs.DEF_INT)) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "Selezionare prima un " + mag0100.this.DESC_CLIFOR + "!", JOptionPane.WARNING_MESSAGE);
            return;
          }
          Integer type_clifor = Clifor.TYPE_CLI;
          if (mag0100.this.TESDOC_TYPE.equals(1))
            type_clifor = Clifor.TYPE_FOR;
          
          String vuoticode = mag0100.this.gestmag.vett_movmag.get(selrow)
              .getString("movmag_vuoticode");
          String vuotidesc = (String) mag0100.this.table_corpo_model.
              getValueAt(selrow, mag0100.this.table_corpo_model.getColIndexVis("movmag_descpro"));
          if (!vuoticode.isEmpty()) {
            Giavuo.lista(mag0100.this.conn, mag0100.this.gl.applic,  
                "Lista giacenza vuoti del prodotto " + vuoticode + " - " + vuotidesc, 
                type_clifor, ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt(), 
                vuoticode, null);
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_contratto || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class && 
            mag0100.this.table_corpo_model.getColName(selcol).equals("movmag_contratto"))) {
          if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().equals(Globs.DEF_INT)) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "Selezionare prima un " + mag0100.this.DESC_CLIFOR + "!", JOptionPane.WARNING_MESSAGE);
            return;
          }
          Integer type_clifor = Clifor.TYPE_CLI;
          if (mag0100.this.TESDOC_TYPE.equals(1))
            type_clifor = Clifor.TYPE_FOR;
          HashMap<String, String> valoresel = Contratti.lista(mag0100.this.conn, mag0100.this.gl.applic,  
              "Lista Contratti", type_clifor,
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt(), null);
          // An empty contract code is treated the same as a cancelled choice.
          if (valoresel.size() == 0 || valoresel.get("contratti_code").isEmpty())
            return;
          mag0100.this.table_corpo_model.setValueAt(valoresel.get("contratti_code"), selrow, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_contratto"));
        }
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_DEL
     *****************************************************************/
    btn_corpo_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // forza salvataggio cella nel caso sia in modifica
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();
        mag0100.this.valest = null;
        // Several rows can be deleted at once; the model gets the view's selected row indices.
        int selrows[] = mag0100.this.table_corpo.getSelectedRows();
        if (selrows == null || selrows.length == 0)
          return;
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Confermi la cancellazione delle righe selezionate?\n", 
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        mag0100.this.table_corpo_model.delRows(selrows);
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_INS
     *****************************************************************/
    btn_corpo_ins.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mag0100.this.valest = null;
        // check_table_corpo(false) must pass before a row is inserted, so a row that is still
        // invalid cannot be left behind.
        if (!mag0100.this.check_table_corpo(false)) return;
        int selrow = mag0100.this.table_corpo.getSelectedRow();
        if (selrow < 0 || selrow >= mag0100.this.table_corpo.getRowCount()) return;
        mag0100.this.table_corpo_model.addRow(true, selrow, null, null);
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_ADD
     *****************************************************************/
    btn_corpo_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mag0100.this.valest = null;
        if (!mag0100.this.check_table_corpo(false)) return;
        // controlla inserimento mandante obbligatorio
        if (mag0100.this.gestmag != null && mag0100.this.gestmag.pardoc != null && 
            !mag0100.this.gestmag.pardoc.getInt("pardoc_abilmandante").equals(2) && 
            mag0100.this.gestmag.pardoc.getBoolean("pardoc_artmandante") && 
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_mandantecode")).getInt().equals(Globs.DEF_INT)) {
          Globs.mexbox(mag0100.this.context, "Attenzione",
              "E' necessario specificare il mandante per selezionare gli articoli!", 
              JOptionPane.WARNING_MESSAGE);
          // seleziona il campo
          mag0100.this.baseform.setFocus(((MyTextField) mag0100.this.txt_vett.get("tesdoc_mandantecode")));
          return;
        }
        mag0100.this.table_corpo_model.addRow(false, null, null, null);
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_DUP
     *****************************************************************/
    btn_corpo_dup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mag0100.this.valest = null;
        if (!mag0100.this.check_table_corpo(false)) return;
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Confermi la duplica della riga selezionata?\n", 
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        mag0100.this.table_corpo_model.dupRow();
      }
    });
    
    
    /**
     * BOTTONE - BTN_CORPO_UP
     *****************************************************************/
    btn_corpo_up.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // forza salvataggio cella nel caso sia in modifica
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();
        int selrow = mag0100.this.table_corpo.getSelectedRow();
        // Moving up from row 0 is ignored; the selection follows the moved row.
        if (selrow > 0) {
          mag0100.this.table_corpo_model.moveRow(selrow, selrow, selrow - 1);
          mag0100.this.table_corpo_model.setSelectedCell(selrow - 1, 
              mag0100.this.table_corpo.getSelectedColumn(), true);
        }
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_DW
     *****************************************************************/
    btn_corpo_dw.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // forza salvataggio cella nel caso sia in modifica
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();
        int selrow = mag0100.this.table_corpo.getSelectedRow();
        // The last row cannot move down, and neither can a missing selection.
        if (selrow == -1 || selrow >= mag0100.this.table_corpo_model.getRowCount() - 1) return;
        mag0100.this.table_corpo_model.moveRow(selrow, selrow, selrow + 1);
        mag0100.this.table_corpo_model.setSelectedCell(selrow + 1, 
            mag0100.this.table_corpo.getSelectedColumn(), true);
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_AGGLIS
     *****************************************************************/
    btn_corpo_agglis.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // forza salvataggio cella nel caso sia in modifica
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();
        int selrow = mag0100.this.table_corpo.getSelectedRow();
        // pardoc_flaglistini: 0 disables updating the price lists, 2 updates from the selected row
        // only, and 1 or 3 need at least one article row in the document.
        if (mag0100.this.gestmag.pardoc.getInt("pardoc_flaglistini").intValue() == 0) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "In questo documento non è abilitato l'aggiornamento dei prezzi nei listini!", 
              JOptionPane.WARNING_MESSAGE);
          return;
        }
        else if (mag0100.this.gestmag.pardoc.getInt("pardoc_flaglistini").intValue() == 2) { // solo riga selezionata
          // selrow is not checked here; this branch expects a row to be selected.
          Integer typemov = mag0100.this.gestmag.vett_movmag.get(selrow).getInt("movmag_typemov");
          // typemov, no articolo
          if (typemov == null || typemov.intValue() != 0) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "L'aggiornamento dei prezzi nei listini, per riga singola, è consentito solo per gli articoli!", 
                JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
        else if (mag0100.this.gestmag.pardoc.getInt("pardoc_flaglistini").intValue() == 1 || 
                 mag0100.this.gestmag.pardoc.getInt("pardoc_flaglistini").intValue() == 3) {
          // controlla presenza articoli nel movimento
          boolean check_typemov = false;
          Integer typemov = null;
          for (int x = 0; x < mag0100.this.table_corpo.getRowCount(); x++) {
            typemov = mag0100.this.gestmag.vett_movmag.get(x).getInt("movmag_typemov");
            if (typemov != null && typemov.intValue() == 0) { // articolo
              check_typemov = true;
              break;
            }
          }
          if (!check_typemov) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "Per l'aggiornamento dei prezzi nei listini, è necessario movimentare almeno un articolo!", 
                JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
        Popup_Listin.showDialog(mag0100.this.conn, mag0100.this.gl, 
            Popup_Listin.MODEDLG_PREZMOVMAG,
            mag0100.this.gestmag.pardoc.getInt("pardoc_flaglistini"), 
            mag0100.this.gestmag.tabdoc.getInt("tabdoc_typeprez"), 
            mag0100.this.gestmag.pardoc.getInt("pardoc_flagprezlis"),
            mag0100.this.gestmag.pardoc.getInt("pardoc_typepreziva"),
            ((MyTextField) mag0100.this.txt_vett.get("clifor_codlis")).getText(),
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_spesetrasp")).getDouble(), 
            mag0100.this.gestmag.calcola_importo_tot(0), 
            mag0100.this.gestmag.vett_movmag, selrow);
      }
    });


    /**
     * BOTTONE - BTN_CORPO_IMPORT
     *****************************************************************/
    btn_corpo_import.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // forza salvataggio cella nel caso sia in modifica
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();
        
        MyHashMap valimport = null;
        // The file-or-document choice appears only when the parameters name an import file;
        // otherwise it goes straight to importing from another document.
        if (mag0100.this.gestmag.pardoc != null && 
            !mag0100.this.gestmag.pardoc.getString("pardoc_fileascii").isEmpty()) {
          valimport = Popup_CorpoImport.showDialog(mag0100.this.conn, 
              mag0100.this.gl.applic, null);
          // -1 from the import popup means cancelled.
          if (valimport.getInt("type_import").equals(-1))
            return;
        }
        if (valimport == null || 
            valimport.getInt("type_import").equals(Popup_CorpoImport.IMPORT_DOCUM)) {

          MyHashMap valoresel = Popup_Documenti.showDialog(
              mag0100.this.conn, mag0100.this.gl, "Importazione righe da documenti", 
              Popup_Documenti.TYPE_SEL, null);

          if (valoresel != null) {
            DatabaseActions tab = new DatabaseActions(mag0100.this.context,
                mag0100.this.conn, "movmag", null);
            // The full document key, movement code included, selects the source rows, ordered by
            // row number.
            tab.where.put("movmag_codemov", valoresel.getString("tesdoc_codmovmag"));
            tab.where.put("movmag_code", valoresel.getString("tesdoc_code"));
            tab.where.put("movmag_date", valoresel.getDateDB("tesdoc_date"));
            tab.where.put("movmag_num", valoresel.getInt("tesdoc_num"));
            tab.where.put("movmag_group", valoresel.getString("tesdoc_group"));
            tab.where.put("movmag_typesogg", valoresel.getInt("tesdoc_typesogg"));
            tab.where.put("movmag_cliforcode", valoresel.getInt("tesdoc_cliforcode"));
            tab.orderby.put("movmag_riga", "ASC");
            ResultSet movmag = tab.select();
            if (movmag != null) {
              String text = "Vuoi confermare l'importazione del documento " + 
                  valoresel.getString("tesdoc_code") +  
                  " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, 
                      valoresel.getDateDB("tesdoc_date")) + " numero " + 
                      valoresel.getInt("tesdoc_num") + " ?";
              Object btn[] = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(mag0100.this.context, "Informazione",
                  text, JOptionPane.INFORMATION_MESSAGE,
                  JOptionPane.YES_OPTION, null, btn, btn[1]);
              if (retmsg != JOptionPane.YES_OPTION)
                return;

              // controllo deposito
              boolean deleterows = false;
              String codedep_sel = null;
              String codedep_orig = null;
              // When the movement reason fixes a warehouse, the source rows are scanned for one
              // with a different warehouse, and if found the user chooses which to use.
              String codedep_dest = mag0100.this.gestmag.causmag.getString("causmag_deposito");
              if (!Globs.checkNullEmpty(codedep_dest)) {

                // cerca un deposito diverso nei movimenti del documento di origine
                try {
                  // The loop relies on the result set already sitting on its first row; it is
                  // rewound with first() after add_movmag_RS.
                  while (!movmag.isAfterLast()) {
                    if (!Globs.checkNullEmpty(movmag.getString("movmag_codedep")) && 
                        !codedep_dest.equalsIgnoreCase(movmag.getString("movmag_codedep"))) {
                      codedep_orig = movmag.getString("movmag_codedep");
                      break;
                    }
                    movmag.next();
                  }
                }
                catch (SQLException e2) {
                  e2.printStackTrace();
                }
                
                if (!Globs.checkNullEmpty(codedep_orig)) {
                  String depdest_desc = codedep_dest + " - Denominazione non inserita";
                  ResultSet rs = null;
                  try {
                    rs = Tabdepos.findrecord(mag0100.this.conn, codedep_dest);
                    if (rs != null) {
                      depdest_desc = codedep_dest + " - " + rs.getString("tabdepos_descript");
                      rs.close();
                    }
                  }
                  catch (SQLException e2) {
                    e2.printStackTrace();
                  }
                  MyPanel panel_dati = new MyPanel(null, null, null);
                  panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
                  MyPanel panel_info = new MyPanel(panel_dati,
                          new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                  
                  String text2 = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center>" + 
                                 "<BR>Risultano dei movimenti del documento di origine dove il deposito della merce <BR>è diverso da quello stabilito nella causale di magazzino del documento corrente." + 
                                 "<BR><BR><BR>Selezionare il deposito da utilizzare:<BR><BR></html>";
                  
                  new MyLabel(panel_info, 1, 0, text2, null, null);

                  
                  ButtonGroup btngrp1 = new ButtonGroup();
                  MyPanel panel_codedep_orig = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                  new MyRadioButton(panel_codedep_orig, btngrp1, 1, 0, 
                      "Deposito impostato nei movimenti del documento di origine", false, false);
                  MyPanel panel_codedep_dest = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
                  MyRadioButton rad_codedep_dest = new MyRadioButton(panel_codedep_dest, btngrp1, 1, 0, 
                      "Deposito del documento corrente: " + depdest_desc, true, false);

                  // The dialog colours are swapped in the global UIManager only while it is shown
                  // and then put back, because UIManager settings affect every dialog in the
                  // application.
                  Object paneBG = UIManager.get("OptionPane.background");
                  Object panelBG = UIManager.get("Panel.background");
                  UIManager.put ("OptionPane.background", 
                      mag0100.this.gc.vettcol.getColor("tabcol_colbg_form"));
                  UIManager.put ("Panel.background", 
                      mag0100.this.gc.vettcol.getColor("tabcol_colbg_form"));
                  mag0100.this.gc.setComponents(panel_dati);
                  JOptionPane.showMessageDialog(null, panel_dati,
                      "Deposito per movimentazione merce",
                      JOptionPane.QUESTION_MESSAGE);
                  UIManager.put ("OptionPane.background", paneBG);
                  UIManager.put ("Panel.background", panelBG);

                  // codedep_sel stays null, keeping each source row's own warehouse, unless the
                  // current document's warehouse is chosen.
                  if (rad_codedep_dest.isSelected()) {
                    codedep_sel = mag0100.this.gestmag.causmag.getString("causmag_deposito");
                  }
                  
                }
              }
                
              mag0100.this.gestmag.add_movmag_RS(movmag, 
                  deleterows, true, false,
                  mag0100.this.txt_tesdoc_code.getText(),
                  ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getText(),
                  ((MyTextField) mag0100.this.txt_vett.get("tesdoc_num")).getInt(),
                  ((MyTextField) mag0100.this.txt_vett.get("tesdoc_group")).getText(),
                  codedep_sel,
                  mag0100.this.TESDOC_TYPE,
                  ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt(),
                  false);
              try {
                movmag.first();
                
                // controllo soggetto documento corrente
                if ((movmag.getInt("movmag_typesogg") != 2) && 
                    !((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().
                        equals(movmag.getInt("movmag_cliforcode"))) {
                  String mex = "<html>Si stanno importando delle righe da un documento con un soggetto diverso da " + 
                               "quello del documento corrente.<BR>" +
                               "<strong><font color=red>Pertanto è importante controllare la correttezza dei dati nelle righe "+
                               "e in particolare dei codici IVA.</font></strong><BR><BR></html>";
                  Globs.mexbox(mag0100.this.context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
                }
                movmag.close();
              }
              catch (SQLException e1) {
                e1.printStackTrace();
              }

              // arrotondamento prezzi per la cassa
              if (mag0100.this.gestcassa != null && mag0100.this.gestcassa.opercassa != null) {
                int maxdec_prz = Main.gv.decconto;
                String mex = "";
                if (mag0100.this.gestcassa.opercassa.getInt("opercassa_regmodel").equals(6)) {
                  maxdec_prz = 4;
                }
                mex = "<html>I prezzi a Lordo IVA verranno arrotondati a "+ maxdec_prz +  " decimali, " + 
                             "altrimenti lo scontrino non può essere stampato.</html>";
                Globs.mexbox(mag0100.this.context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
                for (int x = 0; x < mag0100.this.table_corpo_model.getRowCount(); x++) {
                  MyHashMap row = mag0100.this.table_corpo_model.getRowAt(x);
                  // Comment rows (typemov 1) have no price and are skipped.
                  if (row == null || row.getInt("movmag_typemov").equals(1))
                    continue;
                  mag0100.this.table_corpo_model.setValueAt(Globs.DoubleRound(
                      row.getDouble("movmag_prezlordiva"), maxdec_prz), x, 
                      mag0100.this.table_corpo_model.getColIndexMod("movmag_prezlordiva"));
                }
              }
              // ricalcolo promozioni sulle righe importate
              if (!((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")).getText().isEmpty()) {
                String mex = "Si vuole applicare la promozione ed eventuali punti fidelity alle righe importate?"; 
                btn = new Object[]{"    Si    ", "    No    "};
                retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
                        mex, JOptionPane.QUESTION_MESSAGE, 
                        JOptionPane.YES_OPTION, null, btn, btn[1]);
                if (retmsg == JOptionPane.YES_OPTION) {
                  // rigenera i prezzi e sconti delle righe del documento
                  mag0100.this.gestmag.calcola_listino(null, false, false);
                  mag0100.this.gestmag.calcola_prezzo(null, null);
                  mag0100.this.gestmag.calcola_importo_riga(mag0100.this.gestmag.vett_movmag, null);
                  mag0100.this.gestmag.calcola_iva_riga(mag0100.this.gestmag.vett_movmag, null, null);
                  mag0100.this.gestmag.calcola_provvig_riga(null, false, true);
                }
              }
              mag0100.this.table_corpo_model.fireTableDataChanged(); // aggiorna jtable
              mag0100.this.table_corpo_model.check_update_totals();
              mag0100.this.table_corpo_model.setSelectedCell(mag0100.this.table_corpo.getRowCount()-1, 0, true);
            }
          }
        }
        else if (valimport.getInt("type_import").equals(Popup_CorpoImport.IMPORT_ASCII)) {
          
          // Import from a file runs in a SwingWorker so reading and product lookups stay off the
          // event thread, with the progress panel allowing a cancel.
          mag0100.this.baseform.progress.init(0, 100, 0, true); // setta default
          class MyTask extends SwingWorker<Object, Object> {
            private String ret = Globs.RET_OK;
            private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
            private MyHashMap valimport = null;
            private impDocAscii importascii = null;
            public MyTask(MyHashMap valimport) {
              this.valimport = valimport;
            }
            public String doInBackground() {
              try {
                importascii = new impDocAscii(mag0100.this.context, mag0100.this.gl, 
                    valimport.getString("flussi_code"), 
                    valimport.getString("flussi_applic"), 
                    valimport.getString("pathfile"));
                
                boolean check_artexist = true;
                // Autocommit is turned off so products created during the import are committed or
                // rolled back together in done().
                Database.setCommit(mag0100.this.conn, false);
                
                MyHashMap valrow = null;
                while ((valrow = importascii.getRow()) != null) {
                  // A cancel returns RET_CANCEL, which makes done() roll back every product
                  // created so far.
                  if (mag0100.this.baseform.progress.isCancel()) {
                    return Globs.RET_CANCEL;
                  }
                  setMessage(2, "Attendere...");
                  setMessage(1, "Elaborazione riga " + valrow.getInt("file_numrow") + "...");
                  // ricerca prodotto
                  if (valrow.getString("movmag_codepro").isEmpty()) {
                    Globs.mexbox(mag0100.this.context, "Errore", "Errore importazione articolo della riga " + 
                        valrow.getInt("file_numrow") + " del file, codice articolo mancante!", JOptionPane.WARNING_MESSAGE);
                    continue;
                  }
                  // The code from the file is looked up as a product code or barcode for this
                  // subject.
                  ResultSet anapro = Anapro.findProBarcode(
                      mag0100.this.context, mag0100.this.conn, mag0100.this.gl.applic, 
                      valrow.getString("movmag_codepro"),
                      mag0100.this.TESDOC_TYPE,
                      ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
                  if (anapro == null) {
                    // An unknown code becomes a new product only if code, description and VAT code
                    // are all present and pass the company's length and numeric-format rules;
                    // otherwise the user is asked.
                    boolean check_artcode = true;
                    String mex = "Codice articolo non valido nella riga " + 
                        valrow.getInt("file_numrow") + " del file!" + "\n\n" + 
                        "Articolo: " +  valrow.getString("movmag_codepro") + "\n\n" + 
                        "Continuare senza inserire l'articolo corrente?" + "\n"; 
                    if (valrow.getString("anapro_code").isEmpty() || 
                        valrow.getString("anapro_descript").isEmpty() || 
                        valrow.getString("anapro_iva").isEmpty()) {
                      check_artcode = false;
                      if (valrow.getString("anapro_descript").isEmpty())
                        mex = "Descrizione articolo vuota nella riga " + 
                            valrow.getInt("file_numrow") + " del file!" + "\n\n" + 
                            "Articolo: " +  valrow.getString("movmag_codepro") + "\n\n" + 
                            "Continuare senza inserire l'articolo corrente?" + "\n"; 
                      if (valrow.getString("anapro_iva").isEmpty())
                        mex = "Codice aliquota iva vuoto nella riga " + 
                            valrow.getInt("file_numrow") + " del file!" + "\n\n" + 
                            "Articolo: " +  valrow.getString("movmag_codepro") + "\n\n" + 
                            "Continuare senza inserire l'articolo corrente?" + "\n"; 
                    }
                    // controllo da aziconf se esiste
                    if (check_artcode && Globs.AZICONF != null) {

                      // controllo lunghezza codice articolo
                      if (valrow.getString("anapro_code").length() > 
                          Globs.AZICONF.getInt("aziconf_codeproeditmax")) {
                        check_artcode = false;
                        mex = "Codice articolo non valido nella riga " + 
                            valrow.getInt("file_numrow") + " del file!" + "\n\n" + 
                            "Articolo: " +  valrow.getString("movmag_codepro") + "\n\n" + 
                            "La lunghezza del codice articolo è maggiore di quella impostata nei parametri generali azienda.\n\n" + 
                            "Continuare senza inserire l'articolo corrente?" + "\n"; 
                      }
                      // controllo codice numerico
                      if (Globs.AZICONF.getInt("aziconf_codeproformat").equals(1)) {
                        if (!Globs.checkStrNumber(valrow.getString("anapro_code"))) {
                          check_artcode = false;
                          mex = "Codice articolo non valido nella riga " + 
                              valrow.getInt("file_numrow") + " del file!" + "\n\n" + 
                              "Articolo: " +  valrow.getString("movmag_codepro") + "\n\n" + 
                              "Il formato del codice articolo deve essere numerico come impostato nei parametri generali azienda.\n\n" + 
                              "Continuare senza inserire l'articolo corrente?" + "\n"; 
                        }
                      }
                    }
                    if (check_artcode) {
                      // aggiunge prodotto in archivio articoli
                      DatabaseActions tab_anapro = new DatabaseActions(
                          mag0100.this.context, mag0100.this.conn, "anapro", mag0100.this.progname,
                          false, false, false);
                      tab_anapro.values.put("anapro_code", valrow.getString("anapro_code"));
                      tab_anapro.values.put("anapro_descript", valrow.getString("anapro_descript"));
                      tab_anapro.values.put("anapro_unitamis", valrow.getString("anapro_unitamis"));
                      tab_anapro.values.put("anapro_riforn", valrow.getString("anapro_riforn"));
                      // A new product defaults to unit "NR" and VAT code "22" when the file leaves
                      // them blank.
                      if (tab_anapro.values.getString("anapro_unitamis").isEmpty())
                        tab_anapro.values.put("anapro_unitamis", new String("NR")); // unità di misura by default NR
                      tab_anapro.values.put("anapro_iva", valrow.getString("anapro_iva"));
                      if (tab_anapro.values.getString("anapro_iva").isEmpty())
                        tab_anapro.values.put("anapro_iva", new String("22")); // iva by default al 22%
                      tab_anapro.values.put("anapro_riapprov", new Integer(30));      // dati di default
                      tab_anapro.values.put("anapro_numcolli", new Integer(1));
                      tab_anapro.values.put("anapro_numpezzi", new Integer(1));
                      tab_anapro.values.put("anapro_coefmoltip", new Integer(1));
                      tab_anapro.values.put("anapro_indicontab", new Integer(1));
                      // insert returns true on success; a failed insert stops the whole import so
                      // done() rolls it back.
                      boolean err = tab_anapro.insert(Globs.DB_INS);
                      if (!err) {
                        Globs.mexbox(mag0100.this.context, "Errore", 
                            "Errore inserimento nuovo articolo della riga " + 
                                valrow.getInt("file_numrow") + " del file!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_ERROR;
                      }
                      tab_anapro.where.put("anapro_code", tab_anapro.values.getString("anapro_code"));
                      anapro = tab_anapro.select();
                      if (anapro == null) {
                        Globs.mexbox(mag0100.this.context, "Errore", 
                            "Errore inserimento nuovo articolo della riga " + 
                                valrow.getInt("file_numrow") + " del file!", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_ERROR;
                      }
                    }
                    else {
                      // After "Ignora tutti" the later invalid rows are skipped without asking
                      // again.
                      if (!check_artexist)
                        continue;
                      Object btn[] = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
                      int retmsg = Globs.optbox(mag0100.this.context, Lang.traduci("Attenzione"),
                          mex, JOptionPane.WARNING_MESSAGE,
                          JOptionPane.YES_OPTION, null, btn, btn[0], false);
                      // The buttons are Continua (YES), Ignora tutti (NO) and Annulla (CANCEL);
                      // Annulla rolls back the whole import.
                      if (retmsg == JOptionPane.CANCEL_OPTION)
                        return Globs.RET_CANCEL;
                      else if (retmsg == JOptionPane.YES_OPTION || retmsg == JOptionPane.NO_OPTION) {
                        if (retmsg == JOptionPane.NO_OPTION)
                          check_artexist = false;
                        continue;
                      }
                    }
                  }
                  // quantità
                  Double movmag_qta = valrow.getDouble("movmag_quantita");
                  // controlla se indicate le quantità per prezzi scalari a livelli
                  Double qtaven = Globs.DEF_DOUBLE;
                  Double valven = Globs.DEF_DOUBLE;
                  Double qtares = Globs.DEF_DOUBLE;
                  Double valres = Globs.DEF_DOUBLE;
                  // Tiered rows give gross quantity and value sold plus a quantity and value
                  // returned, in cents. Quantity is sold minus returned, and each value is turned
                  // into a unit price, e.g. QTAVEN 10, VALVEN 2500 gives 25.00 / 10 = 2.50 each.
                  if (valrow.containsKey("QTAVEN") && valrow.containsKey("VALVEN") && 
                      valrow.containsKey("QTARES") && valrow.containsKey("VALRES")) {
                    qtaven = valrow.getDouble("QTAVEN");
                    valven = valrow.getDouble("VALVEN") / 100; // porta da € x100 a €
                    qtares = valrow.getDouble("QTARES");
                    valres = valrow.getDouble("VALRES") / 100; // porta da € x100 a €
                    if (!qtaven.equals(Globs.DEF_DOUBLE))
                      valven = valven / qtaven;
                    if (!qtares.equals(Globs.DEF_DOUBLE))
                      valres = valres / qtares;
                    movmag_qta = qtaven - qtares;
                    // With no sale value the unit price falls back to the size of the return
                    // price.
                    if (valven.equals(Globs.DEF_DOUBLE))
                      valven = Math.abs(valven-valres);
                  }
                  // se quantità = 0 salta alla riga successiva
                  if (movmag_qta.equals(Globs.DEF_DOUBLE))
                    continue;

                  // valori da default
                  MyHashMap values = new MyHashMap();
                  values.put("movmag_code", mag0100.this.txt_tesdoc_code.getText());
                  values.put("movmag_date", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getText());
                  values.put("movmag_num", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_num")).getInt());
                  values.put("movmag_cliforcode", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
                  values.put("movmag_quantita", movmag_qta);
                  // date di consegna
                  values.put("movmag_dtcons_1", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_dtcons_1")).getText());
                  values.put("movmag_dtcons_2", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_dtcons_2")).getText());
                  // valori fissi da testata
                  values.put("movmag_codelistin", ((MyTextField) mag0100.this.txt_vett.get("clifor_codlis")).getText());
                  values.put("movmag_tabprovvclf", ((MyTextField) mag0100.this.txt_vett.get("clifor_codprovvig")).getText());
                  values.put("movmag_tabscontoclf", ((MyTextField) mag0100.this.txt_vett.get("clifor_codsco")).getText());
                  values.put("movmag_sconto_1", ((MyTextField) mag0100.this.txt_vett.get("clifor_sconto_1")).getDouble());
                  values.put("movmag_sconto_2", ((MyTextField) mag0100.this.txt_vett.get("clifor_sconto_2")).getDouble());
                  values.put("movmag_sconto_3", ((MyTextField) mag0100.this.txt_vett.get("clifor_sconto_3")).getDouble());
                  values.put("movmag_codiva", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codesivadoc")).getText());
                  values.put("movmag_contratto", ((MyTextField) mag0100.this.txt_vett.get("contratto")).getText());

                  values.put("movmag_tabtaglia", valrow.getString("movmag_tabtaglia"));
                  values.put("movmag_tabcolore", valrow.getString("movmag_tabcolore"));
                  
                  // aggiunge riga in movmag
                  Integer numrow = mag0100.this.gestmag.add_movmag_row(
                      false, null, 0, anapro, values);
                  // Once the row limit is reached the import stops and returns RET_OK, so the rows
                  // read up to that point are kept.
                  if (mag0100.this.gestmag.vett_movmag.size() >= Gest_Mag.MAX_MOVMAG_ROWS)
                    return Globs.RET_OK;
                  // imposta gli sconti di riga
                  if (numrow == null)     
                    numrow = mag0100.this.gestmag.vett_movmag.size()-1;
                  if (valrow.containsKey("movmag_sconto_1")) 
                    mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_sconto_1", valrow.getDouble("movmag_sconto_1"));
                  if (valrow.containsKey("movmag_sconto_2")) 
                    mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_sconto_2", valrow.getDouble("movmag_sconto_2"));
                  if (valrow.containsKey("movmag_sconto_3")) 
                    mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_sconto_3", valrow.getDouble("movmag_sconto_3"));
                  // lotto
                  if (valrow.containsKey("movmag_numlotto")) 
                    mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_numlotto", valrow.getString("movmag_numlotto"));
                  if (valrow.containsKey("movmag_numpezzi")) 
                    mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_numpezzi", valrow.getDouble("movmag_numpezzi"));
                  // *** PREZZO **********************************************************
                  Double prezzval = Globs.DEF_DOUBLE;
                  // Price priority: the tiered unit price, then the net price from the file, then
                  // the gross price; with none of these the row takes its price from the price
                  // list.
                  if (valrow.containsKey("QTAVEN") && valrow.containsKey("VALVEN") && 
                      valrow.containsKey("QTARES") && valrow.containsKey("VALRES") && 
                      !valven.equals(Globs.DEF_DOUBLE)) {
                    // priorità a prezzi a livello per quantità
                    prezzval = valven;
                  }
                  else if (!valrow.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE)) {
                    prezzval = valrow.getDouble("movmag_preznettiva");
                  }
                  else if (!valrow.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE)) {
                    prezzval = valrow.getDouble("movmag_prezlordiva");
                  }
                  if (prezzval.equals(Globs.DEF_DOUBLE)) {
                    mag0100.this.gestmag.calcola_listino(numrow, false, false);
                  }
                  else {
                    // The price goes in the column the file used; failing that, the parameters
                    // decide gross (preziva 1 or 3) or net.
                    if (valrow.containsKey("movmag_preznettiva")) {
                      mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
                    }
                    else if (valrow.containsKey("movmag_prezlordiva")) { // nota: l'iva e calcolata più avanti in base all'aliquota
                      mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_prezlordiva", prezzval);
                    }
                    // se prezzo lordo iva previsto da parametri doc
                    else if (mag0100.this.gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) ||
                             mag0100.this.gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                      mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_prezlordiva", prezzval);
                    }
                    // di defalt viene usato il prezzo netto iva
                    else {
                      mag0100.this.gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
                    }
                  }
                  // ***************************************************************************************
                  // aggiorna prezzi di riga
                  mag0100.this.gestmag.calcola_prezzo(numrow, null);
                  // imposta: importo riga / iva riga
                  mag0100.this.gestmag.calcola_importo_riga(mag0100.this.gestmag.vett_movmag, numrow);
                  mag0100.this.gestmag.calcola_iva_riga(mag0100.this.gestmag.vett_movmag, numrow, null);
                }
              }
              catch(Exception e) {
                Globs.gest_errore(mag0100.this.context, e, true, true);
                return Globs.RET_ERROR;
              }
              return Globs.RET_OK;
            }
        
            public void done() {
              setMessage(3, null); // default
              try {
                // done() runs on the event thread; anything but RET_OK rolls back the connection,
                // so no new product stays in the database.
                String ret = (String) get(); // leggi eseguito
                if (!ret.equals(Globs.RET_OK)) {
                  // Operazione abortita o terminata con errore
                  Database.setRollback(mag0100.this.conn);
                  
                  if (ret.equals(Globs.RET_CANCEL))
                    Globs.mexbox(mag0100.this.context, "Informazione", 
                        "Operazione Annullata. Non è stato generato nessun documento.", 
                        JOptionPane.INFORMATION_MESSAGE);
                  else if (ret.equals(Globs.RET_ERROR))
                    Globs.mexbox(mag0100.this.context, "Errore", 
                        "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", 
                        JOptionPane.ERROR_MESSAGE);
                  else if (ret.equals(Globs.RET_NODATA))
                    Globs.mexbox(mag0100.this.context, "Informazione", 
                        "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
                }
                else {
                  // tutto ok
                  Database.setCommit(mag0100.this.conn, true);
                  // rinomina il file se ok
                  importascii.renameFile();
                  mag0100.this.table_corpo_model.fireTableDataChanged(); // aggiorna jtable
                  mag0100.this.table_corpo_model.check_update_totals();
                  mag0100.this.table_corpo_model.setSelectedCell(mag0100.this.table_corpo.getRowCount()-1, 0, true);
                  Globs.mexbox(mag0100.this.context, "Informazione", 
                      "Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);
                }
              }
              catch (ExecutionException e) {
                Globs.gest_errore(mag0100.this.context, e, true, false);
                Database.setRollback(mag0100.this.conn);
              }
              catch (CancellationException e) {
                Globs.gest_errore(mag0100.this.context, e, true, false);
                Database.setRollback(mag0100.this.conn);
              }
              catch (InterruptedException e) {
                Globs.gest_errore(mag0100.this.context, e, true, false);
                Database.setRollback(mag0100.this.conn);
              }
            }
            
            public void setMessage(int mode, String str) {
              switch (mode) {
                case 0: mag0100.this.baseform.progress.setmex(0, str); break;
                case 1: mag0100.this.baseform.progress.setmex(1, str); break;
                case 2: mag0100.this.baseform.progress.setmex(2, str); break;
                case 3: mag0100.this.baseform.progress.finish(); break;
              }
            }
          }
          MyTask task = new MyTask(valimport);
          // execute() is queued on the event thread so the progress panel set up above is showing
          // before the worker starts.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              task.execute();
            }
          });
        }
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_ETICH
     * Elaborazione etichette dei prodotti
     *****************************************************************/
    btn_corpo_etich.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Labels are printed from the stored document, so a document still being edited has to be
        // saved first.
        if (mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD) {
          Globs.mexbox(mag0100.this.context, "Informazione", 
              "Salvare il documento per eseguire la stampa delle etichette!", 1);
          return;
        }
        
        String param = " --tmpdata=doccodeiniz=" + 
                                      mag0100.this.txt_tesdoc_code.getText() + "~" + 
                       "doccodefine=" + mag0100.this.txt_tesdoc_code.getText() + "~" + 
                       "docdateiniz=" + ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getText() + "~" + 
                       "docdatefine=" + ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getText() + "~" + 
                       "docnuminiz="  + ((MyTextField) mag0100.this.txt_vett.get("tesdoc_num")).getText() + "~" + 
                       "docnumfine="  + ((MyTextField) mag0100.this.txt_vett.get("tesdoc_num")).getText() + "~" + 
                       "docgroupiniz="+ ((MyTextField) mag0100.this.txt_vett.get("tesdoc_group")).getText() + "~" + 
                       "docgroupfine="+ ((MyTextField) mag0100.this.txt_vett.get("tesdoc_group")).getText() + "~" + 
                       "movmag_typesogg=" + (mag0100.this.TESDOC_TYPE.intValue() + 1) + "~" + 
                       "clifor_iniz="   + ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getText() + "~" + 
                       "clifor_fine="   + ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getText();

        MyClassLoader.execPrg(mag0100.this.context, "lis0550", param, 
            Gest_Lancio.VISMODE_DLG);
      }
    });
    
    
    /**
     * BOTTONE - BTN_CORPO_LOTMAC
     * Elaborazione lotti macellazione
     *****************************************************************/
    btn_corpo_lotmac.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MyHashMap rowsel = mag0100.this.table_corpo_model.getRowAt(mag0100.this.table_corpo.getSelectedRow());
        if (rowsel == null)
          return;
        if (!rowsel.getInt("movmag_typemov").equals(0) ||
            rowsel.getString("movmag_codepro").isEmpty()) // articolo
          return;
        
        if (mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();

        // For supplier documents the slaughter-lot button opens animal entry; for other documents
        // it picks existing animals and sets the row's lot.
        if (mag0100.this.TESDOC_TYPE != null && mag0100.this.TESDOC_TYPE.equals(1)) {
          // cerca il numero interno più alto dei capi nel documento
          int maxnumint = 0;
          for (int x = 0; x < mag0100.this.table_corpo.getRowCount(); x++) {
            ArrayList<MyHashMap> vett_capi = (ArrayList<MyHashMap>)
                mag0100.this.table_corpo_model.getRowAt(x).getArrayList("vett_macmov");
            if (vett_capi == null) continue;
            for (int numcapo = 0; numcapo < vett_capi.size(); numcapo++) {
              if (vett_capi.get(numcapo).getInt("macmov_numint").compareTo(Integer.valueOf(maxnumint)) > 0)
                maxnumint = vett_capi.get(numcapo).getInt("macmov_numint");
            }
          }
          int modedlg = Popup_InsCapFor.MODEDLG_VIS;
          if (mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD)
            modedlg = Popup_InsCapFor.MODEDLG_MOD;
          Popup_InsCapFor popup = Popup_InsCapFor.showDialog(mag0100.this.conn, mag0100.this.gl, modedlg, 
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB(), maxnumint, 
              rowsel);
          // Changes are kept only when the popup was confirmed while in edit mode.
          if (!popup.ret || mag0100.this.baseform.getOpenMode() != Globs.MODE_MOD)
            return;
          rowsel.put("vett_macmov", popup.getVett());
          if (popup.getVett() != null && popup.getVett().size() > 0)
            mag0100.this.btn_corpo_lotmac.setNotifyCheck(true);
        }
        else {
          MyHashMap values = new MyHashMap();
          ResultSet anapro = Anapro.findrecord(mag0100.this.conn, rowsel.getString("movmag_codepro"));
          if (anapro == null)
            return;
          try {
            // The species and species category come from the product's third category, first
            // looked up as a species category and failing that as a species.
            ResultSet maccatspe = Maccatspe.findrecord(mag0100.this.conn, 
                null, anapro.getString("anapro_categ_3"));
            if (maccatspe != null) {
              values.put("anacap_specie", maccatspe.getString("maccatspe_codespecie"));
              values.put("anacap_catspec", maccatspe.getString("maccatspe_codecatspe"));
              maccatspe.close();
            }
            else {
              maccatspe = Maccatspe.findrecord(mag0100.this.conn, 
                  anapro.getString("anapro_categ_3"), null);
              if (maccatspe != null) {
                values.put("anacap_specie", maccatspe.getString("maccatspe_codespecie"));
                maccatspe.close();
              }
            }
            anapro.close();
          }
          catch (SQLException e1) {
            e1.printStackTrace();
          }
    
          ArrayList<MyHashMap> selcapi = Popup_SelLotMac.showDialog(mag0100.this.conn, 
              mag0100.this.gl, "Lista capi", Popup_SelCapi.TYPE_SEL, values);
          if (selcapi == null || selcapi.size() == 0)
            return;
          // valorizza campo lotto del movimento
          mag0100.this.table_corpo_model.setValueAt(selcapi.get(0).getString("anacap_lotmac"), 
              mag0100.this.table_corpo.getSelectedRow(),
              mag0100.this.table_corpo_model.getColIndexMod("movmag_numlotto"));
        }
      }
    });


    /**
     * BOTTONE - BTN_CORPO_FELMOVMAG
     * Altri dati gestionali della riga
     *****************************************************************/
    btn_corpo_felmovmag.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MyHashMap rowsel = mag0100.this.table_corpo_model.getRowAt(mag0100.this.table_corpo.getSelectedRow());
        if (rowsel == null)
          return;

        int modedlg = Popup_Felmovmag.MODEDLG_VIS;
        if (mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD)
          modedlg = Popup_Felmovmag.MODEDLG_MOD;
        String info = "Riga: " + (mag0100.this.table_corpo.getSelectedRow()+1) + 
            " - " + rowsel.getString("movmag_descpro");
        Popup_Felmovmag popup = Popup_Felmovmag.showDialog(mag0100.this.conn, mag0100.this.gl, 
            modedlg, info, mag0100.this.txt_tesdoc_code.getText(),
            rowsel);
        // Extra data from the dialog is saved on the row only when confirmed in edit mode; the
        // list is stored as it comes back.
        if (!popup.ret || mag0100.this.baseform.getOpenMode() != Globs.MODE_MOD)
          return;
        rowsel.put("vett_altrdatigest", popup.getVett());
        if (popup.getVett() != null && popup.getVett().size() > 0)
          mag0100.this.btn_corpo_felmovmag.setNotifyCheck(true);
      }
    });
    

    /**
     * BOTTONE - BTN_CORPO_ORDER
     *****************************************************************/
    btn_corpo_order.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();

        // Orders belong to a subject, so one must be chosen.
        if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().
            equals(Globs.DEF_INT)) {
          Globs.mexbox(mag0100.this.context, "Attenzione", "Nessun " + 
              mag0100.this.DESC_CLIFOR + " selezionato!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        
        // righe del documento già collegate a ordini
        ArrayList<MyHashMap> vett_ordins = new ArrayList<MyHashMap>();
        for (int x = 0; x < mag0100.this.gestmag.vett_movmag.size(); x++) {
          MyHashMap row = null;
          if (!mag0100.this.gestmag.vett_movmag.get(x).getString("movmag_codedocorder").isEmpty()) {
            // riga con riferimento ordine
            row = new MyHashMap();
            // On a new or duplicated document the current document's key is left out of these
            // rows.
            if (!mag0100.this.baseform.getToolBar().check_nuovo && 
                !mag0100.this.baseform.getToolBar().check_duplica) {
              // riferimenti del documento corrente
              row.put("movmag_code", mag0100.this.gestmag.vett_movmag
                  .get(x).getString("movmag_code"));
              row.put("movmag_date", mag0100.this.gestmag.vett_movmag
                  .get(x).getString("movmag_date"));
              row.put("movmag_num", mag0100.this.gestmag.vett_movmag
                  .get(x).getInt("movmag_num"));
              row.put("movmag_group", mag0100.this.gestmag.vett_movmag
                  .get(x).getString("movmag_group"));
            }
            row.put("movmag_codedocorder", mag0100.this.gestmag.vett_movmag
                .get(x).getString("movmag_codedocorder"));
            row.put("movmag_dtdocorder", mag0100.this.gestmag.vett_movmag
                .get(x).getString("movmag_dtdocorder"));
            row.put("movmag_numdocorder", mag0100.this.gestmag.vett_movmag
                .get(x).getInt("movmag_numdocorder"));
            row.put("movmag_groupdocorder", mag0100.this.gestmag.vett_movmag
                .get(x).getString("movmag_groupdocorder"));
            row.put("movmag_rigadocorder", mag0100.this.gestmag.vett_movmag
                .get(x).getInt("movmag_rigadocorder"));
            row.put("movmag_statusorder", mag0100.this.gestmag.vett_movmag
                .get(x).getInt("movmag_statusorder"));
            row.put("movmag_quantita", mag0100.this.gestmag.vett_movmag
                .get(x).getDouble("movmag_quantita"));
          }
          if (row != null)
            vett_ordins.add(row);
        }
        MyHashMap values = new MyHashMap();
        values.put("tesdoc_date", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB());
        values.put("tesdoc_typesogg", mag0100.this.TESDOC_TYPE);
        values.put("tesdoc_cliforcode", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
        values.put("vett_ordins", vett_ordins);
        
        String titolo = "Elenco ordini del soggetto " + 
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt() + " - " + 
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_clifordesc")).getText();
        ArrayList<MyHashMap> vett_ordrows = 
            Popup_Ordini.showDialog(mag0100.this.conn, mag0100.this.gl, titolo, 
                Popup_Ordini.TYPE_NORM, values);
        if (vett_ordrows == null || vett_ordrows.size() <= 0)
          return;

        // The comment row naming the source order takes its data from the first row picked.
        String descord = "** Ordine " + vett_ordrows.get(0).getString("movmag_code") + 
            " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_ordrows.get(0).getString("movmag_date")) + 
            " num. " + Globs.getDocNum(vett_ordrows.get(0).getInt("movmag_num"), vett_ordrows.get(0).getString("movmag_group"), 
                vett_ordrows.get(0).getInt("movmag_cliforcode"));

        mag0100.this.table_corpo_model.addRow(false, null, 1, null); // aggiunge riga commenti
        if (mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();
        mag0100.this.table_corpo_model.setValueAt(descord, mag0100.this.gestmag.vett_movmag.size()-1, 
            mag0100.this.table_corpo_model.getColIndexMod("movmag_descpro"));        
        for (int x = 0; x < vett_ordrows.size(); x++) {
          // aggiunge riga in movmag
          mag0100.this.gestmag.vett_movmag.add(vett_ordrows.get(x));
          mag0100.this.gestmag.calcola_iva_riga(mag0100.this.gestmag.vett_movmag, 
              mag0100.this.gestmag.vett_movmag.size()-1, null);
          mag0100.this.gestmag.calcola_importo_riga(mag0100.this.gestmag.vett_movmag, 
              mag0100.this.gestmag.vett_movmag.size()-1);
          mag0100.this.gestmag.calcola_provvig_riga(mag0100.this.gestmag.vett_movmag.size()-1, 
              true, true);
          if (mag0100.this.gestmag.vett_movmag.size() >= Gest_Mag.MAX_MOVMAG_ROWS) {
            Globs.mexbox(mag0100.this.context, "Attenzione", "Limite massimo di righe raggiunto!", 
                JOptionPane.WARNING_MESSAGE);
            break;
          }
        }
        
        mag0100.this.table_corpo_model.fireTableDataChanged(); // aggiorna jtable
        mag0100.this.table_corpo_model.check_update_totals();
        // The whole body is redrawn after bulk changes to vett_movmag, because rows were added to
        // the data straight away rather than through the model.
        mag0100.this.table_corpo_model.setSelectedCell(0, 0, true);
      }
    });

    
    /**
     * JTEXTFIELD - TXT_CORPO_FIND
     * Invio non sposta il fuoco ma avvia la ricerca
     ********************************************************************************/
    Set forwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
    // Enter is removed from the focus keys so it starts the search rather than moving to the next
    // field; these sets are also used by the fidelity card field.
    Set newForwardKeys = new HashSet(forwardKeys);
    newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
        newForwardKeys);
    Set backwardKeys = txt_corpo_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
    Set newBackwardKeys = new HashSet(backwardKeys);
    newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
    txt_corpo_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
        newBackwardKeys);
    txt_corpo_find.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          mag0100.this.btn_corpo_find.doClick();
          return;
        }
      }
    });

    
    /**
     * BOTTONE - BTN_CORPO_FIND
     * Trova il testo nella tabella del corpo documento
     *****************************************************************/
    btn_corpo_find.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null)
          mag0100.this.table_corpo.getCellEditor().stopCellEditing();
        if (!mag0100.this.txt_corpo_find.getText().isEmpty())
          mag0100.this.table_corpo_model.searchText(mag0100.this.txt_corpo_find.getText());
      }
    });

    
    /**
     * BOTTONE - btn_corpo_giacen
     * Lista giacenze del prodotto in tutti i depositi
     ************************************************************************************/
    btn_corpo_giacen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_corpo.isEditing() && 
            mag0100.this.table_corpo.getCellEditor() != null) {
          mag0100.this.table_corpo.getCellEditor().stopCellEditing(); // forza salvataggio cella
        }
        int selrow = mag0100.this.table_corpo.getSelectedRow();
        if (selrow == -1) return;
        String codepro = (String) mag0100.this.table_corpo_model.getValueAt(selrow,
            mag0100.this.table_corpo_model.getColIndexMod("movmag_codepro"));
        String codedep = (String) mag0100.this.table_corpo_model.getValueAt(selrow,
            mag0100.this.table_corpo_model.getColIndexMod("movmag_codedep"));
        if (codepro == null || codepro.isEmpty())
          return;
        HashMap<String, String> valoresel = 
            Giacen.lista(mag0100.this.conn, mag0100.this.gl.applic, 
            "Lista giacenze di tutti i depositi", codepro, null, null);
        if (valoresel.size() != 0) {
          // aggiorna selezione deposito
          if (mag0100.this.table_corpo.lp.ABIL_COLS[mag0100.this.table_corpo_model.
                getColIndexMod("movmag_codedep").intValue()]) {
            // If codedep is null this comparison throws; the model is expected to return an empty
            // string for an unset warehouse.
            if (!codedep.equals(valoresel.get("giacen_codedep"))) {
              mag0100.this.table_corpo_model.setValueAt(valoresel.get("giacen_codedep"), selrow,
                  mag0100.this.table_corpo_model.getColIndexMod("movmag_codedep"));
            }
          }
          else
            Globs.mexbox(mag0100.this.context, "Informazione", 
                "I parametri del documento non consentono la modifica del deposito!",
                JOptionPane.INFORMATION_MESSAGE);
        }
      }
    });    
    
    
    /**
     * COMBOBOX - CELL_TYPEMOV
     * aggiunge riga dopo avere scelto il tipo di riga richiesta (articolo, commento, estemporaneo)
     ************************************************************************************/
    cell_typemov.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) { 
        int rowsel = mag0100.this.table_corpo.getSelectedRow();
        if (rowsel < 0 || rowsel >= mag0100.this.table_corpo.getRowCount()) return;
        MyHashMap row = mag0100.this.table_corpo_model.getRowAt(rowsel);
        if (row == null) return;
        // Choosing "articolo" on a free-text row with import from e-invoice enabled converts the
        // row in place as the double click does; any other choice inserts a new row of that type.
        if (mag0100.this.impftel && row.getInt("movmag_typemov").equals(2) && 
            mag0100.this.cell_typemov.getSelectedIndex() == 0) { // (articolo)
          // sostituisce tramite valest
          mag0100.this.valest = Globs.copy_hashmap(row);
          mag0100.this.table_corpo.editCellAt(rowsel, 
              mag0100.this.table_corpo_model.getColIndexVis("movmag_codepro"));
          mag0100.this.cell_codepro.requestFocusInWindow();
          mag0100.this.btn_corpo_lis.doClick();
        }
        else {
          mag0100.this.table_corpo_model.addRow(false, rowsel, mag0100.this.cell_typemov.getSelectedIndex(), null);
        }
      }
    }
    );

    
    /**
     * CELLA - CELL_CODEPRO
     ****************************************************************/
    cell_codepro.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if ((e.getKeyCode() != KeyEvent.VK_ENTER) &&
            (e.getKeyCode() != KeyEvent.VK_TAB) ) {
          return;
        }
        // Enter or Tab on the product code checks it and fills in the row; the key is consumed so
        // the table does not also move the cursor.
        mag0100.this.controlla_codepro();
        e.consume();
      }
    });

    // textfield quantità - listener per ctrl-invio
    cell_quantita.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if ( e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
          e.consume(); // blocca ritorno a capo 
          // inserisce una nuova riga in fondo al documento
          mag0100.this.btn_corpo_add.doClick();
        }
      }
    });
    
    
    /**
     * BOTTONE - TESDOC_PROMOCODE
     *****************************************************************/
    mag0100.this.btn_vett.get("tesdoc_promocode").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HashMap<String, String> valoresel = Promocamp.lista(mag0100.this.conn, mag0100.this.gl.applic, 
            "Lista promozioni", null, ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date"))
            .getDateDB(), null);
        if (valoresel.size() != 0) {
          // With rows present, applying a promotion recomputes VAT, price, discounts and
          // commission on every row, so the user must confirm.
          if (mag0100.this.table_corpo.getRowCount() > 0) {
            String mex = "<html>Sono presenti righe nel corpo documento, alla conferma verranno aggiornati i dati per tutte le righe inserite.<BR>" + 
                         "Pertanto saranno ricalcolati i valori di <strong><font color=red>IVA, PREZZO, SCONTI e PROVVIGIONI</font></strong> in base alla promozione selezionata.<BR>" + 
                         "Vuoi confermare l'aggiornamento delle righe del documento in base alla promozione selezionata?<BR></html>";
            Object btn[] = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(mag0100.this.context, "Attenzione", mex, 
                JOptionPane.WARNING_MESSAGE, 
                JOptionPane.YES_OPTION, null, btn, btn[1]);
            if (retmsg != JOptionPane.YES_OPTION) {
              // seleziona il campo corrente
              int selrow = mag0100.this.table_corpo.getSelectedRow();
              if (selrow == -1) selrow = 0;
              int selcol = mag0100.this.table_corpo.getSelectedColumn();
              if (selcol == -1) selcol = mag0100.this.table_corpo_model.
                  getColIndexVis("movmag_codepro");
              mag0100.this.table_corpo_model.setSelectedCell(selrow, selcol, true);
              return;
            }
          }
          // setPromo returns false when the promotion cannot be used for this document type and
          // date; the rows are then left as they were.
          boolean check_promo = mag0100.this.gestmag.setPromo(valoresel.get("promocamp_promocode"),
              mag0100.this.txt_tesdoc_code.getText(),
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB());
          if (!check_promo) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "Non è possibile applicare la promozione selezionata!", JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")).
              setMyText(mag0100.this.gestmag.promo.getString("promocamp_promocode"));
          mag0100.this.settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")));
          // fidelity card
          if (!((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText().isEmpty() && 
              mag0100.this.gestmag.promo != null && !mag0100.this.gestmag.promo.isEmpty()) {
            mag0100.this.gestmag.promo.put("tesdoc_promocard", 
                ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText());
          }
          // rigenera i prezzi e sconti delle righe del documento
          mag0100.this.gestmag.calcola_listino(null, false, false);
          mag0100.this.gestmag.calcola_prezzo(null, null);
          mag0100.this.gestmag.calcola_importo_riga(mag0100.this.gestmag.vett_movmag, null);
          mag0100.this.gestmag.calcola_iva_riga(mag0100.this.gestmag.vett_movmag, null, null);
          mag0100.this.gestmag.calcola_provvig_riga(null, false, true);
          mag0100.this.table_corpo_model.fireTableDataChanged();
          mag0100.this.table_corpo_model.setSelectedCell(0, 0, true);
          mag0100.this.table_corpo_model.check_update_totals();
        }
      }
    });

    
    /**
     * BOTTONE - TESDOC_PROMOCODE_DEL
     *****************************************************************/
    mag0100.this.btn_vett.get("tesdoc_promocode_del").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")).getText().isEmpty())
          return;
        // annulla la promozione corrente
        Object btn[] = {"  Si, per tutto il documento  ", "  Si, per le righe selezionate  ", "    No    "};
        // The options map to YES (whole document), NO (selected rows) and CANCEL.
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Confermi l'annullamento della promozione?",
            JOptionPane.WARNING_MESSAGE,
            JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION && retmsg != JOptionPane.NO_OPTION)
          return;
        // annulla per l'intero documento
        if (retmsg == JOptionPane.YES_OPTION) {
          if (gestmag != null)
            gestmag.promo = null;
          ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")).setMyText(Globs.DEF_STRING);
          ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_promocode")).setText(Globs.DEF_STRING);
          
          // rigenera i prezzi e sconti delle righe del documento
          mag0100.this.gestmag.calcola_listino(null, false, false);
          mag0100.this.gestmag.calcola_prezzo(null, null);
          mag0100.this.gestmag.calcola_importo_riga(mag0100.this.gestmag.vett_movmag, null);
          mag0100.this.gestmag.calcola_iva_riga(mag0100.this.gestmag.vett_movmag, null, null);
          mag0100.this.gestmag.calcola_provvig_riga(null, false, true);
          
        }
        // annulla per le righe selezionate
        else if (retmsg == JOptionPane.NO_OPTION) {
          int selrows[] = mag0100.this.table_corpo.getSelectedRows();
          if (selrows.length == 0) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "Selezionare almeno una riga!", JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          
          // The promotion is cleared only while the selected rows are recomputed and then put
          // back, so the other rows keep it.
          MyHashMap savepromo = Globs.copy_hashmap(mag0100.this.gestmag.promo);
          mag0100.this.gestmag.promo = null;
          for (int x = 0; x < selrows.length; x++) {
            // rigenera i prezzi e sconti della riga
            mag0100.this.gestmag.calcola_listino(selrows[x], false, false);
            mag0100.this.gestmag.calcola_prezzo(selrows[x], null);
            mag0100.this.gestmag.calcola_importo_riga(mag0100.this.gestmag.vett_movmag, selrows[x]);
            mag0100.this.gestmag.calcola_iva_riga(mag0100.this.gestmag.vett_movmag, selrows[x], null);
            mag0100.this.gestmag.calcola_provvig_riga(selrows[x], false, true);
          }
          mag0100.this.gestmag.promo = savepromo;
        }
        
        mag0100.this.table_corpo_model.fireTableDataChanged();
        mag0100.this.table_corpo_model.setSelectedCell(0, 0, true);
        mag0100.this.table_corpo_model.check_update_totals();
      }
    });


    /**
     * BOTTONE - TESDOC_PROMOCODE_AGG
     *****************************************************************/
    mag0100.this.btn_vett.get("tesdoc_promocode_agg").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.gestmag == null)
          return;
        // Reapplies the promotion already in the header to every row.
        if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")).getText().isEmpty()) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Nessuna promozione selezionata!", JOptionPane.INFORMATION_MESSAGE);
          mag0100.this.baseform.setFocus(((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")));
          return;
        }
        
        if (mag0100.this.table_corpo.getRowCount() > 0) {
          String mex = "<html>Sono presenti righe nel corpo documento, verranno aggiornati i dati per tutte le righe inserite.<BR>" + 
                       "Pertanto saranno ricalcolati i valori di <strong><font color=red>IVA, PREZZO, SCONTI e PROVVIGIONI</font></strong> in base alla promozione selezionata.<BR>" + 
                       "Vuoi confermare l'aggiornamento delle righe del documento in base alla promozione selezionata?<BR></html>";
          Object btn[] = {"    Si    ", "    No    "};
          int retmsg = Globs.optbox(mag0100.this.context, "Attenzione", mex, 
              JOptionPane.WARNING_MESSAGE, 
              JOptionPane.YES_OPTION, null, btn, btn[1]);
          if (retmsg != JOptionPane.YES_OPTION) {
            // seleziona il campo corrente
            int selrow = mag0100.this.table_corpo.getSelectedRow();
            if (selrow == -1) selrow = 0;
            int selcol = mag0100.this.table_corpo.getSelectedColumn();
            if (selcol == -1) selcol = mag0100.this.table_corpo_model.
                getColIndexVis("movmag_codepro");
            mag0100.this.table_corpo_model.setSelectedCell(selrow, selcol, true);
            return;
          }
          boolean check_promo = mag0100.this.gestmag.setPromo(
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocode")).getText(), 
              mag0100.this.txt_tesdoc_code.getText(),
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB());
          if (!check_promo) {
            Globs.mexbox(mag0100.this.context, "Attenzione", 
                "Non è possibile applicare la promozione selezionata!", JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          // fidelity card
          if (!((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText().isEmpty() && 
              mag0100.this.gestmag.promo != null && !mag0100.this.gestmag.promo.isEmpty()) {
            mag0100.this.gestmag.promo.put("tesdoc_promocard", 
                ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText());
          }
          // rigenera i prezzi e sconti delle righe del documento
          mag0100.this.gestmag.calcola_listino(null, false, false);
          mag0100.this.gestmag.calcola_prezzo(null, null);
          mag0100.this.gestmag.calcola_importo_riga(mag0100.this.gestmag.vett_movmag, null);
          mag0100.this.gestmag.calcola_iva_riga(mag0100.this.gestmag.vett_movmag, null, null);
          mag0100.this.gestmag.calcola_provvig_riga(null, false, true);
          mag0100.this.table_corpo_model.fireTableDataChanged();
          mag0100.this.table_corpo_model.setSelectedCell(0, 0, true);
          mag0100.this.table_corpo_model.check_update_totals();
        }
      }
    });
    
    
    
    /**
     * BOTTONE - TESDOC_PROMOCARD_DEL     FIDELITY CARD
     *****************************************************************/
    mag0100.this.btn_vett.get("tesdoc_promocard_del").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        
        if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText().isEmpty())
          return;
        
        String mex = "Confermi la cancellazione della fidelity card impostata?";
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione", mex, 
            JOptionPane.WARNING_MESSAGE, 
            JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION) {
          return;
        }
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).setText(Globs.DEF_STRING);
        ((MyLabel) mag0100.this.lbl_vett.get("lbl_promocard_info1")).setText(Globs.DEF_STRING);
        ((MyLabel) mag0100.this.lbl_vett.get("lbl_promocard_info2")).setText(Globs.DEF_STRING);
        
        if (mag0100.this.gestmag != null && mag0100.this.gestmag.promo != null && 
            !mag0100.this.gestmag.promo.isEmpty()) {
          mag0100.this.gestmag.promo.put("tesdoc_promocard", Globs.DEF_STRING);
        }
        
        // When rows exist, removing the card reapplies the promotion so any card-based prices are
        // recomputed.
        if (mag0100.this.table_corpo.getRowCount() > 0) {
          ((MyButton) mag0100.this.btn_vett.get("tesdoc_promocode_agg")).doClick();
        }
      }
    });

    /**
     * JTEXTFIELD - TESDOC_PROMOCARD       FIDELITY CARD
     * Invio avvia la ricerca della carta
     ********************************************************************************/
    txt_vett.get("tesdoc_promocard").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
        newForwardKeys);
    txt_vett.get("tesdoc_promocard").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
        newBackwardKeys);
    txt_vett.get("tesdoc_promocard").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        // Delete or Backspace clears the whole card through the delete button instead of editing
        // the text one character at a time.
        if ( e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE ) {
          e.consume();
          ((MyButton) mag0100.this.btn_vett.get("tesdoc_promocard_del")).doClick();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // cerca carta fedelta
          ResultSet rs = Promocard.findrecord(mag0100.this.conn, 
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText(), null, false);
          if (rs != null) {
            try {
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).setMyText(rs.getString("promocard_code"));
              settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")));
              // aggiorna la promozione corrente
              if (mag0100.this.gestmag != null && mag0100.this.gestmag.promo != null && 
                  !mag0100.this.gestmag.promo.isEmpty())
                mag0100.this.gestmag.promo.put("tesdoc_promocard", 
                    ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText());
              // avvisa se la carta risulta sospesa, non attiva o scaduta per quella data
              if (!rs.getBoolean("promocard_cardsosp")) {
                if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtattiv")) &&
                    ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB().
                        compareTo(rs.getString("promocard_dtattiv")) < 0) {
                  Globs.mexbox(mag0100.this.context, "Attenzione", "La carta fedeltà associata al cliente " + 
                      "sarà attiva a partire dal " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, 
                          rs.getString("promocard_dtattiv")) + 
                      ", pertanto non saranno accumulati punti e non sarà possibile ritirare eventuali premi!",
                      JOptionPane.WARNING_MESSAGE);
                }
                else if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtscaden")) && 
                    ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB().
                        compareTo(rs.getString("promocard_dtscaden")) > 0) {
                  Globs.mexbox(mag0100.this.context, "Attenzione", "La carta fedeltà associata al cliente " + 
                      "risulta scaduta il " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, 
                          rs.getString("promocard_dtscaden")) + 
                      ", pertanto non saranno accumulati punti e non sarà possibile ritirare eventuali premi!",
                      JOptionPane.WARNING_MESSAGE);
                }
              }
              else {
                Globs.mexbox(mag0100.this.context, "Attenzione", "La carta fedeltà associata al cliente " + 
                    "risulta sospesa, pertanto non saranno accumulati punti e non sarà possibile ritirare eventuali premi!",
                    JOptionPane.WARNING_MESSAGE);
              }
              rs.close();
              // inserisce righe se necessario, altrimenti aggiorna promo e sconti
              if (mag0100.this.table_corpo.getRowCount() == 0) {
                mag0100.this.table_corpo_model.addRow(false, null, null, null);
              }
              else {
                ((MyButton) mag0100.this.btn_vett.get("tesdoc_promocode_agg")).doClick();
              }
            }
            catch (SQLException e1) {
              Globs.gest_errore(mag0100.this.context, e1, true, false);
            }
          }
          else
            Globs.mexbox(mag0100.this.context, "Attenzione", "Errore ricerca Carta Fedeltà!",
                JOptionPane.WARNING_MESSAGE);
        }
      }
    });
    

    /**
     * BOTTONE - TESDOC_PROMOCARD     FIDELITY CARD
     *****************************************************************/
    mag0100.this.btn_vett.get("tesdoc_promocard").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HashMap<String, String> valoresel = Promocard.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Carte Fedeltà", null);
        if (valoresel.size() != 0) {
          ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).setMyText(valoresel.get("promocard_code"));
          settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")));
          // aggiorna la promozione corrente
          if (mag0100.this.gestmag != null && mag0100.this.gestmag.promo != null && 
              !mag0100.this.gestmag.promo.isEmpty())
            mag0100.this.gestmag.promo.put("tesdoc_promocard", 
                ((MyTextField) mag0100.this.txt_vett.get("tesdoc_promocard")).getText());
          // avvisa se la carta risulta sospesa, non attiva o scaduta per quella data
          if (!Globs.chartobool(valoresel.get("promocard_cardsosp"))) {
            if (!Globs.checkNullEmptyDate(valoresel.get("promocard_dtattiv")) &&
                ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB().
                    compareTo(valoresel.get("promocard_dtattiv")) < 0) {
              Globs.mexbox(mag0100.this.context, "Attenzione", "La carta fedeltà associata al cliente " + 
                  "sarà attiva a partire dal " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, 
                      valoresel.get("promocard_dtattiv")) + 
                  ", pertanto non saranno accumulati punti e non sarà possibile ritirare eventuali premi!",
                  JOptionPane.WARNING_MESSAGE);
            }
            else if (!Globs.checkNullEmptyDate(valoresel.get("promocard_dtscaden")) && 
                ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB().
                    compareTo(valoresel.get("promocard_dtscaden")) > 0) {
              Globs.mexbox(mag0100.this.context, "Attenzione", "La carta fedeltà associata al cliente " + 
                  "risulta scaduta il " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, 
                      valoresel.get("promocard_dtscaden")) + 
                  ", pertanto non saranno accumulati punti e non sarà possibile ritirare eventuali premi!",
                  JOptionPane.WARNING_MESSAGE);
            }
          }
          else {
            Globs.mexbox(mag0100.this.context, "Attenzione", "La carta fedeltà associata al cliente " + 
                "risulta sospesa, pertanto non saranno accumulati punti e non sarà possibile ritirare eventuali premi!",
                JOptionPane.WARNING_MESSAGE);
          }
          // inserisce righe se necessario, altrimenti aggiorna promo e sconti
          if (mag0100.this.table_corpo.getRowCount() == 0) {
            mag0100.this.table_corpo_model.addRow(false, null, null, null);
          }
          else {
            ((MyButton) mag0100.this.btn_vett.get("tesdoc_promocode_agg")).doClick();
          }
        }
      }
    });
       
    
    /**
     * JTABLE PIEDE DOCUMENTO - TABLE_PIEDE
     ************************************************************************************
     */
    // Table piede - solo KEYSTROKE
    table_piede.addKeyListener(new KeyListener() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        int row = mag0100.this.table_piede.getSelectedRow();
        int col = mag0100.this.table_piede.getSelectedColumn();
        if (row == -1) {
          e.consume();
        }
        else {
          // F2 and F7 do nothing on the footer table.
          if (e.getKeyCode() == KeyEvent.VK_F2) {
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F7) {
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F6 || e.getKeyCode() == KeyEvent.VK_F8) {
            e.consume();
          }
        }
      }
    });


    /**
     * JTABLE EFFETTI - TABLE_EFFETTI
     ************************************************************************************
     */
    table_effetti.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent event) {
            if (event.getValueIsAdjusting()) {
              return;
            }
            int rowp = mag0100.this.table_effetti.getSelectedRow();
            int colp = mag0100.this.table_effetti.getSelectedColumn();
          }
        });

    table_effetti.addKeyListener(new KeyListener() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        int row = mag0100.this.table_effetti.getSelectedRow();
        int col = mag0100.this.table_effetti.getSelectedColumn();
        if (row == -1) {
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_ENTER) {
          // dall'ultima cella aggiunge una nuova rata
          if (row == mag0100.this.table_effetti.getRowCount() - 1 && 
              col == mag0100.this.table_effetti.getColumnCount() - 1) {
            mag0100.this.btn_effetti_add.doClick();
            e.consume();
          }
        }
        else if (e.getKeyCode() == KeyEvent.VK_F2) {
          e.consume();
          mag0100.this.btn_effetti_lis.doClick();
        }
        else if (e.getKeyCode() == KeyEvent.VK_F6 || e.getKeyCode() == KeyEvent.VK_F8) {
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_F7) {
          e.consume();
          mag0100.this.baseform.getToolBar().btntb_progext.doClick();
        }
      }
    });

    table_effetti.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int rowsel = mag0100.this.table_effetti.getSelectedRow();
        int colsel = mag0100.this.table_effetti.getColumnModel().getColumnIndexAtX(e.getX());
        if (!mag0100.this.table_effetti.isEnabled()) {
          e.consume();
          return;
        }
        if (e.getClickCount() == 2)
          mag0100.this.btn_effetti_lis.doClick();
      }
    });


    /**
     * BOTTONE - BTN_EFFETTI_LIS
     * selezione del documento di pagamento della rata
     ****************************************************************/
    btn_effetti_lis.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = mag0100.this.table_effetti.getSelectedRow();
        int selcol = mag0100.this.table_effetti.getSelectedColumn();
        // Only the payment document column has a lookup.
        if (mag0100.this.getCompFocus() == mag0100.this.cell_typepag || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
            mag0100.this.table_effetti_model.getColName(selcol).equals("effett_typepag"))) {
          if (mag0100.this.getCompFocus().getClass() == MyTableInput.class)
            mag0100.this.table_effetti.editCellAt(selrow, selcol);
          ListParams lp = new ListParams("tabdoc");
          lp.LISTNAME = "";
          lp.WHERE = GlobsBase.TABDOC_WHERE_DOCPAG;
          lp.LARGCOLS = new Integer[]{90, 300, 100};
          lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
          lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc"};
          HashMap<String, String> valoresel = Tabdoc.lista(mag0100.this.conn, mag0100.this.gl.applic,
              "Lista Documenti di Pagamento", lp);
          if (valoresel.size() != 0) {
            mag0100.this.cell_typepag.setText(valoresel.get("tabdoc_code"));
            if (mag0100.this.table_effetti.getCellEditor() != null)
              mag0100.this.table_effetti.getCellEditor().stopCellEditing();
            if (mag0100.this.getCompFocus().getClass() != MyTableInput.class && 
                mag0100.this.table_effetti.getRowCount() > 0) {
              // When the choice was made from the cell editor, the selection moves on to the next
              // column.
              mag0100.this.table_effetti.setRowSelectionInterval(selrow, selrow);
              if (selcol + 1 < mag0100.this.table_effetti.getColumnCount())
                mag0100.this.table_effetti.setColumnSelectionInterval(selcol + 1, selcol + 1);
            }
          }
          else if (mag0100.this.table_effetti.getCellEditor() != null)
            mag0100.this.table_effetti.getCellEditor().cancelCellEditing();
        }
        mag0100.this.baseform.setFocus(mag0100.this.getCompFocus());
      }
    });


    /**
     * BOTTONE - BTN_EFFETTI_DEL
     ****************************************************************/
    btn_effetti_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = mag0100.this.table_effetti.getSelectedRow();
        if (selrow != -1) {
          mag0100.this.table_effetti_model.delRow(selrow);
          if (mag0100.this.table_effetti.getRowCount() > 0) {
            // After a delete the row above is selected, or the first row when row 0 or 1 was
            // deleted.
            if (selrow - 1 <= 0)
              mag0100.this.table_effetti.setRowSelectionInterval(0, 0);
            else
              mag0100.this.table_effetti.setRowSelectionInterval(selrow - 1, selrow - 1);
          }
        }
        mag0100.this.baseform.setFocus(mag0100.this.table_effetti);
      }
    });


    /**
     * BOTTONE - BTN_EFFETTI_ADD
     ****************************************************************/
    btn_effetti_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!mag0100.this.check_table_effetti()) return;
        // A new instalment starts with what is left to pay: net total minus the existing
        // instalments.
        Double totdoc = mag0100.this.gestmag.calcola_piede_netpag(true);
        mag0100.this.table_effetti_model.addRow(null, null, null, 
            mag0100.this.gesteff.calcola_saldo(totdoc), totdoc);
        mag0100.this.baseform.setFocus(mag0100.this.table_effetti);
        mag0100.this.table_effetti.setRowSelectionInterval(mag0100.this.table_effetti.getRowCount() - 1, 
            mag0100.this.table_effetti.getRowCount() - 1);
        mag0100.this.table_effetti.editCellAt(mag0100.this.table_effetti.getSelectedRow(), 
            mag0100.this.table_effetti_model.getColIndex("effett_typepag").intValue());
        mag0100.this.cell_typepag.requestFocusInWindow();
      }
    });


    /**
     * BOTTONE - BTN_EFFETTI_AGG
     * rigenera le rate in base alla condizione di pagamento
     ****************************************************************/
    btn_effetti_agg.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_effetti.isEditing() && 
            mag0100.this.table_effetti.getCellEditor() != null)
          mag0100.this.table_effetti.getCellEditor().stopCellEditing();
        // Instalments are rebuilt from scratch from the payment terms, taxable total and VAT.
        mag0100.this.gesteff.vett_effett = new ArrayList<>();
        Double impdoc = mag0100.this.gestmag.calcola_piede_totimp(true);
        Double ivadoc = mag0100.this.gestmag.calcola_piede_totiva();
        // An empty payment start date takes the document date.
        if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_dtdecpag")).getText().isEmpty())
          ((MyTextField) mag0100.this.txt_vett.get("tesdoc_dtdecpag")).setMyText(
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).getDateDB());
        mag0100.this.gesteff.add_effett_vett(mag0100.this.txt_tesdoc_code.getText(),
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codpag")).getText(),
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_dtdecpag")).getText(), impdoc, ivadoc);
        mag0100.this.aggiorna_effetti_totali(true);
      }
    });


    /***************************************************************************
     * BOTTONE
     * seleziona soggetto del documento
     ***************************************************************************
     */
    btn_vett.get("tesdoc_cliforcode").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).requestFocusInWindow();
        Integer type_clifor = Clifor.TYPE_CLI;
        if (mag0100.this.TESDOC_TYPE.intValue() == 1)
          type_clifor = Clifor.TYPE_FOR;
        ListParams lp = new ListParams("clifor");
        // Inactive subjects are left out of the list.
        lp.WHERE = lp.WHERE + " @AND clifor_status <> " + Clifor.STATUS_NONATT;
        HashMap<String, String> valoresel = Clifor.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Soggetti", type_clifor, lp);
        if (valoresel.size() == 0 || valoresel.get("clifor_code").isEmpty())
          return;
        // conferma del cambio soggetto se richiesta dai parametri documento
        if (mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD && mag0100.this.gestmag != null && 
            mag0100.this.gestmag.pardoc != null && 
            mag0100.this.gestmag.pardoc.getInt("pardoc_cambiosogg").equals(1) && 
            !((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().
                equals(Globs.chartoint(valoresel.get("clifor_code")))) {
          String strinfo = "<HTML><font color=red>Digitare la parola \"OK\" per confermare<BR>" + 
                           "il cambio del soggetto del documento.</font><BR></HTML>";
          if (!Popup_ConfMulti.showDialog(mag0100.this.conn, mag0100.this.gl.applic, strinfo))
            return;
        }
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).setText(valoresel.get("clifor_code"));
        mag0100.this.settaText(null);
      }
    });


    /***************************************************************************
     * BOTTONE
     * seleziona mandante
     ***************************************************************************
     */
    btn_vett.get("tesdoc_mandantecode").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_mandantecode")).requestFocusInWindow();
        // The principal is on the opposite side: a supplier for customer documents (type 0),
        // otherwise a customer.
        Integer mandantetype = Clifor.TYPE_CLI;
        if (mag0100.this.TESDOC_TYPE.equals(0))
          mandantetype = Clifor.TYPE_FOR;
        ListParams lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE + " @AND clifor_status <> " + Clifor.STATUS_NONATT;
        HashMap<String, String> valoresel = Clifor.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Mandanti", mandantetype, lp);
        if (valoresel.size() == 0 || valoresel.get("clifor_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_mandantecode")).setMyText(valoresel.get("clifor_code"));
        settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_mandantecode")));
      }
    });


    /***************************************************************************
     * BOTTONE
     * imposta le date di consegna in tutte le righe
     ***************************************************************************
     */
    btn_vett.get("dtcons_rows").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        if (mag0100.this.table_corpo.getRowCount() == 0) {
          Globs.mexbox(mag0100.this.context, "Attenzione", "Non sono presenti righe nel documento!",
              JOptionPane.WARNING_MESSAGE);
          return;
        }
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Impostare le date di consegna merce in tutte le righe del documento?\n\n" +
            "N.B. Evenutali date già inserite nelle righe verranno sovrascritte.",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        boolean check_art = false;
        for (int x = 0; x < mag0100.this.table_corpo.getRowCount(); x++) {
          // Delivery dates are copied to every row except comment rows.
          if (mag0100.this.gestmag.vett_movmag.get(x).getInt("movmag_typemov").equals(1)) // commento
            continue;
          check_art = true;
          mag0100.this.table_corpo_model.setValueAt(((MyTextField) mag0100.this.txt_vett.
              get("tesdoc_dtcons_1")).getText(), x, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_dtcons_1"));
          mag0100.this.table_corpo_model.setValueAt(((MyTextField) mag0100.this.txt_vett.
              get("tesdoc_dtcons_2")).getText(), x, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_dtcons_2"));
        }
        if (!check_art)
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Non sono presenti righe articolo / estemporaneo nel documento!",
              JOptionPane.WARNING_MESSAGE);
      }
    });

    
    /**
     * JTABLE CENTRI DI COSTO - TABLE_CENCOS_CONTI
     ************************************************************************************
     */
    // aggiorna la lista dei centri di costo alla selezione del conto
    table_cencos_conti.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent event) {
            if (event.getValueIsAdjusting()) {
              return;
            }
            int rowp = mag0100.this.table_cencos_conti.getSelectedRow();
            int colp = mag0100.this.table_cencos_conti.getSelectedColumn();
            mag0100.this.table_cencos_model.aggiornaLista();
          }
        });

    
    table_cencos_conti.addKeyListener(new KeyListener() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        int row = mag0100.this.table_cencos_conti.getSelectedRow();
        int col = mag0100.this.table_cencos_conti.getSelectedColumn();
        if (row == -1) {
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_F6 || e.getKeyCode() == KeyEvent.VK_F8) {
          e.consume();
        }
      }
    });
    

    /**
     * JTABLE TABLE_CENCOS - TABLE_CENCOS
     ************************************************************************************
     */
    table_cencos.addKeyListener(new KeyListener() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        int row = mag0100.this.table_cencos.getSelectedRow();
        int col = mag0100.this.table_cencos.getSelectedColumn();
        if (row == -1) {
          e.consume();
        }
        else {
          if (e.getKeyCode() == KeyEvent.VK_F2) {
            e.consume();
            mag0100.this.btn_cencos_lis.doClick();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F6 || e.getKeyCode() == KeyEvent.VK_F8) {
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F7) {
            e.consume();
            mag0100.this.baseform.getToolBar().btntb_progext.doClick();
          }
        }
      }
    });

    // TABLE - Mouse Listener
    table_cencos.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int rowsel = mag0100.this.table_cencos.getSelectedRow();
        int colsel = mag0100.this.table_cencos.getColumnModel().getColumnIndexAtX(e.getX());
        if (!mag0100.this.table_cencos.isEnabled()) {
          // On a disabled table a click on the cost-centre column checks the code being edited.
          if (mag0100.this.table_cencos.getCellEditor() != null && 
              colsel == mag0100.this.table_cencos_model.getColIndex("cencosmov_codecosto").intValue()) 
            mag0100.this.controlla_codecosto();
          e.consume();
        }
      }
    });
    
    
    /**
     * BOTTONE - BTN_CENCOS_LIS 
     * selezione centro di costo
     ***************************************************************/
    btn_cencos_lis.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        int selrow = mag0100.this.table_cencos.getSelectedRow();
        int selcol = mag0100.this.table_cencos.getSelectedColumn();
        if (selrow == -1 || selcol == -1)
          return;
        if (mag0100.this.table_cencos.isEditing() && 
            mag0100.this.table_cencos.getCellEditor() != null)
          mag0100.this.table_cencos.getCellEditor().stopCellEditing(); 
        
        if (mag0100.this.getCompFocus() == mag0100.this.cell_codecosto || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
            mag0100.this.table_cencos_model.getColName(selcol).equals("cencosmov_codecosto"))) {
          HashMap<String, String> valoresel = Cencostab.lista(mag0100.this.conn, 
              mag0100.this.progname, "Lista centri di costo", null);
          if (valoresel.size() != 0) {
            ResultSet cencos = Cencostab.findrecord(mag0100.this.conn, valoresel.get("cencostab_code"));
            if (cencos != null) {
              // The chosen cost centre is written into the selected row from its stored record.
              mag0100.this.table_cencos_model.addRow(selrow, cencos, null);
              try {
                cencos.close();
              }
              catch (SQLException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    });
    

    /**
     * BOTTONE - BTN_CENCOS_DEL
     ****************************************************************/
    btn_cencos_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_cencos.isEditing() && 
            mag0100.this.table_cencos.getCellEditor() != null)
          mag0100.this.table_cencos.getCellEditor().stopCellEditing();

        int selrow = mag0100.this.table_cencos.getSelectedRow();
        if (selrow == -1)
          return;
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Confermi la cancellazione della riga selezionata?\n",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        mag0100.this.table_cencos_model.delRow(selrow);
      }
    });

    
    /**
     * BOTTONE - BTN_CENCOS_ADD
     ****************************************************************/
    btn_cencos_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mag0100.this.table_cencos_model.addRow(null, null, null);
      }
    });

    
    /**
     * BOTTONE - BTN_CENCOS_DUP
     ****************************************************************/
    btn_cencos_dup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Confermi la duplica della riga selezionata?\n", 
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        mag0100.this.table_cencos_model.dupRow();
      }
    });

    
    /**
     * BOTTONE - BTN_CENCOS_UP
     ****************************************************************/
    btn_cencos_up.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_cencos.isEditing() && 
            mag0100.this.table_cencos.getCellEditor() != null)
          mag0100.this.table_cencos.getCellEditor().stopCellEditing();

        int selrow = mag0100.this.table_cencos.getSelectedRow();
        if (selrow > 0) {
          mag0100.this.table_cencos_model.moveRow(selrow, selrow, selrow - 1);
          mag0100.this.table_cencos.setRowSelectionInterval(selrow - 1, selrow - 1);
        }
        mag0100.this.table_cencos.requestFocusInWindow();
      }
    });

    
    /**
     * BOTTONE - BTN_CENCOS_DW
     ****************************************************************/
    btn_cencos_dw.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_cencos.isEditing() && 
            mag0100.this.table_cencos.getCellEditor() != null)
          mag0100.this.table_cencos.getCellEditor().stopCellEditing();

        int selrow = mag0100.this.table_cencos.getSelectedRow();
        if (selrow != -1 && selrow < mag0100.this.table_cencos_model.getRowCount() - 1) {
          mag0100.this.table_cencos_model.moveRow(selrow, selrow, selrow + 1);
          mag0100.this.table_cencos.setRowSelectionInterval(selrow + 1, selrow + 1);
        }
        mag0100.this.table_cencos.requestFocusInWindow();
      }
    });

    
    /**
     * CELLA - CELL_CODECOSTO
     ****************************************************************/
    cell_codecosto.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if ((e.getKeyCode() != KeyEvent.VK_ENTER) &&
            (e.getKeyCode() != KeyEvent.VK_TAB) ) {
          return;
        }
        mag0100.this.controlla_codecosto();
        e.consume();
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_coddes_1"))
     ***************************************************************/
    btn_vett.get("tesdoc_coddes_1").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_coddes_1").requestFocusInWindow();
        if (mag0100.this.clifor == null) return;
        HashMap<String, String> valoresel = null;
        Integer varind_typen = 0;
        if (mag0100.this.TESDOC_TYPE.equals(1))
          varind_typen = 1;
        Integer varind_cliforcode = null; 
        try {
          varind_cliforcode = mag0100.this.clifor.getInt("clifor_code");
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        valoresel = Varind.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Destinazioni Merce",
            varind_typen,
            varind_cliforcode, null);
        if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty()) return;
        mag0100.this.txt_vett.get("tesdoc_coddes_1").setText(valoresel.get("varind_code"));
        mag0100.this.lbl_vett.get("tesdoc_coddes_1").setText(valoresel.get("varind_ragsoc"));
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_coddes_2"))
     ***************************************************************/
    btn_vett.get("tesdoc_coddes_2").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_coddes_2").requestFocusInWindow();
        if (mag0100.this.clifor == null) return;
        HashMap<String, String> valoresel = null;
        Integer varind_typen = 0; 
        if (mag0100.this.TESDOC_TYPE.equals(1))
          varind_typen = 1;
        Integer varind_cliforcode = null; 
        try {
          varind_cliforcode = mag0100.this.clifor.getInt("clifor_code");
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        valoresel = Varind.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Destinazioni Merce",
            varind_typen,
            varind_cliforcode, null);
        if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty()) return;
        mag0100.this.txt_vett.get("tesdoc_coddes_2").setText(valoresel.get("varind_code"));
        mag0100.this.lbl_vett.get("tesdoc_coddes_2").setText(valoresel.get("varind_ragsoc"));
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_traspcaus")
     ***************************************************************/
    btn_vett.get("tesdoc_traspcaus").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_traspcaus").requestFocusInWindow();
        HashMap<String, String> valoresel = Traspcaus.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Causali di trasporto", null);
        if (valoresel.size() == 0)
          return;
        mag0100.this.txt_vett.get("tesdoc_traspcaus").setText(valoresel.get("traspcaus_code"));
        mag0100.this.lbl_vett.get("tesdoc_traspcaus").setText(valoresel.get("traspcaus_descript"));
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_codvett_1")
     ***************************************************************/
    btn_vett.get("tesdoc_codvett_1").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codvett_1").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabvett.lista(mag0100.this.gl.applic, 
            "Lista vettori", null);
        if (valoresel.size() == 0) return;
        mag0100.this.txt_vett.get("tesdoc_codvett_1").setText(valoresel.get("tabvett_code"));
        ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_codvett_1")).setText(valoresel.get("tabvett_descript"));
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_codvett_2")
     ***************************************************************/
    btn_vett.get("tesdoc_codvett_2").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codvett_2").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabvett.lista(mag0100.this.gl.applic, "Lista vettori",
            null);
        if (valoresel.size() == 0)
          return;
        mag0100.this.txt_vett.get("tesdoc_codvett_2").setText(valoresel.get("tabvett_code"));
        mag0100.this.lbl_vett.get("tesdoc_codvett_2").setText(valoresel.get("tabvett_descript"));
      }
    });
    
    
    /**
     * BOTTONE - btn_vett.get("tesdoc_codspedoc")
     ***************************************************************/
    btn_vett.get("tesdoc_codspedoc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codspedoc").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabsped.lista(mag0100.this.conn, 
            mag0100.this.gl.applic,
            "Lista Tipi di Spedizione", null);
        if (valoresel.size() == 0) return;
        mag0100.this.txt_vett.get("tesdoc_codspedoc").setText(valoresel.get("tabsped_code"));
        mag0100.this.lbl_vett.get("tesdoc_codspedoc").setText(valoresel.get("tabsped_descript"));
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_conducen")
     ***************************************************************/
    btn_vett.get("tesdoc_conducen").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_conducen").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabcond.lista(mag0100.this.conn, 
            mag0100.this.gl.applic, "Lista conducenti", null);
        if (valoresel.size() == 0) return;
        mag0100.this.txt_vett.get("tesdoc_conducen").setText(valoresel.get("tabcond_code"));
        mag0100.this.lbl_vett.get("tesdoc_conducen").setText(valoresel.get("tabcond_nome") + 
            " " + valoresel.get("tabcond_cognome"));
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_codemezzo")
     ***************************************************************/
    btn_vett.get("tesdoc_codemezzo").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codemezzo").requestFocusInWindow();
        HashMap<String, String> valoresel = Traspmezzi.lista(mag0100.this.conn, 
            mag0100.this.gl.applic, "Lista Mezzi di Trasporto", null, null);
        if (valoresel.size() == 0)
          return;
        mag0100.this.txt_vett.get("tesdoc_codemezzo").setText(valoresel.get("traspmezzi_code"));
        mag0100.this.lbl_vett.get("tesdoc_codemezzo").setText(valoresel.get("traspmezzi_descript"));
      }
    });

        
    /**
     * BOTTONE - btn_vett.get("tesdoc_codpordoc")   TIPO DI PORTO
     ***************************************************************/
    btn_vett.get("tesdoc_codpordoc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codpordoc").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabport.lista(mag0100.this.conn, 
            mag0100.this.gl.applic,
            "Lista Tipi di Porto", null);
        if (valoresel.size() == 0) return;
        mag0100.this.txt_vett.get("tesdoc_codpordoc").setText(valoresel.get("tabport_code"));
        mag0100.this.lbl_vett.get("tesdoc_codpordoc").setText(valoresel.get("tabport_descript"));
      }
    });
    
    
    /**
     * BOTTONE - btn_vett.get("tesdoc_aspettobeni")
     ***************************************************************/
    btn_vett.get("tesdoc_aspettobeni").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_aspettobeni").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabaspet.lista(mag0100.this.conn, 
            mag0100.this.gl.applic,
            "Lista aspetto esteriore dei beni", null);
        if (valoresel.size() == 0) return;
        mag0100.this.txt_vett.get("tesdoc_aspettobeni").setText(valoresel.get("tabaspet_code"));
        mag0100.this.lbl_vett.get("tesdoc_aspettobeni").setText(valoresel.get("tabaspet_descript"));
      }
    });

    
    /**
     * BOTTONE - btn_vett.get("tesdoc_imppag")
     * prende l'importo da pagare dai totali del documento
     ****************************************************************/
    btn_vett.get("tesdoc_imppag").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mag0100.this.txt_vett.get("tesdoc_imppag").requestFocusInWindow();
        // Aliquot type 5 on the first VAT row makes the taxable total the amount due instead of
        // the net total to pay.
        if (gestmag != null && gestmag.vett_aliqiva != null && 
            gestmag.vett_aliqiva.size() > 0 &&
            gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
          // prende imponibile
          ((MyTextField) txt_vett.get("tesdoc_imppag")).
            setText(gestmag.calcola_piede_totimp(true).toString());
        }
        else {
          // prende totale netto a pagare
          ((MyTextField) txt_vett.get("tesdoc_imppag")).
            setText(gestmag.calcola_piede_netpag(true).toString());
        }
      }
    });


    /**
     * BOTTONE - btn_vett.get("tesdoc_causcontainc")
     * causale contabile di incasso e relativo conto
     ****************************************************************/
    btn_vett.get("tesdoc_causcontainc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_causcontainc")).requestFocusInWindow();
        ListParams lp = new ListParams("causcon");
        // Only accounting reasons with no VAT register are listed.
        lp.WHERE = lp.WHERE.concat(" @AND causcon_codregiva = '" + Globs.DEF_STRING + "'");
        HashMap<String, String> valoresel = Causcon.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Causali Contabili", lp);
        if (valoresel.size() == 0)
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_causcontainc")).setMyText(valoresel.get("causcon_code"));
        String mm = valoresel.get("causcon_contrdare_mm");
        String cc = valoresel.get("causcon_contrdare_cc");
        String ss = valoresel.get("causcon_contrdare_ss");
        // The counter account is the debit one, or the credit one when no debit account is set.
        if (mm.isEmpty()) {
          mm = valoresel.get("causcon_contravere_mm");
          cc = valoresel.get("causcon_contravere_cc");
          ss = valoresel.get("causcon_contravere_ss");
        }
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_mm")).setMyText(mm);
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_cc")).setMyText(cc);
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_ss")).setMyText(ss);
        settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_causcontainc")));
        settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_mm")));
        settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_cc")));
        settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_ss")));
      }
    });


    /**
     * BOTTONE - btn_vett.get("tesdoc_imppag_mm")
     * conto di incasso
     ****************************************************************/
    btn_vett.get("tesdoc_imppag_mm").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_mm")).requestFocusInWindow();
        ListParams lp = new ListParams("pconti");
        // Only detailed accounts, with group, account and sub-account all non-zero.
        lp.WHERE = lp.WHERE + " @AND pconti_mastro <> 0 @AND pconti_conto <> 0 @AND pconti_sottoconto <> 0";
        HashMap<String, String> valoresel = Pconti.lista(mag0100.this.conn, mag0100.this.gl.applic, null, lp);
        if (valoresel == null || valoresel.size() <= 0)
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_mm")).setText(valoresel.get("pconti_mastro"));
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_cc")).setText(valoresel.get("pconti_conto"));
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_imppag_ss")).setText(valoresel.get("pconti_sottoconto"));
        ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_imppag_mm")).setText(valoresel.get("pconti_descript"));
      }
    });


    /**
     * BOTTONE - btn_vett.get("tesdoc_scpiede_mm")
     * conto dello sconto di piede
     ****************************************************************/
    btn_vett.get("tesdoc_scpiede_mm").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_mm")).requestFocusInWindow();
        ListParams lp = new ListParams("pconti");
        lp.WHERE = lp.WHERE + " @AND pconti_mastro <> 0 @AND pconti_conto <> 0 @AND pconti_sottoconto <> 0";
        HashMap<String, String> valoresel = Pconti.lista(mag0100.this.conn, mag0100.this.gl.applic, null, lp);
        if (valoresel == null || valoresel.size() <= 0)
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_mm")).setText(valoresel.get("pconti_mastro"));
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_cc")).setText(valoresel.get("pconti_conto"));
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_ss")).setText(valoresel.get("pconti_sottoconto"));
        ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_scpiede_mm")).setText(valoresel.get("pconti_descript"));
      }
    });


    /**
     * BOTTONE - btn_vett.get("regtitposs")
     * titoli di possesso del documento
     ****************************************************************/
    btn_vett.get("regtitposs").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int typeoper = Popup_Docinstit.TYPE_VIS;
        if (mag0100.this.baseform.getOpenMode() != Globs.MODE_VIS) {
          // Ownership titles can be edited outside view mode when the list is empty or its first
          // entry is not an already-stored row.
          if (mag0100.this.vett_titposs == null || mag0100.this.vett_titposs.size() == 0)
            typeoper = Popup_Docinstit.TYPE_MOD;
          if (mag0100.this.vett_titposs != null && mag0100.this.vett_titposs.size() > 0 && 
              !mag0100.this.vett_titposs.get(0).getBoolean("oldrow"))
            typeoper = Popup_Docinstit.TYPE_MOD;
        }
        ArrayList<MyHashMap> vett = Popup_Docinstit.showDialog(mag0100.this.conn, mag0100.this.gl, 
            mag0100.this.vett_titposs, mag0100.this.gestmag.calcola_piede_netpag(true), typeoper);
        if (vett != null)
          mag0100.this.vett_titposs = Globs.copy_arraylist(vett);
        if (mag0100.this.vett_titposs != null && mag0100.this.vett_titposs.size() > 0)
          ((MyButton) mag0100.this.btn_vett.get("regtitposs")).setNotifyCheck(true);
        else
          ((MyButton) mag0100.this.btn_vett.get("regtitposs")).setNotifyCheck(false);
      }
    });


    /**
     * BOTTONE - BTN_AGGPESPEZCOL
     * ricalcola pesi, pezzi e colli
     ****************************************************************/
    btn_aggpespezcol.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_totpesonetto")).requestFocusInWindow();
        mag0100.this.aggiorna_totpespezcol(true);
      }
    });


    /**
     * BOTTONE - BTN_AGGTOTDOC
     ****************************************************************/
    btn_aggtotdoc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.aggiorna_documento_tot();
      }
    });

    
    /***************************************************************************
     * LABEL
     * apre il documento generato
     ***************************************************************************
     */
    lbl_vett.get("infotes_docfatt").addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent e) {}
      public void mousePressed(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {
        lbl_vett.get("infotes_docfatt").setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      public void mouseEntered(MouseEvent e) {
        lbl_vett.get("infotes_docfatt").setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
      public void mouseClicked(MouseEvent e) {
        // Opens the generated document in a new mag0100 dialog using its full key.
        MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
        if (row == null || row.isEmpty()) return;
        if (row.getString("tesdoc_gendoccode").isEmpty()) return;
        
        String param = Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code" + "=" + row.getString("tesdoc_gendoccode") + "~" + 
            "tesdoc_date" + "=" + row.getDateDB("tesdoc_gendocdate") + "~" + 
            "tesdoc_num" + "=" + row.getInt("tesdoc_gendocnum") + "~" + 
            "tesdoc_group" + "=" + row.getString("tesdoc_gendocgroup") + "~" + 
            "tesdoc_typesogg" + "=" + row.getInt("tesdoc_typesogg") + "~" + 
            "tesdoc_cliforcode" + "=" + row.getInt("tesdoc_cliforcode");

        MyClassLoader.execPrg(mag0100.this.context, "mag0100", param, Gest_Lancio.VISMODE_DLG);
      }  
    }); 

    
    /***************************************************************************
     * BOTTONE
     * apre la registrazione contabile del documento
     ***************************************************************************
     */
    btn_vett.get("tesdoc_numregcon").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if ( !((MyTextField) mag0100.this.txt_vett.get("tesdoc_dtregcon")).getText().isEmpty() && 
             !((MyTextField) mag0100.this.txt_vett.get("tesdoc_numregcon")).getText().isEmpty()) {
          String param = Gest_Lancio.PAR_FIXKEYS + "=" + "regcon_date" + "=" + 
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_dtregcon")).getDateDB() + "~" + 
              "regcon_num" + "=" + ((MyTextField) mag0100.this.txt_vett.get("tesdoc_numregcon")).getInt();
          MyClassLoader.execPrg(mag0100.this.context, "con0000", param, Gest_Lancio.VISMODE_DLG);
        }  
      }  
    });
    
    
    /***************************************************************************
     * BOTTONE
     * flussi documento
     ***************************************************************************
     */
    btn_vett.get("infotes_flusdoc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
        if (row == null || row.isEmpty())
          return;
        Popup_FlusDoc.showDialog(mag0100.this.conn, mag0100.this.gl, null, row);
      }
    });
    
    
    /***************************************************************************
     * BOTTONE
     * promemoria del documento
     ***************************************************************************
     * Lo crea se non esiste e aggiorna tesdoc_appuntamid,
     * altrimenti lo apre se visibile all'utente
     */
    btn_vett.get("infotes_appunt").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
        if (row == null || row.isEmpty()) 
          return;
        
        // With no reminder yet a new one is created for the document date and its id is saved on
        // the header; otherwise the existing one is opened.
        if (row.getInt("tesdoc_appuntamid").equals(Globs.DEF_INT)) {
          
          String strdoc = row.getString("tesdoc_code") +  " del " + row.getDateVIS("tesdoc_date") +
              " n. " + Globs.getDocNum(
                  row.getInt("tesdoc_num"), row.getString("tesdoc_group"), 
                  ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
          row.put("appuntamenti_descript", "Promemoria documento (" + strdoc + ")");
          // -1 marks a reminder with no subject; the document type is used only when there is a
          // subject.
          row.put("appuntamenti_clifortype", -1);
          if (mag0100.this.TESDOC_TYPE != null && !mag0100.this.TESDOC_TYPE.equals(2))
            row.put("appuntamenti_clifortype", mag0100.this.TESDOC_TYPE);
          row.put("appuntamenti_cliforcode", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
          row.put("appuntamenti_notiftemp", new Integer(1));
          row.put("appuntamenti_notifdiv", 2);
          // data di default quella del documento
          MyHashMap ret = Popup_Appunt.showDialog(null, mag0100.this.gl.applic, Popup_Appunt.NEWAPP,
              row, Globs.chartocalendar(row.getDateDB("tesdoc_date")));
          if (ret != null && !ret.getInt("appuntamenti_id").equals(Globs.DEF_INT)) {
            // aggiorna id appuntamento sul documento corrente
            DatabaseActions tab = new DatabaseActions(mag0100.this.context, mag0100.this.conn, "tesdoc", 
                mag0100.this.gl.applic, true, false, false);
            tab.values.put("tesdoc_appuntamid", ret.getInt("appuntamenti_id"));
            tab.where.put("tesdoc_code", row.getString("tesdoc_code"));
            tab.where.put("tesdoc_date", row.getDateDB("tesdoc_date"));
            tab.where.put("tesdoc_num",  row.getInt("tesdoc_num"));
            tab.where.put("tesdoc_group",row.getString("tesdoc_group"));
            tab.where.put("tesdoc_typesogg", row.getInt("tesdoc_typesogg"));
            tab.where.put("tesdoc_cliforcode", row.getInt("tesdoc_cliforcode"));
            // update returns true on success, and then the list is reloaded to show the new id.
            boolean err = tab.update();
            if (err) {
              // aggiorna record in table
              gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
            }
            else
              Globs.mexbox(mag0100.this.context, "Errore", "Errore aggiornamento ID promemoria su testata documento!",
                  JOptionPane.ERROR_MESSAGE);
          }
        }
        else {
          
          DatabaseActions tab = new DatabaseActions(mag0100.this.context, Globs.DB.CONN_DBGEN,
              "appuntamenti", mag0100.this.gl.applic, true, false, false);
          String query = "SELECT * FROM appuntamenti LEFT JOIN utenti ON utenti_name = appuntamenti_utente " +
              "WHERE appuntamenti_id = " + row.getInt("tesdoc_appuntamid");     
          ResultSet rs = tab.selectQuery(query);
          MyHashMap vett = DatabaseActions.getMyHashMapFromRS(rs);
          if (vett != null) {
            // A reminder is shown if it has no owner, is public (1), is private (0) and owned by
            // this user, or is for a group (2) that includes this user.
            if (vett.getString("appuntamenti_utente").isEmpty() ||
                vett.getInt("appuntamenti_typevis").equals(1) || // pubblico
                vett.getInt("appuntamenti_typevis").equals(0) &&
                vett.getString("appuntamenti_utente").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name")) ||
                vett.getInt("appuntamenti_typevis").equals(2) &&
                vett.getString("utenti_gruppo").equalsIgnoreCase(Globs.UTENTE.getString("utenti_gruppo"))) {
              Popup_Appunt.showDialog(null, mag0100.this.gl.applic, Popup_Appunt.MODAPP, vett, null);
            }
            else // promemoria non visibile all'utente corrente
              Globs.mexbox(mag0100.this.context, "Attenzione", "Il promemoria è privato e pertanto non può essere visualizzato!", 
                  JOptionPane.WARNING_MESSAGE);
          }
          else
            Globs.mexbox(mag0100.this.context, "Errore", "Errore ricerca Promemoria!",
                JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * Codregiva
     ***************************************************************************
     */
    btn_vett.get("tesdoc_codregiva").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mag0100.this.txt_vett.get("tesdoc_codregiva").requestFocusInWindow();
        if (gestcon == null || gestcon.tabregiva == null) return;
        ListParams lp = new ListParams("tabregiva");
        // Only registers of the same type as the current one can be picked; the VAT protocol
        // number is then refreshed.
        lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type") +
            " = " + gestcon.tabregiva.getInt("tabregiva_type");
        HashMap<String, String> valoresel = Tabregiva.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista registri iva", lp);
        if (valoresel.size() != 0) {
          ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codregiva")).setText(valoresel.get("tabregiva_code"));      
          ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_codregiva")).setText(valoresel.get("tabregiva_descript"));      
          gestcon.setTabregiva(((MyTextField) mag0100.this.txt_vett.get("tesdoc_codregiva")).getText());
          aggiorna_numprotiva(false);
        }
      }
    });
    
    
    /***************************************************************************
     * BOTTONE
     * rifdoccode (Riferimento a documento)
     ***************************************************************************
     */
    btn_vett.get("tesdoc_rifdoccode").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_rifdoccode").requestFocusInWindow();
        // A reference with no subject chosen can easily point at the wrong document, so the user
        // must confirm.
        if ((mag0100.this.TESDOC_TYPE.equals(0) || mag0100.this.TESDOC_TYPE.equals(1)) && 
            ((MyTextField)mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().equals(Globs.DEF_INT)) {
          Object btn[] = {"    Si    ", "    No    "};
          int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
              "Non risulta selezionato nessun soggetto intestatario del documento, pertanto si sconsiglia " +
              "di selezionare un riferimento errato.\n\n Selezionare comunque?", 
              JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
          if (retmsg != JOptionPane.YES_OPTION)
            return;
        }
        ListParams lp = new ListParams("tesdoc");
        if (!((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().
            equals(Globs.DEF_INT)) {
          // With a subject, the list shows only documents of the same subject type and code.
          lp.WHERE = " @AND tesdoc_typesogg = " + mag0100.this.TESDOC_TYPE +
                     " @AND tesdoc_cliforcode = " + 
              ((MyTextField)mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt();
        }
        HashMap<String, String> valoresel = Tesdoc.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Documenti", null, null, lp);
        if (valoresel.size() == 0 || valoresel.get("tesdoc_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_rifdoccode")).setMyText(valoresel.get("tesdoc_code"));
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_rifdocdate")).setMyText(valoresel.get("tesdoc_date"));
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_rifdocnum")).setMyText(valoresel.get("tesdoc_num"));
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_rifdocgroup")).setMyText(valoresel.get("tesdoc_group"));
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * annotazioni 1
     ***************************************************************************
     */
    btn_vett.get("tesdoc_annotazioni_1").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txa_vett.get("tesdoc_annotazioni_1").requestFocusInWindow();
        ListParams lp = new ListParams("commen");
        lp.LARGCOLS = new Integer[]{60, 200, 300};
        lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Testo"};
        lp.DB_COLS = new String[]{"commen_code", "commen_descript", "commen_testo"};
        // Comments of type 3 are excluded from the notes.
        lp.WHERE = " @AND commen_type <> 3";
        HashMap<String, String> valoresel = Commen.lista(mag0100.this.conn, 
            mag0100.this.gl.applic, "Lista annotazioni", null, null, null, lp);
        if (valoresel == null || valoresel.size() <= 0)
          return;
        mag0100.this.txa_vett.get("tesdoc_annotazioni_1").setText(valoresel.get("commen_testo"));
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * annotazioni 2
     ***************************************************************************
     */
    btn_vett.get("tesdoc_annotazioni_2").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txa_vett.get("tesdoc_annotazioni_2").requestFocusInWindow();
        ListParams lp = new ListParams("commen");
        lp.LARGCOLS = new Integer[]{60, 200, 300};
        lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Testo"};
        lp.DB_COLS = new String[]{"commen_code", "commen_descript", "commen_testo"};
        lp.WHERE = " @AND commen_type <> 3";
        HashMap<String, String> valoresel = Commen.lista(mag0100.this.conn, 
            mag0100.this.gl.applic, "Lista annotazioni", null, null, null, lp);
        if (valoresel == null || valoresel.size() <= 0)
          return;
        mag0100.this.txa_vett.get("tesdoc_annotazioni_2").setText(valoresel.get("commen_testo"));
      }
    });


    /***************************************************************************
     * BOTTONE - INFOCLIFOR
     ***************************************************************************
     */
    btn_infoclifor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.btn_infoclifor.requestFocusInWindow();
        Popup_Infoclifor.showDialog(mag0100.this.conn, mag0100.this.context, mag0100.this.progname,
            null, Popup_Infoclifor.TYPE_INFO, mag0100.this.clifor);
      }
    });

    
    /***************************************************************************
     * BOTTONE - ESPOCLIFOR
     ***************************************************************************
     */
    btn_espoclifor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.btn_espoclifor.requestFocusInWindow();
        Popup_Infoclifor.showDialog(mag0100.this.conn, mag0100.this.context, mag0100.this.progname, 
            null, Popup_Infoclifor.TYPE_ESPO, mag0100.this.clifor);
      }
    });

    
    /***************************************************************************
     * BOTTONE - VISESCONTO
     ***************************************************************************
     */
    btn_visesconto.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.btn_visesconto.requestFocusInWindow();
        if (clifor != null) {
          try {
            // The statement of account exists only for customers and suppliers.
            if (mag0100.this.TESDOC_TYPE.equals(0) || mag0100.this.TESDOC_TYPE.equals(1)) {
              MyHashMap values = new MyHashMap();
              values.put("movcon_tipoconto", mag0100.this.TESDOC_TYPE);
              values.put("movcon_typepartita", 0);
              values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
              values.put("movcon_conto", clifor.getInt("clifor_conto"));
              values.put("movcon_sottoconto",
                  ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
              String titolo = "Estratto Conto del " + mag0100.this.DESC_CLIFOR + " " + 
                ((MyTextField) mag0100.this.txt_vett.get("tesdoc_clifordesc")).getText();
              Popup_MovconList.showDialog(mag0100.this.conn, mag0100.this.gl, titolo,
                  Popup_MovconList.TYPE_CLIFOR_EC, values, true);
            }
          } 
          catch (SQLException e) {
            Globs.gest_errore(mag0100.this.context, e, true, false);
          }
        }
      }
    });


    /***************************************************************************
     * BOTTONE - Salva clifor
     ***************************************************************************
     */
    btn_saveclifor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.btn_saveclifor.requestFocusInWindow();
        if (clifor == null || ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().
            equals(Globs.DEF_INT))
          return;
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione", 
            "I dati visualizzati verranno registrati nell'anagrafica clienti/fornitori\n\n" + 
            "Continuare?\n",
            JOptionPane.WARNING_MESSAGE, 
            JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        
        DatabaseActions tab = new DatabaseActions(mag0100.this.context, mag0100.this.conn, 
            "clifor", mag0100.this.progname);
        tab.values.put("clifor_codpag", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codpag")).getText());
        tab.values.put("clifor_escpag_1", ((MyComboBox) mag0100.this.cmb_vett.get("tesdoc_escpagdoc_1")).getSelectedIndex());
        tab.values.put("clifor_escpag_2", ((MyComboBox) mag0100.this.cmb_vett.get("tesdoc_escpagdoc_2")).getSelectedIndex());
        tab.values.put("clifor_addspe", ((MyCheckBox) mag0100.this.chk_vett.get("tesdoc_addspedoc")).isSelected());
        tab.values.put("clifor_codlis", ((MyTextField) mag0100.this.txt_vett.get("clifor_codlis")).getText());
        tab.values.put("clifor_codage", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codage")).getText());
        tab.values.put("clifor_codprovvig", ((MyTextField) mag0100.this.txt_vett.get("clifor_codprovvig")).getText());
        tab.values.put("clifor_codsco", ((MyTextField) mag0100.this.txt_vett.get("clifor_codsco")).getText());
        // sconti
        tab.values.put("clifor_sconto_1", ((MyTextField) mag0100.this.txt_vett.get("clifor_sconto_1")).getDouble());
        tab.values.put("clifor_sconto_2", ((MyTextField) mag0100.this.txt_vett.get("clifor_sconto_2")).getDouble());
        tab.values.put("clifor_sconto_3", ((MyTextField) mag0100.this.txt_vett.get("clifor_sconto_3")).getDouble());
        
        tab.values.put("clifor_codesiva", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codesivadoc")).getText());
        // For order documents (typedoc 1) the grouping combo is saved as the order grouping,
        // otherwise as the delivery note grouping.
        if (gestmag != null && gestmag.tabdoc != null && 
            gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
          tab.values.put("clifor_raggrord", ((MyComboBox) mag0100.this.cmb_vett.get("tesdoc_raggrddt")).getSelectedIndex());
        }
        else {
          tab.values.put("clifor_raggrddt", ((MyComboBox) mag0100.this.cmb_vett.get("tesdoc_raggrddt")).getSelectedIndex());
        }
        tab.values.put("clifor_copiedoc", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_copiedoc")).getInt());
        
        // The key is the subject type together with the code; update returns true on success.
        tab.where.put("clifor_codetype", mag0100.this.TESDOC_TYPE);
        tab.where.put("clifor_code",
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
        boolean err = tab.update();
        if (err)
          Globs.mexbox(mag0100.this.context, "Informazione", 
              "Dati su tabella clienti/fornitori aggiornati!", JOptionPane.INFORMATION_MESSAGE);
        else
          Globs.mexbox(mag0100.this.context, "Errore", "Errore aggiornamento dati su tabella clienti/fornitori!",
              JOptionPane.ERROR_MESSAGE);
      }
    });


    /***************************************************************************
     * BOTTONE
     * seleziona VALUTA
     ***************************************************************************
     */
    btn_vett.get("tesdoc_valutadoc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_valutadoc").requestFocusInWindow();
        HashMap<String, String> valoresel = Valute.lista(mag0100.this.gl.applic,
            "Lista delle Valute", null);
        if (valoresel.size() == 0 || valoresel.get("valute_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_valutadoc")).setMyText(valoresel.get("valute_code"));
        settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_valutadoc")));
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * seleziona PAGAMENTO
     ***************************************************************************
     */
    btn_vett.get("tesdoc_codpag").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        if (table_effetti.isEditing() && table_effetti.getCellEditor() != null)
          table_effetti.getCellEditor().stopCellEditing();
        mag0100.this.txt_vett.get("tesdoc_codpag").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabpag.lista(mag0100.this.conn,
            mag0100.this.gl.applic, "Lista Condizioni di Pagamento", null);
        if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codpag")).setText(valoresel.get("tabpag_code"));
        ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_codpag")).setText(valoresel.get("tabpag_descript"));
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * seleziona listino
     ***************************************************************************
     */
    btn_vett.get("clifor_codlis").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("clifor_codlis").requestFocusInWindow();
        HashMap<String, String> valoresel = Listin.lista(mag0100.this.conn, mag0100.this.gl.applic, 
            null, null, "", null);
        if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("clifor_codlis")).setText(valoresel.get("listin_code"));
        ((MyLabel) mag0100.this.lbl_vett.get("clifor_codlis")).setText(valoresel.get("listin_descript"));
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * seleziona agente
     ***************************************************************************
     */
    btn_vett.get("tesdoc_codage").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codage").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabage.lista(mag0100.this.conn, mag0100.this.gl.applic, 
            "Lista degli Agenti", null);
        if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codage")).setText(valoresel.get("tabage_code"));
        ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_codage")).setText(valoresel.get("tabage_ragsoc"));
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * seleziona provvigioni
     ***************************************************************************
     */
    btn_vett.get("clifor_codprovvig").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("clifor_codprovvig").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabprovv.lista(mag0100.this.conn, mag0100.this.gl.applic, 
            "Lista delle Provvigioni", null);
        if (valoresel.size() == 0)
          return;
        ((MyTextField) mag0100.this.txt_vett.get("clifor_codprovvig")).
            setText(valoresel.get("tabprovv_codecli"));
      }
    });
    

    /***************************************************************************
     * BOTTONE
     * seleziona tipo sconto
     ***************************************************************************
     */
    btn_vett.get("clifor_codsco").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("clifor_codsco").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabscon.lista(mag0100.this.conn, 
            mag0100.this.gl.applic,
            null, null, null, null);
        if (valoresel.size() == 0 || valoresel.get("tabscon_codecli").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("clifor_codsco")).setText(valoresel.get("tabscon_codecli"));
      }
    });


    /***************************************************************************
     * BOTTONE IVA    tesdoc_codesivadoc
     ***************************************************************************
     */
    btn_vett.get("tesdoc_codesivadoc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codesivadoc").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabiva.lista(mag0100.this.conn, 
            mag0100.this.gl.applic, "Lista Aliquote IVA", null);
        if (valoresel.size() == 0)
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codesivadoc")).
            setText(valoresel.get("tabiva_code"));
        ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_codesivadoc")).
            setText(valoresel.get("tabiva_descript"));
      }
    });
    

    /***************************************************************************
     * CHECKBOX
     * addspedoc
     * imposta le spese d'incasso dalla condizione di pagamento
     ***************************************************************************
     */
    chk_vett.get("tesdoc_addspedoc").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Collection charges are filled in automatically only for new documents, or for duplicates
        // still being edited.
        if (mag0100.this.baseform.getToolBar().check_nuovo || 
            (mag0100.this.baseform.getToolBar().check_duplica && 
             mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD)) {
          if (((MyCheckBox) mag0100.this.chk_vett.get("tesdoc_addspedoc")).isSelected()) {
            // Charges already in the field are kept; the payment terms' fixed charges are copied
            // only for document types 4 to 8.
            if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_speseincasso")).getDouble().
                    equals(Globs.DEF_DOUBLE)) {
              ResultSet tabpag = Tabpag.findrecord(mag0100.this.conn, mag0100.this.TESDOC_CODEPAG);
              if (tabpag != null) {
                try {
                  if (mag0100.this.gestmag.tabdoc != null && 
                      (mag0100.this.gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) || 
                       mag0100.this.gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) || 
                       mag0100.this.gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8) || 
                       mag0100.this.gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) || 
                       mag0100.this.gestmag.tabdoc.getInt("tabdoc_typedoc").equals(6))) {
                    Double speincasso = Globs.DEF_DOUBLE;
                    if (tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE.doubleValue())
                      speincasso = tabpag.getDouble("tabpag_spefisse");
                    ((MyTextField) mag0100.this.txt_vett.get("tesdoc_speseincasso")).
                        setMyText(Globs.convDouble(Globs.DoubleRound(speincasso, Main.gv.decconto),
                          "#0.00", true));
                  }
                }
                catch (SQLException e) {
                  Globs.gest_errore(mag0100.this.context, e, true, false);
                }
                finally {
                  try {
                    tabpag.close();
                  }
                  catch (SQLException e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
          // cancella valore
          else {
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_speseincasso")).setMyText(Globs.convDouble(
                Globs.DEF_DOUBLE, "#0.00", true));
          }
        }
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * seleziona ufficio destinatario fattura elettronica
     ***************************************************************************
     */
    btn_vett.get("tesdoc_codemepa").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_codemepa").requestFocusInWindow();
        Integer varind_type = 8;
        // The e-invoicing office address type is 8 for customers and 9 for suppliers.
        if (mag0100.this.TESDOC_TYPE.intValue() == 1)
          varind_type = 9;
        Integer varind_cliforcode = null; 
        try {
          // If clifor is null this throws before the lookup; the button is expected to be used
          // only with a subject loaded.
          varind_cliforcode = mag0100.this.clifor.getInt("clifor_code");
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        HashMap<String, String> valoresel = Varind.lista(mag0100.this.conn, 
            mag0100.this.gl.applic, "Lista Uffici Fattura Elettronica", 
            varind_type, varind_cliforcode, null);
        if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_codemepa")).
            setText(valoresel.get("varind_code"));
        ((MyLabel) mag0100.this.lbl_vett.get("tesdoc_codemepa")).
            setText(valoresel.get("varind_ragsoc"));
      }
    });
    

    /***************************************************************************
     * BOTTONE
     * seleziona contratto del soggetto
     ***************************************************************************
     */
    mag0100.this.btn_vett.get("contratto").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("contratto").requestFocusInWindow();
        if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().
            equals(Globs.DEF_INT)) {
          Globs.mexbox(mag0100.this.context, "Attenzione", "Selezionare prima un " + 
              mag0100.this.DESC_CLIFOR + "!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        Integer type_clifor = Clifor.TYPE_CLI;
        if (mag0100.this.TESDOC_TYPE.equals(1)) {
          type_clifor = Clifor.TYPE_FOR;
        }
        
        HashMap<String, String> valoresel = Contratti.lista(mag0100.this.conn, mag0100.this.gl.applic,  
            "Lista Contratti", type_clifor,
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt(), null);
        if (valoresel.size() == 0 || valoresel.get("contratti_code").isEmpty()) {
          return;
        }
        // Agg. cod e descr. contratto
        ((MyTextField) mag0100.this.txt_vett.get("contratto")).setText(valoresel.get("contratti_code"));
        ((MyLabel) mag0100.this.lbl_vett.get("contratto")).setText(valoresel.get("contratti_descript"));
        
      }
    });

    
    /**
     * BOTTONE - contradd
     * nuovo contratto, poi assegnato alle righe del documento
     ***************************************************************/
    mag0100.this.btn_vett.get("contradd").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("contratto").requestFocusInWindow();
        if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt().
            equals(Globs.DEF_INT)) {
          Globs.mexbox(mag0100.this.context, "Attenzione", "Selezionare prima un " + 
              mag0100.this.DESC_CLIFOR + "!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        Integer clifortype = Clifor.TYPE_CLI;
        if (mag0100.this.TESDOC_TYPE != null && mag0100.this.TESDOC_TYPE.equals(1))
          clifortype = Clifor.TYPE_FOR;
        
        MyHashMap params = new MyHashMap();
        params.put("contratti_clifortype", clifortype);
        params.put("contratti_cliforcode", ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt());
        Popup_Contratto popup = Popup_Contratto.showDialog(mag0100.this.conn, mag0100.this.context, 
            mag0100.this.gl, null, params);
        if (!popup.getRet() || popup.getVal() == null) {
          return;
        }
        ((MyTextField) mag0100.this.txt_vett.get("contratto")).setMyText(
            popup.getVal().getString("contratti_code"));
        settaText(((MyTextField) mag0100.this.txt_vett.get("contratto")));
        // assegna il contratto alle righe del documento
        ((MyButton) mag0100.this.btn_vett.get("contrsend")).doClick();
      }
    });

    
    
    /**
     * BOTTONE - contrsend
     * aggiunge il codice contratto al corpo documento
     ****************************************************************/
    mag0100.this.btn_vett.get("contrsend").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        if (((MyTextField) mag0100.this.txt_vett.get("contratto")).getText().isEmpty()) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Selezionare prima un codice contratto!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (mag0100.this.table_corpo.getRowCount() == 0) {
          Globs.mexbox(mag0100.this.context, "Attenzione", "Non sono presenti righe nel documento!",
              JOptionPane.WARNING_MESSAGE);
          return;
        }
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Impostare il codice contratto \"" + 
                ((MyTextField) mag0100.this.txt_vett.get("contratto")).getText() +
                "\" in tutte le righe del documento?\n\n" +
                "N.B. Evenutali contratti già inseriti nelle righe verranno sovrascritti.",
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        boolean check_art = false;
        // The contract code is written to every row except comments, overwriting any already
        // there.
        for (int x = 0; x < mag0100.this.table_corpo.getRowCount(); x++) {
          if (mag0100.this.gestmag.vett_movmag.get(x).getInt("movmag_typemov").equals(1)) // commento
            continue;
          check_art = true;
          mag0100.this.table_corpo_model.setValueAt(((MyTextField) mag0100.this.txt_vett.
              get("contratto")).getText(), x, 
              mag0100.this.table_corpo_model.getColIndexMod("movmag_contratto"));
        }
        if (!check_art)
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Non sono presenti righe articolo / estemporaneo nel documento!",
              JOptionPane.WARNING_MESSAGE);
      }
    });
    

    /***************************************************************************
     * LABEL
     * apre la registrazione contabile di incasso
     ***************************************************************************
     */
    lbl_vett.get("estremireginc").addMouseListener(new MouseListener() {
      public void mouseReleased(MouseEvent e) {}
      public void mousePressed(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {
        lbl_vett.get("estremireginc").setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      public void mouseEntered(MouseEvent e) {
        lbl_vett.get("estremireginc").setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
      public void mouseClicked(MouseEvent e) {
        MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
        if (row == null || row.isEmpty()) return;
        if (Globs.checkNullEmptyDate(row.getString("tesdoc_dtregconinc"))) return;
        String param = Gest_Lancio.PAR_FIXKEYS + "=" + "regcon_date" + "=" + 
            row.getDateDB("tesdoc_dtregconinc") + "~" + 
            "regcon_num" + "=" + row.getInt("tesdoc_numregconinc");
        MyClassLoader.execPrg(mag0100.this.context, "con0000", param, Gest_Lancio.VISMODE_DLG);
      }
    });


    /***************************************************************************
     * COMBO BOX
     * tipo sconto di piede: imposta i conti di contropartita
     ***************************************************************************
     */
    cmb_vett.get("tesdoc_scpiedetype").addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          // ricalcola totali
          aggiorna_piede_totali(false);
          if (mag0100.this.baseform.getOpenMode() == Globs.MODE_MOD) {
            // Index 0 takes the row-discount counter accounts, any other index the total-discount
            // accounts.
            if (((MyComboBox) mag0100.this.cmb_vett.get("tesdoc_scpiedetype")).
                    getSelectedIndex() == 0) {
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_mm")).setMyText(
                  mag0100.this.gestmag.tabdoc.getString("tabdoc_contrsconti_mm"));
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_cc")).setMyText(
                  mag0100.this.gestmag.tabdoc.getString("tabdoc_contrsconti_cc"));
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_ss")).setMyText(
                  mag0100.this.gestmag.tabdoc.getString("tabdoc_contrsconti_ss")); 
            }
            else {
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_mm")).setMyText(
                  mag0100.this.gestmag.tabdoc.getString("tabdoc_contrscotot_mm"));
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_cc")).setMyText(
                  mag0100.this.gestmag.tabdoc.getString("tabdoc_contrscotot_cc"));
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_ss")).setMyText(
                  mag0100.this.gestmag.tabdoc.getString("tabdoc_contrscotot_ss"));
            }
            // aggiorna i dettagli su mastro/conto/sottoconto scelto
            settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_mm")));
            settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_cc")));
            settaText(((MyTextField) mag0100.this.txt_vett.get("tesdoc_scpiede_ss")));
          }
        }
      }
    );

    /***************************************************************************
     * BOTTONE
     * tesdoc_bancapp
     ***************************************************************************
     */
    mag0100.this.btn_vett.get("tesdoc_bancapp").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("tesdoc_bancapp").requestFocusInWindow();
        HashMap<String, String> valoresel = Bancheap.lista(mag0100.this.conn, mag0100.this.gl.applic, 
            "Lista Banche d'Appoggio", null);
        if (valoresel.size() == 0 || valoresel.get("bancheap_code").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("tesdoc_bancapp")).setText(valoresel.get("bancheap_code"));
        lbl_banca_desc.setText(valoresel.get("bancheap_descript"));
        lbl_iban_desc.setText(valoresel.get("bancheap_iban"));
      }
    });

    
    /***************************************************************************
     * BOTTONE
     * ABI / CAB
     ***************************************************************************
     */
    btn_vett.get("effett_abi").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        mag0100.this.txt_vett.get("effett_abi").requestFocusInWindow();
        String codabi = null;
        if (!((MyTextField) mag0100.this.txt_vett.get("effett_abi")).getText().isEmpty())
          codabi = ((MyTextField) mag0100.this.txt_vett.get("effett_abi")).getText();
        HashMap<String, String> valoresel = Abicab.lista(mag0100.this.gl.applic, 
            "Lista ABI / CAB Banche",codabi, null);
        // The ABI/CAB choice needs both bank and branch codes; the branch name is added to the
        // label when there is one.
        if (valoresel.size() == 0 || valoresel.get("abicab_codabi").isEmpty() || 
            valoresel.get("abicab_codcab").isEmpty())
          return;
        ((MyTextField) mag0100.this.txt_vett.get("effett_abi")).setText(valoresel.get("abicab_codabi"));
        ((MyTextField) mag0100.this.txt_vett.get("effett_cab")).setText(valoresel.get("abicab_codcab"));
        lbl_abicab_desc.setText(valoresel.get("abicab_ragsoc"));
        if (!((MyTextField) mag0100.this.txt_vett.get("effett_cab")).getText().isEmpty() &&
            !valoresel.get("abicab_ragfil").isEmpty())
          lbl_abicab_desc.setText(lbl_abicab_desc.getText().concat(" - " + valoresel.get("abicab_ragfil")));
      }
    });


    /**
     * JTABLE RITENUTE - TABLE_CASRIT
     ************************************************************************************
     */
    table_casrit.addKeyListener(new KeyListener() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        int row = mag0100.this.table_casrit.getSelectedRow();
        int col = mag0100.this.table_casrit.getSelectedColumn();
        if (row == -1) {
          e.consume();
        }
        else {
          if (e.getKeyCode() == KeyEvent.VK_F2) {
            e.consume();
            mag0100.this.btn_casrit_lis.doClick();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F6 || e.getKeyCode() == KeyEvent.VK_F8) {
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F7) {
            e.consume();
            mag0100.this.baseform.getToolBar().btntb_progext.doClick();
          }
          else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            e.consume();
            // azzera il conto
            if (mag0100.this.table_casrit_model.getColName(col).equalsIgnoreCase("casritmov_mastro") || 
                mag0100.this.table_casrit_model.getColName(col).equalsIgnoreCase("casritmov_conto") || 
                mag0100.this.table_casrit_model.getColName(col).equalsIgnoreCase("casritmov_sottoconto"))
              mag0100.this.table_casrit_model.setValueAt(Globs.DEF_INT, row, col);
          }
        }
      }
    });

    // TABLE - Mouse Listener
    table_casrit.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int rowsel = mag0100.this.table_casrit.getSelectedRow();
        int colsel = mag0100.this.table_casrit.getColumnModel().getColumnIndexAtX(e.getX());
        if (!mag0100.this.table_casrit.isEnabled()) {
          if (mag0100.this.table_casrit.getCellEditor() != null && 
              colsel == mag0100.this.table_casrit_model.getColIndex("casritmov_code").intValue()) 
            mag0100.this.controlla_codecasrit();
          e.consume();
        }
      }
    });


    /**
     * BOTTONE - BTN_CASRIT_LIS 
     * Selezione tramite popup in base alla colonna corrente
     ***************************************************************/
    btn_casrit_lis.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = mag0100.this.table_casrit.getSelectedRow();
        int selcol = mag0100.this.table_casrit.getSelectedColumn();
        if (selrow == -1 || selcol == -1)
          return;
        if (mag0100.this.table_casrit.isEditing() && 
            mag0100.this.table_casrit.getCellEditor() != null)
          mag0100.this.table_casrit.getCellEditor().stopCellEditing(); 

        if (mag0100.this.getCompFocus() == mag0100.this.cell_casrit_code || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
            mag0100.this.table_casrit_model.getColName(selcol).equals("casritmov_code"))) {
          ListParams lp = new ListParams("casrittab");
          lp.LARGCOLS = new Integer[]{80, 600, 100, 120};
          lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Codice FE", "Aliquota Base"};
          lp.DB_COLS = new String[]{"casrittab_code", "casrittab_descript", "casrittab_ftelcode",
              "casrittab_aliqimpdef"};
          lp.ORDERBY = " ORDER BY casrittab_code";
          MyHashMap row = mag0100.this.table_casrit_model.getRowAt(selrow);
          // filtra per tipo riga: ritenuta o cassa
          if (row != null && row.getInt("casritmov_typemov").equals(0))
            lp.WHERE = lp.WHERE.concat(" @AND casrittab_type = 0");
          else if (row != null && row.getInt("casritmov_typemov").equals(1))
            lp.WHERE = lp.WHERE.concat(" @AND casrittab_type = 1");
          HashMap<String, String> valoresel = Casrittab.lista(mag0100.this.progname, 
              "Lista codici Ritenute e Casse previdenziali", lp);
          if (valoresel.size() != 0) {
            ResultSet rs = Casrittab.findrecord(valoresel.get("casrittab_code"));
            if (rs != null) {
              mag0100.this.table_casrit_model.addRow(selrow, rs, null);
              mag0100.this.table_casrit.requestFocusInWindow();
              try {
                rs.close();
              }
              catch (SQLException e1) {
                e1.printStackTrace();
              }
            }
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_casrit_causpag || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
            mag0100.this.table_casrit_model.getColName(selcol).equals("casritmov_causpagrit"))) {
          MyHashMap row = mag0100.this.table_casrit_model.getRowAt(selrow);
          if (row == null)
            return;
          // A payment reason applies only to withholding rows, and VAT only to pension fund rows.
          if (row.getInt("casritmov_typemov").equals(1)) // solo ritenute
            return;
          HashMap<String, String> valoresel = Causpagrit.lista(mag0100.this.progname, 
              "Lista Causali di Pagamento Ritenute", null);
          if (valoresel.size() != 0 && !valoresel.get("causpagrit_code").isEmpty()) {
            if (mag0100.this.table_casrit.getCellEditor() != null)
              mag0100.this.table_casrit.getCellEditor().stopCellEditing();
            mag0100.this.table_casrit_model.setValueAt(valoresel.get("causpagrit_code"), selrow, 
                mag0100.this.table_casrit_model.getColIndex("casritmov_causpagrit"));
          }
        }
        else if (mag0100.this.getCompFocus() == mag0100.this.cell_casrit_aliqiva || 
            (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
            mag0100.this.table_casrit_model.getColName(selcol).equals("casritmov_aliqiva"))) {
          MyHashMap row = mag0100.this.table_casrit_model.getRowAt(selrow);
          if (row == null)
            return;
          if (row.getInt("casritmov_typemov").equals(0)) // solo casse
            return;
          HashMap<String, String> valoresel = Tabiva.lista(mag0100.this.conn, mag0100.this.gl.applic, 
              "Lista Aliquote IVA", null);
          if (valoresel.size() != 0) {
            if (mag0100.this.table_casrit.getCellEditor() != null)
              mag0100.this.table_casrit.getCellEditor().stopCellEditing();
            mag0100.this.table_casrit_model.setValueAt(valoresel.get("tabiva_code"), selrow, 
                mag0100.this.table_casrit_model.getColIndex("casritmov_aliqiva"));
          }
        }
        else if (mag0100.this.getCompFocus().getClass() == MyTableInput.class &&
            (mag0100.this.table_casrit_model.getColName(selcol).equals("casritmov_mastro") || 
             mag0100.this.table_casrit_model.getColName(selcol).equals("casritmov_conto") || 
             mag0100.this.table_casrit_model.getColName(selcol).equals("casritmov_sottoconto"))) {
          MyHashMap row = mag0100.this.table_casrit_model.getRowAt(selrow);
          if (row == null)
            return;
          ListParams lp = new ListParams("pconti");
          lp.WHERE = lp.WHERE + " @AND pconti_mastro <> 0 @AND pconti_conto <> 0 @AND pconti_sottoconto <> 0";
          HashMap<String, String> valoresel = Pconti.lista(mag0100.this.conn, mag0100.this.gl.applic, 
              "Lista Piano dei Conti", lp);
          if (valoresel.size() != 0) {
            if (mag0100.this.table_casrit.getCellEditor() != null)
              mag0100.this.table_casrit.getCellEditor().stopCellEditing();
            // Group and account go straight into the data and the sub-account through the model,
            // so the final setValueAt refreshes the row.
            mag0100.this.gestcpr.vett_casrit.get(selrow).put("casritmov_mastro", 
                Globs.chartoint(valoresel.get("pconti_mastro")));
            mag0100.this.gestcpr.vett_casrit.get(selrow).put("casritmov_conto", 
                Globs.chartoint(valoresel.get("pconti_conto")));
            mag0100.this.table_casrit_model.setValueAt(Globs.chartoint(valoresel.get("pconti_sottoconto")), selrow, 
                mag0100.this.table_casrit_model.getColIndex("casritmov_sottoconto"));
          }
        }
      }
    });


    /**
     * BOTTONE - BTN_CASRIT_DEL
     ****************************************************************/
    btn_casrit_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_casrit.isEditing() && 
            mag0100.this.table_casrit.getCellEditor() != null)
          mag0100.this.table_casrit.getCellEditor().stopCellEditing();

        int selrow = mag0100.this.table_casrit.getSelectedRow();
        if (selrow == -1)
          return;
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Confermi la cancellazione della riga selezionata?\n",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        mag0100.this.table_casrit_model.delRow(selrow);
      }
    });


    /**
     * BOTTONE - BTN_CASRIT_ADDRIT
     * aggiunge una riga di ritenuta d'acconto
     ****************************************************************/
    btn_casrit_addrit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MyHashMap daticlifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(mag0100.this.conn, 
            mag0100.this.TESDOC_TYPE, 
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt()));
        if (daticlifor == null) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Si prega di specificare il soggetto della registraione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // Withholding and pension fund rows require a subject marked as subject to withholding.
        if (!daticlifor.getBoolean("clifor_soggrit")) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Il soggetto della registrazione non è abilitato alla gestione della ritenuta d'acconto! \n\n" + 
              "Si prega di controllare la relativa opzione nella scheda dei dati amministrativi in anagrafica.", 
              JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (!mag0100.this.check_table_casrit(false)) return;
        int count = 0;
        // Each type is capped on its own: MAX_RITE_ROWS for withholding and MAX_CASS_ROWS for
        // pension funds.
        for (int x = 0; x < mag0100.this.table_casrit.getRowCount(); x++) {
          MyHashMap row = mag0100.this.table_casrit_model.getRowAt(x);
          if (row != null && row.getInt("casritmov_typemov").equals(0))
            count++;
        }
        if (count >= Gest_Casrit.MAX_RITE_ROWS) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Superato il numero massimo di ritenute d'acconto.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        MyHashMap values = new MyHashMap();
        values.put("casritmov_typemov", 0);
        mag0100.this.table_casrit_model.addRow(null, null, values);
        mag0100.this.table_casrit.requestFocusInWindow();
      }
    });


    /**
     * BOTTONE - BTN_CASRIT_ADDCAS
     * aggiunge una riga di cassa previdenziale
     ****************************************************************/
    btn_casrit_addcas.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MyHashMap daticlifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(mag0100.this.conn, 
            mag0100.this.TESDOC_TYPE, 
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_cliforcode")).getInt()));
        if (daticlifor == null) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Si prega di specificare il soggetto della registraione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (!daticlifor.getBoolean("clifor_soggrit")) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Il soggetto della registrazione non è abilitato alla gestione della ritenuta d'acconto! \n\n" + 
              "Si prega di controllare la relativa opzione nella scheda dei dati amministrativi in anagrafica.", 
              JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (!mag0100.this.check_table_casrit(false)) return;
        int count = 0;
        for (int x = 0; x < mag0100.this.table_casrit.getRowCount(); x++) {
          MyHashMap row = mag0100.this.table_casrit_model.getRowAt(x);
          if (row != null && row.getInt("casritmov_typemov").equals(1))
            count++;
        }
        if (count >= Gest_Casrit.MAX_CASS_ROWS) {
          Globs.mexbox(mag0100.this.context, "Attenzione", 
              "Superato il numero massimo di casse previdenziali.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        MyHashMap values = new MyHashMap();
        values.put("casritmov_typemov", 1);
        mag0100.this.table_casrit_model.addRow(null, null, values);
        mag0100.this.table_casrit.requestFocusInWindow();
      }
    });


    /**
     * BOTTONE - BTN_CASRIT_DUP
     ****************************************************************/
    btn_casrit_dup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Object btn[] = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(mag0100.this.context, "Attenzione",
            "Confermi la duplica della riga selezionata?\n", 
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[1]);
        if (retmsg != JOptionPane.YES_OPTION)
          return;
        mag0100.this.table_casrit_model.dupRow();
      }
    });


    /**
     * BOTTONE - BTN_CASRIT_UP
     ****************************************************************/
    btn_casrit_up.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_casrit.isEditing() && 
            mag0100.this.table_casrit.getCellEditor() != null)
          mag0100.this.table_casrit.getCellEditor().stopCellEditing();

        int selrow = mag0100.this.table_casrit.getSelectedRow();
        if (selrow > 0) {
          mag0100.this.table_casrit_model.moveRow(selrow, selrow, selrow - 1);
          mag0100.this.table_casrit.setRowSelectionInterval(selrow - 1, selrow - 1);
        }
        mag0100.this.table_casrit.requestFocusInWindow();
      }
    });


    /**
     * BOTTONE - BTN_CASRIT_DW
     ****************************************************************/
    btn_casrit_dw.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (mag0100.this.table_casrit.isEditing() && 
            mag0100.this.table_casrit.getCellEditor() != null)
          mag0100.this.table_casrit.getCellEditor().stopCellEditing();

        int selrow = mag0100.this.table_casrit.getSelectedRow();
        if (selrow != -1 && selrow < mag0100.this.table_casrit_model.getRowCount() - 1) {
          mag0100.this.table_casrit_model.moveRow(selrow, selrow, selrow + 1);
          mag0100.this.table_casrit.setRowSelectionInterval(selrow + 1, selrow + 1);
        }
        mag0100.this.table_casrit.requestFocusInWindow();
      }
    });


    /**
     * CELLA - CELL_CASRIT_CODE
     ****************************************************************/
    cell_casrit_code.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if ((e.getKeyCode() != KeyEvent.VK_ENTER) &&
            (e.getKeyCode() != KeyEvent.VK_TAB) ) {
          return;
        }
        mag0100.this.controlla_codecasrit();
        e.consume();
      }
    });


    /**
     * BOTTONE - BTN_TESDOC_CODE
     * seleziona il tipo documento
     ****************************************************************/
    btn_tesdoc_code.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mag0100.this.txt_tesdoc_code.requestFocusInWindow();
        ListParams lp = new ListParams("tabdoc");
        lp.LISTNAME = "btn_tesdoc_code";
        lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
        String tmp_where = "";
        // filtro sui tipi documento consentiti
        if (mag0100.this.vett_docgen_typedoc != null && mag0100.this.vett_docgen_typedoc.size() > 0) {
          tmp_where = "";
          for (int x = 0; x < mag0100.this.vett_docgen_typedoc.size(); x++)
            tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = " + mag0100.this.vett_docgen_typedoc.get(x));
          tmp_where = tmp_where.concat(")");
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");
          lp.WHERE = tmp_where;
        }
        // filtro sui tipi soggetto consentiti
        if (mag0100.this.vett_docgen_typesogg != null && mag0100.this.vett_docgen_typesogg.size() > 0) {
          tmp_where = "";
          for (int x = 0; x < mag0100.this.vett_docgen_typesogg.size(); x++)
            tmp_where = tmp_where.concat(" @AND causmag_typesogg = " + mag0100.this.vett_docgen_typesogg.get(x));
          tmp_where = tmp_where.concat(")");
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");
          // The subject filter replaces the default WHERE, or is appended when a document-type
          // filter is already there.
          if (lp.WHERE.equals(GlobsBase.TABDOC_WHERE_DOCUM))
            lp.WHERE = tmp_where;
          else
            lp.WHERE = lp.WHERE.concat(tmp_where);
        }
        HashMap<String, String> valoresel = Tabdoc.lista(mag0100.this.conn, mag0100.this.gl.applic,
            "Lista Documenti", lp);
        if (valoresel.size() == 0)
          return;
        mag0100.this.txt_tesdoc_code.setText(valoresel.get("tabdoc_code"));
        // The document classes are reloaded only when the document code has really changed.
        if (mag0100.this.TESDOC_CODE.isEmpty() || 
            !mag0100.this.TESDOC_CODE.equalsIgnoreCase(mag0100.this.txt_tesdoc_code.getText())) {
          mag0100.this.TESDOC_CODE = mag0100.this.txt_tesdoc_code.getText();
          mag0100.this.setGestClass();
        }
      }
    });


    /**
     * CAMPI CHIAVE DEL DOCUMENTO
     ****************************************************************/
    txt_tesdoc_code.addFocusListener(focusListener);
    txt_tesdoc_code.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          mag0100.this.settaText(null);
          if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).isEnabled())
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_date")).requestFocusInWindow();
        }
      }
    });
    txt_vett.get("tesdoc_date").addFocusListener(focusListener);
    txt_vett.get("tesdoc_date").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          ((MyTextField) mag0100.this.txt_vett.get("tesdoc_num")).requestFocusInWindow();
      }
    });
    txt_vett.get("tesdoc_num").addFocusListener(focusListener);
    txt_vett.get("tesdoc_num").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter moves to the group when it is shown and enabled; otherwise it sets the number
          // and checks the document keys here.
          if (((MyTextField) mag0100.this.txt_vett.get("tesdoc_group")).isEnabled() && 
              ((MyTextField) mag0100.this.txt_vett.get("tesdoc_group")).isVisible()) {
            ((MyTextField) mag0100.this.txt_vett.get("tesdoc_group")).requestFocusInWindow();
          }
          else {
            mag0100.this.aggiorna_numprotdoc();
            mag0100.this.checkChiavi();
          }
        }
      }
    });
    txt_vett.get("tesdoc_group").addFocusListener(focusListener);
    txt_vett.get("tesdoc_group").addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          mag0100.this.checkChiavi();
      }
    });


    /**
     * GESTIONE EVENTI DEI CAMPI CON LISTA
     ****************************************************************/
    Globs.gest_event(txt_tesdoc_code, btn_tesdoc_code, baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_num"), null, baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_cliforcode"), btn_vett.get("tesdoc_cliforcode"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_mandantecode"), btn_vett.get("tesdoc_mandantecode"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codregiva"), btn_vett.get("tesdoc_codregiva"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_rifdoccode"), btn_vett.get("tesdoc_rifdoccode"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(cell_codepro, btn_corpo_lis, baseform.getToolBar().btntb_progext);
    Globs.gest_event(cell_codedep, btn_corpo_lis, baseform.getToolBar().btntb_progext);
    Globs.gest_event(cell_preznettiva, btn_corpo_lis, baseform.getToolBar().btntb_progext);
    Globs.gest_event(cell_codiva, btn_corpo_lis, baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_promocode"), btn_vett.get("tesdoc_promocode"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_promocard"), btn_vett.get("tesdoc_promocard"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_valutadoc"), btn_vett.get("tesdoc_valutadoc"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codpag"), btn_vett.get("tesdoc_codpag"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_codlis"), btn_vett.get("clifor_codlis"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codage"), btn_vett.get("tesdoc_codage"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_codprovvig"), btn_vett.get("clifor_codprovvig"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_codsco"), btn_vett.get("clifor_codsco"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codesivadoc"), btn_vett.get("tesdoc_codesivadoc"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codemepa"), btn_vett.get("tesdoc_codemepa"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("contratto"), btn_vett.get("contratto"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_causcontainc"), btn_vett.get("tesdoc_causcontainc"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(cell_typepag, btn_effetti_lis, baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_bancapp"), btn_vett.get("tesdoc_bancapp"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("effett_abi"), btn_vett.get("effett_abi"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("effett_cab"), btn_vett.get("effett_cab"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_coddes_1"), btn_vett.get("tesdoc_coddes_1"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_coddes_2"), btn_vett.get("tesdoc_coddes_2"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_traspcaus"), btn_vett.get("tesdoc_traspcaus"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codspedoc"), btn_vett.get("tesdoc_codspedoc"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codvett_1"), btn_vett.get("tesdoc_codvett_1"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codvett_2"), btn_vett.get("tesdoc_codvett_2"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_conducen"), btn_vett.get("tesdoc_conducen"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codemezzo"), btn_vett.get("tesdoc_codemezzo"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_codpordoc"), btn_vett.get("tesdoc_codpordoc"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("tesdoc_aspettobeni"), btn_vett.get("tesdoc_aspettobeni"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(cell_casrit_code, btn_casrit_lis, baseform.getToolBar().btntb_progext);
  }  // fine di SETTA EVENTI
  
} // end class mag0100
