package program.contabilitue0;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class con0500 extends Application {

	private MyButton btn_mod = null;
	
	public Pers_Form baseform = null;
	
	class ListaDati extends MyPanel {

		private int ROW_POSITION = 0;
		private int ROW_LIMIT = 100;
		
		private ListParams LP = null;
		private MyTask tasklist = null;
		
		private MyPanel panel_total = null;
		private MyPanel panel_ricerca = null;
		private MyLabel lbl_ricerca = null;
		private MyTextField txt_ricerca = null;
		private MyButton btn_ricerca = null;
		private MyComboBox cmb_ricerca = null;
		private MyButton btn_visdoc = null;

		private MyTableInput table = null;
		private MyTableInputModel table_model = null;

		public MyLabel lbltab_pages = null;
		public MyButton btntab_first = null;
		public MyButton btntab_last = null;
		public MyButton btntab_prev = null;
		public MyButton btntab_next = null;

		private MyLabel lbl_riep_imponib = null;
		private MyLabel lbl_riep_imposta = null;

		
		public void initialize() {
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			
			this.panel_total = new MyPanel(this, new BorderLayout(), null);
			MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
			panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

			MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
			
			this.panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
			this.panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.LINE_AXIS));
			
			int btn_height = 18;
			int btn_width = 18;
			MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			this.lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
			this.txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. " +
					"(Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
			this.txt_ricerca.setName("txt_ricerca");
			this.btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null,
					"Inizia Ricerca", 0);
			this.cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
			this.cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
			MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
			this.btn_visdoc = new MyButton(panel_ricerca_2, 1, 22, "binocolo.png", "Visualizza registrazione",
					"Visualizza i dettagli del documento.", 0);
			
			this.LP = new ListParams("spesometro");
			// LARGCOLS, NAME_COLS and DATA_COLS are read by index together, so they must keep the
			// same length and order.
			LP.LARGCOLS = new Integer[] {200, 200, 130, 130};
			LP.NAME_COLS  = new String[] {"Estremi documento", "Soggetto", "Imponibile", "Imposta"};
			LP.DATA_COLS = new String[] {"estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta" };
			
			// The first entry means all columns, so a column entry's index is one more than its
			// index in NAME_COLS.
			this.cmb_ricerca.addItem("Tutte le colonne");
			for (int x=0; x<LP.NAME_COLS.length; x++) {
				this.cmb_ricerca.addItem(LP.NAME_COLS[x]);
			}
			
			this.table = new MyTableInput(con0500.this.gl, con0500.this.gc, LP);
			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			this.table_model = new MyTableInputModel(table);

			JScrollPane panel_scroll = new JScrollPane(table);
			panel_scroll.setPreferredSize(new Dimension(900,300));
	        panel_table.add(panel_scroll);

			MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
			this.btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null,
					"Primo", 0);
			this.btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null,
					"Precedente", 0);
			this.lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
			this.btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null,
					"Successivo", 0);
			this.btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null,
					"Ultimo", 0);
			
			MyPanel panel_riepil = new MyPanel(panel_table, null, null);
			panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));

			MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.RIGHT, 10, 2), "Riepilogo pagina");
			new MyLabel(panel_riepil_1, 1, 0, "Totale imponibile", 2, null);
			lbl_riep_imponib = new MyLabel(panel_riepil_1, 1, 15, "", 4, Globs.LBL_BORD_1);
			new MyLabel(panel_riepil_1, 1, 0, "Totale imposta", 4, null);
			lbl_riep_imposta = new MyLabel(panel_riepil_1, 1, 15, "", 4, Globs.LBL_BORD_1);
		}

		public void settaeventi() {
			this.table.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent arg0) {
					if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP) {
						btntab_prev.doClick();
						arg0.consume();
					} else
					if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
						btntab_next.doClick();
						arg0.consume();
					}
				}

				public void keyTyped(KeyEvent arg0) {
				}
				public void keyPressed(KeyEvent arg0) {
					if (arg0.getKeyCode() == KeyEvent.VK_UP) {
						// Up on the first row of the page turns to the previous page; the event is
						// consumed so the selection does not also move.
						if (table.getSelectedRow() == 0) {
							btntab_prev.doClick();
							arg0.consume();
						}
					} else
					if (arg0.getKeyCode() == KeyEvent.VK_DOWN) {
						// Down on the last row of the page turns to the next page.
						if (table.getSelectedRow() == (table.getRowCount()-1)) {
							btntab_next.doClick();
							arg0.consume();
						}
					}
					
				}
			});

			this.table.addMouseListener(new MouseListener() {
				public void mousePressed(MouseEvent arg0) {}
				public void mouseReleased(MouseEvent arg0) {}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mouseClicked(MouseEvent e) {
			        // A double click on a selected row acts as a press of the modify button; a
			        // disabled table or no selection does nothing.
			        if (table.isEnabled() == false) {
			            return;
			        }
			        int rowsel = table.getSelectedRow();
			        if (rowsel == -1) {
			            return;
			        }
			        
			        if (e.getClickCount() == 2) {
				        btn_mod.doClick();
			        }
				}
			});
			this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
			         //ignore extra messages
			         if (event.getValueIsAdjusting()) {
			            return;
			         }
			         table.getSelectedRow();
			         table.getSelectedColumn();
			         context.settacampi(Globs.MODE_VIS, true);
				}
			});
			
			// Enter is removed from the focus keys of the search field so that it reaches the key
			// listener and starts a search instead of moving focus; Shift+Enter is likewise
			// removed from backward traversal.
			Set forwardKeys = this.txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set newForwardKeys = new HashSet(forwardKeys);
			newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			this.txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			Set backwardKeys = this.txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set newBackwardKeys = new HashSet(backwardKeys);
			newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			this.txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
			
			this.btn_ricerca.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// A new search always starts again from the first page.
					ROW_POSITION = 0;
					table_model.addRows(false, 0);
				}
			});
			
			this.txt_ricerca.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						btn_ricerca.doClick();
			    	}
			    }
			});

			this.cmb_ricerca.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Changing the column filter also restarts from the first page.
					ROW_POSITION = 0;
					table_model.addRows(false, 0);
				}
			});
			
			this.btn_visdoc.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
			        int rowsel = table.getSelectedRow();
			        if (rowsel == -1) {
			            return;
			        }
			        MyHashMap row = table_model.getRowAt(rowsel);
			        if (row == null) {
			        	return;
			        }
					String param = " --tmpkeys="+
							"regcon_date="+row.getDateDB("spesometro_docdtreg")+"~"+
							"regcon_num" +"="+row.getInt("spesometro_docnumreg")
				    		;
					MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
				}
			});
			
			this.btntab_first.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Paging is ignored while a load is still running, so two loads never
					// overwrite the same rows and ROW_POSITION stays in step with the rows shown.
					if (tasklist.isDone() == false) return;
					//Riporto l'ordinamento a quello normale
					setOrderBy(false);
 					ROW_POSITION = 0;
					table_model.addRows(false, -2);
				}
			});

			this.btntab_prev.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (tasklist.isDone() == false) return;
					// Going back is allowed only past the first page; ROW_POSITION moves in steps
					// of ROW_LIMIT, e.g. 200 becomes 100 with a limit of 100.
					if (ROW_POSITION > 0) {
						ROW_POSITION = ROW_POSITION-ROW_LIMIT;
						table_model.addRows(false, -1);
					}
				}
			});

			this.btntab_next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (tasklist.isDone() == false) return;
					// A full page (exactly ROW_LIMIT rows) is the only sign that more rows may
					// follow; a short page means the end was reached, so next does nothing.
					if (table.getRowCount() == ROW_LIMIT) {
						ROW_POSITION = ROW_POSITION+ROW_LIMIT;
						table_model.addRows(false, 1);
					}
				}
			});

			this.btntab_last.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (tasklist.isDone() == false) return;
					//Ordinamento inverso per caricare le ultime righe
					setOrderBy(true);
					ROW_POSITION = 0;
					table_model.addRows(false, 2);
				}
			});

		}
		
		/**
		 * Table model backed by one map per row, keyed by the names in DATA_COLS; vett is
		 * replaced, not cleared, on each reload.
		 */
		class MyTableInputModel extends AbstractTableModel {
			private static final long serialVersionUID = 1L;
			private MyTableInput TABLE = null;
			ArrayList<MyHashMap> vett = null;

			public MyTableInputModel(MyTableInput table) {
				this.TABLE = table;
				if (this.TABLE != null) {
					this.TABLE.setModel(this);
				}
			}
			
			/**
			 * The row list must exist before the first load, since getValueAt and setValueAt read
			 * vett without a null check.
			 */
			public void init() {
				vett = new ArrayList<MyHashMap>();
				sizeColumns();
	    		addRows(true, 0);
			}
			public void sizeColumns() {
				for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {		
					TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setPreferredWidth((Integer)TABLE.lp.LARGCOLS[x]);
				}

			}		
			public int getColumnCount() {
				return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
			}
			public int getRowCount() {
				return vett == null ? 0 : vett.size();
			}
			public Integer getColIndexModel(String columnName) {
				int columnIndex = -1;
				columnIndex = findColumn(columnName);
				return columnIndex;
			}
			public Integer getColIndex(String columnName) {
				int columnIndex = -1;
				for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
					if (TABLE.lp.DATA_COLS[x].equals(columnName) == true) {
						columnIndex = x;
						break;
					}
				}
				return columnIndex;
			}
			public String getColName(int columnIndex) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			@SuppressWarnings({ "rawtypes" })
			public Class getColumnClass(int columnIndex) {
				if (vett == null) {
					return Object.class;
				}
				if (vett.size() > 0) {
					if (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
						if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
							return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
						} else {
							return Object.class;
						}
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
				if ((row < 0) || (row >= TABLE.getRowCount())) {
					return;
				}
				if ((col < 0) || (col >= TABLE.getColumnCount())) {
					return;
				}
				if (focustable == true) {
					TABLE.requestFocusInWindow();
				}
				TABLE.setRowSelectionInterval(row, row);
				TABLE.setColumnSelectionInterval(col, col);
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
			}
			/**
			 * Searches forward from the row after the selection, wrapping to the top, and stops
			 * after one full lap; with no selection the search starts at row 1.
			 */
			public void searchText(String text) {
				if (TABLE.getRowCount() == 0) {
					return;
				}
				boolean trovato = false;
				int rowIndex = TABLE.getSelectedRow();
				if (rowIndex == -1) {
					rowIndex = 0;
				}
				if (rowIndex+1 < TABLE.getRowCount()) {
					++rowIndex;
				} else {
					rowIndex = 0;
				}
				int findrow = rowIndex;
				int findcol = 0;
				while (trovato == false) {
					for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
						String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
						if (strtable != null) {
							// Pattern.quote makes the text match literally, so characters like "."
							// or "(" in the search text are not read as regex.
							Pattern MY_PATTERN = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
							Matcher MATCHER = MY_PATTERN.matcher(strtable);
							if (MATCHER.find() == true) {
								trovato = true;
								break;
							}
						}
					}
					if (trovato == false) {
						++findrow;
						if (findrow == TABLE.getRowCount()) {
							findrow = 0;
						}
						// Back at the starting row means every row was checked without a match.
						if (findrow == rowIndex) {
							break;
						}
					} else {
						//trovato
						setSelectedCell(findrow, findcol, false);
						break;
					}
				}
			}
			
			/**
			 * Returns null for an index out of range or before the first load, so callers must
			 * check.
			 */
			public MyHashMap getRowAt(int rowIndex) {
				if ((vett != null) && (rowIndex >= 0) && (rowIndex < vett.size())) {
					return vett.get(rowIndex);
				} else {
					return null;
				}
			}
	
			public Object getValueAt(int rowIndex, int columnIndex) {
				Object ret = null;
				
				// Rows past the end show an empty string rather than throwing, since the view may
				// ask before it sees a reload.
				if (rowIndex >= vett.size()) {
					return "";
				}
				
				// A key missing from the row, or a null value, is shown as an empty cell (null).
				if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					
					Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
					Integer int_val = 0;
					Double double_val = Globs.DEF_DOUBLE;
					String str_val = "";
					
					if (value != null) {
						ret = value;
						if (value instanceof Integer) {
							int_val = ((Integer)value);
							str_val = String.valueOf(int_val);
							ret = int_val;
						} else
						if (value instanceof Double) {
							double_val = ((Double)value);
							str_val = String.valueOf(double_val);
							ret = double_val;
						}else
						if (value instanceof String) {
							str_val = ((String)value);
							ret = str_val;
						}
					}
				}
				return ret;
			}	

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				if (rowIndex < vett.size()) {
					vett.get(rowIndex).put(getColName(columnIndex), aValue);
				}
				super.fireTableDataChanged();
				setSelectedCell(rowIndex, columnIndex, false);
				TABLE.requestFocusInWindow();			
			}
			
			// dir: -2 primo, -1 precedente, 0 ricarica, 1 successivo, 2 ultimo
			public void addRows(boolean aggcols, Integer dir) {
				// Rows are cleared at once so the old page is not shown while the new one loads;
				// the task is started later on the event thread, after the progress bar is set.
				delAllRow();
				tasklist = new MyTask(aggcols, dir);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tasklist.execute();
					}
				});
				baseform.progress.init(0,100,0,true);
			}
			public void delRow(int rowIndex) {
				if (rowIndex < vett.size()) {
					vett.remove(rowIndex);
				}
				// Listeners are told of the deletion even when the index was out of range and
				// nothing was removed.
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			public void delAllRow() {
				vett = new ArrayList<MyHashMap>();
				super.fireTableDataChanged();
			}
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if ((rowIndex < 0) || (vett == null)) {
					return false;
				}
				// A cell is editable only when its column has a cell editor.
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
					return false;
				}
				return true;
			}
		}

	}	

	/**
	 * Background task for the list; the TYPE_ constants select the operation passed as oper.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		
		public static final int TYPE_ADD = 0;
		public static final int TYPE_UPD = 1;
		public static final int TYPE_DEL = 2;
		public static final int TYPE_DELONLY = 10;
		private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		private String dt_end = Globs.DEF_STRING;
		private int count_ins = 0;
		private int count_del = 0;
		private int count_sca = 0;
		private String codquadro = null;
		private int oper = 0;
		private Connection conn_spesom = null;
		private Statement st = null;
		private ResultSet rs = null;
		private String ret = Globs.RET_OK;
		
		public MyTask(String codquadro, Integer oper) {
			this.codquadro = codquadro;
			this.oper = oper;
		}
	}

}
