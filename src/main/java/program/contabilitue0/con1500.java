/*
 * Drives the periodic VAT settlement print and the periodic VAT communication from one Swing form.
 * settaLiqiva refills the read-only summary fields from the year's liqiva record each time the
 * print type, period or year changes. checkDati validates the choices and sets dateiniz and
 * datefine. stampa runs MyTaskPrint, which walks the registers and their ivamov rows, fills the
 * FF, CT, CC, CR and CF buckets and feeds them through setta_dati into Coordi layouts.
 * calcola_comliqiva computes VP2–VP14 for a month or a quarter. The telemgen button builds the XML
 * from those figures, runs an archiving MyTaskPrint and waits on the semaphore; both tasks need
 * checkDati and a fresh export first.
 */
package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.vari.Main;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import program.contabilitue0.ivp.Ivp;
import program.db.Database;
import program.db.aziendali.Liqiva;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Popup_Flussi;
import java.awt.Component;
import java.util.Map;
import javax.swing.JButton;
import program.base.GlobsBase;
import program.db.generali.Intermed;
import program.globs.MyClassLoader;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import javax.swing.SwingUtilities;
import program.contabilitue0.ivp.classi.IVP18.ComunicazioneIVPType;
import program.contabilitue0.ivp.classi.IVP18.DatiContabiliIVPType;
import program.contabilitue0.ivp.classi.IVP18.FrontespizioIVPType;
import program.contabilitue0.ivp.classi.IVP18.ObjectFactory;
import program.fattelettr.adapters.DateAdapter;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.fattelettr.Fattel;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.componenti.MyPanel;

public class con1500 extends Application {
	/**
	 * Program code handed to Lis_Form, DatabaseActions, Tabprot and the layout lookups. The
	 * annotation silences the warning for a field that hides an inherited field of the same name.
	 */
	@SuppressWarnings("hiding")
	private String progname = "con1500";
	//------------- dati globali ------------
	public Connection conn = null;
	/**
	 * Filter clause that setta_filtri rebuilds from gl.fixkeys. It is passed to Coordi.getQuery
	 * for the register lists of the settlement print, and stays an empty string when no fixed keys
	 * are set, so those queries then run unfiltered.
	 */
	private String WHERE = null;
	// Dati Liq.iva principali
	private MyHashMap liqiva = null;
	/**
	 * Register chosen for the official print, loaded by checkDati only when stampaprouff is at
	 * index 1. MyTaskPrint reads its tabregiva_protpage to fetch the last page number, and done()
	 * writes the new number back under the same code.
	 */
	private MyHashMap tabregiva = null;
	/**
	 * Period bounds set by checkDati and read by both tasks and by the MyTaskPrint constructor.
	 * They are null until the first successful checkDati, and the settlement print then returns
	 * RET_ERROR straight away.
	 */
	private Calendar dateiniz = null;
	private Calendar datefine = null;
	// vettori di specifiche per le liquidazioni periodiche
	private MyHashMap FF_VALUES = null;
	/**
	 * Keyed value buckets. setta_dati and setta_dati_comuni resolve a layout variable by looking
	 * in FF, CT, CC, CR and CF in that order, so a key present in two buckets prints the first
	 * one's value. Each task replaces all five with new maps when it starts. calcola_comliqiva
	 * clears the last four but keeps FF_VALUES, which holds FF_TRIM, FF_MESE and FF_MODULO.
	 */
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;

	// classi dei componenti grafici
	public Lis_Form baseform = null;
	/**
	 * Output writer used by MyTaskPrint, which writes every section through it and fills its
	 * vettdf and vettdc maps. stampa and the telematic task each build a new one just before
	 * starting the print, and done() closes the document through end_doc.
	 */
	private Print_Export export = null;
	private static final long serialVersionUID = 1L;
  private String tablename = "tabregiva";
  /**
   * Attached to the form's data fields in settaeventi. On focus loss it recomputes the summary
   * when the year changes, recomputes the end date when the regularization start changes, and
   * refreshes the code descriptions.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Intermediary record that checkDati loads from the intermediario code. When no record comes
   * back it stays null; the XML then omits intermediary data and the DTFLUSSO, PREDISP and INTERM
   * layout variables stay empty.
   */
  private MyHashMap intermed = null;
  /**
   * Hands completion of the archiving print back to the telematic worker. The worker thread, not
   * the event thread, calls acquire(), so the form keeps repainting while it waits. The worker's
   * done() runs only after the PDF has been archived.
   */
  private final Semaphore semaphore = new Semaphore(0);
  /**
   * Reused by the save-to-PC choice of the telematic task. It is switched to directories only
   * before each dialog, and the XML is copied into the chosen folder under its generated name.
   */
  private JFileChooser fc = new JFileChooser();
  // variabili di altro tipo
  private String[] TIPOSTAMPA_ITEMS = new String[] {"Liquidazione Periodica IVA","Comunicazione Periodica IVA"};
  /**
   * Index 0 leaves the exceptional-events code empty, index 1 writes "1" and index 2 writes "9".
   * The same mapping is used in the XML module and in setta_dati_comuni.
   */
  private String[] EVENTECC_ITEMS = new String[] {"Nessuno","Codice 1","Codice 9"};
  private String[] ORDERBY_ITEMS = new String[] {"Mastro e conto","Descrizione conto"};
  // classe dei Popup per la stampa dei flussi
  private Popup_Flussi flussi = null;
  // classe dei Popup relativi ai dati speciali IVP
  private Ivp ivp = null;

  // costruttore
  public con1500(Gest_Lancio gl,String args) {

    // creo la connessione al DB
    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
    // Without a connection the constructor stops here and baseform stays null. settacampi and the
    // other form methods are then never wired up.
    if (conn == null) {
      Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }

    this.gl = gl;
    // Order matters. gl is assigned first because initialize passes it to Lis_Form. initialize
    // creates baseform and the component maps that Gest_Color, settaeventi and settaPredef read.
    // settaPredef runs last because it ends in settacampi, which walks every component and calls
    // settaLiqiva.
    gc = new Gest_Color(gl.applic);
    // inizializzo il form
    this.initialize();
    // setto i colori di default
    gc.setComponents(this);

    // Created after initialize and before settaeventi. The telematic task uses it to write the XML
    // file, and Ivp's path constants name where the launcher file and the XML files go.
    ivp = new Ivp(context,conn,gl);

    // setto gli eventi per tutti i componenti
    settaeventi();
    // setto i valori di default
    settaPredef();
  }

  /**
   * Seeds the form: the year from the company's management year, the transmission date as today, a
   * default period derived from today's month, and the communication defaults from the company
   * record. It then recomputes everything through setRegdateValues and settacampi.
   */
  public void settaPredef() {
    Calendar datecurr = Calendar.getInstance();
    // Fields are filled only when visible, so a layout that hides them keeps their existing text.
    if (txt_vett.get("annoliquid").isVisible()) {
      txt_vett.get("annoliquid").setMyText(Globs.AZIENDA.getString("azienda_annogest"));
    }
    // dtflusso va compilato solo se il campo è visibile
    if (txt_vett.get("dtflusso").isVisible()) {
      txt_vett.get("dtflusso").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }

    // setto i dati della tabella liqiva relativi all'anno che sto processando
    liqiva = Liqiva.findrecord(context,conn,gl.applic,txt_vett.get("annoliquid").getInt());
    // With no liqiva record for the year the method stops here. No default period, communication
    // defaults, settacampi run or keypad data are set.
    if (liqiva == null) return;

    int mese = datecurr.get(Calendar.MONTH);
    // schema di liquidazioni mensile
    if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) &&
        cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      // The monthly scheme on the settlement print picks the previous month: in March (mese 2)
      // index 1 is chosen. January stays at index 0 rather than wrapping to December of the year
      // before.
      if (mese > 0) mese--;
      cmb_vett.get("tipoliquid").setSelectedIndex(mese);
    }
    // schema di liquidazioni trimestrale
    else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) ||
        cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      // The quarterly scheme, or the communication print on any scheme, picks the last month of
      // the current quarter. May (mese 4) selects index 5 and November (mese 10) selects index 11.
      if (mese >= 0 && mese <= 2) {
        cmb_vett.get("tipoliquid").setSelectedIndex(2);
      }
      else if (mese >= 3 && mese <= 5) {
        cmb_vett.get("tipoliquid").setSelectedIndex(5);
      }
      else if (mese >= 6 && mese <= 8) {
        cmb_vett.get("tipoliquid").setSelectedIndex(8);
      }
      else if (mese >= 9 && mese <= 11) {
        cmb_vett.get("tipoliquid").setSelectedIndex(11);
      }
    }

    // setto i preimpostati per la comunicazione importi IVA
    chk_vett.get("subforn").setSelected(Globs.AZIENDA.getBoolean("azienda_subforniture"));
    // The stored company value is used directly as the combo index, so it must lie within the item
    // range of AZIENDA_TELPREDISP_ITEMS.
    cmb_vett.get("predisp").setSelectedIndex((int) Globs.AZIENDA.getInt("azienda_compredisp"));
    txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));

    // setto le date della liquidazione
    setRegdateValues(null);
    // forzo SEMPRE il settacampi
    settacampi(Globs.MODE_NOPRINT,true);

    // setto i valori del tastierino numerico
    gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
  }

  /**
   * Fills the regularization date range from a reference date. A null argument means today, and
   * both fields are rewritten. A date string keeps the start the user typed and only recomputes
   * the end date from that string's month. The day is set right after the month and before any
   * read, so a reference day of 31 cannot roll into the next month.
   */
  private void setRegdateValues(String dateiniz) {
    Calendar datecurr = null;
    // se non è stato passato alcun dateiniz setto la data a quella di oggi
    if (dateiniz == null) {
      datecurr = Calendar.getInstance();
    }
    // altrimenti la setto in base al dateiniz passato come parametro
    else {
      datecurr = Globs.chartocalendar(dateiniz);
    }

    int mese = datecurr.get(Calendar.MONTH);
    // schema di liquidazioni mensile
    if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
      // Monthly: the range is the month before the reference month. A reference of 15 March gives
      // 1 February to the last day of February, found via getActualMaximum. A January reference
      // keeps January, because mese is not decremented below 0.
      if (mese > 0) mese--;
      // setto il valore della data iniziale
      datecurr.set(Calendar.MONTH,mese);
      datecurr.set(Calendar.DAY_OF_MONTH,1);
      // solo se non ho passato una data iniziale sostituisco quella compilata
      if (dateiniz == null) {
        txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
      }
      // setto il valore della data finale
      datecurr.set(Calendar.DAY_OF_MONTH,datecurr.getActualMaximum(Calendar.DAY_OF_MONTH));
      txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }
    // schema di liquidazioni trimestrale
    else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
      // Quarterly: the reference month is moved to its quarter end, so May (4) becomes 5.
      if (mese >= 0 && mese <= 2) {
        mese = 2;
      }
      else if (mese >= 3 && mese <= 5) {
        mese = 5;
      }
      else if (mese >= 6 && mese <= 8) {
        mese = 8;
      }
      else if (mese >= 9 && mese <= 11) {
        mese = 11;
      }
      else if (mese == 12) {
        mese = 12;
      }
      // setto il valore della data iniziale
      datecurr.set(Calendar.MONTH,mese-2);
      datecurr.set(Calendar.DAY_OF_MONTH,1);
      // solo se non ho passato una data iniziale sostituisco quella compilata
      if (dateiniz == null) {
        txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
      }
      // setto il valore della data finale
      datecurr.set(Calendar.MONTH,mese);
      datecurr.set(Calendar.DAY_OF_MONTH,datecurr.getActualMaximum(Calendar.DAY_OF_MONTH));
      txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
    }
  }

  /**
   * Recomputes the read-only summary fields and the panel layout from the year's liqiva record and
   * the chosen print type and period. It is reached from settaStato, from both period combos and
   * when the year field loses focus, so it runs many times per session. It only writes field text,
   * enabling and visibility, and saves nothing.
   */
  public void settaLiqiva() {

    // Recupero il record di liq.iva
    liqiva = Liqiva.findrecord(context, conn,
                               gl.applic,
                               txt_vett.get("annoliquid").getInt());

    // Se non c'e' oppure non si e' inserito l'anno esco
    if (liqiva == null) {
      // With no record for the year, or no year typed, fields and panels keep their previous
      // state.
      return;
    }
    
    // Initalizzo i dati
    if (cmb_vett.get("tipoliquid").getSelectedIndex() != 13) {
      // Every period except the regularization (index 13) starts from empty derived fields. Values
      // from an earlier selection are wiped before the branches below refill the ones that apply.
      // On index 13 the user types these amounts, so they are kept.
      txt_vett.get("vp7").setText(Globs.DEF_STRING);
      txt_vett.get("vp8_tot").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_f24").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_rim").setText(Globs.DEF_STRING);
      txt_vett.get("vp8_res").setText(Globs.DEF_STRING);
      txt_vett.get("vp9").setText(Globs.DEF_STRING);
      txt_vett.get("vp10").setText(Globs.DEF_STRING);
      txt_vett.get("vp11").setText(Globs.DEF_STRING);
      txt_vett.get("vp13").setText(Globs.DEF_STRING);


      txt_vett.get("debivaprecann").setText(Globs.DEF_STRING);
      txt_vett.get("versperiod").setText(Globs.DEF_STRING);
      txt_vett.get("credann_iniz").setText(Globs.DEF_STRING);
      txt_vett.get("credann_f24").setText(Globs.DEF_STRING);
      txt_vett.get("credann_rim").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_f24_ann").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_rim_ann").setText(Globs.DEF_STRING);

    }


    // Disabilito i pannelli dei dati di liquidazione
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp0708"),false);
    // All value panels start disabled, i.e. read-only. Only the regularization branch re-enables
    // the VP panels for typing.
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp09"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp10"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp11"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp13"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_versdeb"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_credann"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_credinfr"),false);
    Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),false);
    // Visualizzo l'anno
    Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),true);

    // On the quarterly scheme or the communication print, a period that is not a quarter end moves
    // to the end of its quarter. Indices 0–1 become 2, 3–4 become 5, 6–7 become 8 and 9–10 become
    // 11. On the communication print, 12 and 13 fall back to 11. Quarter ends are left unchanged.
    if ((Globs.AZIENDA.getInt("azienda_liqiva").equals(1) ||
         cmb_vett.get("tipostampa").getSelectedIndex() == 1) &&
         (cmb_vett.get("tipoliquid").getSelectedIndex() != 2 ||
          cmb_vett.get("tipoliquid").getSelectedIndex() != 5 ||
          cmb_vett.get("tipoliquid").getSelectedIndex() != 8 ||
          cmb_vett.get("tipoliquid").getSelectedIndex() != 11) ) {
      // Riporto la selezione sull'ultimo mese del trimestre
      if (cmb_vett.get("tipoliquid").getSelectedIndex() < 2) {
        cmb_vett.get("tipoliquid").setSelectedIndex(2);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 2 && 
                 cmb_vett.get("tipoliquid").getSelectedIndex() < 5) {
        cmb_vett.get("tipoliquid").setSelectedIndex(5);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 5 && 
                 cmb_vett.get("tipoliquid").getSelectedIndex() < 8) {
        cmb_vett.get("tipoliquid").setSelectedIndex(8);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 8 && 
                 cmb_vett.get("tipoliquid").getSelectedIndex() < 11) {
        cmb_vett.get("tipoliquid").setSelectedIndex(11);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 11 && 
                 cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
        cmb_vett.get("tipoliquid").setSelectedIndex(11);
      }
    }

    // Regularization hides the year in favour of the date range. It shows the monthly panel and
    // enables the VP7–VP13 panels so the user can enter those amounts.
    if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
      // Abilito i campi della regolarizzazione
      Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);

      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp0708"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp09"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp10"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp11"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp13"),true);
      
    } else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 12) {

      // Lascio visibili i dati annuali
      Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),true);

      // Annual (index 12) scans the stored results liqiva_liqimpo_1 up to 11, or up to 9 on the
      // quarterly scheme; negative values are debts. The last period before the annual one (slot
      // 11 monthly, 9 quarterly) becomes the previous-period debt when it lies between
      // −MAX_DEBIVAPREC and 0. Any result below −MAX_DEBIVAPREC is added to the periodic payments.
      // Smaller debts in earlier slots are not counted here.
      Double tmp_debprecann = Globs.DEF_DOUBLE;
      Double tmp_versperiod = Globs.DEF_DOUBLE;
      
      for (int x = 1; x <= 11; x++) {
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && x > 9) {
          break;
        }
        
        if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0) {
          if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && x == 11) {
            if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))>=0 &&
                liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0) {
              tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_"+x);
            } else if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))<0) {
              tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
            }
          } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && x == 9) {
            if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))>=0 &&
                liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0) {
              tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_"+x);
            } else if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))<0) {
              tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
            }
          } else {
            if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))<0) {
              tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
            }  
          }
        }
      }

      // Both amounts are shown positive. The debt is rounded and then made absolute. The payments
      // are made absolute, then the slot 13 amount is added unchanged and the total rounded. For
      // example, slots at −3000 and −2500 with slot 13 at 1200 give 3000 + 2500 + 1200 = 6700.
      tmp_debprecann = Math.abs(Globs.DoubleRound(tmp_debprecann,Main.gv.decconto.intValue()));
      txt_vett.get("debivaprecann").setText(tmp_debprecann.toString());
      tmp_versperiod = Math.abs(tmp_versperiod);
      // debito del tredicesimo
      if (!liqiva.getDouble("liqiva_liqimpo_13").equals(Globs.DEF_DOUBLE))
        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_13");
      tmp_versperiod = Globs.DoubleRound(tmp_versperiod,Main.gv.decconto);
      txt_vett.get("versperiod").setText(tmp_versperiod.toString());

      // Credito iniziale
      txt_vett.get("credann_iniz").setText(liqiva.getDouble("liqiva_crediniz").toString());

      // Compensation slots 1–30 are routed by type: type 13 totals into credann_f24, 14 into
      // credann_rim, 15 into credinfr_f24_ann and 16 into credinfr_rim_ann. Other types are
      // ignored. Each total is rounded to decconto decimals and shown as an absolute value.
      Double credann_f24 = Globs.DEF_DOUBLE;
      Double credann_rim = Globs.DEF_DOUBLE;
      Double credinfr_f24 = Globs.DEF_DOUBLE;
      Double credinfr_rim = Globs.DEF_DOUBLE;
      for (int x = 1; x <= 30; x++) {
        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 13) {
          credann_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
        }

        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 14) {
          credann_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
        } else if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 15) {
          credinfr_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
        } else if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 16) {
          credinfr_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
        }
      }

      credann_f24 = Math.abs(Globs.DoubleRound(credann_f24,Main.gv.decconto.intValue()));
      credann_rim = Math.abs(Globs.DoubleRound(credann_rim,Main.gv.decconto.intValue()));
      credinfr_f24 = Math.abs(Globs.DoubleRound(credinfr_f24,Main.gv.decconto.intValue()));
      credinfr_rim = Math.abs(Globs.DoubleRound(credinfr_rim,Main.gv.decconto.intValue()));

      txt_vett.get("credann_f24").setText(credann_f24.toString());
      txt_vett.get("credann_rim").setText(credann_rim.toString());
      txt_vett.get("credinfr_f24_ann").setText(credinfr_f24.toString());
      txt_vett.get("credinfr_rim_ann").setText(credinfr_rim.toString());

      
    } else {
      Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);

      // Monthly and quarterly periods take the result of the period before the selected one. A
      // result between −MAX_DEBIVAPREC and 0 sets VP7, shown positive; a positive result sets the
      // VP8 credit. The infra-year credits used in the selected period are then subtracted from
      // that credit to give vp8_res.
      Double credivaprec_tot = Globs.DEF_DOUBLE;
      Double credinfr_f24 = Globs.DEF_DOUBLE;
      Double credinfr_rim = Globs.DEF_DOUBLE;
      Double credivaprec_res = Globs.DEF_DOUBLE;
      Double debivaprec = Globs.DEF_DOUBLE;

      // Only indices 1–11 have a previous month. January (0) and the annual and regularization
      // indices leave the previous-period fields at zero.
      if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
        if (cmb_vett.get("tipoliquid").getSelectedIndex() > 0 &&
            cmb_vett.get("tipoliquid").getSelectedIndex() < 12) {
          // Dati legati al periodo precedente

          Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_" + cmb_vett.get("tipoliquid").getSelectedIndex());

          // The index is 0-based and the slots 1-based, so slot liqimpo_<index> is the previous
          // month: April (index 3) reads slot 3, which is March. A debt below −MAX_DEBIVAPREC
          // fills neither field.
          if (tmp_liqimpo.compareTo(-Gest_Cont.MAX_DEBIVAPREC) >= 0 &&
              tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) < 0) {
            debivaprec = Math.abs(tmp_liqimpo);
          } else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) > 0) {
            credivaprec_tot = tmp_liqimpo;
          }

          credivaprec_res = credivaprec_tot;

          // Totali crediti infrannuali
          for (int x = 1; x <= 30; x++) {
            // Each non-zero type 15 or 16 entry dated in the selected month adds to credinfr_f24
            // (type 15) or credinfr_rim (type 16).
            if (liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 &&
                liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) {
              if (!liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE)) {                
                // getCampoData(2, …) yields the month as 1–12. Subtracting 1 puts it on the
                // combo's 0-based scale, so a credit dated in April (4) matches index 3.
                int mese = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)))-1;
                if (mese == cmb_vett.get("tipoliquid").getSelectedIndex()) {
                  if(liqiva.getInt("liqiva_compcredtype_"+x).equals(15)) {
                    credinfr_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  } else if(liqiva.getInt("liqiva_compcredtype_"+x).equals(16)) {
                    credinfr_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  }
                }  
              }
            }
          }

        } 
      } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
        // Quarterly: only the quarter ends 5, 8 and 11 have a previous quarter. Index 2 leaves the
        // previous-period fields at zero.
        if (cmb_vett.get("tipoliquid").getSelectedIndex() == 5 ||
            cmb_vett.get("tipoliquid").getSelectedIndex() == 8 ||
            cmb_vett.get("tipoliquid").getSelectedIndex() == 11) {

          int idx_prec = 2;
          if (cmb_vett.get("tipoliquid").getSelectedIndex() == 8)
            idx_prec = 5;
          else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 11)
            idx_prec = 8;

          // idx_prec + 1 converts the previous quarter end to its 1-based slot. For index 8
          // (September), idx_prec is 5 and slot 6, the June result, is read.
          Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_" + (idx_prec + 1));

          if (tmp_liqimpo.compareTo( -Gest_Cont.MAX_DEBIVAPREC) >= 0 &&
              tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) < 0) {
            debivaprec = Math.abs(tmp_liqimpo);
          } else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) > 0) {
            credivaprec_tot = tmp_liqimpo;
          }

          credivaprec_res = credivaprec_tot;

          // Totali crediti infrannuali
          for (int x = 1; x <= 30; x++) {
            if (liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 &&
                liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) {
              if (!liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE)) {
                // Here the month stays 1–12 and is mapped to the quarter-end index: April–June
                // become 5, July–September 8 and October–December 11, matching the selected index.
                // First-quarter months keep 1–3 and cannot match, because this branch runs only
                // for 5, 8 and 11.
                int mese = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)));
                // Riporto il mese all'indice di fine trimestre
                if (mese >= 4 && mese <= 6)
                  mese = 5;
                else if (mese >= 7 && mese <= 9)
                  mese = 8;
                else if (mese >= 10 && mese <= 12)
                  mese = 11;

                if (mese == cmb_vett.get("tipoliquid").getSelectedIndex()) {
                  if(liqiva.getInt("liqiva_compcredtype_"+x).equals(15)) {
                    credinfr_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  } else if(liqiva.getInt("liqiva_compcredtype_"+x).equals(16)) {
                    credinfr_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  }
                }
              }
            }
          }

        } 
      }
      // Credit to carry forward is the previous credit minus F24 use minus refund, so 1000 − 300 −
      // 200 = 500, rounded to decconto decimals.
      credivaprec_res = Globs.DoubleRound(credivaprec_res - credinfr_f24 - credinfr_rim,Main.gv.decconto);


      txt_vett.get("vp7").setText(debivaprec.toString());
      txt_vett.get("vp8_tot").setText(credivaprec_tot.toString());
      txt_vett.get("credinfr_f24").setText(credinfr_f24.toString());
      txt_vett.get("credinfr_rim").setText(credinfr_rim.toString());

      txt_vett.get("vp8_res").setText(credivaprec_res.toString());

      // VP9 (previous-year credit), VP10 (auto UE payments) and VP11 (tax credits) come from the
      // compensation slots and the liqautoue_ and liqcred_ slots. How many months they cover
      // depends on the print type and scheme below.
      Double tmp_vp9 = Globs.DEF_DOUBLE;
      Double tmp_vp10 = Globs.DEF_DOUBLE;
      Double tmp_vp11 = Globs.DEF_DOUBLE;

      // Settlement print: only the selected month. Compensation slots whose type equals index+1
      // count as VP9, so type 5 belongs to May (index 4); VP10 and VP11 read slot index+1.
      if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {

        // Crediti periodo
        for (int x = 1; x <= 30; x++) {
          if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()+1) {
            tmp_vp9 += liqiva.getDouble("liqiva_compcredimpo_"+x);
          }
        }

        tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
        tmp_vp11 = liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));

      } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
        // Communication on the monthly scheme covers the three months around the quarter-end
        // index. For index 5, types and slots 4, 5 and 6 (April to June) are summed.
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
          for (int x = 1; x <= 30; x++) {
            if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()-1 ||
                liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex() ||
                liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()+1) {
              tmp_vp9 += liqiva.getDouble("liqiva_compcredimpo_"+x);
            }
          }

          tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()-1)) +
                     liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex())) +
                     liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));

          tmp_vp11 = liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()-1)) +
                     liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex())) +
                     liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
        } else {
          // Communication on the quarterly scheme reads only the quarter-end month's types and
          // slots, index+1.
          for (int x = 1; x <= 30; x++) {
            if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()+1) {
              tmp_vp9 += liqiva.getDouble("liqiva_compcredimpo_"+x);
            }
          }

          tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
          tmp_vp11 = liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
        }
      }

      txt_vett.get("vp9").setText(tmp_vp9.toString());
      txt_vett.get("vp10").setText(tmp_vp10.toString());
      txt_vett.get("vp11").setText(tmp_vp11.toString());

      // VP13 belongs only to index 11. It is copied from slot liqimpo_13, with the stored method,
      // only while the field is still zero, so an amount the user typed survives later
      // recomputations. Any other period resets it to 0.00 and the method to index 0.
      if (cmb_vett.get("tipoliquid").getSelectedIndex() == 11) {
        if (txt_vett.get("vp13").getDouble().equals(Globs.DEF_DOUBLE)) {
          txt_vett.get("vp13").setText(liqiva.getDouble("liqiva_liqimpo_13").toString());
          cmb_vett.get("vp13_2").setSelectedIndex(liqiva.getInt("liqiva_accmetodo"));
        }  
      } else {
        txt_vett.get("vp13").setText("0.00");
        cmb_vett.get("vp13_2").setSelectedIndex(0);
      }
      
    }

    // The settlement print shows the printing options, the official-print combo, the register and
    // the skip-empty option. The communication print shows the VP1 flags and the telematic panel,
    // and hides the register choice and escludizero.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      // Visualizzo le opzioni di stampa
      Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),true);
      Globs.setPanelCompVisible(pnl_vett.get("stampaprouff"),true);
      Globs.setPanelCompVisible(pnl_vett.get("codregiva"),true);
      chk_vett.get("escludizero").setVisible(true);
    } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      // Visualizzo il quadro vp1
      Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),true);
      Globs.setPanelCompVisible(pnl_vett.get("stampaprouff"),false);
      Globs.setPanelCompVisible(pnl_vett.get("codregiva"),false);
      chk_vett.get("escludizero").setVisible(false);
      
    }


  }

	
	/**
	 * Column that orders the register list in the detail and summary queries of the settlement
	 * print.
	 */
	public String getOrderByCol() {
		return "tabregiva_code";
	}
	
	/**
	 * Applies baseform.stato_dati to every label, field, check box, button and combo. It then
	 * adjusts the register panel and the final-closing check box to stampaprouff, recomputes the
	 * summary and refreshes the keypad data. Because settaLiqiva runs after the blanket loop, its
	 * own enabling and visibility choices take precedence.
	 */
	@Override
	public void settaStato() {
		
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		
		// Index 0 offers the final-closing check box and disables the register. Index 1 requires a
		// register, which checkDati validates and whose page protocol done() saves, and hides the
		// check box.
		if (cmb_vett.get("stampaprouff").getSelectedIndex()==0) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), false);
			chk_vett.get("chiusuradef").setVisible(true);
		}
		else if (cmb_vett.get("stampaprouff").getSelectedIndex()==1) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), true);
			chk_vett.get("chiusuradef").setVisible(false);
		}
		
		settaLiqiva();
		
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
	}
	
	@Override
	public void settaText(Component comp) {
		
		// A null component refreshes both descriptions. Otherwise only the code field that lost
		// focus is looked up, and only if its text changed, to fill its description label.
		if (comp == null || (comp.equals(txt_vett.get("codregiva")) && txt_vett.get("codregiva").isTextChanged())) {			
			Tabregiva.findrecord_obj(conn,txt_vett.get("codregiva"),lbl_vett.get("codregiva"),null);			
    	}
		
		if (comp == null || (comp.equals(txt_vett.get("intermediario")) && txt_vett.get("intermediario").isTextChanged())) {
			Intermed.findrecord_obj(txt_vett.get("intermediario"),lbl_vett.get("intermediario"),Globs.DEF_STRING);
    	}
				
	}
	
	@Override
	public void settacampi(int openmode,boolean settaval) {	
			
		// baseform is null after a failed connection in the constructor and after finalize.
		if (baseform == null) { return; }
		
		boolean ret = baseform.setOpenMode(openmode,settaval);
		
		// settaStato runs whether or not setOpenMode succeeds. Descriptions are refreshed only on
		// success.
		if (!ret) { settaStato(); return; }
		
		settaStato();	
		
		settaText(null);
		
	}
	
	@Override
	public Boolean checkChiavi() {
										
		// This form has no key fields, so key validation always passes.
		return true;
		
	}
	
	/**
	 * Validates the request and, on success, leaves dateiniz, datefine, intermed and, for the
	 * official print, tabregiva set for the tasks. Each failure shows a warning, focuses the field
	 * concerned where there is one and returns false, so the later checks do not run.
	 */
	@Override
	public Boolean checkDati() {

		if (txt_vett.get("annoliquid").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context,"Attenzione","Anno liquidazione IVA non valido!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("annoliquid"));
			return false;
		}

		// The communication print refuses years before the first one this form handles; the
		// message directs earlier years to a separate application.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==1 && txt_vett.get("annoliquid").getInt().compareTo(2018)<0) {
			Globs.mexbox(context,"Attenzione","Per gli anni antecedenti al 2018 bisogna utilizzare l'applicazione apposita!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("annoliquid"));
			return false;
		}
		
		// Reloaded at every check, so the XML and the layouts see the intermediary currently
		// typed.
		intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText()));
		
		if (intermed!=null && intermed.getString("intermed_ragcf").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Codice fiscale dell'intermediario non valido!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("intermediario"));
			return false;
		}

		if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Partita Iva in anagrafica azienda non valida!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}
		
		if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Codice fiscale in anagrafica azienda non valido!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}
		
		// A declarant role (azienda_fiscarica > 0) requires its fiscal code. The message names the
		// role from AZIENDA_FISCARICA_ITEM at that index.
		if (Globs.AZIENDA.getInt("azienda_fiscarica")>0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Codice fiscale del "+GlobsBase.AZIENDA_FISCARICA_ITEM[Globs.AZIENDA.getInt("azienda_fiscarica")]+" in anagrafica azienda non valido!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}
		
		// Liquidazione trimestrale
		if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
			// The quarterly scheme needs the interest percentage stored in liqiva, because
			// calcola_comliqiva and MyTaskPrint compute quarterly interest from it.
			if (liqiva == null || liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context,"Attenzione","Manca la percentuale di interessi per liquidazione trimestrale nella gestione dei versamenti e crediti IVA!",JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// Solo le voci di fine trimestre sono ammesse
			if (cmb_vett.get("tipoliquid").getSelectedIndex()==0 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==1 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==3 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==4 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==6 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==7 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==9 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==10) {
				// Months that are not quarter ends are rejected; indices 2, 5, 8, 11, 12 and 13
				// pass.
				Globs.mexbox(context,"Attenzione","Periodo liquidazione selezionato non valido!",JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(cmb_vett.get("tipoliquid"));
				return false;
			}
		}
		
		// Both bounds start at 1 January of the chosen year and are then narrowed by period.
		dateiniz = Calendar.getInstance();
		datefine = Calendar.getInstance();
		
		dateiniz.set(txt_vett.get("annoliquid").getInt(),Calendar.JANUARY,1);
		datefine.set(txt_vett.get("annoliquid").getInt(),Calendar.JANUARY,1);
		
		// Annual: 1 January to 31 December.
		if (cmb_vett.get("tipoliquid").getSelectedIndex()==12) {
			dateiniz.set(Calendar.DAY_OF_MONTH,1);
			dateiniz.set(Calendar.MONTH, 0);
			datefine.set(Calendar.DAY_OF_MONTH,31);
			datefine.set(Calendar.MONTH, 11);
		}
		else if (cmb_vett.get("tipoliquid").getSelectedIndex()==13) {
			// Regularization takes the typed dates and refuses the final-closing flag.
			dateiniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getDateDB());
			datefine = Globs.chartocalendar(txt_vett.get("regdatefine").getDateDB());
			if (chk_vett.get("chiusuradef").isSelected()) {
				Globs.mexbox(context, "Attenzione", "Parametro di chiusura definitiva IVA non valido per liquidazione periodica!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(chk_vett.get("chiusuradef"));
				return false;
			}
		}
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && cmb_vett.get("tipostampa").getSelectedIndex()==0) {
			// Monthly settlement: the selected month. The end day is set to 1 before the month
			// changes so getActualMaximum measures the target month; index 1 gives 1 February to
			// the last day of February.
			dateiniz.set(Calendar.MONTH,cmb_vett.get("tipoliquid").getSelectedIndex());
			dateiniz.set(Calendar.DAY_OF_MONTH,1);
			datefine.set(Calendar.DAY_OF_MONTH,1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DAY_OF_MONTH,datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) || cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			// Quarterly or communication: the three months ending at the selected index. Index 8
			// gives 1 July to 30 September.
			dateiniz.set(Calendar.MONTH,cmb_vett.get("tipoliquid").getSelectedIndex()-2);
			dateiniz.set(Calendar.DAY_OF_MONTH,1);
			datefine.set(Calendar.DAY_OF_MONTH,1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DAY_OF_MONTH,datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		
		// Official print: the register must exist and carry a page-protocol code. ivamov rows in
		// the period with ivamov_stambollato = 0 lead to a confirmation, and "No" cancels the
		// print.
		if (cmb_vett.get("stampaprouff").getSelectedIndex()==1) {
			
			tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn,txt_vett.get("codregiva").getText()));
			
			if (tabregiva==null) {
				Globs.mexbox(context, "Attenzione", "Codice registro IVA non valido!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
			
			if (tabregiva.getString("tabregiva_protpage").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice protocollo fogli registro IVA non valido nella tabella registri IVA!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
			
			DatabaseActions tab_ivamov = new DatabaseActions(context,conn,"ivamov",null,false,true,false);
			String query = "SELECT ivamov_stambollato FROM ivamov WHERE ivamov_dateregiva >= '"+Globs.calendartochar(dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE)+"'"+
						   " AND "+"ivamov_dateregiva"+" <= '"+Globs.calendartochar(datefine,Globs.DATE_DBS,Globs.TYPE_DATE)+
						   "'"+" AND "+"ivamov_stambollato"+" = "+0;
			
			ResultSet ivamov = tab_ivamov.selectQuery(query);
			
			// The question is asked whenever selectQuery returns a result set for that filter.
			if (ivamov!=null) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context,"Attenzione","Nel periodo di liquidazione selezionato esistono delle registrazioni non stampate in bollato\n\nProcedere comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg!=0) { return false; }
			}
			
		}
	
		return true;
	}
	
	// Inserimento dei filtri per l'interrogazione del DB
	public String setta_filtri(ArrayList<String> sel_filters) {
				
		// Rebuilds WHERE from gl.fixkeys. Each stored operator/value pair becomes " @AND key op
		// 'value'"; the first marker then becomes WHERE and the others AND. One key col with "="
		// and 5 gives " WHERE col = '5'". The argument is not read, and the returned string is
		// empty because ret_filters starts empty.
		String tmp_where = "", ret_filters = "";
		

		WHERE = Globs.DEF_STRING;

		if (gl.fixkeys!=null) {
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0;x<tmp_vett.size();x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}
		
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");

		return ret_filters;

	}

  @Override
  public void settaeventi() {
    // Registers the shared focus listener, then one listener per control. The two period combos
    // recompute through settaLiqiva. stampaprouff goes through settaStato because it also changes
    // which options are enabled.
    baseform.setDatiFocus(focusListener);

    //stampa solo definitiva/provvisoria
    cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        settaLiqiva();
      }
    });

    //periodo
    cmb_vett.get("tipoliquid").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        settaLiqiva();
      }
    });

    //flag stampa ufficiale
    cmb_vett.get("stampaprouff").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        settaStato();
      }
    });

    //selezione registri iva
    btn_vett.get("codregiva").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("codregiva").requestFocusInWindow();
        HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista Tabella Registri Iva", null);
        // Only a non-empty code from the list replaces the field text and its description.
        if (valoresel.size() != 0 && !valoresel.get("tabregiva_code").isEmpty()) {
          txt_vett.get("codregiva").setText(valoresel.get("tabregiva_code"));
          lbl_vett.get("codregiva").setText(valoresel.get("tabregiva_descript"));
        }
      }
    });

    //selezione intermediario
    Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));

    //modello pdf in visualizzazione
    btn_vett.get("modpdfvis").addActionListener(new ActionListener() {
      // Opens the PDF archived for the selected period. The blob in column
      // liqiva_liqpdffile_<index+1> of the year's record is written to tmp_ivp.pdf under
      // PATH_STAMPE, opened, and marked for deletion when the JVM exits. When no record or file
      // comes back, a message says the form was not generated.
      public void actionPerformed(ActionEvent arg0) {
        File pdf = null;
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno", txt_vett.get("annoliquid").getText());
        ResultSet liqiva = tab_liqiva.select();
        if(liqiva != null) {
          try {
            pdf = Globs.blobtofile(liqiva.getBinaryStream("liqiva_liqpdffile_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)),
                Globs.PATH_STAMPE + "tmp_ivp.pdf");
            liqiva.close();
          } catch (SQLException e) {
            Globs.gest_errore(context,e,true,true);
          }
        }

        if (pdf != null) {
          Globs.apriFile(pdf);
          pdf.deleteOnExit();
        } else
          Globs.mexbox(context, "Informazione","Modello Ministeriale non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
      }
    });

    //controlli file telematico
    btn_vett.get("telemcheck").addActionListener(new ActionListener() {
      // Downloads the launcher file for the external file check into Ivp.PATH_IVP, and opens it
      // only if the download left it on disk.
      public void actionPerformed(ActionEvent arg0) {
        File f;
        String checkUrl = "https://jws.agenziaentrate.it/jws/dichiarazioni/";
        Globs.DownloadFile(context, checkUrl, Ivp.PATH_IVP, "StartControlli.jnlp", true, true, true);

        f = new File(Ivp.PATH_IVP + "StartControlli.jnlp");

        if (f == null || !f.exists())
          return;
        Globs.apriFile(f);

      }
    });

    //genera file telematico
    btn_vett.get("telemgen").addActionListener(new ActionListener() {
      // Telematic generation requires the period's final closing and warns when an XML name is
      // already stored. It then runs checkDati, asks for confirmation, switches the form to print
      // mode and starts MyTask.
      public void actionPerformed(ActionEvent event) {
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno", txt_vett.get("annoliquid").getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            // The closing date slot liqiva_liqdate_<index+1> is written by MyTaskPrint when the
            // settlement print runs with the final-closing flag. An empty slot blocks generation.
            if (Globs.checkNullEmptyDate(liqiva.getString("liqiva_liqdate_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)))){
              Globs.mexbox(context, "Attenzione","Per il periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!",JOptionPane.WARNING_MESSAGE);
              liqiva.close();
              return;
            }

            // A non-empty stored name triggers the already-generated warning. Continuing produces
            // a new file with the next counter.
            String xmlname = liqiva.getString("liqiva_liqxmlname_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
            if (!xmlname.isEmpty()) {
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?",
                  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
              if (retmsg != JOptionPane.YES_OPTION) {
                liqiva.close();
                return;
              }
            }
            liqiva.close();
          } catch (SQLException e) {
            Globs.gest_errore(context,e,true,true);
          }
        }

        // checkDati runs after the record checks and sets dateiniz, datefine and intermed, which
        // MyTask reads from its worker thread.
        if (!checkDati())
          return;

        Object[] opt = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermare la generazione del file telematico?",
            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);

        if (retmsg != JOptionPane.YES_OPTION)
          return;

        // The form stays in print mode for the run; MyTask.done() restores MODE_NOPRINT once it
        // has read the result.
        settacampi(Globs.MODE_PRINT, true);
        baseform.progress.init(0, 100, 0, true);

        // Background builder of the XML communication. It reads all registers, computes the
        // figures with calcola_comliqiva, fills the objects from ObjectFactory and writes the file
        // through ivp. It then saves the counter and runs an archiving print of the same period.
        class MyTask extends SwingWorker<Object, Object> {

          private ResultSet tabregiva = null;
          private String filename = null;

          /**
           * The argument is not stored; the task reads everything from the form and the outer
           * fields.
           */
          public MyTask(ArrayList<MyHashMap> vettsel) {}

          @Override
          protected String doInBackground() {
            boolean ret = true;
            String strproginvio = null;
            int proginvio = 0;

            // Fresh buckets for this run. calcola_comliqiva clears four of them on each call, but
            // FF_VALUES is reset only here.
            FF_VALUES = new MyHashMap();
            CT_VALUES = new MyHashMap();
            CC_VALUES = new MyHashMap();
            CR_VALUES = new MyHashMap();
            CF_VALUES = new MyHashMap();
            String err = Globs.RET_OK;

            try {
              // Every register, used as the source for calcola_comliqiva; done() closes it.
              tabregiva = Tabregiva.findrecord(conn, null);

              if (baseform.progress.isCancel())
                return Globs.RET_CANCEL;

              if (tabregiva == null)
                return Globs.RET_NODATA;
              if (!tabregiva.first())
                return Globs.RET_NODATA;

              // A fresh read gives the send counter as stored now. calcola_comliqiva still reads
              // the outer liqiva field loaded by settaLiqiva.
              MyHashMap liqiva = Liqiva.findrecord(context, conn, gl.applic, txt_vett.get("annoliquid").getInt());
              if (liqiva == null) {
                Globs.mexbox(context, "Attenzione", "Errore lettura tabella liquidazione IVA!\n\nElaborazione interrotta.",JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }

              // The counter rises by one per file. The identifier is the last two characters of
              // the four-digit year followed by the zero-padded counter, so 7 becomes 007;
              // counters above 999 are refused.
              proginvio = liqiva.getInt("liqiva_proginvio");
              ++proginvio;
              if (proginvio > 999) {
                Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.",JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }

              strproginvio = txt_vett.get("annoliquid").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio),'0',3,4);

              //nome del file telematico
              filename = Globs.AZIENDA.getString("azienda_legnaz");
              // File name: azienda_legnaz, then the VAT number (or the fiscal code when the VAT
              // number is empty), then "_LI_", the identifier and ".xml".
              if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty())
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
              else
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
              filename = filename.concat("_LI");
              filename = filename.concat("_" + strproginvio);
              filename = filename.concat(".xml");

              // Running module number across all modules added below.
              int modulonum = 0;

              ObjectFactory of = new ObjectFactory();
              ComunicazioneIVPType ComunicazioneIVP = of.createComunicazioneIVPType();
              ComunicazioneIVP.setIdentificativo(strproginvio);

              //INTESTAZIONE/////////////////////
              FrontespizioIVPType FrontespizioIVP = of.createFrontespizioIVPType();

              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf")))
                FrontespizioIVP.setCodiceFiscale(Globs.AZIENDA.getString("azienda_ragcf"));

              FrontespizioIVP.setAnnoImposta(txt_vett.get("annoliquid").getText());
              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva")))
                FrontespizioIVP.setPartitaIVA(Globs.AZIENDA.getString("azienda_ragpiva"));

              // The controlling VAT number and the last month are left unset. Group settlement is
              // written as 0 and the signature flag as 1.
              FrontespizioIVP.setPIVAControllante(null);

              //ultimo mese
              FrontespizioIVP.setUltimoMese(null);

              FrontespizioIVP.setLiquidazioneGruppo(new Byte("0"));
              FrontespizioIVP.setFirmaDichiarazione(new Byte("1"));

              // Declarant data is written only when a role is set and its fiscal code differs from
              // the company's. A code longer than 11 characters goes to CFDichiarante, otherwise
              // to CodiceFiscaleSocieta, and the role code is written as text.
              if(Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                //CODICE FISCALE DEL DICHIARANTE
                if(Globs.AZIENDA.getString("azienda_fiscf").length() > 11)
                  FrontespizioIVP.setCFDichiarante(Globs.AZIENDA.getString("azienda_fiscf"));
                else
                  FrontespizioIVP.setCodiceFiscaleSocieta(Globs.AZIENDA.getString("azienda_fiscf"));

                //CARICA DEL DICHIARANTE
                FrontespizioIVP.setCodiceCaricaDichiarante(Globs.AZIENDA.getString("azienda_fiscarica"));
              }

              //INTERMEDIARIO///////////////////
              if (intermed != null) {
                //CODICE FISCALE Intermediario
                if(!Globs.checkNullEmpty(intermed.getString("intermed_ragcf")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragcf"));
                else
                if(!Globs.checkNullEmpty(intermed.getString("intermed_ragpiva")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragpiva"));

                // With an intermediary, its fiscal code falls back to its VAT number when empty.
                // The commitment type is predisp index + 1 (index 0 gives "1", index 1 gives "2"),
                // and the commitment date is dtflusso as ddMMyyyy.
                FrontespizioIVP.setImpegnoPresentazione(String.valueOf(cmb_vett.get("predisp").getSelectedIndex() + 1));

                try {
                  // A date that fails to convert is only printed to the console; the date stays
                  // unset and generation carries on.
                  FrontespizioIVP.setDataImpegno(new DateAdapter("ddMMyyyy").marshal(Globs.chartocalendar(txt_vett.get("dtflusso").getDateDB())));
                } catch (Exception e1) {
                  e1.printStackTrace();
                }

                FrontespizioIVP.setFirmaIntermediario(new Byte("1"));
              }

              // conferrtel maps to the confirmation flag, 1 or 0.
              if(chk_vett.get("conferrtel").isSelected())
                FrontespizioIVP.setFlagConferma(new Byte("1"));
              else
                FrontespizioIVP.setFlagConferma(new Byte("0"));

              //identificativo del produttore del software
              FrontespizioIVP.setIdentificativoProdSoftware("00000000000");

              ComunicazioneIVP.setFrontespizio(FrontespizioIVP);

              //RIGHI CONTABILI/////////////////////
              DatiContabiliIVPType DatiContabiliIVP = of.createDatiContabiliIVPType();

              // Working copies, so the per-month changes below never alter the dateiniz and
              // datefine that the archiving print reads later.
              Calendar tmp_dateiniz = (Calendar) dateiniz.clone();
              Calendar tmp_datefine = (Calendar) datefine.clone();

              //MENSILI (un modulo per mese)
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
                // One module per month, from dateiniz's month to datefine's. A communication
                // ending at index 5 gives months 3, 4 and 5, written as Mese 4, 5 and 6.
                for (int mese = dateiniz.get(Calendar.MONTH); mese <= datefine.get(Calendar.MONTH); mese++) {
                  tmp_dateiniz.set(Calendar.MONTH, mese);
                  tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
                  tmp_datefine.set(Calendar.DAY_OF_MONTH, 1);
                  tmp_datefine.set(Calendar.MONTH, mese);
                  tmp_datefine.set(Calendar.DATE, tmp_datefine.getActualMaximum(Calendar.DATE));

                  // Row checks are on (last argument true). RET_ERROR from a refused check or a
                  // database error stops the whole generation.
                  err = calcola_comliqiva(tabregiva, tmp_dateiniz, tmp_datefine, mese, true);
                  if (err.equals(Globs.RET_ERROR))
                    return err;

                  DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();

                  //////
                  ++modulonum;
                  modulo.setNumeroModulo(String.valueOf(modulonum));
                  // Module numbers start at 1 and months are written 1-based.
                  modulo.setMese(String.valueOf(mese + 1));
                  modulo.setTrimestre(null);
                  ///////

                  if (chk_vett.get("subforn").isSelected())
                    modulo.setSubfornitura(new Byte("1"));
                  else
                    modulo.setSubfornitura(new Byte("0"));

                  if(cmb_vett.get("eventecc").getSelectedIndex() == 0)
                    modulo.setEventiEccezionali(null);
                  else
                  if(cmb_vett.get("eventecc").getSelectedIndex() == 1)
                    modulo.setEventiEccezionali("1");
                  else
                  if(cmb_vett.get("eventecc").getSelectedIndex() == 2)
                    modulo.setEventiEccezionali("9");

                  if (chk_vett.get("opstraord").isSelected())
                    modulo.setOperazioniStraordinarie(new Byte("1"));
                  else
                    modulo.setOperazioniStraordinarie(new Byte("0"));

                  // Every amount is formatted with "#0.00" from the CC_VALUES just computed. The
                  // method is written only when CC_VP13_2 holds a value.
                  modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
                  modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
                  modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
                  modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
                  modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                  modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
                  modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));

                  modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
                  modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
                  modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
                  modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));

                  modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
                  if(!Globs.checkNullEmpty(CC_VALUES.getString("CC_VP13_2")))
                    modulo.setMetodo(CC_VALUES.getString("CC_VP13_2"));
                  modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));

                  modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
                  modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));

                  //aggiunge un modulo
                  DatiContabiliIVP.getModulo().add(modulo);
                }
              } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)){
                //TRIMESTRALI (determina il trimestre)
                err = calcola_comliqiva(tabregiva, tmp_dateiniz, tmp_datefine, null, true);
                // Quarterly scheme: one call covers the whole quarter with mese null, and one
                // module carries the FF_TRIM set by calcola_comliqiva.
                if (err.equals(Globs.RET_ERROR))
                  return err;

                DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();

                //////
                ++modulonum;
                modulo.setNumeroModulo(String.valueOf(modulonum));
                modulo.setMese(null);
                // FF_TRIM is 1, 2 or 3 for March, June and September. In December it is 5, or 4
                // when findLiqivaDiff returns 2.
                modulo.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
                ///////

                if (chk_vett.get("subforn").isSelected())
                  modulo.setSubfornitura(new Byte("1"));
                else
                  modulo.setSubfornitura(new Byte("0"));

                if(cmb_vett.get("eventecc").getSelectedIndex() == 0)
                  modulo.setEventiEccezionali(null);
                else
                if(cmb_vett.get("eventecc").getSelectedIndex() == 1)
                  modulo.setEventiEccezionali("1");
                else
                if(cmb_vett.get("eventecc").getSelectedIndex() == 2)
                  modulo.setEventiEccezionali("9");

                if (chk_vett.get("opstraord").isSelected())
                  modulo.setOperazioniStraordinarie(new Byte("1"));
                else
                  modulo.setOperazioniStraordinarie(new Byte("0"));

                modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
                modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
                modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
                modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
                modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
                modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));

                modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
                modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
                modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
                modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));

                modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
                if(!Globs.checkNullEmpty(CC_VALUES.getString("CC_VP13_2")))
                  modulo.setMetodo(CC_VALUES.getString("CC_VP13_2"));
                modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));

                modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
                modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));

                //dicembre
                int ivadiff = Tabregiva.findLiqivaDiff(conn);
                // In December on the quarterly scheme, when findLiqivaDiff is not 2, the module
                // drops credits, interest and both final amounts, or only interest when subforn is
                // ticked.
                if (tmp_datefine.get(Calendar.MONTH) == 11 && ivadiff != 2) {
                  if (!chk_vett.get("subforn").isSelected()){
                    modulo.setCreditiImposta(null);
                    modulo.setInteressiDovuti(null);
                    modulo.setImportoDaVersare(null);
                    modulo.setImportoACredito(null);
                  } else {
                    modulo.setInteressiDovuti(null);
                  }
                }

                //aggiunge un modulo
                DatiContabiliIVP.getModulo().add(modulo);

                // dicembre con ivadiff 2: aggiunge un modulo per il trimestre 5
                if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == 11){
                	// When findLiqivaDiff is 2, the December module keeps trimestre 4 and a second
                	// module is added as trimestre 5. FF_TRIM is switched to 5 so the value
                	// written comes from the bucket.
                	FF_VALUES.put("FF_TRIM", 5);
                	DatiContabiliIVPType.Modulo modulo5 = of.createDatiContabiliIVPTypeModulo();
                    //////
                    ++modulonum;
                    modulo5.setNumeroModulo(String.valueOf(modulonum));
                    modulo5.setMese(null);
                    modulo5.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
                    ///////

                    // copia i valori del modulo di dicembre
                    modulo5.setSubfornitura(modulo.getSubfornitura());
                    // The copy takes every field except credits, interest and the two final
                    // amounts, which are never copied. The nulling below therefore leaves them
                    // unset in both subforn cases.
                    modulo5.setEventiEccezionali(modulo.getEventiEccezionali());
                    modulo5.setOperazioniStraordinarie(modulo.getOperazioniStraordinarie());
                    modulo5.setTotaleOperazioniAttive(modulo.getTotaleOperazioniAttive());
                    modulo5.setTotaleOperazioniPassive(modulo.getTotaleOperazioniPassive());
                    modulo5.setIvaEsigibile(modulo.getIvaEsigibile());
                    modulo5.setIvaDetratta(modulo.getIvaDetratta());
                    modulo5.setIvaDovuta(modulo.getIvaDovuta());
                    modulo5.setIvaCredito(modulo.getIvaCredito());
                    modulo5.setDebitoPrecedente(modulo.getDebitoPrecedente());
                    modulo5.setCreditoPeriodoPrecedente(modulo.getCreditoPeriodoPrecedente());
                    modulo5.setCreditoAnnoPrecedente(modulo.getCreditoAnnoPrecedente());
                    modulo5.setVersamentiAutoUE(modulo.getVersamentiAutoUE());
                    if(!Globs.checkNullEmpty(modulo.getMetodo()))
                        modulo5.setMetodo(modulo.getMetodo());
                    modulo5.setAcconto(modulo.getAcconto());

                    if (!chk_vett.get("subforn").isSelected()){
                    	modulo5.setCreditiImposta(null);
                        modulo5.setInteressiDovuti(null);
                        modulo5.setImportoDaVersare(null);
                        modulo5.setImportoACredito(null);
                      } else {
                    	modulo5.setInteressiDovuti(null);
                      }

                    //aggiunge un modulo
                    DatiContabiliIVP.getModulo().add(modulo5);
                }

              }

              ComunicazioneIVP.setDatiContabili(DatiContabiliIVP);

              //scrive il file xml
              ret = ivp.scriviXML(ComunicazioneIVP,filename,baseform.progress);

              // A failure in writing, in saving the counter or in preparing the PDF returns
              // RET_ERROR. Steps already done are not undone, so the XML can exist without the
              // counter having been saved.
              if(!ret)
                return Globs.RET_ERROR;

              //aggiorna campo<proginvio>
              DatabaseActions tab = new DatabaseActions(context, conn, "liqiva", gl.applic,true,false,false);
              // The counter is saved only after the XML is written, so a failed write does not use
              // up a number.
              tab.values.put("liqiva_proginvio", proginvio);
              tab.where.put("liqiva_anno", txt_vett.get("annoliquid").getText());
              ret = tab.update();
              if(!ret)
                return Globs.RET_ERROR;

              // Prepares a PDF export with the toolbar's layout and settaFile called with null
              // arguments, then runs the communication print with archpdf set.
              export = new Print_Export(null, context, gl);
              if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, Print_Export.EXP_PDF))
                return Globs.RET_ERROR;

              if (!export.settaFile(null,null,false,null,null,null))
                return Globs.RET_ERROR;

              baseform.progress.init(0, 100, 0, true);
              MyTaskPrint taskprint = new MyTaskPrint(true);
              taskprint.execute();
              // Waits on the worker thread for the archiving print's done() to release a permit.
              // An interruption lands in the catch below and returns RET_ERROR.
              semaphore.acquire();
            } catch (Exception e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            }

            return Globs.RET_OK;
          }

          @Override
          protected void done() {
            // Runs on the event thread: it stops the progress bar, reads the result, closes the
            // register set, restores the form and reports. Only RET_OK continues to the file check
            // and the delivery choice.
            baseform.progress.finish();

            try {
              String err = (String) get();

              if (tabregiva != null)
                tabregiva.close();

              // Restored before any message, so the form is usable again after an error or a
              // cancel, not only after success.
              settacampi(Globs.MODE_NOPRINT, true);

              // RET_CANCEL, RET_ERROR and RET_NODATA each end with their own message; any other
              // unknown code ends silently.
              if (err.equals(Globs.RET_CANCEL)){
                Globs.mexbox(context, "Informazione", "Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE);
                return;
              }

              if (err.equals(Globs.RET_ERROR)) {
                Globs.mexbox(context, "Errore", "Si sono verificati errori durante l'elaborazione.",JOptionPane.INFORMATION_MESSAGE);
                return;
              }

              if (err.equals(Globs.RET_NODATA)) {
                Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
                return;
              }

              if (!err.equals(Globs.RET_OK))
                return;

              //controllo
              File file = new File(Ivp.PATH_IVP_XML + filename);
              if(file == null || !file.exists()) {
                Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!",JOptionPane.ERROR_MESSAGE);
                return;
              }

              //prosegue con l'invio o il salvataggio del file in locale
              Object[] opt = {"    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    " };
              // Three choices: 0 sends by e-mail, 1 copies to a folder, and 2, the default, does
              // nothing.
              int retmsg = Globs.optbox(context, "Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:",
                  JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,null,opt,opt[2]);

              if (retmsg == JOptionPane.YES_OPTION) {

                // Period text for the e-mail: index 5, 8 or 11 gives the second, third or fourth
                // quarter, and any other index the first quarter.
                String strperiodo = "1° Trimestre";

                if (cmb_vett.get("tipoliquid").getSelectedIndex() == 5)
                  strperiodo = "2° Trimestre";
                else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 8)
                  strperiodo = "3° Trimestre";
                else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 11)
                  strperiodo = "4° Trimestre";

                //email
                MyHashMap mailvalues = new MyHashMap();
                // Subject and body are prefilled, and the user can change them in the dialog
                // before sending.
                mailvalues.put(SendEmail.OGGETTO, "File Telematico per Comunicazione Liquidazioni IVA");
                mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione della liquidazione IVA relativa al " +
                    strperiodo + " del " + txt_vett.get("annoliquid").getText() + "." + "\n\nDistinti Saluti.");

                //popup per email
                Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
                // Sends only when the dialog returns values and the chosen account is accepted by
                // setAccount. The XML is attached by its full path.
                if (pop_mail != null && pop_mail.mailvalues != null) {

                  SendEmail sm = new SendEmail(null);
                  if(sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
                    sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
                    sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
                    sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
                    sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
                    sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
                    sm.mailvalues.put(SendEmail.ALLEGNAME, Ivp.PATH_IVP_XML + filename);
                    sm.send(true);
                  }
                }
              } else
              if (retmsg == JOptionPane.NO_OPTION) {
                //salva il file sul disco
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // The chosen folder receives a copy under the same name, replacing any existing
                // file.
                int retsel = fc.showSaveDialog(context);
                if (retsel == JFileChooser.APPROVE_OPTION) {

                  try {
                    Files.copy(Paths.get(Ivp.PATH_IVP_XML + filename),
                        Paths.get(fc.getSelectedFile().getAbsolutePath() + Globs.PATH_SEP + filename),StandardCopyOption.REPLACE_EXISTING);

                    Globs.mexbox(context,"Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
                  } catch (IOException e) {
                    Globs.gest_errore(context, e, true, true);
                    Globs.mexbox(context,"Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
                  }
                }
              }

              // Shown after each of the three choices, including after a failed copy.
              Globs.mexbox(context,"Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
            } catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            } catch (CancellationException e) {
              Globs.gest_errore(context, e, true, false);
            } catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            } catch (SQLException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
        }

        // The task starts on a later turn of the event queue, so this listener finishes first.
        MyTask taskgentel = new MyTask(null);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            taskgentel.execute();
          }
        });
      }
    });

    // controlli eventi su campi obbligatori
    Globs.gest_event(txt_vett.get("annoliquid"), null, baseform.getToolBar().btntb_progext);
    // Each code field, with its list button, is passed to Globs.gest_event together with the
    // toolbar's btntb_progext. TBListener decides from the focused field which program that button
    // opens.
    Globs.gest_event(txt_vett.get("codregiva"), btn_vett.get("codregiva"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("intermediario"), btn_vett.get("intermediario"), baseform.getToolBar().btntb_progext);
  }

  /**
   * Validates, builds the export for the requested destination and starts MyTaskPrint without
   * archiving. A true result only means the print was started.
   */
  @Override
  public Boolean stampa(String destin) {
    if (!checkDati())
      return false;

    export = new Print_Export(null, context, gl);
    if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
      return false;

    if (!export.settaFile())
      return false;

    baseform.progress.init(0, 100, 0, true);
    MyTaskPrint taskprint = new MyTaskPrint(false);
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

  /**
   * Computes communication figures into CC_VALUES, plus FF_TRIM and CF_IMPOAGRPROFOR, for one
   * month (mese is 0-based and required on the monthly scheme) or one quarter (mese null).
   * Register types 0 and 2 feed VP2/VP4 and type 1 feeds VP3/VP5. Then come one scheme adjustment
   * (agricultural, else pro-rata, else flat-rate), the VP6 balance, and VP7–VP14 from the stored
   * liqiva slots. Returns RET_OK, or RET_ERROR for a missing argument, an empty register set, a
   * refused check or an SQL error.
   */
  private String calcola_comliqiva(ResultSet tabregiva, Calendar dateiniz, Calendar datefine, Integer mese, boolean check_err)
  {
    String err = Globs.RET_OK;
  try
  {
    // controllo dei parametri di input
    if (tabregiva == null || dateiniz == null || datefine == null)
      return Globs.RET_ERROR;

    // inizializzo la struttura per i risultati
    CT_VALUES.clear();
    // Reset on every call, so each monthly module starts from zero. FF_VALUES is kept because
    // callers store FF_MODULO and FF_MESE there.
    CC_VALUES.clear();
    CR_VALUES.clear();
    CF_VALUES.clear();

    if (! tabregiva.first())
      return Globs.RET_ERROR;
    // Once checkFattel returns 0, the Fattel archive check is skipped for the remaining rows of
    // this call.
    boolean check_fattel = true;

    // scorro i registri IVA
    while (! tabregiva.isAfterLast())
    {

      // se si tratta di una ventilazione dell'IVA -> gestisco diversamente    
      if (tabregiva.getBoolean("tabregiva_ventilaz"))
      {        
        // Ventilated registers contribute only VP2 and VP4, summed from the taxable and tax of
        // every entry calcola_ventilazione returns, and they skip the row loop.
        ArrayList<MyHashMap> vett_vent = Gest_Cont.calcola_ventilazione(conn, context,gl.applic,tabregiva.getString("tabregiva_code"),dateiniz,datefine);
        if (vett_vent != null && vett_vent.size() > 0)
        {
          for (int x=0; x < vett_vent.size();x++)
          {
            CC_VALUES.put("CC_VP2",CC_VALUES.getDouble("CC_VP2")+ vett_vent.get(x).getDouble("CC_IMPONALIQ"));
            CC_VALUES.put("CC_VP4",CC_VALUES.getDouble("CC_VP4")+ vett_vent.get(x).getDouble("CC_IMPOSALIQ"));
          }
        }

        tabregiva.next();
        continue;
        
      }
      
      // Rows of this register between the two dates, joined to their VAT code and document type,
      // ordered by VAT code.
      String where = Globs.DEF_STRING;
      where = where + " @AND " + "ivamov_codregiva"+" = '"+tabregiva.getString("tabregiva_code")+"'";
      where = where + " @AND "+"ivamov_dateregiva"+" >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
      where = where + " @AND "+"ivamov_dateregiva"+" <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS,Globs.TYPE_DATE)+"'";

      where = where.replaceFirst("@AND","WHERE");
      where = where.replaceAll("@AND","AND");
      String tmp_query = "SELECT * FROM ivamov"+
                         " LEFT JOIN tabiva ON "+"ivamov_codiva"+" = "+"tabiva_code"+
                         " LEFT JOIN tabdoc ON "+"ivamov_doccode"+" = "+"tabdoc_code"+        
                          where + " ORDER BY "+"ivamov_codiva";

      DatabaseActions tab = new DatabaseActions(context, conn, "ivamov", progname, false, false, false);
      ResultSet ivamov = tab.selectQuery(tmp_query);

      // A null result set adds nothing for this register.
      if (ivamov != null)
      {
        while (! ivamov.isAfterLast())
        {
          if (check_fattel)
          {
            // 0 or 1 lets the row through. Any other value, such as the "No" choice or −1 after an
            // SQL error, aborts with RET_ERROR.
            int check1 = checkFattel(ivamov);
            if (check1 != 0 && check1 != 1)
              return Globs.RET_ERROR;
            if (check1 == 0)
              check_fattel = false;
          }

          Double tmp_imponib = Globs.DEF_DOUBLE;
          Double tmp_imposta = Globs.DEF_DOUBLE;

          // Document type 7 reverses the sign of both amounts, so −100 becomes 100 and 100 becomes
          // −100. Other types keep the stored sign.
          if (ivamov.getInt("tabdoc_typedoc") == 7)
          {
            if (ivamov.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
              tmp_imponib = tmp_imponib + Math.abs(ivamov.getDouble("ivamov_imponibile"));
            else
              tmp_imponib = tmp_imponib + (-ivamov.getDouble("ivamov_imponibile"));
            if (ivamov.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
              tmp_imposta = tmp_imposta + Math.abs(ivamov.getDouble("ivamov_imposta"));
            else
              tmp_imposta = tmp_imposta + (-ivamov.getDouble("ivamov_imposta"));
          }
          else
          {
            tmp_imponib = (Double)ivamov.getDouble("ivamov_imponibile");
            tmp_imposta = (Double)ivamov.getDouble("ivamov_imposta");
          }
          // Rows with rate type 4 are skipped after the Fattel check and before the row check, so
          // they neither add to the totals nor prompt.
          if (ivamov.getInt("tabiva_typealiq") == 4)
          {
            ivamov.next();
            continue;
          }
          
          // Row checks run only when the caller asks for them. The archiving print passes false,
          // so the user is not asked twice for the same period.
          if (check_err)
          {
            boolean check2 = checkIvamovRow(ivamov);
            if (! check2)
              return Globs.RET_ERROR;
          }

          // calcolo l'imponibile della registrazione se necessario
          boolean addtotimponib = true;
          // Taxable is left out for rows with ivamov_compreg set and, unless includinat is ticked,
          // for rows whose nature code starts with N1 or N2.
          if (ivamov.getBoolean("ivamov_compreg"))
            addtotimponib = false;
          if(! chk_vett.get("includinat").isSelected())
          {
            if (ivamov.getString("tabiva_naturaiva").startsWith("N1") ||
                ivamov.getString("tabiva_naturaiva").startsWith("N2"))
              addtotimponib = false;
          }

          // calcolo l'imposta della registrazione se necessario
          boolean addtotimposta = true;
          // Tax is left out for rate type 2, and for rate type 5 on register types 0 and 2.
          if (ivamov.getInt("tabiva_typealiq") == 2)
            addtotimposta = false;
          if ((tabregiva.getInt("tabregiva_type")== 0 || tabregiva.getInt("tabregiva_type")== 2) && (ivamov.getInt("tabiva_typealiq") == 5))
            addtotimposta = false;

          // Type 1 registers feed VP3/VP5 and types 0 and 2 feed VP2/VP4. Registers of any other
          // type add nothing.
          if (tabregiva.getInt("tabregiva_type") == 1)
          {
            if (addtotimponib)
              CC_VALUES.put("CC_VP3",CC_VALUES.getDouble("CC_VP3")+tmp_imponib);
            if (addtotimposta)
              CC_VALUES.put("CC_VP5",CC_VALUES.getDouble("CC_VP5")+tmp_imposta);
          }
          else
            if (tabregiva.getInt("tabregiva_type") == 0 || tabregiva.getInt("tabregiva_type") == 2)
            {

              if (addtotimponib)
                CC_VALUES.put("CC_VP2",CC_VALUES.getDouble("CC_VP2")+tmp_imponib);
              // On the agricultural scheme, rows without ivamov_compreg and with a compensation
              // percentage add taxable × percentage / 100 to CF_IMPOAGRPROFOR, so 1000 at 4 gives
              // 40. After the loop that total replaces VP5.
              if (addtotimposta)
                CC_VALUES.put("CC_VP4",CC_VALUES.getDouble("CC_VP4")+tmp_imposta);

              // controllo se ricadiamo nella casistica delle liquidazioni agricole
              if (Globs.AZIENDA.getBoolean("azienda_liqagricoli") && ! ivamov.getBoolean("ivamov_compreg") && ivamov.getDouble("tabiva_percagri") != Globs.DEF_DOUBLE)
                CF_VALUES.put("CF_IMPOAGRPROFOR",CF_VALUES.getDouble("CF_IMPOAGRPROFOR")+tmp_imponib * ivamov.getDouble("tabiva_percagri") / 100);

            }
          ivamov.next();
        }
        ivamov.close();

      }

      tabregiva.next();
    }

    // se siamo nel caso delle liquidazioni agricole/forfettarie/pro-rata -> assegno il valore corretto a VP5
    if (Globs.AZIENDA.getBoolean("azienda_liqagricoli"))
      CC_VALUES.put("CC_VP5",CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
    else
      if (Globs.AZIENDA.getBoolean("azienda_liqprorata"))
        CC_VALUES.put("CC_VP5",CC_VALUES.getDouble("CC_VP5")*Globs.AZIENDA.getDouble("azienda_percprorata") / 100);
      else
        if (Globs.AZIENDA.getBoolean("azienda_liqforfett"))
        {
          // Flat-rate scales VP4 by azienda_percforfet and clears VP5. The pro-rata branch above
          // scales VP5 instead, so a VP5 of 1000 at 60 becomes 600.
          CC_VALUES.put("CC_VP4",CC_VALUES.getDouble("CC_VP4")*Globs.AZIENDA.getDouble("azienda_percforfet") / 100);
          CC_VALUES.put("CC_VP5", Globs.DEF_DOUBLE); // nella dichiarazioni forfettarie non si espone l'iva di vendita
        }
    // Only one side of VP6 is non-zero: VP4 500 and VP5 320 give VP6_1 = 180. Equal values leave
    // both sides at zero.
    CC_VALUES.put("CC_VP6_1",Globs.DEF_DOUBLE);
    CC_VALUES.put("CC_VP6_2",Globs.DEF_DOUBLE);
    if (CC_VALUES.getDouble("CC_VP4").compareTo(CC_VALUES.getDouble("CC_VP5")) > 0)
      CC_VALUES.put("CC_VP6_1",(Globs.DoubleRound(CC_VALUES.getDouble("CC_VP4")-CC_VALUES.getDouble("CC_VP5"),Main.gv.decconto)));
    else
      CC_VALUES.put("CC_VP6_2",(Globs.DoubleRound(CC_VALUES.getDouble("CC_VP5")-CC_VALUES.getDouble("CC_VP4"),Main.gv.decconto)));

    // ------- calcolo VP14 -------
    if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
    {
      // debiti/crediti periodo precendente:
      //---------------------------------------
      // ctrl. liquidazione periodo precedente: se negativa entro il limite -> debito, se positiva -> credito
      if (mese > 0)
      {
        // mese is 0-based and the slots are 1-based, so slot liqimpo_<mese> is the previous month;
        // for April (3), slot 3 holds March. January (0) skips this block. A debt between
        // −MAX_DEBIVAPREC and 0 becomes VP7, made positive, and a positive result becomes VP8.
        if (liqiva.getDouble("liqiva_liqimpo_"+mese) >= -Gest_Cont.MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+mese) < 0)
          CC_VALUES.put("CC_VP7",Math.abs(liqiva.getDouble("liqiva_liqimpo_"+mese)));
        else
        {
          if (liqiva.getDouble("liqiva_liqimpo_"+mese) > 0)
            CC_VALUES.put("CC_VP8",liqiva.getDouble("liqiva_liqimpo_"+mese));
        }
        //---------------------------------------
        // compensazioni crediti
        if (! CC_VALUES.getDouble("CC_VP8").equals(Globs.DEF_DOUBLE))
        {
          // Infra-year credit uses (types 15 and 16) dated in the current month reduce VP8. The
          // date's month 1–12 minus 1 is compared with mese, so an April date matches mese 3.
          for(int x=1;x<=30;x++)
          {
            if ((liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 && liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) &&
               ! liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE))
            {
              int mesecomp = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)))-1;
              if (mesecomp == mese)
                CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8") - liqiva.getDouble("liqiva_compcredimpo_"+x), Main.gv.decconto));
            }
          }
        }

      }

      // ------------------------
      for(int x=1;x<=30;x++)
      {
        // VP9 sums the compensation slots whose type is mese+1, the month's 1-based number.
        if ((liqiva.getInt("liqiva_compcredtype_"+x) == mese+1))
         CC_VALUES.put("CC_VP9",CC_VALUES.getDouble("CC_VP9")+liqiva.getDouble("liqiva_compcredimpo_"+x));
      }
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqautoue_"+(mese+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP10",liqiva.getDouble("liqiva_liqautoue_"+(mese+1)));
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqcred_"+(mese+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP11",liqiva.getDouble("liqiva_liqcred_"+(mese+1)));

      // ---------------------------------- acconti vp13 -------------------------
      if (datefine.get(Calendar.MONTH) == Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(Gest_Cont.MAX_ACCONTVP13) >= 0)
      {
        // Set in December only, and only when slot liqimpo_13 reaches MAX_ACCONTVP13. The method
        // is the index of the vp13_2 combo.
        CC_VALUES.put("CC_VP13",liqiva.getDouble("liqiva_liqimpo_13"));
        CC_VALUES.put("CC_VP13_2",cmb_vett.get("vp13_2").getSelectedIndex());
      }
      // eseguo l'arroto di tutti i dati
      CC_VALUES.put("CC_VP7",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP7"),Main.gv.decconto));
      // Each component is rounded before VP14, so the balance is computed from the same values
      // that are written to the module.
      CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8"),Main.gv.decconto));
      CC_VALUES.put("CC_VP9",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP9"),Main.gv.decconto));
      CC_VALUES.put("CC_VP10",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP10"),Main.gv.decconto));
      CC_VALUES.put("CC_VP11",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP11"),Main.gv.decconto));
      CC_VALUES.put("CC_VP13",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP13"),Main.gv.decconto));

      // VP14 = VP6_1 + VP7 − (VP6_2 + VP8 + VP9 + VP10 + VP11 + VP13), rounded. A positive balance
      // goes to VP14D; zero or negative goes to VP14C as an absolute value. Example: 180 + 0 − (0
      // + 50 + 0 + 0 + 0 + 0) = 130 to pay.
      Double tmpvp14 = Globs.DoubleRound(CC_VALUES.getDouble("CC_VP6_1")+CC_VALUES.getDouble("CC_VP7") -
                               (CC_VALUES.getDouble("CC_VP6_2")+CC_VALUES.getDouble("CC_VP8")+
                                CC_VALUES.getDouble("CC_VP9")+CC_VALUES.getDouble("CC_VP10")+
                                CC_VALUES.getDouble("CC_VP11")+CC_VALUES.getDouble("CC_VP13")),Main.gv.decconto);
      if (tmpvp14.compareTo(Globs.DEF_DOUBLE) > 0)
        CC_VALUES.put("CC_VP14D",tmpvp14);
      else
        CC_VALUES.put("CC_VP14C",Math.abs(tmpvp14));

    }
    else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
    {

      // The trimestre code comes from datefine's month: March gives 1, June 2, September 3, and
      // December 5, or 4 when findLiqivaDiff returns 2.
      int ivadiff = Tabregiva.findLiqivaDiff(conn);
      // controllo qual è il trimestre che sto liquidando
      if (datefine.get(Calendar.MONTH) == Calendar.MARCH)
        FF_VALUES.put("FF_TRIM",1);
      else
        if (datefine.get(Calendar.MONTH) == Calendar.JUNE)
          FF_VALUES.put("FF_TRIM",2);
        else
          if (datefine.get(Calendar.MONTH) == Calendar.SEPTEMBER)
            FF_VALUES.put("FF_TRIM",3);
          else
            if (datefine.get(Calendar.MONTH) == Calendar.DECEMBER)
            {
              FF_VALUES.put("FF_TRIM",5);
              if (ivadiff == 2)
                FF_VALUES.put("FF_TRIM",4);
            }

      // From the second quarter on, meseprec (datefine month − 2), read as a 1-based slot, is the
      // previous quarter's end: June (5) gives slot 3, March. The VP7/VP8 split then follows the
      // monthly case.
      if (datefine.get(Calendar.MONTH) > Calendar.MARCH)
      {
        // debiti/crediti periodo precendente:
        //---------------------------------------
        int meseprec = datefine.get(Calendar.MONTH) - 2;

        // ctrl. debito iva liquidazione precedente (2 mesi) se negativo -> lo uso
        if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) >= -Gest_Cont.MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+meseprec) < 0)
          CC_VALUES.put("CC_VP7",Math.abs(liqiva.getDouble("liqiva_liqimpo_"+meseprec)));
        else
          if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) > 0)
            CC_VALUES.put("CC_VP8",liqiva.getDouble("liqiva_liqimpo_"+meseprec));
        //---------------------------------------
        // compensazioni crediti
        if (! CC_VALUES.getDouble("CC_VP8").equals(Globs.DEF_DOUBLE))
        {
          for(int x=1;x<=30;x++)
          {
            if ((liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 && liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) &&
               ! liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE))
            {
              // The credit's month 1–12 is mapped to its quarter end's Calendar constant (JUNE,
              // SEPTEMBER or DECEMBER, i.e. 5, 8 or 11) and compared with datefine's month.
              // First-quarter dates keep 1–3 and match none of the quarters handled here.
              int mesecomp = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)));
              // riporto il mese della compensazione all'ultimo mese del trimestre
              if (mesecomp >= 4 && mesecomp <= 6)
                mesecomp = Calendar.JUNE;
              else if (mesecomp >= 7 && mesecomp <= 9)
                mesecomp = Calendar.SEPTEMBER;
              else if (mesecomp >= 10 && mesecomp <= 12)
                mesecomp = Calendar.DECEMBER;
              if (mesecomp == datefine.get(Calendar.MONTH))
                CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8") - liqiva.getDouble("liqiva_compcredimpo_"+x), Main.gv.decconto));
            }
          }
        }

      }

      // ------------------------
      for(int x=1;x<=30;x++)
      {
        // VP9 sums the types from the quarter's first to its last month number; for the second
        // quarter that is types 4 to 6.
        if ((liqiva.getInt("liqiva_compcredtype_"+x) >= dateiniz.get(Calendar.MONTH)+1 && liqiva.getInt("liqiva_compcredtype_"+x) <= datefine.get(Calendar.MONTH)+1))
         CC_VALUES.put("CC_VP9",CC_VALUES.getDouble("CC_VP9")+liqiva.getDouble("liqiva_compcredimpo_"+x));
      }
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP10",liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)));
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP11",liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)));

      // ---------------------------------- acconti vp13 -------------------------
      if (datefine.get(Calendar.MONTH) == Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(Gest_Cont.MAX_ACCONTVP13) >= 0)
      {
        CC_VALUES.put("CC_VP13",liqiva.getDouble("liqiva_liqimpo_13"));
        CC_VALUES.put("CC_VP13_2",cmb_vett.get("vp13_2").getSelectedIndex());
      }
      // eseguo l'arroto di tutti i dati
      CC_VALUES.put("CC_VP7",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP7"),Main.gv.decconto));
      CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8"),Main.gv.decconto));
      CC_VALUES.put("CC_VP9",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP9"),Main.gv.decconto));
      CC_VALUES.put("CC_VP10",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP10"),Main.gv.decconto));
      CC_VALUES.put("CC_VP11",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP11"),Main.gv.decconto));
      CC_VALUES.put("CC_VP13",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP13"),Main.gv.decconto));

      // Interest: VP14 is first computed without VP12. If findLiqivaDiff is 0 and that balance is
      // positive, VP12 = balance × percint / 100, and VP14 is recomputed with VP12 added. A
      // balance of 1000 at 1 gives VP12 = 10 and VP14D = 1010.
      Double tmpvp14 = Globs.DEF_DOUBLE;

      tmpvp14 = Globs.DoubleRound(CC_VALUES.getDouble("CC_VP6_1")+CC_VALUES.getDouble("CC_VP7") -
                               (CC_VALUES.getDouble("CC_VP6_2")+CC_VALUES.getDouble("CC_VP8")+
                                CC_VALUES.getDouble("CC_VP9")+CC_VALUES.getDouble("CC_VP10")+
                                CC_VALUES.getDouble("CC_VP11")+CC_VALUES.getDouble("CC_VP13")),Main.gv.decconto);
      CC_VALUES.put("CC_VP12",Globs.DEF_DOUBLE);
      if (ivadiff == 0 && tmpvp14.compareTo(Globs.DEF_DOUBLE) > 0)
      {
        CC_VALUES.put("CC_VP12",Globs.DoubleRound(tmpvp14 * liqiva.getDouble("liqiva_percint")/100,Main.gv.decconto));
      }
      tmpvp14 = Globs.DoubleRound(CC_VALUES.getDouble("CC_VP6_1")+CC_VALUES.getDouble("CC_VP7")+CC_VALUES.getDouble("CC_VP12") -
                               (CC_VALUES.getDouble("CC_VP6_2")+CC_VALUES.getDouble("CC_VP8")+
                                CC_VALUES.getDouble("CC_VP9")+CC_VALUES.getDouble("CC_VP10")+
                                CC_VALUES.getDouble("CC_VP11")+CC_VALUES.getDouble("CC_VP13")),Main.gv.decconto);
      if (tmpvp14.compareTo(Globs.DEF_DOUBLE) > 0)
        CC_VALUES.put("CC_VP14D",tmpvp14);
      else
        CC_VALUES.put("CC_VP14C",Math.abs(tmpvp14));
    }

  } catch (SQLException e) { Globs.gest_errore(context,e,true,false); err = Globs.RET_ERROR;}

    // RET_OK unless the SQL catch set RET_ERROR; the early returns above skip this line.
    return err;

  }
    /**
     * Fills communication layout values. For each layout row whose object is 1 (database column)
     * or 2 (variable), it resolves a string and stores it under the row's parameter: in the
     * fixed-part map when the row type equals val_type_ff, else in the cyclic map. Type 0 uses the
     * coordi_ columns and export's maps with "X"/"" flags. Type 1 uses the flussi_ columns and
     * flussi's maps with "1"/"0" flags. Unknown variables store an empty string.
     */
    public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati) {
        HashMap<String,String> vettdf = null;
        HashMap<String,String> vettdc = null;
        String col_type = "coordi_type";
        String col_object = "coordi_object";
        String col_param = "coordi_param";
        int val_coldb = 1;
        int val_var = 2;
        int val_type_ff = 1;
        if (type.equals(0)) {
            vettdf = export.vettdf;
            vettdc = export.vettdc; }
        else if (type.equals(1)) { // coordinati Popup_Flussi
            col_type = "flussi_type";
            col_object = "flussi_object";
            col_param = "flussi_param";
            val_coldb = 1;
            val_var = 2;
            val_type_ff = 0;
            vettdf = flussi.vettdf;
            vettdc = flussi.vettdc;
        }
        try {
            // A null or empty layout set leaves the maps unchanged.
            if (rs_coordi != null && rs_coordi.first()) {
                while (!rs_coordi.isAfterLast()) {
                    String valore = "";
                    if (rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) { // su un campo del database o variabile predefinita
                        String param = rs_coordi.getString(col_param);
                        // Named variables are tested first. Only names that none of them match
                        // fall through to the five buckets, in FF, CT, CC, CR, CF order.
                        if (rs_coordi.getInt(col_object) == val_var) {
                            if (param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
                                valore = Globs.AZIENDA.getString("azienda_ragsoc"); }
                            else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
                                valore = Globs.AZIENDA.getString("azienda_ragpiva"); }
                            else if (param.equalsIgnoreCase("CONTRIB_RAGCF")) {
                                valore = Globs.AZIENDA.getString("azienda_ragcf"); }
                            else if (param.equalsIgnoreCase("CONTRIB_ATECO")) {
                                valore = Globs.AZIENDA.getString("azienda_ateco"); }
                            else if (param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
                                if (type.intValue() == 0) {
                                    if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
                                        valore = "X"; }
                                    else {
                                        valore = ""; } }
                                else if (type.intValue() == 1) {
                                    if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
                                        valore = "1"; }
                                    else {
                                        valore = "0"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
                                if (type.intValue() == 0) {
                                    if (chk_vett.get("subforn").isSelected()) {
                                        valore = "X"; }
                                    else {
                                        valore = ""; } }
                                else if (type.intValue() == 1) {
                                    if (chk_vett.get("subforn").isSelected()) {
                                        valore = "1"; }
                                    else {
                                        valore = "0"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
                                if (type.intValue() == 0) {
                                    if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                                        valore = ""; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                                        valore = "1"; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                                        valore = "9"; } }
                                else if (type.intValue() == 1) {
                                    if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                                        valore = ""; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                                        valore = "1"; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                                        valore = "9"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_OPSTRAORD")) {
                                if (type.intValue() == 0) {
                                    if (chk_vett.get("opstraord").isSelected()) {
                                        valore = "X"; }
                                    else {
                                        valore = ""; } }
                                else if (type.intValue() == 1) {
                                    if (chk_vett.get("opstraord").isSelected()) {
                                        valore = "1"; }
                                    else {
                                        valore = "0"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
                                // The declarant's code is split by length: longer than 11
                                // characters fills CONTRIB_FISCF, exactly 11 fills
                                // CONTRIB_FISPIVA. Both also require a role and a code different
                                // from the company's.
                                if (Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&
                                    !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) &&
                                    Globs.AZIENDA.getString("azienda_fiscf").length() > 11) {
                                    valore = Globs.AZIENDA.getString("azienda_fiscf"); } } // quando il codice fiscale non coincide con il c.f. della ragione sociale
                            else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
                                if (Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&
                                    !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))) {
                                    valore = Globs.AZIENDA.getString("azienda_fiscarica"); } }
                            else if (param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
                                if (Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&
                                    !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) &&
                                    Globs.AZIENDA.getString("azienda_fiscf").length() == 11) {
                                    valore = Globs.AZIENDA.getString("azienda_fiscf" ); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO_GG")) {
                                // The transmission-date parts are filled only when an intermediary
                                // is set; getCampoData picks each part by its field number.
                                if (intermed != null) {
                                    valore = Globs.getCampoData(5, txt_vett.get("dtflusso").getText()); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO_MM")) {
                                if (intermed != null) {
                                    valore = Globs.getCampoData(2, txt_vett.get("dtflusso").getText()); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO_YY")) {
                                if (intermed != null) {
                                    valore = Globs.getCampoData(1, txt_vett.get("dtflusso").getText()); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO")) {
                                if (intermed != null) {
                                    valore = txt_vett.get("dtflusso").getDateDB(); } }
                            else if (param.equalsIgnoreCase("ANNOLIQUID")) {
                                valore = txt_vett.get("annoliquid").getText(); }
                            else if (param.equalsIgnoreCase("PREDISP_INTERM")) {
                                // Commitment type with an intermediary: predisp index 1 gives "2"
                                // for type 0 and "1" for type 1; other indices give "1" and "0".
                                // Without an intermediary it stays empty.
                                valore = Globs.DEF_STRING;
                                if (intermed != null) {
                                    if (type.intValue() == 0) {
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = "2"; }
                                        else {
                                            valore = "1"; } }
                                    else if (type.intValue() == 1) {
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = "1"; }
                                        else {
                                            valore = "0"; } } } }
                            else if (param.equalsIgnoreCase("PREDISP_CONTRIB")) {
                                // PREDISP_CONTRIB marks index 0 with "X" or "1" and other indices
                                // with "" or "0", again only when an intermediary is set.
                                valore = Globs.DEF_STRING;
                                if (intermed != null) {
                                    if (type.intValue() == 0) {
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = "X"; }
                                        else {
                                            valore = ""; } }
                                    else if (type.intValue() == 1) {
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = "1"; }
                                        else {
                                            valore = "0"; } } } }
                            else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
                                if (intermed != null) {
                                    // Intermediary fiscal code, falling back to its VAT number
                                    // when empty; without an intermediary it stays empty.
                                    if (!intermed.getString("intermed_ragcf").isEmpty()) {
                                        valore = intermed.getString("intermed_ragcf"); }
                                    else if (!intermed.getString("intermed_ragpiva").isEmpty()) {
                                        valore = intermed.getString("intermed_ragpiva"); } } }
                            else if (FF_VALUES.containsKey(param)) {
                                valore = FF_VALUES.get(param).toString(); }
                            else if (CT_VALUES.containsKey(param)) {
                                valore = CT_VALUES.get(param).toString(); }
                            else if (CC_VALUES.containsKey(param)) {
                                valore = CC_VALUES.get(param).toString(); }
                            else if (CR_VALUES.containsKey(param)) {
                                valore = CR_VALUES.get(param).toString(); }
                            else if (CF_VALUES.containsKey(param)) {
                                valore = CF_VALUES.get(param).toString(); } }
                        else if (dati != null) {
                            // Column rows read the same-named column from dati through ConvColumn;
                            // with dati null the value stays empty.
                            valore = ConvColumn.convIntValues(param, dati.getString(param)); }
                        if (rs_coordi.getInt(col_type) == val_type_ff) {
                            vettdf.put(param, valore); }
                        else {
                            vettdc.put(param, valore); } }
                    rs_coordi.next(); } }
            return; }
        catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
            return; }
    }
    
    /**
     * Per-row check that the document was transmitted or accepted, as the dialog describes.
     * Regularization periods, rows with ivamov_type other than 0 and rows with ivamov_compreg
     * return 1 without a check. Otherwise Fattel.check_arcfel is asked with the document keys.
     * Status 0 or 4 returns 0; any other status shows a dialog and returns the chosen index (0 "Si
     * tutti", 1 "Si", 2 "No"). SQL errors return −1. Callers continue on 0 or 1, and 0 turns the
     * check off for their remaining rows.
     */
    private int checkFattel(ResultSet ivamov) {
        int check = 0;
        try {
            if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
                return 1; }
            if (ivamov.getInt("ivamov_type") != 0) {
                return 1; }
            if (ivamov.getBoolean("ivamov_compreg")) {
                return 1; }
            String strreg = new StringBuilder("Registrazione Prima Nota del ").
                                append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_dateregiva"))).
                                append(" num. ").append(ivamov.getInt("ivamov_numregcon")).toString();
            String strdoc = new StringBuilder("Documento: ").
                                append(Globs.getDocDesc(ivamov.getString("ivamov_doccode"), ivamov.getString("ivamov_docdate"),
                                                        ivamov.getInt("ivamov_docnum"), ivamov.getString("ivamov_docgroup"),
                                                        ivamov.getInt("ivamov_cliforcode"))).toString();
            String strsog = Globs.DEF_STRING;
            if (ivamov.getInt("ivamov_cliforcode") != Globs.DEF_INT.intValue()) {
                strsog = new StringBuilder("Soggetto: ").
                                   append(ivamov.getInt("ivamov_cliforcode")).
                                   append(" - ").
                                   append(ivamov.getString("ivamov_clifordesc")).toString(); }
            // Keys that find the document in the Fattel archive: the row's document code, date,
            // number and group, plus the party type and code.
            MyHashMap keys = new MyHashMap();
            keys.put("arcfel_doccode", ivamov.getString("ivamov_doccode"));
            keys.put("arcfel_docdate", ivamov.getString("ivamov_docdate"));
            keys.put("arcfel_docnum", ivamov.getInt("ivamov_docnum"));
            keys.put("arcfel_docgroup", ivamov.getString("ivamov_docgroup"));
            keys.put("arcfel_clifortype", ivamov.getInt("ivamov_type"));
            keys.put("arcfel_cliforcode", ivamov.getInt("ivamov_cliforcode"));
            int status = Fattel.check_arcfel(context, conn, gl, keys);
            if (status != 0 && status != 4) {
                Object opt[] = {"    Si tutti    ", "    Si    ", "    No    "};
                check = Globs.optbox(context,"Attenzione",
                                             new StringBuilder("<HTML><font color=red><strong>Il documento corrente non è stato ancora trasmesso / accettato dal SdI.<BR>").
                                                               append("Pertanto potrebbero verificarsi delle incongruenze <BR>tra la liquidazione IVA e i dati inviati al SdI.</strong></font><BR><BR> ").
                                                               append(strreg).append("<BR> ").append(strdoc).append("<BR> ").append(strsog).append("<BR><BR>Procedere comunque?").append("</HTML>").toString(),
                                             JOptionPane.WARNING_MESSAGE,
                                             JOptionPane.YES_NO_OPTION,
                                             null,
                                             opt,
                                             opt[1]); }
            return check; }
        catch (SQLException e) {
            Globs.gest_errore(context, e, true, true);
            return -1; }
    }
    
    /**
     * Asks for confirmation when a row's amounts look invalid. With a non-zero rate both taxable
     * and tax must be non-zero; with a zero rate the taxable must be non-zero. Rate 10 with
     * taxable 100 and tax 0 prompts; rate 0 with taxable 100 passes. Choice 0 continues; any other
     * answer, or an SQL error, returns false and the caller aborts.
     */
    private boolean checkIvamovRow(ResultSet ivamov) {
        boolean check = true;
        try {
            String strreg = new StringBuilder("Registrazione Prima Nota del ").
                                append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_dateregiva"))).
                                append(" num. ").append(ivamov.getInt("ivamov_numregcon")).toString();
            String strdoc = Globs.getDocDesc(ivamov.getString("ivamov_doccode"), ivamov.getString("ivamov_docdate"),
                                             ivamov.getInt("ivamov_docnum"), ivamov.getString("ivamov_docgroup"),
                                             ivamov.getInt("ivamov_cliforcode"));
            String strsog = Globs.DEF_STRING;
            if (ivamov.getInt("ivamov_cliforcode") != Globs.DEF_INT.intValue()) {
                strsog = new StringBuilder("Soggetto: ").
                                   append(ivamov.getInt("ivamov_cliforcode")).
                                   append(" - ").
                                   append(ivamov.getString("ivamov_clifordesc")).toString(); }
            boolean err_importi = false;
            if (ivamov.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE.doubleValue()) {
                if (ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE.doubleValue() ||
                    ivamov.getDouble("ivamov_imposta") == Globs.DEF_DOUBLE.doubleValue()) {
                    err_importi = true; } }
            else if (ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE.doubleValue()) {
                err_importi = true; }
            if (err_importi) {
                Object opt[] = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context,"Attenzione",
                                                  new StringBuilder("<HTML><font color=red><strong>Rilevati imponibile e/o imposta ritenuti non validi nella registrazione IVA.<BR>").
                                                                    append("Procedendo potrebbero verificarsi delle irregolarità nella comunicazione delle liquidazioni IVA.</strong></font><BR><BR> ").
                                                                    append(strreg).append("<BR> ").append(strdoc).append("<BR> ").append(strsog).append("<BR><BR>Procedere comunque?").append("</HTML>").toString(),
                                                  JOptionPane.WARNING_MESSAGE,
                                                  JOptionPane.YES_NO_OPTION,
                                                  null,
                                                  opt,
                                                  opt[1]);
                if (retmsg == 0) {
                    return check; }
                else {
                    return false; } }
            return check; }
        catch (SQLException e) {
            Globs.gest_errore(context, e, true, true);
            return false; }
    }

  @Override
  public void initialize() {
  	// Builds the form: a Lis_Form with TBListener as the toolbar handler, then the panels in
  	// display order. Every key used with pnl_vett, lbl_vett, txt_vett, cmb_vett, chk_vett and
  	// btn_vett elsewhere is created here, so renaming a key means renaming it in all those
  	// lookups.
  	baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
  	// Tipo stampa
  	baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
  	pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5),null));
  		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"),1, 0,"Tipo stampa", 4,null));
  		// Items come from TIPOSTAMPA_ITEMS; the rest of the class tests only the selected index.
  		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"),30, TIPOSTAMPA_ITEMS, false));
  	// Tipo liquidazione
  	pnl_vett.put("tipoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5),null));
  		lbl_vett.put("tipoliquid", new MyLabel(pnl_vett.get("tipoliquid"),1, 0,"Periodo liquidazione", 2,null));
  		// Period combo. The code treats indices 0–11 as months, 12 as the annual settlement and 13
  		// as the regularization date range.
  		cmb_vett.put("tipoliquid", new MyComboBox(pnl_vett.get("tipoliquid"),25, GlobsBase.LIQIVA_TYPE_ITEMS, false));
  	// Anno
  	baseform.panel_corpo.add(Box.createVerticalStrut(20));
  	pnl_vett.put("annoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Anno liquidazione"));
  		lbl_vett.put("annoliquid", new MyLabel(pnl_vett.get("annoliquid"),1, 0,"Anno liquidazione", 2,null));
  		txt_vett.put("annoliquid", new MyTextField(pnl_vett.get("annoliquid"),5,"Z004",null));
  	// Date
  	pnl_vett.put("pnl_regdate", new MyPanel(baseform.panel_corpo, null, "Periodo registrazioni"));
  	pnl_vett.get("pnl_regdate").setLayout(new BoxLayout(pnl_vett.get("pnl_regdate"), BoxLayout.PAGE_AXIS));
  		pnl_vett.put("pnl_reginizfine", new MyPanel(pnl_vett.get("pnl_regdate"), new FlowLayout(FlowLayout.CENTER,5,5),null));
  			lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("pnl_reginizfine"),1, 0,"Dalla data", 4,null));
  			txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("pnl_reginizfine"),10,"date",null));
  			lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("pnl_reginizfine"),1, 0,"Alla data", 4,null));
  			txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("pnl_reginizfine"),10,"date",null));
  	// Hidden at start; settaLiqiva shows it only for index 13.
  	pnl_vett.get("pnl_regdate").setVisible(false);
  	// Liquidazione
  	pnl_vett.put("pnl_menstrim", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
  	pnl_vett.get("pnl_menstrim").setLayout(new BoxLayout(pnl_vett.get("pnl_menstrim"), BoxLayout.PAGE_AXIS));
	  	// VP1 flags. subforn, eventecc and opstraord feed both the XML module and the layout
	  	// variables.
	  	pnl_vett.put("pnl_vp1", new MyPanel(pnl_vett.get("pnl_menstrim"),new FlowLayout(FlowLayout.CENTER,5,5),null));
	  		chk_vett.put("subforn",new MyCheckBox(pnl_vett.get("pnl_vp1"),1, 0,"Subforniture",false));
	  		chk_vett.get("subforn").setToolTipText("Barrare la casella solo nel caso in cui il contribuente si sia avvalso delle agevolazioni previste dall'Art.74 comma 5 (Contratti di Subfornitura)");
	  		pnl_vett.get("pnl_vp1").add(Box.createHorizontalStrut(20));
	  		lbl_vett.put("eventecc", new MyLabel(pnl_vett.get("pnl_vp1"),1, 0,"Eventi Eccezionali", 4,null));
	  		cmb_vett.put("eventecc", new MyComboBox(pnl_vett.get("pnl_vp1"),15,EVENTECC_ITEMS, false));
	  		pnl_vett.get("pnl_vp1").add(Box.createHorizontalStrut(20));
	  		chk_vett.put("opstraord",new MyCheckBox(pnl_vett.get("pnl_vp1"),1, 0,"Operazioni Straordinarie",false));
	  		chk_vett.get("opstraord").setToolTipText("Vedere le istruzioni del paragrafo \"Contribuenti con operazioni straordinarie o altre trasformazioni sostanziali soggettive (Fusioni, Scissioni, Cessioni di Azienda, Conferimenti, ecc...)\"");
	  	// Previous-period and credit fields filled by settaLiqiva; their panels are enabled only
	  	// for the regularization.
	  	pnl_vett.put("pnl_vp0708", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp7", new MyLabel(pnl_vett.get("pnl_vp0708"),1, 25,"Debito periodo precedente (VP7)", 2,null));
	  		txt_vett.put("vp7", new MyTextField(pnl_vett.get("pnl_vp0708"),12, "N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("vp8_tot", new MyLabel(pnl_vett.get("pnl_vp0708"),1, 25,"Credito periodo Precedente (VP8)", 4,null));
	  		txt_vett.put("vp8_tot", new MyTextField(pnl_vett.get("pnl_vp0708"),12, "N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp09", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp9", new MyLabel(pnl_vett.get("pnl_vp09"),1, 25,"Credito anno precedente (VP9)", null,null));
	  		txt_vett.put("vp9", new MyTextField(pnl_vett.get("pnl_vp09"),12, "-N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("credinfr_f24", new MyLabel(pnl_vett.get("pnl_vp09"),1, 25,"Credito compens. con F24 (VP8)", 4,null));
	  		txt_vett.put("credinfr_f24", new MyTextField(pnl_vett.get("pnl_vp09"),12, "N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp10", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	  		lbl_vett.put("vp10", new MyLabel(pnl_vett.get("pnl_vp10"),1, 25,"Versamenti auto UE (VP10)", 2,null));
	  		txt_vett.put("vp10", new MyTextField(pnl_vett.get("pnl_vp10"),12, "N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("credinfr_rim", new MyLabel(pnl_vett.get("pnl_vp10"),1, 25,"Credito chiesto a rimborso (VP8)", 4,null));
	  		txt_vett.put("credinfr_rim", new MyTextField(pnl_vett.get("pnl_vp10"),12, "N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp11", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp11", new MyLabel(pnl_vett.get("pnl_vp11"),1, 25,"Crediti d'imposta (VP11)", 2,null));
	  		txt_vett.put("vp11", new MyTextField(pnl_vett.get("pnl_vp11"),12, "N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("vp8_res", new MyLabel(pnl_vett.get("pnl_vp11"),1, 25,"Credito da Riportare (VP8)", 4,null));
	  		txt_vett.put("vp8_res", new MyTextField(pnl_vett.get("pnl_vp11"),12,"N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp13", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp13", new MyLabel(pnl_vett.get("pnl_vp13"),1, 25,"Acconto dovuto (VP13)", 2,null));
	  		txt_vett.put("vp13", new MyTextField(pnl_vett.get("pnl_vp13"),12,"N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("vp13_2", new MyLabel(pnl_vett.get("pnl_vp13"),1, 12,"Metodo", 4,null));
	  		cmb_vett.put("vp13_2", new MyComboBox(pnl_vett.get("pnl_vp13"),30, GlobsBase.METODOVP13_ITEMS, false));
  	// Annuale
  	pnl_vett.put("pnl_annuale", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
  	// Annual layout, shown only for index 12, holding the payment, previous-year credit and
  	// infra-year credit totals that settaLiqiva computes.
  	pnl_vett.get("pnl_annuale").setLayout(new BoxLayout(pnl_vett.get("pnl_annuale"), BoxLayout.PAGE_AXIS));
  		// Versamenti
  		pnl_vett.put("pnl_versdeb", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
  			lbl_vett.put("versperiod", new MyLabel(pnl_vett.get("pnl_versdeb"),1, 25,"Versamenti periodici eseguiti", 2,null));
  			txt_vett.put("versperiod", new MyTextField(pnl_vett.get("pnl_versdeb"),12,"N010.N00"+Main.gv.decconto,null));
  			lbl_vett.put("debivaprecann", new MyLabel(pnl_vett.get("pnl_versdeb"),1, 30,"Debito periodo precedente (VP7)",4,null));
  			txt_vett.put("debivaprecann", new MyTextField(pnl_vett.get("pnl_versdeb"),12,"N010.N00"+Main.gv.decconto,null));
  		// Credito annuale
  		pnl_vett.put("pnl_credann", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5),"Credito anno precedente"));
	  		lbl_vett.put("credann_iniz", new MyLabel(pnl_vett.get("pnl_credann"),1, 25,"Credito anno precedente", 2,null));
	  		txt_vett.put("credann_iniz", new MyTextField(pnl_vett.get("pnl_credann"),12,"N010.N00"+Main.gv.decconto,null));
	  		pnl_vett.put("pnl_credann_vert", new MyPanel(pnl_vett.get("pnl_credann"), null, null));
	  		pnl_vett.get("pnl_credann_vert").setLayout(new BoxLayout(pnl_vett.get("pnl_credann_vert"), BoxLayout.PAGE_AXIS));
	  			pnl_vett.put("credann_f24", new MyPanel(pnl_vett.get("pnl_credann_vert"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  				lbl_vett.put("credann_f24", new MyLabel(pnl_vett.get("credann_f24"),1, 30,"Credito compensato con F24",4,null));
	  				txt_vett.put("credann_f24", new MyTextField(pnl_vett.get("credann_f24"),12,"N010.N00"+Main.gv.decconto,null));
	  			pnl_vett.put("credann_rim", new MyPanel(pnl_vett.get("pnl_credann_vert"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  					lbl_vett.put("credann_rim", new MyLabel(pnl_vett.get("credann_rim"),1, 30,"Credito chiesto a rimborso",4,null));
  					txt_vett.put("credann_rim", new MyTextField(pnl_vett.get("credann_rim"),12,"N010.N00"+Main.gv.decconto,null));
  		// Credito infrannuale
  		pnl_vett.put("pnl_credinfr", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5),"Credito infrannuale"));
  			lbl_vett.put("credinfr_f24_ann", new MyLabel(pnl_vett.get("pnl_credinfr"),1, 25,"Credito compensato con F24",2,null));
  			txt_vett.put("credinfr_f24_ann", new MyTextField(pnl_vett.get("pnl_credinfr"),12,"N010.N00"+Main.gv.decconto,null));
  			lbl_vett.put("credinfr_rim_ann", new MyLabel(pnl_vett.get("pnl_credinfr"),1, 30,"Credito chiesto a rimborso",4,null));
  			txt_vett.put("credinfr_rim_ann", new MyTextField(pnl_vett.get("pnl_credinfr"),12,"N010.N00"+Main.gv.decconto,null));
  	// Opzioni
  	pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni di stampa"));
  	pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
  		pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  			lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"),1, 25,"Tipo di Stampa", 2,null));
  			// Index 1 requires a register for page numbering. Index 0 offers the final-closing
  			// flag, which makes the print write the period's closing date.
  			cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"),25, GlobsBase.TYPE_STAMPA_ITEMS, false));
  			// Chiusura definitiva
  			pnl_vett.get("stampaprouff").add(Box.createHorizontalStrut(20));
	  		chk_vett.put("chiusuradef",new MyCheckBox(pnl_vett.get("stampaprouff"),1, 0,"Chiusura IVA definitiva",false));
	  		chk_vett.get("chiusuradef").setVisible(true);
  		// Codice registro iva
  		pnl_vett.put("codregiva", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  			// The caption label is not kept in lbl_vett. lbl_vett "codregiva" is the description
  			// label added after the button.
  			new MyLabel(pnl_vett.get("codregiva"),1, 25,"Registro IVA sul quale stampare", null,null);
  			txt_vett.put("codregiva", new MyTextField(pnl_vett.get("codregiva"),12, "W010",null));
  			btn_vett.put("codregiva", new MyButton(pnl_vett.get("codregiva"),0,0,null,null,"Lista Tabella Registri Iva",0));
  			lbl_vett.put("codregiva", new MyLabel(pnl_vett.get("codregiva"),1,40,"",null,Globs.LBL_BORD_1));
  		// Stampa registri 0
  		pnl_vett.put("escludizero", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  			// escludizero drops registers without movements from the per-register detail and from
  			// the summary.
  			chk_vett.put("escludizero",new MyCheckBox(pnl_vett.get("escludizero"),1, 0,"Non stampare i registri senza movimenti IVA",false));
  			// Includi nei totali le operazioni con Natura IVA N1/N2
  			pnl_vett.get("escludizero").add(Box.createHorizontalStrut(30));
  			// includinat adds amounts with N1/N2 nature to the taxable totals, both in the print
  			// and in calcola_comliqiva.
  			chk_vett.put("includinat",new MyCheckBox(pnl_vett.get("escludizero"),1, 0,"Includi nei totali le operazioni con Natura IVA N1/N2",false));
  	// Telematico
  	pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
  	// Shown only for the communication print.
  	pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));
  		// Predisposto/Trasmesso
  		pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"),new FlowLayout(FlowLayout.LEFT,5,5),null));
  			lbl_vett.put("predisp",new MyLabel(pnl_vett.get("predisp"),1,25,"Predisposto da",2, null));
  			cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
  			lbl_vett.put("dtflusso",new MyLabel(pnl_vett.get("predisp"),1,18,"Data trasmissione",4, null));
  			txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));
  		// Intermediario
  		pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"),new FlowLayout(FlowLayout.LEFT,5,5),null));
  			new MyLabel(pnl_vett.get("intermediario"),1,25,"Intermediario", null,null);
  			txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
  			btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0,0,null,null,"Lista intermediari",0));
  			lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));
	  	// Conferma errori telematico
	  	pnl_vett.put("conferrtel", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		// Becomes the XML confirmation flag.
	  		chk_vett.put("conferrtel",new MyCheckBox(pnl_vett.get("conferrtel"),1,0,"<HTML>Conferma l'invio della dichiarazione anche in presenza di errori.<BR>"
					+ "<font color=\"red\">Con la <strong>'conferma'</strong> si attesta di aver preso visione delle segnalazioni evidenziate dalla procedura di controllo.</font></HTML>",false));
	  	// Operazioni
	  	pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER,15,10),null));
	  		// PDF view, launcher for the external check, and XML generation; settaeventi wires all
	  		// three.
	  		btn_vett.put("modpdfvis",new MyButton(pnl_vett.get("telemoper"),2,20,"logo_pdf.png","Visualizza Modello","Visualizzazione Modello Ministeriale in PDF",30));
	  		btn_vett.put("telemcheck",new MyButton(pnl_vett.get("telemoper"),2,20,"logo_xml.png","Controlla Telematico","Controlla la validità del file telematico",20));
	  		btn_vett.put("telemgen",new MyButton(pnl_vett.get("telemoper"),2,18,"toolbar"+Globs.PATH_SEP+"esporta_blu.png","Genera telematico","Generazione telematico",0));
  }

  @Override
  public void finalize() {
  	// Closing is refused while the toolbar exit button is disabled. Otherwise it closes the dialog
  	// or removes the tab, releases the toolbar and the connection, and drops the references to
  	// context and baseform.
  	if (!baseform.getToolBar().btntb_exit.isEnabled())
  		return;
    System.out.println("Uscita "+gl.applic);
    if ( context.getTopLevelAncestor() instanceof JDialog ) {
      ((JDialog)context.getTopLevelAncestor()).dispose();
    } else {
     Main.tabprog.remove(context);
    }
    baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
  }

	/**
	 * Background print of either report. The settlement runs up to four passes with different
	 * layouts: per-register detail, ventilation detail, per-register summary with totals (which
	 * also saves the result into liqiva), and credit situation. The communication writes a cover
	 * and one page per module from calcola_comliqiva. With archpdf set, done() stores the PDF in
	 * liqiva and releases the semaphore.
	 */
	class MyTaskPrint extends SwingWorker<Object, Object> {
		private ArrayList<String> fixcols = null;
		/**
		 * Statement of the current pass; the cancel handler also uses it to stop a running query.
		 */
		private Statement st = null;
		private String query = Globs.DEF_STRING;
		/**
		 * Result returned at the end; the cancel handler sets it to RET_CANCEL.
		 */
		private String ret = Globs.RET_OK;
		/**
		 * Layout code and application. They start as the toolbar layout and are switched to the
		 * additional layouts named in coordi_gg as the passes go on.
		 */
		private String coordi_code = null;
		private String coordi_appl = null;

		/**
		 * Layout sections fetched by the number passed to findrecord: 2 for ct, 3 for cc, 4 for
		 * cr, 5 for cf and 1 for ff.
		 */
		private ResultSet coordi_ct = null;
		private ResultSet coordi_cc = null;
		private ResultSet coordi_cr = null;
		private ResultSet coordi_cf = null;
		private ResultSet coordi_ff = null;
		/**
		 * Entries of the last ventilated register processed; the ventilation detail pass prints
		 * from this list.
		 */
		private ArrayList<MyHashMap> vett_vent = null;
		/**
		 * Per-register totals collected in the detail pass and looked up by register code in the
		 * summary pass.
		 */
		private ArrayList<MyHashMap> vett_riep = null;
		private DatabaseActions tab_liqiva = null;
		/**
		 * Set when a register with tabregiva_liquidiff is processed; it suppresses the quarterly
		 * interest lines in the totals.
		 */
		private boolean check_liquidiff = false;
		/**
		 * Turned off once checkFattel returns 0, for the rest of this print.
		 */
		private boolean check_fattel = true;
		private boolean archpdf = false;
		/**
		 * Year used for printing and as the key for the page protocol and the PDF archive.
		 */
		private String annoliquid = Globs.DEF_STRING;

		public MyTaskPrint(boolean archpdf) {
			this.coordi_code = baseform.getToolBar().coordi_code;
			this.coordi_appl = gl.applic;
			this.archpdf = archpdf;

			// Read at construction on the event thread. The regularization takes datefine's year,
			// so checkDati must have run before.
			if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
				annoliquid = String.valueOf(datefine.get(Calendar.YEAR));
			} else {
				annoliquid = txt_vett.get("annoliquid").getText();
			}
		}

		/**
		 * Runs off the event thread and returns RET_OK, RET_CANCEL, RET_NODATA or RET_ERROR, which
		 * done() passes to end_doc. The settlement branch returns early after a pass when the next
		 * additional layout code is empty.
		 */
		@Override
		protected String doInBackground() {
			try {
				// Buckets are recreated each run, so a previous print's values cannot leak into
				// this one.
				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();

				// ############## Stampa Liquidazione ######################
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
					// The settlement needs the period from checkDati.
					if (dateiniz == null || datefine == null)
						return Globs.RET_ERROR;

					// Official print: page numbering continues from the last protocol stored for
					// the register's page code and year, or starts from DEF_INT when none exists.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						export.npagina_iniz = Globs.DEF_INT;
						MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tabregiva.getString("tabregiva_protpage"), annoliquid, null);
						if (tabprot != null)
							export.npagina_iniz = tabprot.getInt("tabprot_lastprot");
					}

					// Called only to rebuild WHERE; its return value is discarded.
					setta_filtri(null); // Non devo passare filtri
					// General layout record, the source of the additional layout codes used by the
					// later passes.
					final ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);

					// Extra register columns the loop reads besides the layout's own.
					fixcols = new ArrayList<>();
					fixcols.add("tabregiva_type");
					fixcols.add("tabregiva_ventilaz");
					fixcols.add("tabregiva_liquidiff");
					String groupby = null;
					String orderby = getOrderByCol();
					// Builds the register query from the layout, WHERE and getOrderByCol, and
					// prints it to standard output.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// Deve essere scrollabile ma sola lettura
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Replaces any earlier cancel handler with one that asks for confirmation,
					// removes itself, flags the cancel, stops the running statement and sets ret
					// to RET_CANCEL.
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						// Rimuove eventuali altri stoplistener
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// A click after the cancel is already flagged does nothing.
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					// The query runs on its own thread while this worker joins it, so the cancel
					// handler on the event thread can call st.cancel() meanwhile. A query error is
					// reported and rs_dati gets no new result.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();

					// A cancel, a missing result or an empty result ends the pass before anything
					// is written.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					// The ff values are set from the first register row, and the fixed part is
					// written before the loop.
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
					export.scrivi_fissi();

					// The result is scrollable, so last() and getRow() give the count, e.g. 20
					// registers, and first() rewinds. Progress shows row × 100 / count, so row 5
					// shows 25 %.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, String.valueOf(export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// Text and HTML exports dump raw register rows: a header on the first row
						// (for text, only when expcolcsv is set), then columns 1 to count−1 of
						// each row.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != (rsmd.getColumnCount() - 1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							// Layout export: each register gets its heading, one row per VAT code
							// and a footer, built from freshly cleared CT, CC and CR buckets.
							CT_VALUES.clear();
							CC_VALUES.clear();
							CR_VALUES.clear();

							CR_VALUES.put("CR_IMPONREG", Globs.DEF_DOUBLE);
							CR_VALUES.put("CR_IMPOSREG", Globs.DEF_DOUBLE);
							CR_VALUES.put("CR_TOTREG", Globs.DEF_DOUBLE);

							// For ventilated registers, the register totals come from the first
							// entry of calcola_ventilazione's list, and each entry prints one row.
							if (export.rs_dati.getBoolean("tabregiva_ventilaz")) {
								vett_vent = Gest_Cont.calcola_ventilazione(conn, context, gl.applic, export.rs_dati.getString("tabregiva_code"), dateiniz, datefine);
								if (vett_vent != null && vett_vent.size() > 0) {

									if (vett_riep == null)
										vett_riep = new ArrayList<>();
									MyHashMap riep = new MyHashMap();
									riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
									riep.put("CC_IMPONREG", vett_vent.get(0).getDouble("CC_IMPONREG"));
									riep.put("CC_IMPOSREG", vett_vent.get(0).getDouble("CC_IMPOSREG"));
									riep.put("CC_TOTREG", vett_vent.get(0).getDouble("CC_TOTREG"));
									vett_riep.add(riep);

									CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_IMPONREG"), Main.gv.decconto));
									CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_IMPOSREG"), Main.gv.decconto));
									CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_TOTREG"), Main.gv.decconto));

									if (coordi_ct != null) {
										// Registers flagged tabregiva_liquidiff get a heading note
										// that their data belongs to the previous month or
										// quarter, by scheme.
										if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
											if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
											else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
										}
										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}

									for (int x = 0; x < vett_vent.size(); x++) {
										if (coordi_cc != null) {
											setta_dati(coordi_cc, export.rs_dati);
											export.vettdc.put("CC_CODIVA", vett_vent.get(x).getString("CC_CODIVA"));
											export.vettdc.put("CC_DESIVA", vett_vent.get(x).getString("CC_DESIVA"));
											export.vettdc.put("CC_IMPONALIQ", vett_vent.get(x).getDouble("CC_IMPONALIQ").toString());
											export.vettdc.put("CC_IMPOSALIQ", vett_vent.get(x).getDouble("CC_IMPOSALIQ").toString());
											export.vettdc.put("CC_TOTALIQ", vett_vent.get(x).getDouble("CC_TOTALIQ").toString());

											export.vettdc.put("CR_IMPONREG", vett_vent.get(x).getDouble("CC_IMPONREG").toString());
											export.vettdc.put("CR_IMPOSREG", vett_vent.get(x).getDouble("CC_IMPOSREG").toString());
											export.vettdc.put("CR_TOTREG", vett_vent.get(x).getDouble("CC_TOTREG").toString());

											export.scrivi_ciclici(coordi_cc);
										}
									}
								}
							} else {
								// Non-ventilated registers re-read their ivamov rows for the
								// period with the same query calcola_comliqiva uses.
								if (export.rs_dati.getBoolean("tabregiva_liquidiff"))
									check_liquidiff = true;

								String where = " @AND ivamov_codregiva = '" + export.rs_dati.getString("tabregiva_code") + "'";
								where = where.concat(" @AND ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
								where = where.concat(" @AND ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								final String tmp_query = "SELECT * FROM ivamov LEFT JOIN tabiva ON ivamov_codiva = tabiva_code LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code" + where + " ORDER BY " + "ivamov_codiva";

								final DatabaseActions tab = new DatabaseActions(context, conn, "ivamov", progname, false, false, false);
								final ResultSet rs = tab.selectQuery(tmp_query);
								if (rs != null) {
									// One accumulator per VAT code, holding taxable, tax and the
									// intra-EU and reverse-charge shares.
									final ArrayList<MyHashMap> aliqiva = new ArrayList<>();

									while (!rs.isAfterLast()) {
										// Same Fattel check as calcola_comliqiva. Here
										// checkIvamovRow runs on every row, and rate type 4 rows
										// are not skipped in this loop.
										if (check_fattel) {
											final int check1 = checkFattel(rs);
											if (check1 != 0 && check1 != 1)
												return Globs.RET_ERROR;
											else if (check1 == 0)
												check_fattel = false;
										}

										Double tmp_imponib = Globs.DEF_DOUBLE;
										Double tmp_imposta = Globs.DEF_DOUBLE;
										// Document type 7 reverses the sign, as in
										// calcola_comliqiva.
										if (rs.getInt("tabdoc_typedoc") == 7) {
											if (rs.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
												tmp_imponib += Math.abs(rs.getDouble("ivamov_imponibile"));
											else
												tmp_imponib += -(rs.getDouble("ivamov_imponibile"));
											if (rs.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
												tmp_imposta += Math.abs(rs.getDouble("ivamov_imposta"));
											else
												tmp_imposta += -(rs.getDouble("ivamov_imposta"));
										} else {
											tmp_imponib += rs.getDouble("ivamov_imponibile");
											tmp_imposta += rs.getDouble("ivamov_imposta");
										}

										final boolean check = checkIvamovRow(rs);
										if (!check)
											return Globs.RET_ERROR;

										// Register totals follow the same inclusion rules as
										// VP2–VP5. Taxable is left out for compreg rows and,
										// unless includinat is ticked, for N1/N2 natures. Tax is
										// left out for rate type 2, and for rate type 5 on
										// register types 0 and 2.
										boolean addtotimponib = true;
										if (rs.getBoolean("ivamov_compreg"))
											addtotimponib = false;
										if (!chk_vett.get("includinat").isSelected()) {
											if (rs.getString("tabiva_naturaiva").startsWith("N1") || rs.getString("tabiva_naturaiva").startsWith("N2"))
												addtotimponib = false;
										}
										if (addtotimponib)
											CR_VALUES.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG") + tmp_imponib);

										boolean addtotimposta = true;
										if (rs.getInt("tabiva_typealiq") == 2)
											addtotimposta = false;
										if ((export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) && rs.getInt("tabiva_typealiq") == 5)
											addtotimposta = false;

										if (addtotimposta)
											CR_VALUES.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG") + tmp_imposta);

										// Linear, case-insensitive search by code. A new code gets
										// a new accumulator and an existing one is increased.
										// Type-1 rows split into intra-EU or intra-EU compensation
										// by ivamov_compreg; type-2 compensation rows go to
										// reverse charge.
										int trovato = -1;
										for (int x = 0; x < aliqiva.size(); x++) {
											if (aliqiva.get(x).getString("CC_CODIVA").equalsIgnoreCase(rs.getString("ivamov_codiva")))
												trovato = x;
										}
										if (trovato == -1) {
											final MyHashMap valiva = new MyHashMap();
											valiva.put("CC_CODIVA", rs.getString("ivamov_codiva"));
											valiva.put("CC_PERCIVA", rs.getDouble("tabiva_percaliq"));
											valiva.put("CC_NATURAIVA", rs.getString("tabiva_naturaiva"));
											valiva.put("CC_DESIVA", rs.getString("tabiva_descript"));
											valiva.put("CC_IMPONALIQ", tmp_imponib);
											valiva.put("CC_IMPOSALIQ", tmp_imposta);
											if (rs.getInt("ivamov_typereg") == 1) {
												if (rs.getBoolean("ivamov_compreg")) {
													valiva.put("CC_IMPOINTRACOMP", tmp_imponib);
													valiva.put("CC_IVAINTRACOMP", tmp_imposta);
												} else {
													valiva.put("CC_IMPOINTRA", tmp_imponib);
													valiva.put("CC_IVAINTRA", tmp_imposta);
												}
											} else if (rs.getInt("ivamov_typereg") == 2) {
												if (rs.getBoolean("ivamov_compreg")) {
													valiva.put("CC_IMPOREVCHCOMP", tmp_imponib);
													valiva.put("CC_IVAREVCHCOMP", tmp_imposta);
												}
											}
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2)
												valiva.put("CC_PERCAGRI", rs.getDouble("tabiva_percagri"));
											aliqiva.add(valiva);
										} else {
											aliqiva.get(trovato).put("CC_IMPONALIQ", aliqiva.get(trovato).getDouble("CC_IMPONALIQ") + tmp_imponib);
											aliqiva.get(trovato).put("CC_IMPOSALIQ", aliqiva.get(trovato).getDouble("CC_IMPOSALIQ") + tmp_imposta);
											if (rs.getInt("ivamov_typereg") == 1) {
												if (rs.getBoolean("ivamov_compreg")) {
													aliqiva.get(trovato).put("CC_IMPOINTRACOMP", aliqiva.get(trovato).getDouble("CC_IMPOINTRACOMP") + tmp_imponib);
													aliqiva.get(trovato).put("CC_IVAINTRACOMP", aliqiva.get(trovato).getDouble("CC_IVAINTRACOMP") + tmp_imposta);
												} else {
													aliqiva.get(trovato).put("CC_IMPOINTRA", aliqiva.get(trovato).getDouble("CC_IMPOINTRA") + tmp_imponib);
													aliqiva.get(trovato).put("CC_IVAINTRA", aliqiva.get(trovato).getDouble("CC_IVAINTRA") + tmp_imposta);
												}
											} else if (rs.getInt("ivamov_typereg") == 2) {
												if (rs.getBoolean("ivamov_compreg")) {
													aliqiva.get(trovato).put("CC_IMPOREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IMPOREVCHCOMP") + tmp_imponib);
													aliqiva.get(trovato).put("CC_IVAREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IVAREVCHCOMP") + tmp_imposta);
												}
											}
										}
										rs.next();
									}

									// Register totals are rounded, and the total is the rounded
									// taxable plus the rounded tax.
									CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG"), Main.gv.decconto));
									CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto));
									CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG").doubleValue() + CR_VALUES.getDouble("CR_IMPOSREG").doubleValue(), Main.gv.decconto));

									if (vett_riep == null)
										vett_riep = new ArrayList<>();
									final MyHashMap riep = new MyHashMap();
									riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
									riep.put("CC_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG"));
									riep.put("CC_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG"));
									riep.put("CC_TOTREG", CR_VALUES.getDouble("CC_TOTREG"));
									vett_riep.add(riep);

									// Rows print in VAT-code order. Codes compare as strings, so
									// "10" sorts before "4".
									Collections.sort(aliqiva, new Comparator<MyHashMap>() {
										@Override
										public int compare(MyHashMap o1, MyHashMap o2) {
											return o1.getString("CC_CODIVA").compareTo(o2.getString("CC_CODIVA"));
										}
									});
									if (coordi_ct != null) {
										if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
											if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
											else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
										}
										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}

									// Each code's amounts are rounded before printing. On the
									// agricultural scheme, the rounded taxable × CC_PERCAGRI / 100
									// adds to CF_IMPOAGRPROFOR.
									for (int x = 0; x < aliqiva.size(); x++) {
										aliqiva.get(x).put("CC_IMPONALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ"), Main.gv.decconto));
										aliqiva.get(x).put("CC_IMPOSALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
										aliqiva.get(x).put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ").doubleValue() + aliqiva.get(x).getDouble("CC_IMPOSALIQ").doubleValue(), Main.gv.decconto));
										aliqiva.get(x).put("CC_IMPOINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA"), Main.gv.decconto));
										aliqiva.get(x).put("CC_IVAINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IVAINTRA"), Main.gv.decconto));

										if (Globs.AZIENDA.getBoolean("azienda_liqagricoli") && !aliqiva.get(x).getDouble("CC_PERCAGRI").equals(Globs.DEF_DOUBLE)) {
											CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") + (aliqiva.get(x).getDouble("CC_IMPONALIQ") * aliqiva.get(x).getDouble("CC_PERCAGRI") / 100));
										}
										// Prints the main row for each code, then up to three "of
										// which" rows for the intra-EU, intra-EU compensation and
										// reverse-charge compensation shares. Each of those rows
										// appears only when its taxable or tax is non-zero.
										if (coordi_cc != null) {
											setta_dati(coordi_cc, rs);
											export.vettdc.put("CC_CODIVA", aliqiva.get(x).getString("CC_CODIVA"));
											export.vettdc.put("CC_PERCIVA", aliqiva.get(x).getDouble("CC_PERCIVA").toString());
											export.vettdc.put("CC_NATURAIVA", aliqiva.get(x).getString("CC_NATURAIVA"));
											export.vettdc.put("CC_DESIVA", aliqiva.get(x).getString("CC_DESIVA"));
											export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPONALIQ").toString());
											export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IMPOSALIQ").toString());
											export.vettdc.put("CC_TOTALIQ", aliqiva.get(x).getDouble("CC_TOTALIQ").toString());

											export.vettdc.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG").toString());
											export.vettdc.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG").toString());
											export.vettdc.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG").doubleValue() + CR_VALUES.getDouble("CR_IMPOSREG").doubleValue(), Main.gv.decconto).toString());

											export.scrivi_ciclici(coordi_cc);

											if (!aliqiva.get(x).getDouble("CC_IMPOINTRA").equals(Globs.DEF_DOUBLE) || !aliqiva.get(x).getDouble("CC_IVAINTRA").equals(Globs.DEF_DOUBLE)) {
												setta_dati(coordi_cc, rs);
												export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
												export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie"));
												export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRA").toString());
												export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRA").toString());
												export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA").doubleValue() + aliqiva.get(x).getDouble("CC_IVAINTRA").doubleValue(), Main.gv.decconto).toString());
												export.scrivi_ciclici(coordi_cc);
											}
											if (!aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").equals(Globs.DEF_DOUBLE) || !aliqiva.get(x).getDouble("CC_IVAINTRACOMP").equals(Globs.DEF_DOUBLE)) {
												setta_dati(coordi_cc, rs);
												export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
												export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie (di compensazione)"));
												export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").toString());
												export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRACOMP").toString());
												export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").doubleValue() + aliqiva.get(x).getDouble("CC_IVAINTRACOMP").doubleValue(), Main.gv.decconto).toString());
												export.scrivi_ciclici(coordi_cc);
											}
											if (!aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").equals(Globs.DEF_DOUBLE) || !aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").equals(Globs.DEF_DOUBLE)) {
												setta_dati(coordi_cc, rs);
												export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
												export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni reverse charge (di compensazione)"));
												export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").toString());
												export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").toString());
												export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").doubleValue() + aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").doubleValue(), Main.gv.decconto).toString());
												export.scrivi_ciclici(coordi_cc);
											}
										}
									}
									if (coordi_cr != null) {
										setta_dati(coordi_cr, export.rs_dati);
										export.scrivi_ciclici(coordi_cr);
									}

								} else if (!chk_vett.get("escludizero").isSelected()) {
									// When no row set comes back, the register still prints with
									// zero totals unless escludizero is ticked. Its zero totals
									// also go into vett_riep.
									if (coordi_ct != null) {
										if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
											if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
											else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
												CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
										}
										setta_dati(coordi_ct, export.rs_dati);
										export.scrivi_ciclici(coordi_ct);
									}
									if (vett_riep == null)
										vett_riep = new ArrayList<>();
									final MyHashMap riep = new MyHashMap();
									riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
									riep.put("CC_IMPONREG", Globs.DEF_DOUBLE);
									riep.put("CC_IMPOSREG", Globs.DEF_DOUBLE);
									riep.put("CC_TOTREG", Globs.DEF_DOUBLE);
									vett_riep.add(riep);
									if (coordi_cr != null) {
										setta_dati(coordi_cr, export.rs_dati);
										export.scrivi_ciclici(coordi_cr);
									}
								}
							}
						}
						export.rs_dati.next();
					}
					// Final totals and closing fixed part of the detail pass.
					if (coordi_cf != null) {
						setta_dati(coordi_cf, export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}
					// lastpage marks the closing call of scrivi_fissi and is reset right after, so
					// later passes start with it false.
					export.lastpage = true;
					export.scrivi_fissi();
					export.lastpage = false;

					// Stampa aggiuntiva 1: dettaglio della ventilazione
					if (coordi_gg.getString("coordi_codeagg_1").isEmpty())
						return Globs.RET_OK;
					// Second pass, run only with an additional layout code: ventilation detail
					// from vett_vent, one row per entry.
					if (vett_vent != null && vett_vent.size() > 0) {
						coordi_code = coordi_gg.getString("coordi_codeagg_1");
						coordi_appl = coordi_gg.getString("coordi_applagg_1");
						// Switches export to the additional layout while keeping the current
						// output type.
						if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE))
							return Globs.RET_ERROR;

						coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
						coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
						// There is no data row in this pass, so sections are filled only from
						// buckets and named variables.
						if (coordi_ff != null) setta_dati(coordi_ff, null);
						export.add_page();

						// Progress counts entries from 0, so the last message shows count − 1 of
						// count.
						totrecords = vett_vent.size();
						baseform.progress.init(0, totrecords, 0, false);
						if (coordi_ct != null) {
							setta_dati(coordi_ct, null);
							export.scrivi_ciclici(coordi_ct);
						}

						for (int x = 0; x < vett_vent.size(); x++) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							baseform.progress.setval(x);
							setMessage(2, String.valueOf(x * 100 / totrecords) + " %");
							setMessage(1, "Elaborazione Record " + x + " di " + totrecords);

							// Text and HTML outputs print no ventilation rows.
							if (!export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) && !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								if (coordi_cc != null) {
									setta_dati(coordi_cc, null);
									export.vettdc.put("CC_CODIVAACQ", vett_vent.get(x).getString("CC_CODIVAACQ"));
									export.vettdc.put("CC_PERCIVAACQ", vett_vent.get(x).getDouble("CC_PERCIVAACQ").toString());
									export.vettdc.put("CC_DESIVAACQ", vett_vent.get(x).getString("CC_DESIVAACQ"));
									export.vettdc.put("CC_IMPONACQ", vett_vent.get(x).getDouble("CC_IMPONACQ").toString());
									export.vettdc.put("CC_IMPOSACQ", vett_vent.get(x).getDouble("CC_IMPOSACQ").toString());
									export.vettdc.put("CC_TOTACQ", vett_vent.get(x).getDouble("CC_TOTACQ").toString());

									export.vettdc.put("CC_CODIVA", vett_vent.get(x).getString("CC_CODIVA"));
									export.vettdc.put("CC_PERCIVA", vett_vent.get(x).getDouble("CC_PERCIVA").toString());
									export.vettdc.put("CC_DESIVA", vett_vent.get(x).getString("CC_DESIVA"));
									export.vettdc.put("CC_IMPONALIQ", vett_vent.get(x).getDouble("CC_IMPONALIQ").toString());
									export.vettdc.put("CC_IMPOSALIQ", vett_vent.get(x).getDouble("CC_IMPOSALIQ").toString());
									export.vettdc.put("CC_TOTALIQ", vett_vent.get(x).getDouble("CC_TOTALIQ").toString());
									export.vettdc.put("CC_PERCTOT", vett_vent.get(x).getDouble("CC_PERCTOT").toString());

									export.scrivi_ciclici(coordi_cc);
								}
							}
						}
						if (coordi_cr != null) {
							setta_dati(coordi_cr, null);
							export.scrivi_ciclici(coordi_cr);
						}
						if (coordi_cf != null) {
							setta_dati(coordi_cf, null);
							export.scrivi_ciclici(coordi_cf);
						}
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;

					}
					if (coordi_gg.getString("coordi_codeagg_2").isEmpty())
						return Globs.RET_OK;
					// Third pass, the summary. CF_VALUES is not cleared, so CF_IMPOAGRPROFOR from
					// the detail pass reaches the totals below.
					FF_VALUES.clear();
					CT_VALUES.clear();
					CC_VALUES.clear();
					CR_VALUES.clear();

					// Stampa aggiuntiva 2: riepilogo per registro IVA e totali della liquidazione
					coordi_code = coordi_gg.getString("coordi_codeagg_2");
					coordi_appl = coordi_gg.getString("coordi_applagg_2");
					if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE))
						return Globs.RET_ERROR;

					fixcols = new ArrayList<>();
					fixcols.add("*");
					groupby = null;
					orderby = getOrderByCol();
					// All columns of the layout's table, with the same filter and order as the
					// detail pass.
					query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// Deve essere scrollabile ma sola lettura
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Same cancel handler as the first pass, bound to this pass's new statement.
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						// Rimuove eventuali altri stoplistener
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					final Thread t1 = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (final SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t1.start();
					t1.join();

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
					export.add_page();

					export.rs_dati.last();
					int totrecords1 = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords1, 0, false);
					export.rs_dati.first();
					rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, String.valueOf(export.rs_dati.getRow() * 100 / totrecords1) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords1);

						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != (rsmd.getColumnCount() - 1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							// The heading prints for every register before the escludizero test,
							// so a skipped register still gets its heading.
							if (coordi_ct != null) {
								setta_dati(coordi_ct, export.rs_dati);
								export.scrivi_ciclici(coordi_ct);
							}

							// Each summary row looks up its register in vett_riep by code. The
							// first match supplies the totals and marks the register as having
							// data.
							CC_VALUES.clear();
							boolean regzero = true;

							if (vett_riep != null) {
								for (int x = 0; x < vett_riep.size(); x++) {
									CC_VALUES.put("CC_IMPONREG", Globs.DEF_DOUBLE);
									CC_VALUES.put("CC_IMPOSREG", Globs.DEF_DOUBLE);
									CC_VALUES.put("CC_TOTREG", Globs.DEF_DOUBLE);
									if (vett_riep.get(x).getString("tabregiva_code").equalsIgnoreCase(export.rs_dati.getString("tabregiva_code"))) {
										regzero = false;
										CC_VALUES.put("CC_IMPONREG", vett_riep.get(x).getDouble("CC_IMPONREG"));
										CC_VALUES.put("CC_IMPOSREG", vett_riep.get(x).getDouble("CC_IMPOSREG"));
										CC_VALUES.put("CC_TOTREG", Globs.DoubleRound(CC_VALUES.getDouble("CC_IMPONREG").doubleValue() + CC_VALUES.getDouble("CC_IMPOSREG").doubleValue(), Main.gv.decconto));

										// CF_IMPODENUNCIA adds the tax of type-1 registers and
										// subtracts the tax of type 0/2 registers, so 320 on type
										// 1 and 500 on type 0 give −180. The agricultural and
										// flat-rate schemes apply only the subtraction. Pro-rata
										// subtracts types 0/2 and collects type-1 tax in
										// CF_IMPOAGRPROFOR instead.
										if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										} else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) { // azienda pro-rata
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											} else if (export.rs_dati.getInt("tabregiva_type") == 1) {
												CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") + (CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										} else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) { // azienda forfettaria
											if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										} else {
											if (export.rs_dati.getInt("tabregiva_type") == 1) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + CC_VALUES.getDouble("CC_IMPOSREG"));
											} else if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
												CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
											}
										}
										break;
									}
								}
							}
							// With escludizero ticked, registers without vett_riep data are
							// skipped before their rows and footer print.
							if (chk_vett.get("escludizero").isSelected() && regzero) { // salto il record
								export.rs_dati.next();
								continue;
							}
							if (coordi_cc != null) {
								setta_dati(coordi_cc, export.rs_dati);
								export.scrivi_ciclici(coordi_cc);
							}

							if (coordi_cr != null) {
								setta_dati(coordi_cr, export.rs_dati);
								export.scrivi_ciclici(coordi_cr);
							}
						}
						export.rs_dati.next();
					}

					// CF_IMPODEBCRED starts from CF_IMPODENUNCIA; positive means credit.
					// Agricultural adds CF_IMPOAGRPROFOR. Pro-rata first scales it by the
					// percentage (400 at 75 gives 300) and then adds it. Flat-rate replaces the
					// balance with CF_IMPODENUNCIA × percentage / 100.
					CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo della denuncia"));
					CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODENUNCIA"));

					if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
						CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo IVA emessa"));
						CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("IVA da compensare"));
						CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
					} else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) { // azienda pro-rata
						CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo IVA sulle operazioni imponibili"));
						CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva detraibile operazioni esenti PRO-RATA del " + Globs.AZIENDA.getDouble("azienda_percprorata") + "%"));
						CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") * Globs.AZIENDA.getDouble("azienda_percprorata") / 100);
						CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
					} else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) { // azienda forfettaria
						CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo IVA sulle operazioni imponibili"));
						CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva forfettaria del " + Globs.AZIENDA.getDouble("azienda_percforfet") + "%"));
						CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPODENUNCIA") * Globs.AZIENDA.getDouble("azienda_percforfet") / 100);
						CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
					}

					// Annual: payments made and the opening credit are added. Yearly or infra-year
					// credits used by F24 or refunded, and the previous debt, are subtracted.
					if (cmb_vett.get("tipoliquid").getSelectedIndex() == 12) {
						if (!txt_vett.get("versperiod").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCVERSPER", Lang.traduci("Versamenti periodici eseguiti"));
							CF_VALUES.put("CF_IMPOVERSPER", txt_vett.get("versperiod").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOVERSPER"));
						}
						if (!txt_vett.get("credann_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDINIZ", Lang.traduci("Credito IVA anno precedente"));
							CF_VALUES.put("CF_IMPOCREDINIZ", txt_vett.get("credann_iniz").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDINIZ"));
						}
						if (!txt_vett.get("credann_f24").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDF24", Lang.traduci("Credito IVA anno precedente compensato con F24"));
							CF_VALUES.put("CF_IMPOCREDF24", txt_vett.get("credann_f24").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDF24"));
						}
						if (!txt_vett.get("credann_rim").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDRIM", Lang.traduci("Credito IVA anno precedente chiesto a rimborso"));
							CF_VALUES.put("CF_IMPOCREDRIM", txt_vett.get("credann_rim").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDRIM"));
						}
						if (!txt_vett.get("credinfr_f24_ann").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDINFRF24", Lang.traduci("Credito IVA infrannuale compensato con F24"));
							CF_VALUES.put("CF_IMPOCREDINFRF24", txt_vett.get("credinfr_f24_ann").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDINFRF24"));
						}
						if (!txt_vett.get("credinfr_rim_ann").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDINFRRIM", Lang.traduci("Credito IVA infrannuale chiesto a rimborso"));
							CF_VALUES.put("CF_IMPOCREDINFRRIM", txt_vett.get("credinfr_rim_ann").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDINFRRIM"));
						}
						if (!txt_vett.get("debivaprecann").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
							CF_VALUES.put("CF_IMPODEBCREDPREC", txt_vett.get("debivaprecann").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
						}
					} else {
						// Monthly or quarterly: a VP7 debt is subtracted. Otherwise a VP8 credit
						// is added in full when no infra-year use exists, or as the residual
						// vp8_res after listing the F24 and refund uses. VP9, VP10, VP11 and VP13
						// are then added.
						if (!txt_vett.get("vp7").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
							CF_VALUES.put("CF_IMPODEBCREDPREC", txt_vett.get("vp7").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
						} else if (!txt_vett.get("vp8_tot").getDouble().equals(Globs.DEF_DOUBLE)) {
							if (txt_vett.get("credinfr_f24").getDouble().equals(Globs.DEF_DOUBLE) && txt_vett.get("credinfr_rim").getDouble().equals(Globs.DEF_DOUBLE)) {
								CF_VALUES.put("CF_DESCDEBCREDPREC_TOT", Lang.traduci("Credito periodo precedente da riportare (VP8)"));
								CF_VALUES.put("CF_IMPODEBCREDPREC_TOT", txt_vett.get("vp8_tot").getDouble());
								CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPODEBCREDPREC_TOT"));
							} else {
								CF_VALUES.put("CF_DESCDEBCREDPREC_TOT", Lang.traduci("Credito periodo precedente (VP8)"));
								CF_VALUES.put("CF_IMPODEBCREDPREC_TOT", txt_vett.get("vp8_tot").getDouble());

								if (!txt_vett.get("credinfr_f24").getDouble().equals(Globs.DEF_DOUBLE)) {
									CF_VALUES.put("CF_DESCCREDINFRF24", Lang.traduci("Credito infrannuale compensato con F24"));
									CF_VALUES.put("CF_IMPOCREDINFRF24", txt_vett.get("credinfr_f24").getDouble());
								}
								if (!txt_vett.get("credinfr_rim").getDouble().equals(Globs.DEF_DOUBLE)) {
									CF_VALUES.put("CF_DESCCREDINFRRIM", Lang.traduci("Credito infrannuale chiesto a rimborso"));
									CF_VALUES.put("CF_IMPOCREDINFRRIM", txt_vett.get("credinfr_rim").getDouble());
								}

								if (!txt_vett.get("credinfr_f24").getDouble().equals(Globs.DEF_DOUBLE) || !txt_vett.get("credinfr_rim").getDouble().equals(Globs.DEF_DOUBLE)) {
									CF_VALUES.put("CF_DESCDEBCREDPREC_RES", Lang.traduci("Credito periodo precedente da riportare (VP8)"));
									CF_VALUES.put("CF_IMPODEBCREDPREC_RES", txt_vett.get("vp8_res").getDouble());
								}

								CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPODEBCREDPREC_RES"));
							}
						}
						if (!txt_vett.get("vp9").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDVP09", Lang.traduci("Credito anno precedente (VP9)"));
							CF_VALUES.put("CF_IMPOCREDVP09", txt_vett.get("vp9").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP09"));
						}
						if (!txt_vett.get("vp10").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDVP10", Lang.traduci("Versamenti auto UE (VP10)"));
							CF_VALUES.put("CF_IMPOCREDVP10", txt_vett.get("vp10").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP10"));
						}
						if (!txt_vett.get("vp11").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCCREDVP11", Lang.traduci("Crediti d'imposta (VP11)"));
							CF_VALUES.put("CF_IMPOCREDVP11", txt_vett.get("vp11").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP11"));
						}
						if (!txt_vett.get("vp13").getDouble().equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCACCONTO", Lang.traduci("Acconto dovuto (VP13)"));
							CF_VALUES.put("CF_IMPOACCONTO", txt_vett.get("vp13").getDouble());
							CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOACCONTO"));
						}
					}
					CF_VALUES.put("CF_DESCDEBCRED", Lang.traduci("Credito d'imposta"));
					// A negative balance is a debt. On the quarterly scheme, outside the annual
					// print, with no deferred registers and a percentage set, interest is computed
					// on the signed balance: −1000 at 1 gives −10 and a total of −1010.
					if (CF_VALUES.getDouble("CF_IMPODEBCRED").compareTo(Globs.DEF_DOUBLE) < 0) {
						CF_VALUES.put("CF_DESCDEBCRED", Lang.traduci("Debito d'imposta"));

						if (cmb_vett.get("tipoliquid").getSelectedIndex() != 12 && !check_liquidiff && Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && !liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
							CF_VALUES.put("CF_DESCPERCINT", Lang.traduci("Importo interessi trimestrali " + liqiva.getDouble("liqiva_percint") + "%"));
							CF_VALUES.put("CF_IMPOPERCINT", Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPODEBCRED") * liqiva.getDouble("liqiva_percint") / 100, Main.gv.decconto));
							CF_VALUES.put("CF_DESCTOTVERS", Lang.traduci("Totale importo da versare"));
							CF_VALUES.put("CF_IMPOTOTVERS", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOPERCINT"));
						}
					}

					// controllo importo disponibile crediti infrannuali
					Double totcredinfr = Globs.DEF_DOUBLE;
					// Infra-year credit guard for types 15 and 16. Monthly: entries dated in the
					// month after the selected one (index 3 checks May, 0-based month 4).
					// Quarterly: entries in the next quarter (index 2 checks months 3–5, 5 checks
					// 6–8, 8 checks 9–11, and 11 checks nothing). Their total must not exceed the
					// period's balance.
					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // mese
						int mesesucc = -1;
						if (cmb_vett.get("tipoliquid").getSelectedIndex() >= 0 && cmb_vett.get("tipoliquid").getSelectedIndex() < 12)
							mesesucc = cmb_vett.get("tipoliquid").getSelectedIndex() + 1;
						for (int x = 1; x <= 30; x++) {
							if (liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 15 || liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 16) {
								Calendar date = Globs.chartocalendar(liqiva.getString("liqiva_compcreddate_" + x));
								if (date != null && (date.get(Calendar.MONTH) == mesesucc)) {
									totcredinfr += liqiva.getDouble("liqiva_compcredimpo_" + x);
								}
							}
						}
					} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // trimestre
						int trim_iniz = -1;
						int trim_fine = -1;
						if (cmb_vett.get("tipoliquid").getSelectedIndex() == 2 || cmb_vett.get("tipoliquid").getSelectedIndex() == 5 || cmb_vett.get("tipoliquid").getSelectedIndex() == 8) {
							trim_iniz = 3;
							trim_fine = 5;
							if (cmb_vett.get("tipoliquid").getSelectedIndex() == 5) {
								trim_iniz = 6;
								trim_fine = 8;
							} else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 8) {
								trim_iniz = 9;
								trim_fine = 11;
							}
							for (int x = 1; x <= 30; x++) {
								if (liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 15 || liqiva.getInt("liqiva_compcredtype_" + x).intValue() == 16) {
									Calendar date = Globs.chartocalendar(liqiva.getString("liqiva_compcreddate_" + x));
									if (date != null && ((date.get(Calendar.MONTH) >= trim_iniz) && (date.get(Calendar.MONTH) <= trim_fine))) {
										totcredinfr += liqiva.getDouble("liqiva_compcredimpo_" + x);
									}
								}
							}
						}
					}
					// Stops with RET_NODATA before the result is saved, so the compensation amount
					// must be corrected first.
					if (!totcredinfr.equals(Globs.DEF_DOUBLE) && totcredinfr.compareTo(CF_VALUES.getDouble("CF_IMPODEBCRED")) > 0) {
						Globs.mexbox(context, "Attenzione", "L'importo della liquidazione del periodo (" + Globs.convDouble(CF_VALUES.getDouble("CF_IMPODEBCRED"), "###,##0.00", false) + ")" + " è inferiore all'importo utilizzato per la compensazione del credito infrannuale (" + Globs.convDouble(totcredinfr, "###,##0.00", false) + ")." + "\n\nPer poter stampare la liquidazione è necessario correggere l'importo di compensazione, nella tabella versamenti e crediti IVA", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_NODATA;
					}

					// devo aggiornare la liquidazione ..

					int idxliq = cmb_vett.get("tipoliquid").getSelectedIndex() + 1;
					// Saves the signed balance into slot index+1 of liqiva. The annual index gives
					// 13, which is folded into slot 12; the regularization gives 14 and is not
					// stored. A non-official print with the final-closing flag also stamps the
					// slot's closing date with the month's last day, so slot 3 gets the last day
					// of March. A failed update is reported and the print continues.
					if (idxliq >= 0 && idxliq <= 13) {
						final Calendar dtagg;
						if (idxliq == 13)
							idxliq = 12;
						tab_liqiva = new DatabaseActions(context, conn, "liqiva", progname, true, false, false);
						if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
							if (chk_vett.get("chiusuradef").isSelected()) {
								dtagg = new GregorianCalendar(Globs.chartoint(annoliquid), idxliq - 1, 1);
								dtagg.set(Calendar.DATE, dtagg.getActualMaximum(Calendar.DATE));
								tab_liqiva.values.put("liqiva_liqdate_" + idxliq, Globs.calendartochar(dtagg, Globs.DATE_DBS, Globs.TYPE_DATE));
							}
						}
						tab_liqiva.values.put("liqiva_liqimpo_" + idxliq, Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPODEBCRED"), Main.gv.decconto));
						tab_liqiva.where.put("liqiva_anno", txt_vett.get("annoliquid").getInt());
						if (!tab_liqiva.update())
							Globs.mexbox(context, "Attenzione", "Errore aggiornamento tabella versamenti e crediti IVA!", JOptionPane.ERROR_MESSAGE);
					}

					// The printed balance is unsigned; its label already says debt or credit.
					CF_VALUES.put("CF_IMPODEBCRED", Math.abs(CF_VALUES.getDouble("CF_IMPODEBCRED")));
					if (coordi_cf != null) {
						setta_dati(coordi_cf, export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();
					export.lastpage = false;

					// The annual print ends here.
					if (cmb_vett.get("tipoliquid").getSelectedIndex() == 12)
						return Globs.RET_OK;

					// ******* Situazione crediti anni precedenti *******
					if (coordi_gg.getString("coordi_codeagg_3").isEmpty())
						return Globs.RET_OK;
					// Fourth pass, run only with a configured layout. The year's liqiva row shows
					// the use of last year's credit and of this year's infra-year credits up to
					// the selected period.
					FF_VALUES.clear();
					CT_VALUES.clear();
					CC_VALUES.clear();
					CR_VALUES.clear();
					coordi_code = coordi_gg.getString("coordi_codeagg_3");
					coordi_appl = coordi_gg.getString("coordi_applagg_3");
					if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE))
						return Globs.RET_ERROR;

					fixcols = new ArrayList<>();
					fixcols.add("*");
					// Only the selected year's row.
					String tmp_where = " WHERE liqiva_anno = " + txt_vett.get("annoliquid").getInt();
					groupby = null;
					orderby = null;
					query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, groupby, orderby);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// Deve essere scrollabile ma sola lettura
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						// Rimuove eventuali altri stoplistener
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					final Thread t4 = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t4.start();
					t4.join();

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
					// Runs only when an opening credit exists. Slots with a type up to index+1
					// count as used in settlements. Types 13 and 14 count as F24 use or refund
					// when dated in a month up to the selected index. Residual = opening − the
					// three uses, so 5000 − 1200 − 800 − 0 = 3000.
					if (!liqiva.getDouble("liqiva_crediniz").equals(Globs.DEF_DOUBLE)) {
						FF_VALUES.put("FF_TITCRED_ANN", "Situazione utilizzo credito IVA anno precedente (" + (txt_vett.get("annoliquid").getInt() - 1) + ")");
						FF_VALUES.put("FF_DESCCREDINIZ", Lang.traduci("Credito disponibile a inizio anno " + export.rs_dati.getInt("liqiva_anno")));
						FF_VALUES.put("FF_DESCCREDCOMPLIQ", Lang.traduci("Credito compensato in liquidazioni fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDCOMPF24", Lang.traduci("Credito compensato con F24 fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRIMBORS", Lang.traduci("Credito chiesto a rimborso fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRES", Lang.traduci("Credito residuo"));

						FF_VALUES.put("FF_IMPOCREDINIZ", export.rs_dati.getDouble("liqiva_crediniz"));
						FF_VALUES.put("FF_IMPOCREDCOMPLIQ", Globs.DEF_DOUBLE);
						FF_VALUES.put("FF_IMPOCREDCOMPF24", Globs.DEF_DOUBLE);
						FF_VALUES.put("FF_IMPOCREDRIMBORS", Globs.DEF_DOUBLE);
						FF_VALUES.put("FF_IMPOCREDRES", export.rs_dati.getDouble("liqiva_crediniz"));

						for (int x = 1; x <= 30; x++) {
							if (export.rs_dati.getInt("liqiva_compcredtype_" + x) <= (cmb_vett.get("tipoliquid").getSelectedIndex() + 1)) {
								FF_VALUES.put("FF_IMPOCREDCOMPLIQ", FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
							} else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 13) {
								Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
								if (date != null && date.get(Calendar.MONTH) <= cmb_vett.get("tipoliquid").getSelectedIndex()) {
									FF_VALUES.put("FF_IMPOCREDCOMPF24", FF_VALUES.getDouble("FF_IMPOCREDCOMPF24") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
								}
							} else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 14) {
								Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
								if (date != null && date.get(Calendar.MONTH) <= cmb_vett.get("tipoliquid").getSelectedIndex()) {
									FF_VALUES.put("FF_IMPOCREDRIMBORS", FF_VALUES.getDouble("FF_IMPOCREDRIMBORS") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
								}
							}
						}
						FF_VALUES.put("FF_IMPOCREDRES", FF_VALUES.getDouble("FF_IMPOCREDRES") - FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ") - FF_VALUES.getDouble("FF_IMPOCREDCOMPF24") - FF_VALUES.getDouble("FF_IMPOCREDRIMBORS"));
					}

					// Situazione crediti infrannuali dell'anno
					boolean credinfr = false;
					// Infra-year uses: non-zero type 15 (F24) and type 16 (refund) entries dated
					// up to the selected month; their sum is shown as used.
					for (int x = 1; x <= 30; x++) {
						if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 15) { // compensazione F24
							Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
							if (date != null && date.get(Calendar.MONTH) <= cmb_vett.get("tipoliquid").getSelectedIndex()
									&& export.rs_dati.getDouble("liqiva_compcredimpo_" + x) != Globs.DEF_DOUBLE) {
								FF_VALUES.put("FF_IMPOCREDF24_INFR", FF_VALUES.getDouble("FF_IMPOCREDF24_INFR") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
							}
						} else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 16) { // rimborso
							Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
							if (date != null && date.get(Calendar.MONTH) <= cmb_vett.get("tipoliquid").getSelectedIndex()
									&& export.rs_dati.getDouble("liqiva_compcredimpo_" + x) != Globs.DEF_DOUBLE) {
								FF_VALUES.put("FF_IMPOCREDRIM_INFR", FF_VALUES.getDouble("FF_IMPOCREDRIM_INFR") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
							}
						}
					}
					if (!FF_VALUES.getDouble("FF_IMPOCREDF24_INFR").equals(Globs.DEF_DOUBLE) || !FF_VALUES.getDouble("FF_IMPOCREDRIM_INFR").equals(Globs.DEF_DOUBLE)) {
						credinfr = true;
						FF_VALUES.put("FF_TITCRED_INFR", "Situazione utilizzo credito IVA infrannuale " + txt_vett.get("annoliquid").getInt());
						FF_VALUES.put("FF_DESCCREDF24_INFR", Lang.traduci("Credito infrannuale compensato con F24 fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRIM_INFR", Lang.traduci("Credito infrannuale richiesto a rimborso fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
						FF_VALUES.put("FF_DESCCREDRES_INFR", Lang.traduci("Credito infrannuale utilizzato fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
						FF_VALUES.put("FF_IMPOCREDRES_INFR", Globs.DoubleRound(FF_VALUES.getDouble("FF_IMPOCREDF24_INFR") + FF_VALUES.getDouble("FF_IMPOCREDRIM_INFR"), Main.gv.decconto));
					}
					// The page is added only when there is something to show.
					if (!liqiva.getDouble("liqiva_crediniz").equals(Globs.DEF_DOUBLE) || credinfr) {
						if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
						export.add_page();
					}

				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					// Communication print: reads every register, writes the cover and the second
					// fixed section, then one page per module, with FF_MODULO counting from 1.
					FF_VALUES.clear();
					CT_VALUES.clear();
					CC_VALUES.clear();
					CR_VALUES.clear();
					CF_VALUES.clear();

					setta_filtri(null); // Non devo passare filtri

					setMessage(1, "Esecuzione Query...");

					// All registers become rs_dati, used as the source for calcola_comliqiva and
					// as the data row for setta_dati_comuni.
					export.rs_dati = Tabregiva.findrecord(conn, null);

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					export.scrivi_fissi();
					setta_dati_comuni(0, coordi_ff, export.rs_dati);

					export.add_page(false);
					export.scrivi_fissi(2);

					FF_VALUES.put("FF_MODULO", Integer.valueOf(1));

					Calendar tmp_dateiniz = (Calendar) dateiniz.clone();
					Calendar tmp_datefine = (Calendar) datefine.clone();

					// Monthly scheme: one calculation and one page per month of the period, with
					// FF_MESE 1-based.
					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // mese
						for (int mese = dateiniz.get(Calendar.MONTH); mese <= datefine.get(Calendar.MONTH); mese++) {
							tmp_dateiniz.set(Calendar.MONTH, mese);
							tmp_dateiniz.set(Calendar.DATE, 1);
							tmp_datefine.set(Calendar.DATE, 1);
							tmp_datefine.set(Calendar.MONTH, mese);
							tmp_datefine.set(Calendar.DATE, tmp_datefine.getActualMaximum(Calendar.DATE));

							// Row checks are asked only on a normal print. The archiving print
							// after the telematic file passes false, so the user is not prompted
							// again, though checkFattel still runs.
							String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, mese, !archpdf);
							if (err.equals(Globs.RET_ERROR))
								return err;

							FF_VALUES.put("FF_MESE", Integer.valueOf(mese + 1));
							setta_dati_comuni(0, coordi_ff, export.rs_dati);
							export.add_page(false);
							export.scrivi_fissi(3);

							FF_VALUES.put("FF_MODULO", Integer.valueOf(FF_VALUES.getInt("FF_MODULO").intValue() + 1));
						}
					} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // trimestre
						String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, null, !archpdf);
						if (err.equals(Globs.RET_ERROR))
							return err;

						final int ivadiff = Tabregiva.findLiqivaDiff(conn);
						// Same December rule as the XML. When findLiqivaDiff is not 2, credits,
						// interest and both final amounts print empty, or only interest when
						// subforn is ticked.
						if (tmp_datefine.get(Calendar.MONTH) == 11 && (ivadiff != 2)) {
							if (!chk_vett.get("subforn").isSelected()) {
								CC_VALUES.put("CC_VP11", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14D", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14C", Globs.DEF_STRING);
							} else {
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
							}
						}
						setta_dati_comuni(0, coordi_ff, export.rs_dati);
						export.add_page(false);
						export.scrivi_fissi(3);

						// When findLiqivaDiff is 2, a second December page is printed as trimestre
						// 5 with the next module number.
						if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == 11) {
							FF_VALUES.put("FF_TRIM", Integer.valueOf(5));
							FF_VALUES.put("FF_MODULO", Integer.valueOf(FF_VALUES.getInt("FF_MODULO").intValue() + 1));
							if (!chk_vett.get("subforn").isSelected()) {
								CC_VALUES.put("CC_VP11", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14D", Globs.DEF_STRING);
								CC_VALUES.put("CC_VP14C", Globs.DEF_STRING);
							} else {
								CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
							}

							setta_dati_comuni(0, coordi_ff, export.rs_dati);
							export.add_page(false);
							export.scrivi_fissi(3);
						}

					}
				}

			} catch (SQLException e) {
				// SQL and I/O errors end as RET_ERROR; an interrupted wait ends as RET_CANCEL.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}
			// RET_OK unless the cancel handler set RET_CANCEL.
			return ret;
		}

    protected void done() {
      baseform.progress.finish();
      try {
        // Runs on the event thread; the document is closed with the result before any follow-up.
        String ret = (String) get();
        export.end_doc(ret);

        if (ret.equals(Globs.RET_OK)) {
          // se devo scrivere il numero prot. del foglio IVA
          if ( cmb_vett.get("tipostampa").getSelectedIndex() == 0 ) {
            if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
              // New last page = start + pages written; a start of 40 with 6 pages stores 46 under
              // the register's page code and year.
              Integer lastnumfogli = export.npagina_iniz + export.npagina;
              // salvo l'ultimo numero di protocollo dei fogli
              boolean err = Tabprot.setLastProt(context, conn, tabregiva.getString("tabregiva_protpage"),
                  annoliquid, lastnumfogli, true);
              if (!err) {
                Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo fogli registro IVA!",
                    JOptionPane.ERROR_MESSAGE);
              }
            }
          }
          // se devo archiviare il pdf:
          else {
            if ( cmb_vett.get("tipostampa").getSelectedIndex() == 1
                && archpdf && export.file != null) {
              // Archives the generated PDF into liqiva_liqpdffile_<index+1> through insert with
              // DB_ALL, keyed by year. The temporary file is deleted even when saving failed.
              DatabaseActions tab_liqiva = new DatabaseActions(context,conn,"liqiva", gl.applic);
              tab_liqiva.values.put("liqiva_anno",annoliquid);
              tab_liqiva.values.put("liqiva_liqpdffile_" + (cmb_vett.get("tipoliquid").getSelectedIndex() + 1),Globs.filetoblob(export.file));
              tab_liqiva.where.put("liqiva_anno", annoliquid);
              if (!tab_liqiva.insert(Globs.DB_ALL)) {
                Globs.mexbox(context,"Errore","Errore salvataggio file pdf su archivio liquidazioni IVA!",
                    JOptionPane.ERROR_MESSAGE);
              }
              export.file.delete();
            }
          }
        }
      }
      catch (ExecutionException e) {
        // Each failed outcome still closes the document with the matching result code.
        export.end_doc(Globs.RET_ERROR);
        Globs.gest_errore(context, e, true, false);
      }
      catch(java.util.concurrent.CancellationException e){
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context, e, true, false);
      } catch (InterruptedException e) {
        export.end_doc(Globs.RET_CANCEL);
        Globs.gest_errore(context, e, true, false);
      }
      // Reached after every handled outcome (ok, error, cancel, interrupt); only an archiving
      // print releases the semaphore, which starts at 0, so a thread acquiring it stays blocked
      // until that print has finished.
      if (archpdf)
        semaphore.release();
    }

    /**
     * Routes worker messages to the progress dialog: modes 0–2 set its text lines, 3 closes it,
     * and other modes are ignored.
     */
    public void setMessage(int mode, String msg) {
      switch (mode) {
      case 0 :
        baseform.progress.setmex(mode,msg);
        break;
      case 1:
        baseform.progress.setmex(mode,msg);
        break;
      case 2:
        baseform.progress.setmex(mode,msg);
        break;
      case 3:
        baseform.progress.finish();
        break;
      }
    }

    /**
     * Settlement counterpart of setta_dati_comuni that writes only export's maps: layout type 1
     * rows go to vettdf, all others to vettdc. rs_coordi must be non-null because first() is
     * called directly; the callers shown check it before calling.
     */
    public void setta_dati(ResultSet rs_coordi,ResultSet dati) {
      try {
        String param = Globs.DEF_STRING;
        String valore = Globs.DEF_STRING;

        rs_coordi.first();
        while (!rs_coordi.isAfterLast()){

          param = Globs.DEF_STRING;
          valore = Globs.DEF_STRING;

          // controllo se un oggetto di quelli che mi interessano
          if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ){
            param = rs_coordi.getString("coordi_param");

            // leggo il valore dai campi base
            if (rs_coordi.getInt("coordi_object") == 2){
              // Named variables come first, then the buckets, then the row number, so a bucket key
              // named RIGACORPOPROG would take the place of the row number.
              if (param.equalsIgnoreCase("ANNOLIQUID")) {
                valore = annoliquid;
              }
              else if (param.equalsIgnoreCase("STAMPAPROUFF")) {
                // The print-type text appears only for index 0; index 1 prints empty.
                if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
                  valore = cmb_vett.get("stampaprouff").getSelectedItem().toString();
                }
              }
              else if (param.equalsIgnoreCase("TIPOLIQUID")) {
                String periodo = cmb_vett.get("tipoliquid").getSelectedItem().toString();
                // The regularization shows the first five characters of each date, joined with " -
                // ". Items containing "/" keep the part before it on the monthly scheme and the
                // part after it on the quarterly one.
                if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
                  periodo = txt_vett.get("regdateiniz").getText().substring(0,5) + " - " +
                            txt_vett.get("regdatefine").getText().substring(0,5);
                }
                else if (periodo.contains("/")) {
                  if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
                    periodo = periodo.substring(0, periodo.indexOf("/"));
                  }
                  else {
                    periodo = periodo.substring(periodo.indexOf("/") + 1);
                  }
                }
                valore = periodo;
              }
              else if (FF_VALUES.containsKey(param)) {
                valore = FF_VALUES.get(param).toString();
              }
              else if (CT_VALUES.containsKey(param)) {
                valore = CT_VALUES.get(param).toString();
              }
              else if (CC_VALUES.containsKey(param)) {
                valore = CC_VALUES.get(param).toString();
              }
              else if (CR_VALUES.containsKey(param)) {
                valore = CR_VALUES.get(param).toString();
              }
              else if (CF_VALUES.containsKey(param)) {
                valore = CF_VALUES.get(param).toString();
              }
              else if (param.equalsIgnoreCase("RIGACORPOPROG") && dati != null) {
                valore = String.valueOf(dati.getRow());
              }
            }
            // leggo il valore dai dati relativi (altrimenti lascio il DEF_STRING)
            else {
              if (dati != null) {
                // Column rows read the same-named column of dati through ConvColumn; without dati
                // the value stays empty.
                valore = ConvColumn.convIntValues(param, dati.getString(param));
              }
            }
            // setto il valore nei vettori relativi
            if (rs_coordi.getInt("coordi_type") == 1) {
              export.vettdf.put(param,valore);
            }
            else {
              export.vettdc.put(param,valore);
            }
          }
          rs_coordi.next();
        }
      } catch (java.sql.SQLException e) {
        Globs.gest_errore(context,e,true,false);
      }
    }
	}



  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent event) {
    }

    /**
     * Only the year and regularization-start fields trigger a recomputation, but every focus loss
     * then refreshes descriptions for its component through settaText.
     */
    public void focusLost(FocusEvent event) {
      if (event.getSource() instanceof MyTextField) {
        MyTextField txt = (MyTextField) event.getSource();
        if (txt == null) {
          return;
        }

        if (txt.equals(txt_vett.get("annoliquid"))) {
          settaLiqiva();
        }
        else if (txt.equals(txt_vett.get("regdateiniz"))) {
          // The typed start is kept and only the end date is recomputed from its month.
          setRegdateValues(txt_vett.get("regdateiniz").getDateDB());
        }
      }
      // concludo con il metodo che imposta il settaggio del record
      settaText(event.getComponent());
    }
  }

	private class TBListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent event) {
			
			// The toolbar's external-program button opens a program chosen by the focused field as
			// a dialog: register code gives ges3200, intermediary gives ges0000, and anything else
			// ges1350. Other toolbar buttons go to the toolbar's esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codregiva")) {
					
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("intermediario")) {
									
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("annoliquid")) {
					
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
					
				} else {
					
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
					
				}
				
				// Focus returns to the component that had it when the button was pressed.
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(con1500.this,conn,(JButton)event.getSource(),progname);
			}
			
		}
	}
}
