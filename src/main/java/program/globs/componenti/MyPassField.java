/*
 * Password field that sizes itself from a count of characters, translates its tooltip and can
 * select its whole contents when it gains focus.
 */
package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

import program.db.generali.Lang;

public class MyPassField extends JPasswordField {

private static final long serialVersionUID=1;

public int cols=0;

public MyPassField(Container parent, int cols, String tooltip) {
	this(parent, cols, tooltip, false);
}

/** autoselect true seleziona la password quando il campo riceve il focus */
public MyPassField(Container parent, int cols, String tooltip, boolean autoselect) {
	this.cols=cols;
	// JTextField.setColumns throws IllegalArgumentException on a negative value, so cols is
	// clamped at zero here.
	setColumns(Math.max(cols, 0));
	if (tooltip != null && !tooltip.isEmpty())
		setToolTipText(Lang.traduci(tooltip));
	if (autoselect)
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// With the old password selected, the first keystroke replaces it instead of
				// appending to it.
				selectAll();
			}
		});
	if (parent != null)
		parent.add(this);
}

public void setDimFromFont(Font font) {
	if (cols <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	Insets ins = getInsets();
	// The width is cols widths of "O" plus the left and right insets. The height is one line plus
	// the top and bottom insets plus 2. For example, a line height of 16 with insets of 2 gives
	// 22.
	int new_width = fontMetrics.stringWidth("O")*cols + ins.left + ins.right;
	int new_height = fontMetrics.getHeight() + ins.top + ins.bottom + 2;
	setPreferredSize(new Dimension(new_width, new_height));
}

}
