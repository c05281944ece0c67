package program.globs.componenti;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import program.db.generali.Lang;

/**
 * Pannello base delle maschere: si aggiunge da solo al contenitore padre e, con un titolo,
 * ha un bordo titolato (i colori e il font del titolo li imposta Gest_Color).
 */
public class MyPanel extends JPanel {

private static final long serialVersionUID=1;

public MyPanel() {
}

public MyPanel(Container parent, LayoutManager layout, String title) {
	this(parent, null, layout, title);
}

/**
 * constraints is handed to parent.add (for example BorderLayout.NORTH); a null layout keeps the
 * JPanel default, and a null title leaves the panel without a border.
 */
public MyPanel(Container parent, Object constraints, LayoutManager layout, String title) {
	// A null layout keeps JPanel's default.
	if (layout != null)
		setLayout(layout);
	if (title != null)
		setBorder(BorderFactory.createTitledBorder(Lang.traduci(title)));
	if (parent != null) {
		if (constraints != null)
			parent.add(this, constraints);
		else
			parent.add(this);
	}
}

/** cambia il titolo del bordo, creando il bordo titolato se manca */
public void changeTitleBorder(String title) {
	// An existing titled border is retitled in place, keeping the colours and font set on it. Any
	// other border is replaced.
	if (getBorder() instanceof TitledBorder)
		((TitledBorder)getBorder()).setTitle(Lang.traduci(title));
	else
		setBorder(BorderFactory.createTitledBorder(Lang.traduci(title)));
	repaint();
}

public void setTitleJustification(int justification) {
	// Does nothing without a titled border, so set a title first.
	if (getBorder() instanceof TitledBorder) {
		((TitledBorder)getBorder()).setTitleJustification(justification);
		repaint();
	}
}

public void setTitlePosition(int position) {
	// Does nothing without a titled border, so set a title first.
	if (getBorder() instanceof TitledBorder) {
		((TitledBorder)getBorder()).setTitlePosition(position);
		repaint();
	}
}

}
