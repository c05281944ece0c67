package program.magazzino;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causmag;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Felparams;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Movmag;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.db.generali.Tabvett;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.Popup_Filter;
import program.globs.Popup_Password;
import program.globs.anteprima.Popup_Stampa;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.dotmatrix.StampaAghi;
import program.macellazione.GlobsMac;
import program.provvigioni.Gest_Provv;
import program.titoliposs.Gest_Tit;
import program.vari.Main;

//==============================================================================
/**
 * Gestione Generazione documento da altri documenti
 */
//------------------------------------------------------------------------------
/**
 * Toolbar handling: opens related programs, edits the print layout and
 * triggers document generation.
 */
/**
 * Generates documents from existing origin documents selected by range filters. It also lists the
 * documents found and the excluded ones, and can restore suspended delivery notes.
 */
/**
 * Document list screen. The table model loads the documents in the background,
 * applies the filters and lets the user search the grid.
 */
/**
 * >> Generazione documenti dai documenti di origine
 *
 */
@SuppressWarnings("serial")
public class mag0150 extends Application {
	
	// --- Diverse generali
	public Connection conn = null;

	private Statement st = null;
	
	private ArrayList<MyHashMap> vett_tesdoc_print = null;

	// Lista e gestori
	// Generale
	public Lis_Form baseform = null;
	
	/**
	 * Holds rs_dati, the source record, and the two output maps vettdf and vettdc that setta_dati
	 * fills.
	 */
	// Gestione Stampa/Esportazione
	private Print_Export export = null;
	
	/**
	 * Starts with zero permits, so the first acquire blocks until some other code releases it.
	 */
	/**
	 * Starts with zero permits, so a caller that acquires blocks until a task's done() releases
	 * it.
	 */
	private final Semaphore semaphore = new Semaphore(0);
	
	private static final long serialVersionUID = 1L;
	private Connection temp_conn = null;
	// ritorna le condizioni presenti nei popup
	private String WHERE = Globs.DEF_STRING;
	private MyHashMap numdocs = null;
	public Gest_Mag gestmag = null;
	
	/**
	 * progname is passed both to Lis_Form and as PRG_NAME of both tables. All three use the same
	 * identifier.
	 */
	private String progname = "mag0150";
	
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * A null or empty list means no restriction on the corresponding lookup.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null; // tipi soggetto su cui filtrare i documenti da generare / di origine
	/**
	 * Null or empty means no restriction on subject or document type; both lists are read only in
	 * setta_filters.
	 */
	private ArrayList<Integer> vett_docorig_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null; // tipi documento su cui filtrare i documenti da generare / di origine
	private ArrayList<Integer> vett_docorig_typedoc = null;
	private String OLD_WHERE1 = Globs.DEF_STRING;
	private String OLD_WHERE2 = Globs.DEF_STRING;
	
	// Variabili specifiche per i clienti o fornitori
	// --- Componenti esterni al programm_tabs
	private String DESC_CLIFOR = "Soggetto"; // Gestione Soggetti
	
	private String TESDOC_CODE = Globs.DEF_STRING; // Se cambia, devo settare anche gli altri objs.prop
	/**
	 * Document header type; the field-lookup dispatch compares it with Clifor.TYPE_CLI and
	 * Clifor.TYPE_FOR to choose between customer and supplier lookup.
	 */
	/**
	 * This is the subject type used by the lookups. 0 means customer and 1 means supplier. With 2,
	 * the subject and destination lookups are disabled.
	 */
	/**
	 * Default subject type used until a movement cause sets it.
	 */
	private Integer TESDOC_TYPE = 2; // tipo documenti di origine
	
	// Variabili
	private String save_dtdocdest = Globs.DEF_STRING;
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	// Objs
	/**
	 * Created in initialize through the toolbar's addBtn.
	 */
	private MyButton btntbpers_gendoc = null;
	
	// --- Componenti del programm_tabs
	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_cliforfine_des = null;

	private MyLabel lbl_codedocorig_des = null;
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
		
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	
	/**
	 * The main table shows the origin documents. tabescl shows the excluded ones. Each has its own
	 * model and count label.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	
	private MyLabel lbl_countlista = null;
	
	private MyTableInput tabescl = null;
	private MyTableEsclModel tabescl_model = null;
	private MyTableInputColumns tabescl_model_col = null;
	private MyLabel lbl_tabescl_count = null;
	
	private String[] ORDERBY_ITEMS = {"Codice soggetto", "Ragione sociale","Data e Ora Spedizione (Crescente)",
			"Data e Ora Spedizione (Decrescente)","Data e Ora Ritiro Merce (Crescente)","Data e Ora Ritiro Merce (Decrescente)"};
	
	/**
	 * The order of FTELSOGG_ITEMS matters as well: the combo index is the option chosen.
	 */
	private String[] FTELSOGG_ITEMS = {"Tutti i soggetti", "Soggetti con Fattura Elettronica tra Privati", "Soggetti con Fattura Elettronica Enti Pubblici", "Soggetti abilitati a Fatturazione Elettronica", "Soggetti esclusi da Fatturazione Elettronica"};
	/**
	 * Index 0 of ORDEVAS_ITEMS keeps all orders.
	 */
	private String[] ORDEVAS_ITEMS = {"Tutti gli Ordini", "Solo Ordini Evasi"};
	/**
	 * The TIPOACCUMUL_ITEMS entries are used by index too.
	 */
	private String[] TIPOACCUMUL_ITEMS = {"Riferimenti raggruppati", "Riferimenti raggruppati per data", "Riferimenti non raggruppati"};
	/**
	 * Index values into TIPOACCUMUL_ITEMS; the order of that array must match these constants.
	 */
	private static int TYPEACCUMUL_RAGGRSTD  = 0;
	private static int TYPEACCUMUL_RAGGRDATA = 1;
	private static int TYPEACCUMUL_RAGGRNULL = 2;
	public Gest_Cont gestcon = null;

	
	
	/**
	 * Builds the accounting and warehouse managers for TESDOC_CODE and checks the document against
	 * the allowed types. On failure it returns early, leaves gestcon and gestmag null and skips
	 * setPardocAbil.
	 */
	private void setGestClass() {

		gestcon = new Gest_Cont(conn,context, gl,TESDOC_CODE);
		gestmag = new Gest_Mag(conn,context, gl,TESDOC_CODE);
		// The accounting cause is taken from the document table before validation, so it is set
		// even if the document is rejected later.
		if (gestmag.tabdoc != null) gestcon.setCauscon(gestmag.tabdoc.getString("tabdoc_codecauscon"));
		// A non-empty document code with no matching document table record is rejected; both
		// manager objects are set to null so callers can detect the failure.
		if (!TESDOC_CODE.isEmpty() && gestmag.tabdoc == null){
			if (txt_vett.get("codedocdest") != null) txt_vett.get("codedocdest").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione","Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			gestcon = null;
			gestmag = null;
			return;      		
		}
		// The destination document is rejected when its type or subject type is not in the allowed
		// lists; an empty or null list allows any value.
		if (gestmag.tabdoc != null && gestmag.causmag != null && 
			(((vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc.contains (gestmag.tabdoc.getInt("tabdoc_typedoc"))) ||
		     (  vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))))) ){
			if (txt_vett.get("codedocdest") != null) txt_vett.get("codedocdest").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione","Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			gestcon = null;
			gestmag = null;
			return;      		
		}
		
		// TESDOC_TYPE keeps its default of 2 when there is no movement cause; otherwise it takes
		// the cause's subject type, which also sets the label used for subjects.
		if (gestmag.causmag != null) TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
		
		// Gestione Soggetti
		if (TESDOC_TYPE == Clifor.TYPE_FOR) {
			DESC_CLIFOR = "Fornitore";
		} else if (TESDOC_TYPE == Clifor.TYPE_CLI) {
			DESC_CLIFOR = "Cliente";
		} else {
			DESC_CLIFOR = "Soggetto";
		}
		

		setPardocAbil();
	}

	
	/**
	 * Each pardoc_abil* flag drives one section: 0 means visible and editable only while
	 * baseform.stato_dati is true, 1 means visible and read-only, and 2 means hidden. Any other
	 * value reuses the visible/enabled pair left by the section before it.
	 */
	private void setPardocAbil() 
	{
		if (gestmag.tabdoc == null || gestmag.pardoc == null || gestmag.causmag == null) {
			return;
		}
		
		boolean visible = true;
		boolean enabled = true;
		
		// sezione sulla registrazione contabile
		if (gestmag.pardoc.getInt("pardoc_abilregcon") == 0) {
			visible = true;
			enabled = baseform.stato_dati;
		} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 1) {
			visible = true;
			enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 2) {
			visible = false;
			enabled = true;
		}
		pnl_vett.get("pnl_regcon").setVisible(visible);
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_regcon"), enabled);

		// sezione sulla data di competenza
		if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 0) {
			visible = true;
			enabled = baseform.stato_dati;
		} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 1) {
			visible = true;
			enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 2) {
			visible = false;
			enabled = true;
		}
		pnl_vett.get("dtcompetenza").setVisible(visible);
		Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
		
		// sezione di abilitazione della data decorrenza pagamento
		if (gestmag.pardoc.getInt("pardoc_abildtdecpag") == 0) {
			visible = true;
			enabled = baseform.stato_dati;
		} else if (gestmag.pardoc.getInt("pardoc_abildtdecpag") == 1) {
			visible = true;
			enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abildtdecpag") == 2) {
			visible = false;
			enabled = true;
		}
		pnl_vett.get("dtdecpag").setVisible(visible);
		Globs.setPanelCompEnabled(pnl_vett.get("dtdecpag"), enabled);
		
		// sezione di abilitazione del protocollo iva
		if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 0) {
			visible = true;
			enabled = baseform.stato_dati;
		} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 1) {
			visible = true;
			enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 2) {
			visible = false;
			enabled = true;
		}
		pnl_vett.get("pnl_ivamov").setVisible(visible);
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_ivamov"), enabled);
		// The VAT register code stays non-editable whatever the protocol flag says.
		txt_vett.get("codregivadocdest").setEditable(false);
		
		// sezione di abilitazione del gruppo documenti
		if (gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 0) {
			visible = true;
			enabled = baseform.stato_dati;
		} else if (gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 1) {
			visible = true;
			enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 2) {
			visible = false;
			enabled = true;
		}
		lbl_vett.get("groupdocdest").setVisible(visible);
		txt_vett.get("groupdocdest").setVisible(visible);
		txt_vett.get("groupdocdest").setEnabled(enabled);
		Globs.setPanelCompEnabled(pnl_vett.get("groupdocdest"), enabled);
		
		// se la scheda corrente è disabilitata seleziono la prima abilitata
		if (!baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
			for (int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++) {
				if (baseform.tabbedpane.isEnabledAt(count_tabs)) {					
					baseform.tabbedpane.setSelectedIndex(count_tabs);
					return;
				}
			}	
		}
	}

	/**
	 * Does nothing until a pardoc record is loaded.
	 */
	private void setPardocObjects() {
		if (gestmag == null || gestmag.pardoc == null) {
			return;
		}
		
		if (!gestmag.pardoc.getString("pardoc_doccorrelcode").isEmpty()){
			txt_vett.get("codedocorig").setMyText(gestmag.pardoc.getString("pardoc_doccorrelcode"));
			settaText(txt_vett.get("codedocorig"));					
		}

		// Reset first so a document with no layout list leaves the toolbar showing NO_LAYOUT
		// rather than the previous document's layout.
		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";
			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}
		
		if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
			// The layout list is separated by "~", and each entry may be "code-sequence"; limit -1
			// keeps empty trailing parts.
			String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length > 0) {
				boolean exist_parapps = false;
				MyHashMap parapps = Parapps.findrecord(gl.applic + "-" + txt_vett.get("codedocdest").getText());
				// A layout saved in Parapps for this application and destination document is used
				// as long as it appears in the document's layout list; if not, the first listed
				// layout replaces it.
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
					for (int x = 0; x < vett_layouts.length; x++) {
						String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
						if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
							exist_parapps = true;
							break;
						}
					}
					// Written even when no match is found; the block below then overwrites it with
					// the first listed layout.
					baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}
				if (!exist_parapps) {
					String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
					baseform.getToolBar().coordi_code = tmp_layouts_key[0];
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
						baseform.getToolBar().coordi_progr = tmp_layouts_key[1];	
					}
				}
				
				ResultSet coordi = Coordi.findtestata(this.conn, 
						baseform.getToolBar().coordi_code, 
						baseform.getToolBar().coordi_progr);
				// The lookup is repeated without the sequence number, since a layout may exist
				// only under its code.
				if (coordi == null) {	// provo senza utilizzare il progressivo in quato magari non c'è nulla
					coordi = Coordi.findtestata(this.conn, 
							baseform.getToolBar().coordi_code,
							null);
				}
				baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
				if (coordi != null) {
					try {
						baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
						coordi.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + 
						" - " + baseform.getToolBar().coordi_desc + "</html>");
			}
		}
		
	}

	
	/**
	 * Recomputes the internal document number from the protocol for the year of the destination
	 * date, then the VAT register number when pardoc_flagcontab is set.
	 */
	private void aggiorna_numprot() {
		if (gestmag == null || gestmag.tabdoc == null) {
			return;
		}
		
		// recupero il progressivo del protoccollo interno
		MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, 
				this.conn,
				this.progname,
				gestmag.tabdoc.getString("tabdoc_codeprot"),
				Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), 
				gestmag.tabdoc.getString("tabdoc_code"));
		
		if (tabprot != null) {
			
			// Numbering types 0, 1 and 3 restore the stored protocol; type 2 only enables manual
			// entry of number and group, and any other value changes nothing.
			if ( ! tabprot.getInt("tabprot_typenum").equals(0) &&
				 ! tabprot.getInt("tabprot_typenum").equals(3) &&
				 ! tabprot.getInt("tabprot_typenum").equals(1)) {
				if (tabprot.getInt("tabprot_typenum").equals(2)) {
					txt_vett.get("numdocdest").setEnabled(true);					
					txt_vett.get("groupdocdest").setEnabled(true);					
				}
			
			} else {
				// Type 1 keeps the number read-only; types 0 and 3 let the user edit it.
				if (tabprot.getInt("tabprot_typenum").equals(1)) {
					txt_vett.get("numdocdest").setEnabled(false);
				} else {
					txt_vett.get("numdocdest").setEnabled(true);
				}
				// ripristino il numero di protocollo
				txt_vett.get("groupdocdest").setEnabled(false);
				// An empty number field takes the current protocol value; a number already typed
				// is kept, and getProtAlfa is only called so the protocol fields match it.
				if (txt_vett.get("numdocdest").getText().isEmpty()) {
					txt_vett.get("numdocdest").setText(tabprot.getString("tabprot_currprotint"));
				} else {
					// invoco il metodo per estrarre il protocollo alfanumerico in modo da inizializzare i campi di gestione
					Tabprot.getProtAlfa(tabprot, txt_vett.get("numdocdest").getInt(), gestmag.tabdoc.getString("tabdoc_code"));
				}
				
				txt_vett.get("groupdocdest").setText(tabprot.getString("tabprot_currprotstr"));
			}
		}
		
		// recupero il progressivo del registro IVA se abilitato !!!
		Integer numregiva = 1; // inizializzo sempre
		
		if (gestmag != null && gestmag.pardoc != null && 
				gestmag.pardoc.getBoolean("pardoc_flagcontab") && gestcon != null) {
			
			// controllo la causale contabile (esiste ?)
			if (gestcon.causcon == null) {
				Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (gestcon.tabregiva != null) {
				String codregiva = gestcon.causcon.getString("causcon_codregiva");
				// A register code already in the field wins over the one from the accounting
				// cause; an empty field takes the cause's code.
				if (txt_vett.get("codregivadocdest").getText().isEmpty()) {
					txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
				} else {
					codregiva = txt_vett.get("codregivadocdest").getText();
				}
				
				// ricalcola il registro iva
				gestcon.setTabregiva(codregiva);
				
				// sezione per l'eventuale liquidazione iva
				if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
					Calendar tmpdate = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
						tmpdate.add(Calendar.MONTH, 1);
					} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
						tmpdate.add(Calendar.MONTH, 3);
					}
					if (txt_vett.get("dtregivadocdest").isVisible()) {
						txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, 
								Globs.DATE_DBS, Globs.TYPE_DATE));
					}
				}

				String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
				// Type 7 uses the register's second protocol (protncred) instead of the invoice
				// one.
				if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
					protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
				}
				
				if (protregiva.isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// recupero il progressivo del protocollo del registro iva
				tabprot = Tabprot.getLastCurrProt(this.context, 
						this.conn,
						this.gl.applic,
						protregiva,			
						Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()),
						null);

				if (tabprot != null) {
					numregiva = tabprot.getInt("tabprot_currprotint");
				}
				
				// provo a vedere il primo numero libero lo prendo
				if (!Gest_Cont.getNumIvaLibero(this.conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
					numregiva = Gest_Cont.getLastNumIvamov(this.conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
				}
				
				txt_vett.get("numivadocdest").setText(numregiva.toString());
			}
		}
		
	}

	
	/**
	 * With alldocs checked the table is disabled and every row is selected; unchecking re-enables
	 * the table and clears the selection. An empty table only changes the enabled state.
	 */
	public void setAllDocs(boolean state) {
		chk_vett.get("alldocs").setSelected(state);
		table.setEnabled(! chk_vett.get("alldocs").isSelected());
		
		if (table.getRowCount() <= 0) {
			return;
		}
		if (chk_vett.get("alldocs").isSelected()) {	// tutto selezionato
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		} else {	// deseleziona tutto
			table.clearSelection();
		}

	}

	
	/**
	 * The temporary connection is released only for the first print option.
	 */
	public void annulla_documenti() {
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.DB.disconnetti(temp_conn, false);
		}
	}

	
	public mag0150(Gest_Lancio gl, String args) {
		// When there is no connection the constructor returns before the form is built, so no
		// components exist.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);			
			return;
		}
		this.gl = gl;
		setGestClass();
		gc = new Gest_Color(gl.applic);
		initialize();
		
		gc.setComponents(this);
		
		if (gl.confapp != null) {
			
			// Every configuration list holds String[] rows whose first element must parse as an
			// integer, or Integer.valueOf throws. A key that is absent leaves its list null.
			for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
			    if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
			    	vett_docgen_typedoc = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}					
			    } else if (entry.getKey().equalsIgnoreCase("docorig_typedoc")) {
			    	vett_docorig_typedoc = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docorig_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}
			    } else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
			    	vett_docgen_typesogg = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}					
			    } else if (entry.getKey().equalsIgnoreCase("docorig_typesogg")) {
			    	vett_docorig_typesogg = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docorig_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}
			    }
			}
		}
		
		settaeventi();
		settaPredef();
		
		// inizializzo i tipi di pagamento
		GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);
		
	}

	@Override
	public void settaPredef() {
		Integer numdocdest = 1;
		MyHashMap tabprot = null;
		
		if (gestmag != null && gestmag.tabdoc != null) {
			
			// recupero il progressivo del protoccollo interno
			tabprot = Tabprot.getLastCurrProt(this.context, 
					this.conn,
					progname,
					gestmag.tabdoc.getString("tabdoc_codeprot"),
					Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
					gestmag.tabdoc.getString("tabdoc_code"));

			if (tabprot != null) {

				// Type 2 numbering has no default number; in that case the number field is left
				// untouched below.
				if ( ! tabprot.getInt("tabprot_typenum").equals(2) ) {
					numdocdest = tabprot.getInt("tabprot_currprotint");
				} else {
					numdocdest = Globs.DEF_INT;
				}
			}
		}

		String datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// The default start of the source-date range is the first day of the current month, e.g.
		// 2024-05-17 gives 2024-05-01.
		String dtdocorig = Globs.getCampoData(1, datecur) + 
		"-" + Globs.getCampoData(2, datecur) + "-01";
		
		if (txt_vett.get("dtdocdest").isVisible()) {
			txt_vett.get("dtdocdest").setMyText(datecur);
		}
		
		save_dtdocdest = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, datecur);
		
		if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)) {
			txt_vett.get("numdocdest").setMyText(numdocdest.toString());
		}
		if (txt_vett.get("dtregdocdest").isVisible()) {
			txt_vett.get("dtregdocdest").setMyText(datecur);
		}
		if (txt_vett.get("dtcompetenza").isVisible()) {
			txt_vett.get("dtcompetenza").setMyText(datecur);	
		}
		if (txt_vett.get("dtdecpag").isVisible()) {
			txt_vett.get("dtdecpag").setMyText(datecur);
		}
		if (txt_vett.get("dtregivadocdest").isVisible()) {
			txt_vett.get("dtregivadocdest").setMyText(datecur);
		}
		// sezione per l'eventuale liquidazione iva
		if (datecur != null && gestcon != null && gestcon.tabregiva != null && gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
			Calendar tmpdate = Globs.chartocalendar(datecur);
			if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
				tmpdate.add(Calendar.MONTH, 1);
			} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
				tmpdate.add(Calendar.MONTH, 3);
			}
			if (txt_vett.get("dtregivadocdest").isVisible()) {
				txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
			}
		}
		
		if (txt_vett.get("dtdocoriginiz").isVisible()) {
			txt_vett.get("dtdocoriginiz").setMyText(dtdocorig);	
		}
		if (txt_vett.get("dtdocorigfine").isVisible()) {
			txt_vett.get("dtdocorigfine").setMyText(datecur);	
		}

		
		Globs.setPanelCompVisible(pnl_vett.get("ordevas"), false);
		// The panel named ordevas is shown only when source type 1 appears in the configured list.
		if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 && vett_docorig_typedoc.contains(1)) {
			Globs.setPanelCompVisible(pnl_vett.get("ordevas"), true);
		}
		
		if (gestmag != null && gestmag.abildocs_app != null) {
			txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
		}
		
		// Order matters: fields and layout must be set before setKeysData overlays the saved keys,
		// and the protocol numbers are read last from the resulting dates.
		settacampi(Globs.MODE_NOPRINT, true);
		
		setPardocObjects();
		
		// inizializzo i dati dei componenti
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// disabilito la comobo per il tipo accumulo...
		cmb_vett.get("tipoaccumul").setEnabled(false);

		aggiorna_numprot();
		
		settaText(null);
	}

	/**
	 * Indices 0 and 1 order by a single column; 2 to 5 give full ascending or descending clauses
	 * for transport or return dates. Any other index falls back to the client/supplier code.
	 */
	public String getOrderByCol() {
		String orderby = "tesdoc_cliforcode";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			orderby = "tesdoc_cliforcode";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			orderby = "tesdoc_clifordesc";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			orderby = "tesdoc_dttrasp ASC, tesdoc_timetrasp ASC,tesdoc_num ASC,tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
			orderby = "tesdoc_dttrasp DESC, tesdoc_timetrasp DESC,tesdoc_num DESC,tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 4) {
			orderby = "tesdoc_dtritmerce ASC, tesdoc_timeritmerce ASC,tesdoc_num ASC,tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 5) {
			orderby = "tesdoc_dtritmerce DESC, tesdoc_timeritmerce DESC,tesdoc_num DESC,tesdoc_cliforcode ASC";
		}
		return orderby;
	}

	/**
	 * Text fields, buttons, combos and checkboxes follow baseform.stato_dati; labels, text areas,
	 * radio buttons and panels keep their state.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}

	
	@Override
	public void settaText(Component comp)
	{
		try
		{
			ResultSet tabdoc = null;
			ResultSet causmag = null;
		
			// Operator precedence: a null comp matches outright, otherwise the field must be this
			// one and have changed text. A null comp is how settacampi forces every block below to
			// reload its description together.
			if(comp == null || comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())
			{
				if(!txt_vett.get("codedocdest").getText().isEmpty())
				{
					// Se ho cambiato il docum...
					if(TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText()))
					{
						TESDOC_CODE = txt_vett.get("codedocdest").getText();
						// Must run before the checks below, because gestmag and gestcon are read
						// right after and reflect the new TESDOC_CODE.
						setGestClass();
						
						if(gestmag != null && gestmag.checkRequisitiDoc(true))
						{
							if(gestcon!= null && gestcon.causcon != null && gestcon.tabregiva  != null)
								txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
							
							txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
							txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
							aggiorna_numprot();
							// The code is written back after aggiorna_numprot, so the field ends
							// up holding TESDOC_CODE whatever happened to it during renumbering.
							txt_vett.get("codedocdest").setText(TESDOC_CODE);
							lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
							setPardocObjects();
						}
						else
						{
							// On a failed requirement check the whole destination is reset, so the
							// next entry of the same code counts as a change and is checked again.
							TESDOC_CODE = Globs.DEF_STRING;
							txt_vett.get("codedocdest").setText(Globs.DEF_STRING);
							lbl_codedocdest_des.setText(Globs.DEF_STRING);
							txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
							txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
						}

						// The customer/supplier lookup is filtered by TESDOC_TYPE on every code
						// change, including a rejected one.
						btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);

						// Default filter for the origin-document lookup, replaced when allowed
						// origin types are set. Example: types 1 and 3 give " @AND (tabdoc_typedoc
						// = 1 OR tabdoc_typedoc = 3)".
						String where = GlobsBase.TABDOC_WHERE_DOCUM;
						if(vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0)
						{
							where = "";
							for(int x=0; x<vett_docorig_typedoc.size(); x++)
							{
								if(x == 0) where = where.concat(" @AND (");
								where = where.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
								if(x == vett_docorig_typedoc.size()-1) where = where.concat(")");
 																else    where = where.concat(" OR ");
							}
						}
						// Subject-type clauses are appended to whatever filter was built above, so
						// both restrictions apply together when both lists are filled.
						if(vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0)
						{
							for(int x=0; x<vett_docorig_typesogg.size(); x++)
							{
								if(x == 0) where = where.concat(" @AND (");
								where = where.concat("causmag_typesogg = " + vett_docorig_typesogg.get(x));
								if(x == vett_docorig_typesogg.size()-1) where = where.concat(")");
																   else where = where.concat(" OR ");
							}
						}
						if(where != null) btn_vett.get("doccode_lis").setFilterWhere(where);
											
					}
				}
				else
				{
					lbl_codedocdest_des.setText(Globs.DEF_STRING);
				}				
			}
			
			
			if(comp == null || comp.equals(txt_vett.get("codregivadocdest")) && txt_vett.get("codregivadocdest").isTextChanged())
			{
				// Resolves the VAT register typed here or copied from the accounting cause above.
				Tabregiva.findrecord_obj(conn, txt_vett.get("codregivadocdest"), lbl_vett.get("codregivadocdest"), null);
			}
			if(comp == null || comp.equals(txt_vett.get("codedocorig")) && txt_vett.get("codedocorig").isTextChanged())
			{
				// Di default dico che li accetto tutti
		        lbl_codedocorig_des.setText(Lang.traduci("Tutti i documenti"));

				if(!txt_vett.get("codedocorig").getText().isEmpty())
				{
					tabdoc = Tabdoc.findrecord(conn, txt_vett.get("codedocorig").getText());
					// Shown until the lookup succeeds, so a code that is not found leaves this
					// marker.
					lbl_codedocorig_des.setText(Globs.STR_NODATA);
					if(tabdoc != null)
					{
						// Controllo che abbia l'autorizzazione all'utilizzo del documento
						if(gestmag.abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), gestmag.abildocs_doc, null, false))
						{
							txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("codedocorig"));							
							Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
							return;
						}

						// Allowed document types are checked first; the subject-type check runs
						// only when the type list is empty or passes.
						if(vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 &&
							!vett_docorig_typedoc.contains(tabdoc.getInt("tabdoc_typedoc")))
						{
							txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("codedocorig"));
							lbl_codedocorig_des.setText(Globs.DEF_STRING);
							Globs.mexbox(context, "Attenzione", "Tipo di documento di origine non valido!", JOptionPane.WARNING_MESSAGE);
						}
						else if(vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0)
						{
							causmag = Causmag.findrecord(conn, tabdoc.getString("tabdoc_codecausmag"));
							// Reaches the description only when the cause record exists and its
							// subject type is in the allowed list; a missing cause rejects the
							// code.
							if(causmag != null && (causmag == null || vett_docorig_typesogg.contains(causmag.getInt("causmag_typesogg"))))
							{
						        lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
							}
							else
							{
								txt_vett.get("codedocorig").setText("");
								txt_vett.get("codedocorig").requestFocusInWindow();
								lbl_codedocorig_des.setText("");
								Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
							}
						}
						else
						{
					        lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
						}
					}
				}
		        
			}

			if(comp == null || comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged())
			{
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, Globs.STR_CAMPOINIZ);
			}		
			if(comp == null || comp.equals(txt_vett.get("cliforfine")) && txt_vett.get("cliforfine").isTextChanged())
			{
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforfine"), lbl_cliforfine_des, Globs.STR_CAMPOFINE);
			}
			
			// Destination lookups make sense only for a single customer/supplier, so both range
			// ends must be filled and equal.
			if((comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged() ||
								comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) &&
		               !txt_vett.get("cliforiniz").getText().isEmpty() && !txt_vett.get("cliforfine").getText().isEmpty()
		               && txt_vett.get("cliforiniz").getInt().equals(txt_vett.get("cliforfine").getInt()))
			{
				// Only TESDOC_TYPE 0 or 1 map to an address type; any other value skips the
				// destination lookups.
				Integer varind_type = null;
				if(TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
					varind_type = 0;
				else if(TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
					varind_type = 1;
				
				if(varind_type != null)
				{
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);																	
				}
			}
			
			// Setto il filter WHERE della lookup dei destinatari
			if(!SAVE_CLIFORINIZ.equals(txt_vett.get("cliforiniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("cliforfine").getInt()))
			{
				SAVE_CLIFORINIZ = txt_vett.get("cliforiniz").getInt();
				SAVE_CLIFORFINE = txt_vett.get("cliforfine").getInt();
				
				Integer varind_type = null;
				if(TESDOC_TYPE != null && TESDOC_TYPE.equals(0))
					varind_type = 0;
				else if(TESDOC_TYPE != null && TESDOC_TYPE.equals(1))
					varind_type = 1;
				
				// With one customer/supplier selected the destination lookup lists its addresses;
				// otherwise it filters on type -1.
				if(SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
				{
					btn_vett.get("destin_1_lis").setFilterWhere(" @AND " + "varind_type" + " = " + varind_type +
																" @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
				}
				else
					btn_vett.get("destin_1_lis").setFilterWhere(" @AND " + "varind_type" + " = " + -1);
			}
			
			if(comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())
			{
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())
			{
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())
			{				
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_zonadest_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged())
			{
				Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_zonadest_fine_des, Globs.STR_CAMPOFINE);
			}			
			if(comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
			{
				Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())
			{
				Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
			}
			if(comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())
			{
				Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())
			{
				Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
			}
			
			if(comp == null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())
			{
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())
			{
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
			}			
			if(comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())
			{
				// Unlike the other lookups, this one takes no connection.
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())
			{
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
			}			
			if(comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())
			{
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())
			{
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
			}
			
			if(comp == null || comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())
			{
				// Price list is a single code, not a range, so no start or end marker is passed.
				Listin.findrecord_obj(conn, txt_vett.get("codlis"), lbl_codlis_des, Globs.DEF_STRING);
			}
			if(comp == null || comp.equals(txt_vett.get("bancapp_iniz")) && txt_vett.get("bancapp_iniz").isTextChanged())
			{
				Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_iniz"), lbl_vett.get("bancapp_iniz_des"), Globs.STR_CAMPOINIZ);
			}
			if(comp == null || comp.equals(txt_vett.get("bancapp_fine")) && txt_vett.get("bancapp_fine").isTextChanged())
			{
				Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_fine"), lbl_vett.get("bancapp_fine_des"), Globs.STR_CAMPOFINE);
			}
			
			// Chiudo il resultset
			if(tabdoc != null) tabdoc.close();
			if(causmag != null) causmag.close();

		}
		catch (SQLException e)
		{
			Globs.gest_errore(context, e, true, false);
		}
	}

	@Override
	public void settacampi(final int openmode, final boolean settaval) 
	{
		if(baseform == null)
			return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		// Document generation is re-enabled on every call and disabled only in print mode.
		btntbpers_gendoc.setEnabled(true);
		if(openmode == Globs.MODE_PRINT)
			btntbpers_gendoc.setEnabled(false);

		// When the form rejects the mode, only the state is refreshed, with no reload of the
		// descriptions.
		if(!ret)
		{
			settaStato();
			return;
		}

		// Applico tutte le altre cose
		settaStato();
		// A null component reloads every description and lookup filter at once.
		settaText(null);
	}

  //--------------------------------------------------------------------------------
  // Controllo Chiavi
  //--------------------------------------------------------------------------------
  @Override
  public Boolean checkChiavi() {
    return true;
  }

  @Override
  public Boolean checkDati() {
    int retmsg = 0;
    Calendar dtdocdest = null;
    Calendar dtregdocdest = null;
    Calendar dtregivadocdest = null;
    Calendar dtdocoriginiz = null;
    Calendar dtdocorigfine = null;
    StringBuilder mex = null;

    // Controlo elementi fissi pagina
    //-----------------------------------------------------------------------------------------
    // Codice documento
    if (txt_vett.get("codedocdest").getText().isEmpty()) {
      Globs.mexbox(context,"Attenzione","Codice documento da generare obbligatorio!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }
    
    // Numero documento
    if (txt_vett.get("numdocdest").getInt().equals(Globs.DEF_INT)) {
      Globs.mexbox(context,"Attenzione","Numero documento da generare obbligatorio!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("numdocdest"));
      return false;
    }

    // Controllo tipo documento abilita al uso
    if (!gestmag.checkRequisitiDoc(false)) {
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }

    // Dtdoc Corrente
    dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());

    // Data Registrazione
    dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());

    // Data Registrazione Iva
    dtregivadocdest = Globs.chartocalendar(txt_vett.get("dtregivadocdest").getDateDB());
    
    // Calendar Data documenti origine
    dtdocoriginiz = Globs.chartocalendar(txt_vett.get("dtdocoriginiz").getDateDB());
    dtdocorigfine = Globs.chartocalendar(txt_vett.get("dtdocorigfine").getDateDB());

    // Controllo Data Requisiti
    // data
    if (dtdocdest == null) {
      Globs.mexbox(context, "Data documento da generare",
       		"Data del documento da generare non valida!",
       		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocdest"));
      return false;
    }

    // data registrazione contabile
    if (dtregdocdest == null) {
      Globs.mexbox(context, "Data registrazione contabile",
         "Data di registrazione contabile del documento da generare non valida!",
         JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregdocdest"));
      return false;
    }

    // Data di registrazione contabile non può essere precedente alla data del documento
    if (dtregdocdest != null && dtdocdest.compareTo(dtregdocdest) > 0) {
      Globs.mexbox(context, "Data di registrazione contabile",
         		"Data di registrazione contabile non può essere precedente a data documento da generare!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregdocdest"));
      return false;
    }

    // data iniziale dei documenti origine
    if (dtdocoriginiz == null) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data iniziale dei documenti di origine non valida!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    // data finale dei documenti origine
    if (dtdocorigfine == null) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data finale dei documenti di origine non valida!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocorigfine"));
      return false;
    }

    // Day-of-month comparisons below assume dtdocdest is non-null, which the checks above
    // guarantee; every date check returns at its first failure, so the order decides which field
    // gets focus.
    if (dtdocoriginiz.compareTo(dtdocdest) > 0) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data iniziale dei documenti di origine non può essere successiva a data documento da generare!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    if (dtdocorigfine.compareTo(dtdocdest) > 0) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data finale dei documenti di origine non può essere successiva a data documento da generare!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocorigfine"));
      return false;
    }

    // Both origin dates must already be no later than the destination date; this enforces start <=
    // end. Equal dates are accepted, giving a one-day range.
    if (dtdocoriginiz.compareTo(dtdocorigfine) > 0) {
      Globs.mexbox(context, "Data documenti di origine",
         		"Data di inizio non può essere successiva a data di fine!",
         		JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    // Data Registrazione Iva nulla/errata
    if (dtregivadocdest == null) {
      Globs.mexbox(context,"Data di Registrazione IVA","Data di registrazione IVA non valida!",JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregivadocdest"));
      return false;
    }

    // Controlli su registrazione IVA
    // sempre che il documento attuale comporti le iva
    if (gestcon != null && gestcon.tabregiva != null) {

      // Controllo se data registrazione appartiene all'anno di gestione
      if (! Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).
          equals(Globs.AZIENDA.getString("azienda_annogest"))) {
        // paramazi_blocannocont 1 only asks for confirmation, 2 blocks outright; any other value,
        // or missing PARAMAZI, lets a year mismatch pass silently. The year is taken as field 1 of
        // the registration date string.
        if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
          Object[] opt = {"    Si    ","    No    "};
          retmsg = Globs.optbox(context, "Attenzione",
            "L'anno di inserimento della data di registrazione contabile è diverso dall'anno di gestione, Continuare comunque?",
            JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregdocdest"));
            return false;
          }
        }
        else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
          Globs.mexbox(context, "Attenzione",
            "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",
            JOptionPane.WARNING_MESSAGE);
          baseform.setFocus(txt_vett.get("dtregdocdest"));
          return false;
        }
      }

      //-------------------------------------------------------------------------
      // Controlli data registrazione iva per liquidazione differita
      //-------------------------------------------------------------------------
      if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
        // Dates are compared as displayed text, not as Calendar values, so equality depends on
        // both fields using the same format.
        if (txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          mex = new StringBuilder();
          mex.append("<html>");
          mex.append("<center><strong><font color=red>ATTENZIONE</strong></font></center>");
          mex.append("<BR>La data di registrazione IVA è uguale dalla data di registrazione contabile.");
          mex.append("<BR><BR>Data Registrazione Contabile: ").append(txt_vett.get("dtregdocdest").getText());
          mex.append("<BR>Data Registrazione IVA: ").append(txt_vett.get("dtregivadocdest").getText());
          mex.append("<BR><BR>Per le registrazioni IVA a liquidazione differita le date non dovrebbero eesere uguali.");
          mex.append("<BR><BR>Proseguire comunque?");
          mex.append("</html>");
          Object[] opt = {"   Si   ", "   No   "};
          retmsg = Globs.optbox(context, "Attenzione", mex.toString(),JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      }
      else { // Registrazioni IVA non differita

        //-------------------------------------------------------------------------
        // Controllo coincidenza mese registrazione IVA con quello di effettuazione
        // operazione
        //-------------------------------------------------------------------------
        if (dtregivadocdest.get(Calendar.MONTH) > dtdocorigfine.get(Calendar.MONTH)) {
          mex = new StringBuilder();
          mex.append("<html>");
          mex.append("<center><strong><font color=red>ATTENZIONE</strong></font></center>");
          mex.append("<BR>La data di registrazione IVA deve coincidere con il mese di effettuazione delle operazioni.");
          mex.append("<BR><BR>Proseguire comunque?");
          mex.append("</html>");
          Object[] opt = {"   Si   ", "   No   "};
          retmsg = Globs.optbox(context, "Attenzione", mex.toString(),JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }

        //-------------------------------------------------------------------------
        // Controllo data registrazione IVA diversa da data registrazione contabile
        //-------------------------------------------------------------------------
        if (! txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          mex = new StringBuilder();
          mex.append("<html>");
          mex.append("<center><strong><font color=red>ATTENZIONE</strong></font></center>");
          mex.append("<BR>La data di registrazione IVA è diversa dalla data di registrazione contabile.");
          mex.append("<BR><BR>Data Registrazione Contabile: ").append(txt_vett.get("dtregdocdest").getText());
          mex.append("<BR>Data Registrazione IVA: ").append(txt_vett.get("dtregivadocdest").getText());
          mex.append("<BR><BR>Proseguire comunque?");
          mex.append("</html>");
          Object[] opt = {"   Si   ", "   No   "};
          retmsg = Globs.optbox(context, "Attenzione", mex.toString(),JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      }
    }

    if (chk_vett.get("abilaccumul").isSelected()) {
      // Controllo coincidenza del mese delle date di origine
      if (dtdocoriginiz.get(Calendar.MONTH) != dtdocorigfine.get(Calendar.MONTH)) {
        Globs.mexbox(context, "Data documenti di origine",
           		"Data di inizio e fine dei documenti di origine devono appartenere allo stesso mese!",
           		JOptionPane.WARNING_MESSAGE);
        baseform.setFocus(txt_vett.get("dtdocoriginiz"));
        return false;
      }
    }

    // Controllo coerenza con il periodo di fatturazione impostato
    if ((cmb_vett.get("fattperiodo").isVisible()) &&
        (cmb_vett.get("fattperiodo").getSelectedIndex() > 0)) {
        
      // Ricavo i giorni totali del periodo considerato
      int days = Globs.getDiffDate(5,
          txt_vett.get("dtdocoriginiz").getDateDB(),
          txt_vett.get("dtdocorigfine").getDateDB()) + 1;
        
      String strmex = Globs.DEF_STRING;
      if (((cmb_vett.get("fattperiodo").getSelectedIndex() == 1) && (days > 31)) ||
           ((cmb_vett.get("fattperiodo").getSelectedIndex() == 2) && (days > 15)) ||
           ((cmb_vett.get("fattperiodo").getSelectedIndex() == 3) && (days > 7)) ||
           ((cmb_vett.get("fattperiodo").getSelectedIndex() == 4) && (days > 1))) {
        strmex = new StringBuilder("I giorni che intercorrono tra le date di inizio e fine dei documenti di origine superano quelli del periodo di fatturazione impostato (").
          append(days).append(").").toString();
      }
  
      // strmex stays at its default when no limit is exceeded, and the confirmation is shown only
      // when a message was built.
      if (! Globs.checkNullEmpty(strmex)) {
        strmex = strmex.concat("\n\nContinuare comunque?");

        Object[] opt = {"    Si    ","    No    "};
        retmsg = Globs.optbox(context, "Attenzione", strmex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg != 0) {
          // Unlike other rejections this one sets no focus.
          return false;
        }
      }
    }

    // Controlli clifor
    if (!txt_vett.get("cliforiniz").getInt().equals(0) &&
        !txt_vett.get("cliforfine").getInt().equals(0) &&
        txt_vett.get("cliforiniz").getInt().compareTo(txt_vett.get("cliforfine").getInt()) > 0) {
      Globs.mexbox(context,"Attenzione","Il codice " + DESC_CLIFOR + " iniziale non può essere maggiore di quello finale!",
        JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("cliforiniz"));
      return false;
    }

    // Prendo i dati numerici dalla struttura Tabprot
    // del protocollo
    MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname,
      gestmag.tabdoc.getString("tabdoc_codeprot"),
      Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
      gestmag.tabdoc.getString("tabdoc_code"));

    if (tabprot == null) {
      Globs.mexbox(context,"Errore","Errore ricerca protocollo di numerazione documento di destinazione!",
        JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Controllo dei progressivi di protocollo (esclusi i tipi di numerazione 2 e 3)
    if (! tabprot.getInt("tabprot_typenum").equals(2) &&
        ! tabprot.getInt("tabprot_typenum").equals(3)) {

      // checknumiva stays DEF_INT when the document does not post to accounting or no VAT protocol
      // is found; in that case the VAT number is left out of the mismatch test.
      Integer    checknumiva = Globs.DEF_INT;
      // checknumdoc is the protocol's current progressive, compared later with the number typed in
      // the form.
      Integer    checknumdoc = tabprot.getInt("tabprot_currprotint");
      String     codregiva   = null;
      String     protregiva  = null;

      if (gestmag != null &&
          gestmag.pardoc != null &&
          gestmag.pardoc.getBoolean("pardoc_flagcontab") &&
          gestcon != null &&
          gestcon.causcon != null &&
          gestcon.tabregiva != null) {

        // Prendo il codice registro iva
        codregiva = gestcon.causcon.getString("causcon_codregiva");

        // Il registro iva impostato nel documento prevale su quello della causale,
        // se assente viene impostato quello della causale
        if (txt_vett.get("codregivadocdest").getText().isEmpty()) {
          txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
        }
        else {
          codregiva = txt_vett.get("codregivadocdest").getText();
        }

        // Setto le variabili specifiche al tipo di registro iva
        // e il protocollo del registro Iva specifico(Fattura o Nota Credito)
        gestcon.setTabregiva(codregiva);
        protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
        // Document type 7 uses the credit-note protocol of the register instead of the invoice
        // one.
        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
          protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
        }

        if (protregiva != null && ! protregiva.isEmpty()) {
          // Prendo nuovi dati numerici per il protocollo Iva
          tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic,protregiva,
                        Globs.getCampoData(1,txt_vett.get("dtregdocdest").getDateDB()), null);

          // Prendo il progressivo attuale del protocollo iva
          if (tabprot != null) checknumiva = tabprot.getInt("tabprot_currprotint");

          // Se il numero non è libero, prendo l'ultimo numero iva registrato
          if (! Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), checknumiva,
            gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
            checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva,
              txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
          }
        }
      }

      // Se uno dei due numeri è diverso dai progressivi del protocollo aziendale
      if (! checknumdoc.equals(txt_vett.get("numdocdest").getInt()) ||
        ((! checknumiva.equals(Globs.DEF_INT)) && (! checknumiva.equals(txt_vett.get("numivadocdest").getInt()))))
      {
        mex = new StringBuilder();
        mex.append("I numeri progressivi del protocollo attuale differiscono da quelli impostati:");
        mex.append("\n\n Protocolli attuali: \n");
        mex.append("   Protocollo documento: ").append(checknumdoc).append(" - ");
        mex.append("Protocollo iva: ").append(checknumiva).append("\n\n");
        mex.append(" Protocolli impostati: ").append("\n");
        mex.append("   Protocollo documento: ").append(txt_vett.get("numdocdest").getInt()).append(" - ");
        mex.append("Protocollo iva: ").append(txt_vett.get("numivadocdest").getInt()).append("\n\n");
        mex.append("Selezionare l'azione da eseguire:\n");

        Object[] opt = {"   Continua con i protocolli attuali   ",
                        "   Continua con i protocolli impostati   ",
                        "   Modifica   "};
        // Default button is Modifica (index 2), which returns to editing. Index 0 clears number
        // and group and reloads them from the protocol; index 1, or closing the dialog, keeps the
        // typed values.
        retmsg = Globs.optbox(context, "Attenzione", mex.toString(),
          JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);

        // Modifico
        if (retmsg == 2) {
          return false;
        }
        // continuo con protocolli attuali
        else if (retmsg == 0) {
          txt_vett.get("numdocdest").setText      (Globs.DEF_STRING);
          txt_vett.get("groupdocdest").setText    (Globs.DEF_STRING);
          aggiorna_numprot();
        }
      }
    }

    // mi preparo la chiave di controllo duplicazione
    // attuale in memoria
    MyHashMap keys = new MyHashMap();
    keys.put("tesdoc_code",   txt_vett.get("codedocdest").getText());
    keys.put("tesdoc_date",   txt_vett.get("dtdocdest").getDateDB());
    keys.put("tesdoc_num",    txt_vett.get("numdocdest").getInt());
    keys.put("tesdoc_group",  txt_vett.get("groupdocdest").getText());

    // richiamo la chiave per controllare la duplicazione in
    // documenti, voci o rate
    if (! gestmag.check_newdoc(keys)) {
      baseform.setFocus(txt_vett.get("dtdocdest"));
      return false;
    }

    if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
      // Registering before the last closed balance sheet date is allowed only on confirmation; the
      // dates are compared as DB-format strings, which order correctly only when that format is
      // year-first.
      if (Globs.AZIENDA != null && ! Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) &&
        ! Globs.checkNullEmptyDate(txt_vett.get("dtregdocdest").getDateDB()) &&
        txt_vett.get("dtregdocdest").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
      {
        Object[] opt = {"    Si    ","    No    "};
        int ret = Globs.optbox(context, "Attenzione",
          "La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (ret != 0) {
          baseform.setFocus(txt_vett.get("dtregdocdest"));
          return false;
        }
      }

      // Controllo che dtregdoc>dtnummovcontab se =bollato
      boolean ret = Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, txt_vett.get("dtregdocdest").getDateDB(),
        txt_vett.get("numivadocdest").getInt(), true);
      if (! ret) {
        return false;
      }

      // Controllo se data registrazione iva appartiene a periodo liquidato
      ret = Gest_Cont.check_ivamovliquid(conn, context, progname, null, null,
        null, txt_vett.get("dtregivadocdest").getDateDB(), true);
      // check_ivamovliquid returns true when the date falls in an already settled period, so here
      // true means rejection, the opposite of the neighbouring checks.
      if (ret) {return false;}

      // Controllo data e numero iva rispetto al registro iva bollato
      ret = Gest_Cont.check_dtnumivamovbollato(conn, context, progname, txt_vett.get("dtregdocdest").getDateDB(),
          txt_vett.get("codregivadocdest").getText(),
          txt_vett.get("numivadocdest").getInt(), true);
      if (! ret) {return false;}
    }

    return true;
  }

	/**
	 * Rebuilds the WHERE field from scratch on every call, using only visible controls that hold a
	 * value. The return value collects just the fragments whose control key is listed in
	 * sel_filters. Popup list filters and fixed launch keys go into WHERE only, never into the
	 * returned string.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// se passo sel_filters significa che devo ritornare la stringa dei filtri selezionati
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		// mi personalizzo la where in funzione dei campi presenti
		WHERE = "";

		// clienti
		if (txt_vett.get("cliforiniz").isVisible() && !txt_vett.get("cliforiniz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("cliforiniz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cliforiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("cliforfine").isVisible() && !txt_vett.get("cliforfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("cliforfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cliforfine")) {
				ret_filters += tmp_where;
			}
		}
		// Appended only when the popup has a selection; an empty or null result leaves WHERE
		// unchanged.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// documento ordine
		if (txt_vett.get("codedocorig").isVisible()) {
			// An explicit document code takes precedence, and the type and subject lists are then
			// ignored.
			if (!txt_vett.get("codedocorig").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_code = '" + sqlText(txt_vett.get("codedocorig").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codedocorig")) {
					ret_filters += tmp_where;
				}
			} else {
				// Falls back to the default document-type condition only while no explicit type
				// list is set. A non-empty vett_docorig_typedoc replaces it entirely; for example
				// [1, 3] gives " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
				tmp_where = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					tmp_where = "";
					for (int x=0; x<vett_docorig_typedoc.size(); x++) {
						if (x == 0) {
							tmp_where = tmp_where.concat(" @AND (");
						}
						tmp_where = tmp_where.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
						if (x == (vett_docorig_typedoc.size()-1)) {
							tmp_where = tmp_where.concat(")");
						} else {
							tmp_where = tmp_where.concat(" OR ");
						}
					}
				}
				// Subject types are appended to whatever type condition was chosen above, as a
				// separate OR group joined with AND. For example [2] adds " @AND (tesdoc_typesogg
				// = 2)".
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x=0; x<vett_docorig_typesogg.size(); x++) {
						if (x == 0) {
							tmp_where = tmp_where.concat(" @AND (");
						}
						tmp_where = tmp_where.concat("tesdoc_typesogg = " + vett_docorig_typesogg.get(x));
						if (x == (vett_docorig_typesogg.size()-1)) {
							tmp_where = tmp_where.concat(")");
						} else {
							tmp_where = tmp_where.concat(" OR ");
						}
					}
				}
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedocorig")) {
				ret_filters += tmp_where;
			}
			// Evaluated only while the document code field is visible, like the rest of this
			// block.
			popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tesdoc_code", Popup_Filter.TYPECOL_STR); 
			if (!Globs.checkNullEmpty(popfilter)) {
				WHERE = WHERE.concat(popfilter);
			}
		}
		
		// data/numero/gruppo doc
		if (txt_vett.get("dtdocoriginiz").isVisible() && !txt_vett.get("dtdocoriginiz").getText().isEmpty()) {
			// getDateDB supplies the date in the form the database compares, and it is quoted as a
			// string literal.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("dtdocoriginiz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtdocoriginiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtdocorigfine").isVisible() && !txt_vett.get("dtdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("dtdocorigfine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtdocorigfine")) {
				ret_filters += tmp_where;
			}
		}
		
		if (txt_vett.get("numdocoriginiz").isVisible() && !txt_vett.get("numdocoriginiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("numdocoriginiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("numdocoriginiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("numdocorigfine").isVisible() && !txt_vett.get("numdocorigfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("numdocorigfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("numdocorigfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Group bounds compare as text, so ordering follows string order, not numeric order.
		if (txt_vett.get("groupdocoriginiz").isVisible() && !txt_vett.get("groupdocoriginiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + sqlText(txt_vett.get("groupdocoriginiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("groupdocoriginiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("groupdocorigfine").isVisible() && !txt_vett.get("groupdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(txt_vett.get("groupdocorigfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("groupdocorigfine")) {
				ret_filters += tmp_where;
			}
		}
		

		// soggetto elettronico
		if (cmb_vett.get("ftelsogg").isVisible() && (cmb_vett.get("ftelsogg").getSelectedIndex() > 0)) {
			// Index 0 of the combo means no filter. Indexes 1 to 4 map in order to private, PA,
			// any electronic subject, and none.
			if (cmb_vett.get("ftelsogg").getSelectedIndex() == 1) {
				// le fattura è a privato
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_PR;
			} else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 2) {
				// le fattura è a PA
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_PA;
			} else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 3) {
				// qualsiasi
				tmp_where = " @AND clifor_ftelsogg <> " + Clifor.FTELSOGG_NULL;
			} else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 4) {
				// Nessuna fattura elettronica
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_NULL;
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ftelsogg")) {
				ret_filters += tmp_where;
			}
		}
		// periodicità fattura
		if (cmb_vett.get("fattperiodo").isVisible() && (cmb_vett.get("fattperiodo").getSelectedIndex() > 0)) {
			// Index 0 means no filter. Indexes 1 to 4 map in order to monthly, fortnightly, weekly
			// and daily.
			if (cmb_vett.get("fattperiodo").getSelectedIndex() == 1) {
				// fatturazione periodo mensile
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_MENS;
			} else if (cmb_vett.get("fattperiodo").getSelectedIndex() == 2) {
				// fatturazione periodo quindicinale
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_QUIND;
			}  else if (cmb_vett.get("fattperiodo").getSelectedIndex() == 3) {
				// fatturazione periodo settimanale
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_SETT;
			}  else if (cmb_vett.get("fattperiodo").getSelectedIndex() == 4) {
				// fatturazione periodo giornaliero
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_GIORN;
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fattperiodo")) {
				ret_filters += tmp_where;
			}
		}
		
		// categoria cliente1
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// Range bounds are inclusive on both ends, and either end may be given alone.
			tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// categoria cliente2
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// gruppo clienti1
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// gruppo clienti2
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			WHERE += " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText())+ "'";
			tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText())+ "'";
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// zone
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
				ret_filters += tmp_where;
			}
		}	
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// agenti
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			// Agent codes compare as text, inclusive on both ends.
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// pagamento
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// destinazione
		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// vettore
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(txt_vett.get("vettore_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}		
		
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(txt_vett.get("vettore_2_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
				ret_filters += tmp_where;
			}
		}			
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}		
		
		if (txt_vett.get("zonadest_iniz").isVisible() && !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
			// The destination zone wins when it is present and not blank; otherwise the customer's
			// own zone is compared against the bound.
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + sqlText(txt_vett.get("zonadest_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zonadest_fine").isVisible() && !txt_vett.get("zonadest_fine").getText().isEmpty()) {
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + sqlText(txt_vett.get("zonadest_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_fine")) {
				ret_filters += tmp_where;
			}
		}
		// Unlike the range bounds above, the popup list matches varind_zona only, with no fallback
		// to the customer zone.
		popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}		

		if (txt_vett.get("bancapp_iniz").isVisible() && !txt_vett.get("bancapp_iniz").getText().isEmpty()) {
			WHERE += " @AND tesdoc_bancapp >= '" + sqlText(txt_vett.get("bancapp_iniz").getText()) + "'";
			tmp_where = " @AND tesdoc_bancapp >= '" + sqlText(txt_vett.get("bancapp_iniz").getText()) + "'";
			if (sel_filters != null && sel_filters.contains("bancapp_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("bancapp_fine").isVisible() && !txt_vett.get("bancapp_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_bancapp <= '" + sqlText(txt_vett.get("bancapp_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("bancapp_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("bancapp_lis").getFilterWhere("bancheap_code","tesdoc_bancapp", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		if (gl.fixkeys != null) {
			ArrayList<String[]> tmp_vett = null;
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				// Each fixkeys value must be an ArrayList of String arrays indexed by PAR_OPER and
				// PAR_VALUE; any other value type throws ClassCastException here. Every entry adds
				// one condition, and the value is always written quoted.
				tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}

			}
		}
		
		// se sono nel caso della conferma dell'ordine (tesdoc_typedoc in 1) lo filtro sempre sulla data di conferma
		if (vett_docorig_typedoc != null && (vett_docorig_typedoc.size() > 0) && vett_docorig_typedoc.contains(1)) {
			WHERE = WHERE.concat(" @AND tesdoc_dtconford <> '" + Globs.DEF_DATE + "'");
			if (this.cmb_vett.get("ordevas").getSelectedIndex() == 1) {
				WHERE = WHERE.concat(" @AND tesdoc_dtconfevas <> '" + Globs.DEF_DATE + "'");
			}
		}
		
		// esclude i documenti già generati altrove, quelli senza cliente/fornitore e quelli con raggruppamento 2
		WHERE = WHERE.concat(" @AND (tesdoc_gendoccode = '" + Globs.DEF_STRING + "'" + " OR " + "tesdoc_gendocdate" + " = '" + Globs.DEF_DATE + "'" + " OR " + "tesdoc_gendocnum" + " = " + Globs.DEF_INT + ")" + " @AND " + "tesdoc_cliforcode" + " <> " + Globs.DEF_INT + " @AND " + "tesdoc_raggrddt" + " <> " + 2);	
		
		if (sel_filters != null) {
			ret_filters += tmp_where;
		}
		WHERE += tmp_where;
		// Every fragment is built with a leading " @AND " marker. Only the first marker becomes
		// WHERE and the rest become AND, so " @AND a >= 5 @AND b <= 9" ends as " WHERE a >= 5 AND
		// b <= 9". The exclusion clause above is always added, so at least one marker always
		// exists.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		

		return ret_filters;
	}

	/**
	 * Doubles backslashes and single quotes so typed text stays inside its quoted SQL literal:
	 * O'Neil becomes O''Neil and a\b becomes a\\b. A null input returns null, which string
	 * concatenation then writes as the text null.
	 */
	private static String sqlText(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@Override
    public void settaeventi() {
		// Installs the shared focus listener on the form's data fields before any specific
		// handlers are added.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null)
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Tabs 0 and 1 hold only filters. Tab 2 reloads the main table and tab 3
					// reloads the excluded table, each time the tab is selected, passing false.
					// The refresh buttons pass true instead.
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						if (baseform.tabbedpane.getSelectedIndex() == 2)
							table_model.init(false);
						else if (baseform.tabbedpane.getSelectedIndex() == 3)
							tabescl_model.init(false);
					}
				}
			});

		chk_vett.get("alldocs").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Switches the form between all documents and the filtered selection, following
				// the checkbox state.
				setAllDocs(chk_vett.get("alldocs").isSelected());
			}
		});
		
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				table_model.init(true);
			}
		});
		
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked (java.awt.event.MouseEvent e) {
				int selrow = table.getSelectedRow();
				table.getColumnModel().getColumnIndexAtX(e.getX());

				// Clicks on a disabled table, or clicks made with no row selected, are ignored.
				if (!table.isEnabled() || selrow < 0)
					return;
				// A double click opens mag0100 as a dialog. The document's full key is passed as
				// fixed keys, as name=value pairs joined by "~": code, date, number, group,
				// subject type and subject code.
				if (e.getClickCount() == 2) {
					
					// recupera riga
					MyHashMap row = table_model.getRowAt(selrow);
					
					// getRowAt may return null for a row index that no longer exists in the model.
					// In that case nothing is opened.
					if (row == null)
						return;
						
					// esegue la fase di mag0100
					MyClassLoader.execPrg(
						context,
						"mag0100", 
						new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=")
							.append("tesdoc_code").append("=")
							.append(row.getString("tesdoc_code")).append("~")
							.append("tesdoc_date").append("=")
							.append(row.getDateDB("tesdoc_date")).append("~")
							.append("tesdoc_num").append("=")
							.append(row.getInt("tesdoc_num")).append("~")
							.append("tesdoc_group").append("=")
							.append(row.getString("tesdoc_group")).append("~")
							.append("tesdoc_typesogg").append("=")
							.append(row.getInt("tesdoc_typesogg")).append("~")
							.append("tesdoc_cliforcode").append("=")
							.append(row.getInt("tesdoc_cliforcode"))
							.toString(),
						Gest_Lancio.VISMODE_DLG
					);
					
					// consume evento di pressione del mouse
					e.consume();
				}					
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		
		
		
		
		btn_vett.get("tabescl_ripristino").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// richiede conferma da parte dell'utente prima di procedere
				Object opt[] = { "    Si    ", "    No    " };
				// The default option is "No" (index 1), so dismissing the dialog or pressing Enter
				// does not start the restore.
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi il ripristino dei documenti sospesi selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				
				// se la risposta è <> da si (0) esce
				if (retmsg != 0)
					return;

				// Restores the selected suspended delivery notes. It runs only after the user
				// explicitly confirms with option 0.
				ripristino_ddtsosp();
			}

		});
			
		
		
		
		btn_vett.get("tabescl_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tabescl_model.init(true);
			}
		});
		
		tabescl.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked (java.awt.event.MouseEvent e) {
				int selrow = tabescl.getSelectedRow();
				tabescl.getColumnModel().getColumnIndexAtX(e.getX());

				if (!tabescl.isEnabled() || selrow < 0)
					return;
				// Same behaviour as the main table: a double click opens the selected excluded
				// document in mag0100, using the same key layout.
				if (e.getClickCount() == 2) {
					
					// recupera riga
					MyHashMap row = tabescl_model.getRowAt(selrow);
					
					if (row == null)
						return;
						
					// esegue la fase di mag0100
					MyClassLoader.execPrg(
						context,
						"mag0100", 
						new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=")
							.append("tesdoc_code").append("=")
							.append(row.getString("tesdoc_code")).append("~")
							.append("tesdoc_date").append("=")
							.append(row.getDateDB("tesdoc_date")).append("~")
							.append("tesdoc_num").append("=")
							.append(row.getInt("tesdoc_num")).append("~")
							.append("tesdoc_group").append("=")
							.append(row.getString("tesdoc_group")).append("~")
							.append("tesdoc_typesogg").append("=")
							.append(row.getInt("tesdoc_typesogg")).append("~")
							.append("tesdoc_cliforcode").append("=")
							.append(row.getInt("tesdoc_cliforcode"))
							.toString(),
						Gest_Lancio.VISMODE_DLG
					);
					
					// consume evento di pressione del mouse
					e.consume();
				}					
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		
		
		
		cmb_vett.get("printorder").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Indexes 0 and 1 hide the printorder_mex panel. Any later ordering option shows
				// it.
				if (cmb_vett.get("printorder").getSelectedIndex() < 2)
					Globs.setPanelCompVisible((Container)pnl_vett.get("printorder_mex"), false);
				else
					Globs.setPanelCompVisible((Container)pnl_vett.get("printorder_mex"), true);
			}
		});
		
		chk_vett.get("abilaccumul").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The accumulation type can be edited only while accumulation is enabled.
				cmb_vett.get("tipoaccumul").setEnabled(chk_vett.get("abilaccumul").isSelected());
			}
		});
		
		
		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codedocdest").requestFocusInWindow();
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				// When the caller supplied document types, the generic document filter is dropped
				// and the WHERE is rebuilt as one parenthesised OR group, for example types 3 and
				// 5 give " @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 5)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = ").concat(String.valueOf(vett_docgen_typedoc.get(x)));
						if (x == vett_docgen_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The subject-type group is appended after the document-type group, so both sets
				// must match. If only subject types were supplied, this group is added on top of
				// the generic document filter.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = ").concat(String.valueOf(vett_docgen_typesogg.get(x)));
						if (x == vett_docgen_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// An empty map means the user closed the list without choosing, so the field is
				// left unchanged.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("codedocdest").setMyText(valoresel.get("tabdoc_code"));
					// settaText runs the field's normal post-entry handling after the code has
					// been set programmatically.
					settaText(txt_vett.get("codedocdest"));
				}
			}
		});
		
		btn_vett.get("codregivadocdest").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codregivadocdest").requestFocusInWindow();

				// Without a loaded register there is no type to filter on, so the button does
				// nothing.
				if (gestcon != null && gestcon.tabregiva != null) {
					ListParams lp = new ListParams("tabregiva");

					// Restricts the VAT registers to the same type as the register already loaded
					// in gestcon. With type 1, for example, the filter reads " @AND tabregiva_type
					// = 1".
					lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type").concat(" = ") + gestcon.tabregiva.getInt("tabregiva_type");
					
					HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
					if (valoresel.size() != 0) {
						txt_vett.get("codregivadocdest").setMyText(valoresel.get("tabregiva_code"));
						settaText(txt_vett.get("codregivadocdest"));
						// Choosing a new register changes the protocol numbering source, so the
						// protocol number is recalculated right after the code is set.
						aggiorna_numprot();
					}
				}

				
			}
		});
		
		
		
		
		/* 
		 * Cliente/Fornitore iniziale
		 */
		btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("cliforiniz").requestFocusInWindow();
				// For TESDOC_TYPE 2, which is the field's initial value, the lookup returns at
				// once. It also returns when TESDOC_TYPE is null.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) // il filtro sul cliente / fornitore non vale per il tipo 2
					return;
				ListParams lp = new ListParams("clifor");
				// The start code is capped by the end code only when the end field is visible and
				// non-zero, which keeps the picked range non-inverted. An end of 100 limits the
				// list to codes up to 100.
				if (txt_vett.get("cliforfine").isVisible() &&
					txt_vett.get("cliforfine").getInt() != 0)
					lp.WHERE = " @AND clifor_code <= ".concat(txt_vett.get("cliforfine").getInt().toString());
				lp.LISTNAME = "cliforiniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
					lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		

		/* 
		 * Cliente/Fornitore finale
		 */
		btn_vett.get("cliforfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("cliforfine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) // il filtro sul cliente / fornitore non vale per il tipo 2
					return;
				ListParams lp = new ListParams("clifor");
				// This mirrors the start-code lookup. A visible, non-zero start code sets the
				// lower bound for the end code.
				if (txt_vett.get("cliforiniz").isVisible() &&
					txt_vett.get("cliforiniz").getInt() != 0)
					lp.WHERE = " @AND clifor_code >= ".concat(txt_vett.get("cliforiniz").getInt().toString());
				lp.LISTNAME = "cliforfine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforfine").setText(valoresel.get("clifor_code"));
					lbl_cliforfine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		
		/* 
		 * Tasto SELEZIONA TIPO DOC. di ORIGINE
		 */
		btn_vett.get("codedocorig").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocorig";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				// Same OR-group construction as for the generated document, but driven by the
				// origin-document type lists. The list of origin types therefore changes whenever
				// those vectors are set.
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = ").concat(String.valueOf(vett_docorig_typedoc.get(x)));
						if (x == vett_docorig_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x = 0; x < vett_docorig_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = ").concat(String.valueOf(vett_docorig_typesogg.get(x)));
						if (x == vett_docorig_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The generated document must be chosen first, because the authorisation check
				// below reads gestmag. Focus is moved back to that field so the user can fill it
				// in.
				if (gestmag == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare il documento da generare!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("codedocdest"));
					return;
				}
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					
					// verifica che l'utente sia abilitato all'utilizzo del doc
					if (gestmag.abildocs_doc != null) // abilitazioni per l'utente
						if (!Abildocs.checkDocAut(context, valoresel.get("tabdoc_code"), gestmag.abildocs_doc, null, true)) {
							txt_vett.get("codedocorig").setMyText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("codedocorig"));
							settaText(txt_vett.get("codedocorig"));
							return;
						}
					
					txt_vett.get("codedocorig").setText(valoresel.get("tabdoc_code"));
					lbl_codedocorig_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
		
		
		/* 
		 * Documento iniziale
		 */
		btn_vett.get("docoriginiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtdocoriginiz").requestFocusInWindow();
				
				// These filter fields are the ones passed to setta_filtri for the start-document
				// list. Using the end-document fields as bounds keeps the chosen start at or
				// before the end.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocorigfine");
				sel_filters.add("numdocorigfine");
				sel_filters.add("groupdocorigfine");
				
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocoriginiz";
				// tabdoc is joined so that the filters can refer to document-table columns as well
				// as tesdoc columns.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code"
					+ " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					// The start document is identified by its date, number and group, all taken
					// from the same picked row.
					txt_vett.get("dtdocoriginiz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("numdocoriginiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocoriginiz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		
		/* 
		 * Documento finale
		 */
		btn_vett.get("docorigfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtdocorigfine").requestFocusInWindow();
				
				// This mirrors the start-document lookup, using the start-document fields as the
				// lower bound.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocoriginiz");
				sel_filters.add("numdocoriginiz");
				sel_filters.add("groupdocoriginiz");
				
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocorigfine";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code"
					+ " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("dtdocorigfine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("numdocorigfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocorigfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		

		// Each lookup button is paired with its own field and with the opposite end of the range.
		// The 0 or 1 selects whether the button fills the start or the end.
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des); // Categoria Cliente Iniziale
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des); // Categoria Cliente Finale		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des); // Categoria Tipo Anagrafica Iniziale
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des); // Categoria Tipo Anagrafica Finale
		
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des); // Gruppo Cliente Iniziale
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des); // Gruppo Cliente Finale
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des); // Gruppo Tipo Anagrafica Iniziale
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des); // Gruppo Tipo Anagrafica Finale
		
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des); // Zona Cliente Iniziale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des); // Zona Cliente Finale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des); // Zona Tipo Anagrafica Iniziale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des); // Zona Tipo Anagrafica Finale
		
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des); // Agente Iniziale
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des); // Agente Finale
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des); // Tabella Pagamenti Iniziale
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des); // Tabella Pagamenti Finale
		// Carriers are looked up without the company connection.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des); // Vettore Iniziale
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des); // Vettore Finale
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des); // Vettore Iniziale
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des); // Vettore Finale
		// The destination zone lookups pass the same field as both the own field and the paired
		// field, so these ends are not bounded by each other.
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des); // Zona Destinazione Iniziale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des); // Zona Destinazione Finale
		// The price list is a single value rather than a range, so no start or end flag is passed.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), txt_vett.get("codlis"), null, lbl_codlis_des); // Listino
		Bancheap.btnrecord_obj(conn, gl.applic, btn_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), 0, lbl_vett.get("bancapp_iniz_des")); // Coordinate Bancarie Iniziali
		Bancheap.btnrecord_obj(conn, gl.applic, btn_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), 1, lbl_vett.get("bancapp_fine_des")); // Coordinate Bancarie Finali
		
		/* Destinazioni Iniziali/Finali: la ricerca avviene solo se il cliente/fornitore iniziale e finale coincidono */
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				// A destination belongs to a single subject, so the lookup runs only when both
				// ends of the subject range are filled in and equal.
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() ||
					! txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) 
					return;
				
				Integer varind_type = null;
				// Only customers (0) and suppliers (1) have destinations. Any other TESDOC_TYPE
				// leaves varind_type null and skips the lookup.
				if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) // cliente
					varind_type = 0;
				else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) // fornitore
					varind_type = 1;
				if (varind_type == null)
					return;
				
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				// An empty destination code is treated the same as no selection.
				if (valoresel.size() != 0 && ! valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() ||
					! txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) 
					return;
				
				Integer varind_type = null;
				if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) // cliente
					varind_type = 0;
				else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) // fornitore
					varind_type = 1;
				if (varind_type == null)
					return;
				
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && ! valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});
		
		
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = ""; 
				lp.LARGCOLS = new Integer[] { 90, 300, 170} ;
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Only tables with tabdoc_typedoc of 50 or more are offered here. The third column
				// shows their converted type description.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}
		});

		
		btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = ""; 
				lp.LARGCOLS = new Integer[] { 90, 300, 170} ;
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
		
		
		
		/* Eventi da gestire quando il cursore è in uno dei seguenti campi di ricerca */
		Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedocorig"), btn_vett.get("codedocorig"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocdest"), btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codregivadocdest"), btn_vett.get("codregivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numivadocdest"), btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocoriginiz"), btn_vett.get("numdocoriginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocorigfine"), btn_vett.get("numdocorigfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cliforiniz"), btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cliforfine"), btn_vett.get("cliforfine"), baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codlis"), btn_vett.get("codlis"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancapp_iniz"), btn_vett.get("bancapp_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancapp_fine"), btn_vett.get("bancapp_fine"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Generates destination documents by grouping the rows of the selected source documents.
	 * Returns false only when access is denied or checkDati fails; a declined confirmation also
	 * returns true. The work runs in a SwingWorker queued with invokeLater, so this method returns
	 * before any document is written.
	 */
	public boolean gendoc() {

		setGestClass();

		// All three rights (insert, modify, delete) are required, because generation inserts the
		// new documents and then updates the source documents.
		if (!gl.inserimento || !gl.modifica || !gl.cancellazione) {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (!checkDati()) {
			return false;
		}

		Object[] opt = { "    Si    ", "    No    " };
		int retmsg = Globs.optbox(context,
				"Attenzione",
				"Confermi l'elaborazione con i dati selezionati?\n",
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_OPTION,
				null,
				opt,
				opt[1]);

		if (retmsg != JOptionPane.YES_OPTION) {
			return true;
		}
		
		String datecur = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
		
		// The string comparison works as a date comparison only because both values are in the
		// database date format. The check applies only to type 4 documents coded TD01 whose
		// sources include no document of type 0 or 1.
		if (datecur.compareTo(Fattel.DTAVVIS_XML16) > 0 &&
				gestmag != null &&
				gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) &&
				gestmag.tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_01.value()) &&
				!vett_docorig_typedoc.contains(0) &&
				!vett_docorig_typedoc.contains(1)) {
			opt = new Object[] { "    Si    ", "    No    " };
			retmsg = Globs.optbox(context,
					"Attenzione",
					"<html>Il documento che si sta generando ha come codice fattura elettronica <strong>\"" +
						TipoDocumentoType.TD_01.value() + "\"</strong>, il quale identifica le fatture immediate, " +
						"<br><strong><font color=red>pertanto nel file XML non saranno riportati i riferimenti dei DdT di origine.</font></strong>" +
						"<br>Se il documento da generare è una fattura differita si prega di impostare il codice <strong>\"" +
						TipoDocumentoType.TD_24.value() + "\"</strong> nella tabella documenti." +
						"<br><br>Continuare comunque?" +
						"</html>",
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION,
					null,
					opt,
					opt[1]);

			if (retmsg != JOptionPane.YES_OPTION) {
				return true;
			}
		}

		settacampi(Globs.MODE_PRINT, false);
		
		baseform.progress.init(0, 100, 0, true);
		
		// Worker that does the whole generation off the event thread. It returns a Globs.RET_*
		// code, and done() reads that code to report the outcome and release the protocol locks.
		class MyTaskGendoc extends SwingWorker<Object, Object> {

			private Gest_Mag gestmag = null;
			private Gest_Cont gestcon = null;
			private Gest_Eff gesteff = null;
			private Gest_Provv gestprovv = null;
			private DatabaseActions tab = null;
			private ResultSet rs_dati = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private ArrayList<Object> params_dati = new ArrayList<Object>();
			private PreparedStatement ps_dati = null;
			
			/**
			 * These accumulators cover the document currently being built. They are reset each
			 * time the grouping key changes and are read by scrivi_documento.
			 */
			private String acc_notedoc = Globs.DEF_STRING;
			private Double acc_imppag = Globs.DEF_DOUBLE;
			private Double acc_sconto = Globs.DEF_DOUBLE;
			private Double acc_pallet = Globs.DEF_DOUBLE;
			private Double acc_pallsvr = Globs.DEF_DOUBLE;
			private Boolean prodaccumul = false;
			/**
			 * One timestamp is taken when the task is created, so every generated document carries
			 * the same last-update time.
			 */
			private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
			
			/**
			 * Both flags start true and are set to false by "Ignora tutti", so the matching
			 * warning stops for the rest of the run.
			 */
			boolean check_effett_abicab = true;
			boolean check_effett_docpag = true;

			@Override
			protected String doInBackground() {

				try {
					// Choice 0 of stampaprouff is a provisional run. It opens a separate root
					// connection and creates temporary copies of tesdoc and movmag, so the headers
					// and rows written through temp_conn stay session-scoped and never reach the
					// real tables.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
						temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT,true);
						if (temp_conn == null) {
							return Globs.RET_ERROR;
						}
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

						try {
							// The temporary tables reuse the real DDL, with only CREATE TABLE
							// rewritten. They keep the same columns, and the insert code needs no
							// changes.
							st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
						} 
						catch (SQLException e) {
							Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_ERROR;
						}
					}
					else {
						// Choice 1 writes straight into the real tables through the shared
						// connection.
						temp_conn = conn;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					}
	
					setta_filtri(null);

					// genero le clausole WHERE in base alla singole righe selezionate della tabella
					if (!chk_vett.get("alldocs").isSelected()) {
						
						// When the selection is used instead of the filters, any WHERE built
						// earlier by setta_filtri is replaced by one clause that matches each
						// selected row on its full six-field key.
						WHERE = "";
						
						params_dati.clear();
						String tmp_where = "";
						int[] rowsel = table.getSelectedRows();

			    		MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++) {
							row = table_model.VETT.get(rowsel[x]);
							if (row != null) {
								tmp_where += " @AND (" +
										"tesdoc_code"+" = ?" +
										" AND "+
										"tesdoc_date"+" = ?" +
										" AND "+
										"tesdoc_num"+" = ?" +
										" AND "+
										"tesdoc_group"+" = ?" +
										" AND "+
										"tesdoc_typesogg"+" = ?" +
										" AND "+
										"tesdoc_cliforcode"+" = ?" + ")";
								params_dati.add(row.getString("tesdoc_code"));
								params_dati.add(row.getDateDB("tesdoc_date"));
								params_dati.add(row.getInt("tesdoc_num"));
								params_dati.add(row.getString("tesdoc_group"));
								params_dati.add(row.getInt("tesdoc_typesogg"));
								params_dati.add(row.getInt("tesdoc_cliforcode"));
							}
						}
						// If no usable rows were selected, the method stops here before it builds
						// a malformed WHERE clause.
						if (tmp_where.isEmpty()) {
							return Globs.RET_NODATA;
						}
						// Example with two rows. "@AND (k1) @AND (k2)" becomes "OR (k1) OR (k2))",
						// then "@AND ( (k1) OR (k2))", and finally "WHERE ( (k1) OR (k2))". The
						// first separator has to become the opening parenthesis, or the OR terms
						// would not be grouped.
						tmp_where = tmp_where.concat(")");
						// sostituisco i separatori @AND con le OR e chiudo la parentesi
						tmp_where = tmp_where.replaceAll("@AND","OR");
						tmp_where = tmp_where.replaceFirst("OR","@AND (");
						WHERE +=tmp_where;
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}

					String join = " LEFT JOIN movmag ON tesdoc_codmovmag = movmag_codemov AND tesdoc_code = movmag_code AND tesdoc_date = movmag_date AND tesdoc_num = movmag_num AND tesdoc_group = movmag_group AND tesdoc_typesogg = movmag_typesogg AND tesdoc_cliforcode = movmag_cliforcode";
					join = join.concat(" LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype");
					join = join.concat(" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code");
					// The CASE maps tesdoc_typesogg 0 and 1 to the same varind type. Any other
					// subject type gets -1, which is meant to leave its varind columns null.
					join = join.concat(" LEFT JOIN varind ON varind_type = (CASE WHEN tesdoc_typesogg = 0 THEN 0 WHEN tesdoc_typesogg = 1 THEN 1 ELSE -1 END) AND varind_cliforcode = tesdoc_cliforcode")+
							" AND "+"varind_code"+" = "+"tesdoc_coddes_1";

					// Ordinamento
					String orderby = " ORDER BY "+getOrderByCol();
					
					if (chk_vett.get("raggrdest").isSelected()) {
						orderby = orderby.concat(",tesdoc_coddes_1");	
					}
					if (chk_vett.get("raggrbanca").isSelected()) {
						orderby = orderby.concat(",tesdoc_bancapp");	
					}

					orderby = orderby.concat(",tesdoc_codage,tesdoc_codpag,tesdoc_raggrddt");
					// The source document key and movmag_riga come last, so the rows of each
					// document keep their original order.
					orderby = orderby.concat(",tesdoc_code,tesdoc_date,tesdoc_num,movmag_riga");

					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic);

					query = "SELECT * FROM tesdoc"+join+WHERE+orderby;

					setMessage(1, "Esecuzione Query...");
					
					// Annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener(){
			      	     @Override
			      	     public void actionPerformed(ActionEvent e) {

			      	    	 if (baseform.progress.isCancel()) {
			      	    		 return;
			      	    	 }

			      	    	 Object[] opt = {"    Si    ","    No    "};
			 				int retmsg = Globs.optbox(context, 
			 										"Attenzione", 
			 										"Confermi l'annullamento dell'operazione?", 
			 										JOptionPane.WARNING_MESSAGE,
			 										JOptionPane.YES_NO_OPTION,
			 										null,
			 										opt,
			 										opt[1]);

			 				if (retmsg != JOptionPane.YES_OPTION) {
			 					return;
			 				}
		    	      	      // The listener removes itself after confirming, so a second click
		    	      	      // does nothing once cancel is set.
		    	      	      baseform.progress.btn_annulla.removeActionListener(this);
		    	      	      baseform.progress.setCancel(true);
				      	      try {
								// A ps_dati that is set means the parameterized query is running,
								// so that one is cancelled. Otherwise the plain query is.
								if (ps_dati != null) {
									ps_dati.cancel();
								}
								else {
									tab.ps_query.cancel();
								}
								ret = Globs.RET_CANCEL;
							} 
				      	  	catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
			      	     }
			      	    });
					
					// Query
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try { 
								if (params_dati.isEmpty()) {
									rs_dati = tab.selectQuery(query);
								}
								else {
									ps_dati = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
									rs_dati = selectParams(ps_dati, params_dati.toArray());
								}
							} 
							catch (Exception e) {
								Globs.gest_errore(context, e, true, true);
								ret = Globs.RET_ERROR;
							}
						}
					});
					t.start();

					t.join();

					// If the query was cancelled, the user's cancel takes priority over whatever
					// the query thread left in rs_dati.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					
				    if (rs_dati == null) {
				    	return Globs.RET_NODATA;
				    }

					if (!rs_dati.first()) {
						return Globs.RET_NODATA;
					}

					String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
					String docdest_date = txt_vett.get("dtdocdest").getDateDB();
					Integer docdest_num = txt_vett.get("numdocdest").getInt();
					String docdest_group = txt_vett.get("groupdocdest").getText();
					
					// The managers are built for the destination code typed in the form. They are
					// rebuilt below whenever a customer-specific destination code applies.
					gesteff = new Gest_Eff(conn, context, gl.applic);
					gestprovv = new Gest_Provv(conn, context, gl.applic);
					gestcon = new Gest_Cont(conn, context, gl, docdest_code);
					gestmag = new Gest_Mag(conn, context, gl, docdest_code);

			    	// By default the user name is stored as the last updater. When pardoc_password
			    	// is 2, the value returned by the password popup is stored instead.
			    	String userpass = Globs.UTENTE.getString("utenti_name");

					// controllo la password se utente o specifica
					if (gestmag != null && gestmag.pardoc != null &&
						!gestmag.pardoc.getInt("pardoc_password").equals(0)){

						// pardoc_password 1 asks for the current user's password, but only if that
						// user has one. Value 2 asks for a separate password.
						if (gestmag.pardoc.getInt("pardoc_password").equals(1)) {

					    	if (!Globs.UTENTE.getString("utenti_password").isEmpty()) {

								String password = Popup_Password.showDialog(gl.applic, 
															"Richiesta Password", 
															"L'azione selezionata richiede di immettere la password dell'utente corrente.", 
															Popup_Password.OPT_PASSCHECK,
															null,
															null,
															false);
	
								if (password == null) {
									return Globs.RET_CANCEL;
								}
								else if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
									Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
									return Globs.RET_CANCEL;
								}
							}
						}
						else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) {
							// operazione richiede password specifica
							userpass = Popup_Password.showDialog(gl.applic, 
									"Richiesta Password", 
									"L'azione selezionata richiede di immettere una password.", 
									Popup_Password.OPT_PASSUTRET,
									null,
									null,
									false);
							if (Globs.checkNullEmpty(userpass)) {
								Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_CANCEL;
							}
						}
					}
					
					// The protocol lock key is "tabprot" followed by the protocol code and the
					// value getCampoData(1,...) returns for the destination date. The same layout
					// is rebuilt in freeLockProt, and both must match or the lock is never
					// released.
					String chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
					
					// If the lock is already held, the user can retry until it is free or cancel.
					// Once it is taken, the number shown in the form may be out of date, so it is
					// recalculated.
					int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					if (isLock == Database.LOCK_SI) {
						while (isLock == Database.LOCK_SI) {
					 		MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
							if (lock != null) {
								String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = new Object[] {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
								int retmsg = Globs.optbox(context,
														Lang.traduci("Attenzione"),
														mex,
														JOptionPane.WARNING_MESSAGE,
														JOptionPane.YES_NO_OPTION,
														null,
														btn,
														btn[0],
														false);
								if (retmsg != 0) {
									return Globs.RET_CANCEL;
								}
							}
							isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					 	}
					 	// Devo ricalcolare il protocollo quindi rimuovo i dati precedentemente calcolati
					 	txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
						txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
					 	// Ricalcolo la numerazione
						aggiorna_numprot();
						// Aggiorno la variabili
						docdest_num = txt_vett.get("numdocdest").getInt();
						docdest_group = txt_vett.get("groupdocdest").getText();
					}
					
					// Documenti generati da stampare
					vett_tesdoc_print = new ArrayList<MyHashMap>();

					ArrayList<MyHashMap> vett_tesdoc = new ArrayList<MyHashMap>();
					MyHashMap old_tesdoc = null;
					MyHashMap new_tesdoc = null;
					MyHashMap spese = new MyHashMap();
					numdocs = new MyHashMap();
					MyHashMap tmprow = null;

					// Product accumulation is never used when the source documents are of type 1.
					if (rs_dati.getInt("tabdoc_typedoc") != 1) {
						prodaccumul = chk_vett.get("abilaccumul").isSelected();
					}

					String str_tesdoc_old = Globs.DEF_STRING;
					String str_tesdoc_new = Globs.DEF_STRING;
					String perscodedest = Globs.DEF_STRING;
					
					// A customer can name its own destination document code: clifor_docdaord for
					// type 1 sources, clifor_docdaddt for types 2 and 3. This first check uses
					// only the first row; later groups repeat it at each key change.
					if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty()) {
						perscodedest = rs_dati.getString("clifor_docdaord");
					}
					else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty()) {
						perscodedest = rs_dati.getString("clifor_docdaddt");
					}
					
					if (!perscodedest.isEmpty() &&
						!perscodedest.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
						docdest_code = perscodedest.toUpperCase();
						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestprovv = new Gest_Provv(conn, context, gl.applic);
						gestcon = new Gest_Cont(conn, context, gl, docdest_code);
						gestmag = new Gest_Mag(conn, context, gl, docdest_code);
						// numdocs holds one entry per destination code, with the protocol code,
						// the last number used, and the print layout. Its keys are also the
						// protocol locks that freeLockProt releases.
						if (!numdocs.containsKey(docdest_code)) {
							tmprow = new MyHashMap();
							// impegno il lock per la generazione documento
							chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,docdest_date);
							isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							while (isLock == Database.LOCK_SI) {
					
								MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
								
								if (lock != null) {
									String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
									Object[] btn = new Object[] {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
									int retmsg = Globs.optbox(context,
															Lang.traduci("Attenzione"),
															mex,
															JOptionPane.WARNING_MESSAGE,
															JOptionPane.YES_NO_OPTION,
															null,
															btn,
															btn[0],
															false);
									if (retmsg != 0) {
										return Globs.RET_CANCEL;
									}
								}
					
								isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							}

							MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_code);
							if (tabprot != null) {
								tmprow.put("tabprot_code",tabprot.getString("tabprot_code"));
								tmprow.put("tabprot_lastprot",tabprot.getInt("tabprot_currprotint"));
							}
							if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
								// The layout list is "~"-separated entries of the form
								// "code-progr[-flag]". Only the first entry is used here; one
								// without a "-" has an empty progr.
								String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("\\~",-1);
								if (vett_layouts != null && vett_layouts.length > 0) {
									String[] tmp_layouts_key = vett_layouts[0].split("\\-",-1);
									tmprow.put("coordi_code",tmp_layouts_key[0]);
									tmprow.put("coordi_progr",tmp_layouts_key.length > 1 ? tmp_layouts_key[1] : Globs.DEF_STRING);
								}
							}
							if (!tmprow.isEmpty()) {
								numdocs.put(docdest_code, tmprow);
							}
						}
					}
					else {
						// The standard destination code starts from the number shown in the form,
						// and that number is the one used for the first document.
						tmprow = new MyHashMap();
						tmprow.put("tabprot_code",gestmag.tabdoc.getString("tabdoc_codeprot"));
						tmprow.put("tabprot_lastprot",docdest_num);
						tmprow.put("coordi_code",baseform.getToolBar().coordi_code);
						tmprow.put("coordi_progr",baseform.getToolBar().coordi_progr);
						numdocs.put(docdest_code, tmprow);
					}

					// A price warning can be skipped for every remaining row through "Ignora
					// tutti".
					boolean check_zeroprez = true;

					while (!rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}

						// Rows of document codes the user may not handle are skipped without any
						// message.
						if (gestmag.abildocs_doc != null &&
							!Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), gestmag.abildocs_doc, null, false)) {
							rs_dati.next();
							continue;
						}

						if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
							rs_dati.next();
							continue;
						}

						// Comment rows (typemov 1) are dropped only when the option is both
						// visible and checked.
						if (chk_vett.get("esclcommen").isVisible() &&
							chk_vett.get("esclcommen").isSelected() &&
								rs_dati.getInt("movmag_typemov") == 1) {
							rs_dati.next();
							continue;
						}
						
						// A missing subject in clifor aborts the whole run, except for subject
						// type 2, which needs no clifor record.
						if (rs_dati.getInt("tesdoc_typesogg") != 2 && rs_dati.getString("clifor_code") == null) {
							Globs.mexbox(context, "Errore", "Errore ricerca soggetto "+rs_dati.getInt("tesdoc_cliforcode")+" in archivio clienti/fornitori!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR; 
						}
						else {
							// This is the grouping key: rows sharing subject, agent, payment and
							// raggrddt go into one destination document. Example: cliforcode 12,
							// agent "A1", payment "P3" and raggrddt 0 give "12A1P30".
							str_tesdoc_new = rs_dati.getString("tesdoc_cliforcode")+
									rs_dati.getString("tesdoc_codage")+
									rs_dati.getString("tesdoc_codpag")+ 
									rs_dati.getString("tesdoc_raggrddt");

							if (chk_vett.get("raggrdest").isSelected()) {
								str_tesdoc_new = str_tesdoc_new.concat(rs_dati.getString("tesdoc_coddes_1"));	
							}
							
							if (chk_vett.get("raggrbanca").isSelected()) {
								str_tesdoc_new = str_tesdoc_new.concat(rs_dati.getString("tesdoc_bancapp"));	
							}

							// A raggrddt of 1 stops grouping. The key becomes the source
							// document's own identity, so each source produces its own destination
							// document.
							if (rs_dati.getInt("tesdoc_raggrddt") == 1) {
								str_tesdoc_new = rs_dati.getString("tesdoc_code") +
												rs_dati.getString("tesdoc_date") +
												rs_dati.getInt("tesdoc_num") +
												rs_dati.getString("tesdoc_group") +
												rs_dati.getInt("tesdoc_cliforcode");
							}
						}
						
						// Controllo i prezzi delle righe 
						if ( check_zeroprez &&
							 rs_dati.getInt("movmag_typemov") != 1 &&
							 rs_dati.getDouble("movmag_preznettiva") == Globs.DEF_DOUBLE) {
							String mex = "Nella riga "+rs_dati.getInt("movmag_riga")+" del documento "+rs_dati.getString("movmag_code")+" numero "+rs_dati.getInt("movmag_num")+" del "+
									Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_dati.getString("movmag_date"))+" \n" +
									" non è presente il prezzo unitario!";
							Object[] btn = new Object[] {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
							int retmsg = Globs.optbox(context,
													Lang.traduci("Attenzione"),
													mex,
													JOptionPane.WARNING_MESSAGE,
													JOptionPane.YES_NO_OPTION,
													null,
													btn,
													btn[0],
													false);
							if (retmsg == 1) {
								check_zeroprez = false;
							}
							else if (retmsg == 2) {
	 							 return Globs.RET_CANCEL;
							}
						}

						// The header is prepared on the first row of each group. The
						// rs_dati.isLast() test also runs that block on the last row, and
						// new_tesdoc is rebuilt even when the key has not changed; the rows
						// already sent to gestmag are kept.
						if (!str_tesdoc_old.equalsIgnoreCase(str_tesdoc_new) || rs_dati.isLast()) {
							
							// The previous document is written only on a real key change. On the
							// very first group str_tesdoc_old is still empty, so nothing has been
							// written before.
							if (!str_tesdoc_old.equalsIgnoreCase(str_tesdoc_new) && !str_tesdoc_old.isEmpty()) {

								// salvo il documento nel db
								ret = scrivi_documento(vett_tesdoc,new_tesdoc,spese);
								if (!ret.equals(Globs.RET_OK)) {
									return ret;
								}
								
								vett_tesdoc = new ArrayList<MyHashMap>();
								perscodedest = Globs.DEF_STRING;
								
								if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty()) {
									perscodedest = rs_dati.getString("clifor_docdaord");
								}
								else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty()) {
									perscodedest = rs_dati.getString("clifor_docdaddt");
								}

								if (!perscodedest.isEmpty() &&
									!perscodedest.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
									docdest_code = perscodedest.toUpperCase();
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									if (!numdocs.containsKey(docdest_code)) {
										tmprow = new MyHashMap();
										// impegno il lock per la generazione documento
										chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,docdest_date);
										isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
										while (isLock == Database.LOCK_SI) {
								
											MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
											
											if (lock != null) {
												String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
												Object[] btn = new Object[] {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
												int retmsg = Globs.optbox(context,
																		Lang.traduci("Attenzione"),
																		mex,
																		JOptionPane.WARNING_MESSAGE,
																		JOptionPane.YES_NO_OPTION,
																		null,
																		btn,
																		btn[0],
																		false);
												if (retmsg != 0) {
													return Globs.RET_CANCEL;
												}
											}
								
											isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
										}
										MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_code);
										if (tabprot != null) {
											tmprow.put("tabprot_code",tabprot.getString("tabprot_code"));
											tmprow.put("tabprot_lastprot",tabprot.getInt("tabprot_currprotint"));
										}
										if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
											String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("\\~",-1);
											if (vett_layouts != null && vett_layouts.length > 0) {
												String[] tmp_layouts_key = vett_layouts[0].split("\\-",-1);
												tmprow.put("coordi_code",tmp_layouts_key[0]);
												tmprow.put("coordi_progr",tmp_layouts_key.length > 1 ? tmp_layouts_key[1] : Globs.DEF_STRING);
											}
										}
										if (!tmprow.isEmpty()) {
											numdocs.put(docdest_code, tmprow);
										}
									}
									else {
										// The code already has a protocol entry, so the next
										// document under it takes the last number plus 1.
										tmprow = numdocs.getMyHashMap(docdest_code);
										tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot")+1);
										numdocs.put(docdest_code, tmprow);
									}
								} 
								else {
									
									docdest_code = TESDOC_CODE.toUpperCase();
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									if (!numdocs.containsKey(docdest_code)) {
										tmprow = new MyHashMap();
										tmprow.put("tabprot_code",gestmag.tabdoc.getString("tabdoc_codeprot"));
										tmprow.put("tabprot_lastprot",docdest_num);
										tmprow.put("coordi_code",baseform.getToolBar().coordi_code);
										tmprow.put("coordi_progr",baseform.getToolBar().coordi_progr);
										numdocs.put(docdest_code, tmprow);
									}
									else {
										tmprow = numdocs.getMyHashMap(docdest_code);
										tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot")+1);
										numdocs.put(docdest_code, tmprow);
									}
								}

								// The totals are reset for the new document. Collection costs
								// restart at zero, and they are set later from the payment's fixed
								// costs.
								acc_notedoc = Globs.DEF_STRING;
								acc_imppag = Globs.DEF_DOUBLE;
								acc_sconto = Globs.DEF_DOUBLE;
								acc_pallet = Globs.DEF_DOUBLE;
								acc_pallsvr = Globs.DEF_DOUBLE;
								spese = new MyHashMap();
								spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
							}
							
							str_tesdoc_old = str_tesdoc_new;

							// Recupero il protocollo
							MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_code);
							// Any typenum other than 2 takes its group string from the
							// alphanumeric protocol, worked out from the number this run has
							// reserved.
							if (!tabprot.getInt("tabprot_typenum").equals(2)) {
								// protocollo alfanumerico
								Tabprot.getProtAlfa(tabprot,numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"),docdest_code);
								if (!Globs.checkNullEmpty(tabprot.getString("tabprot_currprotstr"))) {
									docdest_group = tabprot.getString("tabprot_currprotstr");
								}
							}
							
							new_tesdoc = new MyHashMap();
							
							new_tesdoc.put("tesdoc_code", docdest_code);
							new_tesdoc.put("tesdoc_date", docdest_date);
							new_tesdoc.put("tesdoc_num",numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							new_tesdoc.put("tesdoc_group", docdest_group);
							new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
							new_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
							// The generated document refers to itself as its own reference
							// document.
							new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							new_tesdoc.put("tesdoc_clifordesc", rs_dati.getString("tesdoc_clifordesc"));

							new_tesdoc.put("tesdoc_art73",false);
							if (TESDOC_TYPE.equals(0)) {
								new_tesdoc.put("tesdoc_art73",Globs.AZIENDA.getBoolean("azienda_art73numdoc"));
							}

							new_tesdoc.put("tesdoc_codemepa", rs_dati.getString("clifor_ftelcode"));
							new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
							new_tesdoc.put("tesdoc_dtcons_1", Globs.DEF_DATE);
							new_tesdoc.put("tesdoc_dtcons_2", Globs.DEF_DATE);
							// A source delivery date is copied only when it is set and differs
							// from that source document's own date. For destination type 1, empty
							// delivery dates fall back to the source date.
							if (!Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_1") 	)&&
								!rs_dati.getString("tesdoc_dtcons_1").equalsIgnoreCase(rs_dati.getString("tesdoc_date"))) {
								new_tesdoc.put("tesdoc_dtcons_1", rs_dati.getString("tesdoc_dtcons_1"));
							}
							if (!Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_2") 	)&&
								!rs_dati.getString("tesdoc_dtcons_2").equalsIgnoreCase(rs_dati.getString("tesdoc_date"))) {
								new_tesdoc.put("tesdoc_dtcons_2", rs_dati.getString("tesdoc_dtcons_2"));
							}
							if (gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
								if (Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_1"))) {
									new_tesdoc.put("tesdoc_dtcons_1", rs_dati.getString("tesdoc_date"));
								}
								if (Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_2"))) {
									new_tesdoc.put("tesdoc_dtcons_2", rs_dati.getString("tesdoc_date"));
								}
							}
							
							if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) {
								new_tesdoc.put("tesdoc_dtconford", rs_dati.getString("tesdoc_dtconford"));
							}
										
							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
								new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
								new_tesdoc.put("tesdoc_dtregcon", null);
								new_tesdoc.put("tesdoc_numregcon", null);
								new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
								new_tesdoc.put("tesdoc_codregiva", null);
							}
							
							new_tesdoc.put("tesdoc_codpag", rs_dati.getString("tesdoc_codpag"));
							new_tesdoc.put("tesdoc_addspedoc", rs_dati.getBoolean("tesdoc_addspedoc"));
							new_tesdoc.put("tesdoc_valutadoc", rs_dati.getString("tesdoc_valutadoc"));
							new_tesdoc.put("tesdoc_escpagdoc_1", rs_dati.getInt("clifor_escpag_1"));
							new_tesdoc.put("tesdoc_escpagdoc_2", rs_dati.getInt("clifor_escpag_2"));
							new_tesdoc.put("tesdoc_raggrddt", rs_dati.getInt("clifor_raggrddt"));
							
							new_tesdoc.put("tesdoc_dtdecpag", txt_vett.get("dtdecpag").getDateDB());
							if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag"))) {
								new_tesdoc.put("tesdoc_dtdecpag", txt_vett.get("dtdocdest").getDateDB());
							}

							new_tesdoc.put("tesdoc_bancapp", rs_dati.getString("tesdoc_bancapp"));
							new_tesdoc.put("tesdoc_codage", rs_dati.getString("tesdoc_codage"));
							new_tesdoc.put("tesdoc_copiedoc", rs_dati.getInt("clifor_copiedoc"));
							// A copy count set in pardoc overrides the customer's copy count.
							// DEF_INT means no override.
							if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
								new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
							}
							
							new_tesdoc.put("tesdoc_ivacompresa", false);
							if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) ||
								gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
								new_tesdoc.put("tesdoc_ivacompresa", true);
							}
							
							new_tesdoc.put("tesdoc_scpiedegen", 1);
							
							new_tesdoc.put("tesdoc_codpordoc", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_codspedoc", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_aspettobeni", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_traspcaus", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_codvett_1", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_codvett_2", Globs.DEF_STRING);			
							// Transport fields are copied from the source only when accompanying
							// data are not enabled (pardoc_abilaccomp other than 1). Appearance of
							// goods and transport reason then fall back to the pardoc defaults.
							if (gestmag.pardoc != null &&
								!gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
								if (!rs_dati.getString("tesdoc_codpordoc").isEmpty()) {
									new_tesdoc.put("tesdoc_codpordoc", rs_dati.getString("tesdoc_codpordoc"));			
								}
								if (!rs_dati.getString("tesdoc_codspedoc").isEmpty()) {
									new_tesdoc.put("tesdoc_codspedoc", rs_dati.getString("tesdoc_codspedoc"));			
								}
								if (!rs_dati.getString("tesdoc_codvett_1").isEmpty()) {
									new_tesdoc.put("tesdoc_codvett_1", rs_dati.getString("tesdoc_codvett_1"));			
								}
								if (!rs_dati.getString("tesdoc_codvett_2").isEmpty()) {
									new_tesdoc.put("tesdoc_codvett_2", rs_dati.getString("tesdoc_codvett_2"));			
								}
								if (!rs_dati.getString("tesdoc_aspettobeni").isEmpty()) {
									new_tesdoc.put("tesdoc_aspettobeni", rs_dati.getString("tesdoc_aspettobeni"));			
								}
								else {
									new_tesdoc.put("tesdoc_aspettobeni", gestmag.pardoc.getString("pardoc_aspettobeni"));			
								}
								if (!rs_dati.getString("tesdoc_traspcaus").isEmpty()) {
									new_tesdoc.put("tesdoc_traspcaus", rs_dati.getString("tesdoc_traspcaus"));			
								}
								else {
									new_tesdoc.put("tesdoc_traspcaus", gestmag.pardoc.getString("pardoc_traspcaus"));
								}
							}
								
							if (chk_vett.get("raggrdest").isSelected()) {
								new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("tesdoc_coddes_1"));
							}
							else {
								new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("clifor_coddes"));
							}
							if (rs_dati.getString("tesdoc_coddes_1").isEmpty() &&
								!rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
								new_tesdoc.put("tesdoc_descdes_1", rs_dati.getString("tesdoc_descdes_1"));
							}

							new_tesdoc.put("tesdoc_utlastagg", userpass);
							new_tesdoc.put("tesdoc_dtlastagg",dtesec);
						}

						// This key identifies the source document. The contains check relies on
						// MyHashMap equality by content, so the header totals are added once per
						// source document and not once per row.
						old_tesdoc = new MyHashMap();
						
						old_tesdoc.put("tesdoc_code", rs_dati.getString("tesdoc_code").toUpperCase());
						old_tesdoc.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
						old_tesdoc.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
						old_tesdoc.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
						old_tesdoc.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
						old_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));

						if (!vett_tesdoc.contains(old_tesdoc)) {
							vett_tesdoc.add(old_tesdoc);
							
							// Notes are added while the text is under 256 characters; the result
							// is cut to 256 again when it is saved. Each note is preceded by a
							// space.
							if (chk_vett.get("incnotedoc").isSelected() &&
								acc_notedoc.length() < 256) {
								acc_notedoc = acc_notedoc.concat(" "+rs_dati.getString("tesdoc_annotazioni_1"));
							}
							acc_imppag += rs_dati.getDouble("tesdoc_imppag");
							acc_sconto += rs_dati.getDouble("tesdoc_scpiedeimpo");
							acc_pallet += rs_dati.getDouble("tesdoc_totpallet");
							acc_pallsvr += rs_dati.getDouble("tesdoc_totpallsvr");

							// Collection costs are never summed from the sources; they come only
							// from the payment terms when the document is written.
							spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp")+rs_dati.getDouble("tesdoc_spesetrasp"));
							spese.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic")+rs_dati.getDouble("tesdoc_speseassic"));
							spese.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl")+rs_dati.getDouble("tesdoc_speseescl"));
							spese.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras")+rs_dati.getDouble("tesdoc_spesecontras"));
							spese.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie")+rs_dati.getDouble("tesdoc_spesevarie"));

							// Without accumulation, a reference comment row is added before the
							// first row of each source document. With accumulation, a summary of
							// all the sources is written once in scrivi_documento.
							if (!prodaccumul) {
								scrivi_riferimenti(vett_tesdoc,new_tesdoc);
							}
						}
		
						// The full source row is read again and added to the destination
						// document's rows in gestmag under the new header's key.
						ResultSet movmag = Movmag.findrecord(conn,rs_dati.getString("tesdoc_codmovmag"),rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_date"),rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),rs_dati.getInt("tesdoc_typesogg"),rs_dati.getInt("tesdoc_cliforcode"),rs_dati.getInt("movmag_riga"));

						boolean addqtazero = false;
						
						if (!gestmag.pardoc.getInt("pardoc_flagqtazero").equals(0)) {
							addqtazero = true;
						}
						
						gestmag.add_movmag_RS(movmag,false,addqtazero,prodaccumul,new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_date"),new_tesdoc.getInt("tesdoc_num"),new_tesdoc.getString("tesdoc_group"),null,new_tesdoc.getInt("tesdoc_typesogg"),new_tesdoc.getInt("tesdoc_cliforcode"),true);

						rs_dati.next();
					}

					// salvo il documento nel db
					ret = scrivi_documento(vett_tesdoc,new_tesdoc,spese);
					if (!ret.equals(Globs.RET_OK)) {
						return ret;
					}
					
				} 
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} 
				catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				return ret;
			}

			/**
			 * Writes one destination document and everything linked to it. It returns a RET_*
			 * code. When the inputs are null, or the user declines the duplicate-number prompt for
			 * a supplier document, it returns RET_OK and writes nothing.
			 */
			public String scrivi_documento(ArrayList<MyHashMap> vett_tesdoc,MyHashMap new_tesdoc,MyHashMap spese) {
				
				boolean ret = true;
				
				if (vett_tesdoc != null && new_tesdoc != null && spese != null) {
				
					String strdoc = "Documento ("+new_tesdoc.getString("tesdoc_code")+")"+" del "+
						Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,new_tesdoc.getDateDB("tesdoc_date"))+" numero "+new_tesdoc.getInt("tesdoc_num");															

					if (!new_tesdoc.getString("tesdoc_group").isEmpty()) {
						strdoc = strdoc.concat(" Alfa "+new_tesdoc.getString("tesdoc_group"));
					}

					setMessage(1, "Generazione "+strdoc+"...");

					// For type 1 subjects the same number, group, code and subject is searched for
					// across the whole calendar year of the document date.
					if (new_tesdoc.getInt("tesdoc_typesogg").equals(1)) {									// Verifico che non ci sia un documento uguale
						String anno = Globs.getCampoData(1,new_tesdoc.getDateDB("tesdoc_date"));
						String query = "SELECT tesdoc_date FROM tesdoc WHERE "+
								"tesdoc_code"+" = ?" +
								" AND "+"tesdoc_date"+" >= ?" +
								" AND "+"tesdoc_date"+" <= ?" +
 								" AND "+"tesdoc_num"+" = ?" +
								" AND "+"tesdoc_group"+" = ?" +
								" AND "+"tesdoc_typesogg"+" = ?" +
								" AND "+"tesdoc_cliforcode"+" = ?";

						try {
							ResultSet tesdoc = selectParams(conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
									new_tesdoc.getString("tesdoc_code"),
									anno+"-01-01",
									anno+"-12-31",
									new_tesdoc.getInt("tesdoc_num"),
									new_tesdoc.getString("tesdoc_group"),
									new_tesdoc.getInt("tesdoc_typesogg"),
									new_tesdoc.getInt("tesdoc_cliforcode"));
							if (tesdoc != null) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context,
										"Attenzione",
										"Numero documento già registrato per il fornitore corrente in data "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,tesdoc.getString("tesdoc_date"))+", si vuole registrare comunque?",
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION,
										null,
										opt,
										opt[1]);
					
								if (retmsg != JOptionPane.YES_OPTION) {
									tesdoc.close();
									return Globs.RET_OK;
								}
								tesdoc.close();
							}
						}
						catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						}
					}
					
					// numerazione art.73: se il numero è già usato per lo stesso tipo documento rendo univoco il gruppo
					if (Globs.AZIENDA.getBoolean("azienda_art73numdoc") &&
						new_tesdoc.getInt("tesdoc_typesogg").equals(0) &&
						gestmag.tabdoc != null &&
						(gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) ||
						 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) ||
						 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)) ) {

			            ResultSet tesdoc = null;

						String query_sel = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code WHERE tabdoc_typedoc = ?"+
								" AND "+"tesdoc_date"+" = ?"+
								" AND "+"tesdoc_num"+" = ?"+
								" AND "+"tesdoc_group"+" = ?";

						try {
							tesdoc = selectParams(conn.prepareStatement(query_sel, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
									gestmag.tabdoc.getInt("tabdoc_typedoc"),
									new_tesdoc.getDateDB("tesdoc_date"),
									new_tesdoc.getInt("tesdoc_num"),
									new_tesdoc.getString("tesdoc_group"));
						}
						catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
						if (tesdoc != null) {
							new_tesdoc.put("tesdoc_group", new_tesdoc.getInt("tesdoc_num").toString()+new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							try {
								tesdoc.close();
							}
							catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					
					if (gestmag.pardoc != null &&
						gestmag.pardoc.getInt("pardoc_alfanumcodedoc").equals(1) && 
						!new_tesdoc.getString("tesdoc_group").equalsIgnoreCase(new_tesdoc.getInt("tesdoc_num").toString()+new_tesdoc.getString("tesdoc_code"))) {
						
						new_tesdoc.put("tesdoc_group", new_tesdoc.getInt("tesdoc_num").toString()+new_tesdoc.getString("tesdoc_code"));
						new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
					}

					MyHashMap row = null;
					for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
						
						row = gestmag.vett_movmag.get(count);

						// Rows are repriced from the chosen price list only when one is given,
						// and, if solozeroprez is checked, only for rows whose gross price is
						// zero. The "#PESO" note is cleared first.
						if (!txt_vett.get("codlis").getText().isEmpty() &&
							( (!chk_vett.get("solozeroprez").isSelected()) ||
							  ( row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE) &&
							    row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE)))) {

							if (row.getString("movmag_noteriga").contains("#PESO")) {
								row.put("movmag_noteriga", Globs.DEF_STRING);
							}
							row.put("movmag_codelistin", txt_vett.get("codlis").getText());
							gestmag.calcola_listino(count,false,false);
							gestmag.calcola_importo_riga(gestmag.vett_movmag, count);
							gestmag.calcola_iva_riga(gestmag.vett_movmag, count, null);
							gestmag.calcola_provvig_riga(count,false,false);
						}
					}
					
					// With accumulation, the summary of the source documents is added after all
					// rows are in, so that it lists every source.
					if (prodaccumul) {
						scrivi_riferimenti(vett_tesdoc,new_tesdoc);
					}
					
					gestmag.calcola_piede_doc();
					// The accumulated footer discount amount of the sources is turned back into a
					// percentage of the new document.
					Double scpiedeperc = gestmag.calcola_piede_scontoperc(0,acc_sconto);
					
					ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag")); 
					if (tabpag != null && new_tesdoc.getBoolean("tesdoc_addspedoc")) {
						// spese fisse di incasso del pagamento
						try {
							if (tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) {
								spese.put("tesdoc_speseincasso",tabpag.getDouble("tabpag_spefisse"));				
							}
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
					}
					gestmag.calcola_piede_spese(spese);

					// The totals must be calculated after calcola_piede_spese so that they include
					// the expenses.
					Double impdoc = gestmag.calcola_piede_totimp(true);
					Double impiva = gestmag.calcola_piede_totiva();
					Double totdoc = gestmag.calcola_piede_totdoc(true);
					Double netpag = gestmag.calcola_piede_netpag(true);
					String dtdecpag = new_tesdoc.getDateDB("tesdoc_date");
					if (!Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag"))) {
						dtdecpag = new_tesdoc.getDateDB("tesdoc_dtdecpag");					
					}
					if (tabpag != null) {
						// pagamento alternativo sotto l'importo minimo
						try {
							Double impormin = tabpag.getDouble("tabpag_impormin");
							String pagalter = tabpag.getString("tabpag_pagalter");
							// For document types 4, 7 and 8, a total below the payment's minimum
							// amount switches the document to the alternative payment.
							if (!totdoc.equals(Globs.DEF_DOUBLE) && !impormin.equals(Globs.DEF_DOUBLE) && !pagalter.isEmpty() && 
								(gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) ||
								 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) ||
								 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8))) {
								if (totdoc.compareTo(impormin) < 0) {
									new_tesdoc.put("tesdoc_codpag", pagalter);
								}
							}
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
					}
					MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode")));
					gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_codpag"),dtdecpag,impdoc,impiva);
					Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
					// When the first VAT rate has type 5, the effects are split on the taxable
					// amount rather than the document total.
					if (gestmag.vett_aliqiva.size() > 0 &&
						gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
						typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
					}
					gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"),new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, totdoc, impdoc, impiva);
					
					if (check_effett_docpag || check_effett_abicab) {
						boolean err_docpag = false;
						boolean err_abicab = false;
						for (int x = 0; x < gesteff.vett_effett.size(); x++) {
							MyHashMap row_effett = gesteff.vett_effett.get(x);
							boolean check_codedoc = true;
							boolean check_riba = false;
							if (!row_effett.getString("effett_typepag").isEmpty()) {
								ResultSet tabdoc = Tabdoc.findrecord(conn,row_effett.getString("effett_typepag"));
								if (tabdoc != null) {
									try {
										// A payment's document code is valid only if its type is
										// 12 or higher. Type 55 also needs ABI and CAB when the
										// subject is type 0.
										if (tabdoc.getInt("tabdoc_typedoc") < 12) {
											check_codedoc = false;
										}
										if (new_tesdoc.getInt("tesdoc_typesogg").equals(0) &&
											tabdoc.getInt("tabdoc_typedoc") == 55) {
											check_riba = true;
										}
									}
									catch (SQLException e) {
										e.printStackTrace();
									}
								}
								else {
									 check_codedoc = false;
								}
							}
							else {
								check_codedoc = false;								
							}
							if (!check_codedoc) {
								err_docpag = true;
							}
							// clifor is dereferenced here before the null check further down, so a
							// subject missing from clifor fails at this point.
							if (check_riba && (clifor.getString("clifor_abi").isEmpty() || clifor.getString("clifor_cab").isEmpty())) {
								err_abicab = true;
							}
						}
						
						if (clifor != null) {
							strdoc = strdoc.concat("\nSoggetto "+clifor.getString("clifor_code")+" - "+clifor.getString("clifor_ragsoc"));
						}
						
						if (check_effett_docpag && err_docpag) {
							Object[] btn = new Object[] {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
							int retmsg = Globs.optbox(context,
													Lang.traduci("Attenzione"),
													strdoc+"\n\n"+Lang.traduci("Inserito un codice documento non valido nei tipi di pagamento!"),
													JOptionPane.WARNING_MESSAGE,
													JOptionPane.YES_NO_OPTION,
													null,
													btn,
													btn[0],
													false);
							if (retmsg == 1) {
								check_effett_docpag = false;
							}
							else if (retmsg == 2) {
	 							 return Globs.RET_CANCEL;
							}
						}

						
						if (check_effett_abicab && err_abicab) {
							Object[] btn = new Object[] {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
							int retmsg = Globs.optbox(context,
													Lang.traduci("Attenzione"),
													strdoc+"\n\n"+Lang.traduci("Non sono stati inseriti i codici Abi/Cab per il pagamento con Riba."),
													JOptionPane.WARNING_MESSAGE,
													JOptionPane.YES_NO_OPTION,
													null,
													btn,
													btn[0],
													false);
							if (retmsg == 1) {
								check_effett_abicab = false;
							}
							else if (retmsg == 2) {
	 							 return Globs.RET_CANCEL;
							}
						}
					}

					// Controllo codice destinatario per fattura elettronica
					boolean check_ftelcode = true;
					if (TESDOC_TYPE.equals(1)) {
						if (gestmag.tabdoc.getInt("tabdoc_ftelemitforn").equals(Globs.DEF_INT)) {
							check_ftelcode = false;
						}
					}
					// The e-invoice recipient check runs only for documents of type 4, 7 or 8
					// addressed to Italian subjects. It is skipped for subjects that have only a
					// tax code not starting with 8 or 9, and for supplier documents when
					// tabdoc_ftelemitforn is unset. This is a warning only; the document is still
					// saved.
					if (!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) &&
						!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) &&
						!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)) {
						check_ftelcode = false;
					}
					// il destinatario deve avere come stato nazione "IT"
					if (clifor != null) {
						if (!clifor.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
							check_ftelcode = false;
						}
						if (clifor.getString("clifor_ragpiva").isEmpty() && !clifor.getString("clifor_ragcf").isEmpty() &&
							(!clifor.getString("clifor_ragcf").startsWith("8") && !clifor.getString("clifor_ragcf").startsWith("9"))) {
							check_ftelcode = false;
						}
					}
					else {
						check_ftelcode = false;
					}
					if (check_ftelcode) {
						String ftelcode = new_tesdoc.getString("tesdoc_codemepa");
						// The recipient is taken from the first non-empty value among the document
						// code, the customer code, the e-invoice PEC and the general PEC.
						if (Globs.checkNullEmpty(ftelcode)) {
							ftelcode = clifor.getString("clifor_ftelcode");
						}
						if (Globs.checkNullEmpty(ftelcode)) {
							ftelcode = clifor.getString("clifor_ftelpec");
						}
						if (Globs.checkNullEmpty(ftelcode)) {
							ftelcode = clifor.getString("clifor_email_pec");
						}
						if (Globs.checkNullEmpty(ftelcode)) {
							String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"+strdoc.replace("\n", "<BR>")+
										 "<BR><BR>Codice destinatario per fattura elettronica mancante o non valido!"+
										 "<BR><BR>Se non viene specificato un codice destinatario il documento potrebbe essere collocato nella sezione"+
										 "<BR>\"Fatture messe a disposizione\" del portale fatture elettroniche dell'agenzia delle entrate e pertanto"+
										 "<BR>il cliente potrebbe non riceverlo e/o visualizzarlo."+
										 "</html>";
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
						}
					}
					
					MyHashMap totali = gestmag.calcola_totali_tesdoc();

					MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,numdocs.getMyHashMap(new_tesdoc.getString("tesdoc_code")).getString("tabprot_code"),Globs.getCampoData(1,new_tesdoc.getDateDB("tesdoc_date")),new_tesdoc.getDateDB("tesdoc_code"));
					// The duplicate and already-registered checks apply only to protocols with
					// typenum 2 or 3.
					if (tabprot != null && (tabprot.getInt("tabprot_typenum").equals(2) ||
											tabprot.getInt("tabprot_typenum").equals(3))) {

						if (Gest_Mag.check_docprot(conn, context, gl.applic, new_tesdoc)) {
							Globs.mexbox(context, "Errore", "Documento già esistente, elaborazione interrotta!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") &&
							Gest_Mag.check_doccontab(conn, context, gl.applic, new_tesdoc)) {
							Globs.mexbox(context, "Errore", "Il documento è gia registrato in contabilità, pertanto non può essere inserito!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
					}

					boolean logabil = true;
					// A provisional run writes no change log, because the rows go to temporary
					// tables.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
						logabil = false;
					}
					
		            DatabaseActions tab_tesdoc_new = new DatabaseActions(context,temp_conn, "tesdoc", gl.applic,true,logabil,false);
					tab_tesdoc_new.values = new_tesdoc;

		            tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
		            tab_tesdoc_new.values.put("tesdoc_impdoc", totdoc);
		            // The amount paid is not carried into the header. acc_imppag is instead used
		            // further down for automatic collection.
		            tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
		            tab_tesdoc_new.values.put("tesdoc_scpiedeperc", scpiedeperc);
		            tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", acc_sconto);

		    		tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
		            tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
		            tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
		            tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
		            tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
		            tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
					tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
					
					if (gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
						if (totali != null) {
							tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
							tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
							tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
							tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
						}
						tab_tesdoc_new.values.put("tesdoc_totpallet", acc_pallet);
						tab_tesdoc_new.values.put("tesdoc_totpallsvr", acc_pallsvr);
			            
			            Calendar currdate = Calendar.getInstance();
			            
			            tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.DEF_TIME);
	
	            		if (!gestmag.pardoc.getInt("pardoc_dtritmerce").equals(0)) {
	    		            tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	    		            tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));	
	            		}
	
	            		tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.DEF_TIME);
						
	            		if (!gestmag.pardoc.getInt("pardoc_dttrasp").equals(0)) {
			    		    tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	    		            tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));	
	            		}
		            }
					else {
			            tab_tesdoc_new.values.put("tesdoc_totcolli", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpezzi", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpallet", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpallsvr", Globs.DEF_DOUBLE);

			            tab_tesdoc_new.values.put("tesdoc_totpesonetto", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpesolordo", Globs.DEF_DOUBLE);
			            
			            tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.DEF_TIME);

			            tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.DEF_TIME);
					}

					// With no accumulated notes, the pardoc annotations apply. Up to two
					// configured comments can then replace them (positions 0 and 1, 127 characters
					// each) or be added as body rows (position 2 at the top, 3 at the end).
					if (acc_notedoc.isEmpty()) {
			            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", Globs.DEF_STRING);
			            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);
						tab_tesdoc_new.values.put("tesdoc_annotazioni_1", gestmag.pardoc.getString("pardoc_annotazioni_1"));
			            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", gestmag.pardoc.getString("pardoc_annotazioni_2"));
		            	for(int xcomm = 1; xcomm <= 2; xcomm++) {
		    				String commcode = gestmag.pardoc.getString("pardoc_commcode_"+xcomm);
		    				int commtype = gestmag.pardoc.getInt("pardoc_commtype_"+xcomm);
		    				int commpos = gestmag.pardoc.getInt("pardoc_commpos_"+xcomm);
		    				if (!commcode.isEmpty()) {
		    					int lencomm = 0;
		    					if (commpos == 0 || commpos == 1) {
		    						// scrivo nell'annotazione in testata
		    						// controllo la lunghezza in base al commpos (annotazione 1 e 2 lunghezza 127)
		    						lencomm = 127;
		    					}
		    					String commen = null;
		    					if (commtype == 0) {
		    						// costruisco il commento
		    						commen = Pardoc.getCommenPardoc(conn,context,commcode,commtype,Globs.DEF_INT,Globs.DEF_STRING,lencomm);
		    					}
		    					else if (commtype == 1) {
		    						// costruisco il commento
		    						commen = Pardoc.getCommenPardoc(conn,context,commcode,commtype,tab_tesdoc_new.values.getInt("tesdoc_typesogg"),tab_tesdoc_new.values.getString("tesdoc_cliforcode"),lencomm);
		    					}
		    					else if (commtype == 2) {
		    						// costruisco il commento
		    						commen = Pardoc.getCommenPardoc(conn,context,commcode,commtype,0,tab_tesdoc_new.values.getString("tesdoc_code"),lencomm);
		    					}
		    					if (!Globs.checkNullEmpty(commen)) {
		    						if (commpos != 2 && commpos != 3) {
				    					if (commpos == 0) {
				    						tab_tesdoc_new.values.put("tesdoc_annotazioni_1",commen);
				    					}
				    					else if (commpos == 1) {
				    						tab_tesdoc_new.values.put("tesdoc_annotazioni_2",commen);
				    					}
		    						}
		    						else {
		    							// riga di commento nel corpo del documento
		    							Integer numrow = null;
		    							if (commpos == 2) {
		    								numrow = 0;
		    							}
		    							MyHashMap values = new MyHashMap();
		    							values.put("movmag_code", tab_tesdoc_new.values.getString("tesdoc_code"));
		    							values.put("movmag_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
		    							values.put("movmag_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
		    							values.put("movmag_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
		    							values.put("movmag_descpro", commen);
		    							gestmag.add_movmag_row(true,numrow,1,null,values);
		    						}
		    					}
		    				}
		            	}
					}
					else {
						// Accumulated notes are capped at 256 characters and split into two
						// fields. Example: 200 characters put 0–127 into annotazioni_1 and 128–199
						// into annotazioni_2.
						if (acc_notedoc.length() > 256) {
							acc_notedoc = acc_notedoc.substring(0,256);
						}
						if (acc_notedoc.length() > 128) {
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc.substring(0,128));
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", acc_notedoc.substring(128));
						}
						else {
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc);
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);
						}
					}
					
					ret = tab_tesdoc_new.insert(Globs.DB_INS);
					
					if (!ret) { 
						Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!",JOptionPane.ERROR_MESSAGE );
						return Globs.RET_ERROR;
					}
					
					// The protocol counter is advanced only on a final run. Provisional runs leave
					// the numbering untouched.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						if (numdocs != null && numdocs.containsKey(tab_tesdoc_new.values.getString("tesdoc_code"))) {
							MyHashMap numdoc = numdocs.getMyHashMap(tab_tesdoc_new.values.getString("tesdoc_code"));
							boolean err = Tabprot.setLastProt(context,conn,numdoc.getString("tabprot_code"),Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB()), numdoc.getInt("tabprot_lastprot"));
							if (!err) {
								Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento "+tab_tesdoc_new.values.getString("tesdoc_code")+"!", JOptionPane.ERROR_MESSAGE );
								return Globs.RET_ERROR;
							}
						}
					}

					// Salvo i riferimenti dei documenti da stampare
					MyHashMap tmp_tesdoc_print = new MyHashMap();
					tmp_tesdoc_print.put("tesdoc_code", tab_tesdoc_new.values.getString("tesdoc_code"));
					tmp_tesdoc_print.put("tesdoc_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
					tmp_tesdoc_print.put("tesdoc_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
					tmp_tesdoc_print.put("tesdoc_group", tab_tesdoc_new.values.getString("tesdoc_group"));
					tmp_tesdoc_print.put("tesdoc_codmovmag", tab_tesdoc_new.values.getString("tesdoc_codmovmag"));
					tmp_tesdoc_print.put("tesdoc_typesogg", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
					tmp_tesdoc_print.put("tesdoc_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
					tmp_tesdoc_print.put("tesdoc_clifordesc", tab_tesdoc_new.values.getString("tesdoc_clifordesc"));
					tmp_tesdoc_print.put("tesdoc_codpag", tab_tesdoc_new.values.getString("tesdoc_codpag"));
					vett_tesdoc_print.add(tmp_tesdoc_print);
					
					boolean scrivi_giac = false;
					
					// Stock quantities are updated only on a final run.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						scrivi_giac = true;
					}

					ret = gestmag.scrivi_magazzino(temp_conn,context,gl.applic, tab_tesdoc_new.values, false, scrivi_giac);
					if (!ret) {
						return Globs.RET_ERROR;
					}
						
					// Everything below writes to the real tables on a final run only. This
					// includes marking the sources as generated, accounting, effects, commissions
					// and the e-invoice archive.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {

						gestmag.scrivi_felmovmag(conn,context,gl.applic,tab_tesdoc_new.values.getString("tesdoc_code"), tab_tesdoc_new.values.getDateDB("tesdoc_date"), tab_tesdoc_new.values.getInt("tesdoc_num"), tab_tesdoc_new.values.getString("tesdoc_group"),false);

						DatabaseActions tab_tesdoc_old = new DatabaseActions(context,conn,"tesdoc", gl.applic,true,false,false);
						// tab_tesdoc_old is reused for every source; its where keys are
						// overwritten on each pass, and all six are always set.
						tab_tesdoc_old.values.put("tesdoc_gendoccode", new_tesdoc.getString("tesdoc_code"));
						tab_tesdoc_old.values.put("tesdoc_gendocdate", new_tesdoc.getDateDB("tesdoc_date"));
						tab_tesdoc_old.values.put("tesdoc_gendocnum", new_tesdoc.getInt("tesdoc_num"));
						tab_tesdoc_old.values.put("tesdoc_gendocgroup", new_tesdoc.getString("tesdoc_group"));
	
						for (int x = 0; x < vett_tesdoc.size(); x++) {
				
							tab_tesdoc_old.where.put("tesdoc_code", vett_tesdoc.get(x).getString("tesdoc_code"));
							tab_tesdoc_old.where.put("tesdoc_date", vett_tesdoc.get(x).getDateDB("tesdoc_date"));
							tab_tesdoc_old.where.put("tesdoc_num", vett_tesdoc.get(x).getInt("tesdoc_num"));
							tab_tesdoc_old.where.put("tesdoc_group", vett_tesdoc.get(x).getString("tesdoc_group"));
							tab_tesdoc_old.where.put("tesdoc_typesogg", vett_tesdoc.get(x).getInt("tesdoc_typesogg"));
							tab_tesdoc_old.where.put("tesdoc_cliforcode", vett_tesdoc.get(x).getInt("tesdoc_cliforcode"));
							
							ret = tab_tesdoc_old.update();
							if (!ret) {
								Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti del documento generato su documento di origine!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}

							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
								ret = Gest_Cont.aggiorna_riferimenti(conn,context,progname,vett_tesdoc.get(x),new_tesdoc);
							} 
							if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltitposs")) {
								ret = Gest_Tit.aggiorna_riferimenti(conn,context,progname,null,vett_tesdoc.get(x),new_tesdoc);
							}
						}

						// scrivo i rischi clifor per il documento generato
						Gest_Mag.scrivi_rischioclifor(conn,context,gl.applic,new_tesdoc.getString("tesdoc_code"), new_tesdoc.getDateDB("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"), new_tesdoc.getString("tesdoc_group"), new_tesdoc.getInt("tesdoc_typesogg"),new_tesdoc.getInt("tesdoc_cliforcode"),false);

						if (gestmag.pardoc.getBoolean("pardoc_flageffetti")) {
							MyHashMap effetti = new MyHashMap();
							effetti.put("effett_code", new_tesdoc.getString("tesdoc_code"));
							effetti.put("effett_date", new_tesdoc.getDateDB("tesdoc_date"));
							effetti.put("effett_num", new_tesdoc.getInt("tesdoc_num"));
							effetti.put("effett_group", new_tesdoc.getString("tesdoc_group"));
							effetti.put("effett_rifdoccode", new_tesdoc.getString("tesdoc_rifdoccode"));
							effetti.put("effett_rifdocdate", new_tesdoc.getDateDB("tesdoc_rifdocdate"));
							effetti.put("effett_rifdocnum", new_tesdoc.getInt("tesdoc_rifdocnum"));
							effetti.put("effett_rifdocgroup", new_tesdoc.getString("tesdoc_rifdocgroup"));
							effetti.put("effett_type", new_tesdoc.getInt("tesdoc_typesogg"));
							effetti.put("effett_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
							effetti.put("effett_clifordesc", new_tesdoc.getString("tesdoc_clifordesc"));
							effetti.put("effett_codpag", new_tesdoc.getString("tesdoc_codpag"));
							effetti.put("effett_bancaapp", new_tesdoc.getString("tesdoc_bancapp"));
							if (clifor != null) {
								effetti.put("effett_abi", clifor.getString("clifor_abi"));
								effetti.put("effett_cab", clifor.getString("clifor_cab"));
							}
							effetti.put("effett_dtdecpag", new_tesdoc.getDateDB("tesdoc_dtdecpag"));
							effetti.put("effett_impdoc", netpag);
							effetti.put("effett_valutadoc", new_tesdoc.getString("tesdoc_valutadoc"));
							ret = gesteff.salva_effetti(effetti);
							if (!ret) {
								return Globs.RET_ERROR;
							}
						}
						
						ArrayList<MyHashMap> vett_cencos = null;
						if (gestmag != null && gestmag.pardoc != null && 
							gestmag.pardoc.getInt("pardoc_abilcentricosto").equals(0) && 
							gestmag.pardoc.getBoolean("pardoc_flagcontab")) { 
							
							vett_cencos = calcolaCencos();
						}

						MyHashMap daticont = new MyHashMap();
						
						daticont.put("tesdoc_dtregcon",txt_vett.get("dtregdocdest").getDateDB());
						daticont.put("tesdoc_codregiva",txt_vett.get("codregivadocdest").getText());
						daticont.put("ivamov_numregiva",txt_vett.get("numivadocdest").getInt());
						daticont.put("ivamov_dateregiva",txt_vett.get("dtregivadocdest").getDateDB());
						
						ret = gestcon.salva_cont_magazz(new_tesdoc,gestmag.vett_indcont,gestmag.vett_aliqiva,vett_cencos,null,daticont);
						
						if (!ret) {
							return Globs.RET_ERROR;
						}

						// incasso automatico degli importi già pagati sui documenti di origine
						if (acc_imppag.compareTo(Globs.DEF_DOUBLE) > 0) {

							DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc", gl.applic);
							tab_tesdoc.where.put("tesdoc_code", new_tesdoc.getString("tesdoc_code"));
							tab_tesdoc.where.put("tesdoc_date", new_tesdoc.getDateDB("tesdoc_date"));
							tab_tesdoc.where.put("tesdoc_num", new_tesdoc.getInt("tesdoc_num"));
							tab_tesdoc.where.put("tesdoc_group", new_tesdoc.getString("tesdoc_group"));
							tab_tesdoc.where.put("tesdoc_typesogg", new_tesdoc.getInt("tesdoc_typesogg"));
							tab_tesdoc.where.put("tesdoc_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
							
							MyHashMap tmp_tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(),true);
							if (tmp_tesdoc != null && !Globs.checkNullEmptyDate(tmp_tesdoc.getString("tesdoc_dtregcon")) && !tmp_tesdoc.getInt("tesdoc_numregcon").equals(Globs.DEF_INT)) {
								
								MyHashMap movcon = null;
								
								String query_sel = "SELECT * FROM movcon WHERE movcon_date = ?"+
										" AND "+"movcon_num"+" = ?"+
										" AND "+"movcon_tipoconto"+" = ?"+
										" AND "+"movcon_sottoconto"+" = ?";

								try {
									movcon = DatabaseActions.getMyHashMapFromRS(selectParams(conn.prepareStatement(query_sel, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
											tmp_tesdoc.getDateDB("tesdoc_dtregcon"),
											tmp_tesdoc.getInt("tesdoc_numregcon"),
											tmp_tesdoc.getInt("tesdoc_typesogg"),
											tmp_tesdoc.getInt("tesdoc_cliforcode")),true);
								}
								catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
								
								if (movcon != null) {

									ArrayList<MyHashMap> vett_effett = null;
									
								    String query =  
										"SELECT * FROM effett WHERE effett_type = ?"+
										" AND "+"effett_cliforcode"+" = ?"+
										" AND "+"effett_rifdoccode"+" = ?" +
										" AND "+"effett_rifdocdate"+" = ?" +
										" AND "+"effett_rifdocnum"+" = ?"+
										" AND "+"effett_rifdocgroup"+" = ?" +
										" AND (("+"effett_effetinsol"+" = "+0+" AND "+"effett_dtcontab"+" = '"+Globs.DEF_DATE+"')" +
										" OR ("+"effett_effetinsol"+" = "+1+" AND "+"effett_dtincassins"+" = '"+Globs.DEF_DATE+"'))" +
								        " ORDER BY "+"effett_dtscaden";
									
									try {
										vett_effett = DatabaseActions.getArrayListFromRS(selectParams(conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
												movcon.getInt("movcon_tipoconto"),
												movcon.getInt("movcon_sottoconto"),
												movcon.getString("movcon_rifdoccode"),
												movcon.getDateDB("movcon_rifdocdate"),
												movcon.getInt("movcon_rifdocnum"),
												movcon.getString("movcon_rifdocgroup")),null,false);
									}
									catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
									
									if (vett_effett != null && !vett_effett.isEmpty()) {
										
										for (int y = 0; y < vett_effett.size(); y++) {
											
											// A still-open effect is marked collected. An unpaid
											// effect (effetinsol 1) moves to state 2 and records
											// the collection.
											if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
												vett_effett.get(y).put("effett_dtcontab", movcon.getDateDB("movcon_date"));
												vett_effett.get(y).put("effett_numcontab", movcon.getInt("movcon_num"));
												vett_effett.get(y).put("effett_rigcontab", movcon.getInt("movcon_riga"));
												vett_effett.get(y).put("effett_typeincas", 0);
											}
											else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
												vett_effett.get(y).put("effett_effetinsol",2);
												vett_effett.get(y).put("effett_dtincassins", movcon.getDateDB("movcon_date"));
												vett_effett.get(y).put("effett_numincassins", movcon.getInt("movcon_num"));
												vett_effett.get(y).put("effett_rigincassins", movcon.getInt("movcon_riga"));
												vett_effett.get(y).put("effett_typeincas", 2);
											}
											vett_effett.get(y).put("effett_incpagsel", true);
										}

										ret = gesteff.incpag_effett(vett_effett, movcon.getDateDB("movcon_date"), movcon.getString("movcon_causconta"), movcon.getInt("movcon_tipoconto"), acc_imppag, false);  
									}
								}
							}
						}
						
						if (gestmag.pardoc.getBoolean("pardoc_flagprovvig") && 
							!new_tesdoc.getString("tesdoc_codage").isEmpty() &&
							new_tesdoc.getInt("tesdoc_typesogg").equals(0)) {
							
							MyHashMap provvig = new MyHashMap();
							provvig.put("provvig_codeage", new_tesdoc.getString("tesdoc_codage"));
							provvig.put("provvig_codedoc", new_tesdoc.getString("tesdoc_code"));
							provvig.put("provvig_date", new_tesdoc.getDateDB("tesdoc_date"));
							provvig.put("provvig_num", new_tesdoc.getInt("tesdoc_num"));
							provvig.put("provvig_group", new_tesdoc.getString("tesdoc_group"));
							provvig.put("provvig_cliencode", new_tesdoc.getInt("tesdoc_cliforcode"));
							provvig.put("provvig_impdocum", netpag);
							provvig.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
							provvig.put("vett_movmag", gestmag.vett_movmag);
		
							ret = gestprovv.salva_provvigioni(provvig);
							if (!ret) {
								return Globs.RET_ERROR;
							}							
						}
						
						// archivio fatturazione elettronica 
						MyHashMap keys = new MyHashMap();
						
						keys.put("arcfel_doctype", gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
						keys.put("arcfel_doccode", tab_tesdoc_new.values.getString("tesdoc_code"));
						keys.put("arcfel_docdate", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
						keys.put("arcfel_docnum", tab_tesdoc_new.values.getInt("tesdoc_num"));
						keys.put("arcfel_docgroup", tab_tesdoc_new.values.getString("tesdoc_group"));

						keys.put("arcfel_clifortype", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
						keys.put("arcfel_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
						
						Fattel fattel = new Fattel(context,conn,gl);

						MyHashMap daticlifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, tab_tesdoc_new.values.getInt("tesdoc_typesogg"), tab_tesdoc_new.values.getInt("tesdoc_cliforcode")));
						if (daticlifor != null && daticlifor.getBoolean("clifor_ftelalleg")) {
							export = new Print_Export(conn, context, gl);
							export.settacampi = false;
							String coordi_code = baseform.getToolBar().coordi_code;
							String coordi_progr = baseform.getToolBar().coordi_progr;
							
							if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
								String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("\\~",-1);
								if (vett_layouts != null && vett_layouts.length > 0) {
									for (int x = 0; x < vett_layouts.length; x++) {
										// Each pass reads entry 0, so only the first layout can
										// set the attachment layout.
										String[] tmp_layouts_key = vett_layouts[0].split("\\-",-1);
										if (tmp_layouts_key.length == 3 && Globs.chartobool(tmp_layouts_key[2])) {
											// Ho un layout con check abilitato ad inviare
											coordi_code = tmp_layouts_key[0];
											coordi_progr = tmp_layouts_key[1];
											tmp_tesdoc_print.put("coordi_code",coordi_code);
											tmp_tesdoc_print.put("coordi_progr",coordi_progr);
											break;
										}
									}
								}
							}
							if (export.settaGenerali(coordi_code, coordi_progr, Print_Export.EXP_PDF)) {
								if (export.settaFile("ftel_docorig_alleg.pdf", Integer.valueOf(Popup_Export.EXP_PDF), false, null, null, null)) {
			    					// The PDF is printed on another worker, and this thread blocks
			    					// on the semaphore until MyTaskPrint releases it. The permit
			    					// count starts at zero, so acquire waits for that release.
			    					MyTaskPrint task = new MyTaskPrint(tmp_tesdoc_print);
									task.execute();
	
									try {
										semaphore.acquire();
									} 
									catch (InterruptedException e) {
										Globs.gest_errore(context, e, true, true);
									}
									if (export.file != null && export.file.exists()) {
										keys.put("arcfelalleg_allegfile",export.file);
									}
								}
							}
						}

						fattel.scrivi_arcfel(keys, null);

						// Se il documento è abilitato alla macellazione genero le movimentazioni carni
						if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagmacell") &&
							gestmag != null && gestmag.causmag != null && !gestmag.causmag.getInt("causmag_typemov").equals(0)) {
							try {
								GlobsMac.scrivi_macmov(conn, context, gl,
											tab_tesdoc_new.values.getString("tesdoc_code"), 
											tab_tesdoc_new.values.getDateDB("tesdoc_date"), 
											tab_tesdoc_new.values.getInt("tesdoc_num"), 
											tab_tesdoc_new.values.getString("tesdoc_group"), 
											tab_tesdoc_new.values.getInt("tesdoc_typesogg"), 
											tab_tesdoc_new.values.getInt("tesdoc_cliforcode"), 
											tab_tesdoc_new.values.getInt("tesdoc_cliforcode"), null);
							}
							catch (NoClassDefFoundError e) {
							}
						}
					}
				}
				return Globs.RET_OK;
			}
			
			/**
			 * Adds comment rows that name the source documents. Without accumulation it cites only
			 * the most recent source. With accumulation it writes a summary shaped by tipoaccumul.
			 */
			public void scrivi_riferimenti(ArrayList<MyHashMap> vett_tesdoc, MyHashMap new_tesdoc) {
				
				if (vett_tesdoc == null || vett_tesdoc.size() <= 0 || new_tesdoc == null || new_tesdoc.isEmpty()) {
					return;
				}

				if (chk_vett.get("noprintrif").isSelected()) {
					return;
				}
				
				MyHashMap values = new MyHashMap();
				values.put("movmag_code", new_tesdoc.getString("tesdoc_code"));
				values.put("movmag_date",  new_tesdoc.getString("tesdoc_date"));
				values.put("movmag_num", new_tesdoc.getInt("tesdoc_num"));
				values.put("movmag_cliforcode",  new_tesdoc.getInt("tesdoc_cliforcode"));
				
				values.put("movmag_descpro", Globs.DEF_STRING);
				if (!prodaccumul) {
					
					values.put("movmag_descpro", "** Doc. "+
							vett_tesdoc.get(vett_tesdoc.size()-1).getString("tesdoc_code")+" num. "+
							Globs.getDocNum(vett_tesdoc.get(vett_tesdoc.size()-1).getInt("tesdoc_num"),
									vett_tesdoc.get(vett_tesdoc.size()-1).getString("tesdoc_group"),
									vett_tesdoc.get(vett_tesdoc.size()-1).getInt("tesdoc_cliforcode"))+" del "+
							Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,vett_tesdoc.get(vett_tesdoc.size()-1).getDateDB("tesdoc_date")));
					
					gestmag.add_movmag_row(false,null,1,null,values);		
				}
				else {
					
					values.put("movmag_descpro", "\n*** Riepilogo documenti ***");
					
					gestmag.add_movmag_row(false,null,1,null,values);		
					
					if (cmb_vett.get("tipoaccumul").getSelectedIndex() == TYPEACCUMUL_RAGGRSTD) {									// standard
						values.put("movmag_descpro", "dal "+
								txt_vett.get("dtdocoriginiz").getText()+" al "+
								txt_vett.get("dtdocorigfine").getText());		

						gestmag.add_movmag_row(false,null,1,null,values);		
						
						String commento = Globs.DEF_STRING;
						String rifstr = Globs.DEF_STRING;
						for (int x = 0; x < vett_tesdoc.size(); x++) {

							rifstr = vett_tesdoc.get(x).getString("tesdoc_code")+"/"+
									 vett_tesdoc.get(x).getInt("tesdoc_num");
							
							// References are packed into rows no longer than
							// Fattel.MAXLEN_DESCPRO. Before a row is written, a trailing " - " is
							// removed from it.
							if (commento.length()+rifstr.length() >= Fattel.MAXLEN_DESCPRO) {
								
								if (commento.endsWith(" - ")) {
									commento = commento.substring(0, commento.lastIndexOf(" - "));
								}

								values.put("movmag_descpro",commento);
								
								gestmag.add_movmag_row(false,null,1,null,values);	
								
								commento = Globs.DEF_STRING;
							}

							commento = commento.concat(rifstr);

							if (x < (vett_tesdoc.size()-1)) {
								commento = commento.concat(" - ");
							}
							
						}
						values.put("movmag_descpro",commento);
						gestmag.add_movmag_row(false,null,1,null,values);	
						return;
					}
					else if (cmb_vett.get("tipoaccumul").getSelectedIndex() == TYPEACCUMUL_RAGGRDATA) {							// raggr. x data
						String save_datedoc = Globs.DEF_STRING;
						String commento = Globs.DEF_STRING;
						String rifstr = Globs.DEF_STRING;
						for (int x = 0; x < vett_tesdoc.size(); x++) {

							rifstr = vett_tesdoc.get(x).getString("tesdoc_code")+"/"+
										vett_tesdoc.get(x).getInt("tesdoc_num");
									
							String stradd = Globs.DEF_STRING;
							// References are grouped by date. A new date starts with "dd/mm/yyyy -
							// code/num", and later references on the same date are appended as ",
							// code/num".
							if (!save_datedoc.isEmpty() && save_datedoc.equals(vett_tesdoc.get(x).getString("tesdoc_date"))) {
								stradd = ", "+rifstr;
							}
							else {
								save_datedoc = vett_tesdoc.get(x).getString("tesdoc_date");
								if (!commento.isEmpty()) {
									values.put("movmag_descpro", commento);
									gestmag.add_movmag_row(false,null,1,null,values);	
									commento = Globs.DEF_STRING;
								}
								stradd = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,vett_tesdoc.get(x).getString("tesdoc_date"))+" - "+rifstr;
							}

							if (commento.length()+stradd.length() >= Fattel.MAXLEN_DESCPRO) {
								values.put("movmag_descpro", commento);
								gestmag.add_movmag_row(false,null,1,null,values);	
								commento = Globs.DEF_STRING;
							}
							
							commento = commento.concat(stradd);
						}
						values.put("movmag_descpro", commento);
						gestmag.add_movmag_row(false,null,1,null,values);	
						return;
					}
					else if (cmb_vett.get("tipoaccumul").getSelectedIndex() == TYPEACCUMUL_RAGGRNULL) {							// raggr. nulla
						String commento = Globs.DEF_STRING;
						for (int x = 0; x < vett_tesdoc.size(); x++) {
							commento =  "** Doc. "+
									vett_tesdoc.get(x).getString("tesdoc_code")+" num. "+
									vett_tesdoc.get(x).getInt("tesdoc_num")+" del "+
									Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,vett_tesdoc.get(x).getDateDB("tesdoc_date"));
							values.put("movmag_descpro", commento);
							gestmag.add_movmag_row(false,null,1,null,values);								
						}
						return;
					}				
				}
			}

			/**
			 * Binds parameters in order starting at index 1. Returns null, and closes the result
			 * set, when the query finds no rows, so callers treat null as not found.
			 */
			private ResultSet selectParams(PreparedStatement ps, Object... params) throws SQLException {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				if (!rs.first()) {
					rs.close();
					return null;
				}
				return rs;
			}

			/**
			 * Returns the chart-of-accounts row of a body row. movmag_indicontab is a 1-based
			 * index into vett_contrmerci, and 0 or DEF_INT means none. Comment rows return null.
			 */
			public MyHashMap getPcontiRow(Integer rowIndex) {
				
				if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0) { 
					return null;
				}
	
				if (rowIndex.compareTo(Globs.DEF_INT) < 0 || rowIndex.compareTo(gestmag.vett_movmag.size()) >= 0   ) {
					return null;
				}

				MyHashMap pconti = null;

				if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(1) ||
					gestmag.vett_movmag.get(rowIndex).getInt("movmag_indicontab").equals(Globs.DEF_INT)) {
					return null;
				}

				Integer movmag_indicontab = gestmag.vett_movmag.get(rowIndex).getInt("movmag_indicontab");
				movmag_indicontab--;												
				
				if (movmag_indicontab.compareTo(Globs.DEF_INT) < 0) {
					return null;
				}
	
				pconti = DatabaseActions.getMyHashMapFromRS(Pconti.findrecord(conn,
							gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm"),
							gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc"),
							gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss"),
							null));

				return pconti;
			}
			
			/**
			 * Adds up the taxable amounts of cost and revenue accounts (typeco 3 and 4) for each
			 * account. Each total is then split across the cost centres of the product. Returns
			 * null when there are no rows.
			 */
			public ArrayList<MyHashMap> calcolaCencos() {
				
				if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0) { 
					return null;
				}

	 			ArrayList<MyHashMap> vett_conti = new ArrayList<MyHashMap>();

	 			for (int riga = 0; riga < gestmag.vett_movmag.size(); riga++) {
					
					MyHashMap pconti = getPcontiRow(riga);
					if (pconti != null) {
						
	 					if (pconti.getInt("pconti_typeco").equals(3) ||
	 						pconti.getInt("pconti_typeco").equals(4) ) {

	 						int trovato = -1;
							for (int x = 0; x < vett_conti.size(); x++) {
								if (vett_conti.get(x).getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro")) &&
									vett_conti.get(x).getInt("movcon_conto").equals(pconti.getInt("pconti_conto")) &&
									vett_conti.get(x).getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
									trovato = x;
									break;
								}
							}

							MyHashMap values = null;
							
							if (trovato != -1) {
								values = vett_conti.get(trovato);
								values.put("movcon_importo", Globs.DoubleRound(values.getDouble("movcon_importo")+gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"),2));
								vett_conti.set(trovato, values);
							}
							else {
								values = new MyHashMap();
								values.put("movcon_riga", Globs.DEF_INT);
								values.put("movcon_mastro", pconti.getInt("pconti_mastro"));
								values.put("movcon_conto", pconti.getInt("pconti_conto"));
								values.put("movcon_sottoconto", pconti.getInt("pconti_sottoconto"));
								values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
								values.put("movcon_importo", gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
								values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
			 					values.put("vett_cencos", new ArrayList<MyHashMap>());
								vett_conti.add(values);
							}
	 					}
					}
				}

	 			// distribuisco i conti sui centri di costo
	 			for (int riga = 0; riga < gestmag.vett_movmag.size(); riga++) {

	 				if (gestmag.vett_movmag.get(riga).getInt("movmag_typemov").equals(0)) {
			    			
			    			MyHashMap pconti = getPcontiRow(riga);
			 				if ( pconti != null &&
			 					(pconti.getInt("pconti_typeco").equals(3) ||
			 					 pconti.getInt("pconti_typeco").equals(4)) ) {

								ResultSet anapro  = Anapro.findrecord(conn, gestmag.vett_movmag.get(riga).getString("movmag_codepro"));
								if (anapro != null) {
									try {
										if (!anapro.getString("anapro_cencostab").isEmpty() ||
											!anapro.getString("anapro_cencostabrg").isEmpty()) {

											int trovato = -1;
											for (int x = 0; x < vett_conti.size(); x++) {
												if (vett_conti.get(x).getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro")) &&
													vett_conti.get(x).getInt("movcon_conto").equals(pconti.getInt("pconti_conto")) &&
													vett_conti.get(x).getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
													trovato = x;
													break;
												}
											}
											
											if (trovato != -1) {
												
												MyHashMap values = vett_conti.get(trovato);
	
												MyHashMap row = null;
												
												ArrayList<MyHashMap> vett_cencos = (ArrayList<MyHashMap>) values.getArrayList("vett_cencos");
												
												if (!anapro.getString("anapro_cencostabrg").isEmpty()) {
													
													ResultSet cencostabrg = Cencostabrg.findrecord(conn, anapro.getString("anapro_cencostabrg"));
													if (cencostabrg != null) {
	
														for (int x = 1; x <= 20; x++) {
															if (!cencostabrg.getString("cencostabrg_codecosto_"+x).isEmpty()) {
	
																ResultSet cencostab = Cencostab.findrecord(conn, cencostabrg.getString("cencostabrg_codecosto_"+x));
	
																if (cencostab != null) {
	
																	int checkCencos = -1;
																	for (int y = 0; y < vett_cencos.size(); y++) {
																		if (vett_cencos.get(y).getString("cencosmov_codecosto").equalsIgnoreCase(cencostab.getString("cencostab_code"))){
																			checkCencos = y;
																			break;
																		}
																	}
	
																	if (checkCencos != -1) {
																		row = vett_cencos.get(checkCencos);
																		// The amount is split by the group percentage.
																		// Example: 200.00 at 30% adds 60.00 to that centre.
																		row.put("cencosmov_importo", Globs.DoubleRound(row.getDouble("cencosmov_importo")+gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva")*cencostabrg.getDouble("cencostabrg_percincid_"+x)/100.00,2));
																		vett_cencos.set(checkCencos, row);
																	}
																	else {
	
																		Integer cencosmov_type = 0;
																		if (pconti.getInt("pconti_typeco").equals(4)) {
																			cencosmov_type = 1;
																		}
																		
																		row = new MyHashMap();
																		row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
																		row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
																		row.put("cencosmov_dtcompetenzaini", txt_vett.get("dtregdocdest").getDateDB());
																		row.put("cencosmov_dtcompetenzafin", txt_vett.get("dtregdocdest").getDateDB());
																		row.put("cencosmov_mastro", values.getInt("movcon_mastro"));
																		row.put("cencosmov_conto", values.getInt("movcon_conto"));
																		row.put("cencosmov_sottoconto", values.getInt("movcon_sottoconto"));
																		row.put("cencosmov_descsottoconto", values.getInt("movcon_descsottoconto"));
	
																		row.put("cencosmov_importo", Globs.DoubleRound(gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva")*cencostabrg.getDouble("cencostabrg_percincid_"+x)/100.00,Main.gv.decconto));
																		row.put("cencosmov_type", cencosmov_type);
																		row.put("cencosmov_noteriga", Globs.DEF_STRING);
																		vett_cencos.add(row);
	
																		values.put("vett_cencos", vett_cencos);
																	}
																	
																	cencostab.close();
																}
															}
														}
														
														cencostabrg.close();
													}
												}
												else {
													if (!anapro.getString("anapro_cencostab").isEmpty()) {
														
														ResultSet cencostab = Cencostab.findrecord(conn, anapro.getString("anapro_cencostab"));
														if (cencostab != null) {

															int checkCencos = -1;
															for (int y = 0; y < vett_cencos.size(); y++) {
																if (vett_cencos.get(y).getString("cencosmov_codecosto").equalsIgnoreCase(cencostab.getString("cencostab_code"))){
																	checkCencos = y;
																	break;
																}
															}

															if (checkCencos != -1) {
																row = vett_cencos.get(checkCencos);
																row.put("cencosmov_importo", row.getDouble("cencosmov_importo")+gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
																vett_cencos.set(checkCencos, row);
															}
															else {

																Integer cencosmov_type = 0;
																if (pconti.getInt("pconti_typeco").equals(4)) {
																	cencosmov_type = 1;
																}
																
																row = new MyHashMap();
																row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
																row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
																row.put("cencosmov_dtcompetenzaini", txt_vett.get("dtregdocdest").getDateDB());
																row.put("cencosmov_dtcompetenzafin", txt_vett.get("dtregdocdest").getDateDB());
																row.put("cencosmov_mastro", values.getInt("movcon_mastro"));
																row.put("cencosmov_conto", values.getInt("movcon_conto"));
																row.put("cencosmov_sottoconto", values.getInt("movcon_sottoconto"));
																row.put("cencosmov_descsottoconto", values.getInt("movcon_descsottoconto"));

																row.put("cencosmov_importo", gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
																row.put("cencosmov_type", cencosmov_type);
																row.put("cencosmov_noteriga", Globs.DEF_STRING);
																vett_cencos.add(row);

																values.put("vett_cencos", vett_cencos);
															}															
															
															cencostab.close();
														}
													}
												}
											}
										}
									} 
									catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
									} 
									finally {
										try {
											anapro.close();
										} 
										catch (SQLException e) {
											e.printStackTrace();
										}
									}
								}
			 				}
	 				}
	 			}
	 			
				return vett_conti;
			}
			
			/**
			 * Runs on the event thread. It refreshes the protocol number for the next run,
			 * releases the protocol locks, and either undoes the documents or offers printing.
			 */
			@Override
			protected void done() {
				setMessage(3, null);
				try {
					settacampi(Globs.MODE_NOPRINT, false);
					String ret = (String) get();
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						// resetto i dati del protocollo da generare...
						txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
						txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
					 	// ricalcolo il protocollo
						aggiorna_numprot();
					}
					if (!ret.equals(Globs.RET_OK)) {
						if (ret.equals(Globs.RET_CANCEL)) {
							// Operazione Annullata.
							
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
								Globs.mexbox(context, "Informazione", "Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE );
							}
							else {
								Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.",JOptionPane.INFORMATION_MESSAGE );
							}
						}
						else if (ret.equals(Globs.RET_ERROR)) {
							// Errore durante il calcolo in background.
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
								Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti.",JOptionPane.ERROR_MESSAGE );
							}
							else {
								Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.",JOptionPane.ERROR_MESSAGE );
							}
						}
						else if (ret.equals(Globs.RET_NODATA)) {
							Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE );
						}
						// On any failure the locks are released first, and annulla_documenti then
						// undoes this run's documents.
						freeLockProt();
						annulla_documenti();
					}
					else {
						freeLockProt();
						table_model.init(true);
						Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
						if (valoresel != null) {
							if (valoresel.equals(Popup_Savedoc.RET_PREVIEW)) {
								baseform.getToolBar().btntb_preview.doClick();
							}
							else if (valoresel.equals(Popup_Savedoc.RET_PRINT)) {
								baseform.getToolBar().btntb_print.doClick();
							}
							else if (valoresel.equals(Popup_Savedoc.RET_EXPORT)) {
								baseform.getToolBar().btntb_export.doClick();
							}
						}
						else {
							annulla_documenti();
						}
					}
				} 
				catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					freeLockProt();
					settacampi(Globs.MODE_NOPRINT, false);
				}
				catch (CancellationException e) {
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					freeLockProt();
					settacampi(Globs.MODE_NOPRINT, false);
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					freeLockProt();
					settacampi(Globs.MODE_NOPRINT, false);
				} 
			}
			
			/**
			 * Releases the lock for the form's destination code when numdocs does not hold it, and
			 * then every lock in numdocs. The keys must match the ones built when the locks were
			 * taken.
			 */
			private void freeLockProt() {
				
				if (numdocs != null) {
					
					if (!numdocs.containsKey(txt_vett.get("codedocdest").getText())) {
						
						ResultSet tabdoc = Tabdoc.findrecord(conn, txt_vett.get("codedocdest").getText());
						 
						if (tabdoc != null) {
							try {
								String chiavelock = "tabprot"+tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
								Globs.DB.freeLockDB(conn, chiavelock);
								tabdoc.close();
							}
							catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}

					for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
						MyHashMap row = (MyHashMap) entry.getValue();
					 	String chiavelock = "tabprot"+row.getString("tabprot_code")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
						Globs.DB.freeLockDB(conn, chiavelock);
					}
				}
			}
			
			public void setMessage(int mode,String str) {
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
				default:
					break;
				}
			}
		}
		
		final MyTaskGendoc task = new MyTaskGendoc();
		SwingUtilities.invokeLater(new Runnable(){
		     @Override
		     public void run() { 
		    	 task.execute();
		     }
		   });

		return true;
	}

	/**
	 * Stampa o esportazione dei documenti
	 */
	@Override
	public Boolean stampa(String destin) {
		
		// Esportazione diretta o in file pdf
		export = new Print_Export(conn, context, gl);
		// When general settings cannot be loaded, the pending documents are cancelled and printing
		// is not started.
		if( export.settaGenerali(baseform.getToolBar().coordi_code,
				                 baseform.getToolBar().coordi_progr,
				                 destin) == false ) {
			annulla_documenti();
			return false;
		}
		// The copy count is set only above 1, so the printer default of one copy is left alone
		// otherwise.
		if( gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1 )
			export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
		if( gestmag.pardoc != null )
			export.setPrinter(gestmag.pardoc.getString("pardoc_printpredef"));
		
		// Stampa dotmatrix (aghi)
		if( export.dotmatrix == true ) {
			// Dot matrix output skips the PDF step and runs in its own worker; the progress bar
			// has no cancel button here.
			final MyTaskAghi task = new MyTaskAghi();
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					task.execute();
				}
			});
			// Returns true straight away; the print result is reported by the worker and not by
			// this method.
			baseform.progress.init(0, 100, 0, false);
			return true;
		}
		
	    // Passaggio per file pdf
		if( export.settaFile(null,Popup_Export.EXP_PDF,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),null,null) == false ) {
			annulla_documenti();
			return false;
		}
		
		// Esecuzione stampa
		baseform.progress.init(0, 100, 0, true);
		// The worker is started through invokeLater, so execute is called on the event thread
		// after the progress bar setup.
		final MyTaskPrint task = new MyTaskPrint(null);
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});
		return true;
	}

	/**
	 * Ripristina i documenti sospesi selezionati
	 */
	public Boolean ripristino_ddtsosp() {
		
		if( checkDati() == false )
			return false;
		
		// Inizializzazione progress
		baseform.progress.init(0, 100, 0, true);
		
		// Task di ripristino
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * ret starts as RET_OK and becomes RET_CANCEL only when the cancel listener stops the
			 * running statement; doInBackground returns it only after at least one document was
			 * updated.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * Kept as a field so done() can free the last lock taken, even when the loop exits
			 * early with a return between setLockDB and freeLockDB.
			 */
			private String chiavelock = Globs.DEF_STRING;
			private int count_del = 0;			
			@Override
			protected String doInBackground() {

				// Setta il listener per il pulsante annulla per annullare l'elaborazione
				for( ActionListener act : baseform.progress.btn_annulla.getActionListeners() )
					baseform.progress.btn_annulla.removeActionListener(act);
				// Any previous listeners are removed first, so one press runs only this
				// confirmation and not handlers left by other tasks.
				baseform.progress.btn_annulla.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if( baseform.progress.isCancel() == true )
							return;
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
												 JOptionPane.WARNING_MESSAGE,
												 JOptionPane.OK_OPTION,
												 null,opt,opt[1]);
						if( retmsg != JOptionPane.OK_OPTION )
							return;
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						setMessage(1,"Annullamento operazione in corso...");
						try {
							// Stopping the current statement on st lets a long query end at once
							// instead of waiting for the next isCancel check in the loop.
							st.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null,e1,true,false);
						}
					}				
				});
				if( baseform.progress.isCancel() == true )
					return Globs.RET_CANCEL;
				
				// Controlla selezione righe esclusioni
				int[] selrows = tabescl.getSelectedRows();
				if( selrows.length == 0 )
					return Globs.RET_NODATA;
				
				// Inizializza progress
				baseform.progress.init(0, 0, 0, true);
				
				// Disabilita l'autocommit
				Database.setCommit(conn, false);
				
		  	    // Tabella tesdoc per aggiornamento
				DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, true, false);
				
				// Cicla la selezione con le righe esclusioni tesdoc da elaborare
				int actionerr = JOptionPane.CLOSED_OPTION;
				// The lock key is "tesdoc" followed by every key column value of the row in table
				// key order, so it names one document and matches the key other programs build for
				// the same record.
				ArrayList<String> name_keys = Globs.DB.getTableKeys("tesdoc");
				for( int x = 0; x < selrows.length; x++ ) {
					
					// Controlla annullamento operazione
					if( baseform.progress.isCancel() == true )
						return Globs.RET_CANCEL;
					
					// Legge la riga di esclusione
					MyHashMap rowsel = tabescl_model.getRowAt(selrows[x]);
					if( rowsel == null || rowsel.isEmpty() == true )
						continue;
					
					// Chiave di lock record
					chiavelock = "tesdoc";
					for( int i=0; i < name_keys.size(); i++ )
						chiavelock = chiavelock.concat(rowsel.getString(name_keys.get(i)));
					
					// Descrizione documento in elaborazione
					String name_record = rowsel.getString("tesdoc_code") + Lang.traduci(" del ") +
							              Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rowsel.getString("tesdoc_date")) + Lang.traduci(" numero ") +
							              rowsel.getInt("tesdoc_num");
					if( rowsel.getString("tesdoc_group").isEmpty() == false )
						name_record = name_record.concat(" " + rowsel.getString("tesdoc_group"));
					baseform.progress.setmex(1, "Attendere prego...");
					baseform.progress.setmex(1,"Elaborazione: " + name_record);
					
					// Controlla lock del record
					int retmsg = JOptionPane.OK_OPTION;
					MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
					// Retry keeps checking while the record stays locked; Skip leaves the loop
					// with NO_OPTION and the document is passed over, and Cancel stops the whole
					// run.
					while( retmsg == JOptionPane.OK_OPTION && lock != null ) {
						String mex = Lang.traduci("Il documento \n\n") + name_record + Lang.traduci("\n\n è occupato dal seguente operatore:") + 
								     lock.getString("lockrec_mexinfo") + "\n\n";
						Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
						retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,
											  null,btn,btn[JOptionPane.OK_OPTION],false);
						if( retmsg == JOptionPane.NO_OPTION )
							break;
						if( retmsg == JOptionPane.CANCEL_OPTION )
							return Globs.RET_CANCEL;
						lock = Globs.DB.isLockDB(conn,chiavelock);
					}
					if( retmsg == JOptionPane.NO_OPTION )
						continue;
					
					// Setta lock del record
					Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					
					// Prepara messaggio d'errore
					String strerr = Globs.DEF_STRING;
					
					// update   
					tab_tesdoc.values.put("tesdoc_raggrddt",0);
					// The where clause lists the full document key, so each update clears
					// tesdoc_raggrddt on one header only.
					tab_tesdoc.where.put("tesdoc_code",rowsel.getString("tesdoc_code"));
	     			tab_tesdoc.where.put("tesdoc_date",rowsel.getDateDB("tesdoc_date"));
	     			tab_tesdoc.where.put("tesdoc_num",rowsel.getInt("tesdoc_num"));
	     			tab_tesdoc.where.put("tesdoc_group",rowsel.getString("tesdoc_group"));
	     			tab_tesdoc.where.put("tesdoc_typesogg",rowsel.getInt("tesdoc_typesogg"));
	     			tab_tesdoc.where.put("tesdoc_cliforcode",rowsel.getInt("tesdoc_cliforcode"));
					if( tab_tesdoc.update() == false )
						strerr = "Errore riprisino D.d.T. sospeso!\n\n" + name_record;
					
					// Sblocca flag lock del record
					Globs.DB.freeLockDB(conn, chiavelock);
					
					// Gestione errore
					if( strerr.isEmpty() == true ) {
						count_del++;
						continue;
					}

					// Once the user chose "Si tutti" (OK_OPTION), later errors are passed over
					// without asking again.
					if( actionerr == JOptionPane.OK_OPTION )
						continue;
					Object[] opt = {"    Si tutti    ","    Si    ","    No    "};
					actionerr = Globs.optbox(context,"Attenzione",
											 strerr + "\n\nDesideri continuare l'elaborazione degli articoli successivi?\n",
											 JOptionPane.WARNING_MESSAGE,
											 JOptionPane.OK_OPTION,
											 null,opt,opt[1]);
					// "Si" (NO_OPTION) asks again on the next error; closing the dialog also
					// carries on to the next row.
					if( actionerr == JOptionPane.OK_OPTION )
						continue;
					if( actionerr == JOptionPane.CANCEL_OPTION )
						return Globs.RET_CANCEL;
				}
				// Se non ha modificato nessun documento
				if( count_del == 0 )
					return Globs.RET_NODATA;
				// Autocommit is off, so no update is saved until done() commits; a cancel or
				// no-data result rolls back every document, including those already updated.
				return ret;
			}
			@Override
			protected void done() {
				baseform.progress.finish();
				// Frees the last lock key again in case the loop ended through a return while that
				// document was still locked.
				Globs.DB.freeLockDB(conn, chiavelock);
				String ret = null;
				try {
					ret = (String) get();
					// Fine elaborazione con successo
					if( ret.equals(Globs.RET_OK) == true ) {
						// Commit happens only on RET_OK, so a partly completed run that was
						// cancelled leaves the database unchanged.
						Database.setCommit(conn, true);
						String tmpstr = "Documenti modificati = " + count_del + "\n";
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!\n\n" + tmpstr,
								     JOptionPane.INFORMATION_MESSAGE);
					} else
					// Dati non pronti per elaborazione
					if( ret.equals(Globs.RET_NODATA) == true ) {
						Database.setRollback(conn);
						Globs.mexbox(context, "Errore", "Nessun dato da elaborare!",
							         JOptionPane.INFORMATION_MESSAGE);
					}
					else
						Database.setRollback(conn);
					
					// Rinfresca la tabella
					tabescl_model.init(true);
				} catch (InterruptedException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (ExecutionException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				}
			}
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
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

      
  /**
   * Builds the whole four-tab UI and records every component in the shared maps. It reads no data
   * and fills no list.
   */
  @Override
  public void initialize() { 

    // The Lis_Form must exist before anything below: the toolbar, the tabbed pane and the
    // panel_tabs list all belong to it.
    baseform = new Lis_Form(
        conn, 
        progname, 
        this, 
        new TBListener(),
        gl);
    // Preview, print and export are hidden for this program. The only custom action is the
    // "Genera" button added below.
    baseform.getToolBar().btntb_preview.setVisible(false);
    baseform.getToolBar().btntb_print.setVisible(false);
    baseform.getToolBar().btntb_export.setVisible(false);
    
    // btntbpers_gendoc
    baseform.getToolBar().add(Box.createHorizontalStrut(25));
    // Placed after a 25-pixel strut so it stands apart from the standard toolbar buttons.
    btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 
            2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
    // Enabled from the start, so generation can be launched before the lists are filled.
    btntbpers_gendoc.setEnabled(true);
    
    btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"), 0, 0, null, null, "Al documento", 10));
    
    /***********************************************
     * TABPANEL PRINCIPALE
     ***********************************************/
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false); 

    // Inserimento dei pannelli delle tabs
    baseform.creapaneltabs(0, null, "Dati fatturazione");
    // Tab indexes 0 to 3 are used again below through baseform.panel_tabs.get(n). Adding or
    // reordering a tab here shifts those lookups.
    baseform.creapaneltabs(1, null, "Filtri avanzati");
    baseform.creapaneltabs(2, null, "Lista documenti");
    baseform.creapaneltabs(3, null, "Documenti esclusi");
    
    // Creazione pannelli grafici principali
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    // A BoxLayout must be built with the same panel it is set on; otherwise layout throws at
    // runtime.
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null);
    panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
    
    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB0
     ***********************************************/
    panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    
    /********************************************************
     * Filtri documento da generare
     ********************************************************/
    pnl_vett.put("datidocdest", new MyPanel(panel_dati_tab0, null, "Dati documento da generare"));
    // Every panel, label, text field, button, combo and checkbox is kept in the shared maps under
    // a string key. Later lookups must use exactly these keys.
    pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));

    // Codice documento da generare
    pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
    // The format codes passed to MyTextField ("W010", "N007", "date") are interpreted by
    // MyTextField itself. The same code is used here for the origin document code, so both codes
    // are entered the same way.
    txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
    btn_vett.put("codedocdest",new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
    lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Data/Numero documento e grouppo
    pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
    txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
    lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 18, "Numero iniziale", 4, null));
    txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
    lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 6, "Alfa", 4, null));
    txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));

    // Data decorrenza rate
    pnl_vett.put("pnl_decpagam", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtdecpag", new MyPanel(pnl_vett.get("pnl_decpagam"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdecpag", new MyLabel(pnl_vett.get("dtdecpag"), 1, 22, "Data decorrenza pagamento", 2, null));
    txt_vett.put("dtdecpag", new MyTextField(pnl_vett.get("dtdecpag"), 12, "date", null));
    
    // Filtri registrazione Contabile
    pnl_vett.put("pnl_regcon", new MyPanel(pnl_vett.get("datidocdest"), null, "Registrazione Contabile"));
    pnl_vett.get("pnl_regcon").setLayout(new BoxLayout(pnl_vett.get("pnl_regcon"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtregcompdocdest", new MyPanel(pnl_vett.get("pnl_regcon"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregcompdocdest"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null)); 
    txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
    pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("dtregcompdocdest"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 18, "Data competenza", 4, null));
    txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));

    // Filtri registrazione Iva
    pnl_vett.put("pnl_ivamov", new MyPanel(pnl_vett.get("datidocdest"), null, "Registrazione iva"));
    pnl_vett.get("pnl_ivamov").setLayout(new BoxLayout(pnl_vett.get("pnl_ivamov"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("codregivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    // This caption label is not stored in lbl_vett. The key "codregivadocdest" in lbl_vett refers
    // to the description label created a few lines below.
    new MyLabel(pnl_vett.get("codregivadocdest"), 1, 22, "Codice registro", null, null); 
    txt_vett.put("codregivadocdest", new MyTextField(pnl_vett.get("codregivadocdest"), 8, "W010", null));
    btn_vett.put("codregivadocdest",new MyButton(pnl_vett.get("codregivadocdest"), 0, 0, null, null, "Lista registri iva", 0));
    // lbl_vett.get("codregivadocdest") is the bordered description label, not the caption.
    lbl_vett.put("codregivadocdest", new MyLabel(pnl_vett.get("codregivadocdest"), 1, 40, "", null, Globs.LBL_BORD_1));
    pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"), new FlowLayout(FlowLayout.LEFT,2,2), null));
    lbl_vett.put("dtregivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 22, "Data registrazione IVA", 2, null)); 
    txt_vett.put("dtregivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 12, "date", null));
    lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 18, "Protocollo IVA iniziale", 4, null)); 
    txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));

    /*********************************************************
     * Filtri documento di origine
     *********************************************************/
    pnl_vett.put("datidocorig", new MyPanel(panel_dati_tab0, null, "Dati documento originario"));
    pnl_vett.get("datidocorig").setLayout(new BoxLayout(pnl_vett.get("datidocorig"), BoxLayout.PAGE_AXIS));

    // Filtro documento di origine
    pnl_vett.put("codedocorig", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("codedocorig", new MyLabel(pnl_vett.get("codedocorig"), 1, 19, "Codice documento", null, null)); 
    btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("codedocorig"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    ListParams lp = new ListParams("tabdoc");
    // The multi-select list of document types is joined with causmag, so its filter can use
    // columns of both tables.
    lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
    btn_vett.get("doccode_lis").setFilterQuery(conn,gl,lp,"tabdoc","doccode_lis");
    txt_vett.put("codedocorig", new MyTextField(pnl_vett.get("codedocorig"), 8, "W010", null));
    btn_vett.put("codedocorig",new MyButton(pnl_vett.get("codedocorig"), 0, 0, null, null, "Lista", 0));
    lbl_codedocorig_des = new MyLabel(pnl_vett.get("codedocorig"), 1, 40, "", null, Globs.LBL_BORD_1);

    // Filtri anagrafica
    pnl_vett.put("daticlifor", new MyPanel(pnl_vett.get("datidocorig"), null, null));
    pnl_vett.get("daticlifor").setLayout(new BoxLayout(pnl_vett.get("daticlifor"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("daticlifor"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // DESC_CLIFOR is concatenated into captions and panel titles across both tabs. Changing it
    // relabels all of them.
    lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 19, "Dal " + DESC_CLIFOR, null, null)); 
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("cliforiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("clifor");
    // The client/supplier multi-select is narrowed by appending to the existing WHERE, restricted
    // to Clifor.TYPE_CLI subjects.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
    btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
    txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N007", null));
    btn_vett.put("cliforiniz",new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
    // Unlike the other description labels, the subject description has no border (last argument
    // null).
    lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 60, "", null, null); 
    pnl_vett.put("cliforfine", new MyPanel(pnl_vett.get("daticlifor"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("cliforfine", new MyLabel(pnl_vett.get("cliforfine"), 1, 19, "Al " + DESC_CLIFOR, null, null)); 
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("cliforfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("cliforfine", new MyTextField(pnl_vett.get("cliforfine"), 10, "N007", null));
    btn_vett.put("cliforfine",new MyButton(pnl_vett.get("cliforfine"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_cliforfine_des = new MyLabel(pnl_vett.get("cliforfine"), 1, 60, "", null, null);
    // The clear button empties both range bounds at once. The same pattern is used for every
    // "_clr" button below.
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("cliforiniz"), txt_vett.get("cliforfine"), null, null, null, null);
    
    // Filtri documenti originali
    pnl_vett.put("docoriginiz", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdocoriginiz", new MyLabel(pnl_vett.get("dtdocoriginiz"), 1, 22, "Dalla data", null, null)); 
    txt_vett.put("dtdocoriginiz", new MyTextField(pnl_vett.get("dtdocoriginiz"), 12, "date", null));
    pnl_vett.put("numdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("numdocoriginiz", new MyLabel(pnl_vett.get("numdocoriginiz"), 1, 10, "numero", 4, null)); 
    // Origin document numbers allow a wider field than the starting number of the generated
    // document.
    txt_vett.put("numdocoriginiz", new MyTextField(pnl_vett.get("numdocoriginiz"), 9, "N010", null));
    pnl_vett.put("groupdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("groupdocoriginiz", new MyLabel(pnl_vett.get("groupdocoriginiz"), 1, 7, "Alfa", 4, null)); 
    txt_vett.put("groupdocoriginiz", new MyTextField(pnl_vett.get("groupdocoriginiz"), 15, "W025", null));
    // Each origin range row has its own button, keyed like its row panel, next to the date, number
    // and Alfa fields.
    btn_vett.put("docoriginiz",new MyButton(pnl_vett.get("docoriginiz"), 0, 0, null, null, "Dal documento", 10));
    pnl_vett.put("docorigfine", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("dtdocorigfine", new MyPanel(pnl_vett.get("docorigfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("dtdocorigfine", new MyLabel(pnl_vett.get("dtdocorigfine"), 1, 22, "Alla data", null, null)); 
    txt_vett.put("dtdocorigfine", new MyTextField(pnl_vett.get("dtdocorigfine"), 12, "date", null));
    pnl_vett.put("numdocorigfine", new MyPanel(pnl_vett.get("docorigfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("numdocorigfine", new MyLabel(pnl_vett.get("numdocorigfine"), 1, 10, "numero", 4, null)); 
    txt_vett.put("numdocorigfine", new MyTextField(pnl_vett.get("numdocorigfine"), 9, "N010", null));
    pnl_vett.put("groupdocorigfine", new MyPanel(pnl_vett.get("docorigfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("groupdocorigfine", new MyLabel(pnl_vett.get("groupdocorigfine"), 1, 7, "Alfa", 4, null)); 
    txt_vett.put("groupdocorigfine", new MyTextField(pnl_vett.get("groupdocorigfine"), 15, "W025", null));
    btn_vett.put("docorigfine",new MyButton(pnl_vett.get("docorigfine"), 0, 0, null, null, "Al documento", 10));

    // Filtri fatturazione elettronica
    pnl_vett.put("ftelsogg", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("ftelsogg", new MyLabel(pnl_vett.get("ftelsogg"), 1, 22, "Soggetti per Fattura Elettronica", 2, null));
    // Index 0 of FTELSOGG_ITEMS means no restriction. The other entries narrow subjects by
    // e-invoicing status.
    cmb_vett.put("ftelsogg", new MyComboBox(pnl_vett.get("ftelsogg"), 40, FTELSOGG_ITEMS, true));
    pnl_vett.get("ftelsogg").add(Box.createHorizontalStrut(15));
    lbl_vett.put("fattperiodo", new MyLabel(pnl_vett.get("ftelsogg"), 1, 0, "Filtro Periodo Soggetti", 2, null));
    // The period filter items come from GlobsBase.FATTPERIODO_ITEMS_2, shared with other programs.
    cmb_vett.put("fattperiodo", new MyComboBox(pnl_vett.get("ftelsogg"), 33, GlobsBase.FATTPERIODO_ITEMS_2, true));
    
    // Filtri ordini evasi/inevassi
    pnl_vett.put("ordevas", new MyPanel(pnl_vett.get("datidocorig"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("ordevas", new MyLabel(pnl_vett.get("ordevas"), 1, 22, "Ordini Evasi/Inevasi", 2, null));
    // ORDEVAS_ITEMS has two choices: all orders, or only the fully processed ones.
    cmb_vett.put("ordevas", new MyComboBox(pnl_vett.get("ordevas"), 35, ORDEVAS_ITEMS, true));

    /*************************************************************
     * Pannello di riepilogo prodotti
     *************************************************************/
    pnl_vett.put("prodaccumul", new MyPanel(panel_dati_tab0, null, "Riepilogo prodotti dei documenti"));
    pnl_vett.get("prodaccumul").setLayout(new BoxLayout(pnl_vett.get("prodaccumul"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("abiltipoaccumul", new MyPanel(pnl_vett.get("prodaccumul"), new FlowLayout(FlowLayout.LEFT,0,0), null));
    pnl_vett.put("abilaccumul", new MyPanel(pnl_vett.get("abiltipoaccumul"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // The grouping checkbox starts unchecked. The reference mode in "tipoaccumul" sits beside it
    // in the same row.
    chk_vett.put("abilaccumul", new MyCheckBox(pnl_vett.get("abilaccumul"), 1, 22, "Raggruppamento prodotti", false));
    pnl_vett.put("tipoaccumul",new MyPanel(pnl_vett.get("abiltipoaccumul"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("tipoaccumul", new MyLabel(pnl_vett.get("tipoaccumul"), 1, 0, "Stampa riferimenti documenti dei prodotti raggruppati", 4, null));
    // TIPOACCUMUL_ITEMS selects whether references of grouped products are merged, merged per
    // date, or kept separate.
    cmb_vett.put("tipoaccumul", new MyComboBox(pnl_vett.get("tipoaccumul"), 30, TIPOACCUMUL_ITEMS, true));

    /*************************************************************
     * Pannello parametri stampa
     *************************************************************/
    pnl_vett.put("paramstampa", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("paramstampa0", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // The three print checkboxes all default to unchecked, so by default references are printed,
    // comments kept and annotations left out.
    chk_vett.put("noprintrif", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Non stampare i riferimenti dei documenti di origine", false));
    pnl_vett.get("paramstampa0").add(Box.createHorizontalStrut(20));
    pnl_vett.put("esclcommen",new MyPanel(pnl_vett.get("paramstampa0"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("esclcommen", new MyCheckBox(pnl_vett.get("esclcommen"), 1, 0, "Escludi i commenti dei documenti di origine", false));
    pnl_vett.get("paramstampa0").add(Box.createHorizontalStrut(20));
    chk_vett.put("incnotedoc", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Includi le annotazioni dei documenti di origine", false));
    pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    pnl_vett.put("printorder_vert", new MyPanel(pnl_vett.get("paramstampa1"), null, null));
    pnl_vett.get("printorder_vert").setLayout(new BoxLayout(pnl_vett.get("printorder_vert"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("printorder_vert"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 22, "Ordinamento per", null, null));
    // ORDERBY_ITEMS is positional. The combo index is the sort option, so new entries must go at
    // the end or every index after them changes.
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
    String mex ="<html><strong><small><font color=red>Attenzione: con l'ordinamento selezionato non \u00e8 possibile "
               +"raggruppare i documenti per soggetto.</font></small></strong></html>";
    pnl_vett.put("printorder_mex", new MyPanel(pnl_vett.get("printorder_vert"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("printorder_mex", new MyLabel(pnl_vett.get("printorder_mex"), 1, 0, mex, null, null));
    // The warning about grouping by subject starts hidden. It sits in its own panel so showing it
    // doesn't shift the sort combo.
    pnl_vett.get("printorder_mex").setVisible(false);
    lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Tipo di Stampa", 4, null));
    // The print type items come from GlobsBase.TYPE_STAMPA_ITEMS, shared with other programs.
    cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa1"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
    
    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB1
     ***********************************************/
    panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    
    /***************************************************************
     * FILTRI AGGIUNTIVI
     ***************************************************************/
    pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
    pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    // Categoria 1
    pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    // Each pnl_filtriagg_n row uses LINE_AXIS, so its two filter boxes sit side by side. The rows
    // themselves stack vertically in "filtriagg".
    pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 1 " + DESC_CLIFOR));
    pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null)); 
    btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Category lookups read the catclifor table and group lookups read grpclifor. No ListParams is
    // passed, so the list uses that table's defaults.
    btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
    txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
    btn_vett.put("categ_1_iniz",new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null)); 
    btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
    btn_vett.put("categ_1_fine",new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);
    
    // Categoria 2
    pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 2 " + DESC_CLIFOR));
    pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null)); 
    btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
    txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
    btn_vett.put("categ_2_iniz",new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null)); 
    btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
    btn_vett.put("categ_2_fine",new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);
    
    // Gruppo 1
    pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 1 " + DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null)); 
    btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
    txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_1_iniz",new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null)); 
    btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
    btn_vett.put("gruppo_1_fine",new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);
    
    // Gruppo 2
    pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 2 " + DESC_CLIFOR));
    pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null)); 
    btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
    txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
    btn_vett.put("gruppo_2_iniz",new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null)); 
    btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
    btn_vett.put("gruppo_2_fine",new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);
    
    // Zone 1
    pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Zona " + DESC_CLIFOR));
    pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null)); 
    btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Zone and subzone both look up tabzone, and so does the destination zone filter further down.
    btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
    txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
    btn_vett.put("zona_1_iniz",new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null)); 
    btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
    btn_vett.put("zona_1_fine",new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);
    
    // Zone 2
    pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona " + DESC_CLIFOR));
    pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null)); 
    btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
    txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
    btn_vett.put("zona_2_iniz",new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null)); 
    btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
    btn_vett.put("zona_2_fine",new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);
    
    // Agente
    pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Agente"));
    pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null)); 
    btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
    txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
    btn_vett.put("agenteiniz",new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 0));    
    lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null)); 
    btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
    btn_vett.put("agentefine",new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 0));
    lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);
    
    // Banca d'appoggio
    pnl_vett.put("pnl_bancapp", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Banca d'appoggio"));
    pnl_vett.get("pnl_bancapp").setLayout(new BoxLayout(pnl_vett.get("pnl_bancapp"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("raggrbanca",new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    // The bank and destination checkboxes both default to false, meaning documents are not split
    // by bank or by destination.
    chk_vett.put("raggrbanca", new MyCheckBox(pnl_vett.get("raggrbanca"), 1, 0, "Documenti distinti per banca d'appoggio", false)); 
    pnl_vett.put("bancapp_iniz", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("bancapp_iniz", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 15, "Dalla banca", null, null)); 
    btn_vett.put("bancapp_lis", new MyButton(pnl_vett.get("bancapp_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // A ListParams with only the table name is passed for banks, instead of null as for categories
    // and groups.
    lp = new ListParams("bancheap");
    btn_vett.get("bancapp_lis").setFilterQuery(conn,gl,lp,"bancheap","bancapp_lis");
    txt_vett.put("bancapp_iniz", new MyTextField(pnl_vett.get("bancapp_iniz"), 10, "W010", null));
    btn_vett.put("bancapp_iniz",new MyButton(pnl_vett.get("bancapp_iniz"), 0, 0, null, null, "Lista", 0));    
    // Bank description labels are stored in lbl_vett under "_des" keys. Most other descriptions
    // are kept in dedicated fields.
    lbl_vett.put("bancapp_iniz_des", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
    pnl_vett.put("bancapp_fine", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("bancapp_fine", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 15, "Alla banca", null, null)); 
    btn_vett.put("bancapp_clr", new MyButton(pnl_vett.get("bancapp_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("bancapp_fine", new MyTextField(pnl_vett.get("bancapp_fine"), 10, "W010", null));
    btn_vett.put("bancapp_fine",new MyButton(pnl_vett.get("bancapp_fine"), 0, 0, null, null, "Lista", 0));
    lbl_vett.put("bancapp_fine_des", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
    btn_vett.get("bancapp_clr").setFilterClear(context, txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_fine"), null, null, null, null);
    
    // Pagamento
    pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Pagamento"));
    pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null)); 
    btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
    txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
    btn_vett.put("pagaminiz",new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 0));
    lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null)); 
    btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
    btn_vett.put("pagamfine",new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 0));
    lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);
    
    // Documento di pagamento
    pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Documento di pagamento"));
    pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, "Tipo pagamento", 2, null));
    // The payment-type combo is created with no items.
    cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
    pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
    // The payment document range has no multi-select or clear button, unlike the neighbouring
    // filters.
    txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
    btn_vett.put("docpaginiz",new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 0));
    lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
    txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
    btn_vett.put("docpagfine",new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 0));
    lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);
    
    // Destinazione
    pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Destinazione"));
    pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("raggrdest",new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("raggrdest", new MyCheckBox(pnl_vett.get("raggrdest"), 1, 0, "Documenti distinti per ogni destinazione", false)); 
    pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null)); 
    btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    lp = new ListParams("varind");
    // Here WHERE is assigned, not concatenated, so this filter replaces whatever ListParams set by
    // default. Only varind rows with varind_type = -1 are listed.
    lp.WHERE = " @AND varind_type = -1";
    btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
    txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
    btn_vett.put("destin_1_iniz",new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 0));    
    lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null)); 
    btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
    btn_vett.put("destin_1_fine",new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);
    
    // Zona destinazione
    pnl_vett.put("pnl_zonadest", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Zona destinazione"));
    pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("zonadest_iniz", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("zonadest_iniz", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 15, "Dalla zona", null, null)); 
    btn_vett.put("zonadest_lis", new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("zonadest_lis").setFilterQuery(conn,gl,null,"tabzone","zonadest_lis");
    txt_vett.put("zonadest_iniz", new MyTextField(pnl_vett.get("zonadest_iniz"), 10, "W010", null));
    btn_vett.put("zonadest_iniz",new MyButton(pnl_vett.get("zonadest_iniz"), 0, 0, null, null, "Lista", 0));
    lbl_zonadest_iniz_des = new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("zonadest_fine", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("zonadest_fine", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 15, "Alla zona", null, null)); 
    btn_vett.put("zonadest_clr", new MyButton(pnl_vett.get("zonadest_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("zonadest_fine", new MyTextField(pnl_vett.get("zonadest_fine"), 10, "W010", null));
    btn_vett.put("zonadest_fine",new MyButton(pnl_vett.get("zonadest_fine"), 0, 0, null, null, "Lista", 0));
    lbl_zonadest_fine_des = new MyLabel(pnl_vett.get("zonadest_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("zonadest_clr").setFilterClear(context, txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_fine"), null, null, null, null);
    
    // Vettore 1
    pnl_vett.put("pnl_filtriagg_7", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_7").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_7"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 1"));
    pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null)); 
    btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    // Carrier lookups use Globs.DB.CONN_DBGEN instead of this program's conn, so tabvett is read
    // from that connection.
    btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
    txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
    btn_vett.put("vettore_1_iniz",new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 0));    
    lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null)); 
    btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
    btn_vett.put("vettore_1_fine",new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 0));
    lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);
    
    // Vettore 2
    pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 2"));
    pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null)); 
    btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_2_lis");
    txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
    btn_vett.put("vettore_2_iniz",new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 0));    
    lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
    lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null)); 
    btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
    btn_vett.put("vettore_2_fine",new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 0));
    lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
    btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);
    
    // Listino
    pnl_vett.put("pnl_filtriagg_8", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    pnl_vett.get("pnl_filtriagg_8").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_8"), BoxLayout.LINE_AXIS));
    pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Imposta i prezzi unitari da listino"));
    pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("codlis", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    lbl_vett.put("codlis", new MyLabel(pnl_vett.get("codlis"), 1, 18, "Codice listino", null, null)); 
    // When "solozeroprez" is checked, the price list is meant to apply only to items without a
    // price, per the checkbox caption.
    txt_vett.put("codlis", new MyTextField(pnl_vett.get("codlis"), 10, "W010", null));
    btn_vett.put("codlis",new MyButton(pnl_vett.get("codlis"), 0, 0, null, null, "Lista", 0));
    lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 30, "", null, Globs.LBL_BORD_1); 
    pnl_vett.put("solozeroprez", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    chk_vett.put("solozeroprez", new MyCheckBox(pnl_vett.get("solozeroprez"), 1, 0, "Imposta solo per gli articoli senza prezzo", false)); 
    
    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB2
     ***********************************************/
    panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
    panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

    /**************************************************
     * Lista documenti di origine
     **************************************************/
    pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti (Doppio click per aprire un documento)"));
    pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
    // The function bar is a LINE_AXIS row of three panels: an empty left one for spacing, the
    // centre checkbox and the right-hand refresh button.
    MyPanel panel_funzlista = new MyPanel(pnl_vett.get("docoriglista"), new FlowLayout(FlowLayout.LEFT,2,2), null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
    // Pannello sinistro vuoto per la spaziatura
    new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT,2,2), null);
    MyPanel panel_tastiorig_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER,2,2), null);
    // "Seleziona Tutti" starts checked.
    chk_vett.put("alldocs", new MyCheckBox(panel_tastiorig_cx, 1, 25, "Seleziona Tutti", true));
    MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT,2,2), null);
    btn_vett.put("table_aggiorna",new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    // The refresh buttons are made non-focusable so clicking them leaves keyboard focus in the
    // table.
    btn_vett.get("table_aggiorna").setFocusable(false); 
    ListParams lp_table = new ListParams(null);
    // PRG_NAME and LISTNAME identify this list to MyTableInput, keyed by the program name and
    // "table_docorig".
    lp_table.PRG_NAME = progname;
    lp_table.LISTNAME = "table_docorig";
    // LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays of 8 entries each. Column i takes its
    // width, header and data field from index i, so all three must change together.
    lp_table.LARGCOLS = new Integer[] {90, 90, 90, 90, 300, 100, 200, 350};  
    lp_table.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Tipo Spedizione", "Vettore 1"};
    // The data columns name fields from tesdoc, clifor, tabsped and tabvett. The query that fills
    // the table must return them under these names.
    lp_table.DATA_COLS = new String[] {"tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc", "tesdoc_impdoc",
                                                "tabsped_descript","tabvett_descript"};
    // The table model is built on the table after the table exists. Both are kept in fields for
    // later refreshes.
    table = new MyTableInput(gl,gc,lp_table);
    table_model = new MyTableModel(table);
    // With AUTO_RESIZE_SUBSEQUENT_COLUMNS, widening one column takes the space from the columns to
    // its right.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    // Multiple-interval selection lets non-adjacent documents be selected together.
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane panel_scroll_table = new JScrollPane(table);
    // The preferred size is 1250x300. The widths in LARGCOLS add up to 1300, so at this size the
    // columns are scaled to fit.
    panel_scroll_table.setPreferredSize(new Dimension(1250, 300));
    pnl_vett.get("docoriglista").add(panel_scroll_table);
    MyPanel panel_infolista = new MyPanel(pnl_vett.get("docoriglista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
    // The caption starts as "Totale records: " with no count.
    lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);

    /***********************************************
     * PANNELLO DI PAGINA DATI-TAB3
     ***********************************************/
    panel_tab3.add(Box.createRigidArea(new Dimension(0,20)));
    MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
    panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
    
    /**************************************************
     * Lista documenti esclusi
     **************************************************/
    pnl_vett.put("docescllista", new MyPanel(panel_dati_tab3, null, "Lista documenti esclusi (Doppio click per aprire un documento)"));
    pnl_vett.get("docescllista").setLayout(new BoxLayout(pnl_vett.get("docescllista"), BoxLayout.PAGE_AXIS));
    MyPanel panel_funztabescl = new MyPanel(pnl_vett.get("docescllista"), new FlowLayout(FlowLayout.LEFT,2,2), null);
    panel_funztabescl.setLayout(new BoxLayout(panel_funztabescl, BoxLayout.LINE_AXIS));
    // Pannello sinistro vuoto per la spaziatura
    new MyPanel(panel_funztabescl, new FlowLayout(FlowLayout.LEFT,2,5), null);
    MyPanel panel_tasti_tabescl_cx = new MyPanel(panel_funztabescl, new FlowLayout(FlowLayout.CENTER,2,5), null);
    btn_vett.put("tabescl_ripristino",new MyButton(panel_tasti_tabescl_cx, 1, 18, 
            "ok.png", "Ripristina Documenti", "Ripristina i documenti selezionati.", 0));
    // Non-focusable, like the refresh buttons.
    btn_vett.get("tabescl_ripristino").setFocusable(false); 
    MyPanel panel_tasti_tabescl_dx = new MyPanel(panel_funztabescl, new FlowLayout(FlowLayout.RIGHT,2,5), null);
    btn_vett.put("tabescl_aggiorna",new MyButton(panel_tasti_tabescl_dx, 1, 15, "sync.png", 
            "Aggiorna", "Aggiorna gli elementi della lista.", 0));
    btn_vett.get("tabescl_aggiorna").setFocusable(false); 
    ListParams lp_table2 = new ListParams(null);
    lp_table2.PRG_NAME = progname;
    // The excluded-documents table uses the same LISTNAME and the same column set as the main
    // list, so both show documents the same way.
    lp_table2.LISTNAME = "table_docorig";
    lp_table2.LARGCOLS = new Integer[] {90, 90, 90, 90, 300, 100, 200, 350};  
    lp_table2.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Tipo Spedizione", "Vettore 1"};
    lp_table2.DATA_COLS = new String[] {"tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc", "tesdoc_impdoc",
                                                "tabsped_descript","tabvett_descript"};
    tabescl = new MyTableInput(gl,gc,lp_table2);
    // The excluded list has its own model class, MyTableEsclModel. Its "Ripristina" button acts on
    // the rows selected here.
    tabescl_model = new MyTableEsclModel(tabescl);
    tabescl.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    tabescl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane panel_scroll_tabescl = new JScrollPane(tabescl);
    panel_scroll_tabescl.setPreferredSize(new Dimension(1250, 300));
    pnl_vett.get("docescllista").add(panel_scroll_tabescl);
    MyPanel panel_infotabescl = new MyPanel(pnl_vett.get("docescllista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
    lbl_tabescl_count = new MyLabel(panel_infotabescl, 1, 0, "Totale records: ", null, null);
    
  } /* Fine initialize */

  /**
   * Closes the program window and releases the connection, but only while the exit button is
   * enabled.
   */
  @Override
  public void finalize() {
    
    // When the toolbar exit button is disabled the method returns at once: the window stays open
    // and neither the toolbar nor the connection is released.
    if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
    
    // Logs the exit of the running application, identified by gl.applic.
    System.out.println("Uscita " + gl.applic);

    // Dispose finestra
    if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog)context.getTopLevelAncestor()).dispose();
    else Main.tabprog.remove(context);

    // The toolbar is finalized while baseform is still set; it is nulled only at the end of this
    // method.
    baseform.getToolBar().finalize();

    // Rilascio la connessione
    Globs.DB.disconnetti(conn,false);

    // Azzero opportunamente i riferimenti
    context = null;
    // After this the instance can't be reused without calling initialize again, since every panel
    // hangs off baseform.
    baseform = null;

  } /* Fine finalize */

	
	/******************************************************************************************************************************/
	/**
	 * Recupera i dati ed esegue la stampa dei documenti aghi
	 * */
	class MyTaskAghi extends SwingWorker<Object, Object> {

		private StampaAghi sa = null;

		/* Costruttore */
		public MyTaskAghi() {
			super();
		}

		@Override
		protected String doInBackground() {
			try {
				// A null or empty list returns RET_NODATA and skips the StampaAghi setup entirely.
				if (vett_tesdoc_print != null && vett_tesdoc_print.size() != 0) {
					
					/* Imposto i messaggi */
					setMessage(0, "Stampa in corso...");
					
					//riordino il vettore in base a data e numero
					Collections.sort(vett_tesdoc_print, new Comparator<MyHashMap>() {
						@Override
						public int compare(MyHashMap o1, MyHashMap o2) {
							int c = o1.getString("tesdoc_date").compareTo(o2.getString("tesdoc_date"));
							if (c == 0) c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
							return c;
						}
					});

					sa = new StampaAghi(context,conn,gl);
					boolean print = sa.print(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, st, 
							vett_tesdoc_print, baseform.progress);
					
					if(! print ) return  Globs.RET_ERROR;
					
				}else {
					return Globs.RET_NODATA;
				}
				
			} catch (Exception e) {
				// An exception is reported here and the method still falls through to RET_OK, so
				// done() may open the print popup after a failure.
				Globs.gest_errore(context, e, true, true);
			}

			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			
			/* Chiudo la progress bar */
			setMessage(2, null);
			
			try {
				// The cast holds because doInBackground always returns one of the Globs.RET_*
				// strings; RET_ERROR and RET_NODATA skip the print popup silently.
				String ret = (String) get();
				if(ret.equalsIgnoreCase(Globs.RET_OK)){
					/* richiamo il popup della stampa */
					boolean valoresel = Popup_Stampa.showDialog(gl.applic, "Stampa", null, sa.getCommands(), null, null, export.numcopies);
					if(valoresel) {
						try {
							// NoClassDefFoundError is swallowed so printing still completes when
							// the GlobsMac classes are not on the classpath.
							GlobsMac.stampaCertificato(conn, context, gl, sa.getVettcapi(), null, true);
						} catch (NoClassDefFoundError e) {
							
						}
					} else {
						Globs.mexbox(context, "Attenzione", "Stampa annullata!", JOptionPane.WARNING_MESSAGE);
					}
				}

			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (CancellationException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return;
			} finally{
				/* Annullo i documenti */
				annulla_documenti();
				// Only threads already blocked in acquire() get a permit; if no one is waiting,
				// none is added, so the zero-permit semaphore never lets a later acquire() pass
				// without a new release.
				if(semaphore.hasQueuedThreads()){
					semaphore.release();
				}
			}
		}

		
		public void setMessage(int mode, String message) {
			// Mode 0 writes to progress line 1, mode 1 to line 2, mode 2 closes the bar; any other
			// mode is ignored.
			switch(mode) {
				case 0:
					baseform.progress.setmex(1, message);
					break;
				case 1:
					baseform.progress.setmex(2, message);
					break;
				case 2:
					/* chiudo la progress bar/banner*/
					baseform.progress.finish();
					break;
			}
		}
	}

	/**
	 * Background task for printing. It keeps its own gestmag and gesteff, plus the values that are
	 * substituted for print parameters.
	 */
	// Gestione Stampa/Esportazione
	/******************************************************************************************************************************/
	/**
	 * Task di stampa dei documenti
	 * */
	class MyTaskPrint extends SwingWorker<Object, Object> {

		private String query = Globs.DEF_STRING;
		private String ret = Globs.RET_OK;
		/**
		 * This field shadows the outer class's gestmag. Every this.gestmag below refers to the task's
		 * own instance, which must be assigned before setta_dati runs.
		 */
		private Gest_Mag gestmag = null;
		/**
		 * Source of the due-date and amount slots. vett_effett index 0 is slot 1, and up to 12 slots
		 * are read.
		 */
		private Gest_Eff gesteff = null;
		// vettori hashmap contenenti i valori da sostituire sui parametri di stampa
		private MyHashMap FF_VALUES = new MyHashMap(); // valori dei campi contenuti nel formfield
		/**
		 * Every text field starts at Globs.DEF_STRING. A parameter whose field was never assigned
		 * prints that default rather than failing.
		 */
		private String VARIND_IDEM = Globs.DEF_STRING;
		private String VARIND_RAGSOC = Globs.DEF_STRING;
		private String VARIND_RAGIND = Globs.DEF_STRING;
		private String VARIND_RAGNUM = Globs.DEF_STRING;
		private String VARIND_RAGCAP = Globs.DEF_STRING;
		private String VARIND_RAGCOM = Globs.DEF_STRING;
		private String VARIND_RAGPRV = Globs.DEF_STRING;
		private String VARIND_TELEFONO_1 = Globs.DEF_STRING;
		private String VARIND_TELEFONO_2 = Globs.DEF_STRING;
		private String VARIND_TELEFONO_3 = Globs.DEF_STRING;
		private String VARIND_TELEFONO_4 = Globs.DEF_STRING;
		private String VARIND_FAX_1 = Globs.DEF_STRING;
		private String VARIND_FAX_2 = Globs.DEF_STRING;
		private String VARIND_EMAIL = Globs.DEF_STRING;
		private String MOVMAG_IMPORTO = Globs.DEF_STRING;
		private String MOVMAG_PREZZO = Globs.DEF_STRING;
		private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
		private String BANCAPP_IBAN = Globs.DEF_STRING;
		private String BANCAPP_BIC = Globs.DEF_STRING;
		// copia valori da movimento magazzino contabilizzato
		private MyHashMap CC_VALUES = new MyHashMap();
		// valori per i movimenti macellazioni ingrasso
		private String MACELL_LOTMACDESC = Globs.DEF_STRING;
		private ArrayList<MyHashMap> vettcapi = null;
		private MyHashMap felparams = null;
		
		private MyHashMap ftelalleg = null;

		/* Costruttore */
		public MyTaskPrint(MyHashMap ftelalleg) {
			super();
			this.ftelalleg = ftelalleg;
		}

		@Override
		protected String doInBackground() {
			try {
				if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
					return Globs.RET_NODATA;

				felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
				ArrayList<String> fixcols = new ArrayList<String>();
				fixcols.add("*");
				setMessage(1, "Esecuzione query...");
				
				String coordi_code = baseform.getToolBar().coordi_code;
				String coordi_progr = baseform.getToolBar().coordi_progr;

				/* riordinamento secondo data e numero */
				Collections.sort(vett_tesdoc_print, new Comparator<MyHashMap>() {
					@Override
					public int compare(MyHashMap o1, MyHashMap o2) {
						int c = 0;
						c = o1.getString("tesdoc_date").compareTo(o2.getString("tesdoc_date"));
						if (c == 0)
							c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
						return c;
					}
				});

				// With ftelalleg set only one matching document is printed, as the PDF attached to
				// an electronic invoice, so the progress bar is started hidden instead of counting
				// every document.
				if (ftelalleg != null) 
					// passo intermedio nascosto
					baseform.progress.init(0, 0, 0, true);
				else
					// visualizzo progress
					baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);

				for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {

					// Without ftelalleg every document is printed; with it only the row equal to
					// ftelalleg, all others are skipped.
					if (ftelalleg == null || vett_tesdoc_print.get(idxrow).equals(ftelalleg)) {
						if (ftelalleg != null) {
							// fattura elettronica indiretta: stampa singola non visualizzo tutto lo stato d'avanzamento
							setMessage(2, "Attendere...");
							setMessage(1, "Generazione PDF per allegato fattura elettronica...");
							if (ftelalleg.containsKey("coordi_code")) {
								coordi_code = ftelalleg.getString("coordi_code");
								coordi_progr = ftelalleg.getString("coordi_progr");
							}
						} else {
							baseform.progress.setval(idxrow + 1);
							// Percentage uses the 1-based position, e.g. the 3rd of 8 documents
							// shows 3*100/8 = 37 %.
							setMessage(2, ((idxrow + 1) * 100) / vett_tesdoc_print.size() + " %");
							setMessage(1, "Elaborazione documento " + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") +
								" numero " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")
								+ " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + "...");
						}

						// Layout code and progressive come from the per-type table numdocs; the
						// customer/supplier's own layout overrides the code, and the allegato
						// values override both, in that order.
						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							// Subject type 2 has no Clifor record, so the personal layout lookup
							// is skipped for it.
							if (!vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg").equals(2)) {
								ResultSet tmpclifor = Clifor.findrecord(conn,
									vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
									vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
								if (tmpclifor != null) {
									if (!tmpclifor.getString("clifor_coordipers").isEmpty()
										&& !tmpclifor.getString("clifor_coordipers").equalsIgnoreCase(coordi_code)) {
										coordi_code = tmpclifor.getString("clifor_coordipers");
										tmpclifor.close();
									}
								}
							}
							/* modulo allegato */
							if (ftelalleg != null && ftelalleg.containsKey("coordi_code")) {
								coordi_code = ftelalleg.getString("coordi_code");
								coordi_progr = ftelalleg.getString("coordi_progr");
							}
							export.settaGenerali(coordi_code, coordi_progr, export.PRINTYPE);
							export.setImages();
						}

						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestmag = new Gest_Mag(conn, context, gl,
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						// Each condition starts with the @AND marker; the first is turned into
						// WHERE and the rest into AND, so the clause is valid whatever the number
						// of keys.
						WHERE = " @AND " + "tesdoc_code" + " = '"
							+ vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + "'"
							+ " @AND " + "tesdoc_date" + " = '"
							+ vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date") + "'"
							+ " @AND " + "tesdoc_num" + " = "
							+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")
							+ " @AND " + "tesdoc_group" + " = '"
							+ vett_tesdoc_print.get(idxrow).getString("tesdoc_group") + "'"
							+ " @AND " + "tesdoc_typesogg" + " = "
							+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg")
							+ " @AND " + "tesdoc_cliforcode" + " = "
							+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");

						String orderby = "movmag_riga";
						query = Coordi.getQuery(conn, coordi_code, coordi_progr,
							export.coordi_gg.getString("coordi_tablegen"), fixcols, 
							null, WHERE, null, orderby, false);

						// Listeners from earlier documents are removed first, otherwise each loop
						// pass would stack another handler and one click would ask for
						// confirmation several times.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {

								if (!baseform.progress.isCancel()) {
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione",
										"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg == JOptionPane.YES_OPTION) {
										// The handler detaches itself once confirmed, so a second
										// click cannot cancel the statement again; the cancel flag
										// is what stops the loop at the next check.
										baseform.progress.btn_annulla.removeActionListener(this);
										baseform.progress.setCancel(true);
										try {
											st.cancel();
											ret = Globs.RET_CANCEL;
										} catch (SQLException e1) {
											Globs.gest_errore(null, e1, true, false);
										}
									}
								}

							}
						});		
						
						// The query runs on its own thread so the cancel button can call
						// st.cancel() on the same Statement while it blocks; join() then waits for
						// it, so rs_dati is set or left as it was before the checks below.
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
						
						/* attendo prima di procedere */
						t.join();

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						if (export.rs_dati == null)
							return Globs.RET_NODATA;

						// An empty result for any document ends the whole run with RET_NODATA, so
						// later documents are not printed either.
						if (!export.rs_dati.first())
							return Globs.RET_NODATA;

						// Layout sections by type: 1 fixed fields, 2 line header, 3 line body, 4
						// after the last line, 5 document footer.
						ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);
						// Lines are read through temp_conn, while the other lookups use conn.
						ResultSet tmp_movmag = Movmag.findrecord(temp_conn, 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), 
							vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), 
							null);
						// Totals are computed from the lines before discounts and charges are
						// applied, because those steps work on the totals already held by gestmag.
						gestmag.add_movmag_RS(tmp_movmag, true, true, false, 
							null, null, null, null, null, null, null, false);
						gestmag.calcola_piede_doc();
						// tesdoc_scpiedegen 0 and 1 select the two footer discount methods; any
						// other value applies no footer discount.
						if(export.rs_dati.getInt("tesdoc_scpiedegen") == 0)
							gestmag.calcola_piede_scontoimpo(0, export.rs_dati.getDouble("tesdoc_scpiedeperc"));
						else if(export.rs_dati.getInt("tesdoc_scpiedegen") == 1)
							gestmag.calcola_piede_scontoperc(0, export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
						if (gestmag.vett_aliqiva != null) {
							MyHashMap spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
							spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
							spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
							spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
							spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
							spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));
							gestmag.calcola_piede_spese(spese);
						}

						// When no stored effects exist for the document, they are rebuilt from the
						// payment code using taxable and VAT totals.
						ResultSet tmp_effett = Effett.findrecord(conn, 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), 
							vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), 
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
						if (tmp_effett != null)
							gesteff.add_effett_RS(tmp_effett, true, null);
						else
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), 
								gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());

						// Fixed-field values are reset for each document so nothing is carried
						// over from the previous one.
						FF_VALUES.clear();
						setta_var();
						if (coordi_ff != null) setta_dati(coordi_ff);
						// The first document writes the fixed parts of the opening page; each
						// later one starts a new page so documents never share a page.
						if (idxrow == 0) {
							export.npagina_docs = 1;
							export.scrivi_fissi();
						} else {
							export.npagina_docs = 0;
							export.add_page(true);
						}
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								if (export.rs_dati.isFirst()) {
									if (export.expcolcsv) {
										// The separator is written between columns only.
										for (int x = 1; x <= rsmd.getColumnCount(); x++) {
											if (rsmd.getColumnName(x) != null)
												export.linetext.write(rsmd.getColumnName(x));
											if (x != rsmd.getColumnCount())
												export.linetext.write(export.sepcarcsv);
										}
										export.linetext.newLine();
										export.linetext.flush();
									}
								}
								for (int x = 1; x <= rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount())
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// In text and HTML export the header row is written once, on the
								// first record of the result.
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x = 1; x <= rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x = 1; x <= rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								// inserisco valori movmag
								if(!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) 
										&& !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								} else {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								// A line with a 100% first discount or flagged as gift prints a
								// label in place of the amount.
								if(export.rs_dati.getDouble("movmag_sconto_1") == 100) 
									MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								else if(export.rs_dati.getBoolean("movmag_omaggio"))
									MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								
								// descrizione libera anche per i vari tag
								CC_VALUES.clear();
								CC_VALUES.put("CC_DESCTAGCOL", export.rs_dati.getString("movmag_descpro"));
								
								// Size and colour are appended to the description only when the
								// company configuration enables them and the field is not empty.
								if ((!export.rs_dati.getString("movmag_tabtaglia").isEmpty() 
										|| !export.rs_dati.getString("movmag_tabcolore").isEmpty())
										&& Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
									if(Globs.AZICONF.getBoolean("aziconf_addtagdescprod") 
											&& !export.rs_dati.getString("movmag_tabtaglia").isEmpty())
										CC_VALUES.put("CC_DESCTAGCOL", 
											CC_VALUES.getString("CC_DESCTAGCOL").concat(" Tag. ".concat(export.rs_dati.getString("movmag_tabtaglia"))));
									if(Globs.AZICONF.getBoolean("aziconf_addcoldescprod") 
											&& !export.rs_dati.getString("movmag_tabcolore").isEmpty())
										CC_VALUES.put("CC_DESCTAGCOL", 
											CC_VALUES.getString("CC_DESCTAGCOL").concat(" Col. ".concat(export.rs_dati.getString("movmag_tabcolore"))));
								}
								
								// The expiry barcode value is filled only when the customer's
								// UCC128 table starts with SCAD and the line has a valid expiry
								// date; otherwise it is reset so a previous line's value is not
								// reused.
								if (export.rs_dati.getString("clifor_tabucc128") != null 
									&& export.rs_dati.getString("clifor_tabucc128").startsWith("SCAD")
									&& !Globs.checkNullEmptyDate(export.rs_dati.getString("movmag_dtscadenza")))
									CC_VALUES.put("PIANETA_SCADBC", export.rs_dati.getString("movmag_dtscadenza"));
								else
									CC_VALUES.put("PIANETA_SCADBC", Globs.DEF_STRING); 
								MACELL_LOTMACDESC = Globs.DEF_STRING;
								if (!export.rs_dati.getString("movmag_numlotto").isEmpty()) {
									MACELL_LOTMACDESC = "Lotto: " 
										+ export.rs_dati.getString("movmag_numlotto");
									// For slaughter documents each lot is looked up once per line;
									// a certificate row is collected only when the species has a
									// certificate layout and certificate printing is enabled for
									// its category.
									if(gestmag.pardoc.getBoolean("pardoc_flagmacell")) {
										if(vettcapi == null)
											vettcapi = new ArrayList<MyHashMap>();
										try {
											ResultSet anacap = GlobsMac.findAnacapDocPrint(conn, context, gl,
												export.rs_dati.getString("movmag_date"),
												export.rs_dati.getString("movmag_numlotto"));
											if (anacap != null) {
												if(!anacap.getString("macspecie_layoutcert").isEmpty() 
														&& anacap.getBoolean("maccatspe_certprint")) {
													MyHashMap rowcapo = new MyHashMap();
													rowcapo.putRowRS(anacap, true);
													rowcapo.put("tesdoc_code", export.rs_dati.getString("tesdoc_code"));
													rowcapo.put("tesdoc_date", export.rs_dati.getString("tesdoc_date"));
													rowcapo.put("tesdoc_num", export.rs_dati.getInt("tesdoc_num"));
													rowcapo.put("tesdoc_group", export.rs_dati.getString("tesdoc_group"));
													rowcapo.put("tesdoc_typesogg", export.rs_dati.getInt("tesdoc_typesogg"));
													rowcapo.put("tesdoc_cliforcode", export.rs_dati.getInt("tesdoc_cliforcode"));
													rowcapo.put("movmag_descpro", export.rs_dati.getString("movmag_descpro"));
													// For subjects other than type 2 the addressee is
													// the customer/supplier, replaced by the
													// destination, or free description, or fiscal
													// domicile, in that priority.
													if(export.rs_dati.getInt("tesdoc_typesogg") != 2) {
														rowcapo.put("soggetto_ragsoc", export.rs_dati.getString("clifor_ragsoc"));
														rowcapo.put("soggetto_ragind", export.rs_dati.getString("clifor_ragind"));
														rowcapo.put("soggetto_ragnum", export.rs_dati.getString("clifor_ragnum"));
														rowcapo.put("soggetto_ragcap", export.rs_dati.getString("clifor_ragcap"));
														rowcapo.put("soggetto_ragcom", export.rs_dati.getString("clifor_ragcom"));
														rowcapo.put("soggetto_ragprv", export.rs_dati.getString("clifor_ragprv"));
														if(!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
															int varind_type = 0; 
															if(export.rs_dati.getInt("tesdoc_typesogg") == 1)
																varind_type = 1;
															ResultSet destin = Varind.findrecord(conn, 
																varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), 
																export.rs_dati.getString("tesdoc_coddes_1"));
															if(destin != null) {
																rowcapo.put("soggetto_ragsoc", destin.getString("varind_ragsoc"));
																rowcapo.put("soggetto_ragind", destin.getString("varind_ragind"));
																rowcapo.put("soggetto_ragnum", destin.getString("varind_ragnum"));
																rowcapo.put("soggetto_ragcap", destin.getString("varind_ragcap"));
																rowcapo.put("soggetto_ragcom", destin.getString("varind_ragcom"));
																rowcapo.put("soggetto_ragprv", destin.getString("varind_ragprv"));
																destin.close();
															}
														} else if(!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
															// descrizione
															rowcapo.put("soggetto_ragsoc", export.rs_dati.getString("tesdoc_descdes_1"));
														} else if(!export.rs_dati.getString("clifor_domfis").isEmpty()) {
															ResultSet tabdoc = Tabdoc.findrecord(conn, 
																export.rs_dati.getString("tesdoc_code"));
															// The fiscal domicile is used only for document
															// types 4, 7 and 8; varind type 2 or 3 is chosen by
															// subject type, just as 0 or 1 for destinations.
															if(tabdoc != null 
																	&& (tabdoc.getInt("tabdoc_typedoc") == 4
																	|| tabdoc.getInt("tabdoc_typedoc") == 7
																	|| tabdoc.getInt("tabdoc_typedoc") == 8)) {
																tabdoc.close();
																int varind_type = 2;
																if(export.rs_dati.getInt("tesdoc_typesogg") == 1)
																	varind_type = 3;
																ResultSet domfis = Varind.findrecord(conn, 
																	varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), 
																	export.rs_dati.getString("clifor_domfis"));
																if(domfis != null) {
																	rowcapo.put("soggetto_ragsoc", domfis.getString("varind_ragsoc"));
																	rowcapo.put("soggetto_ragind", domfis.getString("varind_ragind"));
																	rowcapo.put("soggetto_ragnum", domfis.getString("varind_ragnum"));
																	rowcapo.put("soggetto_ragcap", domfis.getString("varind_ragcap"));
																	rowcapo.put("soggetto_ragcom", domfis.getString("varind_ragcom"));
																	rowcapo.put("soggetto_ragprv", domfis.getString("varind_ragprv"));
																	domfis.close();
																}
															}
														}
													}
													vettcapi.add(rowcapo);
												}
												if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
													if(!anacap.getString("anacap_codcapo").isEmpty())
														MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Codice capo: " + anacap.getString("anacap_codcapo"));
												} else if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_SUI)) {
													// A missing country description is printed as N.D.
													// so the lot text always has all three parts.
													String naznasc = anacap.getString("naznasc.paesi_descript");
													if(naznasc == null)
														naznasc = "N.D.";
													String nazingr = anacap.getString("nazingr.paesi_descript");
													if(nazingr == null)
														nazingr = "N.D.";
													String nazmac = anacap.getString("nazmac.paesi_descript");
													if(nazmac == null)
														nazmac = "N.D.";
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Nato in: " + naznasc);
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Allevato in: " + nazingr);
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Macellato in: " + nazmac);
												} else if(anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_OVI)
														&& anacap.getString("anacap_catspec").equalsIgnoreCase("OVI1")) {
													String nazingr = anacap.getString("nazingr.paesi_descript");
													if(nazingr == null)
														nazingr = "N.D.";
													String nazmac = anacap.getString("nazmac.paesi_descript");
													if(nazmac == null)
														nazmac = "N.D.";
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Allevato in: " + nazingr);
													MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Macellato in: " + nazmac);
												}
												anacap.close();
											}
										} catch (NoClassDefFoundError e) {}
									}									
									// Expiry is added to the lot text only when no animal origin
									// data was added.
									if(!Globs.checkNullEmptyDate(export.rs_dati.getString("movmag_dtscadenza")) 
											&& !MACELL_LOTMACDESC.contains("Codice capo:")
											&& !MACELL_LOTMACDESC.contains("Allevato in:")
											&& !MACELL_LOTMACDESC.contains("Macellato in:"))
											MACELL_LOTMACDESC = MACELL_LOTMACDESC.concat(" - Scadenza: "
												+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_dtscadenza")));
								}
								
								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								// The section printed after the lines is written once, on the last
								// record, before the cursor moves past it.
								if (export.rs_dati.isLast() && coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
							}
							export.rs_dati.next();
						}
						if (coordi_cf != null) {
							export.rs_dati.last();
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						// lastpage is set just around the final fixed write so that closing page
						// differs from the earlier ones.
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_ERROR;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_ERROR;
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}
			// ret is RET_OK unless the cancel handler changed it to RET_CANCEL.
			return ret;
		}

		@Override
		protected void done() {
			// For the hidden allegato step the progress window is not closed here.
			if (ftelalleg == null)
				setMessage(3, null);
			try {
				// annulla_documenti runs before get(), so it happens even when the task failed or
				// was cancelled.
				annulla_documenti();
				String ret = (String) get();
				export.end_doc(ret);
				if (ret.equalsIgnoreCase(Globs.RET_OK)) {
					try {
						// Animal certificates are printed only after a normal run and not for the
						// allegato step.
						if (ftelalleg == null) // passo intermedio nascosto
							GlobsMac.stampaCertificato(conn, context, gl, vettcapi, null, true);
					} catch (NoClassDefFoundError e) {
					}
				}
				// ricarico instanza
				gesteff = new Gest_Eff(conn, context, gl.applic);
				// Fresh instances are created so later operations start without the printed
				// document's totals and effects.
				gestmag = new Gest_Mag(conn, context, gl, txt_vett.get("codedocdest").getText());

			} catch (ExecutionException e) {
				export.end_doc(Globs.RET_ERROR);
				Globs.gest_errore(context, e, true, false);
			} catch (CancellationException e) {
				export.end_doc(Globs.RET_CANCEL);
				Globs.gest_errore(context, e, true, false);
			} catch (InterruptedException e) {
				export.end_doc(Globs.RET_CANCEL);
				Globs.gest_errore(context, e, true, false);
			} finally {
				// sblocco chi attende la fine della stampa
				if (semaphore.hasQueuedThreads())
					semaphore.release(); 
			}
		}

		/**
		 * Modes 0 to 2 set the three message rows of the progress window, 3 closes it; other
		 * values do nothing.
		 */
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
				default:
					break;
			}
		}

	
	// setta i dati di testata nel vettore di stampa
	public void setta_dati(ResultSet rs_coordi) {
		// Fills export.vettdf and export.vettdc from the coordinate rows. Only rows with
		// coordi_object 1 or 2 are used. Rows with object 2 get a value computed here. Rows with
		// object 1 take the column of the same name from export.rs_dati. The caller must already
		// have export.rs_dati on the wanted record, and gestmag and gesteff must already hold
		// their lists.
		try {
			String param = "";
			String valore = "";
			// The cursor is rewound so every call walks all coordinate rows from the start. This
			// needs a scrollable result set, because first() is not allowed on a forward-only one.
			rs_coordi.first();
			while (! rs_coordi.isAfterLast()) {
				// Reset for every row, so a parameter that matches no branch is stored as an empty
				// string instead of keeping the previous row's value.
				valore = "";
			    // Only object values 1 and 2 are handled. Others are ignored and nothing is stored
			    // for them.
			    if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2)) {  // utilizza solo i parametri di testata
			    	param = rs_coordi.getString("coordi_param");
		   		    
		   		   // Object 2 parameters are computed from local fields, the two maps, gestmag,
		   		   // gesteff or the current export.rs_dati row.
		   		   if (rs_coordi.getInt("coordi_object") == 2) {  
			   		// sotituzioni di valori sui parametri del vettore di stampa corpo
				   	        if (param.equalsIgnoreCase("DATAINIZ")) {
				   	        	// DATAINIZ and DATAFINE are always printed blank here, whatever
				   	        	// the data holds.
				   	        	valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("DATAFINE")) {
			   	        		valore = "";
				   	        }
				   	        else if (FF_VALUES.containsKey(param)) {   // ricerca nella hashmap FF_VALUES
								valore = FF_VALUES.getString(param);
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_TYPE")) {
	   	                	    // Takes the current selection of the varind_type combo, or nothing
	   	                	    // where the form has no such combo. The value shown is whatever is
	   	                	    // selected when the task runs, not a stored one.
	   	                	    valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_IDEM")) {
	   	                	    valore = VARIND_IDEM;
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_RAGSOC")) {
	   	                	    valore = VARIND_RAGSOC;
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_RAGIND")) {
	   	                	    valore = VARIND_RAGIND;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGNUM")) {
	   	                	    valore = VARIND_RAGNUM;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGCAP")) {
	   	                	    valore = VARIND_RAGCAP;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGCOM")) {
	   	                	    valore = VARIND_RAGCOM;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGPRV")) {
	   	                	    valore = VARIND_RAGPRV;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) {
	   	                	    valore = VARIND_TELEFONO_1;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) {
	   	                	    valore = VARIND_TELEFONO_2;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) {
	   	                	    valore = VARIND_TELEFONO_3;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) {
	   	                	    valore = VARIND_TELEFONO_4;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_FAX_1")) {
	   	                	    valore = VARIND_FAX_1;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_FAX_2")) {
	   	                	    valore = VARIND_FAX_2;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_EMAIL")) {
	   	                	    valore = VARIND_EMAIL;
				   	        }
				   	        else if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) { 
				   	        	// Total of the accrued commissions from gestmag, computed at print
				   	        	// time with argument 0.
				   	        	valore = gestmag.calcola_provvig_maturate(0).toString();  // totale provvigioni maturate
				   	        }
				   	        else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
				   	        	// Taxable amount without gifts, rounded to Main.gv.decconto
				   	        	// decimals. For example, impdoc 122.00, impiva 22.00 and totomaggi
				   	        	// 10.00 give 90.00.
				   	        	valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") -
				   	        			                       					  export.rs_dati.getDouble("tesdoc_impiva") - 
				   	        			                       					  export.rs_dati.getDouble("tesdoc_totomaggi")), Main.gv.decconto));
				   	        }
				   	        else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
				   	        	// Same as TESDOC_IMPIMP but without subtracting gifts. With impdoc
				   	        	// 122.00 and impiva 22.00 it gives 100.00.
				   	        	valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") -
				   	        			                       					  export.rs_dati.getDouble("tesdoc_impiva")), Main.gv.decconto));
				   	        }
				   	        else if (param.equalsIgnoreCase("SALDO_CONTAB")) {
				   	        	// Balance taken as progressive debit minus credit, so a negative
				   	        	// result means credit prevails. For example, dare 500 and avere
				   	        	// 650 give -150.
				   	        	valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("clifor_prgdare") -
				   	        			                       					  export.rs_dati.getDouble("clifor_prgavere")), Main.gv.decconto));
				   	        }
				   	        
				   	        // sostituzioni dei parametri del piede 
				   	        else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
				   	        	// Starts from Globs.DEF_STRING. Only scpiedetype 1 produces a
				   	        	// value, which is the amount prefixed with "-". Any other type
				   	        	// keeps the default.
				   	        	valore = Globs.DEF_STRING;
                                if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                                	valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                                else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                                	valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                            }
                            else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
                                // Plain sum of the six expense columns, with no rounding to
                                // decconto. Double addition can therefore print extra decimals,
                                // such as 0.30000000000000004.
                                valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") +
                                		                export.rs_dati.getDouble("tesdoc_spesecontras") +
                                		                export.rs_dati.getDouble("tesdoc_speseescl") +
                                		                export.rs_dati.getDouble("tesdoc_speseincasso") +
                                		                export.rs_dati.getDouble("tesdoc_spesetrasp") +
                                		                export.rs_dati.getDouble("tesdoc_spesevarie"));
                            }
				   	        
				   	        // dati dei pidi
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
				   	        	// Slots 1 to 5 map to vett_aliqiva indexes 0 to 4. The size check
				   	        	// returns "0" for a VAT rate that is not present instead of going
				   	        	// out of range. Numeric footer slots default to "0" and text slots
				   	        	// default to "".
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
				   	        	// The rate field is read as a string, so a missing slot prints
				   	        	// empty rather than "0".
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
				   	        	// The code slot reads piede_aliqiva even though the parameter is
				   	        	// named CODIVA.
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        
				   	        else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
				   	        	// The bank fields come from the task's own fields. An FF_VALUES
				   	        	// entry with the same name would have been used earlier instead.
				   	        	valore = BANCAPP_DESCRIPT;
				   	        }
				   	        else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
				   	        	valore = BANCAPP_IBAN;
				   	        }
                            else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
				   	        	valore = BANCAPP_BIC;
				   	        }

                            // dati effetti in scadenza nel vettore di stampa
			   	            else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) 
				   	        	if (this.gesteff.vett_effett.size() > 0)
				   	        		valore = this.gesteff.vett_effett.get(0).getString("effett_dtscaden");
				   	        	else
				   	        		valore = "";
  			   	            else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) 
			   	        		if (this.gesteff.vett_effett.size() > 1)
			   	        			valore = this.gesteff.vett_effett.get(1).getString("effett_dtscaden");
			   	        		else
			   	        			valore = "";
			   	            else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3"))
		   	        			if (this.gesteff.vett_effett.size() > 2)
		   	        				valore = this.gesteff.vett_effett.get(2).getString("effett_dtscaden");
		   	        			else
		   	        				valore = "";
	   	                    else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) 
      	   	        			if (this.gesteff.vett_effett.size() > 3)
      	   	        				valore = this.gesteff.vett_effett.get(3).getString("effett_dtscaden");
      	   	        			else
      	   	        				valore = "";
   	                    	else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) 
  	   	        			if (this.gesteff.vett_effett.size() > 4)
  	   	        				valore = this.gesteff.vett_effett.get(4).getString("effett_dtscaden");
  	   	        			else
  	   	        				valore = "";
	   	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) 
   	   	        			if (this.gesteff.vett_effett.size() > 5)
   	   	        				valore = this.gesteff.vett_effett.get(5).getString("effett_dtscaden");
   	   	        			else
   	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) 
       	   	        			if (this.gesteff.vett_effett.size() > 6)
       	   	        				valore = this.gesteff.vett_effett.get(6).getString("effett_dtscaden");
       	   	        			else
       	   	        				valore = "";
      	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) 
        	   	        			if (this.gesteff.vett_effett.size() > 7)
        	   	        				valore = this.gesteff.vett_effett.get(7).getString("effett_dtscaden");
        	   	        			else
        	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) 
        	   	        			if (this.gesteff.vett_effett.size() > 8)
        	   	        				valore = this.gesteff.vett_effett.get(8).getString("effett_dtscaden");
        	   	        			else
        	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) 
        	   	        			if (this.gesteff.vett_effett.size() > 9)
        	   	        				valore = this.gesteff.vett_effett.get(9).getString("effett_dtscaden");
        	   	        			else
        	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) 
       	   	        			if (this.gesteff.vett_effett.size() > 10)
       	   	        				valore = this.gesteff.vett_effett.get(10).getString("effett_dtscaden");
       	   	        			else
       	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) 
       	   	        			if (this.gesteff.vett_effett.size() > 11)
       	   	        				valore = this.gesteff.vett_effett.get(11).getString("effett_dtscaden");
       	   	        			else
       	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) 
  				   	        	if (this.gesteff.vett_effett.size() > 0)
  				   	        		valore = this.gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
  				   	        	else
  				   	        		valore = "0";
  			   	            else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) 
  			   	        		if (this.gesteff.vett_effett.size() > 1)
  			   	        			valore = this.gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
  			   	        		else
  			   	        			valore = "0";
  			   	            else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3"))
  		   	        			if (this.gesteff.vett_effett.size() > 2)
  		   	        				valore = this.gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
  		   	        			else
  		   	        				valore = "0";
  	                    else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) 
       	   	        			if (this.gesteff.vett_effett.size() > 3)
       	   	        				valore = this.gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
       	   	        			else
       	   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) 
   	   	        			if (this.gesteff.vett_effett.size() > 4)
   	   	        				valore = this.gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
   	   	        			else
   	   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) 
   		   	        			if (this.gesteff.vett_effett.size() > 5)
   		   	        				valore = this.gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
   		   	        			else
   		   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) 
   		   	        			if (this.gesteff.vett_effett.size() > 6)
   		   	        				valore = this.gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
   		   	        			else
   		   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) 
   		   	        			if (this.gesteff.vett_effett.size() > 7)
   		   	        				valore = this.gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
   		   	        			else
   		   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) 
    	   	        			if (this.gesteff.vett_effett.size() > 8)
    	   	        				valore = this.gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) 
    	   	        			if (this.gesteff.vett_effett.size() > 9)
    	   	        				valore = this.gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) 
    	   	        			if (this.gesteff.vett_effett.size() > 10)
    	   	        				valore = this.gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) 
    	   	        			if (this.gesteff.vett_effett.size() > 11)
    	   	        				valore = this.gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	   	                    
			   	   	        // numerazione del rigacorpo (progressivo di riga)
  			   	   	        else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
	   	   	        	        // Row number of the current cursor position in export.rs_dati,
	   	   	        	        // starting at 1. It follows where the caller left the cursor, so
	   	   	        	        // it is only meaningful while iterating body rows.
	   	   	        	        valore = String.valueOf(export.rs_dati.getRow());
			   	   	        }
                            else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
	   	   	        	        // Taken from the field set elsewhere in the task, not recomputed
	   	   	        	        // here. Its value depends on what ran before this call.
	   	   	        	        valore = MOVMAG_IMPORTO;
			   	   	        }
		   	                else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
		   	                	valore = MOVMAG_PREZZO;
		   	                }
		   	                else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
		   	                	// Computed by gestmag from its current state each time this
		   	                	// parameter is met.
		   	                	valore = gestmag.calcola_totimpscorig().toString();
		   	                }
		   	                else if (CC_VALUES.containsKey(param)) {   // ricerca nella hashmap CC_VALUES
								valore = CC_VALUES.getString(param);
				   	        }
			   	   	        
			   	   	        // valori magazzino ingrasso carni
		   	                else if (param.equalsIgnoreCase("MACELL_LOTMACDESC")) {
	   	            	    // Meat fattening lot description, set elsewhere in the task and
	   	            	    // printed as stored.
	   	            	    valore = MACELL_LOTMACDESC;
		   	                }
                    }  // if (rs_coordi.getInt("coordi_object") == 2) 
				    else {   // valore letto dal resultset dei dati di stampa
				    	// Object 1 rows read the column whose name equals coordi_param, so every
				    	// such param must exist as a column of export.rs_dati.
				    	valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
				    }

				    // allimenta vettore di stampa in base al valore do rs_coordi
				    if (rs_coordi.getInt("coordi_type") == 1)  // carica nel vettore di stampa dei campi del documento
				    	export.vettdf.put(param, valore);
				    else                                       // carica nel vettore di stampa del corpo documento
				    	export.vettdc.put(param, valore);
				        
			    }   // if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2) 
			    // The cursor is advanced outside the object filter. Rows with other coordi_object
			    // values are skipped but still move the loop forward.
			    rs_coordi.next();
			}  // while
		}
		catch (SQLException e) {
			// An SQLException ends the whole loop. Entries already put into vettdf and vettdc stay
			// there, and the rest are not filled.
			Globs.gest_errore(context, e, true, false);
		}
	}

					
			/**
			 * Computes the form values for the current row of export.rs_dati; it must run each
			 * time the cursor moves, before the row is rendered.
			 */
			private void setta_var(){
				try {
					FF_VALUES.put("FF_DOCNUM",  Globs.getDocNum (export.rs_dati.getInt("tesdoc_num"),export.rs_dati.getString("tesdoc_group"),null));			
					FF_VALUES.put("FF_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"),export.rs_dati.getString("tesdoc_date"),export.rs_dati.getInt("tesdoc_num"),export.rs_dati.getString("tesdoc_group"),null));		
					
					FF_VALUES.put("FF_RIFDOCNUM",  Globs.getDocNum (export.rs_dati.getInt("tesdoc_rifdocnum"),export.rs_dati.getString("tesdoc_rifdocgroup"),null));			
					FF_VALUES.put("FF_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_rifdoccode"),export.rs_dati.getString("tesdoc_rifdocdate"),export.rs_dati.getInt("tesdoc_rifdocnum"),export.rs_dati.getString("tesdoc_rifdocgroup"),null));		

					// All address fields are reset for every row, so values from the previous
					// printed document never carry over to the next one.
					VARIND_IDEM = Globs.DEF_STRING;
					VARIND_RAGSOC = Globs.DEF_STRING;
					VARIND_RAGIND = Globs.DEF_STRING;
					VARIND_RAGNUM = Globs.DEF_STRING;
					VARIND_RAGCAP = Globs.DEF_STRING;
					VARIND_RAGCOM = Globs.DEF_STRING;
					VARIND_RAGPRV = Globs.DEF_STRING;
					
					VARIND_TELEFONO_1 = Globs.DEF_STRING;
					VARIND_TELEFONO_2 = Globs.DEF_STRING;
					VARIND_TELEFONO_3 = Globs.DEF_STRING;
					VARIND_TELEFONO_4 = Globs.DEF_STRING;
					
					VARIND_FAX_1 = Globs.DEF_STRING;
					VARIND_FAX_2 = Globs.DEF_STRING;
					VARIND_EMAIL = Globs.DEF_STRING;
        			
        			// Address fields are filled only when the subject type is not 2; for type 2
        			// every VARIND_ and destination field stays empty.
        			if (export.rs_dati.getInt("tesdoc_typesogg") != 2 ) {  		
        				
        				// Controllo sulla data di emissione del documento
        				if (felparams != null) {
        		          // The electronic invoice notice is added only when the subject has a
        		          // non-null electronic invoicing setting, the document date is on or
        		          // after the configured XML generation date, the nation is IT and the
        		          // document type is 4, 7 or 8. Dates are compared as strings, so both
        		          // must share the same DB date format.
        		          if (export.rs_dati.getInt("clifor_ftelsogg") != Clifor.FTELSOGG_NULL &&
        		              export.rs_dati.getString("tesdoc_date").compareTo(felparams.getDateDB("felparams_xmlgendate")) >= 0   && 
        		              export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT") && 
        		              (export.rs_dati.getInt("tabdoc_typedoc") == 4 || 
        		               export.rs_dati.getInt("tabdoc_typedoc") == 7 || 
        		               export.rs_dati.getInt("tabdoc_typedoc") == 8)) {
        		          	FF_VALUES.put("FF_FTELMEX", "Copia analogica di fattura elettronica. Il documento elettronico originale \u00e8 a Vostra diposizione nell'area riservata del sito web dell'Agenzia delle Entrate.");
        		          }
        				}

        				// Defaults to the subject's own registered address, marked "I D E M", so
        				// the form shows the destination equals the main address unless a later
        				// branch overrides it.
        				VARIND_IDEM = "I D E M";
        				VARIND_RAGSOC = export.rs_dati.getString("tesdoc_clifordesc");
        				VARIND_RAGIND = export.rs_dati.getString("clifor_ragind");
        				VARIND_RAGNUM = export.rs_dati.getString("clifor_ragnum");
        				VARIND_RAGCAP = export.rs_dati.getString("clifor_ragcap");
        				VARIND_RAGCOM = export.rs_dati.getString("clifor_ragcom");
        				VARIND_RAGPRV = export.rs_dati.getString("clifor_ragprv");
        				
        				VARIND_TELEFONO_1 = export.rs_dati.getString("clifor_telefono_1");
        				VARIND_TELEFONO_2 = export.rs_dati.getString("clifor_telefono_2");
        				VARIND_TELEFONO_3 = export.rs_dati.getString("clifor_telefono_3");
        				VARIND_TELEFONO_4 = export.rs_dati.getString("clifor_telefono_4");
        				
        				VARIND_FAX_1 = export.rs_dati.getString("clifor_fax_1");
        				VARIND_FAX_2 = export.rs_dati.getString("clifor_fax_2");
        				VARIND_EMAIL = export.rs_dati.getString("clifor_email_gen");
        				
        				// Destinazione
        				if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
        					VARIND_IDEM = Globs.DEF_STRING;
            				VARIND_RAGSOC = export.rs_dati.getString("varind_ragsoc"); 
            				VARIND_RAGIND = export.rs_dati.getString("varind_ragind");
            				VARIND_RAGNUM = export.rs_dati.getString("varind_ragnum");
            				VARIND_RAGCAP = export.rs_dati.getString("varind_ragcap");
            				VARIND_RAGCOM = export.rs_dati.getString("varind_ragcom");
            				VARIND_RAGPRV = export.rs_dati.getString("varind_ragprv");
            				VARIND_TELEFONO_1 = export.rs_dati.getString("varind_telefono_1");
            				VARIND_TELEFONO_2 = export.rs_dati.getString("varind_telefono_2");
            				VARIND_TELEFONO_3 = export.rs_dati.getString("varind_telefono_3");
            				VARIND_TELEFONO_4 = export.rs_dati.getString("varind_telefono_4");
            				VARIND_FAX_1 = export.rs_dati.getString("varind_fax_1");
            				VARIND_FAX_2 = export.rs_dati.getString("varind_fax_2");
            				VARIND_EMAIL = export.rs_dati.getString("varind_email");
        				} else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
        					VARIND_IDEM = Globs.DEF_STRING;
            				VARIND_RAGSOC = export.rs_dati.getString("tesdoc_descdes_1");
            				VARIND_RAGIND = Globs.DEF_STRING;
            				VARIND_RAGNUM = Globs.DEF_STRING;
            				VARIND_RAGCAP = Globs.DEF_STRING;
            				VARIND_RAGCOM = Globs.DEF_STRING;
            				VARIND_RAGPRV = Globs.DEF_STRING;
            				VARIND_TELEFONO_1 = Globs.DEF_STRING;
            				VARIND_TELEFONO_2 = Globs.DEF_STRING;
            				VARIND_TELEFONO_3 = Globs.DEF_STRING;
            				VARIND_TELEFONO_4 = Globs.DEF_STRING;
            				VARIND_FAX_1 = Globs.DEF_STRING;
            				VARIND_FAX_2 = Globs.DEF_STRING;
            				VARIND_EMAIL = Globs.DEF_STRING;
        				} else if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {
        					// Domicilio fiscale
        					ResultSet tabdoc = Tabdoc.findrecord(conn,export.rs_dati.getString("tesdoc_code"));
        					if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 ||
											       tabdoc.getInt("tabdoc_typedoc") == 7 || 
											       tabdoc.getInt("tabdoc_typedoc") == 8)) {
        					   // Closed only when the document type matches 4, 7 or 8; on the
        					   // other branch the tabdoc result set is left open.
        					   tabdoc.close();
        					   int varind_type = 2;
        					   // The address record type follows the subject type: subject type 1
        					   // looks up address type 3, any other subject type looks up type 2.
        					   if (export.rs_dati.getInt("tesdoc_typesogg") == 1) varind_type = 3;
        					   ResultSet domfis = Varind.findrecord(conn,varind_type,export.rs_dati.getInt("tesdoc_cliforcode"),export.rs_dati.getString("clifor_domfis"));
        					   // If no fiscal domicile record is found, the subject's own address
        					   // with "I D E M" is kept.
        					   if (domfis != null) {
        					   		VARIND_IDEM = Globs.DEF_STRING;
	        					   	VARIND_RAGSOC = domfis.getString("varind_ragsoc"); 
	        					   	VARIND_RAGIND = domfis.getString("varind_ragind");
	        					   	VARIND_RAGNUM = domfis.getString("varind_ragnum");
	        					   	VARIND_RAGCAP = domfis.getString("varind_ragcap");
	        					   	VARIND_RAGCOM = domfis.getString("varind_ragcom");
	        					   	VARIND_RAGPRV = domfis.getString("varind_ragprv");
	                				VARIND_TELEFONO_1 = domfis.getString("varind_telefono_1");
	                				VARIND_TELEFONO_2 = domfis.getString("varind_telefono_2");
	                				VARIND_TELEFONO_3 = domfis.getString("varind_telefono_3");
	                				VARIND_TELEFONO_4 = domfis.getString("varind_telefono_4");
	        					   	VARIND_FAX_1 = domfis.getString("varind_fax_1");
	        					   	VARIND_FAX_2 = domfis.getString("varind_fax_2");
        					   		VARIND_EMAIL = domfis.getString("varind_email");
        					   		domfis.close();
        					   }
        					}
        				}
        			}
					
					// Bank fields are reset per row as well; each field is replaced only when the
					// bank record has a non-empty value, otherwise it stays empty.
					BANCAPP_DESCRIPT = Globs.DEF_STRING;
					BANCAPP_IBAN = Globs.DEF_STRING;
					BANCAPP_BIC = Globs.DEF_STRING;
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))){
						ResultSet bancheap = Bancheap.findrecord(conn,export.rs_dati.getString("tesdoc_bancapp"));
						if (bancheap != null) {
							if (!bancheap.getString("bancheap_descript").isEmpty()) BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
							if (!bancheap.getString("bancheap_iban").isEmpty()) BANCAPP_IBAN = bancheap.getString("bancheap_iban");
							if (!bancheap.getString("bancheap_bic").isEmpty()) BANCAPP_BIC = bancheap.getString("bancheap_bic");
							bancheap.close();
						}
					}
					
			           } catch (SQLException e) {
			           	e.printStackTrace();
			        }								
			}
	} // MyTaskPrint

    /* **************************************** CLASSE TBLISTENER ************************************************ */
    private class TBListener implements ActionListener {

        public void actionPerformed(ActionEvent ev) {
            // The external-program button opens the lookup program that matches the field holding
            // focus, so the user can browse or edit the table behind that field.
            if (ev.getSource() == baseform.getToolBar().btntb_progext) {
                    // Initial and final fields of the same range share one lookup program, since
                    // both ends refer to the same table.
                    if (getCompFocus() == txt_vett.get("codedocdest")) {
                        MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("codedocorig")) {
                        MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("numdocdest")) {
                        MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("codregivadocdest")) {
                        MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("numivadocdest")) {
                        MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("numdocoriginiz")) {
                        MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("numdocorigfine")) {
                        MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("cliforiniz")) {
                        // Customer or supplier lookup depends on TESDOC_TYPE; any value other than
                        // Clifor.TYPE_CLI or Clifor.TYPE_FOR opens nothing.
                        if (TESDOC_TYPE == Clifor.TYPE_CLI) {
                            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                        }
                        else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
                            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                        }
                    }
                    else if (getCompFocus() == txt_vett.get("cliforfine")) {
                        if (TESDOC_TYPE == Clifor.TYPE_CLI) {
                            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
                        }
                        else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
                            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                        }
                    }
                    else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
                        MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
                        MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
                        MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
                        MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
                        MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
                        MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
                        MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
                        MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("agenteiniz")) {
                        MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("agentefine")) {
                        MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("pagaminiz")) {
                        MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("pagamfine")) {
                        MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
                        MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
                        MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
                        MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("codlis")) {
                        MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zonadest_iniz")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("zonadest_fine")) {
                        MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("bancapp_iniz")) {
                        MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
                    }
                    else if (getCompFocus() == txt_vett.get("bancapp_fine")) {
                        MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
                    }
                    // Focus goes back to the field that launched the lookup, so the user can keep
                    // typing there after the dialog closes.
                    getCompFocus().requestFocusInWindow();
            }
            else if (ev.getSource() == baseform.getToolBar().btntb_layout) {
                // The layout picker needs a non-empty pardoc_coordilist from the document
                // parameters; with no Gest_Mag, no parameters or an empty list, the user gets a
                // warning and nothing else runs.
                if (gestmag == null || gestmag.pardoc == null || ((gestmag.pardoc.getString("pardoc_coordilist") == null) || gestmag.pardoc.getString("pardoc_coordilist").isEmpty())) {
                    Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!",JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // An empty or null map means the user cancelled the popup, so the toolbar layout
                // and the stored preference stay as they were.
                MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
                if (valoresel != null && valoresel.size() != 0) {
                    baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
                    baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
                    baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
                    // The label is wrapped in html so a long code and description pair can wrap
                    // inside the toolbar label.
                    baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc  + "</html>");
                    /* scrivo su parapps */
                    MyHashMap values = new MyHashMap();
                    // Only the layout code is persisted; progressive and description are kept on
                    // the toolbar for the current session.
                    values.put("parapps_layout", baseform.getToolBar().coordi_code);
                    // The record key joins the application code and the destination document code
                    // with a dash, e.g. applic "MAG" and code "DDT" give "MAG-DDT", so each
                    // destination document keeps its own chosen layout.
                    Parapps.setRecord(context, gl.applic + "-" + txt_vett.get("codedocdest").getText(), values);
                }
            }
            else if (ev.getSource() == btntbpers_gendoc) {
                // The custom generation button is handled here rather than by the toolbar, which
                // only knows the standard buttons.
                gendoc();
            }
            else {
                // Any other toolbar button falls through to the standard toolbar handling, keyed
                // on this program's name.
                baseform.getToolBar().esegui(mag0150.this, conn, (JButton)ev.getSource(),progname);
            }
        }
    }

 
	
	/**
	 * Cattura eventi su focuslistener
	 */	
	class MyFocusListener implements FocusListener {
	
		/**
		 * Set on focus gained so focus lost can detect an edit to the number.
		 */
		private int save_numdocdest = 0;

		public void focusGained(FocusEvent event) {	
			
			MyTextField comp = null; 

			if(event.getSource() instanceof MyTextField) {

				comp = (MyTextField) event.getSource();
				
				if(comp == txt_vett.get("numdocdest")) {
					
					save_numdocdest = txt_vett.get("numdocdest").getInt();
				}
				
			}
			
		}

		public void focusLost(FocusEvent event) {	
						
			MyTextField comp = null; 

			if(event.getSource() instanceof MyTextField) {
				
				comp = (MyTextField) event.getSource();
			
				// Data documento destinazione
				if(comp == txt_vett.get("dtdocdest")) {
					
					if(!save_dtdocdest.equalsIgnoreCase(txt_vett.get("dtdocdest").
							getDateDB())) {
																				  
						// Svuota il campo numdocdest (num. documento destinazione) se l'anno è cambiato
						// rispetto a quello precedentemente salvato	
						if(save_dtdocdest != null) {
							// Only the year part of the old and new dates is compared. A change of
							// month within the same year keeps the destination number.
							if(!Globs.getCampoData(1, save_dtdocdest).
								  equals(
								  Globs.getCampoData(1,
								  txt_vett.get("dtdocdest").getDateDB()))) {

								txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
							}
						}
					
						// Saved before the derived fields are set, so the next focus loss compares
						// against this date and skips all updates if it is unchanged.
						save_dtdocdest = txt_vett.get("dtdocdest").getDateDB();
					
						String datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
								                        txt_vett.get("dtdocdest").getDateDB());
						// Data iniziale del mese per documenti origine iniziale
						String dtdocorig = Globs.getCampoData(1,datecur) + "-" + Globs.getCampoData(2,datecur) + "-01";
						
						// Data registrazione documento destinazione
						if(gestmag.pardoc == null || 
		                  !gestmag.pardoc.getBoolean("pardoc_regcondtsys")) {
							txt_vett.get("dtregdocdest").setMyText(datecur);
							txt_vett.get("dtcompetenza").setMyText(datecur);
						} 
						// Data decorrenza pagamento documento destinazione
						txt_vett.get("dtdecpag").setMyText(datecur);
						// Data registrazione IVA
						txt_vett.get("dtregivadocdest").setMyText(datecur);
						
						// Se è prevista la liquidazione IVA differita allora aggiorna la data registrazione IVA
						// spostandola al mese o al trimestre successivo secondo la liquidazione IVA dell'azienda
						if(datecur != null && gestcon != null &&
						   gestcon.tabregiva != null &&		
						   gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
							
							
							Calendar tmpdate = Globs.chartocalendar(datecur);
							// A value of 0 moves the VAT registration date one month ahead and 1
							// moves it three months ahead. Any other value writes the document
							// date back unchanged. Calendar.add clamps the day, so 31 January
							// becomes the last day of February.
							if(Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // Mese successivo
								tmpdate.add(Calendar.MONTH,1); // Mese successivo	
							}
							else if(Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // Trimestre successivo
								tmpdate.add(Calendar.MONTH,3); // Trimestre successivo	
							}

							// Aggiorna il campo data registrazione iva
							if(txt_vett.get("dtregivadocdest").isVisible()) {
								txt_vett.get("dtregivadocdest").
									setMyText(Globs.calendartochar(tmpdate,Globs.DATE_DBS,Globs.TYPE_DATE));
	
							}
							
						}
						
						// Aggiorna il numero protocollo
						aggiorna_numprot();

						// Aggiorna la data documento origine iniziale con 01 del mese della data
						// di destinazione e la data documento origine finale con quella di destinazione
						// Aggiorna i dati relativi al documento origine iniziale e finale
						// solo nel caso in cui i campi sono vuoti o diversi, altrimenti
						// non aggiorno nulla
						boolean change_dtorig = true;
						// Originating dates are kept only when both date fields are filled and
						// equal and both number fields are filled and equal, meaning a single
						// originating document is selected. Every other case overwrites them.
						if(!(txt_vett.get("dtdocoriginiz").getText().isEmpty() ||
							 txt_vett.get("dtdocorigfine").getText().isEmpty())) {
						
							if(txt_vett.get("dtdocoriginiz").getText().
							   equalsIgnoreCase(txt_vett.get("dtdocorigfine").getText())) {
									// When the dates match but either number is empty, the range
									// is treated as open and is overwritten.
									if(txt_vett.get("numdocoriginiz").getText().isEmpty() ||
										txt_vett.get("numdocorigfine").getText().isEmpty()) {
										change_dtorig = true;
									} 
									else {
										if(txt_vett.get("numdocoriginiz").getText().
										equalsIgnoreCase(txt_vett.get("numdocorigfine").getText())) {
											change_dtorig = false;
										}
									}
										
							 } 

						}
						
						if(change_dtorig) {
							txt_vett.get("dtdocoriginiz").
								setMyText(dtdocorig);
							txt_vett.get("dtdocorigfine").
								setMyText(datecur);
						}						
					}
				}
	
				else {
					// Se è stato modificato il numdocdest (numero documento) allora aggiorna
					// il numero protocollo
					if(comp == txt_vett.get("numdocdest")) {
						// The protocol number is recomputed only when the number differs from the
						// value captured on focus gained.
						if(save_numdocdest != txt_vett.get("numdocdest").
							getInt()) {
							aggiorna_numprot();
						}				
					}
				}
			}
	
			// Runs for every component, including fields that are not MyTextField.
			settaText(event.getComponent());
		}
	}

  // classe modello dei record che visualizza la tabella e l'archivio locale
  class MyTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE = null;
    public ArrayList<MyHashMap> VETT = null;
    
    public String ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC";

    
    public MyTableModel(MyTableInput table) {
      super();
      this.VETT = new ArrayList<MyHashMap>();
      this.TABLE = table;
      // setModel depends on the null check, but the column lines after it also use TABLE, so a
      // null table is not supported.
      if (this.TABLE != null)
        this.TABLE.setModel(this);
    	table_model_col = new MyTableInputColumns();
    	this.TABLE.setColumnModel(table_model_col);
    	this.TABLE.createDefaultColumnsFromModel();
    }

    
    // inizializzo la tabella
    public void init(boolean force_refresh) {
    	sizeColumns();
  	  // Filters are set before the check so WHERE is current when compared with OLD_WHERE1.
  	  setta_filtri(null);
    	if (force_refresh) {
    	  addRows();
    	  setAllDocs(true);
    	}
    	else {
        // Without force_refresh the rows reload only when the filter text changed since the last
        // load, compared ignoring case.
        if (! OLD_WHERE1.equalsIgnoreCase(WHERE)) {
        	OLD_WHERE1 = WHERE;
          addRows();
          setAllDocs(true);
        }    		
    	}
    }

    
    // setta la dimensione delle colonne
    public void sizeColumns() {
      for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++) {
        // LARGCOLS must have at least as many entries as there are columns.
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }    	
    }

    
    // conta le colonne
    public int getColumnCount() {
      return (TABLE.lp.NAME_COLS == null ? 0 :TABLE.lp.NAME_COLS.length);
    }

    
    // conta le righe
    public int getRowCount() {
      return (VETT == null ? 0 :VETT.size());
    }

    // ritorna l'indice di vista della colonna di nome columnName
    public Integer getColIndexView(String columnName) {
      int columnIndex = -1;
      // Turns the model index into a view index; a name not in DATA_COLS gives -1, which getColumn
      // does not accept.
      columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
      return columnIndex;
    }

    // ritorna l'indice della colonna di nome columnName 
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;
      for (int x=0; x < TABLE.lp.DATA_COLS.length; x++) 
      	if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
      		columnIndex = x;
      		break;
      	}
      return columnIndex;
    }

    // ritorna il nome della colonna numero columnIndex
    public String getColName(int columnIndex) {
      return (columnIndex >=0 && columnIndex < TABLE.lp.DATA_COLS.length ? TABLE.lp.DATA_COLS[columnIndex] :"");
    }

    // ritorna la classe della colonna columnIndex
    public Class getColumnClass(int columnIndex) {
      if (VETT == null)
        return Object.class;
      else {
        // The class comes from the first row's value; empty data, a missing key or a null value
        // give Object.
        if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
          if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
            return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
          else
            return Object.class;
        }
        else
          return Object.class;
      }
    }

    
    //  restituisce il nome della colonna columnIndex
    public String getColumnName(int columnIndex) {
        return TABLE.lp.NAME_COLS[columnIndex];
    }

    //------------------------------------------------------------
    // seleziona la cella indicata e la rende visibile
    //------------------------------------------------------------
    public void setSelectedCell(int row, int col, boolean focustable) {
      if (row < 0 || row >= TABLE.getRowCount())
        return;
      if (col < 0 || col >= TABLE.getColumnCount())
        return;
      if (focustable)
        TABLE.requestFocusInWindow();
      TABLE.setRowSelectionInterval(row, row);
      TABLE.setColumnSelectionInterval(col, col);
      TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
    }

    //------------------------------------------------------------
    // funzione per la ricerca di una stringa nella griglia
    //------------------------------------------------------------
    public void searchText(String text) {
      if (TABLE.getRowCount() == 0)
        return;

      boolean trovato = false;

      int rowIndex = 0;
      rowIndex = TABLE.getSelectedRow();
      if (rowIndex == -1)
        rowIndex = 0;

      // The search starts on the row after the selection, or row 1 with no selection, wrapping to
      // 0 at the end; for example with 5 rows and row 4 selected it begins at row 0.
      if (rowIndex + 1 < TABLE.getRowCount())
        rowIndex ++;
      else
        rowIndex = 0;

      int findrow = rowIndex;
      int findcol = 0;
      while (! trovato) {
        for (findcol =0; findcol < TABLE.getColumnCount(); findcol++) {
          // String.valueOf never returns null, so a null cell is searched as the text "null".
          String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
          // The text is quoted, so regex characters in it match literally.
          if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
            trovato = true;
            break;
          }          
        }
        if (trovato)
          break;
        findrow ++;
        if (findrow == TABLE.getRowCount())
          findrow = 0;
        // It stops after one full lap back to the start row; with one row that row is checked
        // once.
        if (findrow == rowIndex)
          break;
      }
      if (trovato) {
        setSelectedCell(findrow,findcol,false);
      }
    }

    /**
     * ritorna l'oggetto MyHashMap in posizione rowIndex
     * @param rowIndex
     * @return MyHashMap
     */
    public MyHashMap getRowAt(int rowIndex) {
      return (VETT!=null && rowIndex >=0 && rowIndex < VETT.size() ? VETT.get(rowIndex) :null);
    }

    
    /**
     * ritorna il valore dell'oggetto
     * @param rowIndex
     * @param columnIndex
     * @return Object
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;
      if (VETT == null || VETT.size()==0)
        return ret;
      // rowIndex is not range checked here; only an empty list returns null.
      ret = VETT.get(rowIndex).get(getColName(columnIndex));
      return ret;
    }

    /**
     * modifica il valore dell'oggetto
     * @param rowIndex
     * @param columnIndex
     * @param aValue
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // An index past the end changes nothing, but an update event is still fired.
      if (rowIndex < VETT.size()) {
        String colname = getColName(columnIndex);
        VETT.get(rowIndex).put(colname, aValue);
      }
      super.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * riempie la tabella con i dati provenienti dal server (massimo 500 record)
     */
    public void addRows() {
      // Rows are cleared at once, so the grid is empty while the background query runs.
      delAllRow();
      baseform.progress.init(0,100,0,true);
      
      class MyTask extends SwingWorker<Object,Object> {
        private String query = "";
        private String ret = Globs.RET_OK;
        private DatabaseActions tab = null;
        private ResultSet rs = null;
        
        @Override
        protected String doInBackground() {
            String join = " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype";
            join = join.concat(" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code");
            // The destination join uses typesogg 0 and 1 as the address type; any other value maps
            // to -1 so no address row is joined.
            join = join.concat(" LEFT JOIN varind ON varind_type = (CASE WHEN tesdoc_typesogg = 0 THEN 0 WHEN tesdoc_typesogg = 1 THEN 1 ELSE -1 END) AND varind_cliforcode = tesdoc_cliforcode");
            join = join + " AND " + "varind_code" + " = " + "tesdoc_coddes_1";
            join = join.concat(" LEFT JOIN tabsped ON tesdoc_codspedoc = tabsped_code");
            join = join.concat(" LEFT JOIN azienda.tabvett ON tesdoc_codvett_1 = tabvett_code");
            
            // prendiamo il numero totale di record di questa query
            Integer count_records = Globs.DB.countTab(conn,"tesdoc",join+" "+WHERE);
            lbl_countlista.setText("Totale records: " + count_records);
            query = "SELECT * FROM tesdoc" + join + WHERE + ORDERBY;
            // At most 500 rows are fetched; with the default ORDERBY these are the most recent by
            // date and number.
            query = query + " LIMIT 500";
            setMessage(1,"Esecuzione Query...");
            this.tab = new DatabaseActions(context, conn,"tesdoc",gl.applic,true,false,false);

            // assegna al bottone di annulla la funzione per fermare la query sul server
            for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
          	  baseform.progress.btn_annulla.removeActionListener(act);
            baseform.progress.btn_annulla.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent e)
              {
                if (baseform.progress.isCancel())
                  return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione","Confermi l'annullamento dell'operazione?", 
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, opt, opt[1]);
                if (retmsg != 0)
                  return;
                // The listener removes itself once confirmed, so a second click cannot cancel
                // again; the isCancel check above covers clicks that arrive before removal.
                baseform.progress.btn_annulla.removeActionListener(this);
                baseform.progress.setCancel(true);
                try
                {
                  tab.ps_query.cancel();
                  MyTask.this.ret = Globs.RET_CANCEL;
                }
                catch (SQLException e1)
                {
                  Globs.gest_errore(null, e1, true, false);
                }
              }
            });            
        	  
            // The query runs on a separate thread so this worker can join it while the cancel
            // button, on the event thread, can still call cancel on the running statement.
            Thread t = new Thread(new Runnable() {
              public void run() {
                rs = tab.selectQuery(query);
              }
            });
            t.start();
            try
            {
              t.join();
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            // Cancel is checked before rs, because a cancelled statement may still leave a result
            // set or null; either way the outcome is RET_CANCEL.
            if (baseform.progress.isCancel())
              return Globs.RET_CANCEL;
            if (rs == null)
              return Globs.RET_NODATA;
            try
            {
              if (! rs.first())
                return Globs.RET_NODATA;
              MyHashMap row = null;
              while (!rs.isAfterLast()) {
                if (gestmag.abildocs_doc != null)
                {
                  // Documents the user is not enabled for are skipped; rs.next() must run before
                  // continue or the loop would never advance.
                  if (! Abildocs.checkDocAut(context,rs.getString("tesdoc_code"), gestmag.abildocs_doc, null, false))
                  {
                    rs.next();
                    continue;
                  }
                }
                // Rows blocked by the payment filter in the docpagtype, docpaginiz and docpagfine
                // fields are dropped too, so the shown count can be lower than the server total.
                if (GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), 
                    cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"), txt_vett.get("docpagfine")))
                {
                  rs.next();
                  continue;
                }
                row = new MyHashMap();
                row.putRowRS(rs, false);
                VETT.add(row);
                rs.next();
              }
            }
            catch (SQLException e)
            {
              e.printStackTrace();
            }
          return this.ret;
        }
        
        @Override
        protected void done() {
          setMessage(3, null);
          try {
           String ret = (String) get();
           if (VETT == null)
             VETT = new ArrayList<MyHashMap>();
           fireTableDataChanged();
           lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
          } catch (InterruptedException e) {
            Globs.gest_errore(null, e, true, false);
          } catch (ExecutionException e) {
            Globs.gest_errore(null, e, true, false);
          } catch (IllegalArgumentException e) {
            Globs.gest_errore(null, e, true, false);
          }
        }
        
        public void setMessage(int mode, String str) {
           switch (mode) {
             case 0 :
              baseform.progress.setmex(0, str);
              break;
             case 1 :
              baseform.progress.setmex(1, str);
              break;
             case 2 :
               baseform.progress.setmex(2, str);
               break;
             case 3 :
               baseform.progress.finish();
               break;
            }
         }
      }
      final MyTask task = new MyTask();
      // execute is posted to the event thread so the worker starts after the current event, once
      // delAllRow and the progress setup are done.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          task.execute();
        }
      });
    }

    /**
     * aggiunge/aggiorna la riga
     * @param numrow
     */
    public void addRow(Integer numrow) {
      // A null numrow announces rows 0 to VETT.size() as inserted.
      if (numrow == null)
        super.fireTableRowsInserted(0, VETT.size());
      else
        super.fireTableRowsUpdated(numrow, numrow);
    }

    public void dupRow() {
    }

    public void delRow(int rowIndex) {
    }

    /**
     * Cancella tutte le righe dalla griglia
     */
    public void delAllRow() {
      this.VETT = new ArrayList<MyHashMap>();
      // The deleted range uses the table's row count, read after VETT is replaced.
      super.fireTableRowsDeleted(0, TABLE.getRowCount());
    }

    /**
     * nessuna cella e' editabile
     * @param rowIndex
     * @param columnIndex
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }
  }

	class MyTableEsclModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;
		public String ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC";

		public MyTableEsclModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
			tabescl_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(tabescl_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			if (force_refresh)
				addRows();
			else if (!OLD_WHERE2.equalsIgnoreCase(WHERE)) {
				OLD_WHERE2 = WHERE;
				addRows();
			}
		}

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = tabescl_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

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
			return ((columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) ? TABLE.lp.DATA_COLS[columnIndex] : "");
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int columnIndex) {
			if (VETT == null)
				return java.lang.Object.class;
			return ((VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) ? (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null ? VETT.get(0)
					.get(TABLE.lp.DATA_COLS[columnIndex]).getClass() : java.lang.Object.class) : java.lang.Object.class);
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		public void searchText(String text) {
			if (TABLE.getRowCount() == 0)
				return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			if ((rowIndex + 1) < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null)
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow += 1;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				if (findrow == rowIndex)
					break;
			}
		}

		public MyHashMap getRowAt(int rowIndex) {
			return ((VETT != null && rowIndex >= 0 && rowIndex < VETT.size()) ? VETT.get(rowIndex) : null);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT == null || VETT.size() == 0)
				return ret;
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows() {
			delAllRow();
			class MyTask extends SwingWorker<Object, Object> {
				private String query = "", ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;

				@Override
				protected String doInBackground() {
					String join = "";
					join = join.concat(" LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype");
					join = join.concat(" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code");
					join = join.concat(" LEFT JOIN varind ON varind_type = (" + "CASE WHEN tesdoc_typesogg = 0 THEN 0 WHEN tesdoc_typesogg = 1 THEN 1 ELSE -1 END)" + " AND "
							+ "varind_cliforcode = tesdoc_cliforcode" + " AND " + "varind_code" + " = " + "tesdoc_coddes_1");
					join = join.concat(" LEFT JOIN tabsped ON tesdoc_codspedoc = tabsped_code");
					join = join.concat(" LEFT JOIN azienda.tabvett ON tesdoc_codvett_1 = tabvett_code");

					// calcola i records
					Integer count_records = Globs.DB.countTab(conn, "tesdoc", join + " " + WHERE);
					lbl_tabescl_count.setText("Totale records: " + count_records);

					// query
					String tmp_where = WHERE.replace("tesdoc_raggrddt <> 2", "tesdoc_raggrddt = 2");
					query = "SELECT * FROM tesdoc" + join + tmp_where + ORDERBY + " LIMIT 500";
					setMessage(1, "Esecuzione Query...");

					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);

					// cancella ogni actionlistener
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// annulla eventuale esecuzione query...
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
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					Thread t = new Thread(new Runnable() {
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if (rs == null)
						return Globs.RET_NODATA;
					// carica la variabile "VETT"
					MyHashMap row = null;
					try {
						if (!rs.first())
							return Globs.RET_NODATA;
						while (!rs.isAfterLast()) {
							if (gestmag.abildocs_doc != null && !Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), gestmag.abildocs_doc, null, false)) {
								rs.next();
								continue;
							}
							if(GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {	
								rs.next();
								continue;							
							}
							row = new MyHashMap();
							row.putRowRS(rs, false);
							VETT.add(row);
							rs.next();
						}
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
					return ret;
				}

				@Override
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						lbl_tabescl_count.setText("Totale records visualizzati: " + VETT.size());
					} catch (java.lang.InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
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
			;
			baseform.progress.init(0, 100, 0, true);
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					task.execute();
				}
			});
		}

		public void addRow(Integer numrow) {
			if (numrow == null)
				super.fireTableRowsInserted(0, VETT.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
} /* fine mag0150 */
