package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Map;
import program.db.Database;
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
import program.globs.componenti.mytableinput.MyTableInput;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.generali.Valute;
import java.util.ArrayList;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import java.sql.Statement;
import program.db.DatabaseActions;
import program.base.GlobsBase;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import program.vari.Main;
import javax.swing.table.AbstractTableModel;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.componenti.MyCheckBox;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

public class mag2600 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form, to every DatabaseActions built for listin, to Listin.lista
	 * and to the ListParams of the column-selection table.
	 */
	private String                       progname         = "mag2600";

	/*
	 * Gestione Data Base
	 */
	public Connection conn = null;
	/**
	 * Writing connection for one generation or print run, opened inside each worker with the
	 * Database.DBUSER_ROOT credentials and closed in that worker's done(). Every listin insert,
	 * the commit and the rollback of a run, and the temporary table made for printing use this
	 * connection, while conn serves the lookups of the form.
	 */
	private Connection conn_agglis = null;

	/*
	 * Listener
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent evt) {}
		@Override
		public void focusLost(FocusEvent evt) {
			// Passing the component that lost focus makes settaText refresh only the description
			// bound to that field, and only when MyTextField reports that its text changed; the
			// listinnew_code block inside settaText still runs on every call.
			settaText(evt.getComponent());
		}
	}
	/**
	 * One shared instance, handed to baseform.setDatiFocus at the start of settaeventi so that
	 * every data field reports focus loss to settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/*
	 * Variabili globali
	 */
	private String WHERE = null;
   /**
    * Subject type chosen in movmag_typesogg. It is null when index 0 (all subjects) is selected;
    * otherwise it is the combo index minus one, so 0, 1 or 2. setType writes it, and settaStato,
    * settaText, setta_filtri_orig, the clifor buttons and TBListener read it to decide whether the
    * customer/supplier range applies.
    */
   private Integer TESDOC_TYPE = null;
	/**
	 * Date and time of the current run in database format, set once at the start of
	 * calcola_listino so that every row of one run compares its validity dates with the same
	 * moment in scrivi_listin_vett.
	 */
	private String currdate = null;
	
	/*
	 * Componenti grafiche
	 */
	private MyTableInput tablerifprez = null;
	/**
	 * Arrow buttons that move the selected row of tablerifprez up or down. The row order is the
	 * priority order in which getValUnit looks for a stock price.
	 */
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	// Variabili tabella per la selezione dei campi da modificare
	private MyTableInput tableinput = null;
	/**
	 * Model behind tableinput. addRows fills one row per non-key column of listin, and each row
	 * holds column_sel, tabtit_namecol and tabtit_descript; isColumnSelected and initListinRow
	 * read those flags during a copy.
	 */
	private MyTableInputModel tableinput_model = null;

	// Etichette delle descrizioni
	private MyLabel lbl_codedep_des = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_listinorig_des = null;
	private MyLabel lbl_listinorig_clifor_des = null;
	private MyLabel lbl_listinnew_clifor_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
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
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;

	/**
	 * Operation choices; the selected index, 0 to 4, is what checkDati, setta_filtri_orig,
	 * calcola_listino and scrivi_listin_vett switch on, so the entries must keep this order.
	 */
	private String[] TIPOSTAMPA_ITEMS = {
		"Creazione listino da altro listino" //$NON-NLS-1$
	  , "Creazione listino da prodotti" //$NON-NLS-1$
	  , "Creazione listino da giacenze" //$NON-NLS-1$
	  , "Creazione listino da documenti" //$NON-NLS-1$
	  , "Modifica Prezzi dei Listini"}; //$NON-NLS-1$
	  
	/**
	 * Index 0 and index 1 map to the two ORDER BY clauses returned by getOrderByCol.
	 */
	private String[] ORDERBY_ITEMS = {
		"Codice prodotto" //$NON-NLS-1$
	  , "Descrizione prodotto"}; //$NON-NLS-1$

	/**
	 * Shared by the base price combo and the four discount combos. scrivi_listin_vett applies
	 * index 1 as a percentage change, 2 as an added amount, 3 as a divisor and 4 as a fixed value;
	 * index 0 changes nothing.
	 */
	private String[] MODPREZZ_ITEMS = {
		"Nessuna modifica" //$NON-NLS-1$
	  , "Percentuale variazione" //$NON-NLS-1$
	  , "Importo variazione" //$NON-NLS-1$
	  , "Rapporto divisore" //$NON-NLS-1$
	  , "Importo fisso"}; //$NON-NLS-1$

	/**
	 * Read in scrivi_listin_vett: index 1 adds the product VAT rate to the base price, index 2
	 * removes it through GlobsBase.scorporo, and index 0 leaves the price as it is.
	 */
	private String[] GESTIVA_ITEMS = {
		"Nessuna modifica" //$NON-NLS-1$
	  , "Aggiungi IVA Articolo" //$NON-NLS-1$
	  , "Scorpora IVA Articolo"}; //$NON-NLS-1$

	/*
	 * Istanziamento oggetti.
	 */
	public Lis_Form baseform = null;
	/**
	 * A new instance is created by each stampa call and shared with its worker, which fills
	 * rs_dati, cur_row and the vettdf/vettdc value maps and finally calls end_doc.
	 */
	private Print_Export export = null;


	/*
	 * Costruttore del Form con parametri.
	 */
	public mag2600(Gest_Lancio gl, String param) {
		
		/*
		 * Connessione al Data Base
		 */
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the constructor returns at once, so initialize, the listeners and
		// the defaults are never set up and the form stays empty.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		/*
		 * Carica i parametri generali
		 */
		this.gl = gl;
		
		/*
		 * Settaggio colori
		 */
		gc = new Gest_Color(gl.applic);

		/*
		 * Settaggio componenti
		 */
		initialize();
		// Colours are applied only after initialize, because Gest_Color needs the components to
		// exist.
		gc.setComponents(this);
		// settaeventi reads baseform and the components created by initialize; settaPredef runs
		// after it and fills the defaults and the column table.
		settaeventi();
		settaPredef();
		// The doctype combo gets its items only here, after settaeventi has attached its action
		// listener, which calls setType and then settaStato.
		GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1); //$NON-NLS-1$
	}


	/*
	 * Settaggio Predefiniti
	 */
	@Override
	public void settaPredef() {
		// The start date is the first of January of the company's management year, formed as year
		// + "-01-01"; the end date is today in display format.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01"; //$NON-NLS-1$ //$NON-NLS-2$
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		// Dates are written only into visible fields, so a hidden document filter stays empty and
		// adds no condition in setta_filtri_orig.
		if (txt_vett.get("docdateiniz").isVisible()) //$NON-NLS-1$
			txt_vett.get("docdateiniz").setMyText(docdateiniz); //$NON-NLS-1$
		if (txt_vett.get("docdatefine").isVisible()) //$NON-NLS-1$
			txt_vett.get("docdatefine").setMyText(docdatefine); //$NON-NLS-1$

		tablerifprez.getStdModel().init();
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// settacampi with MODE_NOPRINT applies the open mode through baseform; it then runs
		// settaStato and settaText(null), which refresh the enabled states and every description
		// label.
		settacampi(Globs.MODE_NOPRINT, true);
		// Any operation other than copying from a price list hides the exclude-zero-price panel;
		// of the four readers, only calcola_listino_listin reads that checkbox.
		if (cmb_vett.get("tipostampa").getSelectedIndex() > 0) //$NON-NLS-1$
			Globs.setPanelCompVisible(pnl_vett.get("esclzeroprez"), false); //$NON-NLS-1$

		// Rebuilds the column-selection list from the listin schema, and each row takes its tick
		// from the Select all checkbox.
		tableinput_model.addRows();
	} // fine settaPredef

	/*
	 * Ritorna la stringa per ORDER BY delle colonne
	 * corrispondenti alle colonne selezionate.
	 */
	public String getOrderByCol() {
		// When the combo has no selection its index is -1, neither branch runs, and the caller
		// gets an empty string as the order-by argument for Coordi.getQuery.
		String col = ""; //$NON-NLS-1$

		if (cmb_vett.get("printorder").getSelectedIndex() == 0) { //$NON-NLS-1$
			col = "anapro_code ASC"; //$NON-NLS-1$
		}
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) { //$NON-NLS-1$
			col = "anapro_descript ASC"; //$NON-NLS-1$
		}

		return col;

	} // fine getOrderByCol

	/*
	 * Imposta il tipo soggetto e i filtri di ricerca
	 * dei clienti/fornitori e dei codici documento.
	 */
	public void setType() {
		/*
		 * Gestione tipo documento
		 */
		if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 0) { //$NON-NLS-1$
			// Index 0 means all subjects: the subject type is cleared and the customer/supplier
			// multi-select is limited to clifor_codetype = -1.
			TESDOC_TYPE = null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1"); //$NON-NLS-1$ 
		}
		else if (cmb_vett.get("movmag_typesogg").getSelectedIndex()-1 == 0) { //$NON-NLS-1$
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE); //$NON-NLS-1$
		} 
		else if (cmb_vett.get("movmag_typesogg").getSelectedIndex()-1 == 1) { //$NON-NLS-1$
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE); //$NON-NLS-1$ 
		}
		else if (cmb_vett.get("movmag_typesogg").getSelectedIndex()-1 == 2) { //$NON-NLS-1$
			// Type 2 keeps the same -1 restriction as the all-subjects case, and settaStato
			// disables the customer/supplier range for it.
			TESDOC_TYPE = 2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1"); //$NON-NLS-1$ 			
		}

		/*
		 * Gestione caricamento codice documento
		 */
		btn_vett.get("doccode_lis").setEnabled(true); //$NON-NLS-1$
		String where = Globs.DEF_STRING;
		
		/*
		 * Tipo logico documento
		 */
		if (TESDOC_TYPE != null) 
			where = " @AND causmag_typesogg = " + TESDOC_TYPE; //$NON-NLS-1$

		// Doctype index n > 0 restricts tabdoc_typedoc to n-1; for example, index 3 gives typedoc
		// 2. Index 0 excludes only typedoc -1. A known subject type also restricts
		// causmag_typesogg, which works because the doccode_lis list joins tabdoc to causmag in
		// initialize.
		if (cmb_vett.get("doctype").getSelectedIndex() > 0) //$NON-NLS-1$
			where = where.concat(" @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex()-1)); //$NON-NLS-1$ //$NON-NLS-2$
		else
			where = where.concat(" @AND tabdoc_typedoc <> -1"); //$NON-NLS-1$
		
		if (where != null) {
			btn_vett.get("doccode_lis").setFilterWhere(where); //$NON-NLS-1$
		}

		return;
	} // fine setType

	/*
	 * Setta lo stato di editing dei componenti.
	 */
	@Override
	public void settaStato() {
		// Stato Label
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) {
			// Every label, field, button and combo first follows baseform.stato_dati; setKeysData
			// with OPT_STATE then adjusts them, and the special cases below run last so they
			// override both steps.
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Stato TextField
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Stato Button
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Stato ComboBox
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		/*
		 * Setta lo stato (e colore) dei Component
		 */
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		/*
		 * Settaggi particolari...
		 */
		if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) {
			// With no subject type, or with type 2, the customer/supplier range and its list
			// buttons are disabled; settaText also empties both fields in that case.
			txt_vett.get("clifor_iniz").setEnabled(false); //$NON-NLS-1$
			btn_vett.get("clifor_iniz").setEnabled(false); //$NON-NLS-1$
			txt_vett.get("clifor_fine").setEnabled(false); //$NON-NLS-1$
			btn_vett.get("clifor_fine").setEnabled(false); //$NON-NLS-1$
		}

		// list. orig referenziati
		if (cmb_vett.get("listinorig_type").getSelectedIndex() == 0) {//$NON-NLS-1$
			// List type index 0 has no subject, so the subject field and its button are disabled;
			// the target list gets the same treatment just below.
			txt_vett.get("listinorig_clifor").setEnabled(false);//$NON-NLS-1$
			btn_vett.get("listinorig_clifor").setEnabled(false);//$NON-NLS-1$
		}
		// list. new referenziati
		if (cmb_vett.get("listinnew_type").getSelectedIndex() == 0) {//$NON-NLS-1$
			txt_vett.get("listinnew_clifor").setEnabled(false);//$NON-NLS-1$
			btn_vett.get("listinnew_clifor").setEnabled(false);//$NON-NLS-1$
		}

		return;
	} // fine settaStato

    /**
     * Refreshes description labels through the table lookups. A null component looks up every
     * field, while a real component looks up only itself, and only if its text changed. The
     * target-list header block and the customer/supplier clearing do not depend on the component
     * and run on every call.
     */
    public void settaText(Component comp) {
    	
        // The same test, (comp == null) or (this field and changed), guards each lookup below; the
        // last argument passed to findrecord_obj differs between start fields and end fields of a
        // range.
        if ((comp == null) || (comp.equals(txt_vett.get("giacen_codedep")) &&
          	  txt_vett.get("giacen_codedep").isTextChanged())) {
        	Tabdepos.findrecord_obj(conn,txt_vett.get("giacen_codedep"),
        			      lbl_codedep_des,Globs.DEF_STRING);
        }
    	
        if ((comp == null) || (comp.equals(txt_vett.get("doccodeiniz")) &&
            	  			   txt_vett.get("doccodeiniz").isTextChanged())) {
        	Tabdoc.findrecord_obj(conn,txt_vett.get("doccodeiniz"),
        			      lbl_doccodeiniz_des,Globs.STR_CAMPOINIZ);
        }

        if ((comp == null) || (comp.equals(txt_vett.get("doccodefine")) &&
        	                    txt_vett.get("doccodefine").isTextChanged())) {
		    Tabdoc.findrecord_obj(conn,txt_vett.get("doccodefine"),
      			      lbl_doccodefine_des,Globs.STR_CAMPOFINE);
        }

        if ((comp == null) || (comp.equals(txt_vett.get("agente_iniz")) &&
            	  			   txt_vett.get("agente_iniz").isTextChanged())) {
        	Tabage.findrecord_obj(conn,txt_vett.get("agente_iniz"),
        			      lbl_vett.get("agente_iniz"),Globs.DEF_STRING);
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("listin_valuta")) &&
        					   txt_vett.get("listin_valuta").isTextChanged())) {
        	Valute.findrecord_obj(txt_vett.get("listin_valuta"),
        			      lbl_vett.get("listin_valuta"),
        			      null,Globs.DEF_STRING);
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("listinorig_code")) &&
  			   				   txt_vett.get("listinorig_code").isTextChanged())) {
            Listin.findrecord_obj(conn,txt_vett.get("listinorig_code"),
			      lbl_listinorig_des,Globs.DEF_STRING);
        }
        
        // An existing target price list locks its header fields and loads them
        ResultSet listin = null;
        // This block runs on every call, so each focus change reads the target list again; an
        // empty code only clears the description field.
        if (!txt_vett.get("listinnew_code").getText().isEmpty()) {
	        listin = Listin.findrecord(conn,txt_vett.get("listinnew_code").getText(),
	        		           null,null,Globs.DEF_STRING);
	        if (listin != null) {
	        	Globs.setPanelCompEnabled(pnl_vett.get("pnl_listintest"),false);
	            try {
	                txt_vett.get("listinnew_desc").setText(
	                		listin.getString("listin_descript"));
	        		txt_vett.get("listin_arrotond").setText(
	        				listin.getString("listin_arrotond"));
	        		chk_vett.get("listin_lordiva").setSelected(
	        				listin.getBoolean("listin_lordiva"));
	        		chk_vett.get("listin_storico").setSelected(
	        				listin.getBoolean("listin_storico"));
	                listin.close();
	            } catch (SQLException e) {
	            }
	        } else {
	        	// A code that is not found yet re-enables the header panel, so the user can enter
	        	// the header of a new list.
	        	Globs.setPanelCompEnabled(pnl_vett.get("pnl_listintest"),true);
	        	if (!txt_vett.get("listinnew_code").getText().isEmpty() &&
	        		txt_vett.get("listin_arrotond").getText().isEmpty()) {
	        		// An empty rounding field gets 7 for a new list; checkDati later accepts any
	        		// value from 0 to 10.
	        		txt_vett.get("listin_arrotond").setText("7");
	        	}
	        }
        } else {
            txt_vett.get("listinnew_desc").setText(Globs.DEF_STRING);
        }
        
        // The customer/supplier range is looked up with TESDOC_TYPE as the clifor type; with no
        // type, or with type 2, both fields are emptied instead.
        if ((TESDOC_TYPE != null) && (TESDOC_TYPE.intValue() != 2)) {
            if ((comp == null) || (comp.equals(txt_vett.get("clifor_iniz")) &&
       	  	  			   	    txt_vett.get("clifor_iniz").isTextChanged())) {
            	Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_iniz"),
              			      lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
            }      
            if ((comp == null) || (comp.equals(txt_vett.get("clifor_fine")) &&
           		txt_vett.get("clifor_fine").isTextChanged())) {
            	Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_fine"),
            			      lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
            }
        } else {
        	txt_vett.get("clifor_iniz").setText("");
        	txt_vett.get("clifor_fine").setText("");
        }      
      
        if ((comp == null) || (comp.equals(txt_vett.get("listinorig_clifor")) &&
        							   txt_vett.get("listinorig_clifor").isTextChanged())) {
        	// The origin subject is looked up as a customer for list type 1 and as a supplier for
        	// type 2; type 0 clears both the field and its label.
        	if (cmb_vett.get("listinorig_type").getSelectedIndex() == 1) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_CLI,txt_vett.get("listinorig_clifor"),
        			      lbl_listinorig_clifor_des,Globs.DEF_STRING);
        	} else if (cmb_vett.get("listinorig_type").getSelectedIndex() == 2) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("listinorig_clifor"),
      			      lbl_listinorig_clifor_des,Globs.DEF_STRING);
        	} else {
        		txt_vett.get("listinorig_clifor").setText(Globs.DEF_STRING); 
        		lbl_listinorig_clifor_des.setText(Globs.DEF_STRING);
        	}
        }
        if ((comp == null) || (comp.equals(txt_vett.get("listinnew_clifor")) &&
				   						   txt_vett.get("listinnew_clifor").isTextChanged())) {
        	// Same rule for the target subject, driven by the target list type combo.
        	if (cmb_vett.get("listinnew_type").getSelectedIndex() == 1) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_CLI,txt_vett.get("listinnew_clifor"),
        			  	      		  lbl_listinnew_clifor_des,Globs.DEF_STRING);
        	} else if (cmb_vett.get("listinnew_type").getSelectedIndex() == 2) {
        		Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("listinnew_clifor"),
  			  		  				  lbl_listinnew_clifor_des,Globs.DEF_STRING);
        	} else {
        		txt_vett.get("listinnew_clifor").setText(Globs.DEF_STRING); 
        		lbl_listinnew_clifor_des.setText(Globs.DEF_STRING);
        	}
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("codepro_iniz")) &&
          	  			   txt_vett.get("codepro_iniz").isTextChanged())) {
        	Anapro.findrecord_obj(conn,txt_vett.get("codepro_iniz"),
        			      lbl_codepro_iniz_des,Globs.STR_CAMPOINIZ);
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("codepro_fine")) &&
          	  			   txt_vett.get("codepro_fine").isTextChanged())) {
        	Anapro.findrecord_obj(conn,txt_vett.get("codepro_fine"),
        			      lbl_codepro_fine_des,Globs.STR_CAMPOFINE);
        }

    	if ((comp == null) || (comp.equals(txt_vett.get("codedep_iniz")) &&
    						   txt_vett.get("codedep_iniz").isTextChanged())) {
    		Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_iniz"),
    				      			lbl_codedep_iniz_des,Globs.STR_CAMPOINIZ);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("codedep_fine")) &&
    					   	   txt_vett.get("codedep_fine").isTextChanged())) {
    		Tabdepos.findrecord_obj(conn,txt_vett.get("codedep_fine"),
    				      			lbl_codedep_fine_des,Globs.STR_CAMPOFINE);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_iniz")) &&
    						   txt_vett.get("catpro_1_iniz").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_iniz"),
    				      			lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_fine")) &&
    					   	   txt_vett.get("catpro_1_fine").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_1_fine"),
    				      			lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_iniz")) &&
    						   txt_vett.get("catpro_2_iniz").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_iniz"),
    						       lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_fine")) &&
    						   txt_vett.get("catpro_2_fine").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_2_fine"),
    			   			       lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_iniz")) &&
    						   txt_vett.get("catpro_3_iniz").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_iniz"),
		   			       		   lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_fine")) &&
    						   txt_vett.get("catpro_3_fine").isTextChanged())) {
    		Catprod.findrecord_obj(conn,txt_vett.get("catpro_3_fine"),
    			   			       lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
    	}
    	
    	if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_iniz")) &&
    						   txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
    		Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_iniz"),
    							   lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
    	}

    	if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_fine")) &&
    						   txt_vett.get("gruppo_pro_fine").isTextChanged())) {
    		Grpprod.findrecord_obj(conn,txt_vett.get("gruppo_pro_fine"),
    							   lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
    	}

        // Habitual-supplier ranges are always looked up as suppliers, whatever subject type is
        // chosen for documents.
        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_iniz")) &&
  			   txt_vett.get("fornabit_1_iniz").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_1_iniz"),
        						  lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_fine")) &&
  			   txt_vett.get("fornabit_1_fine").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_1_fine"),
        						  lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_iniz")) &&
  			   txt_vett.get("fornabit_2_iniz").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_2_iniz"),
        						  lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_fine")) &&
  			   txt_vett.get("fornabit_2_fine").isTextChanged())) {
        	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,
        						  txt_vett.get("fornabit_2_fine"),
        						  lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);     
        }
    	
        if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_iniz")) &&
  			   txt_vett.get("sconto_pro_iniz").isTextChanged())) {
        	// Discount and commission codes are looked up with their product-description type,
        	// Tabscon.TYPEDESC_PRO and Tabprovv.TYPEDESC_PRO.
        	Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO,
        						  txt_vett.get("sconto_pro_iniz"), null,
        						  lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_fine")) &&
  			   txt_vett.get("sconto_pro_fine").isTextChanged())) {
        	Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO,
						  txt_vett.get("sconto_pro_fine"), null,
						  lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_iniz")) &&
  			   txt_vett.get("provv_pro_iniz").isTextChanged())) {
        	Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, 
        			txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"),
        			lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_fine")) &&
  			   txt_vett.get("provv_pro_fine").isTextChanged())) {
        	Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, 
        			txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"),
        			lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);     
        }

        if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_iniz")) &&
  			   txt_vett.get("codiva_pro_iniz").isTextChanged())) {
        	Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"),
        						  lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_fine")) &&
  			   txt_vett.get("codiva_pro_fine").isTextChanged())) {
        	Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"),
        						  lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);     
        }

        // Brand and model are single values, not ranges, so they have no end field and no end
        // label.
        if ((comp == null) || (comp.equals(txt_vett.get("marca_pro_iniz")) &&
  			   txt_vett.get("marca_pro_iniz").isTextChanged())) {
        	Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"),
					  lbl_marca_pro_iniz_des, Globs.STR_TUTTE);     
        }
        
        if ((comp == null) || (comp.equals(txt_vett.get("modello_pro_iniz")) &&
  			   txt_vett.get("modello_pro_iniz").isTextChanged())) {
        	Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"),
					  lbl_modello_pro_iniz_des, Globs.STR_TUTTI);     
        }
    }  
  
	/**
	 * Applies an open mode through baseform. When setOpenMode returns false, only the enabled
	 * states are refreshed; otherwise the description labels are also reloaded with
	 * settaText(null).
	 */
	public void settacampi(int openmode,boolean settaval) {
		// Guards calls made before initialize has created baseform, which settaStato and settaText
		// both rely on.
		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
		
    /**
     * This form has no key fields to check, so it always reports success.
     */
    public Boolean checkChiavi() {
	 	return true;
    }

    /**
     * Validates the form before a generation or a print. On the first failure it shows a warning,
     * moves focus to the field at fault and returns false. It checks the operation-specific fields
     * first and then the target-list fields that every operation needs.
     */
    public Boolean checkDati() {
     	
     	// Copy (0) and modify (4) both need a list that already exists: a copy checks the origin
     	// code, while modify checks the target code, because it rewrites that list in place.
     	if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 ||
     		cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
     		// A copy onto itself is refused. Code (case-insensitive), type index and subject must
     		// not all match; for example, origin A/type 1/subject 5 to A/type 1/subject 5 fails,
     		// while A/type 1/subject 6 passes.
     		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 &&
                txt_vett.get("listinorig_code").getText().equalsIgnoreCase(
                 txt_vett.get("listinnew_code").getText()) &&
                cmb_vett.get("listinorig_type").getSelectedIndex() == 
                 cmb_vett.get("listinnew_type").getSelectedIndex() &&
                txt_vett.get("listinorig_clifor").getInt().equals(
                 txt_vett.get("listinnew_clifor").getInt())) {
              	Globs.mexbox(context,"Attenzione","Almeno uno dei campi tra codice, tipo "+
              		"e soggetto del listino da generare deve essere diverso da quello del "+
              		"listino di origine!",
               			 JOptionPane.WARNING_MESSAGE);
               	baseform.setFocus(txt_vett.get("listinnew_code"));
              	return false;
        	}

     		// The code to check is the origin for a copy and the target for modify; only whether a
     		// row exists is tested, not its contents.
     		String codlis = txt_vett.get("listinorig_code").getText();
     		if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
     			codlis = txt_vett.get("listinnew_code").getText();
     		}
	        // A null result means that no listin row carries the code, and the warning names the
	        // field to correct.
	        ResultSet listin = Listin.findrecord(conn,codlis,null,null,
	        		       Globs.DEF_STRING);     		
	        if (listin == null) {
	     		if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
		           	Globs.mexbox(context,"Attenzione",
		             			 "Codice del listino da generare non valido!",
		             			 JOptionPane.WARNING_MESSAGE);
		           	baseform.setFocus(txt_vett.get("listinnew_code"));     			
	     		} else {
		           	Globs.mexbox(context,"Attenzione",
		             			 "Codice del listino di origine non valido!",
		             			 JOptionPane.WARNING_MESSAGE);
		           	baseform.setFocus(txt_vett.get("listinorig_code"));
     			}
	         	return false;
	        }
	        
	    } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
	        // Generation from stock needs a deposit, because setta_filtri_orig filters giacen on
	        // giacen_codedep.
	        if (txt_vett.get("giacen_codedep").getText().isEmpty()) {
	           	Globs.mexbox(context,"Attenzione","Codice deposito obbligatorio!",JOptionPane.WARNING_MESSAGE);
	           	baseform.setFocus(txt_vett.get("giacen_codedep"));
	          	return false;        	
	        }
	        
	    } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
	    	// Both dates come from display-format fields, and a null result from chartocalendar
	    	// marks an empty or unparsable date.
	    	Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
	    	Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
	    	
	    	if (data_iniz == null) {
	    	    Globs.mexbox(context,"Attenzione","Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
		        baseform.setFocus(txt_vett.get("docdateiniz"));
		        return false;	    		
	    	}
	    	if (data_fine == null) {
	    	    Globs.mexbox(context,"Attenzione","Data finale non valida!", JOptionPane.WARNING_MESSAGE);
		        baseform.setFocus(txt_vett.get("docdatefine"));
		        return false;    
	    	}
	    	// Equal dates pass; only a start date after the end date is rejected.
	    	if (data_iniz.compareTo(data_fine) > 0) {
	    	    Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data "+
	    	    							   "iniziale!", JOptionPane.WARNING_MESSAGE);
		        baseform.setFocus(txt_vett.get("docdatefine"));
	    		return false;
	    	}
	    }
	    

        // The target code and description are required for every operation, because
        // scrivi_listin_testata and every item row write them.
        if (txt_vett.get("listinnew_code").getText().isEmpty()) {
           	Globs.mexbox(context,"Attenzione",
             			 "Codice del listino da generare obbligatorio!",
             			 JOptionPane.WARNING_MESSAGE);
           	baseform.setFocus(txt_vett.get("listinnew_code"));
          	return false;
        }

        if (txt_vett.get("listinnew_desc").getText().isEmpty()) {
           	Globs.mexbox(context,"Attenzione",
             			 "Descrizione del listino da generare obbligatoria!",
             			 JOptionPane.WARNING_MESSAGE);
           	baseform.setFocus(txt_vett.get("listinnew_desc"));
          	return false;
        }

        // Rounding must be between 0 and 10. In scrivi_listin_vett, 10 leaves prices unrounded and
        // any lower value is the number of decimals kept.
        if ((txt_vett.get("listin_arrotond").getInt().intValue() < 0) ||
        	(txt_vett.get("listin_arrotond").getInt().intValue() > 10)) {
           	Globs.mexbox(context,"Arrotondamento Decimali",
             			 "Inserire un valore compreso tra 0 e 10!",
             			 JOptionPane.WARNING_MESSAGE);
           	baseform.setFocus(txt_vett.get("listin_arrotond"));
          	return false;
        }

        return true;
    }
	
	/**
	 * Doubles each backslash and single quote so a text value can sit inside '...' in the SQL, e.g. O'Neil
	 * becomes O''Neil. A null value stays null.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Builds two condition strings. The field WHERE gets the target code, the target list type and
	 * any fixed keys from gl.fixkeys, and stampa uses it for its report query. The return value
	 * holds only the target conditions whose keys, listinnew_code or listinnew_type, appear in
	 * sel_filters, rewritten the same way; a null sel_filters returns an empty string.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		
		// WHERE is reset on every call, so conditions from an earlier call never pile up.
		WHERE = "";
		
		// The target code is added only when its field is visible and filled; an empty code leaves
		// the report unlimited by code.
		if (txt_vett.get("listinnew_code").isVisible() && !txt_vett.get("listinnew_code").getText().isEmpty()) {
			tmp_where = " @AND listin_code = '" + sqlText(txt_vett.get("listinnew_code").getText()) + "'";
			WHERE += tmp_where;
			//se è selezionato il filtro lo ritorno nella stringa filters
			if(sel_filters != null && sel_filters.contains("listinnew_code"))
				ret_filters += tmp_where;
		}
		// The target list type is always added, including index 0.
		tmp_where = " @AND listin_type = ".concat(String.valueOf(cmb_vett.get("listinnew_type").getSelectedIndex()));
		WHERE += tmp_where;
		//se è selezionato il filtro lo ritorno nella stringa filters
		if(sel_filters != null && sel_filters.contains("listinnew_type"))
			ret_filters += tmp_where;
		//aggiungo eventuali chiavi fisse
		if(gl.fixkeys != null) {
			// Each fixed key may hold several operator/value pairs, and each pair becomes one more
			// "@AND column operator 'value'" condition, with the value quoted as text.
			for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = ((ArrayList<String[]>)entry.getValue());
				for(int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND ").concat(entry.getKey()).concat(" ").concat(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).concat(" '")
						.concat(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).concat("'");
			}
		}
		//sostituisco in caso il primo @AND con WHERE
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		// Once the first @AND has become WHERE, the remaining ones become AND; for example, " @AND
		// a = 1 @AND b = 2" turns into " WHERE a = 1 AND b = 2". With no conditions the string
		// stays empty.
		WHERE = WHERE.replaceAll("@AND","AND");
		//stesso lavoro per la stringa ret_filter			
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");
		
		return ret_filters;
		
	}
	
	
	/**
	 * Builds the WHERE clause of the source query for the chosen operation. List, stock or
	 * movement conditions come first, depending on the operation; the product filters shared by
	 * every operation follow. Each condition is added only when its field is visible and filled,
	 * and each multi-select list appends whatever getFilterWhere returns.
	 */
	public String setta_filtri_orig() {
    	
    	String tmp_where = Globs.DEF_STRING;
    	String popfilter = null;
    	
    	//primi filtri finestra
		if(cmb_vett.get("tipostampa").getSelectedIndex() == 0  ||
				cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
			// A copy reads the rows of the origin list, while modify reads the target list's own
			// rows, so the rewrite starts from its current prices.
			if(cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
				tmp_where = tmp_where.concat(" @AND listin_code = '" + sqlText(txt_vett.get("listinorig_code").getText()) + "'");
				tmp_where = tmp_where.concat(" @AND listin_type = ".concat(String.valueOf(cmb_vett.get("listinorig_type").getSelectedIndex())));
				// The subject condition is added only when the subject differs from Globs.DEF_INT,
				// so a list without a subject is matched by code and type alone.
				if(txt_vett.get("listinorig_clifor").isVisible() && 
						!txt_vett.get("listinorig_clifor").getInt().equals(Globs.DEF_INT)) 
					tmp_where = tmp_where.concat(" @AND listin_clifor = " + txt_vett.get("listinorig_clifor").getInt());
			}
			else {
				tmp_where = tmp_where.concat(" @AND listin_code = '" + sqlText(txt_vett.get("listinnew_code").getText()) + "'");
				tmp_where = tmp_where.concat(" @AND listin_type = ".concat(String.valueOf(cmb_vett.get("listinnew_type").getSelectedIndex())));				
				if(txt_vett.get("listinnew_clifor").isVisible() && 
						!txt_vett.get("listinnew_clifor").getInt().equals(Globs.DEF_INT)) 
					tmp_where = tmp_where.concat(" @AND listin_clifor = " + txt_vett.get("listinnew_clifor").getInt());
			}
		}
		else if(cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			// Stock rows are filtered by deposit; checkDati makes that field mandatory for this
			// operation.
			if(txt_vett.get("giacen_codedep").isVisible() && !txt_vett.get("giacen_codedep").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND giacen_codedep = '" + sqlText(txt_vett.get("giacen_codedep").getText()) + "'");
		}
		//documenti
		else if(cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
			// Doctype index n > 0 maps to tabdoc_typedoc n-1, the same shift that setType applies
			// to the document list filter.
			if(cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0)
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = ".concat(String.valueOf(cmb_vett.get("doctype").getSelectedIndex() - 1)));
			
			if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'");
			if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'");
			
			// Dates go through getDateDB, so they compare in database format with movmag_date.
			if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'");
			if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'");
			
			// A document number of 0 means no bound; for example, start 10 and end 0 gives only
			// movmag_num >= 10.
			if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0))
				tmp_where = tmp_where.concat(" @AND movmag_num >= ".concat(String.valueOf(txt_vett.get("docnuminiz").getInt())));
			if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0))
				tmp_where = tmp_where.concat(" @AND movmag_num <= ".concat(String.valueOf(txt_vett.get("docnumfine").getInt())));

			if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'");
			if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'");

			//documento di magazzino, sempre
			tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
			
			// The subject type condition applies to any chosen type, but the customer/supplier
			// code range applies only to types 0 and 1, which are the only types for which
			// settaStato leaves that range enabled.
			if(TESDOC_TYPE != null) {
				tmp_where = tmp_where.concat(" @AND movmag_typesogg = " + TESDOC_TYPE);
			
				if(TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
					if(txt_vett.get("clifor_iniz").isVisible() && 
							!txt_vett.get("clifor_iniz").getInt().equals(0)) 
						tmp_where = tmp_where.concat(" @AND movmag_cliforcode >= ".concat(String.valueOf(txt_vett.get("clifor_iniz").getInt())));
					if(txt_vett.get("clifor_fine").isVisible() && 
							!txt_vett.get("clifor_fine").getInt().equals(0)) 
						tmp_where = tmp_where.concat(" @AND movmag_cliforcode <= ".concat(String.valueOf(txt_vett.get("clifor_fine").getInt())));
				}
			}
			// The agent has only a lower bound, compared with tesdoc_codage of the joined document
			// header; there is no end field.
			if(txt_vett.get("agente_iniz").isVisible() && !txt_vett.get("agente_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agente_iniz").getText()) + "'");
			
			if(txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + sqlText(txt_vett.get("codedep_iniz").getText()) + "'");
			if(txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + sqlText(txt_vett.get("codedep_fine").getText()) + "'");
		}
		
		// When either description bound is filled, the product code range and its multi-select
		// list are ignored and the description range is used instead.
		if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_code >= '" + sqlText(txt_vett.get("codepro_iniz").getText()) + "'");
			if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_code <= '" + sqlText(txt_vett.get("codepro_fine").getText()) + "'");
			//AGGIUNGO I FILTRI DELLA LISTA
	   		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);				
			// A null or empty result from getFilterWhere adds nothing; any other result is
			// appended as it is, already prefixed for the @AND rewrite at the end.
			if(!Globs.checkNullEmpty(popfilter)) 
				tmp_where = tmp_where.concat(popfilter);
		}
		else {
			if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + sqlText(txt_vett.get("descpro_iniz").getText()) + "'");
			if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + sqlText(txt_vett.get("descpro_fine").getText()) + "'");		
		}
		if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + sqlText(txt_vett.get("catpro_1_iniz").getText()) + "'");
		if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + sqlText(txt_vett.get("catpro_1_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);
		
		if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + sqlText(txt_vett.get("catpro_2_iniz").getText()) + "'");
		if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + sqlText(txt_vett.get("catpro_2_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + sqlText(txt_vett.get("catpro_3_iniz").getText()) + "'");
		if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + sqlText(txt_vett.get("catpro_3_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + sqlText(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
		if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + sqlText(txt_vett.get("gruppo_pro_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + sqlText(txt_vett.get("fornabit_1_iniz").getText()) + "'");
		if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + sqlText(txt_vett.get("fornabit_1_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);				
		// Supplier codes are numeric, so the list filter uses TYPECOL_INT, while the typed range
		// bounds are still quoted as text.
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where += popfilter;

		if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + sqlText(txt_vett.get("fornabit_2_iniz").getText()) + "'");
		if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + sqlText(txt_vett.get("fornabit_2_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_sconto >= '" + sqlText(txt_vett.get("sconto_pro_iniz").getText()) + "'");
		if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_sconto <= '" + sqlText(txt_vett.get("sconto_pro_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_tabprovv >= '" + sqlText(txt_vett.get("provv_pro_iniz").getText()) + "'");
		if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_tabprovv <= '" + sqlText(txt_vett.get("provv_pro_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_iva >= '" + sqlText(txt_vett.get("codiva_pro_iniz").getText()) + "'");
		if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_iva <= '" + sqlText(txt_vett.get("codiva_pro_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);
		
		// Brand and model are equality filters, unlike the ranges above.
		if(txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_marca = '" + sqlText(txt_vett.get("marca_pro_iniz").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);
		
		if(txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_modello = '" + sqlText(txt_vett.get("modello_pro_iniz").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		// After this rewrite the clause starts with " WHERE" or is empty, so the readers can
		// append it straight after their FROM and JOIN text.
		tmp_where = tmp_where.replaceFirst("@AND","WHERE");
		tmp_where = tmp_where.replaceAll("@AND","AND");
	
		return tmp_where;
	}
	
	/**
	 * Attaches every listener and binds every lookup button. It reads baseform and the components,
	 * so it must run after initialize.
	 */
	public void settaeventi() {
		
		// The shared focus listener makes settaText run whenever a data field loses focus.
		baseform.setDatiFocus(focusListener);
		
		if(baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if(baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}
		/**
		 * Aggiunge tutte le righe alla tabella delle colonne da aggiornare
		 */
		chk_vett.get("allselectcols").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Toggling Select all rebuilds the column list from the schema, so every row takes
				// the new tick and any individual choices are lost.
				tableinput_model.addRows();
			}
		});
		/**
		 * Doppio click su una riga con indice da 5 in su: apre la selezione del listino di riferimento
		 */
		tablerifprez.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = tablerifprez.getSelectedRow();
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				if(!tablerifprez.isEnabled()) return;
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				// Rows with rifprez_idx 0 to 4 read stock fields in getValUnit and have no list to
				// pick, so the handler returns for them before checking the click count.
				if(rowsel.getInt("rifprez_idx").compareTo(Integer.valueOf(5)) < 0) return;
				if(e.getClickCount() == 2) {
					// A cancelled pick, meaning an empty map or an empty code, leaves the row
					// unchanged. Otherwise the row is ticked, rifprez_codlis takes the chosen code
					// for getValUnit, and the label becomes "Listino code - description".
					HashMap<String,String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
		            if(valoresel.size() == 0) return;
		            if(valoresel.get("listin_code").isEmpty()) return;
		            tablerifprez.getStdModel().setValueAt(Boolean.valueOf(true),row,"rifprez_sel");
		            tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"),row,"rifprez_codlis");
		            tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+valoresel.get("listin_descript"),row,"rifprez_campo");
				}
			}
		});
		/**
		 * Sposta in alto la riga selezionata
		 */
		btn_rifprez_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A cell that is still being edited is committed first, so the tick moves together
				// with its row.
				if(tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				// Row 0 cannot move up. The selection follows the moved row, so repeated clicks
				// keep moving the same entry.
				if(selrow > 0) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow-1);
					tablerifprez.setRowSelectionInterval(selrow-1, selrow-1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		/**
		 * Sposta in basso la riga selezionata
		 */
		btn_rifprez_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if(tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				if(selrow != -1) {
					// The last row cannot move down, and with no selection (-1) nothing happens.
					if(selrow < tablerifprez.getStdModel().getRowCount()-1) {
						tablerifprez.getStdModel().moveRow(selrow, selrow, selrow+1);
						tablerifprez.setRowSelectionInterval(selrow+1, selrow+1);
					}
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		/**
		 * Determina il tipo del documento e lo stato dei campi quando si modifica il combo box nel pannello filtri
		 */
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A change of document type rebuilds the document and subject filters in setType,
				// then applies the enabled states again.
				setType();
				settaStato();
			}
		});
		// A change of subject type needs the same two steps, because TESDOC_TYPE drives both the
		// filters and the customer/supplier fields.
		cmb_vett.get("movmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setType();
				settaStato();
			}
		});
		/**
		 * Resetta il soggetto del listino quando si cambia il tipo del listino
		 */
		cmb_vett.get("listinorig_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A new list type makes the chosen subject invalid, so code and description are
				// cleared before the states are refreshed.
				txt_vett.get("listinorig_clifor").setText(Globs.DEF_STRING);lbl_listinorig_clifor_des.setText(Globs.DEF_STRING);settaStato();
			}
		});
		cmb_vett.get("listinnew_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("listinnew_clifor").setText(Globs.DEF_STRING);lbl_listinnew_clifor_des.setText(Globs.DEF_STRING);settaStato();
			}
		});
		cmb_vett.get("modprezz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("modprezz").setText(Globs.DEF_STRING);
				// The change value is emptied on every mode change, and mode 0 disables it; only
				// the base-price combo has this handler, not the four discount combos.
				if(cmb_vett.get("modprezz").getSelectedIndex() == 0) {
					txt_vett.get("modprezz").setEnabled(false);
				} else {
					txt_vett.get("modprezz").setEnabled(true);
				}
			}
		});
		/**
		 * Bottone Calcola
		 */
		btn_vett.get("genlistin").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Generation needs the insert, modify and delete rights together; missing any one
				// of them stops with an access-denied message.
				if(!gl.inserimento || !gl.modifica || !gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa " +
							"operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Validation comes next, then the confirmation dialog, and only a confirmed run
				// starts the worker.
				if(!checkDati()) return;
				boolean ret = Popup_ConfMulti.showDialog(conn, gl.applic, null);
		        if(ret == false) return;
				
				// The progress bar is set up before the worker starts, so the readers can write
				// messages and poll isCancel on it.
				baseform.progress.init(0, 100, 0, true);
				
				class MyTask extends SwingWorker<Object, Object> {
					@Override
					protected String doInBackground() {
						// The worker opens conn_agglis itself and done() closes it, so each
						// generation has its own writing connection.
						conn_agglis = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
						String ret = Globs.RET_OK;
						try {
							// temp false writes into the stored listin and lets
							// scrivi_listin_table record price history.
							ret = calcola_listino(false);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							ret = Globs.RET_ERROR;
						}
						return ret;
					}
					@Override
					protected void done() {
						// done() runs on the event thread. It closes the progress and the
						// connection, then shows a message for RET_OK, RET_CANCEL or RET_ERROR;
						// any other result, such as RET_NODATA, shows nothing.
						baseform.progress.finish();
						Globs.DB.disconnetti(conn_agglis, false);
						try {
							String ret = (String) get();
							if(ret.equals(Globs.RET_OK)) {	
								Globs.mexbox(context, "Info", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
							} else if(ret.equals(Globs.RET_CANCEL)) {
								Globs.mexbox(context, "Info", "Elaborazione interrotta dall'utente", JOptionPane.WARNING_MESSAGE);
							} else if(ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Info", "Si sono verificati errori in fase di elaborazione!", JOptionPane.ERROR_MESSAGE);
							}
						} catch (ExecutionException e) {
							export.end_doc(Globs.RET_ERROR);
							Globs.gest_errore(context, e, true, false);
						} catch (CancellationException e) {
							export.end_doc(Globs.RET_CANCEL);
							Globs.gest_errore(context, e, true, false);
						} catch (InterruptedException e) {
							export.end_doc(Globs.RET_CANCEL);
							Globs.gest_errore(context, e, true, false);
						}
					}
				}
				final MyTask task = new MyTask();
				// execute is queued with invokeLater, so the worker starts after the current
				// button event has finished.
				SwingUtilities.invokeLater(new Runnable(){ public void run(){ task.execute(); }});
			}
		});
		/**
		 * Seleziona il soggetto (cliente o fornitore) del listino di origine
		 */
		btn_vett.get("listinorig_clifor").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("listinorig_clifor").requestFocusInWindow();
				int clifor_type = Clifor.TYPE_CLI;
				// List type 2 lists suppliers and any other type lists customers; settaText then
				// looks up the description of the picked code.
				if(cmb_vett.get("listinorig_type").getSelectedIndex() == 2) {
					clifor_type = Clifor.TYPE_FOR;
				}
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", clifor_type, null);
                if(valoresel.size() == 0) return;
                txt_vett.get("listinorig_clifor").setMyText(valoresel.get("clifor_code"));
                settaText((Component)txt_vett.get("listinorig_clifor"));
			}
		});
		/**
		 * Seleziona il soggetto (cliente o fornitore) del nuovo listino
		 */
		btn_vett.get("listinnew_clifor").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("listinnew_clifor").requestFocusInWindow();
				int clifor_type = Clifor.TYPE_CLI;
				if(cmb_vett.get("listinnew_type").getSelectedIndex() == 2) {
					clifor_type = Clifor.TYPE_FOR;
				}
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", clifor_type, null);
                if(valoresel.size() == 0) return;
                txt_vett.get("listinnew_clifor").setMyText(valoresel.get("clifor_code"));
                settaText((Component)txt_vett.get("listinnew_clifor"));
			}
		});
		/**
		 * Elenco dei campi con i bottoni relativi
		 */
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("giacen_codedep"), txt_vett.get("giacen_codedep"), null, 0, lbl_codedep_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinorig_code"), txt_vett.get("listinorig_code"), null, Integer.valueOf(0), lbl_listinorig_des);
		// Unlike the other lookup buttons, the target-list button writes the picked description
		// into the listinnew_desc text field rather than into a label.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinnew_code"), txt_vett.get("listinnew_code"), null, Integer.valueOf(0), txt_vett.get("listinnew_desc"));
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agente_iniz"), txt_vett.get("agente_iniz"), null, 0, lbl_vett.get("agente_iniz"));
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// The start-description list is limited by the end bound when that bound is set,
				// so the start cannot pass it; quotes in the bound are doubled for the SQL
				// literal, and the list is ordered by description.
				if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
                HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if(valoresel.size() == 0) return;
                txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
            }
		});
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
                HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if(valoresel.size() == 0) return;
                txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
            }
		});
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype"); sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				// Both document-code pickers use setta_filtri's return value as their list filter.
				// The start picker refreshes its label through settaText, while the end picker
				// copies the description from the pick.
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if(valoresel.size() == 0) return;
                txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
                settaText((Component)txt_vett.get("doccodeiniz"));
            }
		});
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype"); sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if(valoresel.size() == 0) return;
                txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
                lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
            }
		});
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype"); sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz"); sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz"); sel_filters.add("doccodefine"); 
				sel_filters.add("docdatefine"); sel_filters.add("docnumfine"); sel_filters.add("docgroupfine");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// The document pickers list tesdoc joined to tabdoc and copy the date, number and
				// group of the picked document into the three start fields, or into the three end
				// fields for the end picker.
				lp.JOIN += " LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
                if(valoresel.size() == 0) return;
                txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
                txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
                txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
            }
		});
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype"); sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz"); sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz"); sel_filters.add("doccodefine"); 
				sel_filters.add("docdateiniz"); sel_filters.add("docnuminiz"); sel_filters.add("docgroupiniz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
                HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
                if(valoresel.size() == 0) return;
                txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
                txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
                txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
            }
		});
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				// The customer/supplier pickers do nothing when there is no subject type or the
				// type is 2, matching the fields that settaStato disables.
				if(TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				// The start list is limited to codes up to the end bound when that bound is set;
				// the end picker applies the mirror condition with >=.
				if(txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
                HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
                if(valoresel.size() == 0) return;
                txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
                lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
            }
		});
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if(TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				if(txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
				}
	            lp.LISTNAME = "clifor_fine";
	            lp.ORDERBY = " ORDER BY clifor_code";
	            HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
	            if(valoresel.size() == 0) return;
	            txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
	            lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
	        }
		});
		Valute.btnrecord_obj(gl.applic, btn_vett.get("listin_valuta"), txt_vett.get("listin_valuta"), null, 0, lbl_vett.get("listin_valuta"));
		// For a range pair, each button also receives the other field of the pair and 0 for the
		// start or 1 for the end, so the lookup can take the other bound into account.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		// Both habitual-supplier ranges are bound as suppliers.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, 
				txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		// Discount and commission buttons name the code column of their table, tabscon_codepro or
		// tabprovv_codepro, and have no paired field.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, 
				"tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null,
				"tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, 
				"tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, 
				"tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);
		/**
		 * Gestione eventi di un programma esterno sui campi 
		 */
		Globs.gest_event(txt_vett.get("giacen_codedep"), btn_vett.get("giacen_codedep"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinorig_code"), btn_vett.get("listinorig_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinnew_code"), btn_vett.get("listinnew_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinorig_clifor"), btn_vett.get("listinorig_clifor"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinnew_clifor"), btn_vett.get("listinnew_clifor"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listin_valuta"), btn_vett.get("listin_valuta"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agente_iniz"), btn_vett.get("agente_iniz"), baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"), baseform.getToolBar().btntb_progext);
	}

  /**
   * Creates one DatabaseActions for listin on conn_agglis and dispatches on the operation;
   * operations 0 and 4 share calcola_listino_listin, and setta_filtri_orig decides whether it
   * reads the origin list or the target list. Operation 4 reaches the same reader as 0.
   */
  private String calcola_listino(boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;

    DatabaseActions tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname);

    // With temp, a temporary table built from Listin.CREATE_TABLE is created on conn_agglis and
    // emptied; if the creation fails the run stops with RET_ERROR before any row is read.
    if (temp) { // temporaneo
      boolean err_tmp = tab_listin.insupddelQuery(Listin.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
      if (!err_tmp) {
        Globs.mexbox(context,"Attenzione","Errore creazione tabella temporanea!",JOptionPane.ERROR_MESSAGE);
        return Globs.RET_ERROR;
      } // end if
      // svuota la tabella
      tab_listin.insupddelQuery("TRUNCATE TABLE listin");
    } // end if
    // Compared as text with validity dates, so the database format is what makes the order of the
    // strings follow the order of the dates.
    currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // da listino
      baseform.progress.setmex(1, "Generazione listino da altro listino...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_listin(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) { // da prodotti
      baseform.progress.setmex(1, "Generazione listino da prodotti...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_anapro(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) { // da giacen
      baseform.progress.setmex(1, "Generazione listino da giacenze dei prodotti...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_giacen(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) { // da movimentazione di magazzino
      baseform.progress.setmex(1, "Generazione listino da movimentazione di magazzino...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_movmag(tab_listin, temp);
    }
    else if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) { // facoltativo modifica prezzi listini esistenti
      baseform.progress.setmex(1, "Modifica Prezzi dei Listini...");
      baseform.progress.setmex(2, "Attendere...");
      ret_tmp = calcola_listino_listin(tab_listin, temp);
    }
    return ret_tmp;
  }

  /**
   * Streams the selected listin rows, joined to the product and its VAT code, on a separate read
   * connection, and writes the target rows through conn_agglis in one transaction: the header goes
   * first, then the item rows are queued and flushed in batches.
   */
  private String calcola_listino_listin(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_tmp;
    String tmp_where;
    String strdoc;

    try {
      tmp_where = setta_filtri_orig();
      query_tmp = "SELECT * FROM listin LEFT JOIN anapro ON listin_pro = anapro_code LEFT JOIN tabiva ON tabiva_code = anapro_iva" +
                  tmp_where +
                  " ORDER BY " + "listin_pro"; // anapro compreso
      // Reading runs on its own connection while conn_agglis writes, so the open streaming result
      // set never shares a connection with the inserts.
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      // A fetch size of Integer.MIN_VALUE with a forward-only, read-only statement asks a driver
      // that supports it to stream rows instead of loading the whole result.
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_tmp);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      // Autocommit is switched off on conn_agglis. setCommit(true) is called only after the last
      // flush, and any SQLException leads to setRollback.
      Database.setCommit(conn_agglis, false); // inizio transazione
      // The header row, with an empty product, is written first; a failure returns before any item
      // row is read.
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      // A fresh DatabaseActions keeps the header's values and where maps out of the item rows.
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      int count = 0;
      while (rs.next()) { // righe articolo

        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        count++;
        strdoc = "Articolo: " +
                 rs.getString("anapro_code") + " - " +
                 rs.getString("anapro_descript");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        if (rs.getString("listin_pro").isEmpty()) {
          // solo articoli
          continue;
        } // end if
        // Rows with an empty product are header rows of the source list and are skipped; rows
        // whose product is missing from anapro are skipped with a warning each.
        if (rs.getString("anapro_code") == null) {
          Globs.mexbox(context,"Attenzione","Codice Articolo inesistente: " + rs.getString("listin_pro"),JOptionPane.WARNING_MESSAGE);
          continue;
        } // end if
        // salta record se sono esclusi quelli con prezzo zero
        if (chk_vett.get("esclzeroprez").isSelected() && rs.getDouble("listin_prezatt") == Globs.DEF_DOUBLE &&
            rs.getDouble("listin_prezfut") == Globs.DEF_DOUBLE) {
          // With the exclude option, a row whose current and future prices both equal
          // Globs.DEF_DOUBLE is dropped here.
          continue;
        } // end if
        // Flushes happen when the counter is a multiple of 200, before the current row is queued.
        // The counter also counts skipped rows, and a skipped row at a multiple of 200 causes no
        // flush, so batches do not always hold 200 rows.
        if (count % 200 == 0) { // scrive ogni 200 record
          ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
          if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        }
        else {
          scrivi_listin_vett(vett,tab_listin,row);
        }
      } // end while
      // The remaining queue is written, and then the transaction is committed.
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      // The result set, the statement and the read connection are closed on every path, including
      // the early returns.
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  /**
   * Same flow over anapro. Because there is no source price, every row starts from
   * Globs.DEF_DOUBLE in scrivi_listin_vett, and its final price depends on the price-change
   * settings applied to that value.
   */
  private String calcola_listino_anapro(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_tmp;
    String tmp_where;
    String strdoc;

    try {
      tmp_where = setta_filtri_orig();
      // No join to tabiva here, so the rows have no tabiva_percaliq and scrivi_listin_vett skips
      // the VAT step for this operation.
      query_tmp = "SELECT * FROM anapro" +
              tmp_where +
              " ORDER BY " + "anapro_code";
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_tmp);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      Database.setCommit(conn_agglis, false); // inizio transazione
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      int count = 0;
      while (rs.next()) { // righe articolo

        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        count++;
        strdoc = "Articolo: " +
                 rs.getString("anapro_code") + " - " +
                 rs.getString("anapro_descript");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        // No row is skipped in this reader, so flushes fall exactly on every 200th product.
        if (count % 200 == 0) { // scrive ogni 200 record
          ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
          if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        }
        else {
          scrivi_listin_vett(vett,tab_listin,row);
        }
      } // end while
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  /**
   * Same flow over the stock rows of the chosen deposit, joined to the product and its VAT code;
   * the price of each row comes from getValUnit, following the priority table.
   */
  private String calcola_listino_giacen(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_tmp;
    String tmp_where;
    String strdoc;

    try {
      tmp_where = setta_filtri_orig();
      query_tmp = "SELECT * FROM giacen LEFT JOIN anapro ON giacen_codepro = anapro_code LEFT JOIN tabiva ON tabiva_code = anapro_iva" +
              tmp_where +
              " ORDER BY " + "giacen_codepro";
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_tmp);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      Database.setCommit(conn_agglis, false); // inizio transazione
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      int count = 0;
      while (rs.next()) { // righe articolo

        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        count++;
        strdoc = "Articolo: " +
                 rs.getString("anapro_code") + " - " +
                 rs.getString("anapro_descript");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        // Stock rows without a product code are skipped, and so are rows whose product is missing
        // from anapro, with a warning.
        if (rs.getString("giacen_codepro").isEmpty()) {
          // solo articoli
          continue;
        } // end if
        if (rs.getString("anapro_code") == null) {
          Globs.mexbox(context,"Attenzione","Codice Articolo inesistente: " + rs.getString("giacen_codepro"),JOptionPane.WARNING_MESSAGE);
          continue;
        } // end if
        if (count % 200 == 0) { // scrive ogni 200 record
          ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
          if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        }
        else {
          scrivi_listin_vett(vett,tab_listin,row);
        }
      } // end while
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  /**
   * Reads movements ordered by product ascending and by date and number descending, so the first
   * usable row of each product is its most recent movement, and only that row is kept for each
   * product.
   */
  private String calcola_listino_movmag(DatabaseActions tab_listin, boolean temp) throws SQLException {
    String ret_tmp = Globs.RET_OK;
    Connection conn_tmp = null;
    Statement st_tmp = null;
    ResultSet rs = null;
    String query_movmag;
    String tmp_where;
    String strdoc;
    String save_record;
    String curr_record;

    try {
      tmp_where = setta_filtri_orig();
      // tesdoc is joined on all six key columns of the movement's document, so that the agent
      // filter on tesdoc_codage refers to that document.
      query_movmag = "SELECT * FROM movmag" +
              " LEFT JOIN tabdoc ON tabdoc_code = movmag_code" +
              " LEFT JOIN causmag ON causmag_code = movmag_codemov" +
              " LEFT JOIN anapro ON anapro_code = movmag_codepro" +
              " LEFT JOIN tabiva ON tabiva_code = anapro_iva" +
              " LEFT JOIN tesdoc ON tesdoc_code = movmag_code AND tesdoc_date = movmag_date AND tesdoc_num = movmag_num AND tesdoc_group = movmag_group AND tesdoc_typesogg = movmag_typesogg AND tesdoc_cliforcode = movmag_cliforcode" +
              tmp_where +
              " ORDER BY " + "movmag_codepro" + " ASC," +
                             "movmag_date" + " DESC," +
                             "movmag_num" + " DESC";
      conn_tmp = Globs.DB.connetti(Database.DBAZI,true);
      st_tmp = conn_tmp.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_READ_ONLY);
      st_tmp.setFetchSize(Integer.MIN_VALUE);
      rs = st_tmp.executeQuery(query_movmag);
      if (rs == null) return Globs.RET_NODATA;

      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      // save_record holds the product whose row is waiting in the queue; the empty start value
      // marks that nothing has been queued yet.
      save_record = Globs.DEF_STRING;
      curr_record = Globs.DEF_STRING;
      Database.setCommit(conn_agglis, false); // inizio transazione
      ret_tmp = scrivi_listin_testata(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      tab_listin = new DatabaseActions(context, conn_agglis,"listin",progname); // reset components
      vett = new ArrayList<MyHashMap>();
      while (rs.next()) { // righe movimenti di magazzino

        if (baseform.progress.isCancel()) {
          return Globs.RET_CANCEL;
        } // end if

        strdoc = "Articolo: " +
                 rs.getString("movmag_codepro") + " - " +
                 rs.getString("movmag_descpro");
        baseform.progress.setmex(1,"Elaborazione " + strdoc);
        MyHashMap row = new MyHashMap();
        row.putRowRS(rs,true);
        if (rs.getString("movmag_codepro").isEmpty()) {
          // solo articoli
          continue;
        } // end if
        // Movements whose product is missing from anapro are skipped silently, with no warning as
        // in the other readers.
        if (rs.getString("anapro_code") == null) {
          continue;
        } // end if
        // A movement whose net price equals Globs.DEF_DOUBLE is skipped, so the product falls back
        // on its latest movement that has a price.
        if (rs.getDouble("movmag_preznettiva") == Globs.DEF_DOUBLE) {
          continue;
        } // end if
        // cambio articolo: solo il movimento piu' recente di ogni articolo
        curr_record = rs.getString("movmag_codepro");
        // On a product change, the one queued row of the previous product is written and a new
        // queue holds the current row, and later rows of the same product are ignored. For
        // example, rows P1 newest, P1 older, P2 write P1 newest when P2 arrives, and P2 in the
        // final flush.
        if (! save_record.equals(curr_record)) {
          // For the first product there is nothing queued yet, so nothing is written.
          if (! save_record.isEmpty()) {
            ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
            if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          } // end if
          save_record = curr_record;
          vett = new ArrayList<MyHashMap>();
          scrivi_listin_vett(vett,tab_listin,row);
        } // end if
      } // end while
      ret_tmp = scrivi_listin_table(vett,tab_listin,temp);
      if (! ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_agglis, true);
      return ret_tmp;
    } catch (SQLException e) {
      Database.setRollback(conn_agglis);
      Globs.gest_errore(context,e,true,true);
      return Globs.RET_ERROR;
    } finally {
      if (rs != null) rs.close();
      if (st_tmp != null) st_tmp.close();
      Globs.DB.disconnetti(conn_tmp,false);
    } // end try catch finally
  }

  /**
   * Writes the header row of the target list with type 0, subject Globs.DEF_INT and an empty
   * product, whatever target type and subject are chosen. It also writes the description,
   * rounding, currency, VAT-included flag and history flag taken from the form.
   */
  private String scrivi_listin_testata(ArrayList<MyHashMap> vett, DatabaseActions tab_listin, boolean temp) {
    tab_listin.values.put("listin_code",txt_vett.get("listinnew_code").getText());
    tab_listin.values.put("listin_type",0);
    tab_listin.values.put("listin_clifor",Globs.DEF_INT);
    tab_listin.values.put("listin_pro",Globs.DEF_STRING);
    tab_listin.values.put("listin_descript",txt_vett.get("listinnew_desc").getText());
    tab_listin.values.put("listin_arrotond",txt_vett.get("listin_arrotond").getInt());
    tab_listin.values.put("listin_valuta",txt_vett.get("listin_valuta").getText());
    tab_listin.values.put("listin_lordiva",chk_vett.get("listin_lordiva").isSelected());
    tab_listin.values.put("listin_storico",chk_vett.get("listin_storico").isSelected());
    tab_listin.where.put("listin_code",txt_vett.get("listinnew_code").getText());
    tab_listin.where.put("listin_type",0);
    tab_listin.where.put("listin_clifor",Globs.DEF_INT);
    tab_listin.where.put("listin_pro",Globs.DEF_STRING);
    // The values map is queued and written through scrivi_listin_table like any item row, which
    // sets the where keys again from the queued map.
    vett.add(tab_listin.values);
    return scrivi_listin_table(vett,tab_listin,temp);
  }

  /**
   * Inserts each queued row with insert(Globs.DB_ALL). It stops with RET_CANCEL on cancel, or
   * rolls back and returns RET_ERROR at the first failed insert. Outside temporary runs, each item
   * row carrying a price is also sent to Gest_Listin.storicizzaPrezzo.
   */
  private String scrivi_listin_table(ArrayList<MyHashMap> vett, DatabaseActions tab_listin, boolean temp) {

    for (int xvett = 0; xvett < vett.size(); xvett++) {

      if (baseform.progress.isCancel()) {
        return Globs.RET_CANCEL;
      } // end if

      // The queued map becomes values and its four key columns are copied into where, so one
      // DatabaseActions can serve every row.
      tab_listin.values = vett.get(xvett);
      tab_listin.where.put("listin_code",vett.get(xvett).getString("listin_code"));
      tab_listin.where.put("listin_type",vett.get(xvett).getInt("listin_type"));
      tab_listin.where.put("listin_clifor",vett.get(xvett).getInt("listin_clifor"));
      tab_listin.where.put("listin_pro",vett.get(xvett).getString("listin_pro"));
      if (! tab_listin.insert(Globs.DB_ALL)) {
        Database.setRollback(conn_agglis);
        return Globs.RET_ERROR;
      } // end if
      if (! temp) { // non temporaneo
        // The header row has an empty product and is never historicised; an item row needs a
        // current or a future price.
        if (!tab_listin.where.getString("listin_pro").isEmpty() && (tab_listin.values.containsKey("listin_prezatt") || tab_listin.values.containsKey("listin_prezfut"))) {
          MyHashMap keys = Globs.copy_hashmap(tab_listin.where);
          if (tab_listin.values.containsKey("listin_storico")) keys.put("listin_storico",tab_listin.values.getBoolean("listin_storico"));
          if (tab_listin.values.containsKey("listin_prezatt")) {
            keys.put("listin_prezatt",tab_listin.values.getDouble("listin_prezatt"));
            keys.put("listin_ricaratt",tab_listin.values.getDouble("listin_ricaratt"));
            keys.put("listin_scontoatt_1",tab_listin.values.getDouble("listin_scontoatt_1"));
            keys.put("listin_scontoatt_2",tab_listin.values.getDouble("listin_scontoatt_2"));
            keys.put("listin_scontoatt_3",tab_listin.values.getDouble("listin_scontoatt_3"));
            keys.put("listin_scontoatt_4",tab_listin.values.getDouble("listin_scontoatt_4"));
          }
          if (tab_listin.values.containsKey("listin_prezfut")) {
            keys.put("listin_prezfut",tab_listin.values.getDouble("listin_prezfut"));
            keys.put("listin_ricarfut",tab_listin.values.getDouble("listin_ricarfut"));
            keys.put("listin_scontofut_1",tab_listin.values.getDouble("listin_scontofut_1"));
            keys.put("listin_scontofut_2",tab_listin.values.getDouble("listin_scontofut_2"));
            keys.put("listin_scontofut_3",tab_listin.values.getDouble("listin_scontofut_3"));
            keys.put("listin_scontofut_4",tab_listin.values.getDouble("listin_scontofut_4"));
          } // end if
          // The keys passed on hold the four row keys, the history flag if present, and, for each
          // price set present, the price, the markup and the four discounts.
          Gest_Listin.storicizzaPrezzo(context,conn_agglis,gl.applic,keys); // storicizza prezzi del listino
        } // end if
      } // end if
    } // end for
    return Globs.RET_OK;
  }

  /**
   * Computes one target row from a source row and queues it in vett. It takes the source price and
   * discounts for the operation, applies the VAT, price and discount changes, the optional folding
   * of discounts and the rounding, then fills either the current fields or the future fields
   * depending on the validity date. Any exception is reported and returns false without queuing
   * the row.
   */
  private boolean scrivi_listin_vett(ArrayList<MyHashMap> vett, DatabaseActions tab_listin, MyHashMap orig_values) {
    boolean ret = true;
    try {
      String codepro = Globs.DEF_STRING;
      Double prezlis = Globs.DEF_DOUBLE;
      Double sconlis1 = Globs.DEF_DOUBLE;
      Double sconlis2 = Globs.DEF_DOUBLE;
      Double sconlis3 = Globs.DEF_DOUBLE;
      Double sconlis4 = Globs.DEF_DOUBLE;
      // datevig_lis is the date the new values are compared with: the source list's validity date
      // for operations 0 and 4, otherwise the run time. datevig_app is the validity date entered
      // in the form, or the run time when it is empty.
      String datevig_lis = currdate;
      String datevig_app = txt_vett.get("datevig").getDateDB();
      // se la data di vigore non e' impostata uso la data corrente
      if (Globs.checkNullEmptyDate(datevig_app)) {
        datevig_app = currdate;
      }
      if ((cmb_vett.get("tipostampa").getSelectedIndex()==0) || 
          (cmb_vett.get("tipostampa").getSelectedIndex()==4)) {
        codepro = orig_values.getString("listin_pro");
        if (!Globs.checkNullEmptyDate(orig_values.getDateDB("listin_dtvig"))) {
          datevig_lis = orig_values.getDateDB("listin_dtvig");
        }
        // For a list source whose validity date has been reached and whose future price is set,
        // the future set is taken as the base, because it is the one now in force; otherwise the
        // current set is used.
        if ((currdate.compareTo(datevig_lis)>=0) && (!orig_values.getDouble("listin_prezfut").equals(Globs.DEF_DOUBLE))) {
          prezlis = orig_values.getDouble("listin_prezfut");
          sconlis1 = orig_values.getDouble("listin_scontofut_1");
          sconlis2 = orig_values.getDouble("listin_scontofut_2");
          sconlis3 = orig_values.getDouble("listin_scontofut_3");
          sconlis4 = orig_values.getDouble("listin_scontofut_4");
        } else {
          prezlis = orig_values.getDouble("listin_prezatt");
          sconlis1 = orig_values.getDouble("listin_scontoatt_1");
          sconlis2 = orig_values.getDouble("listin_scontoatt_2");
          sconlis3 = orig_values.getDouble("listin_scontoatt_3");
          sconlis4 = orig_values.getDouble("listin_scontoatt_4");
        }
      } else if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
        // From products there is no source price, so the base stays at Globs.DEF_DOUBLE and the
        // discounts keep their defaults.
        codepro = orig_values.getString("anapro_code");
        prezlis = Globs.DEF_DOUBLE;
      } else if (cmb_vett.get("tipostampa").getSelectedIndex()==2) {
        codepro = orig_values.getString("giacen_codepro");
        prezlis = this.getValUnit(orig_values);
      } else if (cmb_vett.get("tipostampa").getSelectedIndex()==3) {
        codepro = orig_values.getString("movmag_codepro");
        // From movements, the gross or the net price is chosen to match the target list's
        // VAT-included flag, and the movement's four discounts become the base discounts.
        if (chk_vett.get("listin_lordiva").isSelected()) {
          prezlis = orig_values.getDouble("movmag_prezlordiva");
        } else {
          prezlis = orig_values.getDouble("movmag_preznettiva");
        }  
        sconlis1 = orig_values.getDouble("movmag_sconto_1");
        sconlis2 = orig_values.getDouble("movmag_sconto_2");
        sconlis3 = orig_values.getDouble("movmag_sconto_3");
        sconlis4 = orig_values.getDouble("movmag_sconto_4");
      }

      // New maps on every call leave the previously queued map untouched, because vett holds a
      // reference to the old one.
      tab_listin.values = new MyHashMap();
      tab_listin.where = new MyHashMap();

      // The target keys are code, type index, subject (Globs.DEF_INT for type 0) and product;
      // tab_listin.select() below reads the existing target row by these keys.
      tab_listin.where.put("listin_code", txt_vett.get("listinnew_code").getText());
      tab_listin.where.put("listin_type", cmb_vett.get("listinnew_type").getSelectedIndex());
      if (cmb_vett.get("listinnew_type").getSelectedIndex()==0) {
        tab_listin.where.put("listin_clifor", Globs.DEF_INT);
      } else {
        tab_listin.where.put("listin_clifor", txt_vett.get("listinnew_clifor").getInt());
      }
      tab_listin.where.put("listin_pro", codepro);

      // Looks for a queued row with the same four keys, comparing each value with equals; when
      // trovato ends up at 0 or above, no new row is queued.
      int trovato = -1;
      for (int xvett=0; xvett < vett.size(); xvett++ ) {
        boolean check_equals = true;
        for (Map.Entry<String, Object> entry : tab_listin.where.entrySet()) {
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


      // gestione iva
      if ((cmb_vett.get("gestiva").getSelectedIndex()>0) && 
          (orig_values.containsKey("tabiva_percaliq")) && 
          (!Globs.checkNullZero(orig_values.getDouble("tabiva_percaliq")))) {
        // Only when a VAT mode is chosen and the source row carries a non-zero rate. Adding at 22%
        // turns 100 into 122; removing uses GlobsBase.scorporo with the same rate.
        if (cmb_vett.get("gestiva").getSelectedIndex()==1) {
          prezlis = prezlis + ((prezlis * orig_values.getDouble("tabiva_percaliq"))/100);
        } else if (cmb_vett.get("gestiva").getSelectedIndex()==2) {
          prezlis = GlobsBase.scorporo(prezlis, orig_values.getDouble("tabiva_percaliq"));
        }
      }

      // gestione prezzo
      if ((cmb_vett.get("modprezz").getSelectedIndex()>0) && (!txt_vett.get("modprezz").getDouble().equals(Globs.DEF_DOUBLE))) {
        // Applies only when a mode above 0 is chosen and a value other than Globs.DEF_DOUBLE is
        // entered. With price 50: percent 10 gives 55, amount 10 gives 60, divisor 2 gives 25,
        // fixed 10 gives 10.
        if (cmb_vett.get("modprezz").getSelectedIndex()==1) {
          prezlis = prezlis + ((prezlis * txt_vett.get("modprezz").getDouble())/100);
        } else if (cmb_vett.get("modprezz").getSelectedIndex()==2) {
          prezlis = prezlis + txt_vett.get("modprezz").getDouble();
        } else if (cmb_vett.get("modprezz").getSelectedIndex()==3) {
          prezlis = prezlis / txt_vett.get("modprezz").getDouble();
        } else if (cmb_vett.get("modprezz").getSelectedIndex()==4) {
          prezlis = txt_vett.get("modprezz").getDouble();
        }
      }
      // gestione sconto 1
      if ((cmb_vett.get("modsc1").getSelectedIndex()>0) && (!txt_vett.get("modsc1").getDouble().equals(Globs.DEF_DOUBLE))) {
        // Each discount uses the same four modes and is then rounded to 2 decimals; for example,
        // discount 10 with percent 50 gives 15.
        if (cmb_vett.get("modsc1").getSelectedIndex()==1) {
          sconlis1 = sconlis1 + ((sconlis1 * txt_vett.get("modsc1").getDouble())/100);
        } else if (cmb_vett.get("modsc1").getSelectedIndex()==2) {
          sconlis1 = sconlis1 + txt_vett.get("modsc1").getDouble();
        } else if (cmb_vett.get("modsc1").getSelectedIndex()==3) {
          sconlis1 = sconlis1 / txt_vett.get("modsc1").getDouble();
        } else if (cmb_vett.get("modsc1").getSelectedIndex()==4) {
          sconlis1 = txt_vett.get("modsc1").getDouble();
        }
        sconlis1 = Globs.DoubleRound(sconlis1, 2);
      }
      // gestione sconto 2
      if ((cmb_vett.get("modsc2").getSelectedIndex()>0) && (!txt_vett.get("modsc2").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modsc2").getSelectedIndex()==1) {
          sconlis2 = sconlis2 + ((sconlis2 * txt_vett.get("modsc2").getDouble())/100);
        } else if (cmb_vett.get("modsc2").getSelectedIndex()==2) {
          sconlis2 = sconlis2 + txt_vett.get("modsc2").getDouble();
        } else if (cmb_vett.get("modsc2").getSelectedIndex()==3) {
          sconlis2 = sconlis2 / txt_vett.get("modsc2").getDouble();
        } else if (cmb_vett.get("modsc2").getSelectedIndex()==4) {
          sconlis2 = txt_vett.get("modsc2").getDouble();
        }
        sconlis2 = Globs.DoubleRound(sconlis2, 2);
      }
      // gestione sconto 3
      if ((cmb_vett.get("modsc3").getSelectedIndex()>0) && (!txt_vett.get("modsc3").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modsc3").getSelectedIndex()==1) {
          sconlis3 = sconlis3 + ((sconlis3 * txt_vett.get("modsc3").getDouble())/100);
        } else if (cmb_vett.get("modsc3").getSelectedIndex()==2) {
          sconlis3 = sconlis3 + txt_vett.get("modsc3").getDouble();
        } else if (cmb_vett.get("modsc3").getSelectedIndex()==3) {
          sconlis3 = sconlis3 / txt_vett.get("modsc3").getDouble();
        } else if (cmb_vett.get("modsc3").getSelectedIndex()==4) {
          sconlis3 = txt_vett.get("modsc3").getDouble();
        }
        sconlis3 = Globs.DoubleRound(sconlis3, 2);
      }
      // gestione sconto 4
      if ((cmb_vett.get("modsc4").getSelectedIndex()>0) && (!txt_vett.get("modsc4").getDouble().equals(Globs.DEF_DOUBLE))) {
        if (cmb_vett.get("modsc4").getSelectedIndex()==1) {
          sconlis4 = sconlis4 + ((sconlis4 * txt_vett.get("modsc4").getDouble())/100);
        } else if (cmb_vett.get("modsc4").getSelectedIndex()==2) {
          sconlis4 = sconlis4 + txt_vett.get("modsc4").getDouble();
        } else if (cmb_vett.get("modsc4").getSelectedIndex()==3) {
          sconlis4 = sconlis4 / txt_vett.get("modsc4").getDouble();
        } else if (cmb_vett.get("modsc4").getSelectedIndex()==4) {
          sconlis4 = txt_vett.get("modsc4").getDouble();
        }
        sconlis4 = Globs.DoubleRound(sconlis4, 2);
      }

      // For movement sources with typeprezsco index 1, each non-default discount is taken off the
      // price in turn; for example, 100 with 10 and 5 gives 90, then 85.5. The discount fields are
      // written as Globs.DEF_DOUBLE later.
      if ((cmb_vett.get("tipostampa").getSelectedIndex()==3) && (cmb_vett.get("typeprezsco").getSelectedIndex()==1)) {
        if (!sconlis1.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis1)/100);
        }  
        if (!sconlis2.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis2)/100);
        }    
        if (!sconlis3.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis3)/100);
        }    
        if (!sconlis4.equals(Globs.DEF_DOUBLE)) {
          prezlis = prezlis - ((prezlis * sconlis4)/100);
        }    
      }

      // arrotondamento
      if (!txt_vett.get("listin_arrotond").getInt().equals(10)) {
        // Rounding 10 leaves the price as it is, while 0 to 9 keeps that many decimals; for
        // example, 2 turns 12.3456 into 12.35.
        prezlis = Globs.DoubleRound(prezlis, txt_vett.get("listin_arrotond").getInt());
      }


        /*
         * se la data di vigore impostata e' successiva a quella del listino
         *   scrivo i nuovi valori come futuri e mantengo gli attuali del listino
         * altrimenti
         *   scrivo i nuovi valori come attuali e mantengo i futuri del listino
         */    
        if (trovato == -1) {
          // leggo la riga di listino gia' presente
          MyHashMap dest_values = DatabaseActions.getMyHashMapFromRS(tab_listin.select());
          // The existing target row is read by the keys just set. For a copy, initListinRow starts
          // from source values for ticked columns and from that target row for the others; other
          // operations start from an empty map.
          tab_listin.values = this.initListinRow(tab_listin.values, orig_values, dest_values);
          tab_listin.values.put("listin_code", txt_vett.get("listinnew_code").getText());
          tab_listin.values.put("listin_type", cmb_vett.get("listinnew_type").getSelectedIndex());
          if (cmb_vett.get("listinnew_type").getSelectedIndex()==0) {
            tab_listin.values.put("listin_clifor", Globs.DEF_INT);
          } else {
            tab_listin.values.put("listin_clifor", txt_vett.get("listinnew_clifor").getInt());
          }
          tab_listin.values.put("listin_pro", codepro);
          tab_listin.values.put("listin_descript", txt_vett.get("listinnew_desc").getText());
          tab_listin.values.put("listin_arrotond", txt_vett.get("listin_arrotond").getInt());
          tab_listin.values.put("listin_valuta", txt_vett.get("listin_valuta").getText());
          tab_listin.values.put("listin_lordiva", chk_vett.get("listin_lordiva").isSelected());
          tab_listin.values.put("listin_storico", chk_vett.get("listin_storico").isSelected());
          // The two dates compare as database-format text, so a form date after datevig_lis puts
          // the new values into the future fields.
          if (datevig_app.compareTo(datevig_lis) > 0) {
            // A copy (operation 0) overwrites only the columns ticked in the column table; every
            // other operation writes all future fields and the validity date.
            if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {
              if (tableinput_model.isColumnSelected("listin_prezfut")) {
                tab_listin.values.put("listin_prezfut", prezlis);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_1")) {
                tab_listin.values.put("listin_scontofut_1", sconlis1);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_2")) {
                tab_listin.values.put("listin_scontofut_2", sconlis2);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_3")) {
                tab_listin.values.put("listin_scontofut_3", sconlis3);
              }
              if (tableinput_model.isColumnSelected("listin_scontofut_4")) {
                tab_listin.values.put("listin_scontofut_4", sconlis4);
              }
              // The future markup is written only when its column is ticked and a markup was
              // entered in the form.
              if (tableinput_model.isColumnSelected("listin_ricarfut")) { 
                if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                  tab_listin.values.put("listin_ricarfut", txt_vett.get("ricarico").getDouble());
                }  
              }
              if (tableinput_model.isColumnSelected("listin_dtvig")) {
                tab_listin.values.put("listin_dtvig", datevig_app);
              }
            } else {
              tab_listin.values.put("listin_prezfut", prezlis);
              tab_listin.values.put("listin_scontofut_1", sconlis1);
              tab_listin.values.put("listin_scontofut_2", sconlis2);
              tab_listin.values.put("listin_scontofut_3", sconlis3);
              tab_listin.values.put("listin_scontofut_4", sconlis4);
              if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                tab_listin.values.put("listin_ricarfut", txt_vett.get("ricarico").getDouble());
              }  
              tab_listin.values.put("listin_dtvig", datevig_app);
              // Discounts already taken off the price are reset to Globs.DEF_DOUBLE, so they are
              // not applied twice.
              if ((cmb_vett.get("tipostampa").getSelectedIndex()==3) && (cmb_vett.get("typeprezsco").getSelectedIndex()==1)) {
                tab_listin.values.put("listin_scontofut_1", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontofut_2", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontofut_3", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontofut_4", Globs.DEF_DOUBLE);
              }                
            }
            // The current values of the source row, or of the existing destination row when the
            // source is not a price list row, are kept, so a future update never overwrites
            // prices that are valid today.
            MyHashMap keep_values = (orig_values.containsKey("listin_prezatt") || dest_values == null) ? orig_values : dest_values;
            tab_listin.values.put("listin_prezatt", keep_values.getDouble("listin_prezatt"));
            tab_listin.values.put("listin_scontoatt_1", keep_values.getDouble("listin_scontoatt_1"));
            tab_listin.values.put("listin_scontoatt_2", keep_values.getDouble("listin_scontoatt_2"));
            tab_listin.values.put("listin_scontoatt_3", keep_values.getDouble("listin_scontoatt_3"));
            tab_listin.values.put("listin_scontoatt_4", keep_values.getDouble("listin_scontoatt_4"));
            // The current markup is carried over only when a markup was entered in the form.
            if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) { 
              tab_listin.values.put("listin_ricaratt", keep_values.getDouble("listin_ricaratt"));
            }    
            tab_listin.values.put("listin_dtagg", keep_values.getDateDB("listin_dtagg"));            
          } else {
            // Otherwise the new values become current: the source's future fields and validity
            // date are carried over, and listin_dtagg gets the form date, or the run time when
            // that is empty.
            tab_listin.values.put("listin_prezfut", orig_values.getDouble("listin_prezfut"));
            tab_listin.values.put("listin_scontofut_1", orig_values.getDouble("listin_scontofut_1"));
            tab_listin.values.put("listin_scontofut_2", orig_values.getDouble("listin_scontofut_2"));
            tab_listin.values.put("listin_scontofut_3", orig_values.getDouble("listin_scontofut_3"));
            tab_listin.values.put("listin_scontofut_4", orig_values.getDouble("listin_scontofut_4"));
            if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
              tab_listin.values.put("listin_ricarfut", orig_values.getDouble("listin_ricarfut"));
            }    
            tab_listin.values.put("listin_dtvig", orig_values.getDateDB("listin_dtvig"));            
            // For a copy, only ticked current columns are overwritten; the other operations write
            // all current fields and listin_dtagg.
            if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {
              if (tableinput_model.isColumnSelected("listin_prezatt")) {
                tab_listin.values.put("listin_prezatt", prezlis);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_1")) {
                tab_listin.values.put("listin_scontoatt_1", sconlis1);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_2")) {
                tab_listin.values.put("listin_scontoatt_2", sconlis2);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_3")) {
                tab_listin.values.put("listin_scontoatt_3", sconlis3);
              }
              if (tableinput_model.isColumnSelected("listin_scontoatt_4")) {
                tab_listin.values.put("listin_scontoatt_4", sconlis4);
              }
              if (tableinput_model.isColumnSelected("listin_ricaratt")) {
                if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                  tab_listin.values.put("listin_ricaratt", txt_vett.get("ricarico").getDouble());
                }    
              }
              if (tableinput_model.isColumnSelected("listin_dtagg")) {
                tab_listin.values.put("listin_dtagg", datevig_app);
              }
            } else {
              tab_listin.values.put("listin_prezatt", prezlis);
              tab_listin.values.put("listin_scontoatt_1", sconlis1);
              tab_listin.values.put("listin_scontoatt_2", sconlis2);
              tab_listin.values.put("listin_scontoatt_3", sconlis3);
              tab_listin.values.put("listin_scontoatt_4", sconlis4);
              if (!txt_vett.get("ricarico").getDouble().equals(Globs.DEF_DOUBLE)) {
                tab_listin.values.put("listin_ricaratt", txt_vett.get("ricarico").getDouble());
              }    
              tab_listin.values.put("listin_dtagg", datevig_app);
              if ((cmb_vett.get("tipostampa").getSelectedIndex()==3) && (cmb_vett.get("typeprezsco").getSelectedIndex()==1)) {
                tab_listin.values.put("listin_scontoatt_1", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontoatt_2", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontoatt_3", Globs.DEF_DOUBLE);
                tab_listin.values.put("listin_scontoatt_4", Globs.DEF_DOUBLE);
              }   
            }
          }
          // The finished row is queued and reaches the database at the next scrivi_listin_table
          // flush.
          vett.add(tab_listin.values);     
          return ret;
        } else {
          vett.set(trovato, vett.get(trovato));
          return ret;
        }
     
    } catch (Exception e) {
      Globs.gest_errore(context, e, true, false);
      ret = false;
    }
    return ret;
  }

  /**
   * Seeds the target row for a copy. For each row of the column table, a ticked column takes the
   * source value and an unticked one takes the existing target value, and the column is left out
   * when the chosen map is null, for example when no target row exists yet. Other operations get
   * an empty map.
   */
  private MyHashMap initListinRow(MyHashMap row, MyHashMap orig_values,
      MyHashMap dest_values) {
    row = new MyHashMap();
    if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {
      for (int numrow=0; numrow<tableinput.getRowCount(); numrow++) {
        MyHashMap col = tableinput_model.getRowAt(numrow);
        if (col == null) {
          continue;
        }
        // per le colonne selezionate uso i valori di origine, per le altre quelli del listino di destinazione
        MyHashMap temp_values = dest_values;
        // column_sel is the tick the user set in the column table; initListinRow and
        // isColumnSelected both read it.
        if (col.getBoolean("column_sel")) {
          temp_values = orig_values;
        }
          if (temp_values != null) {
            row.put(col.getString("tabtit_namecol"), temp_values.get(col.getString("tabtit_namecol")));
          }
      }
    } else {
      return row;
    }
    return row;
  }

  /**
   * Walks tablerifprez from the top and returns the first value different from Globs.DEF_DOUBLE.
   * Index 0 to 2 read giacen_ultprezacq, giacen_ultprezven and giacen_costoiniz; 3 and 4 divide
   * value by quantity with 6 decimals; 5 to 9 take the current price of this product in the list
   * stored in the row. Unticked rows are passed over.
   */
  private Double getValUnit(MyHashMap rowgiacen) {
    Double tmp_valunit = Globs.DEF_DOUBLE; 
    if (rowgiacen == null) {
      return tmp_valunit;
    }
    try {
      for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
        MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
        if (row.getBoolean("rifprez_sel")) {
          if (row.getInt("rifprez_idx").equals(0)) {
            tmp_valunit = rowgiacen.getDouble("giacen_ultprezacq");
          } else if (row.getInt("rifprez_idx").equals(1)) {
            tmp_valunit = rowgiacen.getDouble("giacen_ultprezven");
          } else if (row.getInt("rifprez_idx").equals(2)) {
            tmp_valunit = rowgiacen.getDouble("giacen_costoiniz");
          } else if (row.getInt("rifprez_idx").equals(3)) {
            // The average needs both the value and the quantity set; for example, value 300 over
            // quantity 4 gives 75.
            if ((!rowgiacen.getDouble("giacen_valacq").equals(Globs.DEF_DOUBLE)) && (!rowgiacen.getDouble("giacen_qtaacq").equals(Globs.DEF_DOUBLE))) {
              tmp_valunit = Globs.DoubleRound(rowgiacen.getDouble("giacen_valacq") / rowgiacen.getDouble("giacen_qtaacq"),6);
            }
          } else if (row.getInt("rifprez_idx").equals(4)) {
            if ((!rowgiacen.getDouble("giacen_valven").equals(Globs.DEF_DOUBLE)) && (!rowgiacen.getDouble("giacen_qtaven").equals(Globs.DEF_DOUBLE))) { 
              tmp_valunit = Globs.DoubleRound(rowgiacen.getDouble("giacen_valven") / rowgiacen.getDouble("giacen_qtaven"),6);
            }
          } else if ((row.getInt("rifprez_idx").equals(5)) || 
              (row.getInt("rifprez_idx").equals(6)) || 
              (row.getInt("rifprez_idx").equals(7)) || 
              (row.getInt("rifprez_idx").equals(8)) || 
              (row.getInt("rifprez_idx").equals(9))) {

            // A list reference row without a chosen code yields nothing, and the next ticked row
            // is tried.
            if (!row.getString("rifprez_codlis").isEmpty()) {
              ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, 
                                                   rowgiacen.getString("giacen_codepro"));
              if (listin != null) {
                tmp_valunit = listin.getDouble("listin_prezatt");
              }
            }
          }
        }  
        // il primo riferimento selezionato con un valore determina il prezzo
        if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
          return tmp_valunit;
        }  
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return tmp_valunit;
}
  
  

  /**
   * Prints or exports the target list. It validates, prepares a Print_Export, then queues a worker
   * that rebuilds the list with calcola_listino(true), runs the layout query and writes each row
   * as text, as HTML or through the layout's per-row section. It returns true once the worker is
   * queued; the outcome reaches the user through end_doc.
   */
  @Override
  public Boolean stampa(String destin) {
      
    if (! checkDati())
        return(false);

    this.export = new Print_Export(null, this.context, this.gl);
    // Both settaGenerali and settaFile must succeed before any worker starts; a false from either
    // stops the print with nothing written.
    if (! this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic, destin)) {
        return(false);
    }
    if (! this.export.settaFile()) {
        return(false);
    }

    this.baseform.progress.init(0, 100, 0, true);
    // Worker that holds the statement, the query and the per-row CC_ values, which setta_dati
    // copies into the export maps for each layout section.
    class MyTask extends SwingWorker<Object,Object> {
        
        private Statement st = null;
        private String query = "";
        private String ret = Globs.RET_OK;
        private String coordi_code;
        private String coordi_appl;
        
        /**
         * Per-row values for the layout: list price, four discounts, net price, gross price and
         * VAT amount, the date shown, and the subject of the list.
         */
        private Double CC_PRELISTIN;
        private Double CC_SCONTO1;
        private Double CC_SCONTO2;
        private Double CC_SCONTO3;
        private Double CC_SCONTO4;
        private Double CC_PRENETTO;
        private Double CC_PRELORDO;
        private Double CC_PREIVA;
        private String CC_DTDECORR;
        private Integer CC_CLIFOR_CODE;
        private String CC_CLIFOR_DESC;
        
        /**
         * Starts every CC_ value from its Globs default, so a row without VAT data or without a
         * subject prints those defaults.
         */
        MyTask () {
            this.coordi_code = baseform.getToolBar().coordi_code;
            this.coordi_appl = gl.applic;
            this.CC_PRELISTIN = Globs.DEF_DOUBLE;
            this.CC_SCONTO1 = Globs.DEF_DOUBLE;
            this.CC_SCONTO2 = Globs.DEF_DOUBLE;
            this.CC_SCONTO3 = Globs.DEF_DOUBLE;
            this.CC_SCONTO4 = Globs.DEF_DOUBLE;
            this.CC_PRENETTO = Globs.DEF_DOUBLE;
            this.CC_PRELORDO = Globs.DEF_DOUBLE;
            this.CC_PREIVA = Globs.DEF_DOUBLE;
            this.CC_DTDECORR = Globs.DEF_STRING;
            this.CC_CLIFOR_CODE = Globs.DEF_INT;
            this.CC_CLIFOR_DESC = Globs.DEF_STRING;
        }
        
        @Override
        protected String  doInBackground() {
            try {
                // The call fills the WHERE field with the target list conditions; the return value
                // is not needed here.
                setta_filtri(null);
                ArrayList<String> fixcols = new ArrayList<>();
                fixcols.add("*");
                String	join_agg = "";
                String	groupby = "";
                String	orderby = getOrderByCol();
                // Coordi.getQuery builds the report query from the layout's base table, all
                // columns, the WHERE just built and the order chosen in printorder.
                this.query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, false);
                System.out.println(this.query);
                this.setMessage(1, "Esecuzione Query...");
                // The statement below, the temporary table created by calcola_listino(true) and
                // the report query all use this connection.
                conn_agglis = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
                st = conn_agglis.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                st.setFetchSize(Integer.MIN_VALUE);
                // Existing cancel handlers are removed and replaced by one that asks for
                // confirmation, marks the progress as cancelled and cancels the running statement.
                for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
                    baseform.progress.btn_annulla.removeActionListener(act);
                baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e){
                  if (baseform.progress.isCancel())
                      return;
                  Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context,
                                               "Attenzione",
                                               "Confermi l'annullamento dell'operazione?",
                                               JOptionPane.WARNING_MESSAGE,
                                               JOptionPane.YES_NO_OPTION,
                                               null,
                                               opt,
                                               opt[1]);
                    if (retmsg != JOptionPane.YES_OPTION)
                        return;
                    baseform.progress.btn_annulla.removeActionListener(this);
                    baseform.progress.setCancel(true);
                    try {
                        // Cancelling the statement interrupts the report query running on the
                        // helper thread.
                        st.cancel();
                        ret = Globs.RET_CANCEL;
                    } catch (SQLException ex) {Globs.gest_errore(null, e, true, false);}
                  }
                });
                // The list is generated first, with temp set to true; any result other than RET_OK
                // ends the worker with that result.
                String ret1 = calcola_listino(true);
                if (! ret1.equals(Globs.RET_OK))
                    return(ret1);
                // The query runs on its own thread, so the cancel handler can call st.cancel()
                // while this worker waits in join.
                Thread t = new Thread(new Runnable() {
                  public void run() {
                    try {
                        export.rs_dati = st.executeQuery(query);
                    } catch (SQLException e) {Globs.gest_errore(context, e, true, true);}
                  }
                });
                t.start();
                t.join();
                if (baseform.progress.isCancel())
                    return(Globs.RET_CANCEL);
                if (export.rs_dati == null) {
                    return(Globs.RET_NODATA);
                }
                // next() moves to the first row; the loop below advances at the end of each pass
                // until isAfterLast.
                if (! export.rs_dati.next()) {
                    return(Globs.RET_NODATA);
                }
                // Layout sections are loaded by number: 3 feeds coordi_cc, written once per row; 4
                // and 5 are written after the rows; 1 feeds the fixed parts, written before and
                // after.
                Coordi.findrecord(null, this.coordi_code, gl.applic, 2, false, 1, 8);
                ResultSet coordi_cc = Coordi.findrecord(null, this.coordi_code, gl.applic, 3, false, 1, 8);
                ResultSet coordi_cr = Coordi.findrecord(null, this.coordi_code, gl.applic, 4, false, 1, 8);
                ResultSet coordi_cf = Coordi.findrecord(null, this.coordi_code, gl.applic, 5, false, 1, 8);
                ResultSet coordi_ff = Coordi.findrecord(null, this.coordi_code, gl.applic, 1, false, 1, 8);
                setta_dati(coordi_ff);
                export.scrivi_fissi();
                // Today's date in database format, used to decide whether the future prices are
                // already in force.
                String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
                ResultSetMetaData rsmd = export.rs_dati.getMetaData();
                boolean check_write = false;
                while (! export.rs_dati.isAfterLast()) {
                    if (baseform.progress.isCancel())
                        return(Globs.RET_CANCEL);
                    export.cur_row = export.cur_row + 1;
                    this.setMessage(2, "Attendere");
                    this.setMessage(1, "Articolo: "+export.rs_dati.getString("listin_pro")+" - "+export.rs_dati.getString("anapro_descript"));
                    check_write = true;
                    // Text export writes a header line of column names on the first row when
                    // expcolcsv is set, then every column separated by sepcarcsv; null values are
                    // written as nothing.
                    if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                        if (export.cur_row == 1) {
                            if (export.expcolcsv) {
                                for (int x=1; x <= rsmd.getColumnCount(); x++) {
                                    if (rsmd.getColumnName(x) != null)
                                        export.linetext.write(rsmd.getColumnName(x));
                                    if (x != rsmd.getColumnCount())
                                        export.linetext.write(export.sepcarcsv);
                                }
                                export.linetext.newLine();
                                export.linetext.flush();
                            }
                        }
                        for (int x=1; x <= rsmd.getColumnCount(); x++) {
                            if (export.rs_dati.getString(x) != null)
                                export.linetext.write(export.rs_dati.getString(x));
                            if (x != rsmd.getColumnCount())
                                export.linetext.write(export.sepcarcsv);
                        }
                        export.linetext.newLine();
                        export.linetext.flush();
                    }
                    else
                    if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                        // HTML export adds a row of column names before the first data row, then
                        // one table row per record, with empty cells for nulls.
                        if (export.cur_row == 1) {
                            export.linehtml.append("<tr>\n");
                            for (int x=1; x <= rsmd.getColumnCount(); x++) {
                                if (rsmd.getColumnName(x) != null)
                                    export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                                else
                                    export.linehtml.append("<td></td>\n");
                            }
                            export.linehtml.append("</tr>\n");
                            export.linehtml.flush();
                        }
                        export.linehtml.append("<tr>\n");
                        for (int x=1; x <= rsmd.getColumnCount(); x++) {
                            if (export.rs_dati.getString(x) != null)
                                export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                            else
                                export.linehtml.append("<td></td>\n");
                        }
                        export.linehtml.append("</tr>\n");
                        export.linehtml.flush();
                    }
                    else {
                        // - check del listino: parto dai valori attuali
                        CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("listin_dtagg"));
                        // The layout output starts from the current set, then switches to the
                        // future set in the two cases below.
                        CC_PRELISTIN = export.rs_dati.getDouble("listin_prezatt");
                        CC_SCONTO1 = export.rs_dati.getDouble("listin_scontoatt_1");
                        CC_SCONTO2 = export.rs_dati.getDouble("listin_scontoatt_2");
                        CC_SCONTO3 = export.rs_dati.getDouble("listin_scontoatt_3");
                        CC_SCONTO4 = export.rs_dati.getDouble("listin_scontoatt_4");
                        /*
                         * se non c'e' dtagg e i prezzi attuali sono zero stampo i valori previsti
                         */
                        if (CC_DTDECORR.isEmpty() && CC_PRELISTIN.equals(Globs.DEF_DOUBLE)) {
                            // For example, a row with no listin_dtagg and a current price of
                            // Globs.DEF_DOUBLE shows the future price dated by listin_dtvig.
                            CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("listin_dtvig"));
                            CC_PRELISTIN = export.rs_dati.getDouble("listin_prezfut");
                            CC_SCONTO1 = export.rs_dati.getDouble("listin_scontofut_1");
                            CC_SCONTO2 = export.rs_dati.getDouble("listin_scontofut_2");
                            CC_SCONTO3 = export.rs_dati.getDouble("listin_scontofut_3");
                            CC_SCONTO4 = export.rs_dati.getDouble("listin_scontofut_4");
                        }
                        /*
                         * controllo sulla data di entrata in vigore: se minore uguale
                         * alla data attuale stampo i valori previsti
                         */
                        else if (! Globs.checkNullEmptyDate(export.rs_dati.getString("listin_dtvig")) &&
                                 currdate.compareTo(export.rs_dati.getString("listin_dtvig")) >= 0) {
                            // A validity date that has been reached shows the future set, dated
                            // today.
                            CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, currdate);
                            CC_PRELISTIN = export.rs_dati.getDouble("listin_prezfut");
                            CC_SCONTO1 = export.rs_dati.getDouble("listin_scontofut_1");
                            CC_SCONTO2 = export.rs_dati.getDouble("listin_scontofut_2");
                            CC_SCONTO3 = export.rs_dati.getDouble("listin_scontofut_3");
                            CC_SCONTO4 = export.rs_dati.getDouble("listin_scontofut_4");
                        }
                        // On a VAT-included price the VAT is extracted: 122 at 22% gives VAT 22
                        // and net 100. Otherwise it is added: 100 gives VAT 22 and gross 122. All
                        // three values are rounded to Main.gv.decconto decimals.
                        ResultSet tabiva = Tabiva.findrecord(conn, export.rs_dati.getString("anapro_iva"));
                        if (tabiva != null) {
                            if (export.rs_dati.getBoolean("listin_lordiva")) {
                                CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
                                CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
                                CC_PRELORDO = CC_PRELISTIN;
                            }
                            else {
                                CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / 100;
                                CC_PRENETTO = CC_PRELISTIN;
                                CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
                            }
                            CC_PREIVA = Globs.DoubleRound(CC_PREIVA, Main.gv.decconto);
                            CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO, Main.gv.decconto);
                            CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO, Main.gv.decconto);
                            tabiva.close();
                        }
                        // - check clifor
                        CC_CLIFOR_CODE = Globs.DEF_INT;
                        CC_CLIFOR_DESC = Globs.DEF_STRING;
                        // A subject is looked up only for target types 1 and 2 with a subject code
                        // other than Globs.DEF_INT, as a customer or a supplier depending on that
                        // type.
                        if (cmb_vett.get("listinnew_type").getSelectedIndex() != 0) {
                            if (export.rs_dati.getInt("listin_clifor") != Globs.DEF_INT) {
                                int clifor_type = Clifor.TYPE_CLI;
                                if (cmb_vett.get("listinnew_type").getSelectedIndex() == 2)
                                    clifor_type = Clifor.TYPE_FOR;
                                ResultSet clifor = Clifor.findrecord(conn, clifor_type, export.rs_dati.getInt("listin_clifor"));
                                if (clifor != null) {
                                    CC_CLIFOR_CODE = clifor.getInt("clifor_code");
                                    CC_CLIFOR_DESC = clifor.getString("clifor_ragsoc");
                                    clifor.close();
                                }
                            }
                        }
                        // scrivo record
                        if (coordi_cc != null) {
                            setta_dati(coordi_cc);
                            export.scrivi_ciclici(coordi_cc);
                        }
                    }
                    export.rs_dati.next();
                }
                // The two sections after the rows are written once, with the values of the last
                // row.
                if (coordi_cr != null) {
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                }
                // piede documento
                if (coordi_cf != null) {
                    setta_dati(coordi_cf);
                    export.scrivi_ciclici(coordi_cf);
                }
                export.lastpage = true;
                export.scrivi_fissi();
            } catch (SQLException ex) {Globs.gest_errore(context, ex, true, true); return Globs.RET_ERROR;}
            catch (IOException ex) {Globs.gest_errore(context, ex, true, true); return Globs.RET_ERROR;}
            catch (InterruptedException ex) {Globs.gest_errore(context, ex, true, false); return Globs.RET_CANCEL;}
            return ret;
        }
        @Override
        protected void done() {
            // Closes the progress, releases the result set, the statement and conn_agglis, and
            // passes the worker's result to end_doc, or RET_ERROR / RET_CANCEL when get() throws.
            baseform.progress.finish();
            try {
                if (export.rs_dati != null)
                    export.rs_dati.close();
                if (st != null)
                    st.close();
                Globs.DB.disconnetti(conn_agglis, false);
                export.end_doc((String) get());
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
                export.end_doc(Globs.RET_CANCEL);
                Globs.gest_errore(context, ex, true, false);
            }
        }
        /**
         * Copies layout values into the export maps. For object 1 (field) the value comes from the
         * current data row through ConvColumn.convIntValues; for object 2 (check) it comes from
         * the form or from the CC_ values, by parameter name. Rows with coordi_type 1 go to vettdf
         * and the others to vettdc, and other object types are skipped.
         */
        public void setta_dati(ResultSet rs_coordi) {
            if (rs_coordi == null)
                return;
            try {
                String param = "";
                String valore = "";
                // first() rewinds the section, so the same section can be applied once for every
                // data row.
                rs_coordi.first();
                // leggo le righe di configurazione
                while (! rs_coordi.isAfterLast()) {
                    valore = "";
                    // lavoro solo sui campi(1) e sui check(2)
                    if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
                        rs_coordi.next();
                        continue;
                    }
                    // The parameter name is both the lookup key and, for fields, the column read
                    // from rs_dati.
                    param = rs_coordi.getString("coordi_param");
                    // check
                    if (rs_coordi.getInt("coordi_object") == 2) {
                        // Parameters that match none of the names keep an empty value, and
                        // DATAINIZ and DATAFINE are always empty here.
                        if (param.equalsIgnoreCase("DATAINIZ"))
                            valore = "";
                        else if (param.equalsIgnoreCase("DATAFINE"))
                            valore = "";
                        else if (param.equalsIgnoreCase("LISTINORIG_CODE"))
                            valore = txt_vett.get("listinorig_code").getText()+" - "+lbl_listinorig_des.getText();
                        else if (param.equalsIgnoreCase("LISTIN_CODE"))
                            valore = txt_vett.get("listinnew_code").getText()+" - "+txt_vett.get("listinnew_desc").getText();
                        else if (param.equalsIgnoreCase("CODE1_INIZ_DES"))
                            valore = txt_vett.get("codepro_iniz").getText()+" - "+lbl_codepro_iniz_des.getText();
                        else if (param.equalsIgnoreCase("CODE1_FINE_DES"))
                            valore = txt_vett.get("codepro_fine").getText()+" - "+lbl_codepro_fine_des.getText();
                        else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
                            valore = txt_vett.get("catpro_1_iniz").getText()+" - "+lbl_catpro_1_iniz_des.getText();
                        else if (param.equalsIgnoreCase("CODE2_FINE_DES"))
                            valore = txt_vett.get("catpro_1_fine").getText()+" - "+lbl_catpro_1_fine_des.getText();
                        else if (param.equalsIgnoreCase("CODE3_INIZ_DES"))
                            valore = txt_vett.get("codedep_iniz").getText()+" - "+lbl_codedep_des.getText();
                        else if (param.equalsIgnoreCase("TIPOMODIFICA"))
                            valore = cmb_vett.get("modprezz").getSelectedItem().toString();
                        else if (param.equalsIgnoreCase("MODPREZZ"))
                            valore = txt_vett.get("modprezz").getText();
                        else if (param.equalsIgnoreCase("GESTIVA"))
                            valore = cmb_vett.get("gestiva").getSelectedItem().toString();
                        else if (param.equalsIgnoreCase("FF_DTDECORR"))
                            valore = txt_vett.get("datevig").getText();
                        else
                        if (param.equalsIgnoreCase("RIGACORPOPROG"))
                            valore = String.valueOf(export.cur_row);
                        else
                        if (param.equalsIgnoreCase("CC_DTDECORR"))
                            valore = CC_DTDECORR;
                        else
                        if (param.equalsIgnoreCase("CC_PRELISTIN"))
                            valore = String.valueOf(CC_PRELISTIN);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO1"))
                            valore = String.valueOf(CC_SCONTO1);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO2"))
                            valore = String.valueOf(CC_SCONTO2);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO3"))
                            valore = String.valueOf(CC_SCONTO3);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO4"))
                            valore = String.valueOf(CC_SCONTO4);
                        else
                        if (param.equalsIgnoreCase("CC_PRENETTO"))
                            valore = String.valueOf(CC_PRENETTO);
                        else
                        if (param.equalsIgnoreCase("CC_PREIVA"))
                            valore = String.valueOf(CC_PREIVA);
                        else
                        if (param.equalsIgnoreCase("CC_PRELORDO"))
                            valore = String.valueOf(CC_PRELORDO);
                        else
                        if (param.equalsIgnoreCase("CC_CLIFOR_CODE"))
                            valore = String.valueOf(CC_CLIFOR_CODE);
                        else
                        if (param.equalsIgnoreCase("CC_CLIFOR_DESC"))
                            valore = CC_CLIFOR_DESC;
                    }
                    else {
                        valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
                    }
                    if (rs_coordi.getInt("coordi_type") == 1)
                        export.vettdf.put(param, valore);
                    else
                        export.vettdc.put(param, valore);
                    rs_coordi.next();
                }
            } catch (SQLException ex) {Globs.gest_errore(context, ex, true, false);}
        }
        /**
         * Modes 0 to 2 set a progress message line, 3 closes the progress, and any other mode does
         * nothing.
         */
        public void setMessage(int mode, String str){
            switch (mode){
              case 0: baseform.progress.setmex(0, str); break;
              case 1: baseform.progress.setmex(1, str); break;
              case 2: baseform.progress.setmex(2, str); break;
              case 3: baseform.progress.finish();       break;
            }
        }
    }
    final MyTask taskprint = new MyTask();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });
    // Returns before the worker has run; success here only means that the print was started.
    return(true);
  }

	// Metodi della finestra
	@Override
	public void initialize() {

		// Lis_Form provides the panels, toolbar and progress used throughout; TBListener receives
		// the toolbar buttons.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// --------------------------------------------
		// Pannello superiore con i filtri del listino
		// --------------------------------------------
   pnl_vett.put("genlistin", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), null));

		btn_vett.put("genlistin", new MyButton(pnl_vett.get("genlistin"), 1, 15,"listino.png", "Genera Listino"	, "Generazione del listino con i parametri impostati", 0));

   pnl_vett.put("tipostampa", new MyPanel( baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));

		// The operation combo's index drives every operation switch in this form.
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));

		// --------------------------------------------
		// Pannello sotto con le schede dei filtri
		// --------------------------------------------
		baseform.tabbedpane = new MyTabbedPane( baseform.panel_dati, "Center", JTabbedPane.TOP, false, false, false);

		// --------------------------------------------
		// Schede dei filtri
		// --------------------------------------------
		baseform.creapaneltabs(0, null, "Filtri generali");
		// Two tabs: general filters and product filters; every panel below is added to one of
		// them.
		baseform.creapaneltabs(1, null, "Filtri prodotti");

		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout( new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout( new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		// ------------------------------------------------------
		// tab 0 - Filtri generali
		// ------------------------------------------------------
		panel_tab0.add(javax.swing.Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout( new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		// --------------------------------------------
		// Pannello di Selezione del listino originale
		// --------------------------------------------
		pnl_vett.put("pnl_listinorig", new MyPanel(panel_dati_tab0, null, "Listino di origine"));
		pnl_vett.get("pnl_listinorig").setLayout(new BoxLayout(pnl_vett.get("pnl_listinorig"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("listinorig_code", new MyPanel(pnl_vett.get("pnl_listinorig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinorig_code", new MyLabel(pnl_vett.get("listinorig_code"), 1, 20, "Codice listino di origine", null,null));
			txt_vett.put("listinorig_code", new MyTextField(pnl_vett.get("listinorig_code"), 10, "W010", null));
			btn_vett.put("listinorig_code", new MyButton(pnl_vett.get("listinorig_code"), 0, 0, null, null, "Lista listini", 10));
			lbl_listinorig_des = new MyLabel(pnl_vett.get("listinorig_code"), 1, 50, "", null, Globs.LBL_BORD_1);

   pnl_vett.put("listinorig_type", new MyPanel(pnl_vett.get("pnl_listinorig"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinorig_type", new MyLabel(pnl_vett.get("listinorig_type"), 1, 20, "Tipo di Listino", null, null));

			// Both list type combos use GlobsBase.LISTIN_TYPE_ITEMS. This form treats index 0 as a
			// list without a subject, 1 as customers and 2 as suppliers.
			cmb_vett.put("listinorig_type", new MyComboBox(pnl_vett.get("listinorig_type"), 22, GlobsBase.LISTIN_TYPE_ITEMS,false));

   pnl_vett.put("listinorig_clifor", new MyPanel(pnl_vett.get("pnl_listinorig"), new  FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinorig_clifor", new MyLabel(pnl_vett.get("listinorig_clifor"), 1, 20, "Codice soggetto per listino", null, null));
			txt_vett.put("listinorig_clifor", new MyTextField( pnl_vett.get("listinorig_clifor"), 10, "N007", null));
			btn_vett.put("listinorig_clifor", new MyButton( pnl_vett.get("listinorig_clifor"), 0, 0, null, null, "Lista soggetti", 10));
			lbl_listinorig_clifor_des = new MyLabel(pnl_vett.get("listinorig_clifor"), 1, 50, "", null, Globs.LBL_BORD_1);

		// --------------------------------------------
		// Pannello di Selezione del listino con Giacenze
		// --------------------------------------------

		pnl_vett.put("pnl_giacen", new MyPanel( panel_dati_tab0, null, "Parametri Giacenze"));
		pnl_vett.get("pnl_giacen").setLayout(new BoxLayout(pnl_vett.get("pnl_giacen"), BoxLayout.PAGE_AXIS));

   pnl_vett.put("giacen_codedep", new MyPanel(pnl_vett.get("pnl_giacen"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
      lbl_vett.put("giacen_codedep", new MyLabel(pnl_vett.get("giacen_codedep"), 1, 22, "Codice deposito", null, null));
      txt_vett.put("giacen_codedep", new MyTextField(pnl_vett.get("giacen_codedep"), 10, "W010", null));
      btn_vett.put("giacen_codedep", new MyButton(pnl_vett.get("giacen_codedep"), 0, 0, null, null, "Lista depositi", 10));
      lbl_codedep_des = new MyLabel(pnl_vett.get("giacen_codedep"), 1, 40, "", null, Globs.LBL_BORD_1);

      pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_giacen"), null, "Priorità Prezzi da assegnare"));
      pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
      pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"),BoxLayout.LINE_AXIS));

      // The table shows a tick and a label only; rifprez_idx and rifprez_codlis live in the row
      // maps.
      ListParams lp = new ListParams(null);
			lp.PRG_NAME = gl.applic;
			lp.LISTNAME = "table_rifprez";
			lp.LARGCOLS = new Integer[] { 50, 300};
			lp.NAME_COLS = new String[] { "", "Campo" };
			lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
			lp.ABIL_COLS = new Boolean[] { true, false};

			tablerifprez = new MyTableInput(gl, gc, lp);
			tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

			tablerifprez.setStdModel();

			// The Boolean editor and renderer make rifprez_sel a checkbox column.
			tablerifprez .getColumnModel().getColumn( tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
			tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));

			// One row per GlobsBase.VALPREZZO_ITEMS entry, with rifprez_idx equal to its position;
			// getValUnit and the double-click handler rely on that index, not on where the row has
			// been moved.
			for (int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {
				MyHashMap row = new MyHashMap();
				row.put("rifprez_idx", x);
				row.put("rifprez_sel", false);
				row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
				row.put("rifprez_codlis", Globs.DEF_STRING);
				tablerifprez.getStdModel().addRow(null, row);
			}

			JScrollPane panel_scroll = new JScrollPane(tablerifprez);
			panel_scroll.setPreferredSize(new Dimension(200, 180));
			pnl_vett.get("panel_lista_orizz").add(panel_scroll);

			// Bottoni
			int btn_height = 18;
			int btn_width = 18;

        pnl_vett.put("panel_tasti", new MyPanel( pnl_vett.get("panel_lista_orizz"), null, null));
			pnl_vett.get("panel_tasti").setLayout( new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));

        // The arrow buttons are not focusable, so clicking them does not take focus from the
        // table.
        btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null,	0);
			btn_rifprez_up.setFocusable(false);
        btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
			btn_rifprez_dw.setFocusable(false);
		
		// --------------------------------------------
		// Pannello filtri dei documenti di magazzino
		// --------------------------------------------
        pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
			pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		
        pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"),1, 20, "Tipo documento", SwingConstants.LEFT, null));
        cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

        pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
        btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla",0));
		lp = new ListParams("tabdoc");
		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		// The document multi-select lists tabdoc joined to causmag, so setType's causmag_typesogg
		// condition can apply.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
			txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
        btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
			lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

        pnl_vett.put("doccodefine", new MyPanel( pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
        btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
        btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
			lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);

			// The clean button empties both document code fields.
			btn_vett.get("doccode_clr").setFilterClear(context,txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null, null, null, null);

        pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
        txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

        pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"),1, 8, "Numero", SwingConstants.RIGHT, null));
			txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));

        pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docgroupiniz", new MyLabel( pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
			txt_vett.put("docgroupiniz", new MyTextField( pnl_vett.get("docgroupiniz"), 15, "W025", null));

        btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

		// Finale
        pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
        pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20,"Alla data", null, null));
        txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date",null));

        pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", SwingConstants.RIGHT, null));
			txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
			
        pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("docgroupfine", new MyLabel( pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
			txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));

        btn_vett.put("btn_docfine", new MyButton( pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

        pnl_vett.put("agente_iniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			 new MyLabel(pnl_vett.get("agente_iniz"), 1, 20,"Codice Agente", SwingConstants.LEFT, null);
			txt_vett.put("agente_iniz", new MyTextField(pnl_vett.get("agente_iniz"), 10, "W010", null));
        btn_vett.put("agente_iniz", new MyButton( pnl_vett.get("agente_iniz"), 0, 0, null, null,"Lista Agenti", 0));
			lbl_vett.put("agente_iniz", new MyLabel(pnl_vett.get("agente_iniz"), 1, 35, "", null, Globs.LBL_BORD_1));

        pnl_vett.put("typeprezsco", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("typeprezsco", new MyLabel(pnl_vett.get("typeprezsco"), 1, 20, "Gestione prezzo", SwingConstants.LEFT, null));
        // Index 1 of this combo makes scrivi_listin_vett take the movement discounts off the
        // price.
        cmb_vett.put("typeprezsco", new MyComboBox(pnl_vett.get("typeprezsco"), 25,GlobsMag.TYPEPREZ_SCONTO, false));

		// --------------------------------------------
		// Pannello di Selezione del soggetto
		// --------------------------------------------
		pnl_vett.put("pnl_soggetto", new MyPanel( panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("movmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("movmag_typesogg", new MyLabel(pnl_vett.get("movmag_typesogg"), 1, 20,"Intestatario documento", null, null));
        // Index 0 means all subjects; setType stores the other indexes minus one in TESDOC_TYPE.
        cmb_vett.put("movmag_typesogg", new MyComboBox(pnl_vett.get("movmag_typesogg"),   20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS,true));

        pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
        btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		// The list starts limited to clifor_codetype = -1; setType replaces this filter when a
		// subject type is chosen.
		lp.WHERE += " @AND clifor_codetype = -1";
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp,"clifor", "clifor_lis");
			txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
        btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti",10));
			lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

        pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
        btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",0));
			txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
        btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
			lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);

			btn_vett.get("clifor_clr").setFilterClear( context, txt_vett .get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

		// ---------------------------------------------------
		// Pannello di Selezione del listino da Generare
		// ---------------------------------------------------
		pnl_vett.put("pnl_listinnew_orizz", new MyPanel(panel_dati_tab0, null, "Listino da generare"));
		pnl_vett.get("pnl_listinnew_orizz").setLayout( new BoxLayout(pnl_vett.get("pnl_listinnew_orizz"), BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_listinnew", new MyPanel( pnl_vett.get("pnl_listinnew_orizz"), null, null));
		pnl_vett.get("pnl_listinnew").setLayout( new BoxLayout(pnl_vett.get("pnl_listinnew"), BoxLayout.PAGE_AXIS));

     pnl_vett.put("listinnew_code", new MyPanel(pnl_vett.get("pnl_listinnew"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinnew_code", new MyLabel(pnl_vett.get("listinnew_code"), 1, 20,"Codice listino da generare", null, null));
		txt_vett.put("listinnew_code", new MyTextField(pnl_vett.get("listinnew_code"), 10, "W010", null));
     btn_vett.put("listinnew_code", new MyButton(pnl_vett.get("listinnew_code"), 0, 0, null, null, "Lista listini", 10));
			txt_vett.put("listinnew_desc", new MyTextField(pnl_vett.get("listinnew_code"), 60, "W127", null));

		pnl_vett.put("listinnew_type", new MyPanel(pnl_vett.get("pnl_listinnew"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinnew_type",	new MyLabel(pnl_vett.get("listinnew_type"), 1, 20, "Tipo di Listino", null, null));
			cmb_vett.put("listinnew_type", new MyComboBox(pnl_vett.get("listinnew_type"), 22, GlobsBase.LISTIN_TYPE_ITEMS,false));
			lbl_vett.put("datevig", new MyLabel(pnl_vett.get("listinnew_type"), 1,12, "in vigore dal", SwingConstants.RIGHT, null));
			// An empty validity date means the run time in scrivi_listin_vett.
			txt_vett.put("datevig", new MyTextField(pnl_vett.get("listinnew_type"), 10, "date", null));

		pnl_vett.put("listinnew_clifor", new MyPanel(pnl_vett.get("pnl_listinnew"),new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listinnew_clifor", new MyLabel( pnl_vett.get("listinnew_clifor"), 1, 20, "Codice soggetto per listino", null, null));
			txt_vett.put("listinnew_clifor", new MyTextField(pnl_vett.get("listinnew_clifor"), 10, "N007", null));
		btn_vett.put("listinnew_clifor", new MyButton(pnl_vett.get("listinnew_clifor"), 0, 0, null, null,"Lista soggetti", 10));
			lbl_listinnew_clifor_des = new MyLabel( pnl_vett.get("listinnew_clifor"), 1, 50, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("ricarico", new MyPanel( pnl_vett.get("pnl_listinnew"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("ricarico", new MyLabel( pnl_vett.get("ricarico"),
                                              1, 20, "Ricarico in gestione listini %", SwingConstants.LEFT, null));
			// A markup left at Globs.DEF_DOUBLE is never written into the target rows.
			txt_vett.put("ricarico", new MyTextField( pnl_vett.get("ricarico"), 6, "N004.N002", null));

		pnl_vett.put("gestiva", new MyPanel(pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("gestiva", new MyLabel( pnl_vett.get("gestiva"), 1, 20, "IVA su prezzo base", null, null));
			// Index 1 adds VAT and index 2 removes it, only where the source rows carry a VAT
			// rate.
			cmb_vett.put("gestiva", new MyComboBox( pnl_vett.get("gestiva"), 22,GESTIVA_ITEMS, false));

		pnl_vett.put("modprezz", new MyPanel( pnl_vett.get("pnl_listinnew"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modprezz", new MyLabel( pnl_vett.get("modprezz"), 1, 20, "Modifica prezzo base", null, null));	
			cmb_vett.put("modprezz", new MyComboBox( pnl_vett.get("modprezz"), 22,MODPREZZ_ITEMS, false));
			lbl_vett.put("modprezz_val", new MyLabel( pnl_vett.get("modprezz"), 1, 8, "valore", SwingConstants.RIGHT, null));
		txt_vett.put("modprezz", new MyTextField( pnl_vett.get("modprezz"), 15, "-N007.N006", null));

        pnl_vett.put("modsc1", new MyPanel(pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modsc1", new MyLabel(pnl_vett.get("modsc1"), 1, 20, "Modifica sconto 1", null, null));
			cmb_vett.put("modsc1", new MyComboBox(pnl_vett.get("modsc1"), 22, MODPREZZ_ITEMS, false));
			lbl_vett.put("modsc1_val", new MyLabel(pnl_vett.get("modsc1"), 1, 8, "valore", SwingConstants.RIGHT, null));
			txt_vett.put("modsc1", new MyTextField( pnl_vett.get("modsc1"), 15, "-N007.N006", null));

		pnl_vett.put("modsc2", new MyPanel(pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modsc2", new MyLabel(pnl_vett.get("modsc2"),
                                               1, 20, "Modifica sconto 2", null, null));
			cmb_vett.put("modsc2", new MyComboBox(pnl_vett.get("modsc2"),
                                                  22, MODPREZZ_ITEMS, false));
			lbl_vett.put("modsc2_val", new MyLabel(pnl_vett.get("modsc2"),
                                                   1, 8, "valore", SwingConstants.RIGHT, null));
			txt_vett.put("modsc2", new MyTextField(pnl_vett.get("modsc2"),
                                                   15, "-N007.N006", null));

		pnl_vett.put("modsc3", new MyPanel( pnl_vett.get("pnl_listinnew"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modsc3", new MyLabel(	pnl_vett.get("modsc3"),
                                               1, 20, "Modifica sconto 3", null, null));
			cmb_vett.put("modsc3", new MyComboBox(pnl_vett.get("modsc3"),
                                                  22, MODPREZZ_ITEMS, false));
			lbl_vett.put("modsc3_val", new MyLabel(pnl_vett.get("modsc3"),
                                                   1, 8, "valore", SwingConstants.RIGHT, null));
			txt_vett.put("modsc3", new MyTextField(pnl_vett.get("modsc3"),
                                                   15, "-N007.N006", null));

		pnl_vett.put("modsc4", new MyPanel(pnl_vett.get("pnl_listinnew"),
                                           new FlowLayout( FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("modsc4", new MyLabel(pnl_vett.get("modsc4"),
                                           1, 20, "Modifica sconto 4", null, null));
		cmb_vett.put("modsc4", new MyComboBox(pnl_vett.get("modsc4"),
                                              22, MODPREZZ_ITEMS, false));
		lbl_vett.put("modsc4_val", new MyLabel(pnl_vett.get("modsc4"),
                                               1, 8, "valore", SwingConstants.RIGHT, null));
		txt_vett.put("modsc4", new MyTextField(pnl_vett.get("modsc4"),
                                               15, "-N007.N006", null));

		pnl_vett.put("esclzeroprez", new MyPanel(pnl_vett.get("pnl_listinnew"),
                                                 new FlowLayout( FlowLayout.LEFT, 5, 2), null));
		// Read only by calcola_listino_listin; settaPredef hides it for the other operations.
		chk_vett.put("esclzeroprez", new MyCheckBox(pnl_vett.get("esclzeroprez"),
                                                    1, 0, "Escludi gli articoli senza prezzo", false));

		// ------------------------------------------------
		// Pannello con i dati della testata del listino
		// ------------------------------------------------
		pnl_vett.put("pnl_listintest", new MyPanel(pnl_vett.get("pnl_listinnew"),
                                                   null, "Dati per nuovo listino"));
		// settaText disables this panel when the target code already exists, and reloads its
		// fields from the stored header.
		pnl_vett.get("pnl_listintest").setLayout( new BoxLayout(pnl_vett.get("pnl_listintest"), BoxLayout.PAGE_AXIS));

     pnl_vett.put("listin_valuta", new MyPanel(pnl_vett.get("pnl_listintest"),
                                                 new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			new MyLabel(pnl_vett.get("listin_valuta"), 1, 20, "Codice valuta estera", null, null);
			txt_vett.put("listin_valuta", new MyTextField(pnl_vett.get("listin_valuta"), 10, "W010", null));
			btn_vett.put("listin_valuta", new MyButton(pnl_vett.get("listin_valuta"), 0, 0, null, null, "Lista delle Valute", 0));
			lbl_vett.put("listin_valuta", new MyLabel(pnl_vett.get("listin_valuta"), 1, 40, "", null, Globs.LBL_BORD_1));

     pnl_vett.put("arrotondiva", new MyPanel(pnl_vett.get("pnl_listintest"),
                                                 new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("listin_arrotond", new MyLabel(pnl_vett.get("arrotondiva"), 1, 20, "Arrotondamento decimali", null, null));
			// checkDati accepts 0 to 10, where 10 means no rounding.
			txt_vett.put("listin_arrotond", new MyTextField(pnl_vett.get("arrotondiva"), 5,"N002", null));
		pnl_vett.get("arrotondiva").add(Box.createHorizontalStrut(30));
			chk_vett.put("listin_lordiva", new MyCheckBox(pnl_vett.get("arrotondiva"), 1, 0, "Iva compresa", false));
		pnl_vett.get("arrotondiva").add(Box.createHorizontalStrut(30));
			// In scrivi_listin_table, non-temporary runs pass this flag along with the price keys
			// to Gest_Listin.storicizzaPrezzo.
			chk_vett.put("listin_storico", new MyCheckBox(pnl_vett.get("arrotondiva"), 1, 0, "Storicizzazione dei prezzi attuali e futuri",	false));
		
		// --------------------------------------------
		// Pannello con i dati delle colonne prezzi sel
		// --------------------------------------------
		pnl_vett.put("pnl_listinselcol", new MyPanel( pnl_vett.get("pnl_listinnew_orizz"), null, "Campi da modificare"));
		pnl_vett.get("pnl_listinselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_listinselcol"), BoxLayout.PAGE_AXIS));

		MyPanel panel_selcolumns = new MyPanel(pnl_vett.get("pnl_listinselcol"),
                                               new FlowLayout( FlowLayout.RIGHT, 5, 5), null);
		// Ticked by default, so addRows ticks every column at start-up.
		chk_vett.put("allselectcols", new MyCheckBox(panel_selcolumns, 1, 25, "Seleziona Tutti", true));

		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_listinselcol";
		lp_table.LARGCOLS = new Integer[] { 35, 250 };
		lp_table.NAME_COLS = new String[] { "", "Descrizione" };
		lp_table.DATA_COLS = new String[] { "column_sel", "tabtit_descript" };

		tableinput = new MyTableInput(gl, gc, lp_table);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The model installs itself on the table and sizes the columns from LARGCOLS.
		tableinput_model = new MyTableInputModel(tableinput);
		tableinput .getColumnModel().getColumn( tableinput_model.getColIndex("column_sel")).setCellEditor( tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn( tableinput_model.getColIndex("column_sel")).setCellRenderer( tableinput.getDefaultRenderer(Boolean.class));

		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
		pnl_vett.get("pnl_listinselcol").add(scrollpane_tableinput);
		
		// --------------------------------------------
		// Pannello con i dati di stampa del listino
		// --------------------------------------------
		pnl_vett.put("pnl_parametri", new MyPanel( panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		
   pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
			// Read by getOrderByCol for the print query only.
			cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
     pnl_vett.put("pnl_parametri_2", new MyPanel( pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout( new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
		
		// ------------------------------------------------------
		// tab 1 - Filtri prodotti
		// ------------------------------------------------------

		panel_tab1.add(javax.swing.Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout( new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

        pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

		// --------------------------------------------
		// Pannello filtri dei prodotti da includere
		// --------------------------------------------
        pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("filtriprod"), null, "Prodotti"));
			pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
		
        pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codepro_iniz", new MyLabel( pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
        btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",	0));
     // Each multi-select button is bound to its table here; setta_filtri_orig later reads the
     // user's picks through getFilterWhere.
     btn_vett.get("codepro_lis").setFilterQuery( conn, gl, null, "anapro", "codepro_lis");
			txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
        btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
			lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 60, "", null, null);

        pnl_vett.put("codepro_fine", new MyPanel( pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
        btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
        btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
			lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 60, "", null, null);

			btn_vett.get("codepro_clr").setFilterClear(context, txt_vett .get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

        pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
			txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
        btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

        pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
			txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
        btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

		// --------------------------------------------
		// Pannello filtri del deposito da filtrare
		// --------------------------------------------
        pnl_vett.put("pnl_deposito", new MyPanel(pnl_vett.get("filtriprod"), null, "Deposito"));
			pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
     btn_vett.get("codedep_lis").setFilterQuery( conn, gl, null, "tabdepos", "codedep_lis");
			txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
        btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
			lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);

        pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codedep_fine", new MyLabel( pnl_vett.get("codedep_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
        btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
			lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);

			btn_vett.get("codedep_clr").setFilterClear(context, txt_vett .get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello delle categorie di prodotti 1-2
		// --------------------------------------------
        pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"),BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1"));
			pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_1_lis", new MyButton( pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_1_lis").setFilterQuery( conn, gl, null, "catprod", "catpro_1_lis");
			txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
        btn_vett.put("catpro_1_iniz", new MyButton( pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"),1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
        btn_vett.put("catpro_1_fine", new MyButton( pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett .get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

      pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2"));
			pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_2_iniz", new MyPanel( pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_2_lis").setFilterQuery( conn, gl, null, "catprod", "catpro_2_lis");
			txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
        btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15,	"Alla categoria", null, null));
        btn_vett.put("catpro_2_clr", new MyButton(	pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
        btn_vett.put("catpro_2_fine", new MyButton( pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett .get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello della categoria 3 e dei gruppi di prodotti 
		// --------------------------------------------
        pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"),BoxLayout.LINE_AXIS));

      pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
			pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catpro_3_lis").setFilterQuery( conn, gl, null, "catprod", "catpro_3_lis");
			txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
        btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("catpro_3_fine", new MyPanel( pnl_vett.get("pnl_catpro_3"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15,	"Alla categoria", null, null));
        btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("catpro_3_fine", new MyTextField( pnl_vett.get("catpro_3_fine"), 10, "W010", null));
        btn_vett.put("catpro_3_fine", new MyButton(	pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
			lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

       pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
			pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery( conn, gl, null, "grpprod", "gruppo_pro_lis");
			txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(	FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"),	1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_pro_clr", new MyButton( pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
        btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett .get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello dei fornitori abituali di prodotti
		// --------------------------------------------
      pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"),BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_fornabit_1", new MyPanel( pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
			pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		// Both habitual-supplier multi-selects list supplier codes only.
		lp.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_FOR;
		btn_vett.get("fornabit_1_lis").setFilterQuery( conn, gl, lp, "clifor", "fornabit_1_lis");
			txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "N007", null));
        btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

     pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",0));
			txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "N007", null));
        btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett .get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

     pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
			pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		lp.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_FOR;
		btn_vett.get("fornabit_2_lis").setFilterQuery( conn, gl, lp, "clifor", "fornabit_2_lis");
			txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "N007", null));
        btn_vett.put("fornabit_2_iniz", new MyButton( pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(	FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("fornabit_2_fine", new MyLabel( pnl_vett.get("fornabit_2_fine"),1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "N007", null));
        btn_vett.put("fornabit_2_fine", new MyButton( pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
			lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett .get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello della tabella degli sconti per prodotti
		// --------------------------------------------
        pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"),BoxLayout.LINE_AXIS));

        pnl_vett.put("pnl_sconto_pro", new MyPanel( pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
			pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("sconto_pro_lis").setFilterQuery( conn, gl, null, "tabscon", "sconto_pro_lis");
			txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
        btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("sconto_pro_fine", new MyPanel( pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("sconto_pro_fine", new MyLabel(	pnl_vett.get("sconto_pro_fine"),1, 15, "Al codice", null, null));
        btn_vett.put("sconto_pro_clr", new MyButton( pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("sconto_pro_fine", new MyTextField( pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
        btn_vett.put("sconto_pro_fine", new MyButton( pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett .get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

		// -----------------------------------------------------
		// Pannello della tabella delle provvigioni per prodotti
		// -----------------------------------------------------
        pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
			pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("provv_pro_iniz", new MyPanel( pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("provv_pro_lis").setFilterQuery( conn, gl, null, "tabprovv", "provv_pro_lis");
			txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
        btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("provv_pro_fine", new MyPanel( pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("provv_pro_fine", new MyLabel( pnl_vett.get("provv_pro_fine"),1, 15, "Al codice", null, null));
        btn_vett.put("provv_pro_clr", new MyButton(	pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("provv_pro_fine", new MyTextField( pnl_vett.get("provv_pro_fine"), 10, "W010", null));
        btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett .get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello con i filtri per codici iva prodotti
		// --------------------------------------------
        pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"),BoxLayout.LINE_AXIS));

     pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
			pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("codiva_pro_iniz", new MyPanel( pnl_vett.get("pnl_codiva_pro"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codiva_pro_lis").setFilterQuery( conn, gl, null, "tabiva", "codiva_pro_lis");
			txt_vett.put("codiva_pro_iniz", new MyTextField( pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
        btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
			txt_vett.put("codiva_pro_fine", new MyTextField( pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
        btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
			lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

			btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett .get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

		// --------------------------------------------
		// Pannello con i filtri per Marca e Modello
		// --------------------------------------------
        pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
			pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
        btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("marca_pro_iniz_lis").setFilterQuery( conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
			txt_vett.put("marca_pro_iniz", new MyTextField( pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
        btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_marca_pro_iniz_des = new MyLabel( pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

        pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout( FlowLayout.LEFT, 5, 2), null));
			lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
        btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("modello_pro_iniz_lis").setFilterQuery( conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
			txt_vett.put("modello_pro_iniz", new MyTextField( pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
        btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
			lbl_modello_pro_iniz_des = new MyLabel( pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

			// This clean button clears brand and model, which are two separate single-value
			// filters rather than a range.
			btn_vett.get("modello_pro_iniz_clr").setFilterClear( context, txt_vett .get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

	}
	
	/**
	 * Closes the form: it stops if the exit button is disabled, then disposes the dialog or
	 * removes the tab, finalises the toolbar and disconnects conn before clearing context and
	 * baseform.
	 */
	@Override
	public  void finalize(){

		if(!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita "+gl.applic); 
		// A form opened as a dialog is disposed; one opened as a tab is removed from Main.tabprog.
		if(context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);

		baseform.getToolBar().finalize();

		// Only conn is closed here; conn_agglis is opened and closed by each worker.
		Globs.DB.disconnetti(conn, false);

		context=null;
		baseform=null;

	}

   
   
   /**
    * TBListener()
	 *
	 * Listener per i bottoni della toolbar
    */
	private class TBListener implements ActionListener {

		/**
		 * The external-program button opens the management program that matches the focused field,
		 * as a dialog, and then returns focus to that field; every other toolbar button goes to
		 * the toolbar's esegui.
		 */
		public void actionPerformed(ActionEvent ae) {

			if (ae.getSource() == baseform.getToolBar().btntb_progext) {

				if (getCompFocus() == (Component)txt_vett.get("giacen_codedep")) {

					// apertura lista magazzini 
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codepro_iniz")) {

					// apertura lista prodotti
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codepro_fine")) {

					// apertura lista prodotti
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("doccodeiniz")) {

					// apertura lista causali
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("doccodefine")) {

					// apertura lista causali
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("agente_iniz")){
					
					// apertura lista agenti						
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);	

				} else if (getCompFocus() == (Component)txt_vett.get("clifor_iniz") ||
						     getCompFocus() == (Component)txt_vett.get("clifor_fine")) {

					// For the document customer/supplier range nothing opens with no subject type
					// or with type 2; type 1 opens the supplier program and type 0 the customer
					// one.
					if (TESDOC_TYPE == null) return;

					if (TESDOC_TYPE.equals(2)) return;
					
					int clifor_type = Clifor.TYPE_CLI;
					
					if (TESDOC_TYPE.equals(1)) clifor_type = Clifor.TYPE_FOR;
			
					if (clifor_type == Clifor.TYPE_CLI.intValue()) {
						
						// apertura lista clienti
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);	
					}
					else if (clifor_type == Clifor.TYPE_FOR.intValue()) {
		
						// apertura lista fornitori
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);	
					}																					  
				
				} else if (getCompFocus() == (Component)txt_vett.get("listinorig_clifor") || 
						     getCompFocus() == (Component)txt_vett.get("listinnew_clifor")) {

					// Both list-subject fields choose the program from the target list type combo,
					// including the origin subject field.
					MyComboBox cmb_listin_TYPE = cmb_vett.get("listinnew_type");
															
					// lista clienti
					if (cmb_listin_TYPE.getSelectedIndex() == 1) {
						
						// apertura lista clienti
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);	
					}					
					// lista fornitori
					else if (cmb_listin_TYPE.getSelectedIndex() == 2) {
					
						// apertura elenco fornitori
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					} 
				
				} else if (getCompFocus() == (Component)txt_vett.get("listinorig_code")) {

					// apertura lista listini
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
			
				} else if (getCompFocus() == (Component)txt_vett.get("listinnew_code")) {

					// apertura lista listini
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
			
				} else if (getCompFocus() == (Component)txt_vett.get("listin_valuta")) {

					// apertura lista valute
					MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
				
				} else if (getCompFocus() == (Component)txt_vett.get("catpro_1_iniz")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_1_fine")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_2_iniz")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_2_fine")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_3_iniz")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("catpro_3_fine")) {

					// apertura categorie prodotti
					MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("gruppo_pro_iniz")) {

					// apertura gruppi prodotti
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("gruppo_pro_fine")) {

					// apertura gruppi prodotti
					MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_1_iniz")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_1_fine")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_2_iniz")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("fornabit_2_fine")) {

					// apertura lista fornitori
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("sconto_pro_iniz")) {

					// apertura lista gruppi sc/ca
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("sconto_pro_fine")) {

					// apertura lista gruppi sc/ca
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("provv_pro_iniz")) {

					// apertura lista causali provvigionali
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("provv_pro_fine")) {

					// apertura lista causali provvigionali
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codiva_pro_iniz")) {

					// apertura lista codici iva
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == (Component)txt_vett.get("codiva_pro_fine")) {

					// apertura lista codici iva
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == (Component)txt_vett.get("marca_pro_iniz")) {

					// apertura lista marche
					MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
				
				} else if (getCompFocus() == (Component)txt_vett.get("modello_pro_iniz")) {

					// apertura lista modelli
					MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
				} 

         	// Focus returns to the field after the program opens, and also when no branch matched.
         	getCompFocus().requestFocusInWindow();

			} else {
	
				// i bottoni standard
				baseform.getToolBar().esegui(context, conn, (JButton)ae.getSource(), progname);
			}
		}
	}

  /**
   * Table model that lists the columns of the listin table for selection.
   */
  class MyTableInputModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    //table model for listin menu ......
    private MyTableInput TABLE;    // table in table model ....

    /**
     * Rows of the column table, each with column_sel, tabtit_namecol and tabtit_descript; null
     * until addRows runs, so getRowAt and getValueAt need addRows first.
     */
    ArrayList<MyHashMap> vett = null;

    /**
     * Constructor.
     */
    public MyTableInputModel(MyTableInput table) {
      super();

      // The model installs itself on the table and sizes its columns, so constructing it is enough
      // to wire the table.
      TABLE = table;
      if (TABLE != null) {
        TABLE.setModel(this); // set swing table model
        sizeColumns(); // size the table columns.
      }
    }

    /**
     * Applies LARGCOLS by position as minimum, current and preferred width, and expects one width
     * per column.
     */
    public void sizeColumns() {
      /** Procedura di impostazione della larghezze
       *  delle colonne
       */
      for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    /**
     * This method returns the number of columns.
     */
    @Override
    public int getColumnCount() {
      // The column count comes from NAME_COLS, so it must match DATA_COLS and LARGCOLS.
      return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
    }

    /**
     * This method returns the number of rows in the ArrayList.
     */
    @Override
    public int getRowCount() {
      return vett == null ? 0 : vett.size();
    }

    /**
     * This method returns the Row of index "index".
     * @param index -- index
     * @return return the Row
     */
    public MyHashMap getRowAt(int index) {
      // Indexes out of range return null, which isColumnSelected and initListinRow skip.
      if (index >= 0 && index < vett.size()) {
        return vett.get(index);
      } else {
        return null;
      }
    }

    /**
     * This method returns the ColumnIndex -- given the ColumnName.
     * <p>
     * @param columnName -- the column name
     * @return the column index
     */
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;

      columnIndex = findColumn(columnName);
      return columnIndex;
    }

    /**
     * This method returns the ColumnIndex -- given the ColumnName.
     * <p>
     * @param columnName -- the column name
     * @return the column index
     */
    public Integer getColIndex(String columnName) {
      // Searches DATA_COLS for the key and returns -1 when it is missing.
      int columnIndex = -1;
      for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
        if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }
      return columnIndex;
    }


    /**
     * This method returns the Column Name -- given the Column Model Index.
     * <p>
     * @param columnIndex -- the column index
     * @return the column name
     */
    public String getColName(int columnIndex) {
      return TABLE.lp.DATA_COLS[columnIndex];
    }

    /**
     * This method returns the CLASS of an ColumnIndex.
     * <p>
     * @param columnIndex -- the column index
     * @return the column class
     */
    @Override
    public Class getColumnClass(int columnIndex) {
    	// Takes the class from the first row's value, so column_sel shows as Boolean; an empty
    	// table reports Object.
    	if (vett == null)
    		return Object.class;
    	else {
    		/** se la colonna esiste nel vettore prendi la classe
    		 * altrimenti restituisci Object ..........
    		 */
    		if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
    			if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
    				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
    			else
    				return Object.class;
    		} else {
    			return Object.class;
    		}
    	}
    }

    /**
     * This method returns the NAME of an ColumnIndex.
     * <p>
     * @param columnIndex -- the column index
     * @return the column name
     */
    @Override
    public String getColumnName(int columnIndex) {
      return TABLE.lp.NAME_COLS[columnIndex];
    }


    /**
     * This method changes the selected cell to the position input.
     */
    public void setSelectedCell(int row, int col, boolean focustable) {
      // Rows or columns out of range are ignored; otherwise the cell is selected and scrolled into
      // view.
      if (row < 0 || row >= TABLE.getRowCount()) // verifica su righe ..
        return;
      if (col < 0 || col >= TABLE.getColumnCount()) // verifica su colonne ...
        return;
      if(focustable==true)
    	baseform.setFocus(TABLE);
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      /* scroll table to visible */
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }

    /**
     * Matches tabtit_namecol case-insensitively. An empty name, or a column missing from the
     * table, counts as not selected, so a copy writes none of that column.
     */
    public boolean isColumnSelected(String colname) {
    	if(Globs.checkNullEmpty(colname))
    		return false;
    	for(int numrow=0;numrow<tableinput.getRowCount();numrow++) {
    		MyHashMap col = tableinput_model.getRowAt(numrow);
    		if(col!=null && col.getString("tabtit_namecol").equalsIgnoreCase(colname))
    			return col.getBoolean("column_sel");
    	}
    	return false;
    }

    /**
     * This method returns the value at position (rowIndex, columnIndex).
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
      Object value, ret;
      Integer int_val = 0;
      Double double_val = Globs.DEF_DOUBLE;
      String str_val = "";
      ret = null;

      if (rowIndex >= vett.size())
        return "";

      // Values missing from a row show as null, and a row index past the end shows as an empty
      // string.
      if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
        if (value != null) {
          ret = value;
          /* se e' un intero */
          if (value instanceof Integer) {
            int_val = ((Integer) value).intValue();
            str_val = String.valueOf(int_val);
            ret = (int_val);
          } else if (value instanceof Double) {
            double_val = ((Double) value).doubleValue();
            str_val = String.valueOf(double_val);
            ret = double_val;
          } else if (value instanceof String) {
            str_val = (String) value;
            ret = str_val;
          }

        }
      }
      return ret;
    }

    /**
     * This method set the value at position (rowIndex, columnIndex).
     * @param aValue -- the passed value
     * @param rowIndex -- the row index
     * @param columnIndex -- the column index
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Stores the value under the DATA_COLS name, refreshes the whole table and selects the
      // edited cell again.
      if (rowIndex < vett.size())
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex,false);
      TABLE.requestFocusInWindow();
    }

    /**
     * This method function add rows.
     */
   
    public void addRows() {
      // Reads listin's columns from information_schema for the company database, skips primary-key
      // columns and orders them by name. Each row gets the Tabtit description or a translated
      // placeholder, plus the current Select all state as its tick.
      vett = new ArrayList<MyHashMap>();

      ResultSet rs_cols = null;
      
      try {
        /** vediamo le colonne che sono effettivamente presenti 
         * nella tabella 
         */
        String query = "SELECT * FROM information_schema.columns WHERE table_name = 'listin' AND TABLE_SCHEMA = '" +
            Globs.DB.DBAZI_NAME + "'" + " AND COLUMN_KEY <> 'PRI'" + " ORDER BY COLUMN_NAME;";
        
        String descript=""; 	  
  	    // Scroll-insensitive, so first() can position on the first row and an empty result skips
  	    // the loop.
  	    rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
  	    if (rs_cols != null && rs_cols.first()) {
  	 	  
  	 	  while(!rs_cols.isAfterLast()) {
  	 	    MyHashMap row = new MyHashMap();
  	 	    
  	 	    descript = Tabtit.findrecord("listin", rs_cols.getString("COLUMN_NAME"));
  	 	    
  	 	    if(descript == null || descript.isEmpty()) {
  	 	      descript = Lang.traduci("Descrizione non disponibile");  	 	    
  	 	    }
  	 	      
  	 	    // Every row takes the same tick, so rebuilding discards individual choices.
  	 	    row.put("column_sel", chk_vett.get("allselectcols").isSelected());
  		        row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
  		        row.put("tabtit_descript", descript);    		        
  		        vett.add(row);
  	 	    
  	 	    rs_cols.next();
  	 	  }
  	    }
        
      } catch (SQLException e) {
    	// A query error leaves vett empty but valid, and the table still refreshes below.
    	Globs.gest_errore(null, e, true, false);
        
      } finally {
        try {
          if (rs_cols != null)
            rs_cols.close();
        } catch (SQLException e) {
           e.printStackTrace();
        }
      }


      /**
       * This method function notify all the listeners that this number
       * of rows have been added.
       */
      super.fireTableDataChanged();
    }

    /**
     * This method function del rows with index.
     * @param rowIndex -- the row index to be deleted
     */
    public void delRow(int rowIndex) {
      // Only an index inside the list is removed, but the deletion event is fired for any index.
      if (rowIndex < vett.size())
        vett.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * This method removes all rows.
     */
    public void delAllRow() {
      // Empties the list without querying the schema again.
      vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }

    /**
     * This method overloads  isCellEditable.
     * @return boolean -- true is editable, false is not.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Only columns with an explicit cell editor are editable, which here is just column_sel,
      // since initialize gives it the Boolean editor.
      if (rowIndex < 0 || vett == null)
        return false;
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null )
        return false;
      else
        return true;
    }
  }


} // fine classe
