package program.commesselav;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.Gest_Mag;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import java.util.Map;
import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causmag;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import program.magazzino.Popup_Coordilist;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Comlavmov;
import program.db.aziendali.Movmag;
import program.db.aziendali.Pardoc;
import program.fattelettr.Fattel;
import program.globs.componenti.MyCheckBox;
import program.magazzino.Popup_Savedoc;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.util.Collections;
import java.util.Comparator;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Effett;
import program.db.aziendali.Varind;
import program.globs.ConvColumn;
import program.globs.Popup_Export;
import program.vari.Main;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Batch form that builds destination documents from origin documents in a date range. The origin
 * and destination document types and subject types can be restricted through the launch
 * configuration.
 *
 * Emissione documenti di Lavorazioni
 */
public class cml0150 extends Application {
    
    private static final long serialVersionUID = 1L;

    /**
     * Program key passed to Lis_Form, to the table's ListParams and to Tabprot.getLastCurrProt
     * when reading the destination document protocol, so protocol lookups for the destination
     * document are made under this name rather than under gl.applic.
     */
    private String progname = "cml0150";
    
    /**
     * Company database connection opened in the constructor and closed in finalize; every lookup,
     * the helper classes, the list query and the permanent writes use it.
     */
    public Connection conn = null;
	
	/**
	 * Connection that receives the generated headers and movements: in provisional mode it is a
	 * separate root connection holding temporary tesdoc and movmag tables, in permanent mode it is
	 * the same object as conn; annulla_documenti disconnects it only in provisional mode.
	 */
	private Connection temp_conn = null;
	
	/**
	 * Scrollable read-only statement created on temp_conn by the generation task; stampa later
	 * runs each print query on it and cancels it from the progress dialog, so stampa depends on
	 * gendoc having run first.
	 */
	private Statement st = null;
	
	/**
	 * Registered on all data fields through baseform.setDatiFocus; its focusLost refreshes
	 * descriptions and, when the destination date changes, protocol numbers and related dates.
	 */
	private MyFocusListener focusListener = new MyFocusListener();    

    /**
     * Allowed subject types for the destination document, read from the launch key
     * docgen_typesogg; null or empty means no restriction, because every check also requires
     * size() > 0.
     */
    private ArrayList<Integer> vett_docgen_typesogg = null;
    
    /**
     * Allowed subject types for origin document codes (docorig_typesogg); used for the origin code
     * check in settaText and to filter the origin lists.
     */
    private ArrayList<Integer> vett_docorig_typesogg = null;
    
    /**
     * Allowed tabdoc_typedoc values for the destination document (docgen_typedoc); setGestClass
     * rejects a destination code whose type is not listed, and the destination list button shows
     * only these types.
     */
    private ArrayList<Integer> vett_docgen_typedoc = null;
    
    /**
     * Allowed tabdoc_typedoc values for origin documents (docorig_typedoc); it replaces
     * GlobsBase.TABDOC_WHERE_DOCUM in origin list filters and in setta_filtri.
     */
    private ArrayList<Integer> vett_docorig_typedoc = null;
    
    /**
     * Shared filter clause rebuilt by setta_filtri, replaced by the generation task when only
     * selected rows are processed and by stampa for each printed document; MyTableModel.addRows
     * reads whatever value it holds at that moment.
     */
    private String WHERE = Globs.DEF_STRING;
    
    /**
     * WHERE clause used for the last table load; init(false) reloads the list only when the
     * current WHERE differs from it, case-insensitively.
     */
    private String OLD_WHERE = Globs.DEF_STRING;

	/**
	 * Word used for the subject in labels and messages; setGestClass sets it from TESDOC_TYPE, but
	 * panel titles built in initialize keep the value current when they were built, so a later
	 * change only shows in checkDati messages.
	 */
	private String DESC_CLIFOR = "Soggetto";
    
    /**
     * Destination document code currently loaded into the helper classes; settaText compares the
     * field with it, ignoring case, and rebuilds the helpers only when they differ.
     */
    private String TESDOC_CODE = Globs.DEF_STRING;
  /**
   * Subject type of the destination document, taken from causmag_typesogg; it drives the clifor
   * lookups, the clifor list filters, the new header's tesdoc_typesogg and the maintenance program
   * opened from the subject fields.
   */
  private Integer TESDOC_TYPE = 0;

  // ultima data documento destinazione elaborata
  private String save_dtdocdest = Globs.DEF_STRING;
    
    private Integer SAVE_CLIFORINIZ = 0;
    
    private Integer SAVE_CLIFORFINE = 0;
    
    /**
     * Keys of the documents written by the last generation run, one map per header; stampa sorts
     * and walks this list, so it must be filled before printing.
     */
    private ArrayList<MyHashMap> vett_tesdoc_print = null;
    
    /**
     * Per destination code: tabprot_code, tabprot_lastprot, coordi_code and coordi_progr;
     * generation numbers headers from tabprot_lastprot, scrivi_documento stores it into the
     * protocol, stampa picks layouts from it and freeLockProt releases one lock for each entry.
     */
    private MyHashMap numdocs = null;
    
    /* PULSANTI */
	// Pannello bottoni tabella principale
    private MyButton btntbpers_gendoc = null;
    
    /* Descrizioni */
	// -----------------
	// -- TAB 0 -- HOME
	// -----------------
	
	// Dati documento generato
    private MyLabel lbl_codedocdest_des = null;

	// Dati documento originario
	private MyLabel lbl_cliforiniz_des = null;
    /**
     * Description labels beside the subject range fields; settaText resets them to the start/end
     * placeholders and then fills them with clifor_ragsoc, or STR_NODATA when the code is not
     * found.
     */
    private MyLabel lbl_cliforfine_des = null;
    private MyLabel lbl_codedocorig_des = null;
	
	// --------------------
	// -- TAB 1 -- FILTRI
	// --------------------
	
	// Categorie
	private MyLabel lbl_categ_1_iniz_des = null;
    private MyLabel lbl_categ_1_fine_des = null;
    private MyLabel lbl_categ_2_iniz_des = null;
    private MyLabel lbl_categ_2_fine_des = null;
	
	// Gruppi
	private MyLabel lbl_gruppo_1_iniz_des = null;
    private MyLabel lbl_gruppo_1_fine_des = null;
    private MyLabel lbl_gruppo_2_iniz_des = null;
    private MyLabel lbl_gruppo_2_fine_des = null;
	
	// Zone
	private MyLabel lbl_zona_1_iniz_des = null;
    private MyLabel lbl_zona_1_fine_des = null;
    private MyLabel lbl_zona_2_iniz_des = null;
    private MyLabel lbl_zona_2_fine_des = null;
	
	// Agenti e pagamenti
	private MyLabel lbl_agenteiniz_des = null;
    private MyLabel lbl_agentefine_des = null;
    private MyLabel lbl_pagaminiz_des = null;
    private MyLabel lbl_pagamfine_des = null;
    
	// ---------------------
	// -- TAB 2 -- ELENCO
	// ---------------------
	
    /* Tabella documenti */
	// Lista documenti comessa
    private MyTableInput table = null;
    /**
     * Model over the list of origin records; its VETT rows feed the double-click handler and the
     * selected-row filter in the generation task.
     */
    private MyTableModel table_model = null;
    /**
     * Column model assigned inside the MyTableModel constructor; getColIndexView uses it to turn a
     * model column into a view position.
     */
    private MyTableInputColumns table_model_col = null;
    
    /* Conteggio lista */
    private MyLabel lbl_countlista = null;
    
    /* Combo */
	// Parametri stampa
    private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Codice soggetto", "Ragione sociale"};
	
	// Opzioni Fatturazione
	private String[] TYPEFATTEL_ITEMS = { "Tutti i documenti", "Documenti Standard", "Documenti per Fattura Elettronica" };

    /**
     * Form frame created in initialize; it supplies the toolbar, tabbed pane, progress dialog and
     * stato_dati, and settacampi returns early while it is null.
     */
    public Lis_Form baseform = null;

    /**
     * Print/export engine created anew by each stampa call; the print task writes pages through it
     * and done() closes it with end_doc.
     */
    private Print_Export export = null;
    
    /**
     * Warehouse helper for the destination code; several methods return early when it is null,
     * which happens after setGestClass rejects a code.
     */
    private Gest_Mag gestmag = null;

    /**
     * Accounting helper; its causcon and tabregiva drive the VAT register, the deferred-VAT dates
     * and the VAT protocol shown on the form.
     */
    private Gest_Cont gestcon = null; // gestione contabile
    
    /**
     * Effects helper, rebuilt together with the others; the generation task keeps its own copy,
     * while stampa's task replaces this field for each printed document.
     */
    private Gest_Eff gesteff = null;
 
    /**
     * Commission helper, rebuilt with the others; only the generation task's own instance writes
     * commissions.
     */
    private Gest_Provv gestprovv = null;
	           	
	/**
	 * Rebuilds all four helpers for TESDOC_CODE and validates the code: an unknown code or a type
	 * outside the launch restrictions shows a warning, nulls all four helpers and returns before
	 * TESDOC_TYPE, DESC_CLIFOR and the pardoc-driven panels are updated. It is called by the
	 * constructor with an empty code, by settaText when the code changes and at the start of
	 * gendoc, so callers must expect gestmag to be null.
	 */
	private void setGestClass() {
		this.gesteff = new Gest_Eff(conn, context, gl.applic);
		this.gestprovv = new Gest_Provv(conn, context, gl.applic);
		this.gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		this.gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
		// The accounting reason comes from the document type, so Gest_Cont posts with the reason
		// configured on that tabdoc record.
		if (gestmag.tabdoc != null) {
			gestcon.setCauscon(gestmag.tabdoc.getString("tabdoc_codecauscon"));
		}
		// An empty code (as at construction) skips this check; the field lookup guards the case
		// where the components do not exist yet.
		if (!TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
			if (this.txt_vett.get("codedocdest") != null) {
				this.txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;
		}
		// Rejects the code when its tabdoc_typedoc is missing from vett_docgen_typedoc or its
		// causmag_typesogg is missing from vett_docgen_typesogg; each list counts only when it is
		// non-null and non-empty, and the check is skipped if tabdoc or causmag is missing.
		if (gestmag.tabdoc != null 
		    && gestmag.causmag != null
		    && ((this.vett_docgen_typedoc != null && this.vett_docgen_typedoc.size() > 0 && !this.vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc")))
		    || (this.vett_docgen_typesogg != null && this.vett_docgen_typesogg.size() > 0 && !this.vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))))) {
			if (this.txt_vett.get("codedocdest") != null) {
				this.txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;
		}
		// When causmag is missing the previous subject type stays in place rather than being
		// reset.
		if (this.gestmag.causmag != null) {
		    this.TESDOC_TYPE = this.gestmag.causmag.getInt("causmag_typesogg");
		}
		// Picks the subject word used in labels and messages from the destination subject type;
		// any type that is neither supplier nor customer falls back to "Soggetto".
		if (this.TESDOC_TYPE == Clifor.TYPE_FOR) {
			this.DESC_CLIFOR = "Fornitore";
		} else if (this.TESDOC_TYPE == Clifor.TYPE_CLI) {
			this.DESC_CLIFOR = "Cliente";
		} else {
			this.DESC_CLIFOR = "Soggetto";
		}
        
        // Applies the pardoc visibility settings only after a valid destination code has been
        // loaded.
        this.setPardocAbil();
		
	}
	
    /**
     * Maps each pardoc_abil* value to panel visibility and editability: 0 shows the panel and
     * makes it editable only while baseform.stato_dati allows data entry, 1 shows it read-only, 2
     * hides it while leaving it enabled. It returns without changes when tabdoc, pardoc or causmag
     * is missing.
     */
    private void setPardocAbil() {
    	if (gestmag.tabdoc == null || gestmag.pardoc == null || gestmag.causmag == null) {
			return;
		}
    	boolean visible = true;
    	boolean enabled = true;
    	// Accounting registration panel (registration date and competence date).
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
    	// The whole accounting panel is shown or hidden as a unit, and Globs.setPanelCompEnabled
    	// applies the flag to the components inside it.
    	pnl_vett.get("pnl_regcon").setVisible(visible);
    	Globs.setPanelCompEnabled(pnl_vett.get("pnl_regcon"), enabled);
    	// Competence date gets its own setting, separate from the registration date panel that
    	// contains it.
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
    	// Payment start date; its value is written to tesdoc_dtdecpag and falls back to the
    	// document date when empty.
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
    	// VAT registration panel: register code, VAT date and VAT protocol.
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
    	// The register code is never typed by hand; it changes only through its list button or
    	// aggiorna_numprot.
    	txt_vett.get("codregivadocdest").setEditable(false);
    	// The alphanumeric group of the destination key; its label, field and panel follow the
    	// same 0/1/2 rule.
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
		// If the settings disabled the selected tab, selection moves to the first enabled tab so
		// the user is never left on a disabled one.
		if (!baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
			for (int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++) {
				if (baseform.tabbedpane.isEnabledAt(count_tabs)) {
				    baseform.tabbedpane.setSelectedIndex(count_tabs);
					break;	
				}
			}
		}    	
	}
	
	/**
	 * Applies two pardoc settings of the destination document: the correlated origin code is
	 * copied into the origin field, and the print layout is chosen from pardoc_coordilist. Does
	 * nothing when gestmag or its pardoc is missing.
	 */
	private void setPardocObjects() {
		if (gestmag == null || gestmag.pardoc == null) {
			return;
		}
		
		// Gestione codice doccorrelativo
		if (!gestmag.pardoc.getString("pardoc_doccorrelcode").isEmpty()) {
			// Copies the configured origin code; the settaText call after it validates it like a
			// typed value and may clear it again.
			this.txt_vett.get("codedocorig").setText(gestmag.pardoc.getString("pardoc_doccorrelcode"));
			// Refreshes descriptions and runs the origin code checks (authorization, allowed
			// types) for the prefilled value.
			this.settaText(null);
		}
		
		// Gestione layout di stampa da associare
		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";
			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}
		// The list is "~"-separated and each entry is "code-progr", with progr optional; for
		// example "L1-2~L3" yields entries "L1-2" and "L3", and the first one gives code "L1",
		// progr "2".
		if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
			String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length > 0) {				
				// Verifica se è presente un layout associato al documento di destinazione
                boolean exist_parapps = false;
                // Looks up the saved layout under the key gl.applic + "-" + destination code, the
                // same key TBListener writes when the user picks a layout.
                MyHashMap parapps = Parapps.findrecord(gl.applic+"-"+this.txt_vett.get("codedocdest").getText());
				// The saved layout counts only when it appears, ignoring case, as the code part of
				// an entry in the list.
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
					// Controlla se il layout è presente nel vettore di quelli utilizzati
					for (int x = 0; x < vett_layouts.length; x++) {
		                String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
		                if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
		            		exist_parapps = true;
		            		break;
		                }
					}
					// The saved layout is applied at once; if it is not in the list the block
					// below overwrites it with the first entry.
					baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}
				// Se il layout associato non è nella lista, usa il primo layout della lista
				if (!exist_parapps) {
	                // Fallback to the first entry of the list: its code, plus its progr when the
	                // entry has a non-empty one.
	                String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
	                baseform.getToolBar().coordi_code = tmp_layouts_key[0];
	                baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
	                if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
		                	baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
				    }
				}
				// Reads the layout header with the chosen progr and retries without progr when
				// that finds nothing, so a missing progr still yields a description.
				ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
				if (coordi == null) {
				    coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
				}
				// STR_NODATA stays as the description when no header is found or reading it fails.
				baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
				if (coordi != null) {
				    try {
					    baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
					    coordi.close();
				    } catch (SQLException e) {
					    e.printStackTrace();
				    }
				}
				// Toolbar label is HTML so the "code - description" text can wrap.
				baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
			}
		}
		
	}
        		
	/**
	 * Recomputes the proposed destination number and, when the document type posts to accounting,
	 * the VAT register code, VAT date and VAT protocol. It is called after the destination code,
	 * date or register changes, from checkDati when the user keeps the current protocols, after
	 * waiting for a protocol lock and after a permanent run. Returns at once without a loaded
	 * tabdoc, and stops with a warning if the accounting reason or the register protocol is
	 * missing.
	 */
	private void aggiorna_numprot() {
		if (gestmag == null || gestmag.tabdoc == null) {
			return;
		}
		// Aggiorna n. protocollo
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), 
		                                            Globs.getCampoData(1, this.txt_vett.get("dtdocdest").getDateDB()),
		                                            gestmag.tabdoc.getString("tabdoc_code"));
        // The number is written only when a protocol was found, its tabprot_typenum is not 2 and
        // the field is visible; with typenum 2 the field keeps its current value.
        if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2) && this.txt_vett.get("numdocdest").isVisible()) {
		    this.txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
        }
        // Default VAT protocol when no VAT protocol record is found.
        Integer numregiva = 1;
        // The VAT part runs only for document types with pardoc_flagcontab set and a loaded
        // accounting helper.
        if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") && gestcon != null) {
            // Without an accounting reason no VAT data can be derived, so the method warns and
            // stops before touching the VAT fields.
            if (gestcon.causcon == null) {
        		Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
        		return;
        	}
            // A register already loaded in the helper is the condition for computing VAT data;
            // with none, the VAT fields are left as they are.
            if (gestcon.tabregiva != null) {
	            String codregiva = gestcon.causcon.getString("causcon_codregiva");
	            // A register typed or chosen on the form wins; only an empty field is filled from
	            // the reason's causcon_codregiva.
	            if (this.txt_vett.get("codregivadocdest").getText().isEmpty()) {
	                this.txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
	            } else {
	            	codregiva = this.txt_vett.get("codregivadocdest").getText();
	            }
	            gestcon.setTabregiva(codregiva);
	            // Deferred-VAT registers move the VAT date forward from the document date:
	            // azienda_liqiva 0 adds one month, 1 adds three, and any other value leaves the
	            // date unchanged. For example, day 15 of month 3 becomes day 15 of month 4 with
	            // value 0 and day 15 of month 6 with value 1.
	            if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
	            	Calendar tmpdate = Globs.chartocalendar(this.txt_vett.get("dtdocdest").getDateDB());
	            	if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
	            		tmpdate.add(Calendar.MONTH, 1);
	            	} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
	            		tmpdate.add(Calendar.MONTH, 3);
	            	}
	            	if (this.txt_vett.get("dtregivadocdest").isVisible()) {
	            		this.txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	            	}
	            }
		        // Protocol code of the register used for VAT numbering; document type 7 takes
		        // tabregiva_protncred instead of tabregiva_protfatt.
		        String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
		        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
		        	protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
		        }
		        // Without a register protocol there is nothing to number, so the method warns and
		        // leaves the VAT number as it was.
		        if (protregiva.isEmpty()) {
		    		Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
		    		return;
		        }
		    	// The VAT protocol is read under gl.applic and the register code, with the year of
		    	// the accounting registration date rather than the document date.
		    	tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, 
		                                          Globs.getCampoData(1, this.txt_vett.get("dtregdocdest").getDateDB()), codregiva);
	            if (tabprot != null) {
		            numregiva = tabprot.getInt("tabprot_currprotint");
	            }
	            // If the proposed number is already taken for that register, date and document
	            // type, it is replaced by Gest_Cont.getLastNumIvamov for the same arguments.
	            if (!Gest_Cont.getNumIvaLibero(conn, codregiva, this.txt_vett.get("dtregdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
	            	numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, this.txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
	            }
	            // setText, not setMyText, is used here; the value is the plain integer string.
	            this.txt_vett.get("numivadocdest").setText(numregiva.toString());
            }
        }
	}
		
	/**
	 * Applies the "select all" state: ticking it disables the table so single rows cannot be
	 * chosen, and all rows are selected; unticking re-enables the table and clears the selection.
	 * The generation task reads the same checkbox to decide between the filter WHERE and the
	 * selected rows.
	 */
	public void setAllDocs(boolean state) {
		this.chk_vett.get("alldocs").setSelected(state);
    	// Enabled state is set before the empty-table return, so an empty list still follows the
    	// checkbox.
    	table.setEnabled(!this.chk_vett.get("alldocs").isSelected());
    	// With no rows there is no selection interval to set, and setRowSelectionInterval with an
    	// end of -1 would be invalid.
    	if (table.getRowCount() <= 0) {
    		return;
    	}
    	// The selection covers indexes 0 to rowCount-1, for example rows 0..4 with five rows.
    	if (this.chk_vett.get("alldocs").isSelected()) {
			// Seleziona tutte le righe
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		} else {
			// Deseleziona tutte le righe
			table.clearSelection();
		}
	}	
	
    /**
     * Discards provisional documents: in provisional mode (index 0) closing temp_conn ends the
     * session that owns the temporary tesdoc and movmag tables. In permanent mode temp_conn is
     * conn and must stay open, so nothing happens.
     */
    public void annulla_documenti() {
		// Index 0 is the mode where generation writes into temporary tables on a separate
		// connection.
		if (this.cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.DB.disconnetti(temp_conn, false);
		}
    }

/**
  *  Costruttore della classe
  */
  public cml0150(Gest_Lancio gl,String args) {
	// Builds the form in a fixed order: connection, helpers for an empty code, colours,
	// components, launch restrictions, event wiring and defaults. Each step needs the ones before
	// it; settaeventi, for example, looks up buttons that only initialize creates.
	super();
    // Without a connection the constructor shows an error and returns, so no components, events or
    // defaults are set up.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null) 
    { Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
      return;
    }
    // gl must be stored before setGestClass, which passes gl and gl.applic to the helpers.
    this.gl = gl;
    // Runs with TESDOC_CODE still empty, so no warning about a missing document is shown here.
    setGestClass();
    gc = new Gest_Color(gl.applic);
    // initialize builds baseform, the tabs and every component referenced through the *_vett maps.
    initialize();
    gc.setComponents(this);
    // Launch options arrive as lists of String[]; only element 0 is used, parsed with
    // Integer.valueOf, and keys match ignoring case. For example docgen_typedoc with [["1"],["3"]]
    // gives [1, 3]; a non-numeric value throws NumberFormatException.
    if (gl.confapp != null) 
    { for (Map.Entry<String,Object> entry : gl.confapp.entrySet()) 
      { if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
          vett_docgen_typedoc = new ArrayList<Integer>();
          // Unchecked cast: the value is expected to be an ArrayList of String arrays.
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
          for (int x=0; x< tmp_vett.size(); x++)
            vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
        }
        else
          if (entry.getKey().equalsIgnoreCase("docorig_typedoc")) {
            vett_docorig_typedoc = new ArrayList<Integer>();
            ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
            for (int x=0; x< tmp_vett.size(); x++)
              vett_docorig_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
          }
          else 
            if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
              vett_docgen_typesogg = new ArrayList<Integer>();
              ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
              for (int x=0; x< tmp_vett.size(); x++)
                vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
            }
            else
              if (entry.getKey().equalsIgnoreCase("docorig_typesogg")) {
                vett_docorig_typesogg = new ArrayList<Integer>();
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
                for (int x=0; x< tmp_vett.size(); x++)
                  vett_docorig_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
              }
      }
    }
    // Event wiring needs the finished components and baseform's toolbar.
    settaeventi();
    // Defaults are set last, once the restriction lists are known.
    settaPredef();
  }

/**
  *  Imposta i valori predefiniti dei campi del Form
  */
  @Override
public void settaPredef() {

    // Starting number used when no protocol record is found.
    Integer numdocdest = 1;
    MyHashMap tabprot = null;
    if (gestmag != null && gestmag.tabdoc != null) { 
      // The protocol is looked up with the year of the destination date field before that field is
      // filled below, so it uses whatever value the field holds at this point.
      tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB()),gestmag.tabdoc.getString("tabdoc_code"));
      if (tabprot != null) {
        // tabprot_typenum 2 puts DEF_INT instead of the current protocol; elsewhere the number
        // field is then left unfilled.
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          numdocdest = tabprot.getInt("tabprot_currprotint");
        else
          numdocdest = Globs.DEF_INT;
      }
    }
    // Today's date in display format; every date default below derives from it.
    String datecur   = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    // First day of the current month, built from the year (field 1) and month (field 2) of today
    // plus "-01", used as the default start of the origin date range.
    String dtdocorig = Globs.getCampoData(1,datecur)+"-"+Globs.getCampoData(2,datecur)+"-01";
    if (txt_vett.get("dtdocdest").isVisible())
      txt_vett.get("dtdocdest").setMyText(datecur);
    // Keeps focusLost from recomputing protocols when the user leaves the date unchanged.
    save_dtdocdest = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, datecur);
    // The number field is filled only when a protocol exists and is not of typenum 2, matching
    // aggiorna_numprot.
    if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2))
      txt_vett.get("numdocdest").setMyText(numdocdest.toString());
    if (txt_vett.get("dtregdocdest").isVisible())
      txt_vett.get("dtregdocdest").setMyText(datecur);
    if (txt_vett.get("dtcompetenza").isVisible())
      txt_vett.get("dtcompetenza").setMyText(datecur);
    if (txt_vett.get("dtdecpag").isVisible())
      txt_vett.get("dtdecpag").setMyText(datecur);
    if (txt_vett.get("dtregivadocdest").isVisible())
      txt_vett.get("dtregivadocdest").setMyText(datecur);
    // Same deferred-VAT shift as aggiorna_numprot, applied to today's date: one month for
    // azienda_liqiva 0, three months for 1.
    if (datecur != null && gestcon != null && 
        gestcon.tabregiva != null &&
        gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
      Calendar tmpdate = Globs.chartocalendar(datecur);
      if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) 
        tmpdate.add(Calendar.MONTH, 1);
      else 
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
          tmpdate.add(Calendar.MONTH, 3);
      if (txt_vett.get("dtregivadocdest").isVisible())
        txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate,Globs.DATE_DBS,Globs.TYPE_DATE));
    }
    // Default origin range runs from the first of the current month up to today.
    if (txt_vett.get("dtdocoriginiz").isVisible())
      txt_vett.get("dtdocoriginiz").setMyText(dtdocorig);
    if (txt_vett.get("dtdocorigfine").isVisible())
      txt_vett.get("dtdocorigfine").setMyText(datecur);
    // The default destination code comes from abildocs_docpredef; it is loaded and validated only
    // later, when settacampi triggers settaText.
    if (gestmag != null && gestmag.abildocs_app != null)
      txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
    // Applies the non-print mode with values and refreshes descriptions, which also loads the
    // default destination code through settaText.
    settacampi(Globs.MODE_NOPRINT, true);
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
                   chk_vett, rad_vett, pnl_vett);
    // Layout and protocol numbers depend on the destination code loaded just above.
    setPardocObjects();
    aggiorna_numprot();
    
  }

/**
  *  Restituisce la colonna utilizzata per l'ordinamento
  */
public String getOrderByCol()
{
     
  // Maps the "Ordinamento per" combo to a tesdoc column: index 0 gives "", 1 gives
  // tesdoc_cliforcode, 2 gives tesdoc_clifordesc. stampa uses the result both to sort
  // vett_tesdoc_print and to extend the print ORDER BY; an empty string means date and number
  // order.
  String col = "";
  if (cmb_vett.get("printorder").getSelectedIndex() == 0) 
    col = "";
  else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
    col = "tesdoc_cliforcode";
  else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
    col = "tesdoc_clifordesc";      
  // An index outside 0-2 also returns "".
  return col; 
}
  
/**
  *  Aggiorna lo stato di tutti i componenti presenti contenuti nella collections
  */
  @Override
  public void settaStato()
  { for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    // Only text fields, buttons and combos follow baseform.stato_dati; check boxes, labels and
    // panels keep their own state.
    for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
    for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
      entry.getValue().setEnabled(baseform.stato_dati);
  }

/**
  *  Aggiorna le label con le descrizioni, interrogando la tabella associata,
  *  tramite la connessione con il database
  */
  @Override
  public void settaText(Component comp)
  { 
    // Descriptions are reset before lookups, so a field that is now empty shows the placeholder or
    // blank rather than a stale description.
    lbl_vett.get("codregivadocdest").setText(Globs.DEF_STRING);
    lbl_codedocorig_des.setText(Lang.traduci("Tutti i documenti"));
    lbl_cliforiniz_des.setText(Globs.STR_CAMPOINIZ);
    lbl_cliforfine_des.setText(Globs.STR_CAMPOFINE);
    try {
      ResultSet tabdoc      = null; 
      ResultSet tabrivadest = null;
      ResultSet causmag     = null;
      ResultSet clifor      = null;
      if (!txt_vett.get("codedocdest").getText().isEmpty()) 
      { if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
          // A new code replaces TESDOC_CODE before setGestClass, since the helpers are built from
          // that field.
          TESDOC_CODE = txt_vett.get("codedocdest").getText();
          // May null every helper and show a warning if the code is unknown or not allowed.
          setGestClass();
          // checkRequisitiDoc(true) decides whether the code is usable; on failure the code and
          // its description are cleared below.
          if (gestmag != null && gestmag.checkRequisitiDoc(true)) {
             // The register code is proposed from the accounting reason only when a register was
             // loaded for it.
             if (gestcon != null && gestcon.causcon != null && gestcon.tabregiva != null) {
              txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
            }
            aggiorna_numprot();
            // Writes back the stored code so the field shows it exactly as kept in TESDOC_CODE.
            txt_vett.get("codedocdest").setText(TESDOC_CODE);
            lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
            setPardocObjects();
          }
          else {
            // Clearing TESDOC_CODE makes the next settaText treat any typed code as new again.
            TESDOC_CODE = Globs.DEF_STRING;
            txt_vett.get("codedocdest").setText("");
            lbl_codedocdest_des.setText("");
          }
          // The multi-select subject list is restricted to the destination subject type, replacing
          // the customer-only filter set in initialize.
          btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+TESDOC_TYPE);
          // Builds the multi-select filter for origin codes: when docorig types are configured
          // they replace the default clause. For example types [1, 2] give " @AND (tabdoc_typedoc
          // = 1 OR tabdoc_typedoc = 2)", and subject types [0] then append " @AND
          // (causmag_typesogg = 0)".
          String where = GlobsBase.TABDOC_WHERE_DOCUM;
          if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
            where = "";
            for (int x=0; x< vett_docorig_typedoc.size(); x++) {
              if (x == 0) 
                where = where.concat(" @AND (");
              where = where.concat("tabdoc_typedoc = "+vett_docorig_typedoc.get(x));
              if (x == (vett_docorig_typedoc.size() -1)) 
                where = where.concat(")");
              else
                where = where.concat(" OR ");
            }
          }
          // causmag_typesogg is resolvable because the list's ListParams joins causmag on
          // tabdoc_codecausmag (set in initialize).
          if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
            for (int x=0; x< vett_docorig_typesogg.size(); x++) {
              if (x == 0) 
                where = where.concat(" @AND (");
              where = where.concat("causmag_typesogg = "+vett_docorig_typesogg.get(x));
              if (x == (vett_docorig_typesogg.size() -1)) 
                where = where.concat(")");
              else
                where = where.concat(" OR ");
            }
          }
          // The filter is applied every time the destination code changes, so origin lists always
          // follow the current restrictions.
          if (where != null) 
            btn_vett.get("doccode_lis").setFilterWhere(where);
        }
      }
      else
        lbl_codedocdest_des.setText("");
      // Register description comes from the register code field, whichever way it was filled;
      // STR_NODATA shows for an unknown register.
      if (!txt_vett.get("codregivadocdest").getText().isEmpty()) {
        tabrivadest = Tabregiva.findrecord(conn,txt_vett.get("codregivadocdest").getText());
        lbl_vett.get("codregivadocdest").setText(Globs.STR_NODATA);
        if (tabrivadest != null)
          lbl_vett.get("codregivadocdest").setText(tabrivadest.getString("tabregiva_descript"));
      }
      // Validates a typed origin code in order: user authorization, allowed document types, then
      // allowed subject types through its causmag; each failure clears the field and warns.
      if (!txt_vett.get("codedocorig").getText().isEmpty()) { 
         tabdoc  = Tabdoc.findrecord(conn,txt_vett.get("codedocorig").getText());
        lbl_codedocorig_des.setText(Globs.STR_NODATA);
        if (tabdoc != null) {
          // An unauthorized origin code returns at once, so the remaining description labels are
          // not refreshed on this call.
          if (gestmag.abildocs_doc != null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),gestmag.abildocs_doc,null,false)) {
            txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
            baseform.setFocus(txt_vett.get("codedocorig"));
            Globs.mexbox(context,"Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
            return;
          }
          // The type check runs before the subject check; a code failing both reports only the
          // type error.
          if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 && !vett_docorig_typedoc.contains(tabdoc.getInt("tabdoc_typedoc"))) {
            txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
            baseform.setFocus(txt_vett.get("codedocorig"));
            lbl_codedocorig_des.setText(Globs.DEF_STRING);
            Globs.mexbox(context, "Attenzione", "Tipo di documento di origine non valido!", JOptionPane.WARNING_MESSAGE);
          }
          else if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
            // The subject type lives on the warehouse reason linked to the document, so it is read
            // through tabdoc_codecausmag.
            causmag = Causmag.findrecord(conn,tabdoc.getString("tabdoc_codecausmag"));
            if ( causmag == null || 
                (causmag != null && !vett_docorig_typesogg.contains(causmag.getInt("causmag_typesogg")))) {
              txt_vett.get("codedocorig").setText("");
              txt_vett.get("codedocorig").requestFocusInWindow();
              lbl_codedocorig_des.setText("");
              Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
            }
            else
              lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
          }
          else
            lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
        }
      }
      // Subject codes are resolved under TESDOC_TYPE, so the same number shows a different name
      // when the destination subject type changes; 0 means no bound.
      if (!txt_vett.get("cliforiniz").getInt().equals(0)) {
        clifor = Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt());
        lbl_cliforiniz_des.setText(Globs.STR_NODATA);
        if (clifor != null)
          lbl_cliforiniz_des.setText(clifor.getString("clifor_ragsoc"));
      }
      if (!txt_vett.get("cliforfine").getInt().equals(0)) {
        clifor = Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforfine").getInt());
        lbl_cliforfine_des.setText(Globs.STR_NODATA);
        if (clifor != null)
          lbl_cliforfine_des.setText(clifor.getString("clifor_ragsoc"));
      }
      // Each findrecord_obj call fills one label from its code field, using the start or end
      // placeholder passed to it for an empty field.
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
      Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
      Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
      Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
      Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
      // Result sets are closed only after every description has been read from them.
      if (tabdoc != null)
        tabdoc.close();
      if (tabrivadest != null)
        tabrivadest.close();
      if (causmag != null)
        causmag.close();
      if (clifor != null)
        clifor.close();
    }
    catch(SQLException err) {
      // SQL errors are reported through gest_errore; label updates made before the error stay in
      // place.
      Globs.gest_errore(context,err,true,false);
    }

  }
	
	/**
	 * Switches the form between modes: if setOpenMode reports that nothing changed, only the
	 * enabled states are refreshed; otherwise descriptions are reloaded too. It is called with
	 * MODE_NOPRINT by settaPredef and after generation, and with MODE_PRINT while generation runs.
	 */
	public void settacampi(int openmode, boolean settaval) {
		
		// Before initialize has created baseform there is nothing to update.
		if (baseform == null)
			return;
	
		// settaval is passed on to setOpenMode unchanged.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret){
			settaStato();
			return;
		}
		
		// The enabled state follows baseform.stato_dati, which setOpenMode has just updated.
		settaStato();
		
		// Descriptions are reloaded after the mode switch, which can also reload the helpers if
		// the destination code changed.
		settaText(null);
	}
	

	/**
	 * The form has no record key of its own, so key validation always passes.
	 */
	public Boolean checkChiavi() {
	
		return true;
	}
	
	/**
	 * Validates the form before generation, stopping at the first failure with a message, focus on
	 * the faulty field and false. Checks run in order: destination code and number, document
	 * requirements, management year for document and registration dates, date presence and
	 * ordering, VAT date consistency, subject range, protocol agreement (with a chance to reload
	 * current numbers), duplicate key, then accounting closing, book and liquidation checks.
	 */
	public Boolean checkDati() {

		// The destination code is required; gestmag is not null-checked below, so the later checks
		// rely on it being loaded.
		if (txt_vett.get("codedocdest").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Codice documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		// DEF_INT stands for an empty numeric field.
		if (txt_vett.get("numdocdest").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione","Numero documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("numdocdest"));
			return false;
		}
		
		// checkRequisitiDoc(false) runs the document requirements without the extra handling that
		// settaText requests with true.
		if (!gestmag.checkRequisitiDoc(false)) {
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		/**
		 * Controllo sull'anno del documento rispetto all'anno di gestione indicato in anagrafica azienda
		 */
		if (! Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB())
					.equals(Globs.AZIENDA.getString("azienda_annogest"))) {

			// paramazi_blocannogest 1 asks for confirmation, 2 refuses outright, any other value
			// skips straight to the year distance check below.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(1)) {
					Object[] opt = {"    Si    ","    No    "};
					int retmsg =  Globs.optbox(context,"Attenzione"
							,"L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtdocdest"));
						return false;
					}
			}
			else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(2)) {
					Globs.mexbox(context,"Attenzione"
							,"Non è consentito l'inserimento di documenti con l'anno diverso dall'anno di gestione in anagrafica azienda!",JOptionPane.WARNING_MESSAGE);
						baseform.setFocus(txt_vett.get("dtdocdest"));
						return false;
			}
				
			// Even after confirming, a year more than one past the management year is refused:
			// with management year Y, year Y+1 passes and Y+2 does not.
			int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
				
			// Years before the management year are not limited by this rule, only years beyond
			// Y+1.
			if (annoreg > annoges+1) {
				Globs.mexbox(context, "Attenzione"
						,"Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")"
						+"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		/**
		 * Controllo sull'anno della registrazione contabile rispetto all'anno di gestione indicato in anagrafica azienda
		 */
		if (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			
			// Same rule as the document year, driven by paramazi_blocannocont and applied to the
			// accounting registration date.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
				Object[] opt = {"    Si    ","    No    "};
				int retmsg =  Globs.optbox(context,"Attenzione"
						,"L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;
				}
			}
			else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {					
				Globs.mexbox(context,"Attenzione"
						,"Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!"
						,JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtregdocdest"));
				return false;
			}
			
			// The same one-year tolerance applies to the registration year.
			int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
		
			if (annoreg > annoges+1) {
				Globs.mexbox(context, "Attenzione"
						,"Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")"
						+"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
			
		// chartocalendar yields null for a missing or invalid date, which the checks below report
		// field by field.
		Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
		Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
		Calendar dtregivadocdest = Globs.chartocalendar(txt_vett.get("dtregivadocdest").getDateDB());
		Calendar dtdocoriginiz = Globs.chartocalendar(txt_vett.get("dtdocoriginiz").getDateDB());
		Calendar dtdocorigfine = Globs.chartocalendar(txt_vett.get("dtdocorigfine").getDateDB());
		
		// The destination date must parse before any comparison uses it.
		if (dtdocdest == null) {
			Globs.mexbox(context,"Data documento da generare","Data del documento da generare non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		if (dtregdocdest == null) {
			Globs.mexbox(context,"Data registrazione contabile","Data di registrazione contabile del documento da generare non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
			return false;
		}
		
		// A registration date earlier than the document date is refused; equal dates pass because
		// only compareTo > 0 fails.
		if (dtregdocdest != null) {
			if (dtdocdest.compareTo(dtregdocdest) > 0) {
				Globs.mexbox(context,"Data di registrazione contabile","Data di registrazione contabile non può essere precedente a data documento da generare!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtregdocdest"));
				return false;
			}
		}
		
		// Both ends of the origin range must be valid dates before they are compared.
		if (dtdocoriginiz == null) {
			Globs.mexbox(context,"Data documenti di origine","Data iniziale dei documenti di origine non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtdocoriginiz"));
			return false;
		}
		
		if (dtdocorigfine == null) {
			Globs.mexbox(context,"Data documenti di origine","Data finale dei documenti di origine non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtdocorigfine"));
			return false;
		}
		
		// Neither end of the origin range may be after the destination date, and the start may not
		// be after the end.
		if (dtdocoriginiz.compareTo(dtdocdest) > 0) {
			Globs.mexbox(context,"Data documenti di origine","Data iniziale dei documenti di origine non può essere successiva a data documento da generare!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtdocoriginiz"));
			return false;
		}
		
		if (dtdocorigfine.compareTo(dtdocdest) > 0) {
			Globs.mexbox(context,"Data documenti di origine","Data finale dei documenti di origine non può essere successiva a data documento da generare!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtdocorigfine"));
			return false;
		}
		
		// Equal start and end dates pass, selecting a single day.
		if (dtdocoriginiz.compareTo(dtdocorigfine) > 0) {
			Globs.mexbox(context,"Data documenti di origine","Data di inizio non può essere successiva a data di fine!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtdocoriginiz"));
			return false;
		}
		
		// The VAT date is required; its consistency checks run only when a register is loaded.
		if (dtregivadocdest == null) {
			Globs.mexbox(context,"Data di Registrazione IVA", "Data di registrazione IVA non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtregivadocdest"));
			return false;
		}
		else if (gestcon != null && gestcon.tabregiva != null) {
			
			// For deferred VAT the VAT date is expected to differ from the registration date;
			// equal texts trigger a warning the user can override.
			if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
				
				// IVA esigibilità differita
				if (txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
					
					String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>La data di registrazione IVA è uguale dalla data di registrazione contabile."
							+ "<BR><BR>Data Registrazione Contabile: "+txt_vett.get("dtregdocdest").getText()
							+ "<BR>Data Registrazione IVA: "+txt_vett.get("dtregivadocdest").getText()
							+ "<BR><BR>Per le registrazioni IVA a liquidazione differita le date non dovrebbero eesere uguali."
							+ "<BR><BR>Proseguire comunque?"+"</html>";
					Object[] opt = {"   Si   ","   No   "};
					int retmsg =  Globs.optbox(context,"Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtregivadocdest"));
						return false;
					}
				}		
			}
			else {
				
				// IVA ordinaria
				
				if ( dtregivadocdest.get(Calendar.MONTH) > dtdocorigfine.get(Calendar.MONTH)) {
					
					// Ordinary VAT warns when the VAT date's month is greater than the month of
					// the origin range end; only the month fields are compared.
					String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>La data di registrazione IVA deve coincidere con il mese di effettuazione delle operazioni."
							+"<BR><BR>Proseguire comunque?</html>";
					Object[] opt = {"   Si   ","   No   "};
					int retmsg =  Globs.optbox(context,"Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtregivadocdest"));
						return false;
					}
				}
				// A second warning for ordinary VAT when the VAT date differs from the accounting
				// registration date; both can be confirmed.
				if (!txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
					
					String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>La data di registrazione IVA è diversa dalla data di registrazione contabile."
							+ "<BR><BR>Data Registrazione Contabile: "+txt_vett.get("dtregdocdest").getText()
							+ "<BR>Data Registrazione IVA: "+txt_vett.get("dtregivadocdest").getText()
							+ "<BR><BR>Proseguire comunque?"+"</html>";
					Object[] opt = {"   Si   ","   No   "};
					int retmsg =  Globs.optbox(context,"Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtregivadocdest"));
						return false;
					}
				}
			}
		}
			
		// The subject range is checked only when both ends are set, since 0 means no bound.
		if (! txt_vett.get("cliforiniz").getInt().equals(0) && ! txt_vett.get("cliforfine").getInt().equals(0)) {
			if (txt_vett.get("cliforiniz").getInt().compareTo(txt_vett.get("cliforfine").getInt()) > 0) {
				
				Globs.mexbox(context, "Attenzione", "Il codice "+DESC_CLIFOR+" iniziale non può essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(txt_vett.get("cliforiniz"));
				return false;
			}
		}
		
		// Controllo se il numero di protocollo è lo stesso del protocollo attuale
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, 
					progname, gestmag.tabdoc.getString("tabdoc_codeprot"),
					Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
					gestmag.tabdoc.getString("tabdoc_code"));
		
		// Without a protocol record numbering cannot be verified, so generation is refused.
		if (tabprot == null) {
			Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", JOptionPane.ERROR_MESSAGE);
	    	return false;
		}
		
		// Protocols of tabprot_typenum 2 or 3 skip the agreement check; for those,
		// scrivi_documento instead checks each new document for an existing one.
		if (! tabprot.getInt("tabprot_typenum").equals(2) && ! tabprot.getInt("tabprot_typenum").equals(3)) {
	
			// checknumiva stays DEF_INT when the document does not post to accounting, which makes
			// the comparison below ignore the VAT number.
			Integer checknumiva = Globs.DEF_INT;
			Integer checknumdoc = tabprot.getInt("tabprot_currprotint");
			
			// The VAT number is recomputed with the same steps as aggiorna_numprot, so both give
			// the same value for the same form state.
			if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")
					&& gestcon != null && gestcon.causcon != null && gestcon.tabregiva != null) {
				
				String    codregiva  = gestcon.causcon.getString("causcon_codregiva");
				
				if (txt_vett.get("codregivadocdest").getText().isEmpty()) {
					txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
				}
				else {
					codregiva  = txt_vett.get("codregivadocdest").getText();
				}
				
				gestcon.setTabregiva(codregiva);
				
				String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
				if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
					protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
				}
				
				// With no register protocol, checknumiva stays DEF_INT and only the document
				// number is compared.
				if (protregiva != null && !protregiva.isEmpty()) {
					tabprot = Tabprot.getLastCurrProt(context, conn, 
								gl.applic, protregiva,
								Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), 
								codregiva);
					
					if (tabprot != null) {
						checknumiva = tabprot.getInt("tabprot_currprotint");
					}
					
					// A taken VAT number is replaced with the value getLastNumIvamov returns,
					// mirroring aggiorna_numprot.
					if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
						// ricerco il successivo libero per lo stesso codice Iva
						checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
					}
				}
			}
			
			// Fires when the entered document number differs from the protocol, or when a VAT
			// number was computed and differs from the entered one; for example protocol 15 with
			// 12 typed.
			if (! checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || 
				(! checknumiva.equals(Globs.DEF_INT) && ! checknumiva.equals(txt_vett.get("numivadocdest").getInt()))){
				
				String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"
						+ " Protocolli attuali: \n"
						+ "   Protocollo documento: "+checknumdoc+" - "
						+ "Protocollo iva: "+checknumiva+"\n\n"
						+ " Protocolli impostati: "+"\n"
						+ "   Protocollo documento: "+txt_vett.get("numdocdest").getInt()+" - "
						+ "Protocollo iva: "+txt_vett.get("numivadocdest").getInt()+"\n\n"
						+ "Selezionare l'azione da eseguire:\n";
				// Three choices: index 0 keeps the current protocols, 1 keeps the typed numbers, 2
				// returns to editing.
				Object[] opt = {"   Continua con i protocolli attuali   ", "   Continua con i protocolli impostati   "
						,"   Modifica   "};
				// The third option is the default, so closing the dialog does not pick a protocol.
				int retmsg =  Globs.optbox(context,"Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
			
				// Index 2 stops generation; index 0 overwrites the fields with aggiorna_numprot;
				// index 1 goes on with the typed values.
				if (retmsg == 2)
					return false;
				else
				if (retmsg == 0)
					aggiorna_numprot();
			}
		}
		
		// Key of the first document to create; check_newdoc decides whether that key may be used.
		MyHashMap keys = new MyHashMap();
		
		keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
		keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
		keys.put("tesdoc_num" , txt_vett.get("numdocdest").getInt());
		keys.put("tesdoc_group", txt_vett.get("groupdocdest").getText());
		
		// A refused key returns focus to the destination date.
		if (!gestmag.check_newdoc(keys)) {
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		// The accounting checks below run only for document types that post to accounting.
		if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
			
			// A registration date before the last balance closing date asks for confirmation; the
			// check is skipped when either date is empty.
			if (Globs.AZIENDA != null && ! Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) 
					&& ! Globs.checkNullEmptyDate(txt_vett.get("dtregdocdest").getDateDB())
					&& txt_vett.get("dtregdocdest").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
				
				Object[] opt = {"    Si    ","    No    "};
				int ret = Globs.optbox(context,"Attenzione"
						,"La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != 0) {
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;
				}
			}
			
			// Controllo protocolli registrati utilizzati nelle date del nuovo movimento	
			boolean ret = Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, 
					txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("numivadocdest").getInt(), true);
			
			// A false result from the book check on registration date and VAT number stops
			// generation.
			if (! ret)
				return false;
			
			// Controllo liquidazione IVA per la data di registrazione IVA
			ret = Gest_Cont.check_ivamovliquid(conn, context, progname, 
					null, null, null,txt_vett.get("dtregivadocdest").getDateDB(), true);
			
			// Here a true result from the liquidation check stops generation, the opposite of the
			// checks around it, where false stops.
			if (ret)
				return false;
			
			// Controllo protocolli registrati utilizzati nelle date del nuovo movimento
			ret = Gest_Cont.check_dtnumivamovbollato(conn, context, progname, 
					txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("codregivadocdest").getText(),
					txt_vett.get("numivadocdest").getInt(), true);
			
			// Last check: the VAT book for the register, registration date and VAT number.
			if (! ret)
				return false;
			
		}
		
		return true;
	} 
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// WHERE is rebuilt from scratch on each call; it is shared state, so calling this from a
		// list button also changes what the table and generation read.
		WHERE = ""; 

		// CLIFORINIZ - tag informazioni sul filtro
		if (txt_vett.get("cliforiniz").isVisible() && !txt_vett.get("cliforiniz").getInt().equals(0)) {
			// Each range condition is written with the @AND marker, later turned into WHERE or
			// AND.
			tmp_where = new StringBuilder(" @AND comlavtes_cliforcode >= ").append(txt_vett.get("cliforiniz").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			// A condition goes into the returned text only when its field name is listed in
			// sel_filters.
			if (sel_filters != null && sel_filters.contains("cliforiniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}	

		//CLIFORFINE - tag informazioni sul filtro
		if (txt_vett.get("cliforfine").isVisible() && !txt_vett.get("cliforfine").getInt().equals(0)) {
			tmp_where = new StringBuilder(" @AND comlavtes_cliforcode <= ").append(txt_vett.get("cliforfine").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("cliforfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// Multi-select popups add their conditions to WHERE only, never to the returned filters.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "comlavtes_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		// CODEDOCORIG - tag informazioni sul filtro
		if (txt_vett.get("codedocorig").isVisible()) {
			if (!txt_vett.get("codedocorig").getText().isEmpty()) {
				// Text values go through quoteText, so a code like A'B becomes 'A''B' inside the
				// literal.
				tmp_where = new StringBuilder(" @AND comlavtes_doccode = '").append(quoteText(txt_vett.get("codedocorig").getText())).append("'").toString();
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codedocorig"))
					ret_filters = ret_filters.concat(tmp_where);
			}		
			else
			{
				// With no origin code, the document type restriction applies instead: the default
				// document clause, or the configured docorig types joined with OR.
				tmp_where = GlobsBase.TABDOC_WHERE_DOCUM;
				// For example types [1, 3] give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc =
				// 3)".
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					tmp_where = "";
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							tmp_where = tmp_where.concat(" @AND (");
						tmp_where = tmp_where.concat(new StringBuilder("tabdoc_typedoc = ").append(vett_docorig_typedoc.get(x)).toString());
						if (x == vett_docorig_typedoc.size() - 1)
							tmp_where = tmp_where.concat(")");
						else
							tmp_where = tmp_where.concat(" OR ");
					}
				}				
			}

			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("codedocorig"))
				ret_filters = ret_filters.concat(tmp_where);

			// The origin code popup compares tabdoc_code values against comlavtes_doccode as
			// strings.
			popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "comlavtes_doccode", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter))
				WHERE = WHERE.concat(popfilter);
		}

		// DTDOCORIGINIZ - tag informazioni sul filtro
		if (txt_vett.get("dtdocoriginiz").isVisible() && !txt_vett.get("dtdocoriginiz").getText().isEmpty()) {
			// Dates go in as database-format strings and compare as quoted literals.
			tmp_where = new StringBuilder(" @AND comlavtes_docdate >= '").append(txt_vett.get("dtdocoriginiz").getDateDB()).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("dtdocoriginiz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		//DTDOCORIGFINE - tag informazioni sul filtro
		if (txt_vett.get("dtdocorigfine").isVisible() && !txt_vett.get("dtdocorigfine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND comlavtes_docdate <= '").append(txt_vett.get("dtdocorigfine").getDateDB()).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("dtdocorigfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// NUMDOCORIGINIZ - tag informazioni sul filtro
		if (txt_vett.get("numdocoriginiz").isVisible() && !txt_vett.get("numdocoriginiz").getInt().equals(0)) {
			tmp_where = new StringBuilder(" @AND comlavtes_docnum >= ").append(txt_vett.get("numdocoriginiz").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("numdocoriginiz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		//NUMDOCORIGFINE - tag informazioni sul filtro
		if (txt_vett.get("numdocorigfine").isVisible() && !txt_vett.get("numdocorigfine").getInt().equals(0)) {
			tmp_where = new StringBuilder(" @AND comlavtes_docnum <= ").append(txt_vett.get("numdocorigfine").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("numdocorigfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// CATEG_1_INIZ - tag informazioni sul filtro
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// Category, group, zone, agent and payment bounds compare clifor columns, which relies
			// on the query joining clifor.
			tmp_where = new StringBuilder(" @AND clifor_categ_1 >= '").append(quoteText(txt_vett.get("categ_1_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// CATEG_1_FINE - tag informazioni sul filtro
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_categ_1 <= '").append(quoteText(txt_vett.get("categ_1_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// Category 1 multi-select maps catclifor_code onto clifor_categ_1.
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// CATEG_2_INIZ - tag informazioni sul filtro
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_categ_2 >= '").append(quoteText(txt_vett.get("categ_2_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// CATEG_2_FINE - tag informazioni sul filtro
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_categ_2 <= '").append(quoteText(txt_vett.get("categ_2_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// GRUPPO_1_INIZ - tag informazioni sul filtro
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_1 >= '").append(quoteText(txt_vett.get("gruppo_1_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// GRUPPO_1_FINE - tag informazioni sul filtro
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_1 <= '").append(quoteText(txt_vett.get("gruppo_1_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// GRUPPO_2_INIZ - tag informazioni sul filtro
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_2 >= '").append(quoteText(txt_vett.get("gruppo_2_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// GRUPPO_2_FINE - tag informazioni sul filtro
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_2 <= '").append(quoteText(txt_vett.get("gruppo_2_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// ZONA_1_INIZ - tag informazioni sul filtro
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zona >= '").append(quoteText(txt_vett.get("zona_1_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// ZONA_1_FINE - tag informazioni sul filtro
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zona <= '").append(quoteText(txt_vett.get("zona_1_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// ZONA_2_INIZ - tag informazioni sul filtro
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zonasub >= '").append(quoteText(txt_vett.get("zona_2_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}
		
		// ZONA_2_FINE - tag informazioni sul filtro
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zonasub <= '").append(quoteText(txt_vett.get("zona_2_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// AGENTEINIZ - tag informazioni sul filtro
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codage >= '").append(quoteText(txt_vett.get("agenteiniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// AGENTEFINE - tag informazioni sul filtro
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codage <= '").append(quoteText(txt_vett.get("agentefine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		// PAGAMINIZ - tag informazioni sul filtro
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codpag >= '").append(quoteText(txt_vett.get("pagaminiz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// PAGAMFINE - tag informazioni sul filtro
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codpag <= '").append(quoteText(txt_vett.get("pagamfine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		//Se ho dei filtri fissi
		if (gl.fixkeys != null) {
			// Launch fixkeys add one condition per value: the key is the column, and each String[]
			// holds the operator at PAR_OPER and the value at PAR_VALUE. For example key
			// comlavtes_doccode with [">=", "A"] adds " @AND comlavtes_doccode >= 'A'".
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();

				for (int x = 0; x < tmp_vett.size(); x++) {
					// Fixkey values are always quoted as strings, even for numeric columns.
					WHERE = WHERE.concat(new StringBuilder(" @AND ").append(entry.getKey()).append(" ").append(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).append(" '").append(quoteText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])).append("'").toString());
				}
			}
		}

		//Solo le commesse con la data di fine lavorazione valorizzata
		WHERE = WHERE.concat(new StringBuilder(" @AND ").append("comlavtes_datefinelavd").append(" <> '").append(Globs.DEF_DATE).append("'").toString());

		//Solo le commesse senza documento generato
		WHERE = WHERE.concat(new StringBuilder(" @AND (").append("comlavtes_gendoccode").append(" = '").append(Globs.DEF_STRING).append("'").
				append(" OR ").append("comlavtes_gendocdate").append(" = '").append(Globs.DEF_DATE).append("'").
				append(" OR ").append("comlavtes_gendocnum").append(" = ").append(Globs.DEF_INT).toString());
		// Closes the group of three alternatives: any of code, date or number of the generated
		// document still at its default counts as not yet generated.
		WHERE = WHERE.concat(")");

		//Escludo le commesse senza cliente/fornitore
		WHERE = WHERE.concat(new StringBuilder(" @AND ").append("comlavtes_cliforcode").append(" <> ").append(Globs.DEF_INT).toString());	

		if (sel_filters != null)
			ret_filters = ret_filters.concat(tmp_where);

		WHERE = WHERE.concat(tmp_where);

		// The first marker becomes the WHERE keyword and the rest become AND; for example " @AND a
		// >= 1 @AND b <= 5" becomes " WHERE a >= 1 AND b <= 5".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");

		// After replaceFirst no marker should remain; any left over become AND.
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The returned filters keep their @AND markers; the list calls that receive them handle
		// the markers themselves.
		return ret_filters;
		
	}

	/**
	 * Doubles single quotes so a value can sit inside a SQL string literal: "A'B" becomes "A''B".
	 * Null passes through as null.
	 */
	private static String quoteText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Wires every listener: tab changes, the select-all box, list refresh, double-click on a row,
	 * the list buttons for codes, register, subjects and origin range, the range list buttons of
	 * the advanced filters, and the toolbar link that opens the maintenance program for the
	 * focused field. It depends on initialize having created all components and baseform's
	 * toolbar.
	 */
	@Override
	public void settaeventi() {

		// One focus listener covers all data fields; its focusLost always ends with settaText.
		baseform.setDatiFocus(focusListener);

		/* ------------------ */
		/* ------ TAB ------- */
		/* ------------------ */
		if (baseform.tabbedpane != null) {
			// Only the list tab (index 2) reacts; it reloads rows only if the filters changed
			// since the last load.
			baseform.tabbedpane.addChangeListener(new javax.swing.event.ChangeListener() {
		        public void stateChanged(ChangeEvent e) {
		        	if (baseform.tabbedpane.getSelectedIndex() == 0) {
		        	} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
		            } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
		            	// init(false) compares WHERE with OLD_WHERE, so switching tabs repeatedly
		            	// does not repeat the query.
		            	table_model.init(false);
		        	}
		        }
		    });
		}
		/* ------------------ */
		/* ----- CHECK ------ */
		/* ------------------ */
		chk_vett.get("alldocs").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Passes the new checkbox state to setAllDocs, which also enables or disables the
				// table.
				setAllDocs(chk_vett.get("alldocs").isSelected());
			}
		});
		/* ------------------ */
		/* ------ BTN ------- */
		/* ------------------ */
		btn_vett.get("table_aggiorna").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// The refresh button always reloads and reselects all rows, whatever OLD_WHERE
				// holds.
				table_model.init(true);
			}
		});
		// A double click on an enabled table opens mag0100 as a dialog for the clicked row; the
		// key goes as PAR_FIXKEYS=tesdoc_code=X~tesdoc_date=D~tesdoc_num=N~tesdoc_group=G, read
		// from the row's tesdoc_* entries.
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				int row = table.getSelectedRow();
				int column = table.getColumnModel().getColumnIndexAtX(e.getX()); // column under the click
				if (table.isEnabled() && (row >= 0)) {
					if (e.getClickCount() == 2) {
						String doc_code = table_model.VETT.get(row).getString("tesdoc_code");
						String doc_date = table_model.VETT.get(row).getDateDB("tesdoc_date");
						String doc_num = table_model.VETT.get(row).getString("tesdoc_num");
						String doc_group = table_model.VETT.get(row).getString("tesdoc_group");
						// Fields are separated by "~" and each pair by "=", the format Gest_Lancio
						// reads as fixed keys.
						MyClassLoader.execPrg(context, "mag0100", Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code"+ "=" + doc_code + "~" + "tesdoc_date"+ "=" + doc_date + "~" + "tesdoc_num"+ "=" + doc_num + "~" + "tesdoc_group"+ "=" + doc_group, Gest_Lancio.VISMODE_DLG);
						e.consume();
					}
					return;
				}
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
		btn_vett.get("codedocdest").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("codedocdest").requestFocusInWindow();

				HashMap<String, String> valoresel;
				// Destination list: all document types by default, or only the configured docgen
				// types and subject types joined with OR.
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// An empty map means the user closed the list without choosing.
				valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("codedocdest").setText(valoresel.get("tabdoc_code"));
					// settaText treats the chosen code as a change and reloads the helpers.
					settaText(null);
				}
			}
		});
		btn_vett.get("codregivadocdest").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("codregivadocdest").requestFocusInWindow();
				if (gestcon == null || gestcon.tabregiva == null) {
					return;
				}

				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("tabregiva");
				// The register list is limited to registers of the same tabregiva_type as the one
				// currently loaded.
				lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type");
				lp.WHERE = lp.WHERE + " = " + gestcon.tabregiva.getInt("tabregiva_type");
				valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("codregivadocdest").setText(valoresel.get("tabregiva_code"));
					settaText(null);
					aggiorna_numprot();
				}
			}
		});
		btn_vett.get("cliforiniz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("cliforiniz").requestFocusInWindow();
				// No list is offered when the subject type is unknown or 2.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;

				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("clifor");
				// The start list shows only codes up to the current end bound, so a chosen start
				// cannot exceed it.
				if (txt_vett.get("cliforfine").isVisible() && txt_vett.get("cliforfine").getInt() != 0)
					lp.WHERE = " @AND clifor_code <= " + txt_vett.get("cliforfine").getInt();
				lp.LISTNAME = "cliforiniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				valoresel = Clifor.lista(conn, gl.applic,"Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
					lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		btn_vett.get("cliforfine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("cliforfine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;

				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("cliforiniz").isVisible() && txt_vett.get("cliforiniz").getInt() != 0)
					lp.WHERE = " @AND clifor_code >= " + txt_vett.get("cliforiniz").getInt();
				lp.LISTNAME = "cliforfine";
				lp.ORDERBY = " ORDER BY clifor_code";
				valoresel = Clifor.lista(conn, gl.applic,"Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforfine").setText(valoresel.get("clifor_code"));
					lbl_cliforfine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		btn_vett.get("codedocorig").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocorig";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
						if (x == vett_docorig_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x = 0; x < vett_docorig_typesogg.size(); x++){
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docorig_typesogg.get(x));
						if (x == vett_docorig_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// Origin codes are checked against the destination's authorizations, so a
				// destination must be loaded first.
				if (gestmag == null) {
					Globs.mexbox(context,"Attenzione","Selezionare il documento da generare!",JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("codedocdest"));
					return;
				}
				valoresel = Tabdoc.lista(conn, gl.applic,"Lista Documenti", lp);
				if (valoresel.size() != 0) {
					// se non è abbilitato a fare il documento lo riporta al default e esce...
					if (gestmag.abildocs_doc != null && Abildocs.checkDocAut(context, valoresel.get("tabdoc_code"), gestmag.abildocs_doc, null, true) == false) {
						// An unauthorized choice resets the field and refreshes descriptions
						// instead of keeping the code.
						txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
						baseform.setFocus(txt_vett.get("codedocorig"));
						settaText(null);
						return;
					}
					txt_vett.get("codedocorig").setText(valoresel.get("tabdoc_code"));
					lbl_codedocorig_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
		btn_vett.get("docoriginiz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("dtdocoriginiz").requestFocusInWindow();

				HashMap<String, String> valoresel;
				// The "from document" list is filtered by the origin code, subject range and the
				// opposite range end, but not by its own start fields.
				ArrayList<String> sel_filters = new ArrayList<String>(); 
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocorigfine");
				sel_filters.add("numdocorigfine");
				sel_filters.add("groupdocorigfine");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocoriginiz";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +" ON "+"tesdoc_code" +" = "+"tabdoc_code";
				// setta_filtri also rewrites the shared WHERE as a side effect of building these
				// filters.
				lp.WHERE = setta_filtri(sel_filters);
				valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					// The chosen document fills date, number and group of the range start.
					txt_vett.get("dtdocoriginiz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("numdocoriginiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocoriginiz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		btn_vett.get("docorigfine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("dtdocorigfine").requestFocusInWindow();

				HashMap<String, String> valoresel;
				ArrayList<String> sel_filters = new ArrayList<String>(); 
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocoriginiz");
				sel_filters.add("numdocoriginiz");
				sel_filters.add("groupdocoriginiz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocorigfine";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +" ON "+"tesdoc_code" +" = "+"tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("dtdocorigfine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("numdocorigfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocorigfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		/* ------------------ */
		/* ------ REC ------- */
		/* ------------------ */
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_iniz"),
				txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		// Each call links a list button to its field, passing the opposite field of the range and
		// 0 for a start field or 1 for an end field, along with the label that shows the
		// description.
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_fine"),
				txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_iniz"),
				txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_fine"),
				txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_iniz"),
				txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_fine"),
				txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_iniz"),
				txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_fine"),
				txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_iniz"),
				txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_fine"),
				txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_iniz"),
				txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_fine"),
				txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agenteiniz"),
				txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agentefine"),
				txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagaminiz"),
				txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagamfine"),
				txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		/* -------------------- */
		/* ------ EVENTI ------ */
		/* -------------------- */
		Globs.gest_event((MyTextField)txt_vett.get("codedocdest"),btn_vett.get("codedocdest"),
				baseform.getToolBar().btntb_progext);
		// Each field is linked to its list button and to the toolbar link button; TBListener picks
		// the maintenance program from whichever field has focus.
		Globs.gest_event((MyTextField)txt_vett.get("codedocorig"),btn_vett.get("codedocorig"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numdocdest"),btn_vett.get("numdocdest"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("codregivadocdest"),btn_vett.get("codregivadocdest"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numivadocdest"),btn_vett.get("numivadocdest"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numdocoriginiz"),btn_vett.get("numdocoriginiz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numdocorigfine"),btn_vett.get("numdocorigfine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("cliforiniz"),btn_vett.get("cliforiniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("cliforfine"),btn_vett.get("cliforfine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_1_fine"),btn_vett.get("categ_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_2_fine"),btn_vett.get("categ_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_1_fine"),btn_vett.get("gruppo_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_2_fine"),btn_vett.get("gruppo_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_1_fine"),btn_vett.get("zona_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_2_fine"),btn_vett.get("zona_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("agenteiniz"),btn_vett.get("agenteiniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("agentefine"),btn_vett.get("agentefine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("pagaminiz"),btn_vett.get("pagaminiz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("pagamfine"),btn_vett.get("pagamfine"),
				baseform.getToolBar().btntb_progext);
	}

  /**
   * Runs a generation: reloads helpers, validates with checkDati, asks for confirmation, locks the
   * form in print mode and starts a SwingWorker. It returns false only when validation fails;
   * declining the confirmation returns true without doing anything, and otherwise it returns true
   * as soon as the task is queued.
   */
  public boolean gendoc() {

    // Helpers are rebuilt so checkDati sees the current tabdoc, pardoc and register.
    this.setGestClass();

    if (checkDati() == false) {
      return false;
    }

    Object opt[] = {"    Si    ", "    No    "};
    // Only the "Si" option (index 0, equal to YES_OPTION) continues; "No" or closing the dialog
    // stops.
    int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
    if (retmsg != JOptionPane.YES_OPTION) {
      return true;
    }

    // MODE_PRINT stops the fields from being edited while the task runs; done() switches back.
    this.settacampi(Globs.MODE_PRINT, false);

    baseform.progress.init(0, 100, 0, true);

    // The task declares its own helper fields, shadowing the form's, so switching destination
    // codes per subject does not change the helpers the form keeps for its own code.
    class MyTask extends SwingWorker<Object, Object> {

      private Gest_Mag gestmag = null;
      private Gest_Cont gestcon = null;
      private Gest_Eff gesteff = null;
      private Gest_Provv gestprovv = null;

      private DatabaseActions tab = null;
      private ResultSet rs_dati = null;
      private String query = Globs.DEF_STRING;
      /**
       * Result code shared with the cancel listener, which sets RET_CANCEL from the event thread.
       */
      private String ret = Globs.RET_OK;
      /**
       * Origin notes gathered for the document being built; cleared for each new destination
       * header.
       */
      private String acc_notedoc = Globs.DEF_STRING;
      /**
       * One timestamp for the whole run, written as tesdoc_dtlastagg on every header it creates.
       */
      private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
      /**
       * Set to false by "Ignora tutti" in the effect checks so that kind of warning stops for the
       * rest of the run.
       */
      boolean check_effett_abicab = true;
      boolean check_effett_docpag = true;

      // doInBackground
      protected String doInBackground() {

        try {

          // Rebuilds WHERE from the current fields before any selection override.
          setta_filtri(null);

          // Limita la selezione alle righe selezionate nella tabella
          if (!chk_vett.get("alldocs").isSelected()) {
            // With "select all" off, the filters are dropped and WHERE is rebuilt only from the
            // selected rows' keys.
            WHERE = "";
            String tmp_where = "";

            // Indexes come from the view selection and are used directly on VETT.
            int[] rowsel = table.getSelectedRows();
            MyHashMap row = null;
            for (int x = 0; x < rowsel.length; x++) {

              row = table_model.VETT.get(rowsel[x]);
              if (row != null) {
                // Each row adds " @AND (doccode = '..' AND docdate = '..' AND docnum = ..)", later
                // turned into a chain of OR.
                tmp_where = tmp_where + " @AND (" + "comlavtes_doccode" + " = '" + row.getString("comlavtes_doccode") + "'" + " AND " + "comlavtes_docdate" + " = '"
                    + row.getDateDB("comlavtes_docdate") + "'" + " AND " + "comlavtes_docnum" + " = " + row.getInt("comlavtes_docnum") + ")";

              }
            }

            // No selected row, or no row found, means nothing to generate.
            if (tmp_where.isEmpty()) {
              return Globs.RET_NODATA;
            }
            else {
              // For two rows: " @AND (a) @AND (b)" + ")" becomes " OR (a) OR (b))" and then " @AND
              // ( (a) OR (b))", which the last two steps turn into " WHERE ( (a) OR (b))".
              tmp_where = tmp_where.concat(")");
              tmp_where = tmp_where.replaceAll("@AND", "OR");
              tmp_where = tmp_where.replaceFirst("OR", "@AND (");
              WHERE += tmp_where;
              WHERE = WHERE.replaceFirst("@AND", "WHERE");
              WHERE = WHERE.replaceAll("@AND", "AND");
            }
          }

          // Estrae dati commesse
          String join = " LEFT JOIN comlavmov ON " + "comlavtes_doccode" + " = " + "comlavmov_doccode" + " AND " + "comlavtes_docdate" + " = " + "comlavmov_docdate" + " AND "
              + "comlavtes_docnum" + " = " + "comlavmov_docnum" + " AND " + "comlavmov_esclfatt" + " = 0";
          // Subjects are always joined as customers, and only comlavmov lines with
          // comlavmov_esclfatt = 0 are included, giving one row per line.
          join = join.concat(" LEFT JOIN " + "clifor" + " ON " + "comlavtes_cliforcode" + " = " + "clifor_code" + " AND " + "clifor_codetype" + " = " + Clifor.TYPE_CLI);
          join = join.concat(" LEFT JOIN " + "tabdoc" + " ON " + "comlavtes_doccode" + " = " + "tabdoc_code");

          // Rows come ordered by subject, then date, number and line, so all rows of one subject
          // are consecutive; the loop relies on this to group them into one document.
          String orderby = " ORDER BY comlavtes_cliforcode,comlavtes_docdate ASC,comlavtes_docnum ASC," + "comlavmov_docriga";

          // DatabaseActions keeps the prepared statement in ps_query, which the cancel listener
          // can abort.
          tab = new DatabaseActions(context, conn, "comlavtes", gl.applic);
          query = "SELECT * FROM " + "comlavtes" + join + WHERE + orderby;

          setMessage(1, "Esecuzione Query...");
          // Listeners left by earlier tasks are removed so the cancel button talks only to this
          // task.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          // Cancelling asks for confirmation, marks the progress as cancelled and aborts the
          // running query; further clicks are ignored once cancel is set.
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
              if (retmsg != JOptionPane.YES_OPTION) {
                return;
              }
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                tab.ps_query.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException e1) {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });
          // The query runs on its own thread and join() waits for it; the event thread stays free,
          // so the cancel button can abort the statement meanwhile.
          Thread t = new Thread(new Runnable() {
            public void run() {
              try {
                rs_dati = tab.selectQuery(query);
              }
              catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
                ret = Globs.RET_ERROR;
              }
            }
          });
          t.start();
          t.join();

          // Checked right after the query, so a cancel during the query stops the task before
          // anything is written.
          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (rs_dati == null) {
            return Globs.RET_NODATA;
          }
          // Va al primo record della commessa
          if (rs_dati.first() == false) {
            // first() also positions the cursor on the first row for the loop below.
            return Globs.RET_NODATA;
          }

          // Protocollo
          String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
          // Destination date, starting number and group come from the form and apply to every
          // generated document.
          String docdest_date = txt_vett.get("dtdocdest").getDateDB();
          Integer docdest_num = txt_vett.get("numdocdest").getInt();
          String docdest_group = txt_vett.get("groupdocdest").getText();

          // Helpers for the form's destination code; they may be replaced per subject below.
          gesteff = new Gest_Eff(conn, context, gl.applic);
          gestprovv = new Gest_Provv(conn, context, gl.applic);
          gestcon = new Gest_Cont(conn, context, gl, docdest_code);
          gestmag = new Gest_Mag(conn, context, gl, docdest_code);

          // One lock per protocol and year, named "tabprot" + protocol code + year; for example
          // protocol P and year Y give "tabprotPY". The user can retry while another operator
          // holds it or cancel the run.
          String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
          MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
          if (lock != null) {
            while (lock != null) {
              String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
              Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
              int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
              if (retmsg != 0) {
                return Globs.RET_CANCEL;
              }
              else {
                lock = Globs.DB.isLockDB(conn, chiavelock);
              }
            }
            // After waiting for a lock, the protocol may have advanced, so the proposed numbers
            // are reloaded.
            aggiorna_numprot();
          }

          // The lock is taken in both modes; done() releases it through freeLockProt.
          Globs.DB.setLockDB(conn, gl.applic, chiavelock);

          // Provisional mode opens a separate root connection with temporary tables, so the
          // documents can be previewed and then dropped when that connection closes.
          if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {

            // servono i permessi di "Create Temporary Table"
            temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
            if (temp_conn == null) {
              return Globs.RET_ERROR;
            }
            else {
              st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

              // Crea le tabelle tesdoc e movmag temporanee
              try {
                // Each table definition is copied with CREATE TABLE turned into CREATE TEMPORARY
                // TABLE, so the temporary tables shadow the real ones on that connection only.
                st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
                st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
              }
              catch (SQLException e) {
                Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
                Globs.gest_errore(context, e, true, false);
                return Globs.RET_ERROR;
              }
            }
          }
          else {
            // Permanent mode writes straight through the main connection.
            temp_conn = conn;
            st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          }

          // Print list is reset, so stampa prints only this run's documents.
          vett_tesdoc_print = new ArrayList<MyHashMap>();

          ArrayList<MyHashMap> vett_tesdoc = new ArrayList<MyHashMap>();
          MyHashMap old_tesdoc = null;
          MyHashMap new_tesdoc = null;

          // Expense amounts for the current header; replaced per document and per origin record.
          MyHashMap spese = new MyHashMap();

          // numdocs is rebuilt for each run, starting with the first destination code.
          numdocs = new MyHashMap();
          MyHashMap tmprow = null;

          // An empty previous key means no document has been started yet.
          String str_tesdoc_old = Globs.DEF_STRING;
          String str_tesdoc_new = Globs.DEF_STRING;

          String perscodedest = Globs.DEF_STRING;

          // A subject may name its own destination code: clifor_docdaord when the origin type is
          // 1, clifor_docdaddt when it is 2 or 3; the first row decides for the first document.
          if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty()) {
            perscodedest = rs_dati.getString("clifor_docdaord");
          }
          else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty()) {
            perscodedest = rs_dati.getString("clifor_docdaddt");
          }
          // The override applies only when it names a code different from the form's.
          if (!perscodedest.isEmpty() && !perscodedest.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {

            docdest_code = perscodedest.toUpperCase();

            gesteff = new Gest_Eff(conn, context, gl.applic);
            gestprovv = new Gest_Provv(conn, context, gl.applic);
            gestcon = new Gest_Cont(conn, context, gl, docdest_code);
            gestmag = new Gest_Mag(conn, context, gl, docdest_code);

            // A code seen for the first time gets its protocol lock, its current protocol number
            // and the first layout of its pardoc list.
            if (!numdocs.containsKey(docdest_code)) {

              tmprow = new MyHashMap();

              chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
              lock = Globs.DB.isLockDB(conn, chiavelock);
              while (lock != null) {
                String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
                int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
                if (retmsg != 0) {
                  return Globs.RET_CANCEL;
                }
                else {
                  lock = Globs.DB.isLockDB(conn, chiavelock);
                }
              }

              Globs.DB.setLockDB(conn, gl.applic, chiavelock);

              MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
              if (tabprot != null) {
                tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
                tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
              }

              // Carica i layout di stampa del tipo documento
              if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
                String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
                if (vett_layouts != null && vett_layouts.length > 0) {
                  String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
                  tmprow.put("coordi_code", tmp_layouts_key[0]);
                  tmprow.put("coordi_progr", tmp_layouts_key.length > 1 ? tmp_layouts_key[1] : Globs.DEF_STRING);
                }
              }

              // An empty map is not stored, so the code keeps no entry in numdocs.
              if (!tmprow.isEmpty()) {
                numdocs.put(docdest_code, tmprow);
              }
            }
          }
          else {
            // Without an override, the form's protocol, starting number and toolbar layout apply.
            tmprow = new MyHashMap();
            tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
            tmprow.put("tabprot_lastprot", docdest_num);
            tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
            tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);

            numdocs.put(docdest_code, tmprow);
          }

          // Set to false by "Ignora tutti" on the missing-price warning.
          boolean check_zeroprez = true;

          // Walks the rows one by one; each iteration adds at most one movmag row and may first
          // close the previous document.
          while (rs_dati.isAfterLast() == false) {

            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            // Origin codes the user may not use are skipped row by row.
            if (gestmag.abildocs_doc != null && Abildocs.checkDocAut(context, rs_dati.getString("comlavtes_doccode"), gestmag.abildocs_doc, null, false) == false) {
              rs_dati.next(); // passa al record successivo
              continue;
            }

            // A null name means the LEFT JOIN found no customer for the subject code, and the run
            // stops with an error.
            if (rs_dati.getString("clifor_ragsoc") == null) {
              Globs.mexbox(context, "Errore", "Errore ricerca soggetto " + rs_dati.getInt("comlavtes_cliforcode") + " in archivio clienti/fornitori!", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_ERROR;
            }

            // Grouping key: the subject code as a string; a new value closes the previous
            // document.
            str_tesdoc_new = "" + rs_dati.getInt("comlavtes_cliforcode");

            // Lines not of type 3 with a zero net price trigger a warning: "Continua" (0) goes on,
            // "Ignora tutti" (1) silences the rest, "Annulla" (2) cancels the run.
            if (check_zeroprez && rs_dati.getInt("comlavmov_typemov") != 3 && rs_dati.getDouble("comlavmov_preznettiva") == Globs.DEF_DOUBLE) {
              String mex = "Nella riga " + rs_dati.getInt("comlavmov_docriga") + " del documento " + rs_dati.getString("comlavmov_doccode") + " numero " + rs_dati.getInt("comlavmov_docnum")
                  + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_dati.getString("comlavmov_docdate")) + " \n non è presente il prezzo unitario!";
              Object[] btn = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
              int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
              if (retmsg == 1) {
                check_zeroprez = false;
              }
              else if (retmsg == 2) {
                return Globs.RET_CANCEL;
              }
            }

            // A header is (re)built when the subject changes or on the last row; on the last row
            // of an unchanged subject the header map is rebuilt from the same values without
            // writing anything.
            if (!str_tesdoc_old.equals(str_tesdoc_new) || rs_dati.isLast()) {

              // The previous document is written only when a previous subject exists and the
              // subject has changed.
              if (!str_tesdoc_old.equals(str_tesdoc_new) && !str_tesdoc_old.isEmpty()) {

                // Scrive documento precedente
                ret = scrivi_documento(vett_tesdoc, new_tesdoc, spese);
                // A failed write ends the run with its code; documents already written stay
                // written.
                if (ret.equals(Globs.RET_OK) == false) {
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
                // The new subject may switch the destination code, which reloads every helper for
                // that code.
                if (!perscodedest.isEmpty() && !perscodedest.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {

                  docdest_code = perscodedest.toUpperCase();

                  gesteff = new Gest_Eff(conn, context, gl.applic);
                  gestprovv = new Gest_Provv(conn, context, gl.applic);
                  gestcon = new Gest_Cont(conn, context, gl, docdest_code);
                  gestmag = new Gest_Mag(conn, context, gl, docdest_code);

                  // A code seen before in this run takes the next number: if its last document was
                  // 10, this one is 11.
                  if (!numdocs.containsKey(docdest_code)) {

                    tmprow = new MyHashMap();

                    chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
                    lock = Globs.DB.isLockDB(conn, chiavelock);
                    while (lock != null) {
                      String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
                      Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
                      int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
                      if (retmsg != 0) {
                        return Globs.RET_CANCEL;
                      }
                      else {
                        lock = Globs.DB.isLockDB(conn, chiavelock);
                      }
                    }

                    Globs.DB.setLockDB(conn, gl.applic, chiavelock);

                    MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
                    if (tabprot != null) {
                      tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
                      tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
                    }

                    // Carica i layout di stampa del tipo documento
                    if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
                      String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
                      if (vett_layouts != null && vett_layouts.length > 0) {
                        String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
                        tmprow.put("coordi_code", tmp_layouts_key[0]);
                        tmprow.put("coordi_progr", tmp_layouts_key.length > 1 ? tmp_layouts_key[1] : Globs.DEF_STRING);
                      }
                    }

                    if (!tmprow.isEmpty()) {
                      numdocs.put(docdest_code, tmprow);
                    }
                  }
                  else {
                    // The map taken from numdocs is updated and stored back under the same code.
                    tmprow = numdocs.getMyHashMap(docdest_code);
                    tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
                    numdocs.put(docdest_code, tmprow);
                  }
                }
                else {
                  // Subjects without an override go back to the form's code, with fresh helpers
                  // that start with no movement rows.
                  docdest_code = TESDOC_CODE.toUpperCase();

                  gesteff = new Gest_Eff(conn, context, gl.applic);
                  gestprovv = new Gest_Provv(conn, context, gl.applic);
                  gestcon = new Gest_Cont(conn, context, gl, docdest_code);
                  gestmag = new Gest_Mag(conn, context, gl, docdest_code);

                  // The form's code is added on first use with the starting number, and increments
                  // on each later use.
                  if (!numdocs.containsKey(docdest_code)) {

                    tmprow = new MyHashMap();
                    tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
                    tmprow.put("tabprot_lastprot", docdest_num);
                    tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
                    tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);

                    numdocs.put(docdest_code, tmprow);
                  }
                  else {
                    tmprow = numdocs.getMyHashMap(docdest_code);
                    tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
                    numdocs.put(docdest_code, tmprow);
                  }
                }

                // Notes and expenses start empty for the new document.
                acc_notedoc = Globs.DEF_STRING;

                spese = new MyHashMap();
                spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
                spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
                spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
                spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
                spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
                spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
              }

              str_tesdoc_old = str_tesdoc_new;

              // New header built from the destination keys and the subject's first row.
              new_tesdoc = new MyHashMap();
              new_tesdoc.put("tesdoc_code", docdest_code);
              new_tesdoc.put("tesdoc_date", docdest_date);
              // The number comes from numdocs, so documents with the same code are numbered one
              // after another in the order subjects appear.
              new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
              new_tesdoc.put("tesdoc_group", docdest_group);
              // The reference keys point to the document itself; they are later copied onto the
              // effects.
              new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
              new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
              new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
              new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
              // The subject type comes from the form's destination, even when the subject
              // overrides the code.
              new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
              new_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("comlavtes_cliforcode"));
              new_tesdoc.put("tesdoc_clifordesc", rs_dati.getString("comlavtes_clifordesc"));
              new_tesdoc.put("tesdoc_codemepa", rs_dati.getString("clifor_ftelcode"));

              new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));

              // The delivery and order-confirmation dates end up null, since the later puts
              // replace the defaults.
              new_tesdoc.put("tesdoc_dtcons_1", Globs.DEF_DATE);
              new_tesdoc.put("tesdoc_dtcons_2", Globs.DEF_DATE);
              new_tesdoc.put("tesdoc_dtcons_1", null);
              new_tesdoc.put("tesdoc_dtcons_2", null);
              new_tesdoc.put("tesdoc_dtconford", null);

              // Accounting fields are set only for types that post to accounting; registration
              // data stays null until the posting step.
              if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
                new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));

                new_tesdoc.put("tesdoc_dtregcon", null);
                new_tesdoc.put("tesdoc_numregcon", null);
                new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
                new_tesdoc.put("tesdoc_codregiva", null);
              }

              new_tesdoc.put("tesdoc_codpag", rs_dati.getString("clifor_codpag"));
              new_tesdoc.put("tesdoc_addspedoc", rs_dati.getBoolean("clifor_addspe"));

              new_tesdoc.put("tesdoc_valutadoc", rs_dati.getString("clifor_valuta"));

              new_tesdoc.put("tesdoc_escpagdoc_1", rs_dati.getInt("clifor_escpag_1"));
              new_tesdoc.put("tesdoc_escpagdoc_2", rs_dati.getInt("clifor_escpag_2"));

              new_tesdoc.put("tesdoc_raggrddt", rs_dati.getInt("clifor_raggrddt"));

              // An empty payment start date falls back to the document date.
              new_tesdoc.put("tesdoc_dtdecpag", txt_vett.get("dtdecpag").getDateDB());
              if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag"))) {
                new_tesdoc.put("tesdoc_dtdecpag", txt_vett.get("dtdocdest").getDateDB());
              }

              new_tesdoc.put("tesdoc_bancapp", rs_dati.getString("clifor_banca")); // BANCA
              // BASE
              new_tesdoc.put("tesdoc_codage", rs_dati.getString("clifor_codage"));

              // pardoc_copiedoc, when set, replaces the subject's number of copies.
              new_tesdoc.put("tesdoc_copiedoc", rs_dati.getInt("clifor_copiedoc"));
              if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
                new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
              }

              new_tesdoc.put("tesdoc_ivacompresa", false);
              // tesdoc_ivacompresa is true when pardoc_typepreziva is 1 or 3.
              if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                new_tesdoc.put("tesdoc_ivacompresa", true);
              }

              // scpiedegen 1 is read back by stampa to choose the footer discount calculation.
              new_tesdoc.put("tesdoc_scpiedegen", 1);

              new_tesdoc.put("tesdoc_codpordoc", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_codspedoc", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_aspettobeni", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_traspcaus", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_codvett_1", Globs.DEF_STRING);
              new_tesdoc.put("tesdoc_codvett_2", Globs.DEF_STRING);
              // Transport data (port, shipping, carriers, goods aspect, transport reason) is
              // copied unless pardoc_abilaccomp is 1; then the defaults above remain.
              if (gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
                new_tesdoc.put("tesdoc_codpordoc", rs_dati.getString("clifor_codpor"));
                new_tesdoc.put("tesdoc_codspedoc", rs_dati.getString("clifor_codspe"));

                new_tesdoc.put("tesdoc_codvett_1", rs_dati.getString("clifor_codvet_1"));
                new_tesdoc.put("tesdoc_codvett_2", rs_dati.getString("clifor_codvet_2"));

                new_tesdoc.put("tesdoc_aspettobeni", gestmag.pardoc.getString("pardoc_aspettobeni"));
                new_tesdoc.put("tesdoc_traspcaus", gestmag.pardoc.getString("pardoc_traspcaus"));
              }

              // The subject's destination code is copied, so the printout uses that address.
              new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("clifor_coddes")); // DESTINAZIONI
            }

            // Key of the origin record for this row; the group is always empty.
            old_tesdoc = new MyHashMap();
            old_tesdoc.put("tesdoc_code", rs_dati.getString("comlavtes_doccode"));
            old_tesdoc.put("tesdoc_date", rs_dati.getString("comlavtes_docdate"));
            old_tesdoc.put("tesdoc_num", rs_dati.getInt("comlavtes_docnum"));
            old_tesdoc.put("tesdoc_group", Globs.DEF_STRING);
            // Each origin record is added once per document; contains relies on the maps comparing
            // equal by content.
            if (!vett_tesdoc.contains(old_tesdoc)) {
              vett_tesdoc.add(old_tesdoc);

              if (chk_vett.get("incnotedoc").isSelected()) {
                // Notes are added while the total stays under 256 characters; each note is cut to
                // 255 and prefixed with a space, and the total is trimmed later in
                // scrivi_documento.
                if (acc_notedoc.length() < 256) {
                  String note = rs_dati.getString("comlavtes_note");
                  acc_notedoc = acc_notedoc.concat(" " + note.substring(0, Math.min(note.length(), 255)));
                }
              }

              // Expenses are reset for every new origin record; a reference description row for
              // that record is added right after, unless noprintrif is ticked.
              spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
              spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
              spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
              spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
              spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
              spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);

              // Scrive riferimento commessa di origine
              scrivi_riferimenti(vett_tesdoc, new_tesdoc);
            }

            // Quantity, price, description and accounting index come from the comlavmov row read
            // by its full key, not from the joined row.
            ResultSet comlavmov = Comlavmov.findrecord(conn, rs_dati.getString("comlavtes_doccode"), rs_dati.getString("comlavtes_docdate"), rs_dati.getInt("comlavtes_docnum"), rs_dati.getInt("comlavmov_docriga"));

            // Aggiunge righe a movmag
            boolean addqtazero = false;
            // Any non-zero pardoc_flagqtazero keeps lines with zero quantity.
            if (!gestmag.pardoc.getInt("pardoc_flagqtazero").equals(0)) {
              addqtazero = true;
            }

            // Origin line types map to movement types: 2 becomes type 0 with the product record, 0
            // and 1 become type 2 without a product, 3 becomes type 1 with quantity and price left
            // at default.
            Integer typemov = 0;
            Double movmag_qta = Globs.DEF_DOUBLE;
            Double movmag_pre = Globs.DEF_DOUBLE;
            ResultSet anapro = null;
            if (rs_dati.getInt("comlavmov_typemov") == 2) {
              typemov = 0;
              anapro = Anapro.findrecord(conn, rs_dati.getString("comlavmov_procode"));
              movmag_qta = comlavmov.getDouble("comlavmov_proqtacons");
              movmag_pre = comlavmov.getDouble("comlavmov_preznettiva");
            }
            else if (rs_dati.getInt("comlavmov_typemov") == 0 || rs_dati.getInt("comlavmov_typemov") == 1) {
              typemov = 2;
              anapro = null;
              movmag_qta = comlavmov.getDouble("comlavmov_proqtacons");
              movmag_pre = comlavmov.getDouble("comlavmov_preznettiva");
            }
            else if (rs_dati.getInt("comlavmov_typemov") == 3) {
              typemov = 1;
              anapro = null;
            }

            // Without the flag, zero-quantity lines are skipped, which drops every type 3 line
            // because its quantity stays at the default.
            if (addqtazero == false && movmag_qta.equals(Globs.DEF_DOUBLE)) {
              rs_dati.next(); // passa al record successivo
              continue;
            }

            // Movement values for the new row: keys of the current header plus the subject's price
            // list, discounts, commission table and VAT code.
            MyHashMap values = new MyHashMap();
            values.put("movmag_code", new_tesdoc.getString("tesdoc_code"));
            values.put("movmag_date", new_tesdoc.getDateDB("tesdoc_date"));
            values.put("movmag_num", new_tesdoc.getInt("tesdoc_num"));
            values.put("movmag_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
            values.put("movmag_descpro", comlavmov.getString("comlavmov_prodesc"));
            values.put("movmag_quantita", movmag_qta);
            values.put("movmag_codelistin", rs_dati.getString("clifor_codlis"));
            values.put("movmag_tabprovvclf", rs_dati.getString("clifor_codprovvig"));
            values.put("movmag_tabscontoclf", rs_dati.getString("clifor_codsco"));
            values.put("movmag_sconto_1", rs_dati.getDouble("clifor_sconto_1"));
            values.put("movmag_sconto_2", rs_dati.getDouble("clifor_sconto_2"));
            values.put("movmag_sconto_3", rs_dati.getDouble("clifor_sconto_3"));
            values.put("movmag_codiva", rs_dati.getString("clifor_codesiva"));

            // Add row
            Integer numrow = gestmag.add_movmag_row(false, null, typemov, anapro, values);
            // A null index means the helper did not add the row, and no calculation follows.
            if (numrow != null) {
              MyHashMap row_movmag = gestmag.vett_movmag.get(numrow);
              if (rs_dati.getInt("comlavmov_typemov") == 2 || rs_dati.getInt("comlavmov_typemov") == 0 || rs_dati.getInt("comlavmov_typemov") == 1) {

                // Quantity and net price are put again after the row is added, so the origin
                // values are the ones the calculations below use.
                row_movmag.put("movmag_quantita", movmag_qta);
                row_movmag.put("movmag_preznettiva", movmag_pre);
                // The origin accounting index is kept when set; a row left at DEF_INT gets index
                // 1.
                if (comlavmov.getInt("comlavmov_indicontab") != Globs.DEF_INT.intValue()) {
                  row_movmag.put("movmag_indicontab", comlavmov.getInt("comlavmov_indicontab"));
                }
                if (row_movmag.getInt("movmag_indicontab").equals(Globs.DEF_INT)) {
                  row_movmag.put("movmag_indicontab", new Integer(1));
                }

                // Esegue calcolo
                gestmag.calcola_prezzo(numrow, null);
                // Order matters: price first, then line amount, then line VAT, each reading the
                // previous result.
                gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
                gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
              }
            }
            // The product result set is closed once the row is built.
            if (anapro != null) {
              anapro.close();
            }

            // Advance; the loop ends when the cursor passes the last row.
            rs_dati.next();

          } // End while (rs_dati.isAfterLast() == false )

          // Scrive l'ultimo documento
          ret = scrivi_documento(vett_tesdoc, new_tesdoc, spese);
          // The last document is written after the loop; if every row was skipped, new_tesdoc is
          // still null and nothing is written.
          if (ret.equals(Globs.RET_OK) == false) {
            return ret;
          }

        }
        catch (SQLException e) {
          // Errors become return codes; done() then shows the message, releases locks and drops
          // provisional data.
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

      public String scrivi_documento(ArrayList<MyHashMap> vett_tesdoc, MyHashMap new_tesdoc, MyHashMap spese) {

        // With nothing accumulated there is nothing to write, and the run goes on as successful.
        if (vett_tesdoc == null || new_tesdoc == null || spese == null) {
          return Globs.RET_OK;
        }

        boolean ret = true;

        // Label such as "Documento (X) del dd/mm/yyyy numero 5", with " Alfa G" when a group is
        // set, used in progress and warning messages.
        String strdoc = "Documento (" + new_tesdoc.getString("tesdoc_code") + ")" + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date"))
            + " numero " + new_tesdoc.getInt("tesdoc_num");
        if (!new_tesdoc.getString("tesdoc_group").isEmpty()) {
          strdoc = strdoc.concat(" Alfa " + new_tesdoc.getString("tesdoc_group"));
        }

        // Mode 1 writes the main progress line.
        setMessage(1, "Generazione " + strdoc + "...");

        // Calcola totali piede fattura: Iva, imponibile, spese, netto a pagare
        gestmag.calcola_piede_doc();

        // A fixed collection fee from the payment record is used only when the subject adds
        // expenses to documents and the fee is not zero.
        ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
        if (tabpag != null && new_tesdoc.getBoolean("tesdoc_addspedoc")) {
          try {
            if (tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) {
              spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
            }
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }

        // Expenses go into the footer before VAT, taxable and net totals are read.
        gestmag.calcola_piede_spese(spese);

        // Footer totals read after expenses: VAT, taxable amount and net to pay.
        Double impiva = gestmag.calcola_piede_totiva();
        Double imponibile = gestmag.calcola_piede_totimp(true);
        Double totdoc = gestmag.calcola_piede_netpag(true);
        // Effects fall due from tesdoc_dtdecpag when set, else from the document date.
        String dtdecpag = new_tesdoc.getDateDB("tesdoc_date");
        if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag")) == false) {
          dtdecpag = new_tesdoc.getDateDB("tesdoc_dtdecpag");
        }

        // A total below the payment's minimum switches to the alternative payment: total 40,
        // minimum 50 and alternative X give payment X; the effects below then use X.
        if (tabpag != null) {
          try {
            Double impormin = tabpag.getDouble("tabpag_impormin");
            String pagalter = tabpag.getString("tabpag_pagalter");
            if (!totdoc.equals(Globs.DEF_DOUBLE) && !impormin.equals(Globs.DEF_DOUBLE) && !pagalter.isEmpty() && totdoc < impormin) {
              new_tesdoc.put("tesdoc_codpag", pagalter);
            }
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }

        // Subject record as a map, used for bank codes in checks, messages and effects.
        MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(
            Clifor.findrecord(conn, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode")));

        // Builds the due dates from payment code, start date, taxable amount and VAT.
        gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), dtdecpag, imponibile, impiva);

        // TYPEIMPDOC_TOT unless the first VAT line has piede_typealiq 5, which uses
        // TYPEIMPDOC_IMP.
        Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
        if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
          typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
        }
        gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, totdoc, imponibile, impiva);

        // Verifica la correttezza degli effetti generati
        if (check_effett_docpag || check_effett_abicab) {

          // Errors are collected across all effects, so each warning is shown once per document.
          boolean err_docpag = false;
          boolean err_abicab = false;
          for (int x = 0; x < gesteff.vett_effett.size(); x++) {

            MyHashMap row_effett = gesteff.vett_effett.get(x);

            boolean check_codedoc = true;
            boolean check_riba = false;
            // An effect is valid only when its payment type names an existing tabdoc with
            // tabdoc_typedoc of 12 or more.
            if (!row_effett.getString("effett_typepag").isEmpty()) {
              ResultSet tabdoc = Tabdoc.findrecord(conn, row_effett.getString("effett_typepag"));
              if (tabdoc == null) {
                check_codedoc = false;
              }
              else {
                try {
                  if (tabdoc.getInt("tabdoc_typedoc") < 12) {
                    check_codedoc = false;
                  }
                  // For subject type 0, a payment type with tabdoc_typedoc 55 requires the
                  // subject's ABI and CAB codes.
                  if (new_tesdoc.getInt("tesdoc_typesogg").equals(0) && tabdoc.getInt("tabdoc_typedoc") == 55) {
                    check_riba = true;
                  }
                }
                catch (SQLException e) {
                  e.printStackTrace();
                }
              }
            }
            else {
              check_codedoc = false;
            }

            // Errors are gathered across all effects so one warning per kind covers the whole
            // document.
            if (!check_codedoc) {
              err_docpag = true;
            }
            if (check_riba && (clifor.getString("clifor_abi").isEmpty() || clifor.getString("clifor_cab").isEmpty())) {
              err_abicab = true;
            }
          }

          // The subject is added to the message so the user knows which document failed.
          if (clifor != null) {
            strdoc = strdoc.concat("\nSoggetto " + clifor.getString("clifor_code") + " - " + clifor.getString("clifor_ragsoc"));
          }

          // "Continua" goes on, "Ignora tutti" disables this check for the rest of the run,
          // "Annulla" cancels it.
          if (check_effett_docpag && err_docpag) {
            Object[] btn = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
            int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), strdoc + "\n\n"
                + Lang.traduci("Inserito un codice documento non valido nei tipi di pagamento!"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
            if (retmsg == 1) {
              check_effett_docpag = false;
            }
            else if (retmsg == 2) {
              return Globs.RET_CANCEL;
            }
          }

          // Same three choices for missing bank codes.
          if (check_effett_abicab && err_abicab) {
            Object[] btn = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
            int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), strdoc + "\n\n"
                + Lang.traduci("Non sono stati inseriti i codici Abi/Cab per il pagamento con Riba."), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
            if (retmsg == 1) {
              check_effett_abicab = false;
            }
            else if (retmsg == 2) {
              return Globs.RET_CANCEL;
            }
          }
        }

        // Quantity and weight totals, used only when transport data applies.
        MyHashMap totali = gestmag.calcola_totali_tesdoc();

        // Reads the protocol again for this document's code to check existing documents.
        MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname,
            numdocs.getMyHashMap(new_tesdoc.getString("tesdoc_code")).getString("tabprot_code"),
            Globs.getCampoData(1, new_tesdoc.getDateDB("tesdoc_date")), new_tesdoc.getString("tesdoc_code"));

        // For protocols of type 2 or 3 an existing document with the same key stops the run; for
        // accounting types, so does an existing accounting posting.
        if (tabprot != null && (tabprot.getInt("tabprot_typenum").equals(2) || tabprot.getInt("tabprot_typenum").equals(3))) {
          if (Gest_Mag.check_docprot(conn, context, gl.applic, new_tesdoc)) {
            Globs.mexbox(context, "Errore", "Documento già esistente, elaborazione interrotta!", JOptionPane.ERROR_MESSAGE);
            return Globs.RET_ERROR;
          }
          if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
            if (Gest_Mag.check_doccontab(conn, context, gl.applic, new_tesdoc)) {
              Globs.mexbox(context, "Errore", "Il documento è gia registrato in contabilità, pertanto non può essere inserito!", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_ERROR;
            }
          }
        }

        // Provisional headers are written without logging.
        boolean logabil = true;
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
          logabil = false;
        }

        // Headers go to temp_conn: the temporary table in provisional mode, the real one
        // otherwise.
        DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
        // values is the header map itself, so the puts below also change new_tesdoc, which later
        // steps read.
        tab_tesdoc_new.values = new_tesdoc;
        tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
        // Document total includes VAT; the scheduled-payments amount starts at zero.
        tab_tesdoc_new.values.put("tesdoc_impdoc", gestmag.calcola_piede_totdoc(true));
        // Header discount fields are stored as zero because generated documents carry no header
        // discount.
        tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE); // Scadenze

        tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE); // Sconto di testata
        tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE); // Sconto di testata

        tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
        tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
        tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
        tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
        tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
        tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));

        tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());

        // Transport totals and the current time are set only when transport data applies;
        // otherwise every transport field is reset to its default.
        if (gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
          if (totali != null) {

            tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
            tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
            tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
            tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
          }

          // One calendar instance gives the same date and time to both the goods pick-up and
          // transport fields.
          Calendar currdate = Calendar.getInstance();
          tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
          tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));
          tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
          tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));
        }
        else {
          tab_tesdoc_new.values.put("tesdoc_totcolli", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_totpezzi", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_totpesonetto", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_totpesolordo", Globs.DEF_DOUBLE);
          tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.DEF_DATE);
          tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.DEF_TIME);
          tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.DEF_DATE);
          tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.DEF_TIME);
        }

        // Without origin notes the header takes the pardoc annotations, then up to two configured
        // comments.
        if (acc_notedoc.isEmpty()) {
          tab_tesdoc_new.values.put("tesdoc_annotazioni_1", Globs.DEF_STRING);
          tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);

          tab_tesdoc_new.values.put("tesdoc_annotazioni_1", gestmag.pardoc.getString("pardoc_annotazioni_1"));
          tab_tesdoc_new.values.put("tesdoc_annotazioni_2", gestmag.pardoc.getString("pardoc_annotazioni_2"));

          // Comment slot n uses pardoc_commcode_n, _commtype_n and _commpos_n; positions 0 and 1
          // limit the text to 127 characters.
          for (int xcomm = 1; xcomm <= 2; xcomm++) {
            String commcode = gestmag.pardoc.getString("pardoc_commcode_" + xcomm);
            int commtype = gestmag.pardoc.getInt("pardoc_commtype_" + xcomm);
            int commpos = gestmag.pardoc.getInt("pardoc_commpos_" + xcomm);
            if (!commcode.isEmpty()) {
              int lencomm = 0;
              // Positions 0 and 1 go to annotations 1 and 2; positions 2 and 3 add a description
              // row, at index 0 for 2 and at the default place (null index) for 3.
              if (commpos == 0 || commpos == 1) {
                lencomm = 127;
              }
              String commen = null;
              // Comment type selects the lookup arguments: 0 uses none, 1 the subject type and
              // code, 2 the document code with subject type 0.
              if (commtype == 0) {
                commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype, Globs.DEF_INT, Globs.DEF_STRING, lencomm);
              }
              else if (commtype == 1) {
                commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype, tab_tesdoc_new.values.getInt("tesdoc_typesogg"), tab_tesdoc_new.values.getString("tesdoc_cliforcode"),
                    lencomm);
              }
              else if (commtype == 2) {
                commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype, 0, tab_tesdoc_new.values.getString("tesdoc_code"), lencomm);
              }
              if (!Globs.checkNullEmpty(commen)) {
                // Description rows are added after the movement rows were written into the header
                // totals, so they carry no amounts.
                if (commpos == 2 || commpos == 3) {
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
                  gestmag.add_movmag_row(true, numrow, 1, null, values);
                }
                else if (commpos == 0) {
                  tab_tesdoc_new.values.put("tesdoc_annotazioni_1", commen);
                }
                else if (commpos == 1) {
                  tab_tesdoc_new.values.put("tesdoc_annotazioni_2", commen);
                }
              }
            }
          }
        }
        else {
          // Notes longer than 256 characters are cut to 256 and split into two annotations of up
          // to 128 each: 300 characters give 128 plus 128.
          if (acc_notedoc.length() > 256) {
            acc_notedoc = acc_notedoc.substring(0, 256);
          }

          // Up to 128 characters fit in annotation 1 and annotation 2 stays empty.
          if (acc_notedoc.length() > 128) {
            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc.substring(0, 128));
            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", acc_notedoc.substring(128));
          }
          else {
            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc);
            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);
          }
        }

        // Dati agg. che verrano scritti su movlog
        tab_tesdoc_new.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
        // Same timestamp for every header of the run.
        tab_tesdoc_new.values.put("tesdoc_dtlastagg", dtesec);

        // Salva la testata del documento
        ret = tab_tesdoc_new.insert(Globs.DB_INS);
        // A failed header insert ends the run before movements are written.
        if (ret == false) {
          Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
          return Globs.RET_ERROR;
        }

        // Scrive protocollo documento
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
          // Only permanent runs store the last number used per code into the protocol, with the
          // year of the form's destination date.
          if (numdocs != null) {
            if (numdocs.containsKey(tab_tesdoc_new.values.getString("tesdoc_code"))) {
              MyHashMap numdoc = numdocs.getMyHashMap(tab_tesdoc_new.values.getString("tesdoc_code"));
              // tabprot_lastprot is the number of the document just written, so the protocol
              // records the latest one.
              boolean err = Tabprot.setLastProt(context, conn, numdoc.getString("tabprot_code"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
                  numdoc.getInt("tabprot_lastprot"));
              if (err == false) {
                Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + tab_tesdoc_new.values.getString("tesdoc_code") + "!",
                    JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
              }
            }
          }
        }

        // Keys kept for printing: code, date, number, group, warehouse reason, subject and
        // payment.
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

        // The print list grows as documents are written; a run stopped halfway keeps the documents
        // written so far.
        vett_tesdoc_print.add(tmp_tesdoc_print);

        // Stock balances are updated only in permanent mode.
        boolean scrivi_giac = false;
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
          scrivi_giac = true;
        }

        // Scrive i movimenti di magazzino
        ret = gestmag.scrivi_magazzino(temp_conn, context, gl.applic, new_tesdoc, false, scrivi_giac);
        // Movement writes go through temp_conn as well.
        if (!ret) {
          return Globs.RET_ERROR;
        }

        // Everything below runs only in permanent mode: origin update, subject risk, effects,
        // accounting, commissions and electronic invoice archive.
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {

          // Aggiorna tabella comlavtes
          DatabaseActions tab_tesdoc_old = new DatabaseActions(context, conn, "comlavtes", gl.applic, true, false, false);
          // Stores the generated document's keys on the origin records, so setta_filtri no longer
          // selects them.
          tab_tesdoc_old.values.put("comlavtes_gendoccode", new_tesdoc.getString("tesdoc_code"));
          tab_tesdoc_old.values.put("comlavtes_gendocdate", new_tesdoc.getDateDB("tesdoc_date"));
          tab_tesdoc_old.values.put("comlavtes_gendocnum", new_tesdoc.getInt("tesdoc_num"));
          tab_tesdoc_old.values.put("comlavtes_gendocgroup", new_tesdoc.getString("tesdoc_group"));

          // One update per origin record, reusing the same values and replacing the where keys on
          // each pass.
          for (int x = 0; x < vett_tesdoc.size(); x++) {
            // Origin records are updated by code, date and number only; their group is not part of
            // the key.
            tab_tesdoc_old.where.put("comlavtes_doccode", vett_tesdoc.get(x).getString("tesdoc_code"));
            tab_tesdoc_old.where.put("comlavtes_docdate", vett_tesdoc.get(x).getDateDB("tesdoc_date"));
            tab_tesdoc_old.where.put("comlavtes_docnum", vett_tesdoc.get(x).getInt("tesdoc_num"));

            // Aggiornamento con condizioni sulla chiave.
            ret = tab_tesdoc_old.update();
            if (!ret) {
              Globs.mexbox(context, "Errore", "Errore aggiornamento dati documento generato su documento di origine!", JOptionPane.ERROR_MESSAGE);
              return Globs.RET_ERROR;
            }
          }

          // Aggiorna rischio clifor
          ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, new_tesdoc.getString("tesdoc_code"), new_tesdoc.getDateDB("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"),
              new_tesdoc.getString("tesdoc_group"), new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode"), false);
          // Subject risk is updated from the new document's keys and subject.
          if (ret == false) {
            return Globs.RET_ERROR;
          }

          // Scrive gli effetti
          if (gestmag.pardoc.getBoolean("pardoc_flageffetti")) {

            // Effects are saved only for types with pardoc_flageffetti, carrying the reference
            // keys and the net total.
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
            // Bank codes are copied only when the subject record was found.
            if (clifor != null) {
              effetti.put("effett_abi", clifor.getString("clifor_abi"));
              effetti.put("effett_cab", clifor.getString("clifor_cab"));
            }
            effetti.put("effett_dtdecpag", new_tesdoc.getDateDB("tesdoc_dtdecpag"));
            // The net total, after expenses and the alternative payment choice, goes onto the
            // effects.
            effetti.put("effett_impdoc", totdoc);
            effetti.put("effett_valutadoc", new_tesdoc.getString("tesdoc_valutadoc"));
            ret = gesteff.salva_effetti(effetti);
            if (ret == false) {
              return Globs.RET_ERROR;
            }
          }

          // Scrive reg. contabile
          MyHashMap daticont = new MyHashMap();
          // Accounting registration uses the form's registration date, register code, VAT number
          // and VAT date for every document of the run.
          daticont.put("tesdoc_dtregcon", txt_vett.get("dtregdocdest").getDateDB());
          daticont.put("tesdoc_codregiva", txt_vett.get("codregivadocdest").getText());
          daticont.put("ivamov_numregiva", txt_vett.get("numivadocdest").getInt());
          daticont.put("ivamov_dateregiva", txt_vett.get("dtregivadocdest").getDateDB());
          // Indexes and VAT lines come from the helper that built this document's rows.
          ret = gestcon.salva_cont_magazz(new_tesdoc, gestmag.vett_indcont, gestmag.vett_aliqiva, null, null, daticont);
          if (ret == false) {
            return Globs.RET_ERROR;
          }

          // Scrive provvigioni
          if (gestmag.pardoc.getBoolean("pardoc_flagprovvig")) {
            // Commissions are written only for subject type 0 with an agent code.
            if (!new_tesdoc.getString("tesdoc_codage").isEmpty() && new_tesdoc.getInt("tesdoc_typesogg").equals(0)) {

              MyHashMap provvig = new MyHashMap();
              provvig.put("provvig_codeage", new_tesdoc.getString("tesdoc_codage"));
              provvig.put("provvig_codedoc", new_tesdoc.getString("tesdoc_code"));
              provvig.put("provvig_date", new_tesdoc.getDateDB("tesdoc_date"));
              provvig.put("provvig_num", new_tesdoc.getInt("tesdoc_num"));
              provvig.put("provvig_group", new_tesdoc.getString("tesdoc_group"));
              provvig.put("provvig_cliencode", new_tesdoc.getInt("tesdoc_cliforcode"));
              // Commissions are based on the net to pay, with no header discount.
              provvig.put("provvig_impdocum", gestmag.calcola_piede_netpag(true));
              provvig.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
              provvig.put("vett_movmag", gestmag.vett_movmag);
              ret = gestprovv.salva_provvigioni(provvig);
              if (ret == false) {
                return Globs.RET_ERROR;
              }
            }
          }

          // Every permanent document gets an electronic invoice archive entry keyed by the
          // document type's tabdoc_ftelcodedoc and the header keys.
          Fattel fattel = new Fattel(context, conn, gl);
          MyHashMap keys = new MyHashMap();
          keys.put("arcfel_doctype", gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
          keys.put("arcfel_doccode", tab_tesdoc_new.values.getString("tesdoc_code"));
          keys.put("arcfel_docdate", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
          keys.put("arcfel_docnum", tab_tesdoc_new.values.getInt("tesdoc_num"));
          keys.put("arcfel_docgroup", tab_tesdoc_new.values.getString("tesdoc_group"));
          keys.put("arcfel_clifortype", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
          keys.put("arcfel_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
          // The progress dialog is passed on so the archive step can report on it.
          fattel.scrivi_arcfel(keys, baseform.progress);

        } // Fine if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1)

        // Reached only when every step succeeded.
        return Globs.RET_OK;
      }

      public void scrivi_riferimenti(ArrayList<MyHashMap> vett_tesdoc, MyHashMap new_tesdoc) {

        // Nothing to reference without origins or a header, and nothing is written when the user
        // ticked "Non stampare i riferimenti".
        if (vett_tesdoc == null || vett_tesdoc.size() <= 0) {
          return;
        }
        if (new_tesdoc == null || new_tesdoc.isEmpty()) {
          return;
        }

        if (chk_vett.get("noprintrif").isSelected()) {
          return;
        }

        MyHashMap values = new MyHashMap();

        values.put("movmag_code", new_tesdoc.getString("tesdoc_code"));
        values.put("movmag_date", new_tesdoc.getString("tesdoc_date"));
        values.put("movmag_num", new_tesdoc.getInt("tesdoc_num"));
        values.put("movmag_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
        // Refers to the origin just added, the last in the list, as "** Commessa X num. N del
        // dd/mm/yyyy".
        values.put("movmag_descpro", "** Commessa " + vett_tesdoc.get(vett_tesdoc.size() - 1).getString("tesdoc_code") + " num. " + vett_tesdoc.get(vett_tesdoc.size() - 1).getInt("tesdoc_num")
            + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc.get(vett_tesdoc.size() - 1).getDateDB("tesdoc_date")));

        // Added as a description row (type 1) with no product, placed where the helper puts new
        // rows.
        gestmag.add_movmag_row(false, null, 1, null, values);

        return;
      }

      protected void done() {

        // The progress dialog is closed before any message is shown.
        baseform.progress.finish();

        try {

          // Fields are unlocked before get(), so they unlock even if the task ended with an
          // exception.
          settacampi(Globs.MODE_NOPRINT, false);

          // get() throws if doInBackground threw, which the catches below handle.
          String ret = (String) get();

          // After a permanent run the protocols have advanced, so the proposed numbers are
          // reloaded.
          if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
            aggiorna_numprot();
          }

          // Any non-OK code releases the locks and drops provisional data; the messages differ by
          // mode because permanent documents already written remain.
          if (ret.equals(Globs.RET_OK) == false) {

            if (ret.equals(Globs.RET_CANCEL)) {
              if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
                Globs.mexbox(context, "Informazione", "Operazione Annullata.", JOptionPane.INFORMATION_MESSAGE);
              }
              else {
                Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
              }
            }
            else if (ret.equals(Globs.RET_ERROR)) {
              if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
                Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti.", JOptionPane.ERROR_MESSAGE);
              }
              else {
                Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.ERROR_MESSAGE);
              }
            }
            else if (ret.equals(Globs.RET_NODATA)) {
              Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
            }

            // Locks are released on every outcome.
            freeLockProt();

            // Closes the temporary connection in provisional mode; no effect in permanent mode.
            annulla_documenti();
          }
          else {

            freeLockProt();

            // The list is reloaded, dropping origin records that now carry a generated document.
            table_model.init(true);

            // Richiama popup per statistiche movimenti magazzino
            Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
            // The popup's choice clicks the hidden toolbar button for preview, print or export;
            // closing it drops provisional data.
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
              // Without a choice, provisional documents are dropped right away.
              annulla_documenti();
            }
          }
        }
        catch (ExecutionException e) {
          Globs.gest_errore(context, e, true, false);
          // On exceptions the main connection is rolled back and locks are released.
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

      private void freeLockProt() {
        // Nothing was locked if numdocs was never created.
        if (numdocs == null) {
          return;
        }
        // The form code's lock is released even when it never entered numdocs, for example when
        // the run stopped early.
        if (!numdocs.containsKey(txt_vett.get("codedocdest").getText())) {
          ResultSet tabdoc = Tabdoc.findrecord(conn, txt_vett.get("codedocdest").getText());
          if (tabdoc != null) {
            try {
              String chiavelock = "tabprot" + tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
              Globs.DB.freeLockDB(conn, chiavelock);
              tabdoc.close();
            }
            catch (SQLException e) {
              e.printStackTrace();
            }
          }
        }
        // One release per numdocs entry, with the lock name built the same way as when it was
        // taken.
        for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
          MyHashMap row = (MyHashMap) entry.getValue();
          String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
          Globs.DB.freeLockDB(conn, chiavelock);
        }
        return;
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
        default:
          break;
        }
      }
    } // Fine del task

    // Esegue il task in un thread separato.
    MyTask taskprint = new MyTask();
    // The task starts on the event thread; gendoc returns before any document is written.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  } // Fine gendoc

  /**
   * Prints or exports the documents of the last generation run: sets layout and output, then a
   * SwingWorker builds each document's totals, effects and address fields and writes its pages. It
   * returns false only when output setup fails; otherwise it returns true once the task is queued.
   * It relies on vett_tesdoc_print, numdocs and st from gendoc.
   */
  @Override
  public Boolean stampa(String destin) {
    // A new engine per call, so no page state carries over from a previous print.
    export = new Print_Export(conn, context, gl);


    // An output setup failure drops provisional documents and gives up.
    if (!export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin)) {
      annulla_documenti();
      return false;
    }

    // PDF export with archiving taken from pardoc_flagarcdocs.
    if (!export.settaFile(null, Popup_Export.EXP_PDF, true, gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
      annulla_documenti();
      return false;
    }

    // More than one copy is requested only when pardoc_copiedoc exceeds 1.
    if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) {
      export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
    }
    // Progress starts before the task so the user sees activity.
    baseform.progress.init(0, 100, 0, true);
    // This task has no helper fields of its own, so it replaces the form's helpers for each
    // document; done() restores them for the form's code.
    class MyTask extends SwingWorker<Object, Object> {
      private String query = Globs.DEF_STRING;
      private String ret = Globs.RET_OK;
      /**
       * Address fields filled by setta_var for each document and read by setta_dati.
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
      /**
       * Amount and price text for the current movement row, set before the body section is filled.
       */
      private String MOVMAG_IMPORTO = Globs.DEF_STRING;
      private String MOVMAG_PREZZO = Globs.DEF_STRING;
      /**
       * Bank description, IBAN and BIC of the document's bank, loaded by setta_var.
       */
      private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
      private String BANCAPP_IBAN = Globs.DEF_STRING;
      private String BANCAPP_BIC = Globs.DEF_STRING;

      @Override
      protected String doInBackground() {
        try {
          // Nothing generated means nothing to print.
          if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
            return Globs.RET_NODATA;
          // All columns are selected from the layout's table.
          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*");
          setMessage(1, "Esecuzione query...");


          // Toolbar layout is the default, replaced by the numdocs entry of each document's code.
          String coordi_code = baseform.getToolBar().coordi_code;
          String coordi_progr = baseform.getToolBar().coordi_progr;
          // The chosen order is fixed for the whole sort.
          final String orderby_vett = getOrderByCol();
          // Sorting happens when there is no chosen column or the first row has it; otherwise the
          // generation order stays.
          if (orderby_vett.isEmpty() || vett_tesdoc_print.get(0).containsKey(orderby_vett)) {
            // Without a column: date then number. With a column: that column ignoring case, then
            // date, then number.
            Collections.sort(vett_tesdoc_print, new Comparator<MyHashMap>() {
              @Override
              public int compare(MyHashMap o1, MyHashMap o2) {
                int c = 0;
                if (orderby_vett.isEmpty()) {
                  c = o1.getString("tesdoc_date").compareTo(o2.getString("tesdoc_date"));
                  if (c == 0)
                    c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
                } else {
                  c = o1.getString(orderby_vett).compareToIgnoreCase(o2.getString(orderby_vett));
                  if (c == 0)
                    c = o1.getString("tesdoc_date").compareToIgnoreCase(o2.getString("tesdoc_date"));
                  if (c == 0)
                    c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
                }
                return c;
              }
            });
          }
          // Each document may use its own layout: the one stored for its code, or the subject's
          // clifor_coordipers when set and different.
          for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
            if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
              MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
              coordi_code = tmprow.getString("coordi_code");
              coordi_progr = tmprow.getString("coordi_progr");
              // Subject type 2 has no clifor record, so no personal layout is looked up.
              if (!vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg").equals(2)) {
                ResultSet tmpclifor = Clifor.findrecord(conn, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
                    vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
                if (tmpclifor != null && !tmpclifor.getString("clifor_coordipers").isEmpty()
                    && !tmpclifor.getString("clifor_coordipers").equalsIgnoreCase(coordi_code)) {
                  coordi_code = tmpclifor.getString("clifor_coordipers");
                  tmpclifor.close();
                }
              }
              // Reapplying the output with the same print type loads the new layout and its
              // images.
              export.settaGenerali(coordi_code, coordi_progr, export.PRINTYPE);
              export.setImages();
            }
            // Fresh helpers per document so rows and effects of the previous one do not carry
            // over.
            gesteff = new Gest_Eff(conn, context, gl.applic);
            gestprovv = new Gest_Provv(conn, context, gl.applic);
            gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
            gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

            // Query filter for this one document, by code, date, number and group.
            WHERE = new StringBuilder(" @AND tesdoc_code = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))
                .append("'").append(" @AND ").append("tesdoc_date").append(" = '").append(vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"))
                .append("'").append(" @AND ").append("tesdoc_num").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"))
                .append(" @AND ").append("tesdoc_group").append(" = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_group")).append("'")
                .toString();
            // The first marker becomes WHERE and the others AND.
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
            // Rows print by movement line, then by the chosen column if any.
            String orderby = "movmag_riga";
            if (!getOrderByCol().isEmpty())
              orderby = orderby.concat(new StringBuilder(",").append(getOrderByCol()).toString());
            // Coordi builds the select over the layout's table, columns and joins for this filter.
            query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
            // Old cancel listeners are dropped before adding this document's one.
            for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
              baseform.progress.btn_annulla.removeActionListener(act);
            // Cancel aborts the statement running the current query.
            baseform.progress.btn_annulla.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                if (baseform.progress.isCancel())
                  return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0)
                  return;
                baseform.progress.btn_annulla.removeActionListener(this);
                baseform.progress.setCancel(true);
                try {
                  // st belongs to the generation's temp connection, so it can be cancelled here.
                  st.cancel();
                  ret = Globs.RET_CANCEL;
                } catch (SQLException e1) {
                  Globs.gest_errore(null, e1, true, false);
                }
              }
            });
            // The query runs on st, so provisional runs read the temporary tables visible only to
            // that connection.
            Thread t = new Thread(new Runnable() {
              @Override
              public void run() {
                try {

                  // export.rs_dati holds the rows every later step reads for this document.
                  export.rs_dati = st.executeQuery(query);
                } catch (SQLException e) {
                  Globs.gest_errore(context, e, true, true);
                }
              }
            });
            t.start();
            t.join();

            // A cancel during the query stops the print before any page of this document.
            if (baseform.progress.isCancel())
              return Globs.RET_CANCEL;

            // A missing or empty result ends the whole print with NODATA, not just this document.
            if (export.rs_dati == null)
              return Globs.RET_NODATA;

            if (!export.rs_dati.first())
              return Globs.RET_NODATA;

            // Five section record sets by section codes 2, 3, 4, 5 and 1; below, ct and cc run on
            // each row, cr on the last row, cf after the rows and ff once before them.
            ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
            ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
            ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
            ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
            ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);


            // Movement rows are read through temp_conn so provisional documents are found too.
            ResultSet tmp_movmag = Movmag.findrecord(temp_conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
                vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
                vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
            // The rows are loaded into the helper so footer totals can be recomputed for printing.
            gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);

            // Footer totals first, then the header discount recomputed by scpiedegen: 0 uses the
            // percentage, 1 the amount.
            gestmag.calcola_piede_doc();
            if (export.rs_dati.getInt("tesdoc_scpiedegen") == 0)
              gestmag.calcola_piede_scontoimpo(export.rs_dati.getInt("tesdoc_scpiedetype"), export.rs_dati.getDouble("tesdoc_scpiedeperc"));
            else if (export.rs_dati.getInt("tesdoc_scpiedegen") == 1)
              gestmag.calcola_piede_scontoperc(export.rs_dati.getInt("tesdoc_scpiedetype"), export.rs_dati.getDouble("tesdoc_scpiedeimpo"));

            // Expenses come from the stored header; discount, rounding and paid amounts are set to
            // zero.
            if (gestmag.vett_aliqiva != null) {
              MyHashMap spese = new MyHashMap();
              spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
              spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
              spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
              spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
              spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
              spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));
              spese.put("tesdoc_scpiedetype", 0);
              spese.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
              spese.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
              spese.put("tesdoc_arrotdoc", Globs.DEF_DOUBLE);
              spese.put("tesdoc_imppag", Globs.DEF_DOUBLE);
              gestmag.calcola_piede_spese(spese);
            }
            // Stored effects are used when present; otherwise due dates are recomputed, as in
            // provisional mode where none were saved.
            ResultSet tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
                vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, null, null);
            // add_effett_RS loads the saved due dates into the helper for the layout fields.
            if (tmp_effett != null)
              gesteff.add_effett_RS(tmp_effett, true, null);
            else {
              // Recomputed from the taxable amount and VAT of the rebuilt footer.
              gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),
                  vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());
            }

            // Address fields are set once per document; then the fixed section is filled.
            setta_var();
            // Fixed section is filled before the first page is written.
            if (coordi_ff != null) setta_dati(coordi_ff);
            // The first document opens the output with its fixed section; each later one starts on
            // a new page.
            if (idxrow == 0) {
              export.npagina_docs = 1;
              export.scrivi_fissi();
            } else {
              export.npagina_docs = 0;
              export.add_page(true);
            }


            // Moves to the last row to read the row count, then back to the first.
            export.rs_dati.last();
            int totrecords = export.rs_dati.getRow();
            // Progress advances one step per document, not per row.
            baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
            export.rs_dati.first();
            ResultSetMetaData rsmd = export.rs_dati.getMetaData();

            while (!export.rs_dati.isAfterLast()) {
              if (baseform.progress.isCancel())
                return Globs.RET_CANCEL;
              // Progress is set to the document's position in the list.
              baseform.progress.setval(idxrow + 1);

              // Percent of documents done: with 3 documents the first shows 33 %, the second 66 %,
              // the third 100 %.
              setMessage(2, new StringBuilder().append((((idxrow + 1) * 100) / vett_tesdoc_print.size())).append(" %").toString());
              setMessage(1, new StringBuilder("Elaborazione documento ").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_code")).append(" numero ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"))
                  .append(" del ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"))).append(" - Riga ").append(export.rs_dati.getRow())
                  .append(" di ").append(totrecords).append("...").toString());

              // Text export writes column names once per document when expcolcsv is set, then one
              // separated line per row.
              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                // Header row is written only on the first row and only with expcolcsv.
                if (export.rs_dati.isFirst() && export.expcolcsv) {
                  // No separator follows the last column.
                  for (int x = 1; x <= rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null)
                      export.linetext.write(rsmd.getColumnName(x));
                    if (x != rsmd.getColumnCount()) {
                      export.linetext.write(export.sepcarcsv);
                    }
                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                // Null values are skipped but their separator is still written, keeping columns
                // aligned.
                for (int x = 1; x <= rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null)
                    export.linetext.write(export.rs_dati.getString(x));
                  if (x != rsmd.getColumnCount()) {
                    export.linetext.write(export.sepcarcsv);
                  }
                }
                export.linetext.newLine();
                export.linetext.flush();
              } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                // Column names are written once per document, on its first row.
                if (export.rs_dati.isFirst()) {
                  export.linehtml.append("<tr>\n");
                  for (int x = 1; x <= rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null)
                      export.linehtml.append(new StringBuilder("<td>").append(rsmd.getColumnName(x)).append("</td>\n").toString());
                    else
                      export.linehtml.append("<td></td>\n");
                  }
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }
                export.linehtml.append("<tr>\n");
                for (int x = 1; x <= rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null)
                    export.linehtml.append(new StringBuilder("<td>").append(export.rs_dati.getString(x)).append("</td>\n").toString());
                  else
                    export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              } else {
                // Layout printing: the section ct is filled for every row before the body.
                if (coordi_ct != null) {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }

                // pardoc_typepreziva 0 or 3 prints net prices and amounts; any other value prints
                // them gross of VAT.
                if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                  MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
                  MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
                } else {
                  MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
                  MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
                }
                // A first discount of 100 prints "SCONTO MERCE" in place of the amount; a free
                // line prints "OMAGGIO".
                if (export.rs_dati.getDouble("movmag_sconto_1") == 100) {
                  MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
                }
                else if (export.rs_dati.getBoolean("movmag_omaggio")) {
                  MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
                }
                // Body section, filled after the amount and price text are set.
                if (coordi_cc != null) {
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                // Section cr prints only once, after the last row.
                if (export.rs_dati.isLast() && coordi_cr != null) {
                  setta_dati(coordi_cr);
                  export.scrivi_ciclici(coordi_cr);
                }
              }
              // Advance to the next row of the current document.
              export.rs_dati.next();
            }

            // Section cf is filled from the last row, after the loop has passed it.
            if (coordi_cf != null) {
              export.rs_dati.last();
              setta_dati(coordi_cf);
              export.scrivi_ciclici(coordi_cf);
            }

            // lastpage is on only while the closing fixed section is written.
            export.lastpage = true;
            export.scrivi_fissi();
            export.lastpage = false;
          }
        } catch (SQLException e) {
          // An I/O or SQL error stops the print with ERROR; a cancel through interruption gives
          // CANCEL.
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (IOException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        }
        // OK unless the cancel listener set CANCEL.
        return ret;
      }

      @Override
      protected void done() {
        // The progress dialog closes first.
        baseform.progress.finish();
        try {
          // Provisional documents are dropped before the output is closed; permanent ones are
          // untouched.
          annulla_documenti();
          String ret = (String) get();
          // end_doc receives the outcome so the output can be finished or discarded.
          export.end_doc(ret);
          ret.equalsIgnoreCase(Globs.RET_OK);

          // Helpers are rebuilt for the form's code, since the print task replaced them per
          // document.
          gesteff = new Gest_Eff(conn, context, gl.applic);
          gestprovv = new Gest_Provv(conn, context, gl.applic);
          gestcon = new Gest_Cont(conn, context, gl, txt_vett.get("codedocdest").getText());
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
        }
      }

      public void setMessage(int mode, String text) {
        // Same mapping as the generation task: modes 0-2 set message lines, 3 closes progress.
        switch (mode) {
        case 0:
          baseform.progress.setmex(0, text);
          break;
        case 1:
          baseform.progress.setmex(1, text);
          break;
        case 2:
          baseform.progress.setmex(2, text);
          break;
        case 3:
          baseform.progress.finish();
          break;
        }
      }

      private void setta_var() {
        try {
          // Every field is cleared first, so subject type 2 or a missing record leaves them empty.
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
          // For types other than 2 the address starts as the subject's own, marked "I D E M".
          if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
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

            // A destination code on the header takes the destination's address and clears the "I D
            // E M" mark.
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
            }
            else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
              // A free-text destination shows only that text; every other address field is
              // cleared.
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
            }
            else if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {
              // Otherwise, a fiscal domicile replaces the address only for tabdoc_typedoc 4, 7 or
              // 8.
              ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
              if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7
                  || tabdoc.getInt("tabdoc_typedoc") == 8)) {
                tabdoc.close();
                // The domicile's varind type is 2 for subject type 0 and 3 for subject type 1.
                int varind_type = 2;
                if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                  varind_type = 3;
                // No matching record keeps the subject's own address.
                ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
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
          // Bank fields reset for every document; each is filled only when the bank record has a
          // non-empty value.
          BANCAPP_DESCRIPT = Globs.DEF_STRING;
          BANCAPP_IBAN = Globs.DEF_STRING;
          BANCAPP_BIC = Globs.DEF_STRING;
          // No bank code leaves the bank fields empty.
          if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
            ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
            if (bancheap != null) {
              if (!bancheap.getString("bancheap_descript").isEmpty())
                BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
              if (!bancheap.getString("bancheap_iban").isEmpty())
                BANCAPP_IBAN = bancheap.getString("bancheap_iban");
              if (!bancheap.getString("bancheap_bic").isEmpty())
                BANCAPP_BIC = bancheap.getString("bancheap_bic");
              bancheap.close();
            }
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }

      public void setta_dati(ResultSet rs_coordi) {
        try {
          // Fills the layout parameters of one section from its records: object 1 reads a column
          // of the current data row, object 2 computes a named value; other objects are skipped.
          String param = "";
          String valore = "";
          // Rewinds the section each time, since the same record set is filled for every row.
          rs_coordi.first();
          while (!rs_coordi.isAfterLast()) {
            valore = "";
            // Only objects 1 and 2 carry values; all others are passed over.
            if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
              param = rs_coordi.getString("coordi_param");
              // Object 2 parameters are matched by name ignoring case; an unknown name leaves the
              // value empty.
              if (rs_coordi.getInt("coordi_object") == 2) {
                if (param.equalsIgnoreCase("DATAINIZ"))
                  valore = "";
                else if (param.equalsIgnoreCase("DATAFINE"))
                  valore = "";
                else if (param.equalsIgnoreCase("VARIND_TYPE"))
                  valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
                else if (param.equalsIgnoreCase("VARIND_IDEM"))
                  valore = VARIND_IDEM;
                else if (param.equalsIgnoreCase("VARIND_RAGSOC"))
                  valore = VARIND_RAGSOC;
                else if (param.equalsIgnoreCase("VARIND_RAGIND"))
                  valore = VARIND_RAGIND;
                else if (param.equalsIgnoreCase("VARIND_RAGNUM"))
                  valore = VARIND_RAGNUM;
                else if (param.equalsIgnoreCase("VARIND_RAGCAP"))
                  valore = VARIND_RAGCAP;
                else if (param.equalsIgnoreCase("VARIND_RAGCOM"))
                  valore = VARIND_RAGCOM;
                else if (param.equalsIgnoreCase("VARIND_RAGPRV"))
                  valore = VARIND_RAGPRV;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_1"))
                  valore = VARIND_TELEFONO_1;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_2"))
                  valore = VARIND_TELEFONO_2;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_3"))
                  valore = VARIND_TELEFONO_3;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_4"))
                  valore = VARIND_TELEFONO_4;
                else if (param.equalsIgnoreCase("VARIND_FAX_1"))
                  valore = VARIND_FAX_1;
                else if (param.equalsIgnoreCase("VARIND_FAX_2"))
                  valore = VARIND_FAX_2;
                else if (param.equalsIgnoreCase("VARIND_EMAIL"))
                  valore = VARIND_EMAIL;
                else if (param.equalsIgnoreCase("PROVVIG_TOTMAT"))
                  valore = gestmag.calcola_provvig_maturate(0).toString();
                else if (param.equalsIgnoreCase("TESDOC_IMPIMP"))
                  valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"),
                      Main.gv.decconto.intValue()));
                else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG"))
                  valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva"), Main.gv.decconto.intValue()));
                else if (param.equalsIgnoreCase("SALDO_CONTAB")) {
                  // Accounting balance: debit minus credit, rounded to decconto decimals; 150.50
                  // debit and 100 credit give 50.5.
                  valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("clifor_prgdare") - export.rs_dati.getDouble("clifor_prgavere"), Main.gv.decconto.intValue()));
                }
                else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
                  // The value stays empty unless the header discount type is 1.
                  valore = Globs.DEF_STRING;
                  if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                    valore = new StringBuilder("-").append(String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"))).toString();
                  else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                    valore = new StringBuilder("+").append(String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"))).toString();
                }
                else if (param.equalsIgnoreCase("PIEDE_TOTSPESE"))
                  valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl")
                      + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));
                else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
                  // Numbered footer parameters read VAT line n-1 of vett_aliqiva; past the
                  // existing lines amounts give "0" and texts "".
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
                  // VAT percentage and code of line n-1 are printed as stored, with "" when the
                  // line does not exist.
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
                  valore = BANCAPP_DESCRIPT;
                } else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
                  valore = BANCAPP_IBAN;
                } else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
                  valore = BANCAPP_BIC;
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
                  // Due dates and amounts 1 to 12 read effect n-1; past the last effect dates give
                  // "" and amounts "0".
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
                  // Instalment amounts use the effects loaded or recomputed for this document.
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else {
                  // Row-level values: the current row number and the amount, price and discount
                  // prepared for this row.
                  if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                    valore = String.valueOf(export.rs_dati.getRow());
                  } else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
                    valore = MOVMAG_IMPORTO;
                  } else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
                    valore = MOVMAG_PREZZO;
                  } else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
                    valore = gestmag.calcola_totimpscorig().toString();
                  }
                }
              }
              else {
                // Object 1 reads the named column from the data row and converts it with
                // ConvColumn.convIntValues.
                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
              }

              // coordi_type 1 puts the value among fixed fields, any other type among the section
              // fields.
              if (rs_coordi.getInt("coordi_type") == 1) {
                export.vettdf.put(param, valore);
              } else {
                export.vettdc.put(param, valore);
              }
            }
            // Next parameter record of this section.
            rs_coordi.next();
          }
        } catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
        }
      }
    }
    // The print task starts on the event thread, so stampa returns before printing is done.
    final MyTask taskprint = new MyTask();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }
	
	/**
	 * Builds the three tabs and registers each field, label, button, combo, check box and panel in
	 * its *_vett map under the name the rest of the class uses. Tab 0 holds destination,
	 * accounting, VAT, origin and print settings, tab 1 the advanced filters, tab 2 the list of
	 * origin records.
	 */
	@Override
	public void initialize()
	{
		// TBListener handles every toolbar button of this form.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// Gestione bottoni tabella
		baseform.getToolBar().btntb_preview.setVisible(false);
		// Preview, print and export are hidden; the generation task's done() still triggers them
		// with doClick.
		baseform.getToolBar().btntb_print.setVisible(false);
		baseform.getToolBar().btntb_export.setVisible(false);
		// Gap before the custom Genera button.
		baseform.getToolBar().add(Box.createHorizontalStrut(25));

		// Bottone genera ***
		btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		// Genera stays enabled; TBListener checks the insert right when it is clicked.
		btntbpers_gendoc.setEnabled(true);
				
		// Bottone condizioni iniziali
		btn_vett.put("docorigfine",new MyButton(pnl_vett.get("docorigfine"),0, 0,null,null,"Al documento",10));
		
		// Crea il tabbedpane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false,false,false);
		// Crea i tabs
		baseform.creapaneltabs(0,null,"Dati fatturazione");
		// Tab indexes 0, 1 and 2 are the ones the tab listener and setPardocAbil refer to.
		baseform.creapaneltabs(1,null,"Filtri avanzati");
		baseform.creapaneltabs(2,null,"Lista documenti");
		// Each tab gets a vertical box so sections stack top to bottom.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		
		// -- Tab 0 -- Dati fatturazione
		
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		// dati del documento
		pnl_vett.put("datidocdest",new MyPanel(panel_dati_tab0,null,"Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"),BoxLayout.PAGE_AXIS));
		
		// Destination row: code field, list button and description label.
		pnl_vett.put("codedocdest",new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("codedocdest",new MyLabel(pnl_vett.get("codedocdest"),1,22,"Codice Documento",null,null));
		// Format strings such as "W010", "N007" and "date" are passed to MyTextField as they
		// stand.
		txt_vett.put("codedocdest",new MyTextField(pnl_vett.get("codedocdest"),8,"W010", null));
		btn_vett.put("codedocdest",new MyButton(pnl_vett.get("codedocdest"),0, 0,null,null,"Lista",0));
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"),1,40,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("dtnumdocdest",new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdocdest",new MyLabel(pnl_vett.get("dtnumdocdest"), 1,22,"Data documento",null,null));
		txt_vett.put("dtdocdest",new MyTextField(pnl_vett.get("dtnumdocdest"),12, "date", null));
		lbl_vett.put("numdocdest",new MyLabel(pnl_vett.get("dtnumdocdest"), 1,16,"Numero iniziale",4,null));
		txt_vett.put("numdocdest",new MyTextField(pnl_vett.get("dtnumdocdest"),8, "N007",null));
		lbl_vett.put("groupdocdest",new MyLabel(pnl_vett.get("dtnumdocdest"), 1,7,"Alfa",4,null));
		txt_vett.put("groupdocdest",new MyTextField(pnl_vett.get("dtnumdocdest"),15,"W025", null));
		
		// Payment start date sits in its own panel so setPardocAbil can hide it by name.
		pnl_vett.put("pnl_decpagam",new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,0,0),null));

		pnl_vett.put("dtdecpag",new MyPanel(pnl_vett.get("pnl_decpagam"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdecpag",new MyLabel(pnl_vett.get("dtdecpag"), 1,22,"Data decorrenza pagamento",2,null));
		txt_vett.put("dtdecpag",new MyTextField(pnl_vett.get("dtdecpag"),12, "date", null));
		
		// Registrazione contabile
		pnl_vett.put("pnl_regcon",new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione Contabile"));
		// Registration and competence dates, shown or hidden together by pardoc_abilregcon.
		pnl_vett.get("pnl_regcon").setLayout(new BoxLayout(pnl_vett.get("pnl_regcon"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtregcompdocdest",new MyPanel(pnl_vett.get("pnl_regcon"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtregdocdest",new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		lbl_vett.put("dtregdocdest",new MyLabel(pnl_vett.get("dtregdocdest"), 1,22,"Data registrazione",null,null));
		txt_vett.put("dtregdocdest",new MyTextField(pnl_vett.get("dtregdocdest"),12, "date", null));
		// Competence date has its own panel, hidden separately by pardoc_abildtcompetenza.
		pnl_vett.put("dtcompetenza",new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		lbl_vett.put("dtcompetenza",new MyLabel(pnl_vett.get("dtcompetenza"), 1,22,"Data competenza",4,null));
		txt_vett.put("dtcompetenza",new MyTextField(pnl_vett.get("dtcompetenza"),12, "date", null));
		
		// registrazione iva
		pnl_vett.put("pnl_ivamov",new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione iva"));
		pnl_vett.get("pnl_ivamov").setLayout(new BoxLayout(pnl_vett.get("pnl_ivamov"),BoxLayout.PAGE_AXIS));
		
		// Register row: the code is filled by list or automatically, never typed.
		pnl_vett.put("codregivadocdest",new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("codregivadocdest"), 1,22,"Codice registro",null,null);
		txt_vett.put("codregivadocdest",new MyTextField(pnl_vett.get("codregivadocdest"),8,"W010", null));
		btn_vett.put("codregivadocdest", new MyButton(pnl_vett.get("codregivadocdest"),0, 0,null,null,"Lista registri iva",0));
		lbl_vett.put("codregivadocdest",new MyLabel(pnl_vett.get("codregivadocdest"), 1,40,"",null,Globs.LBL_BORD_1));

		// VAT date and starting VAT protocol share one row.
		pnl_vett.put("numivadocdest",new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		lbl_vett.put("dtregivadocdest",new MyLabel(pnl_vett.get("numivadocdest"), 1,22,"Data registrazione IVA",2,null));
		txt_vett.put("dtregivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),12, "date", null));
		lbl_vett.put("numivadocdest",new MyLabel(pnl_vett.get("numivadocdest"), 1,22,"Protocollo iva iniziale",4,null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),8, "N007", null));		
		
		// Dati documenti originari selezionati
		pnl_vett.put("datidocorig",new MyPanel(panel_dati_tab0,null,"Dati documento originario"));
		pnl_vett.get("datidocorig").setLayout(new BoxLayout(pnl_vett.get("datidocorig"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("codedocorig",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("codedocorig",new MyLabel(pnl_vett.get("codedocorig"),1,19,"Codice documento",null,null));
		// Multi-select for origin codes; the causmag join lets settaText filter it by
		// causmag_typesogg.
		btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("codedocorig"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		ListParams lp = new ListParams("tabdoc");
		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		// The popup's WHERE is replaced by settaText once a destination code is loaded.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
		txt_vett.put("codedocorig",new MyTextField(pnl_vett.get("codedocorig"),8,"W010", null));
		btn_vett.put("codedocorig",new MyButton(pnl_vett.get("codedocorig"),0, 0,null,null,"Lista",0));
		lbl_codedocorig_des = new MyLabel(pnl_vett.get("codedocorig"),1,40,"",null,Globs.LBL_BORD_1);
		
		// dal soggetto al soggetto
		pnl_vett.put("daticlifor",new MyPanel(pnl_vett.get("datidocorig"),null,null));
		pnl_vett.get("daticlifor").setLayout(new BoxLayout(pnl_vett.get("daticlifor"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("cliforiniz",new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("cliforiniz",new MyLabel(pnl_vett.get("cliforiniz"), 1,19,"Dal "+DESC_CLIFOR,null,null));
		// Multi-select for subjects, starting with customers only until settaText narrows it to
		// TESDOC_TYPE.
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("cliforiniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		txt_vett.put("cliforiniz",new MyTextField(pnl_vett.get("cliforiniz"),10,"N007", null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0,null, null, "Lista soggetti", 10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"),1,60,"",null,null);

		pnl_vett.put("cliforfine",new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("cliforfine",new MyLabel(pnl_vett.get("cliforfine"), 1,19,"Al "+DESC_CLIFOR,null,null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("cliforfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("cliforfine",new MyTextField(pnl_vett.get("cliforfine"),10,"N007", null));
		btn_vett.put("cliforfine", new MyButton(pnl_vett.get("cliforfine"), 0, 0,null, null, "Lista soggetti", 10));
		lbl_cliforfine_des = new MyLabel(pnl_vett.get("cliforfine"),1,60,"",null,null);
		// Clean button that clears both subject range fields.
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("cliforiniz"),txt_vett.get("cliforfine"),null,null,null,null);
		
		// dal documento al documento
		pnl_vett.put("docoriginiz",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));

		// Start of the origin range: date, number and group, with a list button that fills all
		// three.
		pnl_vett.put("dtdocoriginiz",new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdocoriginiz",new MyLabel(pnl_vett.get("dtdocoriginiz"), 1,22,"Dalla data",null,null));
		txt_vett.put("dtdocoriginiz",new MyTextField(pnl_vett.get("dtdocoriginiz"),12, "date", null));
		pnl_vett.put("numdocoriginiz",new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("numdocoriginiz",new MyLabel(pnl_vett.get("numdocoriginiz"), 1,10,"numero",4,null));
		txt_vett.put("numdocoriginiz",new MyTextField(pnl_vett.get("numdocoriginiz"),9, "N010", null));
		pnl_vett.put("groupdocoriginiz",new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("groupdocoriginiz",new MyLabel(pnl_vett.get("groupdocoriginiz"), 1,7,"Alfa",4,null));
		txt_vett.put("groupdocoriginiz",new MyTextField(pnl_vett.get("groupdocoriginiz"),15,"W025", null));
		btn_vett.put("docoriginiz", new MyButton(pnl_vett.get("docoriginiz"), 0, 0,null, null, "Dal documento", 10));

		pnl_vett.put("docorigfine",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));

		pnl_vett.put("dtdocorigfine",new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtdocorigfine",new MyLabel(pnl_vett.get("dtdocorigfine"), 1,22,"Alla data",null,null));
		txt_vett.put("dtdocorigfine",new MyTextField(pnl_vett.get("dtdocorigfine"),12, "date", null));
		pnl_vett.put("numdocorigfine",new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("numdocorigfine",new MyLabel(pnl_vett.get("numdocorigfine"), 1,10,"numero",4,null));
		txt_vett.put("numdocorigfine",new MyTextField(pnl_vett.get("numdocorigfine"),9, "N010", null));
		pnl_vett.put("groupdocorigfine",new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("groupdocorigfine",new MyLabel(pnl_vett.get("groupdocorigfine"), 1,7,"Alfa",4,null));
		txt_vett.put("groupdocorigfine",new MyTextField(pnl_vett.get("groupdocorigfine"),15,"W025", null));
		// End-of-range list button, read by settaeventi under the name docorigfine.
		btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"), 0, 0,null, null, "Al documento", 10));
		
		// filtra documenti da Fatturare
		pnl_vett.put("typefattel",new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("typefattel",new MyLabel(pnl_vett.get("typefattel"),1,22,"Documenti da Fatturare",2,null));
		cmb_vett.put("typefattel",new MyComboBox(pnl_vett.get("typefattel"), 35,TYPEFATTEL_ITEMS, true) );
		pnl_vett.get("typefattel").add(Box.createHorizontalStrut(20));
		
		// Parametri di stampa
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));		
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));

		// prima riga righe
		pnl_vett.put("paramstampa0", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));		
		chk_vett.put("noprintrif", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Non stampare i riferimenti dei documenti di origine", false));
		pnl_vett.get("paramstampa0").add(Box.createHorizontalStrut(40));
		// Adds origin notes to the new document's annotations, limited to 256 characters.
		chk_vett.put("incnotedoc", new MyCheckBox(pnl_vett.get("paramstampa0"), 1, 0, "Includi le annotazioni dei documenti di origine", false));

		// 2a riga righe
		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));		
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("paramstampa1"),1,22,"Ordinamento per",null,null));
		// Order used by stampa: none, subject code or company name.
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("paramstampa1"), 30,ORDERBY_ITEMS, false) );
		lbl_vett.put("stampaprouff",new MyLabel(pnl_vett.get("paramstampa1"), 1, 22,"Tipo di Stampa",4,null));
		// Index 0 writes provisional documents to temporary tables; index 1 writes them
		// permanently and updates protocols and linked data.
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa1"), 25,GlobsBase.TYPE_STAMPA_ITEMS, false));

		
		// -- Tab 1 -- Filtri
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg",new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"),BoxLayout.PAGE_AXIS));
		
		// categorie
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"),BoxLayout.LINE_AXIS));
		
		// Panel titles include DESC_CLIFOR as it stands while the components are built.
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("categ_1_iniz",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_1_iniz",new MyLabel(pnl_vett.get("categ_1_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		// Multi-select popups of the advanced filters take no extra WHERE.
		btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
		txt_vett.put("categ_1_iniz",new MyTextField(pnl_vett.get("categ_1_iniz"), 10,"W010", null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("categ_1_fine",new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(0, 5, 2),null));
		lbl_vett.put("categ_1_fine",new MyLabel(pnl_vett.get("categ_1_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_1_fine",new MyTextField(pnl_vett.get("categ_1_fine"), 10,"W010", null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("categ_2_iniz",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_iniz",new MyLabel(pnl_vett.get("categ_2_iniz"), 1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
		txt_vett.put("categ_2_iniz",new MyTextField(pnl_vett.get("categ_2_iniz"), 10,"W010", null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("categ_2_fine",new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("categ_2_fine",new MyLabel(pnl_vett.get("categ_2_fine"), 1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_2_fine",new MyTextField(pnl_vett.get("categ_2_fine"), 10,"W010", null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);
	
		
		// gruppi
		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("gruppo_1_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_iniz",new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz",new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10,"W010", null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_1_fine",new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_1_fine",new MyLabel(pnl_vett.get("gruppo_1_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_1_fine",new MyTextField(pnl_vett.get("gruppo_1_fine"), 10,"W010", null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("gruppo_2_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_iniz",new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz",new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10,"W010", null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_2_fine",new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("gruppo_2_fine",new MyLabel(pnl_vett.get("gruppo_2_fine"), 1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_2_fine",new MyTextField(pnl_vett.get("gruppo_2_fine"), 10,"W010", null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);
	

		// zone
		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("zona_1_iniz",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_iniz",new MyLabel(pnl_vett.get("zona_1_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
		txt_vett.put("zona_1_iniz",new MyTextField(pnl_vett.get("zona_1_iniz"), 10,"W010", null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("zona_1_fine",new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_1_fine",new MyLabel(pnl_vett.get("zona_1_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_1_fine",new MyTextField(pnl_vett.get("zona_1_fine"), 10,"W010", null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);
	
		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("zona_2_iniz",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_iniz",new MyLabel(pnl_vett.get("zona_2_iniz"), 1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
		txt_vett.put("zona_2_iniz",new MyTextField(pnl_vett.get("zona_2_iniz"), 10,"W010", null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("zona_2_fine",new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("zona_2_fine",new MyLabel(pnl_vett.get("zona_2_fine"), 1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_2_fine",new MyTextField(pnl_vett.get("zona_2_fine"), 10,"W010", null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);
		
		
		// agente e pagamento
		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null, "Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("agenteiniz",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("agenteiniz",new MyLabel(pnl_vett.get("agenteiniz"), 1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
		txt_vett.put("agenteiniz",new MyTextField(pnl_vett.get("agenteiniz"), 10,"W010", null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("agentefine",new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("agentefine",new MyLabel(pnl_vett.get("agentefine"), 1,15,"All' agente",null,null));
		btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("agentefine",new MyTextField(pnl_vett.get("agentefine"), 10,"W010", null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);
		
		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null, "Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagaminiz",new MyLabel(pnl_vett.get("pagaminiz"), 1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10,"W010", null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
		lbl_vett.put("pagamfine",new MyLabel(pnl_vett.get("pagamfine"), 1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10,"W010", null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);

		
		// -- Tab 2 -- Lista doc clifor

		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		
		// Pannello lista doc da elaborare
		pnl_vett.put("docoriglista",new MyPanel(panel_dati_tab2,null,"Selezione documenti (Doppio click per aprire un documento)"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"),BoxLayout.PAGE_AXIS));
		// panel funzioni	
		MyPanel panel_funzlista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.LEFT, 2, 2),null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));
		
		// panel tasti orig a sx
		new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		
		// panel tasti orig a cx
		MyPanel panel_tastiorig_cx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		// Starts ticked, so every listed record is used until the user unticks it and picks rows.
		chk_vett.put("alldocs",new MyCheckBox(panel_tastiorig_cx, 1, 25, "Seleziona Tutti", true));
				
		// panel tasti orig a dx
		MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		// Not focusable, so clicking it does not move focus off a field.
		btn_vett.put("table_aggiorna",	new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
		btn_vett.get("table_aggiorna").setFocusable(false);
				
		// creo la TableModel
		ListParams lp_table = new ListParams(null);
		// List settings: three columns with widths 150, 300 and 100; estremidoc is computed by the
		// list query.
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_docorig";
		// LARGCOLS lines up by index with NAME_COLS and DATA_COLS; sizeColumns reads one width per
		// column.
		lp_table.LARGCOLS = new Integer[]{150,300,100};
		lp_table.NAME_COLS = new String[]{"Estremi Commessa","Soggetto","Totale"};
		// comlavtes_totdocum is shown as stored, without formatting.
		lp_table.DATA_COLS = new String[]{"estremidoc","comlavtes_clifordesc","comlavtes_totdocum"};
		// The table is built before the model, which attaches itself in its constructor.
		table = new MyTableInput(gl,gc,lp_table);
		// The model constructor sets itself and a fresh column model on the table.
		table_model = new MyTableModel(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Multiple selection lets the user pick scattered rows when "select all" is off.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane panel_scroll_table = new JScrollPane(table);
        panel_scroll_table.setPreferredSize(new Dimension(1250,300));
        pnl_vett.get("docoriglista").add(panel_scroll_table);
		
        MyPanel panel_infolista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
        // Shows the full count while loading, then the number of rows actually shown.
        lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);
		
	}
	
	 /**
	  * Closes the form unless the exit button is disabled: disposes the hosting dialog or removes
	  * the tab, finishes the toolbar, closes the connection and drops references.
	  */
	 @Override
	 public void finalize()
	 {
		// A disabled exit button means the form may not close now, so nothing is released.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) 
		{
			return;
		}
		// Console trace of the program closing.
		System.out.println("Uscita "+gl.applic);
		// The form may be hosted in a dialog or in a tab of the main window; each is closed in its
		// own way.
		if (context.getTopLevelAncestor() instanceof JDialog)
		{
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else
		{
			Main.tabprog.remove(context);
		}
		// The toolbar is finished before the connection closes.
		baseform.getToolBar().finalize();
		// conn is closed without commit; any temporary connection is handled by annulla_documenti.
		Globs.DB.disconnetti(conn,false); 
		context=null;
		baseform = null;
	 }
  
  /**
   * Routes toolbar clicks: the link button opens the maintenance program for the focused field,
   * the layout button picks and saves a layout, Genera runs gendoc when the user may insert, and
   * every other button goes to the toolbar's own handler.
   */
  private class TBListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Each field opens its maintenance program as a dialog; fields sharing a table share a
      // program.
      if (e.getSource() == baseform.getToolBar().btntb_progext) {
        // Both document code fields open the same program.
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
          // Subject fields open the customer or supplier program depending on TESDOC_TYPE; other
          // types open nothing.
          if (TESDOC_TYPE == Clifor.TYPE_CLI) MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE == Clifor.TYPE_FOR) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("cliforfine")) {
          if (TESDOC_TYPE == Clifor.TYPE_CLI) MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE == Clifor.TYPE_FOR) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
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
        // Focus returns to the field after the dialog.
        getCompFocus().requestFocusInWindow();
      }
      else if (e.getSource() == baseform.getToolBar().btntb_layout) {
        // Without a layout list on the destination document there is nothing to choose.
        if (gestmag == null || gestmag.pardoc == null || gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
          Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // The popup offers only the layouts in pardoc_coordilist.
        MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
        if (valoresel != null && valoresel.size() != 0) {
          baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
          baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
          baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
          baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", baseform.getToolBar().coordi_code);
          // The choice is saved under gl.applic + "-" + destination code, the key setPardocObjects
          // reads.
          Parapps.setRecord(context, gl.applic+"-"+txt_vett.get("codedocdest").getText(), values);
        }
      }
      else if (e.getSource() == btntbpers_gendoc) {
        // Without the insert right Genera is refused.
        if (! gl.inserimento) {
          Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        gendoc();
      }
      else {
        // Any other button goes to the toolbar's handler with this form, its connection and
        // program name.
        baseform.getToolBar().esegui(cml0150.this, conn, (JButton) e.getSource(), progname);
      }
    }
  }

  /**
   * @class MyFocusListener
   * @brief Gestione perdita del focus dei componenti
   *
   * Alla variazione della data documento destinazione aggiorna protocollo e date collegate
   */
  class MyFocusListener  implements FocusListener {


    /** focusGained
     *  @brief implementa il metodo della interface FocusListener
     */
    public void focusGained(FocusEvent event) {
    }

    /** focusLost
     *  @brief implementa il metodo della interface FocusListener
     */
    public void focusLost(FocusEvent event) {
      // Only the destination date field triggers recalculation; every focus loss ends with
      // settaText.
      MyTextField comp = null;
      if (event.getSource() instanceof MyTextField) {
        comp = (MyTextField)event.getSource();
        // Compared by identity with the registered field.
        if (comp == (MyTextField)txt_vett.get("dtdocdest")) {
          // Compares database-format dates, so reformatting the same date changes nothing.
          if (!save_dtdocdest.equalsIgnoreCase(txt_vett.get("dtdocdest").getDateDB())) {
            save_dtdocdest = txt_vett.get("dtdocdest").getDateDB();
            // Protocol numbers depend on the year of the destination date, so they are reloaded
            // first.
            aggiorna_numprot();
            // Display-format copy of the new date, used for every dependent field.
            String datecur = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,txt_vett.get("dtdocdest").getDateDB());
            // primo giorno del mese della data documento
            String dtdocorig = Globs.getCampoData(1,datecur) + "-" + Globs.getCampoData(2,datecur) + "-01";
            // Unless pardoc_regcondtsys is set, registration and competence dates follow the
            // document date.
            if (gestmag.pardoc == null || !gestmag.pardoc.getBoolean("pardoc_regcondtsys")) {
              txt_vett.get("dtregdocdest").setMyText(datecur);
              txt_vett.get("dtcompetenza").setMyText(datecur);
            }
            // Payment start and VAT dates always follow the new document date.
            txt_vett.get("dtdecpag").setMyText(datecur);
            txt_vett.get("dtregivadocdest").setMyText(datecur);
            // settiamo la legata alla liquidazione iva se differita
            // spostiamo il valore calcolato su data registrazione iva in base  a data liquidazione
            if (datecur != null && 
                gestcon != null &&
                gestcon.tabregiva != null &&
                gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
              // Deferred VAT moves the VAT date forward: one month for azienda_liqiva 0, three
              // months for 1.
              Calendar tmpdate = Globs.chartocalendar(datecur);
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // Mensile
                tmpdate.add(Calendar.MONTH,1);
              }
              else
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // Trimestrale
                tmpdate.add(Calendar.MONTH,3);
              }
              if (txt_vett.get("dtregivadocdest").isVisible())
                txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate,Globs.DATE_DBS,Globs.TYPE_DATE));
            }
            // The origin range follows the new date unless it names a single document (same date
            // and number on both ends).
            boolean change_dtorig = true;
            // For example, start and end both at date D and number 7 keep the range untouched.
            if (!txt_vett.get("dtdocoriginiz").getText().isEmpty() &&
                !txt_vett.get("dtdocorigfine").getText().isEmpty() &&
                txt_vett.get("dtdocoriginiz").getText().equalsIgnoreCase(txt_vett.get("dtdocorigfine").getText()) &&
                !txt_vett.get("numdocoriginiz").getText().isEmpty() &&
                !txt_vett.get("numdocorigfine").getText().isEmpty() &&
                txt_vett.get("numdocoriginiz").getText().equalsIgnoreCase(txt_vett.get("numdocorigfine").getText())) {
              change_dtorig = false;
            }
            // The range is reset to the first of the new month up to the new date.
            if (change_dtorig) {
              txt_vett.get("dtdocoriginiz").setMyText(dtdocorig);
              txt_vett.get("dtdocorigfine").setMyText(datecur);
            }
          }
        }
      }
      // Runs for every field, so leaving the destination code field also reloads the helpers when
      // the code changed.
      settaText(null);
    }

  }
	
	/**
	 * Read-only table model over VETT, filled asynchronously by addRows from comlavtes with the
	 * shared WHERE; the selection feeds the generation task and double clicks open the matching
	 * document.
	 */
	class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * The table this model drives; its ListParams supply names, data keys and widths.
		 */
		private MyTableInput TABLE = null;
		/**
		 * Row maps, one per record; replaced by delAllRow and filled by the load task.
		 */
		public ArrayList<MyHashMap> VETT = null;
		/**
		 * Newest records first: date, then number, descending.
		 */
		public String ORDERBY = " ORDER BY comlavtes_docdate DESC,comlavtes_docnum DESC";
		
		
		/**
		 * Attaches itself to the table and creates the class's column model, which getColIndexView
		 * relies on.
		 */
		public MyTableModel(MyTableInput table) {
			super();
			VETT = new ArrayList<MyHashMap>();
			this.TABLE = table;
			if (this.TABLE != null)
				TABLE.setModel(this);
			
			//serve per riordinare le colonne
			table_model_col = new MyTableInputColumns();
			// Columns are created from this model after the column model is set.
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
			
		}
		/**
		 * Loads the list: always when forced, otherwise only when the filters changed since the
		 * last load; every load reselects all rows.
		 */
		public void init(boolean force_refresh) {
			// Widths are applied before loading so the columns keep their configured sizes.
			sizeColumns();
			
			// WHERE is rebuilt from the current fields before it is compared.
			setta_filtri (null);

			// A forced reload does not update OLD_WHERE.
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {
				// Equal filters skip the query, keeping the rows and selection already shown.
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}
		/**
		 * Applies LARGCOLS by index as minimum, current and preferred width, so the arrays must
		 * match in length.
		 */
		public void sizeColumns() {
			for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		/**
		 * Column count follows NAME_COLS; no names means no columns.
		 */
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}
		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}
		/**
		 * Finds the view position of a data column; an unknown name gives index -1, which
		 * getColumn rejects.
		 */
		public Integer getColIndexView (String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName).intValue()), true);
			return columnIndex;
		}
		/**
		 * Returns the model index of a data key, or -1 when the key is not among DATA_COLS.
		 */
		public Integer getColIndex (String columnName) {
			int columnIndex = -1;
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		public String getColName(int columnIndex) {
			if (columnIndex>=0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return "";
		}
		/**
		 * Column type comes from the first row's value; with no rows or a null value it is Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (VETT==null) return Object.class;
			// The first row stands for all rows.
			if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}
		/**
		 * Display name by model index, from NAME_COLS.
		 */
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		/**
		 * Selects one cell and scrolls to it; an index out of range does nothing.
		 */
		public void setSelectedCell (int row, int col, boolean focustable) {
			if (row>=0 && row<TABLE.getRowCount()) {
				if (col>=0 && col<TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				} else
					return;		
			} else
				return;
		}
		/**
		 * Finds the next row containing the text in any column, ignoring case, starting after the
		 * selected row and wrapping once. With 5 rows and row 4 selected the search starts at row
		 * 0.
		 */
		public void searchText (String text) {
			if (TABLE.getRowCount()==0) return;

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			// With no selection the search starts at row 1, or row 0 when the table has a single
			// row.
			if (rowIndex==-1) rowIndex=0;
			// The row after the selection is the first one checked.
			if (rowIndex+1<TABLE.getRowCount())
				rowIndex+=1;
			else
				rowIndex=0;
			int findrow = rowIndex;
			int findcol = 0;
			
			// Stops on a match or after a full lap back to the starting row.
			while (!trovato) {
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// Pattern.quote makes the text match literally, so characters such as "." or
					// "*" are not treated as regex.
					if (strtable!=null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato=true;
						break;
					}
				}
				if (trovato) {
					setSelectedCell (findrow, findcol, false);
					break;
				} else {
					// Wraps from the last row to row 0.
					findrow++;
					if (findrow==TABLE.getRowCount()) findrow=0;
					if (findrow==rowIndex) break;
				}
			}
		}
		
		/**
		 * Reads the cell from the row map by data key; no rows gives null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (VETT==null || VETT.size() == 0) return null;
			return VETT.get(rowIndex).get(getColName(columnIndex));
		}
		
		/**
		 * Stores the value into the row map when the row exists and always fires an update for
		 * that row.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue); 
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Clears the rows, then loads up to 500 records in a SwingWorker using the shared WHERE,
		 * skipping origin codes the user may not use.
		 */
		public void addRows () {

			// Rows are cleared at once so the table shows empty while loading.
			delAllRow();
			
			// Parte di lettura asincrona
			baseform.progress.init(0, 100, 0, true);
			
			// The task reads WHERE when it runs, so a later change before it starts is what gets
			// used.
			class MyTask extends SwingWorker <Object, Object> {
				
				private String query = "";
				private String ret = Globs.RET_OK; 
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				
				@Override
				protected String doInBackground() {
				
	    			// Subjects are joined as customers, which the clifor filter conditions in
	    			// WHERE rely on.
	    			String join = new StringBuilder(" LEFT JOIN clifor ON comlavtes_cliforcode = clifor_code AND clifor_codetype = ").append(Clifor.TYPE_CLI).toString();
	    			join = join.concat(" LEFT JOIN tabdoc ON comlavtes_doccode = tabdoc_code");
					// estremidoc reads like "Doc. X del dd/mm/yyyy n. 5", using the MySQL CONCAT
					// and DATE_FORMAT functions.
					String col_estremidoc = "CONCAT ('Doc. ',comlavtes_doccode,' del ',DATE_FORMAT(comlavtes_docdate, '%d/%m/%Y'),' n. ',comlavtes_docnum) AS estremidoc";
	    				    			
					// The count covers all matching records, including any beyond the 500 loaded
					// or skipped for authorization.
					Integer count_records = Globs.DB.countTab(conn, "comlavtes", join+" "+WHERE);
					lbl_countlista.setText("Totale records: "+count_records);
					
	    			// At most 500 records are loaded, newest first.
	    			query = new StringBuilder("SELECT *, ")
	    											.append(col_estremidoc).append(" FROM ")
	    											.append("comlavtes").append(join).append(WHERE)
	    											.append(ORDERBY).append(" LIMIT 500").toString();//Per motivi di efficienza carico al massimo 500 record        					
	    			setMessage(1, "Esecuzione Query...");
	    			
	    			// DatabaseActions keeps the statement in ps_query for the cancel listener.
	    			tab = new DatabaseActions(context,conn,"comlavtes",gl.applic, true, false, false);
	    			
	    			// Listeners of earlier tasks are removed from the shared cancel button.
	    			for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
	    				baseform.progress.btn_annulla.removeActionListener(act);
	
	    			baseform.progress.btn_annulla.addActionListener(new ActionListener() {
	        			
	    				public void actionPerformed(ActionEvent e) {
	    					
	    					if (baseform.progress.isCancel()) return;
	    					Object[] opt = {"    Si    ","    No    "};
	    					int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    					if (retmsg!=0) return;
	    					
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
	    			
	    			// The query runs on its own thread so the cancel button can abort it.
	    			Thread t = new Thread(new Runnable() {							
						public void run() {
							rs = tab.selectQuery(query);
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
	    		
					// A cancel leaves the list empty.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (rs == null) return Globs.RET_NODATA;
					
					try {
						if (!rs.first()) {
							return Globs.RET_NODATA;
						}

						MyHashMap row = null;
						
						while (!rs.isAfterLast()) {
							
							// Records of origin codes the user may not use are skipped, so fewer
							// rows than the count may appear.
							if (gestmag.abildocs_doc!=null) {
								if (!Abildocs.checkDocAut(context, rs.getString("comlavtes_doccode"), gestmag.abildocs_doc, null, false)) {
									rs.next();
									continue;
								}
							}
							
							// Each row holds every column of the record plus estremidoc.
							row = new MyHashMap();
							row.putRowRS(rs, false);
							VETT.add(row);		
							rs.next();	
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}

					return ret;
				}
				
				/**
				 * Closes progress, notifies the table and shows the number of rows actually
				 * loaded.
				 */
				@Override
				protected void done() {
					// Mode 3 closes the progress dialog.
					setMessage(3, null);
					try {
						String ret = (String) get();
						// Guards against VETT being null before notifying the table.
						if (VETT==null) VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						// Replaces the total count with the number of rows shown.
						lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}
				public void setMessage (int mode, String str) {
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
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}
		
		/**
		 * Notifies the table: null means rows from 0 to the list size were inserted; an index
		 * means that row changed.
		 */
		public void addRow (Integer numrow) {
			
			if (numrow==null)
	    		super.fireTableRowsInserted(0,VETT.size());
	    	else
	    		super.fireTableRowsUpdated(numrow, numrow);
		}
		
		public void dupRow () {
		}
		
		public void delRow (int rowIndex) {
		}
		
		/**
		 * Replaces the row list and notifies the table that all its previous rows were removed.
		 */
		public void delAllRow () {
			VETT = new ArrayList<MyHashMap>();
	    	super.fireTableRowsDeleted(0,TABLE.getRowCount());
		}
		
		/**
		 * Cells are never editable; rows are only selected or opened.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
	}
	
}
