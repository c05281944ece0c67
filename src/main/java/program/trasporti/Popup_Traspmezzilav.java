/*
 * Shows a modal dialog that views, inserts or edits one row of the traspmezzilav table for the
 * traspmezzi_code given in params. showDialog clears the static valoresel and builds the dialog.
 * The constructor lays out the widgets (initialize), wires keys and buttons (settaeventi), fills
 * the fields from rowlav (settacampi), then calls setVisible, which blocks until the dialog is
 * disposed. The confirm button runs MyTaskSave, which validates the input, works out the row
 * index, writes through DatabaseActions and, on success, copies the saved values into valoresel
 * before closing. Escape and the back button close the dialog with valoresel left null.
 */
package program.trasporti;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.ResultSet;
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
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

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

public class Popup_Traspmezzilav extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Mode codes passed as typeopt. They are compared with equals, not ==, throughout the class.
	 */
	public static Integer TYPE_VIS = 0;
	public static Integer TYPE_INS = 1;
	public static Integer TYPE_MOD = 2;

	/**
	 * Alias for this, so the anonymous listeners and inner workers can reach the dialog.
	 */
	public JDialog context = this;
	private Gest_Lancio gl = null;
	private String titolo = null;
	private MyHashMap params = null;
	private MyHashMap rowlav = null;
	/**
	 * View mode is the default, and stays in force when the caller passes a null typeopt.
	 */
	private Integer TYPE_OPT = TYPE_VIS;
	/**
	 * Static so that showDialog can still read the result after the instance has been disposed.
	 * Only a successful save assigns it; every other path leaves it null.
	 */
	private static MyHashMap valoresel = null;
	
	/**
	 * Shared by every focusable component, which settaeventi registers with this one listener.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	// liste di componenti grafici
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	/**
	 * For txt_vett, txa_vett, cmb_vett and chk_vett the keys are table column names. This lets
	 * settacampi match rowlav keys directly and lets MyTaskSave read each column's widget by that
	 * same name.
	 */
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
	/**
	 * Stays null until the end of initialize, so the workers test it before use.
	 */
	private MyProgressPanel progress = null;
	private Gest_Color gc = null;

	// -----------------------------------------------------------------------
	// funzioni invocabili all'esterno
	// -----------------------------------------------------------------------
	private Popup_Traspmezzilav(Gest_Lancio gl, String titolo, MyHashMap params, MyHashMap rowlav, Integer typeopt) {
		// The dialog is owned by the main frame and created modal.
		super(Globs.MENUFRAME, true);
		this.gl = gl;
		this.titolo = titolo;
		this.params = params;
		this.rowlav = rowlav;
		if (typeopt != null) this.TYPE_OPT = typeopt;
		this.gc = new Gest_Color(gl.applic);
		// initialize has to come before gc.setComponents and before the lbl_infomezzo lookup
		// below, because it creates every component those calls touch.
		initialize();
		this.gc.setComponents(this);
		// controllo tipo di operazione da eseguire
		if (TYPE_OPT.equals(TYPE_INS)) {
		}
		if (params != null) { 
			lbl_vett.get("lbl_infomezzo").setText("Mezzo: " + params.getString("traspmezzi_code") + " - " + params.getString("traspmezzi_descript"));
		}
		// Order matters here. Events need the buttons and panels to exist. pack sets the size that
		// setLocationRelativeTo uses for centring. setVisible must come last because on a modal
		// dialog it does not return until dispose.
		settaeventi();
		context.pack();
		context.setLocationRelativeTo(null);
		settacampi();
		context.setVisible(true);
	}
	/**
	 * Opens the dialog and waits for it to close. Returns the saved column values, or null if
	 * nothing was saved.
	 */
	public static MyHashMap showDialog(Gest_Lancio gl, String titolo, MyHashMap params, MyHashMap rowlav, Integer typeopt) {
		// Clears any result from an earlier dialog, so a cancelled dialog returns null.
		valoresel = null;
		new Popup_Traspmezzilav(gl, titolo, params, rowlav, typeopt);
		return valoresel;
	}
	// -----------------------------------------------------------------------
	// fine funzioni invocabili all'esterno
	// -----------------------------------------------------------------------

	// -----------------------------------------------------------------------
	// funzioni private
	// -----------------------------------------------------------------------
	private void settacampi() {
		// With no row (insert), every field keeps the empty value set in initialize.
		if (rowlav == null) return;
		
		// setto i campi di testo
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			if (rowlav.containsKey(entry.getKey())) {
				entry.getValue().setMyText(rowlav.getString(entry.getKey()));
			}
		}
		
		// setto i campi di multitesto
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
			if (rowlav.containsKey(entry.getKey())) {
				entry.getValue().setText(rowlav.getString(entry.getKey()));
			}
		}
		
		// setto i campi combo
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			if (rowlav.containsKey(entry.getKey())) {
				// The stored combo value is treated as a selection index, not as item text.
				entry.getValue().setSelectedIndex(rowlav.getInt(entry.getKey()));
			}
		}
		
		// setto i campi checkbox
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			if (rowlav.containsKey(entry.getKey())) {
				entry.getValue().setSelected(rowlav.getBoolean(entry.getKey()));
			}
		}
		
		// aggiorno la descrizione nelle etichette dei campi
		settaText(null);
		
		// se si è in modalità "VISUALIZZA"
		if (TYPE_OPT.equals(TYPE_VIS)) {
			// disabilito tutti i componenti
			Globs.setPanelCompEnabled(pnl_vett.get("panel_total_vert"), false);
		}
	}
	/**
	 * Each call creates a new worker because a SwingWorker can execute only once. The worker is
	 * started through invokeLater on the event thread.
	 */
	private void settaText(Component comp) {
		
		// istanzio la classe che implementa le azioni
		final MyTaskDesc taskdesc = new MyTaskDesc();
		
		// esegue il task in background
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
		    	taskdesc.execute();
		    }
		});
	}
	/**
	 * Refreshes the field description labels. done copies each vettval entry into the lbl_vett
	 * label with the same key. abil_progress is false, so the progress panel is left untouched.
	 */
	class MyTaskDesc extends SwingWorker<Object, Object> {
		
		private String ret = Globs.RET_OK;
		private boolean check_time = false;
		private boolean abil_progress = false;
		private MyHashMap vettval = new MyHashMap();
		
		public MyTaskDesc() {
			if (abil_progress && progress != null) {
				progress.init(0, 100, 0, true);
				progress.setmex(2, "Attendere...");
				progress.setmex(1, "Aggiornamento campi...");
			}
		}
		protected String doInBackground() throws Exception {
			if (check_time) System.out.println("MyTaskDesc INIZIO = " + Globs.logdf.format(new Date()));
			
			// informa l'utente che è iniziato l'aggiornamento dei campi
			publish("Attendere, aggiornamento campi...");
			
			return ret;
		}
		protected void done() {
			
			if (abil_progress && progress != null) progress.finish();

			String ret = null;
			try {
				ret = (String) get();
	            // Labels are updated only when the background step reports RET_OK.
	            if (ret.equals(Globs.RET_OK)) {
	            	// setto le etichette
	        		if (vettval != null) {
	        			for (Map.Entry<String,Object> entry : vettval.entrySet()) {
	        				// Entries with no matching label are ignored. Values are cast to
	        				// String, so a non-string value would throw ClassCastException here.
	        				if (lbl_vett.containsKey(entry.getKey())) {
	        					lbl_vett.get(entry.getKey()).setText((String) entry.getValue());
	        				}
	        			}
	        		}
	            }
	        } catch (InterruptedException e) {
	        	Globs.gest_errore(context, e, true, false);
	        } catch (ExecutionException e) {
	        	Globs.gest_errore(context, e, true, false);
	        } finally {
				if (check_time) System.out.println("MyTaskList FINE = " + Globs.logdf.format(new Date()));
			}
	    }
		protected void process(List<Object> messages) {
			if (!abil_progress || progress == null) return;

			try {
				for (int num = 0; num < messages.size(); num++) {
					progress.setmex(1, (String) messages.get(num));
				}
			} catch(Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}
	
	public void settaeventi() {

		List<Component> vettFocus = null;

		// resetto l'ordine dei campi da percorrere quando "TAB" o "ENTER" viene premuto
		if (pnl_vett.get("panel_total") != null) {
			// The focusable components, in the order returned, define the Tab/Enter sequence that
			// MyFocusPanelPolicy follows.
			vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total"));
			// As a focus cycle root, the panel makes traversal wrap around inside it instead of
			// leaving the panel.
			pnl_vett.get("panel_total").setFocusCycleRoot(true);
			pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
			// per ogni componente della lista, aggiungo il listener al focus
			for (int y = 0; y < vettFocus.size(); y++) {
				vettFocus.get(y).addFocusListener(focusListener);
			}
			// aggiungo l'azione del tasto enter per spostarsi avanti
			Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			// The current key set is copied into a new HashSet before Enter is added. The original
			// Tab keys stay in the set, so Enter works alongside them rather than replacing them.
			Set<KeyStroke> newForwardKeys = new HashSet<>(forwardKeys);
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)); // impostare la combinazione desiderata qui
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
			// aggiungo l'azione del tasto enter per spostarsi indietro
			Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set<KeyStroke> newBackwardKeys = new HashSet<>(backwardKeys);
			// Shift+Enter is added to the backward keys, mirroring Enter going forward.
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		}

		context.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent arg0) {}
			public void windowDeactivated(WindowEvent arg0) {}
			public void windowDeiconified(WindowEvent arg0) {}
			public void windowIconified(WindowEvent arg0) {}
			public void windowOpened(WindowEvent arg0) {}
			
			public void windowClosing(WindowEvent arg0) {}
			public void windowClosed(WindowEvent arg0) {}
		});
		//setto il tasto escape sulla finestra
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Clearing the result makes showDialog return null, the same as the back button.
				valoresel = null;
				context.dispose();
			}
		});
		
		// gestisce la selezione del tasto "Indietro"
		btn_vett.get("btn_annulla").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				valoresel = null;
				context.dispose();
			}
		});
		
		// gestisce la selezione del tasto "Conferma"
		btn_vett.get("btn_conferma").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// istanzio la classe che implementa le azioni
				final MyTaskSave task = new MyTaskSave();
				
				// esegue il task in background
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
	 * Validates the input and saves the row. doInBackground runs off the event thread; done then
	 * closes the dialog or reports the error.
	 */
	class MyTaskSave extends SwingWorker<Object, Object> {
		
		private String ret = Globs.RET_OK;
		private boolean check_time = false;

		public MyTaskSave() {
			// Runs in the constructor, on the event thread inside the click handler, before
			// execute is called.
			if (progress != null) {
				progress.init(0, 100, 0, true);
				progress.setmex(2, "Attendere...");
				progress.setmex(1, "Salvataggio dati...");
			}
		}
		protected String doInBackground() throws Exception {
			if (check_time) System.out.println("MyTaskSave INIZIO = " + Globs.logdf.format(new Date()));
			
			// informa l'utente che è iniziato il salvataggio
			publish("Attendere, salvataggio dati...");
			
    		try {
    			// Every early RET_ERROR return also makes done show the generic save-error box, so
    			// the user sees two messages.
    			if (params == null) {
					Globs.mexbox(context, "Attenzione", "Parametri lavorazione non validi!", JOptionPane.WARNING_MESSAGE);
    				return Globs.RET_ERROR;
    			}
    			// Only the description is required, matching the asterisk in its panel title.
    			if (txa_vett.get("traspmezzilav_descript").getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Inserire la descrizione della lavorazione!", JOptionPane.WARNING_MESSAGE);
    				return Globs.RET_ERROR;
    			}
	    		// istanzio l'oggetto "DatabaseActions" con riferimento alla tabella del db
	    		DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBAZI, "traspmezzilav", gl.applic);
	    		
	    		// memorizzo l'index della lavorazione
	    		int lavindex = Globs.DEF_INT;
	    		// An edited row keeps its index, so the where clause targets the same row. DEF_INT
	    		// marks a row that has no index yet.
	    		if (rowlav != null && !rowlav.getInt("traspmezzilav_lavindex").equals(Globs.DEF_INT)) {
	    			lavindex = rowlav.getInt("traspmezzilav_lavindex");
	    		}
	    		if (lavindex == Globs.DEF_INT) {
	    			// calcolo l'index massimo per questo mezzo
	    			String codemezzo = params.getString("traspmezzi_code");
	    			// raddoppio gli apici per non alterare la query
	    			if (codemezzo != null) codemezzo = codemezzo.replace("'", "''");
	    			ResultSet rs = tab.selectQuery("SELECT MAX(traspmezzilav_lavindex) FROM traspmezzilav WHERE traspmezzilav_codemezzo = '" + codemezzo + "'");
	    			if (rs != null) {
	    				// The new index is the highest one for this code plus one, so a highest
	    				// index of 3 gives 4. When no row matches, MAX yields SQL NULL, which JDBC
	    				// getInt reads as 0, so the first row gets index 1.
	    				lavindex = rs.getInt("MAX(traspmezzilav_lavindex)") + 1;
	    				rs.close();
	    			}
	    		}
    			// setto i valori da salvare
    			tab.values.put("traspmezzilav_codemezzo", params.getString("traspmezzi_code"));
    			tab.values.put("traspmezzilav_lavindex", lavindex);
    			tab.values.put("traspmezzilav_descript", txa_vett.get("traspmezzilav_descript").getText());
    			tab.values.put("traspmezzilav_pezzisost", txa_vett.get("traspmezzilav_pezzisost").getText());
    			tab.values.put("traspmezzilav_meccanico", txt_vett.get("traspmezzilav_meccanico").getText());
    			// Each column is read with the typed getter matching its field format: date,
    			// double or int.
    			tab.values.put("traspmezzilav_dtlavoraz", txt_vett.get("traspmezzilav_dtlavoraz").getDateDB());
    			tab.values.put("traspmezzilav_orelavoraz", txt_vett.get("traspmezzilav_orelavoraz").getDouble());
    			tab.values.put("traspmezzilav_costolav", txt_vett.get("traspmezzilav_costolav").getDouble());
    			tab.values.put("traspmezzilav_kilometri", txt_vett.get("traspmezzilav_kilometri").getInt());
    			tab.values.put("traspmezzilav_note", txa_vett.get("traspmezzilav_note").getText());
    			// The where pair is taken from the values just set, so it always names the same
    			// code and index being written.
    			tab.where.put("traspmezzilav_codemezzo", tab.values.getString("traspmezzilav_codemezzo"));
    			tab.where.put("traspmezzilav_lavindex", tab.values.getInt("traspmezzilav_lavindex"));
	    		// eseguo l'aggiornamento o l'inserimento dei dati
				if (!tab.insert(Globs.DB_ALL)) {
					return Globs.RET_ERROR;
				}
    			// valorizzo il valore di ritorno della funzione
    			valoresel = new MyHashMap();
    			valoresel.putAll(tab.values);
	    	} catch (Exception e) {
	    		Globs.gest_errore(context, e, true, false);
	    		// Any exception is reported and turned into RET_ERROR, so done shows the error box
	    		// and keeps the dialog open.
	    		ret = Globs.RET_ERROR;
	    	} finally {
				if (check_time) System.out.println("MyTaskSave FINE = " + Globs.logdf.format(new Date()));
	    	}

			return ret;
		}
	    /**
	     * Runs on the event thread after doInBackground has finished.
	     */
	    protected void done() {

			if (progress != null) progress.finish();

			String ret = null;
			try {
				ret = (String) get();
	            // dispose ends the modal setVisible in the constructor, which lets showDialog
	            // return valoresel. On error the dialog stays open with the entered data intact.
	            if (ret.equals(Globs.RET_OK)) {
	            	// chiudo la finestra della popup
	            	context.dispose();
	            } else if (ret.equals(Globs.RET_ERROR)) {
					Globs.mexbox(context, "Errore", "Errore salvataggio dati lavorazione!", JOptionPane.ERROR_MESSAGE);
	            }
	        } catch (InterruptedException e) {
	        	Globs.gest_errore(context, e, true, false);
	        } catch (ExecutionException e) {
	        	Globs.gest_errore(context, e, true, false);
	        } finally {
				if (check_time) System.out.println("MyTaskList FINE = " + Globs.logdf.format(new Date()));
			}
	    }
		protected void process(List<Object> messages) {
			if (progress == null) return;

			try {
				for (int num = 0; num < messages.size(); num++) {
					progress.setmex(1, (String) messages.get(num));
				}
			} catch(Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}
	/**
	 * Reacts only to MyTextField sources; other components return at once. Losing focus triggers a
	 * label refresh through settaText.
	 */
	class MyFocusListener implements FocusListener { 
		String datedoc_old = null;
		String dateiva_old = null;
		String dtdecpag_old = null;
		public void focusGained(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) return;
			
			MyTextField obj = (MyTextField) arg0.getSource();
		}
		public void focusLost(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) return;
			
			MyTextField obj = (MyTextField) arg0.getSource();
			
			// aggiorno le descrizioni
			settaText(arg0.getComponent());
		}
	}

	// -----------------------------------------------------------------------
	// fine funzioni private
	// -----------------------------------------------------------------------

	// -----------------------------------------------------------------------
	// funzioni invocate in automatico
	// -----------------------------------------------------------------------

	public void initialize() {

		// A null title falls back to a default. Either way the title goes through Lang.traduci.
		if (titolo != null) setTitle(Lang.traduci(titolo));
		else setTitle(Lang.traduci("Gestione Lavorazione"));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to every window of the application while the dialog is open,
		// not just its owner.
		setModalityType(ModalityType.TOOLKIT_MODAL);

		int btn_height = 18;
		int btn_width = 18;
		// The indentation below mirrors the panel nesting. panel_total holds panel_total_vert in
		// the centre, with the field groups, and panel_south at the bottom, with the buttons and
		// progress bar.
		pnl_vett.put("panel_total", new MyPanel(null, new BorderLayout(), null));
		getContentPane().add(pnl_vett.get("panel_total"));
			// This panel holds every editable field, which is why settacampi disables it as a
			// whole in view mode.
			pnl_vett.put("panel_total_vert", new MyPanel(pnl_vett.get("panel_total"), "Center", null, null));
			pnl_vett.get("panel_total_vert").setLayout(new BoxLayout(pnl_vett.get("panel_total_vert"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_datimezzo", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Mezzo"));
				pnl_vett.get("pnl_datimezzo").setLayout(new BoxLayout(pnl_vett.get("pnl_datimezzo"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_infomezzo", new MyPanel(pnl_vett.get("pnl_datimezzo"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
						// The text is empty here; the constructor fills it from params.
						lbl_vett.put("lbl_infomezzo", new MyLabel(pnl_vett.get("pnl_infomezzo"), 1, 0, "", null, null));
				pnl_vett.put("pnl_datilav", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Lavorazione"));
				pnl_vett.get("pnl_datilav").setLayout(new BoxLayout(pnl_vett.get("pnl_datilav"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_datilav_1", new MyPanel(pnl_vett.get("pnl_datilav"), new FlowLayout(FlowLayout.CENTER, 2, 5), null));
						lbl_vett.put("traspmezzilav_dtlavoraz_desc", new MyLabel(pnl_vett.get("pnl_datilav_1"), 1, 15, "Eseguita in Data:", 4, null));
						txt_vett.put("traspmezzilav_dtlavoraz", new MyTextField(pnl_vett.get("pnl_datilav_1"), 12, "date", null));
						lbl_vett.put("traspmezzilav_meccanico_desc", new MyLabel(pnl_vett.get("pnl_datilav_1"), 1, 15, "Eseguita da:", 4, null));
						txt_vett.put("traspmezzilav_meccanico", new MyTextField(pnl_vett.get("pnl_datilav_1"), 40, "W128", null));
					pnl_vett.get("pnl_datilav").add(Box.createVerticalStrut(20));
					pnl_vett.put("pnl_datilav_2", new MyPanel(pnl_vett.get("pnl_datilav"), null, null));
					pnl_vett.get("pnl_datilav_2").setLayout(new BoxLayout(pnl_vett.get("pnl_datilav_2"), BoxLayout.LINE_AXIS));
						pnl_vett.put("traspmezzilav_descript", new MyPanel(pnl_vett.get("pnl_datilav_2"), new FlowLayout(FlowLayout.CENTER, 2, 2), "Descrizione Lavoro *"));
						// The panel and the text area share the column name as key, but they live
						// in different maps, so the keys do not clash.
						txa_vett.put("traspmezzilav_descript", new MyTextArea(pnl_vett.get("traspmezzilav_descript"), 50, 5, 1023, ""));
						txa_vett.get("traspmezzilav_descript").setControlloOrtografico(true);
						
						pnl_vett.put("traspmezzilav_pezzisost", new MyPanel(pnl_vett.get("pnl_datilav_2"), new FlowLayout(FlowLayout.CENTER, 2, 2), "Pezzi Sostituiti"));
						txa_vett.put("traspmezzilav_pezzisost", new MyTextArea(pnl_vett.get("traspmezzilav_pezzisost"), 50, 5, 1023, ""));
						txa_vett.get("traspmezzilav_pezzisost").setControlloOrtografico(true);
					pnl_vett.put("pnl_datilav_3", new MyPanel(pnl_vett.get("pnl_datilav"), new FlowLayout(FlowLayout.CENTER, 2, 5), null));
						lbl_vett.put("traspmezzilav_orelavoraz_desc", new MyLabel(pnl_vett.get("pnl_datilav_3"), 1, 10, "Ore Lavoro:", 4, null));
						txt_vett.put("traspmezzilav_orelavoraz", new MyTextField(pnl_vett.get("pnl_datilav_3"), 12, "N004", null));
						lbl_vett.put("traspmezzilav_costolav_desc", new MyLabel(pnl_vett.get("pnl_datilav_3"), 1, 12, "Costo:", 4, null));
						txt_vett.put("traspmezzilav_costolav", new MyTextField(pnl_vett.get("pnl_datilav_3"), 12, "N005.N002", null));
						lbl_vett.put("traspmezzilav_kilometri_desc", new MyLabel(pnl_vett.get("pnl_datilav_3"), 1, 7, "KM:", 4, null));
						txt_vett.put("traspmezzilav_kilometri", new MyTextField(pnl_vett.get("pnl_datilav_3"), 12, "N007", null));
				pnl_vett.put("pnl_notegen", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Note Lavorazione"));
				pnl_vett.get("pnl_notegen").setLayout(new BoxLayout(pnl_vett.get("pnl_notegen"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("traspmezzilav_note", new MyPanel(pnl_vett.get("pnl_notegen"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
					txa_vett.put("traspmezzilav_note", new MyTextArea(pnl_vett.get("traspmezzilav_note"), 105, 4, 1023, ""));
					txa_vett.get("traspmezzilav_note").setControlloOrtografico(true);

			pnl_vett.put("panel_south", new MyPanel(pnl_vett.get("panel_total"), "South", null, null));
			pnl_vett.get("panel_south").setLayout(new BoxLayout(pnl_vett.get("panel_south"), BoxLayout.PAGE_AXIS));

					MyPanel panel_tasti = new MyPanel(pnl_vett.get("panel_south"), new FlowLayout(FlowLayout.CENTER, 5, 10), null);
						// F10 and ESC appear only in the tooltips; of the two, settaeventi binds
						// only Escape.
						btn_vett.put("btn_conferma", new MyButton(panel_tasti, 1, 10, "toolbar\\ok_verde.png", "Salva", "Salva le modifiche ed esci (F10)", 20));
						btn_vett.put("btn_annulla", new MyButton(panel_tasti, 1, 10, "toolbar\\arrow_1_sx_blu.png", "Indietro", "Uscita senza salvare le modifiche. (ESC)", 0));
					// View mode turns the confirm button into a plain Ok and hides the back
					// button.
					if (TYPE_OPT.equals(TYPE_VIS)) {
						btn_vett.get("btn_conferma").setText("Ok");
						btn_vett.get("btn_annulla").setVisible(false);
					}
			// Created last, so it is added to panel_south below the buttons.
			progress = new MyProgressPanel(pnl_vett.get("panel_south"));
	}
}
