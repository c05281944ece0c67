/*
 * Shows, in a modal dialog, the attachment rows of the comlavalleg table that belong to one
 * document, with paging, text search, opening a file, exporting or deleting the selected
 * attachments, and editing their description in place. showDialog runs the constructor, which
 * builds the components (initialize), wires the listeners (settaeventi), queues table_model.init
 * and then blocks in setVisible until the dialog is disposed. Every load goes through
 * MyTableInputModel.addRows. It clears the rows and starts a MyTask worker, which builds the SQL
 * from the document key in values and the search fields, runs it on a separate thread that can be
 * cancelled, and fills vett. Paging state lives in ROW_POSITION and ORDERBY, and tasklist stops a
 * second load from starting while one is still running.
 */
package program.commesselav;

import static program.globs.Globs.DEF_DOUBLE;
import static program.globs.Globs.DEF_STRING;
import static program.globs.Globs.PATH_SEP;
import static program.globs.Globs.PATH_STAMPE;
import static program.globs.Globs.RET_CANCEL;
import static program.globs.Globs.RET_ERROR;
import static program.globs.Globs.RET_NODATA;
import static program.globs.Globs.RET_OK;
import static program.globs.Globs.gest_errore;
import static program.globs.Globs.mexbox;
import static program.globs.Globs.optbox;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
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
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Comlavalleg;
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
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;

public class Popup_CmlAllegLis extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Direction codes that the paging buttons pass to addRows as dir. MyTask keeps the value in
	 * DIR.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;

	public static Integer TYPE_NORM = 0; // Default

	private Integer TYPE_OPT = TYPE_NORM;
	private String TITOLO = "Archivio documenti";
	/**
	 * Set by setOrderBy and added to the query after the WHERE clause and before LIMIT.
	 */
	private String ORDERBY = "";
	
	/**
	 * ROW_POSITION is the offset of the first row of the current page, used in LIMIT. ROW_LIMIT is
	 * the page size. ROW_TOTAL is set to the number of rows loaded for the page just shown.
	 */
	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	private int ROW_TOTAL = 0;
	private Double SAVE_IMP_PAGE = DEF_DOUBLE;
	private Double SAVE_IMP_PROG = DEF_DOUBLE;
	
	/**
	 * Reference to this dialog that the inner classes and anonymous listeners use as the owner of
	 * message boxes and database actions.
	 */
	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio GL = null;
	private ListParams LP = null;
	private MyHashMap values = null;
	/**
	 * Worker of the load in progress. The search, combo and paging listeners check isDone so that
	 * two loads never fill vett at the same time.
	 */
	private MyTask tasklist = null;

	private MyPanel panel_total = null;
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	/**
	 * Column names of the table, read on the first load (init true) and reused by later loads to
	 * drop search columns that the table lacks.
	 */
	private ArrayList<String> tab_cols = null;

	private MyButton btn_export = null;
	private MyButton btn_delete = null;
	 
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyTableInputColumns table_model_col = null;	
	private MyTextArea cell_desc = null;
	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
	private MyLabel lbl_info1 = null;
	private MyProgressPanel progress = null;

	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	public boolean ret = false;
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Static result handed back by showDialog. Because it is static, it is shared by every
	 * instance. Escape sets it to null, while Esci leaves the list as it is.
	 */
	private static ArrayList<MyHashMap> valoresel = null;
	private Gest_Color gc = null;
	/**
	 * Kept as a field so that each export opens the chooser in the directory picked the previous
	 * time.
	 */
	private JFileChooser fc = new JFileChooser();

	/**
	 * Background load of one page. doInBackground builds and runs the SELECT and appends the rows
	 * to table_model.vett. done refreshes the table and the page label on the event thread.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private boolean init = false;
		private Integer DIR = 0;
		
		public MyTask(boolean init, Integer dir) {
			this.init = init;			
			DIR = dir;
		}

		@Override
		protected String doInBackground() {
			try {
				
				setMessage(1, "Esecuzione query...");								
				String join = DEF_STRING;
				String where = DEF_STRING;
				
				// The document filter is applied only when values holds a docdate that is not
				// empty. It then restricts to doccode, docdate and docnum. Each condition starts
				// with the @AND marker, which is resolved after the search part is added.
				if(values.containsKey("comlavalleg_docdate") && !Globs.checkNullEmptyDate(values.getDateDB("comlavalleg_docdate")))
				{
					where = where.concat(" @AND comlavalleg_doccode");
					where += " = '" + values.getString("comlavalleg_doccode") + "'";
					where = where.concat(" @AND comlavalleg_docdate");
					where += " = '" + values.getDateDB("comlavalleg_docdate") + "'";
					where = where.concat(" @AND comlavalleg_docnum");
					where += " = " + values.getInt("comlavalleg_docnum");
				}
								
				// The table columns are read only on the first load. Later loads run with init
				// false and reuse the list.
				if(init) tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME);
				ArrayList<String> ric_cols = new ArrayList<String>();				

				// Combo index 0 is "Tutte le colonne". The items after it follow NAME_COLS, which
				// is parallel to DATA_COLS, so index i maps to DATA_COLS[i-1]. For example, index
				// 2 ("Descrizione") searches comlavalleg_allegdesc.
				if(cmb_ricerca.getSelectedIndex()<=0)
				{
					// Cerca in tutte le colonne della lista presenti nella tabella
					for(int x=0;x<LP.DATA_COLS.length;x++)
					{
						// Only list columns that really exist in the table are searched. A column
						// missing from tab_cols is skipped silently.
						if(tab_cols.contains(LP.DATA_COLS[x])) ric_cols.add(LP.DATA_COLS[x]);		
					}
				}
				else
				{
					// Ricerca colonna selezionata
					if(tab_cols.contains(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1])) ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
				}
				
				
				// Campo ricerca
				String RICERCA = "";
				if(!txt_ricerca.getText().isEmpty())
				{
					String txtricerca = txt_ricerca.getText();
					// A date typed as dd/mm/yyyy is turned into the database form yyyy-mm-dd
					// before matching. For example, "01/01/2000" becomes "2000-01-01". This is why
					// the tooltip asks for the full date.
					if(txtricerca.length()==10 && txtricerca.charAt(2)=='/' && txtricerca.charAt(5)=='/')
					{
						txtricerca = txtricerca.substring(6) + "-" +  txtricerca.substring(3,5) + "-" + txtricerca.substring(0,2);									
					}
					// Backslashes are doubled, and each single quote becomes two single quotes
					// because the regex replacement "\'\'" yields ''. For example, O'Neil is sent
					// as O''Neil inside the LIKE literal.
					txtricerca = txtricerca.replace("\\", "\\\\");
					txtricerca = txtricerca.replaceAll("'","\\'\\'");

					// When no searchable column remains, the search text is ignored and only the
					// document filter applies.
					if(ric_cols!=null && ric_cols.size()>0)
					{
						RICERCA = RICERCA + " @AND (";
						for(int x=0;x<ric_cols.size();x++)
						{
							// The terms are joined with OR and the last one closes the
							// parenthesis. For example, columns a and b with text x give " @AND (a
							// LIKE '%x%' OR b LIKE '%x%')".
							if(x==ric_cols.size()-1)
							{
								RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%')";																																					
							}
							else
							{
								RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
							}
						}						
					}						
					
				}				
				where = where.concat(RICERCA);
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				
				// LIMIT offset,count selects one page. For example, ROW_POSITION 200 gives " LIMIT
				// 200,100", which is rows 201 to 300 of the ordering.
				String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;
				// The first load resets the order to the newest attachment date first. Later loads
				// keep whatever order the first and last buttons set.
				if(init) setOrderBy(false);
				
				query = "SELECT *" +
						" FROM " + LP.TAB_NAME + join + where + ORDERBY + limit;				
				
				tab = new DatabaseActions(context, conn, LP.TAB_NAME, GL.applic);
				// The query runs on its own thread while this worker waits in join. This lets the
				// cancel button below stop the statement through tab.ps_query.cancel while the
				// query is still executing.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				// Cancel handler for this load. It removes itself while the confirmation box is
				// open and adds itself back if the user answers No. After a confirmed cancel,
				// progress.isCancel makes the worker return RET_CANCEL.
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if(progress.isCancel()) return;
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
								JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.OK_OPTION) { progress.btn_annulla.addActionListener(this); return; }
						progress.setCancel(true);
						try {
							tab.ps_query.cancel();
							ret = RET_CANCEL;
						} catch (SQLException e1) {
							gest_errore(null, e1, true, false);
						}	
					}
				});

				t.start();
				try {
					t.join();
				} catch (InterruptedException e1) {
					return RET_CANCEL;
				}

				// A cancel confirmed during the query skips reading the results.
				if (progress.isCancel()) return RET_CANCEL;

				if (rs == null) return RET_NODATA;
				// first() returns false for an empty result, so an empty page returns RET_NODATA
				// with vett left empty.
				if (!rs.first()) return RET_NODATA;
				// Each row is copied into a MyHashMap and appended to vett. The cancel flag is
				// checked on every row so that a long read can stop midway. The table is told
				// about the new rows only in done.
				while (!rs.isAfterLast()) {
					if (progress.isCancel()) return RET_CANCEL;
					MyHashMap tmprow = new MyHashMap();
					tmprow.putRowRS(rs, false);
					table_model.vett.add(tmprow);
					rs.next();
				}

			} catch (SQLException e) {
				gest_errore(context, e, true, true);
				return RET_ERROR;
			}

			return RET_OK;
		}

		@Override
		protected void done() {
			setMessage(3, null);
			try {
				// get rethrows any exception from doInBackground as ExecutionException. The table
				// is refreshed only when get succeeds.
				String ret = (String) get();
				table_model.fireTableDataChanged();
				
				ROW_TOTAL = table_model.vett.size();
				// The label shows the 1-based range of the page. For example, ROW_POSITION 100
				// with 100 rows loaded gives "101 - 200 di 100".
				lbltab_pages.setText((ROW_POSITION+1) + " - " + (ROW_POSITION+table.getRowCount()) + " di " + ROW_TOTAL);
				// Selects and focuses the first cell. setSelectedCell ignores the call when the
				// page is empty.
				table_model.setSelectedCell(0, 0, true);			

			} catch (InterruptedException e) {
				gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				gest_errore(context, e, true, false);
			}
		}

		/**
		 * Modes 0 to 2 set the matching progress message line, and mode 3 closes the progress
		 * panel.
		 */
		public void setMessage(int mode, String str) {
			switch (mode) {
			case 0:
				progress.setmex(0, str);
				break;
			case 1:
				progress.setmex(1, str);
				break;
			case 2:
				progress.setmex(2, str);
				break;
			case 3:
				progress.finish();
				break;
			}
		}
	}
	
	/**
	 * The order matters. initialize creates the components, gc colours them, and settaeventi needs
	 * them to exist. The first load is queued with invokeLater because setVisible on this modal
	 * dialog blocks until dispose, so the load runs in the event loop while the dialog is open.
	 */
	private Popup_CmlAllegLis(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {
		super(Globs.MENUFRAME, true);
		this.conn = conn;
		GL = gl;
		TYPE_OPT = opt;		
		this.values = values;		

		if(titolo!=null && !titolo.isEmpty()) TITOLO = titolo;

		gc = new Gest_Color(gl.applic);
		
		initialize();
		gc.setComponents(this);
		
		settaeventi();
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				table_model.init();
			}
		});
		
		context.setVisible(true);
	}

	/**
	 * showDialog - Funzione di richiamo frame di selezione Ritorna array di MyHashMap con valori RS Se ritorna null operazione annullata
	 * 
	 */
	private static File fileInDir(String dir, String path) throws IOException {
		// Both paths are made canonical, so ".." parts and links are resolved before the check. An
		// empty dir stands for the current directory. The target must lie strictly inside the
		// base. For example, base /tmp/out with the name "../x.pdf" resolves to /tmp/x.pdf and
		// throws IOException. The check compares path components, so /tmp/outer is not taken as
		// being inside /tmp/out.
		File base = new File(dir.isEmpty() ? "." : dir).getCanonicalFile();
		File file = new File(path).getCanonicalFile();
		if (file.equals(base) || !file.toPath().startsWith(base.toPath())) throw new IOException("Nome file non valido: " + path);
		return file;
	}

	/**
	 * Returns null at once when gl, opt or values is null. Otherwise the constructor blocks until
	 * the dialog closes, and the method returns the static list, or null after an Escape close.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {

		if(gl==null || opt==null || values==null) return null;

		valoresel = new ArrayList<MyHashMap>();
		new Popup_CmlAllegLis(conn, gl, titolo, opt, values);
		return valoresel;
	}

	/**
	 * The order is always reset to comlavalleg_allegdate DESC first. With inverso true, each
	 * comma-separated term has ASC and DESC swapped, and terms with neither get DESC. For example,
	 * " ORDER BY comlavalleg_allegdate DESC" becomes " ORDER BY comlavalleg_allegdate ASC". This
	 * is how the last button shows the oldest attachments from offset 0.
	 */
	public void setOrderBy(boolean inverso) {
		
		ORDERBY = " ORDER BY comlavalleg_allegdate DESC";
		
		if(!inverso) return;
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if(tmp_orderby!=null)
		{
			ORDERBY = "";
			for(int x=0;x<tmp_orderby.length;x++)
			{
				if(tmp_orderby[x].contains(" ASC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				else if(tmp_orderby[x].contains(" DESC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				else							
					tmp_orderby[x] = tmp_orderby[x].concat(" DESC");											
				
				if(x==tmp_orderby.length-1)
					ORDERBY = ORDERBY.concat(tmp_orderby[x]);
				else
					ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
			}			
		}
	}

	public void settaeventi() {

		// Escape closes the dialog from any focused component. It sets ret to false and valoresel
		// to null before disposing.
		final KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		final InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");

		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				dispose();
			}
		});

		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent arg0) {
				// Pag Up
				if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					arg0.consume();
				}

				// Pag Down
				else if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					arg0.consume();
				}
			}

			@Override
			public void keyTyped(final KeyEvent arg0) {

			}

			@Override
			public void keyPressed(final KeyEvent arg0) {
				// Su
				if (arg0.getKeyCode() == KeyEvent.VK_UP) {
					// Pressing Up on the first row loads the previous page, and pressing Down on
					// the last row loads the next one. The event is consumed so that the selection
					// does not also move.
					if (table.getSelectedRow() == 0) {
						btntab_prev.doClick();
						arg0.consume();
					}
				}
				// Giu
				else if (arg0.getKeyCode() == KeyEvent.VK_DOWN) {
					if (table.getSelectedRow() == table.getRowCount() - 1) {
						btntab_next.doClick();
						arg0.consume();
					}
				}
			}
		});

		// Doppio Click su riga tabella
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(final MouseEvent arg0) {
			}

			@Override
			public void mousePressed(final MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(final MouseEvent e) {
				// A double click acts only on the file-name column. getColIndex returns the
				// DATA_COLS position, which is compared with the view column under the mouse, so
				// the two match while the columns keep their model order.
				if (e.getClickCount() == 2) {
					int rowsel = table.getSelectedRow();
					if (rowsel == -1) return;
					
					int colsel = table.getColumnModel().getColumnIndexAtX(e.getX());
					if(colsel!=table_model.getColIndex("comlavalleg_allegname")) return;					
					
					MyHashMap row = table_model.getRowAt(rowsel);					
					if(row==null) return;
					// The list rows come from SELECT *, but the record is fetched again by its
					// four key fields to read the blob that is written to disk.
					ResultSet rs = Comlavalleg.findrecord(conn, row.getString("comlavalleg_doccode"), row.getDateDB("comlavalleg_docdate"), 
							row.getInt("comlavalleg_docnum"), row.getInt("comlavalleg_allegnum"));
					if(rs!=null)
					{
						File file = null;
						try {
							// The file is written under PATH_STAMPE with the stored file name.
							// fileInDir rejects names that resolve outside that directory. The
							// written file is opened with the system handler and deleted when the
							// JVM exits.
							File target = fileInDir(PATH_STAMPE, PATH_STAMPE + rs.getString("comlavalleg_allegname"));
							FileOutputStream fos = new FileOutputStream(target);
							fos.write(rs.getBytes("comlavalleg_allegblob"));
							fos.close();
							file = target;
							if (file != null && file.exists()) 
							{
								Globs.apriFile(file);
								file.deleteOnExit();															
							}
						}
						catch (FileNotFoundException err) {
							gest_errore(context, err, true, true);
						}
						catch (IOException err) {
							gest_errore(context, err, true, true);
						} catch (SQLException err) {
							gest_errore(context, err, true, true);
						}
					}				 

				}
			}
		});

		btn_ricerca.addActionListener(new ActionListener() {
					
			@Override
			public void actionPerformed(final ActionEvent arg0) {	
				// Search and combo changes are ignored while a load is running. Otherwise they
				// restart from the first page.
				if(tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;		
		    	table_model.addRows(false,0);
			}
		});
		
		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
			}

			@Override
			public void keyTyped(final KeyEvent e) {
			}

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_ricerca.doClick();				
			}
		});
		
		cmb_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				if(tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;		
		    	table_model.addRows(false,0);
			}
		});

		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				if(!tasklist.isDone()) return;			
				setOrderBy(false);
				ROW_POSITION = 0;
		    	table_model.addRows(false,TABLE_FIRST);
			}
		});
		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				if(!tasklist.isDone()) return;							
				// Moves back one page only when not already at offset 0. For example, 200 becomes
				// 100.
				if(ROW_POSITION>0)
				{					
					ROW_POSITION = ROW_POSITION-ROW_LIMIT;
			    	table_model.addRows(false,TABLE_PREV);
				}		    									
			}
		});
		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				if(!tasklist.isDone()) return;			
				// Moves forward only when the current page is full (100 rows). A shorter page is
				// taken as the last one, so no further query runs.
				if(table.getRowCount()==ROW_LIMIT)
				{					
					ROW_POSITION = ROW_POSITION+ROW_LIMIT;
			    	table_model.addRows(false,TABLE_NEXT);
				}								
			}
		});
		btntab_last.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				if(!tasklist.isDone()) return;			
				// Inverts the order and restarts at offset 0, so the rows from the end of the list
				// appear first in reverse order. The first button restores the descending order.
				setOrderBy(true);				
				ROW_POSITION = 0;
		    	table_model.addRows(false,TABLE_LAST);								
			}
		});
		
		btn_export.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Only a directory can be chosen. Each selected attachment is written into it
				// under its stored file name.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int retsel = fc.showSaveDialog(context);
				if(retsel!=JFileChooser.APPROVE_OPTION || fc.getSelectedFile()==null) return;
				
				// Operazione in background							
				class MyTask extends SwingWorker<Object, Object> {
					private String ret = RET_OK;
					
				    @Override
				    protected String doInBackground() 
				    {
				    	
				    	int selrows[] = table.getSelectedRows();
				    	// With nothing selected, the worker warns and returns RET_ERROR, so done
				    	// shows no completion message.
				    	if(selrows==null || selrows.length==0)
				    	{
				    		mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);						    		
				    		return RET_ERROR;
				    	}			   
				    				    	
				    	ResultSet rs = null;
				    	for(int x=0;x<selrows.length;x++)
				    	{				    		
				    		setMessage(1, "Esportazione dei files (" + (x+1) + " di " + selrows.length + ") ...");
				    					    		
				    		int numrow = selrows[x];
				    		MyHashMap row = table_model.getRowAt(numrow);
				    		if(row!=null)
				    		{
				    			rs = Comlavalleg.findrecord(conn, row.getString("comlavalleg_doccode"), row.getDatetimeDB("comlavalleg_docdate"), 
				    					row.getInt("comlavalleg_docnum"), row.getInt("comlavalleg_allegnum"));
								if(rs!=null)
								{
									File file = null;
									try {
										String dir = fc.getSelectedFile().getAbsolutePath();
										// The target directory is read from the chooser on each
										// row. fileInDir rejects a stored name that would leave
										// the chosen directory.
										File target = fileInDir(dir, dir + PATH_SEP + rs.getString("comlavalleg_allegname"));
										FileOutputStream fos = new FileOutputStream(target);
										fos.write(rs.getBytes("comlavalleg_allegblob"));
										fos.close();
										file = target;
										if (file == null || !file.exists()) 
										{
											mexbox(context, "Attenzione", "Errore esportazione del file " + rs.getString("comlavalleg_allegname") + "!", JOptionPane.WARNING_MESSAGE);						    		
										}
										rs.close();
									}
									catch (FileNotFoundException err) {
										gest_errore(context, err, true, true);
									}
									catch (IOException err) {			
										gest_errore(context, err, true, true);
									} catch (SQLException err) {
										gest_errore(context, err, true, true);
									}
								}				 
				    		}
				    	}
	    				
				    	// RET_OK is returned even when some files failed. Those failures have
				    	// already been reported one by one through mexbox or gest_errore.
				    	return RET_OK;				    	
				    }
				    
				    @Override
				    protected void done() {
				    	setMessage(3, null);
		    			// Re-enables the components that the listener disabled before the worker
		    			// started, whatever the outcome.
		    			Globs.setPanelCompEnabled(panel_total, true);
				        try
				        {
				            String ret = (String) get();
				            if(ret.equals(RET_OK))
				            {
				            	mexbox(context, "Informazione", "Esportazione completata!", JOptionPane.WARNING_MESSAGE);	
				            }
				       } catch (InterruptedException e) {
				    	   gest_errore(context, e, true, false);
				       } catch (ExecutionException e) {
				    	   gest_errore(context, e, true, false);
				       } 
				    }
				    
				    public void setMessage(int mode, String str)
				    {
				    	switch(mode)
				    	{
				    	case 0: progress.setmex(0, str); break;
				    	case 1: progress.setmex(1, str); break;
				    	case 2: progress.setmex(2, str); break;
				    	case 3: progress.finish(); break;
				    	}	    	
				    }
				    
				}
				
				// execute is queued with invokeLater, so the panel is disabled and the progress
				// bar initialised in this listener before the worker starts.
				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});
    			Globs.setPanelCompEnabled(panel_total, false);						
				progress.init(0, 100, 0, true);										
			}
		});
		
		btn_delete.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Deletion requires the cancellazione permission of the launch context. The
				// confirmation box defaults to No.
				if(!GL.cancellazione)
				{
					mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}				
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = optbox(context,"Attenzione","Confermare la cancellazione degli allegati selezionati?\n", 
						JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
				if (retmsg != JOptionPane.OK_OPTION) return; 				
				
				// Operazione in background							
				class MyTask extends SwingWorker<Object, Object> {
					private String ret = RET_OK;
					
				    @Override
				    protected String doInBackground() 
				    {
				    	
				    	int selrows[] = table.getSelectedRows();
				    	if(selrows==null || selrows.length==0)
				    	{
				    		mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);						    		
				    		return RET_ERROR;
				    	}			   
				    	
				    	DatabaseActions tab = new DatabaseActions(context, conn, "comlavalleg", GL.applic);

				    	for(int x=0;x<selrows.length;x++)
				    	{				    		
				    		setMessage(1, "eliminazione dei files (" + (x+1) + " di " + selrows.length + ") ...");
				    					    		
				    		int numrow = selrows[x];
				    		MyHashMap row = table_model.getRowAt(numrow);
				    		if(row!=null)
				    		{				    			
				    			try {
									// Each attachment is deleted by its four-part key. A false
									// result from insupddelQuery raises a warning for that
									// attachment, and the loop continues with the next row.
									boolean err = tab.insupddelQuery("DELETE FROM comlavalleg WHERE comlavalleg_doccode = '" + row.getString("comlavalleg_doccode") + "'" + 
													" AND " + "comlavalleg_docdate" + " = '" + row.getDateDB("comlavalleg_docdate") + "'" +
													" AND " + "comlavalleg_docnum" + " = " + row.getInt("comlavalleg_docnum") +
													" AND " + "comlavalleg_allegnum" + " = " + row.getInt("comlavalleg_allegnum"));
									if(!err) mexbox(context, "Attenzione", "Errore eliminazione allegato n. " + row.getInt("comlavalleg_allegnum"), JOptionPane.WARNING_MESSAGE);
								} catch (Exception err) {
									gest_errore(context, err, true, true);
								}							
				    		}
				    	}
	    				
				    	return RET_OK;				    	
				    }
				    
				    @Override
				    protected void done() {
				    	setMessage(3, null);
		    			Globs.setPanelCompEnabled(panel_total, true);						
				        try
				        {
				            String ret = (String) get();
				            if(ret.equals(RET_OK))
				            {
				            	mexbox(context, "Informazione", "Eliminazione completata!", JOptionPane.INFORMATION_MESSAGE);	
				            }
				            
				            // Reloads the page at the same ROW_POSITION after the deletions,
				            // whether or not they all succeeded.
				            table_model.addRows(false, 0);
				            
				       } catch (InterruptedException e) {
				    	   gest_errore(context, e, true, false);
				       } catch (ExecutionException e) {
				    	   gest_errore(context, e, true, false);
				       } 
				    }
				    
				    public void setMessage(int mode, String str)
				    {
				    	switch(mode)
				    	{
				    	case 0: progress.setmex(0, str); break;
				    	case 1: progress.setmex(1, str); break;
				    	case 2: progress.setmex(2, str); break;
				    	case 3: progress.finish(); break;
				    	}	    	
				    }
				    
				}
				
				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});
    			Globs.setPanelCompEnabled(panel_total, false);						
				progress.init(0, 100, 0, true);										
			}
		});		
		
		// Esci only disposes, so showDialog returns the list unchanged. Escape, by contrast, sets
		// it to null.
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
	}

	/**
	 * Table model backed by vett, one MyHashMap per row keyed by database column. The column
	 * names, order, widths and editability come from the table's lp arrays.
	 */
	class MyTableInputModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;
        
		/**
		 * Installs itself as the model of the table passed in, when that table is not null.
		 */
		public MyTableInputModel(MyTableInput table) {
            TABLE = table;
            if(TABLE != null) TABLE.setModel(this);
        }
		
		/**
		 * Creates the row list, sizes the columns and then the dialog from them, and starts the
		 * first load with init true.
		 */
		public void init()
		{
			vett = new ArrayList<MyHashMap>();
            sizeColumns();
            sizeDialog();
			addRows(true,0);	
		}
		
		public void sizeDialog()
		{
            int fWidth = 500;
            int fHeight = 500;
            
            // When lp.LARGFORM is 0, the width is the sum of the column widths plus a 50 pixel
            // margin. For example, 50 + 320 + 160 + 50 = 580.
            if(TABLE.lp.LARGFORM==0)
            {
            	fWidth = 0;
                for(int x=0;x<table.getColumnModel().getColumnCount();x++)
                {
                	fWidth = fWidth + table.getColumnModel().getColumn(x).getWidth();                	
                }            	                
                fWidth = fWidth + 50; // margine destro
            }
            else
            {
            	fWidth = TABLE.lp.LARGFORM;
            }
            
            // A width larger than the screen is cut to 80% of the screen width. For example, on a
            // 1280 pixel screen it becomes 1024. The height is always half the screen, and the
            // dialog is centred. For example, 580 wide on 1920x1080 gives x 670, y 270, height
            // 540.
            if(fWidth>risoluzione.width) fWidth = risoluzione.width-((risoluzione.width*20)/100);
            fHeight = risoluzione.height/2;
            int x = (risoluzione.width - fWidth)/2;
            int y = (risoluzione.height - fHeight)/2;
            
            context.setBounds(x, y, fWidth, fHeight);                
		}
		
		public void sizeColumns()
		{
            // Sets the minimum, current and preferred width of each column from LARGCOLS, which
            // must have at least as many entries as there are columns.
            for(int x=0;x<table_model_col.getColumnCount(false);x++)
            {
            	table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
            	table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
            	table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);            		            	
            }
		}
		
		public void aggiornaHeader()
		{
			for(int x=0;x<table_model_col.getColumnCount(false);x++)
			{
				table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table.getTableHeader().repaint();
		}

		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}			

		/**
		 * findColumn matches getColumnName, which returns the display names in NAME_COLS, and
		 * gives -1 when none matches. Use getColIndex for database column names.
		 */
		public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = findColumn(columnName);
            return columnIndex;
        }
		
		/**
		 * Returns the position of a database column name in DATA_COLS, or -1 when it is absent.
		 */
		public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for(int x=0;x<TABLE.lp.DATA_COLS.length;x++)
            {
                if(TABLE.lp.DATA_COLS[x].equals(columnName))
                {
                	columnIndex = x;
                	break;
                }
            }
            return columnIndex;
		}
		
		public String getColName(int columnIndex)
		{
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) {
			if(vett==null) return Object.class;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) 
			{
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
					return (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass());
				else
					return Object.class;
			}
			return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {

			// Out-of-range rows or columns make this a no-op. This covers the empty page after a
			// load.
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;

			if(focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible((TABLE.getCellRect(row, col, false)));
		}
		
		/**
		 * Case-insensitive literal search (Pattern.quote). It starts at the row after the
		 * selection and wraps to row 0 after the last row. It stops after one full round without a
		 * match. For example, with 5 rows and row 4 selected, the search starts at row 0.
		 */
		public void searchText(String text) {
			if(TABLE.getRowCount()==0) return;
			
	        boolean trovato = false;
	        
	        // Ricerca a partire dalla riga successiva a quella selezionata
	        int rowIndex = TABLE.getSelectedRow();
			if(rowIndex==-1) rowIndex = 0;
			if(rowIndex+1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;		
			
			int findrow = rowIndex;
			int findcol = 0;
			while(!trovato)
			{
				for(findcol=0;findcol<TABLE.getColumnCount();findcol++)
				{
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if(strtable!=null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
					{
						trovato = true;
						break;
					}
				}
				if(trovato)
				{
					setSelectedCell(findrow, findcol, false);
					return;
				}
				findrow++;
				if(findrow==TABLE.getRowCount()) findrow = 0;
				if(findrow==rowIndex) return;
			}
	  	}		

		public MyHashMap getRowAt(int rowIndex) {
			if(vett==null || rowIndex<0 || rowIndex>=vett.size()) return null;
        	return vett.get(rowIndex);        	
        }
		
		/**
		 * Rows beyond vett return an empty string, and a key missing from the row returns null.
		 * Any other stored value, null or not, is returned as it is.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;

			if (rowIndex >= vett.size()) {
				return "";
			}
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

				Integer int_val = new Integer(0);
				Double double_val = DEF_DOUBLE;
				String str_val = "";

				if(value!=null)
				{
					ret = value;
					
					if(value instanceof Integer)
					{
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					else if(value instanceof Double)
					{
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					}
					else if(value instanceof String)
					{
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			return ret;
		}

		/**
		 * The new value is stored in the row first. When the edited column is the description, the
		 * row is then written to the database by its four key fields with the new text as a bound
		 * parameter. An update that touches no row shows an error box. The table is refreshed and
		 * the edited cell reselected in every case.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if (rowIndex < vett.size()) 
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			
			if(getColName(columnIndex).equals("comlavalleg_allegdesc"))
			{				
				try {
					
	    			String query_upd = "UPDATE comlavalleg SET comlavalleg_allegdesc = ?" + " WHERE " +
									    "comlavalleg_doccode" + " = '" + vett.get(rowIndex).getString("comlavalleg_doccode") + "'" + " AND " +
										"comlavalleg_docdate" + " = '" + vett.get(rowIndex).getDateDB("comlavalleg_docdate") + "'" + " AND " +
										"comlavalleg_docnum" + " = " + vett.get(rowIndex).getInt("comlavalleg_docnum") + " AND " +
										"comlavalleg_allegnum" + " = " + vett.get(rowIndex).getInt("comlavalleg_allegnum");					    			
					try (PreparedStatement updst = conn.prepareStatement(query_upd)) {
						updst.setString(1, vett.get(rowIndex).getString("comlavalleg_allegdesc"));
						int countagg = updst.executeUpdate();			
						if(countagg==0) mexbox(context, "Errore", "Errore aggiornamento descrizione dell'allegato!", JOptionPane.ERROR_MESSAGE);
					}
				}
				catch (SQLException e) {
					gest_errore(context, e, true, true);
				}
			}
			
			super.fireTableDataChanged();
			setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Replaces the rows with an empty list and stores the new worker in tasklist before it
		 * starts. The isDone checks in the listeners therefore see it as running from this point.
		 * The worker is started later on the event thread.
		 */
		public void addRows(boolean init, Integer dir) {
			delAllRow();
			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tasklist.execute();
				}
			});
			progress.init(0, 100, 0, true);
		}

		public void delRow(int rowIndex) {

			// The delete event is fired even when rowIndex is past the end of the list.
			if (rowIndex < vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		
		public void delAllRow() {

			// Replaces the list with a new empty one rather than clearing it, then tells the table
			// to redraw.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {

			if(rowIndex<0 || vett == null)  return false;			
	    	// Editability follows lp.ABIL_COLS. With the flags set in initialize, only the
	    	// description column can be edited.
	    	return table.lp.ABIL_COLS[columnIndex];
	    }

	}

	public void initialize() {

		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to every window of the application while the dialog is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);		
		
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));			
		
		String text = "<html><center>Selezionare i files ed eseguire l'operazione desiderata."
				+ "<BR>Doppio click su colonna descrizione per modificarla"
				+ "<BR>oppure doppio click sul nome del documento per visualizzarlo.</center><html>";
		MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_info, 1, 0, text, 0, null);
		
		MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));			
		
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));		
		
			panel_ricerca = new MyPanel(panel_funzlista, null, null, "Ricerca");
			panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));			
			
			MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
			
				lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
				txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
				txt_ricerca.setName("txt_ricerca");
				btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
							
			MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);			
			
				cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
				cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
			
			MyPanel panel_actions = new MyPanel(panel_funzlista, null, null, "Operazioni");
			panel_actions.setLayout(new BoxLayout(panel_actions, BoxLayout.PAGE_AXIS));			

			MyPanel panel_azioni_1 = new MyPanel(panel_actions, new FlowLayout(FlowLayout.CENTER, 5, 5), null);			
				btn_export = new MyButton(panel_azioni_1, 1, 16, "toolbar" + PATH_SEP + "espfile_verde.png", "Esporta", "Esporta i files selezionati in un percorso specifico.", 0);
						
			MyPanel panel_azioni_2 = new MyPanel(panel_actions, new FlowLayout(FlowLayout.CENTER, 5, 5), null);			
				btn_delete = new MyButton(panel_azioni_2, 1, 16, "toolbar" + PATH_SEP + "delete2_verde.png", "Elimina", "Elimina i files selezionati dall'archivio.", 0);
				
			
		// Describes the list. DATA_COLS, NAME_COLS, LARGCOLS, ABIL_COLS and ORDER_COLS are
		// parallel arrays indexed by column, and their order also drives the search combo.
		LP = new ListParams("comlavalleg");
		LP.PRG_NAME = null;	
		LP.TAB_NAME = "comlavalleg";
		LP.LARGCOLS = new Integer[]{50, 320, 160};
		LP.NAME_COLS = new String[]{"Id", "Descrizione", "Nome file"};
		LP.DATA_COLS = new String[]{"comlavalleg_allegnum", "comlavalleg_allegdesc", "comlavalleg_allegname"};
		LP.ABIL_COLS = new Boolean[]{false, true, false};
		LP.ORDER_COLS = new Boolean[]{false, false, false};
		
		// The "all columns" item must come first, because MyTask maps combo index i to
		// DATA_COLS[i-1].
		cmb_ricerca.addItem("Tutte le colonne");		
		for(int x=0;x<LP.NAME_COLS.length;x++)
		{
			cmb_ricerca.addItem(LP.NAME_COLS[x]);
		}

		// Tabella
		table = new MyTableInput(GL, gc, LP);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table_model = new MyTableInputModel(table);
		table_model_col = new MyTableInputColumns();
		table.setColumnModel(table_model_col);
		// The columns are built from the model after the custom column model is set, and are then
		// given their LARGCOLS widths.
		table.createDefaultColumnsFromModel();
		table_model.sizeColumns();			
	
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension( 900, 300 ));
		panel_table.add(panel_scroll);		

		cell_desc = new MyTextArea(null, 10, 10, 1023, "");
		// The description column, found by its DATA_COLS position, is edited through a text area
		// editor. Through setValueAt, this editor triggers the database update.
		table.getColumnModel().getColumn(table_model.getColIndex("comlavalleg_allegdesc")).setCellEditor(new MyTableTextAreaEditor(cell_desc));
		
		progress = new MyProgressPanel(panel_table);
		
		int btn_width = 18;
		int btn_height = 18;
		MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);		
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", SwingConstants.CENTER, null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);		
		
		MyPanel panel_riepil = new MyPanel(panel_table, null, null);
		panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));			
	
			MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo");
			MyPanel panel_info1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			lbl_info1 = new MyLabel(panel_info1, 1, 0, "", 0, null);
						
			// The summary header panel is created but hidden, and lbl_info1 below it starts empty.
			panel_riepil_1.setVisible(false);

		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		
			btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Esci", null, 20);
			btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
			// The cancel button is hidden, so the dialog is closed only with Esci or with Escape.
			btn_annulla.setVisible(false);
	}

}
