/*
 * Shows a modal dialog that files one document, either scanned or picked from disk, into an
 * archive folder, or only returns the chosen file's path to the caller. The static showDialog
 * builds the dialog, and the constructor checks the licence, the user's insert right and the
 * database connection before showing it. When the user confirms, a MyTaskSave worker checks the
 * form. In save mode it inserts an arcdocs row holding the file as a blob, then remembers the
 * folder in parapps. The result reaches the caller through the static valoresel, which holds the
 * file path on success and null otherwise.
 */
package program.archiviazione;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Arcdirs;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * Each focusable field in the dialog has this class as its focus listener, so field colours and
 * the folder label update from focusGained and focusLost.
 */
public class Popup_Arcdoc extends JDialog implements FocusListener {

 private static final long serialVersionUID = 1L;
 /**
  * A named reference to the dialog itself, so that anonymous listeners and the worker can pass it
  * as the parent of message boxes.
  */
 private JDialog context = this;
 /**
  * Opened in the constructor and used for every folder lookup and the insert. It is released only
  * on cancel, on refused access, or after a save that returns RET_OK.
  */
 private Connection conn = null;
 private Gest_Lancio gl = null;

 private MyPanel panel_total = null;
 private MyPanel panel_idfolder = null;
 private MyButton btn_idfolder = null;
 private MyTextField txt_idfolder = null;
 private MyLabel lbl_idfolder = null;
 private MyPanel panel_datireg = null;
 private MyTextField txt_regdate = null;
 private MyTextField txt_regnum = null;
 private MyPanel panel_datidoc = null;
 private MyTextField txt_doccode = null;
 private MyTextField txt_docdate = null;
 private MyTextField txt_docnum = null;
 private MyTextField txt_docgroup = null;
 private MyTextArea txa_docdesc = null;
 private MyPanel panel_datisog = null;
 private MyComboBox cmb_clifortype = null;
 private MyTextField txt_cliforcode = null;
 private MyPanel panel_arcfile_info = null;
 private MyPanel panel_arcfile_oper = null;
 private MyButton btn_scanfile = null;
 private MyButton btn_sfoglia = null;
 private MyPanel panel_arcfile_path = null;
 private MyLabel lbl_pathfile = null;
 private MyButton btn_anteprima = null;
 private MyButton btn_annulla = null;
 private MyButton btn_conferma = null;
 private MyProgressPanel progress = null;

 private MyHashMap params = null;
 /**
  * Static because showDialog reads it after the modal dialog has closed. For that reason, only one
  * dialog can hand back a result at a time.
  */
 private static MyHashMap valoresel = null;
 private Thread process = null;
 /**
  * True only while the current file came from the scanner. Only such files are deleted on cancel,
  * on refused access, once the insert has stored them, or when a file picked with "Sfoglia"
  * replaces them. A file picked with "Sfoglia" is never deleted.
  */
 private boolean docdascanner = false;
 private Gest_Color gc = null;
 private JFileChooser fc = new JFileChooser();

 /**
  * Runs the checks and the save off the event thread. done() then closes the dialog, but only when
  * the save returned RET_OK.
  */
 class MyTaskSave extends SwingWorker<Object, Object> {

  public MyTaskSave() {
   // Resets the progress panel to a 0 to 100 range before the worker starts.
   progress.init(0, 100, 0, true);
  }

  /**
   * Returns RET_CANCEL when verifica fails, RET_ERROR for a missing, oversized or unsaved file or
   * any exception, and RET_OK otherwise. Only RET_OK closes the dialog, so in every other case the
   * user can correct the form and confirm again.
   */
  @Override
  protected String doInBackground() {
   String ret = Globs.RET_OK;

   try {
    setMessage(2, "Attendere...");
    setMessage(1, "Salvataggio documento in corso...");

    // ########### VERIFICA DATI MASCHERA ############
    if (!verifica()) {
     return Globs.RET_CANCEL;
    }
    File file = new File(lbl_pathfile.getText());
    if (!file.exists()) {
     Globs.mexbox(context, "Attenzione", "File da archiviare non trovato o non valido!", JOptionPane.WARNING_MESSAGE);
     return Globs.RET_ERROR;
    }
    // The limit is in KB. A company setting replaces it unless that setting holds the DEF_INT
    // placeholder.
    int maxdim = 15000; // Default 15 mb
    if (Globs.AZICONF != null && !Globs.AZICONF.getInt("aziconf_arcdocsdimmax").equals(Globs.DEF_INT)) {
     maxdim = Globs.AZICONF.getInt("aziconf_arcdocsdimmax");
    }
    long fdim = file.length();
    // Converts bytes to KB by integer division. For example, 20,000,000 bytes becomes 19531 KB,
    // which is over the default 15000 KB, so the file is rejected.
    if (fdim != Globs.DEF_LONG) {
     fdim = fdim / 1024; // Kb
    }
    if (fdim > maxdim) {
     Globs.mexbox(context, "Attenzione", "La dimensione del file da archiviare (" + fdim + " Kb)" + " non pu\u00f2 essere maggiore di quella consentita" + " (" + maxdim + " Kb)",
       JOptionPane.WARNING_MESSAGE);
     return Globs.RET_ERROR;
    }

    // The path is stored before the mode check, so in RETPATH mode it is the whole result and no
    // arcdocs row is written.
    valoresel = new MyHashMap();
    valoresel.put("arcdocs_filepath", file.getAbsolutePath()); // Percorso del file!
    if (params != null && params.getInt("POPUP_TYPE").equals(POPTYPE_SAVEDOC)) {

     // ########### SALVATAGGIO ARCDOCS ############
     String filename = file.getName();
     // Names over 60 characters are cut down to exactly 60 and keep their extension. For example,
     // a 70-character name ending in ".pdf" keeps 56 characters of the stem and then ".pdf".
     if (filename.length() > 60) {
      String filename1 = Globs.DEF_STRING;
      String filename2 = Globs.DEF_STRING;
      if (filename.lastIndexOf(".") != -1) {
       filename1 = filename.substring(0, filename.lastIndexOf(".") - 1);
       filename2 = filename.substring(filename.lastIndexOf("."));
      } else {
       filename1 = filename;
      }
      filename1 = filename1.substring(0, 60 - filename2.length());
      filename = filename1.concat(filename2);
     }

     // The arcdocs_arcfileid value is set to null and left for the insert to fill.
     DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, false, false);
     tab.values.put("arcdocs_arcfileid", null);
     // The archive date and the last-modified date both take the current date and time in database
     // format. The user name from Globs.UTENTE is recorded as both the archiving user and the last
     // modifier.
     tab.values.put("arcdocs_arcfiledate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
     tab.values.put("arcdocs_arcfilename", filename);
     tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(file));
     tab.values.put("arcdocs_arcfiledesc", txa_docdesc.getText());
     tab.values.put("arcdocs_arcapplic", gl.applic);
     tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));
     tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
     tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
     // The registration and document fields come from the form, which settacampi filled from
     // params and locked. This means they are the caller's values, even though the user cannot see
     // or change the hidden panels.
     tab.values.put("arcdocs_regdate", txt_regdate.getDateDB());
     tab.values.put("arcdocs_regnum", txt_regnum.getInt());
     tab.values.put("arcdocs_doccode", txt_doccode.getText());
     tab.values.put("arcdocs_docdate", txt_docdate.getDateDB());
     tab.values.put("arcdocs_docnum", txt_docnum.getInt());
     tab.values.put("arcdocs_docgroup", txt_docgroup.getText());
     // Stores the index of the combo selection, not its text. In the form, the subject panel is
     // always hidden, so this index is whatever settacampi selected from params.
     tab.values.put("arcdocs_clifortype", cmb_clifortype.getSelectedIndex());
     tab.values.put("arcdocs_cliforcode", txt_cliforcode.getInt());
     tab.values.put("arcdocs_folderid", txt_idfolder.getInt());
     // The fields about sending and receiving start empty or false; a new row has no send or
     // receive history.
     tab.values.put("arcdocs_archsended", false);
     tab.values.put("arcdocs_archsenddt", Globs.DEF_DATETIME);
     tab.values.put("arcdocs_archricevok", false);
     tab.values.put("arcdocs_archricevname", Globs.DEF_STRING);
     tab.values.put("arcdocs_archricevfile", null);
     tab.values.put("arcdocs_archricevtext", Globs.DEF_STRING);
     tab.values.put("arcdocs_archricevdate", Globs.DEF_DATETIME);
     tab.values.put("arcdocs_archsendmail", Globs.DEF_STRING);
     tab.values.put("arcdocs_archdestmail", Globs.DEF_STRING);
     tab.values.put("arcdocs_note", Globs.DEF_STRING);
     boolean saved = tab.insert(Globs.DB_ALL);
     // insert returns true once the row is written: only then is a scanned temporary file removed.
     // A failed insert keeps the dialog open with its file, and no path is returned.
     if (saved && docdascanner) {
      file.delete();
     }
     if (!saved) {
      valoresel = null;
      return Globs.RET_ERROR;
     }

    }

    // ########### AGGIORNAMENTO PARAPPS ############
    MyHashMap values = new MyHashMap();
    values.put("parapps_arcfolder", txt_idfolder.getInt());
    Parapps.setRecord(context, gl.applic, values);

    return ret;

   } catch (Exception e) {
    Globs.gest_errore(context, e, true, true);
    return Globs.RET_ERROR;
   }
  }

  /**
   * Runs on the event thread after doInBackground. Disconnecting and disposing only on RET_OK ends
   * the modal wait in the constructor, so showDialog then returns the valoresel that was set.
   */
  @Override
  protected void done() {
   progress.finish();
   try {
    // ########## RECUPERO DEL VALORE RESTITUITO ##############
    String ret = (String) get();
    if (ret.equals(Globs.RET_OK)) {
     Globs.DB.disconnetti(conn, false);
     dispose();
    }
   } catch (ExecutionException e) {
    Globs.gest_errore(context, e, true, true);
   } catch (InterruptedException e) {
    Globs.gest_errore(context, e, true, true);
   } catch (Exception e) {
    Globs.gest_errore(context, e, true, true);
   }
  }

  /**
   * Modes 0 to 2 choose the progress panel's message line, and mode 3 finishes the panel. Any
   * other mode does nothing.
   */
  public void setMessage(int mode, String str) {
   switch (mode) {
    case 0:
     progress.setmex(0, str);
     break;
    case 1:
     progress.setmex(1, str);
     break;
    case 2:
     progress.setmex(2, str);
     break;
    case 3:
     progress.finish();
     break;
   }
  }

 }

 /**
  * These are the values of the POPUP_TYPE entry in params. SAVEDOC stores the document, and
  * RETPATH only returns its path, hides the description and labels the confirm button "Ok".
  */
 public static int POPTYPE_SAVEDOC = 0;
 public static int POPTYPE_RETPATH = 1;

 /**
  * Blocks until the modal dialog closes and returns valoresel. It is null on cancel, on close,
  * and when the constructor returns early.
  */
 public static MyHashMap showDialog(Component context, 
                                    Gest_Lancio gl,
                                    MyHashMap params) {
  // This is reset first, so that a dialog that never opens returns null and not the result of an
  // earlier call.
  valoresel = null;
  // The constructor makes the modal dialog visible, so this call returns only once the dialog is
  // disposed.
  new Popup_Arcdoc(context, gl, params);
  return valoresel;
 }

 private Popup_Arcdoc(Component context, 
                      Gest_Lancio gl,
                      MyHashMap params) {
  // The frame Globs.MENUFRAME is the owner, not the context argument, and the dialog is modal.
  super(Globs.MENUFRAME, null, true);
  // Each of these three checks returns before setVisible, so the dialog is never shown and
  // showDialog returns null.
  if (Globs.LIC_CHECK) {
   if (Globs.GESLIC.getLicVett() == null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs")) {
    Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
    return;
   }
  }
  if (!gl.arcdocinsert) {
   Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
   return;
  }
  conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
  if (conn == null) {
   Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
   return;
  }

  // gl and params must be stored before initialize, because initialize reads params to hide panels
  // and rename the confirm button. The gc field must exist before setComponents, settacampi needs
  // the built components, and settaeventi comes after pack.
  this.gl = gl;
  this.params = params;
  gc = new Gest_Color(gl.progname);
  initialize();
  gc.setComponents(this);
  settacampi();
  pack();
  Globs.centerWindow(this);
  settaeventi();
  settapredef();

  setVisible(true);
 }

 public void execThread(boolean attesa, int dir) {
  process = new ProcessThread();
  process.start();
  if (attesa) {
   while (process.isAlive()) {
    // do nothing
   }
  }
 }

 class ProcessThread extends Thread {

  public ProcessThread() {
  }

  public void run() {
  }
 }

 /**
  * Reopens the file chooser where the last "Sfoglia" selection was saved. That value is stored
  * under the class's simple name and holds a file path, and for a path that is not a directory,
  * JFileChooser uses its parent.
  */
 private void settapredef() {
  MyHashMap parapps = Parapps.findrecord(context.getClass().getSimpleName());
  if (parapps != null && !parapps.getString("parapps_pathfile").isEmpty()) {
   fc.setCurrentDirectory(new File(parapps.getString("parapps_pathfile")));
  }
 }

 /**
  * A null argument refreshes the folder label in every case. A focus-lost component refreshes it
  * only when it is txt_idfolder and its text has changed, because && binds before ||.
  */
 public void settaText(Component comp) {
  ResultSet arcdirs = null;
  try {
   if (comp == null || comp.equals(txt_idfolder) && txt_idfolder.isTextChanged()) {
    lbl_idfolder.setText(Globs.DEF_STRING);
    // The DEF_INT placeholder stands for the root folder and shows Gest_Arcdocs.ROOTNAME. Any
    // other id is looked up in arcdirs, and an id with no row shows "Cartella inesistente!".
    if (!txt_idfolder.getInt().equals(Globs.DEF_INT)) {
     arcdirs = Arcdirs.findrecord(conn, null, txt_idfolder.getInt());
     if (arcdirs != null) {
      lbl_idfolder.setText(arcdirs.getString("arcdirs_name"));
     } else {
      lbl_idfolder.setText("Cartella inesistente!");
     }
    } else {
     lbl_idfolder.setText(Gest_Arcdocs.ROOTNAME); 
    }
   }
  } catch (SQLException e) {
   Globs.gest_errore(context, e, true, false);
  } finally {
   try {
    // The lookup's ResultSet is closed here on both paths, including after an SQLException.
    if (arcdirs != null) arcdirs.close();
   } catch (SQLException e) {
    e.printStackTrace();
   }
  }
 }
 
 /**
  * With no params, the form keeps its empty defaults and the label is not refreshed.
  */
 private void settacampi() {
  if (params == null) return;

  // The folder is chosen in this order: an explicit arcdocs_folderid in params, then the
  // application's saved parapps folder unless it is -1, and otherwise Gest_Arcdocs.getArcFolder.
  int idfolder = 0;
  if (params.containsKey("arcdocs_folderid")) {
   idfolder = params.getInt("arcdocs_folderid");
  }
  else if (gl.parapps != null && !gl.parapps.getInt("parapps_arcfolder").equals(-1)) {
   idfolder = gl.parapps.getInt("parapps_arcfolder");
  }
  else {
   idfolder = Gest_Arcdocs.getArcFolder(conn, context, gl.applic);
  }
  // Set with setMyText rather than setText, so that the settaText(null) call at the end resolves
  // the name from this id.
  txt_idfolder.setMyText(String.valueOf(idfolder));
  
  txt_regdate.setMyText(params.getString("arcdocs_regdate"));
  txt_regnum.setText(params.getString("arcdocs_regnum"));
  txt_doccode.setText(params.getString("arcdocs_doccode"));
  txt_docdate.setMyText(params.getString("arcdocs_docdate"));
  txt_docnum.setText(params.getString("arcdocs_docnum"));
  txt_docgroup.setText(params.getString("arcdocs_docgroup"));
  cmb_clifortype.setSelectedIndex(params.getInt("arcdocs_clifortype"));
  txt_cliforcode.setText(params.getString("arcdocs_cliforcode"));
  txa_docdesc.setText(params.getString("arcdocs_arcfiledesc"));
  lbl_pathfile.setText(params.getString("arcdocs_arcfilename"));

  // The registration and document data come only from the caller, so these panels are always
  // read-only. They are shown only when params carry the matching date key.
  Globs.setPanelCompEnabled(panel_datireg, false);
  Globs.setPanelCompEnabled(panel_datidoc, false);
  Globs.setPanelCompVisible(panel_datireg, params.containsKey("arcdocs_regdate"));
  Globs.setPanelCompVisible(panel_datidoc, params.containsKey("arcdocs_docdate"));
  Globs.setPanelCompVisible(panel_datisog, false);
  // When the caller supplies a file name, the scan and browse buttons are hidden, and that name is
  // the path to archive.
  Globs.setPanelCompVisible(panel_arcfile_info, !params.containsKey("arcdocs_arcfilename"));
  Globs.setPanelCompVisible(panel_arcfile_oper, !params.containsKey("arcdocs_arcfilename"));

  settaText(null);
 }

 /**
  * Returns false after showing its own message. The checks run in this order: the folder exists,
  * the user has both the v and w rights on it, and the file path is set and exists on disk.
  */
 private boolean verifica() {

  // Verifica cartella di archiviazione
  if (!txt_idfolder.getInt().equals(Globs.DEF_INT)) {
   ResultSet rs = Arcdirs.findrecord(conn, null, txt_idfolder.getInt());
   if (rs == null) {
    Globs.mexbox(context, "Attenzione", "Cartella di archiviazione inesistente!", JOptionPane.WARNING_MESSAGE);
    return false;
   }
   try {
    rs.close();
   } catch (SQLException e) {
    e.printStackTrace();
   }
  }
  
  // Verifica autorizzazioni
  boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, txt_idfolder.getInt(), "arcdirsauth_auth_v");
  if (!auth) {
   Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
   return false;
  }
  auth = Gest_Arcdocs.getFolderAuth(conn, context, txt_idfolder.getInt(), "arcdirsauth_auth_w");
  if (!auth) {
   Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
   return false;
  }

  // Verifica esistenza file
  if (lbl_pathfile.getText().isEmpty()) {
   Globs.mexbox(context, "Attenzione", "Nessun file da archiviare!", JOptionPane.WARNING_MESSAGE);
   return false;
  }
  File file = new File(lbl_pathfile.getText());
  if (file == null || !file.exists()) {
   Globs.mexbox(context, "Attenzione", "Nessun file da archiviare!", JOptionPane.WARNING_MESSAGE);
   return false;
  }
  return true;
 }

 /**
  * Enter and Shift+Enter are added to Tab and Shift+Tab for moving focus inside panel_total.
  * Escape and the title-bar close button act like the cancel button.
  */
 public void settaeventi() {

  // Turns panel_total into its own focus cycle, with the order from MyFocusPanelPolicy over its
  // focusable components. Every one of these components gets the colour-changing focus listener.
  List<Component> vettFocus = Globs.getFocusComponents(panel_total);
  panel_total.setFocusCycleRoot(true);
  panel_total.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
  for (int y = 0; y < vettFocus.size(); y++) {
   vettFocus.get(y).addFocusListener(this);
  }
  // The existing traversal key sets are copied into new sets before Enter is added. Swing does not
  // let the returned sets be changed.
  Set forwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
  Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
  newForwardKeys.add(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0));
  panel_total.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
  Set backwardKeys = panel_total.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
  Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
  newBackwardKeys.add(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
  panel_total.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
  txt_docgroup.requestFocusInWindow();

  // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever field has the
  // focus.
  KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
  InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
  inputMap.put(stroke, "ESCAPE");
  getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
   private static final long serialVersionUID = 1L;

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
    btn_annulla.doClick();
   }
  });
  // The title-bar close button acts like the cancel button too.
  addWindowListener(new WindowAdapter() {
   @Override
   public void windowClosing(WindowEvent e) {
    btn_annulla.doClick();
   }
  });

  // ############# cursori sui campi #############
  txt_doccode.addFocusListener(this);
  // Pressing Enter moves through the document fields in order: code, date, number, group. Pressing
  // Enter on the group field clicks confirm.
  txt_doccode.addKeyListener(new KeyAdapter() {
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
   public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
     txt_docnum.requestFocusInWindow();
    }
   }
  });
  txt_docnum.addFocusListener(this);
  txt_docnum.addKeyListener(new KeyAdapter() {
   @Override
   public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
     txt_docgroup.requestFocusInWindow();
    }
   }
  });
  txt_docgroup.addFocusListener(this);
  txt_docgroup.addKeyListener(new KeyAdapter() {
   @Override
   public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
     btn_conferma.doClick();
    }
   }
  });
  btn_idfolder.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    // The folder picker fills the id and the name at once. Setting the text this way does not go
    // through the settaText lookup.
    MyHashMap seldir = Popup_SelDir.showDialog(conn, context, gl, null);
    if (seldir != null) {
     txt_idfolder.setText(seldir.getString("arcdirs_idfolder"));
     lbl_idfolder.setText(seldir.getString("arcdirs_name"));
    }
   }
  });
  btn_sfoglia.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {

    // ##### messaggio di avviso sostituzione documento ####
    if (!lbl_pathfile.getText().isEmpty()) {
     Object[] opt = { "    Si    ", "    No    " };
     int retmsg = Globs.optbox(context, "Attenzione", "Documento gi\u00e0 selezionato, se si sceglie un nuovo file il precedente verr\u00e0 sostituito.\n\nProcedere comunque?",
       JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
     if (retmsg != JOptionPane.OK_OPTION) return;
    }
    
    int ret = fc.showOpenDialog(context);
    // Closing the chooser without choosing, or cancelling it, leaves the current file and the
    // scanner flag as they are.
    if (fc.getSelectedFile() == null || ret == JFileChooser.CANCEL_OPTION) return;
    // The scan that the chosen file replaces leaves no temporary file behind.
    if (docdascanner) new File(lbl_pathfile.getText()).delete();
    docdascanner = false;
    lbl_pathfile.setText(fc.getSelectedFile().getAbsolutePath());
    MyHashMap values = new MyHashMap();
    values.put("parapps_pathfile", lbl_pathfile.getText());
    // Saves the chosen path for settapredef to use the next time the dialog opens.
    Parapps.setRecord(context, context.getClass().getSimpleName(), values);
   }
  });
  btn_scanfile.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    
    // ##### messaggio di avviso sostituzione documento ####
    if (!lbl_pathfile.getText().isEmpty()) {
     Object[] opt = { "    Si    ", "    No    " };
     int retmsg = Globs.optbox(context, "Attenzione", "Documento gi\u00e0 selezionato, se si sceglie un nuovo file il precedente verr\u00e0 sostituito.\n\nProcedere comunque?",
       JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
     if (retmsg != JOptionPane.OK_OPTION) return;
    }
    // A null result, for example when the scan is abandoned, leaves the current selection as it
    // is.
    File scanfile = Popup_Scanner.showDialog(conn, context, gl.applic, null);
    if (scanfile != null) {
     docdascanner = true;
     lbl_pathfile.setText(scanfile.getAbsolutePath());
    }
   }
  });
  btn_anteprima.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    // If the path is empty, nothing happens. If the file is missing, a warning is shown. Otherwise
    // Globs.apriFile opens the file.
    if (lbl_pathfile.getText().isEmpty()) return;
    File file = new File(lbl_pathfile.getText());
    if (!file.exists()) {
     Globs.mexbox(context, "Attenzione", "File inesistente!", JOptionPane.WARNING_MESSAGE);
     return;
    }
    Globs.apriFile(file);
   }
  });
  // Every cancel path runs through here: the button, Escape and the window close. It releases the
  // connection, removes a scanned file, and clears valoresel so that showDialog returns null.
  btn_annulla.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    Globs.DB.disconnetti(conn, false);
    if (!lbl_pathfile.getText().isEmpty()) { // Cancella il file solo se scannerizzato
     File file = new File(lbl_pathfile.getText());
     if (file != null && file.exists() && docdascanner) {
      file.delete();
     }
    }
    valoresel = null;
    dispose();
   }
  });
  btn_conferma.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
    // Cleared first, so that a failed save never leaves an earlier path for showDialog to return.
    valoresel = null;
    // The insert right is checked again at confirm time. If it is missing, the dialog closes just
    // as a cancel does.
    if (!gl.arcdocinsert) {
     Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
     Globs.DB.disconnetti(conn, false);
     if (!lbl_pathfile.getText().isEmpty()) {
      File file = new File(lbl_pathfile.getText());
      if (file != null && file.exists() && docdascanner) {
       file.delete();
      }
     }
     dispose();
     return;
    }
    MyTaskSave task = new MyTaskSave();
    // The save worker is started later on the event thread. Its constructor has already reset the
    // progress panel.
    SwingUtilities.invokeLater(new Runnable() {
     public void run() {
      task.execute();
     }
    });
   }
  });

 }

 /**
  * Both handlers do nothing to the colours until gc is created in the constructor.
  */
 @Override
 public void focusGained(FocusEvent event) {
  if (gc != null) {
   setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_fieldfocus"));
  }
 }

 @Override
 public void focusLost(FocusEvent event) {
  if (gc != null) {
   setSelCol((Component) event.getSource(), gc.vettcol.getColor("tabcol_colbg_field"));
  }
  // Every focus loss calls settaText, which acts only when the folder field has changed.
  settaText(event.getComponent());
 }

 private void setSelCol(Component comp, Color col) {
  comp.setBackground(col);
 }

 /**
  * The title is set only if none is present. The dialog is toolkit-modal and cannot be resized,
  * and pack later replaces the fixed bounds.
  */
 private void initialize() {
  
  if (getTitle() == null) {
   setTitle("Archiviazione documento");
  }
  setResizable(false);
  setBounds(100, 100, 600, 500);
  setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
  setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

  panel_total = new MyPanel(null, new BorderLayout(), null);
  this.getContentPane().add(panel_total);

  String strinfo = "<HTML>Archiviazione documenti</HTML>";
  
  // ############# Parte centrale #############
  MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
  panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));
  MyPanel panel_info = new MyPanel(panel_dati, null, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
  new MyLabel(panel_info, Font.BOLD, 0, strinfo, JLabel.CENTER, null);
  // The informational header is built but always hidden.
  Globs.setPanelCompVisible(panel_info, false);
  
  // ##################### Sezione 1
  panel_datireg = new MyPanel(panel_dati, null, null, "Dati Registrazione Contabile");
  panel_datireg.setLayout(new BoxLayout(panel_datireg, BoxLayout.PAGE_AXIS));
  MyPanel panel_datireg1 = new MyPanel(panel_datireg, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
  new MyLabel(panel_datireg1, Font.BOLD, 15, "Data Registrazione", JLabel.RIGHT, null);
  txt_regdate = new MyTextField(panel_datireg1, 10, "date", null);
  new MyLabel(panel_datireg1, Font.BOLD, 10, "Numero", JLabel.RIGHT, null);
  txt_regnum = new MyTextField(panel_datireg1, 10, "N007", null);

  // ##################### Sezione 2
  panel_datidoc = new MyPanel(panel_dati, null, null, "Dati Documento");
  panel_datidoc.setLayout(new BoxLayout(panel_datidoc, BoxLayout.PAGE_AXIS));
  MyPanel panel_datidoc1 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
  new MyLabel(panel_datidoc1, Font.BOLD, 10, "Codice", JLabel.LEFT, null);
  txt_doccode = new MyTextField(panel_datidoc1, 10, "W010", null);
  new MyLabel(panel_datidoc1, Font.BOLD, 10, "Data", JLabel.RIGHT, null);
  txt_docdate = new MyTextField(panel_datidoc1, 10, "date", null);
  new MyLabel(panel_datidoc1, Font.BOLD, 10, "Numero", JLabel.RIGHT, null);
  txt_docnum = new MyTextField(panel_datidoc1, 10, "N009", null);
  new MyLabel(panel_datidoc1, Font.BOLD, 8, "Alfa", JLabel.RIGHT, null);
  txt_docgroup = new MyTextField(panel_datidoc1, 10, "W025", null);
  
  // ##################### Sezione 3
  panel_datisog = new MyPanel(panel_dati, null, null, "Dati Soggetto");
  panel_datisog.setLayout(new BoxLayout(panel_datisog, BoxLayout.PAGE_AXIS));
  MyPanel panel_datisog1 = new MyPanel(panel_datisog, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
  cmb_clifortype = new MyComboBox(panel_datisog1, 15, GlobsBase.CLIFOR_TYPE_ITEMS);
  txt_cliforcode = new MyTextField(panel_datisog1, 10, "N008", null);
  
  // ##################### Sezione 4
  MyPanel panel_datiarc = new MyPanel(panel_dati, null, null, "Parametri archiviazione");
  panel_datiarc.setLayout(new BoxLayout(panel_datiarc, BoxLayout.PAGE_AXIS));
  MyPanel panel_datiarc1 = new MyPanel(panel_datiarc, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
  new MyLabel(panel_datiarc1, Font.BOLD, 0, "Descrizione", JLabel.LEFT, null);
  txa_docdesc = new MyTextArea(panel_datiarc1, 90, 4, 511, "");
  txa_docdesc.setControlloOrtografico(true);
  // In RETPATH mode nothing is stored, so the description row is hidden.
  if (params != null && params.getInt("POPUP_TYPE").equals(POPTYPE_RETPATH)) {
   Globs.setPanelCompVisible(panel_datiarc1, false);
  }

  // ##################### Sezione 5
  panel_idfolder = new MyPanel(panel_datiarc, null, null, "Cartella di Archiviazione");
  panel_idfolder.setLayout(new BoxLayout(panel_idfolder, BoxLayout.PAGE_AXIS));
  MyPanel panel_idfolder1 = new MyPanel(panel_idfolder, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
  btn_idfolder = new MyButton(panel_idfolder1, 0, 0, null, null, "Seleziona la cartella di Archiviazione", 0);
  txt_idfolder = new MyTextField(panel_idfolder1, 12, "N009", null);
  txt_idfolder.setEditable(false);
  lbl_idfolder = new MyLabel(panel_idfolder1, Font.BOLD, 65, "", JTextField.LEFT, Globs.LBL_BORD_1, false);
  // The caller can hide the folder choice with noviewarcfolder. The folder set by settacampi is
  // still used and checked.
  if (params != null && params.getBoolean("noviewarcfolder")) {
   Globs.setPanelCompVisible(panel_idfolder, false);
  }

  // ##################### Sezione 6
  MyPanel panel_arcfile = new MyPanel(panel_datiarc, null, null, "Documento da Archiviare");
  panel_arcfile.setLayout(new BoxLayout(panel_arcfile, BoxLayout.PAGE_AXIS));
  panel_arcfile_info = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
  new MyLabel(panel_arcfile_info, Font.BOLD, 0, "Premere il tasto \"Scansione\" per acquisire da uno scanner, oppure il tasto \"Sfoglia\" per selezionare il file dal PC", JLabel.CENTER, null);
  panel_arcfile_oper = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
  btn_scanfile = new MyButton(panel_arcfile_oper, Font.BOLD, 15, "scan_blu.png", "Scansione", "Acquisisci un file da uno scanner.", 50);
  btn_sfoglia = new MyButton(panel_arcfile_oper, Font.BOLD, 15, "search_r.png", "Sfoglia", "Seleziona un file gi\u00e0 presente nel PC.", 0);
  panel_arcfile_path = new MyPanel(panel_arcfile, new FlowLayout(FlowLayout.CENTER, 5, 10), null);
  new MyLabel(panel_arcfile_path, Font.BOLD, 0, "File da Archiviare", JLabel.LEFT, null);
  // This label holds the path of the file to archive. verifica, the size check, the preview and
  // the delete logic all read it back from here.
  lbl_pathfile = new MyLabel(panel_arcfile_path, Font.BOLD, 65, "", JTextField.LEFT, Globs.LBL_BORD_1, false);
  btn_anteprima = new MyButton(panel_arcfile_path, 18, 18, "binocolo.png", null, "Anteprima del file da archiviare.", 0);

  // ############# Parte Sotto #############
  MyPanel panel_south = new MyPanel(panel_total, BorderLayout.SOUTH, null, null);
  panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
  // The progress panel sits above the buttons and is driven by MyTaskSave.
  progress = new MyProgressPanel(panel_south);

  MyPanel panel_tasti = new MyPanel(panel_south, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
  btn_conferma = new MyButton(panel_tasti, Font.BOLD, 15, "si.png", "Salva documento", null, 20);
  btn_annulla = new MyButton(panel_tasti, Font.BOLD, 12, "no.png", "Annulla", null, 0);
  // In RETPATH mode, confirm returns the path rather than saving, so its label becomes "Ok".
  if (params != null && params.getInt("POPUP_TYPE").equals(POPTYPE_RETPATH)) {
   btn_conferma.setText("Ok");
  }

 }
}
