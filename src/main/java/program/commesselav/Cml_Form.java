/*
 * Builds and runs a Swing form for maintaining records. A toolbar sits at the top, a progress
 * panel at the bottom, and a split pane in the middle holds the Gest_Table list next to a key/data
 * panel. The constructor calls initialize, which builds the components and places the list through
 * posizionalista. It then calls settaeventi, which wires table keys and mouse, function keys and
 * divider saving; this order matters because the listeners need the toolbar, table and split pane
 * that initialize creates. setOpenMode moves the form between modes by setting the puli/stato_*
 * flags, the status-bar text and the initial focus. The list position and divider location are
 * read from gl.parapps and written back through Parapps under gl.applic.
 */
package program.commesselav;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import program.db.generali.Parapps;
import program.globs.Gest_Lancio;
import program.globs.Gest_StatusBar;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTable;
import program.vari.Main;

public class Cml_Form
  {
  /**
   * Handed on to the toolbar; a null connection makes the constructor return at once, so every
   * component field stays null.
   */
  private Connection conn = null;

  // componenti form
  public JSplitPane panel_root = null;
  /**
   * Holds panel_keys at NORTH and panel_dati at CENTER; posizionalista puts it on the side of the
   * split opposite the list.
   */
  public MyPanel panel_keydat = null;
  public MyPanel panel_keys = null;
  public MyPanel panel_dati = null;
  /**
   * Inner panels of the tabs added by creapaneltabs, kept at the same index as their label in
   * lbl_autoriz.
   */
  public ArrayList<MyPanel> panel_tabs = null;
  public MyPanel panel_corpo = null;
  public MyTabbedPane tabbedpane = null;
  public Gest_Table gest_table = null;
  /**
   * Cached from gest_table in initialize so the listeners and focus code can reach the list
   * directly.
   */
  private MyTable table = null;
  private Cml_Toolbar toolbar = null;
  public MyProgressPanel progress = null;
  /**
   * One hidden "not authorised" label per tab, added by creapaneltabs.
   */
  public ArrayList<MyLabel> lbl_autoriz = null;

  // dati
  private Container comproot = null;
  public ActionListener al = null;
  public Gest_Lancio gl = null;
  /**
   * list_mode says where the list sits (left, top, right, bottom or hidden); the view-mode button
   * cycles it and posizionalista saves it.
   */
  public int list_mode, find_mode;
  private Component compFocus = null;
  private Component focus_firstkey = null;
  private Component focus_firstdato = null;
  /**
   * Last mode passed to setOpenMode, returned by getOpenMode.
   */
  private int openmode = 0;

  // stato iniziale
  public boolean puli = false;

  // stato intermedio
  public boolean stato_lista = false;

  // stato finale
  public boolean stato_keys = false;
  /**
   * puli, stato_lista, stato_keys and stato_dati are always set together by setOpenMode;
   * stato_lista also decides whether the list panel's components are enabled.
   */
  public boolean stato_dati = false;

  /**
   * Create the application.
   */
  public Cml_Form(Connection conn, String progname, Container comproot, ActionListener al, Gest_Table gest_table, Gest_Lancio gl)
    {

    // Without a connection nothing is built or wired.
    if (conn == null)
      return;
    this.conn = conn;
    this.comproot = comproot;
    this.gest_table = gest_table;
    this.al = al;
    this.gl = gl;
    this.list_mode = gl.list_mode;
    this.find_mode = gl.find_mode;
    // A list mode saved in parapps overrides the one from the launcher.
    if (this.gl != null && this.gl.parapps != null)
      this.list_mode = this.gl.parapps.getInt("parapps_listmode");
    // initialize must run before settaeventi, since the listeners attach to the table, toolbar and
    // split pane it creates.
    initialize();
    settaeventi();
    // seleziono la prima riga e mi posiziono su di essa
    if (table.isVisible())
      table.requestFocusInWindow();
    // With at least one row, cell (0,0) is selected so the first record is current when the form
    // opens.
    if (table.getRowCount() > 0)
      {
      table.setColumnSelectionInterval(0, 0);
      table.setRowSelectionInterval(0, 0);
      table.scrollRectToVisible(table.getCellRect(-1, -1, false));
      }
    } // fine del metodo costruttore

  public Cml_Toolbar getToolBar()
    {

    return this.toolbar;
    }

  public MyTable getTable()
    {

    // Asks gest_table each time instead of returning the cached table field.
    return gest_table.getTable();
    }

  public Component getCompFocus()
    {

    return compFocus;
    }

  public void setCompFocus(Component comp)
    {

    compFocus = comp;
    } // fine del metodo

  public void setFocus(Component comp)
    {

    // A component can only take focus while it is showing, so the tab that contains it is selected
    // first.
    if (tabbedpane != null)
      for (int x = 0; x < tabbedpane.getTabCount(); x++)
        {
        if (SwingUtilities.isDescendingFrom(comp, tabbedpane.getComponentAt(x)))
          tabbedpane.setSelectedIndex(x);
        } // ciclo su schede della form

    comp.requestFocusInWindow();
    } // fine del metodo

  public void setFirstKeyFocus(Component comp)
    {

    focus_firstkey = comp;
    } // fine del metodo

  /**
   * With a non-null argument the component is only stored; with null, focus goes to the stored
   * component, or failing that to the first component of panel_dati's focus policy.
   */
  public void setFirstDatoFocus(Component comp)
    {

    if (comp != null)
      this.focus_firstdato = comp;
    else if (focus_firstdato != null)
      focus_firstdato.requestFocusInWindow();
    else
      {
      if (this.panel_dati != null
          && this.panel_dati.getFocusTraversalPolicy().getFirstComponent(this.panel_dati) != null)
        panel_dati.getFocusTraversalPolicy().getFirstComponent(this.panel_dati).requestFocusInWindow();
      }
    } // fine del metodo

  /**
   * Moves focus to the component after the policy's current one; it does nothing until
   * setDatiFocus has installed a MyFocusPanelPolicy.
   */
  public void setNextDatoFocus()
    {

    if (this.panel_dati == null)
      return;
    try
      {
      MyFocusPanelPolicy fpp = null;
      if (panel_dati.getFocusTraversalPolicy() != null
          && panel_dati.getFocusTraversalPolicy() instanceof MyFocusPanelPolicy)
        fpp = (MyFocusPanelPolicy) panel_dati.getFocusTraversalPolicy();
      if (fpp == null)
        return;
      Component nextFocus = fpp.getComponentAfter(panel_dati, fpp.getCurrFocusComponent());
      if (nextFocus != null)
        nextFocus.requestFocusInWindow();
      }
    catch (Exception e)
      {
      // Errors are reported through Globs.gest_errore rather than thrown to the caller.
      Globs.gest_errore(comproot, e, true, false);
      }
    } // fine del metodo

  /**
   * panel_dati becomes a focus-cycle root whose order comes from Globs.getFocusComponents, every
   * listed component gets the listener, and Enter and Shift+Enter are added as forward and
   * backward traversal keys; tab panels get only the extra keys.
   */
  public void setDatiFocus(FocusListener focusListener)
    {
    List<Component> corpo_vettFocus = null;
    List<Component> tabs_vettFocus = null;
    Set<KeyStroke> newForwardKeys;

    if (panel_dati != null)
      {
      corpo_vettFocus = Globs.getFocusComponents(panel_dati);
      panel_dati.setFocusCycleRoot(true);
      panel_dati.setFocusTraversalPolicy(new MyFocusPanelPolicy(corpo_vettFocus));
      for (int y = 0; y < corpo_vettFocus.size(); y++)
        corpo_vettFocus.get(y).addFocusListener(focusListener);
      Set forwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
      // The set returned by getFocusTraversalKeys is unmodifiable, so it is copied before Enter is
      // added.
      newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
      newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
      panel_dati.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
      Set backwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
      Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
      newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
      panel_dati.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
      }
    if (panel_tabs != null)
      {
      for (int x = 0; x < panel_tabs.size(); x++)
        {
        Set forwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
        panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        }
      }
    } // fine del metodo

  public int getOpenMode()
    {

    return this.openmode;
    }

  /**
   * Returns settaval: forced to true for MODE_VIS_EMPTY and false for MODE_VIS_NULL, otherwise the
   * caller's value. MODE_VIS and MODE_NOPRINT on an empty table switch to MODE_VIS_EMPTY and
   * return true.
   */
  public boolean setOpenMode(final int openmode, boolean settaval)
    {

    this.openmode = openmode;

    // se necessario aggiusto i dati della toolbar
    toolbar.setOpenMode(openmode);

    // visibilità del pulsante di ricerca in lista
    if (list_mode == Globs.LISTMODE_NULL)
      {
      // The find-in-list button appears only while the list is hidden (LISTMODE_NULL) and the mode
      // is a viewing or print mode.
      if (openmode == Globs.MODE_VIS || openmode == Globs.MODE_VIS_NULL || openmode == Globs.MODE_VIS_EMPTY
          || openmode == Globs.MODE_PRINT || openmode == Globs.MODE_NOPRINT)
        toolbar.btntb_findlist.setVisible(true);
      else
        toolbar.btntb_findlist.setVisible(false);
      }
    else
      toolbar.btntb_findlist.setVisible(false);

    // asseguro il focus iniziale
    if (openmode == Globs.MODE_NEW)
      {
      // form
      gest_table.txt_ricerca.setText("");
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nuovo record");
      puli = true;
      stato_lista = false;
      stato_keys = true;
      stato_dati = false;
      // focus_firstkey must already be set through setFirstKeyFocus.
      focus_firstkey.requestFocusInWindow();

      }
    else if (openmode == Globs.MODE_MOD)
      {
      // form
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Modifica record");
      puli = false;
      stato_lista = false;
      stato_keys = false;
      stato_dati = true;
      // null asks setFirstDatoFocus to focus the stored first data field or the panel's first
      // component.
      setFirstDatoFocus(null);
      }
    else if (openmode == Globs.MODE_DUP)
      {
      // form
      gest_table.txt_ricerca.setText("");
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Duplica record");
      puli = false;
      stato_lista = false;
      stato_keys = true;
      stato_dati = false;
      focus_firstkey.requestFocusInWindow();
      }
    else if (openmode == Globs.MODE_VIS)
      {
      // form
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Visualizzazione dati");
      puli = false;
      stato_lista = true;
      stato_keys = false;
      stato_dati = false;
      if (table.isVisible())
        table.requestFocusInWindow();
      // For example, opening in MODE_VIS with 0 rows re-enters as MODE_VIS_EMPTY, which sets puli
      // and the empty-table message.
      if (table.getRowCount() <= 0)
        {
        setOpenMode(Globs.MODE_VIS_EMPTY, true);
        return true;
        }
      }
    else if (openmode == Globs.MODE_VIS_EMPTY)
      {
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nessun record presente nella tabella.");
      puli = true;
      stato_lista = true;
      stato_keys = false;
      stato_dati = false;
      settaval = true;
      }
    else if (openmode == Globs.MODE_VIS_NULL)
      {
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nessun record presente nella tabella.");
      puli = false;
      stato_lista = true;
      stato_keys = false;
      stato_dati = false;
      if (table.isVisible())
        table.requestFocusInWindow();
      settaval = false;
      }
    else if (openmode == Globs.MODE_PRINT)
      {
      // form
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Modifica record");
      puli = false;
      stato_lista = false;
      stato_keys = false;
      stato_dati = false;
      }
    else if (openmode == Globs.MODE_NOPRINT)
      {
      // form
      Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Visualizzazione dati");
      puli = false;
      stato_lista = true;
      stato_keys = false;
      stato_dati = false;
      if (table.isVisible())
        table.requestFocusInWindow();
      if (table.getRowCount() <= 0)
        {
        setOpenMode(Globs.MODE_VIS_EMPTY, true);
        return true;
        }
      }

    // Enables or disables the whole list panel from stato_lista; MODE_MOD sets it false, so the
    // list is locked while a record is edited.
    Globs.setPanelCompEnabled(this.gest_table, stato_lista);

    // se lo stato è vuoto abilito i campi di ricerca
    if (openmode == Globs.MODE_VIS_EMPTY || openmode == Globs.MODE_VIS_NULL)
      {
      gest_table.txt_ricerca.setEnabled(true);
      gest_table.btn_ricerca.setEnabled(true);
      }
    return settaval;
    } // fine del metodo

  public void settaeventi()
    {

    // Delete on the list fires the toolbar's delete button, but only while the table is enabled.
    this.table.addKeyListener(new KeyListener()
    {

      @Override
      public void keyReleased(KeyEvent event)
        {

        }

      @Override
      public void keyTyped(KeyEvent event)
        {

        }

      @Override
      public void keyPressed(KeyEvent event)
        {

        if (!table.isEnabled())
          return;
        if (event.getKeyCode() == KeyEvent.VK_DELETE)
          toolbar.btntb_delete.doClick();
        }
    });

    // dblClick
    this.table.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
        {

        if (!table.isEnabled())
          return;
        // A double-click on an enabled table fires the modify button.
        if (e.getClickCount() == 2)
          toolbar.btntb_modifica.doClick();
        }
    });

    toolbar.btntb_viewmode.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
        {

        // Cycles LEFT, TOP, RIGHT, BOTTOM, NULL, then back to LEFT; any other value stays
        // unchanged, but the layout is still rebuilt.
        if (list_mode == Globs.LISTMODE_LEFT)
          list_mode = Globs.LISTMODE_TOP;
        else if (list_mode == Globs.LISTMODE_TOP)
          list_mode = Globs.LISTMODE_RIGHT;
        else if (list_mode == Globs.LISTMODE_RIGHT)
          list_mode = Globs.LISTMODE_BOTTOM;
        else if (list_mode == Globs.LISTMODE_BOTTOM)
          list_mode = Globs.LISTMODE_NULL;
        else if (list_mode == Globs.LISTMODE_NULL)
          list_mode = Globs.LISTMODE_LEFT;
        posizionalista();
        }
    });
    // Every divider move saves the list mode and divider position, including moves made by
    // posizionalista itself.
    panel_root.addPropertyChangeListener("dividerLocation", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent pce)
        {

        MyHashMap values = new MyHashMap();
        String col = "parapps_dividerpos";
        // Dialog launches keep their divider position in a separate column from window launches.
        if (gl != null)
          {
          if (gl.vismode == Gest_Lancio.VISMODE_DLG)
            col = "parapps_dlgdivpos";
          }
        values.put("parapps_listmode", list_mode);
        values.put(col, panel_root.getDividerLocation());
        Parapps.setRecord(null, gl.applic, values);
        }
    });
    // settando i possibili tasti F1-..-F12
    InputMap inputMap = ((JComponent) this.comproot)
        .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
    // F1 to F12 are all bound to action names, but only F1, F3, F4, F5, F10, F11 and F12 get
    // actions below.
    for (int x = 1; x < 13; x++)
      inputMap.put(KeyStroke.getKeyStroke("F" + x), "F" + x);
    // settando le azioni collegate al singolo tasto
    ((JComponent) this.comproot).getActionMap().put("F1", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        toolbar.btntb_help.doClick();
        }
    });
    ((JComponent) this.comproot).getActionMap().put("F3", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        toolbar.btntb_nuovo.doClick();
        }
    });
    ((JComponent) this.comproot).getActionMap().put("F4", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        toolbar.btntb_modifica.doClick();
        }
    });
    ((JComponent) this.comproot).getActionMap().put("F5", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        toolbar.btntb_duplica.doClick();
        }
    });
    ((JComponent) this.comproot).getActionMap().put("F10", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        toolbar.btntb_salva.doClick();
        }
    });
    ((JComponent) this.comproot).getActionMap().put("F11", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        toolbar.btntb_preview.doClick();
        }
    });
    ((JComponent) this.comproot).getActionMap().put("F12", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        toolbar.btntb_viewmode.doClick();
        }
    });
    ((JComponent) this.comproot).getActionMap().put("ESCAPE", new AbstractAction()
    {
      public void actionPerformed(ActionEvent actionEvent)
        {

        // Moves focus to the cancel button before clicking it, so focus leaves the field being
        // edited.
        toolbar.btntb_annulla.requestFocusInWindow();
        toolbar.btntb_annulla.doClick();
        }
    });
    } // fine del metodo

  /**
   * Initialize the contents of the frame.
   */
  private void initialize()
    {

    // Toolbar goes NORTH, split pane CENTER and progress SOUTH.
    comproot.setLayout(new BorderLayout());
    // progressPanel necessario
    this.progress = new MyProgressPanel(null);

    // toolbar
    toolbar = new Cml_Toolbar(this.conn, this.al, this.gl, this.progress).getToolBar();
    comproot.add(toolbar, BorderLayout.NORTH);

    // splitpane
    panel_root = new JSplitPane();
    comproot.add(this.panel_root, BorderLayout.CENTER);

    // panel_keydat
    panel_keydat = new MyPanel(null, new BorderLayout(), null);

    // panel_keys
    table = gest_table.getTable();
    // panel_keys and panel_dati are both constructed with panel_keydat and a BorderLayout
    // position, and each stacks its children vertically.
    panel_keys = new MyPanel(panel_keydat, BorderLayout.NORTH, null, null);
    panel_keys.setLayout(new BoxLayout(this.panel_keys, BoxLayout.PAGE_AXIS));

    // panel_dati
    panel_dati = new MyPanel(panel_keydat, BorderLayout.CENTER, null, null);
    panel_dati.setLayout(new BoxLayout(this.panel_dati, BoxLayout.PAGE_AXIS));
    this.panel_tabs = new ArrayList<MyPanel>();
    this.lbl_autoriz = new ArrayList<MyLabel>();
    JScrollPane scrollpane_dati = new JScrollPane();
    // Scrolls 16 pixels per arrow or wheel step instead of the much smaller default.
    scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
    // FlowLayout keeps the body at its preferred size and centres it horizontally inside the
    // scroll pane.
    MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
    scrollpane_dati.setViewportView(panel_corpotmp);
    this.panel_corpo = new MyPanel(panel_corpotmp, null, null);

    this.panel_corpo.setLayout(new BoxLayout(this.panel_corpo, BoxLayout.PAGE_AXIS));
    panel_dati.add(scrollpane_dati);

    // progress
    comproot.add(progress, BorderLayout.SOUTH);

    // Places the list now, so the split pane has content before the constructor selects the first
    // row.
    this.posizionalista();
    } // fine del metodo

  /**
   * Does nothing until tabbedpane is set. panel_tabs takes the panel at index, while lbl_autoriz
   * is appended, so the two line up only when tabs are added with index equal to the current
   * count: 0, 1, 2 and so on.
   */
  public void creapaneltabs(int index, String applic, String title)
    {

    if (tabbedpane != null)
      {
      JScrollPane scrollpane_dati = new JScrollPane();
      scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
      MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
      scrollpane_dati.setViewportView(panel_corpotmp);
      this.panel_tabs.add(index, panel_corpotmp);
      this.tabbedpane.aggiungiTab(title, scrollpane_dati);
      // Only a non-empty applic names the scroll pane and the tab panel.
      if (applic != null && !applic.isEmpty())
        {
        scrollpane_dati.setName(applic);
        this.panel_tabs.get(index).setName(applic);
        }
      // Every tab gets a hidden "not authorised" label inside its panel.
      lbl_autoriz.add(new MyLabel(this.panel_tabs.get(index), 1, 0,
          "Sezione non autorizzata alla modifica.", null, null));
      lbl_autoriz.get(index).setVisible(false);
      }
    } // fine del metodo

  /**
   * Rebuilds the split for the current list_mode. The slots are emptied first so neither the list
   * nor the data panel is left in its old place, then both are re-added and the mode and divider
   * are saved.
   */
  public void posizionalista()
    {

    // cambio lo spazio della lista
    // in base alla situazione
    toolbar.btntb_findlist.setVisible(false);
    gest_table.setVisible(true);
    // In JSplitPane, top is the same slot as left and bottom the same as right, so all four calls
    // clear two slots.
    panel_root.setTopComponent(null);
    panel_root.setBottomComponent(null);
    panel_root.setLeftComponent(null);
    panel_root.setRightComponent(null);
    String col = "parapps_dividerpos";
    if (gl != null)
      {
      if (gl.vismode == Gest_Lancio.VISMODE_DLG)
        col = "parapps_dlgdivpos";
      }
    if (list_mode == Globs.LISTMODE_NULL)
      {
      // Hidden mode still places the invisible list on the left with weight 0.0, so all extra
      // space goes to the data panel.
      toolbar.btntb_findlist.setVisible(true);
      gest_table.setVisible(false);
      this.panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.panel_root.setLeftComponent(gest_table);
      this.panel_root.setRightComponent(this.panel_keydat);
      this.panel_root.setResizeWeight(0.0);
      }
    else if (list_mode == Globs.LISTMODE_TOP)
      {
      // top
      if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
        gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      else
        gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
      this.panel_root.setLeftComponent(gest_table);
      this.panel_root.setRightComponent(this.panel_keydat);
      // A weight of 0.25 gives the list a quarter of any resize; for example, 200 extra pixels of
      // height add 50 to the list and 150 to the data panel.
      this.panel_root.setResizeWeight(0.25);
      // The saved position is used only when it was saved for this same list mode and is not
      // DEF_INT. For example, switching from LEFT to TOP ignores the LEFT position and puts the
      // divider at 25%.
      if (gl != null && gl.parapps != null
          && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
        this.panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
      else
        this.panel_root.setDividerLocation(0.25);
      }
    else if (list_mode == Globs.LISTMODE_BOTTOM)
      {
      // bottom
      if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
        gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      else
        gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
      this.panel_root.setLeftComponent(this.panel_keydat);
      this.panel_root.setRightComponent(gest_table);
      this.panel_root.setResizeWeight(0.75);
      if (gl != null && gl.parapps != null
          && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
        this.panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
      else
        this.panel_root.setDividerLocation(0.75);
      }
    else if (list_mode == Globs.LISTMODE_LEFT)
      {
      // left
      gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.panel_root.setLeftComponent(gest_table);
      this.panel_root.setRightComponent(this.panel_keydat);
      this.panel_root.setResizeWeight(0.25);
      if (gl != null && gl.parapps != null
          && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
        this.panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
      else
        this.panel_root.setDividerLocation(0.25);
      }
    else if (list_mode == Globs.LISTMODE_RIGHT)
      {
      // right
      gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.panel_root.setLeftComponent(this.panel_keydat);
      this.panel_root.setRightComponent(gest_table);
      this.panel_root.setResizeWeight(0.75);
      if (gl != null && gl.parapps != null
          && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
        this.panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
      else
        this.panel_root.setDividerLocation(0.75);
      }
    // Saved after every rebuild, so the next launch reopens with this layout.
    MyHashMap values = new MyHashMap();
    values.put("parapps_listmode", list_mode);
    values.put(col, panel_root.getDividerLocation());
    Parapps.setRecord(null, gl.applic, values);
    } // fine del metodo

  } // fine della classe
