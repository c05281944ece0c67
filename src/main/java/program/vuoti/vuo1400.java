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

public class vuo1400 extends Application
{
  /**
   * Focus-Listener dei campi di testo
   */
  class MyFocusListener implements FocusListener
  {
    @Override
    public void focusGained(FocusEvent arg0)
    {
      // Gaining focus needs no action; only focus loss triggers the description lookup.
      return;
    }
    @Override
    public void focusLost(FocusEvent arg0)
    {
      // Every change made when a field loses focus goes through settaText, which runs a lookup
      // only for the component passed in.
      settaText(arg0.getComponent());
    }
  }
  private static final long serialVersionUID   = 1L;
  private String            progname           = "vuo1400";
  public Connection         conn               = null;
  private MyFocusListener   focusListener      = new MyFocusListener();
  private String            WHERE              = null;
  private String            CLIFOR_DESC        = "clienti";
  private Integer           CLIFOR_TYPE        = Clifor.TYPE_CLI;
	/**
	 * These are index values for the two kinds of operation, print and restore. They are kept
	 * apart from the combo positions in TIPOSTAMPA_ITEMS.
	 */
	private static int        GIACMAG_PRINT      = 0;
	private static int        GIACMAG_RESTORE    = 1;

  /**
   * bottoni
   */
  private MyButton          btn_ripristinogiac   = null;

	/**
	 * labels componenti documenti, soggetti e prodotti
	 */
  private MyLabel           lbl_doccodeiniz_des    = null;
  private MyLabel           lbl_doccodefine_des    = null;
  private MyLabel           lbl_clifor_iniz_des    = null;
  private MyLabel           lbl_clifor_fine_des    = null;
  private MyLabel           lbl_codepro_iniz_des   = null;
  private MyLabel           lbl_codepro_fine_des   = null;
	
	/**
	 * tableinput
	 */
	private MyTableInput      tablerifprez       = null;
	private MyButton          btn_rifprez_up     = null;
	private MyButton          btn_rifprez_dw     = null;
	private MyTableInput      tableinput         = null;
	private MyTableInputModel tableinput_model   = null;

  /**
   * labels componenti i raggruppamenti
   */
  private MyLabel           lbl_categ_1_iniz_des   = null;
  private MyLabel           lbl_categ_1_fine_des   = null;
  private MyLabel           lbl_categ_2_iniz_des   = null;
  private MyLabel           lbl_categ_2_fine_des   = null;
  private MyLabel           lbl_gruppo_1_iniz_des  = null;
  private MyLabel           lbl_gruppo_1_fine_des  = null;
  private MyLabel           lbl_gruppo_2_iniz_des  = null;
  private MyLabel           lbl_gruppo_2_fine_des  = null;

  /**
   * labels componenti le zone e l'agente
   */
	private MyLabel           lbl_zona_1_iniz_des  = null;
	private MyLabel           lbl_zona_1_fine_des  = null;
	private MyLabel           lbl_zona_2_iniz_des  = null;
	private MyLabel           lbl_zona_2_fine_des  = null;
  private MyLabel           lbl_agente_iniz_des  = null;
  private MyLabel           lbl_agente_fine_des  = null;

  /**
   * labels componenti il tipo di pagamento
   */
	private MyLabel           lbl_pagam_iniz_des   = null;
	private MyLabel           lbl_pagam_fine_des   = null;
  private MyLabel           lbl_docpaginiz_des   = null;
	private MyLabel           lbl_docpagfine_des   = null;

  /**
   * labels componenti il tipo di listino
   */
  private MyLabel           lbl_listin_iniz_des  = null;
  private MyLabel           lbl_listin_fine_des  = null;

  /**
   * labels componenti il vettore
   */
  private MyLabel           lbl_vettore_1_iniz_des = null;
  private MyLabel           lbl_vettore_1_fine_des = null;
  private MyLabel           lbl_vettore_2_iniz_des = null;
  private MyLabel           lbl_vettore_2_fine_des = null;

	/**
	 * array di stampa
	 */
	private String[]          TIPOSTAMPA_ITEMS     = { "Giacenze Progressive Vuoti", 
																													 "Giacenze Periodiche Vuoti",
																													 "Ripristino Giacenze Vuoti" };
	/**
	 * The position in this array is what getOrderByCol checks. Indices 0 and 1 must stay "Codice
	 * prodotto" and "Descrizione prodotto".
	 */
	private String[]          ORDERBY_ITEMS        = { "Codice prodotto", 
																												       "Descrizione prodotto",
																												       "Codice soggetto",
																												       "Descrizione soggetto" };
	private String[]          RAGGR_ITEMS          = { "Prodotto", "Soggetto", "Categoria" };
	private String[]          TYPERESTORE_ITEMS    = { "Sostituisce le giacenze vuoti",
		                                               "Aggiorna le giacenze vuoti" };
	/**
	 * finestra base e anteprima di stampa
	 */
	public Lis_Form           baseform             = null;
	private Print_Export      export               = null;

	/**
	 * Costruttore completo--> utilizzato nell'istanziazione dell'oggetto
	 */
  public vuo1400(Gest_Lancio gl, String args)
  {
    // The connection is opened as root on the company database before the form is built. If it
    // fails, the constructor returns after the message. gl, gc and the components are then never
    // set, and the form is left unbuilt.
    conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME,
                             Database.DBUSER_ROOT,
                             Database.DBPASS_ROOT,
                             Database.multiConn);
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
    gc.setComponents(this);
    settaeventi();
    settaPredef();
    GlobsMag.setComboTabdoc(cmb_vett.get("doctype") , 1, 1);
    GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype" )  , 2, 1);
  }

  @Override
  public void settaPredef()
  {
    // impostazione delle date predefinite
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Each date is set only when its field is visible, so hidden range fields keep their own
		// content.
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
		for (int x = 0; x < GlobsBase.GIAVUO_VALPREZZO_ITEMS.length; x++)
		{
			MyHashMap row = new MyHashMap();
		  row.put("rifprez_idx"       , x);
			row.put("rifprez_sel"       , false);
			row.put("rifprez_campo"     , GlobsBase.GIAVUO_VALPREZZO_ITEMS[x]);
			row.put("rifprez_codlis"    , Globs.DEF_STRING);
			tablerifprez.getStdModel().addRow(null, row);
		}
		// init is called only after all rows are added, so the model starts from the complete
		// list.
		tablerifprez.getStdModel().init();
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
				 					 chk_vett, rad_vett, pnl_vett);
  	// The form is put back in no-print mode with values set, which also refreshes the state and
  	// the range labels.
  	settacampi(Globs.MODE_NOPRINT, true);
  	// aggiunta delle righe nella tabella di input
  	tableinput_model.addRows();
  }

	/**
	 * Only the first two print orders map to a column, both ascending. Any other selection returns
	 * Globs.DEF_STRING.
	 */
	public String getOrderByCol()
	{
		String col = Globs.DEF_STRING;
		if      (cmb_vett.get("printorder").getSelectedIndex() == 0) col = "giavuo_codepro ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "anapro_descript ASC";
		return col;
	}

  /**
   * All labels, text fields, buttons and combos follow baseform.stato_dati. setKeysData with
   * OPT_STATE then runs after this loop.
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
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
                   chk_vett, rad_vett, pnl_vett);
		// con il ripristino giacenze la seconda scheda viene disabilitata
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
		  baseform.tabbedpane.setEnabledAt(1, false);
  }

  /**
   * A null component means "refresh every field". Otherwise only the field that lost focus is
   * looked up, and only if its text changed since the last check. This avoids one query per field
   * on every focus change.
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

  @Override
  public void settacampi(int openmode, boolean settaval)
  {
    // settacampi is called from settaPredef, which assumes baseform has been set. Until then this
    // method does nothing, so the state and labels stay untouched.
    if (baseform == null) return;
    
    boolean ret = true;
    ret = baseform.setOpenMode(openmode, settaval);
    // A failed open mode still runs settaStato, so the enabled state follows baseform.stato_dati.
    // It then returns before the lookups.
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
	 * Both checks always accept, so no input is rejected at this stage.
	 */
	@Override
	public Boolean checkDati()
	{
		return true;
	}
	
	@Override
	public Boolean checkChiavi()
	{
		return true;
	}

}
