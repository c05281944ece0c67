package program.archiviazione;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class arc0100 extends Application  {

	public Connection conn = null;
	private JTextArea text = null;
	private boolean abil_cestino = true;
	private JTree tree = null;
    public Pers_Form baseform = null;
	
	class ListaDati extends MyPanel {
		
		private MyTaskList tasklist = null;
		private MyLabel lbl_ricerca = null;
		private MyButton btn_ricpuli = null;
		public MyTextField txt_ricerca = null;
		public MyButton btn_ricerca = null;
		private MyComboBox cmb_ricerca = null, cmb_ricfold = null;
		private MyButton btn_visdoc = null;
		private JPopupMenu list_menu = null;
		private JMenuItem listmenu_dett = null, listmenu_move = null, listmenu_mail = null, 
				listmenu_expo = null, listmenu_stor = null, listmenu_rest = null;
		private ListMenuListener listmenulistener = new ListMenuListener();
		private MyTableInput table = null;
		private MyTableInputModel table_model = null;
		public MyLabel lbltab_pages = null;
		public MyButton btntab_first = null, btntab_last = null, btntab_prev = null, btntab_next = null;
		private final String[] RICFOLD_ITEMS = new String[]{"Cartella Corrente", "Tutto l'archivio"}; 
		
		class MyTableInputModel extends AbstractTableModel {
			
			private static final long serialVersionUID = 1L;
			private MyTableInput TABLE = null;
			ArrayList<MyHashMap> vett = null;
					
			public MyTableInputModel(MyTableInput table) {
				TABLE = table;
				// aggancia il modello alla tabella
				if (TABLE != null) {
					TABLE.setModel(this);
				}
			}
			
			public void init() {
				vett = new ArrayList<MyHashMap>();
				sizeColumns();
				addRows(true, 0);
			}
			
			public void sizeColumns() {
				int x; 
				// Ridimensioniamo le colonne in base alle larghezze impostate
				for (x = 0; x < TABLE.getColumnModel().getColumnCount(); x++){
					TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
				}
			}
			
			@Override
			public int getColumnCount() {
				// Column count follows NAME_COLS, so NAME_COLS, DATA_COLS, LARGCOLS and ABIL_COLS
				// must have the same length or per-column lookups go out of bounds.
				return (TABLE.lp.NAME_COLS == null? 0 : TABLE.lp.NAME_COLS.length);
			}
			
			@Override
			public int getRowCount() {
				return (vett == null ? 0 : vett.size());
			}
			
			/**
			 * findColumn matches the display name from getColumnName, not the data key. It returns
			 * -1 when the name is not found.
			 */
			public Integer getColIndexModel(String columnName) {
				int columnIndex = -1;
		        columnIndex = findColumn(columnName); // E' gia indicizzato ovvero se ho 20 colonne ho indici da 0 a 19
		        return columnIndex;
			}
			
			/**
			 * Matches the data key in DATA_COLS and returns -1 when it is absent.
			 */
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
				return TABLE.lp.DATA_COLS[columnIndex];
			}

			/**
			 * The class comes from the value in the first row, so all rows must hold the same type
			 * per column. A missing or null value gives Object.
			 */
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Class getColumnClass(int columnIndex) {
				
				if (vett == null)
					return Object.class;
				
				if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else
						return Object.class;
				} else
					return Object.class;
			}
			
			@Override
			public String getColumnName(int columnIndex) {
				return TABLE.lp.NAME_COLS[columnIndex];
			}
			
			public void setSelectedCell(int row, int col, boolean focustable) {
								
				// Positions outside the table are ignored without any error.
				if (row < 0 || row >= TABLE.getRowCount()) return;
				if (col < 0 || col >= TABLE.getColumnCount()) return;
				
				if (focustable)
				  TABLE.requestFocusInWindow();				
				TABLE.setRowSelectionInterval(row, row); // Seleziona la riga corrente
				TABLE.setColumnSelectionInterval(col, col);
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));				
			}
			
			/**
			 * Ricerca a partire dalla prossimita del puntatore di una stringa e seleziona la prossima incidenza
			 * @param text
			 */
			public void searchText(String text) {
				
				if (TABLE.getRowCount() == 0) return;
				
				boolean trovato = false;
				int findrow = 0, findcol = 0;
				int rowIndex = TABLE.getSelectedRow(); // Non usa l'indice del Tableinput ma quella della JTable originale
				String strtable = null;
				
				if (rowIndex == -1) rowIndex = 0;
				
				// Avanza nella ricerca
				if ( rowIndex + 1 < TABLE.getRowCount())
				  rowIndex++;
				else
				  rowIndex = 0;
				
				findrow = rowIndex;
				// Scans rows circularly from the start row; the loop stops after a match or after
				// returning to the start row, so each row is visited at most once and a table with
				// no match ends without selecting anything.
				while (!trovato) {
					for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
						// String.valueOf turns a null cell into the text "null", so strtable is
						// never null here and a search for "null" matches empty cells.
						strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
						// Pattern.quote makes the search text literal, so characters such as "."
						// or "(" in the user's text are not read as regex syntax.
						if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
					if (trovato)
						break;					
					// Avanza di una riga
					findrow++;
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					// Controlla se ha già fatto il giro
					if (findrow == rowIndex)
						break;
				}
				if (trovato)
				  setSelectedCell(findrow, findcol, false);
			}

			public MyHashMap getRowAt(int rowIndex) {
				if (vett == null || rowIndex < 0 || rowIndex >= vett.size())
					return null;				
				return vett.get(rowIndex);
			}
			
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				
				Object ret = null;
				
				// Rows past the end of the data show as an empty string; a missing key or a null
				// value shows as null.
				if ( rowIndex >= vett.size() ) {
					return "";
				}
				
				if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					
					Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
					Integer int_val = 0;
					Double double_val = Globs.DEF_DOUBLE;
					String str_val = "";
					
					if (value != null) {
						
						ret = value;
						if (value instanceof Integer) {
							int_val = (Integer)value;
	    					str_val = String.valueOf(int_val);
	    					ret = int_val;
						} else if (value instanceof Double) {
							double_val = (Double)value;
	    					str_val = String.valueOf(double_val);
	    					ret = double_val;
	    				} else if (value instanceof String) {
	    					str_val = (String)value;
	    					ret = str_val;
	    				}
					}
				}
				return ret;
			}
			
			/**
			 * Esegue l'inserimento di un dato
			 */
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				
				// An out-of-range row is ignored, but listeners are still told the data changed.
				if (rowIndex < vett.size())
					vett.get(rowIndex).put(getColName(columnIndex), aValue);
				
				super.fireTableDataChanged();
				
				setSelectedCell(rowIndex, columnIndex, false);
				TABLE.requestFocusInWindow();
			}
			
		    /**
		     * Carica la query principale, quella visualizzata
		     */
			public void addRows(final boolean aggcols, final Integer dir) {
				
				// Only one load runs at a time: a call made while the previous task is still
				// running is dropped, not queued.
				if ( tasklist != null && !tasklist.isDone())
					return;
				
				tasklist = new MyTaskList(aggcols, dir);
				// The task is started on the event thread, after any pending UI events.
				SwingUtilities.invokeLater(new Runnable() {
		              @Override
		              public void run() {
		              tasklist.execute();
		              }
		            });
				
			}
			
			public void delRow(int rowIndex) {
				
				// An out-of-range row is not removed, yet the delete event is still fired for that
				// index.
				if (rowIndex < vett.size())
				  vett.remove(rowIndex);
				// Notify listeners that the rows were deleted
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			
			public void delAllRow() {
				// The list is replaced rather than cleared, so a list obtained earlier keeps its
				// old rows.
				vett = new ArrayList<MyHashMap>();
				// Notify listeners that the rows were deleted
				super.fireTableDataChanged();
			}
			
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Only ABIL_COLS decides the result; every column here is false, so the table is
				// read-only.
				boolean abil = true;
				if ( rowIndex < 0 || vett == null ) {
					abil = false;
				}
				abil = TABLE.lp.ABIL_COLS[columnIndex];
				return abil;
			}
			
		}
	    
		/**
		 * Costruisce il pannello con ricerca, menu delle operazioni, tabella dati e controlli pagine
		 */
		public void initialize() 
		{
			
			MyPanel panel_funzlista = new MyPanel(this, BorderLayout.NORTH, null, null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
			MyPanel panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
			panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.LINE_AXIS));
			int btn_height = 18, btn_width = 18;
			MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
			btn_ricpuli = new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
			txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data \u00e8 necessario digitarla per intero Es.\"01/01/2000\")");
			txt_ricerca.setName("txt_ricerca");
			btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
			cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
			cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
			new MyLabel(panel_ricerca_1, 0, 0, "Posizione", 2, null);
			cmb_ricfold = new MyComboBox(panel_ricerca_1, 20, RICFOLD_ITEMS);
			cmb_ricfold.setToolTipText("Specifica se eseguire la ricerca in tutto l'archivio o solo nella cartella corrente.");
			// ------------------------------------
			// Pannello delle operazioni sui documenti
			// ------------------------------------
			MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
			btn_visdoc = new MyButton(panel_ricerca_2, 1, 18, "toolbar"+Globs.PATH_SEP+"importa_blu.png", "Operazioni", "Visualizza un men\u00f9 con le operazioni disponibili per i documenti selezionati.", 0);
			btn_visdoc.setFocusable(false);
			list_menu = new JPopupMenu();
			listmenu_dett = new JMenuItem("Dettagli campo");
			listmenu_dett.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"progext_blu.png", 18, 18));
			listmenu_dett.addActionListener(listmenulistener);
			list_menu.add(listmenu_dett);
			listmenu_move = new JMenuItem("Sposta...");
			listmenu_move.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"arrow_1_dx_blu.png", 18, 18));
			listmenu_move.addActionListener(listmenulistener);
			list_menu.add(listmenu_move);
			listmenu_mail = new JMenuItem("Invia per E-mail");
			listmenu_mail.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_blu.png", 18, 18));
			listmenu_mail.addActionListener(listmenulistener);
			list_menu.add(listmenu_mail);
			listmenu_expo = new JMenuItem("Esporta...");
			listmenu_expo.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"espfile_blu.png", 18, 18));
			listmenu_expo.addActionListener(listmenulistener);
			list_menu.add(listmenu_expo);
			listmenu_stor = new JMenuItem("Storico operazioni");
			listmenu_stor.setIcon(MyImages.getImage("listmulti.png", 18, 18));
			listmenu_stor.addActionListener(listmenulistener);
			list_menu.add(listmenu_stor);
			listmenu_rest = new JMenuItem("Ripristina documento");
			listmenu_rest.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png", 18, 18));
			listmenu_rest.addActionListener(listmenulistener);
			list_menu.add(listmenu_rest);
			// -----------------------------------
			// Tabella dati
			// -----------------------------------
			ListParams lp = new ListParams("arcdocs");
			// Widths apply by position to NAME_COLS and DATA_COLS; all four arrays have 8 entries.
			lp.LARGCOLS = new Integer[] { 300, 200, 140, 180, 180, 250, 90, 140 };				  
			lp.NAME_COLS = new String[] {"Descrizione", "Nome File", "Ultima modifica", "Documento di Riferimento", "Prima Nota di Riferimento", "Soggetto", "Utente", "Data Archiviazione"};
		    // The estremi columns have no arcdocs_ prefix, unlike the other keys.
		    lp.DATA_COLS = new String[] {"arcdocs_arcfiledesc", "arcdocs_arcfilename", "arcdocs_dtlastmod", "estremidoc", "estremireg", "estremisog", "arcdocs_arcutente", "arcdocs_arcfiledate"};
		    lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false, false };
				  		      
		    // Imposta manualmente i parametri di interesse per la tabella
		    table = new MyTableInput(arc0100.this.gl, arc0100.this.gc, lp);
			table.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.setFillsViewportHeight(true);
			
			
			// Crea il Model per la tabella
			table_model = new MyTableInputModel(table);
			
			// Crea lo scroll per la lista e lo posiziona al centro
			JScrollPane panel_scroll = new JScrollPane(table);
			add(panel_scroll, BorderLayout.CENTER);
			
			// ---------------------------------
			// Pannello per i controlli pagine
			// ---------------------------------
			MyPanel panel_controls = new MyPanel(this, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Prima Pagina", 0);
		    btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Pagina Precedente", 0);
		    lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
		    btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Pagina Successiva", 0);
			btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultima Pagina", 0);
		}
		
	}

	/**
	 * Task per il caricamento del tree
	 */
	class MyTaskTree extends SwingWorker<Object, Object> {
		
		/**
		 * ret is never changed after this, so success always returns RET_OK; errors return
		 * RET_ERROR directly.
		 */
		private String ret = Globs.RET_OK;
		private MyTreeNode rootnode = null, selnode = null;
		private TreePath selpath = null;
		
		public MyTaskTree(MyTreeNode selnode, TreePath selpath) {
			
			this.selnode = selnode;
			this.selpath = selpath;
			
			// The progress bar is set up in the constructor, so on the thread that creates the
			// task.
			baseform.progress.init(0, 100, 0, true);
			settaStato();
		}
		
		@Override
		protected String doInBackground() {
			
			DatabaseActions tab = null; // Collegamento al database
			ResultSet rs = null;
			ArrayList<MyHashMap> vett = null;
			
			try { 

				setMessage(2, "Attendere...");
				setMessage(1, "Aggiornamento in corso...");

				// The tree model must use MyTreeNode nodes, or this cast fails.
				rootnode = (MyTreeNode) ((DefaultTreeModel)tree.getModel()).getRoot();
				if ( rootnode == null )
					return Globs.RET_ERROR;
				
        		// Ripulisce il tree da ogni dato
				rootnode.removeAllChildren();
				
	    	// Controlla l'esistenza della cartella Cestino
        	tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, false, false);
        	// Prepara la query selezionando la cartella Cestino
        	String query = Globs.DEF_STRING;
	    	// The trash folder is identified by idfolder -1000 under parent 0; the same value is
	    	// used below to hide it or filter its contents.
	    	query = "SELECT * FROM arcdirs WHERE arcdirs_idparent = 0 AND arcdirs_idfolder = -1000";
	    	rs = tab.selectQuery(query);
	    	// A null result set is taken as "no such folder", so the trash folder is created the
	    	// first time the tree loads.
	    	if (rs == null) {
	    		tab.values.put("arcdirs_idparent", Globs.DEF_INT);
	    		tab.values.put("arcdirs_idfolder", -1000);
	    		tab.values.put("arcdirs_name", "Cestino");
	    		tab.values.put("arcdirs_order", Globs.DEF_INT);
	    		tab.values.put("arcdirs_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
	    		tab.values.put("arcdirs_utcreaz", Globs.UTENTE.getString("utenti_name"));
	    		// typeauth 0 means every user can see the folder unless arcdirsauth says
	    		// otherwise, matching the first branch of the visibility query below.
	    		tab.values.put("arcdirs_typeauth", 0); // Abilita automaticamente per tutti gli utenti una cartella di cui non si specificano i permessi
	    		tab.values.put("arcdirs_note", "Contiene le cartelle e i documenti eliminati.");
	    		tab.insert(Globs.DB_INS);
	    	} else {
	      	rs.close();
	    	}
	    	// Raddoppia gli apici di utente e gruppo per non alterare la query
	    	String utente_sql = Globs.UTENTE.getString("utenti_name");
	    	if (utente_sql != null)
	    		utente_sql = utente_sql.replace("'", "''");
	    	String gruppo_sql = Globs.UTENTE.getString("utenti_gruppo");
	    	if (gruppo_sql != null)
	    		gruppo_sql = gruppo_sql.replace("'", "''");
	    	// Seleziona le cartelle visibili all'utente
	    	query = "SELECT * FROM arcdirs "+
        		    "LEFT JOIN arcdirsauth ON arcdirsauth_utente = '"+utente_sql+"'"+
        			" AND arcdirsauth_gruppo = '"+gruppo_sql+"'"+
        			" AND arcdirsauth_idfolder = arcdirs_idfolder"+
        			" WHERE (arcdirs_typeauth = 0 "+
        			" AND (arcdirsauth_auth_v IS NULL "+
        			" OR arcdirsauth_auth_v = 1))"+
        			" OR (arcdirs_typeauth = 1 "+
        			" AND (arcdirs_utcreaz = '" +utente_sql+"'"+
        			" OR arcdirsauth_auth_v = 1))"+
        			" ORDER BY arcdirs_order";
	    	rs = tab.selectQuery(query);
	    	if ( rs != null ) {
	    		vett = new ArrayList<MyHashMap>();
	    		// The loop checks isAfterLast before reading, so the cursor must already be on the
	    		// first row when selectQuery returns; every branch must call rs.next() or the loop
	    		// never ends.
	    		while (!rs.isAfterLast()) {
	    			// Se non si è scelto di vedere il cestino lo salta
	    			if (!abil_cestino) {
	    				if (rs.getInt("arcdirs_idfolder") == -1000) {
	    					rs.next();
	    					continue;
	    				}
	    			} else { // Se si è scelto di vedere il cestino salta gli elementi cestinati da altri utenti
		    		// With the trash shown, items directly inside it are listed only for the user
		    		// who trashed them, or when nobody is recorded as having trashed them.
		    		if (rs.getInt("arcdirs_idparent") == -1000 &&
		    			!Globs.checkNullEmpty(rs.getString("arcdirs_utcestino")) &&
		    			!rs.getString("arcdirs_utcestino").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) {
		    			rs.next();
		    			continue;
		    		}
	    			}
	    			// Prepara una riga vuota per contenere un record
	    			MyHashMap valrow = new MyHashMap();
	    			// Carica un vettore di record dalla query RS (con i dettagli di ogni campo)
	    			valrow.putRowRS(rs, false);
	    			// When the LEFT JOIN found no auth row, all arcdirsauth columns are null; they
	    			// are removed so that later code sees the keys as absent, not as null.
	    			if (rs.getString("arcdirsauth_utente") == null) {
	    				Iterator<Map.Entry<String, Object>> it = valrow.entrySet().iterator();
	    				while (it.hasNext()) {
	    					Map.Entry<String, Object> mapentry = it.next();
	    					if (mapentry.getKey().startsWith("arcdirsauth")) {
	    						it.remove();
	    					}
	    				}
	    			}
	    			vett.add(valrow);
	    			rs.next();
		      	}
	    	}
			  // Here vett stays null when the folder query returns no result set.
			  Gest_Arcdocs.creatree(context, gl.applic, vett, Globs.DEF_INT, rootnode);
            
		    
			} catch (Exception e) {
			  Globs.gest_errore(context, e, true, true);
			  return Globs.RET_ERROR;
		  } finally {
		  	// Closing runs on success and on error; a close failure is reported but does not
		  	// change the return value.
		  	try {
			  	// rs is the folder query's result set; the one from the trash check was already
			  	// closed, or was null.
			  	if (rs != null)
		  	    rs.close();
		  	  if (tab != null)
		  	    tab.close();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
				}
		  }
		  
			return ret;
		}
	
		/**
		 * Aggiorna il tree al termine del caricamento e seleziona la radice
		 */
		@Override
		protected void done() 
		{			
			baseform.progress.finish();
			
			try {
        // get() throws if doInBackground threw; the tree refresh below then runs only when loading
        // succeeded, though ret itself is not checked.
        String ret = (String) get();
        // notifica al JTree le modifiche della struttura a partire dalla radice
        ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(rootnode);
        if (rootnode != null) {
    			tree.setSelectionPath(new TreePath(rootnode.getPath()));
        }
			} catch (ExecutionException ex) {
				Globs.gest_errore(context, ex, true, true);
			} catch (InterruptedException iex) {
				Globs.gest_errore(context, iex, true, true);
			} catch (Exception exe) {
		  Globs.gest_errore(context, exe, true, true);
			}
			
			// State is refreshed at the end after a success or an error, as it was at the start in
			// the constructor.
			settaStato();
		}
		
		/**
		 * Gestisce l'interfaccia utente con i vari messaggi in uscita dal task
		 */
		public void setMessage(int mode, String str) {
			
			// Modes 0 to 2 write a message to the progress slot with that index; 3 ends the
			// progress; other values do nothing.
			switch (mode) {
			
			  case 0: {
			  	baseform.progress.setmex(0, str);
  				break;
		    }
			  case 1: {
       	baseform.progress.setmex(1, str);
  			break;
	      }
			  case 2: {
        	baseform.progress.setmex(2, str);
  			break;
	      }
			  
			  case 3: {
        	baseform.progress.finish();
  			break;
	      }
			}
			
		}
		
	}
  
}
