/*
 * Shows a modal list of distinte, which are effett rows grouped by distinta number and year, and
 * returns the one the user picks. showDialog resets the static valoresel and builds the dialog;
 * because the dialog is modal, the constructor blocks at setVisible until dispose, after which
 * valoresel holds the chosen keys or null. Each load goes through table_model.addRows, which
 * clears the rows and starts a MyTask worker. The worker builds the WHERE clause from the filter
 * map, a three-year window and the search text, then adds per-row counts and totals. Its done
 * method then refreshes the table and the total label.
 */
package program.effetti;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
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
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class Popup_DistList extends JDialog{
	
	private static final long serialVersionUID = 1L;
	
	private Connection conn = null;
	private Gest_Lancio GL = null;
	private ListParams LP = null;
	
	/**
	 * Optional filter map: each of the five effett_* keys it contains adds one equality condition
	 * to every load; keys it lacks add nothing.
	 */
	private MyHashMap values = null;
	
	/**
	 * The worker of the latest load; the search button and combo listeners check isDone so that a
	 * new load never starts while one is running.
	 */
	private MyTask tasklist = null;
	
	public JDialog context = this;
	
	private MyPanel panel_total = null;
	
	private MyPanel panel_ricerca = null;
	
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	
	/**
	 * Column names of effett followed by those of banchecc, read on the first load only and reused
	 * afterwards; a DATA_COLS entry is searched only if it appears here.
	 */
	private ArrayList<String> tab_cols = null;
	
	private MyPanel panel_table = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	
	/**
	 * Set by setOrderBy during the first load and reused unchanged by every later load.
	 */
	private String ORDERBY = "";
	/**
	 * Appended as LIMIT, so one load shows at most 100 distinte.
	 */
	private int ROW_LIMIT = 100;
	private MyLabel lbltab_pages = null;
	
	private MyProgressPanel progress = null;
	
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	
	/**
	 * Static result shared between the dialog instance and showDialog; filled only by conferma and
	 * reset to null on cancel, Escape or a new showDialog call.
	 */
	private static MyHashMap valoresel = null;
	
	private Gest_Color gc = null;
	
	//################################
	
	private Popup_DistList(Connection conn,Gest_Lancio GL,MyHashMap values){
		// Modal over Globs.MENUFRAME; the order matters: components must exist before colours and
		// listeners are applied, and init starts the first load before setVisible blocks.
		super(Globs.MENUFRAME,true);
		
		this.conn = conn;
		this.GL = GL;
		this.values = values;
		
		gc = new Gest_Color(GL.progname);
		
		initialize();
		
		gc.setComponents(context);
		
		settaeventi();
		
		table_model.init();
		
		context.setVisible(true);
	}
	
	/**
	 * Returns a map with effett_annodistinta, effett_distinta and effett_bancadis of the chosen
	 * row, or null if the dialog was closed without confirming.
	 */
	public static MyHashMap showDialog(Connection conn,Gest_Lancio GL,MyHashMap values){
		valoresel = null;
		new Popup_DistList(conn,GL,values);
		return valoresel;
	}
	
	private void conferma(){
		// The view row index is used directly as the index into table_model.vett.
		int rowIndex = table.getSelectedRow();
		if (rowIndex < 0){
			Globs.mexbox(context,"Attenzione","Selezionare una riga!",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// A fresh map is built only here; until then valoresel stays null, which showDialog
		// reports as no selection.
		valoresel = new MyHashMap();
		valoresel.put("effett_annodistinta",table_model.vett.get(rowIndex).getInt("effett_annodistinta"));
		valoresel.put("effett_distinta",table_model.vett.get(rowIndex).getInt("effett_distinta"));
		valoresel.put("effett_bancadis",table_model.vett.get(rowIndex).getString("effett_bancadis"));
		
		dispose();
	}
	
	/**
	 * Always starts from the fixed order, newest year and distinta first; with inverso true each
	 * comma-separated term is flipped, so the result becomes " ORDER BY effett_annodistinta
	 * ASC,effett_distinta ASC", and a term with neither keyword gets " DESC" appended.
	 */
	@SuppressWarnings("unused")
	public void setOrderBy(boolean inverso){
		
		ORDERBY = " ORDER BY effett_annodistinta DESC,effett_distinta DESC";
		
		if(inverso == false) return;
		
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if(tmp_orderby == null) return;
		
		ORDERBY = "";
		
		for (int x=0;x<tmp_orderby.length;x++){
			if (tmp_orderby[x].contains(" ASC")) tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
			else if (tmp_orderby[x].contains(" DESC")) tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
			else tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
			
			// The comma is added after every term except the last, rebuilding the same
			// comma-separated layout.
			if (x == tmp_orderby.length-1) ORDERBY = ORDERBY.concat(tmp_orderby[x]);
			else ORDERBY = ORDERBY.concat(tmp_orderby[x]+",");
		}
	}
	
	//################################
	
	class MyTask extends SwingWorker<Object,Object>{
		
		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		
		/**
		 * True only for the load started by init; it makes the worker read the table columns and
		 * set ORDERBY.
		 */
		private boolean init = false;
		
		public MyTask(boolean init){
			this.init = init;
		}
		
		/**
		 * Runs off the event thread and returns one of the Globs.RET_* status strings; it fills
		 * table_model.vett, which done later shows.
		 */
		@Override
		protected String doInBackground(){
			try {
				setMessage(1, "Esecuzione query...");
				
				//######################## DATI
				String where = Globs.DEF_STRING;
				
				if(values != null){
					if(values.containsKey("effett_type")){
						where = where.concat(" @AND effett_type")+" = "+values.getInt("effett_type");
					}
					if(values.containsKey("effett_causcontab")){
						where = where.concat(" @AND effett_causcontab")+" = '"+values.getString("effett_causcontab")+"'";
					}
					if(values.containsKey("effett_dtcontab")){
						where = where.concat(" @AND effett_dtcontab")+" = '"+values.getDateDB("effett_dtcontab")+"'";
					}
					if(values.containsKey("effett_numcontab")){
						where = where.concat(" @AND effett_numcontab")+" = "+values.getInt("effett_numcontab");
					}
					if(values.containsKey("effett_rigcontab")){
						where = where.concat(" @AND effett_rigcontab")+" = "+values.getInt("effett_rigcontab");
					}
				}
				
				// If the company working year is N, the two conditions below keep distinte whose
				// year falls from N-2 to N inclusive.
				Integer anno_fine = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
				Integer anno_iniz = anno_fine-2;
				
				where = where.concat(" @AND effett_annodistinta")+" >= "+anno_iniz;
				where = where.concat(" @AND effett_annodistinta")+" <= "+anno_fine;
				
				//######################## CONTROLLO COLONNE RIGA
				if (init){
					// banchecc columns are added because the query joins that table;
					// banchecc_descript can then be searched too.
					tab_cols = Globs.DB.getTableCols(conn, "effett");
					tab_cols.addAll(Globs.DB.getTableCols(conn, "banchecc"));
				}
				
				ArrayList<String> ric_cols = new ArrayList<>();
				
				// Combo index 0 is "Tutte le colonne"; index n is NAME_COLS[n-1], which is why
				// DATA_COLS is read at index minus one. The two computed columns are not table
				// columns, so they are never searched.
				if (cmb_ricerca.getSelectedIndex() <= 0){//TUTTE LE COLONNE
					for (int x=0;x<LP.DATA_COLS.length;x++){
						if (tab_cols.contains(LP.DATA_COLS[x])==true) ric_cols.add(LP.DATA_COLS[x]);
					}
				}
				else{//COLONNA SELEZIONATA
					if (tab_cols.contains(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1])==true) ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
				}
				
				//######################## RICERCA
				String RICERCA = "";
				
				// With empty text RICERCA stays empty and only the filter and year conditions
				// apply.
				if (txt_ricerca.getText().isEmpty()==false){
					
					String txtricerca = txt_ricerca.getText();
					
					//CONTROLLO SE E' UNA DATA
					if(txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/'){
						//ANNO, MESE, GIORNO
						txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
					}
					
					// Backslashes are doubled, and the replaceAll replacement "\\'\\'" yields two
					// quote characters, so each single quote becomes '' inside the LIKE literal.
					txtricerca = txtricerca.replace("\\", "\\\\");
					txtricerca = txtricerca.replaceAll("'", "\\'\\'");
					
					if (ric_cols != null){
						// The chosen columns are ORed inside one parenthesis, for example " @AND
						// (a LIKE '%t%' OR b LIKE '%t%')". If ric_cols is empty, nothing is added
						// and the text has no effect.
						if (ric_cols.size()>0) RICERCA = RICERCA.concat(" @AND (");
						for (int x=0;x<ric_cols.size();x++){
							if (x==ric_cols.size()-1) RICERCA = RICERCA.concat(ric_cols.get(x)+" LIKE '%"+txtricerca+"%')");
							else RICERCA = RICERCA.concat(ric_cols.get(x)+" LIKE '%"+txtricerca+"%' OR ");
						}
					}
				}
				
				where = where.concat(RICERCA);
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				
				// The LEFT JOIN keeps distinte whose bank code has no banchecc row; GROUP BY
				// collapses all effett rows of one distinta and year into a single result row.
				String join = " LEFT JOIN banchecc ON effett_bancadis = banchecc_code";
				String groupby = " GROUP BY effett_distinta,effett_annodistinta";
				String limit = " LIMIT "+ROW_LIMIT;
				
				//######################## QUERY
				if(init) setOrderBy(false);
				
				query = "SELECT * FROM effett"+join+where+groupby+ORDERBY+limit;
				
				tab = new DatabaseActions(context,conn,"effett",GL.applic);
				
				// The query runs on its own thread while this worker waits in join; rs is written
				// there and read only after join returns.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});
				
				//################# aggiungo il listener sul bottone di annulla
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Once cancel is set, further clicks are ignored.
						if (progress.isCancel()) return;
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = { "    Si    ","    No    " };
				        int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				        if (retmsg != 0) { progress.btn_annulla.addActionListener(this); return; }
				        progress.setCancel(true);
				        try{
				            tab.ps_query.cancel();
				            ret = Globs.RET_CANCEL;
				        } catch (SQLException e1){
				        	Globs.gest_errore(null, e1, true, false);
				        }
					}
				});
				
				t.start();
				
				try{t.join();}
				catch (InterruptedException e){return Globs.RET_CANCEL;}
				
				if (progress.isCancel()) return Globs.RET_CANCEL;
				
				// With no result set, vett keeps the empty list created by delAllRow, so the table
				// shows no rows.
				if (rs == null) return Globs.RET_NODATA;
				
				table_model.vett = DatabaseActions.getArrayListFromRS(rs,null,false);
				
				// Runs one extra query per distinta: the count of its effett rows and the sum of
				// effett_imprata. These are stored under the two computed keys listed in
				// DATA_COLS, with the sum rounded to Main.gv.decconto decimals.
				for (int x=0;x<table_model.vett.size();x++){
					
					String tmp_query = "SELECT COUNT(*), SUM(effett_imprata) FROM effett WHERE effett_distinta = "+table_model.vett.get(x).getInt("effett_distinta")+" AND "+"effett_annodistinta"+" = "+table_model.vett.get(x).getInt("effett_annodistinta");
					
					ResultSet tmprs = tab.selectQuery(tmp_query);
					// If this query gives no result, the row lacks both keys and getValueAt shows
					// those cells as null.
					if(tmprs == null) continue;
					table_model.vett.get(x).put("effett_numeffettidist", tmprs.getInt(1));
					table_model.vett.get(x).put("effett_totimportodist", Globs.DoubleRound(tmprs.getDouble(2), Main.gv.decconto));

					tmprs.close();
				}
				
				if (progress.isCancel()) return Globs.RET_CANCEL;
				
				if(table_model.vett == null) return Globs.RET_NODATA;
		        
		    }
			catch (SQLException e){
				Globs.gest_errore(context,e,true,true);
				return Globs.RET_ERROR;
			}
			
			return Globs.RET_OK;
		}
		
		/**
		 * Runs on the event thread after the worker ends: it closes the progress panel, and get
		 * rethrows any worker exception as ExecutionException.
		 */
		@Override
		protected void done(){
			setMessage(3,null);
			
			try{
				String ret = (String) get();
				
				table_model.fireTableDataChanged();
				
				// The label counts the rows now in the table, which is at most ROW_LIMIT.
				lbltab_pages.setText("Totale distinte: "+table.getRowCount());
				
			}
			catch (InterruptedException e){
				Globs.gest_errore(context,e,true,false);
			}
			catch (ExecutionException e){
				Globs.gest_errore(context,e,true,false);
			}
		}
		
		/**
		 * Modes 0 to 2 pass the text to the matching progress message line, mode 3 finishes the
		 * progress panel, and any other mode does nothing.
		 */
		public void setMessage(int mode, String str){
			switch (mode) {
				case 0:
					progress.setmex(0,str);
					break;
				case 1:
					progress.setmex(1,str);
					break;
				case 2:
					progress.setmex(2,str);
					break;
				case 3:
					progress.finish();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Escape and Annulla both clear valoresel before dispose, so showDialog returns null; double
	 * click and Enter on the table reuse btn_conferma, so every confirm path goes through
	 * conferma.
	 */
	public void settaeventi(){
		
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction(){
			@Override
		    public void actionPerformed(ActionEvent actionEvent){
				valoresel = null;
				dispose();					
		   }
	    });
		
		//################################# doppio click su table
		table.addMouseListener (new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e){
				if (e.getClickCount() == 2){
					btn_conferma.doClick();
				}
			}

			@Override
			public void mousePressed(MouseEvent arg0){}
			@Override
			public void mouseReleased(MouseEvent arg0){}
			@Override
			public void mouseEntered(MouseEvent e){}
			@Override
			public void mouseExited(MouseEvent e){}
		});

		//##########################
		table.addKeyListener(new KeyListener(){
			@Override
			public void keyPressed(KeyEvent e){
				if(e.getKeyCode() == KeyEvent.VK_ENTER) btn_conferma.doClick();
			}
			@Override
			public void keyTyped(KeyEvent e){}
			@Override
			public void keyReleased(KeyEvent e){}
		});
		
		//BOTTONE RICERCA
		btn_ricerca.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0){
				// A click during a running load is dropped rather than queued.
				if (tasklist != null && !tasklist.isDone()) return;
				table_model.addRows(false);
			}
			
		});
		
		//KEY LISTENER TXT_RICERCA
		txt_ricerca.addKeyListener(new KeyAdapter(){
			@Override
			public void keyTyped(KeyEvent e){}
			@Override
			public void keyReleased(KeyEvent e){}
			@Override
			public void keyPressed(KeyEvent e){
				// Enter in the search field acts like the search button, including its busy check.
				if (e.getKeyCode()==KeyEvent.VK_ENTER) btn_ricerca.doClick();
			}	
		});
		
		cmb_ricerca.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0){
				// Picking a column reloads at once with the current search text.
				if (tasklist != null && !tasklist.isDone()) return;
				table_model.addRows(false);
			}
			
		});
		
		btn_annulla.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0){
				valoresel = null;
				dispose();
			}
		});
		
		btn_conferma.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0){
				conferma();
			}
		});
	}
	
	//####################################################
	
	class MyTableInputModel extends AbstractTableModel{
		
		private static final long serialVersionUID = 1L;
		/**
		 * The table this model serves; all column metadata is read from its lp, the ListParams
		 * built in initialize.
		 */
		private MyTableInput TABLE = null;
		/**
		 * One map per row keyed by DATA_COLS names; it is replaced as a whole by delAllRow and by
		 * the worker, never edited in place during a load.
		 */
		private ArrayList<MyHashMap> vett = null;
		
		public MyTableInputModel(MyTableInput table){
			super();
			TABLE = table;
			// Registers itself as the table model, so the table's columns come from getColumnCount
			// and getColumnName.
			if (TABLE != null) TABLE.setModel(this);
		}
		
		/**
		 * vett is created first so that getRowCount works during sizing. Because the load is
		 * asynchronous, sizeDialog always sees zero rows here.
		 */
		public void init(){
			vett = new ArrayList<>();
			sizeColumns();
			sizeDialog();
			addRows(true);
		}
		
		/**
		 * Width: when LARGFORM is 0, the widths set by sizeColumns sum to 1000, plus 50 gives
		 * 1050; wider than the screen becomes 80% of the screen width. Height: under 20 rows it is
		 * 350 plus (rows+1) row heights, or 4 row heights when empty; otherwise 500. The dialog is
		 * centred.
		 */
		public void sizeDialog(){
			
			int fWidth = 500;
			int fHeight = 500;
			
			// se la larghezza della finestra e' impostata a ZERO
			// allora sommo le larghezze delle colonne
			if (TABLE.lp.LARGFORM == 0){
				fWidth = 0;
				for (int x=0;x<table.getColumnModel().getColumnCount();x++){
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				//FISSO ARBITRARIAMENTE IL MARGINE DELLA LARGHEZZA
				fWidth = fWidth + 50;
			}
			//.. altrimenti utilizzo le dimensioni impostate nel parametro finestra
			else{
				fWidth = TABLE.lp.LARGFORM;
			}
			
			if (fWidth > risoluzione.width) fWidth = (risoluzione.width) - (20 * risoluzione.width / 100);
			
			//IMPOSTO INIZIALMENTE L'ALTEZZA DELLA FINESTRA
			int tmp_fixheight = 350;
			//se ho meno di 20 righe di elenco, allora dimensiono la finestra col giusto numero di righe
			if (table.getRowCount() < 20){
				if (table.getRowCount() == 0) fHeight = tmp_fixheight + (table.getRowHeight()*4); 
				else fHeight = tmp_fixheight + (table.getRowHeight()*(table.getRowCount()+1)); 
			}
			
			int x = (risoluzione.width - fWidth)/2;
	        int y = (risoluzione.height - fHeight)/2;
			
			context.setBounds(x, y, fWidth, fHeight);
		}
		
		/**
		 * LARGCOLS is indexed by column position, so it must have at least as many entries as
		 * there are columns (eight here).
		 */
		public void sizeColumns(){
			for (int x=0;x<TABLE.getColumnModel().getColumnCount();x++){
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount(){
			// NAME_COLS alone fixes the column count; DATA_COLS and LARGCOLS are read at the same
			// indexes.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
		
		@Override
		public int getRowCount(){
			return vett == null ? 0 : vett.size();
		}
		
		/**
		 * findColumn matches the header names from getColumnName, not the data keys; the result is
		 * -1 when absent.
		 */
		public Integer getColIndexModel(String columnName){
			//CERCO COLONNA CON NOME ESATTO
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * Matches the DATA_COLS keys exactly; the result is -1 when none match.
		 */
		public Integer getColIndex(String columnName){
			int columnIndex = -1;
			for (int x=0;x<TABLE.lp.DATA_COLS.length;x++){
				if (TABLE.lp.DATA_COLS[x].equals(columnName)){
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex){
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		/**
		 * The class is taken from the first row's value, so the table picks a renderer by type;
		 * with no rows, a missing key or a null value it falls back to Object.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int columnIndex) {
			
			if(vett == null) return Object.class;
			
			if (vett.size() > 0){
				if(vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]) == false) return Object.class;
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			}
			return Object.class;
		}
		
		@Override
		public String getColumnName(int column){
			return TABLE.lp.NAME_COLS[column];
		}
		
		//set cella selezionata
		public void setSelectedCell(int row,int col,boolean focustable){
			if (row <0 || row >= TABLE.getRowCount()) return;
			if (col <0 || col >= TABLE.getColumnCount()) return;
			
			if(focustable) TABLE.requestFocusInWindow();
			
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
		}
		
		//RICERCA TESTO IN TABLE DALLA RIGA SELEZIONATA
		public void searchText(String text){
			int columnIndex = 0,rowIndex = 0;
			boolean trovato = false;
			
			if (TABLE.getRowCount() == 0) return;
			
			rowIndex = TABLE.getSelectedRow();
			
			//se non ho selezionato nessuna riga assegno il rowpos = 0
			if(rowIndex == -1) rowIndex = 0;
			
			//sposto la riga sul successiva dove andare a cercare
			if(rowIndex+1 < TABLE.getRowCount()) rowIndex = rowIndex+1;
			else rowIndex = 0;
			
			//SALVO POS PER USCITA CICLA
			int findrow = rowIndex;
			
			while(trovato == false){
				
				for (columnIndex = 0;columnIndex<TABLE.getColumnCount();columnIndex++){
					
					String strtable = String.valueOf(TABLE.getValueAt(findrow, columnIndex));
					//CASE INSENSITIVE
					if(strtable != null && Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find() == true){
						trovato = true;
						break;
					}
				}
				if (trovato == true){
					setSelectedCell(findrow, columnIndex, false);
					return;
				}
				
				//SE SIAMO ALL'ULTIMA RIGA CICLO DALLA PRIMA O PROSEGUO CON LA PROSSIMA
				if (findrow + 1 != TABLE.getRowCount()) findrow++;
				else findrow = 0;
				
				if (findrow == rowIndex) return;
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex,int columnIndex){
			Object ret = null;
			
			if(rowIndex >= vett.size()) return "";
			
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
				
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				
				//SE E' NULL FACCIO RETURN DI NULL
				if(value == null) return ret;
				
				ret = value;
				
				if(value instanceof Integer){
					int_val = (Integer)value;
					str_val = String.valueOf(int_val);
					ret = (Object)int_val;
				}
				if(value instanceof Double){
					double_val = (Double)value;
					str_val = String.valueOf(double_val);
					ret = (Object)double_val;
				}
				
				if(value instanceof String){
					str_val = (String)value;
					ret = (Object)str_val;
				}
			}
			return ret;
		}
		
		/**
		 * Stores the value under the DATA_COLS key of the column and refreshes the whole table.
		 */
		@Override
		public void setValueAt(Object aValue,int rowIndex,int columnIndex){
			
			if(rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
			
			super.fireTableDataChanged();//setto subito il valore
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * Every reload goes through here: rows are cleared, tasklist is replaced with a new
		 * worker, and execute is queued on the event thread, so the progress panel is initialised
		 * before the worker starts.
		 */
		public void addRows(boolean init){
			
			delAllRow();
			
			tasklist = new MyTask(init);
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){tasklist.execute();}
			});
			progress.init(0,100,0, true);
		}
		
		public void delRow(int rowIndex){
			//SE LA RIGA ESISTE LA RIMUOVO DAL VETTORE
			if(rowIndex < vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		
		/**
		 * A new list replaces the old one rather than clearing it, and the worker later assigns
		 * its own list.
		 */
		public void delAllRow(){
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		/**
		 * A cell is editable only where its column has a cell editor installed.
		 */
		public boolean isCellEditable(int rowIndex,int columnIndex){
			
			if(rowIndex >= 0 && vett != null){
				
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
				return true;
			}
			else return false;
		}
	}
	
	//####################################################
	
	public void initialize(){
		// LP must be complete before the table is created, since MyTableInput receives it and the
		// model reads every column detail from TABLE.lp.
		setTitle(Lang.traduci("Lista distinte"));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		//################################## CREO IL MAIN PANEL ################
		panel_table = new MyPanel(panel_total, "Center", null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		
		//################################## PANNELLO FUNZIONAMENTO LISTA
		MyPanel panel_funzlista = new MyPanel(panel_table,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		
		//CREO PANNELLO RICERCA #####################
		panel_ricerca = new MyPanel(panel_funzlista, null, null, "");
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
		
		//* PANEL RICERCA 1	- PANNELLO RICERCA 1 - PRIMA RIGA
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", Integer.valueOf(2), null);
		txt_ricerca = new MyTextField(panel_ricerca_1, 15,"W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		
		//BOTTONE RICERCA
		btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
		
		//* PANEL RICERCA 2	- PANNELLO RICERCA 2 - SECONDA RIGA
		MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		
		//LISTPARAMS
		LP = new ListParams(null);
		// PRG_NAME and LISTNAME are set on ListParams before it is passed to MyTableInput.
		LP.PRG_NAME = GL.applic;
		
		LP.LISTNAME = "table_distinte";
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays: index x in each describes the
		// same column. effett_numeffettidist and effett_totimportodist are filled by the worker,
		// not read from a table.
		LP.LARGCOLS = new Integer[]{60,60,100,140,320,120,110,90};
		LP.NAME_COLS = new String[]{"Distinta","Anno","Num. effetti","Importo totale","Banca di presentazione","Data Flusso","Contabilizzazione","Numero"};
		LP.DATA_COLS = new String[]{"effett_distinta","effett_annodistinta","effett_numeffettidist","effett_totimportodist","banchecc_descript","effett_dtflusso","effett_dtcontab","effett_numcontab"};
		
		// The extra first item shifts every column's combo index by one, which the worker undoes
		// with -1.
		cmb_ricerca.addItem("Tutte le colonne");
		for(int x=0;x<LP.NAME_COLS.length;x++){
			cmb_ricerca.addItem(LP.NAME_COLS[x]);
		}
		
		table = new MyTableInput(GL,gc,LP);
		
		table_model = new MyTableInputModel(table);
		
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);
		
		// The progress panel sits below the table, and the worker's cancel listener is attached to
		// its button.
		progress = new MyProgressPanel(panel_table);
		
		//* PANNELLO TABELLA		- PANNELLO CONTROLLI - ULTIMA RIGA
		MyPanel panel_controls = new MyPanel(panel_table, "South",new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// Filled by MyTask.done with the number of distinte loaded.
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", Integer.valueOf(0), null);
		
		MyPanel panel_tasti = new MyPanel(panel_table,new FlowLayout(FlowLayout.RIGHT, 5, 10),null);
		// Ok goes through conferma, and Annulla closes with a null result.
		btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
		btn_annulla = new MyButton(panel_tasti,1,10,"no.png","Annulla",null,0);
	}
}
