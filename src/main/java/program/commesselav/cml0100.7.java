package program.commesselav;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Anapro;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class cml0100 extends Application {

// OOP
public Connection conn = null;

// Corpo - Pannello
private MyTableInput table_corpo = null;
public	MyTableInputColumns table_corpo_model_col = null; // definizioni colonne

// Corpo - Celle
private MyTextField	cell_codepro = null;
private MyTextArea	cell_descpro = null;

// Altro
public Cml_Form baseform = null;
public Gest_Cml gestcml = null; 

	// Focus listener
	class MyFocusListener implements FocusListener {

	// ----------------
	// Ottengo il focus
	// ----------------
        @Override
		public void focusGained(FocusEvent event) {

	    // Object event
		if(!(event.getSource() instanceof MyTextField)) return;
		MyTextField obj = (MyTextField)event.getSource();

	} // end of focusGained

	// ----------------
	// Perdo il focus
	// ----------------
        @Override
		public void focusLost(FocusEvent event) {

	    // Object event
		if(!(event.getSource() instanceof MyTextField)) return;
		MyTextField obj = (MyTextField)event.getSource();

		// Leaving any MyTextField calls settaText with null.
		settaText(null);

	} // end of focusLost

	} // end of FocusListener


// -----------------------------------------------------------------------------
// Modello per la tabella del Corpo
// -----------------------------------------------------------------------------
class MyTableCorpoModel extends AbstractTableModel { 

// serial
private static final long serialVersionUID = 1L;

// OOP
private MyTableInput TABLE;

/**
 * The constructor replaces the shared row list with an empty one, so any rows loaded before this
 * point are dropped. Then it attaches itself as the table's model.
 */
public MyTableCorpoModel(MyTableInput table) {
    super();
    gestcml.vett_cmlmov = new ArrayList<MyHashMap>();
    TABLE = table;
    if(TABLE != null) TABLE.setModel(this); 
}
	
public void sizeColumns() {
    for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
	table_corpo_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
	table_corpo_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
	table_corpo_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
    }
}	

public void aggiornaHeader() {
    for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++)
	table_corpo_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
    table_corpo.getTableHeader().repaint();
}

@Override
public int getColumnCount() { // numero colonne dati presenti
    return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
}	

@Override
public int getRowCount() { // numero righe dati prensenti
    return gestcml == null ? 0 : (gestcml.vett_cmlmov == null ? 0 : gestcml.vett_cmlmov.size());
}

/**
 * Returns -1 when the name is not among the data columns.
 */
public Integer getColIndex(String columnName) {
    int columnIndex = -1;
    for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
	if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
	    columnIndex = x;
	    break;
	}
    }
    return columnIndex;
}

public Integer getColIndexMod(String columnName) {
    return table_corpo_model_col.convColIndexMod(getColIndex(columnName));
}

public Integer getColIndexVis(String columnName) {
    return table_corpo_model_col.convColIndexVis(getColIndex(columnName));
}

/**
 * An index outside the data columns gives Globs.DEF_STRING, so name comparisons on it simply fail.
 */
public String getColName(int columnIndex) {
    if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
	return TABLE.lp.DATA_COLS[columnIndex];
    return Globs.DEF_STRING;
}

@Override
public Class getColumnClass(int columnIndex) {
    if (gestcml.vett_cmlmov == null) return Object.class; // senza dati
	// Column classes are taken from the first row only. With no rows, or a null value in that row,
	// the class falls back to Object.
	if (gestcml.vett_cmlmov.size() > 0 && gestcml.vett_cmlmov.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) { // orientato al primo
            if (gestcml.vett_cmlmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
		return gestcml.vett_cmlmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    return Object.class; // ancora non impostata
    }
    return Object.class;
}

@Override
public String getColumnName(int columnIndex) {
    return TABLE.lp.NAME_COLS[columnIndex];
}

public void setSelectedCell(int row, int col, boolean focustable) {
    // Positions outside the table are ignored without a message.
    if (row < 0 || row >= TABLE.getRowCount()) return;
    if (col < 0 || col >= TABLE.getColumnCount()) return;
    // The table must have the focus for the selection colour to show.
    if (focustable)
	baseform.setFocus(TABLE); // devo avere il focus per rendere visibile l'evidenziazione di colore!
	TABLE.setRowSelectionInterval(row, row);
	TABLE.setColumnSelectionInterval(col, col);
	TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true)); // rende visibile una particolare area
}

public void searchText(String text) {
    if(TABLE.getRowCount() == 0) return; // vuota
    boolean trovato = false;
    int findrow = 0;
    int findcol = 0;
    int rowIndex = TABLE.getSelectedRow();
    if (rowIndex == -1) rowIndex = 0;
    // The search starts on the row after the current selection. It goes back to row 0 after the
    // last row, or when nothing is selected.
    if (rowIndex + 1 < TABLE.getRowCount()) rowIndex = rowIndex + 1;
    else rowIndex = 0;
    findrow = rowIndex;
    while(!trovato) {
	for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
	    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
	    // The text is quoted, so it matches literally, without regard to case, anywhere in the
	    // cell's text.
	    if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
		trovato = true;
		break;
	    }
	}
	if (trovato) {
	    setSelectedCell(findrow, findcol, false);
	    break;
	}
	findrow++;
	if (findrow == TABLE.getRowCount()) findrow = 0;
	// The search stops after one full pass without a match, so the selection does not change.
	if (findrow == rowIndex) break;
    }
}

/**
 * Returns null for an index outside the list instead of throwing.
 */
public MyHashMap getRowAt(int rowIndex) { // dall'elemento della riga
    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return null;
    return gestcml.vett_cmlmov.get(rowIndex);
}	

public void setRowAt(int rowIndex, MyHashMap row) {
    if (gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
    gestcml.vett_cmlmov.set(rowIndex, row);
    super.fireTableRowsUpdated(rowIndex, rowIndex);
}	

@Override
public Object getValueAt(int rowIndex, int columnIndex) { // dai dati restituisce il valore in riga e colonna
    Object ret = null;
    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return ret;
    if(TABLE.lp.DATA_COLS == null || columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) return ret;
    if (gestcml.vett_cmlmov.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	    Object value = gestcml.vett_cmlmov.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
            Integer int_val = 0;
            String str_val = "";
	    if (value != null) {
		if(value instanceof Integer) {
		    int_val = (Integer) value;
		    str_val = String.valueOf(int_val);
		}
		else if(value instanceof String) {
		    str_val = (String) value;
		    try {
			int_val = Integer.valueOf(str_val);
		    }
		    catch(NumberFormatException e) {}
		}
            if (columnIndex == getColIndex("comlavmov_typemov")) {
                // The movement type column shows a label instead of the stored number: the value
                // is used as an index into GlobsCml.COMLAVMOV_TYPEMOV_ITEMS. A String that does
                // not parse as an integer, or a null value, leaves int_val at 0, so it shows the
                // first label.
                ret = GlobsCml.COMLAVMOV_TYPEMOV_ITEMS[int_val];
            }
            else {
		ret = value;
            }
        }
    }
    return ret;
}

/**
 * Writes straight into the list. Nothing is recalculated and no table event is fired.
 */
public void setValueVett(Object aValue, int rowIndex, String columnName) { // solo a livello di vettore
    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
    gestcml.vett_cmlmov.get(rowIndex).put(columnName, aValue);
	
}	

@Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { // a livello di memoria della tabella
	if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
	
	// Leggo il codice prodotto per dettagliare i dati
	if (getColName(columnIndex).equals("comlavmov_procode")) {

	    String codepro = (String) aValue;
	    
	    // The product code is checked against the product registry only on rows of type 2. On
	    // those rows an empty or null code returns before anything is stored, so the old code
	    // stays in the row.
	    if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(2)) {
		if(codepro == null || codepro.isEmpty()) return;		
		ResultSet anapro = Anapro.findrecord(conn, codepro);
		// A code that Anapro.findrecord does not find is replaced by Globs.DEF_STRING before it is
		// stored.
		if(anapro == null) aValue = Globs.DEF_STRING;
	    }
	}
	
	// Leggo il vecchio dato
	// ---------------------------------------------------------------------
	Object oldval = gestcml.vett_cmlmov.get(rowIndex).get(getColName(columnIndex));
	

	// Aggiorno il vecchio dato (se non fatto in precedenza)
	// ---------------------------------------------------------------------

	if (rowIndex < gestcml.vett_cmlmov.size()) gestcml.vett_cmlmov.get(rowIndex).put(getColName(columnIndex), aValue);

	
	// Parte specifica in funzione della colonna modificata
	// ---------------------------------------------------------------------
	
	// Cambio quantita' prevista o consuntivata
	if (getColName(columnIndex).equals("comlavmov_proqtaprev") || getColName(columnIndex).equals("comlavmov_proqtacons")) {
	    // A quantity change is handled by movement type. Type 2 recomputes the cost list price.
	    // Types 0 and 1 copy the new quantity into every detail row and recompute the cost from
	    // those details.
	    if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(2)) {
		// Ricalcolo listino costo
		gestcml.calcola_listino_cos(rowIndex, true, true);
	    }
	    else if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(0) || gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(1)) {
		// Aggiorno costo riga dettagliata (vett_dettserv)
		ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) gestcml.vett_cmlmov.get(rowIndex).get("vett_dettserv");
		if(vett_dettserv != null && vett_dettserv.size() > 0) {
		    for(int x=0; x < vett_dettserv.size(); x++) {
			if (getColName(columnIndex).equals("comlavmov_proqtaprev")) vett_dettserv.get(x).put("comlavdet_proqtaprev", gestcml.vett_cmlmov.get(rowIndex).getDouble("comlavmov_proqtaprev"));
			else if (getColName(columnIndex).equals("comlavmov_proqtacons")) vett_dettserv.get(x).put("comlavdet_proqtacons", gestcml.vett_cmlmov.get(rowIndex).getDouble("comlavmov_proqtacons"));
		    }
		    gestcml.calcola_costo_riga(vett_dettserv, null, true);
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", vett_dettserv);
		}
		else { // Il vettore e' vuoto quindi valorizzo la prima riga
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", gestcml.getComlavdet(0, gestcml.vett_cmlmov.get(rowIndex)));
		}
		// The row cost is rebuilt from its details, so this must run after the details are
		// updated.
		gestcml.aggiorna_costodadet(gestcml.vett_cmlmov, rowIndex, true);
	    }
	}
        
        // Cambio il tempo di esecuzione previsto
	else if (getColName(columnIndex).equals("comlavmov_protimeprev")) {
	    if (gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(0) || gestcml.vett_cmlmov.get(rowIndex).getInt("comlavmov_typemov").equals(1)) {
		// Aggiorno tempo di esecuzione riga dettagliata (vett_dettserv) dove ha il valore di riferimento
		ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) gestcml.vett_cmlmov.get(rowIndex).get("vett_dettserv");
		if(vett_dettserv != null && vett_dettserv.size() > 0) {
		    for(int x=0; x < vett_dettserv.size(); x++) {
			// Only detail rows with no time of their own take the row's planned time. Details that
			// already have a time keep it.
			if (Globs.checkNullEmptyTime(vett_dettserv.get(x).getString("comlavdet_protimeprev"))) {
			    vett_dettserv.get(x).put("comlavdet_protimeprev", gestcml.vett_cmlmov.get(rowIndex).getString("comlavmov_protimeprev"));
			}
            	    }
		    gestcml.calcola_costo_riga(vett_dettserv, null, true);
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", vett_dettserv);
		}
		else { // Il vettore e' vuoto quindi valorizzo la prima riga
		    gestcml.vett_cmlmov.get(rowIndex).put("vett_dettserv", gestcml.getComlavdet(0, gestcml.vett_cmlmov.get(rowIndex)));
		}
		gestcml.aggiorna_costodadet(gestcml.vett_cmlmov, rowIndex, true);
	    }
	}

	// Aggiorno il costo in base ai dati di base
	// ----------------------------------------------------------------------------
	
	// Assegno importo alla riga
	gestcml.calcola_importo_riga(gestcml.vett_cmlmov, rowIndex, true);
        
        // Assegno margine alla riga
	gestcml.calcola_margine_riga(gestcml.vett_cmlmov, rowIndex, true);
	
	// The row is repainted before the totals are refreshed.
	super.fireTableRowsUpdated(rowIndex, rowIndex); // definisce quali sono le righe diventate non valide e deve ridisegnarle
	
	check_update_totals();
    }

    public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro, MyHashMap values) {
	    if (typemov == null) typemov = 0;
	    if (values == null) values = new MyHashMap();
	    // The header fields of the order, the reference document and the customer are copied into
	    // every new row, whatever the caller put in values.
	    values.put("comlavmov_doccode", ((MyTextField)txt_vett.get("comlavtes_doccode")).getText()); // Commessa
	    // The document date is stored as well, because the year is needed to find the row again
	    // later.
	    values.put("comlavmov_docdate", ((MyTextField)txt_vett.get("comlavtes_docdate")).getDateDB()); // Commessa (anno necessario per la ricerca dietro!)
	    values.put("comlavmov_docnum", ((MyTextField)txt_vett.get("comlavtes_docnum")).getInt()); // Commessa
	    values.put("comlavmov_docrifcode", ((MyTextField)txt_vett.get("comlavtes_docrifcode")).getText()); // Evento --> Evento
	    values.put("comlavmov_docrifdate", ((MyTextField)txt_vett.get("comlavtes_docrifdate")).getDateDB());
	    values.put("comlavmov_docrifnum", ((MyTextField)txt_vett.get("comlavtes_docrifnum")).getInt()); // Evento --> Evento
	    values.put("comlavmov_cliforcode", ((MyTextField)cml0100.this.txt_vett.get("comlavtes_cliforcode")).getInt());
	    // A null result means no row was added. The product ResultSet is then closed here, because
	    // the selection code below is skipped.
	    Integer ret = gestcml.add_comlavmov_row(insert, numrow, typemov, anapro, values);
	    if (ret == null) {
		try {
		    if(anapro != null) anapro.close();
		}
		catch(SQLException e) {
		    e.printStackTrace();
		}
	        return; 
	    }
	    // A numbered row that is not an insert replaces that row in place. Every other case is
	    // reported as an insertion over the whole list.
	    if (numrow != null && !insert) super.fireTableRowsUpdated(numrow, numrow);
	    else super.fireTableRowsInserted(0, gestcml.vett_cmlmov.size() -1);
	    check_update_totals();
	    // Se non mette il prodotto o il gruppo di lavoro non mi posiziono sul prezzo quantità
	    TABLE.requestFocusInWindow();
	    // With no row number given, the new row is taken to be the last one.
	    if (numrow == null) numrow = TABLE.getRowCount() -1;
	    // A row with no product code opens an editor straight away. Type 3 rows go to the
	    // description cell; all other types go to the product code cell.
	    if (gestcml.vett_cmlmov.get(numrow).getString("comlavmov_procode").isEmpty()) {
		TABLE.setRowSelectionInterval(numrow, numrow);
		if (typemov.equals(3)) {
	            TABLE.setColumnSelectionInterval(getColIndex("comlavmov_prodesc"), getColIndex("comlavmov_prodesc"));
		    TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
		    TABLE.editCellAt(numrow.intValue(), getColIndex("comlavmov_prodesc"));
		    cell_descpro.requestFocusInWindow();
		}
		else {
		    TABLE.setColumnSelectionInterval(getColIndex("comlavmov_procode"), getColIndex("comlavmov_procode"));
		    TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
		    TABLE.editCellAt(numrow.intValue(), getColIndex("comlavmov_procode"));
		    cell_codepro.requestFocusInWindow();
		}
	    }
	    else {
		// When a product is already set, the planned quantity column is selected. Here the visible
		// column index is used, not the data index.
		TABLE.setColumnSelectionInterval(getColIndexVis("comlavmov_proqtaprev"), getColIndexVis("comlavmov_proqtaprev"));
		try {
		    if(anapro != null) anapro.close();
		}
		catch(SQLException e) {
		    e.printStackTrace();
		}
	    }
	}

	public void dupRow() {
	    int rowIndex = TABLE.getSelectedRow();
	    if (TABLE.getRowCount() < 0 || rowIndex < 0) {
		Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", 2);
		return;
	    }
            // Controllo limite righe massime
            if (TABLE.getRowCount() >= Gest_Cml.MAX_COMLAVMOV_ROWS) {
		Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", 2);
		return;
	    }
            // Procedo con la copia della riga
   	    MyHashMap copy = new MyHashMap();
	    // The copy is added at the end of the list, not next to the original row.
	    copy = (MyHashMap) gestcml.vett_cmlmov.get(rowIndex).clone();
            if (copy != null) gestcml.vett_cmlmov.add(copy);
	    super.fireTableRowsInserted(0, gestcml.vett_cmlmov.size() -1);
            check_update_totals();
            setSelectedCell(TABLE.getRowCount()-1, 0, true);
	}

	public void delRow(int rowIndex) {
	    if(gestcml.vett_cmlmov == null || rowIndex < 0 || rowIndex >= gestcml.vett_cmlmov.size()) return;
	    gestcml.vett_cmlmov.remove(rowIndex);
	    super.fireTableRowsDeleted(rowIndex, rowIndex);
	    check_update_totals();
            // After a delete the selection is clamped to the new last row.
            if (rowIndex >= TABLE.getRowCount()) rowIndex = TABLE.getRowCount()-1;
            setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
	}

	public void delAllRow() {
	    gestcml.vett_cmlmov = new ArrayList<MyHashMap>();
	    super.fireTableRowsDeleted(0, TABLE.getRowCount());
            check_update_totals();
	}

      
 	public void check_update_totals () {
		if(gestcml.vett_cmlmov == null) return;
		if(gestcml.vett_cmlmov.size() < 500) aggiorna_corpo_totali();
                else aggiorna_corpo_totali();
	}

} // end of MyTableCorpoModel


}
