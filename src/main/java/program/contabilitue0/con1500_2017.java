/*
 * Computes VAT settlements for a chosen year and period, prints them through the layout-driven
 * Print_Export engine, and builds, checks and archives the 2017 periodic communication XML. The
 * constructor connects to the company database, builds the form (initialize), wires listeners
 * (settaeventi) and loads defaults (settaPredef), while settaLiqiva refreshes the VP fields from
 * the year's liqiva record whenever year or period changes. checkDati must run before any
 * computation, because it sets the dateiniz/datefine range that calcola_comliqiva,
 * calcola_totali_righe and the SwingWorker tasks read. Results pass through the shared
 * FF/CT/CC/CR/CF_VALUES maps, which setta_dati and setta_dati_comuni copy into the export's field
 * maps, and the print task writes totals back to liqiva.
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
import java.util.GregorianCalendar;
import javax.swing.JOptionPane;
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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.Collections;
import java.util.Comparator;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JFileChooser;
import program.contabilitue0.ivp.Ivp;
import program.db.Database;
import program.db.aziendali.Liqiva;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Popup_Flussi;
import java.awt.Component;
import java.util.Map.Entry;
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
import program.contabilitue0.ivp.classi.IVP17.ComunicazioneIVPType;
import program.contabilitue0.ivp.classi.IVP17.DatiContabiliIVPType;
import program.contabilitue0.ivp.classi.IVP17.FrontespizioIVPType;
import program.contabilitue0.ivp.classi.IVP17.ObjectFactory;
import program.fattelettr.adapters.DateAdapter;
import program.globs.Popup_ViewTxt;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.componenti.MyPanel;

/**
 * Extends Application, whose inherited maps (txt_vett, cmb_vett, chk_vett, btn_vett, lbl_vett,
 * pnl_vett) hold the widgets by key. initialize fills these maps, and the rest of the class
 * reaches each widget by the same string key, so renaming a key means changing every lookup of it.
 */
public class con1500_2017 extends Application {

  // variabili globali modulo
  private String progname = "con1500";

  /**
   * Company-database connection, opened in the constructor and closed in finalize. It is handed to
   * Ivp, to every DatabaseActions helper and to the table lookups, so it must stay open for the
   * whole life of the screen.
   */
  public Connection conn = null;
  /**
   * WHERE text rebuilt by setta_filtri from the launcher's fixed keys and passed to
   * Coordi.getQuery for the register listing and summary queries. It begins with " WHERE" only
   * when at least one key entry exists.
   */
  private String WHERE = null;
  /**
   * Year record of the settlement table, reloaded by settaPredef and settaLiqiva for the year in
   * the form. calcola_comliqiva and MyTaskPrint read it without reloading, so they see whichever
   * year was loaded last. Slots liqiva_liqimpo_1 to _12 hold period results and _13 is read as the
   * advance (VP13); there are thirty credit-compensation slots.
   */
  private MyHashMap liqiva = null;
  /**
   * Register row loaded by checkDati only for official printing (stampaprouff index 1).
   * MyTaskPrint and its done method read its page-protocol code from this field, so it must keep
   * that row from checkDati until the print ends.
   */
  private MyHashMap tabregiva = null;
  /**
   * Start and end of the settlement range, both set by checkDati from the period combo and the
   * year. The workers clone them before stepping month by month, so these two always keep the
   * bounds of the whole range.
   */
  private Calendar dateiniz = null;
  private Calendar datefine = null;
  //////////////////  variabili principali nel calcolo della liquidazione /////////////////
  private MyHashMap FF_VALUES = null;
  private MyHashMap CT_VALUES = null;
  private MyHashMap CC_VALUES = null;
  private MyHashMap CR_VALUES = null;
  private MyHashMap CF_VALUES = null;

  //////////////////////////////////////////////////////////////////////////////////////////
  public Lis_Form baseform = null;
  /**
   * Output engine of the current print. stampa and the telematic task each create a new one before
   * starting MyTaskPrint, and that task and its done method read this field, not a copy, so one
   * print must finish before the next starts.
   */
  private Print_Export export = null;

  private static final long serialVersionUID = 1L;
    /**
     * Starts with no permits. The telematic task blocks on acquire after launching an archiving
     * MyTaskPrint and is released by that print's done method, so the PDF is archived before the
     * XML task reports its result.
     */
    private final Semaphore semaphore = new Semaphore(0);// semaforo
	private String tablename = "tabregiva";
	/**
	 * Registered on the form's data fields through baseform.setDatiFocus in settaeventi. On focus
	 * loss it reloads the settlement data, the date range or the descriptions, depending on the
	 * field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Intermediary record loaded by checkDati from the intermediary code. A null value means none
	 * was found: the XML frontispiece then has no intermediary block, and the printed
	 * transmission-date and preparer fields stay empty.
	 */
	private MyHashMap intermed = null;
	/**
	 * Shared chooser that picks a destination folder for the generated XML; its mode is switched
	 * to directories before each save dialog.
	 */
	private JFileChooser fc = new JFileChooser();

	// costanti
	private static Double MAX_DEBIVAPREC = 25.82;
	/**
	 * Advance threshold: in the December settlement, liqiva_liqimpo_13 becomes VP13 only when it
	 * is at least 103.29.
	 */
	private static Double MAX_ACCONTVP13 = 103.29;

	/**
	 * Print-type combo items. Index 0 prints the settlement on the VAT registers. Index 1 prints
	 * the periodic communication form and shows the telematic panel. Branches throughout the class
	 * test the index, not the text.
	 */
	private String[] TIPOSTAMPA_ITEMS = { "Liquidazione Periodica IVA", "Comunicazione Periodica IVA" };
	/**
	 * Exceptional-events combo. Index 0 writes nothing (null in the XML, an empty string on
	 * paper), index 1 writes code "1" and index 2 writes code "9".
	 */
	private String[] EVENTECC_ITEMS = { "Nessuno", "Codice 1", "Codice 9" };
	private String[] ORDERBY_ITEMS = { "Mastro e conto", "Descrizione conto" };
	private Popup_Flussi flussi = null;
	/**
	 * Helper built in the constructor on the same connection; the telematic task uses it to write
	 * the XML file.
	 */
	private Ivp ivp = null;

	/**
	 * Opens the company connection, then builds the form, colours, Ivp helper, listeners and
	 * defaults in that order. settaeventi needs baseform and the widgets created by initialize,
	 * and settaPredef runs last so that the listeners already exist when the defaults are set.
	 */
	public con1500_2017(Gest_Lancio gl, String args) { 	

		// connessione
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);

		// Without a connection the screen stays unbuilt: baseform, ivp and every widget remain
		// null, so nothing else may be called.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be stored before Gest_Color and initialize run, because both read gl.applic and
		// initialize passes gl to Lis_Form.
		this.gl = gl;

		gc = new Gest_Color(gl.applic);
		initialize();
		// Colours are applied after initialize, once the components exist.
		gc.setComponents(this);

		ivp = new Ivp(context, conn, gl);
		settaeventi();
		settaPredef();
	}

	/**
	 * Fills the defaults: the year from the company's managed year, today as the transmission
	 * date, a period derived from today's month, and the company flags. When the year has no
	 * settlement record it returns early and leaves the period combo and flags untouched.
	 */
	public void settaPredef() {
		Calendar datecurr = Calendar.getInstance();

		if (txt_vett.get("annoliquid").isVisible())
			txt_vett.get("annoliquid").setMyText(Globs.AZIENDA.getString("azienda_annogest"));
		if (txt_vett.get("dtflusso").isVisible()) 
			txt_vett.get("dtflusso").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));

		// The year text must be set first because the record is looked up by it. A null result
		// also skips settacampi and setKeysData.
		liqiva = Liqiva.findrecord(context,conn,gl.applic,txt_vett.get("annoliquid").getInt());	
		if (liqiva == null) return;

		// mese partendo da 0
		int mese = datecurr.get(Calendar.MONTH);
		// A monthly company printing the settlement defaults to the previous month. For example,
		// today in July (MONTH 6) selects index 5, June. In January the index stays 0 because the
		// year has no earlier month.
		if (Globs.AZIENDA.getInt("azienda_liqiva") == 0 && cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			if (mese > 0) mese--;
			cmb_vett.get("tipoliquid").setSelectedIndex(mese);

		} else if (Globs.AZIENDA.getInt("azienda_liqiva") == 1 || 
				   cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			// A quarterly company, or any company printing the communication, gets the last month
			// of the quarter containing today (index 2, 5, 8 or 11). For example, August (MONTH 7)
			// selects 8, September.
			if (mese >= 0 && mese <= 2) cmb_vett.get("tipoliquid").setSelectedIndex(2);  // 1° trimestre
			else if (mese >= 3 && mese <= 5) cmb_vett.get("tipoliquid").setSelectedIndex(5); // 2° trimestre
			else if (mese >= 6 && mese <= 8) cmb_vett.get("tipoliquid").setSelectedIndex(8); // 3° trimestre
			else if (mese >= 9 && mese <= 11) cmb_vett.get("tipoliquid").setSelectedIndex(11); // 4° trimestre
		}

		// The subcontracting flag, the preparer choice and the intermediary code default from the
		// company master.
		chk_vett.get("subforn").setSelected(Globs.AZIENDA.getBoolean("azienda_subforniture"));
		cmb_vett.get("predisp").setSelectedIndex(Globs.AZIENDA.getInt("azienda_compredisp"));

		txt_vett.get("intermediario").setText(Globs.AZIENDA.getString("azienda_comintermed"));

		// A null argument makes the range derive from today and writes both dates.
		setRegdateValues(null);
		// settacampi refreshes enablement and the VP fields through settaStato; setKeysData then
		// records the final widget state for the launcher.
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	/**
	 * Computes the register-date range used for custom periods. With a null argument it starts
	 * from today and writes both dates. With a start date it rewrites only the end date, so the
	 * typed start stays as entered. A liqiva flag other than 0 or 1 changes nothing.
	 */
	private void setRegdateValues(String dateiniz) {
		Calendar datecurr = null;
		if (dateiniz == null)
			datecurr = Calendar.getInstance();
		else
			datecurr = Globs.chartocalendar(dateiniz);
		int mese = datecurr.get(Calendar.MONTH);
		// Monthly: steps back one month (January stays January) and spans that whole month. For
		// example, today 15 May (MONTH 4) gives 1 April to 30 April.
		if (Globs.AZIENDA.getInt("azienda_liqiva") == 0) {
			if (mese > 0) mese--;
			datecurr.set(Calendar.MONTH, mese);
			datecurr.set(Calendar.DATE, 1);
			if (dateiniz == null) 
				txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
			// getActualMaximum, taken after the month is set, gives the real month length, from 28
			// to 31.
			datecurr.set(Calendar.DATE, datecurr.getActualMaximum(Calendar.DATE));
			txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
		} else if (Globs.AZIENDA.getInt("azienda_liqiva") == 1) {
			// Quarterly: maps the month to the last month of its quarter, then spans from two
			// months earlier to the end of that month. For example, MONTH 4 (May) becomes 5,
			// giving 1 April to 30 June.
			if (mese >= 0 && mese <= 2) mese = 2;  // 1° trimestre
			else if (mese >= 3 && mese <= 5) mese = 5; // 2° trimestre
			else if (mese >= 6 && mese <= 8) mese = 8; // 3° trimestre
			else if (mese >= 9 && mese <= 11) mese = 11; // 4° trimestre
			else if (mese == 12) mese = 12;
			datecurr.set(Calendar.MONTH, mese-2);
			datecurr.set(Calendar.DATE, 1);
			if (dateiniz == null) 
				txt_vett.get("regdateiniz").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
			// DATE is still 1 from the start date when the month moves, so the month cannot
			// overflow before getActualMaximum is read.
			datecurr.set(Calendar.MONTH, mese);
			datecurr.set(Calendar.DATE, datecurr.getActualMaximum(Calendar.DATE));
			txt_vett.get("regdatefine").setMyText(Globs.calendartochar(datecurr,Globs.DATE_VIS,Globs.TYPE_DATE));
		}		
	}
    
    /**
     * Loads the VAT liquidation record for the selected year and sets the
     * visibility, enablement and values of the related panels and fields.
     */
    public void settaLiqiva()
    {
        // Reloads the year record on every call. A missing record leaves all fields as they were,
        // because the return comes before they are cleared.
        liqiva = Liqiva.findrecord(context,conn,gl.applic,
                                   txt_vett.get("annoliquid").getInt());
        if (liqiva==null) return;
        // Clears the periodic VP fields so that values from the previous period cannot survive a
        // period change.
        txt_vett.get("vp7").setText(Globs.DEF_STRING);
        txt_vett.get("vp8").setText(Globs.DEF_STRING);
        txt_vett.get("vp9").setText(Globs.DEF_STRING);
        txt_vett.get("vp10").setText(Globs.DEF_STRING);
        txt_vett.get("vp11").setText(Globs.DEF_STRING);
        txt_vett.get("vp13").setText(Globs.DEF_STRING);
        // The VP panels are disabled because their values are derived from the record and shown
        // read-only.
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp0708"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp09"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp10"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp11"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp13"),false);
        // Default layout: year panel visible, register-date panel hidden. The custom-period branch
        // below swaps them.
        Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),false);
        Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),true);
        // Quarterly companies and communication prints accept only quarter-end periods. An index
        // below 2 becomes 2, and one between two quarter ends moves up to the next one (3 or 4
        // becomes 5, for example). For the communication, an annual or custom index above 11 falls
        // back to 11.
        if ((Globs.AZIENDA.getInt("azienda_liqiva").equals(1) ||
             cmb_vett.get("tipostampa").getSelectedIndex()==1) &&
             (cmb_vett.get("tipoliquid").getSelectedIndex()!=2 ||
              cmb_vett.get("tipoliquid").getSelectedIndex()!=5 ||
              cmb_vett.get("tipoliquid").getSelectedIndex()!=8 ||
              cmb_vett.get("tipoliquid").getSelectedIndex()!=11))
        {
            if (cmb_vett.get("tipoliquid").getSelectedIndex()<2)
                cmb_vett.get("tipoliquid").setSelectedIndex(2);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>2 &&
                     cmb_vett.get("tipoliquid").getSelectedIndex()<5)
                cmb_vett.get("tipoliquid").setSelectedIndex(5);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>5 &&
                     cmb_vett.get("tipoliquid").getSelectedIndex()<8)
                cmb_vett.get("tipoliquid").setSelectedIndex(8);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>8 &&
                     cmb_vett.get("tipoliquid").getSelectedIndex()<11)
                cmb_vett.get("tipoliquid").setSelectedIndex(11);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>11 &&
                     cmb_vett.get("tipostampa").getSelectedIndex()==1)
                cmb_vett.get("tipoliquid").setSelectedIndex(11);
        }
        // Index 13 is the custom period: the register dates replace the year, and the periodic
        // panel is shown.
        if (cmb_vett.get("tipoliquid").getSelectedIndex()==13)
        {
            Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);            
        }
        else if (cmb_vett.get("tipoliquid").getSelectedIndex()==12)
        {
            Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),true);
            // tmp_debprecann keeps only the last period's small debt; tmp_versperiod sums the
            // debts that were paid.
            Double tmp_debprecann = Globs.DEF_DOUBLE,
                   tmp_versperiod = Globs.DEF_DOUBLE;
            // Monthly companies scan periods 1 to 11 and quarterly ones 1 to 9. The last period
            // scanned (11 or 9) is split differently below.
            for (int x=1; (x<=11 && (!Globs.AZIENDA.getInt("azienda_liqiva").equals(1)
                                    || (x<=9))); x++)
            {
                // Results at or above DEF_DOUBLE are credits or nil and are skipped; only debts,
                // which are stored negative, continue.
                if (liqiva.getDouble("liqiva_liqimpo_" + x).compareTo(Globs.DEF_DOUBLE)>=0) 
                    continue;
                // Monthly last period (11): a debt within -25.82 becomes the carried debt, and a
                // larger one such as -300.00 is added to the payments.
                if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && x==11)
                {
                    if (liqiva.getDouble("liqiva_liqimpo_"+x).
                           compareTo(- MAX_DEBIVAPREC) >=0 && 
                        liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0)
                    {
                        // importo inferiore a <0> e non inferiore a <-25.82>
                        tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_" + x);
                    }
                    else if (liqiva.getDouble("liqiva_liqimpo_"+x).
                                compareTo(- MAX_DEBIVAPREC) < 0)                     
                    {
                        // importo inferiore a <-25.82>
                        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
                    }                    
                }
                else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && x==9)
                {
                    // The quarterly last period (9) follows the same two-way split as monthly
                    // period 11.
                    if (liqiva.getDouble("liqiva_liqimpo_"+x).
                           compareTo(- MAX_DEBIVAPREC) >=0 && 
                        liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0)
                    {
                        // importo inferiore a <0> e non inferiore a <-25.82>
                        tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_" + x);
                    }
                    else if (liqiva.getDouble("liqiva_liqimpo_"+x).
                                compareTo(- MAX_DEBIVAPREC) < 0)                     
                    {
                        // importo inferiore a <-25.82>
                        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
                    }                                        
                }
                else
                {
                    // Other periods: only debts below -25.82 count as payments, because smaller
                    // ones were carried into the next period. For example, -20.00 is skipped while
                    // -300.00 is summed.
                    if (liqiva.getDouble("liqiva_liqimpo_"+x).
                                compareTo(- MAX_DEBIVAPREC) < 0)                     
                    {
                        // importo inferiore a <-25.82>
                        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
                    }                                                    
                }
            }
            // Rounded to Main.gv.decconto decimals and made positive for display.
            tmp_debprecann = Math.abs((Globs.DoubleRound(tmp_debprecann,
                                                    Main.gv.decconto)).doubleValue());
            txt_vett.get("debivaprecann").setText(tmp_debprecann.toString());
            // Payments are summed as negatives, so abs turns the total positive, and the advance
            // in slot 13 is then added when it is set. For example, debts of -300 and -450 plus an
            // advance of 120 give 870.00.
            tmp_versperiod = Math.abs(tmp_versperiod);
            if (!liqiva.getDouble("liqiva_liqimpo_13").equals(Globs.DEF_DOUBLE))
                tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_13");
            tmp_versperiod = Globs.DoubleRound(tmp_versperiod, Main.gv.decconto);
            txt_vett.get("versperiod").setText(tmp_versperiod.toString());
            
            // Sums the credit slots whose type is 13 and makes the total positive; slots of any
            // other type are not counted here.
            Double tmp_credf24 = Globs.DEF_DOUBLE;
            for (int x=1; x<=30; x++)
            {
                if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==13)
                    tmp_credf24+= liqiva.getDouble("liqiva_compcredimpo_"+x);
            }
            tmp_credf24 = Math.abs((Globs.DoubleRound(tmp_credf24,
                                                    Main.gv.decconto)).doubleValue());
            txt_vett.get("credf24").setText(tmp_credf24.toString());   
            // The opening credit is copied directly from the record.
            txt_vett.get("crediniz").setText(liqiva.getDouble("liqiva_crediniz").toString());
        }
        else
        {
            // Monthly or quarterly period: fills VP7 to VP11 and VP13 for the selected period.
            Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);
            Double credivaprec = Globs.DEF_DOUBLE, debivaprec = Globs.DEF_DOUBLE; 
            if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
            {
                // Monthly company, February to December: because slots are 1-based and the combo
                // is 0-based, slot liqimpo_<index> is the previous month. For example, March
                // (index 2) reads slot 2, February. January has no earlier period in the year.
                if (cmb_vett.get("tipoliquid").getSelectedIndex()>0 && 
                    cmb_vett.get("tipoliquid").getSelectedIndex()<12)
                {
                    Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_"
                                + cmb_vett.get("tipoliquid").getSelectedIndex());
                    // A debt within -25.82 carries forward as VP7 and is shown positive. A
                    // positive result carries forward as credit VP8. Larger debts were paid and
                    // produce neither.
                    if (tmp_liqimpo.compareTo(- MAX_DEBIVAPREC) >=0 &&
                        tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)<0)
                    {
                        debivaprec = Math.abs(tmp_liqimpo);
                    }
                    else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)>0)
                    {
                        credivaprec = tmp_liqimpo;
                    }       
                }
            }
            else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) &&
                    (cmb_vett.get("tipoliquid").getSelectedIndex()==5 ||
                    cmb_vett.get("tipoliquid").getSelectedIndex()==8 ||
                    cmb_vett.get("tipoliquid").getSelectedIndex()==11))
            {
                // idx_prec is the previous quarter end as a combo index, and +1 turns it into a
                // slot. For example, index 8 (September) gives idx_prec 5 and slot 6, June.
                int idx_prec = 2;
                if (cmb_vett.get("tipoliquid").getSelectedIndex()==8)
                    idx_prec = 5;
                else if (cmb_vett.get("tipoliquid").getSelectedIndex()==11)
                    idx_prec = 8;
                Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_"
                                                      + (idx_prec+1));
                if (tmp_liqimpo.compareTo(- MAX_DEBIVAPREC) >=0 &&
                    tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)<0)
                {
                    debivaprec = Math.abs(tmp_liqimpo);
                }
                else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)>0)
                {
                    credivaprec = tmp_liqimpo;
                }
            }
            txt_vett.get("vp7").setText(debivaprec.toString());
            txt_vett.get("vp8").setText(credivaprec.toString());
            Double tmp_vp9 = Globs.DEF_DOUBLE,
                   tmp_vp10 = Globs.DEF_DOUBLE,
                   tmp_vp11 = Globs.DEF_DOUBLE;
            // Settlement print: VP9 sums the credit slots whose type equals the 1-based period,
            // and VP10 and VP11 come from that period's slots.
            if (cmb_vett.get("tipostampa").getSelectedIndex()==0)
            {
                for (int x=1; x<=30; x++)
                {
                    if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                cmb_vett.get("tipoliquid").getSelectedIndex()+1)
                      tmp_vp9+= liqiva.getDouble("liqiva_compcredimpo_"+x);
                }
                tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_" + 
                                (cmb_vett.get("tipoliquid").getSelectedIndex()+1));
                tmp_vp11 = liqiva.getDouble("liqiva_liqcred_" + 
                                    (cmb_vett.get("tipoliquid").getSelectedIndex()+1));                                                              
            }
            else if (cmb_vett.get("tipostampa").getSelectedIndex()==1)
            {
                // Communication for a monthly company: the quarter's three months are summed. For
                // example, index 5 adds credit types and slots 4, 5 and 6, April to June.
                if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
                {
                    for (int x=1; x<=30; x++)
                    {
                        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                    cmb_vett.get("tipoliquid").getSelectedIndex()-1  ||
                            liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                        cmb_vett.get("tipoliquid").getSelectedIndex() ||
                            liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                        cmb_vett.get("tipoliquid").getSelectedIndex()+1)
                        {
                         tmp_vp9+= liqiva.getDouble("liqiva_compcredimpo_"+x);
                        }
                    }
                    tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_" + 
                                (cmb_vett.get("tipoliquid").getSelectedIndex()-1))+
                            liqiva.getDouble("liqiva_liqautoue_" + (cmb_vett.get("tipoliquid").getSelectedIndex()))+
                            liqiva.getDouble("liqiva_liqautoue_" + (cmb_vett.get("tipoliquid").getSelectedIndex()+1));
                    tmp_vp11 = liqiva.getDouble("liqiva_liqcred_" + 
                                   (cmb_vett.get("tipoliquid").getSelectedIndex()-1))+
                               liqiva.getDouble("liqiva_liqcred_" + (cmb_vett.get("tipoliquid").getSelectedIndex()))+
                               liqiva.getDouble("liqiva_liqcred_" + (cmb_vett.get("tipoliquid").getSelectedIndex()+1));                                             
                }                 
                else
                {
                    // Quarterly company: the quarter is stored under its last month, so a single
                    // slot is read.
                    for (int x=1; x<=30; x++)
                    {
                        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                    cmb_vett.get("tipoliquid").getSelectedIndex()+1)
                        {
                            tmp_vp9+= liqiva.getDouble("liqiva_compcredimpo_"+x);                                                            
                        }
                    }
                    tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_" + 
                            (cmb_vett.get("tipoliquid").getSelectedIndex()+1));
                    tmp_vp11 = liqiva.getDouble("liqiva_liqcred_" + 
                               (cmb_vett.get("tipoliquid").getSelectedIndex()+1));                                                            
                }
            }
            txt_vett.get("vp9").setText(tmp_vp9.toString());
            txt_vett.get("vp10").setText(tmp_vp10.toString());
            txt_vett.get("vp11").setText(tmp_vp11.toString());
            // VP13 applies only to December (index 11). A value already in the field is kept,
            // otherwise slot 13 is shown. Every other period shows 0.00.
            if (cmb_vett.get("tipoliquid").getSelectedIndex()==11)
            {
                if (txt_vett.get("vp13").getDouble().
                             equals(Globs.DEF_DOUBLE))
                {
                    txt_vett.get("vp13").
                    setText(liqiva.getDouble("liqiva_liqimpo_13").toString());
                }
            }
            else
            {
                txt_vett.get("vp13").setText("0.00");
            }
        }
        // The settlement print shows the print options. The communication shows the subcontracting
        // and exceptional-events row and the telematic panel instead.
        if (cmb_vett.get("tipostampa").getSelectedIndex()==0)
        {
            Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),false);
        }
        else if (cmb_vett.get("tipostampa").getSelectedIndex()==1)
        {
            Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),true);            
        }        
    }

    /**
     * Constant sort column for the register listing and summary queries of MyTaskPrint.
     */
    public String getOrderByCol()
    {
        return "tabregiva_code";
    }

	// -------------------------
	// settaStato()
	// -------------------------
	@Override
	public void settaStato() {
		// Enables or disables every widget kind according to baseform.stato_dati, then reapplies
		// the rules tied to the print-mode combo.
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// Index 0 disables the register choice and offers definitive closure. Index 1, printing on
		// a register, does the opposite, so closure is offered only when no register is chosen.
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), false);
			chk_vett.get("chiusuradef").setVisible(true);
		}
		else if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), true);
			chk_vett.get("chiusuradef").setVisible(false);
		}

		// Recomputing the VP fields here keeps them current whenever the form state changes.
		settaLiqiva();
		
		// Records the widget state for the launcher once enablement and values are final.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, 
				chk_vett, rad_vett, pnl_vett);
	}

	// ----------------------
	// settaText
	// ----------------------
	@Override
	public void settaText(Component comp) {

		// A null component refreshes both descriptions. Otherwise only the field that lost focus
		// is looked up again, and only if its text changed.
		if (comp == null || (comp.equals(txt_vett.get("codregiva")) && txt_vett.get("codregiva").isTextChanged()))
			Tabregiva.findrecord_obj(conn, txt_vett.get("codregiva"), lbl_vett.get("codregiva"), null);

		if (comp == null || (comp.equals(txt_vett.get("intermediario")) && txt_vett.get("intermediario").isTextChanged())) 
			Intermed.findrecord_obj(txt_vett.get("intermediario"), lbl_vett.get("intermediario"), Globs.DEF_STRING);
	}

	// ----------------------
	// settacampi
	// ----------------------
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// Guards calls made while the form is not built.
		if (baseform == null) 
			return;

		// setOpenMode switches the form between print mode and normal mode. settaStato runs in
		// both outcomes, but descriptions are reloaded only when the switch succeeds.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		if (!ret) {
			settaStato();			
			return;
		}
		
		settaStato();

		// Imposta i valori nei componenti
		settaText(null);
	}

	// -------------------------
	// checkChiavi()
	// -------------------------
	@Override
	public Boolean checkChiavi() {
		// The screen has no key fields, so key validation always passes.
		return true;
	}

	// -------------------------
	// checkDati()
	// -------------------------
	@Override
	public Boolean checkDati() {

		// Validates the form in a set order and moves focus to the first bad field; each failure
		// shows one message and returns false. On success it has set dateiniz and datefine and,
		// for register printing, tabregiva. Both the print and the telematic generation call it
		// first.
		if (txt_vett.get("annoliquid").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione", "Anno liquidazione iva non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(txt_vett.get("annoliquid")); 
			return false;
		}

		// Communication prints are refused for years after 2017.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 && txt_vett.get("annoliquid").getInt().compareTo(2017) > 0) {
			Globs.mexbox(context, "Attenzione", "Per gli anni successivi al 2017 bisogna utilizzare l'applicazione apposita!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(txt_vett.get("annoliquid")); 
			return false;
		}

		// The intermediary is optional: a missing record leaves intermed null and skips this
		// check, but a record that is found must have a tax code.
		intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText())); 
		if (intermed != null && intermed.getString("intermed_ragcf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale dell'intermediario non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(txt_vett.get("intermediario"));
			return false;
		}

		// The company's VAT number and tax code are both required. Focus goes to the preparer
		// combo because the company fields are not on this screen.
		if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Partita Iva in anagrafica azienda non valida!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		// When a signing role is set (azienda_fiscarica above 0), the signer's tax code is
		// required; the role index picks the role name for the message.
		if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale del " + GlobsBase.AZIENDA_FISCARICA_ITEM[Globs.AZIENDA.getInt("azienda_fiscarica")] + " in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		// Quarterly companies need the interest rate from the record and a quarter-end, annual or
		// custom period, so indices 0, 1, 3, 4, 6, 7, 9 and 10 are rejected.
		if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {

			// Quarterly settlement needs the interest percentage from the VAT settlement record;
			// a missing record or the default value is treated as missing.
			if (liqiva == null || liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "Manca la percentuale di interessi per liquidazione trimestrale nella gestione dei versamenti e crediti iva!", JOptionPane.WARNING_MESSAGE);				
				return false;
			}

			if (cmb_vett.get("tipoliquid").getSelectedIndex() == 0 || cmb_vett.get("tipoliquid").getSelectedIndex() == 1 || cmb_vett.get("tipoliquid").getSelectedIndex() == 3 || cmb_vett.get("tipoliquid").getSelectedIndex() == 4 || 
					cmb_vett.get("tipoliquid").getSelectedIndex() == 6 || cmb_vett.get("tipoliquid").getSelectedIndex() == 7 || cmb_vett.get("tipoliquid").getSelectedIndex() == 9 || cmb_vett.get("tipoliquid").getSelectedIndex() == 10) {
				Globs.mexbox(context, "Attenzione", "Periodo liquidazione selezionato non valido!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(cmb_vett.get("tipoliquid"));
				return false;
			}

		}

		// Both dates start at 1 January of the year and are then narrowed by period type. Fresh
		// instances keep values from earlier runs out.
		dateiniz = Calendar.getInstance();
		datefine = Calendar.getInstance();

		dateiniz.set(txt_vett.get("annoliquid").getInt(), 0, 1);
		datefine.set(txt_vett.get("annoliquid").getInt(), 0, 1);
		// Annual: 1 January to 31 December.
		if (cmb_vett.get("tipoliquid").getSelectedIndex() == 12) { // --- CASO ANNUALE
			dateiniz.set(Calendar.DATE, 1);
			dateiniz.set(Calendar.MONTH, 0);
			datefine.set(Calendar.DATE, 31);
			datefine.set(Calendar.MONTH, 11);
		} 
		else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) { // --- CASO PERIODICA
			// Custom: the dates come from the two text fields, and neither register printing nor
			// definitive closure is allowed for such a range.
			dateiniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getDateDB());
			datefine = Globs.chartocalendar(txt_vett.get("regdatefine").getDateDB());
			if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
				Globs.mexbox(context, "Attenzione", "Parametro di stampa ufficiale non valido per liquidazione periodica!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(cmb_vett.get("stampaprouff"));
				return false;
			}
			if (chk_vett.get("chiusuradef").isSelected()) {
				Globs.mexbox(context, "Attenzione", "Parametro di chiusura definitiva IVA non valido per liquidazione periodica!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(chk_vett.get("chiusuradef"));
				return false;
			}
		} 
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // --- CASO MENSILE
			// Monthly company printing the settlement: the selected month. For example, index 1 in
			// 2016 gives 1 to 29 February.
			dateiniz.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			dateiniz.set(Calendar.DATE, 1);
			// DATE is set to 1 before the month, so a 31st cannot roll into the next month before
			// getActualMaximum is read.
			datefine.set(Calendar.DATE, 1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DATE, datefine.getActualMaximum(Calendar.DATE));
		} 
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) || cmb_vett.get("tipostampa").getSelectedIndex() == 1) { // --- CASO TRIMESTRALE
			// Quarterly company, or the communication for any company: the three months ending at
			// the selected index. For example, index 5 gives 1 April to 30 June.
			dateiniz.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex() - 2);
			dateiniz.set(Calendar.DATE, 1);
			datefine.set(Calendar.DATE, 1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DATE, datefine.getActualMaximum(Calendar.DATE));
		}

		// Register printing needs a register that exists and has a page-protocol code, which
		// MyTaskPrint uses to continue page numbering.
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
			tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, txt_vett.get("codregiva").getText())); 
			
			if (tabregiva == null) {
				Globs.mexbox(context, "Attenzione", "Codice registro iva non valido!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
			
			if (tabregiva.getString("tabregiva_protpage").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice protocollo fogli registro iva non valido nella tabella registri iva!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}

			// Looks for rows in the range whose stambollato flag is 0. A non-null result from
			// selectQuery triggers a question whether to go on, with No as the default.
			DatabaseActions tab_ivamov = new DatabaseActions(context, conn, "ivamov", null, false, true, false);
			
			String query = "SELECT ivamov_stambollato FROM ivamov WHERE " +
					"ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "' AND " +
					"ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "' AND " +
					"ivamov_stambollato = 0";			
	        ResultSet ivamov = tab_ivamov.selectQuery(query); 

	        if (ivamov != null) {
	    		Object[] opt = {"    Si    ", "    No    "};
	    		int retmsg = Globs.optbox(context, "Attenzione", "Nel periodo di liquidazione selezionato esistono delle registrazioni non stampate in bollato\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, 
	    				JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    		if (retmsg != JOptionPane.YES_OPTION) {
					return false;
	    		}
	        }			
			
		}

		return true;
	}

	// ---------------------------
	// Recupera le condizioni
	// definite sugli oggetti
	// ---------------------------
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Builds WHERE from gl.fixkeys. Each key adds one "@AND key oper 'value'" term per entry;
		// the first marker then becomes WHERE and the rest AND. For example, two terms give "
		// WHERE a = '1' AND b = '2'".
		String tmp_where = "";
		String ret_filters = "";

		WHERE = Globs.DEF_STRING;

		if (gl.fixkeys != null) {
			for (Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) 
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
			}
		}

		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

  /**
   * Wires every listener. The period and print-type combos rerun settaLiqiva, the print-mode combo
   * reruns settaStato, and the lookup buttons fill codes. The three telematic buttons view the
   * archived PDF, check the archived XML or generate a new XML. Called once from the constructor,
   * after initialize.
   */
  @Override
  public void settaeventi() {
    // Focus loss on the data fields is handled by MyFocusListener.
    baseform.setDatiFocus(focusListener);
    cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        con1500_2017.this.settaLiqiva();
      }
    });
    cmb_vett.get("tipoliquid").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        con1500_2017.this.settaLiqiva();
      }
    });
    cmb_vett.get("stampaprouff").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        con1500_2017.this.settaStato();
      }
    });
    // Register lookup: focus first returns to the code field, then the chosen code and description
    // are copied. An empty choice changes nothing.
    btn_vett.get("codregiva").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("codregiva").requestFocusInWindow();
        HashMap<String,String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista Tabella Registri Iva", null);
        if (valoresel.size() == 0 || valoresel.get("tabregiva_code").isEmpty())
          return;
        txt_vett.get("codregiva").setText(valoresel.get("tabregiva_code"));
        lbl_vett.get("codregiva").setText(valoresel.get("tabregiva_descript"));
      }
    });

    // The intermediary lookup button is wired by the Intermed helper, which fills the code and its
    // label.
    Intermed.btnrecord_obj(gl.applic, btn_vett.get("intermediario"), txt_vett.get("intermediario"), null, null, lbl_vett.get("intermediario"));
    // Shows the ministerial PDF stored for the period by an earlier archiving print. The blob slot
    // is the period index + 1; it is written to a temporary file, opened through Globs.apriFile
    // and marked for deletion when the JVM exits.
    btn_vett.get("modpdfvis").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
/////////////  visualizza modello
        File pdf = null;
        // Reads the year's record fresh from the database rather than the cached liqiva field, so
        // a PDF stored by a recent generation is found.
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno",txt_vett.get("annoliquid").getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            pdf = Globs.blobtofile(liqiva.getBinaryStream("liqiva_liqpdffile_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)), Globs.PATH_STAMPE+"tmp_ivp.pdf");
            liqiva.close();
          }
         catch (SQLException e) {
           Globs.gest_errore(context, e, true, true);
          }
        }
        // A null file, from a missing record or a failed read, reports that no model exists for
        // the period.
        if (pdf != null) {
          Globs.apriFile(pdf);
          pdf.deleteOnExit();
        }
        else
          Globs.mexbox(context, "Informazione", "Modello Ministeriale non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
      }
    } );
    // Checks the archived XML of the period: extracts it under its stored name, downloads two
    // check libraries, runs a validator and a viewer as separate JVMs, and shows the resulting
    // .wri report.
    btn_vett.get("telemcheck").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
////////////////////////////////////
        File xml = null;
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno",txt_vett.get("annoliquid").getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            // The XML is extracted into Ivp.PATH_IVP_XML under the name stored in the matching
            // liqxmlname slot, so the checker's output files land beside it.
            xml = Globs.blobtofile(liqiva.getBinaryStream("liqiva_liqxmlfile_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)), Ivp.PATH_IVP_XML+liqiva.getString("liqiva_liqxmlname_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)));
            liqiva.close();
          }
         catch (SQLException e) {
           Globs.gest_errore(context, e, true, true);
          }
        }
        // With nothing archived for the period there is nothing to check.
        if (xml == null) {
          Globs.mexbox(context, "Informazione", "Telematico non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // Print mode locks the form while the worker runs; done switches it back.
        settacampi(Globs.MODE_PRINT,true);
        baseform.progress.init(0, 100, 0, true);
        // Local worker that keeps the downloads and the two external processes off the event
        // thread. It receives the XML path and returns RET_OK or RET_ERROR.
        class MyTask extends SwingWorker<Object, Object> {
          private String xmlpath = null;
          public MyTask(String xmlpath) {
            this.xmlpath = xmlpath;
          }
          @Override
          protected String doInBackground() {
            try {
              baseform.progress.setmex(2, "Attendere...");
              baseform.progress.setmex(1, "Download delle librerie di controllo in corso...");
              // Fetches both check libraries into Ivp.PATH_IVP before every check.
              Globs.DownloadFile(context, Globs.SERVERAGG+"ivp/", Ivp.PATH_IVP, "ModuliControlloIVP17.jar", true, true, false);
              Globs.DownloadFile(context, Globs.SERVERAGG+"ivp/", Ivp.PATH_IVP, "SuppTelem.jar", true, true, false);
              baseform.progress.setmex(1, "Controllo del file telematico in corso...");
              ProcessBuilder pb = null;
              // The first JVM validates the XML and writes diagnostics to .dgn and .dcm files
              // beside it; the second reads the .dgn. The classpath joins the two jars and the
              // current directory with ';'.
              pb = new ProcessBuilder("java","-ms30M","-mx800M","-cp", "\""+Ivp.PATH_IVP+"ModuliControlloIVP17.jar;"+Ivp.PATH_IVP+"SuppTelem.jar"+"\";." ,"it.finanze.entrate.sfe.main.MIVP17",xmlpath,xmlpath+".dgn",xmlpath+".dcm");
              // inheritIO shares the console, and waitFor blocks this worker until each process
              // exits, so the second process starts only after the first ends.
              pb.inheritIO().start().waitFor();
              pb = new ProcessBuilder("java","-ms30M","-mx800M","-cp", "\""+Ivp.PATH_IVP+"ModuliControlloIVP17.jar;"+Ivp.PATH_IVP+"SuppTelem.jar"+"\";." , "it.finanze.entrate.sfe.diagnostica.xml.v2.VisualXml",xmlpath+".dgn");
              pb.inheritIO().start().waitFor();
              pb = null;
            }
            catch (IOException e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            } catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            }
            return Globs.RET_OK;
          }
          @Override
          protected void done() {
            baseform.progress.finish();
            try {
              String ret = (String) get();
              settacampi(Globs.MODE_NOPRINT,true);
              File tmp = new File(xmlpath+".wri");
              if (tmp == null || !tmp.exists())
                ret = Globs.RET_ERROR;
              if (ret.equals(Globs.RET_OK))
                Popup_ViewTxt.showDialog(progname, "Risultato elaborazione", xmlpath+".wri");
              else
                Globs.mexbox(context, "Errore", "Errore durante il controllo del file telematico!", JOptionPane.ERROR_MESSAGE);
            }
            catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (CancellationException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
        }
        // The task is queued through invokeLater; execute returns at once and doInBackground runs
        // on a worker thread.
        final MyTask task = new MyTask(xml.getAbsolutePath());
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();  //-> doInBackground()
          }
        });
      }
    } );
    // Generates the telematic XML for the period. It refuses periods without definitive closure,
    // warns when an XML already exists, validates with checkDati and asks for confirmation, then
    // runs a worker that builds, writes and prints.
    btn_vett.get("telemgen").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
/////////////// controlla se la liquidazione di quel periodo è definitiva
        DatabaseActions tab_liqiva = new DatabaseActions(context, conn, "liqiva", gl.applic);
        tab_liqiva.where.put("liqiva_anno",txt_vett.get("annoliquid").getText());
        ResultSet liqiva = tab_liqiva.select();
        if (liqiva != null) {
          try {
            // MyTaskPrint stamps the period's liqdate slot when it prints with definitive closure;
            // an empty date here blocks generation.
            if (Globs.checkNullEmptyDate(liqiva.getString("liqiva_liqdate_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1)))) {
              Globs.mexbox(context, "Attenzione", "Per il periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!", JOptionPane.WARNING_MESSAGE);
              liqiva.close();
              return;
            }
            // A stored XML name means an earlier generation; the default answer is No.
            String xmlname = liqiva.getString("liqiva_liqxmlname_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
            if (!xmlname.isEmpty()) {
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Il Telematico del periodo selezionato risulta già generato, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                liqiva.close();
                return;
              }
            }
            liqiva.close();
          }
         catch (SQLException e) {
           Globs.gest_errore(context, e, true, true);
          }
        }
        // checkDati also sets the date range and intermed, which the worker reads.
        if (!checkDati())
          return;
        Object[] opt = { "    Si    ","    No    " };
        int retmsg = Globs.optbox(context, "Attenzione", "Confermare la generazione del file telematico?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        if (retmsg != 0)
          return;
        settacampi(Globs.MODE_PRINT,true);
        baseform.progress.init(0, 100, 0, true);
        // Builds the communication object tree from company data and calcola_comliqiva results,
        // writes the XML and saves the incremented send counter. It then prints and archives the
        // PDF by running MyTaskPrint and waiting on the semaphore.
        class MyTask extends SwingWorker<Object, Object> {
          private ResultSet  tabregiva = null;
          private String     filename = null;
          public MyTask(ArrayList<MyHashMap> vettsel) {
          }
          @SuppressWarnings("resource")
          @Override
          protected String doInBackground() {
            // Fresh maps for each run, so values from an earlier print or generation cannot reach
            // the XML.
            FF_VALUES = new MyHashMap();
            CT_VALUES = new MyHashMap();
            CC_VALUES = new MyHashMap();
            CR_VALUES = new MyHashMap();
            CF_VALUES = new MyHashMap();
/////////////// controlla i generali e Init tabregiva
            try {
              // All registers are loaded. A cancel or an empty table stops the run before anything
              // is written.
              tabregiva = Tabregiva.findrecord(conn, null);
              if (baseform.progress.isCancel())
                return Globs.RET_CANCEL;
              if (tabregiva == null)
                return Globs.RET_NODATA;
              if (!tabregiva.first())
                return Globs.RET_NODATA;
/////////////////////
              MyHashMap liqiva = Liqiva.findrecord(context, conn, gl.applic, txt_vett.get("annoliquid").getInt());
              if (liqiva == null) {
                Globs.mexbox(context, "Attenzione", "Errore lettura tabella liquidazione iva!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }
              // The counter is incremented in memory and saved only after the XML is written. A
              // value above 999 stops generation.
              int proginvio = liqiva.getInt("liqiva_proginvio");
              if (++proginvio > 999) {
                Globs.mexbox(context, "Attenzione", "Raggiunto il massimo numero progressivo di invii dei files telematici!\n\nElaborazione interrotta.", JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }
              // The identifier is the year text without its first two characters, followed by the
              // counter formatted by Globs.justifyStr; for year 2017 it starts with "17".
              String strproginvio = txt_vett.get("annoliquid").getText().substring(2) + Globs.justifyStr(String.valueOf(proginvio), '0', 3, 4);
              // The file name is azienda_legnaz, then the VAT number (or the tax code when the VAT
              // number is empty), then "_LI_", the identifier and ".xml".
              filename = Globs.AZIENDA.getString("azienda_legnaz");
              if (!Globs.AZIENDA.getString("azienda_ragpiva").isEmpty())
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragpiva"));
              else
                filename = filename.concat(Globs.AZIENDA.getString("azienda_ragcf"));
              filename = filename.concat("_LI");
              filename = filename.concat("_"+strproginvio);
              filename = filename.concat(".xml");
              ObjectFactory of = new ObjectFactory();
              ComunicazioneIVPType ComunicazioneIVP = of.createComunicazioneIVPType();
              ComunicazioneIVP.setIdentificativo(strproginvio);
              FrontespizioIVPType FrontespizioIVP = of.createFrontespizioIVPType();
              // The tax code and VAT number are set only when present; an empty value leaves the
              // element unset.
              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragcf")))
                FrontespizioIVP.setCodiceFiscale(Globs.AZIENDA.getString("azienda_ragcf"));
              FrontespizioIVP.setAnnoImposta(txt_vett.get("annoliquid").getText());
              if (!Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_ragpiva")))
                FrontespizioIVP.setPartitaIVA(Globs.AZIENDA.getString("azienda_ragpiva"));
              // No controlling VAT number and no last month; the group-settlement flag is 0 and
              // the signature flag 1.
              FrontespizioIVP.setPIVAControllante(null);
              FrontespizioIVP.setUltimoMese(null);
              FrontespizioIVP.setLiquidazioneGruppo(new Byte("0"));
              FrontespizioIVP.setFirmaDichiarazione(new Byte("1"));
///////////////////////  GESTIONE LEGALE RAPPRESENTANTE
              if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                if (Globs.AZIENDA.getString("azienda_fiscf").length() > 11)
                  FrontespizioIVP.setCFDichiarante(Globs.AZIENDA.getString("azienda_fiscf"));
                else
                  FrontespizioIVP.setCodiceFiscaleSocieta(Globs.AZIENDA.getString("azienda_fiscf"));
                FrontespizioIVP.setCodiceCaricaDichiarante(Globs.AZIENDA.getString("azienda_fiscarica"));;
              }
              // Intermediary block: its tax code (or its VAT number when the tax code is empty),
              // the commitment code as preparer combo index + 1, the transmission date and a
              // signature flag.
              if (intermed != null) {
                if (!Globs.checkNullEmpty(intermed.getString("intermed_ragcf")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragcf"));
                else if (!Globs.checkNullEmpty(intermed.getString("intermed_ragpiva")))
                  FrontespizioIVP.setCFIntermediario(intermed.getString("intermed_ragpiva"));
                FrontespizioIVP.setImpegnoPresentazione(String.valueOf(cmb_vett.get("predisp").getSelectedIndex()+1));
                try {
                  // A date that fails to convert is only printed to stderr and leaves the
                  // commitment date unset.
                  FrontespizioIVP.setDataImpegno(new DateAdapter("ddMMyyyy").marshal(Globs.chartocalendar(txt_vett.get("dtflusso").getDateDB())));
                } catch (Exception e) {
                 e.printStackTrace();
                }
                FrontespizioIVP.setFirmaIntermediario(new Byte("1"));
              }
              // The confirmation flag is 1 when the user accepts sending despite check errors.
              if (chk_vett.get("conferrtel").isSelected())
                FrontespizioIVP.setFlagConferma(new Byte("1"));
              else
                FrontespizioIVP.setFlagConferma(new Byte("0"));
              // Constant software identifier written in every file.
              FrontespizioIVP.setIdentificativoProdSoftware("00000000000");
              ComunicazioneIVP.setFrontespizio(FrontespizioIVP);

              DatiContabiliIVPType DatiContabiliIVP = of.createDatiContabiliIVPType();
              // The copies are stepped month by month, so dateiniz and datefine keep the full
              // range.
              Calendar tmp_dateiniz = (Calendar) dateiniz.clone();
              Calendar tmp_datefine = (Calendar) datefine.clone();
              // Monthly company: one module per month of the range, each with its own
              // calcola_comliqiva run. For example, April to June gives three modules with months
              // 4, 5 and 6.
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {   ///// mensile
                for (int mese=dateiniz.get(Calendar.MONTH);mese<=datefine.get(Calendar.MONTH);mese++) {
                  tmp_dateiniz.set(Calendar.MONTH, mese);
                  // DAY_OF_MONTH goes to 1 before the end copy changes month, so a 31st cannot
                  // roll into the following month.
                  tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
                  tmp_datefine.set(Calendar.DAY_OF_MONTH, 1);
                  tmp_datefine.set(Calendar.MONTH, mese);
                  tmp_datefine.set(Calendar.DAY_OF_MONTH,tmp_datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
                  // Row checks are on (last argument true), so refusing a bad row ends generation
                  // with RET_ERROR.
                  String err = calcola_comliqiva(tabregiva,tmp_dateiniz, tmp_datefine, mese, true);
                  if (err.equals(Globs.RET_ERROR))
                    return err;
                  DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();
                  modulo.setMese(String.valueOf(mese+1));
/////////////////  trimestre       (null in questo caso)
                  modulo.setTrimestre(null);
//////////////// subforniture
                  if (Globs.AZIENDA.getBoolean("azienda_subforniture"))
                    modulo.setSubfornitura(new Byte("1"));
                  else
                    modulo.setSubfornitura(new Byte("0"));
//////////////// eventi ecc
                  if (cmb_vett.get("eventecc").getSelectedIndex()==0)
                    modulo.setEventiEccezionali(null);
                  else if (cmb_vett.get("eventecc").getSelectedIndex()==1)
                    modulo.setEventiEccezionali("1");
                  else if (cmb_vett.get("eventecc").getSelectedIndex()==2)
                    modulo.setEventiEccezionali("9");

//////////////// totale operazioni attive
                  modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
//////////////// totale operazioni passive
                  modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
//////////////// iva esigibile
                  modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
//////////////// iva detratta
                  modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
/////////////// iva dovuta
                  modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                  // VP6 splits into owed (CC_VP6_1) and credit (CC_VP6_2). calcola_comliqiva fills
                  // one and leaves the other at DEF_DOUBLE.
                  modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
//////////////// debito periodo precedente
                  modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));
/////////////// credito periodo precedente
                  modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
/////////////// credito anno precedente
                  modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
///////////////  versamenti auto UE
                  modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
//////////////// crediti d'imposta
                  modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));
//////////////// interessi dovuti
                  modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
//////////////// acconto
                  modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));
///////////////// versamento
                  modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
/////////////// credito
                  modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));
/////////////// aggiunge modulo
                  DatiContabiliIVP.getModulo().add(modulo);
                }
              }
              else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {  //// trimestrale
                // Quarterly company: a single calcola_comliqiva run over the whole quarter. mese
                // is null because only the monthly branch reads it.
                String err = calcola_comliqiva(tabregiva,tmp_dateiniz, tmp_datefine, null, true);
                if (err.equals(Globs.RET_ERROR))
                  return err;
                DatiContabiliIVPType.Modulo modulo = of.createDatiContabiliIVPTypeModulo();
/////////////////  mese   (non dentro nel caso di trimestrale)
                modulo.setMese(null);
/////////////////  trimestre
                modulo.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
//////////////// subforniture
                if (chk_vett.get("subforn").isSelected())
                  modulo.setSubfornitura(new Byte("1"));
                else
                  modulo.setSubfornitura(new Byte("0"));
//////////////// eventi ecc
                if (cmb_vett.get("eventecc").getSelectedIndex()==0)
                    modulo.setEventiEccezionali(null);
                else if (cmb_vett.get("eventecc").getSelectedIndex()==1)
                    modulo.setEventiEccezionali("1");
                else if (cmb_vett.get("eventecc").getSelectedIndex()==2)
                    modulo.setEventiEccezionali("9");
//////////////// totale operazioni attive
                modulo.setTotaleOperazioniAttive(Globs.convDouble(CC_VALUES.getDouble("CC_VP2"), "#0.00", false));
//////////////// totale operazioni passive
                modulo.setTotaleOperazioniPassive(Globs.convDouble(CC_VALUES.getDouble("CC_VP3"), "#0.00", false));
//////////////// iva esigibile
                modulo.setIvaEsigibile(Globs.convDouble(CC_VALUES.getDouble("CC_VP4"), "#0.00", false));
//////////////// iva detratta
                modulo.setIvaDetratta(Globs.convDouble(CC_VALUES.getDouble("CC_VP5"), "#0.00", false));
/////////////// iva dovuta
                modulo.setIvaDovuta(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_1"), "#0.00", false));
                modulo.setIvaCredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP6_2"), "#0.00", false));
//////////////// debito periodo precedente
                modulo.setDebitoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP7"), "#0.00", false));
/////////////// credito periodo precedente
                modulo.setCreditoPeriodoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP8"), "#0.00", false));
/////////////// credito anno precedente
                modulo.setCreditoAnnoPrecedente(Globs.convDouble(CC_VALUES.getDouble("CC_VP9"), "#0.00", false));
/////////////// versamenti auto UE
                modulo.setVersamentiAutoUE(Globs.convDouble(CC_VALUES.getDouble("CC_VP10"), "#0.00", false));
//////////////// crediti d'imposta
                modulo.setCreditiImposta(Globs.convDouble(CC_VALUES.getDouble("CC_VP11"), "#0.00", false));
/////////////// interessi dovuti
                modulo.setInteressiDovuti(Globs.convDouble(CC_VALUES.getDouble("CC_VP12"), "#0.00", false));
//////////////// acconto
                modulo.setAcconto(Globs.convDouble(CC_VALUES.getDouble("CC_VP13"), "#0.00", false));
///////////////// versamento
                modulo.setImportoDaVersare(Globs.convDouble(CC_VALUES.getDouble("CC_VP14D"), "#0.00", false));
/////////////// credito
                modulo.setImportoACredito(Globs.convDouble(CC_VALUES.getDouble("CC_VP14C"), "#0.00", false));
/////////////// ultimo trimestre: azzera i campi non previsti (tutti senza subforniture, solo gli interessi con subforniture)
                if (tmp_datefine.get(Calendar.MONTH) == Calendar.DECEMBER) {
                  if (!chk_vett.get("subforn").isSelected()) {
/////////////////// crediti imposta
                    modulo.setCreditiImposta(null);
/////////////////// interessi dovuti
                    modulo.setInteressiDovuti(null);
//////////////////// versamento
                    modulo.setImportoDaVersare(null);
/////////////////// credito
                    modulo.setImportoACredito(null);
                  }
                  else
                    modulo.setInteressiDovuti(null);
                }
/////////////// aggiunge modulo
                DatiContabiliIVP.getModulo().add(modulo);
                // Deferral value of the registers, read again here to decide on an extra December
                // module.
                int ivadiff = Tabregiva.findLiqivaDiff(conn);
/////////////// con ivadiff == 2 nell'ultimo trimestre aggiunge un quinto modulo con gli stessi valori
                if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == Calendar.DECEMBER) {
                  // The copy is numbered 5, while the first module keeps the number
                  // calcola_comliqiva set (4 when ivadiff is 2). Every amount is taken from the
                  // first module, including fields already nulled above.
                  FF_VALUES.put("FF_TRIM", 5);
                  DatiContabiliIVPType.Modulo modulo5 = of.createDatiContabiliIVPTypeModulo();
/////////////////  mese   (non dentro nel caso di trimestrale)
                  modulo5.setMese(null);
/////////////////  trimestre
                  modulo5.setTrimestre(String.valueOf(FF_VALUES.getInt("FF_TRIM")));
//////////////// subforniture
                  modulo5.setSubfornitura(modulo.getSubfornitura());
//////////////// eventi ecc
                  modulo5.setEventiEccezionali(modulo.getEventiEccezionali());
//////////////// totale operazioni attive
                  modulo5.setTotaleOperazioniAttive(modulo.getTotaleOperazioniAttive());
//////////////// totale operazioni passive
                  modulo5.setTotaleOperazioniPassive(modulo.getTotaleOperazioniPassive());
//////////////// iva esigibile
                  modulo5.setIvaEsigibile(modulo.getIvaEsigibile());
//////////////// iva detratta
                  modulo5.setIvaDetratta(modulo.getIvaDetratta());
/////////////// iva dovuta
                  modulo5.setIvaDovuta(modulo.getIvaDovuta());
                  modulo5.setIvaCredito(modulo.getIvaCredito());
//////////////// debito periodo precedente
                  modulo5.setDebitoPrecedente(modulo.getDebitoPrecedente());
/////////////// credito periodo precedente
                  modulo5.setCreditoPeriodoPrecedente(modulo.getCreditoPeriodoPrecedente());
/////////////// credito anno precedente
                  modulo5.setCreditoAnnoPrecedente(modulo.getCreditoAnnoPrecedente());
/////////////// versamenti auto UE
                  modulo5.setVersamentiAutoUE(modulo.getVersamentiAutoUE());
//////////////// crediti d'imposta
                  modulo5.setCreditiImposta(modulo.getCreditiImposta());
/////////////// interessi dovuti
                  modulo5.setInteressiDovuti(modulo.getInteressiDovuti());
//////////////// acconto
                  modulo5.setAcconto(modulo.getAcconto());
///////////////// versamento
                  modulo5.setImportoDaVersare(modulo.getImportoDaVersare());
/////////////// credito
                  modulo5.setImportoACredito(modulo.getImportoACredito());
/////////////// aggiunge modulo5
                  DatiContabiliIVP.getModulo().add(modulo5);
                }
              }
              ComunicazioneIVP.setDatiContabili(DatiContabiliIVP);
/////////////////////////////////////////////// scrive file .xml
              boolean ret = ivp.scriviXML(ComunicazioneIVP, filename, baseform.progress);
              if (!ret)
                return Globs.RET_ERROR;
//////////// aggiorna proginvio
              DatabaseActions tab = new DatabaseActions(context, conn, "liqiva", gl.applic, true, false, false);
              tab.values.put("liqiva_proginvio", proginvio);
              tab.where.put("liqiva_anno",txt_vett.get("annoliquid").getText());
              ret = tab.update();
              if (!ret)
                return Globs.RET_ERROR;
/////////////////////////////////////////////// Stampa documento PDF
              export = new Print_Export(null, context, gl);
              if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,Print_Export.EXP_PDF))
                return Globs.RET_ERROR;
              if (!export.settaFile(null,null,false, null, null, null))
                return Globs.RET_ERROR;
/////////////// esegue la stampa in tasklet
              baseform.progress.init(0, 100, 0, true);
              final MyTaskPrint taskprint = new MyTaskPrint(true);
              taskprint.execute();  //-> doInBackground()
              semaphore.acquire();
            }
            catch (Exception e) {
              Globs.gest_errore(context, e, true, true);
              return Globs.RET_ERROR;
            }
            return Globs.RET_OK;
          }
          @Override
          protected void done() {
            baseform.progress.finish();
            try {
              String ret = (String) get();
              if (tabregiva != null)
                tabregiva.close();
              settacampi(Globs.MODE_NOPRINT,true);
              if (ret.equals(Globs.RET_CANCEL))
                Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
              else if (ret.equals(Globs.RET_ERROR))
                Globs.mexbox(context, "Errore", "Si sono verificati errori durante l'elaborazione.", JOptionPane.INFORMATION_MESSAGE);
              else if (ret.equals(Globs.RET_NODATA))
                Globs.mexbox(context, "Informazione", "L'elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
              else if (ret.equals(Globs.RET_OK)) {
/////////////// controlla la generazione del file .xml
                File file = new File(Ivp.PATH_IVP_XML+filename);
                if (file == null || !file.exists()) {
                  Globs.mexbox(context, "Attenzione", "Il file telematico non è stato generato correttamente!", JOptionPane.ERROR_MESSAGE);
                  return;
                }
////////////////////////// chiede all'utente cosa fare del file generato
                Object[] opt = { "    Invia il file per Email    ", "    Salva il file su PC    ", "    Nessuna Operazione    " };
                int retmsg = Globs.optbox(context, "Informazione", "Elaborazione terminata correttamente.\n\n Selezionare l'operazione da eseguire:", JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[2]);
                if (retmsg == 0) {
                  // Period label for the mail text: indices 5, 8 and 11 name the second to fourth
                  // quarter, and any other index says first quarter.
                  String strperiodo = "1° Trimestre";
                  if (cmb_vett.get("tipoliquid").getSelectedIndex()==5)
                    strperiodo = "2° Trimestre";
                  else if (cmb_vett.get("tipoliquid").getSelectedIndex()==8)
                    strperiodo = "3° Trimestre";
                  else if (cmb_vett.get("tipoliquid").getSelectedIndex()==11)
                    strperiodo = "4° Trimestre";
                  MyHashMap mailvalues = new MyHashMap();
                  mailvalues.put(SendEmail.OGGETTO,"File Telematico per Comunicazione Liquidazioni IVA");
                  mailvalues.put(SendEmail.TESTO,"In allegato il file telematico per la comunicazione della liquidazione IVA relativa al "+strperiodo+" del "+txt_vett.get("annoliquid").getText()+"."+"\n\nDistinti Saluti.");
                  Popup_Mail pop_mail = Popup_Mail.showDialog("Invio file per e-mail",mailvalues);
                  // Nothing is sent if the mail dialog is cancelled or the account cannot be set.
                  // The XML is attached by its path.
                  if (pop_mail != null && pop_mail.mailvalues != null) {
                    SendEmail sm = new SendEmail(null);
                    if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
                      sm.mailvalues.put(SendEmail.DESTIN_A,pop_mail.mailvalues.get(SendEmail.DESTIN_A));
                      sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
                      sm.mailvalues.put(SendEmail.DESTIN_CCN,pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
                      sm.mailvalues.put(SendEmail.OGGETTO,pop_mail.mailvalues.getString(SendEmail.OGGETTO));
                      sm.mailvalues.put(SendEmail.TESTO,pop_mail.mailvalues.getString(SendEmail.TESTO));
                      sm.mailvalues.put(SendEmail.ALLEGNAME,Ivp.PATH_IVP_XML+filename);
                      sm.send(true);
                    }
                  }
                }
                else if (retmsg == 1) {
                  // The copy keeps the generated name inside the chosen folder and replaces any
                  // file with that name.
                  fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                  int retsel = fc.showSaveDialog(context);
                  if (retsel == JFileChooser.APPROVE_OPTION) {
                  try {
                    Files.copy(Paths.get(Ivp.PATH_IVP_XML+filename), Paths.get(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+filename), StandardCopyOption.REPLACE_EXISTING);
                    Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
                  } catch (IOException e) {
                    Globs.gest_errore(context, e, true, true);
                    Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
                    }
                  }
                }
                // Shown after every choice, including after a failed save.
                Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
              }
            }
            catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (CancellationException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (SQLException e) {
              Globs.gest_errore(context, e, true, false);
            }
          }
        }
        // The constructor argument is ignored; execution is queued on the event thread.
        final MyTask taskgentel = new MyTask(null);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            taskgentel.execute();  //-> doInBackground()
          }
        });
      }
    } );
    // Links each field to the toolbar's external-program button, and to its lookup button when it
    // has one; TBListener handles the toolbar action.
    Globs.gest_event(txt_vett.get("annoliquid"), null, baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codregiva"), btn_vett.get("codregiva"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("intermediario"), btn_vett.get("intermediario"), baseform.getToolBar().btntb_progext);
  }
	
	/**
	 * Starts a settlement or communication print to the given destination: validation, export
	 * setup, then a non-archiving MyTaskPrint on a worker. Returns true as soon as the task is
	 * queued, before printing finishes; the outcome arrives in MyTaskPrint.done.
	 */
	@Override
	public Boolean stampa (String destin) {
	
		if (!checkDati()) {
			return false;
		}
		export = new Print_Export(null, context, gl);
		
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		
		if (!export.settaFile()) {
			return false;
		}

		baseform.progress.init(0,100,0,true);
		
		final MyTaskPrint taskprint = new MyTaskPrint(false);
		// avvio il task che gestisce la stampa
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() { 
		    	taskprint.execute();
		    }
		});
		
		return true;
	}
	
	/**
	 * Computes the communication values VP2 to VP14 for one range into CC_VALUES, plus FF_TRIM for
	 * quarters. It sums the rows of every non-ventilated register, adds ventilation totals,
	 * applies the company regime, then carries previous results and credits over from liqiva. With
	 * check_err set, checkIvamovRow runs on each row. Returns RET_OK or RET_ERROR.
	 */
	private String calcola_comliqiva(ResultSet tabregiva, Calendar dateiniz, Calendar datefine, Integer mese, boolean check_err) {
		
		String err = Globs.RET_OK;
		
		try {
			
			Double tmp_imponib;
			Double tmp_imposta; 
			// Any null input ends the run before the maps are touched.
			if ((tabregiva==null) || (dateiniz==null) || (datefine==null)) {
				return Globs.RET_ERROR;
			}
			
			// reset values
			CT_VALUES.clear();
			// FF_VALUES is not cleared, so FF_MESE and FF_MODULO set by the caller survive across
			// the monthly loop.
			CC_VALUES.clear();
			CR_VALUES.clear();
			CF_VALUES.clear();
									
			// The cursor is rewound so the same register result set can be scanned again for each
			// month.
			if (!tabregiva.first()) {
				return Globs.RET_ERROR;
			}
			while (!tabregiva.isAfterLast()) {
				
				// Ventilated registers take their sales totals from Gest_Cont.calcola_ventilazione
				// instead of their own rows.
				if (tabregiva.getBoolean("tabregiva_ventilaz")) {
					ArrayList<MyHashMap> vett_vent = Gest_Cont.calcola_ventilazione(conn, context, gl.applic, tabregiva.getString("tabregiva_code"), dateiniz, datefine);
					if ((vett_vent != null) && (vett_vent.size() > 0)) {
						for (int x=0; x<vett_vent.size(); x++) {
							// Each ventilation line adds its taxable amount to VP2 and its tax to
							// VP4.
							CC_VALUES.put("CC_VP2", CC_VALUES.getDouble("CC_VP2") + vett_vent.get(x).getDouble("CC_IMPONALIQ"));
							CC_VALUES.put("CC_VP4", CC_VALUES.getDouble("CC_VP4") + vett_vent.get(x).getDouble("CC_IMPOSALIQ"));
						}
					}
				}
				else {
					// Row filter for each register: its code and the range dates, built with @AND
					// markers that become WHERE and AND.
					String where = Globs.DEF_STRING;
		    		where += " @AND "+"ivamov_codregiva"+" = '"+tabregiva.getString("tabregiva_code")+"'";
		    		where += " @AND "+"ivamov_dateregiva"+" >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";		    		
		    		where += " @AND "+"ivamov_dateregiva"+" <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";
		    		where = where.replaceFirst("@AND","WHERE");
		    		where = where.replaceAll("@AND","AND");
		    		
			    	// Rows are joined to their VAT code and document type and ordered by VAT code.
			    	String tmp_query = "SELECT * FROM ivamov";
					   tmp_query += " LEFT JOIN tabiva ON ivamov_codiva = tabiva_code";
					   tmp_query += " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
					   tmp_query += where;
					   tmp_query += " ORDER BY "+"ivamov_codiva";
					   
					DatabaseActions tab = new DatabaseActions(context, conn,"ivamov", progname, false,false,false);					   
					ResultSet ivamov = tab.selectQuery(tmp_query);
					
					if (ivamov != null) {
					
						// The scan starts from wherever selectQuery leaves the cursor; a null
						// result skips the register.
						while (!ivamov.isAfterLast()) {
							
							tmp_imponib = Globs.DEF_DOUBLE;
							tmp_imposta = Globs.DEF_DOUBLE;
							
							// Rows with document type 7 always count as negative: 100.00 becomes
							// -100.00 and -100.00 stays as it is. Other rows keep their sign.
							if (ivamov.getInt("tabdoc_typedoc")==7) {
								if (ivamov.getDouble("ivamov_imponibile")<=Globs.DEF_DOUBLE) {
									tmp_imponib = tmp_imponib+ivamov.getDouble("ivamov_imponibile");
								}
								else {
									tmp_imponib = tmp_imponib+(ivamov.getDouble("ivamov_imponibile")*-1);
								}
								if (ivamov.getDouble("ivamov_imposta")<=Globs.DEF_DOUBLE) {
									tmp_imposta = tmp_imposta+ivamov.getDouble("ivamov_imposta");
								}
								else {
									tmp_imposta = tmp_imposta+(ivamov.getDouble("ivamov_imposta")*-1);	
								}
							}
							else {
								tmp_imponib = ivamov.getDouble("ivamov_imponibile");
								tmp_imposta = ivamov.getDouble("ivamov_imposta");
							}
							
							// Rows whose VAT code type is 4 are ignored entirely, including the
							// row check.
							if (ivamov.getInt("tabiva_typealiq")!=4) {
							
								// verifica correttezza ivamov
								if (check_err) {
									// A refused row ends the computation with RET_ERROR.
									boolean check = checkIvamovRow(ivamov);
									if (!check) {
										return Globs.RET_ERROR;
									}
								}
								// end verifica correttezza ivamov
								
								if (ivamov.getInt("ivamov_type")==1) { // acquisti
								
									// Type 1 rows go to the passive totals (VP3) and, unless the
									// code is non-taxable (type 2), to the deductible tax (VP5).
									CC_VALUES.put("CC_VP3", CC_VALUES.getDouble("CC_VP3")+tmp_imponib);
									if (ivamov.getInt("tabiva_typealiq")!=2) { // se non è NONIMP
										CC_VALUES.put("CC_VP5", CC_VALUES.getDouble("CC_VP5")+tmp_imposta); 
									}						
								}
								else { // vendite								
									
									// Other rows are active: their taxable amount goes to VP2
									// unless ivamov_compreg is set, and their tax to VP4 unless
									// the code type is 2 or 5.
									if (!ivamov.getBoolean("ivamov_compreg")) {
										CC_VALUES.put("CC_VP2", CC_VALUES.getDouble("CC_VP2")+tmp_imponib);
									}
									if (ivamov.getInt("tabiva_typealiq")!=2 && ivamov.getInt("tabiva_typealiq")!=5) { // se non è NONIMP o E.
										CC_VALUES.put("CC_VP4", CC_VALUES.getDouble("CC_VP4")+tmp_imposta);
									}
									// Under agricultural settlement, rows whose code has a
									// percentage add taxable × percentage / 100 to
									// CF_IMPOAGRPROFOR; for example, 1000 at 10% adds 100.
									if ((Globs.AZIENDA.getBoolean("azienda_liqagricoli")) && (!ivamov.getBoolean("ivamov_compreg")) && (ivamov.getDouble("tabiva_percagri") != Globs.DEF_DOUBLE.doubleValue())) {
										CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR")+(tmp_imponib*ivamov.getDouble("tabiva_percagri")/100));
									}								
								}							
							}
							ivamov.next();
						}
						ivamov.close();
					}
				}
				tabregiva.next();
			}
		
			// Regime adjustments. Agricultural replaces VP5 with the computed compensation amount.
			// Pro-rata scales VP5, so 600 at 60% becomes 360. Flat-rate scales VP4 and clears VP5.
			if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
				CC_VALUES.put("CC_VP5", CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
			}
			else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) {
				CC_VALUES.put("CC_VP5", CC_VALUES.getDouble("CC_VP5")*Globs.AZIENDA.getDouble("azienda_percprorata")/100);
			}
			else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) {
				CC_VALUES.put("CC_VP4", CC_VALUES.getDouble("CC_VP4")*Globs.AZIENDA.getDouble("azienda_percforfet")/100);
				CC_VALUES.put("CC_VP5", Globs.DEF_DOUBLE);
			}
					
		// CALCOLO DELLE IMPOSTE DA VERSARE
			CC_VALUES.put("CC_VP6_1", Globs.DEF_DOUBLE);
			CC_VALUES.put("CC_VP6_2", Globs.DEF_DOUBLE);
			
			// VP6 is VP4 - VP5 on the owed side when VP4 is larger, otherwise VP5 - VP4 on the
			// credit side. For example, 1000 and 600 give VP6_1 = 400, while 600 and 1000 give
			// VP6_2 = 400.
			if (CC_VALUES.getDouble("CC_VP4").compareTo(CC_VALUES.getDouble("CC_VP5"))>0) {
				CC_VALUES.put("CC_VP6_1", CC_VALUES.getDouble("CC_VP4")-CC_VALUES.getDouble("CC_VP5"));
			}
			else {
				CC_VALUES.put("CC_VP6_2", CC_VALUES.getDouble("CC_VP5")-CC_VALUES.getDouble("CC_VP4"));
			}
		// end CALCOLO DELLE IMPOSTE DA VERSARE
			
			if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // CASO LIQ MENSILE	
				
			// DEBITO / CREDITO DEL PERIODO PRECEDENTE
				if (mese>0) { // solo per i mesi da Febbraio in poi
					// Monthly VP7/VP8 come from the previous month's slot: with a 0-based mese,
					// slot liqimpo_<mese> is the month before, so mese 4 (May) reads slot 4,
					// April. A debt within -25.82 becomes VP7 and a positive result VP8.
					if (liqiva.getDouble("liqiva_liqimpo_"+mese) >= -MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+mese) < 0) {
						CC_VALUES.put("CC_VP7", Math.abs(liqiva.getDouble("liqiva_liqimpo_"+mese).doubleValue()));
					}
					else if ((liqiva.getDouble("liqiva_liqimpo_"+mese)>0)) {
						CC_VALUES.put("CC_VP8", liqiva.getDouble("liqiva_liqimpo_"+mese));
					}
				}						
				
			// VP9 (Crediti compens. con modd. F24)
				for (int x=1; x<=30; x++) {
					// il +1 perché nel tabregiva_ si referenzia ad un mese 0-11, mentre qui il mese è 1-12									
					if (liqiva.getInt("liqiva_compcredtype_"+x) ==  (mese+1)) {
						// VP9 sums the credit slots whose type equals the 1-based month; mese 4
						// matches type 5.
						CC_VALUES.put("CC_VP9", CC_VALUES.getDouble("CC_VP9") + liqiva.getDouble("liqiva_compcredimpo_"+x));
					}
				}
				
			// VP10 (Liquidazioni ai fini UE)
				if (!liqiva.getDouble("liqiva_liqautoue_"+(mese+1)).equals(Globs.DEF_DOUBLE)) {
					// VP10 and VP11 are copied from the month's slots only when they differ from
					// DEF_DOUBLE.
					CC_VALUES.put("CC_VP10", liqiva.getDouble("liqiva_liqautoue_"+(mese+1)));
				}
				
			// VP11 (Crediti acquistati per compensazione)
				if (!liqiva.getDouble("liqiva_liqcred_"+(mese+1)).equals(Globs.DEF_DOUBLE)) {
					CC_VALUES.put("CC_VP11", liqiva.getDouble("liqiva_liqcred_"+(mese+1)));
				}
				
			// VP13
				// il versamento è dovuto solo nella misura in cui l'importo complessivo delle liquidazioni periodiche effettuate fino al mese di novembre comprensivo è uguale o superiore a 103,29 euro							 
				if (datefine.get(Calendar.MONTH)==Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(MAX_ACCONTVP13) >= 0) { 
					CC_VALUES.put("CC_VP13", liqiva.getDouble("liqiva_liqimpo_13"));
				}
				
			// TOTALE DEBITO E/O CREDITO
				Double tmpvp14 = CC_VALUES.getDouble("CC_VP6_1") + CC_VALUES.getDouble("CC_VP7") -
								(CC_VALUES.getDouble("CC_VP6_2") + CC_VALUES.getDouble("CC_VP8") + CC_VALUES.getDouble("CC_VP9") + CC_VALUES.getDouble("CC_VP10") + CC_VALUES.getDouble("CC_VP11") + CC_VALUES.getDouble("CC_VP13"));
				// VP14 is debits minus credits: VP6_1 + VP7 - (VP6_2 + VP8 + VP9 + VP10 + VP11 +
				// VP13). For example, 400 + 20 - 100 = 320 goes to VP14D, while a result of -50
				// goes to VP14C as 50.
				if (tmpvp14.compareTo(Globs.DEF_DOUBLE)>0) { // D				
					CC_VALUES.put("CC_VP14D", tmpvp14);					
				}
				else { // C
					CC_VALUES.put("CC_VP14C", Math.abs(tmpvp14));
				}
			}
			else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // CASO LIQ TRIMESTRALE

				// The registers' deferral value decides the December quarter number and whether
				// interest is due.
				int ivadiff = Tabregiva.findLiqivaDiff(conn);
				
			// MESE DI SELEZIONE => VALORIZZAZIONE DEL TRIMESTRE
				if (datefine.get(Calendar.MONTH)==Calendar.MARCH) {
					// FF_TRIM from the end month: March gives 1, June 2, September 3, and December
					// 5, or 4 when ivadiff is 2.
					FF_VALUES.put("FF_TRIM", 1);
				}
				else if (datefine.get(Calendar.MONTH)==Calendar.JUNE) {
					FF_VALUES.put("FF_TRIM", 2);
				}
				else if (datefine.get(Calendar.MONTH)==Calendar.SEPTEMBER) {
					FF_VALUES.put("FF_TRIM", 3);
				}
				else if (datefine.get(Calendar.MONTH)==Calendar.DECEMBER) { // quarto trimestre
					FF_VALUES.put("FF_TRIM", 5); // se non c'è il differimento
					if (ivadiff==2) { // gestione liquidazione differita per imprese produttrici							
						FF_VALUES.put("FF_TRIM", 4);
					}
				}						
				// From the second quarter on, the previous quarter's last month is read as slot
				// end MONTH - 2; June (MONTH 5) reads slot 3, March.
				if (datefine.get(Calendar.MONTH)>Calendar.MARCH) {
					int meseprec = datefine.get(Calendar.MONTH)-2; // prende i valori del mese -2													
					if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) >= -MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+meseprec) < 0) {					
						CC_VALUES.put("CC_VP7", Math.abs(liqiva.getDouble("liqiva_liqimpo_"+meseprec).doubleValue()));
					}
					else if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) > 0) {
						CC_VALUES.put("CC_VP8", liqiva.getDouble("liqiva_liqimpo_"+meseprec));
					}
				}
				
			// VP9 (Crediti compens. con modd. F24)	
				for (int x=1; x<=30; x++) {
					// il +1 perché nel tabregiva_ si referenzia ad un mese 0-11, mentre qui il mese è 1-12									
					if (liqiva.getInt("liqiva_compcredtype_"+x)>=(dateiniz.get(Calendar.MONTH)+1) && liqiva.getInt("liqiva_compcredtype_"+x)<=(datefine.get(Calendar.MONTH)+1)) {
						// VP9 sums the credit slots whose type falls within the quarter's 1-based
						// months, 4 to 6 for April to June.
						CC_VALUES.put("CC_VP9", CC_VALUES.getDouble("CC_VP9") + liqiva.getDouble("liqiva_compcredimpo_"+x));
					}							
				}														
			// VP10 (Liquidazioni ai fini UE)
				if (!liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE)) {
					// VP10 and VP11 come from the quarter-end slot.
					CC_VALUES.put("CC_VP10", liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)));
				}
				
			// VP11 (Crediti acquistati per compensazione)
				if (!liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE)) {
					CC_VALUES.put("CC_VP11", liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)));
				}
				
			// VP13
				// il versamento è dovuto solo nella misura in cui l'importo complessivo delle liquidazioni periodiche effettuate fino al mese di novembre comprensivo è uguale o superiore a 103,29 euro
				if (datefine.get(Calendar.MONTH)==Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(MAX_ACCONTVP13) >= 0) { 
					CC_VALUES.put("CC_VP13", liqiva.getDouble("liqiva_liqimpo_13"));
				}	
				
			// INTERESSI
				Double tmpvp14 = Globs.DEF_DOUBLE;				
				// Provisional total before interest, using the same formula as the monthly VP14.
				tmpvp14 = CC_VALUES.getDouble("CC_VP6_1") + CC_VALUES.getDouble("CC_VP7") -
						  (CC_VALUES.getDouble("CC_VP6_2") + CC_VALUES.getDouble("CC_VP8") + CC_VALUES.getDouble("CC_VP9") + CC_VALUES.getDouble("CC_VP10") + CC_VALUES.getDouble("CC_VP11") + CC_VALUES.getDouble("CC_VP13"));

				// se non è differito e il totale e > 0 calcolo gli interessi con la percentuale della liquidazione
				if (ivadiff == 0 && tmpvp14.compareTo(Globs.DEF_DOUBLE)>0) { // VP12 solo nel caso di esercizio non differito
					// Interest applies only when ivadiff is 0 and the total is a debit; for
					// example, 320 at 1% gives VP12 = 3.20.
					CC_VALUES.put("CC_VP12", tmpvp14 * liqiva.getDouble("liqiva_percint")/100); 
				}
				
			// TOTALE DEBITO E/O CREDITO		
				tmpvp14 = CC_VALUES.getDouble("CC_VP6_1") + CC_VALUES.getDouble("CC_VP7") + CC_VALUES.getDouble("CC_VP12") -
				(CC_VALUES.getDouble("CC_VP6_2") + CC_VALUES.getDouble("CC_VP8") + CC_VALUES.getDouble("CC_VP9") + CC_VALUES.getDouble("CC_VP10") + CC_VALUES.getDouble("CC_VP11") + CC_VALUES.getDouble("CC_VP13"));
				// The final total includes VP12, so 320 + 3.20 = 323.20 goes to VP14D.
				if (tmpvp14.compareTo(Globs.DEF_DOUBLE)>0) { // D				
					CC_VALUES.put("CC_VP14D", tmpvp14);					
				}
				else { // C
					CC_VALUES.put("CC_VP14C", Math.abs(tmpvp14));
				}
			}
		}
		catch (SQLException e) {
			// An SQL failure is reported and the caller receives RET_ERROR.
			Globs.gest_errore(context, e, true, false);
			err = Globs.RET_ERROR;
		}
		
		return err;
	}


    /**
     * Copies layout values into the target field maps, either for the print engine (type 0:
     * coordi_ columns and the export's maps) or for the data-flow writer (type 1: flussi_ columns
     * and flussi's maps). Rows of object 1 read a column of dati, rows of object 2 compute a
     * value, and other objects are skipped. Flags print as "X" or empty for type 0 and as "1" or
     * "0" for type 1.
     */
    public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati)
    {
        //variabili di gestione del tipo di dati che utilizzo
        HashMap<String,String> vettdf = null;
        HashMap<String,String> vettdc = null;
        String col_type = new String("coordi_type");
        String col_object = new String("coordi_object");
        String col_param = new String("coordi_param");
        // In both modes object 1 means a data column and 2 a computed variable; the fixed-section
        // type is 1 for print layouts and 0 for flows.
        int val_coldb = 1;
        int val_var = 2;
        int val_type_ff = 1;
        if(type.equals(0)) {
            vettdf = export.vettdf;
            vettdc = export.vettdc;
        } else if(type.equals(1)) {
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
            // A null or empty layout set returns without changing anything.
            if(rs_coordi != null && rs_coordi.first()) {
                String param = null;
                String valore = new String("");
                while(!rs_coordi.isAfterLast())
                {
                    valore = "";
                    if(rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) {
                        param = rs_coordi.getString(col_param);
                        if(rs_coordi.getInt(col_object) == val_var) {
                            //if definizioni comuni e dati calcolati
                            if(param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
                                    valore = Globs.AZIENDA.getString("azienda_ragsoc"); //ragione sociale
                            } else if(param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
                                    valore = Globs.AZIENDA.getString("azienda_ragpiva"); //partita iva
                            } else if(param.equalsIgnoreCase("CONTRIB_RAGCF")) {
                                    valore = Globs.AZIENDA.getString("azienda_ragcf"); //codice fiscale
                            } else if(param.equalsIgnoreCase("CONTRIB_ATECO")) {
                                    valore = Globs.AZIENDA.getString("azienda_ateco"); //codice ateco
                            } else if(param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
                                if(type.intValue() == 0) {
                                    if(Globs.AZIENDA.getBoolean("azienda_contabsep")) { //codice contabilità separata
                                        valore = new String("X");
                                    } else {
                                        valore = new String("");
                                    }
                                } else if(type.intValue() == 1) {
                                    if(Globs.AZIENDA.getBoolean("azienda_contabsep")) { //codice contabilità separata
                                        valore = new String("1");
                                    } else {
                                        valore = new String("0");
                                    }
                                }
                            } else if(param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
                                if(type.intValue() == 0) {
                                    if(chk_vett.get("subforn").isSelected()) { //subfornitura
                                        valore = new String("X");
                                    } else {
                                        valore = new String("");
                                    }
                                } else if(type.intValue() == 1) {
                                    if(chk_vett.get("subforn").isSelected()) { //subfornitura
                                        valore = new String("1");
                                    } else {
                                        valore = new String("0");
                                    }
                                }
                            } else if(param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
                                if(type.intValue() == 0) {
                                    if(cmb_vett.get("eventecc").getSelectedIndex() == 0) { //eventi eccezionali
                                        valore = new String("");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 1) { //eventi eccezionali
                                        valore = new String("1");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 2) { //eventi eccezionali
                                        valore = new String("9");
                                    }
                                } else if(type.intValue() == 1) {
                                    if(cmb_vett.get("eventecc").getSelectedIndex() == 0) { //eventi eccezionali
                                        valore = new String("");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 1) { //eventi eccezionali
                                        valore = new String("1");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 2) { //eventi eccezionali
                                        valore = new String("9");
                                    }
                                }
                            } else if(param.equalsIgnoreCase("CONTRIB_FISCF")) {
                                // Signer details appear only when a role is set and the signer's
                                // code differs from the company's. A code longer than 11
                                // characters fills CONTRIB_FISCF, and one of exactly 11 fills
                                // CONTRIB_FISPIVA.
                                if(Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) { 
                                    if(Globs.AZIENDA.getString("azienda_fiscf").length() > 11) {
                                        //se azienda fittizia e codice fiscale di persona fisica allora codice fiscale
                                        valore = Globs.AZIENDA.getString("azienda_fiscf"); //codice fiscale
                                    }
                                }                               
                            } else if(param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
                                if(Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                                    //se azienda fittizia 
                                    valore = Globs.AZIENDA.getString("azienda_fiscarica");
                                }   
                            } else if(param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
                                if(Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&  !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                                    if(Globs.AZIENDA.getString("azienda_fiscf").length() == 11) {
                                        //se azienda fittizia e codice fiscale di 11 cifre allora partita iva
                                        valore = Globs.AZIENDA.getString("azienda_fiscf"); //partita iva
                                    }
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO_GG")) {
                                // The transmission-date fields are filled only when an
                                // intermediary was found.
                                if(intermed != null) {
                                    valore = Globs.getCampoData(5, txt_vett.get("dtflusso").getText());
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO_MM")) {
                                if(intermed != null) {
                                    valore = Globs.getCampoData(2, txt_vett.get("dtflusso").getText());
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO_YY")) {
                                if(intermed != null) {
                                    valore = Globs.getCampoData(1, txt_vett.get("dtflusso").getText());
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO")) {
                                if(intermed != null) {
                                    valore = txt_vett.get("dtflusso").getDateDB();
                                }
                            } else if(param.equalsIgnoreCase("ANNOLIQUID")) {
                                valore = txt_vett.get("annoliquid").getText();
                            } else if(param.equalsIgnoreCase("PREDISP_INTERM")) {
                                //predisposizione intermediario
                                valore = Globs.DEF_STRING;
                                // The preparer flags likewise need an intermediary. For the
                                // intermediary flag, index 1 maps to "2" on paper and "1" in
                                // flows, any other index to "1" and "0". The contributor flag is
                                // set when index 0 is chosen.
                                if(intermed != null) {
                                    if(type.intValue() == 0) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = new String("2");
                                        } else {
                                            valore = new String("1");
                                        }
                                    } else if(type.intValue() == 1) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = new String("1");
                                        } else {
                                            valore = new String("0");
                                        }
                                    } 
                                }
                            } else if(param.equalsIgnoreCase("PREDISP_CONTRIB")) {
                                //predisposizione contribuente
                                valore = Globs.DEF_STRING;
                                if(intermed != null) {
                                    if(type.intValue() == 0) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = new String("X");
                                        } else {
                                            valore = new String("");
                                        }
                                    } else if(type.intValue() == 1) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = new String("1");
                                        } else {
                                            valore = new String("0");
                                        }
                                    }
                                }
                            } else if(param.equalsIgnoreCase("INTERM_RAGCF")) {
                                //codice fiscale intermediario
                                if(intermed != null) {
                                    // The intermediary's tax code, or its VAT number when the tax
                                    // code is empty.
                                    if( !intermed.getString("intermed_ragcf").isEmpty() ) {
                                        valore = intermed.getString("intermed_ragcf");
                                    } else if( !intermed.getString("intermed_ragpiva").isEmpty() ) {
                                        valore = intermed.getString("intermed_ragpiva");
                                    }
                                }
                            
                            } else if(FF_VALUES.containsKey(param)) {
                                // Other names come from the working maps in the order FF, CT, CC,
                                // CR, CF; a name found in none of them stays an empty string.
                                valore = FF_VALUES.get(param).toString();
                            } else if(CT_VALUES.containsKey(param)) {
                                valore = CT_VALUES.get(param).toString();
                            } else if(CC_VALUES.containsKey(param)) {
                                valore = CC_VALUES.get(param).toString();
                            } else if(CR_VALUES.containsKey(param)) {
                                valore = CR_VALUES.get(param).toString();
                            } else if(CF_VALUES.containsKey(param)) {
                                valore = CF_VALUES.get(param).toString();
                            }
                        } else {
                            //if dati
                            if(dati != null) {
                                // Object 1 rows read the named column of dati through
                                // ConvColumn.convIntValues.
                                valore = ConvColumn.convIntValues(param, dati.getString(param));
                            }
                        }
                        // Rows of the fixed type go to the fixed map and all others to the cyclic
                        // map.
                        if(rs_coordi.getInt(col_type) == val_type_ff) {
                            vettdf.put(param, valore);
                        } else {
                            vettdc.put(param, valore);
                        }
                    }
                    rs_coordi.next();
                }
            } else {
                return;
            }
        } catch(SQLException e) {
            Globs.gest_errore(context, e, true, false);
            return;
        }
    }

    /**
     * Validates one movement row. A code with a rate (percaliq different from DEF_DOUBLE) needs
     * both taxable amount and tax; a code without one needs the taxable amount. A bad row shows
     * its registration, document and party and asks whether to continue, with No as the default;
     * Yes returns true. An SQL error returns false.
     */
    private boolean checkIvamovRow(ResultSet ivamov)
    {
        boolean check = true;
        try{
            // Describes the row by registration date and number, then by document code, date,
            // number and optional group.
            String strreg = "Registrazione Prima Nota del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_dateregiva"))+" num. "+ivamov.getInt("ivamov_numregcon");
            String strdoc = "Documento "+ivamov.getString("ivamov_doccode")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_docdate"))+" num. "+ivamov.getInt("ivamov_docnum");
            if( !ivamov.getString("ivamov_docgroup").isEmpty() ) {
                strdoc = strdoc.concat("/"+ivamov.getString("ivamov_docgroup"));
            }
            String strsog = Globs.DEF_STRING;
            // The party line appears only when a client or supplier code is present.
            if(ivamov.getInt("ivamov_cliforcode") != Globs.DEF_INT) {
                strsog = "Soggetto: "+ivamov.getInt("ivamov_cliforcode")+" - "+ivamov.getString("ivamov_clifordesc");
            }
            boolean err_importi = false;
            if(ivamov.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE)
            {
                if(ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE || ivamov.getDouble("ivamov_imposta") == Globs.DEF_DOUBLE) {
                    err_importi = true;
                }
            } else {
                if(ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE) {
                    err_importi = true;
                }
            }
            if(err_importi) {
                Object[] opt = {"    Si    ","    No    "};
                int retmsg = Globs.optbox(context,"Attenzione","<HTML><font color=red><strong>Rilevati imponibile e/o imposta ritenuti non validi nella registrazione iva.<BR>"+
                                          "Procedendo potrebbero verificarsi delle irregolarità nella comunicazione delle liquidazioni IVA.</strong></font><BR><BR> "+
                                          strreg+"<BR> "+strdoc+"<BR> "+strsog+"<BR><BR>Procedere comunque?"+"</HTML>",
                                          JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if(retmsg == 0) return true;
                else return false;
            }
        } catch(SQLException e) {
            Globs.gest_errore(context, e, true, true);
            return false;
        }
        return check;
    }
		
	/**
	 * Builds the form top to bottom in baseform.panel_corpo, storing each widget in the inherited
	 * maps under the key the rest of the class uses. Panel keys also serve as group names for
	 * Globs.setPanelCompVisible and setPanelCompEnabled.
	 */
	public void initialize()
	{		
		  // Lis_Form supplies the toolbar, body panel and progress bar; TBListener receives the
		  // toolbar actions.
		  baseform = new Lis_Form(conn, progname, this, new TBListener(),gl);   
		  		    		  
		  baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));

		  pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null));
          lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", 4, null));
          cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));
          
          pnl_vett.put("tipoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null));
          lbl_vett.put("tipoliquid", new MyLabel(pnl_vett.get("tipoliquid"), 1, 0, "Periodo liquidazione", 2, null));
          // Period combo: indices 0 to 11 are months, 12 is annual and 13 a custom range, as the
          // whole class relies on.
          cmb_vett.put("tipoliquid", new MyComboBox(pnl_vett.get("tipoliquid"), 25, GlobsBase.LIQIVA_TYPE_ITEMS, false));
          
          baseform.panel_corpo.add(Box.createVerticalStrut(20));          
          
          //Pannello per la scelta dell'anno d'imposta
          pnl_vett.put("annoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Anno liquidazione"));
          lbl_vett.put("annoliquid", new MyLabel(pnl_vett.get("annoliquid"), 1, 0, "Anno liquidazione", 2, null));
          txt_vett.put("annoliquid", new MyTextField(pnl_vett.get("annoliquid"), 5, "Z004", null));
          
          // Custom-range dates, hidden until index 13 is chosen.
          pnl_vett.put("pnl_regdate", new MyPanel(baseform.panel_corpo, null, "Periodo registrazioni"));
          pnl_vett.get("pnl_regdate").setLayout(new BoxLayout(pnl_vett.get("pnl_regdate"),BoxLayout.Y_AXIS));
          
          pnl_vett.put("pnl_reginizfine", new MyPanel(pnl_vett.get("pnl_regdate"), new FlowLayout(FlowLayout.CENTER,5,5), null));
          lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("pnl_reginizfine"), 1, 0, "Dalla data", 4, null));
          txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("pnl_reginizfine"), 10, "date", null));
          lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("pnl_reginizfine"), 1, 0, "Alla data", 4, null));
          txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("pnl_reginizfine"), 10, "date", null)); 
          
          //Nasconde il pannello sulle descrizioni date registrazioni di default
          pnl_vett.get("pnl_regdate").setVisible(false);
                    
          // Monthly/quarterly VP panel, whose fields settaLiqiva fills and disables.
          pnl_vett.put("pnl_menstrim", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
          pnl_vett.get("pnl_menstrim").setLayout(new BoxLayout(pnl_vett.get("pnl_menstrim"),BoxLayout.Y_AXIS));
         
          pnl_vett.put("pnl_vp1", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.CENTER,5,5), null));
          
          chk_vett.put("subforn", new MyCheckBox(pnl_vett.get("pnl_vp1"), 1, 0, "Subforniture", false));
          pnl_vett.get("pnl_vp1").add(Box.createHorizontalStrut(20));
          lbl_vett.put("eventecc", new MyLabel(pnl_vett.get("pnl_vp1"), 1, 0, "Eventi Eccezionali", 4, null));
          cmb_vett.put("eventecc", new MyComboBox(pnl_vett.get("pnl_vp1"), 15, EVENTECC_ITEMS, false));
          
          // The numeric VP fields take their decimal count from Main.gv.decconto.
          pnl_vett.put("pnl_vp0708", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp7", new MyLabel(pnl_vett.get("pnl_vp0708"), 1, 25, "Debito periodo precedente (VP7)", 2, null));
          txt_vett.put("vp7", new MyTextField(pnl_vett.get("pnl_vp0708"), 12, "N010.N00"+Main.gv.decconto, null));
          lbl_vett.put("vp8", new MyLabel(pnl_vett.get("pnl_vp0708"), 1, 25, "Credito periodo Precedente (VP8)", 4, null));
          txt_vett.put("vp8", new MyTextField(pnl_vett.get("pnl_vp0708"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_vp09", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp9", new MyLabel(pnl_vett.get("pnl_vp09"), 1, 25, "Credito anno precedente (VP9)", null, null));
          txt_vett.put("vp9", new MyTextField(pnl_vett.get("pnl_vp09"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_vp10", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp10", new MyLabel(pnl_vett.get("pnl_vp10"), 1, 25, "Versamenti auto UE (VP10)", 2, null));
          txt_vett.put("vp10", new MyTextField(pnl_vett.get("pnl_vp10"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_vp11", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp11", new MyLabel(pnl_vett.get("pnl_vp11"), 1, 25, "Crediti d'imposta (VP11)", 2, null));
          txt_vett.put("vp11", new MyTextField(pnl_vett.get("pnl_vp11"), 12, "N010.N00"+Main.gv.decconto, null));

          pnl_vett.put("pnl_vp13", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp13", new MyLabel(pnl_vett.get("pnl_vp13"), 1, 25, "Acconto dovuto (VP13)", 2, null));
          txt_vett.put("vp13", new MyTextField(pnl_vett.get("pnl_vp13"), 12, "N010.N00"+Main.gv.decconto, null));
          
          // Annual panel, shown only for index 12; MyTaskPrint reads these values for the annual
          // footer.
          pnl_vett.put("pnl_annuale", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
          pnl_vett.get("pnl_annuale").setLayout(new BoxLayout(pnl_vett.get("pnl_annuale"),BoxLayout.Y_AXIS));
          
          pnl_vett.put("pnl_versperiod", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("versperiod", new MyLabel(pnl_vett.get("pnl_versperiod"), 1, 25, "Versamenti periodici eseguiti", 2, null));
          txt_vett.put("versperiod", new MyTextField(pnl_vett.get("pnl_versperiod"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_crediti", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("credf24", new MyLabel(pnl_vett.get("pnl_crediti"), 1, 25, "Crediti utilizzati per F24", 2, null));
          txt_vett.put("credf24", new MyTextField(pnl_vett.get("pnl_crediti"), 12, "N010.N00"+Main.gv.decconto, null));
          lbl_vett.put("crediniz", new MyLabel(pnl_vett.get("pnl_crediti"), 1, 25, "Credito inizio anno", 4, null));
          txt_vett.put("crediniz", new MyTextField(pnl_vett.get("pnl_crediti"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_debivaann", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("debivaprecann", new MyLabel(pnl_vett.get("pnl_debivaann"), 1, 25, "Debito periodo precedente (VP7)", 2, null));
          txt_vett.put("debivaprecann", new MyTextField(pnl_vett.get("pnl_debivaann"), 12, "N010.N00"+Main.gv.decconto, null));
                              
          // Print options for the settlement print.
          pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni di stampa"));
          pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.Y_AXIS));
          pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"), 1, 25, "Tipo di Stampa", 2, null));
          cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
          pnl_vett.get("stampaprouff").add(Box.createHorizontalStrut(20));
          chk_vett.put("chiusuradef", new MyCheckBox(pnl_vett.get("stampaprouff"), 1, 0, "Chiusura IVA definitiva", false));
          chk_vett.get("chiusuradef").setVisible(true);
          
          // Register chosen for printing on a register; enabled only when stampaprouff is 1.
          pnl_vett.put("codregiva", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          new MyLabel(pnl_vett.get("codregiva"), 1, 25, "Registro Iva sul quale stampare", null, null);
          txt_vett.put("codregiva", new MyTextField(pnl_vett.get("codregiva"), 12, "W010", null));
          btn_vett.put("codregiva", new MyButton(pnl_vett.get("codregiva"), 0, 0, null, null, "Lista Tabella Registri Iva", 0));          
          lbl_vett.put("codregiva", new MyLabel(pnl_vett.get("codregiva"), 1, 40, "", null, Globs.LBL_BORD_1));

          // Telematic panel: preparer, transmission date, intermediary, confirmation flag and the
          // three action buttons.
          pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
          pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(pnl_vett.get("pnl_telematico"),BoxLayout.Y_AXIS));
          
          pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));

          lbl_vett.put("predisp", new MyLabel(pnl_vett.get("predisp"), 1, 25, "Predisposto da", 2, null));
          cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
          lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("predisp"), 1, 18, "Data trasmissione", 4, null));
          txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));
          
          pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          new MyLabel(pnl_vett.get("intermediario"), 1, 25, "Intermediario", null, null);
          txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
          btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0, 0, null, null, "Lista intermediari", 0));
          lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));
          
          pnl_vett.put("conferrtel", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT), null));
          String descerr = "<HTML>Conferma l'invio della dichiarazione anche in presenza di errori.<BR>"+
        		           "<font color=\"red\">Con la <strong>'conferma'</strong> si attesta di aver preso visione"+
        		           " delle segnalazioni evidenziate dalla procedura di controllo.</font></HTML>";
          chk_vett.put("conferrtel", new MyCheckBox(pnl_vett.get("conferrtel"), 1, 0, descerr, false));
                   
          pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"),new FlowLayout(FlowLayout.CENTER,15,10), null));
          // Buttons to view the archived PDF, check the archived XML and generate the XML.
          btn_vett.put("modpdfvis", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_pdf.png", "Visualizza Modello","Visualizzazione Modello Ministeriale in PDF", 30));
          btn_vett.put("telemcheck",new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_xml.png", "Controlla Telematico","Controlla la validit\u00e0 del file telematico", 20));
          btn_vett.put("telemgen",  new MyButton(pnl_vett.get("telemoper"), 2, 18, "toolbar"+Globs.PATH_SEP+"esporta_blu.png", "Genera telematico", "Generazione telematico", 0));
		 
	}
	
	/**
	 * Closes the screen. It does nothing while the toolbar's exit button is disabled; otherwise it
	 * disposes the dialog or removes the tab, closes the toolbar and the connection, and drops
	 * context and baseform.
	 */
	public void finalize ()
	{	     	
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			 return;

		System.out.println("Uscita "+gl.applic);
		Component comp = context.getTopLevelAncestor();

		// A screen opened as a dialog is disposed; one opened as a tab is removed from
		// Main.tabprog.
		if (comp instanceof JDialog)
			 ((JDialog)comp).dispose();
		else
			 Main.tabprog.remove(context);

		baseform.getToolBar().finalize();

		boolean poweroff = false;
		Globs.DB.disconnetti(conn, poweroff);
		context = null;
        baseform = null;
	}


  /**
   * Starta in background la stampa/esportazione del report.
   */
  class MyTaskPrint extends SwingWorker<Object, Object> {

    /**
     * Extra columns passed to Coordi.getQuery next to the layout columns, rebuilt for each query.
     */
    private ArrayList<String> fixcols = null;

    /**
     * Statement shared with the cancel-button listener, which calls cancel on it to stop the
     * running query.
     */
    private Statement st = null;
    private String query = Globs.DEF_STRING;
    /**
     * Result returned at the end; the cancel listener sets it to RET_CANCEL.
     */
    private String ret = Globs.RET_OK;

    /**
     * Layout code and application, switched to the additional layouts (codeagg_1 to codeagg_3) as
     * the print moves from part to part.
     */
    private String coordi_code;
    private String coordi_appl;

    /**
     * Layout rows for the header, column, row, footer and fixed sections of the current layout,
     * reloaded for each part.
     */
    private ResultSet coordi_ct = null;
    private ResultSet coordi_cc = null;
    private ResultSet coordi_cr = null;
    private ResultSet coordi_cf = null;
    private ResultSet coordi_ff = null;

    /**
     * Ventilation lines of the last ventilated register, set by calcola_totali_righe and printed
     * in the ventilation part.
     */
    private ArrayList<MyHashMap> vett_vent = null;
    /**
     * Per-register totals collected while the registers are listed, then matched by code in the
     * summary part.
     */
    private ArrayList<MyHashMap> vett_riep = null;
    private DatabaseActions tab_liqiva = null;

    /**
     * Set by calcola_totali_righe when a non-ventilated register has tabregiva_liquidiff; it
     * suppresses the quarterly interest in the summary footer.
     */
    private boolean check_liquidiff = false;
    /**
     * True only for the telematic task: it turns off row checks in calcola_comliqiva, stores the
     * PDF in liqiva and releases the semaphore in done.
     */
    private boolean archpdf = false;

    /**
     * Captures the layout code and application from the toolbar when the task is created.
     */
    public MyTaskPrint(boolean archpdf) {
      super();
      coordi_code = baseform.getToolBar().coordi_code ;
      coordi_appl = gl.applic;
      this.archpdf = archpdf;
    }

    /**
     * Runs the whole print off the event thread. Print type 0 produces the register listing, the
     * ventilation, the summary with the settlement-table update and the credit summary. Type 1
     * produces communication pages for each month or for the quarter. Returns RET_OK, RET_NODATA,
     * RET_CANCEL or RET_ERROR.
     */
    @Override
    protected String doInBackground() {

      try {

        // Fresh maps for every print, so neither an earlier print nor the telematic task passes
        // values in.
        FF_VALUES = new MyHashMap();
        CT_VALUES = new MyHashMap();
        CC_VALUES = new MyHashMap();
        CR_VALUES = new MyHashMap();
        CF_VALUES = new MyHashMap();

        // Print type 0: settlement print on the registers.
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {

          // Register printing continues page numbers from the register's last protocol for the
          // year, or from DEF_INT when none exists.
          if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
            // numerazione pagine a partire dall'ultimo protocollo
            export.npagina_iniz = Globs.DEF_INT;
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tabregiva.getString("tabregiva_protpage"), txt_vett.get("annoliquid").getText(), null);
            if (tabprot != null) {
              export.npagina_iniz = tabprot.getInt("tabprot_lastprot");
            }
          }

          // Refreshes the WHERE field from the launcher's fixed keys.
          setta_filtri(null);

          // General layout row, read later for codeagg_1 to codeagg_3, which chain the
          // ventilation, summary and credit layouts.
          ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);

          // The register type and the ventilation and deferral flags are added because
          // calcola_totali_righe and the summary read them from each row.
          fixcols = new ArrayList<String>();
          fixcols.add("tabregiva_type");
          fixcols.add("tabregiva_ventilaz");
          fixcols.add("tabregiva_liquidiff");

          String groupby = null;
          String orderby = getOrderByCol();
          // Listing query built from the layout's general table, the extra columns, WHERE and the
          // register-code sort.
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);

          System.out.println(query);

          setMessage(1, "Esecuzione Query...");

          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

          // Removes earlier cancel handlers so a click triggers only the handler for this query.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          // Cancel asks for confirmation, removes itself, marks the progress as cancelled and
          // cancels the statement; the worker returns RET_CANCEL at its next check.
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                return;
              }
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

          // The query runs on its own thread, which the worker joins at once, while the cancel
          // button can act on st. An SQL error is reported and leaves rs_dati unassigned by this
          // call.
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

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          // No result or no row ends the print as no data.
          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);           // path stampa fissa

          // Fixed fields are taken from the first row before the first page is written.
          if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
          export.scrivi_fissi();

          // The last row number gives the count for the progress bar, and the cursor then returns
          // to the first row.
          export.rs_dati.last();
          int totrecords = export.rs_dati.getRow();
          baseform.progress.init(0, totrecords, 0, false);

          export.rs_dati.first();

          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          // One pass for each register row, with a cancel check on every pass.
          while (!export.rs_dati.isAfterLast()) {

            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            baseform.progress.setval(export.rs_dati.getRow());
            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

            // Text export writes the column names once, when expcolcsv is set, then each row's
            // values joined by sepcarcsv. HTML writes a header row and one table row per record.
            // Layout printing happens only in the final branch.
            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              if (export.rs_dati.isFirst() && export.expcolcsv) {
                // Scritura intestazione del file
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) {
                    export.linetext.write(rsmd.getColumnName(x));
                  }
                  if (x != rsmd.getColumnCount() - 1) {
                    export.linetext.write(export.sepcarcsv);
                  }
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null) {
                  export.linetext.write(export.rs_dati.getString(x));
                }
                if (x != rsmd.getColumnCount() - 1) {
                  export.linetext.write(export.sepcarcsv);
                }
              }
              export.linetext.newLine();
              export.linetext.flush();
            } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              if (export.rs_dati.isFirst()) {
                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) {
                    export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                  } else {
                    export.linehtml.append("<td></td>\n");
                  }
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              export.linehtml.append("<tr>\n");
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null) {
                  export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                } else {
                  export.linehtml.append("<td></td>\n");
                }
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            } else {

              // Header and column maps are cleared for each register so values do not carry over
              // between registers.
              CT_VALUES.clear();          // svuota i valori della testata
              CC_VALUES.clear();

              if (coordi_ct != null) {
                // Registers with tabregiva_liquidiff get a header note saying they show the
                // previous month's or quarter's data.
                if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
                  if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
                    CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
                  } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
                    CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
                  }
                }
                setta_dati(coordi_ct, export.rs_dati);
                export.scrivi_ciclici(coordi_ct);
              }

              // Prints the register's VAT lines and totals; any result other than RET_OK stops the
              // print.
              ret = calcola_totali_righe();
              if (!ret.equalsIgnoreCase(Globs.RET_OK)) {
                return ret;
              }

              if (coordi_cr != null) {
                setta_dati(coordi_cr, export.rs_dati);
                export.scrivi_ciclici(coordi_cr);
              }

            }

            export.rs_dati.next();
          }

          // scrivi i dati piede della pagina
          if (coordi_cf != null) {
            // The footer and the last fixed page are written after the loop, with the cursor past
            // the last row.
            setta_dati(coordi_cf, export.rs_dati);
            export.scrivi_ciclici(coordi_cf);
          }

          // scrivi i dati fissi della pagina
          export.lastpage = true;
          export.scrivi_fissi();
          export.lastpage = false;

          // --- STAMPA LA VENTILAZIONE
          if (coordi_gg.getString("coordi_codeagg_1").isEmpty()) {
            // Without a ventilation layout the print ends here, so the summary is skipped too.
            return Globs.RET_OK;
          }

          // The ventilation part runs only when a ventilated register produced lines, and the
          // layout switches to codeagg_1.
          if (vett_vent != null && vett_vent.size() > 0) {

            coordi_code = coordi_gg.getString("coordi_codeagg_1");
            coordi_appl = coordi_gg.getString("coordi_applagg_1");

            // The export is set up again for the new layout with the same output type.
            if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) {
              return Globs.RET_ERROR;
            }

            coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);           // path stampa ciclica di testata
            coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);           // path stampa ciclica di colonna
            coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);           // path stampa ciclica di riga
            coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);           // path stampa ciclica di piede
            coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);           // path stampa fissa

            // Fixed fields get no data row here, and a new page starts.
            if (coordi_ff != null) setta_dati(coordi_ff, null);
            export.add_page();

            totrecords = vett_vent.size();
            baseform.progress.init(0, totrecords, 0, false);

            if (coordi_ct != null) {
              setta_dati(coordi_ct, null);
              export.scrivi_ciclici(coordi_ct);
            }

            // One column section per ventilation line, with purchase and sales values taken from
            // the line.
            for (int x = 0; x < vett_vent.size(); x++) {

              if (baseform.progress.isCancel()) {
                return Globs.RET_CANCEL;
              }

              baseform.progress.setval(x);
              setMessage(2, (x * 100 / totrecords) + " %");
              setMessage(1, "Elaborazione Record " + x + " di " + totrecords);

              // Text and HTML exports skip these layout lines.
              if ((!export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) && (!export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))) {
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

          if (coordi_gg.getString("coordi_codeagg_2").isEmpty()) {
            // Without a summary layout the print ends after the ventilation part.
            return Globs.RET_OK;
          }

          // seconda parte riepilogativa
          FF_VALUES.clear();
          // Summary part: the working maps are cleared except CF, because calcola_totali_righe has
          // already added agricultural amounts to CF_IMPOAGRPROFOR.
          CT_VALUES.clear();          // svuota i valori della testata
          CC_VALUES.clear();
          CR_VALUES.clear();

          coordi_code = coordi_gg.getString("coordi_codeagg_2");
          coordi_appl = coordi_gg.getString("coordi_applagg_2");

          if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) {
            return Globs.RET_ERROR;
          }

          // Only the register type is needed as an extra column here.
          fixcols = new ArrayList<String>();
          fixcols.add("tabregiva_type");

          groupby = null;
          orderby = getOrderByCol();
          query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);

          System.out.println(query);

          setMessage(1, "Esecuzione Query...");

          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                return;
              }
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

          t = new Thread(new Runnable() {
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

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);           // path stampa fissa

          if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
          // The summary starts on a new page.
          export.add_page();

          export.rs_dati.last();
          totrecords = export.rs_dati.getRow();
          baseform.progress.init(0, totrecords, 0, false);

          export.rs_dati.first();

          rsmd = export.rs_dati.getMetaData();

          while (!export.rs_dati.isAfterLast()) {

            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            baseform.progress.setval(export.rs_dati.getRow());
            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              if (export.rs_dati.isFirst() && export.expcolcsv) {
                // Scritura intestazione del file
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) {
                    export.linetext.write(rsmd.getColumnName(x));
                  }
                  if (x != rsmd.getColumnCount() - 1) {
                    export.linetext.write(export.sepcarcsv);
                  }
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null) {
                  export.linetext.write(export.rs_dati.getString(x));
                }
                if (x != rsmd.getColumnCount() - 1) {
                  export.linetext.write(export.sepcarcsv);
                }
              }
              export.linetext.newLine();
              export.linetext.flush();
            } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              if (export.rs_dati.isFirst()) {
                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) {
                    export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                  } else {
                    export.linehtml.append("<td></td>\n");
                  }
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              export.linehtml.append("<tr>\n");
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null) {
                  export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                } else {
                  export.linehtml.append("<td></td>\n");
                }
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            } else {

              if (coordi_ct != null) {
                setta_dati(coordi_ct, export.rs_dati);
                export.scrivi_ciclici(coordi_ct);
              }

              // Column values are reset for each register and filled from the matching vett_riep
              // entry, if there is one.
              CC_VALUES.clear();
              if (vett_riep != null) {
                for (int x = 0; x < vett_riep.size(); x++) {
                  CC_VALUES.put("CC_IMPONREG", Globs.DEF_DOUBLE);
                  CC_VALUES.put("CC_IMPOSREG", Globs.DEF_DOUBLE);
                  CC_VALUES.put("CC_TOTREG", Globs.DEF_DOUBLE);
                  // The first entry with the same register code is used, and break stops the scan
                  // so its values stay in CC_VALUES.
                  if (vett_riep.get(x).getString("tabregiva_code").equalsIgnoreCase(export.rs_dati.getString("tabregiva_code"))) {
                    CC_VALUES.put("CC_IMPONREG", vett_riep.get(x).getDouble("CC_IMPONREG"));
                    CC_VALUES.put("CC_IMPOSREG", vett_riep.get(x).getDouble("CC_IMPOSREG"));
                    CC_VALUES.put("CC_TOTREG", Globs.DoubleRound(CC_VALUES.getDouble("CC_IMPONREG") + CC_VALUES.getDouble("CC_IMPOSREG"), Main.gv.decconto));

                    // totalizza per aziende con riepilogo agricole
                    if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
                      // Denunciation amount by regime. Agricultural and flat-rate add the negated
                      // tax of type 0 and 2 registers; pro-rata also adds type 1 tax to
                      // CF_IMPOAGRPROFOR. The default case adds type 1 tax and subtracts type 0/2
                      // tax, so 500 on type 1 and 800 on type 0 give -300.
                      if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
                      }
                    } else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) {
                      // per aziende proratate
                      if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
                      } else if (export.rs_dati.getInt("tabregiva_type") == 1) {
                        CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") + CC_VALUES.getDouble("CC_IMPOSREG"));
                      }
                    } else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) {
                      // per aziende con liqiva forfettario
                      if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
                      }
                    } else {
                      // per le altre aziende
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

          // CF_IMPODEBCRED starts from the denunciation amount and the terms below move it; a
          // negative final value is labelled as a debit.
          CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODENUNCIA"));
          CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo della denuncia"));

          // Regime footers. Agricultural adds the compensation amount. Pro-rata scales
          // CF_IMPOAGRPROFOR by the company percentage and adds it. Flat-rate replaces the total
          // with the percentage of the denunciation amount.
          if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
            CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo iva emessa"));
            CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva da compensare"));
            CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
          } else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) {
            CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo iva sulle operazioni imponibili"));
            CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva detraibile operazioni esenti PRO-RATA del " + Globs.AZIENDA.getDouble("azienda_percprorata") + "%"));
            CF_VALUES.put("CF_IMPOAGRPROFOR", (CF_VALUES.getDouble("CF_IMPOAGRPROFOR") * Globs.AZIENDA.getDouble("azienda_percprorata")) / 100);
            CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
          } else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) {
            CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo iva sulle operazioni imponibili"));
            CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva forfettaria del " + Globs.AZIENDA.getDouble("azienda_percforfet") + "%"));
            CF_VALUES.put("CF_IMPOAGRPROFOR", (CF_VALUES.getDouble("CF_IMPODENUNCIA") * Globs.AZIENDA.getDouble("azienda_percforfet")) / 100);
            CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
          }

          // Annual: payments made and the opening credit are added, and F24 credit use and the
          // carried small debt are subtracted, each only when its field differs from DEF_DOUBLE.
          if (cmb_vett.get("tipoliquid").getSelectedIndex() == 12) { // dichiarazione annuale
            if (!txt_vett.get("versperiod").getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCVERSPER", Lang.traduci("Versamenti periodici eseguiti"));
              CF_VALUES.put("CF_IMPOVERSPER", txt_vett.get("versperiod").getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOVERSPER"));
            }
            if (!txt_vett.get("crediniz").getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCCREDINIZ", Lang.traduci("Credito iva inizio anno"));
              CF_VALUES.put("CF_IMPOCREDINIZ", txt_vett.get("crediniz").getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDINIZ"));
            }
            if (!txt_vett.get("credf24").getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCCREDF24", Lang.traduci("Credito iva compensato con altri tributi"));
              CF_VALUES.put("CF_IMPOCREDF24", txt_vett.get("credf24").getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDF24"));
            }
            if (!txt_vett.get("debivaprecann").getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
              CF_VALUES.put("CF_IMPODEBCREDPREC", txt_vett.get("debivaprecann").getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
            }
          } else {
            // Periodic: VP7 is subtracted or, when VP7 is at the default, VP8 is added; VP9, VP10,
            // VP11 and VP13 are then added.
            if (!txt_vett.get("vp7").getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
              CF_VALUES.put("CF_IMPODEBCREDPREC", txt_vett.get("vp7").getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
            } else if (!txt_vett.get("vp8").getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Credito periodo precedente (VP8)"));
              CF_VALUES.put("CF_IMPODEBCREDPREC", txt_vett.get("vp8").getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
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

          // debito d'imposta: per le liquidazioni trimestrali aggiunge gli interessi
          if (CF_VALUES.getDouble("CF_IMPODEBCRED").compareTo(Globs.DEF_DOUBLE) < 0) {
            // A negative total is a debit. For non-annual prints with no liquidiff register, a
            // quarterly company with a rate gets interest on it; for example, -400 at 1% gives
            // -4.00 and a total of -404.00.
            CF_VALUES.put("CF_DESCDEBCRED", Lang.traduci("Debito d'imposta"));
            if (cmb_vett.get("tipoliquid").getSelectedIndex() != 12 && !check_liquidiff) {
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
                if (!liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
                  CF_VALUES.put("CF_DESCPERCINT", Lang.traduci("Importo interessi trimestrali " + liqiva.getDouble("liqiva_percint") + "%"));
                  CF_VALUES.put("CF_IMPOPERCINT", Globs.DoubleRound((CF_VALUES.getDouble("CF_IMPODEBCRED") * liqiva.getDouble("liqiva_percint")) / 100, Main.gv.decconto));
                  CF_VALUES.put("CF_DESCTOTVERS", Lang.traduci("Totale importo da versare"));
                  CF_VALUES.put("CF_IMPOTOTVERS", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOPERCINT"));
                }
              }
            }
          }

          // aggiorna tabella liquidazioni iva
          int idxliq = cmb_vett.get("tipoliquid").getSelectedIndex() + 1;

          // Writes back to the settlement table using the combo index + 1 as the slot. The annual
          // index (13) maps to slot 12, and the custom period (14) is outside the range, so it
          // writes nothing.
          if (idxliq >= 0 && idxliq <= 13) {

            if (idxliq == 13) { // la dichiarazione annuale aggiorna il dodicesimo periodo
              idxliq = 12;
            }

            tab_liqiva = new DatabaseActions(context, conn, "liqiva", progname, true, false, false);

            // aggiorna la tabella delle date e liquidazioni
            Double credinizres = liqiva.getDouble("liqiva_crediniz");
            // When VP9 was used and an opening credit exists, the residual opening credit is
            // recomputed: every other slot's amount is subtracted, and the VP9 amount is stored in
            // this period's slot or in the first free one.
            if (!CF_VALUES.getDouble("CF_IMPOCREDVP09").equals(Globs.DEF_DOUBLE) ) {
              if (!credinizres.equals(Globs.DEF_DOUBLE)) {
                int trovato = -1;
                // cerca il credito del periodo e scala dal residuo quelli degli altri periodi
                for (int x = 1; x <= 30; x++) {
                  if (liqiva.getInt("liqiva_compcredtype_" + x) == idxliq) {
                    // trovato credito effettuato
                    trovato = x;
                  } else {
                    // For example, an opening credit of 1000 with other slots holding 200 and 100
                    // leaves 700 before this period's use.
                    credinizres = credinizres - liqiva.getDouble("liqiva_compcredimpo_" + x);
                  }
                }
                if (trovato == -1) {
                  // cerca un elemento libero
                  for (int x = 1; x <= 30; x++) {
                    // A free slot has type 0 and an amount of DEF_DOUBLE.
                    if (liqiva.getInt("liqiva_compcredtype_" + x).equals(0) && liqiva.getDouble("liqiva_compcredimpo_" + x).equals(Globs.DEF_DOUBLE)) {
                      trovato = x;
                      break;
                    }
                  }
                }
                // registra credito
                if (trovato != -1) {
                  // Residual after this period, e.g. 700 - 150 = 550; with no free slot nothing is
                  // recorded.
                  credinizres = Globs.DoubleRound(credinizres - CF_VALUES.getDouble("CF_IMPOCREDVP09"), Main.gv.decconto);
                  tab_liqiva.values.put("liqiva_credinizres", credinizres);
                  tab_liqiva.values.put("liqiva_compcredtype_" + trovato, idxliq);
                  tab_liqiva.values.put("liqiva_compcreddate_" + trovato, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
                  tab_liqiva.values.put("liqiva_compcredimpo_" + trovato, Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPOCREDVP09"), Main.gv.decconto));
                }
              }
            }

            // Definitive closure without a chosen register stamps the period's liqdate with the
            // last day of the slot's month; slot 6 of 2017 gives 30 June 2017. The telematic
            // button requires this date.
            if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0 && chk_vett.get("chiusuradef").isSelected()) {
              // aggiorna liquidazioni
              Calendar dtagg = new GregorianCalendar(Globs.chartoint(txt_vett.get("annoliquid").getText()), idxliq - 1, 1);
              dtagg.set(Calendar.DAY_OF_MONTH, dtagg.getActualMaximum(Calendar.DAY_OF_MONTH));
              tab_liqiva.values.put("liqiva_liqdate_" + idxliq, Globs.calendartochar(dtagg, Globs.DATE_DBS, Globs.TYPE_DATE));
            }

            // The signed, rounded total is stored as the period result, which later periods read
            // for VP7/VP8 and the annual sums.
            tab_liqiva.values.put("liqiva_liqimpo_" + idxliq, Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPODEBCRED"), Main.gv.decconto));
            tab_liqiva.where.put("liqiva_anno", txt_vett.get("annoliquid").getInt());

            if (!tab_liqiva.update()) {
              Globs.mexbox(context, "Attenzione", "Errore aggiornamento tabella versamenti e crediti iva!", JOptionPane.ERROR_MESSAGE);
            }

          }

          // The total is printed as an absolute value because the label already says debit or
          // credit.
          CF_VALUES.put("CF_IMPODEBCRED", Math.abs(CF_VALUES.getDouble("CF_IMPODEBCRED")));
          if (coordi_cf != null) {
            setta_dati(coordi_cf, export.rs_dati);
            export.scrivi_ciclici(coordi_cf);
          }

          // scrivi i dati fissi della pagina
          export.lastpage = true;
          export.scrivi_fissi();
          export.lastpage = false;

          // The credit summary prints only with an opening credit above DEF_DOUBLE and a
          // non-annual period, and only if a third layout exists.
          if (liqiva.getDouble("liqiva_crediniz").compareTo(Globs.DEF_DOUBLE) <= 0 || cmb_vett.get("tipoliquid").getSelectedIndex() == 12) {
            return Globs.RET_OK;
          }

          if (coordi_gg.getString("coordi_codeagg_3").isEmpty()) {
            return Globs.RET_OK;
          }

          // --- STAMPA IL RIEPILOGO DEI CREDITI IVA
          FF_VALUES.clear();
          CT_VALUES.clear();
          CC_VALUES.clear();
          CR_VALUES.clear();

          coordi_code = coordi_gg.getString("coordi_codeagg_3");
          coordi_appl = coordi_gg.getString("coordi_applagg_3");

          if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) {
            return Globs.RET_ERROR;
          }

          fixcols = new ArrayList<String>();
          // All columns of the year's record, filtered by year.
          fixcols.add("*");

          String tmp_where = " WHERE liqiva_anno = " + txt_vett.get("annoliquid").getInt();

          groupby = null;
          orderby = null;
          query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, groupby, orderby);

          System.out.println(query);

          setMessage(1, "Esecuzione Query...");

          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                return;
              }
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

          t = new Thread(new Runnable() {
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

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);           // path stampa fissa

          // Fixed values for the credit summary: the previous year, labels carrying the selected
          // period's text, the opening credit, and a residual that starts from it.
          FF_VALUES.put("FF_ANNOPREC", String.valueOf(txt_vett.get("annoliquid").getInt() - 1));
          FF_VALUES.put("FF_DESCCREDINIZ", Lang.traduci("Credito inizio anno " + export.rs_dati.getInt("liqiva_anno")));
          FF_VALUES.put("FF_DESCCREDCOMPLIQ", Lang.traduci("Credito iva compensato in liquidazioni fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
          FF_VALUES.put("FF_DESCCREDCOMPVAR", Lang.traduci("Credito iva compensato con altri tributi fino a ") + cmb_vett.get("tipoliquid").getSelectedItem().toString());
          FF_VALUES.put("FF_DESCCREDRES", Lang.traduci("Credito iva residuo"));

          FF_VALUES.put("FF_IMPOCREDINIZ", export.rs_dati.getDouble("liqiva_crediniz"));
          FF_VALUES.put("FF_IMPOCREDCOMPLIQ", Globs.DEF_DOUBLE);
          FF_VALUES.put("FF_IMPOCREDCOMPVAR", Globs.DEF_DOUBLE);
          FF_VALUES.put("FF_IMPOCREDRES", export.rs_dati.getDouble("liqiva_crediniz"));

          if (!FF_VALUES.getDouble("FF_IMPOCREDINIZ").equals(Globs.DEF_DOUBLE)) {
            // Slots whose type is at most the 1-based selected period count as used in
            // settlements. Types 13 and 14 (0x0d, 0x0e) count as used against other taxes when
            // their compensation month is not after the selected index.
            for (int x = 1; x <= 30; x++) {
              // compensa crediti iva derivati dalle liquidazioni precedenti
              if (export.rs_dati.getInt("liqiva_compcredtype_" + x) <= cmb_vett.get("tipoliquid").getSelectedIndex() + 1) {
                FF_VALUES.put("FF_IMPOCREDCOMPLIQ", FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
              } else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 0x0d || export.rs_dati.getInt("liqiva_compcredtype_" + x) == 0x0e) {
                // crediti iva compensati con altri tributi fino al mese del periodo selezionato
                Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
                if (date != null) {
                  if (date.get(Calendar.MONTH) <= cmb_vett.get("tipoliquid").getSelectedIndex()) {
                    FF_VALUES.put("FF_IMPOCREDCOMPVAR", FF_VALUES.getDouble("FF_IMPOCREDCOMPVAR") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
                  }
                } else {
                  // A type 13/14 slot without a readable date is not counted, and the user is
                  // told.
                  Globs.mexbox(context,"Attenzione", "Nella tabella versamenti e crediti iva verificare la data di compensazione di un credito dell' anno precedente!\n\nL'importo del credito non verrà utlizzato!",JOptionPane.WARNING_MESSAGE);
                }
              }
            }
            // calcola credito
            FF_VALUES.put("FF_IMPOCREDRES", FF_VALUES.getDouble("FF_IMPOCREDRES") - FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ"));
            // Residual = opening credit - used in settlements - used against other taxes; for
            // example, 1000 - 300 - 200 = 500.
            FF_VALUES.put("FF_IMPOCREDRES", FF_VALUES.getDouble("FF_IMPOCREDRES") - FF_VALUES.getDouble("FF_IMPOCREDCOMPVAR"));
          }

          if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
          export.add_page();

        } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {

          // Communication form: every working map is cleared and the registers are loaded in full.
          FF_VALUES.clear();
          CT_VALUES.clear();
          CC_VALUES.clear();
          CR_VALUES.clear();
          CF_VALUES.clear();

          setta_filtri(null);

          setMessage(1, "Esecuzione Query...");

          // The register table drives calcola_comliqiva; a cancel can stop the print only before
          // pages are built.
          export.rs_dati = Tabregiva.findrecord(conn, null);

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);           // path stampa fissa

          // First page: the fixed part, the common fields, then scrivi_fissi(2).
          export.scrivi_fissi();
          setta_dati_comuni(0, coordi_ff, export.rs_dati);
          export.add_page(false);
          export.scrivi_fissi(2);

          // numero del modulo
          FF_VALUES.put("FF_MODULO", 1);

          // Cloned ranges, as in the telematic task; FF_MODULO numbers the modules printed.
          Calendar tmp_dateiniz = (Calendar)dateiniz.clone();
          Calendar tmp_datefine = (Calendar)datefine.clone();

          if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {

            // un modulo per ogni mese del periodo
            for (int mese = dateiniz.get(Calendar.MONTH); mese <= datefine.get(Calendar.MONTH); mese++) {

              tmp_dateiniz.set(Calendar.MONTH, mese);
              tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
              tmp_datefine.set(Calendar.DAY_OF_MONTH, 1);
              tmp_datefine.set(Calendar.MONTH, mese);
              tmp_datefine.set(Calendar.DAY_OF_MONTH, tmp_datefine.getActualMaximum(Calendar.DAY_OF_MONTH));

              // Row checks are off when archiving, because the telematic task has already run
              // calcola_comliqiva with checks for the same range.
              String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, mese, !archpdf);
              if (err.equals(Globs.RET_ERROR)) {
                return err;
              }

              // The month prints 1-based, so MONTH 3 prints as 4.
              FF_VALUES.put("FF_MESE", mese + 1);
              setta_dati_comuni(0, coordi_ff, export.rs_dati);
              export.add_page(false);
              export.scrivi_fissi(3);

              // incrementa il modulo
              FF_VALUES.put("FF_MODULO", FF_VALUES.getInt("FF_MODULO") + 1);
            }

          } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {

            // Quarterly: one run over the whole quarter; the module takes its number from the
            // FF_TRIM set by calcola_comliqiva.
            String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, null, !archpdf);
            if (err.equals(Globs.RET_ERROR)) {
              return err;
            }

            // Fourth quarter: the same fields the XML leaves out are blanked with DEF_STRING so
            // they print empty.
            if (tmp_datefine.get(Calendar.MONTH) == 11) {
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

            // ivadiff 2 in December adds a second module, numbered 5, with the same values.
            int ivadiff = Tabregiva.findLiqivaDiff(conn);
            if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == 11) {
              FF_VALUES.put("FF_TRIM", 5);
              // incrementa il modulo
              FF_VALUES.put("FF_MODULO", FF_VALUES.getInt("FF_MODULO") + 1);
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
        Globs.gest_errore(context, e, true, true);
        return Globs.RET_ERROR;
      } catch (IOException e) {
        Globs.gest_errore(context, e, true, false);
        return Globs.RET_ERROR;
      } catch (InterruptedException e) {
        Globs.gest_errore(context, e, true, false);
        // An interrupted join counts as a cancel.
        return Globs.RET_CANCEL;
      }

      // ret stays RET_OK unless the cancel listener changed it.
      return ret;
    }

        /**
         * Runs on the event thread: closes the document with the outcome, then, on success, saves
         * the protocol page count for register prints or stores the PDF for archiving prints.
         */
        @Override
        protected void done() {
            con1500_2017.this.baseform.progress.finish();
            try {
                String ret = (String) get();
                con1500_2017.this.export.end_doc(ret);
                if (ret.equals(Globs.RET_OK)) {
                    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
                        // scrivo il nuovo numero di prot. pagina oppure il singolo numero riepilogativo
                        // se ho stampato prot. dopo l'ultima pagina prot. utilizzzata
                        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
                            // The new last protocol is the starting page plus the pages printed,
                            // e.g. 40 + 3 = 43.
                            Integer lastnumfogli = con1500_2017.this.export.npagina_iniz.intValue() + 
                                                   con1500_2017.this.export.npagina.intValue();
                            boolean err = Tabprot.setLastProt(context,con1500_2017.this.conn, // connessione
                                           con1500_2017.this.tabregiva.getString("tabregiva_protpage"), //pagregiva
                                           txt_vett.get("annoliquid").getText(), // annoprot
                                           lastnumfogli, true);
                            if (!err) {
                                Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo fogli registro iva!",JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
                        // The PDF goes into the period's liqpdffile slot, which the view button
                        // reads, and the local file is then deleted.
                        if (archpdf) {
                            // se stampo su pdf e richiesto di arch. nella tabella liqiva scrivo il pdf
                            if (con1500_2017.this.export.file != null) {
                                DatabaseActions tab_liqiva = new DatabaseActions(context,con1500_2017.this.conn,"liqiva",gl.applic);
                                tab_liqiva.values.put("liqiva_anno",
                                           txt_vett.get("annoliquid").getText());
                                tab_liqiva.values.put("liqiva_liqpdffile_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1),
                                           Globs.filetoblob(con1500_2017.this.export.file));
                                tab_liqiva.where.put("liqiva_anno",
                                           txt_vett.get("annoliquid").getText());
                                if (!tab_liqiva.insert(Globs.DB_ALL)) {                                
                                    Globs.mexbox(context,"Errore","Errore salvataggio file pdf su archivio liquidazioni iva!",JOptionPane.ERROR_MESSAGE);
                                }
                                // cancello il file pdf appena scritto sul db
                                con1500_2017.this.export.file.delete();
                            }
                        }
                    }
                }
            } catch (ExecutionException e) {
                con1500_2017.this.export.end_doc(Globs.RET_ERROR);
                Globs.gest_errore(context, e, true, false);
            } catch (CancellationException e) {
                con1500_2017.this.export.end_doc(Globs.RET_CANCEL);
                Globs.gest_errore(context, e, true, false);
            } catch (InterruptedException e) {
                con1500_2017.this.export.end_doc(Globs.RET_CANCEL);
                Globs.gest_errore(context, e, true, false);
            }
            // Only an archiving print releases the semaphore, on every path, including failed and
            // cancelled runs, so the thread waiting on it is never left blocked.
            if (archpdf)
              con1500_2017.this.semaphore.release();
        }

        /**
         * Routes messages to the progress bar: codes 0 to 2 set a message line, and 3 ends the
         * bar.
         */
        public void setMessage(int what, String mess) {
            switch (what) {
                case 0:
                    con1500_2017.this.baseform.progress.setmex(0, mess);
                    break;
                case 1:
                    con1500_2017.this.baseform.progress.setmex(1, mess);
                    break;
                case 2:
                    con1500_2017.this.baseform.progress.setmex(2, mess);
                    break;
                case 3:
                    con1500_2017.this.baseform.progress.finish();
                    break;
            }
        }

    /**
     * Prints one register's VAT lines and sets its totals in CR_VALUES and vett_riep. A ventilated
     * register takes the ventilation result. Other registers sum their rows in the range by VAT
     * code, with sub-lines for intra-community and reverse-charge amounts. Returns RET_ERROR on a
     * refused row or an SQL error.
     */
    private String calcola_totali_righe() {
      try {
        // Totals start at DEF_DOUBLE for every register.
        CR_VALUES.clear();
        CR_VALUES.put("CR_IMPONREG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_IMPOSREG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTREG", Globs.DEF_DOUBLE);

        if (dateiniz == null || datefine == null) {
          return Globs.RET_ERROR;
        }

        // Ventilated registers print one column line per ventilation line, take their totals from
        // the first line and return RET_OK without reading any movement rows.
        if (export.rs_dati.getBoolean("tabregiva_ventilaz")) {
          vett_vent = Gest_Cont.calcola_ventilazione(conn, context, gl.applic, export.rs_dati.getString("tabregiva_code"), dateiniz, datefine);
          if (vett_vent != null && vett_vent.size() > 0) {
            for (int x = 0; x < vett_vent.size(); x++) {
              if (coordi_cc != null) {
                setta_dati(coordi_cc, export.rs_dati);
                /**
                 * Stampo i CICLICI
                 */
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

            if (vett_riep == null) {
              vett_riep = new ArrayList<MyHashMap>();
            }

            MyHashMap riep = new MyHashMap();
            riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
            // The summary entry and the register's total row (CR_VALUES below) take the
            // ventilation's totals, which every entry carries under its CC_ keys.
            riep.put("CC_IMPONREG", vett_vent.get(0).getDouble("CC_IMPONREG"));
            riep.put("CC_IMPOSREG", vett_vent.get(0).getDouble("CC_IMPOSREG"));
            riep.put("CC_TOTREG", vett_vent.get(0).getDouble("CC_TOTREG"));
            vett_riep.add(riep);

            CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CC_IMPONREG"), Main.gv.decconto));
            CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CC_IMPOSREG"), Main.gv.decconto));
            CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CC_TOTREG"), Main.gv.decconto));
          }
          return Globs.RET_OK;
        } else if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
          // A register with tabregiva_liquidiff is still listed; the flag only drops the interest
          // later.
          check_liquidiff = true;
        }

        // Same row filter as calcola_comliqiva: register code and range dates.
        String where = " @AND ivamov_codregiva = '" + export.rs_dati.getString("tabregiva_code") + "'";
        where = where.concat(" @AND ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
        where = where.concat(" @AND ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");

        where = where.replaceFirst("@AND", "WHERE");
        where = where.replaceAll("@AND", "AND");

        String tmp_query = "SELECT * FROM ivamov LEFT JOIN tabiva ON ivamov_codiva = tabiva_code LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
        tmp_query = tmp_query.concat(where);
        tmp_query = tmp_query.concat(" ORDER BY ");
        tmp_query = tmp_query.concat("ivamov_codiva");

        DatabaseActions tab = new DatabaseActions(context, conn, "ivamov", progname, false, false, false);
        ResultSet rs = tab.selectQuery(tmp_query);

        if (rs != null) {
          ArrayList<MyHashMap> aliqiva = new ArrayList<MyHashMap>();
          while (!rs.isAfterLast()) {
            Double tmp_imponib = Globs.DEF_DOUBLE;
            Double tmp_imposta = Globs.DEF_DOUBLE;

            // Document type 7 rows follow the same sign rule as in calcola_comliqiva.
            if (rs.getInt("tabdoc_typedoc") == 7) {
              /**
               * Per il tipo documento 7 imponibile e imposta sono sempre conteggiati in negativo
               */
              if (rs.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE) {
                tmp_imponib += rs.getDouble("ivamov_imponibile");
              } else {
                tmp_imponib += -rs.getDouble("ivamov_imponibile");
              }
              if (rs.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE) {
                tmp_imposta += rs.getDouble("ivamov_imposta");
              } else {
                tmp_imposta += -rs.getDouble("ivamov_imposta");
              }
            } else {
              tmp_imponib += rs.getDouble("ivamov_imponibile");
              tmp_imposta += rs.getDouble("ivamov_imposta");
            }

            // ################################# CONTROLLI SULLA RIGA ##############################
            boolean check = checkIvamovRow(rs);
            // #####################################################################################
            if (!check) {
              // Here the row check always runs, and rows with code type 4 are included.
              return Globs.RET_ERROR;
            }


            if (!rs.getBoolean("ivamov_compreg")) {
              /**
               * Le righe con ivamov_compreg non entrano nel totale imponibile del registro
               */
              CR_VALUES.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG") + tmp_imponib);
            }
            // Tax is added to the register total except for code type 2, and except for type 5 on
            // registers of type 0 or 2.
            boolean check_addimpos = true;
            if (rs.getInt("tabiva_typealiq") == 2) {
              check_addimpos = false;
            }
            if ((export.rs_dati.getInt("tabregiva_type") == 0
                    || export.rs_dati.getInt("tabregiva_type") == 2) && rs.getInt("tabiva_typealiq") == 5) {
              check_addimpos = false;
            }
            if (check_addimpos) {
              CR_VALUES.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG") + tmp_imposta);
            }
            // Finds the accumulated line for this VAT code; a new line is created when none exists
            // yet.
            int trovato = -1;
            for (int x = 0; x < aliqiva.size(); x++) {
              if (aliqiva.get(x).getString("CC_CODIVA").equalsIgnoreCase(rs.getString("ivamov_codiva"))) {
                trovato = x;
              }
            }
            if (trovato == -1) {
              MyHashMap valiva = new MyHashMap();
              valiva.put("CC_CODIVA", rs.getString("ivamov_codiva"));
              valiva.put("CC_PERCIVA", rs.getDouble("tabiva_percaliq"));
              valiva.put("CC_DESIVA", rs.getString("tabiva_descript"));
              valiva.put("CC_IMPONALIQ", tmp_imponib);
              valiva.put("CC_IMPOSALIQ", tmp_imposta);

              // typereg 1 feeds the intra-community amounts, in their compensation variant when
              // compreg is set; typereg 2 with compreg feeds the reverse-charge compensation
              // amounts.
              if (rs.getInt("ivamov_typereg") == 1) {
                if (rs.getBoolean("ivamov_compreg")) {
                  valiva.put("CC_IMPOINTRACOMP", tmp_imponib);
                  valiva.put("CC_IVAINTRACOMP", tmp_imposta);
                } else {
                  valiva.put("CC_IMPOINTRA", tmp_imponib);
                  valiva.put("CC_IVAINTRA", tmp_imposta);
                }
              } else if (rs.getInt("ivamov_typereg") == 2
                      && rs.getBoolean("ivamov_compreg")) {
                valiva.put("CC_IMPOREVCHCOMP", tmp_imponib);
                valiva.put("CC_IVAREVCHCOMP", tmp_imposta);
              }
              // The agricultural percentage is kept only for registers of type 0 and 2.
              if (export.rs_dati.getInt("tabregiva_type") == 0
                      || export.rs_dati.getInt("tabregiva_type") == 2) {
                valiva.put("CC_PERCAGRI", rs.getDouble("tabiva_percagri"));
              }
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
              } else if (rs.getInt("ivamov_typereg") == 2
                      && rs.getBoolean("ivamov_compreg")) {
                aliqiva.get(trovato).put("CC_IMPOREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IMPOREVCHCOMP") + tmp_imponib);
                aliqiva.get(trovato).put("CC_IVAREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IVAREVCHCOMP") + tmp_imposta);
              }
            }
            rs.next();
          }

          // The register totals are rounded, then copied into vett_riep for the summary part.
          CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG"), Main.gv.decconto));
          CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto));
          CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG")
                  + CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto));

          if (vett_riep == null) {
            vett_riep = new ArrayList<MyHashMap>();
          }

          MyHashMap riep = new MyHashMap();
          riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
          riep.put("CC_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG"));
          riep.put("CC_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG"));
          riep.put("CC_TOTREG", CR_VALUES.getDouble("CR_TOTREG"));
          vett_riep.add(riep);

          /**
           * Ordino il vettore aliquote Iva per codice Iva
           */
          Collections.sort(aliqiva, new Comparator<MyHashMap>() {
            // Lines are printed in VAT-code order.
            @Override
            public int compare(final MyHashMap object1, final MyHashMap object2) {
              return object1.getString("CC_CODIVA").compareTo(object2.getString("CC_CODIVA"));
            }
          });

          /**
           * prima passo per gli arrotondamenti
           */
          for (int x = 0; x < aliqiva.size(); x++) {
            // Each line is rounded before printing, and CC_TOTALIQ is the rounded taxable amount
            // plus the rounded tax.
            aliqiva.get(x).put("CC_IMPONALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ"), Main.gv.decconto));
            aliqiva.get(x).put("CC_IMPOSALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
            aliqiva.get(x).put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ")
                    + aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
            aliqiva.get(x).put("CC_IMPOINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA"), Main.gv.decconto));
            aliqiva.get(x).put("CC_IVAINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IVAINTRA"), Main.gv.decconto));


            // Agricultural companies add line taxable × percentage / 100 to CF_IMPOAGRPROFOR,
            // which the summary footer uses.
            if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
              if (!aliqiva.get(x).getDouble("CC_PERCAGRI").equals(Globs.DEF_DOUBLE)) {
                CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR")
                        + aliqiva.get(x).getDouble("CC_IMPONALIQ") * aliqiva.get(x).getDouble("CC_PERCAGRI") / 100.0);
              }
            }

            if (coordi_cc != null) {
              setta_dati(coordi_cc, rs);
              /**
               * Stampo i CICLICI
               */
              export.vettdc.put("CC_CODIVA", aliqiva.get(x).getString("CC_CODIVA"));
              export.vettdc.put("CC_PERCIVA", aliqiva.get(x).getDouble("CC_PERCIVA").toString());
              export.vettdc.put("CC_DESIVA", aliqiva.get(x).getString("CC_DESIVA"));
              export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPONALIQ").toString());
              export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IMPOSALIQ").toString());
              export.vettdc.put("CC_TOTALIQ", aliqiva.get(x).getDouble("CC_TOTALIQ").toString());

              // Every line also carries the register totals.
              export.vettdc.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG").toString());
              export.vettdc.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG").toString());
              export.vettdc.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG")
                      + CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto).toString());

              export.scrivi_ciclici(coordi_cc);

              // Sub-lines are printed after their VAT line only when their amounts differ from
              // DEF_DOUBLE.
              if (!aliqiva.get(x).getDouble("CC_IMPOINTRA").equals(Globs.DEF_DOUBLE)
                      || !aliqiva.get(x).getDouble("CC_IVAINTRA").equals(Globs.DEF_DOUBLE)) {
                setta_dati(coordi_cc, rs);
                /**
                 * Stampo i CICLICI
                 */
                export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
                export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie"));
                export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRA").toString());
                export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRA").toString());
                export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA")
                        + aliqiva.get(x).getDouble("CC_IVAINTRA"), Main.gv.decconto).toString());
                export.scrivi_ciclici(coordi_cc);
              }

              if (!aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").equals(Globs.DEF_DOUBLE)
                      || !aliqiva.get(x).getDouble("CC_IVAINTRACOMP").equals(Globs.DEF_DOUBLE)) {
                setta_dati(coordi_cc, rs);
                /**
                 * Stampo i CICLICI
                 */
                export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
                export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie (di compensazione)"));
                export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").toString());
                export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRACOMP").toString());
                export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRACOMP")
                        + aliqiva.get(x).getDouble("CC_IVAINTRACOMP"), Main.gv.decconto).toString());
                export.scrivi_ciclici(coordi_cc);
              }

              if (!aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").equals(Globs.DEF_DOUBLE)
                      || !aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").equals(Globs.DEF_DOUBLE)) {
                setta_dati(coordi_cc, rs);
                /**
                 * Stampo i CICLICI
                 */
                export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
                export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni reverse charge (di compensazione)"));
                export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").toString());
                export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").toString());
                export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP")
                        + aliqiva.get(x).getDouble("CC_IVAREVCHCOMP"), Main.gv.decconto).toString());
                export.scrivi_ciclici(coordi_cc);
              }
            }
          }
        }
      } catch (SQLException e) {
        // After an SQL error is reported, the method returns RET_ERROR.
        Globs.gest_errore(context, e, true, true);
        return Globs.RET_ERROR;
      }
      return Globs.RET_OK;
    }

		/**
		 * Same mapping as setta_dati_comuni for print layouts, with screen-specific variables: the
		 * year (the end date's year for custom periods), the print-mode text, the period text and
		 * the row number. Other names come from the working maps.
		 */
		public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
			try {

				String param = Globs.DEF_STRING;
				String valore = Globs.DEF_STRING;
				// Every call rescans the whole layout set from its first row.
				rs_coordi.first();

				while (!rs_coordi.isAfterLast()) {

					param = Globs.DEF_STRING;
					valore = Globs.DEF_STRING;

					// Objects other than 1 and 2 are skipped.
					if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
						rs_coordi.next();
						continue;
					}

					param = rs_coordi.getString("coordi_param");
					if (rs_coordi.getInt("coordi_object") == 2) {
						if (param.equalsIgnoreCase("ANNOLIQUID")) {
							valore = txt_vett.get("annoliquid").getText();
							if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13)
								valore = Globs.getCampoData(1, txt_vett.get("regdatefine").getDateDB());
						} else if (param.equalsIgnoreCase("STAMPAPROUFF")) {
							// The print-mode text is printed only for index 0; otherwise it stays
							// empty.
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
								valore = cmb_vett.get("stampaprouff").getSelectedItem().toString();
						} else if (param.equalsIgnoreCase("TIPOLIQUID")) {
							// Period text: custom ranges print the first five characters of each
							// date text. Items containing '/' print the part before it for monthly
							// companies and the part after it for quarterly ones.
							String periodo = cmb_vett.get("tipoliquid").getSelectedItem().toString();
							// periodo personalizzato: giorno/mese iniziale e finale
							if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
								periodo = txt_vett.get("regdateiniz").getText().substring(0,5) + " - " +
										  txt_vett.get("regdatefine").getText().substring(0,5);
							} else {
								if (periodo.contains("/")) { 
									if (Globs.AZIENDA.getInt("azienda_liqiva") == 0)
										periodo = periodo.substring(0, periodo.indexOf("/")); // MENSILE
									else
										periodo = periodo.substring(periodo.indexOf("/") + 1); // TRIMESTRALE
								}
							}
							valore = periodo;
						} else if (FF_VALUES.containsKey(param))
							valore = FF_VALUES.get(param).toString();
						else if (CT_VALUES.containsKey(param))
							valore = CT_VALUES.get(param).toString();
						else if (CC_VALUES.containsKey(param))
							valore = CC_VALUES.get(param).toString();
						else if (CR_VALUES.containsKey(param))
							valore = CR_VALUES.get(param).toString();							
						else if (CF_VALUES.containsKey(param))
							valore = CF_VALUES.get(param).toString();	
						else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
							// Progressive row number of dati, when a data set is given.
							if (dati != null)
								valore = String.valueOf(dati.getRow());
						}
					} else {
						if (dati != null) {
							valore = ConvColumn.convIntValues(param,dati.getString(param));
						}
					}

					// Type 1 rows go to the fixed map and the rest to the cyclic map.
					if (rs_coordi.getInt("coordi_type") == 1)
						export.vettdf.put(param, valore);
					else
						export.vettdc.put(param, valore);

					rs_coordi.next();
				}

			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			}
		}

  }



	/**
	 * Reacts to focus loss on the data fields: the year reloads the record and the VP fields, the
	 * start date recomputes the end date, and every field then refreshes its description.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) { 
			if (arg0.getSource() instanceof MyTextField) {
				MyTextField txt = (MyTextField) arg0.getSource();
				if (txt == null) return;
				// A year change reloads the settlement data; a start-date change recomputes only
				// the end date. For example, a typed 10 April on a quarterly company gives 30
				// June.
				if (txt.equals(txt_vett.get("annoliquid")))
					settaLiqiva();
				else if (txt.equals(txt_vett.get("regdateiniz")))
					setRegdateValues(txt_vett.get("regdateiniz").getDateDB());
			} 
			// Descriptions are refreshed for every component, but only changed fields trigger
			// lookups.
			settaText(arg0.getComponent());
		}
	}

	// ----------------------------
	// CLASSE TOOLBAR LISTENER
	// ----------------------------
	private class TBListener implements ActionListener {

		/**
		 * The external-program button opens the management program tied to the focused field, then
		 * gives focus back; every other toolbar button goes to the toolbar's esegui.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) { // -- Richiama programma di GESTIONE Tabelle dove si trova il componente 
				if (getCompFocus() == txt_vett.get("codregiva")) 
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("intermediario")) 
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("annoliquid")) 
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
				else 
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			} 
			else baseform.getToolBar().esegui(con1500_2017.this, conn, (JButton)event.getSource(), progname);
		}
	}
}
