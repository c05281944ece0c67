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
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

public class mag2200 extends Application {

class MyTableModel extends AbstractTableModel {
			
		private static final long serialVersionUID = 1L;
		
	    private MyTableInput TABLE;
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
		
		public MyTableModel(MyTableInput table)	{
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			// The table must not be null here, even though the model is only set on it when
			// non-null, because the column model is assigned to it straight after.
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
				// Without a forced refresh the query runs again only when the filter text has
				// changed, compared ignoring case.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		
		public void sizeColumns() {
			// Setto la grandezza delle colonne
			for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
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
			// Converts a data column name to its position in the view, so it still works after
			// columns have been moved.
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;				
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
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
			// The column class is taken from the value in the first row; it falls back to Object
			// when there are no rows, the key is absent or the value is null.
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
			boolean trovato = false;
			String strtable;
			// The search starts from the row after the current selection, or row 1 when nothing is
			// selected, and wraps to row 0 after the last row.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if ((rowIndex + 1) < TABLE.getRowCount()) {
				++rowIndex;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			
			while (!trovato) {
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// The text is quoted, so regex characters in it match literally; matching
						// ignores case.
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
					++findrow;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
				}
				
				// The search stops after one full lap without a match. The starting row itself is
				// checked only at the first pass.
				if (findrow == rowIndex) {
					return;
				}
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			
	    	if (VETT == null || VETT.size() == 0) {
	    		return ret;
	    	}
	    	// Column positions map to keys of the row map through DATA_COLS; an out-of-range
	    	// column gives an empty key and so normally null.
	    	ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes past the end of VETT are ignored, but an update event is still fired for that
			// row.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
	    	super.fireTableRowsUpdated(rowIndex, rowIndex);
		}
		
		public void addRows() {
			delAllRow();
	    	baseform.progress.init(0, 100, 0, true);
			
			class MyTask extends SwingWorker<Object, Object> {
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				
				@Override
				protected String doInBackground() {
					String join_agg = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" + " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code" + " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype"; 
					String orderby = " ORDER BY ";
					if (!getOrderByCol().isEmpty()) {
						orderby = orderby + getOrderByCol() + ",";
					}
					orderby = orderby + "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC"; 
					String tmp_tesdoc_type = "CASE " + "tesdoc_typesogg" + " WHEN 0 THEN CONCAT (" + "clifor_code" + ",' - '," + "clifor_ragsoc" + ") WHEN 1 THEN CONCAT (" + "clifor_code" + ",' - '," + "clifor_ragsoc" + ") WHEN 2 THEN '" + Lang.traduci("Nessuno") + "'" + " END AS '" + "clifor_ragsoc" + "_pers'";
					String tmp_tesdoc_gendoc = "CASE " + "tesdoc_gendoccode" + " WHEN '' THEN '' ELSE " + "CONCAT (" + "tesdoc_gendoccode" + ",' - '," + "DATE_FORMAT(" + "tesdoc_gendocdate" + ", '%d/%m/%Y'),' - '," + "tesdoc_gendocnum" + ",' '," + "tesdoc_gendocgroup" + ") END AS '" + "tesdoc_gendoccode" + "_pers'";
					String tmp_tesdoc_rifdoc = "CASE " + "tesdoc_rifdoccode" + " WHEN '' THEN '' ELSE " + "CONCAT (" + "tesdoc_rifdoccode" + ",' - '," + "DATE_FORMAT(" + "tesdoc_rifdocdate" + ", '%d/%m/%Y'),' - '," + "tesdoc_rifdocnum" + ",' '," + "tesdoc_rifdocgroup" + ") END AS '" + "tesdoc_rifdoccode" + "_pers'";
					
					// The list query left-joins movmag on the full document key, then groups by
					// that key so each document appears once however many movement rows match;
					// LIMIT 500 caps the rows fetched before the per-document filters below, so
					// fewer than 500 may be shown.
					query = "SELECT *," + 
								tmp_tesdoc_type + "," +
								tmp_tesdoc_gendoc + "," +
								tmp_tesdoc_rifdoc +
							" FROM " + "tesdoc" +
							" LEFT JOIN " + "clifor" + " ON " + "tesdoc_cliforcode" + " = " + "clifor_code" + " AND " + "tesdoc_typesogg" + " = " + "clifor_codetype" +
							" LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "tabpag" + " ON " + "tesdoc_codpag" + " = " + "tabpag_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tabdoc_codecausmag" + " = " + "causmag_code" +
							" LEFT JOIN " + "movmag" + " ON " + "tesdoc_codmovmag" + " = " + "movmag_codemov" + " AND " + "tesdoc_code" + " = " + "movmag_code" + " AND " + "tesdoc_date" + " = " + "movmag_date" + " AND " + "tesdoc_num" + " = " + "movmag_num" + " AND " + "tesdoc_group" + " = " + "movmag_group" + " AND " + "tesdoc_typesogg" + " = " + "movmag_typesogg" + " AND " + "tesdoc_cliforcode" + " = " + "movmag_cliforcode" +
							WHERE + 
							" GROUP BY " + "tesdoc_code" + "," + "tesdoc_date" + "," + "tesdoc_num" + "," + "tesdoc_group" + "," + "tesdoc_typesogg" + "," + "tesdoc_cliforcode" + 
							orderby + 
							" LIMIT 500";
					
					setMessage(1, "Esecuzione Query...");
	    			// Eseguo la query
					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
					
					// Listeners from earlier loads are removed first so one press of the cancel
					// button asks for confirmation and cancels only the current query.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				    	public void actionPerformed(ActionEvent e) {
				    		if (baseform.progress.isCancel()) {
				    			return;
				    		}
        		    		Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) {
								return;
							} else {
								// The listener removes itself before setting the cancel flag, so
								// further presses do nothing.
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									tab.ps_query.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
				    	}
				    });
					
					// The query runs on its own thread and this worker waits on join, so the
					// cancel listener above can call cancel on tab.ps_query while the statement is
					// still executing.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					// The cancel flag is checked after the join so a cancelled load returns
					// RET_CANCEL even when a partial result set came back.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

	    			if (rs == null) {
	    				return Globs.RET_NODATA;
	    			}
	    			
					try {
						if (!rs.first()) {
	    					return Globs.RET_NODATA;
	    				} else {
	    					MyHashMap row = null;
	    					// Each skip path calls rs.next() before continue, since the loop only
	    					// stops when the cursor passes the last row.
	    					while (!rs.isAfterLast()) {
	    						// Documents the user is not enabled for are skipped only when an
	    						// enablement list is set; a null abildocs_doc shows every document
	    						// type.
	    						if (abildocs_doc != null) {
	    							if (!Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc, null, false)) {
	    								rs.next();
	    		    					continue;
	    							}
	    						}

								// Controllo se sono nel bloccato per pagamenti
								if (GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"), (MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine"))) {
	    							rs.next();
	    							continue;
	    						}
	    						
		    					row = new MyHashMap();
		    					row.putRowRS(rs, false);
		    					VETT.add(row);
		    					
		    					rs.next();
	    					}
	    				}
					} catch (SQLException e) {
						e.printStackTrace();
					}

					// Effettuata anche il calcolo dei totali
					lbl_tot_imp.setText("0.00");
					lbl_tot_iva.setText("0.00");
					lbl_tot_doc.setText("0.00");

					if (VETT != null) {
						Double tot_iva = 0d;
						Double tot_doc = 0d;
						for (int rows=0;rows<VETT.size();rows++) {
							tot_iva = tot_iva + VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc = tot_doc + VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						lbl_tot_imp.setText(Globs.convDouble(Globs.DoubleRound(tot_doc - tot_iva, Main.gv.decconto), "###,##0.00", true));
						lbl_tot_iva.setText(Globs.convDouble(Globs.DoubleRound(tot_iva, Main.gv.decconto), "###,##0.00", true));
						lbl_tot_doc.setText(Globs.convDouble(Globs.DoubleRound(tot_doc, Main.gv.decconto), "###,##0.00", true));
					}
	    			return ret;
				}
				
				@Override
			    protected void done() {
					setMessage(3, null);
					try {
						// get() rethrows any exception thrown in doInBackground as
						// ExecutionException, which is reported here; the returned status itself
						// is not used.
						String ret = (String) get();
						
						if (VETT == null) {
							VETT = new ArrayList<MyHashMap>();
						}
						
						fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException excp) {
						Globs.gest_errore(null, excp, true, false);
					} catch (ExecutionException excp) {
						Globs.gest_errore(null, excp, true, false);
					} catch (IllegalArgumentException excp) {
						Globs.gest_errore(null, excp, true, false);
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
            
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}
	
		public void addRow(Integer numrow) {
	    	if (numrow == null) {
	    		// With no row number, the whole list is announced as inserted from row 0.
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
	    	// The event covers the old row count, read from the table before it sees the new empty
	    	// list.
	    	super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

public Connection conn = null;
private String WHERE = null;
private String OLD_WHERE = "";
private ArrayList<MyHashMap> abildocs_doc = null;
private MyTableInput table = null;
private MyTableInputColumns table_model_col = null;

private MyLabel lbl_countlista = null;
private MyLabel lbl_tot_imp = null;
private MyLabel lbl_tot_iva = null;
private MyLabel lbl_tot_doc = null;

public Lis_Form baseform = null;

}
