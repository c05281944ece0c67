package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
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

public class mag2020 extends Application {

	public Connection conn = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	public Lis_Form baseform = null;

	// table_model
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;
		
		/**
		 * TABLE is dereferenced after the null check, so a null table fails here; the column model
		 * must be set before createDefaultColumnsFromModel so columns are built into it.
		 */
		public MyTableModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);					// imposto il mio modello di colonna
			TABLE.createDefaultColumnsFromModel();					// creo le colonne

		}// MyTableModel

		/**
		 * Metodo di inizializzazione della table e del table_model
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();							// seleziono le righe dal database
				setAllDocs(true);
			} else {
				// Without force_refresh, rows are reloaded only when the filter text differs from
				// the last loaded one, ignoring case; OLD_WHERE starts as "" so the first
				// differing WHERE triggers a load.
				if (!(OLD_WHERE.equalsIgnoreCase(WHERE))) {
					OLD_WHERE = WHERE;
					addRows();						// seleziono le righe dal database
					setAllDocs(true);
				}
			}
		}

		/**
		 * Dimensioni delle colonne
		 */
		public void sizeColumns() {
			// LARGCOLS must have at least as many entries as the column model has columns.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			// Maps a data column name to its position in the view; an unknown name gives -1 from
			// getColIndex, which getColumn does not accept.
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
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
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) return "";
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) return Object.class;
			// The type of a column is taken from the first row only; with no rows or a null first
			// value it falls back to Object.
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			}
			return Object.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}


		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
		}

		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;
			// The search starts on the row after the selection, wrapping to the first row; with
			// three rows and row 2 selected it starts at row 0.
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex ++;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			while (! trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol ++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// The text is quoted so it matches literally, without regex meaning; a
						// null cell becomes "null" through String.valueOf and can match.
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(strtable);
						if(matcher.find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				} else {
					findrow ++;
					if (findrow == TABLE.getRowCount()) findrow = 0;
					// Stops after one full pass back to the start row, so text found nowhere ends
					// the loop without changing the selection.
					if (findrow == rowIndex) break;
				}
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// With no rows, null is returned for any index instead of failing on VETT.get.
			if (VETT == null || VETT.size() == 0) return ret;
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes past the end of VETT are dropped but the update event is still fired for that
			// row.
			if (rowIndex < VETT.size()) VETT.get(rowIndex).put(getColName(columnIndex), aValue);			// set nella matrice dati
			super.fireTableRowsUpdated(rowIndex, rowIndex);													// evento suo formato table_model
		}

		public void addRows() {
			baseform.progress.init(0,100,0,true);										// barra di avanzamento
			class MyTask extends SwingWorker<Object, Object>{

				private String query = "";
				private String ret = Globs.RET_OK;

				// Corpo della classe astratta che stiamo sovrascrivendo
				@Override
				protected String doInBackground() {
					// VETT is replaced off the event thread before the query starts, so the table
					// may briefly see an empty list until done() fires the change event.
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
					
					// Appended after getQuery, so the filter and ordering built there apply before
					// the cap; at most ROW_LIMIT rows reach the table, the same cap passed to
					// getArrayListFromRS.
					query = query + " LIMIT " + ROW_LIMIT;
					setMessage(1,"Esecuzione Query...");

					DatabaseActions tab = new DatabaseActions(context,conn, "movmag",gl.applic);
					// remove all action listeners on cancel button
					for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener () {
						@Override
						public void actionPerformed(ActionEvent e) {
							// A second click after cancelling does nothing; the handler also
							// removes itself once confirmed, so the query is cancelled at most
							// once.
							if (baseform.progress.isCancel() == true) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]); 
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// faccio partire in modo nascosto la query in un thread, posso annullare 
					Thread t = new Thread(new Runnable() {
						@Override public void run() {
							// Runs on a separate thread so doInBackground can wait on join() while
							// the cancel button stays able to call ps_query.cancel() on the
							// running statement; the result replaces VETT, and null from
							// getArrayListFromRS becomes RET_NODATA below.
							VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query),ROW_LIMIT,false);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}
					// Checked after join so a cancel that arrives while rows are still being read
					// wins over whatever VETT holds.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (VETT == null) return Globs.RET_NODATA;
					return ret;
				}
				// metodo eseguito al termine di doInBackground
				@Override
				protected void done() {
					setMessage(3,null);
					String ret;
					try {
						ret = (String) get();
						// done() runs on the event thread; an empty list keeps getRowCount and the
						// counter label working when the load returned no data.
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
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
					default:
						break;
					}
				}

			}
			MyTask task = new MyTask();
			// faccio partire il thread in modo asincrono
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					task.execute();
				}
			});
		}

		/**
		 * aggiungo una riga nel model
		 * @param numrow riga da aggiungere
		 */
		public void addRow(Integer numrow) {
			if (numrow == null) {
				// A null row number announces rows 0 to VETT.size() as inserted.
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
			// The deletion range uses the row count the table held before VETT was replaced.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
	}
}
