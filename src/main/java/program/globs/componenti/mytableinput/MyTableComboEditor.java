package program.globs.componenti.mytableinput;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import program.globs.componenti.MyComboBox;

/**
* classe per l'editor di celle a combo propria della tabella di input: la cella riceve l'indice
* della voce scelta (RET_INDEX) o la voce stessa (RET_ITEM)
*/

public class MyTableComboEditor extends AbstractCellEditor
implements TableCellEditor {

private static final long serialVersionUID=1;

public static int RET_INDEX = 0;
public static int RET_ITEM = 1;

public TableCellEditor context= this;
protected transient Vector<CellEditorListener> listeners= null;
public MyComboBox comp = null;
public JTable table = null;
private int rettype = RET_INDEX;

public MyTableComboEditor(MyComboBox comp, int rettype) {
	this.comp = comp;
	this.rettype = rettype;
	listeners= new Vector<CellEditorListener>();
	// Choosing a voice with the mouse or Enter ends the editing at once.
	this.comp.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts only while this editor is the table's active one, so the selection set in
			// getTableCellEditorComponent does not stop an editing that has not started.
			if (table != null && table.getCellEditor() == context)
				stopCellEditing();
		}
	});
}

public Object getCellEditorValue() {
	// With RET_ITEM the value is the item object, null if nothing is selected.
	if (rettype == RET_ITEM)
		return comp.getSelectedItem();
	return Integer.valueOf(comp.getSelectedIndex());
}

public boolean isCellEditable(EventObject anEvent) {
	if (anEvent instanceof MouseEvent)
		return ((MouseEvent)anEvent).getClickCount()>=2;
	return true;
}

public boolean shouldSelectCell(EventObject anEvent) {
	return true;
}

public boolean stopCellEditing() {
	if (table != null)
		table.requestFocusInWindow();
	fireEditingStopped();
	return true;
}

public void cancelCellEditing() {
	fireEditingCanceled();
}

public void addCellEditorListener(CellEditorListener l) {
	listeners.addElement(l);
}

public void removeCellEditorListener(CellEditorListener l) {
	listeners.removeElement(l);
}

/**
 * The cell value may be the index of the voice (Integer) or its text; an unknown value leaves the
 * first voice selected.
 */
public Component getTableCellEditorComponent(
JTable table, Object value, boolean isSelected, int row, int column) {
	// Cleared until the selection below is set, so its action event cannot stop the editing.
	this.table = null;
	comp.setFont(table.getFont());
	int index = -1;
	// Only an Integer is taken as an index; any other value, a Long included, is matched by its
	// text.
	if (value instanceof Integer)
		index = (Integer)value;
	else if (value != null) {
		for (int x = 0; x < comp.getItemCount(); x++) {
			if (String.valueOf(comp.getItemAt(x)).equals(String.valueOf(value))) {
				index = x;
				break;
			}
		}
	}
	// An index out of range falls to the first voice, or to no voice when the combo is empty.
	if (index < 0 || index >= comp.getItemCount())
		index = comp.getItemCount() > 0 ? 0 : -1;
	comp.setSelectedIndex(index);
	this.table = table;
	return comp;
}

protected void fireEditingCanceled() {
	ChangeEvent ce= new ChangeEvent(this);
	for (int i= listeners.size()-1; i>=0; i--)
		listeners.elementAt(i).editingCanceled(ce);
}

protected void fireEditingStopped() {
	ChangeEvent ce= new ChangeEvent(this);
	for (int i= listeners.size()-1; i>=0; i--)
		listeners.elementAt(i).editingStopped(ce);
}

}
