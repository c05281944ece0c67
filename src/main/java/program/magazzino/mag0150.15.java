package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag0150 extends Application {

	public Connection conn = null;
	private String WHERE = Globs.DEF_STRING;
	private String OLD_WHERE2 = Globs.DEF_STRING;
	private MyTableInput table = null;
	private MyTableInputColumns tabescl_model_col = null;
	private MyLabel lbl_tabescl_count = null;
	public Lis_Form baseform = null;
	public Gest_Mag gestmag = null;

	class MyTableEsclModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;
		public String ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC";

		public MyTableEsclModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
			tabescl_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(tabescl_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			if (force_refresh)
				addRows();
			else if (!OLD_WHERE2.equalsIgnoreCase(WHERE)) {
				OLD_WHERE2 = WHERE;
				addRows();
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
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = tabescl_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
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
			return ((columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) ? TABLE.lp.DATA_COLS[columnIndex] : "");
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null)
				return java.lang.Object.class;
			return ((VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) ? (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null ? VETT.get(0)
					.get(TABLE.lp.DATA_COLS[columnIndex]).getClass() : java.lang.Object.class) : java.lang.Object.class);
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
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		public void searchText(String text) {
			if (TABLE.getRowCount() == 0)
				return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			if ((rowIndex + 1) < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null)
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow += 1;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				if (findrow == rowIndex)
					break;
			}
		}

		public MyHashMap getRowAt(int rowIndex) {
			return ((VETT != null && rowIndex >= 0 && rowIndex < VETT.size()) ? (MyHashMap) VETT.get(rowIndex) : null);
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
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows() {
			delAllRow();
			class MyTask extends SwingWorker<Object, Object> {
				private String query = "", ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;

				@Override
				protected String doInBackground() {
					String join = "";
					join = join.concat(" LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype");
					join = join.concat(" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code");
					join = join.concat(" LEFT JOIN varind ON varind_type = (" + "CASE WHEN tesdoc_typesogg = 0 THEN 0 WHEN tesdoc_typesogg = 1 THEN 1 ELSE -1 END)" + " AND "
							+ "varind_cliforcode = tesdoc_cliforcode" + " AND " + "varind_code" + " = " + "tesdoc_coddes_1");
					join = join.concat(" LEFT JOIN tabsped ON tesdoc_codspedoc = tabsped_code");
					join = join.concat(" LEFT JOIN azienda.tabvett ON tesdoc_codvett_1 = tabvett_code");

					// calcola i records
					Integer count_records = Globs.DB.countTab(conn, "tesdoc", join + " " + WHERE);
					lbl_tabescl_count.setText("Totale records: " + count_records);

					// query
					String tmp_where = WHERE.replace("tesdoc_raggrddt <> 2", "tesdoc_raggrddt = 2");
					query = "SELECT * FROM tesdoc" + join + tmp_where + ORDERBY + " LIMIT 500";
					setMessage(1, "Esecuzione Query...");

					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);

					// cancella ogni actionlistener
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// annulla eventuale esecuzione query...
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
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

					Thread t = new Thread(new Runnable() {
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (rs == null)
						return Globs.RET_NODATA;
					// carica la variabile "VETT"
					MyHashMap row = null;
					try {
						if (!rs.first())
							return Globs.RET_NODATA;
						while (!rs.isAfterLast()) {
							if (gestmag.abildocs_doc != null && !Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), gestmag.abildocs_doc, null, false)) {
								rs.next();
								continue;
							}
							if(GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"), (MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine"))) {	
								rs.next();
								continue;							
							}
							row = new MyHashMap();
							row.putRowRS(rs, false);
							VETT.add(row);
							rs.next();
						}
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
					return ret;
				}

				@Override
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						lbl_tabescl_count.setText("Totale records visualizzati: " + VETT.size());
					} catch (java.lang.InterruptedException e) {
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
			;
			baseform.progress.init(0, 100, 0, true);
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					task.execute();
				}
			});
		}

		public void addRow(Integer numrow) {
			if (numrow == null)
				super.fireTableRowsInserted(0, VETT.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
}
