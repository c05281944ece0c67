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

public class mag5300 extends Application {

	public Connection conn = null;
	
	private String WHERE = null;
	private String OLD_WHERE = "";
	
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
			if (TABLE != null)
				TABLE.setModel(this);
			
	    	table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
			
		}
		
		/**
		 * Refreshes column widths and filters. Rows are reloaded only when forced or when the
		 * WHERE built by setta_filtri differs, ignoring case, from the last one loaded.
		 */
		public void init(boolean force_refresh) {

			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();			
				setAllDocs(true);
			} else {
				// OLD_WHERE starts as "" so that a non-empty first filter triggers a load. It is
				// updated before loading, so a repeated init with the same filter does not query
				// again.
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
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
	   
		@Override
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}

		public Integer getColIndexView(String columnName) {

			int columnIndex = -1;
		
			// richiedo l'indice effettivo con mappatura sulla vista...
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true); 
	    	return columnIndex;
		}

		public Integer getColIndex(String columnName) {

			int columnIndex = -1;
		
			// richiedo l'indice effettivo dell'array
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) { 
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

	    	return columnIndex;
		}

		public String getColName(int columnIndex) {

			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];

			return "";
		}
	    	

		@Override
		public Class getColumnClass(int columnIndex) {

			if (VETT == null)
				return Object.class;

	    	// The column class is taken from the first row's value. With no rows, a missing key or
	    	// a null value, Object is used.
	    	if (VETT.size() > 0 && 
	    		VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	    		if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
		    		return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
	    		else
	    			return Object.class;
	    	} else {
	        return Object.class;
	    	}
	    }
	 
		@Override
	    public String getColumnName(int columnIndex) {
	    	return TABLE.lp.NAME_COLS[columnIndex];
	    	
	    }

		// seleziona la cella indicata e la rende visibile
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row >= 0 && row < TABLE.getRowCount())
				if (col >= 0 && col < TABLE.getColumnCount()) {					
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);  
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));							
				} else
				return;
			else
				return;
		}
		
		// cerca il testo nella tabella a partire dalla riga successiva
		// a quella correntemente selezionata e seleziona la prima riga
		// e colonna che contiene il testo.
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0)
				return;
			
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			int findrow = -1, findcol = -1;
			
			// Se nessuna riga era selezionata parte dall'inizio...
			if (rowIndex == -1)
				rowIndex = 0;
			
			// Cerco dalla riga successiva a quella selezionata (o 0 se nessuna riga selezionata)...
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex = rowIndex + 1;
			else
				rowIndex = 0;
			
			findrow = rowIndex;
			findcol = 0;

			while (!trovato) {
				// cerco in tutte le colonne della riga corrente...
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// String.valueOf turns a null cell into "null", so searching for "null"
					// matches empty cells.
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// The text is quoted, so regex characters in it are matched literally and case
					// is ignored.
					if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				
				if (!trovato) {
					findrow++;
					// fine tabella > ricomincia da inizio tabella
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					
					// A full cycle brought the search back to the first row examined without a
					// match, so it stops.
					if (findrow == rowIndex)
						return;
				
				} else {
					setSelectedCell(findrow, findcol, false);
					return;
				}				 					
			}						
		}
		
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT == null || VETT.size() == 0)
				return ret;
			// Columns are read by data name, so a column index outside DATA_COLS reads the "" key.
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
	    	return ret;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
	    	return false;
	    }
	    
		@Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    	// The row-updated event fires even when rowIndex is past the end and nothing was
	    	// stored.
	    	if (rowIndex < VETT.size())
	    		VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
	    }

		public void addRows() {			
			
			baseform.progress.init(0, 100, 0, true);
				
		    class MyTask extends SwingWorker<Object, Object> {
		    	
		    	private String query = "";
		    	private String ret = Globs.RET_OK;
		    	
		    	/**
		    	 * Runs on the SwingWorker thread. VETT is reassigned here and later by a helper
		    	 * thread, while the table reads it on the event thread. So the table can briefly
		    	 * see an empty or partial list until done() fires the data-changed event.
		    	 */
		    	@Override
				protected String doInBackground() {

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
					
					// Fornitore\cliente
					fixcols.add("clifor_code");
					fixcols.add("clifor_codetype");
					fixcols.add("clifor_ragsoc");
					
					// Categorie articolo
					fixcols.add("catpro1.catprod_code");
					fixcols.add("catpro2.catprod_code");
					fixcols.add("catpro3.catprod_code");
					fixcols.add("catpro1.catprod_descript");
					fixcols.add("catpro2.catprod_descript");
					fixcols.add("catpro3.catprod_descript");

					fixcols.add("causmag_typemov");
		    		
		    		query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "movmag", fixcols, 
											null, WHERE, 
											"movmag_codepro", null); 
		    		// The row cap is applied both in SQL and when copying the result set. With
		    		// ROW_LIMIT 2000, at most 2000 rows reach VETT even if the filter matches
		    		// more.
		    		query = query.concat(" LIMIT " + ROW_LIMIT);

					setMessage(1, "Esecuzione Query...");
					
					final DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic);
					
					// Each call to addRows registers a new cancel listener. Existing ones are
					// removed first, so one click does not run several confirmations or cancel an
					// old statement.
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) // rimuove eventuali listener pre-esitenti
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								
						@Override
						public void actionPerformed(ActionEvent e) {
							// A second click while a cancellation is already under way does
							// nothing.
							if (baseform.progress.isCancel())
								return;
								
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
									null, opt, opt[1]);

							// Only the first option ("Si", index 0) goes on to cancel. "No", or
							// closing the dialog, leaves the query running.
							if (retmsg != 0)
								return;

							baseform.progress.btn_annulla.removeActionListener(this);
	
							baseform.progress.setCancel(true); // visualizza il messaggio di cancellazione in corso
							
							try {
								// l'operazione viene cancellata...
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
	
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
							

					// The query runs on its own thread so this worker can wait on join(). The
					// cancel button's listener, on the event thread, stays responsive and can stop
					// the statement meanwhile.
					Thread t = new Thread(new Runnable() { 
			             @Override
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

					// Checked after join(): a confirmed cancel wins over whatever rows the helper
					// thread stored.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// A null result means no data. done() then replaces it with an empty list so
					// getRowCount and the counter label keep working.
					if (VETT == null)
						return Globs.RET_NODATA;

					return ret;
				}
	
			    @Override
			    protected void done() {
	
					setMessage(3, null);
			        
			        try {
				        // The returned status is only read to surface exceptions raised in
				        // doInBackground. The table is refreshed whatever status came back.
				        String ret = (String) get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();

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
						case 0 : baseform.progress.setmex(0, str); break; /* Set Title */
						case 1 : baseform.progress.setmex(1, str); break; /* Set Testo */
						case 2 : baseform.progress.setmex(2, str); break; /* Progresso */
						case 3 : baseform.progress.finish(); break; /* Termina l'avanzamento */
					}
					
				}
			    
		    }
	
		    final MyTask task = new MyTask();
		    
		    // The worker is started from the event queue, so the progress dialog opened above is
		    // shown before the query starts.
		    SwingUtilities.invokeLater(new Runnable() {
	            @Override
	            public void run() { 
	        		task.execute();
	            }
	        });
		    
		}

		public void addRow(Integer numrow) {

			// A null row number means the whole list was added. Otherwise only that row is
			// repainted.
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
			// A new list replaces the old one, so lists already passed elsewhere are left
			// untouched.
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

	}

}
