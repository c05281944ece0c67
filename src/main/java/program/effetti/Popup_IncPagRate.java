/*
 * Shows a modal list of instalments from the effett table and returns the rows as the user leaves
 * them. The rows are either queried by a document key or copied from a list the caller passes in.
 * showDialog resets the static result and builds the dialog. The constructor lays out the UI,
 * wires the events and starts the table model's load, then blocks in setVisible until the dialog
 * is disposed. The load runs in a SwingWorker, with a progress panel whose cancel button can abort
 * the query. Confirming checks the rows according to the mode, may write due dates back through
 * DatabaseActions, and fills valoresel, which showDialog returns.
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

public class Popup_IncPagRate extends JDialog {
  private static final long serialVersionUID = 1L;
	
	/**
	 * Mode values passed as opt_in. Mode 0 selects instalments with a checkbox, mode 1 also lets
	 * the due date be edited and saved, and mode 2 shows a read-only four-column preview.
	 */
	public static int OPT_RATESEL = 0;
	public static int OPT_DATEUPD = 1;
	public static int OPT_PREVRIEP = 2;
	
	// VARIABILI SENZA GESTORE //
	private Connection conn = null;
	private Gest_Lancio GL = null;
	
	// VARIABILI CON GESTORE //
	public JDialog context = this;
	private int opt = OPT_RATESEL;
	
	private MyPanel panel_total = null;
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	
	private MyPanel panel_table = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	
	  // editor
  MyTextField cell_datascad = null;
	
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	
	public boolean ret = false;
	private MyProgressPanel progress = null;
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Result read by the static showDialog after the blocking constructor returns. It holds the
	 * copied rows on confirm, null on Esc or Annulla, and stays the empty list set by showDialog
	 * in preview mode.
	 */
	private static ArrayList<MyHashMap> valoresel = null;
		
	private Gest_Color gc = null;
	//------------//
  public Popup_IncPagRate(final Connection conn_in, Gest_Lancio GL_in, MyHashMap keys, ArrayList<MyHashMap> vett_init, int opt_in) {
		// The dialog is modal with the menu frame as owner, so setVisible at the end of the
		// constructor does not return until dispose is called.
		super(Globs.MENUFRAME, true);
		
		// VARIABILI SENZA GESTORE //
		conn = conn_in;
		GL = GL_in;
		opt = opt_in;
		
		// gc must exist before initialize, because initialize passes it to the MyTableInput
		// constructor.
		gc = new Gest_Color(GL.progname);
		
		initialize();
		
		// Colours are applied only after initialize has created every component.
		gc.setComponents(this);
		
		// The listeners need the buttons and text field that initialize creates, so this call must
		// come after it.
		settaeventi();
		
    // disegna tabella
    table_model.init(keys, vett_init);
		
		// visualizza
		context.setVisible(true);
	}
	
  /**
   * When both keys and vett_init are null, no dialog is built and null is returned. Otherwise the
   * call blocks until the dialog closes and returns valoresel as set by the close path.
   */
  public static ArrayList<MyHashMap> showDialog(Connection conn_in, Gest_Lancio GL_in, MyHashMap keys, ArrayList<MyHashMap> vett_init, int opt_in) {
		valoresel = new ArrayList<MyHashMap>();
		
    if (keys == null && vett_init == null) return null;
    
    new Popup_IncPagRate(conn_in, GL_in, keys, vett_init, opt_in);

		//--------------//
		return valoresel;
	}
  //--------------//
  private void conferma() {
    // Preview mode confirms with no checks and without copying the rows, so the caller receives
    // the empty list.
    if (opt == OPT_PREVRIEP) {
      this.ret = true;
      this.dispose();
      return;
    }
    
    // verifica che almeno una rata sia selezionata
    boolean check_sel = false;
    // The scan stops at the first row whose checkbox is set, so check_sel is true as soon as any
    // row is ticked.
    for (int x=0; x<table.getRowCount(); x++) {
      check_sel = table_model.getRowAt(x).getBoolean("effett_incpagsel"); 
      if (check_sel) break;
    }
    if (!check_sel) {
      Globs.mexbox(context, "Attenzione", "Selezionare almeno una rata!", JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    // Every row is validated, not only ticked ones. A row fails if either date does not parse, or
    // if the due date comes before the effect date. In both cases the focus moves to that row's
    // due-date cell and the dialog stays open.
    if (opt == OPT_DATEUPD) {
      // verifica se le date sono correte
      for (int x=0; x<table.getRowCount(); x++) {
        MyHashMap row = table_model.getRowAt(x);
        Calendar effett_date = Globs.chartocalendar(row.getDateDB("effett_date"));
        Calendar effett_scad = Globs.chartocalendar(row.getDateDB("effett_dtscaden"));
        if (effett_date == null || effett_scad == null) {
          Globs.mexbox(context, "Attenzione", "Data non valida per la rata "+row.getInt("effett_numrata"), JOptionPane.WARNING_MESSAGE);
          table_model.setSelectedCell(x, table_model.getColIndex("effett_dtscaden"), true);
          return;
        }
        if (effett_scad.compareTo(effett_date) < 0) {
          Globs.mexbox(context, "Attenzione", "- Rata "+row.getInt("effett_numrata")+"\n La data di scadenza non può essere antecedente alla data dell'effetto.", JOptionPane.WARNING_MESSAGE);
          table_model.setSelectedCell(x, table_model.getColIndex("effett_dtscaden"), true);
          return;
        }
      }
      
      // salva date modificate
      DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", GL.applic);
      // The same values and where maps are reused for each row. Each iteration overwrites all
      // seven where keys and the one value, so only effett_dtscaden is changed for each
      // instalment. On the first failed update the loop stops, leaving later rows unsaved, and
      // execution still goes on to the copy below.
      for (int x=0; x<table.getRowCount(); x++) {
        MyHashMap row = table_model.getRowAt(x);

        // modifica tabella effetti (senza modificare il campo note effetto)
        tab_effetti.values.put("effett_dtscaden", row.getDateDB("effett_dtscaden"));

        // These seven fields together pick out a single instalment row in effett.
        tab_effetti.where.put("effett_code", row.getString("effett_code"));
        tab_effetti.where.put("effett_date", row.getDateDB("effett_date"));
        tab_effetti.where.put("effett_num", row.getInt("effett_num"));
        tab_effetti.where.put("effett_group", row.getString("effett_group"));
        tab_effetti.where.put("effett_type", row.getInt("effett_type"));
        tab_effetti.where.put("effett_cliforcode", row.getInt("effett_cliforcode"));
        tab_effetti.where.put("effett_numrata", row.getInt("effett_numrata"));

        if (!tab_effetti.update()) {
          Globs.mexbox(context, "Errore", "Errore salvataggio rata "+row.getInt("effett_numrata")+"!", JOptionPane.ERROR_MESSAGE);
          break;
        }
      } // end for
    } // end if opt
    
    //--------------//
    valoresel = Globs.copy_arraylist(table_model.VETT);
    this.ret = true;
    this.dispose();
  }
  
	public void settaeventi() {
		// imposta tasto esc
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes Esc work whichever component has focus, including the
		// table.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
		  public void actionPerformed(ActionEvent actionEvent) {
		    // Esc behaves like Annulla: ret is false and showDialog returns null.
		    ret = false;
				valoresel = null;
        dispose();
		  }
		}); 
		
		
		btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        // A cell still being edited is committed first, so the search reads the current values.
        if (table.isEditing() && table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
				
        // An empty search field does nothing.
        if (!txt_ricerca.getText().isEmpty())
          table_model.searchText(txt_ricerca.getText());
			}
		});
		
		txt_ricerca.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {}

      @Override
      public void keyReleased(KeyEvent e) {}
      
      @Override
      public void keyPressed(KeyEvent e) {
        // F3 repeats the search. Because searchText starts from the row after the selection, each
        // press moves on to the next match.
        if (e.getKeyCode() == KeyEvent.VK_F3) {
          btn_ricerca.doClick();
          return;
        }
      }
    });
		
		
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		    ret = false;
				valoresel = null;
        dispose();
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        conferma();
			}
		});
		
		
	}
			
	/**
	 * Backs the table with VETT, a list of MyHashMap rows. Columns are defined by the parallel
	 * arrays in TABLE.lp: DATA_COLS holds the row keys, NAME_COLS the headers, LARGCOLS the widths
	 * and ABIL_COLS the editable flags, all indexed by column position.
	 */
	class MyTableInputModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> VETT = null;
		
		public MyTableInputModel(MyTableInput table) {
	    TABLE = table;
			
			// The model installs itself, so creating it is enough to bind it to the table.
			if (TABLE != null)
			  TABLE.setModel(this);
		}

    /**
     * Sets the column arrays for the mode and fires a structure change so the table rebuilds its
     * columns. It then sizes the columns and dialog, resets VETT, and starts the background load
     * that fills VETT.
     */
    public void init(final MyHashMap keys, final ArrayList<MyHashMap> vett_init) {
      // defcostanti colonne
      if (opt == OPT_RATESEL || opt == OPT_DATEUPD) {
        boolean abil_dtscad = false;
        if (opt == OPT_DATEUPD) abil_dtscad = true;
        
        // These are the same nine columns as in initialize. The due-date column is editable only
        // in OPT_DATEUPD.
        TABLE.lp.LARGCOLS = new Integer[] {  35,    70,      80,               160,                   300,                      100,        120,         120,         110  };
        TABLE.lp.NAME_COLS = new String[] { "",  "Rata",   "Tipo",         "Estremi documento",        "Soggetto",             "Scadenza",  "Importo",  "Insolvenza",  "Data insoluto"   };
        TABLE.lp.DATA_COLS = new String[] {   "effett_incpagsel",   "effett_numrata",   "effett_typepag",    "estremidoc",   "effett_clifordesc",   "effett_dtscaden",   "effett_imprata",   "effett_effetinsol", "effett_dtreginsol"   };
        TABLE.lp.ABIL_COLS = new Boolean[] {  true,  false,   false,   false,  false,   abil_dtscad,  false,  false,  false };
      } else if (opt == OPT_PREVRIEP) {
        // defcostanti colonne
        TABLE.lp.LARGCOLS = new Integer[] { 70,      300,         100,           120  };
        TABLE.lp.NAME_COLS = new String[] { "Rata",  "Soggetto",  "Scadenza",    "Importo"  };
        TABLE.lp.DATA_COLS = new String[] { "effett_numrata",   "effett_clifordesc",   "effett_dtscaden",   "effett_imprata"   };
        TABLE.lp.ABIL_COLS = new Boolean[] {  false,  false,   false,  false };
      }
			
			// costanti colonne
      super.fireTableStructureChanged();

      // Columns must be sized before sizeDialog, which sums their widths.
      sizeColumns(); // setta larghezza colonne
      // VETT is still empty or null here, so the height uses the zero-row case: with a 20-pixel
      // row height, that is 350 + 20*4 = 430.
      sizeDialog(); // ridefinisce dimensioni
      
      //--------------//
      VETT = new ArrayList<MyHashMap>();
			
			// Loads the rows off the event thread. It returns a Globs RET_* code as a String, and
			// done then refreshes the table whatever the outcome.
			class MyTask extends SwingWorker<Object, Object> {
				private ResultSet rs = null;
				private PreparedStatement ps = null;
				private String query = "";
				private String ret = Globs.RET_OK;
				
				@Override
				protected String doInBackground() {
					setMessage(1, "Ricerca effetti...");
					
					// keys takes priority when both keys and vett_init are given.
					if (keys != null) {
						// Builds a display column made of code, effect date as day/month/year,
						// number and group, separated by dashes.
						String estremidoc = "CONCAT (effett_code,' - ',DATE_FORMAT(effett_date, '%d/%m/%Y'),' - ',effett_num,' ',effett_group) AS estremidoc";
						// Six bound parameters match the document and party. The posting fields
						// and effett_dtincassins must equal the Globs default constants. Results
						// are ordered by due date.
						query = "SELECT *, "+estremidoc+" FROM "+"effett"+" WHERE "+"effett_code"+" = ?"+" AND "+"effett_date"+" = ?"+" AND "+"effett_num"+" = ?"+" AND "+"effett_group"+" = ?"+" AND "+"effett_type"+" = ?"+" AND "+"effett_cliforcode"+" = ?"+" AND "+"effett_causcontab"+" = '"+Globs.DEF_STRING+"'"+" AND "+"effett_dtcontab"+" = '"+Globs.DEF_DATE+"'"+" AND "+"effett_numcontab"+" = "+Globs.DEF_INT+" AND "+"effett_rigcontab"+" = "+Globs.DEF_INT+" AND "+"effett_dtincassins"+" = '"+Globs.DEF_DATE+"'"+" ORDER BY "+"effett_dtscaden";
						
						try {
							ps = conn.prepareStatement(query);
							ps.setString(1, keys.getString("effett_code"));
							// The key's date is converted from the TYPE_DATE format to the
							// DATE_DBS format before binding.
							ps.setString(2, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, keys.getString("effett_date")));
							ps.setInt(3, keys.getInt("effett_num"));
							ps.setString(4, keys.getString("effett_group"));
							ps.setInt(5, keys.getInt("effett_type"));
							ps.setInt(6, keys.getInt("effett_cliforcode"));
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
							return Globs.RET_NODATA;
						}
						
						// executeQuery runs on its own thread, which the worker joins at once.
						// Meanwhile the cancel listener, running on the event thread, can call
						// ps.cancel to abort it.
						Thread t = new Thread(new Runnable() {
							public void run() {
								try { rs = ps.executeQuery(); }
								catch (SQLException e1) {
									rs = null;
									// After a user cancel the query failure is not reported,
									// because isCancel is already true.
									if (!progress.isCancel()) Globs.gest_errore(null, e1, true, false);
								}
							}
						});
						
						progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (progress.isCancel()) return;
								// The listener removes itself on the first press, and is added
								// back when the answer is No.
								progress.btn_annulla.removeActionListener(this);
								
								// This local opt holds the dialog button labels and hides the mode
								// field of the same name inside this listener.
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								
								// Answering No puts the listener back and lets the query run on.
								if (retmsg != JOptionPane.YES_OPTION) { progress.btn_annulla.addActionListener(this); return; }
								
								// The cancel flag is set before ps.cancel, so the query thread's
								// catch sees it and stays silent.
								progress.setCancel(true);
								try { ps.cancel();
								// ret becomes RET_CANCEL only if ps.cancel did not throw. The
								// isCancel check at the end of doInBackground returns RET_CANCEL
								// anyway.
								ret = Globs.RET_CANCEL; }
								catch (SQLException e1) { Globs.gest_errore(null, e1, true, false); }
							}
						});
						
						t.start();
						// If the worker is interrupted while waiting, the load is treated as
						// cancelled.
						try { t.join(); } catch (InterruptedException e1) { return Globs.RET_CANCEL; }
						
						//--------------//
						if (rs == null) {
							// A failed query leaves rs null, and the method returns RET_NODATA
							// with VETT still the empty list set in init.
							try { ps.close(); } catch (SQLException e1) {}
							return Globs.RET_NODATA;
						}
						
			      // VETT is replaced with the rows read from the result set, including the
			      // estremidoc column.
			      VETT = DatabaseActions.getArrayListFromRS(rs, 500, false);
			      try { ps.close(); } catch (SQLException e1) {}
					}
					else if (vett_init != null)
			      VETT = Globs.copy_arraylist(vett_init);
					
					//--------------//
					if (progress.isCancel()) return Globs.RET_CANCEL;
					// ret stays RET_OK unless the cancel listener changed it.
					return ret;
				}
				
				/**
				 * Runs on the event thread. It closes the progress panel, reads the worker's
				 * result only to print any exception, and always fires a data change so the table
				 * shows VETT.
				 */
				protected void done() {
					setMessage(3, null);
					
					// cattura il valore tornato dal metodo doInBackground()
					String ret = null;
			  	try { ret = (String) get(); }
						catch (InterruptedException e) { e.printStackTrace(); }
						catch (ExecutionException e) { e.printStackTrace(); }
			  	
			  	//--------------//
					Popup_IncPagRate.this.table_model.fireTableDataChanged();
				}
				
				/**
				 * Modes 0 to 2 set progress text on the matching line, and mode 3 closes the
				 * panel. Any other mode does nothing.
				 */
				public void setMessage(int mode, String mex) {
		  		switch (mode) {
						case 0: Popup_IncPagRate.this.progress.setmex(0, mex); break;
						case 1: Popup_IncPagRate.this.progress.setmex(1, mex); break;
						case 2: Popup_IncPagRate.this.progress.setmex(2, mex); break;
						case 3: Popup_IncPagRate.this.progress.finish(); break;
		  		}
		  	}
			}
			
			final MyTask mytask = new MyTask();
			
			// Queued with invokeLater so that progress.init below runs before the task starts when
			// init is called on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
          public void run() { mytask.execute(); }
      });
      
			progress.init(0, 100, 0, true);
		}

		/**
		 * If LARGFORM is 0, the width is the sum of the column widths plus 50. For the nine-column
		 * layout that is 1095 + 50 = 1145. A width wider than the screen becomes 80% of it; for
		 * example, 1024 - 1024*20/100 = 820. The height is 500 for 20 rows or more. Otherwise it
		 * is 350 plus the row height times (rows + 1), or times 4 when there are no rows. The
		 * dialog is centred on the screen.
		 */
		public void sizeDialog() {
      int fWidth = 500;
			int fHeight = 500;
			
			if (TABLE.lp.LARGFORM == 0) {
        fWidth = 0;
				for (int x=0; x<table.getColumnModel().getColumnCount(); x++)
					fWidth = fWidth+table.getColumnModel().getColumn(x).getWidth();
				fWidth = fWidth+50;
			}
			else fWidth = TABLE.lp.LARGFORM;
        // This cap applies after both branches above, including an explicit LARGFORM.
        if (fWidth > risoluzione.width)
			  fWidth = risoluzione.width-((risoluzione.width*20)/100);
        
      int tmp_fixheight = 350;
			if (table.getRowCount() < 20) {
				if (table.getRowCount() == 0)
          fHeight = tmp_fixheight+(table.getRowHeight()*4);
				else
          fHeight = tmp_fixheight+(table.getRowHeight()*(table.getRowCount()+1));
			}
			
			int x = (risoluzione.width-fWidth)/2;
			int y = (risoluzione.height-fHeight)/2;
	    
			// imposta dimensioni finestra
	    context.setBounds(x, y, fWidth, fHeight);
		}
		
		/**
		 * Sets the minimum, current and preferred width of each column from LARGCOLS. LARGCOLS
		 * must have at least as many entries as the table has columns.
		 */
		public void sizeColumns() {
      for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
		}

		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}
		
		@Override
		public int getRowCount() {
			return (VETT == null) ? 0 : VETT.size();
		}
		
	  /**
	   * findColumn compares against getColumnName, so this matches header texts from NAME_COLS,
	   * not DATA_COLS keys, and gives -1 when nothing matches.
	   */
	  public Integer getColIndexModel(String columnName) {
	    int columnIndex = -1;
	  	
	  	columnIndex = findColumn(columnName);
	  	return columnIndex;
	  }

	  /**
	   * Returns the position of a row key in DATA_COLS, or -1. For example, effett_dtscaden is 5
	   * in the nine-column layout and 2 in the preview.
	   */
	  public Integer getColIndex(String columnName) {
	    int columnIndex = -1;
	  	
	  	for (int x=0; x<TABLE.lp.DATA_COLS.length; x++)
	  		if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
	        columnIndex = x; break;
	  		}
	
	  	return columnIndex;
	  }
	  
	  public String getColName(int columnIndex) {
	  	return TABLE.lp.DATA_COLS[columnIndex];
	  }

		/**
		 * The column class comes from the first row's value for that key. It falls back to Object
		 * when there are no rows, the key is missing or the value is null, and the table chooses
		 * its default renderer from this class.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			Class cls = Object.class;
			if (VETT == null) return cls;
			
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
		    if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
		      cls = VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
		    else
		    	cls = Object.class;
		  }
			
			return cls;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
	    
	  // seleziona la cella indicata, se le coordinate sono valide
    public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;

			// The focus request is optional so that search can move the selection without pulling
			// focus away from the search field.
			if (focustable)
				TABLE.requestFocusInWindow();
			
			// imposta la cella selezionata in base alle coordinate x,y
			// passate al metodo 
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			
			// scrolla la view per mostrare la cella selezionata
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));	    
	  }
	
    /**
		 * Ricerca una stringa all'interno di tutta la table
		 */
		public void searchText(String text) {
			// The search starts on the row after the selection and wraps around. With five rows
			// and none selected it checks 1, 2, 3, 4 and 0, then stops on returning to row 1. The
			// match is a case-insensitive literal one through Pattern.quote, and only the first
			// matching column of a row is selected.
			if (TABLE.getRowCount() == 0) return;
			
			boolean trovato = false;
			
			// riga di partenza
			int rowIndex = TABLE.getSelectedRow();
			rowIndex = (rowIndex == -1) ? 0 : rowIndex;
			
			// incrementa riga di partenza
			rowIndex = ((rowIndex+1) < TABLE.getRowCount()) ? rowIndex+1 : 0;
			
			// setta valori di partenza
			int findrow = rowIndex;
			int findcol = 0;
			
			while (! trovato) {
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					
					if (strtable != null &&
							(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())) {
						trovato = true;
						break;
					}
				}
					
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				}
				
				// incrementa riga
				findrow = (findrow+1) < TABLE.getRowCount() ? findrow+1 : 0;
				// The scan has come back to its start row with no match, so it stops without
				// changing the selection.
				if (findrow == rowIndex) return;
			} // end while
		}

		/**
		 * Returns null past the end of VETT. A negative index makes ArrayList.get throw.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			MyHashMap row = null;
			
	    if (rowIndex >= VETT.size()) return row;
			row = VETT.get(rowIndex);
			
			return row;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
	    Object ret = null;
			
	  	if (rowIndex >= VETT.size()) return "";

	  	if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
	  		Object  value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
	  		
	  		Integer int_val=0;
	  		Double double_val=Globs.DEF_DOUBLE;
	  		String str_val="";
	  		
	  		if (value != null) {
	  			
	  			ret=value;
	  			
	  			if (value instanceof Integer) {
	  				int_val = (Integer)value;
	  				str_val = String.valueOf(int_val);
	  				ret= int_val;
	  			}
	  			else
	  			if (value instanceof Double) {
	  				double_val = (Double)value;
	  				str_val= String.valueOf(double_val);
	  				ret=double_val;
	  			}
	  			else
	  			if (value instanceof String) {
	  				str_val= (String)value;
	  				ret=str_val;
	  			}
	  			
	  			//** modifiche valore visualizzato **//
	  			if (columnIndex==getColIndex("effett_typeffet"))
	  				// se e' la colonna con la tipologia effetto, visualizza il testo
	  				ret = GlobsBase.EFFETT_TYPEFFET_ITEMS[int_val];
	  				else if (columnIndex==getColIndex("effett_effetinsol"))
	  						ret = GlobsBase.EFFETT_EFFETINSOL_ITEMS[int_val];
	  						 else
	  							 ret = value;
	  			//****//
	  		}
	  		
	  	}

	  	return ret;
		}
		
		/**
		 * Stores the value under the column's DATA_COLS key. It then fires a full data change and
		 * reselects the same cell, so the selection stays on the cell just edited, such as a
		 * ticked checkbox.
		 */
		@Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);

	  	super.fireTableDataChanged();
	  	setSelectedCell(rowIndex, columnIndex, false);
	  	TABLE.requestFocusInWindow();
		}
		
		/**
		 * No row is added here: the caller must already have put the new rows into VETT before
		 * calling.
		 */
		public void addRow() {
		  super.fireTableRowsInserted(0, VETT.size());

	  	TABLE.requestFocusInWindow();
		}
		
		/**
		 * An index past the end removes nothing but still fires the delete event.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < VETT.size())
			  VETT.remove(rowIndex);
			
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		
		/**
		 * Replaces VETT with a new empty list rather than clearing the old one.
		 */
		public void delAllRow() {
	  	VETT = new ArrayList<MyHashMap>();
	  	super.fireTableDataChanged();
		}
		
		/**
		 * Only columns flagged in ABIL_COLS can be edited: the checkbox in mode 0, the checkbox
		 * and due date in mode 1, and nothing in the preview.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
	    if (rowIndex < 0 || VETT == null) return false;
			if (columnIndex < TABLE.lp.ABIL_COLS.length && TABLE.lp.ABIL_COLS[columnIndex]) return true;
			return false;
		}
	}
	// ******************************************************************************************
	public void initialize() {
		// costanti di dialog
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL replaces the plain modality requested in the constructor.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		setTitle("Lista effetti");
		// ******************************************************************************************
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "");
    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
    
    //********************//
    String text = "<html><center>Mettere la spunta nelle rate da selezionare per l'incasso/pagamento.</center><html>";
    // In preview mode the header text is replaced, and the instruction to tick rows is dropped.
    if (opt == OPT_PREVRIEP) text = "Anteprima effetti riepilogativi";
    
		MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_info, 1, 0, text, 0, null);
    
    // ******************************************************************************************
    panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
    panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
    
		MyPanel panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		
		// ******************************************************************************************
		// RICERCA
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", 4, null);
		txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0);
		btn_ricerca.setFocusable(false);
		
		// ******************************************************************************************
		// LISTA
		boolean abil_dtscaden = false;
    if (opt == OPT_DATEUPD) abil_dtscaden = true;
    
		// The initial column layout is set here so the editors below can find their columns. init
		// then rewrites these arrays for the mode.
		ListParams lp = new ListParams(null);
	  lp.PRG_NAME = GL.applic;
    lp.LISTNAME = "table_effettrate";
	  
		// defcostanti colonne
	  lp.LARGCOLS  = new Integer[] {  35,    70,      80,               160,                   300,                      100,        120,         120,         110  };
    lp.NAME_COLS = new String[] { "",  "Rata",   "Tipo",         "Estremi documento",        "Soggetto",             "Scadenza",  "Importo",  "Insolvenza",  "Data insoluto"   };
    lp.DATA_COLS = new String[] {   "effett_incpagsel",   "effett_numrata",   "effett_typepag",    "estremidoc",   "effett_clifordesc",   "effett_dtscaden",   "effett_imprata",   "effett_effetinsol", "effett_dtreginsol"   };
    lp.ABIL_COLS = new Boolean[] {  true,  false,   false,   false,  false,   abil_dtscaden,  false,  false,  false };
	  
    table = new MyTableInput(GL, gc, lp);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	  table_model = new MyTableInputModel(table);
	  
	  // editor
	  cell_datascad = new MyTextField(null, 10, "date", null);
    // The due-date column gets a text field editor using the date format.
    table.getColumnModel().getColumn(table_model.getColIndex("effett_dtscaden"))
      .setCellEditor(new MyTableTextFieldEditor(cell_datascad));
    
    // The first column is forced to the Boolean editor and renderer, so it shows a checkbox
    // whatever class getColumnClass reports.
    table.getColumnModel().getColumn(table_model.getColIndex("effett_incpagsel"))
      .setCellEditor(table.getDefaultEditor(Boolean.class));
    table.getColumnModel().getColumn(table_model.getColIndex("effett_incpagsel"))
      .setCellRenderer(table.getDefaultRenderer(Boolean.class));
	  
	  JScrollPane panel_scroll = new JScrollPane(table);
    panel_scroll.setPreferredSize(new Dimension(900, 300));
    panel_table.add(panel_scroll);
		
    // The progress panel sits under the list and is driven by the loading task in init.
    progress = new MyProgressPanel(panel_table);
			
		// ********************************************************************************
		// TASTI
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		// Ok runs conferma and Annulla closes with a null result. Both are wired in settaeventi.
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
	}
}
