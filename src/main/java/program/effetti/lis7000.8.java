package program.effetti;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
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

public class lis7000 extends Application {

	public Connection conn = null;
	private String WHERE = "";
	private String OLD_WHERE = "";
	private MyTableInputColumns table_sel_model_col = null;
	private MyLabel lbl_countlista = null; 

	public Lis_Form baseform = null;

	class MyTableSelModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		public MyTableSelModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null) this.TABLE.setModel(this);
			lis7000.this.table_sel_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(lis7000.this.table_sel_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		public void init(boolean force_refresh) {
			this.TABLE.lp.LARGCOLS = new Integer[]{80, 300 };
			this.TABLE.lp.NAME_COLS = new String[]{"Codice", "Ragione sociale" };
			this.TABLE.lp.DATA_COLS = new String[]{"clifor_code", "clifor_ragsoc" };
			this.TABLE.lp.ABIL_COLS = new Boolean[]{false, false};
			// Column headers and count come from NAME_COLS, so the structure event must follow the
			// arrays above and precede sizeColumns.
			super.fireTableStructureChanged(); //per i nomi (intestazioni) delle colonne
			this.sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();
			} else if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
				OLD_WHERE = WHERE;
				addRows();
			}
		}

		/**
		 * LARGCOLS needs at least as many entries as there are columns, or this loop throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public void sizeColumns() {
			for (int x=0; x<this.TABLE.getColumnModel().getColumnCount(); x++) {
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() { 
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() { 
			return this.VETT == null ? 0 : this.VETT.size();
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			// getColIndex gives -1 for an unknown name, which getColumn does not accept.
			columnIndex = lis7000.this.table_sel_model_col.getColumnIndex(this.TABLE.getColumnModel().getColumn(this.getColIndex(columnName)), true);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x<this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if (columnIndex < 0 || columnIndex >= this.TABLE.lp.DATA_COLS.length) {
				return "";
			} else {
				return this.TABLE.lp.DATA_COLS[columnIndex];
			}

		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public Class getColumnClass(int columnIndex) {
			if (this.VETT == null) {
				return Object.class;
			} else {
				if (this.VETT.size() > 0 && this.VETT.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
					if (this.VETT != null && this.VETT.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return this.VETT.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			// Ignora coordinate fuori dalla griglia
			if (row < 0 || row >= this.TABLE.getRowCount()) return;
			if (col < 0 || col >= this.TABLE.getColumnCount()) return;
			if (focustable) this.TABLE.requestFocusInWindow(); 
			this.TABLE.setRowSelectionInterval(row, row); 
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
		}

		/**
		 * Funzione prende in entrata uno string e lo cerca in tutta la griglia a partire dalla riga selezionata + 1.
		 * Una volta trovata posiziona il cursore sulla cella trovata.
		 */
		public void searchText(String text) {
			if (this.TABLE.getRowCount() == 0) return;
			int rowIndex = this.TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;  
			// The search starts from the row after the selection, wrapping to row 0 after the last
			// row; with no selection it starts at row 1, or row 0 if there is only one row.
			if (rowIndex + 1 < this.TABLE.getRowCount()) rowIndex++; else rowIndex = 0;  
			boolean trovato = false;

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol=0; findcol<this.TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
					// String.valueOf never returns null, so a null cell is searched as the text
					// "null".
					if (strtable == null) continue;

					// The text is quoted, so regex characters such as "." or "*" match literally.
					Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE); // cerco anche case insensitive
					Matcher m = p.matcher(strtable);
					if (m.find()) {
						trovato = true;
						break;
					}
				}
				if (trovato) break;

				findrow++;
				if (findrow == this.TABLE.getRowCount()) findrow = 0;
				// Stops after one full lap back to the start row, so a missing text leaves the
				// selection unchanged.
				if (findrow == rowIndex) break;
			}
			// findcol still holds the matching column because the inner loop broke before
			// incrementing.
			if (trovato) this.setSelectedCell(findrow, findcol, false);
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (this.VETT == null || rowIndex < 0 || rowIndex >= this.VETT.size()) {
				return null;
			} else {
				return this.VETT.get(rowIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (this.VETT == null || this.VETT.size() == 0) return ret;
			ret = this.VETT.get(rowIndex).get(this.getColName(columnIndex));
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < this.VETT.size()) {
				((MyHashMap)this.VETT.get(rowIndex)).put( this.getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows() { 
			delAllRow(); 
			// The progress bar is reset before the worker starts; done() closes it through
			// setMessage(3).
			baseform.progress.init(0, 100, 0, true);

			class MyTask extends SwingWorker<Object, Object> {

				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;

				@Override
				protected String doInBackground() {					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("effett_cliforcode");
					fixcols.add("effett_clifordesc");
					String orderby = "effett_type ASC,effett_clifordesc ASC";
					// The user's sort column is appended after type and name, so it only orders
					// rows within the same type and name.
					if (!getOrderByCol().isEmpty()) orderby = orderby.concat(","+getOrderByCol());
					String groupby = "effett_type,effett_cliforcode";
					String join_agg = null;
					this.query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "effett", fixcols, join_agg, WHERE, groupby, orderby);
					this.setMessage(1, "Esecuzione Query...");
					
					this.tab = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);

					// Elimino tutti gli actionlistener per rilanciare quello giusto
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
						// Once cancel is set, further clicks do nothing, so the confirm dialog is
						// not shown twice.
						if (baseform.progress.isCancel()) return;
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);	
						if (retmsg != JOptionPane.YES_OPTION) return;
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						// Cancelling the running statement makes the worker thread's selectQuery
						// return early; ret is set to RET_CANCEL so doInBackground reports a
						// cancel even if rows were read.
						try { MyTask.this.tab.ps_query.cancel(); MyTask.this.ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null, e, true, false); }}});

					// The query runs on its own thread so this worker can wait on join() while the
					// cancel listener above can still reach tab.ps_query and stop it.
					Thread t = new Thread(
						new Runnable() {
							public void run() {
								MyTask.this.rs = MyTask.this.tab.selectQuery(MyTask.this.query);
							}
						}
					);
					t.start();

					try { t.join(); } catch (InterruptedException e1) { e1.printStackTrace(); }

					// Checked before the result set, so a confirmed cancel returns RET_CANCEL and
					// VETT stays empty.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL; 
					
					if (this.rs == null) return Globs.RET_NODATA;
					
					try {
						// Assumes a scrollable result set: first() then isAfterLast() walks every
						// row, and an empty set exits the loop at once.
						this.rs.first();
						while (!this.rs.isAfterLast()) {
							MyHashMap row = new MyHashMap();
							row.put("clifor_code", rs.getInt("effett_cliforcode"));
							row.put("clifor_ragsoc", rs.getString("effett_clifordesc"));
							// Rows are compared by content, so a customer code/name pair already
							// present is added only once; the query groups by type and code, so
							// the same customer can come back under several types.
							if (!VETT.contains(row)) {
								VETT.add(row);
							}
							// Loading stops once 2000 distinct rows are held; later rows of the
							// result set are never read, and the count label then shows 2000.
							if (VETT.size() == ROW_LIMIT) break;
							this.rs.next();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					return this.ret;
				}

				@Override
				protected void done() {
					this.setMessage(3, null);
					try {
						final String ret = (String) get();
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
						MyTableSelModel.this.fireTableDataChanged();
						setAllDocs(true);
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
					case 0 :
						baseform.progress.setmex(0, str);
						break;
					case 1 :
						baseform.progress.setmex(1, str);
						break;
					case 2 :
						baseform.progress.setmex(2, str);
						break;
					case 3 :
						baseform.progress.finish();
						break;
					}
				}

			} // MyTask
			final MyTask task = new MyTask();	

			// execute() is called from the event thread, and the worker's own thread runs the
			// query.
			SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); }});
		}


		public void addRow(Integer numrow) { 
			if (numrow == null) {
				super.fireTableRowsInserted(0, this.VETT.size()); //aggiorna la griglia
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() { }
		public void delRow(int rowIndex) { }
		/**
		 * VETT is replaced rather than cleared, so a reference taken from an earlier load keeps
		 * its old rows.
		 */
		public void delAllRow() { this.VETT = new ArrayList<MyHashMap>(); super.fireTableRowsDeleted(0, this.TABLE.getRowCount()); }

	} // end of class   
}
