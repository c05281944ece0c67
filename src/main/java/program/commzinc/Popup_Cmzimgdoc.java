/*
 * Shows a modal dialog that edits the document or photo record attached to an order and returns
 * the saved values to its caller. The static showDialog clears the shared result field and builds
 * the dialog. The constructor builds the form, wires its events and fills it from the caller's
 * map. It then blocks in setVisible until the dialog is disposed. Background workers look up the
 * description of the entered work code and save the record through DatabaseActions. Only a
 * successful save leaves a non-null map in the shared result, which showDialog then returns.
 */
package program.commzinc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.commzinc.db.Cmzlav;
import program.commzinc.globs.GlobsCmz;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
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

/**
 * Modal editor for one cmzimgdoc row; every input widget is stored in a map keyed by its column
 * name so params, saved values and lookup results can be matched to widgets by key alone.
 */
public class Popup_Cmzimgdoc extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Background save started by the Salva button; writes the form to the cmzimgdoc table and, on
	 * success, publishes the saved values in valoresel and closes the dialog.
	 */
	class MyTaskSave extends SwingWorker<Object, Object> {
        /**
         * Result code read back in done(); stays RET_OK unless an exception is caught.
         */
        private String  ret        = Globs.RET_OK;
        /**
         * When true, start and end times are printed to standard output.
         */
        private boolean check_time = false;
		public MyTaskSave() {
			if (progress != null) {
				progress.init(0, 100, 0, true);
				progress.setmex(2, "Attendere...");  
				progress.setmex(1, "Salvataggio dati...");
			}
		}
		/**
		 * Copies the caller's params into the row values first, then overwrites them with the
		 * current widget contents, so edited fields win over the original values. The combo is
		 * stored as its selected index. The row is chosen by cmzimgdoc_id from params. Without
		 * params there is no id to update, so the task warns and returns RET_ERROR.
		 */
		@Override
  		protected String doInBackground() throws Exception {
			if (check_time)
				System.out.println("MyTaskSave INIZIO = " + Globs.logdf.format(new Date())); 
	        publish("Attendere, salvataggio dati documento...");
	    	try {
	    		if (params == null) {
	    			Globs.mexbox(context, "Attenzione", "Parametri documento non validi!", JOptionPane.WARNING_MESSAGE);
    				return Globs.RET_ERROR;
	    		}
	    		DatabaseActions tab = new DatabaseActions(context, conn, "cmzimgdoc", gl.applic, false, false, false);
	    		tab.values.putAll(params);
	    		tab.values.put("cmzimgdoc_lavcode", txt_vett.get("cmzimgdoc_lavcode").getText());
	    		tab.values.put("cmzimgdoc_lavidxord",   txt_vett.get("cmzimgdoc_lavidxord").getInt());
	    		tab.values.put("cmzimgdoc_typeoper",   cmb_vett.get("cmzimgdoc_typeoper").getSelectedIndex());
	    		tab.values.put("cmzimgdoc_filename", txt_vett.get("cmzimgdoc_filename").getText());
	    		tab.values.put("cmzimgdoc_filedesc", txt_vett.get("cmzimgdoc_filedesc").getText());
	    		// File bytes exist only after a file was picked with the browse button, which puts
	    		// them into params; otherwise the stored blob column is not sent.
	    		if (params.containsKey("cmzimgdoc_filedata"))
	    			tab.values.put("cmzimgdoc_filedata", params.getBytes("cmzimgdoc_filedata"));
	    		// Clausole di Where
	    		tab.where.put("cmzimgdoc_id",		params.getInt("cmzimgdoc_id"));
	    		// Esegue azione
				boolean err = tab.update();
				// A false result from update is treated as a failed save, so valoresel stays null
				// and showDialog returns null.
				if (!err)
					return Globs.RET_ERROR;
				// The result map is rebuilt from the written values, so the caller receives the
				// final field contents including the id.
				valoresel = new MyHashMap();
				valoresel.putAll(tab.values);
				// The file blob is dropped from the returned map; the caller gets names and
				// descriptions but not the file content.
				if (valoresel.containsKey("cmzimgdoc_filedata"))
					valoresel.remove("cmzimgdoc_filedata");
	        } catch (Exception e) {
	        	Globs.gest_errore(context, e, true, false);
	        	ret = Globs.RET_ERROR;
	    	} finally {
				if (check_time)
					System.out.println("MyTaskSave FINE = " + Globs.logdf.format(new Date())); 
	        }
	        return ret;
	    } 
		/**
		 * Runs on the event thread: stops the progress bar and reads the result; only RET_OK
		 * confirms and disposes, which lets the blocked showDialog return. Any other result leaves
		 * the dialog open so the user can retry or cancel.
		 */
		@Override
	    protected void done() {
			if (progress != null)
				progress.finish();
	    	String ret = null;
	        try {
	            ret = (String) get();
	            if (ret.equals(Globs.RET_OK)) {
	    			Globs.mexbox(context, "Informazione", "Salvataggio eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);	
	    			dispose();
	            } else {
	            	Globs.mexbox(context, "Errore", "Si sono verificati errori al salvataggio dei dati!", JOptionPane.INFORMATION_MESSAGE);	
	            }
	        } catch (InterruptedException ignore) {
	        	Globs.gest_errore(context, ignore, true, false);
	        } catch (ExecutionException e) {
	            Globs.gest_errore(context, e, true, false);
	        } finally {
				if (check_time)
					System.out.println("MyTaskList FINE = " + Globs.logdf.format(new Date())); 
	        } 
	    }
		/**
		 * Shows each message sent by publish in the progress panel's first text line; does nothing
		 * while the panel does not exist.
		 */
		@Override
	    protected void process(List<Object> messages) {
			if (progress == null)
				return;
			try {
		        for (int num = 0; num < messages.size(); num++)
		        	progress.setmex(1, (String) messages.get(num)); 
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
	    } 
	} // Fine classe SwingWorker 
	
	/**
	 * Reference to the dialog itself, used inside anonymous and inner classes as the parent for
	 * messages and the file chooser.
	 */
	public   JDialog 					context = this;
	private Connection                  conn = null;
	private Gest_Lancio                 gl = null;
	private String			            titolo = null;
	/**
	 * Caller's values for the edited row; must contain cmzimgdoc_id for the save and
	 * cmzimgdoc_commcode for the header label. It is created lazily if a file is picked while it
	 * is null.
	 */
	private MyHashMap               	params      = null;
	/**
	 * Static so the static showDialog can read it after the modal dialog closes; it holds the
	 * result of the last dialog, and null means cancelled or not saved.
	 */
	private static MyHashMap			valoresel = null;
	private MyFocusListener			    focusListener			= new MyFocusListener();
	protected HashMap<String, MyPanel> 	   pnl_vett  = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel>     lbl_vett  = new HashMap<String, MyLabel>();
	/**
	 * Text fields keyed by database column name; settacampi and the save task depend on these keys
	 * matching the column names.
	 */
	protected HashMap<String, MyTextField> txt_vett  = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea>  txa_vett  = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton>    btn_vett  = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox>  cmb_vett  = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox>  chk_vett  = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton>  rad_vett  = new HashMap<String, MyRadioButton>();
	private MyProgressPanel             progress = null;
	private Gest_Color                  gc       = null;
	/**
	 * Created on first use of the browse button and then reused, so the chooser reopens in the
	 * folder last visited.
	 */
	private JFileChooser                fc       = null;

	/**
	 * Create the dialog.
	 */
	
	private Popup_Cmzimgdoc(Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		// Modal with the main menu frame as owner, so setVisible at the end of the constructor
		// blocks until dispose.
		super(Globs.MENUFRAME, true);
		this.conn 		= conn;
		this.gl   		= gl;
		this.titolo 	= titolo;
		this.params     = params;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		// Colours are applied after initialize, since only then do the components exist.
		gc.setComponents(this);
		// Fill Values
		lbl_vett.get("lbl_comminfo").setText("Commessa n. " + params.getString("cmzimgdoc_commcode"));
		settaeventi();
		context.pack();
		context.setLocationRelativeTo(null);
		// Fields are filled after pack and centring, so their loaded contents do not change the
		// computed dialog size.
		settacampi();
		context.setVisible(true);
	}
	
	/**
	 * Entry point: returns the saved values, or null if the user cancels, closes with ESC or the
	 * save fails. Because the constructor blocks while the dialog is shown, the return runs only
	 * after the dialog is gone.
	 */
	public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		// Azzera l'esito di un'apertura precedente
		valoresel = null;
		new Popup_Cmzimgdoc(conn, gl, titolo, params);
		return valoresel;
	}

	/**
	 * Loads each widget whose key is present in params: text for fields and areas, an index for
	 * combos and a boolean for check boxes. Keys absent from params leave the widget at its
	 * default. It then refreshes every lookup description.
	 */
	private void settacampi() {
		if (params == null)
			return;
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
	        if (params.containsKey(entry.getKey()))
	        	entry.getValue().setMyText(params.getString(entry.getKey()));
	    }
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
	        if (params.containsKey(entry.getKey()))
	        	entry.getValue().setText(params.getString(entry.getKey()));
	    }
	    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
	        if (params.containsKey(entry.getKey()))
	        	entry.getValue().setSelectedIndex(params.getInt(entry.getKey()));
	    }
	    for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
	        if (params.containsKey(entry.getKey()))
	        	entry.getValue().setSelected(params.getBoolean(entry.getKey()));
	    }
		settaText(null);
	}

	/**
	 * Refreshes the description labels in a worker so the database lookup runs off the event
	 * thread. A null comp refreshes all lookups. Otherwise only the lookup tied to that component
	 * runs; for example, leaving the work code field with text entered loads its cmzlav_descript
	 * into the label beside it.
	 */
	private void settaText(Component comp) {
        // Classe SwingWorker
        class MyTaskDesc extends SwingWorker<Object, Object> {
            private   String      ret = Globs.RET_OK;
            private   boolean     check_time = false;
            /**
             * Kept false so this frequent refresh never takes over the progress bar used by the
             * save.
             */
            private   boolean     abil_progress = false;
            /**
             * Descriptions found in the background, keyed like the label that shows them, and
             * applied on the event thread in done.
             */
            private   MyHashMap      vettval = new MyHashMap();
    		public MyTaskDesc() {
    			if (abil_progress && progress != null) {
    				progress.init(0, 100, 0, true);
    				progress.setmex(2, "Attendere...");  
    				progress.setmex(1, "Aggiornamento campi...");
    			}
    		}
    		/**
    		 * For the work code field, an empty code skips the query, so the label keeps its
    		 * previous text rather than being cleared. A missing record also leaves the label
    		 * unchanged.
    		 */
    		@Override
      		protected String doInBackground() throws Exception {
    			if (check_time)
    				System.out.println("MyTaskDesc INIZIO = " + Globs.logdf.format(new Date())); 
    	        publish("Attendere, aggiornamento campi...");
    	        ResultSet cmzlav = null;
    	    	try {
    		    	if (comp == null || comp.equals(txt_vett.get("cmzimgdoc_lavcode"))) {
    		    		if (!txt_vett.get("cmzimgdoc_lavcode").getText().isEmpty()) {
    			    		cmzlav = Cmzlav.findrecord(conn, txt_vett.get("cmzimgdoc_lavcode").getText());
    			    		if (cmzlav != null)
    			    			vettval.put("cmzimgdoc_lavcode", cmzlav.getString("cmzlav_descript"));
    		    		}
    		    	}
    		    } catch (Exception e) {
    				Globs.gest_errore(context, e, true, false);
    				ret = Globs.RET_ERROR;
    			} finally {
    				// The result set is closed here whether or not the lookup failed.
    				try {
    					if (cmzlav != null)
    						cmzlav.close();
	    			} catch (SQLException e) {
	    				Globs.gest_errore(context, e, true, false);
	    			}
    				if (check_time)
    					System.out.println("MyTaskDesc FINE = " + Globs.logdf.format(new Date())); 
     			}
     	        return ret;
    	    } 
    		/**
    		 * Copies each found description into the label with the same key; keys without a
    		 * matching label are ignored.
    		 */
    		@Override
    	    protected void done() {
    			if (abil_progress && progress != null)
    				progress.finish();
    	    	String ret = null;
    	        try {
    	            ret = (String) get();
    	            if (ret.equals(Globs.RET_OK)) {
    	            	if (vettval != null) {
    		            	for (Map.Entry<String, Object> entry : vettval.entrySet()) {
    		            		if (lbl_vett.containsKey(entry.getKey()))
        		            		lbl_vett.get(entry.getKey()).setText((String) entry.getValue());
    		            	}
    	            	}
    	            }
    	        } catch (InterruptedException ignore) {
    	        	Globs.gest_errore(context, ignore, true, false);
    			} catch (ExecutionException e) {
    	            Globs.gest_errore(context, e, true, false);
    	        } finally {
    				if (check_time)
    					System.out.println("MyTaskList FINE = " + Globs.logdf.format(new Date())); 
    	        } 
    	    }
    		@Override
    	    protected void process(List<Object> messages) {
    			// Messages are dropped while the progress display is disabled for this task.
    			if (! abil_progress)
    				return;
    			if (progress == null)
    				return;
    			try {
    		        for (int num = 0; num < messages.size(); num++)
    		        	progress.setmex(1, (String) messages.get(num)); 
    			} catch (Exception e) {
    				Globs.gest_errore(context, e, true, false);
    			}
    	    } 
    	} // Fine classe SwingWorker 

    	// execute is queued on the event thread, so the worker starts after the event that
    	// triggered the refresh finishes.
    	final MyTaskDesc taskdesc = new MyTaskDesc();
    	SwingUtilities.invokeLater(new Runnable() {
    	     public void run() {
    	    	 taskdesc.execute();
    	     }
    	});

	}
	
	/**
	 * Wires keyboard navigation, the ESC key, the lookup and browse buttons, and the confirm and
	 * cancel buttons. The constructor calls it once, after initialize, since every map lookup here
	 * expects the widgets to exist.
	 */
	public void settaeventi() {
		List<Component> vettFocus = null;
		if (pnl_vett.get("panel_total") != null) {
	    	vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total")); 
	    	// The main panel becomes its own focus cycle, ordered by the focusable components
	    	// found in it, each of which also gets the shared focus listener.
	    	pnl_vett.get("panel_total").setFocusCycleRoot(true);
	    	pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus)); 
	    	for (int y=0; y<vettFocus.size(); y++)
	    		vettFocus.get(y).addFocusListener(focusListener);
	    	// Copies the default forward keys and adds Enter, so Enter moves to the next field as
	    	// Tab does.
	    	Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	        Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
	        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	        pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
	        Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	        Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
	        // Shift+Enter is added to the backward keys in the same way.
	        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, java.awt.event.InputEvent.SHIFT_DOWN_MASK));
	        pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}
		
	    context.addWindowListener(new WindowListener() {
			@Override
			public void windowActivated(WindowEvent arg0) {}
			@Override
			public void windowDeactivated(WindowEvent arg0) {}
			@Override
			public void windowDeiconified(WindowEvent arg0) {}
			@Override
			public void windowIconified(WindowEvent arg0) {}
			@Override
			public void windowOpened(WindowEvent arg0) {}
			@Override
			public void windowClosing(WindowEvent arg0) {}
			@Override
			public void windowClosed(WindowEvent arg0) {}
		});
	    // ESCAPE
    	KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    	// Bound on the root pane for the whole focused window, so ESC cancels from any field,
    	// clearing the result before closing.
    	InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    	inputMap.put(stroke, "ESCAPE");
    	getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
		    public void actionPerformed(ActionEvent actionEvent) {
				valoresel = null;
		        dispose();
		    }
		});
    	// Hands the lookup button, the work code field and its description label to Cmzlav to wire
    	// the record list.
    	Cmzlav.btnrecord_obj(conn, gl.applic, btn_vett.get("cmzimgdoc_lavcode"), txt_vett.get("cmzimgdoc_lavcode"), null, null, lbl_vett.get("cmzimgdoc_lavcode"));
		btn_vett.get("cmzimgdoc_filename").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (fc == null)
					fc = new JFileChooser();
		    	// A cancelled chooser or one with no file leaves the form and params unchanged.
		    	if (fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
		    		return;
				// Ensures a map exists before storing the chosen file in it.
				if (params == null)
					params = new MyHashMap();
				txt_vett.get("cmzimgdoc_filename").setText(fc.getSelectedFile().getName());
				params.put("cmzimgdoc_filename", fc.getSelectedFile().getName());  // Inizializza il file
				// Only the file name, without its folder, is stored, together with the file
				// content as a blob; the save task sends both to the table.
				params.put("cmzimgdoc_filedata", Globs.filetoblob(fc.getSelectedFile()));  // Inizializza il file
			}
		});
		btn_vett.get("btn_annulla").addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Cancel clears the result so showDialog returns null.
				valoresel = null;
				dispose();
			}
		});
		btn_vett.get("btn_conferma").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Each click creates a new worker, because a SwingWorker can only be executed
				// once.
				final MyTaskSave task = new MyTaskSave();
				SwingUtilities.invokeLater(new Runnable() {
				     public void run() {
				         task.execute();
				     }
				});
			}
		});
	
	}
	/**
	 * Shared by every focusable component of the main panel; only text fields are handled.
	 */
	class MyFocusListener implements FocusListener {  // Listener per focus dei component
		String datedoc_old = null;
		String dateiva_old = null;
		String dtdecpag_old = null;
				
		public void focusGained(FocusEvent arg0) {
			if (! (arg0.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField)arg0.getSource();
		}

		/**
		 * Leaving a text field triggers settaText for that component, so its lookup description is
		 * refreshed as soon as focus moves on.
		 */
		public void focusLost(FocusEvent arg0) {
			if (! (arg0.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField)arg0.getSource();

			// Controlla e setta il testo
			settaText(arg0.getComponent());
		}

	}
	/**
	 * Builds the layout: a vertical stack holding the order panel, the document panel and the
	 * button row, with the progress panel at the bottom. Every widget is registered in its map
	 * under the key used later by the fill, save and lookup code.
	 */
	public void initialize() {
		//--- Configura il frame --
		if (titolo != null)
			setTitle(Lang.traduci(titolo));
		else
			setTitle(Lang.traduci("Gestione Lavorazione"));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks input to the other windows of the application while the dialog
		// is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		int btn_height = 18, btn_width = 18;
		
		pnl_vett.put("panel_total",             new MyPanel(null, new BorderLayout(), null)); 
		getContentPane().add(pnl_vett.get("panel_total"));
		pnl_vett.put("panel_total_vert",        new MyPanel(pnl_vett.get("panel_total"), BorderLayout.CENTER, null, null));
		pnl_vett.get("panel_total_vert").setLayout(new BoxLayout(pnl_vett.get("panel_total_vert"), BoxLayout.PAGE_AXIS));
		// Panel Dati Commessa
		pnl_vett.put("pnl_daticomm",            new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Commessa"));
		pnl_vett.get("pnl_daticomm").setLayout(new BoxLayout(pnl_vett.get("pnl_daticomm"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_daticomm_1",          new MyPanel(pnl_vett.get("pnl_daticomm"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("lbl_comminfo",	        new MyLabel(pnl_vett.get("pnl_daticomm_1"), 1, 0, "", null, null));
		// Riga 3
		pnl_vett.put("pnl_daticomm_3",          new MyPanel(pnl_vett.get("pnl_daticomm"), new FlowLayout(FlowLayout.CENTER, 2, 5), null));
		// This row is created before the row labelled 2, so the operation type appears above the
		// work code in the vertical layout.
		lbl_vett.put("cmzimgdoc_typeoper_desc",	     new MyLabel(pnl_vett.get("pnl_daticomm_3"), 1, 0, "Tipo operazione", JLabel.LEFT, null));
		cmb_vett.put("cmzimgdoc_typeoper",      new MyComboBox(pnl_vett.get("pnl_daticomm_3"), 25, GlobsCmz.CMZIMGDOC_TYPEOPER_ITEMS));
		// Riga 2
		pnl_vett.put("pnl_daticomm_2",          new MyPanel(pnl_vett.get("pnl_daticomm"), new FlowLayout(FlowLayout.CENTER, 2, 5), null));
		lbl_vett.put("cmzimgdoc_lavcode_desc",	         new MyLabel(pnl_vett.get("pnl_daticomm_2"), 1, 0, "Lavorazione", JLabel.LEFT, null));
		txt_vett.put("cmzimgdoc_lavcode",		new MyTextField(pnl_vett.get("pnl_daticomm_2"), 10, "W010", null));
		btn_vett.put("cmzimgdoc_lavcode", 		new MyButton(pnl_vett.get("pnl_daticomm_2"), 0, 0, null, null, "Lista", 0));		
		// The description label shares the work code field's key, which is how lookup results in
		// vettval find it.
		lbl_vett.put("cmzimgdoc_lavcode",	     new MyLabel(pnl_vett.get("pnl_daticomm_2"),     1,    35, "", JLabel.LEFT, Globs.LBL_BORD_1));
		// Spazio vuoto
		pnl_vett.get("pnl_daticomm_2").add(Box.createHorizontalStrut(10));
		lbl_vett.put("cmzimgdoc_lavidxord_desc",	     new MyLabel(pnl_vett.get("pnl_daticomm_2"), 1, 0, "Ind.", JLabel.LEFT, null));
		txt_vett.put("cmzimgdoc_lavidxord",	     new MyTextField(pnl_vett.get("pnl_daticomm_2"), 4, "N002", null));
		// Panel Dati Documento
		pnl_vett.put("pnl_datidoc",        new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Documento"));
		pnl_vett.get("pnl_datidoc").setLayout(new BoxLayout(pnl_vett.get("pnl_datidoc"), BoxLayout.PAGE_AXIS));
		// Riga 1
		pnl_vett.put("pnl_datidoc_1", new MyPanel(pnl_vett.get("pnl_datidoc"), new FlowLayout(FlowLayout.CENTER, 2, 5), null));
		lbl_vett.put("cmzimgdoc_filename_desc",		 new MyLabel(pnl_vett.get("pnl_datidoc_1"),   1, 0,  "Nome File", JLabel.LEFT, null));
		txt_vett.put("cmzimgdoc_filename", new MyTextField(pnl_vett.get("pnl_datidoc_1"),       30, "W512", null));
		// Its key matches the file name field, and settaeventi attaches the file chooser to it.
		btn_vett.put("cmzimgdoc_filename",    new MyButton(pnl_vett.get("pnl_datidoc_1"), 1, 12, "search.png", "Sfoglia", "Seleziona una foto / documento", 0));
		// Riga 2
		pnl_vett.put("pnl_datidoc_2", new MyPanel(pnl_vett.get("pnl_datidoc"), new FlowLayout(FlowLayout.CENTER, 2, 5), null));
		lbl_vett.put("cmzimgdoc_filedesc_desc",	 	 new MyLabel(pnl_vett.get("pnl_datidoc_2"),   1, 0,  "Descrizione File", JLabel.LEFT, null));
		txt_vett.put("cmzimgdoc_filedesc", 	   new MyTextField(pnl_vett.get("pnl_datidoc_2"),       50, "W1024", null));
		
		// Tasti Dialog
		MyPanel panel_tasti = new MyPanel(pnl_vett.get("panel_total_vert"), new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		// Shared with the save task through the progress field, which the workers update while
		// they run.
		btn_vett.put("btn_conferma",		 	new MyButton(panel_tasti, 1, 10, "toolbar\\ok_verde.png", "Salva", "Salva le modifiche ed esci (F10)", 20));
		btn_vett.put("btn_annulla",			 	new MyButton(panel_tasti, 1, 10, "toolbar\\arrow_1_sx_blu.png", "Indietro", "Uscita senza salvare le modifiche. (ESC)", 0));
		
		// Progress Visualizzato
		progress = new MyProgressPanel(null);
		pnl_vett.get("panel_total").add(progress, BorderLayout.SOUTH);
	}
}
