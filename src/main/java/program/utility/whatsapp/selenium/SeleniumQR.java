/*
 * Modal dialog showing an image taken from the shared Selenium session Globs.selwa, by default the
 * WhatsApp Web QR code. The constructor builds the layout, starts a MyTask and then calls
 * setVisible, which blocks until the dialog is closed. MyTask calls getImagePath off the event
 * thread, loads the file and, in done, shows the image or a status text; getImagePath and
 * getWaitText can be overridden to show another image. The refresh button starts a new MyTask, and
 * Ok disposes the dialog.
 */
package program.utility.whatsapp.selenium;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;

/**
 * Modal dialog that shows the WhatsApp Web QR code read by the Selenium session (Globs.selwa) for
 * scanning; the constructor blocks until the dialog is closed.
 */
public class SeleniumQR extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Lets the anonymous listeners and MyTask refer to the dialog.
	 */
	protected JDialog context = this;
	/**
	 * Passed to SeleniumWA only when the shared session has not been created yet.
	 */
	protected MyHashMap account = null;
	private MyLabel lbl_status = null;
	private MyButton btn_status = null;
	private MyButton btn_conferma = null;
	private MyProgressPanel progress = null;
	private ImagePanel panel_image = null;
	private Gest_Color gc = null;

	/**
	 * The panel's preferred size follows the image, so the scroll pane around it scrolls when the
	 * image is larger than 600x500.
	 */
	private class ImagePanel extends MyPanel {
		private static final long serialVersionUID = 1L;
		private Image img = null;

		private void setImage(Image img) {
			this.img = img;
			Dimension size = new Dimension(img.getWidth(this), img.getHeight(this));
			setPreferredSize(size);
			revalidate();
			repaint();
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (img != null) g.drawImage(img, 0, 0, this);
		}
	}

	/**
	 * The task starts before setVisible because the modal dialog blocks there until closed.
	 */
	protected SeleniumQR(JFrame parent, String title, String progname, MyHashMap account) {
		super(parent, title, true);
		this.account = account;
		gc = new Gest_Color(progname);
		initialize();
		gc.setComponents(this);
		btn_status.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new MyTask().execute();
			}
		});
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				context.dispose();
			}
		});
		pack();
		Globs.centerWindow(this);
		new MyTask().execute();
		setVisible(true);
	}

	public static void showDialog(JFrame parent, String progname, MyHashMap account) {
		new SeleniumQR(parent, "Acquisizione codice QR", progname, account);
	}

	// Percorso dell'immagine da mostrare, "###CONNECTED###" se l'account è già autenticato
	protected String getImagePath() {
		// The session is created once and kept in Globs.selwa for later dialogs; the browser is
		// opened before the QR code is requested.
		if (Globs.selwa == null) Globs.selwa = new SeleniumWA(account);
		Globs.selwa.openBrowser(true);
		return Globs.selwa.getQrCode();
	}

	protected String getWaitText() {
		return "Scansiona il codice QR...";
	}

	/**
	 * The constructor runs on the calling thread and resets the progress panel and status before
	 * the background work starts.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		private Image image = null;
		private boolean connected = false;

		public MyTask() {
			progress.init(0, 100, 0, true);
			progress.setmex(0, "Attendere...");
			progress.setmex(1, "Lettura immagine in corso...");
			progress.setVisible(true);
			lbl_status.setText("Lettura in corso...");
		}

		@Override
		protected String doInBackground() {
			try {
				String path = getImagePath();
				// A null path counts as a failure, and so does a missing or unreadable file, since
				// image stays null.
				if (path == null) return Globs.RET_ERROR;
				if (path.equals("###CONNECTED###")) {
					connected = true;
					return Globs.RET_OK;
				}
				File file = new File(path);
				if (file.exists()) image = ImageIO.read(file);
				if (image == null) return Globs.RET_ERROR;
			} catch (Exception e) {
				// Any exception is reported and turned into RET_ERROR, so done always gets a
				// string.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			try {
				// An already authenticated account shows only a status text; otherwise the image
				// replaces the previous one.
				if (((String) get()).equals(Globs.RET_OK)) {
					if (connected) {
						lbl_status.setText("Autenticazione già effettuata");
					} else {
						panel_image.setImage(image);
						lbl_status.setText(getWaitText());
					}
				} else {
					lbl_status.setText("Errore lettura immagine...");
				}
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				// The progress panel is hidden in every case, errors included.
				progress.setVisible(false);
			}
		}

		@Override
		protected void process(List<Object> messages) {
			for (Object mex : messages) progress.setmex(1, (String) mex);
		}
	}

	private void initialize() {
		setResizable(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		MyPanel panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		MyPanel panel_north = new MyPanel(panel_total, "North", null, "Stato");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.LINE_AXIS));
		MyPanel panel_north_cx = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 10, 10), null);
		lbl_status = new MyLabel(panel_north_cx, 1, 40, "", 0, null);
		MyPanel panel_north_dx = new MyPanel(panel_north, new FlowLayout(FlowLayout.RIGHT, 10, 10), null);
		btn_status = new MyButton(panel_north_dx, 16, 16, "sync.png", null, null, 20);
		panel_image = new ImagePanel();
		JScrollPane scrollpane_img = new JScrollPane(panel_image);
		// Fixed starting size for the image area, whatever the image size.
		scrollpane_img.setPreferredSize(new Dimension(600, 500));
		scrollpane_img.getVerticalScrollBar().setUnitIncrement(16);
		panel_total.add("Center", scrollpane_img);
		MyPanel panel_south = new MyPanel(panel_total, "South", null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		progress = new MyProgressPanel(panel_south);
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
	}
}
