/*
 * Shows a filter form for account movements, turns the filled-in ranges into a SQL WHERE string,
 * and prints a report over the rows that query returns. The constructor connects to the DBAZI
 * database, then calls initialize to build the Lis_Form and every component into the inherited
 * txt_vett, btn_vett, cmb_vett, lbl_vett and pnl_vett maps, then settaeventi to wire lookups and
 * listeners, then settaPredef to fill defaults; each later step reads map keys the first one
 * created. Leaving a field calls settaText, which looks up that code's description into a matching
 * label. stampa validates with checkDati, prepares a Print_Export with mail values, and starts a
 * SwingWorker that calls setta_filtri, runs the query on its own connection, and writes rows or
 * grouped totals as text, HTML or a laid-out report. The WHERE field and the export object are the
 * state the form and that worker share.
 */
package program.oropreziosi;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.db.Database;
import program.db.aziendali.Clifor;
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
import java.awt.Component;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Orotescnt;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import program.db.aziendali.Commen;
import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import program.globs.MyHashMap;
import program.utility.sendemail.SendEmail;
import program.vari.Main;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import program.base.GlobsBase;
import program.globs.ListParams;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

@SuppressWarnings({ "serial","unchecked","rawtypes" })
public class oro5000 extends Application
{
	private static final long serialVersionUID = 1L;

	// progname is the key handed to Lis_Form in initialize and to the toolbar's esegui in
	// TBListener, so both find this form under the same name; changing it here changes what both
	// look up.
	private String progname = "oro5000";
  //dichiarazione variabili della connessione al DB
	
	public Connection conn = null;
	// variabili private della classe oro5000

	private MyFocusListener focusListener = new MyFocusListener();

  //controllo inerente la scelta dati per la query
	private String WHERE = Globs.DEF_STRING;
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
  
	// Only setClifor changes this text, to Cliente or Fornitore. initialize builds the Categoria,
	// Gruppo, Zona and Sottozona panel titles from it, and the constructor runs initialize before
	// settaPredef first calls setClifor, so those titles carry the starting value Soggetto.
	private String DESC_CLIFOR = "Soggetto";
	// Last clifor_iniz code seen by settaText. Together with SAVE_CLIFORFINE it lets settaText
	// rewrite the destin_1_lis filter only when one of the two codes has changed since the
	// previous call. Both start at 0, so the first rewrite happens once either field reads a code
	// other than 0.
	private Integer SAVE_CLIFORINIZ = 0;
	// Partner of SAVE_CLIFORINIZ for clifor_fine; the destination filter narrows to a single code
	// only while the two saved values are equal.
	private Integer SAVE_CLIFORFINE = 0;

	// Description labels are held in plain fields instead of lbl_vett entries, so the loops in
	// settaStato do not enable or disable them. initialize creates each one next to its text
	// field, and settaText fills it through the findrecord_obj call of the matching table.
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

  //vettori di oggetti
	private MyLabel lbl_contoiniz_des = null;
	// The conto, clifor and agente description labels are also read by setta_dati inside the print
	// task, which joins each code with its label text for the CODE2, CODE3 and AGENTE report
	// parameters; the other labels only show on screen.
	private MyLabel lbl_contofine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	// Filled by Listin.findrecord_obj with Globs.STR_TUTTI in the slot where the range pairs pass
	// STR_CAMPOINIZ or STR_CAMPOFINE, because codlis is a single field rather than a start/end
	// pair.
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;
	// Filled through Varind.findrecord_obj together with the clifor field on the same side, so a
	// destination description depends on the clifor code entered in that row of the range.
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	// Filled by Tabvett lookups, which take no connection argument, unlike the other tables here;
	// initialize also points the vettore multi-select buttons at Globs.DB.CONN_DBGEN instead of
	// conn.
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	// Index 0 and index 1 of this array are the two cases settaPredef and checkDati test. Index 1
	// shows the commission panel, blanks the start date, and makes provv_taxmese and provv_prezmed
	// mandatory.
	private String[] TIPOSTAMPA_ITEMS = {"Movimenti Conto Tesoro", "Calcolo Provvigioni Mensili"};
  
	// A single entry, so the printorder combo can only sit at index 0, which is the one case
	// getOrderByCol turns into ORDER BY columns.
	private String[] ORDERBY_ITEMS = {"Numero conto"};

	
	// Null until initialize runs and null again after finalize. settacampi checks for null, while
	// settaStato, settaeventi, TBListener and the print task read it without a check, so
	// initialize must come before any of them.
	public Lis_Form baseform = null;

  //oggetti
	private Print_Export export = null;
	
	/**
	  * 
	  * Costruttore
	  * 
	  */
	 public oro5000 (Gest_Lancio gl,String args)
	 {
		 super();
		 
		 // The connection is opened before anything else because initialize passes conn to
		 // Lis_Form and to the filter-query buttons, and settaText lookups read from it.
		 conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		 // On failure the message is shown and the constructor returns, so initialize, settaeventi
		 // and settaPredef never run and baseform stays null; later calls that reach baseform
		 // would then fail.
		 if (conn == null)
		 {
			 Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 
		 // gl must be stored before initialize, which passes it to Lis_Form and setFilterQuery,
		 // and before settaeventi, which reads gl.applic for every lookup button.
		 this.gl = gl;
		 
		 // INIZIALIZZO LA CLASSE PER LA GESTIONE DEI COLORI
		 gc = new Gest_Color (gl.applic);
		 
		 // RICHIAMO METODO INIZIALIZZAZIONE
		 initialize();
		 
		 // AGGIUNGO I COMPONENTI AGLI OGGETTI CHE DETERMINANO IL COLORE DI SFONDO E IL COLORE DEL FONT
		 gc.setComponents (this);
		 
		 // RICHIAMO METODO PER SETTARE I LISTENER
		 settaeventi();
		 
		 // RICHIAMO METODO PER SETTARE LE OPZIONI PREDEFINITE
		 settaPredef();
		 
	 }
	 
	 // Called by settaPredef and by the typesogg combo listener. It empties both clifor fields, so
	 // a code typed for one soggetto type is not kept after a type change, sets DESC_CLIFOR from
	 // the selected index, rewrites the filter of the clifor_lis multi-select button and moves
	 // focus to clifor_iniz.
	 public void setClifor()
	 {
			 txt_vett.get ("clifor_iniz").setText("");
			 txt_vett.get ("clifor_fine").setText("");
		 
			 // DESC_CLIFOR changes only for an index equal to Clifor.TYPE_CLI or Clifor.TYPE_FOR;
			 // any other index keeps the previous text.
			 if (cmb_vett.get ("typesogg").getSelectedIndex() == Clifor.TYPE_CLI.intValue())
				 DESC_CLIFOR = "Cliente";
			 else if (cmb_vett.get ("typesogg").getSelectedIndex() == Clifor.TYPE_FOR.intValue())
				 DESC_CLIFOR = "Fornitore";
	
			 // The combo index is written straight into the clifor_codetype condition, the same
			 // index-equals-type assumption the comparisons above make with TYPE_CLI and TYPE_FOR.
			 btn_vett.get ("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get ("typesogg").getSelectedIndex());
		
			 String where = " @AND clifor_codetype = "+Clifor.TYPE_CLI;
			 if (cmb_vett.get ("typesogg").getSelectedIndex() == 1) where = " @AND clifor_codetype = "+Clifor.TYPE_CLI;
			 if (where != null) btn_vett.get ("clifor_lis").setFilterWhere(where);
		 
			 // requestFocusInWindow asks for focus inside the window; when focus later leaves
			 // clifor_iniz, MyFocusListener passes it to settaText, which looks up the new code.
			 txt_vett.get ("clifor_iniz").requestFocusInWindow();
	}
	 
	 // RIEMPIMENTO COMPONENTI DI DEFAULT
	 @Override
	 public void settaPredef()
	 {
		// INIZIALIZZO LE DATE PER IL VALORE DI DEFAULT
		String operdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		// operdateiniz gets the azienda_annogest year followed by -01-01 and operdatefine the
		// current date from getCurrDateTime in DATE_VIS form; each value is written only if its
		// field is visible.
		String operdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
	
		// setta_filtri also skips hidden fields, so the visibility test here keeps the defaults in
		// step with which dates can reach the query.
		if (txt_vett.get ("operdateiniz").isVisible())
			txt_vett.get ("operdateiniz").setMyText(operdateiniz);
		if (txt_vett.get ("operdatefine").isVisible())
			txt_vett.get ("operdatefine").setMyText(operdatefine);
		
		// setClifor runs before setKeysData and settacampi, so the clifor fields are already empty
		// when settacampi calls settaText(null) to refresh every description.
		setClifor();
		 
		// SETTO I SINGOLI CAMPI A FALSE E LI ATTIVO SOLO IN FASE DI INSERIMENTO O EDITING
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		// MODE_NOPRINT with single set to true goes to baseform.setOpenMode; when that accepts the
		// mode, settacampi also re-reads every description label.
		settacampi(Globs.MODE_NOPRINT,true);
		
		// Branches on the Tipo operazione combo, whose items come from TIPOSTAMPA_ITEMS; at this
		// point it still holds its initial selection.
		if (cmb_vett.get ("tipostampa").getSelectedIndex() == 0)
		{
			// Both report types drop tab index 1, the Filtri prodotti tab created second in
			// initialize; after removal the Filtri soggetto tab moves to index 1.
			baseform.tabbedpane.removeTabAt(1);
			// Type 0 hides the Tasso Mensile and Prezzo Medio inputs, which checkDati requires
			// only for type 1.
			Globs.setPanelCompVisible(pnl_vett.get("panel_provvig"),false);	
		}
		else if (cmb_vett.get ("tipostampa").getSelectedIndex() == 1)
		{
			baseform.tabbedpane.removeTabAt(1);
			Calendar currdate = Calendar.getInstance();
			// currdate becomes the last day of the current month: getActualMaximum gives 30 in a
			// 30-day month, 31 in a 31-day month, and 28 or 29 for February depending on the year.
			currdate.set(Calendar.DAY_OF_MONTH,currdate.getActualMaximum(Calendar.DAY_OF_MONTH));
			
			// For type 1 the start date is blanked, so setta_filtri adds no lower bound on
			// oromovcnt_dtoperaz, and the end date becomes that month end in DATE_VIS form.
			if (txt_vett.get ("operdateiniz").isVisible())
				txt_vett.get ("operdateiniz").setMyText(Globs.DEF_STRING);
			if (txt_vett.get ("operdatefine").isVisible())
				txt_vett.get ("operdatefine").setMyText(Globs.calendartochar(currdate,Globs.DATE_VIS,Globs.TYPE_DATE));			
			// Type 1 shows the commission panel that type 0 hid, holding the two inputs checkDati
			// then requires.
			Globs.setPanelCompVisible(pnl_vett.get("panel_provvig"),true);
		}
	 }

	// Returns the ORDER BY list for the printorder index. Index 0 sorts by account number, then
	// operation date, then operation number, which keeps each account's rows together for the
	// change-of-account test in the print task; any other index returns an empty string.
	public String getOrderByCol()
	{
		String col = Globs.DEF_STRING;
		if (cmb_vett.get ("printorder").getSelectedIndex() == 0)
			col = "oromovcnt_numconto ASC,oromovcnt_dtoperaz ASC,oromovcnt_numoperaz ASC";
		return col;
	}
	
	 // METODO PER SETTARE LO STATO
	 @Override
	 public void settaStato()
	 {
		// PASSO TUTTI I LABEL E TUTTI I CAMPI DI TESTO PER SETTARE LO STATO
	    for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
	 	// Labels, text fields, buttons and combo boxes all follow baseform.stato_dati; the
	 	// description labels held in plain fields are not in these maps and keep their own state.
	 	for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
	 	for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
	 	for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
	 	    entry.getValue().setEnabled(baseform.stato_dati);
        
	 	// setKeysData with OPT_STATE runs after the loops, so anything it sets on these components
	 	// is not undone by the blanket enable above.
	 	gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	 }	 
	 
	 /*
	  * 
	  * Classe che gestisce l'output del focus quando l'utente esce da un campo di testo
	  *
	  */
	 class MyFocusListener implements FocusListener
	 {
			 @Override
			 public void focusGained (FocusEvent event)
			 {
			 }
    //se la perde
			 	
			 @Override
			 public void focusLost (FocusEvent event)
			 {
				 // Passes the component that lost focus, so settaText refreshes only that field's
				 // description, and only when its text changed.
				 settaText (event.getComponent());
			 }
	 }

	/** Setta i campi modificati
	 * @param comp Componente
	 */
	@Override
	public void settaText(Component comp) {
		
		// The test reads as comp == null || (comp is this field && its text changed), since &&
		// binds tighter than ||. A null comp, as settacampi passes, refreshes every description
		// whether or not the text changed; a focus event refreshes only the field it names.
		if (comp == null || comp.equals(txt_vett.get("clifor_iniz"))
				&& txt_vett.get("clifor_iniz").isTextChanged()) {
			// The clifor range is looked up with Clifor.TYPE_CLI. Every range in this method
			// passes STR_CAMPOINIZ for its start field and STR_CAMPOFINE for its end field.
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("clifor_fine"))
				&& txt_vett.get("clifor_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("contoiniz"))
				&& txt_vett.get("contoiniz").isTextChanged()) {
			// Account codes resolve through Orotescnt into lbl_contoiniz_des, the label setta_dati
			// later prints next to the code for CODE2_INIZ_DES.
			Orotescnt.findrecord_obj(conn, txt_vett.get("contoiniz"), lbl_contoiniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("contofine"))
				&& txt_vett.get("contofine").isTextChanged()) {
			Orotescnt.findrecord_obj(conn, txt_vett.get("contofine"), lbl_contofine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("codlis"))
				&& txt_vett.get("codlis").isTextChanged()) {
			// codlis is a single field, so its lookup passes Globs.STR_TUTTI where the range
			// lookups pass a start or end constant.
			Listin.findrecord_obj(conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.STR_TUTTI);
		}

		if (comp == null || comp.equals(txt_vett.get("codepro_iniz"))
				&& txt_vett.get("codepro_iniz").isTextChanged()) {
			// Product codes resolve through Anapro into labels created without the LBL_BORD_1
			// border the other range labels use.
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("codepro_fine"))
				&& txt_vett.get("codepro_fine").isTextChanged()) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("codedep_iniz"))
				&& txt_vett.get("codedep_iniz").isTextChanged()) {
			// Depot codes resolve through Tabdepos; the same table backs both ends of the range.
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("codedep_fine"))
				&& txt_vett.get("codedep_fine").isTextChanged()) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz"))
				&& txt_vett.get("catpro_1_iniz").isTextChanged()) {
			// The three product category levels all resolve through Catprod, each writing into its
			// own pair of labels.
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_1_fine"))
				&& txt_vett.get("catpro_1_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz"))
				&& txt_vett.get("catpro_2_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_2_fine"))
				&& txt_vett.get("catpro_2_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz"))
				&& txt_vett.get("catpro_3_iniz").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("catpro_3_fine"))
				&& txt_vett.get("catpro_3_fine").isTextChanged()) {
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz"))
				&& txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
			// Product groups resolve through Grpprod, the table also wired to the gruppo_pro
			// lookup buttons in settaeventi.
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine"))
				&& txt_vett.get("gruppo_pro_fine").isTextChanged()) {
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz"))
				&& txt_vett.get("fornabit_1_iniz").isTextChanged()) {
			// The fornabit ranges resolve through Clifor with Clifor.TYPE_FOR, whereas the clifor
			// range above uses TYPE_CLI.
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine"))
				&& txt_vett.get("fornabit_1_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz"))
				&& txt_vett.get("fornabit_2_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine"))
				&& txt_vett.get("fornabit_2_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz"))
				&& txt_vett.get("sconto_pro_iniz").isTextChanged()) {
			// Tabscon lookups take TYPEDESC_PRO and a null in the slot where the Tabprovv calls
			// below pass the same text field a second time.
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine"))
				&& txt_vett.get("sconto_pro_fine").isTextChanged()) {
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz"))
				&& txt_vett.get("provv_pro_iniz").isTextChanged()) {
			// Tabprovv receives the text field twice, once in each of its two field slots, plus
			// TYPEDESC_PRO.
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("provv_pro_fine"))
				&& txt_vett.get("provv_pro_fine").isTextChanged()) {
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz"))
				&& txt_vett.get("codiva_pro_iniz").isTextChanged()) {
			// VAT codes resolve through Tabiva into their own pair of labels.
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine"))
				&& txt_vett.get("codiva_pro_fine").isTextChanged()) {
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_1_iniz"))
				&& txt_vett.get("categ_1_iniz").isTextChanged()) {
			// Both categ levels resolve through Catclifor; setta_filtri maps them onto
			// clifor_categ_1 and clifor_categ_2.
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_1_fine"))
				&& txt_vett.get("categ_1_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_2_iniz"))
				&& txt_vett.get("categ_2_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("categ_2_fine"))
				&& txt_vett.get("categ_2_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz"))
				&& txt_vett.get("gruppo_1_iniz").isTextChanged()) {
			// Both gruppo levels resolve through Grpclifor; setta_filtri maps them onto
			// clifor_gruppo_1 and clifor_gruppo_2.
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine"))
				&& txt_vett.get("gruppo_1_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz"))
				&& txt_vett.get("gruppo_2_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine"))
				&& txt_vett.get("gruppo_2_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_1_iniz"))
				&& txt_vett.get("zona_1_iniz").isTextChanged()) {
			// zona_1 and zona_2 both resolve through Tabzone, though setta_filtri tests the first
			// against clifor_zona and the second against clifor_zonasub.
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_1_fine"))
				&& txt_vett.get("zona_1_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_2_iniz"))
				&& txt_vett.get("zona_2_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("zona_2_fine"))
				&& txt_vett.get("zona_2_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("agenteiniz"))
				&& txt_vett.get("agenteiniz").isTextChanged()) {
			// Agent codes resolve through Tabage; setta_dati later joins these labels with the
			// codes for AGENTE_INIZ and AGENTE_FINE.
			Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("agentefine"))
				&& txt_vett.get("agentefine").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("pagaminiz"))
				&& txt_vett.get("pagaminiz").isTextChanged()) {
			// Payment codes resolve through Tabpag into their pair of labels.
			Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("pagamfine"))
				&& txt_vett.get("pagamfine").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz"))
				&& txt_vett.get("vettore_1_iniz").isTextChanged()) {
			// Tabvett lookups take no connection, matching the multi-select buttons that
			// initialize points at Globs.DB.CONN_DBGEN.
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("vettore_1_fine"))
				&& txt_vett.get("vettore_1_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz"))
				&& txt_vett.get("vettore_2_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
		}

		if (comp == null || comp.equals(txt_vett.get("vettore_2_fine"))
				&& txt_vett.get("vettore_2_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp == null || comp.equals(txt_vett.get("destin_1_iniz"))
				&& txt_vett.get("destin_1_iniz").isTextChanged()) {
			// Destination lookups pass 0 and the clifor field on the same side, so destin_1_iniz
			// is checked against clifor_iniz and destin_1_fine against clifor_fine; the last
			// argument is null instead of a range constant.
			Varind.findrecord_obj(conn, 0, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, null);
		}

		if (comp == null || comp.equals(txt_vett.get("destin_1_fine"))
				&& txt_vett.get("destin_1_fine").isTextChanged()) {
			Varind.findrecord_obj(conn, 0, txt_vett.get("clifor_fine"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, null);
		}

		// Le destinazioni sono selezionabili solo se cliente iniziale e finale coincidono
		if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt())
				|| !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
			// The saved pair is updated only when one value differs, so the filter below is
			// rewritten once per change rather than on every focus loss.
			SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
			SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
			// With clifor_iniz 15 and clifor_fine 15 the filter becomes " @AND varind_type = 0
			// @AND varind_cliforcode = 15"; with 15 and 20 it falls back to the varind_type = -1
			// condition that initialize also gives the button at start.
			if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = 0 @AND varind_cliforcode = " + SAVE_CLIFORINIZ);
			} else {
				btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
			}
		}

	}

	/** Sovrascrive settacampi del super class per mutare lo stato
	 * @param openmode Tipo di apertura del form (Lis_Form.INSERT/UPDATE....)
	 * @param single Flag passato a setOpenMode del form
	 */
	@Override
	public void settacampi(int openmode, boolean single) {

		// Returns without touching any component if initialize has not built the form.
		if (baseform == null)
			return;

		// When setOpenMode refuses the mode, component states are still refreshed through
		// settaStato but the descriptions are not re-read.
		boolean ret = baseform.setOpenMode(openmode, single);
		if (!ret) {
			this.settaStato();
			return;
		}		
		settaStato();
		// settaText(null) re-reads every description label, because a null component passes the
		// guard of every block there.
		settaText(null);

	}

	/** Controlla tutte le chiavi inserite
	 * @return TRUE se le chiavi sono correte, FALSE nel caso contrario
	 */
	@Override
	public Boolean checkChiavi() {
		
		// Reports success for any input; the only checks this form runs are in checkDati.
		return true;
		
	}

	/** Controlla tutti i dati inseriti
	 * @return TRUE se i dati sono corretti, FALSE nel caso contrario
	 */
	@Override
	public Boolean checkDati() {

		// Both dates are parsed from the text as shown in the fields; the order check runs only
		// when both parse to non-null, so a field that yields null skips it.
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("operdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("operdatefine").getText());
		if (data_iniz != null && data_fine != null) {
			// compareTo above 0 means the start is later than the end; equal dates pass, giving a
			// one-day range.
			if (data_iniz.compareTo(data_fine) > 0) {
				Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
				// Focus goes to the end-date field before false is returned, so the user lands on
				// the field the message refers to.
				baseform.setFocus(txt_vett.get("operdatefine"));
				return false;
			}
			
		}

		// Index 1 of tipostampa needs both commission inputs. Each test compares with
		// Globs.DEF_DOUBLE through equals, so only that exact value is rejected and any other
		// value passes.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (txt_vett.get("provv_taxmese").getDouble().equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "La percentuale mensile delle provvigioni non può essere a zero!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("provv_taxmese"));
				return false;
			}
			// The average price is checked only after the monthly rate passes, so the user sees
			// one message at a time.
			if (txt_vett.get("provv_prezmed").getDouble().equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "L'importo del prezzo medio per il calcolo delle provvigioni non può essere a zero!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("provv_prezmed"));
				return false;
			}
		}
		// Reached when the dates are in order or incomplete and, for type 1, both commission
		// inputs differ from DEF_DOUBLE.
		return true;
		
	}

    // Doubles each single quote so the text can sit between the quotes of a SQL string literal:
    // d'oro becomes d''oro. The date filters go through getDateDB and the integer filters through
    // getInt, not through this method.
    private static String quoteText(String value) {
        return value.replace("'", "''");
    }


    /**
     * Builds the SQL WHERE clause from the filter fields, buttons and combo boxes
     * and returns the conditions of the fields listed in sel_filters.
     */
    public String setta_filtri(ArrayList<String> sel_filters) {

        // Every condition starts with the @AND marker so each block appends the same way; the
        // first marker is turned into WHERE and the rest into AND just before returning.
        String tmp_where = Globs.DEF_STRING;
        String ret_filters = Globs.DEF_STRING;
        String popfilter = null;
        // WHERE is a field reset on each call, so calling setta_filtri twice does not stack
        // conditions; the print task reads it right after its own call.
        WHERE = Globs.DEF_STRING;

        // A filter applies only when its field is visible and filled; an empty start or end simply
        // leaves that side of the range open.
        if (txt_vett.get("contoiniz").isVisible() && !txt_vett.get("contoiniz").getText().isEmpty()) {
            // With contofine hidden the start code becomes an exact match instead of a lower
            // bound.
            if (!txt_vett.get("contofine").isVisible()) {
                tmp_where = new StringBuilder(" @AND orotescnt_numconto = '").append(quoteText(txt_vett.get("contoiniz").getText())).append("'").toString();
            } else {
                // With contoiniz A1 and contofine B9 the two blocks add " @AND orotescnt_numconto
                // >= 'A1' @AND orotescnt_numconto <= 'B9'" to WHERE.
                tmp_where = new StringBuilder(" @AND orotescnt_numconto >= '").append(quoteText(txt_vett.get("contoiniz").getText())).append("'").toString();
            }
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            // sel_filters picks which fragments also go into the returned string; a null list, as
            // the print task passes, returns an empty string while WHERE still receives every
            // condition.
            if (sel_filters != null && sel_filters.contains("contoiniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("contofine").isVisible() && !txt_vett.get("contofine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND orotescnt_numconto <= '").append(quoteText(txt_vett.get("contofine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("contofine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        // getFilterWhere receives the lookup table's key column, the column to test in this query
        // and TYPECOL_STR or TYPECOL_INT; a null or empty result adds nothing to WHERE.
        popfilter = btn_vett.get("conto_lis").getFilterWhere("orotescnt_numconto", "orotescnt_numconto", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("operdateiniz").isVisible() && !txt_vett.get("operdateiniz").getText().isEmpty()) {
            // Dates go through getDateDB instead of the displayed text, so the literal compared
            // with oromovcnt_dtoperaz is the database form of the date.
            tmp_where = new StringBuilder(" @AND oromovcnt_dtoperaz >= '").append(txt_vett.get("operdateiniz").getDateDB()).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("operdateiniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("operdatefine").isVisible() && !txt_vett.get("operdatefine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND oromovcnt_dtoperaz <= '").append(txt_vett.get("operdatefine").getDateDB()).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("operdatefine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        // Operation numbers treat 0 as unset, so no filter for operation 0 itself can be set; the
        // number is appended unquoted as an integer.
        if (txt_vett.get("opernuminiz").isVisible() && !txt_vett.get("opernuminiz").getInt().equals(0)) {
            tmp_where = new StringBuilder(" @AND oromovcnt_numoperaz >= ").append(txt_vett.get("opernuminiz").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("opernuminiz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("opernumfine").isVisible() && !txt_vett.get("opernumfine").getInt().equals(0)) {
            tmp_where = new StringBuilder(" @AND oromovcnt_numoperaz <= ").append(txt_vett.get("opernumfine").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("opernumfine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        // Emptiness is tested on the text but the value comes from getInt and is appended
        // unquoted, matching the TYPECOL_INT treatment of orotescnt_cliforcode in the multi-select
        // filter below.
        if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND orotescnt_cliforcode >= ").append(txt_vett.get("clifor_iniz").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND orotescnt_cliforcode <= ").append(txt_vett.get("clifor_fine").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("clifor_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        // The clifor multi-select compares clifor_code values with orotescnt_cliforcode as
        // integers, unlike the string-typed popups elsewhere in this method.
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "orotescnt_cliforcode", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // typeconto index 0 adds nothing; indexes 1 to 4 map to orotescnt_tipoconto values 0, 1, 2
        // and 10, so index 4 does not follow the index-minus-one pattern of the first three.
        if (cmb_vett.get("typeconto").getSelectedIndex() > 0) {
            if (cmb_vett.get("typeconto").getSelectedIndex() == 1) {
                tmp_where = " @AND orotescnt_tipoconto = 0";
            } else if (cmb_vett.get("typeconto").getSelectedIndex() == 2) {
                tmp_where = " @AND orotescnt_tipoconto = 1";
            } else if (cmb_vett.get("typeconto").getSelectedIndex() == 3) {
                tmp_where = " @AND orotescnt_tipoconto = 2";
            } else if (cmb_vett.get("typeconto").getSelectedIndex() == 4) {
                tmp_where = " @AND orotescnt_tipoconto = 10";
            }
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("typeconto")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        // Product codes filter only when both description fields are empty: with either
        // description filled, codepro_iniz and codepro_fine are ignored even if typed.
        if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {

            if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                tmp_where = new StringBuilder(" @AND movmag_codepro >= '").append(quoteText(txt_vett.get("codepro_iniz").getText())).append("'").toString();
                WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
                if (sel_filters != null && sel_filters.contains("codepro_iniz")) {
                    ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
                }
            }
            if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                tmp_where = new StringBuilder(" @AND movmag_codepro <= '").append(quoteText(txt_vett.get("codepro_fine").getText())).append("'").toString();
                WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
                if (sel_filters != null && sel_filters.contains("codepro_fine")) {
                    ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
                }
            }

        }
        // The description range compares movmag_descpro as text: with A and C as bounds, CATENA
        // sorts after C under a plain string ordering and drops out, so the end bound behaves as a
        // prefix only when padded.
        if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_descpro >= '").append(quoteText(txt_vett.get("descpro_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("descpro_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_descpro <= '").append(quoteText(txt_vett.get("descpro_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("descpro_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        // Lot numbers filter movmag_numlotto as text; these fields have no lookup label or
        // description in settaText.
        if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_numlotto >= '").append(quoteText(txt_vett.get("lotto_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("lotto_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_numlotto <= '").append(quoteText(txt_vett.get("lotto_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("lotto_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        // Customer category 1 filters clifor_categ_1 by text range; its multi-select popup below
        // adds a list condition on the same column.
        if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_1 >= '").append(quoteText(txt_vett.get("categ_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_1 <= '").append(quoteText(txt_vett.get("categ_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        // The popup's list comes from catclifor_code values and is tested on clifor_categ_1, both
        // as strings.
        popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // Category 2 repeats the category 1 pattern on clifor_categ_2 with its own popup.
        if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_2 >= '").append(quoteText(txt_vett.get("categ_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_2 <= '").append(quoteText(txt_vett.get("categ_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // Group 1 filters clifor_gruppo_1 as a text range; its popup draws on grpclifor_code.
        if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_1 >= '").append(quoteText(txt_vett.get("gruppo_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_1 <= '").append(quoteText(txt_vett.get("gruppo_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // Group 2 uses clifor_gruppo_2, with its own range fields and multi-select popup.
        if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_2 >= '").append(quoteText(txt_vett.get("gruppo_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_2 <= '").append(quoteText(txt_vett.get("gruppo_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // zona_1 tests clifor_zona; zona_2 below tests clifor_zonasub; both popups draw their
        // codes from tabzone_code.
        if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zona >= '").append(quoteText(txt_vett.get("zona_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zona <= '").append(quoteText(txt_vett.get("zona_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zonasub >= '").append(quoteText(txt_vett.get("zona_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zonasub <= '").append(quoteText(txt_vett.get("zona_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // The agent range tests clifor_codage; its popup draws on tabage_code.
        if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codage >= '").append(quoteText(txt_vett.get("agenteiniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("agenteiniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codage <= '").append(quoteText(txt_vett.get("agentefine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("agentefine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // The payment range tests clifor_codpag; its popup draws on tabpag_code.
        if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codpag >= '").append(quoteText(txt_vett.get("pagaminiz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("pagaminiz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codpag <= '").append(quoteText(txt_vett.get("pagamfine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("pagamfine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // The destination range tests clifor_coddes; the destin_1_lis popup, narrowed by settaText
        // to one clifor code when both ends match, draws on varind_code.
        if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_coddes >= '").append(quoteText(txt_vett.get("destin_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("destin_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_coddes <= '").append(quoteText(txt_vett.get("destin_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("destin_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "clifor_coddes", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // Carrier 1 tests clifor_codvet_1; its popup reads tabvett_code through the
        // general-database connection initialize gave it.
        if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_1 >= '").append(quoteText(txt_vett.get("vettore_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_1 <= '").append(quoteText(txt_vett.get("vettore_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        // Carrier 2 tests clifor_codvet_2 with the same popup source as carrier 1.
        if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_2 >= '").append(quoteText(txt_vett.get("vettore_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_2 <= '").append(quoteText(txt_vett.get("vettore_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        /**** FILTRI FISSI ************************/
        if (gl.fixkeys != null) {
            // Each gl.fixkeys entry maps a column name to a list of String[] items, each adding "
            // @AND column oper 'value'". Example: key clifor_code with oper >= and value 10 adds "
            // @AND clifor_code >= '10'". These conditions go into WHERE only, not into the
            // returned subset.
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                // The value is cast to a list of String[] read through Gest_Lancio.PAR_OPER and
                // PAR_VALUE; an entry of another type would fail here at run time.
                @SuppressWarnings("unchecked")
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                for (int x = 0; x < tmp_vett.size(); x++) {
                    WHERE = WHERE.concat(new StringBuilder(" @AND ").append(entry.getKey()).append(" ").append(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).append(" '").append(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).append("'").toString());
                }
            }
        }

        // replaceFirst turns the first marker into WHERE and replaceAll the rest into AND: " @AND
        // a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2". With no conditions the string stays
        // empty.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        // ret_filters gets its own leading WHERE, so the returned subset reads as a complete
        // clause on its own.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");

        // WHERE is left in the field for the caller, while only the selected fragments are
        // returned.
        return ret_filters;
    }

	

	

	

	// Toolbar listener: the external-program button opens the lookup program for the field that has focus
	private class TBListener implements ActionListener{
		
		@Override
		public void actionPerformed( ActionEvent ev ) 
		{ 
			// Any focused component that matches none of the fields opens nothing but still gets
			// focus back below; the start and end field of one range share a program name.
			if ( ev.getSource() == baseform.getToolBar().btntb_progext ) 
			{ 
				// getCompFocus is compared by identity with each map entry, so the test follows
				// the exact component instances initialize created.
				if ( getCompFocus() == txt_vett.get("codepro_iniz"))			
					MyClassLoader.execPrg( context , "ges0400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("codepro_fine"))			
					MyClassLoader.execPrg( context , "ges0400" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( ( getCompFocus() == txt_vett.get("clifor_iniz")) || ( getCompFocus() == txt_vett.get("clifor_fine")) )			
					MyClassLoader.execPrg( context , "ges0200" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("codlis"))			
					MyClassLoader.execPrg( context , "ges5500" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("codedep_iniz"))			
					MyClassLoader.execPrg( context , "ges2500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("codedep_fine"))			
					MyClassLoader.execPrg( context , "ges2500" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("catpro_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_1_fine"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_2_fine"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_3_iniz"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("catpro_3_fine"))			
					MyClassLoader.execPrg( context , "ges2400" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("gruppo_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2460" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2460" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("fornabit_1_iniz"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("fornabit_1_fine"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("fornabit_2_iniz"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("fornabit_2_fine"))			
					MyClassLoader.execPrg( context , "ges0300" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("sconto_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2900" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("sconto_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2900" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("provv_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2800" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("provv_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2800" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("codiva_pro_iniz"))			
					MyClassLoader.execPrg( context , "ges2600" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("codiva_pro_fine"))			
					MyClassLoader.execPrg( context , "ges2600" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("categ_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("categ_1_fine"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("categ_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("categ_2_fine"))			
					MyClassLoader.execPrg( context , "ges2410" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				
				else if ( getCompFocus() == txt_vett.get("gruppo_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_1_fine"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("gruppo_2_fine"))			
					MyClassLoader.execPrg( context , "ges2450" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("zona_1_iniz"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("zona_1_fine"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("zona_2_iniz"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("zona_2_fine"))			
					MyClassLoader.execPrg( context , "ges3500" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("agenteiniz"))			
					MyClassLoader.execPrg( context , "ges0100" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("agentefine"))			
					MyClassLoader.execPrg( context , "ges0100" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("pagaminiz"))			
					MyClassLoader.execPrg( context , "ges3100" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("pagamfine"))			
					MyClassLoader.execPrg( context , "ges3100" , "" ,Gest_Lancio.VISMODE_DLG );	
				
				else if ( getCompFocus() == txt_vett.get("destin_1_iniz"))			
					MyClassLoader.execPrg( context , "ges3300" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("destin_1_fine"))			
					MyClassLoader.execPrg( context , "ges3300" , "" ,Gest_Lancio.VISMODE_DLG );
				
				else if ( getCompFocus() == txt_vett.get("vettore_1_iniz"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("vettore_1_fine"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("vettore_2_iniz"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );	
				else if ( getCompFocus() == txt_vett.get("vettore_2_fine"))			
					MyClassLoader.execPrg( context , "ges2550" , "" ,Gest_Lancio.VISMODE_DLG );
				
				
				// Focus is returned to the field that had it once execPrg returns, whichever
				// branch ran.
				getCompFocus().requestFocusInWindow();
			} 
			else {
				// Every other toolbar button goes to the toolbar's esegui with this form's
				// connection and progname.
				baseform.getToolBar().esegui( context , conn , (JButton)ev.getSource() , progname );
			}
		}
	}


	
	// Needs initialize to have run, since it reads baseform and many map entries; the constructor
	// calls it right after gc.setComponents and before settaPredef.
	@Override
	public void settaeventi()
	{

		/**
		 * Setta i listener per il calcolo del focusXXX()
		 */
		baseform.setDatiFocus(focusListener);
		
		/**
		 * Listener sul cambio di tab del TabbedPane (nessuna azione)
		 */
		if (baseform.tabbedpane != null)
		{
		baseform.tabbedpane.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						if (baseform.tabbedpane.getSelectedIndex()==0||
							baseform.tabbedpane.getSelectedIndex()==1
						    )
						{
						}
						else
						{
							if (baseform.tabbedpane.getSelectedIndex()==2)
							{
							}
						}
					}
				});

		}
		
		// al cambio del tipo soggetto aggiorna i campi cliente/fornitore
		cmb_vett.get("typesogg").addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					// Each selection in typesogg clears the clifor range and rewrites the
					// clifor_lis filter through setClifor.
					setClifor();
				}
			});
		
		/* INIZIO */
		Orotescnt.btnrecord_obj(conn, gl.applic, btn_vett.get("contoiniz"), 0,
				txt_vett.get("contoiniz"), null, null, lbl_contoiniz_des);
		/* FINE */
		Orotescnt.btnrecord_obj(conn, gl.applic, btn_vett.get("contofine"), 0,
				txt_vett.get("contofine"), null, null, lbl_contofine_des);
		/* INIZIO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_iniz"), 0,
				txt_vett.get("clifor_iniz"), null, null, lbl_clifor_iniz_des);
		/* FINE */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_fine"), 0,
				txt_vett.get("clifor_fine"), null, null, lbl_clifor_fine_des);
		/* INIZIO */
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"),
				txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0,
				lbl_agenteiniz_des);
		/* FINE */
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"),
				txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1,
				lbl_agentefine_des);
		/* INIZIO */
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"),
				txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0,
				lbl_codedep_iniz_des);
		/* FINE */
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"),
				txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1,
				lbl_codedep_fine_des);
		/* INIZIO */
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"),
				txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0,
				lbl_codepro_iniz_des);
		/* FINE */
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"),
				txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1,
				lbl_codepro_fine_des);
		/* LISTINO */
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"),
				txt_vett.get("codlis"), null, null, lbl_codlis_des);
		/* INIZIO */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"),
				txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"),
				0, lbl_catpro_1_iniz_des);
		/* FINE */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"),
				txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"),
				1, lbl_catpro_1_fine_des);
		/* INIZIO */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"),
				txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"),
				0, lbl_catpro_2_iniz_des);
		/* FINE */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"),
				txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"),
				1, lbl_catpro_2_fine_des);
		/* INIZIO */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"),
				txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"),
				0, lbl_catpro_3_iniz_des);
		/* FINE */
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"),
				txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"),
				1, lbl_catpro_3_fine_des);
		/* INIZIO */
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"),
				txt_vett.get("gruppo_pro_iniz"), txt_vett
						.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		/* FINE */
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"),
				txt_vett.get("gruppo_pro_fine"), txt_vett
						.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		/* INIZIO FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett
						.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		/* FINE FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett
						.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		/* INIZIO FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett
						.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		/* FINE FORNITORE ANAPRO */
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"),
				Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett
						.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		
		/* INIZIO SCONTO */
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO,
				btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro",
				null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		
		/* FINE SCONTO */
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO,
				btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro",
				null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		
		/* INIZIO PROVV */
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, 
				btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		
		/* FINE PROVV */
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO,
				btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		
		/* INIZIO */
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"),
				txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"),
				0, lbl_codiva_pro_iniz_des);
		/* FINE */
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"),
				txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"),
				1, lbl_codiva_pro_fine_des);
		
		/* INIZIO */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"),
				txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"),
				0, lbl_categ_1_iniz_des);
		/* FINE */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"),
				txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"),
				1, lbl_categ_1_fine_des);
		/* INIZIO */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"),
				txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"),
				0, lbl_categ_2_iniz_des);
		/* FINE */
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"),
				txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"),
				1, lbl_categ_2_fine_des);
		/* INIZIO */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"),
				txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"),
				0, lbl_gruppo_1_iniz_des);
		/* FINE */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"),
				txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"),
				1, lbl_gruppo_1_fine_des);
		/* INIZIO */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"),
				txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"),
				0, lbl_gruppo_2_iniz_des);
		/* FINE */
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"),
				txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"),
				1, lbl_gruppo_2_fine_des);
		/* INIZIO */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"),
				txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0,
				lbl_zona_1_iniz_des);
		/* FINE */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"),
				txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1,
				lbl_zona_1_fine_des);
		/* INIZIO */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"),
				txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0,
				lbl_zona_2_iniz_des);
		/* FINE */
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"),
				txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1,
				lbl_zona_2_fine_des);
		/* INIZIO */
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"),
				txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0,
				lbl_pagaminiz_des);
		/* FINE */
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"),
				txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1,
				lbl_pagamfine_des);
		/* INIZIO VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"),
				txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"),
				0, lbl_vettore_1_iniz_des);
		/* FINE VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"),
				txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"),
				1, lbl_vettore_1_fine_des);
		/* INIZIO VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"),
				txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"),
				0, lbl_vettore_2_iniz_des);
		/* FINE VETTORE TABVETT */
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"),
				txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"),
				1, lbl_vettore_2_fine_des);
		
		// gest_event links each text field, its lookup button and the toolbar's btntb_progext; the
		// calls below cover each range field that also got a lookup button above.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		// The conto fields are linked here too, although TBListener has no branch for them, so the
		// toolbar button only returns focus to them.
		Globs.gest_event(txt_vett.get("contoiniz"), btn_vett.get("contoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("contofine"), btn_vett.get("contofine"), baseform.getToolBar().btntb_progext);
		// Both clifor fields share one TBListener branch; each still gets its own link here.
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);

		// Destination fields link to their lookup buttons like the other ranges; their list is
		// narrowed by the filter settaText sets on destin_1_lis.
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);

		// Carrier fields link the same way; their lookups run on the connection Tabvett uses, not
		// on conn.
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);

	}
//gestione del form generico della scelta dati per la ricerca


  //--------------------------------------------------------------------------
  //funzione di stampa
  @Override public Boolean stampa(String destin)
  {
    //export delle procedure
    class MyTask extends SwingWorker<Object,Object>
    {
      /**
       * coordi_code and coordi_appl are copied when the task is built on the calling thread,
       * before execute, so doInBackground works with the values the toolbar held at that moment.
       */
      MyTask ()
      {
        coordi_code = baseform.getToolBar ().coordi_code;
        coordi_appl = gl.applic;
      }

      /**
       * Statement of the report query, shared with the cancel listener, which calls st.cancel from
       * the event thread while the query runs; done closes it.
       */
      private Statement st = null;
      private String query = "";
      /**
       * Opened in doInBackground, separate from the form's conn, and released in done through
       * Globs.DB.disconnetti.
       */
      private Connection conn_query = null;
      private Statement st_temp = null;
      private ResultSet rs_temp = null;
      /**
       * Starts at RET_OK and is set to RET_CANCEL only by the cancel listener; doInBackground
       * returns it when the run reaches its end.
       */
      private String ret = Globs.RET_OK;
      private String coordi_code;
      private String coordi_appl;
      /**
       * The four maps feed setta_dati by parameter name: a coordi parameter that is a key in one
       * of them prints that map's value.
       */
      private MyHashMap CT_TOTALS = new MyHashMap(); //totali conto
      /**
       * Per-account sums in the sintetico mode: CC_GRAMMIRATA and CC_IMPORTORATA grow with each
       * row and are printed and reset when the account changes.
       */
      private MyHashMap CC_TOTALS = new MyHashMap(); //totali contocicli
      /**
       * Holds CR_DESCMESE, the month name of the latest row with a readable date, printed once
       * after the loop.
       */
      private MyHashMap CR_TOTALS  = new MyHashMap(); //totali contomesi
      /**
       * Sums of oromovcnt_grammirata and oromovcnt_importorata, plus the commission figures
       * computed after the loop in the sintetico mode.
       */
      private MyHashMap CF_TOTALS  = new MyHashMap(); //totali contofinali

      //-----------------------------------------------------
      @Override protected String doInBackground()
      {
        try
        {
          //setta i filtri
          setta_filtri (null);

          //array fisso delle colonne
          ArrayList<String> fixcols = new ArrayList<> ();
          // The single entry * is passed to Coordi.getQuery as the fixed column list, together
          // with WHERE and the ordering.
          fixcols.add ("*");

          setMessage (1,"Esecuzione Query...");

          // A null connection ends the task with RET_ERROR before any statement exists; done then
          // closes nothing but still calls disconnetti and end_doc.
          conn_query = Globs.DB.connetti (Database.DBAZI,true);
          if (conn_query == null)
            return Globs.RET_ERROR;

          // Forward-only and read-only: the loop below only ever moves forward with next.
          st = conn_query.createStatement (ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
          st.setFetchSize (Integer.MIN_VALUE);

          //gestisce l'evento di annullamente operazioni
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners ())        //remove
            baseform.progress.btn_annulla.removeActionListener (act);
          // Listeners left from an earlier run are removed first, so one click on Annulla triggers
          // only this task's handler.
          baseform.progress.btn_annulla.addActionListener (new ActionListener()
          { @Override public void actionPerformed (ActionEvent e)
            { //controllo della barra stessa
              // A click once the progress bar is already cancelled returns here without asking
              // again.
              if (baseform.progress.isCancel ())
                return;

              //messaggio di avviso
              Object [] opt = {"    Si    ","    No    "};
              // The default button is opt[1], No; only a return of 0, Yes, goes on to cancel.
              int retmsg = Globs.optbox (context,"Attenzione",  "Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,WindowConstants.DO_NOTHING_ON_CLOSE,null,opt,opt [1]);
              if (retmsg != 0)
                return;

              //tolgo l'annullamento
              baseform.progress.btn_annulla.removeActionListener (this);

              //setto come cancellato
              baseform.progress.setCancel(true);

              //prova a cancellare la query
              try { st.cancel (); ret = Globs.RET_CANCEL;  }
              catch (SQLException e1) { Globs.gest_errore (null,e1,true,false); }
            }
          });



          //costruisco il join per l'aggregazione;
          String joinagg = Globs.DEF_STRING;
          // joinagg and groupby stay empty: the query returns single movements, and all totals are
          // summed row by row in this task.
          String groupby = Globs.DEF_STRING;
          String orderby = getOrderByCol();

          // export.coordi_gg supplies the base table through coordi_tablegen; WHERE was filled by
          // the setta_filtri call at the top of this method.
          query = Coordi.getQuery (null,coordi_code,gl.applic,export.coordi_gg.getString ("coordi_tablegen"),fixcols,joinagg,WHERE,groupby,orderby);

          //visualizza la query
          System.out.println (query);

          setMessage (1,"Esecuzione Query...");
          // The query runs on its own thread while this worker waits on join; meanwhile the cancel
          // listener, on the event thread, can call st.cancel on the statement that executeQuery
          // is blocked in.
          Thread t = new Thread(new Runnable ()
          { @Override public void run ()
            {
              // An SQLException is reported here and leaves rs_dati unassigned by this call; the
              // null test below then decides whether the task stops.
              try { export.rs_dati = st.executeQuery (query); }
              catch (SQLException e) { Globs.gest_errore (context,e,true,true); }
            }
          });
          t.start ();
          // join makes the worker wait for the query; an interrupt here lands in the
          // InterruptedException catch, which returns RET_CANCEL.
          t.join  ();

          //operazione annullata?
          if (baseform.progress.isCancel ())
            return Globs.RET_CANCEL;

          //nessun dato trovato?
          if (export.rs_dati == null)
            return Globs.RET_NODATA;
          // next moves onto the first row; an empty result ends with RET_NODATA, and the loop
          // below starts on a row already positioned.
          if (!export.rs_dati.next ())
            return Globs.RET_NODATA;

          //setta i coordi per le varie tipologie
          ResultSet coordi_ct = Coordi.findrecord (null,coordi_code,gl.applic,2,false,1,8);
          ResultSet coordi_cc = Coordi.findrecord (null,coordi_code,gl.applic,3,false,1,8);
          ResultSet coordi_cr = Coordi.findrecord (null,coordi_code,gl.applic,4,false,1,8);
          ResultSet coordi_cf = Coordi.findrecord (null,coordi_code,gl.applic,5,false,1,8);
          ResultSet coordi_ff = Coordi.findrecord (null,coordi_code,gl.applic,1,false,1,8);
          // coordi_ff values are loaded before the first scrivi_fissi, so the fixed parts already
          // carry the filter dates and codes that setta_dati derives from the form.
          if (coordi_ff != null) setta_dati (coordi_ff);
          export.scrivi_fissi ();

          // tot_row is read from the totcount column of the first row; progress and percentages
          // rely on it matching the real row count.
          export.tot_row = export.rs_dati.getInt ("totcount");
          baseform.progress.init (0,export.tot_row,0,false);

          //setta le costanti del report
          ResultSetMetaData rsmd = export.rs_dati.getMetaData ();

          // Set only in the report branch below; it keeps the close-of-account step from firing on
          // the first row and marks whether any report row was processed.
          boolean check_write = false; //inidice per la scrittua di eventi
          // Account number of the previous row; empty at start, so the first row always counts as
          // a change.
          String save_change_numconto = Globs.DEF_STRING;
          //stampa le colonne dati
          while (!export.rs_dati.isAfterLast ())
          {
            // Cancellation is checked once per row, so a cancel during the loop stops before the
            // next row is written.
            if (baseform.progress.isCancel ())
              return Globs.RET_CANCEL;
            export.cur_row ++;
            baseform.progress.setval (export.cur_row);

            // Integer percentage: row 3 of 8 shows 300 / 8 = 37 %.
            setMessage (2,String.valueOf ((export.cur_row * 100) / export.tot_row) + " %");
            setMessage (1,"Elaborazione Record " + String.valueOf (export.cur_row) + " di " + String.valueOf (export.tot_row));

            //imposta i dati a video
            if (export.PRINTYPE.equalsIgnoreCase (Print_Export.EXP_TEXT))
            {
              // The header of column names is written once, before the first row, and only when
              // expcolcsv is on.
              if (export.cur_row == 1 && export.expcolcsv)
              {
                // Columns run from 1 to count minus 1, with sepcarcsv between them and none after
                // the last one written; with four result columns and a semicolon separator a row
                // reads a;b;c.
                for (int x = 1; x < rsmd.getColumnCount (); x ++)
                {
                  if (rsmd.getColumnName (x) != null)
                    export.linetext.write (rsmd.getColumnName (x));
                  if (x != rsmd.getColumnCount () - 1)
                    export.linetext.write (export.sepcarcsv);
                }
                export.linetext.newLine ();
                export.linetext.flush ();
              }

              for (int x = 1; x < rsmd.getColumnCount (); x ++)
              {
                // A null value writes nothing, leaving two separators side by side so the column
                // positions stay fixed.
                if (export.rs_dati.getString (x) != null)
                  export.linetext.write (export.rs_dati.getString (x));
                if (x != rsmd.getColumnCount () - 1)
                  export.linetext.write (export.sepcarcsv);
              }
              export.linetext.newLine ();
              export.linetext.flush ();
            }
            else if (export.PRINTYPE.equalsIgnoreCase (Print_Export.EXP_HTML))
            {
              // The HTML header row is added only before the first data row; a missing column name
              // or null value becomes an empty cell, so every row has the same cell count.
              if (export.cur_row == 1)
              {
                //riga di colonne html
                export.linehtml.append ("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount (); x ++)
                {
                  if (rsmd.getColumnName (x) != null)
                    export.linehtml.append ("<td>"+rsmd.getColumnName (x)+"</td>\n");
                  else
                    export.linehtml.append ("<td></td>\n");
                }
                export.linehtml.append ("</tr>\n");
                export.linehtml.flush ();
              }

              //riga di dati html
              export.linehtml.append ("<tr>\n");
              for (int x = 1; x < rsmd.getColumnCount (); x ++)
              {
                if (export.rs_dati.getString (x) != null)
                  export.linehtml.append ("<td>"+export.rs_dati.getString (x)+"</td>\n");
                else
                  export.linehtml.append ("<td></td>\n");
              }
              export.linehtml.append ("</tr>\n");
              export.linehtml.flush ();
            }
            else
            {
              //inizia la stampa del report
              //--------------------------------------------------------------------------------------------
              //--------------------------------------------------------------------------------------------
              //cambio del numero conto
              boolean change_numconto = false;
              // save_change_numconto starts empty, so the first row counts as a change; with
              // accounts A, A, B the flag reads true, false, true.
              String curr_numconto = export.rs_dati.getString ("orotescnt_numconto");
              if (save_change_numconto.isEmpty () || !save_change_numconto.equals (curr_numconto))
              {
                save_change_numconto = curr_numconto;
                change_numconto = true;
              }

              //stampa analitica
              if (cmb_vett.get ("print_analsint").getSelectedIndex () == 0) //ANALITICO
              {
                // check_write is false on the first row, so closing the previous account starts
                // from the second account on. In analitico mode that close prints the running
                // CF_TOTALS and resets them, so CF carries one account at a time.
                if (change_numconto && check_write) //chiusura soggetto
                {
                  if (coordi_cf != null) //se non riesce lo finisce comunque
                  {
                    //arrotonda il totale del soggetto
                    for (Map.Entry<?,?> entry : CF_TOTALS.entrySet ())
                    {
                      // Only Double entries are rounded to Main.gv.decconto decimals before
                      // printing; text entries pass through.
                      if (entry.getValue () instanceof Double)
                        CF_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
                    }
                    // setta_dati must fill export's value maps before scrivi_ciclici writes the
                    // section from them; the same pair of calls recurs for each section below.
                    setta_dati (coordi_cf);
                    export.scrivi_ciclici (coordi_cf);

                    //azzera i vettori del soggetto
                    azzeraVettori (CF_TOTALS);
                  }

                  //nuova pagina
                  export.add_page (true);
                }

                //totali del conto
                if (change_numconto && coordi_ct != null)
                {
                  //stampa il conto
                  setta_dati (coordi_ct);
                  // The account header section is written once per account, on its first row.
                  export.scrivi_ciclici (coordi_ct);
                }

                //stampa il movimento
                if (coordi_cc != null)
                {
                  // In analitico mode every movement gets the cc section, whose non-total
                  // parameters are read from the current rs_dati row.
                  setta_dati (coordi_cc);
                  export.scrivi_ciclici (coordi_cc);
                }
              }
              else if (cmb_vett.get ("print_analsint").getSelectedIndex () == 1) //SINTETICO
              {
                // Closes the previous account: rounds CC_TOTALS, prints them as that account's
                // line and resets them. Each account's line is therefore printed when the next
                // account starts, and the last one after the loop.
                if (change_numconto && check_write)
                {
                  //arrotonda il totale del conto
                  for (Map.Entry<?,?> entry : CC_TOTALS.entrySet ())
                  {
                    if (entry.getValue () instanceof Double)
                      CC_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
                  }

                  //stampa il totale del conto
                  if (coordi_cc != null) //se non riesce lo finisce comunque
                  {
                    setta_dati (coordi_cc);
                    export.scrivi_ciclici (coordi_cc);
                  }

                  //azzera i vettori del conto
                  azzeraVettori (CC_TOTALS);
                }

                // Adds this row's oromovcnt_grammirata and oromovcnt_importorata to the account
                // sums, which start from the values azzeraVettori left after the previous close.
                CC_TOTALS.put ("CC_GRAMMIRATA",CC_TOTALS.getDouble ("CC_GRAMMIRATA") + export.rs_dati.getDouble ("oromovcnt_grammirata"));
                CC_TOTALS.put ("CC_IMPORTORATA",CC_TOTALS.getDouble ("CC_IMPORTORATA") + export.rs_dati.getDouble ("oromovcnt_importorata"));

                // The text entries are overwritten on every row, so at the close they hold the
                // last row of the account, which shares its account number.
                CC_TOTALS.put ("CC_SOGGETTO",export.rs_dati.getString ("clifor_code") + " - " + export.rs_dati.getString ("clifor_ragsoc"));
                CC_TOTALS.put ("CC_NUMCONTO",export.rs_dati.getString ("orotescnt_numconto"));
                // The orotescnt_tipoconto value indexes GlobsOro.TIPOCONTO_ITEMS directly, so it
                // must lie within that array's bounds.
                CC_TOTALS.put ("CC_TIPOCONTO",GlobsOro.TIPOCONTO_ITEMS [export.rs_dati.getInt ("orotescnt_tipoconto")]);
              }

              //check scrittura
              check_write = true;

              //incrementa i dati
              Calendar cal = Globs.chartocalendar (export.rs_dati.getString ("oromovcnt_dtoperaz"));
              // getDateNames receives Calendar.MONTH, which counts from 0 for January; a date that
              // does not parse leaves the previous month name in place.
              if (cal != null)
              { CR_TOTALS.put ("CR_DESCMESE",Globs.getDateNames (1,cal.get (Calendar.MONTH))); }

              //totali finali
              CF_TOTALS.put ("CF_GRAMMIRATA",CF_TOTALS.getDouble ("CF_GRAMMIRATA") + export.rs_dati.getDouble ("oromovcnt_grammirata"));
              // Final sums grow in both modes; in analitico mode the close of each account resets
              // them.
              CF_TOTALS.put ("CF_IMPORTORATA",CF_TOTALS.getDouble ("CF_IMPORTORATA") + export.rs_dati.getDouble ("oromovcnt_importorata"));
            }

            // next is called at the end of each pass, so isAfterLast in the loop condition sees
            // the move past the last row.
            export.rs_dati.next ();
          } //while

          //se non ci sono invii righe della prima pagina annulla il tutto
          //==============================================================
          if (!check_write)
            return Globs.RET_NODATA;

          //totali finali
          //==============================================================
          if (cmb_vett.get ("print_analsint").getSelectedIndex () == 1)
          {
            // Commission figures are computed only in the sintetico mode, from the two form inputs
            // checkDati required for tipostampa index 1.
            CF_TOTALS.put ("CF_PROVVTAXMESE",txt_vett.get ("provv_taxmese").getDouble ());
            CF_TOTALS.put ("CF_PROVVPREZMED",txt_vett.get ("provv_prezmed").getDouble ());
            // Example: 200 grams at average price 50 give 10000; a monthly rate of 1.5 then gives
            // 10000 x 1.5 / 100 = 150, rounded to decconto decimals.
            CF_TOTALS.put ("CF_PROVVTOTAL",CF_TOTALS.getDouble ("CF_GRAMMIRATA") * CF_TOTALS.getDouble ("CF_PROVVPREZMED")); //importo lordo tasso medio x grammi ritirati
            if (!CF_TOTALS.getDouble ("CF_PROVVTOTAL").equals (Globs.DEF_DOUBLE))
              CF_TOTALS.put ("CF_PROVVTOTAL",Globs.DoubleRound (CF_TOTALS.getDouble ("CF_PROVVTOTAL") * CF_TOTALS.getDouble ("CF_PROVVTAXMESE") / 100,Main.gv.decconto));
            // CF_PROVVPERCIMP is commission over importorata in percent: 150 / 12000 x 100 = 1.25.
            // It is put only when neither term equals Globs.DEF_DOUBLE.
            if (!CF_TOTALS.getDouble ("CF_PROVVTOTAL").equals (Globs.DEF_DOUBLE) && !CF_TOTALS.getDouble ("CF_IMPORTORATA").equals (Globs.DEF_DOUBLE))
              CF_TOTALS.put ("CF_PROVVPERCIMP",CF_TOTALS.getDouble ("CF_PROVVTOTAL") / CF_TOTALS.getDouble ("CF_IMPORTORATA") * 100);

            //arrotonda il totale del conto
            for (Map.Entry<?,?> entry : CC_TOTALS.entrySet ())
            {
              // The last account's sums are rounded here because no account change closed them
              // inside the loop.
              if (entry.getValue () instanceof Double)
                CC_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
            }

            //stampa il totale del conto
            if (coordi_cc != null) //se non riesce lo finisce comunque
            {
              // Prints the line of the last account, the one the loop left open.
              setta_dati (coordi_cc);
              export.scrivi_ciclici (coordi_cc);
            }
          }

          //stampa il totale del mese sia in analitica che sintetica
          if (coordi_cr != null) //se non riesce lo finisce comunque
          {
            //arrotonda il totale del mese
            for (Map.Entry<?,?> entry : CR_TOTALS.entrySet ())
            {
              if (entry.getValue () instanceof Double)
                CR_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
            }

            //stampa il totale del mese
            setta_dati (coordi_cr);
            // The cr section prints in both modes, with CR_DESCMESE taken from the last row that
            // had a readable date.
            export.scrivi_ciclici (coordi_cr);
          }

          //finite a parte
          if (coordi_cf != null) //se non riesce lo finisce comunque
          {
            //arrotonda il totale finale
            for (Map.Entry<?,?> entry : CF_TOTALS.entrySet ())
            {
              // In analitico mode CF holds only the last account at this point, since each account
              // change reset it; in sintetico mode it holds the sums of the whole run.
              if (entry.getValue () instanceof Double)
                CF_TOTALS.put ((String) entry.getKey (),Globs.DoubleRound ((Double) entry.getValue (),Main.gv.decconto));
            }

            //stampa la riga finale
            setta_dati (coordi_cf);
            export.scrivi_ciclici (coordi_cf);
          }

          //stampa della pagina finale
          export.lastpage = true;
          // lastpage is set just before this call, so this scrivi_fissi writes the closing page.
          export.scrivi_fissi ();

        }
        catch (SQLException e) { Globs.gest_errore (context,e,true,true); return Globs.RET_ERROR; }
        catch (IOException e) { Globs.gest_errore (context,e,true,true); return Globs.RET_ERROR; }
        catch (InterruptedException e) { Globs.gest_errore (context,e,true,false); return Globs.RET_CANCEL; }

        //ritorna l'esito dell'operazione
        return ret;
      }

      //-----------------------------------------------------
      @Override protected void done ()
      {
        // done runs on the event thread after doInBackground ends or the task is cancelled; the
        // progress bar closes first, then the statements and the query connection.
        baseform.progress.finish ();
        
        //chiusura connessioni
        try
        {
          if (st != null)
            st.close ();
          if (st_temp != null)
            st_temp.close ();
          // After the disconnect, end_doc receives the string doInBackground returned through get;
          // an exception from get maps to RET_ERROR or RET_CANCEL by its type.
          Globs.DB.disconnetti (conn_query,false);
          
          //fine del report impostando l'errore
          export.end_doc ((String) get ());
        }
        catch (ExecutionException e) { export.end_doc (Globs.RET_ERROR); Globs.gest_errore (context,e,true,false); }
        catch (SQLException e) { export.end_doc (Globs.RET_ERROR); Globs.gest_errore (context,e,true,false); }
        catch (CancellationException e) { export.end_doc (Globs.RET_CANCEL); Globs.gest_errore (context,e,true,false); }
        catch (InterruptedException e) { export.end_doc (Globs.RET_CANCEL); Globs.gest_errore (context,e,true,false); }
      }

      //azzera i vettori passati
      private void azzeraVettori (MyHashMap vett)
      {
        // Resets each value by its current type, keeping the keys so setta_dati still finds them:
        // Double to DEF_DOUBLE, Integer to DEF_INT, anything else to DEF_STRING.
        for (Map.Entry<?,?> entry : vett.entrySet ())
        {
          if (entry.getValue () instanceof Double)
            vett.put ((String) entry.getKey (),Globs.DEF_DOUBLE);
          else if (entry.getValue () instanceof Integer)
            vett.put ((String) entry.getKey (),Globs.DEF_INT);
          else
            vett.put ((String) entry.getKey (),Globs.DEF_STRING);
        }
      }

      //setta i dati dei coordi
      //------------------------------------------------------------
      @SuppressWarnings("boxing") public void setta_dati (ResultSet rs_coordi)
      {
        // Walks every row of one coordi layout and fills export.vettdf or export.vettdc with one
        // value per parameter; scrivi_ciclici and scrivi_fissi then print from those maps.
        try
        {
          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;

          // first rewinds the layout, needed because the same ResultSet is walked again for every
          // account or movement.
          rs_coordi.first ();
          while (!rs_coordi.isAfterLast ())
          {
            //solo testata//corpo//riga di dati
            if (rs_coordi.getInt ("coordi_object") >= 1 && rs_coordi.getInt ("coordi_object") <= 2)
            {
              // valore is cleared per layout row, so a parameter no branch recognises prints as an
              // empty string.
              param = rs_coordi.getString ("coordi_param");
              valore = Globs.DEF_STRING;

              //colonna dati
              if (rs_coordi.getInt ("coordi_object") == 2) //oggetto dati
                 {
                   // Names are matched case-insensitively and the first matching branch wins:
                   // fixed names come first, then CT_TOTALS, RIGACORPOPROG, and the CC, CR and CF
                   // maps in that order.
                   if (param.equalsIgnoreCase ("DATAINIZFINE"))
                   {
                     // Both dates set give dal <start>  al <end>, with two spaces between; only
                     // the end set gives al <end>; neither set gives an empty string.
                     if (!txt_vett.get ("operdateiniz").getText ().isEmpty ())
                     { valore = "dal " + txt_vett.get ("operdateiniz").getText () + "  "; }
                     if (!txt_vett.get ("operdatefine").getText ().isEmpty ())
                     { valore = valore.concat ("al " + txt_vett.get ("operdatefine").getText ()); }
                   }
                   else if (param.equalsIgnoreCase ("DATAINIZ"))
                   {
                     // An empty start date prints as Dall' Inizio; otherwise convdate reformats
                     // the field text with DATE_VIS and TYPE_DATE.
                     if (txt_vett.get ("operdateiniz").getText ().isEmpty ())
                       valore = "Dall' Inizio";
                     else
                       valore = Globs.convdate (Globs.DATE_VIS,Globs.TYPE_DATE,txt_vett.get ("operdateiniz").getText ());
                   }
                   else if (param.equalsIgnoreCase ("DATAFINE"))
                   {
                     // An empty end date prints as Alla fine, the counterpart of the start-date
                     // text above.
                     if (txt_vett.get ("operdatefine").getText ().isEmpty ())
                       valore = "Alla fine";
                     else
                       valore = Globs.convdate (Globs.DATE_VIS,Globs.TYPE_DATE,txt_vett.get ("operdatefine").getText ());
                   }
                   else if (param.equalsIgnoreCase ("CODE1_INIZ_DES"))
                   {
                     // The CODE1 pair prints as empty text whatever the form holds.
                     valore = Globs.DEF_STRING;
                   }
                   else if (param.equalsIgnoreCase ("CODE1_FINE_DES"))
                   {
                     valore = Globs.DEF_STRING;
                   }
                   else if (param.equalsIgnoreCase ("CODE2_INIZ_DES"))
                   {
                     // CODE2 joins the account code with its description label, as settaText last
                     // filled it.
                     valore = txt_vett.get ("contoiniz").getText () + " - " + lbl_contoiniz_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("CODE2_FINE_DES"))
                   {
                     valore = txt_vett.get ("contofine").getText () + " - " + lbl_contofine_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("CODE3_INIZ_DES"))
                   {
                     // CODE3 joins the clifor code with the label filled by the TYPE_CLI lookup.
                     valore = txt_vett.get ("clifor_iniz").getText () + " - " + lbl_clifor_iniz_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("CODE3_FINE_DES"))
                   {
                     valore = txt_vett.get ("clifor_fine").getText () + " - " + lbl_clifor_fine_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("AGENTE_INIZ"))
                   {
                     // The agent pair prints code and description the same way as the account and
                     // clifor pairs.
                     valore = txt_vett.get ("agenteiniz").getText () + " - " + lbl_agenteiniz_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("AGENTE_FINE"))
                   {
                     valore = txt_vett.get ("agentefine").getText () + " - " + lbl_agentefine_des.getText ();
                   }
                   else if (param.equalsIgnoreCase ("PRINTRAGGR"))
                   {
                     valore = cmb_vett.get ("printraggr").getSelectedItem ().toString ();
                   }
                   else if (param.equalsIgnoreCase ("PRINTORDER"))
                   {
                     // PRINTORDER prints the text of the selected item, not its index.
                     valore = cmb_vett.get ("printorder").getSelectedItem ().toString ();
                   }
                   else if (CT_TOTALS.containsKey (param))
                   {
                     valore = CT_TOTALS.get (param).toString ();
                   }
                   else if (param.equalsIgnoreCase ("RIGACORPOPROG"))
                   {
                     // RIGACORPOPROG prints the running row counter export.cur_row.
                     valore = String.valueOf (export.cur_row);
                   }
                   else if (CC_TOTALS.containsKey (param))
                   {
                     valore = CC_TOTALS.get (param).toString ();
                   }
                   else if (CR_TOTALS.containsKey (param))
                   {
                     valore = CR_TOTALS.get (param).toString ();
                   }
                   else if (CF_TOTALS.containsKey (param))
                   {
                     valore = CF_TOTALS.get (param).toString ();
                 }
               }
              else //dati a video
                   valore = ConvColumn.convIntValues (param,export.rs_dati.getString (param));

              // coordi_type 1 goes to vettdf and every other type to vettdc.
              if (rs_coordi.getInt ("coordi_type") == 1)
                export.vettdf.put (param,valore);
              else
                export.vettdc.put (param,valore);
            }
            rs_coordi.next ();
          }
        }
        catch (SQLException e) { Globs.gest_errore (context,e,true,false); }
      }

      //setta il messaggio del thread
      //------------------------------------------------------------
      public void setMessage (int mode,String str)
      {
        // Modes 0 to 2 write to the three progress message slots, mode 3 closes the progress bar,
        // and any other mode does nothing.
        switch (mode)
        {
          //messaggio a video
          case 0: { baseform.progress.setmex (0,str); } break;
          case 1: { baseform.progress.setmex (1,str); } break;
          case 2: { baseform.progress.setmex (2,str); } break;
          //fine del thread
          case 3: { baseform.progress.finish ();   } break;
        }
      }
    }
    //termina la classe myTask

    //======================================================
    //stampo il tutto
    //======================================================
    if (!checkDati ()) //check obbligatorietà di alcuni reports
      return false;

    //gestione documento
    this.export = new Print_Export (null,context,gl);
    // settaGenerali receives the layout code, the program name and the destination; false aborts
    // before any file or task exists.
    if (!export.settaGenerali (baseform.getToolBar ().coordi_code,this.gl.applic,destin))
      return false;

    //dati per la mail
    MyHashMap mailvalues = new MyHashMap ();
    // Gets the whatsapparc_ recipient keys only for a single-clifor run with a usable phone
    // number; the text key is set whenever PRINTYPE is not MAILDOCS.
    MyHashMap wavalues = new MyHashMap ();
    // Recipient, subject and text are gathered only when PRINTYPE is not MAILDOCS; otherwise both
    // maps reach settaFile empty.
    if (!export.PRINTYPE.equals ("MAILDOCS"))
    {
      try
      {
        //test (spedisce il documento se solo su un cliente)
        if (!txt_vett.get ("clifor_iniz").getInt ().equals (Globs.DEF_INT))
        {
          // A recipient is picked only when clifor_iniz is set and equals clifor_fine; a range of
          // codes leaves the recipient entries out.
          if (txt_vett.get ("clifor_iniz").getInt ().equals (txt_vett.get ("clifor_fine").getInt ()))
          {
            //estrae il cliente
            ResultSet clifor = Clifor.findrecord (conn,Clifor.TYPE_CLI,txt_vett.get ("clifor_iniz").getInt ());
            // A code with no record leaves the recipient entries unset while the default subject
            // and text still apply.
            if (clifor != null)
            {
              //imposta la mail del destinatario
              if (!clifor.getString ("clifor_email_gen").isEmpty ())
              {
                //destinatario della mail
                ArrayList<String> dest = new ArrayList<> ();
                // Only clifor_email_gen is used, as a one-element destination list under
                // SendEmail.DESTIN_A.
                dest.add (clifor.getString ("clifor_email_gen"));
                mailvalues.put (SendEmail.DESTIN_A,dest);
              }

              //invio del whatsapp
              ArrayList<MyHashMap> vett_dest = new ArrayList<> ();
              MyHashMap values = null;
              // clifor_telefono_3 is tried first; clifor_telefono_4 only when the list is still
              // empty, so at most one number goes into vett_dest, formatted by formatNumberSMS.
              if (!Globs.checkNullEmpty (clifor.getString ("clifor_telefono_3")) && Globs.checkNumberSMS (clifor.getString ("clifor_telefono_3")))
              {
                values = new MyHashMap ();
                values.put ("destdes",clifor.getString ("clifor_ragsoc"));
                values.put ("destval",Globs.formatNumberSMS (clifor.getString ("clifor_telefono_3")));
                vett_dest.add (values);
              }
              if (vett_dest.isEmpty () && !Globs.checkNullEmpty (clifor.getString ("clifor_telefono_4")) && Globs.checkNumberSMS (clifor.getString ("clifor_telefono_4")))
              {
                values = new MyHashMap ();
                values.put ("destdes",clifor.getString ("clifor_ragsoc"));
                values.put ("destval",Globs.formatNumberSMS (clifor.getString ("clifor_telefono_4")));
                vett_dest.add (values);
              }

              //setta i numeri di telefoni nel vettore whatsapp
              if (!vett_dest.isEmpty ())
              {
                // The number list is stored with the clifor type and code read from the same
                // record.
                wavalues.put ("whatsapparc_numdest",vett_dest);
                wavalues.put ("whatsapparc_clifortype",clifor.getInt ("clifor_codetype"));
                wavalues.put ("whatsapparc_cliforcode",clifor.getInt ("clifor_code"));
              }
              // The record is closed once every field needed has been read from it.
              clifor.close ();
            }
          }
        }

        //oggetto di default
        mailvalues.put (SendEmail.OGGETTO,"Invio documenti");
        //testo di default (contenuto nella mail e per il Whtasapp)
        mailvalues.put (SendEmail.TESTO,"Spett.le ditta,\n\nLa presente per inviarLe i documenti in allegato.\n\nDistinti saluti.\n");

        //altrimenti setta l'oggetto della mail
        ResultSet commen = Commen.findrecord (conn,null,6,gl.applic);
        // A commen record replaces the default subject and text only with non-empty values; an
        // empty field keeps the default.
        if (commen != null)
        {
          //imposta l'oggetto predefinito
          if (!commen.getString ("commen_descript").isEmpty ())
            mailvalues.put (SendEmail.OGGETTO,commen.getString ("commen_descript"));

          //imposta il testo predefinito
          if (!commen.getString ("commen_testo").isEmpty ())
            mailvalues.put (SendEmail.TESTO,commen.getString ("commen_testo"));
          // The text stored in mailvalues at this point, default or from commen, is copied to
          // whatsapparc_testo next.
          commen.close ();
        }

        //testo whatsapp (uguale al testo della mail)
        wavalues.put ("whatsapparc_testo",mailvalues.getString (SendEmail.TESTO));
      }
      catch (SQLException e) { Globs.gest_errore (context,e,true,false); }
    }

    //setta il file di stampa del report
    if (!export.settaFile (null,null,true,null,mailvalues,wavalues))
      return false;

    //inizia il task di stampa
    baseform.progress.init (0,100,0,true);
    // The task reads coordi_code from the toolbar now and is started later on the event thread;
    // stampa returns true at once, and the outcome reaches the user through end_doc in done.
    final MyTask taskprint = new MyTask ();
    SwingUtilities.invokeLater (new Runnable()
    { @Override public void run ()
      {
        // execute hands doInBackground to a worker thread, so the query and the writing happen off
        // the event thread.
        taskprint.execute ();
      }
    });

    //ritorna di caricamento avvenuto con successo
    return true;
  }

  @Override
  public void initialize() {
    // Lis_Form gets a TBListener for its toolbar buttons; every tab and panel below hangs off
    // baseform, so it must exist first.
    baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
    // The tabbed pane fills the Center of panel_dati; settaeventi attaches its change listener and
    // settaPredef removes one of its tabs.
    baseform.tabbedpane   = new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false ,false);
    // idxtab numbers the tabs 0, 1 and 2 in creation order, the indexes panel_tabs.get uses below
    // and the one settaPredef removes by index.
    int idxtab = 0;
    baseform.creapaneltabs(idxtab++,null,"Filtri generali");
    baseform.creapaneltabs(idxtab++,null,"Filtri prodotti");
    baseform.creapaneltabs(idxtab++,null,"Filtri soggetto");
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
    // The Tipo operazione combo sits on panel_corpo, outside the tabs, so removing a tab leaves it
    // in place.
    pnl_vett.put("tipostampa",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,20,"Tipo operazione",2,null));
    cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS));
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_conti",new MyPanel(panel_dati_tab0,null,"Conti"));
    pnl_vett.get("pnl_conti").setLayout(new BoxLayout(pnl_vett.get("pnl_conti"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("contoiniz",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("contoiniz",new MyLabel(pnl_vett.get("contoiniz"),1,17,"Dal Codice Conto",null,null));
    // The multi-select button sits beside the start field and adds a list condition to WHERE
    // through getFilterWhere in setta_filtri.
    btn_vett.put("conto_lis",new MyButton(pnl_vett.get("contoiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    ListParams lp = new ListParams("orotescnt");
    // The key conto_lis given to setFilterQuery is the same key the button has in btn_vett.
    btn_vett.get("conto_lis").setFilterQuery(conn,gl,lp,"orotescnt","conto_lis");
    txt_vett.put("contoiniz",new MyTextField(pnl_vett.get("contoiniz"),10,"W010",null));
    btn_vett.put("contoiniz",new MyButton(pnl_vett.get("contoiniz"),0,0,null,null,"Lista Conti Tesoro",10));
    // lbl_contoiniz_des is filled by settaText and printed by setta_dati for CODE2_INIZ_DES.
    lbl_contoiniz_des = new MyLabel(pnl_vett.get("contoiniz"),1,40,"",null,Globs.LBL_BORD_1);


    pnl_vett.put("contofine",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("contofine",new MyLabel(pnl_vett.get("contofine"),1,17,"Al Codice Conto",null,null));
    btn_vett.put("conto_clr",new MyButton(pnl_vett.get("contofine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("contofine",new MyTextField(pnl_vett.get("contofine"),10,"W010",null));
    btn_vett.put("contofine",new MyButton(pnl_vett.get("contofine"),0,0,null,null,"Lista Conti Tesoro",10));
    lbl_contofine_des = new MyLabel(pnl_vett.get("contofine"),1,40,"",null,Globs.LBL_BORD_1);

    // The clear button empties both conto fields; the other four slots are null because this range
    // has no further fields.
    btn_vett.get("conto_clr").setFilterClear(context,txt_vett.get("contoiniz"),txt_vett.get("contofine"),null,null,null,null);
    
    // The start date and start operation number share one row panel; setta_filtri reads them as
    // separate ranges.
    pnl_vett.put("pnl_operiniz",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("operdateiniz",new MyPanel(pnl_vett.get("pnl_operiniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("operdateiniz",new MyLabel(pnl_vett.get("operdateiniz"),1,20,"Dalla data",null,null));
    txt_vett.put("operdateiniz",new MyTextField(pnl_vett.get("operdateiniz"),10,"date",null));
    pnl_vett.put("opernuminiz",new MyPanel(pnl_vett.get("pnl_operiniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("opernuminiz",new MyLabel(pnl_vett.get("opernuminiz"),1,15,"Numero Operazione",4,null));
    // opernuminiz is read through getInt, where 0 means no lower bound on oromovcnt_numoperaz.
    txt_vett.put("opernuminiz",new MyTextField(pnl_vett.get("opernuminiz"),10,"N006",null));
    btn_vett.put("btn_operiniz",new MyButton(pnl_vett.get("pnl_operiniz"),0,0,null,null,"Lista",0));

    pnl_vett.put("pnl_operfine",new MyPanel(pnl_vett.get("pnl_conti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    pnl_vett.put("operdatefine",new MyPanel(pnl_vett.get("pnl_operfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("operdatefine",new MyLabel(pnl_vett.get("operdatefine"),1,20,"Alla data",null,null));
    txt_vett.put("operdatefine",new MyTextField(pnl_vett.get("operdatefine"),10,"date",null));
    pnl_vett.put("opernumfine",new MyPanel(pnl_vett.get("pnl_operfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("opernumfine",new MyLabel(pnl_vett.get("opernumfine"),1,15,"Numero Operazione",4,null));
    txt_vett.put("opernumfine",new MyTextField(pnl_vett.get("opernumfine"),10,"N006",null));
    btn_vett.put("btn_operfine",new MyButton(pnl_vett.get("pnl_operfine"),0,0,null,null,"Lista",0));

    pnl_vett.put("pnl_agente",new MyPanel(panel_dati_tab0,null,"Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"),1,17,"Dall' agente",null,null));
    btn_vett.put("agente_lis",new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
    txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
    btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"),1,17,"All' agente",null,null));
    btn_vett.put("agente_clr",new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
    btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,40,"",null,Globs.LBL_BORD_1);

    btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
    pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("typesogg",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("typesogg",new MyLabel(pnl_vett.get("typesogg"),1,20,"Intestatario documento",null,null));
    // The combo stays in cmb_vett after its panel is hidden below, so setClifor and settaStato
    // still read and set it.
    cmb_vett.put("typesogg",new MyComboBox(pnl_vett.get("typesogg"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));
    pnl_vett.get("typesogg").setVisible(false);
    
    pnl_vett.put("clifor_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,17,"Dal codice",null,null));
    btn_vett.put("clifor_lis",new MyButton(pnl_vett.get("clifor_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    lp = new ListParams("clifor");
    // The clifor list starts restricted to Clifor.TYPE_CLI; setClifor later rewrites this filter
    // on the button.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    // clifor_iniz is read by setta_filtri and stampa through getInt, and its integer value is what
    // settaText tracks in SAVE_CLIFORINIZ.
    txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N007",null));
    btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista soggetti",10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,40,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("clifor_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,17,"Al codice",null,null));
    btn_vett.put("clifor_clr",new MyButton(pnl_vett.get("clifor_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N007",null));
    btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista soggetti",10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,40,"",null,Globs.LBL_BORD_1);

    btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);
    pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_parametri_0",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_0").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_0"), BoxLayout.LINE_AXIS));
    // panel_provvig is hidden for tipostampa index 0 and shown for index 1 by settaPredef.
    pnl_vett.put("panel_provvig",new MyPanel(pnl_vett.get("pnl_parametri_0"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("provv_taxmese",new MyLabel(pnl_vett.get("panel_provvig"),1,20,"Tasso Mensile (%)",2,null));
    // provv_taxmese is the monthly rate in percent that the print task divides by 100 when
    // computing CF_PROVVTOTAL.
    txt_vett.put("provv_taxmese",new MyTextField(pnl_vett.get("panel_provvig"),10,"N004.N002",null));
    lbl_vett.put("provv_prezmed",new MyLabel(pnl_vett.get("panel_provvig"),1,20,"Prezzo Medio",4,null));
    // provv_prezmed multiplies the summed grams to give the gross figure the monthly rate applies
    // to.
    txt_vett.put("provv_prezmed",new MyTextField(pnl_vett.get("panel_provvig"),10,"N005.N003",null));

    pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
    pnl_vett.put("print_analsint",new MyPanel(pnl_vett.get("pnl_parametri_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("print_analsint",new MyLabel(pnl_vett.get("print_analsint"),1,20,"Stampa analitica / sintetica",2,null));
    // print_analsint index 0 is the analitico mode and index 1 the sintetico mode in the print
    // task.
    cmb_vett.put("print_analsint",new MyComboBox(pnl_vett.get("print_analsint"),15,GlobsBase.STANALSINT_ITEMS,false));

    pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
    pnl_vett.put("typeconto",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("typeconto",new MyLabel(pnl_vett.get("typeconto"),1,20,"Tipo di Conto",null,null));
    // The typeconto item indexes map to orotescnt_tipoconto values in setta_filtri; index 0 adds
    // no condition.
    cmb_vett.put("typeconto",new MyComboBox(pnl_vett.get("typeconto"),25,GlobsOro.TIPOCONTO_ITEMS2,false));

    pnl_vett.put("pnl_parametri_3",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_parametri_4",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));
    pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_4"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",2,null));
    // Its only item comes from ORDERBY_ITEMS, and getOrderByCol turns index 0 into the ORDER BY
    // list.
    cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
    
    pnl_vett.put("pnl_parametri_5",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
    pnl_vett.get("pnl_parametri_5").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_5"), BoxLayout.LINE_AXIS));
    pnl_vett.put("codlis",new MyPanel(pnl_vett.get("pnl_parametri_5"),new FlowLayout(FlowLayout.LEFT,  5,2),null));
    lbl_vett.put("codlis",new MyLabel(pnl_vett.get("codlis"),1,20,"Codice listino",2,null));
    txt_vett.put("codlis",new MyTextField(pnl_vett.get("codlis"),10,"W010",null));
    btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"),0,0,null,null,"Lista",10));
    lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"),1,40,"",null,Globs.LBL_BORD_1);
    // Filtro sul listino nascosto
    pnl_vett.get("codlis").setVisible(false);
    // Tab 1 holds the product filters; settaPredef removes this tab for both report types.
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1,null,null));
    pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_prodotti",new MyPanel(pnl_vett.get("filtriprod"),null,"Prodotti"));
    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

    // codepro ranges use movmag_codepro in setta_filtri, and only when both description fields are
    // empty.
    pnl_vett.put("codepro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codepro_iniz",new MyLabel(pnl_vett.get("codepro_iniz"),1,20,"Dal codice",null,null));
    txt_vett.put("codepro_iniz",new MyTextField(pnl_vett.get("codepro_iniz"),20,"W025",null));
    btn_vett.put("codepro_iniz",new MyButton(pnl_vett.get("codepro_iniz"),0,0,null,null,"Lista prodotti",10));
    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"),1,40,"",null,null);

    pnl_vett.put("codepro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codepro_fine",new MyLabel(pnl_vett.get("codepro_fine"),1,20,"Al codice",null,null));
    txt_vett.put("codepro_fine",new MyTextField(pnl_vett.get("codepro_fine"),20,"W025",null));
    btn_vett.put("codepro_fine",new MyButton(pnl_vett.get("codepro_fine"),0,0,null,null,"Lista prodotti",10));
    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"),1,40,"",null,null);

    // The description fields have no description label and no settaText lookup; setta_filtri
    // compares their text directly with movmag_descpro.
    pnl_vett.put("descpro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("descpro_iniz",new MyLabel(pnl_vett.get("descpro_iniz"),1,20,"Dalla descrizione prodotto",null,null));
    txt_vett.put("descpro_iniz",new MyTextField(pnl_vett.get("descpro_iniz"),40,"W080",null));
    btn_vett.put("descpro_iniz",new MyButton(pnl_vett.get("descpro_iniz"),0,0,null,null,"Lista prodotti",10));

    pnl_vett.put("descpro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"),new FlowLayout(FlowLayout.LEFT,5,5),null));
    lbl_vett.put("descpro_fine",new MyLabel(pnl_vett.get("descpro_fine"),1,20,"Alla descrizione prodotto",null,null));
    txt_vett.put("descpro_fine",new MyTextField(pnl_vett.get("descpro_fine"),40,"W080",null));
    btn_vett.put("descpro_fine",new MyButton(pnl_vett.get("descpro_fine"),0,0,null,null,"Lista prodotti",10));

    pnl_vett.put("pnl_deplot",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_deplot").setLayout(new BoxLayout(pnl_vett.get("pnl_deplot"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_deposito",new MyPanel(pnl_vett.get("pnl_deplot"),null,"Deposito"));
    pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("codedep_iniz",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codedep_iniz",new MyLabel(pnl_vett.get("codedep_iniz"),1,20,"Dal codice",null,null));
    txt_vett.put("codedep_iniz",new MyTextField(pnl_vett.get("codedep_iniz"),10,"W010",null));
    btn_vett.put("codedep_iniz",new MyButton(pnl_vett.get("codedep_iniz"),0,0,null,null,"Lista depositi",10));
    lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"),1,60,"",null,null);

    pnl_vett.put("codedep_fine",new MyPanel(pnl_vett.get("pnl_deposito"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codedep_fine",new MyLabel(pnl_vett.get("codedep_fine"),1,20,"Al codice",null,null));
    txt_vett.put("codedep_fine",new MyTextField(pnl_vett.get("codedep_fine"),10,"W010",null));
    btn_vett.put("codedep_fine",new MyButton(pnl_vett.get("codedep_fine"),0,0,null,null,"Lista depositi",10));
    lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"),1,60,"",null,null);

    pnl_vett.put("pnl_lotto",new MyPanel(pnl_vett.get("pnl_deplot"),null,"Lotto"));
    pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));

    // Lot fields have no description label; setta_filtri compares their text with movmag_numlotto.
    pnl_vett.put("lotto_iniz",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("lotto_iniz",new MyLabel(pnl_vett.get("lotto_iniz"),1,10,"Dal codice",null,null));
    txt_vett.put("lotto_iniz",new MyTextField(pnl_vett.get("lotto_iniz"),20,"W020",null));
    btn_vett.put("lotto_iniz",new MyButton(pnl_vett.get("lotto_iniz"),0,0,null,null,"Lista lotti",10));

    pnl_vett.put("lotto_fine",new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("lotto_fine",new MyLabel(pnl_vett.get("lotto_fine"),1,10,"Al codice",null,null));
    txt_vett.put("lotto_fine",new MyTextField(pnl_vett.get("lotto_fine"),20,"W020",null));
    btn_vett.put("lotto_fine",new MyButton(pnl_vett.get("lotto_fine"),0,0,null,null,"Lista lotti",10));

    pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
    // The three product category panels sit side by side on one LINE_AXIS row.
    pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1 Prodotto"));
    pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"),1,15,"Dalla categoria",null,null));
    txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"),10,"W010",null));
    btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"),1,15,"Alla categoria",null,null));
    txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"),10,"W010",null));
    btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0,0,null,null,"Lista",10));
    lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    
    pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2 Prodotto"));
    pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"),1,15,"Dalla categoria",null,null));
    txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"),10,"W010",null));
    btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"),1,15,"Alla categoria",null,null));
    txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"),10,"W010",null));
    btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0,0,null,null,"Lista",10));
    lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 3 Prodotto"));
    pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"),1,15,"Dalla categoria",null,null));
    txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"),10,"W010",null));
    btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0,0,null,null,"Lista",10));
    lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"),1,15,"Alla categoria",null,null));
    txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"),10,"W010",null));
    btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0,0,null,null,"Lista",10));
    lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Gruppo Prodotto"));
    pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,15,"Dal gruppo",null,null));
    txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"),10,"W010",null));
    btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,15,"Al gruppo",null,null));
    txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"),10,"W010",null));
    btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
    
    pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 1"));
    pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));

    // The fornabit ranges are wired to Clifor with TYPE_FOR in settaeventi and settaText.
    pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"),10,"W010",null));
    btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0,0,null,null,"Lista",10));
    lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"),1,15,"Al codice",null,null));
    txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"),10,"W010",null));
    btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0,0,null,null,"Lista",10));
    lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 2"));
    pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"),10,"W010",null));
    btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0,0,null,null,"Lista",10));
    lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"),1,15,"Al codice",null,null));
    txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"),10,"W010",null));
    btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0,0,null,null,"Lista",10));
    lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella degli Sconti"));
    pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

    // The sconto lookups in settaeventi bind these fields to the tabscon_codepro column with
    // TYPEDESC_PRO.
    pnl_vett.put("sconto_pro_iniz",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("sconto_pro_iniz",new MyLabel(pnl_vett.get("sconto_pro_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("sconto_pro_iniz",new MyTextField(pnl_vett.get("sconto_pro_iniz"),10,"W010",null));
    btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("sconto_pro_fine",new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("sconto_pro_fine",new MyLabel(pnl_vett.get("sconto_pro_fine"),1,15,"Al codice",null,null));
    txt_vett.put("sconto_pro_fine",new MyTextField(pnl_vett.get("sconto_pro_fine"),10,"W010",null));
    btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0,0,null,null,"Lista",10));
    lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella delle Provvigioni"));
    pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

    // The provvigione lookups bind these fields to tabprovv_codepro with TYPEDESC_PRO.
    pnl_vett.put("provv_pro_iniz",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("provv_pro_iniz",new MyLabel(pnl_vett.get("provv_pro_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("provv_pro_iniz",new MyTextField(pnl_vett.get("provv_pro_iniz"),10,"W010",null));
    btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("provv_pro_fine",new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("provv_pro_fine",new MyLabel(pnl_vett.get("provv_pro_fine"),1,15,"Al codice",null,null));
    txt_vett.put("provv_pro_fine",new MyTextField(pnl_vett.get("provv_pro_fine"),10,"W010",null));
    btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0,0,null,null,"Lista",10));
    lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod"),null,null));
    pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_codiva_pro",new MyPanel(pnl_vett.get("pnl_codiva_prod"),null,"Codice Iva"));
    pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

    // VAT codes get their description from Tabiva when focus leaves the field.
    pnl_vett.put("codiva_pro_iniz",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codiva_pro_iniz",new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,15,"Dal codice",null,null));
    txt_vett.put("codiva_pro_iniz",new MyTextField(pnl_vett.get("codiva_pro_iniz"),10,"W010",null));
    btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0,0,null,null,"Lista",10));
    lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("codiva_pro_fine",new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("codiva_pro_fine",new MyLabel(pnl_vett.get("codiva_pro_fine"),1,15,"Al codice",null,null));
    txt_vett.put("codiva_pro_fine",new MyTextField(pnl_vett.get("codiva_pro_fine"),10,"W010",null));
    btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0,0,null,null,"Lista",10));
    lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"),1,30,"",null,Globs.LBL_BORD_1);
    // Tab 2 holds the soggetto filters, which setta_filtri maps onto clifor_ columns.
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));

    pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab2,null,null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

    // The panel title uses DESC_CLIFOR as it stands while initialize runs, before setClifor first
    // changes it.
    pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_1_lis",new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The category popups read catclifor; setta_filtri matches their codes to clifor_categ_1 and
    // clifor_categ_2.
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null, "catclifor", "categ_1_lis");
    txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
    btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_1_clr",new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
    btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
    btn_vett.put("categ_2_lis",new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null, "catclifor", "categ_2_lis");
    txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
    btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
    btn_vett.put("categ_2_clr",new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
    btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);

    pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
    
    pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_1_lis",new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The group popups read grpclifor; setta_filtri matches their codes to clifor_gruppo_1 and
    // clifor_gruppo_2.
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null, "grpclifor", "gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
    btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_1_clr",new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
    btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);
    
    pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
    btn_vett.put("gruppo_2_lis",new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null, "grpclifor", "gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
    btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
    btn_vett.put("gruppo_2_clr",new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
    btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);

    pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_1_lis",new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // Both zone popups read tabzone, though they filter different clifor columns.
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null, "tabzone", "zona_1_lis");
    txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
    btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_1_clr",new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
    btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
    btn_vett.put("zona_2_lis",new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null, "tabzone", "zona_2_lis");
    txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
    btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
    btn_vett.put("zona_2_clr",new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
    btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);

    pnl_vett.put("pnl_pagdest",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_pagdest").setLayout(new BoxLayout(pnl_vett.get("pnl_pagdest"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_pagdest"),null,"Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pagaminiz",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
    btn_vett.put("pagam_lis",new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The payment popup reads tabpag and is matched to clifor_codpag.
    btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null, "tabpag", "pagam_lis");
    txt_vett.put("pagaminiz",new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
    btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("pagamfine",new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
    btn_vett.put("pagam_clr",new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("pagamfine",new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
    btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);

    pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_pagdest"),null,"Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("destin_1_iniz",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_iniz",new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
    btn_vett.put("destin_1_lis",new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    lp = new ListParams("varind");
    // The destination list starts with the varind_type = -1 condition, the same one settaText sets
    // while the clifor start and end codes differ; settaText replaces it once the two match.
    lp.WHERE = " @AND varind_type = -1";
    btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp, "varind", "destin_1_lis");
    txt_vett.put("destin_1_iniz",new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
    btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("destin_1_fine",new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("destin_1_fine",new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
    btn_vett.put("destin_1_clr",new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("destin_1_fine",new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
    btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"),null,null));
    pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

    pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("vettore_1_iniz",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_iniz",new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_1_lis",new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    // The carrier popups use Globs.DB.CONN_DBGEN instead of conn, matching the connection-free
    // Tabvett lookups.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null, "tabvett", "vettore_1_lis");
    txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
    btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_1_fine",new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_1_fine",new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_1_clr",new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
    btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);

    pnl_vett.put("pnl_vettore_2",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("vettore_2_iniz",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_iniz",new MyLabel(pnl_vett.get("vettore_2_iniz"),1,15,"Dal vettore",null,null));
    btn_vett.put("vettore_2_lis",new MyButton(pnl_vett.get("vettore_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null, "tabvett", "vettore_2_lis");
    txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
    btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("vettore_2_fine",new MyPanel(pnl_vett.get("pnl_vettore_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("vettore_2_fine",new MyLabel(pnl_vett.get("vettore_2_fine"),1,15,"Al vettore",null,null));
    btn_vett.put("vettore_2_clr",new MyButton(pnl_vett.get("vettore_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
    txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
    btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);
  }

  
  @Override
  public void finalize() {
    // Does nothing while the toolbar's exit button is disabled, so closing depends on that
    // button's state.
    if (! baseform.getToolBar().btntb_exit.isEnabled()) return;
    System.out.println("Uscita "+gl.applic);
    // A form shown in a JDialog disposes that dialog; otherwise it is removed from Main.tabprog.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    } else { 
      Main.tabprog.remove(context);
    }
    // Toolbar cleanup runs while baseform is still set, and the connection is released before
    // context and baseform are cleared.
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn,false);
    context = null;
    baseform = null;
  }
}
