/*
 * Imports products, barcodes or inventory data into the company database from fixed-width text
 * archives in a folder that the user picks. The constructor connects to the database, builds the
 * form in initialize and then wires its events. The browse button checks the folder and fills the
 * archive combo with the archive files it finds there. The process button asks for confirmation
 * and calls importazione, which runs a SwingWorker. The worker reads the chosen file line by line
 * with auto-commit off, and its done method commits or rolls back depending on the status string
 * that doInBackground returns.
 */
package program.utility.convosra;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;
import program.vari.Main;

/**
 * Screen hosted by a Pers_Form. Its labels, combo and button are stored in the inherited component
 * maps under the key "imparc", and the listeners in settaeventi look them up by that key.
 */
public class osra_import extends Application {

  private static final long serialVersionUID = 1L;

  /**
   * Program identifier passed to the form, to the toolbar's esegui and to the protocol lookup for
   * inventory documents.
   */
  private String progname = "osra_import";
  /**
   * Company-database connection opened by the constructor and shared by the form, the toolbar and
   * the background task; finalize disconnects it.
   */
  public Connection conn = null;
  /**
   * Installed on the form's data fields by settaeventi; on focus loss it hands the component to
   * settaText.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * A single chooser instance is reused, so each browse starts in the directory it showed last
   * time.
   */
  private JFileChooser fc = new JFileChooser();

  public MyButton btn_sfoglia = null;
  /**
   * Holds the chosen folder path; checkDati and doInBackground read the folder from this label's
   * text, so the label is the only record of the selection.
   */
  public MyLabel lbl_pathfile = null;

  public Pers_Form baseform = null;

  @SuppressWarnings("unused")
  private void esempio() {
  }

  /**
   * The order of steps matters: initialize must create baseform and the widgets before
   * gc.setComponents colours them and settaeventi attaches listeners to them, and settacampi needs
   * baseform to exist.
   */
  public osra_import(Gest_Lancio gl, String args) {

    // Nel caso di più connessioni su db differenti
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // On a failed connection the constructor returns after the message, leaving gl, gc and
    // baseform unset.
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl = gl;
    this.gc = new Gest_Color(gl.applic);

    initialize();
    gc.setComponents(this);

    settaeventi();
    settaPredef();
    settacampi(Globs.MODE_NOPRINT, true);
    // Registers every component map with the launcher so it can handle keys and data for this
    // screen.
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
                                         chk_vett, rad_vett, pnl_vett);
  }

  @Override
  public void settaPredef() {
  }

  /**
   * Enables or disables the labels, text fields, buttons and combos together, following
   * baseform.stato_dati; the text-area, check, radio and panel maps are left untouched.
   */
  @Override
  public void settaStato() {
    for (Map.Entry<String, MyLabel>  entry : lbl_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyTextField>  entry : txt_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyButton>  entry : btn_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyComboBox>  entry : cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
  }

  @Override
  public void settaText(Component comp) {
  }

  /**
   * Does nothing before initialize has created baseform. settaStato runs whether setOpenMode
   * succeeds or not, while settaText runs only after a successful mode change.
   */
  @Override
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null) return;

    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }
    settaStato();

    // Setto i valori o solo i default dei campi
    settaText(null);
  }

  @Override
  public Boolean checkChiavi() {
    return true;
  }

  /**
   * The only precondition for importing is a chosen folder; the label stays empty until browsing
   * accepts a folder that contains an ARTICOLI entry.
   */
  @Override
  public Boolean checkDati(){
    if (lbl_pathfile.getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Selezionare la cartella degli archivi.", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Routes toolbar clicks: the progext button only moves focus back to the screen, and every other
   * button is delegated to the toolbar's esegui with this screen, the connection and the program
   * name.
   */
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        getCompFocus().requestFocusInWindow();
      } else {
        baseform.getToolBar().esegui(osra_import.this, conn, (JButton) event.getSource(), progname);
      }
    }
  }

  @Override
  public void settaeventi() {

    baseform.setDatiFocus(focusListener);

    cmb_vett.get("imparc").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
      }
    });

    btn_sfoglia.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // fc is created with the field, so this guard only stops the handler if the field is later
        // set to null.
        if (fc == null) return;

        // Only directories can be chosen; cancelling the dialog or choosing nothing keeps the
        // previous path and combo contents.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
          return;

        // A folder is accepted only if it holds an entry named ARTICOLI. For example, a folder
        // with only BARCODE in it gets the warning, and the old label text stays.
        File check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "ARTICOLI");
        if (check_files == null || !check_files.exists()) {
          Globs.mexbox(context, "Attenzione", "La cartella selezionata non contiene archivi dell'applicativo OSRA.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // From this point the folder is accepted, and the label drives later import runs.
        lbl_pathfile.setText(fc.getSelectedFile().getPath());

        // The combo is rebuilt from scratch. ARTICOLI is always added because it was checked
        // above, and BARCODE and INVENTARIO are added only if present. Each item reads "NAME -
        // description", and doInBackground cuts the name at " - ", so new items must keep that
        // separator.
        cmb_vett.get("imparc").removeAllItems();
        check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "ARTICOLI");
        if (check_files != null && check_files.exists()) {
          cmb_vett.get("imparc").addItem("ARTICOLI - Archivio Prodotti");
        }

        check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "BARCODE");
        if (check_files != null && check_files.exists()) {
          cmb_vett.get("imparc").addItem("BARCODE - Archivio Codici a Barre");
        }

        check_files = new File(fc.getSelectedFile().getPath() + Globs.PATH_SEP + "INVENTARIO");
        if (check_files != null && check_files.exists()) {
          cmb_vett.get("imparc").addItem("INVENTARIO - Inventario di Magazzino");
        }
      }
    });

    btn_vett.get("imparc").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Stops when no folder has been chosen yet, so the placeholder combo item never reaches
        // the import.
        if (!checkDati()) return;

        Object[] opt = {"    Si    ", "    No    "};
        // The dialog shows the selected combo item and defaults to "No", so only an explicit Si
        // starts the import.
        int ret = Globs.optbox(context, "Importazione archivi", "Archivio Selezionato: " + cmb_vett.get("imparc").getSelectedItem().toString() + ".\n\n Procedere con l'importazione?",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (ret != JOptionPane.YES_OPTION) {
          return;
        }

        // The boolean that importazione returns is ignored, because the real outcome is reported
        // later by the worker's done method.
        importazione();
      }
    });
  }

  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent event) { }
    public void focusLost(FocusEvent event) {
      settaText(event.getComponent());
    }
  }

  /**
   * Resets the progress panel to the range 0..100, defines the worker, schedules execute on the
   * event thread through invokeLater and returns true at once. The import itself and its commit or
   * rollback happen asynchronously.
   */
  public Boolean importazione() {
    baseform.progress.init(0, 100, 0, true);

    // State shared between doInBackground and done: the open file, the counters, the start and end
    // times, and the Gest_Mag that collects inventory rows.
    class MyTask extends SwingWorker<Object, Object> {

      private RandomAccessFile raf=null;

      private Gest_Mag gestmag = null;
      /**
       * numrig counts every physical line read, empty ones included, and is used in the messages;
       * numrec counts the records actually processed and appears in the final summary.
       */
      private Integer numrig = Globs.DEF_INT;
      private Integer numrec = Globs.DEF_INT;
      private String dt_iniz = null;
      private String dt_fine = null;

      /**
       * Returns RET_OK, RET_CANCEL or RET_ERROR. With auto-commit disabled, every write made here
       * forms one transaction that done commits or rolls back.
       */
      @Override
      protected String doInBackground() {
        dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);

        try {
          // Rimuovo tutti gli actions inseriti
          for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }

          // The new cancel handler ignores clicks once cancellation is already set. After the user
          // confirms, it removes itself and raises the flag, which the read loop checks before the
          // next line.
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) return;
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
                                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != JOptionPane.YES_OPTION)
                return;

              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
            }
          });

          // Takes the archive name from the combo text. For example, "BARCODE - Archivio Codici a
          // Barre" has " - " at index 7, which gives "BARCODE" as the file to open in the chosen
          // folder.
          String filename = cmb_vett.get("imparc").getSelectedItem().toString();
          filename = filename.substring(0, filename.indexOf(" - "));

          File file_csv = new File(lbl_pathfile.getText() + Globs.PATH_SEP + filename);
          // RandomAccessFile.readLine turns each byte into one char and stops at a line end, so
          // the fixed column offsets below count bytes.
          raf = new RandomAccessFile(file_csv, "r");
          String strLine = null;

          // One DatabaseActions is reused for every line. Its TABNAME is set per archive, and its
          // values map carries a product's fields across the several lines that describe it.
          DatabaseActions tab = new DatabaseActions(context, conn, null, gl.applic, true, false, false);
          // Disables auto-commit so that a cancel or error can undo everything written so far.
          Database.setCommit(conn, false);

          // Remembered answer to the duplicate prompt, where the answer is the index in the button
          // array: -1 none yet, 0 replace, 1 replace all, 2 ignore, 3 ignore all, 4 cancel.
          int action = -1;
          int sottoriga = 0;

          // Inventory documents use code "IM". The date comes from the dialog below and the number
          // from the protocol table.
          String docdest_code = "IM";
          String docdest_date = Globs.DEF_STRING;
          Integer docdest_num = Globs.DEF_INT;

          // Only the inventory import needs a stock manager and a date. The date dialog defaults
          // to 1 January of the company's management year.
          if (filename.equalsIgnoreCase("INVENTARIO")) {
            gestmag = new Gest_Mag(conn, context, gl, docdest_code);
            MyPanel panel_dati = new MyPanel(null, null, null);
            panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

            MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel(panel_info, 1, 0, "Inserire la data dell'Inventario", null, null);

            MyPanel panel_datainiz = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            new MyLabel(panel_datainiz, 1, 10, "Data", null, null);
            MyTextField txt_datainiz = new MyTextField(panel_datainiz, 15, "date", null);
            txt_datainiz.setMyText("01/01/" + Globs.AZIENDA.getString("azienda_annogest"));

            gc.setComponents(panel_dati);

            // The UIManager colours are swapped so the dialog matches the form background, then
            // restored right after it closes, before the result is checked.
            Object paneBG = UIManager.get("OptionPane.background");
            Object panelBG = UIManager.get("Panel.background");
            UIManager.put("OptionPane.background", gc.vettcol.getColor("tabcol_colbg_form"));
            UIManager.put("Panel.background", gc.vettcol.getColor("tabcol_colbg_form"));
            int result = JOptionPane.showConfirmDialog(context, panel_dati, "Data Inventario", JOptionPane.OK_CANCEL_OPTION);
            UIManager.put("OptionPane.background", paneBG);
            UIManager.put("Panel.background", panelBG);

            // Cancelling or entering an empty date ends the task before any line is read, so done
            // rolls back a transaction with nothing in it.
            if (result != JOptionPane.OK_OPTION) {
              return Globs.RET_CANCEL;
            }
            if (Globs.checkNullEmptyDate(txt_datainiz.getDateDB())) {
              Globs.mexbox(context, "Errore", "Inserire una data valida!", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_CANCEL;
            }
            docdest_date = txt_datainiz.getDateDB();

            // The first document number starts from the current protocol number found for this
            // document's protocol code and date; if none is found it stays at the default integer.
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
            if (tabprot != null) {
              docdest_num = tabprot.getInt("tabprot_currprotint");
            }
          }

          while ((strLine = raf.readLine()) != null)   {
            // Cancellation is checked before every line, empty ones included, and returning
            // RET_CANCEL makes done roll back all writes.
            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            numrig = numrig +1;

            // Empty lines still advance numrig, so line numbers in later messages match the file.
            if (strLine.isEmpty()) continue;

            setMessage(1, "Lettura riga " + numrig);

            // NUL characters become newlines one for one, so the line keeps its length and the
            // fixed offsets still line up.
            strLine = strLine.replaceAll("\0", "\n");

            if (filename.equalsIgnoreCase("ARTICOLI")) {
              // A line with this marker starts a new product. The code is taken from columns 1-16,
              // the description from 17-47 and the gross price from 178-196.
              if (strLine.contains("||Mag.Princip..:")) {
                sottoriga = 1;

                tab.TABNAME = "anapro";

                // Codice prodotto
                tab.values.put("anapro_code", strLine.substring(1, 16).trim());

                // Descrizione prodotto
                tab.values.put("anapro_descript", strLine.substring(17, 47).trim());

                // Prezzo di vendita lordo
                Double prezzo = Globs.chartodouble(strLine.substring(178, 196).trim());
                // A default price means no gross price is given. Otherwise price list "2" (VAT
                // included) gets its general header row, with an empty product, the first time it
                // is missing, and then a row for this product written in the replacing mode.
                if (!prezzo.equals(Globs.DEF_DOUBLE)) {
                  DatabaseActions tab_listin = null;
                  // The result set only serves as an existence test and is closed right away.
                  ResultSet listin = Listin.findrecord(conn, "2", 0, 0 , Globs.DEF_STRING);
                  if (listin == null) {
                    tab_listin = new DatabaseActions(context, conn, "listin", gl.applic, false, false, false);
                    tab_listin.values.put("listin_code", "2");
                    tab_listin.values.put("listin_type", 0);
                    tab_listin.values.put("listin_clifor", 0);
                    tab_listin.values.put("listin_pro", Globs.DEF_STRING);
                    tab_listin.values.put("listin_descript", "Listino di Vendita (Lordo IVA)");
                    tab_listin.values.put("listin_arrotond", 2.0);
                    tab_listin.values.put("listin_lordiva", true);

                    tab_listin.insert(Globs.DB_INS);
                  } else {
                    try {
                      listin.close();
                    } catch (SQLException e1) {
                      e1.printStackTrace();
                    }
                  }

                  tab_listin = new DatabaseActions(context, conn, "listin", gl.applic, false, false, false);
                  tab_listin.values.put("listin_code", "2");
                  tab_listin.values.put("listin_type", 0);
                  tab_listin.values.put("listin_clifor", 0);
                  tab_listin.values.put("listin_pro", tab.values.getString("anapro_code"));
                  tab_listin.values.put("listin_descript", "Listino di Vendita (Lordo IVA)");
                  tab_listin.values.put("listin_arrotond", 2.0);
                  tab_listin.values.put("listin_lordiva", true);
                  tab_listin.values.put("listin_prezatt", prezzo);
                  tab_listin.values.put("listin_ricaratt", Globs.DEF_DOUBLE);
                  tab_listin.values.put("listin_dtagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));

                  tab_listin.where.put("listin_code", tab_listin.values.getString("listin_code"));
                  tab_listin.where.put("listin_type", tab_listin.values.getInt("listin_type"));
                  tab_listin.where.put("listin_clifor", tab_listin.values.getInt("listin_clifor"));
                  tab_listin.where.put("listin_pro", tab_listin.values.getString("listin_pro"));

                  tab_listin.insert(Globs.DB_ALL);
                }
              } else if (sottoriga == 1) {
                sottoriga = sottoriga +1;

                // Descrizione prodotto (riga estesa)
                if (!strLine.substring(17, 47).trim().isEmpty()) {
                  tab.values.put("anapro_descript", tab.values.getString("anapro_descript") + " " + strLine.substring(17, 47).trim());
                }

                // Unita di misura
                tab.values.put("anapro_unitamis", strLine.substring(64, 67).trim());

                // A unit is added to the units table only when both its code and its description
                // are present; plain insert mode is used, so an existing unit is left as it is.
                if (!tab.values.getString("anapro_unitamis").isEmpty() && !strLine.substring(68, 98).trim().isEmpty()) {
                  DatabaseActions tab_um = new DatabaseActions(context, conn, "tabum", gl.applic, false, false, false);
                  tab_um.values.put("tabum_code", tab.values.getString("anapro_unitamis"));
                  tab_um.values.put("tabum_descript", strLine.substring(68, 98).trim());
                  tab_um.insert(Globs.DB_INS);
                }

                // Prezzo di vendita 1
                Double prezzo = Globs.chartodouble(strLine.substring(178, 196).trim());
                if (!prezzo.equals(Globs.DEF_DOUBLE)) {
                  DatabaseActions tab_listin = null;
                  ResultSet listin = Listin.findrecord(conn, "1", 0, 0 , Globs.DEF_STRING);
                  if (listin == null) {
                    tab_listin = new DatabaseActions(context, conn, "listin", gl.applic, false, false, false);
                    tab_listin.values.put("listin_code", "1");
                    tab_listin.values.put("listin_type", 0);
                    tab_listin.values.put("listin_clifor", 0);
                    tab_listin.values.put("listin_pro", Globs.DEF_STRING);
                    tab_listin.values.put("listin_descript", "Listino di Vendita");
                    tab_listin.values.put("listin_arrotond", 2.0);
                    tab_listin.values.put("listin_lordiva", false);

                    tab_listin.insert(Globs.DB_INS);
                  } else {
                    try {
                      listin.close();
                    } catch (SQLException e1) {
                      e1.printStackTrace();
                    }
                  }

                  tab_listin = new DatabaseActions(context, conn, "listin", gl.applic, false, false, false);
                  tab_listin.values.put("listin_code", "1");
                  tab_listin.values.put("listin_type", 0);
                  tab_listin.values.put("listin_clifor", 0);
                  tab_listin.values.put("listin_pro", tab.values.getString("anapro_code") );
                  tab_listin.values.put("listin_descript", "Listino di Vendita");
                  tab_listin.values.put("listin_arrotond", 2.0);
                  tab_listin.values.put("listin_lordiva", false);
                  tab_listin.values.put("listin_prezatt", prezzo);
                  tab_listin.values.put("listin_ricaratt", Globs.DEF_DOUBLE);
                  tab_listin.values.put("listin_dtagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));

                  tab_listin.where.put("listin_code", tab_listin.values.getString("listin_code"));
                  tab_listin.where.put("listin_type", tab_listin.values.getInt("listin_type"));
                  tab_listin.where.put("listin_clifor", tab_listin.values.getInt("listin_clifor"));
                  tab_listin.where.put("listin_pro", tab_listin.values.getString("listin_pro"));

                  tab_listin.insert(Globs.DB_ALL);
                }
              } else if (sottoriga == 2) {
                sottoriga = sottoriga +1;

              } else if (sottoriga == 3) {
                sottoriga = sottoriga +1;

                // Aliquota iva del prodotto
                tab.values.put("anapro_iva", strLine.substring(115, 130).trim());

                if (tab.values.getString("anapro_iva").isEmpty()) {
                  tab.values.put("anapro_iva", "22");
                  Globs.mexbox(context, "Attenzione", "Codice aliquota IVA non valido! Verrà impostata l'aliquota al 22%.\n\n" +
                                                      "Prodotto: " + tab.values.getString("anapro_code") + "\n\nSi prega di controllare la correttezza dell'aliquota IVA.",
                               JOptionPane.INFORMATION_MESSAGE);
                }
              } else if (sottoriga == 4) {
                sottoriga = sottoriga +1;

              } else if (sottoriga == 5) {
                sottoriga = sottoriga +1;

              } else if (sottoriga == 6) {
                sottoriga = sottoriga +1;

              } else if (sottoriga == 7) {
                sottoriga = sottoriga +1;

              } else if (sottoriga == 8) {
                // The last line of the block completes the record: numrec grows, the category is
                // read from columns 64-67 with its description in 68-98, and the product is
                // written.
                sottoriga = 0;
                numrec = numrec +1;

                // Categoria merceologica 1
                tab.values.put("anapro_categ_1", strLine.substring(64, 67).trim());
                if (!tab.values.getString("anapro_categ_1").isEmpty() && !strLine.substring(68, 98).trim().isEmpty()) {
                  DatabaseActions tab_catpro = new DatabaseActions(context, conn, "catprod", gl.applic, false, false, false);
                  tab_catpro.values.put("catprod_code", tab.values.getString("anapro_categ_1"));
                  tab_catpro.values.put("catprod_descript", strLine.substring(68, 98).trim());
                  tab_catpro.insert(Globs.DB_INS);
                }

                // Moltiplicatore
                tab.values.put("anapro_numpezzi", 1.0);

                // Riapprovvigionamento (lo setto sempre a 30 gg)
                tab.values.put("anapro_riapprov", new Integer(30));

                // Creo tabella di contabilita
                tab.values.put("anapro_indicontab", new Integer(1));
                tab.values.put("anapro_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));

                // The where key is the product code, which the replacing mode uses to find the
                // existing row.
                tab.where.put("anapro_code", tab.values.getString("anapro_code"));

                // Nel caso l'operazione sia stata memorizzata eseguo l'azione (Sostituisci / SostituisciTutto / Ignora / IgnoraTutto / Annulla)
                if (action == -1 || action == 0 || action == 2) {
                  if (! tab.insert(Globs.DB_INS)) {
                    Object[] opt = {"  Sostituisci  ", "  Sostituisci Tutto  ", "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
                    // The prompt defaults to Replace All, the second button.
                    action = Globs.optbox(context, "Attenzione", "Record della riga " + numrig + " già esistente:\n\n " +
                        "Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
                        null, opt, opt[1]);

                    if (action == 0 || action == 1) {
                      tab.insert(Globs.DB_ALL);
                    } else if (action == 4) {
                      return Globs.RET_CANCEL;
                    }
                  }
                } else if (action == 1) {
                  tab.insert(Globs.DB_ALL);
                } else if (action == 3) {
                  tab.insert(Globs.DB_INS);
                } else if (action == 4) {
                  return Globs.RET_CANCEL;
                }
              }
            } else if (filename.equalsIgnoreCase("BARCODE")) {

              tab.TABNAME = "barcode";
              // Only lines exactly 68 characters long are barcode records. The product code is
              // read from columns 1-18 and the barcode from 52-67.
              if (strLine.length() != 68) continue;

              String codepro = strLine.substring(1, 18).trim();
              ResultSet anapro = Anapro.findrecord(conn, codepro);
              // A barcode whose product does not exist in the product table is skipped and not
              // counted.
              if (anapro == null) continue;
              try { anapro.close(); } catch (SQLException e1) { e1.printStackTrace(); }

              // Imposto i campi
              tab.values.put("barcode_code", codepro);
              tab.values.put("barcode_barcode", strLine.substring(52, 67).trim());

              tab.where.put("barcode_code", tab.values.getString("barcode_code"));
              tab.where.put("barcode_barcode", tab.values.getString("barcode_barcode"));

              // The record is counted before the insert, so ignored duplicates are included in the
              // total.
              numrec = numrec +1;

              // Nel caso l'operazione sia stata memorizzata eseguo l'azione (Sostituisci / SostituisciTutto / Ignora / IgnoraTutto / Annulla)
              if (action == -1 || action == 0 || action == 2) {
                if (! tab.insert(Globs.DB_INS)) {
                  Object[] opt = {"  Sostituisci  ", "  Sostituisci Tutto  ", "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
                  action = Globs.optbox(context, "Attenzione", "Record della riga " + numrig + " già esistente:\n\n " +
                      "Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
                      null, opt, opt[1]);

                  if (action == 0 || action == 1) {
                    tab.insert(Globs.DB_ALL);
                  } else if (action == 4) {
                    return Globs.RET_CANCEL;
                  }
                }
              } else if (action == 1) {
                tab.insert(Globs.DB_ALL);
              } else if (action == 3) {
                tab.insert(Globs.DB_INS);
              } else if (action == 4) {
                return Globs.RET_CANCEL;
              }
            } else if (filename.equalsIgnoreCase("INVENTARIO")) {

              tab.TABNAME = "movmag";
              // Dati scheda inventario
              if (strLine.length() != 218) continue;
              String codepro = strLine.substring(1, 17).trim();

              ResultSet anapro = Anapro.findrecord(conn, codepro);
              if (anapro == null) continue;
              numrec = numrec +1;

              // Dots are stripped before conversion; for example, "1.250" becomes "1250".
              Double qtariga = Globs.chartodouble(strLine.substring(173, 183).trim().replace(".", ""));
              MyHashMap values = new MyHashMap();
              values.put("movmag_code", docdest_code);
              values.put("movmag_date", docdest_date);
              values.put("movmag_num", docdest_num);
              values.put("movmag_codedep", gestmag.causmag.getString("causmag_deposito"));
              values.put("movmag_quantita", qtariga);
              // add_movmag_row returns the new row's index or null; on null, the last row of
              // vett_movmag is taken as the one just added.
              Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
              try { anapro.close(); } catch (SQLException e1) { e1.printStackTrace(); }
              if (numrow == null)
                numrow = gestmag.vett_movmag.size() -1;

              // Each row counts one piece and gets its net price from the file, and then the
              // price, amount and VAT of the row are recomputed in this sequence.
              gestmag.vett_movmag.get(numrow).put("movmag_numpezzi", 1.00);
              gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", Globs.chartodouble(strLine.substring(199, 217).trim().replace(".", "")));
              gestmag.calcola_prezzo(numrow, 0);
              gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
              gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);

              // When the row count reaches the limit, the current document is written, a fresh
              // Gest_Mag starts the next one and the number goes up by one, so a long file
              // produces consecutive documents on the same date.
              if (gestmag.vett_movmag.size() >= Gest_Mag.MAX_MOVMAG_ROWS) {
                if (!Globs.RET_OK.equals(scrivi_documento(docdest_code, docdest_date, docdest_num))) return Globs.RET_ERROR;
                gestmag = new Gest_Mag(conn, context, gl, docdest_code);
                docdest_num = docdest_num +1;
              }
            }
          }

          // The final partial document is written only if it holds rows; a file with no matching
          // products writes no document.
          if (filename.equalsIgnoreCase("INVENTARIO") && gestmag.vett_movmag.size() > 0) {
            if (!Globs.RET_OK.equals(scrivi_documento(docdest_code, docdest_date, docdest_num))) return Globs.RET_ERROR;
          }

        } catch (IOException e) {
          // An error opening or reading the file is reported and turned into RET_ERROR, so done
          // rolls back.
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }

        return Globs.RET_OK;
      }

      /**
       * Builds the header of one inventory document from the parameters and the current gestmag,
       * computes its footers and totals, and inserts it. It then writes the stock rows through
       * scrivi_magazzino and returns RET_OK, or RET_ERROR after either failure, and the caller
       * then ends the task with an error.
       */
      public String scrivi_documento(String docdest_code, String docdest_date, Integer docdest_num) {
        boolean ret = true;

        setMessage(1, "Generazione documento " + docdest_code + " numero " + docdest_num + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, docdest_date) + "...");

        MyHashMap new_tesdoc = new MyHashMap();

        new_tesdoc.put("tesdoc_code", docdest_code);
        new_tesdoc.put("tesdoc_date", docdest_date);
        new_tesdoc.put("tesdoc_num", docdest_num);
        // The group is the number as text, and the reference fields below point the document at
        // itself.
        new_tesdoc.put("tesdoc_group", String.valueOf(docdest_num));

        // There is no customer or supplier for an inventory document, so the subject is set to
        // type 2 with a default code.
        new_tesdoc.put("tesdoc_typesogg", 2);
        new_tesdoc.put("tesdoc_cliforcode", Globs.DEF_INT);

        // Calcolo data consegna
        new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
        new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));

        // Se abilitata imposto la data come conferma ordine per i documenti
        if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) {
          new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
        } else {
          new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
        }

        new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
        new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
        new_tesdoc.put("tesdoc_rifdocnum" , new_tesdoc.getInt("tesdoc_num"));
        new_tesdoc.put("tesdoc_rifdocgroup" , new_tesdoc.getString("tesdoc_group"));

        // Descrizione cliente/fornitore
        new_tesdoc.put("tesdoc_clifordesc", Globs.DEF_STRING);

        new_tesdoc.put("tesdoc_codemepa", Globs.DEF_STRING);
        new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));

        // Imposto la valuta predefinita per il documento
        new_tesdoc.put("tesdoc_valutadoc", Globs.AZIENDA.getString("azienda_valconto"));
        new_tesdoc.put("tesdoc_dtdecpag", docdest_date);

        // Imposto il numero di copie del documento
        new_tesdoc.put("tesdoc_copiedoc", new Integer(1));
        // One copy unless the document parameters give a non-default count.
        if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT))
          new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));

        new_tesdoc.put("tesdoc_ivacompresa", false);

        // Setto il flag del tipo di prezzo/iva
        if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) ||
            gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
          new_tesdoc.put("tesdoc_ivacompresa", true);

        // Indicatore di calcolo spese accessorie
        new_tesdoc.put("tesdoc_scpiedegen", 1);

        new_tesdoc.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
        new_tesdoc.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

        // The expense fields start at the default double; calcola_piede_doc runs first, then
        // calcola_piede_spese fills the map, whose values are copied into the header below.
        MyHashMap spese = new MyHashMap();
        spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
        spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
        spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
        spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
        spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
        spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
        gestmag.calcola_piede_doc();
        gestmag.calcola_piede_spese(spese);

        // Gestisco i totali
        MyHashMap totali = gestmag.calcola_totali_tesdoc();

        // Scrittura del documento
        DatabaseActions tab_tesdoc_new = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
        // The values map is replaced by new_tesdoc itself, so the amounts added below also end up
        // in the map passed to scrivi_magazzino.
        tab_tesdoc_new.values = new_tesdoc;
        tab_tesdoc_new.values.put("tesdoc_impiva", gestmag.calcola_piede_totiva());
        tab_tesdoc_new.values.put("tesdoc_impdoc", gestmag.calcola_piede_netpag(true));
        tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
        tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
        tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
        tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
        tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
        tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
        tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
        tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
        tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
        tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
        // The totals are copied only if calcola_totali_tesdoc returned a map.
        if (totali != null) {
          tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
          tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
          tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
          tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
        }

        // The header is inserted in plain mode, so an existing document with the same key makes
        // this fail and the import roll back.
        ret = tab_tesdoc_new.insert(Globs.DB_INS);
        if (!ret) {
          Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
          return Globs.RET_ERROR;
        }

        ret = gestmag.scrivi_magazzino(conn, context, gl.applic, new_tesdoc, false, true);
        if (!ret) return Globs.RET_ERROR;

        return Globs.RET_OK;
      }

      @Override
      public void done() {

        setMessage(3, null);

        dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
        String str_records = "Records elaborati = " + numrec;
        String str_time = "Inizio = " + dt_iniz + "\n" + "Fine = " + dt_fine;

        try {
          String ret = (String) get();

          if (ret.equals(Globs.RET_OK)) {
            Globs.mexbox(context, "Informazione", "Operazione completata con successo!\n\n" + str_records + "\n\n" + str_time, JOptionPane.INFORMATION_MESSAGE);
            Database.setCommit(conn, true);

          } else if (ret.equals(Globs.RET_CANCEL)) {
            Globs.mexbox(context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.WARNING_MESSAGE);
            Database.setRollback(conn);

          } else if (ret.equals(Globs.RET_ERROR)) {
            Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
            Database.setRollback(conn);

          }
          // The file is closed here and not in doInBackground, because every return path there
          // leaves it open.
          if (raf != null )
            raf.close();
        } catch (InterruptedException e1) {
          e1.printStackTrace();

        } catch (ExecutionException e1) {
          e1.printStackTrace();
          Globs.mexbox(context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
          Database.setRollback(conn);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      /**
       * Modes 0 to 2 write the text to the progress line with that index, mode 3 closes the
       * progress panel, and any other mode does nothing.
       */
      public void setMessage(int mode, String message) {
        switch (mode) {
          case 0:
            baseform.progress.setmex(0, message);
            break;
          case 1:
            baseform.progress.setmex(1, message);
            break;
          case 2:
            baseform.progress.setmex(2, message);
            break;
          case 3:
            baseform.progress.finish();
            break;
          default:
            break;
        }
      }
    }

    // The worker is started from the event thread and runs doInBackground on its own thread.
    final MyTask taskprint = new MyTask();
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

  @Override
  public void initialize() {
    // The form receives a TBListener, so its toolbar clicks come back to this screen.
    baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

    // ---> panel_corpo
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
    MyPanel panel_cartella = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), "Percorso archivi");

    btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png", "Sfoglia...", null, 0);
    // The path label starts empty, which keeps checkDati failing until a folder is chosen.
    lbl_pathfile = new MyLabel(panel_cartella, 1, 70, "", Integer.valueOf(0), Globs.LBL_BORD_1, false);


    MyPanel panel_archivio = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), "Scelta archivio");

    lbl_vett.put("imparc", new MyLabel(panel_archivio, 1, 25, "Archivi da importare", null, null));
    // The combo starts with a placeholder until browsing fills it with the archives found.
    cmb_vett.put("imparc", new MyComboBox(panel_archivio, 35, new String[]{"Seleziona una cartella"}, false));

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
    btn_vett.put("imparc", new MyButton(baseform.panel_corpo, 1, 13, "toolbar\\ok_verde.png", "Elabora", "Importa gli archivi selezionati", 10));

  }

  @Override
  public void finalize() {
    // Nothing happens while the toolbar's exit button is disabled. Otherwise the window or tab is
    // closed, the helpers are finalized and the connection is released.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
    System.out.println("Uscita " + gl.applic);

    if (context.getTopLevelAncestor() instanceof JDialog)
      ((JDialog) context.getTopLevelAncestor()).dispose();
    else
      Main.tabprog.remove(context);

    if (gest_table != null) {
      gest_table.finalize();
    }
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);

    // Clearing context and baseform drops the screen's references to its form once it has been
    // closed.
    context = null;
    baseform = null;
  }
}
