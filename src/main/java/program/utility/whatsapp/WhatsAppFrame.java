/*
 * Hosts a WhatsAppPanel in a resizable, non-modal frame that toolkit-modal dialogs do not block.
 * The constructor builds and colours the window but shows it only when the current user's
 * utenti_whatsapp value is set. Otherwise the frame stays built but hidden. Closing the frame
 * disposes it without ending the program.
 */
package program.utility.whatsapp;

import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Frame che contiene il pannello {@link WhatsAppPanel}.
 */
public class WhatsAppFrame extends JFrame implements FocusListener {

	private static final long serialVersionUID = 1L;

	private JFrame context = this;
	
	private MyHashMap params = null;
	
	private MyHashMap account = null;

	private WhatsAppPanel wapanel = null;
	
	private static boolean ret = true;

	private Gest_Lancio gl = null;

	private Gest_Color gc = null;

	public WhatsAppFrame(Gest_Lancio gl, MyHashMap params) {
		this.gl = gl;
		this.params = params;
		this.gc = new Gest_Color(gl.applic);
		initialize();

		gc.setComponents(this);
		
		// If the user's utenti_whatsapp value is null or empty, the constructor returns early and
		// leaves the frame unshown, though a caller can still call showDlg on it later.
		if (Globs.checkNullEmpty(Globs.UTENTE.getString("utenti_whatsapp"))) {
			return;
		}
		
		showDlg();
	}

	/**
	 * Imposta gli eventi di apertura/chiusura frame.
	 * 
	 */
	public void settaeventi() {

		// Quando si apre il frame ...
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
			}

			// quando viene chiuso il frame ...
			public void windowClosed(WindowEvent e) {
			}
		});

	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	public MyHashMap getAccount() {
		return account;
	}
	
	/**
	 * pack replaces the 650x350 size set in initialize with the panel's preferred size, and only
	 * then is the frame centred on screen.
	 */
	public void showDlg() {
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void initialize() {
		if (getTitle() == null || getTitle().isEmpty())
			setTitle("Messaggio WhatsApp");

		setResizable(true);
		setBounds(100, 100, 650, 350);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setIconImage(Toolkit.getDefaultToolkit().getImage(Globs.PATH_IMAGES + "icona_jcomet.png"));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Excluded from toolkit modality, so a WhatsAppDialog or any other toolkit-modal dialog
		// that is open at the same time does not block this frame.
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

		// The frame goes in as the first argument with a null dialog, mirroring how WhatsAppDialog
		// builds its panel.
		wapanel = new WhatsAppPanel(context, null, gl, params);

		getContentPane().add(wapanel);
	}

}
