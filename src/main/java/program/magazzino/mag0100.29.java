package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Cencosmov;
import program.db.aziendali.Pconti;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings({"serial"})
public class mag0100 extends Application {

	public Connection conn = null;
	private Gest_Mag gestmag = null;
	private Gest_Eff gesteff = null;
	
	public MyTableEffettModel table_effetti_model = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;
	
	public Doc_Form baseform = null;
	
	
	
/**
 * Classe per la gestione di Tabelle DEI CCCONTI/CENTROCOSTO
 * ***** MODELLO DI DATI *****
 */
	class MyTableCencosContiModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;
		
		@SuppressWarnings("rawtypes")
		public MyTableCencosContiModel(MyTableInput table) {
			super();
			vett = new ArrayList();			
			TABLE = table;							// Collegamento alla tabella
			
			if (TABLE != null)
				TABLE.setModel(this);				// Collegamento al model
		}//MyTableCencosContiModel
		
		public void sizeColumns() {
			
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
			
		}//sizeColumns
	
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();			
		}
		
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;        
			columnIndex = this.findColumn(columnName);
			
			return columnIndex;
		}//getColIndexModel
		
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;        
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			
			return columnIndex;
		}//getColIndex
		
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
            if (vett == null)
                return java.lang.Object.class;
            if (vett.size() > 0) {            	
            	if (!vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
            		return java.lang.Object.class;
                if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) == null)
                	return java.lang.Object.class;
                else
                	return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
            }
            
            return java.lang.Object.class;
        }//getColumnClass
        
		@Override
    	public String getColumnName(int columnIndex) {
    		return TABLE.lp.NAME_COLS[columnIndex];    		
    	}//getColumnName
		
		public void setSelectedCell(int row, int col, boolean focustable) {
	        if (row < 0 || row >= TABLE.getRowCount())
	            return;
	        if (col < 0 || col >= TABLE.getColumnCount())
	            return;
	        
	        if (focustable)
	        	baseform.setFocus(TABLE);
	        TABLE.setRowSelectionInterval(row, row);
	        TABLE.setColumnSelectionInterval(col, col);
	        
	        //Assicura che sia ben visibile questa cella nella SCROLLPANE
	        TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
	        
	    }//setSelectedCell

		public ArrayList<MyHashMap> getVett() {
			return vett;
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			if (vett == null)
				return null;
			if (rowIndex >= 0 && rowIndex < vett.size())
				return vett.get(rowIndex);
			return null;
		}//getRowAt
		
		public void setRowAt(int rowIndex, MyHashMap row) {
			if (vett == null)
				return;
			if (rowIndex >= 0 && rowIndex < vett.size()) {
				vett.set(rowIndex, row);
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			}
		}//setRowAt
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (!vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				return null;
			
			Object ret = null;
			Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			Integer int_val = 0;
			String str_val = "";
			
			// int_val and str_val are only filled here; int_val is used by the pconti_typeco
			// lookup below.
			if (value != null) {
				if (value instanceof Integer) {
					int_val = (Integer) value;
					str_val = String.valueOf(int_val);
				} else
				if (value instanceof String) {
					str_val = (String) value;
					try {
						int_val = Integer.valueOf(str_val);
					} catch (NumberFormatException e) {}
				}
				ret = value;
			}
			
			// For the pconti_typeco column the raw number is shown as its label from
			// GlobsBase.PCONTI_TYPECO_ITEMS; a null or non-numeric value falls back to index 0.
			if (columnIndex == this.getColIndex("pconti_typeco"))
				ret = GlobsBase.PCONTI_TYPECO_ITEMS[int_val];

			return ret;
		}//getValueAt
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			// Rows at or past the end are ignored, but totals are still recomputed and the cell
			// selected.
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			
			//Aggiorna automaticamente i totali
			check_update_totals();
			
			this.setSelectedCell(rowIndex, columnIndex, true);
			
		}//setValueAt

		/**
		 * Legge il record della tabella 'pconti' associato al movimento di magazzino nella riga indicata.
		 * La riga deve essere analizzata come indice del vettore dei movimenti 'gestmag.vett_movmag'.
		 */
		public MyHashMap getPcontiRow(Integer rowIndex) {
			MyHashMap pconti = null;
			
			if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0)
				return null;
			// Rejects indices below Globs.DEF_INT or at or past the end of gestmag.vett_movmag, so
			// the later get(rowIndex) calls cannot throw.
			if (rowIndex.compareTo(Globs.DEF_INT) < 0 || rowIndex.compareTo(gestmag.vett_movmag.size()) >= 0)
				return null;
			
			//Salta le righe con tipo movimento 1
			if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(1))
				return null;
			
			//Salta le righe non contabili
			if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_indicontab").equals(Globs.DEF_INT))
				return null;
			
			// Ricava e riporta l'indice di riferimento del vettore dei conti degli articoli gestiti
			Integer movmag_indicontab = gestmag.vett_movmag.get(rowIndex).getInt("movmag_indicontab") - 1;
			// A stored value that yields a negative index after the subtraction is treated as "no
			// account" instead of indexing out of range.
			if (movmag_indicontab.compareTo(Globs.DEF_INT) < 0)
				return null;
	         
			//Accede al record Conto dell'articolo associato al movimento di magazzino
			pconti = DatabaseActions.getMyHashMapFromRS(Pconti.findrecord(conn, gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm"), gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc"), gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss"), null));
			return pconti;
		}//getPcontiRow
		
		/**
		 * Inizializza le righe di dettaglio già registrate (se ce ne sono)
		 */
		@SuppressWarnings("rawtypes")
		public void initRows() {
			
			// Discards any previous rows before rebuilding, and notifies the table so it does not
			// read stale indices meanwhile.
			vett = new ArrayList();
			super.fireTableDataChanged();
			
			ResultSet cencosmov = null;
			// Saved distribution rows are read only when the document has both a registration date
			// and a registration number; otherwise they are rebuilt from the movements.
			if (!Globs.checkNullEmptyDate(((MyTextField) txt_vett.get("tesdoc_dtregcon")).getDateDB()) && !((MyTextField) txt_vett.get("tesdoc_numregcon")).getInt().equals(Globs.DEF_INT))
				//Accede ai dettagli del centro di costo del documento
				cencosmov = Cencosmov.findrecord(conn, ((MyTextField) txt_vett.get("tesdoc_dtregcon")).getDateDB(), ((MyTextField) txt_vett.get("tesdoc_numregcon")).getInt(), null, null);
			if (cencosmov == null) {
				
				// Rebuilding from movements only runs when the document parameters are loaded,
				// pardoc_abilcentricosto is 0 and the document is accounting-relevant.
				if (gestmag == null || gestmag.pardoc == null || !gestmag.pardoc.getInt("pardoc_abilcentricosto").equals(0) || !gestmag.pardoc.getBoolean("pardoc_flagcontab"))
					return;
				if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0)
					return;
				for (int riga = 0; riga < gestmag.vett_movmag.size(); riga++) {
					MyHashMap pconti = getPcontiRow(riga);
					if (pconti == null)
						continue;

					// Only accounts of type 3 or 4 take part in the cost-centre distribution; rows
					// mapping to any other type are skipped.
					if (!pconti.getInt("pconti_typeco").equals(3) && !pconti.getInt("pconti_typeco").equals(4)) 
						continue;

					ArrayList<MyHashMap> vett_conti = table_cencos_conti_model.getVett();
					int trovato = -1;
					// Movements on the same mastro/conto/sottoconto are merged into one row, so
					// each account appears at most once.
					for (int x = 0; x < vett_conti.size(); x++) {
						if (!vett_conti.get(x).getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro")))
							continue;
						if (!vett_conti.get(x).getInt("movcon_conto").equals(pconti.getInt("pconti_conto")))
							continue;
						if (!vett_conti.get(x).getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto")))
							continue;
						
						//Se siamo quì è perchè c'è già una riga di quel conto presente!
						trovato = x;
						break;
					}
					if (trovato != -1) {
						//aggiorna la riga come conto
						vett_conti.get(trovato).put("movcon_importo", Globs.DoubleRound(vett_conti.get(trovato).getDouble("movcon_importo") + gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"), 2));
						
						addRow(trovato, vett_conti.get(trovato));
						
					} else {
						//Aggiunge la riga come conto
						MyHashMap values = new MyHashMap();
						// Rows built from movements have no saved row number yet, so Globs.DEF_INT
						// is used as placeholder.
						values.put("movcon_riga", Globs.DEF_INT);
						values.put("movcon_mastro", pconti.getInt("pconti_mastro"));
						values.put("movcon_conto", pconti.getInt("pconti_conto"));
						values.put("movcon_sottoconto", pconti.getInt("pconti_sottoconto"));
						values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
						values.put("movcon_importo", gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
						values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
						// Each account row owns its own list of cost-centre splits, empty until
						// the user fills it.
						values.put("vett_cencos", new ArrayList<MyHashMap>());
						
						addRow(null, values);
					}
				}
				
			} else {
				try {
					// Loops until past the last record, so the ResultSet is assumed to be already
					// positioned on its first row by findrecord.
					while (!cencosmov.isAfterLast()) {
						//Ricava e riporta l'indice di riferimento del vettore delle righe del conto
						ArrayList<MyHashMap> vett_conti = table_cencos_conti_model.getVett();
						int trovato = -1;
						for (int x = 0; x < vett_conti.size(); x++) {
							// In saved data rows are grouped by cencosmov_riga, not by account, so
							// the same account on two registration lines stays as two rows.
							if (!vett_conti.get(x).get("movcon_riga").equals(cencosmov.getInt("cencosmov_riga")))
								continue;
							
							//Se siamo quì è perchè c'è già una riga di quel conto presente!
							trovato = x;
							break;
						}
						if (trovato != -1) {
							//aggiunge la riga con la relativa distribuzione del CC
							ArrayList<MyHashMap> vett_cencos = vett_conti.get(trovato).get("vett_cencos");
	
							MyHashMap row_cencos = new MyHashMap();
							row_cencos.putRowRS(cencosmov, false);
							vett_cencos.add(row_cencos);
							//aggiorna la riga
							vett_conti.get(trovato).put("movcon_importo", Globs.DoubleRound(vett_conti.get(trovato).getDouble("movcon_importo") + cencosmov.getDouble("cencosmov_importo"), 2));
							
							// Every split's percentage is recomputed against the new total, e.g.
							// splits 30 and 70 of total 100 give 30.000 and 70.000 to 3 decimals;
							// a zero total leaves percentages unchanged to avoid dividing by zero.
							for (int numcc = 0; numcc < vett_cencos.size(); numcc++) {
								if (!vett_conti.get(trovato).getDouble("movcon_importo").equals(Globs.DEF_DOUBLE) )
									vett_cencos.get(numcc).put("cencosmov_percbase", Globs.DoubleRound((vett_cencos.get(numcc).getDouble("cencosmov_importo") / vett_conti.get(trovato).getDouble("movcon_importo")) * 100, 3));
							}
							
							vett_conti.get(trovato).put("vett_cencos", vett_cencos);
							
							addRow(trovato, vett_conti.get(trovato));
							
						} else {
							//Aggiunge la riga del conto
							MyHashMap values = new MyHashMap();
							values.put("movcon_riga", cencosmov.getInt("cencosmov_riga"));
							values.put("movcon_mastro", cencosmov.getInt("cencosmov_mastro"));
							values.put("movcon_conto", cencosmov.getInt("cencosmov_conto"));
							values.put("movcon_sottoconto", cencosmov.getInt("cencosmov_sottoconto"));
							values.put("movcon_descsottoconto", cencosmov.getString("cencosmov_descsottoconto"));
							values.put("movcon_importo", cencosmov.getDouble("cencosmov_importo"));
							
							// cencosmov_type 0 and 1 are stored back as pconti_typeco 3 and 4; any
							// other type leaves pconti_typeco unset.
							if (cencosmov.getInt("cencosmov_type") == 0)
								values.put("pconti_typeco", 3);
							if (cencosmov.getInt("cencosmov_type") == 1)
								values.put("pconti_typeco", 4);
			
							ArrayList<MyHashMap> vett_cencos = new ArrayList<MyHashMap>();
							MyHashMap row_cencos = new MyHashMap();
							row_cencos.putRowRS(cencosmov, false);
							
							// The first split is 100% of its account unless the amount is zero, in
							// which case no percentage is set.
							if (!values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE))						
								row_cencos.put("cencosmov_percbase", Globs.DoubleRound((row_cencos.getDouble("cencosmov_importo") / values.getDouble("movcon_importo")) * 100, 3));
							
							vett_cencos.add(row_cencos);
							values.put("vett_cencos", vett_cencos);
			
							addRow(null, values);
						}
						
						cencosmov.next();
					}//while
	
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {
						// Closed in finally so the cursor is released also after an SQLException;
						// close errors are only printed.
						cencosmov.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}//try
				
			}//if (cencosmov == null)
			
			// Selects the first cell without taking focus, since loading is not a user edit; does
			// nothing when there are no rows.
			setSelectedCell(0, 0, false);
			
			check_update_totals();
			
		}//initRows
		
	}//MyTableCencosContiModel
	


/**
 * Classe per la gestione della Tabella Piede degli EFFETTI/ESCADENZE
 * ***** MODELLO DI DATI *****
 */
	class MyTableEffettModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		
	    @SuppressWarnings("rawtypes")
		public MyTableEffettModel(MyTableInput table) {
	        super();
			// Resetting the shared instalment list here means creating a new model discards any
			// instalments held in gesteff.
			if (gesteff != null)
				gesteff.vett_effett = new ArrayList();
			TABLE = table;							// Collegamento alla tabella
			
			if (TABLE != null)
				TABLE.setModel(this);				// Collegamento al model
	    }//MyTableEffettModel
	    
	    public void sizeColumns() {
	       
	    	for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
	    		TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}

	    }//sizeColumns
	    
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			if (gesteff != null && gesteff.vett_effett != null)
				return gesteff.vett_effett.size();
			
			// With no effects manager or list the table shows no rows.
			return Globs.DEF_INT;
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;        
			columnIndex = table_effetti_model.findColumn(columnName);
			
			return columnIndex;
		}//getColIndexModel
		
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;        
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			
			return columnIndex;
		}//getColIndex
		
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
            // Unlike the other methods of this model, gesteff itself is not null-checked here.
            if (gesteff.vett_effett == null)
                return java.lang.Object.class;
            if (gesteff.vett_effett.size() > 0) {
            	if (!gesteff.vett_effett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
            		return java.lang.Object.class;
                if (gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
                	return gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                else
                	return java.lang.Object.class;
            }
            
            return java.lang.Object.class;
        }//getColumnClass
        
		@Override
    	public String getColumnName(int columnIndex) {
    		return TABLE.lp.NAME_COLS[columnIndex];    		
    	}//getColumnName
		
		public void setSelectedCell(int row, int col, boolean focustable) {
	        if (row < 0 || row >= TABLE.getRowCount())
	            return;
	        if (col < 0 || col >= TABLE.getColumnCount())
	            return;
	        
	        if (focustable)
	        	baseform.setFocus(TABLE);
	        TABLE.setRowSelectionInterval(row, row);
	        TABLE.setColumnSelectionInterval(col, col);
	        
	        //Assicura che sia ben visibile questa cella nella SCROLLPANE
	        TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
	        
	    }//setSelectedCell

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (!gesteff.vett_effett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				return null;
			
			Object ret = null;
			Object value = gesteff.vett_effett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			Integer int_val = 0;
			String str_val = "";
			
			if (value != null) {
				if (value instanceof Integer) {
					int_val = (Integer) value;
					str_val = String.valueOf(int_val);
				} else
				if (value instanceof String) {
					str_val = (String) value;
					try {
						int_val = Integer.valueOf(str_val);
					} catch (NumberFormatException e) {}
				}
				ret = value;
			}
			
			return ret;
		}//getValueAt
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes through table_effetti_model, the outer field, so this instance is expected to
			// be the one stored there.
			if (rowIndex < gesteff.vett_effett.size())
				gesteff.vett_effett.get(rowIndex).put(table_effetti_model.getColName(columnIndex), aValue);
			
			Double impdoc = gestmag.calcola_piede_totimp(true);
			Double ivadoc = gestmag.calcola_piede_totiva();
			Double totdoc = gestmag.calcola_piede_netpag(true);
			
			Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
			// When the first VAT line has piede_typealiq 5 instalments are spread over the taxable
			// amount only instead of the document total.
			if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
				typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
			
			// The edited row's percentage and amount are first realigned, then the remaining
			// instalments are rebalanced to the totals; this order lets the user's change drive
			// the rest.
			gesteff.aggiorna_effetti_percimptot(rowIndex, impdoc, ivadoc);
			gesteff.aggiorna_effetti_tot(((MyComboBox) cmb_vett.get("tesdoc_escpagdoc_1")).getSelectedIndex(), ((MyComboBox) cmb_vett.get("tesdoc_escpagdoc_2")).getSelectedIndex(), typeimptot, totdoc, impdoc, ivadoc);
			super.fireTableDataChanged();
			
			aggiorna_effetti_totali(false);
			
			this.setSelectedCell(rowIndex, columnIndex, true);
			
		}//setValueAt
	    
		/**
		 * Aggiunge righe al dettaglio effetti
		 */
		public void addRow(Integer numrow, String codedoc, String datescad, Double imposcad, Double totdoc) {
			
			// At most 12 instalments: the check runs before adding, so it refuses once 12 rows
			// exist.
			if (gesteff.vett_effett.size() > 11) {
				Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di rate!", 1);
				return;
			}
			
			Double totimp = gestmag.calcola_piede_totimp(true);
			Double totiva = gestmag.calcola_piede_totiva();
			
			gesteff.add_effett_row(numrow, codedoc, datescad, imposcad, null, totdoc, totimp, totiva, Gest_Eff.TYPEIMPDOC_TOT);
			
			// A null numrow means a new row was appended, so the whole range is announced as
			// inserted; otherwise only that row changed.
			if (numrow == null)
				super.fireTableRowsInserted(0, gesteff.vett_effett.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);
			
			aggiorna_effetti_totali(false);
	    }//addRow
	    
		/**
		 * Elimina righe al dettaglio effetti
		 * 
		 * @param rowIndex
		 */
		public void delRow(int rowIndex) {
			//Ferma la scrittura in corso
			if (TABLE.isEditing() && TABLE.getCellEditor() != null)
				TABLE.getCellEditor().stopCellEditing();
			
			//Rimuove la rata desiderata
			if (rowIndex < gesteff.vett_effett.size()) {
				gesteff.vett_effett.remove(rowIndex);
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			
			aggiorna_effetti_totali(false);
		}//delRow
		
		/**
		 * Elimina tutte le righe del dettaglio effetti
		 */
		@SuppressWarnings("rawtypes")
		public void delAllRow() {
			// Replaces the list instead of clearing it, so references held elsewhere to the old
			// list keep the old rows.
			gesteff.vett_effett = new ArrayList(); 
			super.fireTableDataChanged();
			
			aggiorna_effetti_totali(false);
		}//delAllRow
		
		@Override
    	public boolean isCellEditable(int rowIndex, int columnIndex) {
			
			//Non sono modificabili se non siamo in modalità modifica
			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;
			
			//controlla che la riga è inizializzata!
			if (rowIndex < 0)
				return false;
			
			//Controlla che la riga sia stata inserita!
			if (gesteff.vett_effett == null )
				return false;
	        
	        //Controlla che l'editor sia disponibile!
	    	if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
	    		return false;
	    	else
	    		return true;
	    }//isCellEditable
	    
	}//MyTableEffettModel
}
