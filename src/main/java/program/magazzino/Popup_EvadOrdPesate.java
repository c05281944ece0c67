/*
 * Shows a modal dialog that lists weighings kept as MyHashMap rows in the inner table model, and
 * behaves according to the params key MODEDLG. In MODEDLG_PESO mode it connects the scale and
 * turns its serial frames into the status, tare and net labels, and each press of the add button
 * appends a row built from those labels. In MODEDLG_MOD mode the cells can be edited and Conferma
 * writes every row back to the movpes table; MODEDLG_VIS only shows the rows. The constructor
 * calls initialize, then settaeventi, and fills the grid later on the event thread, so every
 * listener exists before the rows arrive. Callers read getReturn and getValues after the modal
 * dialog has closed.
 */
package program.magazzino;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Modal dialog: the constructor blocks in setVisible until Annulla or Conferma calls dispose, so
 * showDialog returns an instance whose result is already settled.
 */
public class Popup_EvadOrdPesate extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to this dialog in the constructor; it is the parent of every message box and the window
	 * that sizeDialog resizes.
	 */
	private Component context = null;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	/**
	 * Caller's map, which must hold MODEDLG or the constructor stops before building anything; it
	 * also supplies movmag_codepro and movmag_descpro for the item label, for new rows and for
	 * label printing.
	 */
	private MyHashMap params = null;

	private MyPanel panel_total = null;
	private MyPanel panel_bilstato = null;
	private MyPanel panel_datibil = null;
	private MyPanel panel_funzlista = null;
	private MyPanel panel_table = null;
	/**
	 * Grid, its model and its column model are built together in initialize, and the model
	 * attaches itself to the grid as soon as it is created.
	 */
	private MyTableInput table = null;
	private MyTableCorpoModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	/**
	 * Cell editors for the editable columns; the numpezzi and dtscaden editors are attached only
	 * when those columns exist.
	 */
	private MyTextField cell_tara = null;
	private MyTextField cell_pesonett = null;
	private MyTextField cell_pesolord = null;
	private MyTextField cell_numpezzi = null;
	private MyTextField cell_dtscaden = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_etc = null;
	private MyLabel lbl_numpesate = null;
	private MyLabel lbl_totnetto = null;
	private MyLabel lbl_totlordo = null;
	private MyLabel lbl_tottara = null;
	private MyLabel lbl_totpezzi = null;

	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;
	
	private MyLabel lbl_bilstato = null;
	private MyLabel lbl_tarabil = null;
	private MyTextField txt_taraman = null;
	private MyLabel lbl_pesonetto = null;

	/**
	 * Starts as RET_CANCEL and becomes RET_OK only when Conferma gets past its checks.
	 */
	private int ret = RET_CANCEL;

	/**
	 * Conferma sets this to the model's live row list and Annulla sets it to null; getValues reads
	 * the model, not this field.
	 */
	private ArrayList<MyHashMap> values = null;

	/**
	 * Screen size is read once, when the dialog is built; sizeDialog uses it to cap the width and
	 * to center the window.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	// Progress
	private MyProgressPanel progress = null;
	
	/**
	 * Mode constants are Integer objects, so they are always compared with params MODEDLG through
	 * equals.
	 */
	public static Integer MODEDLG_PESO = 0;
	public static Integer MODEDLG_VIS  = 1;
	public static Integer MODEDLG_MOD  = 2;
	
	// Return code
	public static Integer RET_CANCEL = 1;
	/**
	 * Return codes for getReturn; RET_CANCEL is also the value a dialog keeps when it stopped
	 * early in the constructor.
	 */
	public static Integer RET_OK = 2;
	
	/**
	 * Scale handler passed in by the caller; it may be null, and the constructor connects it only
	 * in MODEDLG_PESO mode.
	 */
	private Gest_Bil gestbil = null;
	private Gest_Color gc = null;
	private MyFocusListener fl = new MyFocusListener();
	
	// Listener Focus
	class MyFocusListener implements FocusListener {
	    public void focusGained(FocusEvent e) {
	    }
	    public void focusLost(FocusEvent e) {
	    }
	}
	
	/***********************************************************************************************************************************/
	/* t1 = Modello tabella                                                                                                            */
	/***********************************************************************************************************************************/
	class MyTableCorpoModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett_rows = null;

		/**
		 * Registers itself as the model of the given grid straight away, so that grid's ListParams
		 * must already hold the column arrays.
		 */
		public MyTableCorpoModel(MyTableInput table) {
			if (vett_rows == null) vett_rows = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);
		}

		/*********************************************************************************************************/
		/* init, riempie la griglia                                                                              */
		/*********************************************************************************************************/
		public void init(ArrayList<MyHashMap> vett) {
			sizeColumns();
			addRows(vett);
		} // end init

		/*********************************************************************************************************/
		/* sizeDialog, determina le dimensioni della dialog                                                      */
		/*********************************************************************************************************/
		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;

			// Determina le dimensioni della finestra
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				fWidth += 50;
			}
			else fWidth = TABLE.lp.LARGFORM;
			// A width wider than the screen is cut to 80% of the screen: on a 1920-pixel screen
			// that is 1920 - 384 = 1536.
			if (fWidth > risoluzione.width) fWidth = risoluzione.width - (risoluzione.width * 20 / 100); 
			int tmp_fixheight = 400;			
			if (table.getRowCount() < 20) {
				if (table.getRowCount() == 0) fHeight = tmp_fixheight + (table.getRowHeight() * 7);
				else fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount() + 1));
			}
			// Both offsets split the free space evenly, which centers the window on the screen.
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
		} // end sizeDialog

		/*********************************************************************************************************/
		/* sizeColumns, determina la larghezza delle colonne                                                     */
		/*********************************************************************************************************/
		public void sizeColumns() {
			for (int x = 0; x < table_model_col.getColumnCount(false); x++) {
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		} // end sizeColums
		
		/*********************************************************************************************************/
		/* getColumnCount, restituisce il numero di colonne della tabella                                        */
		/*********************************************************************************************************/
		public int getColumnCount() {
			// A null NAME_COLS gives zero columns, so an unconfigured grid shows nothing.
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		} // end getColumnCount

		/*********************************************************************************************************/
		/* getRowCount, restituisce il numero di righe della tabella                                             */
		/*********************************************************************************************************/
		public int getRowCount() {
			return (vett_rows == null ? 0 : vett_rows.size());
		} // end getRowCount

		/*********************************************************************************************************/
		/* getColIndex, restutuisce il numero di colonna sulla base del nome                                     */
		/*********************************************************************************************************/
		public Integer getColIndex(String columnName) {
			Integer columnIndex = -1;
			for (int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		/**
		 * Both variants take the data index from getColIndex and leave the conversion to the
		 * column model.
		 */
		public Integer getColIndexMod(String columnName) {
			return table_model_col.convColIndexMod(getColIndex(columnName));
		}

		public Integer getColIndexVis(String columnName) {
			return table_model_col.convColIndexVis(getColIndex(columnName));
		}

		/*********************************************************************************************************/
		/* getColName, restutuisce il nome di colonna sulla base del numero                                      */
		/*********************************************************************************************************/
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) return TABLE.lp.DATA_COLS[columnIndex];
			else return "";
		}

		/*********************************************************************************************************/
		/* getColumnClass, determina il tipo di classe della colonna                                             */
		/*********************************************************************************************************/
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Class getColumnClass(int columnIndex) {
			if (vett_rows == null) return Object.class;
			else {
				if (vett_rows.size() > 0 && vett_rows.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else return Object.class;
				}
				else return Object.class;
			}
		}

		/*********************************************************************************************************/
		/* getColumnName, restituisce il nome di una colonna passata numericamente                               */
		/*********************************************************************************************************/
		public String getColumnName(int columnIndex) {
			// Headers come from NAME_COLS by position, in step with DATA_COLS.
			return TABLE.lp.NAME_COLS[columnIndex];
		}	

		/*********************************************************************************************************/
		/* setSelectedCell, setta la cella selezionata                                                           */
		/*********************************************************************************************************/
		public void setSelectedCell(int row, int col, boolean focustable) {			
			// Seleziona riga e colonna		
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);			
			// Scrolla se serve
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));			
		} // end setSelectedCell

		/*********************************************************************************************************/
		/* searchText, ricerca all'interno della griglia                                                         */
		/*********************************************************************************************************/
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) return;			
			boolean trovato = false;		
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount()) rowIndex++;
			else rowIndex = 0;
			int findrow = rowIndex;
			int findcol = 0;			
			while(!trovato) {
				for (findcol = 0;findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null) continue;
					// Pattern.quote makes characters such as . or * in the search text match
					// literally instead of acting as regex syntax.
					if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow++;
				if (findrow == TABLE.getRowCount()) findrow = 0;
				// Getting back to the start row means every row has been checked once, so the loop
				// ends with the selection unchanged.
				if (findrow == rowIndex) break;
			}			
		} // end searchText
		
		/*********************************************************************************************************/
		/* getVett, restutuisce il contenuto della griglia                                                       */
		/*********************************************************************************************************/
		public ArrayList<MyHashMap> getVett() {
			return vett_rows;
		} // end getVett

		/*********************************************************************************************************/
		/* getRowAt, restutuisce il MyHashMap contenente i dati di una riga                                      */
		/*********************************************************************************************************/
		public MyHashMap getRowAt(int rowIndex) {
			if (vett_rows == null || rowIndex < 0 || rowIndex >= vett_rows.size()) return null;
			return vett_rows.get(rowIndex);
		} // end getRowAt
		
		/*********************************************************************************************************/
		/* getValueAt, restutuisce il valore di una cella in base a riga e colonna                               */
		/*********************************************************************************************************/
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// Recupera il valore
			if (vett_rows.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett_rows.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = Globs.DEF_INT;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				ret = value;				
				
				// Cast del dato recuperato
				if (value != null) {
					if (value instanceof Integer) {
						int_val = ((Integer)value).intValue();
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					if (value instanceof Double) {
						double_val = ((Double)value).doubleValue();
						str_val = String.valueOf(int_val);
						ret = double_val;
					}
					else if (value instanceof String) {
						str_val = (String)value;
						int_val = Globs.chartoint(str_val);
						ret = str_val;
					}
					if (columnIndex == getColIndex("movpes_dtpesata")) ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, (String)ret);
					else if (columnIndex == getColIndex("movpes_dtscaden")) ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, (String)ret);					
				}
			}
			return ret;
		} // end getValueAt

		/*********************************************************************************************************/
		/* setValueAt, setta il valore di una cella via riga e colonna                                           */
		/*********************************************************************************************************/
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return;
			vett_rows.get(rowIndex).put(getColName(columnIndex), aValue);
			if (!getColName(columnIndex).equalsIgnoreCase("movpes_tara")) {
				if (getColName(columnIndex).equalsIgnoreCase("movpes_pesonetto")) {
					if (!vett_rows.get(rowIndex).getDouble("movpes_tara").equals(Globs.DEF_DOUBLE))
						vett_rows.get(rowIndex).put("movpes_pesolordo", vett_rows.get(rowIndex).getDouble("movpes_pesonetto") + vett_rows.get(rowIndex).getDouble("movpes_tara"));
				}
				else if (getColName(columnIndex).equalsIgnoreCase("movpes_pesolordo")) {
					if (!vett_rows.get(rowIndex).getDouble("movpes_tara").equals(Globs.DEF_DOUBLE))
						vett_rows.get(rowIndex).put("movpes_pesonetto", vett_rows.get(rowIndex).getDouble("movpes_pesolordo") - vett_rows.get(rowIndex).getDouble("movpes_tara"));
				}		
			}
			// The update event comes before the totals, so the grid shows the derived weight that
			// the totals are summed from.
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			
			update_row_totals();
			
		} // end setValueAt

		/*********************************************************************************************************/
		/* addRows, aggiunge una o più righe alla griglia                                                        */
		/*********************************************************************************************************/
		public void addRows(ArrayList<MyHashMap> vett) {
			class MyTask extends SwingWorker<Object, Object> {
				protected String doInBackground() {
					if (vett_rows == null) vett_rows = new ArrayList<MyHashMap>();		
					// The incoming list replaces the current rows instead of being added to them;
					// a null vett leaves the current rows unchanged.
					if (vett != null) vett_rows = Globs.copy_arraylist(vett);
					return Globs.RET_OK;
				} // end doInBackground				
			    protected void done() {
			    	table_model.fireTableDataChanged();
					setMessage(3, null);					
			        try {
			        	// Recupera il valore di ritorno
			        	String ret = (String) get();
			        	if (ret.equals(Globs.RET_OK)) {
							if (vett_rows != null && vett_rows.size() > 0) {
								table_model.setSelectedCell(0, 0 , true);
							}
							table_model.update_row_totals();
			        	}
					}
		    		catch (InterruptedException e) {
		    			Globs.gest_errore(context, e, true, false);
					}
		    		catch (ExecutionException e) {
		    			Globs.gest_errore(context, e, true, false);
					}					
			    }			    	
				/**
				 * Modes 0 to 2 pass the text to the progress panel's matching line, mode 3
				 * finishes the panel, and any other mode does nothing.
				 */
				public void setMessage(int mode, String text) {
					switch(mode) {
						case 0:
							progress.setmex(0, text);
							break;
						case 1:
							progress.setmex(1, text);
							break;
						case 2:
							progress.setmex(2, text);
							break;
						case 3:
							progress.finish();
							break;
					}
				}
			}
			// execute is queued with invokeLater, while progress.init runs at once. The panel is
			// therefore started before done can call finish on it.
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
			progress.init(0, 100, 0, true);	

		} // end addRows
		
		/*********************************************************************************************************/
		/* addRow, aggiunge una riga completa alla griglia                                                       */
		/*********************************************************************************************************/
		public void addRow(boolean insert, Integer numrow, MyHashMap values) {
			if (values == null || values.isEmpty()) return;
			values.put("movpes_dtpesata", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
			values.put("movpes_rigapes", vett_rows.size() + 1);
			if (params != null) values.put("movpes_codepro", params.getString("movmag_codepro"));
			vett_rows.add(values);
			if (numrow == null || insert) super.fireTableRowsInserted(0, vett_rows.size() - 1);
			else super.fireTableRowsUpdated(numrow, numrow);
			setSelectedCell(vett_rows.size() - 1, 0 , true);
			
			update_row_totals();
		} // end addRow		
		
		/*********************************************************************************************************/
		/* dupRow, duplica la riga selezionata                                                                   */
		/*********************************************************************************************************/
		public void dupRow(Integer position) {

			int rowIndex = TABLE.getSelectedRow();
			// With no selected row nothing is copied and the user is warned.
			if (TABLE.getRowCount() < 0 || rowIndex < 0) {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			// The row limit comes from Gest_Mag.MAX_MOVMAG_ROWS and applies before any copy is
			// made.
			if (TABLE.getRowCount() >= Gest_Mag.MAX_MOVMAG_ROWS) {
				Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
				return;
			}
	
			MyHashMap copy = new MyHashMap();
			
			copy = (MyHashMap)vett_rows.get(rowIndex).clone();
	
			if (copy != null) {
				if (position != null) vett_rows.add(position, copy);
				else vett_rows.add(copy);
			}
			
			if (position != null) super.fireTableRowsInserted(position, position);
			else super.fireTableRowsInserted(0, vett_rows.size() - 1);
			
			update_row_totals();

			if (position != null) setSelectedCell(position, 0 , true);
			else setSelectedCell(TABLE.getRowCount() - 1, 0 , true);
						
		} // end dupRow
		
		/*********************************************************************************************************/
		/* delRow, cancella una riga nella griglia                                                               */
		/*********************************************************************************************************/
		public void delRow(int rowIndex) {
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return;
			
			// Se riga originale non si può rimuovere
			if (vett_rows.get(rowIndex).getBoolean("OLDROW")) {				
				Globs.mexbox(context, "Attenzione", "La riga selezionata non può essere eliminata!", JOptionPane.WARNING_MESSAGE);
				setSelectedCell(rowIndex, TABLE.getSelectedColumn() , true);
				return;
			}

			vett_rows.remove(rowIndex);
			// Renumbering goes through the movpes_rigapes column index, so it works in both column
			// layouts.
			for (int x = 0; x < vett_rows.size(); x++) setValueAt(x + 1, x, table_model.getColIndex("movpes_rigapes"));
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			
			update_row_totals();

			// When the last row is removed the selection moves to the new last row; on an empty
			// grid the index becomes -1, which setSelectedCell ignores.
			if (rowIndex >= TABLE.getRowCount()) rowIndex = TABLE.getRowCount() - 1;
			setSelectedCell(rowIndex, TABLE.getSelectedColumn() , true);				
		} // end delRow
		
		/*********************************************************************************************************/
		/* delAllRow, cancella tutte le righe nella griglia                                                      */
		/*********************************************************************************************************/
		public void delAllRow() {
			vett_rows = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			update_row_totals();
		} // end delAllRow

		/*********************************************************************************************************/
		/* update_row_totals, aggiorna i totali di riga                                                          */
		/*********************************************************************************************************/
		public void update_row_totals() {
			
			lbl_numpesate.setText("0");
			lbl_totnetto.setText("0.00");
			lbl_totlordo.setText("0.00");
			lbl_tottara.setText("0.00");
			lbl_totpezzi.setText("0.00");
			
			if (vett_rows == null) return;
			
			int numpesate = table.getRowCount();
			Double totnetto = Globs.DEF_DOUBLE;
			Double totlordo = Globs.DEF_DOUBLE;
			Double tottara = Globs.DEF_DOUBLE;
			Double totpezzi = Globs.DEF_DOUBLE;
			Double totcolli = Globs.DEF_DOUBLE;			
			for (int numrow = 0; numrow < table.getRowCount(); numrow++) {
				MyHashMap row = getRowAt(numrow);
				// A null row stops the method, leaving the labels at the reset values written
				// above.
				if (row == null) return;
				totnetto = totnetto + row.getDouble("movpes_pesonetto");
				totlordo = totlordo + row.getDouble("movpes_pesolordo");
				tottara = tottara + row.getDouble("movpes_tara");
				totpezzi = totpezzi + row.getDouble("movpes_numpezzi");
				totcolli = totcolli + row.getDouble("movpes_numcolli");
			}
			
			lbl_numpesate.setText(String.valueOf(numpesate));
			lbl_totnetto.setText(Globs.convDouble(Globs.DoubleRound(totnetto, 3), "###,##0.000", false));
			lbl_totlordo.setText(Globs.convDouble(Globs.DoubleRound(totlordo, 3), "###,##0.000", false));
			lbl_tottara.setText(Globs.convDouble(Globs.DoubleRound(tottara, 3), "###,##0.000", false));
			lbl_totpezzi.setText(Globs.convDouble(Globs.DoubleRound(totpezzi, 0), "###,##0", false));
							
		} // end update_row_totals
		
		/*********************************************************************************************************/
		/* isCellEditable, determina se una cella è editabile                                                    */
		/*********************************************************************************************************/
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean editable = table.lp.ABIL_COLS[columnIndex];
			if (!params.getInt("MODEDLG").equals(MODEDLG_MOD)) editable = false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) editable = false;
			return editable;
		}

		/*********************************************************************************************************/
		/* ordinaRighe, ordina le righe in base agli ordinamenti appliati                                        */
		/*********************************************************************************************************/
		public void ordinaRighe(int columnIndex) {
			if (TABLE.lp.ORDER_COLS == null) return;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length) return;
			if (TABLE.lp.ORDER_COLS[columnIndex] == false) return;
			if (vett_rows == null || vett_rows.size() == 0) return;
			
			final String colname = getColName(columnIndex);
			if (Globs.checkNullEmpty(colname)) return;
			
			// Ordina l'arraylist di righe
			Collections.sort(vett_rows, new Comparator<MyHashMap>() {
				public int compare(MyHashMap o1, MyHashMap o2) {
					int c = 0;
			        if (table.ORDER_SAVE[columnIndex] == 1) c = Globs.compareValues(o1, o2, colname);
			        else if (table.ORDER_SAVE[columnIndex] == 2) c = Globs.compareValues(o2, o1, colname);
			        return c;
				}
			});

			super.fireTableDataChanged();				
			setSelectedCell(0, columnIndex , true);			
		} // end ordinaRighe
		
		/**
		 * Euclid's algorithm: gcd(6, 4) goes to gcd(4, 2), then gcd(2, 0), and returns 2.
		 */
		private int gcd(int i, int j) {
		    return j == 0 ? i : gcd(j, i % j);
		}

		// Algoritmo Juggling
		private void rotate(ArrayList<MyHashMap> rows, int start, int end, int shift) {
		    int size = end - start;
		    int r = size - shift;
		    int g = gcd(size, r);
		    for (int i = 0; i < g; i++) {
		        int to = i;
		        MyHashMap tmp = rows.get(start + to);
		        for (int from = (to + r) % size; from != i; from = (to + r) % size) {
		            rows.set(start + to, rows.get(start + from));
		            to = from;
		        }
		        rows.set(start + to, tmp);
		    }
		} // rotate
		
		/**
		 * Moves the inclusive block start..end so that it begins at index to, by rotating the span
		 * that covers both its old and new places. Example on A B C D E with start 1, end 2, to 3:
		 * shift is 2, the span 1..4 is rotated by 2, and the result is A D E B C. Only that span
		 * is fired as updated.
		 */
		public void moveRow(int start, int end, int to) {
		    int first, last, shift = to - start;
		    if (shift < 0) {
		        first = to;
		        last = end;
		    } else {
		        first = start;
		        last = to + end - start;
		    }
		    rotate(vett_rows, first, last + 1, shift);
		    super.fireTableRowsUpdated(first, last);
		}
		
	} // end MyTableCorpoModel

	// Costruttore
	public Popup_EvadOrdPesate(JFrame parent, Connection conn, Gest_Lancio gl, String titolo, Gest_Bil gestbil, MyHashMap params, ArrayList<MyHashMap> vett_rows) {

		// The dialog is created modal here; initialize later raises it to toolkit modality.
		super(parent, titolo, true);

		// Assegna i valori dei parametri
		context = this;
		this.conn = conn;
		this.gl = gl;
		this.gestbil = gestbil;
		this.params = params;
		
		// Without MODEDLG the constructor shows an error and returns before building or showing
		// anything, so getReturn stays RET_CANCEL.
		if (params == null || !params.containsKey("MODEDLG")) {
			Globs.mexbox(parent, "Errore", "Parametri di esecuzione non specificati!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The color handler is built before initialize but applied after it, so setComponents
		// reaches the components that initialize created.
		gc = new Gest_Color(gl.progname);
		// Any exception from initialize is reported and the constructor returns, leaving the
		// dialog unshown.
		try { initialize(); }
		catch(Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}
		gc.setComponents(this);

		// Only MODEDLG_PESO mode connects the scale, and only when it is not already active;
		// settaeventi checks isActive again before it attaches the serial listener.
		if (params.getInt("MODEDLG").equals(MODEDLG_PESO) && this.gestbil != null && !this.gestbil.isActive()) this.gestbil.connect();

		// Events are wired before the rows are loaded, so the totals labels and listeners exist
		// when addRows finishes.
		settaeventi();
		
		// Popola la griglia dopo l'assegnazione degli eventi
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			table_model.init(vett_rows);
		}});

		this.pack();
		Globs.centerWindow(this);
		// Blocks until Annulla or Conferma calls dispose.
		context.setVisible(true);
		
	} // end Costruttore

	// Metodi statici per la visualizzazione del dialog
	public static Popup_EvadOrdPesate showDialog(Component parent, Connection conn, Gest_Lancio gl, String titolo, Gest_Bil gestbil, MyHashMap keys, ArrayList<MyHashMap> vett_rows) {
		JFrame frame = Globs.getOwningFrame(parent);
		if (frame == null) frame = Globs.MENUFRAME;
		return new Popup_EvadOrdPesate(frame, conn, gl, titolo, gestbil, keys, vett_rows);
	}

	// Metodo per passare i dati indietro alla lista
	public ArrayList<MyHashMap> getValues() {
		return Globs.copy_arraylist(table_model.getVett());
	} // end getValues

	// Metodo per passare il valore di ritorno
	public int getReturn() {
		return ret;
	} // end getReturn
	
	/***************************************************************************************************************************/
	/* verifica, controlla la validità formale della form                                                                      */
	/***************************************************************************************************************************/
	private boolean verifica() {
		
		if (table.getRowCount() == 0) {
			Globs.mexbox(context, "Attenzione", "Nessuna pesata!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		Double totnetto = Globs.DEF_DOUBLE;		
		for (int numrow = 0; numrow < table.getRowCount(); numrow++) {
			MyHashMap row = table_model.getRowAt(numrow);
			if (row == null) continue;
			totnetto += row.getDouble("movpes_pesonetto");
		}	
		if (totnetto.equals(Globs.DEF_DOUBLE)) {
			Globs.mexbox(context, "Attenzione", "Il totale delle pesate non può essere zero!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
		
	} // end verifica
	
	/***************************************************************************************************************************/
	/* settaeventi, setta gli eventi dei componenti del dialog                                                                 */
	/***************************************************************************************************************************/
	public void settaeventi() {	

		// Nasconde/visualizza alcuni pannelli se non necessari
		if (params.getInt("MODEDLG").equals(MODEDLG_VIS)) {
			Globs.setPanelCompVisible(panel_bilstato, false);
			Globs.setPanelCompVisible(panel_datibil, false);
			Globs.setPanelCompVisible(panel_funzlista, false);
			btn_annulla.setVisible(false);
		}
		else if (params.getInt("MODEDLG").equals(MODEDLG_MOD)) {
			Globs.setPanelCompVisible(panel_bilstato, false);
			Globs.setPanelCompVisible(panel_datibil, false);
			Globs.setPanelCompVisible(panel_funzlista, false);
		}
		
		// Evento uscita dal form
		addWindowListener(new WindowListener() {
			@Override
			public void windowActivated(WindowEvent arg0) {
			}
			@Override
			public void windowClosed(WindowEvent arg0) {
				if (gestbil != null && gestbil.getBilParams() != null)
					if (gestbil.getBilParams().getInt("bilance_conntype").equals(0)) gestbil.getSerialPort().removeDataListener();
			}
			@Override
			public void windowClosing(WindowEvent arg0) {
				// doClick sends the close box through the same confirmation as Annulla;
				// DO_NOTHING_ON_CLOSE, set in initialize, keeps the window open when the user
				// answers No.
				btn_annulla.doClick();
			}
			@Override
			public void windowDeactivated(WindowEvent arg0) {				
			}
			@Override
			public void windowDeiconified(WindowEvent arg0) {				
			}
			@Override
			public void windowIconified(WindowEvent arg0) {
			}
			@Override
			public void windowOpened(WindowEvent arg0) {				
			}
		});
		
		// Evento uscita dal form mediante escape
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW lets ESC work from whatever child component has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});
		
		// The listener is attached only in MODEDLG_PESO mode with an active scale that has
		// parameters. Connection type 0 reads the serial port; the branch for type 2 does nothing.
		if (params.getInt("MODEDLG").equals(MODEDLG_PESO) && gestbil != null && gestbil.getBilParams() != null && gestbil.isActive()) {
			if (gestbil.getBilParams().getInt("bilance_conntype").equals(0)) {
				gestbil.getSerialPort().addDataListener(new SerialPortDataListener() {
					// strdata and endread persist between events, so a frame that arrives over
					// several reads is built up until its carriage return.
					String strdata = Globs.DEF_STRING;
					boolean endread = false;
					public int getListeningEvents() { return SerialPort.LISTENING_EVENT_DATA_AVAILABLE; }
					// Reads every available byte and appends characters to strdata until a
					// carriage return; bytes after it in the same read are dropped. The finished
					// text goes to gestbil.getReadValues, and a null result leaves the labels
					// unchanged.
					public void serialEvent(SerialPortEvent event) {
						if (event.getSerialPort().bytesAvailable() == 0) return;
						byte[] newData = new byte[event.getSerialPort().bytesAvailable()];
						int numRead = event.getSerialPort().readBytes(newData, newData.length);
						if (numRead == 0) return;
						for (int x=0;x<newData.length;x++) {
							char c = (char)newData[x];							
							if (c == '\r') {
								endread = true;
								break;
							}
							else strdata = strdata.concat(String.valueOf(c));
						}						
						if (!endread) return;
						MyHashMap readval = gestbil.getReadValues(strdata);						
						// The buffer is cleared before the parsed value is checked, so the next
						// frame starts empty even when this one could not be parsed.
						strdata = Globs.DEF_STRING;
						endread = false;
						if (readval == null) return;
						// STATO selects the status text and its background color; a state that
						// matches none of the five keeps the previous text and color.
						if (readval.getInt("STATO").equals(Gest_Bil.PESO_INST)) {
							lbl_bilstato.setText("INSTABILE");
							lbl_bilstato.setBackground(Gest_Color.DEFCOL_VALNEG);
						}
						else if (readval.getInt("STATO").equals(Gest_Bil.PESO_STAB)) {
							lbl_bilstato.setText("STABILE");
							lbl_bilstato.setBackground(Gest_Color.DEFCOL_VALPOS);
						}
						else if (readval.getInt("STATO").equals(Gest_Bil.PESO_CENT)) {
							lbl_bilstato.setText("CENTRO DI ZERO");
							lbl_bilstato.setBackground(Gest_Color.DEFCOL_VALPOS);
						}
						else if (readval.getInt("STATO").equals(Gest_Bil.PESO_OVER)) {
							lbl_bilstato.setText("OVER RANGE");
							lbl_bilstato.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
						}
						else if (readval.getInt("STATO").equals(Gest_Bil.PESO_BELOW)) {
							lbl_bilstato.setText("BELOW RANGE");
							lbl_bilstato.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
						}						
						// Tare and net are shown for every parsed frame whatever its state; the
						// add button reads these labels back as numbers.
						lbl_tarabil.setText(Globs.convDouble(readval.getDouble("TARA"), "###,##0.000", false));
						lbl_pesonetto.setText(Globs.convDouble(readval.getDouble("NETTO"), "###,##0.000", false));
					}
			    });
			}
			else if (gestbil.getBilParams().getInt("bilance_conntype").equals(2)) {
				
			}
		}
		
	    // Enlarges the status and reading fonts relative to their current size, six and three
	    // points bigger.
	    lbl_bilstato.setFont(lbl_bilstato.getFont().deriveFont(lbl_bilstato.getFont().getSize() + 6f));
	    lbl_tarabil.setFont(lbl_tarabil.getFont().deriveFont(lbl_tarabil.getFont().getSize() + 3f));
	    lbl_pesonetto.setFont(lbl_pesonetto.getFont().deriveFont(lbl_pesonetto.getFont().getSize() + 3f));

		// Acquisisce la pesata
	    btn_corpo_add.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {	    	
	    	
			// A net reading equal to Globs.DEF_DOUBLE is refused, so no row is added before the
			// scale has given a weight.
			if (lbl_pesonetto.getDouble().equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "Peso non rilevato!", JOptionPane.WARNING_MESSAGE);
				return;
			}

			MyHashMap values = new MyHashMap();
			if (gestbil != null) values.put("movpes_codebil", gestbil.getBilCode());
			values.put("movpes_tara", lbl_tarabil.getDouble());
			values.put("movpes_pesonetto", lbl_pesonetto.getDouble());
			// Lordo is the rounded sum of the readings: tara 0.250 and netto 12.400 give 12.650.
			values.put("movpes_pesolordo", Globs.DoubleRound(values.getDouble("movpes_tara") + values.getDouble("movpes_pesonetto"), 3));			

			// Verifica Stato Peso
			if (gestbil.getBilParams() != null && lbl_bilstato.getText().equals("INSTABILE")) {
				// bilance_checkpesoinst 1 asks for confirmation and 2 refuses the weighing. This
				// check applies only while the scale reports an unstable weight.
				if (gestbil.getBilParams().getInt("bilance_checkpesoinst").equals(1)) {					
					Object opt[] = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(context, "Attenzione", "Peso instabile, confermi l'acquisizione della pesata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) return;
				}
				else if (gestbil.getBilParams().getInt("bilance_checkpesoinst").equals(2)) {
					Globs.mexbox(context, "Attenzione", "Peso instabile, la pesata non verrà registrata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			
			// addRow adds the timestamp, weighing number and item code to these values before
			// appending.
			table_model.addRow(false, null, values);
			
	    }});
	    
		// Cancella la pesata
	    btn_corpo_del.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
	    	
			// Stops a running cell edit first, so the pending value is committed and the selected
			// index reflects the grid.
			if (table.isEditing()) if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
			
			int selrow = table.getSelectedRow();
			if (selrow == -1) return;	
			
			Object opt[] = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della pesata selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if (retmsg != 0) return;
			
			// delRow can still refuse the row when it is flagged OLDROW.
			table_model.delRow(selrow);			
			
	    }});
	    
		// Stampa etichetta
	    btn_corpo_etc.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
				    	
			// Prints a label for the selected weighing only; an out-of-range selection returns
			// without doing anything.
			int selrow = table.getSelectedRow();
			if (selrow < 0 || selrow > table.getRowCount() - 1) return;
			
			MyHashMap rowpes = table_model.getRowAt(selrow);
			if (rowpes == null) return;
			
			ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
			
			MyHashMap row = new MyHashMap();
			row.put("movmag_codepro", rowpes.getString("movpes_codepro"));
		    // The product description comes from Anapro.findrecord and the result set is closed
		    // after reading; when no record is returned the description key is left out.
		    ResultSet anapro = Anapro.findrecord(conn, rowpes.getString("movpes_codepro"));
		    if(anapro != null) {
				try {
					row.put("movmag_descpro", anapro.getString("anapro_descript"));
					anapro.close();
				}
				catch (SQLException e1) {
					e1.printStackTrace();
				}
		    }				
			// The label's quantity is the row's net weight, with one package.
			row.put("movmag_quantita", rowpes.getDouble("movpes_pesonetto"));
			row.put("movmag_numcolli", 1.0);
			vett.add(row);
			
			// Printing needs params, which also go to GlobsMag.stampaEtichetteEvas.
			if (params != null && vett != null)			
				GlobsMag.stampaEtichetteEvas(conn, context, gl, params, vett, progress, 1, 0, true);
			
	    }});
	    
		// Annulla
	    btn_annulla.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {

	    	// MODEDLG_PESO and MODEDLG_MOD modes ask for confirmation before discarding;
	    	// MODEDLG_VIS mode closes straight away.
	    	if (params.getInt("MODEDLG").equals(MODEDLG_PESO)) {	    		
				Object opt[] = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Le nuove pesate andranno perse, continuare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;
	    	}
	    	else if (params.getInt("MODEDLG").equals(MODEDLG_MOD)) {
				Object opt[] = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Eventuali modifiche alle pesate andranno perse, continuare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;	    		
	    	}
	    	
			// The serial listener is removed before dispose so no further frames update this
			// dialog.
			if (gestbil != null && gestbil.getBilParams() != null)
				if (gestbil.getBilParams().getInt("bilance_conntype").equals(0)) gestbil.getSerialPort().removeDataListener();

			values = null;
			// Cancelling always ends with RET_CANCEL and a null values field.
			ret = RET_CANCEL;
			dispose();
			
	    }});

		// Conferma
	    btn_conferma.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {

	    	// Takes the model's live list, so the MODEDLG_MOD mode writes below see the grid's
	    	// current edits.
	    	values = table_model.getVett();
	    	
	    	if (params.getInt("MODEDLG").equals(MODEDLG_PESO)) {
	    		
	    		// In MODEDLG_PESO mode nothing is written here: after verifica passes, the caller
	    		// collects the rows through getValues.
	    		if (!verifica()) return;
	    		
				if (gestbil != null && gestbil.getBilParams() != null)
					if (gestbil.getBilParams().getInt("bilance_conntype").equals(0)) gestbil.getSerialPort().removeDataListener();
				
	    	}
	    	else if (params.getInt("MODEDLG").equals(MODEDLG_MOD)) {
	    		
	   	    	// One DatabaseActions object serves every row: its values and where maps are
	   	    	// overwritten with the same keys each time, and update changes the record
	   	    	// identified by the where keys. On the first failed update the dialog shows that
	   	    	// row's number and stays open with ret unchanged, while the rows before it have
	   	    	// already gone through update.
	   	    	DatabaseActions tab_movpes = new DatabaseActions(context, conn, "movpes", gl.applic, false, true, false);
	   	    	
				for(int numpes=0; numpes < values.size(); numpes++) {
					tab_movpes.values.put("movpes_codebil", values.get(numpes).getString("movpes_codebil"));
					tab_movpes.values.put("movpes_codepro", values.get(numpes).getString("prodmov_procode"));
					tab_movpes.values.put("movpes_tara", values.get(numpes).getDouble("movpes_tara"));
					tab_movpes.values.put("movpes_pesonetto", values.get(numpes).getDouble("movpes_pesonetto"));
					tab_movpes.values.put("movpes_pesolordo", values.get(numpes).getDouble("movpes_pesolordo"));
					tab_movpes.values.put("movpes_numpezzi", values.get(numpes).getDouble("movpes_numpezzi"));
					tab_movpes.values.put("movpes_numcolli", values.get(numpes).getDouble("movpes_numcolli"));
					tab_movpes.values.put("movpes_dtscaden", values.get(numpes).getDateDB("movpes_dtscaden"));
					tab_movpes.values.put("movpes_dtpesata", values.get(numpes).getDatetimeDB("movpes_dtpesata"));
					
					tab_movpes.where.put("movpes_code", values.get(numpes).getString("movpes_code"));
					tab_movpes.where.put("movpes_date", values.get(numpes).getDateDB("movpes_date"));
					tab_movpes.where.put("movpes_num", values.get(numpes).getInt("movpes_num"));
					tab_movpes.where.put("movpes_group", values.get(numpes).getString("movpes_group"));
					tab_movpes.where.put("movpes_clifortype", values.get(numpes).getInt("movpes_clifortype"));
					tab_movpes.where.put("movpes_cliforcode", values.get(numpes).getInt("movpes_cliforcode"));					
					tab_movpes.where.put("movpes_rigamov", values.get(numpes).getInt("movpes_rigamov"));
					tab_movpes.where.put("movpes_rigapes", values.get(numpes).getInt("movpes_rigapes"));

					// update returning false counts as a failed write.
					boolean err = tab_movpes.update();
					if (!err) {
						Globs.mexbox(context, "Errore", "Errore salvataggio riga " + values.get(numpes).getInt("movpes_rigapes") + " delle pesate!\n\n", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
	    	}

	    	// Only a successful pass through the mode's checks and writes reaches RET_OK.
	    	ret = RET_OK;
			dispose();
			
	    }});
	    
	} // end settaeventi	
	
	/***************************************************************************************************************************/
	/* initialize, crea e piazza i componenti del dialog                                                                       */
	/***************************************************************************************************************************/	
	public void initialize() {
		
		// A null title falls back to the translated default.
		if (getTitle() == null) setTitle(Lang.traduci("Pesatura"));

		setResizable(false);
		setBounds(100, 100, 400, 200);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Closing is handled by windowClosing, which goes through Annulla instead of disposing
		// directly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Toolkit modality blocks input to every window of the application while the dialog is
		// open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);

		int btn_height = 18;
		int btn_width = 18;

		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// Pannello NORTH
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
				
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);		
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		///////////////////////////////////
		// Stato
		///////////////////////////////////
		panel_bilstato = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), "Stato Peso");	
		panel_bilstato.setTitleJustification(2);
		// Starts as Non disponibile and changes only when the serial listener parses a frame.
		lbl_bilstato = new MyLabel(panel_bilstato, 2, 20, "Non disponibile", 0, Globs.LBL_BORD_2);
		///////////////////////////////////
		// Dati bilancia
		///////////////////////////////////
		panel_datibil = new MyPanel(panel_north, null, null, "Dati Bilancia");
		panel_datibil.setLayout(new BoxLayout(panel_datibil, BoxLayout.PAGE_AXIS));
		// Fila 1
		MyPanel panel_pesonetto = new MyPanel(panel_datibil, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Peso
		new MyLabel(panel_pesonetto, 1, 0, "Peso", 4, null);			
		// These labels hold the latest scale readings; the add button reads them back with
		// getDouble.
		lbl_pesonetto = new MyLabel(panel_pesonetto, 1, 10, "0,00", 4, Globs.LBL_BORD_2);
		btn_corpo_add = new MyButton(panel_pesonetto, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_giallo.png" , null, "Acquisisci la pesata", 60);
		btn_corpo_add.setFocusable(false);
		// Tara
		panel_pesonetto.add(Box.createHorizontalStrut(10));
		new MyLabel(panel_pesonetto, 1, 0, "Tara", 4, null);			
		lbl_tarabil = new MyLabel(panel_pesonetto, 1, 10, "0,00", 4, Globs.LBL_BORD_2);
		
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// Pannello CENTER (Riepilogo pesate)
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
		///////////////////////////////////
		// Pesature rilevate
		///////////////////////////////////
		panel_table = new MyPanel(panel_center, null, new BorderLayout(), "Lista pesate");
		///////////////////////////////////
		// Funzioni lista (NORTH)
		///////////////////////////////////
		panel_funzlista = new MyPanel(panel_table, BorderLayout.NORTH, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		// Tasti Lista
		MyPanel panel_tastilista = new MyPanel(panel_funzlista, null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));

			// Tasti sinistra
			MyPanel panel_tastilista_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			btn_corpo_del = new MyButton(panel_tastilista_sx, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "delete2_giallo.png" , null, "Elimina la pesata", -20);
			btn_corpo_del.setFocusable(false);

			// Descrizione articolo
			MyPanel panel_tastilista_cx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
			MyLabel lbl_art = new MyLabel(panel_tastilista_cx, 1, 40, "", 0, null);
			// The item label is filled only when params carries a non-empty movmag_codepro.
			if (params != null && !params.getString("movmag_codepro").isEmpty())
				lbl_art.setText(params.getString("movmag_codepro") + " - " + params.getString("movmag_descpro"));
			
			// Tasti destra
			MyPanel panel_tastilista_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
			btn_corpo_etc = new MyButton(panel_tastilista_dx, btn_height, btn_width, "barcode.png" , null, "Stampa etichetta", 30);
			btn_corpo_etc.setFocusable(false);
			///////////////////////////////////
			// Tabella (CENTER)
			///////////////////////////////////
			// Crea la tabella con tutti i dati necessari
			ListParams lp = new ListParams(null);
			lp.PRG_NAME = context.getClass().getSimpleName();
			lp.LISTNAME = "table_corpo";
			// MODEDLG_PESO mode shows five columns; MODEDLG_VIS and MODEDLG_MOD modes add pezzi
			// and scadenza for seven. The weighing number and the weighing date are disabled in
			// ABIL_COLS in both layouts.
			if (params.getInt("MODEDLG").equals(MODEDLG_PESO)) {
				lp.LARGCOLS = new Integer[] {100,95,120,120,140};
				lp.NAME_COLS = new String[] { "N. Pesata", "Tara", "Peso Netto", "Peso Lordo", "Data e ora pesata" };
				lp.DATA_COLS = new String[] { "movpes_rigapes", "movpes_tara", "movpes_pesonetto", "movpes_pesolordo", "movpes_dtpesata" };
				lp.ABIL_COLS = new Boolean[] { false, true,  true, true, false };
			}
			else if (params.getInt("MODEDLG").equals(MODEDLG_VIS) || params.getInt("MODEDLG").equals(MODEDLG_MOD)) {
				lp.LARGCOLS = new Integer[] {100,95,120,120,100,100,140};
				lp.NAME_COLS = new String[] { "N. Pesata", "Tara", "Peso Netto", "Peso Lordo", "Pezzi", "Scadenza", "Data e ora pesata" };
				lp.DATA_COLS = new String[] { "movpes_rigapes", "movpes_tara", "movpes_pesonetto", "movpes_pesolordo", "movpes_numpezzi", "movpes_dtscaden", "movpes_dtpesata" };
				lp.ABIL_COLS = new Boolean[] { false, true,  true, true, true, true, false };				
			}
			// The order matters: the model attaches itself to the grid, the column model is
			// installed, and columns are created from the model's names before they are sized.
			table = new MyTableInput(gl, gc, lp);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table_model = new MyTableCorpoModel(table);
			table_model_col = new MyTableInputColumns();
			table.setColumnModel(table_model_col);
			table.createDefaultColumnsFromModel();
			table_model.sizeColumns();
							
			JScrollPane panel_scroll = new JScrollPane(table);
			panel_scroll.setPreferredSize(new Dimension(800, 250));
			panel_table.add(panel_scroll, BorderLayout.CENTER);
			
			// Celle editing
			cell_tara = new MyTextField(null, 10, "N005.N003", null);
			// Tare, net and gross are present in both layouts, so their editors are attached
			// without checking the index.
			table.getColumnModel().getColumn(table_model.getColIndex("movpes_tara")).setCellEditor(new MyTableTextFieldEditor(cell_tara));
			cell_pesonett = new MyTextField(null, 10, "N007.N004", null);
			table.getColumnModel().getColumn(table_model.getColIndex("movpes_pesonetto")).setCellEditor(new MyTableTextFieldEditor(cell_pesonett));
			cell_pesolord = new MyTextField(null, 10, "N007.N004", null);
			table.getColumnModel().getColumn(table_model.getColIndex("movpes_pesolordo")).setCellEditor(new MyTableTextFieldEditor(cell_pesolord));
			cell_numpezzi = new MyTextField(null, 10, "N005", null);
			// numpezzi and dtscaden exist only in the seven-column layout, hence the -1 checks.
			if (table_model.getColIndex("movpes_numpezzi") != -1) table.getColumnModel().getColumn(table_model.getColIndex("movpes_numpezzi")).setCellEditor(new MyTableTextFieldEditor(cell_numpezzi));
			cell_dtscaden = new MyTextField(null, 10, "date", null);
			if (table_model.getColIndex("movpes_dtscaden") != -1) table.getColumnModel().getColumn(table_model.getColIndex("movpes_dtscaden")).setCellEditor(new MyTableTextFieldEditor(cell_dtscaden));
			
			MyPanel panel_orig_riepil = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
			panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.PAGE_AXIS));
			
				MyPanel pnl_table_riep = new MyPanel(panel_orig_riepil, null, "Riepilogo pesate");
				pnl_table_riep.setLayout(new BoxLayout(pnl_table_riep, BoxLayout.PAGE_AXIS));
			
					MyPanel panel_riep_1 = new MyPanel(pnl_table_riep, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
					new MyLabel(panel_riep_1, 1, 10, "Numero Pesate", 4, null);			
					lbl_numpesate = new MyLabel(panel_riep_1, 1, 8, "0", 4, Globs.LBL_BORD_1);
					new MyLabel(panel_riep_1, 1, 10, "Pezzi", 4, null);			
					lbl_totpezzi = new MyLabel(panel_riep_1, 1, 8, "0.00", 4, Globs.LBL_BORD_1);
		
					MyPanel panel_riep_2 = new MyPanel(pnl_table_riep, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
					new MyLabel(panel_riep_2, 1, 10, "Peso Netto", 4, null);			
					lbl_totnetto = new MyLabel(panel_riep_2, 1, 8, "0.00", 4, Globs.LBL_BORD_1);
					new MyLabel(panel_riep_2, 1, 10, "Tara", 4, null);			
					lbl_tottara = new MyLabel(panel_riep_2, 1, 8, "0.00", 4, Globs.LBL_BORD_1);
					new MyLabel(panel_riep_2, 1, 10, "Peso Lordo", 4, null);			
					lbl_totlordo = new MyLabel(panel_riep_2, 1, 8, "0.00", 4, Globs.LBL_BORD_1);
	
		// Bottoni conferma/annulla
		MyPanel panel_tasti = new MyPanel(panel_orig_riepil, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		btn_conferma = new MyButton(new MyPanel(panel_tasti, new FlowLayout(FlowLayout.CENTER, 5, 5), null), 2, 15, "si.png", "Conferma", "Acquisisce il peso totale ed esce.", 0);
		// The gap between the two buttons is added only in MODEDLG_PESO mode.
		if (params.getInt("MODEDLG").equals(MODEDLG_PESO)) panel_tasti.add(Box.createHorizontalStrut(30));
		btn_annulla = new MyButton(new MyPanel(panel_tasti, new FlowLayout(FlowLayout.CENTER, 5, 5), null), 2, 15, "no.png", "Annulla", "Esce senza acquisire il peso.", 0);
		
		// The progress panel sits at the bottom of the dialog and is used by addRows and by label
		// printing.
		progress = new MyProgressPanel(null);
		panel_total.add(progress, BorderLayout.SOUTH);

	} // end initialize

}
