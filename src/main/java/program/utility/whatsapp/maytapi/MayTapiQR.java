/*
 * Modal dialog that fetches a QR image in a SwingWorker and displays it in a fixed-size scrolling
 * panel. The constructor builds the UI, queues the first fetch and then blocks in setVisible until
 * the dialog is disposed, so showDialog returns only after the user closes it. The refresh button
 * runs a new fetch with a fresh worker, and the Ok button disposes the dialog. The worker calls
 * MayTapiAPI.getQrImage off the event thread, loads the saved file with ImageIO and, back on the
 * event thread, hands the image to the panel and updates the status label.
 */
package program.utility.whatsapp.maytapi;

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
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;

public class MayTapiQR extends JDialog
{
	  private static final long serialVersionUID = 1L;
	
	  /**
	   * Lets the anonymous listeners and the worker refer to the dialog, both as the parent for
	   * error reports and for dispose.
	   */
	  private JDialog context = this;
	  private JFrame parent = null;
	  private MyHashMap account = null;
	  
	  private MyPanel panel_total = null;
	  private JScrollPane scrollpane_img = null;
	  private ImagePanel panel_image = null;
	  private MyLabel lbl_status = null;
	  private MyButton btn_status = null;
	  private MyButton btn_conferma = null;
	  private MyProgressPanel progress = null;
	  
	  private Image qrimg = null;
	  
	  /**
	   * Static, so the value is shared by all instances and is what showDialog returns after the
	   * dialog closes.
	   */
	  private static boolean valoresel = false;
	  private static Dimension IMAGE_SIZE = new Dimension(500,500);
	
	  /**
	   * Paints the fetched image at a fixed size taken from the scroll pane rather than from the
	   * image.
	   */
	  private class ImagePanel extends MyPanel
	  {
			private static final long serialVersionUID = 1L;
			
			public ImagePanel() 
			{
			}

			private Image qrimg = null;
		    
		    private void setImage(Image qrimg) 
		    {
		      this.qrimg = qrimg;
		      // Every size bound is pinned to the scroll pane's preferred size (500x500, set in
		      // initialize), so the panel does not grow with the image.
		      setPreferredSize(scrollpane_img.getPreferredSize());
		      setMinimumSize(scrollpane_img.getPreferredSize());
		      setMaximumSize(scrollpane_img.getPreferredSize());
		      setSize(scrollpane_img.getPreferredSize());
		      repaint();
		    }
		    
		    @Override
		    public void paintComponent(Graphics g) 
		    {
		      super.paintComponent(g);
		      
		      if (qrimg != null ) 
		      {
		    	Dimension imgsize = new Dimension(qrimg.getWidth(this),qrimg.getHeight(this));
		        // Both offsets come from the pane height minus the image height; in a
		        // 500-pixel-high pane, a 300-pixel-high image is drawn at (100,100).
		        g.drawImage(qrimg,(scrollpane_img.getPreferredSize().height - imgsize.height) / 2,(scrollpane_img.getPreferredSize().height - imgsize.height) / 2,this);
		      }
		      
		      g.dispose();
		    }
	 }

	 private Gest_Color gc = null;
	 
	 /**
	  * The order matters: the components must exist before colours, listeners and the worker touch
	  * them. The fetch is queued with invokeLater before the blocking modal setVisible, so it
	  * starts once the dialog's event loop is running.
	  */
	 private MayTapiQR(JFrame parent,String progname,MyHashMap account)
	 {
	    super(parent,"Acquisizione codice QR",true);
	    
	    this.parent = parent;
	    this.account = account;
	    
	    gc = new Gest_Color(progname);
	    
	    try 
	    {
	      initialize();
	    } 
	    catch (Exception e) 
	    {
	      Globs.gest_errore(null,e,true,true);
	      // If initialization fails, the error is reported and the dialog is never shown, so
	      // showDialog returns at once.
	      return;
	    }
	    gc.setComponents(this);

	    settaeventi();

	    pack();
	    Globs.centerWindow(this);

	    // MyTask's constructor writes to lbl_status, so it has to be created after initialize.
	    final MyTask task = new MyTask(false);

	    SwingUtilities.invokeLater(new Runnable() 
	    {
	      public void run() 
	      {
	        task.execute();
	      }
	    });

	    setVisible(true);
	  }

	  /**
	   * Blocks until the modal dialog closes, because the constructor's setVisible(true) does not
	   * return before then.
	   */
	  public static boolean showDialog(JFrame parent,String progname,MyHashMap account)
	  {
	    new MayTapiQR(parent,progname,account);

	    return valoresel;
	  }
	 
	  public void settaeventi() 
	  {
	    addWindowListener(new WindowListener() 
	    {
	      public void windowOpened(WindowEvent e) 
	      {
	      }
	      public void windowClosing(WindowEvent e) 
	      {
	      }
	      public void windowClosed(WindowEvent e) 
	      {
	      }
	      public void windowIconified(WindowEvent e) 
	      {
	      }
	      public void windowDeiconified(WindowEvent e) 
	      {
	      }
	      public void windowActivated(WindowEvent e) 
	      {
	      }
	      public void windowDeactivated(WindowEvent e) 
	      {
	      }
	    });
	    	    
	    btn_status.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e)
	      {
	        // A SwingWorker runs only once, so each click creates a new task.
	        final MyTask task = new MyTask(false);

	        SwingUtilities.invokeLater(new Runnable() 
	        {
	          public void run() 
	          {
	            task.execute();
	          }
	        });
	      }
	    });

	    btn_conferma.addActionListener(new ActionListener() 
	    {
	      public void actionPerformed(ActionEvent e) 
	      {
	        // Disposing ends the modal wait, which lets the constructor and showDialog return.
	        context.dispose();
	      }
	    });
	   }

	   /**
	    * Background fetch of the QR image. doInBackground returns Globs.RET_OK or Globs.RET_ERROR,
	    * and done applies the result on the event thread.
	    */
	   class MyTask extends SwingWorker<Object,Object> 
	   {
	     private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss.SSS");
         private BufferedImage qrimage = null;
	     private boolean reset = false;
	    
	     public MyTask(boolean reset) 
	     {
	       this.reset = reset;
	      
	       if (progress != null) 
	       {
	         progress.init(0,100,0,true);
	         progress.setmex(0,"Attendere...");
	         progress.setmex(1,"Generazione codice QR in corso...");
	       }

	       lbl_status.setText("Generazione QR...");
	     }

	     @Override
	     protected String doInBackground() 
	     {
	    	 try 
	    	 { 
	    		MayTapiAPI api = new MayTapiAPI(parent,account);
	    		
	    	    publish("Generazione codice QR in corso...");
	    	    
	    	    // The network request and the file write run here, off the event thread, so the
	    	    // dialog stays responsive.
	    	    String imgpath = api.getQrImage();
	    		    
	    		if (imgpath != null) 
	    	    {
	    		   File imgfile = new File(imgpath);
	    		   // ImageIO.read returns null when no reader can decode the file, and that ends
	    		   // in RET_ERROR below.
	    		   if (imgfile.exists()) 
	    			 qrimage = ImageIO.read(imgfile);

	    	    if (qrimage == null) 
	    	      return Globs.RET_ERROR;
	    		
	    	    }
	    	 }
	    	 catch (Exception e) 
	    	 {
	    	   // Any failure from the request or the file read is reported with the dialog as
	    	   // parent and turned into RET_ERROR.
	    	   Globs.gest_errore(context,e,true,true);
	    	   return Globs.RET_ERROR;
	    	 }

	    	 return Globs.RET_OK;
	      }

	      @Override
	      protected void done() 
	      {
	         String ret = null;
	         
	         try
	         {
	            // doInBackground catches every Exception, so an ExecutionException here can only
	            // wrap an Error raised inside it.
	            ret = (String)get();
	      
	            if (ret.equals(Globs.RET_OK)) 
	            {
	               if (qrimage != null) 
	                 panel_image.setImage(qrimage);
	              
	               lbl_status.setText("Scansiona il codice QR...");
	            }
	            else 
	           	   lbl_status.setText("Errore generazione QR...");	              
	         }
	         catch(InterruptedException e)
	         {
	            Globs.gest_errore(context,e,true,false);
	            return;
	         }
	         catch(ExecutionException e)
	    	 {
	    		Globs.gest_errore(context,e,true,false);
	    		return;
	    	 }
	         finally
	         {
	    		 // Runs on every path, including the early returns in the catch blocks, so the
	    		 // progress bar is always hidden after a fetch.
	    		 progress.setVisible(false);
	         }
	      }

	      @Override
	      protected void process(List<Object> messages) 
	      {
	    	// process runs on the event thread with messages batched from publish; each message
	    	// overwrites slot 1, so the last one stays visible.
	    	if (progress == null) 
	    	   return;

	      	try 
	    	{
	    	  // mostra il messaggio passato da publish()...
	    	  for (int num = 0; num < messages.size(); num++) 
	    	    progress.setmex(1,(String)messages.get(num));
	    	}
	    	catch(Exception e)
	    	{
	    		Globs.gest_errore(context,e,true,false);
	    	}
	      }
	   }

	  /**
	   * Lays out three areas: a north row with the status label and refresh button, the image
	   * scroll pane in the centre, and a south area with progress and the Ok button. TOOLKIT_MODAL
	   * replaces the constructor's modal flag and blocks every window of the application.
	   */
	  public void initialize() 
	  {
		if (getTitle() == null) 
		    setTitle("Codice QR");

		setResizable(true);
		setBounds(100,100,600,600);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		panel_total = new MyPanel(null,new BorderLayout(),null);
	    getContentPane().add(panel_total);
	    
	    MyPanel panel_north = new MyPanel(panel_total,"North",null,"Stato");
	    panel_north.setLayout(new BoxLayout(panel_north,BoxLayout.LINE_AXIS));
	    
	    MyPanel panel_north_sx = new MyPanel(panel_north,new FlowLayout(FlowLayout.LEFT,10,10),null);
	     // è solo un padding
	    
	    MyPanel panel_north_cx = new MyPanel(panel_north,new FlowLayout(FlowLayout.CENTER,10,10),null);
		
		lbl_status = new MyLabel(panel_north_cx,1,40,"",0,null);
	    
		MyPanel panel_north_dx = new MyPanel(panel_north,new FlowLayout(FlowLayout.RIGHT,10,10),null);
			
	    btn_status = new MyButton(panel_north_dx,16,16,"sync.png",null,null,20);

	    panel_image = new ImagePanel();
	    
	    scrollpane_img = new JScrollPane(panel_image);
	    // ImagePanel copies this preferred size in setImage, so this value sets the size of the
	    // image area.
	    scrollpane_img.setPreferredSize(new Dimension(500,500));
	    scrollpane_img.getVerticalScrollBar().setUnitIncrement(16);
	    
	    panel_total.add("Center",scrollpane_img);
	    	    
	    MyPanel panel_south = new MyPanel(panel_total,"South",null,null);
	    panel_south.setLayout(new BoxLayout(panel_south,BoxLayout.PAGE_AXIS));
	    
	    progress = new MyProgressPanel(panel_south);

	    MyPanel panel_tasti = new MyPanel(panel_south,new FlowLayout(FlowLayout.RIGHT,5,10),null);
		btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
	  }

	  @Override
	  protected void finalize() 
	  {
		// Clears the references to the image panel and to the dialog itself when the dialog is
		// finalized.
		panel_image = null;
	    context = null;
	  }
}
