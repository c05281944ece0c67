/*
 * Shows a modal dialog where the user picks a file from the PC to attach to a document identified
 * by code, date and number, then either stores the file as a new attachment row or just hands its
 * path back. showDialog clears the static valoresel and builds the dialog. The constructor lays
 * out the components, applies colours, fills the document fields from params, wires the events and
 * then blocks in setVisible until the dialog is disposed. Confirm validates the chosen file, fills
 * valoresel with its path and, in POPTYPE_SAVEDOC mode, inserts it into comlavalleg. Cancel and
 * Escape leave valoresel null.
 */
package program.commesselav;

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
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import program.db.DatabaseActions;
import program.db.aziendali.Comlavalleg;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * The dialog is also its own FocusListener, so the three document fields change background colour
 * as focus enters and leaves them.
 */
public class Popup_CmlAlleg extends JDialog implements FocusListener {

  private static final long serialVersionUID = 1L;
	
  /**
   * Anonymous listeners below use context as the parent of their message boxes, because inside
   * them this refers to the listener, not the dialog.
   */
  private JDialog context = this;
	private Connection conn = null;
  private String progname = null;
	private MyPanel panel_total = null;
	private MyPanel panel_datidoc = null;
  private MyTextField txt_doccode = null;
  private MyTextField txt_docdate = null;
  private MyTextField txt_docnum = null;
  private MyTextArea txa_docdesc = null;
  private MyButton btn_sfoglia = null;
  private MyLabel lbl_pathfile = null;
  private MyButton btn_anteprima = null;
  private MyButton btn_annulla = null;
	private MyButton btn_conferma = null;
  private MyHashMap params = null;
  /**
   * Static result slot shared between the dialog and showDialog: set by confirm, cleared by
   * cancel, and read by showDialog once the modal dialog has closed.
   */
  private static MyHashMap valoresel = null;

	private Thread process = null;
	private Gest_Color gc = null;
  /**
   * One chooser per dialog, so repeated Sfoglia clicks reopen it where the previous pick left it.
   */
  private JFileChooser fc = new JFileChooser();

  /**
   * Compared against params.getInt("POPUP_TYPE"): 0 archives the file in the database, 1 only
   * returns its path.
   */
  public static int POPTYPE_SAVEDOC = 0;
  public static int POPTYPE_RETPATH = 1;

  /**
   * Private, so the dialog is opened through showDialog. With a null connection it returns before
   * anything is built or shown, and showDialog then returns null.
   */
  private Popup_CmlAlleg(Connection conn, String progname, MyHashMap params) {

    super(Globs.MENUFRAME, null, true);
    
    if (conn == null) return;

    this.conn = conn;
    this.progname = progname;
    this.params = params;
    
    gc = new Gest_Color(progname);

    initialize();
    // Runs after initialize because it works on the components that initialize has just created.
    gc.setComponents(this);
    
    // Must follow initialize, since it writes into the text fields created there.
    settacampi();

    // pack resizes the dialog to its preferred size, replacing the 600x500 from setBounds, and the
    // window is centred afterwards.
    pack();
    Globs.centerWindow(this);
    // Listeners are attached before setVisible, because for a modal dialog setVisible(true) does
    // not return until the dialog closes.
    settaeventi();
    setVisible(true);
  }
	
  public static MyHashMap showDialog(Connection conn, String progname, MyHashMap params) {
  	
		// The constructor returns only after the modal dialog closes, so valoresel already holds
		// this session's result here; it is static, so it is reset first.
		valoresel = null;
		new Popup_CmlAlleg(conn, progname, params);
		return valoresel;
	}
  
	public void execThread(boolean attesa, int dir) {

		process = new ProcessThread();
		process.start();
		
		if (attesa) while (process.isAlive());
	}
  
	//
	// classe per il processo
	//
	class ProcessThread extends Thread {

		public ProcessThread() {
		}

		@Override
		public void run() {
		}
	}
	
	// ----------------------------------------------------------------------------------------------------------
	// Funzioni per la preparazione della maschera
	// ----------------------------------------------------------------------------------------------------------
  
  private void settacampi() {

    // Without params the document fields stay empty and editable, so the user can type the code,
    // date and number; only then does the Enter chain below matter.
    if (params == null) return;

    txt_doccode.setText(params.getString("comlavalleg_doccode"));
    txt_docdate.setMyText(params.getString("comlavalleg_docdate"));
    txt_docnum.setText(params.getString("comlavalleg_docnum"));
    txa_docdesc.setText(params.getString("comlavalleg_note"));

    // Locks the document panel once it has been filled, leaving only the description and the file
    // choice editable.
    Globs.setPanelCompEnabled(panel_datidoc, false);
  }

  /**
   * Returns true only when a path has been chosen and that path still exists on disk. Both
   * failures show the same warning and keep the dialog open.
   */
  private boolean verifica() {
    
    // controllo esistenza file da archiviare
    if (lbl_pathfile.getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Nessun file da archiviare!", JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Verifica esistenza del file
    File file = new File(lbl_pathfile.getText());
    // Catches a file that was moved or deleted after it was chosen with Sfoglia.
    if (file == null || !file.exists()) {
      Globs.mexbox(context, "Attenzione", "Nessun file da archiviare!", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    
    return true;
  }
	
	// ----------------------------------------------------------------------------------------------------------
	// Funzioni eventi
	// ----------------------------------------------------------------------------------------------------------

  public void settaeventi() {
  	
		//
		// Imposta evento su tasto ESCAPE
		//
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes Escape work from any component. Routing it through
		// btn_annulla.doClick gives Escape exactly the same effect as Cancel.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke,"ESCAPE");
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});

    //
    // eventi tasti codice, data, numero e conferma
    //
    txt_doccode.addFocusListener(this);
    // Enter walks focus from code to date to number; Enter on the number presses confirm.
    txt_doccode.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {}
      @Override
      public void keyTyped(KeyEvent e) {}
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            txt_docdate.requestFocusInWindow();
        }
      }
    });
    txt_docdate.addFocusListener(this);
    txt_docdate.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {}
      @Override
      public void keyTyped(KeyEvent e) {}
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            txt_docnum.requestFocusInWindow();
        }
      }
    });
    txt_docnum.addFocusListener(this);
    txt_docnum.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {}
      @Override
      public void keyTyped(KeyEvent e) {}
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            btn_conferma.doClick();
        }
      }
    });
    
    //
    // evento btn_sfoglia
    //
    btn_sfoglia.addActionListener(new ActionListener() {
      // Once a path is already set, replacing it needs an explicit Yes. The default button is No,
      // and any answer other than Yes keeps the current file.
      public void actionPerformed(ActionEvent e) {

        // messaggio di conferma di selezione file se già un file è stato selezionato
        if (!lbl_pathfile.getText().isEmpty()) {
          Object[] opt = {"    Si    ", "    No    "};
          int retmsg = Globs.optbox(context, "Attenzione", "Documento già selezionato, se si sceglie un nuovo file il precedente verrà sostituito.\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
          if (retmsg != JOptionPane.YES_OPTION) return;
        }
        
        int ret = fc.showOpenDialog(context);
        // Cancelling the chooser, or getting no selection, leaves the previous path in the label
        // untouched.
        if (fc.getSelectedFile() == null || ret == JFileChooser.CANCEL_OPTION) return;
        lbl_pathfile.setText(fc.getSelectedFile().getAbsolutePath());
      }
    });
    
    //
    // evento btn_anteprima
    //
    btn_anteprima.addActionListener(new ActionListener() {
      // Preview does nothing when no file is chosen and warns if the path has vanished. Otherwise
      // it hands the file to Globs.apriFile.
      public void actionPerformed(ActionEvent e) {
        
        if (lbl_pathfile.getText().isEmpty()) return;
        File file = new File(lbl_pathfile.getText());
        
        if (!file.exists()) {
          Globs.mexbox(context, "Attenzione", "File inesistente!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        
        Globs.apriFile(file);
      }
    });
    
		//
		// evento btn_annulla
		//
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

        // Clearing valoresel makes showDialog return null for a cancelled dialog.
        valoresel = null;
				dispose();
      }
		});

		//
		// evento btn_conferma
		//
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			
        // valoresel is reset before validation, so a failed check returns early with the dialog
        // still open and no stale result left behind.
        valoresel = null;
        
        // controllo
        if (!verifica()) return;
        
        // Verifica esistenza del file
        File file = new File(lbl_pathfile.getText());
        if (!file.exists()) return;
        
        valoresel = new MyHashMap();
        // The absolute path is returned in both modes, under the key arcdocs_filepath.
        valoresel.put("arcdocs_filepath", file.getAbsolutePath());
        
        //
        // Archiviazione
        //
        if (params != null && params.getInt("POPUP_TYPE").equals(Popup_CmlAlleg.POPTYPE_SAVEDOC)) {

          // determino numero progressivo allegato
          int allegnum = Comlavalleg.getLastNumProg(conn, txt_doccode.getText(), txt_docdate.getDateDB(), txt_docnum.getInt());

          // preparo l'oggetto per l'archiviazione
          DatabaseActions tab = new DatabaseActions(context, conn, "comlavalleg", progname);

          // The new row reuses the document key shown in the locked fields. getLastNumProg is
          // called with the same code, date and number to find the attachment counter for this
          // document.
          tab.values.put("comlavalleg_doccode", txt_doccode.getText());
          tab.values.put("comlavalleg_docdate", txt_docdate.getDateDB());
          tab.values.put("comlavalleg_docnum", txt_docnum.getInt());
          // Pre-increment stores one more than the value read: if getLastNumProg returns 3, this
          // attachment gets number 4.
          tab.values.put("comlavalleg_allegnum", ++allegnum);
          // An attachment added here references no other document, so the three reference columns
          // are written as null.
          tab.values.put("comlavalleg_docrifcode", null);
          tab.values.put("comlavalleg_docrifdate", null);
          tab.values.put("comlavalleg_docrifnum", null);
          // The attachment timestamp is the current date and time, not the document date.
          tab.values.put("comlavalleg_allegdate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
          tab.values.put("comlavalleg_allegname", file.getName());
          // The file content itself goes into the row as a blob, alongside its bare name from 303,
          // so the stored attachment does not depend on the original path.
          tab.values.put("comlavalleg_allegblob", Globs.filetoblob(file));
          tab.values.put("comlavalleg_allegdesc", txa_docdesc.getText());
          tab.values.put("comlavalleg_applic", progname);
          // Records the logged-in user's name taken from Globs.UTENTE, next to the calling
          // program's name stored in comlavalleg_applic.
          tab.values.put("comlavalleg_utente", Globs.UTENTE.getString("utenti_name"));
          tab.values.put("comlavalleg_note", Globs.DEF_STRING);
          
          // archiviazione
          tab.insert(Globs.DB_ALL);
        }
        
        // The dialog closes right after the insert call, and valoresel keeps the path that was set
        // above.
        dispose();
			}
		});
  }
	
	@Override
  public void focusGained(FocusEvent e) {
    // Both focus handlers read their colours from gc's table: the focus colour on entry and the
    // normal field colour on exit.
    if (gc != null) setSelCol((Component) e.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
  }

	@Override
  public void focusLost(FocusEvent e) {
    if (gc != null) setSelCol((Component) e.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
  }
  
  private void setSelCol(Component comp, Color col) {
    comp.setBackground(col);
  }
  
	private void initialize() {
		
		// A title is set only when the constructor left none.
		if (getTitle() == null) setTitle("Allegati Commessa");
    
    setResizable(false);
    setBounds(100, 100, 600, 500);
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // TOOLKIT_MODAL blocks every window of the application, not only the owner frame, while the
    // dialog is open.
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
    
		panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

		String strinfo = "<HTML>Allegati Commessa</HTML>";
		
    MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
    panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

    MyPanel panel_info = new MyPanel(panel_dati, null, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
    MyLabel lbl_info = new MyLabel(panel_info, 1, 0, strinfo, JLabel.CENTER, null);
    lbl_info.setForeground(Color.RED);

    // ------------------
		// parametri del documento 
    // ------------------
    panel_datidoc = new MyPanel(panel_dati, null, null, "Dati Documento");

    panel_datidoc.setLayout(new BoxLayout(panel_datidoc, BoxLayout.PAGE_AXIS));

    MyPanel panel_datidoc1 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.CENTER, 5, 5), null);

    new MyLabel(panel_datidoc1, 1, 10, "Codice", JLabel.LEFT, null);
    txt_doccode = new MyTextField(panel_datidoc1, 10, "W010", null);

    new MyLabel(panel_datidoc1, 1, 10, "Data", JLabel.RIGHT, null);
    txt_docdate = new MyTextField(panel_datidoc1, 10, "date", null);
    
    new MyLabel(panel_datidoc1, 1, 10, "Numero", JLabel.RIGHT, null);
    txt_docnum = new MyTextField(panel_datidoc1, 10, "N010", null);

    // ------------------
		// parametri archiviazione
    // ------------------
    MyPanel panel_datiarc = new MyPanel(panel_dati, null, null, "Parametri archiviazione");
    panel_datiarc.setLayout(new BoxLayout(panel_datiarc, BoxLayout.PAGE_AXIS));

    MyPanel panel_datiarc1 = new MyPanel(panel_datiarc, new FlowLayout(FlowLayout.CENTER, 5, 5), null);

    // descrizione
    new MyLabel(panel_datiarc1, 1, 0, "Descrizione", JLabel.LEFT, null);
    txa_docdesc = new MyTextArea(panel_datiarc1, 90, 4, 1023, "");

    // ------------------
    // seleziona file da archiviare
    // ------------------
    MyPanel panel_selfile = new MyPanel(panel_datiarc, null, null, "Premere il tasto \"Sfoglia\" per selezionare il file dal PC");
    panel_selfile.setLayout(new BoxLayout(panel_selfile, BoxLayout.PAGE_AXIS));

    MyPanel panel_selfile1 = new MyPanel(panel_selfile, new FlowLayout(FlowLayout.CENTER, 5, 10), null);

    new MyLabel(panel_selfile1, 1, 0, "File da Archiviare", JLabel.LEFT, null);
    btn_sfoglia = new MyButton(panel_selfile1, 18, 18, null, null, "Seleziona un file dal PC.", 0);
    // This label is the only place where the chosen path is kept. Sfoglia writes it, and verifica,
    // preview and confirm all read it back with getText.
    lbl_pathfile = new MyLabel(panel_selfile1, 1, 65, "", JLabel.LEFT, Globs.LBL_BORD_1, false);
    btn_anteprima = new MyButton(panel_selfile1, 18, 18, "binocolo.png", null, "Anteprima del file da archiviare.", 0);

    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_conferma = new MyButton(panel_tasti, 1, 15, "si.png", "Salva documento", null, 20);
    btn_annulla = new MyButton(panel_tasti, 1, 12, "no.png", "Annulla", null, 0);
    
    // In path-only mode nothing is saved, so the confirm button is relabelled Ok.
    if (params != null && params.getInt("POPUP_TYPE").equals(Popup_CmlAlleg.POPTYPE_RETPATH)) btn_conferma.setText("Ok");
	}
}
