/*
 * Modal advanced-search dialog wrapping a RicAvanz filter grid for one table. The constructor
 * hands RicAvanz a copy of the caller's filter rows, precomputes the condition for them, then
 * shows the dialog and blocks. Ok commits any cell edit, asks RicAvanz for the condition and keeps
 * it with a copy of the rows. Annulla and Escape keep the values that were passed in. The caller
 * reads getReturn, getWhere and getFilterRows on the returned dialog after it closes.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;

/**
 * Finestra modale di ricerca avanzata su una tabella: i filtri impostati in RicAvanz diventano una
 * condizione " @AND ..." letta con getWhere. Annullando restano i filtri ricevuti in input.
 */
public class Popup_Ricerca extends JDialog
{
  private static final long serialVersionUID = 1L;

  private Component context = null;
  private String tabname = null;

  private MyPanel panel_total = null;
  private RicAvanz ricavanz = null;
  private MyButton btn_annulla = null;
  private MyButton btn_conferma = null;

  /**
   * True only after a successful Ok.
   */
  private boolean valoresel = false;
  private String where = Globs.DEF_STRING;
  /**
   * Starts as the caller's list itself and is replaced by a copy only on confirm.
   */
  private ArrayList<MyHashMap> filter_rows = null;

  private Gest_Color gc = null;

  /* costruttore */
  private Popup_Ricerca(Component context, Connection conn, String tabname, ArrayList<MyHashMap> old_vett)
  {
    super(Globs.MENUFRAME, "Ricerca Avanzata", true);
    this.context = context;
    this.tabname = tabname;
    this.filter_rows = old_vett;

    gc = new Gest_Color("Popup_Ricerca");
    // On a build error the constructor returns without showing anything, leaving getReturn false
    // and where at its default.
    try { initialize(old_vett); } catch(Exception e) { Globs.gest_errore(context, e, true, true); return; }
    // i filtri ricevuti restano validi finche' non se ne confermano altri
    if(old_vett != null && !old_vett.isEmpty())
    {
      // The condition is recomputed from the supplied rows, so a cancelled dialog still returns a
      // where that matches getFilterRows.
      String old_where = ricavanz.getWhere();
      // A null result is treated as an error and keeps the default.
      if(old_where != null) where = old_where;
    }
    gc.setComponents(this);
    pack();  Globs.centerWindow(this);
    settaeventi();
    // Blocks until dispose, so showDialog returns only after the dialog has closed.
    setVisible(true);
  }

  /* null se la tabella non e' indicata */
  public static Popup_Ricerca showDialog(Component context, Connection conn, String tabname, ArrayList<MyHashMap> old_vett)
  {
    // With no table name, no dialog is built and the caller gets null.
    if(Globs.checkNullEmpty(tabname)) return null;
    return new Popup_Ricerca(context, conn, tabname, old_vett);
  }

  /* true se confermato */
  public boolean getReturn()
  {
    return valoresel;
  }

  /* "" = nessuna ricerca, altrimenti le condizioni " @AND ..." */
  public String getWhere()
  {
    return where;
  }

  public ArrayList<MyHashMap> getFilterRows()
  {
    return filter_rows;
  }

  /* gestione eventi */
  public void settaeventi()
  {
    // x uscire col tasto ESCAPE
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke, "ESCAPE");
    rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      private static final long serialVersionUID = 1L;
      // Escape goes through Annulla, so it runs the same cancel path.
      public void actionPerformed(ActionEvent actionEvent) { btn_annulla.doClick(); } });

    btn_annulla.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      valoresel = false;
      dispose();
    }});

    btn_conferma.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      // ferma editing tabella
      if(ricavanz.getTable().isEditing() && ricavanz.getTable().getCellEditor() != null)
        ricavanz.getTable().getCellEditor().stopCellEditing();
      // null = errore, gia' segnalato da RicAvanz
      String new_where = ricavanz.getWhere();
      // When the filters are invalid the dialog stays open and the earlier where and rows are
      // kept.
      if(new_where == null) return;
      where = new_where;
      // Copied so later changes inside RicAvanz do not reach the list handed back to the caller.
      filter_rows = new ArrayList<MyHashMap>(ricavanz.getFilterRows());
      valoresel = true;
      dispose();
    }});
  }

  private void initialize(ArrayList<MyHashMap> old_vett)
  {
    setResizable(true);
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // TOOLKIT_MODAL replaces the modality set by the constructor and blocks the other windows of
    // the same toolkit.
    setModalityType(ModalityType.TOOLKIT_MODAL);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    // RicAvanz edits a copy, so the caller's list stays unchanged when the user cancels.
    ricavanz = new RicAvanz(context, null, gc, tabname, old_vett == null ? null : new ArrayList<MyHashMap>(old_vett));
    panel_total.add(ricavanz.getRootPanel(), BorderLayout.CENTER);

    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
  }

}
