/*
 * Builds a standard window layout inside the container it is given: the Pers_Toolbar's panel goes
 * north, the progress panel south, and panel_root fills the centre, either directly or as the
 * right side of a split pane. panel_root holds panel_keys on top and panel_dati below; panel_dati
 * scrolls panel_corpo, where the body controls go. Callers then fill panel_keys and panel_corpo.
 * They may assign tabbedpane and call creapaneltabs once per section. setKeysFocus and
 * setDatiFocus install Enter-driven focus cycles. setOpenMode passes the mode to the toolbar and
 * switches stato_dati.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTabbedPane;

public class Pers_Form {
    // variabili di classe
    public Connection conn = null;
    /**
     * Stored by the constructor but not read anywhere in this class.
     */
    private JComponent context = null;
    // componenti aggiuntive istanziate in "form"
    public MyPanel panel_root = null;
    public JSplitPane panel_split = null;
    public MyPanel panel_dati = null;
    /**
     * One scrolled body panel per tab, kept at the same positions as the tabs in tabbedpane and
     * the labels in lbl_autoriz.
     */
    public ArrayList<MyPanel> panel_tabs = null;
    public MyPanel panel_corpo = null;
    public MyPanel panel_keys = null;
    /**
     * This class never assigns the tabbed pane, so creapaneltabs and the tab branches of the focus
     * methods do nothing until a caller sets it.
     */
    public MyTabbedPane tabbedpane = null;
    private Pers_Toolbar toolbar = null;
    public MyProgressPanel progress = null;	
    public ArrayList<MyLabel> lbl_autoriz = null;

    // variabili di classe aggiuntive
    private Container controot = null;
    private ActionListener al = null;
    public Gest_Lancio gl = null;
    private Component compFocus = null;
    private Component focus_first = null;
    private int openmode = Globs.MODE_VIS;
    /**
     * False in MODE_PRINT and true in MODE_NOPRINT; setOpenMode leaves it unchanged for any other
     * mode.
     */
    public boolean stato_dati = true;
    public boolean splitpane = false;  

    /**
     * If conn is null the constructor returns at once, leaving every panel null and no keys bound.
     * If initialize throws, the error goes to Globs.gest_errore and settaeventi is skipped.
     */
    @SuppressWarnings({"rawtypes", "unchecked" })

    public Pers_Form(JComponent context, Connection conn, String progname, Container cont, ActionListener al, Gest_Lancio gl, boolean splitpane) {
        if (conn == null)
            return;
        this.conn = conn;
        this.context = context;

        this.controot = cont;
        this.al = al;
        this.gl = gl;
        this.splitpane = splitpane;
        try {
            initialize();
        } catch (Exception e) {
            Globs.gest_errore(controot, e, true, true);
            return;
        }
        settaeventi();

    }

    public Pers_Toolbar getToolBar() {
        return toolbar;
    }

    public Component getCompFocus() {
        return compFocus;
    }

    public void setCompFocus(Component comp) {
        compFocus = comp;
    }

    /**
     * Before asking for focus, selects the tab whose body contains comp, so that comp is on
     * screen. If comp is in no tab, the selected tab stays as it is.
     */
    public void setFocus(Component comp) {
        if(tabbedpane != null) {							
            for (int x = 0; x < tabbedpane.getTabCount(); x++) {				
                if (SwingUtilities.isDescendingFrom(comp, tabbedpane.getComponentAt(x))) {
                    tabbedpane.setSelectedIndex(x);
                }
            }		
        }	
        comp.requestFocusInWindow();		
    }

    /**
     * getFocusTraversalPolicy returns null until a container is a focus cycle root, so this only
     * works after setDatiFocus. The body panel wins when it has a first focusable component;
     * otherwise the first field of the selected tab is focused.
     */
    public void setFirstDatoFocus() {
        if((panel_corpo != null) && (panel_corpo.getFocusTraversalPolicy() != null) && (panel_corpo.getFocusTraversalPolicy().getFirstComponent(panel_corpo) != null)) {			     	
            panel_corpo.getFocusTraversalPolicy().getFirstComponent(panel_corpo).requestFocusInWindow();      		

        }	
        else if((tabbedpane != null) && (panel_tabs != null) && (panel_tabs.get(tabbedpane.getSelectedIndex()).getFocusTraversalPolicy().getFirstComponent(panel_tabs.get(tabbedpane.getSelectedIndex())) != null)) {
            // focus nella sezione selezionata
            panel_tabs.get(tabbedpane.getSelectedIndex()).getFocusTraversalPolicy().getFirstComponent(panel_tabs.get(tabbedpane.getSelectedIndex())).requestFocusInWindow();		

        }		
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })	
    public void setKeysFocus(FocusListener focusListener) { 	  	 
        List<Component> vettFocus = null;

        if(panel_keys != null) {       			       							
            vettFocus = Globs.getFocusComponents(panel_keys);	
            panel_keys.setFocusCycleRoot(true);
            panel_keys.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));

            for(int y = 0; y < vettFocus.size(); y ++)
            {	vettFocus.get(y).addFocusListener(focusListener);
            }		

            Set forwardKeys = panel_keys.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            // The inherited key set is copied into a new set, so the defaults it came from stay
            // unchanged when Enter is added.
            Set newForwardKeys = new HashSet(forwardKeys);
            newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            panel_keys.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
            Set backwardKeys = panel_keys.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);    
            Set newBackwardKeys = new HashSet(backwardKeys);
            newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));               
            panel_keys.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);    			  
        }

    }

    @SuppressWarnings({ "rawtypes", "unchecked" })	
    public void setDatiFocus(FocusListener focusListener) { 	  	 
        List<Component> vettFocus = null;

        if(panel_corpo != null) {       			       							
            vettFocus = Globs.getFocusComponents(panel_corpo);		
            panel_corpo.setFocusCycleRoot(true);
            panel_corpo.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));   			  		

            for(int y = 0; y < vettFocus.size(); y ++)
            {	vettFocus.get(y).addFocusListener(focusListener);
            }		

            Set forwardKeys = panel_corpo.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            Set newForwardKeys = new HashSet(forwardKeys);
            newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            panel_corpo.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
            Set backwardKeys = panel_corpo.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);    
            Set newBackwardKeys = new HashSet(backwardKeys);
            newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));               
            panel_corpo.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);    			  
        }

        // tabbed pane		
        for(int x = 0; x < panel_tabs.size(); x ++)  {    	

            vettFocus = Globs.getFocusComponents(panel_tabs.get(x));		
            panel_tabs.get(x).setFocusCycleRoot(true);
            panel_tabs.get(x).setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));   			  		

            for(int y = 0; y < vettFocus.size(); y ++)
            {	vettFocus.get(y).addFocusListener(focusListener);
            }		

            Set forwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
            Set newForwardKeys = new HashSet(forwardKeys);
            newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
            Set backwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);    
            Set newBackwardKeys = new HashSet(backwardKeys);
            newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));               
            panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);    			  

        }
    }

    /**
     * Returns settaval as it was passed; the method never changes it. MODE_NOPRINT also moves
     * focus to the first data field.
     */
    public boolean setOpenMode(int openmode,boolean settaval) {
        this.openmode = openmode;
        toolbar.setOpenMode(openmode);

        if (openmode == Globs.MODE_PRINT) {	

            // non accessibili dati form
            stato_dati = false;

        } 
        else if (openmode == Globs.MODE_NOPRINT) {

            // accessibili dati form
            stato_dati = true;
            setFirstDatoFocus();    

        }   
        return settaval;
    }

    public int getOpenMode() {
        return openmode;
    }

    /**
     * Binds ESCAPE and F1 to F12 (x runs from 1 to 12) to action names equal to the key names, for
     * the whole window. A key does nothing until an action of that name is put in the ActionMap.
     * controot must be a JComponent for the cast.
     */
    public void settaeventi() {
        InputMap inputMap = ((JComponent) controot).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW); 
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");	
        for (int x = 1; x < 13; x++) {
            inputMap.put(KeyStroke.getKeyStroke("F"+ x), "F"+ x);	
        }					
    }	


    private void initialize()  {            
        controot.setLayout(new BorderLayout());

        MyPanel panel_toolbar = null;

        // progress bar panel
        progress = new MyProgressPanel(null);

        // toolbar panel
        toolbar = new Pers_Toolbar(conn, gl, al, progress).getToolBar();
        // Pers_Toolbar places itself inside its own panel during its initialize, so the toolbar's
        // parent is the panel added to the north.
        panel_toolbar = (MyPanel) toolbar.getParent();

        /* MAIN PANEL */
        controot.add(panel_toolbar, BorderLayout.NORTH);

        if (splitpane)
        {   panel_split = new JSplitPane();         
        }

        panel_root = new MyPanel(null,new BorderLayout(), null);
        panel_keys = new MyPanel(panel_root, BorderLayout.NORTH, null,null);
        panel_keys.setLayout(new BoxLayout(panel_keys, BoxLayout.PAGE_AXIS)); 
        panel_dati = new MyPanel(panel_root, BorderLayout.CENTER, null,null);
        panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
        panel_tabs = new ArrayList<MyPanel>();
        lbl_autoriz = new ArrayList<MyLabel>();

        // scroll pane locale per il panel_corpo (scroller per i controlli corpo)
        JScrollPane scrollpane_dati = new JScrollPane(); 		           
        // Scrolls 16 pixels per arrow click or wheel step instead of the default 1.
        scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);

        // A centred FlowLayout with no gaps keeps panel_corpo at its preferred size and centres it
        // horizontally, instead of stretching it to the viewport width.
        MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER,0,0),null);                   
        scrollpane_dati.setViewportView(panel_corpotmp); 

        // panel_corpo
        panel_corpo = new MyPanel(panel_corpotmp, null,null);
        panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));     
        panel_dati.add(scrollpane_dati);

        // componenti interne pannello dati
        if (splitpane)
        {   controot.add(panel_split, BorderLayout.CENTER);
        panel_split.setDividerSize(20);
        panel_split.setOneTouchExpandable(true);
        // The left side starts empty for a caller to fill; the form lives on the right.
        panel_split.setLeftComponent(null);          
        panel_split.setRightComponent(panel_root);      
        }
        else
        {   controot.add(panel_root, BorderLayout.CENTER);      
        }

        // pannello basso
        controot.add(progress,BorderLayout.SOUTH);

    }

    /**
     * Adds a section: a scrolled, centred body panel goes into panel_tabs at index, its scroll
     * pane is appended as a tab, and a hidden label is appended to lbl_autoriz. The tab and the
     * label are always appended at the end. The three lists stay aligned only when index equals
     * the number of sections already created. For example, calls with 0, then 1, then 2 line up
     * tab x, panel x and label x.
     */
    public void creapaneltabs(int index, String applic, String title) {

        if (tabbedpane != null) {

            JScrollPane scrollpane_dati = new JScrollPane(); 		           
            scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
            MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER,0,0),null);                   
            scrollpane_dati.setViewportView(panel_corpotmp); 

            // aggiunta componente
            panel_tabs.add(index, panel_corpotmp);

            // aggiunta tab
            tabbedpane.aggiungiTab(title, scrollpane_dati);

            // When applic is non-empty it becomes the name of both the scroll pane and the body
            // panel, so the section can be found by name.
            if(applic!= null && !applic.isEmpty()) {						
                scrollpane_dati.setName(applic);
                panel_tabs.get(index).setName(applic);					
            }

            lbl_autoriz.add(new MyLabel(panel_tabs.get(index), 1, 0, "Sezione non autorizzata alla modifica.", null, null));
            // The label starts hidden, so a section shows it only when it is made visible.
            lbl_autoriz.get(index).setVisible(false);				

        }	

    }		
}
