package program.promozioni;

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
import program.magazzino.GlobsMag;
import program.vari.Main;

public class prm5600 extends Application {
	
	public Connection conn=null;
	private String WHERE=null;
	private String OLD_WHERE="";
	private ArrayList<MyHashMap> abildocs_doc=null;
	
	private MyTableInput table=null;
	private MyTableInputColumns table_model_col=null;

	private MyLabel lbl_countlista=null;
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;
	
	public Lis_Form baseform=null;

	/* ##############################################  GESTIONE TABELLA
	 * ##############################################
	 * ##############################################
	 */
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;

		// Inizializzo il vettore di KeysAndValues che servira' per memorizzare i dati
		// che arriveranno dalla find
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		public MyTableModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null)
				this.TABLE.setModel(this);

			table_model_col=new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}
		
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			
			// A forced refresh reloads even when the filter is unchanged. Otherwise the query runs
			// only when WHERE differs, ignoring case, from the last loaded one.
			if (force_refresh==true) {
				addRows();
				setAllDocs(true);
			}
			else {
				// OLD_WHERE starts empty, so the first non-empty filter always loads. A null WHERE
				// never equals it, so a null filter reloads on every call.
				if (OLD_WHERE.equalsIgnoreCase(WHERE)==false) {
					OLD_WHERE=WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		
		public void sizeColumns() {
			for (int x=0; x < TABLE.getColumnModel().getColumnCount();x++) { 
				// LARGCOLS needs at least one width per column in the column model.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}	
		/*
		 * Le 2 funzioni che seguono servono per determinare il numero di righe e di
		 * colonne da utilizzare per popolare la tabella NB: Vengono richiamate
		 * ogni volta che si svolge una qualunque operazione sulla tabella
		 */
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}
		
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			// The model index from DATA_COLS is mapped to its current view position, which can
			// differ once columns are moved.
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
			if (columnIndex>=0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			return "";
		}

		/**
		 * The column class comes from the first row's value. With no rows, or a null value there,
		 * Object.class is used.
		 */
		public Class getColumnClass(int columnIndex) {
			// Uso il VETT solo se esiste... in caso contrario restituisco sempre Object.class
			if (VETT == null)
				return Object.class;
			if (VETT.size() > 0) {
				if (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					}
					return Object.class;
				}
			}
			return Object.class;
		}
		
		public String getColumnName(int columnIndex){ 
			return TABLE.lp.NAME_COLS[columnIndex]; 
		}
		
		
		public void setSelectedCell(int row, int col, boolean focustable) {
	    	// Selection requests outside the current table bounds are ignored.
	    	if (row < 0 || row >= TABLE.getRowCount())
	    		return;
	    	if (col < 0 || col >= TABLE.getColumnCount())
	    		return;
			if (focustable==true)
				TABLE.requestFocusInWindow();
	        TABLE.setRowSelectionInterval(row, row);
	        TABLE.setColumnSelectionInterval(col, col);
	        TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
	    }
		
		
		// Funzione che ricerca un elemento
	   	public void searchText(String text){
	   		if (TABLE.getRowCount() == 0)
	   			return;
	   		
	   		boolean trovato = false;
	   		int rowIndex = -1;
	   		
	   		rowIndex = TABLE.getSelectedRow();
	   		if (rowIndex == -1)
	   			rowIndex = 0;
	   		// The search starts on the row after the selection, or on row 1 when nothing is
	   		// selected, and wraps to row 0 after the last row. Repeated calls therefore step to
	   		// the next match.
	   		if (rowIndex + 1 < TABLE.getRowCount()) 
	   			rowIndex = rowIndex + 1;
	   		else 
	   			rowIndex = 0;
	   		
	   		String strtable = null;
	   		int findrow = rowIndex;
	   		int findcol = 0;
	   		
	   		while (trovato == false) {
	   			for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
	   				// String.valueOf turns a null cell into the text "null", so strtable is never
	   				// null here and empty cells can match a search for "null".
	   				strtable=String.valueOf(TABLE.getValueAt(findrow, findcol));
	   				if (strtable != null) {
	   					// Pattern.quote makes the text match literally and ignore case, so
	   					// characters like "." or "(" in the search need no escaping.
	   					Matcher matcher = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable);
	   					if (matcher.find()==true) {
		   					trovato = true;
		   					break;
	   					}
	   				}
	   			}
	   			
	   			if (trovato == true) {
	   				setSelectedCell(findrow, findcol, false);
	   				break;
	   			}
	   			else {
	   				findrow++;
	   				if (findrow == TABLE.getRowCount())
	   					findrow = 0;
	   				
			   		// The loop stops once it is back on the starting row, so each row is scanned
			   		// at most once. When nothing matches, the selection is left as it was.
			   		if (findrow == rowIndex)
			   			break;
	   			}
	   		}
	   	}

		// Ricava il contenuto di una cella
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			
			// Se il vettore e' nullo o vuoto la tabella e' vuota
			if (VETT == null || VETT.size() == 0)
				return ret;
			
			// getColName returns "" for an index outside DATA_COLS, so such a column reads as
			// whatever the row holds under "".
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;			
		}

        // Permette di impostare un valore in una cella ..
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)  {
			// Writes past the end of VETT are ignored, but the update event still fires for that
			// row.
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			// Notifico il cambiamento di dati a CHI DI DOVUTO - FONDAMENTALE!!!
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		
		/**
		 *  GESTIONE RIGHE
		 */
		// Funzione che carica le righe
		public void addRows() {
			// Clearing first means a failed or cancelled load leaves an empty list, never stale
			// rows.
			this.delAllRow();

			// Richiamo la task..
			baseform.progress.init(0, 100, 0, true);
			class MyTask extends SwingWorker<Object, Object> {
				private String query="";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab=null;
				private ResultSet rs=null;
				
				protected String doInBackground() {
					String join_agg="";
					String orderby="";
					
					join_agg = join_agg + " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code";
					join_agg = join_agg + " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
					join_agg = join_agg + " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype";

					// The user-chosen sort column comes first, then date and number as
					// tiebreakers. For example, "clifor_ragsoc" gives "ORDER BY
					// clifor_ragsoc,tesdoc_date ASC,tesdoc_num ASC".
					orderby=" ORDER BY ";
					if (getOrderByCol().isEmpty() == false)
						orderby = orderby + getOrderByCol() + ",";
					orderby = orderby + "tesdoc_date" + " ASC,";
					orderby = orderby + "tesdoc_num" + " ASC";
					
					// Subject type 0 or 1 shows "code - name", and type 2 shows the translated
					// "Nessuno". Any other value gives NULL.
					String tmp_tesdoc_type="CASE " + "tesdoc_typesogg WHEN 0 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) " +
											  "WHEN 1 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) " +
											  "WHEN 2 THEN '" + Lang.traduci("Nessuno") + "' END AS '" + "clifor_ragsoc" + "_pers'";

					// An empty linked-document code shows as an empty string. Otherwise the cell
					// reads code - dd/mm/yyyy - number group.
					String tmp_tesdoc_gendoc = "CASE " + "tesdoc_gendoccode WHEN '' THEN '' " +
					  "ELSE CONCAT (" +
					  "tesdoc_gendoccode,' - '," +
					  "DATE_FORMAT(" + "tesdoc_gendocdate, '%d/%m/%Y'),' - '," +
					  "tesdoc_gendocnum,' '," +
					  "tesdoc_gendocgroup) END AS '" + "tesdoc_gendoccode" + "_pers'";
					
					String tmp_tesdoc_rifdoc = "CASE " + "tesdoc_rifdoccode WHEN '' THEN '' " +
							  "ELSE CONCAT (" +
							  "tesdoc_rifdoccode,' - '," +
							  "DATE_FORMAT(" + "tesdoc_rifdocdate, '%d/%m/%Y'),' - '," +
							  "tesdoc_rifdocnum,' '," +
							  "tesdoc_rifdocgroup) END AS '" + "tesdoc_rifdoccode" + "_pers'";

					/**
					 * UNIONE PER PERSONALIZZARE LE 
					 * VISUALIZZAZIONI DEI VALORI SULLA LISTA
					 */
					query = "SELECT *," + tmp_tesdoc_type + "," + tmp_tesdoc_gendoc + "," + tmp_tesdoc_rifdoc +
							" FROM " + "tesdoc" +
							" LEFT JOIN " + "clifor" + " ON " + "tesdoc_cliforcode" + " = " + "clifor_code" + " AND " + "tesdoc_typesogg" + " = " + "clifor_codetype" +
							" LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "tabpag" + " ON " + "tesdoc_codpag" + " = " + "tabpag_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tabdoc_codecausmag" + " = " + "causmag_code" +
							" LEFT JOIN " + "movmag" + " ON " + "tesdoc_codmovmag" + " = " + "movmag_codemov" +
							                                                             " AND " + "tesdoc_code" + " = " + "movmag_code" +
							                                                             " AND " + "tesdoc_date" + " = " + "movmag_date" +
							                                                             " AND " + "tesdoc_num" + " = " + "movmag_num" +
							                                                             " AND " + "tesdoc_group" + " = " + "movmag_group" +
							                                                             " AND " + "tesdoc_typesogg" + " = " + "movmag_typesogg" +
							                                                             " AND " + "tesdoc_cliforcode" + " = " + "movmag_cliforcode" +
							 WHERE +
							 " GROUP BY " + "tesdoc_code" +
							 ","          + "tesdoc_date" +
							 ","          + "tesdoc_num" +
			 				 ","          + "tesdoc_group" +
			 				 ","          + "tesdoc_typesogg" +
			 				 ","          + "tesdoc_cliforcode" +
							 orderby + " LIMIT 500";

					setMessage(1, "Esecuzione Query...");

					tab= new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);

					// Aggiungo al bottone di annullamento la funzione che blocca l'esecuzione della query...
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()==true)
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							
							// The handler removes itself once the user confirms, so later clicks
							// on the same run do nothing.
							baseform.progress.btn_annulla.removeActionListener(this);
							
							baseform.progress.setCancel(true);
							// Interrompo la query in esecuzione
							try {
								// This runs on the event thread while the worker waits on
								// t.join(). Cancelling the statement makes selectQuery return so
								// the join ends.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
					
					// The query runs on its own thread and the worker joins it straight away. The
					// join blocks only the worker, never the event thread.
					Thread t = new Thread(new Runnable() {
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();


					// Questo lo faccio perche voglio aspettare il thread fino a quando non ho finito per poter andare avanti..
					try {
						t.join();
					}
					catch (InterruptedException e1) {
				        e1.printStackTrace();
					}

					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////
					// NON TOGLIERE QUESTO CHECK ALTRIMENTI SE FACCIO CANCEL SU UNA FILTRATA LA USCITA VA IN ECCEZIONE...!!!!!
					if (baseform.progress.isCancel() == true)
						return Globs.RET_CANCEL;
					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////
					///////////////////////////////////////////////////////////////////////

					if (rs == null)
						return Globs.RET_NODATA;
					
					try {
						if (rs.first() == false)
							return Globs.RET_NODATA;

						MyHashMap row = null;
						// Every skip path must call rs.next() before continue, or the loop would
						// revisit the same row forever.
						while (rs.isAfterLast() == false) {
							// Controllo i documenti come da autorizzazione utente
							if (abildocs_doc != null && (Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc, null, false) == false)) {
								rs.next();
								continue;
							}

							// Documents whose payment code is blocked by the payment filters on
							// the form are left out of the list.
							if(GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"), 
									   			        (MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine"))== true) {
								rs.next();
								continue;
							}
							
							
							row = new MyHashMap();
							row.putRowRS(rs, false);
							VETT.add(row);
							rs.next();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}

					lbl_tot_imp.setText("0.00");
					lbl_tot_iva.setText("0.00");
					lbl_tot_doc.setText("0.00");
					if (VETT != null) {
						Double tot_iva = 0.00D;
						Double tot_doc = 0.00D;
						for (int rows = 0; rows < VETT.size(); rows++) {
							tot_iva = tot_iva + VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc = tot_doc + VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						// The taxable total is derived as the document total minus VAT. For
						// example, totals 122.00 and 22.00 give 100.00, rounded to
						// Main.gv.decconto decimals.
						lbl_tot_imp.setText(Globs.convDouble(Globs.DoubleRound((tot_doc - tot_iva) , Main.gv.decconto), "###,##0.00", true));
						lbl_tot_iva.setText(Globs.convDouble(Globs.DoubleRound(tot_iva            , Main.gv.decconto), "###,##0.00", true));
						lbl_tot_doc.setText(Globs.convDouble(Globs.DoubleRound(tot_doc            , Main.gv.decconto), "###,##0.00", true));
					}

					return ret;
				}

				// Can use communicate with the UI
				protected void done() {
					setMessage(3, null);

					try {
						// get() rethrows any exception from doInBackground as ExecutionException.
						// The model is then refreshed on the event thread.
						String ret = (String)get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						MyTableModel.this.fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					}
					catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					}
					catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					}
					catch (IllegalArgumentException e) {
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
					return;
				}
			}

			final MyTask task = new MyTask();
			// execute is queued on the event thread, so the worker starts after the current UI
			// event finishes.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}
			
		// Funzione che aggiunge una nuova riga
		public void addRow(Integer numrow) {
			// A null row index signals insertion of the whole list, from row 0 to its size.
			if (numrow == null)
				super.fireTableRowsInserted(0, VETT.size());
			else
				// Notifico al componente table la nuova riga.
				super.fireTableRowsUpdated(numrow, numrow);
		}


		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		// Funzione che cancella tutte le righe
		public void delAllRow() {
			// The deletion event covers the row count the table still reports from before the
			// reset.
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		// Le celle non sono modificabili
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}


}
