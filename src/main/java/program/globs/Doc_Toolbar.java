/*
 * Supplies the Swing toolbar of document list screens: it lays out a fixed row of icon buttons,
 * switches their enabled state by editing mode, and performs the standard action for a pressed
 * button on the caller's Application and Gest_Table. Button fields stay null until the
 * constructor's initialize call ends. Each button built by addBtn and each hidden *_pers button
 * reports to the ActionListener given at construction, and esegui fires a hidden button with
 * doClick after its own shared work so that listener can add screen-specific steps. Shared state
 * sits in openmode, the check flags, chiavelock and the chosen layout codes; deletion runs row by
 * row in a SwingWorker.
 */
package program.globs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import program.archiviazione.Gest_Arcdocs;
import program.archiviazione.Popup_ArcdocLis;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Regcon;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;
import program.macellazione.GlobsMac;
import program.magazzino.Gest_Mag;
import program.provvigioni.Gest_Provv;
import program.titoliposs.Gest_Tit;
import program.vari.Main;

/**
 * Extends JToolBar so the instance itself is the container: initialize adds buttons and separators
 * directly to it, and getToolBar just hands back this.
 */
public class Doc_Toolbar extends JToolBar {

  private static final long serialVersionUID = 1L;

  /**
   * Alias of this used by initialize, addBtn and finalize; finalize clears it, so addBtn needs it
   * still set when called.
   */
  private Doc_Toolbar context = this;
  /**
   * Kept for the caller; esegui works on the connection passed to it as an argument, which shadows
   * this field.
   */
  public Connection conn = null; // Connessione al db

  /**
   * Buttons created by initialize; esegui recognises a press by comparing the event source with
   * these references, not by name or command string.
   */
  public MyButton btntb_exit = null; // Bottone esci
  public MyButton btntb_first = null; // Bottone primo
  public MyButton btntb_last = null; // Bottone ultimo
  public MyButton btntb_prev = null; // Bottone precedente
  public MyButton btntb_next = null; // Bottone successivo
  public MyButton btntb_nuovo = null; // Bottone nuovo
  public MyButton btntb_modifica = null; // Bottone modifica
  public MyButton btntb_duplica = null; // Bottone duplica
  public MyButton btntb_salva = null; // Bottone salva
  public MyButton btntb_annulla = null; // Bottone annulla
  public MyButton btntb_progext = null; // Bottone programma esterno
  public MyButton btntb_delete = null; // Bottone elimina
  public MyButton btntb_preview = null; // Bottone anteprima
  public MyButton btntb_print = null; // Bottone stampa
  public MyButton btntb_genpdf = null; // Bottone genera pdf
  public MyButton btntb_viewdocs = null; // Bottone archivio documentale
  public MyButton btntb_help = null; // Bottone help
  public MyButton btntb_viewmode = null; // Bottone cambia posizione della lista dati
  /**
   * setOpenMode never touches this button, so it keeps its enabled state in every mode, and esegui
   * has no branch for it.
   */
  public MyButton btntb_findlist = null; // Bottone Ricerca lista
  public MyButton btntb_import = null; // Bottone importa
  public MyButton btntb_export = null; // Bottone esporta
  /**
   * Enabled only in MODE_VIS by setOpenMode; esegui has no branch for it, so its press is left to
   * the ActionListener.
   */
  public MyButton btntb_fattddt = null; // Bottone generazione documento dal documento attuale
  public MyButton btntb_calctot = null; // Bottone totali documenti selezionati
  /**
   * Shows Lis_Toolbar.NO_LAYOUT at start and "code - description" once a layout is picked through
   * btntb_layout.
   */
  public MyLabel lbltb_layout = null; // Label title layout
  public MyButton btntb_layout = null; // Bottone ricerca layout
  /**
   * Created in initialize without an action listener and never added to the toolbar; esegui
   * handles it only when it is passed in, asking whether to insert a missing record.
   */
  public MyButton btntb_checknew = null; // Bottone verifica se un record esiste o meno nel db

  /**
   * Buttons never added to any container, each wired only to al; esegui calls doClick on them
   * after its shared handling so the owner's listener runs its own step for the same command.
   */
  public MyButton btntb_exit_pers = null; // Bottone esci
  public MyButton btntb_nuovo_pers = null; // Bottone nuovo
  public MyButton btntb_modifica_pers = null; // Bottone modifica
  public MyButton btntb_duplica_pers = null; // Bottone duplica
  public MyButton btntb_salva_pers = null; // Bottone salva
  public MyButton btntb_annulla_pers = null; // Bottone annulla
  public MyButton btntb_delete_pers = null; // Bottone elimina
  public MyButton btntb_checknew_pers = null; // Bottone verifica se un record esiste o meno nel db

  /**
   * Hover handler shared by every button from addBtn; it must exist before the first addBtn call,
   * which initialize ensures.
   */
  private MyBtntbListener btntbListener = null;
  public Gest_Lancio gl = null; // Gestione lancio
  /**
   * Listener of every toolbar and hidden button, stored in the constructor before initialize wires
   * it in.
   */
  public ActionListener al = null;
  /**
   * Progress display driven by the delete task: init before the task starts, setmex for per-row
   * text and finish from done.
   */
  public MyProgressPanel progress = null;

  /**
   * Both set to 18 in initialize and passed to MyButton as its rows and cols arguments.
   */
  public int btn_width; // Dimensione larghezza bottoni nella toolbar
  public int btn_height; // Dimensione altezza bottoni nella toolbar

  /**
   * Set true by the new branch and false by modify, duplicate and cancel; check_duplica mirrors
   * this for duplicate. esegui only writes them.
   */
  public boolean check_nuovo = false; // Check se è in inserimento
  public boolean check_duplica = false; // Check se è in duplica

  /**
   * Last command chosen in esegui: MODE_NEW, MODE_MOD or MODE_DUP; cancel does not reset it, and
   * setOpenMode neither reads nor writes it.
   */
  public int openmode; // Modalità di apertura

  /**
   * Lock key: the table name followed by each key column value of a row, with no separator; e.g.
   * table tesdoc with key values FV, 12, B gives tesdocFV12B. Modify and each deleted row
   * overwrite it, and cancel frees whatever key it holds.
   */
  public String chiavelock = "";
  /**
   * Layout code and program taken from the btntb_layout list; both stay unchanged when the list
   * returns nothing.
   */
  public String coordi_code = ""; // Variabile coordinate selezionato
  public String coordi_progr = ""; // Variabile coordinate selezionato
  public String coordi_desc = ""; // Variabile coordinate selezionato 
  public String coordi_tablegen = ""; // Variabile coordinate selezionato 

  /**
   * A 1-pixel black line with 2 pixels of empty space left and right; used only by lbltb_layout.
   */
  private Border border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1),
      BorderFactory.createEmptyBorder(0, 2, 0, 2)); // Bordo dei controlli

  /**
   * Costruttore
   * 
   * @param conn:     Connessione al db
   * @param al:       Action listener per la toolbar
   * @param gl:       Gestione lancio
   * @param progress: Pannello di avanzamento
   */
  public Doc_Toolbar(Connection conn, ActionListener al, Gest_Lancio gl, MyProgressPanel progress) {
    // Variabili globali
    this.conn = conn; // Connessione al db
    // Fields are stored before initialize because addBtn wires al into each button while building;
    // if initialize throws, the error is shown without a parent window and the toolbar is returned
    // partly built, with later button fields still null.
    this.gl = gl; // Gestione lancio
    this.al = al;
    this.progress = progress;
    try {
      initialize();
    } catch (Exception excp) {
      Globs.gest_errore(null, excp, true, true); // Messaggio di errore
    }
  }// Fine Costruttore

  /**
   * Restituisce il pannello Toolbar
   */
  public Doc_Toolbar getToolBar() {
    // Returns the instance itself, since the class is the toolbar.
    return this;
  }// Fine funzione getToolBar

  /**
   * Setta e abilita/disabilita i bottoni della toolbar
   * 
   * @param openmode: Stato di apertura del chiamante
   */
  public void setOpenMode(int openmode) {
    // The argument shadows the openmode field and is never stored. New, modify and duplicate set
    // the same state: only save, cancel, external program and help stay enabled, so the user must
    // save or cancel before navigating. Any value other than the six compared modes leaves every
    // button as it was; layout, list search and check-new are set in no mode.
    if (openmode == Globs.MODE_NEW) { // Nuovo
      // Bottoni toolbar
      btntb_exit.setEnabled(false);
      btntb_nuovo.setEnabled(false);
      btntb_modifica.setEnabled(false);
      btntb_duplica.setEnabled(false);
      btntb_first.setEnabled(false);
      btntb_prev.setEnabled(false);
      btntb_next.setEnabled(false);
      btntb_last.setEnabled(false);
      btntb_salva.setEnabled(true);
      btntb_annulla.setEnabled(true);
      btntb_progext.setEnabled(true);
      btntb_delete.setEnabled(false);
      btntb_help.setEnabled(true);
      btntb_viewmode.setEnabled(false);
      btntb_import.setEnabled(false);
      btntb_export.setEnabled(false);
      btntb_fattddt.setEnabled(false);
      btntb_calctot.setEnabled(false);
      btntb_preview.setEnabled(false);
      btntb_print.setEnabled(false);
      btntb_genpdf.setEnabled(false);
      btntb_viewdocs.setEnabled(false);
    } else if (openmode == Globs.MODE_MOD) { // Modifica
      // Bottoni toolbar
      btntb_exit.setEnabled(false);
      // Identical to the new-record state above.
      btntb_nuovo.setEnabled(false);
      btntb_modifica.setEnabled(false);
      btntb_duplica.setEnabled(false);
      btntb_first.setEnabled(false);
      btntb_prev.setEnabled(false);
      btntb_next.setEnabled(false);
      btntb_last.setEnabled(false);
      btntb_salva.setEnabled(true);
      btntb_annulla.setEnabled(true);
      btntb_progext.setEnabled(true);
      btntb_delete.setEnabled(false);
      btntb_help.setEnabled(true);
      btntb_viewmode.setEnabled(false);
      btntb_import.setEnabled(false);
      btntb_export.setEnabled(false);
      btntb_fattddt.setEnabled(false);
      btntb_calctot.setEnabled(false);
      btntb_preview.setEnabled(false);
      btntb_print.setEnabled(false);
      btntb_genpdf.setEnabled(false);
      btntb_viewdocs.setEnabled(false);
    } else if (openmode == Globs.MODE_DUP) { // Duplica
      // Bottoni toolbar
      btntb_exit.setEnabled(false);
      // Identical to the new-record and modify states.
      btntb_nuovo.setEnabled(false);
      btntb_modifica.setEnabled(false);
      btntb_duplica.setEnabled(false);
      btntb_first.setEnabled(false);
      btntb_prev.setEnabled(false);
      btntb_next.setEnabled(false);
      btntb_last.setEnabled(false);
      btntb_salva.setEnabled(true);
      btntb_annulla.setEnabled(true);
      btntb_progext.setEnabled(true);
      btntb_delete.setEnabled(false);
      btntb_help.setEnabled(true);
      btntb_viewmode.setEnabled(false);
      btntb_import.setEnabled(false);
      btntb_export.setEnabled(false);
      btntb_fattddt.setEnabled(false);
      btntb_calctot.setEnabled(false);
      btntb_preview.setEnabled(false);
      btntb_print.setEnabled(false);
      btntb_genpdf.setEnabled(false);
      btntb_viewdocs.setEnabled(false);
    } else if (openmode == Globs.MODE_VIS) { // Visualizza
      // Bottoni toolbar
      btntb_exit.setEnabled(true);
      // Browsing a loaded list: everything is enabled except save and cancel; this is the only
      // mode in which delete, navigation, totals and printing become available.
      btntb_nuovo.setEnabled(true);
      btntb_modifica.setEnabled(true);
      btntb_duplica.setEnabled(true);
      btntb_first.setEnabled(true);
      btntb_prev.setEnabled(true);
      btntb_next.setEnabled(true);
      btntb_last.setEnabled(true);
      btntb_salva.setEnabled(false);
      btntb_annulla.setEnabled(false);
      btntb_progext.setEnabled(true);
      btntb_delete.setEnabled(true);
      btntb_help.setEnabled(true);
      btntb_viewmode.setEnabled(true);
      btntb_import.setEnabled(true);
      btntb_export.setEnabled(true);
      btntb_fattddt.setEnabled(true);
      btntb_calctot.setEnabled(true);
      btntb_preview.setEnabled(true);
      btntb_print.setEnabled(true);
      btntb_genpdf.setEnabled(true);
      btntb_viewdocs.setEnabled(true);
    } else if (openmode == Globs.MODE_VIS_EMPTY) { // Visualizza settata su lista vuota
      // Bottoni toolbar
      btntb_exit.setEnabled(true);
      // Empty list: new, list position, import and export stay usable while every button that
      // needs a row is off. Save and cancel are not set here, so they keep their state from the
      // previous mode.
      btntb_nuovo.setEnabled(true);
      btntb_modifica.setEnabled(false);
      btntb_duplica.setEnabled(false);
      btntb_first.setEnabled(false);
      btntb_prev.setEnabled(false);
      btntb_next.setEnabled(false);
      btntb_last.setEnabled(false);
      btntb_progext.setEnabled(true);
      btntb_delete.setEnabled(false);
      btntb_help.setEnabled(true);
      btntb_viewmode.setEnabled(true);
      btntb_import.setEnabled(true);
      btntb_export.setEnabled(true);
      btntb_fattddt.setEnabled(false);
      btntb_calctot.setEnabled(false);
      btntb_preview.setEnabled(false);
      btntb_print.setEnabled(false);
      btntb_genpdf.setEnabled(false);
      btntb_viewdocs.setEnabled(false);
    } else if (openmode == Globs.MODE_VIS_NULL) { // Visualizza settata su selezione nulla
      // Bottoni toolbar
      btntb_exit.setEnabled(true);
      // No selection: only exit, external program, help and the list-position button stay enabled;
      // unlike the empty-list case, new, import and export are off too. Save and cancel again keep
      // their previous state.
      btntb_nuovo.setEnabled(false);
      btntb_modifica.setEnabled(false);
      btntb_duplica.setEnabled(false);
      btntb_first.setEnabled(false);
      btntb_prev.setEnabled(false);
      btntb_next.setEnabled(false);
      btntb_last.setEnabled(false);
      btntb_progext.setEnabled(true);
      btntb_delete.setEnabled(false);
      btntb_help.setEnabled(true);
      btntb_viewmode.setEnabled(true);
      btntb_import.setEnabled(false);
      btntb_export.setEnabled(false);
      btntb_fattddt.setEnabled(false);
      btntb_calctot.setEnabled(false);
      btntb_preview.setEnabled(false);
      btntb_print.setEnabled(false);
      btntb_genpdf.setEnabled(false);
      btntb_viewdocs.setEnabled(false);
    }
  }// Fine funzione setOpenMode

  /**
   * Seleziona l'azione da eseguire in base al bottone azionato
   * 
   * @param app:          Oggetto chiamante
   * @param conn:         Connessione al db
   * @param btn:          Bottone corrente
   * @param panel_table:  Tabella
   * @param val_newkeys:  Contiene i valori delle chiavi per l'inserimento
   */
  public void esegui(
      Application app,
      Connection conn,
      JButton btn,
      Gest_Table panel_table,
      ArrayList<String> val_newkeys) {
    // Compares btn by identity with each toolbar button and runs one branch; a button that matches
    // none does nothing. The conn argument and the local context, the window holding app, shadow
    // the fields of the same names. Only IllegalArgumentException and SecurityException are caught
    // and reported; any other runtime exception reaches the caller.
    MyTable table = panel_table.getTable(); // Tabella dei dati
    Container context = app.getTopLevelAncestor();
    ArrayList<String> name_keys = null; // Recupera le chiavi della tabella

    try {
      // Exit is delegated entirely to app.finalize; no toolbar state changes.
      if (btn == btntb_exit) { // Bottone 'Esci' premuto
        app.finalize();
      } else if (btn == btntb_nuovo) { // Bottone 'Nuovo' premuto
        // Each guarded branch checks its permission flag on gl first and returns after a warning,
        // before touching any state.
        if (!gl.inserimento) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // Mode and flags are set before settacampi so they already hold the new state when
        // settacampi and the hidden button's listener run.
        openmode = Globs.MODE_NEW;
        check_nuovo = true;
        check_duplica = false;
        // Setta il tipo di apertura del dettaglio
        app.settacampi(Globs.MODE_NEW, true);
        // Fires the hidden button so al gets a second action for the same command, after the
        // shared setup.
        btntb_nuovo_pers.doClick();
      } else if (btn == btntb_modifica) { // Bottone 'Modifica' premuto
        // Modify needs the modify permission and exactly one selected row: none returns silently,
        // several give a warning.
        if (!gl.modifica) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        int[] selitems = table.getSelectedRows();
        if (selitems.length <= 0)
          return;
        if (selitems.length > 1) {
          Globs.mexbox(context, "Attenzione", "Selezionare solo un documento per la modifica!", JOptionPane.WARNING_MESSAGE);
          return;
        }

        // A null row from the model ends the branch without a message.
        MyHashMap row = panel_table.getModel().getRowAt(selitems[0]); // Ottiene il valore della riga interessata nella tabella
        if (row==null) return;
        // Key columns come from the database layer; the lock key concatenates their values in that
        // order after the table name.
        ArrayList<String> keys = Globs.DB.getTableKeys(panel_table.TAB_NAME); // Recupera le chiavi della tabella
        chiavelock = panel_table.TAB_NAME;
        for (int i=0;i < keys.size();i++)
          chiavelock = chiavelock.concat(row.getString(keys.get(i)));
        // Controlla se il dato è occupato da qualche altro operatore
        int errLock = Globs.DB.setLockDB(conn,gl.applic,chiavelock);
        // A lock is attempted first; when setLockDB answers Database.LOCK_SI, isLockDB is asked
        // who holds the key, and a non-null holder is shown and stops the edit. Any other answer
        // goes on to edit.
        if (errLock == Database.LOCK_SI) {
          MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
          if (lock != null) {
            Globs.mexbox(context, Lang.traduci("Attenzione"), Lang.traduci("Il dato è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n", JOptionPane.WARNING_MESSAGE, false);
            return;
          }
        }
        // The mode is switched before the freshness check, so a reload caused by a changed record
        // leaves openmode at MODE_MOD.
        openmode = Globs.MODE_MOD;
        check_nuovo = false;
        check_duplica = false;
        // Verifica che il dato non sia stato modificato nel frattempo.
        boolean diverso = Globs.DB.getUpdateRecord(conn,panel_table.TAB_NAME,keys,row);
        // getUpdateRecord compares the loaded row with the stored record; on a difference the list
        // is reloaded and the branch returns, so modify has to be pressed again on the fresh data.
        if (diverso) { // Se il dato nel frattempo è stato modificato
          Globs.mexbox(context, "Attenzione", "Il record, è stato modificato da un altro utente.\n\n Verranno visualizzati i dati aggiornati", JOptionPane.WARNING_MESSAGE);
          panel_table.execQuery(0,null,Globs.MODE_MOD,true,false); // Riaggiorna la query
          return; // Esce
        }
        // Setta il tipo di apertura del dettaglio
        app.settacampi(Globs.MODE_MOD, false);
        // Fields open for editing and the owner's modify step fires only after the lock and
        // freshness checks pass.
        btntb_modifica_pers.doClick();
      } else if (btn == btntb_duplica) { // Bottone 'Duplica' premuto
        // Duplicate uses the insert permission and the same single-row rule as modify, but takes
        // no lock and makes no freshness check.
        if (!gl.inserimento) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        int[] selitems = table.getSelectedRows();
        if (selitems.length <= 0)
          return;
        if (selitems.length > 1) {
          Globs.mexbox(context, "Attenzione", "Selezionare solo un documento per la duplica!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // settacampi gets false here as in modify, while new passes true.
        openmode = Globs.MODE_DUP;
        check_nuovo = false;
        check_duplica = true;
        // Setta il tipo di apertura del dettaglio
        app.settacampi(Globs.MODE_DUP, false);
        btntb_duplica_pers.doClick();
      } else if (btn == btntb_first) { // Bottone 'Primo' premuto
        // The search text is cleared, ROW_TOTAL is set back to ROW_LIMIT and the position to 0
        // before the reload; the -1 passed to execQuery sets this apart from the last-page load,
        // which passes 1.
        panel_table.txt_ricerca.setText("");
        panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;
        panel_table.ROW_POSITION = 0;
        panel_table.execQuery(-1,null,Globs.MODE_VIS,true,false); // Riaggiorna la query
      } else if (btn == btntb_prev) { // Bottone 'Precedente' premuto
        // Moves within the rows already loaded, never across pages; at the first row, or with no
        // selection (getSelectedRow is -1), nothing happens.
        if (table.getSelectedRow() > 0) {
          // Modifica la selezione
          table.setRowSelectionInterval(table.getSelectedRow() - 1, table.getSelectedRow() - 1);
          table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
        }
      } else if (btn == btntb_next) { // Bottone 'Successivo' premuto
        // With no selection getSelectedRow is -1, which is below getRowCount()-1 whenever rows
        // exist, so the first row becomes selected; at the last loaded row nothing happens.
        if (table.getSelectedRow() < table.getRowCount() - 1) {
          // Modifica la selezione
          table.setRowSelectionInterval(table.getSelectedRow() + 1, table.getSelectedRow() + 1);
          // scrollRectToVisible keeps the newly selected row inside the viewport.
          table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
        }
      } else if (btn == btntb_last) { // Bottone 'Ultimo' premuto
        // The last page is located by counting the rows that match the table's WHERE.
        panel_table.txt_ricerca.setText("");
        panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;
        int tabcount = Globs.DB.countTab(conn,panel_table.TAB_NAME,panel_table.WHERE);
        // With 250 matching rows and ROW_LIMIT 100 the position becomes 250 - 100 = 150 and the
        // query is rerun from there; with 80 rows everything is already loaded and the last row is
        // just selected.
        if (tabcount > panel_table.ROW_LIMIT) {
          panel_table.ROW_POSITION = tabcount - panel_table.ROW_LIMIT;
          panel_table.execQuery(1,null,Globs.MODE_VIS,true,false); // Riaggiorna la query
        } else {
          // An empty table leaves the selection untouched.
          if (table.getRowCount() > 0) {
            // Modifica la selezione
            table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
            table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0, true));
          }
        }
      } else if (btn == btntb_annulla) { // Bottone 'Annulla' premuto
        // Option index 0 is Si; No, closing the box (-1) or any other answer keeps the edit open.
        Object[] opt = { "    Si    ", "    No    " };
        int retmsg = Globs.optbox(context, "Attenzione", "Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0) return;
        // The lock is released before the owner's cancel step runs; for new or duplicate,
        // chiavelock still holds the key last built by modify or delete, or its initial value.
        Globs.DB.freeLockDB(conn,chiavelock); // Rimuove il lock su tutti i records
        // After the owner's listener has reset its screen, the flags are cleared and the fields go
        // back to view mode.
        btntb_annulla_pers.doClick();
        check_nuovo = false;
        check_duplica = false;
        // Setta il tipo di apertura del dettaglio
        app.settacampi(Globs.MODE_VIS, true);
      } else if (btn == btntb_progext) { // Bottone 'Programma Esterno' premuto
        // Nessuna azione
      } else if (btn == btntb_delete) { // Bottone 'Elimina' premuto
        // Deletion needs the delete permission and at least one selected row; more than one row
        // also needs gl.multicanc.
        if (!gl.cancellazione) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (table.getSelectedRow() == -1) return;
        // Recupera le righe selezionate
        int[] selitems = table.getSelectedRows();
        if (selitems.length <= 0)
          return;
        if (selitems.length > 1 && !gl.multicanc) {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        Object[] opt = { "    Si    ", "    No    " };
        // Two confirmations are required: this yes/no box, then Popup_ConfMulti, whose false
        // answer stops the branch.
        int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei dati selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0) return;
        if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) // Attende la conferma 
          return;
          
        // Background worker that deletes the selected documents one at a time. It pauses the
        // table's refresh task while working and done resumes it whatever the outcome. The result
        // is Globs.RET_OK after the loop or Globs.RET_CANCEL when the user cancels at a lock
        // prompt; only RET_OK reloads the list.
        class MyTask extends SwingWorker<Object, Object> {
          /**
           * Copies of the arguments, so the worker runs on the connection, window, table and
           * indices current when delete was pressed.
           */
          Connection conn = null;
          Component context = null;
          Gest_Table panel_table = null;
          int[] selitems = null;
          
          public MyTask(Connection conn, Component context, Gest_Table panel_table, int[] selitems) {
            this.conn = conn;
            this.context = context;
            this.panel_table = panel_table;
            this.selitems = selitems;
          }
          
          /*
           * Main task. Executed in background thread.
           */
          @Override
          protected String doInBackground () {
            // One Check_Delete for the whole run, built on the table name and first key, decides
            // per row whether the header may be deleted at all; the refresh pause follows it.
            Check_Delete check_delete = new Check_Delete(this.context,this.conn,this.panel_table.TAB_NAME,this.panel_table.TAB_KEY1);
            // Mette in pausa l'aggiornamento dei dati della tabella
            if (this.panel_table.task_updlist != null)
              this.panel_table.task_updlist.setPause(true);
            // Verifica se può cancellare il record
            ArrayList<String> name_keys = Globs.DB.getTableKeys(this.panel_table.TAB_NAME); // Recupera le chiavi della tabella
            // Each row has its own try block, so an exception on one document frees the lock, is
            // shown, and the loop goes on with the next; skipped rows are not summed up at the
            // end.
            for (int x=0;x < this.selitems.length;x++) {
              // Progress text is 1-based: the first row shows "Eliminazione record 1...".
              setMessage(1,"Eliminazione record "+String.valueOf(x + 1)+"...");
              try {
                MyHashMap row = this.panel_table.getModel().getRowAt(this.selitems[x]); // Ottiene il valore delle colonne della riga interessata nella tabella
                // The label reads the first three key columns as code, date and number and adds
                // the fourth as " / group" when non-empty; e.g. code FV, number 12, group B gives
                // "Documento (FV) del <date> numero 12 / B". It prefixes every message about this
                // row.
                String name_record = Lang.traduci("Documento (") + row.getString(name_keys.get(0)) + ")" + Lang.traduci(" del ") + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,row.getString(name_keys.get(1))) + Lang.traduci(" numero ") + row.getString(name_keys.get(2));
                if (!Globs.checkNullEmpty(row.getString(name_keys.get(3))))
                  name_record = name_record.concat(" / "+row.getString(name_keys.get(3)));
                // Verifica se è un documento o scontrino
                ResultSet tabdoc = Tabdoc.findrecord(this.conn,row.getString("tesdoc_code"));
                // When tesdoc_code has a matching Tabdoc entry of type 5 and the user has a
                // cash-operator value, a row flagged tesdoc_checkscontrino is refused as an
                // already printed receipt. The tabdoc result set is kept for the e-invoice cleanup
                // and protocol reset after deletion.
                if (tabdoc != null) {
                  if (tabdoc.getInt("tabdoc_typedoc") == 5 && !Globs.UTENTE.getString("utenti_opercassa").isEmpty()) {
                    // Se è associato il dispositivo di stampa, verifica se lo scontrino risulta stampato
                    if (row.getBoolean("tesdoc_checkscontrino")) {
                      Globs.mexbox(this.context, "Attenzione", name_record+"\n\n"+"Lo scontrino non può essere annullato perchè risulta stampato!", JOptionPane.WARNING_MESSAGE);
                      continue;
                    }
                  }
                }
                // Table handler on the list's table under gl.program_2; its where map is filled
                // with the row's keys below and serves the check, the select and the final delete.
                DatabaseActions tab = new DatabaseActions(this.context,this.conn,this.panel_table.TAB_NAME,gl.program_2,true,true,false);
                chiavelock = this.panel_table.TAB_NAME;
                // The same pass builds the lock key and the where map, so both use identical key
                // values.
                for (int i=0;i < name_keys.size();i++) {
                  chiavelock = chiavelock.concat(row.getString(name_keys.get(i))); // Costruisce la chiave
                  tab.where.put(name_keys.get(i),row.getString(name_keys.get(i)));
                }
                // Richiama le funzioni per controllare se si può cancellare il record
                if (check_delete.check(tab.where)) {
                  // retmsg 0 means go on; it also holds later answers, where any non-zero value
                  // skips the document.
                  int retmsg = 0;
                  // Controlla se il dato è occupato da qualche altro operatore
                  MyHashMap lock = Globs.DB.isLockDB(this.conn,chiavelock);
                  // Retry loop: each pass re-reads the lock and ends as soon as it is free;
                  // otherwise Riprova (index 0) repeats, Salta (1) or closing the box (-1) skips
                  // the document, and Annulla (2, equal to JOptionPane.CANCEL_OPTION) ends the
                  // whole task. The lock itself is taken only later, after all questions.
                  if (lock != null) {
                    do {
                      if (retmsg != 0) break;
                      lock = Globs.DB.isLockDB(this.conn,chiavelock);
                      if (lock == null) break;
                      String mex = name_record + Lang.traduci("\n occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                      Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ") };
                      retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
                    } while (retmsg == 0);
                  }
                  if (retmsg != 0) {
                    // Returning RET_CANCEL stops all remaining rows; done then skips the reload
                    // but still resumes the refresh task.
                    if (retmsg == JOptionPane.CANCEL_OPTION)
                      return Globs.RET_CANCEL; // Annulla
                    else // Se è stato premuto salta
                      continue;
                  }
                  // The header is re-read from the database rather than taken from the list row;
                  // if none is found, every check and cleanup below is skipped, yet the owner's
                  // delete step and the lock release still run.
                  boolean ret = true;
                  // Recupera i dati del documento
                  MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(tab.select(),true);
                  // Controlla l'anno del documento sia uguale a quello di gestione
                  if (tesdoc != null) {
                    // Year rule, applied only when paramazi_blocannogest is non-zero and the
                    // document's year differs from azienda_annogest: value 1 asks and skips the
                    // document on any answer but Si, value 2 skips it with a message, other values
                    // let it through.
                    if (Globs.PARAMAZI != null && !Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(0) && !Globs.getCampoData(1,tesdoc.getDateDB("tesdoc_date")).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
                      if (Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(1)) { // Avviso
                        Object[] opt = { "    Si    ", "    No    " };
                        retmsg = Globs.optbox(this.context, "Attenzione", name_record+"\n\n"+"L'anno della data del documento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                        if (retmsg != 0)
                          continue;
                      }
                      else
                      if (Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(2)) { // Blocco
                        Globs.mexbox(this.context, "Attenzione", name_record+"\n\n"+"Non è consentita la cancellazione di documenti con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
                        continue;
                      }
                    }
                    // Controlla se il documento fa parte di una fattura elettronica
                    MyHashMap arcfel_keys = new MyHashMap();
                    // Keys identifying the document in the electronic invoice archive; the same
                    // map is reused to delete the archive entry once the header is gone.
                    arcfel_keys.put("arcfel_doccode", tesdoc.getString("tesdoc_code"));
                    arcfel_keys.put("arcfel_docdate", tesdoc.getDateDB("tesdoc_date"));
                    arcfel_keys.put("arcfel_docnum", tesdoc.getInt("tesdoc_num"));
                    arcfel_keys.put("arcfel_docgroup", tesdoc.getString("tesdoc_group"));
                    arcfel_keys.put("arcfel_clifortype", tesdoc.getInt("tesdoc_typesogg"));
                    arcfel_keys.put("arcfel_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
                    // Statuses 3 to 5 refuse deletion with one message per status; any other
                    // status returned by check_arcfel lets it continue.
                    int status = Fattel.check_arcfel(this.context, this.conn, gl, arcfel_keys);
                    // Stati 3 (in attesa), 4 (accettato), 5 (sospeso): il documento non può essere eliminato
                    if (status >= 3 && status <= 5) {
                      String strmex = Globs.DEF_STRING;
                      if (status == 3)
                        strmex = name_record+"\n\n"+
                                 "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI) ed è in ATTESA di una notifica, pertanto non può essere eliminato.";
                      else
                      if (status == 4)
                        strmex = name_record+"\n\n"+
                                 "Il documento è stato TRASMESSO e ACCETTATO dal Sistema di Interscambio (SdI), pertanto non può essere eliminato.";
                      else
                      if (status == 5)
                        strmex = name_record+"\n\n"+
                                 "Il documento è in stato di SOSPENSIONE a causa di un errore di invio al Sistema di Interscambio (SdI), pertanto non può essere eliminato finchè non viene risolto il problema.";
                      Globs.mexbox(this.context, "Attenzione", strmex, JOptionPane.WARNING_MESSAGE);
                      continue;
                    }
                    // Payment checks form an else-if chain: only the first condition that holds
                    // (paid effects, then effects in a distinta, then accumulated or summary
                    // effects) produces a question, and any answer but Si skips the document.
                    if (Gest_Eff.check_effetticontab(this.conn, this.context, gl.applic, tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"))) {
                      Object[] btn = { "    Si    ", "    No    " };
                      retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"Risultano dei pagamenti riferiti al documento, annullare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                      if (retmsg != 0)
                        continue;
                    } else
                    if (Gest_Eff.check_distinta(this.conn, this.context, gl.applic, tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"))) {
                      Object[] btn = { "    Si    ", "    No    "};
                      retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"Risultano effetti presenti in distinta riferiti al documento, annullare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                      if (retmsg != 0)
                        continue;
                    } else
                    if (Gest_Eff.check_effettiaccriep(this.conn, this.context, gl.applic, tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"))) {
                      Object[] btn = { "    Si    ", "    No    "};
                      retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"Risultano degli effetti accumulati o riepilogativi riferiti al documento, annullare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                      if (retmsg != 0)
                        continue;
                    }
                    // Informazioni contabili
                    if (!Globs.checkNullEmptyDate(tesdoc.getString("tesdoc_dtregcon")) && !tesdoc.getInt("tesdoc_numregcon").equals(Globs.DEF_INT)) {
                      // Accounting registration linked to the document. Each check below that
                      // fails clears delcont and asks whether to delete the document anyway: No
                      // skips the document, Si keeps deleting it but leaves the registration in
                      // place. Since every later check tests delcont, at most one such question is
                      // asked.
                      boolean delcont = true;
                      // A missing regcon record skips all these checks and the cancellation of the
                      // registration, without a message.
                      MyHashMap regcon = DatabaseActions.getMyHashMapFromRS(Regcon.findrecord(this.conn, tesdoc.getString("tesdoc_dtregcon"), tesdoc.getInt("tesdoc_numregcon")), true);
                      if (regcon != null) {
                        // Controlla la data di chiusura ultimo bilancio
                        if (delcont && Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) && !Globs.checkNullEmptyDate(regcon.getDateDB("regcon_date")) && regcon.getDateDB("regcon_date").compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
                          // Registrations dated before azienda_dtultbil, the last balance closing,
                          // are kept; the comparison is skipped when either date is empty or the
                          // company record is missing.
                          delcont = false;
                          Object[] btn = { "    Si    ", "    No    " };
                          retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data dei movimenti contabili è antecedente alla data di chiusura dell'ultimo bilancio.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                          if (retmsg != 0)
                            continue;
                        }
                        // Controlla se i movimenti contabili risultano stampati in bollato
                        if (delcont && Gest_Cont.check_movconbollato(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"))) {
                          // Movements already printed in the bollato register keep the
                          // registration.
                          delcont = false;
                          Object[] btn = { "    Si    ", "    No    " };
                          retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti contabili risultano stampati in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                          if (retmsg != 0)
                            continue;
                        }
                        // Movimenti contabili precedenti all'ultima registrazione stampata in bollato
                        if (delcont && !Gest_Cont.check_dtnummovconbollato(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"), true)) {
                          // check_dtnummovconbollato is negated: its false result means the
                          // registration precedes the last entry printed in bollato.
                          delcont = false;
                          Object[] btn = { "    Si    ", "    No    " };
                          retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti contabili, risultano precedenti all'ultima registrazione stampata in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                          if (retmsg != 0)
                            continue;
                        }
                        // Controlla se esiste il registro iva
                        if (delcont && !regcon.getString("regcon_codregiva").isEmpty() && regcon.getInt("regcon_numregiva") != Globs.DEF_INT) {
                          // Controlla se sono state effettuate le liquidazioni iva
                          if (delcont && Gest_Cont.check_ivamovliquid(this.conn, this.context, gl.applic, regcon.getString("regcon_codregiva"), regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"), null, false)) {
                            // VAT checks run only when the registration has a VAT register code
                            // and a number other than Globs.DEF_INT; the compensation register
                            // below follows the same pattern without the settlement check.
                            delcont = false;
                            Object[] btn = { "    Si    ", "    No    "};
                            retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data dei movimenti iva è inferiore alla chiusura definitiva dell'iva.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                            if (retmsg != 0)
                              continue;
                          }
                          // Controlla se le iva sono state stampate in bollato
                          if (delcont && Gest_Cont.check_ivamovbollato(this.conn, this.context, gl.applic, regcon.getString("regcon_codregiva"), regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"))) {
                            delcont = false;
                            Object[] btn = { "    Si    ", "    No    "};
                            retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti iva risultano stampati in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                            if (retmsg != 0)
                              continue;
                          }
                          // Iva precedenti all'ultima registrazione stampata in bollato
                          if (delcont && !Gest_Cont.check_dtnumivamovbollato(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getString("regcon_codregiva"), regcon.getInt("regcon_numregiva"), false)) {
                            delcont = false;
                            Object[] btn = { "    Si    ", "    No    " };
                            retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti iva, risultano precedenti all'ultima registrazione stampata in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                            if (retmsg != 0)
                              continue;
                          }
                        }
                        // Controlla se esiste il registro iva di compensazione
                        if (delcont && !regcon.getString("regcon_codregivacomp").isEmpty() && regcon.getInt("regcon_numregivacomp") != Globs.DEF_INT) {
                          // Controlla se le iva sono state stampate in bollato
                          if (delcont && Gest_Cont.check_ivamovbollato(this.conn, this.context, gl.applic, regcon.getString("regcon_codregivacomp"), regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"))) {
                            delcont = false;
                            Object[] btn = { "    Si    ", "    No    " };
                            retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti iva di compensazione risultano stampati in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                            if (retmsg != 0)
                              continue;
                          }
                          // Iva precedenti all'ultima registrazione stampata in bollato
                          if (delcont && !Gest_Cont.check_dtnumivamovbollato(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getString("regcon_codregivacomp"), regcon.getInt("regcon_numregivacomp"), false)) {
                            delcont = false;
                            Object[] btn = { "    Si    ", "    No    " };
                            retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti iva di compensazione, risultano precedenti all'ultima registrazione stampata in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                            if (retmsg != 0)
                              continue;
                          }
                        }
                        // Reached with delcont still true only when no check failed; annulla_cont
                        // then cancels the registration before the document itself is deleted.
                        if (delcont) // Se può annullare la registrazione contabile
                          Gest_Cont.annulla_cont(this.conn, this.context, gl, tesdoc.getString("tesdoc_dtregcon"), tesdoc.getInt("tesdoc_numregcon"), tesdoc.getString("tesdoc_codregiva"), null, false, true, false, true);
                      }
                    }
                    // Controlla se c'è un registrazione contabile di incasso
                    if (!Globs.checkNullEmptyDate(tesdoc.getString("tesdoc_dtregconinc")) && !tesdoc.getInt("tesdoc_numregconinc").equals(Globs.DEF_INT)) {
                      // Same checks for the collection registration, except that no VAT register
                      // is examined.
                      boolean delcont = true;
                      MyHashMap regcon = DatabaseActions.getMyHashMapFromRS(Regcon.findrecord(this.conn, tesdoc.getString("tesdoc_dtregconinc"), tesdoc.getInt("tesdoc_numregconinc")), true);
                      if (regcon != null) {
                        // Controlla la data di chiusura ultimo bilancio
                        if (delcont && Globs.AZIENDA != null && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) && !Globs.checkNullEmptyDate(regcon.getDateDB("regcon_date")) && regcon.getDateDB("regcon_date").compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
                          delcont = false;
                          Object[] btn = { "    Si    ", "    No    " };
                          retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data dei movimenti contabili è antecedente alla data di chiusura dell'ultimo bilancio.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                          if (retmsg != 0)
                            continue;
                        }
                        // Controlla se i movimenti contabili risultano stampati in bollato
                        if (delcont && Gest_Cont.check_movconbollato(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"))) {
                          delcont = false;
                          Object[] btn = { "    Si    ", "    No    " };
                          retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile di incasso non può essere annullata perchè i movimenti contabili risultano stampati in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                          if (retmsg != 0)
                            continue;
                        }
                        // Movimenti contabili precedenti all'ultima registrazione stampata in bollato
                        if (delcont && !Gest_Cont.check_dtnummovconbollato(this.conn, this.context, gl.applic, regcon.getDateDB("regcon_date"), regcon.getInt("regcon_num"), true)) {
                          delcont = false;
                          Object[] btn = { "    Si    ", "    No    " };
                          retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), name_record+"\n\n"+"La registrazione contabile di incasso non può essere annullata perchè la data e/o il numero, dei movimenti contabili, risultano precedenti all'ultima registrazione stampata in bollato.\n\n Annullare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[1], false);
                          if (retmsg != 0)
                            continue;
                        }
                        // The collection registration is cancelled with the document's own VAT
                        // register code, as the main one is.
                        if (delcont) // Se può annullare la registrazione contabile
                          Gest_Cont.annulla_cont(this.conn, this.context, gl, tesdoc.getString("tesdoc_dtregconinc"), tesdoc.getInt("tesdoc_numregconinc"), tesdoc.getString("tesdoc_codregiva"), null, false, true, false, true);
                      }
                    } else {
                      // Ripristina i riferimenti documento delle registrazioni contabili collegate
                      String query_upd = "UPDATE movcon INNER JOIN regcon ON regcon_date = movcon_date AND regcon_num = movcon_num SET "+
                                         "regcon_rifdoccode = regcon_doccode,"+
                                         "regcon_rifdocdate = regcon_docdate,"+
                                         "regcon_rifdocnum = regcon_docnum,"+
                                         "regcon_rifdocgroup = regcon_docgroup,"+
                                         "movcon_rifdoccode = movcon_doccode,"+
                                         "movcon_rifdocdate = movcon_docdate,"+
                                         "movcon_rifdocnum = movcon_docnum,"+
                                         "movcon_rifdocgroup = movcon_docgroup"+
                                         " WHERE regcon_rifdoccode = ?"+
                                         " AND "+"regcon_rifdocdate"+" = ?"+
                                         " AND "+"regcon_rifdocnum"+" = ?"+
                                         " AND "+"regcon_rifdocgroup"+" = ?"+
                                         " AND "+"regcon_codregiva"+" = ?"+
                                         " AND "+"regcon_doccode"+" <> ?"+
                                         " AND "+"regcon_doccode"+" <> "+"regcon_rifdoccode";
                      // Without a collection registration, registrations whose reference fields
                      // point to this document but whose own document code differs get their
                      // reference fields copied back from their own document fields, in both
                      // regcon and movcon. Parameters 5 and 6 compare VAT register and document
                      // code with Globs.DEF_STRING; try-with-resources closes the statement even
                      // when the update fails.
                      try (PreparedStatement ps_upd = this.conn.prepareStatement(query_upd)) {
                        ps_upd.setString(1, tesdoc.getString("tesdoc_code"));
                        ps_upd.setObject(2, tesdoc.getDateDB("tesdoc_date"));
                        ps_upd.setObject(3, tesdoc.getInt("tesdoc_num"));
                        ps_upd.setString(4, tesdoc.getString("tesdoc_group"));
                        ps_upd.setString(5, Globs.DEF_STRING);
                        ps_upd.setString(6, Globs.DEF_STRING);
                        ps_upd.executeUpdate();
                      }
                    }
                    // Se si può annullare il documento, controlla la possibilità di annullare i movimenti di magazzino, e l'azzeramento del rischio del cliente/fornitore
                    Globs.DB.setLockDB(this.conn,gl.applic,chiavelock); // Setta il lock
                    // Azzera il rischio di credito cliente/fornitore
                    Gest_Mag.scrivi_rischioclifor(this.conn, this.context, gl.applic, tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"), true);
                    // Scrive la giacenza
                    ret = Gest_Mag.scrivi_giacenza(this.conn,this.context,gl.applic,tesdoc,true);
                    // Cancella i movimenti di magazzino
                    MyHashMap keys = new MyHashMap();
                    // The lock taken just above, after all questions, holds while data changes and
                    // is released after the owner's delete step; warehouse movements are selected
                    // by the document's six identifying fields.
                    keys.put("movmag_code",tesdoc.getString("tesdoc_code"));
                    keys.put("movmag_date",tesdoc.getDateDB("tesdoc_date"));
                    keys.put("movmag_num",tesdoc.getInt("tesdoc_num"));
                    keys.put("movmag_group",tesdoc.getString("tesdoc_group"));
                    keys.put("movmag_typesogg",tesdoc.getInt("tesdoc_typesogg"));
                    keys.put("movmag_cliforcode",tesdoc.getInt("tesdoc_cliforcode"));
                    // Only a successful warehouse cancellation lets payments, commissions and the
                    // header be deleted; on false the document stays and the row ends with the
                    // owner's delete step and the lock release.
                    ret = Gest_Mag.annulla_magazzino(this.conn,this.context,gl.applic,keys,true);
                    if (ret) {
                      // Cancella i pagamenti
                      Gest_Eff.annulla_effetti(this.conn, this.context, gl.applic, tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"), true);
                      // Provvigioni
                      Gest_Provv.annulla_provvigioni(this.conn, this.context, gl.applic, null, tesdoc.getString("tesdoc_code"), tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"), false);
                      // Cancella la testata del documento
                      ret = tab.delete();
                      // Cleanup of linked data runs only after the header delete reports success.
                      if (ret) {
                        // Electronic invoice archive: for typesogg 1 with tabdoc_ftelemitforn 0
                        // the entry stays but loses its document code and, if the document had a
                        // registration, its registration date and number; for typesogg 0 or
                        // tabdoc_ftelemitforn 1 the entry is deleted; other combinations leave it
                        // alone.
                        if (!tesdoc.getInt("tesdoc_typesogg").equals(0) && tabdoc.getInt("tabdoc_ftelemitforn") != 1) {
                          if (tesdoc.getInt("tesdoc_typesogg").equals(1) && tabdoc.getInt("tabdoc_ftelemitforn") == 0) {
                            // Pulisce gli estremi del documento nell'archivio delle fatture elettroniche
                            DatabaseActions tab_arcfel = new DatabaseActions(this.context,this.conn,"arcfel",gl.applic,true,false,false);
                            // Only arcfel_doccode is cleared; the other document fields remain,
                            // and a failed update is reported without stopping the cleanup.
                            tab_arcfel.values.put("arcfel_doccode",Globs.DEF_STRING);
                            tab_arcfel.where.put("arcfel_doccode", tesdoc.getString("tesdoc_code"));
                            tab_arcfel.where.put("arcfel_docdate", tesdoc.getDateDB("tesdoc_date"));
                            tab_arcfel.where.put("arcfel_docnum", tesdoc.getInt("tesdoc_num"));
                            tab_arcfel.where.put("arcfel_docgroup", tesdoc.getString("tesdoc_group"));
                            tab_arcfel.where.put("arcfel_clifortype", tesdoc.getInt("tesdoc_typesogg"));
                            tab_arcfel.where.put("arcfel_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
                            ret = tab_arcfel.update(false);
                            if (!ret)
                              Globs.mexbox(this.context, "Errore", "Errore pulizia estremi documento in archivio fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
                            // Registration fields are cleared only on entries whose regdate and
                            // regnum equal this document's registration.
                            if (!Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_dtregcon")) && !tesdoc.getInt("tesdoc_numregcon").equals(Globs.DEF_INT)) { // Cancella gli estremi della registrazione
                              tab_arcfel = new DatabaseActions(this.context,this.conn,"arcfel",gl.applic,true,false,false);
                              tab_arcfel.values.put("arcfel_regdate",Globs.DEF_DATE);
                              tab_arcfel.values.put("arcfel_regnum",Globs.DEF_INT);
                              tab_arcfel.where.put("arcfel_regdate", tesdoc.getDateDB("tesdoc_dtregcon"));
                              tab_arcfel.where.put("arcfel_regnum", tesdoc.getInt("tesdoc_numregcon"));
                              ret = tab_arcfel.update(false);
                              if (!ret)
                                Globs.mexbox(this.context, "Errore", "Errore pulizia estremi della registrazione in archivio fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
                            }
                          }
                        }
                        else {
                          // Elimina il record dall'archivio delle fatture elettroniche
                          Fattel.cancella_arcfel(this.context,this.conn,gl,arcfel_keys,true,true);
                        }
                        // Cancella anche l'appuntamento associato al documento
                        if (!tesdoc.getInt("tesdoc_appuntamid").equals(Globs.DEF_INT)) {
                          // Appointments live in the general database, so this delete uses
                          // Globs.DB.CONN_DBGEN instead of the company connection.
                          DatabaseActions tab_appunt = new DatabaseActions(this.context,Globs.DB.CONN_DBGEN,"appuntamenti",gl.applic,true,false,false);
                          tab_appunt.where.put("appuntamenti_id", tesdoc.getInt("tesdoc_appuntamid"));
                          ret = tab_appunt.delete(false);
                          if (!ret)
                            Globs.mexbox(this.context, "Errore", "Errore cancellazione appuntamento associato al documento!", JOptionPane.ERROR_MESSAGE);
                        }
                        // Archive keys use the stored date string, while the e-invoice keys above
                        // use getDateDB.
                        MyHashMap where = new MyHashMap();
                        where.put("arcdocs_doccode",tesdoc.getString("tesdoc_code"));
                        where.put("arcdocs_docdate",tesdoc.getString("tesdoc_date"));
                        where.put("arcdocs_docnum", tesdoc.getInt("tesdoc_num"));
                        where.put("arcdocs_docgroup",tesdoc.getString("tesdoc_group"));
                        where.put("arcdocs_clifortype",tesdoc.getInt("tesdoc_typesogg"));
                        where.put("arcdocs_cliforcode",tesdoc.getInt("tesdoc_cliforcode"));
                        // Annulla i documenti in archiviazione documentale
                        Gest_Arcdocs.annulla_arcdocs(this.conn, this.context, gl.applic, where, true, true, false);
                        // Cancella i titoli
                        Gest_Tit.annulla_titoli_doc(this.conn,this.context,gl.applic,tesdoc);
                        // Se esistono i movimenti animali in macellazione, li cancella
                        try {
                          // Catching NoClassDefFoundError lets deletion go on when the classes
                          // this call needs cannot be loaded at runtime.
                          GlobsMac.annulla_macmov(this.conn, this.context, gl.applic, tesdoc.getString("tesdoc_code"),tesdoc.getString("tesdoc_date"), tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode"));
                        } catch (NoClassDefFoundError  excp) {}
                        // Resetta l'ultima numerazione protocollo
                        if (tabdoc != null)
                          ret = Tabprot.setLastProt(this.context,this.conn,tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1,tesdoc.getString("tesdoc_date")), tesdoc.getInt("tesdoc_num"));
                        // Cancella i riferimenti del documento collegati verso i ddt
                        DatabaseActions tab_tesdoc = new DatabaseActions(this.context,this.conn,"tesdoc",gl.applic,false,false,false);
                        // Setta i valori di cancellazione
                        tab_tesdoc.values.put("tesdoc_gendoccode", new String(Globs.DEF_STRING));
                        tab_tesdoc.values.put("tesdoc_gendocdate", new String(Globs.DEF_DATE));
                        tab_tesdoc.values.put("tesdoc_gendocnum", new Integer(Globs.DEF_INT));
                        tab_tesdoc.values.put("tesdoc_gendocgroup", new String(Globs.DEF_STRING));
                        // Setta la chiave della query
                        tab_tesdoc.where.put("tesdoc_typesogg",tesdoc.getInt("tesdoc_typesogg"));
                        // The where map selects documents of the same subject type and code whose
                        // gendoc fields name this document; the values above reset those fields to
                        // the defaults so they no longer point to it.
                        tab_tesdoc.where.put("tesdoc_cliforcode",tesdoc.getInt("tesdoc_cliforcode"));
                        tab_tesdoc.where.put("tesdoc_gendoccode",tesdoc.getString("tesdoc_code"));
                        tab_tesdoc.where.put("tesdoc_gendocdate",tesdoc.getString("tesdoc_date"));
                        tab_tesdoc.where.put("tesdoc_gendocnum", tesdoc.getInt("tesdoc_num"));
                        tab_tesdoc.where.put("tesdoc_gendocgroup",tesdoc.getString("tesdoc_group"));
                        // Aggiornamento
                        tab_tesdoc.update();
                        // Cancella i riferimenti del lavaggio collegati verso i ddt
                        DatabaseActions tab_comlavtes = new DatabaseActions(this.context,this.conn,"comlavtes",gl.applic,false,false,false);
                        // Setta i valori di cancellazione
                        tab_comlavtes.values.put("comlavtes_gendoccode", new String(Globs.DEF_STRING));
                        tab_comlavtes.values.put("comlavtes_gendocdate", new String(Globs.DEF_DATE));
                        tab_comlavtes.values.put("comlavtes_gendocnum", new Integer(Globs.DEF_INT));
                        tab_comlavtes.values.put("comlavtes_gendocgroup", new String(Globs.DEF_STRING));
                        // Setta la chiave della query
                        tab_comlavtes.where.put("comlavtes_cliforcode",tesdoc.getInt("tesdoc_cliforcode"));
                        // Same reset for comlavtes rows, matched on the subject code only, without
                        // a subject type.
                        tab_comlavtes.where.put("comlavtes_gendoccode",tesdoc.getString("tesdoc_code"));
                        tab_comlavtes.where.put("comlavtes_gendocdate",tesdoc.getString("tesdoc_date"));
                        tab_comlavtes.where.put("comlavtes_gendocnum", tesdoc.getInt("tesdoc_num"));
                        tab_comlavtes.where.put("comlavtes_gendocgroup",tesdoc.getString("tesdoc_group"));
                        // Aggiornamento
                        tab_comlavtes.update();
                      }
                    }
                  }
                  // Cancella il dettaglio
                  btntb_delete_pers.doClick();
                  // Rimuove il lock su tutti i records
                  Globs.DB.freeLockDB(this.conn,chiavelock);
                }
              } catch(Exception excp) {
                // If the exception came before the key was rebuilt for this row, chiavelock still
                // holds the previous row's key.
                Globs.DB.freeLockDB(this.conn,chiavelock); // Rimuove il lock su tutti i records
                Globs.gest_errore(this.context,excp,true,true); // Visualizza l'errore
              }
            }
            // RET_OK is returned even when every row was skipped, so the list is reloaded in that
            // case too.
            return Globs.RET_OK;
          }
          
          /*
           * Executed in event dispatching thread
           */
          @Override
          protected void done () {
            // The progress panel is finished before the result is read, so it closes even when get
            // throws.
            setMessage(3,null); // Task completato
            try {
              // get rethrows an exception from doInBackground wrapped in ExecutionException; an
              // interrupted wait is reported with a different last flag.
              String ret = (String) get();
              // Only RET_OK reloads the list; the finally block resumes the paused refresh task on
              // every path.
              if (ret.equals(Globs.RET_OK))
                this.panel_table.execQuery(0,null,Globs.MODE_VIS,true,false); // Visualizza tutti i dati
            } catch (InterruptedException excp) {
              Globs.gest_errore(this.context, excp, true, false); // Visualizza l'errore
            } catch (ExecutionException excp) {
              Globs.gest_errore(this.context, excp, true, true); // Visualizza l'errore
            } catch (Exception excp) {
              Globs.gest_errore(this.context, excp, true, true); // Visualizza l'errore
            } finally {
              // Avvia l'aggiornamento dei dati della tabella
              if (this.panel_table.task_updlist != null)
                this.panel_table.task_updlist.setPause(false);
            }
          }
          
          /*
           * Set messages to progress panel
           */
          public void setMessage(int mode, String str) {
            // Modes 0 to 2 forward the text to the matching progress line, 3 finishes the panel,
            // any other mode is ignored.
            switch(mode) {
              case 0:
                progress.setmex(0,str);
                break;
              case 1:
                progress.setmex(1,str);
                break;
              case 2:
                progress.setmex(2,str);
                break;
              case 3:
                progress.finish();
                break;
              default:
                break;
            }
          }
        }

        // Dichiara il task
        final MyTask task = new MyTask(conn,context,panel_table,selitems);
        // Task eseguito nell'event dispatching thread
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // execute is posted with invokeLater, so when esegui runs on the event thread,
            // progress.init below runs first and the bar is ready before the worker starts.
            task.execute();
          }
        });
        // Inizializza la barra di avanzamento dell'attività
        progress.init(0,100,0,true);
      } else if (btn == btntb_help) { // Bottone 'Guida' premuto
        // Richiama la funziona per aprire la guida
        GuidaOnLine.apri_guida(context,gl.applic);
      } else if (btn == btntb_calctot) { // Bottone 'Totali documenti selezionati' premuto
        // Recupera le righe selezionate
        int[] selitems = table.getSelectedRows();
        // Totals need at least one selected row; rows the model returns as null are left out of
        // the sums but still counted in "Documenti selezionati".
        if (selitems.length <= 0) return;
        String strmex = Globs.DEF_STRING;
        MyHashMap totals = new MyHashMap(); // Definisce le variabili per la memorizzazione dei totali
        for (int x=0;x < selitems.length;x++) {
          MyHashMap row = panel_table.getModel().getRowAt(selitems[x]); // Ottiene il valore delle colonne della riga interessata nella tabella
          if (row != null) { // Se la riga esiste
            // Each running sum is rounded to Main.gv.decconto decimals after every addition, so
            // rounding happens per row rather than once at the end.
            totals.put("tesdoc_impiva",Globs.DoubleRound(totals.getDouble("tesdoc_impiva") + row.getDouble("tesdoc_impiva"),Main.gv.decconto));
            totals.put("tesdoc_impdoc",Globs.DoubleRound(totals.getDouble("tesdoc_impdoc") + row.getDouble("tesdoc_impdoc"),Main.gv.decconto));
            totals.put("tesdoc_imppag",Globs.DoubleRound(totals.getDouble("tesdoc_imppag") + row.getDouble("tesdoc_imppag"),Main.gv.decconto));
            totals.put("tesdoc_ritimporto",Globs.DoubleRound(totals.getDouble("tesdoc_ritimporto") + row.getDouble("tesdoc_ritimporto"),Main.gv.decconto));
            totals.put("tesdoc_bolloimpo",Globs.DoubleRound(totals.getDouble("tesdoc_bolloimpo") + row.getDouble("tesdoc_bolloimpo"),Main.gv.decconto));
            totals.put("tesdoc_spesetrasp",Globs.DoubleRound(totals.getDouble("tesdoc_spesetrasp") + row.getDouble("tesdoc_spesetrasp"),Main.gv.decconto));
            totals.put("tesdoc_scpiedeimpo",Globs.DoubleRound(totals.getDouble("tesdoc_scpiedeimpo") + row.getDouble("tesdoc_scpiedeimpo"),Main.gv.decconto));
            totals.put("tesdoc_totcolli",Globs.DoubleRound(totals.getDouble("tesdoc_totcolli") + row.getDouble("tesdoc_totcolli"),Main.gv.decconto));
            totals.put("tesdoc_totpezzi",Globs.DoubleRound(totals.getDouble("tesdoc_totpezzi") + row.getDouble("tesdoc_totpezzi"),Main.gv.decconto));
            totals.put("tesdoc_totpesonetto",Globs.DoubleRound(totals.getDouble("tesdoc_totpesonetto") + row.getDouble("tesdoc_totpesonetto"),Main.gv.decconto));
            totals.put("tesdoc_totpesolordo",Globs.DoubleRound(totals.getDouble("tesdoc_totpesolordo") + row.getDouble("tesdoc_totpesolordo"),Main.gv.decconto));
          }
        }
        // The text starts with <html>, so Swing renders it as a two-column table.
        strmex=strmex.concat("<html>");
        strmex=strmex.concat("<table cellspacing=\"3\">");
        strmex=strmex.concat("<tr><td colspan=\"2\"><center><strong><font color=red>Riepilogo Totali</font></strong></center></td></tr>");
        strmex=strmex.concat("<tr><td>"+"Documenti selezionati:"+"</td><td align=\"right\">"+selitems.length+"</td></tr>");
        // Taxable amount is derived, not read from the rows: total document amount minus VAT, e.g.
        // 1,220.00 - 220.00 gives 1,000.00.
        strmex=strmex.concat("<tr><td>"+"Totale Imponibile:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_impdoc") - totals.getDouble("tesdoc_impiva"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale IVA:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_impiva"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Importi:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_impdoc"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Pagato:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_imppag"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Sconti:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_scpiedeimpo"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Bolli:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_bolloimpo"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Ritenute:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_ritimporto"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Trasporto:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_spesetrasp"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Pezzi:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_totpezzi"),"###,##0.00",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Colli:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_totcolli"),"###,##0.00",false)+"</td></tr>");
        // Weights use ###,##0.00#, which adds a third decimal only when it is non-zero: 12.5 shows
        // as 12.50, 12.125 as 12.125.
        strmex=strmex.concat("<tr><td>"+"Totale Peso Netto:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_totpesonetto"),"###,##0.00#",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td>"+"Totale Peso Lordo:"+"</td><td align=\"right\">"+Globs.convDouble(totals.getDouble("tesdoc_totpesolordo"),"###,##0.00#",false)+"</td></tr>");
        strmex=strmex.concat("<tr><td></td></tr>");
        strmex=strmex.concat("</table>");
        strmex=strmex.concat("</html>");
        // Visualizza il riepilogo dei totali
        Globs.mexbox(context, "Informazione", strmex, JOptionPane.INFORMATION_MESSAGE);
      } else if (btn == btntb_import) { // Bottone 'Importa' premuto
        // Import pauses the table's refresh task around importCSV and resumes it afterwards;
        // export, below, runs without pausing.
        if (!gl.importa) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (panel_table.task_updlist != null)
          panel_table.task_updlist.setPause(true);
        DatabaseActions tab = new DatabaseActions(context,conn, panel_table.TAB_NAME,gl.program_2,false,false,false);
        tab.importCSV(null);
        if (panel_table.task_updlist != null)
          panel_table.task_updlist.setPause(false);
      } else if (btn == btntb_export) { // Bottone 'Esporta' premuto
        if (!gl.exporta) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        DatabaseActions tab = new DatabaseActions(context,conn, panel_table.TAB_NAME,gl.program_2,false,false,false);
        tab.exportCSV();
      } else if (btn == btntb_layout) { // Bottone layout
        // Richiama la ricerca sulla tabella layout
        ListParams lp = new ListParams("coordi");
        // The filter keeps layouts of the current user or with an empty user, for this program and
        // of type 0; single quotes in the user name are doubled inside the SQL literal. The @AND
        // markers are left as they are for ListParams and Coordi.lista.
        lp.WHERE = " @AND (coordi_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'"+
                   " OR "+"coordi_utente"+" = '')"+
                   " @AND "+"coordi_progr"+" = '"+gl.applic+"'"+
                   " @AND "+"coordi_type"+" = "+0;
        // Column widths, headers and database columns are parallel arrays of three entries.
        lp.LARGCOLS = new Integer[]{120,700,80};
        lp.NAME_COLS = new String[]{"Codice Layout","Descrizione","Predefinito"};
        lp.DB_COLS = new String[]{"coordi_code","coordi_descript","coordi_predefinito"};
        // Codes are sorted numerically through CONVERT, so 10 comes after 9 rather than after 1.
        lp.ORDERBY = " ORDER BY CONVERT("+"coordi_code"+",UNSIGNED INTEGER)";                                    
        HashMap<String,String> valoresel = Coordi.lista(conn, gl.applic, "Lista Layout per "+gl.titolo, null, lp);
        // When the returned map is empty the previous layout stays selected and the label keeps
        // its text.
        if (valoresel.size() != 0) { // Header trovato
          coordi_code = valoresel.get("coordi_code");
          coordi_progr = valoresel.get("coordi_progr");
          lbltb_layout.setText("<html>"+valoresel.get("coordi_code")+" - "+
              valoresel.get("coordi_descript")+
              "</html>");
        }
      } else if (btn == btntb_preview) { // Bottone 'Anteprima' premuto
        // Preview, print and PDF export check gl.stampa, or gl.stampaexp for PDF, and on refusal
        // resume the table's refresh task before returning; the output itself comes from
        // app.stampa with the given mode.
        if (!gl.stampa) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          if (panel_table.task_updlist != null)
            panel_table.task_updlist.setPause(false); // Riattiva l'aggiornamento dei dati della tabella
          return;
        }
        app.stampa(Print_Export.EXP_PREVIEW);
      } else if (btn == btntb_print) { // Bottone 'Stampa' premuto
        if (!gl.stampa) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          if (panel_table.task_updlist != null)
            panel_table.task_updlist.setPause(false); // Riattiva l'aggiornamento dei dati della tabella
          return;
        }
        app.stampa(Print_Export.EXP_DIRETTA);
      } else if (btn == btntb_genpdf) { // Bottone 'Genera Pdf' premuto
        if (!gl.stampaexp) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          if (panel_table.task_updlist != null)
            panel_table.task_updlist.setPause(false); // Riattiva l'aggiornamento dei dati della tabella
          return;
        }
        // PDF export passes the literal mode string EXPORT instead of a Print_Export constant.
        app.stampa("EXPORT");
      } else if (btn == btntb_viewdocs) { // Bottone 'Archivio Documentale' premuto
        // Preleva i dati della riga selezionata
        if (!gl.arcdocvisual) { // Se l'utente è autorizzato o meno
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // Archive view needs gl.arcdocvisual and exactly one selected row; the row's document
        // fields become arcdocs_* keys for the archive dialog.
        int[] selitems = table.getSelectedRows();
        if (selitems.length <= 0) return;
        if (selitems.length > 1) {
          Globs.mexbox(context, "Attenzione", "Selezionare un solo documento!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        MyHashMap row = panel_table.getModel().getRowAt(selitems[0]); // Ottiene il valore della riga interessata nella tabella
        if (row!=null) { // Se la riga esiste
          MyHashMap params = new MyHashMap();
          params.put("arcdocs_doccode", row.getString("tesdoc_code"));
          params.put("arcdocs_docdate", row.getString("tesdoc_date"));
          params.put("arcdocs_docnum", row.getInt("tesdoc_num"));
          params.put("arcdocs_docgroup", row.getString("tesdoc_group"));
          params.put("arcdocs_clifortype", row.getInt("tesdoc_typesogg"));
          params.put("arcdocs_cliforcode", row.getInt("tesdoc_cliforcode"));
          // The party name is passed for every subject type except 2.
          if (!row.getInt("tesdoc_typesogg").equals(2))
            params.put("clifor_ragsoc", row.getString("tesdoc_clifordesc"));
          Popup_ArcdocLis.showDialog(conn, context, gl, null, Popup_ArcdocLis.TYPE_NORM, params);
        }
      } else if (btn == btntb_checknew) { // Bottone 'Verifica se un record esiste o meno nel db' premuto
        // Yes opens the fields in modify mode and fires the hidden check-new button; any other
        // answer fires the visible cancel button's action listener through doClick.
        Object[] opt = { "    Si    ", "    No    " };
        int ret = Globs.optbox(context, "Attenzione", "Record inesistente, vuoi inserirlo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (ret == 0) {
          openmode = Globs.MODE_MOD;
          app.settacampi(Globs.MODE_MOD, false);
          btntb_checknew_pers.doClick();
        } else
          btntb_annulla.doClick();
      }
    } catch (IllegalArgumentException excp) {
      Globs.gest_errore(context, excp, true, true); // Messaggio di errore
    } catch (SecurityException excp) {
      Globs.gest_errore(context, excp, true, true); // Messaggio di errore
    }
  }// Fine funzione esegui

  /**
   * Crea un bottone ed un separatore verticale con distanza standard alla fine
   * 
   * @param parent:    Componente genitore
   * @param rows:      Righe del pannello
   * @param cols:      Colonne del pannello
   * @param img:       Nome dell'immagine del bottone
   * @param text:      Nome per il bottone se vuoto usa un'immagine
   * @param tooltip:   Descrizione del bottone
   * @param marginbox: Spazio prima e dopo del box
   * @param sep:       Spaziatura orizzontale del bottone
   * @return Bottone
   */
  public MyButton addBtn(
      JComponent parent,
      int rows,
      int cols,
      String img,
      String text,
      String tooltip,
      int marginbox,
      int sep) {
    // Builds a button on parent with a 2-pixel empty border, makes it transparent, wires al and
    // the hover listener, then adds a separator of width sep to the toolbar itself, even when
    // parent is another panel; e.g. sep 5 leaves a 5-pixel gap after the button.
    final int borderwidth = 2;

    MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox);
    btn.setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
    btn.setOpaque(false);
    btn.addActionListener(al);
    // The separator's height is read from the toolbar at call time; only its width sets the gap to
    // the next component.
    context.addSeparator(new Dimension(sep, context.getHeight()));
    // Buttons created while btntbListener is still null get no hover effect; initialize creates it
    // before the first call.
    if (btntbListener != null)
      btn.addMouseListener(btntbListener);

    return btn;
  }// Fine funzione addBtn

  /**
   * Hover effect for toolbar buttons: an etched border on entry, the plain 2-pixel empty border on
   * exit. Each handler casts the event source to MyButton, so it belongs only on MyButton
   * instances.
   */
  class MyBtntbListener implements MouseListener {
    
    /**
     * Same width as addBtn's empty border; an EtchedBorder also takes 2 pixels per side, so the
     * button keeps its size when the border changes.
     */
    static final int borderwidth = 2; 
    
    @Override
    public void mouseClicked(MouseEvent event) {}

    @Override
    public void mouseEntered(MouseEvent event) {
      // Disabled buttons get no highlight, while mouseExited restores the plain border whatever
      // the state.
      if (((MyButton) event.getSource()).isEnabled()) {
        ((MyButton) event.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        ((MyButton) event.getSource()).setBorderPainted(true);
      }
    }

    @Override
    public void mouseExited(MouseEvent event) {
      ((MyButton) event.getSource()).setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
      ((MyButton) event.getSource()).setBorderPainted(true);
    }

    @Override
    public void mousePressed(MouseEvent event) {}

    @Override
    public void mouseReleased(MouseEvent event) {}
  }// Fine Classe MyBtntbListener

  /**
   * Inizializza il pannello.
   */
  private void initialize() {
    // Variabili per la spaziatura tra i bottoni
    final int sep_small = 5;
    // sep_small separates buttons inside a group and sep_large ends a group; each value is applied
    // as the gap after a button.
    final int sep_large = 30;

    // Dimensioni bottoni
    btn_width = 18;
    btn_height = 18;

    // FlowLayout with zero gaps, so all spacing comes from the strut and the separators added
    // here.
    context.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0)); // Blocca la toolbar al layout a sinistra
    context.setFloatable(false); // Non fa trascinare la toolbar
    context.setBorder(null); // Nessun bordo
    context.setFocusable(false);
    // Created before any addBtn call so each button gets the hover listener.
    btntbListener = new MyBtntbListener();

    // Crea i bottoni della toolbar
    // Crea uno spazio vuoto prima del bottone esci
    context.add(Box.createHorizontalStrut(10));
    // NB: La funzione addBtn, mette già un separatore orizzontale dopo il bottone.
    btntb_exit = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"exit.png", null, "Uscita", 0, sep_large);
    // The order of the addBtn calls is the left-to-right order on screen; the sep passed to each
    // call is the gap after it, e.g. 30 pixels after exit and 5 after nuovo.
    btntb_nuovo = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"nuovo_blu.png", null, "Nuovo (F3)", 0, sep_small);
    btntb_modifica = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"modifica_blu.png", null, "Modifica (F4)", 0, sep_small);
    btntb_duplica = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"duplica_blu.png", null, "Duplica (F5)", 0, sep_large);
    btntb_first = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0, sep_small);
    btntb_prev = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0, sep_small);
    btntb_next = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0, sep_small);
    btntb_last = addBtn(context, btn_width, btn_height,"toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0, sep_large);
    btntb_salva = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"ok_verde.png", null, "Salva (F10)", 0, sep_small);
    btntb_annulla = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"annulla3.png", null, "Ripristina (ESC)", 0, sep_large);
    btntb_delete = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"delete_blu.png", null, "Cancella Record (CANC)", 0, sep_large);
    btntb_progext = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"progext_blu.png", null, "Programma Esterno (F7)", 0, sep_large);
    btntb_help = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"help_blu.png", null, "Guida (F1)", 0, sep_large);
    btntb_viewmode = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"listmode_blu.png", null, "Cambia la posizione della lista dati (F12)", 0, sep_small);
    btntb_findlist = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"search_blu.png", null, "Seleziona un elemento dalla lista", 0, sep_small);
    // Import has no gap after it; both import and export are hidden right after creation, while
    // setOpenMode still toggles their enabled state.
    btntb_import = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"importa_blu.png", null, "Importa dati da file di testo", 0, 0);
    btntb_export = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"esporta_blu.png", null, "Esporta dati su file di testo", 0, sep_small);
    btntb_import.setVisible(false);
    btntb_export.setVisible(false);
    btntb_fattddt = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"fattddt_blu2.png", null, "Generazione automatica di un documento dal documento attuale", 0, sep_small);
    btntb_calctot = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"listcalctot.png", null, "Visualizza i totali dei documenti selezionati nella lista", 0, sep_large);
    // The layout button and label sit in their own titled panel; the button's trailing separator
    // still goes on the toolbar, with width 0.
    MyPanel panel_layout = new MyPanel(context, new FlowLayout(FlowLayout.CENTER,2,0), "Layout di Stampa");
    btntb_layout = addBtn(panel_layout, btn_height, btn_width, "search_r.png", null, "Ricerca Layout", 0, 0);
    // The label starts with Lis_Toolbar.NO_LAYOUT as its text and uses the line-and-padding border
    // above.
    lbltb_layout = new MyLabel(panel_layout, 2, 30, Lis_Toolbar.NO_LAYOUT, LEFT, border);
    btntb_preview = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"print_preview_blu.png", null, "Anteprima di Stampa (F11)", 0, sep_small);
    btntb_print = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"print_blu.png", null, "Stampa", 0, sep_small);
    // PDF export is followed by a 10-pixel gap (sep_small + 5) before the archive button.
    btntb_genpdf = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"espfile_blu.png", null, "Esporta in Pdf", 0, sep_small+5);
    btntb_viewdocs = addBtn(context, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"search_blu.png", null, "Inserisci / Visualizza documenti in archiviazione documentale", 0, 0);

    // Pannello personalizzato
    new MyPanel(context,null,null);
    // Customize buttons
    btntb_checknew = new MyButton();
    // Hidden buttons are never added to a container; they exist so esegui can reach al through
    // doClick. btntb_checknew, created just above, gets no listener here.
    btntb_exit_pers = new MyButton();
    btntb_exit_pers.addActionListener(al);
    btntb_nuovo_pers = new MyButton();
    btntb_nuovo_pers.addActionListener(al);
    btntb_modifica_pers = new MyButton();
    btntb_modifica_pers.addActionListener(al);
    btntb_duplica_pers = new MyButton();
    btntb_duplica_pers.addActionListener(al);
    btntb_salva_pers = new MyButton();
    btntb_salva_pers.addActionListener(al);
    btntb_annulla_pers = new MyButton();
    btntb_annulla_pers.addActionListener(al);
    btntb_delete_pers = new MyButton();
    btntb_delete_pers.addActionListener(al);
    btntb_checknew_pers = new MyButton();
    btntb_checknew_pers.addActionListener(al);
    
    // Elimina il focus del bottone
    btntb_progext.setFocusable(false);
    
  }// Fine Inizializza il pannello

  /**
   * Pulisce i riferimenti quando l'oggetto non è più utilizzato
   */
  @Override
  public void finalize() {
    // Pulisce la variabili
    gl = null;
    // Releases gl and the self alias; the Swing components and the other fields are left as they
    // are.
    context = null;
  }// Fine Metodo
  
}// Fine Classe
