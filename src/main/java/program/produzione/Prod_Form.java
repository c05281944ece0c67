/*
 * Builds and drives a record-editing screen: a toolbar at the top, a progress panel at the bottom
 * and, in the centre, a split pane holding the list table and a key/data panel. The constructor
 * runs initialize, which lays out the panels and calls posizionalista to place the list. It then
 * runs settaeventi, which maps table clicks, function keys and the divider onto toolbar buttons
 * and saved settings. setOpenMode switches between new, modify, duplicate, view and print modes by
 * setting the puli and stato_* flags, the status-bar text and whether the list is enabled. The
 * list placement and the divider position are written through Parapps each time the layout is
 * rebuilt or the divider moves.
 */
package program.produzione;

import java.awt.AWTKeyStroke;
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

public class Prod_Form {
    private Connection conn = null;
	public JSplitPane panel_root = null;
    public MyPanel panel_keydat = null;
    public MyPanel panel_keys = null;
    public MyPanel panel_dati = null;
    public ArrayList<MyPanel> panel_tabs = null;
    public MyPanel panel_corpo = null;       
    public MyTabbedPane tabbedpane = null;
	public Gest_Table gest_table = null;
	private MyTable table = null;	
	private Prod_Toolbar toolbar = null;
	public MyProgressPanel progress = null; 
	public ArrayList<MyLabel> lbl_autoriz = null;
	private Container comproot = null;
	public ActionListener al = null;
	public Gest_Lancio gl = null;
	/**
	 * list_mode picks where the list sits in the split pane (left, top, right, bottom or hidden);
	 * find_mode is copied from the launcher.
	 */
	public int list_mode,find_mode;
	/**
	 * Only stored and returned here through getCompFocus/setCompFocus.
	 */
	private Component compFocus = null;
    /**
     * Receives focus when setOpenMode enters MODE_NEW or MODE_DUP, so it must be set before either
     * mode is used.
     */
    private Component focus_firstkey = null;
    private Component focus_firstdato = null;
	/**
	 * Last mode passed to setOpenMode; a recursive switch to MODE_VIS_EMPTY overwrites it.
	 */
	private int openmode = 0;
	public boolean puli = false;
	/**
	 * setOpenMode sets these in every mode it handles; stato_lista also decides whether the list
	 * panel is enabled.
	 */
	public boolean stato_lista = false, stato_keys = false, stato_dati = false;
	//-----------------------------------------------------------------------------------------------------
	// Costruttore
	//-----------------------------------------------------------------------------------------------------
	
	public Prod_Form(Connection conn, final String progname, Container comproot, final ActionListener al, Gest_Table gest_table, Gest_Lancio gl) {
		// With no connection nothing is built and every reference field stays null.
		if (conn==null) return;
		this.conn = conn;
		this.comproot = comproot; 
		this.gest_table = gest_table;
		this.al = al;
		this.gl = gl;
		this.list_mode = gl.list_mode;
		this.find_mode = gl.find_mode;
		// A list mode saved in parapps overrides the one the launcher supplied.
		if (this.gl!=null && this.gl.parapps!=null) this.list_mode = gl.parapps.getInt("parapps_listmode");
		try {
			initialize();
		} catch (Exception e) {
			// If building the layout fails, the error is reported and the constructor returns
			// before any listener or shortcut is attached.
			Globs.gest_errore(comproot,e,true,true);
			return;
		}
		settaeventi();
		if (table.isVisible()) table.requestFocusInWindow();
		// With at least one row, the first cell is selected. Out-of-range indices in getCellRect
		// scroll the view back toward the top-left corner.
		if (table.getRowCount()>0) {
			table.setColumnSelectionInterval(0,0);
			table.setRowSelectionInterval(0,0);
			table.scrollRectToVisible(table.getCellRect(-1,-1,false));
		}
	}

	public Prod_Toolbar getToolBar() {		
		return toolbar;
	}	
			
	public MyTable getTable() {		
		// Same table object that initialize stores in the private table field.
		return gest_table.getTable();
	}
	
	public Component getCompFocus() {
		return compFocus;
	}
	
	public void setCompFocus(Component comp) {
		compFocus = comp;
	}
	
	/**
	 * A component inside a tab that is not showing cannot take focus, so the tab containing comp
	 * is selected first. The loop does not stop at a match; the last matching tab wins.
	 */
	public void setFocus(Component comp) {
		if (tabbedpane!=null) {
			for (int x=0;x<tabbedpane.getTabCount();x++) {
				if (SwingUtilities.isDescendingFrom(comp,tabbedpane.getComponentAt(x))) {
					tabbedpane.setSelectedIndex(x);
				}	
			}
		}
		comp.requestFocusInWindow();
	}

    public void setFirstKeyFocus(Component comp) {
        focus_firstkey = comp;
    }

    /**
     * Null and non-null arguments do different things. Non-null stores the component. Null moves
     * focus to the stored component, or else to the first component of panel_dati's traversal
     * policy when one exists.
     */
    public void setFirstDatoFocus(Component comp) {
    	if (comp!=null) {
    		focus_firstdato = comp;
    	} else {
    		if (focus_firstdato!=null) {
    			focus_firstdato.requestFocusInWindow();
    		} else {
    			if (panel_dati!=null && panel_dati.getFocusTraversalPolicy().getFirstComponent(panel_dati)!=null) {
    				panel_dati.getFocusTraversalPolicy().getFirstComponent(panel_dati).requestFocusInWindow();
    			}
    		}
    	}
    }
    
    /**
     * Works only after setDatiFocus has installed a MyFocusPanelPolicy on panel_dati. With any
     * other policy the cast throws, and the error is reported without leaving the method by
     * exception.
     */
    public void setNextDatoFocus() {
    	if (panel_dati==null) return;
		try {
    		MyFocusPanelPolicy fpp = (MyFocusPanelPolicy) panel_dati.getFocusTraversalPolicy();
    		if (fpp==null) return;
			Component nextFocus = fpp.getComponentAfter(panel_dati, fpp.getCurrFocusComponent());
	        if (nextFocus!=null) nextFocus.requestFocusInWindow();
		} catch (Exception e) {
			Globs.gest_errore(comproot,e,true,false);
		}
    }
    
	/**
	 * Takes a snapshot of panel_dati's focusable components, so it must run after the data fields
	 * have been added. Fields added later get neither the listener nor a place in the focus order.
	 */
	public void setDatiFocus(FocusListener focusListener) {
		
		List<Component>corpo_vettFocus = null;
		List<Component>tabs_vettFocus = null;
		
		if (panel_dati!=null) {
			corpo_vettFocus = Globs.getFocusComponents(panel_dati);	
			// As a focus cycle root, Tab and Enter wrap around inside the data panel instead of
			// leaving it.
			panel_dati.setFocusCycleRoot(true);
			panel_dati.setFocusTraversalPolicy(new MyFocusPanelPolicy(corpo_vettFocus));
			for (int y=0;y<corpo_vettFocus.size();y++) {
				corpo_vettFocus.get(y).addFocusListener(focusListener);			
			}
	        Set forwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	        // The sets returned by getFocusTraversalKeys cannot be modified, so each is copied
	        // before Enter (forward) or Shift+Enter (backward) is added.
	        Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
	        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
	        panel_dati.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys); 
	        Set backwardKeys = panel_dati.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	        Set<AWTKeyStroke> newBackwardKeys = new HashSet<AWTKeyStroke>(backwardKeys);
	        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
	        panel_dati.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys); 			
			
		}
        // Tab panels get only the Enter/Shift+Enter traversal keys, not the policy or the focus
        // listener given to panel_dati.
        if (panel_tabs!=null)  {
        	for (int x=0;x<panel_tabs.size();x++) {        	
    	        Set forwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
    	        Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
    	        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
    	        panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys); 
    	        Set backwardKeys = panel_tabs.get(x).getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
    	        Set<AWTKeyStroke> newBackwardKeys = new HashSet<AWTKeyStroke>(backwardKeys);
    	        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
    	        panel_tabs.get(x).setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);
        	}
        }
	}

	public int getOpenMode() {
		return openmode;
	}
	
	/**
	 * Returns settaval unchanged, except in three cases. MODE_VIS_EMPTY forces true and
	 * MODE_VIS_NULL forces false. MODE_VIS or MODE_NOPRINT with an empty table recurses into
	 * MODE_VIS_EMPTY and returns true. Example: MODE_VIS with 0 rows leaves puli true, stato_lista
	 * true and the status bar showing the empty-table message.
	 */
	public boolean setOpenMode(final int openmode, boolean settaval) {
		this.openmode = openmode;
        toolbar.setOpenMode(openmode);
        // The find-list button appears only when the list is hidden (LISTMODE_NULL) and the mode
        // is one of the view or print modes.
        if (list_mode==Globs.LISTMODE_NULL) {
        	if (openmode==Globs.MODE_VIS||openmode==Globs.MODE_VIS_NULL||openmode==Globs.MODE_VIS_EMPTY||openmode==Globs.MODE_PRINT||openmode==Globs.MODE_NOPRINT) {
        		toolbar.btntb_findlist.setVisible(true);
        	} else {
        		toolbar.btntb_findlist.setVisible(false);
        	}
        } else {
        	toolbar.btntb_findlist.setVisible(false);
        }
        // New and duplicate clear the search text and send focus to the first key field; they
        // differ in puli, which is true only for new.
        if (openmode==Globs.MODE_NEW) {
			gest_table.txt_ricerca.setText("");
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Nuovo record");	
			puli = true;
			stato_lista = false;
			stato_keys = true;
			stato_dati = false;
			focus_firstkey.requestFocusInWindow();
        } else if (openmode==Globs.MODE_MOD) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Modifica record");	
			puli = false;
			stato_lista = false;
			stato_keys = false;
			stato_dati = true;
			setFirstDatoFocus(null);
	    } else if (openmode==Globs.MODE_DUP) {
			gest_table.txt_ricerca.setText("");
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Duplica record");	
			puli = false;
			stato_lista = false;
			stato_keys = true;
			stato_dati = false;
			focus_firstkey.requestFocusInWindow();
        } else if (openmode==Globs.MODE_VIS) {
    		Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Visualizzazione dati");	
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
            if (table.isVisible()) table.requestFocusInWindow();				
			if (table.getRowCount()<=0) {
				setOpenMode(Globs.MODE_VIS_EMPTY,true);
				return true;
			}
        } else if (openmode==Globs.MODE_VIS_EMPTY) {
        	Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Nessun record presente nella tabella.");	
			puli = true;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
        	settaval = true;
        } else if (openmode==Globs.MODE_VIS_NULL) {
        	Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Nessun record presente nella tabella.");	
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
            if (table.isVisible()) table.requestFocusInWindow();				
        	settaval = false;
        } else if (openmode==Globs.MODE_PRINT) {
			Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Modifica record");	
			puli = false;
			stato_lista = false;
			stato_keys = false;
			stato_dati = false;
        } else if (openmode==Globs.MODE_NOPRINT) {
    		Main.sb.setText(Gest_StatusBar.SEZ_OPER,"Visualizzazione dati");	
			puli = false;
			stato_lista = true;
			stato_keys = false;
			stato_dati = false;
            if (table.isVisible()) table.requestFocusInWindow();				
			if (table.getRowCount()<=0) {
				setOpenMode(Globs.MODE_VIS_EMPTY,true);
				return true;
			}
        }
		// The list panel is enabled only in modes where stato_lista is true. For the two
		// empty/null view modes, the search field and button are then enabled explicitly.
		Globs.setPanelCompEnabled(gest_table,stato_lista);	
		if (openmode==Globs.MODE_VIS_EMPTY||openmode==Globs.MODE_VIS_NULL) {
			gest_table.txt_ricerca.setEnabled(true);
			gest_table.btn_ricerca.setEnabled(true);
		}
		return settaval;
	}

    public void settaeventi() {
		
		table.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				
			}
			public void keyTyped(KeyEvent e) {
				
			}
			public void keyPressed(KeyEvent e) {
				// Delete and double-click only act while the table is enabled, so they do nothing
				// in modes that disable the list.
				if (!table.isEnabled()) return;
				if (e.getKeyCode()==KeyEvent.VK_DELETE) toolbar.btntb_delete.doClick();
			}
		});
		
		table.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
				if (!table.isEnabled()) return;
		        if (e.getClickCount() == 2) {
					toolbar.btntb_modifica.doClick();
		        }
		    }
		});

		// Cycles LEFT, TOP, RIGHT, BOTTOM, NULL and back to LEFT; any other value is left as it
		// is. posizionalista then rebuilds the layout.
		toolbar.btntb_viewmode.addActionListener(new ActionListener() {				
			public void actionPerformed(ActionEvent e) {
				if (list_mode==Globs.LISTMODE_LEFT) list_mode = Globs.LISTMODE_TOP;
				else if (list_mode==Globs.LISTMODE_TOP) list_mode = Globs.LISTMODE_RIGHT;
				else if (list_mode==Globs.LISTMODE_RIGHT) list_mode = Globs.LISTMODE_BOTTOM;
				else if (list_mode==Globs.LISTMODE_BOTTOM) list_mode = Globs.LISTMODE_NULL;
				else if (list_mode==Globs.LISTMODE_NULL) list_mode = Globs.LISTMODE_LEFT;
				posizionalista();
			}
		});
		
		// Saves the list mode and divider position every time the divider moves, including moves
		// made by posizionalista itself. A dialog launch writes a separate column, so dialog and
		// full-window positions are kept apart.
		panel_root.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				String col = "parapps_dividerpos";
				if (gl!=null&&gl.vismode==Gest_Lancio.VISMODE_DLG) col = "parapps_dlgdivpos";
				MyHashMap values = new MyHashMap();
				values.put("parapps_listmode",list_mode);
				values.put(col,panel_root.getDividerLocation());
				Parapps.setRecord(null,gl.applic,values);
			}
		});
		
		// comproot must be a JComponent. WHEN_IN_FOCUSED_WINDOW makes the keys fire wherever focus
		// is inside the window. ESCAPE and F1 to F12 get action names, but only ESCAPE, F1, F3,
		// F4, F5, F10, F11 and F12 receive an action below.
		InputMap inputMap = ((JComponent)comproot).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"),"ESCAPE");
		for (int x=1;x<13;x++) {
			inputMap.put(KeyStroke.getKeyStroke("F"+x),"F"+x);
		}
		
		((JComponent)comproot).getActionMap().put("F1",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
		    	toolbar.btntb_help.doClick();
		    }
		});					
		((JComponent)comproot).getActionMap().put("F3",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
		    	toolbar.btntb_nuovo.doClick();
		    }
		});			
		((JComponent)comproot).getActionMap().put("F4",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
		    	toolbar.btntb_modifica.doClick();
		    }
		});
		((JComponent)comproot).getActionMap().put("F5",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
		    	toolbar.btntb_duplica.doClick();
		    }
		});
		((JComponent)comproot).getActionMap().put("F10",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
		    	toolbar.btntb_salva.doClick();
		    }
		});
		((JComponent)comproot).getActionMap().put("F11",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
		    	toolbar.btntb_preview.doClick();
		    }
		});
		((JComponent)comproot).getActionMap().put("F12",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
		    	toolbar.btntb_viewmode.doClick();
		    }
		});
		((JComponent)comproot).getActionMap().put("ESCAPE",new AbstractAction() {
		    public void actionPerformed(ActionEvent actionEvent) {
			    // Focus is requested on the cancel button before it is clicked.
			    toolbar.btntb_annulla.requestFocusInWindow();
		    	toolbar.btntb_annulla.doClick();
		    }
		});
   
	}
	
	/**
	 * Builds the layout: toolbar NORTH, split pane CENTER and progress SOUTH. panel_keydat holds
	 * panel_keys NORTH and panel_dati CENTER. posizionalista runs last because it needs the
	 * toolbar, the split pane and gest_table to exist.
	 */
	private void initialize() {
		
		comproot.setLayout(new BorderLayout());
		
		progress = new MyProgressPanel(null);
		
		toolbar = new Prod_Toolbar(conn,al,gl,progress).getToolBar();
		comproot.add(toolbar,BorderLayout.NORTH);			
		
		panel_root = new JSplitPane();
		comproot.add(panel_root,BorderLayout.CENTER);
		
		panel_keydat = new MyPanel(null,new BorderLayout(),null);
		table = gest_table.getTable();
				
		panel_keys = new MyPanel(panel_keydat,BorderLayout.NORTH,null,null);
		panel_keys.setLayout(new BoxLayout(panel_keys, BoxLayout.PAGE_AXIS));
		panel_dati = new MyPanel(panel_keydat,BorderLayout.CENTER,null,null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
		panel_tabs = new ArrayList<MyPanel>();
		lbl_autoriz = new ArrayList<MyLabel>();

		JScrollPane scrollpane_dati = new JScrollPane();
		// Scrolling moves 16 pixels per step instead of the default small increment.
		scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
		// Wrapping panel_corpo in a centred FlowLayout panel keeps the body at its preferred width
		// and centred inside the scroll pane instead of stretching.
		MyPanel panel_corpotmp = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,0,0),null);  
		scrollpane_dati.setViewportView(panel_corpotmp);
		panel_corpo = new MyPanel(panel_corpotmp,null,null);
		panel_corpo.setLayout(new BoxLayout(panel_corpo,BoxLayout.PAGE_AXIS));						

		panel_dati.add(scrollpane_dati);
		
		comproot.add(progress,BorderLayout.SOUTH);
		
		posizionalista();
	}
	
	/**
	 * Does nothing until tabbedpane has been assigned. Tabs must be created in index order 0, 1, 2
	 * and so on. panel_tabs.add(index, …) throws if index exceeds the list size, and the label is
	 * appended but then read back by index.
	 */
	public void creapaneltabs(int index, String applic, String title) {
		if (tabbedpane!=null) {
			JScrollPane scrollpane_dati = new JScrollPane();
			scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
			MyPanel panel_corpotmp = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,0,0),null);  
			scrollpane_dati.setViewportView(panel_corpotmp);
			// The tab panel goes into panel_tabs at the given index, and its scroll pane is
			// appended to tabbedpane.
			panel_tabs.add(index,panel_corpotmp);	
			tabbedpane.aggiungiTab(title,scrollpane_dati);
			// A non-empty applic names both the scroll pane and the tab panel; otherwise both keep
			// the default name.
			if (applic!=null && !applic.isEmpty()) { 
				scrollpane_dati.setName(applic);
				panel_tabs.get(index).setName(applic);
			}
			// Each tab gets a hidden "not authorised" label at the same index in lbl_autoriz.
			lbl_autoriz.add(new MyLabel(panel_tabs.get(index),1,0,"Sezione non autorizzata alla modifica.",null,null));
			lbl_autoriz.get(index).setVisible(false);
		}
	}
	
	/**
	 * All four split-pane slots are cleared first so the table and the data panel can be re-added
	 * in new positions. In a vertical split the left slot is the top and the right slot is the
	 * bottom.
	 */
	public void posizionalista() {
		toolbar.btntb_findlist.setVisible(false);
		
		gest_table.setVisible(true);
		panel_root.setTopComponent(null);
		panel_root.setBottomComponent(null);
		panel_root.setLeftComponent(null);
		panel_root.setRightComponent(null);
		String col = "parapps_dividerpos";
		if (gl!=null&&gl.vismode==Gest_Lancio.VISMODE_DLG) col = "parapps_dlgdivpos";
		// In hidden-list mode the table stays in the left slot but is invisible. A resize weight
		// of 0 gives all extra space to the data panel.
		if (list_mode==Globs.LISTMODE_NULL) {
			toolbar.btntb_findlist.setVisible(true);
			gest_table.setVisible(false);
			panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			panel_root.setLeftComponent(gest_table);
			panel_root.setRightComponent(panel_keydat);
			panel_root.setResizeWeight(.00);
		} else if (list_mode==Globs.LISTMODE_TOP) {
			// In the top and bottom layouts, the column auto-resize mode is chosen from whether
			// the list's horizontal scroll bar is showing at this moment.
			if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible()) {
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			} else {
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
			panel_root.setLeftComponent(gest_table);
			panel_root.setRightComponent(panel_keydat);
			// A resize weight of 0.25 gives the list a quarter of any extra space when the window
			// is resized; 0.75 on the other layouts keeps the data side at three quarters.
			panel_root.setResizeWeight(0.25);
			// A saved pixel position is restored only when it was saved for this same list mode
			// and is not Globs.DEF_INT. Otherwise a proportional default is used. Example: a
			// position of 300 saved under LEFT is ignored after switching to TOP, giving 0.25.
			// Proportional locations only take effect once the split pane is on screen.
			if (gl!=null&&gl.parapps!=null&&gl.parapps.getInt("parapps_listmode").equals(list_mode)&&!gl.parapps.getInt(col).equals(Globs.DEF_INT)) {
				panel_root.setDividerLocation((int)gl.parapps.getInt(col));
			} else {
				panel_root.setDividerLocation(0.25);
			}
		} else if (list_mode==Globs.LISTMODE_BOTTOM) {
			if (gest_table.getTable().scrollpane.getHorizontalScrollBar().isVisible()) {
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			} else {
				gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			panel_root.setOrientation(JSplitPane.VERTICAL_SPLIT);
			panel_root.setLeftComponent(panel_keydat);
			panel_root.setRightComponent(gest_table);
			panel_root.setResizeWeight(0.75);
			if (gl!=null&&gl.parapps!=null&&gl.parapps.getInt("parapps_listmode").equals(list_mode)&&!gl.parapps.getInt(col).equals(Globs.DEF_INT)) {
				panel_root.setDividerLocation((int)gl.parapps.getInt(col));
			} else {
				panel_root.setDividerLocation(0.75);
			}
		} else if (list_mode==Globs.LISTMODE_LEFT) {
			gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			panel_root.setLeftComponent(gest_table);
			panel_root.setRightComponent(panel_keydat);
			panel_root.setResizeWeight(0.25);
			if (gl!=null&&gl.parapps!=null&&gl.parapps.getInt("parapps_listmode").equals(list_mode)&&!gl.parapps.getInt(col).equals(Globs.DEF_INT)) {
				panel_root.setDividerLocation((int)gl.parapps.getInt(col));
			} else {
				panel_root.setDividerLocation(0.25);
			}
		} else if (list_mode==Globs.LISTMODE_RIGHT) {
			gest_table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			panel_root.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			panel_root.setLeftComponent(panel_keydat);
			panel_root.setRightComponent(gest_table);
			panel_root.setResizeWeight(0.75);
			if (gl!=null&&gl.parapps!=null&&gl.parapps.getInt("parapps_listmode").equals(list_mode)&&!gl.parapps.getInt(col).equals(Globs.DEF_INT)) {
				panel_root.setDividerLocation((int)gl.parapps.getInt(col));
			} else {
				panel_root.setDividerLocation(0.75);
			}
		}
		// The current mode and divider position are saved straight away, so the next launch
		// restores this layout.
		MyHashMap values = new MyHashMap();
		values.put("parapps_listmode",list_mode);
		values.put(col,panel_root.getDividerLocation());
		Parapps.setRecord(null,gl.applic,values);
	}

}
