/*
 * Shows a modal chat-settings dialog for the logged-in user and reports whether the settings were
 * saved. showDialog resets a static flag. The constructor then builds the widgets in initialize,
 * wires listeners in settaeventi, loads stored values in settacampi and blocks in setVisible until
 * the dialog is disposed. Salva sets the flag only after scriviDB succeeds, while Esci and ESC
 * clear it. Widgets live in maps keyed by user column names, and those keys drive both loading
 * from Globs.UTENTE and the lookups when saving.
 */
package program.utility.chat;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import program.db.DatabaseActions;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.Sound;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

public class ChatOpt extends JDialog implements FocusListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Kept for the anonymous listeners, where this would name the listener. It serves as parent of
	 * the message boxes, the file chooser and the downloads.
	 */
	private JDialog context = this;
	private String progname = null;

	private MyLabel lbl_username=null;
	private MyPanel panel_total = null;
	private MyButton btn_annulla, btn_conferma;
	private MyProgressPanel progress = null;
	/**
	 * Static so the result outlives the disposed dialog and can be read by showDialog after
	 * setVisible returns. All instances share it, so showDialog resets it first.
	 */
	private static boolean valoresel = false;

	private Thread process = null;

	private Gest_Color gc = null;

	/**
	 * Index order is the stored value: 0 is Nessuna Notifica, 1 Notifica Standard, 2 Notifica a
	 * Comparsa. settacampi selects by that index and scriviDB saves it, so reordering changes what
	 * saved values mean.
	 */
	public static String[] CHATNOTIF_ITEMS = {"Nessuna Notifica", "Notifica Standard", "Notifica a Comparsa"};

	//vettori componenti
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	/**
	 * Keys are column names of the user record. settacampi reads Globs.UTENTE by each key and
	 * scriviDB finds widgets by the same keys, so a renamed key must change in both.
	 */
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyPassField> txp_vett = new HashMap<String, MyPassField>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();

	private ChatOpt(JFrame parent, String progname)
	{

		// Modal dialog with no title. initialize then supplies the default title and switches the
		// modality to toolkit-modal.
		super(parent, null, true);

		this.progname = progname;

		gc = new Gest_Color(progname);

		// If building the widgets fails, the error is reported and the dialog is never shown, so
		// showDialog returns false.
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}

		gc.setComponents(this);

		settaeventi(); // Inizializza eventi (bottoni, liste, caselle di testo ecc...)

		settacampi(); // Inizializza campi (inizializzo i campi con valori iniziali statici)

		pack();

		Globs.centerWindow(this);

		// For a modal dialog, setVisible blocks until dispose or the window is closed, so the
		// constructor and showDialog return only then.
		setVisible(true);

	}

	/**
	 * Returns true only when Salva stored the settings. It returns false after Esci, ESC, closing
	 * the window, a failed save or a build error.
	 */
	public static boolean showDialog(JFrame parent, String progname) {

		valoresel = false;
		new ChatOpt(parent, progname);

		return valoresel;

	}

	public void execThread(boolean attesa, int dir)
	{
		// Starts a new ProcessThread. With attesa true, the caller loops until that thread has
		// ended.
		process = new ProcessThread();
		process.start();

		if (attesa) 
			while(process.isAlive()) {}

	}

	class ProcessThread extends Thread
	{

		public ProcessThread()
		{

		}

		public void run()
		{

		}

	}

	/******************* METODI *******************/

	public void settacampi()
	{
		if (Globs.UTENTE == null) return;

		try {

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				entry.getValue().setMyText(Globs.UTENTE.getString(entry.getKey()));

			// The stored integer is used directly as the combo index, for example a saved 2
			// selects Notifica a Comparsa.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				entry.getValue().setSelectedIndex(Globs.UTENTE.getInt(entry.getKey()));

			// initialize registers no checkbox or text area, so this loop and the next find empty
			// maps.
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				entry.getValue().setSelected(Globs.UTENTE.getBoolean(entry.getKey()));

			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
				entry.getValue().setText(Globs.UTENTE.getString(entry.getKey()));

		} catch (Exception e) {
			// An exception while reading the record stops loading at that point and is reported.
			// Widgets already filled keep their values.
			Globs.gest_errore(this, e, true, true);
		}

	}

	public Boolean scriviDB()
	{
		boolean ret = false;
		// Targets table utenti on the general connection. The values carry the name, the selected
		// notification index and the sound path, and the user name also serves as the where key.
		DatabaseActions tab = new DatabaseActions(this, Globs.DB.CONN_DBGEN, "utenti", progname);
		
		//valori
		tab.values.put("utenti_name", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("utenti_chatnotif", cmb_vett.get("utenti_chatnotif").getSelectedIndex());
		tab.values.put("utenti_chatsound", txt_vett.get("utenti_chatsound").getText());
		
		//chiavi
		tab.where.put("utenti_name", Globs.UTENTE.getString("utenti_name"));
		
		// The result decides the outcome: on false the dialog stays open and Globs.UTENTE is left
		// unchanged. On true, the saved values are copied into the in-memory user so later reads
		// see them without reloading.
		ret = tab.insert(Globs.DB_ALL);
		
		if (ret && Globs.UTENTE != null) {
			Globs.UTENTE.put("utenti_chatnotif", tab.values.getInt("utenti_chatnotif"));
			Globs.UTENTE.put("utenti_chatsound", tab.values.getString("utenti_chatsound"));
		}
		
		return ret;

	}

	public void settaeventi()
	{
		// Padding of 5 above and below and 20 at the sides, placed inside a 2-pixel black line,
		// frames the user label.
		Border vuoto = BorderFactory.createEmptyBorder(5,20,5,20);
		Border neroratio = BorderFactory.createLineBorder(Color.BLACK, 2);

		//diamo un bord comp al bordo totale
		Border bordo = BorderFactory.createCompoundBorder(neroratio, vuoto);

		//metto il nome utente in font un po' piu' grande
		lbl_username.setFont(lbl_username.getFont().deriveFont(lbl_username.getFont().getSize() + 3));

		//bordo nero con spazio interno
		lbl_username.setBorder(bordo);

		cmb_vett.get("utenti_chatnotif").requestFocusInWindow();

		// ESC
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child has focus. It clicks Esci, so the
		// same listener clears the flag and disposes.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction(){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});

		//seleziona file audio
		btn_vett.get("utenti_chatsound").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				JFileChooser fc = new JFileChooser(Globs.PATH_SOUNDS);
				// With the all-files choice removed, the list shows only .wav files, starting in
				// PATH_SOUNDS.
				fc.setAcceptAllFileFilterUsed(false);

				//filtro per i file audio WAV
				fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(new String[] {".wav"}, "Files Audio WAV"));

				//torna il valore di quale opzione e' stata selezionata nella finestra di dialogo (ad es. salva, chiudi ecc)
				int ret = fc.showOpenDialog(context);

				// 1 is JFileChooser.CANCEL_OPTION; cancelling or selecting nothing leaves the path
				// unchanged.
				if (fc.getSelectedFile() == null || ret == 1)
					return;

				// The field is not editable, so besides loading from the user record this chooser
				// is the only way the path gets set.
				txt_vett.get("utenti_chatsound").setText(fc.getSelectedFile().getAbsolutePath());

			}
		});

		//ascolta un sound
		btn_vett.get("utenti_chatsound_play").addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent event) {

				if (txt_vett.get("utenti_chatsound").getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Nessun file audio selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Sound.play(txt_vett.get("utenti_chatsound").getText());

			}
		});

		//scarica file audio predefiniti
		btn_vett.get("utenti_chatsound_download").addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent event) {

				//se non ho l'utente non posso fare download
				if (Globs.FTP_USER == null || Globs.FTP_PASS == null) return;

				// Runs only with FTP credentials set; without them the click does nothing. The
				// task fetches alert1 to alert4 one after another into PATH_SOUNDS on a worker
				// thread.
				class MyTask extends SwingWorker<Object,Object> {
					
					public MyTask() {}

					@Override
					protected String doInBackground() {
						
						setMessage(1, "Download audio in corso...");
						setMessage(2, "Attendere...");

						Globs.DownloadFile(context, Globs.SERVERAGG + "sounds/", Globs.PATH_SOUNDS, "alert1.wav", true, true, false);
						Globs.DownloadFile(context, Globs.SERVERAGG + "sounds/", Globs.PATH_SOUNDS, "alert2.wav", true, true, false);
						Globs.DownloadFile(context, Globs.SERVERAGG + "sounds/", Globs.PATH_SOUNDS, "alert3.wav", true, true, false);
						Globs.DownloadFile(context, Globs.SERVERAGG + "sounds/", Globs.PATH_SOUNDS, "alert4.wav", true, true, false);

						// A RET_OK result makes done show the success message once the four calls
						// return without throwing.
						return Globs.RET_OK;

					}

					/**
					 * Runs on the event thread. It ends the progress bar and re-enables the panel
					 * before reading the result, and a download exception arrives here as
					 * ExecutionException.
					 */
					@Override
					protected void done() {
						setMessage(3, null);
						Globs.setPanelCompEnabled(panel_total, true);
						try {
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) Globs.mexbox(context, "Informazione", "Audio scaricati correttamente!", JOptionPane.INFORMATION_MESSAGE);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						}

					}
					
					public void setMessage(int mode, String str) {
						switch (mode)
						{
							case 0:
								progress.setmex(0, str);
								break;
							case 1:
								progress.setmex(1, str);
								break;
							case 2:
								progress.setmex(2, str);
								break;
							case 3:
								progress.finish();
								break;

						}
					}

				}

				final MyTask task = new MyTask();

				// This listener already runs on the event thread, so the queued execute starts
				// only after the panel is disabled and the progress bar is set up below.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						task.execute();
					}
				});
				
				Globs.setPanelCompEnabled(panel_total, false);
				progress.init(0, 100, 0,true);

			}
		});

		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = false;
				dispose();
			}
		});

		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!scriviDB()) return;
				valoresel = true;
				dispose();
			}
		});
	}

	public void focusGained(FocusEvent e)
	{
		// On focus gained the background takes the focus color, and on focus lost it returns to
		// the field color, both read from the color table.
		if (gc != null) setSelCol((Component)e.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
	}

	public void focusLost(FocusEvent e) 
	{
		if (gc != null) setSelCol((Component)e.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
	}

	private void setSelCol(Component comp, Color col)
	{
		comp.setBackground(col);
	}

	private void initialize() 
	{
		if (this.getTitle() == null) this.setTitle("Impostazioni Chat");

		this.setResizable(false);
		this.setBounds(100, 100, 500, 500);
		
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);

		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

		//utente
		String strinfo = "Utente: " + Globs.UTENTE.getString("utenti_name");

		// initialize needs Globs.UTENTE set, because its user name fills the label. An exception
		// here lands in the constructor's catch and the dialog is not shown.
		MyPanel panel_username = new MyPanel(panel_north, null, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		lbl_username = new MyLabel(panel_username,	1, 0, strinfo, 0, null);

		MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

		//NOTIFICHE
		MyPanel panel_notif = new MyPanel(panel_dati, null, "Notifiche");

		panel_notif.setLayout(new BoxLayout(panel_notif, BoxLayout.PAGE_AXIS));

		//tipo notifiche
		MyPanel panel_chatnotif = new MyPanel(panel_notif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_chatnotif, 1, 12, "Tipo Notifica", SwingConstants.LEFT, null);
		cmb_vett.put("utenti_chatnotif", new MyComboBox(panel_chatnotif, 20, CHATNOTIF_ITEMS, false));

		//sound notifiche
		MyPanel panel_chatsound = new MyPanel(panel_notif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_chatsound, 1, 12, "Suono Notifica", null, null);
		btn_vett.put("utenti_chatsound", new MyButton(panel_chatsound, 0, 0, "search_r.png", null, null, 0));
		txt_vett.put("utenti_chatsound", new MyTextField(panel_chatsound, 40, null, null));
		txt_vett.get("utenti_chatsound").setEditable(false);
		btn_vett.put("utenti_chatsound_play", new MyButton(panel_chatsound, 15, 15, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, null, 0));

		//download sounds da server-ftp
		MyPanel panel_download = new MyPanel(panel_notif, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_vett.put("utenti_chatsound_download", new MyButton(panel_download, 1, 25, "", "Scarica Audio Predefiniti", null, 0));

		MyPanel panel_south = new MyPanel(panel_total,	BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));

		//barra d'avanzamento
		progress = new MyProgressPanel(panel_south);

		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.CENTER, 5, 5), null);

		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Salva", null, 20);
		btn_annulla  = new MyButton(panel_tasti, 1, 10, "no.png", "Esci", null, 0);


	}

}
