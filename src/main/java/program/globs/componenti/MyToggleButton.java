/*
 * Builds a toggle button whose size comes from rows and cols, whose icon is loaded through
 * MyImages, and which can add itself to a parent with an optional horizontal spacer. The
 * constructor sets the fields once; setDimFromFont can later resize the button and its icon from a
 * font. The file and byte fields only hold data for callers and do not affect display.
 */
package program.globs.componenti;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

import program.db.generali.Lang;
import program.globs.MyImages;

public class MyToggleButton extends JToggleButton {

private static final long serialVersionUID=1;

/**
 * Size units: pixels in the constructor, but multiples of character width and line height in
 * setDimFromFont.
 */
public int rows=0, cols=0;
public String imgname = null;

private File img = null;
private byte[] bytes = null;

public MyToggleButton(){
}

public MyToggleButton(JComponent parent, int rows, int cols, String imgname, String text, String tooltip, boolean pressed, int marginbox) {

	this.rows=rows;
	this.cols=cols;
	this.imgname = imgname;

	// Both zero means no size was given, so a 25 by 25 button is used; if only one is zero it is
	// kept as zero.
	if (rows==0 && cols==0) {
		this.rows=25;
		this.cols=25;
	}
	// The icon is made 5 pixels smaller than the button on each axis; without an image name a
	// fixed 16x16 image is used instead.
	if (this.imgname != null)
		setIcon(MyImages.getImage(this.imgname, this.cols-5, this.rows-5));
	else
		setIcon(MyImages.getImage("search_r.png", 16, 16));
	setText(Lang.traduci(text));
	if (tooltip != null)
		setToolTipText(Lang.traduci(tooltip));
    setSelected(pressed);
    // The sign of marginbox places a rigid spacer of |marginbox| pixels before (negative) or after
    // (positive) the button; with a null parent the button is not added anywhere.
    if (marginbox < 0) {
    	if (parent != null) {
    		parent.add(Box.createRigidArea(new Dimension(marginbox*-1, 0)));
    		parent.add(this);
    	}
    }
    else if (marginbox > 0) {
    	if (parent != null) {
    		parent.add(this);
    		parent.add(Box.createRigidArea(new Dimension(marginbox, 0)));
    	}
    }
    else
    	if (parent != null)
    		parent.add(this);
}

public void setFile(File img) {
	this.img = img;
}

public File getFile() {
	return this.img;
}

public void setBytes(byte[] bytes) {
	this.bytes = bytes;
}

/**
 * Callers never receive null: an unset array comes back as a new empty array.
 */
public byte[] getBytes() {
	if (bytes == null)
		return new byte[0];
	return bytes;
}

/**
 * With text, the width is the width of "O" times cols and the height is the font height plus 4,
 * times rows; for example an 8-pixel "O", 10 cols, 15-pixel height and 1 row give 80 by 19.
 */
public void setDimFromFont(Font font) {

	/** altezza e larghezza del componente */
	int new_width = cols, new_height = rows;

	if (getText() != null) {
		/** calcolo i font FontMetrics dal font */
	    FontMetrics fontMetrics = getFontMetrics(font);
		/** calcolo la lunghezza */
		new_width = fontMetrics.stringWidth("O")*cols;
		/** calcolo l'altezza */
		new_height = (fontMetrics.getHeight()+4)*rows;
	}

	// The icon is rebuilt as a square 5 pixels under the new height, so it follows the resized
	// button.
	if (getIcon() != null && imgname != null)
  		setIcon(MyImages.getImage(imgname, new_height-5, new_height-5));

	setPreferredSize(new Dimension(new_width, new_height));

}

}
