/*
 * Modal dialog that collects the data of an electronic-invoice contract (description, document
 * date and number, CIG and CUP codes) and inserts it as a new row of the contratti table for the
 * subject given in params. The constructor builds the layout, wires the events and then blocks in
 * setVisible until the dialog is disposed, so the caller reads getRet and getVal only after it
 * returns. Ok validates the CIG, asks for confirmation, then runs MyTask on a SwingWorker thread
 * while a wait popup is shown. The task checks the subject and duplicate CIG, computes the next
 * contract code and inserts the row, and done() publishes the result and closes the dialog only on
 * success.
 */
package program.fattelettr;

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
import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Attesa;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

public class Popup_Contratto extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the dialog itself, so anonymous listeners and the inner task can pass it as
	 * owner of message boxes, where a bare this would be the listener.
	 */
	private JDialog dialog = this;
	private Connection conn = null;
	private java.awt.Component context = null;
	private Gest_Lancio gl = null;
	private MyHashMap params = null;
	/**
	 * ret and val stay false and null unless MyTask succeeds; then ret is true and val holds only
	 * the generated contratti_code.
	 */
	private boolean ret = false;
	private MyHashMap val = null;
	
	/**
	 * Component registries keyed by name, filled in initialize and looked up by key in
	 * settaeventi, checkDati and MyTask; the text-field keys match the contratti column names they
	 * are written to, and a key not created in initialize yields null.
	 */
	protected HashMap<String, MyPanel> 			 pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> 			 lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> 		 txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> 		 txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> 		 btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> 		 cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> 		 chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton>	 rad_vett = new HashMap<String, MyRadioButton>();

	private Gest_Color gc = null;

	/**
	 * Order matters: initialize must create the panels and buttons before gc.setComponents colours
	 * them and settaeventi looks them up by key; pack and centering follow so the final size is
	 * known, and setVisible on this modal dialog blocks until dispose.
	 */
	public Popup_Contratto(Connection conn, java.awt.Component context, Gest_Lancio gl, String titolo, MyHashMap params) {
		super(Globs.MENUFRAME, titolo, true);
		this.conn = conn;
		this.context = context;
		this.gl = gl;
		this.params = params;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
        settaeventi();
        settacampi();
		pack();
		Globs.centerWindow(this);
		setVisible(true);
	}

	/**
	 * Returns only after the dialog has been closed, so getRet and getVal are already final when
	 * the caller reads them.
	 */
	public static Popup_Contratto showDialog(Connection conn, java.awt.Component context, Gest_Lancio gl, String titolo, MyHashMap params) {
		return new Popup_Contratto(conn, context, gl, titolo, params);
	}

	public boolean getRet() {
		return ret;
	}
	
	public MyHashMap getVal() {
		return val;
	}
	
	public void settaText(java.awt.Component comp) {	
	}
	
	public void settacampi() {
		settaText(null);
	}

	public void settaeventi() {
		// The focus order is the list of focusable components under pnl_total, and making that
		// panel a focus cycle root keeps Tab and Enter cycling inside the dialog.
		List<java.awt.Component> vettFocus = Globs.getFocusComponents(this.pnl_vett.get("pnl_total"));
		this.pnl_vett.get("pnl_total").setFocusCycleRoot(true);
		this.pnl_vett.get("pnl_total").setFocusTraversalPolicy( new MyFocusPanelPolicy(vettFocus));
		MyFocusListener focusListener = new MyFocusListener();
		for (int y=0; y<vettFocus.size(); y++) {
			vettFocus.get(y).addFocusListener(focusListener);
		}
	    // The current traversal keys are copied into a new set so Tab and Shift+Tab keep working
	    // while Enter is added as forward and Shift+Enter as backward.
	    Set forwardKeys = this.pnl_vett.get("pnl_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	    Set<KeyStroke> newForwardKeys = new HashSet(forwardKeys);
	    newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	    this.pnl_vett.get("pnl_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = this.pnl_vett.get("pnl_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set<KeyStroke> newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
        this.pnl_vett.get("pnl_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

		// Cancel clears the result explicitly so getRet returns false and getVal null after
		// closing.
		this.btn_vett.get("btn_annulla").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ret = false;
				val = null;
				dispose();
			}
		});
		this.btn_vett.get("btn_conferma").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Controlli
				if (!checkDati()) return;
				// Padded labels for the two buttons; opt[1] makes No the default, so pressing
				// Enter on the prompt does not start the generation.
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(dialog, "Attenzione", "Confermi la generazione di un contratto per la fattura elettronica con i dati inseriti?", 
						   JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return;
				// Esegue operazione in background
				Popup_Attesa attesa = new Popup_Attesa(conn, gl.applic, null);
				MyTask task = new MyTask(attesa);
				task.execute();
				attesa.start(true); 
			}
		});
	}
	
	/**
	 * Only the CIG code is mandatory: on an empty value a warning is shown, focus goes back to the
	 * CIG field and confirmation stops.
	 */
	private boolean checkDati() {
		if (txt_vett.get("contratti_codecig").getText().isEmpty()) {
			Globs.mexbox(this.dialog, "Attenzione", "Inserire il codice CIG!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("contratti_codecig").requestFocusInWindow();
			return false;
		}
		return true;
	}

	/**
	 * Tracks the last MyTextField that gained focus and, when the same field loses focus, compares
	 * texts to decide whether settaText runs; events from other component types are ignored.
	 */
	class MyFocusListener implements FocusListener {
		MyTextField objGain = null;
		MyTextField objLost = null;
		@Override
		public void focusGained(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField))
				return;
			objGain = (MyTextField)e.getSource();
		}
		@Override
		public void focusLost(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField))
				return;
			objLost = (MyTextField)e.getSource();
			if (objLost.equals(objGain)) {
				if (!(objLost.getText().equalsIgnoreCase(objGain.getText()))) {
					settaText(e.getComponent());
				}
			}
		}
	}

	/**
	 * Runs the lookup and insert off the event thread; doInBackground returns Globs.RET_OK or
	 * Globs.RET_ERROR, and done() casts that result back to String.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		// Task che genera il contratto per il soggetto indicato

		private Popup_Attesa progress = null;
		private DatabaseActions tab = null;

	    public MyTask(Popup_Attesa attesa) {
	    	this.progress = attesa;
	    }

	    // Operazioni da svolgere in background
	    @Override
        protected String doInBackground() {
			// Every failure shows its own message on the wait popup and returns RET_ERROR, which
			// done() ignores, so the dialog stays open for corrections.
			String ret = Globs.RET_OK;
			if (params == null) {
				Globs.mexbox(progress, "Errore", "Errore lettura parametri!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}
			// Determina cliente
			MyHashMap clifor = null;
			// The subject is searched only when contratti_cliforcode is neither null nor zero;
			// otherwise clifor stays null and the task stops with a search error.
			if (!Globs.checkNullZero(params.getInt("contratti_cliforcode"))) {
				clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, params.getInt("contratti_clifortype"), params.getInt("contratti_cliforcode")));
			}
			if (clifor == null) {
				Globs.mexbox(progress, "Errore", "Errore ricerca soggetto!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}
			// Verifica ammissibilita Codice CIG
			tab = new DatabaseActions(progress, conn, "contratti", gl.applic);
            // The CIG is embedded as a SQL literal: backslashes are doubled first, then single
            // quotes, so for example O'K becomes O''K; a row found here means this subject already
            // has a contract with that CIG.
            String query = "SELECT * FROM contratti" +
                           " WHERE contratti_codecig = '" + txt_vett.get("contratti_codecig").getText().replace("\\", "\\\\").replace("'", "''") + "'" +
                           " AND contratti_clifortype = " + clifor.getInt("clifor_codetype") +
                           " AND contratti_cliforcode = " + clifor.getInt("clifor_code");
			MyHashMap contratti = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
			if (contratti != null) {
				Globs.mexbox(progress, "Errore", "Errore, esiste gi\u00e0 un contratto con il CIG specificato!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}
			// Recupera nuovo codice contratto
            int codenum = Globs.DEF_INT;
            // Codes are compared as unsigned numbers, not strings: with existing codes "9" and
            // "10" the maximum is 10, not "9", and the new code becomes "11".
            query = "SELECT *, MAX(CAST(contratti_code AS UNSIGNED)) FROM contratti" +
	                " WHERE contratti_clifortype = " + clifor.getInt("clifor_codetype") +
	                " AND contratti_cliforcode = " + clifor.getInt("clifor_code");
			contratti = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
			if (contratti != null) {
				// If no row map comes back, codenum keeps Globs.DEF_INT and the new code is built
				// from that default.
				codenum = contratti.getInt("MAX(CAST(contratti_code AS UNSIGNED))");
			}
			// Valorizza contratto
			tab.values.put("contratti_clifortype",clifor.getInt("clifor_codetype"));
			tab.values.put("contratti_cliforcode",clifor.getInt("clifor_code"));
			tab.values.put("contratti_code",String.valueOf(codenum+1));
			// An empty description is replaced by one built from the CIG, for example CIG Z1234
			// gives "Contratto con CIG: Z1234".
			if (!txt_vett.get("contratti_descript").getText().isEmpty())
				tab.values.put("contratti_descript",txt_vett.get("contratti_descript").getText());
			else
				tab.values.put("contratti_descript","Contratto con CIG: " + txt_vett.get("contratti_codecig").getText());
			tab.values.put("contratti_data",txt_vett.get("contratti_data").getDateDB());
			tab.values.put("contratti_numero",txt_vett.get("contratti_numero").getText());
			tab.values.put("contratti_codecig",txt_vett.get("contratti_codecig").getText());
			tab.values.put("contratti_codecup",txt_vett.get("contratti_codecup").getText());
			// A false result from insert is treated as failure; the insert message is left to
			// DatabaseActions, which received the wait popup as owner.
			boolean err = tab.insert(Globs.DB_INS);
			if (!err)
				return Globs.RET_ERROR;
			return ret;
	    }

        // Operazioni da svolgere a valle del task in background
		@Override
        protected void done() {
    		// Runs on the event thread after doInBackground; the wait popup is hidden first in
    		// every case, including exceptions.
    		progress.setVisible(false);
        	try {
        		String taskret = (String) get();
        		// Only RET_OK sets ret and val and disposes the dialog; on RET_ERROR it stays open
        		// with the data the user typed.
        		if (taskret.equals(Globs.RET_OK)) {
        			ret = true;
        			val = new MyHashMap();
        			// The new code is read back from tab.values, the same map that was inserted,
        			// so val matches the stored row.
        			val.put("contratti_code", tab.values.getString("contratti_code"));
        			dispose();
        		}
			} catch (ExecutionException e) {
				// Exceptions thrown inside doInBackground arrive wrapped here and go to the shared
				// error handler with the dialog as owner.
				Globs.gest_errore(dialog, e, true, false);
			} catch (CancellationException e) {
				Globs.gest_errore(dialog, e, true, false);
			} catch (InterruptedException e) {
				Globs.gest_errore(dialog, e, true, false);
			}
		}
	}

	/**
	 * Builds the layout top to bottom: an info label in the north, the four data fields in the
	 * centre and the Ok and Annulla buttons in the south.
	 */
	public void initialize() {
		// The title is translated and set only when the caller passed none.
		if (this.getTitle() == null) {
			this.setTitle(Lang.traduci("Generazione Contratto"));
		}
		this.setResizable(false);
		// These bounds are provisional; pack in the constructor resizes the dialog to its
		// contents.
		this.setBounds(100, 100, 300, 120);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks input to every window of the application while the dialog is
		// open.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		// Pannello totale
		this.pnl_vett.put("pnl_total",new MyPanel(null, new BorderLayout(), null));
		this.getContentPane().add(this.pnl_vett.get("pnl_total"));
		// Pannello nord
		MyPanel panel_north = new MyPanel (this.pnl_vett.get("pnl_total"), BorderLayout.NORTH, null, "Info");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		String strinfo = "<HTML><CENTER>Inserire i dati desiderati per generare in automatico un contratto da associare al documento. <BR>"
				       + "E' obbligatorio inserire almeno il codice CIG. La descrizione se non specificata sar\u00e0 generata automaticamente.</CENTER></HTML>";
		MyPanel panel_north_1 = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		this.lbl_vett.put("info", new MyLabel(panel_north_1, 2, 0, strinfo, null, null));
		// Pannello centrale con dati
		this.pnl_vett.put("pnl_center", new MyPanel(this.pnl_vett.get("pnl_total"), BorderLayout.CENTER, null, null));
		this.pnl_vett.get("pnl_center").setLayout(new BoxLayout(this.pnl_vett.get("pnl_center"), javax.swing.BoxLayout.PAGE_AXIS));
		MyPanel panel_dati1 = new MyPanel(this.pnl_vett.get("pnl_center"), null, "Dati del Contratto");
		panel_dati1.setLayout(new BoxLayout(panel_dati1, javax.swing.BoxLayout.PAGE_AXIS));
		// Contratti
		this.pnl_vett.put("contratti_descript", new MyPanel(panel_dati1, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		this.lbl_vett.put("contratti_descript_desc", new MyLabel(this.pnl_vett.get("contratti_descript"), 1, 17, "Descrizione", null, null));
		this.txt_vett.put("contratti_descript", new MyTextField(this.pnl_vett.get("contratti_descript"), 60, "W128", ""));
		this.pnl_vett.put("contratti_data", new MyPanel(panel_dati1, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		this.lbl_vett.put("contratti_data_desc", new MyLabel(this.pnl_vett.get("contratti_data"), 1, 17, "Data documento", null, null));
		this.txt_vett.put("contratti_data", new MyTextField(this.pnl_vett.get("contratti_data"), 13, "date", null));
		this.lbl_vett.put("contratti_numero_desc", new MyLabel(this.pnl_vett.get("contratti_data"), 1, 17, "Numero documento", 4, null));
		this.txt_vett.put("contratti_numero", new MyTextField(this.pnl_vett.get("contratti_data"), 25, "W020", null));
		this.pnl_vett.put("contratti_codecig", new MyPanel(panel_dati1, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		this.lbl_vett.put("contratti_codecig_desc", new MyLabel(this.pnl_vett.get("contratti_codecig"), 1, 17, "Codice CIG", null, null));
		this.txt_vett.put("contratti_codecig", new MyTextField(this.pnl_vett.get("contratti_codecig"), 20, "W015", null));
		this.lbl_vett.put("contratti_codecup_desc", new MyLabel(this.pnl_vett.get("contratti_codecig"), 1, 15, "Codice CUP", 4, null));
		this.txt_vett.put("contratti_codecup", new MyTextField(this.pnl_vett.get("contratti_codecig"), 20, "W015", null));
		// Pannello pulsanti
		MyPanel panel_tasti = new MyPanel(this.pnl_vett.get("pnl_total"), BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
		this.btn_vett.put("btn_conferma", new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20));
		this.btn_vett.put("btn_annulla", new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0));
	}
	
}
