package program.magazzino;
import java.sql.ResultSet;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.centricosto.Gest_Cencos;
import program.contabilitue0.Gest_Casrit;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

@SuppressWarnings({"rawtypes","unchecked"})
public class mag0100 extends Application {

	private MyTableInput table_cencos_conti = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;

	private MyTextField cell_codecosto = null;

	public Doc_Form baseform  = null;

	private Gest_Cencos 	gestccs = null;
	private Gest_Casrit		gestcpr = null;

	class MyTableCencosModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;

		public MyTableCencosModel(MyTableInput table) {
			vett = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE!=null) {
				TABLE.setModel(this);
			}
		}

		public void sizeColumns() {
			for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
				// imposto la larghezza di ogni colonna
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			// Restituisce il numero di colonne
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}
		public int getRowCount() {
			// Restituisce il numero di righe
			return (vett == null ? 0 : vett.size());
		}

		/**
		 * Looks up by the header name through findColumn. getColIndex looks up by the data key and
		 * returns -1 when the key is missing.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// trovo il colIndex
			for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {

			return TABLE.lp.DATA_COLS[columnIndex];
		}

		public Class getColumnClass(int columnIndex) {
			if (vett == null) return Object.class;
			// The column class is taken from the value in the first row. An empty list, a missing
			// key or a null value gives Object.
			if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) {
					 return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row,int col,boolean focustable) {
			// Out-of-range rows or columns are ignored, so callers may pass 0,0 on an empty table.
			if (row<0 || row>=TABLE.getRowCount()) return;
			if (col<0 || col>=TABLE.getColumnCount()) return;
			if (focustable) baseform.setFocus(TABLE);
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		public ArrayList<MyHashMap> getVett() {
			return vett;
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (vett!=null && rowIndex<vett.size()) {
				return vett.get(rowIndex);
			} else return null;
		}

		public void setRowAt(int rowIndex,MyHashMap row) {
			if (vett!=null && rowIndex<vett.size()) {
				vett.set(rowIndex,row);
				super.fireTableRowsUpdated(rowIndex,rowIndex);
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;

			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

				// int_val and str_val are computed but not used; the value is returned as stored.
				Integer int_val = 0;
				String str_val = "";

				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String) {
						str_val = (String) value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException ex) {
							// invalid int entered
						}
					}

					ret = value;
				}

			}

			return ret;
		}

		/**
		 * Cells can be edited only in modify mode, and only in columns that have a cell editor.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// SOLO IN MODIFICA
			if (baseform.getOpenMode()!=Globs.MODE_MOD) return false;
			// Restituisce se la cella e' editabile o meno:
			// lo e' solo se la colonna ha un editor
			if (rowIndex<0) return false;
			if (vett==null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null) return false;
			return true;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Rows past the end of the list are not written, but the handling of derived columns
			// below still runs.
			if (rowIndex<vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			// Percentage and amount are kept in step. Editing one recomputes the other from
			// movcon_importo of the row selected in the account table, so that table must have a
			// selected row here.
			if (getColName(columnIndex).equalsIgnoreCase("cencosmov_percbase")) {
				// If the percentages of all rows now add up to more than 100, the edited row is
				// zeroed and the edit is dropped.
				if (getDiffPerc().compareTo(Globs.DEF_DOUBLE)<0) {
					Globs.mexbox(context,"Attenzione","Raggiunto l'importo del conto!",1);
					vett.get(rowIndex).put("cencosmov_percbase",Globs.DEF_DOUBLE);
					vett.get(rowIndex).put("cencosmov_importo",Globs.DEF_DOUBLE);
					super.fireTableDataChanged();
					return;
				}
				Double importo_cont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo");
				// When the account amount is zero no amount is derived. On the amount branch this
				// also keeps the division by importo_cont from dividing by zero.
				if (!importo_cont.equals(Globs.DEF_DOUBLE)) {
					Double importo = Globs.DEF_DOUBLE;
					Double percbase = (Double)aValue;
					// la percentuale non puo' superare il 100%
					if (percbase.compareTo(Double.valueOf(100.0))>0) {
						percbase = 100.0;
						vett.get(rowIndex).put("cencosmov_percbase",percbase);
					}
					// Example: account amount 250.00 at 40% gives 100.00, rounded to
					// Main.gv.decconto decimals.
					importo = Globs.DoubleRound(importo_cont*percbase/100.0,Main.gv.decconto);
					vett.get(rowIndex).put("cencosmov_importo",importo);
				}
			} else if (getColName(columnIndex).equalsIgnoreCase("cencosmov_importo")) {
				// Same limit as for the percentage, checked against the account amount minus the
				// sum of the row amounts.
				if (getDiffImpo().compareTo(Globs.DEF_DOUBLE)<0) {
					Globs.mexbox(context,"Attenzione","Raggiunto l'importo del conto!",1);
					vett.get(rowIndex).put("cencosmov_percbase",Globs.DEF_DOUBLE);
					vett.get(rowIndex).put("cencosmov_importo",Globs.DEF_DOUBLE);
					super.fireTableDataChanged();
					return;
				}
				Double importo_cont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo");
				if (!importo_cont.equals(Globs.DEF_DOUBLE)) {
					Double importo = (Double)aValue;
					Double percbase = Globs.DEF_DOUBLE;
					// Example: amount 100 of an account of 250 gives 40.000, rounded to three
					// decimals like getDiffPerc.
					percbase = Globs.DoubleRound(importo/importo_cont*100.0,3);
					vett.get(rowIndex).put("cencosmov_percbase",percbase);
				}
			}
			super.fireTableDataChanged();
			check_update_totals();
			setSelectedCell(rowIndex, columnIndex, true);
		}

		public void initRows() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			setSelectedCell(0, 0, false);
			check_update_totals();
		}

		public void aggiornaLista() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			// On every early return the table stays empty, because vett was already replaced
			// above.
			if (table_cencos_conti.getRowCount() == 0) return;
			if (table_cencos_conti.getSelectedRow()==-1) return;
			if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow())==null) return;
			if (table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).get("vett_cencos")==null) return;
			// The model shares the list held inside the account row rather than copying it, so
			// edits here change that row's data directly.
			vett = (ArrayList)table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).get("vett_cencos");
			super.fireTableDataChanged();
			setSelectedCell(0, 0, false);
			check_update_totals();
		}

		public Double getDiffPerc() {
			Double acc_percbase = Globs.DEF_DOUBLE;
			for(int x=0;x<vett.size();x++) {
				acc_percbase = acc_percbase + vett.get(x).getDouble("cencosmov_percbase");
			}
			// The percentage still free for a new row. With rows at 30 and 45 this returns 25.
			return Globs.DoubleRound(100-acc_percbase,3);
		}

		public Double getDiffImpo() {
			Double acc_importo = Globs.DEF_DOUBLE;
			for(int x=0;x<vett.size();x++) {
				acc_importo = acc_importo + vett.get(x).getDouble("cencosmov_importo");
			}
			// Needs a selected row in the account table; getRowAt returns null otherwise.
			return Globs.DoubleRound(table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).getDouble("movcon_importo") - acc_importo,Main.gv.decconto);
		}

		public void addRow(Integer numrow, ResultSet cencos,MyHashMap values) {
			if (vett==null) vett = new ArrayList<MyHashMap>();
			// The check is strictly greater, so a list already at MAX_CENCOS_ROWS can still be
			// passed to add_cencos_row.
			if (vett.size() > Gest_Cencos.MAX_CENCOS_ROWS) {
				Globs.mexbox(context,"Attenzione","Raggiunto il numero massimo di centri di costo!",1);
				return;
			}
			if (table_cencos_conti_model.getRowCount() == 0) return;

			if (values==null) values = new MyHashMap();
			// AGGIORNO DATA e NUMERO
			values.put("cencosmov_date",((MyTextField)txt_vett.get("tesdoc_dtregcon")).getText());
			values.put("cencosmov_num",((MyTextField)txt_vett.get("tesdoc_numregcon")).getInt());
			values.put("cencosmov_dtcompetenzaini",((MyTextField)txt_vett.get("tesdoc_dtregcon")).getText());
			values.put("cencosmov_dtcompetenzafin",((MyTextField)txt_vett.get("tesdoc_dtregcon")).getText());
			// A new row is prefilled with whatever percentage and amount are still unassigned, so
			// by default it takes up the remainder.
			values.put("cencosmov_percbase",getDiffPerc());
			values.put("cencosmov_importo",getDiffImpo());

			MyHashMap rowcont = table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow());

			if (rowcont!=null) {

				Integer cencosmov_type = 0;

				// Accounts whose pconti_typeco is 4 get cencosmov_type 1; all others get 0.
				if (rowcont.getInt("pconti_typeco")==4) {	// ci metto il tipo
					cencosmov_type = 1;
				}

				values.put("cencosmov_mastro",rowcont.getInt("movcon_mastro"));
				values.put("cencosmov_conto",rowcont.getInt("movcon_conto"));
				values.put("cencosmov_sottoconto",rowcont.getInt("movcon_sottoconto"));
				values.put("cencosmov_descsottoconto",rowcont.getString("movcon_descsottoconto"));
				values.put("cencosmov_type",cencosmov_type);
			}

			Integer ret = gestccs.add_cencos_row(vett, false, numrow, cencos, values);

			// A null return from add_cencos_row means nothing was added or updated, so the table
			// and the account row are left alone.
			if (ret==null) return;

			if (numrow==null) super.fireTableRowsInserted(0,vett.size()-1);
			else super.fireTableRowsUpdated(numrow,numrow);

			// Stores the list back into the selected account row under vett_cencos, which is where
			// aggiornaLista reads it from.
			table_cencos_conti_model.getRowAt(table_cencos_conti.getSelectedRow()).put("vett_cencos",vett);
			check_update_totals();

			TABLE.requestFocusInWindow();
			if (numrow == null) numrow = TABLE.getRowCount() - 1;
			// With no ResultSet the row was added empty, so editing opens on the cost-centre code
			// cell. Otherwise the cursor moves to the percentage column.
			if (cencos==null) {
				TABLE.setRowSelectionInterval(numrow, numrow);
				TABLE.setColumnSelectionInterval(getColIndex("cencosmov_codecosto"),getColIndex("cencosmov_codecosto"));
				TABLE.scrollRectToVisible(TABLE.getCellRect(numrow,0, false));
				TABLE.editCellAt(numrow, getColIndex("cencosmov_codecosto"));
				cell_codecosto.requestFocusInWindow();
			} else {
				TABLE.setColumnSelectionInterval(getColIndex("cencosmov_percbase"),getColIndex("cencosmov_percbase"));
			}
		}

		public void dupRow() {
			int rowIndex = TABLE.getSelectedRow();
			if (TABLE.getRowCount()<0 || rowIndex<0) {
				Globs.mexbox(context,"Attenzione","Nessuna riga selezionata!",2);
				return;
			}
			if (TABLE.getRowCount()>=Gest_Cencos.MAX_CENCOS_ROWS) {
				Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",2);
				return;
			}
			MyHashMap copy 	= new MyHashMap();
			// A shallow copy of the selected row, appended at the end of the list.
			copy = (MyHashMap)vett.get(rowIndex).clone();
			if (copy!=null) vett.add(copy);
			super.fireTableRowsInserted(0, vett.size());
			setSelectedCell(TABLE.getRowCount() - 1, 0, true);
			check_update_totals();
		}

		public void delRow(int rowIndex) {
			// An active editor is stopped first so that a pending edit is not written to the
			// removed or a shifted row.
			if (TABLE.isEditing()) {
				if (TABLE.getCellEditor()!=null) {
					TABLE.getCellEditor().stopCellEditing();
				}
			}
			if (rowIndex<vett.size()) {
				vett.remove(rowIndex);
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			setSelectedCell(TABLE.getRowCount() - 1, 0, true);
			check_update_totals();
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		public void check_update_totals() {
		}

		// Funzioni per lo spostamento delle righe
		private int gcd(int i, int j) {
            return (j == 0) ? i : gcd(j, i % j);
        }

        private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
            int size = b - a;
            int r = size - shift;
            int g = gcd(size, r);
            for (int i = 0; i < g; i++) {
                int to = i;
                MyHashMap tmp = v.get(a + to);
                // Each cycle pulls the element that sits r positions ahead into the current slot
                // until it returns to its start index i, then the saved first element closes the
                // cycle.
                for (int from = (to + r) % size; from != i; from = (to + r) % size) {
                    v.set(a + to, v.get(a + from));
                    to = from;
                }
                v.set(a + to, tmp);
            }
        }

		// 'start' is beginning index
	    // 'end' is ending index
	    // 'to' is destination index of first element of subsection
		public void moveRow(int start,int end,int to) {
			// A negative shift moves the block up: the rotated range runs from the destination to
			// end. A positive shift moves it down: the range runs from start to to+(end-start).
			// Example: start 2, end 3, to 5 gives the range 2..6.
			int shift = to - start;
            int first, last;
            if (shift < 0) {
                first = to;
                last = end;
            } else {
                first = start;
                last = to + end - start;
            }
            // rotate takes an exclusive upper bound, hence last + 1.
            rotate(vett, first, last + 1, shift);

            super.fireTableRowsUpdated(first, last);
		}

	}

	class MyTableCasritModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;

		/**
		 * This model has no list of its own: it reads and replaces gestcpr.vett_casrit, so gestcpr
		 * must be set before the rows are used.
		 */
		public MyTableCasritModel(MyTableInput table) {
			if (gestcpr!=null) {
				gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			}
			TABLE = table;
			if (TABLE!=null) {
				TABLE.setModel(this);
			}
		}

		public void initRows() {
			if (gestcpr!=null) {
				gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			}
			super.fireTableDataChanged();
			setSelectedCell(0, 0, false);
			check_update_totals();
		}

		public void sizeColumns() {
			for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
				// imposto la larghezza di ogni colonna
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			// Restituisce il numero di colonne
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			// Restituisce il numero di righe
			if (gestcpr!=null && gestcpr.vett_casrit!=null) {
				return gestcpr.vett_casrit.size();
			} else {
				// With no manager or list the row count comes from Globs.DEF_INT.
				return Globs.DEF_INT;
			}
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// trovo il colIndex
			for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {

			return TABLE.lp.DATA_COLS[columnIndex];
		}

		public Class getColumnClass(int columnIndex) {
			if (gestcpr.vett_casrit == null) return Object.class;
			if (gestcpr.vett_casrit.size()>0 && gestcpr.vett_casrit.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (gestcpr.vett_casrit.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) {
					 return gestcpr.vett_casrit.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row,int col,boolean focustable) {
			if (row<0 || row>=TABLE.getRowCount()) return;
			if (col<0 || col>=TABLE.getColumnCount()) return;
			if (focustable) baseform.setFocus(TABLE);
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		public ArrayList<MyHashMap> getVett() {
			return gestcpr.vett_casrit;
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (gestcpr.vett_casrit!=null && rowIndex<gestcpr.vett_casrit.size()) {
				return gestcpr.vett_casrit.get(rowIndex);
			} else return null;
		}

		public void setRowAt(int rowIndex,MyHashMap row) {
			if (gestcpr.vett_casrit!=null && rowIndex<gestcpr.vett_casrit.size()) {
				gestcpr.vett_casrit.set(rowIndex,row);
				super.fireTableRowsUpdated(rowIndex,rowIndex);
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;

			if (gestcpr.vett_casrit.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

				Object value = gestcpr.vett_casrit.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

				Integer int_val = 0;
				String str_val = "";

				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String) {
						str_val = (String) value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException ex) {
							// invalid int entered
						}
					}

					// For the movement-type column a stored integer code is shown as the entry at
					// that index in CASRITTAB_TYPE_ITEMS. A non-numeric string leaves the index at
					// 0.
					if (columnIndex == getColIndex("casritmov_typemov")) {
						ret = GlobsBase.CASRITTAB_TYPE_ITEMS[int_val];
					} else {
						ret = value;
					}

				}

			}

			return ret;
		}
	}

}
