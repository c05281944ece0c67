/*
 * Shows a modal dialog listing the processing outcomes of one work order, read from the remote
 * ver_esito_ordini view. The constructor builds the layout, wires keys and buttons, and starts a
 * background query through MyTaskCospro before the dialog is shown. The worker reads the
 * connection parameters, runs the query filtered by order number and job, and puts the rows in the
 * table model. When it finishes, the table and the footer totals are refreshed on the event
 * thread. MyTableInputModel turns the raw coded column values into readable text. The shared
 * progress panel reports progress and can cancel the query.
 */
package program.commzinc.cospro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import program.commzinc.cospro.db.CosproAPI;
import program.commzinc.db.Cmzpar;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Modal dialog built by its private constructor; callers go through showDialog, which returns only
 * after the dialog is closed.
 */
public class Popup_EsitoODL extends JDialog {
	private static final long serialVersionUID = 1L;		

	public JDialog context = this;
	private Gest_Lancio gl = null;
	private String titolo = null;
	private MyHashMap params = null;
	/**
	 * Static result handed back by showDialog; both the Escape action and the Ok button set it to
	 * null before disposing.
	 */
	private static MyHashMap valoresel = null;

	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Component registries keyed by name; initialize fills them, and the other methods look
	 * components up by these keys, so a renamed key must change everywhere it is read.
	 */
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();	
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();	
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();	
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();	
	
	/**
	 * Table and model are created together in initialize; the model registers itself on the table
	 * in its constructor.
	 */
	private MyTableInput tableins = null;
	private MyTableInputModel tableins_model = null;
	
	/**
	 * Progress panel at the bottom of the dialog, shared by the query worker for messages,
	 * completion and the cancel button.
	 */
	private MyProgressPanel progress = null;
	
	private Connection conn = null;
	private Gest_Color gc = null;
	
	// QUERY	
	private MyTaskCospro taskcospro = null;		
	/*****************************************************************************************************************************************************/
	class MyTaskCospro extends SwingWorker<Object, Object> {
		 /**
		  * Result returned by doInBackground when no early return happens; the cancel button
		  * listener can change it to RET_CANCEL while the query is running.
		  */
		 private String ret = Globs.RET_OK;
		 /**
		  * True for the first load; done() then shows no message box for errors or cancellation.
		  */
		 private boolean init = false;
		 private int typeoper = 0;
		 private CosproAPI cosproapi = null;
		 
		 /**
		  * Text shown by done() on RET_ERROR; overwritten with the specific cause or the exception
		  * message before each error return.
		  */
		 private String errmex = "Errore generico!";;
		 
		 public final static int TYPEOPER_VIS = 0;
		 public final static int TYPEOPER_ADD = 1;
		 public final static int TYPEOPER_DEL = 2;
		 
	     /**
	      * Runs on the thread that creates it, the event thread via addRows, so resetting the
	      * progress bar and emptying the table happens before the worker is executed.
	      */
	     public MyTaskCospro(boolean init, int typeoper) {
	    	 this.init = init;
	    	 this.typeoper = typeoper;
	    	 
	    	 if(progress != null) progress.init(0, 100, 0, true);
	    	 if(typeoper == TYPEOPER_VIS) tableins_model.delAllRows();
	     } 
	     @Override    
		 protected String doInBackground() {
	    	try {
	    		MyHashMap cmzpar = Cmzpar.findrecord(conn);
	    		// No parameter record means no server address, so the query cannot be attempted.
	    		if(cmzpar == null) {
	    			errmex = "Errore lettura parametri commesse o parametri del server mancanti!";
	    			return Globs.RET_ERROR;
	    		}
	    		
	    		cosproapi = new CosproAPI(cmzpar.getString("cmzpar_cospro_wsapi"), cmzpar.getString("cmzpar_cospro_host"), 
	    				 cmzpar.getString("cmzpar_cospro_user"), cmzpar.getString("cmzpar_cospro_pass"), cmzpar.getString("cmzpar_cospro_dbport"));
	    		
	    		 if(this.typeoper == TYPEOPER_VIS) {
		    		 setMessage(1, "Esecuzione query...");
		    	
		    		 // Host, user, password and database name must all be set; any empty one stops
		    		 // the load with RET_ERROR before a query is sent.
		    		 if(Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_host")) || Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_user")) || Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_pass")) || Globs.checkNullEmpty(cmzpar.getString("cmzpar_cospro_dbname"))) {
		    			 errmex = "Errore, dati del server mancanti nella tabella parametri commesse!";
		    			 return Globs.RET_ERROR;
		    		 }
		    		 
		    		 // QUERY
		    		 for(ActionListener act : progress.btn_annulla.getActionListeners()) progress.btn_annulla.removeActionListener(act);
			    	 // Older listeners are removed first so repeated loads do not stack confirm
			    	 // prompts. The new listener asks for confirmation, where option 0 is Si, then
			    	 // removes itself, raises the panel's cancel flag and sets ret so
			    	 // doInBackground returns RET_CANCEL.
			    	 progress.btn_annulla.addActionListener(new ActionListener() {
			 			public void actionPerformed(ActionEvent e) {
		 					if(progress.isCancel()) return;
		 						
	 						Object[] opt = {"    Si    ","    No    "};
	         				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]); //valori boutton (OK --> 0, No --> 1)
	         				if (retmsg != 0) return;
	         				
	         				progress.btn_annulla.removeActionListener(this);
	 						progress.setCancel(true);
	 						ret = Globs.RET_CANCEL;
			 			}
			 		 });
		    		 
		    		// The conditions are prefixed with @AND placeholders; the first becomes WHERE
		    		// and the rest become AND. For example, order 5 and job 7 give " WHERE
		    		// numero_ordine = 5 AND commessa = 7".
		    		String join = Globs.DEF_STRING;
		    		String where = Globs.DEF_STRING;
		    		String orderby = Globs.DEF_STRING;
		    		
		    		where += " @AND numero_ordine = "+params.getString("numero_ordine");
		    		where += " @AND commessa = "+params.getString("commessa");
		    		
		    		where = where.replaceFirst("@AND", "WHERE");
		    		where = where.replaceAll("@AND", "AND");
		    		
		    		orderby = " ORDER BY data_invio ASC";
		    					    		
		    		String query = "SELECT * FROM ver_esito_ordini"+join+where+orderby;
		    		// The result list replaces the model's rows directly; the table is notified
		    		// only in done(), which fires the data change on the event thread.
		    		tableins_model.vett = cosproapi.selectQueryVett(cmzpar.getString("cmzpar_cospro_dbname"), query);
		    		// A null or empty result is reported as RET_NODATA, which done() ignores, so
		    		// the table simply stays empty.
		    		if(tableins_model.vett == null || tableins_model.vett.size() == 0) 	return Globs.RET_NODATA;
		    		// The cancel flag is checked only after the query returns, so a cancel
		    		// requested during the call takes effect here.
		    		if(progress.isCancel()) return Globs.RET_CANCEL;
	    		 }	    		 
	     	} catch(Exception e) {
	     		Globs.gest_errore(context, e, true, false);
	     		errmex = e.getMessage();
	     		return Globs.RET_ERROR;
	     	}
	    	
            return ret;
		 }	 	
	     
		 @Override
		 protected void done() {
			 setMessage(3, null);
			 try {	
				// get() yields the code returned by doInBackground and rethrows anything it threw,
				// wrapped in an ExecutionException.
				String ret = (String) get();
				if(ret.equals(Globs.RET_ERROR)) {
					if(!init) Globs.mexbox(context, "Errore", errmex, JOptionPane.ERROR_MESSAGE);
				} else if(ret.equals(Globs.RET_CANCEL)) {
					if(typeoper == TYPEOPER_VIS && !init) Globs.mexbox(context, "Errore", "Operazione annullata!", JOptionPane.ERROR_MESSAGE);
				} else if(ret.equals(Globs.RET_NODATA)) {
					;
				} else if(ret.equals(Globs.RET_OK)) {
					;
				}   					
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {				
				if(typeoper == TYPEOPER_VIS) {
					tableins_model.fireTableDataChanged();
					tableins_model.update_row_totals();
					tableins_model.setSelectedCell(0, 0, true);	
				}					
			}  
		 }
		 // aggiornamento barra di progresso
		 public void setMessage(int mode, String str) {
		 	// Modes 0 to 2 write into the matching message slot of the progress panel and mode 3
		 	// closes it; any other mode does nothing.
		 	switch(mode) {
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
	/*****************************************************************************************************************************************************/

	private Popup_EsitoODL(Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		super(Globs.MENUFRAME, true);
		
		this.conn = conn;
		this.gl = gl;
		this.titolo = titolo;
		this.params = params;
		
		this.gc = new Gest_Color(gl.applic);
		initialize();
		this.gc.setComponents(this);
				
		// Header text is built from numero_ordine, commessa and indice_lavorazione in params, the
		// same keys the query filter uses for the first two.
		this.lbl_vett.get("lbl_comminfo").setText("Ordine di Lavoro n. "+this.params.getString("numero_ordine")+" relativo alla commessa "+this.params.getString("commessa")+" - indice lavorazione: "+this.params.getString("indice_lavorazione"));
		
		settaeventi();
		
		context.pack();
		context.setLocationRelativeTo(null);
			
		settacampi();
		
		tableins_model.init();
		
		context.setVisible(true);
	}
	
	/**
	 * Returns only after the modal dialog has been disposed, giving back whatever valoresel holds
	 * at that moment.
	 */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		new Popup_EsitoODL(conn, gl, titolo, params);
		return Popup_EsitoODL.valoresel;
	}
		
	/**
	 * Copies each value in params into the field registered under the same key; keys without a
	 * matching field, and fields without a matching key, are left alone.
	 */
	private void settacampi() {
		if(params == null) return;

		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) if(params.containsKey(entry.getKey())) entry.getValue().setMyText(params.getString(entry.getKey()));
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) if(params.containsKey(entry.getKey())) entry.getValue().setText(params.getString(entry.getKey()));
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) if(params.containsKey(entry.getKey())) entry.getValue().setSelectedIndex(params.getInt(entry.getKey()));
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) if(params.containsKey(entry.getKey())) entry.getValue().setSelected(params.getBoolean(entry.getKey()));
		
		// etichette per campi
		settaText(null);			
	}
	
	/**
	 * Starts a small worker that updates labels from vettval. done() writes each entry into the
	 * label with the same key, so only keys present in lbl_vett have any effect.
	 */
	private void settaText(final Component comp) {
		class MyTaskDesc extends SwingWorker<Object, Object> {
	 		private String ret = Globs.RET_OK;
	 		private boolean check_time = false;
	 		private MyHashMap vettval = new MyHashMap();
	 		
	 		/**
	 		 * Gates every use of the progress panel in this worker: constructor, done() and
	 		 * process() touch it only when this flag is true.
	 		 */
	 		private boolean abil_progress = false;
	 		
	 		
		    public MyTaskDesc() {	
		    	// progress bar
		    	if(abil_progress && progress != null) {
			   		progress.init(0, 100, 0, true);
			   		progress.setmex(2, "Attendere...");  
			   		progress.setmex(1, "Aggiornamento campi...");
		    	}
		    }
		    
		    @Override
			protected String doInBackground() throws Exception {
		    	if(check_time) System.out.println("MyTaskDesc INIZIO = "+Globs.logdf.format(new Date()));
	    	
	    		// Messages published here reach process() on the event thread, which forwards them
	    		// to progress slot 1.
	    		publish("Attendere, aggiornamento campi...");
	    							
	    		return ret;
		    }

	 		@Override
	 		protected void done(){
	 			if(abil_progress && progress != null) progress.finish();
	 			
	 			String ret = null;
	 			try {
	 				ret = (String) get();
	 				if(ret.equals(Globs.RET_OK)) {
	 					if(vettval != null) {
	 			    		// aggiorna i campi standard
	 			    		for (Map.Entry<String, Object> entry : vettval.entrySet()) if(lbl_vett.containsKey((String)entry.getKey())) lbl_vett.get((String)entry.getKey()).setText((String) entry.getValue()); 	
	 					}	 					
	 				}	 			
		    	} catch (InterruptedException e) {
				   	Globs.gest_errore(context, e, true, false);;
				} catch (ExecutionException e) {
			    	Globs.gest_errore(context, e, true, false);;
				} finally {
					if(check_time) System.out.println("MyTaskList FINE = "+Globs.logdf.format(new Date()));	
				}
	 		}
	 		
			@Override
			protected void process(List<Object> messages) {
				if(!abil_progress || progress == null) return;
				
				try {
					int num = 0;
					while(num < messages.size()) {
						progress.setmex(1, (String) messages.get(num));
						num++;					
					}
				} catch(Exception e) {
					Globs.gest_errore(context, e, true, false);
				}
				
			}
	    }
					
		final MyTaskDesc taskdesc = new MyTaskDesc();
		// execute is deferred with invokeLater, so the worker starts after the current event has
		// been handled.
		SwingUtilities.invokeLater(new Runnable() { public void run() { taskdesc.execute(); }	});
	}
	
	/**
	 * Makes panel_total a focus cycle root whose traversal order follows the list from
	 * Globs.getFocusComponents, attaches the shared focus listener, and adds Enter and Shift+Enter
	 * as forward and backward traversal keys.
	 */
	public void settaeventi() {
		List<Component> vettFocus = null;
		if(pnl_vett.get("panel_total") != null) {
			vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total"));
			pnl_vett.get("panel_total").setFocusCycleRoot(true);
			pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
			
			for (int y = 0; y < vettFocus.size(); y++) vettFocus.get(y).addFocusListener(focusListener);
			
			// focus								
			Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			// The current key set is copied into a new set so the standard Tab keys are kept
			// alongside the added Enter key.
			Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}
			
		// eventi WILDOW
		context.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e) { ; }
			public void windowDeactivated(WindowEvent e) { ; }
			public void windowDeiconified(WindowEvent e) { ; }
			public void windowIconified(WindowEvent e) { ; }
			public void windowOpened(WindowEvent e) { 
				
			}			
			public void windowClosing(WindowEvent e) {
				
			}
			public void windowClosed(WindowEvent e) {
				
			}});							
	
		// scorciatoia esc
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whatever component inside it has
		// focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(final ActionEvent actionEvent) {
				valoresel = null;
				dispose();				
			}		
		});		
		
		// Ok does the same as Escape: it clears the result and disposes the dialog, which makes
		// showDialog return.
		btn_vett.get("btn_conferma").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				dispose();
			}
		});
		
	}
		
	/*****************************************************************************************************************************************************/
	
	class MyFocusListener implements FocusListener {
		String datedoc_old = null;
		String dateiva_old = null;
		String dtdecpag_old = null;
		
		public void focusGained(FocusEvent e) {
			if(!(e.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField) e.getSource();
		}
		/**
		 * Leaving a text field starts a label refresh through settaText.
		 */
		public void focusLost(FocusEvent e) {
			if(!(e.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField) e.getSource();
			
			settaText(e.getComponent());
		}
	}
			
	/*****************************************************************************************************************************************************/
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;
		/**
		 * Replaced wholesale by delAllRows and by the query worker rather than edited in place;
		 * callers must not keep a reference to an old list.
		 */
		private ArrayList<MyHashMap> vett = null;
		
		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;
			this.vett = new ArrayList<MyHashMap>();
			
			if(TABLE != null) TABLE.setModel(this);
		}
		
		/**
		 * Sizes the columns, then starts the first load with init true, so errors on the first
		 * load raise no message box.
		 */
		public void init() {
			sizeColumns();
			addRows(true);
		}
		public void sizeColumns() {
			// Reads LARGCOLS by view column index, so the table must not have more columns than
			// LARGCOLS has entries.
			for(int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]); 
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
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
		 * findColumn matches the header names from getColumnName, that is NAME_COLS, not the data
		 * keys; it returns -1 when none matches.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		/**
		 * Matches the data keys in DATA_COLS instead, returning -1 when the key is missing;
		 * getValueAt uses this to pick the columns it formats.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			
			for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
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
		 * The class is taken from the value in the first row, so an empty list, a missing key or a
		 * null first value all give Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if(vett == null) return Object.class;

			if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {				
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else return Object.class;								
			}
			return Object.class;			
		}
		
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];	
		}
		
		/**
		 * Out-of-range row or column indexes are ignored, which makes the call safe to make on an
		 * empty table.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if(row < 0 || row >= TABLE.getRowCount()) return;
			if(col < 0 || col >= TABLE.getColumnCount()) return;
			
			if(focustable) TABLE.requestFocusInWindow();
			
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * Finds the next cell containing text, case-insensitively and as a literal string because
		 * of Pattern.quote. The search starts on the row after the selection and wraps around. For
		 * example, with 5 rows and row 4 selected it starts at row 0 and checks row 4 last. It
		 * stops after one full lap with no match.
		 */
		public void searchText(String text) {
			if(TABLE.getRowCount() == 0) return;
						
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if(rowIndex == -1) rowIndex = 0;
			if(rowIndex+1 < TABLE.getRowCount()) rowIndex++;
			else rowIndex = 0;
			
			String strtable = null;
			int findrow = rowIndex;
			int findcol = 0;
			while(!trovato) {					
			  	for(findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {	
			  		strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
			  		// Null cell values become the text "null" through String.valueOf before
			  		// matching.
			  		if(strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
			  			trovato = true;
			  			break;
			  		}
			  	}
			  			
			  	if(trovato) {
			  		setSelectedCell(findrow, findcol, false);
			  		return;
			  	} else {			
			  		findrow++;
			  		if(findrow == TABLE.getRowCount()) findrow = 0;
			  				
			  		if(findrow == rowIndex) return;		//ha avuto il giro
			  	}
		  }
		}
		public MyHashMap getRowAt(int rowIndex) {
			if(vett == null || rowIndex < 0 || rowIndex >= vett.size()) return null;	
			return vett.get(rowIndex);
		}
		/**
		 * Out-of-range indexes are ignored; otherwise only the replaced row is repainted.
		 */
		public void setRowAt(int rowIndex, MyHashMap row) {
			if(vett == null || rowIndex < 0 || rowIndex >= vett.size()) return;	
			vett.set(rowIndex, row);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
			Object ret = null;
			
			if(rowIndex >= vett.size()) return "";
			if(!vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) return ret;
			
			value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			if(value == null) return ret;
			
			ret = value;
			// Code 2 shows Elaborata and code 9 shows Errore elaborazione. Any other value,
			// including one that does not parse, shows Da elaborare.
			if(columnIndex == getColIndex("stato_richiesta")) {
				ret = "Da elaborare";
				Integer int_val = Globs.chartoint((String)value);
				if(int_val != null && int_val.equals(2)) ret = "Elaborata";
				else if(int_val != null && int_val.equals(9)) ret = "Errore elaborazione";
			} else if(columnIndex == getColIndex("esito_lavorazione")) {
				// Globs.DEF_INT or an unparseable value shows OK; any other number n shows
				// "Errore: n", for example "3" gives "Errore: 3" when it differs from DEF_INT.
				ret = "OK"; 
				Integer int_val = Globs.chartoint((String)value);
				if(int_val != null && !int_val.equals(Globs.DEF_INT)) ret = "Errore: "+int_val;
			} else if(columnIndex == getColIndex("fase_di_lavorazione")) {
				// Known phase codes get a label after the number, for example "300" gives "300 -
				// Fondo polvere". Unknown codes keep ret as the raw value set above.
				Integer int_val = Globs.chartoint((String)value);
				if(int_val != null && int_val.equals(10)) ret = int_val+" - Carico";
				else if(int_val != null && int_val.equals(100)) ret = int_val+" - Sabbiatura";
				else if(int_val != null && int_val.equals(200)) ret = int_val+" - Lavaggio";
				else if(int_val != null && int_val.equals(300)) ret = int_val+" - Fondo polvere";
				else if(int_val != null && int_val.equals(301)) ret = int_val+" - Finitura Polvere";
				else if(int_val != null && int_val.equals(400)) ret = int_val+" - Fondo Liquido";
				else if(int_val != null && int_val.equals(401)) ret = int_val+" - Finitura Liquido";
				else if(int_val != null && int_val.equals(500)) ret = int_val+" - Asciugatura Polvere";
				else if(int_val != null && int_val.equals(501)) ret = int_val+" - Cottura Polvere";
				else if(int_val != null && int_val.equals(600)) ret = int_val+" - Asciugatura Liquido";
				else if(int_val != null && int_val.equals(601)) ret = int_val+" - Cottura Liquido";
				else if(int_val != null && int_val.equals(30)) ret = int_val+" - Scarico";
			} else if(columnIndex == getColIndex("data_invio") || columnIndex == getColIndex("data_elaborazione") || columnIndex == getColIndex("data_inizio_lavorazione") || columnIndex == getColIndex("data_fine_lavorazione")) {
				// The four timestamp columns are reformatted by Globs.convdate from datetime to
				// the display format.
				ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, String.valueOf(value));
			} else {				
				ret = value;	
			}

			return ret;
		}
		
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores the value under the column's data key, then redraws the whole table and
			// recomputes the totals, since a phase change moves the counts.
			if(rowIndex >= 0 && rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
			
			super.fireTableDataChanged();
			update_row_totals(); 
		}

		/**
		 * Ignored while an earlier load is still running, so only one query at a time writes into
		 * the model.
		 */
		public void addRows(boolean init) {
			if(taskcospro != null && !taskcospro.isDone()) return;
			
			taskcospro = new MyTaskCospro(init, MyTaskCospro.TYPEOPER_VIS);
			SwingUtilities.invokeLater(new Runnable() { public void run() { taskcospro.execute(); }	});
	    }
	    /**
	     * A null position means append; a position below 0 or above the size, or an empty row, is
	     * ignored.
	     */
	    public void addRow(Integer pos, MyHashMap row) {
	    	if(row == null || row.isEmpty()) return;
	    	
	    	if(pos == null) { if(vett.size() == 0) pos = 0; else pos = vett.size(); }
			if(pos.compareTo(0) < 0 || pos.compareTo(vett.size()) > 0) return;			
	    	
	    	vett.add(pos, row);			
			super.fireTableRowsInserted(pos, pos);
			update_row_totals();
	    }
	    public void delRow(int rowIndex) {
	    	if(rowIndex < vett.size()) vett.remove(rowIndex);
			
	    	super.fireTableRowsDeleted(rowIndex, rowIndex);
	    	update_row_totals();
	    }	    

		/**
		 * Swaps in a new empty list instead of clearing the old one, then resets the footer to
		 * zeros.
		 */
		public void delAllRows() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			update_row_totals();
		}
		
		// aggiorna riepilogo footer lista
		public void update_row_totals() {
			lbl_vett.get("riep_numodl").setText("0");
			lbl_vett.get("riep_pezlav").setText("0");
			lbl_vett.get("riep_pezfin").setText("0");

			if(vett == null) return;
			int pezlav = Globs.DEF_INT;
			int pezfin = Globs.DEF_INT;			
			for(int x = 0; x < vett.size(); x++) {
				// getInt is compared with equals, so each row is expected to carry a
				// fase_di_lavorazione value.
				if(vett.get(x).getInt("fase_di_lavorazione").equals(10)) pezlav++;
				if(vett.get(x).getInt("fase_di_lavorazione").equals(30)) pezfin++;
			}
							
			lbl_vett.get("riep_numodl").setText(String.valueOf(vett.size()));
			lbl_vett.get("riep_pezlav").setText(String.valueOf(pezlav));
			lbl_vett.get("riep_pezfin").setText(String.valueOf(pezfin));
							
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(rowIndex < 0) return false;
		
			if(vett != null) {
				if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;		// patch brutale
				return true;
			} else {
				return false;
			}			
		}
	}
	
	/*****************************************************************************************************************************************************/

	@SuppressWarnings("serial")
	public void initialize() {
		if(titolo != null) setTitle(Lang.traduci(titolo));
		else setTitle(Lang.traduci("Gestione Lavorazione"));
		
		setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks every window of the application while the dialog is open, not
		// only its owner.
		setModalityType(java.awt.Dialog.ModalityType.TOOLKIT_MODAL);
		int btn_height = 18;
		int btn_width = 18;
		
		// PANNELLO PRINCIPALE
		pnl_vett.put("panel_total", new MyPanel(null, new BorderLayout(), null));
		getContentPane().add(pnl_vett.get("panel_total"));

		// ------------------------------------------------------------------------------------------------------------
		
			pnl_vett.put("panel_total_vert", new MyPanel(pnl_vett.get("panel_total"), "Center", null, null));
			pnl_vett.get("panel_total_vert").setLayout(new BoxLayout(pnl_vett.get("panel_total_vert"), javax.swing.BoxLayout.PAGE_AXIS));
			
			pnl_vett.put("pnl_daticomm", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Ordine di Lavoro"));
			pnl_vett.get("pnl_daticomm").setLayout(new BoxLayout(pnl_vett.get("pnl_daticomm"), javax.swing.BoxLayout.PAGE_AXIS));
		
				pnl_vett.put("pnl_comminfo", new MyPanel(pnl_vett.get("pnl_daticomm"), new FlowLayout(FlowLayout.CENTER,5,5),null));
								
					lbl_vett.put("lbl_comminfo", new MyLabel(pnl_vett.get("pnl_comminfo"), 1, 0, "", null, null));
						
			// ------------------------------------------------------------------------------------------------------------		
									
			pnl_vett.put("panel_listorder", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dettagli Esito Ordine di Lavoro"));
			pnl_vett.get("panel_listorder").setLayout(new BoxLayout(pnl_vett.get("panel_listorder"), javax.swing.BoxLayout.PAGE_AXIS));					
			((javax.swing.border.TitledBorder) pnl_vett.get("panel_listorder").getBorder()).setTitleJustification(TitledBorder.CENTER);
					
				pnl_vett.put("pnl_listfunz", new MyPanel(pnl_vett.get("panel_listorder"), null, null, null));
				pnl_vett.get("pnl_listfunz").setLayout(new BoxLayout(pnl_vett.get("pnl_listfunz"), javax.swing.BoxLayout.LINE_AXIS));
									
					pnl_vett.put("pnl_listfunz_sx", new MyPanel(pnl_vett.get("pnl_listfunz"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
							
					pnl_vett.put("pnl_listfunz_cx", new MyPanel(pnl_vett.get("pnl_listfunz"), new FlowLayout(FlowLayout.CENTER, 5, 10), null));
								
					pnl_vett.put("pnl_listfunz_dx", new MyPanel(pnl_vett.get("pnl_listfunz"), new FlowLayout(FlowLayout.RIGHT, 5, 10), null));
						
						
				ListParams lp = new ListParams(null);
			
				// The five column arrays are parallel, one entry per column in the same order; all
				// nine columns are neither sortable nor enabled through these flags.
				lp.LARGCOLS = new Integer[] {140, 120, 90, 200, 150, 150, 150, 130, 110};
				lp.NAME_COLS = new String[] {"Data Invio", "Stato Richiesta", "Codice Pezzo", "Descrizione Pezzo", "Fase Lavorazione", "Inizio Lavorazione", "Fine Lavorazione", "Esito Lavorazione", "Metri Quadri"};
				lp.DATA_COLS = new String[] {"data_invio", "stato_richiesta", "codice_pezzo", "descrizione_pezzo", "fase_di_lavorazione", "data_inizio_lavorazione", "data_fine_lavorazione", "esito_lavorazione", "metriquadri"};
				lp.ORDER_COLS = new Boolean[] {false, false, false, false, false, false, false, false, false};
				lp.ABIL_COLS = new Boolean[] {false, false, false, false, false, false, false, false, false};
						
				tableins = new MyTableInput(gl, gc, lp);
				// With auto-resize off the LARGCOLS widths are kept, and the scroll pane scrolls
				// sideways when they exceed its 1100 pixel preferred width.
				tableins.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						
				tableins_model = new MyTableInputModel(tableins);
			
				JScrollPane panel_scroll = new JScrollPane(tableins);				
				panel_scroll.setPreferredSize(new Dimension(1100, 300));
				pnl_vett.get("panel_listorder").add(panel_scroll);

				
				pnl_vett.put("panel_riepil", new MyPanel(pnl_vett.get("panel_listorder"), "Center", null, "Riepilogo"));
				pnl_vett.get("panel_riepil").setLayout(new BoxLayout(pnl_vett.get("panel_riepil"), javax.swing.BoxLayout.LINE_AXIS));
			
					pnl_vett.put("pnl_riepil_sx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.LEFT, 5, 15), null));
				
						lbl_vett.put("riep_pezlav_desc", new MyLabel(pnl_vett.get("pnl_riepil_sx"), 1, 0, "Pezzi in lavorazione", 4, null));
						// The riep_* value labels are the ones update_row_totals writes; their
						// keys must match the names used there.
						lbl_vett.put("riep_pezlav", new MyLabel(pnl_vett.get("pnl_riepil_sx"), 1, 8, "", 4, Globs.LBL_BORD_1));
			
                        pnl_vett.get("pnl_riepil_sx").add(Box.createHorizontalStrut(20));
			  
						lbl_vett.put("riep_pezfin_desc", new MyLabel(pnl_vett.get("pnl_riepil_sx"), 1, 0, "Pezzi terminati", 4, null));
						lbl_vett.put("riep_pezfin", new MyLabel(pnl_vett.get("pnl_riepil_sx"), 1, 8, "", 4, Globs.LBL_BORD_1));
							
					pnl_vett.put("pnl_riepil_cx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.LEFT, 5, 15), null));

					pnl_vett.put("pnl_riepil_dx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.RIGHT, 5, 15), null));

						lbl_vett.put("riep_numodl_desc", new MyLabel(pnl_vett.get("pnl_riepil_dx"), 1, 0, "Numero esiti", 4, null));
						lbl_vett.put("riep_numodl", new MyLabel(pnl_vett.get("pnl_riepil_dx"), 1, 8, "", 4, Globs.LBL_BORD_1));

			// ------------------------------------------------------------------------------------------------------------		
		
		MyPanel panel_tasti = new MyPanel(pnl_vett.get("panel_total_vert"), new FlowLayout(FlowLayout.CENTER,5,10), null);
		btn_vett.put("btn_conferma", new MyButton(panel_tasti, 1, 10, "toolbar\\ok_verde.png", "Ok", null, 0));

		// Added last, in the SOUTH slot of panel_total, so it sits below all the content built
		// above.
		progress = new MyProgressPanel(null);
		pnl_vett.get("panel_total").add(progress, BorderLayout.SOUTH);		
	}
}
