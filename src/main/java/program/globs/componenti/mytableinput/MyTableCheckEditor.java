package program.globs.componenti.mytableinput;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import program.globs.componenti.MyCheckBox;

/**
* classe per l'editor di celle a casella di spunta propria della tabella di input: la cella riceve
* un Boolean (la tabella di input disegna come casella le colonne che hanno questo editor)
*/

public class MyTableCheckEditor extends AbstractCellEditor
implements TableCellEditor {

private static final long serialVersionUID=1;

public TableCellEditor context= this;
/**
 * Kept apart from AbstractCellEditor's list; the fire methods below notify only this one.
 */
protected transient Vector<CellEditorListener> listeners= null;
public MyCheckBox comp = null;

public MyTableCheckEditor(MyCheckBox comp) {
	this.comp = comp;
	this.comp.setHorizontalAlignment(SwingConstants.CENTER);
	listeners= new Vector<CellEditorListener>();
	// A click on the box commits the new state at once.
	this.comp.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A click commits the new state at once, without leaving the cell.
			stopCellEditing();
		}
	});
}

public Object getCellEditorValue() {
	return Boolean.valueOf(comp.isSelected());
}

public boolean isCellEditable(EventObject anEvent) {
	return true;
}

public boolean shouldSelectCell(EventObject anEvent) {
	return true;
}

public boolean stopCellEditing() {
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

/** true, un numero diverso da 0 o "1"/"true" spuntano la casella */
public Component getTableCellEditorComponent(
JTable table, Object value, boolean isSelected, int row, int column) {
	boolean sel = false;
	// null and any other text leave the box unticked.
	if (value instanceof Boolean)
		sel = (Boolean)value;
	else if (value instanceof Number)
		sel = ((Number)value).intValue() != 0;
	else if (value != null)
		sel = String.valueOf(value).equals("1") || String.valueOf(value).equalsIgnoreCase("true");
	comp.setSelected(sel);
	comp.setFont(table.getFont());
	// The selection background, since the cell being edited is the selected one.
	comp.setBackground(table.getSelectionBackground());
	return comp;
}

protected void fireEditingCanceled() {
	ChangeEvent ce= new ChangeEvent(this);
	// Notified from the last added down, so a listener removing itself does not make the loop skip
	// the others.
	for (int i= listeners.size()-1; i>=0; i--)
		listeners.elementAt(i).editingCanceled(ce);
}

protected void fireEditingStopped() {
	ChangeEvent ce= new ChangeEvent(this);
	for (int i= listeners.size()-1; i>=0; i--)
		listeners.elementAt(i).editingStopped(ce);
}

}
