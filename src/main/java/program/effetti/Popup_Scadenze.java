/*
 * Shows a modal dialog listing due dates, filled by a ListaScad built from the connection, launch
 * context, "giorparamazi" flag, type and "cliforcode" passed to showDialog. The private
 * constructor does all the work: it builds the layout, applies colors, sizes, centers and shows
 * the dialog. Because the dialog is modal, showing it blocks until the window closes, so
 * showDialog returns the static valoresel only after the user leaves. The ESC binding in
 * settaeventi clears valoresel and disposes the window.
 */
package program.effetti;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyPanel;
import program.utility.home.ListaScad;

public class Popup_Scadenze extends JDialog  {

	  private static final long serialVersionUID = 1L;
	  private Connection conn = null;
	  private Gest_Lancio gl = null;
	  private String titolo = null;
	  private Integer effett_type = null;
	  private Integer effett_cliforcode = null;
	  private boolean check_giorparamazi = false;
	  public JDialog context = this;
	  private MyPanel panel_total = null;

	  /**
	   * Static, so it is shared by every dialog instance and keeps its last value between calls to
	   * showDialog.
	   */
	  private static MyHashMap valoresel = null;
	  private Gest_Color gc = null;

	  private Popup_Scadenze(Connection con, Gest_Lancio lanc, String titolo, boolean check_giorparamazi, Integer type, Integer cliforcode) {
	    super(Globs.MENUFRAME, true);
	    conn = con;
	    gl = lanc;
	    this.titolo = titolo;
	    this.check_giorparamazi = check_giorparamazi;
	    effett_type = type;
	    effett_cliforcode = cliforcode;
	    // Created from the launch context's application before initialize so that the color pass
	    // below can run over the finished component tree.
	    gc = new Gest_Color(lanc.applic);
	    initialize();
	    gc.setComponents(this);
	    // Pack must come before centering, since centerWindow needs the final size; setVisible
	    // comes last because on a modal dialog it blocks until the window is closed.
	    context.pack();
	    Globs.centerWindow(this);
	    context.setVisible(true);
	  }

	  /**
	   * Shows the modal dialog and returns the selected value, or null when closed with ESC.
	   */
	  public static MyHashMap showDialog(Connection con, Gest_Lancio lanc, String titolo, boolean check_giorparamazi, Integer type, Integer cliforcode) {
	    // The instance is not kept: the constructor blocks until the dialog closes, so by the next
	    // line valoresel holds the outcome.
	    new Popup_Scadenze(con, lanc, titolo, check_giorparamazi, type, cliforcode);
	    return valoresel;
	  }

	  public void settaeventi() {
	    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
	    // WHEN_IN_FOCUSED_WINDOW makes ESC fire from whichever child component has focus.
	    InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, "ESCAPE");
	    this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
	      public void actionPerformed(ActionEvent actionEvent) {
	        valoresel = null;
	        dispose();
	      }
	    });
	  }

	  public void initialize() {
	    // A null title falls back to the default "Lista Scadenze"; both go through Lang.traduci.
	    if (titolo != null) {
	      setTitle(Lang.traduci(titolo));
	    } else {
	      setTitle(Lang.traduci("Lista Scadenze"));
	    }
	    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    // TOOLKIT_MODAL blocks input to every other top-level window of the application while the
	    // list is open.
	    this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
	    panel_total = new MyPanel(null, new BorderLayout(), null);
	    getContentPane().add(panel_total);
	    MyPanel pnl_scad = new MyPanel(panel_total, BorderLayout.CENTER, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
	    // ListaScad adds its content into pnl_scad and receives the filter values unchanged; no
	    // reference to it is kept.
	    new ListaScad(pnl_scad, conn, gl, check_giorparamazi, effett_type, effett_cliforcode);
	  }

}
