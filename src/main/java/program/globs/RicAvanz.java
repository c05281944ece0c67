/*
 * Builds a Swing panel where the user assembles search filters for one database table and turns
 * them into a WHERE fragment. The inner table model keeps each filter as a row map with keys
 * tabtit_namecol, tabtit_descript, filtri_oper and filtri_value. The add buttons fill these rows
 * from a field picker, and the cells are then edited in the table. setTabName reads the table's
 * column names and JDBC types into vettcols, and getWhere needs that map to format each value by
 * type. The constructor builds the widgets and then calls settaeventi, which loads the column
 * types, wires the buttons and finally loads any initial rows.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.generali.Tabtit;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

//------------------------------------------------------------------------------------------------
//classe ricerca avanzata (tabella, filtri)
//------------------------------------------------------------------------------------------------
public class RicAvanz 
{
	/**
	 * Parent component for every message and confirmation dialog opened by this panel.
	 */
	private Component context = null;
	private Gest_Lancio gl = null;
	private Gest_Color gc = null;
	
	/**
	 * Stays null until setTabName resolves it, either from its argument or from the connection
	 * type of the table.
	 */
	private String dbname = null;
	private String tabname = null;
	/**
	 * Maps each column name of the current table to its java.sql.Types code; it stays null until
	 * setTabName succeeds, and getWhere reads it to format values.
	 */
	private MyHashMap vettcols = null;
	/**
	 * Filter rows passed in by the caller; settaeventi loads them into the model after the
	 * listeners are registered.
	 */
	private ArrayList<MyHashMap> init_rows = null;
	
	private MyPanel panel_total = null;
	private MyPanel panel_north = null;
	private MyPanel panel_center = null;
	
	private JScrollPane scrollpane_filtri = null;
	private MyTableInput listafiltri = null;
	private MyListafiltriModel listafiltri_model = null;
	private MyButton btn_listafiltri_delall = null;
	private MyButton btn_listafiltri_del = null;
	private MyButton btn_listafiltri_add = null;
	private MyButton btn_listafiltri_add2 = null;
	private MyTextField listafiltri_cellnamecol = null;
	private MyComboBox listafiltri_celloper = null;
	private MyTextField listafiltri_cellvalue = null;
	
	
	public RicAvanz(Component context, Gest_Lancio gl, Gest_Color gc, String tabname, ArrayList<MyHashMap> init_rows)
	{
		this.context = context;
		this.gl = gl;
		this.gc = gc;
		
		this.tabname = tabname;
		this.init_rows = init_rows;

		// panel_total is the only component handed out by getRootPanel, so every other panel is
		// attached to it.
		this.panel_total = new MyPanel(null, new BorderLayout(), null);
		
		String strinfo = "<HTML>Attenzione - a seconda del tipo di ricerca, l'esecuzione pu\u00f2 richiedere del tempo.</HTML>";
		// The north panel holds only the red warning label, and setPanelInfoVisible hides or shows
		// it as a whole.
		this.panel_north = new MyPanel(this.panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.LEFT,5,15), "");
		MyLabel lbl_info = new MyLabel(this.panel_north, 1, 0, strinfo, 0, null);
		lbl_info.setForeground(Color.RED);

		// -----------------------------------------------------------------------------------------------
		int btn_height = 18;
		int btn_width = 18;

		//lista filtri
		this.panel_center = new MyPanel(this.panel_total, BorderLayout.CENTER, null, "Imposta i filtri della ricerca");
		this.panel_center.setLayout(new BoxLayout(this.panel_center, BoxLayout.PAGE_AXIS));

		MyPanel pnl_listafiltri_tasti = new MyPanel(this.panel_center, new FlowLayout(FlowLayout.RIGHT,5,5), null);	
		this.btn_listafiltri_delall = new MyButton(pnl_listafiltri_tasti, btn_height, btn_width, "no.png", null, "Elimina tutti i campi", 10);
		this.btn_listafiltri_delall.setFocusable(false);
		this.btn_listafiltri_del = new MyButton(pnl_listafiltri_tasti, btn_height, btn_width, "segno_meno.png", null, "Elimina il campo selezionato", 30);
		this.btn_listafiltri_del.setFocusable(false);
		this.btn_listafiltri_add = new MyButton(pnl_listafiltri_tasti, btn_height, btn_width, "segno_piu.png", null, "Aggiungi campo", 40);
		this.btn_listafiltri_add.setFocusable(false);
		this.btn_listafiltri_add2 = new MyButton(pnl_listafiltri_tasti, btn_height, btn_width, "segno_piuagg.png", null, "Aggiungi campi compresi in un intervallo", 40);
		this.btn_listafiltri_add2.setFocusable(false);
		
		// The four arrays below run in parallel, one entry per table column: width, header, row
		// map key and enable flag. The model reads them by column index, so they must stay the
		// same length and in the same order.
		ListParams lp_listafiltri = new ListParams(null);
		lp_listafiltri.PRG_NAME = "Popup_Ricerca";
		lp_listafiltri.LISTNAME = "table_campi";
		lp_listafiltri.LARGCOLS = new Integer[] {250, 100, 110, 120};
		lp_listafiltri.NAME_COLS = new String[] {"Descrizione", "Campo", "", "Valore"};
		lp_listafiltri.DATA_COLS = new String[] {"tabtit_descript", "tabtit_namecol", "filtri_oper", "filtri_value"};
		lp_listafiltri.ABIL_COLS = new Boolean[] {false, false, true, true};

		this.listafiltri = new MyTableInput(gl, gc, lp_listafiltri);
		this.listafiltri.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// The model installs itself on the table in its constructor, so the columns exist only
		// after this line; sizeColumns and the editor lookups below depend on that.
		this.listafiltri_model = new MyListafiltriModel(this.listafiltri);
		this.listafiltri_model.sizeColumns();

		this.scrollpane_filtri = new JScrollPane(this.listafiltri);
		this.scrollpane_filtri.setPreferredSize(new Dimension(650, 150));
		this.panel_center.add(this.scrollpane_filtri);

		this.listafiltri_cellnamecol = new MyTextField(null, 10, "W128", null);
		// The column is found through its DATA_COLS key rather than its header. Giving a column an
		// editor is also what makes its cells editable, because isCellEditable checks only for an
		// editor.
		this.listafiltri.getColumnModel().getColumn(this.listafiltri_model.getColIndex("tabtit_namecol")).setCellEditor(new MyTableTextFieldEditor(this.listafiltri_cellnamecol)); 

		this.listafiltri_celloper = new MyComboBox(null, 10, GlobsBase.OPERFILTER_ITEMS);
		this.listafiltri.getColumnModel().getColumn(this.listafiltri_model.getColIndex("filtri_oper")).setCellEditor(new MyTableComboEditor(this.listafiltri_celloper, MyTableComboEditor.RET_INDEX));

		this.listafiltri_cellvalue = new MyTextField(null, 10, "W128", null);
		this.listafiltri.getColumnModel().getColumn(this.listafiltri_model.getColIndex("filtri_value")).setCellEditor(new MyTableTextFieldEditor(this.listafiltri_cellvalue)); 				

		settaeventi();
	}

    /**
     * The cast relies on panel_center having a TitledBorder, which it gets from the title string
     * passed when it is built.
     */
    public void setPanelTitle(String title) 
    {
    	if(title != null) ((TitledBorder)this.panel_center.getBorder()).setTitle(title);
    }
    
    public void setPanelInfoVisible(boolean visible) 
    {
    	Globs.setPanelCompVisible(this.panel_north, visible);
    }

    public void setListSize(int width, int height) 
    {
    	if(this.scrollpane_filtri != null) this.scrollpane_filtri.setPreferredSize(new Dimension(width, height));
    }

	public JComponent getRootPanel() 
	{
		return this.panel_total;
	}

	public MyTableInput getTable() 
	{
		return this.listafiltri;
	}

	public MyListafiltriModel getTableModel() 
	{
		return this.listafiltri_model;
	}

	/**
	 * Returns the model's live list, not a copy, so changes the caller makes to it appear in the
	 * table.
	 */
	public ArrayList<MyHashMap> getFilterRows()
	{
		return this.listafiltri_model.getRows();
	}
	
	//return: null=errore, ""=nessuna ricerca, str=ricerca
	public String getWhere()
	{
		String where = Globs.DEF_STRING;

		// With no filter rows the default string is returned, which callers read as "no search";
		// null is kept for errors.
		if(this.listafiltri.getRowCount() == 0) return where;

		//operazioni sulle righe
		for(int x=0; x<this.listafiltri.getRowCount(); x++) 
		{
			//dati dalla riga
			MyHashMap row = this.listafiltri_model.getRowAt(x);
			// getRowAt gives null only for an index outside the list, so this stops the search
			// with a warning rather than skipping the row.
			if(row == null)
			{
				Globs.mexbox(this.context,"Attenzione", "Errore ricerca colonne.", JOptionPane.WARNING_MESSAGE);
				return null;
			}

			//controlla il tipo di colonna
			String colname = row.getString("tabtit_namecol");
			Integer coltype  = null;
			// If setTabName never succeeded, vettcols is null and the first row already makes the
			// whole search fail.
			if(this.vettcols != null) coltype = this.vettcols.getInt(colname);
			if(coltype == null)
			{
				Globs.mexbox(this.context,"Attenzione", "Errore ricerca tipo colonne.", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			
			//dati filtro
			Integer oper = row.getInt("filtri_oper");
			// Each row appends " @AND column operator ##VALUE##" and then replaces the placeholder
			// at once. The replacement runs over the whole accumulated string, which works because
			// earlier placeholders are already gone. An operator index outside 0 to 9 appends
			// nothing for that row.
			String value = row.getString("filtri_value");
			
			//operatore
			if(oper.equals(0)) where = where.concat(" @AND " + colname + " = " + "##VALUE##");
			else if(oper.equals(1)) where = where.concat(" @AND " + colname + " <> " + "##VALUE##");
			else if(oper.equals(2)) where = where.concat(" @AND " + colname + " LIKE '" + "##VALUE##" + "%'");
			else if(oper.equals(3)) where = where.concat(" @AND " + colname + " NOT LIKE '" + "##VALUE##" + "%'");
			else if(oper.equals(4)) where = where.concat(" @AND " + colname + " LIKE '%" + "##VALUE##" + "%'");
			else if(oper.equals(5)) where = where.concat(" @AND " + colname + " NOT LIKE '%" + "##VALUE##" + "%'");
			else if(oper.equals(6)) where = where.concat(" @AND " + colname + " < " + "##VALUE##");
			else if(oper.equals(7)) where = where.concat(" @AND " + colname + " > " + "##VALUE##");
			else if(oper.equals(8)) where = where.concat(" @AND " + colname + " <= " + "##VALUE##");
			else if(oper.equals(9)) where = where.concat(" @AND " + colname + " >= " + "##VALUE##");
			
			//valore
			if(oper.equals(2) || oper.equals(3) || oper.equals(4) || oper.equals(5))
			{
     		 	 // For the LIKE forms (2 to 5) the pattern already holds the quotes and the %
     		 	 // signs, so only the inner value is escaped. For example, VARCHAR column codice
     		 	 // with operator 2 and value AB'C gives " @AND codice LIKE 'AB''C%'". Date and
     		 	 // time values are converted to the database format first.
     		 	 if(coltype.equals(Types.VARCHAR)) where = where.replace("##VALUE##", value.replace("'", "''"));
  		 	else if(coltype.equals(Types.DATE)) where = where.replace("##VALUE##", escapeQuotes(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, value)));
  		 	else if(coltype.equals(Types.TIME)) where = where.replace("##VALUE##", escapeQuotes(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_TIME, value)));
  		 	else if(coltype.equals(Types.TIMESTAMP)) where = where.replace("##VALUE##", escapeQuotes(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, value)));
  		 	else where = where.replace("##VALUE##", escapeQuotes(value));
			}
			else
			{
     		 	 // For comparison operators the value needs its own quotes, except for types
     		 	 // outside the character types and DATE/TIME/TIMESTAMP, where sqlLiteral decides between a bare
     		 	 // number and a quoted string.
     		 	 if(coltype.equals(Types.VARCHAR) || coltype.equals(Types.CHAR) || coltype.equals(Types.LONGVARCHAR) || coltype.equals(Types.NCHAR) || coltype.equals(Types.NVARCHAR) || coltype.equals(Types.LONGNVARCHAR)) where = where.replace("##VALUE##", "'" + value.replace("'", "''") + "'");
  		 	else if(coltype.equals(Types.DATE)) where = where.replace("##VALUE##", "'" + escapeQuotes(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, value))+"'");
  		 	else if(coltype.equals(Types.TIME)) where = where.replace("##VALUE##", "'" + escapeQuotes(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_TIME, value))+"'");
  		 	else if(coltype.equals(Types.TIMESTAMP)) where = where.replace("##VALUE##", "'" + escapeQuotes(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME, value))+"'");
  		 	else where = where.replace("##VALUE##", sqlLiteral(value));
			}
		}//x
		
		// Example with two rows, DATE column data with operator 9 and a numeric column qta with
		// operator 7 and value 5: " @AND data >= '<converted date>' @AND qta > 5".
		return where;
	}

	//raddoppia gli apici del valore
	private static String escapeQuotes(String value)
	{
		// Null turns into the empty text, so the date conversions and the LIKE branch never insert
		// the word null.
		return value == null ? "" : value.replace("'", "''");
	}

	//valore numerico cosi' com'e', altrimenti stringa tra apici
	private static String sqlLiteral(String value)
	{
		// Any text that BigDecimal accepts after trimming goes in bare. For example, " 12.5 "
		// gives 12.5, while abc gives 'abc' and O'Neil gives 'O''Neil'.
		if(value == null) return "NULL";
		try
		{
			new java.math.BigDecimal(value.trim());
			return value.trim();
		}
		catch(NumberFormatException e)
		{
			return "'" + value.replace("'", "''") + "'";
		}
	}

	public boolean setTabName(String dbname, String tabname)
	{
		//check tabella
		if(Globs.checkNullEmpty(tabname)) return false;
		
		// With no database name given, the general database is the default, and the company
		// database is chosen only when Globs.DB reports DBAZI for this table.
		if(Globs.checkNullEmpty(dbname))
		{
			this.dbname = Database.DBGEN_NAME;
			if(Globs.DB.getConnType(tabname) == Database.DBAZI) this.dbname = Globs.DB.DBAZI_NAME; 
		}
		else this.dbname = dbname;
		
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		try 
		{
			// The name is compared without regard to case, and any name other than the general one
			// uses the company connection.
			if(this.dbname.equalsIgnoreCase(Database.DBGEN_NAME)) conn = Globs.DB.CONN_DBGEN;
			else conn = Globs.DB.CONN_DBAZI;
	
			if(conn == null)
			{
				Globs.mexbox(this.context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
				return false;
			}					

			//controlla tabella
			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The query reads at most one row and is used only for its metadata, so an empty table
			// still yields its column types.
			rs = st.executeQuery("SELECT * FROM " + tabname + " LIMIT 1");
			ResultSetMetaData rsmd = rs.getMetaData();
			if(rsmd == null) return false;
			// tabname and vettcols are replaced only after the query and metadata succeed, so a
			// failing call leaves the previous table's state in place.
			this.tabname = tabname;

			//crea la lista di [Nomecampo, Tipocampo]
			this.vettcols = new MyHashMap();
			// JDBC column indexes start at 1, hence the loop bounds; a second column with the same
			// name overwrites the first.
			for(int i=1; i<=rsmd.getColumnCount(); i++) this.vettcols.put(rsmd.getColumnName(i), rsmd.getColumnType(i));
		}		 
		catch(SQLException e) 
		{
			//gestione errore
			Globs.gest_errore(this.context, e, true, false);
			return false;
		} 
		finally 
		{
			try 
			{
				// Only the statement and result set are closed; the connection belongs to Globs.DB
				// and stays open for other users.
				if(rs != null) rs.close();
				if(st != null) st.close();
			}
			catch(SQLException e) 
			{
				e.printStackTrace();
			}
		}

		return true;
	}

	public void clearWhere()
	{
		this.listafiltri_model.delAllRow();
	}

	public void settaeventi()
	{
		// From the constructor, dbname is still null, so the database is derived from tabname; a
		// failure here leaves vettcols null until setTabName is called again.
		setTabName(this.dbname, this.tabname);

		// Each call of settaeventi adds one more listener to every button.
		this.btn_listafiltri_add.addActionListener(new ActionListener()
		{
			// The editor is stopped first so a value still being typed is written into its row
			// before rows are added or removed.
			public void actionPerformed(ActionEvent e)
			{
				//ferma editing tabella
				if(listafiltri.isEditing())
					if(listafiltri.getCellEditor() != null)
						listafiltri.getCellEditor().stopCellEditing();
		
				//tabella valori/codici/oper.
				HashMap<String, String> valoresel = Tabtit.lista("Popup_Ricerca", "Lista campi di ricerca", tabname, null);
				// An empty map from the field picker means the user chose nothing, so no row is
				// added.
				if(valoresel.size() != 0)
				{
					// A new single filter starts with operator 0, which getWhere writes as "=".
					listafiltri_model.addRow(null, valoresel.get("tabtit_namecol"), valoresel.get("tabtit_descript"), 0);
					// Focus goes to the Valore cell of the last row. If addRow rejected a
					// duplicate, that is an older row.
					listafiltri_model.setSelectedCell(listafiltri_model.getRowCount()-1, listafiltri_model.getColIndex("filtri_value"), true);
				}
			}				
		});  

		this.btn_listafiltri_add2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//ferma editing tabella
					if(listafiltri.isEditing())
						if(listafiltri.getCellEditor() != null)
							listafiltri.getCellEditor().stopCellEditing();
			
					//tabella valori/codici/oper.
					HashMap<String, String> valoresel = Tabtit.lista("Popup_Ricerca", "Lista campi di ricerca", tabname, null);
					if(valoresel.size() != 0)
					{
						// A range is stored as two rows on the same field, operator 9 (>=) and
						// then 8 (<=). Because their operators differ, addRow treats them as
						// distinct rows.
						listafiltri_model.addRow(null, valoresel.get("tabtit_namecol"), valoresel.get("tabtit_descript"), 9);
						listafiltri_model.addRow(null, valoresel.get("tabtit_namecol"), valoresel.get("tabtit_descript"), 8);
						// getRowCount()-2 points at the first row of the new pair, the lower
						// bound.
						listafiltri_model.setSelectedCell(listafiltri_model.getRowCount()-2, listafiltri_model.getColIndex("filtri_value"), true);
					}
				}				
			});  
			
		this.btn_listafiltri_del.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//ferma editing tabella
				if(listafiltri.isEditing())
					if(listafiltri.getCellEditor() != null)
						listafiltri.getCellEditor().stopCellEditing();
				
				//conferma     
				int selrow = listafiltri.getSelectedRow();
				// -1 means no row is selected, so nothing is deleted.
				if(selrow == -1) return;
	       		Object[] opt = {"    Si    ", "    No    "};
	       		int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);          		
	       		// optbox returns the index of the chosen option, and 0 is the first one ("Si");
	       		// the default opt[1] makes "No" the preselected answer.
	       		if(retmsg == 0) listafiltri_model.delRow(selrow);
			}
		});  

		this.btn_listafiltri_delall.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//ferma editing tabella
				if(listafiltri.isEditing())
					if(listafiltri.getCellEditor() != null)
						listafiltri.getCellEditor().stopCellEditing();
				
				//conferma     
				int rowcount = listafiltri.getRowCount();
				// An empty list skips the confirmation dialog altogether.
				if(rowcount == 0) return;
	       		Object[] opt = {"    Si    ", "    No    "};
	       		int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);          		
	       		if(retmsg == 0) listafiltri_model.delAllRow();
			}
		});  

		// addRows replaces any rows present with these ones and shares the same row maps, so edits
		// in the table change the caller's maps too.
		if(this.init_rows != null) this.listafiltri_model.addRows(this.init_rows); 
	}
	
	//------------------------------------------------------------------------------------------------//
	//classe listafiltri model 
	//------------------------------------------------------------------------------------------------//
	class MyListafiltriModel extends AbstractTableModel
	{
		/**
		 * Holds the filter rows for RicAvanz's table as one map per row. Column positions come
		 * from the table's ListParams: headers from NAME_COLS, map keys from DATA_COLS and widths
		 * from LARGCOLS.
		 */
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE; //variabile tabella
		
		/**
		 * Backing list of row maps; delAllRow and addRows replace the list object instead of
		 * clearing it.
		 */
		ArrayList<MyHashMap> vett = null;		

		//------------------------------------------------------------------------------------------------
		public MyListafiltriModel(MyTableInput table)   
		{
			//inizializza
			this.TABLE = table; 
			// Installing the model here makes the table build its columns from getColumnCount and
			// getColumnName.
			if(this.TABLE != null) this.TABLE.setModel(this);
			
			init(null);
		}

		public void init(String layouts)
		{
			// The layouts argument is not read, and each call starts over with an empty list.
			this.vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		//dimensiona la lista
		public void sizeColumns()
		{
			for(int x=0; x<this.TABLE.getColumnModel().getColumnCount(); x++)
			{
				// LARGCOLS is indexed by column position, so it needs at least one width per
				// column.
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() 
		{
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() 
		{
			return this.vett == null ? 0 : this.vett.size();
		}

		/**
		 * Returns null for any index outside the list instead of throwing.
		 */
		public MyHashMap getRowAt(int index)
		{
			if((index >= 0) && (index < this.vett.size())) return this.vett.get(index);
			return null;
		}
		
		public ArrayList<MyHashMap> getRows()
		{
			return this.vett;
		}
		
		public Integer getColIndexModel(String columnName)               
		{
			int columnIndex = -1;
			// findColumn matches header names (NAME_COLS, for example "Campo"), while getColIndex
			// matches map keys (DATA_COLS, for example "tabtit_namecol"); both give -1 when
			// nothing matches.
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName)               
		{
			int columnIndex = -1;
			for(int x=0; x<this.TABLE.lp.DATA_COLS.length; x++)
			{
				if(this.TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex = x;
					break;
				}
			}//x
			return columnIndex;
		}		

		public String getColName(int columnIndex)               
		{
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}		

		public Class getColumnClass(int columnIndex) 
		{
			if(this.vett == null) return Object.class;
			
			// The class comes from the first row's value in this column, and a missing row, key or
			// value gives Object.
			if((this.vett.size() > 0) && (this.vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])))
			{
				if(this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) == null) return Object.class;
				return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
			}
			return Object.class;
		}
		
		@Override
		public String getColumnName(int columnIndex) 
		{
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}

		//imposta la cella della tabella
		public void setSelectedCell(int row, int col, boolean focustable)
		{
			//controllo valori
			if((row < 0) || (row >= this.TABLE.getRowCount())) return;
			// Out-of-range rows or columns are ignored. This covers the -1 that delRow passes
			// after the last row is removed.
			if((col < 0) || (col >= this.TABLE.getColumnCount())) return;

	        //imposta il focus
	        if(focustable) this.TABLE.requestFocusInWindow();
	        // imposta riga e colonna
	        this.TABLE.setRowSelectionInterval(row, row);                 
	        // Selecting a single row and a single column makes one cell the current cell.
	        this.TABLE.setColumnSelectionInterval(col, col);   
	        // visualizza
	        this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			// A key that is missing or holds null yields null, and a row index past the end yields
			// the empty string.
			Object ret = null;
			
			//controllo righe lista
			if(rowIndex >= this.vett.size()) return ""; 
			
			//controlla nome colonna
			if(this.vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = this.vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = ""; 

				//controllo di valore null
				if(value != null)
				{
					ret = value;
					
					//controlla il tipo di oggetto
					if(value instanceof Integer) 
					{
						// For the operator column, int_val stays 0 unless the stored value is an
						// Integer, so the label shown then is entry 0.
						int_val = (Integer)value; 
						str_val = String.valueOf(int_val); 
						ret = int_val;
					}
					else if(value instanceof Double) 
					{
						double_val = (Double)value; 
						str_val = String.valueOf(double_val); 
						ret = double_val;
					}
					else if(value instanceof String) 
					{
						str_val = (String)value; 
						ret = str_val;
					}
	
					//operatore
					if(columnIndex == this.getColIndex("filtri_oper")) ret = GlobsBase.OPERFILTER_ITEMS[int_val];
				}
			}
			
			// The operator is stored as an integer index and shown as the matching
			// OPERFILTER_ITEMS label. For example, a stored 9 is displayed as entry 9, which
			// getWhere writes as ">=".
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
		{
			//aggiorna il valore nella riga
			if(rowIndex < this.vett.size()) 
			{
				// The value is stored under the column's DATA_COLS key. This is how the editors'
				// results reach the keys that getWhere reads.
				this.vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
			}
			
			// A full data-changed event clears JTable's selection, so the edited cell is selected
			// again right after.
			super.fireTableDataChanged();
			
			//imposta la cella selezionata
			this.setSelectedCell(rowIndex, columnIndex, false);
			this.TABLE.requestFocusInWindow();
		}

		public void addRows(ArrayList<MyHashMap> vett_rows)
		{
			//controllo oggetto
			if(vett_rows == null) return;
			// A null or empty list leaves the current rows untouched instead of clearing them.
			if(vett_rows.isEmpty()) return;
			
			this.vett = new ArrayList<MyHashMap>();
			// The list is new, but its elements are the caller's own row maps.
			for(int x=0; x<vett_rows.size(); x++) this.vett.add(vett_rows.get(x));
			super.fireTableDataChanged();

			//imposta riga selezionata
			this.setSelectedCell(0, 0, true);
		}
		
		//aggiunge una nuova riga
		public void addRow(Integer numrow, String code, String desc, Integer defoper) 
		{
			// A row needs a field name; without one, nothing changes and the selection is left as
			// it was.
			if(code == null) return;
			
			MyHashMap row = new MyHashMap();
			row.put("tabtit_namecol", code);
			row.put("tabtit_descript", desc);
			// Defaults are written first so every row has all four keys; defoper then replaces the
			// operator when given.
			row.put("filtri_oper", Globs.DEF_INT);
			row.put("filtri_value", Globs.DEF_STRING);
			if(defoper != null) row.put("filtri_oper", defoper);
			
			// Appending is skipped when contains finds an equal row already in the list, and the
			// first cell is selected instead.
			if((numrow == null) && (this.vett.contains(row) == false))
			{
				this.vett.add(row); 
				// The event covers the range from 0 to the new size, not only the appended row.
				super.fireTableRowsInserted(0, this.vett.size()); 
				this.setSelectedCell(this.TABLE.getRowCount()-1, 0, false);
			}
			else if(numrow != null)
			{
				// A non-null numrow replaces the row at that index, which must already exist.
				this.vett.set(numrow, row); 
				super.fireTableRowsUpdated(numrow, numrow); 
				this.setSelectedCell(numrow, 0, false);
			}
			else this.setSelectedCell(0, 0, false);
				
			this.TABLE.requestFocusInWindow();
		}

		//rimuove la riga
		public void delRow(int rowIndex)                  
		{
			// Example: with 3 rows, deleting index 2 leaves 2 rows, and since 2 is then past the
			// end, row 1 is selected.
			if(rowIndex < this.vett.size()) this.vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex); 

			//imposta riga selezionata
	    	if(rowIndex >= this.vett.size()) this.setSelectedCell(rowIndex-1, 0, true);
	    	else this.setSelectedCell(rowIndex, 0, true);
		}
		
		//rimuove tutte le righe
		public void delAllRow()                  
		{
			this.vett = new ArrayList<MyHashMap>();
			
			// The new empty list goes in place of the old one, so a list taken earlier from
			// getRows keeps the removed rows.
			super.fireTableDataChanged();
		}
		
		//abilita o disabilita la cella
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) 
		{
			//abilitazione
			if((rowIndex < 0) || (this.vett == null))
				return false;
			
			//controlla colonna
			if(this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) 
				return false;

			// A cell is editable when its column has its own cell editor, that is Campo, operator
			// and Valore as set in the constructor; Descrizione is never editable.
			return true;
		}			
	}
	
    //------------------------------------------------------------------------------------------------//    
}
