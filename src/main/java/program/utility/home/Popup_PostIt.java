/*
 * The constructor builds the form, applies the colours, loads the fields from the given map, wires
 * the two buttons and then shows the modal dialog, so it returns only once the dialog is disposed.
 * Saving checks the text colour and font size, puts every edited value into a copy of the map and
 * stores it in the static valoresel, which showDialog reads after the constructor returns. Because
 * valoresel is static and reset by each new dialog, it holds the outcome of the latest dialog
 * only.
 */
package program.utility.home;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import program.base.GlobsBase;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * Modal dialog that edits the text, expiry, priority, colours and font of a Post-It. showDialog
 * returns an edited copy (dtmodif set to now), or null when the dialog is closed without saving.
 */
public class Popup_PostIt extends JDialog {
	private static final long serialVersionUID = 1L;

	public static int MOD = 1;

	public static String[] FONTTYPE_ITEMS = {"Normale", "Grassetto", "Corsivo", "Grassetto Corsivo"};	// indice = stile di java.awt.Font
	/**
	 * Index stored in postit_fontalign: 0 left, 1 centre, 2 right.
	 */
	public static String[] FONTALIGN_ITEMS = {"Sinistra", "Centro", "Destra"};

	/**
	 * Lets the anonymous listeners reach the dialog, since this inside them is the listener.
	 */
	private JDialog context = this;
	private MyHashMap postit = null;
	/**
	 * Static so the result outlives the blocking constructor; only salva sets it, so it stays null
	 * when the dialog closes any other way.
	 */
	private static MyHashMap valoresel = null;
	private Gest_Color gc = null;
	private MyButton btn_salva = null;
	private MyButton btn_chiudi = null;

	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();

	private Popup_PostIt(JFrame parent, String progname, Integer type, MyHashMap postit) {
		super(parent, "Modifica Post-It", true);
		this.postit = postit;
		valoresel = null;
		gc = new Gest_Color(progname);
		try {
			initialize();
		} catch (Exception e) {
			// If the form cannot be built the dialog is never shown and showDialog returns null.
			Globs.gest_errore(null, e, true, true);
			return;
		}
		// Runs after initialize so every component already exists when the colours are applied,
		// and before settacampi loads the values.
		gc.setComponents(this);
		settacampi();
		btn_salva.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A failed check shows a warning and keeps the dialog open for correction.
				if (salva()) context.dispose();
			}
		});
		btn_chiudi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes without saving; valoresel keeps the null set by the constructor.
				context.dispose();
			}
		});
		// Packing first gives the dialog its final size, which centerWindow needs; setVisible then
		// blocks because the dialog is modal.
		pack();
		Globs.centerWindow(this);
		setVisible(true);
	}

	public static MyHashMap showDialog(JFrame parent, String progname, Integer type, MyHashMap postit) {
		if (parent == null) parent = Globs.MENUFRAME;
		new Popup_PostIt(parent, progname, type, postit);
		return valoresel;
	}

	private void settacampi() {
		// postit must not be null: every field is read from it without a check.
		txa_vett.get("postit_testo").setText(postit.getString("postit_testo"));
		txt_vett.get("postit_dtscad").setMyText(postit.getDateDB("postit_dtscad"));
		// Math.max clamps a negative stored index, such as -1, to the first item; the same applies
		// to the other index fields.
		cmb_vett.get("postit_priority").setSelectedIndex(Math.max(0, postit.getInt("postit_priority")));
		cmb_vett.get("postit_colbckg").setSelectedIndex(Math.max(0, postit.getInt("postit_colbckg")));
		txt_vett.get("postit_coltext").setText(postit.getString("postit_coltext"));
		cmb_vett.get("postit_fontname").setSelectedItem(postit.getString("postit_fontname"));
		txt_vett.get("postit_fontsize").setText(postit.getString("postit_fontsize"));
		cmb_vett.get("postit_fonttype").setSelectedIndex(Math.max(0, postit.getInt("postit_fonttype")));
		cmb_vett.get("postit_fontalign").setSelectedIndex(Math.max(0, postit.getInt("postit_fontalign")));
	}

	private boolean salva() {
		String coltext = txt_vett.get("postit_coltext").getText().trim();
		// An empty text colour is allowed; otherwise exactly six hex digits are needed, so
		// "ff8800" passes and is stored as "FF8800", while "#FF8800" or "F80" is refused.
		if (!coltext.isEmpty() && !coltext.matches("[0-9A-Fa-f]{6}")) {
			Globs.mexbox(context, "Attenzione", "Colore testo non valido (formato esadecimale RRGGBB)!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Zero or a negative size is refused before anything is written, so valoresel stays unset
		// on a failed check.
		if (txt_vett.get("postit_fontsize").getInt() <= 0) {
			Globs.mexbox(context, "Attenzione", "Grandezza carattere non valida!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Keys this dialog does not edit are carried over from postit into the result.
		MyHashMap values = Globs.copy_hashmap(postit);
		values.put("postit_testo", txa_vett.get("postit_testo").getText());
		values.put("postit_dtscad", txt_vett.get("postit_dtscad").getDateDB());
		// Combo fields are stored as their indices, not their texts, matching how settacampi
		// selects them back.
		values.put("postit_priority", cmb_vett.get("postit_priority").getSelectedIndex());
		values.put("postit_colbckg", cmb_vett.get("postit_colbckg").getSelectedIndex());
		values.put("postit_coltext", coltext.toUpperCase());
		values.put("postit_fontname", (String) cmb_vett.get("postit_fontname").getSelectedItem());
		values.put("postit_fontsize", txt_vett.get("postit_fontsize").getInt());
		values.put("postit_fonttype", cmb_vett.get("postit_fonttype").getSelectedIndex());
		values.put("postit_fontalign", cmb_vett.get("postit_fontalign").getSelectedIndex());
		// Time of the save, as day/month/year hours:minutes:seconds in local time.
		values.put("postit_dtmodif", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date()));
		valoresel = values;
		return true;
	}

	private void initialize() {
		setResizable(false);
		// Closing the window acts like Chiudi: the dialog is disposed and valoresel stays null.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		MyPanel panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

		MyPanel panel_testo = new MyPanel(panel_dati, null, "Testo");
		txa_vett.put("postit_testo", new MyTextArea(panel_testo, 50, 6, 1023, ""));

		MyPanel panel_dtscad = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtscad, 1, 15, "Scadenza", null, null);
		txt_vett.put("postit_dtscad", new MyTextField(panel_dtscad, 12, "date", null));
		new MyLabel(panel_dtscad, 1, 10, "Priorità", 4, null);
		cmb_vett.put("postit_priority", new MyComboBox(panel_dtscad, 15, GlobsBase.POSTIT_PRIORITY_ITEMS, false));

		MyPanel panel_colori = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_colori, 1, 15, "Colore Sfondo", null, null);
		cmb_vett.put("postit_colbckg", new MyComboBox(panel_colori, 12, GlobsBase.POSTIT_COLINDEXDESC_ITEMS, false));
		new MyLabel(panel_colori, 1, 13, "Colore Testo", 4, null);
		txt_vett.put("postit_coltext", new MyTextField(panel_colori, 8, "W006", "Colore esadecimale RRGGBB"));

		MyPanel panel_font = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_font, 1, 15, "Carattere", null, null);
		// The font list comes from the families installed on this machine.
		cmb_vett.put("postit_fontname", new MyComboBox(panel_font, 20, GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), false));
		txt_vett.put("postit_fontsize", new MyTextField(panel_font, 4, "N003", null));

		MyPanel panel_stile = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_stile, 1, 15, "Stile", null, null);
		cmb_vett.put("postit_fonttype", new MyComboBox(panel_stile, 15, FONTTYPE_ITEMS, false));
		new MyLabel(panel_stile, 1, 10, "Allineamento", 4, null);
		cmb_vett.put("postit_fontalign", new MyComboBox(panel_stile, 10, FONTALIGN_ITEMS, false));

		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_salva = new MyButton(panel_tasti, 1, 15, "", "Salva e Chiudi", null, 20);
		btn_chiudi = new MyButton(panel_tasti, 1, 10, "", "Chiudi", null, 0);
	}
}
