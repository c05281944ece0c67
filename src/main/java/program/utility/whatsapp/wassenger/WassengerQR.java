/*
 * Modal dialog that fetches a device pairing QR code through WassengerAPI and shows it for
 * scanning. showDialog builds the layout, queues a MyTask worker and then blocks in setVisible
 * until the dialog is disposed. The worker calls the API off the event thread and reports steps
 * through publish and process. In done it either paints the image or offers a session reset that
 * reruns the task with reset enabled. The refresh button starts a new worker, and the Ok button
 * disposes the dialog.
 */
package program.utility.whatsapp.wassenger;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;

public class WassengerQR extends JDialog {

	/**
	 * One QR fetch cycle. The constructor updates Swing components, so it is created on the event
	 * thread, while doInBackground does the network and file work. qrimage is written in the
	 * background and read in done, which Swing runs only after doInBackground has returned.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		
		private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss.SSS");
		
		private BufferedImage qrimage = null;
		private boolean reset = false;
		
		public MyTask(boolean reset) {
			super();
			
			this.reset = reset;
			
			// Each new task reinitializes the shared progress panel and status label, overwriting
			// what a previous run left there.
			progress.init(0, 100, 0, true);
			progress.setmex(0, "Attendere...");
			progress.setmex(1, "Generazione codice QR in corso...");
			
			lbl_status.setText("Generazione QR...");
		}

		@Override
		protected String doInBackground() {
			
			String ret = null;
			
			try {
							
				WassengerAPI api = new WassengerAPI(null);
				
				// With reset, the session reset comes first, and its exception aborts the run
				// before any QR request is made.
				if (reset) {
					publish("Reset della sessione in corso...");
					api.getResetSession();
				}
				
				publish("Generazione codice QR in corso...");
				String imgpath = api.getQrImage();
				
				// A missing file, or one ImageIO cannot decode, gives RET_ERROR, since
				// ImageIO.read returns null when no reader recognizes the format.
				if (imgpath != null) {
					File imgfile = new File(imgpath);
					if (imgfile.exists()) qrimage = ImageIO.read(imgfile);
					if (qrimage == null) return Globs.RET_ERROR;
				}
				
				ret = Globs.RET_OK;
				
			} catch (Exception e) {
				// The error is reported from the worker thread and turned into RET_ERROR, so done
				// takes the same failure path as for an unreadable image.
				Globs.gest_errore(context, e, true, true);
				ret = Globs.RET_ERROR;
			} 
			
			return ret;
		}
		
		protected void process(List<Object> messages) {
			try {
				
				if (progress==null) return; 
				
				// Swing may coalesce several publish calls into one batch; each message is shown
				// in turn, leaving the last one visible.
				for (int num=0; num<messages.size(); num++) {
					progress.setmex(1, (String) messages.get(num));
				}
				
			} catch (Exception e2) {
				Globs.gest_errore(context, e2, true, false);
			}
		}
		
		protected void done() {
			 
			 try {
				 
				 // get() returns at once here, because done runs after doInBackground has
				 // finished.
				 String ret = (String) get();
				 
				 if (ret.equals(Globs.RET_OK)) {
					 if (qrimage != null) panel_image.setImage(qrimage);
					 lbl_status.setText("Scansiona il codice QR...");
				 } else {
					 
					 lbl_status.setText("Errore generazione QR...");
					 
					 Object opt[] =  { "    Si    ", "    No    " }; 
					 // No is the default choice. A result equal to JOptionPane.OK_OPTION (0)
					 // starts a new task with reset enabled, and if that run fails too this prompt
					 // appears again.
					 int retmsg = Globs.optbox(context, "Attenzione", "Errore generazione codice QR!\n\nVuoi provare ad eseguire il reset della sessione?", JOptionPane.WARNING_MESSAGE,  JOptionPane.OK_OPTION, null, opt, opt[1]);
					 
					 if (retmsg == JOptionPane.OK_OPTION) {
						 final MyTask task = new MyTask(true);
						 SwingUtilities.invokeLater(new Runnable() {
							 public void run() {
								 task.execute();
							 }
						 });
					 }
				 }
				
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				// Hides the progress panel whatever the outcome, including an exception thrown by
				// get.
				progress.setVisible(false);
			}
		}
		
	}

	
	private static final long serialVersionUID = 1L;

	private JDialog context = this;
	
	private MyPanel panel_total = null;
	private JScrollPane scrollpane_img = null;
	private ImagePanel panel_image = null;
	private MyLabel lbl_status = null;
	private MyButton btn_status = null;
	private MyButton btn_conferma = null;
	private MyProgressPanel progress = null;
	
	private Image qrimg = null;
	
	/**
	 * Static, so it is shared by every instance; showDialog returns it once the modal dialog has
	 * closed.
	 */
	private static boolean valoresel = false;
	
	private static Dimension IMAGE_SIZE = new Dimension(500,500);
	
	private Gest_Color gc = null;
	
	/**
	 * Creates instances only through showDialog. setVisible(true) comes last because it blocks a
	 * modal dialog until dispose. The task is queued with invokeLater, so it starts once the modal
	 * loop is dispatching events. If initialize throws, the dialog is never shown.
	 */
	private WassengerQR(JFrame parent, String progname) {
		super(parent, "Acquisizione codice QR", true);
		gc = new Gest_Color(progname);
		
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}
		
		gc.setComponents(this);
		
		settaeventi();
		
		pack();
		Globs.centerWindow(this);
		
		final MyTask task = new MyTask(false);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		
		setVisible(true);
	}
	
    /**
     * Returns only after the dialog has closed, since the constructor blocks in setVisible.
     */
    public static boolean showDialog(JFrame parent, String progname) {
    	new WassengerQR(parent, progname);
        return valoresel;
    }
	
	public void settaeventi() {
		
		this.addWindowListener(new java.awt.event.WindowListener() {
			public void windowOpened(WindowEvent e) {
			}
			public void windowClosing(WindowEvent e) {
			}
			public void windowClosed(WindowEvent e) {
			}
			public void windowIconified(WindowEvent e) {
			}
			public void windowDeiconified(WindowEvent e) {
			}
			public void windowActivated(WindowEvent e) {
			}
			public void windowDeactivated(WindowEvent e) {
			}
		});
		
		// Starts a fresh fetch without reset; a task already running is not cancelled.
		btn_status.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final MyTask task = new MyTask(false);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				context.dispose();
			}
		});
	}
	
	/**
	 * Paints the current QR image. setImage sizes the panel to the scroll pane's 500x500 preferred
	 * size. paintComponent offsets the image by half the difference between that height and the
	 * image height, so a 300x300 image is drawn at (100, 100).
	 */
	private class ImagePanel extends MyPanel {
		
		private static final long serialVersionUID = 1L;
		
		private Image qrimg = null;
			
		public ImagePanel() {}
		
		private void setImage(Image qrimg) {
			this.qrimg = qrimg;
			setPreferredSize(scrollpane_img.getPreferredSize());
			setMinimumSize(scrollpane_img.getPreferredSize());
			setMaximumSize(scrollpane_img.getPreferredSize());
			setSize(scrollpane_img.getPreferredSize());
			repaint();
		}
	 
	    @Override
	    public void paintComponent(Graphics g) {
	        super.paintComponent(g);
	        if (qrimg != null) {
	        	Dimension imgsize = new Dimension(qrimg.getWidth(this), qrimg.getHeight(this));
		        g.drawImage(qrimg, (scrollpane_img.getPreferredSize().height - imgsize.height) / 2, (scrollpane_img.getPreferredSize().height - imgsize.height) / 2, this);
	        }
	        g.dispose();
	    }
	}
	
	public void initialize() {
			
		if (getTitle() == null) setTitle("Codice QR");
		setResizable(true);
		setBounds(100, 100, 600, 600);
	    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    // Replaces the modality passed to super with TOOLKIT_MODAL, which blocks input to every
	    // window of the application's toolkit while the dialog is open.
	    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
	    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "Stato");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.LINE_AXIS));
			MyPanel panel_north_sx = new MyPanel(panel_north, new FlowLayout(FlowLayout.LEFT,10,10), null);
			MyPanel panel_north_cx = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER,10,10), null);
				lbl_status = new MyLabel(panel_north_cx, 1, 40, "", 0, null);
			MyPanel panel_north_dx = new MyPanel(panel_north, new FlowLayout(FlowLayout.RIGHT,10,10), null);
				btn_status = new MyButton(panel_north_dx, 16, 16, "sync.png", null, null, 20);
		
		panel_image = new ImagePanel();
		scrollpane_img = new JScrollPane(panel_image);
		// ImagePanel uses this size both for its own size and for placing the image.
		scrollpane_img.setPreferredSize(new Dimension(500,500));
		scrollpane_img.getVerticalScrollBar().setUnitIncrement(16);
		
		panel_total.add(BorderLayout.CENTER, scrollpane_img);
		
		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		
		progress = new MyProgressPanel(panel_south);
		
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT,5,10), null);
		
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
	}
	
	@Override
	protected void finalize() {
		panel_image = null;
		context = null;
	}
}
