package program.contabilitue0;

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
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class con2100 extends Application {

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
	    	if (TABLE != null) TABLE.setModel(this);
	    	
			table_sel_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_sel_model_col);

			TABLE.createDefaultColumnsFromModel();
	    }

	    public void init(boolean force_refresh) {
	    	// Index 2 of "tipoconto" selects the chart of accounts (pconti). Any other index uses
	    	// the customer and supplier columns. The same test appears in addRows and has to agree
	    	// with this one.
	    	if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
				TABLE.lp.LARGCOLS = new Integer[] {60,60,70,300};
				TABLE.lp.NAME_COLS = new String[] {"Mastro","Conto","Codice","Ragione sociale"};        	
				TABLE.lp.DATA_COLS = new String[] {"clifor_mastro","clifor_conto","clifor_code","clifor_ragsoc"};        	
				TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false};
	    	} else {
				TABLE.lp.LARGCOLS = new Integer[] {60,60,70,300};
				TABLE.lp.NAME_COLS = new String[] {"Mastro","Conto","Sottoconto","Descrizione"};        	
				TABLE.lp.DATA_COLS = new String[] {"pconti_mastro","pconti_conto","pconti_sottoconto","pconti_descript"};        	
				TABLE.lp.ABIL_COLS = new Boolean[] {false,false,false,false};
	    	}
	    	
	    	// The structure has to change before sizeColumns, because the column model is rebuilt
	    	// from the new NAME_COLS. LARGCOLS must have at least as many entries as there are
	    	// columns.
	    	super.fireTableStructureChanged();
	    	sizeColumns();
	    	setta_filtri(null);
	    	
			if (force_refresh) { //Se il Refresh è forzato, devo forzare l'aggiornamento 
				addRows();
			} else {
				// Without a forced refresh, data is reloaded only when the filter text changes,
				// compared without regard to case.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();										
				}
			}
	    }
	    //Setta le larghezze delle varie colonne
	    public void sizeColumns() {
			for (int x=0; x<TABLE.getColumnModel().getColumnCount();x++) {
				// The minimum width is set as well, so the user cannot shrink a column below its
				// configured size.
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
        //Restiruisce l'indice della colonna in base al nome della colonna del DATABASE
        public Integer getColIndexView(String columnName) {
        	int columnIndex = -1;
        	
    		// This maps the model index of a DATA_COLS name to its current position in the view,
    		// which can differ once columns are moved. An unknown name gives -1 to getColumn.
    		columnIndex = table_sel_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
        	
        	return columnIndex;
        }
        //Restiruisce l'indice della colonna in base al nome della colonna del DATABASE
        public Integer getColIndex(String columnName) {
        	int columnIndex = -1;

			for (int x=0; x < TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

        	return columnIndex;
        }
        //Restituisce il nome della colonna in base all'indice della JTABLE
        public String getColName(int columnIndex) {
        	if ((columnIndex >= 0) && (columnIndex < TABLE.lp.DATA_COLS.length))
        		return TABLE.lp.DATA_COLS[columnIndex];
        	else 
        		return "";
        }
        //Restiruisce il tipo di classe a seconda cell'indice colonna
        @Override
        public Class getColumnClass(int columnIndex) {
        if (VETT == null)
        	return Object.class;
        	
        // The class is taken from the value in the first row. With no rows, or a null first value,
        // Object is used, so sorting and rendering can change after a load.
        if (VETT.size() > 0 ? VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]) : false) {
        	if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) 
        		return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        	else 	
        		return Object.class;
        }
        return Object.class;
        }
        //Restituisce il Nome della colonna (HEADER)
        @Override
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }

        public void setSelectedCell(int row, int col, boolean focustable) {
        	if (row < 0 || row >= TABLE.getRowCount()) return;
        	if (col < 0 || col >= TABLE.getColumnCount()) return;

        	if (focustable) TABLE.requestFocusInWindow();
        	TABLE.setRowSelectionInterval(row, row); 
        	TABLE.setColumnSelectionInterval(col, col); 
        	TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));  		
        }
        //Cerca il testo a partire dalla riga successiva a quella selezionata, ricominciando dall'inizio
    	public void searchText(String text) {
    		if (TABLE.getRowCount() == 0) return;
    		
        	boolean trovato = false;
        	int rowIndex = TABLE.getSelectedRow();
        	// With nothing selected, the search begins at row 1, so row 0 is checked last.
        	if (rowIndex == -1) rowIndex = 0;
        	if (rowIndex + 1 < TABLE.getRowCount())
        		rowIndex++;
        	else
        		rowIndex = 0;

    		int findrow = rowIndex, findcol = 0;
        	
    		while (!trovato) {
            	for (findcol = 0; findcol < TABLE.getColumnCount();findcol++) {
            		// String.valueOf never gives null, so a null cell is searched as the text
            		// "null".
            		String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
            		if (strtable != null) {
            	    	if (Pattern.compile(Pattern.quote(text), 2).matcher(strtable).find()) {
            	    		trovato = true; 
                			break;
            	    	}
            		}
            	}
                if (trovato) {
                	setSelectedCell(findrow, findcol, false);
                	return;
                }
                findrow++;
            	if (findrow == TABLE.getRowCount()) findrow = 0;
            	if (findrow == rowIndex) return;
    		}
        }
    	//Restituisce la riga intera 
    	public MyHashMap getRowAt(int rowIndex) {
    		if (VETT == null || rowIndex >= VETT.size()) return null;

    		MyHashMap res = VETT.get(rowIndex);
    		return res;
    	}
    	//Mostra/restituisce il contenuto della riga/colonna
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
        	Object ret = null;
        	// An empty list returns null for any index, so the table can still draw while a load
        	// is running.
        	if (VETT == null || VETT.size() == 0) return ret;
        	
        	ret = VETT.get(rowIndex).get(getColName(columnIndex)); 
        	return ret;
        }
        //Setta il valore di una riga/colonna
        @Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        	// A row index past the end is ignored, but the update event is sent anyway.
        	if (rowIndex < VETT.size())	VETT.get(rowIndex).put(getColName(columnIndex), aValue);        	
     	    super.fireTableRowsUpdated(rowIndex, rowIndex);
        }

        //Carica i dati nella tabella
		public void addRows() {
			// The old rows are cleared before the worker starts, so the table stays empty until
			// done fires the data-changed event.
			delAllRow();
			baseform.progress.init(0,100,0,true);
			class MyTask extends SwingWorker<Object, Object> {
	            private String query = "";
	            private String ret = Globs.RET_OK;
	            private DatabaseActions tab = null;
	            private ResultSet rs = null;
				@Override
				protected String doInBackground() {
					//Costruisco la query da SELEZIONARE
	                @SuppressWarnings("unchecked")
					ArrayList<String> fixcols = new ArrayList();
	                fixcols.add("*");
	            	
	                String orderby = getOrderByCol();

	                String groupby = null;
	                String join_agg = "";
	                String tabname = "movcon";
	                // Print type 0 reads the movements grouped by account and joins the master
	                // record for the description. Type 1 reads the master table (clifor or pconti)
	                // directly with no join or grouping. For customers and suppliers, the combo
	                // index itself is used as clifor_codetype.
	                if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
		            	if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
		            		// In this join the index of "tipoconto" becomes the value of
		            		// clifor_codetype, so the order of the combo items must match the
		            		// stored code types.
		            		join_agg = " LEFT JOIN clifor ON clifor_code = movcon_sottoconto AND clifor_codetype = "+((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex();
		            		groupby = "movcon_tipoconto,movcon_sottoconto";
		            	} else {
		            		join_agg = " LEFT JOIN pconti ON pconti_mastro = movcon_mastro AND pconti_conto = movcon_conto AND pconti_sottoconto = movcon_sottoconto";
		            		groupby = "movcon_tipoconto,movcon_mastro,movcon_conto,movcon_sottoconto";
		            	}
	                } 
	                if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {
		            	if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
		            		tabname = "clifor";
		            	} else {
		            		tabname = "pconti";	            		
		            	}
	                }
	
	                query =  Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, tabname, fixcols, join_agg, WHERE, groupby, orderby);

					setMessage(1, "Esecuzione Query...");
                	
                	
					//Faccio su MOVMAG
	                tab = new DatabaseActions(context, conn, "movmag", gl.applic, true, false, false);

					//Imposto Thread per interromperlo
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// A second press after cancelling does nothing, so the user is not
							// asked to confirm again.
							if (baseform.progress.isCancel())  return;

							final Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0) return;

							// The listener removes itself once confirmed, so the cancel happens at
							// most once per load.
							baseform.progress.btn_annulla.removeActionListener(this);
							
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
			                } catch (SQLException ex) {
			                	Globs.gest_errore(null, ex, true, false);
			                }								
						}
					});

	                // The query runs on its own thread so the cancel button can call
	                // ps_query.cancel() while selectQuery is blocked. The worker waits on join, so
	                // the rows are read only after that thread has ended.
	                Thread t = new Thread(new Runnable() {
	                    @Override
	                    public void run(){
	                    	rs = tab.selectQuery(query);
	                    }
	                });	
	                t.start();
	                
	                try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
	                // After a confirmed cancel, no rows are read, and the worker returns
	                // RET_CANCEL no matter what selectQuery gave back.
	                if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	                if (rs == null) return Globs.RET_NODATA;	               	                
	                
					// Rows are read only from the first to the last: each skipped row calls
					// rs.next() before continue, so a filtered row cannot stall the loop on the
					// same record.
					try {
						rs.first();
						MyHashMap row = null;
						while (!rs.isAfterLast()) {
							//Salto i conti con dare uguale ad avere
				        	if (!((MyCheckBox) chk_vett.get("zeromov")).isSelected()) {
				        		if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
				        			if (rs.getDouble("clifor_prgdare") == rs.getDouble("clifor_prgavere")) { rs.next(); continue; }
				        		} else {
				        			if (rs.getDouble("pconti_prgdare") == rs.getDouble("pconti_prgavere")) { rs.next(); continue; }
				        		}
				        	}
				        		
							row = new MyHashMap();

			        		//Aggiungo ogni colonna che c'è dentro la rappresentazione tabellare
			        		if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {
			            		// In grouped mode the grid keys are filled from the movcon
			            		// columns. This keeps the same DATA_COLS as the master mode, so
			            		// the column layout set in init fits both modes.
			            		if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
									row.put("clifor_mastro", rs.getInt("movcon_mastro"));
									row.put("clifor_conto", rs.getInt("movcon_conto"));
									row.put("clifor_code", rs.getInt("movcon_sottoconto"));
									row.put("clifor_ragsoc", rs.getString("movcon_descsottoconto"));
			            		} else {
			            			row.put("pconti_mastro", rs.getInt("movcon_mastro"));
									row.put("pconti_conto", rs.getInt("movcon_conto"));
									row.put("pconti_sottoconto", rs.getInt("movcon_sottoconto"));
									row.put("pconti_descript", rs.getString("movcon_descsottoconto"));
			            		}
			        		} else {
			        			if (((MyComboBox) cmb_vett.get("tipoconto")).getSelectedIndex() != 2) {
									row.put("clifor_mastro", rs.getInt("clifor_mastro"));
									row.put("clifor_conto", rs.getInt("clifor_conto"));
									row.put("clifor_code", rs.getInt("clifor_code"));
									row.put("clifor_ragsoc", rs.getString("clifor_ragsoc"));
			        			} else {
									row.put("pconti_mastro", rs.getInt("pconti_mastro"));
									row.put("pconti_conto", rs.getInt("pconti_conto"));
									row.put("pconti_sottoconto", rs.getInt("pconti_sottoconto"));
									row.put("pconti_descript", rs.getString("pconti_descript"));
			        			}
			        		}
			        		// Rows with the same values are added once only. A grouped query can
			        		// still return the same code more than once once the columns are
			        		// reduced to these four fields.
			        		if (!VETT.contains(row)) VETT.add(row);
			        		// Loading stops at ROW_LIMIT (2000) rows kept after filtering and
			        		// de-duplication, not at 2000 rows read. The label then shows 2000
			        		// even if the query found more.
			        		if (VETT.size() == ROW_LIMIT) break; //Per evitare di esasperare la memoria
							rs.next();
						}
						
	                } catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
	                } finally {
	                	try {
			        		if (rs != null ) rs.close();
				        	if (tab != null) tab.close();
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						}
	                }

	                return ret;
				}

				@Override
	            protected void done() {
					setMessage(3, null);					
					String ret = "";
	                try {
	                	//Aspetto il completamento e ottengo il risultato        	
	                	ret = (String) this.get();
	                
	                	// VETT is recreated if it is missing, so the count label and the table
	                	// always have a list to read.
	                	if (VETT == null) VETT = new ArrayList<MyHashMap>();                
	                	fireTableDataChanged();

	                	setAllDocs(true);
	                	
	                	lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
	                	    
	                } catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
	                } catch (ExecutionException e) {
						Globs.gest_errore(context, e, true, false);
	                } catch (IllegalArgumentException e) {
	                	Globs.gest_errore(context, e, true, false);
	                }
	            }
				public void setMessage(int mode, String message) {
					switch (mode) {
					case 0: 
						baseform.progress.setmex(0, message);
						break;
					case 1:
						baseform.progress.setmex(1, message);
						break;
					case 2:
						baseform.progress.setmex(2, message);
						break;
					case 3:
						baseform.progress.finish();
						break;					
					}						
				}															
			}

			final MyTask task = new MyTask();
			// execute is scheduled on the event thread, so the worker starts after the current UI
			// event has finished.
			SwingUtilities.invokeLater(new Runnable() {
			    @Override
			    public void run() {
			    	task.execute();
			    }
			}); 
		}
		public void addRow(Integer numrow) {
			if (numrow == null) {
				// Inserting with a null row marks the range from 0 to the current size as new.
				super.fireTableRowsInserted(0, VETT.size());
			} else {
			    super.fireTableRowsUpdated(numrow, numrow);
			}	
		}
		public void dupRow() {
			//La Possibilità di ininserire righe, in una tabella di gestione sottoconti non esiste
		}
		public void delRow(int rowIndex) {
			//La Possibilità di eliminare righe, in una tabella di gestione sottoconti non esiste
		}
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			// The old row count is read from TABLE after VETT has been replaced, so the range
			// comes from the view.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());				
		}
	    //Indica quali celle sono editabili
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        return false;
	    }
	}
	
}
