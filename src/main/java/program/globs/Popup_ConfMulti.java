/*
 * Shows a modal confirmation dialog that lets an operation go ahead only when the user types the
 * word OK. showDialog clears the shared static result and then builds the dialog. The constructor
 * lays out the components, applies the colors, wires the events and calls setVisible(true), which
 * blocks until the dialog is disposed because the dialog is modal. Cancel, ESC and a wrong word
 * leave the result false, while the confirm button or ENTER sets the result from verifica and
 * closes the dialog only on success. A null connection makes the constructor return before
 * anything is shown, so showDialog returns false.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class Popup_ConfMulti extends JDialog implements FocusListener
{
  private static final long serialVersionUID = 1L;

  private JDialog dialog = this;
  private Connection conn = null;
  private String progname = null;
  private String mexpers = null;

  private MyPanel panel_total = null;
  private MyTextField txt_conferma = null;
  private MyButton btn_annulla = null;
  private MyButton btn_conferma = null;

  /**
   * Static, so showDialog can still read the outcome after the constructor returns; every instance
   * shares it, which is why showDialog clears it before each dialog.
   */
  private static Boolean valoresel = false;

  private Thread process = null;
  private Gest_Color gc = null;

  /* costruttore */
  private Popup_ConfMulti(Connection conn, String progname, String mexpers)
  {
    // Parent is the application's main frame, with no title and modal; initialize later raises the
    // modality to toolkit-modal.
    super(Globs.MENUFRAME, null, true);
    // With a null connection the dialog is never built or shown, so showDialog returns the false
    // it set beforehand.
    if(conn == null) return;
    this.conn = conn;
    this.progname = progname;
    this.mexpers = mexpers;
    
    // imposto i colori
    gc = new Gest_Color(progname);

    // inizializzo la finestra
    try { initialize(); } catch(Exception e) { Globs.gest_errore(null, e, true, true); return; }
    // imposto i colori nei componenti
    gc.setComponents(this);
    // pack della finestra e posizionamento
    pack();  Globs.centerWindow(this);
    // imposto gli eventi
    settaeventi();
    // visualizzo la dialog
    setVisible(true);
  }

  /* return true se confermato, false altrimenti */
  public static boolean showDialog(Connection conn, String progname, String mexpers)
  {
    // Reset first, because the static field may still hold true from an earlier confirmation.
    valoresel = false;
    // The constructor shows the modal dialog and returns only after it is disposed, so valoresel
    // holds the final choice here.
    new Popup_ConfMulti(conn, progname, mexpers);
    return valoresel;
  }

  /**
   * Esecuzione Thread
   * @attesa=true -> attesa termine
   * @attesa=false -> senza attesa termine
   */
  public void execThread(boolean attesa, int dir)
  {
    process = new ProcessThread();
    process.start();
    // With attesa true, the calling thread loops on isAlive without sleeping until the worker
    // thread ends.
    if(attesa)
      while(process.isAlive()) 
        continue;
  }

  //--------------------GESTIONE THREAD-------------------------
  class ProcessThread extends Thread
  {
    public ProcessThread() 
    {
    }

    @Override
    public void run()
    {
    }
  }
  //------------------------------------------------------------

  /* verifica validita' dati */
  private boolean verifica()
  {
    // Exact, case-sensitive match with no trimming: "ok", " OK" and an empty field are all
    // rejected.
    if(!txt_conferma.getText().equals("OK"))
    {
      Globs.mexbox(this, "Attenzione", "Parola non valida!", JOptionPane.ERROR_MESSAGE);
      // Focus goes back to the field so the user can retype without clicking.
      txt_conferma.requestFocusInWindow();
      return false;
    }
    return true;
  }

  /* gestione eventi */
  public void settaeventi()
  {
    txt_conferma.requestFocusInWindow();
    
    // x uscire col tasto ESCAPE
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    // WHEN_IN_FOCUSED_WINDOW makes ESC work whichever component has focus; ESC clicks the cancel
    // button, so the same listener sets the result false and closes the dialog.
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent actionEvent) { btn_annulla.doClick(); } });

    // gestione colore campo col focus
    txt_conferma.addFocusListener(this);
    txt_conferma.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent e) { }
      
      @Override
      public void keyTyped(KeyEvent e) { }
      
      @Override
      public void keyPressed(KeyEvent e) 
      {
        // ENTER clicks the confirm button, so typing OK and pressing ENTER goes through verifica
        // just as a mouse click does.
        if(e.getKeyCode() == KeyEvent.VK_ENTER) btn_conferma.doClick();
      }
    });

    btn_annulla.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      valoresel = false;
      dispose();
    }});

    btn_conferma.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      // On a wrong word verifica shows an error and returns false, so the dialog stays open and
      // the result stays false.
      valoresel = verifica();
      if(valoresel) dispose();
    }});
  }
  
  /* gestione eventi */
  @Override
  public void focusGained(FocusEvent event) 
  {
    if(gc == null) return;
    // The focused field takes the color stored under tabcol_colbg_fieldfocus, and focusLost
    // restores tabcol_colbg_field.
    setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
  }
  
  @Override
  public void focusLost(FocusEvent event) 
  {
    if(gc == null) return;
    setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
  }
  
  private void setSelCol(Component comp, Color col)
  {
    comp.setBackground(col);
  }

  private void initialize()
  {
    // The constructor passes a null title to the superclass, so the default title is applied here.
    if(getTitle() == null)
      this.setTitle("Conferma Operazione");
    setResizable(false);
    setBounds(100, 100, 500, 500);
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // Toolkit-modal blocks input to every window of the application while the dialog is open, not
    // only to the main frame.
    setModalityType(ModalityType.TOOLKIT_MODAL);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    final String strinfo = "<HTML><font color=red>Digitare la parola \"OK\" per eseguire l'operazione richiesta.</font><BR></HTML>";

    String str = strinfo;
    // A caller-supplied message replaces the default HTML instruction unless Globs.checkNullEmpty
    // flags it as null or empty.
    if(!Globs.checkNullEmpty(mexpers)) str = mexpers;
    
    MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    // Replaces the FlowLayout given to the constructor, so the info row, the input row and the
    // strut stack vertically.
    panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

    MyPanel panel_info = new MyPanel(panel_dati, null, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
    new MyLabel(panel_info, 1, 0, str, JLabel.CENTER, null);

    MyPanel panel_datidoc = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_datidoc, 1, 0, "Parola", JLabel.RIGHT, null);
    txt_conferma = new MyTextField(panel_datidoc, 10, ">W002", null);
    panel_dati.add(Box.createVerticalStrut(15));

    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
  }

}
