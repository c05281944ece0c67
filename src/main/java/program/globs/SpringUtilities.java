package program.globs;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Disposizione a griglia dei componenti di un contenitore con SpringLayout.
 */
public class SpringUtilities {

	/**
	 * Dispone i primi rows*cols componenti (per righe, nell'ordine di inserimento) in una griglia in
	 * cui ogni colonna e' larga quanto il suo componente piu' largo e ogni riga alta quanto il suo
	 * componente piu' alto. initialX/initialY sono i margini iniziali, xPad/yPad gli spazi tra celle;
	 * il contenitore prende la dimensione della griglia.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		// The container must use SpringLayout or the cast throws.
		SpringLayout layout = (SpringLayout) parent.getLayout();
		// Components beyond rows*cols are left alone. Missing cells return null and are skipped,
		// e.g. rows=3, cols=2 with 5 components leaves cell (2,1) empty.
		int count = Math.min(rows * cols, parent.getComponentCount());

		// colonne: x e larghezza comune
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = cell(parent, layout, r, c, cols, count);
				if (cons != null) width = Spring.max(width, cons.getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = cell(parent, layout, r, c, cols, count);
				if (cons == null) continue;
				cons.setX(x);
				cons.setWidth(width);
			}
			// x also gets a trailing pad. For widths 50 and 80, initialX 6 and xPad 4, EAST =
			// 6+50+4+80+4 = 144.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		// righe: y e altezza comune
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = cell(parent, layout, r, c, cols, count);
				if (cons != null) height = Spring.max(height, cons.getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = cell(parent, layout, r, c, cols, count);
				if (cons == null) continue;
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		// dimensione del contenitore
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		// SOUTH and EAST give the container its preferred size from the grid.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints cell(Container parent, SpringLayout layout, int row, int col, int cols, int count) {
		int index = row * cols + col;
		if (index >= count) return null;
		Component comp = parent.getComponent(index);
		return layout.getConstraints(comp);
	}
}
