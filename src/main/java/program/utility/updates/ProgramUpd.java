/*
 * Asks an update server whether a newer release of the application is offered and, if so, shows a
 * modal dialog that downloads it and writes it over the current program file. The constructor
 * calls check_agg to fill app_info from a POST to updates.php, then checkVersion (skipped when the
 * update is forced) decides whether the dialog is built at all. Pressing Aggiorna starts the
 * SwingWorker in DownloadFile, which saves the download under a versioned name; its done() copies
 * that file over the old one and restarts the application. showDialog reads the static ret_agg
 * only after the modal constructor has returned, and Esci can end the whole process when the
 * update is mandatory.
 */
package program.utility.updates;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;

/**
 * Modal update dialog whose whole lifecycle (check, display, download) runs inside the
 * constructor.
 */
public class ProgramUpd extends JDialog
{
  private static final long serialVersionUID = 1L;
  /**
   * Kept so the anonymous listeners and the inner worker class can pass the dialog as parent to
   * message boxes and error handling.
   */
  private JDialog           context          = this;
  public String             progname         = "ProgramUpd";
  private MyPanel           panel_total      = null;
  private MyButton          btn_aggiorna     = null;
  private MyButton          btn_savelog      = null;
  private MyButton          btn_annulla      = null;
  private MyTextArea        txa_log          = null;
  private MyProgressPanel   progress         = null;
  /**
   * Filled by check_agg from the last non-empty response row; the keys read are version, abilagg,
   * datedisp, urlagg, noteagg and typeagg.
   */
  public MyHashMap          app_info         = null;
  /**
   * Static because showDialog reads it after the instance is built; the constructor resets it to
   * false and sets it back to true only when no dialog is shown.
   */
  private static boolean    ret_agg          = true;
  /**
   * Becomes true once Aggiorna is pressed; gates log saving and changes how verifica judges an
   * exit.
   */
  private boolean           start_agg        = false;
  private int               count_op         = 0;
  /**
   * When true the dialog is shown whenever update info exists, even if checkVersion would refuse,
   * and Esci just closes it.
   */
  private boolean           forceupd       = false;
  private Gest_Color        gc               = null;

// ********************************************************************************************
//
// Costruttore della classe
// ********************************************************************************************
  public ProgramUpd(JFrame owner, boolean pforceupd)
  {
    // Modal to the owner, so the setVisible call at the end of the constructor blocks until the
    // dialog is disposed.
    super(owner, "Aggiornamento applicativo", true);
    ret_agg = false;
    start_agg = false;
    count_op = 0;
    forceupd = pforceupd;
    
    // app_info must be loaded before the version check and before initialize, which reads the
    // version for its message.
    check_agg();
    // Example: forceupd false and checkVersion false skip the dialog; forceupd true with a
    // non-null app_info shows it whatever the version.
    if ((!forceupd && !checkVersion()) || app_info == null)
    {
      ret_agg = true;
      dispose();
      return;
    }

    // Created before the components exist and applied by setComponents only after initialize has
    // built them.
    gc = new Gest_Color(progname);
    initialize();
    gc.setComponents(this);

    settaeventi();
    if (app_info != null && app_info.size() > 0)
    {
     // Release notes from the server are appended below any existing log text.
     if (!app_info.getString("noteagg").isEmpty())
     {
       txa_log.setText(txa_log.getText()+app_info.getString("noteagg"));
     }
     // Scrolls the log back to the top so the first lines of the notes are visible.
     txa_log.setCaretPosition(0);
     txa_log.revalidate();
    }

    Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
    // Dialog size follows the text area's preferred size plus margins for the header and buttons;
    // x and y centre it, e.g. a 1920 wide screen and an 840 wide dialog give x = 540.
    int fWidth = txa_log.scrollpane.getPreferredSize().width+40;
    int fHeight = txa_log.scrollpane.getPreferredSize().height+150;
    int x = (risoluzione.width-fWidth)/2;
    int y = (risoluzione.height-fHeight)/2;
    setBounds(x,y,fWidth,fHeight);
    // Blocks here, being modal, until a button disposes the dialog or the application restarts.
    setVisible(true);
  }
  
// ********************************************************************************************
//
// Ritorno TRUE o FALSE
// ********************************************************************************************
  public static boolean showDialog(JFrame owner, boolean pforceupd)
  {
    // The returned flag reflects whatever the constructor left in ret_agg once the dialog has
    // closed.
    new ProgramUpd(owner, pforceupd);
    return ret_agg;
  }
  
  
// ********************************************************************************************
//
// Verifico gli aggiornamenti relativi al programma
// ********************************************************************************************
  public void check_agg()
  {
    try
    {
      // Same endpoint for both passes; each pass opens a new connection.
      URL calledUrl = new URL(Globs.SERVERAGG + "updates.php");
      // Pass 0 asks with the company VAT code as licence; pass 1 asks with the generic code xxx
      // only when pass 0 found nothing or was skipped.
      for (int agg = 0; agg < 2; agg++)
      {
        HttpURLConnection httpConn = (HttpURLConnection) calledUrl.openConnection();
        // Two seconds to connect; any failure lands in the catch blocks and leaves app_info as it
        // was.
        httpConn.setConnectTimeout(2000);
        httpConn.setRequestMethod("POST");
        httpConn.setDoOutput(true);
        StringBuffer paramsBuilder = new StringBuffer();

        paramsBuilder.append("tabell="+"version_app");
        // Without a company or its VAT code the first pass is skipped and the generic request is
        // made.
        if (agg == 0)
        {
          if (Globs.AZIENDA == null || Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva")))
          {
            if (httpConn != null) httpConn.disconnect();
            continue;
          }
          paramsBuilder.append("&codlic="+Globs.AZIENDA.getString("azienda_ragpiva"));
        }
        else
        {
          // A result from the licence request wins, so the generic one is never sent.
          if (app_info != null && app_info.size() > 0)
          {
            // Verifico se un aggiornamento è stato trovato con il primo giro della codice licenza
            if (httpConn != null) httpConn.disconnect();
            return;
          }
          paramsBuilder.append("&codlic=xxx");
        }

        // Writes the form body; closing the writer ends the request body before the response is
        // read.
        PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
        requestWriter.print(paramsBuilder.toString());
        requestWriter.close();

        BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
        StringBuffer sb = new StringBuffer();
        int c = -1;
        // Reads the whole reply one character at a time into sb.
        while ((c = responseReader.read()) != -1)
        {
          sb.append(Character.toChars(c));
        }

        String response = null;
        if (sb.length() > 0)
        {
          response = sb.toString();
        }

        if (responseReader != null) responseReader.close();
        if (httpConn != null) httpConn.disconnect();

        if (!Globs.checkNullEmpty(response))
        {
          // Each line of the reply is one record; blank lines are skipped.
          String[] rows = response.split("\n", -2);
          for (int numrow = 0; numrow < rows.length; numrow++)
          {
            if (Globs.checkNullEmpty(rows[numrow])) continue;
            // Fields are separated by a pipe; the -1 limit keeps empty trailing fields.
            String[] vett_line = rows[numrow].split("\\|", -1);
            if (vett_line == null || vett_line.length <= 0) continue;

            // A new map per row, so when several rows arrive only the last non-empty one remains
            // in app_info.
            app_info = new MyHashMap();
            for (int x = 0; x < vett_line.length; x++)
            {
              // A field must look like "key = value"; e.g. "version = 2.1" gives key "version" and
              // value "2.1", taken from three characters after the separator start.
              if (vett_line[x].indexOf(" = ") == -1) continue;
              String key = vett_line[x].substring(0, vett_line[x].indexOf(" = "));
              String val = vett_line[x].substring(vett_line[x].indexOf(" = ")+3);
              // Escaped newline text is turned into real line breaks only when the value has no
              // real line feed; "\r" sequences are converted only if no "\n" sequence is present.
              if (!Globs.checkNullEmpty(val) && !val.contains(Globs.LINEFEED))
              {
                // Converto le sequenze "\n" o "\r" in a capo reali
                if (val.contains("\\n")) val = val.replaceAll("\\\\n", Globs.LINEFEED);
                else if (val.contains("\\r")) val = val.replaceAll("\\\\r", Globs.LINEFEED);
              }
              app_info.put(key, val);
            }
          }
        }
      }
    }
    catch (MalformedURLException e)
    {
      // Every failure goes to the shared error handler; the method returns normally and the
      // constructor then decides from app_info.
      Globs.gest_errore(context, e, true, false);
    }
    catch (IOException ex)
    {
      Globs.gest_errore(context, ex, true, false);
    }
    catch (Exception ex)
    {
      Globs.gest_errore(context, ex, true, false);
    }
  }
  
// ********************************************************************************************
//
// Verifico se la versione disponibile è più recente di quella installata
// ********************************************************************************************
  public boolean checkVersion()
  {
    // Without update info nothing is offered.
    if (app_info != null && app_info.size() > 0)
    {
      // abilagg equal to 0 turns the offer off regardless of version.
      if (app_info.getInt("abilagg") == 0) return false;
      // Versions are compared as plain strings, character by character, e.g. "1.5" against
      // installed "1.4" counts as newer.
      if (app_info.getString("version").compareTo(Globs.APP_VERS) > 0)
      {
        // An empty datedisp means available now; otherwise the current date-time string must have
        // reached it, both compared as strings in database format.
        if (!Globs.checkNullEmptyDateTime(app_info.getDatetimeDB("datedisp")))
        {
          String curdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
          if (curdate.compareTo(app_info.getDatetimeDB("datedisp")) < 0) return false;
          return true;
        }
        else return true;
      }
    }
    return false;
  }

// ********************************************************************************************
//
// Download del file di aggiornamento, in caso di errore lo scrivo nel log
// ********************************************************************************************
  private void DownloadFile()
  {
    // Progress runs from 0 to 100 percent of the downloaded bytes.
    progress.setCancelEnabled(false);
    progress.init(0, 100, 0, false);
    class UpdateTask extends SwingWorker<String, Integer>
    {
      String nomefile_old = null;
      String nomefile_new = null;
      
      @Override
      protected String doInBackground()
      {
        progress.setmex(1, "Download aggiornamento dal server...");
        String ret = Globs.RET_OK;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try
        {
          // Marker value that only counts an operation without writing to the log.
          addRowUpdate("##NUMOP##", true);

          // Target file name is the running program's jar when known, otherwise the last path
          // segment of urlagg.
          nomefile_old = Globs.getJarName(context);
          if (Globs.checkNullEmpty(nomefile_old))
          {
            nomefile_old = app_info.getString("urlagg").substring(app_info.getString("urlagg").lastIndexOf("/")+1);
          }
          if (nomefile_old == null || nomefile_old.isEmpty())
          {
            addRowUpdate("Errore: nome file non valido.", false);
            return Globs.RET_ERROR;
          }

          // The download goes beside the old file with the version appended, e.g. "app.jar" and
          // version "2.1" give "app.jar2.1" in PATH_CURDIR.
          nomefile_new = nomefile_old.concat(app_info.getString("version"));
          URL url = new URL(app_info.getString("urlagg"));
          URLConnection connection = url.openConnection();
          connection.connect();
          // Content length from the server is the divisor for the percentage below.
          int filesize = connection.getContentLength();

          // download the file

          bis = new BufferedInputStream(url.openStream());
          bos = new BufferedOutputStream(new FileOutputStream(Globs.PATH_CURDIR+nomefile_new));
          long fileread = 0l;
          int count = 0;
          byte[] buffer = new byte[1024];
          while ((count = bis.read(buffer, 0, buffer.length)) != -1)
          {
            if (progress.isCancel())
            {
              if (bos != null) bos.close();
              if (bis != null) bis.close();
              addRowUpdate("Errore: Operazione interrotta dall'utente.", false);
              return Globs.RET_CANCEL;
            }
            fileread = fileread+count;
            // Example: 512000 bytes read of 1024000 gives 50 percent.
            int curprog = (int)(fileread*100/filesize);
            progress.setmex(1, "Download aggiornamento dal server "+curprog+"% completati...");
            progress.setval(curprog);
            bos.write(buffer, 0, count);
          }
          progress.init(0, 0, 0, true);

          // scarico il file delle note.
          progress.setmex(1, "Download note aggiornamento...");
          // Release notes PDF is fetched separately; only an RET_OK result shows the notice, and
          // any other result does not fail the update.
          String err = Globs.DownloadFile(Globs.SERVERAGG+"noteagg/noteagg_"+app_info.getString("version")+".pdf", Globs.PATH_NOTEAGG, "noteagg_"+app_info.getString("version")+".pdf");
          if (err.equals(Globs.RET_OK))
          {
            Globs.mexbox(context, "Aggiornamento", "Sono state scaricate le note aggiuntive relative all'aggiornamento, presenti nella sezione \"Informazioni sul Programma\".", JOptionPane.INFORMATION_MESSAGE);
          }
        }
        catch (Exception exc)
        {
          // Any exception becomes RET_ERROR with its message logged; the finally block still
          // closes the streams.
          ret = exc.getMessage();
          addRowUpdate("Errore: "+ret, false);
          return Globs.RET_ERROR;
        }
        finally
        {
          try
          {
            // Flushing before close makes sure the last buffered bytes reach the versioned file
            // before done() copies it.
            if (bos != null)
            {
              bos.flush();
              bos.close();
            }
            if (bis != null) bis.close();
          }
          catch (IOException e)
          {
            ret = e.getMessage();
            addRowUpdate("Errore: "+ret, false);
          }
        }
        return Globs.RET_OK;
      }

      @Override
      protected void done()
      {
        // done() runs on the Swing event thread after doInBackground finishes, so touching buttons
        // and dialogs here is allowed.
        progress.finish();
        try
        {
          // Receives the status string returned by doInBackground.
          String ret = get();
          if (ret != null && ret.equals(Globs.RET_OK))
          {
            addRowUpdate("Download aggiornamento", true);
            Globs.mexbox(context, "Aggiornamento riuscito", "Per completare il processo di aggiornamento l'applicativo verrà riavviato.", JOptionPane.INFORMATION_MESSAGE);
            // provvedo a sostituire il file vecchio con il contenuto del file nuovo
            File file_old = new File(Globs.PATH_CURDIR+nomefile_old);
            File file_new = new File(Globs.PATH_CURDIR+nomefile_new);
            // The old file is overwritten byte by byte with the new contents instead of being
            // renamed, after which the versioned copy is deleted.
            FileInputStream fis = new FileInputStream(file_new);
            FileOutputStream fos = new FileOutputStream(file_old);
            int count = 0;
            byte[] buffer = new byte[1024];
            while ((count = fis.read(buffer, 0, buffer.length)) != -1)
            {
              fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            fis.close();
            // err ends true only when the versioned file existed and was deleted; otherwise the
            // warning is shown but the restart still happens.
            boolean err = file_new.exists();
            if (err) err = file_new.delete();
            if (!err)
            {
              Globs.mexbox(context, "Aggiornamento", "Errore cancellazione vecchio file.", JOptionPane.INFORMATION_MESSAGE);
            }

            // Restarts using the original file name, which now holds the new contents.
            Globs.restartApp(context, nomefile_old);
          }
          else
          {
            // On failure or cancel the partial versioned file is removed and Salva Log and Esci
            // are re-enabled; Aggiorna stays disabled.
            File file_new = new File(Globs.PATH_CURDIR+nomefile_new);
            if (file_new.exists()) file_new.delete();
            Globs.mexbox(context, "Aggiornamento fallito", "Si sono verificati errori nell'installazione dell'aggiornamento. Riprovare più tardi.", JOptionPane.ERROR_MESSAGE);
            btn_savelog.setEnabled(true);
            btn_annulla.setEnabled(true);
          }
        }
        catch (InterruptedException e)
        {
          Globs.gest_errore(context, e, true, true);
          btn_savelog.setEnabled(true);
          btn_annulla.setEnabled(true);
        }
        catch (ExecutionException e)
        {
          Globs.gest_errore(context, e, true, true);
          btn_savelog.setEnabled(true);
          btn_annulla.setEnabled(true);
        }
        catch (IOException e)
        {
          Globs.gest_errore(context, e, true, true);
          btn_savelog.setEnabled(true);
          btn_annulla.setEnabled(true);
        }
      }
    }
    UpdateTask task = new UpdateTask();
    task.execute();
  }

// ********************************************************************************************
//
// Aggiungo una riga al registro degli aggiornamenti
// ********************************************************************************************
  private void addRowUpdate(String message, boolean result)
  {
    // The marker only increments the counter; every other message also adds a log row.
    if (message.equals("##NUMOP##"))
    {
      count_op++;
    }
    else
    {
      count_op++;
      // New rows are put before the existing text, so the log reads newest first.
      if (result) txa_log.setText("\n\t-"+message+" \t----> Riuscito.\n\n"+txa_log.getText());
      else txa_log.setText("\n\t#####-"+message+" \t----> Fallito.\n\n"+txa_log.getText());
      txa_log.setCaretPosition(0);
      txa_log.revalidate();
    }
  }

// ********************************************************************************************
//
// Settaggio degli eventi per la gestione della form
// ********************************************************************************************
  public void settaeventi()
  {
    btn_savelog.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Saving is offered only after an update attempt has started and the log has text.
        if (!start_agg || txa_log.getText().isEmpty()) return;
        String[] extensions = {".txt"};
        JFileChooser fc = new JFileChooser();
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
        if (fc.showSaveDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) return;
        
        // PROVO AD AGGIUNGERE L'ESTENSIONE SE NON ESISTE
        File file = fc.getSelectedFile();
        // Adds the .txt extension when the chosen name lacks it.
        if (!file.getName().endsWith(extensions[0]))
        {
          file = new File(fc.getSelectedFile().getParentFile(), fc.getSelectedFile().getName()+extensions[0]);
        }
        
        FileWriter outFile = null;
        try
        {
          // Opened in append mode, so saving onto an existing file adds the log after its
          // contents.
          outFile = new FileWriter(file.getAbsolutePath(), true);
          outFile.write(txa_log.getText());
          outFile.close();
        }
        catch (IOException ex)
        {
          Globs.gest_errore(context, ex, true, true);
        }
        finally
        {
          if (outFile != null) try { outFile.close(); } catch (IOException ex) {}     
        }
      }
    });

    btn_aggiorna.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // All buttons are disabled, and the window close button does nothing, so the dialog cannot
        // be left while the worker runs.
        start_agg = true;
        btn_savelog.setEnabled(false);
        btn_annulla.setEnabled(false);
        btn_aggiorna.setEnabled(false);
        DownloadFile();
      }
    });

    btn_annulla.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A forced update can be dismissed without the mandatory check.
        if (forceupd)
        {
          dispose();
          return;
        }

        // When verifica refuses, the user's login lock and the general lock are released and all
        // three database connections closed before the process exits.
        if (!verifica())
        {
          
          Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "Loginutenti"+Globs.UTENTE.getString("utenti_name"));
          Globs.DB.freeLockDB(Globs.DB.CONN_DBGEN, "###ALL###");
          Globs.DB.disconnetti(Globs.DB.CONN_DBGEN, true);
          Globs.DB.disconnetti(Globs.DB.CONN_DBAZI, true);
          Globs.DB.disconnetti(Globs.DB.CONN_DBALL, true);
          System.exit(0);
        }
        dispose();
      }
    });
  }
// ********************************************************************************************
//
// Se l'aggiornamento è obbligatorio non continuo, avviso e restituisco false
// ********************************************************************************************
  private boolean verifica()
  {
    // typeagg 0 is optional and 1 mandatory; any other value, or an update already started, lets
    // the dialog close.
    if (!start_agg && app_info.getInt("typeagg").equals(0))
    {
      Globs.mexbox(context, "Informazione", "L'aggiornamento dell'applicativo verrà proposto al prossimo accesso.", JOptionPane.INFORMATION_MESSAGE);
      return true;
    }
    else if (!start_agg && app_info.getInt("typeagg").equals(1))
    {
      Globs.mexbox(context, "Errore", "Aggiornamento obbligatorio.\n\nFinchè non viene eseguito, non sarà possibile utilizzare le procedure.", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

// ********************************************************************************************
//
// Inizializzazione della form con i stratificatori vari e il pannello principale
// ********************************************************************************************
  public void initialize()
  {
    setResizable(true);
    setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
    // Blocks input to every window of the toolkit, not just the owner.
    setModalityType(java.awt.Dialog.ModalityType.TOOLKIT_MODAL);
    // The title-bar close does nothing, so the dialog ends only through Esci, a restart or the
    // constructor's early dispose.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    // nord
    MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
    String message = "<HTML><FONT COLOR=RED><B>E' disponibile un aggiornamento dell'applicativo alla versione ";
    // The offered version is taken from app_info, which the constructor guarantees is non-null at
    // this point.
    message += app_info.getString("version")+",<br>";
    message += "per procedere con l'aggiornamento premere il bottone aggiorna.</B></FONT></html>";
    MyPanel panel_message = new MyPanel(panel_north, new FlowLayout(FlowLayout.LEFT,5,5), null);
    new MyLabel(panel_message, 0, 0, message, Integer.valueOf(javax.swing.SwingConstants.LEFT), null);

    progress = new MyProgressPanel(panel_north);

    // centro
    MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, "Log aggiornamento");
    panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
    // Log area whose scroll pane's preferred size later sets the dialog size.
    txa_log = new MyTextArea(panel_center, 100, 10, 0, "");
    txa_log.setLineWrap(false);
    
    // sud
    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT,5,5), null);
    // Buttons are added left to right in this order inside a right-aligned row.
    btn_savelog = new MyButton(panel_tasti, 1, 10, "salva.png", "Salva Log", null, 60);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Esci", null, 20);
    btn_aggiorna = new MyButton(panel_tasti, 1, 15, "sync.png", "Aggiorna", null, 0);
  }
}
