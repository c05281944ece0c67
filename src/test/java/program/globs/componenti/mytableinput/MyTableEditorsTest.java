/*
 * Checks the value each input-table cell editor returns after it is given a cell value. Also
 * checks how MyTableInputColumns maps model and visible indexes while a column is hidden and shown
 * again.
 */
package program.globs.componenti.mytableinput;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

/**
 * What the cell editors of the input tables commit, and the column model that hides columns.
 */
class MyTableEditorsTest {

	private static final String[] ITEMS = {"Includi", "Escludi"};

	@Test
	void editorsCommitTypedValues() {
		JTable table = new JTable(new DefaultTableModel(1, 3));
		// With RET_INDEX the editor returns the item's position: "Escludi" is second in ITEMS, so
		// the value is 1.
		MyTableComboEditor byindex = new MyTableComboEditor(new MyComboBox(null, 10, ITEMS, false), MyTableComboEditor.RET_INDEX);
		byindex.getTableCellEditorComponent(table, "Escludi", true, 0, 0);
		assertEquals(Integer.valueOf(1), byindex.getCellEditorValue());
		MyTableComboEditor byitem = new MyTableComboEditor(new MyComboBox(null, 10, ITEMS, false), MyTableComboEditor.RET_ITEM);
		// With RET_ITEM the editor is given the index 1 and returns the text of the item at that
		// position.
		byitem.getTableCellEditorComponent(table, 1, true, 0, 0);
		assertEquals("Escludi", byitem.getCellEditorValue());
		MyTableTextFieldEditor qta = new MyTableTextFieldEditor(new MyTextField(null, 10, "N006.N003", null));
		qta.getTableCellEditorComponent(table, 2.5, true, 0, 1);
		assertEquals(Double.valueOf(2.5), qta.getCellEditorValue());
		// The N004 format has no decimal part, so "7" comes back as an Integer, while N006.N003
		// above gave a Double.
		MyTableTextFieldEditor pezzi = new MyTableTextFieldEditor(new MyTextField(null, 10, "N004", null));
		pezzi.getTableCellEditorComponent(table, "7", true, 0, 2);
		assertEquals(Integer.valueOf(7), pezzi.getCellEditorValue());
	}

	@Test
	void hiddenColumnComesBackAtItsPlace() {
		MyTableInputColumns cols = new MyTableInputColumns();
		for (int x = 0; x < 3; x++)
			cols.addColumn(new TableColumn(x));
		TableColumn middle = cols.getColumnByModelIndex(1);
		cols.setColumnVisible(middle, false);
		assertEquals(2, cols.getColumnCount(true));
		assertEquals(3, cols.getColumnCount(false));
		// With model column 1 hidden, visible index 1 now holds model column 2, and model column 1
		// has no visible index, hence -1.
		assertEquals(2, cols.convColIndexMod(1));
		assertEquals(-1, cols.convColIndexVis(1));
		cols.setColumnVisible(middle, true);
		assertEquals(1, cols.convColIndexVis(1));
		// Shown again, the column takes back visible index 1, between its neighbours rather than
		// at the end.
		assertEquals(1, cols.getColumnIndex(middle, true));
		// a table rebuilding its columns drops the hidden ones too
		cols.setColumnVisible(middle, false);
		// Index 0 is removed twice because the remaining visible column moves to 0. After both
		// removals the hidden column is gone too, so the count is 0 and model index 1 finds
		// nothing.
		cols.removeColumn(cols.getColumn(0));
		cols.removeColumn(cols.getColumn(0));
		assertEquals(0, cols.getColumnCount(false));
		assertNull(cols.getColumnByModelIndex(1));
	}
}
