/*
 * Shows a modal dialog with the application's name, version and release date, plus three update
 * options, and reports the user's choice to the caller. showDialog clears the static result, then
 * constructs the dialog; the constructor builds the components, wires the buttons and blocks in
 * setVisible until a button disposes the window. Ok stores the three checkbox states in a new
 * MyHashMap under "aggapplic", "aggtabell" and "forceupd", but only after verifica accepts them.
 * Annulla, Escape or a failed build leave the result null.
 */
package program.globs;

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
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;

public class Popup_ForceUpd extends JDialog implements FocusListener {
	

	private static final long serialVersionUID = 1L;


	/**
	 * Self-reference used as the parent window of the warning box in verifica, where the anonymous
	 * listener classes have their own "this".
	 */
	private JDialog dialog = this;		// riferimento automatico all'oggetto

	private Connection conn = null;
	private String progname = null;

	private MyPanel panel_total = null;
	
	private MyCheckBox chk_aggapplic = null;
	private MyCheckBox chk_aggtabell = null;
	private MyCheckBox chk_forceupd = null;

	private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;

	/**
	 * Result slot shared by every instance: showDialog clears it before construction and reads it
	 * once the modal dialog has closed, so it holds whatever the last closed dialog left.
	 */
	private static MyHashMap valoresel = null;
	
	private Thread process = null;
	private Gest_Color gc = null;


	
		
	//costruttore
	private Popup_ForceUpd(Connection conn, String progname) {
		// A null title here lets initialize set its default title; the true flag makes the dialog
		// modal, which is what makes setVisible block below.
		super(Globs.MENUFRAME, null, true);	 // super permette di modificare la costruzione degli oggetti della classe padre

		// With a null connection the constructor returns before building or showing anything, so
		// showDialog then returns null.
		if (conn == null) {
			return;
		}
		
		this.conn = conn;
		this.progname = progname;

		// Built before initialize; the focus handlers skip recolouring while gc is still null.
		gc = new Gest_Color(progname);
		
		try {
			initialize();
		}
		catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}

		// Called only after initialize has built the component tree, so every child already exists
		// when the dialog is passed in.
		gc.setComponents(this);
		
		// pack replaces the 500x500 size set in initialize with the preferred size of the content,
		// and centring comes after it so it uses the final size.
		pack();
		Globs.centerWindow(this);

		// Must follow initialize, because it attaches listeners to btn_annulla and btn_conferma,
		// which are null until then.
		settaeventi();
		
		// Blocks here until a button calls dispose; showDialog reads valoresel only after this
		// returns.
		setVisible(true);
		
	}
	
	
	/**
	 * Returns the map built by Ok, or null on Annulla, Escape, a null connection or an initialize
	 * failure.
	 */
	public static MyHashMap showDialog(Connection conn, String progname) {
		valoresel = null;
		new Popup_ForceUpd(conn, progname);
		return valoresel;
	}

	
	
	/**
	 * Starts a new ProcessThread. With attesa true the caller spins on isAlive, without sleeping,
	 * until the thread ends; with false it returns right after start.
	 */
	public void execThread(boolean attesa, int dir) {
		process = new ProcessThread();
		process.start();
		
		while (attesa) {
			if (!process.isAlive())
				break;
		}
	}
	
	
	class ProcessThread extends Thread {
        
        public ProcessThread() {}
        

		@Override
		public void run() {
		}
	}
	
	
	
	/**
	 * chk_forceupd does not count here: with only that box ticked the warning is shown, false is
	 * returned and the dialog stays open.
	 */
	private boolean verifica() {
		if (!chk_aggapplic.isSelected() && !chk_aggtabell.isSelected()) {
			Globs.mexbox(dialog, "Attenzione", "Selezionare almeno un opzione di aggiornamento!", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}
	

	
	public void settaeventi() {
		// Bound with WHEN_IN_FOCUSED_WINDOW so Escape works whichever child has focus, and routed
		// through doClick so it runs the same listener as Annulla.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		 
		inputMap.put(stroke, "ESCAPE");
		 
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});
		
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				dispose();
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cleared first so a selection rejected by verifica leaves no map behind while the
				// dialog stays open.
				valoresel = null;
				if (verifica()) {
					valoresel = new MyHashMap();
					valoresel.put("aggapplic", chk_aggapplic.isSelected());
					valoresel.put("aggtabell", chk_aggtabell.isSelected());
					valoresel.put("forceupd", chk_forceupd.isSelected());
					dispose();
				}
			}
		});
		
		
	}
	
	
	
	@Override
	public void focusGained(FocusEvent event) {
		// Paints the focused component with the colour stored under the focus key; focusLost
		// restores the normal field colour.
		if (gc != null)
			setSelCol((Component)event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}
	
	@Override
	public void focusLost(FocusEvent event) {
		if (gc != null)
			setSelCol((Component)event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}
	
	private void setSelCol(Component comp, Color col) {
		comp.setBackground(col);
    }
	




	


	
	private void initialize() {	
		 

		if (getTitle() == null)
			setTitle("Download Aggiornamenti");

		setResizable(false);
				
		// Only a starting size; pack in the constructor overrides it.
		setBounds(100, 100, 500, 500);

		//orientamento da sinistra a destra (o viceversa)
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks input to every window of the application's toolkit, not just the
		// owner frame.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);



		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		


		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));


		
		//applicativo da scaricare
		String strinfo = "<HTML>"+
						 "<table cellspacing=\"5\">"+
						 "<tr><td>Applicativo:</td><td align=\"left\">" + Globs.APP_NAME + "</td></tr>" +
						 "<tr><td>Versione corrente:</td><td align=\"left\">" + Globs.APP_VERS + "</td></tr>" +
						 "<tr><td>Data rilascio:</td><td align=\"left\">" + Globs.APP_DATE + "</td></tr>" +
						 "</table>" +
						 "</HTML>";
		// The HTML table in strinfo lays out the Globs values as label/value rows, drawn in red
		// inside this left-aligned panel.
		MyPanel panel_info = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT,5,15), "Informazioni Applicativo");
		MyLabel lbl_info = new MyLabel(panel_info, 1, 0, strinfo, SwingConstants.CENTER, null);
		lbl_info.setForeground(Color.RED);
		

		
		//opzioni di aggiornamento
		MyPanel panel_options = new MyPanel(panel_dati, null, "Opzioni di aggiornamento");
		panel_options.setLayout(new BoxLayout(panel_options, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_opt1 = new MyPanel(panel_options, new FlowLayout(FlowLayout.LEFT,5,5), null);
		// Ticked by default, so pressing Ok without changes passes verifica.
		chk_aggapplic = new MyCheckBox(panel_opt1, 1, 30, "Aggiornamento applicativo", true);
		
		MyPanel panel_opt2 = new MyPanel(panel_options, new FlowLayout(FlowLayout.LEFT,5,5), null);
		chk_aggtabell = new MyCheckBox(panel_opt2, 1, 30, "Aggiornamento dati tabelle", false);
		
		panel_options.add(Box.createVerticalStrut(10));		// aggiungo uno spazio verticale
		
		MyPanel panel_opt3 = new MyPanel(panel_options, new FlowLayout(FlowLayout.LEFT,5,5), null);
		// Placed after a 10-pixel strut to separate it from the two options verifica checks.
		chk_forceupd = new MyCheckBox(panel_opt3, 1, 30, "Forza il download dell'applicativo", false);

		

		// ************************************** TASTI ***************************************
		
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
		

	
		
	}
	  

}
