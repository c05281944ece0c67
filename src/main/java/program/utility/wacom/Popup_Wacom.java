/*
 * Shows a modal signature-capture dialog that connects to a pen tablet and draws a form with three
 * buttons on both the tablet screen and a Swing panel. It then collects the pen samples of the
 * signature. The constructor takes the first USB device, or the first TLS device when there is no
 * USB device, and connects to it. It then lays out the buttons in tablet-screen pixels, writes the
 * form image and starts inking, and blocks in setVisible until the dialog closes. Pen samples
 * arrive through the ITabletHandler callbacks into onPenData, which records stroke points, draws
 * them live on the panel and turns pen lifts over a button into clicks; mouse clicks on the panel
 * reach the same buttons. Once the dialog returns, callers read ret, getPenData and getImage.
 */
package program.utility.wacom;

import com.WacomGSS.STU.ITabletHandler;
import com.WacomGSS.STU.Protocol.Capability;
import com.WacomGSS.STU.Protocol.DevicePublicKey;
import com.WacomGSS.STU.Protocol.EncodingMode;
import com.WacomGSS.STU.Protocol.EncryptionStatus;
import com.WacomGSS.STU.Protocol.EventDataKeyPad;
import com.WacomGSS.STU.Protocol.EventDataKeyPadEncrypted;
import com.WacomGSS.STU.Protocol.EventDataPinPad;
import com.WacomGSS.STU.Protocol.EventDataPinPadEncrypted;
import com.WacomGSS.STU.Protocol.EventDataSignature;
import com.WacomGSS.STU.Protocol.EventDataSignatureEncrypted;
import com.WacomGSS.STU.Protocol.Information;
import com.WacomGSS.STU.Protocol.InkingMode;
import com.WacomGSS.STU.Protocol.OperationMode;
import com.WacomGSS.STU.Protocol.OperationMode_Signature;
import com.WacomGSS.STU.Protocol.PenData;
import com.WacomGSS.STU.Protocol.PenDataEncrypted;
import com.WacomGSS.STU.Protocol.PenDataEncryptedOption;
import com.WacomGSS.STU.Protocol.PenDataOption;
import com.WacomGSS.STU.Protocol.PenDataTimeCountSequence;
import com.WacomGSS.STU.Protocol.PenDataTimeCountSequenceEncrypted;
import com.WacomGSS.STU.Protocol.ProtocolHelper;
import com.WacomGSS.STU.Protocol.RomImageHash;
import com.WacomGSS.STU.Protocol.RomStartImageData;
import com.WacomGSS.STU.STUException;
import com.WacomGSS.STU.Tablet;
import com.WacomGSS.STU.TlsDevice;
import com.WacomGSS.STU.UsbDevice;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import program.globs.Globs;
import program.globs.MyHashMap;

public class Popup_Wacom extends JDialog implements ITabletHandler {
	/**
	 * Owner window passed to Globs.mexbox, so message boxes can name this dialog from inside the
	 * anonymous listeners.
	 */
	private JDialog context = this;
	
	private MyHashMap values = null;
	
	/**
	 * Outcome read by the caller after the modal dialog returns: true only if confirm was pressed
	 * while at least one pen sample was stored; cancel resets it to false.
	 */
	public boolean ret = false;
	
	// Firma avanzata
	// --------------
	private boolean useSigMode = false;
	/**
	 * Image slot number used both when storing the signature-mode images on the device and when
	 * switching the device into signature mode.
	 */
	private static final byte sigScreenImageNum = 2;
	
	// Connessione usb/eth
	// -------------------
	private UsbDevice usbDevice = null;
	/**
	 * Used only when no USB device was found, because the connect step prefers usbDevice.
	 */
	private TlsDevice tlsDevice = null;
	
	// Coppia di chiavi RSA
	// --------------------
	private Future<KeyPair> keyPair = null;
	
	// Tavoletta grafica
	// -----------------
	private Tablet tablet = null;
	/**
	 * Filled right after connecting; its tablet maximum coordinates and screen size drive every
	 * coordinate conversion and the layout of the images.
	 */
	private Capability capability = null;
	private Information information = null;
	
	// Penna - stato e coordinate
	private int isDown = 0;
	/**
	 * Pen-down samples of strokes that started outside any button, each stroke followed by the
	 * pen-up sample that ended it; drawing code uses those pen-up samples to split strokes. It
	 * becomes null on cancel or on a report error.
	 */
	private List<PenData> penData = null;
	
	// Bottoni
	private Button[] btns = null;
	/**
	 * A button drawn on the tablet image; bounds are in tablet-screen pixels, and hit tests from
	 * both the panel and the pen are converted to that space first.
	 */
	private static class Button {
		Rectangle bounds = null;
		boolean enabled = true;
		Color col_bckg = null;
		Color col_bord = Color.BLACK;
		Color col_text = Color.BLACK;
		String text = Globs.DEF_STRING;
		ActionListener click = null;
		
		void performClick(int orig) {
			// The origin travels as the ActionEvent id and is read back with getID in the
			// listeners: 0 means a mouse click on the panel and 1 means a pen lift on the tablet.
			// Any other value does nothing.
			if(orig==0) click.actionPerformed(new ActionEvent(this, orig, "panel"));
			if(orig==1) click.actionPerformed(new ActionEvent(this, orig, "tablet"));
		}
	}
	
	private JPanel panel;
	/**
	 * Background that paintComponent scales to the panel size before drawing the stored ink over
	 * it.
	 */
	private BufferedImage bitmap_panel = null;
	private BufferedImage bitmap_tablet = null;
	/**
	 * Flattened bytes of bitmap_tablet in encodingMode; clearScreen rewrites them to the tablet
	 * each time it runs.
	 */
	private byte[] bitmapData = null;
	
	private EncodingMode encodingMode = null;
	/**
	 * Tracks whether startCapture is active, so endCapture is called only once for each start.
	 */
	private boolean encrypted = false;
	
	// Da coordinate tavoletta a pixel del pannello
	private Point2D.Float tabletToClient(PenData penData) {
		// Scales linear tablet coordinates to panel pixels; for example, x 4800 of a 9600 maximum
		// on a 614-pixel-wide panel gives 307.
		return new Point2D.Float((float) penData.getX()*panel.getWidth()/capability.getTabletMaxX(), (float) penData.getY()*panel.getHeight()/capability.getTabletMaxY());
	}
	
	// Da coordinate tavoletta a pixel dello schermo della tavoletta
	private Point2D.Float tabletToScreen(PenData penData) {
		// Same scaling but to tablet-screen pixels, so pen positions can be tested against button
		// bounds.
		return new Point2D.Float((float) penData.getX()*capability.getScreenWidth()/capability.getTabletMaxX(), (float) penData.getY()*capability.getScreenHeight()/capability.getTabletMaxY());
	}
	
	// Da pixel del pannello a pixel dello schermo della tavoletta
	private Point clientToScreen(Point pt) {
		// Inverse direction for mouse clicks: panel pixels to tablet-screen pixels, rounded to the
		// nearest pixel.
		return new Point(Math.round((float) pt.x*capability.getScreenWidth()/panel.getWidth()), Math.round((float) pt.y*capability.getScreenHeight()/panel.getHeight()));
	}
	
	public Popup_Wacom(String titolo, MyHashMap values) throws Exception {
		super(Globs.MENUFRAME, titolo, true);
		
		this.values=values;
		
		useSigMode=false;
		
		try {
			// The RSA key pair is generated on a background thread so the rest of setup is not
			// blocked; the Future itself is handed to the encryption handler.
			keyPair = Executors.newSingleThreadExecutor().submit(() -> {
				KeyPair keyPair = null;
				try {
					KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
					keyGen.initialize(2048);
					keyPair = keyGen.genKeyPair();
				} catch(Exception e1) {
					throw new Exception("Errore: creating RSA keypair exception");
				}
				
				return keyPair;
			});
			
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
			    @Override public void windowClosed(WindowEvent e) {
			    	if(tablet!=null) {
			    		// Each shutdown step is attempted in order and any failure is ignored, so
			    		// disconnect below still runs even if the device no longer answers.
			    		try { tablet.setInkingMode(InkingMode.Off); if(encrypted) { tablet.endCapture(); encrypted=false; } tablet.setOperationMode(OperationMode.initializeNormal()); tablet.setClearScreen(); } catch(Throwable e1) { }
				    	tablet.disconnect();
				    	tablet = null;
			    	}
			    }
			});
			
			UsbDevice[] usbDevices = UsbDevice.getUsbDevices();
			TlsDevice[] tlsDevices = TlsDevice.getTlsDevices();
			
			if (usbDevices != null && usbDevices.length > 0)
			{
				usbDevice = usbDevices[0];
			}
			if (tlsDevices != null && tlsDevices.length > 0)
			{
				tlsDevice = tlsDevices[0];
			}
			// Both lookups came back empty, so construction fails before any window is shown.
			if (usbDevice == null && tlsDevice == null)
			{
				throw new Exception("Dispositivo di firma grafometrica non rilevato!");
			}
			
			setLocation(new Point(0, 0));
			setLocationRelativeTo(Globs.MENUFRAME);
			
			// Crea l'area di disegno
			panel = new JPanel() {
				@Override public void paintComponent(Graphics gfx) {
					super.paintComponent(gfx);
					if(bitmap_panel!=null) {
						// The form image is in tablet-screen pixels, so it is rescaled to whatever
						// size the panel has before the ink is painted over it.
						Image rescaled = bitmap_panel.getScaledInstance(panel.getWidth(), panel.getHeight(), Image.SCALE_SMOOTH);
						gfx.drawImage(rescaled, 0, 0, null);
						
						drawInk((Graphics2D) gfx);
					}
				}
			};
			
			panel.addMouseListener(new MouseAdapter() {
				@Override public void mouseClicked(MouseEvent e) {
					Point pt = clientToScreen(e.getPoint());
					for(Button btn : btns) {
						// Only the first button containing the point is clicked; the layouts never
						// overlap, so at most one matches.
						if(btn.bounds.contains(pt)) { btn.performClick(0); break; }
					}
				}
			});
			
			// Crea un penData
			penData = new ArrayList<PenData>();
			
			
			//
			//  Open a connection to the tablet; the connection type depends on how it is physically connected.
			//
			
			// Note: 'MyEncryptionHandler' must be called prior to 'connect'
			
			tablet = new Tablet();
			
			tablet.setEncryptionHandler(new WacomUtil.MyEncryptionHandler());
			tablet.setEncryptionHandler2(new WacomUtil.MyEncryptionHandler2(keyPair));
			
			int e = 0;
			if (usbDevice != null) // USB
			{
				// USB wins whenever present; the TLS device is tried only in the else branch.
				e = tablet.usbConnect(usbDevice, true); // pass 'true' to connect in emulation-mode
			}
			else // TCP
			{
				e = tablet.tlsConnect(tlsDevice);
			}
			// A nonzero result aborts construction; the catch below then disconnects the tablet
			// before rethrowing.
			if (e != 0)
			{
				throw new Exception("Errore di connessione a dispositivo di firma grafometrica! \n\nCodice Errore: "+e);
			}
			
			capability = tablet.getCapability();
			information = tablet.getInformation();
			
			// Verifica il supporto della modalita' di firma avanzata
			if(useSigMode)
				if(!tablet.isSupported((byte) -109)) {
					Globs.mexbox(context, "Attenzione", "Il dispositivo ("+information.getModelName()+") non supporta la modalità di firma avanzata, verrà utilizzata la modalità standard!", JOptionPane.INFORMATION_MESSAGE);
					useSigMode=false;
				}
			
			int screenResolution = getToolkit().getScreenResolution();
			int divisore = 1500;
			// Panel size follows the tablet's physical aspect: for a 9600 by 6000 tablet at 96 dpi
			// this gives 9600*96/1500 = 614 by 6000*96/1500 = 384 pixels, multiplying before the
			// integer division.
			Dimension d = new Dimension(capability.getTabletMaxX()*screenResolution/divisore, capability.getTabletMaxY()*screenResolution/divisore);
			panel.setPreferredSize(d);
			
			setLayout(new BorderLayout());
			setResizable(false);
			add(panel);
			pack();
			Globs.centerWindow(this);

			// Crea l'array di bottoni
			btns = new Button[3];
			btns[0] = new Button();
			btns[1] = new Button();
			btns[2] = new Button();
			
			if(useSigMode) {
				// Fixed pixel rectangles for signature mode, independent of the screen size read
				// from capability.
				btns[0].bounds = new Rectangle(0, 431, 265, 48);
				btns[1].bounds = new Rectangle(266, 431, 265, 48);
				btns[2].bounds = new Rectangle(532, 431, 265, 48);
			} else if(tablet.getProductId()!=162) { // 162: modello con bottoni in colonna a destra
				// Three columns along the bottom seventh of the screen; the first takes the
				// rounding remainder. On an 800 by 480 screen: w2 = w3 = 266, w1 = 268, y = 411, h
				// = 69.
				int w2 = capability.getScreenWidth()/3;
				int w3 = capability.getScreenWidth()/3;
				int w1 = capability.getScreenWidth()-w2-w3;
				int y = (6*capability.getScreenHeight())/7;
				int h = capability.getScreenHeight()-y;
				
				btns[0].bounds = new Rectangle(0, y, w1, h);
				btns[1].bounds = new Rectangle(w1, y, w2, h);
				btns[2].bounds = new Rectangle(w1+w2, y, w3, h);
			} else {
				// Buttons stacked in the right quarter of the screen, the first taking the
				// rounding remainder of the height split.
				int x = (3*capability.getScreenWidth())/4;
				int w = capability.getScreenWidth()-x;
				int h2 = capability.getScreenHeight()/3;
				int h3 = capability.getScreenHeight()/3;
				int h1 = capability.getScreenHeight()-h2-h3;
				
				btns[0].bounds = new Rectangle(x, 0, w, h1);
				btns[1].bounds = new Rectangle(x, h1, w, h2);
				btns[2].bounds = new Rectangle(x, h1+h2, w, h3);
			}
			
			btns[0].text = "Pulisci"; btns[0].col_bckg = Color.decode("#FFFF99");
			// Each listener forwards the origin carried in the event id; exceptions thrown by the
			// handlers are swallowed here.
			btns[0].click = new ActionListener() { public void actionPerformed(ActionEvent evt) { try { pressClearButton(evt.getID()); } catch (Exception e) {} } };
			
			btns[1].text = "Annulla"; btns[1].col_bckg = Color.decode("#FF574D");
			btns[1].click = new ActionListener() { public void actionPerformed(ActionEvent evt) { try { pressCancelButton(evt.getID()); } catch (Exception e) {} } };
			
			btns[2].text = "Conferma"; btns[2].col_bckg = Color.decode("#00CC66");
			btns[2].click = new ActionListener() { public void actionPerformed(ActionEvent evt) { try { pressOkButton(evt.getID()); } catch (Exception e) {} } };
			
			//
			//  Determine encoding mode, and whether to use a bulk transfer if it's supported.
			//

			// Get the tablet's encoding flag, simulated from the product id where needed.
			byte encodingFlag = ProtocolHelper.simulateEncodingFlag(tablet.getProductId(), capability.getEncodingFlag());
			// The 24-bit check comes first, so the richest supported color depth wins; without bit
			// 8 or bit 4 the image falls back to 1-bit.
			if ((encodingFlag & 8) != 0) // if 24bit is supported
			{
				// If bulk-transfers are supported, always use it as it reduces transfer and encoding times:
				encodingMode = tablet.supportsWrite() ? EncodingMode.EncodingMode_24bit_Bulk : EncodingMode.EncodingMode_24bit;
			}
			else if ((encodingFlag & 4) != 0) // if 16bit is supported
			{
				// If bulk-transfers are supported, always use it as it reduces transfer and encoding times:
				encodingMode = tablet.supportsWrite() ? EncodingMode.EncodingMode_16bit_Bulk : EncodingMode.EncodingMode_16bit;
			}
			else
			{
				encodingMode = EncodingMode.EncodingMode_1bit;
			}

			// If signature-mode setup fails, the dialog falls back to standard mode instead of
			// aborting.
			if(useSigMode && !initializeSigMode()) {
				Globs.mexbox(context, "Attenzione", "Errore di inizializzazione modalità di firma avanzata, verrà utilizzata la modalità standard!", JOptionPane.INFORMATION_MESSAGE);
				useSigMode=false;
			}
			if(!useSigMode) {
				//  Initialize the image on the pad and the image that we will draw on, so they match.
				//
				btns[0].enabled = true; btns[1].enabled = false; btns[2].enabled = true;
				bitmap_tablet = createScreenImage2();
				bitmapData = ProtocolHelper.flatten(bitmap_tablet, bitmap_tablet.getWidth(), bitmap_tablet.getHeight(), encodingMode);
				btns[0].enabled = true; btns[1].enabled = true; btns[2].enabled = false;
				bitmap_panel = createScreenImage2();
			}
			
			//
			// Add ourselves for notification when changes have been made to the tablet screen or a key or pen was fired.
			//
			
			tablet.addTabletHandler(this);
			
			// Writes bitmapData to the tablet and resets pen state; it must run after bitmapData
			// is built and before inking starts.
			clearScreen();

			// Avvia la cattura cifrata se supportata
			if (ProtocolHelper.supportsEncryption(tablet.getProtocol()) || tablet.isSupported((byte) 80))
			{
				// Sets encrypted so later shutdown or confirm calls endCapture exactly once.
				tablet.startCapture(12648430);
				encrypted=true;
			}
			
			//
			//  Enable inking on the tablet to capture the signature.
			//

			tablet.setInkingMode(InkingMode.On);
			
			//
			//  Wait for signatures via onPenData(), until the user clicks OK or Cancel.
			//
		} catch (Exception e) { if(tablet!=null) { tablet.disconnect(); tablet = null; } throw e; }
		
		// Called outside the try, so it runs only after setup succeeded; as the dialog is modal,
		// the constructor returns only once the dialog is hidden or disposed.
		setVisible(true);
	}
	
	/**
	 * Returns after the dialog closes, so the result fields can be read at once.
	 */
	public static Popup_Wacom showDialog(String titolo, MyHashMap values) throws Exception {
		return new Popup_Wacom(titolo, values);
	}
	
	// Restituisce l'immagine della firma ritagliata attorno ai punti ricevuti, oppure null se non ci sono dati
	public BufferedImage getImage(Dimension dim) {
		if(getPenData()==null || getPenData().length==0) return null;
		
		if(dim==null) dim = new Dimension(panel.getWidth(), panel.getHeight());
		// Points are scaled to the panel size, not to dim, so dim sets only the canvas size and
		// the limits of the crop clamp.
		BufferedImage bi = new BufferedImage((int) dim.getWidth(), (int) dim.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) bi.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		int width = 3;
		
		// Disegna lo sfondo (bianco trasparente)
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		
		// Disegna la firma
		g.setComposite(AlphaComposite.Src);
		g.setColor(new Color(0,0,64, 255));
		g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for(int i=1; i < getPenData().length; ++i) {
			final PenData p1 = getPenData()[i];
			// A segment is drawn only when its end sample is pen-down.
			if(p1.getSw()==0) continue;
			
			Point2D.Float pt1 = new Point2D.Float((float) (getPenData()[i-1]).getX()*panel.getWidth()/capability.getTabletMaxX(), (float) (getPenData()[i-1]).getY()*panel.getHeight()/capability.getTabletMaxY());
			Point2D.Float pt2 = new Point2D.Float((float) (getPenData()[i]).getX()*panel.getWidth()/capability.getTabletMaxX(), (float) (getPenData()[i]).getY()*panel.getHeight()/capability.getTabletMaxY());

			g.draw(new Line2D.Float(pt1, pt2));
		}
		
		// Elimina bordi superflui
		// -----------------------
		float PU = capability.getTabletMaxY();
		float PD = 0f;
		float PL = capability.getTabletMaxX();
		float PR = 0f;
		for (int i=0; i < getPenData().length; i++) {
			final PenData p1 = getPenData()[i];
			if(p1.getSw()==0) continue;
			
			final float x = p1.getX()*panel.getWidth()/capability.getTabletMaxX();
			final float y = p1.getY()*panel.getHeight()/capability.getTabletMaxY();
			
			if(x<PL) PL=x; if(x>PR) PR=x;
			if(y<PU) PU=y; if(y>PD) PD=y;
		}
		
		// Ritaglia l'immagine
		int margin = 10;
		// Example: bounds left 100, right 300, top 50, bottom 120 with margin 10 give x 90, y 40,
		// w 220, h 90, clamped so the crop stays inside the canvas.
		int x = (int) PL-margin; if(x<0) x=0;
		int y = (int) PU-margin; if(y<0) y=0;
		int w = (int) PR-x+margin; if(w+x>dim.getWidth()) w=(int) dim.getWidth()-x;
		int h = (int) PD-y+margin; if(h+y>dim.getHeight()) h=(int) dim.getHeight()-y;
		bi = bi.getSubimage(x, y, w, h);
		
		return bi;
	}
	
	
	/**
	 * Returns a fresh array copy of the stored samples, or null once penData has been set to null
	 * by cancel or a report error.
	 */
	public PenData[] getPenData() {
		if(penData!=null)
			return penData.toArray(new PenData[0]);
		return null;
	}
	
	public Information getInformation() {
		// Gated on penData, so after a cancel this returns null even though information is still
		// held.
		if(penData!=null)
			return information;
		return null;
	}
	
	public Capability getCapability() {
		if(penData!=null)
			return capability;
		return null;
	}

	private void pressOkButton(final Integer orig) throws STUException {
		// Impossibilita' confermare senza firmare
		if(getPenData()==null || getPenData().length==0) ret=false; else ret=true;
		
		if(orig!=null) {
			if(orig==0) {
				// A panel click closes the dialog only after the tablet confirm has enabled the
				// button.
				if(btns[2].enabled) dispose();
			} else if(orig==1) {
				// A pen confirm on the tablet freezes the capture: confirm is enabled on the
				// panel, inking and encrypted capture stop and the tablet screen is cleared, while
				// the dialog stays open for the final click on the panel.
				btns[2].enabled=true; bitmap_panel = createScreenImage2(); panel.repaint();
				tablet.setInkingMode(InkingMode.Off);
				if(encrypted) { tablet.endCapture(); encrypted=false; }
				tablet.setClearScreen();
				return;
			}
		} else Globs.mexbox(context, "Orig", "Origine evento non specificata!", JOptionPane.ERROR_MESSAGE);
	}
	
	private void pressClearButton(final Integer orig) throws Exception {
		// Runs for every origin: rewrites the form on the tablet and discards stored strokes.
		clearScreen();
		if (orig!=null) {
			if (orig==0) {
				// After a tablet confirm, inking is off; a panel clear restarts capture and inking
				// so a new signature can be taken, and disables confirm again so onPenData accepts
				// samples.
				if (tablet.getInkingMode() == InkingMode.Off.getValue())
				{
					if (ProtocolHelper.supportsEncryption(tablet.getProtocol()) || tablet.isSupported((byte) 80))
					{
						tablet.startCapture(12648430);
						encrypted=true;
					}
					tablet.setInkingMode(InkingMode.On);
				}
				
				btns[2].enabled=false; bitmap_panel = createScreenImage2(); panel.repaint();
			}
		}
	}
	
	private void pressCancelButton(Integer orig) throws STUException {
		// A cancel from the tablet pen is ignored, because the tablet image shows that button
		// blank and greyed; only the panel or a null origin closes the dialog.
		if(orig!=null && orig==1) return; 
		
		// Dropping the list makes getPenData, getInformation and getCapability return null for the
		// caller.
		penData = null;
		ret=false;
		dispose();
	}
	
	/**
	 * Needs penData to be non-null; the write is skipped in signature mode because that mode
	 * stores its images on the device.
	 */
	private void clearScreen() throws STUException {
		if(!useSigMode) tablet.writeImage(encodingMode, bitmapData);
		penData.clear();
		isDown=0;
		panel.repaint();
	}
	
	// Writes the sig-mode image to the STU unless the MD5 hash stored on the device already matches it.
	private void checkSigModeImage(boolean pushed, byte[] imageData) throws STUException, NoSuchAlgorithmException
	{
		boolean[] sigKeyEnabled = { true, true, true };
		RomStartImageData romStartImageData = RomStartImageData.initializeSignature(encodingMode, pushed, sigScreenImageNum, sigKeyEnabled);
		
		// Asks the device for the hash of the stored image in this slot; a result of 0 means a
		// hash came back and can be compared.
		tablet.setRomImageHash((byte) 4, pushed, sigScreenImageNum);
		RomImageHash romImgHash = tablet.getRomImageHash();
		boolean writeImage = true;
		if(romImgHash.getResult()==0) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			final byte[] hash = md.digest(imageData);
			// The image is rewritten whenever the hash could not be read or does not match the MD5
			// digest of the new bytes.
			if (Arrays.equals(hash, romImgHash.getHash())) writeImage=false; // Se hash coincidenti non sovrascrivo
		}
		
		if(writeImage)
			tablet.writeRomImage(romStartImageData, imageData);
	}
	
	// Writes the signature-mode images to the tablet and switches it to signature mode.
	// Returns false if anything fails.
	private boolean initializeSigMode() {
		try {
			// The same order array places the button images and is passed to the device's
			// signature mode, so drawn positions and the device's key mapping match.
			byte[] order = new byte[] { 2, 0, 1 };
			byte[] btnOrder = order;
			
			// Colors
			Color[] btnsUpColors = { new Color(0,96,255), Color.RED, Color.GREEN.darker() };
			Color[] btnsDownColors = { btnsUpColors[0].darker(), btnsUpColors[1].darker(), btnsUpColors[2].darker() };
			
			// Send the image-up to the tablet.
			//
			BufferedImage btnsUp = createScreenImage(btnsUpColors, Color.BLACK, btnOrder);
			byte[] bitmapData = ProtocolHelper.flatten(btnsUp, btnsUp.getWidth(), btnsUp.getHeight(), encodingMode);
			checkSigModeImage(false, bitmapData);
			
			//
			// Send the image-down to the tablet.
			//
			
			BufferedImage btnsPushed = createScreenImage(btnsDownColors, Color.WHITE, btnOrder);
			bitmapData = ProtocolHelper.flatten(btnsPushed, btnsPushed.getWidth(), btnsPushed.getHeight(), encodingMode);
			checkSigModeImage(true, bitmapData);
			
			//
			//  Set the operational mode.
			//
			
			OperationMode_Signature sigMode = new OperationMode_Signature(sigScreenImageNum, btnOrder, (byte) 0, (byte) 0);
			// Both images are stored before the mode switch, since signature mode shows them from
			// device memory.
			tablet.setOperationMode(OperationMode.initializeSignature(sigMode));
			
			//  Initialize the image on the pad and the image that we will draw on, so they match.
			//
			
			bitmap_panel = createScreenImage(btnsUpColors, Color.BLACK, null);
			bitmap_tablet = createScreenImage(btnsUpColors, Color.BLACK, null);
			
		} catch(Exception ex) { return false; }
		return true;
	}
	
	
	// Creates a bitmap with a caption line and three colored buttons.
	// To write the bitmap to the STU, call ProtocolHelper.flatten first.
	private BufferedImage createScreenImage(Color[] btnColors, Color txtColor, byte[] btnOrder) {
		BufferedImage image = new BufferedImage(capability.getScreenWidth(), capability.getScreenHeight(), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D gfx = image.createGraphics();
		
		// Fill in the background
		gfx.setColor(java.awt.Color.WHITE);
		gfx.fillRect(0, 0, image.getWidth(), image.getHeight());
		
		// Text size is half the height of the first button's bounds, so btns must already have
		// bounds when this runs.
		double fontSize = btns[0].bounds.getHeight()/2.0;
		gfx.setFont(new Font("Arial", Font.PLAIN, (int) fontSize));
		gfx.setColor(java.awt.Color.BLACK);
		gfx.drawString("Fattura N. 10 - Importo 100€", 10, 10+(int)fontSize);
		
		// Loop three times and draw the three buttons
		for (int i = 0; i < btns.length; i++)
		{
			// Get the bounds of the button to draw, either
			// in normal rectangular order or based on the order array sent by protocol.
			final Button btn = btns[i];
			// Colors and labels follow index i, while the rectangle comes from btnOrder[i] when an
			// order is given.
			final Rectangle bounds = btns[(btnOrder == null) ? i : btnOrder[i]].bounds;

			// Fill in the colors for the buttons
			if (encodingMode != EncodingMode.EncodingMode_1bit)
			{
				gfx.setColor(btnColors[i]);
				gfx.fillRect((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight());
			}

			// Add the borders for the button
			gfx.setColor(txtColor);
			gfx.drawRect((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight());

			// Add text for the button with the color of the border.
			drawCenteredString(gfx, btn.text, (int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight());
		}
		
		gfx.dispose();
		return image;
	}
	
	private BufferedImage createScreenImage2() {
		BufferedImage image = new BufferedImage(capability.getScreenWidth(), capability.getScreenHeight(), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D gfx = image.createGraphics();
		
		Stroke orig_stroke = gfx.getStroke();
		
		// Fill in the background
		double fontSize = btns[0].bounds.getHeight()/2.0;
		gfx.setColor(java.awt.Color.WHITE);
		gfx.fillRect(0, 0, image.getWidth(), image.getHeight());
		
		gfx.setColor(java.awt.Color.BLACK);
		gfx.drawRect(0, 0, image.getWidth(), image.getHeight()-1);
		
		gfx.setColor(Color.RED);
		gfx.setFont(new Font("Sans Serif", Font.BOLD, (int) fontSize));
		gfx.setFont(gfx.getFont().deriveFont(AffineTransform.getScaleInstance(0.9, 1.0)));
		// The baseline is placed one font height down, so the first line of text is not clipped at
		// the top.
		gfx.drawString(Globs.AZIENDA.getString("azienda_ragsoc"), 10, gfx.getFontMetrics(gfx.getFont()).getHeight());
		
		
		if(values!=null) {
			gfx.setColor(java.awt.Color.BLACK);
			// Font at 80 percent of the base size: with base 34.5 this is 34 - 6 = 28.
			gfx.setFont(new Font("Arial", Font.PLAIN, (int) fontSize-(int) (fontSize*20.0/100.0)));
			gfx.setFont(gfx.getFont().deriveFont(AffineTransform.getScaleInstance(0.9, 1.0)));
			gfx.drawString(Globs.getDocDesc(values.getString("tesdoc_code"), values.getDateDB("tesdoc_date"), values.getInt("tesdoc_num"), values.getString("tesdoc_group"), values.getInt("tesdoc_cliforcode")) + " - Totale: "+Globs.convDouble(values.getDouble("tesdoc_impdoc"), "###,##0.00", true)+" €", 10, (int)fontSize+35+gfx.getFontMetrics(gfx.getFont()).getHeight());
			
			gfx.setFont(new Font("Arial", Font.BOLD, (int) fontSize-(int) (fontSize*20.0/100.0)));
			// The customer or supplier line appears only when a counterpart code other than the
			// default is set; subject type 1 selects the supplier label.
			if(!values.getInt("tesdoc_cliforcode").equals(Globs.DEF_INT)) {
				if(values.getInt("tesdoc_typesogg").equals(1))
					gfx.drawString("Fornitore: "+values.getString("tesdoc_clifordesc"), 10, image.getHeight()/3-10);
				else
					gfx.drawString("Cliente: "+values.getString("tesdoc_clifordesc"), 10, image.getHeight()/3-10);
			}
		}
		
		gfx.setColor(java.awt.Color.BLACK);
		gfx.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		// Divider at one third of the screen height; the header text sits above it and the
		// signature area below.
		gfx.drawLine(0, image.getHeight()/3, image.getWidth(), image.getHeight()/3);
		
		gfx.setStroke(orig_stroke);
		
		// Firma visibile
		gfx.setColor(java.awt.Color.BLACK);
		// Font at 60 percent of the base size: with base 34.5 this is 34 - 13 = 21.
		gfx.setFont(new Font("Comic Sans MS", Font.PLAIN, (int) fontSize-(int) (fontSize*40.0/100.0)));
		gfx.drawString("Firma leggibile", 10, image.getHeight()/3+gfx.getFontMetrics(gfx.getFont()).getHeight());
		
		gfx.setFont(new Font("Arial", Font.PLAIN, (int) fontSize));
		
		for (int i = 0; i < btns.length; i++) {
			// Fill in the colors for the buttons
			if (encodingMode != EncodingMode.EncodingMode_1bit)
			{
				if(btns[i].col_bckg!=null) gfx.setColor(btns[i].col_bckg); else gfx.setColor(java.awt.Color.WHITE);
				// A disabled button is always filled grey, overriding its own background color.
				if(!btns[i].enabled) gfx.setColor(java.awt.Color.LIGHT_GRAY);
				
				gfx.fillRect((int)btns[i].bounds.getX(), (int)btns[i].bounds.getY(), (int)btns[i].bounds.getWidth(), (int)btns[i].bounds.getHeight());
			}
			
			// Add the borders for the button
			if(btns[i].col_bord!=null) {
				gfx.setColor(btns[i].col_bord);
				gfx.drawRect((int)btns[i].bounds.getX(), (int)btns[i].bounds.getY(), (int)btns[i].bounds.getWidth(), (int)btns[i].bounds.getHeight());
			}
			
			// Add text for the button
			gfx.setColor(btns[i].col_text);
			// Disabled cancel shows no label and disabled confirm shows a waiting label; enabled
			// buttons show their own text.
			if(i==1 && !btns[i].enabled)
				drawCenteredString(gfx, "", (int)btns[i].bounds.getX(), (int)btns[i].bounds.getY(), (int)btns[i].bounds.getWidth(), (int)btns[i].bounds.getHeight());
			else if(i==2 && !btns[i].enabled)
				drawCenteredString(gfx, "Attesa firma...", (int)btns[i].bounds.getX(), (int)btns[i].bounds.getY(), (int)btns[i].bounds.getWidth(), (int)btns[i].bounds.getHeight());
			else
				drawCenteredString(gfx, btns[i].text, (int)btns[i].bounds.getX(), (int)btns[i].bounds.getY(), (int)btns[i].bounds.getWidth(), (int)btns[i].bounds.getHeight());
		}
		
		gfx.dispose();
		return image;
	}
	
	// Center text on the x,y of a rectangle based on font metrics
	private void drawCenteredString(Graphics2D gfx, String text, int x, int y, int width, int height) {
		FontMetrics fm = gfx.getFontMetrics(gfx.getFont());
		int textHeight = fm.getHeight();
		int textWidth = fm.stringWidth(text);
		// Example: width 266, text width 100 and x 0 give textX 83; adding the ascent places the
		// baseline so the text box is centred vertically.
		int textX = (width - textWidth)/2 + x;
		int textY = (height - textHeight)/2 + fm.getAscent() + y;
		gfx.drawString(text, textX, textY);
	}
	
	// Disegna un tratto tra due punti, in pixel del pannello
	private void drawInk(Graphics2D gfx, PenData pd0, PenData pd1) {
		// Same color and stroke width as getImage, so live ink and the exported image look alike.
		gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		gfx.setColor(new Color(0,0,64, 255));
		gfx.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		
		java.awt.geom.Point2D.Float pt0 = tabletToClient(pd0);
		java.awt.geom.Point2D.Float pt1 = tabletToClient(pd1);
		
		Shape l = new Line2D.Float(pt0, pt1);
		gfx.draw(l);
	}
	
	// Ridisegna tutta la firma acquisita
	private void drawInk(Graphics2D gfx) {
		PenData[] pd = new PenData[0];
		// Copies the list first, so the loop works on a fixed snapshot even if new samples are
		// added while painting.
		pd = penData.toArray(pd);
		
		// Disegna ogni linea
		for(int i=1; i < pd.length; ++i) {
			// A pen-up sample on either end marks a gap between strokes, so no line joins separate
			// strokes.
			if(pd[i-1].getSw()==0 || pd[i].getSw()==0) continue;
			
			
			// Disegna la linea
			drawInk(gfx, pd[i - 1], pd[i]);
		}
	}
	
	// Implementazione di ITabletHandler

	@Override
	public void onDevicePublicKey(DevicePublicKey arg0) {
		
	}

	@Override
	public void onEncryptionStatus(EncryptionStatus arg0) {
		
	}

	@Override
	public void onEventDataKeyPad(EventDataKeyPad arg0) {
		
	}

	@Override
	public void onEventDataKeyPadEncrypted(EventDataKeyPadEncrypted arg0) {
		
	}

	@Override
	public void onEventDataPinPad(EventDataPinPad arg0) {
		
	}

	@Override
	public void onEventDataPinPadEncrypted(EventDataPinPadEncrypted arg0) {
		
	}

	@Override
	public void onEventDataSignature(EventDataSignature eventData) {
		// The encrypted and plain signature events both go through the same key dispatch.
		onSignatureEvent(eventData.getKeyValue());
	}

	@Override
	public void onEventDataSignatureEncrypted(EventDataSignatureEncrypted eventData) {
		onSignatureEvent(eventData.getKeyValue());
	}

	private void onSignatureEvent(byte keyValue) {
		//  See SignatureKey for available key values.
		try {
			switch (keyValue)
			{
				case 0x00: // Cancel
					// Passes a null origin, so confirm shows the unspecified-origin message and
					// clear only clears the screen.
					pressCancelButton(null);
					break;
				case 0x01: // Ok
					pressOkButton(null);
					break;
				case 0x02: // Clear
					pressClearButton(null);
					break;
				default:
					// Unknown key
					break;
			}
		} catch(Exception e) { }
	}

	@Override
	public void onGetReportException(STUException e) {
		// A read failure ends the session: the user is told, the tablet is released and the stored
		// samples are dropped.
		Globs.mexbox(context, "Error (onGetReportException)", "Errore: "+e.getMessage(), JOptionPane.ERROR_MESSAGE);
		
		tablet.disconnect();
    	tablet = null;
    	penData = null;
		// Hiding the modal dialog makes the blocked setVisible call in the constructor return.
		setVisible(false);
	}

	@Override
	public void onUnhandledReportData(byte[] arg0) {
		
	}
	
	// ---------------------------
	@Override public void onPenData(PenData penData) {
		// Once confirm is enabled, every further sample is ignored until a panel clear disables it
		// again.
		if(btns[2].enabled) return; // Disabilita se bottone di OK e' abilitato (= a video c'è firma)
		
		Point2D pt = tabletToScreen(penData);
		
		int btn=0;
		for(int i=0; i<btns.length; ++i) {
			// btn is 0 outside every button, otherwise the button index plus one.
			if(btns[i].bounds.contains(pt)) { btn=i+1; break; }
		}
		
		// The isDown field holds 0 when the pen is up, -1 during a signature stroke, and 1 to 3
		// when the stroke began on that button.
		boolean isDown=penData.getSw()!=0;
		if(isDown) {
			// Se la penna non parte da un bottone, e' la firma
			if(this.isDown==0) {
				// The start point alone decides the stroke's role: a stroke that starts on a
				// button never adds ink, even if it moves onto the signature area.
				if(btn>0) this.isDown=btn; else this.isDown=-1;
			} else if(!this.penData.isEmpty() && this.isDown==-1) {
				Graphics2D gfx = (Graphics2D)panel.getGraphics();
				// Draws only the new segment straight onto the panel instead of repainting; the
				// first sample of a stroke draws nothing, because isDown was 0 then.
				drawInk(gfx, this.penData.get(this.penData.size()-1), penData);
				gfx.dispose();				
			}
			
			if(this.isDown==-1) this.penData.add(penData);
		} else {
			if(this.isDown!=0) {
				// A click fires only when the pen lifts inside the same button it went down on,
				// and never in signature mode.
				if(btn>0 && btn==this.isDown && !useSigMode) { btns[btn-1].performClick(1); }
				this.isDown=0;
			}
				
			// The pen-up sample is stored only when strokes already exist, marking the end of the
			// stroke for the drawing code.
			if(!this.penData.isEmpty()) this.penData.add(penData);
		}
	}
	// ----------------------------

	@Override
	public void onPenDataEncrypted(PenDataEncrypted penDataEncrypted) {
		// Both decrypted samples are fed in order, as if they had arrived one at a time.
		onPenData(penDataEncrypted.getPenData1());
		onPenData(penDataEncrypted.getPenData2());
	}

	@Override
	public void onPenDataEncryptedOption(PenDataEncryptedOption penDataEncryptedOption) {
		onPenData(penDataEncryptedOption.getPenDataOption1());
		onPenData(penDataEncryptedOption.getPenDataOption2());
	}

	@Override
	public void onPenDataOption(PenDataOption penDataOption) {
		// These sample types are passed straight on as plain PenData, so any extra fields they
		// carry are not used.
		onPenData(penDataOption);
	}

	@Override
	public void onPenDataTimeCountSequence(PenDataTimeCountSequence penDataTimeCountSequence) {
		onPenData(penDataTimeCountSequence);
	}

	@Override
	public void onPenDataTimeCountSequenceEncrypted(PenDataTimeCountSequenceEncrypted penDataTimeCountSequenceEncrypted) {
		onPenData(penDataTimeCountSequenceEncrypted);
	}
}
