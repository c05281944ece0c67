package program.globs.componenti;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JButton;
import javax.swing.JComboBox;

import program.db.generali.Lang;

/**
 * Combo delle maschere: le voci sono un vettore di stringhe (tradotte se richiesto) e il valore
 * salvato è di norma l'indice selezionato. cols è la larghezza in caratteri.
 */
public class MyComboBox extends JComboBox<String> {

private static final long serialVersionUID=1;

public int cols=0;
/**
 * Stays -1 until the caller stores an index.
 */
private int oldselindex=-1;

public MyComboBox(Container parent, int cols, String[] items) {
	this(parent, cols, items, true);
}

public MyComboBox(Container parent, int cols, String[] items, boolean translate) {
	this.cols=cols;
	setValues(items, translate);
	if (parent != null)
		parent.add(this);
}

/** sostituisce le voci e seleziona la prima */
public void setValues(String[] items, boolean translate) {
	// Removing first makes every call a full replacement. With null items the combo stays empty
	// and has no selection.
	removeAllItems();
	if (items == null)
		return;
	for (String item : items)
		addItem(translate ? Lang.traduci(item) : item);
	if (getItemCount() > 0)
		setSelectedIndex(0);
}

/** indice memorizzato dal chiamante, per tornare alla selezione precedente */
public int getOldSelIndex() {
	return oldselindex;
}

public void setOldSelIndex(int oldselindex) {
	this.oldselindex = oldselindex;
}

/** il bottone a freccia che apre la lista */
public JButton getButtonList(MyComboBox combo) {
	// Looks in the combo passed as the argument, not in this one. Returns null when its UI has no
	// JButton child.
	for (Component comp : combo.getComponents()) {
		if (comp instanceof JButton)
			return (JButton)comp;
	}
	return null;
}

public void setDimFromFont(Font font) {
	if (cols <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	// One "O" width per column plus a fixed 25 px. The height is one line plus 6 px.
	int new_width = fontMetrics.stringWidth("O")*cols + 25;
	int new_height = fontMetrics.getHeight() + 6;
	setPreferredSize(new Dimension(new_width, new_height));
}

}
