/*
 * Shows a filter form over the giavuo table and either prints or exports its rows through a
 * Print_Export layout, or rebuilds stored giavuo rows from movmag movements. The constructor
 * connects, initialize builds the widgets, settaeventi wires them and settaPredef loads defaults.
 * Printing runs a SwingWorker that calls calcola_giacenze_mag, reads the WHERE field filled by
 * setta_filtri, streams the report query and writes headers, lines and totals on each grouping
 * change. The restore button runs the same calculation in restore mode, optionally clearing ticked
 * columns first, and inserts one accumulated row per subject type, subject code and product.
 */
package program.vuoti;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Map;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.GlobsMag;
import java.util.ArrayList;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.globs.ConvColumn;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giavuo;
import program.magazzino.Gest_Mag;
import java.awt.Rectangle;
import javax.swing.table.AbstractTableModel;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.componenti.MyCheckBox;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

/**
 * Filter widgets live in the inherited maps lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett and
 * pnl_vett. They are keyed by the names that setta_filtri, settaText and the listeners look up, so
 * a key renamed in initialize must be renamed in every one of those places. The SwingWorker tasks
 * below read these widgets and the fields of this class from their background thread while the
 * form stays on screen.
 */
@SuppressWarnings("serial")
public class vuo1400 extends Application
{
  /**
   * Focus-Listener dei campi di testo
   */
  class MyFocusListener implements FocusListener
  {
    /**
     * Gaining focus triggers nothing; lookups run only when a field is left.
     */
    @Override
    public void focusGained(FocusEvent arg0)
    {
      return;
    }
    @Override
    public void focusLost(FocusEvent arg0)
    {
      // Passes the field that lost focus to settaText, which reloads that field's description
      // label only if its text changed.
      settaText(arg0.getComponent());
    }
  }
  private static final long serialVersionUID   = 1L;

  // VARIABILI

  private String            progname           = "vuo1400";
  /**
   * Opened as root on the company database in the constructor and closed in finalize. It carries
   * the lookups, the temporary giavuo table, the report query, and the restore inserts together
   * with their transaction.
   */
  public Connection         conn               = null;
	/*
	 * Listener di focus di uso generale
	 */
  private MyFocusListener   focusListener      = new MyFocusListener();
	
  /**
   * Rebuilt from scratch by every setta_filtri call and read by the print task right after that
   * call. It is never empty after a call, because the subject-type clause is always appended, so
   * it always starts with " WHERE".
   */
  private String            WHERE              = null;

  /**
   * Appended to the titles of the category, group and zone panels built in initialize.
   */
  private String            CLIFOR_DESC        = "clienti";
  private Integer           CLIFOR_TYPE        = Clifor.TYPE_CLI;
	/**
	 * Operation codes passed as opt_giacmag to calcola_giacenze_mag: this one (0) comes from
	 * stampa, GIACMAG_RESTORE (1) from the restore button. With tipostampa 1 or 2, the print code
	 * makes the calculation work on a temporary giavuo table.
	 */
	private static int        GIACMAG_PRINT      = 0;
	/*
	 * Tipo di operazione passata al calcolo delle giacenze
	 */
	private static int        GIACMAG_RESTORE    = 1;       // 1 = Operazione di ripristino
	/*
	 * Dichiarazione bottoni e label di uso generale
	 */
  /**
   * bottoni
   */
  private MyButton          btn_ripristinogiac   = null;   // Bottone di avvio del ripristino giacenze

	/**
	 * labels componenti documenti, soggetti e prodotti
	 */
  private MyLabel           lbl_doccodeiniz_des    = null;
  private MyLabel           lbl_doccodefine_des    = null;
  /**
   * Filled by settaText or directly by the subject list buttons; setta_dati prints their text as
   * CODE1_INIZ_DES and CODE1_FINE_DES.
   */
  private MyLabel           lbl_clifor_iniz_des    = null;   // Label descrizione cliente/fornitore iniziale
  private MyLabel           lbl_clifor_fine_des    = null;   // Label descrizione cliente/fornitore finale
  /**
   * Filled by settaText through Anapro; setta_dati prints their text as CODE2_INIZ_DES and
   * CODE2_FINE_DES.
   */
  private MyLabel           lbl_codepro_iniz_des   = null;  // Label descrizione iniziale anagrafica prodotti
  private MyLabel           lbl_codepro_fine_des   = null;  // Label descrizione finale anagrafica prodotti
	/*
	 * Tabella dei riferimenti prezzi e relativi bottoni
	 */
	
	/**
	 * tableinput
	 */
	private MyTableInput      tablerifprez       = null;
	/**
	 * Move the selected row of tablerifprez up or down. The resulting row order is the priority in
	 * which getValUnit tries the ticked price sources.
	 */
	private MyButton          btn_rifprez_up     = null;
	private MyButton          btn_rifprez_dw     = null;
	/**
	 * One row per non-key column of giavuo, loaded by tableinput_model.addRows. Ticked rows decide
	 * which columns scrivi_giacenza_vett recomputes and which columns pulisci_giacenze clears.
	 */
	private MyTableInput      tableinput         = null;
	private MyTableInputModel tableinput_model   = null;
	/*
	 * Label descrittive dei filtri
	 */
  /**
   * labels componenti i raggruppamenti
   */
  private MyLabel           lbl_categ_1_iniz_des   = null;	// Descrizione categoria 1 iniziale
  /**
   * Description labels for the statistical category and group ranges, filled from Catclifor and
   * Grpclifor by settaText or by their list buttons.
   */
  private MyLabel           lbl_categ_1_fine_des   = null;	// Descrizione categoria 1 finale
  private MyLabel           lbl_categ_2_iniz_des   = null;	// Descrizione categoria 2 iniziale
  private MyLabel           lbl_categ_2_fine_des   = null;	// Descrizione categoria 2 finale
  private MyLabel           lbl_gruppo_1_iniz_des  = null;	// Descrizione gruppo 1 iniziale
  private MyLabel           lbl_gruppo_1_fine_des  = null;	// Descrizione gruppo 1 finale
  private MyLabel           lbl_gruppo_2_iniz_des  = null;	// Descrizione gruppo 2 iniziale
  private MyLabel           lbl_gruppo_2_fine_des  = null;	// Descrizione gruppo 2 finale

  /**
   * labels componenti le zone e l'agente
   */
	private MyLabel           lbl_zona_1_iniz_des  = null;		// Descrizione zona 1 iniziale
	/**
	 * Zone and agent description labels, filled from Tabzone and Tabage by settaText or by the
	 * list buttons bound in settaeventi.
	 */
	private MyLabel           lbl_zona_1_fine_des  = null;		// Descrizione zona 1 finale
	private MyLabel           lbl_zona_2_iniz_des  = null;		// Descrizione zona 2 iniziale
	private MyLabel           lbl_zona_2_fine_des  = null;		// Descrizione zona 2 finale
  private MyLabel           lbl_agente_iniz_des  = null;		// Descrizione agente iniziale
  private MyLabel           lbl_agente_fine_des  = null;		// Descrizione agente finale

  /**
   * labels componenti il tipo di pagamento
   */
	private MyLabel           lbl_pagam_iniz_des   = null;		// Descrizione pagamento iniziale
	/**
	 * Payment and payment-document labels. The payment-document labels are filled from Tabdoc when
	 * a code is typed or picked from the list.
	 */
	private MyLabel           lbl_pagam_fine_des   = null;     // Descrizione pagamento finale
  private MyLabel           lbl_docpaginiz_des   = null;
	private MyLabel           lbl_docpagfine_des   = null;

  /**
   * labels componenti il tipo di listino
   */
  private MyLabel           lbl_listin_iniz_des  = null;     // Descrizione listino iniziale
  /**
   * Listino description labels, filled from Listin.
   */
  private MyLabel           lbl_listin_fine_des  = null;     // Descrizione listino finale

  /**
   * labels componenti il vettore
   */
  private MyLabel           lbl_vettore_1_iniz_des = null;  // Descrizione vettore iniziale
  /**
   * Carrier description labels. Tabvett lookups take no connection argument, unlike the other
   * tables used here.
   */
  private MyLabel           lbl_vettore_1_fine_des = null;  // Descrizione vettore finale
  private MyLabel           lbl_vettore_2_iniz_des = null;  // Descrizione vettore alternativo iniziale
  private MyLabel           lbl_vettore_2_fine_des = null;  // Descrizione vettore alternativo finale
	// Attributi relativi ai combo vuoti
	/**
	 * array di stampa
	 */
	private String[]          TIPOSTAMPA_ITEMS     = { "Giacenze Progressive Vuoti", 
																													 "Giacenze Periodiche Vuoti",
																													 "Ripristino Giacenze Vuoti" };
	/**
	 * Index order matters. getOrderByCol maps only index 0, to the product code, and index 1, to
	 * the product description; indices 2 and 3 produce Globs.DEF_STRING.
	 */
	private String[]          ORDERBY_ITEMS        = { "Codice prodotto", 
																												       "Descrizione prodotto",
																												       "Codice soggetto",
																												       "Descrizione soggetto" };
	/**
	 * Indices read by stampa from printraggr: 0 groups by product, 1 by subject type plus code, 2
	 * by the three product category levels.
	 */
	private String[]          RAGGR_ITEMS          = { "Prodotto", "Soggetto", "Categoria" };
	/**
	 * Index 0 makes pulisci_giacenze clear the ticked columns before the scan, and each new key
	 * then starts from default values. Index 1 skips the clearing, and each new key starts from
	 * its stored giavuo row.
	 */
	private String[]          TYPERESTORE_ITEMS    = { "Sostituisce le giacenze vuoti",
		                                               "Aggiorna le giacenze vuoti" };

	// Variabili e attributi
	/**
	 * Form base della finestra
	 */
	/**
	 * finestra base e anteprima di stampa
	 */
	public Lis_Form           baseform             = null;
	/**
	 * Created anew by each stampa call. The restore worker's done method also calls end_doc on it
	 * when get fails.
	 */
	private Print_Export      export               = null;

	/**
	 * Costruttore completo--> utilizzato nell'istanziazione dell'oggetto
	 */
  public vuo1400(Gest_Lancio gl, String args)
  {
    // Connects with root credentials and Database.multiConn; every later step depends on this
    // connection.
    conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME,
                             Database.DBUSER_ROOT,
                             Database.DBPASS_ROOT,
                             Database.multiConn);
    // On failure the constructor stops here, so gl, gc, baseform and the widgets stay unset; the
    // null check on baseform in settacampi covers a later call.
    if (conn == null)
    {
      Globs.mexbox(context,
                   "Errore",
                   "Errore nella connessione al Database!",
                   JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;
    gc      = new Gest_Color(gl.applic);

		// costruzione del form
    initialize();
    // Runs after initialize because it colours the widgets that initialize creates.
    gc.setComponents(this);
    // Listener wiring looks up widgets by key, so it must follow initialize.
    settaeventi();
    settaPredef();
    // The document-type combos are created with no items and are filled here, after the defaults;
    // the numeric arguments go straight to GlobsMag.setComboTabdoc.
    GlobsMag.setComboTabdoc(cmb_vett.get("doctype") , 1, 1);
    GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype" )  , 2, 1);
  }

  /**
   * Loads defaults: the four date fields when visible, one tablerifprez row per price source, the
   * gl key data, the NOPRINT mode and the tableinput column list.
   */
  @Override
  public void settaPredef()
  {
    // impostazione delle date predefinite
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		// The start date is the management year from Globs.AZIENDA followed by -01-01; the end
		// date is the current date in display format. Both are also copied into the periodic pair
		// perdateiniz and perdatefine.
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Hidden fields keep whatever they hold, so only visible date fields receive defaults.
		if (txt_vett.get("docdateiniz").isVisible())
		  txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible())
		  txt_vett.get("docdatefine").setMyText(docdatefine);
		if (txt_vett.get("perdateiniz").isVisible())
		  txt_vett.get("perdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("perdatefine").isVisible())
		  txt_vett.get("perdatefine").setMyText(docdatefine);
		
		// impostazione della tableinput riferimento prezzi
		tablerifprez.getStdModel().delAllRow();
		// rifprez_idx stores the row's original position in GIAVUO_VALPREZZO_ITEMS. The arrow
		// buttons change the row order but not this index, which getValUnit uses to choose the
		// price source: 0 and 1 are stored prices, 2 to 6 are listini.
		for (int x = 0; x < GlobsBase.GIAVUO_VALPREZZO_ITEMS.length; x++)
		{
			MyHashMap row = new MyHashMap();
		  row.put("rifprez_idx"       , x);
			row.put("rifprez_sel"       , false);
			row.put("rifprez_campo"     , GlobsBase.GIAVUO_VALPREZZO_ITEMS[x]);
			// An empty list code keeps a listino row out of getValUnit until a double-click
			// assigns a code.
			row.put("rifprez_codlis"    , Globs.DEF_STRING);
			tablerifprez.getStdModel().addRow(null, row);
		}
		tablerifprez.getStdModel().init();
		
		// Passes every widget map to gl with OPT_NULL; the effect is defined in Gest_Lancio.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
				 					 chk_vett, rad_vett, pnl_vett);
  	// NOPRINT mode refreshes the enable states and, when setOpenMode accepts the mode, every
  	// description label; the column list of tableinput is loaded right after.
  	settacampi(Globs.MODE_NOPRINT, true);
  	// aggiunta delle righe nella tabella di input
  	tableinput_model.addRows();
  }

	/**
	 * Translates the printorder combo into a sort column, which stampa only tests for the column
	 * name it contains. Example: index 1 gives 'anapro_descript ASC', which with grouping by
	 * product becomes 'anapro_descript ASC,giavuo_cliforcode ASC'.
	 */
	public String getOrderByCol()
	{
		String col = Globs.DEF_STRING;
		if      (cmb_vett.get("printorder").getSelectedIndex() == 0) col = "giavuo_codepro ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "anapro_descript ASC";
		return col;
	}

  /**
   * Enables or disables labels, text fields, buttons and combos together from baseform.stato_dati,
   * then lets gl apply its key rules.
   */
  @Override
  public void settaStato()
  {
		// spegnimento dei lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
		// chk_vett, rad_vett, pnl_vett
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		  entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		  entry.getValue().setEnabled(baseform.stato_dati);
		// Called after the loops, so whatever gl changes for OPT_STATE is not undone by them.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
                   chk_vett, rad_vett, pnl_vett);
		// con il ripristino giacenze la seconda scheda viene disabilitata
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
		  baseform.tabbedpane.setEnabledAt(1, false);
  }

  /**
   * With a null component every description label is reloaded; otherwise only the one whose field
   * is comp and whose text changed. Each findrecord_obj call takes the field, its label, and
   * STR_CAMPOINIZ or STR_CAMPOFINE to mark the start or end of a range.
   */
  @Override
  public void settaText(Component comp)
  {
    // ricerca di un prodotto
    if (comp == null ||
        (comp.equals(txt_vett.get("codepro_iniz")) &&
         txt_vett.get("codepro_iniz").isTextChanged()))
      Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("codepro_fine")) &&
         txt_vett.get("codepro_fine").isTextChanged()))
      Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);

    // ricerca x clifor
    if (comp == null ||
        (comp.equals(txt_vett.get("clifor_iniz")) &&
         txt_vett.get("clifor_iniz").isTextChanged()))
      Clifor.findrecord_obj(conn, cmb_vett.get("causmag_typesogg").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
    // Subject lookups pass the causmag_typesogg index as the subject type, so the same code can
    // resolve to a different subject after that combo changes.
    if (comp == null ||
        (comp.equals(txt_vett.get("clifor_fine")) &&
         txt_vett.get("clifor_fine").isTextChanged()))
      Clifor.findrecord_obj(conn, cmb_vett.get("causmag_typesogg").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);

    // ricerca categoria
    if (comp == null ||
        (comp.equals(txt_vett.get("categ_1_iniz")) &&
         txt_vett.get("categ_1_iniz").isTextChanged()))
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("categ_1_fine")) &&
         txt_vett.get("categ_1_fine").isTextChanged()))
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);

    // ricerca categoria
    if (comp == null ||
        (comp.equals(txt_vett.get("categ_2_iniz")) &&
         txt_vett.get("categ_2_iniz").isTextChanged()))
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("categ_2_fine")) &&
         txt_vett.get("categ_2_fine").isTextChanged()))
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);

    // ricerca gruppo
    if (comp == null ||
        (comp.equals(txt_vett.get("gruppo_1_iniz")) &&
         txt_vett.get("gruppo_1_iniz").isTextChanged()))
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("gruppo_1_fine")) &&
         txt_vett.get("gruppo_1_fine").isTextChanged()))
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);

    // ricerca gruppo
    if (comp == null ||
        (comp.equals(txt_vett.get("gruppo_2_iniz")) &&
         txt_vett.get("gruppo_2_iniz").isTextChanged()))
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("gruppo_2_fine")) &&
         txt_vett.get("gruppo_2_fine").isTextChanged()))
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);

    // ricerca zona
    if (comp == null ||
        (comp.equals(txt_vett.get("zona_1_iniz")) &&
         txt_vett.get("zona_1_iniz").isTextChanged()))
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("zona_1_fine")) &&
         txt_vett.get("zona_1_fine").isTextChanged()))
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);

    // ricerca zona
    if (comp == null ||
        (comp.equals(txt_vett.get("zona_2_iniz")) &&
        txt_vett.get("zona_2_iniz").isTextChanged()))
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("zona_2_fine")) &&
         txt_vett.get("zona_2_fine").isTextChanged()))
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);

    // ricerca agente
    if (comp == null ||
        (comp.equals(txt_vett.get("agente_iniz")) &&
         txt_vett.get("agente_iniz").isTextChanged()))
      Tabage.findrecord_obj(conn, txt_vett.get("agente_iniz"), lbl_agente_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("agente_fine")) &&
         txt_vett.get("agente_fine").isTextChanged()))
      Tabage.findrecord_obj(conn, txt_vett.get("agente_fine"), lbl_agente_fine_des, Globs.STR_CAMPOFINE);

    // ricerca pagamento
    if (comp == null ||
        (comp.equals(txt_vett.get("pagam_iniz")) &&
         txt_vett.get("pagam_iniz").isTextChanged()))
      Tabpag.findrecord_obj(conn, txt_vett.get("pagam_iniz"), lbl_pagam_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("pagam_fine")) &&
         txt_vett.get("pagam_fine").isTextChanged()))
      Tabpag.findrecord_obj(conn, txt_vett.get("pagam_fine"), lbl_pagam_fine_des, Globs.STR_CAMPOFINE);

    // ricerca documenti di pagamento
    if (comp == null ||
	      (comp.equals(txt_vett.get("docpaginiz")) &&
	       txt_vett.get("docpaginiz").isTextChanged()))
		  Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
      (comp.equals(txt_vett.get("docpagfine")) &&
       txt_vett.get("docpagfine").isTextChanged()))
      Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);

    // ricerca vettore
    if (comp == null ||
        (comp.equals(txt_vett.get("vettore_1_iniz")) &&
         txt_vett.get("vettore_1_iniz").isTextChanged()))
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("vettore_1_fine")) &&
         txt_vett.get("vettore_1_fine").isTextChanged()))
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);

    // ricerca vettore
    if (comp == null ||
        (comp.equals(txt_vett.get("vettore_2_iniz")) &&
         txt_vett.get("vettore_2_iniz").isTextChanged()))
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("vettore_2_fine")) &&
         txt_vett.get("vettore_2_fine").isTextChanged()))
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);

    // ricerca listino
    if (comp == null ||
        (comp.equals(txt_vett.get("listin_iniz")) &&
         txt_vett.get("listin_iniz").isTextChanged()))
      Listin.findrecord_obj(conn, txt_vett.get("listin_iniz"), lbl_listin_iniz_des, Globs.STR_CAMPOINIZ);
    if (comp == null ||
        (comp.equals(txt_vett.get("listin_fine")) &&
         txt_vett.get("listin_fine").isTextChanged()))
      Listin.findrecord_obj(conn, txt_vett.get("listin_fine"), lbl_listin_fine_des, Globs.STR_CAMPOFINE);
  }

  /**
   * Sets the form mode through baseform and refreshes the enable states; description labels are
   * reloaded only when setOpenMode returns true.
   */
  @Override
  public void settacampi(int openmode, boolean settaval)
  {
    // Guards calls made while baseform does not exist, such as after a failed connection in the
    // constructor.
    if (baseform == null) return;
    
    boolean ret = true;
    ret = baseform.setOpenMode(openmode, settaval);
    if (ret == false)
    {
      settaStato();
      return;
    }
    settaStato();
    // imposta comunque i puntamenti vuoti
    settaText(null);
  }

	/**
	 * No validation is done, so stampa never stops at its checkDati test.
	 */
	@Override
	public Boolean checkDati()
	{
		return true;
	}
	
	/**
	 * No key check is done; this always accepts.
	 */
	@Override
	public Boolean checkChiavi()
	{
		return true;
	}

	
	
	/**
	 * Decodifica i filtri testuali
	 * @return i filtri indicati in sel_filters
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		// Builds two filters from the visible, non-empty widgets. The WHERE field gets every
		// clause; the returned string gets only the clauses whose widget key is in sel_filters.
		// Both are built with " @AND" markers that are converted at the end. stampa passes null,
		// so its return is empty and only WHERE matters.
		String tmp_where = "";
		String ret_filters = "";
		
		// Reset first, since every clause below is appended to the field.
		WHERE = "";
		
		// articoli
		if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()){
			// Product code bounds apply only when both description bounds are empty, so a
			// description range overrides any code range.
			if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()){
				// Single quotes are doubled before quoting, so O'Neil becomes 'O''Neil'.
				tmp_where = " @AND giavuo_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
				WHERE+=tmp_where;
				// A clause goes into the returned string only when the caller listed this widget
				// key.
				if (sel_filters!=null && sel_filters.contains("codepro_iniz")){
					ret_filters+=tmp_where;
				}
			}
			if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()){
				tmp_where = " @AND giavuo_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
				WHERE+=tmp_where;
				if (sel_filters!=null && sel_filters.contains("codepro_fine")){
					ret_filters+=tmp_where;
				}
			}
		}
		
		if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()){
			tmp_where = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("descpro_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()){
			tmp_where = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("descpro_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// in ogni caso usiamo il tipo soggetto
		WHERE+=" @AND "+"giavuo_codetype"+" = "+cmb_vett.get("causmag_typesogg").getSelectedIndex(); 
		
		
		// Emptiness is tested on the text, but the value is inserted as an integer without quotes.
		if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getText().isEmpty()){
			tmp_where = " @AND giavuo_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("clifor_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getText().isEmpty()){
			tmp_where = " @AND giavuo_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("clifor_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtra in base alle giacenze
		if (cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex()>0){
			// Indices 1 to 6 each choose one comparison against Globs.DEF_DOUBLE: 1 giacatt equal,
			// 2 giacatt different, 3 giacatt greater, 4 giacatt less, 5 qtacons different, 6
			// qtareso different. Index 0 adds nothing.
			if (cmb_vett.get("typegiac").getSelectedIndex()==1){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt = "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==2){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt <> "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==3){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt > "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==4){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt < "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==5){
				// quantita' consegnata
				tmp_where = " @AND giavuo_qtacons <> "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==6){
				// quantita' resa
				tmp_where = " @AND giavuo_qtareso <> "+Globs.DEF_DOUBLE;
			}
			
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("typegiac")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtra in base alle date ultima consegna - ultimo reso
		if (txt_vett.get("ultdtcons_iniz").isVisible() && !txt_vett.get("ultdtcons_iniz").getText().isEmpty()){
			// Dates are converted with getDateDB into database format before being quoted.
			tmp_where = " @AND giavuo_ultdtcons >= '"+txt_vett.get("ultdtcons_iniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtcons_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultdtcons_fine").isVisible() && !txt_vett.get("ultdtcons_fine").getText().isEmpty()){
			tmp_where = " @AND giavuo_ultdtcons <= '"+txt_vett.get("ultdtcons_fine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtcons_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultdtreso_iniz").isVisible() && !txt_vett.get("ultdtreso_iniz").getText().isEmpty()){
			tmp_where = " @AND giavuo_ultdtreso >= '"+txt_vett.get("ultdtreso_iniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtreso_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultdtreso_fine").isVisible() && !txt_vett.get("ultdtreso_fine").getText().isEmpty()){
			tmp_where = " @AND giavuo_ultdtreso <= '"+txt_vett.get("ultdtreso_fine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtreso_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtra in base alle giacenze extra
		if (txt_vett.get("giaciniz_iniz").isVisible() && !txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			// A bound equal to Globs.DEF_DOUBLE counts as not entered, so that exact value can
			// never serve as a limit.
			tmp_where = " @AND giavuo_giaciniz >= "+txt_vett.get("giaciniz_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giaciniz_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("giaciniz_fine").isVisible() && !txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_giaciniz <= "+txt_vett.get("giaciniz_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giaciniz_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("giacatt_iniz").isVisible() && !txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_giacatt >= "+txt_vett.get("giacatt_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giacatt_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("giacatt_fine").isVisible() && !txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_giacatt <= "+txt_vett.get("giacatt_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giacatt_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtro in base ai dati extra
		if (txt_vett.get("ultprezacq_iniz").isVisible() && !txt_vett.get("ultprezacq_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezacq >= "+txt_vett.get("ultprezacq_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezacq_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultprezacq_fine").isVisible() && !txt_vett.get("ultprezacq_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezacq <= "+txt_vett.get("ultprezacq_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezacq_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultprezven_iniz").isVisible() && !txt_vett.get("ultprezven_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezven >= "+txt_vett.get("ultprezven_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezven_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultprezven_fine").isVisible() && !txt_vett.get("ultprezven_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezven <= "+txt_vett.get("ultprezven_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezven_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("qtacons_iniz").isVisible() && !txt_vett.get("qtacons_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtacons >= "+txt_vett.get("qtacons_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtacons_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("qtacons_fine").isVisible() && !txt_vett.get("qtacons_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtacons <= "+txt_vett.get("qtacons_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtacons_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("qtareso_iniz").isVisible() && !txt_vett.get("qtareso_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtareso >= "+txt_vett.get("qtareso_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtareso_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("qtareso_fine").isVisible() && !txt_vett.get("qtareso_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtareso <= "+txt_vett.get("qtareso_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtareso_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		
		// categ. statistiche
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()){
			// From here on the clauses name clifor columns: categories, groups, zone, sub-zone,
			// agent, payment, carriers and listino.
			tmp_where = " @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		// gruppo statistico
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// zone / agenti etc
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("agente_iniz").isVisible() && !txt_vett.get("agente_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codage >= '"+txt_vett.get("agente_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("agente_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("agente_fine").isVisible() && !txt_vett.get("agente_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codage <= '"+txt_vett.get("agente_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("agente_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("pagam_iniz").isVisible() && !txt_vett.get("pagam_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codpag >= '"+txt_vett.get("pagam_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagam_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("pagam_fine").isVisible() && !txt_vett.get("pagam_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codpag <= '"+txt_vett.get("pagam_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagam_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_1 >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_1 <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_2 >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_2 <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("listin_iniz").isVisible() && !txt_vett.get("listin_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codlis >= '"+txt_vett.get("listin_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("listin_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("listin_fine").isVisible() && !txt_vett.get("listin_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codlis <= '"+txt_vett.get("listin_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("listin_fine")){
				ret_filters+=tmp_where;
			}
		}

		
		// fai un ultimo loop sulle chiavi aggiuntive passate dai dati di default
		if (gl.fixkeys!=null){
			// gl.fixkeys, when present, maps a column name to a list of operator/value pairs. Each
			// pair adds a clause to WHERE but never to the returned string.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				// Unchecked cast: every value in fixkeys must be an ArrayList of String arrays, or
				// a ClassCastException is thrown here.
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++){
				    // Example: key clifor_zona with operator '=' and value 'N1' adds " @AND
				    // clifor_zona = 'N1'"; the value is quoted exactly as given.
				    WHERE = WHERE.concat(" @AND "
				    					+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]
				    					+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}
		
		// sistema il where ora!
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// After replaceFirst has turned the first marker into WHERE, the rest become AND. For
		// example, " @AND giavuo_codetype = 0 @AND giavuo_cliforcode <= 20" ends as " WHERE
		// giavuo_codetype = 0 AND giavuo_cliforcode <= 20".
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		// Empty when sel_filters is null or matches no entered field.
		return ret_filters;
	}

  // FUNZIONI

  public String setta_filtri_movmag() {
    // Builds the WHERE clause for the movmag scan in calcola_giacenze_mag from the document,
    // product, subject and clifor filters, using the same @AND markers as setta_filtri. The date
    // bounds are left as ###DATAINIZ### and ###DATAFINE### placeholders for the caller to fill.
    String tmp_where = Globs.DEF_STRING;
    // Globs.checkvisible is used for the document fields, isVisible for the rest.
    if (Globs.checkvisible(txt_vett.get("doccodeiniz"))) {
      if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_code >= '" + quoteText(txt_vett.get("doccodeiniz").getText()) + "'");
      }
    }
    if (Globs.checkvisible(txt_vett.get("doccodefine"))) {
      if (!txt_vett.get("doccodefine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_code <= '" + quoteText(txt_vett.get("doccodefine").getText()) + "'");
      }
    }
    // The date clauses are always present; calcola_giacenze_mag replaces the placeholders with the
    // perdate or docdate values depending on tipostampa and the operation.
    tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
    tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
    if (Globs.checkvisible(txt_vett.get("docnuminiz"))) {
      // A number of 0 means no bound, so document number 0 cannot be used as a limit.
      if (!txt_vett.get("docnuminiz").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND movmag_num >= " + txt_vett.get("docnuminiz").getInt());
      }
    }
    if (Globs.checkvisible(txt_vett.get("docnumfine"))) {
      if (!txt_vett.get("docnumfine").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND movmag_num <= " + txt_vett.get("docnumfine").getInt());
      }
    }
    if (Globs.checkvisible(txt_vett.get("docgroupiniz"))) {
      if (!txt_vett.get("docgroupiniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_group >= '" + quoteText(txt_vett.get("docgroupiniz").getText()) + "'");
      }
    }
    if (Globs.checkvisible(txt_vett.get("docgroupfine"))) {
      if (!txt_vett.get("docgroupfine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_group <= '" + quoteText(txt_vett.get("docgroupfine").getText()) + "'");
      }
    }
    // Only movements with movmag_typemov 0 are scanned.
    tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
    // As in setta_filtri, description bounds override code bounds, but here they test
    // movmag_vuoticode and movmag_descpro.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      if (txt_vett.get("codepro_iniz").isVisible()) {
        if (!txt_vett.get("codepro_iniz").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND movmag_vuoticode >= '" + quoteText(txt_vett.get("codepro_iniz").getText()) + "'");
        }
      }
      if (txt_vett.get("codepro_fine").isVisible()) {
        if (!txt_vett.get("codepro_fine").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND movmag_vuoticode <= '" + quoteText(txt_vett.get("codepro_fine").getText()) + "'");
        }
      }
    }
    if (txt_vett.get("descpro_iniz").isVisible()) {
      if (!txt_vett.get("descpro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + quoteText(txt_vett.get("descpro_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("descpro_fine").isVisible()) {
      if (!txt_vett.get("descpro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + quoteText(txt_vett.get("descpro_fine").getText()) + "'");
      }
    }
    // The subject type is always constrained, to the causmag_typesogg index.
    tmp_where = tmp_where.concat(" @AND movmag_typesogg = " + cmb_vett.get("causmag_typesogg").getSelectedIndex());
    if (txt_vett.get("clifor_iniz").isVisible()) {
      // Subject code 0 counts as no bound here, unlike setta_filtri, which tests for empty text.
      if (!txt_vett.get("clifor_iniz").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND movmag_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
      }
    }
    if (txt_vett.get("clifor_fine").isVisible()) {
      if (!txt_vett.get("clifor_fine").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND movmag_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
      }
    }
    if (txt_vett.get("categ_1_iniz").isVisible()) {
      if (!txt_vett.get("categ_1_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_categ_1 >= '" + quoteText(txt_vett.get("categ_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("categ_1_fine").isVisible()) {
      if (!txt_vett.get("categ_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_categ_1 <= '" + quoteText(txt_vett.get("categ_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("categ_2_iniz").isVisible()) {
      if (!txt_vett.get("categ_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_categ_2 >= '" + quoteText(txt_vett.get("categ_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("categ_2_fine").isVisible()) {
      if (!txt_vett.get("categ_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_categ_2 <= '" + quoteText(txt_vett.get("categ_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_1_iniz").isVisible()) {
      if (!txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 >= '" + quoteText(txt_vett.get("gruppo_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_1_fine").isVisible()) {
      if (!txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_1 <= '" + quoteText(txt_vett.get("gruppo_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_2_iniz").isVisible()) {
      if (!txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 >= '" + quoteText(txt_vett.get("gruppo_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("gruppo_2_fine").isVisible()) {
      if (!txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_gruppo_2 <= '" + quoteText(txt_vett.get("gruppo_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_1_iniz").isVisible()) {
      if (!txt_vett.get("zona_1_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zona >= '" + quoteText(txt_vett.get("zona_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_1_fine").isVisible()) {
      if (!txt_vett.get("zona_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zona <= '" + quoteText(txt_vett.get("zona_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_2_iniz").isVisible()) {
      if (!txt_vett.get("zona_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zonasub >= '" + quoteText(txt_vett.get("zona_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("zona_2_fine").isVisible()) {
      if (!txt_vett.get("zona_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_zonasub <= '" + quoteText(txt_vett.get("zona_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("agente_iniz").isVisible()) {
      if (!txt_vett.get("agente_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codage >= '" + quoteText(txt_vett.get("agente_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("agente_fine").isVisible()) {
      if (!txt_vett.get("agente_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codage <= '" + quoteText(txt_vett.get("agente_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("pagam_iniz").isVisible()) {
      if (!txt_vett.get("pagam_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codpag >= '" + quoteText(txt_vett.get("pagam_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("pagam_fine").isVisible()) {
      if (!txt_vett.get("pagam_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codpag <= '" + quoteText(txt_vett.get("pagam_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_1_iniz").isVisible()) {
      if (!txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_1 >= '" + quoteText(txt_vett.get("vettore_1_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_1_fine").isVisible()) {
      if (!txt_vett.get("vettore_1_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_1 <= '" + quoteText(txt_vett.get("vettore_1_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_2_iniz").isVisible()) {
      if (!txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_2 >= '" + quoteText(txt_vett.get("vettore_2_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("vettore_2_fine").isVisible()) {
      if (!txt_vett.get("vettore_2_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codvet_2 <= '" + quoteText(txt_vett.get("vettore_2_fine").getText()) + "'");
      }
    }
    if (txt_vett.get("listin_iniz").isVisible()) {
      if (!txt_vett.get("listin_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codlis >= '" + quoteText(txt_vett.get("listin_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("listin_fine").isVisible()) {
      if (!txt_vett.get("listin_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND clifor_codlis <= '" + quoteText(txt_vett.get("listin_fine").getText()) + "'");
      }
    }
    // Same marker conversion: the first marker becomes WHERE and the rest become AND.
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    return tmp_where;
  }

  /**
   * Builds the WHERE used by the UPDATE in pulisci_giacenze, which runs on giavuo joined to
   * anapro. It covers the product code or description bounds, the subject type, and the subject
   * code bounds when they are non-zero.
   */
  public String setta_filtri_anapro() {
    String tmp_where = Globs.DEF_STRING;
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      if (txt_vett.get("codepro_iniz").isVisible()) {
        if (!txt_vett.get("codepro_iniz").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND anapro_code >= '" + quoteText(txt_vett.get("codepro_iniz").getText()) + "'");
        }
      }
      if (txt_vett.get("codepro_fine").isVisible()) {
        if (!txt_vett.get("codepro_fine").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND anapro_code <= '" + quoteText(txt_vett.get("codepro_fine").getText()) + "'");
        }
      }
    }
    if (txt_vett.get("descpro_iniz").isVisible()) {
      if (!txt_vett.get("descpro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + quoteText(txt_vett.get("descpro_iniz").getText()) + "'");
      }
    }
    if (txt_vett.get("descpro_fine").isVisible()) {
      if (!txt_vett.get("descpro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + quoteText(txt_vett.get("descpro_fine").getText()) + "'");
      }
    }
    // Always present, so the UPDATE never touches rows of the other subject type.
    tmp_where = tmp_where.concat(" @AND giavuo_codetype = " + cmb_vett.get("causmag_typesogg").getSelectedIndex());
    if (txt_vett.get("clifor_iniz").isVisible()) {
      if (!txt_vett.get("clifor_iniz").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND giavuo_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
      }
    }
    if (txt_vett.get("clifor_fine").isVisible()) {
      if (!txt_vett.get("clifor_fine").getInt().equals(0)) {
        tmp_where = tmp_where.concat(" @AND giavuo_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
      }
    }
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    return tmp_where;
  }

  /**
   * Doubles single quotes for SQL string literals and passes null through; "it's" becomes "it''s".
   */
  private static String quoteText(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  // LISTENERS

  private class TBListener implements ActionListener {

    /**
     * The progext toolbar button opens, in dialog mode, the maintenance program that matches the
     * lookup field holding focus. Any other toolbar button goes to the toolbar's esegui together
     * with this program's name.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        // The start and end fields of a range open the same program.
        if (getCompFocus() == txt_vett.get("clifor_iniz")) {
          MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("clifor_fine")) {
          MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agente_iniz")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("agente_fine")) {
          MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagam_iniz")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("pagam_fine")) {
          MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("docpaginiz")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("docpagfine")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("listin_iniz")) {
          MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("listin_fine")) {
          MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus returns to the field that had it, also when no program matched.
        getCompFocus().requestFocusInWindow();
      } else {
        // The source is cast to JButton, so only button events may reach this branch.
        baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }

  }
	
	/**
	 * Wires the form: the focus listener, the price-priority table and its arrow buttons, the
	 * restore worker, the list buttons of every lookup field, and Enter-key handling. It must run
	 * after initialize, because every widget is taken from the maps by key.
	 */
	@Override
	public void settaeventi() {
		/*
		 * Imposta il listener di focus sui campi del form
		 */
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}

	/*******************************************
		 * Checkbox di tutti gli elementi del magazzino
		 ******************************************/
			chk_vett.get("allselectgiac").addActionListener(new ActionListener() {
				// Rebuilding the column list gives every row the new checkbox state, which also
				// discards any ticks set by hand.
				@Override
				public void actionPerformed(ActionEvent e) {
					tableinput_model.addRows();
				}
			});
			/*******************************************************
			 * Gestione della tabella di assegnazione dei prezzi
			 *******************************************************/
			tablerifprez.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// The selected row is read before the enabled check; clicks on a disabled
					// table are ignored.
					int row = tablerifprez.getSelectedRow();
					tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
					/*
					 * Nessun evento se la tabella e' disabilitata
					 */
					if (tablerifprez.isEnabled() == false) {
						return;
					}
					MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
					// Rows whose rifprez_idx is 0 or 1 stand for the fixed stored prices and take
					// no listino; only rows from idx 2 upward accept one.
					if (rowsel.getInt("rifprez_idx").compareTo(2) < 0) {
						return;
					}
					// A double-click opens the listino list; an empty result or an empty code
					// leaves the row unchanged.
					if (e.getClickCount() == 2) {						
						// The chosen listino comes back as a map holding listin_code and
						// listin_descript.
						HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
						if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty()) {
							return;
						}
						/*
						 * Viene selezionato con questa azione
						 */
						tablerifprez.getStdModel().setValueAt(true,row,"rifprez_sel");
						// Ticks the row and stores the code that getValUnit will look up; the
						// visible label becomes the listino code and description.
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt( "Listino " +valoresel.get("listin_code") + " - " +
								valoresel.get("listin_descript") , row , "rifprez_campo");  
					}
				}
			});
			
			btn_rifprez_up.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A pending cell edit is committed before the move, so the edited value stays
					// with its row.
					if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
					int selrow = tablerifprez.getSelectedRow();
					// Up moves only rows from index 1 onward, and the selection follows the row.
					if (selrow > 0) {
						tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
						tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
					}
					tablerifprez.requestFocusInWindow();
				}
			});
			btn_rifprez_dw.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
					int selrow = tablerifprez.getSelectedRow();
					// Down needs a selection that is not the last row.
					if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
						tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
						tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
					}
					tablerifprez.requestFocusInWindow();
				}
			});
	
		/*******************************************************
		 * Gestione Bottoni di uso generale
		 ******************************************************/
		btn_ripristinogiac.addActionListener(new ActionListener() {
			// Restore requires insert, modify and delete rights together, then the Popup_ConfMulti
			// confirmation, before the worker starts.
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Verifico che l'utente abbia i permessi di accesso
				if (!(gl.inserimento && gl.modifica && gl.cancellazione)) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// A false result from the confirmation dialog stops here with nothing changed.
				if(!Popup_ConfMulti.showDialog(conn, gl.applic,null)){
					return;
				}
				baseform.progress.init(0, 100, 0, true);

				// Background task that runs calcola_giacenze_mag in restore mode and reports the
				// outcome in done.
				class MyTask extends SwingWorker<Object, Object> {
					private Statement st = null;
					/**
					 * Result returned at the end of doInBackground; the cancel handler sets it to
					 * RET_CANCEL.
					 */
					private String ret = Globs.RET_OK;
		        	/**
		        	 * Separate connection, opened when the task object is built on the event
		        	 * thread. It is used to clear and read stored giavuo rows, and done closes it.
		        	 */
		        	private Connection conn_giacuff =  Globs.DB.connetti(Database.DBAZI, true);

					@Override
					protected String doInBackground() {
						try {
							st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							// A fetch size of Integer.MIN_VALUE on a forward-only, read-only
							// statement asks MySQL's JDBC driver to stream rows. Here st is the
							// handle the cancel button calls cancel on.
							st.setFetchSize(Integer.MIN_VALUE);
							/*
							 * Rimuove tutti i precedenti listener di MyButton progress.btn_annulla
							 */
							for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
								// Handlers left from earlier runs are removed, so a click runs
								// only this task's cancel logic.
								baseform.progress.btn_annulla.removeActionListener(act);
							}
							/*
							 * Definisce nuovo listener per MyButton progress.btn_annulla
							 */
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// Ignored once a cancel is already in progress.
									if (baseform.progress.isCancel())
										return;
									Object[] opt = { "    Si    ","    No    " };
									// The No button is the default choice.
									int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
											JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
									if (retmsg != JOptionPane.YES_OPTION)
										return;
									// The handler removes itself before cancelling, so a second
									// click cannot ask again.
									baseform.progress.btn_annulla.removeActionListener(this);
									// The cancel flag makes the polling in calcola_giacenze_mag
									// and scrivi_giacenza_table return RET_CANCEL.
									baseform.progress.setCancel(true);
									try {
										st.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException ex) {
										Globs.gest_errore(null, ex, true, false);
									}
								}
							});
				        	/*
				        	 * Esecuzione del calcolo della giacenza su una connessione
				        	 * separata da quella di base
				        	 */
							String ret = calcola_giacenze_mag(conn_giacuff, GIACMAG_RESTORE);
							// A non-OK calculation result is returned as is. Otherwise control
							// reaches the final return of the field ret, which the cancel handler
							// may have changed.
							if(!ret.equals(Globs.RET_OK))
								return ret;
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						}
						return ret;
					}

					@Override
					protected void done() {
						// done runs on the event thread. It closes the progress panel, then the
						// extra connection and st, before reading the result.
						baseform.progress.finish();
						try {
				        	Globs.DB.disconnetti(conn_giacuff, false);
							if (st != null)
								st.close();
							// get rethrows failures of doInBackground as ExecutionException; only
							// RET_OK shows the completion message.
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK))
								Globs.mexbox(context, "Informazione","Elaborazione terminata correttamente!",
													JOptionPane.INFORMATION_MESSAGE);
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
							export.end_doc(Globs.RET_CANCEL);
							Globs.gest_errore(context, e, true, false);
						}
					}
				}
				/*
				 * Avvio del task
				 */
				MyTask taskprint = new MyTask();
				// execute is queued on the event thread; the heavy work still runs in
				// doInBackground.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						taskprint.execute();
					}
				});
			}
		});
		/*******************************************
		 * Item Button Listener PRODOTTI
		 ******************************************/
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),0,lbl_codepro_iniz_des);
		// Binds the product list buttons. The 0 or 1 argument marks the start or end of the range,
		// and the opposite field of the range is passed as well.
		Anapro.btnrecord_obj(conn,gl.applic, btn_vett.get("codepro_fine"),txt_vett.get("codepro_fine"),txt_vett.get("codepro_iniz"), 1,lbl_codepro_fine_des);
		
		/**************************************************
		 * Item Button Listener DESCRIZIONE PRODOTTI
		 *************************************************/
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			// Lists products by description, limited by the other bound so a start never passes
			// the chosen end; only the description text is copied back.
			@Override
			public void actionPerformed(ActionEvent evt) {
				/*
				 * Rimouovo il focus dai vari oggetti
				 */
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel; 
				ListParams lp = new ListParams("anapro");
				// The opposite bound is escaped and used as an upper limit on anapro_descript.
				if ( txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()){
					lp.WHERE = " @AND anapro_descript <= '" +txt_vett.get("descpro_fine").getText().replace("'", "''")+ "'";
				}
				lp.LISTNAME="descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript"; 
				// An empty map means nothing was picked.
				valoresel = Anapro.lista(conn, gl.applic, "Lista",null, lp);
				/*
				 * Se la dimensione del cursore è 0 allora nulla è stato seleazionato
				 */
				if (valoresel.size() == 0)
					return;
				/*
				 * Rimappatura del valore recuperato dallo scan
				 */
				txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
			}
		});
		
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			// Mirror of the start button, with a lower limit taken from descpro_iniz.
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("anapro");
				if ( txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()){
					lp.WHERE = " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME="descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript"; 
				valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
			}
		});
		/*******************************************
		* Interface Buttons CLIFOR
		 ******************************************/
		 btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			 // Lists subjects of the type selected in causmag_typesogg, limited by the other code
			 // bound when it is non-zero, and writes both the code and the company name back.
			 @Override
			 public void actionPerformed(ActionEvent evt) {
					txt_vett.get("clifor_iniz").requestFocusInWindow();
					HashMap<String, String> valoresel;
					ListParams lp = new ListParams("clifor");
					// A zero end code adds no limit.
					if ( txt_vett.get("clifor_fine").isVisible() &&
							txt_vett.get("clifor_fine").getInt() != 0){
						lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
					}
					lp.LISTNAME = "clifor_iniz";
					lp.ORDERBY = " ORDER BY clifor_code";
					valoresel = Clifor.lista(conn,gl.applic,"Lista",
							cmb_vett.get("causmag_typesogg").getSelectedIndex(),lp);
					if (valoresel.size() == 0)
						return;
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
		 	});
			
			btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					txt_vett.get("clifor_fine").requestFocusInWindow();
					HashMap<String, String> valoresel;
					ListParams lp = new ListParams("clifor");
					if ( txt_vett.get("clifor_iniz").isVisible() &&
							txt_vett.get("clifor_iniz").getInt() != 0){
						lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
					}
					lp.LISTNAME="clifor_fine";
					lp.ORDERBY = " ORDER BY clifor_code"; 
					valoresel = Clifor.lista(conn, gl.applic, "Lista",
						cmb_vett.get("causmag_typesogg").getSelectedIndex(),lp);
					if (valoresel.size() == 0)
						return;
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			});
		/*******************************************
		* Interface Buttons Tabdoc
		 ******************************************/
			btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
				// Lists tabdoc rows with tabdoc_typedoc of at least 50, showing the type through
				// ConvColumn, then sets the code and calls settaText so the description label is
				// loaded.
				@Override
				public void actionPerformed(ActionEvent evt) {
					txt_vett.get("docpaginiz").requestFocusInWindow();
					ArrayList<String> sel_filters = new ArrayList<String>();
					sel_filters.add("docpagtype");
					ListParams lp = new ListParams("tabdoc");
					lp.LISTNAME="";
					// Column widths, headers and data keys of the list, in matching order.
					lp.LARGCOLS= new Integer[]{ 90,300,170};
					lp.NAME_COLS= new String[]{"Codice","Descrizione","Tipo Pagamento"};
					lp.DB_COLS= new String[]{ "tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
					lp.QUERY_COLS ="*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
					lp.WHERE = " @AND tabdoc_typedoc >= 50" ;
					HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista",lp);
					if(valoresel.size() == 0)
						return;
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code")); 
					// The explicit settaText call loads the description for the newly set code.
					settaText(txt_vett.get("docpaginiz"));
				}
			});
			
			btn_vett.get("docpagfine").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					txt_vett.get("docpagfine").requestFocusInWindow();
					ArrayList<String> sel_filters = new ArrayList<String>();
					sel_filters.add("docpagtype");
					ListParams lp = new ListParams("tabdoc");
					lp.LISTNAME="";
					lp.LARGCOLS= new Integer[]{ 90,300,170};
					lp.NAME_COLS= new String[]{"Codice","Descrizione","Tipo Pagamento"};
					lp.DB_COLS= new String[]{ "tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
					lp.QUERY_COLS ="*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
					lp.WHERE = " @AND tabdoc_typedoc >= 50" ;
					HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista",lp);
					if(valoresel.size() == 0)
						return;
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code")); 
					settaText(txt_vett.get("docpagfine"));
				}
			});
			/*******************************************
			* Interface Buttons CATCLIFOR
			 ******************************************/
			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"),txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),0, lbl_categ_1_iniz_des);
			// The category, group, zone, payment, carrier and agent list buttons all follow this
			// pattern: the field, the opposite field, 0 or 1 for start or end, and the description
			// label.
			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"),txt_vett.get("categ_1_fine"),txt_vett.get("categ_1_iniz"),1, lbl_categ_1_fine_des);

			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"),txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),0, lbl_categ_2_iniz_des);
			Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"),txt_vett.get("categ_2_fine"),txt_vett.get("categ_2_iniz"),1, lbl_categ_2_fine_des);

			/**
			  * Pack di assegnazione DATABASE GRPCLIFOR
			  */
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),0, lbl_gruppo_1_iniz_des);
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_fine"),txt_vett.get("gruppo_1_iniz"),1, lbl_gruppo_1_fine_des);
			
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),0, lbl_gruppo_2_iniz_des);
			Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_fine"),txt_vett.get("gruppo_2_iniz"),1, lbl_gruppo_2_fine_des);
	
			/**
			  * Pack di assegnazione DATABASE TABZONE
			  */
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"),txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),0, lbl_zona_1_iniz_des);
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"),txt_vett.get("zona_1_fine"),txt_vett.get("zona_1_iniz"),1, lbl_zona_1_fine_des);
			
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"),txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),0, lbl_zona_2_iniz_des);
			Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"),txt_vett.get("zona_2_fine"),txt_vett.get("zona_2_iniz"),1, lbl_zona_2_fine_des);

			/**
			  * Pack di assegnazione DATABASE PAGAMENTO
			  */
			Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagam_iniz"),txt_vett.get("pagam_iniz"),txt_vett.get("pagam_fine"),0, lbl_pagam_iniz_des);
			Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagam_fine"),txt_vett.get("pagam_fine"),txt_vett.get("pagam_iniz"),1, lbl_pagam_fine_des);
			
			/**
			  * Pack di assegnazione DATABASE VETTORE
			  */
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),0, lbl_vettore_1_iniz_des);
			// Carrier bindings take no connection.
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_fine"),txt_vett.get("vettore_1_iniz"),1, lbl_vettore_1_fine_des);
			
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),0, lbl_vettore_2_iniz_des);
			Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_fine"),txt_vett.get("vettore_2_iniz"),1, lbl_vettore_2_fine_des);
			
			/**
			  * Pack di assegnazione DATABASE AGENTE
			  */
			Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agente_iniz"),txt_vett.get("agente_iniz"),txt_vett.get("agente_fine"),0, lbl_agente_iniz_des);
			Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agente_fine"),txt_vett.get("agente_fine"),txt_vett.get("agente_iniz"),1, lbl_agente_fine_des);
	
			/*
			 * LISTINI
			 */
			Listin.btnrecord_obj(conn, gl.applic, 
					btn_vett.get("listin_iniz"),txt_vett.get("listin_iniz"),
					null,null, lbl_listin_iniz_des);
			// Listino buttons pass no opposite field and no position.
			Listin.btnrecord_obj(conn, gl.applic, 
					btn_vett.get("listin_fine"),txt_vett.get("listin_fine"),
					null,null,lbl_listin_fine_des);
			/*******************************************
			* Gestione della PRESSIONE del tasto INVIO
			 ******************************************/
			Globs.gest_event(txt_vett.get("codepro_iniz"),btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
			// Every lookup field is paired with its list button and the progext toolbar button
			// through Globs.gest_event.
			Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("agente_iniz"),btn_vett.get("agente_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("agente_fine"), btn_vett.get("agente_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("pagam_iniz"),btn_vett.get("pagam_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("pagam_fine"), btn_vett.get("pagam_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("docpaginiz"),btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_1_iniz"),btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_2_iniz"),btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("listin_iniz"),btn_vett.get("listin_iniz"), baseform.getToolBar().btntb_progext);
			Globs.gest_event(txt_vett.get("listin_fine"), btn_vett.get("listin_fine"), baseform.getToolBar().btntb_progext);
	}
         
    /**
     * Checks the data, prepares Print_Export for the chosen layout and destination, and starts a
     * SwingWorker. It returns true as soon as the task is queued, not when the print ends.
     */
    @Override
    public Boolean stampa(String destin) {
        // checkDati always accepts, so this never stops the print.
        if (!checkDati())  return false;
        
        // A new exporter per call; the worker closes it in done with end_doc.
        export = new Print_Export(null,context,gl);
        // Returns false if the layout or destination setup fails; nothing has been started at that
        // point.
        if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic,destin)) return false;
        if (!export.settaFile()) return false;

        // Progress is shown before the worker starts, and the worker resets it once the row total
        // is known.
        baseform.progress.init(0,100,0,true);

        // Runs the print: the recalculation, the report query, then a row loop with control breaks
        // on the grouping key, all written through Print_Export. CC_ fields hold the current row,
        // CR_ fields the running totals of the current group, and CT_VAR_ fields the header texts.
        class MyTask extends SwingWorker<Object, Object> {
            
            private Statement st = null;
            private String query = Globs.DEF_STRING;
            private String ret = Globs.RET_OK;
            private ArrayList<String> fixcols = null;
            private String coordi_code;
            private String coordi_appl;
            
            /**
             * Extra connection used by the calculation and by the getValUnit lookups, while the
             * report streams on conn.
             */
            private Connection conn_giacuff;
            /**
             * Layout sections read in doInBackground. coordi_ff feeds the fixed parts, coordi_ct
             * is written at each group change, coordi_cc for each body line, coordi_cr at each
             * group end, and coordi_cf once at the end.
             */
            private ResultSet coordi_ff;
            private ResultSet coordi_ct;
            private ResultSet coordi_cc;
            private ResultSet coordi_cr;
            private ResultSet coordi_cf;
            
            /**
             * Header texts of the current group; setta_dati prints them as CT_VAR_1 to CT_VAR_3.
             */
            private String CT_VAR_1 = Globs.DEF_STRING;
            private String CT_VAR_2 = Globs.DEF_STRING;
            private String CT_VAR_3 = Globs.DEF_STRING;
            
            /**
             * Values of the current body line, rebuilt by calcola_righe for every row.
             */
            private String CC_DESCRIGA = Globs.DEF_STRING;
            private Double CC_GIACATT = Globs.DEF_DOUBLE;
            private Double CC_GIACINIZ = Globs.DEF_DOUBLE;
            private Double CC_QTACONS = Globs.DEF_DOUBLE;
            private Double CC_QTARESO = Globs.DEF_DOUBLE;
            private Double CC_VALCONS = Globs.DEF_DOUBLE;
            private Double CC_VALRESO = Globs.DEF_DOUBLE;
            private Double CC_VALUNIT = Globs.DEF_DOUBLE;
            private Double CC_VALATT_TOT = Globs.DEF_DOUBLE;
            private Double CC_VALINIZ_TOT = Globs.DEF_DOUBLE;

            /**
             * Group totals: calcola_righe adds to them, and scrivi_riepil resets them after each
             * group summary is written.
             */
            private Double CR_GIACATT = Globs.DEF_DOUBLE;
            private Double CR_GIACINIZ = Globs.DEF_DOUBLE;
            private Double CR_QTACONS = Globs.DEF_DOUBLE;
            private Double CR_QTARESO = Globs.DEF_DOUBLE;
            private Double CR_VALCONS = Globs.DEF_DOUBLE;
            private Double CR_VALRESO = Globs.DEF_DOUBLE;
            private Double CR_VALUNIT = Globs.DEF_DOUBLE;
            private Double CR_VALATT_TOT = Globs.DEF_DOUBLE;
            private Double CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
            
            /**
             * Runs on the calling thread when stampa creates the task, so the layout code and the
             * extra connection are captured before the worker starts.
             */
            MyTask() {
                coordi_code = baseform.getToolBar().coordi_code;
                coordi_appl = gl.applic;
                conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
            }
            
            @Override
            protected String doInBackground() {
                try {
                    // Passing null means the returned filter string is empty; the call matters for
                    // the WHERE field it fills.
                    setta_filtri(null);

                    st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    // Streams the report rows. With MySQL's driver no other statement can run on
                    // conn until this result set is closed, and the lookups made during the loop
                    // go through conn_giacuff.
                    st.setFetchSize(Integer.MIN_VALUE);

                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    // Same cancel protocol as the restore worker: confirm, detach, set the
                    // progress flag, cancel st, and mark the result RET_CANCEL.
                    baseform.progress.btn_annulla.addActionListener( new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Clicks after a cancel has started are ignored.
                            if (baseform.progress.isCancel()) return;
                             Object[] opt = {"    Si    ","    No    "};
                            int retmsg = Globs.optbox(context,
                                    "Attenzione",
                                    "Confermi l'annullamento dell'operazione?",
                                    JOptionPane.WARNING_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    opt,
                                    opt[1]
                                    );
                            // 0 is JOptionPane.YES_OPTION, the first button.
                            if (retmsg != 0) return;
                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            // st.cancel interrupts the report query if it is still running on the
                            // query thread.
                            try {st.cancel(); ret = Globs.RET_CANCEL;}catch (SQLException ex) {Globs.gest_errore(context, ex, true, false);}
                        }
                    });
                    
                    // The recalculation comes first; with tipostampa 1 or 2 it fills a temporary
                    // giavuo on conn, which the report query then reads.
                    String ret1 = calcola_giacenze_mag(conn_giacuff, GIACMAG_PRINT);
                    if (!ret1.equals(Globs.RET_OK)) return ret1;
                    
                    fixcols = new ArrayList<>();
                    // "*" selects every column of the layout's table set.
                    fixcols.add("*"); //aggiungo campi fissi 
                    String orderby = Globs.DEF_STRING;
                    // Grouping index 0 sorts by product, then subject. Index 1 sorts by subject,
                    // then product or company name. Index 2 sorts by the three category codes,
                    // subject type, subject code and product. With printorder 2 or 3, grouping 0
                    // or 1 leaves orderby at Globs.DEF_STRING.
                    if (cmb_vett.get("printraggr").getSelectedIndex()==0) {
                        if (getOrderByCol().contains("giavuo_codepro")) orderby="giavuo_codepro ASC,giavuo_cliforcode ASC";                    
                        else if (getOrderByCol().contains("anapro_descript")) orderby="anapro_descript ASC,giavuo_cliforcode ASC";
                    } else if (cmb_vett.get("printraggr").getSelectedIndex()==1) {
                        if (getOrderByCol().contains("giavuo_codepro")) orderby="giavuo_cliforcode ASC,giavuo_codepro ASC";                    
                        else if (getOrderByCol().contains("anapro_descript")) orderby="giavuo_cliforcode ASC,clifor_ragsoc ASC";
                    } else if (cmb_vett.get("printraggr").getSelectedIndex()==2) {
                        orderby="catpro1.catprod_code ASC,catpro2.catprod_code ASC,catpro3.catprod_code ASC,giavuo_codetype ASC,giavuo_cliforcode ASC,giavuo_codepro ASC";
                    }
                    String groupby = Globs.DEF_STRING;
                    
                    // A totcount column is requested only for tipostampa 0, and the progress total
                    // comes from it.
                    boolean abil_totcount = true;
                    if (cmb_vett.get("tipostampa").getSelectedIndex()==1 || cmb_vett.get("tipostampa").getSelectedIndex()==2) abil_totcount = false;
                    // Coordi assembles the query from the layout code, its table set, the fixed
                    // columns, WHERE and the sort.
                    query = Coordi.getQuery(null, coordi_code, gl.applic,
                            export.coordi_gg.getString("coordi_tablegen"),
                            fixcols, null,
                            WHERE,
                            groupby,
                            orderby,
                            abil_totcount);
                    
                    // The full query is printed to standard output.
                    System.out.println(query);
                    setMessage(1,"Esecuzione Query...");
                    
                    // executeQuery runs in a second thread that this worker joins at once, so the
                    // cancel button can call st.cancel in the meantime. A failure is reported
                    // there and does not assign rs_dati.
                    Thread t = new Thread(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 export.rs_dati = st.executeQuery(query);
                             } catch (SQLException ex) {
                                 Globs.gest_errore(context, ex, true, true); 
                             }
                         }
                    });
                    t.start();
                    t.join();

                    // A cancel during the query ends the task here.
                    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                    // A failed query leaves rs_dati null, which is reported as no data.
                    if (export.rs_dati == null) return Globs.RET_NODATA;
                    // The first next both detects an empty result and positions on the first row,
                    // which the loop then treats as the current row.
                    if (!export.rs_dati.next()) return Globs.RET_NODATA;
                    
                    // Layout sections 2 to 5, then 1, all read with the same trailing arguments.
                    coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
                    coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
                    coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
                    coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
                    coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
                    
                    // The fixed parts are filled from the first row before scrivi_fissi writes
                    // them.
                    if (coordi_ff != null) setta_dati(coordi_ff);
                    export.scrivi_fissi();
                    
                    if (cmb_vett.get("tipostampa").getSelectedIndex()== 0) {
                        // totcount is read from the first row.
                        export.tot_row = export.rs_dati.getInt("totcount"); //prendo da qui il totale
                        baseform.progress.init(0,export.tot_row,0,false);
                    } else if (cmb_vett.get("tipostampa").getSelectedIndex()== 1) {
                        // Without a total, progress shows the row's code instead of a percentage.
                        export.tot_row = 0;
                        baseform.progress.init(0,export.tot_row,0,true);
                    }
                    
                    ResultSetMetaData rsmd = export.rs_dati.getMetaData();

                    // Grouping key of the previous row. When it differs, the previous group's
                    // totals are written and a new header follows.
                    String save_change = Globs.DEF_STRING; //mi serve x sapere quando cambia il raggruppamento
                    // Subject key used for the per-subject sub-header in category grouping; it is
                    // not cleared when the category changes.
                    String save_sogg = Globs.DEF_STRING;
                    
                    while (!export.rs_dati.isAfterLast()) {

                        // Cancel is checked once per row.
                        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                        // cur_row counts from 1, and the first row triggers the header of the
                        // first group.
                        export.cur_row++;
                        baseform.progress.setval(export.cur_row);
                        if (export.tot_row > 0) {
                            // Integer percentage: row 37 of 150 gives 3700 / 150 = 24 %.
                            setMessage(2,Integer.toString((export.cur_row * 100)/export.tot_row)+ " %");
                            setMessage(1,"Elaborazione Record "+Integer.toString(export.cur_row)+" di "+ Integer.toString(export.tot_row));
                        } else {
                            setMessage(2,"Attendere...");
                            // Without a total, the message shows product code and description.
                            setMessage(1,"Elaborazione Record "+export.rs_dati.getString("giavuo_codepro")+" - "+export.rs_dati.getString("anapro_descript"));
                        }

                        // Text export writes raw columns separated by sepcarcsv, with a header
                        // line on row 1 when expcolcsv is set.
                        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                            if (export.cur_row == 1 && export.expcolcsv) { //scrivo la riga delle colonne
                                // Columns run from 1 to getColumnCount() - 1, so the last result
                                // column is not written. The separator follows every written
                                // column except the final one.
                                for (int x=1;x < rsmd.getColumnCount();x++) {
                                    if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
                                    if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);    
                                }
                                export.linetext.newLine();
                                export.linetext.flush(); 
                            }
                            for (int x=1;x < rsmd.getColumnCount();x++) {
                                if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
                                if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
                            }
                            export.linetext.newLine();
                            export.linetext.flush(); 
                        } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                            // HTML export writes a header row once, then one table row per record,
                            // with empty cells for null values; the same last-column limit
                            // applies.
                            if (export.cur_row == 1) { //scrivo la riga delle colonne
                                export.linehtml.append("<tr>\n");
                                for (int x=1;x < rsmd.getColumnCount();x++) {
                                    if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                                    else export.linehtml.append("<td></td>\n");
                                }
                                export.linehtml.append("</tr>\n");
                                export.linehtml.flush();
                            }
                            export.linehtml.append("<tr>\n");
                            for (int x=1;x < rsmd.getColumnCount();x++) {
                                if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                                else export.linehtml.append("<td></td>\n");
                            }
                            export.linehtml.append("</tr>\n");
                            export.linehtml.flush();
                        } else {
                         
                            // Layout printing: the headers are cleared for each row and rebuilt
                            // only on a group change.
                            CT_VAR_1 = Globs.DEF_STRING;
                            CT_VAR_2 = Globs.DEF_STRING;
                            CT_VAR_3 = Globs.DEF_STRING;
                            String tmp_desc = export.rs_dati.getString("anapro_descript");
                            if (tmp_desc == null) tmp_desc = Globs.STR_NODATA;
                            // The default line text is product code and description, with
                            // STR_NODATA for a missing description.
                            CC_DESCRIGA = export.rs_dati.getString("giavuo_codepro")+" - "+tmp_desc;
                            if (cmb_vett.get("printraggr").getSelectedIndex() == 0) {//x articolo
                                String anapro_descript = export.rs_dati.getString("anapro_descript");
                                if (anapro_descript == null) anapro_descript = Globs.STR_NODATA;
                                // In analytic mode the line shows the subject. In summary mode it
                                // reads all customers or all suppliers, chosen by the
                                // causmag_typesogg index.
                                if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {//Analitica per clifor
                                    if (export.rs_dati.getString("clifor_ragsoc") != null) { 
                                        CC_DESCRIGA = export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                    } else {
                                        CC_DESCRIGA = export.rs_dati.getString("clifor_code")+" - "+Globs.STR_NODATA;
                                    }
                                } else { //sintetica
                                    if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
                                        CC_DESCRIGA = "Tutti i clienti";
                                    } else {
                                        CC_DESCRIGA = "Tutti i fornitori";
                                    }
                                }
                                // Control break on product code. On the first row or on a new
                                // code, the previous group's totals are written (except on row 1),
                                // then the header with code and description.
                                if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("giavuo_codepro"))) {
                                    save_change =export.rs_dati.getString("giavuo_codepro");
                                    // scrivi_riepil is skipped on the first row, where no previous
                                    // group exists.
                                    if (export.cur_row > 1) scrivi_riepil();
                                    CT_VAR_1 = export.rs_dati.getString("giavuo_codepro")+" - "+anapro_descript;
                                    if (coordi_ct != null) {
                                        setta_dati(coordi_ct);
                                        export.scrivi_ciclici(coordi_ct);
                                    }
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { //x clifor
                                // Grouping by subject keys on type and code concatenated, so
                                // customer 5 and supplier 5 form separate groups.
                                if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {//Analitica per articolo
                                    if ((export.cur_row == 1 &&  save_change.isEmpty()) || 
                                            !save_change.equals(export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode"))) {
                                        save_change =export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode");
                                        if (export.cur_row > 1) scrivi_riepil();
                                        // An empty subject code prints the 'non specificato' text
                                        // for customer or supplier, according to giavuo_codetype.
                                        if (export.rs_dati.getString("giavuo_cliforcode").isEmpty()) {
                                            if (export.rs_dati.getInt("giavuo_codetype") == Clifor.TYPE_CLI) CT_VAR_1 = "Cliente non specificato";
                                            else CT_VAR_1 = "Fornitore non specificato";
                                        } else {
                                            CT_VAR_1 = export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                        }
                                        if (coordi_ct != null) {
                                            setta_dati(coordi_ct);
                                            export.scrivi_ciclici(coordi_ct);
                                        }
                                    }
                                } else {
                                    // In summary mode one header serves the whole print and is
                                    // written on the first row only.
                                    if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
                                        CT_VAR_1 = "Tutti i clienti";
                                    } else {
                                        CT_VAR_1 = "Tutti i fornitori";
                                    }                                    
                                    if (coordi_ct != null && export.cur_row == 1) {
                                        setta_dati(coordi_ct);
                                        export.scrivi_ciclici(coordi_ct);
                                    } 
                                }
                            }  else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { //x categoria
                                String curcat = "";
                                // The category key concatenates the three category codes; rows
                                // without a first-level code share the empty key.
                                if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                    curcat = export.rs_dati.getString("catpro1.catprod_code")+
                                            export.rs_dati.getString("catpro2.catprod_code")+
                                            export.rs_dati.getString("catpro3.catprod_code");
                                }
                                // On a category change, the previous totals are written and the
                                // header shows each level that is not null.
                                if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(curcat)) {
                                    //aggiorno le variabili da cui poi la stampa del ciclo le andrà a prendere
                                    save_change = curcat;
                                    if (export.cur_row > 1) scrivi_riepil();
                                    CT_VAR_1 = "Categoria non specificata";
                                    if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                        CT_VAR_1 = "Categoria "+export.rs_dati.getString("catpro1.catprod_code")+" - "+export.rs_dati.getString("catpro1.catprod_descript");
                                    }
                                    if (export.rs_dati.getString("catpro2.catprod_code") != null) {
                                        CT_VAR_2 = export.rs_dati.getString("catpro2.catprod_code")+" - "+export.rs_dati.getString("catpro2.catprod_descript");
                                    }
                                    if (export.rs_dati.getString("catpro3.catprod_code") != null) {
                                        CT_VAR_3 = export.rs_dati.getString("catpro3.catprod_code")+" - "+export.rs_dati.getString("catpro3.catprod_descript");
                                    }
                                    if (coordi_ct != null) {
                                        setta_dati(coordi_ct);
                                        export.scrivi_ciclici(coordi_ct);
                                    }
                                }
                                // In analytic mode a sub-header per subject is written inside the
                                // category; the CT_VAR fields are cleared first so the category
                                // texts are not repeated.
                                if (cmb_vett.get("print_analsint").getSelectedIndex() == 0 ) {//x clifor
                                    if ((export.cur_row == 1 && save_sogg.isEmpty()) || 
                                            !save_sogg.equals(export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode"))) {
                                        
                                        CT_VAR_1 = Globs.DEF_STRING;
                                        CT_VAR_2 = Globs.DEF_STRING;
                                        CT_VAR_3 = Globs.DEF_STRING;
                                            
                                        save_sogg = export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode");
                                        if (export.rs_dati.getString("giavuo_cliforcode").isEmpty()) {
                                            if (export.rs_dati.getInt("giavuo_codetype") == Clifor.TYPE_CLI) CT_VAR_1 = "   -Cliente non specificato";
                                            else CT_VAR_1 = "   -Fornitore non specificato";
                                        } else {
                                            if (export.rs_dati.getInt("giavuo_codetype") == Clifor.TYPE_CLI) {
                                                CT_VAR_1 = "   - Cliente: "+export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                            } else {
                                                CT_VAR_1 = "   - Fornitore: "+export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                            }
                                        }
                                        if (coordi_ct != null) {
                                            setta_dati(coordi_ct);
                                            export.scrivi_ciclici(coordi_ct);
                                        }
                                    }
                                }                                
                            }
                            
                            // Every row, whatever the grouping, goes through calcola_righe for the
                            // line values and the running totals.
                            calcola_righe();
                        }

                        // The loop advances at the end, so the row read before the loop is
                        // processed first.
                        export.rs_dati.next();
                    }

                    // The last group's totals are written after the loop, then the final section.
                    if (coordi_cr != null) {
                        setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
                    }

                    // The final section sees the CR values of the last group, because that group's
                    // summary is written without scrivi_riepil and is not reset.
                    if (coordi_cf != null) {
                        setta_dati(coordi_cf);
                        export.scrivi_ciclici(coordi_cf);
                    }
                    
                    // Marks the last page before the fixed parts are written again.
                    export.lastpage = true;
                    export.scrivi_fissi();
                    
                } catch (SQLException ex) {
                    Globs.gest_errore(context, ex, true, true);
                    return Globs.RET_ERROR;
                } catch (IOException ex) {
                    Globs.gest_errore(context, ex, true, true);
                    return Globs.RET_ERROR;
                } catch (InterruptedException ex) {
                    Globs.gest_errore(context, ex, true, false);
                    return Globs.RET_CANCEL;
                }            
                // Returns the field ret, which is RET_OK unless the cancel handler changed it.
                return ret;
            }

            @Override
            protected void done() {
                // Closes the progress panel, the extra connection, the result set and st, then
                // hands the result of get to end_doc; every failure path still calls end_doc with
                // an error or cancel code.
                baseform.progress.finish();
                try {
                    Globs.DB.disconnetti(conn_giacuff, false);
                    if (export.rs_dati != null) export.rs_dati.close();
                    if (st != null) st.close();
                    String ret = (String) get();
                    export.end_doc(ret);
                 } catch (ExecutionException ex) {
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context, ex, true, false);
                } catch (CancellationException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (InterruptedException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (SQLException ex) {
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context, ex, true, false);
                }
            }

            /**
             * Writes the group summary from the CR values, then zeroes them for the next group.
             */
            private void scrivi_riepil() {
                if (coordi_cr != null) {
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                }

                CR_GIACATT = Globs.DEF_DOUBLE;
                CR_GIACINIZ = Globs.DEF_DOUBLE;
                CR_QTACONS = Globs.DEF_DOUBLE;
                CR_QTARESO = Globs.DEF_DOUBLE;
                CR_VALCONS = Globs.DEF_DOUBLE;
                CR_VALRESO = Globs.DEF_DOUBLE;
                CR_VALUNIT = Globs.DEF_DOUBLE;
                CR_VALATT_TOT = Globs.DEF_DOUBLE;
                CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
            }

            /**
             * Reads the current row into the CC values, computes the value totals, writes a body
             * line in analytic mode, and adds everything to CR.
             */
            private void calcola_righe() throws SQLException {

                CC_GIACATT = Globs.DEF_DOUBLE;
                CC_GIACINIZ = Globs.DEF_DOUBLE;
                CC_QTACONS = Globs.DEF_DOUBLE;
                CC_QTARESO = Globs.DEF_DOUBLE;
                CC_VALCONS = Globs.DEF_DOUBLE;
                CC_VALRESO = Globs.DEF_DOUBLE;
                CC_VALUNIT = Globs.DEF_DOUBLE;
                CC_VALATT_TOT = Globs.DEF_DOUBLE;
                CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
                
                // JDBC getDouble returns 0 for SQL NULL, so missing quantities count as zero.
                CC_GIACATT = export.rs_dati.getDouble("giavuo_giacatt");
                CC_GIACINIZ = export.rs_dati.getDouble("giavuo_giaciniz");
                CC_QTACONS = export.rs_dati.getDouble("giavuo_qtacons");
                CC_QTARESO = export.rs_dati.getDouble("giavuo_qtareso");
                CC_VALCONS = export.rs_dati.getDouble("giavuo_valcons");
                CC_VALRESO = export.rs_dati.getDouble("giavuo_valreso");
                // The unit value comes from getValUnit's priority list.
                CC_VALUNIT = getValUnit(export.rs_dati);
                // Rounded to 3 decimals: unit value 1.25 with giacatt 12 gives 15.0; with giaciniz
                // 7 it gives 8.75.
                CC_VALATT_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACATT,3);
                CC_VALINIZ_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACINIZ,3);

                // Summary mode writes no body lines; the rows only feed the group totals.
                if (cmb_vett.get("print_analsint").getSelectedIndex()== 0) { //analitica per il sogg
                    if (coordi_cc != null) {
                        setta_dati(coordi_cc);
                        export.scrivi_ciclici(coordi_cc);
                    }
                }

                CR_GIACATT += CC_GIACATT;
                CR_GIACINIZ += CC_GIACINIZ;
                CR_QTACONS += CC_QTACONS;
                CR_QTARESO += CC_QTARESO;
                CR_VALCONS += CC_VALCONS;
                CR_VALRESO += CC_VALRESO;
                // CR_VALUNIT is a plain sum of unit values, not an average.
                CR_VALUNIT += CC_VALUNIT;
                CR_VALATT_TOT += CC_VALATT_TOT;
                CR_VALINIZ_TOT += CC_VALINIZ_TOT;

            }
            
            /**
             * Walks tablerifprez in displayed order and uses the first ticked row that yields a
             * value other than Globs.DEF_DOUBLE. idx 0 gives giavuo_ultprezacq, idx 1 gives
             * giavuo_ultprezven, and idx 2 to 6 give the listino price of the assigned code for
             * this product. If no row yields a value, it falls back to giavuo_ultprezacq read
             * again by key.
             */
            private Double getValUnit(ResultSet rs) {
                Double tmp_valunit = Globs.DEF_DOUBLE;
                // A null row gives Globs.DEF_DOUBLE.
                if (rs == null) return tmp_valunit;
                try {
                    for (int x=0;x<tablerifprez.getStdModel().getRowCount();x++) {
                        MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
                        if (row.getBoolean("rifprez_sel")) {
                            
                            if (row.getInt("rifprez_idx").equals(0)) {
                                tmp_valunit = rs.getDouble("giavuo_ultprezacq"); 
                            } else if (row.getInt("rifprez_idx").equals(1)) {
                                tmp_valunit = rs.getDouble("giavuo_ultprezven"); 
                            } else if (row.getInt("rifprez_idx").equals(2) || row.getInt("rifprez_idx").equals(3) 
                                    || row.getInt("rifprez_idx").equals(4) || row.getInt("rifprez_idx").equals(5) 
                                    || row.getInt("rifprez_idx").equals(6)) {

                                if (!row.getString("rifprez_codlis").isEmpty()) {
                                    // Reads listin_prezatt of the product in the given listino,
                                    // through conn_giacuff.
                                    ResultSet listin = Listin.findrecord(conn_giacuff, row.getString("rifprez_codlis"), 0, null, rs.getString("giavuo_codepro"));
                                    // A null result leaves the value unchanged, so the next ticked
                                    // row is tried.
                                    if (listin != null) tmp_valunit = listin.getDouble("listin_prezatt");
                                }
                            }      
                        }
                        // Stops at the first source that gives a value; later rows have lower
                        // priority.
                        if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) break;
                    }
                    // Fallback when no source gives a value. conn_giacuff is a separate session,
                    // so this reads the stored giavuo and not the temporary table on conn.
                    if (tmp_valunit.equals(Globs.DEF_DOUBLE)) {
                        //riprendo l'ultimo acquisto
                        DatabaseActions tab_giavuo = new DatabaseActions(context,conn_giacuff,"giavuo",progname);
                        // The fallback row is found by subject type, subject code and product
                        // code.
                        tab_giavuo.where.put("giavuo_codetype", rs.getInt("giavuo_codetype"));
                        tab_giavuo.where.put("giavuo_cliforcode", rs.getInt("giavuo_cliforcode"));
                        tab_giavuo.where.put("giavuo_codepro", rs.getString("giavuo_codepro"));
                        ResultSet rsuff_giavuo = tab_giavuo.select();
                        if (rsuff_giavuo != null) {
                            tmp_valunit = rsuff_giavuo.getDouble("giavuo_ultprezacq");
                            rsuff_giavuo.close();
                            // The fallback result is returned even when it equals
                            // Globs.DEF_DOUBLE.
                            return tmp_valunit;
                        }
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                return tmp_valunit;
            }
            
            /**
             * Walks a layout section from its first record and stores one value per parameter.
             * Object 1 takes the same-named column of the current report row, converted by
             * ConvColumn.convIntValues; object 2 takes a variable computed here. Other object
             * codes are skipped.
             */
            public void setta_dati(ResultSet rs_coordi) {
                try {
                    String param="";
                    // first() needs a scrollable result set, since each section is walked again on
                    // every call.
                    rs_coordi.first();
                    while (!rs_coordi.isAfterLast()){
                        String valore = "";
                        if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
                            param=rs_coordi.getString("coordi_param");
                            if (rs_coordi.getInt("coordi_object")==2) { //object 2=variabile definita dall' utente
                                if (param.equalsIgnoreCase("DATAINIZ")) {
                                    // For tipostampa 1 the periodic dates are printed, for 2 the
                                    // document dates; for 0, DATAINIZ and DATAFINE stay empty.
                                    if (cmb_vett.get("tipostampa").getSelectedIndex()== 1) {
                                        valore = txt_vett.get("perdateiniz").getText();
                                    } else if (cmb_vett.get("tipostampa").getSelectedIndex()== 2) {
                                        valore = txt_vett.get("docdateiniz").getText();
                                    }
                                } else if (param.equalsIgnoreCase("DATAFINE")) {
                                    if (cmb_vett.get("tipostampa").getSelectedIndex()== 1) {
                                        valore = txt_vett.get("perdatefine").getText();
                                    } else if (cmb_vett.get("tipostampa").getSelectedIndex()== 2) {
                                        valore = txt_vett.get("docdatefine").getText();
                                    } 
                                } else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                                    // Parameter names are compared ignoring case.
                                    valore = lbl_clifor_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                                    valore = lbl_clifor_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
                                    valore = lbl_codepro_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
                                    valore = lbl_codepro_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CT_VAR_1")) {
                                    valore = CT_VAR_1;
                                } else if (param.equalsIgnoreCase("CT_VAR_2")) {
                                    valore = CT_VAR_2;
                                } else if (param.equalsIgnoreCase("CT_VAR_3")) {
                                    valore = CT_VAR_3;
                                } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                                    // Progressive row number of the report.
                                    valore = String.valueOf(export.cur_row);
                                } else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
                                    valore = CC_DESCRIGA;
                                } else if (param.equalsIgnoreCase("CC_GIACATT")) {
                                    valore = CC_GIACATT.toString();
                                } else if (param.equalsIgnoreCase("CC_GIACINIZ")) {
                                    valore = CC_GIACINIZ.toString();
                                } else if (param.equalsIgnoreCase("CC_QTACONS")) {
                                    valore = CC_QTACONS.toString();
                                } else if (param.equalsIgnoreCase("CC_QTARESO")) {
                                    valore = CC_QTARESO.toString();
                                } else if (param.equalsIgnoreCase("CC_VALCONS")) {
                                    valore = CC_VALCONS.toString();
                                } else if (param.equalsIgnoreCase("CC_VALRESO")) {
                                    valore = CC_VALRESO.toString();
                                } else if (param.equalsIgnoreCase("CC_VALUNIT")) {
                                    valore = CC_VALUNIT.toString();
                                } else if (param.equalsIgnoreCase("CC_VALATT_TOT")) {
                                    valore = CC_VALATT_TOT.toString();
                                } else if (param.equalsIgnoreCase("CC_VALINIZ_TOT")) {
                                    valore = CC_VALINIZ_TOT.toString();
                                } else if (param.equalsIgnoreCase("CR_GIACATT")) {
                                    valore = CR_GIACATT.toString();
                                } else if (param.equalsIgnoreCase("CR_GIACINIZ")) {
                                    valore = CR_GIACINIZ.toString();
                                } else if (param.equalsIgnoreCase("CR_QTACONS")) {
                                    valore = CR_QTACONS.toString();
                                } else if (param.equalsIgnoreCase("CR_QTARESO")) {
                                    valore = CR_QTARESO.toString();
                                } else if (param.equalsIgnoreCase("CR_VALCONS")) {
                                    valore = CR_VALCONS.toString();
                                } else if (param.equalsIgnoreCase("CR_VALRESO")) {
                                    valore = CR_VALRESO.toString();
                                } else if (param.equalsIgnoreCase("CR_VALUNIT")) {
                                    valore = CR_VALUNIT.toString();
                                } else if (param.equalsIgnoreCase("CR_VALATT_TOT")) {
                                    valore = CR_VALATT_TOT.toString();
                                } else if (param.equalsIgnoreCase("CR_VALINIZ_TOT")) {
                                    valore = CR_VALINIZ_TOT.toString();
                                }
                            } else {
                                // The parameter name must match a column of the report row, or
                                // getString throws and gest_errore reports the error.
                                valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
                            }
                            // Values of type 1 go to vettdf, all others to vettdc.
                            if (rs_coordi.getInt("coordi_type") == 1) { 
                                export.vettdf.put(param,valore);
                            } else {
                                export.vettdc.put(param,valore);
                            }
                        }

                        rs_coordi.next();
                    }
                } catch (SQLException ex) {
                    // An SQL error is reported, and the values stored so far are kept.
                    Globs.gest_errore(context, ex, true, false);
                }
            }
            
            /**
             * Modes 0 to 2 set the message slots of the progress panel and mode 3 closes it; other
             * modes do nothing.
             */
            public void setMessage(int mode,String str) {
                switch(mode) {
                    case 0:
                        baseform.progress.setmex(0, str);
                        break;
                    case 1:
                        baseform.progress.setmex(1, str);
                        break;
                    case 2:
                        baseform.progress.setmex(2, str);
                        break;
                    case 3:
                        baseform.progress.finish();
                        break;
                }
            }
        }
        // Created on this thread, so its constructor opens conn_giacuff here.
        final MyTask taskprint = new MyTask();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                taskprint.execute();
            }
        });
        // true means the task has started, not that it has finished.
        return true;
    }    
	
	/************************************************************************************************/
    /*********************	DATABASE GIACENZE MAGAZZINO	*****************************************/
    /************************************************************************************************/		
	
	private String calcola_giacenze_mag(Connection conn_giacuff, int opt_giacmag) throws SQLException {
		
		// Recomputes giavuo rows from movmag movements and writes them through tab_giavuo on conn,
		// in one transaction. For a print with tipostampa 1 or 2 the target is a fresh temporary
		// giavuo; otherwise any temporary table is dropped first. Movements arrive sorted by
		// product, so rows are collected per product in vett, keyed by subject type, subject code
		// and product, and flushed on each product change and at the end. Returns a Globs.RET_
		// code.
		baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
		baseform.progress.setmex(2, "Attendere...");
		
		boolean ret;
		// tab_giavuo is bound to conn, so the temporary table, its truncation and the inserts all
		// happen in conn's session.
		DatabaseActions tab_giavuo = new DatabaseActions(context, conn, "giavuo", progname);
		// Only a print with tipostampa 1 or 2 takes the temporary branch; a restore, or a print
		// with tipostampa 0, takes the drop branch.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==1 && opt_giacmag==GIACMAG_PRINT 
		||
		cmb_vett.get("tipostampa").getSelectedIndex()==2 && opt_giacmag==GIACMAG_PRINT) {
			// The permanent CREATE statement is reused with TEMPORARY inserted; in MySQL a
			// temporary table with the same name hides the permanent one for this session.
			ret = tab_giavuo.insupddelQuery(Giavuo.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
			if (!ret) {
				Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}
			// Any rows already in the table are removed before the scan.
			tab_giavuo.insupddelQuery("TRUNCATE TABLE giavuo");
		} else {
			// Dropping the temporary table uncovers the permanent giavuo again before a
			// progressive print or a restore uses it.
			tab_giavuo.insupddelQuery("DROP TEMPORARY TABLE IF EXISTS giavuo");
		}
		
		// Declared outside the try so the finally block can close them.
		ResultSet movmag = null;
		Connection conn_movmag = null;
		Statement st_movmag = null;
		boolean trans_open = false;
		try {
			
			String tmp_where = setta_filtri_movmag();
			// A periodic print uses the periodic dates; type 2 or any restore uses the document
			// dates.
			if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
				tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("perdateiniz").getDateDB());
				tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("perdatefine").getDateDB());
			} else 
			if (cmb_vett.get("tipostampa").getSelectedIndex()==2 || opt_giacmag==GIACMAG_RESTORE) {
				tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("docdateiniz").getDateDB());
				tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("docdatefine").getDateDB());
			}
			
			// The LEFT JOINs keep movements whose causale or product is missing; the loop skips
			// those by testing causmag_code and anapro_code for null. Sorting by product first is
			// what lets the loop flush vett on each product change.
			String query_movmag = "SELECT * FROM movmag "+
	                "LEFT JOIN causmag ON movmag_codemov = causmag_code "+
	                "LEFT JOIN anapro ON movmag_vuoticode = anapro_code"+
	                tmp_where+" ORDER BY movmag_vuoticode,movmag_typesogg,movmag_cliforcode";
			System.out.println("Query movmag = "+query_movmag);
			
			// The movements stream on their own connection, so conn stays free for the inserts
			// issued during the loop; the finally block closes it.
			conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
			st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			st_movmag.setFetchSize(Integer.MIN_VALUE);
			movmag = st_movmag.executeQuery(query_movmag); 
			if (movmag==null) {
				return Globs.RET_NODATA;
			}
			
			// Clearing runs only for a restore, and only when typerestore is 0; it commits on
			// conn_giacuff before this scan starts.
			if (opt_giacmag==GIACMAG_RESTORE) {
				String ret_pul = pulisci_giacenze(conn_giacuff);
				// A failed clearing stops the restore before any row is written and before the
				// transaction on conn is opened.
				if (!ret_pul.equals(Globs.RET_OK)) {
					return ret_pul;
				}
			}
			
			String strdoc, ret_tmp;
			MyHashMap row_movmag;
			// Accumulated rows of the current product only.
			ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
			// Product code of the previous accepted movement.
			String save_record = Globs.DEF_STRING, curr_record = Globs.DEF_STRING;
			// Autocommit is turned off for the whole scan so every per-code write is committed
			// once at the end, or rolled back by the catch or the finally block.
			Database.setCommit(conn, false);
			// Tells the finally block that a transaction on conn is open.
			trans_open = true;
			while(movmag.next()) {
				if (baseform.progress.isCancel()) {
					// A cancel returns here with nothing committed; the finally block rolls back.
					return Globs.RET_CANCEL;
				}
				strdoc = Globs.DEF_STRING;
				strdoc = strdoc.concat("Articolo: "+movmag.getString("movmag_vuoticode")+" - "+movmag.getString("anapro_descript"));
				baseform.progress.setmex(1, "Elaborazione "+strdoc);
				row_movmag = new MyHashMap();
				// putRowRS copies every column of the current movement into the map passed on to
				// scrivi_giacenza_vett.
				row_movmag.putRowRS(movmag, true);
				// Only movements with product and subject codes, an existing causale and product,
				// and anapro_giacen false are accumulated; all others are skipped silently.
				if (!movmag.getString("movmag_vuoticode").isEmpty() && !movmag.getString("movmag_cliforcode").isEmpty() &&
					movmag.getString("causmag_code")!=null && movmag.getString("anapro_code")!=null &&
					!movmag.getBoolean("anapro_giacen")) {
					curr_record = movmag.getString("movmag_vuoticode");
					// On a new product, the previous product's rows are inserted first (not before
					// the first product), then vett restarts empty.
					if (!save_record.equals(curr_record)) {
						if (!save_record.isEmpty()) {
							// A RET_CANCEL or RET_ERROR from the flush ends the scan and leaves
							// the rollback to the finally block.
							ret_tmp = scrivi_giacenza_table(vett, tab_giavuo);
							if (!ret_tmp.equals(Globs.RET_OK)) {
								return ret_tmp;
							}
						}
						save_record = curr_record;
						vett = new ArrayList<MyHashMap>();
						ret = scrivi_giacenza_vett(conn_giacuff, vett, tab_giavuo, row_movmag, false);
						
					} else {
						// Same product: the movement is merged into vett, and the entry with the
						// same key is updated in place.
						ret = scrivi_giacenza_vett(conn_giacuff, vett, tab_giavuo, row_movmag, false);
					}
				} 
			}
			
			// Flushes the last product's rows.
			ret_tmp = scrivi_giacenza_table(vett, tab_giavuo);
			if (!ret_tmp.equals(Globs.RET_OK)) {
				return ret_tmp;
			}
			
			// Commits only after every product has been written.
			Database.setCommit(conn, true);
			trans_open = false;
			
		} catch (SQLException e) {
			Database.setRollback(conn);
			Globs.gest_errore(context, e, true, false);
			return Globs.RET_ERROR;
		} finally {
			// Any exit with the transaction still open, such as a cancel or an error return, is
			// rolled back here.
			if (trans_open && !conn.getAutoCommit()) {
				Database.setRollback(conn);
			}
			// The result set, its statement and the streaming connection are closed in that order.
			if (movmag!=null) {
				movmag.close();
			}
			if (st_movmag!=null) {
				st_movmag.close();
			}
			Globs.DB.disconnetti(conn_movmag, false);
		}
		
		return Globs.RET_OK;
	}
	
	/**
	 * Inserts every accumulated row with tab_giavuo, setting where to the row's key. A cancel
	 * stops before the next row, and a failed insert rolls back conn.
	 */
	private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_giavuo) {
		
		for (int xvett=0 ; xvett < vett.size() ; xvett++) {
			if (baseform.progress.isCancel()) {
				return Globs.RET_CANCEL;
			}
			// values is set to the stored map itself.
			tab_giavuo.values = vett.get(xvett);
			// The three puts overwrite the key in the where map left by the last
			// scrivi_giacenza_vett call.
			tab_giavuo.where.put("giavuo_codetype", vett.get(xvett).getInt("giavuo_codetype"));
			tab_giavuo.where.put("giavuo_cliforcode", vett.get(xvett).getInt("giavuo_cliforcode"));
			tab_giavuo.where.put("giavuo_codepro", vett.get(xvett).getString("giavuo_codepro"));
			// Globs.DB_ALL is passed to insert; on false, conn is rolled back here and RET_ERROR
			// goes back to the caller.
			if (!tab_giavuo.insert(Globs.DB_ALL)) {
				Database.setRollback(conn);
				return Globs.RET_ERROR;
			}
		}
		return Globs.RET_OK;
	}
	
	/**
	 * Merges one movement into vett for its key. The starting values come from the matching vett
	 * entry, or, for a new key, from defaults or (with typerestore 1) from the stored giavuo row.
	 * Each ticked column is then recomputed by Gest_Mag.calcola_giacenza from the causale flag,
	 * the running value and the movement amount. Returns false when an SQLException occurs.
	 */
	private boolean scrivi_giacenza_vett(Connection conn_giacuff, ArrayList<MyHashMap> vett, DatabaseActions tab_giavuo, MyHashMap row, boolean inverso) {
		boolean ret = true;
		try {
			// The key and the amounts are read from the map built by putRowRS; the subject type
			// comes from movmag_typesogg.
			String movmag_date = row.getString("movmag_date");
			String movmag_codetype = row.getString("movmag_typesogg");
			String movmag_cliforcode = row.getString("movmag_cliforcode");
			String movmag_vuoticode = row.getString("movmag_vuoticode");
			Double movmag_vuoticons = row.getDouble("movmag_vuoticons");
			Double movmag_vuotiresi = row.getDouble("movmag_vuotiresi");
			Double movmag_prezvuoticons = row.getDouble("movmag_impvuoticons"); // Prezzo unitario
			Double movmag_prezvuotiresi = row.getDouble("movmag_impvuotiresi"); // Prezzo unitario
			// The line amounts below are computed only when both quantity and unit price differ
			// from Globs.DEF_DOUBLE.
			Double movmag_impvuoticons = Globs.DEF_DOUBLE, movmag_impvuotiresi = Globs.DEF_DOUBLE;
	
			// Starting values for a key not yet in vett.
			String giavuo_ultdtcons = Globs.DEF_DATE;
			String giavuo_ultdtreso = Globs.DEF_DATE;
			Double giavuo_giaciniz = Globs.DEF_DOUBLE;
			Double giavuo_giacatt = Globs.DEF_DOUBLE;
			Double giavuo_ultprezacq = Globs.DEF_DOUBLE;
			Double giavuo_ultprezven = Globs.DEF_DOUBLE;
			Double giavuo_qtacons = Globs.DEF_DOUBLE;
			Double giavuo_qtareso = Globs.DEF_DOUBLE;
			Double giavuo_valcons = Globs.DEF_DOUBLE;
			Double giavuo_valreso = Globs.DEF_DOUBLE;
			Double giavuo_cauzione = Globs.DEF_DOUBLE;
			
			// values and where are replaced with fresh maps, so the stored entry holds only the
			// key, the two dates and the columns ticked in tableinput.
			tab_giavuo.values = new MyHashMap();
			tab_giavuo.where = new MyHashMap();
			tab_giavuo.values.put("giavuo_codetype", movmag_codetype);
			tab_giavuo.values.put("giavuo_cliforcode", movmag_cliforcode);
			tab_giavuo.values.put("giavuo_codepro", movmag_vuoticode);
			tab_giavuo.where.put("giavuo_codetype", movmag_codetype);
			tab_giavuo.where.put("giavuo_cliforcode", movmag_cliforcode);
			tab_giavuo.where.put("giavuo_codepro", movmag_vuoticode);
			
			int trovato = -1;
			boolean check_equals;
			// Linear search for an entry whose three key values equal those in where.
			for (int xvett=0 ; xvett < vett.size() ; xvett++) {
				check_equals = true;
				for (Map.Entry<String, Object> entry : tab_giavuo.where.entrySet()) {
					// Compared with equals on the stored objects, so the key values must be of the
					// same type as those put above, strings from the movement map.
					if (!vett.get(xvett).get(entry.getKey()).equals(entry.getValue())) {
						check_equals = false;
						break;
					} 
				}
				if (check_equals) {
					trovato = xvett;
					break;
				}
			}
			
			// New key: only typerestore 1 seeds it from the stored row, read through conn_giacuff;
			// otherwise it starts from the defaults.
			if (trovato==-1) {
				if (cmb_vett.get("typerestore").getSelectedIndex()==1) {
					DatabaseActions tab_giavuo2 = new DatabaseActions(context, conn_giacuff, "giavuo", progname);
					tab_giavuo2.where.put("giavuo_codetype", movmag_codetype);
					tab_giavuo2.where.put("giavuo_cliforcode", movmag_cliforcode);
					tab_giavuo2.where.put("giavuo_codepro", movmag_vuoticode);
					// A null result leaves the defaults in place.
					ResultSet rs_giavuo = tab_giavuo2.select();
					if (rs_giavuo!=null) {
						giavuo_ultdtcons = rs_giavuo.getString("giavuo_ultdtcons");
						giavuo_ultdtreso = rs_giavuo.getString("giavuo_ultdtreso");
						giavuo_ultprezacq = rs_giavuo.getDouble("giavuo_ultprezacq");
						giavuo_ultprezven = rs_giavuo.getDouble("giavuo_ultprezven");
						giavuo_giaciniz = rs_giavuo.getDouble("giavuo_giaciniz");
						giavuo_giacatt = rs_giavuo.getDouble("giavuo_giacatt");
						giavuo_qtacons = rs_giavuo.getDouble("giavuo_qtacons");
						giavuo_qtareso = rs_giavuo.getDouble("giavuo_qtareso");
						giavuo_valcons = rs_giavuo.getDouble("giavuo_valcons");
						giavuo_valreso = rs_giavuo.getDouble("giavuo_valreso");
						giavuo_cauzione = rs_giavuo.getDouble("giavuo_cauzione");
						tab_giavuo2.close();
					}
				}
			} else {
				// Existing key: continues from the values accumulated so far for this product.
				giavuo_ultdtcons = vett.get(trovato).getString("giavuo_ultdtcons");
				giavuo_ultdtreso = vett.get(trovato).getString("giavuo_ultdtreso");
				giavuo_ultprezacq = vett.get(trovato).getDouble("giavuo_ultprezacq");
				giavuo_ultprezven = vett.get(trovato).getDouble("giavuo_ultprezven");
				giavuo_giaciniz = vett.get(trovato).getDouble("giavuo_giaciniz");
				giavuo_giacatt = vett.get(trovato).getDouble("giavuo_giacatt");
				giavuo_qtacons = vett.get(trovato).getDouble("giavuo_qtacons");
				giavuo_qtareso = vett.get(trovato).getDouble("giavuo_qtareso");
				giavuo_valcons = vett.get(trovato).getDouble("giavuo_valcons");
				giavuo_valreso = vett.get(trovato).getDouble("giavuo_valreso");
				giavuo_cauzione = vett.get(trovato).getDouble("giavuo_cauzione");
			}
			// inverso is false in every call made in this class.
			if (!inverso) { // Esegui calcolo di giacenza con la causale di magazzino
				if (row.getInt("causmag_ultdtcar").equals(3)) { // 3: data del movimento
					tab_giavuo.values.put("giavuo_ultdtcons", movmag_date);
				} else
				if (row.getInt("causmag_ultdtcar").equals(4)) { // 4: azzera la data
					tab_giavuo.values.put("giavuo_ultdtcons", Globs.DEF_DATE);
				} else {
					// Dates taken from vett or from the stored row are converted with
					// Globs.convdate before being written back.
					tab_giavuo.values.put("giavuo_ultdtcons", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtcons));
				}
				if (row.getInt("causmag_ultdtscar").equals(3)) { // 3: data del movimento
					tab_giavuo.values.put("giavuo_ultdtreso", movmag_date);
				} else
				if (row.getInt("causmag_ultdtscar").equals(4)) { // 4: azzera la data
					tab_giavuo.values.put("giavuo_ultdtreso", Globs.DEF_DATE);
				} else {
					tab_giavuo.values.put("giavuo_ultdtreso", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtreso));
				}
			} else { // Calcolo inverso: mantieni le date precedenti
				tab_giavuo.values.put("giavuo_ultdtcons", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtcons));
				tab_giavuo.values.put("giavuo_ultdtreso", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtreso));
			}
			if (!movmag_vuoticons.equals(Globs.DEF_DOUBLE) && !movmag_prezvuoticons.equals(Globs.DEF_DOUBLE)) {
				// Rounded to 6 decimals: 40 units at 0.15 give 6.0.
				movmag_impvuoticons = Globs.DoubleRound(movmag_prezvuoticons * movmag_vuoticons, 6);
			}
			if (!movmag_vuotiresi.equals(Globs.DEF_DOUBLE) && !movmag_prezvuotiresi.equals(Globs.DEF_DOUBLE)) {
				movmag_impvuotiresi = Globs.DoubleRound(movmag_prezvuotiresi * movmag_vuotiresi, 6);
			}

			// Flag Giacenza attuale del documento, letto dalla causale
			Integer flag_giacatt = row.getInt("causmag_giacatt");
			// Tabdoc is read through conn by the document code.
			ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movmag_code"));
			if (tabdoc!=null) {
				if (tabdoc.getInt("tabdoc_typedoc")==9) { // Per i documenti di tipo 9 esegui comunque la giacenza attuale
					flag_giacatt = 1;
				}
			}
			
			// Calcola giacenza per quel singolo record letto dalla query dei movimenti di magazzino
			for (int numrow=0 ; numrow < tableinput.getRowCount() ; numrow++) {
				// Each ticked column of tableinput is recomputed; unticked columns are left out of
				// the stored entry.
				MyHashMap col = tableinput_model.getRowAt(numrow);
				if (col!=null) {
					if (col.getBoolean("column_sel")) {
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_giaciniz")) {
							// Giacenza iniziale
							tab_giavuo.values.put("giavuo_giaciniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giaceiniz"), giavuo_giaciniz, movmag_vuoticons, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_giacatt")) {
							// Giacenza attuale
							giavuo_giacatt = Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuoticons"), giavuo_giacatt, movmag_vuoticons, 3, inverso);
							// giacatt applies the consignment flag with inverso and the return
							// flag with the opposite direction, so both movements act on one
							// running value.
							giavuo_giacatt = Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuotiresi"), giavuo_giacatt, movmag_vuotiresi, 3, !inverso);
							tab_giavuo.values.put("giavuo_giacatt", giavuo_giacatt);
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_qtacons")) {
							// Quantita' consegnata
							tab_giavuo.values.put("giavuo_qtacons", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuoticons"), giavuo_qtacons, movmag_vuoticons, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_valcons")) {
							// Valore consegnato
							tab_giavuo.values.put("giavuo_valcons", Gest_Mag.calcola_giacenza(row.getInt("causmag_valvuoticons"), giavuo_valcons, movmag_impvuoticons, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_qtareso")) {
							// Quantita' resi
							tab_giavuo.values.put("giavuo_qtareso", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuotiresi"), giavuo_qtareso, movmag_vuotiresi, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_valreso")) {
							// Valore resi
							tab_giavuo.values.put("giavuo_valreso", Gest_Mag.calcola_giacenza(row.getInt("causmag_valvuotiresi"), giavuo_valreso, movmag_impvuotiresi, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultprezacq")) {
							// Ultimo prezzo d'acquisto: conta il prezzo letto dalla riga di documento
							tab_giavuo.values.put("giavuo_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"), giavuo_ultprezacq, movmag_prezvuoticons, 6, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultprezven")) {
							// Ultimo prezzo vendita: conta il prezzo letto dalla riga di documento
							tab_giavuo.values.put("giavuo_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giavuo_ultprezven, movmag_prezvuoticons, 6, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultprezven")) {
							tab_giavuo.values.put("giavuo_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giavuo_ultprezven, movmag_prezvuoticons, 6, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_cauzione")) {
							// Cauzione: conta il prezzo letto dalla riga di documento
							tab_giavuo.values.put("giavuo_cauzione", Gest_Mag.calcola_giacenza(row.getInt("causmag_cauzvuoti"), giavuo_cauzione, movmag_prezvuoticons, 3, inverso));
						}
					} // <-- If getBoolean
				} // <-- if col!=null
			}

			// A new key is appended; an existing one is replaced by the new map.
			if (trovato==-1) {
				vett.add(tab_giavuo.values);	
			} else {
				vett.set(trovato, tab_giavuo.values);
			}
			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			ret = false;
		}
		return ret;	
	}
	
	/**
	 * For typerestore 0, one UPDATE on conn_giacuff sets every ticked giavuo column of the rows
	 * matching setta_filtri_anapro to its default, then commits. Any other typerestore returns
	 * RET_OK at once.
	 */
	private String pulisci_giacenze(Connection conn_giacuff) {		
	
		// Index 1 ('Aggiorna') keeps the stored values, so nothing is cleared.
		if (cmb_vett.get("typerestore").getSelectedIndex()!=0) {
			return Globs.RET_OK;
		}
		
		// Bound to conn_giacuff, which sees the permanent giavuo.
		DatabaseActions tab_giavuo = new DatabaseActions(context, conn_giacuff, "giavuo", progname);

		try {
			baseform.progress.setmex(1, "Pulizia dati giacenze di magazzino...");
			baseform.progress.setmex(2, "Attendere...");
			
			// Autocommit is off so that a failed UPDATE can be rolled back.
			Database.setCommit(conn_giacuff, false);
			MyHashMap col;
			String update, where, upd_cols = Globs.DEF_STRING;
			boolean ret;
			// Builds the SET list in tableinput order, which is column-name order.
			for (int numrow=0 ; numrow < tableinput.getRowCount() ; numrow++) {
				col = tableinput_model.getRowAt(numrow);
				if (col!=null) {
					if (col.getBoolean("column_sel")) {
						// A comma goes before every column after the first.
						if (!upd_cols.isEmpty()) {
							upd_cols = upd_cols.concat(",");
						}
						// Date columns get the quoted Globs.DEF_DATE, the others Globs.DEF_DOUBLE.
						// With giavuo_giacatt and giavuo_ultdtcons ticked, the list reads
						// giavuo_giacatt = <DEF_DOUBLE>,giavuo_ultdtcons = '<DEF_DATE>'.
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultdtcons") || 
							col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultdtreso")) {
							upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = '"+Globs.DEF_DATE+"'");
						} else {
							upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = "+Globs.DEF_DOUBLE);	
						}
					}
				}
			}
			// Nothing ticked: a warning is shown and an error returned, so the restore stops
			// before scanning movements.
			if (upd_cols.isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Selezionare almeno una colonna da modificare!", JOptionPane.WARNING_MESSAGE);
				return Globs.RET_ERROR;
			}
			where = setta_filtri_anapro();
			
			// The anapro join lets the description bounds of setta_filtri_anapro apply.
			update = "UPDATE giavuo "+                    
                "LEFT JOIN anapro ON giavuo_codepro = anapro_code" +
                " SET " +  upd_cols + where;			
			ret = tab_giavuo.insupddelQuery(update);
			if (!ret) {
				Globs.mexbox(context, "Attenzione", "Errore nella pulizia dei campi delle giacenze!", JOptionPane.ERROR_MESSAGE);
				Database.setRollback(conn_giacuff);
				tab_giavuo.close();
				return Globs.RET_ERROR;
			}
			
			// Committed here on conn_giacuff, apart from the transaction on conn that later writes
			// the recomputed rows.
			Database.setCommit(conn_giacuff, true);
			
			tab_giavuo.close();
		} catch (Exception e) {
			// Any exception, not only an SQL one, is rolled back and reported.
			Database.setRollback(conn_giacuff);
			tab_giavuo.close();
			Globs.gest_errore(context, e, true, false);
			return Globs.RET_ERROR;
		}
		
		return Globs.RET_OK;
	}

  /**
   * Modello della tabella input con l'elenco delle colonne della tabella
   * giavuo del database.
   */
  class MyTableInputModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Table this model drives; its ListParams supply the widths, headers and data keys.
     */
    private MyTableInput TABLE = null;
    /**
     * Rows keyed by column_sel, tabtit_namecol and tabtit_descript.
     */
    ArrayList<MyHashMap> vett = null;

    /**
     * Metodo costruttore. Setta <b>model</b> della tabella input di
     * riferimento e ne formatta le colonne.
     *
     * @param table oggetto Mytableinput di riferimento.
     */
    public MyTableInputModel(MyTableInput table) {
      // The model is installed first so that sizeColumns finds the columns it creates.
      TABLE = table;
      // A null table leaves the model unattached.
      if (TABLE != null) {
        TABLE.setModel(this);
        sizeColumns();
      }
    }

    /**
     * formatta le dimensioni delle colonne della tabella in base
     * all'arrayList: LARGCOLS.
     *
     */
    public void sizeColumns() {
      // Applies the LARGCOLS width to each column, so LARGCOLS needs at least as many entries as
      // there are columns.
      for (int x = 0; x < (TABLE.getColumnModel().getColumnCount()); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    @Override
    public int getColumnCount() {
      // The column count comes from NAME_COLS.
      return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
    }

    @Override
    public int getRowCount() {
      // Zero rows before addRows has run.
      return (vett == null) ? 0 : vett.size();
    }

    /**
     * Returns null for an index outside vett.
     */
    public MyHashMap getRowAt(int index) {
      if (index >= 0 && index < vett.size()) {
        return vett.get(index);
      } else {
        return null;
      }
    }

    /**
     * Uses AbstractTableModel.findColumn, which matches the header names from getColumnName, not
     * the DATA_COLS keys.
     */
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;
      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    /**
     * Searches DATA_COLS and returns -1 when the key is absent.
     */
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }

    public String getColName(int columnIndex) {
      return TABLE.lp.DATA_COLS[columnIndex];
    }

    /**
     * Returns the class of the first row's value, so Boolean values get checkbox handling; Object
     * when there are no rows or the value is null.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
      if (vett == null) {
        return Object.class;
      }

      if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
          return (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass());
        } else {
          return Object.class;
        }
      } else {
        return Object.class;
      }
    }

    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }

    /**
     * Setta la riga e la colonna della tabella come selezionata con la
     * possibilità facoltativa di mettere il focus sulla tabella.
     *
     * @param row riga da selezionare.
     * @param col colonna da selezionare.
     * @param focustable true setta il focus sulla tabella.
     */
    public void setSelectedCell(int row, int col, boolean focustable) {
      // Out-of-range cells are ignored. Otherwise the cell is selected and scrolled into view, and
      // focus is taken when asked.
      Rectangle rect = null;
      if (row < 0 || row >= TABLE.getRowCount()) {
        return;
      }
      if (col < 0 || col >= TABLE.getColumnCount()) {
        return;
      }
      if (focustable) {
        baseform.setFocus(TABLE);
      }
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      rect = TABLE.getCellRect(row, col, false);
      TABLE.scrollRectToVisible(rect);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      String str_val = "";
      Integer int_val = 0;
      Double double_val = Globs.DEF_DOUBLE;
      Object value = null;

      // Rows beyond vett read as empty text.
      if (rowIndex >= vett.size()) {
        return "";
      }

      // Non-null values are returned as stored; Integer, Double and String values only pass
      // through typed locals.
      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        if (value != null) {
          ret = value;
          if (value instanceof Integer) {
            int_val = (Integer) value;
            str_val = String.valueOf(int_val);
            ret = int_val;
          } else if (value instanceof Double) {
            double_val = (Double) value;
            str_val = String.valueOf(double_val);
            ret = double_val;
          } else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }
        }
      }
      // Null for a missing key or a null value.
      return ret;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (rowIndex < vett.size()) {
        // Writes to the DATA_COLS key of the column.
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      }
      // fireTableDataChanged clears the JTable selection, so the edited cell is selected again
      // next.
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }

    /**
     * Metodo legge le colonne non chiave della tabella giavuo e carica una
     * riga per ciascuna colonna.
     */
    public void addRows() {
      // Reloads the rows from information_schema: one per non-primary-key column of giavuo in the
      // company schema, ordered by name, with its Tabtit description and with column_sel taken
      // from the select-all checkbox.
      vett = new ArrayList<MyHashMap>();
      String query = "";
      ResultSet rs_cols = null;
      MyHashMap row;
      String descript = "";

      try {
        //rileva i campi
        query = "SELECT * FROM information_schema.columns WHERE table_name = 'giavuo'"
                + " AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME + "'" + " AND COLUMN_KEY <> 'PRI'" + " ORDER BY COLUMN_NAME;";
        // Scroll-insensitive, so first() can be used.
        rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
        if (rs_cols != null) {
          // When first() is false there are no columns, and vett stays empty.
          if (rs_cols.first()) {
            while (!rs_cols.isAfterLast()) {
              row = new MyHashMap();

              // Missing descriptions fall back to the text passed through Lang.traduci.
              descript = Tabtit.findrecord("giavuo", rs_cols.getString("COLUMN_NAME"));
              if (descript == null || descript.isEmpty()) {
                descript = Lang.traduci("Descrizione non disponibile");
              }

              row.put("column_sel", chk_vett.get("allselectgiac").isSelected());
              row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
              row.put("tabtit_descript", descript);
              vett.add(row);

              rs_cols.next();
            }
          }
        }
      } catch (SQLException e) {
        Globs.gest_errore(null, e, true, false);
      } finally {
        try {
          if (rs_cols != null) {
            rs_cols.close();
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      // The table is notified once, after the whole list is rebuilt.
      super.fireTableDataChanged();
    }

    /**
     * Metodo rimuove la riga rowIndex dalla tabella.
     *
     * @param rowIndex riga da eliminare.
     */
    public void delRow(int rowIndex) {
      // An out-of-range index removes nothing but still fires the delete event.
      if (rowIndex < vett.size()) {
        vett.remove(rowIndex);
      }
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * Metodo rimuove tutte le righe dalla tabella.
     */
    public void delAllRow() {
      vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }

    /**
     * Ritorna true se la cella alle coordinate rowIndex, columnIndex hanno una
     * colonna di tipo editor.
     *
     * @param rowIndex riga.
     * @param columnIndex colonna.
     * @return boolean.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Editable only where a cell editor is set, which initialize does for column_sel.
      if (rowIndex < 0 || vett == null) {
        return false;
      }
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
        return false;
      }
      return true;
    }
  }


	/**
	 * Builds the form: baseform with the toolbar listener, the restore button and the tipostampa
	 * combo in the body, and three tabs for general, stock and subject filters. Every widget goes
	 * into the inherited maps under the key the other methods use.
	 */
	@Override
	public void initialize() {

		// inizializza la classe base che gestisce la visualizzazione del programma
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		baseform.panel_corpo.add(Box.createVerticalStrut(60)); // aggiunge un po' di spazio
		
		pnl_vett.put("pnl_ripristinogiac", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,0,0), null));
		
		btn_ripristinogiac = new MyButton(pnl_vett.get("pnl_ripristinogiac"), 1, 20, "toolbar\\ok_verde.png", "Ripristino Giacenze", "Ripristina le giacenze dai movimenti di magazzino", 0);
		
		// The tabbed pane is stored in baseform.tabbedpane, which settaStato and settaeventi read.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

		// Tab indices 0 to 2; settaStato disables index 1 for a restore.
		baseform.creapaneltabs(0, null, "Filtri generali");	
		baseform.creapaneltabs(1, null, "Filtri giacenze");
		baseform.creapaneltabs(2, null, "Filtri soggetto");
		
		// Each tab page gets one vertical box panel.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab3 = new MyPanel(null, null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		// SCHEDA 1
		// Tipo Operazione
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,2), null));
		// tipostampa sits above the tabs, in panel_corpo.
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
		
		// ### Pannello Parametri ###
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		// ### Pannello Date Giacenze ###
	    pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
	    pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
	    
	    pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 20, "Data ultimo inventario", null, null));
		txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Giacenze alla data", SwingConstants.RIGHT, null));
		txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
		
		// ### SX Pannello Documenti ###
	    pnl_vett.put("pnl_doccols", new MyPanel(panel_dati_tab0, null,null));
	    pnl_vett.get("pnl_doccols").setLayout(new BoxLayout(pnl_vett.get("pnl_doccols"), BoxLayout.LINE_AXIS));
		
	    pnl_vett.put("pnl_documenti", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Documenti"));
	    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
	    
	    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento",JLabel.LEFT,null));
	    // The item list is empty here; the constructor fills it through GlobsMag.setComboTabdoc.
	    cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
	    
	    // DOCUMENTI DA CODICE
	    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 20, "Dal codice",null,null));
	    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
	    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
	    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 45, "",null,null);

	    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 20, "Al codice",null,null));
	    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
	    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
	    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 45, "",null,null);
	    
	    // DOCUMENTI DA DATA
	    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(0,0,0),null));
	    
	    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
	    
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", SwingConstants.RIGHT, null));
        txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
        
        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
        txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
        
	    pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(0,0,0),null));
	    
	    pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
	    txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
	    
	    pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", SwingConstants.RIGHT, null));
	    txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
	    
	    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
	    txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
	    btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
	    
	    // ### DX Pannello Colonne ###
	    pnl_vett.put("pnl_giacselcol", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Campi da modificare"));
	    pnl_vett.get("pnl_giacselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_giacselcol"), BoxLayout.PAGE_AXIS));

	    MyPanel panel_selcolgiac = new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
	    // Ticked by default, so addRows marks every column as selected.
	    chk_vett.put("allselectgiac", new MyCheckBox(panel_selcolgiac, 1, 25, "Seleziona Tutti", true));
	    
	    // ListParams with no table name but explicit widths, headers and data keys, which
	    // MyTableInputModel reads.
	    ListParams lp_table = new ListParams(null);

		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_giacselcol";
		lp_table.LARGCOLS = new Integer[] { 35, 250 };
		lp_table.NAME_COLS = new String[] { "", "Descrizione" };
		// The DATA_COLS keys are what getColIndex, getValueAt and setValueAt use.
		lp_table.DATA_COLS = new String[] { "column_sel", "tabtit_descript" };

		tableinput = new MyTableInput(gl, gc, lp_table);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model installs itself on tableinput in its constructor.
		tableinput_model = new MyTableInputModel(tableinput);

		// Colonna di selezione diventa di tipo boolean
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		// The Boolean editor and renderer make column_sel a checkbox; isCellEditable relies on
		// this editor.
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
		
		pnl_vett.get("pnl_giacselcol").add(scrollpane_tableinput);

		pnl_vett.put("typerestore", new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	    lbl_vett.put("typerestore", new MyLabel(pnl_vett.get("typerestore"), 1,0,"Opzione di Ripristino", SwingConstants.LEFT, null));
	    cmb_vett.put("typerestore", new MyComboBox(pnl_vett.get("typerestore"), 30, TYPERESTORE_ITEMS, false));
		
		// ### Pannello Soggetto ###
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		// TIPO CLIENTE FORNITORE
	    pnl_vett.put("causmag_typesogg",new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("causmag_typesogg",new MyLabel(pnl_vett.get("causmag_typesogg"),1, 20,"Intestatario documento",null,null));
		// Its index doubles as the subject type in filters, lookups and headers.
		cmb_vett.put("causmag_typesogg",new MyComboBox(pnl_vett.get("causmag_typesogg"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));
		// SOGGETTI DA CODICE
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1, 20,"Dal codice",null,null));
	    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
	    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
	    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "",null,null);
	    
	    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"), 1,20,"Al codice",null,null));
	    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
	    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
	    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "",null,null);

		// ### Pannello Prodotti per Vuoti ###
	    pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_tab0, null, "Prodotti per vuoti"));
	    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		// CODICI PRODOTTI
	    // DA CODICE
		pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("codepro_iniz",new MyLabel(pnl_vett.get("codepro_iniz"),1, 20,"Dal codice",null,null));
	    txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
	    btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
	    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "",null,null);
	    
	    pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
	    lbl_vett.put("codepro_fine",new MyLabel(pnl_vett.get("codepro_fine"), 1,20,"Al codice",null,null));
	    txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
	    btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
	    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "",null,null);
	    // PER DESCRIZIONE
	    pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	    lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
	    txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
	    btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
	    
	    pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	    lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
	    txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
	    btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
	    
	    // ### Pannello Parametri e Riferimenti prezzi ###
	    pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
	    pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));
	    
	    // DATI STAMPA
        pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		// SINTETICA / ANALITICA
	    pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica",SwingConstants.LEFT, null));
        // stampa reads print_analsint index 0 as analytic and any other index as summary.
        cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
		// RAGGRUPPAMENTO PER
	    pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
        // printraggr and printorder together decide the report sort in stampa.
        cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
        // ORDINAMENTO PER
	    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
        lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"),1, 20, "Ordinamento per",SwingConstants.LEFT,null));
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
	    pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", SwingConstants.LEFT, null));
        // The index order must match the typegiac branches in setta_filtri.
        cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIAVUO_TYPEGIAC_ITEMS, false));

	    // PRIORITA' PER RIFERIMENTO PREZZI
	    pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorità per riferimento prezzi"));
	    pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
	    {
	    	pnl_vett.put("panel_lista_orizz",new MyPanel(pnl_vett.get("pnl_rifprez"), null,null));
	    	pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
		    ListParams lp = new ListParams(null);
			// Uses gl.applic as the program name, unlike tableinput, which uses progname.
			lp.PRG_NAME = gl.applic;
			lp.LISTNAME = "table_rifprez";
			lp.LARGCOLS = new Integer[] {50,250};
			lp.NAME_COLS = new String[] { "", "Campo" };
			lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
			// Only rifprez_sel is enabled.
			lp.ABIL_COLS = new Boolean[] { true, false };
		    tablerifprez = new MyTableInput(gl, gc, lp);
		    tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		    // tablerifprez uses MyTableInput's standard model, reached through getStdModel.
		    tablerifprez.setStdModel();

			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
			JScrollPane panel_scroll = new JScrollPane(tablerifprez);
			panel_scroll.setPreferredSize(new Dimension(200, 180));
			pnl_vett.get("panel_lista_orizz").add(panel_scroll);

		    int btn_height = 18;
			int btn_width = 18;

			pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		    pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
		    
		    btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
		    // Not focusable, so clicking an arrow leaves focus and selection on the table.
		    btn_rifprez_up.setFocusable(false);

		    btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
		    btn_rifprez_dw.setFocusable(false);

	    }
	    
		// SCHEDA 2
		// definisco un pannello all interno della scheda 2
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		    
		// FILTRI GIACENZE
 		pnl_vett.put("filtrigiac", new MyPanel(panel_dati_tab1, null, null));
 		pnl_vett.get("filtrigiac").setLayout(new BoxLayout(pnl_vett.get("filtrigiac"), BoxLayout.PAGE_AXIS));
 		
 			// Attached directly to panel_dati_tab1, next to filtrigiac rather than inside it.
 			pnl_vett.put("dtconsreso",new MyPanel(panel_dati_tab1, null,null));
			pnl_vett.get("dtconsreso").setLayout(new BoxLayout(pnl_vett.get("dtconsreso"), BoxLayout.LINE_AXIS));
	
				pnl_vett.put("ultdtcons", new MyPanel(pnl_vett.get("dtconsreso"), null, "Data ultima consegna"));
				pnl_vett.get("ultdtcons").setLayout(new BoxLayout(pnl_vett.get("ultdtcons"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultdtcons_iniz", new MyPanel(pnl_vett.get("ultdtcons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtcons_iniz", new MyLabel(pnl_vett.get("ultdtcons_iniz"), 1, 20, "Dalla data", null, null));
					txt_vett.put("ultdtcons_iniz", new MyTextField(pnl_vett.get("ultdtcons_iniz"), 12, "date", null));
					
					pnl_vett.put("ultdtcons_fine", new MyPanel(pnl_vett.get("ultdtcons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtcons_fine", new MyLabel(pnl_vett.get("ultdtcons_fine"), 1, 20, "Alla data", null, null));
					txt_vett.put("ultdtcons_fine", new MyTextField(pnl_vett.get("ultdtcons_fine"), 12, "date", null));
				
				
				pnl_vett.put("ultdtreso", new MyPanel(pnl_vett.get("dtconsreso"), null, "Data ultimo reso"));
				pnl_vett.get("ultdtreso").setLayout(new BoxLayout(pnl_vett.get("ultdtreso"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultdtreso_iniz", new MyPanel(pnl_vett.get("ultdtreso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtreso_iniz", new MyLabel(pnl_vett.get("ultdtreso_iniz"), 1, 20, "Dalla data", null, null));
					txt_vett.put("ultdtreso_iniz", new MyTextField(pnl_vett.get("ultdtreso_iniz"), 12, "date", null));
					
					pnl_vett.put("ultdtreso_fine", new MyPanel(pnl_vett.get("ultdtreso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultdtreso_fine", new MyLabel(pnl_vett.get("ultdtreso_fine"), 1, 20, "Alla data", null, null));
					txt_vett.put("ultdtreso_fine", new MyTextField(pnl_vett.get("ultdtreso_fine"), 12, "date", null));
			
			pnl_vett.put("giacinizatt", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("giacinizatt").setLayout(new BoxLayout(pnl_vett.get("giacinizatt"), BoxLayout.LINE_AXIS));
			
				pnl_vett.put("giaciniz", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza iniziale"));
				pnl_vett.get("giaciniz").setLayout(new BoxLayout(pnl_vett.get("giaciniz"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("giaciniz_iniz", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giaciniz_iniz", new MyLabel(pnl_vett.get("giaciniz_iniz"), 1, 20, "Dalla giacenza", null, null));
					txt_vett.put("giaciniz_iniz", new MyTextField(pnl_vett.get("giaciniz_iniz"), 12, "-N007.N003", null));
								
					pnl_vett.put("giaciniz_fine", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giaciniz_fine", new MyLabel(pnl_vett.get("giaciniz_fine"), 1, 20, "Alla giacenza", null, null));
					txt_vett.put("giaciniz_fine", new MyTextField(pnl_vett.get("giaciniz_fine"), 12, "-N007.N003", null));
							
				pnl_vett.put("giacatt", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza attuale"));
				pnl_vett.get("giacatt").setLayout(new BoxLayout(pnl_vett.get("giacatt"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("giacatt_iniz", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giacatt_iniz", new MyLabel(pnl_vett.get("giacatt_iniz"), 1, 20, "Dalla giacenza", null, null));
					txt_vett.put("giacatt_iniz", new MyTextField(pnl_vett.get("giacatt_iniz"), 12, "-N007.N003", null));
								
					pnl_vett.put("giacatt_fine", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("giacatt_fine", new MyLabel(pnl_vett.get("giacatt_fine"), 1, 20, "Alla giacenza", null, null));
					txt_vett.put("giacatt_fine", new MyTextField(pnl_vett.get("giacatt_fine"), 12, "-N007.N003", null));
					
			pnl_vett.put("prezacqven", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("prezacqven").setLayout(new BoxLayout(pnl_vett.get("prezacqven"), BoxLayout.LINE_AXIS));
				
				pnl_vett.put("ultprezacq", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di acquisto"));
				pnl_vett.get("ultprezacq").setLayout(new BoxLayout(pnl_vett.get("ultprezacq"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultprezacq_iniz", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezacq_iniz", new MyLabel(pnl_vett.get("ultprezacq_iniz"), 1, 20, "Dal prezzo", null, null));
					txt_vett.put("ultprezacq_iniz", new MyTextField(pnl_vett.get("ultprezacq_iniz"), 12, "-N007.N003", null));
					
					pnl_vett.put("ultprezacq_fine", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezacq_fine", new MyLabel(pnl_vett.get("ultprezacq_fine"), 1, 20, "Al prezzo", null, null));
					txt_vett.put("ultprezacq_fine", new MyTextField(pnl_vett.get("ultprezacq_fine"), 12, "-N007.N003", null));
					
				
				pnl_vett.put("ultprezven", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di vendita"));
				pnl_vett.get("ultprezven").setLayout(new BoxLayout(pnl_vett.get("ultprezven"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("ultprezven_iniz", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezven_iniz", new MyLabel(pnl_vett.get("ultprezven_iniz"), 1, 20, "Dal prezzo", null, null));
					txt_vett.put("ultprezven_iniz", new MyTextField(pnl_vett.get("ultprezven_iniz"), 12, "-N007.N003", null));
									
					pnl_vett.put("ultprezven_fine", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("ultprezven_fine", new MyLabel(pnl_vett.get("ultprezven_fine"), 1, 20, "Al prezzo", null, null));
					txt_vett.put("ultprezven_fine", new MyTextField(pnl_vett.get("ultprezven_fine"), 12, "-N007.N003", null));
					
			pnl_vett.put("qtaconsreso", new MyPanel(panel_dati_tab1, null, null));
			pnl_vett.get("qtaconsreso").setLayout(new BoxLayout(pnl_vett.get("qtaconsreso"), BoxLayout.LINE_AXIS));
				
				pnl_vett.put("qtacons", new MyPanel(pnl_vett.get("qtaconsreso"), null, "Quantità consegnata"));
				pnl_vett.get("qtacons").setLayout(new BoxLayout(pnl_vett.get("qtacons"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("qtacons_iniz", new MyPanel(pnl_vett.get("qtacons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtacons_iniz", new MyLabel(pnl_vett.get("qtacons_iniz"), 1, 20, "Dalla quantità", null, null));
					txt_vett.put("qtacons_iniz", new MyTextField(pnl_vett.get("qtacons_iniz"), 12, "-N007.N003", null));
					
					pnl_vett.put("qtacons_fine", new MyPanel(pnl_vett.get("qtacons"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtacons_fine", new MyLabel(pnl_vett.get("qtacons_fine"), 1, 20, "Alla quantità", null, null));
					txt_vett.put("qtacons_fine", new MyTextField(pnl_vett.get("qtacons_fine"), 12, "-N007.N003", null));
					
				
				pnl_vett.put("qtareso", new MyPanel(pnl_vett.get("qtaconsreso"), null, "Quantità resa"));
				pnl_vett.get("qtareso").setLayout(new BoxLayout(pnl_vett.get("qtareso"), BoxLayout.PAGE_AXIS));
				
					pnl_vett.put("qtareso_iniz", new MyPanel(pnl_vett.get("qtareso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtareso_iniz", new MyLabel(pnl_vett.get("qtareso_iniz"), 1, 20, "Dalla quantità", null, null));
					txt_vett.put("qtareso_iniz", new MyTextField(pnl_vett.get("qtareso_iniz"), 12, "-N007.N003", null));
									
					pnl_vett.put("qtareso_fine", new MyPanel(pnl_vett.get("qtareso"), new FlowLayout(FlowLayout.LEFT,5,2), null));
					lbl_vett.put("qtareso_fine", new MyLabel(pnl_vett.get("qtareso_fine"), 1, 20, "Alla quantità", null, null));
					txt_vett.put("qtareso_fine", new MyTextField(pnl_vett.get("qtareso_fine"), 12, "-N007.N003", null));
					
		// SCHEDA 3
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		    
		// FILTRI SOGGETTO CON 6 SOTTOPANEL
 		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab2, null, null));
 		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
 		
		// FILTRI CATEGORIE
 		pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
 		pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
 		
	    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 1 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 20, "Dalla categoria", null, null));
		    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
		    btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1,20,"Alla categoria",null,null));
		    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
		    btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 2 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 20, "Dalla categoria", null, null));
		    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
		    btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1,20,"Alla categoria",null,null));
		    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
		    btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);

    	// FILTRI GRUPPO
		pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 1 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 20, "Dal gruppo", null, null));
		    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
		    btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,20,"Al gruppo",null,null));
		    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
		    btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 2 "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 20, "Dal gruppo", null, null));
		    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
		    btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,20,"Al gruppo",null,null));
		    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
		    btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);

    	// FILTRI ZONA
		pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Zona "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 20, "Dalla zona", null, null));
		    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
		    btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1,20,"Alla zona",null,null));
		    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
		    btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona "+ CLIFOR_DESC));
	    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 20, "Dalla zona", null, null));
		    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
		    btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);

		    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1,20,"Alla zona",null,null));
		    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
		    btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    // FILTRI PAGAMENTO
		pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Pagamento"));
	    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("pagam_iniz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("pagam_iniz", new MyLabel(pnl_vett.get("pagam_iniz"), 1, 20, "Dal pagamento", null, null));
		    txt_vett.put("pagam_iniz", new MyTextField(pnl_vett.get("pagam_iniz"), 10, "W010", null));
		    btn_vett.put("pagam_iniz", new MyButton(pnl_vett.get("pagam_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_pagam_iniz_des = new MyLabel(pnl_vett.get("pagam_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("pagam_fine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("pagam_fine",new MyLabel(pnl_vett.get("pagam_fine"), 1,20,"Al pagamento",null,null));
		    txt_vett.put("pagam_fine", new MyTextField(pnl_vett.get("pagam_fine"), 10, "W010", null));
		    btn_vett.put("pagam_fine", new MyButton(pnl_vett.get("pagam_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_pagam_fine_des = new MyLabel(pnl_vett.get("pagam_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Documento di pagamento"));
	    pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 20, "Tipo pagamento", SwingConstants.LEFT, null));
		    // Filled by the constructor, like doctype.
		    cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
		    
		    pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 20, "Dal codice",null,null));
		    txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
		    btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
		    lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("docpagfine",new MyLabel(pnl_vett.get("docpagfine"), 1,20,"Al codice",null,null));
		    txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
		    btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
		    lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
    	// FILTRI VETTORE
		pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Vettore 1"));
	    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 20, "Dal vettore", null, null));
		    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
		    btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1,20,"Al vettore",null,null));
		    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
		    btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Vettore 2"));
	    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 20, "Dal vettore", null, null));
		    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
		    btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"), 1,20,"Al vettore",null,null));
		    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
		    btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
    	// FILTRI LISTINO E AGENTE
		pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
	    pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
	    
		pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Listino"));
	    pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("listin_iniz", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("listin_iniz", new MyLabel(pnl_vett.get("listin_iniz"), 1, 20, "Dal listino", null, null));
		    txt_vett.put("listin_iniz", new MyTextField(pnl_vett.get("listin_iniz"), 10, "W010", null));
		    btn_vett.put("listin_iniz", new MyButton(pnl_vett.get("listin_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_listin_iniz_des = new MyLabel(pnl_vett.get("listin_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("listin_fine", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("listin_fine",new MyLabel(pnl_vett.get("listin_fine"), 1,20,"Al listino",null,null));
		    txt_vett.put("listin_fine", new MyTextField(pnl_vett.get("listin_fine"), 10, "W010", null));
		    btn_vett.put("listin_fine", new MyButton(pnl_vett.get("listin_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_listin_fine_des = new MyLabel(pnl_vett.get("listin_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Agente"));
	    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
	    
		    pnl_vett.put("agente_iniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("agente_iniz", new MyLabel(pnl_vett.get("agente_iniz"), 1, 20, "Dall' agente", null, null));
		    txt_vett.put("agente_iniz", new MyTextField(pnl_vett.get("agente_iniz"), 10, "W010", null));
		    btn_vett.put("agente_iniz", new MyButton(pnl_vett.get("agente_iniz"), 0, 0, null, null, "Lista", 10));
		    lbl_agente_iniz_des = new MyLabel(pnl_vett.get("agente_iniz"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
		    pnl_vett.put("agente_fine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		    lbl_vett.put("agente_fine",new MyLabel(pnl_vett.get("agente_fine"), 1,20,"All' agente",null,null));
		    txt_vett.put("agente_fine", new MyTextField(pnl_vett.get("agente_fine"), 10, "W010", null));
		    btn_vett.put("agente_fine", new MyButton(pnl_vett.get("agente_fine"), 0, 0, null, null, "Lista", 10));
		    lbl_agente_fine_des = new MyLabel(pnl_vett.get("agente_fine"), 1, 40, "",null,Globs.LBL_BORD_1);
		    
	}

	@Override
	public void finalize() {

		// The program closes only while the exit button is enabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);

		// Inside a dialog the dialog is disposed; otherwise the panel is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		
		baseform.getToolBar().finalize();

		// The main connection closes here; the workers' extra connections are closed in their done
		// methods.
		Globs.DB.disconnetti(conn, false);

		context = null;
		baseform = null;

	}

}
