/*
 * Shows a modal dialog for fulfilling one order: the order's warehouse rows are loaded into an
 * editable table, and the user fills in lots, quantities, pieces and packages by typing, scanning
 * barcodes or weighing. The header keys passed to showDialog drive everything: the row query, the
 * window title, the default values of new rows and the WHERE clause of every update. The row list
 * lives in gestmag.vett_movmag, which the inner table model reads and edits and which Gest_Mag's
 * calculation and write routines use on save. Confirming runs the row checks, recalculates prices
 * and totals, updates the header, writes warehouse and weighing records, and finally stamps the
 * fulfilment date.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Barcode128;
import program.db.aziendali.Clifor;
import program.db.aziendali.Commen;
import program.db.aziendali.Tabiva;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Each showDialog call creates one instance; its constructor builds, fills and shows the window
 * and returns only after the window is disposed, because the dialog is modal.
 */
public class Popup_EvadOrdForPianeta extends JDialog {
  private static final long serialVersionUID = 1L;

  /**
   * Used by every lookup and write; with a null connection the constructor returns before building
   * anything.
   */
  private Connection conn = null;
  private Gest_Lancio gl = null;
  private Gest_Bil gestbil = null;
  /**
   * Alias of this dialog, used as the parent of message boxes and database helpers, including from
   * the inner listener classes.
   */
  private JDialog context = this;

  // CONTENITORI
  private MyPanel panel_total = null;
  private MyPanel panel_funzlista = null;
  private MyPanel panel_ricerca = null; // panel di ricerca
  private MyLabel lbl_ricerca = null; // label panel di ricerca
  private MyTextField txt_ricerca = null; // textfield panel di ricerca
  private MyButton btn_ricerca = null; // button panel di ricerca
  private MyLabel lbl_info = null; // label di message info
  private MyPanel panel_table = null; // panel contenitore tabella

  // TABLE BODY DOCUMENTO
  private MyTableInput table = null;
  private MyTableCorpoModel table_model = null;
  private MyTableInputColumns table_model_col = null;

  private MyTextField txt_dtcons = null;
  private MyButton btn_corpo_bil = null;
  private MyButton btn_corpo_lis = null;
  private MyButton btn_corpo_del = null;
  private MyButton btn_corpo_add = null;
  private MyTextField txt_totpallet = null;
  private MyTextField txt_etc_docdate = null;
  private MyTextField txt_etc_docnum = null;
  private MyLabel lbl_etc_peso = null;
  private MyTextField txt_etc_peso = null;
  private MyButton btn_corpo_etc = null;

  // CELLE DEL CORPO DOCUMENTO
  private MyComboBox cell_typemov = null;
  private MyTextField cell_codepro = null;
  private MyTextArea cell_descpro = null;
  private MyTextField cell_numpezzi = null;
  private MyTextField cell_numcolli = null;
  private MyTextField cell_lotto = null;
  private MyTextField cell_dtscad = null;
  private MyTextField cell_qta = null;

  // RIEPILOGO
  private MyLabel lbl_rigpesocollo = null;
  private MyLabel lbl_rigpesounit = null;
  private MyLabel lbl_totcolli = null;
  private MyLabel lbl_totpezzi = null;
  private MyLabel lbl_totqta = null;

  // PANEL (SOUTH) BOTTONI OK ANNULLA
  private MyButton btn_conferma = null; // button x confermare i dati
  private MyButton btn_annulla = null; // button x annullare l'immissione

  /**
   * Set true by the confirm button just before conferma runs, which disposes the dialog only while
   * it is still true; ESC and the cancel button set it false.
   */
  public boolean ret = false; // ritorno operazione TRUE = conferma FALSE =
  // annullamento

  private MyProgressPanel progress = null;

  /**
   * Screen size read once at construction; sizeDialog uses it to cap the dialog width and to
   * center the window.
   */
  private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Result handed back by showDialog: a fresh empty map before the dialog opens, set to null by
   * ESC or the cancel button. Being static, it is shared by all instances.
   */
  private static MyHashMap valoresel;

  public static int MODEDLG_NORM = 0;

  private Integer modedlg = MODEDLG_NORM;
  /**
   * Created in the constructor with the order's document code; its row list vett_movmag, its
   * parameters pardoc and its pricing and writing routines are used throughout the dialog.
   */
  private Gest_Mag gestmag = null;
  /**
   * Header fields of the order (tesdoc_*, clifor and address fields); besides being read, it is
   * written to by the weighing and label buttons to pass extra values to their popups.
   */
  private MyHashMap keys = null; // chiavi della testata del documento
  private ArrayList<MyHashMap> abildocs_doc = null;
  /**
   * When true, the next Enter or Shift+Enter only closes the cell editor and resets the flag,
   * without moving the selection.
   */
  private boolean block_cell = false;
  private static Double PESOTOLLER = (double) 3;
  private String[] TYPEETC_ITEMS = {"Stampa un etichetta per singolo collo di ogni riga selezionata",
      "Stampa un etichetta per il totale colli di ogni riga selezionata",
  "Stampa un etichetta per il totale colli di tutte le righe dell'ordine"};
  private Gest_Color gc = null; // gestore colori

  /**
   * Order matters: gestmag must exist before initialize, because the table model constructor
   * replaces gestmag.vett_movmag, and settaeventi runs after initialize because it wires the
   * components initialize creates.
   */
  private Popup_EvadOrdForPianeta(Connection conn, Gest_Lancio gl, Gest_Bil gestbil, Integer modedlg, MyHashMap keys) {
    super(Globs.MENUFRAME, true); // jdialog modale

    // controlla parametri passati
    if (conn == null) {
      // Returning here leaves the dialog unbuilt and unshown, so showDialog returns the empty map
      // it created.
      return;
    }

    this.conn = conn;
    this.gl = gl;
    this.gestbil = gestbil;
    this.modedlg = modedlg;
    this.keys = keys;
    gestmag = new Gest_Mag(conn, context, gl, keys.getString("tesdoc_code"));
    gc = new Gest_Color(gl.progname);

    initialize();
    // Colours are applied after initialize so that every component already exists.
    gc.setComponents(this);

    String applic = null;
    if (gl != null) {
      applic = gl.applic;
    }

    abildocs_doc = Abildocs.getDocAut(conn, applic);

    // The delivery date field is pre-filled only when the header holds a date.
    if (!Globs.checkNullEmptyDate(keys.getDateDB("tesdoc_dtcons_1"))) {
      txt_dtcons.setMyText(keys.getDateDB("tesdoc_dtcons_1"));
    }

    // The pallet count is shown only when it differs from the default value, otherwise the field
    // stays empty.
    if (!keys.getDouble("tesdoc_totpallet").equals(Globs.DEF_DOUBLE)) {
      txt_totpallet.setText(String.valueOf(keys.getDouble("tesdoc_totpallet")));
    }

    // campi documento per etichette
    lbl_etc_peso.setVisible(false);
    txt_etc_peso.setVisible(false);
    // The label document reference is taken from the header's reference fields only when the
    // reference code is empty and both date and number are set, the same shape scriviDB writes.
    if (keys.getString("tesdoc_rifdoccode").isEmpty() && !Globs.checkNullEmptyDate(keys.getDateDB("tesdoc_rifdocdate"))
        && !keys.getInt("tesdoc_rifdocnum").equals(Globs.DEF_INT)) {
      txt_etc_docdate.setMyText(keys.getDateDB("tesdoc_rifdocdate"));
      txt_etc_docnum.setText(keys.getString("tesdoc_rifdocnum"));
    }

    // A generated document's date and number take precedence over the reference above, because
    // they are applied afterwards, and they enable the custom weight field used by the label
    // button.
    if (!Globs.checkNullEmptyDate(keys.getDateDB("tesdoc_gendocdate")) && !keys.getInt("tesdoc_gendocnum").equals(Globs.DEF_INT)) {
      txt_etc_docdate.setMyText(keys.getDateDB("tesdoc_gendocdate"));
      txt_etc_docnum.setText(keys.getString("tesdoc_gendocnum"));
      lbl_etc_peso.setVisible(true);
      txt_etc_peso.setVisible(true);
    }

    // imposto gli eventi dei componenti
    settaeventi();

    // inizializzo la tabella dopo la creazione della dialog
    SwingUtilities.invokeLater( new Runnable() {
      @Override
      public void run() {
        table_model.init();
      }
    });

    // Blocks here until dispose is called by cancel, by ESC or by a successful save.
    context.setVisible(true);
  }

  /**
   * Resets the shared result before opening, so a previous call's result is not returned; the
   * method returns only after the dialog closes.
   */
  public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, Gest_Bil gestbil, Integer modedlg, MyHashMap keys) {
    valoresel = new MyHashMap();

    new Popup_EvadOrdForPianeta(conn, gl, gestbil, modedlg, keys);

    /* ritorno un dato dal popup */
    return valoresel;
  }

  /**
   * Conferma e salvataggio dei dati
   */
  private void conferma() {
    // Stopping the editor first commits the value being typed, so that checkDati and scriviDB see
    // it.
    if (table.getCellEditor() != null) {
      table.getCellEditor().stopCellEditing();
    }

    if (!checkDati(null, null)) {
      return;
    }

    if (!scriviDB()) {
      return;
    }

    // ret was set true by the confirm button; when a check or a write fails, the method returns
    // earlier and the dialog stays open for corrections.
    if (ret) {
      dispose();
    }
  }

  /**
   * numrow limits the scan to that single row, and null scans every row; the result is false when
   * the delivery date is wrong or when the user stops at a zero warning.
   */
  private boolean checkDati(Integer numrow, String check_col) {
    boolean ret = true;

    // controllo data di consegna precedente a data ordine
    if (!txt_dtcons.getText().isEmpty()) {
      // A delivery date even one day before the order date blocks saving, and the date field gets
      // the focus.
      Calendar dtdoc = Globs.chartocalendar(keys.getString("tesdoc_date")), dtcons = Globs.chartocalendar(txt_dtcons.getText());
      if (dtcons.before(dtdoc)) {
        Globs.mexbox(context, "Attenzione", "La data di consegna non pu\u00f2 essere antecedente alla data dell'ordine.",
            JOptionPane.WARNING_MESSAGE);
        txt_dtcons.requestFocusInWindow();
        return false;
      }
    }

    // For example, numrow 4 gives start 4 and end 5, so only row index 4 is checked.
    int start = 0;
    int end = table.getRowCount();
    if (numrow != null) {
      start = numrow.intValue();
      end = start + 1;
    }
    // The value is -1 before any answer; option indexes are 0 for yes to all, 1 for yes and 2 for
    // no. Once yes to all is chosen, the condition below stops asking, so the remaining zero rows
    // pass silently.
    int retmex_evas = -1;
    for (int x = start; x < end; x++) {
      MyHashMap row = table_model.getRowAt(x);
      if (row == null) {
        continue;
      }

      // controllo numpezzi e quantita diversa da zero (escluse le righe descrittive)
      if (!row.getInt("movmag_typemov").equals(1)) {
        String mex = "Articolo riga " + (x + 1) + ": " + row.getString("movmag_codepro") + " - " + row.getString("movmag_descpro")
            + "\n\n";
        if (row.getInt("movmag_typemov").equals(2)) {
          mex = "Estemporaneo riga " + (x + 1) + ": " + row.getString("movmag_descpro") + "\n\n";
        }

        // For example, if rows 2 and 5 both have zero pieces, answering yes at row 2 asks again at
        // row 5, while yes to all skips the second prompt, and no or a closed box stops at row 2.
        if ((row.getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE) || row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE))
            && (retmex_evas == -1 || retmex_evas == 1)) {
          Object[] opt = {"    Si Tutti   ", "    Si    ", "    No    "};
          retmex_evas = Globs.optbox(context, "Attenzione", mex + "Pezzi evasi o quantit\u00E0 uguale a zero!" + "\n\n"
              + "Continuare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[2]);
          // No, or a closed box, selects the first zero field of that row, checking pieces before
          // quantity, and aborts the save.
          if (retmex_evas == 2 || retmex_evas == -1) {
            if (row.getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
              table_model.setSelectedCell(x, table_model.getColIndex("movmag_numpezzi"), true);
            } else if (row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
              table_model.setSelectedCell(x, table_model.getColIndex("movmag_quantita"), true);
            }
            return false;
          }
        }
      }
    }

    return ret;
  }

  @SuppressWarnings("resource")
  private boolean scriviDB() {
    // Returns true only when the final customer/supplier update at the end succeeds; every earlier
    // failure returns false.
    boolean ret = true;

    boolean check_evaso = false; // controllo se ho effettuato delle evasioni oppure no
    // The order counts as fulfilled when at least one article row (type 0) has both quantity and
    // pieces different from the default value. Table row x is list index x, because the model's
    // row count is the size of vett_movmag.
    for (int x = 0; x < table.getRowCount(); x++) {
      MyHashMap row = table_model.getRowAt(x);

      if (row != null && row.getInt("movmag_typemov").equals(0)
          && !gestmag.vett_movmag.get(x).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)
          && !gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
        check_evaso = true;
      }
    }

    // ricalcolo listino, importi, iva e provvigioni delle righe
    gestmag.calcola_listino(null, true, true);
    gestmag.calcola_importo_riga(gestmag.vett_movmag, null);
    gestmag.calcola_iva_riga(gestmag.vett_movmag, null, null);
    gestmag.calcola_provvig_riga(null, true, false);

    // ricalcolo i totali
    gestmag.calcola_piede_doc();
    Double ivadoc = gestmag.calcola_piede_totiva();
    Double totdoc = gestmag.calcola_piede_totdoc(true);
    MyHashMap totali = gestmag.calcola_totali_tesdoc();

    try {
      // This first update carries the totals, the pallet count, the delivery date and the
      // last-change user and time; the label document reference is added only when both its date
      // and number are filled.
      DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);

      // salvo il riferimento al documento indicato per le etichette
      if (!txt_etc_docdate.getText().isEmpty() && !txt_etc_docnum.getInt().equals(Globs.DEF_INT)) {
        // Code and group are blanked, so only date and number identify the label document; the
        // constructor reads these fields back only in that shape.
        tab_tesdoc.values.put("tesdoc_rifdoccode", Globs.DEF_STRING);
        tab_tesdoc.values.put("tesdoc_rifdocdate", txt_etc_docdate.getDateDB());
        tab_tesdoc.values.put("tesdoc_rifdocnum", txt_etc_docnum.getInt());
        tab_tesdoc.values.put("tesdoc_rifdocgroup", Globs.DEF_STRING);
      }

      // totali da salvare
      tab_tesdoc.values.put("tesdoc_impiva", ivadoc);
      tab_tesdoc.values.put("tesdoc_impdoc", totdoc);
      // Package, piece and weight totals are written only when calcola_totali_tesdoc returned
      // values; otherwise the stored ones are left unchanged.
      if (totali != null && totali.size() > 0) {
        tab_tesdoc.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
        tab_tesdoc.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
        tab_tesdoc.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
        tab_tesdoc.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
      }
      tab_tesdoc.values.put("tesdoc_totpallet", txt_totpallet.getDouble());

      // aggiorno la data di consegna
      tab_tesdoc.values.put("tesdoc_dtcons_1", txt_dtcons.getDateDB());
      tab_tesdoc.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
      tab_tesdoc.values.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

      // The six header key fields form the WHERE; the same object first selects to confirm that
      // the header exists and then updates it.
      tab_tesdoc.where.put("tesdoc_code", keys.getString("tesdoc_code"));
      tab_tesdoc.where.put("tesdoc_date", keys.getDateDB("tesdoc_date"));
      tab_tesdoc.where.put("tesdoc_num", keys.getInt("tesdoc_num"));
      tab_tesdoc.where.put("tesdoc_group", keys.getString("tesdoc_group"));
      tab_tesdoc.where.put("tesdoc_typesogg", keys.getInt("tesdoc_typesogg"));
      tab_tesdoc.where.put("tesdoc_cliforcode", keys.getInt("tesdoc_cliforcode"));
      MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
      // If the header cannot be found, the save stops before anything is written.
      if (tesdoc == null) {
        Globs.mexbox(context, "Errore", "Errore ricerca testata documento!", JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // Called with true here, before the header update, and with false at the very end, so the
      // two calls bracket all the writes; a failure here aborts the save.
      ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, keys.getString("tesdoc_code"),
          keys.getDateDB("tesdoc_date"), keys.getInt("tesdoc_num"), keys.getString("tesdoc_group"), keys.getInt("tesdoc_typesogg"),
          keys.getInt("tesdoc_cliforcode"), true);
      if (!ret) {
        return false;
      }

      ret = tab_tesdoc.update();
      if (!ret) {
        return false;
      }

      // scrivo le modifiche di magazzino e le pesate
      tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
      ret = gestmag.scrivi_magazzino(conn, context, gl.applic, tesdoc, false, true);
      if (ret) {
        // This local map hides the header keys only inside this block; it translates the tesdoc_*
        // fields into the movpes_* names that scrivi_movpes receives, and the field keys are used
        // again after the block.
        MyHashMap keys = new MyHashMap();
        keys.put("movpes_code", tesdoc.getString("tesdoc_code"));
        keys.put("movpes_date", tesdoc.getString("tesdoc_date"));
        keys.put("movpes_num", tesdoc.getInt("tesdoc_num"));
        keys.put("movpes_group", tesdoc.getString("tesdoc_group"));
        keys.put("movpes_clifortype", tesdoc.getInt("tesdoc_typesogg"));
        keys.put("movpes_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));

        // Weighing records are written only when the warehouse write succeeded.
        ret = gestmag.scrivi_movpes(conn, context, gl.applic, keys);
      }

      if (!ret) {
        return false;
      }

      // aggiorno la data di conferma evasione in testata
      tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);

      // controllo se ho evaso oppure no
      if (check_evaso) {
        tab_tesdoc.values.put("tesdoc_dtconfevas", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
      } else {
        tab_tesdoc.values.put("tesdoc_dtconfevas", Globs.DEF_DATE);
      }

      tab_tesdoc.where.put("tesdoc_code", keys.getString("tesdoc_code"));
      tab_tesdoc.where.put("tesdoc_date", keys.getDateDB("tesdoc_date"));
      tab_tesdoc.where.put("tesdoc_num", keys.getInt("tesdoc_num"));
      tab_tesdoc.where.put("tesdoc_group", keys.getString("tesdoc_group"));
      tab_tesdoc.where.put("tesdoc_typesogg", keys.getInt("tesdoc_typesogg"));
      tab_tesdoc.where.put("tesdoc_cliforcode", keys.getInt("tesdoc_cliforcode"));
      tab_tesdoc.update();

      // This last call decides the return value; true lets conferma close the dialog.
      ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, keys.getString("tesdoc_code"),
          keys.getDateDB("tesdoc_date"), keys.getInt("tesdoc_num"), keys.getString("tesdoc_group"), keys.getInt("tesdoc_typesogg"),
          keys.getInt("tesdoc_cliforcode"), false);
      if (ret) {
        return ret;
      }
    } catch (Exception e) {
      // Any exception is reported through gest_errore and the save counts as failed.
      Globs.gest_errore(context, e, true, true);
      return false;
    }

    return false;
  }

  /**
   * Resolves the code typed in the product cell into a product and puts it in the selected row; it
   * runs on Enter or Tab in that cell.
   */
  public void controlla_codepro() {
    // recupero il barcode o altro
    int rowsel = table.getSelectedRow();
    String codepro = cell_codepro.getText();
    String old_codepro = gestmag.vett_movmag.get(rowsel).getString("movmag_codepro");
    // Re-entering the row's own code skips the lookup: editing is cancelled and the cursor jumps
    // to the quantity column, so scanning the same code twice goes straight to quantity entry.
    if (!codepro.isEmpty() && codepro.equals(old_codepro)) {
      if (table.getCellEditor() != null) {
        table.getCellEditor().cancelCellEditing();
      }

      table.requestFocusInWindow();
      if (rowsel >= 0) {
        table.setRowSelectionInterval(rowsel, rowsel);
        table.setColumnSelectionInterval(table_model.getColIndex("movmag_quantita"), table_model.getColIndex("movmag_quantita"));
      }
      return;
    }

    DatabaseActions tab = null;
    ResultSet anapro = null;
    // pardoc_typericprod selects the lookup. Value 0 searches the product code among non-obsolete
    // products; value 2 tries anapro_riforn, then the product code, then the barcode table; any
    // other value leaves anapro null and falls through to the search list.
    if (gestmag.pardoc != null) {
      if (gestmag.pardoc.getInt("pardoc_typericprod").equals(0)) {
        // cerco il codice articolo
        tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
        tab.where.put("anapro_code", codepro);
        tab.where.put("anapro_obsoleto", false);
        anapro = tab.select();
      } else if (gestmag.pardoc.getInt("pardoc_typericprod").equals(2)) {
        // controllo il rifornitore
        tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
        tab.where.put("anapro_riforn", codepro);
        anapro = tab.select(DatabaseActions.AND, "anapro_riforn");
        if (anapro == null) {
          // controllo il codice articolo
          tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
          tab.where.put("anapro_code", codepro);
          anapro = tab.select();
          if (anapro == null) {
            // controllo il barcode
            tab = new DatabaseActions(context, conn, "barcode", context.getClass().getSimpleName());
            tab.where.put("barcode_barcode", codepro);
            // A barcode match gives a product code, which is then looked up among non-obsolete
            // products.
            MyHashMap barcode = DatabaseActions.getMyHashMapFromRS(tab.select());
            if (barcode != null) {
              tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
              tab.where.put("anapro_code", barcode.getString("barcode_code"));
              tab.where.put("anapro_obsoleto", false);
              anapro = tab.select();
            }
          }
        }
      }
    } else {
      // cerco il codice articolo
      tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
      tab.where.put("anapro_code", codepro);
      tab.where.put("anapro_obsoleto", false);
      anapro = tab.select();
    }

    if (anapro != null) {
      // chiudo l'editing della cella
      if (table.getCellEditor() != null) {
        // The editor is closed, then addRow with insert false and the selected row index replaces
        // that row in place with an article row built from the found product.
        table.getCellEditor().stopCellEditing();
      }

      table_model.addRow(false, rowsel, 0, anapro);
    } else {
      // apro la ricerca articoli
      btn_corpo_lis.doClick();
    }
  }

  /**
   * Parses a string scanned into the readbarcode column and writes lot, expiry, pieces, packages
   * and quantity into the selected row. The table key listener has already turned non-digit keys
   * into '|' before calling this method.
   */
  public void leggi_barcode(String barcode) {
    if (Globs.checkNullEmpty(barcode)) {
      Globs.mexbox(context, "Codice a Barre", "Errore di lettura codice a barre!\n\n    " + barcode, JOptionPane.ERROR_MESSAGE);
      return;
    }

    try {
      MyHashMap readval = null;
      // Strings starting with |||1 are treated as UCC/EAN128. Triple separators, then double ones,
      // are collapsed into single ones and the first two characters are dropped: |||10123|||17
      // becomes |10123|17 and then 0123|17, which is decoded with the customer or supplier's
      // UCC128 table.
      if (barcode.length() > 0 && barcode.startsWith("|||1")) {
        // leggo il tabucc128
        barcode = barcode.replaceAll("\\|\\|\\|", "\\|");
        barcode = barcode.replaceAll("\\|\\|", "\\|");
        barcode = barcode.substring(2);

        // recupero la tabella UCC128 del cliente/fornitore
        String codetab = Globs.DEF_STRING;
        // The decoding table code comes from the clifor record; when the record is missing, the
        // default string is passed.
        ResultSet clifor = Clifor.findrecord(conn, keys.getInt("tesdoc_typesogg"), keys.getInt("tesdoc_cliforcode"));
        if (clifor != null) {
          try {
            codetab = clifor.getString("clifor_tabucc128");
            clifor.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }

        readval = Barcode128.getBarcodeValues(context, conn, gl.applic, codetab, barcode);
        if (readval == null) {
          Globs.mexbox(context, "Codice a Barre", "Errore di lettura codice a barre UCC/EAN128!\n\n" + barcode,
              JOptionPane.ERROR_MESSAGE);
          return;
        }
      } else if (barcode.length() == 13) {
        // barcode EAN a 13 cifre
        readval = new MyHashMap();
        readval.put("movmag_quantita", Globs.chartodouble(barcode.substring(6, 12)));
        if (!readval.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
          // ricavo i kg
          readval.put("movmag_quantita", readval.getDouble("movmag_quantita") / 1000);
        }
      } else if (barcode.length() == 34) {
        // barcode a 34 cifre (lotto)
        readval = new MyHashMap();
        readval.put("movmag_numlotto", barcode.substring(18, 24));
        readval.put("movmag_quantita", Globs.chartodouble(barcode.substring(28)));
        if (!readval.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
          // ricavo i kg
          readval.put("movmag_quantita", readval.getDouble("movmag_quantita") / 1000);
        }
      } else {
        Globs.mexbox(context, "Codice a Barre", "Errore di lettura codice a barre!\n\n    " + barcode, JOptionPane.ERROR_MESSAGE);
        return;
      }

      // imposto i valori
      MyHashMap row = table_model.getRowAt(table.getSelectedRow());
      if (row == null) {
        Globs.mexbox(context, "Attenzione", "Riga non valida!", JOptionPane.WARNING_MESSAGE);
        return;
      }

      String mex = "Articolo riga " + (table.getSelectedRow() + 1) + ": " + row.getString("movmag_codepro") + " - "
          + row.getString("movmag_descpro") + "\n\n";

      // controllo che il lotto passato sia uguale a quello impostato prima
      if (!Globs.checkNullEmpty(readval.getString("movmag_numlotto")) && !Globs.checkNullEmpty(row.getString("movmag_numlotto"))
          && !row.getString("movmag_numlotto").equalsIgnoreCase(readval.getString("movmag_numlotto"))) {
        Object[] opt = {"    Si    ", "    No    "};
        Globs.beep(2);
        int retmsg = Globs.optbox(context, "Attenzione",
            mex + "Il lotto" + " \u00E8" + " diverso,"+ " aggiungere una nuova riga?", JOptionPane.WARNING_MESSAGE,
            JOptionPane.YES_OPTION, null, opt, opt[1]);
        if (retmsg == JOptionPane.YES_OPTION) {
          // Setting pieces to their own value runs setValueAt again, which refreshes evas_check
          // and the totals of the original row before it is copied.
          table_model.setValueAt(row.getDouble("movmag_numpezzi"), table.getSelectedRow(), table_model.getColIndexVis("movmag_numpezzi"));
          table_model.dupRow(table.getSelectedRow() + 1);
          gestmag.vett_movmag.get(table.getSelectedRow()).put("OLDROW", false);
        }
      }

      // assegno il valore del numero lotto
      if (!Globs.checkNullEmpty(readval.getString("movmag_numlotto"))) {
        table_model.setValueAt(readval.getString("movmag_numlotto"), table.getSelectedRow(), table_model.getColIndexVis("movmag_numlotto"));
      }

      // assegno il valore della data di scadenza
      if (!Globs.checkNullEmptyDate(readval.getString("movmag_dtscadenza"))) {
        table_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, readval.getDateDB("movmag_dtscadenza")), table.getSelectedRow(),
            table_model.getColIndexVis("movmag_dtscadenza"));
      }

      // assegno il valore del numero pezzi
      if (readval.containsKey("movmag_numpezzi") && !readval.getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
        table_model.setValueAt(Globs.DoubleRound(readval.getDouble("movmag_numpezzi"), 0), table.getSelectedRow(),
            table_model.getColIndexVis("movmag_numpezzi"));
      }

      // assegno il valore del numero colli
      if (readval.containsKey("movmag_numcolli") && !readval.getDouble("movmag_numcolli").equals(Globs.DEF_DOUBLE)) {
        table_model.setValueAt(Globs.DoubleRound(readval.getDouble("movmag_numcolli"), 0), table.getSelectedRow(),
            table_model.getColIndexVis("movmag_numcolli"));
      }

      // assegno il valore della quantita
      if (readval.containsKey("movmag_quantita") && !readval.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
        table_model.setValueAt(Globs.DoubleRound(readval.getDouble("movmag_quantita"), 3), table.getSelectedRow(),
            table_model.getColIndexVis("movmag_quantita"));
      }

      // sposto il focus sulla riga successiva
      row = table_model.getRowAt(table.getSelectedRow());
      if (row == null) {
        Globs.mexbox(context, "Attenzione", "Riga non valida!", JOptionPane.WARNING_MESSAGE);
        return;
      }

      // prima di andare avanti controllo che la riga e' valida
      mex = "Articolo riga " + (table.getSelectedRow() + 1) + ": " + row.getString("movmag_codepro") + " - "
          + row.getString("movmag_descpro") + "\n\n";

      // Unless the cursor is on the last row, the user may jump to the next article row;
      // getNextRowArt returns the same row when none follows, and the cursor lands in the
      // readbarcode column, ready for the next scan.
      int rowfocus = table.getSelectedRow();
      if (rowfocus < table.getRowCount() - 1) {
        Object[] opt = {"    Si    ", "    No    "};
        Globs.beep(2);
        int retmsg = Globs.optbox(context, "Attenzione", "Passare all'articolo successivo?",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[0]);
        if (retmsg == JOptionPane.YES_OPTION) {
          // cerco il prossimo articolo
          rowfocus = table_model.getNextRowArt(table.getSelectedRow());
        }
      }
      // sposto il focus nella cella
      table_model.setSelectedCell(rowfocus, table_model.getColIndexVis("readbarcode"), true);
    } catch (Exception e) {
      Globs.gest_errore(context, e, true, false);
    }
  }

  /**
   * Controllo validita dati inseriti nel corpo del documento
   *
   * @return false se i dati delle righe non sono validi
   */
  public boolean check_table_corpo(boolean savedoc) {
    // chiudo l'editing della cella
    if (table.isEditing() && table.getCellEditor() != null) {
      table.getCellEditor().stopCellEditing();
    }

    // check_art records whether any article or estemporaneo row exists; savedoc true (confirm)
    // requires one, while false (before adding a row) does not.
    boolean check_art = false;

    // TABELLA
    // controllo se e' necessario inserire una riga
    if (savedoc && table_model.getRowCount() <= 0) {
      Globs.mexbox(context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
      table.requestFocusInWindow();
      return false;
    }

    // Rows are read from vett_movmag by table index; the first failing row shows a message, gets
    // its offending cell selected, and makes the method return false.
    for (int x = 0; x < table.getRowCount(); x++) {
      MyHashMap row = gestmag.vett_movmag.get(x);

      /*
       * campi editabili movmag movmag_typemov; int tipo riga 0 = articolo 1 = Descrittivo | 2 = Estemporaneo
       * movmag_codepro; String codice articolo personale movmag_descpro; String descrizione riga descrittivo oppure dell'articolo
       * personale movmag_quantita; double quantita del prodotto
       */

      if (row.getInt("movmag_typemov").equals(0) || row.getInt("movmag_typemov").equals(2)) {
        // The VAT record is looked up for article and estemporaneo rows; if it is missing, either
        // kind of row fails.
        ResultSet tabiva = Tabiva.findrecord(conn, row.getString("movmag_codiva"));
        if (row.getInt("movmag_typemov").equals(0)) {
          // controllo codepro
          if (row.getString("movmag_codepro").isEmpty()) {
            // An empty product code on the last row is treated as an unused blank row: the row is
            // deleted and the method returns true at once, skipping the remaining checks,
            // including the article check for savedoc. On any other row, an empty code is an
            // error.
            if (x == table.getRowCount() - 1) {
              table_model.delRow(x);
              return true;
            } else {
              Globs.mexbox(context, "Attenzione", "Inserire un articolo!", JOptionPane.WARNING_MESSAGE);
              table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codepro"), true);
              return false;
            }
          }

          // controllo la presenza della descrizione
          if (row.getString("movmag_descpro").isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Articolo non valido!", JOptionPane.WARNING_MESSAGE);
            table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codepro"), true);
            return false;
          }

          // controllo codiva
          if (tabiva == null) {
            Globs.mexbox(context, "Attenzione", "Codice aliquota IVA non valido!", JOptionPane.WARNING_MESSAGE);
            table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codiva"), true);
            return false;
          }
        } else if (row.getInt("movmag_typemov").equals(2)) {
          // controllo codiva
          if (tabiva == null) {
            Globs.mexbox(context, "Attenzione", "Codice aliquota IVA non valido!", JOptionPane.WARNING_MESSAGE);
            table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_codiva"), true);
            return false;
          }
        }
        check_art = true;
      }

      // When both row delivery dates parse and the first falls after the second, the second date
      // cell is selected.
      Calendar dtcons1 = Globs.chartocalendar(row.getString("movmag_dtcons_1")), dtcons2 = Globs
          .chartocalendar(row.getString("movmag_dtcons_2"));
      if (dtcons1 != null && dtcons2 != null) {
        if (dtcons1.after(dtcons2)) {
          Globs.mexbox(context, "Attenzione", "La data di consegna 2 non pu\u00f2 essere antecedente alla data di consegna 1!", JOptionPane.WARNING_MESSAGE);
          table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_dtcons_2"), true);
          return false;
        }
      }

      // controllo presenza del conto nei movimenti articolo e estemporaneo
      if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")
          && (row.getInt("movmag_typemov") == 0 || row.getInt("movmag_typemov") == 2)) {
        Integer movmag_indicontab = row.getInt("movmag_indicontab") - 1;
        if (movmag_indicontab < 0) {
          Globs.mexbox(context, "Errore", "L'indice di contabilizzazione non pu\u00f2 essere uguale a zero!", JOptionPane.ERROR_MESSAGE);
          table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_indicontab"), true);
          return false;
        }

        // controllo presenza contropartite merce
        if (!GlobsBase.checkPconti(conn, gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm"),
            gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc"),
            gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss"), true)) {
          String message = "Errore su riga " + (x + 1) + "\n\n" + "Conto "
              + gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm") + "-"
              + gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc") + "-"
              + gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss")
              + " errato all'indice di contabilizzazione numero " + gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ic");
          Globs.mexbox(context, "Errore", message, JOptionPane.ERROR_MESSAGE);
          table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_indicontab"), true);
          return false;
        }
      }
    }

    // controllo se ho trovato ne estemporanei ne articoli
    if (savedoc && !check_art) {
      Globs.mexbox(context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    return true;
  }

  // //////////////////////////////////////////////////////////////////////////
  // // EVENTI PANEL
  // //////////////////////////////////////////////////////////////////////////
  public void settaeventi() {
    // imposto il bordo vuoto a 20px in alto sx basso dx
    Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);

    // creo l'effetto contornato x il panel info
    Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
    // A line border outside with empty padding inside gives the info label a framed look, with 5
    // px of vertical and 20 px of horizontal padding.
    Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);

    // panel di info (label)
    lbl_info.setFont(lbl_info.getFont().deriveFont(lbl_info.getFont().getSize() + 3f));
    lbl_info.setBorder(bord3);

    // riepilogo
    lbl_rigpesocollo.setFont(lbl_rigpesocollo.getFont().deriveFont(lbl_rigpesocollo.getFont().getSize() + 5f));
    // Each summary label is first enlarged by 5 points and then made bold; the second derive keeps
    // the enlarged size.
    lbl_rigpesocollo.setFont(lbl_rigpesocollo.getFont().deriveFont(Font.BOLD));
    lbl_rigpesounit.setFont(lbl_rigpesounit.getFont().deriveFont(lbl_rigpesounit.getFont().getSize() + 5f));
    lbl_rigpesounit.setFont(lbl_rigpesounit.getFont().deriveFont(Font.BOLD));

    lbl_totpezzi.setFont(lbl_totpezzi.getFont().deriveFont(lbl_totpezzi.getFont().getSize() + 5f));
    lbl_totpezzi.setFont(lbl_totpezzi.getFont().deriveFont(Font.BOLD));
    lbl_totcolli.setFont(lbl_totcolli.getFont().deriveFont(lbl_totcolli.getFont().getSize() + 5f));
    lbl_totcolli.setFont(lbl_totcolli.getFont().deriveFont(Font.BOLD));
    lbl_totqta.setFont(lbl_totqta.getFont().deriveFont(lbl_totqta.getFont().getSize() + 5f));
    lbl_totqta.setFont(lbl_totqta.getFont().deriveFont(Font.BOLD));

    // setto un titolo al form
    String estremiordine = "(" + keys.getString("tesdoc_code") + ")" + " del "
        + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, keys.getString("tesdoc_date")) + " n. " + keys.getInt("tesdoc_num");
    // The title reads code, date, number and, if present, /group: code X, number 15 and group A
    // give (X) del ... n. 15/A.
    if (!keys.getString("tesdoc_group").isEmpty()) {
      estremiordine = estremiordine.concat("/" + keys.getString("tesdoc_group"));
    }
    setTitle("Evasione ordine " + estremiordine);
    // The info label is HTML: customer/supplier code and name, a line break, then street and
    // number followed by postal code and town when present.
    String estremiclifor = "<HTML>";
    if (!keys.getString("tesdoc_clifordesc").isEmpty()) {
      estremiclifor = estremiclifor.concat(keys.getInt("tesdoc_cliforcode") + " - " + keys.getString("tesdoc_clifordesc"));
    }

    // CONTROLLARE QUESTO ASSEGNAMENTO
    estremiclifor = estremiclifor.concat("<BR>");
    if (!keys.getString("varind_ragind").isEmpty() || !keys.getString("varind_ragcom").isEmpty()) {
      estremiclifor = estremiclifor.concat(keys.getString("varind_ragind") + " " + keys.getString("varind_ragnum"));
    }
    if (!keys.getString("varind_ragcap").isEmpty() || !keys.getString("varind_ragcom").isEmpty()) {
      estremiclifor = estremiclifor.concat(keys.getString("varind_ragcap") + " " + keys.getString("varind_ragcom"));
    }
    estremiclifor = estremiclifor.concat("</HTML>");

    if (!keys.getString("clifor_ragcom").isEmpty()) {
      estremiclifor = estremiclifor.concat(keys.getInt("tesdoc_cliforcode") + " - " + keys.getString("tesdoc_clifordesc"));
    }
    lbl_info.setText(estremiclifor);

    // An order that has already generated a document is shown read-only: the title gets a suffix,
    // and the list buttons and confirm are disabled; isCellEditable also refuses every cell in
    // this case.
    if (!keys.getString("tesdoc_gendoccode").isEmpty()) {
      setTitle(getTitle() + " (NON MODIFICABILE)");
      Globs.setPanelCompEnabled(panel_funzlista, false);
      btn_conferma.setEnabled(false);
    }

    // CONFIGURAZIONE TASTI - F10 CONFERMA - ESC ANNULLA
    KeyStroke stroke = null;

    // ESC
    stroke = KeyStroke.getKeyStroke("ESCAPE");
    // WHEN_IN_FOCUSED_WINDOW makes ESC work from any component in the dialog; it cancels exactly
    // like the Annulla button.
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke, "ESCAPE");
    rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        ret = false;
        valoresel = null;
        dispose();
      }
    });

    // F10
    for (int x = 1; x < 13; x++) {
      inputMap.put(KeyStroke.getKeyStroke("F" + x), "F" + x);
    }
    rootPane.getActionMap().put("F10", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        btn_conferma.doClick();
      }
    });

    //
    // comportamento della cella con enter e shift+enter
    //
    Action enterPrev = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // chiudo l'editing della cella
        if (table.getCellEditor() != null) {
          table.getCellEditor().stopCellEditing();
        }
        if (block_cell) {
          block_cell = false;
          return;
        }

        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();

        // cerco la cella editabile precedente, anche nelle righe sopra
        col = col - 1;
        // For example, on row 2 at column 1 with column 0 not editable, col becomes 0 and then -1,
        // so row becomes 1 and the scan restarts from that row's last column.
        while (true) {
          if (col >= 0) {
            // View columns are converted to model columns before isCellEditable is asked, because
            // the model's rules are written per data column.
            if (!table_model.isCellEditable(row, table_model_col.convColIndexMod(col))) {
              col = col - 1;
              continue;
            }
          } else if (row > 0) {
            row = row - 1;
            col = table.getColumnCount() - 1;
            continue;
          } else {
            col = 0;
          }
          break;
        }

        table_model.setSelectedCell(row, col, true);
      }
    };

    // Enter moves to the next editable column on the row, also stopping at readbarcode, which is
    // not editable. Past the last column, it goes to the readbarcode column of the next row,
    // wrapping from the last row to row 0.
    Action enterNext = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // chiudo l'editing della cella
        if (table.getCellEditor() != null) {
          table.getCellEditor().stopCellEditing();
        }
        if (block_cell) {
          block_cell = false;
          return;
        }

        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();

        // cerco la cella successiva
        col = col + 1;
        while (col < table.getColumnCount()) {
          if (!table_model.isCellEditable(row, table_model_col.convColIndexMod(col))
              && table_model_col.convColIndexMod(col) != table_model_col.convColIndexMod(table_model.getColIndex("readbarcode"))) {
            col = col + 1;
            continue;
          }
          break;
        }

        // For example, with 4 rows and the cursor on row 3 past the last column, row becomes 0 and
        // col the readbarcode column, ready for the next scan.
        if (col >= table.getColumnCount()) {
          if (row == table.getRowCount() - 1) {
            row = 0;
            col = table_model_col.convColIndexMod(table_model.getColIndex("readbarcode"));
          } else {
            row = row + 1;
            col = table_model_col.convColIndexMod(table_model.getColIndex("readbarcode"));
          }
        }

        table_model.setSelectedCell(row, col, true);
      }
    };

    // enter e shift+enter per spostarsi tra le celle
    table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
    table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");

    table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
    table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");

    table.getActionMap().put("enterPrev", enterPrev);
    table.getActionMap().put("enterNext", enterNext);

    // Intermediate adjustment events are ignored; each final selection change refreshes the unit
    // weight for article rows and recomputes the totals.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
          return;
        }

        int rowIndex = table.getSelectedRow();
        int colIndex = table.getSelectedColumn();

        // preleva la riga selezionata
        lbl_rigpesounit.setText("0.00");
        if (rowIndex >= 0 && rowIndex < table.getRowCount() && gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").intValue() == 0) {
          ResultSet anapro = null;
          try {
            anapro = Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"));
            if (anapro != null) {
              // salvo il peso unitario per il controllo
              gestmag.vett_movmag.get(rowIndex).put("anapro_pesounit", anapro.getDouble("anapro_pesolordo"));
              lbl_rigpesounit.setText(Globs.convDouble(anapro.getDouble("anapro_pesolordo"), "###,##0.000", false));
            }
          } catch (SQLException e) {
            e.printStackTrace();
          } finally {
            try {
              if (anapro != null) {
                anapro.close();
              }
            } catch (SQLException e) {
              e.printStackTrace();
            }
          }
        }

        table_model.update_row_totals(rowIndex);
      }
    });

    // doppio click sulle colonne del documento apre la gestione del documento
    table.addMouseListener(new MouseListener() {
      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      public void mouseClicked(MouseEvent e) {
        int rowsel = table.getSelectedRow();
        int colsel = table.getColumnModel().getColumnIndexAtX(e.getX());

        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2
            && (colsel == table_model.getColIndex("movmag_code") || colsel == table_model.getColIndex("movmag_date")
            || colsel == table_model.getColIndex("movmag_num") || colsel == table_model.getColIndex("movmag_group"))) {
          // The parameters are key=value pairs separated by '~', with the movmag fields renamed to
          // their tesdoc keys.
          String par = "tesdoc_code=" + gestmag.vett_movmag.get(rowsel).getString("movmag_code") //
              + "~" + "tesdoc_date" + "=" + gestmag.vett_movmag.get(rowsel).getDateDB("movmag_date") //
              + "~" + "tesdoc_num" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_num") //
              + "~" + "tesdoc_group" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_group") //
              + "~" + "tesdoc_typesogg" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_typesogg") //
              + "~" + "tesdoc_cliforcode" + "=" + gestmag.vett_movmag.get(rowsel).getString("movmag_cliforcode") //
              ;

          MyClassLoader.execPrg(context, "mag0100", Gest_Lancio.PAR_FIXKEYS + "=" + par, Gest_Lancio.VISMODE_DLG);
        }
      }
    });

    // The barcode field of this listener persists between key presses and collects keys typed in
    // the readbarcode column of an article row; it is cleared after each Enter and whenever a key
    // is pressed in another column.
    table.addKeyListener(new KeyListener() {
      String barcode = Globs.DEF_STRING;

      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        // With no selected row, every key is swallowed.
        if (row == -1) {
          e.consume();
          return;
        }

        if (table_model.getColName(col).equals("readbarcode")) {
          if (table_model.getRowAt(row).getInt("movmag_typemov").equals(0)) {
            // Digits are appended as typed, and any other non-Enter key becomes '|': keys 0, 1, a,
            // 2 and then Enter pass 01|2 to leggi_barcode.
            if (Character.isDigit(e.getKeyChar())) {
              barcode = barcode.concat(String.valueOf(e.getKeyChar()));
            } else if (e.getKeyChar() != KeyEvent.VK_ENTER) {
              barcode = barcode.concat("|");
            }

            if (e.getKeyChar() == KeyEvent.VK_ENTER) {
              // Consuming Enter keeps the table's Enter action from moving the selection before
              // the scanned values are applied.
              e.consume();

              // leggo il barcode
              leggi_barcode(barcode);
              barcode = Globs.DEF_STRING;
            }
          }
        } else {
          barcode = Globs.DEF_STRING;
          // Outside the barcode column, F2 opens the list for the current cell and Tab jumps to
          // the confirm button.
          if (e.getKeyCode() == KeyEvent.VK_F2) {
            e.consume();
            btn_corpo_lis.doClick();
          } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
            btn_conferma.requestFocusInWindow();
          }
        }
      }
    });

    // Changing the row type in the combo replaces the selected row with an empty row of the chosen
    // type via addRow; index 2 (estemporaneo) is refused here, and the edit is cancelled.
    cell_typemov.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        int rowsel = table.getSelectedRow();
        if (rowsel < 0 || rowsel >= table.getRowCount()) {
          return;
        }

        if (cell_typemov.getSelectedIndex() == 2) {
          table.getCellEditor().cancelCellEditing();
          Globs.mexbox(context, "Attenzione", "Gli estemporanei possono essere inseriti solo dalla gestione dell'ordine!", JOptionPane.WARNING_MESSAGE);
          return;
        }

        table_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null);
      }
    });

    cell_codepro.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }

      // Only Enter and Tab trigger the product lookup; the event is consumed so the table does not
      // also move on.
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB) {
          return;
        }

        controlla_codepro();
        e.consume();
      }
    });

    cell_qta.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }

      // The numeric-keypad plus key adds the typed amount to the row's stored quantity instead of
      // replacing it: stored 2.5, typed 1.25, then plus stores 3.75. Cancelling the editor
      // afterwards keeps the typed 1.25 from overwriting the sum.
      public void keyPressed(KeyEvent e) {
        int rowsel = table.getSelectedRow();
        if (rowsel < 0 || rowsel >= table.getRowCount()) {
          return;
        }

        if (e.getKeyCode() == KeyEvent.VK_ADD) {
          Double qta = table_model.getRowAt(rowsel).getDouble("movmag_quantita");
          if (qta == null) {
            qta = Globs.DEF_DOUBLE;
          }

          if (!cell_qta.getDouble().equals(Globs.DEF_DOUBLE)) {
            // sommo la quantita
            qta = qta + cell_qta.getDouble();

            table_model.setValueAt(Globs.DoubleRound(qta, 3), rowsel, table_model.getColIndex("movmag_quantita"));

            if (table.getCellEditor() != null) {
              table.getCellEditor().cancelCellEditing();
            }
            e.consume();
          }
        }
      }
    });

    // Opens the weighing popup for the selected row, passing its earlier weighings; on OK, the
    // returned list is saved in the row and the quantity becomes the sum of the net weights.
    btn_corpo_bil.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // recupero la riga selezionata e controllo se sono presenti delle pesate precedenti
        if (table.getSelectedRow() < 0 || table.getSelectedRow() > table.getRowCount() - 1) {
          Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap rowsel = table_model.getRowAt(table.getSelectedRow());
        if (rowsel == null) {
          return;
        }

        // imposto il numero riga
        if (rowsel.getInt("movmag_riga").equals(Globs.DEF_INT)) {
          keys.put("movmag_riga", table.getSelectedRow() + 1);
        } else {
          keys.put("movmag_riga", rowsel.getInt("movmag_riga"));
        }
        keys.put("movmag_codepro", rowsel.getString("movmag_codepro"));
        keys.put("movmag_descpro", rowsel.getString("movmag_descpro"));
        keys.put("CC_DOCDATE", txt_etc_docdate.getText());
        keys.put("CC_DOCNUM", txt_etc_docnum.getInt());
        keys.put("MODEDLG", Popup_EvadOrdPesate.MODEDLG_PESO);

        Popup_EvadOrdPesate poppesate = Popup_EvadOrdPesate.showDialog(context, conn, gl, null, gestbil, keys,
            (ArrayList) rowsel.getArrayList("vett_movpes"));
        if (poppesate == null || poppesate.getReturn() != Popup_EvadOrdPesate.RET_OK) {
          return;
        }

        ArrayList<MyHashMap> vett_movpes = poppesate.getValues();
        if (vett_movpes == null || vett_movpes.isEmpty()) {
          return;
        }

        // salvo nella riga selezionata l'elenco delle pesate e
        // aggiorno la quantita totale
        Double totnetto = Globs.DEF_DOUBLE;
        rowsel.put("vett_movpes", vett_movpes);
        for (int numrow = 0; numrow < vett_movpes.size(); numrow++) {
          totnetto += vett_movpes.get(numrow).getDouble("movpes_pesonetto");
        }

        table_model.setValueAt(Globs.DoubleRound(totnetto, 3), table.getSelectedRow(), table_model.getColIndex("movmag_quantita"));
      }
    });

    btn_corpo_lis.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selrow = table.getSelectedRow();
        int selcol = table.getSelectedColumn();
        // Nothing happens when the selected cell is not editable; otherwise the list that opens
        // depends on the focused column: product search for the code, comment list for the
        // description.
        if (selrow != -1 && selcol != -1 && table.isCellEditable(selrow, selcol) == false) {
          return;
        }

        // mappo le colonne selezionate in colonne del modello
        selcol = table_model_col.convColIndexMod(selcol);

        Integer typemov = gestmag.vett_movmag.get(selrow).getInt("movmag_typemov");
        // The product branch applies either while the product editor has focus or while the table
        // has focus on the product column.
        if (cell_codepro.isFocusOwner() || (table.isFocusOwner() && table_model.getColName(selcol).equals("movmag_codepro"))) {
          // The search is filtered by the row's depot, size and colour, by the document's product
          // lookup mode, and by the customer/supplier unless tesdoc_typesogg is 2.
          MyHashMap values = new MyHashMap();
          values.put("giacen_codedep", gestmag.vett_movmag.get(selrow).getString("movmag_codedep"));
          values.put("giacen_codetag", gestmag.vett_movmag.get(selrow).getString("movmag_tabtaglia"));
          values.put("giacen_codecol", gestmag.vett_movmag.get(selrow).getString("movmag_tabcolore"));
          if (gestmag.pardoc != null)
            values.put("pardoc_modericprod", gestmag.pardoc.getInt("pardoc_modericprod"));
          if (!keys.getInt("tesdoc_typesogg").equals(2)) {
            values.put("clifor_codetype", keys.getInt("tesdoc_typesogg"));
            values.put("clifor_code", keys.getInt("tesdoc_cliforcode"));
          }

          MyHashMap valoresel = Popup_RicercaProd.showDialog(conn, gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, cell_codepro.getText(), null,
              values);
          // The chosen product is reloaded from anapro and replaces the selected row, just as in
          // controlla_codepro.
          if (valoresel != null && valoresel.size() != 0) {
            DatabaseActions tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
            tab.where.put("anapro_code", valoresel.get("anapro_code"));
            ResultSet anapro = tab.select();
            if (anapro != null) {
              // chiudo l'editing della cella
              if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
              }

              table_model.addRow(false, selrow, 0, anapro);
            }
          }
        } else if (cell_descpro.isFocusOwner() || (table.isFocusOwner() && table_model.getColName(selcol).equals("movmag_descpro"))) {
          // costruisco la lista commenti a seconda del tipo selezionato
          String titolo = "Lista commenti";

          Integer commen_type = null;
          String commen_codetype = null;

          // chiedo quale tipo di commento si vuole aprire
          commen_type = Popup_Commen.showDialog(conn, gl.applic, null);

          // -1 = nessuna scelta
          if (commen_type != -1) {
            // Choice 1 maps by the order's party type: 0 gives comment type 1 for the customer, 1
            // gives type 2 for the supplier, and anything else falls back to type 0 with no code.
            if (commen_type.equals(1)) {
              // recupero il codice clifor
              commen_codetype = keys.getInt("tesdoc_cliforcode").toString();

              // cerco se cliente oppure fornitore
              if (keys.getInt("tesdoc_typesogg").equals(0)) {
                commen_type = 1;
                titolo = "Lista commenti del cliente: " + commen_codetype;
              } else if (keys.getInt("tesdoc_typesogg").equals(1)) {
                commen_type = 2;
                titolo = "Lista commenti del fornitore: " + commen_codetype;
              } else {
                commen_type = 0;
                commen_codetype = null;
                titolo = "Lista commenti generici";
              }
            } else if (commen_type.equals(3)) {
              // recupero il codice prodotto solo se il discorsivo
              // lo trovo nella riga sopra
              commen_codetype = "";
              if (selrow >= 1) {
                if (gestmag.vett_movmag.get(selrow - 1).getInt("movmag_typemov") == 0) {
                  commen_codetype = (String) table_model.getValueAt(selrow - 1, table_model.getColIndex("movmag_codepro"));
                }
              }

              if (commen_codetype == null || commen_codetype.isEmpty()) {
                titolo = "Lista commenti di tutti i prodotti";
              } else {
                titolo = "Lista commenti del prodotto: " + commen_codetype;
              }
            } else if (commen_type.equals(4)) {
              commen_codetype = keys.getString("tesdoc_code");
              titolo = "Lista commenti del documento: " + commen_codetype;
            }

            ListParams lp = new ListParams("commen");
            lp.LARGCOLS = new Integer[] {60, 200, 300};
            lp.NAME_COLS = new String[] {"Codice", "Descrizione", "Testo"};
            lp.DB_COLS = new String[] {"commen_code", "commen_descript", "commen_testo"};
            HashMap<String, String> valoresel = Commen.lista(conn, gl.applic, titolo, null, commen_type, commen_codetype, lp);

            // On a descriptive row the comment replaces the text; on other rows it is appended on
            // a new line after the current description.
            if (valoresel != null && valoresel.size() > 0) {
              String commen_testo = "";
              if (typemov != null && typemov.equals(1)) {
                commen_testo = valoresel.get("commen_testo");
              } else {
                commen_testo = (String) table_model.getValueAt(selrow, table_model.getColIndex("movmag_descpro"));
                commen_testo = commen_testo.concat("\n" + valoresel.get("commen_testo"));
              }

              if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
              }
              table_model.setValueAt(commen_testo, selrow, table_model.getColIndex("movmag_descpro"));
            }
          }

          // Focus returns to the description cell whether or not a comment was chosen.
          table_model.setSelectedCell(selrow, table_model.getColIndex("movmag_descpro"), true);
        }
      }
    });

    // Asks for confirmation, with No as the default; delRow itself still refuses rows loaded from
    // the order.
    btn_corpo_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (table.isEditing()) {
          if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
          }
        }

        int selrow = table.getSelectedRow();
        if (selrow == -1) {
          return;
        }

        Object[] opt = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
        if (retmsg != JOptionPane.YES_OPTION) {
          return;
        }

        table_model.delRow(selrow);
      }
    });

    // The current rows are checked without the save requirements, then a blank article row is
    // appended at the end, since every addRow argument is null.
    btn_corpo_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!check_table_corpo(false)) {
          return;
        }
        table_model.addRow(false, null, null, null);
      }
    });

    // Prints a label only for the selected article row; the custom weight is sent only for orders
    // with a generated document, the only case where the weight field is visible.
    btn_corpo_etc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (table.isEditing()) {
          if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
          }
        }

        MyHashMap selrow = table_model.getRowAt(table.getSelectedRow());
        if (selrow == null || !selrow.getInt("movmag_typemov").equals(0)) {
          Globs.mexbox(context, "Attenzione", "Selezionare un'articolo!", JOptionPane.WARNING_MESSAGE);
          return;
        }

        // aggiungo la riga all'elenco da stampare
        ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
        vett.add(selrow);

        // imposto il peso e i dati del DDT
        if (!keys.getString("tesdoc_gendoccode").isEmpty()) {
          keys.put("CC_DOCPESO", txt_etc_peso.getDouble());
        }

        keys.put("CC_DOCDATE", txt_etc_docdate.getText());
        keys.put("CC_DOCNUM", txt_etc_docnum.getInt());

        // The selected row is passed in a one-element list, together with the label document data
        // stored in keys.
        GlobsMag.stampaEtichetteEvas(conn, context, gl, keys, vett, progress, 1, 0, true);

      }
    });

    // evento di uscita dal form
    btn_annulla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ret = false;
        valoresel = null;
        dispose();
      }
    });

    // evento di uscita dal form con dati validi
    btn_conferma.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!check_table_corpo(true)) {
          return;
        }

        ret = true;
        conferma();
      }
    });

    // Enter on the label date moves to the number. Enter on the number moves to the weight when it
    // is visible and prints at once otherwise; Enter on the weight prints.
    txt_etc_docdate.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }

      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          txt_etc_docnum.requestFocusInWindow();
        }
      }
    });

    txt_etc_docnum.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }

      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {

          if (txt_etc_peso.isVisible()) {
            txt_etc_peso.requestFocusInWindow();
          } else {
            btn_corpo_etc.doClick();
          }
        }
      }
    });

    txt_etc_peso.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }

      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          btn_corpo_etc.doClick();
        }
      }
    });

  }

  //
  // //////////////////////////////////////////////////////////////////////////
  // // TABLE MODEL RIGHE DOCUMENTO
  // //////////////////////////////////////////////////////////////////////////
  //
  class MyTableCorpoModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * The table this model is attached to, the same object as the outer table field, because
     * initialize passes that field; its lp parameters define the columns.
     */
    private MyTableInput TABLE = null;

    /* costruttore */
    public MyTableCorpoModel(MyTableInput table) {
      // The model holds no rows itself: it starts gestmag.vett_movmag as a new empty list, and
      // every read and write goes to that list, so Gest_Mag's calculations see the table's edits
      // directly.
      gestmag.vett_movmag = new ArrayList<MyHashMap>();

      // associo il modello alla tabella
      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this);
      }
    }

    /**
     * Intializza la struttura, setta le dimensioni delle colonne, recupera le righe del documento dal database
     */
    public void init() {
      // sizeColumns runs first, then addRows, which only queues the load, so sizeDialog runs
      // before the rows arrive and sizes the window for an empty table.
      sizeColumns();
      addRows();
      // dimensiono la dialog
      sizeDialog();
    }

    /**
     * Setta le dimensioni dialog
     */
    public void sizeDialog() {
      // setto le dimensioni della larghezza diversi da zeri x l'autosize
      int fWidth = 500, fHeight = 500;
      // LARGFORM 0 sums the column widths plus 50: with the LARGCOLS widths that gives 1040 + 50 =
      // 1090. A width above the screen's becomes 80% of it, so a 1024 px screen gives 1024 - 204 =
      // 820.
      if (TABLE.lp.LARGFORM == 0) {
        fWidth = 0;
        for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
          fWidth += table.getColumnModel().getColumn(x).getWidth();
        }
        fWidth += 50; // aggiungo il resto dei componenti aggiunti sopra e
        // sotto la tabella
      } else {
        fWidth = TABLE.lp.LARGFORM;
      }

      // controllo larghezza
      if (fWidth > risoluzione.width) {
        fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);
      }

      // With fewer than 20 rows, the height is 400 plus one row height per row plus one, or seven
      // row heights for an empty table: 16 px rows and 3 rows give 464. With 20 or more rows it
      // stays 500.
      int tmp_fixheight = 400;
      if (table.getRowCount() < 20) {
        if (table.getRowCount() == 0) {
          fHeight = tmp_fixheight + (table.getRowHeight() * 7);
        } else {
          fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount() + 1));
        }
      }

      // setup dimensionamento dialog
      int x = ((risoluzione.width - fWidth) / 2);
      int y = ((risoluzione.height - fHeight) / 2);

      // setto la dimensione della dialog
      context.setBounds(x, y, fWidth, fHeight);
    }

    /**
     * Imposta le larghezze delle colonne
     */
    public void sizeColumns() {
      // setto le dimensioni della larghezza
      for (int x = 0; x < table_model_col.getColumnCount(false); x++) {
        // LARGCOLS is indexed by model column, so it needs one entry per data column; the
        // description column is then widened to pardoc_dimcoldescpro when that value is non-zero.
        table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
        table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
        table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
        if (x == getColIndex("movmag_descpro") && gestmag != null && gestmag.pardoc != null
            && !gestmag.pardoc.getInt("pardoc_dimcoldescpro").equals(0)) {
          table_model_col.getColumn(x, false).setMinWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
          table_model_col.getColumn(x, false).setWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
          table_model_col.getColumn(x, false).setPreferredWidth(gestmag.pardoc.getInt("pardoc_dimcoldescpro"));
        }
      }
    }

    /**
     * Aggiorno l'header delle colonne a seconda del tipo di ricerca prodotto
     */
    public void aggiornaHeader() {
      // In lookup mode 2 only the product code header changes, to Codice a Barre; other modes
      // restore every header from NAME_COLS.
      for (int x = 0; x < table_model_col.getColumnCount(false); x++) {
        if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_typericprod").equals(2)) {
          if (x == getColIndex("movmag_codepro")) {
            table_model_col.getColumn(x, false).setHeaderValue("Codice a Barre");
          }
        } else {
          table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
        }
      }

      // dopo aver settato i nuovi header devo comunque rinfrescare l'intestazione
      table.getTableHeader().repaint();
    }

    /* ritorna il count delle colonne */
    @Override
    public int getColumnCount() {
      // The column count follows NAME_COLS, so the parallel arrays must keep the same length.
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    /* ritorna il numero di righe gestisce il dataset di appoggio */
    @Override
    public int getRowCount() {
      // The row count is the size of vett_movmag, which keeps table rows and list indexes aligned.
      return gestmag.vett_movmag == null ? 0 : gestmag.vett_movmag.size();
    }

    /**
     * Returns the position in DATA_COLS, which is the model index, or -1 when the name is not a
     * data column.
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }

      return columnIndex;
    }

    /**
     * These variants pass that index through the column model's convColIndexMod or
     * convColIndexVis.
     */
    public Integer getColIndexMod(String columnName) {
      return table_model_col.convColIndexMod(getColIndex(columnName));
    }

    public Integer getColIndexVis(String columnName) {
      return table_model_col.convColIndexVis(getColIndex(columnName));
    }

    // ritorno il nome della colonna
    public String getColName(int columnIndex) {
      // Out-of-range indexes yield an empty name, so equality checks on the result simply fail.
      if (columnIndex < 0 || columnIndex >= (TABLE.lp.DATA_COLS.length)) {
        return "";
      }

      return TABLE.lp.DATA_COLS[columnIndex];
    }

    // ritorna il tipo delle celle
    public Class getColumnClass(int columnIndex) {
      // evas_check is Boolean so it renders as a checkbox; other columns take the class of the
      // first row's value, or Object when the value is absent or null.
      if (gestmag.vett_movmag == null) {
        return Object.class;
      }

      if (getColName(columnIndex).equalsIgnoreCase("evas_check")) {
        return Boolean.class;
      }

      if (gestmag.vett_movmag.size() > 0 && gestmag.vett_movmag.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (gestmag.vett_movmag.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
          return gestmag.vett_movmag.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        } else {
          return Object.class;
        }
      }

      return Object.class;
    }

    /* ritorna il nome delle colonne */
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    public void setSelectedCell(int row, int col, boolean focustable) {
      // Out-of-range rows or columns are ignored silently, so callers may pass -1 from getColIndex
      // without error.
      if (row < 0 || row >= TABLE.getRowCount()) {
        return;
      }

      if (col < 0 || col >= TABLE.getColumnCount()) {
        return;
      }

      if (focustable) {
        TABLE.requestFocusInWindow();
      }

      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
    }

    public int getFirstRowArt() {
      // Returns the first article row, or 0 when the table is empty or contains no article row.
      int firstrowart = 0;
      if (TABLE.getRowCount() == 0) {
        return firstrowart;
      }

      for (int x = 0; x < table.getRowCount(); x++) {
        MyHashMap row = getRowAt(x);
        if (row != null && row.getInt("movmag_typemov").intValue() == 0) {
          firstrowart = x;
          break;
        }
      }

      return firstrowart;
    }

    /**
     * Cerco il prossimo record articolo nella lista
     *
     * @return l'indice della prossima riga articolo, oppure rowstart se non trovata
     */
    public int getNextRowArt(int rowstart) {
      // For example, with rows 0 article, 1 descriptive and 2 article, rowstart 0 gives 2, while
      // rowstart 2 (the last row) returns 2 itself.
      if (rowstart < 0 || rowstart >= TABLE.getRowCount() || rowstart + 1 >= TABLE.getRowCount()) {
        return rowstart;
      }

      int rownext = rowstart;
      for (int x = rowstart + 1; x < table.getRowCount(); x++) {
        MyHashMap row = getRowAt(x);
        if (row != null && row.getInt("movmag_typemov").intValue() == 0) {
          rownext = x;
          break;
        }
      }

      return rownext;
    }

    // cerca il testo a partire dalla riga successiva a quella selezionata
    public void searchText(String text) {
      // Searches from the row after the selection, wrapping to 0, for a case-insensitive match in
      // any column, and selects the first matching cell without moving focus. With 5 rows and row
      // 4 selected, the search starts at row 0; after one full pass with no match, it returns.
      if (TABLE.getRowCount() == 0) {
        return;
      }

      boolean trovato = false;
      int rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1) {
        rowIndex = 0;
      }
      if (rowIndex + 1 < TABLE.getRowCount()) {
        rowIndex = rowIndex + 1;
      } else {
        rowIndex = 0;
      }

      int findrow = rowIndex;
      int findcol = 0;

      while (!trovato) {
        for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));

          if (strtable != null) {
            // Pattern.quote makes the search text literal, so characters such as '.' or '*' match
            // themselves.
            Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(strtable);
            if (m.find()) {
              trovato = true;
              break;
            }
          }
        }

        if (trovato) {
          setSelectedCell(findrow, findcol, false);
          return;
        }

        findrow++;
        if (findrow == TABLE.getRowCount()) {
          findrow = 0;
        }

        if (findrow == rowIndex) {
          return;
        }
      }
    }

    /* ritorna il dataset */
    public ArrayList<MyHashMap> getRows() {
      return gestmag.vett_movmag;
    }

    /* ritorna la riga richiesta */
    public MyHashMap getRowAt(int rowIndex) {
      // A missing list or an out-of-range index gives null, which callers check before use.
      if (gestmag.vett_movmag == null || rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) {
        return null;
      }

      return gestmag.vett_movmag.get(rowIndex);
    }

    /* ritorna il valore della cella */
    public Object getValueAt(int rowIndex, int columnIndex) {
      // The stored value is returned as is, except that typemov and statusorder numbers are shown
      // as labels from GlobsMag: typemov 1 becomes MOVMAG_TYPEMOV_ITEMS[1]. String values are
      // parsed with chartoint for that lookup, and a missing key gives null.
      Object ret = null;
      if (gestmag.vett_movmag.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        Object value = gestmag.vett_movmag.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        ret = value;

        String str_val = "";
        Integer int_val = Globs.DEF_INT;
        Double double_val = Globs.DEF_DOUBLE;

        if (value != null) {
          if (value instanceof Integer) {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          }

          if (value instanceof Double) {
            double_val = (Double) value;
            str_val = String.valueOf(int_val);
            ret = double_val;
          } else if (value instanceof String) {
            str_val = (String) value;
            int_val = Globs.chartoint(str_val);
            ret = str_val;
          }

          if (columnIndex == getColIndex("movmag_typemov")) {
            ret = GlobsMag.MOVMAG_TYPEMOV_ITEMS[int_val];
          } else if (columnIndex == getColIndex("movmag_statusorder")) {
            ret = GlobsMag.MOVMAG_STATUSORDER_ITEMS[int_val];
          }
        }
      }

      return ret;
    }

    /**
     * //setto ogni singola cella della tabella
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Writes to rows outside the list are ignored.
      if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) {
        return;
      }

      // check tipo riga deve essere valido
      if (getColName(columnIndex).equals("movmag_typemov")) {
        Integer typemov = (Integer) aValue;
        if (typemov != null) {
          if (typemov.equals(2)) {
            return;
          }
        }
      }

      // setto codice articolo controllo se e' valido
      if (getColName(columnIndex).equals("movmag_codepro")) {
        String codepro = (String) aValue;
        // recupero il tag "movmag_type" x controllare se il codice articolo e' corretto
        if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(0)) {
          if (codepro == null || codepro.isEmpty()) {
            return;
          }

          // controllo codicearticolo valido
          ResultSet anapro = Anapro.findrecord(conn, codepro);
          if (anapro == null) {
            aValue = Globs.DEF_STRING;
          }
        }
      }

      gestmag.vett_movmag.get(rowIndex).get(getColName(columnIndex));
      gestmag.vett_movmag.get(rowIndex).put(getColName(columnIndex), aValue);

      // evas_check is recomputed after every edit and is true only when a lot, a quantity and a
      // piece count are all set: lot L1, 12.5 and 10 give true, and clearing the lot afterwards
      // gives false.
      gestmag.vett_movmag.get(rowIndex).put("evas_check", false);
      if (!gestmag.vett_movmag.get(rowIndex).getString("movmag_numlotto").isEmpty()
          && !gestmag.vett_movmag.get(rowIndex).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)
          && !gestmag.vett_movmag.get(rowIndex).getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
        gestmag.vett_movmag.get(rowIndex).put("evas_check", true);
      }

      // The row is repainted and the summary labels are refreshed after each edit.
      super.fireTableRowsUpdated(rowIndex, rowIndex);

      update_row_totals(rowIndex);
    }

    /**
     * Metodo per caricare le righe nella tabella
     */
    public void addRows() {
      // task di caricamento delle righe del documento
      class MyTask extends SwingWorker<Object, Object> {
        // task da eseguire in background
        @Override
        protected String doInBackground() {
          // Runs off the event thread: builds the query, lets gestmag load the rows, then sets
          // evas_check. It returns RET_OK, RET_ERROR when the code, date or number key is missing,
          // or RET_NODATA when no condition was built.
          setMessage(1, "Esecuzione Query...");

          // costruisco la condizione di ricerca
          String where = Globs.DEF_STRING;

          // Each present key appends ' @AND field = value', with single quotes doubled in strings;
          // the first marker then becomes WHERE and the rest AND, so ' @AND movmag_code = 'X' @AND
          // movmag_num = 5' becomes ' WHERE movmag_code = 'X' AND movmag_num = 5'.
          if (keys.containsKey("tesdoc_code") && keys.containsKey("tesdoc_date") && keys.containsKey("tesdoc_num")) {
            if (keys.containsKey("tesdoc_code")) {
              where = where.concat(" @AND movmag_code = '" + keys.getString("tesdoc_code").replace("'", "''") + "'");
            }

            if (keys.containsKey("tesdoc_date")) {
              where = where.concat(" @AND movmag_date = '" + keys.getDateDB("tesdoc_date") + "'");
            }

            if (keys.containsKey("tesdoc_num")) {
              where = where.concat(" @AND movmag_num = " + keys.getInt("tesdoc_num"));
            }

            if (keys.containsKey("tesdoc_group")) {
              where = where.concat(" @AND movmag_group = '" + keys.getString("tesdoc_group").replace("'", "''") + "'");
            }

            if (keys.containsKey("tesdoc_typesogg")) {
              where = where.concat(" @AND movmag_typesogg = " + keys.getInt("tesdoc_typesogg"));
            }

            if (keys.containsKey("tesdoc_cliforcode")) {
              where = where.concat(" @AND movmag_cliforcode = " + keys.getInt("tesdoc_cliforcode"));
            }

            // controllo le condizioni e creo la query
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            if (where.isEmpty()) {
              return Globs.RET_NODATA;
            }

            // Rows come back ordered by movmag_riga, which gives the table its order.
            String query = "SELECT * FROM movmag" + where + " ORDER BY " + "movmag_riga" + " ASC";
            DatabaseActions tab = new DatabaseActions(context, conn, "movmag", null);
            ResultSet movmag = tab.selectQuery(query);
            if (movmag != null) {
              // add_movmag_RS fills gestmag.vett_movmag from the result set.
              gestmag.add_movmag_RS(movmag, true, true, false, null, null, null, null, null, null, null, false);

              try {

                // posiziono il cursore all'inizio della tabella
                movmag.first();

                while (!movmag.isAfterLast()) {
                  if (movmag.getInt("movmag_typemov") == 0) {
                    for (int x = 0; x < gestmag.vett_movmag.size(); x++) {
                      if (movmag.getInt("movmag_riga") == gestmag.vett_movmag.get(x).getInt("movmag_riga")) {
                        gestmag.vett_movmag.get(x).put("evas_check", false);
                        if (!gestmag.vett_movmag.get(x).getString("movmag_numlotto").isEmpty()
                            && !gestmag.vett_movmag.get(x).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)
                            && !gestmag.vett_movmag.get(x).getDouble("movmag_numpezzi").equals(Globs.DEF_DOUBLE)) {
                          gestmag.vett_movmag.get(x).put("evas_check", true);
                        }
                      }
                    }
                  }

                  // vado avanti
                  movmag.next();
                }

                movmag.close();
              } catch (SQLException e) {
                Globs.gest_errore(context, e, true, false);
              }
            }
          } else {
            return Globs.RET_ERROR;
          }

          return Globs.RET_OK;
        }

        // task da eseguire al termine del task in background
        @Override
        protected void done() {
          // Runs on the event thread after the load: makes sure a list exists, refreshes the whole
          // table, closes the progress bar and, when rows were loaded, selects the first article
          // row's readbarcode cell so that scanning can start.
          if (gestmag.vett_movmag == null) {
            gestmag.vett_movmag = new ArrayList<MyHashMap>();
          }

          // notifico i dati inseriti
          table_model.fireTableDataChanged();
          setMessage(3, null);

          try {
            // get() rethrows a failure from doInBackground as ExecutionException, which is
            // reported below.
            String ret = (String) get();

            // dopo aver inserito i dati setto il focus sulla prima cella
            if (ret.equals(Globs.RET_OK) && gestmag.vett_movmag.size() > 0) {
              table_model.setSelectedCell(table_model.getFirstRowArt(), table_model.getColIndex("readbarcode"), true);
            }
          } catch (InterruptedException e) {
            Globs.gest_errore(context, e, true, false);
          } catch (ExecutionException e) {
            Globs.gest_errore(context, e, true, false);
          }
        }

        /**
         * Modes 0 to 2 write the matching progress message slot, and mode 3 finishes the progress
         * bar.
         */
        void setMessage(int mode, String str) {
          switch (mode) {
            case 0:
              progress.setmex(0, str);
              break;
            case 1:
              progress.setmex(1, str);
              break;
            case 2:
              progress.setmex(2, str);
              break;
            case 3:
              progress.finish();
              break;
          }
        }
      }

      // The list is emptied and the worker started in a later event-thread task, while
      // progress.init below runs at once, before both.
      final MyTask task = new MyTask();
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          delAllRow();
          // faccio partire la sequenza
          task.execute();
        }
      });

      // imposto il dialog e parto dal messaggio x la progressbar
      progress.init(0, 100, 0, true);
    }

    /**
     * Builds a new row's defaults from the header and the customer/supplier record and lets
     * gestmag.add_movmag_row create it: insert false with a numrow replaces that row, and a null
     * numrow appends. A null typemov means article (0); a null result leaves the table untouched.
     */
    public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro) {
      if (typemov == null) {
        typemov = 0;
      }

      // The listino, commission table and three discounts come from the customer/supplier record
      // and stay at the defaults if the record is missing or unreadable.
      String clifor_codlis = Globs.DEF_STRING;
      String clifor_codprovvig = Globs.DEF_STRING;
      String clifor_codsco = Globs.DEF_STRING;
      Double clifor_sc1 = Globs.DEF_DOUBLE, clifor_sc2 = Globs.DEF_DOUBLE, clifor_sc3 = Globs.DEF_DOUBLE;

      // copio i seguenti dati anche in movmag
      ResultSet clifor = Clifor.findrecord(conn, keys.getInt("tesdoc_typesogg"), keys.getInt("tesdoc_cliforcode"));
      if (clifor != null) {
        try {
          clifor_codlis = clifor.getString("clifor_codlis");
          clifor_codprovvig = clifor.getString("clifor_codprovvig");
          clifor_codsco = clifor.getString("clifor_codsco");
          clifor_sc1 = clifor.getDouble("clifor_sconto_1");
          clifor_sc2 = clifor.getDouble("clifor_sconto_2");
          clifor_sc3 = clifor.getDouble("clifor_sconto_3");
        } catch (SQLException e) {
          e.printStackTrace();
        } finally {
          try {
            clifor.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }

      // creo un movmag
      MyHashMap values = new MyHashMap();
      values.put("movmag_code", keys.getString("tesdoc_code"));
      values.put("movmag_date", keys.getDateDB("tesdoc_date"));
      values.put("movmag_num", keys.getInt("tesdoc_num"));
      values.put("movmag_cliforcode", keys.getInt("tesdoc_cliforcode"));
      values.put("movmag_dtcons_1", keys.getDateDB("tesdoc_dtcons_1"));
      values.put("movmag_dtcons_2", keys.getDateDB("tesdoc_dtcons_2"));

      // campi passati dal cliente/fornitore
      values.put("movmag_codelistin", clifor_codlis);
      values.put("movmag_tabprovvclf", clifor_codprovvig);
      values.put("movmag_tabscontoclf", clifor_codsco);
      values.put("movmag_sconto_1", clifor_sc1);
      values.put("movmag_sconto_2", clifor_sc2);
      values.put("movmag_sconto_3", clifor_sc3);
      // New rows take the document's VAT code from the header.
      values.put("movmag_codiva", keys.getString("tesdoc_codesivadoc"));

      Integer ret = gestmag.add_movmag_row(insert, numrow, typemov, anapro, values);
      if (ret == null) {
        return;
      }

      // A replaced row is only repainted; an appended row notifies the whole range.
      if (numrow != null && !insert) {
        super.fireTableRowsUpdated(numrow, numrow);
      } else {
        super.fireTableRowsInserted(0, gestmag.vett_movmag.size() - 1);
      }

      update_row_totals(null);
      // mi posiziono nella tabella
      TABLE.requestFocusInWindow();
      if (numrow == null) {
        numrow = TABLE.getRowCount() - 1;
      }
      // Without a product, editing starts on the code for article rows or on the description for
      // other types; with a product, the selection moves to the pieces column.
      if (anapro == null) {
        TABLE.setRowSelectionInterval(numrow, numrow);
        if (typemov.equals(0)) {
          TABLE.setColumnSelectionInterval(getColIndex("movmag_codepro"), getColIndex("movmag_codepro"));
          TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
          TABLE.editCellAt(numrow, getColIndex("movmag_codepro"));
          cell_codepro.requestFocusInWindow();
        } else if (typemov.equals(1) || typemov.equals(2)) {
          TABLE.setColumnSelectionInterval(getColIndex("movmag_descpro"), getColIndex("movmag_descpro"));
          TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
          TABLE.editCellAt(numrow, getColIndex("movmag_descpro"));
          cell_descpro.requestFocusInWindow();
        }
      } else {
        TABLE.setColumnSelectionInterval(getColIndexVis("movmag_numpezzi"), getColIndexVis("movmag_numpezzi"));
        // se settato a livello di parametro documento, aggiungo subito una nuova riga
        if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_typericprod").equals(2)) {
          btn_corpo_add.doClick();
        }
      }

    }

    /**
     * Copies the selected row with clone and inserts the copy at position, or appends it when
     * position is null, as long as the table has fewer than Gest_Mag.MAX_MOVMAG_ROWS rows; the new
     * row becomes selected at column 0.
     */
    public void dupRow(Integer position) {
      int rowIndex = TABLE.getSelectedRow();
      if (TABLE.getRowCount() < 0 || rowIndex < 0) {
        Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
        return;
      }

      if (TABLE.getRowCount() >= Gest_Mag.MAX_MOVMAG_ROWS) {
        Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
        return;
      }

      MyHashMap copy = new MyHashMap();
      copy = (MyHashMap) gestmag.vett_movmag.get(rowIndex).clone();
      if (copy != null) {
        if (position != null) {
          gestmag.vett_movmag.add(position, copy);
        } else {
          gestmag.vett_movmag.add(copy);
        }
      }

      if (position != null) {
        super.fireTableRowsInserted(position, position);
      } else {
        super.fireTableRowsInserted(0, gestmag.vett_movmag.size() - 1);
      }
      update_row_totals(null);
      if (position != null) {
        setSelectedCell(position, 0, true);
      } else {
        setSelectedCell(TABLE.getRowCount() - 1, 0, true);
      }
    }

    /**
     * Rimuove una riga dalla posizione selezionata
     */
    public void delRow(int rowIndex) {
      // Invalid indexes are ignored.
      if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) {
        return;
      }

      // Rows loaded from the order (OLDROW) can only be deleted from the order management; here
      // the row is just reselected.
      if (gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) {
        Globs.mexbox(context, "Attenzione", "La riga selezionata pu\u00f2 essere eliminata solo dalla gestione dell'ordine!", JOptionPane.WARNING_MESSAGE);
        setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
        return;
      }

      gestmag.vett_movmag.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
      update_row_totals(null);
      // The selection stays at the same index or moves up to the new last row: deleting row 2 of 3
      // selects row 1. An emptied table gives -1, which setSelectedCell ignores.
      if (rowIndex >= TABLE.getRowCount()) {
        rowIndex = TABLE.getRowCount() - 1;
      }
      setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
    }

    /**
     * Rimuove tutte le righe della tabella
     */
    public void delAllRow() {
      // The list is replaced with a new one, not cleared.
      gestmag.vett_movmag = new ArrayList<MyHashMap>();
      super.fireTableRowsDeleted(0, TABLE.getRowCount());

      update_row_totals(null);
    }

    /**
     * Aggiorno i totali di riga selezionata
     */
    public void update_row_totals(Integer rowIndex) {
      // ricalcolo i totali
      lbl_rigpesocollo.setText("0.00");
      lbl_totcolli.setText("0.00");
      lbl_totpezzi.setText("0.00");
      lbl_totqta.setText("0.00");

      if (gestmag.vett_movmag == null) {
        return;
      }

      // recupero l' indice della riga relativa a quella selezionata
      if (rowIndex == null) {
        // A null index means the row currently selected in the table.
        rowIndex = table.getSelectedRow();
      }
      if (rowIndex >= 0 && rowIndex < gestmag.vett_movmag.size()) {
        Double totcolli = Globs.DEF_DOUBLE, totpezzi = Globs.DEF_DOUBLE, totqta = Globs.DEF_DOUBLE;

        // faccio il riepilogo
        for (int numrow = 0; numrow < table.getRowCount(); numrow++) {
          MyHashMap row = getRowAt(numrow);
          if (row == null) {
            return;
          }

          totcolli += row.getDouble("movmag_numcolli");
          totpezzi += row.getDouble("movmag_numpezzi");
          totqta += row.getDouble("movmag_quantita");
        }

        // per le riga selezionate faccio il riepilogo di riga
        MyHashMap row = getRowAt(table.getSelectedRow());
        if (row != null) {
          // faccio il riepilogo
          if (!row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE) && !row.getDouble("movmag_numcolli").equals(Globs.DEF_DOUBLE)) {
            lbl_rigpesocollo.setText(Globs.convDouble(row.getDouble("movmag_quantita") / row.getDouble("movmag_numcolli"), "###,##0.000", false));
          }
        }

        // Packages and pieces are rounded to whole numbers and quantity to three decimals before
        // formatting.
        totcolli = Globs.DoubleRound(totcolli, 0);
        totpezzi = Globs.DoubleRound(totpezzi, 0);
        totqta = Globs.DoubleRound(totqta, 3);

        lbl_totcolli.setText(Globs.convDouble(totcolli, "###,##0", false));
        lbl_totpezzi.setText(Globs.convDouble(totpezzi, "###,##0", false));
        lbl_totqta.setText(Globs.convDouble(totqta, "###,##0.000", false));
      }

    }

    /**
     * //faccio un controllo se le celle sono editabili o no
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // The rules apply in order and the first match wins. A row without a type, or any row of an
      // order with a generated document, is not editable at all.
      Integer typemov = gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov");
      if (typemov == null) {
        return false;
      }

      // non editabili x i documenti generati
      if (!keys.getString("tesdoc_gendoccode").isEmpty()) {
        return false;
      }
      // check dell'abilitazione dai parametri
      if (!TABLE.lp.ABIL_COLS[columnIndex]) {
        // celle comunque editabili per estemporanei e descrittivi
        if (typemov.intValue() == 2) {
          if (columnIndex == getColIndex("movmag_descpro") || columnIndex == getColIndex("movmag_codiva")
              || columnIndex == getColIndex("movmag_indicontab")) {
            return true;
          }
        } else if (typemov.intValue() == 1) {
          if (columnIndex == getColIndex("movmag_descpro")) {
            return true;
          }
        }

        return false;
      }

      // righe gia' presenti nell'ordine
      if (columnIndex == getColIndex("movmag_typemov") && gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) {
        return false;
      }

      if (columnIndex == getColIndex("movmag_codepro") && gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) {
        return false;
      }

      // riga descrittiva
      if (typemov.intValue() == 1) {
        if (columnIndex == getColIndex("movmag_typemov")) {
          return true;
        }
        if (columnIndex == getColIndex("movmag_descpro")) {
          return true;
        }

        return false;
      }

      // Estemporaneo rows cannot edit the product, depot, expiry or empty-container columns.
      if (typemov.intValue() == 2) {
        if (columnIndex == getColIndex("movmag_codepro") || columnIndex == getColIndex("movmag_codedep")
            || columnIndex == getColIndex("movmag_dtscadenza") || columnIndex == getColIndex("movmag_vuoticons")
            || columnIndex == getColIndex("movmag_vuotiresi")) {
          return false;
        }
      } else if (typemov.intValue() == 0) {
        // On article rows, the empty-container columns are editable only when the row has a
        // container code or the product defines one in anapro_vuoti.
        if (columnIndex == getColIndex("movmag_vuoticons") || columnIndex == getColIndex("movmag_vuotiresi")) {
          if (gestmag.vett_movmag.get(rowIndex).getString("movmag_vuoticode").isEmpty()) {
            // controllo che l'articolo non abbia un vuoto impostato
            MyHashMap anapro = DatabaseActions.getMyHashMapFromRS(Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro")));
            if (anapro == null || anapro.getString("anapro_vuoti").isEmpty()) {
              return false;
            }
          }
        } else if (columnIndex == getColIndex("movmag_unitamis")) {
          // per ora tolto
          return false;
        } else if (columnIndex == getColIndex("movmag_typemov") && gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) {
          return false;
        } else if (columnIndex == getColIndex("movmag_codepro") && gestmag.vett_movmag.get(rowIndex).getBoolean("OLDROW")) {
          return false;
        } else if (columnIndex == getColIndex("movmag_descpro")) {
          // per ora tolto
          return false;
        }
      }

      // Every other cell is editable, such as the lot, quantity, pieces and packages of an article
      // row.
      return true;
    }

    /**
     * Ordina le righe delle colonne
     *
     * @param columnIndex
     */
    public void ordinaRighe(final int columnIndex) {
      // Only columns flagged in ORDER_COLS are sorted. TABLE.ORDER_SAVE sets the direction: 1
      // ascending, 2 descending by swapping the arguments; any other value compares all rows as
      // equal, so the stable sort keeps the current order.
      if (TABLE.lp.ORDER_COLS == null) {
        return;
      }

      if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length) {
        return;
      }

      if (TABLE.lp.ORDER_COLS[columnIndex] == false) {
        return;
      }

      if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0) {
        return;
      }

      final String colname = getColName(columnIndex);
      if (Globs.checkNullEmpty(colname)) {
        return;
      }

      Collections.sort(gestmag.vett_movmag, new Comparator<MyHashMap>() {
        @Override
        public int compare(MyHashMap o1, MyHashMap o2) {
          int c = 0;
          if (TABLE.ORDER_SAVE[columnIndex] == 1) {
            c = Globs.compareValues(o1, o2, colname);
          } else if (TABLE.ORDER_SAVE[columnIndex] == 2) {
            c = Globs.compareValues(o2, o1, colname);
          }

          return c;
        }
      });

      // After sorting, the whole table is refreshed and the first row is selected in the sorted
      // column.
      super.fireTableDataChanged();
      setSelectedCell(0, columnIndex, true);

    }

    /**
     * Euclid's algorithm: gcd(3, 5) goes through gcd(5, 3), gcd(3, 2), gcd(2, 1) and gcd(1, 0),
     * giving 1.
     */
    private int gcd(int i, int j) {
      return j == 0 ? i : gcd(j, i % j);
    }

    /**
     * Rotates the range [a, b) in place so that each element moves shift places forward
     * cyclically, following gcd(size, r) cycles with one temporary each: for A B C D E with a=1,
     * b=4 and shift=2, size is 3, r is 1, one cycle runs, and the result is A C D B E.
     */
    private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
      int size = b - a;
      int r = size - shift;
      int g = gcd(size, r);
      for (int i = 0; i < g; i++) {
        int to = i;
        MyHashMap tmp = v.get(a + to);
        for (int from = (to + r) % size; from != i; from = (to + r) % size) {
          v.set(a + to, v.get(a + from));
          to = from;
        }
        v.set(a + to, tmp);
      }
    }

    /**
     * Moves rows start to end so that they begin at to, by rotating the span that covers both
     * places: moveRow(3, 3, 1) on A B C D E rotates rows 1 to 3 by -2 and gives A D B C E.
     */
    public void moveRow(int start, int end, int to) {
      int shift = to - start;
      int first, last;
      if (shift < 0) {
        first = to;
        last = end;
      } else {
        first = start;
        last = to + end - start;
      }

      rotate(gestmag.vett_movmag, first, last + 1, shift);
      super.fireTableRowsUpdated(first, last);
    }

  }

  // INIZIALIZE
  public void initialize() {
    // panel principale che contiene le altre (tabella + tasti salva annulla)
    setTitle(Lang.traduci("Evasione ordine"));
    // Builds the whole window from top to bottom: info label, function bar, table, label and
    // pallet fields, summary panels, buttons and progress panel; settaeventi runs afterwards and
    // only wires these components.
    context.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

    // imposto la modalita jdialog
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL); // la modalita
    // toolkit e' sulla
    // stessa applicazione

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    // panel contenitore della tabella
    panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
    panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

    MyPanel panel_info = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    lbl_info = new MyLabel(panel_info, 2, 0, "", 2, null);

    panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

    // Panel di ricerca
    MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", 4, null);
    txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe dei listini (F3 cerca il record successivo)");
    btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0);
    btn_ricerca.setFocusable(false); // tolgo il focus del pulsante
    // The search panel is built but kept hidden.
    panel_ricerca.setVisible(false);

    MyPanel panel_tastilista = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
    panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

    // panel tasti di immisione visibili in qualunque stato e' la ricerca
    MyPanel panel_tastilista_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);

    // dimensione del pulsante
    int btn_height = 18, btn_width = 18;
    // The list buttons are not focusable, so clicking them leaves the focus in the table or the
    // cell editor, which the list button's handler inspects.
    btn_corpo_lis = new MyButton(panel_tastilista_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato",
        30);
    btn_corpo_lis.setFocusable(false);
    btn_corpo_del = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
    btn_corpo_del.setFocusable(false);
    btn_corpo_add = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento",
        60);
    btn_corpo_add.setFocusable(false);
    btn_corpo_bil = new MyButton(panel_tastilista_sx, btn_height, btn_width, "bilancia2_blu.png", null, "Visualizza il popup per effettuare le pesate",
        0);
    btn_corpo_bil.setFocusable(false);

    MyPanel panel_tastilista_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);

    // data di consegna concordata col cliente
    new MyLabel(panel_tastilista_dx, 1, 25, "Data di Consegna", 4, null);
    txt_dtcons = new MyTextField(panel_tastilista_dx, 12, "date", "Inserire la data di consegna della merce");

    // ////////////////////////////////////////////////////////////////////////////////
    // //////////////////////
    // ////////////////////////////////////////////////////////////////////////////////
    ListParams lp = new ListParams(null);
    // #COL# is replaced by each header text, centring the two-line headers.
    String htmlcol = "<html><center>#COL#</center></html>";
    lp.PRG_NAME = context.getClass().getSimpleName();
    lp.LISTNAME = "table_corpo";
    // LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays indexed by model column and
    // must keep the same nine entries in the same order.
    lp.LARGCOLS = new Integer[] {95, 95, 110, 300, 110, 100, 80, 80, 70}; // larg.colonne
    lp.NAME_COLS = new String[] {
        htmlcol.replace("#COL#", "Lettura<BR>Barcode"),
        htmlcol.replace("#COL#", "Tipo<BR>Riga"),
        htmlcol.replace("#COL#", "Codice<BR>Articolo"),
        htmlcol.replace("#COL#", "Descrizione<BR>Articolo"),
        htmlcol.replace("#COL#", "Codice<BR>Lotto"),
        htmlcol.replace("#COL#", "Quantit\u00e0<BR>Evasa"),
        htmlcol.replace("#COL#", "Pezzi<BR>Evasi"),
        htmlcol.replace("#COL#", "Colli<BR>Evasi"),
        htmlcol.replace("#COL#", "Evaso") // nome cols
    };

    // Each DATA_COLS entry names the row-map key behind a column; readbarcode and evas_check are
    // read-only in ABIL_COLS, and readbarcode serves only as the target for scanning.
    lp.DATA_COLS = new String[] {
        "readbarcode",
        "movmag_typemov",
        "movmag_codepro",
        "movmag_descpro",
        "movmag_numlotto",
        "movmag_quantita",
        "movmag_numpezzi",
        "movmag_numcolli",
        "evas_check"
    };

    // true editabile | false sola lettura
    lp.ABIL_COLS = new Boolean[] {
        false,
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        false
    };

    table = new MyTableInput(gl, gc, lp);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Creating the model resets gestmag.vett_movmag and attaches the model to the table.
    table_model = new MyTableCorpoModel(table);

    table_model_col = new MyTableInputColumns();
    table.setColumnModel(table_model_col);
    // Columns are generated from the model after the custom column model is set, so their order
    // follows DATA_COLS when the editors are attached below.
    table.createDefaultColumnsFromModel(); // create colonne per i modelli

    // The first sizing uses the LARGCOLS defaults; init sizes the columns again once the dialog is
    // shown.
    table_model.sizeColumns(); // creo la size delle colonne in base ai parametri default passati a listparams
    JScrollPane panel_scroll = new JScrollPane(table);
    panel_scroll.setPreferredSize(new Dimension(900, 550));
    panel_table.add(panel_scroll);

    MyPanel panel_tastilista2 = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 2, 10), null);

    // campo pallet area
    new MyLabel(panel_tastilista2, 1, 10, "Totale Pallet", 4, null);
    txt_totpallet = new MyTextField(panel_tastilista2, 12, "N006.N003", "Numero di Pallet");

    // campi documento per etichette
    new MyLabel(panel_tastilista2, 1, 10, "Data bolla", 4, null);
    txt_etc_docdate = new MyTextField(panel_tastilista2, 12, "date", "Data della bolla da stampare nell'etichetta");
    new MyLabel(panel_tastilista2, 1, 8, "numero", 4, null);
    txt_etc_docnum =
        new MyTextField(panel_tastilista2, 7, "N008", "Numero della bolla da stampare nell'etichetta");
    // The weight label and field are created visible and then hidden by the constructor unless the
    // order has generated a document.
    lbl_etc_peso = new MyLabel(panel_tastilista2, 1, 6, "Peso", 4, null);
    txt_etc_peso =
        new MyTextField(panel_tastilista2, 9, "N008.N005", "Peso personalizzato da stampare nell'etichetta");

    // campo pulsante stampa etichetta cella
    btn_corpo_etc = new MyButton(panel_tastilista2, btn_height, btn_width, "barcode.png", null,
        "Stampa l'etichetta relativa alla riga selezionata", 20);
    btn_corpo_etc.setFocusable(false);

    // visualizza i totali della riga selezionata
    MyPanel panel_orig_riepil = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
    panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.PAGE_AXIS));
    MyPanel pnl_table_riep_1 =
        new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo riga selezionata");
    pnl_table_riep_1.setLayout(new BoxLayout(pnl_table_riep_1, BoxLayout.LINE_AXIS));

    // peso unitario riga
    MyPanel panel_orig_rigcount = new MyPanel(pnl_table_riep_1, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
    new MyLabel(panel_orig_rigcount, 1, 15, "Peso unitario", 4, null);
    lbl_rigpesounit = new MyLabel(panel_orig_rigcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);
    panel_orig_rigcount.add(Box.createHorizontalStrut(20));
    new MyLabel(panel_orig_rigcount, 1, 15, "Peso Medio Collo", 4, null);
    lbl_rigpesocollo = new MyLabel(panel_orig_rigcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);

    MyPanel pnl_table_riep_2 =
        new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo totale ordine");
    pnl_table_riep_2.setLayout(new BoxLayout(pnl_table_riep_2, BoxLayout.LINE_AXIS));

    MyPanel panel_orig_totcount = new MyPanel(pnl_table_riep_2, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
    new MyLabel(panel_orig_totcount, 1, 12, "Totale colli", 4, null);
    lbl_totcolli = new MyLabel(panel_orig_totcount, 1, 12, "0.00", 4, Globs.LBL_BORD_1);

    // totale pezzi e quantita
    panel_orig_totcount.add(Box.createHorizontalStrut(20));
    new MyLabel(panel_orig_totcount, 1, 12, "Totale pezzi", 4, null);
    lbl_totpezzi = new MyLabel(panel_orig_totcount, 1, 12, "0.00", 4, Globs.LBL_BORD_1);
    panel_orig_totcount.add(Box.createHorizontalStrut(20));
    new MyLabel(panel_orig_totcount, 1, 15, "Totale quantit\u00e0", 4, null);
    lbl_totqta = new MyLabel(panel_orig_totcount, 1, 15, "0.00", 4, Globs.LBL_BORD_1);

    // ////////////////////////////////////////////////////////////////////////////////
    // //////////////////////
    // editor delle celle della tabella
    cell_typemov = new MyComboBox(null, 10, GlobsMag.MOVMAG_TYPEMOV_ITEMS);
    // Editors are attached by model index, relying on the columns having been created in DATA_COLS
    // order; the type combo returns the selected index, which setValueAt stores as typemov.
    table.getColumnModel().getColumn(table_model.getColIndex("movmag_typemov"))
    .setCellEditor(new MyTableComboEditor(cell_typemov, MyTableComboEditor.RET_INDEX));

    cell_codepro = new MyTextField(null, 10, "W025", null);
    table.getColumnModel().getColumn(table_model.getColIndex("movmag_codepro"))
    .setCellEditor(new MyTableTextFieldEditor(cell_codepro));

    cell_descpro = new MyTextArea(null, 10, 10, 8192, "");
    table.getColumnModel().getColumn(table_model.getColIndex("movmag_descpro"))
    .setCellEditor(new MyTableTextAreaEditor(cell_descpro));

    cell_lotto = new MyTextField(null, 10, "W020", null);
    table.getColumnModel().getColumn(table_model.getColIndex("movmag_numlotto"))
    .setCellEditor(new MyTableTextFieldEditor(cell_lotto));

    cell_numcolli = new MyTextField(null, 10, "N003", null);
    table.getColumnModel().getColumn(table_model.getColIndex("movmag_numcolli"))
    .setCellEditor(new MyTableTextFieldEditor(cell_numcolli));

    cell_numpezzi = new MyTextField(null, 10, "N004", null);
    table.getColumnModel().getColumn(table_model.getColIndex("movmag_numpezzi"))
    .setCellEditor(new MyTableTextFieldEditor(cell_numpezzi));

    cell_qta = new MyTextField(null, 10, "N006.N003", null);
    table.getColumnModel().getColumn(table_model.getColIndex("movmag_quantita"))
    .setCellEditor(new MyTableTextFieldEditor(cell_qta));

    MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);

    // imposto il layout x la posizione dei bottoni salva e annulla
    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Salva", "Aggiorna l'evasione del documento (F10)",
        20);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", "Uscita senza salvare le modifiche. (ESC)",
        0);

    // The progress panel sits at the bottom of the window and is driven by the row loader's
    // setMessage.
    progress = new MyProgressPanel(null);
    panel_total.add(progress, BorderLayout.SOUTH);
  }

}
