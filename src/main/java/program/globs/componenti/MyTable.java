package program.globs.componenti;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Tabella delle liste, sempre dentro il proprio scrollpane (che è ciò che si aggiunge al
 * pannello). rows e cols, se non nulli, danno l'area visibile in righe e caratteri.
 */
public class MyTable extends JTable {

private static final long serialVersionUID=1;

public JScrollPane scrollpane = null;
public int rows=0, cols=0;

public MyTable(Container parent, Object constraints, TableModel model, int rows, int cols, int autoresize, int selmode) {
	this.rows=rows;
	this.cols=cols;
	if (model != null)
		setModel(model);
	setAutoResizeMode(autoresize);
	setSelectionMode(selmode);
	// The scrollpane, not the table, is what goes into parent.
	scrollpane = new JScrollPane(this);
	if (parent != null) {
		if (constraints != null)
			parent.add(scrollpane, constraints);
		else
			parent.add(scrollpane);
	}
}

/** altezza delle righe dal font e, con rows e cols, dimensione dell'area visibile */
public void setDimFromFont(Font font) {
	FontMetrics fontMetrics = getFontMetrics(font);
	// The row height is always set, even with no rows or cols.
	setRowHeight(fontMetrics.getHeight() + 4);
	// The visible area is set only when both rows and cols are positive: rows times the row height
	// by cols "O" widths.
	if (rows > 0 && cols > 0)
		setPreferredScrollableViewportSize(new Dimension(fontMetrics.stringWidth("O")*cols, getRowHeight()*rows));
}

}
