/*
 * Radio button that joins a ButtonGroup, keeps that group for getRadioBtnGroup and translates its
 * text unless it is html. Its size is worked out from cols characters and rows lines, as for
 * MyCheckBox.
 */
package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import program.db.generali.Lang;

public class MyRadioButton extends JRadioButton {

private static final long serialVersionUID=1;

public int rows=0, cols=0;
private ButtonGroup group=null;

/**
 * The button joins group; html true keeps the text as given (an html text), false translates it.
 */
public MyRadioButton(Container parent, ButtonGroup group, int rows, int cols, String text, boolean selected, boolean html) {
	this.rows=rows;
	this.cols=cols;
	this.group=group;
	if (text != null)
		setText(html ? text : Lang.traduci(text));
	// The button joins the group before setSelected, so selecting it here deselects any other
	// selected button in the same group.
	if (group != null)
		group.add(this);
	setSelected(selected);
	if (parent != null)
		parent.add(this);
}

public ButtonGroup getRadioBtnGroup() {
	return group;
}

public void setDimFromFont(Font font) {
	if (cols <= 0)
		return;
	FontMetrics fontMetrics = getFontMetrics(font);
	// For example, "O" 7 px wide, cols 5 and gap 4 give a width of 35+4+20 = 59. A line height of
	// 15 with rows 0 gives a height of (15+4)*1 = 19.
	int new_width = fontMetrics.stringWidth("O")*cols + getIconTextGap() + 20;
	int new_height = (fontMetrics.getHeight()+4)*Math.max(rows, 1);
	setPreferredSize(new Dimension(new_width, new_height));
}

}
