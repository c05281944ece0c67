/*
 * Shows a scrollable list of news notes downloaded from a remote web service, with a text search
 * and a refresh button above it. A SwingWorker posts a query to Globs.SERVERWS, parses the
 * pipe-separated reply into maps, drops generic entries overridden by specific ones, and on
 * completion swaps the result into the shared vettNews list on the event thread. The inner
 * DrawingNews panel paints each news as title, boxed text and date, and writes the computed bounds
 * back into each news map. The mouse listener and the search read those bounds for hit-testing and
 * scrolling. While a load runs, a timer-driven spinner replaces the list.
 */
package program.utility.home;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;

/**
 * Panel shown under the border title "News"; each finished load retitles it with the number of
 * news loaded.
 */
public class NewsPanel extends MyPanel
{
  private static final long serialVersionUID = 1L;
  
  //
  // PRINCIPALI VARIABILI
  //
  private MyPanel context = this; 
  /**
   * Used as owner of the error dialogs raised in done().
   */
  private Container parent = null;
  private Connection conn = null;
  private Gest_Lancio gl = null;
  @SuppressWarnings("unused")
  private MyHashMap values = null;
  private Gest_Color gc = null;
  /**
   * Current loader; a new one is created for every load because a SwingWorker can be executed only
   * once.
   */
  private MyTaskList tasklist = null;
  
  //
  // PANELLO LISTA NEWS
  //
  private List<MyHashMap> vettNews = null;    // Vettore contenente le varie news estratte dal server
  private DrawingNews panel_news = null;      // Pannello contenente effettivamente le news che verranno disegnate all'interno
  private JScrollPane scrollPane = null;      // Scroll Pannello delle news

  //
  // CONTROLLI DI RICERCA E AGGIORNAMENTO
  //  
  private MyLabel lbl_ricerca = null;
  private MyTextField txt_ricerca = null;
  private MyButton btn_ricerca = null;
  private MyLabel lbl_novita = null;
  private MyButton btn_aggiorna = null;
  /**
   * Optional progress display; every use checks it for null first, so loading also works without
   * it.
   */
  private MyProgressPanel progress = null;  
    
  /**
   * Order matters: gc must exist before initialize builds DrawingNews, the components must exist
   * before colors and listeners are attached, and panel_news must exist before MyTaskList turns on
   * its waiting animation.
   */
  public NewsPanel(Container parent, Connection conn, Gest_Lancio gl, MyHashMap values) 
  {
    super(null, new BorderLayout(), "News");

    this.parent = parent;
    this.conn = conn;
    this.gl = gl;
    this.values = values;
    
    // Created before initialize so the DrawingNews constructor can read its label font settings
    // from gc.
    gc = new Gest_Color(null);
      
    initialize();
  
    // Called after initialize so the color settings reach components that now exist.
    gc.setComponents(context);
    
    settaEventi();
    
    // The first load starts at once; execute is queued with invokeLater so it runs after
    // construction has returned.
    tasklist = new MyTaskList(true);
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      { 
        tasklist.execute();
      }
    });
  }
  
  /**
   * Builds three border regions: a search bar on top, the scrolling news canvas in the center and
   * an empty bottom panel.
   */
  public void initialize()
  {
    //
    // NORTH
    //
    MyPanel panel_north = new MyPanel(context, BorderLayout.NORTH, null, null);
    // A single left-to-right row holding the search controls on the left, the lbl_novita label in
    // the center and the refresh button on the right.
    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.LINE_AXIS));

    MyPanel panel_north_sx = new MyPanel(panel_north, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_ricerca = new MyLabel(panel_north_sx, 0, 0, "Ricerca", JLabel.LEFT, null);
    txt_ricerca = new MyTextField(panel_north_sx, 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data \u00e8 necessario digitarla per intero Es.\"01/01/2000\")");
    txt_ricerca.setName("txt_ricerca");
    btn_ricerca = new MyButton(panel_north_sx, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);

    MyPanel panel_north_cx = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    // Starts with empty text.
    lbl_novita = new MyLabel(panel_north_cx, 0, 0, "", JLabel.CENTER, null);
    
    MyPanel panel_north_dx = new MyPanel(panel_north, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    btn_aggiorna = new MyButton(panel_north_dx, 1, 12, "sync.png", "Aggiorna", "Aggiorna la lista delle News", 0);

    //
    // CENTER
    //
    MyPanel panel_center = new MyPanel(context, BorderLayout.CENTER, null, null);
    panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
    
    panel_news = new DrawingNews();
    scrollPane = new JScrollPane(panel_news);
    // This preferred width is also read by DrawingNews.paint to size every note, so changing it
    // changes the note width.
    scrollPane.setPreferredSize(new Dimension(600, 600));
    // Each arrow or wheel step scrolls 25 pixels.
    scrollPane.getVerticalScrollBar().setUnitIncrement(25);
    
    panel_center.add(scrollPane);
    
    //
    // SOUTH
    //    
    MyPanel panel_south = new MyPanel(context, BorderLayout.SOUTH, null, null);
    // Bottom region is created empty.
    panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
  }
  
  /**
   * Wires Enter in the search field to the search button, the search button to
   * DrawingNews.searchNewsText and the refresh button to a new load.
   */
  private void settaEventi()
  {
    //  
    // Rimuove l'invio dai tasti di spostamento del fuoco, così l'invio avvia la ricerca
    //
    Set forwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
    // The current set is copied into a new HashSet, edited, then set back with
    // setFocusTraversalKeys, since only that call changes which keys move focus.
    Set newForwardKeys = new HashSet(forwardKeys);
    newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
    txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
    
    Set backwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
    Set newBackwardKeys = new HashSet(backwardKeys);
    // Shift+Enter is removed from the backward keys too, so no Enter combination moves focus out
    // of the field.
    newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
    txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);
    
    txt_ricerca.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent e) 
      {
        // Enter clicks the search button, so keyboard and mouse searches go through the same
        // action listener.
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          btn_ricerca.doClick();
          return;
        }
      }
      
      @Override
      public void keyTyped(KeyEvent e) {}

      @Override
      public void keyReleased(KeyEvent e) {}
    });
    
    btn_ricerca.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // restart is false: the search continues after the current hit and wraps to the start once
        // if nothing more is found.
        panel_news.searchNewsText(txt_ricerca.getText(), false);
      }
    });
    
    btn_aggiorna.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent arg0)
      {
        // While the current load is unfinished, clicks are ignored, so this button never starts a
        // second load alongside it.
        if(tasklist != null && !tasklist.isDone())
        {
          return;
        }
        
        tasklist = new MyTaskList(true);
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          { 
            tasklist.execute();
          }
        });        
      }
    });
  }
  
  /**
   * Loads the news off the event thread: doInBackground downloads and filters, process forwards
   * status text, done publishes the list and redraws.
   */
  @SuppressWarnings("rawtypes")
  class MyTaskList extends SwingWorker<Object, Object>
  {
    /**
     * Result code; the catch blocks set it to RET_ERROR and the read loop stops early when it
     * holds RET_CANCEL.
     */
    private String ret = Globs.RET_OK;
    private boolean init = false;
    /**
     * List filled by the background thread; it becomes vettNews only in done(), on the event
     * thread.
     */
    private List<MyHashMap> newsCaricate = null;
    
    /**
     * Runs on the creating thread before execute: it resets the progress display and turns the
     * spinner on at once, so paint stops drawing the old list.
     */
    public MyTaskList(boolean init)
    {
      super();
      
      this.init = init;
      
      if(progress != null)
        progress.init(0, 100, 0, true);
      
      panel_news.setAttesa(true);

      // On the first load vettNews becomes an empty list, so paint and search find a list rather
      // than null.
      if(vettNews == null)
        vettNews = new ArrayList<MyHashMap>();
    }
    
    /**
     * Returns RET_ERROR when the HTTP status is not 200 or a reply line starts with "KO|",
     * RET_CANCEL when ret was set to it, otherwise reaches the final return.
     */
    @Override
    protected String doInBackground() 
    {      
      HttpURLConnection httpConn = null;
      BufferedReader responseReader = null;
      
      try
      {
        // publish delivers the text to process() on the event thread.
        publish("Caricamento news...");
        
        // The local list shadows the field, so the field keeps the previous news while the
        // download runs; newsCaricate refers to this same list for done().
        List<MyHashMap> vettNews = new ArrayList<MyHashMap>();
        newsCaricate = vettNews;
        
        //
        // CALCOLA LA DATA ATTUALE E LA DATA DI UN ANNO FA
        //
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Globs.DEF_INT);
        c.set(Calendar.MINUTE, Globs.DEF_INT);
        c.set(Calendar.SECOND, Globs.DEF_INT);
        c.set(Calendar.MILLISECOND, Globs.DEF_INT);
        // Today's date, with time fields set to Globs.DEF_INT, as a DATE_DBS string; it is the
        // upper bound of the date filter.
        String datecurr = Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE);
        
        // One year earlier gives the lower bound, so the filter covers the last twelve months up
        // to today.
        c.add(Calendar.YEAR, -1);
        String dateiniz = Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE);

        // POST request with a body and a 2000 ms connect timeout.
        URL url = new URL(Globs.SERVERWS);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setConnectTimeout(2000);
        httpConn.setRequestMethod("POST");
        httpConn.setDoOutput(true);
        
        //
        // CREA LA QUERY SERVER
        //
        String query = new StringBuilder("SELECT * FROM mexinfocli")
        .append(" WHERE (").append("mexinfocli_codlic").append(" = '").append(Globs.AZIENDA.getString("azienda_ragpiva")).append("'")
        .append(" OR ").append("mexinfocli_codlic").append(" = 'xxx')")
        .append(" AND ").append("mexinfocli_dateiniz").append(" >= ").append("'").append(dateiniz).append("'")
        .append(" AND ").append("mexinfocli_dateiniz").append(" <= ").append("'").append(datecurr).append("'")
        .append(" AND (").append("mexinfocli_typemex").append(" = ").append(0)
        .append(" OR ").append("mexinfocli_typemex").append(" = ").append(2).append(")")
        .append(" AND ").append("mexinfocli_abilmex").append(" = ").append(1)
        .append(" ORDER BY ").append("mexinfocli_dateiniz").append(" DESC").toString();
        
        // The query selects enabled rows (abilmex 1) of type 0 or 2 whose codlic is the company's
        // azienda_ragpiva or the generic 'xxx', with a start date inside the last year, newest
        // first; it is sent as the form body "query=<sql>".
        StringBuffer paramsBuilder = new StringBuffer();
        paramsBuilder.append(new StringBuilder("query=").append(query).toString());
        
        // The writer flushes automatically and is closed before the response code is read, which
        // ends the request body.
        PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
        requestWriter.print(paramsBuilder.toString());
        requestWriter.close();
        
        // Any status other than 200 stops the load; newsCaricate is then the empty list and done()
        // shows zero news.
        if(httpConn.getResponseCode() != HttpURLConnection.HTTP_OK)
          return Globs.RET_ERROR;
        
        responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));

        String receivedLine = null;        
        // Each reply line describes one news.
        while ((receivedLine = responseReader.readLine()) != null) 
        {
          // A line starting with "KO|" stops the load with RET_ERROR; rows parsed before it stay
          // in newsCaricate and are still handed over by done().
          if(receivedLine.startsWith("KO|"))
          {
            return Globs.RET_ERROR;
          }
          else
          {
            if(ret.equalsIgnoreCase(Globs.RET_CANCEL))
              return ret;
                        
            // The negative limit keeps trailing empty fields: "a = 1|b = |" gives "a = 1", "b = "
            // and "", and the last part is skipped below for lacking " = ".
            String vett_line[] = receivedLine.split("\\|", -2);
            if(vett_line != null && vett_line.length > 0)
            {
              MyHashMap row_info = new MyHashMap();
              for(int x = 0; x < vett_line.length; x++)
              {
                // Fields without " = " are skipped; the key is the text before the first " = " and
                // the value the rest, so "mexinfocli_titolo = A = B" gives key mexinfocli_titolo
                // and value "A = B".
                if(vett_line[x].indexOf(" = ") != -1)
                {
                  String key = vett_line[x].substring(0, vett_line[x].indexOf(" = "));
                  String val = vett_line[x].substring(vett_line[x].indexOf(" = ") + " = ".length());
                  // The text arrives with line breaks written as a backslash followed by n; they
                  // become real newlines, which getTextFormat later breaks lines on.
                  if(key.equalsIgnoreCase("mexinfocli_testo"))
                    val = val.replace("\\n", "\n");
                  
                  row_info.put(key, val);
                }
              }
              
              // Lines with no key/value field, such as blank lines, add nothing.
              if(!row_info.isEmpty())
                vettNews.add(row_info);                                            
            }
          }
        }
        
        // Scorrere la lista delle news per capire se ci sono news che si sovrascrivono. 
        // (Una news generica con licenza 'xxx' viene scartata se esiste un'altra news con lo stesso id).
        for(int mexnum = 0; mexnum < vettNews.size(); mexnum++)
        {
          // The entry at mexnum2 is flagged "delete" when it is generic ('xxx'), is not flagged
          // yet and shares mexinfocli_id with another entry; with ids [5 client, 5 'xxx', 7 'xxx']
          // only the second is flagged.
          for(int mexnum2 = 0; mexnum2 < vettNews.size(); mexnum2++)
          {
            if(mexnum2 != mexnum && !vettNews.get(mexnum2).getBoolean("delete") && 
               vettNews.get(mexnum2).getInt("mexinfocli_id").equals(vettNews.get(mexnum).getInt("mexinfocli_id")) && 
               vettNews.get(mexnum2).getString("mexinfocli_codlic").equalsIgnoreCase("xxx"))
            {
              vettNews.get(mexnum2).put("delete", true);
            }
          }
        }
        
        // Eliminare dalla lista le news che sono state sovrascritte!
        for(int mexnum = vettNews.size() - 1; mexnum >= 0; mexnum--)
        {
          // Removal walks backwards so removing an entry does not shift the indexes still to
          // visit; the example above leaves [5 client, 7 'xxx'].
          if(vettNews.get(mexnum).getBoolean("delete"))
          {
            vettNews.remove(mexnum);
          }
        }
      }
      catch(MalformedURLException e) 
      {
        // Failures are reported through Globs.gest_errore with this panel as owner, then recorded
        // in ret.
        Globs.gest_errore(context, e, true, true);
        ret = Globs.RET_ERROR;
      } 
      catch(IOException e) 
      {
        Globs.gest_errore(context, e, true, true);
        ret = Globs.RET_ERROR;
      } 
      catch(Exception e) 
      {
        Globs.gest_errore(context, e, true, true);
        ret = Globs.RET_ERROR;
      } 
      finally
      {
        // Runs on every exit, early returns included, closing the reader and dropping the
        // connection.
        try 
        {
          if (responseReader != null)
            responseReader.close();
        } 
        catch (IOException e) 
        {
          e.printStackTrace();
        }
        
        if(httpConn != null)
          httpConn.disconnect();
      }      
      return Globs.RET_OK;
    }
    
    /**
     * Runs on the event thread with the messages published since the last call, writing each into
     * slot 1 of the progress display; without a progress display it does nothing.
     */
    @Override
    protected void process(List<Object> messages)
    { 
      if(progress == null)
        return;
     
      try
      {
        for(int num = 0; num < messages.size(); num++)
        {    
          progress.setmex(1, (String)messages.get(num));
        }
      }
      catch(Exception e)
      {
        Globs.gest_errore(context, e, true, false);
      }
    }
    
    /**
     * Runs on the event thread after doInBackground has ended, however it ended.
     */
    @Override
    protected void done()
    {
      if(progress != null)
        progress.finish();
      
      // The spinner stops before get(), so the list is drawn again even if get() throws.
      panel_news.setAttesa(false);
      try
      {
        // Aggiorna il titolo del bordo con il numero di news caricate
        String ret = (String)get();
        // newsCaricate is assigned at the start of doInBackground, so the hand-over also happens
        // after a partial read; it stays null only if doInBackground failed before that
        // assignment.
        if(newsCaricate != null)
          vettNews = newsCaricate;
        // For example, three loaded news give the title "News (3)".
        context.changeTitleBorder("News" + " (" + vettNews.size() + ")");
      }
      catch (InterruptedException e1)
      {
        Globs.gest_errore(parent, e1, true, false);
      } 
      catch (ExecutionException e2)
      {
        Globs.gest_errore(parent, e2, true, false);
      }
      finally
      {
        // In finally so the panel is redrawn on every path.
        panel_news.repaint();
      }
    }
  }
  
  //
  // FINESTRA DI DISEGNO
  //
  class DrawingNews extends MyPanel
  {
    private static final long serialVersionUID = 1L;
    /**
     * Two-pixel outline used for the text boxes.
     */
    private Stroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    private float marginNewsX = 10;
    private float marginNewsY = 10;
    private float marginTextX = 10;
    private float marginTextY = 10;
    private float dimNewsH = 120;
    private float dimNewsW = 700;
    /**
     * Index in vettNews of the news highlighted by the search, -1 when none; compared with the
     * mexinfocli_idvett value paint stores in each news.
     */
    private int idxSearch = -1;
    /**
     * Running vertical cursor of paint: each scrivi method treats it as the top of its block and
     * moves it down past what it drew.
     */
    private float lastpos = 0;
    private Font fontpredef = null;
    /**
     * Day, full month name and four-digit year, in the default locale.
     */
    private SimpleDateFormat sdf_dateiniz = new SimpleDateFormat("dd MMMM yyyy");
    private Image imgCheck = null;
    private Image imgScad = null;
    private Image[] imgPriority = null;
    
    //
    // VARIABILI PER LA RINEDERIZZAZIONE DA STATO (ATTESA)
    //
    private boolean attesa = false;
    private Timer timerwait = null;
    /**
     * Spinner diameter as a percentage of the smaller visible side.
     */
    private int percsize = 75;
    /**
     * Alpha of the white veil drawn under the spinner.
     */
    private int trasplevel = Globs.DEF_INT;
    /**
     * Start angle of the moving arc; the timer lowers it by 2 degrees per tick.
     */
    private int angle = Globs.DEF_INT;
    /**
     * Length in degrees of the moving arc, 90 while the timer runs.
     */
    private int extent = Globs.DEF_INT;

    /**
     * Uses the label font from gc when its size differs from Globs.DEF_INT, otherwise Dialog 12;
     * the starting size of 700x600 lasts until the first paint resizes the panel.
     */
    public DrawingNews() 
    {
      super();
    	      
      if(gc != null && gc.vettcol != null && !gc.vettcol.getInt("tabcol_fontsize_label").equals(Globs.DEF_INT))
      {
        fontpredef = new Font(gc.vettcol.getString("tabcol_fontname_label"), Font.PLAIN, gc.vettcol.getInt("tabcol_fontsize_label")); 
      }
      else
      {
        fontpredef = new Font("Dialog", Font.PLAIN, 12);
      }
      
      setPreferredSize(new Dimension((int)dimNewsW, 600));
      setMinimumSize(new Dimension((int)dimNewsW, 600));
      setSize(new Dimension((int)dimNewsW, 600));
      // Focusable so mousePressed can move keyboard focus onto the panel.
      setFocusable(true);
      addKeyListener(new MyKeyListener());
      // Two separate listener instances: press and release go to the first, move and drag to the
      // second.
      addMouseListener(new DrawingMouseListener());
      addMouseMotionListener(new DrawingMouseListener());
      
      imgCheck = MyImages.getAwtImage("postitCheck.png", 32, 32);
      imgScad = MyImages.getAwtImage("postitScad.png", 32, 32);
      
      // Three 32x32 priority icons, loaded once with the check and expiry icons.
      imgPriority = new Image[3];
      imgPriority[0] = MyImages.getAwtImage("postitPriority_1.png", 32, 32);
      imgPriority[1] = MyImages.getAwtImage("postitPriority_2.png", 32, 32);
      imgPriority[2] = MyImages.getAwtImage("postitPriority_3.png", 32, 32);
    }
    
    /**
     * Lays out and draws every news from top to bottom, stores each news's bounds in its map, then
     * resizes the panel to the drawn height.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void paint(Graphics g) 
    {
      super.paint(g);
      
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      
      // While loading, only the spinner is drawn and the panel size is left unchanged.
      if(attesa)
      {
        drawAttesa(g2d, "Aggiornamento news...");
        return;
      }
      
      g2d.setStroke(stroke);
      
      // The note width follows the scroll pane's preferred width: 600 - 2*10 = 580, minus the
      // scrollbar width when it is visible, for example 580 - 17 = 563.
      dimNewsW = scrollPane.getPreferredSize().width - marginNewsX*2;
      if(scrollPane.getVerticalScrollBar() != null && scrollPane.getVerticalScrollBar().isVisible())
      {
        dimNewsW -= scrollPane.getVerticalScrollBar().getWidth();
      }
      
      lastpos = 0;
      
      // With no news, a red message at 1.5 scale is centered at half of the panel's preferred
      // height.
      if(vettNews == null || vettNews.size() == 0)
      {
        Font font = fontpredef.deriveFont(AffineTransform.getScaleInstance(1.5, 1.5)); 
        g2d.setFont(font);
        g2d.setColor(Color.RED);
        
        String text = "Non sono presenti News";
        float max_w = dimNewsW;
        
        float posx = (dimNewsW / 2) - (g2d.getFontMetrics().stringWidth(text) / 2);
        float posy = getPreferredSize().height / 2;
        
        ArrayList<String> strvett = getTextFormat(g2d, text, max_w);
        if(strvett.isEmpty())
          return;
      
        float line = posy;
        for(int x = 0; x < strvett.size(); x++)
        {
          posx = (max_w / 2) - (g2d.getFontMetrics().stringWidth(strvett.get(x)) / 2);
          g2d.drawString(strvett.get(x), posx, line);
          if(x < strvett.size() - 1)
            line += g2d.getFontMetrics().getHeight();
        }
      }
      else
      {
        for(int x = 0; x < vettNews.size(); x++)
        {        
          MyHashMap valnews = vettNews.get(x);
          if(valnews != null)
          {
            lastpos += marginNewsY;
              
            // These values are read later: idvett by scriviRect for the highlight, align by
            // scriviTesto, and posx/posy/dimw/dimh by findNewsIndex and searchNewsText.
            valnews.put("mexinfocli_idvett", x);
            valnews.put("mexinfocli_align", JLabel.CENTER);
            valnews.put("mexinfocli_posx", marginNewsX);
            valnews.put("mexinfocli_posy", lastpos);
            valnews.put("mexinfocli_dimw", dimNewsW);
            
            // The order matters, since each method starts from the lastpos left by the one before.
            scriviTitolo(g2d, valnews);
            scriviTesto(g2d, valnews);
            scriviDataNews(g2d, valnews);
  
            // Height of the whole news block; for example posy 10 and lastpos 160 give 150.
            valnews.put("mexinfocli_dimh", lastpos - valnews.getFloat("mexinfocli_posy"));
          }
        }
      }
  
      // Bottom margin; with no news lastpos is exactly 10, not above the margin, so the height
      // falls back to 600.
      lastpos += marginNewsY;
      
      if(lastpos <= marginNewsY)
        lastpos = 600;
      
      // The panel's size follows the height just drawn, which lets the scroll pane cover the whole
      // list.
      setPreferredSize(new Dimension((int)dimNewsW, (int)lastpos));
      setMinimumSize(new Dimension((int)dimNewsW, (int)lastpos));
      setSize(new Dimension((int)dimNewsW, (int)lastpos));
    }
  
    /**
     * Draws the outline in black, then fills the rectangle with the search-hit color when this
     * news is the highlighted one, otherwise with the normal note color.
     */
    private void scriviRect(Graphics2D g2d, MyHashMap postit, Rectangle2D rect) 
    {
      g2d.setColor(Color.BLACK);
      g2d.draw(rect);
      
      //
      // Se è una nota evidenziata dalla ricerca metti in evidenza
      //
      if(idxSearch != -1 && postit != null && postit.getInt("mexinfocli_idvett").equals(idxSearch))
        g2d.setColor(Color.decode("#CCFFCC"));
      else
        g2d.setColor(Color.decode("#FFFFCD"));
      
      g2d.fill(rect);
    }
    
    /**
     * Draws the title in red at 1.3 scale, wrapped to the note width with each line centered; the
     * first baseline is marginNewsY below lastpos, and lastpos ends at the last baseline plus the
     * descent.
     */
    private void scriviTitolo(Graphics2D g2d, MyHashMap postit) 
    {
      if(postit == null || Globs.checkNullEmpty(postit.getString("mexinfocli_titolo")))
        return;

      Font font = fontpredef.deriveFont(AffineTransform.getScaleInstance(1.3, 1.3)); 
      g2d.setFont(font);
      
      g2d.setColor(Color.RED);
      
      String text = postit.getString("mexinfocli_titolo");
      float max_w = postit.getFloat("mexinfocli_dimw");
      
      float posx = marginNewsX + (max_w / 2) - (g2d.getFontMetrics().stringWidth(text) / 2);
      float posy = lastpos + marginNewsY;
      
      ArrayList<String> strvett = getTextFormat(g2d, text, max_w);
      if(strvett.isEmpty())
        return;
  
      float line = posy;
      for(int x = 0; x < strvett.size(); x++)
      {
        posx = marginNewsX + (max_w / 2) - (g2d.getFontMetrics().stringWidth(strvett.get(x)) / 2);
        g2d.drawString(strvett.get(x), posx, line);
        if(x < strvett.size() - 1)
          line += g2d.getFontMetrics().getHeight();
      }
      
      lastpos = line + g2d.getFontMetrics().getDescent();
    }
    
    /**
     * Draws the boxed body text and, when an attachment URL exists, an underlined link below it
     * whose bounds are stored for the mouse handlers.
     */
    private void scriviTesto(Graphics2D g2d, MyHashMap postit) 
    {
      if(postit == null || Globs.checkNullEmpty(postit.getString("mexinfocli_testo")))
        return;
      
      Font font = fontpredef.deriveFont(AffineTransform.getScaleInstance(1.0, 1.0)); 
      g2d.setFont(font);
      
      // The wrap width leaves the text margins free, for example 580 - 2*10 = 560.
      float max_w = postit.getFloat("mexinfocli_dimw") - marginTextX * 2; 
      ArrayList<String> strvett = getTextFormat(g2d, postit.getString("mexinfocli_testo"), max_w);
      if(strvett.isEmpty())
        return;
      
      float posx = marginNewsX;
      float posy = lastpos + marginTextY;
      
      float rectW = dimNewsW;
      // Box height is one line height per wrapped line plus two margins, for example 3*15 + 20 =
      // 65, plus two more line heights (95) when there is an attachment link.
      float rectH = g2d.getFontMetrics().getHeight() * strvett.size() + marginTextY * 2;
      if(!Globs.checkNullEmpty(postit.getString("mexinfocli_allegurl")))
        rectH += g2d.getFontMetrics().getHeight() * 2;
      
      Rectangle2D rect = new Rectangle2D.Float(posx, posy, rectW, rectH);
      // The box is drawn only when neither side equals Globs.DEF_DOUBLE.
      if(rect.getHeight() != Globs.DEF_DOUBLE && rect.getWidth() != Globs.DEF_DOUBLE)
        scriviRect(g2d, postit, rect);
      
      posx += marginTextX;
      // The first baseline sits two text margins below the top of the box.
      posy += marginTextY * 2;
      
      Color coltext = Color.BLACK;
      g2d.setColor(coltext);
      
      float line = posy;      
      for(int x = 0; x < strvett.size(); x++)
      {
        float tmp_posx = posx;
        
        // paint sets align to CENTER for every news, so each line is centered on the note; the
        // RIGHT branch right-aligns inside the text margin and any other value keeps the left
        // edge.
        if(postit.getInt("mexinfocli_align").equals(JLabel.CENTER))
          tmp_posx = marginNewsX + (postit.getFloat("mexinfocli_dimw") / 2) - (g2d.getFontMetrics().stringWidth(strvett.get(x)) / 2);
        else
        if(postit.getInt("mexinfocli_align").equals(JLabel.RIGHT))
          tmp_posx = marginNewsX + postit.getFloat("mexinfocli_dimw") - g2d.getFontMetrics().stringWidth(strvett.get(x)) - marginTextX;
        
        g2d.drawString(strvett.get(x), tmp_posx, line);
        line += g2d.getFontMetrics().getHeight();
      }

      //
      // Inserisce il link relativo all'allegato
      //
      if(!Globs.checkNullEmpty(postit.getString("mexinfocli_allegurl")))
      {
        // Visualizza il testo sottolineato
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        // Same base font, only underlined, so the link looks like a hyperlink.
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        font = fontpredef.deriveFont(attributes);
        g2d.setFont(font);
         
        // Testo del link da visualizzare
        String str = "Apri documento";
        
        // Centra il testo orizzontalmente
        posx = marginNewsX + postit.getFloat("mexinfocli_dimw") / 2 - g2d.getFontMetrics().stringWidth(str) / 2;
        
        // Aggiungi elemento per far scendere la linea
        line += g2d.getFontMetrics().getHeight();
        // The loop has already moved line one step past the last text line, so this baseline
        // leaves a blank line between text and link.
        g2d.drawString(str, posx, line);
        
        // Creare un rect per la gestione del link al di sopra del testo
        Rectangle2D allegrect = new Rectangle2D.Float(posx, line - g2d.getFontMetrics().getLineMetrics(str, g2d).getHeight(), g2d.getFontMetrics().stringWidth(str), g2d.getFontMetrics().getHeight());
        // Stored in panel coordinates, the same space as MouseEvent.getPoint, so mouseMoved and
        // mouseReleased can test it directly.
        postit.put("mexinfocli_allegrect", allegrect);
        
        // Aggiungi elemento
        line += g2d.getFontMetrics().getHeight();  
      }
            
      // Conservo la posizione per riuscire a disegnare il testo in sequenza
      lastpos = line;
    }
    
    /**
     * Draws the publication date in blue, centered, or the "Non presente" text when the date is
     * empty.
     */
    private void scriviDataNews(Graphics2D g2d, MyHashMap postit) 
    {
      if(postit == null)
        return;
      
      //
      // DATA NEWS
      //
      String visdate = "Non presente";
      if(!Globs.checkNullEmptyDate(postit.getDateDB("mexinfocli_dateiniz")))
        visdate = "Data pubblicazione: " + sdf_dateiniz.format(new Date(Globs.chartocalendar(postit.getDateDB("mexinfocli_dateiniz")).getTimeInMillis()));
      else
        visdate = "Data pubblicazione: Non presente";
      
      // The base font narrowed to 95% of its width.
      Font font = fontpredef.deriveFont(AffineTransform.getScaleInstance(0.95, 1.0)); 
      g2d.setFont(font);

      g2d.setColor(Color.BLUE);
      
      float posx = marginNewsX + postit.getFloat("mexinfocli_dimw") / 2 - g2d.getFontMetrics(g2d.getFont()).stringWidth(visdate) / 2;
      float posy = lastpos + g2d.getFontMetrics().getHeight();
      
      g2d.drawString(visdate, posx, posy);
      
      // Moves down two line heights: one for the date's baseline and one as a gap below it.
      lastpos += g2d.getFontMetrics().getHeight() * 2;
    }
    
    /**
     * Splits text into lines narrower than max_w, measured with the font currently set on g2d, so
     * callers set the font first. With 10-pixel characters and max_w 50, "ab cd ef" overflows at
     * 'd', breaks after the space at index 2 and yields "ab", "cd", "ef".
     */
    private ArrayList<String> getTextFormat(Graphics2D g2d, String text, float max_w)
    {
      ArrayList<String> strvett = new ArrayList<String>();
      
      if(Globs.checkNullEmpty(text))
        return strvett;
      
      // Only one leading newline is dropped, but every trailing one is.
      if(text.charAt(0) == '\n')
        text = text.substring(1, text.length());
      
      while(text.charAt(text.length() - 1) == '\n')
        text = text.substring(0, text.length() - 1);
      
      int iniz = 0;
      int fine = 0;   
      int spaziopos = -1;
      for(int x = 0; x < text.length(); x++)
      {
        if(text.charAt(x) == ' ')
          spaziopos = x;
        
        //
        // Se ho riempito totalmente la riga, fermarsi e tornare a capo (escludendo l'ultima riga)
        //
        FontMetrics fontMetrics = g2d.getFontMetrics();
        fine += 1;
        int w = fontMetrics.stringWidth(text.substring(iniz, fine));
        // While the segment still fits, a line is emitted only at the last character or at a
        // newline, and the next line starts after that newline.
        if(w < max_w)
        {
          if(x == text.length() - 1)
          {
            strvett.add(text.substring(iniz, fine).trim());
          }
          else
          if(text.charAt(x) == '\n')
          {
            strvett.add(text.substring(iniz, fine).trim());
            iniz = fine;
          }
        }
        else
        {
          // On overflow the break goes after the last space seen; with no space the segment,
          // overflowing character included, becomes a line as it is.
          if(spaziopos != -1)
            fine = spaziopos + 1;
        
          strvett.add(text.substring(iniz, fine).trim());
  
          // x is set one before fine because the loop increments it, so scanning resumes at the
          // first character of the new line.
          x = fine - 1;
          iniz = fine;
          
          spaziopos = -1;
        }
      }
      
      // Fallback so a non-empty text always yields at least one line.
      if(strvett.isEmpty())
      {
        strvett.add(text);
      }
      
      return strvett;
    }
    
    /**
     * Draws the loading spinner centered on the visible part of the panel; for a 400x300 visible
     * area the ring diameter is 300 * 75 / 100 = 225.
     */
    private void drawAttesa(Graphics2D g2d, String mex) 
    {
      Color colcircle = Color.BLUE;
      if(gc != null)
        colcircle = gc.vettcol.getColor("tabcol_colbg_tbar");
      
      int areaW = getVisibleRect().width;
      int areaH = getVisibleRect().height;
  
      int posX = (int)getVisibleRect().getCenterX();
      int posY = (int)getVisibleRect().getCenterY();
  
      // Translucent white veil whose opacity comes from trasplevel.
      g2d.setColor(new Color(255, 255, 255, trasplevel));
      g2d.fillRect(0, 0, areaW, areaH);
  
      int minsize = areaH;
      if(areaW < minsize)
        minsize = areaW;
      
      int diametro = (minsize * percsize) / 100;
  
      g2d.setStroke(new BasicStroke(25f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      
      g2d.setColor(new Color(192, 204, 208));
      // A full gray ring is drawn first as the track, then the colored 90-degree arc at the
      // current angle on top of it.
      g2d.drawArc(posX - diametro / 2, posY - diametro / 2, diametro, diametro, 0, 360);
      
      g2d.setStroke(new BasicStroke(25f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
      g2d.setColor(colcircle);
      g2d.drawArc(posX - diametro / 2, posY - diametro / 2, diametro, diametro, angle, extent);
  
      if(!Globs.checkNullEmpty(mex))
      {
        int posx = 0, posy = 0;
  
        Font font = new Font("Arial", Font.BOLD, 16); 
        g2d.setFont(font);
        
        int fonth = g2d.getFontMetrics().getHeight();
        int fontw = g2d.getFontMetrics().stringWidth(mex);
        
        posx = (posX - fontw / 2);
        // The message baseline is 25 pixels below the ring plus one font height, and it sits on a
        // translucent dark rounded box padded by 5 and 10 pixels.
        posy = (posY + diametro / 2 + 25) + fonth;
       
        int marginUD = 5;
        int marginLR = 10;
  
        g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.setColor(new Color(0, 0, 0, 120));
        g2d.fillRoundRect(posx - marginLR, posy - marginUD - fonth + g2d.getFontMetrics().getDescent(), fontw + marginLR * 2, fonth + marginUD * 2, 25, 25);
        g2d.setColor(Color.WHITE);
        
        g2d.drawString(mex, posx, posy);
      }
    }
    
    /**
     * Turning on starts one timer that spins the arc; turning off cancels it, resets the arc and
     * repaints. A repeated "on" is ignored, so at most one timer runs.
     */
    public void setAttesa(boolean attesa)
    {
      if(attesa && this.attesa)
        return;
      
      this.attesa = attesa;
      
      if(this.attesa)
      {
        if(timerwait == null)
        {
          extent = 90;
          timerwait = new java.util.Timer();
          // Every 5 ms the angle drops by 2 degrees and wraps at -360, so a full turn takes 180
          // ticks, and the panel repaints from the timer thread.
          timerwait.schedule(new TimerTask() 
          {
            @Override
            public void run() 
            {
              angle = angle - 2;
              if(angle <= - 360)
                angle = 0;
              
              repaint();
            }
          }, 0, 5);
        }
      }
      else
      {
        try
        {
          if(timerwait != null)
          {
            angle = 0;
            extent = 90;
            timerwait.cancel();
            timerwait = null;
          }
        }
        catch (Exception e)
        {
          Globs.gest_errore(this, e, true, false);
        }
        finally
        {
          repaint();    
        }
      }
    }
    
    /**
     * Returns the index of the news whose bounds from the last paint contain the point, scanning
     * from the last news, or -1 when none does.
     */
    private int findNewsIndex(double posx, double posy)
    {
      int idx = -1;
      
      if(vettNews == null || vettNews.size() == 0)
        return idx;
      
      Rectangle2D rect = null;
      
      for(int x = vettNews.size() - 1; x >= 0; x--)
      {
        rect = new Rectangle2D.Float(vettNews.get(x).getFloat("mexinfocli_posx").floatValue(), vettNews.get(x).getFloat("mexinfocli_posy").floatValue(), vettNews.get(x).getFloat("mexinfocli_dimw").floatValue(), vettNews.get(x).getFloat("mexinfocli_dimh").floatValue());
        
        if(rect != null && rect.contains(posx, posy))
        {
          idx = x;
          break;
        }
      }
      
      return idx;
    }
    
    //
    // RICERCA PAROLA (RESTART E' UN FLAG CHE SE ATTIVO FA RIPARTIRE LA RICERCA DA ZERO!)
    //
    private void searchNewsText(String text, boolean restart)
    {
      // Finds the next news whose text or title contains the search text, ignoring case,
      // highlights it and scrolls to it; an empty search clears the highlight.
      if(vettNews == null || vettNews.size() == 0)
        return;
      
      if(Globs.checkNullEmpty(text))
      {
        idxSearch = -1;
        repaint();
        return;
      }
      
      Rectangle rect = null;      
      int start = 0;
      // After a previous hit, the search resumes at the following news and the old highlight is
      // cleared.
      if(idxSearch != -1)
      {
        if(idxSearch < vettNews.size())
          start = idxSearch + 1;
        
        idxSearch = -1;
      }
      
      for(int x = start; x < vettNews.size(); x++)
      {
        if(vettNews.get(x).getString("mexinfocli_testo").toLowerCase().contains(text.toLowerCase()) ||
           vettNews.get(x).getString("mexinfocli_titolo").toLowerCase().contains(text.toLowerCase()))
        {
          // Scrolls to the bounds stored by the last paint.
          rect = new Rectangle(vettNews.get(x).getInt("mexinfocli_posx").intValue(), vettNews.get(x).getInt("mexinfocli_posy").intValue(), vettNews.get(x).getInt("mexinfocli_dimw").intValue(), vettNews.get(x).getInt("mexinfocli_dimh").intValue()); 
          idxSearch = x;
          scrollRectToVisible(rect);
          
          break;
        }
      }
      
      if(idxSearch == -1)
      {
        // When nothing is found before the end, the user is told once and the search repeats from
        // the first news; a miss on that second pass only shows the not-found message.
        if(!restart)
        {
          Globs.mexbox(context, "Informazione", "Testo non trovato, la ricerca ripartir\u00e0 dall'inizio!", JOptionPane.WARNING_MESSAGE);
          searchNewsText(text, true);
        }
        else
          Globs.mexbox(context, "Informazione", "Testo non trovato!", JOptionPane.WARNING_MESSAGE);
      }
    }
  }
  
  //
  // GESTIONE EVENTI
  //
  
  class DrawingMouseListener extends MouseAdapter
  {
    /**
     * Positions of the last press, drag and release seen by this listener instance.
     */
    private Point point_iniz = null;
    private Point point_drag = null;
    private Point point_fine = null;
    
    /**
     * Takes focus on the panel so its key listener receives keys after a click.
     */
    @Override
    public void mousePressed(MouseEvent evt) 
    {
      DrawingNews panelnews = (DrawingNews)evt.getSource();
      if(panelnews != null)
        panelnews.requestFocusInWindow();

      point_iniz = evt.getPoint();
    }
    
    @Override
    public void mouseDragged(MouseEvent evt)
    {
      point_drag = evt.getPoint();
    }
    
    @Override
    public void mouseReleased(MouseEvent evt)
    {
      point_fine = evt.getPoint();
      // Only a release at the same point as the press counts as a click, so drags never open a
      // link.
      if (point_iniz.equals(point_fine))
      {
        int newsIndex = panel_news.findNewsIndex(evt.getX(), evt.getY());
        if(newsIndex != -1)
        {
          // The link opens only when the click falls inside the stored link rectangle of the
          // clicked news.
          if(vettNews.get(newsIndex).containsKey("mexinfocli_allegrect"))
          {
            Rectangle2D rectalleg = (Rectangle2D)vettNews.get(newsIndex).get("mexinfocli_allegrect");
            if(rectalleg != null && rectalleg.contains(evt.getPoint()))
            {
              Globs.apriLink(vettNews.get(newsIndex).getString("mexinfocli_allegurl"));
            }
          }
        }
      }
    }
    
    @Override
    public void mouseMoved(MouseEvent evt)
    {
      // Shows the hand cursor over an attachment link and the default cursor elsewhere.
      boolean change_cursor = false;
      
      int newsIndex = panel_news.findNewsIndex(evt.getX(), evt.getY());
      if(newsIndex != -1)
      {
        if(vettNews.get(newsIndex).containsKey("mexinfocli_allegrect"))
        {
          Rectangle2D rectalleg = (Rectangle2D)vettNews.get(newsIndex).get("mexinfocli_allegrect");
          if(rectalleg != null && rectalleg.contains(evt.getPoint()))
          {
            evt.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            change_cursor = true;
          }
        }
      }
      
      // The cursor is set back only when it differs from the default, which avoids resetting it on
      // every move.
      if(!change_cursor && evt.getComponent().getCursor() != Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))
      {
        evt.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }
  
  /**
   * Registered on the news panel, which gets focus on mouse press; its handlers do not change the
   * panel.
   */
  class MyKeyListener extends KeyAdapter
  {
    @Override
    public void keyPressed(KeyEvent e) 
    {
      e.getKeyCode();
    }
  
    @Override
    public void keyTyped(KeyEvent e) 
    {      
    }

    @Override
    public void keyReleased(KeyEvent e)
    {      
    }
  }
}
