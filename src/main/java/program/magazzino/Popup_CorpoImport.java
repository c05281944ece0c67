/*
 * Shows a modal dialog that asks how warehouse rows should be imported: from existing documents,
 * or from an external ASCII file read through a chosen import layout ("flusso"). The constructor
 * builds the panels, applies colours and wires listeners, then opens the dialog, which blocks
 * until a button disposes it. Afterwards showDialog hands the caller the static valoresel map
 * filled by the Ok or Annulla handlers. The last chosen layout and file path are saved to, and
 * reloaded from, the Parapps record kept under this class's name, so they survive between
 * openings.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;

public class Popup_CorpoImport extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes written under "type_import" in valoresel; Annulla writes -1 instead.
	 */
	public static Integer IMPORT_DOCUM = 0;
	public static Integer IMPORT_ASCII = 1;

	private JDialog context = this;
	private Connection conn = null;
	private String progname = null;

	private MyPanel panel_total = null;
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	private MyLabel up_label = null;

	private MyPanel panel_optascii = null;
	private MyRadioButton rad_type_docum = null;
	private MyRadioButton rad_type_ascii = null;
	private MyButton btn_flusso = null;
	private MyLabel lbl_flusso = null;
	private MyButton btn_sfoglia = null;
	private MyLabel lbl_pathfile = null;

	private MyHashMap parapps = null;
	private String flussi_code = null;

	private JFileChooser fc = new JFileChooser();

	/**
	 * Static, so it is shared by every instance; the constructor replaces it with a new empty map
	 * each time, and showDialog reads it after the dialog closes.
	 */
	public static MyHashMap valoresel = null;

	private Gest_Color gc = null;

	public Popup_CorpoImport(Connection conn, String progname, String titolo) {
		super(Globs.MENUFRAME, titolo, true);
		this.conn = conn;
		this.progname = progname;
		valoresel = new MyHashMap();
		// Loads the Parapps record under the simple class name "Popup_CorpoImport", the same key
		// the save calls in settaeventi write to.
		parapps = program.db.generali.Parapps.findrecord(context.getClass().getSimpleName());
		gc = new Gest_Color(progname);
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			// If building the components fails, the dialog is never shown, and showDialog returns
			// the empty map created above.
			return;
		}
		gc.setComponents(this);
		settaeventi();
		pack();
		Globs.centerWindow(this);
		// On this modal dialog the call blocks until dispose(), which is why showDialog can read
		// valoresel right after the constructor returns.
		setVisible(true);
	}

	// static method for showing the dialog and returning the MyHashMap responsed
	public static MyHashMap showDialog(Connection conn, String progname, String titolo) {
		new Popup_CorpoImport(conn, progname, titolo);
		return valoresel;
	}

	public void settaeventi() {
		// SETTI GLI EVENTI
		rad_type_docum.addItemListener(radioListener);
		rad_type_ascii.addItemListener(radioListener);

		if (parapps != null) {
			// A saved layout code is checked against the flows for application "mag0100"; the code
			// is restored only when that lookup finds a record, so a stale code leaves flussi_code
			// null.
			if (!parapps.getString("parapps_layout").isEmpty()) {
				MyHashMap flussi = DatabaseActions.getMyHashMapFromRS(Flussi.findrecord(
						parapps.getString("parapps_layout"), "mag0100", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)));
				if (flussi != null) {
					flussi_code = flussi.getString("flussi_code");
					lbl_flusso.setText(flussi_code + " - " + flussi.getString("flussi_descript"));
				}
			}
			if (!parapps.getString("parapps_pathfile").isEmpty()) {
				lbl_pathfile.setText(parapps.getString("parapps_pathfile"));
			}

		}

		// Opens the list of import layouts for "mag0100" with flussi_object 0, the same filter
		// used when restoring the saved layout.
		btn_flusso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("flussi");
				lp.WHERE = " @AND flussi_applic = 'mag0100' @AND flussi_object = 0";
				lp.LARGCOLS = new Integer[] { 120, 500, 80 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Predefinito" };
				lp.DB_COLS = new String[] { "flussi_code", "flussi_descript", "flussi_predefinito" };
				// This local map hides the static valoresel field; an empty result means the user
				// picked nothing, and the current layout is kept.
				HashMap<String, String> valoresel = Flussi.lista("mag0100", "Lista Moduli per importazione righe di magazzino", lp);
				if (valoresel.size() != 0) {
					flussi_code = valoresel.get("flussi_code");
					lbl_flusso.setText(flussi_code + " - " + valoresel.get("flussi_descript"));
					// salvo il flusso su parapps
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", flussi_code);
					// Saves the pick straight away, so it is remembered even if the dialog is then
					// cancelled.
					program.db.generali.Parapps.setRecord(context, "Popup_CorpoImport", values);
				}
			}
		});

		btn_sfoglia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fc == null)
					return;
				// Cancelling the chooser or getting no file leaves both the label and the saved
				// path as they were.
				if (fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
					return;
				}
				lbl_pathfile.setText(fc.getSelectedFile().getPath());
				// salvo il percorso del file su parapps
				MyHashMap values = new MyHashMap();
				values.put("parapps_pathfile", fc.getSelectedFile().getPath());
				program.db.generali.Parapps.setRecord(context, "Popup_CorpoImport", values);
			}
		});

		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The -1 lets the caller tell a cancel apart from the two import codes.
				valoresel.put("type_import", -1);
				dispose();
			}
		});

		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// verifico prima se tutto coerente
				if (rad_type_docum.isSelected()) {
					valoresel.put("type_import", IMPORT_DOCUM);
				} else if (rad_type_ascii.isSelected()) {
					// verifico...
					if (lbl_pathfile.getText().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Percorso del file da importare non valido!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// flussi_code is checked as well as the label, because the code is what is
					// passed on to the caller.
					if (Globs.checkNullEmpty(flussi_code) || lbl_flusso.getText().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Flusso di importazione dati non valido!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					valoresel.put("type_import", IMPORT_ASCII);
					// Along with type_import, these keys are all the caller gets for an ASCII
					// import: layout code, application "mag0100" and file path.
					valoresel.put("flussi_code", flussi_code);
					valoresel.put("flussi_applic", "mag0100");
					valoresel.put("pathfile", lbl_pathfile.getText());
				}
				dispose();
			}
		});
	}

	// -------------------------------------------------------------------------

	/**
	 * listener per il cambio della selezione del tipo di importazione
	 */
	ItemListener radioListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			// Only SELECTED events change the layout; since the ASCII options panel changes the
			// dialog's height, the dialog is packed and recentred after it is shown or hidden.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (e.getSource() == rad_type_docum) {
					Globs.setPanelCompVisible(panel_optascii, false);
					context.pack();
					Globs.centerWindow(context);
				} else if (e.getSource() == rad_type_ascii) {
					Globs.setPanelCompVisible(panel_optascii, true);
					context.pack();
					Globs.centerWindow(context);
				}
			} else {
				e.getStateChange();
			}
		}
	};

	// -------------------------------------------------------------------------

	public void initialize() {
		// A title passed to the constructor is kept; the translated default is used only when none
		// was set.
		if (getTitle() == null) {
			setTitle(Lang.traduci("Modalità di importazione"));
		}
		setResizable(false);
		setBounds(100, 100, 300, 120);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		// The title-bar close button does nothing, so the dialog closes only through Ok or Annulla
		// and valoresel is always filled through one of those handlers.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		MyPanel panel_intest = new MyPanel(panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_intest.add(Box.createVerticalStrut(10));

		MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		MyPanel panel_sceltaimport = new MyPanel(panel_center, BorderLayout.CENTER, null, "Seleziona la sorgente di importazione");
		panel_sceltaimport.setLayout(new BoxLayout(panel_sceltaimport, BoxLayout.PAGE_AXIS));
		panel_sceltaimport.add(Box.createVerticalStrut(20));

		ButtonGroup btngroup = new ButtonGroup();

		MyPanel panel_type = new MyPanel(panel_sceltaimport, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Sharing btngroup makes the two radio buttons exclusive; documents start selected.
		rad_type_docum = new MyRadioButton(panel_type, btngroup, 2, 0, "Da Documenti esistenti", true, false);
		panel_type.add(Box.createHorizontalStrut(20));
		rad_type_ascii = new MyRadioButton(panel_type, btngroup, 2, 0, "Da File ASCII esterno", false, false);

		panel_optascii = new MyPanel(panel_center, BorderLayout.CENTER, null, "Opzioni File ASCII");
		panel_optascii.setLayout(new BoxLayout(panel_optascii, BoxLayout.PAGE_AXIS));

		MyPanel panel_flusso = new MyPanel(panel_optascii, new FlowLayout(FlowLayout.CENTER, 5, 20), "Tracciato per importazione");
		btn_flusso = new MyButton(panel_flusso, 0, 0, null, null, "Ricerca il tracciato per l'importazione del file", 0);
		lbl_flusso = new MyLabel(panel_flusso, 1, 60, "", JLabel.LEFT, Globs.LBL_BORD_1, false);

		MyPanel panel_cartella = new MyPanel(panel_optascii, new FlowLayout(FlowLayout.CENTER, 5, 20), "Percorso file da importare");
		btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png", "Sfoglia...", null, 0);
		lbl_pathfile = new MyLabel(panel_cartella, 1, 50, "", JLabel.LEFT, Globs.LBL_BORD_1, false);

		// Hidden at start to match the default documents choice; radioListener shows it again when
		// the ASCII option is chosen.
		Globs.setPanelCompVisible(panel_optascii, false);

		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);

	}

}
