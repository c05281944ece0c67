/*
 * Builds a Swing filter form that prints accounting movements (movcon rows joined with their
 * registration header and causal) either as a plain movement list or as the general journal. The
 * user's date, number and competence ranges, causal selection, advanced filters and launch keys
 * are turned by setta_filtri into a shared WHERE string, used both by the selection lists and by
 * the print. stampa validates with checkDati, prepares a Print_Export and then runs a SwingWorker
 * that streams the query, groups rows by registration and by day or month, and fills value maps
 * that the layout records read through setta_dati. For the official journal print the worker also
 * writes the print row number back on each movement and the running totals on the libgior record,
 * on a separate non-autocommit connection that done() rolls back on failure. When requested, each
 * registration is first checked for anomalies and only anomalous registrations are printed.
 */
package program.contabilitue0;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Libgior;
import program.db.aziendali.Tabiva;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.Popup_Lista;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

//--------------------------------------------------------------------
//Programma      :   Stampa movimenti contabili
//--------------------------------------------------------------------

public class con0100 extends Application {

	/**
	 * progname identifies this program to the toolbar, the selection lists and every
	 * DatabaseActions instance; tablename is the base table for the lists and for the anomaly
	 * re-query.
	 */
	private static final long serialVersionUID = 1L;
	private String progname = "con0100";
	private String tablename = "movcon";
	
	/**
	 * Company-database connection opened in the constructor and shared by the lists, the
	 * validation queries and the streaming print query; finalize closes it.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Full filter rebuilt from scratch by every setta_filtri call; the print worker reads it after
	 * calling setta_filtri(null) and appends the causal authorisation restriction, so any list
	 * opened in between overwrites it.
	 */
	private String WHERE;
	
	/**
	 * Message texts are translated once at construction; the anomaly checks put them into
	 * CC_VALUES under CC_CAUSCON, so they are printed instead of the causal description.
	 */
	private String ERR_GENERICO = Lang.traduci("Errore generico in ricerca database");
	private String ERR_TESTATA  = Lang.traduci("Testata contabile inesistente");
	private String ERR_CAUSALE  = Lang.traduci("Causale contabile inesistente");
	private String ERR_SOGGETTO = Lang.traduci("Soggetto inesistente alla riga ");
	private String ERR_CONTO    = Lang.traduci("Conto inesistente alla riga ");
	private String ERR_SBILANCIO = Lang.traduci("Sbilancio tra dare e avere di ");
	private String ERR_IVAERROR = Lang.traduci("Registrazione iva inesistente");
	private String ERR_IVACLIFOR = Lang.traduci("Soggetto errato nel registro iva");
	private String ERR_IVAALIQ = Lang.traduci("Aliquota iva errata nel registro iva");
	private String ERR_IVAIMPON = Lang.traduci("Imponibile errato nel registro iva");
	private String ERR_IVAIMPOS = Lang.traduci("Imposta errata nel registro iva");
	private String ERR_IVAIMPOT = Lang.traduci("Totale documento del registro iva non corretto");
	

	/**
	 * Advanced-filter panel built in initialize; its where fragment is appended only to WHERE, and
	 * settaPredef clears it when defaults are restored.
	 */
	private RicAvanz ricavanz = null;
	
  // Array dei tipi di stampa
	private String[] TIPOSTAMPA_ITEMS = new String[] {"Movimenti contabili", "Libro giornale"};

  // Array degli ordinamenti di stampa
	private String[] ORDERBY_ITEMS = new String[] {"Data e numero", "Causale"};

	/**
	 * Form frame holding the toolbar, tabs, progress bar and the data/open-mode state; it stays
	 * null if the constructor fails to connect.
	 */
	public Lis_Form baseform = null;
	/**
	 * Recreated by every stampa call; it holds the streamed result set rs_dati, the row and page
	 * counters and the output writers that the worker methods all share.
	 */
	private Print_Export export = null;
	
//--------------------------------------------------------------------
// Costruttore 
//--------------------------------------------------------------------
	public con0100(Gest_Lancio gl, String args) {
	  
	  // The connection is opened before any UI exists; on failure the constructor returns at once,
	  // so gl, gc and baseform remain unset and no later step runs.
	  conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
	  if (conn == null) {
	    Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
	    return;
	  }
	  
		// gl must be stored before Gest_Color and initialize use it, components must exist before
		// gc.setComponents, events need the toolbar built by initialize, and settaPredef runs last
		// because it reads and writes the finished fields.
		this.gl=gl;
		gc = new Gest_Color(gl.applic);
	  initialize();
	  gc.setComponents(this);
	  settaeventi();
	  settaPredef();
	}
	  
	@Override
	public void settaPredef() {
	  // Resets the form to non-print mode and applies the stored defaults before the date fields
	  // are filled.
	  settacampi(Globs.MODE_NOPRINT, true);

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	  // The start date is the company's management year (azienda_annogest) followed by -01-01, so
	  // the default range runs from the start of that year to the current date.
	  String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
	  String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
	  if (txt_vett.get("regdateiniz").isVisible())
      txt_vett.get("regdateiniz").setMyText(docdateiniz);
    if (txt_vett.get("regdatefine").isVisible())
      txt_vett.get("regdatefine").setMyText(docdatefine);
    
    // The same checkbox has a different meaning per print type: for the movement list it includes
    // movements already on the journal, for the journal it reprints them; the journal type also
    // disables the advanced-filter tab.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0)
    	chk_vett.get("stampaboll").setText(Lang.traduci("Stampa i movimenti passati in bollato"));
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
    	chk_vett.get("stampaboll").setText(Lang.traduci("Ristampa i movimenti già passati in bollato"));
    	baseform.tabbedpane.setEnabledAt(1,false);
    }
    
		// Clears any advanced filter so that a reset form applies only its visible fields.
		if (ricavanz != null)
		  ricavanz.clearWhere();
	}
	
	/**
	 * Returns the column list that follows ORDER BY for both the main print query and the
	 * per-registration anomaly query; any printorder index other than 0 or 1 gives an empty
	 * string.
	 */
	public String getOrderByCol() {
	  String col = "";
	  if (cmb_vett.get("printorder").getSelectedIndex() == 0) // Data e numero
	    col = "movcon_date ASC,movcon_num ASC, movcon_riga ASC";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 1) // Causale 
      col =	"movcon_causconta,movcon_date ASC,movcon_num ASC, movcon_riga ASC";
	  // Every order ends with date, number and row, which keeps the rows of one registration
	  // adjacent; the print loop depends on this to detect a registration change by comparing
	  // consecutive rows.
	  return col;
	}
	 
  @Override
  public void settaStato() {

    // Enables or disables every label, field, button, combo and checkbox together from
    // baseform.stato_dati; text areas and radio buttons are not looped here but are still handed
    // to setKeysData.
    for (Map.Entry<?, MyLabel> entry : lbl_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<?, MyTextField> entry : txt_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<?, MyButton> entry : btn_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<?, MyComboBox> entry : cmb_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<?, MyCheckBox> entry : chk_vett.entrySet()) {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    
    // Applied after the bulk enable step so that launch key settings can override it for
    // individual components.
    gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  // Funzione per settare il testo (RecordName) di un componente
  public void settaText(Component comp) {
	}
  
  // Funzione per settare i campi componenti alla classe
  @Override
	public void settacampi(int openmode, boolean settaval) {
	  
	  // Returns without any effect while the form has not been built.
	  if (baseform == null)
	    return;

	  // Component state is refreshed on both paths, but settaText runs only when setOpenMode
	  // succeeds.
	  boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
      return;
		}
		
		settaStato();
		settaText(null);
	} 
	
	/**
	 * No key fields exist on this form, so the key check always passes.
	 */
	public Boolean checkChiavi() {
	  
	  return true;
	}

	/**
	 * Only the journal print is validated; for the movement list this always returns true, and any
	 * false result stops stampa before an export is created.
	 */
	public Boolean checkDati() {
    
    // Controllo congruità delle date - controllo ordinamento date
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) { // Se è stampa libro giornale
      // chartocalendar yields null for text it cannot parse, which is how an empty or invalid date
      // is caught here.
      Calendar data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
      Calendar data_fine = Globs.chartocalendar(txt_vett.get("regdatefine").getText());
      if (data_iniz == null) { // Data iniziale non valida
        Globs.mexbox(context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("regdateiniz"));
        return false;
      }
      if (data_fine == null) { // Data finale non valida
        Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("regdatefine"));
        return false;
      }
      // A start date later than the end date is refused and focus goes to the end date.
      if (data_iniz.compareTo(data_fine) > 0) {
        Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("regdatefine"));
        return false;
      }

      // Controllo se l'elaborazione è a cavallo di due anni differenti
      if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR)) {
        Globs.mexbox(context, "Attenzione", "Non è possibile stampare il libro giornale a cavallo di anni diversi!", JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("regdateiniz"));
        return false;
      }

      // Recupero dal libro giornale i valori di progressione per l'anno considerato
      MyHashMap libgior = DatabaseActions.getMyHashMapFromRS(Libgior.findrecord(conn, data_iniz.get(Calendar.YEAR)));
      if (libgior == null || libgior.isEmpty()) {
        Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella dati libro giornale!\n\nNon è possibile continuare l'operazione.\n", JOptionPane.ERROR_MESSAGE);
        baseform.setFocus(txt_vett.get("regdateiniz"));
        return false;
      }
      
      // Se la data iniziale del periodo da elaborare è diversa da quella del primo movimento dell'anno
      // controllo se è già stato stampato il periodo precedente sul libro giornale bollato e in caso di
      // esito negativo chiedo conferma per procedere
      DatabaseActions tab_movcon = null;
      ResultSet movcon = null;
      // The check for earlier unprinted movements runs only when the range does not begin at the
      // very start of the year: a start day after the 1st, a month after January, or a start
      // number above 1.
      if (data_iniz.get(Calendar.DAY_OF_MONTH) > 1 || data_iniz.get(Calendar.MONTH) > Calendar.JANUARY || txt_vett.get("regnuminiz").getInt() > 1) {
        // Each condition is written with a leading @AND placeholder; the first is turned into
        // WHERE and the rest into AND, so " @AND a @AND b" becomes " WHERE a AND b".
        String where = Globs.DEF_STRING;
        where = where.concat(" @AND movcon_date >= '"+data_iniz.get(Calendar.YEAR)+"-01-01"+"'");
        where = where.concat(" @AND movcon_date < '"+txt_vett.get("regdateiniz").getDateDB()+"'");
        where = where.concat(" @AND movcon_num >= 0");
        // When a start number is given, movements numbered below it are also required, in addition
        // to being dated before the start date.
        if (txt_vett.get("regnuminiz").getInt() > 1)
          where = where.concat(" @AND movcon_num < "+txt_vett.get("regnuminiz").getInt());
        where = where.concat(" @AND movcon_numgiornale = 0");
        where = where.replaceFirst("@AND","WHERE");
        where = where.replaceAll("@AND","AND");
        
        // Apro la query nel db
        tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);
        // Uses the main connection with a DatabaseActions that is not meant to write; any row
        // found means an earlier movement of the year still has movcon_numgiornale = 0.
        movcon = tab_movcon.selectQuery("SELECT * FROM movcon"+where);
        try {
          // Answering anything other than the first option cancels the print.
          if (movcon != null && movcon.first()) { // Se esistono movimenti chiede conferma
            Object [] opt = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(context, "Attenzione", "Esistono movimenti precedenti non stampati nel giornale bollato\n\nProcedere comunque?\n", 
                                      JOptionPane.WARNING_MESSAGE, 
                                      JOptionPane.YES_NO_OPTION,
                                      null, opt, opt[1]);
            if (retmsg != 0) 
              return false;
          }
        }
        catch (SQLException e) {
          // An SQL error here only prints the stack trace and validation continues as if no
          // earlier movements existed.
          e.printStackTrace();
        }
      }

      // Index 1 of stampaprouff is the official print, which updates movements and libgior, so it
      // asks for one more confirmation.
      if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
        Object [] opt = {"    Si    ", "    No    "};
        int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", 
                                  JOptionPane.WARNING_MESSAGE, 
                                  JOptionPane.YES_NO_OPTION,
                                  null, opt, opt[1]);
        if (retmsg != 0) 
          return false;
      }
    }
    
    return true;
	}

	// Funzione che setta le condizioni di filtro della ricerca
	// Viene chiamata sia dalla stampa, sia dalle varie Liste
	// I filtri possono essere nei campi, nelle liste, fissi o generici
	public String setta_filtri(ArrayList<String> sel_filters) {
	  // tmp_where holds the fragment just built, ret_filters only the fragments whose field name
	  // appears in sel_filters, and WHERE every active fragment.
	  String tmp_where = Globs.DEF_STRING;
	  String ret_filters = Globs.DEF_STRING; // filtri dei soli componenti richiesti in sel_filters
	  String popfilter = Globs.DEF_STRING;
	  
	  WHERE = Globs.DEF_STRING; // filtro totale
	  
	  // check date
	  if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
      tmp_where = " @AND movcon_date >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
      WHERE = WHERE + tmp_where;
      // Lists pass the names of the fields they want applied, so the start list passes regdatefine
      // and shows only registrations up to the chosen end date; a null list returns an empty
      // string.
      if (sel_filters != null && sel_filters.contains("regdateiniz"))
        ret_filters = ret_filters + tmp_where;
  	}
    
    if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
      tmp_where = " @AND movcon_date <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
      WHERE = WHERE +tmp_where;
      if (sel_filters != null && sel_filters.contains("regdatefine"))
        ret_filters = ret_filters + tmp_where;
    }
    
    // check numeri
    if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
      tmp_where = " @AND movcon_num >= "+txt_vett.get("regnuminiz").getInt();
      WHERE = WHERE + tmp_where;
      if (sel_filters != null && sel_filters.contains("regnuminiz"))
        ret_filters = ret_filters + tmp_where;
    }
    if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
      tmp_where = " @AND movcon_num <= "+txt_vett.get("regnumfine").getInt();
      WHERE = WHERE + tmp_where;
      if (sel_filters != null && sel_filters.contains("regnumfine"))
        ret_filters = ret_filters + tmp_where;
    }
    
    // check date competenza
	  if (txt_vett.get("dtcompetenza_iniz").isVisible() && !txt_vett.get("dtcompetenza_iniz").getText().isEmpty()) {
      tmp_where = " @AND movcon_dtcompetenza >= '"+txt_vett.get("dtcompetenza_iniz").getDateDB()+"'";
      WHERE = WHERE + tmp_where;
      if (sel_filters != null && sel_filters.contains("dtcompetenza_iniz"))
        ret_filters = ret_filters + tmp_where;
  	}
    
    if (txt_vett.get("dtcompetenza_fine").isVisible() && !txt_vett.get("dtcompetenza_fine").getText().isEmpty()) {
      tmp_where = " @AND movcon_dtcompetenza <= '"+txt_vett.get("dtcompetenza_fine").getDateDB()+"'";
      WHERE = WHERE +tmp_where;
      if (sel_filters != null && sel_filters.contains("dtcompetenza_fine"))
        ret_filters = ret_filters + tmp_where;
    }

    // Check stampa bollato
    if (chk_vett.get("stampaboll").isVisible() && !chk_vett.get("stampaboll").isSelected()) {
      tmp_where = " @AND movcon_numgiornale = 0";
      WHERE = WHERE + tmp_where;
      if (sel_filters != null && sel_filters.contains("stampaboll"))
        ret_filters = ret_filters + tmp_where;
    }
    
    // check popup filters
    popfilter = btn_vett.get("causali_lis").getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE = WHERE + tmp_where;
    }
    
    // check filtri avanzati
    if (ricavanz != null && ! ricavanz.getWhere().isEmpty())
      WHERE = WHERE.concat(ricavanz.getWhere());
    
    // Launch keys map a column name to a list of operator/value pairs; each pair adds a condition,
    // with the value always quoted as a string.
    if (gl.fixkeys != null) {
      for (Map.Entry<?,?> entry : gl.fixkeys.entrySet()) {
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
        for (int x = 0; x < tmp_vett.size(); x++) {
          WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
        }
      }      
    }

    // Only the first placeholder becomes WHERE; the result is stored in the WHERE field, while the
    // caller receives just the selected subset.
    WHERE = WHERE.replaceFirst("@AND","WHERE");
    WHERE = WHERE.replaceAll("@AND","AND");
    ret_filters = ret_filters.replaceFirst("@AND","WHERE");
    ret_filters = ret_filters.replaceAll("@AND","AND");
    return ret_filters;
  }
  

	/**
	 * The external-program toolbar button opens the con0000 dialog when one of the four range
	 * fields has focus, then returns focus to the focused component; every other toolbar button
	 * goes to the toolbar's standard handler with this form and connection.
	 */
	private class TBListener implements ActionListener {
	 
	  public void actionPerformed(ActionEvent event) {
		  
		  if (event.getSource() == baseform.getToolBar().btntb_progext) {
		    if (getCompFocus() == txt_vett.get("regdateiniz")) {
		      MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
		    }
		    else if (getCompFocus() == txt_vett.get("regdatefine")) {
		      MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
		    }
		    else if (getCompFocus() == txt_vett.get("regnuminiz")) {
		      MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
		    }
		    else if (getCompFocus() == txt_vett.get("regnumfine")) {
		      MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
		    }
		   
		    getCompFocus().requestFocusInWindow();
			}
			else
	      		baseform.getToolBar().esegui(con0100.this, conn, (JButton)event.getSource(), progname);	
		}
	  
	}

	// Inizializza gli eventi associati al form e ai suoi componenti
	public void settaeventi() {
	  
		// On each focus loss the listener calls settaText with the component that lost focus.
		baseform.setDatiFocus(focusListener);
		// The start list shows one line per registration (grouped by date and number), newest
		// first, restricted by the current end date; choosing a line fills both the start date and
		// the start number.
		btn_vett.get("btn_reginiz").addActionListener(new ActionListener()  {
		  public void actionPerformed(ActionEvent arg0) { 
		    txt_vett.get("regdateiniz").requestFocusInWindow();
		    ArrayList<String> sel_filters = new ArrayList<String>();
		    sel_filters.add("regdatefine");

		    ListParams lp = new ListParams("movcon");
		    lp.PRG_NAME = progname;
		    lp.LISTNAME = "btn_reginiz";
		    lp.LARGCOLS = new Integer[] {100, 70, 70};
		    lp.NAME_COLS = new String[] {"Data","Numero","Causale"};
		    lp.DB_COLS = new String[] {"movcon_date", "movcon_num", "movcon_causconta"};
		    // Calling setta_filtri also rebuilds the WHERE field as a side effect, so opening a
		    // list changes the filter that a later print recomputes anyway.
		    lp.WHERE = setta_filtri(sel_filters);
		    lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
		    lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
		    
		    // Apre la lista
		    HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);
		    // An empty map means the list was closed without a choice, and the fields are left as
		    // they were.
		    if (valoresel.size() != 0) { // Se è stato selezionato un itemlista
		      txt_vett.get("regdateiniz").setMyText(valoresel.get("movcon_date"));
		      txt_vett.get("regnuminiz").setMyText(valoresel.get("movcon_num"));
        }
		  }
		});
    // Mirror of the start list: restricted by the start date, and a choice fills the end date and
    // end number.
    btn_vett.get("btn_regfine").addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent arg0) { 
        txt_vett.get("regdatefine").requestFocusInWindow();
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("regdateiniz");

        ListParams lp = new ListParams("movcon");
        lp.PRG_NAME = progname;
        lp.LISTNAME = "btn_regfine";
        lp.LARGCOLS = new Integer[] {100, 70, 70};
        lp.NAME_COLS = new String[] {"Data","Numero","Causale"};
        lp.DB_COLS = new String[] {"movcon_date", "movcon_num", "movcon_causconta"};
        lp.WHERE = setta_filtri(sel_filters);
        lp.GROUPBY = " GROUP BY movcon_date,movcon_num";
        lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC";
        
        // Apre la lista
        HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);
        if (valoresel.size() != 0) { // Se è stato selezionato un itemlista
          txt_vett.get("regdatefine").setMyText(valoresel.get("movcon_date"));
          txt_vett.get("regnumfine").setMyText(valoresel.get("movcon_num"));
        }
      }
    });
    // Opens the journal data program ges3250 restricted by a fixed key to the year of the current
    // start date.
    btn_vett.get("vislibgior").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {

        Calendar data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
        String param = " --fixkeys=libgior_anno="+data_iniz.get(Calendar.YEAR);	
        MyClassLoader.execPrg(context, "ges3250", param,  Gest_Lancio.VISMODE_DLG);
      }
    });
		
		// Associa ai campi di testo i pulsanti di selezione iniziale/finale e il tasto programma esterno della toolbar
		Globs.gest_event(txt_vett.get("regdateiniz"), btn_vett.get("btn_reginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnuminiz"), btn_vett.get("btn_reginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regdatefine"), btn_vett.get("btn_regfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnumfine"), btn_vett.get("btn_regfine"), baseform.getToolBar().btntb_progext);
		
	}

	/**
	 * Relays every focus loss on the form's data fields to settaText.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) { }
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	 
		
/*------------------------------------------------------------------------ 
							STAMPA
------------------------------------------------------------------------*/	
	public Boolean stampa(String destin) {
	  
	  
	  // Validation comes first; a refusal returns false before any Print_Export is created.
	  if (!checkDati()) 
	    return false;

	  // Setta le variabili di stampa
	  export = new Print_Export(null, context, gl);
	  // The layout code selected in the toolbar and the destination are set first, then the output
	  // file; if either step fails the print is abandoned.
	  if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) // Setta i dati generali di stampa
      return false;
	  if (!export.settaFile()) // Setta le variabili di gestione per il tipo di stampa selezionata
		  return false;
	  

	  // Create a task that performs the long running operation.
	  baseform.progress.init(0, 100, 0, true);
	  
    // The worker runs the whole print off the event thread; its fields are the state shared by
    // doInBackground, the cancel listener, setta_dati, the anomaly checks and done.
    class MyTask extends SwingWorker<Object, Object> {
      
      /**
       * Columns that the query always selects, whatever the layout asks for; the grouping, anomaly
       * and journal update logic read them by name.
       */
      private ArrayList<String> fixcols = null;
      private String coordi_code = baseform.getToolBar().coordi_code;
      /**
       * CT holds registration-header values, CC the current movement row, CR the group totals (day
       * or month) and CF the grand totals; setta_dati looks them up by layout parameter name.
       */
      private MyHashMap CT_VALUES = new MyHashMap();
      private MyHashMap CC_VALUES = new MyHashMap();
      private MyHashMap CR_VALUES = new MyHashMap();
      private MyHashMap CF_VALUES = new MyHashMap();
      /**
       * Held as a field so that the cancel button listener can abort the running query.
       */
      private Statement st = null;
      private String query = "";
      /**
       * Final result handed to end_doc; the cancel listener can set it to RET_CANCEL while the
       * worker is running.
       */
      private String ret = Globs.RET_OK;
      private DatabaseActions tab_movcon = null;
      private DatabaseActions tab_libgior = null;
      /**
       * Separate connection with autocommit off that carries all journal updates, so done() can
       * roll them back as one unit.
       */
      private Connection tmpconn = null;
      private MyHashMap old_libgior = null;
      
      /**
       * Progress values read from libgior at the start of a journal run; setta_dati adds them to
       * the row counter and the totals, so the printed journal continues from the previous
       * printing.
       */
      private Integer lastrigagiorn = Globs.DEF_INT;
      private Double lastprogdare = Globs.DEF_DOUBLE;
      private Double lastprogavere = Globs.DEF_DOUBLE;
      private Connection conn_anomal = null;
      /**
       * Set only when doInBackground reaches its end; any early return or exception leaves it
       * false, which makes done() roll back tmpconn.
       */
      private boolean completato = false;
      
      @Override
      protected String doInBackground() {

         // Anomaly result of the current registration, computed on its first row and reused for
         // its remaining rows.
         boolean check_anomal = false;
        	 
        try {
           
          // Esegue la query di estrazione dati
          setta_filtri(null);
          
          fixcols = new ArrayList<String>();
          fixcols.add("movcon_date");
          fixcols.add("movcon_num");
          fixcols.add("movcon_riga");
          fixcols.add("movcon_tipoconto");
          fixcols.add("movcon_sottoconto");
          fixcols.add("movcon_sezione");
          fixcols.add("movcon_importo");
          fixcols.add("regcon_date");
          fixcols.add("regcon_num");
          fixcols.add("regcon_doccode");
          fixcols.add("regcon_docdate");
          fixcols.add("regcon_docnum");
          fixcols.add("regcon_docgroup");
          fixcols.add("regcon_rifdoccode");
          fixcols.add("regcon_rifdocdate");
          fixcols.add("regcon_rifdocnum");
          fixcols.add("regcon_rifdocgroup");
          fixcols.add("regcon_codregiva");
          fixcols.add("regcon_numregiva");
          fixcols.add("regcon_codregivacomp");
          fixcols.add("regcon_numregivacomp");
          fixcols.add("regcon_causconta");
          fixcols.add("causcon_code");
          fixcols.add("causcon_descript");
          		  
  		  // When the user is restricted to certain causals, the journal print is refused outright;
  		  // the movement list instead gets the restriction appended to WHERE.
  		  String query_aut = Abilcaus.getAutQuery(Abilcaus.getCausAut(gl.applic),"movcon_causconta");
  		  if (!Globs.checkNullEmpty(query_aut)) {
			 if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
		    	  Globs.mexbox(context, "Attenzione", "La stampa non può essere eseguita poichè sono presenti restrizioni sulle causali contabili!", JOptionPane.WARNING_MESSAGE);
		    	  return Globs.RET_CANCEL;
		      }
  		
  		  // The restriction fragment uses the same @AND placeholder: with no filter at all its
  		  // first placeholder must become WHERE, otherwise every placeholder becomes AND.
  		  if (Globs.checkNullEmpty(WHERE)) {
   	   	  	query_aut = query_aut.replaceFirst("@AND","WHERE");
		    query_aut = query_aut.replaceAll("@AND","AND");
   	      } else {
   	   	 	query_aut = query_aut.replaceAll("@AND","AND");
   	      }	
  		  WHERE = WHERE.concat(query_aut);
  	 	  }
 
          String orderby = getOrderByCol();
          // Coordi.getQuery builds the SELECT from the layout, the fixed columns, WHERE and the
          // order; the result must include the totcount column read after the first row.
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
          System.out.println(query);
          
          setMessage(1, "Esecuzione Query...");

          // Create a read-only forward-only cursor in streaming mode
          st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          // Following the code's own note, the cursor streams rows forward only, so rs_dati is
          // walked strictly with next() and isAfterLast() and is never repositioned.
          st.setFetchSize(Integer.MIN_VALUE);
          
          // Listeners left by earlier prints are removed so that only this task reacts to the
          // cancel button.
          for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
            baseform.progress.btn_annulla.removeActionListener(act);
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel())
                return; 
              Object [] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
                                        JOptionPane.WARNING_MESSAGE,  
                                        JOptionPane.YES_NO_OPTION,
                                        null, opt, opt[1]);
              if (retmsg != 0) 
                return; // esce senza fare niente
              // Se risponde affermativamente
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                st.cancel(); // Cancella la query
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException e1) {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });
         
          // The query runs on its own thread that is joined at once; an interruption while waiting
          // reaches the InterruptedException handler and ends as a cancellation.
          Thread t = new Thread(new Runnable()  {
            public void run() {
              try {
                export.rs_dati = st.executeQuery(query);
              }
              catch (SQLException e) {
                Globs.gest_errore(context, e, true, true);
              }
             
            }
          });
          t.start();
          t.join();
          
          if (baseform.progress.isCancel())
            return Globs.RET_CANCEL;
          // next() places the cursor on the first row; the loop then tests isAfterLast, so every
          // loop path must end with a next() call.
          if (export.rs_dati == null) 
            return Globs.RET_NODATA;
          else if (!export.rs_dati.next())
            return Globs.RET_NODATA;
          
          // Crea i cursori per i dati di testata, corpo totale di colonna, di riga e di fine
          ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
          ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
          ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
          
          if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) { // Se è stampa libro giornale
            
            // Apre la connessione 
            tmpconn = Globs.DB.connetti(Database.DBAZI, true);
            Database.setCommit(tmpconn, false);
            
            // Writers exist only for the official print; the update block below runs under exactly
            // the same condition, so it never meets a null tab_movcon.
            if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
              tab_libgior = new DatabaseActions(context, tmpconn, "libgior", progname, true, false, false);
              tab_movcon = new DatabaseActions(context, tmpconn, "movcon", progname, true, false, false);
            }

            // Recupero il numero di pagina con cui ripartire dal libro giornale
            Calendar data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
            ResultSet libgior = Libgior.findrecord(tmpconn, data_iniz.get(Calendar.YEAR));
            if (libgior == null) {
              Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella dati libro giornale!\n\nNon è possibile continuare l'operazione.\n", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_ERROR;
            }
            // The page number and row number to resume from, and the previous dare/avere running
            // totals, are taken from the year's libgior record.
            export.npagina_iniz = libgior.getInt("libgior_pagegiorn");
            lastrigagiorn = libgior.getInt("libgior_rigagiorn");
            lastprogdare = libgior.getDouble("libgior_progrdare");
            lastprogavere = libgior.getDouble("libgior_progravere");
            libgior.close();
          }
          
          // A questo punto può inizializzare tutte le funzioni di gestione stampa
          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
          if (coordi_ff != null)
            setta_dati(coordi_ff);
          export.scrivi_fissi(); // Stampa in automatico tutti i campi di stampa considerati fissi (es.intestazione)
          
          // Setta le variabili globali per la stampa
          export.tot_row = export.rs_dati.getInt("totcount");
          baseform.progress.init( 0, export.tot_row, 0, false);
          
          //Se l'elaborazione è di tipo con controllo errori, apre una connessione diversa
          if (chk_vett.get("reganomal").isSelected()) 
            conn_anomal = Globs.DB.connetti(Database.DBAZI, true);
          
          // Per ogni riga nel RS 
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();
          Calendar save_date = null;
          Calendar curr_date = null;
          boolean change_ct = false;
          boolean change_cr = false;
          boolean change_anno = false;
          String curr_reg = Globs.DEF_STRING;
          String save_reg = Globs.DEF_STRING;
          while (!export.rs_dati.isAfterLast()) {
            
            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }
            // Integer percentage: at row 25 of 200 the message is 2500 / 200 = 12 %.
            export.cur_row++;
            baseform.progress.setval(export.cur_row); // Aggiorna valori Bar
            setMessage( 2, (export.cur_row*100)/export.tot_row+" %");
            setMessage( 1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);
              
            // Reset for every row with zero amounts and the causal description; the anomaly check
            // may replace CC_CAUSCON with an error text.
            CC_VALUES.clear();
            CC_VALUES.put("CC_DARE", Globs.DEF_DOUBLE);
            CC_VALUES.put("CC_AVERE", Globs.DEF_DOUBLE);
            CC_VALUES.put("CC_CAUSCON", export.rs_dati.getString("causcon_descript")); // Default
            
            // The registration key is the date text followed by the number, so a change in either
            // one marks a new registration.
            curr_reg  = export.rs_dati.getString("movcon_date")+export.rs_dati.getString("movcon_num");
            curr_date = Globs.chartocalendar(export.rs_dati.getString("movcon_date"));
            if (export.cur_row == 1) 
              save_date = Globs.chartocalendar(export.rs_dati.getString("movcon_date"));
            
            // Accumula dati
            if (export.rs_dati.getInt("movcon_sezione") == 0) // sezione dare
              CC_VALUES.put("CC_DARE", export.rs_dati.getDouble("movcon_importo"));
            else // sezione avere
              CC_VALUES.put("CC_AVERE", export.rs_dati.getDouble("movcon_importo"));

            // Grand totals accumulate for every streamed row, before the export-type branch, so
            // rows later skipped by the anomaly filter are still counted.
            CF_VALUES.put("CF_TOTDARE", CF_VALUES.getDouble("CF_TOTDARE") +CC_VALUES.getDouble("CC_DARE"));
            CF_VALUES.put("CF_TOTAVERE", CF_VALUES.getDouble("CF_TOTAVERE") +CC_VALUES.getDouble("CC_AVERE"));
            
            // Se è spool/debug riporta tutti i dati sequenzialmente
            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              if (export.cur_row == 1 && export.expcolcsv) {
                for (int x=1; x<rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null)
                    export.linetext.write(rsmd.getColumnName(x));
                  if (x != rsmd.getColumnCount()-1)
                    export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              // Per ogni colonna della riga
              for (int x=1; x<rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null) 
                  export.linetext.write(export.rs_dati.getString(x));
                if (x != rsmd.getColumnCount()-1)
                  export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
            }
            else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              // HTML export writes a header row of column names on the first row, then one table
              // row per record over the same column range as the text export.
              if (export.cur_row == 1) {
                export.linehtml.append("<tr>\n");
                for (int x=1; x<rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null)
                    export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                  else
                    export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              // Per ogni colonna della riga
              export.linehtml.append("<tr>\n");
              for (int x=1; x<rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null)
                  export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                else
                  export.linehtml.append("<td></td>\n");
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();      
            }
            else { // è la stampa su modello

              // controllo sul cambio registrazione
              change_ct = false;
              change_cr = false;
              // On a new registration the header is due and, with anomaly printing on, the
              // registration is checked once; a clean result (false) skips this row and, through
              // the else branch, every other row of the same registration.
              if (!save_reg.equalsIgnoreCase(curr_reg)) {
                change_ct = true;
                save_reg = curr_reg;
                if (chk_vett.get("reganomal").isSelected()) {
                  check_anomal = controlla_anomalie();
                  if (!check_anomal) {
                    // Advancing before continue is required, because the loop relies on next() to
                    // leave each row.
                    export.rs_dati.next();
                    continue; // salta al record successivo
                  }
                }
              } else if (chk_vett.get("reganomal").isSelected() && !check_anomal) {
            	  export.rs_dati.next();
                  continue; // salta al record successivo
            	}
              // controllo sul cambio anno (solo per stampa ufficiale)
              if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 && cmb_vett.get("stampaprouff").getSelectedIndex() == 1) { // Se è stampa ufficiale
                if (export.cur_row == 1 || save_date.get(Calendar.YEAR) != curr_date.get(Calendar.YEAR)) // Se ha cambiato anno
                  change_anno = true;
                else
                  change_anno = false;
              }
              // The movement list breaks groups when the day of month differs from the previous
              // row, the journal when the month differs; either break also forces a new header.
              if (save_date != null && curr_date != null) {
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // Se è la stampa movimenti
                  if (save_date.get(Calendar.DAY_OF_MONTH) != curr_date.get(Calendar.DAY_OF_MONTH)) { // Se ha cambiato data
                    change_ct = true;
                    change_cr = true;
                  }
                }
                else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) { // Se è stampa libro giornale
                  if (save_date.get(Calendar.MONTH) != curr_date.get(Calendar.MONTH)) { // Se ha cambiato mese
                    change_ct = true;
                    change_cr = true;
                  }
                }
                save_date = curr_date; // setta la nuova data di riferimento
              }
            
              // Row-level values are refreshed on every row; on a break the same call supplies the
              // totals printed for the group that is closing.
              if (coordi_cr != null)
                setta_dati(coordi_cr);
              if (change_cr) { // Se è cambiata la data o il mese
                if (coordi_cr != null) { // stampa i campi di riga e resetta gli accumulatori
                  setta_dati(coordi_cr);
                  export.scrivi_ciclici(coordi_cr);
                }
                // Each month of the journal starts on a new page.
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) // Se è stampa libro giornale, crea una nuova pagina
                  export.add_page(true);
                
                // Only the movement list zeroes the group totals after printing them; in the
                // journal they keep accumulating, and setta_dati adds the previous totals to make
                // running totals.
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // Se è la stampa movimenti
                  CR_VALUES.put("CR_TOTDARE", Globs.DEF_DOUBLE);
                  CR_VALUES.put("CR_TOTAVERE", Globs.DEF_DOUBLE);
                }
              }
              
              // Accumulo
              CR_VALUES.put("CR_TOTDARE", CR_VALUES.getDouble("CR_TOTDARE") + CC_VALUES.getDouble("CC_DARE"));
              CR_VALUES.put("CR_TOTAVERE", CR_VALUES.getDouble("CR_TOTAVERE") +CC_VALUES.getDouble("CC_AVERE"));
              
              // VAT document descriptions are computed only when the registration has a VAT
              // register; CT is cleared after the header is printed, so one registration's values
              // never reach the next.
              if (change_ct) {
                // acquisizione dati registro iva
                if (!Globs.checkNullEmpty(export.rs_dati.getString("regcon_codregiva"))) {
                  CT_VALUES.put("CT_DOCNUM",     Globs.getDocNum(export.rs_dati.getInt("regcon_docnum"), export.rs_dati.getString("regcon_docgroup"), null));
                  CT_VALUES.put("CT_DOCDESC",    Globs.getDocDesc(export.rs_dati.getString("regcon_doccode"), export.rs_dati.getString("regcon_docdate"), export.rs_dati.getInt("regcon_num"), export.rs_dati.getString("regcon_docgroup"), null));
                  CT_VALUES.put("CT_RIFDOCNUM",  Globs.getDocNum(export.rs_dati.getInt("regcon_rifdocnum"), export.rs_dati.getString("regcon_rifdocgroup"), null));
                  CT_VALUES.put("CT_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("regcon_rifdoccode"), export.rs_dati.getString("regcon_rifdocdate"), export.rs_dati.getInt("regcon_rifdocnum"), export.rs_dati.getString("regcon_rifdocgroup"), null));
                }
                
                // Stampa i dati di testata del documento
                if (coordi_ct != null) {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                  CT_VALUES.clear();
                }
              }
              
              // Stampa i dati del conto
              if (coordi_cc != null) {
                setta_dati(coordi_cc);
                export.scrivi_ciclici(coordi_cc);
              }
              
            }
            
            // Se è la stampa ufficiale del libro giornale aggiorna sui movimenti il numero riga
            // del bollato e i progressivi del libro giornale
            if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 && cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
              boolean ret = false;
              // movcon_numgiornale gets the row counter of this run, and the movement is
              // identified by date, number and row; a libgior update follows only if this
              // succeeds.
              tab_movcon.values.put("movcon_numgiornale", export.cur_row); // Numero riga di stampa
              tab_movcon.where.put("movcon_date", export.rs_dati.getString("movcon_date"));
              tab_movcon.where.put("movcon_num", export.rs_dati.getInt("movcon_num"));
              tab_movcon.where.put("movcon_riga", export.rs_dati.getInt("movcon_riga"));
              ret = tab_movcon.update();
              if (ret) {
                // The libgior row is loaded once per year change (on the first row, given the
                // single-year rule), so each update below adds this run's totals to the same
                // stored base.
                if (change_anno)
                  old_libgior = DatabaseActions.getMyHashMapFromRS(Libgior.findrecord(tmpconn, curr_date.get(Calendar.YEAR)));
                if (old_libgior != null) {
                  tab_libgior.values = new MyHashMap();
                  // The stored last-printed position is kept when this movement is dated before
                  // it; otherwise this movement's date, number and row become the last printed
                  // position.
                  if (export.rs_dati.getString("movcon_date").compareTo(old_libgior.getDateDB("libgior_dtpnota")) < 0 &&
                      ((export.rs_dati.getString("movcon_date").compareTo(old_libgior.getDateDB("libgior_dtpnota")) != 0) || export.rs_dati.getInt("movcon_num") <= old_libgior.getInt("libgior_numpnota") )) {
                    tab_libgior.values.put("libgior_dtpnota", old_libgior.getDateDB("libgior_dtpnota"));
                    tab_libgior.values.put("libgior_numpnota", old_libgior.getInt("libgior_numpnota"));
                    tab_libgior.values.put("libgior_rigpnota", old_libgior.getInt("libgior_rigpnota"));
                  }
                  else {
                    tab_libgior.values.put("libgior_dtpnota", export.rs_dati.getString("movcon_date"));
                    tab_libgior.values.put("libgior_numpnota", export.rs_dati.getInt("movcon_num"));
                    tab_libgior.values.put("libgior_rigpnota", export.rs_dati.getInt("movcon_riga"));
                  }
                  // Because the base stays fixed and CR accumulates over the run, each update
                  // overwrites rather than stacks: stored dare 1000 plus rows of 200 and 50 writes
                  // 1200, then 1250.
                  tab_libgior.values.put("libgior_progrdare", Globs.DoubleRound(old_libgior.getDouble("libgior_progrdare") +CR_VALUES.getDouble("CR_TOTDARE"), Main.gv.decconto));
                  tab_libgior.values.put("libgior_progravere", Globs.DoubleRound(old_libgior.getDouble("libgior_progravere") +CR_VALUES.getDouble("CR_TOTAVERE"), Main.gv.decconto));
                  // Row and page counters are the stored values plus this run's counters; an
                  // update failure ends the run with RET_ERROR, which rolls everything back.
                  tab_libgior.values.put("libgior_rigagiorn", old_libgior.getInt("libgior_rigagiorn")+export.cur_row);
                  tab_libgior.values.put("libgior_pagegiorn", old_libgior.getInt("libgior_pagegiorn")+export.npagina);
                  tab_libgior.values.put("libgior_note", null); // Resetta il campo note
                  tab_libgior.where.put("libgior_anno", curr_date.get(Calendar.YEAR));
                  ret = tab_libgior.update();
                  if (!ret)
                    return Globs.RET_ERROR;
                }
              }
            }
            // Every path that does not continue advances here, which keeps the isAfterLast loop
            // moving.
            export.rs_dati.next();
          }
          
          // Stampa gli ultimi livelli ciclici
          if (coordi_cr != null) {
            setta_dati(coordi_cr);
            export.scrivi_ciclici(coordi_cr);
          }
          if (coordi_cf != null) {
            setta_dati(coordi_cf);
            export.scrivi_ciclici(coordi_cf);
          }
          
          // scrive testata e capitoli chiusi
          export.lastpage = true;
          export.scrivi_fissi(); 
          
        }
        catch (SQLException e) {
          // Errors are reported and mapped to a result code; completato stays false, so done()
          // rolls back any journal updates.
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch (IOException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } 
        catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        }
        
        completato = true;
        return ret;
      }

      
      @Override
      protected void done() {
        
        // Runs on the event thread after doInBackground: it rolls back on an unfinished or non-OK
        // run, restores autocommit, closes both extra connections, the stream and the statement,
        // and only then passes the result to end_doc.
        baseform.progress.finish();
        try {
          if (tmpconn != null && (!completato || !Globs.RET_OK.equals(ret)))
            tmpconn.rollback();
          Database.setCommit(tmpconn, true);
          Globs.DB.disconnetti(tmpconn, false);
          Globs.DB.disconnetti(conn_anomal, false);

          if (export.rs_dati != null)
            export.rs_dati.close();
          if (st != null)
            st.close();
          // get() returns the string from doInBackground; its exceptions are mapped to an error or
          // cancellation code for end_doc.
          export.end_doc((String)this.get());

        } catch (ExecutionException e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        } catch (CancellationException e) {
      	  export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        } catch (InterruptedException e) {
       	  export.end_doc(Globs.RET_CANCEL);	  
          Globs.gest_errore(context, e, true, false);
        } catch (SQLException e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
      }
    
		
      /**
       * Modes 0 to 2 write one of the progress message lines and mode 3 closes the progress
       * display; any other mode does nothing.
       */
      public void setMessage(int mode, String str) {
        switch (mode) {
          case 0: baseform.progress.setmex(0, str); break;
          case 1: baseform.progress.setmex(1, str); break;
          case 2: baseform.progress.setmex(2, str); break;
          case 3: baseform.progress.finish();
        }
      }   
      
      /**
       * Re-queries the whole registration (same date and number) on conn_anomal and walks its
       * rows; the first failed check writes an error text into CC_CAUSCON and returns true, and
       * true means an anomaly was found; with no anomaly connection it returns false.
       */
      public boolean controlla_anomalie() throws SQLException {
    	  // ritorna false se non presenta anomalie

    	  boolean check_anomal = false;
          if (conn_anomal==null)
        	  return check_anomal;

          // The subject values stay at their defaults when no row refers to a subject, and the VAT
          // checks then skip the subject and document-total tests.
          int clifortype = Globs.DEF_INT;
          int cliforcode = Globs.DEF_INT;
          String cliforpiva = Globs.DEF_STRING;
          Double cliforimpo = Globs.DEF_DOUBLE;
          // costruisce la where totale

        	  String where = " WHERE movcon_date = '"+export.rs_dati.getString("movcon_date")+"'" +
        			  " AND "+"movcon_num"+" = "+export.rs_dati.getInt("movcon_num");

        	  // Costruisce la query di restituzione dei dati
        	  String tmp_query = Coordi.getQuery(null, coordi_code, gl.applic, 
        			  export.coordi_gg.getString("coordi_tablegen"), fixcols, null, where, null, getOrderByCol());
            
        	  // Apre la query nel db
        	  DatabaseActions tab = new DatabaseActions(context, conn_anomal, tablename, progname, false, false, false);
        	  // When the query returns nothing, only the VAT register checks below still run.
        	  ResultSet rs = tab.selectQuery(tmp_query);
        	  if (rs != null) {
        		  Double acc_dare = Globs.DEF_DOUBLE;
        		  Double acc_avere = Globs.DEF_DOUBLE;
        		  while (!rs.isAfterLast()) {
        			  if (rs.getInt("movcon_sezione") == 0) { // sezione dare
        				  acc_dare += rs.getDouble("movcon_importo");
        			  } else { // sezione avere
        				  acc_avere += rs.getDouble("movcon_importo");
        			  }
        			  if (rs.getString("regcon_causconta") == null) {
        				  CC_VALUES.put("CC_CAUSCON","#### "+ERR_TESTATA+" ####");
        				  check_anomal = true;
        				  break;
        			  }
        			  if (rs.getString("causcon_code") == null) {
        				  CC_VALUES.put("CC_CAUSCON","#### "+ERR_CAUSALE+" ####");
        				  check_anomal = true;
        				  break;
        			  }
        			  // Rows whose movcon_tipoconto is not 2 must match a Clifor record, and the
        			  // last such row supplies the subject and its amount; other rows must pass
        			  // checkPconti on mastro, conto and sottoconto.
        			  if (rs.getInt("movcon_tipoconto") != 2) {
        				  ResultSet tmp_clifor = Clifor.findrecord(conn_anomal, rs.getInt("movcon_tipoconto"), rs.getInt("movcon_sottoconto"));
        				  if (tmp_clifor == null) {
        					  CC_VALUES.put("CC_CAUSCON","#### "+ERR_SOGGETTO+ rs.getInt("movcon_riga")+" ####");
        					  check_anomal = true;
        					  break;
        				  }
        				  clifortype = tmp_clifor.getInt("clifor_codetype");
        				  cliforcode = tmp_clifor.getInt("clifor_code");
        				  cliforpiva = tmp_clifor.getString("clifor_ragpiva");
        				  if (!Globs.checkNullEmpty(export.rs_dati.getString("regcon_codregiva")))
        					  cliforimpo = rs.getDouble("movcon_importo");
        				  tmp_clifor.close();
        			  }
        			  else if (GlobsBase.checkPconti(conn_anomal, rs.getInt("movcon_mastro"), rs.getInt("movcon_conto"), rs.getInt("movcon_sottoconto"), true)== false) {
        				  CC_VALUES.put("CC_CAUSCON","#### "+ERR_CONTO+rs.getInt("movcon_riga")+" ####");
        				  check_anomal = true;
        				  break;
        			  }
        			  rs.next();
        		  }
        		  // Balance check after rounding to the account decimals: dare 100.00 against
        		  // avere 99.99 gives a difference of 0.01, printed as an imbalance of 0.01.
        		  if (!check_anomal) {
        			  acc_dare = Globs.DoubleRound(acc_dare, Main.gv.decconto);
        			  acc_avere = Globs.DoubleRound(acc_avere, Main.gv.decconto);
        			  Double diff = Globs.DoubleRound(Math.abs(acc_dare - acc_avere), Main.gv.decconto);
        			  if (diff.compareTo(Globs.DEF_DOUBLE) != 0) {
        				  CC_VALUES.put("CC_CAUSCON","#### "+ERR_SBILANCIO+Globs.convDouble(diff, "###,##0.00", true)+" ####");
        				  check_anomal = true;
        			  }
        		  }
        		  rs.close();
        	  }
        	  // The main VAT register is checked first, then the compensation register, each only
        	  // while no anomaly has been found.
        	  if (!check_anomal && !Globs.checkNullEmpty(export.rs_dati.getString("regcon_codregiva")))
        			  check_anomal = controlla_anomalie_ivamov(clifortype, cliforcode, cliforpiva, cliforimpo
        			  ,export.rs_dati.getString("regcon_codregiva"),export.rs_dati.getInt("regcon_numregiva"));
        			  

        	  if (!check_anomal && !Globs.checkNullEmpty(export.rs_dati.getString("regcon_codregivacomp")))
        				  check_anomal = controlla_anomalie_ivamov(clifortype, cliforcode, cliforpiva, cliforimpo
        				  ,export.rs_dati.getString("regcon_codregivacomp"),export.rs_dati.getInt("regcon_numregivacomp"));
        	  
        	  return check_anomal;
          }
      
      // Controllo esistenza registrazione iva completa
      private boolean controlla_anomalie_ivamov(int clifortype, int cliforcode, String cliforpiva, Double cliforimpo, String codregiva, int numregiva) {
      
          // Returns true on the first VAT inconsistency after writing its text into CC_CAUSCON,
          // and false when all checks pass or when an SQL error has been reported; strcomp tags
          // messages about the compensation register.
          ResultSet ivamov = null;
          ResultSet tabiva = null;
          ResultSet casritmov = null;
          try {
        	  String strcomp = Globs.DEF_STRING;
        	  if (codregiva.equalsIgnoreCase(export.rs_dati.getString("regcon_codregivacomp")))
        		  strcomp = " (Compensazione)";
        	  
        	  // The VAT rows are looked up by register code, registration date, VAT number and
        	  // registration number; none found is itself an anomaly.
        	  ivamov = Ivamov.findrecord(conn_anomal, codregiva,export.rs_dati.getString("regcon_date"), numregiva, export.rs_dati.getInt("regcon_num"), null);
	          if(ivamov == null) {
	        	  CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVAERROR+strcomp+" ####");
	        	  return true;
	          }

	          Double ivamov_totdoc = Globs.DEF_DOUBLE;
	          while (!ivamov.isAfterLast()) {

	        	  // Controllo iva
	        	  tabiva = Tabiva.findrecord(conn_anomal, ivamov.getString("ivamov_codiva"));
	              if (tabiva == null) {
		        	  CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVAALIQ+strcomp+" ####");
		        	  return true;
	              } 
	              // A rate with a non-zero percentage but a zero tax amount on the row is reported
	              // as a wrong tax.
	              if (tabiva.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE && ivamov.getDouble("ivamov_imposta") == Globs.DEF_DOUBLE) {
		        	  CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVAIMPOS+strcomp+" ####");
		        	  return true;
	              }
	      
	              // Controlla codice e P.Iva che intesta la fattura sia uguale al conto
	              if (cliforcode != Globs.DEF_INT) {
	            	  int ivamov_clifortype = ivamov.getInt("ivamov_type");
	            	  // An ivamov_type of 2 is compared as type 0 against the subject.
	            	  if (ivamov.getInt("ivamov_type") == 2)
	            		  ivamov_clifortype = 0;
	            	  
	              	  // For the compensation register the VAT number of the invoiced subject must
	              	  // match the movement's subject; for the main register the type and code must
	              	  // match.
	              	  if (codregiva.equalsIgnoreCase(export.rs_dati.getString("regcon_codregivacomp"))) {
	              		  ResultSet tmp_clifor = Clifor.findrecord(conn_anomal, ivamov_clifortype, ivamov.getInt("ivamov_cliforcode"));
	              		  if (tmp_clifor == null) {
	          				  CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVACLIFOR+strcomp+" ####");
	          				  return true;
	              		  }
	              		  if (!cliforpiva.equalsIgnoreCase(tmp_clifor.getString("clifor_ragpiva"))) {
	          				  CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVACLIFOR+strcomp+" ####");
	          				  tmp_clifor.close();
	          				  return true;
	          			  }
	              	  } else {
	            	  		if (clifortype != ivamov_clifortype || cliforcode != ivamov.getInt("ivamov_cliforcode")) {
	        	  				CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVACLIFOR+strcomp+" ####");
	        	  				return true;
	        	  			}
	              	  }
	            	  
	            	  // Calcolo totale documento
	            	  if (tabiva.getInt("tabiva_typealiq") == 5)
		        		  ivamov_totdoc += ivamov.getDouble("ivamov_imponibile");
	            	  else {
			        	  if (ivamov.getInt("ivamov_typereg") == 1) 
			        		  ivamov_totdoc += ivamov.getDouble("ivamov_imponibile");
			        	  else 
			        		  ivamov_totdoc = ivamov.getDouble("ivamov_impdoc");
	            	  }
	              }
	              // A zero taxable amount is an anomaly on every row, even when no subject was
	              // found.
	              if (ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE) {
	        		  CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVAIMPON+strcomp+" ####");
	        		  return true;
				  }
	              if (tabiva != null)
	            	  tabiva.close();
	              ivamov.next();
	          }
	              
	          // Ricalcolo totale documento
	          Double totritacc = Globs.DEF_DOUBLE;
	          // Withholdings of type 0 are summed and subtracted from the document total: taxable
	          // 1000 with a 200 withholding gives 800, which must equal the subject's movement
	          // amount.
	          casritmov = Casritmov.findrecord(conn_anomal, export.rs_dati.getString("regcon_date"), export.rs_dati.getInt("regcon_num"), null);
	          if (casritmov != null) { // Calcola totale ritenute
	            while (!casritmov.isAfterLast()) {
	              // Se è una ritenuta in entrata la sottrae
	              if (casritmov.getInt("casritmov_typemov") == 0)
	                totritacc += casritmov.getDouble("casritmov_importo");
	              casritmov.next();
	            }
	            if (!totritacc.equals(Globs.DEF_DOUBLE))
	              totritacc = Globs.DoubleRound(totritacc, Main.gv.decconto);
	          }

	          // Controllo totale documento (solo se è presente un soggetto)
	          if (cliforcode != Globs.DEF_INT) {
	            ivamov_totdoc = Globs.DoubleRound(ivamov_totdoc -totritacc, Main.gv.decconto);
	            if(!cliforimpo.equals(ivamov_totdoc)) {
	      	      CC_VALUES.put("CC_CAUSCON","#### "+ERR_IVAIMPOT+strcomp+" ####");
	              return true;
	            }
	          }
	          return false;

          } catch (SQLException e) {
        	  	Globs.gest_errore(context, e, true, false);
          } finally {
	      		// Every cursor opened here is closed on all paths, including the early returns.
	      		try {
	      			if (tabiva != null)
	      				tabiva.close();
	      			if (ivamov != null)
	              		ivamov.close();
	              	if (casritmov != null)
	              		casritmov.close();
	      		} catch (SQLException e) {
	      			e.printStackTrace();
	      		}
          	}
          return false;
       } 
     // Recupera i dati fissi (cioè del form o del programma)
      public void setta_dati(ResultSet rs_coordi) {
        // Walks every record of a layout level from the first one, computing a value for records
        // whose coordi_object is 1 or 2 and storing it under its parameter name in vettdf
        // (coordi_type 1) or vettdc; it runs again for each row and group, so the layout cursors
        // must allow first().
        try {
          String param = "";
          String valore = "";
          
          rs_coordi.first();
          while (!rs_coordi.isAfterLast()) {
            valore = "";
            if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) { // Oggetto=form O Oggetto=programma
              param = rs_coordi.getString("coordi_param");
              // Named parameters are tested before the map lookups, so CR and CF totals always
              // include the resumed journal totals and never come straight from the maps;
              // RIGACORPOPROG applies only when no map has that key, and with lastrigagiorn 480
              // the third row prints 483.
              if (rs_coordi.getInt("coordi_object") == 2) { // Programma
                if (param.equalsIgnoreCase("ANNOBOLLATO"))
                  valore = Globs.getCampoData(1, txt_vett.get("regdateiniz").getText());
                else if (param.equalsIgnoreCase("STAMPAPROUFF")) {
                  // The print-type text is filled only for index 0; the official print leaves it
                  // empty.
                  if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
                    valore = cmb_vett.get("stampaprouff").getSelectedItem().toString();
                }
                else if (param.equalsIgnoreCase("REGDATEINIZ")) {
  	              // Empty range fields are printed with the library's start or end placeholder
  	              // texts, and a number of 0 with the first or last placeholder.
  	              if (txt_vett.get("regdateiniz").getText().isEmpty())
  	                valore = Globs.STR_CAMPOINIZ;
  	              else
  	                valore = txt_vett.get("regdateiniz").getText();
                }
                else if (param.equalsIgnoreCase("REGDATEFINE")) {
                  if (txt_vett.get("regdatefine").getText().isEmpty())
                    valore = Globs.STR_CAMPOFINE;
                  else
                    valore = txt_vett.get("regdatefine").getText();
                }
                else if (param.equalsIgnoreCase("DTCOMPETENZAINIZ")) {
                  if (txt_vett.get("dtcompetenza_iniz").getText().isEmpty())
                    valore = Globs.STR_CAMPOINIZ;
                  else
                    valore = txt_vett.get("dtcompetenza_iniz").getText();
                }
                else if (param.equalsIgnoreCase("DTCOMPETENZAFINE")) {
                  if (txt_vett.get("dtcompetenza_fine").getText().isEmpty())
                    valore = Globs.STR_CAMPOFINE;
                  else
                    valore = txt_vett.get("dtcompetenza_fine").getText();
                }
                else if (param.equalsIgnoreCase("REGNUMINIZ")) {
                  if (txt_vett.get("regnuminiz").getInt().equals(0))
                    valore = Globs.STR_CAMPOPRI;
                  else
                    valore = txt_vett.get("regnuminiz").getText();
                }
                else if (param.equalsIgnoreCase("REGNUMFINE")) {
                  if (txt_vett.get("regnumfine").getInt().equals(0))
                    valore = Globs.STR_CAMPOULT;
                  else
                    valore = txt_vett.get("regnumfine").getText();
                }

               // Progressioni per il libro giornale ufficiale
                else if (param.equalsIgnoreCase("CR_TOTDARE"))
                  valore = String.valueOf(Globs.DoubleRound(CR_VALUES.getDouble(param)+lastprogdare, Main.gv.decconto.intValue()));
                else if (param.equalsIgnoreCase("CR_TOTAVERE"))
                  valore = String.valueOf(Globs.DoubleRound(CR_VALUES.getDouble(param)+lastprogavere, Main.gv.decconto.intValue()));
                else if (param.equalsIgnoreCase("CF_TOTDARE"))
                  valore = String.valueOf(Globs.DoubleRound(CF_VALUES.getDouble(param)+lastprogdare, Main.gv.decconto.intValue()));
                else if (param.equalsIgnoreCase("CF_TOTAVERE"))
                  valore = String.valueOf(Globs.DoubleRound(CF_VALUES.getDouble(param)+lastprogavere, Main.gv.decconto.intValue()));
                
                else if (CT_VALUES.containsKey(param))
                  valore = CT_VALUES.getString(param);
                else if (CC_VALUES.containsKey(param))
                  valore = CC_VALUES.getString(param);
                else if (CR_VALUES.containsKey(param)) 
                  valore = CR_VALUES.getString(param);
                else if (CF_VALUES.containsKey(param)) 
                  valore = CF_VALUES.getString(param);
                else if (param.equalsIgnoreCase("RIGACORPOPROG"))
                  valore = String.valueOf(export.cur_row+lastrigagiorn);
              }
              else { // Parametro gestionale
                // Any other parameter is read by name from the current streamed row and converted
                // by ConvColumn.
                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
              }
              if (rs_coordi.getInt("coordi_type") == 1) 
                export.vettdf.put(param, valore);
              else
                export.vettdc.put(param, valore);
            }
            // Records with other coordi_object values are skipped without producing a value.
            rs_coordi.next();
          }
        }
        catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
        }
      }
    }

   
    // The task starts from the event thread and stampa returns true at once; the real outcome
    // arrives later through end_doc in done().
    final MyTask taskprint = new MyTask();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });
    
    return true;
    
  }
  
	public void initialize() {

		// The form gets this class's toolbar listener and two tabs: the general filters and the
		// advanced filters.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri Generali");
    baseform.creapaneltabs(1, null, "Filtri Personalizzati");

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    // Crea il pannello registrazioni
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));
    // Components are stored in the inherited maps under string keys that every other method uses
    // by name, so a key renamed here must be renamed everywhere it is read.
    pnl_vett.put("pnl_registrazioni", new MyPanel(panel_tab0, null, "Registrazioni"));
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

    // Crea il pannello range registrazioni iniziali
    pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    
      // Data registrazioni iniziali
      pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));
      txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));

      // Numero registrazioni iniziali
      pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"), 1, 8, "Numero", 4, null));
      // Registration numbers use the N006 field format; both number fields read 0 when empty,
      // which the filters treat as no bound.
      txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"), 10, "N006", null));
      
      // Pulsante di selezione registrazioni iniziali
      btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"), 0, 0, null, null, "Lista", 0));
    
    // Crea il pannello range registrazioni fine
    pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    
      // Data registrazioni fine
      pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));
      txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));

      // Numero registrazioni fine
      pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"), 1, 8, "Numero", 4, null));
      txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"), 10, "N006", null));      
    
      // Pulsante di selezione registrazioni fine
      btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"), 0, 0, null, null, "Lista", 0));
      
    // data competenza iniziale
    pnl_vett.put("dtcompetenza_iniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtcompetenza_iniz", new MyLabel(pnl_vett.get("dtcompetenza_iniz"), 1, 20, "Dalla data competenza", null, null));
    txt_vett.put("dtcompetenza_iniz", new MyTextField(pnl_vett.get("dtcompetenza_iniz"), 10, "date", null));

    // data competenza finale
    pnl_vett.put("dtcompetenza_fine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtcompetenza_fine", new MyLabel(pnl_vett.get("dtcompetenza_fine"), 1, 20, "Alla data competenza", null, null));
    txt_vett.put("dtcompetenza_fine", new MyTextField(pnl_vett.get("dtcompetenza_fine"), 10, "date", null));
    
    // Causali
    pnl_vett.put("pnl_causali", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    	lbl_vett.put("causali_lis", new MyLabel(pnl_vett.get("pnl_causali"), 1, 20, "Causali da includere/escludere", null, null));
    	btn_vett.put("causali_lis", new MyButton(pnl_vett.get("pnl_causali"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    	// The causal button is bound to the causcon table; setta_filtri later asks it for a
    	// condition on movcon_causconta.
    	btn_vett.get("causali_lis").setFilterQuery(conn, gl, null, "causcon", "causali_lis");
    
    // Visualizza libro giornale
    pnl_vett.put("vislibgior", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.CENTER,5,10), null));
    btn_vett.put("vislibgior", new MyButton(pnl_vett.get("vislibgior"), 1, 15, "binocolo.png", "Libro giornale", "Visualizza i dati dell'ultima stampa su libro giornale", 30));
    
    // Check stampa movimenti in bollato
    pnl_vett.put("stampaboll", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    // Whether already-journalled movements are included; unchecked adds movcon_numgiornale = 0 to
    // the filter.
    chk_vett.put("stampaboll", new MyCheckBox(pnl_vett.get("stampaboll"), 1, 0, "Stampa i movimenti passati in bollato", false));

    pnl_vett.put("reganomal", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    // When checked, the model print shows only registrations that fail the anomaly checks.
    chk_vett.put("reganomal", new MyCheckBox(pnl_vett.get("reganomal"), 1, 0, "Stampa i movimenti con anomalie", false));

    	
    // Crea il pannello delle opzioni di stampa
    pnl_vett.put("pnl_opzioni", new MyPanel(panel_tab0, null, "Opzioni di stampa"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));

      // Opzioni di ordinamento stampa
      pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
      lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", 4, null));
      // The item order of these combos is fixed by the index tests elsewhere: printorder 0
      // date/number and 1 causal, stampaprouff 1 official, tipostampa 0 movements and 1 journal.
      cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    	// Check stampa movimenti bollato / libro giornale
      pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
      lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"), 1, 0, "Tipo di Stampa", 4, null));
      cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
      
      // Tipo di stampa
      pnl_vett.put("tipostampa", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
      lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", 4, null));
      cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 20, TIPOSTAMPA_ITEMS, false));
    

    // Crea il pannello dei filtri avanzati
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    // The advanced filter works on movcon columns and its where fragment is appended to WHERE.
    ricavanz = new RicAvanz(context, gl, gc, "movcon", null);
    panel_dati_tab1.add(ricavanz.getRootPanel());
	}
		 
  @Override
  public void finalize() {
    // While the toolbar's exit button is disabled, nothing is released and the form stays open.
    if (baseform.getToolBar().btntb_exit.isEnabled() == false)
      return;
   
    System.out.println("Uscita "+gl.applic);
    // A form launched as a dialog is disposed; otherwise its tab is removed from the main window
    // before the toolbar and the connection are released.
    if (context.getTopLevelAncestor() instanceof JDialog)
  	  ((JDialog)context.getTopLevelAncestor()).dispose();
  	else
  		Main.tabprog.remove(context);
    
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);
    context = null; baseform = null;
  }
  

}
