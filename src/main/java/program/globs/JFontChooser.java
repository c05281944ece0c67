/*
 * Modal font picker that offers the installed font names, a size field and a live preview. The
 * private constructor builds the widgets and then shows the dialog, and because the dialog is
 * modal, setVisible blocks until Ok or Annulla disposes it. showDialog then reads fontsel: Ok sets
 * it to a plain-style font, while Annulla, Escape or a failed build leave it null. Selection
 * changes and size edits both redraw the preview, using the same size fallback that Ok uses.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

/**
 * Dialog modale per la scelta di un font (nome e dimensione), con anteprima del testo.
 * showDialog ritorna il font scelto, null se annullato.
 */
public class JFontChooser extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Sample text drawn in the preview label with the chosen name and size.
	 */
	private static final String TESTO_PROVA = "AaBbCcDdEe 0123456789";

	private JList<String> lst_font = null;
	private MyTextField txt_size = null;
	private JLabel lbl_anteprima = null;
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	/**
	 * Read by showDialog once the modal dialog has closed; it is set only by a successful Ok.
	 */
	private Font fontsel = null;
	private Gest_Color gc = null;

	private JFontChooser(String titolo, String fontname, String fontsize) {
		super(Globs.MENUFRAME, titolo, true);
		gc = new Gest_Color("JFontChooser");
		try {
			initialize(fontname, fontsize);
		} catch (Exception e) {
			// A build error is reported and the constructor returns before pack and setVisible, so
			// showDialog returns null at once.
			Globs.gest_errore(null, e, true, true);
			return;
		}
		// Colours are applied after initialize, so every component it created is already in the
		// tree.
		gc.setComponents(this);
		pack();
		Globs.centerWindow(this);
		// Listeners are attached after initialize has preselected the font, so that preselection
		// does not reach them; initialize refreshes the preview itself.
		settaeventi();
		// Blocks here until dispose because the dialog is modal.
		setVisible(true);
	}

	/* ritorna il font scelto (stile normale), null se annullato */
	public static Font showDialog(String titolo, String fontname, String fontsize) {
		JFontChooser dialog = new JFontChooser(titolo, fontname, fontsize);
		return dialog.fontsel;
	}

	private int getFontSize() {
		int size = Globs.chartoint(txt_size.getText());
		// A parsed size of zero or less falls back to 12, so the preview and the result always get
		// a positive size.
		return size > 0 ? size : 12;
	}

	private void anteprima() {
		String name = lst_font.getSelectedValue();
		// With nothing selected, for example when the requested name was not in the list, the
		// preview keeps its current font.
		if (name == null) return;
		lbl_anteprima.setFont(new Font(name, Font.PLAIN, getFontSize()));
	}

	private void settaeventi() {
		// x uscire col tasto ESCAPE
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			// Escape clicks Annulla, so it goes through the same reset of fontsel and dispose.
			public void actionPerformed(ActionEvent actionEvent) { btn_annulla.doClick(); }
		});

		lst_font.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) { anteprima(); }
		});
		txt_size.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { anteprima(); }
			public void removeUpdate(DocumentEvent e) { anteprima(); }
			// changedUpdate reports attribute changes only, which do not alter the size text.
			public void changedUpdate(DocumentEvent e) { }
		});

		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a selected name, Ok warns and keeps the dialog open.
				if (lst_font.getSelectedValue() == null) {
					Globs.mexbox(JFontChooser.this, "Attenzione", "Selezionare un font.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				fontsel = new Font(lst_font.getSelectedValue(), Font.PLAIN, getFontSize());
				dispose();
			}
		});
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cleared explicitly, so cancelling always yields null.
				fontsel = null;
				dispose();
			}
		});
	}

	private void initialize(String fontname, String fontsize) {
		setResizable(false);
		MyPanel panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		// i nomi dei font installati, come li ritorna Font.getFontName
		TreeSet<String> nomi = new TreeSet<String>();
		// The TreeSet drops repeated face names and keeps the list in sorted order.
		for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts())
			nomi.add(f.getFontName());
		lst_font = new JList<String>(nomi.toArray(new String[0]));
		lst_font.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(lst_font);
		scroll.setPreferredSize(new Dimension(320, 250));

		MyPanel panel_font = new MyPanel(panel_total, BorderLayout.CENTER, new BorderLayout(), "Font");
		panel_font.add(scroll, BorderLayout.CENTER);

		MyPanel panel_size = new MyPanel(panel_font, BorderLayout.SOUTH, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_size, 1, 10, "Dimensione", JLabel.RIGHT, null);
		txt_size = new MyTextField(panel_size, 4, "N003", null);
		// Uses the given size only if it parses above zero and otherwise 12, the same rule as
		// getFontSize.
		txt_size.setText(Globs.chartoint(fontsize) > 0 ? String.valueOf(Globs.chartoint(fontsize)) : "12");

		MyPanel panel_sud = new MyPanel(panel_total, BorderLayout.SOUTH, new BorderLayout(), null);
		MyPanel panel_anteprima = new MyPanel(panel_sud, BorderLayout.CENTER, new FlowLayout(FlowLayout.CENTER, 5, 5), "Anteprima");
		lbl_anteprima = new JLabel(TESTO_PROVA, JLabel.CENTER);
		lbl_anteprima.setPreferredSize(new Dimension(320, 50));
		panel_anteprima.add(lbl_anteprima);

		MyPanel panel_tasti = new MyPanel(panel_sud, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);

		if (!Globs.checkNullEmpty(fontname)) {
			// The name must match a face name exactly; when it does not, nothing is selected and
			// Ok will warn.
			lst_font.setSelectedValue(fontname, true);
		}
		// Called directly because the selection listener is not attached yet.
		anteprima();
	}
}
