package program.globs.componenti;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;

/**
 * Pannello a schede: le sezioni delle maschere (aggiungiTab) e i programmi aperti nella finestra
 * principale (aggiungiApp).
 */
public class MyTabbedPane extends JTabbedPane {

private static final long serialVersionUID=1;

private boolean tooltip=false;

/**
 * tooltip: the tab title is also its tooltip; apps: the pane holds the open programs (set only by
 * the main window, nothing here depends on it); scroll: tabs in one scrolling row instead of
 * wrapped rows.
 */
public MyTabbedPane(Container parent, Object constraints, int tabplacement, boolean tooltip, boolean apps, boolean scroll) {
	super(tabplacement);
	this.tooltip=tooltip;
	if (scroll)
		setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	if (parent != null) {
		if (constraints != null)
			parent.add(this, constraints);
		else
			parent.add(this);
	}
}

/** aggiunge una sezione in coda con il titolo tradotto */
public void aggiungiTab(String title, Component comp) {
	String str = Lang.traduci(title);
	// With tooltip on, the translated title is also the tooltip; otherwise there is none.
	addTab(str, null, comp, tooltip ? str : null);
}

/**
 * Adds a program as a tab named after its applic (Main reads the name back to save the open
 * programs), at index or at the end when index is null.
 */
public void aggiungiApp(Gest_Lancio gl, JComponent app, Integer index, boolean selTab) {
	if (app == null)
		return;
	// Name and title default to the class's simple name. Non-empty applic and titolo in gl replace
	// them.
	String name = app.getClass().getSimpleName();
	String title = name;
	if (gl != null) {
		if (!Globs.checkNullEmpty(gl.applic))
			name = gl.applic;
		if (!Globs.checkNullEmpty(gl.titolo))
			title = gl.titolo;
	}
	app.setName(name);
	int pos = getTabCount();
	// A negative or out-of-range index appends. With 3 tabs, index 5 places the tab at position 3.
	if (index != null && index >= 0 && index < getTabCount())
		pos = index;
	insertTab(title, null, app, tooltip ? title : null, pos);
	if (selTab)
		setSelectedComponent(app);
}

}
