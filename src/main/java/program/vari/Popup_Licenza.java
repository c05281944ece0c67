/*
 * Shows a modal dialog that asks for a license code and a serial number, checks them and returns
 * them to the caller as a map. showDialog builds the dialog, and the constructor stays inside
 * setVisible until one of the buttons calls dispose. The buttons pass the result back through the
 * static valoresel field. Ok first runs verifica, which validates both fields, downloads the
 * license through Globs.GESLIC and reads it back. Only when a license is found does it store a map
 * under the keys licenze_codlic and licenze_numserial; Annulla or Escape leave null. When the
 * caller supplies a code, that field is filled and locked, so only the serial is typed.
 */
package program.vari;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

public class Popup_Licenza extends JDialog implements FocusListener {
  private static final long serialVersionUID = 1L;

  private JDialog       dialog       = this;
  private Connection    conn         = null;
  private String        applic       = null;
  private String        codlic       = null;
  private MyPanel       panel_total  = null;
  private MyTextField   txt_codlic   = null;
  private MyTextField   txt_serial   = null;
  private MyButton      btn_annulla  = null;
  private MyButton      btn_conferma = null;
  /**
   * Static, so the value outlives the dialog instance and showDialog can read it after the modal
   * dialog has closed.
   */
  private static MyHashMap  valoresel   = null;

  private Thread        process      = null;
  private MyHashMap     licenza      = null;
  private Gest_Color    gc           = null; 

  /**
   * initialize must create the fields and buttons before gc.setComponents and settaeventi use
   * them. Because the dialog is modal, setVisible(true) returns only after dispose. If initialize
   * throws, the error is reported and the dialog is never shown.
   */
  private Popup_Licenza(Connection conn, String applic, String codlic) {
    super(Globs.MENUFRAME, null, true);
    if (conn == null)
      return;
    this.conn = conn;
    this.applic = applic;
    this.codlic = codlic;
    this.gc = new Gest_Color(applic);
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
    setVisible(true);
  }

  /**
   * Returns the map built by Ok, or null after Annulla or Escape.
   */
  public static MyHashMap showDialog(Connection conn, String progname, String codlic) {
    new Popup_Licenza(conn, progname, codlic);
    return valoresel;
  }

  public void execThread(boolean attesa, int dir) {
    process = new ProcessThread();
    process.start();
    if (attesa)
      while (process.isAlive()) {
      }
  }

  class ProcessThread extends Thread {
    public ProcessThread() {
    }

    public void run() {
    }
  }

  /**
   * Stops at the first failing check, shows a message and moves focus to the field to correct. An
   * empty code fails before the serial is looked at. download_lic runs before getLicenzaDB so the
   * lookup can find the license just fetched; a null result means it is rejected.
   */
  private boolean verifica() {
    if (txt_codlic.getText().isEmpty()) {
      Globs.mexbox(dialog, "Attenzione", "Codice licenza non corretto!", 0);
      txt_codlic.requestFocusInWindow();
      return false;
    }
    if (!Globs.GESLIC.check_sn(txt_serial.getText())) {
      Globs.mexbox(dialog, "Attenzione", "Numero di serie non corretto!", 0);
      txt_serial.requestFocusInWindow();
      return false;
    }
    Globs.GESLIC.download_lic(txt_codlic.getText(), txt_serial.getText()); 
    licenza = Globs.GESLIC.getLicenzaDB(txt_codlic.getText(), txt_serial.getText()); 
    if (licenza == null) {
      Globs.mexbox(dialog, "Attenzione", "Licenza non valida!", 0);
      txt_serial.requestFocusInWindow();
      return false;
    }
    return true;
  }

  public void settaeventi() {
    // alla partenza del dialog lo stato e':
    // - la PK e' abilitata/disabilitata a seconda del chiamante
    if (txt_codlic.isEnabled()) {
      txt_codlic.requestFocusInWindow();
    } else {
      txt_serial.requestFocusInWindow();
    }

    // The binding is registered for the whole focused window, so Escape typed in any field takes
    // the same path as Annulla and clears valoresel.
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke, "ESCAPE");
    this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        btn_annulla.doClick();
      }
    });

    // Only the serial field gets this focus listener, so only its background changes colour.
    txt_serial.addFocusListener(this);
    txt_serial.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
      }

      // Enter in the serial field acts like Ok, including all of verifica's checks.
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          btn_conferma.doClick();
      }
    });
    btn_annulla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reset explicitly, because the static field may still hold the map from an earlier
        // confirmation.
        valoresel = null;
        dispose();
      }
    });
    btn_conferma.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // On failure the dialog stays open and keeps the typed values, so the user can correct
        // them.
        if (verifica() == false)
          return;
        valoresel = new MyHashMap();
        valoresel.put("licenze_codlic", txt_codlic.getText());
        valoresel.put("licenze_numserial", txt_serial.getText());
        dispose();
      }
    });
  }

  /**
   * The colours come from the palette loaded by Gest_Color for applic. The gc check covers the
   * case where it was not created.
   */
  public void focusGained(FocusEvent event) {
    if (gc != null)
      setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
  }

  public void focusLost(FocusEvent event) {
    if (gc != null)
      setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
  }

  private void setSelCol(Component comp, Color col) {
    comp.setBackground(col);
  }

  private void initialize() {
    if (this.getTitle() == null)
      setTitle("Procedura di attivazione licenza");
    setResizable(false);
    setBounds(100, 100, 500, 500);
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // Toolkit modality blocks input to every other window of the application until the dialog
    // closes, not just to its owner.
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    String strinfo = "<HTML>" 
        + "Immettere i dati ricevuti dal rivenditore del Software.<BR>Attenzione verificare di essere connessi a internet.<BR>"
        + "</HTML>";
    MyPanel panel_info = new MyPanel(panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
    MyLabel lbl_info = new MyLabel(panel_info, 1, 0, strinfo, SwingConstants.CENTER, null);
    lbl_info.setForeground(Color.red);

    MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, new FlowLayout(FlowLayout.CENTER, 5, 5), "");
    panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

    MyPanel panel_codlic = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_codlic, 1, 20, "Codice licenza (Partita Iva)", SwingConstants.LEFT, null);
    txt_codlic = new MyTextField(panel_codlic, 20, "W011", null);

    MyPanel panel_serial = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_serial, 1, 20, "Numero di serie", SwingConstants.LEFT, null);
    txt_serial = new MyTextField(panel_serial, 20, "W018", null);

    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
    // A null or empty codlic leaves the field editable. Otherwise it is locked, and settaeventi
    // then starts focus on the serial field.
    if (Globs.checkNullEmpty(codlic)) {
      txt_codlic.setText(Globs.DEF_STRING);
      txt_codlic.setEnabled(true);
    } else {
      txt_codlic.setText(codlic);
      txt_codlic.setEnabled(false);
    }
  }
}
