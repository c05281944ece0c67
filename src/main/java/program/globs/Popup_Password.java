/*
 * Modal password dialog whose fields and checks depend on opt. The private constructor builds the
 * fields, shows the dialog and blocks until it closes. Ok clears the static valoresel and runs
 * verifica, which on success stores the result and disposes the dialog; showDialog then returns
 * it. OPT_PASSCHANGE checks the old password when one exists, the confirmation and optionally
 * complexity. OPT_PASSUTRET looks up an enabled user by password, and OPT_PASSLOCK compares
 * against the current user's password and offers no way to cancel.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;

/**
 * Finestra modale per la gestione delle password:
 * OPT_PASSCHANGE variazione (ritorna la nuova password), OPT_PASSCHECK richiesta (ritorna la password
 * immessa), OPT_PASSUTRET richiesta (ritorna il nome dell'utente a cui appartiene la password),
 * OPT_PASSLOCK blocco dell'applicativo fino all'immissione della password dell'utente corrente.
 * Annulla ritorna null.
 */
public class Popup_Password extends JDialog implements FocusListener
{
  private static final long serialVersionUID = 1L;

  /**
   * Option codes compared against opt; codes not handled by verifica behave like OPT_PASSCHECK.
   */
  public static int OPT_PASSCHANGE = 0;
  public static int OPT_PASSCHECK = 1;
  public static int OPT_PASSUTRET = 2;
  public static int OPT_PASSLOCK = 3;

  private String progname = null;
  private String mex = null;
  private int opt = OPT_PASSCHECK;
  private String username = null;
  private String oldpass = null;
  /**
   * When true, a new password in OPT_PASSCHANGE must pass checkPassComplex.
   */
  private boolean passcomplex = false;

  private MyPanel panel_total = null;
  private MyPassField txp_oldpass = null;
  private MyPassField txp_password = null;
  private MyPassField txp_confpass = null;
  private MyButton btn_annulla = null;
  private MyButton btn_conferma = null;

  /**
   * Static, so it is shared by every dialog; showDialog clears it before each use and reads it
   * after the dialog closes.
   */
  private static String valoresel = null;

  private Gest_Color gc = null;

  /* costruttore */
  private Popup_Password(String progname, String titolo, String mex, int opt, String username, String oldpass, boolean passcomplex)
  {
    super(Globs.MENUFRAME, titolo, true);
    this.progname = progname;
    this.mex = mex;
    this.opt = opt;
    this.username = username;
    // A null old password becomes DEF_STRING, so initialize and verifica can call isEmpty and
    // equals without null checks.
    this.oldpass = (oldpass == null ? Globs.DEF_STRING : oldpass);
    this.passcomplex = passcomplex;

    // imposto i colori
    gc = new Gest_Color(progname);
    // inizializzo la finestra
    try { initialize(); } catch(Exception e) { Globs.gest_errore(null, e, true, true); return; }
    gc.setComponents(this);
    pack();  Globs.centerWindow(this);
    settaeventi();
    // Blocks until dispose because the dialog is modal.
    setVisible(true);
  }

  /* ritorna la password (o l'utente con OPT_PASSUTRET), null se annullato */
  public static String showDialog(String progname, String titolo, String mex, int opt, String username, String oldpass, boolean passcomplex)
  {
    // Reset so a value from an earlier dialog cannot come back when the build fails or the user
    // cancels.
    valoresel = null;
    new Popup_Password(progname, titolo, mex, opt, username, oldpass, passcomplex);
    return valoresel;
  }

  /**
   * Password complessa: almeno 8 caratteri di cui una lettera maiuscola, una minuscola, un numero e
   * un carattere speciale.
   */
  public static boolean checkPassComplex(Component context, char[] pass, boolean mexerr)
  {
    boolean maiusc = false, minusc = false, numero = false, speciale = false;
    if(pass != null)
    {
      for(char c : pass)
      {
        // Each character counts toward the first class it matches: upper case, lower case, digit,
        // then any other non-whitespace character as special; whitespace only adds to the length.
        // For example, "Abcdef1!" passes with all four classes and eight characters, "Abcdefg1"
        // fails for lack of a special character, and "Ab1!" fails on length.
        if(Character.isUpperCase(c)) maiusc = true;
        else if(Character.isLowerCase(c)) minusc = true;
        else if(Character.isDigit(c)) numero = true;
        else if(!Character.isWhitespace(c)) speciale = true;
      }
    }
    // A null array is always rejected.
    boolean ret = (pass != null && pass.length >= 8 && maiusc && minusc && numero && speciale);
    // The warning is shown only when mexerr is true; the result is returned either way.
    if(!ret && mexerr)
      Globs.mexbox(context, "Attenzione", "La password deve contenere almeno 8 caratteri\ndi cui una lettera maiuscola, una minuscola, un numero e un carattere speciale.", JOptionPane.WARNING_MESSAGE);
    return ret;
  }

  /* cerca l'utente con la password immessa */
  private String getUtente(String password)
  {
    // Without the general connection there is no user to find, and verifica treats null as a wrong
    // password.
    if(Globs.DB == null || Globs.DB.CONN_DBGEN == null) return null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // The entered text is bound as a parameter; the query returns the first enabled user whose
      // stored password equals it.
      ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT utenti_name FROM utenti WHERE utenti_password = ? AND utenti_abil = 1 LIMIT 1");
      ps.setString(1, password);
      rs = ps.executeQuery();
      if(rs.next()) return rs.getString("utenti_name");
    }
    catch(SQLException e)
    {
      // SQL errors are reported and the method falls through to null.
      Globs.gest_errore(this, e, true, false);
    }
    finally
    {
      // Both are closed on every path; a failure while closing is only printed.
      try { if(rs != null) rs.close(); if(ps != null) ps.close(); } catch(SQLException e) { e.printStackTrace(); }
    }
    return null;
  }

  /* verifica validita' dati */
  private boolean verifica()
  {
    String password = new String(txp_password.getPassword());
    if(opt == OPT_PASSCHANGE)
    {
      // Skipped when no old-password field was built, which happens when no old password was
      // supplied.
      if(txp_oldpass != null && !new String(txp_oldpass.getPassword()).equals(oldpass))
      {
        Globs.mexbox(this, "Attenzione", "La vecchia password non \u00e8 corretta!", JOptionPane.ERROR_MESSAGE);
        txp_oldpass.requestFocusInWindow();
        return false;
      }
      // The confirmation must match exactly before complexity is checked.
      if(!password.equals(new String(txp_confpass.getPassword())))
      {
        Globs.mexbox(this, "Attenzione", "La nuova password e la sua conferma non coincidono!", JOptionPane.ERROR_MESSAGE);
        txp_confpass.requestFocusInWindow();
        return false;
      }
      // checkPassComplex shows its own warning, so only the focus is moved here.
      if(passcomplex && !checkPassComplex(this, txp_password.getPassword(), true))
      {
        txp_password.requestFocusInWindow();
        return false;
      }
      valoresel = password;
    }
    else if(opt == OPT_PASSUTRET)
    {
      String utente = getUtente(password);
      if(utente == null)
      {
        Globs.mexbox(this, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
        txp_password.requestFocusInWindow();
        return false;
      }
      valoresel = utente;
    }
    else if(opt == OPT_PASSLOCK)
    {
      // With no logged-in user, the input is compared against DEF_STRING.
      String passute = (Globs.UTENTE == null ? Globs.DEF_STRING : Globs.UTENTE.getString("utenti_password"));
      if(!password.equals(passute))
      {
        Globs.mexbox(this, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
        // The field is cleared after each wrong attempt, since the lock dialog cannot be dismissed
        // otherwise.
        txp_password.setText(Globs.DEF_STRING);
        txp_password.requestFocusInWindow();
        return false;
      }
      valoresel = password;
    }
    else valoresel = password;
    return true;
  }

  /* gestione eventi */
  public void settaeventi()
  {
    // In lock mode Escape is not bound, so only a correct password closes the dialog.
    if(opt != OPT_PASSLOCK)
    {
      // x uscire col tasto ESCAPE
      KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
      InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      inputMap.put(stroke, "ESCAPE");
      rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
        private static final long serialVersionUID = 1L;
        public void actionPerformed(ActionEvent actionEvent) { btn_annulla.doClick(); } });
    }

    KeyAdapter enter = new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent e)
      {
        // Enter in any password field clicks Ok, so it runs the same verification.
        if(e.getKeyCode() == KeyEvent.VK_ENTER) btn_conferma.doClick();
      }
    };
    // Fields that were not built for the current option are null and are skipped.
    for(MyPassField txp : new MyPassField[] {txp_oldpass, txp_password, txp_confpass})
    {
      if(txp == null) continue;
      txp.addFocusListener(this);
      txp.addKeyListener(enter);
    }

    // btn_annulla is null in lock mode.
    if(btn_annulla != null)
    {
      btn_annulla.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
      {
        valoresel = null;
        dispose();
      }});
    }

    btn_conferma.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
    {
      // Cleared first, so a failed check leaves no stale value while the dialog stays open.
      valoresel = null;
      if(verifica()) dispose();
    }});
  }

  @Override
  public void focusGained(FocusEvent event)
  {
    if(gc == null) return;
    // A focused field gets the focus background colour, and focusLost restores the normal field
    // colour.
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
    if(getTitle() == null)
      this.setTitle("Password");
    setResizable(false);
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // TOOLKIT_MODAL replaces the modality set by the constructor and blocks the other windows of
    // the same toolkit.
    setModalityType(ModalityType.TOOLKIT_MODAL);
    // l'applicativo bloccato si chiude solo con la password
    if(opt == OPT_PASSLOCK) setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    MyPanel panel_dati = new MyPanel(panel_total, BorderLayout.CENTER, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    // BoxLayout replaces the FlowLayout given to MyPanel, so the rows stack vertically.
    panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

    if(!Globs.checkNullEmpty(mex))
    {
      MyPanel panel_info = new MyPanel(panel_dati, null, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
      new MyLabel(panel_info, 1, 0, mex, JLabel.CENTER, null);
    }

    if(!Globs.checkNullEmpty(username))
    {
      MyPanel panel_utente = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
      new MyLabel(panel_utente, 1, 15, "Utente", JLabel.RIGHT, null);
      new MyLabel(panel_utente, 1, 20, username, JLabel.LEFT, null);
    }

    if(opt == OPT_PASSCHANGE)
    {
      // la vecchia password si chiede solo se esiste
      if(!oldpass.isEmpty())
      {
        MyPanel panel_oldpass = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
        new MyLabel(panel_oldpass, 1, 15, "Vecchia password", JLabel.RIGHT, null);
        txp_oldpass = new MyPassField(panel_oldpass, 20, null);
      }
      MyPanel panel_password = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
      new MyLabel(panel_password, 1, 15, "Nuova password", JLabel.RIGHT, null);
      txp_password = new MyPassField(panel_password, 20, null);
      MyPanel panel_confpass = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
      new MyLabel(panel_confpass, 1, 15, "Conferma password", JLabel.RIGHT, null);
      txp_confpass = new MyPassField(panel_confpass, 20, null);
    }
    else
    {
      MyPanel panel_password = new MyPanel(panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
      new MyLabel(panel_password, 1, 15, "Password", JLabel.RIGHT, null);
      txp_password = new MyPassField(panel_password, 20, null);
    }
    // Adds spacing below the last password row.
    panel_dati.add(Box.createVerticalStrut(10));

    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
    // No cancel button in lock mode.
    if(opt != OPT_PASSLOCK)
      btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
  }

}
