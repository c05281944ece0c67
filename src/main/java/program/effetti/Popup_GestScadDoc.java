/*
 * Lets the user build and edit the payment instalments of one document in a modal dialog, and
 * returns them from showDialog. The rows live in gesteff.vett_effett, which MyTableEffettModel
 * reads and writes in place. When the dialog opens, MyTaskList fills that list, either from the
 * rows passed in params under vett_effett or from the Effett table, and prefills the payment
 * header. Header fields drive settaText, which looks up their descriptions in the background, and
 * every table edit recomputes the totals panel. Confirming runs check_table_effetti, then
 * MyTaskSave stores the finished rows in the static result; cancel and ESC leave it null.
 */
package program.effetti;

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
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Effett;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.generali.Abicab;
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
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * The constructor is private, so instances come only from showDialog, and each one blocks its
 * caller until it is disposed.
 */
public class Popup_GestScadDoc extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Alias of the dialog itself, used as the parent for message boxes and error reports raised
	 * inside the inner worker and listener classes, where a plain this would mean the inner
	 * object.
	 */
	public JDialog context = this;
	
	/**
	 * Supplies gl.applic, the program name passed to the colour manager, to Gest_Eff, to the
	 * lookup lists and to the table parameters.
	 */
	private Gest_Lancio gl = null;
	private String titolo = null;
	/**
	 * Document data read throughout: the movcon_rifdoc* reference keys, movcon_tipoconto and
	 * movcon_sottoconto for the account, movcon_descsottoconto, movcon_importo as the amount to
	 * split, and optionally vett_effett with rows to start from.
	 */
	private MyHashMap params = null;
	/**
	 * Static result slot shared by all instances. It is set by MyTaskSave and set to null by the
	 * two cancel paths and by showDialog before each dialog opens.
	 */
	private static ArrayList<MyHashMap> valoresel = null;
	/**
	 * A single listener instance, attached in settaeventi to every component of the focus cycle.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Components are registered by name so handlers and workers can reach them. One key can appear
	 * in several maps: effett_codpag names a text field, its list button and its description
	 * label, and settaText relies on lbl_vett keys matching the names it collects.
	 */
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();

	private MyTableInput table_effetti = null;
	/**
	 * The model reads gesteff.vett_effett directly, so the table and Gest_Eff always see the same
	 * list object until one of them replaces it.
	 */
	private MyTableEffettModel table_effetti_model = null;
	
	/**
	 * Created at the end of initialize and placed at the bottom of the main panel, so workers
	 * constructed later find it non-null.
	 */
	private MyProgressPanel progress = null;

	private Gest_Color gc = null;
	/**
	 * Owns vett_effett, the instalment rows, plus the helpers that generate rows and compute
	 * balances.
	 */
	private Gest_Eff gesteff = null;

	
	/**
	 * The static result is cleared first. The constructor does not return until the modal dialog
	 * is hidden, so the value read afterwards is whatever MyTaskSave stored, or null if the user
	 * cancelled.
	 */
	public static ArrayList<MyHashMap> showDialog(Gest_Lancio gl, String titolo, MyHashMap params) {
		valoresel = null;
		new Popup_GestScadDoc(gl, titolo, params);
		return valoresel;
	}
	
	private Popup_GestScadDoc(Gest_Lancio gl, String titolo, MyHashMap params) {
		// Modal, and owned by the application's main frame.
		super(Globs.MENUFRAME, true);
		this.gl = gl;
		this.titolo = titolo;
		this.params = params;
		
		gc = new Gest_Color(gl.applic);
		// This must be created before initialize, because the table model's constructor replaces
		// gesteff.vett_effett.
		gesteff = new Gest_Eff(Globs.DB.CONN_DBAZI, context, gl.applic); 
				
		initialize();
		
		gc.setComponents(this);
		
		// The header label describes the document from its reference fields and the account code
		// found in params.
		lbl_vett.get("lbl_docinfo").setText("Documento: "+Globs.getDocDesc(
				params.getString("movcon_rifdoccode"), 
				params.getDateDB("movcon_rifdocdate"), 
				params.getInt("movcon_rifdocnum"), 
				params.getString("movcon_rifdocgroup"),
				params.getInt("movcon_sottoconto")
			)
		);
		
		// Listeners are wired only after initialize, because settaeventi looks up the buttons,
		// text fields and table that initialize creates.
		settaeventi();

		
		context.pack();
		
		Globs.centerWindow(this);

		// Lancia il thread per aggiornamento della lista dei dati
		final MyTaskList tasklist = new MyTaskList();
		// The loader is queued on the event thread so it starts once the modal dialog is pumping
		// events. The setVisible call that follows blocks this constructor until the dialog is
		// disposed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tasklist.execute();
			}
		});							

		context.setVisible(true);						

		
	}

	// ########################################
	
	class MyTaskList extends SwingWorker<Object, Object> {
	    /**
	     * Stays RET_OK unless loading throws; done fills the table only when it is still RET_OK.
	     */
	    private String ret = Globs.RET_OK;
	    /**
	     * When true, start and end timestamps are printed to standard output.
	     */
	    private boolean check_time = false;
	    
	    /**
	     * Rows of the customer/supplier record. They are used only when no instalment rows were
	     * loaded, to prefill the payment code, bank and ABI/CAB fields.
	     */
	    ArrayList<MyHashMap> vett_clifor = null;
	    /**
	     * Rows are collected here on the worker thread and added to gesteff.vett_effett only in
	     * done, on the event thread, so the table model never sees a half-filled list.
	     */
	    ArrayList<MyHashMap> vett_load = new ArrayList<MyHashMap>();
	    
	    /**
	     * Runs on the thread that builds the worker, before execute, and shows the waiting
	     * message.
	     */
	    public MyTaskList() {
	    	if(Popup_GestScadDoc.this.progress != null) {
	    		Popup_GestScadDoc.this.progress.init(0, 100, 0, true);
	    		Popup_GestScadDoc.this.progress.setmex(2, "Attendere...");
	    		Popup_GestScadDoc.this.progress.setmex(1, "Aggiornamento lista...");
	    	}
	    }
		
		@Override
		protected String doInBackground() throws Exception {
			if(check_time) System.out.println("MyTaskList INIZIO = "+Globs.logdf.format(new Date()));
			
			// Delivered to process, which writes it into the progress panel.
			publish("Attendere, aggiornamento lista...");
		    // mettere qui le operazioni da fare in background...
		    
		    ResultSet effett = null;
		    ResultSet clifor = null;
			try {
				
				// The account record is looked up by account type and sub-account, as stored in
				// params.
				clifor = Clifor.findrecord(
						Globs.DB.CONN_DBAZI,
						params.getInt("movcon_tipoconto"), 
						params.getInt("movcon_sottoconto")
						);
				if(clifor != null) {
					vett_clifor = DatabaseActions.getArrayListFromRS(clifor, null, true);
				}

				// Rows handed in by the caller take precedence; the database is queried only when
				// params carries no vett_effett.
				if(params.containsKey("vett_effett")) {
					MyHashMap row = null;
					for(int x=0;x<params.getArrayList("vett_effett").size();x++) {
						row = new MyHashMap();
						// Each row is copied into a new map, so later puts on the row do not
						// change the caller's map.
						row.putAll((MyHashMap)params.getArrayList("vett_effett").get(x));
						
						// The share of the document amount is computed only when both amounts
						// differ from Globs.DEF_DOUBLE. For example, a rate of 250 on a document
						// of 1000 gives effetti_percimptot 25.
						if(!row.getDouble("effett_imprata").equals(Globs.DEF_DOUBLE) && 
						   !row.getDouble("effett_impdoc").equals(Globs.DEF_DOUBLE)) {
							row.put("effetti_percimptot", row.getDouble("effett_imprata") * 100 / row.getDouble("effett_impdoc"));
						}
						// Every loaded row is tagged with TYPEIMPDOC_TOT, the same type this
						// dialog passes to Gest_Eff when adding or recalculating rows.
						row.put("effetti_typeimpdoc", Gest_Eff.TYPEIMPDOC_TOT);
						vett_load.add(row);
					}
				} else {
					// Instalments are matched by the document reference fields and the account;
					// the sixth argument is passed as null.
					effett = Effett.findrecord(
							Globs.DB.CONN_DBAZI,
							params.getString("movcon_rifdoccode"), 
							params.getDateDB("movcon_rifdocdate"), 
							params.getInt("movcon_rifdocnum"), 
							params.getString("movcon_rifdocgroup"),
							null, 
							params.getInt("movcon_tipoconto"), 
							params.getInt("movcon_sottoconto")
						);
					if(effett != null) {
						MyHashMap row = null;
						// The row is read before next is called, so the loop expects the returned
						// cursor to be positioned on its first row already.
						while(!effett.isAfterLast()) {
							row = new MyHashMap();
							row.putRowRS(effett, false);
							
							if(!row.getDouble("effett_imprata").equals(Globs.DEF_DOUBLE) && 
							   !row.getDouble("effett_impdoc").equals(Globs.DEF_DOUBLE)) {
								row.put("effetti_percimptot", row.getDouble("effett_imprata") * 100 / row.getDouble("effett_impdoc"));
							}
							row.put("effetti_typeimpdoc", Gest_Eff.TYPEIMPDOC_TOT);
							// add row
							vett_load.add(row);
							
							effett.next();
						}
					}
				}
							
			} catch (Exception err) {
			    // The error is reported here and ret turns to RET_ERROR, so done leaves the table
			    // and header untouched.
			    Globs.gest_errore(context, err, true, false);
			    ret = Globs.RET_ERROR;
			} finally {
				// A failure while closing escapes doInBackground and reaches done as an
				// ExecutionException from get.
				if(effett != null) effett.close();
				if(clifor != null) clifor.close();
				if(check_time) System.out.println("MyTaskList FINE = "+Globs.logdf.format(new Date()));
			}
			
		    return ret;			    					
		}
		
	    @Override
	    protected void done() {
			if(Popup_GestScadDoc.this.progress != null) { Popup_GestScadDoc.this.progress.finish(); }

			String ret = null;
			try {
				// Rethrows any exception that escaped doInBackground, wrapped in
				// ExecutionException.
				ret = (String) get();

			    if(ret.equals(Globs.RET_OK)) {
			    	// The loaded rows are appended to the list the model constructor created, and
			    	// the whole table is then refreshed.
			    	gesteff.vett_effett.addAll(vett_load);
			    	table_effetti_model.fireTableDataChanged();
			    	// The first row provides the header fields. MyTaskSave writes the same header
			    	// values into every row, so any row would give the same result.
			    	if(gesteff.vett_effett != null && gesteff.vett_effett.size() > 0) {
			    		txt_vett.get("effett_codpag").setMyText(gesteff.vett_effett.get(0).getString("effett_codpag"));
			    		txt_vett.get("effett_dtdecpag").setMyText(gesteff.vett_effett.get(0).getDateDB("effett_dtdecpag"));
			    		txt_vett.get("effett_bancaapp").setMyText(gesteff.vett_effett.get(0).getString("effett_bancaapp"));
			    		txt_vett.get("effett_abi").setMyText(gesteff.vett_effett.get(0).getString("effett_abi"));
			    		txt_vett.get("effett_cab").setMyText(gesteff.vett_effett.get(0).getString("effett_cab"));
			    	} else {
			    		// With no rows, the payment start date defaults to the document date, or
			    		// to today when the document date is empty.
			    		if(!Globs.checkNullEmptyDate(params.getDateDB("movcon_rifdocdate"))) {
			    			txt_vett.get("effett_dtdecpag").setMyText(params.getDateDB("movcon_rifdocdate"));
			    		} else {
			    			txt_vett.get("effett_dtdecpag").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
			    		}
			    		// The payment code, bank and ABI/CAB defaults are taken from the first
			    		// customer/supplier row, when the lookup returned one.
			    		if(vett_clifor != null) {
				    		txt_vett.get("effett_codpag").setMyText(vett_clifor.get(0).getString("clifor_codpag"));
				    		txt_vett.get("effett_bancaapp").setMyText(vett_clifor.get(0).getString("clifor_banca"));
				    		txt_vett.get("effett_abi").setMyText(vett_clifor.get(0).getString("clifor_abi"));
				    		txt_vett.get("effett_cab").setMyText(vett_clifor.get(0).getString("clifor_cab"));
			    		}
			    	}
				}
			} catch (InterruptedException err) {
			    Globs.gest_errore(context, err, true, false);
			} catch (ExecutionException err) {
			    Globs.gest_errore(context, err, true, false);
			} finally {
				// This runs even after an error. It refreshes all descriptions, selects the first
				// cell (ignored when there are no rows, because setSelectedCell checks bounds) and
				// recomputes the totals.
				Popup_GestScadDoc.this.settaText(null);
				Popup_GestScadDoc.this.table_effetti_model.setSelectedCell(0, 0, false);
		    	Popup_GestScadDoc.this.table_effetti_model.check_update_totals();
				if(check_time) System.out.println("MyTaskList FINE = "+Globs.logdf.format(new Date())); 
			}
		}
	    
	    @Override
	    protected void process(List<Object> messages) {
	    	// Set values for progress bar
	    	if(Popup_GestScadDoc.this.progress == null) { return; }

	    	try {
	    		for(int num=0;num < messages.size();num++) {
	    			Popup_GestScadDoc.this.progress.setmex(1, (String)messages.get(num)); 
	    		}
			} catch (Exception err) {
			    Globs.gest_errore(context, err, true, false);
			}
	    }
	}

	/**
	 * Completes the rows and publishes the result; it is started only after
	 * check_table_effetti(true) has passed.
	 */
	class MyTaskSave extends SwingWorker<Object, Object> {
	    private String ret = Globs.RET_OK;
	    private boolean check_time = false;
	    
	    public MyTaskSave() {
	    	if(Popup_GestScadDoc.this.progress != null) {
	    		Popup_GestScadDoc.this.progress.init(0, 100, 0, true);
	    		Popup_GestScadDoc.this.progress.setmex(2, "Attendere...");
	    		Popup_GestScadDoc.this.progress.setmex(1, "Salvataggio scadenze...");
	    	}
	    }
		
		@Override
		protected String doInBackground() throws Exception {
			if(check_time) System.out.println("MyTaskSave INIZIO = "+Globs.logdf.format(new Date()));
			
			publish("Attendere, salvataggio scadenze...");
		    // mettere qui le operazioni da fare in background...
		    
			try {
				// Both early exits show a warning and return RET_ERROR, so done does not dispose
				// and the user stays in the dialog.
				if(params == null) {
					Globs.mexbox(context, "Attenzione", "Parametri documento non validi!", JOptionPane.WARNING_MESSAGE);
					return Globs.RET_ERROR; 
				}
				if(Globs.checkNullEmptyDate(params.getDateDB("movcon_rifdocdate"))) {
					Globs.mexbox(context, "Attenzione", "Estremi documento non validi!", JOptionPane.WARNING_MESSAGE);
					return Globs.RET_ERROR;
				}
				
				// Each row gets the same values: the document reference under both the effett_*
				// and effett_rifdoc* keys, the account, the header fields as currently typed, the
				// document amount as effett_impdoc and EUR as currency. Header edits therefore
				// reach the rows only at save time.
				for(int x=0;x<gesteff.vett_effett.size();x++) {
					gesteff.vett_effett.get(x).put("effett_code", params.getString("movcon_rifdoccode"));
					gesteff.vett_effett.get(x).put("effett_date", params.getDateDB("movcon_rifdocdate"));
					gesteff.vett_effett.get(x).put("effett_num", params.getInt("movcon_rifdocnum"));
					gesteff.vett_effett.get(x).put("effett_group", params.getString("movcon_rifdocgroup"));

					gesteff.vett_effett.get(x).put("effett_rifdoccode", params.getString("movcon_rifdoccode"));
					gesteff.vett_effett.get(x).put("effett_rifdocdate", params.getDateDB("movcon_rifdocdate"));
					gesteff.vett_effett.get(x).put("effett_rifdocnum", params.getInt("movcon_rifdocnum"));
					gesteff.vett_effett.get(x).put("effett_rifdocgroup", params.getString("movcon_rifdocgroup"));

					gesteff.vett_effett.get(x).put("effett_type", params.getInt("movcon_tipoconto"));
					gesteff.vett_effett.get(x).put("effett_cliforcode", params.getInt("movcon_sottoconto"));
					gesteff.vett_effett.get(x).put("effett_clifordesc", params.getString("movcon_descsottoconto"));

					gesteff.vett_effett.get(x).put("effett_codpag", txt_vett.get("effett_codpag").getText());
					gesteff.vett_effett.get(x).put("effett_bancaapp", txt_vett.get("effett_bancaapp").getText());
					gesteff.vett_effett.get(x).put("effett_abi", txt_vett.get("effett_abi").getText());
					gesteff.vett_effett.get(x).put("effett_cab", txt_vett.get("effett_cab").getText());
					gesteff.vett_effett.get(x).put("effett_dtdecpag", txt_vett.get("effett_dtdecpag").getText());

					gesteff.vett_effett.get(x).put("effett_impdoc", params.getDouble("movcon_importo"));
					gesteff.vett_effett.get(x).put("effett_valutadoc", "EUR");
				}

				// Reached only when every row has been stamped. An exception instead leaves the
				// result slot unchanged and returns RET_ERROR.
				valoresel = Globs.copy_arraylist(gesteff.vett_effett);
				
			} catch (Exception err) {
			    Globs.gest_errore(context, err, true, false);
			    ret = Globs.RET_ERROR;
			} finally {
				if(check_time) System.out.println("MyTaskSave FINE = "+Globs.logdf.format(new Date()));
			}
			
		    return ret;			    					
		}
		
	    @Override
	    protected void done() {
			if(Popup_GestScadDoc.this.progress != null) { Popup_GestScadDoc.this.progress.finish(); }

			String ret = null;
			try {
				ret = (String) get();

			    if(ret.equals(Globs.RET_OK)) {
			    	// Disposing ends the blocking setVisible in the constructor, so showDialog
			    	// returns with the stored rows.
			    	Popup_GestScadDoc.this.dispose();
				}
			} catch (InterruptedException err) {
			    Globs.gest_errore(context, err, true, false);
			} catch (ExecutionException err) {
			    Globs.gest_errore(context, err, true, false);
			} finally {
				if(check_time) System.out.println("MyTaskList FINE = "+Globs.logdf.format(new Date()));
			}
		}
	    
	    @Override
	    protected void process(List<Object> messages) {
	    	// Set values for progress bar
	    	if(Popup_GestScadDoc.this.progress == null) { return; }

	    	try {
	    		for(int num=0;num < messages.size();num++) {
	    			Popup_GestScadDoc.this.progress.setmex(1, (String)messages.get(num)); 
	    		}
			} catch (Exception err) {
			    Globs.gest_errore(context, err, true, false);
			}
	    }
	}

	
	// ########################################
		
	public void settaText(final Component comp) {
		// A new worker is built on every settaText call. A null comp refreshes every description;
		// otherwise only the group belonging to comp is looked up.
		class MyTaskDesc extends SwingWorker<Object, Object> {
		    private String ret = Globs.RET_OK;
		    private boolean check_time = false;
		    /**
		     * Kept false, so description lookups never initialise, update or finish the progress
		     * panel.
		     */
		    private boolean abil_progress = false; 
			
		    /**
		     * Maps label keys to the descriptions found. It is filled in the background and
		     * applied to the labels in done.
		     */
		    private MyHashMap vettval = new MyHashMap();

		    public MyTaskDesc() {
		    	if (abil_progress && Popup_GestScadDoc.this.progress != null) {
			    	Popup_GestScadDoc.this.progress.init(0, 100, 0, true);
			    	Popup_GestScadDoc.this.progress.setmex(2, "Attendere...");
			    	Popup_GestScadDoc.this.progress.setmex(1, "Aggiornamento campi...");
		    	}

		    	// per default setta label vuota, così i campi saranno valorizzati solo se troverà una corrispondenza sul database
				if(Popup_GestScadDoc.this.txt_vett.get("effett_codpag").getText().isEmpty()) 
					Popup_GestScadDoc.this.lbl_vett.get("effett_codpag").setText(Globs.DEF_STRING);
				// Clearing the bank field clears both the bank name and the IBAN label. A
				// non-empty field keeps its old labels until done overwrites them.
				if(Popup_GestScadDoc.this.txt_vett.get("effett_bancaapp").getText().isEmpty()) {
					Popup_GestScadDoc.this.lbl_vett.get("lbl_banca_desc").setText(Globs.DEF_STRING);
					Popup_GestScadDoc.this.lbl_vett.get("lbl_iban_desc").setText(Globs.DEF_STRING);
				}
				// The ABI/CAB description is cleared when either code is missing.
				if(Popup_GestScadDoc.this.txt_vett.get("effett_abi").getText().isEmpty() || 
				   Popup_GestScadDoc.this.txt_vett.get("effett_cab").getText().isEmpty()) {
					Popup_GestScadDoc.this.lbl_vett.get("lbl_abicab_desc").setText(Globs.DEF_STRING);
				}
		    }
			
			@Override
			protected String doInBackground() throws Exception {
				if(check_time) System.out.println("MyTaskList INIZIO = "+Globs.logdf.format(new Date()));
				
				publish("Attendere, aggiornamento campi...");
			    // mettere qui le operazioni da fare in background...
			    
				ResultSet tabpag = null;
				ResultSet bancheap = null;
				ResultSet abicab = null;
			    try {
			    	// A focus loss from any other component, such as the date field or a cell
			    	// editor, queries nothing here; done then only recomputes totals.
			    	if(comp == null || comp.equals(Popup_GestScadDoc.this.txt_vett.get("effett_codpag"))) {
				    	if(!Popup_GestScadDoc.this.txt_vett.get("effett_codpag").getText().isEmpty()) {
				    		// The payment description is stored under effett_codpag, which is also
				    		// the key of the label beside the payment field.
				    		tabpag = Tabpag.findrecord(Globs.DB.CONN_DBAZI, Popup_GestScadDoc.this.txt_vett.get("effett_codpag").getText());
							if(tabpag != null) {
								vettval.put("effett_codpag", tabpag.getString("tabpag_descript"));								
							}
				    	}
			    	}
			    	
			    	if(comp == null || comp.equals(Popup_GestScadDoc.this.txt_vett.get("effett_bancaapp"))) {
				    	if(!Popup_GestScadDoc.this.txt_vett.get("effett_bancaapp").getText().isEmpty()) {
					    	// One bank record fills two labels: its description and its IBAN.
					    	bancheap = Bancheap.findrecord(Globs.DB.CONN_DBAZI, Popup_GestScadDoc.this.txt_vett.get("effett_bancaapp").getText());
							if(bancheap != null) {
								vettval.put("lbl_banca_desc", bancheap.getString("bancheap_descript"));								
								vettval.put("lbl_iban_desc", bancheap.getString("bancheap_iban"));								
							}
				    	}
			    	}
			    	
			    	// Editing either ABI or CAB refreshes the combined description; nothing is
			    	// looked up while ABI is empty.
			    	if(comp == null || comp.equals(Popup_GestScadDoc.this.txt_vett.get("effett_abi")) || comp.equals(Popup_GestScadDoc.this.txt_vett.get("effett_cab"))) {
				    	if(!Popup_GestScadDoc.this.txt_vett.get("effett_abi").getText().isEmpty()) {
				    		String abicab_desc = Globs.DEF_STRING; 
				    		if(!Popup_GestScadDoc.this.txt_vett.get("effett_cab").getText().isEmpty()) {
				    			// With both codes the label becomes the bank name and branch
				    			// joined by " - "; with only ABI it shows the bank name alone.
				    			abicab = Abicab.findrecord(Popup_GestScadDoc.this.txt_vett.get("effett_abi").getText(), 
				    									   Popup_GestScadDoc.this.txt_vett.get("effett_cab").getText());
						    	if(abicab != null) {
						    		abicab_desc = abicab.getString("abicab_ragsoc")+" - "+abicab.getString("abicab_ragfil");
						    	}
				    		} else {
				    			abicab = Abicab.findrecord(Popup_GestScadDoc.this.txt_vett.get("effett_abi").getText(), null);
						    	if(abicab != null) {
						    		abicab_desc = abicab.getString("abicab_ragsoc");
						    	}
				    		}
						    // When no record matches, Globs.DEF_STRING is stored, so the label is
						    // set to that value instead of keeping stale text.
						    vettval.put("lbl_abicab_desc", abicab_desc);
				    	}
			    	}
			    	
				} catch (Exception err) {
				    Globs.gest_errore(context, err, true, false);
				    ret = Globs.RET_ERROR;
				} finally {
					try {
						// All result sets are closed here; a failure while closing is only
						// reported.
						if(tabpag != null) tabpag.close();
						if(bancheap != null) bancheap.close();
						if(abicab != null) abicab.close();
					} catch (SQLException err) {
						Globs.gest_errore(context, err, true, false);
					}
					if(check_time) System.out.println("MyTaskList FINE = "+Globs.logdf.format(new Date()));
				}
				
			    return ret;			    					
			}
			
	    	@Override
	    	protected void done() {
	    		if(abil_progress && Popup_GestScadDoc.this.progress != null) { Popup_GestScadDoc.this.progress.finish(); }

				String ret = null;
				try {
					ret = (String) get();
				    
				    // Only keys that name an existing label are applied, and nothing is applied
				    // after an error.
				    if(ret.equals(Globs.RET_OK)) {
						if(vettval != null) {
							for(Map.Entry<String, Object> entry : vettval.entrySet()) {
								if(Popup_GestScadDoc.this.lbl_vett.containsKey(entry.getKey())) {
									Popup_GestScadDoc.this.lbl_vett.get(entry.getKey()).setText((String)entry.getValue());	
								}
							}
						}
					}
				} catch (InterruptedException err) {
				    Globs.gest_errore(context, err, true, false);
				} catch (ExecutionException err) {
				    Globs.gest_errore(context, err, true, false);
				} finally {
					// Totals are recomputed after every lookup, so each focus loss from a text
					// field also refreshes the summary panel.
					Popup_GestScadDoc.this.table_effetti_model.check_update_totals();
					if(check_time) System.out.println("MyTaskList FINE = "+Globs.logdf.format(new Date()));
				}
			}	    
		    
		    @Override
		    protected void process(List<Object> messages) {
		    	if (!abil_progress || Popup_GestScadDoc.this.progress == null) { return; }

		    	// Set values for progress bar
		    	try {
		    		for(int num=0;num < messages.size();num++) {
		    			Popup_GestScadDoc.this.progress.setmex(1, (String)messages.get(num)); 
		    		}
				} catch (Exception err) {
				    Globs.gest_errore(context, err, true, false);
				}
		    }
		}

		// The constructor runs now, on the calling thread, and clears labels for empty fields at
		// once. The lookups start when the queued runnable executes.
		final MyTaskDesc taskdesc = new MyTaskDesc();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskdesc.execute();
			}
		});							
		
		
	}
	
	// ########################################

	@SuppressWarnings({ "unchecked", "serial" })
	public void settaeventi() {
		// Every component collected from the main panel becomes part of one focus cycle with a
		// custom order, and each gets the shared focus listener.
		List<Component> vettFocus=null;
		if(pnl_vett.get("panel_total") != null) {
			vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total"));
			pnl_vett.get("panel_total").setFocusCycleRoot(true);
			pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
			for(int y=0;y<vettFocus.size();y++) {
				vettFocus.get(y).addFocusListener(focusListener);
			}
			
			// The current key sets are copied because getFocusTraversalKeys returns an
			// unmodifiable set. Enter is added as forward and Shift+Enter as backward traversal,
			// alongside the existing keys.
			Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);			
		}
				
		// Eventi della finestra principale
		context.addWindowListener(new WindowListener() {
			@Override
			public void windowActivated(WindowEvent arg0) {}

			@Override
			public void windowClosed(WindowEvent arg0) {}

			@Override
			public void windowClosing(WindowEvent arg0) {}

			@Override
			public void windowDeactivated(WindowEvent arg0) {}

			@Override
			public void windowDeiconified(WindowEvent arg0) {}

			@Override
			public void windowIconified(WindowEvent arg0) {}

			@Override
			public void windowOpened(WindowEvent arg0) {}
		});
		
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Input map 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so ESC works whichever child has
		// focus. It clears the result and closes, like the Indietro button.
		InputMap inputMap = rootPane.getInputMap(2);
		inputMap.put(stroke,"ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
				public void actionPerformed(ActionEvent actionEvent) {
					valoresel = null;
					Popup_GestScadDoc.this.dispose();
				}
			});				

		btn_vett.get("effett_codpag").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
            	// Any cell being edited is committed first, so its value reaches the row before
            	// the lookup dialog opens.
            	if(table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
    			txt_vett.get("effett_codpag").requestFocusInWindow();
				// This local result shadows the static result slot, which stays untouched here.
				HashMap<String, String> valoresel = Tabpag.lista(Globs.DB.CONN_DBAZI, gl.applic, "Lista Condizioni di Pagamento", null);							
				// An empty map or an empty code means nothing was chosen, and the field keeps its
				// value.
				if((valoresel.size() != 0) && (!valoresel.get("tabpag_code").isEmpty())) {
					txt_vett.get("effett_codpag").setMyText(valoresel.get("tabpag_code"));
					// Only the payment description is refreshed.
					settaText(txt_vett.get("effett_codpag"));
				}
			}
		});

		btn_vett.get("effett_bancaapp").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
            	if(table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
    			txt_vett.get("effett_bancaapp").requestFocusInWindow();
				HashMap<String, String> valoresel = Bancheap.lista(Globs.DB.CONN_DBAZI, gl.applic, "Lista Banche d'Appoggio", null);							
				if((valoresel.size() != 0) && (!valoresel.get("bancheap_code").isEmpty())) {
					txt_vett.get("effett_bancaapp").setMyText(valoresel.get("bancheap_code"));
					settaText(txt_vett.get("effett_bancaapp"));
				}
			}
		});

		btn_vett.get("effett_abi").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
            	if(table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
    			txt_vett.get("effett_abi").requestFocusInWindow();
    			String codabi = null;
				// The current ABI, when present, is passed as the starting filter for the ABI/CAB
				// list.
				if(!txt_vett.get("effett_abi").getText().isEmpty()) codabi = txt_vett.get("effett_abi").getText(); 
    			HashMap<String, String> valoresel = Abicab.lista(gl.applic, "Lista ABI / CAB Banche", codabi, null);
				// Both codes must come back non-empty; the fields are then set together and every
				// description is refreshed.
				if((valoresel.size() != 0) && (!valoresel.get("abicab_codabi").isEmpty()) && (!valoresel.get("abicab_codcab").isEmpty())) {
					txt_vett.get("effett_abi").setMyText(valoresel.get("abicab_codabi"));
					txt_vett.get("effett_cab").setMyText(valoresel.get("abicab_codcab"));
					settaText(null);
				}				
			}
		});
		
		table_effetti.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			 @Override
			 public void valueChanged(ListSelectionEvent event) {
 				// ignore extra messages.
		        if (event.getValueIsAdjusting()) return;
		        int selrow = table_effetti.getSelectedRow();
		        int selcol = table_effetti.getSelectedColumn();
			 }
		});

		table_effetti.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {
		        int row = table_effetti.getSelectedRow();
		        int col = table_effetti.getSelectedColumn();
		        
		        // Keys are swallowed while no row is selected.
		        if(row == -1) { e.consume(); return; }
		        
 		        // Tab or Enter on the last column of the last row clicks the add button instead of
 		        // wrapping, so validation of the existing rows runs before a new row is appended;
 		        // consuming stops the default cell move.
 		        if(e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_ENTER) {
 		        	// se ultima riga ed ultima colonna allora crea una nuova riga vuota 
 		        	if(row == table_effetti.getRowCount()-1 && col == table_effetti.getColumnCount()-1) {
 		        		btn_vett.get("btn_effetti_add").doClick();
 		        		e.consume();
 		        		return;
 		        	}
 		        	
 		        } else if(e.getKeyCode() == KeyEvent.VK_F2) {
 		        	// F2 opens the payment document list for the current cell.
 		        	e.consume();
 		        	btn_vett.get("btn_effetti_lis").doClick();
 		        } else if(e.getKeyCode() == KeyEvent.VK_F7) {
 		        } else if(e.getKeyCode() == KeyEvent.VK_INSERT) {
 		        }
				
			}			
		});

		table_effetti.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table_effetti.getSelectedRow();
				int col = table_effetti.getColumnModel().getColumnIndexAtX(e.getX()); 
				
				// Clicks on a disabled table are ignored; a double click opens the same list as
				// F2.
				if(!table_effetti.isEnabled()) { e.consume(); return; }
				
				if(e.getClickCount() == 2) {
					btn_vett.get("btn_effetti_lis").doClick();
				}
			}
		});
		
		btn_vett.get("btn_effetti_lis").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selrow = table_effetti.getSelectedRow();
				int selcol = table_effetti.getSelectedColumn();
				
 				// The list opens only for the Tipo column: when its editor field has focus, or
 				// when the table has focus with effett_typepag selected.
 				if(txt_vett.get("cell_codedoc").isFocusOwner() || (table_effetti.isFocusOwner() && table_effetti_model.getColName(selcol).equals("effett_typepag"))) {
				
	 				// Editing starts first so that cell_codedoc is the active editor that receives
	 				// the chosen code.
	 				if(table_effetti.isFocusOwner()) table_effetti.editCellAt(selrow,selcol);
	
	        		ListParams lp = new ListParams("tabdoc");
	        		lp.LISTNAME = "";
	        		// The list is restricted by GlobsBase.TABDOC_WHERE_DOCPAG and shows code,
	        		// description and type.
	        		lp.WHERE = GlobsBase.TABDOC_WHERE_DOCPAG;
	 	   			lp.LARGCOLS = new Integer[]{90,300,100};
	 	   			lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo Pagamento"};
	 	   			lp.DB_COLS = new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc"};
				
			    	HashMap<String, String> valoresel = Tabdoc.lista(Globs.DB.CONN_DBAZI, gl.applic, "Lista Documenti di Pagamento", lp);
			    	// When nothing is chosen, editing stops and focus returns to the table without
			    	// moving the selection.
			    	if(valoresel == null || valoresel.size() == 0) {
			    		if(table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
			    		table_effetti.requestFocusInWindow();
	        			return;
	        		}
	        		
	        		// The code is written into the editor field, and stopping the edit commits it
	        		// through setValueAt into the row, which also recomputes totals.
	        		txt_vett.get("cell_codedoc").setText(valoresel.get("tabdoc_code"));
	
	        		if(table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
 				}
			
				// When the table is not the focus owner, selection moves one column right in the
				// same row; choosing a Tipo in column 1 moves to Scadenza in column 2. The last
				// column is never passed.
				if(!table_effetti.isFocusOwner() && table_effetti.getRowCount() > 0) {
					table_effetti.setRowSelectionInterval(selrow,selrow);
					if(selcol+1 < table_effetti.getColumnCount()) table_effetti.setColumnSelectionInterval(selcol+1,selcol+1);
				}

    			table_effetti.requestFocusInWindow();
            			
			}
		});

		btn_vett.get("btn_effetti_del").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
            	if(table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }

            	Object[] opt = {"    Si    ","    No    "};
				// Index 0 is the first option, Si; the default is No, and any other answer leaves
				// the rows unchanged.
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'eliminazione della scadenza dalla lista?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if(retmsg != 0) return;

				int selrow = table_effetti.getSelectedRow();
				if(selrow == -1) return;
				
				table_effetti_model.delRow(selrow);
				
        		// The row above the deleted one is selected. Deleting row 3 selects row 2, while
        		// deleting row 0 or 1 selects row 0.
        		if(table_effetti.getRowCount() > 0) {
        			if(selrow-1 <= 0) {
        				table_effetti.setRowSelectionInterval(0, 0);
        			} else {
        				table_effetti.setRowSelectionInterval(selrow-1, selrow-1);                				
    				}        				
        		} 
        		
    			table_effetti.requestFocusInWindow();
            			
			}
		});

		btn_vett.get("btn_effetti_add").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
            	if(table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
            	
            	// With savedoc false, the document amount check is skipped, but the payment code
            	// and every existing row must be valid before another row is added.
            	if(!check_table_effetti(false)) return;
				
				// Aggiungi una nuova riga alla lista
				ResultSet tabpag = null;
				try {
					// When the payment condition is not found, no row is added.
					tabpag = Tabpag.findrecord(Globs.DB.CONN_DBAZI, txt_vett.get("effett_codpag").getText());
					if(tabpag != null) {
						// The document code comes from the condition's column for the next rate
						// number: with 2 rows it reads tabpag_codedoc_3. The amount is what
						// gesteff.calcola_saldo returns for the document amount, and a null row
						// number appends.
						table_effetti_model.addRow(null, tabpag.getString("tabpag_codedoc_1".replace("_1","_"+(table_effetti.getRowCount()+1))), null, gesteff.calcola_saldo(params.getDouble("movcon_importo")));
					}
				} catch (SQLException err) {
	    			Globs.gest_errore(context, err, true, false);
	    		} finally {
					try {
						if(tabpag != null) tabpag.close();
					} catch (SQLException err) {
						err.printStackTrace();
					}
				}
				
			}
		});

		btn_vett.get("btn_effetti_agg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(table_effetti.isEditing() && table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
				
				// Cancella tutte le scadenze e le ricalcola secondo la condizione di pagamento impostata
				gesteff.vett_effett = new ArrayList<MyHashMap>();
				
				// An empty payment start date gets the same default as on load: the document date,
				// or today.
				if(txt_vett.get("effett_dtdecpag").getText().isEmpty()) {
					if(!Globs.checkNullEmptyDate(params.getDateDB("movcon_rifdocdate"))) {
		    			txt_vett.get("effett_dtdecpag").setMyText(params.getDateDB("movcon_rifdocdate"));
					} else {
						txt_vett.get("effett_dtdecpag").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
					}
				}

				// The new rows are built from the document code, the payment code, the start date
				// as text and the document amount. They are then adjusted with TYPEIMPDOC_TOT
				// against the document amount.
				gesteff.add_effett_vett(params.getString("movcon_rifdoccode"), 
						txt_vett.get("effett_codpag").getText(), 
						txt_vett.get("effett_dtdecpag").getText(), 
						params.getDouble("movcon_importo"),
						Globs.DEF_DOUBLE
						);
				// aggiorna il vettore effetti secondo il totale documento
				gesteff.aggiorna_effetti_tot(0, 0, Gest_Eff.TYPEIMPDOC_TOT, params.getDouble("movcon_importo"), Globs.DEF_DOUBLE, Globs.DEF_DOUBLE);

				// rinfresca tutta la tabella
				table_effetti_model.fireTableDataChanged();
				table_effetti_model.check_update_totals();
				table_effetti_model.setSelectedCell(0, 0, true);
			}
		});
		
		btn_vett.get("btn_annulla").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Indietro leaves the result null, so showDialog returns null.
				valoresel = null;
				Popup_GestScadDoc.this.dispose();
			}
		});
		
		btn_vett.get("btn_conferma").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				
				// The save worker starts only when validation passes. The dialog closes only if
				// the save returns RET_OK.
				boolean check = Popup_GestScadDoc.this.check_table_effetti(true);
				if(!check) return;
				
				final MyTaskSave task = new MyTaskSave();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});							

			}
		});
		
	}	

	/**
	 * Only focusLost takes part in the refresh logic. focusGained stores earlier field values in
	 * fields that nothing in this class reads.
	 */
	class MyFocusListener implements FocusListener {

		String datedoc_old = null;
		String dateiva_old = null;
		String dtdecpag_old = null;

		@Override
		public void focusGained(FocusEvent event) {
			if(!(event.getSource() instanceof MyTextField)) { return; }
			MyTextField obj = (MyTextField)event.getSource();
			if(obj == txt_vett.get("regcon_docdate") && obj.isValid()) {
				datedoc_old = txt_vett.get("regcon_docdate").getText();
			} else if(obj == txt_vett.get("ivamov_dateregiva") && obj.isValid()) {
				dateiva_old = txt_vett.get("ivamov_dateregiva").getText();
			} else if(obj == txt_vett.get("effett_dtdecpag") && !obj.getText().isEmpty() && obj.isValid()) {
				dtdecpag_old = txt_vett.get("effett_dtdecpag").getDateDB();				
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			if(!(event.getSource() instanceof MyTextField)) { return; }
			MyTextField obj = (MyTextField)event.getSource();
			
			// Every focus loss from a MyTextField, cell editors included, calls settaText with
			// that component. Fields outside the description groups cause only a totals refresh.
			settaText(event.getComponent());							
		}	
		
	}
	
	
	/**
	 * Stops at the first rule broken, shows a message, moves focus or selection to the offending
	 * field or cell, and returns false; it returns true only when every row passes.
	 */
	public boolean check_table_effetti(boolean savedoc) {
        // A cell still being edited is committed so its value is included in the checks.
        if(table_effetti.isEditing() && table_effetti.getCellEditor() != null) { table_effetti.getCellEditor().stopCellEditing(); }
        
        // se è l'operazione di salvataggio, allora
        if(savedoc ) {
        	// Only on save: rows are refused when the document amount equals Globs.DEF_DOUBLE.
        	if(params.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE) && table_effetti.getRowCount() > 0) {
        		Globs.mexbox(context, "Errore", "Il documento ha totale uguale a zero, pertanto le scadenze non possono essere registrate!", JOptionPane.ERROR_MESSAGE);
        		table_effetti.requestFocusInWindow();
        		return false;
        	}
        }
        
		// A payment code is required in every case.
		if(txt_vett.get("effett_codpag").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Manca il codice pagamento!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("effett_codpag").requestFocusInWindow();
			return false;
		}
		
		Calendar datecur = null;
		Calendar dateold = null;
		// The table row count is the size of vett_effett, so each index addresses the matching row
		// of the list.
		for(int x=0;x<table_effetti.getRowCount();x++) { 
			MyHashMap row = gesteff.vett_effett.get(x);

			boolean check_codedoc = true;
			// A payment type is valid only if it is non-empty, found in Tabdoc, and has
			// tabdoc_typedoc of 12 or more.
			if(!row.getString("effett_typepag").isEmpty()) { 
				ResultSet tabdoc = Tabdoc.findrecord(Globs.DB.CONN_DBAZI, row.getString("effett_typepag"));
				if(tabdoc != null) {
					try {
						if(tabdoc.getInt("tabdoc_typedoc") < 12) { 
							check_codedoc = false;
						}
					} catch (SQLException err) {
						// A read error on tabdoc_typedoc is only printed and leaves the type
						// accepted.
						err.printStackTrace();
					}
				} else {
					check_codedoc = false;
				}
			} else {
				check_codedoc = false;
			}
	        if(!check_codedoc) {
				Globs.mexbox(context, "Attenzione", "Inserire un codice documento di pagamento valido!", JOptionPane.WARNING_MESSAGE);
	        	table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_typepag"), true);
	        	return false;
        	}
            if(row.getString("effett_dtscaden").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Inserire una data valida!", JOptionPane.WARNING_MESSAGE);
            	table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
            	return false;
            }
            if(row.getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "Inserire un importo valido!", JOptionPane.WARNING_MESSAGE);
            	table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_imprata"), true);
            	return false;
            }
            
            // Due dates must not decrease. Equal dates pass because before is strict. If rate 2
            // falls before rate 1, the message names rata numero 2 and its date cell is selected.
            datecur = Globs.chartocalendar(row.getString("effett_dtscaden"));
            if(dateold != null) {
            	if(datecur.before(dateold)) {
            		Globs.mexbox(context, "Attenzione", "La data di scadenza della rata numero "+(x+1)+" non può essere inferiore alla precedente!", JOptionPane.WARNING_MESSAGE);
                	table_effetti_model.setSelectedCell(x, table_effetti_model.getColIndex("effett_dtscaden"), true);
                	return false;
            	}
            	// dateold moves to the current row, so each date is compared only with the one
            	// just before it.
            	dateold = (Calendar) datecur.clone();
            } else {
            	dateold = Globs.chartocalendar(row.getString("effett_dtscaden"));
            }
		}
		
		return true;
	}
	
	// ############################################
	
	class MyTableEffettModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		/**
		 * The table this model is attached to. Its lp holds the display names, row keys and
		 * widths, all aligned by column position.
		 */
		private MyTableInput TABLE = null;
		
		public MyTableEffettModel(MyTableInput table) {
			super();
			// The shared row list is reset to empty, so rows must be added after the model is
			// created; the constructor also installs itself as the table's model.
			gesteff.vett_effett = new ArrayList<MyHashMap>();
			TABLE = table;
			if(TABLE != null) TABLE.setModel(this);
		}
		
		/**
		 * Widths come from LARGCOLS at the same index, used as minimum, current and preferred
		 * width, so no column shrinks below its listed width.
		 */
		public void sizeColumns() {
			for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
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
			return gesteff.vett_effett == null ? 0 : gesteff.vett_effett.size();
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// findColumn compares display names, so this takes a heading such as Scadenza.
			// getColIndex below takes a row key such as effett_dtscaden; both give 2 here.
			columnIndex = table_effetti_model.findColumn(columnName);
			return columnIndex;
		}		
		
		/**
		 * Linear search over DATA_COLS; it returns -1 when the key is not a column.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
				if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x; 
					break;
				}
			}
			return columnIndex;
		}		

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}		

		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int columnIndex) {
			// The column class follows the value in the first row, and falls back to Object when
			// there are no rows, the key is missing or the value is null.
			if(gesteff.vett_effett == null) { return Object.class; }
			if(gesteff.vett_effett.size() > 0 && gesteff.vett_effett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) { 
				if(gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) { 
					return gesteff.vett_effett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass(); 
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range cells are ignored. Otherwise the table takes focus, selects the single
			// cell and scrolls it into view.
			if(row < 0 || row >= TABLE.getRowCount()) return;
			if(col < 0 || col >= TABLE.getColumnCount()) return;
			TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}		
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			
			// A row without the column's key shows an empty cell.
			if(gesteff.vett_effett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = gesteff.vett_effett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				String str_val = "";
				if(value != null) {
					if(value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
					} else if(value instanceof String) {
						str_val = (String)value;
						try { int_val = Integer.valueOf(str_val); } catch (NumberFormatException err) { }
					}
					
					// Date columns hold strings that Globs.convdate converts to display format;
					// every other value is shown as stored.
					if(columnIndex == getColIndex("effett_dtscaden") || columnIndex == getColIndex("effett_dtcontab")) { 
						ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, (String)value);
					} else {
						ret = value;
					}
				}
			}

			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// The value is stored under the column's row key. The row is repainted, totals are
			// recomputed and the same cell stays selected.
			if(rowIndex < gesteff.vett_effett.size()) {
				gesteff.vett_effett.get(rowIndex).put(table_effetti_model.getColName(columnIndex), aValue);
			}
			
			super.fireTableRowsUpdated(rowIndex, rowIndex);

			check_update_totals();
			
			setSelectedCell(rowIndex, columnIndex, true);							
		}
		
		public void addRow(Integer numrow, String codedoc, String datescad, Double imposcad) {
			
			// At most 12 rows are allowed: with 12 already present, the call shows a message and
			// adds nothing.
			if(gesteff.vett_effett.size() > 11) {
				Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di rate!", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			try {
				
				// All arguments go to gesteff.add_effett_row, together with the document amount
				// and the TYPEIMPDOC_TOT type.
				gesteff.add_effett_row(numrow, codedoc, datescad, imposcad, null, 
						params.getDouble("movcon_importo"),
						Globs.DEF_DOUBLE, 
						Globs.DEF_DOUBLE,
						Gest_Eff.TYPEIMPDOC_TOT
						);
				
			} catch (Exception err) {
				Globs.gest_errore(context, err, true, false);
			} finally {
			
				// This runs even if adding failed. A null row number means an append, so an insert
				// event covers the whole list; otherwise only that row is repainted.
				if(numrow == null) {
					super.fireTableRowsInserted(0,gesteff.vett_effett.size()-1);
				} else {
					super.fireTableRowsUpdated(numrow, numrow);
				}
				
				// seleziona l'ultima riga (quella appena inserita)
				table_effetti.requestFocusInWindow();
				// The last row is selected, and the cursor goes to its first empty field: Tipo,
				// then Scadenza, otherwise Importo Rata.
				table_effetti.setRowSelectionInterval(table_effetti.getRowCount()-1, table_effetti.getRowCount()-1);
				if(Globs.checkNullEmpty(
						gesteff.vett_effett.get(table_effetti.getSelectedRow()).getString("effett_typepag"))) {
					table_effetti.setColumnSelectionInterval(getColIndex("effett_typepag"), getColIndex("effett_typepag"));
				} else if(Globs.checkNullEmptyDate(
						gesteff.vett_effett.get(table_effetti.getSelectedRow()).getDateDB("effett_dtscaden"))) {
					table_effetti.setColumnSelectionInterval(getColIndex("effett_dtscaden"), getColIndex("effett_dtscaden"));
				} else {
					table_effetti.setColumnSelectionInterval(getColIndex("effett_imprata"), getColIndex("effett_imprata"));
				}
				
				check_update_totals();
			}
		}
		
		public void delRow(int rowIndex) {
			
			// Editing stops first so the editor cannot write its value into a row whose index
			// shifts after the removal.
			if(TABLE.isEditing() && TABLE.getCellEditor() != null) { TABLE.getCellEditor().stopCellEditing(); }
			// An index past the end removes nothing, but the delete event and totals refresh still
			// run.
			if(rowIndex < gesteff.vett_effett.size()) { gesteff.vett_effett.remove(rowIndex); }
			super.fireTableRowsDeleted(rowIndex,rowIndex);
			
			check_update_totals();
		}
		
		public void delAllRow() {
			if(TABLE.isEditing() && TABLE.getCellEditor() != null) { TABLE.getCellEditor().stopCellEditing(); }
			// A new empty list replaces the shared one rather than clearing it.
			gesteff.vett_effett = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0,TABLE.getRowCount());
		}
		
		public void check_update_totals() {
			// Three labels are shown: the document amount, the sum of effett_imprata over all
			// rows, and the document amount minus that sum, each rounded to Main.gv.decconto
			// decimals. With no rows, the sum and difference keep Globs.DEF_DOUBLE.
			Double tot_docpag = params.getDouble("movcon_importo");
			
			Double tot_imporate = Globs.DEF_DOUBLE;
			Double tot_differen = Globs.DEF_DOUBLE;
			
	    	if(gesteff.vett_effett != null && gesteff.vett_effett.size() > 0) {
	    		for(int count=0;count<gesteff.vett_effett.size();count++) {
					tot_imporate += gesteff.vett_effett.get(count).getDouble("effett_imprata");
	    		}
	    		
	    		tot_differen = tot_docpag - tot_imporate;
	    	}
	    	
			lbl_vett.get("lbl_effetti_doctot").setText(Globs.convDouble(Globs.DoubleRound(tot_docpag, Main.gv.decconto), "###,##0.00", true));
			lbl_vett.get("lbl_effetti_pagtot").setText(Globs.convDouble(Globs.DoubleRound(tot_imporate, Main.gv.decconto), "###,##0.00", true));
		    
	    	lbl_vett.get("lbl_effetti_differ").setText(Globs.convDouble(Globs.DoubleRound(tot_differen, Main.gv.decconto), "###,##0.00", true));
	    	// The difference label gets the normal label colour, then Gest_Color.DEFCOL_VALNEG
	    	// whenever the difference is not Globs.DEF_DOUBLE.
	    	lbl_vett.get("lbl_effetti_differ").setBackground(gc.vettcol.getColor("tabcol_colbg_label")); 
	    	if(!tot_differen.equals(Globs.DEF_DOUBLE)) lbl_vett.get("lbl_effetti_differ").setBackground(Gest_Color.DEFCOL_VALNEG);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only columns given their own cell editor are editable. initialize sets editors for
			// Tipo, Scadenza and Importo Rata, so Rata and Contabilizzazione are read-only.
			if(rowIndex < 0 || gesteff.vett_effett == null) return false;
			if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
        	return true;
		}

	}
	
	
	
	// ########################################

	public void initialize() {
		// The title passes through Lang.traduci, with a fixed default when no title is given.
		if(titolo != null) {
			setTitle(Lang.traduci(titolo));
		} else {
			setTitle(Lang.traduci("Gestione Scadenze Documento"));
		}
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Replaces the modality chosen in the constructor, blocking input to every window of the
		// toolkit while the dialog is shown.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		int btn_height = 18;
		int btn_width = 18;

		/***********************************/
		/** PANNELLO CENTRALE **/
		/***********************************/
		pnl_vett.put("panel_total", new MyPanel(null, new BorderLayout(), null));
		// The root panel also becomes the focus cycle root in settaeventi, with Enter and
		// Shift+Enter added to its traversal keys.
		getContentPane().add(pnl_vett.get("panel_total"));

		/***********************************/
		/** Pannello verticale dei dati **/
		/***********************************/
		pnl_vett.put("panel_total_vert", new MyPanel(pnl_vett.get("panel_total"), BorderLayout.CENTER, null, null));
		pnl_vett.get("panel_total_vert").setLayout(new BoxLayout(pnl_vett.get("panel_total_vert"), BoxLayout.PAGE_AXIS));
        
		/* Pannello ESTREMI DOCUMENTO */
		pnl_vett.put("panel_estremidoc", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Documento"));
		pnl_vett.get("panel_estremidoc").setLayout(new BoxLayout(pnl_vett.get("panel_estremidoc"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_docinfo", new MyPanel(pnl_vett.get("panel_estremidoc"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("lbl_docinfo", new MyLabel(pnl_vett.get("pnl_docinfo"), 1, 0, "", null, null)); 		
						
		/* Dati pagamento */
		pnl_vett.put("panel_effdatipag", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Pagamento"));
		pnl_vett.get("panel_effdatipag").setLayout(new BoxLayout(pnl_vett.get("panel_effdatipag"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_descpag", new MyPanel(pnl_vett.get("panel_effdatipag"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_descpag"), 1, 15, "Pagamento", Integer.valueOf(2), null);
		txt_vett.put("effett_codpag", new MyTextField(pnl_vett.get("pnl_descpag"),10,"W010",null));			
		btn_vett.put("effett_codpag", new MyButton(pnl_vett.get("pnl_descpag"), 0, 0, null , null, "Lista pagamenti", 0));
		lbl_vett.put("effett_codpag", new MyLabel(pnl_vett.get("pnl_descpag"), 1, 53, "", null, Globs.LBL_BORD_1)); 		

		pnl_vett.put("pnl_dtdecpag", new MyPanel(pnl_vett.get("panel_effdatipag"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_dtdecpag"), 1, 15, "Decorrenza Pagamento", Integer.valueOf(2), null);
		txt_vett.put("effett_dtdecpag", new MyTextField(pnl_vett.get("pnl_dtdecpag"),12,"date",null));			

		pnl_vett.put("pnl_bancheap", new MyPanel(pnl_vett.get("panel_effdatipag"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_bancheap"), 1, 15, "Banca di Appoggio", null, null);
		txt_vett.put("effett_bancaapp", new MyTextField(pnl_vett.get("pnl_bancheap"),10,"W010",null));			
		btn_vett.put("effett_bancaapp", new MyButton(pnl_vett.get("pnl_bancheap"), 0, 0, null , null, "Lista Banche d'Appoggio", 0));
		MyPanel panel_bancaiban = new MyPanel(pnl_vett.get("pnl_bancheap"), null, "");
		panel_bancaiban.setLayout(new BoxLayout(panel_bancaiban, BoxLayout.PAGE_AXIS));
		lbl_vett.put("lbl_banca_desc", new MyLabel(panel_bancaiban, 1, 42, "", null, null)); 		
		lbl_vett.put("lbl_iban_desc", new MyLabel(panel_bancaiban, 1, 42, "", null, null)); 		

		pnl_vett.put("pnl_abicab", new MyPanel(pnl_vett.get("panel_effdatipag"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Dati Riba"));
		new MyLabel(pnl_vett.get("pnl_abicab"), 1, 9, "ABI / CAB", null, null);
		txt_vett.put("effett_abi", new MyTextField(pnl_vett.get("pnl_abicab"),7,"W005",null));			
		new MyLabel(pnl_vett.get("pnl_abicab"), 1, 0, " / ", null, null);
		txt_vett.put("effett_cab", new MyTextField(pnl_vett.get("pnl_abicab"),7,"W005",null));			
		btn_vett.put("effett_abi", new MyButton(pnl_vett.get("pnl_abicab"), 0, 0, null , null, "Lista Codici ABI", 0));
		lbl_vett.put("lbl_abicab_desc", new MyLabel(pnl_vett.get("pnl_abicab"), 1, 42, "", null, Globs.LBL_BORD_1)); 		
		
		/* Lista ad orizzontale */
		MyPanel panel_dati_orizz = new MyPanel(pnl_vett.get("panel_total_vert"), null, null);
		panel_dati_orizz.setLayout(new BoxLayout(panel_dati_orizz, BoxLayout.LINE_AXIS));

		/* Lista rate */
		MyPanel panel_effetti_lista = new MyPanel(panel_dati_orizz, new FlowLayout(FlowLayout.LEFT, 2, 2), "Lista rate");
		panel_effetti_lista.setLayout(new BoxLayout(panel_effetti_lista, BoxLayout.PAGE_AXIS));
		MyPanel panel_effetti_tasti_oriz = new MyPanel(panel_effetti_lista, null, null);
		panel_effetti_tasti_oriz.setLayout(new BoxLayout(panel_effetti_tasti_oriz, BoxLayout.LINE_AXIS));

		MyPanel panel_effetti_tasti_sx = new MyPanel(panel_effetti_tasti_oriz, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		btn_vett.put("btn_effetti_lis", new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei codici documenti di pagamento", 20));
		// The row buttons cannot take focus, so clicking them leaves focus in the table or cell
		// editor, which the list button's handler checks.
		btn_vett.get("btn_effetti_lis").setFocusable(false);
		btn_vett.put("btn_effetti_del", new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 10));
		btn_vett.get("btn_effetti_del").setFocusable(false);
		btn_vett.put("btn_effetti_add", new MyButton(panel_effetti_tasti_sx, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga", 0));
		btn_vett.get("btn_effetti_add").setFocusable(false);
		MyPanel panel_effetti_tasti_dx = new MyPanel(panel_effetti_tasti_oriz, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		btn_vett.put("btn_effetti_agg", new MyButton(panel_effetti_tasti_dx, 1, 16, "sync.png", "Calcola Rate", "Elimina tutte le rate e le ricalcola", 10));
		btn_vett.get("btn_effetti_agg").setFocusable(false);

    	// The column arrays are aligned by position; for example, column 3 shows key
    	// effett_imprata under the heading Importo Rata, 130 pixels wide.
    	ListParams lp_effett = new ListParams((String)null); // creo una nuova istanza di ListParams
    	lp_effett.PRG_NAME = gl.applic;
    	lp_effett.LISTNAME = "table_effett";
		lp_effett.LARGCOLS = new Integer[]{60,80,100,130,110};
		lp_effett.NAME_COLS = new String[]{"Rata","Tipo","Scadenza","Importo Rata","Contabilizzazione"};
		lp_effett.DATA_COLS = new String[]{"effett_numrata","effett_typepag","effett_dtscaden","effett_imprata","effett_dtcontab"};
		
		table_effetti = new MyTableInput(gl, gc, lp_effett);
		table_effetti.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Building the model resets gesteff.vett_effett and attaches the model to the table;
		// sizeColumns then applies the widths.
		table_effetti_model = new MyTableEffettModel(table_effetti);
		table_effetti_model.sizeColumns();
		
		JScrollPane scrollpane_effett_lista = new JScrollPane(table_effetti);
		scrollpane_effett_lista.setPreferredSize(new Dimension(600,200));
		panel_effetti_lista.add(scrollpane_effett_lista);
	
		/* Riepilogo Effetti */
		MyPanel panel_effetti_totval = new MyPanel(panel_dati_orizz, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo");
		panel_effetti_totval.setLayout(new BoxLayout(panel_effetti_totval, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_effetti_imptot = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_effetti_imptot, 1, 15, "Netto da Pagare", Integer.valueOf(4), null);
		lbl_vett.put("lbl_effetti_doctot", new MyLabel(panel_effetti_imptot, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2)); 		
		MyPanel panel_effetti_ivatot = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_effetti_ivatot, 1, 15, "Totale Rate", Integer.valueOf(4), null);
		lbl_vett.put("lbl_effetti_pagtot", new MyLabel(panel_effetti_ivatot, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2)); 		
		MyPanel panel_effetti_doctot = new MyPanel(panel_effetti_totval, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_effetti_doctot, 1, 15, "Differenza", Integer.valueOf(4), null);
		lbl_vett.put("lbl_effetti_differ", new MyLabel(panel_effetti_doctot, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2)); 		

		// setta tutti gli editor delle celle	

		txt_vett.put("cell_codedoc", new MyTextField(null, 10, "W010", null));			
		// The editor fields are kept in txt_vett under cell_* keys. cell_codedoc is the one the
		// list button fills and checks for focus.
		table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_typepag")).setCellEditor(new MyTableTextFieldEditor(txt_vett.get("cell_codedoc")));			

		txt_vett.put("cell_datascad", new MyTextField(null, 10, "date", null));			
		table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_dtscaden")).setCellEditor(new MyTableTextFieldEditor(txt_vett.get("cell_datascad")));			

		// The amount editor's decimal places follow Main.gv.decconto, the same precision used for
		// the totals.
		txt_vett.put("cell_imporata", new MyTextField(null, 10, "N007.N00"+Main.gv.decconto, null));			
		table_effetti.getColumnModel().getColumn(table_effetti_model.getColIndex("effett_imprata")).setCellEditor(new MyTableTextFieldEditor(txt_vett.get("cell_imporata")));			
		

	    /* Pannello TASTI */
	    MyPanel panel_tasti = new MyPanel(pnl_vett.get("panel_total_vert"), new FlowLayout(FlowLayout.CENTER, 5, 10), null);
	    btn_vett.put("btn_conferma", new MyButton(panel_tasti, 1, 10, "toolbar\\ok_verde.png", "Salva", "Salva le modifiche ed esci (F10)", 20));
	    btn_vett.put("btn_annulla", new MyButton(panel_tasti, 1, 10, "toolbar\\arrow_1_sx_blu.png", "Indietro", "Uscita senza salvare le modifiche. (ESC)", 0));
		
	    // PANNELLO Inizializzazione ProgressBar
		progress = new MyProgressPanel(null);
		pnl_vett.get("panel_total").add(progress, BorderLayout.SOUTH);
		
	}

}
