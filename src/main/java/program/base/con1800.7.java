package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class con1800 extends Application {

	public Connection conn = null;

	private String WHERE = "";
	private String OLD_WHERE = "";

	private MyTableInputColumns table_sel_model_col = null;

	private MyLabel lbl_countlista = null;

	public Lis_Form baseform = null;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		ArrayList<MyHashMap> vett = null;

		//-----------------------------------------------------------------------------------------------------------------------------
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);

			init(null);
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void init(String layouts) {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public MyHashMap getRowAt(int index) {
			if (index >= 0 && index < vett.size())
				return (MyHashMap)vett.get(index);
			else
				return null;
		}


		//-----------------------------------------------------------------------------------------------------------------------------
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;

			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		//-----------------------------------------------------------------------------------------------------------------------------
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

		//-----------------------------------------------------------------------------------------------------------------------------
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public Class getColumnClass(int columnIndex) {
			// The class is taken from the value in the first row, so every row is assumed to hold
			// the same type for a column; with no rows, a missing key or a null value it falls
			// back to Object.
			if (vett == null) {
				return Object.class;
			}
			if (vett.size() > 0) {
				if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else
						return Object.class;
				}
				else
					return Object.class;
			}
			else {
				return Object.class;
			}
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			if (focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));

		}

		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			// Rows past the end of vett render as an empty string rather than throwing.
			if (rowIndex >= vett.size())
				return "";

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
						double_val = (Double)value;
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

		//-----------------------------------------------------------------------------------------------------------------------------
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);

			// A new causcon_code reloads causcon_descript from the Causcon table; STR_NODATA stays
			// when no record is found.
			if (columnIndex == getColIndex("causcon_code")) {
				String code = vett.get(rowIndex).getString("causcon_code");

				ResultSet rs = Causcon.findrecord(conn, code);
				vett.get(rowIndex).put("causcon_descript", Globs.STR_NODATA);
				if (rs != null) {
					try {
						vett.get(rowIndex).put("causcon_descript", rs.getString("causcon_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}


			}

			super.fireTableDataChanged();
			setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void addRow(Integer numrow, String code) {
			if (code == null)
				return;
			MyHashMap row = new MyHashMap();

			row.put("causcon_code", code);
			row.put("causcon_descript",new String(""));
			
			ResultSet rs = Causcon.findrecord(conn, code);
			// STR_NODATA is the default and is overwritten only when the lookup returns a record.
			row.put("causcon_descript", Globs.STR_NODATA);
			if (rs != null) {
				row.put("causcon_code",code);

				try {
					row.put("causcon_descript", rs.getString("causcon_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			

			// With numrow null, a row equal to one already in the list is not added and the first
			// cell is selected instead; a non-null numrow replaces that row in place.
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount()-1,0,false);
			}
			else if (numrow != null) {
				vett.set(numrow,row);
				super.fireTableRowsUpdated(numrow,numrow);
				setSelectedCell(numrow,0,false);
			} else {
				setSelectedCell(0,0,false);
			}


			TABLE.requestFocusInWindow();

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void delRow(int rowIndex) {

			if (rowIndex < vett.size())
				vett.remove(rowIndex);

			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		//-----------------------------------------------------------------------------------------------------------------------------
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null)
				return false;
			// A cell is editable only when its column has an explicit cell editor, so editing is
			// turned on per column through the column model.
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
			else
				return true;
		}       
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	class MyTableSelModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private static final int ROW_LIMIT = 2000;

		private MyTableInput TABLE;
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		public MyTableSelModel(MyTableInput table) {
			super();
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);

			table_sel_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_sel_model_col);
			TABLE.createDefaultColumnsFromModel();

		}
		/**
		 * Column layout is rebuilt from the tipoconto combo on every call. Rows are reloaded only
		 * when force_refresh is set or the WHERE built by setta_filtri differs from the last
		 * loaded one, ignoring case.
		 */
		public void init(boolean force_refresh) {

			if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
				TABLE.lp.LARGCOLS = new Integer[] {60,
						60,
						90,
						500};

				TABLE.lp.NAME_COLS = new String[] {"Mastro",
						"Conto",
						"Codice",
						"Ragione sociale"};

				TABLE.lp.DATA_COLS = new String[] {"clifor_mastro",
						"clifor_conto",
						"clifor_code",
						"clifor_ragsoc"};

				TABLE.lp.ABIL_COLS = new Boolean[]{false,
						false,
						false,
						false};
			}
			else {
				TABLE.lp.LARGCOLS = new Integer[] {60,
						60,
						90,
						500};

				TABLE.lp.NAME_COLS = new String[] {"Mastro",
						"Conto",
						"Sottoconto",
						"Descrizione"};

				TABLE.lp.DATA_COLS = new String[] {"pconti_mastro",
						"pconti_conto",
						"pconti_sottoconto",
						"pconti_descript"};

				TABLE.lp.ABIL_COLS = new Boolean[]{false,
						false,
						false,
						false};

			}

			// The structure change must be fired before sizeColumns, because the column model is
			// rebuilt from the new NAME_COLS and sizing uses its column count.
			super.fireTableStructureChanged();

			sizeColumns();

			setta_filtri(null);

			if (force_refresh) {
				addRows();
				setAllDocs(true);
			}
			else {
				// OLD_WHERE is updated only on this path; a forced refresh leaves it unchanged, so
				// the next non-forced call still compares against the older filter.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					// si deve riaggiornare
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
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}


		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;

			// The model index from getColIndex is converted to the view position, so the result
			// can differ from getColIndex once columns are reordered.
			columnIndex = table_sel_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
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
			// Out-of-range indexes map to "", so getValueAt on such a column looks up the empty
			// key.
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			else
				return TABLE.lp.DATA_COLS[columnIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			}
			if (VETT.size() > 0) {
				if (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
						return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else
						return Object.class;
				}
				else
					return Object.class;
			}
			else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));

		}

		/**
		 * The search starts on the row after the selection, or row 1 when nothing is selected, and
		 * wraps at the end. With 5 rows and row 4 selected it scans rows 0..4 and stops when it
		 * returns to row 0. A match selects the first matching cell; with no match the selection
		 * is left as it was.
		 */
		public void searchText(String text) {

			if (TABLE.getRowCount() == 0)
				return;

			boolean trovato = false; 
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;

			if (rowIndex+1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			// cerco nella table a partire dalla riga successiva a quella selezionata, ricominciando dall'inizio a fine record
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {				
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {

					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// The text is quoted, so regex characters typed by the user are matched
						// literally, and the match ignores case.
						Pattern pp = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						if (pp.matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}

				if (trovato)
					break;

				findrow++;
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;
				}

				if (findrow == rowIndex)
					break;
			}

			if (trovato) {
				setSelectedCell(findrow, findcol, false);
				return;
			}

		}


		public MyHashMap getRowAt(int rowIndex) {
			if (VETT  == null || rowIndex < 0 || rowIndex >= VETT.size())
				return null;

			return VETT.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT == null || VETT.size() == 0)
				return ret;

			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);

			super.fireTableRowsUpdated(rowIndex,rowIndex);
		}

		public void addRows() {
			// The list is emptied before the background load starts, so the table shows no rows
			// while the query runs.
			delAllRow();

			baseform.progress.init(0,100,0,true);

			class MyTask extends SwingWorker<Object, Object> {
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				/**
				 * coordi_code and coordi_appl are read when the task is created on the calling
				 * thread, not when doInBackground runs.
				 */
				private String coordi_code = baseform.getToolBar().coordi_code;
				private String coordi_appl = gl.applic;
				@Override
				protected String doInBackground() { // esegue la query e riempie VETT con i conti movimentati

					setta_filtri(null);

					final ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("movcon_tipoconto");
					fixcols.add("movcon_mastro");
					fixcols.add("movcon_conto");
					fixcols.add("movcon_sottoconto");
					fixcols.add("movcon_descsottoconto");
					String orderby = "movcon_mastro,movcon_conto,movcon_sottoconto,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
					
					// Columns chosen by the user for sorting are appended after the fixed order,
					// so they only break ties within the same sottoconto, date, number and riga.
					if (!getOrderByCol().isEmpty())
						orderby = orderby.concat("," + getOrderByCol());

					
					String groupby = null;
					// Index 2 of tipoconto groups by mastro, conto and sottoconto; the other
					// choices group only by tipoconto and sottoconto.
					if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
						groupby = "movcon_tipoconto,movcon_sottoconto";
					}
					else {
						groupby = "movcon_tipoconto,movcon_mastro,movcon_conto,movcon_sottoconto";
					}
					
					String join_agg = null;
					

					query = Coordi.getQuery(null, coordi_code, gl.applic, "movcon", fixcols, join_agg, WHERE,  groupby,  orderby);

					setMessage(1,"Esecuzione Query...");
					tab = new DatabaseActions(context,conn,"movmag",gl.applic,true,false,false);							

					// Listeners left by earlier loads are removed first; otherwise one click would
					// run every previous task's cancel handler against its own DatabaseActions.
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners() ){
						baseform.progress.btn_annulla.removeActionListener(act);
					}				

					baseform.progress.btn_annulla.addActionListener(new ActionListener() { // gestisce i click del bottone di cancellazione
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							// chiede conferma	
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,
									"Attenzione",
									"Confermi l'annullamento dell'operazione?",
									2,
									0,
									null,opt,opt[1]);

							if (retmsg != 0)
								return;

							// The listener removes itself before cancelling, so a second click
							// cannot ask for confirmation or cancel the statement twice.
							baseform.progress.btn_annulla.removeActionListener(this);					
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true,false);
							}	
						}});

					Thread t = new Thread(new Runnable() {
						public void run() {

							// The query runs on its own thread and is joined here, so
							// doInBackground waits for it; the separate thread only lets the
							// cancel listener reach tab.ps_query while the statement is still
							// executing.
							rs = tab.selectQuery(query);

						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// A cancelled load returns before reading rs, so VETT stays empty from
					// delAllRow and done() shows a count of zero.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

					if (rs == null) {
						return Globs.RET_NODATA;
					}

					try {
						// The loop relies on first() and isAfterLast(), so the result set must be
						// scrollable; an empty set leaves VETT empty.
						rs.first();
						while (rs.isAfterLast() == false) {
							MyHashMap row = new MyHashMap();
							
							// The row keys follow the same tipoconto test as init(), so they must
							// match the DATA_COLS chosen there or getValueAt finds nothing.
							if (((MyComboBox)cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
								row.put("clifor_mastro", rs.getInt("movcon_mastro"));
								row.put("clifor_conto", rs.getInt("movcon_conto"));
								row.put("clifor_code", rs.getInt("movcon_sottoconto"));
								row.put("clifor_ragsoc", rs.getString("movcon_descsottoconto"));

							}
							else {
								row.put("pconti_mastro", rs.getInt("movcon_mastro"));
								row.put("pconti_conto", rs.getInt("movcon_conto"));
								row.put("pconti_sottoconto", rs.getInt("movcon_sottoconto"));
								row.put("pconti_descript", rs.getString("movcon_descsottoconto"));

							}
							
							// Rows are compared by content, so the same account returned on
							// several movement rows is listed once.
							if (!VETT.contains(row))							
								VETT.add(row);

							// Loading stops as soon as ROW_LIMIT distinct rows are collected, even
							// if the result set has more.
							if (VETT.size() == ROW_LIMIT)
								break;
							rs.next();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}						

					return ret;
				}

				@Override
				protected void done() {					
					setMessage(3,null);
					try {

						// get() rethrows anything thrown inside doInBackground as
						// ExecutionException, which is reported here; the returned status itself
						// is not used.
						String ret = (String) get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true,false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true,false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true,false);
					}
				}

				public void setMessage(int mode,String str) {
					switch(mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3: // chiude la progress bar
						baseform.progress.finish();
						break;
					}
				}
			}
			;

			final MyTask task = new MyTask();
			// execute() is deferred to the event thread, so the progress bar set up above is shown
			// before the background work starts.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});




		}

		public void addRow(Integer numrow) {

			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			}
			else {
				super.fireTableRowsUpdated(numrow,numrow);
			}

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void dupRow() {

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public void delRow(int rowIndex) {

		}

		//-----------------------------------------------------------------------------------------------------------------------------
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();

			// TABLE.getRowCount() already returns 0 here because VETT was replaced above, so the
			// event covers rows 0 to 0 whatever the old size was.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());

		}
		//-----------------------------------------------------------------------------------------------------------------------------
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

	}

}
