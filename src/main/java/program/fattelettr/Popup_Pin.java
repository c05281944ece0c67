/*
 * Modal dialog that asks for a PIN in a password field and hands it back to the caller as a char
 * array. showDialog clears the shared static result, builds the dialog, whose constructor blocks
 * in setVisible until a button disposes it, and then returns what the buttons stored: the typed
 * characters on Ok or Enter, null on Annulla or Escape. Focus on the PIN field switches its
 * background between two colours from the Gest_Color table.
 */
package program.fattelettr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;

public class Popup_Pin extends JDialog implements FocusListener {

	private static final long serialVersionUID = 1L;

	// Variabili
	private JDialog dialog = this;
	private Connection conn = null;
	private String progname = null;
	private int pincodecount = 3;

	// Altri oggetti
	private MyPanel panel_total = null;
	private MyPassField txt_pin = null;
	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;

	// Variabili Globali
	private static char[] valoresel = null;
	private Thread process = null;
	private Gest_Color gc = null;

	/**
	 * With a null connection, or when initialize throws, the dialog is never shown and the
	 * constructor returns at once, so showDialog returns null.
	 */
	private Popup_Pin(Connection conn, String progname) {
		super(Globs.MENUFRAME, null, true);
		if (conn == null)
			return;
		this.conn = conn;
		this.progname = progname;
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}
        settaeventi();
		this.setVisible(true);
	}
	
	/**
	 * Returns only after the modal dialog closes; null means the user cancelled or the dialog
	 * could not be built.
	 */
	public static char[] showDialog(Connection conn, String progname) {
		valoresel = null;
		new Popup_Pin(conn, progname);
		return valoresel;
	}
	
	public void execThread(boolean attesa, int dir) {
		process = new ProcessThread();
		process.start();
		if (attesa) {
			while (process.isAlive()) {
			}
		}
	}

	class ProcessThread extends Thread {

		public ProcessThread() {
		}

		@Override
		public void run() {
		}
	}
	
	public void settaeventi() {
		
        // Puts the cursor in the PIN field so the user can type as soon as the dialog appears.
        txt_pin.requestFocusInWindow();

        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        // Escape is bound at window level, so it triggers Annulla whichever component has focus.
        InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
            	btn_annulla.doClick();
            }
		});
        
        txt_pin.addFocusListener(this);
        txt_pin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
            }
            public void keyTyped(KeyEvent e) {
            }
            // Enter in the PIN field acts exactly like pressing Ok.
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            		btn_conferma.doClick();
            	}
            }
        });
        btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				dispose();
			}
		});
        btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getPassword returns the typed characters as a char array, not a String, and that
				// array becomes the return value of showDialog.
				valoresel = txt_pin.getPassword();
				dispose();
			}
		});
	}

	@Override
	public void focusGained(FocusEvent e) {
		// gc is assigned in initialize, and the listener is registered only after it, so the null
		// check covers events before colours are available.
		if (gc != null) {
			setSelCol(((Component) e.getSource()), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (gc != null) {
			setSelCol(((Component) e.getSource()), gc.vettcol.getColor("tabcol_colbg_field"));
		}
	}
	
	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
	}

	/**
	 * gc is created first because the colouring at the end uses it; pack then sizes the window to
	 * its contents, overriding the provisional bounds.
	 */
	private void initialize() {
		gc = new Gest_Color(progname);
		if (this.getTitle() == null) {
			this.setTitle("Attenzione");
		}
		this.setResizable(false);
		this.setBounds(100, 100, 500, 500);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		// Pannello totale
		this.panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(this.panel_total);
		// Pannello info
		String strinfo = "<HTML>Digitare il PIN per eseguire l'operazione richiesta.<BR>" +
				         "</HTML>";
		MyPanel panel_dati = new MyPanel(this.panel_total, BorderLayout.CENTER, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		panel_dati.setLayout(new BoxLayout(panel_dati, javax.swing.BoxLayout.PAGE_AXIS));
		// Campo PIN
		MyPanel panel_datidoc = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_datidoc, 1, 0, "Digitare il PIN", 4, null);
		txt_pin = new MyPassField(panel_datidoc, 20, "Digitare il PIN");
		// Pannello Tasti
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
		gc.setComponents(this);
		pack();
		Globs.centerWindow(this);
	}

}
