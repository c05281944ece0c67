package program.magazzino;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Contratti;
import program.db.aziendali.Movmagtmp;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag0100 extends Application {

	public Connection conn = null;

	private Integer TESDOC_TYPE = 2;
	private boolean abil_movmagtmp = true;

	private MyButton btn_aggtotdoc = null;
	public MyTableInputColumns table_corpo_model_col = null;
	public MyTablePiedeModel table_piede_model = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;
	
	public Doc_Form baseform = null;
	
	private Gest_Mag gestmag = null;

	
	
	@SuppressWarnings({ "serial" })
	class MyTableCorpoModel extends AbstractTableModel {
		private MyTableInput TABLE;
		public void dupRow() {

			int rowIndex = TABLE.getSelectedRow();

			if (TABLE.getRowCount() >= 0 && rowIndex >= 0) {

				// Duplicating a row is refused once the table holds MAX_MOVMAG_ROWS rows.
				if (TABLE.getRowCount() >= Gest_Mag.MAX_MOVMAG_ROWS) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				MyHashMap copy = new MyHashMap();
				copy = (MyHashMap) gestmag.vett_movmag.get(rowIndex).clone();
				// The copy gets line number size + 1 so it does not reuse the line number of its
				// source. The uniqueness of this number relies on the existing rows being numbered
				// 1..size.
				copy.put("movmag_riga", gestmag.vett_movmag.size() + 1);

				if (copy != null) {
					gestmag.vett_movmag.add(copy);
				}

				super.fireTableRowsInserted(0, gestmag.vett_movmag.size() - 1);
				check_update_totals();

				setSelectedCell(TABLE.getRowCount() - 1, 0, true); // Editazione - then true

			} else {

				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);

			}
		}

		public void delRow(int rowIndex) {

			if (rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size())
				return;

			// The row is removed from the list before the temporary warehouse movement is
			// cancelled. Its keys (user, code, date, number, group, line) are read from the
			// removed map.
			MyHashMap delrow = gestmag.vett_movmag.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			check_update_totals();

			if (abil_movmagtmp && baseform!=null && baseform.getOpenMode() == Globs.MODE_MOD && delrow != null) {
				MyHashMap keys = new MyHashMap();
				keys.put("movmagtmp_utente", Globs.UTENTE.getString("utenti_name"));
				keys.put("movmag_code", delrow.getString("movmag_code"));
				keys.put("movmag_date", delrow.getDateDB("movmag_date"));
				keys.put("movmag_num", delrow.getInt("movmag_num"));
				keys.put("movmag_group", delrow.getString("movmag_group"));
				keys.put("movmag_riga", delrow.getInt("movmag_riga"));
				Movmagtmp.annulla_movimenti(context, conn, gl, keys);
			}

			// After a deletion the selection stays at the same index, or moves to the new last
			// row. An empty table gives a selected index of -1.
			if (rowIndex >= TABLE.getRowCount())
				rowIndex = TABLE.getRowCount() - 1;
			setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true); // Editazione - then true
			
			table_cencos_conti_model.aggiornaCencos(null);
			
		}

		public void delRows(int[] vettIndex) {

			if (vettIndex == null || vettIndex.length == 0)
				return;
			int selcol = TABLE.getSelectedColumn();
			if (selcol < 0)
				selcol = 0;
			DatabaseActions tab = null;

			try {

				// Indexes are removed from last to first. Removing a lower index first would shift
				// the later rows and delete the wrong ones. This assumes vettIndex is sorted
				// ascending.
				for (int x = vettIndex.length - 1; x >= 0; x--) {

					if (vettIndex[x] < gestmag.vett_movmag.size()) {
						MyHashMap delrow = gestmag.vett_movmag.remove(vettIndex[x]);
						if (abil_movmagtmp && baseform!=null && baseform.getOpenMode() == Globs.MODE_MOD && delrow != null) {
							if (tab == null) {
								tab = new DatabaseActions(context, conn, "movmagtmp", gl.applic, true, false, false);
								// Auto-commit is turned off when the first batch is created, so
								// all the temporary-row deletes commit or roll back together. The
								// finally block always turns auto-commit back on, even when
								// nothing was deleted.
								conn.setAutoCommit(false);
							}
							tab.where.put("movmagtmp_utente", Globs.UTENTE.getString("utenti_name"));
							tab.where.put("movmag_code", delrow.getString("movmag_code"));
							tab.where.put("movmag_date", delrow.getDateDB("movmag_date"));
							tab.where.put("movmag_num", delrow.getInt("movmag_num"));
							tab.where.put("movmag_group", delrow.getString("movmag_group"));
							tab.where.put("movmag_riga", delrow.getInt("movmag_riga"));
							tab.deleteBatch(false);
						}
					}
				}

				if (tab != null) {
					boolean error = false;
					// Passing true executes the queued batch, and the result holds one entry per
					// statement. An entry of -3 marks a failed statement, and a null result means
					// the whole batch failed. Either case rolls back every deletion in the batch.
					int[] log = tab.deleteBatch(true);
					if (log != null) {
						for (int nlog = 0; nlog < log.length; nlog++) {
							if (log[nlog] == -3) {
								Globs.mexbox(context, "Errore", "Errore cancellazione movimenti di magazzino temporanei!", JOptionPane.ERROR_MESSAGE);
								error = true;
							}
						}
					} else {
						Globs.mexbox(context, "Errore", "Errore cancellazione movimenti di magazzino temporanei!", JOptionPane.ERROR_MESSAGE);
						error = true;
					}
					if (error)
						conn.rollback();
					else
						conn.commit();
				}

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			} finally {
				try {
					conn.setAutoCommit(true);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			super.fireTableDataChanged();
			check_update_totals();
			// The selection goes to the last requested index, or to the new last row if that index
			// now lies past the end of the table.
			if (vettIndex[vettIndex.length - 1] >= TABLE.getRowCount())
				setSelectedCell(TABLE.getRowCount() - 1, selcol, true); // Editazione - then true
			else
				setSelectedCell(vettIndex[vettIndex.length - 1], selcol, true); // Editazione - then true
			
			table_cencos_conti_model.aggiornaCencos(null);

		}

		public void delAllRow() {
			gestmag.vett_movmag = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			check_update_totals();
			table_cencos_conti_model.delAllRow();
		}

		public void check_update_totals() {
			
			if (gestmag.vett_movmag == null)
				return;

			// Oltre le 500 righe i totali del piede si aggiornano solo a richiesta
			if (gestmag.vett_movmag.size() < 500) {
				btn_aggtotdoc.setVisible(false);
				// At 500 rows or more, only the body totals are recomputed here. The footer waits
				// until btn_aggtotdoc is pressed, which keeps edits on large documents responsive.
				aggiorna_corpo_totali(false);
				aggiorna_piede_totali(true);
			} else {
				btn_aggtotdoc.setVisible(true);
				aggiorna_corpo_totali(false);
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;
			
			Integer typemov = 0;

			if (gestmag.vett_movmag == null)
				return false;
			if (rowIndex < 0 || rowIndex >= TABLE.getRowCount())
				return false;
			if (columnIndex < 0 || columnIndex >= table_corpo_model_col.getColumnCount(false))
				return false;
			typemov = gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov");
			// NULL
			if (typemov == null)
				return false;
			
			
			
			// Controllo colonne abilitate
			if (!TABLE.lp.ABIL_COLS[columnIndex]){
				if (typemov == 1){
					if (columnIndex == getColIndex("movmag_descpro"))
						return true;
				}
				else
				if (typemov == 2){
					if (columnIndex == getColIndex("movmag_descpro")
					|| columnIndex == getColIndex("movmag_unitamis")
					|| columnIndex == getColIndex("movmag_codiva")
					|| columnIndex == getColIndex("movmag_indicontab"))
						return true;
				}
				return false;
			}

			// When the column is enabled by layout, type 1 rows still accept only the type and the
			// description. Type 2 rows lock product, warehouse, lot, expiry and the returnables
			// columns.
			if (typemov == 1) {
				if (columnIndex != getColIndex("movmag_typemov")
					 && columnIndex != getColIndex("movmag_descpro"))  
					return false;
				
			} else if (typemov == 2) {
				if (columnIndex== getColIndex("movmag_codepro")
					|| columnIndex == getColIndex("movmag_codedep")
					|| columnIndex == getColIndex("movmag_numlotto")
					|| columnIndex == getColIndex("movmag_dtscadenza")
					|| columnIndex == getColIndex("movmag_vuoticons")
					|| columnIndex == getColIndex("movmag_vuotiresi"))
				return false;
			
			} else if (typemov == 0) {

				// On type 0 rows, the returnables, size and colour columns open only when the row
				// already has a value. Otherwise the product record must define that attribute.
				// This lookup runs a database query on every editability check.
				if (columnIndex == getColIndex("movmag_vuoticons")
						|| columnIndex == getColIndex("movmag_vuotiresi")) {
					if (gestmag.vett_movmag.get(rowIndex).getString("movmag_vuoticode").isEmpty()) {
						MyHashMap anapro = DatabaseActions.getMyHashMapFromRS(
								Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro")));
						if (anapro == null || anapro.getString("anapro_vuoti").isEmpty())
							return false;
					}
				} else if (columnIndex == getColIndex("movmag_tabtaglia")) {
					if (gestmag.vett_movmag.get(rowIndex).getString("movmag_tabtaglia").isEmpty()) {
						MyHashMap anapro = DatabaseActions.getMyHashMapFromRS(
								Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro")));
						if (anapro == null || anapro.getString("anapro_tabtaglia").isEmpty())
							return false;
					}
				} else if (columnIndex == getColIndex("movmag_tabcolore")) {
					if (gestmag.vett_movmag.get(rowIndex).getString("movmag_tabcolore").isEmpty()) {
						MyHashMap anapro = DatabaseActions.getMyHashMapFromRS(
								Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro")));
						if (anapro == null || anapro.getString("anapro_tabcolore").isEmpty())
							return false;
					}
				}
			}

			// The progress-number column is editable only when the row's contract allows partial
			// supply. The contract is looked up under suppliers when TESDOC_TYPE is 1, and under
			// customers otherwise.
			if (!typemov.equals(1) 
					&& columnIndex == getColIndex("movmag_numerosal")) {
				Integer type_clifor = Clifor.TYPE_CLI;
				if (TESDOC_TYPE.equals(1))
					type_clifor = Clifor.TYPE_FOR;
				MyHashMap contratti = DatabaseActions.getMyHashMapFromRS(
						Contratti.findrecord(conn, type_clifor, ((MyTextField) txt_vett.get("tesdoc_cliforcode")).getInt(),
								gestmag.vett_movmag.get(rowIndex).getString("movmag_contratto")));
				if (contratti == null || ! contratti.getBoolean("contratti_fornsal"))
					return false;
			}
			
				
			return true;
		}

		public void ordinaRighe(final int columnIndex) {
			if (TABLE.lp.ORDER_COLS == null)
				return;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length)
				return;
			if (!TABLE.lp.ORDER_COLS[columnIndex])
				return;

			if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0)
				return;

			final String colname = getColName(columnIndex);

			if (Globs.checkNullEmpty(colname)) {
				return;
			}

			Collections.sort(gestmag.vett_movmag, new Comparator<MyHashMap>() {
				public int compare(MyHashMap o1, MyHashMap o2) {
					int c = 0;
					// ORDER_SAVE 1 sorts ascending and 2 sorts descending, comparing values as
					// strings. Any other value returns 0, which leaves the order unchanged because
					// the sort is stable.
					if (TABLE.ORDER_SAVE[columnIndex] == 1) { // Asc.
						c = o1.getString(colname).compareTo(o2.getString(colname));
					} else if (TABLE.ORDER_SAVE[columnIndex] == 2) { // Desc.
						c = o2.getString(colname).compareTo(o1.getString(colname));
					}
					return c;
				}

			});
			super.fireTableDataChanged();
			setSelectedCell(0, columnIndex, true); // Editazione - then true
		}

		private int gcd(int i, int j) {
			return j == 0 ? i : gcd(j, i % j);
		}

		// Rotates the slice v[a, b) so the element at relative index 0 ends up at relative index
		// shift. It works in place by following gcd(size, r) independent cycles. For example, with
		// size 5 and shift 2, r is 3 and g is 1, so a single cycle visits every slot.
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
			int size = b - a;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(a + to);
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set(a + to, v.get(a + from));
					to = from;
				}
				v.set(a + to, tmp);
			}
		}

		// Moves the block of rows start..end so that it begins at row to. A rotation of the span
		// between the old and new positions does this. Only rows first..last are reported as
		// updated, because the row count does not change.
		public void moveRow(int start, int end, int to) {
			int first, last;
			// A negative shift moves the block up, so the rotated span runs from to through end. A
			// positive shift moves it down, so the span runs from start through to + (end -
			// start).
			int shift = to - start;
			if (shift < 0) {
				first = to;
				last = end;
			} else {
				first = start;
				last = to + end - start;
			}
			rotate(gestmag.vett_movmag, first, last + 1, shift);
			super.fireTableRowsUpdated(first, last);
		}
	}
	
	
	class MyTablePiedeModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE;

		public MyTablePiedeModel(MyTableInput table) {
			
			// A new footer model always starts with an empty VAT-rate list.
			if (gestmag != null) {
				gestmag.vett_aliqiva = new ArrayList<MyHashMap>();
			}
			this.TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
				sizeColumns();
			}
			
		}

		public void sizeColumns() {
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return (this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			// With no data the row count is Globs.DEF_INT rather than a literal 0.
			if (gestmag==null || gestmag.vett_aliqiva == null)
				return (Globs.DEF_INT);
			return (gestmag.vett_aliqiva.size());
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = table_piede_model.findColumn(columnName);
			return (columnIndex);
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return (columnIndex);
		}

		public String getColName(int columnIndex) {
			return (this.TABLE.lp.DATA_COLS[columnIndex]);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Class getColumnClass(int columnIndex) {
			if (gestmag.vett_aliqiva == null)
				return (Object.class);
			if (gestmag.vett_aliqiva.size() > 0
					&& gestmag.vett_aliqiva.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
				if (gestmag.vett_aliqiva.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null)
					return (gestmag.vett_aliqiva.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass());
				else
					return (Object.class);
			} else
				return (Object.class);
		}

		public String getColumnName(int columnIndex) {
			return (this.TABLE.lp.NAME_COLS[columnIndex]);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value;
			Object ret = null;
			if (gestmag.vett_aliqiva.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
				value = gestmag.vett_aliqiva.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
				Integer val_integer = Globs.DEF_INT;
				Double val_double = Globs.DEF_DOUBLE;
				String val_string = Globs.DEF_STRING;
				if (value != null) {
					if (value instanceof Integer) {
						val_integer = ((Integer) value);
						val_string = String.valueOf(val_integer);
					} else if (value instanceof Double) {
						val_double = ((Double) value);
						val_string = String.valueOf(val_double);
					} else if (value instanceof String) {
						val_string = ((String) value);
						val_integer = Globs.chartoint(val_string);
					}
					// Format
					if (columnIndex == getColIndex("piede_typeoper")) {
						// A piede_typeoper value is stored as an index and shown as its label from
						// TYPEOPER_ITEMS. For a String value, the index comes from the string's
						// integer parsing.
						ret = GlobsBase.TYPEOPER_ITEMS[val_integer];
					} else {
						ret = value;
					}
				}
			}
			return (ret);
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < gestmag.vett_aliqiva.size())
				gestmag.vett_aliqiva.get(rowIndex).put(table_piede_model.getColName(columnIndex), aValue);
			super.fireTableCellUpdated(rowIndex, columnIndex);
		}

		public void addRow(Integer numrow) {
		}

		public void delAllRow() {
			gestmag.vett_aliqiva = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		

		public boolean isCellEditable(int rowIndex, int columnIndex) {

			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;
			
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ABIL_COLS.length)
				return false;
			return TABLE.lp.ABIL_COLS[columnIndex];
		}
	}
	
	
	
	
}
