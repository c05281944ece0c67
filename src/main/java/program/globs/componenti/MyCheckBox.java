/*
 * Check box whose label is translated and whose starting state is remembered. Its preferred size
 * is worked out from cols characters and rows lines of the given font.
 */
package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JCheckBox;

import program.db.generali.Lang;

public class MyCheckBox extends JCheckBox {

private static final long serialVersionUID=1;

public int rows=0, cols=0;
private boolean statoiniz=false;

public MyCheckBox() {
}

public MyCheckBox(Container parent, int rows, int cols, String text, boolean selected) {
	this.rows=rows;
	this.cols=cols;
	this.statoiniz=selected;
	if (text != null)
		setText(Lang.traduci(text));
	setSelected(selected);
	if (parent != null)
		parent.add(this);
}

/** stato dato alla creazione, a cui le liste riportano la casella quando azzerano i filtri */
public boolean getStatoIniz() {
	return statoiniz;
}

public void setDimFromFont(Font font) {
	if (cols <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	// The width is cols widths of "O", plus the icon-text gap, plus 20 pixels for the box. For
	// example, "O" 7 px wide, cols 10 and gap 4 give 94. The height is one line plus 4 for each
	// row, counting at least one row.
	int new_width = fontMetrics.stringWidth("O")*cols + getIconTextGap() + 20;
	int new_height = (fontMetrics.getHeight()+4)*Math.max(rows, 1);
	setPreferredSize(new Dimension(new_width, new_height));
}

}
