package program.magazzino;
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

public class mag9500 extends Application {

	public Connection conn = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	
	/* Informazioni utente */
	private ArrayList<MyHashMap> abildocs_doc = null;
	
	/* Altri dati */
	private MyTableInput table = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;
	
	public Lis_Form baseform = null;
	
	@SuppressWarnings("rawtypes")
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		// vettore di hashmap per le righe da visualizzare
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
		
		public MyTableModel (MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null) {
				this.TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			this.TABLE.setColumnModel(table_model_col);
			this.TABLE.createDefaultColumnsFromModel();
		}

		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null, true);
			if (force_refresh == true) {
				addRows();
				setAllDocs(true);
			} else {
				if (OLD_WHERE.equalsIgnoreCase(WHERE) == false) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}

		public void sizeColumns() {
			for (int x=0; x<TABLE.getColumnModel().getColumnCount();x++) {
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
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn((int) getColIndex(columnName)),true);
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
			}
			return "";
		}
		
		@SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) { 
        	if (VETT == null) {
				return Object.class;
			} else if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])){ 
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
        
    	public void setSelectedCell(int row,int col, boolean focustable) {
			if (row >= 0 && row < TABLE.getRowCount()) {
				if (col >= 0 && col < TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					
					TABLE.setRowSelectionInterval(row,row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
				}
			}
		}
    	
    	public void searchText(String text) {
    		if (TABLE.getRowCount() == 0) return;
    		
    		boolean trovato = false;
    		int rowIndex = TABLE.getSelectedRow();
    		if (rowIndex == -1) { rowIndex = 0; } 
    		if (rowIndex + 1 < TABLE.getRowCount()) { rowIndex ++; } else { rowIndex = 0; }
    		int findrow = rowIndex;
    		int findcol = 0;
    		while (trovato != true) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						Pattern pattern = Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE);
		        		Matcher matcher = pattern.matcher(strtable);
						if (matcher.find()) {
							trovato = true;
							break;
						}
					}
				}
    			if (trovato == true) { break; }
				findrow++;
				if (findrow == TABLE.getRowCount()) { findrow = 0; }
				if (findrow == rowIndex) { return; }
    		}
    		setSelectedCell(findrow,findcol,false);
    	}
    	
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
		  Object ret = null;
		  if (VETT == null || VETT.size() == 0) {
			  return ret;
		  }
		  ret = VETT.get(rowIndex).get(getColName(columnIndex));
		  return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex),aValue);
			}
			super.fireTableRowsUpdated(rowIndex,rowIndex);
		}

		public void addRows () {
			delAllRow();
			lbl_tot_imp.setText("0.00");
			lbl_tot_iva.setText("0.00");
			lbl_tot_doc.setText("0.00");
			baseform.progress.init(0, 100, 0, true);
			class MyTask extends SwingWorker<Object,Object>  {
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				
				@Override
				protected String doInBackground() {
					
					String join_agg = " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND "+
							"tesdoc_typesogg = clifor_codetype " +
							"LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code " +
							"LEFT JOIN tabpag ON tesdoc_codpag = tabpag_code " +
							"LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
					
					String orderby = " ORDER BY ";
					if (getOrderByCol().isEmpty() == false) {
						orderby += getOrderByCol() + ",";
					}
					orderby += "tesdoc_date" + " ASC," + 
							"tesdoc_num" + " ASC";
					
					String tmp_tesdoc_type = "CASE tesdoc_typesogg"+
							" WHEN 0 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
							"WHEN 1 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
							"WHEN 2 THEN '" + Lang.traduci("Nessuno") + "'"+
							" END AS '"+"clifor_ragsoc"+"_pers'";
					
					String tmp_tesdoc_gendoc = "CASE tesdoc_gendoccode "+
							"WHEN '' THEN '' "+
							"ELSE CONCAT (tesdoc_gendoccode,' - "+
							"',DATE_FORMAT(tesdoc_gendocdate, '%d/%m/%Y'),' - ',tesdoc_gendocnum,' ',tesdoc_gendocgroup) "+
							"END AS 'tesdoc_gendoccode_pers'";
					
					String tmp_tesdoc_rifdoc = "CASE tesdoc_rifdoccode "+
							"WHEN '' THEN '' "+
							"ELSE CONCAT (tesdoc_rifdoccode,' - "+
							"',DATE_FORMAT(tesdoc_rifdocdate, '%d/%m/%Y'),' - ',tesdoc_rifdocnum,' ',tesdoc_rifdocgroup) "+
							"END AS 'tesdoc_rifdoccode_pers'";
					
					query = "SELECT *,"+tmp_tesdoc_type+","+tmp_tesdoc_gendoc+","+tmp_tesdoc_rifdoc+" FROM " + "tesdoc" + join_agg + WHERE + orderby + " LIMIT 500";
					
					setMessage(1, "Esecuzione Query...");

					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object [] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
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
			            @Override
			            public void run() {
			            	rs = tab.selectQuery(query);
			            }
			        });
			        t.start();
			        try { t.join(); } catch (InterruptedException e1) { e1.printStackTrace(); }
					
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					if (rs == null) return Globs.RET_NODATA;
					
					try {
						if (rs.first() == false) {
							return Globs.RET_NODATA;
						}
			   		 
						MyHashMap row = null;
							while(!rs.isAfterLast()){
								/* Se l'utente puo' visualizzare solo alcuni documenti */
								if (abildocs_doc != null) {
									if (Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc, null, false) == false) {
										rs.next();
										continue;
									}
								}
								
								/*
								 * Applicare filtro per codice pagamento
								 */
								
								if (GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"),
										(MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine")) == true) {
									rs.next();
									continue;
								}
								
								row = new MyHashMap();
								row.putRowRS(rs,false);
								VETT.add(row);
								rs.next();
							}
					} catch (SQLException e) { e.printStackTrace(); }
					
					if (VETT != null) {
						Double tot_iva = 0.00;
						Double tot_doc = 0.00;
						for(int rows=0;rows<VETT.size();rows++) {
							tot_iva += VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc += VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						lbl_tot_imp.setText(Globs.DoubleRound(tot_doc-tot_iva,Main.gv.decconto).toString());
						lbl_tot_iva.setText(Globs.DoubleRound(tot_iva,Main.gv.decconto).toString());
						lbl_tot_doc.setText(Globs.DoubleRound(tot_doc,Main.gv.decconto).toString());
					}
					return ret; 
				}

				@Override
				protected void done() {
					setMessage(3, null);
					try {
						final String ret = (String) get();
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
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
						baseform.progress.setmex(0,str);
						break;
					case 1:
						baseform.progress.setmex(1,str);
						break;
					case 2:
						baseform.progress.setmex(2,str);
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
				 @Override
				 public void run() {
					 task.execute();
				 }
			});
		}

		public void addRow (Integer numrow) {
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow,numrow); 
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

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
		  return false;
		}

	}
	
}
