/*
 * Builds a two-tab filter form and prints product labels from warehouse movement rows that match
 * it, one label or several per row. The constructor opens the company connection and then runs
 * initialize, settaeventi and settaPredef in that order, because each later step looks up
 * components that the step before it created. While the user types, settaText resolves codes into
 * description labels, and setType keeps TESDOC_TYPE and the search-button filters in step with the
 * subject and document-type combos. setta_filtri turns every visible, non-empty field into the
 * shared WHERE string, and the list buttons reuse it with a chosen subset of keys. stampa passes
 * WHERE to the layout query and walks the result in a SwingWorker: for each row it derives the
 * code, description and prices, then writes the label cells, a CSV line or an HTML row through
 * Print_Export.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import java.util.ArrayList;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Barcode;
import program.db.aziendali.Coordi;
import program.db.aziendali.Umproconv;
import program.globs.ConvColumn;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.vari.Main;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Label-print program. Every component lives in the keyed maps txt_vett, btn_vett, cmb_vett,
 * lbl_vett, chk_vett and pnl_vett, which are not declared here, so the key strings used in
 * initialize are the only link between building, filtering and printing. Renaming a key in one
 * place and not in the others makes the later get() return null.
 */
public class lis0550 extends Application
{
	private static final long serialVersionUID = 1L;
	/**
	 * Program identifier passed to Lis_Form in initialize and to the toolbar's esegui in
	 * TBListener.
	 */
	private String progname                    = "lis0550";

	//connessione database
	public Connection conn                     = null;

	/**
	 * Focus listener registered on the data fields by baseform.setDatiFocus in settaeventi. Only
	 * focus loss matters here: it runs settaText for the single component that was left.
	 */
	class MyFocusListener implements FocusListener	{
		@Override
		public void focusGained(FocusEvent event) 	{ }

		@Override
		public void focusLost(FocusEvent event)	{
			// Passing the component, not null, limits settaText to that field's lookup, and only
			// when isTextChanged reports an edit, so tabbing through fields does not query the
			// database each time.
			settaText(event.getComponent());
		}
	}
	//gestione listeners
	private MyFocusListener focusListener = new MyFocusListener();
	//gestione sql
	private String WHERE              = null;
	/**
	 * Subject type chosen in the movmag_typesogg combo. It is null for combo index 0 and 0, 1 or 2
	 * for indexes 1 to 3, and it is set only by setType. settaText, setta_filtri, the clifor list
	 * buttons and TBListener all branch on it, so the combo must go through setType before any of
	 * them runs.
	 */
	private Integer TESDOC_TYPE       = null;
	/**
	 * Formatted once, when the instance is created. The DATECURR label parameter therefore keeps
	 * this date for the whole life of the form, even across several prints.
	 */
	private String datecurr         = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false);

	//componenti gestione anapro
	private MyLabel lbl_codepro_iniz_des = null;     // Contiene la descrizione del codice articolo iniziale
	private MyLabel lbl_codepro_fine_des = null;     // Contiene la descrizione del codice articolo finale
	/**
	 * Description labels for the start and end document codes. settaText fills them through Tabdoc
	 * lookups; the end-code list button also writes its label directly.
	 */
	private MyLabel lbl_doccodeiniz_des          = null;

	//componenti gestione tipo documento
	private MyLabel lbl_doccodefine_des          = null;

	//componenti gestione clienti/fornitori
	private MyLabel         lbl_clifor_iniz_des        = null; // descrizione del clifor iniziale
	/**
	 * Both clifor labels are cleared by settaText whenever TESDOC_TYPE is null or 2, together with
	 * the clifor code fields.
	 */
	private MyLabel         lbl_clifor_fine_des        = null; // descrizione del clifor finale

	//componenti gestione listino 
	private MyLabel lbl_listinven_code_des = null;   // Contiene la descrizione del listino di vendita
	private MyLabel lbl_listinacq_code_des = null;   // Contiene la descrizione del listino di acquisto
	/**
	 * Each _des label below pairs with the text field of the same stem and is written only by the
	 * lookup in settaText or by the list button wired in settaeventi. setta_filtri and the print
	 * code never read them; only the price-list and product-code labels above are copied into
	 * label values by setta_dati.
	 */
	private MyLabel         lbl_catpro_1_iniz_des      = null; // descrizione della categoria 1 di partenza
	private MyLabel         lbl_catpro_1_fine_des      = null; // descrizione della categoria 1 di arrivo
	private MyLabel         lbl_catpro_2_iniz_des      = null; // descrizione della categoria 2 di partenza
	private MyLabel         lbl_catpro_2_fine_des      = null; // descrizione della categoria 2 di arrivo
	private MyLabel         lbl_catpro_3_iniz_des      = null; // descrizione della categoria 3 di partenza
	private MyLabel         lbl_catpro_3_fine_des      = null; // descrizione della categoria 3 di arrivo
	private MyLabel         lbl_gruppo_pro_iniz_des    = null; // descrizione del gruppo di partenza
	private MyLabel         lbl_gruppo_pro_fine_des    = null; // descrizione del gruppo di arrivo
	private MyLabel         lbl_fornabit_1_iniz_des    = null; // descrizione del fornitore abituale 1 di partenza
	private MyLabel         lbl_fornabit_1_fine_des    = null; // descrizione del fornitore abituale 1 di arrivo
	private MyLabel         lbl_fornabit_2_iniz_des    = null; // descrizione del fornitore abituale 2 di partenza
	private MyLabel         lbl_fornabit_2_fine_des    = null; // descrizione del fornitore abituale 2 di arrivo
	private MyLabel         lbl_sconto_pro_iniz_des    = null; // descrizione della tabella di sconto di partenza
	private MyLabel         lbl_sconto_pro_fine_des    = null; // descrizione della tabella di sconto di arrivo
	private MyLabel         lbl_provv_pro_iniz_des     = null; // descrizione della tabella di provv di partenza
	private MyLabel         lbl_provv_pro_fine_des     = null; // descrizione della tabella di provv di arrivo
	private MyLabel         lbl_codiva_pro_iniz_des    = null; // descrizione dell'iva di partenza
	private MyLabel         lbl_codiva_pro_fine_des    = null; // descrizione dell'iva di arrivo
	/**
	 * These four describe single-value filters, not ranges, so settaText passes STR_TUTTI or
	 * STR_TUTTE as their default text instead of the start/end defaults used for the range labels.
	 */
	private MyLabel         lbl_taglia_pro_iniz_des    = null; // Descrizione del gruppo taglia
	private MyLabel         lbl_colore_pro_iniz_des    = null; // Descrizione del gruppo colore
	private MyLabel         lbl_marca_pro_iniz_des     = null; // Descrizione della marca
	private MyLabel         lbl_modello_pro_iniz_des   = null; // Descrizione del modello


	/**
	 * Item order is relied on in doInBackground. Index 0 takes the copy count from
	 * movmag_quantita, 1 from movmag_numpezzi, 2 from movmag_numcolli, and 3 from the qtapezcol
	 * text field, which the combo listener shows only for this index.
	 */
	private String[] QTAPEZCOL_ITEMS = new String[] { "Quantità articolo", "Pezzi articolo", "Colli articolo", "Quantità fissa" };

  // ordinamenti possibili della stampa
  private String[] ORDERBY_ITEMS   = new String[] { "Codice prodotto", "Descrizione prodotto", "Righe Corpo Documento" };

  /**
   * Index 0 prints net prices and index 1 gross prices. Index 2 skips the whole price block in
   * doInBackground, so CC_PRELISTIN stays at its default and the manual price is ignored.
   */
  private String[] TYPEPREZZ_ITEMS = new String[] { "Prezzi a netto IVA", "Prezzi a lordo IVA", "Senza prezzi" };

  /**
   * Indexes map to the four code-selection branches in doInBackground; reordering the items
   * changes which branch a choice runs.
   */
  private String[] TYPECODEPRO_ITEMS = new String[] {"Codice articolo interno", "Codice a barre / Rif. Fornitore", "Tutti (Prevale Codice a barre)", "Rif. Fornitore / Codice a barre " };

  /**
   * Created in initialize. It supplies the tabbed pane, toolbar, progress dialog and stato_dati
   * flag used across the class, and settacampi returns early while it is still null.
   */
  public Lis_Form		 baseform      = null;
	/**
	 * Replaced by a new Print_Export on every stampa call. The worker reads its result set, grid
	 * sizes and writers, and done() closes it through end_doc.
	 */
	private Print_Export export        = null;

	/**
	 * The order of steps matters. gl must be stored before initialize, because Lis_Form and
	 * setFilterQuery receive it. gc.setComponents and settaeventi need the components initialize
	 * creates. settaPredef comes last, so its settaText(null) finds every field and label.
	 */
	public lis0550(Gest_Lancio gl, String args)
	{
		// If the connection fails, the constructor shows an error and returns before initialize,
		// leaving baseform null and the form empty.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if ( conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		// Colours are applied after initialize, once all components exist.
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		// When the company configuration disables sizes and colours, both the size/colour panel on
		// the first tab and the size/colour group panel on the second tab are hidden. The same
		// flag also controls the description suffixes added in doInBackground.
		if(Globs.AZICONF!=null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
			pnl_vett.get("pnl_tagliecolori").setVisible(false);
			pnl_vett.get("pnl_taglia_pro").setVisible(false);
		}
	}

	/**
	 * Default values. The start date becomes January 1 of the managed year (azienda_annogest
	 * followed by "-01-01"), the end date becomes today in display format, the doctype combo is
	 * refilled, and settacampi refreshes state and descriptions.
	 */
	@Override
	public void settaPredef()
	{
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		// Dates are set only on visible fields, matching setta_filtri, which ignores invisible
		// ones.
		if (txt_vett.get("docdateiniz").isVisible()) txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible()) txt_vett.get("docdatefine").setMyText(docdatefine);
		// Passes every component map so the launcher can apply its key data with OPT_NULL before
		// the combo is filled.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Fills the document-type combo. setType and setta_filtri read index 0 as no type and
		// index n as tabdoc_typedoc n-1.
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"),1,1);
		// MODE_NOPRINT with settaval true runs settaStato and, when the open mode is accepted,
		// settaText(null), which looks up every description once.
		settacampi(Globs.MODE_NOPRINT,true);
	}

	/**
	 * Maps the printorder combo to an ORDER BY column. For example, index 1 gives "anapro_descript
	 * ASC". Any other index returns an empty string, which doInBackground passes unchanged to
	 * Coordi.getQuery.
	 */
	public String getOrderByCol()
	{
		String col = "";
		if 		(cmb_vett.get("printorder").getSelectedIndex() == 0)	col = "anapro_code ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)	col = "anapro_descript ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)	col = "movmag_riga ASC";

		return col;
	}

	/**
	 * Called by the doctype and movmag_typesogg combo listeners. For combo index i it sets
	 * TESDOC_TYPE to null when i is 0, otherwise to i-1, and narrows the clifor multi-select to
	 * that code type. Index 0 and index 3 (type 2) both restrict it to clifor_codetype -1 instead.
	 * It then rebuilds the document-code search filter.
	 */
	public void setType()
	{
		// Tipo soggetto selezionato: imposta TESDOC_TYPE e il filtro della ricerca clienti/fornitori
		if(cmb_vett.get("movmag_typesogg").getSelectedIndex()==0)
		{
			TESDOC_TYPE=null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		else if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==0)
		{
			TESDOC_TYPE=0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
		}
		else if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==1)
		{
			TESDOC_TYPE=1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
		}
		else if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==2)
		{
			TESDOC_TYPE=2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}

		// Filtro della ricerca documenti in base al tipo soggetto della causale
		String where = " @AND causmag_typesogg = 0";
		// Only subject type 1 (combo index 2) switches the document search to causmag_typesogg 1;
		// every other choice, including no type, uses 0. For example, index 2 with doctype index 3
		// gives " @AND causmag_typesogg = 1 @AND tabdoc_typedoc = 2".
		if(cmb_vett.get("movmag_typesogg").getSelectedIndex()-1==1) where  = " @AND causmag_typesogg = 1";
		//se è impostato il tipo di documento
		if (cmb_vett.get("doctype").getSelectedIndex()>0) where += " @AND tabdoc_typedoc = "+(cmb_vett.get("doctype").getSelectedIndex()-1);
		else where += " @AND tabdoc_typedoc <> -1";
		if(where!=null) btn_vett.get("doccode_lis").setFilterWhere(where);
	}

	/**
	 * Enables or disables labels, text fields, buttons and combos together from
	 * baseform.stato_dati. Check boxes, radios and text areas are not touched by these loops and
	 * reach only the setKeysData call at the end.
	 */
	@Override
	public void settaStato()
	{
		Iterator<Map.Entry<String, MyLabel>> it0 = lbl_vett.entrySet().iterator();

		while (it0.hasNext())
		{
			Map.Entry<String, MyLabel> entry = it0.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Map.Entry<String, MyTextField>> it1 = txt_vett.entrySet().iterator();

		while (it1.hasNext())
		{
			Map.Entry<String, MyTextField> entry = it1.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Map.Entry<String, MyButton>> it2 = btn_vett.entrySet().iterator();

		while (it2.hasNext())
		{
			Map.Entry<String, MyButton> entry = it2.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		Iterator<Map.Entry<String, MyComboBox>> it3 = cmb_vett.entrySet().iterator();

		while (it3.hasNext())
		{
			Map.Entry<String, MyComboBox> entry = it3.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Runs after the loops so the launcher's key settings can override the state set above.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * With comp null, every lookup runs (this is how settacampi refreshes the whole form).
	 * Otherwise only the lookup for the field just left runs, and only if its text changed. The
	 * last argument is the text shown when the field is empty: STR_CAMPOINIZ for start fields,
	 * STR_CAMPOFINE for end fields, DEF_STRING for the price lists.
	 */
	@Override
	public void settaText(Component comp)
	{
		if (comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()))
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()))
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()))
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("listinven_code")) && txt_vett.get("listinven_code").isTextChanged()))
			Listin.findrecord_obj(conn, txt_vett.get("listinven_code"), lbl_listinven_code_des, Globs.DEF_STRING);
		if (comp == null || (comp.equals(txt_vett.get("listinacq_code")) && txt_vett.get("listinacq_code").isTextChanged()))
			Listin.findrecord_obj(conn, txt_vett.get("listinacq_code"), lbl_listinacq_code_des, Globs.DEF_STRING);
		// Clifor lookups run only for subject types 0 and 1, and they pass TESDOC_TYPE so the code
		// is searched in that register. For null or 2, the else branch clears both codes and
		// labels on every call, whatever comp is, so a stale subject range cannot reach
		// setta_filtri.
		if (TESDOC_TYPE != null && TESDOC_TYPE != 2 )
		{
			if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
			if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
		}
		else
		{
			txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.DEF_STRING);
			lbl_clifor_fine_des.setText(Globs.DEF_STRING);
		}
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()))
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()))
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()))
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()))
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des,Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des,Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des,Globs.STR_CAMPOFINE);
		// Brand, model and the size/colour groups are single-value filters, so an empty field
		// shows the "all" text rather than a start/end default.
		if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged()))
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des,Globs.STR_TUTTE);
		if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged()))
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des,Globs.STR_TUTTI);
		if (comp == null || (comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged()))
			Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"), lbl_taglia_pro_iniz_des,Globs.STR_TUTTI);
		if (comp == null || (comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged()))
			Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"), lbl_colore_pro_iniz_des,Globs.STR_TUTTI);
		return;
	}

	/**
	 * Applies the open mode to baseform. If setOpenMode refuses, only the enabled state is
	 * refreshed; otherwise descriptions are reloaded too. Returns at once if the constructor never
	 * built baseform.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform == null) return;

		boolean ret = baseform.setOpenMode(openmode,settaval);

		if (!ret)
		{
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
		return;
	}

	/**
	 * No key checks for a print form: both validations always pass, so stampa's integrity check
	 * never stops a print.
	 */
	@Override
	public Boolean checkChiavi()
	{
		return true;
	}

	@Override
	public Boolean checkDati()
	{
		return true;
	}
	
	/**
	 * Doubles each single quote so typed text stays inside its SQL literal, for example L'ARTE
	 * becomes L''ARTE; null stays null. Dates and integers in setta_filtri are not passed through
	 * it.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		String ret_filters = "";
		String tmp_where = "";
		String popfilter = null;
		
		// Reset on every call, so list buttons that call this method repeatedly do not stack
		// clauses.
		WHERE = Globs.DEF_STRING;
		
		// Code range applies only when no description range is given
		if (txt_vett.get("descpro_iniz").getText().isEmpty() &&
		    txt_vett.get("descpro_fine").getText().isEmpty()) {
			// The code range applies only when both description fields are empty; a description
			// range replaces it rather than adding to it.
			if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = " @AND anapro_code >= '" + escapeQuotes(txt_vett.get("codepro_iniz").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("codepro_iniz")) {
					ret_filters += tmp_where;
				}
			}
		
			if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = " @AND anapro_code <= '" + escapeQuotes(txt_vett.get("codepro_fine").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("codepro_fine")) {
					ret_filters += tmp_where;
				}
			}
		}
		
		// Descriptions compare as text ranges, so "B" to "C" keeps descriptions from "B" up to
		// exactly "C", and excludes longer descriptions that start with "C".
		if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript >= '" + escapeQuotes(txt_vett.get("descpro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("descpro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript <= '" + escapeQuotes(txt_vett.get("descpro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("descpro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		
		// Whatever the multi-select button returns is appended verbatim to WHERE only, never to
		// the returned subset. The same pattern repeats for each *_lis button below; the second
		// argument names the column of the print query to compare.
		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// Movement size and colour are matched exactly on movmag columns. The product group
		// filters further down use anapro_tabtaglia and anapro_tabcolore instead.
		if(txt_vett.get("taglia_iniz").isVisible() && !txt_vett.get("taglia_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabtaglia = '" + escapeQuotes(txt_vett.get("taglia_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("taglia_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		if(txt_vett.get("colore_iniz").isVisible() && !txt_vett.get("colore_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabcolore = '" + escapeQuotes(txt_vett.get("colore_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("colore_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		// Combo index n selects tabdoc_typedoc n-1, the same mapping setType uses.
		if(cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
			tmp_where = " @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("doctype")) {
				ret_filters += tmp_where;
			}
		}

		// If the end-code field is hidden, the start code becomes an exact match instead of a
		// lower bound.
		if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			if (!txt_vett.get("doccodefine").isVisible()) {
				tmp_where = " @AND tabdoc_code = '" + escapeQuotes(txt_vett.get("doccodeiniz").getText()) + "'";
			} else {
				tmp_where = " @AND tabdoc_code >= '" + escapeQuotes(txt_vett.get("doccodeiniz").getText()) + "'";
			}
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("doccodeiniz")) {
				ret_filters += tmp_where;
			}
		}	
		if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + escapeQuotes(txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("doccodefine")) {
				ret_filters += tmp_where;
			}
		}	
			
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		// Dates go through getDateDB, so the literal is in database format, not the display format
		// held in the field.
		if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docdateiniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine")) {
				ret_filters += tmp_where;
			}
		}

		
		// Zero counts as empty, so a document number range cannot start or end at 0.
		if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docnuminiz")) {
				ret_filters += tmp_where;
			}
		}
		
		if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docnumfine")) {
				ret_filters += tmp_where;
			}
		}

		// Document groups are compared as quoted text ranges, like the codes.
		if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + escapeQuotes(txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docgroupiniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + escapeQuotes(txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docgroupfine")) {
				ret_filters += tmp_where;
			}
		}

		// Any chosen subject type filters tesdoc_typesogg. The clifor code range is added only for
		// types 0 and 1, so leftover codes are ignored when type 2 is chosen.
		if (TESDOC_TYPE != null) {
			tmp_where = " @AND tesdoc_typesogg = " + TESDOC_TYPE;
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("movmag_typesogg")) {
				ret_filters += tmp_where;
			}
			// Clifor codes are compared as integers; a zero field means no bound, just as for
			// document numbers.
			if (TESDOC_TYPE == 0 || TESDOC_TYPE == 1) {
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
						ret_filters += tmp_where;
					}
				}

				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine")) {
						ret_filters += tmp_where;
					}
				}
			}
		}
		
		// Appended whatever TESDOC_TYPE is; setType has already narrowed this button's list to the
		// matching code type.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		
		// The three category ranges, the product group and the usual suppliers below all follow
		// the same pattern: an inclusive text range on one anapro column, then its multi-select
		// filter.
		if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '" + escapeQuotes(txt_vett.get("catpro_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + escapeQuotes(txt_vett.get("catpro_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '" + escapeQuotes(txt_vett.get("catpro_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '" + escapeQuotes(txt_vett.get("catpro_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '" + escapeQuotes(txt_vett.get("catpro_3_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_3_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '" + escapeQuotes(txt_vett.get("catpro_3_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_3_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		
		if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo >= '" + escapeQuotes(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("gruppo_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo <= '" + escapeQuotes(txt_vett.get("gruppo_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("gruppo_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		// Usual-supplier bounds are quoted as text here, while their multi-select filter passes
		// TYPECOL_INT for the same column.
		if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 >= '" + escapeQuotes(txt_vett.get("fornabit_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 <= '" + escapeQuotes(txt_vett.get("fornabit_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 >= '" + escapeQuotes(txt_vett.get("fornabit_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 <= '" + escapeQuotes(txt_vett.get("fornabit_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		
		if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto >= '" + escapeQuotes(txt_vett.get("sconto_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("sconto_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto <= '" + escapeQuotes(txt_vett.get("sconto_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("sconto_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv >= '" + escapeQuotes(txt_vett.get("provv_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("provv_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv <= '" + escapeQuotes(txt_vett.get("provv_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("provv_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
				
		if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva >= '" + escapeQuotes(txt_vett.get("codiva_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("codiva_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva <= '" + escapeQuotes(txt_vett.get("codiva_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("codiva_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

				
		// Brand and model are single-value equality filters with no end field.
		if(txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_marca = '" + escapeQuotes(txt_vett.get("marca_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("marca_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		
		if(txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_modello = '" + escapeQuotes(txt_vett.get("modello_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("modello_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		
		// Group size and colour match exactly on the product's own group columns.
		if(txt_vett.get("taglia_pro_iniz").isVisible() && !txt_vett.get("taglia_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabtaglia = '" + escapeQuotes(txt_vett.get("taglia_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("taglia_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		if(txt_vett.get("colore_pro_iniz").isVisible() && !txt_vett.get("colore_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabcolore = '" + escapeQuotes(txt_vett.get("colore_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("colore_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code", "anapro_tabtaglia", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code", "anapro_tabcolore", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		
		// Always appended, so WHERE is never empty at this point and the first placeholder always
		// becomes "WHERE".
		WHERE = WHERE.concat(" @AND movmag_typemov = 0");
		
		// Each fixed-key entry holds a list of String arrays. Element PAR_OPER gives the operator
		// and PAR_VALUE the value, which is quoted and escaped. For example, key anapro_marca with
		// {"=", "X"} adds " @AND anapro_marca = 'X'".
		if (gl.fixkeys != null) {
			for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = ((ArrayList<String []>) entry.getValue());

				for(int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + escapeQuotes(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'"); 
				}
			}
		}
		
		// replaceFirst and replaceAll take regular expressions, but "@AND" has no special
		// characters, so the text is matched literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The subset gets the same replacement; an empty subset stays "", which the list dialogs
		// treat as no extra condition.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}

	/**
	 * Wires every listener once, from the constructor, after initialize has filled the component
	 * maps.
	 */
	@Override
	public void settaeventi() {
		// Registers MyFocusListener on the data fields so settaText runs when a field loses focus.
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {

			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				// This method is called whenever the selected tab changes
				@Override
				public void stateChanged(ChangeEvent e) {

					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});

		}

		// Both combos go through setType, so TESDOC_TYPE and the search filters change as soon as
		// the selection does.
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				setType();

			}
		});

		cmb_vett.get("movmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				setType();

			}
		});

		// Every choice clears the manual count, so an earlier value cannot be used after switching
		// away and back. Only index 3 makes the field visible and moves focus to it.
		cmb_vett.get("qtapezcol").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (cmb_vett.get("qtapezcol").getSelectedIndex() == 0) {
					txt_vett.get("qtapezcol").setVisible(false);
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);
				}
				else if (cmb_vett.get("qtapezcol").getSelectedIndex() == 1) {
					txt_vett.get("qtapezcol").setVisible(false);
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);

				}
				else if (cmb_vett.get("qtapezcol").getSelectedIndex() == 2) {
					txt_vett.get("qtapezcol").setVisible(false);
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);
				}
				else if (cmb_vett.get("qtapezcol").getSelectedIndex() == 3) {

					txt_vett.get("qtapezcol").setVisible(true);
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);
					baseform.setFocus(txt_vett.get("qtapezcol"));
				}

			}
		});

		// Each btnrecord_obj call attaches a list dialog to the button that fills the given text
		// field and description label. Range pairs pass the partner field and 0 for the start or 1
		// for the end, as in the calls below.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinven_code"), txt_vett.get("listinven_code"), null, 0, lbl_listinven_code_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinacq_code"), txt_vett.get("listinacq_code"), null, 0, lbl_listinacq_code_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		// Description list for the start field. When an end description is set, the list is
		// limited to descriptions up to it. Only the text field is filled; descriptions have no
		// label.
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("descpro_iniz").requestFocusInWindow();

				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {

					// apici raddoppiati per non spezzare la stringa SQL
					lp.WHERE = " @AND anapro_descript <= '"+ txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
				}

				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";

				// An empty map means the dialog was closed without a choice, and the field is left
				// as it was.
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0) {


					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));

				}

			}
		});

		// Mirror of the start button: the list is limited to descriptions from the start value
		// onward.
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("descpro_fine").requestFocusInWindow();

				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {

					// apici raddoppiati per non spezzare la stringa SQL
					lp.WHERE = " @AND anapro_descript >= '"
							+ txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}

				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";

				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0) {


					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));

				}

			}
		});




		// Builds the list filter with setta_filtri, keeping only the doctype and end-code clauses,
		// so the list shows codes of the chosen type up to the end code. The call also rebuilds
		// WHERE as a side effect, which is harmless because stampa rebuilds it again.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");

				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					// setMyText followed by settaText updates the description through the same
					// Tabdoc lookup used on focus loss.
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		// Mirror of the start button, except that it writes the code and tabdoc_descript straight
		// into the field and label.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("doccodefine").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");

				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});

		// Picks a start document from tesdoc. The list is limited by subject, document-code range
		// and the end date, number and group, so the chosen start cannot fall outside what is
		// already selected.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");

				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// The tabdoc join is needed because the chosen filters can name tabdoc_typedoc and
				// tabdoc_code, which are not tesdoc columns.
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null, lp);

				// One choice fills date, number and group together, which keeps the three start
				// bounds on the same document.
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}

			}
		});



		// Mirror for the end document: the list uses the start bounds instead of the end bounds
		// and fills the three end fields.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");

				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}

			}
		});


		// Opens no list for "all subjects" or type 2, the same cases in which settaText clears the
		// clifor fields. Otherwise the list is limited to codes up to the end code, if one is set.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("clifor_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");

				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt().intValue() != 0) {
					lp.WHERE = " @AND clifor_code <= "
							+ txt_vett.get("clifor_fine").getInt();
				}

				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",  TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {

					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));

				}
			}

		});
		// Mirror of the start button: codes from the start code onward, in the TESDOC_TYPE
		// register.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("clifor_fine").requestFocusInWindow();

				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");

				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt().intValue() != 0) {
					lp.WHERE = " @AND clifor_code >= "
							+ txt_vett.get("clifor_iniz").getInt();
				}

				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",  TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {

					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));

				}
			}

		});

		// Category, group and VAT pairs pass each other as the partner field, with 0 for the start
		// button and 1 for the end button.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);

		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);

		// Usual-supplier buttons search only the supplier register, Clifor.TYPE_FOR.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR ,txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR ,txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);

		// Discount and commission tables use a separate signature that names the code column and
		// passes no partner field.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);

		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);

		// Single-value filters: no partner field, and always 0.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null,0, lbl_modello_pro_iniz_des);

		Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("taglia_pro_iniz"), txt_vett.get("taglia_pro_iniz"), null, 0, lbl_taglia_pro_iniz_des);
		Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("colore_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, 0, lbl_colore_pro_iniz_des);

		// Links each lookup field to its list button and to the toolbar's extended-program button;
		// TBListener later decides which program to open from the field that has focus.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinven_code"), btn_vett.get("listinven_code"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinacq_code"), btn_vett.get("listinacq_code"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("taglia_pro_iniz"), btn_vett.get("taglia_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("colore_pro_iniz"), btn_vett.get("colore_pro_iniz"),baseform.getToolBar().btntb_progext);



	}

  /**
   * Prepares export and returns false if the data check, layout settings (settaGenerali with the
   * toolbar's layout code) or output file setup fails. Otherwise it starts MyTask and returns true
   * at once, before printing ends. The outcome reaches the user through export.end_doc in done().
   */
  @Override
  public Boolean stampa(final String destin)
  {
    // controlla integrita' dati
    if (checkDati() == false) return false;

    // A new export per call, so settings and the result set of an earlier print are not reused.
    export = new Print_Export(null, context, gl);
    if (export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin) == false) return false;
    if (export.settaFile() == false) return false;
    export.print_posyabs_endpage = false;

    // init progress dialog
    baseform.progress.init(0, 100, 0, true);

    // background thread printing
    class MyTask extends SwingWorker <Object, Object> {

      // costruttore
      MyTask(){
        // The layout code and application are captured when the task is built, so later toolbar
        // changes do not affect a print already started.
        coordi_code = baseform.getToolBar().coordi_code;
        coordi_appl = gl.applic;
        // One price-list helper per print, reused for every row's price lookup.
        gestlis = new Gest_Listin(conn, 0);

        CC_PREZBENZI = Globs.DEF_STRING;
        CC_PREZPALMISANO = Globs.DEF_STRING;
        CC_CODEPRO = Globs.DEF_STRING;
        CC_DESCPRO = Globs.DEF_STRING;
        CC_CODEPRO_NOTGCL = Globs.DEF_STRING;
        CC_PRELISTIN = Globs.DEF_DOUBLE;
        CC_PRELISRIF = Globs.DEF_STRING;
        CC_PRENETTO = Globs.DEF_DOUBLE;
        CC_PRELORDO = Globs.DEF_DOUBLE;
        CC_PREIVA = Globs.DEF_DOUBLE;
      }

      /**
       * Kept as a field so the cancel button's listener can call st.cancel() while the query
       * thread is still waiting on executeQuery.
       */
      private Statement st = null;
      private String query = "";
      /**
       * RET_OK unless the cancel listener switches it to RET_CANCEL. It is returned only when the
       * loop ends normally.
       */
      private String ret = Globs.RET_OK;
      private String coordi_code = null;
      private String coordi_appl = null;

      private Gest_Listin gestlis = null;

      private String CC_PREZBENZI = null;      // campo prezzo con anno gestito e cifre invertite
      private String CC_PREZPALMISANO = null;  // campo prezzo codificato in lettere
      private String CC_CODEPRO = null;        // campo con codice articolo da maga/tagcol
      private String CC_DESCPRO = null;        // campo con desc articolo da maga/tagcol
      private String CC_CODEPRO_NOTGCL = null; // campo con codice articolo senza tag/colori per verificare codice pro vuoto
      private Double CC_PRELISTIN = null;      // campo prezzo da mostrare sull'etichetta da listino di vendita
      private String CC_PRELISRIF = null;      // campo prezzo da mostrare sull'etichetta da listino di acquisto
      private Double CC_PRENETTO = null;       // campo prezzo senza IVA
      private Double CC_PRELORDO = null;       // campo prezzo con IVA
      private Double CC_PREIVA = null;         // campo prezzo IVA

      /**
       * Runs off the event thread. It builds WHERE and the query, runs the query on a helper
       * thread that can be cancelled, loads the layout records, then for each row computes CC_
       * values and writes labels, CSV or HTML. The return code goes to done() through get().
       */
      @Override
      protected String doInBackground()
      {
        // setta_filtri(null) is called only to rebuild WHERE from the current fields; its return
        // value is empty and is not used.
        try{
          // setta i parametri dei filtri
          setta_filtri(null);

          // compone la query
          ArrayList<String> fixcols = new ArrayList<String>();
          // Selects every column. setta_dati reads data columns by the layout's parameter names,
          // and the price logic reads fixed movmag_ and anapro_ columns by name.
          fixcols.add("*");
          String join_agg = "";
          String groupby = "";
          // The order chosen in the printorder combo; an empty string when no index matches.
          String orderby = getOrderByCol();
          // The table comes from the layout header (coordi_tablegen), and WHERE already contains
          // its "WHERE" keyword.
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
          // Prints the final SQL to standard output.
          System.out.println(query);

          // cursore per scorrere il data set
          setMessage(1, "Esecuzione Query...");
          // A scroll-insensitive cursor is needed because the grid branch calls previous() to step
          // back after checking for a next row.
          st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);

          // listeners vari
          for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
          // Listeners from an earlier print are removed first, so only this run's statement can be
          // cancelled.
          baseform.progress.btn_annulla.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){

              // cancel confirm
              if(baseform.progress.isCancel()) return;

              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione",
                "Confermi l'annullamento dell'operazione?",
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              // Any answer other than Yes leaves the print running.
              if(retmsg != JOptionPane.YES_OPTION) return;

              // setta l'annullamento impostato
              baseform.progress.btn_annulla.removeActionListener(this);
              // The flag is set before st.cancel(), so the loop stops at its next check even if
              // the query had already finished.
              baseform.progress.setCancel(true);
              try{
                // Cancelling makes executeQuery throw in the query thread; that exception is
                // reported there, and this run returns RET_CANCEL.
                st.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch(SQLException exc){
                Globs.gest_errore(null, exc, true, false);
              }
            }
          });
          
          // effettua la query
          Thread t = new Thread(new Runnable(){
            // The query runs on its own thread while the worker waits in join(); cancelling calls
            // st.cancel() from the event thread.
            public void run(){
              try{
                export.rs_dati = st.executeQuery(query);
              }
              catch(SQLException e){
                Globs.gest_errore(context, e, true, true);
              }
            }
          });
          // If executeQuery failed, rs_dati stays null and the next checks return RET_NODATA; an
          // interruption during join ends the run as RET_CANCEL.
          t.start();
          t.join();

          // check if cancelled
          if(baseform.progress.isCancel()) return Globs.RET_CANCEL;

          // check if eof (no records found)
          if(export.rs_dati == null) return Globs.RET_NODATA;
          // This next() puts the cursor on the first row, so the loop starts on data and advances
          // at the end of each pass.
          if(export.rs_dati.next() == false) return Globs.RET_NODATA;

          // mette dentro i millimetri per riga/colonna
          Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);

          // trova il record per i dati ciclici
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);

          // trova il record per l'immagine descrizione base
          Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);

          // trova il record per l'immagine logo
          Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

          // trova il record per i dati fissi
          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

          // setta i dati fissi per la stampa
          setta_dati(coordi_ff);

          //Scrive i dati fissi con campi agganciati a tabelle esterne (Dati Fissi)
          export.scrivi_fissi();

          // numero di record
          export.tot_row = export.rs_dati.getInt("totcount");
          // The row count comes from a totcount column of the query, read on the first row, and
          // the progress bar is reset to that range.
          baseform.progress.init(0, export.tot_row, 0, false);

          // In database format, for the price-list lookup and for string comparison with
          // listin_dtvig.
          String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);

          // prende la struttura del data set
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          // loop di stampa
          boolean check_print = false;
          int repxnum = 0;
          int repynum = 0;
          // First label position on the sheet, counted from 1 row by row. With a 3-column by 8-row
          // grid, 5 ends the scan at y=1, x=1: second row, second column. 0 starts at the top
          // left, and any value above columns times rows stops the print.
          int posiniz = txt_vett.get("numposiniz").getInt();
          if(posiniz != 0 && export.repxnum != 0 && export.repynum != 0){
          	if(posiniz > (export.repxnum*export.repynum)){
          		Globs.mexbox(context, "Attenzione", "Numero etichetta iniziale maggiore delle etichette per pagina!", JOptionPane.ERROR_MESSAGE);
          		return Globs.RET_ERROR;
          	}
          	
          	// The scan counts every cell and records the coordinates where the counter equals
          	// posiniz.
          	int countpos = 0;
          	for(int y=0; y<export.repynum; ++y){
          		for(int x=0; x<export.repxnum; ++x){
          			++countpos;
          			if(countpos == posiniz){
          				repxnum = x;
          				repynum = y;
          			}
          		}
          	}
          }
          // The loop ends when the cursor passes the last row. If no row printed anything, because
          // every code was empty, the run returns RET_NODATA.
          while(true){
            if(export.rs_dati.isAfterLast()){
              if(check_print == false) return Globs.RET_NODATA;
              break;
            }

            // check cancellazione
            if(baseform.progress.isCancel()) return Globs.RET_CANCEL;

            // records di avanzamento
            ++export.cur_row;
            baseform.progress.setval(export.cur_row);
            // Integer percentage: row 3 of 12 shows "25 %".
            setMessage(2, ((export.cur_row*100)/export.tot_row)+" %");
            setMessage(1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);

            // numero etichette per singolo articolo (dipende da qta (pezzi/colli) del movimento di magazzino
            int numetich = 1;
            // Copies per row default to 1. Any source value of 1 or less, including 0 or negative
            // quantities, still prints one label; a quantity of 4 prints four.
            if(cmb_vett.get("qtapezcol").getSelectedIndex() == 0){    // quantita (copie etichette per movimento)
              if(export.rs_dati.getInt("movmag_quantita") > 1) numetich = export.rs_dati.getInt("movmag_quantita");
            }
            else if(cmb_vett.get("qtapezcol").getSelectedIndex() == 1){  // pezzi (copie etichette per movimento)
              if(export.rs_dati.getInt("movmag_numpezzi") > 1) numetich = export.rs_dati.getInt("movmag_numpezzi");
            }
            else if(cmb_vett.get("qtapezcol").getSelectedIndex() == 2){  // colli (copie etichette per movimento)
              if(export.rs_dati.getInt("movmag_numcolli") > 1) numetich = export.rs_dati.getInt("movmag_numcolli");
            }
            else if(cmb_vett.get("qtapezcol").getSelectedIndex() == 3){  // manuale (copie etichette per singolo movimento)
              if(txt_vett.get("qtapezcol").getInt() > 1) numetich = txt_vett.get("qtapezcol").getInt();
            }

            // setta i dati nelle variabili
            CC_CODEPRO = Globs.DEF_STRING;
            CC_CODEPRO_NOTGCL = Globs.DEF_STRING;
            // Index 0 always uses the internal code. Index 1 starts empty, takes anapro_riforn if
            // present, then lets a non-empty barcode override it. Index 2 does the same and falls
            // back to anapro_code. Index 3 takes the barcode first and lets anapro_riforn override
            // it. With riforn R9 and barcode B7, index 1 prints B7 and index 3 prints R9; with
            // neither, index 1 leaves the code empty and the row is skipped.
            if(cmb_vett.get("typecodepro").getSelectedIndex() == 0){    // codice articolo
              CC_CODEPRO = export.rs_dati.getString("anapro_code");
            }
            else if(cmb_vett.get("typecodepro").getSelectedIndex() == 1){  // codice rifornitore, sostituito dal codice a barre se presente
              if(export.rs_dati.getString("anapro_riforn").isEmpty() == false) CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
              ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
              if(barcode != null){
                if(barcode.getString("barcode_barcode").isEmpty() == false) CC_CODEPRO = barcode.getString("barcode_barcode");
              }
            }
            else if(cmb_vett.get("typecodepro").getSelectedIndex() == 2){  // come sopra, altrimenti codice articolo
              if(export.rs_dati.getString("anapro_riforn").isEmpty() == false) CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
              ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
              if(barcode != null){
                if(barcode.getString("barcode_barcode").isEmpty() == false) CC_CODEPRO = barcode.getString("barcode_barcode");
              }
              if(CC_CODEPRO.isEmpty()){
                CC_CODEPRO = export.rs_dati.getString("anapro_code");
              }
            }
            else if(cmb_vett.get("typecodepro").getSelectedIndex() == 3){  // codice a barre, sostituito dal codice rifornitore se presente
              ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
              if(barcode != null){
                if(barcode.getString("barcode_barcode").isEmpty() == false) CC_CODEPRO = barcode.getString("barcode_barcode");
              }
              if(export.rs_dati.getString("anapro_riforn").isEmpty() == false) CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
            }

            // Saved before the size and colour suffixes, for the CC_CODEPRO_NOTGCL parameter.
            CC_CODEPRO_NOTGCL = CC_CODEPRO;

            // Appends the movement's size and colour, each after its own separator from GlobsMag.
            // Code A1 with size 42 and colour RED becomes A1, separator, 42, separator, RED.
            if(Globs.checkNullEmpty(CC_CODEPRO) == false){
              if(export.rs_dati.getString("movmag_tabtaglia").isEmpty() == false) CC_CODEPRO = CC_CODEPRO.concat(GlobsMag.ETIC_SEPCHARTAG.concat(export.rs_dati.getString("movmag_tabtaglia")));
              if(export.rs_dati.getString("movmag_tabcolore").isEmpty() == false) CC_CODEPRO = CC_CODEPRO.concat(GlobsMag.ETIC_SEPCHARCOL.concat(export.rs_dati.getString("movmag_tabcolore")));
            }

            // niente da stampare (codice pro compreso di tag/col vuoto)
            if(Globs.checkNullEmpty(CC_CODEPRO)){
              // Rows whose code is still empty advance the cursor and skip printing without
              // setting check_print. They have already been counted in the progress bar.
              export.rs_dati.next();
              continue;
            }

            // The manual description, when filled, replaces the product description on every row
            // of the print.
            CC_DESCPRO = export.rs_dati.getString("anapro_descript");
            if(txt_vett.get("descproman").getText().isEmpty() == false) CC_DESCPRO = txt_vett.get("descproman").getText();

            // descrizione articolo marchiata con tag/col (se configurato su configuratore azienda)
            if(Globs.checkNullEmpty(CC_DESCPRO) == false && Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")){
              // Size and colour are added to the description only when sizes and colours are
              // enabled and the matching company flag is on.
              if(Globs.AZICONF.getBoolean("aziconf_addtagdescprod") && export.rs_dati.getString("movmag_tabtaglia").isEmpty() == false) CC_DESCPRO = CC_DESCPRO.concat(" Tag. ".concat(export.rs_dati.getString("movmag_tabtaglia")));
              if(Globs.AZICONF.getBoolean("aziconf_addcoldescprod") && export.rs_dati.getString("movmag_tabcolore").isEmpty() == false) CC_DESCPRO = CC_DESCPRO.concat(" Col. ".concat(export.rs_dati.getString("movmag_tabcolore")));
            }
            
            // verifica da dove prendere il prezzo per la stampa dell'etichetta (salva dentro CC_PRELISTIN) solo se non prezzo manuale
            CC_PRELISTIN = Globs.DEF_DOUBLE;
            // For "Senza prezzi" nothing in this block runs: CC_PRELISTIN stays at its default,
            // and net, gross and VAT keep earlier values.
            if(cmb_vett.get("typeprezz").getSelectedIndex() != 2){

              if(cmb_vett.get("typeprezz").getSelectedIndex() == 0) CC_PRELISTIN = export.rs_dati.getDouble("movmag_preznettiva");     // Prezzo netto
              else if(cmb_vett.get("typeprezz").getSelectedIndex() == 1) CC_PRELISTIN = export.rs_dati.getDouble("movmag_prezlordiva");  // Prezzo lordo

              // Net and gross start from the movement, so they are printed as they are when no
              // sales list is set or the list has no price.
              CC_PRENETTO = export.rs_dati.getDouble("movmag_preznettiva");
              CC_PRELORDO = export.rs_dati.getDouble("movmag_prezlordiva");

              // With a sales list set, the list price valid at currdate for a quantity of 1
              // replaces the movement price when the list returns values.
              if(txt_vett.get("listinven_code").getText().isEmpty() == false){
                MyHashMap values = gestlis.getValues(txt_vett.get("listinven_code").getText(), currdate,
                  null, null, export.rs_dati.getString("anapro_code"), null, Globs.DEF_STRING, Globs.DEF_STRING, 1.0, null, null);
                if(values != null){
                  CC_PRELISTIN = values.getDouble("listin_prezatt");

                  // A default price (none on the list) skips the VAT split and leaves net and
                  // gross from the movement.
                  if(CC_PRELISTIN.equals(Globs.DEF_DOUBLE) == false){
                    // verifica listino lordo di iva
                    ResultSet tabiva = Tabiva.findrecord(conn, export.rs_dati.getString("anapro_iva"));
                    if(tabiva != null){
                      // A VAT-inclusive list price is split back out: 122 at 22% gives VAT
                      // 122*22/122 = 22, net 100, gross 122. A net list price goes the other way:
                      // 100 at 22% gives VAT 22, net 100, gross 122.
                      if(values.getBoolean("listin_lordiva")){
                        CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
                        CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
                        CC_PRELORDO = CC_PRELISTIN;
                      }
                      else{ 
                        CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / 100;
                        CC_PRENETTO = CC_PRELISTIN;
                        CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
                      }
                      // All three are rounded to the decconto number of decimals. Without a VAT
                      // record they are neither split nor rounded.
                      CC_PREIVA = Globs.DoubleRound(CC_PREIVA, Main.gv.decconto);
                      CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO, Main.gv.decconto);
                      CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO, Main.gv.decconto);
                    }

                    // The printed price then follows the chosen mode, net or gross.
                    if(cmb_vett.get("typeprezz").getSelectedIndex() == 0) CC_PRELISTIN = CC_PRENETTO;
                    else if(cmb_vett.get("typeprezz").getSelectedIndex() == 1) CC_PRELISTIN = CC_PRELORDO;
                  }
                  // converte prezzi in base a rapporto conversione unita di misura
                  if(export.rs_dati.getString("anapro_unitamis").isEmpty() == false && export.rs_dati.getString("anapro_umven").isEmpty() == false){
                    // When the product has both a stock unit and a sales unit, all three prices
                    // are multiplied by the first conversion factor. A list price of 2.00 with
                    // factor 6 prints 12.00, and the results are not rounded again.
                    ResultSet rs = Umproconv.findrecord(conn, export.rs_dati.getString("anapro_code"), export.rs_dati.getString("anapro_unitamis"), export.rs_dati.getString("anapro_umven"));
                    if(rs != null){
                      CC_PRELISTIN = CC_PRELISTIN * rs.getDouble("umproconv_rappconv_1");
                      CC_PRENETTO = CC_PRENETTO * rs.getDouble("umproconv_rappconv_1");
                      CC_PRELORDO = CC_PRELORDO * rs.getDouble("umproconv_rappconv_1");
                      rs.close();
                    }
                  }
                }
              }

              // A positive manual price replaces only CC_PRELISTIN; net, gross and VAT keep their
              // computed values.
              if(txt_vett.get("prezzman").getDouble() > Globs.DEF_DOUBLE){
                CC_PRELISTIN = txt_vett.get("prezzman").getDouble();
              }
            }

            // prezzo di riferimento
            CC_PRELISRIF = Globs.DEF_STRING;
            // Reference price from the purchase list; both strings start empty on every row.
            CC_PREZBENZI = Globs.DEF_STRING;
            if(txt_vett.get("listinacq_code").getText().isEmpty() == false){
                // Looks up the purchase list for this product and passes 0 for the two middle
                // arguments.
                ResultSet listin = Listin.findrecord(conn, txt_vett.get("listinacq_code").getText(), 0, 0, export.rs_dati.getString("anapro_code"));
                if(listin != null){

                  // prezzo applicato sul listino
                  String tmpprez = Globs.convDouble((listin.getDouble("listin_prezatt")), "#0.00#", false);
                  // From the validity date onward, the future price replaces the current one. The
                  // plain string comparison works because both dates are in database format.
                  if((Globs.checkNullEmptyDate(listin.getString("listin_dtvig")) == false) && (currdate.compareTo(listin.getString("listin_dtvig")) >= 0))
                    tmpprez = Globs.convDouble(listin.getDouble("listin_prezfut"), "#0.00#", false);

                  // A zero reference price leaves both strings empty.
                  if(Globs.chartodouble(tmpprez) != Globs.DEF_DOUBLE.doubleValue()){

                    // formatta il prezzo secondo stampa anno corrente
                    StringBuffer tmpbuf = new StringBuffer(tmpprez);
                    // Keeps only the integer part, reverses its digits and prefixes the last two
                    // characters of the managed year. "125.50" becomes "125", then "521", then
                    // YY521.
                    if(tmpbuf.indexOf(".") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf("."), tmpbuf.length());
                    if(tmpbuf.indexOf(",") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf(","), tmpbuf.length());
                    tmpbuf = tmpbuf.reverse();
                    tmpbuf = tmpbuf.insert(0, Globs.AZIENDA.getString("azienda_annogest").substring(2));
                    CC_PRELISRIF = tmpbuf.toString();

                    // formatta il prezzo con anno gestito e cifre invertite
                    tmpbuf = new StringBuffer(tmpprez);
                    if(tmpbuf.indexOf(".") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf("."), tmpbuf.length());
                    if(tmpbuf.indexOf(",") != -1) tmpbuf = tmpbuf.delete(tmpbuf.indexOf(","), tmpbuf.length());
                    tmpbuf = tmpbuf.reverse();
                    tmpbuf = tmpbuf.insert(0, Globs.AZIENDA.getString("azienda_annogest").substring(2));
                    // Built with the same steps as CC_PRELISRIF, for the CC_PREZFORMA parameter.
                    CC_PREZBENZI = tmpbuf.toString();

                    // codifica le cifre del prezzo in lettere
                    String strbase ="CONTEBALDI";   //  1 2 3 4 5 6 7 8 9 0
                    // Encodes every digit of the formatted price, decimals included, with the
                    // ten-letter base string: digit d takes character d-1 and 0 takes the tenth.
                    // Other characters, such as the separator, are copied. "12.50" uses base
                    // positions 0, 1, the separator, then 4 and 9.
                    tmpbuf = new StringBuffer();
                    int chr = 0;
                    while(chr < tmpprez.length()){
                      if(Character.isDigit(tmpprez.charAt(chr))){
                        int pos = Globs.chartoint(String.valueOf(tmpprez.charAt(chr)));
                        if(pos == 0) tmpbuf.append(String.valueOf(strbase.charAt(9)));
                        else tmpbuf.append(String.valueOf(strbase.charAt(pos - 1)));
                      }
                      else {
                        tmpbuf.append(String.valueOf(tmpprez.charAt(chr)));
                      }
                      ++chr;
                    }
                    CC_PREZPALMISANO = tmpbuf.toString();
                  }
                }
            }

            // From here the row counts as printed, even when it is written only to CSV or HTML.
            check_print = true;

            // Text export writes the query columns, not the label values. The loop stops before
            // the last column, so that column is never written. The header is written only when
            // cur_row is 1 and the CSV option is set.
            if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
              // scrive primo rigo and titoli colonne (se esportazione e' stata scelta di tipo CSV)
              if(export.cur_row == 1 && export.expcolcsv == true){
                for(int x=1; x < rsmd.getColumnCount(); ++x){
                  if(rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
                  if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }

              for(int x=1; x < rsmd.getColumnCount(); ++x){
                if(export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
                if(x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
            }
            else if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
              // scrive primo rigo and titoli colonne
              if(export.cur_row == 1){
                // HTML export writes a header row of column names once, then one table row per
                // record, with the same column range as the text export.
                export.linehtml.append("<tr>\n");
                for(int x=1; x < rsmd.getColumnCount(); ++x){
                  if(rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                  else export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }

              export.linehtml.append("<tr>\n");
              for(int x=1; x < rsmd.getColumnCount(); ++x){
                if(export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                else export.linehtml.append("<td></td>\n");
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            }
            // etichette multiple
            else if(export.repxnum != 0 && export.repynum != 0){

              // Grid layout: each copy is placed at the cell (repxnum, repynum), offset by the
              // fixed cell sizes; the data row stays the same while copies are written.
              int copie = 0;
              while(copie < numetich){

                export.repxdim = export.repxdim_fix * repxnum;
                export.repydim = export.repydim_fix * repynum;
                if(coordi_cc != null){
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                // Fills cells left to right, then down. After the last column it moves to column 0
                // of the next row.
                if(repxnum == export.repxnum - 1){
                  repxnum = 0;
                  ++repynum;
                }
                else ++repxnum;
                // After the last row of cells it resets to the top left and opens a new page, but
                // only if another data row exists. The next() is undone at once with previous().
                if(repynum == export.repynum){
                  repynum=0;
                  repxnum = 0;
                  export.repxdim = 0;
                  export.repydim = 0;
                  if(export.rs_dati.next()){
                  	export.rs_dati.previous();
                    export.add_page(true);
                  }
                }

                ++copie;
              }
            }
            // etichette multi-numeripagina
            else{
            	
              // prima di ciclare le copie, nuova pagina per ogni record dopo il primo
              if(export.cur_row > 1){
              	// Page layout: one label per page. Each record after the first, and each extra
              	// copy, starts a new page.
              	export.add_page(true);
              }
              
              // numero copie
              int copie = 0;
              while(copie < numetich){

                // aggiunge nuova pagina
                if(copie > 0) export.add_page(true);

                // scrive i dati ciclici
                if(coordi_cc != null){
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                // prossima copia
                ++copie;
              }

              // aggiunge uno spazio di salto tra gli etichette (riga vuota)
              if(chk_vett.get("saltoetich").isSelected()){
                // Adds a page holding one layout item built here: vertically centred (posy is half
                // of coordi_pagealt), starting at x 10 and 20 narrower than the page. On a 210 by
                // 297 page it sits at y 148.5 with width 190.
                export.add_page(true);

                MyHashMap obj = new MyHashMap();
                obj.put("coordi_code", export.coordi_gg.getString("coordi_code"));
                obj.put("coordi_progr", export.coordi_gg.getString("coordi_progr"));
                // The high sequence number and the header's code and progr describe this extra
                // item for scrivi_riga.
                obj.put("coordi_numprog", 99999);
                obj.put("coordi_object", 5);
                obj.put("coordi_type", 1);
                obj.put("coordi_disable", false);
                obj.put("coordi_param", Globs.DEF_STRING);
                obj.put("coordi_align", 0);
                obj.put("coordi_posx", 10);
                obj.put("coordi_posy", export.coordi_gg.getDouble("coordi_pagealt") / 2);
                obj.put("coordi_printmode", 0);
                obj.put("coordi_colborder", "000000");
                obj.put("coordi_colbackgr", "000000");
                obj.put("coordi_pendim", new Double(1));
                obj.put("coordi_pentip", Globs.DEF_INT);
                obj.put("coordi_fontname", "Arial");
                obj.put("coordi_fontdim", 10);
                obj.put("coordi_fonttype", Globs.DEF_INT);
                obj.put("coordi_rettlar", export.coordi_gg.getDouble("coordi_pagelar") - 20);
                obj.put("coordi_rettalt", 20);
                obj.put("coordi_rettsmu", Globs.DEF_INT);
                export.scrivi_riga(obj);
              }
            }
            // Advances for rows that were printed; skipped rows advance at the continue.
            export.rs_dati.next();

          }
        }
        catch(SQLException e){
          // SQL and file errors are shown and end the run as RET_ERROR, which done() passes to
          // end_doc.
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch(IOException e){
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch(InterruptedException e){
          // Interruption, from join() or from the worker itself, counts as a cancellation.
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        }
        // RET_OK, or RET_CANCEL if the cancel listener changed it after the loop had already
        // ended.
        return ret;
      }

      // dopo l'esecuzione
      @Override
      protected void done(){

        // chiude la finestra di progress
        baseform.progress.finish();

        // chiude il cursore st
        try{
          // Closes the statement and ends the export with the worker's code. Every exception path
          // also calls end_doc once, so the preview or output file is always closed.
          if(st != null) st.close();
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc((String) get());
        }
        catch(ExecutionException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
        catch(java.util.concurrent.CancellationException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
        catch(InterruptedException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
        catch(SQLException e){
          // esegue chiusura generale (e anche l'anteprima)
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        }
      }

      // setta i dati in esportazione PDF
      public void setta_dati(ResultSet rs_coordi){
        // Fills the export's value tables from the rows of a layout result, starting from its
        // first row. Only objects 1 and 2 are handled. Object 2 takes a named value computed here,
        // compared ignoring case, and unknown names stay "". Object 1 takes the column of the
        // current data row named by the parameter. It is called once with the fixed layout, while
        // the cursor is on the first data row, and once per label with the cyclic layout, so each
        // label sees the current CC_ values.
        if(rs_coordi == null) return;

        try{
          String param = "";
          String valore = "";
          // ciclo per tutti i coordi
          rs_coordi.first();
          // The rows are walked with an explicit first(), so the same layout result can be read
          // again for every label.
          while(rs_coordi.isAfterLast() == false){
            // setta i valori in base al parametro...........................
            valore = "";
            if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2){
              param = rs_coordi.getString("coordi_param");
              if(rs_coordi.getInt("coordi_object") == 2){

                // DATAINIZ and DATAFINE are always empty on these labels.
                if(param.equalsIgnoreCase("DATAINIZ")) valore = "";           // data inizio periodo
                else if(param.equalsIgnoreCase("DATAFINE")) valore = "";      // data fine periodo

                else if(param.equalsIgnoreCase("LISTINVEN_CODE")){            // listino di vendita
                  valore = txt_vett.get("listinven_code").getText()+" - "+lbl_listinven_code_des.getText();
                }
                else if(param.equalsIgnoreCase("LISTINACQ_CODE")){            // listino di acquisto
                  valore = txt_vett.get("listinacq_code").getText()+" - "+lbl_listinacq_code_des.getText();
                }
                else if(param.equalsIgnoreCase("CODE1_INIZ_DES")){            // codice articolo iniziale selezione
                  valore = txt_vett.get("codepro_iniz").getText()+" - "+lbl_codepro_iniz_des.getText();
                }
                else if(param.equalsIgnoreCase("CODE1_FINE_DES")){            // codice articolo finale selezione
                  valore = txt_vett.get("codepro_fine").getText()+" - "+lbl_codepro_fine_des.getText();
                }
                else if(param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);       // numero progressivo di linea (quale record stampa)

                else if(param.equalsIgnoreCase("CC_CODEPRO")) valore = CC_CODEPRO;                              // codice articolo corrente
                else if(param.equalsIgnoreCase("CC_DESCPRO")) valore = CC_DESCPRO;                              // descrizione articolo corrente
                else if(param.equalsIgnoreCase("CC_CODEPRO_NOTGCL")) valore = CC_CODEPRO_NOTGCL;                // codice articolo puro senza tag/colori
                else if(param.equalsIgnoreCase("CC_PRELISTIN")) valore = String.valueOf(CC_PRELISTIN);          // prezzo del listino vendita corrente
                else if(param.equalsIgnoreCase("CC_PRENETTO")) valore = String.valueOf(CC_PRENETTO);            // prezzo netto
                else if(param.equalsIgnoreCase("CC_PREIVA")) valore = String.valueOf(CC_PREIVA);                // importo IVA
                else if(param.equalsIgnoreCase("CC_PRELORDO")) valore = String.valueOf(CC_PRELORDO);            // prezzo lordo
                else if(param.equalsIgnoreCase("DATECURR")) valore = datecurr;                                  // data corrente
                else if(param.equalsIgnoreCase("CC_PRELISRIF")) valore = CC_PRELISRIF;                          // prezzo del listino acquisto corrente con anno gestito in testa
                else if(param.equalsIgnoreCase("CC_PREZFORMA")) valore = CC_PREZBENZI;                          // prezzo con anno gestito e cifre invertite
                else if(param.equalsIgnoreCase("CC_PREZFORMB")) valore = CC_PREZPALMISANO;                      // prezzo codificato in lettere
              }
              else{
                // Data-row values go through ConvColumn.convIntValues with their column name
                // before printing.
                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
              }
              // Type 1 rows fill the fixed-data table vettdf; all others fill the cyclic table
              // vettdc, which scrivi_ciclici reads.
              if(rs_coordi.getInt("coordi_type") == 1){  // setta i valori in Hashtable dati fissi
                export.vettdf.put(param, valore);
              }
              else  // setta i valori in Hashtable dati ciclici
                export.vettdc.put(param, valore);
            }
            rs_coordi.next();
          }
        }
        catch(SQLException e){
          Globs.gest_errore(context, e, true, false);
        }
      }

      // sets up progress dialog messages
      public void setMessage(int mode, String str){
        // Modes 0 to 2 write the progress dialog's message lines, and 3 closes it; other modes do
        // nothing.
        switch(mode){
          case 0: baseform.progress.setmex(0, str); break;
          case 1: baseform.progress.setmex(1, str); break;
          case 2: baseform.progress.setmex(2, str); break;
          case 3: baseform.progress.finish(); break;
        }
      }
    };

    // printing
    final MyTask taskprint = new MyTask();
    // Starts the worker from the event thread; stampa returns before the task begins.
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        taskprint.execute();
      }
    });

    // True means only that printing was started.
    return true;
  }

  /**
   * Inizializzazione variabili
   */
  @Override
  public void initialize() {

    // Builds the form shell with TBListener as the toolbar listener. Two tabs follow: general
    // filters, and product filters. Every row shares one key across pnl_vett, lbl_vett, txt_vett
    // and btn_vett; multi-select buttons end in _lis and clear buttons in _clr.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    // The tabbed pane fills the centre of the data panel.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false); // Tabbedpane relativa a la maschera operativa di form

    // Tab 0 holds products, sizes, documents, subject, price lists and print options; tab 1 holds
    // the product-register filters.
    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri prodotti");

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null); // Creo il panel dati relativo alla prima tabbedpane
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

    /**
     * Filtri PRODOTTO
     */
    pnl_vett.put("pnl_prolot", new MyPanel(panel_dati_tab0, null, null));
    pnl_vett.get("pnl_prolot").setLayout(new BoxLayout(pnl_vett.get("pnl_prolot"), BoxLayout.LINE_AXIS)); // Creo il panel relativo ai filtri del prodotto

    pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Prodotti"));
    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS)); // Creo il panel relativo ai filtri del prodotto

    pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null)); // Codice prodotto iniziale
    btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Binds the multi-select button to the anapro list; setta_filtri later reads the user's choice
    // from it through getFilterWhere.
    btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
    txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
    btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null); // Label utilizzata per la visualizzazione della descrizione relativa al codepro iniz

    pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null)); // Codice del prodotto finale
    btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
    btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null); // Label utilizzata per la visualizzazione della descrizione relativa al codepro fine
    // The clear button empties both range fields of its pair.
    btn_vett.get("codepro_clr").setFilterClear(this.context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

    pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null)); // Descrizione prodotto iniziale
    txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
    btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

    pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null)); // Descrizione del prodotto finale
    txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
    btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

    pnl_vett.put("descproman", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("descproman", new MyLabel(pnl_vett.get("descproman"), 1, 20, "Descrizione articolo manuale", null, null));
    txt_vett.put("descproman", new MyTextField(pnl_vett.get("descproman"), 60, "W128", null)); // Descrizione manuale dell'articolo

    pnl_vett.put("pnl_qtapezcol", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("qtapezcol", new MyLabel(pnl_vett.get("pnl_qtapezcol"), 1, 20, "Numero etichette in base a", null, null)); // label rel. alla qta delle etichette
    cmb_vett.put("qtapezcol", new MyComboBox(pnl_vett.get("pnl_qtapezcol"), 20, QTAPEZCOL_ITEMS)); // Combo per la scelta della base del numero di etichette
    // Manual copy count, hidden until the qtapezcol combo selects index 3.
    txt_vett.put("qtapezcol", new MyTextField(pnl_vett.get("pnl_qtapezcol"), 10, "N003", null));
    txt_vett.get("qtapezcol").setVisible(false);

    /**
     * Taglie e Colori
     */
    pnl_vett.put("pnl_tagliecolori", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Taglie e Colori"));
    pnl_vett.get("pnl_tagliecolori").setLayout(new BoxLayout(pnl_vett.get("pnl_tagliecolori"), BoxLayout.PAGE_AXIS));
    pnl_vett.get("pnl_tagliecolori").add(Box.createVerticalStrut(15));

    pnl_vett.put("pnl_raggrtaglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

    pnl_vett.put("pnl_taglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("taglia_iniz", new MyLabel(pnl_vett.get("pnl_taglia"), 1, 10, "Taglia", null, null));
    // Movement-level size and colour, matched exactly by setta_filtri and cleared together by the
    // button below.
    txt_vett.put("taglia_iniz", new MyTextField(pnl_vett.get("pnl_taglia"), 10, ">W010", null)); // Taglia di partenza

    pnl_vett.put("pnl_colore", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("colore_iniz", new MyLabel(pnl_vett.get("pnl_colore"), 1, 7, "Colore", null, null));
    btn_vett.put("colore_iniz_clr", new MyButton(pnl_vett.get("pnl_colore"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("colore_iniz", new MyTextField(pnl_vett.get("pnl_colore"), 10, ">W010", null)); // Colore di partenza
    btn_vett.get("colore_iniz_clr").setFilterClear(this.context, txt_vett.get("taglia_iniz"), txt_vett.get("colore_iniz"), null, null, null, null);

    /**
     * Filtri DOCUMENTI
     */
    pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
    pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS)); // Panel relativo ai filtri del documento

    pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", Integer.valueOf(2), null)); // ComboBox per la scelta del tipo documento
    // Created empty; settaPredef fills it with GlobsMag.setComboTabdoc.
    cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

    pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null)); // Codice documento iniziale
    btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // The causmag join lets setType's causmag_typesogg condition apply to this list. The starting
    // condition matches setType's default with no document type chosen.
    ListParams lp = new ListParams("tabdoc");
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    lp.WHERE = " @AND tabdoc_typedoc <> -1";
    btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
    txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
    btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice

    pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
    btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
    btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
    lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice
    btn_vett.get("doccode_clr").setFilterClear(this.context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

    pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
    txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

    pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", Integer.valueOf(4), null));
    txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));

    pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", Integer.valueOf(4), null));
    txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
    // One button fills the start date, number and group from a chosen document.
    btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

    pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
    txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));

    pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", Integer.valueOf(4), null));
    txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));

    pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", Integer.valueOf(4), null));
    txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
    btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

    /**
     * Filtri SOGGETTO
     */
    pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS)); // Panel relativo ai filtri del soggetto

    pnl_vett.put("movmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("movmag_typesogg", new MyLabel(pnl_vett.get("movmag_typesogg"), 1, 20, "Intestatario documento", null, null));
    // Item 0 stands for all subjects, and setType maps the others to TESDOC_TYPE 0, 1 and 2.
    cmb_vett.put("movmag_typesogg", new MyComboBox(pnl_vett.get("movmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));

    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null)); // Codice clifor iniziale
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("clifor");
    // Starts restricted to clients; setType replaces this filter whenever a combo changes.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice clifor

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null); // Lable in cui mettere la descrizione in base al codice clifor
    btn_vett.get("clifor_clr").setFilterClear(this.context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

    /**
     * Listini di stampa prezzi
     */
    pnl_vett.put("pnl_listino1", new MyPanel(panel_dati_tab0, null, "Listino per stampa prezzi"));
    pnl_vett.get("pnl_listino1").setLayout(new BoxLayout(pnl_vett.get("pnl_listino1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("listinven_code", new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("listinven_code", new MyLabel(pnl_vett.get("listinven_code"), 1, 20, "Codice listino", null, null));
    txt_vett.put("listinven_code", new MyTextField(pnl_vett.get("listinven_code"), 10, "W010", null));
    btn_vett.put("listinven_code", new MyButton(pnl_vett.get("listinven_code"), 0, 0, null, null, "Lista listini", 10));
    lbl_listinven_code_des = new MyLabel(pnl_vett.get("listinven_code"), 1, 60, "", null, null); // Label per la visualizzazione della descrizione relativa al codice

    // Impostare in modo manuale il prezzo di stampa.
    pnl_vett.put("prezzman", new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("prezzman", new MyLabel(pnl_vett.get("prezzman"), 1, 20, "Prezzo manuale", null, null));
    // Read in doInBackground; only a value above the default replaces the computed price.
    txt_vett.put("prezzman", new MyTextField(pnl_vett.get("prezzman"), 15, "N007.N006", null)); // text relativo al prezzo manuale.

    pnl_vett.put("typeprezz", new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("typeprezz", new MyLabel(pnl_vett.get("typeprezz"), 1, 20, "Modalità stampa prezzi", null, null));
    // Item order is the one TYPEPREZZ_ITEMS describes.
    cmb_vett.put("typeprezz", new MyComboBox(pnl_vett.get("typeprezz"), 25, TYPEPREZZ_ITEMS, false));

    /**
     * Listino di acquisto
     */
    pnl_vett.put("pnl_listino2", new MyPanel(panel_dati_tab0, null, "Listino di riferimento"));
    pnl_vett.get("pnl_listino2").setLayout(new BoxLayout(pnl_vett.get("pnl_listino2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("listinacq_code", new MyPanel(pnl_vett.get("pnl_listino2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("listinacq_code", new MyLabel(pnl_vett.get("listinacq_code"), 1, 20, "Codice listino", null, null));
    txt_vett.put("listinacq_code", new MyTextField(pnl_vett.get("listinacq_code"), 10, "W010", null));
    btn_vett.put("listinacq_code", new MyButton(pnl_vett.get("listinacq_code"), 0, 0, null, null, "Lista listini", 10));
    lbl_listinacq_code_des = new MyLabel(pnl_vett.get("listinacq_code"), 1, 60, "", null, null); // Label per la visualizzazione della descrizione relativa al codice

    /**
     * Parametri di stampa
     */
    pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("typecodepro", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("typecodepro", new MyLabel(pnl_vett.get("typecodepro"), 1, 20, "Codice articolo da stampare", null, null));
    // Selects which of the four code branches doInBackground runs.
    cmb_vett.put("typecodepro", new MyComboBox(pnl_vett.get("typecodepro"), 30, TYPECODEPRO_ITEMS, false));
    pnl_vett.get("typecodepro").add(Box.createHorizontalStrut(25));
    lbl_vett.put("numposiniz", new MyLabel(pnl_vett.get("typecodepro"), 1, 0, "Posizione della prima etichetta (Foglio A4)", null, null));
    // Read as the first-label position only for grid layouts with both grid counts non-zero.
    txt_vett.put("numposiniz", new MyTextField(pnl_vett.get("typecodepro"), 5, "N002", null));

    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(2), null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    pnl_vett.put("saltoetich", new MyPanel(pnl_vett.get("printorder"), new FlowLayout(FlowLayout.LEFT, 10, 0), null));
    // Sits in the same row as the print order and adds the separator page in page layouts only.
    chk_vett.put("saltoetich", new MyCheckBox(pnl_vett.get("saltoetich"), 1, 0, "Linea di separazione al cambio del prodotto", false));

    pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null); // Creo il panel dati relativo alla seconda tabbedpane
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS)); // Panel relativo ai filtri dei prodotti

    pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto")); // Creo il panel relativo alla selezione della categoria 1
    pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Tab 1 lookups follow the tab 0 pattern: a multi-select button bound to its table, a
    // start/end pair, description labels and a clear button.
    btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
    txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
    btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 1.
    pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
    btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 1.
    btn_vett.get("catpro_1_clr").setFilterClear(this.context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

    pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto")); // Creo il panel relativo alla selezione della categoria 2
    pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
    txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
    btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 2.
    pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
    btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 2.
    btn_vett.get("catpro_2_clr").setFilterClear(this.context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

    pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto")); // Creo il panel relativo alla selezione della categoria 3
    pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
    btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
    txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
    btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 3.
    pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
    btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
    btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
    lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della categoria 3.
    btn_vett.get("catpro_3_clr").setFilterClear(this.context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

    pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto")); // Creo il panel relativo alla selezione del gruppo dalla tabella grpprod.
    pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
    btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
    txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del gruppo.
    pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
    btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
    btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del gruppo.
    btn_vett.get("gruppo_pro_clr").setFilterClear(this.context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1")); // Creo il panel relativo alla selezione del fornitore abituale 1.
    pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("clifor");
    // Both usual-supplier multi-selects list only suppliers, Clifor.TYPE_FOR.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
    txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
    btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
    btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    btn_vett.get("fornabit_1_clr").setFilterClear(this.context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

    pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2")); // Creo il panel relativo alla selezione del fornitore abituale 2.
    pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("clifor");
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
    btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
    txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
    btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
    btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
    lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del fornitore.
    btn_vett.get("fornabit_2_clr").setFilterClear(this.context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

    pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
    pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
    txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
    btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella sconti.
    pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
    btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella sconti.
    btn_vett.get("sconto_pro_clr").setFilterClear(this.context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
    pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
    txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
    btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella provvigioni.
    pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
    btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della tabella provvigioni.
    btn_vett.get("provv_pro_clr").setFilterClear(this.context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
    pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
    pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
    btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
    txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
    btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del codice iva.
    pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
    btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
    btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
    lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del codice iva.
    btn_vett.get("codiva_pro_clr").setFilterClear(this.context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

    pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
    pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
    btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
    txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
    btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della marca.
    pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
    btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
    txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
    btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del modello.
    // The clear button empties brand and model together.
    btn_vett.get("modello_pro_iniz_clr").setFilterClear(this.context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

    // Hidden by the constructor, along with the tab 0 size/colour panel, when sizes and colours
    // are disabled.
    pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null, "Taglie e Colori")); // Creo il panel relativo alla selezione dei gruppi taglia e colore.
    pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("taglia_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("taglia_pro_iniz", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 15, "Gruppo Taglia", null, null));
    btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl, null, "taggrp", "taglia_pro_iniz_lis");
    txt_vett.put("taglia_pro_iniz", new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10, "W010", null));
    btn_vett.put("taglia_pro_iniz", new MyButton(pnl_vett.get("taglia_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_taglia_pro_iniz_des = new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione della taglia.
    pnl_vett.put("colore_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("colore_pro_iniz", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 12, "Gruppo Colore", null, null));
    btn_vett.put("colore_pro_iniz_clr", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl, null, "colgrp", "colore_pro_iniz_lis");
    txt_vett.put("colore_pro_iniz", new MyTextField(pnl_vett.get("colore_pro_iniz"), 10, "W010", null));
    btn_vett.put("colore_pro_iniz", new MyButton(pnl_vett.get("colore_pro_iniz"), 0, 0, null, null, "Lista", 10));
    lbl_colore_pro_iniz_des = new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1); // lbl relativa alla descrizione del colore.
    // The clear button empties both group fields.
    btn_vett.get("colore_pro_iniz_clr").setFilterClear(this.context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);

  }

  /**
   * Gestione dell'uscita dal programma
   */
  @Override
  public void finalize() {
    // Runs only while the toolbar's exit button is enabled. It closes the dialog or removes the
    // program tab, releases the toolbar, disconnects, and nulls the references.
    if (baseform.getToolBar().btntb_exit.isEnabled()) {
      System.out.println("Uscita " + gl.applic);
      if (context.getTopLevelAncestor() instanceof JDialog) {
        ((JDialog) context.getTopLevelAncestor()).dispose();
      }
      else {
        Main.tabprog.remove(context);
      }
      baseform.getToolBar().finalize();
      // The connection opened in the constructor is released here.
      Globs.DB.disconnetti(conn, false);
      context = null;
      baseform = null;
    }
  }

	/*
	 * Toolbar listener: the extended program button opens the program linked
	 * to the field that has focus; any other button is passed to the toolbar.
	 */
	private class TBListener implements ActionListener {

		/**
		 * The extended-program button opens the register that matches the focused field, such as
		 * the product register for either product code field. For the clifor fields the program
		 * depends on TESDOC_TYPE: 0 and 1 open different programs, and other values open nothing.
		 * Every other button goes to the toolbar's esegui.
		 */
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == baseform.getToolBar().btntb_progext) {
				//Apro il programma collegato al campo che ha il focus
				if (getCompFocus() == txt_vett.get("codepro_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else {
					if (getCompFocus() == txt_vett.get("codepro_fine")) {
						MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
					} else {
						if (getCompFocus() == txt_vett.get("doccodeiniz")) {
							MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
						} else {
							if (getCompFocus() == txt_vett.get("doccodefine")) {
								MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
							} else {
								if (getCompFocus() == txt_vett.get("clifor_iniz")) {
									// With no subject type or type 2, neither branch runs and no
									// program opens.
									if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
										MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
									} else {
										if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
											MyClassLoader.execPrg(context, "ges0300", "",
													Gest_Lancio.VISMODE_DLG);
										}
									}
								} else {
									if (getCompFocus() == txt_vett.get("clifor_fine")) {
										if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
											MyClassLoader.execPrg(context, "ges0200", "",
													Gest_Lancio.VISMODE_DLG);
										} else {
											if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
												MyClassLoader.execPrg(context, "ges0300", "",
														Gest_Lancio.VISMODE_DLG);
											}
										}
									} else {
										if (getCompFocus() == txt_vett.get("listinven_code")) {
											MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
										} else {
											if (getCompFocus() == txt_vett.get("listinacq_code")) {
												MyClassLoader.execPrg(context, "ges5500", "",
														Gest_Lancio.VISMODE_DLG);
											} else {
												if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
													MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
												} else {
													if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
														MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
													} else {
														if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
															MyClassLoader.execPrg(context, "ges2400", "",
																	Gest_Lancio.VISMODE_DLG);
														} else {
															if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
																MyClassLoader.execPrg(context, "ges2400", "",
																		Gest_Lancio.VISMODE_DLG);
															} else {
																if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
																	MyClassLoader.execPrg(context, "ges2400", "",
																			Gest_Lancio.VISMODE_DLG);
																} else {
																	if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
																		MyClassLoader.execPrg(context, "ges2400", "",
																				Gest_Lancio.VISMODE_DLG);
																	} else {
																		if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
																			MyClassLoader.execPrg(context, "ges2460", "",
																					Gest_Lancio.VISMODE_DLG);
																		} else {
																			if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
																				MyClassLoader.execPrg(context, "ges2460", "",
																						Gest_Lancio.VISMODE_DLG);
																			} else {
																				if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
																					MyClassLoader.execPrg(context, "ges0300", "",
																							Gest_Lancio.VISMODE_DLG);
																				} else {
																					if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
																								MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
																					} else {
																						if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
																							MyClassLoader.execPrg(context, "ges0300", "",
																									Gest_Lancio.VISMODE_DLG);
																						} else {
																							if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
																										MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
																							} else {
																								if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
																									MyClassLoader.execPrg(context, "ges2900", "",
																											Gest_Lancio.VISMODE_DLG);
																								} else {
																									if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
																										MyClassLoader.execPrg(context, "ges2900", "",
																												Gest_Lancio.VISMODE_DLG);
																									} else {
																										if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
																											MyClassLoader.execPrg(context, "ges2800", "",
																													Gest_Lancio.VISMODE_DLG);
																										} else {
																											if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
																												MyClassLoader.execPrg(context, "ges2800", "",
																														Gest_Lancio.VISMODE_DLG);
																											} else {
																												if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
																													MyClassLoader.execPrg(context, "ges2600", "",
																															Gest_Lancio.VISMODE_DLG);
																												} else {
																													if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
																														MyClassLoader.execPrg(context, "ges2600", "",
																																Gest_Lancio.VISMODE_DLG);
																													} else {
																														if (getCompFocus() == txt_vett.get("marca_pro_iniz")) {
																															MyClassLoader.execPrg(context, "ges2480", "",
																																	Gest_Lancio.VISMODE_DLG);
																														} else {
																															if (getCompFocus() == txt_vett.get("modello_pro_iniz")) {
																																MyClassLoader.execPrg(context, "ges2490", "",
																																		Gest_Lancio.VISMODE_DLG);
																															} else {
																																if (getCompFocus() == txt_vett.get("taglia_pro_iniz")) {
																																	MyClassLoader.execPrg(context, "tag0100", "",
																																			Gest_Lancio.VISMODE_DLG);
																																} else {
																																	if (getCompFocus() == txt_vett.get("colore_pro_iniz")) {
																																		MyClassLoader.execPrg(context, "tag0200", "",
																																				Gest_Lancio.VISMODE_DLG);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				// Gives focus back to the field that opened the program, so a later focus loss
				// runs its lookup.
				getCompFocus().requestFocusInWindow();
			} else {
				// Print and other toolbar commands go to the toolbar with this program's name and
				// connection.
				baseform.getToolBar().esegui(context, conn, (JButton) ev.getSource(), progname);
			}
		}
	}

}
