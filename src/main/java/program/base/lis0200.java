/*
 * Drives a filter form over the clifor table that lists, prints, exports or deletes the records of
 * one subject type. Every action first calls setta_filtri, which turns the visible filter fields,
 * the multi-select popups, the advanced search and the launch keys into the shared WHERE string.
 * The selection table, the print task and the delete task then query clifor with that string.
 * Printing and deletion run in SwingWorker tasks whose query runs on a cancellable thread, and
 * per-row checks (payment block, tax data, movements, order delay, credit) decide which rows go
 * on. Deletes run with autocommit off on conn; done() commits or rolls back.
 */
package program.base;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.GlobsMag;
import java.util.ArrayList;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.globs.ConvColumn;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.util.Calendar;
import java.util.concurrent.CancellationException;
import program.db.aziendali.Coordi;
import program.db.aziendali.Varind;
import program.globs.componenti.MyCheckBox;
import program.vari.Main;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

@SuppressWarnings("serial")
public class lis0200 extends Application 
{
	private static final long serialVersionUID = 1L;

	
	//MyFocusListener
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
  /**
   * Passed to Lis_Form and used as PRG_NAME of the table list parameters, so both are tied to this
   * name.
   */
	// Variab.
	
	/* nome programma */
	private String progname = "lis0200"; //nome del programma

	/**
	 * Company database connection opened in the constructor. Lookups, list popups, the table load
	 * and printing use it, and the delete task runs all its changes on it with autocommit off, so
	 * one commit or rollback in done() covers a whole run. finalize closes it.
	 */
	public Connection conn = null;
	
	/* focus listener */
	private	MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Rebuilt from scratch by every setta_filtri call and then shared by the table load, the print
	 * task and the delete task, which append it directly after "FROM clifor" or pass it to
	 * Coordi.getQuery. After conversion it is either empty or starts with " WHERE". stampa
	 * replaces it when only some table rows are selected, so a later user of WHERE must call
	 * setta_filtri again instead of trusting the current value.
	 */
	private String WHERE = "";				//clausola where base per tutte le query
	/**
	 * WHERE as it stood at the last table load. MyTableModel.init compares it case-insensitively
	 * with a freshly built WHERE and skips the reload when they are equal, so switching back to
	 * the table tab without changing filters does not re-run the query.
	 */
	private String OLD_WHERE = "";

  // Area dati lista
	private String CLIFOR_DESC = "clienti";
	
	/**
	 * Subject type in use, kept equal to the clifor_type combo index by that combo's action
	 * listener. It selects the record lookups, the chart-of-accounts type (1 or 2), the program
	 * opened from the toolbar and the type condition stampa uses when only selected rows are
	 * printed.
	 */
	private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;

	/* Label Annessi alla PK */
	private MyLabel lbl_clifor_code_iniz_des = null;
	/**
	 * Description labels beside the code range; settaText and the code list buttons write the
	 * subject name into them, and setta_dati prints them next to the codes for the CODE1_INIZ_DES
	 * and CODE1_FINE_DES layout parameters.
	 */
	private MyLabel lbl_clifor_code_fine_des = null;
	
	/**
	 * Province, region and nation description labels, filled by Paesi.findrecord_obj in settaText
	 * when the matching field changes or when the whole form is refreshed.
	 */
	private MyLabel lbl_ragprv_iniz_des = null;
	private MyLabel lbl_ragprv_fine_des = null;
	private MyLabel lbl_ragreg_iniz_des = null;
	private MyLabel lbl_ragreg_fine_des = null;
	private MyLabel lbl_ragnaz_iniz_des = null;
	private MyLabel lbl_ragnaz_fine_des = null;
	
	/**
	 * One label serves the mastro and conto pair, because the account is looked up by both parts
	 * together.
	 */
	private MyLabel lbl_mastroconto_des = null;
	
	/**
	 * Category, group, zone and sub-zone labels come in start/end pairs; they are filled by
	 * settaText and by the btnrecord_obj helpers wired in settaeventi.
	 */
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
	
	private MyLabel lbl_agente_iniz_des = null;
	private MyLabel lbl_agente_fine_des = null;
	
	private MyLabel lbl_pagam_iniz_des = null;
	private MyLabel lbl_pagam_fine_des = null;
	
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	
	private MyLabel lbl_listin_iniz_des = null;
	private MyLabel lbl_listin_fine_des = null;
	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	
	/* Elementi della tabella */
	private MyTableInput table = null;
	/**
	 * Model holding the rows of the selection tab. stampa reads its VETT list to turn the selected
	 * table rows into clifor_code conditions, and the open button reads a single row from it.
	 */
	private MyTableModel table_model = null;
	/**
	 * Column model created by the MyTableModel constructor; getColIndexView uses it to turn a data
	 * column into its current on-screen position.
	 */
	private MyTableInputColumns table_model_col = null;
	/**
	 * Opens the record of the single selected row; a double-click on the table clicks it
	 * programmatically, so both paths share the same checks.
	 */
	private MyButton btn_tablesel_lis = null;
	/**
	 * Text searched by MyTableModel.searchText; Enter in this field clicks btn_tablesel_find
	 * because Enter was removed from its focus traversal keys in settaeventi.
	 */
	private MyTextField txt_tablesel_find = null;
	private MyButton btn_tablesel_find = null;
	/**
	 * Rewritten after each table load with the number of rows kept, which can be less than the
	 * rows read because blocked rows are skipped.
	 */
	private MyLabel lbl_countlista = null;

	
	/* richiamo avanzato */
	private RicAvanz ricavanz = null;

		
	/**
	 * Item order is part of the logic: code tests tipostampa index 1 (exposures), 2 (labels), 3
	 * (the only index the delete button accepts) and 4 (financial analysis with delay days, block
	 * letters and turnover). Reordering or inserting items changes which checks and computations
	 * run.
	 */
	private String[] TIPOSTAMPA_ITEMS = {
			"Stampa lista normale",
			"Stampa esposizioni",
			"Stampa etichette",
			"Eliminazione clienti/fornitori",
			"Stampa analisi finanziaria",
	};

	/**
	 * Index-matched by getOrderByCol: index 0 gives no ORDER BY, 1 to 5 give code, name, locality,
	 * province and nation, the last three with the name as second key.
	 */
	private String[] ORDERBY_ITEMS = {
			"Nessun Ordinamento",
			"Codice",
			"Ragione sociale",
			"Località",
			"Provincia",
			"Nazione"
	};
	
	/**
	 * Index 0 turns the tax-data check off; 1 to 4 pick the check that the print and delete loops
	 * apply. With a check active only records that fail it go on, so these options select faulty
	 * records rather than valid ones.
	 */
	private String[] CHECKPIVACF_ITEMS = {
			"Nessun controllo",
			"Partite iva errate",
			"Codici fiscali errati",
			"Partite iva e codici fiscali errati",
			"Indirizzo, CAP, Citta, Stato Inesistenti"
	};
	
	/**
	 * Indexes 3 and 4 need a period: setMovimentazione shows the date fields only for them,
	 * checkDati demands at least one date, and check_movimentati adds the date range to its movcon
	 * query only for them.
	 */
	private String[] MOVIMENTATI_ITEMS = {
			"Tutti",
			"Mai Movimentati",
			"Movimentati almeno una volta",
			"Movimentati in un dato periodo",
			"Non Movimentati in un dato periodo"
	};
	
	/**
	 * setta_filtri maps index 1 to clifor_ragfisica = 1 and index 2 to clifor_ragfisica = 0; index
	 * 0 adds no condition.
	 */
	private String[] TYPEPERS_ITEMS = {
			"Tutti",
			"Solo persone fisiche",
			"Solo persone giuridiche"			
	};

	/**
	 * setta_filtri maps indexes 1 and 2 to clifor_alliva = 1 and 0, and indexes 3 and 4 to
	 * clifor_ftelsogg different from or equal to Clifor.FTELSOGG_NULL.
	 */
	private String[] ALLEGATI_ITEMS = {
			"Tutti",
			"Soggetti inclusi in spesometro",
			"Soggetti esclusi da spesometro",
			"Soggetti inclusi in Fatt. Elettronica",
			"Soggetti esclusi da Fatt. Elettronica"
	};

	/**
	 * Indexes 1 to 3 add clifor_fido <> 0 to the query; stampa then keeps rows with a positive
	 * computed availability for index 2 and with zero or negative for index 3. Index 4 adds no
	 * query condition and keeps rows whose clifor_espcontab is non-zero.
	 */
	private String[] FIDO_ITEMS = {
			"Tutti",
			"Con Fido Concesso",
			"Con Fido e Disponibilità Positiva",
			"Con Fido e Disponibilità Negativa",
			"Con Saldo Contabile"
	};

  // Area riferimenti globali della finestra
	
		
	/* variabili di stato x l'interfaccia */
	public Lis_Form baseform = null;		//form principale
	public Lis_Toolbar toolbar = null;
	private Gest_Color cf = null;
	
	/* logica di gestione */
	public Gest_Lancio gl = null;				//dati per i lanci
	
	/* export */
	private Print_Export export = null;

	/**
	 * Keeps the allselect box, the table's enabled state and its selection in step. With the box
	 * on, the table is disabled and every row is selected, so stampa prints by the filters alone;
	 * with it off, the table is enabled and cleared, and stampa prints only the rows picked by
	 * hand. addRows calls it with true after every load.
	 */
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);		
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		// An empty table has no valid interval: setRowSelectionInterval(0, -1) would throw, so the
		// method stops after setting the box and enabled state.
		if (table.getRowCount()<=0) return;
		// imposta i valori di selezione
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0,table.getRowCount()-1);
		} else {
			table.clearSelection();			
		}
	}
	
	/**
	 * Builds the form in a fixed order: connect, set the color manager, initialize to create every
	 * component in the maps, color them, wire the listeners in settaeventi (which look those
	 * components up by key) and fill the defaults last, once fields and listeners exist.
	 */
	public lis0200(Gest_Lancio gl, String args) 
	{
		/* connessione al database */	
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		
		// With no connection the constructor shows the error and returns before initialize, so
		// baseform and all components stay null and the form must not be used.
		if (conn == null) { 
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE); return; 
		}
		
		/* gestore di lancio */
		this.gl = gl;
		
		/* gestore colori */
		gc = new Gest_Color(gl.applic);		
		
		/* form di input */
        initialize();
		
		/* setto i colori */
		gc.setComponents(this);
		
		/* gestore eventi */
		settaeventi();
		
		/* valori predefiniti */
		settaPredef();
	}

	/**
	 * Shows the period fields only for the "in a period" options (indexes 3 and 4). For every
	 * other option the two dates are cleared, hidden and disabled, so a date typed earlier is not
	 * left in a field the user can no longer see.
	 */
	private void setMovimentazione() {
		if (cmb_vett.get("movimentati").getSelectedIndex() != 3 && cmb_vett.get("movimentati").getSelectedIndex() != 4) {
			txt_vett.get("docdateiniz").setText(Globs.DEF_STRING);
			txt_vett.get("docdatefine").setText(Globs.DEF_STRING);
			pnl_vett.get("docdate").setVisible(false);		
			txt_vett.get("docdateiniz").setEnabled(false);
			txt_vett.get("docdatefine").setEnabled(false);						
		} else {
			pnl_vett.get("docdate").setVisible(true);
			txt_vett.get("docdateiniz").setEnabled(true);
			txt_vett.get("docdatefine").setEnabled(true);
		}		
	}
	
	/* imposta i valori predefiniti */
	public void settaPredef() {
		
		/* date di default */
		String datecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Turnover and effect ranges default to the whole management year read from Globs.AZIENDA,
		// e.g. year Y gives 01/01/Y to 31/12/Y; the due-date reference defaults to today. Only
		// visible fields receive a default.
		String dateiniz = new StringBuilder("01/01/").append(Globs.AZIENDA.getString("azienda_annogest")).toString();
		String datefine = new StringBuilder("31/12/").append(Globs.AZIENDA.getString("azienda_annogest")).toString();
		
		/* date di default */
		if (txt_vett.get("dtfattiniz").isVisible()) {
			txt_vett.get("dtfattiniz").setMyText(dateiniz);
		}
		if (txt_vett.get("dtfattfine").isVisible()) {
			txt_vett.get("dtfattfine").setMyText(datefine);
		}
		if (txt_vett.get("dteffetiniz").isVisible()) {
			txt_vett.get("dteffetiniz").setMyText(dateiniz);
		}
		if (txt_vett.get("dteffetfine").isVisible()) {
			txt_vett.get("dteffetfine").setMyText(datefine);
		}
		if (txt_vett.get("dtrifscad").isVisible()) {
			txt_vett.get("dtrifscad").setMyText(datecurr);
		}
		// settacampi in no-print mode with settaval true lets Lis_Form reset the form, then sets
		// the enabled state and refreshes every description label.
		settacampi(Globs.MODE_NOPRINT,true);
		
		/* imposto la combo della tipologia dei documenti */
		GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);
		
		// Gest_Lancio applies its key data after the defaults are in place, so launch settings are
		// not overwritten by them.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett, pnl_vett);
		// Called after the combos are set so the period panel matches the movimentati index from
		// the start.
		setMovimentazione();
		// Clears the advanced-search clause so the next setta_filtri does not carry over a search
		// from before the reset.
		if (ricavanz!=null) {
			ricavanz.clearWhere();
		}
	}

	/**
	 * Maps the printorder index to a column list without the ORDER BY keyword. Index 0 gives an
	 * empty string, which addRows treats as no ordering and stampa replaces with clifor_ragsoc
	 * when WHERE mentions that column. For locality, province and nation the name is the second
	 * key, so subjects sort by name within each place.
	 */
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		if (cmb_vett.get("printorder").getSelectedIndex()==0) col = "";
		else
		if (cmb_vett.get("printorder").getSelectedIndex()==1) col = "clifor_code";
		else
		if (cmb_vett.get("printorder").getSelectedIndex()==2) col = "clifor_ragsoc";
		else
		if (cmb_vett.get("printorder").getSelectedIndex()==3) col = "clifor_ragcom,clifor_ragsoc";
		else
		if (cmb_vett.get("printorder").getSelectedIndex()==4) col = "clifor_ragprv,clifor_ragsoc";
		else
		if (cmb_vett.get("printorder").getSelectedIndex()==5) col = "clifor_ragnaz,clifor_ragsoc";
		return col;
	}
	
	/* procedura di ENABLE dei campi */
	public void settaStato() 
	{
		
		// Enables or disables every text field, button and combo together from
		// baseform.stato_dati. Gest_Lancio then applies its per-key state (OPT_STATE) after the
		// blanket setting, so its field-level choices take effect last.
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett, pnl_vett);
		
		// When the type combo is locked, focus starts on the first code field instead of the
		// combo.
		if (!cmb_vett.get("clifor_type").isEnabled()) {
			txt_vett.get("clifor_code_iniz").requestFocusInWindow();
		}
	}

	public void settaText(Component comp) 
	{	
		
		// Each block runs for all fields when comp is null (a full refresh from settacampi), or
		// for the field that lost focus only when its text changed, since && binds tighter than
		// ||. STR_CAMPOINIZ and STR_CAMPOFINE are passed to mark range start and end fields. Each
		// lookup writes the description found into the label beside the field.
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("clifor_code_iniz"))) && txt_vett.get("clifor_code_iniz").isTextChanged()) {
			Clifor.findrecord_obj(conn, CLIFOR_TYPE,txt_vett.get("clifor_code_iniz"),lbl_clifor_code_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("clifor_code_fine"))) && txt_vett.get("clifor_code_fine").isTextChanged()) {
			Clifor.findrecord_obj(conn, CLIFOR_TYPE,txt_vett.get("clifor_code_fine"),lbl_clifor_code_fine_des, Globs.STR_CAMPOFINE);
		}
		
		// Province, region and nation use Paesi levels 2, 1 and 0, the same levels the matching
		// list buttons pass to Paesi.lista, so a typed code and a picked code are resolved alike.
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragprv_iniz"))) && txt_vett.get("ragprv_iniz").isTextChanged()) {
			Paesi.findrecord_obj(conn, 2,null,txt_vett.get("ragprv_iniz"),null,null,lbl_ragprv_iniz_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragprv_fine"))) && txt_vett.get("ragprv_fine").isTextChanged()) {
			Paesi.findrecord_obj(conn, 2,null,txt_vett.get("ragprv_fine"),null,null,lbl_ragprv_fine_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragreg_iniz"))) && txt_vett.get("ragreg_iniz").isTextChanged()) {
			Paesi.findrecord_obj(conn, 1,null,txt_vett.get("ragreg_iniz"),null,null,lbl_ragreg_iniz_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragreg_fine"))) && txt_vett.get("ragreg_fine").isTextChanged()) {
			Paesi.findrecord_obj(conn, 1,null,txt_vett.get("ragreg_fine"),null,null,lbl_ragreg_fine_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragnaz_iniz"))) && txt_vett.get("ragnaz_iniz").isTextChanged()) {
			Paesi.findrecord_obj(conn, 0,null,txt_vett.get("ragnaz_iniz"),null,null,lbl_ragnaz_iniz_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragnaz_fine"))) && txt_vett.get("ragnaz_fine").isTextChanged()) {
			Paesi.findrecord_obj(conn, 0,null,txt_vett.get("ragnaz_fine"),null,null,lbl_ragnaz_fine_des,null);		
		}
		
		// Mastro and conto share one lookup and one label, so a change in either field re-reads
		// the pair as a whole.
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("clifor_mastro"))) && txt_vett.get("clifor_mastro").isTextChanged() || 
		   comp.equals(((MyTextField) txt_vett.get("clifor_conto"))) && txt_vett.get("clifor_conto").isTextChanged()) {
			// Account type 1 for clients and 2 for suppliers, the same values the conto list
			// button uses for pconti_typeco.
			Integer typeco = 1;
			if (CLIFOR_TYPE.equals(Clifor.TYPE_FOR)) {
				typeco = 2;
			}
			Pconti.findrecord_obj(conn, typeco,txt_vett.get("clifor_mastro"),txt_vett.get("clifor_conto"),null,lbl_mastroconto_des,Globs.DEF_STRING);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_1_iniz"))) && txt_vett.get("categ_1_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"),lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_1_fine"))) && txt_vett.get("categ_1_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"),lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_2_iniz"))) && txt_vett.get("categ_2_iniz").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"),lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_2_fine"))) && txt_vett.get("categ_2_fine").isTextChanged()) {
			Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"),lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_1_iniz"))) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"),lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_1_fine"))) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"),lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_2_iniz"))) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"),lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_2_fine"))) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
			Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"),lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_1_iniz"))) && txt_vett.get("zona_1_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"),lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_1_fine"))) && txt_vett.get("zona_1_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"),lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_2_iniz"))) && txt_vett.get("zona_2_iniz").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"),lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_2_fine"))) && txt_vett.get("zona_2_fine").isTextChanged()) {
			Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"),lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("agente_iniz"))) && txt_vett.get("agente_iniz").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agente_iniz"),lbl_agente_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("agente_fine"))) && txt_vett.get("agente_fine").isTextChanged()) {
			Tabage.findrecord_obj(conn, txt_vett.get("agente_fine"),lbl_agente_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("pagam_iniz"))) && txt_vett.get("pagam_iniz").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagam_iniz"),lbl_pagam_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("pagam_fine"))) && txt_vett.get("pagam_fine").isTextChanged()) {
			Tabpag.findrecord_obj(conn, txt_vett.get("pagam_fine"),lbl_pagam_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("docpaginiz"))) && txt_vett.get("docpaginiz").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"),lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("docpagfine"))) && txt_vett.get("docpagfine").isTextChanged()) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"),lbl_docpagfine_des, Globs.STR_CAMPOFINE);
		}

		// Carrier lookups take no connection argument, unlike the other lookups in this method.
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_1_iniz"))) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_1_fine"))) && txt_vett.get("vettore_1_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_2_iniz"))) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_2_fine"))) && txt_vett.get("vettore_2_fine").isTextChanged()) {
			Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("listin_iniz"))) && txt_vett.get("listin_iniz").isTextChanged()) {
			Listin.findrecord_obj(conn, txt_vett.get("listin_iniz"),lbl_listin_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("listin_fine"))) && txt_vett.get("listin_fine").isTextChanged()) {
			Listin.findrecord_obj(conn, txt_vett.get("listin_fine"),lbl_listin_fine_des, Globs.STR_CAMPOFINE);
		}
		
		return;
	}

	public void settacampi(int openmode,boolean settaval) 
	{	
		/* settaggio dei campi */
		if (baseform==null) return;
		// setOpenMode applies the requested mode; settaStato runs either way so the enabled state
		// always matches stato_dati, but labels are refreshed with settaText(null) only when it
		// returns true.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret==false) 
		{
			settaStato();
			return;
		}
		else
		{
			settaStato();
			settaText(null);			
		}
	}

	/**
	 * No key checks apply to this form, so it always answers true.
	 */
	public Boolean checkChiavi() {
		return true;
	}
	
	/**
	 * Validates the filters before printing or deleting. Each failure shows a warning, moves focus
	 * to the field at fault and returns false, so the first failing rule is the one reported and
	 * later rules are not checked.
	 */
	@Override
	public Boolean checkDati() {

		// A zero code counts as unset, so the range is compared only when both ends are non-zero:
		// e.g. 50 to 20 is refused, while 0 to 20 passes.
		if (   (!txt_vett.get("clifor_code_iniz").getInt().equals(0))
			&& (!txt_vett.get("clifor_code_fine").getInt().equals(0))
			&& (txt_vett.get("clifor_code_iniz").getInt().compareTo(txt_vett.get("clifor_code_fine").getInt()) > 0)) {
			Globs.mexbox(context, "Attenzione", "Il codice " + CLIFOR_DESC + " iniziale non pu\u00f2 essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("clifor_code_iniz"));
			return false;
		}

		// The "in a period" options need at least one date; one open end is allowed, and
		// check_movimentati then leaves that side unbounded.
		if ((cmb_vett.get("movimentati").getSelectedIndex() == 3
		||   cmb_vett.get("movimentati").getSelectedIndex() == 4)
		&&  (txt_vett.get("docdateiniz").getText().isEmpty()
		&&   txt_vett.get("docdatefine").getText().isEmpty())) {
			Globs.mexbox(context, "Attenzione", "Inserire almeno una data per il periodo di movimentazione!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		

		// Exposure printing (index 1) needs the reference date on which calcolo_eff splits overdue
		// effects from those still to fall due.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1
		&&  Globs.checkNullEmptyDate(txt_vett.get("dtrifscad").getDateDB())) {
			Globs.mexbox(context, "Attenzione", "La data di riferimento per le scadenze non pu\u00f2 essere vuota!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtrifscad"));
			return false;
		}
	
		// Financial analysis (index 4) checks, in order: reference date present, both effect dates
		// present when average delay is on, reference date inside the effect range, turnover dates
		// both set or both empty, and both turnover dates in the same year.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
			if (Globs.checkNullEmptyDate(txt_vett.get("dtrifscad").getDateDB())) {
				Globs.mexbox(context, "Attenzione", "La data di riferimento per le scadenze non pu\u00f2 essere vuota!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtrifscad"));
				return false;
			}
			if (chk_vett.get("calcggrit").isSelected() && (Globs.checkNullEmptyDate(txt_vett.get("dteffetiniz").getDateDB()) || Globs.checkNullEmptyDate(txt_vett.get("dteffetfine").getDateDB()))) {
				Globs.mexbox(context, "Attenzione", "Per il calcolo dei giorni medi di ritardo le date di scadenza non possono essere vuote!", JOptionPane.WARNING_MESSAGE);
				if (Globs.checkNullEmptyDate(txt_vett.get("dteffetiniz").getDateDB())) {
					baseform.setFocus(txt_vett.get("dteffetiniz"));
				} else {
					baseform.setFocus(txt_vett.get("dteffetfine"));
				}
				return false;
			}
			// Applied only when both effect dates are set: e.g. a reference date after the final
			// effect date, or before the initial one, is refused.
			if (   (!Globs.checkNullEmptyDate(txt_vett.get("dteffetiniz").getDateDB()))
				&& (!Globs.checkNullEmptyDate(txt_vett.get("dteffetfine").getDateDB()))
				&& (txt_vett.get("dtrifscad").getDateDB().compareTo(txt_vett.get("dteffetiniz").getDateDB()) < 0
				||  txt_vett.get("dtrifscad").getDateDB().compareTo(txt_vett.get("dteffetfine").getDateDB()) > 0)) {
				Globs.mexbox(context, "Attenzione", "La data di riferimento per le scadenze deve essere compresa tra la data di scadenza iniziale e finale!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtrifscad"));
				return false;
			}

			// True when exactly one turnover date is set: the first clause needs one of them
			// empty, the second needs one of them filled. It shows the same message as the year
			// check below.
			if ((Globs.checkNullEmptyDate(txt_vett.get("dtfattiniz").getDateDB())
			||  Globs.checkNullEmptyDate(txt_vett.get("dtfattfine").getDateDB()))
			&& (!Globs.checkNullEmptyDate(txt_vett.get("dtfattiniz").getDateDB())
			||  !Globs.checkNullEmptyDate(txt_vett.get("dtfattfine").getDateDB()))	) {
				Globs.mexbox(context, "Attenzione", "La data iniziale del fatturato non pu\u00f2 essere di un anno diverso dalla data finale!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtfattiniz"));
				return false;
			}
			
			// getCampoData(1, …) takes the year part of each date, so the turnover range must lie
			// within one calendar year; calcolo_fatt then moves that range back one year for its
			// second total.
			if (   (!Globs.checkNullEmptyDate(txt_vett.get("dtfattiniz").getDateDB()))
				&& (!Globs.checkNullEmptyDate(txt_vett.get("dtfattfine").getDateDB())
				&&  (!Globs.getCampoData(1, txt_vett.get("dtfattiniz").getDateDB()).equalsIgnoreCase(Globs.getCampoData(1, txt_vett.get("dtfattfine").getDateDB())))) ) {
				Globs.mexbox(context, "Attenzione", "La data iniziale del fatturato non pu\u00f2 essere di un anno diverso dalla data finale!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtfattiniz"));
				return false;
			}
		}
		return true;
	}

	
	// costruisce la WHERE dai campi filtro e restituisce le condizioni dei filtri selezionati
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		// tmp_where holds the clause just built; tmp_ret collects only the clauses whose field
		// names appear in sel_filters, so a list popup can be limited by the other range ends
		// without the full filter set. With sel_filters null the method only rebuilds WHERE and
		// returns an empty string.
		String tmp_where = "";
		String popfilter = null;
		String tmp_ret = "";
		
		// WHERE restarts empty on each call; clauses are added with the @AND marker and converted
		// only at the end, so each clause can be written without knowing whether it is the first.
		WHERE = "";
		
		if (cmb_vett.get("clifor_type").isVisible()) {
			// The type combo index is used directly as the clifor_codetype value.
			tmp_where = " @AND clifor_codetype = " + cmb_vett.get("clifor_type").getSelectedIndex();
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_type"))
					tmp_ret += tmp_where;
			}
		}
		// A zero code means no limit. Code bounds enter WHERE only when both name fields are
		// empty, so a name range takes the place of the code range in queries, while the code
		// clause still reaches tmp_ret when a list popup asks for it.
		if (txt_vett.get("clifor_code_iniz").isVisible() && !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
			tmp_where = " @AND clifor_code >= " + txt_vett.get("clifor_code_iniz").getInt();
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
				WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_code_iniz"))
					tmp_ret += tmp_where;		
			}
		}
		if (txt_vett.get("clifor_code_fine").isVisible() && !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
			tmp_where = " @AND clifor_code <= " + txt_vett.get("clifor_code_fine").getInt();
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
				WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_code_fine"))
					tmp_ret += tmp_where;		
			}
		}
		// getFilterWhere returns the clause from the code multi-select popup; Globs.checkNullEmpty
		// skips it when none is set.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "clifor_code", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("clifor_ragsoc_iniz").isVisible() && !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
			// Text values are wrapped in quotes with each quote doubled, e.g. a'b becomes 'a''b',
			// so a quote typed in a field stays inside the SQL literal. Start and end bounds are
			// compared as strings.
			tmp_where = " @AND clifor_ragsoc >= '" + txt_vett.get("clifor_ragsoc_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_ragsoc_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("clifor_ragsoc_fine").isVisible() && !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragsoc <= '" + txt_vett.get("clifor_ragsoc_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_ragsoc_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragcom_iniz").isVisible() && !txt_vett.get("ragcom_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom >= '" + txt_vett.get("ragcom_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragcom_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragcom_fine").isVisible() && !txt_vett.get("ragcom_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom <= '" + txt_vett.get("ragcom_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragcom_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragprv_iniz").isVisible() && !txt_vett.get("ragprv_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv >= '" + txt_vett.get("ragprv_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragprv_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragprv_fine").isVisible() && !txt_vett.get("ragprv_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv <= '" + txt_vett.get("ragprv_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragprv_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragreg_iniz").isVisible() && !txt_vett.get("ragreg_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg >= '" + txt_vett.get("ragreg_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragreg_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragreg_fine").isVisible() && !txt_vett.get("ragreg_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg <= '" + txt_vett.get("ragreg_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragreg_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragnaz_iniz").isVisible() && !txt_vett.get("ragnaz_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz >= '" + txt_vett.get("ragnaz_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragnaz_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragnaz_fine").isVisible() && !txt_vett.get("ragnaz_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz <= '" + txt_vett.get("ragnaz_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragnaz_fine"))
					tmp_ret += tmp_where;
			}
		}
		// The account filter needs both parts visible and non-zero and tests them together,
		// matching the pair lookup in settaText.
		if (txt_vett.get("clifor_mastro").isVisible() && txt_vett.get("clifor_conto").isVisible() &&
				!txt_vett.get("clifor_mastro").getInt().equals(0) && !txt_vett.get("clifor_conto").getInt().equals(0))
		{
			tmp_where = " @AND clifor_mastro = " + txt_vett.get("clifor_mastro").getInt() +
				" @AND " + "clifor_conto" + " = " + txt_vett.get("clifor_conto").getInt();
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragnaz_iniz"))
					tmp_ret += tmp_where;
			}
		}
		// Index 0 of each of these combos means no filter; each later index sets one fixed
		// condition, and the clause is added to tmp_ret when the combo's name is requested.
		if (cmb_vett.get("soggprivato").isVisible() && cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
			if (cmb_vett.get("soggprivato").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragprivat = 0";
			else
			if (cmb_vett.get("soggprivato").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragprivat = 1";
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("soggprivato"))
					tmp_ret += tmp_where;
			}
		}
		// Index 1 keeps records with none of the five block flags set, 2 records with any of them
		// set, and 3 to 7 records with one specific flag.
		if (cmb_vett.get("blocchi").isVisible() && cmb_vett.get("blocchi").getSelectedIndex() > 0) {
			if (cmb_vett.get("blocchi").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_blocco_1 = 0 @AND clifor_blocco_2 = 0 @AND clifor_blocco_3 = 0 @AND clifor_blocco_4 = 0 @AND clifor_blocco_5 = 0";  
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 2)
				tmp_where = " @AND (clifor_blocco_1 = 1 OR clifor_blocco_2 = 1 OR clifor_blocco_3 = 1 OR clifor_blocco_4 = 1 OR clifor_blocco_5 = 1)";  
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_blocco_1 = 1";  
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 4)
				tmp_where = " @AND clifor_blocco_2 = 1";				
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 5)
				tmp_where = " @AND clifor_blocco_3 = 1";				
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 6)
				tmp_where = " @AND clifor_blocco_4 = 1";				
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 7)
				tmp_where = " @AND clifor_blocco_5 = 1";
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("blocchi")) 
					tmp_ret += tmp_where;
			}
		}
		if (cmb_vett.get("typepers").isVisible() && cmb_vett.get("typepers").getSelectedIndex() != 0) {
			if (cmb_vett.get("typepers").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragfisica = 1";
			else
			if (cmb_vett.get("typepers").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragfisica = 0";
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("typepers"))
					tmp_ret += tmp_where;
			}
		}
		// Status indexes 1 to 3 map to Clifor.STATUS_ATTIVO, STATUS_POTENZ and STATUS_NONATT.
		if (cmb_vett.get("status").isVisible() && cmb_vett.get("status").getSelectedIndex() > 0) {
			if (cmb_vett.get("status").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_ATTIVO;
			else
			if (cmb_vett.get("status").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_POTENZ;
			else
			if (cmb_vett.get("status").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_NONATT;
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("status"))
					tmp_ret += tmp_where;
			}
		}
		if (cmb_vett.get("allegiva").isVisible() && cmb_vett.get("allegiva").getSelectedIndex() != 0) {
			if (cmb_vett.get("allegiva").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_alliva = 1";
			else
			if (cmb_vett.get("allegiva").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_alliva = 0";
			else
			if (cmb_vett.get("allegiva").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_ftelsogg <> " + Clifor.FTELSOGG_NULL;
			else
			if (cmb_vett.get("allegiva").getSelectedIndex() == 4)
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_NULL;
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("allegiva"))
					tmp_ret += tmp_where;
			}
		}
		// Only indexes 1 to 3 need a credit line; index 4 works on clifor_espcontab in stampa and
		// adds nothing to the query.
		if (cmb_vett.get("fidodisponib").isVisible() && cmb_vett.get("fidodisponib").getSelectedIndex() > 0 &&
				cmb_vett.get("fidodisponib").getSelectedIndex() < 4)
		{
			tmp_where = " @AND clifor_fido <> 0";
			WHERE += tmp_where;
		}
		// With order-delay control on, only records with a non-zero clifor_lastordgg are read;
		// check_ordini then uses that day count for each record.
		if (chk_vett.get("ctrlorder").isSelected())
		{
			tmp_where = " @AND clifor_lastordgg <> 0";
			WHERE += tmp_where;
		}
		/* 
		 * CATEGORIA 1
		 */
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// Category, group, zone, sub-zone, agent, payment, carrier and price-list filters
			// follow one pattern: optional start and end bounds compared as strings, each added to
			// tmp_ret when requested, then the clause from the matching multi-select popup.
			tmp_where = " @AND clifor_categ_1 >= '" + txt_vett.get("categ_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + txt_vett.get("categ_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_1_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;		
		}
		/* 
		 * CATEGORIA 2
		 */
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + txt_vett.get("categ_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + txt_vett.get("categ_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		/* 
		 * GRUPPO 1
		 */
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + txt_vett.get("gruppo_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + txt_vett.get("gruppo_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_1_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * GRUPPO 2
		 */
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + txt_vett.get("gruppo_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + txt_vett.get("gruppo_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		/* 
		 * ZONA 1
		 */
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + txt_vett.get("zona_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + txt_vett.get("zona_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_1_fine"))
					tmp_ret += tmp_where;
			}
		}		
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		/* 
		 * SOTTOZONA
		 */
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + txt_vett.get("zona_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + txt_vett.get("zona_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * AGENTE
		 */
		if (txt_vett.get("agente_iniz").isVisible() && !txt_vett.get("agente_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage >= '" + txt_vett.get("agente_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("agente_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("agente_fine").isVisible() && !txt_vett.get("agente_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage <= '" + txt_vett.get("agente_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("agente_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("agente_iniz_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * PAGAMENTO
		 */
		if (txt_vett.get("pagam_iniz").isVisible() && !txt_vett.get("pagam_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag >= '" + txt_vett.get("pagam_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("pagam_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("pagam_fine").isVisible() && !txt_vett.get("pagam_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag <= '" + txt_vett.get("pagam_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("pagam_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("pagam_iniz_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * VETTORE 1
		 */
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 >= '" + txt_vett.get("vettore_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 <= '" + txt_vett.get("vettore_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_1_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * VETTORE 2
		 */
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 >= '" + txt_vett.get("vettore_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 <= '" + txt_vett.get("vettore_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * LISTINO
		 */
		if (txt_vett.get("listin_iniz").isVisible() && !txt_vett.get("listin_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis >= '" + txt_vett.get("listin_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("listin_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("listin_fine").isVisible() && !txt_vett.get("listin_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis <= '" + txt_vett.get("listin_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("listin_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("listin_iniz_lis").getFilterWhere("listin_code", "clifor_codlis", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// filtro ricerca avanzata
		if (ricavanz != null)
		{
			// The advanced-search clause is appended to WHERE only; it never reaches tmp_ret, so
			// list popups are not limited by it.
			if (!ricavanz.getWhere().isEmpty())
				WHERE = WHERE.concat(ricavanz.getWhere());
		}
		// fixkeys? aggiungo pezzi ulteriori
		if (gl.fixkeys != null)
		{
			// Launch keys: each entry maps a column to a list of [operator, value] pairs read
			// through Gest_Lancio.PAR_OPER and PAR_VALUE, each added as column, operator and the
			// quoted value with quotes doubled, e.g. clifor_zona, = and N give AND clifor_zona =
			// 'N'.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
			{
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
				{
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" +
						String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).replace("'", "''") + "'");
				}
			}			
		}
		// Marker conversion: e.g. " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2". With
		// no clause at all WHERE stays empty and the queries read the whole clifor table.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// tmp_ret is returned with its @AND markers kept, the same form in which ListParams.WHERE
		// is built elsewhere in this class.
		return tmp_ret;
	}


	// Opens the program linked to the focused field, or runs the standard toolbar action
	private class TBListener implements ActionListener {

		/**
		 * The toolbar's progext button opens, as a dialog, the maintenance program for the table
		 * behind the focused field; code and name fields choose ges0200 or ges0300 from
		 * CLIFOR_TYPE. Every other toolbar button is passed to the standard esegui handler with
		 * this program's name and connection.
		 */
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == baseform.getToolBar().btntb_progext) {
				 if ((getCompFocus() == txt_vett.get("clifor_code_iniz"))
				  || (getCompFocus() == txt_vett.get("clifor_code_fine"))
				  || (getCompFocus() == txt_vett.get("clifor_ragsoc_iniz"))
				  || (getCompFocus() == txt_vett.get("clifor_ragsoc_fine")) ) {
					
					if (CLIFOR_TYPE == Clifor.TYPE_CLI)
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);

					else if (CLIFOR_TYPE == Clifor.TYPE_FOR)
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);

				 } else if (getCompFocus() == txt_vett.get("clifor_mastro"))
					MyClassLoader.execPrg(context,"ges1400","",Gest_Lancio.VISMODE_DLG);

				 else if (getCompFocus() == txt_vett.get("clifor_conto"))
						MyClassLoader.execPrg(context,"ges1400","",Gest_Lancio.VISMODE_DLG);
						
				 else if (getCompFocus() == txt_vett.get("categ_1_iniz"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
								
				 else if (getCompFocus() == txt_vett.get("categ_1_fine"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("categ_2_iniz"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
											
				 else if (getCompFocus() == txt_vett.get("categ_2_fine"))
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_1_iniz"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_1_fine"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_2_iniz"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("gruppo_2_fine"))				 
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_1_iniz"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_1_fine"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_2_iniz"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("zona_2_fine"))				 
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("agente_iniz"))				 
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("agente_fine"))				 
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);
				 
				 
				 else if (getCompFocus() == txt_vett.get("pagam_iniz"))				 
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("pagam_fine"))				 
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("docpaginiz"))				 
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("docpagfine"))				 
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_1_iniz"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_1_fine"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_2_iniz"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("vettore_2_fine"))				 
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("listin_iniz"))				 
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
				 
				 else if (getCompFocus() == txt_vett.get("listin_fine"))				 
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
					 
				 // Focus is requested back on the field that had it, so the user returns to the
				 // filter after the dialog.
				 getCompFocus().requestFocusInWindow();
			}				

			// Toolbar std.
			else
				baseform.getToolBar().esegui(context, conn, (JButton)ev.getSource(), progname);
		}
	}
/**
 * personalizzazioni specifiche per la risorsa lis0200
 */



@Override
public void settaeventi() {
	// Imposta gli eventi
	// ============================================================================== //
	// S E T T A G G I O E V E N T I //
	// ============================================================================== //
	// gestione cambio focus x toolbar
	baseform.setDatiFocus(focusListener);

	// Loads the selection table lazily: opening tab 2 calls init(false), which re-queries only
	// when the filters changed since the last load. Tabs 0 and 1 need no action.
	if (baseform.tabbedpane != null) {
		baseform.tabbedpane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (baseform.tabbedpane.getSelectedIndex() == 0
						|| baseform.tabbedpane.getSelectedIndex() == 1) {
					// in questi indici ho la toolbar di default. Ho solo il
					// comando chiudi
				} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
					// tabella
					table_model.init(false);
				}
			}
		});
	}

	// scegli tutti
	chk_vett.get("allselect").addActionListener(new ActionListener() {
		// The checkbox's own new state is passed on, so setAllDocs also enables or disables the
		// table and selects or clears its rows.
		public void actionPerformed(ActionEvent e) {
			setAllDocs(chk_vett.get("allselect")
					.isSelected());
		}
	});

	// aggiorna tabella
	btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// The refresh button forces a reload even when WHERE is unchanged.
			table_model.init(true);
		}
	});

	// gestione doppioclick sulla tabella
	table.addMouseListener(new MouseListener() {
		@Override
		public void mouseReleased(MouseEvent e) {}
		@Override
		public void mousePressed(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseClicked(MouseEvent e) {
			int row = table.getSelectedRow();

			table.getColumnModel().getColumnIndexAtX(e.getX());
			if (!(table.isEnabled()) || row < 0)
				return;
			if (e.getClickCount() == 2) {
				btn_tablesel_lis.doClick();
				e.consume();
				return;
			}
		}
	});

	// apre l'anagrafica del cliente/fornitore della riga selezionata
	btn_tablesel_lis.addActionListener(new ActionListener() {
		// Opens the record of exactly one selected row: an empty table or no selection does
		// nothing, several rows give a warning.
		public void actionPerformed(ActionEvent e) {
			if (table.getRowCount() == 0 || table.getSelectedRow() == -1) { return; }
			// controllo se più di una riga
			int[] selrows = table.getSelectedRows();
			if (selrows.length > 1) {
				Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			MyHashMap rowsel = table_model.getRowAt(selrows[0]);
			if (rowsel != null) {
				String param = Globs.DEF_STRING;
				Integer clifor_type = cmb_vett.get("clifor_type").getSelectedIndex();
				Integer clifor_code = rowsel.getInt("clifor_code");
				// The launch string passes the type as a fixed key and the code as a temporary
				// key, e.g. combo index 0 and code 15 give PAR_FIXKEYS=clifor_codetype=0 and
				// PAR_TMPKEYS=clifor_code=15, with the constants' values in place.
				param = Gest_Lancio.PAR_FIXKEYS + "=" + "clifor_codetype" + "=" + clifor_type + " " + Gest_Lancio.PAR_TMPKEYS + "=" + "clifor_code" + "=" + clifor_code;
				if (clifor_type.equals(Clifor.TYPE_CLI)) {
					MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
				} else if (clifor_type.equals(Clifor.TYPE_FOR)) {
					MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		}
	});

	// ricerca in tabella
	btn_tablesel_find.addActionListener(new ActionListener() {
		// An open cell editor is stopped first so the search reads committed values; empty search
		// text does nothing.
		public void actionPerformed(ActionEvent e) {
			if (table.isEditing() && table.getCellEditor() != null)
				table.getCellEditor().stopCellEditing();

			if (txt_tablesel_find.getText().isEmpty()) { return; }

			table_model.searchText(txt_tablesel_find.getText());
		}
	});
	// l'invio nel campo di ricerca non sposta il focus
	Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	Set newForwardKeys = new HashSet(forwardKeys);
	newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

	Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	Set newBackwardKeys = new HashSet(backwardKeys);
	newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
	txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

	// provo ad intercettare l'evento invio
	txt_tablesel_find.addKeyListener(new KeyAdapter() {
		public void keyReleased(KeyEvent e) { }
		public void keyTyped(KeyEvent e) { };
		// Enter clicks the find button, so each further Enter moves to the next match.
		public void keyPressed(KeyEvent e) {
	    	if (e.getKeyCode() == KeyEvent.VK_ENTER) { btn_tablesel_find.doClick(); }
		};
	});

	// nessuna azione sul checkbox ctrlorder
	chk_vett.get("ctrlorder").addActionListener(new ActionListener() {
		// No action is taken here; the box is read only when filters are built and during
		// printing.
		public void actionPerformed(ActionEvent event) { }
	});
	
	// cambio del tipo cliente/fornitore
	cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
		// Changing the type updates CLIFOR_TYPE, limits the code multi-select to the new type, and
		// clears the code and account fields that were looked up for the old type; settaText on
		// the conto field then refreshes the account label.
		public void actionPerformed(ActionEvent event) { 
			CLIFOR_TYPE = cmb_vett.get("clifor_type").getSelectedIndex();
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + CLIFOR_TYPE);
			txt_vett.get("clifor_code_iniz").setText("");
			txt_vett.get("clifor_code_fine").setText("");
			txt_vett.get("clifor_mastro").setText("");
			txt_vett.get("clifor_conto").setMyText("");
			settaText(txt_vett.get("clifor_conto"));
		}
	});

	// cambio del filtro di movimentazione
	cmb_vett.get("movimentati").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) { setMovimentazione(); }
	});
	
	// eliminazione dei Clienti / Fornitori non movimentati
	btn_vett.get("eliminazione").addActionListener(new ActionListener() {
		// Deletion needs three gates in order: the user's delete permission from Gest_Lancio, the
		// operation combo set to index 3, and confirmation in Popup_ConfMulti. Only then
		// eliminazione validates and starts the task.
		public void actionPerformed(ActionEvent event) {
			if (!gl.cancellazione) {
				Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (!(cmb_vett.get("tipostampa").getSelectedIndex() == 3)) {
				Globs.mexbox(context, "Errore", "Tipostampa non impostato in modalità eliminazione Clienti/Fornitori.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
				return;

			eliminazione();
		}
	});

	// --------------------
	// toolbar events
	// --------------------

	// clifor_code_iniz
	btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
		// The code and name list buttons limit their list with the other three range fields, read
		// through the tmp_ret of setta_filtri, sort by the column being chosen and fill the field
		// with the pick; code picks also set the description label. setta_filtri also rebuilds
		// WHERE as a side effect.
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_code_iniz").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_ragsoc_iniz");
			sel_filters.add("clifor_ragsoc_fine");
			sel_filters.add("clifor_code_fine");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_code_iniz";
			lp.ORDERBY = " ORDER BY clifor_code";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_code_iniz").setText(valoresel.get("clifor_code"));
				lbl_clifor_code_iniz_des.setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// clifor_code_fine
	btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_code_fine").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_ragsoc_iniz");
			sel_filters.add("clifor_ragsoc_fine");
			sel_filters.add("clifor_code_iniz");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_code_fine";
			lp.ORDERBY = " ORDER BY clifor_code";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_code_fine").setText(valoresel.get("clifor_code"));
				lbl_clifor_code_fine_des.setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// ragsoc_iniz
	btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_ragsoc_iniz").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("clifor_ragsoc_fine");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_ragsoc_iniz";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_ragsoc_iniz").setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// ragsoc_fine
	btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_ragsoc_fine").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("clifor_ragsoc_iniz");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_ragsoc_fine";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_ragsoc_fine").setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// ragcom_iniz
	btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragcom_iniz").requestFocusInWindow();
			// Locality lists (Paesi level 3) store the description text in the field; province,
			// region and nation lists store the code column (codprv, codreg or codnaz), in each
			// case only when the picked description is not empty.
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragcom_iniz").setMyText(valoresel.get("paesi_descript"));
					// settaText is called directly so the label is refreshed at once rather than
					// at the next focus loss.
					settaText(txt_vett.get("ragcom_iniz"));
				}
			}
		}
	});

	// ragcom_fine
	btn_vett.get("ragcom_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragcom_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragcom_fine").setMyText(valoresel.get("paesi_descript"));
					settaText(txt_vett.get("ragcom_fine"));
				}
			}
		}
	});

	// ragprv_iniz
	btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragprv_iniz").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragprv_iniz").setMyText(valoresel.get("paesi_codprv"));
					settaText(txt_vett.get("ragprv_iniz"));
				}
			}
		}
	});

	// ragprv_fine
	btn_vett.get("ragprv_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragprv_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragprv_fine").setMyText(valoresel.get("paesi_codprv"));
					settaText(txt_vett.get("ragprv_fine"));
				}
			}
		}
	});

	// ragreg_iniz
	btn_vett.get("ragreg_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragreg_iniz").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragreg_iniz").setMyText(valoresel.get("paesi_codreg"));
					settaText(txt_vett.get("ragreg_iniz"));
				}
			}
		}
	});

	// ragreg_fine
	btn_vett.get("ragreg_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragreg_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragreg_fine").setMyText(valoresel.get("paesi_codreg"));
					settaText(txt_vett.get("ragreg_fine"));
				}
			}
		}
	});

	// ragnaz_iniz
	btn_vett.get("ragnaz_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragnaz_iniz").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragnaz_iniz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("ragnaz_iniz"));
				}
			}
		}
	});

	// ragnaz_fine
	btn_vett.get("ragnaz_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragnaz_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragnaz_fine").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("ragnaz_fine"));
				}
			}
		}
	});

	// lista conti
	btn_vett.get("clifor_conto").addActionListener(new ActionListener() {
		// The account list is limited to pconti_typeco 1 or 2 by CLIFOR_TYPE and shows mastro,
		// conto and description; a pick sets both parts and refreshes the shared label.
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_mastro").requestFocusInWindow();
			ListParams lp = new ListParams("pconti");
			if (CLIFOR_TYPE.equals(Clifor.TYPE_CLI)) {
				lp.WHERE += " @AND " + "pconti_typeco" + " = " + 1;
			} else if (CLIFOR_TYPE.equals(Clifor.TYPE_FOR)) {
				lp.WHERE += " @AND " + "pconti_typeco" + " = " + 2;
			}
			lp.LISTNAME = "conto";
			lp.LARGCOLS = new Integer[] { 80, 80, 400 };
			lp.NAME_COLS = new String[] { "Mastro", "Conto", "Descrizione" };
			lp.DB_COLS = new String[] { "pconti_mastro", "pconti_conto", "pconti_descript" };
			HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);

			if (valoresel.size() != 0) {
				txt_vett.get("clifor_mastro").setText(valoresel.get("pconti_mastro"));
				txt_vett.get("clifor_conto").setMyText(valoresel.get("pconti_conto"));
				settaText(txt_vett.get("clifor_conto"));
			}
		}
	});

	// categ_1_iniz
	{
		// Each of these blocks hands one range field to its table's btnrecord_obj helper: the list
		// button, the field, the other end of the range, 0 for a start field or 1 for an end
		// field, and the description label. The Object array only groups the arguments before the
		// casts.
		String zonaname = "categ_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_1_fine"),
				0,
				lbl_categ_1_iniz_des
		};
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// categ_1_fine
	{
		String zonaname = "categ_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_1_iniz"),
				1,
				lbl_categ_1_fine_des
		};
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// categ_2_iniz
	{
		String zonaname = "categ_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_2_fine"),
				0,
				lbl_categ_2_iniz_des
		};
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// categ_2_fine
	{
		String zonaname = "categ_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_2_iniz"),
				1,
				lbl_categ_2_fine_des
		};
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// gruppo_1_iniz
	{
		String zonaname = "gruppo_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_1_fine"),
				0,
				lbl_gruppo_1_iniz_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// gruppo_1_fine
	{
		String zonaname = "gruppo_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_1_iniz"),
				1,
				lbl_gruppo_1_fine_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// gruppo_2_iniz
	{
		String zonaname = "gruppo_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_2_fine"),
				0,
				lbl_gruppo_2_iniz_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// gruppo_2_fine
	{
		String zonaname = "gruppo_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_2_iniz"),
				1,
				lbl_gruppo_2_fine_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// zona_1_iniz
	{
		String zonaname = "zona_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_1_fine"),
				0,
				lbl_zona_1_iniz_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// zona_1_fine
	{
		String zonaname = "zona_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_1_iniz"),
				1,
				lbl_zona_1_fine_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// zona_2_iniz
	{
		String zonaname = "zona_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_2_fine"),
				0,
				lbl_zona_2_iniz_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// zona_2_fine
	{
		String zonaname = "zona_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_2_iniz"),
				1,
				lbl_zona_2_fine_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// pagam_iniz
	{
		String zonaname = "pagam_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("pagam_fine"),
				0,
				lbl_pagam_iniz_des
		};
		Tabpag.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// pagam_fine
	{
		String zonaname = "pagam_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("pagam_iniz"),
				1,
				lbl_pagam_fine_des
		};
		Tabpag.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// vettore_1_iniz
	{
		String zonaname = "vettore_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_1_fine"),
				0,
				lbl_vettore_1_iniz_des
		};
		// Carrier helpers take no connection argument, unlike the category, group, zone, payment
		// and agent helpers.
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// vettore_1_fine
	{
		String zonaname = "vettore_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_1_iniz"),
				1,
				lbl_vettore_1_fine_des
		};
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// vettore_2_iniz
	{
		String zonaname = "vettore_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_2_fine"),
				0,
				lbl_vettore_2_iniz_des
		};
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// vettore_2_fine
	{
		String zonaname = "vettore_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_2_iniz"),
				1,
				lbl_vettore_2_fine_des
		};
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// agente_iniz
	{
		String zonaname = "agente_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("agente_fine"),
				0,
				lbl_agente_iniz_des
		};
		Tabage.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// agente_fine
	{
		String zonaname = "agente_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("agente_iniz"),
				1,
				lbl_agente_fine_des
		};
		Tabage.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// listin_iniz
	{
		String zonaname = "listin_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				null, // opt
				null, // opt
				lbl_listin_iniz_des
		};
		// Price lists pass null for the paired field and the index, and cast the index as Integer
		// so the null can pass.
		Listin.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (Integer) listelem[3], (MyLabel) listelem[4]);
	}
	// listin_fine
	{
		String zonaname = "listin_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				null, // opt
				null, // opt
				lbl_listin_fine_des
		};
		Listin.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (Integer) listelem[3], (MyLabel) listelem[4]);
	}
	// docpaginiz
	btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
		// Payment-document lists show tabdoc codes with typedoc 50 or higher, the same threshold
		// calcolo_eff uses for payment documents; ConvColumn adds a readable type column, and a
		// pick fills the field and refreshes its label.
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("docpaginiz").requestFocusInWindow();
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("docpagtype");
			ListParams lp = new ListParams("tabdoc");
			lp.LISTNAME = "";
			lp.LARGCOLS = new Integer[] { 90, 300, 170 };
			lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
			lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
			lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
			lp.WHERE = " @AND tabdoc_typedoc >= 50";
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
			if (valoresel.size() != 0) {
				txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
				settaText(txt_vett.get("docpaginiz"));
			}
		}
	});

	// docpagfine
	btn_vett.get("docpagfine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("docpagfine").requestFocusInWindow();
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("docpagtype");
			ListParams lp = new ListParams("tabdoc");
			lp.LISTNAME = "";
			lp.LARGCOLS = new Integer[] { 90, 300, 170 };
			lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
			lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
			lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
			lp.WHERE = " @AND tabdoc_typedoc >= 50";
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
			if (valoresel.size() != 0) {
				txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
				settaText(txt_vett.get("docpagfine"));
			}
		}
	});


	// -----------------------------------------
	// Gestione degli eventi relativi al toolbar
	// -----------------------------------------
	Globs.gest_event(txt_vett.get("clifor_code_iniz"),	btn_vett.get("clifor_code_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_code_fine"),	btn_vett.get("clifor_code_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"), btn_vett.get("clifor_ragsoc_iniz"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"), btn_vett.get("clifor_ragsoc_fine"),baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragcom_iniz"), btn_vett.get("ragcom_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragcom_fine"), btn_vett.get("ragcom_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragprv_iniz"), btn_vett.get("ragprv_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragprv_fine"), btn_vett.get("ragprv_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragreg_iniz"), btn_vett.get("ragreg_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragreg_fine"), btn_vett.get("ragreg_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragnaz_iniz"), btn_vett.get("ragnaz_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragnaz_fine"), btn_vett.get("ragnaz_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("clifor_mastro"), btn_vett.get("clifor_conto"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_conto"), 	btn_vett.get("clifor_conto"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("categ_1_iniz"), 	btn_vett.get("categ_1_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_1_fine"), 	btn_vett.get("categ_1_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_iniz"), 	btn_vett.get("categ_2_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_fine"), 	btn_vett.get("categ_2_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("zona_1_iniz"), 	btn_vett.get("zona_1_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_1_fine"), 	btn_vett.get("zona_1_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_iniz"), 	btn_vett.get("zona_2_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_fine"), 	btn_vett.get("zona_2_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("agente_iniz"), 	btn_vett.get("agente_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("agente_fine"), 	btn_vett.get("agente_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("pagam_iniz"), 	btn_vett.get("pagam_iniz"),		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("pagam_fine"), 	btn_vett.get("pagam_fine"),		baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("docpaginiz"), 	btn_vett.get("docpaginiz"),		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("docpagfine"), 	btn_vett.get("docpagfine"),		baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"),baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("listin_iniz"),	btn_vett.get("listin_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("listin_fine"),	btn_vett.get("listin_fine"),	baseform.getToolBar().btntb_progext);

	}

	
	/**
	 * Deletes the clifor records that match the filters and pass the per-row checks, together with
	 * their price lists, addresses and comments, in a background task. It returns true as soon as
	 * the task is queued; the outcome is reported by done(), not by the return value.
	 */
	public Boolean eliminazione() {
		
		// A validation failure stops here, before any progress bar or task exists.
		if (!checkDati()) return false;
		
		//progress bar
		baseform.progress.init(0,100,0,true);
		
		//task di background per l'elaborazione 
		class MyTask extends SwingWorker <Object, Object> {
			
			/**
			 * st and rs_dati read the candidate records through conn2, a separate connection,
			 * while every delete goes through conn inside one transaction.
			 */
			private Statement st = null;
			private ResultSet rs_dati = null;
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
			private String dt_end = Globs.DEF_STRING;
			/**
			 * conn2 is opened per task and closed in done().
			 */
			private Connection conn2 = Globs.DB.connetti(Database.DBAZI, true);
			/**
			 * Lock key of the record in progress; done() frees it again, which also covers a task
			 * that ends between setLockDB and freeLockDB.
			 */
			private String chiavelock = Globs.DEF_STRING;
			/**
			 * Number of records fully deleted; zero turns the result into RET_NODATA, which done()
			 * rolls back.
			 */
			private int count_del = 0;

			@Override
			protected String doInBackground() {
				try {

					// Filters are rebuilt inside the task so the query uses WHERE as it is now;
					// groupby and orderby stay at their default, leaving the query as clifor plus
					// WHERE.
					setta_filtri(null);
					
					String orderby = Globs.DEF_STRING;
					
					String groupby = Globs.DEF_STRING;
					
					String query = "SELECT * FROM clifor"+WHERE+groupby+orderby;

					//eseguo la query
					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					// Forward-only, read-only, with fetch size Integer.MIN_VALUE: as with
					// calcolo_fatt, the MySQL driver then streams the rows one at a time instead
					// of loading the whole table.
					st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(java.lang.Integer.MIN_VALUE);
					
					//lancio la query in un altro thread cosi' da poterla fermare in qualsiasi momento
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Earlier listeners are removed so only this task reacts to the cancel button.
					// After confirmation the listener removes itself and sets the cancel flag, so
					// a second press does nothing, then cancels the running statement and sets
					// RET_CANCEL.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							//se è entrato gia' nell'else non entra piu'
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return; //ha scelto no
							//ha premuto si
							baseform.progress.btn_annulla.removeActionListener(this); //tolgo il listener perchè devo bloccare l'applicazione fino al rollback
							baseform.progress.setCancel(true); //blocco la possibiltà di uscire un'altra volta
							setMessage(1,"Annullamento operazione in corso...");
					    	try {
						    	st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});
					// The query runs on its own thread while the worker waits in join; meanwhile
					// the cancel listener can call st.cancel() from the event thread to stop it.
					Thread t = new Thread(new java.lang.Runnable() {
						public void run() {
					    	try {
								rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context,e,true,true);
							}
						}
					});
					t.start();
					t.join();

					//controllo se l'utente ha premuto annulla durante l'interrogazione
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					// A failed query leaves rs_dati null, which ends the task as no data.
					if (rs_dati == null) return Globs.RET_NODATA;
					
					// The bar is reset with a 0 maximum, since a streamed result gives no row
					// count in advance.
					baseform.progress.init(0,0,0,true);
					
					//disabilito l'autocommit
					Database.setCommit(conn,false);
					
					//inizializzo i DatabaseActions
					DatabaseActions tab_anacap = new DatabaseActions(context,conn,"anacap",progname,false,true,false);
					DatabaseActions tab_listin = new DatabaseActions(context,conn,"listin",progname,false,true,false);
					DatabaseActions tab_varind = new DatabaseActions(context,conn,"varind",progname,false,true,false);
					DatabaseActions tab_commen = new DatabaseActions(context,conn,"commen",progname,false,true,false);
					new DatabaseActions(context,conn,"giavuo",progname,false,true,false);
					DatabaseActions tab_clifor = new DatabaseActions(context,conn,"clifor",progname,false,true,false);

					//imposto l'azione da eseguire in caso di errore
					int actionerr = -1;
					
					// Primary-key column names of clifor; their values are appended after the
					// table name to form the record lock key, e.g. keys type and code with values
					// 0 and 15 give clifor015.
					ArrayList<String> name_keys = Globs.DB.getTableKeys("clifor");
					
					// For each candidate: skip on a payment block, on the tax-data check or on the
					// movement filter; otherwise lock the record, refuse it if anacap uses it,
					// delete its dependent rows and then the main row, and unlock it. The cancel
					// flag is tested at the top of each pass.
					while (rs_dati.next()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						String name_record = rs_dati.getString("clifor_code")+" - "+rs_dati.getString("clifor_ragsoc");
						baseform.progress.setmex(1,"Attendere prego...");
						baseform.progress.setmex(1,"Elaborazione soggetto: "+name_record);
						
						////////////////////////////////////////////////////
						///controllo se il blocco pagamento e'in essere
						////////////////////////////////////////////////////
						if (GlobsMag.check_block_pag(conn,rs_dati.getString("clifor_codpag"),cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"))) continue;
						
						////////////////////////////////////////////////////
						//controllo se il codice fiscale e la partita iva sono stati forniti correttamente per le ditte italiane
						////////////////////////////////////////////////////
						if (cmb_vett.get("checkpivacf").getSelectedIndex() != 0) {
							// err marks a record that fails the chosen check; records that pass
							// are skipped by the continue below, so with a check active only
							// faulty records are deleted.
							boolean err = false;
							//controllo solo la partita iva
							if (cmb_vett.get("checkpivacf").getSelectedIndex() == 1) {
								// Option 1 checks subjects with nation IT only: a private subject
								// must have no VAT number, any other needs one that
								// GlobsBase.checkPI accepts.
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									//se e' privato controllo solo che ci sia la PIVA altrimenti controllo se il pariva e' presente e corretto
									if (rs_dati.getBoolean("clifor_ragprivat")) {
										if (!rs_dati.getString("clifor_ragpiva").isEmpty()) {
											err = true; //non deve esserci se e' privato
										}
									} else {
										if (rs_dati.getString("clifor_ragpiva").isEmpty() ||
											!GlobsBase.checkPI(rs_dati.getString("clifor_ragpiva"))) {
											err = true; //deve esserci se e'un'azienda
										}
									}
								}
							} else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 2) {
								//controllo solo il codice fiscale
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									// Option 2 checks subjects with nation IT only: a private
									// subject needs a tax code accepted by checkCF.
									if (rs_dati.getBoolean("clifor_ragprivat")) {
										//deve esserci se e' una persona fisica
										if (rs_dati.getString("clifor_ragcf").isEmpty() || !GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true;
									} else {
										// For a company the tax code passes when it is empty, when
										// it has 11 characters, or when checkCF accepts it.
										if (!rs_dati.getString("clifor_ragcf").isEmpty() &&
											rs_dati.getString("clifor_ragcf").length() != 11 &&
											!GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true; //codice fiscale presente ma sbagliato
									}
								}
							} else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 3) {
								//controllo piva e codice fiscale
								if (rs_dati.getString("clifor_ragpiva").isEmpty() && rs_dati.getString("clifor_ragcf").isEmpty()) err = true; //pariva e codice fiscale non presenti
								// Option 3 first flags any record with neither VAT number nor tax
								// code, then applies the IT rules for private subjects and for
								// companies.
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									if (rs_dati.getBoolean("clifor_ragprivat")) {
										//controllo il codice fiscale... DEVE assolutamente esserci il codice fiscale e deve essere corretto se presente
										if (rs_dati.getString("clifor_ragcf").isEmpty() || !GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true;
										//---> inoltre non si deve inserire la partita iva					
										if (!rs_dati.getString("clifor_ragpiva").isEmpty()) err = true;
									} else {
										//controllo la partita iva... DEVE esserci e se c'e' DEVE essere valida
										if (rs_dati.getString("clifor_ragpiva").isEmpty() || !GlobsBase.checkPI(rs_dati.getString("clifor_ragpiva"))) err = true;
										//se c'e' il codice fiscale deve essere valido...
										if (rs_dati.getString("clifor_ragpiva").isEmpty()) {
											//se la partita iva non c'e' allora deve esserci il codice fiscale che DEVE corrispondere alla P.IVA
											if (!rs_dati.getString("clifor_ragcf").isEmpty()) {
												// A company without a VAT number passes only with a
												// tax code starting with 8 or 9; an empty one fails.
												if (!rs_dati.getString("clifor_ragcf").startsWith("8") && !rs_dati.getString("clifor_ragcf").startsWith("9")) err = true; //se non corrisponde alla P.IVA
											} else err = true;
										} else {
											//se la partita iva c'e' ed e' valida il codice fiscale non MI FA PROBLEMA se non c'e' ma se c'e' deve essere valido
											if (!GlobsBase.checkPI(rs_dati.getString("clifor_ragpiva"))) err = true;
										}
										if (!rs_dati.getString("clifor_ragcf").isEmpty() &&
											rs_dati.getString("clifor_ragcf").length() != 11 &&
											!GlobsBase.checkCF(rs_dati.getString("clifor_ragcf"))) err = true; //codice fiscale presente ma sbagliato
									}
								}
							} else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 4) {
								//controllo se i dati anagrafici sono completi
								if (rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
									//se il paese e' italia oltre al comune serve anche il cap
									if (rs_dati.getString("clifor_ragind").isEmpty() ||
										rs_dati.getInt("clifor_ragcap") == Globs.DEF_INT ||
										rs_dati.getString("clifor_ragcom").isEmpty() ||
										rs_dati.getString("clifor_ragnaz").isEmpty()) err = true;
								} else {
									//altrimenti non serve il cap
									if (rs_dati.getString("clifor_ragind").isEmpty() ||
										rs_dati.getString("clifor_ragcom").isEmpty() ||
										rs_dati.getString("clifor_ragnaz").isEmpty()) err = true;
								}
							}
							//se non c'e' nessun errore salto al prossimo
							if (!err) continue;
						}

						////////////////////////////////////////////////////
						///controllo se il soggetto e' movimentato
						///se e' movimentato salto
						////////////////////////////////////////////////////
						if (!check_movimentati(rs_dati.getInt("clifor_mastro"),rs_dati.getInt("clifor_conto"),rs_dati.getInt("clifor_code"))) continue;

						//////////////FINE DEI CHECK///////////////////
						///Ora posso finalmente eliminare il record///
						///Ora posso finalmente eliminare il record///
						///Ora posso finalmente eliminare il record///
						///////////////////////////////////////////

						//lockko il soggetto
						chiavelock = "clifor";
						for(int i=0;i < name_keys.size();i++)
							chiavelock = chiavelock.concat(rs_dati.getString(name_keys.get(i)));
						
						//controllo se qualcun altro sta usando in soggetto sul db....
						int retmsg = 0;
						// If another session holds the lock, a dialog offers Riprova (0), Salta
						// (1) and Annulla (2). Retry re-reads the lock and loops while it is held,
						// showing the dialog again each time because retmsg stays 0. Skip moves to
						// the next record, Annulla ends the task with RET_CANCEL and a rollback.
						MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
						if (lock != null) {
							do {
								String mex = Lang.traduci("Il soggetto \n\n")+name_record+Lang.traduci("\n\n è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
					    		if (retmsg == 0) retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false); //fisso l'ordine cosi' funziona anche il tasto invio
					    		if (retmsg != 0) break;
					    		lock = Globs.DB.isLockDB(conn,chiavelock);
					    	} while (lock != null);
						}
						if (retmsg == 1) continue;
						if (retmsg == 2) return Globs.RET_CANCEL;
						//lockko il soggetto mentre lo elimino
						Globs.DB.setLockDB(conn,gl.applic,chiavelock);
						
						String strerr = Globs.DEF_STRING;
						// Records used in anacap cannot be deleted: clients are searched by
						// anacap_clivivo, suppliers by any of five columns joined with OR. A
						// non-null result is treated as a match and sets strerr.
						if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_CLI) {
							//cerco se il cliente e' esistente nella tabella anacap come vivo
							tab_anacap = new DatabaseActions(context,conn,"anacap",progname,false,true,false);
							tab_anacap.where.put("anacap_clivivo",rs_dati.getInt("clifor_code"));
							ResultSet rs = tab_anacap.select();
							//se l'ha trovato non permetto di eliminare il record
							if (rs != null) {
								strerr = "Soggetto non annullabile perchè movimentato nella gestione della macellazione!\n\n"+name_record;
								rs.close();
							}
						} else if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
							//cerco se il fornitore e' presente nella tabella anacap
							tab_anacap = new DatabaseActions(context,conn,"anacap",progname,false,true,false);
							tab_anacap.where.put("anacap_allevnasc",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_allevingr",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_propr",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_fiera",rs_dati.getInt("clifor_code"));
							tab_anacap.where.put("anacap_macell",rs_dati.getInt("clifor_code"));
							ResultSet rs = tab_anacap.select(DatabaseActions.OR,null);
							//se l'ha trovato non permetto di eliminare il record
							if (rs != null) {
								strerr = "Soggetto non annullabile perchè movimentato nella gestione della macellazione!\n\n"+name_record;
								rs.close();
							}
						}
						// Dependent rows are deleted in order, each step only while strerr is
						// still empty, so the first failure stops the later steps and the main
						// clifor row is kept.
						if (strerr.isEmpty()) {
							//*********************************************
							//LISTINI PERSONALIZZATI
							//*********************************************
							int listin_type = 1;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								listin_type = 2;
							}
							// The where map is refilled with the same keys for every record, so
							// each put replaces the previous record's value.
							tab_listin.where.put("listin_type",listin_type);
							tab_listin.where.put("listin_clifor",rs_dati.getInt("clifor_code")); //numero di cliente
							if (!tab_listin.delete(false)) {
								strerr = "Errore eliminazione listino personalizzato del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi di destinazione
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 0;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 1;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione indirizzo di destinazione del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi di domiciliazione
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 2;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 3;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione indirizzo di domiciliazione del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi allegati
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 4;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 5;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione indirizzo per allegati del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi diversi
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 6;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 7;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione altri indirizzi del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Indirizzi Codici uffici per la fattura elettronica
						//*********************************************
						if (strerr.isEmpty()) {
							int varind_type = 8;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								varind_type = 9;
							}
							tab_varind.where.put("varind_type",varind_type);
							tab_varind.where.put("varind_code",rs_dati.getInt("clifor_code"));
							if (!tab_varind.delete(false)) {
								strerr = "Errore eliminazione Codici Uffici Fattura Elettronica del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Commenti personalizzati
						//*********************************************
						if (strerr.isEmpty()) {
							int commen_type = 1;
							if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
								commen_type = 2;
							}
							tab_commen.where.put("commen_codetype",commen_type);
							tab_commen.where.put("commen_code",rs_dati.getInt("clifor_code"));
							if (!tab_commen.delete(false)) {
								strerr = "Errore eliminazione commenti personalizzati del soggetto!\n\n"+name_record;
							}
						}
						
						//*********************************************
						//Elimino il record principale anagrafico
						//*********************************************
						if (strerr.isEmpty()) {
							tab_clifor.where.put("clifor_codetype",rs_dati.getInt("clifor_codetype"));
							tab_clifor.where.put("clifor_code",rs_dati.getInt("clifor_code"));
							if (!tab_clifor.delete(false)) {
								strerr = "Errore eliminazione soggetto!\n\n"+name_record;
							}
						}

						//lock del soggetto rimosso..
						Globs.DB.freeLockDB(conn,chiavelock);
						
						// On an error a dialog asks whether to go on: "Si tutti" (0) stops later
						// dialogs, so further errors are skipped silently; "Si" (1) asks again at
						// the next error; "No" (2) ends the task with RET_CANCEL.
						if (!strerr.isEmpty()) {
							if (actionerr != 0) {
								Object[] opt = {"    Si tutti    ","    Si    ","    No    "};
								actionerr = Globs.optbox(context,"Attenzione",strerr+"\n\nDesideri continuare l'elaborazione dei record successivi?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]); //fisso l'ordine cosi' funziona anche il tasto invio
								if (actionerr != 2) continue;
								return Globs.RET_CANCEL;
							}
						} else {
							// Only records whose every step succeeded are counted.
							count_del++;
						}
					}
					
					// Nothing deleted gives RET_NODATA, which done() rolls back and reports.
					if (count_del == 0) return Globs.RET_NODATA;
					
				} catch (SQLException e) {
					// SQL errors end the task with RET_ERROR, and done() then rolls back.
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}
				
				// ret is RET_OK unless the cancel listener set RET_CANCEL during the query.
				return ret;
			}

			//quando finisce il task di background
			@Override
			protected void done() {
				
				// Runs on the event thread: closes the progress bar, frees the last lock, closes
				// the read objects and conn2, then commits only on RET_OK. Every other result, and
				// any exception from get(), rolls back the whole transaction on conn.
				baseform.progress.finish();
				
				//sblocco tutti i lock finali
				Globs.DB.freeLockDB(conn,chiavelock);

				String ret = null;
				try {
					//chiudo i devoi oggetti del database...
					if (rs_dati != null) rs_dati.close();
					if (st != null) st.close();
					Globs.DB.disconnetti(conn2,false);
					// get() returns the result of doInBackground or throws ExecutionException when
					// the task failed.
					ret = (String) get(); //succede se finisce normalmente
					dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
					if (ret.equals(Globs.RET_OK)) {
						//faccio il commit
						Database.setCommit(conn,true);
						String tmpstr = "Record eliminati = "+count_del+"\n";
						Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!\n\n"
								+"Inizio = "+dt_start+"\n"
								+"Fine = "+dt_end+"\n\n"
								+tmpstr,JOptionPane.INFORMATION_MESSAGE);
					} else if (ret.equals(Globs.RET_NODATA)) {
						Database.setRollback(conn);
						Globs.mexbox(context,"Errore","Nessun dato da elaborare!",JOptionPane.INFORMATION_MESSAGE);
					} else {
						Database.setRollback(conn);
					}
				} catch (InterruptedException e) {
					//errore: annullo il tutto
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (ExecutionException e) {
					//errore: annullo il tutto
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (SQLException e) {
					//errore: annullo il tutto
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				}
			}

			/**
			 * @param mode = 0-->mode_all , 1-->elborazione_principale , 2-->elborazione_secondaria e 3-->finished
			 * @param str = stringa da scrivere nel relativo box
			 */
			public void setMessage(int mode,String str) {
				switch (mode) {
					case 0:
						baseform.progress.setmex(0,str);
					break;
					case 1:
						baseform.progress.setmex(1,str);
					break;
					case 2:
						baseform.progress.setmex(2,str);
					break;
					case 3:
						baseform.progress.finish();
					break;
				}
			}
		}
		//FINE TASK

		final MyTask taskprint = new MyTask();
		
		// execute() is queued on the event thread through invokeLater.
		SwingUtilities.invokeLater(new java.lang.Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;
	}

  /**
   * Prints or exports the filtered records through Print_Export with the layout selected on the
   * toolbar. A validation or export setup failure returns false; otherwise the work runs in a
   * background task and true is returned at once.
   */
  public Boolean stampa(String destin) {
    if (checkDati() == false) {
      return Boolean.valueOf(false);
    }

    String coordi_code = baseform.getToolBar().coordi_code;
    String coordi_appl = baseform.getToolBar().coordi_progr;

    // Each call creates a new Print_Export; settaGenerali and settaFile must both succeed before
    // the task starts.
    export = new Print_Export(null, context, gl);
    if (export.settaGenerali(coordi_code, coordi_appl, destin) == false) {
      return Boolean.valueOf(false);
    }

    // For suppliers the export's coordi_progext is set to ges0300.
    if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
      export.coordi_gg.put("coordi_progext", "ges0300");
    }

    if (export.settaFile() == false) {
      return Boolean.valueOf(false);
    }

    export.print_posyabs_endpage = false;

    baseform.progress.init(0, 100, 0, true);

    class MyTask extends SwingWorker<Object, Object> {
      private Statement st = null;
      private String query = "";
      private String ret = Globs.RET_OK;;
      /**
       * Values computed per record under CC_* keys: cleared for each row, filled by the calcolo_*
       * methods and check_ordini, and read by setta_dati for layout parameters of object 2.
       */
      private MyHashMap CC_VALUES = new MyHashMap();

      protected String doInBackground() {
        try {

          // setta_filtri rebuilds WHERE; when allselect is off, WHERE is then replaced by the type
          // condition plus an OR of the codes of the selected rows.
          setta_filtri(null); // setto i filtri per la ricerca personalizzata
          if (chk_vett.get("allselect").isSelected() == false) {
            WHERE = " @AND clifor_codetype = " + CLIFOR_TYPE;

            String tmp_where = "";
            int[] rowsel = table.getSelectedRows();

            MyHashMap row = null;
            for (int x = 0; x < rowsel.length; x++) {
              row = table_model.VETT.get(rowsel[x]);
              if (row != null) {
                tmp_where += " @AND (";
                tmp_where += "clifor_code" + " = " + row.getInt("clifor_code");
                tmp_where += ")";
              }
            }
            // If no selected row has data, the task ends with RET_NODATA.
            if (tmp_where.isEmpty()) { return Globs.RET_NODATA; }

            // Worked example for codes 5 and 7: " @AND (clifor_code = 5) @AND (clifor_code = 7)"
            // plus ")" becomes " OR (…5) OR (…7))", then the first OR becomes "@AND (", giving "
            // @AND ( (clifor_code = 5) OR (clifor_code = 7))" after the type condition.
            tmp_where = tmp_where.concat(")");
            tmp_where = tmp_where.replaceAll("@AND", "OR"); // sistemo i successivi
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");

            WHERE += tmp_where;
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
          }

          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*");

          // With no order chosen, a name condition in WHERE leads to sorting by name.
          String orderby = "";
          orderby = getOrderByCol();
          if (orderby.isEmpty()) {
            if (WHERE.contains("clifor_ragsoc")) {
              orderby = "clifor_ragsoc";
            }
          }

          String coordi_code = baseform.getToolBar().coordi_code;
          String coordi_appl = baseform.getToolBar().coordi_progr;
          // Coordi.getQuery builds the final SELECT from the layout's table, passing all columns
          // ("*"), WHERE and the order.
          this.query = Coordi.getQuery(null,
                                       coordi_code,
                                       coordi_appl,
                                       export.coordi_gg.getString("coordi_tablegen"),
                                       fixcols,
                                       null,
                                       WHERE,
                                       null,
                                       orderby);
          System.out.println(query);
          setMessage(1, "Esecuzione Query...");

          // A scroll-insensitive, read-only cursor: the scrolling
          // is needed for last(), first() and previous() further down.
          this.st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) { return; }

              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              // retmsg 0 is the "Si" button, which confirms the cancel.
              if (retmsg != 0) { return; }

              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);

              try {
                st.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException err) {
                Globs.gest_errore(null, err, true, false);
              }
            }
          });
          // As in eliminazione, the query runs on a separate thread so the cancel listener can
          // stop it while the worker waits in join.
          Thread t = new Thread(new Runnable() {
            public void run() {
              try {
                export.rs_dati = st.executeQuery(query);
              }
              catch (SQLException err) {
                Globs.gest_errore(context, err, true, true);
              }
            }
          });

          t.start();
          t.join();

          if (baseform.progress.isCancel()) { return Globs.RET_CANCEL; }

          if (export.rs_dati == null) { return Globs.RET_NODATA; }
          // first() both finds out whether the result is empty and positions on the first row.
          if (export.rs_dati.first() == false) {
            return Globs.RET_NODATA;
          }

          // Layout records of kind 1 feed the fixed part written now, kind 3 the part written for
          // each record, kind 5 the closing part written after the last row.
          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
          Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
          ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);

          setta_dati(coordi_ff);
          export.scrivi_fissi();

          export.rs_dati.last();
          // Row count for the progress bar, read with last() and getRow() before first() returns
          // to the start.
          int totrecords = export.rs_dati.getRow();

          baseform.progress.init(0, totrecords, 0, false);

          export.rs_dati.first();

          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          boolean check_scrivi = false;
          boolean scrivi_record = true;

          int numetich = txt_vett.get("numetich").getInt();
          // Zero copies is read as one label per subject.
          if (numetich == 0) {
            numetich = 1;
          }

          int repxnum = 0;
          int repynum = 0;

          // Maps the start position to a grid slot in row-major order: e.g. 3 columns by 8 rows
          // and position 5 give x = 1, y = 1. Positions above 24 are refused there; 0 leaves the
          // first slot.
          int posiniz = txt_vett.get("numposiniz").getInt();
          if (posiniz != 0 && export.repxnum != 0 && export.repynum != 0) {
            if (posiniz > (export.repxnum * export.repynum)) {
              Globs.mexbox(context, "Attenzione", "Numero etichetta iniziale maggiore delle etichette per pagina!", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_ERROR;
            }
            else {
              int countpos = 0;

              for (int y = 0; y < export.repynum; y++) {
                for (int x = 0; x < export.repxnum; x++) {
                  countpos++;
                  if (countpos == posiniz) {
                    repxnum = x;
                    repynum = y;
                  }
                }
              }

            }
          }

          // Runs until after the last row; each pass ends with one next(), so every row is visited
          // once.
          while (true) {
            if (export.rs_dati.isAfterLast()) {
              // If every row was filtered out nothing was written, and RET_NODATA is returned
              // instead of a closing block.
              if (check_scrivi == false) { return Globs.RET_NODATA; }

              if (coordi_cf != null) {
                setta_dati(coordi_cf);
                export.scrivi_ciclici(coordi_cf);
              }

              // lastpage is raised only around the final scrivi_fissi call.
              export.lastpage = true;
              export.scrivi_fissi();
              export.lastpage = false;
              break;
            }

            if (baseform.progress.isCancel()) { return Globs.RET_CANCEL; }
            baseform.progress.setval(export.rs_dati.getRow());
            // Percentage from the row number, e.g. row 50 of 200 shows 25 %.
            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

            // Rows with a payment block for the chosen payment type and range are skipped before
            // any other check.
            if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("clifor_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine")) == true) {
              export.rs_dati.next();
              continue;
            }

            CC_VALUES.clear();
            scrivi_record = true;

            // With a tax-data check active, a record is printed only when it fails the check, so
            // the output lists faulty data.
            if (scrivi_record && cmb_vett.get("checkpivacf").getSelectedIndex() != 0) {
              boolean err = false;
              if (cmb_vett.get("checkpivacf").getSelectedIndex() == 1) {
                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  if (export.rs_dati.getBoolean("clifor_ragprivat")) {
                    if (!export.rs_dati.getString("clifor_ragpiva").isEmpty()) {
                      err = true;
                    }
                  }
                  else {
                    if (export.rs_dati.getString("clifor_ragpiva").isEmpty() || GlobsBase.checkPI(export.rs_dati.getString("clifor_ragpiva")) == false) {
                      err = true;
                    }
                  }
                }
              }
              else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 2) {
                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  if (export.rs_dati.getBoolean("clifor_ragprivat")) {
                    if (export.rs_dati.getString("clifor_ragcf").isEmpty() || GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }
                  }
                  else {
                    if (!export.rs_dati.getString("clifor_ragcf").isEmpty() && export.rs_dati.getString("clifor_ragcf").length() != 11 && GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }
                  }
                }
              }
              else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 3) {
                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  if (export.rs_dati.getString("clifor_ragpiva").isEmpty() && export.rs_dati.getString("clifor_ragcf").isEmpty()) {
                    err = true;
                  }
                }

                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  if (export.rs_dati.getBoolean("clifor_ragprivat")) {
                    if (export.rs_dati.getString("clifor_ragcf").isEmpty() || GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }

                    if (!export.rs_dati.getString("clifor_ragpiva").isEmpty()) {
                      err = true;
                    }

                  }
                  else {
                    if (export.rs_dati.getString("clifor_ragpiva").isEmpty()) {
                      if (!export.rs_dati.getString("clifor_ragcf").isEmpty()) {
                        if (!export.rs_dati.getString("clifor_ragcf").startsWith("8") && !export.rs_dati.getString("clifor_ragcf").startsWith("9")) {
                          err = true;
                        }
                      }
                      else {
                        err = true;
                      }
                    }
                    else {
                      if (GlobsBase.checkPI(export.rs_dati.getString("clifor_ragpiva")) == false) {
                        err = true;
                      }
                    }

                    if (!export.rs_dati.getString("clifor_ragcf").isEmpty() && export.rs_dati.getString("clifor_ragcf").length() != 11 && GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }
                  }
                }
              }
              else if (cmb_vett.get("checkpivacf").getSelectedIndex() == 4) {

                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  if (export.rs_dati.getString("clifor_ragind").isEmpty() || export.rs_dati.getInt("clifor_ragcap") == Globs.DEF_INT.intValue() ||
                      export.rs_dati.getString("clifor_ragcom").isEmpty() || export.rs_dati.getString("clifor_ragnaz").isEmpty()) {
                    err = true;
                  }
                }
                else {
                  if (export.rs_dati.getString("clifor_ragind").isEmpty() ||
                      export.rs_dati.getString("clifor_ragcom").isEmpty() || export.rs_dati.getString("clifor_ragnaz").isEmpty())
                  {
                    err = true;
                  }
                }
              }

              if (err == false) {
                scrivi_record = false;
              }
            }

            // The movement and order checks can only clear scrivi_record, never set it again.
            if (check_movimentati(export.rs_dati.getInt("clifor_mastro"), export.rs_dati.getInt("clifor_conto"), export.rs_dati.getInt("clifor_code")) == false) {
              scrivi_record = false;
            }

            if (check_ordini(CLIFOR_TYPE, export.rs_dati.getInt("clifor_code"), export.rs_dati.getInt("clifor_lastordgg")) == false) {
              scrivi_record = false;
            }

            // Available credit is the credit line minus order, delivery-note and accounting
            // exposure, rounded to decconto: e.g. 10000 - (3000 + 2000 + 6000) = -1000, which
            // index 2 drops and index 3 keeps.
            CC_VALUES.put("CC_FIDODISPONIB", Globs.DoubleRound(export.rs_dati.getDouble("clifor_fido") -
                                                               (export.rs_dati.getDouble("clifor_espord") + export.rs_dati.getDouble("clifor_espddt") +
                                     export.rs_dati.getDouble("clifor_espcontab")), Main.gv.decconto));
            if (scrivi_record && cmb_vett.get("fidodisponib").getSelectedIndex() == 2 && CC_VALUES.getDouble("CC_FIDODISPONIB").compareTo(Globs.DEF_DOUBLE) <= 0) {
              scrivi_record = false;
            }
            else if (scrivi_record && cmb_vett.get("fidodisponib").getSelectedIndex() == 3 && CC_VALUES.getDouble("CC_FIDODISPONIB").compareTo(Globs.DEF_DOUBLE) > 0) {
              scrivi_record = false;
            }
            else if (scrivi_record && cmb_vett.get("fidodisponib").getSelectedIndex() == 4 && export.rs_dati.getDouble("clifor_espcontab") == 0) {
              scrivi_record = false;
            }

            // Per-record values are computed only for rows that will be written.
            if (scrivi_record == true) {
              calcolo_eff(export.rs_dati);
              calcolo_ggritardo(export.rs_dati);
              calcolo_blocchi(export.rs_dati);
              calcolo_fatt(export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"));

              check_scrivi = true;

              // Text export writes delimited lines separated by sepcarcsv; a header of column
              // names comes first when the current row is the first one and expcolcsv is set.
              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) == true) {
                if (export.rs_dati.isFirst() && export.expcolcsv == true) {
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

              }
              else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML) == true) {

                // HTML export writes one table row per record, with a header row of column names
                // before the first record; null values become empty cells.
                if (export.rs_dati.isFirst()) {
                  export.linehtml.append("<tr>\n");
                  for (int x = 1; x < rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null) {
                      export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");

                    }
                    else {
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
                  }
                  else {
                    export.linehtml.append("<td></td>\n");
                  }
                }

                export.linehtml.append("</tr>\n");
                export.linehtml.flush();

              }
              else {

                // Label printing (operation index 2) writes numetich copies of each record.
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
                  if (export.repxnum != 0 && export.repynum != 0) {
                    for (int copie = 0; copie < numetich; copie++) {
                      // Offsets are the slot index times the fixed label size, e.g. slot x = 2
                      // with a fixed width of 60 gives 120.
                      export.repxdim = export.repxdim_fix * repxnum;
                      export.repydim = export.repydim_fix * repynum;

                      if (coordi_cc != null) {
                        setta_dati(coordi_cc);
                        export.scrivi_ciclici(coordi_cc);
                      }

                      // Slots advance row-major; after the last slot of a page the grid resets and
                      // a new page is added only if another record follows, checked with next()
                      // then previous().
                      if (repxnum == (export.repxnum - 1)) {
                        repxnum = 0;
                        repynum++;

                      }
                      else {
                        repxnum++;
                      }

                      if (repynum == export.repynum) {
                        repxnum = 0;
                        repynum = 0;
                        export.repxdim = 0;
                        export.repydim = 0;

                        if (export.rs_dati.next()) {
                          export.rs_dati.previous();
                          export.add_page(true);
                        }
                      }
                    }
                  }
                  else {
                    // Without a grid each record, and each extra copy, starts a new page.
                    if (export.rs_dati.isFirst() == false) {
                      export.add_page(true);
                    }

                    for (int copie = 0; copie < numetich; copie++) {
                      if (copie > 0) {
                        export.add_page(true);
                      }

                      if (coordi_cc != null) {
                        setta_dati(coordi_cc);
                        export.scrivi_ciclici(coordi_cc);
                      }
                    }
                  }
                }
                else {

                  // Other operations write the per-record part and then, when asked, the contact
                  // lines.
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);

                  stampa_contatti(coordi_cc, export.rs_dati);
                }

              }
            }

            export.rs_dati.next();

          }
        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
          return Globs.RET_ERROR;
        }
        catch (IOException err) {
          Globs.gest_errore(context, err, true, false);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException err) {
          Globs.gest_errore(context, err, true, false);
          return Globs.RET_CANCEL;
        }
        // ret is RET_OK, or RET_CANCEL if the cancel listener ran.
        return this.ret;
      }

      /**
       * end_doc receives the task's result, or an error or cancel code when get() throws, so the
       * document is closed on every path.
       */
      protected void done() {
        baseform.progress.finish();

        try {
          export.end_doc((String)get());
        }
        catch (ExecutionException err) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, err, true, false);
        }
        catch (NoSuchMethodError err) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, err, true, false);
        }
        catch (CancellationException err) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, err, true, false);
        }
        catch (InterruptedException err) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, err, true, false);
        }
      }

      /**
       * For exposure printing and financial analysis, adds up the subject's effects into
       * CC_EFFSCADUTI, CC_EFFSCADERE and CC_EFFINSOLUTI.
       */
      private void calcolo_eff(ResultSet rs) {
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 || cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
          try {
            // Effects not yet posted, excluding typeffet 1 and payment documents below typedoc 50,
            // later split by the reference date.
            String query_effscadenza = "SELECT * FROM effett FORCE INDEX (effett_clifor)";
            query_effscadenza += " LEFT JOIN tabdoc ON effett_typepag = tabdoc_code";
            query_effscadenza += " WHERE effett_type = " + rs.getInt("clifor_codetype");
            query_effscadenza += " AND effett_cliforcode = " + rs.getInt("clifor_code");
            query_effscadenza += " AND effett_typeffet <> " + 1;
            query_effscadenza += " AND effett_dtcontab = '" + Globs.DEF_DATE + "'"; // non contabilizzati
            query_effscadenza += " AND tabdoc_typedoc >= " + 50;

            // Unpaid returned effects: posted, due before the reference date, flagged insoluto,
            // with a return registration date and no collection date.
            String query_effinsoluti = "SELECT * FROM effett FORCE INDEX (effett_rilevins)";
            query_effinsoluti += " LEFT JOIN tabdoc ON effett_typepag = tabdoc_code";
            query_effinsoluti += " WHERE effett_type = " + rs.getInt("clifor_codetype");
            query_effinsoluti += " AND effett_cliforcode = " + rs.getInt("clifor_code");
            query_effinsoluti += " AND effett_typeffet <> " + 1;
            query_effinsoluti += " AND effett_dtcontab <> '" + Globs.DEF_DATE + "'"; // contabilizzati
            query_effinsoluti += " AND effett_dtscaden < '" + txt_vett.get("dtrifscad").getDateDB() + "'";
            query_effinsoluti += " AND effett_effetinsol = 1"; // insoluti
            query_effinsoluti += " AND effett_dtreginsol <> '" + Globs.DEF_DATE + "'"; // data registrazione
            query_effinsoluti += " AND effett_dtincassins = '" + Globs.DEF_DATE + "'"; // data incasso
            query_effinsoluti += " AND tabdoc_typedoc >= " + 50;

            Calendar dtscaden;
            Calendar dtrifscad = Globs.chartocalendar(txt_vett.get("dtrifscad").getDateDB());

            ResultSet effett = null;

            effett = st.executeQuery(query_effscadenza);
            if (effett != null) {
              effett.beforeFirst();
              while (effett.next()) {
                dtscaden = Globs.chartocalendar(effett.getString("effett_dtscaden"));

                // Rows with no parseable due date, or with no matching tabdoc row from the LEFT
                // JOIN, are skipped.
                if (dtscaden == null || effett.getString("tabdoc_code") == null) {
                  continue;
                }

                // Due before the reference date counts as overdue, due on or after it as still to
                // fall due; typedoc 55 is left out of the overdue total only. E.g. 100 due before
                // and 50 due after give 100 and 50.
                if (dtscaden.compareTo(dtrifscad) < 0) {
                  if (effett.getInt("tabdoc_typedoc") != 55) {
                    CC_VALUES.put("CC_EFFSCADUTI", CC_VALUES.getDouble("CC_EFFSCADUTI") + effett.getDouble("effett_imprata"));
                  }
                }
                else {
                  CC_VALUES.put("CC_EFFSCADERE", CC_VALUES.getDouble("CC_EFFSCADERE") + effett.getDouble("effett_imprata"));
                }
              }
              effett.close();
            }

            effett = null;
            effett = st.executeQuery(query_effinsoluti);
            if (effett != null) {
              effett.beforeFirst();
              while (effett.next()) {
                CC_VALUES.put("CC_EFFINSOLUTI", CC_VALUES.getDouble("CC_EFFINSOLUTI") + effett.getDouble("effett_imprata"));
              }
              effett.close();
            }
          }
          catch (SQLException err) {
            Globs.gest_errore(context, err, true, true);
          }

        }
      }

      /**
       * Average payment delay in days, computed for financial analysis with calcggrit on, over
       * invoices (document typedoc 4) dated in the effect range with payment typedoc of 50 or
       * more, except 55.
       */
      private void calcolo_ggritardo(ResultSet rs) {
        if (cmb_vett.get("tipostampa").getSelectedIndex() != 4) {
          return;
        }

        if (chk_vett.get("calcggrit").isSelected() == false) {
          return;
        }

        ResultSet effett = null;
        int count = 0;

        try {
          String query_effetti = "SELECT * FROM effett FORCE INDEX (effett_clifor) LEFT JOIN tabdoc AS documento ON effett_code = documento.tabdoc_code LEFT JOIN tabdoc AS pagamento ON effett_typepag = pagamento.tabdoc_code WHERE effett_date >= '" + txt_vett.get("dteffetiniz").getDateDB() + "'" + " AND effett_date <= '" + txt_vett.get("dteffetfine").getDateDB() + "'" + " AND effett_type = " + rs.getInt("clifor_codetype") + " AND effett_cliforcode = " + rs.getInt("clifor_code") + " AND effett_typeffet <> " + 1 + " AND effett_effetinsol = 0" + " AND documento." + "tabdoc_typedoc" + " = " + 4 +
                               " AND pagamento." + "tabdoc_typedoc" + " >= " + 50 +
    " AND pagamento." + "tabdoc_typedoc" + " <> " + 55;

          effett = st.executeQuery(query_effetti);

          if (effett != null) {
            Calendar dtscaden;
            int ggrit;

            effett.beforeFirst();
            while (effett.next()) {
              dtscaden = Globs.chartocalendar(effett.getString("effett_dtscaden"));
              if (dtscaden == null || effett.getString("tabdoc_code") == null) {
                continue;
              }

              // Paid effects count the days from due date to posting date, unpaid ones from due
              // date to the reference date; effects that are not late add 0 and are not counted.
              ggrit = 0;
              if (!Globs.checkNullEmptyDate(effett.getString("effett_dtcontab"))) {
                if (effett.getString("effett_dtcontab").compareTo(effett.getString("effett_dtscaden")) > 0) {
                  ggrit = Globs.getDiffDate(5, effett.getString("effett_dtcontab"), effett.getString("effett_dtscaden"));
                  count++;
                }
              }
              else {
                if (txt_vett.get("dtrifscad").getDateDB().compareTo(effett.getString("effett_dtscaden")) > 0) {
                  ggrit = Globs.getDiffDate(5, txt_vett.get("dtrifscad").getDateDB(), effett.getString("effett_dtscaden"));
                  count++;
                }
              }
              CC_VALUES.put("CC_GIORITARDO", CC_VALUES.getInt("CC_GIORITARDO") + ggrit);
            }

            // Integer average over late effects only, e.g. delays 10 and 25 give 35 / 2 = 17.
            if (count > 0) {
              CC_VALUES.put("CC_GIORITARDO", (CC_VALUES.getInt("CC_GIORITARDO") / count)); // media aritmetica
            }

          }

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, true);
        }
        finally {
          try {
            if (effett != null) {
              effett.close();
            }
          }
          catch (SQLException err) {
            err.printStackTrace();
          }
        }
      }

      private void calcolo_blocchi(ResultSet rs) {
        if (cmb_vett.get("tipostampa").getSelectedIndex() != 4) {
          return;
        }

        try {
          String val;
          String sep;
          sep = Globs.DEF_STRING;

          // Builds a letter string for the set block flags in order P, O, D, F, A, Y, Z; once a
          // letter is stored, each further one is preceded by "/", so flags 1 and 3 set give P and
          // D joined by "/".
          for (int x = 1; x <= 7; x++) {
            if (CC_VALUES.getString("CC_BLOCCHI").isEmpty() == false) {
              sep = "/";
            }

            val = Globs.DEF_STRING;
            if (x == 1) {
              val = "P";
            }
            else if (x == 2) {
              val = "O";
            }
            else if (x == 3) {
              val = "D";
            }
            else if (x == 4) {
              val = "F";
            }
            else if (x == 5) {
              val = "A";
            }
            else if (x == 6) {
              val = "Y";
            }
            else if (x == 7) {
              val = "Z";
            }

            // The column name is built by dropping the last character of clifor_blocco_1 and
            // appending x, giving clifor_blocco_1 through clifor_blocco_7.
            if (rs.getBoolean("clifor_blocco_1"
                .substring(0, ("clifor_blocco_1".length() - 1)) + x) == true) {
              CC_VALUES.put("CC_BLOCCHI", CC_VALUES.getString("CC_BLOCCHI").concat(sep + val));
            }
          }

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
      }

      /**
       * Turnover for the chosen period (CC_FATTURATO1) and for the same period one year earlier
       * (CC_FATTURATO2), summing ivamov_imponibile of document types 4, 6, 7 and 8, with type 7
       * subtracted.
       */
      private void calcolo_fatt(int clifortype, int cliforcode) {
        if (cmb_vett.get("tipostampa").getSelectedIndex() != 4) {
          return;
        }

        if (Globs.checkNullEmptyDate(txt_vett.get("dtfattiniz").getDateDB())
            || Globs.checkNullEmptyDate(txt_vett.get("dtfattfine").getDateDB())) {
          return;
        }

        // The dates are parsed from the visible text, while the emptiness test above uses the
        // database form.
        Calendar data_iniz = Globs.chartocalendar(txt_vett.get("dtfattiniz").getText());
        Calendar data_fine = Globs.chartocalendar(txt_vett.get("dtfattfine").getText());

        try {
          // A forward-only, read-only cursor: with Integer.MIN_VALUE as fetch size
          // the MySQL driver streams rows one at a time instead of loading the whole set.
          Statement st_temp = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          st_temp.setFetchSize(Integer.MIN_VALUE);
          ResultSet rs_fatt = null;

          String query = "";
          String tmp_where;
          // The second pass moves both ends back one year before querying.
          for (int x = 1; x <= 2; x++) {
            if (x > 1) {
              data_iniz.add(Calendar.YEAR, -1);
              data_fine.add(Calendar.YEAR, -1);
            }

            if (baseform.progress.isCancel()) {
              break;
            }

            tmp_where = Globs.DEF_STRING;
            tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
            tmp_where = tmp_where.concat(" @AND ivamov_date >= '###DATAINIZ###'");
            tmp_where = tmp_where.concat(" @AND ivamov_date <= '###DATAFINE###'");
            // Suppliers match ivamov_type 1, clients any other type.
            if (clifortype == Clifor.TYPE_FOR) {
              tmp_where = tmp_where.concat(" @AND ivamov_type = 1");
            }
            else {
              tmp_where = tmp_where.concat(" @AND ivamov_type <> 1");
            }
            tmp_where = tmp_where.concat(" @AND ivamov_cliforcode = " + cliforcode);
            tmp_where = tmp_where.concat(" @AND ivamov_compreg = 0");
            tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
            tmp_where = tmp_where.replaceAll("@AND", "AND"); // sistemo i successivi
            tmp_where = tmp_where.replace("###DATAINIZ###", Globs.calendartochar(data_iniz, Globs.DATE_DBS, Globs.TYPE_DATE));

            String str_datafine = Globs.calendartochar(data_fine, Globs.DATE_DBS, Globs.TYPE_DATE);
            // An end date of February 28 is widened to the 29th of the same year, so in a leap
            // year the last day of February is included, e.g. -02-28 becomes -02-29.
            if (str_datafine.equalsIgnoreCase(data_fine.get(Calendar.YEAR) + "-02-28")) {
              str_datafine = data_fine.get(Calendar.YEAR) + "-02-29";
            }
            tmp_where = tmp_where.replace("###DATAFINE###", str_datafine);

            query = "SELECT * FROM ivamov";
            query += " LEFT JOIN tesdoc ON ivamov_doccode = tesdoc_code AND ivamov_docdate = tesdoc_date AND ivamov_docnum = tesdoc_num AND ivamov_docgroup = tesdoc_group AND ivamov_type = tesdoc_typesogg AND ivamov_cliforcode = tesdoc_cliforcode";
            query += " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
            query += tmp_where;

            rs_fatt = st_temp.executeQuery(query);
            if (rs_fatt != null) {
              while (rs_fatt.next()) {
                if (baseform.progress.isCancel()) {
                  rs_fatt.close();
                  return;
                }

                // Values are rounded to decconto at each step, e.g. invoices of 1000 and 500 and a
                // type 7 document of 200 give 1300.
                if (rs_fatt.getInt("tabdoc_typedoc") == 7) {
                  CC_VALUES.put("CC_FATTURATO" + x, Globs.DoubleRound(CC_VALUES.getDouble("CC_FATTURATO" + x) - rs_fatt.getDouble("ivamov_imponibile"), Main.gv.decconto));
                }
                else {
                  CC_VALUES.put("CC_FATTURATO" + x, Globs.DoubleRound(CC_VALUES.getDouble("CC_FATTURATO" + x) + rs_fatt.getDouble("ivamov_imponibile"), Main.gv.decconto));
                }
              }
              rs_fatt.close();
            }

          }

          st_temp.close();

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
      }

      /**
       * Returns false to leave out subjects that ordered recently; true when the check is off,
       * when the last order is older than clifor_lastordgg days, or on an SQL error.
       */
      private boolean check_ordini(int codetype, int code, int lastordgg) {
        try {
          if (chk_vett.get("ctrlorder").isSelected() == false) {
            return true;
          }

          DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, Boolean.valueOf(false), Boolean.valueOf(false),
              Boolean.valueOf(false));
          ResultSet tesdoc = null;
          boolean salto = false;

          String where_tesdoc = Globs.DEF_STRING;
          String query_tesdoc = "";
          Calendar dtcur = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)); // data del sistema
          // The cutoff is today minus lastordgg days, e.g. 30 puts it 30 days before today.
          dtcur.add(Calendar.DATE, -lastordgg); // sottraggo i giorni indicati
          where_tesdoc = where_tesdoc.concat(" @AND tesdoc_typesogg = " + codetype);
          where_tesdoc = where_tesdoc.concat(" @AND tesdoc_cliforcode = " + code);
          where_tesdoc = where_tesdoc.concat(" @AND tesdoc_date > '" + Globs.calendartochar(dtcur, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
          where_tesdoc = where_tesdoc.concat(" @AND tabdoc_typedoc = 1");
          where_tesdoc = where_tesdoc.replaceFirst("@AND", "WHERE");
          where_tesdoc = where_tesdoc.replaceAll("@AND", "AND");

          query_tesdoc = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code";
          query_tesdoc += where_tesdoc;
          query_tesdoc += " LIMIT 1";

          // Any order (typedoc 1) after the cutoff means a recent order: it is stored in
          // CC_LASTORDER and the record is excluded.
          tesdoc = tab_tesdoc.selectQuery(query_tesdoc);
          if (tesdoc != null) {
            CC_VALUES.put("CC_LASTORDER", "Doc.  " + tesdoc.getString("tesdoc_code") + "  " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date")) + "  Num. " + tesdoc.getString("tesdoc_num"));
            salto = true;
            tesdoc.close();
          }
          else {
            // Otherwise the most recent order on or before the cutoff, if any, is stored for
            // printing and the record stays.
            where_tesdoc = Globs.DEF_STRING;
            query_tesdoc = "";

            where_tesdoc = where_tesdoc.concat(" @AND tesdoc_typesogg = " + codetype);
            where_tesdoc = where_tesdoc.concat(" @AND tesdoc_cliforcode = " + code);
            where_tesdoc = where_tesdoc.concat(" @AND tesdoc_date <= '" + Globs.calendartochar(dtcur, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
            where_tesdoc = where_tesdoc.concat(" @AND tabdoc_typedoc = 1");
            where_tesdoc = where_tesdoc.replaceFirst("@AND", "WHERE");
            where_tesdoc = where_tesdoc.replaceAll("@AND", "AND");

            query_tesdoc = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code";
            query_tesdoc += where_tesdoc;
            query_tesdoc += " ORDER BY " + "tesdoc_date" + " DESC, " + "tesdoc_num" + " DESC";
            query_tesdoc += " LIMIT 1";

            tesdoc = tab_tesdoc.selectQuery(query_tesdoc);
            if (tesdoc != null) {
              CC_VALUES.put("CC_LASTORDER", "Doc.  " + tesdoc.getString("tesdoc_code") + "  " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date")) + "  Num. " + tesdoc.getString("tesdoc_num"));
              tesdoc.close();
            }
          }

          if (salto) { return false; }
        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, true);
        }
        return true;
      }

      /**
       * Writes one extra per-record line for each contact address (varind type codetype + 6, the
       * same pair eliminazione deletes as other addresses), with "(C)" as the code; address fields
       * are blanked and phones, faxes and two email fields come from the contact.
       */
      private void stampa_contatti(ResultSet coordi_cc, ResultSet rs_dati) {
        if (chk_vett.get("printcontatti").isSelected() == false) {
          return;
        }

        ResultSet varind = null;
        try {
          varind = Varind.findrecord(conn, export.rs_dati.getInt("clifor_codetype") + 6, export.rs_dati.getInt("clifor_code"), null);
          if (varind != null) {
            // The loop stops at isAfterLast and advances with next() after each line is written.
            while (true) {
              if (varind.isAfterLast())
                break;

              export.vettdc.put("clifor_code", "(C)");
              export.vettdc.put("clifor_ragsoc", varind.getString("varind_ragsoc"));
              export.vettdc.put("clifor_ragcap", Globs.DEF_STRING);
              export.vettdc.put("clifor_ragcom", Globs.DEF_STRING);
              export.vettdc.put("clifor_telefono_1", varind.getString("varind_telefono_1"));
              export.vettdc.put("clifor_telefono_2", varind.getString("varind_telefono_2"));
              export.vettdc.put("clifor_telefono_3", varind.getString("varind_telefono_3"));
              export.vettdc.put("clifor_telefono_4", varind.getString("varind_telefono_4"));
              export.vettdc.put("clifor_fax_1", varind.getString("varind_fax_1"));
              export.vettdc.put("clifor_fax_2", varind.getString("varind_fax_2"));
              export.vettdc.put("clifor_email_gen", varind.getString("varind_email"));
              export.vettdc.put("clifor_email_pec", varind.getString("varind_email_pec"));
              export.vettdc.put("clifor_email_prv", Globs.DEF_STRING);
              export.vettdc.put("clifor_email_ord", Globs.DEF_STRING);
              export.vettdc.put("clifor_email_fat", Globs.DEF_STRING);
              export.vettdc.put("clifor_email_sol", Globs.DEF_STRING);
              export.scrivi_ciclici(coordi_cc, rs_dati);
              varind.next();
            }
          }
        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
        finally {
          try {
            if (varind != null) {
              varind.close();
            }
          }
          catch (SQLException err) {
            err.printStackTrace();
          }
        }
      }

      /**
       * Fills the export maps from the layout rows: object 1 copies the data column named by
       * coordi_param from the current record, converted by ConvColumn; object 2 computes a named
       * value; other objects are skipped. coordi_type 1 goes to vettdf, every other type to
       * vettdc.
       */
      public void setta_dati(ResultSet rs_coordi) {
        if (rs_coordi == null) {
          return;
        }

        try {
          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;
          // first() rewinds, so the same layout result can be reused for every record.
          rs_coordi.first();
          while (rs_coordi.isAfterLast() == false) {
            if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
              rs_coordi.next();
              continue; // li salto perchè elementi non riconosciuti
            }

            param = rs_coordi.getString("coordi_param");
            valore = Globs.DEF_STRING;
            if (rs_coordi.getInt("coordi_object") == 2) {
              if (param.equalsIgnoreCase("CLIFOR_TYPE")) {
                if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
                  valore = Lang.traduci("Clienti");

                }
                else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
                  valore = Lang.traduci("Fornitori");
                }
              }
              else if (param.equalsIgnoreCase("DATA1_INIZ")) {
                valore = txt_vett.get("dtfattiniz").getText();
              }
              else if (param.equalsIgnoreCase("DATA1_FINE")) {
                valore = txt_vett.get("dtfattfine").getText();
              }
              else if (param.equalsIgnoreCase("DATA2_INIZ")) {
                valore = txt_vett.get("dteffetiniz").getText();
              }
              else if (param.equalsIgnoreCase("DATA2_FINE")) {
                valore = txt_vett.get("dteffetfine").getText();
              }
              else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                valore = txt_vett.get("clifor_code_iniz").getText() + " - " + lbl_clifor_code_iniz_des.getText();
              }
              else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                valore = txt_vett.get("clifor_code_fine").getText() + " - " + lbl_clifor_code_fine_des.getText();
              }
              else if (param.equalsIgnoreCase("FIDODISPONIB")) {
                valore = cmb_vett.get("fidodisponib").getSelectedItem().toString();
              }
              else if (param.equalsIgnoreCase("ANNOFATT1")) {
                if (!txt_vett.get("dtfattiniz").getText().isEmpty()) {
                  valore = Globs.getCampoData(1, txt_vett.get("dtfattiniz").getDateDB());
                }
                else {
                  valore = "N.D.";
                }
              }
              else if (param.equalsIgnoreCase("ANNOFATT2")) {
                if (!txt_vett.get("dtfattiniz").getText().isEmpty()) {
                  // ANNOFATT2 is the start year minus one, matching the second pass of
                  // calcolo_fatt, e.g. year Y gives Y-1.
                  valore = String.valueOf(Globs.chartoint(Globs.getCampoData(1, txt_vett.get("dtfattiniz").getDateDB())) - 1);
                }
                else {
                  valore = "N.D.";
                }
              }
              else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                // RIGACORPOPROG is the current row number in the result.
                valore = String.valueOf(export.rs_dati.getRow());
              }
              else if (CC_VALUES.containsKey(param)) {
                valore = String.valueOf(CC_VALUES.get(param));
              }
            }
            else {
              // li converto se c'e' bisogno di una traduzione
              valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
            }

            // li pongo sul vettore corrispondente in base al tipo
            if (rs_coordi.getInt("coordi_type") == 1) {
              export.vettdf.put(param, valore);
            }
            else {
              export.vettdc.put(param, valore);
            }

            rs_coordi.next();
          }

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
      }

      public void setMessage(int mode, String str) {
        switch (mode) {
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
    final MyTask taskprint = new MyTask();

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }
   
   /**
    * Applies the movement filter to one subject and returns false when the record should be
    * skipped. It looks for any movcon row for mastro and conto with the subject code as
    * sottoconto, within the period for options 3 and 4; option 1 keeps subjects with none, 2 and 3
    * keep those with at least one, 4 keeps those with none in the period.
    */
   private boolean check_movimentati(int mastro, int conto, int sottoconto)
   {
      try
      {
         // Option 0 keeps every record without a query.
         if (! (cmb_vett.get("movimentati").getSelectedIndex() > 0) ) return true;

         boolean salto = false;

         DatabaseActions tab_movcon = new DatabaseActions(this.context,conn,"movcon",progname,false,false,false);
         String where_movcon = Globs.DEF_STRING;
         where_movcon = where_movcon.concat(" @AND movcon_mastro = "+mastro);
         where_movcon = where_movcon.concat(" @AND movcon_conto = "+conto);
         where_movcon = where_movcon.concat(" @AND movcon_sottoconto = "+sottoconto);
         if ( cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4)
         {
            // Either end of the period may be empty, leaving that side open.
            if (! txt_vett.get("docdateiniz").getText().isEmpty())
               where_movcon = where_movcon.concat(" @AND movcon_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'");
            if (! txt_vett.get("docdatefine").getText().isEmpty())
               where_movcon = where_movcon.concat(" @AND movcon_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'");
         }

         where_movcon = where_movcon.replaceFirst("@AND", "WHERE");

         where_movcon = where_movcon.replaceAll("@AND", "AND");

         // LIMIT 1 because only whether a movement exists matters.
         String query_movcon = "SELECT * FROM movcon"+where_movcon+" LIMIT 1";
         ResultSet movcon = tab_movcon.selectQuery(query_movcon);

         if (cmb_vett.get("movimentati").getSelectedIndex() == 1)
         {
            if (movcon != null) salto = true;
         }
         else if (cmb_vett.get("movimentati").getSelectedIndex() == 2)
         {
            if (movcon == null) salto = true;
         }
         else if (cmb_vett.get("movimentati").getSelectedIndex() == 3)
         {
            if (movcon == null) salto = true;
         }
         else if (cmb_vett.get("movimentati").getSelectedIndex() == 4)
         {
            if (movcon != null) salto = true;
         }

         if (movcon != null) movcon.close();

         if (! salto) return true;
         else return false;
      }
      catch (SQLException e)
      {
         // On an SQL error the record is kept.
         Globs.gest_errore(this.context, e, true, true);
         return true;
      }
   }
   
   /**
    * Table model over VETT, a list of row maps keyed by column name; the table's list parameters
    * give the headers (NAME_COLS), data keys (DATA_COLS) and widths (LARGCOLS). Rows come from
    * addRows in a background task, and no cell is editable.
    */
   class MyTableModel extends AbstractTableModel
   {
      private static final long serialVersionUID = 1L;
      private MyTableInput TABLE = null;
      public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
      public String ORDERBY = Globs.DEF_STRING;

      /**
       * Binds itself to the table, installs a new column model in table_model_col and builds the
       * columns from this model.
       */
      public MyTableModel(MyTableInput table)
      {
         TABLE = table;
         if (TABLE != null) TABLE.setModel(this);
         table_model_col = new MyTableInputColumns(); 
         TABLE.setColumnModel(table_model_col);
         TABLE.createDefaultColumnsFromModel();
      }

      public void init(boolean force_refresh)
      { 
         sizeColumns();
         
         // Filters are rebuilt on every call; a reload happens when forced or when the new WHERE
         // differs from OLD_WHERE, which is then updated. A forced reload leaves OLD_WHERE as it
         // was.
         lis0200.this.setta_filtri(null);

         if (force_refresh) addRows();
         else
         {
            if (! OLD_WHERE.equalsIgnoreCase(WHERE))
            {
               OLD_WHERE = WHERE;
               addRows();
            }
         }
      }

      public void sizeColumns()
      {
         // LARGCOLS needs an entry for every column in the model.
         for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++)
         {
            TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
            TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
            TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);            
         }
      }

      @Override public int getColumnCount()
      {
         return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
      }

      @Override public int getRowCount()
      {
         return (VETT == null) ? 0 : VETT.size();
      }
      
      /**
       * Finds the model index of the data column, then its current view position through
       * table_model_col.
       */
      public Integer getColIndexView(String columnName)
      {
         int columnIndex = -1;
         columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
         return columnIndex;
      }
      
      /**
       * Returns -1 when the name is not in DATA_COLS.
       */
      public Integer getColIndex(String columnName)
      {
         int columnIndex = -1;
         for (int x=0; x<TABLE.lp.DATA_COLS.length; x++)
            if (TABLE.lp.DATA_COLS[x].equals(columnName))
            {
               columnIndex = x;
               break;
            }
         return columnIndex;
      }
      
      public String getColName(int columnIndex)
      {
         if (columnIndex>=0 && columnIndex<TABLE.lp.DATA_COLS.length) return TABLE.lp.DATA_COLS[columnIndex];
         else return "";
      }
      
      /**
       * The column class comes from the first row's value; an empty list, a missing key or a null
       * value gives Object.
       */
      @Override public Class getColumnClass(int columnIndex)
      {
         if (VETT == null)
            return Object.class;
         if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
         {
            if ((VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])) != null)
            {
                return (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])).getClass();
            }

            else return Object.class;
         }
         else return Object.class;
      }

      @Override public String getColumnName(int columnIndex) 
      { 
         return TABLE.lp.NAME_COLS[columnIndex]; 
      }
      
      /**
       * An out-of-range row or column is ignored; otherwise the single cell is selected and
       * scrolled into view.
       */
      public void setSelectedCell(int row,int col,boolean focustable)
      {
         if (row<0 || row >= TABLE.getRowCount()) return;
         if (col<0 || col >= TABLE.getColumnCount()) return;

         if (focustable) TABLE.requestFocusInWindow();
         TABLE.setRowSelectionInterval(row, row);
         TABLE.setColumnSelectionInterval(col, col);
         TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
      }

      /**
       * Searching starts at the row after the selection, wrapping to 0 after the last; with 5 rows
       * and row 4 selected it starts at 0, and with no selection at row 1. Text matches as a
       * literal, case-insensitive substring in any column, and the search stops when it returns to
       * the start row.
       */
      public void searchText(String text)
      {
         if (TABLE.getRowCount()==0) return;

         boolean trovato = false;
         int rowIndex = TABLE.getSelectedRow();
         if (rowIndex == -1) rowIndex = 0;
         if (rowIndex+1 < TABLE.getRowCount()) rowIndex++; else rowIndex=0;

         int findrow = rowIndex;
         int findcol = 0;
         String strtable;
         while (!trovato)
         {
            for (findcol=0; findcol<TABLE.getColumnCount(); findcol++)
            {
               strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
               if (strtable !=null)
               {
                  if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
                  {
                     trovato = true;
                     break;
                  }
               }
            }
            if (trovato) break;
            findrow++;
            if (findrow == TABLE.getRowCount()) findrow = 0;
            if (findrow == rowIndex) return;
         }
         
         setSelectedCell(findrow,findcol,false);            
      }
      
      /**
       * Returns null for an index past the end of the list.
       */
      public MyHashMap getRowAt(int rowIndex)
      {
         if (VETT != null && rowIndex < VETT.size())
            return VETT.get(rowIndex);
         return null;
      }

      /**
       * Reads the value by the DATA_COLS name of the column, not by position in the map.
       */
      @Override
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         Object ret = null;
         if (VETT != null && VETT.size() != 0)
         {
            ret = VETT.get(rowIndex).get(getColName(columnIndex));
         }
         return ret;
      }

      /**
       * The update event fires even when the row index is past the end.
       */
      @Override
      public void setValueAt(Object aValue, int rowIndex, int columnIndex)
      {
         if (rowIndex < VETT.size())
            VETT.get(rowIndex).put(getColName(columnIndex), aValue);
         super.fireTableRowsUpdated(rowIndex, rowIndex);
      }


      /**
       * Clears the rows at once, then loads up to 500 clifor rows matching WHERE in a background
       * task, skipping rows with a payment block; done() refreshes the table, selects every row
       * and shows the count.
       */
      public void addRows()
      {
         delAllRow();
        
         baseform.progress.init(0,100, 0, true);

         class MyTask extends SwingWorker<Object, Object>
         {
            private String query = "";
            private String ret = Globs.RET_OK;
            private DatabaseActions tab = null;
            private ResultSet rs = null;
            @Override
            protected String doInBackground()
            {
               setMessage(1, "Esecuzione Query...");
               // The order comes from the print order combo, or none for index 0.
               ORDERBY = getOrderByCol();
               if (! ORDERBY.isEmpty()) ORDERBY = " ORDER BY " + ORDERBY;
               
               tab = new DatabaseActions(context,conn,"clifor",gl.applic);
               query = "SELECT * FROM clifor"+WHERE+ORDERBY+" LIMIT 500";

               for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
                  baseform.progress.btn_annulla.removeActionListener(act);
               // Confirming the cancel stops the statement that tab prepared (ps_query), then sets
               // RET_CANCEL.
               baseform.progress.btn_annulla.addActionListener(new java.awt.event.ActionListener()
               {
                  @Override
                  public void actionPerformed(java.awt.event.ActionEvent e)
                  {
                     if (baseform.progress.isCancel()) return;
                     Object[] opt = {"    Si    ", "    No    "};
                     int retmsg = Globs.optbox(context,
                                               "Attenzione",
                                               "Confermi l\'annullamento dell\'operazione?",
                                               JOptionPane.WARNING_MESSAGE,
                                               JOptionPane.YES_OPTION,
                                               null,
                                               opt,
                                               opt[1]);
                     if (retmsg != 0) return;

                     baseform.progress.btn_annulla.removeActionListener(this);
                     baseform.progress.setCancel(true);
                     try
                     {
                        tab.ps_query.cancel();
                        ret = Globs.RET_CANCEL;
                     }
                     catch (SQLException ex)
                     {
                        Globs.gest_errore(null, ex, true, false);
                     }
                  }
               });
               
               // The query runs on its own thread while the worker waits, so the cancel listener
               // can stop it.
               Thread t = new Thread(new Runnable()
               {
                   @Override
                   public void run()
                   {
                      rs = tab.selectQuery(query);
                   }
               });
               t.start();
               try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }

               if (baseform.progress.isCancel())
               {
                  return Globs.RET_CANCEL;
               }
               if (rs == null)
               {
                  return Globs.RET_NODATA;
               }
               try
               {
                  if (!rs.first())
                  {
                     return Globs.RET_NODATA;
                  }
                  
                  MyHashMap row = null;
                  while (!rs.isAfterLast())
                  {
                     if (GlobsMag.check_block_pag(conn,rs.getString("clifor_codpag"),cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"),txt_vett.get("docpagfine")))
                     {
                        rs.next();
                        continue;
                     }

                     row = new MyHashMap();
                     row.putRowRS(rs,false);
                     VETT.add(row);

                     rs.next();
                  }
               }
               catch (SQLException e)
               {
                  e.printStackTrace();
               }
               
               return ret;
            }

            @Override
            protected void done()
            {
               setMessage(3,null);

               try
               {
                  String ret = (String)get();
                  if (VETT == null) VETT = new ArrayList<MyHashMap>();
                  fireTableDataChanged();
                  // Selecting all after each load keeps Seleziona Tutti checked and the table
                  // disabled until the user unchecks the box.
                  setAllDocs(true);
                  lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
               }
               catch (InterruptedException e) { Globs.gest_errore(null, e, true, false); }
               catch (ExecutionException e) { Globs.gest_errore(null, e, true, false); }
               catch (IllegalArgumentException e) { Globs.gest_errore(null, e, true, false); }
            }

            public void setMessage(int mode, String str)
            {
               switch (mode)
               {
                  case 0 :baseform.progress.setmex(0,str);break;
                  case 1 :baseform.progress.setmex(1,str);break;
                  case 2 :baseform.progress.setmex(2,str);break;
                  case 3 :baseform.progress.finish();break;
               }
            }
         }

         final MyTask task = new MyTask();
         javax.swing.SwingUtilities.invokeLater(new Runnable()
           {
              @Override
              public void run()
              {
                 task.execute();
              }
           });
      }
      
      /**
       * A null numrow fires an insert for the whole list, a number an update of that row only.
       */
      public void addRow(Integer numrow)
      {
         if (numrow == null)
            super.fireTableRowsInserted(0, VETT.size());
         else
            super.fireTableRowsUpdated(numrow, numrow);
      }
      
      public void dupRow()
      {
      }

      public void delRow(int rowIndex)
      {
      }

      /**
       * Replaces the list, then reports the table's old rows as deleted, using the row count the
       * table had before.
       */
      public void delAllRow()
      {
         VETT = new ArrayList<MyHashMap>();
         super.fireTableRowsDeleted(0, TABLE.getRowCount());
      }

      /**
       * Cells are never editable.
       */
      @Override public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }


   }


  // +--------------------------------------------------------------------+
  // |                               METODI                               |
  // +--------------------------------------------------------------------+

  @Override
	public  void      initialize()
	{
    // creo il form per la gestione dei dati della lista di selezione e
    // gli passo il programma che lo utilizza
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);

    // creo il contenitore per le tabs
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",1,false,false,false);

    // Four tabs: 0 general data, 1 extra filters, 2 the selection table loaded when the tab is
    // opened, 3 the advanced search.
    baseform.creapaneltabs(0,null,"Dati generali");
    baseform.creapaneltabs(1,null,"Filtri avanzati");
    baseform.creapaneltabs(2,null,"Lista di selezione");
    baseform.creapaneltabs(3,null,"Filtri Personalizzati");

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));

    MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3),null,null);
    panel_tab3.setLayout(new BoxLayout(panel_tab3,BoxLayout.PAGE_AXIS));

    // The operation combo is placed on baseform.panel_corpo rather than on a tab panel.
    pnl_vett.put("tipostampa"          ,new MyPanel  (baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
    lbl_vett.put("tipostampa"          ,new MyLabel  (pnl_vett.get("tipostampa")    ,1,   20,"Tipo operazione",2,null));
    cmb_vett.put("tipostampa"          ,new MyComboBox(pnl_vett.get("tipostampa")    ,30,TIPOSTAMPA_ITEMS));

    // spazio vuoto
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

      pnl_vett.put("type_delete"      ,new MyPanel   (panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,5),null));
        pnl_vett.put("clifor_type"    ,new MyPanel   (pnl_vett.get("type_delete")   ,new FlowLayout(FlowLayout.CENTER,5,5),null));
        lbl_vett.put("clifor_type"    ,new MyLabel   (pnl_vett.get("clifor_type")   ,1,  0,"Tipo Soggetto",null,null));
        // Type combo items come from GlobsBase.CLIFOR_TYPE_ITEMS; the selected index is used as
        // clifor_codetype throughout.
        cmb_vett.put("clifor_type"    ,new MyComboBox(pnl_vett.get("clifor_type")   ,20, GlobsBase.CLIFOR_TYPE_ITEMS,true));
        pnl_vett.put("eliminazione"   ,new MyPanel   (pnl_vett.get("type_delete")   ,new FlowLayout(FlowLayout.CENTER,5,5),null));
        btn_vett.put("eliminazione"   ,new MyButton  (pnl_vett.get("eliminazione")  ,1,18,"toolbar\\ok_verde.png","Elimina soggetti","Elimina i soggetti dall'anagrafica in base ai filtri impostati.",-10));

      pnl_vett.put("tab_datigen",new MyPanel   (panel_dati_tab0    ,null,null));
      pnl_vett.get("tab_datigen").setLayout(new BoxLayout(pnl_vett.get("tab_datigen"),BoxLayout.PAGE_AXIS));

        pnl_vett.put("pnl_selezioni",new MyPanel   (pnl_vett.get("tab_datigen")    ,null,"Selezioni"));
        pnl_vett.get("pnl_selezioni").setLayout(new BoxLayout(pnl_vett.get("pnl_selezioni"),BoxLayout.PAGE_AXIS));

          pnl_vett.put("pnl_clifor_code",new MyPanel   (pnl_vett.get("pnl_selezioni"),null,null));
          pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("clifor_code_iniz",new MyPanel   (pnl_vett.get("pnl_clifor_code") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_code_iniz",new MyLabel   (pnl_vett.get("clifor_code_iniz"),1,19,"Dal codice",null,null));
            btn_vett.put("clifor_lis"      ,new MyButton  (pnl_vett.get("clifor_code_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
            // The code multi-select starts limited to the initial CLIFOR_TYPE; the type combo
            // listener replaces that condition when the type changes.
            ListParams lp = new ListParams("clifor");
            lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+CLIFOR_TYPE);
            btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
            txt_vett.put("clifor_code_iniz",new MyTextField (pnl_vett.get("clifor_code_iniz"),10,"N007",null));
            btn_vett.put("clifor_code_iniz",new MyButton  (pnl_vett.get("clifor_code_iniz"),0,  0,null,null,"Lista soggetti",10));
            lbl_clifor_code_iniz_des      = new MyLabel   (pnl_vett.get("clifor_code_iniz"),1,60,"",null,null);

            pnl_vett.put("clifor_code_fine",new MyPanel   (pnl_vett.get("pnl_clifor_code") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_code_fine",new MyLabel   (pnl_vett.get("clifor_code_fine"),1,19,"Al codice",null,null));
            btn_vett.put("clifor_clr"      ,new MyButton  (pnl_vett.get("clifor_code_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("clifor_code_fine",new MyTextField (pnl_vett.get("clifor_code_fine"),10,"N007",null));
            btn_vett.put("clifor_code_fine",new MyButton  (pnl_vett.get("clifor_code_fine"),0,  0,null,null,"Lista soggetti",10));
            lbl_clifor_code_fine_des      = new MyLabel   (pnl_vett.get("clifor_code_fine"),1,60,"",null,null);
            btn_vett.get("clifor_clr").setFilterClear(this.context,txt_vett.get("clifor_code_iniz"),txt_vett.get("clifor_code_fine"),
                                                      null,null,
                                                      null,null);

          pnl_vett.put("pnl_clifor_ragsoc",new MyPanel   (pnl_vett.get("pnl_selezioni"),null,null));
          pnl_vett.get("pnl_clifor_ragsoc").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_ragsoc"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("clifor_ragsoc_iniz",new MyPanel   (pnl_vett.get("pnl_clifor_ragsoc") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_ragsoc_iniz",new MyLabel   (pnl_vett.get("clifor_ragsoc_iniz"),1,22,"Dalla ragione sociale",null,null));
            txt_vett.put("clifor_ragsoc_iniz",new MyTextField (pnl_vett.get("clifor_ragsoc_iniz"),40,"W080",null));
            btn_vett.put("clifor_ragsoc_iniz",new MyButton  (pnl_vett.get("clifor_ragsoc_iniz"),0,0,null,null,"Lista soggetti",10));

            pnl_vett.put("clifor_ragsoc_fine",new MyPanel   (pnl_vett.get("pnl_clifor_ragsoc") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
            lbl_vett.put("clifor_ragsoc_fine",new MyLabel   (pnl_vett.get("clifor_ragsoc_fine"),1,22,"Alla ragione sociale",null,null));
            txt_vett.put("clifor_ragsoc_fine",new MyTextField (pnl_vett.get("clifor_ragsoc_fine"),40,"W080",null));
            btn_vett.put("clifor_ragsoc_fine",new MyButton  (pnl_vett.get("clifor_ragsoc_fine"),0,0,null,null,"Lista soggetti",10));

          pnl_vett.put("pnl_mastroconto",new MyPanel   (pnl_vett.get("pnl_selezioni")     ,new FlowLayout(FlowLayout.LEFT,5,5),null));
          lbl_vett.put("mastroconto"    ,new MyLabel   (pnl_vett.get("pnl_mastroconto")   ,1,22,"Codice Mastro e Conto",null,null));
          txt_vett.put("clifor_mastro"  ,new MyTextField (pnl_vett.get("pnl_mastroconto")   ,3,"N002",null));
          txt_vett.put("clifor_conto"   ,new MyTextField (pnl_vett.get("pnl_mastroconto")   ,3,"N002",null));
          btn_vett.put("clifor_conto"   ,new MyButton  (pnl_vett.get("pnl_mastroconto")   ,0,0,null,null,"Lista Piano dei Conti",0));
          lbl_mastroconto_des           = new MyLabel   (pnl_vett.get("pnl_mastroconto")   ,1,40,"",null,Globs.LBL_BORD_1);

        pnl_vett.put("pnl_riga1",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,null));
        pnl_vett.get("pnl_riga1").setLayout(new BoxLayout(pnl_vett.get("pnl_riga1"),BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_ragcom",new MyPanel   (pnl_vett.get("pnl_riga1"),null,"Localit"+'\u00E0'));
          pnl_vett.get("pnl_ragcom").setLayout(new BoxLayout(pnl_vett.get("pnl_ragcom"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("ragcom_iniz",new MyPanel   (pnl_vett.get("pnl_ragcom")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragcom_iniz",new MyLabel   (pnl_vett.get("ragcom_iniz")      ,1,22,"Dalla localit"+'\u00E0',null,null));
            txt_vett.put("ragcom_iniz",new MyTextField (pnl_vett.get("ragcom_iniz")      ,40,"W060",null));
            btn_vett.put("ragcom_iniz",new MyButton  (pnl_vett.get("ragcom_iniz")      ,0,0,null,null,"Lista localit"+'\u00E0',10));

            pnl_vett.put("ragcom_fine",new MyPanel   (pnl_vett.get("pnl_ragcom")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragcom_fine",new MyLabel   (pnl_vett.get("ragcom_fine")       ,1,22,"Alla localit"+'\u00E0',null,null));
            txt_vett.put("ragcom_fine",new MyTextField (pnl_vett.get("ragcom_fine")       ,40,"W060",null));
            btn_vett.put("ragcom_fine",new MyButton  (pnl_vett.get("ragcom_fine")       ,0,0,null,null,"Lista localit"+'\u00E0',10));

          pnl_vett.put("pnl_ragprv",new MyPanel   (pnl_vett.get("pnl_riga1"),null,"Provincia (Sigla)"));
          pnl_vett.get("pnl_ragprv").setLayout(new BoxLayout(pnl_vett.get("pnl_ragprv"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("ragprv_iniz",new MyPanel   (pnl_vett.get("pnl_ragprv")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragprv_iniz",new MyLabel   (pnl_vett.get("ragprv_iniz")      ,1,20,"Dalla provincia",null,null));
            txt_vett.put("ragprv_iniz",new MyTextField (pnl_vett.get("ragprv_iniz")      ,5,"W002",null));
            btn_vett.put("ragprv_iniz",new MyButton  (pnl_vett.get("ragprv_iniz")      ,0,0,null,null,"Lista province",10));
            lbl_ragprv_iniz_des       = new MyLabel   (pnl_vett.get("ragprv_iniz")      ,1,40,"",null,null);

            pnl_vett.put("ragprv_fine",new MyPanel   (pnl_vett.get("pnl_ragprv")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragprv_fine",new MyLabel   (pnl_vett.get("ragprv_fine")       ,1,20,"Alla provincia",null,null));
            txt_vett.put("ragprv_fine",new MyTextField (pnl_vett.get("ragprv_fine")       ,5,"W002",null));
            btn_vett.put("ragprv_fine",new MyButton  (pnl_vett.get("ragprv_fine")       ,0,0,null,null,"Lista province",10));
            lbl_ragprv_fine_des       = new MyLabel   (pnl_vett.get("ragprv_fine")       ,1,40,"",null,null);

        pnl_vett.put("pnl_riga2",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,null));
        pnl_vett.get("pnl_riga2").setLayout(new BoxLayout(pnl_vett.get("pnl_riga2"),BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_ragreg",new MyPanel   (pnl_vett.get("pnl_riga2"),null,"Regione (Sigla)"));
          pnl_vett.get("pnl_ragreg").setLayout(new BoxLayout(pnl_vett.get("pnl_ragreg"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("ragreg_iniz",new MyPanel   (pnl_vett.get("pnl_ragreg")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragreg_iniz",new MyLabel   (pnl_vett.get("ragreg_iniz")      ,1,22,"Dalla regione",null,null));
            txt_vett.put("ragreg_iniz",new MyTextField (pnl_vett.get("ragreg_iniz")      ,5,"W003",null));
            btn_vett.put("ragreg_iniz",new MyButton  (pnl_vett.get("ragreg_iniz")      ,0,0,null,null,"Lista regioni",10));
            lbl_ragreg_iniz_des       = new MyLabel   (pnl_vett.get("ragreg_iniz")      ,1,35,"",null,null);

            pnl_vett.put("ragreg_fine",new MyPanel   (pnl_vett.get("pnl_ragreg")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragreg_fine",new MyLabel   (pnl_vett.get("ragreg_fine")       ,1,22,"Alla regione",null,null));
            txt_vett.put("ragreg_fine",new MyTextField (pnl_vett.get("ragreg_fine")       ,5,"W003",null));
            btn_vett.put("ragreg_fine",new MyButton  (pnl_vett.get("ragreg_fine")       ,0,0,null,null,"Lista regioni",10));
            lbl_ragreg_fine_des       = new MyLabel   (pnl_vett.get("ragreg_fine")       ,1,35,"",null,null);

          pnl_vett.put("pnl_ragnaz",new MyPanel   (pnl_vett.get("pnl_riga2"),null,"Nazione (Sigla)"));
          pnl_vett.get("pnl_ragnaz").setLayout(new BoxLayout(pnl_vett.get("pnl_ragnaz"),BoxLayout.PAGE_AXIS));

            pnl_vett.put("ragnaz_iniz",new MyPanel   (pnl_vett.get("pnl_ragnaz")       ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragnaz_iniz",new MyLabel   (pnl_vett.get("ragnaz_iniz")      ,1,20,"Dalla nazione",null,null));
            txt_vett.put("ragnaz_iniz",new MyTextField (pnl_vett.get("ragnaz_iniz")      ,5,"W002",null));
            btn_vett.put("ragnaz_iniz",new MyButton  (pnl_vett.get("ragnaz_iniz")      ,0,0,null,null,"Lista nazioni",10));
            lbl_ragnaz_iniz_des       = new MyLabel   (pnl_vett.get("ragnaz_iniz")      ,1,40,"",null,null);

            pnl_vett.put("ragnaz_fine",new MyPanel   (pnl_vett.get("pnl_ragnaz")        ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("ragnaz_fine",new MyLabel   (pnl_vett.get("ragnaz_fine")       ,1,20,"Alla nazione",null,null));
            txt_vett.put("ragnaz_fine",new MyTextField (pnl_vett.get("ragnaz_fine")       ,5,"W002",null));
            btn_vett.put("ragnaz_fine",new MyButton  (pnl_vett.get("ragnaz_fine")       ,0,0,null,null,"Lista nazioni",10));
            lbl_ragnaz_fine_des       = new MyLabel   (pnl_vett.get("ragnaz_fine")       ,1,40,"",null,null);

        pnl_vett.put("pnl_esposizioni",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,"Controllo Esposizioni"));
        pnl_vett.get("pnl_esposizioni").setLayout(new BoxLayout(pnl_vett.get("pnl_esposizioni"),BoxLayout.PAGE_AXIS));

          // Turnover, effect and reference dates feed calcolo_fatt, calcolo_eff and
          // calcolo_ggritardo and are checked in checkDati.
          pnl_vett.put("dtfattiniz",new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dtfattiniz",new MyLabel   (pnl_vett.get("dtfattiniz")      ,1,22,"Data inizio fatturato",2,null));
          txt_vett.put("dtfattiniz",new MyTextField (pnl_vett.get("dtfattiniz")      ,10,"date","Se le date di inizio e fine vengono lasciate vuote il fatturato non verra calcolato."));
          pnl_vett.put("dtfattfine",new MyPanel   (pnl_vett.get("dtfattiniz")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dtfattfine",new MyLabel   (pnl_vett.get("dtfattfine")      ,1,20,"Data fine fatturato"  ,4,null));
          txt_vett.put("dtfattfine",new MyTextField (pnl_vett.get("dtfattfine")      ,10,"date","Se le date di inizio e fine vengono lasciate vuote il fatturato non verra calcolato."));

          pnl_vett.put("dteffetiniz",new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dteffetiniz",new MyLabel   (pnl_vett.get("dteffetiniz")      ,1,22,"Data effetti iniziale",2,null));
          txt_vett.put("dteffetiniz",new MyTextField (pnl_vett.get("dteffetiniz")      ,10,"date","Se le date di scadenza vengono lasciate entrambe vuote i valori di scaduto e scadere sono relativi a tutti gli effetti non pagati del soggetto."));
          pnl_vett.put("dteffetfine",new MyPanel   (pnl_vett.get("dteffetiniz")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dteffetfine",new MyLabel   (pnl_vett.get("dteffetfine")      ,1,20,"Data effetti finale"  ,4,null));
          txt_vett.put("dteffetfine",new MyTextField (pnl_vett.get("dteffetfine")      ,10,"date","Se le date di scadenza vengono lasciate entrambe vuote i valori di scaduto e scadere sono relativi a tutti gli effetti non pagati del soggetto."));

          pnl_vett.put("dtrifscad"  ,new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("dtrifscad"  ,new MyLabel   (pnl_vett.get("dtrifscad")      ,1,22,"Data di riferimento per le scadenze",null,null));
          txt_vett.put("dtrifscad"  ,new MyTextField (pnl_vett.get("dtrifscad")      ,10,"date","Necessaria per calcolare tutti gli effetti scaduti fino a tale data e tutti gli effetti in scadenza a partire da tale data"));
          pnl_vett.get("dtrifscad").add(Box.createHorizontalStrut(20));
          // calcggrit turns on calcolo_ggritardo and, in checkDati, the need for both effect
          // dates.
          chk_vett.put("calcggrit",new MyCheckBox  (pnl_vett.get("dtrifscad")      ,1,0,"Calcola giorni medi di Ritardo Incasso/Pagamento",false));

          pnl_vett.put("fidodisponib",new MyPanel   (pnl_vett.get("pnl_esposizioni") ,new FlowLayout(FlowLayout.LEFT,5,5),null));
          lbl_vett.put("fidodisponib",new MyLabel   (pnl_vett.get("fidodisponib")     ,1,22,"Tipi di Esposizione",null,null));
          cmb_vett.put("fidodisponib",new MyComboBox(pnl_vett.get("fidodisponib")     ,30,FIDO_ITEMS,false));

        pnl_vett.put("pnl_controlli",new MyPanel   (pnl_vett.get("tab_datigen")      ,null,"Controlli su dati"));
        pnl_vett.get("pnl_controlli").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli"),BoxLayout.PAGE_AXIS));

          pnl_vett.put("pnl_controlli_1",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_1").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_1") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("checkpivacf" ,new MyPanel (pnl_vett.get("pnl_controlli_1") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("checkpivacf",new MyLabel   (pnl_vett.get("checkpivacf")     ,2,22,"<html>Codice Fiscale / Partita Iva<br>Indirizzo / Citt"+'\u00E0'+" / Stato</html>",null,null));
            cmb_vett.put("checkpivacf",new MyComboBox(pnl_vett.get("checkpivacf")     ,30,CHECKPIVACF_ITEMS,false));

            pnl_vett.put("typepers" ,new MyPanel (pnl_vett.get("pnl_controlli_1") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("typepers",new MyLabel   (pnl_vett.get("typepers")      ,1,18,"Persone fisiche / giuridiche",4,null));
            cmb_vett.put("typepers",new MyComboBox(pnl_vett.get("typepers")      ,30,TYPEPERS_ITEMS,false));

          pnl_vett.put("pnl_controlli_2",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_2").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_2") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("soggprivato",new MyPanel   (pnl_vett.get("pnl_controlli_2")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("soggprivato",new MyLabel   (pnl_vett.get("soggprivato")     ,1,22,"Aziende / Privati",2,null));
            cmb_vett.put("soggprivato",new MyComboBox(pnl_vett.get("soggprivato")     ,30,GlobsBase.CLIFOR_PRIVATO_ITEMS,false));

            pnl_vett.put("blocchi",new MyPanel   (pnl_vett.get("pnl_controlli_2")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("blocchi",new MyLabel   (pnl_vett.get("blocchi")     ,1,18,"Blocchi Emissione Documenti",4,null));
            cmb_vett.put("blocchi",new MyComboBox(pnl_vett.get("blocchi")     ,30,GlobsBase.CLIFOR_BLOCCHI_ITEMS,false));

          pnl_vett.put("pnl_controlli_3",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_3").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_3") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("allegiva" ,new MyPanel (pnl_vett.get("pnl_controlli_3")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("allegiva",new MyLabel   (pnl_vett.get("allegiva")       ,2,22,"<HTML>Inclusi/Esclusi in Spesometro<BR>e in Fatturazione Elettronica</HTML>",null,null));
            cmb_vett.put("allegiva",new MyComboBox(pnl_vett.get("allegiva")       ,30,ALLEGATI_ITEMS,false));

            pnl_vett.put("status",new MyPanel   (pnl_vett.get("pnl_controlli_3")      ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("status",new MyLabel   (pnl_vett.get("status")      ,1,18,"Stato dei soggetti",4,null));
            cmb_vett.put("status",new MyComboBox(pnl_vett.get("status")      ,30,GlobsBase.STATUS2_ITEMS,false));

          pnl_vett.put("pnl_controlli_4",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
          pnl_vett.get("pnl_controlli_4").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_4") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("movimentati",new MyPanel   (pnl_vett.get("pnl_controlli_4")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("movimentati",new MyLabel   (pnl_vett.get("movimentati")     ,1,22,"Controllo movimentazione",2,null));
            cmb_vett.put("movimentati",new MyComboBox(pnl_vett.get("movimentati")     ,30,MOVIMENTATI_ITEMS,false));
            // The period panel sits inside the movimentati panel, and setMovimentazione shows it
            // only for indexes 3 and 4.
            pnl_vett.put("docdate"    ,new MyPanel   (pnl_vett.get("movimentati")     ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("docdateiniz",new MyLabel   (pnl_vett.get("docdate")        ,1,10,"Dalla data",4,null));
            txt_vett.put("docdateiniz",new MyTextField (pnl_vett.get("docdate")        ,10,"date",null));
            lbl_vett.put("docdatefine",new MyLabel   (pnl_vett.get("docdate")        ,1,10,"Alla data",4,null));
            txt_vett.put("docdatefine",new MyTextField (pnl_vett.get("docdate")        ,10,"date",null));

            pnl_vett.put("pnl_controlli_5",new MyPanel   (pnl_vett.get("pnl_controlli")            ,null,null));
            pnl_vett.get("pnl_controlli_5").setLayout(new BoxLayout(pnl_vett.get("pnl_controlli_5") ,BoxLayout.LINE_AXIS));

            pnl_vett.put("ctrlorder"  ,new MyPanel     (pnl_vett.get("pnl_controlli_5") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            chk_vett.put("ctrlorder",new MyCheckBox  (pnl_vett.get("movimentati")     ,1,0,"Soggetti con Controllo Ritardo Ricezione Ordini",false));

        pnl_vett.put("pnl_parametri",new MyPanel   (pnl_vett.get("tab_datigen")            ,null,"Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));

          pnl_vett.put("printcontatti",new MyPanel   (pnl_vett.get("pnl_parametri") ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          // Read by stampa_contatti for each printed record.
          chk_vett.put("printcontatti",new MyCheckBox  (pnl_vett.get("printcontatti") ,1,0,"Stampa anche i riferimenti dei contatti di ciascun soggetto",false));

          pnl_vett.put("printorder",new MyPanel   (pnl_vett.get("pnl_parametri")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("printorder",new MyLabel   (pnl_vett.get("printorder")      ,1,22,"Ordinamento per",null,null));
          cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder")      ,30,ORDERBY_ITEMS,false));

          pnl_vett.put("numetich",new MyPanel   (pnl_vett.get("pnl_parametri")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("numetich",new MyLabel   (pnl_vett.get("numetich")      ,1,22,"Quantit"+'\u00E0'+" etichette per soggetto",null,null));
          // numetich sets the copies per subject and numposiniz the first label slot; both are
          // read in stampa.
          txt_vett.put("numetich",new MyTextField (pnl_vett.get("numetich")      ,5,"N003",null));
          pnl_vett.get("numetich").add(Box.createHorizontalStrut(25));
          lbl_vett.put("numposiniz",new MyLabel   (pnl_vett.get("numetich")      ,1,0,"Posizione della prima etichetta (Foglio A4)",null,null));
          txt_vett.put("numposiniz",new MyTextField (pnl_vett.get("numetich")      ,5,"N002",null));

    // spazio vuoto
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

      pnl_vett.put("filtriagg"      ,new MyPanel   (panel_dati_tab1    ,null,null));
      pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg") ,BoxLayout.PAGE_AXIS));

        pnl_vett.put("pnl_filtriagg_1",new MyPanel   (pnl_vett.get("filtriagg")  ,null,null));
        pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1")  ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_categ_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_1") ,null,"Categoria 1 "+CLIFOR_DESC));
          pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("categ_1_iniz",new MyPanel   (pnl_vett.get("pnl_categ_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_1_iniz",new MyLabel   (pnl_vett.get("categ_1_iniz")   ,1,20,"Dalla categoria",null,null));
            btn_vett.put("categ_1_lis" ,new MyButton  (pnl_vett.get("categ_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            // Each multi-select button gets the table its popup lists; setta_filtri later reads
            // its selection with getFilterWhere.
            btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
            txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz")  ,10,"W010",null));
            btn_vett.put("categ_1_iniz",new MyButton  (pnl_vett.get("categ_1_iniz")   ,0,0,null,null,"Lista",10));
            lbl_categ_1_iniz_des      = new MyLabel   (pnl_vett.get("categ_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("categ_1_fine",new MyPanel   (pnl_vett.get("pnl_categ_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_1_fine",new MyLabel   (pnl_vett.get("categ_1_fine")  ,1,20,"Alla categoria",null,null));
            btn_vett.put("categ_1_clr" ,new MyButton  (pnl_vett.get("categ_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine")  ,10,"W010",null));
            btn_vett.put("categ_1_fine",new MyButton  (pnl_vett.get("categ_1_fine")  ,0,0,null,null,"Lista",10));
            lbl_categ_1_fine_des      = new MyLabel   (pnl_vett.get("categ_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("categ_1_clr").setFilterClear(this.context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),
                                                       null,null,
                                                       null,null);

          pnl_vett.put("pnl_categ_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_1") ,null,"Categoria 2 "+CLIFOR_DESC));
          pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("categ_2_iniz",new MyPanel   (pnl_vett.get("pnl_categ_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_2_iniz",new MyLabel   (pnl_vett.get("categ_2_iniz")   ,1,20,"Dalla categoria",null,null));
            btn_vett.put("categ_2_lis" ,new MyButton  (pnl_vett.get("categ_2_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
            txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz")  ,10,"W010",null));
            btn_vett.put("categ_2_iniz",new MyButton  (pnl_vett.get("categ_2_iniz")   ,0,0,null,null,"Lista",10));
            lbl_categ_2_iniz_des      = new MyLabel   (pnl_vett.get("categ_2_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("categ_2_fine",new MyPanel   (pnl_vett.get("pnl_categ_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("categ_2_fine",new MyLabel   (pnl_vett.get("categ_2_fine")  ,1,20,"Alla categoria",null,null));
            btn_vett.put("categ_2_clr" ,new MyButton  (pnl_vett.get("categ_2_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine")  ,10,"W010",null));
            btn_vett.put("categ_2_fine",new MyButton  (pnl_vett.get("categ_2_fine")  ,0,0,null,null,"Lista",10));
            lbl_categ_2_fine_des      = new MyLabel   (pnl_vett.get("categ_2_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("categ_2_clr").setFilterClear(this.context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),
                                                       null,null,
                                                       null,null);
        pnl_vett.put("pnl_filtriagg_2",new MyPanel   (pnl_vett.get("filtriagg")  ,null,null));
        pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2")  ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_gruppo_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_2") ,null,"Gruppo 1 "+CLIFOR_DESC));
          pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("gruppo_1_iniz",new MyPanel   (pnl_vett.get("pnl_gruppo_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_1_iniz",new MyLabel   (pnl_vett.get("gruppo_1_iniz")   ,1,20,"Dal gruppo",null,null));
            btn_vett.put("gruppo_1_lis" ,new MyButton  (pnl_vett.get("gruppo_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
            txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz")  ,10,"W010",null));
            btn_vett.put("gruppo_1_iniz",new MyButton  (pnl_vett.get("gruppo_1_iniz")   ,0,0,null,null,"Lista",10));
            lbl_gruppo_1_iniz_des      = new MyLabel   (pnl_vett.get("gruppo_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("gruppo_1_fine",new MyPanel   (pnl_vett.get("pnl_gruppo_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_1_fine",new MyLabel   (pnl_vett.get("gruppo_1_fine")  ,1,20,"Al gruppo",null,null));
            btn_vett.put("gruppo_1_clr" ,new MyButton  (pnl_vett.get("gruppo_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine")  ,10,"W010",null));
            btn_vett.put("gruppo_1_fine",new MyButton  (pnl_vett.get("gruppo_1_fine")  ,0,0,null,null,"Lista",10));
            lbl_gruppo_1_fine_des      = new MyLabel   (pnl_vett.get("gruppo_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("gruppo_1_clr").setFilterClear(this.context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),
                                                        null,null,
                                                        null,null);

          pnl_vett.put("pnl_gruppo_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_2") ,null,"Gruppo 2 "+CLIFOR_DESC));
          pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("gruppo_2_iniz",new MyPanel   (pnl_vett.get("pnl_gruppo_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_2_iniz",new MyLabel   (pnl_vett.get("gruppo_2_iniz")  ,1,20,"Dal gruppo",null,null));
            btn_vett.put("gruppo_2_lis" ,new MyButton  (pnl_vett.get("gruppo_2_iniz")  ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
            txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz") ,10,"W010",null));
            btn_vett.put("gruppo_2_iniz",new MyButton  (pnl_vett.get("gruppo_2_iniz") ,0,0,null,null,"Lista",10));
            lbl_gruppo_2_iniz_des      = new MyLabel   (pnl_vett.get("gruppo_2_iniz") ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("gruppo_2_fine",new MyPanel   (pnl_vett.get("pnl_gruppo_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("gruppo_2_fine",new MyLabel   (pnl_vett.get("gruppo_2_fine")   ,1,20,"Al gruppo",null,null));
            btn_vett.put("gruppo_2_clr" ,new MyButton  (pnl_vett.get("gruppo_2_fine")   ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine")   ,10,"W010",null));
            btn_vett.put("gruppo_2_fine",new MyButton  (pnl_vett.get("gruppo_2_fine")   ,0,0,null,null,"Lista",10));
            lbl_gruppo_2_fine_des      = new MyLabel   (pnl_vett.get("gruppo_2_fine")   ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("gruppo_2_clr").setFilterClear(this.context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_filtriagg_3",new MyPanel   (pnl_vett.get("filtriagg")  ,null,null));
        pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3")  ,BoxLayout.LINE_AXIS));

            pnl_vett.put("pnl_zona_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_3")  ,null,"Zona "+CLIFOR_DESC));
            pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1") ,BoxLayout.PAGE_AXIS));

              pnl_vett.put("zona_1_iniz",new MyPanel   (pnl_vett.get("pnl_zona_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_1_iniz",new MyLabel   (pnl_vett.get("zona_1_iniz")   ,1,20,"Dalla zona",null,null));
              btn_vett.put("zona_1_lis" ,new MyButton  (pnl_vett.get("zona_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
              btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
              txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz")  ,10,"W010",null));
              btn_vett.put("zona_1_iniz",new MyButton  (pnl_vett.get("zona_1_iniz")   ,0,0,null,null,"Lista",10));
              lbl_zona_1_iniz_des      = new MyLabel   (pnl_vett.get("zona_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

              pnl_vett.put("zona_1_fine",new MyPanel   (pnl_vett.get("pnl_zona_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_1_fine",new MyLabel   (pnl_vett.get("zona_1_fine")  ,1,20,"Alla zona",null,null));
              btn_vett.put("zona_1_clr" ,new MyButton  (pnl_vett.get("zona_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
              txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine")  ,10,"W010",null));
              btn_vett.put("zona_1_fine",new MyButton  (pnl_vett.get("zona_1_fine")  ,0,0,null,null,"Lista",10));
              lbl_zona_1_fine_des      = new MyLabel   (pnl_vett.get("zona_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
              btn_vett.get("zona_1_clr").setFilterClear(this.context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),
                                                        null,null,
                                                        null,null);

            pnl_vett.put("pnl_zona_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_3")   ,null,"Sottozona "+CLIFOR_DESC));
            pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2") ,BoxLayout.PAGE_AXIS));

              pnl_vett.put("zona_2_iniz",new MyPanel   (pnl_vett.get("pnl_zona_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_2_iniz",new MyLabel   (pnl_vett.get("zona_2_iniz")   ,1,20,"Dalla zona",null,null));
              btn_vett.put("zona_2_lis" ,new MyButton  (pnl_vett.get("zona_2_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
              btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
              txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz")  ,10,"W010",null));
              btn_vett.put("zona_2_iniz",new MyButton  (pnl_vett.get("zona_2_iniz")   ,0,0,null,null,"Lista",10));
              lbl_zona_2_iniz_des      = new MyLabel   (pnl_vett.get("zona_2_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

              pnl_vett.put("zona_2_fine",new MyPanel   (pnl_vett.get("pnl_zona_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
              lbl_vett.put("zona_2_fine",new MyLabel   (pnl_vett.get("zona_2_fine")  ,1,20,"Alla zona",null,null));
              btn_vett.put("zona_2_clr" ,new MyButton  (pnl_vett.get("zona_2_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
              txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine")  ,10,"W010",null));
              btn_vett.put("zona_2_fine",new MyButton  (pnl_vett.get("zona_2_fine")  ,0,0,null,null,"Lista",10));
              lbl_zona_2_fine_des      = new MyLabel   (pnl_vett.get("zona_2_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
              btn_vett.get("zona_2_clr").setFilterClear(this.context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_filtriagg_4",new MyPanel   (pnl_vett.get("filtriagg")     ,null,null));
        pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4") ,BoxLayout.LINE_AXIS));

        pnl_vett.put("pnl_pagam",new MyPanel   (pnl_vett.get("pnl_filtriagg_4")  ,null,"Pagamento"));
        pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam") ,BoxLayout.PAGE_AXIS));

          pnl_vett.put("pagam_iniz",new MyPanel   (pnl_vett.get("pnl_pagam")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("pagam_iniz",new MyLabel   (pnl_vett.get("pagam_iniz")   ,1,20,"Dal pagamento",null,null));
          btn_vett.put("pagam_iniz_lis" ,new MyButton  (pnl_vett.get("pagam_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
          btn_vett.get("pagam_iniz_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_iniz_lis");
          txt_vett.put("pagam_iniz",new MyTextField(pnl_vett.get("pagam_iniz")  ,10,"W010",null));
          btn_vett.put("pagam_iniz",new MyButton  (pnl_vett.get("pagam_iniz")   ,0,0,null,null,"Lista",10));
          lbl_pagam_iniz_des      = new MyLabel   (pnl_vett.get("pagam_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

          pnl_vett.put("pagam_fine",new MyPanel   (pnl_vett.get("pnl_pagam")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("pagam_fine",new MyLabel   (pnl_vett.get("pagam_fine")  ,1,20,"Al pagamento",null,null));
          btn_vett.put("pagam_fine_clr" ,new MyButton  (pnl_vett.get("pagam_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
          txt_vett.put("pagam_fine",new MyTextField(pnl_vett.get("pagam_fine")  ,10,"W010",null));
          btn_vett.put("pagam_fine",new MyButton  (pnl_vett.get("pagam_fine")  ,0,0,null,null,"Lista",10));
          lbl_pagam_fine_des      = new MyLabel   (pnl_vett.get("pagam_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
          btn_vett.get("pagam_fine_clr").setFilterClear(this.context,txt_vett.get("pagam_iniz"),txt_vett.get("pagam_fine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_docpag",new MyPanel   (pnl_vett.get("pnl_filtriagg_4")  ,null,"Documento di pagamento"));
        pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag") ,BoxLayout.PAGE_AXIS));

          pnl_vett.put("docpagtype",new MyPanel   (pnl_vett.get("pnl_docpag")         ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("docpagtype",new MyLabel   (pnl_vett.get("docpagtype")      ,1,23,"Tipo pagamento",2,null));
          cmb_vett.put("docpagtype",new MyComboBox(pnl_vett.get("docpagtype")      ,30,null));
          pnl_vett.put("docpaginiz",new MyPanel   (pnl_vett.get("pnl_docpag")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("docpaginiz",new MyLabel   (pnl_vett.get("docpaginiz")   ,1,20,"Dal codice",null,null));
          btn_vett.put("docpaginiz_lis" ,new MyButton  (pnl_vett.get("docpaginiz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
          btn_vett.get("docpaginiz_lis").setFilterQuery(conn,gl,null,"tabdoc","docpaginiz_lis");
          txt_vett.put("docpaginiz",new MyTextField(pnl_vett.get("docpaginiz")  ,10,"W010",null));
          btn_vett.put("docpaginiz",new MyButton  (pnl_vett.get("docpaginiz")   ,0,0,null,null,"Lista",10));
          lbl_docpaginiz_des      = new MyLabel   (pnl_vett.get("docpaginiz")   ,1,40,"",null,Globs.LBL_BORD_1);

          pnl_vett.put("docpagfine",new MyPanel   (pnl_vett.get("pnl_docpag")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
          lbl_vett.put("docpagfine",new MyLabel   (pnl_vett.get("docpagfine")  ,1,20,"Al codice",null,null));
          btn_vett.put("docpagfine_clr" ,new MyButton  (pnl_vett.get("docpagfine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
          txt_vett.put("docpagfine",new MyTextField(pnl_vett.get("docpagfine")  ,10,"W010",null));
          btn_vett.put("docpagfine",new MyButton  (pnl_vett.get("docpagfine")  ,0,0,null,null,"Lista",10));
          lbl_docpagfine_des      = new MyLabel   (pnl_vett.get("docpagfine")  ,1,40,"",null,Globs.LBL_BORD_1);
          btn_vett.get("docpagfine_clr").setFilterClear(this.context,txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"),
                                                        null,null,
                                                        null,null);

        pnl_vett.put("pnl_filtriagg_5",new MyPanel   (pnl_vett.get("filtriagg")     ,null,null));
        pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5") ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_vettore_1",new MyPanel   (pnl_vett.get("pnl_filtriagg_5")  ,null,"Vettore 1"));
          pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("vettore_1_iniz",new MyPanel   (pnl_vett.get("pnl_vettore_1")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_1_iniz",new MyLabel   (pnl_vett.get("vettore_1_iniz")   ,1,20,"Dal vettore",null,null));
            btn_vett.put("vettore_1_lis"  ,new MyButton  (pnl_vett.get("vettore_1_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            // Carrier popups query Globs.DB.CONN_DBGEN instead of conn, in line with the carrier
            // lookups here, which take no company connection.
            btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
            txt_vett.put("vettore_1_iniz",new MyTextField(pnl_vett.get("vettore_1_iniz")  ,10,"W010",null));
            btn_vett.put("vettore_1_iniz",new MyButton  (pnl_vett.get("vettore_1_iniz")   ,0,0,null,null,"Lista",10));
            lbl_vettore_1_iniz_des      = new MyLabel   (pnl_vett.get("vettore_1_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("vettore_1_fine",new MyPanel   (pnl_vett.get("pnl_vettore_1")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_1_fine",new MyLabel   (pnl_vett.get("vettore_1_fine")  ,1,20,"Al vettore",null,null));
            btn_vett.put("vettore_1_clr"  ,new MyButton  (pnl_vett.get("vettore_1_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("vettore_1_fine",new MyTextField(pnl_vett.get("vettore_1_fine")  ,10,"W010",null));
            btn_vett.put("vettore_1_fine",new MyButton  (pnl_vett.get("vettore_1_fine")  ,0,0,null,null,"Lista",10));
            lbl_vettore_1_fine_des      = new MyLabel   (pnl_vett.get("vettore_1_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("vettore_1_clr").setFilterClear(this.context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),
                                                         null,null,
                                                         null,null);

          pnl_vett.put("pnl_vettore_2",new MyPanel   (pnl_vett.get("pnl_filtriagg_5")    ,null,"Vettore 2"));
          pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("vettore_2_iniz",new MyPanel   (pnl_vett.get("pnl_vettore_2")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_2_iniz",new MyLabel   (pnl_vett.get("vettore_2_iniz")   ,1,20,"Dal vettore",null,null));
            btn_vett.put("vettore_2_lis"  ,new MyButton  (pnl_vett.get("vettore_2_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
            txt_vett.put("vettore_2_iniz",new MyTextField(pnl_vett.get("vettore_2_iniz")  ,10,"W010",null));
            btn_vett.put("vettore_2_iniz",new MyButton  (pnl_vett.get("vettore_2_iniz")   ,0,0,null,null,"Lista",10));
            lbl_vettore_2_iniz_des      = new MyLabel   (pnl_vett.get("vettore_2_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("vettore_2_fine",new MyPanel   (pnl_vett.get("pnl_vettore_2")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("vettore_2_fine",new MyLabel   (pnl_vett.get("vettore_2_fine")  ,1,20,"Al vettore",null,null));
            btn_vett.put("vettore_2_clr"  ,new MyButton  (pnl_vett.get("vettore_2_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("vettore_2_fine",new MyTextField(pnl_vett.get("vettore_2_fine")  ,10,"W010",null));
            btn_vett.put("vettore_2_fine",new MyButton  (pnl_vett.get("vettore_2_fine")  ,0,0,null,null,"Lista",10));
            lbl_vettore_2_fine_des      = new MyLabel   (pnl_vett.get("vettore_2_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("vettore_2_clr").setFilterClear(this.context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),
                                                         null,null,
                                                         null,null);

        pnl_vett.put("pnl_filtriagg_6",new MyPanel   (pnl_vett.get("filtriagg")     ,null,null));
        pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6") ,BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_listino",new MyPanel   (pnl_vett.get("pnl_filtriagg_6")  ,null,"Listino"));
          pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("listin_iniz",new MyPanel   (pnl_vett.get("pnl_listino")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("listin_iniz",new MyLabel   (pnl_vett.get("listin_iniz")   ,1,20,"Dal listino",null,null));
            btn_vett.put("listin_iniz_lis" ,new MyButton  (pnl_vett.get("listin_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            lp = new ListParams("listin");
            // The price-list popup lists only rows with an empty listin_pro.
            lp.WHERE = lp.WHERE.concat(" @AND listin_pro = ''");
            btn_vett.get("listin_iniz_lis").setFilterQuery(conn,gl,lp,"listin","listin_iniz_lis");
            txt_vett.put("listin_iniz",new MyTextField(pnl_vett.get("listin_iniz")  ,10,"W010",null));
            btn_vett.put("listin_iniz",new MyButton  (pnl_vett.get("listin_iniz")   ,0,0,null,null,"Lista",10));
            lbl_listin_iniz_des      = new MyLabel   (pnl_vett.get("listin_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("listin_fine",new MyPanel   (pnl_vett.get("pnl_listino")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("listin_fine",new MyLabel   (pnl_vett.get("listin_fine")  ,1,20,"Al listino",null,null));
            btn_vett.put("listin_clr" ,new MyButton  (pnl_vett.get("listin_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("listin_fine",new MyTextField(pnl_vett.get("listin_fine")  ,10,"W010",null));
            btn_vett.put("listin_fine",new MyButton  (pnl_vett.get("listin_fine")  ,0,0,null,null,"Lista",10));
            lbl_listin_fine_des      = new MyLabel   (pnl_vett.get("listin_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("listin_clr").setFilterClear(this.context,txt_vett.get("listin_iniz"),txt_vett.get("listin_fine"),
                                                      null,null,
                                                      null,null);

          pnl_vett.put("pnl_agente",new MyPanel   (pnl_vett.get("pnl_filtriagg_6") ,null,"Agente"));
          pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente") ,BoxLayout.PAGE_AXIS));

            pnl_vett.put("agente_iniz",new MyPanel   (pnl_vett.get("pnl_agente")    ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("agente_iniz",new MyLabel   (pnl_vett.get("agente_iniz")   ,1,20,"Dall' agente",null,null));
            btn_vett.put("agente_iniz_lis" ,new MyButton  (pnl_vett.get("agente_iniz")   ,14,14,"listmulti.png",null,"Selezione multipla",0));
            btn_vett.get("agente_iniz_lis").setFilterQuery(conn,gl,null,"tabage","agente_iniz_lis");
            txt_vett.put("agente_iniz",new MyTextField(pnl_vett.get("agente_iniz")  ,10,"W010",null));
            btn_vett.put("agente_iniz",new MyButton  (pnl_vett.get("agente_iniz")   ,0,0,null,null,"Lista",10));
            lbl_agente_iniz_des      = new MyLabel   (pnl_vett.get("agente_iniz")   ,1,40,"",null,Globs.LBL_BORD_1);

            pnl_vett.put("agente_fine",new MyPanel   (pnl_vett.get("pnl_agente")   ,new FlowLayout(FlowLayout.LEFT,5,2),null));
            lbl_vett.put("agente_fine",new MyLabel   (pnl_vett.get("agente_fine")  ,1,20,"All' agente",null,null));
            btn_vett.put("agente_clr" ,new MyButton  (pnl_vett.get("agente_fine")  ,14,14,"clean.png",null,"Pulisci i filtri impostati",0));
            txt_vett.put("agente_fine",new MyTextField(pnl_vett.get("agente_fine")  ,10,"W010",null));
            btn_vett.put("agente_fine",new MyButton  (pnl_vett.get("agente_fine")  ,0,0,null,null,"Lista",10));
            lbl_agente_fine_des      = new MyLabel   (pnl_vett.get("agente_fine")  ,1,40,"",null,Globs.LBL_BORD_1);
            btn_vett.get("agente_clr").setFilterClear(this.context,txt_vett.get("agente_iniz"),txt_vett.get("agente_fine"),
                                                      null,null,
                                                      null,null);

    int btn_width = 18;
    int btn_height = 18;

    // spazio vuoto
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));

      pnl_vett.put("cliforlista",new MyPanel (panel_dati_tab2,null,"Selezione multipla"));
      pnl_vett.get("cliforlista").setLayout(new BoxLayout(pnl_vett.get("cliforlista"),BoxLayout.PAGE_AXIS));

        MyPanel panel_tastilista = new MyPanel(pnl_vett.get("cliforlista"),null,null);
        panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));

          MyPanel panel_tasti_sx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.LEFT,5,5),null);
          btn_tablesel_lis = new MyButton(panel_tasti_sx,btn_height,btn_width,"binocolo.png",null,"Visualizza i dati del record selezionato",30);
          btn_tablesel_lis.setFocusable(false);

          new MyLabel   (panel_tasti_sx,1  ,  0,"Ricerca riga",4,null);
          txt_tablesel_find = new MyTextField(panel_tasti_sx,30,"W060","Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");

          btn_tablesel_find = new MyButton(panel_tasti_sx,0,  0,null,null,"Cerca il record successivo",0);
          btn_tablesel_find.setFocusable(false);

          MyPanel panel_tasti_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
          chk_vett.put("allselect",new MyCheckBox (panel_tasti_dx,1,25,"Seleziona Tutti",true));

          MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
          btn_vett.put("table_aggiorna",new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
          btn_vett.get("table_aggiorna").setFocusable(false);

        ListParams lp_table = new ListParams(null);
        lp_table.PRG_NAME = this.progname;
        lp_table.LISTNAME = "table_clifor";
        // Widths, headers and data keys are aligned by index, 13 entries each: e.g. index 1 is a
        // 250-wide "Ragione Sociale" column showing clifor_ragsoc.
        lp_table.LARGCOLS = new Integer[]{70,250,120,120,120,120,120,150,150,150,150,150,150};
        lp_table.NAME_COLS = new String[]{"Codice","Ragione Sociale","Localit"+'\u00E0',"Telefono 1","Telefono 2","Telefono 3","Telefono 4","Email Azienda","Email Pec","Email Preventivi","Email Fatture/N.C.","Email Ordini/DdT","Email E.Conto/Sollec."};
        lp_table.DATA_COLS = new String [] {"clifor_code","clifor_ragsoc","clifor_ragcom","clifor_telefono_1","clifor_telefono_2","clifor_telefono_3","clifor_telefono_4","clifor_email_gen","clifor_email_pec","clifor_email_prv","clifor_email_fat","clifor_email_ord","clifor_email_sol"};
        table = new MyTableInput(this.gl,this.gc,lp_table);
        table_model = new MyTableModel(this.table);
        // Multiple intervals let several rows be picked for printing when allselect is off.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JScrollPane panel_scroll_table = new JScrollPane(table);
        panel_scroll_table.setPreferredSize(new Dimension(1000,300));
        pnl_vett.get("cliforlista").add(panel_scroll_table);

        MyPanel panel_infolista = new MyPanel(pnl_vett.get("cliforlista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
        lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);

    // spazio vuoto
    panel_tab3.add(Box.createRigidArea(new Dimension(0,20)));

    MyPanel panel_dati_tab3 = new MyPanel(panel_tab3,null,null);
    panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3,BoxLayout.PAGE_AXIS));

      // The advanced search works on clifor; setta_filtri appends its getWhere and settaPredef
      // clears it.
      this.ricavanz = new RicAvanz(this.context,this.gl,this.gc,"clifor",null);
      panel_dati_tab3.add(this.ricavanz.getRootPanel());
  }

  /**
   *  Esegue codice di uscita di sicurezza
   */
   @Override
	public  void      finalize()
	{
    // The form is not closed while the toolbar's exit button is disabled.
    if(! baseform.getToolBar().btntb_exit.isEnabled())
      return;

    System.out.println("Uscita "+gl.applic);

   	// chiudo il programma
   	if(context.getTopLevelAncestor() instanceof JDialog)
   	  ((JDialog)context.getTopLevelAncestor()).dispose();
   	else
   	  Main.tabprog.remove(this.context);
   	// The form is disposed if it is hosted in a dialog or removed from Main.tabprog otherwise,
   	// then the toolbar is finalized and the connection closed.
   	baseform.getToolBar().finalize();
   	Globs.DB.disconnetti(conn,false);

    // References are cleared last, so nothing may use this form afterwards.
    this.context = null;
    this.baseform = null;
  }

}
