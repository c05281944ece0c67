/*
 * Builds a record-maintenance form inside a host container, with a toolbar at the top, a progress
 * panel at the bottom, and a split pane in the centre that pairs the search-result list with a
 * key/data panel. The constructor calls initialize to build the layout, then settaeventi to wire
 * table, toolbar and function-key events, and then selects the first table row. setOpenMode
 * switches among new, modify, duplicate, view and print modes, setting the puli and stato_* flags,
 * the status-bar text and the focus, and enabling or disabling the list panel. posizionalista
 * rearranges the split pane for the current list_mode and stores the mode and divider position
 * through Parapps, and a divider listener stores them again whenever the divider moves.
 * setDatiFocus, called once data fields exist, makes Enter and Shift+Enter move between fields.
 */
package program.globs;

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
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTable;
import program.vari.Main;

public class Doc_Form {

    /**
     * Handed to the toolbar; a null connection makes the constructor return at once, leaving every
     * component below null.
     */
    private Connection conn = null;
    /**
     * Central split pane; posizionalista clears both of its sides and reassigns them to gest_table
     * and panel_keydat according to list_mode.
     */
    public JSplitPane panel_root = null;
    /**
     * Non-list side of the split, holding panel_keys (key fields) and panel_dati (data fields,
     * wrapped in a scroll pane).
     */
    public MyPanel panel_keydat = null;
    public MyPanel panel_keys = null;
    public MyPanel panel_dati = null;
    /**
     * Viewport panels of the tabs built by creapaneltabs, kept at the same index as the matching
     * label in lbl_autoriz.
     */
    public ArrayList<MyPanel> panel_tabs = null;
     public MyPanel panel_corpo = null;
    /**
     * Not assigned in this class; while it is null, creapaneltabs does nothing and setFocus skips
     * tab selection.
     */
    public MyTabbedPane tabbedpane = null;
    public Gest_Table gest_table = null;
    private MyTable table = null;
    private Doc_Toolbar toolbar = null;
    public MyProgressPanel progress = null;
    
    /**
     * One hidden label per tab, read back by the same index used in panel_tabs.
     */
    public ArrayList<MyLabel> lbl_autoriz = null;
    private Container comproot = null;
    public ActionListener al = null;
    public Gest_Lancio gl = null;
    /**
     * One of the Globs.LISTMODE_* values; it decides where the list sits, and the viewmode button
     * cycles it.
     */
    public int list_mode;
    public int find_mode;
    private Component compFocus = null;
    private Component focus_firstkey = null;
    private Component focus_firstdato = null;
    /**
     * Last mode passed to setOpenMode; it starts at 0 until the first call.
     */
    private int openmode = 0;
    /**
     * These four flags are set together by setOpenMode for each mode; within this class only
     * stato_lista is read, to enable or disable the list panel.
     */
    public boolean puli = false;
    public boolean stato_lista = false;
    public boolean stato_keys = false;
    public boolean stato_dati = false;

    // --------------------------------------------------------------------------------
    // Costruttore.
    // --------------------------------------------------------------------------------
    public Doc_Form(Connection conn, String progname, Container comproot, ActionListener al, Gest_Table gest_table, Gest_Lancio gl) {
        // Without a connection nothing is built and no events are wired.
        if (conn == null)
            return;

        this.conn = conn;
        this.comproot = comproot;
        this.gest_table = gest_table;
        this.al = al;
        this.gl = gl;
        // The launcher's list mode is the default, and a stored parapps_listmode value replaces
        // it, so the layout the user last chose wins.
        this.list_mode = this.gl.list_mode;
        this.find_mode = this.gl.find_mode;
        if (this.gl != null && this.gl.parapps != null)
            this.list_mode = gl.parapps.getInt("parapps_listmode");
        // If building the layout fails, the error is reported and the constructor stops before
        // settaeventi, so no events are attached.
        try {
            initialize();
        } catch (Exception e) {
            Globs.gest_errore(comproot, e, true, true);
            return;
        }
        settaeventi();
        // The table is hidden in LISTMODE_NULL, so focus is requested only when it is visible.
        if (table.isVisible())
            table.requestFocusInWindow();
        // With at least one row, cell (0,0) is selected so the first record is the current one.
        if (table.getRowCount() > 0) {
            table.setColumnSelectionInterval(0, 0);
            table.setRowSelectionInterval(0, 0);
            table.scrollRectToVisible(table.getCellRect(-1, -1, false));
        }
    }
    
    public Doc_Toolbar getToolBar() {
        return toolbar;
    }

    public MyTable getTable() {
        return gest_table.getTable();
    }
    
    public Component getCompFocus() {
        return compFocus;
    }
    
    public void setCompFocus(Component comp) {
        compFocus = comp;
    }
    
    /**
     * A component on a tab that is not selected is not showing and cannot take focus, so the tab
     * that contains comp is selected first; the loop does not stop early, so with nested tabs the
     * last matching index wins.
     */
    public void setFocus(Component comp) {
        if (tabbedpane != null) {
            int x;
            for (x = 0; x < tabbedpane.getTabCount(); x++)
                if (SwingUtilities.isDescendingFrom(comp, tabbedpane.getComponentAt(x)))
                    tabbedpane.setSelectedIndex(x);
        }
        comp.requestFocusInWindow();
    }

    public void setFirstKeyFocus(Component comp) {
        focus_firstkey = comp;
    }
    
    /**
     * Serves two purposes: a non-null argument only stores the component, while null moves focus
     * to the stored component or, failing that, to the first component of panel_dati's traversal
     * policy.
     */
    public void setFirstDatoFocus(Component comp) {
        if (comp != null)
            focus_firstdato = comp;
        else {
            if (focus_firstdato != null)
                focus_firstdato.requestFocusInWindow();
            else {
                // That policy is the MyFocusPanelPolicy installed by setDatiFocus; before that
                // call the lookup may find nothing and no focus change happens.
                if (panel_dati != null)
                    if (panel_dati.getFocusTraversalPolicy().getFirstComponent(panel_dati) != null)
                        panel_dati.getFocusTraversalPolicy().getFirstComponent(panel_dati).requestFocusInWindow();
            }
        }
    }

    /**
     * Moves focus to the component after the one the MyFocusPanelPolicy reports as current, so it
     * relies on setDatiFocus having installed that policy on panel_dati.
     */
    public void setNextDatoFocus() {
        MyFocusPanelPolicy fpp;
        Component nextFocus;

        if (panel_dati == null)
            return;
        // Any exception here is reported without closing anything, including a cast failure when a
        // different policy type is installed.
        try {
            fpp = (MyFocusPanelPolicy)panel_dati.getFocusTraversalPolicy();
            if (fpp == null)
                return;
            nextFocus = fpp.getComponentAfter(panel_dati, fpp.getCurrFocusComponent());
            if (nextFocus != null)
                nextFocus.requestFocusInWindow();
        } catch (Exception e) {
            Globs.gest_errore(comproot, e, true, false);
        }
    }
    
    /**
     * Makes panel_dati its own focus cycle, attaches focusListener to every focusable component
     * found inside it, and adds Enter and Shift+Enter as traversal keys. Tab panels get the same
     * keys but neither the policy nor the listener.
     */
    public void setDatiFocus(FocusListener focusListener) {
        int x;
        int y;
        List<Component> corpo_vettFocus = null;
        List<Component> tabs_vettFocus = null;
        
        if (panel_dati != null) {
            corpo_vettFocus = Globs.getFocusComponents(panel_dati);
            // A policy is only consulted for a focus cycle root, so without this line the custom
            // order would be ignored.
            panel_dati.setFocusCycleRoot(true);
            panel_dati.setFocusTraversalPolicy(new MyFocusPanelPolicy(corpo_vettFocus));
            for (y = 0; y < corpo_vettFocus.size(); y++)
                corpo_vettFocus.get(y).addFocusListener(focusListener);
            // Aggiungi ENTER tra i tasti di focus forward
            Set forwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            // getFocusTraversalKeys returns an unmodifiable set, so a copy is extended and then
            // set back; Tab and Shift+Tab keep working alongside Enter.
            Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
            newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            panel_dati.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
            // Aggiungi SHIFT+ENTER tra i tasti di focus backward
            Set backwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
            Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
            newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
            panel_dati.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        }
        // Aggiungi ENTER tra i tasti di focus forward
        if (panel_tabs != null) {
            for (x = 0; x < panel_tabs.size(); x++) {
                Set forwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
                Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
                newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
                // Aggiungi SHIFT+ENTER tra i tasti di focus backward
                Set backwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
                Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
                newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
                panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
            }
        }
    }
    
    public int getOpenMode() {
        return openmode;
    }

    /**
     * Records the mode, updates the toolbar, then sets flags, status-bar text and focus for that
     * mode. It returns settaval, except that MODE_VIS_EMPTY forces true and MODE_VIS_NULL forces
     * false.
     */
    public boolean setOpenMode(int openmode, boolean settaval) {
        this.openmode = openmode;
        final int xmode = openmode;
        // The toolbar takes the mode before the code below runs.
        toolbar.setOpenMode(xmode);
        
        // The find-list button appears only while the list is hidden (LISTMODE_NULL) and the form
        // is in a view or print mode; every other combination hides it.
        if (list_mode == Globs.LISTMODE_NULL) {
         if (openmode == Globs.MODE_VIS || openmode == Globs.MODE_VIS_NULL || openmode == Globs.MODE_VIS_EMPTY || openmode == Globs.MODE_PRINT  || openmode == Globs.MODE_NOPRINT) {
             toolbar.btntb_findlist.setVisible(true);
         } else {
             toolbar.btntb_findlist.setVisible(false);
         }
        } else {
            toolbar.btntb_findlist.setVisible(false);
        }
        // A new record clears the search text and focuses the first key field, so setFirstKeyFocus
        // must have been called beforehand.
        if (openmode == Globs.MODE_NEW) {
            gest_table.txt_ricerca.setText("");
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nuovo record");
            puli = true;
            stato_lista = false;
            stato_keys = true;
            stato_dati = false;
            focus_firstkey.requestFocusInWindow();
        } else if (openmode == Globs.MODE_MOD) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Modifica record");
            puli = false;
            stato_lista = false;
            stato_keys = false;
            stato_dati = true;
            setFirstDatoFocus(null);
        } else if (openmode == Globs.MODE_DUP) {
            gest_table.txt_ricerca.setText("");
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Duplica record");
            puli = false;
            stato_lista = false;
            stato_keys = true;
            stato_dati = false;
            focus_firstkey.requestFocusInWindow();
        } else if (openmode == Globs.MODE_VIS) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Visualizzazione dati");
            puli = false;
            stato_lista = true;
            stato_keys = false;
            stato_dati = false;
            if (table.isVisible())
                table.requestFocusInWindow();
            // An empty table switches to MODE_VIS_EMPTY. For example, MODE_VIS with 0 rows makes
            // the inner call set the empty-view state and enable the list, and this call then
            // returns true without reaching the enabling step again.
            if (table.getRowCount() <= 0) {
                setOpenMode(Globs.MODE_VIS_EMPTY, true);
                return true;
            }
        } else if (openmode == Globs.MODE_VIS_EMPTY) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nessun record presente nella tabella.");
            puli = true;
            stato_lista = true;
            stato_keys = false;
            stato_dati = false;
            // Forced to true whatever the caller passed.
            settaval = true;
        } else if (openmode == Globs.MODE_VIS_NULL) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nessun record presente nella tabella.");
            puli = false;
            stato_lista = true;
            stato_keys = false;
            stato_dati = false;
            if (table.isVisible())
                table.requestFocusInWindow();
            // Forced to false whatever the caller passed.
            settaval = false;
        } else if (openmode == Globs.MODE_PRINT) {
            puli = false;
            stato_lista = false;
            stato_keys = false;
            stato_dati = false;
        } else if (openmode == Globs.MODE_NOPRINT){
            puli = false;
            stato_lista = true;
            stato_keys = false;
            stato_dati = false;
        }
        // Enables or disables every component of the list panel according to stato_lista.
        Globs.setPanelCompEnabled(gest_table, stato_lista);
        // In both empty-view modes the search field and button are enabled explicitly, so a new
        // search can still be run.
        if (openmode == Globs.MODE_VIS_EMPTY || openmode == Globs.MODE_VIS_NULL) {
            gest_table.txt_ricerca.setEnabled(true);
            gest_table.btn_ricerca.setEnabled(true);
        }
        return settaval;
        }

    // --------------------------------------------------------------------------------
    // Gestione eventi.
    // --------------------------------------------------------------------------------
    public void settaeventi() {
        
        // KeyListener for 'table'.
        table.addKeyListener(new KeyListener() {
            @Override
            public void keyReleased(KeyEvent event) {
            }
            @Override
            public void keyTyped(KeyEvent event) {
            }
            @Override
            public void keyPressed(KeyEvent event) {
                // Keys are ignored while the table is disabled, i.e. while stato_lista is false;
                // Delete goes through the toolbar button so the same delete handler runs.
                if (!table.isEnabled())
                    return;
                if (event.getKeyCode() == KeyEvent.VK_DELETE)
                    toolbar.btntb_delete.doClick();
            }
        });

        // MouseListener for 'table'.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!table.isEnabled())
                    return;
                // A double click opens the record for modification through the toolbar's modify
                // button.
                if (e.getClickCount() == 2)
                    toolbar.btntb_modifica.doClick();
            }
        });

        // Pulsante 'viewmode'.
        toolbar.btntb_viewmode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Cycles LEFT, TOP, RIGHT, BOTTOM, NULL and back to LEFT; any other value is left
                // as it is before the layout is rebuilt.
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

        // Memorizzazione del posizionamento del JSPlitPane
        panel_root.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
            // Each divider move, including moves made by posizionalista itself, stores the list
            // mode and the divider position in pixels.
            public void propertyChange(PropertyChangeEvent pce) {
                String col = "parapps_dividerpos";
                // Dialog launches keep their divider position in a separate column from normal
                // windows.
                if (gl != null && gl.vismode == Gest_Lancio.VISMODE_DLG)
                    col = "parapps_dlgdivpos";
                MyHashMap values = new MyHashMap();
                values.put("parapps_listmode", list_mode);
                values.put(col, panel_root.getDividerLocation());
                Parapps.setRecord(null, gl.applic, values);
            }
        });

        // Eventi da tastiera.
        InputMap inputMap = ((JComponent)comproot).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The input map is the window-wide one (WHEN_IN_FOCUSED_WINDOW), so these keys fire from
        // any field of the form.
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        int x;
        // Registers F1 through F12; this method binds actions only for F1, F3, F4, F5, F10, F11,
        // F12 and Escape.
        for (x = 1; x < 13; x++) 
            inputMap.put(KeyStroke.getKeyStroke("F" + x), "F" + x);
        ((JComponent)comproot).getActionMap().put("F1", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                toolbar.btntb_help.doClick();
            } });
        ((JComponent)comproot).getActionMap().put("F3", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                toolbar.btntb_nuovo.doClick();
             } });
        ((JComponent)comproot).getActionMap().put("F4", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                toolbar.btntb_modifica.doClick();
             } });
        ((JComponent)comproot).getActionMap().put("F5", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                toolbar.btntb_duplica.doClick();
             } });
        ((JComponent)comproot).getActionMap().put("F10", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                toolbar.btntb_salva.doClick();
            } });
        ((JComponent)comproot).getActionMap().put("F11", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                toolbar.btntb_preview.doClick();
            } });
        ((JComponent)comproot).getActionMap().put("F12", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                // F12 acts like the viewmode button, so it also cycles the list position.
                toolbar.btntb_viewmode.doClick();
            } });
        ((JComponent)comproot).getActionMap().put("ESCAPE", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                toolbar.btntb_annulla.requestFocusInWindow();
                toolbar.btntb_annulla.doClick();
            } });

        } // Fine del metodo settaeventi.
    
    // --------------------------------------------------------------------------------
    // Inizializzazione del form.
    // --------------------------------------------------------------------------------
    private void initialize() {
        
        // Pannello principale 'comproot'.
        comproot.setLayout(new BorderLayout());

        // Pannello 'progress'.
        progress = new MyProgressPanel(null);
       
        // Tool Bar.
        toolbar = new Doc_Toolbar(conn, al, gl, progress).getToolBar();
        // The toolbar is the one returned by Doc_Toolbar.getToolBar, and its buttons are the ones
        // the events in settaeventi click.
        comproot.add(toolbar, BorderLayout.NORTH);
        
        // Splitpane.
        panel_root = new JSplitPane();
        comproot.add(panel_root, BorderLayout.CENTER);
        // The key/data container is created here but placed in the split pane only by
        // posizionalista.
        panel_keydat = new MyPanel(null, new BorderLayout(), null);
        
        // Risultati ricerca.
        table = gest_table.getTable();

        // Pannello 'panel_keys'.
        panel_keys = new MyPanel(panel_keydat, BorderLayout.NORTH, null, null);
        // Key fields are stacked vertically in a BoxLayout.
        panel_keys.setLayout(new BoxLayout(panel_keys, BoxLayout.PAGE_AXIS));
        // Pannello 'panel_dati'.
        panel_dati = new MyPanel(panel_keydat, BorderLayout.CENTER, null, null);
        panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
        panel_tabs = new ArrayList<MyPanel>();
        lbl_autoriz = new ArrayList<MyLabel>();
        JScrollPane scrollpane_dati = new JScrollPane();
        // Scrolls 16 pixels per wheel or arrow step instead of the small default.
        scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
        // A centred FlowLayout with zero gaps keeps panel_corpo at its preferred size and centres
        // it horizontally inside the scroll viewport.
        MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
        scrollpane_dati.setViewportView(panel_corpotmp);
        panel_corpo = new MyPanel(panel_corpotmp, null, null);
        panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));
        panel_dati.add(scrollpane_dati);
        comproot.add(progress, BorderLayout.SOUTH);
        
        // Runs last because it needs the toolbar, gest_table and panel_keydat to exist.
        posizionalista();

    } // Fine del metodo initialize.
    
    /**
     * Adds a scrollable tab whose content panel is stored at index. Each call appends one label to
     * lbl_autoriz but reads it back at index, so tabs must be created in order, with index equal
     * to the number of tabs made so far.
     */
    public void creapaneltabs(int index, String applic, String title) {
        
        if (tabbedpane != null) {
            JScrollPane scrollpane_dati = new JScrollPane();
            scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
            MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
            scrollpane_dati.setViewportView(panel_corpotmp);
            panel_tabs.add(index, panel_corpotmp);
            tabbedpane.aggiungiTab(title, scrollpane_dati);
            // The name is set only for a non-empty applic; otherwise the tab stays unnamed.
            if (applic != null && !applic.isEmpty()) {
                scrollpane_dati.setName(applic);
                panel_tabs.get(index).setName(applic);
            }
            // Each tab gets a "not authorised" notice that starts hidden.
            lbl_autoriz.add(new MyLabel(panel_tabs.get(index), 1, 0, "Sezione non autorizzata alla modifica.", null, null));
            lbl_autoriz.get(index).setVisible(false);
        }
    }

    
    // --------------------------------------------------------------------------------
    // Posizionamento lista
    // --------------------------------------------------------------------------------
    public void posizionalista() {
        // Starts from a clean state: find-list button hidden, list shown, and all split sides
        // cleared (top and left are the same slot in JSplitPane, as are bottom and right).
        toolbar.btntb_findlist.setVisible(false);
        gest_table.setVisible(true);
        panel_root.setTopComponent(null);
        panel_root.setBottomComponent(null);
        panel_root.setLeftComponent(null);
        panel_root.setRightComponent(null);
        // Same column choice as the divider listener, so saving and restoring use the same field.
        String col = "parapps_dividerpos";
        if (gl != null && gl.vismode == Gest_Lancio.VISMODE_DLG)
            col = "parapps_dlgdivpos";
        // The list is still placed on the left but hidden, and a resize weight of 0 gives all
        // extra space to the data side.
        if (list_mode == Globs.LISTMODE_NULL) {
            toolbar.btntb_findlist.setVisible(true);
            gest_table.setVisible(false);
            panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            panel_root.setLeftComponent(gest_table);
            panel_root.setRightComponent(panel_keydat);
            panel_root.setResizeWeight(0);
        } else if (list_mode == Globs.LISTMODE_TOP) {
            // A visible horizontal scrollbar switches the table to fit its columns to the width;
            // otherwise columns keep their own widths.
            if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
                gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            else
                gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
            panel_root.setLeftComponent(gest_table);
            panel_root.setRightComponent(panel_keydat);
            // In a vertical split the left component is the top one; the list takes 25% of any
            // extra height.
            panel_root.setResizeWeight(.25);
            // The stored pixel position is reused only if it was saved under this same list mode
            // and is not DEF_INT. For example, a value saved under LISTMODE_LEFT is ignored in TOP
            // mode and the divider goes to 25% of the height.
            if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
                panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
            else
                panel_root.setDividerLocation(.25);
        } else if (list_mode == Globs.LISTMODE_BOTTOM) {
            if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
                gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            else
                gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
            // Mirror of TOP: data on top, list below, with the list starting at the lower quarter.
            panel_root.setLeftComponent(panel_keydat);
            panel_root.setRightComponent(gest_table);
            panel_root.setResizeWeight(.75);
            if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
                panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
            else
                panel_root.setDividerLocation(.75);
        } else if (list_mode == Globs.LISTMODE_LEFT) {
            // Side layouts always turn automatic column resizing off.
            gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            panel_root.setLeftComponent(gest_table);
            panel_root.setRightComponent(panel_keydat);
            panel_root.setResizeWeight(.25);
            if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
                panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
            else
                panel_root.setDividerLocation(.25);
        } else if (list_mode == Globs.LISTMODE_RIGHT) {
            gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT); 
            panel_root.setLeftComponent(panel_keydat);
            panel_root.setRightComponent(gest_table);
            // Mirror of LEFT: data on the left with 75% of extra width, list on the right.
            panel_root.setResizeWeight(.75);
            if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && !gl.parapps.getInt(col).equals(Globs.DEF_INT))
                panel_root.setDividerLocation(gl.parapps.getInt(col).intValue());
            else
                panel_root.setDividerLocation(.75);
        }
        // Stores the final mode and the divider location now in effect in pixels, including when a
        // proportional default was just applied.
        MyHashMap values = new MyHashMap();
        values.put("parapps_listmode", list_mode);
        values.put(col, panel_root.getDividerLocation());
        Parapps.setRecord(null, gl.applic, values);
    }

}
