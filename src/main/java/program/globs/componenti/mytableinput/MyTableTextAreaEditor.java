package program.globs.componenti.mytableinput;

import java.awt.AWTEvent;
import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import program.globs.componenti.MyTextArea;

/**
* classe per l'editor di celle di testo multiriga propria della tabella di input
*/

public class MyTableTextAreaEditor extends AbstractCellEditor
implements TableCellEditor {

private static final long serialVersionUID=1;

/** Attributi e Variabili Globali */
public TableCellEditor context= this;
/**
 * Listeners are kept here, and the fire methods below notify only this list, not the one held by
 * AbstractCellEditor.
 */
protected transient Vector listeners= null;
public MyTextArea comp = null;
private Object value = null;
public JTable table = null;
private int row, col;

public MyTableTextAreaEditor(MyTextArea comp) {
	this.comp = comp;
	this.comp.setBorder(BorderFactory.createEmptyBorder());
	this.comp.scrollpane.setBorder(BorderFactory.createEmptyBorder());
	Action tabAction=new AbstractAction("tabAction"){
		public void actionPerformed(ActionEvent e){
			stopCellEditing();
		}
	};
	// Clearing the forward traversal keys stops focus leaving on Tab, so both Tab and Shift+Tab
	// reach the input map and end editing.
	Set<AWTKeyStroke> empty=Collections.emptySet();
	this.comp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, empty);
	this.comp.getActionMap().put("tabAction", tabAction);

	this.comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabAction");
	this.comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "tabAction");

	this.comp.addKeyListener(new KeyAdapter() {
		@Override
		public void keyTyped(KeyEvent e) {
		}
		@Override
		public void keyPressed(KeyEvent e) {
		}
		// After each key the table row grows to fit the text, up to the viewport height less two
		// standard row heights, and the cell is scrolled into view.
		@Override
		public void keyReleased(KeyEvent e) {
			/** imposto l'altezza della casella */
			if (table == null) return;
	     	if (table.getFont() == null) return;
			/** viewport attuale */
			JViewport viewport = (JViewport)table.getParent();
			if (viewport == null) return;
			MyTextArea txa = (MyTextArea)e.getComponent();
			/** forzo la larghezza a quella della colonna e l'altezza a quella preferita del campo */
       		txa.setSize(table.getColumnModel().getColumn(table.getSelectedColumn()).getWidth(), txa.getPreferredSize().height+4);
       		/** se differiscono */
       		if (table.getRowHeight(row) != txa.getPreferredSize().height) {
       			/** max height viewport - 2 lines */
       			int maxHeight = viewport.getHeight() - table.getRowHeight()*2;
      			/** se dimensione calcolata dal layout manager è minore rispetto ad altezza finestra */
      			if (txa.getPreferredSize().height < maxHeight)
      				/** imposto la dimensione della riga della tabella a quella generata dal layout manager */
      				table.setRowHeight(row, txa.getPreferredSize().height+4);
      			else
      				table.setRowHeight(row, maxHeight);
      			/** ottengo il rect della cella */
      			Rectangle rect = table.getCellRect(row, col, true);
      			/** ottengo position viewport */
      			Point pt = viewport.getViewPosition();
      			/** se la posizione non sta dentro il rect della cella */
      			if (!rect.contains(pt))
      				/** faccio scrollare la viewport sulla cella */
      				table.scrollRectToVisible(rect);
      		}
		}
	});

	/** creo il vettore con i listener */
	listeners= new Vector();
}

public Object getCellEditorValue() {
	/** ritorno il valore del campo */
	return comp.getObject();
}

/**
 * Mouse editing starts only on a double click; keyboard and other events always start editing.
 */
public boolean isCellEditable(EventObject anEvent) {
	/** se l'oggetto è un evento mouse */
	if (anEvent instanceof MouseEvent) {
		/** se sono stati prodotti almeno 2 click */
		if (((MouseEvent)anEvent).getClickCount()>=2) return true;
			else return false;
	}
	/** ritorno comunque true */
	return true;
}

public boolean shouldSelectCell(EventObject anEvent) {
	return true;
}

public boolean stopCellEditing() {

	// A component that is not valid refuses to stop, and the editor stays open.
	if (!comp.isValid()) return false;

	// Listeners are notified before the text is cleared, so the table reads the edited value
	// first.
	fireEditingStopped();
	comp.setText("");
	comp.setVisible(false);

	return true;
}

public void cancelCellEditing() {
	/** notifico l'annullamento ai listener */
	fireEditingCanceled();
	comp.setVisible(false);
}

public void addCellEditorListener(CellEditorListener l) {
	/** aggiungo il listener */
	listeners.addElement(l);
}

public void removeCellEditorListener(CellEditorListener l) {
	/** tolgo i listener */
	listeners.removeElement(l);
}

public Component getTableCellEditorComponent(
JTable table, Object value, boolean isSelected, int row, int column) {

	this.table = table;
	this.row = row;	this.col = column; this.value = value;
	comp.setLineWrap(true);
	comp.setFont(table.getFont());
	comp.setVisible(true);

	/** events queuing whilst GUI handle keystroke */
	final AWTEvent event = EventQueue.getCurrentEvent();
	/** event dispatch thread - prevent exception: IllegalComponentStateException (setCaretPosition) */
	EventQueue.invokeLater(new Runnable() {
		public void run() {
			String str = (value == null) ? "" : String.valueOf(value);
			// When editing starts from a typed key, that character replaces the old value rather
			// than being added to it.
			if (event.getID() == KeyEvent.KEY_PRESSED) {
				KeyEvent ke = (KeyEvent)event;
				if (ke != null)
					if (ke.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
						str = String.valueOf(ke.getKeyChar());
			}
			comp.setText(str);
			comp.setCaretPosition(str.length());
			/** imposto focus sulla textarea */
			comp.requestFocusInWindow();
		}
	});

	// The scroll pane is returned, not the text area, so the table shows the wrapped text area
	// with its scrolling.
	return comp.scrollpane;
}

protected void fireEditingCanceled() {
	/** seleziono i listener */
	ChangeEvent ce= new ChangeEvent(this);
	// Listeners are notified from the last added to the first.
	for (int i= listeners.size()-1; i>=0; i--)
		/** attivo l'evento */
		((CellEditorListener)listeners.elementAt(i)).editingCanceled(ce);
}

protected void fireEditingStopped() {
	/** seleziono i listener */
	ChangeEvent ce= new ChangeEvent(this);
	for (int i= listeners.size()-1; i>=0; i--)
		/** attivo l'evento */
		((CellEditorListener)listeners.elementAt(i)).editingStopped(ce);
}

}
