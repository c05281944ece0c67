/*
 * Builds and drives a record-maintenance screen: a toolbar on top, a progress panel at the bottom,
 * and a split pane in the middle that pairs the record list from the Gest_Table with a key/data
 * editing area. The constructor lays out the components, wires keyboard, mouse and toolbar events,
 * and focuses the list. Callers then switch the screen between new, modify, duplicate and view
 * modes through setOpenMode, which moves focus and sets flags that tell which area is active. The
 * list's side, or a hidden list, is chosen by list_mode, and each layout change or divider move is
 * saved through Parapps so the next opening restores it.
 */
package program.commzinc.globs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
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

public class Cmz_Form 
{
	// fields
	private Connection conn = null;
	/**
	 * Split pane that holds gest_table and panel_keydat; posizionalista decides which side each
	 * one takes.
	 */
	public JSplitPane panel_root = null;
	/**
	 * Container for the editing area: panel_keys goes in its NORTH slot and the scrollable
	 * panel_dati in its CENTER.
	 */
	public MyPanel panel_keydat = null;
	public MyPanel panel_keys = null;
	public MyPanel panel_dati = null;
	/**
	 * Scrollable content panels of the tabs built by creapaneltabs, indexed like the tabs and like
	 * lbl_autoriz.
	 */
	public ArrayList<MyPanel> panel_tabs = null;
	public MyPanel panel_corpo = null;
	public MyTabbedPane tabbedpane = null;
	public Gest_Table gest_table = null;
	private MyTable table = null;
	private Cmz_Toolbar toolbar = null;
	public MyProgressPanel progress = null;

	/**
	 * One hidden "not authorised" label per tab, at the same index as its panel in panel_tabs.
	 */
	public ArrayList<MyLabel> lbl_autoriz = null;

	private Container comproot = null;
	public ActionListener al = null;
	public Gest_Lancio gl = null;
	/**
	 * list_mode picks the list position (LEFT, TOP, RIGHT, BOTTOM or NULL for hidden) and changes
	 * when the view-mode button cycles it.
	 */
	public int list_mode, find_mode;
	private Component compFocus = null;
	private Component focus_firstkey = null;
	private Component focus_firstdato = null;
	/**
	 * Current Globs MODE_* value, set only through setOpenMode.
	 */
	private int openmode = 0;
	/**
	 * Flags set by setOpenMode; stato_lista, stato_keys and stato_dati mark whether the list, the
	 * key fields or the data fields are the active area.
	 */
	public boolean puli = false;
	public boolean stato_lista = false;
	public boolean stato_keys = false;
	public boolean stato_dati = false;

	// ***** costruttore *****
	// ***********************
	public Cmz_Form(Connection conn,String progname,Container comproot,ActionListener al,Gest_Table gest_table,Gest_Lancio gl) 
	{
		// With no connection the constructor stops here, so no UI is built and every component
		// field stays null.
		if (conn == null)
			return;
		this.conn = conn;
		this.comproot = comproot;		
		this.gest_table = gest_table;
		this.al = al;
		this.gl = gl;
		
		// The mode starts from the launcher, but a list mode stored in parapps replaces it, so the
		// user's last layout wins.
		list_mode = gl.list_mode;
		find_mode = gl.find_mode;
		if (this.gl != null && this.gl.parapps != null)
			list_mode = this.gl.parapps.getInt("parapps_listmode");

		// initialize must run first because settaeventi adds listeners to table, toolbar and
		// panel_root, which initialize creates.
		initialize();
		settaeventi();

		if (table.isVisible())
			table.requestFocusInWindow();
		// When the list has rows, select the first cell so keyboard navigation starts at the top.
		if (table.getRowCount() > 0) {
			table.setColumnSelectionInterval(0,0);
			table.setRowSelectionInterval(0,0);
			table.scrollRectToVisible(table.getCellRect(-1,-1,false));
		}
	}

	public Cmz_Toolbar getToolBar()
	{
		return toolbar;
	}
	
	public MyTable getTable()
	{
		// Reads the table from gest_table on each call rather than returning the cached table
		// field.
		return gest_table.getTable();
	}
	
	public Component getCompFocus() 
	{
		return compFocus;
	}
	public void setCompFocus(Component comp)
	{
		compFocus = comp;
	}
	/**
	 * Selects the tab that contains comp, if any, before asking for focus, because a component on
	 * a hidden tab cannot receive focus; if comp is in no tab, the selected tab stays as it is.
	 */
	public void setFocus(Component comp)
	{
		if (tabbedpane != null) {
			for (int x=0; x < tabbedpane.getTabCount(); x++) {
				if (SwingUtilities.isDescendingFrom(comp,tabbedpane.getComponentAt(x)) == true)
					tabbedpane.setSelectedIndex(x);
			}
		}
		comp.requestFocusInWindow();
	}
	public void setFirstKeyFocus(Component comp)
	{
		focus_firstkey = comp;
	}
	/**
	 * Has two roles: a non-null argument stores the first data component, and null moves focus to
	 * that stored component or, if none is stored, to the first component of panel_dati's
	 * traversal policy.
	 */
	public void setFirstDatoFocus(Component comp)
	{
		if (comp != null) {
			focus_firstdato = comp;
		}
		else {
			if (focus_firstdato != null) {
				focus_firstdato.requestFocusInWindow();
			}
			else {
				if (panel_dati != null && panel_dati.getFocusTraversalPolicy().getFirstComponent(panel_dati) != null) {
					panel_dati.getFocusTraversalPolicy().getFirstComponent(panel_dati).requestFocusInWindow();
				}
			}
		}
	}
	/**
	 * Moves focus to the component after the current one in panel_dati. This relies on the
	 * MyFocusPanelPolicy that setDatiFocus installs; any other policy type fails the cast, and the
	 * exception is reported through Globs.gest_errore.
	 */
	public void setNextDatoFocus()
	{
		if (panel_dati == null)
			return;
		try {
			MyFocusPanelPolicy fpp = (MyFocusPanelPolicy) panel_dati.getFocusTraversalPolicy();			
			if (fpp == null)
				return;
			Component nextFocus = fpp.getComponentAfter(panel_dati,fpp.getCurrFocusComponent());
			if (nextFocus != null) {
				nextFocus.requestFocusInWindow();
			}
		} catch (Exception e) {
			Globs.gest_errore(comproot,e,true,false);
		}
	}
	public void setDatiFocus(FocusListener focusListener)
	{
		// mappo il tasto <Invio> come tasto <Tab>: forwardKeys=10=invio, ctrlkeys=0=nessun_ctrl, backKeys=64=SHIFT
	    @SuppressWarnings("unchecked")
		List<Component> corpo_vettFocus=null,tabs_vettFocus=null;
	    
	    // Makes panel_dati a focus cycle root with a policy built from its focusable components,
	    // so Tab and Enter wrap inside the data area instead of leaving it.
	    if (panel_dati != null) {
			corpo_vettFocus = Globs.getFocusComponents(panel_dati);
			panel_dati.setFocusCycleRoot(true);	
			panel_dati.setFocusTraversalPolicy(new MyFocusPanelPolicy(corpo_vettFocus));
		   
			for (int y=0; y < corpo_vettFocus.size(); y++) {
				corpo_vettFocus.get(y).addFocusListener(focusListener);
			}
			// getFocusTraversalKeys returns an unmodifiable set, so the keys are copied into a new
			// HashSet and Enter is added before the set is put back; Tab keeps working alongside
			// Enter.
			Set forwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			@SuppressWarnings("unchecked")
			Set<KeyStroke> newForwardKeys = new HashSet<>(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
			panel_dati.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
			Set backwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			@SuppressWarnings("unchecked")
			Set<KeyStroke> newBackwardKeys = new HashSet<>(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
			panel_dati.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}
		// Tab panels only get the Enter and Shift+Enter key mapping; they get neither the custom
		// policy nor the focus listener given to panel_dati.
		if (panel_tabs != null) {
			for (int x=0; x < panel_tabs.size(); x++) {		
				Set forwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
				@SuppressWarnings("unchecked")
				Set<KeyStroke> newForwardKeys = new HashSet<>(forwardKeys);
				newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
				panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
				Set backwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
				@SuppressWarnings("unchecked")
				Set<KeyStroke> newBackwardKeys = new HashSet<>(backwardKeys);
				newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
				panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
			}
		}
	}

	public int getOpenMode()
	{
		return openmode;
	}

	/**
	 * Applies a mode and returns settaval, which is forced to true for MODE_VIS_EMPTY and false
	 * for MODE_VIS_NULL. An unknown mode leaves puli and the stato flags as they were.
	 */
	public boolean setOpenMode(final int openmode,boolean settaval)
	{
		this.openmode = openmode;
		// Sets the toolbar's mode before the status bar and state flags are set.
		toolbar.setOpenMode(openmode);

		// The find-list button shows only when the list is hidden and the mode is one of the
		// viewing or print modes; otherwise the list itself is on screen.
		if (list_mode == Globs.LISTMODE_NULL) {
			if (this.openmode == Globs.MODE_VIS || this.openmode == Globs.MODE_VIS_NULL || this.openmode == Globs.MODE_VIS_EMPTY
					|| this.openmode == Globs.MODE_PRINT || this.openmode == Globs.MODE_NOPRINT) 
				toolbar.btntb_findlist.setVisible(true);
			else
				toolbar.btntb_findlist.setVisible(false);
		}
		else
			toolbar.btntb_findlist.setVisible(false);
		
		// NEW and DUP need setFirstKeyFocus to have been called beforehand, because focus goes to
		// focus_firstkey with no null check.
		if (this.openmode == Globs.MODE_NEW) {
			gest_table.txt_ricerca.setText("");
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Nuovo record");    	
			puli = true;
			stato_lista = false;
			stato_keys = true;
			stato_dati = false;
			focus_firstkey.requestFocusInWindow();
		}
		else if (this.openmode == Globs.MODE_MOD) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Modifica record");   
			puli = false;
			stato_lista = false;
			stato_keys = false;
			stato_dati = true;
			setFirstDatoFocus(null);
		}
		else if (this.openmode == Globs.MODE_DUP) {
			gest_table.txt_ricerca.setText("");
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Duplica record");   	
			puli = false;
			stato_lista = false;
			stato_keys = true;
			stato_dati = false;
			focus_firstkey.requestFocusInWindow();
		}
		else if (this.openmode == Globs.MODE_VIS) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Visualizzazione dati");   
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
			if (table.isVisible())
				table.requestFocusInWindow();
			// A view request on an empty table falls through to MODE_VIS_EMPTY by recursion and
			// returns true, skipping the enabling steps below, which the inner call already did.
			// For example, VIS with 0 rows leads to setOpenMode(VIS_EMPTY, true), which leaves
			// openmode as VIS_EMPTY.
			if (table.getRowCount() <= 0) {
				setOpenMode(Globs.MODE_VIS_EMPTY,true);
				return true;
			}
		}
		else if (this.openmode == Globs.MODE_VIS_EMPTY) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Nessun record presente nella tabella.");    
			puli = true;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
			settaval = true;
		}
		else if (this.openmode == Globs.MODE_VIS_NULL) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Nessun record presente nella tabella.");  
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
			if (table.isVisible())
				table.requestFocusInWindow();
			settaval = false;
		}
		else if (this.openmode == Globs.MODE_PRINT) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Modifica record");   
			puli = false;
			stato_lista = false;
			stato_keys = false;
			stato_dati = false;
		}
		else if (this.openmode == Globs.MODE_NOPRINT) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Visualizzazione dati");   
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
			if (table.isVisible())
				table.requestFocusInWindow();
			if (table.getRowCount() <= 0) {
				setOpenMode(Globs.MODE_VIS_EMPTY,true);
				return true;
			}
		}
		// The list and its search controls are enabled only while the list is the active area.
		Globs.setPanelCompEnabled(gest_table,stato_lista);
		// In the two empty-table modes the search field and button are switched on even if the
		// line above disabled them, so the user can still search.
		if (this.openmode == Globs.MODE_VIS_EMPTY || this.openmode == Globs.MODE_VIS_NULL) {
			gest_table.txt_ricerca.setEnabled(true);
			gest_table.btn_ricerca.setEnabled(true);
		}
		
		return settaval;
	}
	
	public void settaeventi()
	{
		// Delete on the list clicks the toolbar's delete button, and a double-click clicks its
		// modify button, so both paths run the same handlers as the buttons. Neither does anything
		// while the table is disabled.
		table.addKeyListener(new KeyListener()
		{
			public void keyReleased(KeyEvent event) 
			{
				return;
			}
			public void keyTyped(KeyEvent event) 
			{
				return;
			}
			public void keyPressed(KeyEvent event)
			{
				if (table.isEnabled() == false)
					return;
				if (event.getKeyCode() == KeyEvent.VK_DELETE) { 
					toolbar.btntb_delete.doClick();
				}
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e) 
			{
				if (table.isEnabled() == false)
					return;
				if (e.getClickCount() == 2) {
					toolbar.btntb_modifica.doClick();
				}
			}
		});
		toolbar.btntb_viewmode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Cycles the list position LEFT, TOP, RIGHT, BOTTOM, NULL and back to LEFT, then
				// rebuilds the layout.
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
		// Every divider move saves the current list mode and divider position. The column depends
		// on whether the screen runs as a dialog, so dialog and window layouts are stored apart.
		panel_root.addPropertyChangeListener("dividerLocation", 
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pce) {
						String col = "parapps_dividerpos";
						if (gl != null && gl.vismode == Gest_Lancio.VISMODE_DLG)
							 col = "parapps_dlgdivpos";
						MyHashMap values = new MyHashMap();
						values.put("parapps_listmode",list_mode);
						values.put(col,panel_root.getDividerLocation());
						Parapps.setRecord(null,gl.applic,values);
				}
			});
		
		// Bindings use WHEN_IN_FOCUSED_WINDOW so the keys work whichever child has focus; comproot
		// must be a JComponent for these casts. F1 to F12 are all named in the input map, but F2
		// and F6 to F9 get no action here.
		InputMap inputMap = ((JComponent) comproot).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(KeyStroke.getKeyStroke("ESCAPE"),"ESCAPE");
	    for (int x=1; x < 13; x++)
	    	inputMap.put(KeyStroke.getKeyStroke("F"+x),"F"+x);
	    ((JComponent) comproot).getActionMap().put("F1", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				toolbar.btntb_help.doClick();
			}
	    });
	    ((JComponent) comproot).getActionMap().put("F3", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				toolbar.btntb_nuovo.doClick();
			}
	    });
	    ((JComponent) comproot).getActionMap().put("F4", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				toolbar.btntb_modifica.doClick();
			}
	    });
	    ((JComponent) comproot).getActionMap().put("F5", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				toolbar.btntb_duplica.doClick();
			}
	    });
	    ((JComponent) comproot).getActionMap().put("F10", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				toolbar.btntb_salva.doClick();
			}
	    });
	    ((JComponent) comproot).getActionMap().put("F11", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				toolbar.btntb_preview.doClick();
			}
	    });
	    ((JComponent) comproot).getActionMap().put("F12", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				toolbar.btntb_viewmode.doClick();
			}
	    });
	    ((JComponent) comproot).getActionMap().put("ESCAPE", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {     
				// Focus moves to the cancel button before the click, so the field being edited
				// loses focus before the cancel handler runs.
				toolbar.btntb_annulla.requestFocusInWindow();
				toolbar.btntb_annulla.doClick();
			}
	    });
	}

	private void initialize() 
	{
		// Builds the frame: toolbar at NORTH, split pane at CENTER, progress panel at SOUTH. The
		// toolbar must exist before posizionalista runs, because posizionalista changes its
		// find-list button.
		comproot.setLayout(new BorderLayout());
		progress = new MyProgressPanel(null);
		toolbar = new Cmz_Toolbar(conn,al,gl,progress).getToolBar();
		comproot.add(toolbar,BorderLayout.NORTH);
		
		panel_root = new JSplitPane();
		comproot.add(panel_root,BorderLayout.CENTER);
		panel_keydat = new MyPanel(null,new BorderLayout(),null);		
		table = gest_table.getTable();
		panel_keys = new MyPanel(panel_keydat,BorderLayout.NORTH,null,null);
		panel_keys.setLayout(new BoxLayout(panel_keys, BoxLayout.PAGE_AXIS));

		panel_dati = new MyPanel(panel_keydat,BorderLayout.CENTER,null,null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
		panel_tabs = new ArrayList<>();
		lbl_autoriz = new ArrayList<>();

		JScrollPane scrollpane_dati = new JScrollPane();
		scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
		// The viewport holds a centred FlowLayout wrapper around panel_corpo, so panel_corpo keeps
		// its preferred width and stays centred while the scroll pane scrolls vertically 16 pixels
		// per unit.
		MyPanel panel_corpotmp = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,0,0),null);
		scrollpane_dati.setViewportView(panel_corpotmp);
		panel_corpo = new MyPanel(panel_corpotmp,null,null);

		panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));
		panel_dati.add(scrollpane_dati);

		comproot.add(progress,BorderLayout.SOUTH);

		posizionalista();
	}
	/**
	 * Runs only after a tabbedpane has been assigned. index must equal the current size of both
	 * lists, because the label is appended but read back at index. For example, tabs must be
	 * created as 0, 1, 2, while the tab itself is always appended at the end.
	 */
	public void creapaneltabs(int index,String applic,String title) 
	{
		if (tabbedpane != null) {
			JScrollPane scrollpane_dati = new JScrollPane();
			scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
			MyPanel panel_corpotmp = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,0,0),null);
			scrollpane_dati.setViewportView(panel_corpotmp);
			panel_tabs.add(index,panel_corpotmp);
			tabbedpane.aggiungiTab(title,scrollpane_dati);
			// A non-empty applic names both the scroll pane and the content panel, so they can be
			// found by that name.
			if (applic != null && ! applic.isEmpty()) {
				scrollpane_dati.setName(applic);
				panel_tabs.get(index).setName(applic);
			}
			lbl_autoriz.add(new MyLabel(panel_tabs.get(index),1,0,"Sezione non autorizzata alla modifica.",null,null));
			lbl_autoriz.get(index).setVisible(false);
		}
	}
	/**
	 * Clears all four split-pane slots before placing the components, so no component is left in
	 * its old slot. In a vertical split the left and right slots act as top and bottom.
	 */
	public void posizionalista() 
	{
		toolbar.btntb_findlist.setVisible(false);
		gest_table.setVisible(true);
		panel_root.setTopComponent(null);
		panel_root.setBottomComponent(null);
		panel_root.setLeftComponent(null);
		panel_root.setRightComponent(null);
		String col = "parapps_dividerpos";
		if (gl != null && gl.vismode == Gest_Lancio.VISMODE_DLG)
			 col = "parapps_dlgdivpos";
		
		// With list mode NULL, the list is placed but hidden, and the find-list button is the way
		// to reach it.
		if (list_mode == Globs.LISTMODE_NULL) {
			toolbar.btntb_findlist.setVisible(true);		
			gest_table.panel_ricerca.setLayout(new BoxLayout(gest_table.panel_ricerca,BoxLayout.PAGE_AXIS));
			gest_table.setVisible(false);
			panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			panel_root.setLeftComponent(gest_table);
			panel_root.setRightComponent(panel_keydat);
			panel_root.setResizeWeight(0.0);
		}
		else if (list_mode == Globs.LISTMODE_TOP) {
			// For top and bottom lists, columns are squeezed to fit when a horizontal scrollbar is
			// showing; otherwise they keep their widths.
			if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			else 
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			gest_table.panel_ricerca.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
			panel_root.setLeftComponent(gest_table);
			panel_root.setRightComponent(panel_keydat);
			// Resize weight 0.25 gives a quarter of any extra space to the list. The saved divider
			// is reused only if it was stored for this same list mode and is not DEF_INT;
			// otherwise the divider is placed by proportion, so an 800-pixel-high pane puts it
			// about a quarter of the way down.
			panel_root.setResizeWeight(0.25);
			if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(col).equals(Globs.DEF_INT))
				panel_root.setDividerLocation(gl.parapps.getInt(col));
			else
				panel_root.setDividerLocation(0.25);
		}
		else if (list_mode == Globs.LISTMODE_BOTTOM) {
			if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			else 
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			gest_table.panel_ricerca.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
			panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
			panel_root.setLeftComponent(panel_keydat);
			panel_root.setRightComponent(gest_table);
			// The list sits below here, so 0.75 gives the editing area three quarters of any extra
			// space and puts the default divider three quarters of the way down.
			panel_root.setResizeWeight(0.75);
			if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(col).equals(Globs.DEF_INT))
				panel_root.setDividerLocation(gl.parapps.getInt(col));
			else
				panel_root.setDividerLocation(0.75);
		}
		else if (list_mode == Globs.LISTMODE_LEFT) {
			// Side lists always turn off column auto-resize and stack the search controls
			// vertically to suit the narrow pane.
			gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			gest_table.panel_ricerca.setLayout(new BoxLayout(gest_table.panel_ricerca,BoxLayout.PAGE_AXIS));
			panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			panel_root.setLeftComponent(gest_table);
			panel_root.setRightComponent(panel_keydat);
			panel_root.setResizeWeight(0.25);
			if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(col).equals(Globs.DEF_INT))
				panel_root.setDividerLocation(gl.parapps.getInt(col));
			else
				panel_root.setDividerLocation(0.25);
		}
		else if (list_mode == Globs.LISTMODE_RIGHT) {
			gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			gest_table.panel_ricerca.setLayout(new BoxLayout(gest_table.panel_ricerca,BoxLayout.PAGE_AXIS));
			panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			panel_root.setLeftComponent(panel_keydat);
			panel_root.setRightComponent(gest_table);
			panel_root.setResizeWeight(0.75);
			if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(col).equals(Globs.DEF_INT))
				panel_root.setDividerLocation(gl.parapps.getInt(col));
			else
				panel_root.setDividerLocation(0.75);
		}
		// Saves the layout that was just applied. setDividerLocation above may already have saved
		// it through the divider listener; this write also covers the case where the divider did
		// not move.
		MyHashMap values = new MyHashMap();
		values.put("parapps_listmode",list_mode);
		values.put(col,panel_root.getDividerLocation());
		Parapps.setRecord(null,gl.applic,values);
	}
}
