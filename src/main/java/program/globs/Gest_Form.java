/*
 * Builds and runs a Swing record-maintenance form: a toolbar at the top, a progress panel at the
 * bottom, and a split pane between them that holds the record list (Gest_Table) and a key/data
 * panel. The constructor calls initialize, which builds the panels and ends in posizionalista. It
 * then calls settaeventi to wire the table, toolbar, divider and function keys. setOpenMode
 * switches the toolbar, the state flags and the focus for each Globs.MODE_* value. setDatiFocus
 * builds focus cycles from the components the body and tab panels hold when it runs, so it must be
 * called after they are filled and after creapaneltabs. The list position and divider location are
 * saved through Parapps under gl.applic.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Component;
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
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTable;
import program.vari.Main;

public class Gest_Form
{
	/**
	 * Database connection handed to Gest_Toolbar during initialize.
	 */
	private Connection conn = null;

	/**
	 * Host component that gets the BorderLayout and the window-wide key bindings registered in
	 * settaeventi.
	 */
	private JComponent context = null;
	/**
	 * Split pane whose orientation and sides are rebuilt by posizionalista each time list_mode
	 * changes.
	 */
	public JSplitPane panel_root = null;
	
	/**
	 * Non-list side of the split, with panel_keys at NORTH and panel_dati at CENTER.
	 */
	public MyPanel panel_keydat = null;
	public MyPanel panel_keys = null;
	public MyPanel panel_dati = null;
	/**
	 * Scrolls panel_corpo through an intermediate FlowLayout panel, so the body is centred at its
	 * preferred width instead of being stretched.
	 */
	public JScrollPane scrollpane_dati = null;
	/**
	 * One content panel per tab, in the same order as the tabs added by creapaneltabs and as
	 * lbl_autoriz.
	 */
	public ArrayList<MyPanel> panel_tabs = null;
	public MyPanel panel_corpo = null;
	
	/**
	 * Not created in this class; while it is null, creapaneltabs, setFocus and the tab selection
	 * in setDatiFocus do nothing.
	 */
	public MyTabbedPane tabbedpane = null;
	public Gest_Table gest_table = null;
	private Gest_Toolbar toolbar = null; 
	public MyProgressPanel progress = null; 
	
	/**
	 * One hidden notice label per tab panel, at the same index as panel_tabs.
	 */
	public ArrayList<MyLabel> lbl_autoriz = null;
	public ActionListener al = null;
	public Gest_Lancio gl = null;
	
	/**
	 * One of the Globs.LISTMODE_* values; cycled by the view-mode button, saved by posizionalista
	 * and by the divider listener.
	 */
	public int list_mode;
	public int find_mode;

	/**
	 * Focus targets: the first key field is used on new/duplicate, and the first data field on
	 * modify.
	 */
	private Component focus_firstkey = null;
	private Component focus_firstdat = null;
	
	/**
	 * Keeps the mode exactly as requested, before setOpenMode may swap MODE_VIS for
	 * MODE_VIS_EMPTY.
	 */
	private int openmode;
	/**
	 * True only after MODE_NEW and MODE_VIS_EMPTY; every other mode sets it to false.
	 */
	public boolean puli;
	/**
	 * These three flags record which area is in use: the list in viewing modes, the keys on new or
	 * duplicate, the data on modify.
	 */
	public boolean stato_lista;
	public boolean stato_keys;
	public boolean stato_dati;
	
	public Gest_Form(JComponent context, Connection conn, ActionListener al, Gest_Table gest_table, Gest_Lancio gl)
	{
		this.conn = conn;
		this.context = context;
		this.gest_table = gest_table;
		this.gl = gl;
		this.al = al;
		
		// The list mode stored in Parapps, when present, replaces the launcher's default.
		list_mode = gl.list_mode;
		find_mode = gl.find_mode;

		if (this.gl != null && this.gl.parapps != null)
			list_mode = this.gl.parapps.getInt("parapps_listmode");
		
		try
		{
			initialize();
		}
		catch(Exception e)
		{
			// On a build failure the error is reported and the constructor stops, so no events are
			// wired and no row is selected.
			Globs.gest_errore(context, e, true, true);
			return;
		}
		
		settaeventi();

		
		// With list_mode LISTMODE_NULL the table is hidden, so it is not asked to take focus.
		if (getTable().isVisible())
			getTable().requestFocusInWindow();
		
		// Selects cell (0,0) and scrolls to the top-left corner, so keyboard navigation starts
		// from the first record.
		if (getTable().getRowCount() > 0)
		{
			getTable().setColumnSelectionInterval(0,0);
			getTable().setRowSelectionInterval(0,0);
			getTable().scrollRectToVisible(getTable().getCellRect(-1,-1,false));
		}
	}
	
	public Gest_Toolbar getToolBar()
	{
		return toolbar;
	}
	
	public MyTable getTable()
	{
		return gest_table.getTable();
	}
	
	/**
	 * Selects the tab that contains comp before requesting focus, because a component on a hidden
	 * tab cannot receive it; a null comp is ignored.
	 */
	public void setFocus(Component comp)
	{
		if (comp == null) return;

		if (tabbedpane != null)
		{
			for (int x=0;x<tabbedpane.getTabCount();x++)
				if (SwingUtilities.isDescendingFrom(comp, tabbedpane.getComponentAt(x)))
					tabbedpane.setSelectedIndex(x);
		}
		
		comp.requestFocusInWindow();
	}
	
	/**
	 * Only stores the target; setOpenMode moves focus there for MODE_NEW and MODE_DUP.
	 */
	public void setFirstKeyFocus(Component comp)
	{
		focus_firstkey = comp;
	}
	
	/**
	 * Has two roles: a non-null argument is stored, while null moves focus to the stored field, or
	 * else to the first component of panel_corpo's policy, or else to the first component of the
	 * selected tab's panel.
	 */
	public void setFirstDatoFocus(Component comp)
	{
		if (comp != null)
		{
			focus_firstdat = comp;
			return;
		}

		if (focus_firstdat != null)
		{
			focus_firstdat.requestFocusInWindow();
			return;
		}
			
			
		if (panel_corpo != null && panel_corpo.getFocusTraversalPolicy().getFirstComponent(panel_corpo) != null)
		{
			panel_corpo.getFocusTraversalPolicy().getFirstComponent(panel_corpo).requestFocusInWindow();
		}
		else
		if (tabbedpane != null && panel_tabs != null && panel_tabs.get(tabbedpane.getSelectedIndex()).getFocusTraversalPolicy().getFirstComponent(panel_tabs.get(tabbedpane.getSelectedIndex())) != null)
			panel_tabs.get(tabbedpane.getSelectedIndex()).getFocusTraversalPolicy().getFirstComponent(panel_tabs.get(tabbedpane.getSelectedIndex())).requestFocusInWindow();
	}

	/**
	 * Removes keycode as a forward key and Shift+keycode as a backward key. The copies are edited
	 * and set back, which gives comp its own key sets. With VK_ENTER this undoes, for one field,
	 * the Enter navigation that setDatiFocus adds to its panels.
	 */
	@SuppressWarnings("unchecked")
	public void removeObjFromFocusCycle(Component comp, int keycode)
	{
		//rimuove il tasto indicato (e la sua combinazione con SHIFT) dai tasti
		//di navigazione avanti/indietro del componente
		Set forwardKeys = comp.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(keycode, 0));
		comp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

		Set backwardKeys = comp.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(keycode, KeyEvent.SHIFT_DOWN_MASK));
		comp.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	}
	
	/**
	 * Builds the focus order. The body cycle holds its own fields plus the first field of each
	 * tab, so Enter can walk from the body into every tab. Each tab cycle holds that tab's fields
	 * followed by the body fields. focusListener is attached to every component of each cycle.
	 */
	@SuppressWarnings("unchecked")
	public void setDatiFocus(FocusListener focusListener)
	{
		List<Component> corpo_vettFocus = null;
		List<Component> tabs_vettFocus = null;
		
		if (panel_corpo != null)
		{
			corpo_vettFocus = Globs.getFocusComponents(panel_corpo);

			//se ci sono tabs, inserisco anche i primi componenti di ogni tab
			if (panel_tabs != null && panel_tabs.size() > 0)
			{
				List<Component> comps = null;
				for (int x=0;x<panel_tabs.size();x++)
				{					
					comps = Globs.getFocusComponents(panel_tabs.get(x));
					if (comps != null && comps.size() > 0)
						corpo_vettFocus.add(comps.get(0));
				}
			}

			// Making the panel a focus cycle root keeps Tab and Enter wrapping inside it,
			// following MyFocusPanelPolicy's list.
			panel_corpo.setFocusCycleRoot(true);
			panel_corpo.setFocusTraversalPolicy(new MyFocusPanelPolicy(corpo_vettFocus));
			
			for (int y=0;y<corpo_vettFocus.size();y++)
				corpo_vettFocus.get(y).addFocusListener(focusListener);


			//ENTER COME TAB NAVIGATION
			Set forwardKeys = panel_corpo.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			panel_corpo.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

			Set backwardKeys = panel_corpo.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			panel_corpo.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}
		
		for (int x=0;x<panel_tabs.size();x++)
		{
			//con i tabs ne navigo solo uno per volta
			tabs_vettFocus = Globs.getFocusComponents(panel_tabs.get(x));

			if (corpo_vettFocus != null && corpo_vettFocus.size() != 0)
			{
				tabs_vettFocus.addAll(corpo_vettFocus);
			}
			
			panel_tabs.get(x).setFocusCycleRoot(true);
			panel_tabs.get(x).setFocusTraversalPolicy(new MyFocusPanelPolicy(tabs_vettFocus));

			for (int y=0;y<tabs_vettFocus.size();y++)
				tabs_vettFocus.get(y).addFocusListener(focusListener);


			//ENTER COME TAB NAVIGATION
			Set forwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

			Set backwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}

		if (tabbedpane != null)
		{
			//fisso il cambio di tab automatico
			String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX", Gest_Lancio.PAR_VALUE);
			if (tmptabindex != null && ! tmptabindex.isEmpty())
			{	
				int tabindex = Globs.chartoint(tmptabindex);
				if (tabindex >= 0 && tabindex < tabbedpane.getTabCount())
				{
					tabbedpane.setSelectedIndex(tabindex);
					//ricarico i dati
					this.gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}		
		}
	}
	
	public int getOpenMode()
	{
		return openmode;
	}
	
	/**
	 * Applies a mode and returns whether the caller should fill the fields: settaval as given,
	 * except MODE_VIS_EMPTY forces true and MODE_VIS_NULL forces false. A MODE_VIS with no rows
	 * re-enters as MODE_VIS_EMPTY and returns true.
	 */
	public boolean setOpenMode(int openmode, boolean settaval)
	{	
		this.openmode = openmode;
		
		// With the list hidden, any row count other than one shows the empty view. Example: 5
		// rows, LISTMODE_NULL and MODE_VIS give the toolbar MODE_VIS_EMPTY, while getOpenMode
		// still returns MODE_VIS.
		if (gest_table != null && gest_table.getTable() != null && gest_table.getTable().getRowCount() != 1 && list_mode == Globs.LISTMODE_NULL && openmode == Globs.MODE_VIS)
			openmode = Globs.MODE_VIS_EMPTY;
		
		
		toolbar.setOpenMode(openmode);
		// The find-list button is shown only while the list is hidden and a viewing mode is
		// active.
		if (list_mode == Globs.LISTMODE_NULL)
		{
			if (openmode != Globs.MODE_VIS && openmode != Globs.MODE_VIS_NULL && openmode != Globs.MODE_VIS_EMPTY)
				toolbar.btntb_findlist.setVisible(false);
			else
				toolbar.btntb_findlist.setVisible(true);
		}
		else
		{
			toolbar.btntb_findlist.setVisible(false);
		}
		
		// A new record clears the search text and opens the keys for input.
		if (openmode == Globs.MODE_NEW)
		{
			gest_table.txt_ricerca.setText("");
			Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nuovo record");
			puli = true;
			stato_lista = false;
			stato_keys = true;
			stato_dati = false;
			if (focus_firstkey != null)
				focus_firstkey.requestFocusInWindow();
		}
		else
		if (openmode == Globs.MODE_MOD)
		{
			Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Modifica record");
			puli = false;
			stato_lista = false;
			stato_keys = false;
			stato_dati = true;
			setFirstDatoFocus(null);
		}
		else
		if (openmode == Globs.MODE_DUP)
		{
			gest_table.txt_ricerca.setText("");
			Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Duplica record");
			puli = false;
			stato_lista = false;
			stato_keys = true;
			stato_dati = false;
			if (focus_firstkey != null)
				focus_firstkey.requestFocusInWindow();
		}
		else
		if (openmode == Globs.MODE_VIS)
		{
			Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Visualizzazione dati");
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
			if (getTable().isVisible())
				getTable().requestFocusInWindow();
			// An empty table falls through to the empty view; the recursive call does all the
			// setup, so the return skips the shared steps below.
			if (getTable().getRowCount() <= 0)
			{
				setOpenMode(Globs.MODE_VIS_EMPTY, true);
				return true;
			}
		}
		else
		if (openmode == Globs.MODE_VIS_EMPTY)
		{
			Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nessun record presente nella tabella.");
			puli = true;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
			settaval = true;
		}
		else
		if (openmode == Globs.MODE_VIS_NULL)
		{
			Main.sb.setText(Gest_StatusBar.SEZ_OPER, "Nessun record presente nella tabella.");
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
			if (getTable().isVisible())
				getTable().requestFocusInWindow();
			settaval = false;
		}
		
		// The list panel's components are enabled only in the viewing modes, where stato_lista is
		// true.
		Globs.setPanelCompEnabled(gest_table, stato_lista);
		
		// In the empty views the search field and button are enabled explicitly, so a new search
		// is always possible.
		if (openmode == Globs.MODE_VIS_EMPTY || openmode == Globs.MODE_VIS_NULL)
		{
			gest_table.txt_ricerca.setEnabled(true);
			gest_table.btn_ricerca.setEnabled(true);			
		}
		
		// With a single record there is nothing to step to, so previous/next are disabled.
		if (gest_table.getTable().getRowCount() == 1)
		{
			getToolBar().btntb_prev.setEnabled(false);
			getToolBar().btntb_next.setEnabled(false);
		}
		
		return settaval;
	}
	
	/**
	 * Call only once, after initialize: every call adds another set of listeners. Table keys,
	 * double-click and function keys are all routed to toolbar buttons through doClick, so they
	 * share the buttons' handling.
	 */
	public void settaeventi()
	{
		getTable().addKeyListener (new KeyListener() {
			
			public void keyTyped(KeyEvent arg0){}
			public void keyReleased(KeyEvent arg0){}
			
			public void keyPressed(KeyEvent arg0)
			{
				// Delete and double-click are ignored while setOpenMode has disabled the list.
				if (! getTable().isEnabled())
					return;
				
				if (arg0.getKeyCode() == KeyEvent.VK_DELETE)
					toolbar.btntb_delete.doClick();
			}
		});
		
		getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				if (! getTable().isEnabled())
					return;
				
				if (e.getClickCount() == 2)
					toolbar.btntb_modifica.doClick();
			}
		});
		
		// Cycles LEFT → TOP → RIGHT → BOTTOM → NULL → LEFT, then re-lays out the split pane, which
		// also saves the new mode.
		toolbar.btntb_viewmode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0)
			{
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
		
		// Each divider move saves the position together with the current list_mode; dialog
		// launches use the parapps_dlgdivpos column instead of parapps_dividerpos.
		panel_root.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			
			public void propertyChange(PropertyChangeEvent pce)
			{
				String col = "parapps_dividerpos";
				
				if (gl != null && gl.vismode == Gest_Lancio.VISMODE_DLG)
					col = "parapps_dlgdivpos";
				
				MyHashMap values = new MyHashMap();
				values.put("parapps_listmode", list_mode);
				values.put(col, panel_root.getDividerLocation());
				Parapps.setRecord(null, gl.applic, values);
			}
		});
		
		//INPUT MAP: i tasti valgono quando il form si trova nella finestra che ha il focus
		InputMap inputMap = context.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		//unico tasto fisso ESCAPE
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		
		//registro i tasti funzione F1-F12 su tutto il form, le azioni sono assegnate nell'action map
		for (int x=1;x<13;x++)
			inputMap.put(KeyStroke.getKeyStroke("F"+x), "F"+x);
		
		context.getActionMap().put("F1", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				toolbar.btntb_help.doClick();
			}
		});
		
		context.getActionMap().put("F3", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				toolbar.btntb_nuovo.doClick();
			}
		});
		
		context.getActionMap().put("F4", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				toolbar.btntb_modifica.doClick();
			}
		});
		
		context.getActionMap().put("F5", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				toolbar.btntb_duplica.doClick();
			}
		});
		
		context.getActionMap().put("F10", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				toolbar.btntb_salva.doClick();
			}
		});
		
		context.getActionMap().put("F11", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				toolbar.btntb_print.doClick();
			}
		});
		
		context.getActionMap().put("F12", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				toolbar.btntb_viewmode.doClick();
			}
		});
		
		context.getActionMap().put("ESCAPE", new AbstractAction() {

			public void actionPerformed(ActionEvent actionEvent)
			{
				// Focus is moved onto the cancel button first, so the field being edited loses
				// focus before the cancel action runs.
				toolbar.btntb_annulla.requestFocusInWindow();
				toolbar.btntb_annulla.doClick();
			}
		});
	}
	
	/**
	 * Adds a tab with its own scroll pane and content panel. Index must equal the number of tabs
	 * already created, because aggiungiTab and lbl_autoriz append while panel_tabs inserts at
	 * index. Example: calls with 0, 1, 2 keep all three lists aligned.
	 */
	public void creapaneltabs(int index, String applic, String title)
	{
		if (tabbedpane != null)
		{
			//ogni tab ha il proprio scrollpane con un pannello contenitore
			JScrollPane scrollpane_dati = new JScrollPane();
			scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);

			MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 10), null);
			scrollpane_dati.setViewportView(panel_corpotmp);		
			
			panel_tabs.add(index, panel_corpotmp);
			
			
			tabbedpane.aggiungiTab(title, scrollpane_dati);

			// Naming the scroll pane and panel after applic lets a tab be found by application
			// name.
			if (applic != null && ! applic.isEmpty())
			{	
				//assegno il nome dell'applicazione al tab/scrollpane corrispondente
				scrollpane_dati.setName(applic);
				panel_tabs.get(index).setName(applic);
			}
	
			// Each tab gets a "not authorised" notice in row 1, hidden until needed.
			lbl_autoriz.add(new MyLabel(panel_tabs.get(index), 1, 0, "Sezione non autorizzata alla modifica.", null, null ));
			lbl_autoriz.get(index).setVisible(false);
		}
	}
	
	/**
	 * Clears all four sides of the split, then places the list and panel_keydat according to
	 * list_mode. A saved divider position is reused only when it was stored under the same list
	 * mode and differs from Globs.DEF_INT; otherwise a proportional default applies. The result is
	 * saved at the end.
	 */
	public void posizionalista()
	{
		if (gest_table != null && gest_table.getTable() != null)
		{
			toolbar.btntb_findlist.setVisible(false);
			
			// The table is made visible first; only the LISTMODE_NULL branch hides it again.
			gest_table.setVisible(true);

			panel_root.setTopComponent(null);
			panel_root.setBottomComponent(null);
			panel_root.setLeftComponent(null);
			panel_root.setRightComponent(null);
	
			String colname = "parapps_dividerpos";
			if (gl != null && gl.vismode == Gest_Lancio.VISMODE_DLG)
				colname = "parapps_dlgdivpos";

			// Hidden list: the table stays in the split but is not shown, and the find-list button
			// gives access to it.
			if (list_mode == Globs.LISTMODE_NULL)
			{
				toolbar.btntb_findlist.setVisible(true);
				gest_table.panel_ricerca.setLayout(new BoxLayout(gest_table.panel_ricerca,BoxLayout.PAGE_AXIS));
				gest_table.setVisible(false);
				panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				panel_root.setLeftComponent(gest_table);
				panel_root.setRightComponent(panel_keydat);
				panel_root.setResizeWeight(0.0);
			}
			else
			if (list_mode == Globs.LISTMODE_TOP)
			{
				// In a vertical split the columns fill the width only when a horizontal scrollbar
				// is showing; otherwise auto-resize is turned off.
				if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
					gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				else
					gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				
				gest_table.panel_ricerca.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
				panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
				// In a vertical split the left component is drawn on top, so the list sits above
				// the key/data panel.
				panel_root.setLeftComponent(gest_table);
				panel_root.setRightComponent(panel_keydat);
				// Example: weight 0.25 gives the list a quarter of any extra height, and the
				// default divider at 0.25 gives it the top quarter.
				panel_root.setResizeWeight(0.25);
				if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(colname).equals(Globs.DEF_INT))
					panel_root.setDividerLocation(gl.parapps.getInt(colname));
				else
					panel_root.setDividerLocation(0.25);
			}
			else
			if (list_mode == Globs.LISTMODE_BOTTOM)
			{
				if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible())
					gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				else
					gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				
				gest_table.panel_ricerca.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
				panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
				// The list goes below the data; weight 0.75 gives the data panel three quarters of
				// the extra space.
				panel_root.setLeftComponent(panel_keydat);
				panel_root.setRightComponent(gest_table);
				panel_root.setResizeWeight(0.75);
				
				if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(colname).equals(Globs.DEF_INT))
					panel_root.setDividerLocation(gl.parapps.getInt(colname));
				else
					panel_root.setDividerLocation(0.75);
			}
			else
			if (list_mode == Globs.LISTMODE_LEFT)
			{
				// In side-by-side layouts the table keeps its own column widths and the search
				// panel stacks vertically.
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				gest_table.panel_ricerca.setLayout(new BoxLayout(gest_table.panel_ricerca,BoxLayout.PAGE_AXIS));
				panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				panel_root.setLeftComponent(gest_table);
				panel_root.setRightComponent(panel_keydat);
				panel_root.setResizeWeight(0.25);
				
				if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(colname).equals(Globs.DEF_INT))
					panel_root.setDividerLocation(gl.parapps.getInt(colname));
				else
					panel_root.setDividerLocation(0.25);
			}
			else
			if (list_mode == Globs.LISTMODE_RIGHT)
			{
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				gest_table.panel_ricerca.setLayout(new BoxLayout(gest_table.panel_ricerca,BoxLayout.PAGE_AXIS));
				panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				panel_root.setLeftComponent(panel_keydat);
				panel_root.setRightComponent(gest_table);
				panel_root.setResizeWeight(0.75);
				
				if (gl != null && gl.parapps != null && gl.parapps.getInt("parapps_listmode").equals(list_mode) && ! gl.parapps.getInt(colname).equals(Globs.DEF_INT))
					panel_root.setDividerLocation(gl.parapps.getInt(colname));
				else
					panel_root.setDividerLocation(0.75);
			}
			
			// The layout just applied is saved, so the next launch can restore it.
			MyHashMap values = new MyHashMap();
			values.put("parapps_listmode", list_mode);
			values.put(colname, panel_root.getDividerLocation());
			Parapps.setRecord(null, gl.applic, values, true);
		}
	}
	
	/**
	 * Order matters: the toolbar must exist before posizionalista, which toggles its buttons, and
	 * panel_keydat must be filled before it is placed in the split.
	 */
	private void initialize()
	{
		context.setLayout(new BorderLayout());
		
		progress = new MyProgressPanel(null);
		toolbar = new Gest_Toolbar(conn, gl, al, progress).getToolBar();
		
		context.add(toolbar, BorderLayout.NORTH);
		context.add(progress, BorderLayout.SOUTH);
		
		panel_root = new JSplitPane();		
		context.add(panel_root, BorderLayout.CENTER);	
			
		panel_keydat = new MyPanel(null, new BorderLayout(), null);
		
		
		panel_keys = new MyPanel(panel_keydat, BorderLayout.NORTH , null, null);
		panel_keys.setLayout(new BoxLayout(panel_keys,BoxLayout.PAGE_AXIS));
		
		panel_dati = new MyPanel(panel_keydat, BorderLayout.CENTER , null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati,BoxLayout.PAGE_AXIS));
		
		
		//panel tabs
		
		//indici di associazione pannello tab
		panel_tabs = new ArrayList<MyPanel>();
		
		lbl_autoriz = new ArrayList<MyLabel>();
		
		//SCROLLPANE									
		scrollpane_dati = new JScrollPane();
		scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);

		// panel_corpo sits inside a centred FlowLayout panel, so the body keeps its preferred
		// width inside the scroll pane.
		MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
		
		scrollpane_dati.setViewportView(panel_corpotmp);
				
		panel_corpo = new MyPanel(panel_corpotmp, null, null);		
		panel_corpo.setLayout(new BoxLayout(panel_corpo,BoxLayout.PAGE_AXIS));
		
		panel_dati.add(scrollpane_dati);
		
		posizionalista();
	}
	
	/**
	 * Releases the table, toolbar and launcher, then drops the references held here; after this
	 * call the form can no longer be used.
	 */
	public void finalize()
	{
		if (gest_table != null)
			gest_table.finalize();
		if (toolbar != null)
			toolbar.finalize();
		if (gl != null)
			gl.finalize();
		
		conn = null;
		context = null;
		gl = null;
		al = null;
		lbl_autoriz = null;
		focus_firstkey = null;
		
		tabbedpane = null;
		gest_table = null;
		toolbar = null;
		
		panel_root = null;
	}
}
