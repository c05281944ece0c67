/*
 * Shows a modal dialog where the user picks an export format, a destination file and what to do
 * with the result: open it, only save it, store it in the document archive, or send it by e-mail
 * or WhatsApp. The constructor opens a database connection and derives a default file name from
 * the launcher's title or from a given name. It then builds and wires the components, applies the
 * caller's restrictions and shows the dialog, which blocks while it is modal. Changing the format
 * rewrites FILE and the path label through setFileName, and browsing rewrites them through the
 * file chooser. ESC, cancel and confirm each disconnect the connection; callers read ret,
 * getFile() and the public radio buttons once the constructor returns.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import program.db.Database;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;

public class Popup_Export extends JDialog implements FocusListener
{
  private static final long serialVersionUID = 1L;

  private JDialog context = this;
  
  public static int EXP_PDF = 0;
  public static int EXP_XLS = 1;
  public static int EXP_XLSX = 2;
  public static int EXP_CSV = 3;
  public static int EXP_HTML = 4;
  /**
   * Labels shown in cmb_export and reused as descriptions for the chooser filters; the list index
   * is what setFileName and the browse handler switch on.
   */
  public static String[] exp_items = 
  {
    "File PDF (.pdf)",
    "File EXCEL dal 2007 (.xlsx)",
    "File EXCEL 97-2003 (.xls)",
    "File CSV (.csv)",
    "File HTML (.html)"
  };
  
  private JDialog dialog = this;
  private Connection conn = null;
  /**
   * Outcome for the caller: true after a permitted confirmation or when the dialog is built
   * invisible; it stays false on cancel, ESC, a denied permission or a failed connection.
   */
  public boolean ret = false;
  /**
   * Copied from the constructor argument; only an explicit 0 disables the archive option, and null
   * applies no restriction.
   */
  public Integer flagarcdocs = null;

  private MyPanel panel_total = null;
  public MyComboBox cmb_export = null;
  public MyButton btn_sfoglia = null;
  public MyLabel lbl_pathfile = null;
  public MyRadioButton rad_open = null;
  public MyRadioButton rad_null = null;
  public MyRadioButton rad_mail = null;
  public MyRadioButton rad_arcd = null;
  public MyRadioButton rad_what = null;
  
  public MyButton btn_annulla = null;
  public MyButton btn_conferma = null;

  /**
   * Destination file: it starts as PATH_STAMPE plus the default name and is rewritten by
   * setFileName and by the browse button.
   */
  private File FILE = null;

  private Gest_Color gc = null;
  private Gest_Lancio gl = null;
  
  /* costruttore */
  public Popup_Export(Gest_Lancio gl, String titolo, String filename, boolean openfile, Integer fixcombo, Integer flagarcdocs, boolean visible)
  {
    super(Globs.MENUFRAME, titolo, true);
    
    ret = false;
    
    // The connection is opened here and closed by the ESC, cancel and confirm handlers.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // Without a connection nothing is built or shown and ret stays false.
    if(conn == null) return;
    
    this.gl = gl;

    // imposto il nome file di default
    String tmp_filename = "stampa";
    
    // se esiste un titolo lo utilizzo x il nome file
    if(gl.titolo != null)
    {
      // replaceAll takes regular expressions: the first pattern matches one backslash and the
      // second one slash, so a title such as Vendite/Mensili becomes Vendite-Mensili and cannot
      // add folders to the path. A result longer than 40 characters is then cut to its first 40.
      tmp_filename = gl.titolo.replaceAll("\\\\", "-");
      tmp_filename = tmp_filename.replaceAll("\\/", "-");
      
      // mi tengo al max 40 caratteri
      if(tmp_filename.length() > 40) tmp_filename = tmp_filename.substring(0, 40);
    }
  
    // controllo se c'e' un filename specificato
    if(filename != null)
      tmp_filename = filename;

    // The name is appended straight to PATH_STAMPE with no extension yet; setFileName adds one, so
    // with PDF selected, stampa becomes stampa.pdf.
    this.FILE = new File(Globs.PATH_STAMPE + tmp_filename);
    
    // imposto i colori
    gc = new Gest_Color(gl.program_2);

    // inizializzo la finestra
    try { initialize(); } catch(Exception e) { Globs.gest_errore(null, e, true, true); return; }
    // imposto i colori nei componenti
    gc.setComponents(this);
    // pack della finestra e posizionamento
    pack();  Globs.centerWindow(this);
    // imposto gli eventi
    settaeventi();
    
    // se passato il fixcombo
    if(fixcombo != null)
    {
      // Locks the format to the given index; the setFileName call below picks the extension for
      // this index.
      cmb_export.setSelectedIndex(fixcombo);
      cmb_export.setEnabled(false);
    }

    // se passato openfile=false
    if(!openfile)
      rad_null.setSelected(true);
    
    this.flagarcdocs = flagarcdocs;
    if(this.flagarcdocs != null && this.flagarcdocs.equals(0))
      this.rad_arcd.setEnabled(false);
    
    // se non esiste il numero di telefono per WhatsApp
    if(Globs.checkNullEmpty(Globs.UTENTE.getString("utenti_whatsapp")))
      this.rad_what.setEnabled(false);
    
    // Runs after every restriction is applied, so the extension and the path label match the final
    // combo selection.
    setFileName();
    
    // visualizzo la dialog
    setVisible(visible);
    
    // An invisible dialog gets no user choice, so ret is set true and the caller proceeds with the
    // defaults computed above.
    if(!visible) ret = true;
  }

  public static Popup_Export showDialog(Gest_Lancio gl, String titolo, String filename, boolean openfile, Integer fixcombo, Integer flagarcdocs, boolean visible)
  {
    // Returns the instance so the caller can read ret, getFile() and the selected radio button
    // after the modal dialog closes.
    return new Popup_Export(gl, titolo, filename, openfile, fixcombo, flagarcdocs, visible);
  }

  private void setFileName()
  {
    // Stays empty when the index matches no case, for example -1, and then the known extension is
    // simply removed: a.pdf becomes a.
    String cmb_extension = "";
    switch(cmb_export.getSelectedIndex())
    {
      case 0: cmb_extension = ".pdf"; break;
      case 1: cmb_extension = ".xlsx"; break;
      case 2: cmb_extension = ".xls"; break;
      case 3: cmb_extension = ".txt"; break;
      case 4: cmb_extension = ".html"; break;
    }
    
    // Swaps the current known extension for the new one: stampa.pdf becomes stampa.xlsx when index
    // 1 is selected. A name with none of these suffixes gets the new extension appended.
    if(FILE.getName().endsWith(".pdf"))
      FILE = new File(FILE.getParentFile(), FILE.getName().replace(".pdf", cmb_extension));
    else if(FILE.getName().endsWith(".xlsx"))
      FILE = new File(FILE.getParentFile(), FILE.getName().replace(".xlsx", cmb_extension));
    else if(FILE.getName().endsWith(".xls"))
      FILE = new File(FILE.getParentFile(), FILE.getName().replace(".xls", cmb_extension));
    else if(FILE.getName().endsWith(".docx"))
      FILE = new File(FILE.getParentFile(), FILE.getName().replace(".docx", cmb_extension));
    else if(FILE.getName().endsWith(".doc"))
      FILE = new File(FILE.getParentFile(), FILE.getName().replace(".doc", cmb_extension));
    else if(FILE.getName().endsWith(".txt"))
      FILE = new File(FILE.getParentFile(), FILE.getName().replace(".txt", cmb_extension));
    else if(FILE.getName().endsWith(".html"))
      FILE = new File(FILE.getParentFile(), FILE.getName().replace(".html", cmb_extension));
    else
      FILE = new File(FILE.getParentFile(), FILE.getName() + cmb_extension);
    // Keeps the label in step with FILE after every recalculation.
    lbl_pathfile.setText(FILE.getAbsolutePath());
  }
  
  public File getFile()
  {
    return FILE;
  }
  
  /* gestione eventi */
  public void settaeventi()
  {
    // x uscire col tasto ESCAPE
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent actionEvent)
      {
        // ESC closes the dialog like cancel but leaves ret as it is, which is false unless the
        // dialog was built invisible.
        Globs.DB.disconnetti(conn, false);
        dispose();
      }
    });
		
    
    cmb_export.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      setFileName();
    }});
    
    btn_sfoglia.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      // The chooser opens in PATH_STAMPE and offers only the filter for the selected format,
      // because the accept-all filter is turned off.
      JFileChooser fc = new JFileChooser(Globs.PATH_STAMPE);
      fc.setAcceptAllFileFilterUsed(false);
      String extension = "";
      switch(cmb_export.getSelectedIndex())
      {
        case 0: 
          extension = ".pdf";
          fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(new String[] { ".PDF" }, exp_items[0]));
          break;
        case 1: 
          extension = ".xlsx";
          fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(new String[] { ".XLSX" }, exp_items[1]));
          break;
        case 2: 
          extension = ".xls";
          fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(new String[] { ".XLS" }, exp_items[2]));
          break;
        case 3: 
          extension = ".txt";
          fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(new String[] { ".TXT" }, exp_items[3]));
          break;
        case 4: 
          extension = ".html";
          fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(new String[] { ".HTML" }, exp_items[4]));
          break;
      }
      // On cancel FILE keeps its previous value, and the label below just shows it again.
      if(fc.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null)
      {
        // The check is lowercase and case-sensitive: with PDF selected, choosing report gives
        // report.pdf, and choosing report.PDF gives report.PDF.pdf.
        if(!fc.getSelectedFile().getName().endsWith(extension))
          FILE = new File(fc.getSelectedFile().getParentFile(), fc.getSelectedFile().getName() + extension);
        else
          FILE = fc.getSelectedFile();
      }
      lbl_pathfile.setText(FILE.getAbsolutePath());
    }});
    
    btn_annulla.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      Globs.DB.disconnetti(conn, false);
      ret = false;
      dispose();
    }});

    btn_conferma.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      // Disconnects before the permission checks, so every outcome below, granted or denied,
      // leaves the connection closed.
      Globs.DB.disconnetti(conn, false);
      
      // se premuto il radio button di invio per mail, controllo se l'utente ha il permesso di inviare mail
      if(rad_mail.isSelected())
      {
        // Only the selected destination is checked, and open and save-only need no permission; a
        // denial closes the dialog with ret false rather than letting the user pick another
        // option.
        if(!gl.sendemail)
        {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          ret = false;
          dispose();
          return;
        }
      }
      // se premuto il radio button di invio all'archivio documentali
      else if(rad_arcd.isSelected())
      {
        if(!gl.arcdocinsert)
        {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          ret = false;
          dispose();
          return;
        }
      }
      // se premuto il radio button di invio per WhatsApp
      else if(rad_what.isSelected())
      {
        // WhatsApp needs both the e-mail permission and the user's utenti_smsabil flag.
        if(!gl.sendemail || !Globs.UTENTE.getBoolean("utenti_smsabil"))
        {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          ret = false;
          dispose();
          return;
        }
      }
      
      // Reached when the choice needs no permission or the permission was granted.
      ret = true;
      dispose();
    }});
  }
  
  @Override
  public void focusGained(FocusEvent event) 
  {
  }
  
  @Override
  public void focusLost(FocusEvent event) 
  {
  }
  
  private void initialize()
  {
    this.setResizable(false);
    this.setBounds(100, 100, 650, 350);
    this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // Toolkit-modal, so setVisible(true) in the constructor blocks until a handler calls dispose.
    this.setModalityType(ModalityType.TOOLKIT_MODAL);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    this.getContentPane().add(panel_total);

    MyPanel panel_tit = new MyPanel(panel_total, BorderLayout.NORTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    new MyLabel(panel_tit, 1, 40, "Selezionare le opzioni di esportazione", JLabel.CENTER, null);
  
    // pannello con le opzioni di esportazione
    MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
    // Stacks the format, destination and operations sections vertically.
    panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
    {
      MyPanel panel_type = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 20), "Tipo File da esportare");
      cmb_export = new MyComboBox(panel_type, 30, exp_items);
      
      MyPanel panel_saveas = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 20), "Cartella Salvataggio File");
      // Shows FILE before setFileName adds the extension; the constructor updates the label right
      // after.
      lbl_pathfile = new MyLabel(panel_saveas, 1, 70, FILE.getAbsolutePath(), JLabel.CENTER, Globs.LBL_BORD_1, false);
      btn_sfoglia = new MyButton(panel_saveas, 1, 12, "search_r.png", "Sfoglia...", null, 0);

      MyPanel panel_oper = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), "Operazioni");
      // Two rows of three cells hold the five radio buttons, and the ButtonGroup lets only one of
      // them be selected at a time.
      MyPanel panel_oper_grid = new MyPanel(panel_oper, new GridLayout(2, 3, 0, 10), null);
      ButtonGroup radgrp_1 = new ButtonGroup();
      rad_open = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Apri il File", true, false);
      rad_null = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Salva il File in Cartella", false, false);
      rad_arcd = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Salva in Archivio Documentale", false, false);
      rad_mail = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Invia via E-Mail", false, false);
      rad_what = new MyRadioButton(panel_oper_grid, radgrp_1, 1, 0, "Invia via WhatsApp", false, false);
    }
    
    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
      btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
      btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
  }
  
}
