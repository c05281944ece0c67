package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.Border;

import program.db.generali.Lang;

/**
 * Etichetta delle maschere. rows e cols contano righe e caratteri: setDimFromFont ne ricava la
 * dimensione preferita dal font; con cols a 0 resta la dimensione naturale del testo.
 */
public class MyLabel extends JLabel {

private static final long serialVersionUID=1;

public int rows=0, cols=0;

public MyLabel() {
}

/**
 * Translates the text.
 */
public MyLabel(Container parent, int rows, int cols, String text, Integer align, Border border) {
	this(parent, rows, cols, text, align, border, true);
}

/**
 * translate false shows the text as given (data, file names), true passes it through Lang.traduci.
 */
public MyLabel(Container parent, int rows, int cols, String text, Integer align, Border border, boolean translate) {
	this.rows=rows;
	this.cols=cols;
	if (text != null)
		setText(translate ? Lang.traduci(text) : text);
	if (align != null)
		setHorizontalAlignment(align);
	if (border != null)
		setBorder(border);
	if (parent != null)
		parent.add(this);
}

/** valore numerico del testo (0 se il testo non è un numero) */
public Double getDouble() {
	return MyTextField.parseNumber(getText());
}

public void setDimFromFont(Font font) {
	if (cols <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	Insets ins = getInsets();
	// The insets of any border are added, so a bordered label still shows cols characters. The
	// height is line height plus 4 per row, with at least one row.
	int new_width = fontMetrics.stringWidth("O")*cols + ins.left + ins.right;
	int new_height = (fontMetrics.getHeight()+4)*Math.max(rows, 1);
	setPreferredSize(new Dimension(new_width, new_height));
}

}
