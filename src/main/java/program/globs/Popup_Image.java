/*
 * Shows a modal gallery of images given as encoded byte arrays: a row of thumbnails above a
 * scrollable full-size view, with an Ok button that closes it. setThumbImages decodes each array
 * and keeps a copy fitted to 1000x1000 and one fitted to 50x50 in two parallel lists, adding one
 * ThumbLabel per kept image. Clicking a thumbnail makes ThumbsListener thicken its border and tell
 * ImagePanel which index to paint; when the window opens, a synthetic click selects the first one.
 * The constructor does not call setVisible, so the caller must show the dialog.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

import program.db.generali.Lang;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;



public class Popup_Image extends JDialog {

	private static final long serialVersionUID = 1L;

	private JDialog context = this;
	private Connection conn = null;
	
	private MyPanel panel_total = null;
	private ImagePanel panel_center = null;
	private MyPanel panel_thumbs = null;
	
	private MyButton btn_conferma = null;
	
	/**
	 * lbl_thumbs, images and thumbs are filled together, so position i in each refers to the same
	 * decoded image; all three stay null when no images are passed.
	 */
	private ArrayList<ThumbLabel> lbl_thumbs = null;
	private ArrayList<Image> images = null;
	private ArrayList<Image> thumbs = null;
	
	/**
	 * Bounding boxes for scaleImage: full images fit within 1000x1000 and thumbnails within 50x50,
	 * keeping their aspect ratio.
	 */
	private static Dimension IMAGE_SIZE = new Dimension(1000, 1000);
	private static Dimension THUMB_SIZE = new Dimension(50, 50);

	private Gest_Color gc = null;

	
	
	public Popup_Image(Connection conn, String progname, String titolo, ArrayList<byte []> vett_img) {
		super(Globs.MENUFRAME, titolo, true);	 // super permette di modificare la costruzione degli oggetti della classe padre

		this.conn = conn;
		gc = new Gest_Color(progname);

		try {
			initialize();
			// Needs initialize first, because it adds the thumbnail labels to panel_thumbs.
			setThumbImages(vett_img);
		}
		catch (Exception e) {
			// On failure the error is reported and settaeventi is skipped, so neither Ok nor the
			// thumbnails get listeners.
			Globs.gest_errore(null, e, true, true);
			return;
		}

		gc.setComponents(this);
		
		settaeventi();
		
	}
	


	private void setThumbImages(ArrayList<byte []> vett_img) {
		// Null or empty input leaves the lists null; settaeventi and the windowOpened handler both
		// check lbl_thumbs for null.
		if (vett_img == null || vett_img.isEmpty()) {
			return;
		}
		
		lbl_thumbs = new ArrayList<ThumbLabel>();
		images = new ArrayList<Image>();
		thumbs = new ArrayList<Image>();
		
		Image img_orig = null;
			
        for (int x=0; x < vett_img.size(); x++) {
			try {
		        // Each label index must match the position in images and thumbs; images that fail
		        // to decode are skipped, so the index is taken from the list sizes.
		        ByteArrayInputStream bais = new ByteArrayInputStream(vett_img.get(x));
		        // ImageIO.read returns null for an unrecognised format; such an image is skipped.
		        img_orig = ImageIO.read(bais);
		        bais.close();
		        if (img_orig == null) {
		        	continue;
		        }

		        // Both sizes come from the original dimensions, so the thumbnail does not lose
		        // quality by being scaled from the already scaled copy.
		        Dimension image_dim = scaleImage(img_orig.getWidth(null), img_orig.getHeight(null), IMAGE_SIZE.width, IMAGE_SIZE.height);
		        Dimension thumb_dim = scaleImage(img_orig.getWidth(null), img_orig.getHeight(null), THUMB_SIZE.width, THUMB_SIZE.height);
		        
				images.add(img_orig.getScaledInstance(image_dim.width, image_dim.height, Image.SCALE_SMOOTH));
				thumbs.add(img_orig.getScaledInstance(thumb_dim.width, thumb_dim.height, Image.SCALE_SMOOTH));
				
				lbl_thumbs.add(new ThumbLabel(thumbs.size() - 1));
				panel_thumbs.add(lbl_thumbs.get(lbl_thumbs.size() - 1));
		
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    	
		if (img_orig != null) {
			img_orig.flush();
			img_orig = null;
		}
		
		return;
	}
	
	
	

	/**
	 * Fits a box of orig_width x orig_height inside dest_width x dest_height, keeping the aspect
	 * ratio, and can scale up as well as down. Example: 2000x1000 into 1000x1000 gives 1000x500,
	 * and into 50x50 gives 50x25.
	 */
	private Dimension scaleImage(int orig_width, int orig_height, int dest_width, int dest_height) {
		//calcolo il rapporto di aspetto del target
		double targetRatio = ((double)dest_width) / ((double)dest_height);
		//calcolo il rapporto di aspetto dell'immagine
		double sourceRatio = ((double)orig_width) / ((double)orig_height);

		int requiredWidth = 0;
		int requiredHeight = 0;

		//se il rapporto di aspetto originale è più lungo o simile al target aggiusto la height, altrimenti aggiusto la width
		if (sourceRatio >= targetRatio) {
			requiredWidth = dest_width;
			requiredHeight = (int)((double)requiredWidth / sourceRatio);
		} else {
			requiredHeight = dest_height;
			requiredWidth = (int)((double)requiredHeight * sourceRatio);
		}
		
		return new Dimension(requiredWidth, requiredHeight);
	}


	
	

	

	
	public void settaeventi() {
		
		addWindowListener(new WindowListener() {
			@Override
			public void windowOpened(WindowEvent e) {
				// windowOpened fires after the constructor has finished, so the ThumbsListener
				// added below is already on the label. The fake click at (1,1) selects and shows
				// the first image.
				if (lbl_thumbs != null && lbl_thumbs.size() > 0)
					lbl_thumbs.get(0).dispatchEvent(new MouseEvent(lbl_thumbs.get(0), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			}

			@Override
			public void windowClosing(WindowEvent e) {}
			@Override
			public void windowClosed(WindowEvent e) {}
			@Override
			public void windowIconified(WindowEvent e) {}
			@Override
			public void windowDeiconified(WindowEvent e) {}
			@Override
			public void windowActivated(WindowEvent e) {}
			@Override
			public void windowDeactivated(WindowEvent e) {}
		});
		
		
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				context.dispose();
			}
		});
		
		
		if (lbl_thumbs != null && lbl_thumbs.size() > 0) {
			for (int x=0; x < lbl_thumbs.size(); x++) {
				// Each label gets its own ThumbsListener instance; the listener finds the clicked
				// label by identity.
				lbl_thumbs.get(x).addMouseListener(new ThumbsListener());
			}
		}
	}
	
	
	/**
	 * The loop index of the clicked label is also its index in images, because setThumbImages
	 * added labels and images in step. The chosen label gets a 3-pixel border and all others a
	 * 1-pixel border.
	 */
	private class ThumbsListener implements MouseListener {
		@Override
		public void mouseClicked(MouseEvent e) {
			for (int x=0; x < lbl_thumbs.size(); x++) {
				if ((ThumbLabel)e.getSource() == lbl_thumbs.get(x)) {
					panel_center.setImage(x);
					lbl_thumbs.get(x).setBorder(BorderFactory.createLineBorder(Color.black, 3));
				} else {
					lbl_thumbs.get(x).setBorder(BorderFactory.createLineBorder(Color.black, 1));
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {}
		@Override
		public void mouseReleased(MouseEvent e) {}
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
	}
	
	
	
	
	/**
	 * Square label fixed at THUMB_SIZE that paints its thumbnail centred inside it.
	 */
	private class ThumbLabel extends MyLabel {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Position in thumbs; -1 paints only the label itself.
		 */
		private int index = -1;
		
		public ThumbLabel(int index) {
			super();
			this.index = index;
			setPreferredSize(THUMB_SIZE);
			setMinimumSize(THUMB_SIZE);
			setMaximumSize(THUMB_SIZE);
			setSize(THUMB_SIZE);
			setBorder(Globs.LBL_BORD_1);
			this.repaint();
		}

		
        @Override
        public void paintComponent(Graphics g) {
        	super.paintComponent(g);
        	// Drawing goes through a copy of the Graphics, which is disposed afterwards, so the
        	// caller's Graphics is left as it was.
        	g = g.create();
        	if (index != -1) {
        		// Centres the thumbnail: a 50x25 thumb in the 50x50 label is drawn at
        		// x=(50-50)/2=0, y=(50-25)/2=12.
        		g.drawImage(thumbs.get(index), (this.getPreferredSize().width-thumbs.get(index).getWidth(null))/2, (this.getPreferredSize().height-thumbs.get(index).getHeight(null))/2, null);
        	}
        	g.dispose();
        }
	}

	
	
	
	private class ImagePanel extends MyPanel {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Position in images of the image to paint; -1 until setImage is first called.
		 */
		private int index = -1;

		public ImagePanel() {
			super();
		}
		
		
		private void setImage(int index) {
			this.index = index;
			this.repaint();
		}
		
		
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			if (index != -1) {
			
				// The panel takes the image's own size, so the JScrollPane shows scrollbars when
				// the image is larger than the viewport, e.g. a 1000x500 image in the 600x500
				// window.
				Dimension size = new Dimension(images.get(index).getWidth(this), images.get(index).getHeight(this));
				this.setPreferredSize(size);

				this.setMinimumSize(size);
				this.setMaximumSize(size);
				this.setSize(size);
	        	g.drawImage(images.get(index), 0, 0, this);
			}
			
        	g.dispose();
			
        }
	}
	
	
	
	
	public void initialize() {
		 
		// The title is null only when the constructor received a null titolo.
		if (this.getTitle() == null)
			this.setTitle(Lang.traduci("Immagini"));
		
		this.setResizable(true);

		this.setBounds(100, 100, 600, 500);

		//orientamento da sinistra a destra (o viceversa)
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);



		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		
		panel_thumbs = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 10, 10), null);
		
		panel_center = new ImagePanel();
		JScrollPane scrollpane_img = new JScrollPane(panel_center);
		// A scroll of the vertical bar moves 16 pixels per unit instead of the default step.
		scrollpane_img.getVerticalScrollBar().setUnitIncrement(16);
		panel_total.add(BorderLayout.CENTER, scrollpane_img);


		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_conferma = new MyButton(panel_south, 1, 10, "si.png", "Ok", null, 20);
		
		// With no pack in this class, centring uses the 600x500 bounds set above.
		Globs.centerWindow(this);
		
	}
	
	
	
	@Override
	protected void finalize() {
		panel_center = null;
		panel_thumbs = null;
		lbl_thumbs = null;
		images.clear();
		images = null;
		thumbs.clear();
		thumbs = null;
		context = null;
	}
	  
	

}
