/*
 * A Swing table whose columns are described by a ListParams and kept in step with a "parliste"
 * list record, read through Parliste and written through DatabaseActions. The constructor first
 * reconciles that record with lp and reloads lp from it. It then installs the shared renderer, the
 * Ctrl+C copy action and the popup menu, and finally wires the keyboard, mouse and menu listeners.
 * Rows live in MyTableStdModel as MyHashMaps keyed by DATA_COLS names, while header titles and the
 * column count come from NAME_COLS, so the lp column arrays must stay parallel. The renderer
 * formats values by type, applies Gest_Color colours and per-cell overrides stored by
 * setCellRendererParams, and enlarges row heights, copying each new height to an optional
 * companion table.
 */
package program.globs.componenti.mytableinput;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.db.generali.Parliste;
import program.db.generali.Tabtit;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextArea;

public class MyTableInput extends JTable {
	private static final long serialVersionUID = 1L;
	/**
	 * Alias of this, used by the inner classes and anonymous listeners so they reach the outer
	 * table rather than themselves.
	 */
	private MyTableInput table=this;
	private MyTableStdModel tablestd_model=null;
	/**
	 * Companion table set through setFixTable; whenever the renderer changes a row height, it
	 * gives the same height to this table so both tables' rows line up.
	 */
	private MyTableInput fixtable=null;
	private CopyPasteTableListener cptl=null;
	private JPopupMenu tabmenu=null;
	private JMenuItem tabmenu_copycol=null;
	private JMenuItem tabmenu_copyrow=null;
	private Gest_Lancio gl=null;
	private Gest_Color gc=null;
	public ListParams lp=null;
	public int countRecords=0;
	public Timer timer_updlist=null;
	private int listsel_mode=ListSelectionModel.SINGLE_SELECTION;
	public ResultSet rs_table = null;
	/**
	 * One slot per ORDER_COLS entry, each set to 0 by the constructor.
	 */
	public Integer[] ORDER_SAVE=null;
	/**
	 * Per-cell renderer overrides keyed "row-column", for example "3-2". Null until the first
	 * setCellRendererParams call.
	 */
	private MyHashMap vett_cellpar=null;
	public MyTableInput(Gest_Lancio gl,Gest_Color gc,ListParams lp) {
		this.gl=gl;
		this.gc=gc;
		this.lp=lp;
		// With a null lp the constructor returns here, so initialize and settaeventi never run and
		// the renderer, copy action and popup menu are not installed.
		if (lp==null)
			return;
		// Runs before initialize, because saveParliste can rewrite every lp column array that the
		// model and renderer later read.
		saveParliste();
		if (lp.ORDER_COLS!=null && lp.ORDER_COLS.length>0) {
			ORDER_SAVE=new Integer[lp.ORDER_COLS.length];
			for (int x=0;x<lp.ORDER_COLS.length;x++)
				ORDER_SAVE[x]=0;
		}	
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}
		// Must follow initialize: it attaches listeners to the menu items that initialize creates.
		// It is skipped when initialize throws.
		settaeventi();
	}
	public boolean editCellAt(int row, int column, java.util.EventObject e) {
		boolean result = super.editCellAt(row, column, e);
		// Once the base class has started the editor, its text is selected, so typing replaces the
		// old value instead of adding to it.
		selectAll(e);
		return result;
	}
	private void selectAll(java.util.EventObject e) {
		// selects all text on editing
		final Component editor = getEditorComponent();
		// Only text editors get a selection; checkbox or other editors are left alone.
		if (editor == null || !(editor instanceof JTextComponent))
			return;
		if (e == null) {
			((JTextComponent) editor).selectAll();
		} else if (e instanceof KeyEvent) {
			((JTextComponent) editor).selectAll();
		} else if (e instanceof ActionEvent) {
			((JTextComponent) editor).selectAll();
		} else if (e instanceof MouseEvent) {
			// For a mouse start the selection is queued until after the current event has been
			// handled. If it ran at once, the same click reaching the editor could move the caret
			// and clear the selection.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((JTextComponent) editor).selectAll();
				}
			});
		}
	}
	public void setStdModel() {
		// The model is created once and reused on later calls.
		if (tablestd_model==null)
			tablestd_model = new MyTableStdModel(table);
		table.setModel(tablestd_model);
	}
	public MyTableStdModel getStdModel() {
		return tablestd_model;
	}
	private void saveParliste() {
		if (lp==null)
			return;
		// The record is only reconciled when gl.program_2 matches one of the two program codes,
		// ignoring case. Otherwise lp is used exactly as passed in.
		if ((gl!=null && !Globs.checkNullEmpty(gl.program_2)) && (gl.program_2.equalsIgnoreCase("mag0100") || gl.program_2.equalsIgnoreCase("cml0100"))) {
			MyHashMap parliste = Parliste.findrecord(gl.applic, lp.TAB_NAME, lp.LISTNAME, 2, lp.TAB_KEY1, lp.TAB_KEY2);
			if (parliste!=null) {
				// Each stored field is a "~"-separated list with one entry per column, in the same
				// order in all four fields.
				String[] cols_name=parliste.getString("parliste_cols_name").split("~");
				String[] cols_desc=parliste.getString("parliste_cols_desc").split("~");
				String[] cols_size=parliste.getString("parliste_cols_size").split("~");
				String[] cols_order=parliste.getString("parliste_cols_order").split("~");
				// The source columns are DB_COLS, or DATA_COLS when DB_COLS is null or empty.
				String sorg_colsname[] = lp.DB_COLS;
				if (lp.DB_COLS==null || lp.DB_COLS.length==0)
					sorg_colsname = lp.DATA_COLS;
				int parliste_numcol=cols_name.length;
				int sorgente_numcol=sorg_colsname.length;
				// When the stored and source column counts match, the record is used as it is.
				// Only a change in count causes it to be rebuilt and rewritten.
				if (parliste_numcol!=sorgente_numcol) {
					String cols_name_str=Globs.DEF_STRING;
					String cols_desc_str=Globs.DEF_STRING;
					String cols_size_str=Globs.DEF_STRING;
					String cols_order_str=Globs.DEF_STRING;
					// The source has fewer columns: stored columns that still exist in the source
					// are kept, in stored order, but their description, width and order flag come
					// from lp. Example: stored "A~B~C" with source [A,C] gives "A~C".
					if (sorgente_numcol<parliste_numcol) {
					//	Trovo le colonne uguali e lascio quelle
						for (int x=0;x<parliste_numcol;x++) {
							for (int y=0;y<sorgente_numcol;y++) {
								if (sorg_colsname[y].equalsIgnoreCase(cols_name[x])) {
									cols_name_str=cols_name_str.concat(sorg_colsname[y]+"~");
									cols_desc_str=cols_desc_str.concat(lp.NAME_COLS[y]+"~");
									cols_size_str=cols_size_str.concat(lp.LARGCOLS[y]+"~");
									String strbool="0";
									if (lp.ORDER_COLS!=null && y<lp.ORDER_COLS.length && lp.ORDER_COLS[y])
										strbool="1";
									cols_order_str=cols_order_str.concat(strbool+"~");
									break;
								}
							}
						}
					} else if (sorgente_numcol>parliste_numcol) { 
					//	Inserisco le nuove colonne
						ArrayList<String> list_colsname = new ArrayList<String>(Arrays.asList(cols_name));
						// Each source column that is missing from the stored list (exact-name
						// check) is inserted at its source index, or appended when that index is
						// past the end. Example: stored [A,C] with source [A,B,C,D] gives [A,B,C]
						// and then [A,B,C,D].
						for (int x=0;x<sorgente_numcol;x++) {
							if (!list_colsname.contains(sorg_colsname[x])) {
							//	Aggiungo colonna DB alla stessa posizione dell'array di origine
								if (x<list_colsname.size())
									list_colsname.add(x,sorg_colsname[x]);
								else
									list_colsname.add(sorg_colsname[x]);
							}	
						}
						// For each merged column, the stored description, width and order flag are
						// used if the column was already stored. Otherwise the values come from
						// the matching lp entry, with "1" or "0" for the order flag.
						for (int x=0;x<list_colsname.size();x++) {
							cols_name_str=cols_name_str.concat(list_colsname.get(x)+"~");
							String tmp_desccol=null;
							String tmp_largcol=null;
							String tmp_ordercol=null;
							boolean trovata=false;
							for (int y=0;y<parliste_numcol;y++) {
								if (list_colsname.get(x).equalsIgnoreCase(cols_name[y])) {
									trovata=true;
									tmp_desccol=cols_desc[y];
									tmp_largcol=cols_size[y];
									tmp_ordercol=cols_order[y];
									break;
								}
							}
							if (!trovata) {
								for (int y=0;y<sorgente_numcol;y++) {
									if (list_colsname.get(x).equalsIgnoreCase(sorg_colsname[y])) {
										trovata=true;
										tmp_desccol=lp.NAME_COLS[y];
										tmp_largcol=String.valueOf(lp.LARGCOLS[y]);
										String strbool="0";
										if (lp.ORDER_COLS!=null && y<lp.ORDER_COLS.length && lp.ORDER_COLS[y])
											strbool="1";
										tmp_ordercol=strbool;
										break;
									}
								}
							}
							if (trovata) {
								cols_desc_str=cols_desc_str.concat(tmp_desccol+"~");
								cols_size_str=cols_size_str.concat(tmp_largcol+"~");
								cols_order_str=cols_order_str.concat(tmp_ordercol+"~");
							}
						}
					}
					// Each accumulated string ends with one trailing "~", which is removed before
					// the update.
					if (!Globs.checkNullEmpty(cols_name_str) && !Globs.checkNullEmpty(cols_desc_str) && !Globs.checkNullEmpty(cols_size_str) && !Globs.checkNullEmpty(cols_order_str)) {
					//	Tolgo il finale dell'ultimo carattere (~)
						if (cols_name_str.endsWith("~"))
							cols_name_str=cols_name_str.substring(0,cols_name_str.length()-1);
						if (cols_desc_str.endsWith("~"))
							cols_desc_str=cols_desc_str.substring(0,cols_desc_str.length()-1);
						if (cols_size_str.endsWith("~"))
							cols_size_str=cols_size_str.substring(0,cols_size_str.length()-1);
						if (cols_order_str.endsWith("~"))
							cols_order_str=cols_order_str.substring(0,cols_order_str.length()-1);
						DatabaseActions tab=new DatabaseActions(null,Globs.DB.CONN_DBGEN,"parliste",gl.applic,true,false,false);
						tab.values.put("parliste_cols_name",cols_name_str);
						tab.values.put("parliste_cols_desc",cols_desc_str);
						tab.values.put("parliste_cols_size",cols_size_str);
						tab.values.put("parliste_cols_order",cols_order_str);
						tab.where.put("parliste_applic",gl.applic);
						tab.where.put("parliste_tabell",lp.TAB_NAME);
						tab.where.put("parliste_listname",lp.LISTNAME);
						tab.where.put("parliste_listype",2);
						tab.where.put("parliste_key1",Globs.DEF_STRING);
						tab.where.put("parliste_key2",Globs.DEF_STRING);
						tab.update();
					}
					// lp is reloaded from the record just rewritten, by fetching it again.
					setParliste(null);
				} else
					setParliste(parliste);		
			} else {
				// No record exists yet, so one is inserted, built directly from lp's column
				// arrays.
				String cols_name=Globs.DEF_STRING;
				String cols_desc=Globs.DEF_STRING;
				String cols_size=Globs.DEF_STRING;
				String cols_order=Globs.DEF_STRING;
				// The column count comes from the first non-empty array in the order DB_COLS or
				// DATA_COLS, NAME_COLS, LARGCOLS, ORDER_COLS. It is only used to write default
				// order flags.
				int numcols=0;
				if (lp.DB_COLS!=null && lp.DB_COLS.length>0) {
					if (numcols==0)
						numcols=lp.DB_COLS.length;
					cols_name=String.join("~", lp.DB_COLS);
				} else if (lp.DATA_COLS!=null && lp.DATA_COLS.length>0) {
					if (numcols==0)
						numcols=lp.DATA_COLS.length;
					cols_name=String.join("~", lp.DATA_COLS);
				}
				if (lp.NAME_COLS!=null && lp.NAME_COLS.length>0) {
					if (numcols==0)
						numcols=lp.NAME_COLS.length;
					cols_desc=String.join("~", lp.NAME_COLS);
				}
				if (lp.LARGCOLS!=null) {	
					if (numcols==0)
						numcols=lp.LARGCOLS.length;
					for (int x=0;x<lp.LARGCOLS.length;x++) {
						if (x==lp.LARGCOLS.length-1)
							cols_size=cols_size.concat(lp.LARGCOLS[x].toString());
						else
							cols_size=cols_size.concat(lp.LARGCOLS[x]+"~");
					}	
				}
				if (lp.ORDER_COLS!=null && lp.ORDER_COLS.length>0) {
					if (numcols==0)
						numcols=lp.ORDER_COLS.length;
					for (int x=0;x<lp.ORDER_COLS.length;x++) {
						String strbool="0";
						if (lp.ORDER_COLS[x])
							strbool="1";
						if (x==lp.ORDER_COLS.length-1)
							cols_order=cols_order.concat(strbool);
						else
							cols_order=cols_order.concat(strbool+"~");
					}	
				} else {
					// Without ORDER_COLS, every column gets order flag "0", for example "0~0~0"
					// for three columns.
					if (numcols>0) {
						for (int x=0;x<numcols;x++) {
							if (x==numcols-1)
								cols_order=cols_order.concat("0");
							else
								cols_order=cols_order.concat("0~");
						}	
					}
				}
				DatabaseActions tab=new DatabaseActions(null,Globs.DB.CONN_DBGEN,"parliste",gl.applic,true,false,false);
				tab.values.put("parliste_applic",gl.applic);
				tab.values.put("parliste_tabell",lp.TAB_NAME);
				tab.values.put("parliste_utente",Globs.DEF_STRING);
				tab.values.put("parliste_listname",lp.LISTNAME);
				tab.values.put("parliste_listype",2);
				tab.values.put("parliste_key1",Globs.DEF_STRING);
				tab.values.put("parliste_key2",Globs.DEF_STRING);
				tab.values.put("parliste_titlist",lp.TITOLO);
				tab.values.put("parliste_cols_name",cols_name);
				tab.values.put("parliste_cols_desc",cols_desc);
				tab.values.put("parliste_cols_size",cols_size);
				tab.values.put("parliste_cols_order",cols_order);
				tab.where.put("parliste_applic",gl.applic);
				tab.where.put("parliste_tabell",lp.TAB_NAME);
				tab.where.put("parliste_utente",Globs.DEF_STRING);
				tab.where.put("parliste_listname",lp.LISTNAME);
				tab.where.put("parliste_listype",2);
				tab.where.put("parliste_key1",Globs.DEF_STRING);
				tab.where.put("parliste_key2",Globs.DEF_STRING);
				tab.insert(Globs.DB_ALL);
			}
		}
	}
	private void setParliste(MyHashMap parliste) {
		String[] cols_name=null;
		String[] cols_desc=null;
		String[] cols_size=null;
		String[] cols_order=null;
		if (lp==null)
			return;
		if (parliste==null)
			parliste = Parliste.findrecord(gl.applic, lp.TAB_NAME, lp.LISTNAME, 2, lp.TAB_KEY1, lp.TAB_KEY2);
		if (parliste!=null) {
			if (!parliste.getString("parliste_cols_name").isEmpty() && !parliste.getString("parliste_cols_size").isEmpty()) {
				int numcols=0;
				cols_size=parliste.getString("parliste_cols_size").split("~");
				cols_name=parliste.getString("parliste_cols_name").split("~");
				cols_desc=parliste.getString("parliste_cols_desc").split("~");
				cols_order=parliste.getString("parliste_cols_order").split("~");
				// If the width and name lists have different lengths, the record is ignored and lp
				// keeps its current columns.
				if (cols_size.length != cols_name.length)
					return;
				numcols=cols_size.length;
				MyHashMap save_abilcols=null;
				// The old editable flags are saved by DATA_COLS name, so they can be matched to
				// the new column layout case-insensitively.
				if (lp.ABIL_COLS!=null && lp.ABIL_COLS.length>0) {
					save_abilcols=new MyHashMap();
					for (int x=0;x<lp.DATA_COLS.length && x<lp.ABIL_COLS.length; x++)
						save_abilcols.put(lp.DATA_COLS[x], lp.ABIL_COLS[x]);
				}
				// Every lp column array is replaced with one of numcols entries. DB_COLS and
				// DATA_COLS both hold the stored name, so model lookups use that name.
				lp.QUERY_COLS="*";
				lp.DB_COLS=new String[numcols];
			  	lp.DATA_COLS=new String[numcols];
			  	lp.LARGCOLS=new Integer[numcols];
			  	lp.NAME_COLS=new String[numcols];
			  	lp.ORDER_COLS=new Boolean[numcols];
			  	lp.ABIL_COLS=new Boolean[numcols];
				MyHashMap titcols=null;
			  	for (int x=0;x<numcols;x++) {
					String coldb=cols_name[x];
					// The copy without a table prefix, for example "col" from "t.col", is only
					// used as the key for the Tabtit title lookup.
					String tmp_coldb=coldb;
					if (tmp_coldb.indexOf(".")!=-1) //Se c'è un punto, significa che nel nome colonna c'è il nome della tabella
						tmp_coldb=coldb.substring(coldb.indexOf(".")+1);
			  		lp.DB_COLS[x]=coldb;
			  		lp.DATA_COLS[x]=coldb;
			  		lp.LARGCOLS[x]=Integer.valueOf(cols_size[x]);
			  		lp.ORDER_COLS[x]=Globs.chartobool(cols_order[x]);
			  		// A column absent from the saved flags keeps a null ABIL_COLS entry, which
			  		// isCellEditable treats as not editable.
			  		if (save_abilcols!=null) {
				  		for (Map.Entry<String, Object> entry : save_abilcols.entrySet()) {
					        if (lp.DB_COLS[x].equalsIgnoreCase(entry.getKey()))
					        	lp.ABIL_COLS[x]=(Boolean) entry.getValue();
					    }	
			  		}	
			  		// The header title falls back step by step, each step running only while the
			  		// title is still empty: translated stored description, then the Tabtit title
			  		// (that lookup is loaded at most once per call), then the raw column name.
			  		String namecol=Globs.DEF_STRING;
					if (namecol.isEmpty() && cols_desc!=null && x<cols_desc.length && !cols_desc[x].isEmpty())
						namecol=Lang.traduci(cols_desc[x]);
				  	if (namecol.isEmpty()) {
					  	if (titcols==null)
					  		titcols=Tabtit.getTableColumns(parliste.getString("parliste_tabell"));
						if (titcols!=null && titcols.containsKey(tmp_coldb))
							namecol=titcols.getString(tmp_coldb);
				  	}
				  	if (namecol.isEmpty())
				  		namecol=coldb;
				  	if (!namecol.isEmpty())
				  		lp.NAME_COLS[x]=namecol;
			  	}	
				// JOIN and ROW_LIMIT are only replaced when the record has a non-blank join or a
				// non-zero limit. LARGFORM is always taken from the record.
				if (!parliste.getString("parliste_joinpar").trim().isEmpty())
					lp.JOIN=parliste.getString("parliste_joinpar");
				if (parliste.getInt("parliste_row_limit")!=0)
					lp.ROW_LIMIT=parliste.getInt("parliste_row_limit");
				lp.LARGFORM=parliste.getInt("parliste_wlista");
			} else 
				return;
		}		
	}	
	public void setCellRendererParams(int rowIndex,int colIndex,MyHashMap params) {
		if (vett_cellpar==null)
			vett_cellpar = new MyHashMap();
		// The row and column are the indices the renderer later receives, so the overrides follow
		// view positions, not the data.
		String key=String.valueOf(rowIndex)+"-"+String.valueOf(colIndex);
		if (params!=null && !params.isEmpty()) {
			// New keys are merged into an existing map, which is changed in place, so earlier
			// overrides for the same cell survive unless the same key is given again. Null or
			// empty params remove every override for that cell.
			if (vett_cellpar.containsKey(key) && vett_cellpar.getMyHashMap(key)!=null) {
				MyHashMap old_par=vett_cellpar.getMyHashMap(key);
				old_par.putAll(params);
				vett_cellpar.put(key, old_par);
			} else
				vett_cellpar.put(key, params);
		} else
			vett_cellpar.remove(key);
		// A repaint makes the renderer read the changed overrides.
		table.repaint();
	}	
	public void resetCellRendererParams()  {
		vett_cellpar=null;
		table.repaint();
	}	
	public void setFixTable(MyTableInput fixtable) {
		this.fixtable=fixtable;
	}
	public void settaeventi() {
		// Enter e Shift-Enter tra le celle
		table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "selectNextColumnCell");
		table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "selectPreviousColumnCell");
		table.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A disabled table consumes the click and shows no menu.
				if (!table.isEnabled()) {
					e.consume();
					return;
				}	
				int rowIndex = table.getSelectedRow();
				int columnIndex = table.getSelectedColumn();
				if (SwingUtilities.isRightMouseButton(e))
					tabmenu.show(e.getComponent(), e.getX(), e.getY());
			}	
		});
		tabmenu_copycol.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (cptl==null)
					return;
				// Both menu items send the copy listener a new event from the table, and the
				// command string picks cell or row copying.
				cptl.actionPerformed(new ActionEvent(table,ActionEvent.ACTION_PERFORMED,"copycol"));
			}	
		});
		tabmenu_copyrow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (cptl==null)
					return;
				cptl.actionPerformed(new ActionEvent(table,ActionEvent.ACTION_PERFORMED,"copyrow"));
			}	
		});
	}
	private void initialize() {
		// Automatic resizing is off, so the LARGCOLS widths set by sizeColumns hold and wide
		// tables scroll horizontally.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setSelectionMode(listsel_mode);
		setRowSelectionAllowed(true);
		// A keystroke on a cell moves focus into its editor, which editCellAt then selects.
		setSurrendersFocusOnKeystroke(true);
		// Fixed column order keeps view positions equal to model positions, on which the
		// "row-column" override keys and index lookups depend.
		table.getTableHeader().setReorderingAllowed(false);
		// One renderer instance is shared by every value class the table renders.
		MyTableCellRenderer cr = new MyTableCellRenderer();
		table.setDefaultRenderer(Object.class, cr);
		table.setDefaultRenderer(String.class, cr);
		table.setDefaultRenderer(Integer.class,cr);
		table.setDefaultRenderer(Long.class,cr);
		table.setDefaultRenderer(Double.class,cr);
		table.setDefaultRenderer(Boolean.class,cr);
		cptl=new CopyPasteTableListener(table);
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false);
		// Ctrl+C while the table has focus runs the same single-cell copy as the "Copia Cella"
		// menu item.
		table.registerKeyboardAction(cptl, "copycol", copy, JComponent.WHEN_FOCUSED);
		tabmenu = new JPopupMenu();
		tabmenu_copycol = new JMenuItem("Copia Cella");
		tabmenu_copycol.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"duplica_blu.png", 18, 18));
		tabmenu.add(tabmenu_copycol);
		tabmenu_copyrow = new JMenuItem("Copia Riga");
		tabmenu_copyrow.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"duplica_blu.png", 18, 18));
		tabmenu.add(tabmenu_copyrow);
	}
	private class MyTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * Plain padding for ordinary cells. Selected cells in a selected column get the thick line
		 * border below, in the configured focus colour when Gest_Color defines one.
		 */
		private Border border_nul=null;
		private Border border_sel=null;
		/**
		 * The reused text area and checkbox are returned in place of the label for text-area and
		 * checkbox columns.
		 */
		private MyTextArea txa=null;
		private MyCheckBox chk=null;
		public MyTableCellRenderer() {
			super();
			border_nul = new EmptyBorder(new Insets(2,4,2,4)); // Spazi riga da testo al bordo
			border_sel = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(table.getSelectionBackground().darker(),2),BorderFactory.createEmptyBorder(0, 2, 0, 2));
			if (gc!=null && gc.vettcol.getColor("tabcol_colbd_gridcellfocus")!=null)
				border_sel = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(gc.vettcol.getColor("tabcol_colbd_gridcellfocus"),2),BorderFactory.createEmptyBorder(0, 2, 0, 2));
			txa = new MyTextArea();
			txa.setLineWrap(true);
			txa.setWrapStyleWord(true);
			chk = new MyCheckBox();
		}	
	    @Override 
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) { 
			JLabel cell; 
			cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The overrides for this exact view cell, if any.
			MyHashMap cellpar=null;
			if (vett_cellpar!=null) {
				String key=String.valueOf(row)+"-"+String.valueOf(column);
				if (vett_cellpar.containsKey(key))
					cellpar = vett_cellpar.getMyHashMap(key);
			}	
			int align=JLabel.LEFT; 
			// Strings shaped like times (length 5 or 8 with a colon, as "hh:mm" or "hh:mm:ss") or
			// like "dd/mm/yyyy" dates are centred; other strings go left.
			if (value instanceof String) { 
                if ((((String)value).length()==5 || ((String)value).length()==8) && ((String)value).contains(":"))
                	align=JLabel.CENTER;
                else
               	 	if (((String)value).length()==10 && ((String)value).charAt(2)=='/' && ((String)value).charAt(5)=='/')
               	 		align=JLabel.CENTER;
                	else
                		align=JLabel.LEFT;
				} else if (value instanceof Boolean)
					align=JLabel.CENTER;
				else if (value instanceof Integer) {
					// Integers and Doubles are formatted with grouping patterns and right-aligned;
					// Longs are shown unformatted, also right-aligned.
					align=JLabel.RIGHT;
					value=Globs.convNumber(value, "###,##0", true, false);
					cell.setText((String)value);
				} else if (value instanceof Long) {
					align=JLabel.RIGHT;
					cell.setText(String.valueOf(value));
				} else if (value instanceof Double) {
					align=JLabel.RIGHT;
					value=Globs.convNumber(value, "###,##0.00#####", true, false);
					cell.setText((String)value);
				}	
			cell.setHorizontalAlignment(align);
			// An override alignment replaces the one derived from the value type.
			if (cellpar!=null && cellpar.containsKey("setHorizontalAlignment"))
				cell.setHorizontalAlignment(cellpar.getInt("setHorizontalAlignment"));
			// Colour precedence, lowest to highest: grid background, selected-row colours,
			// selected-column colours with the thick border, then a per-cell "setBackgroundCell"
			// override.
			if (gc!=null && gc.vettcol.getColor("tabcol_colbg_grid")!=null)
				cell.setBackground(gc.vettcol.getColor("tabcol_colbg_grid"));
			else
				cell.setBackground(table.getBackground());
			if (gc!=null && gc.vettcol.getColor("tabcol_colfg_grid")!=null)
				cell.setForeground(gc.vettcol.getColor("tabcol_colfg_grid"));
			cell.setBorder(border_nul);
			if (isSelected) {
				if (gc!=null && gc.vettcol.getColor("tabcol_colbg_gridfocus")!=null)
					cell.setBackground(gc.vettcol.getColor("tabcol_colbg_gridfocus"));
				else
					cell.setBackground(table.getSelectionBackground());
				if (gc!=null && gc.vettcol.getColor("tabcol_colfg_gridfocus")!=null)
					cell.setForeground(gc.vettcol.getColor("tabcol_colfg_gridfocus"));
				// Within a selected row, only the cells whose column is also selected get the
				// cell-focus colours and border.
				int selcols[] = table.getSelectedColumns();
				for (int x=0;x<selcols.length;x++) {
					if (column==selcols[x]) {
						if (gc!=null && gc.vettcol.getColor("tabcol_colbg_gridcellfocus")!=null)
							cell.setBackground(gc.vettcol.getColor("tabcol_colbg_gridcellfocus"));
						if (gc!=null && gc.vettcol.getColor("tabcol_colfg_gridcellfocus")!=null)
							cell.setForeground(gc.vettcol.getColor("tabcol_colfg_gridcellfocus"));
						cell.setBorder(border_sel);
						break;
					}
				}
			}
			if (cellpar!=null && cellpar.containsKey("setBackgroundCell")) 
				cell.setBackground(cellpar.getColor("setBackgroundCell"));
	        cell.setToolTipText(null);
			// The full text becomes the tooltip only when its measured width exceeds the column
			// width. A "setToolTipText" override replaces this tooltip.
			if (!cell.getText().isEmpty()) {
				double text_width=cell.getFontMetrics(cell.getFont()).getStringBounds(cell.getText(), getGraphics()).getWidth();
			    if (text_width>table.getColumnModel().getColumn(column).getWidth())
					// Setto il tooltip con il testo della cella
			    	cell.setToolTipText(cell.getText());
			}	
			if (cellpar!=null && cellpar.containsKey("setToolTipText"))
		    	cell.setToolTipText(cellpar.getString("setToolTipText"));
			//Allargo la riga della tabella se non ci entra il contenuto della cella
			int max_cellh = cell.getPreferredSize().height;
	        // The row height only grows here: the tallest preferred height among the row's
	        // renderers is applied only when it exceeds the current height.
	        for (int ncol = 0; ncol < table.getColumnCount(); ncol++) {
	        	JLabel lbl = (JLabel)table.getCellRenderer(row, ncol);
		        if (lbl!=null && lbl.getPreferredSize().height > max_cellh)
		        	max_cellh = lbl.getPreferredSize().height;
		    }
	        if (max_cellh > table.getRowHeight(row)) {
				table.setRowHeight(row, max_cellh);
				if (fixtable!=null)
					fixtable.setRowHeight(row, max_cellh);
	        }
	        // Columns edited by MyTableTextAreaEditor are drawn as wrapped text. The row height is
	        // then set to the wrapped height even when it is smaller, so it can shrink too.
	        if (table.getCellEditor(row, column)!=null && table.getCellEditor(row, column) instanceof MyTableTextAreaEditor) {
	        	txa.setText(cell.getText());
	    		txa.setFont(cell.getFont());
	    		txa.setBorder(cell.getBorder());
	    		txa.setBackground(cell.getBackground());
	    		txa.setForeground(cell.getForeground());
	    		if (!txa.getText().isEmpty()) {
					String tooltip = "<html>"+txa.getText()+"</html>";
					tooltip=tooltip.replaceAll("\n", "<br>");
	    		}
	    		// Outside a viewport the text area is returned without any height change.
	    		JViewport viewport = (JViewport)table.getParent();
	    		if (viewport == null)
	    			return txa;
	    		// Sizing the text area to the column width first makes its preferred height
	    		// reflect the wrapped line count.
	    		txa.setSize(table.getColumnModel().getColumn(column).getWidth(), txa.getPreferredSize().height);
	    		if (table.getRowHeight(row)!=txa.getPreferredSize().height) {
		    	//	Se supero l'altezza viewport che si veda un minimo di tutto
		    		int maxHeight = viewport.getHeight()-(table.getRowHeight()*2);
		    		// The height is capped at the viewport height minus two default row heights.
		    		// Example: a 300-pixel viewport with 16-pixel rows caps the row at 268.
		    		if (txa.getPreferredSize().height < maxHeight) {
		    			table.setRowHeight(row, txa.getPreferredSize().height);
						if (fixtable!=null)
							fixtable.setRowHeight(row, txa.getPreferredSize().height);
					} else {
		    			table.setRowHeight(row, maxHeight);
						if (fixtable!=null)
							fixtable.setRowHeight(row, maxHeight);
		    		}	
	    		}	
	    		return txa;
	        }
			// Boolean values, and any cell whose column uses MyTableCheckEditor, are drawn as a
			// checkbox with the label's colours and border.
			if (value instanceof Boolean || (table.getCellEditor(row, column)!=null && table.getCellEditor(row, column) instanceof MyTableCheckEditor)) {
	    		chk.setHorizontalAlignment(align);
	    		// Same rule as MyTableCheckEditor: true, a non-zero number or "1"/"true" tick the box.
	    		chk.setSelected(value instanceof Number ? ((Number)value).intValue() != 0 : value != null && (String.valueOf(value).equals("1") || String.valueOf(value).equalsIgnoreCase("true")));
	    		chk.setFont(cell.getFont());
	    		chk.setBorderPainted(true);
	    		chk.setBorder(cell.getBorder());
	    		chk.setBackground(cell.getBackground());
	    		chk.setForeground(cell.getForeground());
	    		return chk;
			}	
	    	return cell; 
	    }
	}	
    public class MyTableStdModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Row storage: each row maps DATA_COLS names to values.
		 */
		private ArrayList<MyHashMap> VETT = null;
		private MyTableInput TABLE = null;
		private MyTableInputColumns TABLE_MODEL_COL = null;
		/**
		 * Creating the model installs it and a new MyTableInputColumns column model on the table,
		 * and builds the columns from NAME_COLS.
		 */
		public MyTableStdModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE!=null)
				TABLE.setModel(this);
			TABLE_MODEL_COL = new MyTableInputColumns();
			TABLE.setColumnModel(TABLE_MODEL_COL);
			TABLE.createDefaultColumnsFromModel();
		}	
		public void init() {
			sizeColumns();
		}
		/**
		 * Minimum, current and preferred width all take LARGCOLS[x], so columns cannot be dragged
		 * narrower. LARGCOLS needs at least one entry per column.
		 */
		public void sizeColumns() {
			for (int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(lp.LARGCOLS[x]);
			}	
		}	
		@Override
		public int getColumnCount() {
			if (lp.NAME_COLS==null)
				return 0;
			return lp.NAME_COLS.length;
		}
		public MyHashMap getRowAt(int index) {
			if (index<0 || index>=VETT.size())
				return null;
			return  VETT.get(index);
		}
		@Override
		public int getRowCount() {
			if (VETT==null)
				return 0;
		    return VETT.size();
		}
		public Integer getColIndexView(String columnName) {
			// The name is turned into a model index through DATA_COLS, and MyTableInputColumns
			// then maps that column to the index it returns.
			int columnIndex=-1;
			columnIndex=TABLE_MODEL_COL.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
			return columnIndex;
		}	
		public Integer getColIndexModel(String columnName) {
			int columnIndex=-1;
			// findColumn compares against getColumnName, so this takes a header title from
			// NAME_COLS, not a DATA_COLS name.
			columnIndex=findColumn(columnName); // Parte sempre da 0
			return columnIndex;
		}	
		public Integer getColIndex(String columnName) {
			int columnIndex=-1;
			// Exact, case-sensitive match on DATA_COLS; returns -1 when no column matches.
			for (int x=0;x<lp.DATA_COLS.length;x++) {
				if (lp.DATA_COLS[x].equals(columnName)) {
					columnIndex=x;
					break;
				}
			}
			return columnIndex;
		}	
		public String getColName(int columnIndex) {
			if (columnIndex<0 || columnIndex>=lp.DATA_COLS.length)
				return "";
			return lp.DATA_COLS[columnIndex];
		}
		@Override
	    public Class getColumnClass(int columnIndex) {
			if (VETT==null) 
				return Object.class;
			// The column class is the class of the first row's value. An empty table, a missing
			// key or a null value gives Object, so Object-typed renderers and editors are used.
			if (VETT.size()>0 && VETT.get(0).containsKey(lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(lp.DATA_COLS[columnIndex])!=null)
					return VETT.get(0).get(lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;		
			} else
				return Object.class;
	    }
		@Override
	    public String getColumnName(int columnIndex) {
	        return lp.NAME_COLS[columnIndex];
	    }
	    public void setSelectedCell(int row,int col,boolean focustable) {
	    	// Indices out of range are ignored, so no selection change happens.
	    	if (row<0 || row>=TABLE.getRowCount())
	    		return;
	    	if (col<0 || col>=TABLE.getColumnCount())
	    		return;
	    	if (focustable)
	    		TABLE.requestFocusInWindow();
	        TABLE.setRowSelectionInterval(row,row);
	        TABLE.setColumnSelectionInterval(col,col);
	        TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
	    }
	    public void searchText(String text) {
	    	if (TABLE.getRowCount()==0)
	    		return;
	    	boolean trovato=false;
	    	int rowIndex = TABLE.getSelectedRow();
	    	// The search starts on the row after the selection and wraps around, so with row 4 of
	    	// 5 selected it begins at row 0. Without a selection it begins at row 1 and reaches
	    	// row 0 last.
	    	if (rowIndex==-1)
	    		rowIndex=0;
	    	if (rowIndex+1 < TABLE.getRowCount())
	    		rowIndex++;
	    	else
	    		rowIndex=0;
	    	String strtable=null;
	    	int findrow=rowIndex;
	    	int findcol=0;
	    	while (!trovato) {
	        	for (findcol=0;findcol<TABLE.getColumnCount();findcol++) {
	        		strtable=String.valueOf(TABLE.getValueAt(findrow, findcol));
	        		// Literal, case-insensitive substring match on each cell's String.valueOf
	        		// text, checking columns left to right.
	        		if (strtable!=null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
	        			trovato=true;
	        			break;
	        		}
	        	}
	        	if (trovato) {
	        	    setSelectedCell(findrow, findcol,false);
	        		break;
	        	}	
	        	findrow++;
	        	if (findrow==TABLE.getRowCount())
	        		findrow=0;
	        	// The loop stops after every row has been checked once, leaving the selection
	        	// unchanged when nothing matches.
	        	if (findrow==rowIndex)
	        		break;
	    	}
	    }
		@Override
	    public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret=null;
			if (VETT==null || VETT.size()==0)
				return ret;
		    // The model column index is turned into its DATA_COLS name, and that name is the key
		    // read from the row map.
		    ret=VETT.get(rowIndex).get(getColName(columnIndex));
		    return ret;
	    }
	    public void setValueAt(Object aValue, int rowIndex, String columnName) {
	    	// Rows beyond the list are not stored, but the update event is still fired.
	    	if (rowIndex<VETT.size())
	    		VETT.get(rowIndex).put(columnName,aValue);
	    	super.fireTableRowsUpdated(rowIndex, rowIndex);
	    }
		@Override
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    	if (rowIndex<VETT.size())
	    		VETT.get(rowIndex).put(getColName(columnIndex),aValue);
	    	super.fireTableRowsUpdated(rowIndex, rowIndex);
	    }
	    public void addRows(ArrayList<MyHashMap> rows) {
	    	if (rows==null)
	    		return;
			if (VETT==null) 
				VETT = new ArrayList<MyHashMap>();
			for (int x=0;x<rows.size();x++)
				VETT.add(rows.get(x));
			// The event covers just the appended block. For example, 3 existing rows plus 2 new
			// ones gives rows 3 to 4.
			if (rows.size()>0)
				super.fireTableRowsInserted(VETT.size()-rows.size(), VETT.size()-1);
	    }
	    public void addRow(Integer numrow,MyHashMap row) {
	    	if (row==null)
	    		return;
			if (VETT==null) 
				VETT = new ArrayList<MyHashMap>();
			// A null numrow appends. An index inside the list replaces that row. Any other index,
			// such as -1 or the current size, also appends.
			if (numrow==null) {
				VETT.add(row);
		    	super.fireTableRowsInserted(VETT.size()-1, VETT.size()-1);
			} else {	
				if (numrow>=0 && numrow<VETT.size()) {
					VETT.set(numrow, row);
					super.fireTableRowsUpdated(numrow, numrow);
				} else {	
					VETT.add(row);
			    	super.fireTableRowsInserted(VETT.size()-1, VETT.size()-1);
				}	
			}	
	    }
	    public void dupRow() {
	    }
	    public void delRow(int rowIndex) {
	    }
	    public void delAllRow() {
			// The row list is replaced with a new empty one.
			VETT = new ArrayList<MyHashMap>();
	    	super.fireTableRowsDeleted(0, TABLE.getRowCount());
	    }
		@Override
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A column is editable only when its ABIL_COLS entry is exactly TRUE; a null entry or
			// a column past the array is read-only.
			if (columnIndex>=0 && columnIndex<lp.ABIL_COLS.length)
				return Boolean.TRUE.equals(lp.ABIL_COLS[columnIndex]);
			return false;
	    }

		// Algoritmo di Euclide
		private int gcd(int i, int j) {
			// Example: gcd(4,3) calls gcd(3,1) and then gcd(1,0), giving 1.
			return (j == 0) ? i : gcd(j, i % j);
		}

		// Rotates elements of myarray[begin : end-1] rightwards by k
		private void rotate(ArrayList<MyHashMap> myarray, int begin, int end, int k) {
			// Each element ends at new[j] = old[(j+r) % len], that is, a left shift by r = len-k,
			// following q = gcd(len,r) separate cycles. Example: len 4, k 1 gives r 3 and one
			// cycle, turning [a,b,c,d] into [d,a,b,c]. A negative k makes r larger than len, and
			// the modulo keeps indices in range.
			int len = end-begin;
			int r = len - k;
			int q = gcd(len, r);
			for (int i=0; i<q; i++) {
				int from = i;
				MyHashMap tmp = myarray.get(begin + from);
				for (int to=(from + r)%len;to != i;to = (from + r) % len){
					myarray.set(begin + from, myarray.get(begin + to));
					from = to;
				}
				myarray.set(begin + from, tmp);
			}
		}

		/**
		 * Moves the block of rows start..end (inclusive) so it begins at to, shifting the rows in
		 * between. Example: moveRow(3,3,1) rotates rows 1..3 by -2, so row 3 becomes row 1;
		 * moveRow(1,1,3) rotates rows 1..3 by 2, so row 1 becomes row 3. An update event then
		 * covers the rotated range.
		 */
		public void moveRow(int start, int end, int to) {
			// other two arguments to rotate method denote first index (inclusive) 
			// and last index (exclusive) of range being rotated
			int first, last;
			int shift = to-start;
			if (shift<0) {
				first = to;  last = end;
			} else {
				first = start;   last = (to+end-start);
			}
			rotate(VETT, first, last+1, shift);
			super.fireTableRowsUpdated(first, last);
		}
	}
}
