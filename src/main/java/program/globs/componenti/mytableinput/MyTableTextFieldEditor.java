package program.globs.componenti.mytableinput;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import program.globs.componenti.MyTextField;

/**
* classe per l'editor di celle di testo propria della tabella di input: il campo controlla la
* digitazione secondo il suo formato e la cella riceve il valore tipizzato (Integer, Double o
* testo, vedi MyTextField.getObject)
*/

public class MyTableTextFieldEditor extends AbstractCellEditor
implements TableCellEditor {

private static final long serialVersionUID=1;

/** Attributi e Variabili Globali */
public TableCellEditor context= this;
/**
 * Listeners are kept here, and the fire methods below notify only this list, not the one held by
 * AbstractCellEditor.
 */
protected transient Vector<CellEditorListener> listeners= null;
public MyTextField comp = null;
public JTable table = null;

public MyTableTextFieldEditor(MyTextField comp) {
	// The table selects the text itself when editing starts (MyTableInput.editCellAt).
	comp.auto_select_text = false;
	this.comp = comp;
	this.comp.setBorder(BorderFactory.createEmptyBorder());
	listeners= new Vector<CellEditorListener>();
}

public Object getCellEditorValue() {
	// Integer, Double or text according to the field's format.
	return comp.getObject();
}

/**
 * Mouse editing starts only on a double click; keyboard and other events always start editing.
 */
public boolean isCellEditable(EventObject anEvent) {
	if (anEvent instanceof MouseEvent)
		return ((MouseEvent)anEvent).getClickCount()>=2;
	return true;
}

public boolean shouldSelectCell(EventObject anEvent) {
	return true;
}

public boolean stopCellEditing() {
	// Focus goes back to the table so the keys after Enter reach it.
	if (table != null)
		table.requestFocusInWindow();
	// Listeners read the value before the text is cleared.
	fireEditingStopped();
	// Clearing and hiding happen only after the listeners, which read the value through
	// getCellEditorValue.
	comp.setText("");
	comp.setVisible(false);
	return true;
}

public void cancelCellEditing() {
	// The text is not cleared here; the next getTableCellEditorComponent replaces it.
	fireEditingCanceled();
	comp.setVisible(false);
}

public void addCellEditorListener(CellEditorListener l) {
	listeners.addElement(l);
}

public void removeCellEditorListener(CellEditorListener l) {
	listeners.removeElement(l);
}

public Component getTableCellEditorComponent(
JTable table, Object value, boolean isSelected, int row, int column) {
	// Kept for stopCellEditing, which returns the focus to it.
	this.table = table;
	comp.setFont(table.getFont());
	// The value is written through the format: a Double 12.5 becomes the field's decimals with the
	// locale separator.
	comp.setMyText(value == null ? "" : String.valueOf(value));
	comp.setVisible(true);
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
