package program.magazzino;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressBar;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class Popup_Coordilist extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private Connection conn = null;
	private Gest_Lancio GL = null;
	public String COORDILIST = null;
	public JDialog context = this;
	
	private MyPanel panel_total = null;
	
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	
	private MyPanel panel_table = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyPanel panel_progress = null;
	private MyProgressBar progressBar = null;
	private MyButton btn_stop = null;
	public boolean isCancel = false;
	
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	public boolean ret = false;
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	private static MyHashMap valoresel = null;
	
	// gestione colori popup
	private Gest_Color gc = null;

    private Popup_Coordilist(Connection conn, Gest_Lancio gl, String coordilist) {   
    	
    	super(Globs.MENUFRAME, true);
    	
    	this.conn = conn;
    	this.GL = gl;
    	this.COORDILIST = coordilist;
    	
        // gestione colori popup
        gc = new Gest_Color(gl.progname);

        // crea i componenti del popup e la tabella
        initialize();  
        
        // carica i colori
        gc.setComponents(this);
        
        settaeventi();
        
        // Rows are loaded after the listeners are registered and after the components exist. The
        // next line selects row 0, so the list must produce at least one row.
        table_model.init(COORDILIST);
        table.setRowSelectionInterval(0,0);
        
        // visualizza il popup
        context.setVisible(true);
	}

	/**
	 * @return la mappa con i valori della riga selezionata se preme OK
	 * @return null se preme annulla oppure se la lista passata è nulla o vuota
	 */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String coordilist) {
		
		// Reset on every call because the field is static: a fresh map holds the selected row, and
		// Escape or Annulla set it to null, which is then what this method returns.
		valoresel = new MyHashMap();
		
		if(coordilist != null && !coordilist.isEmpty()) {
			// The constructor only returns once the dialog is closed, because it is modal and
			// calls setVisible at its end, so valoresel is final when read below.
			new Popup_Coordilist(conn, gl, coordilist);
		}
		else {
			return null;
		}
		
		return valoresel;
	}
	
	/**
	 * pressione tasto conferma
	 */
	private void conferma() {
		
		// se nessuna riga selezionata effettua il return
		int rowIndex = table.getSelectedRow();
		// No selected row keeps the dialog open with a warning, and valoresel stays empty.
		if (rowIndex < 0) {
			Globs.mexbox(context,"Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// prende i valori della riga selezionata
		valoresel.put("coordi_code", 	 (String) table_model.getValueAt(rowIndex, table_model.getColIndex("coordi_code")));
		valoresel.put("coordi_progr",  (String) table_model.getValueAt(rowIndex, table_model.getColIndex("coordi_progr")));
		valoresel.put("coordi_descript",    (String) table_model.getValueAt(rowIndex, table_model.getColIndex("coordi_descript")));

		// preme il tasto di conferma
		ret = true;
		// ret is set before dispose so that a caller can read it after the modal dialog closes.
		dispose();
	}
	
	public void settaeventi() {
		
		// ESCAPE ***********************************************************************************
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// The binding is on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog
		// whichever component has the focus.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			@Override
            public void actionPerformed(ActionEvent actionEvent) {
				ret=false;
				// A null result tells showDialog's caller that the choice was cancelled. This is
				// distinct from the empty map left when a list produces no confirmation.
				valoresel = null;
                dispose();
            }
        });
		
		// se viene fatto doppio click esegue "conferma"
		table.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent arg0) {			}

			@Override
			public void mouseReleased(MouseEvent arg0) {		}

			@Override
			public void mouseEntered(MouseEvent e) {	}

			@Override
			public void mouseExited(MouseEvent e) {				}

			@Override
			public void mouseClicked(MouseEvent e) {
            	if(e.getClickCount() == 2) {
            		// Double click, Enter and the Ok button all go through doClick, so every
            		// confirmation runs the same conferma logic.
            		btn_conferma.doClick();
            	}
			}
		} );
		
		// se viene premuto INVIO esegue "conferma"
	    table.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) { }
			@Override
			public void keyReleased(KeyEvent e) { }
			@Override
			public void keyPressed(KeyEvent e) {
				// se è INVIO
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// preme il tasto di conferma
					btn_conferma.doClick();
				}
			}
		} );
	    
		// RICERCA RIGA ************************************************************************
		btn_ricerca.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// se è in editing effettua lo stopCell
				if (table.isEditing() && table.getCellEditor() != null) {
					table.getCellEditor().stopCellEditing();
				}
				
				// An empty search text does nothing, rather than matching every row.
				if(!txt_ricerca.getText().isEmpty()) table_model.searchText(txt_ricerca.getText());
			}
		} );
		
		// se è stato premuto F3 ricerca la prossima riga
	    txt_ricerca.addKeyListener(new KeyAdapter() {
	    	@Override
	    	public void keyReleased(KeyEvent e) { }
	    	@Override
	    	public void keyTyped(KeyEvent e) { }
	    	@Override
	    	public void keyPressed(KeyEvent e) {
	    		// F3 repeats the search from the row after the current match.
	    		if (e.getKeyCode() == KeyEvent.VK_F3) {
	    			btn_ricerca.doClick();
	    			return;
	    		}
	    	}
	    } );
		
	    // ANNULLA **************************************************************************************
		btn_annulla.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ret=false;
				valoresel = null;
				dispose(); 
			}
		} );	
		
		// CONFERMA **************************************************************************************
		btn_conferma.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				conferma();
			}
		} );			
	}
	
	class MyTableInputModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null; 
		ArrayList<MyHashMap> vett = null;
		
		public MyTableInputModel(MyTableInput table) {
			super();
			TABLE = table;
			if (TABLE != null) {
				// The model installs itself on the table, so the table reads its rows and columns
				// from this class.
				TABLE.setModel(this);
			}
		}
		
		/**
		 * Crea il vettore con tutti i coordis presenti nei campi
		 */
		public void init(String layouts) {
			
			// crea il vettore delle righe partendo dalla lista separata da "~",
			// dove ogni elemento è nella forma codice-progressivo
			vett = new ArrayList<MyHashMap>();
			
			if(layouts != null && !layouts.isEmpty()) {
				// Each "~"-separated element is split on its dash; one without a dash gives an
				// empty progr. For example, "A-1~B-2" gives two rows: code A with progr 1, and
				// code B with progr 2.
				String[] vett_layouts = layouts.split("~", -1);
				for(int count=0; count < vett_layouts.length; count++) {
					String[] tmp_layouts_key = vett_layouts[count].split("-", -1);
					if(tmp_layouts_key != null) {
						addRow(null, tmp_layouts_key[0], tmp_layouts_key.length > 1 ? tmp_layouts_key[1] : Globs.DEF_STRING);
					}
				}
			}
			
			// setta le colonne della tabella
			sizeColumns();
			
			// imposta le dimensioni della JTable
			sizeDialog();
			
			// pulisce la progress
			panel_progress.setVisible(false);
		}
		
		public void sizeDialog() {
			// visualizza la form con una misura proporzionata al contenuto o con quella specificata nel "lp.LARGFORM"
			int fWidth = 500; int fHeight = 500;
			if(TABLE.lp.LARGFORM==0) { 
				fWidth = 0;
				for(int x=0; x < table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				// Example: the column widths 100+100+500 plus the 50 margin give a 750-pixel
				// dialog.
				fWidth += 50; // aggiunge un spazio a sinistra e a destra
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			// A form wider than the screen is cut to 80% of the screen width. For example, a
			// 1920-pixel screen gives 1920 - 384 = 1536.
			if(fWidth > risoluzione.width) {
				fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
			}
			
			final int tmp_fixheight = 350; // altezza fissa
			// Below 20 rows the height follows the content. With row height 16 and 5 rows it is
			// 350 + 16*6 = 446, and with no rows it is 350 + 64. From 20 rows up the height stays
			// 500 and the table scrolls.
			if(table.getRowCount() < 20) {
				if(table.getRowCount() == 0) {
					// altezza fissa + 4 righe
					fHeight = tmp_fixheight + (table.getRowHeight() * 4);
				} else {
					// altezza fissa + num di righe
					fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount()+1));
				}
			}
			// Centers the dialog on the screen using the computed size.
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
		}
		
		public void sizeColumns() {
			// visualizza le colonne con le larghezze specificate in "lp.LARGCOLS"
			for(int x=0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS must have at least as many entries as there are columns, or this index
				// runs past the end of the array.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		/* *************************
		 *        OVERRIDE  	     *
		 ***************************/
		
		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}
		
		@Override
		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}
		
		/**
		 * @return indice column nel modello "model"
		 * @param columnName è il nome della colonna (quello impostato nella lista)
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * @return indice column nella "columnModel"
		 * @param columnName è il nome della colonna (quello impostato nella lista)
		 */
		public Integer getColIndex(String columnName) {
			// The column is looked up by its data key in DATA_COLS. The result is -1 when the key
			// is not listed.
			int columnIndex = -1;
			for(int x=0; x < TABLE.lp.DATA_COLS.length; x++) {
				if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		/**
		 * @return nome colonna
		 * @param columnIndex è l'indice della colonna
		 */
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Class getColumnClass(int columnIndex) {
			if(vett==null) {
				return java.lang.Object.class;
			} else if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return java.lang.Object.class;
				}
			} else {
				return java.lang.Object.class;
			}
		}
		
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * @param rowIndex è l'indice della riga (0...xxx)
		 * @param columnIndex è l'indice della colonna (0...xxx)
		 * @param focustable se true "richiede" il focus sulla TABLE
		 */
		public void setSelectedCell(int rowIndex, int columnIndex, boolean focustable) {
			if(rowIndex < 0 || rowIndex >= TABLE.getRowCount()) {
				return;
			}
			if(columnIndex < 0 || columnIndex >= TABLE.getColumnCount()) {
				return;
			}
			if(focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(rowIndex, rowIndex);
			TABLE.setColumnSelectionInterval(columnIndex, columnIndex);
			TABLE.scrollRectToVisible(TABLE.getCellRect(rowIndex, columnIndex, false));
		}
		
		/**
		 * @param text
		 * cerca il testo nella tabella partendo dalla riga seguente a quella selezionata (F3)
		 */
		public void searchText(String text) {
			// The search begins on the row after the current selection. Past the last row it wraps
			// to row 0.
			if(TABLE.getRowCount() == 0) return;
			
			boolean trovato = false;

			int rowIndex = TABLE.getSelectedRow(); // parte dalla selezione corrente
			if(rowIndex == -1) rowIndex = 0; // se non ha selezionato niente parte dalla testata
			
			// parte dalla riga seguente a quella attualmente selezionata (F3)
			if(rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex = rowIndex + 1;
			} else {
				// riparte dall'inizio
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			
			// effettua la ricerca delle parole
			while (!trovato) {
				// cerca il testo nella riga partendo dalla prima colonna a scendere
				// trova la colonna dove si trova la stringa..
				for(findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					
					// The text is quoted, so it is matched literally, without regex meaning, and
					// the match ignores case. It matches anywhere inside the cell text.
					if(strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				// se trovato esce dal ciclo ed esegue il setta riga
				if(trovato) {
					// seleziona la riga e la colonna
					setSelectedCell(findrow, findcol, false);
					return;
				} else {
					// prossima riga (F3)
					findrow++;
					// quando arriva all'ultima riga riparte dalla prima riga
					if(findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					// quando ritorna sulla riga di partenza della ricerca esce e non fa niente
					if(findrow == rowIndex) {
						return;
					}
				}
			}
		}
		
		/**
		 * @return "Object" l'oggetto da inserire nella cella
		 * @param rowIndex è l'indice della riga (0...xxx)
		 * @param columnIndex è l'indice della colonna (0...xxx)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// A row index past the data yields an empty string. A key missing from the row yields
			// null.
			if(rowIndex >= vett.size()) {
				return "";
			}

			if(vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if(value != null) {
					ret = value;
					if(value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if(value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if(value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			return ret;
		}
		
		/**
		 * @param aValue è l'oggetto da inserire nella cella
		 * @param rowIndex è l'indice della riga (0...xxx)
		 * @param columnIndex è l'indice della colonna (0...xxx)
		 * imposta il valore
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if(rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			// se è stato modificato il codice o il progressivo fa la ricerca a database del nuovo record
			if(	columnIndex == getColIndex("coordi_code") ||
				columnIndex == getColIndex("coordi_progr")
			) {				
				String coordi_code 		= vett.get(rowIndex).getString("coordi_code");
				String coordi_progr	= vett.get(rowIndex).getString("coordi_progr");
				ResultSet coordi = Coordi.findtestata(conn, coordi_code, coordi_progr);
				// The no-data placeholder is written first, so it stays in place when the
				// code-progr pair is not found or the read fails.
				vett.get(rowIndex).put("coordi_descript", Globs.STR_NODATA);
				if(coordi != null) {
					try {
						vett.get(rowIndex).put("coordi_descript", coordi.getString("coordi_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			// si posiziona sulla riga
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);

			// "richiede" il focus sulla TABLE
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * aggiunge una riga o sostituisce una riga
		 */
		public void addRow(Integer numrow, String coordi_code, String coordi_progr) {
			
			if(coordi_code == null) return;
			
			MyHashMap row = new MyHashMap();
			row.put("coordi_code", coordi_code);
			row.put("coordi_progr",  coordi_progr);
			row.put("coordi_descript", new String(""));
			ResultSet coordi = Coordi.findtestata(conn, coordi_code, coordi_progr);
			// The description starts out as the no-data placeholder and is replaced only when the
			// header lookup returns a result.
			row.put("coordi_descript", Globs.STR_NODATA);
			if(coordi != null) {
				row.put("coordi_code", coordi_code);
				row.put("coordi_progr", coordi_progr);
				try {
					row.put("coordi_descript", coordi.getString("coordi_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			// vett.contains compares whole maps. A code-progr pair that is already listed, with
			// the same description, is not added a second time, and the selection then falls back
			// to the first row.
			if(numrow == null && !vett.contains(row)) {
				// se non c'è il numero di riga e non contiene la riga nel vettore
				// fa l'add
				vett.add(row);
				// Only an append happens here, with numrow null. A non-null numrow must already be
				// a valid index for vett.set.
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount() - 1, 0, false);
			} else if(numrow != null) {
				// se c'è il numero di riga sostituisce la riga
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				// se non ha aggiunto niente si posiziona sulla prima riga
				setSelectedCell(0, 0, false);
			}
			
			// "richiede" il focus sulla TABLE
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * cancella una riga
		 */
		public void delRow(int rowIndex) {
			if(rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}
		
		/**
		 * cancella tutte le righe
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		/**
		 * editabilita del campo
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A cell is editable only when its column has a cell editor, and never before rows
			// have been loaded.
			if(rowIndex < 0 || vett == null) return false;
					
			if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	public void initialize() {
		setTitle(Lang.traduci("Lista layouts"));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality replaces the modal flag passed to the superclass, blocking every window
		// of the application until the dialog closes.
		setModalityType(ModalityType.TOOLKIT_MODAL);
		
		/*
		 * [panel_total]
		 * [panel_table_funzlista]
		 * [panel_table]
		 * [panel_tasti]
		 * [panel_progress]
		 */
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		/*
		 * [panel_table]
		 */	
		panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
			
			/*
			 * [panel_table_funzlista]
			 */	
			MyPanel panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
			
				/*
				 * [panel_ricerca]
				 */	
				MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					lbl_ricerca = new MyLabel(panel_ricerca, 1,0,"Ricerca riga",4,null);
					txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
					btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0); btn_ricerca.setFocusable(false);
			
			/*
			 * [panel_table]
			 */	
			ListParams lp = new ListParams(null);
			lp.PRG_NAME = GL.applic;
			lp.LISTNAME = "table_layouts";
			// The three arrays are parallel: entry x gives the width, the header and the data key
			// of column x. They must keep the same length and order.
			lp.LARGCOLS = new Integer[]{100,100,500};
			lp.NAME_COLS = new String[]{"Codice", "Applicazione", "Descrizione"};
			lp.DATA_COLS = new String[]{"coordi_code", "coordi_progr", "coordi_descript"};

			table = new MyTableInput(GL, gc, lp);
			table_model = new MyTableInputModel(table);
			JScrollPane panel_scroll = new JScrollPane(table);
	        panel_scroll.setPreferredSize(new Dimension(900, 300));
	        panel_table.add(panel_scroll);
			
			/*
			 * [panel_tasti]
			 */
			MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
				btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
				btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
				
			/*
			 * [panel_progress]
			 */
			panel_progress = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				progressBar = new MyProgressBar(panel_progress, new Dimension(300,25), 0, 100, true);
				btn_stop = new MyButton(panel_progress, 25, 25, "toolbar" + Globs.PATH_SEP + "cancel.png", null, null, 0);				
	}
}
