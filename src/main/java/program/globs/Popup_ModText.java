/*
 * Shows an RTF string in a modal text pane and returns the pane's text if the user presses Ok.
 * showDialog clears the static result and constructs the dialog; the constructor builds the
 * components, parses strtext with RTFEditorKit into the pane's document and blocks in setVisible
 * until a button disposes it. optmode 0 makes the text editable and 1 makes it read-only. Ok
 * stores txpfile.getText(), while Annulla or Escape leave null.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.rtf.RTFEditorKit;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;

public class Popup_ModText extends JDialog implements FocusListener {


	private static final long serialVersionUID = 1L;

	
	/**
	 * Values for optmode; the constructor tests the literals 0 and 1 rather than these fields.
	 */
	public static int OPT_VIS = 0;
	public static int OPT_MOD = 1;
	
	
	private JDialog context = this;
	
	private MyPanel panel_total = null;
	
	private JTextPane txpfile = null;

	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;

	
	private String progname = null;
	private int optmode = 0;

	/**
	 * Result slot shared by every instance: cleared by showDialog, set by a button, and read once
	 * the modal dialog closes.
	 */
	private static String valoresel = null;
	
	private Gest_Color gc = null;

	
	
	//costruttore
	private Popup_ModText(String progname, String titolo, int optmode, String strtext) {
		super(Globs.MENUFRAME, titolo, true);	 // super permette di modificare la costruzione degli oggetti della classe padre

		this.progname = progname;
		this.optmode = optmode;
		
		gc = new Gest_Color(progname);
		
		// Must run first: gc.setComponents, settaeventi and the text loading below all use txpfile
		// and the buttons it creates.
		initialize();
		gc.setComponents(this);
		settaeventi();
		pack();

		Globs.centerWindow(this);

		
		//inserisco il testo
		txpfile.setFont(new Font("Courier New", txpfile.getFont().getStyle(), txpfile.getFont().getSize()+4));

		// Any other optmode leaves the pane at JTextPane's default, which is editable.
		if (this.optmode == 0)
			txpfile.setEditable(true);
		else if (this.optmode == 1)
			txpfile.setEditable(false);
		
		InputStream is = null;

		try {
			RTFEditorKit rtf = new RTFEditorKit();
			is = new ByteArrayInputStream(strtext.getBytes(Charset.forName("windows-1252")));
			// Inserts the parsed content at offset 0 of the pane's own document.
			rtf.read(is, txpfile.getDocument(), 0);
		}
		catch (IOException | BadLocationException e) {
			// A parse error is reported, but the dialog is still shown with whatever was read.
			Globs.gest_errore(context, e, true, false);
		}
		finally {
			try {
				is.close();
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		
		// Blocks until Ok or Annulla disposes the modal dialog; showDialog reads valoresel only
		// afterwards.
		setVisible(true);
	}

	

	public static String showDialog(String progname, String titolo, int optmode, String strtext) {
		valoresel = null;
		new Popup_ModText(progname, titolo, optmode, strtext);
		return valoresel;
	}

	

	public void settaeventi() {
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		 
		inputMap.put(stroke, "ESCAPE");
		 
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getText uses the pane's own editor kit, not the RTFEditorKit used for loading.
				valoresel = txpfile.getText();
				dispose();
			}
		});
		
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				dispose();
			}
		});
		
		
	}
	
	
	
	@Override
	public void focusGained(FocusEvent event) {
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

		this.setResizable(true);
				
		this.setBounds(100, 100, 500, 500);

		//orientamento da sinistra a destra (o viceversa)
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);


		panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);
		

		
		txpfile = new JTextPane();
		
		JScrollPane scrollpane = new JScrollPane(txpfile);
		// This fixed 900x500 preferred size, not the 500x500 bounds, decides the size pack gives
		// the dialog, so the font set after pack does not change it.
		scrollpane.setPreferredSize(new Dimension(900, 500));
		panel_total.add(scrollpane, BorderLayout.CENTER);
		
		
		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 25);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);

	
		
	}
	  

}
