package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * Lista delle maschere, dentro il proprio scrollpane. rows e cols danno l'area visibile in righe e
 * caratteri; orientation è il layout di JList (VERTICAL, VERTICAL_WRAP, HORIZONTAL_WRAP).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MyList extends JList<String> {

private static final long serialVersionUID=1;

public JScrollPane scrollpane = null;
public int rows=0, cols=0;

public MyList(Container parent, ListModel<String> model, int rows, int cols, int selmode, int orientation) {
	this.rows=rows;
	this.cols=cols;
	if (model != null)
		setModel(model);
	setSelectionMode(selmode);
	setLayoutOrientation(orientation);
	// With the wrap orientations, -1 lets the list fill the visible area. VERTICAL uses rows only
	// when it is positive.
	if (orientation != JList.VERTICAL)
		setVisibleRowCount(-1);
	else if (rows > 0)
		setVisibleRowCount(rows);
	// The scrollpane, not the list, is what goes into parent.
	scrollpane = new JScrollPane(this);
	if (parent != null)
		parent.add(scrollpane);
}

public void setDimFromFont(Font font) {
	if (rows <= 0 || cols <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	// The size goes on the scrollpane: (line height + 2) * rows + 4 px high.
	scrollpane.setPreferredSize(new Dimension(fontMetrics.stringWidth("O")*cols, (fontMetrics.getHeight()+2)*rows + 4));
}

}
