package program.globs.componenti;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JProgressBar;

import program.globs.Gest_Color;

/**
 * Pannello che mostra un'attesa (barra indeterminata) mentre il suo contenuto si carica.
 */
public class MyPanelWait extends MyPanel {

private static final long serialVersionUID=1;

private JProgressBar progressbar = null;

public MyPanelWait(Container parent, LayoutManager layout, String title) {
	super(parent, layout, title);
}

/**
 * show true adds a width x height indeterminate bar with the text (stringpainted shows it) and,
 * with lock, disables the panel until the wait ends; show false removes the bar.
 */
public void showProgress(Gest_Color gc, int width, int height, String text, boolean stringpainted, boolean lock, boolean show) {
	// Any earlier bar is removed first, so repeated calls never leave two bars.
	if (progressbar != null) {
		remove(progressbar);
		progressbar = null;
	}
	if (show) {
		progressbar = new JProgressBar();
		progressbar.setIndeterminate(true);
		progressbar.setPreferredSize(new Dimension(width, height));
		progressbar.setStringPainted(stringpainted);
		progressbar.setString(text);
		if (gc != null)
			progressbar.setBackground(gc.vettcol.getColor("tabcol_colbg_form"));
		add(progressbar);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	else
		setCursor(Cursor.getDefaultCursor());
	// Only show with lock disables the panel; every other call re-enables it.
	setEnabled(!(show && lock));
	// A child was added or removed, so the layout must be recomputed.
	revalidate();
	repaint();
}

/** testo mostrato nella barra d'attesa */
public void setMessage(String text) {
	if (progressbar == null)
		return;
	progressbar.setString(text);
	// A null text also turns the string off.
	progressbar.setStringPainted(text != null);
}

}
