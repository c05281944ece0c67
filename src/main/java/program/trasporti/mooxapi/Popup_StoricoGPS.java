/*
 * Shows a modal dialog listing one vehicle's GPS positions for a chosen day, fetched through
 * MooxApi into a five-column table. showDialog builds the dialog. The constructor lays out
 * components in initialize, wires listeners in settaeventi, copies params into fields, sets the
 * date field to today and calls the model's init, which queues a MyTaskGPS worker before
 * setVisible blocks. The worker downloads positions off the event thread, keeps one per minute and
 * stores them in the model's vett list. Its done step then refreshes the table, the position count
 * and the progress panel. The refresh button reruns the load for the typed date, the map button
 * hands the selected row's coordinates to Globs.apriLink, and Ok or Escape dispose the dialog.
 */
package program.trasporti.mooxapi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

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

public class Popup_StoricoGPS extends JDialog{
	private static final long serialVersionUID = 1L;
	/**
	 * Alias of the dialog, used as the parent of message boxes and by inner classes and anonymous
	 * listeners that cannot use a plain this.
	 */
	public JDialog context = this;
	private Gest_Lancio gl = null;
	private String titolo = null;
	private MyHashMap params = null;
	/**
	 * Static result handed back by showDialog after the modal dialog closes; the only writes in
	 * this class set it to null, on Ok and on Escape.
	 */
	private static MyHashMap valoresel = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Component registries keyed by name: initialize fills them, and settacampi, settaText and the
	 * listeners look components up by these keys, so a key renamed in one place must be renamed
	 * everywhere.
	 */
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();  
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();  
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
	private MyTableInput tableins = null;
	/**
	 * Owns the position list shown in tableins; created in initialize and shared with MyTaskGPS,
	 * which replaces its vett list.
	 */
	private MyTableInputModel tableins_model = null;
	private MyProgressPanel progress = null;
	private Connection conn = null;
	private Gest_Color gc = null;
	/**
	 * Worker currently loading positions; addRows checks it so that only one load runs at a time.
	 */
	private MyTaskGPS task = null;
	
	/**
	 * Steps run in a fixed order: components must exist (initialize) before colors, labels and
	 * listeners are applied, and the date field must hold a value before tableins_model.init
	 * starts the load, because addRows refuses an empty date.
	 */
	private Popup_StoricoGPS(Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		super(Globs.MENUFRAME, true);
		this.conn = conn;
		this.gl = gl;
		this.titolo = titolo;
		this.params = params;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		if(this.params != null) {
			// params is optional here, but MyTaskGPS reads the device id from it, so a load needs
			// a non-null params.
			lbl_vett.get("lbl_comminfo").setText("Mezzo: " + params.getString("traspmezzi_descript"));
		}
		settaeventi();
		// pack runs after all components are added so the dialog takes their preferred sizes,
		// including the 900x300 table scroll pane.
		context.pack();
		context.setLocationRelativeTo(null);
		settacampi();
		// Set after settacampi, so today's date replaces any value a params key named txt_posdate
		// may have put in the field.
		txt_vett.get("txt_posdate").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
		// Queues the first load via invokeLater; because the dialog is modal, setVisible below
		// blocks this thread until the dialog is disposed, and the queued worker starts from the
		// dialog's event loop.
		tableins_model.init();
		context.setVisible(true);
	}
	
	/**
	 * showDialog
	 * 
	 * Apre la finestra con lo storico delle posizioni GPS del mezzo.
	 */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		// The constructor returns only after the modal dialog closes, so valoresel is read once
		// the user has finished.
		new Popup_StoricoGPS(conn, gl, titolo, params);
	    return Popup_StoricoGPS.valoresel;
	}

	/**

	 * settacampi
	 * 
	 * Imposta i dati provenienti dal record passato nei campi della finestra di dialogo.
	 */
	private void settacampi() {
		// Without params there is nothing to copy and the description refresh is skipped too.
		if(params == null) {
			return;
		}
		// Copies each params entry whose key equals a component's registry key: text for text
		// fields and areas, an index for combo boxes, a boolean for check boxes.
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if(params.containsKey(entry.getKey())) {
				entry.getValue().setMyText(params.getString(entry.getKey()));
        	}
        }
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			if(params.containsKey(entry.getKey())) {
				entry.getValue().setText(params.getString(entry.getKey()));
        	}
        }
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if(params.containsKey(entry.getKey())) {
				entry.getValue().setSelectedIndex(params.getInt(entry.getKey()));
        	}
        }
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			if(params.containsKey(entry.getKey())) {
				entry.getValue().setSelected(params.getBoolean(entry.getKey()));
        	}
        }
		// Runs the label refresh once the fields hold their values; null means no triggering
		// component.
		settaText(null);
	}
	
	/**
	
	 * settaText
	 * 
	 * Aggiorna le etichette della finestra con i valori calcolati in background.
	 *
	 * @param comp
	 */
	private void settaText(Component comp){
		// Background worker whose done step copies each vettval entry into the label registered
		// under the same key, on the event thread; check_time and abil_progress switch timing logs
		// and progress messages on or off.
		class MyTaskDesc extends SwingWorker<Object, Object> {
			private String ret = Globs.RET_OK;
			private boolean check_time = false;
			private boolean abil_progress = false;
			private MyHashMap vettval = new MyHashMap();
			
			public MyTaskDesc() {
				if(abil_progress && progress != null) {
					progress.init(0, 100, 0, true);
					progress.setmex(2, "Attendere...");
					progress.setmex(1, "Aggiornamento campi...");
				}				
			}
			
	        @Override
	        protected String doInBackground() throws Exception {
	        	if(check_time) {
	        		System.out.println("MyTaskDesc INIZIO = " + Globs.logdf.format(new Date()));
	        	}
	            publish("Attendere, aggiornamento campi..."); 
	            return ret;
	        }

	        protected void done() {
	        	if(abil_progress && progress != null) {
	        		progress.finish();
				}
	        	String ret = null;
	        	try {
					// get returns doInBackground's result; an exception thrown there arrives as
					// ExecutionException and is reported instead of updating labels.
					ret = (String) get();
					if(ret.equals(Globs.RET_OK) && vettval != null) {
						for (Entry<String, Object> entry : vettval.entrySet()) {
							if(lbl_vett.containsKey(entry.getKey())) {
								lbl_vett.get(entry.getKey()).setText((String)entry.getValue());
					    	}
					    }
					}else {
						return;
					}
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return;
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
					return;
				} finally {
				    if(check_time) {
				    	System.out.println("MyTaskList FINE = " + Globs.logdf.format(new Date()));
				    }
				}
	        }
	        
	        protected void process(List<Object> messages){
	        	if(abil_progress && progress != null) {
		        	try{
		        		for (int num=0; num < messages.size(); num++){
		        			progress.setmex(1, (String)messages.get(num));
		        	 	}
		        	}catch (Exception e){
		        		Globs.gest_errore(context, e, true, false);
		        	}
	        	}
	        }
		}
		final MyTaskDesc taskdesc = new MyTaskDesc();
		  	
		// execute is called from the event thread, so the constructor and done run there while
		// doInBackground runs on a worker thread.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run(){
				taskdesc.execute();
			}
		});
	}
	
	/***
	 * Recupera tramite le Moox API le posizioni GPS del mezzo nella data richiesta.
	 */
	class MyTaskGPS extends SwingWorker<Object, Object> {
		/**
		 * Result returned at the end of doInBackground; the cancel button's listener changes it to
		 * RET_CANCEL on the event thread while the download is running.
		 */
		private String ret = Globs.RET_OK;
		private boolean init = false;
		/**
		 * One of the TYPEOPER_ constants; only TYPEOPER_VIS loads and refreshes the list, the
		 * other values pass through doInBackground and return ret.
		 */
		private int typeoper = 0;
		private MooxApi api = null;
		/**
		 * Message shown by done when the result is RET_ERROR; overwritten by the missing-device
		 * check or an exception's message.
		 */
		private String errmex = "Errore generico!";
		public static final int TYPEOPER_VIS = 0;
		public static final int TYPEOPER_ADD = 1;
		public static final int TYPEOPER_DEL = 2;
		
		/**
		 * init is true for the load started when the dialog opens and false for one started by the
		 * refresh button; done uses it to decide whether to show the cancellation message.
		 */
		public MyTaskGPS(boolean init, int typeoper) {
			this.init = init;
			this.typeoper = typeoper;
			if(progress != null) {
				progress.init(0, 100, 0, true);
			}
			// Clears the table on the event thread before the download starts, so stale rows are
			// not shown while the new load is in progress.
			if(typeoper == TYPEOPER_VIS) {
				tableins_model.delAllRows();
			}
		}
		
        @Override
        protected String doInBackground() {
        	try {
        		// Credentials for MooxApi are read from the company configuration held in
        		// Globs.AZICONF for each load.
        		MyHashMap api_params = new MyHashMap();
        		api_params.put("aziconf_mooxapi_email", Globs.AZICONF.getString("aziconf_mooxapi_email"));
        		api_params.put("aziconf_mooxapi_passw", Globs.AZICONF.getString("aziconf_mooxapi_passw"));
        		api = new MooxApi(api_params);
        		if(typeoper == TYPEOPER_VIS) {
	        		setMessage(1,"Esecuzione query...");
	        		// Removes every listener already on the shared cancel button so listeners from
	        		// earlier loads cannot act on this one.
	        		for(ActionListener act : progress.btn_annulla.getActionListeners()) {
	        			progress.btn_annulla.removeActionListener(act);
	        		}
	        		progress.btn_annulla.addActionListener(
	        			new ActionListener() {
		        			@Override
			        		public void actionPerformed(ActionEvent e) {
			        			// Ignores further clicks once cancellation has been requested.
			        			if(progress.isCancel()) {
			        				return;
			        			}
			        			Object[] opt = {"    Si    ", "    No    "};
				        		int retmsg = Globs.optbox(context,
			        									  "Attenzione",
			        									  "Confermi l'annullamento dell'operazione?",
			        									  JOptionPane.WARNING_MESSAGE,
			        									  JOptionPane.YES_NO_OPTION,
			        									  null,
			        									  opt,
			        									  opt[1]);
				        		if(retmsg != JOptionPane.YES_OPTION) {
				        			return;
				        		}
				        		// After confirmation the listener detaches itself and sets the
				        		// cancel flag; doInBackground checks progress.isCancel after the
				        		// download and returns RET_CANCEL.
				        		progress.btn_annulla.removeActionListener(this);
								progress.setCancel(true);
								ret = Globs.RET_CANCEL;
			        		}
			        	});
	        		/***
	        		 * Calcola e filtra la lista dei dati.
	        		 */
	        		if(params.getString("traspmezzi_gps_deviceid").isEmpty()) {
	        			errmex = "Nessun ID GPS associato per il mezzo corrente!";
	        			return Globs.RET_ERROR;
	        		}
	        		MyHashMap filters = new MyHashMap();
	        		filters.put("deviceId", params.getString("traspmezzi_gps_deviceid"));
	        		// The day's bounds are sent as ISO-8601 instants with a Z (UTC) suffix, from
	        		// 00:00:00 to 23:59:00 of the date typed in txt_posdate.
	        		filters.put("from", txt_vett.get("txt_posdate").getDateDB() + "T00:00:00Z");
	        		filters.put("to", txt_vett.get("txt_posdate").getDateDB() + "T23:59:00Z");
	        		// The list is replaced here on the worker thread; the table is told about it
	        		// only in done, through fireTableDataChanged.
	        		tableins_model.vett = api.getPositions(filters);
	        		// Tiene una sola posizione per ogni minuto
	        		String curr_time = Globs.DEF_STRING;
	        		String save_time = Globs.DEF_STRING;
	        		// Walks from the last row to the first so removing row x does not shift rows
	        		// still to be visited. curr_time is characters 11–15 of deviceTime, the HH:mm
	        		// part: for yyyy-MM-ddT08:15:30.000Z it is 08:15. A row whose minute equals
	        		// that of the last kept row is removed, so in each run of adjacent rows with
	        		// the same minute only the last one in list order survives.
	        		for(int x = tableins_model.vett.size() - 1; x >= 0; x--) {
	        			// Rows with a deviceTime of 16 characters or fewer have no full HH:mm to
	        			// compare; they are kept and leave save_time unchanged.
	        			if(tableins_model.vett.get(x).getString("deviceTime").isEmpty() || tableins_model.vett.get(x).getString("deviceTime").length() <= 16) {
	        				continue;
	        			}
	        			curr_time = tableins_model.vett.get(x).getString("deviceTime").substring(11, 16);
	        			if(!curr_time.equalsIgnoreCase(save_time)) {
	        				save_time = curr_time;
	        			}else {
	        				tableins_model.vett.remove(x);
	        			}
	        		}
	        		// An empty result ends as RET_NODATA, which done handles without a message.
	        		if(tableins_model.vett == null || tableins_model.vett.size() == 0) {
	        			return Globs.RET_NODATA;
	        		}
	        		if(progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
	        	}
        	}catch (Exception e) {
        		Globs.gest_errore(context, e, true, false);
        		errmex = e.getMessage();
        		return Globs.RET_ERROR;
        	}
            return ret;
        }

        protected void done() {
        	// Mode 3 closes the progress panel before any message box is shown.
        	setMessage(3, null);
        	try {
				String ret = (String) get();
				if(ret.equals(Globs.RET_ERROR)) {
					Globs.mexbox(context, "Errore", errmex, JOptionPane.ERROR_MESSAGE);
				}else if(ret.equals(Globs.RET_CANCEL)) {
					// A cancelled first load, started as the dialog opens, ends silently; a
					// cancelled refresh shows a message.
					if(typeoper == TYPEOPER_VIS && init == false) {
						Globs.mexbox(context, "Errore", "Operazione annullata!", JOptionPane.ERROR_MESSAGE);
					}
				}else if(ret.equals(Globs.RET_NODATA)) {
					
				}else {
					if(ret.equals(Globs.RET_OK)) {
						
					}
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				// Runs for every outcome of a list load, including errors and cancellation, so the
				// table, the count label and the selection always match the current vett list;
				// setSelectedCell ignores row 0 when the table is empty.
				if(typeoper == TYPEOPER_VIS) {
					tableins_model.fireTableDataChanged();
	    			tableins_model.update_row_totals();
	    			tableins_model.setSelectedCell(0, 0, true);
				}
			}
        }
        
        /**
         * Routes progress updates by mode: 0–2 write the message to the matching line of the
         * progress panel, 3 finishes the panel, and any other mode does nothing.
         */
        public void setMessage(int mode, String message) {
 			 switch(mode){
				 case 0:
					 progress.setmex(0, message); 
					 break;
				 case 1:
					 progress.setmex(1, message);
					 break;
				 case 2:
					 progress.setmex(2, message); 
					 break;
				 case 3:
					 progress.finish();
					 break;  	    		       
 			 }
 		}
    }
	
	/**
	 * Attached to every focusable component by settaeventi; only MyTextField sources react.
	 */
	class MyFocusListener implements FocusListener {
		String datedoc_old = null;
		String dateiva_old = null;
		String dtdecpag_old = null;
		
		@Override
		public void focusGained(FocusEvent event) {
			if(event.getSource() instanceof MyTextField){
				MyTextField obj = (MyTextField) event.getSource();
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			if(event.getSource() instanceof MyTextField) {}
			else {
				return;
			}
			MyTextField obj = (MyTextField) event.getSource();
			// Each time a text field loses focus the labels are recomputed through settaText.
			settaText(event.getComponent());
		}
	}

	/**
	 * MyTableInputModel
	 * 
	 * Modello della lista delle posizioni GPS.
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;
		
		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table; 
			vett = new ArrayList<MyHashMap>();
			if(TABLE != null) {
				// Registers this model on the table so the JTable calls back into these methods.
				TABLE.setModel(this);
			}			
		}
		
		/**
		 * init
		 * 
		 * Inizializzazione delle righe e della larghezza delle colonne
		 */
		public void init() {
			sizeColumns();
			addRows(true);
		}
		
		/**
		 * sizeColumns
		 * 
		 * Imposta la larghezza delle colonne.
		 */
		public void sizeColumns() {
			// LARGCOLS must have at least as many entries as the table has columns, since it is
			// indexed by the same x.
			for(int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
	
		/**
		 * getColumnCount
		 * 
		 * Ritorna il numero delle colonne effettive
		 *
		 * @return
		 */
		public int getColumnCount() {
			// The column count follows NAME_COLS, so DATA_COLS and LARGCOLS must be at least as
			// long as NAME_COLS.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}
	
		/**
		 * getRowCount
		 * 
		 * Ritorna il numero di righe effettive
		 *
		 * @return
		 */
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		
		/**
		 * getColIndexModel
		 * 
		 * Ritorna l'indice della colonna individuata dal nome della colonna, usando il metodo findColumn.
		 *
		 * @param columnName
		 * @return
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * getColIndex
		 * 
		 * Ritorna l'indice della colonna individuata dal nome della colonna.
		 * 
		 * Metodo per cercare l'indice della colonna sul LP.
		 *
		 * @param columnName
		 * @return
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for(int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		/**
		 * getColName
		 * 
		 * Ritorna il nome del campo associato alla colonna.
		 *
		 * @param columnIndex
		 * @return
		 */
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		/**
		 * getColumnClass
		 * 
		 * Ritorna la classe relativa ad una determinata colonna.
		 *
		 * @param columnIndex
		 * @return
		 */
		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) {
			if(vett == null) {
				return Object.class;
			}
			if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}else {
					return Object.class;
				}
			}else {
				return Object.class;
			}
		}
		
		/**
		 * getColumnName
		 * 
		 * Ritorna l'intestazione di una colonna
		 *
		 * @param columnIndex
		 * @return
		 */
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * setSelectedCell
		 * 
		 * Posiziona la selezione della lista nella riga/colonna passati come parametri
		 *
		 * @param row
		 * @param col
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range rows or columns are ignored, so callers may pass 0,0 on an empty table.
			if(row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if(col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if(focustable) {
				TABLE.requestFocusInWindow();
			}
	        TABLE.setRowSelectionInterval(row, row);
	        TABLE.setColumnSelectionInterval(col, col);
	        // Scrolls the table so the selected cell is on screen.
	        TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		      return;
		}
		
		/**
		 * searchText
		 * 
		 * Cerca il testo passato nelle celle della tabella. Il controllo va fatto case insensitive.
		 */
		public void searchText(String text) {
			if(TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if(rowIndex == -1) {
				rowIndex = 0;
			}
			if(rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex = rowIndex + 1;
			}else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			while(trovato != true) {
				for(findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// getValueAt supplies the formatted text, so a match is tested against what
					// the user sees, for example 08:15 or Km/h.
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if(strtable != null) {
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
					    Matcher matcher = pattern.matcher(strtable);
					    if(matcher.find()) {
					    	trovato = true;
					    	break;
					    }
					}
				}
				if(trovato == true) {
					break;
				}
				findrow = findrow + 1;
				if(findrow == TABLE.getRowCount()) {
					findrow = 0;
				}
				if(findrow == rowIndex) {
					break;
				}
			}
			if(trovato == true) {
				// Selects the first matching cell without moving focus to the table.
				setSelectedCell(findrow, findcol, false);
			}
		}
		
		/**
		 * getRowAt
		 * 
		 * Ritorna la riga relativa all'indice passato come parametro.
		 *
		 * @param rowIndex
		 * @return
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if(vett == null) {
				return null;
			}
			if(rowIndex < 0 || rowIndex >= vett.size()) {
				return null;
			}
			return vett.get(rowIndex);
		}
		
		/**
		 * setRowAt
		 * 
		 * Setta la riga (sostituendo quella pre-esistente) relativa all'indice passato come parametro.
		 *
		 * @param rowIndex, row
		 */
		public void setRowAt(int rowIndex, MyHashMap row) {
			// Replaces a row only when the index is valid and notifies the table for that one row.
			if(vett == null) {
				return;
			}
			if(rowIndex < 0 || rowIndex >= vett.size()) {
				return;
			}
			vett.set(rowIndex, row);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}
		
		/**
		 * getValueAt
		 * 
		 * Ritorna il valore della colonna identificata dall'indice passato per la predeterminata riga.
		 *
		 * @param rowIndex
		 * @param columnIndex
		 * @return
		 */
		public Object getValueAt(int rowIndex, int columnIndex){
			Object ret = null;
			if(rowIndex >= vett.size()) {
				return "";
			}
			if(vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				if(value != null) {
					ret = value;
					// Only deviceTime is in DATA_COLS; getColIndex returns -1 for fixTime and
					// serverTime, and no column index equals -1.
					if(columnIndex == getColIndex("deviceTime") || columnIndex == getColIndex("fixTime") || columnIndex == getColIndex("serverTime")) {
						 // Parses ISO timestamps with milliseconds and a zone, such as
						 // ...T08:15:30.000Z, and shows them as dd/MM/yyyy HH:mm in the JVM's
						 // default time zone; if parsing fails the raw value is shown.
						 SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
						 try {
							 ret = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(parser.parse(String.valueOf(value)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
				    }else if(columnIndex == getColIndex("speed")) {
						// Speeds equal to Globs.DEF_INT or Globs.DEF_DOUBLE show as Fermo, other
						// Integer or Double values get a Km/h suffix, and values of any other type
						// are shown unchanged.
						if(value instanceof Integer) {
							Integer speed = (Integer) value;
							if(speed.equals(Globs.DEF_INT)) {
								ret = "Fermo";
							}else {
								ret = speed + " Km/h";
							}
						}else if(value instanceof Double) {
							Double speed = (Double) value;
							if(speed.equals(Globs.DEF_DOUBLE)) {
								ret = "Fermo";
							}else {
								ret = speed + " Km/h";
							}
						}
				    }else {
				    	ret = value;
				    }
				}
			}
			return ret;
		}
	
		/**
		 * setValueAt
		 * 
		 * Setta il valore della cella corrispondente alla riga ed alla colonna (indice) passati come 
		 * parametri, poi aggiorna la lista ed i totali.
		 *  
		 * @param aValue, rowIndex, columnIndex
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes under the column's data key, then refreshes the whole table and the count
			// even when the row index is out of range.
			if(rowIndex >= 0 && rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableDataChanged();
			update_row_totals();
		}
		
		/**
		 * addRows
		 * 
		 * Avvia il caricamento delle posizioni per la data richiesta.
		 */
		public void addRows(boolean init) {
			// Ignores the request while an earlier load is still running.
			if(task != null && !task.isDone()) {
				return;
			}
			// An empty date is refused before a worker is created, and focus returns to the date
			// field.
			if(txt_vett.get("txt_posdate").getText().isEmpty()) {
				Globs.mexbox(context, "Errore", "La data di richiesta non può essere vuota!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("txt_posdate").requestFocusInWindow();
				return;
			}
        	// The worker is built here on the event thread, so its constructor clears the table
        	// before the download starts.
        	task = new MyTaskGPS(init, MyTaskGPS.TYPEOPER_VIS);
	      	
	      	SwingUtilities.invokeLater(new Runnable(){
	  			public void run(){
	  				task.execute();
	  			}
	  		});
		}
		
		/**
		 * addRow
		 * 
		 * Aggiunge una riga ai dati della tabella.
		 */
		public void addRow(Integer pos, MyHashMap row) {
			if(row == null || row.isEmpty()) {
				return;
			}
			if(pos == null) {
				if(vett.size() == 0) {
					pos = 0;
				}else {
					pos = vett.size();
				}
			}
			if(pos.compareTo(0) < 0 || pos.compareTo(vett.size()) > 0) {
				return;
			}
			vett.add(pos, row);
			super.fireTableRowsInserted(pos, pos);
			update_row_totals();
		}
		
		/**
		 * delRow
		 * 
		 * Rimuove una riga identificata dall'indice specificato.
		 */
		public void delRow(int rowIndex) {
			// Removes only an existing row, but notifies the table and updates the count in every
			// case.
			if(rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			update_row_totals();
		}
		
		/**
		 * delAllRows
		 * 
		 * Azzera la lista delle righe facendo il reset dei dati
		 */
		public void delAllRows() {
			// Assigns a new empty list rather than clearing the old one, so a list held elsewhere
			// keeps its rows.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			update_row_totals();
		}
		
		/**
		 * update_row_totals
		 * 
		 * Aggiorna il numero di posizioni nel riepilogo.
		 */
		public void update_row_totals() {
			// Shows 0 first, so the label is reset even if vett is null, then shows the number of
			// positions in vett.
			lbl_vett.get("riep_numodl").setText("0");
			if(vett == null) {
				return;
			}
			//totali
			int totrighe = Globs.DEF_INT;
			int totposizioni = Globs.DEF_INT;
			lbl_vett.get("riep_numodl").setText(String.valueOf(vett.size()));
		}
		
		/**
		 * isCellEditable
		 * 
		 * Indica se la cella è editabile.
		 * 
		 * @param rowIndex, columnIndex
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A cell is editable only when its column has a cell editor installed on the table.
			if(rowIndex < 0 || vett == null) {
				return false;
			}
			if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}else {
				return true;
			}
		}
	}
	
	public void initialize() {
		// Without a caller-supplied title a default title is shown; either one goes through
		// Lang.traduci.
		if(titolo != null) {
			setTitle(Lang.traduci(titolo));
		}else {
			setTitle(Lang.traduci("Gestione Lavorazione"));
		}
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks other windows of the application as well while the dialog is
		// open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);		
		int btn_height = 18;
		int btn_width = 18;
		//PANNELLO TOTALE
		pnl_vett.put("panel_total", new MyPanel(null, new BorderLayout(), null));
		getContentPane().add(pnl_vett.get("panel_total"));
		
		pnl_vett.put("panel_total_vert", new MyPanel(pnl_vett.get("panel_total"), "Center", null, null));
		pnl_vett.get("panel_total_vert").setLayout(new BoxLayout(pnl_vett.get("panel_total_vert"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_daticomm", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Mezzo"));
		pnl_vett.get("pnl_daticomm").setLayout(new BoxLayout(pnl_vett.get("pnl_daticomm"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_comminfo", new MyPanel(pnl_vett.get("pnl_daticomm"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("lbl_comminfo", new MyLabel(pnl_vett.get("pnl_comminfo"), 1, 0, "", null, null));
		
		pnl_vett.put("panel_listorder", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Lista posizioni"));
		pnl_vett.get("panel_listorder").setLayout(new BoxLayout(pnl_vett.get("panel_listorder"), BoxLayout.PAGE_AXIS));
		((TitledBorder)pnl_vett.get("panel_listorder").getBorder()).setTitleJustification(TitledBorder.CENTER);
		
		pnl_vett.put("pnl_listfunz", new MyPanel(pnl_vett.get("panel_listorder"), null, null, null));
		pnl_vett.get("pnl_listfunz").setLayout(new BoxLayout(pnl_vett.get("pnl_listfunz"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_listfunz_sx", new MyPanel(pnl_vett.get("pnl_listfunz"), new FlowLayout(FlowLayout.LEFT,5,10), null));
		new MyLabel(pnl_vett.get("pnl_listfunz_sx"), 1, 0, "Data richiesta", JLabel.LEFT, null);
		// Date field whose value sets the day loaded by MyTaskGPS; addRows refuses to load while
		// it is empty.
		txt_vett.put("txt_posdate", new MyTextField(pnl_vett.get("pnl_listfunz_sx"), 12, "date", "Se non viene impostata verranno visualizzati le ultime posizioni."));
		btn_vett.put("btn_posdate", new MyButton(pnl_vett.get("pnl_listfunz_sx"), 16, 16, "sync.png", null, "Aggiornamento lista", 0));
		
		pnl_vett.put("pnl_listfunz_cx", new MyPanel(pnl_vett.get("pnl_listfunz"), new FlowLayout(FlowLayout.CENTER,5,10), null));
		
		pnl_vett.put("pnl_listfunz_dx", new MyPanel(pnl_vett.get("pnl_listfunz"), new FlowLayout(FlowLayout.RIGHT,5,10), null));
		btn_vett.put("btn_posmappa", new MyButton(pnl_vett.get("pnl_listfunz_dx"), 1, 15, "mappa.png", "Visualizza su Mappa", "Visualizza la posizione selezionata sulla mappa.", 0));
		
		ListParams lp = new ListParams(null);
		// These five parallel arrays describe the columns by index; DATA_COLS holds the keys read
		// from each position map returned by MooxApi.getPositions.
		lp.LARGCOLS = new Integer[]{150, 120, 120, 120, 120};
		lp.NAME_COLS = new String[]{"Data", "Latitudine", "Longitudine", "Altitudine", "Velocità"};
		lp.DATA_COLS = new String[]{"deviceTime", "latitude", "longitude", "altitude", "speed"};
		lp.ORDER_COLS = new Boolean[]{false, false, false, false, false};
		lp.ABIL_COLS = new Boolean[]{false, false, false, false, false};
		tableins = new MyTableInput(gl, gc, lp);
		tableins.setAutoResizeMode(MyTableInput.AUTO_RESIZE_OFF);
		// Creating the model also sets it on tableins, so this must happen before the table is
		// placed in the scroll pane and before the first load.
		tableins_model = new MyTableInputModel(tableins);;
		JScrollPane panel_scroll = new JScrollPane(tableins);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		pnl_vett.get("panel_listorder").add(panel_scroll);
		
		pnl_vett.put("panel_riepil", new MyPanel(pnl_vett.get("panel_listorder"), "Center", null, "Riepilogo"));
		pnl_vett.get("panel_riepil").setLayout(new BoxLayout(pnl_vett.get("panel_riepil"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_riepil_sx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.LEFT,5,15), null));
		pnl_vett.put("pnl_riepil_cx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.LEFT,5,15), null));

		pnl_vett.put("pnl_riepil_dx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.RIGHT,5,15), null));
		lbl_vett.put("riep_numodl_desc", new MyLabel(pnl_vett.get("pnl_riepil_dx"), 1, 0, "Numero posizioni", JLabel.RIGHT, null));
		// Label updated by update_row_totals with the number of positions listed.
		lbl_vett.put("riep_numodl", new MyLabel(pnl_vett.get("pnl_riepil_dx"), 1, 8, "", JLabel.RIGHT, Globs.LBL_BORD_1));
		
		MyPanel panel_tasti = new MyPanel(pnl_vett.get("panel_total_vert"), new FlowLayout(FlowLayout.CENTER,5,10), null);
		btn_vett.put("btn_conferma", new MyButton(panel_tasti, 1, 10, "toolbar\\ok_verde.png", "Ok", null, 0));
		
		// Shared progress panel at the bottom of the dialog; MyTaskGPS drives it and attaches its
		// own handler to its cancel button.
		progress = new MyProgressPanel(null);
		pnl_vett.get("panel_total").add(progress, BorderLayout.SOUTH);
	}
	
	public void settaeventi() {
		List<Component> vettFocus = null;
		if(pnl_vett.get("panel_total") != null) {
			// Collects the focusable components once, uses them as the tab order of the panel and
			// attaches the shared focus listener to each.
			vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total"));
			pnl_vett.get("panel_total").setFocusCycleRoot(true);
			pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
			for(int y = 0; y < vettFocus.size(); y++){
				vettFocus.get(y).addFocusListener(focusListener);
			}
			// ENTER sposta il focus in avanti, SHIFT+ENTER all'indietro
			final Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set newForwardKeys = new HashSet(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			final Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set newBackwardKeys = new HashSet(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	    }
		context.addWindowListener( 
			new WindowListener(){
				public void windowActivated(WindowEvent event){
					
				}	
				public void windowDeactivated(WindowEvent event) {
					
				}	       
				public void windowDeiconified(WindowEvent event) {
					
				}	       
				public void windowIconified(WindowEvent event) {
					
				}	       
				public void windowOpened(WindowEvent event) {
					
				}
				public void windowClosing(WindowEvent event) {
					
				}
				public void windowClosed(WindowEvent event) {
					
				}	        	
			});
		
		//Close a dialog box when ESCAPE is pressed on the keyboard
		javax.swing.KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape is bound at window level, so it closes the dialog from any focused component.
		javax.swing.InputMap inputMap = this.getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", new javax.swing.AbstractAction() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				// valoresel is reset before disposing, so showDialog returns null after Escape.
				valoresel = null;
				dispose();
			}
		});	
	    
		btn_vett.get("btn_posdate").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// false marks a user-started load, so a cancellation shows a message in done.
				tableins_model.addRows(false);
			}
		});
		btn_vett.get("btn_posmappa").addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Acts only when a row is selected; getRowAt also guards against a stale
					// index.
					int selrow = tableins.getSelectedRow();
					if(selrow == -1 || selrow >= tableins.getRowCount()) {
						return;
					}
					MyHashMap rowpos = tableins_model.getRowAt(selrow);
					if(rowpos == null) {
						return;
					}
					// Commas are replaced by dots so coordinates written with a decimal comma
					// still form a valid lat,lon pair in the link.
					String lat = rowpos.getString("latitude").replace(",", ".");
					String lon = rowpos.getString("longitude").replace(",", ".");
					String alt = rowpos.getString("altitude").replace(",", ".");
					if(Globs.checkNullEmpty(lat) || Globs.checkNullEmpty(lon)) {
						Globs.mexbox(context, "Attenzione", "Posizione non valida!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// The map query is the selected latitude and longitude separated by a comma.
					Globs.apriLink("https://maps.google.com/maps?q=" + lat + "," + lon);
				}
			});
		btn_vett.get("btn_conferma").addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// Ok closes the dialog just as Escape does, resetting valoresel to null.
				valoresel = null;
				dispose();
			}
		});
	}
	
}
