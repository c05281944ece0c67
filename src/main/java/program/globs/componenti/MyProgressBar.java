/*
 * Progress bar over the range min to max. It can take a fixed preferred size, can paint its
 * progress string, and adds itself to parent.
 */
package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JProgressBar;

public class MyProgressBar extends JProgressBar {

private static final long serialVersionUID=1;

public MyProgressBar(Container parent, Dimension size, int min, int max, boolean stringpainted) {
	super(min, max);
	if (size != null)
		setPreferredSize(size);
	setStringPainted(stringpainted);
	if (parent != null)
		parent.add(this);
}

}
