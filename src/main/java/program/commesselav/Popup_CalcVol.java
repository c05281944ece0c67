/*
 * Modal dialog that asks for height, width and quantity and computes the volume as their product,
 * rounded to two decimals and shown in a highlighted label. The label is recomputed whenever any
 * of the three fields loses focus, and Enter moves focus around the fields in a loop. Two confirm
 * buttons run the same checks and confirmation and differ only in the exit code they record. The
 * constructor blocks until the dialog is disposed, so the caller reads getReturn and getValues
 * afterwards.
 */
package program.commesselav;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

/*******************************************************************************
 * Finestra di dialogo per il calcolo del volume a partire da altezza,
 * larghezza e quantita' inserite dall'operatore
 ******************************************************************************/
public class Popup_CalcVol extends JDialog  {
	
	private static final long serialVersionUID = 1L;
	private Component context = null;
    private Connection conn = null;
    private Gest_Lancio gl = null;
	private Double totdoc = Globs.DEF_DOUBLE;
	private MyPanel panel_total = null;
	private MyTextField txt_dimh = null;
	private MyTextField txt_dimw = null;
	private MyTextField txt_dimq = null;
	private MyLabel lbl_calcvol = null;
	private MyButton btn_confagg = null;
	private MyButton btn_confsum = null;
	private MyButton btn_annulla = null;
	/**
	 * Starts as cancel so that closing the window, ESC or Annulla all report cancel without a
	 * confirm.
	 */
	private Integer ret = RET_CANCEL;
	private MyHashMap values = null;
    /**
     * Exit codes the caller compares against getReturn: replace the row value, add to it, or
     * cancel.
     */
    public static Integer RET_OKAGG = 0;
    public static Integer RET_OKSUM = 1;
    public static Integer RET_CANCEL = 2;
    private Gest_Color gc = null;
    /**
     * One listener instance is shared by all three fields; losing focus on any of them refreshes
     * the volume label.
     */
    private MyFocusListener fl = new MyFocusListener();
  	
    // costruttore con parametro la frame di riferimento
    public Popup_CalcVol(JFrame parent, Connection conn, Gest_Lancio gl, String titolo) {
        // The true flag makes the dialog modal; initialize later sets toolkit-wide modality on top
        // of this.
        super(parent, titolo, true);
        this.context = this;
        this.conn = conn;
        this.gl = gl;
        // setta il colore di default per il programma corrente
        this.gc = new Gest_Color(gl.progname);
        // Must run before settaeventi and setComponents, because it creates the fields and label
        // that those calls use.
        initialize();
        // setta il colore di sfondo per questo layout
        this.gc.setComponents(this);
        // setta gli eventi dei componenti
        settaeventi();
        // Sizing happens after all components exist, and it overrides the fixed bounds set in
        // initialize.
        pack();
        Globs.centerWindow(this);
    	// porta il fuoco sul campo altezza
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	txt_dimh.requestFocusInWindow();
            }
        });
        // Returns only after dispose, so the object handed back by showDialog is already closed
        // and holds its result.
        setVisible(true);
    }

    // avvia la finestra di dialogo
    public static Popup_CalcVol showDialog(Component parent, Connection conn, Gest_Lancio gl, String titolo) {
        // Falls back to the main menu frame when the component has no owning frame.
        JFrame frame = Globs.getOwningFrame(parent);
        if (frame == null)
            frame = Globs.MENUFRAME;
        return new Popup_CalcVol(frame, conn, gl, titolo);
    }

	/**
	 * Null unless a confirm path finished; each confirm builds a fresh map with the single key
	 * "volume".
	 */
	public MyHashMap getValues() {
		return values;
	}
	 
    // ritorna il valore di uscita dalla finestra
    public Integer getReturn() {
        return ret;
    }
    
    // calcola il volume
    private Double calcola_volume() {
    	Double volume = Globs.DEF_DOUBLE;
    	// Example: 2.5 × 1.2 × 3 = 9.0, shown as 9.00; 1.234 × 1.111 × 1 = 1.370974, rounded to
    	// 1.37.
    	volume = Globs.DoubleRound((txt_dimh.getDouble() * txt_dimw.getDouble() * txt_dimq.getDouble()) , 2);
    	lbl_calcvol.setText(Globs.convDouble(volume, "###,##0.00", false));
    	return volume;
    }
    
    // verifica i dati inseriti
    private boolean verifica() {
    	// Fields are checked in order height, width, quantity, and the first one equal to the
    	// default double is reported and focused. Only that field is reported; later fields are
    	// not checked.
    	if (txt_dimh.getDouble().equals(Globs.DEF_DOUBLE)) {
    		Globs.mexbox(this.context, "Attenzione", "Inserire l'altezza!", JOptionPane.WARNING_MESSAGE);
    		txt_dimh.requestFocusInWindow();
    		return false;
    	}
    	if (txt_dimw.getDouble().equals(Globs.DEF_DOUBLE)) {
    		Globs.mexbox(this.context, "Attenzione", "Inserire la larghezza!", JOptionPane.WARNING_MESSAGE);
    		txt_dimw.requestFocusInWindow();
    		return false;
    	}
    	if (txt_dimq.getDouble().equals(Globs.DEF_DOUBLE)) {
    		Globs.mexbox(this.context, "Attenzione", "Inserire la quantità!", JOptionPane.WARNING_MESSAGE);
    		txt_dimq.requestFocusInWindow();
    		return false;
    	}
    	return true;
    }

    // setta gli eventi del layout
	public void settaeventi() {
		txt_dimh.addFocusListener(fl);
		txt_dimw.addFocusListener(fl);
		txt_dimq.addFocusListener(fl);
		// The second call derives from the already enlarged font, so the label ends up both 5
		// points larger and bold.
		lbl_calcvol.setFont(lbl_calcvol.getFont().deriveFont(lbl_calcvol.getFont().getSize() + 5.0f));
		lbl_calcvol.setFont(lbl_calcvol.getFont().deriveFont(Font.BOLD));
		lbl_calcvol.setBackground(Color.decode("#FFEFCE"));
       	// escape su pulsante annulla
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        // WHEN_IN_FOCUSED_WINDOW lets ESC close the dialog whichever field holds focus.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
            	ret = RET_CANCEL;
            	dispose();
            }
        });
        // Enter cycles focus height → width → quantity → height. Each move also fires focusLost,
        // which refreshes the volume.
        txt_dimh.addKeyListener(new KeyAdapter() {
	      	 public void keyReleased(KeyEvent e) {}
	      	 public void keyTyped(KeyEvent e) {}
	      	 public void keyPressed(KeyEvent e) {
	      		 if (e.getKeyCode()==KeyEvent.VK_ENTER) {
	      		     txt_dimw.requestFocusInWindow();
	      		 }
	      	 }
	      });
        txt_dimw.addKeyListener(new KeyAdapter() {
	      	 public void keyReleased(KeyEvent e) {}
	      	 public void keyTyped(KeyEvent e) {}
	      	 public void keyPressed(KeyEvent e) {
	      		 if (e.getKeyCode()==KeyEvent.VK_ENTER) {
	      		     txt_dimq.requestFocusInWindow();
	      		 }
	      	 }
	      });
        txt_dimq.addKeyListener(new KeyAdapter() {
	      	 public void keyReleased(KeyEvent e) {}
	      	 public void keyTyped(KeyEvent e) {}
	      	 public void keyPressed(KeyEvent e) {
	      		 if (e.getKeyCode()==KeyEvent.VK_ENTER) {
	      		     txt_dimh.requestFocusInWindow();
	      		 }
	      	 }
	      });
        btn_annulla.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
          	ret = RET_CANCEL;
          	dispose();
          }
        });
        // Validates the fields, recomputes the volume and asks for confirmation. Any answer other
        // than the first option, including closing the box, keeps the dialog open and refocuses
        // height. Confirming stores the volume and the replace code.
        btn_confagg.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	if (! verifica())
        		return;
        	Double vol = calcola_volume();
            String strmex = "<html>Volume calcolato = <strong><font color=red>" + Globs.convDouble(vol, "###,##0.00", false) + "</strong></font><BR><BR>"
            				+ "Confermare il valore?<BR>"
            				+ "</html>";
            Object[] opt = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(context,"Attenzione",strmex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[0]);
            if (retmsg != 0) {
        		txt_dimh.requestFocusInWindow();
        		return;
            }
            ret = RET_OKAGG;
          	values = new MyHashMap();
            values.put("volume", vol);
          	dispose();
          }
        });
        // Same flow as the replace button, but it records the add-to-row code.
        btn_confsum.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
        	if (! verifica())
        		return;
        	Double vol = calcola_volume();
            String strmex = "<html>Volume calcolato = <strong><font color=red>" + Globs.convDouble(vol, "###,##0.00", false) + "</strong></font><BR><BR>"
            				+ "Confermare il valore?<BR>"
            				+ "</html>";
            Object[] opt = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(context,"Attenzione",strmex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[0]);
            if (retmsg != 0) {
        		txt_dimh.requestFocusInWindow();
        		return;
            }
            ret = RET_OKSUM;
          	values = new MyHashMap();
            values.put("volume", vol);
          	dispose();
          }
        });
	}
    /**
     * Recalculates on every focus loss so the label always reflects the values last typed. Gaining
     * focus does nothing.
     */
    class MyFocusListener implements FocusListener {
   	 	public void focusGained(FocusEvent arg0) {}
   	 	public void focusLost(FocusEvent arg0) {
  			calcola_volume();
   	 	}
    }
        
	// inizializza le variabili e crea i componenti 
	public void initialize() {
		// The constructor always passes its title argument; this default title is used only when
		// that argument was null.
		if (getTitle() == null)
			setTitle(Lang.traduci("Ripartizione importi scontrino"));
		setResizable(false);
		setBounds(100, 100, 300, 120);
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Toolkit modality blocks every window of the application while the dialog is open.
        this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
        panel_total = new MyPanel(null, new BorderLayout(), null);
    	this.getContentPane().add(panel_total);
        MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, "Inserire i dati per il calcolo del volume");
        panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
		MyPanel panel_dati = new MyPanel(panel_center,null,null);
        panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
		MyPanel pnl_dimh = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		@SuppressWarnings("unused")
		MyLabel lbl_dimh = new MyLabel(pnl_dimh, 1, 15, "Altezza", JLabel.LEFT, null);
		txt_dimh = new MyTextField(pnl_dimh, 15, "N008.N006", null);
		MyPanel pnl_dimw = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		@SuppressWarnings("unused")
		MyLabel lbl_dimw = new MyLabel(pnl_dimw, 1, 15, "Larghezza", JLabel.LEFT, null);
		txt_dimw = new MyTextField(pnl_dimw, 15, "N008.N006", null);
		MyPanel pnl_dimq = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		@SuppressWarnings("unused")
		MyLabel lbl_dimq = new MyLabel(pnl_dimq, 1, 15, "Quantità", JLabel.LEFT, null);
		txt_dimq = new MyTextField(pnl_dimq, 15, "N008.N006", null);
		// Quantity is preset to 1, so the user normally enters only height and width.
		txt_dimq.setText("1");
		MyPanel pnl_calcvol = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, 2, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_calctva = new MyLabel(pnl_calcvol, 1, 15, "Volume calcolato", JLabel.LEFT, null);
		// Placeholder text, replaced by the first calculation.
		lbl_calcvol = new MyLabel(pnl_calcvol, 1, 12, "0,00", JLabel.RIGHT, Globs.LBL_BORD_2);
		MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.LINE_AXIS));
		MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
        // Sostituisci returns RET_OKAGG, Somma returns RET_OKSUM and Annulla returns RET_CANCEL.
        btn_confagg = new MyButton(panel_tasti, 1, 14, "si.png", "Sostituisci", "Imposta nella riga il volume calcolato", 20);
        btn_confsum = new MyButton(panel_tasti, 1, 10, "segno_piu.png", "Somma", "Somma alla riga il volume calcolato", 20);
    	btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", "Uscita senza salvare le modifiche. (ESC)", 0);
	}
}
