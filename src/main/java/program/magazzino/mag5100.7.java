package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

/**
 * Warehouse-movement list form: loads "movmag" rows filtered by WHERE into a read-only table,
 * capped at ROW_LIMIT rows.
 */
public class mag5100 extends Application {

	public Connection conn = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	public Lis_Form baseform;
	
	/* TABLE MODEL - INIZIO */
	class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private static final int ROW_LIMIT = 2000;
		/**
		 * Bound to this model in the constructor; every other method dereferences it, so a null
		 * table fails at setColumnModel.
		 */
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;

		public MyTableModel(MyTableInput table) {
			super();
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}
		
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {
				// OLD_WHERE starts as "" so the first non-forced init reloads unless WHERE is also
				// empty; later calls reload only when the filter text changes, compared ignoring
				// case.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			// Maps a data-column name to its position in the current view, so it stays right after
			// the user reorders columns.
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}
		
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// Returns -1 when the name is not among DATA_COLS; getColIndexView then passes -1 to
			// getColumn.
			for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			}
			// The type of a column is taken from the value in the first row only; an empty list or
			// a null value in row 0 gives Object.class.
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row >=0 && row < TABLE.getRowCount()) {
				if (col >= 0 && col < TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				} else {
					return;
				}
			} else {
				return;
			}
		}
		
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			int rowIndex;
			int findrow = 0;
			int findcol = 0;
			boolean trovato = false;
			rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			// The search starts from the row after the selection, wrapping to 0 at the end, so
			// repeating it steps through successive matches.
			if ((rowIndex + 1) < TABLE.getRowCount()) { 
				rowIndex++;
			} else {
				rowIndex = 0;
			}
			findrow = rowIndex;
			while (trovato == false) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// String.valueOf turns a null cell into "null", so searching "null" matches
					// empty cells.
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// Pattern.quote makes the text match literally, so regex characters in the
					// search are not special.
					if ((strtable != null) && (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())) {
						trovato = true;
						break;
					}
				}
				if (trovato == true) { 
					break;
				}
				findrow++;
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;;
				}
				// Stops after one full lap back to the start row, so a search with no match ends.
				if (findrow == rowIndex) {
					break;
				}
			}
			if (trovato == true) {
				setSelectedCell(findrow, findcol, false);
				return;
			} else {
				return;
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// With an empty list any row index returns null instead of failing.
			if (VETT == null || VETT.size() == 0) {
				return ret;
			}
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Rows beyond the list are ignored, but an update event is still fired for them.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void addRows() {

			baseform.progress.init(0, 100, 0, true);
			class MyTask extends SwingWorker<Object, Object> {
				//start lengthy task in doInBackground
				private String query = "";
				private String ret = Globs.RET_OK;
				
				@Override
				protected String doInBackground() {
					// The list is replaced off the event thread, so the table can see the empty
					// list before done() fires tableDataChanged.
					VETT = new ArrayList<MyHashMap>();
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("movmag_typesogg");
					fixcols.add("movmag_cliforcode");
					fixcols.add("movmag_codepro");
					fixcols.add("movmag_descpro");
					fixcols.add("movmag_codedep");
					fixcols.add("movmag_quantita");
					fixcols.add("movmag_imponettiva");
					fixcols.add("movmag_numlotto");
					fixcols.add("tabdepos_descript");
					fixcols.add("clifor_code");
					fixcols.add("clifor_codetype");
					fixcols.add("clifor_ragsoc");
					fixcols.add("catpro1.catprod_code");
					fixcols.add("catpro2.catprod_code");
					fixcols.add("catpro3.catprod_code");
					fixcols.add("catpro1.catprod_descript");
					fixcols.add("catpro2.catprod_descript");
					fixcols.add("catpro3.catprod_descript");
					fixcols.add("causmag_typemov");
					query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "movmag", fixcols, null, WHERE, "movmag_codepro", null);
					// Appended after the ORDER BY on movmag_codepro, so the first ROW_LIMIT rows
					// by product code are kept; the same limit is passed to getArrayListFromRS.
					query = query.concat(" LIMIT " + ROW_LIMIT);
					setMessage(1, "Esecuzione Query...");
					final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);
					// The cancel button is shared by the progress panel; earlier listeners are
					// removed so one click doesn't cancel an old load.
					ActionListener[] ls = baseform.progress.btn_annulla.getActionListeners(); 
					for (ActionListener act: ls) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							// Removes itself so a second click after confirmation does not ask
							// again.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancels the running statement; the worker thread then returns
								// from selectQuery and the cancel flag makes doInBackground report
								// RET_CANCEL.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					// The query runs on its own thread joined right away, so the worker waits
					// while the cancel button can still call ps_query.cancel().
					Thread t = new Thread(new Runnable() {
					public void run() {
						VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), ROW_LIMIT, false);
					}});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					
					// A null result means no data; done() then swaps in an empty list so the row
					// count reads 0.
					if (VETT == null) {
						return Globs.RET_NODATA;
					}
					return ret;
				}
								
				@Override
				protected void done() {
					String ret;
					setMessage(3, null);
					try {
			            // The result is read only so exceptions from doInBackground reach the
			            // catch blocks; the return code itself is not used here.
			            ret = (String) get();
						if (VETT == null) {
							VETT = new ArrayList<MyHashMap>();
						}
						table_model.fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}
				
				public void setMessage(int mode, String str) {
					switch (mode) {
						case 0: 
							baseform.progress.setmex(0, str);
							break;
						case 1: 
							baseform.progress.setmex(1, str);
							break;
						case 2: 
							baseform.progress.setmex(2, str);
							break;
						case 3:
							// Mode 3 closes the progress panel; modes 0-2 set the message on the
							// matching line.
							baseform.progress.finish();
							break;
					}
				}
			}
			final MyTask task = new MyTask();
			// execute() is posted to the event thread; when addRows is called there, the call
			// returns first and the task starts on a later event cycle.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}});
		}
		
		public void addRow(Integer numrow) {
			if (numrow == null) {
				// A null row means "all rows inserted"; the range ends at size(), one past the
				// last index.
				super.fireTableRowsInserted(0, this.VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() {
		}
				
		public void delRow(int idx) {
		}

		public void delAllRow() {
			this.VETT = new ArrayList<MyHashMap>();
			// The old row count is read from the table after the list has been replaced.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
		
	}
	/* TABLE MODEL - FINE */

}
