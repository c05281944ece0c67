package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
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

public class mag5000 extends Application {

	public Connection conn = null;

	private String WHERE = null;
	private String OLD_WHERE = ""; // Questa serve solo per capire il cambio di filtri
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	public Lis_Form baseform = null;
	
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;

		public MyTableModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(MyTableModel.this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		/**
		 * Without force_refresh the reload runs only when the filter text differs from the last
		 * one loaded, compared case-insensitively; OLD_WHERE starts empty, so the first non-empty
		 * filter always loads.
		 */
		public void init(boolean force_refresh) { // force_refresh => Forza il refresh in ogni mezzo
			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}

		/* Dimensiona le colonne */
		public void sizeColumns() {
			// LARGCOLS is indexed by column position, so it must hold at least as many widths as
			// the column model has columns.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}

		/* Ritorna il numero di colonna che rappresenta nomeColonna */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			// getColIndex returns -1 for an unknown name, and getColumn(-1) then throws, so
			// callers must pass a name present in DATA_COLS.
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

		/* Ritorna il numero di colonna che rappresenta nomeColonna */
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

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			// The type of a column comes from the first row only; with no rows, or a null value in
			// row 0, Object is used for the whole column.
			if (VETT == null) {
				return Object.class;
			} else {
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
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/* Setta la cella selezionata */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			String strtable = null;
			boolean trovato = false;

			// The search starts on the row after the selection (or row 1 when nothing is selected)
			// and wraps to row 0 after the last row.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex = 0;
			}

			int findrow = rowIndex;
			int findcol = 0;

			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// String.valueOf never returns null; an empty cell becomes the text "null" and
					// can be matched.
					strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// The text is quoted so it is matched literally, ignoring case; e.g. "a.b"
						// does not match "axb".
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					// The scan stops after one full lap back to the starting row, so a search
					// without matches ends instead of looping.
					if (findrow == rowIndex) {
						return;
					}
				}
			}
		}

		/* Ritorna l'oggetto presente ad una determinata posizione della tabella */
		@Override
		/* Ritorna un valore della cella specificata */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// With an empty list every cell reads as null; otherwise rowIndex must be below
			// VETT.size().
			if (VETT == null || VETT.size() == 0) {
				return ret;
			} else {
				ret = VETT.get(rowIndex).get(getColName(columnIndex));
				return ret;
			}
		}

		@Override
		/* Setta il valore in cella */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes beyond the loaded rows are dropped, but the update event is still fired for
			// that row.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows() {
			baseform.progress.init(0, 100, 0, true);
			// The cancel button is rewired per run: its previous listeners are removed and
			// replaced with one that cancels the running statement, so only one cancel handler is
			// active while this query executes.
			class MyTask extends SwingWorker<Object, Object> {
				private String query = "";
				private String ret = Globs.RET_OK;

				@Override
				protected String doInBackground() {
					// VETT is replaced at the start of the load, so the table shows no rows until
					// done() fires fireTableDataChanged.
					VETT = new ArrayList<>();
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<>();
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

					query = Coordi.getQuery(
							null,
							baseform.getToolBar().coordi_code,
							gl.applic,
							"movmag",
							fixcols,
							null,
							WHERE,
							"movmag_codepro",
							null
						);

					// The SQL LIMIT and the row cap passed to getArrayListFromRS share ROW_LIMIT,
					// so at most 2000 rows are loaded and counted.
					query = query.concat(" LIMIT " + ROW_LIMIT);

					setMessage(1, "Esecuzione Query...");
					final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);

					// Sostituisce gli action listener del tasto cancel (l'annullamento qui consiste nella
					// cancellazione della query al database)
					ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
					for(ActionListener act : actionListeners) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}

							// Messaggio di conferma
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione",
									"Confermi l'annullamento dell'operazione?", 2,
									0, null, opt, opt[1]);
							if (retmsg != 0) {
								return;
							}

							// Sgancia il listener
							baseform.progress.btn_annulla.removeActionListener(this);

							// Seta flag annullamento
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement makes selectQuery return early; ret
								// becomes RET_CANCEL, and doInBackground also reports RET_CANCEL
								// through the progress cancel flag.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					Thread t = new Thread(
						new Runnable() {
							@Override
							public void run() {
								// The query runs on a separate thread joined below, so the cancel
								// listener can call ps_query.cancel() while the select is blocked;
								// the result reaches VETT only when this thread ends.
								VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(MyTask.this.query), ROW_LIMIT, false);
							}
						}
					);
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					} else {
						if (VETT == null) {
							return Globs.RET_NODATA;
						}
						return ret;
					}
				}

				/**
				 * Operazioni quando il SwingWorker finisce il task in background
				 */
				@Override
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						// A null result (no data) is turned into an empty list so getRowCount, the
						// count label and later searches see zero rows instead of failing.
						if (VETT == null) {
							VETT = new ArrayList<>();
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
						baseform.progress.finish();
						break;
					}
				}
			}
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						task.execute();
					}
				}
			);
		}

		public void addRow(Integer numrow) {
			if (numrow == null) {
				// With no row index the whole range from 0 to VETT.size() is reported as inserted.
				super.fireTableRowsInserted(0, VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		public void delAllRow() {
			VETT = new ArrayList<>();
			// The deleted range uses TABLE.getRowCount(), which already reads the new empty list
			// and gives 0.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

}
