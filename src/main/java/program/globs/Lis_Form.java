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
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Form base dei programmi di lista e stampa: toolbar di stampa in alto, filtri al centro
 * (panel_corpo sopra, eventuale tabbedpane dei filtri sotto) e barra di avanzamento in basso.
 */
public class Lis_Form {
	// ----------------------------------------
	private Connection conn = null;
	// ----------------------------------------
	public MyPanel panel_dati = null;
	/**
	 * Position x must hold the panel shown in tab x. setFirstDatoFocus reads the list by the
	 * selected tab index.
	 */
	public ArrayList<MyPanel> panel_tabs = null;
	public MyPanel panel_corpo = null;
	/**
	 * While this is null, creapaneltabs adds nothing and setFocus skips tab selection.
	 */
	public MyTabbedPane tabbedpane = null;
	private Lis_Toolbar toolbar = null;
	public MyProgressPanel progress = null;
	// ----------------------------------------
	private Container comproot = null;
	public ActionListener al = null;
	public Gest_Lancio gl = null;
	// ----------------------------------------
	public boolean stato_dati = true;

	/**
	 * Costruttore
	 */
	public Lis_Form(Connection conn, String progname, Container comproot, ActionListener al, Gest_Lancio gl) {
		// Senza connessione non costruisce nulla: pannelli e toolbar restano null
		if (conn == null)
			return;
		// Without a connection every field stays null. getToolBar then returns null and
		// setOpenMode would throw.
		this.conn = conn;
		this.comproot = comproot;
		this.al = al;
		this.gl = gl;

		try {
			initialize();
		} catch (Exception e) {
			// On failure it returns before settaeventi, so F1/F11 are not bound. The toolbar may
			// be null.
			Globs.gest_errore(comproot, e, true, true);
			return;
		}

		settaeventi();
	}

	/*
	 * Toolbar
	 */
	public Lis_Toolbar getToolBar() {
		return toolbar;
	}

	/**
	 * Setta il focus sul Component passato, selezionando il tab che lo contiene
	 */
	public void setFocus(Component comp) {
		if (comp == null)
			return;
		if (tabbedpane != null) {
			// There is no break: if comp lies in several tabs, as with nested panes, the last
			// matching tab stays selected.
			for (int x = 0; x < tabbedpane.getTabCount(); x++) {
				if (SwingUtilities.isDescendingFrom(comp, tabbedpane.getComponentAt(x)))
					tabbedpane.setSelectedIndex(x);
			}
		}
		// The tab is selected first so the component is showing when focus is requested.
		comp.requestFocusInWindow();
	}

	/**
	 * Setta il focus sul primo Component dei filtri: prima il corpo, poi il tab selezionato
	 */
	private void setFirstDatoFocus() {
		List<Component> comps = null;
		if (panel_corpo != null) {
			comps = Globs.getFocusComponents(panel_corpo);
			if (comps != null && comps.size() > 0) {
				comps.get(0).requestFocusInWindow();
				return;
			}
		}
		// The bounds check keeps a selected tab without a matching entry in panel_tabs from
		// throwing.
		if (tabbedpane != null && panel_tabs != null && tabbedpane.getSelectedIndex() >= 0 && tabbedpane.getSelectedIndex() < panel_tabs.size()) {
			comps = Globs.getFocusComponents(panel_tabs.get(tabbedpane.getSelectedIndex()));
			if (comps != null && comps.size() > 0)
				comps.get(0).requestFocusInWindow();
		}
	}

	/**
	 * Installa la policy del focus sul corpo e su ogni tab, il focus listener su ogni
	 * Component e "Enter" / "Shift+Enter" come tasti di spostamento avanti / indietro
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setDatiFocus(FocusListener focusListener) {
		ArrayList<MyPanel> panels = new ArrayList<MyPanel>();
		if (panel_corpo != null)
			panels.add(panel_corpo);
		if (panel_tabs != null)
			panels.addAll(panel_tabs);

		for (MyPanel panel : panels) {
			List<Component> vettFocus = Globs.getFocusComponents(panel);
			// As cycle root the panel keeps Tab and Enter moving within its own components, in the
			// order of getFocusComponents.
			panel.setFocusCycleRoot(true);
			panel.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
			for (int y = 0; y < vettFocus.size(); y++)
				vettFocus.get(y).addFocusListener(focusListener);

			Set forwardKeys = panel.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			// getFocusTraversalKeys returns an unmodifiable set, so a copy is extended. Keeping
			// the old keys leaves Tab working next to Enter.
			Set newForwardKeys = new HashSet(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			panel.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

			Set backwardKeys = panel.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set newBackwardKeys = new HashSet(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			panel.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}
	}

	/**
	 * In stampa (MODE_PRINT) i filtri non sono accessibili, a stampa finita (MODE_NOPRINT)
	 * tornano accessibili. settaval e' restituito invariato.
	 */
	public boolean setOpenMode(int openmode, boolean settaval) {
		// Needs a toolbar, so it fails on a form built without a connection or whose initialize
		// failed.
		toolbar.setOpenMode(openmode);

		if (openmode == Globs.MODE_PRINT) {
			stato_dati = false;
		}
		else if (openmode == Globs.MODE_NOPRINT) {
			stato_dati = true;
			setFirstDatoFocus();
		}
		return settaval;
	}

	/**
	 * Eventi: F1 guida, F11 anteprima di stampa
	 */
	private void settaeventi() {
		// comproot must be a JComponent or the cast throws. WHEN_IN_FOCUSED_WINDOW fires the keys
		// whatever component holds focus.
		InputMap inputMap = ((JComponent) comproot).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("F1"), "F1");
		inputMap.put(KeyStroke.getKeyStroke("F11"), "F11");

		((JComponent) comproot).getActionMap().put("F1", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent actionEvent) {
				toolbar.btntb_help.doClick();
			}
		});
		((JComponent) comproot).getActionMap().put("F11", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent actionEvent) {
				toolbar.btntb_preview.doClick();
			}
		});
	}

	/**
	 * Costruzione gui
	 */
	private void initialize() {
		comproot.setLayout(new BorderLayout());

		// Created before the toolbar because the toolbar receives it.
		progress = new MyProgressPanel(null);
		toolbar = new Lis_Toolbar(conn, gl, al, progress).getToolBar();
		comproot.add(toolbar, BorderLayout.NORTH);

		// panel_dati: il corpo dei filtri in alto, il tabbedpane (se creato) al centro
		panel_dati = new MyPanel(null, new BorderLayout(), null);
		comproot.add(panel_dati, BorderLayout.CENTER);
		panel_tabs = new ArrayList<MyPanel>();

		// Il contenitore FlowLayout tiene panel_corpo alla sua dimensione, centrato
		MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 0), null);
		panel_dati.add(panel_corpotmp, BorderLayout.NORTH);
		panel_corpo = new MyPanel(panel_corpotmp, null, null);
		// PAGE_AXIS stacks the filter rows top to bottom in insertion order.
		panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));

		comproot.add(progress, BorderLayout.SOUTH);
	}

	/**
	 * Creazione pannelli a tabs: index deve essere la posizione del nuovo tab
	 */
	public void creapaneltabs(int index, String applic, String title) {
		if (tabbedpane != null) {
			JScrollPane scrollpane_dati = new JScrollPane();
			// Scrolls 16 pixels per wheel or arrow step instead of the default 1.
			scrollpane_dati.getVerticalScrollBar().setUnitIncrement(16);
			MyPanel panel_corpotmp = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 0, 10), null);
			scrollpane_dati.setViewportView(panel_corpotmp);

			// index must be between 0 and panel_tabs.size() or add throws. The list order must
			// stay the same as the tab order.
			panel_tabs.add(index, panel_corpotmp);
			tabbedpane.aggiungiTab(title, scrollpane_dati);

			if (applic != null && !applic.isEmpty()) {
				scrollpane_dati.setName(applic);
				panel_tabs.get(index).setName(applic);
			}
		}
	}
}
