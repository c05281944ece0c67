/*
 * Shows a modal dialog for viewing or editing one processing step of a job order, then returns the
 * edited values to the caller. showDialog clears the shared result, then builds the dialog, and
 * the constructor blocks until the dialog is disposed. Before the dialog opens, the constructor
 * builds the widgets (initialize), wires keys and buttons (settaeventi), and copies the caller's
 * map into the fields (settacampi). A background worker loads the processing description from the
 * database. Confirming runs a second worker that copies the input map plus the current field
 * values into the static result, then disposes the dialog so showDialog can return it.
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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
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
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.commzinc.db.Cmzlav;
import program.commzinc.globs.GlobsCmz;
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
 * The dialog is built and shown from inside its private constructor, so callers go through
 * showDialog, which reads the result only after the modal setVisible call has returned.
 */
public class Popup_CmzmovDett extends JDialog {

	// ******************************************
	// VARI
	// ******************************************
	private static final long serialVersionUID = 1L;

	// ******************************************
	// VARIABILI PER GESTIRE I PARAMETRI, IL PANEL E PER RESTITUIRE I VALORI
	// ******************************************
	public JDialog context = this;
	/**
	 * Launch context; its applic value is passed to Gest_Color in the constructor, so it must not
	 * be null.
	 */
	private Gest_Lancio gl = null;
	/**
	 * Dialog title, passed through Lang.traduci; when null, initialize uses a default title
	 * instead.
	 */
	private String titolo = null;
	/**
	 * Caller's values, keyed by the same names as the widgets; settacampi fills the fields from it
	 * and MyTaskSave copies it as the base of the result.
	 */
	private MyHashMap params = null;

	// TYPE DI VISUALIZZAZIONE
	public static Integer TYPE_VIS = 0;
	/**
	 * Mode constants compared with equals against TYPE_OPT; any value other than TYPE_VIS is
	 * treated as edit mode.
	 */
	public static Integer TYPE_MOD = 1;
	/**
	 * Per-instance mode, which defaults to view-only unless the constructor receives a non-null
	 * typeopt.
	 */
	private Integer TYPE_OPT = TYPE_VIS;

	// VALORI RESTITUITI IN USCITA
	private static MyHashMap valoresel = null;

	// OGGETTO PER GESTIRE L'EVENTO DEL CAMBIO FOCUS SUI CAMPI
	private MyFocusListener focusListener = new MyFocusListener();

	// VETTORI DI COMPONENTI
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	/**
	 * The widget maps are keyed by field name, and settacampi copies a value only where a widget
	 * key equals a params key, so renaming a key here breaks that binding silently.
	 */
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();

	/**
	 * Created last in initialize inside panel_south, so it is non-null once the constructor has
	 * finished building the dialog.
	 */
	private MyProgressPanel progress = null;

	// COLORE
	private Gest_Color gc = null;

	/**
	 * Crea e mostra il dialog modale.
	 */
	private Popup_CmzmovDett(Gest_Lancio gl, String titolo, MyHashMap params, Integer typeopt) {
		// Second argument true makes the dialog modal; initialize later raises this to toolkit
		// modality.
		super(Globs.MENUFRAME, true);

		this.gl = gl;
		this.titolo = titolo;

		this.params = params;

		// A null typeopt keeps the instance default TYPE_VIS, so a caller that passes null gets a
		// read-only dialog.
		if (typeopt != null)
			TYPE_OPT = typeopt;
		
		// Built before initialize, but it colours the components only after initialize has created
		// them.
		gc = new Gest_Color(gl.applic);

		// Must run before every later step, because each of them looks up panels, labels or
		// buttons in the maps that initialize fills.
		initialize();

		// setto il colore dei campi
		gc.setComponents(this);
		
		// Throws if initialize did not register lbl_comminfo; a missing cmzmov_commcode key shows
		// whatever params.getString returns for it.
		lbl_vett.get("lbl_comminfo").setText("Commessa n. " + params.getString("cmzmov_commcode"));

		// SETTO I VARI EVENTI
		settaeventi();

		// Packing happens before settacampi, so the dialog size comes from the widgets' configured
		// widths rather than from the values loaded into them.
		context.pack();
		context.setLocationRelativeTo(null);

		// setto i campi
		settacampi();

		// Because the dialog is modal, this call blocks until dispose is called by Escape, Annulla
		// or a successful save, and only then does control return to showDialog.
		context.setVisible(true);
	}

	/**
	 * Returns null when the user cancels with Escape or Annulla; after a successful confirm it
	 * returns a copy of params with the edited fields overwritten.
	 */
	public static MyHashMap showDialog(Gest_Lancio gl, String titolo, MyHashMap params, Integer typeopt) {
		
		// valoresel is static and shared by every dialog, so it is cleared first; otherwise a
		// previous call's result could leak into this one.
		valoresel = null;

		new Popup_CmzmovDett(gl, titolo, params, typeopt);

		// Read only after the constructor returns, which happens once the modal dialog has been
		// disposed.
		return Popup_CmzmovDett.valoresel;

	}

	/**
	 * SETTA SUI CAMPI I VALORI CHE SONO PASSATI
	 */
	private void settacampi() {

		// With no input map, fields keep their empty defaults and neither the description lookup
		// nor the enabling rules run.
		if (params == null)
			return;

		// CAMPI DI TIPO TEXTFIELD
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Keys present in params but without a matching widget are ignored, and widgets
			// without a matching key keep their initial value.
			if (params.containsKey(entry.getKey()))
				entry.getValue().setMyText(params.getString(entry.getKey()));
		}

		// CAMPI DI TIPO TEXTAREA
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			if (params.containsKey(entry.getKey()))
				entry.getValue().setText(params.getString(entry.getKey()));
		}

		// CAMPI DI TIPO COMBO BOX
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			// The combo value is stored as a position in the item list, and MyTaskSave writes it
			// back the same way, so reordering GlobsCmz.CMZMOV_STATOLAV_ITEMS changes the meaning
			// of stored values.
			if (params.containsKey(entry.getKey()))
				entry.getValue().setSelectedIndex(params.getInt(entry.getKey()));
		}

		// CAMPI CHECKBOX
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			if (params.containsKey(entry.getKey()))
				entry.getValue().setSelected(params.getBoolean(entry.getKey()));
		}

		// A null component tells the worker to refresh every description it knows, which here is
		// only the processing description.
		settaText(null);
		
		// View mode disables the whole central panel at once; edit mode applies only the
		// state-based lock below.
		if (TYPE_OPT.equals(TYPE_VIS)) {
			// non è possibile modificare nulla, se c'è solo da visualizzare
			Globs.setPanelCompEnabled(pnl_vett.get("panel_total_vert"), false);
		} else {
			// When the loaded state is at index 2, the processing dates and the tying and untying
			// fields are locked, while notes and nonconformity fields stay editable.
			if (cmb_vett.get("cmzmov_statolav").getSelectedIndex() == 2) {
				// non è possibile modificare i dati di inizio e fine lavorazione e dati di legatura e slegatura
				Globs.setPanelCompEnabled(pnl_vett.get("pnl_datilav"), false);
				Globs.setPanelCompEnabled(pnl_vett.get("pnl_datilegsleg"), false);
			}
		}

	}

	/**
	 * AGGIORNA I DATI BASATI SU QUELLI BASE INSERITE NEI CAMPI.
	 */
	private void settaText(Component comp) {

		// TASK
		class MyTaskDesc extends SwingWorker<Object, Object> {

			// variabile di ritorno (ERROR, OK)
			private String ret = Globs.RET_OK;
			// variabili per controllo tempi di esecuzione
			private boolean check_time = false;

			/**
			 * With this fixed to false, the constructor and process never touch the progress
			 * panel, so the published message is dropped.
			 */
			private boolean abil_progress = false;

			// vettore con i valori da settare
			private MyHashMap vettval = new MyHashMap();

			// COSTRUTTORE
			public MyTaskDesc() {

				// Runs on the thread that creates the worker, which is the event thread when
				// settaText is called from settacampi or a focus event.
				if (abil_progress && progress != null) {
					progress.init(0, 100, 0, true);
					progress.setmex(2, "Attendere...");
					progress.setmex(1, "Aggiornamento campi...");
				}
			}

			/**
			 * Runs off the event thread and only collects label texts into vettval; the labels
			 * themselves are updated later in done.
			 */
			@Override
			protected String doInBackground() throws Exception {

				if (check_time)
					System.out.println("MyTaskDesc INIZIO = " + Globs.logdf.format(new Date()));

				publish("Attendere, aggiornamento campi...");

				ResultSet cmzlav = null;

				try {

					// LAVORAZIONE
					if (comp == null || comp.equals(lbl_vett.get("cmzmov_lavcode_desc"))) {

						// Looked up by the cmzmov_lavcode value in params, not by any field on
						// screen, so the description reflects the value the dialog was opened
						// with.
						cmzlav = Cmzlav.findrecord(Globs.DB.CONN_DBAZI, params.getString("cmzmov_lavcode"));
						// A null result from findrecord leaves vettval empty, and the label keeps
						// its initial text from initialize.
						if (cmzlav != null)
							vettval.put("cmzmov_lavcode_desc", "Lavorazione: " + cmzlav.getString("cmzlav_descript"));

					}

				} catch (Exception e) {
					// A failure is reported and turns the result into RET_ERROR, which makes done
					// skip updating the labels.
					Globs.gest_errore(context, e, true, false);
					ret = Globs.RET_ERROR;
				} finally {

					try {
						// Closed in finally so the result set is released whether the lookup
						// succeeded or threw.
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

			@Override
			protected void done() {

				if (abil_progress && progress != null)
					progress.finish();

				// get returns the String from doInBackground; an exception thrown there surfaces
				// here as ExecutionException.
				String ret = null;
				try {

					ret = (String) get();

					// Labels are only updated on success; on error they keep their previous text.
					if (ret.equals(Globs.RET_OK) && vettval != null) {

						// FINE OK
						for (Map.Entry<String, Object> entry : vettval.entrySet()) {
							// Only keys that name a registered label are applied; any other key in
							// vettval is ignored.
							if (lbl_vett.containsKey(entry.getKey()))
								lbl_vett.get(entry.getKey()).setText((String) entry.getValue());
						}

					}

				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {

					if (check_time)
						System.out.println("MyTaskList FINE = " + Globs.logdf.format(new Date()));

				}
			}

			@Override
			protected void process(List<Object> messages) {

				// Publishing is a no-op unless progress reporting is enabled for this worker.
				if (!abil_progress || progress == null)
					return;

				try {
					int num = 0;
					for (num = 0; num < messages.size(); num++)
						progress.setmex(1, (String) messages.get(num));
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}

		// A new worker is created on each call because a SwingWorker can execute only once.
		final MyTaskDesc taskdesc = new MyTaskDesc();

		// execute is queued on the event thread, so the lookup starts only after the current
		// event, such as the constructor or focus change, has been handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskdesc.execute();
			}
		});

	}

	/**
	 * METODO PER SETTARE I VARI EVENTI SUL FORM
	 */
	public void settaeventi() {

		// Requires panel_total from initialize; without it, Enter navigation and the focus
		// listeners are skipped, but Escape and the buttons are still wired.
		List<Component> vettFocus = null;

		// COMPONENTI DEL PANNELLO
		if (pnl_vett.get("panel_total") != null) {

			// The list gives the tab order for MyFocusPanelPolicy, and the same components get the
			// focus listener that refreshes descriptions on focus loss.
			vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total"));

			pnl_vett.get("panel_total").setFocusCycleRoot(true);
			pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));

			// setto i listener sui componenti del panel
			for (int y = 0; y < vettFocus.size(); y++)
				vettFocus.get(y).addFocusListener(focusListener);

			// qui setto il tab (anche con invio)
			Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(
					KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			// A copy is built because the key set returned by the panel is not meant to be changed
			// in place; the copy keeps Tab and adds Enter.
			Set newForwardKeys = new HashSet(forwardKeys);
			// Enter without modifiers now moves focus forward like Tab, so a text field inside
			// panel_total no longer receives Enter as its own key.
			newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
					newForwardKeys);

			// qui setto il shift+tab (anche con shift+invio)
			Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(
					KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set newBackwardKeys = new HashSet(backwardKeys);
			// Shift+Enter moves focus backward, mirroring Shift+Tab.
			newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
			pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
					newBackwardKeys);

		}

		// EVENTO DI CHIUSURA FINESTRA
		context.addWindowListener(new WindowListener() {

			public void windowActivated(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}

			public void windowOpened(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}
		});

		// ESCAPE
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Bound to the root pane for the whole focused window, so Escape closes the dialog
		// whichever field has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Clearing the result makes showDialog return null, the same as pressing Annulla.
				valoresel = null;
				context.dispose();
			}
		});

		// BOTTONE ANNULLA
		btn_vett.get("btn_annulla").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// In view mode this button is hidden, so Escape and the window controls are the
				// only ways to close without confirming.
				valoresel = null;
				context.dispose();
			}
		});

		// BOTTONE CONFERMA
		btn_vett.get("btn_conferma").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Saving runs in a worker; the dialog closes only when done sees RET_OK, so a
				// failed save leaves it open.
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
	 * TASK PER SALVARE I DATI DELLA LAVORAZIONE (TASK)
	 */
	class MyTaskSave extends SwingWorker<Object, Object> {

		// variabile di ritorno (ERROR, OK)
		private String ret = Globs.RET_OK;

		// variabili per controllo tempi di esecuzione
		private boolean check_time = false;

		// COSTRUTTORE
		public MyTaskSave() {

			// progress is always set once initialize has run, so this branch normally resets the
			// bar with its messages.
			if (progress != null) {
				progress.init(0, 100, 0, true);
				progress.setmex(2, "Attendere...");
				progress.setmex(1, "Salvataggio scadenze...");
			}
			
		}

		@Override
		protected String doInBackground() throws Exception {

			if (check_time)
				System.out.println("MyTaskSave INIZIO = " + Globs.logdf.format(new Date()));

			publish("Attendere, salvataggio dati lavorazione...");

			try {
				
				// Shows a warning and returns an error without setting valoresel, so the dialog
				// stays open.
				if (params == null) {
					Globs.mexbox(context, "Attenzione", "Parametri lavorazione non validi!", JOptionPane.WARNING_MESSAGE);
					return Globs.RET_ERROR;
				}
				
				// Starts from a copy of the caller's map, so keys this dialog does not edit are
				// passed back unchanged.
				valoresel = Globs.copy_hashmap(params);
				// Stored as the combo's position, matching how settacampi reads it back with
				// getInt.
				valoresel.put("cmzmov_statolav", cmb_vett.get("cmzmov_statolav").getSelectedIndex());
				// The two processing dates use getDateDB, while the tying and untying timestamps
				// below use getMyText and the user fields use getText.
				valoresel.put("cmzmov_dateinizlav", txt_vett.get("cmzmov_dateinizlav").getDateDB());
				valoresel.put("cmzmov_datefinelav", txt_vett.get("cmzmov_datefinelav").getDateDB());
				valoresel.put("cmzmov_leginizdate", txt_vett.get("cmzmov_leginizdate").getMyText());
				valoresel.put("cmzmov_leginizuser", txt_vett.get("cmzmov_leginizuser").getText());
				valoresel.put("cmzmov_legfinedate", txt_vett.get("cmzmov_legfinedate").getMyText());
				valoresel.put("cmzmov_legfineuser", txt_vett.get("cmzmov_legfineuser").getText());
				valoresel.put("cmzmov_sleginizdate", txt_vett.get("cmzmov_sleginizdate").getMyText());
				valoresel.put("cmzmov_sleginizuser", txt_vett.get("cmzmov_sleginizuser").getText());
				valoresel.put("cmzmov_slegfinedate", txt_vett.get("cmzmov_slegfinedate").getMyText());
				valoresel.put("cmzmov_slegfineuser", txt_vett.get("cmzmov_slegfineuser").getText());
				valoresel.put("cmzmov_notegen", txa_vett.get("cmzmov_notegen").getText());
				// Stored as a Boolean, which settacampi reads back with getBoolean.
				valoresel.put("cmzmov_nonconfflag", chk_vett.get("cmzmov_nonconfflag").isSelected());
				valoresel.put("cmzmov_nonconfcaus", txa_vett.get("cmzmov_nonconfcaus").getText());
				valoresel.put("cmzmov_nonconfnote", txa_vett.get("cmzmov_nonconfnote").getText());

			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
				// If this is reached after valoresel was assigned, it keeps the partly filled map,
				// but done keeps the dialog open.
				ret = Globs.RET_ERROR;
			} finally {
				if (check_time)
					System.out.println("MyTaskSave FINE = " + Globs.logdf.format(new Date()));
			}

			return ret;
		}

		@Override
		protected void done() {

			if (progress != null)
				progress.finish();

			String ret = null;
			try {

				// A RET_OK result disposes the dialog, which lets the blocked constructor return
				// and showDialog hand back valoresel.
				ret = (String) get();

				// In view mode the button labelled Ok still runs this task, so the caller gets a
				// non-null map even though no field could be edited.
				if (ret.equals(Globs.RET_OK)) 
					context.dispose();

			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				// On failure the dialog stays open so the user can retry or cancel.
				return;
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} finally {

				if (check_time)
					System.out.println("MyTaskList FINE = " + Globs.logdf.format(new Date()));

			}

		}

		@Override
		protected void process(List<Object> messages) {

			// process only updates the bar when it exists; a missing bar is not an error.
			if (progress == null)
				return;

			try {
				int num = 0;
				for (num = 0; num < messages.size(); num++)
					progress.setmex(1, (String) messages.get(num));
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}

	/**
	 * MIO EVENTO FOCUS
	 */
	class MyFocusListener implements FocusListener {

		String datedoc_old = null;
		String dateiva_old = null;
		String dtdecpag_old = null;

		public void focusGained(FocusEvent arg0) {

			// Only text fields trigger a refresh; combos, check boxes and text areas are ignored.
			if (!(arg0.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) arg0.getSource();

		}

		public void focusLost(FocusEvent arg0) {

			if (!(arg0.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) arg0.getSource();

			// The field that lost focus is passed on, but MyTaskDesc only reloads when the
			// component is null or the processing-description label.
			settaText(arg0.getComponent());

		}
	}

	/**
	 * INITIZALIZE PANEL
	 */
	public void initialize() {

		// The title is translated in both branches, so a custom title must exist in the
		// translation table to appear localized.
		if (titolo != null)
			setTitle(Lang.traduci(titolo));
		else
			setTitle(Lang.traduci("Gestione Lavorazione"));

		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks every window of the application, not only the menu frame passed
		// to the constructor.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		MyPanel panel_tasti = null;

		int btn_height = 18;
		int btn_width = 18;

		// config del nome:
		// panel_total--->borderlayout
		// panel_total_vert--->boxlayout verticale page_axis
		// panel_south--->boxlayout verticale
		// panel_?_?--->flowlayout --> usare un panel_? per ogni orizzontale

		// ------------------
		// PANEL PRINCIPALE
		// ------------------
		pnl_vett.put("panel_total", new MyPanel(null, new BorderLayout(), null));
		// panel_total becomes the single child of the content pane, and settaeventi later makes it
		// the focus cycle root.
		getContentPane().add(pnl_vett.get("panel_total"));

		// ------------------
		// PANEL DATI VERTICALI
		// ------------------
		pnl_vett.put(
				"panel_total_vert",
				new MyPanel(pnl_vett.get("panel_total"), BorderLayout.CENTER, null, null));
		// Page-axis BoxLayout stacks the sections from top to bottom in the order they are added
		// below.
		pnl_vett.get("panel_total_vert").setLayout(
				new BoxLayout(pnl_vett.get("panel_total_vert"), BoxLayout.PAGE_AXIS));

		// ---------------------------------------------------------------------
		// PANEL PRIMA RIGA
		// ---------------------------------------------------------------------

		// ------------------
		// PANEL DATI COMMESSA
		// ------------------
		pnl_vett.put("pnl_daticomm", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Commessa"));
		pnl_vett.get("pnl_daticomm").setLayout(
				new BoxLayout(pnl_vett.get("pnl_daticomm"), BoxLayout.PAGE_AXIS));

		// This row holds only the job order label, whose text is set in the constructor from
		// cmzmov_commcode.
		pnl_vett.put("pnl_comminfo", new MyPanel(pnl_vett.get("pnl_daticomm"), new FlowLayout(FlowLayout.CENTER, 5,
				5), null));
		lbl_vett.put("lbl_comminfo", new MyLabel(pnl_vett.get("pnl_comminfo"), 1, 0, "", null, null));

		// ------------------
		// PANEL LAVORAZIONE
		// ------------------
		pnl_vett.put("pnl_datilav", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Dati Lavorazione"));
		pnl_vett.get("pnl_datilav").setLayout(new BoxLayout(pnl_vett.get("pnl_datilav"), BoxLayout.PAGE_AXIS));

		// LINEA LAVORAZIONE
		pnl_vett.put("pnl_datilav_1", new MyPanel(pnl_vett.get("pnl_datilav"), new FlowLayout(FlowLayout.CENTER, 2, 5),
				null));
		// The starting text is only shown until MyTaskDesc replaces it with the description found
		// in the database; if no record is found, it stays.
		lbl_vett.put("cmzmov_lavcode_desc", new MyLabel(pnl_vett.get("pnl_datilav_1"), 1, 0,
				"Lavorazione: Sabbiatura", SwingConstants.LEFT, null));
		
		pnl_vett.get("pnl_datilav").add(Box.createVerticalStrut(20));

		// STATO LAVORAZIONE
		pnl_vett.put("pnl_datilav_2", new MyPanel(pnl_vett.get("pnl_datilav"), new FlowLayout(FlowLayout.CENTER, 2, 2),
				null));
		lbl_vett.put("cmzmov_statolav_desc", new MyLabel(pnl_vett.get("pnl_datilav_2"), 1, 0,
				"Stato lavorazione", SwingConstants.LEFT, null));
		// The combo key matches the params key, so settacampi selects the stored index and the
		// state lock in settacampi reads it.
		cmb_vett.put("cmzmov_statolav", new MyComboBox(pnl_vett.get("pnl_datilav_2"), 20, GlobsCmz.CMZMOV_STATOLAV_ITEMS));
		lbl_vett.put("cmzmov_dateinizlav_desc", new MyLabel(pnl_vett.get("pnl_datilav_2"), 1, 18,
				"Inizio lavorazione", SwingConstants.RIGHT, null));
		// The processing dates use the "date" type, while the tying and untying fields below use
		// "datetime", which matches how MyTaskSave reads them (getDateDB versus getMyText).
		txt_vett.put("cmzmov_dateinizlav", new MyTextField(pnl_vett.get("pnl_datilav_2"), 12, "date", null));
		lbl_vett.put("cmzmov_datefinelav_desc", new MyLabel(pnl_vett.get("pnl_datilav_2"), 1, 18,
				"Fine lavorazione", SwingConstants.RIGHT, null));
		txt_vett.put("cmzmov_datefinelav", new MyTextField(pnl_vett.get("pnl_datilav_2"), 12, "date", null));
		
		// ------------------
		// PANEL LEGATURA / SLEGATURA
		// ------------------
		pnl_vett.put("pnl_datilegsleg", new MyPanel(pnl_vett.get("panel_total_vert"), null, null));
		pnl_vett.get("pnl_datilegsleg").setLayout(new BoxLayout(pnl_vett.get("pnl_datilegsleg"), BoxLayout.LINE_AXIS));

		// DATI LEGATURA
		pnl_vett.put("pnl_datileg", new MyPanel(pnl_vett.get("pnl_datilegsleg"), null, "Dati Legatura"));
		pnl_vett.get("pnl_datileg").setLayout(new BoxLayout(pnl_vett.get("pnl_datileg"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_datileginiz", new MyPanel(pnl_vett.get("pnl_datileg"), new FlowLayout(FlowLayout.LEFT, 2, 2),
				null));
		lbl_vett.put("cmzmov_leginizdate_desc", new MyLabel(pnl_vett.get("pnl_datileginiz"), 1, 15,
				"Inizio legatura", SwingConstants.LEFT, null));
		// The start and end rows of both the tying and untying sections share the same layout: a
		// datetime field of width 15 and a user field of width 12.
		txt_vett.put("cmzmov_leginizdate", new MyTextField(pnl_vett.get("pnl_datileginiz"), 15, "datetime", null));		
		lbl_vett.put("cmzmov_leginizuser_desc", new MyLabel(pnl_vett.get("pnl_datileginiz"), 1, 8,
				"Utente", SwingConstants.RIGHT, null));
		// The user fields are read back with getText in MyTaskSave, not getMyText as the date
		// fields are.
		txt_vett.put("cmzmov_leginizuser", new MyTextField(pnl_vett.get("pnl_datileginiz"), 12, "W040", null));
		
		pnl_vett.put("pnl_datilegfine", new MyPanel(pnl_vett.get("pnl_datileg"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("cmzmov_legfinedate_desc", new MyLabel(pnl_vett.get("pnl_datilegfine"), 1, 15,
				"Fine legatura", SwingConstants.LEFT, null));
		txt_vett.put("cmzmov_legfinedate", new MyTextField(pnl_vett.get("pnl_datilegfine"), 15, "datetime", null));		
		lbl_vett.put("cmzmov_legfineuser_desc", new MyLabel(pnl_vett.get("pnl_datilegfine"), 1, 8,
				"Utente", SwingConstants.RIGHT, null));
		txt_vett.put("cmzmov_legfineuser", new MyTextField(pnl_vett.get("pnl_datilegfine"), 12, "W040", null));

		// DATI SLEGATURA
		pnl_vett.put("pnl_datisleg", new MyPanel(pnl_vett.get("pnl_datilegsleg"), null, "Dati Slegatura"));
		pnl_vett.get("pnl_datisleg").setLayout(new BoxLayout(pnl_vett.get("pnl_datisleg"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_datisleginiz", new MyPanel(pnl_vett.get("pnl_datisleg"), new FlowLayout(FlowLayout.LEFT, 2, 2),
				null));
		lbl_vett.put("cmzmov_sleginizdate_desc", new MyLabel(pnl_vett.get("pnl_datisleginiz"), 1, 15,
				"Inizio slegatura", SwingConstants.LEFT, null));
		txt_vett.put("cmzmov_sleginizdate", new MyTextField(pnl_vett.get("pnl_datisleginiz"), 15, "datetime", null));		
		lbl_vett.put("cmzmov_sleginizuser_desc", new MyLabel(pnl_vett.get("pnl_datisleginiz"), 1, 8,
				"Utente", SwingConstants.RIGHT, null));
		txt_vett.put("cmzmov_sleginizuser", new MyTextField(pnl_vett.get("pnl_datisleginiz"), 12, "W040", null));
		
		pnl_vett.put("pnl_datislegfine", new MyPanel(pnl_vett.get("pnl_datisleg"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("cmzmov_slegfinedate_desc", new MyLabel(pnl_vett.get("pnl_datislegfine"), 1, 15,
				"Fine slegatura", SwingConstants.LEFT, null));
		txt_vett.put("cmzmov_slegfinedate", new MyTextField(pnl_vett.get("pnl_datislegfine"), 15, "datetime", null));		
		lbl_vett.put("cmzmov_slegfineuser_desc", new MyLabel(pnl_vett.get("pnl_datislegfine"), 1, 8,
				"Utente", SwingConstants.RIGHT, null));
		txt_vett.put("cmzmov_slegfineuser", new MyTextField(pnl_vett.get("pnl_datislegfine"), 12, "W040", null));

		// ------------------
		// PANEL NOTE
		// ------------------
		pnl_vett.put("pnl_notegen", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Note Lavorazione"));
		pnl_vett.get("pnl_notegen").setLayout(new BoxLayout(pnl_vett.get("pnl_notegen"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_notegen_1", new MyPanel(pnl_vett.get("pnl_notegen"), new FlowLayout(FlowLayout.CENTER, 2, 2),
				null));
		// Spell checking is enabled on this area and on both nonconformity areas.
		txa_vett.put("cmzmov_notegen", new MyTextArea(pnl_vett.get("pnl_notegen_1"), 105, 4,
				1023, ""));
		txa_vett.get("cmzmov_notegen").setControlloOrtografico(true);
		
		// ------------------
		// PANEL NON CONFORMITA
		// ------------------
		pnl_vett.put("pnl_nonconf", new MyPanel(pnl_vett.get("panel_total_vert"), null, "Non Conformit\u00e0"));
		pnl_vett.get("pnl_nonconf").setLayout(
				new BoxLayout(pnl_vett.get("pnl_nonconf"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_nonconfflag", new MyPanel(pnl_vett.get("pnl_nonconf"), new FlowLayout(FlowLayout.CENTER, 2, 2),
				null));
		// Unchecked by default; settacampi overrides it when params has cmzmov_nonconfflag.
		chk_vett.put("cmzmov_nonconfflag", new MyCheckBox(pnl_vett.get("pnl_nonconfflag"), 1, 0,
				"Presenza di \"Non Conformit\u00e0\"", false));
		
		pnl_vett.put("pnl_nonconf_oriz", new MyPanel(pnl_vett.get("pnl_nonconf"), null, null));
		pnl_vett.get("pnl_nonconf_oriz").setLayout(new BoxLayout(pnl_vett.get("pnl_nonconf_oriz"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_nonconfcaus", new MyPanel(pnl_vett.get("pnl_nonconf_oriz"),
				new FlowLayout(FlowLayout.CENTER, 2, 2), "Causa"));
		txa_vett.put("cmzmov_nonconfcaus", new MyTextArea(pnl_vett.get("pnl_nonconfcaus"), 50, 5,
				1023, ""));
		txa_vett.get("cmzmov_nonconfcaus").setControlloOrtografico(true);
		pnl_vett.put("pnl_nonconfnote", new MyPanel(pnl_vett.get("pnl_nonconf_oriz"),
				new FlowLayout(FlowLayout.CENTER, 2, 2), "Descrizione"));
		txa_vett.put("cmzmov_nonconfnote", new MyTextArea(pnl_vett.get("pnl_nonconfnote"), 50, 5,
				1023, ""));
		txa_vett.get("cmzmov_nonconfnote").setControlloOrtografico(true);

		// ---------------------------------------------
		// PANELSOUTH --- CONFERMA / EXIT, PROGRESS BAR
		// ---------------------------------------------
		pnl_vett.put("panel_south",
				new MyPanel(pnl_vett.get("panel_total"), BorderLayout.SOUTH, null, null));

		// The south panel stacks the button row above the progress panel created at the end of
		// this method.
		pnl_vett.get("panel_south").setLayout(
				new BoxLayout(pnl_vett.get("panel_south"), BoxLayout.PAGE_AXIS));

		// tasti buttons in south
		panel_tasti = new MyPanel(pnl_vett.get("panel_south"), new FlowLayout(FlowLayout.CENTER, 5, 10), null);

		// BOTTONE CONFERMA
		btn_vett.put("btn_conferma", new MyButton(
				panel_tasti,
				1,
				10,
				"toolbar\\ok_verde.png",
				"Salva",
				"Salva le modifiche ed esci (F10)",
				20));

		// BOTTONE EXIT
		btn_vett.put("btn_annulla", new MyButton(
				panel_tasti,
				1,
				10,
				"toolbar\\arrow_1_sx_blu.png",
				"Indietro",
				"Uscita senza salvare le modifiche. (ESC)",
				0));

		// This runs inside initialize, after TYPE_OPT was set by the constructor, so view mode
		// relabels Salva as Ok and hides Indietro before the dialog is shown.
		if (TYPE_OPT.equals(TYPE_VIS)) {
			btn_vett.get("btn_conferma").setText("Ok");
			btn_vett.get("btn_annulla").setVisible(false);
		}
		
		// progress
		progress = new MyProgressPanel(pnl_vett.get("panel_south"));

	}
}
