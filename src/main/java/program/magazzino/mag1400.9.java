package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

/**
 * Maintenance form over the giacen table: lists stock rows filtered by product criteria and resets
 * a user-chosen set of giacen columns, for one row or for every row matching the filter.
 */
public class mag1400 extends Application {

	private String progname = "mag1400";
	public Connection conn = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	public Lis_Form baseform = null;
	
	/**
	 * Resets the giacen columns ticked in tableinput. typerestore index 0 touches the single row
	 * in giacen, index 1 every row matched by the anapro filters, index 2 does nothing. Returns
	 * RET_OK or RET_ERROR; the update runs in its own transaction on conn_giacuff.
	 */
	private String pulisci_giacenze(Connection conn_giacuff, MyHashMap giacen) {
		if (cmb_vett.get("typerestore").getSelectedIndex() == 2) {
			return Globs.RET_OK;
		} else if (cmb_vett.get("typerestore").getSelectedIndex() == 0 && giacen == null) {
			return Globs.RET_OK;
		}
						
		DatabaseActions tab_giacen = new DatabaseActions(context, conn_giacuff, "giacen", progname);
		try {
			String upd_cols = Globs.DEF_STRING;
			// Builds the SET list, e.g. "giacen_ultdtcar = '<DEF_DATE>',giacen_qta =
			// <DEF_DOUBLE>". Date columns need the quoted default date; every other column is
			// given the numeric default.
			for (int numrow = 0; numrow < tableinput.getRowCount(); numrow++) {
				MyHashMap col = tableinput_model.getRowAt(numrow);
				if (col != null && col.getBoolean("column_sel")) {
					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultdtcar") || col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultdtscar")) {
						upd_cols = upd_cols.concat(col.getString("tabtit_namecol") + " = '" + Globs.DEF_DATE + "'"); 
					} else {
						upd_cols = upd_cols.concat(col.getString("tabtit_namecol") + " = " + Globs.DEF_DOUBLE);
					}
					// The comma test is against the last table row, not the last selected one, so
					// a trailing comma can remain when the final rows are unticked; it is stripped
					// below.
					if (numrow < tableinput.getRowCount() - 1) {
						upd_cols = upd_cols.concat(",");
					}
				}
			}
			// An empty list means no column was ticked; running "SET" with nothing after it would
			// be invalid SQL.
			if (upd_cols.isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Selezionare almeno una colonna da modificare!", 2);
				return Globs.RET_ERROR;
			} else if (upd_cols.endsWith(",")) {
				upd_cols = upd_cols.substring(0, upd_cols.lastIndexOf(","));
			}
			
			String query_upd = Globs.DEF_STRING;
			String where_upd = Globs.DEF_STRING;
			if (cmb_vett.get("typerestore").getSelectedIndex() == 0) {
				// Four placeholders, bound in this order by updateGiacenRow: product, deposit,
				// size, colour.
				where_upd = " WHERE giacen_codepro = ?" 
									  + " AND " + "giacen_codedep" + " = ?" 
									  + " AND " + "giacen_codetag" + " = ?"
									  + " AND " + "giacen_codecol" + " = ?";
				query_upd = "UPDATE giacen SET " + upd_cols + where_upd;
				
			} else if (cmb_vett.get("typerestore").getSelectedIndex() == 1) {
				baseform.progress.setmex(1, "Pulizia dati giacenze di magazzino...");
				baseform.progress.setmex(2, "Attendere...");
				where_upd = setta_filtri_anapro();
				// The join on anapro is what lets the WHERE from setta_filtri_anapro filter on
				// product fields.
				query_upd = "UPDATE giacen LEFT JOIN anapro ON giacen_codepro = anapro_code SET " + upd_cols + where_upd;				
			}
			
			// Autocommit is switched off so a failed bulk update can be rolled back as a whole;
			// both branches switch it back on or roll back before returning.
			Database.setCommit(conn_giacuff, false);
			boolean ret;
			if (cmb_vett.get("typerestore").getSelectedIndex() == 0) {
				ret = updateGiacenRow(conn_giacuff, query_upd, giacen);
			} else {
				ret = tab_giacen.insupddelQuery(query_upd);
			}
			if (ret == false) {
				Globs.mexbox(context, "Attenzione", "Errore nella pulizia dei campi delle giacenze!", 0);
				Database.setRollback(conn_giacuff);
				tab_giacen.close();
				return Globs.RET_ERROR;
			} else {
				Database.setCommit(conn_giacuff, true);
				tab_giacen.close();
			}
		} catch (Exception e) {
			// Any exception also rolls back and releases tab_giacen, matching the explicit failure
			// path above.
			Database.setRollback(conn_giacuff);
			tab_giacen.close();
			Globs.gest_errore(context, e, true, false);
			return Globs.RET_ERROR;
		}
		return Globs.RET_OK;
	}
	
	/**
	 * Runs query_upd with the four key values of giacen bound positionally. Returns false only on
	 * SQLException, which is logged and not shown to the user; the statement is closed in every
	 * case.
	 */
	private boolean updateGiacenRow(Connection conn_giacuff, String query_upd, MyHashMap giacen) {
		PreparedStatement ps = null;
		try {
			ps = conn_giacuff.prepareStatement(query_upd);
			ps.setString(1, giacen.getString("giacen_codepro"));
			ps.setString(2, giacen.getString("giacen_codedep"));
			ps.setString(3, giacen.getString("giacen_codetag"));
			ps.setString(4, giacen.getString("giacen_codecol"));
			ps.executeUpdate();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Read-only model for the result grid. VETT holds one MyHashMap per row, keyed by the
	 * DATA_COLS names of the table layout.
	 */
	class MyTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * Caps both the SQL LIMIT and the number of rows copied from the result set.
		 */
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;

		/**
		 * TABLE is dereferenced after the null check, so a null table fails here; this constructor
		 * also replaces the outer table_model_col.
		 */
		public MyTableModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();

			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		/**
		 * Reloads only when force_refresh is set or the filter text has changed since the last
		 * load, so reopening with the same filters keeps the current rows.
		 */
		public void init(boolean force_refresh) {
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

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName).intValue()), true);
			return columnIndex;
		}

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

		/**
		 * The column class is taken from the first row's value; with no rows, or a null there, the
		 * grid falls back to Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			} else {
				if ((VETT.size() > 0) && (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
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

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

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

		/**
		 * Searches case-insensitively and literally (Pattern.quote), starting from the row after
		 * the selection and wrapping at the end. It stops at the first cell that matches, or after
		 * one full pass.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}

			boolean trovato = false;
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
					// String.valueOf never returns null, so a null cell is searched as the text
					// "null".
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}

				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					if (findrow == rowIndex) {
						break;
					}
				}
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			if (VETT == null || VETT.size() == 0) {
				return ret;
			} else {

				ret = VETT.get(rowIndex).get(getColName(columnIndex));
			}
			return ret;
		}

		/**
		 * Always fires an update event, even if rowIndex is beyond VETT and nothing was stored.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}

			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Loads the grid asynchronously: a SwingWorker runs the query while the progress dialog
		 * offers cancellation.
		 */
		public void addRows() {
			baseform.progress.init(0, 100, 0, true);

			class MyTask extends SwingWorker<Object, Object> {

				private String query = "";
				private String ret = Globs.RET_OK;

				protected String doInBackground() {
					// VETT is replaced at once, so the grid may show an empty list until done()
					// fires the change event.
					VETT = new ArrayList<MyHashMap>();
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("giacen_codepro");
					fixcols.add("giacen_codedep");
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
					// These fixed columns are always selected in addition to the configured
					// coordinate layout; the WHERE comes from the setta_filtri call just above.
					query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "giacen", fixcols, null, WHERE, "giacen_codepro", null);
					query = query.concat(" LIMIT " + ROW_LIMIT);

					setMessage(1, "Esecuzione Query...");
					final DatabaseActions tab = new DatabaseActions(context, conn, "giacen", gl.applic);

					// Listeners from earlier loads are removed first; otherwise a single click
					// would prompt and cancel several times.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}

							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) {
								return;
							}

							// After confirmation, cancelling the running statement makes
							// selectQuery end early; the listener removes itself so a second click
							// does nothing.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								// The original ActionEvent e is passed here, not the SQLException
								// e1.
								Globs.gest_errore(null, e, true, false);
							}
						}
					});

					// The query runs on its own thread so the cancel button can abort it
					Thread t = new Thread(new Runnable() {

						// Runs on a separate thread while the worker waits in join(). VETT may be
						// null afterwards if the result set could not be read.
						public void run() {
							VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), ROW_LIMIT, false);
						}
					});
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
					if (VETT == null) {
						return Globs.RET_NODATA;
					}
					return ret;
				}

				/**
				 * Runs on the EDT. A null VETT is replaced by an empty list so the row count and
				 * label never dereference null.
				 */
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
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
							baseform.progress.finish();
							break;
					}
				}
			}

			// execute() is scheduled on the EDT; the heavy work still runs in doInBackground.
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					task.execute();
				}
			});
		}

		/**
		 * A null numrow announces every row as inserted; otherwise only that row is refreshed.
		 */
		public void addRow(Integer numrow) {
			
			if (numrow == null) {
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
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
	}
	
	/**
	 * Editable list of the giacen columns that can be reset: column_sel is the tick box,
	 * tabtit_namecol the column name and tabtit_descript its description.
	 */
	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
				sizeColumns();
			}
		}

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}

		public MyHashMap getRowAt(int index) {
			if (index >= 0 && index < vett.size()) {
				return vett.get(index);
			} else {
				return null;
			}
		}
		
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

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
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		public Class getColumnClass(int columnIndex) {			
			if (vett == null) {
				return Object.class;
			} else {
				if ((vett.size() > 0) && (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) {
				return false;
			} else {
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
					return false;
				} else {
					return true;
				}
			}
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}

			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}

			if (focustable) {
				baseform.setFocus(TABLE);
			}

			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			// Rows past the end show as an empty string. Integer, Double and String values are
			// returned unchanged; any other type is returned as it is.
			if (rowIndex >= vett.size()) {
				return "";
			}
			
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
					
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val  = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					} 
				}
			}
			return ret;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}

			// A full data change event clears the selection, so the edited cell is selected again
			// and the table takes focus back.
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Reads the non-primary-key columns of giacen from information_schema for the company
		 * schema, in name order, skipping three columns that are never offered for reset. Each row
		 * starts ticked according to the allselectgiac check box.
		 */
		public void addRows() {
			vett = new ArrayList<MyHashMap>();

			ResultSet rs_cols = null;
			try {
				String query = "SELECT * FROM information_schema.columns WHERE table_name = 'giacen' AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME + "'" +
									" AND COLUMN_KEY <> 'PRI'" +
									" ORDER BY COLUMN_NAME;";
				// A scrollable result set is needed for first() and isAfterLast().
				rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
				if (rs_cols != null && rs_cols.first()) {
					while (!rs_cols.isAfterLast()) {
						if (rs_cols.getString("COLUMN_NAME").equals("giacen_ubicazione") || rs_cols.getString("COLUMN_NAME").equals("giacen_scortamin") || rs_cols.getString("COLUMN_NAME").equals("giacen_lottoecon")) {
							// The cursor must be advanced before continue, or the loop would never
							// end.
							rs_cols.next();
							continue;
						}
						MyHashMap row = new MyHashMap();
						String descript = Tabtit.findrecord("giacen", rs_cols.getString("COLUMN_NAME"));
						// A column without a Tabtit title still appears, with a translated
						// placeholder description.
						if (descript == null || descript.isEmpty()) {
							descript = Lang.traduci("Descrizione non disponibile");
						}
						row.put("column_sel", ((MyCheckBox)chk_vett.get("allselectgiac")).isSelected());						
						row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
						row.put("tabtit_descript", descript);
						vett.add(row);
						
						rs_cols.next();
					}
					
				}
			} catch (SQLException e) {
				Globs.gest_errore(null, e, true, false);
			} finally {
				try {
					if (rs_cols != null) {
						rs_cols.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			super.fireTableDataChanged();
		}

		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
	}
}
