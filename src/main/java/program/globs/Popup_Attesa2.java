/*
 * Shows a borderless, almost fully transparent modal dialog, a fifth of the screen in each
 * dimension, on which an inner panel draws an animated ring and an optional caption. A Swing timer
 * in the panel changes the arc's start angle and extent and asks for a repaint. paint sizes the
 * ring from the dialog height and, when text is set, draws it in a filled, bordered box at the
 * centre. setText swaps the caption at any time after construction, and a single left click on the
 * panel disposes the dialog, which also stops the timer.
 */
package program.globs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;

import javax.swing.JDialog;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import program.db.generali.Lang;
import program.globs.componenti.MyPanel;

public class Popup_Attesa2 extends JDialog
{
	private static final long serialVersionUID = 1L;

	private JDialog dlg = this;

    /**
     * The colour set is passed in rather than created here; paint reads the ring, box, border and
     * font settings from it.
     */
    private Gest_Color gc = null;
    public boolean isCancel     = false;
	
	private DrawPanel drawPanel = null;
    
    private String text = Globs.DEF_STRING;
	
    public Popup_Attesa2(Gest_Color gc, String progname) 
    {
        super(Globs.MENUFRAME, null, true);
        this.gc = gc;

        isCancel = false;

        try 
        {
            initialize();
        } 
        catch (Exception e) 
        {
            Globs.gest_errore(null, e, true, true);
            return;
        }

        settaeventi();
    }

    public void setCancelEnabled(boolean cancelEnabled)
    {
    }

    public void settaeventi()
    {
    }
    
    /**
     * Needs drawPanel, so it only works once initialize has completed without error.
     */
    public void setText(String text) {
    	this.text = text;
    	drawPanel.repaint();
    }

    public void initialize() 
    {
        if (getTitle() == null)
            setTitle(Lang.traduci("Attendere"));
        setResizable(false);

        // 20% of the screen resolution in each direction; for example, 1920x1080 gives 384x216.
        setBounds(100, 100, (int)(Globs.SCREENRES.width*0.20), (int)(Globs.SCREENRES.height*0.20));                
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		// setUndecorated must be called before the dialog becomes displayable, so it sits here,
		// before the dialog is ever shown.
		setUndecorated(true);
		getRootPane().setOpaque(false);
		// An alpha of 1 out of 255, together with the non-opaque root pane, leaves the window
		// background almost invisible, so only what DrawPanel paints is seen.
		setBackground(new Color(0, 0, 0, 1));
		
		// Centred using the bounds just set.
		Globs.centerWindow(this);


       	drawPanel = new DrawPanel();
       	drawPanel.setOpaque(false);


       	getContentPane().add(drawPanel);
	}

	
	// Pannello che disegna l'arco animato e il testo
	class DrawPanel extends MyPanel {
	    private static final long serialVersionUID = 1L;

		/**
		 * Starting value only; paint recomputes it from the dialog height on every repaint.
		 */
		private int diametro = 50;
		
		private double angle = 0;
		private double extent = 0;
		
		/**
		 * Each tick moves the start angle by 1 degree and the extent by 5 degrees, both in the
		 * negative direction.
		 */
		private double angleDelta = -1;
		private double extentDelta = -5;
		private boolean flip = false;
		
		private Timer timer = null;
		
		public DrawPanel(){
			// Two separate listener instances are registered, one for clicks and one for motion;
			// only the click handling of the first has any effect.
			addMouseListener(new DrawingMouseListener());
			addMouseMotionListener(new DrawingMouseListener());
			
			// The Swing Timer fires on the event thread, so the fields it changes are read by
			// paint without locking. It starts when the dialog is shown and stops when it is disposed.
			timer = new Timer(10,  // Timer that advances the arc every 10 ms.
				new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
					
						angle += angleDelta;
						
						extent += extentDelta;
						
						// Example from angle 0, extent 0: after 72 ticks the extent is -360 and
						// the angle -72, so the check fires, the angle becomes -72+360=288, flip
						// turns true and the extent jumps to 360, which is the same full ring.
						// Over the next 72 ticks the extent shrinks from 360 to 0 while the angle
						// keeps falling. The check then fires with extent 0, leaves the angle
						// unchanged and sets flip back to false, and the cycle repeats.
						if((Math.abs(extent) % 360) == 0) {
							angle -= extent;
							flip = !flip;
							if(flip) {
	  							extent = 360;
							} else {
								extent = 0;
							}
						}
						
						repaint();
					}
				});
		}
		
		public void addNotify() {
			super.addNotify();
			timer.start();
		}
		
		public void removeNotify() {
			timer.stop();
			super.removeNotify();
		}
		
		// Draw the arc and the optional text.
		public void paint(Graphics g) {
			super.paint(g);
				
			// Let's make things pretty.
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			
			// Calculate a diameter for the arc
			diametro = (int)(dlg.getHeight()*0.75);

			// Let's draw an arc (a part of a circle)
			Arc2D.Double arc = new Arc2D.Double(
				dlg.getWidth()/2 - (diametro/2),
				dlg.getHeight()/2 - (diametro/2),                                            
				diametro, 
				diametro, 
				angle, 
				extent,
				Arc2D.OPEN
				); 
		
			// This line makes it a bit thicker. See how
			// it just started to look like a ring?
			BasicStroke stroke = new BasicStroke(20, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_ROUND);
			// The ring is drawn 20 pixels thick in the toolbar background colour.
			g2d.setStroke(stroke);
			g2d.setColor(gc.vettcol.getColor("tabcol_colbg_tbar"));
			
			// Don't forget to render the arc
			g2d.draw(arc);
						

			// The caption box is drawn only when Globs.checkNullEmpty reports the text as neither
			// null nor empty.
			if (!Globs.checkNullEmpty(text)) 
			{
	            g2d.setFont(gc.vettcol.getFont("tabcol_fontname_tbar"));
	            
	            // calcolo altezza e larghezza del font
				int fonth   = g2d.getFontMetrics().getHeight();
				int fontw   = g2d.getFontMetrics().stringWidth(text);
	
				// posx centres the string horizontally, and posy puts its baseline on the vertical
				// centre of the dialog.
				int posx = dlg.getWidth()/2 - fontw/2;
				int posy = dlg.getHeight()/2;
				
				int marginUD = 5;
				int marginLR = 10;
				
				// pittura sfondo
				g2d.setStroke(new BasicStroke(1, BasicStroke.JOIN_ROUND, BasicStroke.JOIN_ROUND));
				g2d.setColor(gc.vettcol.getColor("tabcol_colbg_btntb"));
				// Box top is baseline - 5 - font height + descent, and its height is font height +
				// 10; for example, height 16, descent 4 and baseline 100 give a box from 83 to
				// 109, covering the glyphs with 5 pixels to spare.
				g2d.fillRect(posx-marginLR, (posy-marginUD-fonth)+g2d.getFontMetrics().getDescent(), fontw+(marginLR*2), fonth+(marginUD*2));
				
				// pittura bordi
				g2d.setColor(gc.vettcol.getColor("tabcol_colfg_btntb"));
	            // The border uses the same rectangle as the fill, in the toolbar button foreground
	            // colour.
	            g2d.drawRect(posx-marginLR, (posy-marginUD-fonth)+g2d.getFontMetrics().getDescent(), fontw+(marginLR*2), fonth+(marginUD*2));
	            
	            // pittura testo
	            g2d.drawString(text, posx, posy);
			}
		}
		
    }


	// Mouse listener: a single left click closes the dialog

	class DrawingMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent evt) {
			switch(evt.getButton()) {
				case MouseEvent.BUTTON1:
					switch(evt.getClickCount()) {
						case 2:
							break;
						// Close on single-click
						case 1:
							dlg.dispose();
							break;
					}
					break;
				case MouseEvent.BUTTON2:
					break;
				case MouseEvent.BUTTON3:
					break;
			}
		}

		public void mousePressed(MouseEvent evt) {
			switch(evt.getButton()) {
				case MouseEvent.BUTTON1:
					switch(evt.getClickCount()) {
						case 2:
							break;
						case 1:
							break;
					}
					break;
				case MouseEvent.BUTTON2:
					break;
				case MouseEvent.BUTTON3:
					break;
			}
		}

		public void mouseDragged(MouseEvent evt){
		}

		public void mouseReleased(MouseEvent evt)  {
		}

		public void mouseMoved(MouseEvent evt)  {
		}

	}
}
