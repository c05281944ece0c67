package program.globs;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.table.AbstractTableModel;

/**
 * Model di sola lettura che legge le righe direttamente dal ResultSet scorrevole, posizionandosi sul
 * record richiesto: la lista non copia i dati in memoria. Le colonne sono DB_COLS (il prefisso di
 * tabella "t." e' ignorato nella lettura), con i titoli NAME_COLS; le righe sono TOT_RECORDS.
 */
public class FastTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public String[] NAME_COLS = null;
	public String[] DB_COLS = null;
	public ResultSet RS = null;
	public int TOT_RECORDS = 0;

	public FastTableModel(String[] name_cols, String[] db_cols, ResultSet rs, int tot_records) {
		super();
		this.NAME_COLS = name_cols;
		this.DB_COLS = db_cols;
		this.RS = rs;
		this.TOT_RECORDS = tot_records;
	}

	public int getColumnCount() {
		return (NAME_COLS == null ? 0 : NAME_COLS.length);
	}

	public int getRowCount() {
		// The row count is TOT_RECORDS, not counted from the ResultSet. Rows past the real end
		// show DEF_STRING because absolute fails.
		return (RS == null ? 0 : TOT_RECORDS);
	}

	public String getColumnName(int columnIndex) {
		if (NAME_COLS == null || columnIndex < 0 || columnIndex >= NAME_COLS.length)
			return Globs.DEF_STRING;
		return NAME_COLS[columnIndex];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (RS == null || DB_COLS == null || columnIndex < 0 || columnIndex >= DB_COLS.length)
			return Globs.DEF_STRING;
		String column = DB_COLS[columnIndex];
		// "t.codice" is looked up as "codice", taking the text after the first dot.
		if (column.indexOf(".") != -1)
			column = column.substring(column.indexOf(".") + 1);
		try {
			// absolute is 1-based and needs a scrollable ResultSet. Every cell read moves the
			// shared cursor.
			if (!RS.absolute(rowIndex + 1))
				return Globs.DEF_STRING;
			int index = RS.findColumn(column);
			String value = RS.getString(index);
			if (value == null)
				return Globs.DEF_STRING;
			// date e orari nel formato di visualizzazione
			ResultSetMetaData rsmd = RS.getMetaData();
			// getString gives the database format. Date, time and timestamp columns are converted
			// for display.
			int type = rsmd.getColumnType(index);
			if (type == Types.DATE)
				return Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, value);
			if (type == Types.TIME)
				return Globs.convdate(Globs.DATE_VIS, Globs.TYPE_TIME, value);
			if (type == Types.TIMESTAMP)
				return Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, value);
			return value;
		} catch (SQLException e) {
			return Globs.DEF_STRING;
		}
	}
}
