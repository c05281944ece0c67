/*
 * Modal dialog shown after a document has been generated, letting the user choose preview, print,
 * export, electronic-invoice sending or no operation. The constructor builds the layout in
 * initialize, applies colors, wires the buttons in settaeventi, then shows itself. Because the
 * dialog is modal, setVisible blocks until a button calls dispose. The choice is left in the
 * static valoresel, which showDialog reads once the constructor returns.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;

import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;

public class Popup_Savedoc extends JDialog {
	private static final long serialVersionUID = 1L;

	private Connection conn = null;
	private Gest_Lancio gl =  null;
	private MyHashMap params = null;

	public MyPanel panel_total = null;

	public MyButton btn_conferma = null;
	public MyLabel up_label = null;

	public MyButton btn_preview = null;
	public MyButton btn_print = null;
	public MyButton btn_export = null;
	public MyButton btn_fattel = null;

	/**
	 * Shared by every instance. After showDialog it holds one of the RET_ codes, null for "no
	 * operation", or -1 if initialize threw and the dialog was never shown.
	 */
	public static Integer valoresel = -1;
	public static Integer RET_PREVIEW = 1;
	public static Integer RET_PRINT = 2;
	public static Integer RET_EXPORT = 3;
	public static Integer RET_FATTEL = 4;

	private Gest_Color gc = null;


	public Popup_Savedoc(JFrame parent, Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		super(parent, titolo, true);
		this.conn = conn;
		this.gl = gl;
		this.params = params;

		// Reset before showing, so a choice left over from an earlier dialog is not returned
		// again.
		valoresel = -1;

		gc = new Gest_Color(gl.progname);
		try {
			initialize();
		} catch (Exception ex) {
			Globs.gest_errore(null, ex, true, true);
			return;
		}
		gc.setComponents(this);
		settaeventi();

		pack();
		Globs.centerWindow(this);
		// Blocks here until a button listener disposes the dialog.
		setVisible(true);
	}

	/**
	 * Returns the selection code described on valoresel.
	 */
	public static Integer showDialog(Component parent, Connection conn, Gest_Lancio gl, String titolo, MyHashMap params) {
		JFrame padre_test = Globs.getOwningFrame(parent);
		// Falls back to the main menu frame when the given component has no owning frame.
		if (padre_test == null)
			padre_test = Globs.MENUFRAME;
		new Popup_Savedoc(padre_test, conn, gl, titolo, params);
		return valoresel;
	}


	/**
	 * Must run after initialize, which creates the buttons referenced here.
	 */
	public void settaeventi() {

		// Il pulsante per la fatturazione elettronica compare solo se richiesto dai parametri
		btn_fattel.setVisible(false);
		// The electronic-invoice button stays hidden unless params is non-empty and its
		// "fattelsend" flag is true.
		if (params!=null && !params.isEmpty())
			if (params.getBoolean("fattelsend"))
				btn_fattel.setVisible(true);


		btn_preview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel =RET_PREVIEW;
				dispose();
			}
		});

		btn_print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = RET_PRINT;
				dispose();
			}
		});

		btn_export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = RET_EXPORT;
				dispose();
			}
		});

		btn_fattel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = RET_FATTEL;
				dispose();
			}
		});

		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Null, not -1, so callers can tell "no operation chosen" apart from a dialog that
				// failed to open.
				valoresel = null;
				dispose();
			}
		});

	}



	public void initialize() {

		// Supplies a translated default title when the caller passed a null title.
		if (this.getTitle() == null)
			this.setTitle(Lang.traduci("Opzioni salvataggio"));

		this.setResizable(false);
		// The size set here is replaced by pack() in the constructor once the components exist.
		this.setBounds(100, 100, 300, 120);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// The window close button does nothing, so the dialog can only be left through one of the
		// buttons, each of which sets valoresel.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setModalityType( Dialog.ModalityType.TOOLKIT_MODAL );


		//== Pannello totale
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

			String strintest = "<HTML>"+
									"Il documento è stato generato correttamente.<BR>"+
									"Seleziona l'operazione da eseguire."+
							   "</HTML>";
			//== Panel Intestazione Generale
			MyPanel panel_intest = new MyPanel(panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.LEFT,15,5), null);

			new MyLabel(panel_intest, 1, 0, strintest, Integer.valueOf(2), null);


			//== Panel al Centro della finestra
			MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, "Seleziona il tipo di azione da eseguire");
			// Each button sits in its own row panel, stacked top to bottom by this vertical
			// BoxLayout.
			panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

			MyPanel panel_btn_preview = new MyPanel(panel_center, new FlowLayout(FlowLayout.CENTER,5,5), null);

			btn_preview = new MyButton(panel_btn_preview, 2, 30, "print_preview.png", "Anteprima di stampa", "Visualizza l'anteprima di stampa", 0);


			MyPanel panel_btn_print = new MyPanel(panel_center, new FlowLayout(FlowLayout.CENTER,5,5), null);
			btn_print = new MyButton(panel_btn_print, 2, 30, "print.png", "Stampa immediata", "Stampa direttamente sulla stampante predefinita", 0);



			MyPanel panel_btn_export = new MyPanel(panel_center, new FlowLayout(FlowLayout.CENTER,5,5), null);
			btn_export = new MyButton(panel_btn_export, 2, 30, "export.png", "Esporta documento", "Esporta il documento in altri formati o invia via email", 0);


			//== Trasmette con fatturazione elettronica
			MyPanel panel_btn_fattel = new MyPanel(panel_center, new FlowLayout(FlowLayout.LEFT,5,5), null);

			// The icon path is built with Globs.PATH_SEP because the image is in a subfolder.
			// Whether this button is visible is decided later in settaeventi.
			btn_fattel = new MyButton(panel_btn_fattel, 2, 30, "toolbar"+ Globs.PATH_SEP +"arrow_1_dx_blu.png", "Trasmetti a SdI", "Invia il documento al Sistema di Interscambio", 0);


			MyPanel panel_btn_conferma = new MyPanel(panel_center, new FlowLayout(FlowLayout.CENTER,5,5), null);
			btn_conferma = new MyButton(panel_btn_conferma, 2, 30, "si.png", "Nessuna operazione", null, 0);


	}


}
