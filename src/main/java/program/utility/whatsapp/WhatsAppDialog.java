/*
 * Hosts a WhatsAppPanel in a toolkit-modal dialog and hands back the account held by the panel
 * once the user closes it. The constructor builds the content, applies colours, sizes and centres
 * the window, then shows it. Because the dialog is modal, setVisible does not return until the
 * dialog is closed, so showDialog reads the panel's account only after the user is done.
 */
package program.utility.whatsapp;

import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.MyHashMap;

/**
 * Dialog modale che contiene il pannello {@link WhatsAppPanel}.
 */
public class WhatsAppDialog extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;

	private JDialog context = this;

	private MyHashMap params = null;

	/**
	 * Static so showDialog can reach the panel of the dialog it just created; opening another
	 * dialog overwrites it.
	 */
	private static WhatsAppPanel wapanel = null;

	private Gest_Lancio gl = null;

	private Gest_Color gc = null;

	public WhatsAppDialog(Gest_Lancio gl, MyHashMap params) {
		this.gl = gl;
		this.params = params;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		pack();
		setLocationRelativeTo(null);
		// Blocks here until the dialog is closed, because initialize made it modal.
		setVisible(true);
	}

	public static MyHashMap showDialog(Gest_Lancio gl, MyHashMap params) {
		new WhatsAppDialog(gl, params);

		// Runs only after the constructor returns, that is, after the modal dialog has closed.
		return wapanel.getAccount();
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

	private void initialize() {
		if (getTitle() == null || getTitle().isEmpty())
			setTitle("Messaggio WhatsApp");

		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to the application's other windows, except those excluded
		// from toolkit modality such as WhatsAppFrame.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		// The dialog goes in as the second argument with a null frame, the reverse of
		// WhatsAppFrame.
		wapanel = new WhatsAppPanel(null, context, gl, params);

		getContentPane().add(wapanel);
	}

}
