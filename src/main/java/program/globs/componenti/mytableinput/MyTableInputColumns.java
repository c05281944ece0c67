package program.globs.componenti.mytableinput;

import java.util.ArrayList;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model of the input tables that can hide columns: a hidden column leaves the view but is
 * kept, so it comes back at its place. View indices count the visible columns only, model
 * indices are those of the table model; convColIndexMod and convColIndexVis convert between them.
 */
public class MyTableInputColumns extends DefaultTableColumnModel {

private static final long serialVersionUID=1;

/** tutte le colonne, visibili e nascoste, nell'ordine di visualizzazione */
private ArrayList<TableColumn> allcolumns = new ArrayList<TableColumn>();

@Override
public void addColumn(TableColumn column) {
	allcolumns.add(column);
	super.addColumn(column);
}

@Override
public void removeColumn(TableColumn column) {
	allcolumns.remove(column);
	super.removeColumn(column);
	// A table rebuilding its columns removes the visible ones: hidden ones go with them.
	if (getColumnCount() == 0)
		allcolumns.clear();
}

@Override
public void moveColumn(int from, int to) {
	// Out of range moves are ignored instead of reaching the superclass.
	if (from < 0 || from >= getColumnCount() || to < 0 || to >= getColumnCount())
		return;
	TableColumn fromcol = getColumn(from);
	TableColumn tocol = getColumn(to);
	super.moveColumn(from, to);
	// The superclass is called even when from == to, because the header drag relies on that event;
	// allcolumns needs no change then.
	if (from == to)
		return;
	allcolumns.remove(fromcol);
	int idx = allcolumns.indexOf(tocol);
	// fromcol lands just after tocol when moving right and just before it when moving left: all
	// [A,h,B,C] with A moved to C's place gives [h,B,C,A].
	allcolumns.add(from < to ? idx + 1 : idx, fromcol);
}

/** mostra o nasconde la colonna; una colonna che torna visibile riprende il suo posto */
public void setColumnVisible(TableColumn column, boolean visible) {
	if (column == null || !allcolumns.contains(column))
		return;
	boolean shown = tableColumns.contains(column);
	// super.removeColumn keeps the column in allcolumns; the override would drop it.
	if (!visible && shown)
		super.removeColumn(column);
	else if (visible && !shown) {
		// pos counts the visible columns before it in allcolumns: all [A,h,B] with h shown again
		// gives pos 1.
		int pos = 0;
		for (TableColumn col : allcolumns) {
			if (col == column)
				break;
			if (tableColumns.contains(col))
				pos++;
		}
		// The superclass methods avoid a duplicate in allcolumns and leave its order as it is.
		super.addColumn(column);
		super.moveColumn(getColumnCount() - 1, pos);
	}
}

/** la colonna, visibile o nascosta, che mostra la colonna modelindex del modello */
public TableColumn getColumnByModelIndex(int modelindex) {
	for (TableColumn col : allcolumns) {
		if (col.getModelIndex() == modelindex)
			return col;
	}
	return null;
}

public int getColumnCount(boolean onlyvisible) {
	return onlyvisible ? getColumnCount() : allcolumns.size();
}

public TableColumn getColumn(int index, boolean onlyvisible) {
	return onlyvisible ? getColumn(index) : allcolumns.get(index);
}

/** posizione della colonna tra le visibili o tra tutte; -1 se non c'è */
public int getColumnIndex(TableColumn column, boolean onlyvisible) {
	// tableColumns holds only the visible columns.
	return onlyvisible ? tableColumns.indexOf(column) : allcolumns.indexOf(column);
}

/** indice sul modello della colonna visibile viewindex; -1 fuori dalle colonne visibili */
public int convColIndexMod(int viewindex) {
	if (viewindex < 0 || viewindex >= getColumnCount())
		return -1;
	return getColumn(viewindex).getModelIndex();
}

/** indice visibile della colonna modelindex del modello; -1 se è nascosta o non c'è */
public int convColIndexVis(int modelindex) {
	for (int x = 0; x < getColumnCount(); x++) {
		if (getColumn(x).getModelIndex() == modelindex)
			return x;
	}
	return -1;
}

}
