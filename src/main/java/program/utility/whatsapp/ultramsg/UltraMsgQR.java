/*
 * Shows a modal dialog that fetches the QR image through UltraMsgAPI.getQrImage on a SwingWorker,
 * reads the saved file back and paints it in a scrolling panel. The private constructor builds the
 * window, queues the worker with invokeLater and then calls setVisible(true), which blocks because
 * the dialog is modal; the queued task starts once the modal event loop is running. The worker
 * drives the progress panel and hands the image to ImagePanel on the event thread. Closing the
 * dialog, by the Ok button or the window, lets showDialog return the static valoresel flag.
 */
package program.utility.whatsapp.ultramsg;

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
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;

public class UltraMsgQR extends JDialog 
{
	private static final long serialVersionUID = 1L;

	//Classe per l'esecuzione in background
	class MyTask extends SwingWorker<Object, Object> {
		private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss.SSS"); //Formato data
		
		/**
		 * Runs on the thread that creates the task, inside the dialog constructor, so progress
		 * must already exist: initialize() has to run before the task is built.
		 */
		public MyTask() {
			progress.init(0, 100, 0, true);
			progress.setmex(0, "Attendere...");
			progress.setmex(1, "Generazione codice QR in corso...");
		}
		
		@Override
		protected String doInBackground() {
			try {
				UltraMsgAPI api = new UltraMsgAPI(null);
				
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("token", "YOUR_ULTRAMSG_TOKEN");
	
				String imgpath = api.getQrImage(params);
				if(imgpath!=null) {
					File imgfile = new File(imgpath);
					if(imgfile.exists()) {
						// ImageIO.read returns null when no registered reader recognises the file;
						// nothing is drawn in that case.
						BufferedImage img = ImageIO.read(imgfile);
						if(img!=null) {
							// setImage is called on the Swing event thread.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									panel_image.setImage(img);
								}
							});
						}
					}
				}
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
			}
			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			String ret;
			try {
				ret = (String) get();
				if (ret.equals(Globs.RET_OK)) {
				} else {
					Globs.mexbox(context, "Errore", "Errore acquisizione codice QR!", JOptionPane.WARNING_MESSAGE);
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				progress.setVisible(false);
			}
		}
	}

	//Contesto
    private JDialog context = this;

	//Campi schermo
    private MyPanel panel_total = null;
    private JScrollPane scrollpane_img = null;
    private ImagePanel panel_image = null;
    private MyLabel lbl_status = null;
    private MyButton btn_conferma = null;
    private MyProgressPanel progress = null;
    private Image qrimg = null;
    
    /**
     * Static, so its value is shared by every dialog, and it is what showDialog returns after the
     * dialog closes.
     */
    private static boolean valoresel = false;
    
    private static Dimension IMAGE_SIZE = new Dimension(500, 500);
    
    //Oggetto per la gestione dei colori
    private Gest_Color gc = null; //Gestione colori e responsive
   
	/**
	 * If initialize() throws, the error is shown and the constructor returns before the dialog is
	 * made visible or the task starts.
	 */
	private UltraMsgQR(JFrame parent, String progname) {
		super(parent,"Acquisizione codice QR",true);
		
		gc = new Gest_Color(progname); //Inizializza l'oggetto per la gestione dei colori
		try {
			initialize(); //Inizializza la finestra
		} catch (Exception e1) {
			Globs.gest_errore(null, e1, true, true);
			return;
		}
		//Imposta i colori
		gc.setComponents(this);
		
		settaeventi(); //Inizio eventi
		
		// pack() replaces the bounds set in initialize() with the components' preferred sizes,
		// chiefly the 500x500 scroll pane.
		pack();
		Globs.centerWindow(this); //Inizializza la finestra e la centra
		
		//Inizializza l'oggetto per l'esecuzione in background
		MyTask task = new MyTask();

		//Esegue il Backgroud
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				//Avvio in background
				task.execute();
			}
		});
		
		//Visualizza la schermata
		setVisible(true);
    }
	
	//Richiama la schermata
	public static boolean showDialog(JFrame parent, String progname) {
		// Returns only after the dialog closes, since the modal setVisible(true) call inside the
		// constructor blocks until then.
		new UltraMsgQR(parent, progname); //Genera il pannello
		return valoresel;
	}

	//Eventi della finestra e dei pulsanti
    public void settaeventi() {
		addWindowListener(new WindowListener() { //Metodi per la chiusura finestra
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
  	  
		//Eventi pulsanti
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Disposing ends the modal wait inside the constructor, which lets showDialog
				// return.
				context.dispose();
			}
		});
	}

    //Classe per contenere l'immagine disegnata
    private class ImagePanel extends MyPanel {
    	private static final long serialVersionUID = 1L;
    	
    	//Immagine
    	private Image qrimg = null;

		public ImagePanel() {
			super();
		}

		/**
		 * Sizes the panel to the scroll pane's preferred size, 500x500, so the view matches the
		 * area asked for in initialize(). It then repaints to draw the new image.
		 */
		private void setImage(Image qrimg) { 
			this.qrimg = qrimg;
			
			setPreferredSize(scrollpane_img.getPreferredSize());
			setMinimumSize(scrollpane_img.getPreferredSize());
			setMaximumSize(scrollpane_img.getPreferredSize());
			setSize(scrollpane_img.getPreferredSize());
			
			//Ridisegna il pannello
		    repaint(); 
		}

		//Sovrascrive la paintcomponent
		public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		    if (qrimg != null) {
		    	//Dimensione e centra l'immagine
		    	Dimension imgsize = new Dimension(qrimg.getWidth(this), qrimg.getHeight(this));
		    	// Both offsets are (scroll pane preferred height 500 minus image height) / 2. A
		    	// 300-pixel-high image lands at (100, 100); one taller than 500 gets negative
		    	// offsets and is clipped.
		    	g.drawImage(qrimg, (scrollpane_img.getPreferredSize().height - imgsize.height) / 2,
		    			(scrollpane_img.getPreferredSize().height - imgsize.height) / 2, this);
		    }
		    g.dispose();
		}
	}
    
    //Inizializza la finestra
	public void initialize() {
		if(this.getTitle()==null) this.setTitle("Codice QR");
		setResizable(true);
		setBounds(100, 100, 600, 600);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    // TOOLKIT_MODAL blocks input to all windows run from the same toolkit, not only the parent
	    // frame.
	    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
	    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		//Pannello totale
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		//Pannello TOP
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		
		//Etichetta di stato
		MyPanel panel_status = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 10, 10), "Stato");
		lbl_status = new MyLabel(panel_status, 1, 0, "Offline", 0, null);

		
		panel_image = new ImagePanel();
		scrollpane_img = new JScrollPane(panel_image);
		scrollpane_img.setPreferredSize(new Dimension(500, 500));
		
		//Aumenta lo scroll della rotella del mouse
        scrollpane_img.getVerticalScrollBar().setUnitIncrement(16);
        panel_total.add(BorderLayout.CENTER, scrollpane_img);
		
		//Pannello FINE PAGINA
		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		
		//Progress
		progress = new MyProgressPanel(panel_south);
		
		//Pulsante conferma - chisura
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
    }
	
	@Override
	protected void finalize() {
		panel_image = null;
		context = null;
	}
}
