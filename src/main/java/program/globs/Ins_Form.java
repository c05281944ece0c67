/*
 * Builds the standard entry form inside a caller-supplied container: a toolbar on top, a vertical
 * split pane whose lower side holds a key panel above a scrolling data body, and a progress panel
 * at the bottom. Callers place fields in panel_keys, panel_corpo and the tab pages made by
 * creapaneltabs, then call setDatiFocus to wire Enter and Shift+Enter traversal. setOpenMode
 * switches between new, modify, duplicate and view modes, updating the status bar text, the puli
 * and stato_ flags, and where focus lands. F8 clicks the toolbar's new button.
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
import java.awt.event.KeyEvent;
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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

/**
 * Gestione generica per pannelli di inserimento generici (pannello dei dati/chiavi/ecc)
 */
public class Ins_Form {
    // ----------------------------------------
    private Connection conn;
    // ----------------------------------------
    public JSplitPane panel_root;
    public MyPanel panel_keydat;
    public MyPanel panel_dati;
    public MyPanel panel_keys;
    public ArrayList<MyPanel> panel_tabs;
    public MyPanel panel_corpo;
    public MyTabbedPane tabbedpane;
    private Ins_Toolbar toolbar;
    public MyProgressPanel progress = null;
    public ArrayList<MyLabel> lbl_autoriz;
    // ----------------------------------------
    private Container comproot;
    public ActionListener al;
    public Gest_Lancio gl;
    // ----------------------------------------
    private Component compFocus;
    private Component focus_firstkey;
    /**
     * Last mode passed to setOpenMode, and zero until then.
     */
    private int openmode;
    /**
     * Written by setOpenMode for each mode along with the three stato_ flags; this class only
     * writes them and never reads them back.
     */
    public boolean puli;
    // ----------------------------------------
    public boolean stato_keys;
    public boolean stato_dati;
    public boolean stato_lista;

    /**
     * Costruttore
     */
    public Ins_Form(Connection conn, String progname, Container comproot, ActionListener al, Gest_Lancio gl) {
        // Without a connection the constructor returns at once. No GUI is built and no keys are
        // bound, so every component field stays null and later calls such as setOpenMode fail on
        // the null toolbar.
        if (conn == null)
            return;
        this.conn = conn;

        this.comproot = comproot;
        this.al = al;
        this.gl = gl;

        try {
            initialize();
        } catch (Exception ex) {
            // If building the GUI throws, the error is reported and the constructor returns before
            // settaeventi. The form is left partly built and without key bindings.
            Globs.gest_errore(null, ex, true, true);
            return;
        }

        settaeventi();
    }

    /*
     * Toolbar
     */
    public Ins_Toolbar getToolBar() {
        return toolbar;
    }

    /**
     * Restituisce il Component che aveva il focus durante lo spostamento dello stesso
     */
    public Component getCompFocus() {
        return compFocus;
    }

    /**
     * Setta il Component su cui ripristinare il focus durante lo spostamento dello stesso
     */
    public void setCompFocus(Component comp) {
        compFocus = comp;
    }

    /**
     * Setta il focus sul Component passato
     */
    public void setFocus(Component comp) {
        // Selects the tab whose page contains comp before asking for focus, because a component on
        // a hidden page is not showing and cannot take focus. If several pages contain it, the
        // last matching index stays selected.
        if (tabbedpane != null) {
            for (int x = 0; x < tabbedpane.getTabCount(); x++) {
                if (SwingUtilities.isDescendingFrom(comp, tabbedpane.getComponentAt(x)))
                    tabbedpane.setSelectedIndex(x);
            }
        }
        comp.requestFocusInWindow();
    }

    /**
     * Imposta il Component che riceve il focus sulle chiavi
     */
    public void setFirstKeyFocus(Component comp) {
        focus_firstkey = comp;
    }

    /**
     * Setta il focus sul primo Component dei dati
     */
    public void setFirstDatoFocus() {
        // Prefers the first component of panel_corpo under its traversal policy. Only when the
        // body has none does it fall back to the selected tab's page, fetched from panel_tabs by
        // the same index. That fallback relies on panel_tabs and the tabs being in the same order.
        if (panel_corpo != null && panel_corpo.getFocusTraversalPolicy().getFirstComponent(panel_corpo) != null)
            panel_corpo.getFocusTraversalPolicy().getFirstComponent(panel_corpo).requestFocusInWindow();
        else if (tabbedpane != null && panel_tabs != null
                && panel_tabs.get(tabbedpane.getSelectedIndex()).getFocusTraversalPolicy().getFirstComponent(panel_tabs.get(tabbedpane.getSelectedIndex())) != null)
            panel_tabs.get(tabbedpane.getSelectedIndex()).getFocusTraversalPolicy().getFirstComponent(panel_tabs.get(tabbedpane.getSelectedIndex())).requestFocusInWindow();
    }

    /**
     * Install a focusTraversalPolicy vector of Components, install a focus listener on
     * each Component and add "Enter" / "Shift+Enter" as forward / backward traversal
     * keys for cascade between components
     */
    public void setDatiFocus(FocusListener focusListener) {
        List<Component> vettFocus = null;
        // -----------------------------------------------------------
        // Setting del focus dei dati generali
        // -----------------------------------------------------------
        if (panel_corpo != null) {
            // The list from Globs.getFocusComponents becomes the traversal order, and making the
            // panel a focus cycle root keeps Tab and Enter cycling inside it. Every listed
            // component gets the listener, so calling this method twice attaches it twice.
            vettFocus = Globs.getFocusComponents(panel_corpo);
            panel_corpo.setFocusCycleRoot(true);
            panel_corpo.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
            for (int y = 0; y < vettFocus.size(); y++)
                vettFocus.get(y).addFocusListener(focusListener);

            Set forwardKeys = panel_corpo.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            // getFocusTraversalKeys returns an unmodifiable set, so it is copied before Enter is
            // added alongside the existing keys such as Tab.
            Set<KeyStroke> newForwardKeys = new HashSet<>(forwardKeys);
            newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            panel_corpo.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

            Set backwardKeys = panel_corpo.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
            Set<KeyStroke> newBackwardKeys = new HashSet<>(backwardKeys);
            // Shift+Enter joins the backward keys in the same way, mirroring Shift+Tab.
            newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
            panel_corpo.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        }
        // -----------------------------------------------------------
        // Setting del focus delle sezioni del tabbedpane
        // -----------------------------------------------------------
        for (int x = 0; x < panel_tabs.size(); x++) {
            // Each tab page gets the same setup as panel_corpo, with its own cycle root and its
            // own order. Enter therefore wraps within one page instead of moving to another tab.
            vettFocus = Globs.getFocusComponents(panel_tabs.get(x));
            panel_tabs.get(x).setFocusCycleRoot(true);
            panel_tabs.get(x).setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
            for (int y = 0; y < vettFocus.size(); y++)
                vettFocus.get(y).addFocusListener(focusListener);

            Set forwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            Set<KeyStroke> newForwardKeys = new HashSet<>(forwardKeys);
            newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

            Set backwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
            Set<KeyStroke> newBackwardKeys = new HashSet<>(backwardKeys);
            newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
            panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        }
    }

    /*
     * Modalita' di apertura corrente
     */
    public int getOpenMode() {
        return openmode;
    }

    /**
     * Applies the mode and returns settaval unchanged, except for MODE_VIS_NULL, which returns
     * false. For example, MODE_MOD sets puli and stato_dati true and focuses the first data field,
     * while MODE_DUP sets puli false and stato_keys true and focuses the first key. A mode
     * matching no branch only updates openmode and the toolbar.
     */
    public boolean setOpenMode(int openmode, boolean settaval) {
        this.openmode = openmode;
        toolbar.setOpenMode(openmode);
        // -------------------------------------------
        // Settaggi comuni al tipo di apertura
        // -------------------------------------------
        if (openmode == Globs.MODE_NEW) {
            // New and duplicate modes focus the component given to setFirstKeyFocus. It must be
            // set beforehand, or these branches throw NullPointerException.
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nuovo record");
            puli = true;
            stato_keys = true;
            stato_dati = false;
            stato_lista = false;
            // ------------
            focus_firstkey.requestFocusInWindow();
        } else if (openmode == Globs.MODE_MOD) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Modifca record");
            puli = true;
            stato_keys = false;
            stato_dati = true;
            stato_lista = false;
            // ----------------------------------------------------------
            setFirstDatoFocus();
        } else if (openmode == Globs.MODE_DUP) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Duplica record");
            puli = false;
            stato_keys = true;
            stato_dati = false;
            stato_lista = false;
            // ------------
            focus_firstkey.requestFocusInWindow();
        } else if (openmode == Globs.MODE_VIS) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Visualizzazione Dati");
            puli = false;
            stato_keys = false;
            stato_dati = false;
            stato_lista = true;
            // The three view modes all enable every tab and set only stato_lista. They differ in
            // puli, and MODE_VIS_NULL also forces the false return.
            if (tabbedpane != null)
                for (int x = 0; x < tabbedpane.getTabCount(); x++)
                    tabbedpane.setEnabledAt(x, true);
        } else if (openmode == Globs.MODE_VIS_PULI) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Visualizzazione Dati");
            puli = true;
            stato_lista = true;
            stato_keys = false;
            stato_dati = false;
            if (tabbedpane != null)
                for (int x = 0; x < tabbedpane.getTabCount(); x++)
                    tabbedpane.setEnabledAt(x, true);
        } else if (openmode == Globs.MODE_VIS_NULL) {
            Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Visualizzazione Dati");
            puli = false;
            stato_lista = true;
            stato_keys = false;
            stato_dati = false;
            if (tabbedpane != null)
                for (int x = 0; x < tabbedpane.getTabCount(); x++)
                    tabbedpane.setEnabledAt(x, true);
            settaval = false;
        }
        return settaval;
    }

    /**
     * Eventi
     */
    public void settaeventi() {
        // ---------------------------------------------------------------------
        // InputMap per i tasti di azione nel pannello principale di lancio
        // ---------------------------------------------------------------------
        InputMap inputMap = ((JComponent) comproot).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // WHEN_IN_FOCUSED_WINDOW makes ESCAPE and the function keys fire whichever child has
        // focus. comproot must be a JComponent or this cast throws.
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        // x runs from 1 to 12, since 13 is excluded, and each action name equals the key name; for
        // example, x = 5 maps key F5 to the name "F5".
        for (int x = 1; x < 13; x++)
            inputMap.put(KeyStroke.getKeyStroke("F" + x), "F" + x);
        // ---------------------------------------------------------------------
        // Assegna i tasti di actionperformed
        // ---------------------------------------------------------------------
        ((JComponent) comproot).getActionMap().put("F8", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Only F8 gets an action here. doClick fires the button's listeners as if the user
                // had pressed it.
                toolbar.btntb_nuovo.doClick();
            }
        });
    }

    /**
     * Costruzione gui
     */
    private void initialize() {
        // -----------------------------------
        // Struttura secondo BorderLayout
        // -----------------------------------
        comproot.setLayout(new BorderLayout());
        // --------------------------
        // Creo la toolbar
        // --------------------------
        toolbar = new Ins_Toolbar(conn, al, gl).getToolBar();
        MyPanel panel_toolbar = (MyPanel) toolbar.getParent();
        // In comproot's BorderLayout the toolbar goes NORTH, the split pane CENTER and the
        // progress panel SOUTH.
        comproot.add(toolbar, BorderLayout.NORTH);
        // --------------------------
        // Container panels
        // --------------------------
        panel_root = new JSplitPane();
        comproot.add(panel_root, BorderLayout.CENTER);
        // --------------------------
        // Pannello chiavi/dati
        // --------------------------
        panel_keydat = new MyPanel(null, new BorderLayout(), null);
        // Chiavi
        panel_keys = new MyPanel(panel_keydat, BorderLayout.NORTH, null, null);
        // The key panel takes the north of panel_keydat at its preferred height and the data panel
        // takes the rest. Both stack their children top to bottom.
        panel_keys.setLayout(new BoxLayout(panel_keys, BoxLayout.PAGE_AXIS));
        // Dati/pannelli
        panel_dati = new MyPanel(panel_keydat, BorderLayout.CENTER, null, null);
        panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
        panel_tabs = new ArrayList<MyPanel>();
        // Autor labels
        lbl_autoriz = new ArrayList<MyLabel>();
        // --------------------------
        // Corpo dati
        // --------------------------
        JScrollPane scrollpane_dati = new JScrollPane();
        // Each scroll step moves the data body by 16 pixels.
        scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
        // panel_corpo sits inside a centred FlowLayout wrapper, so it keeps its preferred size and
        // stays horizontally centred in the viewport instead of stretching to its width.
        MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
        scrollpane_dati.setViewportView(panel_corpotmp);
        panel_corpo = new MyPanel(panel_corpotmp, null, null);
        panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));
        // Add scroll pane
        panel_dati.add(scrollpane_dati);
        // --------------------------
        // Attacco pannelli
        // --------------------------
        panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // In a vertical split the right component is the lower one, so panel_keydat fills the
        // bottom. A resize weight of 0.5 shares extra height equally between the two sides.
        panel_root.setRightComponent(panel_keydat);
        panel_root.setResizeWeight(0.5);
        panel_root.setDividerLocation(0.5);
        // --------------------------
        // Progress panel
        // --------------------------
        progress = new MyProgressPanel(null);
        comproot.add(progress, BorderLayout.SOUTH);
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    // SCHEMI SEZIONI
    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    /**
     * Creazione pannelli a tabs
     */
    public void creapaneltabs(int index, String applic, String title) {
        // Does nothing until tabbedpane has been assigned, since this class never creates it.
        if (tabbedpane != null) {
            JScrollPane scrollpane_dati = new JScrollPane();
            scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
            MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
            scrollpane_dati.setViewportView(panel_corpotmp);
            // -----------------------------------------------
            panel_tabs.add(index, panel_corpotmp);
            tabbedpane.aggiungiTab(title, scrollpane_dati);
            // A non-empty applic names both the scroll pane and the page, so the section can be
            // found through getName.
            if (applic != null && !applic.isEmpty()) {
                scrollpane_dati.setName(applic);
                panel_tabs.get(index).setName(applic);
            }

            // Autor label
            lbl_autoriz.add(new MyLabel(panel_tabs.get(index), 1, SwingConstants.CENTER,
                    "Sezione non autorizzata alla modifica.", null, null));
            // The not-authorised notice is placed on every new page but starts hidden.
            lbl_autoriz.get(index).setVisible(false);
        }
    }

}
