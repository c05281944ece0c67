/*
 * Shows the given lines joined into one read-only text area with a Chiudi button; the constructor
 * builds, colours, sizes and shows the modal dialog and returns only once it is closed.
 */
package program.utility.sms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;

/**
 * Rapporto di consegna di un invio SMS: una riga per destinatario (destinazione, stato, data), in
 * sola lettura.
 */
public class SmsRep extends JDialog {

	private static final long serialVersionUID = 1L;

	private String progname = "SmsRep";

	public SmsRep(Component context, String titolo, ArrayList<String> vett) {
		// The owner is always Globs.MENUFRAME; a null or empty title falls back to the default.
		super(Globs.MENUFRAME, Globs.checkNullEmpty(titolo) ? "Esito invio SMS" : titolo, true);

		MyPanel panel_total = new MyPanel(getContentPane(), new BorderLayout(), null);
		MyTextArea txa_esito = new MyTextArea(null, 80, 15, 0, null);
		txa_esito.setEditable(false);
		// A null list leaves the area empty; each element becomes one line.
		if (vett != null) txa_esito.setText(String.join("\n", vett));
		// Moves the caret back to the start so the view opens on the first line.
		txa_esito.setCaretPosition(0);
		panel_total.add(txa_esito.scrollpane, BorderLayout.CENTER);

		MyPanel panel_btn = new MyPanel(null, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		panel_total.add(panel_btn, BorderLayout.SOUTH);
		MyButton btn_chiudi = new MyButton(panel_btn, 0, 0, null, "Chiudi", "Chiude il rapporto", 0);
		btn_chiudi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		new Gest_Color(progname).setComponents(this);
		pack();
		// context only sets the position; without it the dialog is centred.
		if (context != null) setLocationRelativeTo(context);
		else Globs.centerWindow(this);
		setVisible(true);
	}

	public static void showDialog(Component context, String titolo, ArrayList<String> vett) {
		new SmsRep(context, titolo, vett);
	}
}
