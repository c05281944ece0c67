/*
 * Copies existing documents into new documents of a chosen target type, and can print the
 * documents it has just written. Filter fields on the first two tabs feed setta_filtri, which
 * rebuilds the shared WHERE string; the document list tab and the generation task both read that
 * string. The main flow starts with gendoc, which runs setGestClass and checkDati, locks the
 * numbering protocols and starts a SwingWorker. For each source header the worker builds a new
 * header, reloads the source lines into Gest_Mag and calls scrivi_documento. When the print-type
 * combo is at index 0, the worker writes to temporary tables on a separate connection; otherwise
 * it writes stock, risk, effects, accounting, commissions and the e-invoice archive. stampa then
 * prints the keys collected in vett_tesdoc_print, and the Gest_* helpers that setGestClass
 * rebuilds must be valid before most methods can read their tabdoc, pardoc and causmag records.
 */
package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causmag;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.db.generali.Tabvett;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.base.GlobsBase;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Listin;
import program.db.aziendali.Tesdoc;
import program.globs.ConvColumn;
import program.globs.ListParams;
import program.globs.componenti.MyCheckBox;
import java.sql.PreparedStatement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Movmag;
import program.fattelettr.Fattel;
import program.globs.Popup_Password;
import program.vari.Main;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Effett;
import program.globs.Popup_Export;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Builds the tabs, panels and filter fields of the document duplication
 * window, sets up the documents table and handles the close-down.
 */
public class mag0190 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Tabprot.getLastCurrProt and Gest_Cont checks, so protocol numbers and
	 * lock messages are attributed to this window rather than to gl.applic.
	 */
	private String progname = "mag0190";
	/**
	 * Main company-database connection opened by the constructor; finalize disconnects it, and
	 * every lookup, the list query and, in real mode, every write go through it.
	 */
	public Connection conn = null;
	/**
	 * Connection that generated documents are written to: a second session holding temporary
	 * tesdoc and movmag tables when the print type is at index 0, or the same object as conn
	 * otherwise; annulla_documenti disconnects it only in the index 0 case.
	 */
	private Connection temp_conn = null;
	/**
	 * Scrollable read-only statement on temp_conn, created by the generation task and reused by
	 * the print task for its query and for cancelling that query.
	 */
	private Statement st = null;
	/**
	 * Single focus listener attached to all data fields by settaeventi; on focus loss it refreshes
	 * descriptions through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Subject types allowed for the target document, read from the launch configuration key
	 * docgen_typesogg; null or empty means no restriction, and setGestClass rejects target codes
	 * whose causal has another type.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;

	/**
	 * Subject types allowed for source documents (docorig_typesogg); used by settaText to reject a
	 * source code and by setta_filtri to add an OR group on tesdoc_typesogg.
	 */
	private ArrayList<Integer> vett_docorig_typesogg = null;
	/**
	 * Document types allowed for the target document (docgen_typedoc); also narrows the target
	 * code lookup list.
	 */
	private ArrayList<Integer> vett_docgen_typedoc = null;
	/**
	 * Document types allowed for source documents (docorig_typedoc); when a source code is blank,
	 * setta_filtri replaces the default document filter with an OR group on these types.
	 */
	private ArrayList<Integer> vett_docorig_typedoc = null;
	/**
	 * Filter shared by the list tab, the generation task and the print task; setta_filtri rebuilds
	 * it from the fields, while gendoc and stampa overwrite it with their own key filters, so it
	 * must be rebuilt before each use.
	 */
	private String WHERE = Globs.DEF_STRING;
	/**
	 * WHERE used by the last list load; init(false) reloads the table only when the freshly built
	 * WHERE differs from it.
	 */
	private String OLD_WHERE = Globs.DEF_STRING;
	
	/**
	 * Word used in labels and messages for the subject; setGestClass sets it from TESDOC_TYPE, but
	 * panel titles built in initialize keep the value it had at construction.
	 */
	private String DESC_CLIFOR = "Soggetto";
	/**
	 * Target document code currently applied; settaText compares the field against it so that the
	 * helpers are rebuilt only when the code really changes.
	 */
	private String TESDOC_CODE = Globs.DEF_STRING;
	/**
	 * Subject type of the target document, taken from causmag_typesogg; the starting value 2 makes
	 * the subject and destination lookup buttons do nothing, since those handle only other values.
	 */
	private Integer TESDOC_TYPE = 2;

	/**
	 * Date last seen in the target date field, in DB form; the focus listener refreshes numbers
	 * and dependent dates only when the date differs from it.
	 */
	private String save_dtdocdest = Globs.DEF_STRING;
	/**
	 * One small map per document written by the last generation run, holding its full key plus
	 * codmovmag, clifordesc and codpag; stampa prints exactly these documents.
	 */
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	/**
	 * Target code mapped to a row holding tabprot_code, tabprot_lastprot, coordi_code and
	 * coordi_progr; the generation loop advances tabprot_lastprot per document, done() writes the
	 * counters back in real mode, freeLockProt releases one lock per entry and stampa takes the
	 * layout from here.
	 */
	private MyHashMap numdocs = null;
	/**
	 * Toolbar button added by initialize; TBListener sends its clicks to gendoc.
	 */
	private MyButton btntbpers_gendoc = null;
	/**
	 * Description labels shown beside each code field; settaText and the lookup buttons fill them,
	 * and none of them feeds the filters.
	 */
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



	// Componenti impostazioni
	private MyTableInput table = null;
	/**
	 * Model of the document list, which also owns the loading task and the rows that gendoc reads
	 * for a manual selection.
	 */
	private MyTableModel table_model = null;
	/**
	 * Column model shared between the table and MyTableModel.getColIndexView.
	 */
	private MyTableInputColumns table_model_col = null;
	/**
	 * Shows the record count of the last list query, then the number of rows kept after the
	 * authorisation and payment checks.
	 */
	private MyLabel lbl_countlista = null;
	
	/**
	 * The combo index picks the extra sort column in getOrderByCol: 0 adds none, 1 the subject
	 * code, 2 the company name.
	 */
	private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", "Codice soggetto", "Ragione sociale" };
	/**
	 * In setta_filtri, index 1 keeps documents whose tesdoc_codemepa equals Globs.DEF_STRING,
	 * index 2 those that differ, and index 0 adds no clause.
	 */
	private String[] TYPEFATTEL_ITEMS = { "Tutti i documenti", "Documenti Standard",
			"Documenti per Fattura Elettronica" };
	/**
	 * Form that owns the toolbar, tabs, progress bar and data-state flag; it is null only when the
	 * constructor could not connect, and settacampi checks for that case.
	 */
	public Lis_Form baseform = null;
	/**
	 * Print/export engine created by stampa and shared with its background task, which stores its
	 * result set in export.rs_dati.
	 */
	private Print_Export export = null;
	/**
	 * Helpers for the applied target code, replaced by setGestClass and by the print task;
	 * setGestClass nulls all four when the code fails validation.
	 */
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;

	/**
	 * Rebuilds the four helpers for TESDOC_CODE and then checks them against the configured type
	 * lists. Any failure shows a warning, puts focus on the target code field, nulls every helper
	 * and returns, so callers have to test gestmag for null. On success it updates TESDOC_TYPE and
	 * DESC_CLIFOR and reapplies the panel rules.
	 */
	private void setGestClass() {
		this.gesteff = new Gest_Eff(conn, context, gl.applic);
		this.gestprovv = new Gest_Provv(conn, context, gl.applic);
		this.gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		this.gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
		// tabdoc is null when no document exists for the code, for example while the code is still
		// empty during construction.
		if (this.gestmag.tabdoc != null)
			this.gestcon.setCauscon(this.gestmag.tabdoc.getString("tabdoc_codecauscon"));
		// Se esistono controllo la validita' (tipo e sogget) altrimenti NULLO
		if (TESDOC_CODE.isEmpty() || this.gestmag.tabdoc != null) {
			// A null or empty list means any document type is accepted; otherwise the type from
			// tabdoc must be in the list.
			if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0)
				if (!vett_docgen_typedoc.contains(this.gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
					// The field lookup returns null while the constructor runs setGestClass before
					// initialize has created the fields, hence the guard.
					if (this.txt_vett.get("codedocdest") != null)
						this.txt_vett.get("codedocdest").requestFocusInWindow();
					Globs.mexbox(this.context, "Attenzione", "Tipo di documento non valido!",
							JOptionPane.WARNING_MESSAGE);
					// Helpers are cleared so that checkDati and the source-code lookup see an
					// invalid target and refuse to go on.
					this.gesteff = null;
					this.gestprovv = null;
					this.gestcon = null;
					this.gestmag = null;
					return;
				}
			// The subject-type check reads the warehouse causal of the target document rather than
			// the document table.
			if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0)
				if (!vett_docgen_typesogg.contains(this.gestmag.causmag.getInt("causmag_typesogg"))) {
					if (this.txt_vett.get("codedocdest") != null)
						this.txt_vett.get("codedocdest").requestFocusInWindow();
					Globs.mexbox(this.context, "Attenzione", "Tipo di documento non valido!",
							JOptionPane.WARNING_MESSAGE);
					this.gesteff = null;
					this.gestprovv = null;
					this.gestcon = null;
					this.gestmag = null;
					return;
				}
		} else {
			// Reached when a code was entered but no document record exists for it.
			if (this.txt_vett.get("codedocdest") != null)
				this.txt_vett.get("codedocdest").requestFocusInWindow();
			Globs.mexbox(this.context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;
		}
		// When the causal is missing, TESDOC_TYPE keeps its previous value.
		if (this.gestmag.causmag != null)
			this.TESDOC_TYPE = this.gestmag.causmag.getInt("causmag_typesogg");
		// Maps the subject type onto the word used in messages such as the subject-range error in
		// checkDati.
		if (this.TESDOC_TYPE == Clifor.TYPE_FOR)
			this.DESC_CLIFOR = "Fornitore";
		else if (this.TESDOC_TYPE == Clifor.TYPE_CLI)
			this.DESC_CLIFOR = "Cliente";
		else
			this.DESC_CLIFOR = "Soggetto";
		// Only the visibility rules are refreshed here; layouts and protocol numbers are set by
		// the callers through setPardocObjects and aggiorna_numprot.
		this.setPardocAbil();
	}

	// Setta l'abilitazione dei campi specificati nella regola tipodoc
	private void setPardocAbil() {
		// Se esiste il documento
		if (this.gestmag.tabdoc != null && this.gestmag.pardoc != null && this.gestmag.causmag != null) {
			// Every pardoc_abil* field below uses the same code. A value of 0 shows the panel and
			// enables it as baseform.stato_dati says, 1 shows it read-only and 2 hides it. Any
			// other value leaves visible and enabled as the previous block set them, starting from
			// true and true.
			boolean visible = true;
			boolean enabled = true;
			// Registro contabile
			if (this.gestmag.pardoc.getInt("pardoc_abilregcon") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilregcon") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilregcon") == 2) {
				visible = false;
				enabled = true;
			}
			// The panel keys used here are created in initialize, so this method must not run
			// before initialize has completed with a valid document.
			pnl_vett.get("pnl_regcon").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_regcon"), enabled);
			// Data di competenza
			if (this.gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtcompetenza").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
			// Data decorrenza pagamento
			if (this.gestmag.pardoc.getInt("pardoc_abildtdecpag") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtdecpag") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtdecpag") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtdecpag").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtdecpag"), enabled);
			// Protocollo iva
			if (this.gestmag.pardoc.getInt("pardoc_abilprotiva") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilprotiva") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilprotiva") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("pnl_ivamov").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_ivamov"), enabled);
			// Registro iva
			txt_vett.get("codregivadocdest").setEditable(false);
			// Lista doc di origine
			if (this.gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 2) {
				visible = false;
				enabled = true;
			}
			// The start and end group fields of the source range share one rule, so both are shown
			// or hidden together.
			pnl_vett.get("groupdocoriginiz").setVisible(visible);
			pnl_vett.get("groupdocorigfine").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("groupdocoriginiz"), enabled);
			Globs.setPanelCompEnabled(pnl_vett.get("groupdocorigfine"), enabled);
			// Se la scheda selezionata e' disabilitata seleziona la prima abilitata
			if (!this.baseform.tabbedpane.isEnabledAt(this.baseform.tabbedpane.getSelectedIndex())) {
				// Picks the lowest enabled tab index; if every tab is disabled the selection is
				// left unchanged.
				for (int count_tabs = 0; count_tabs < this.baseform.tabbedpane.getTabCount(); count_tabs++) {
					if (this.baseform.tabbedpane.isEnabledAt(count_tabs)) {
						this.baseform.tabbedpane.setSelectedIndex(count_tabs);
						break;
					}
				}
			}
		}
	}

	// Gestione Oggetti per la gestione delle generazioni documenti
	private void setPardocObjects() {
		// Nothing happens while no valid target document is loaded.
		if (this.gestmag != null && this.gestmag.pardoc != null) {
			// Imposta il documento correlato qualora non sia gia' specificato
			if (!this.txt_vett.get("codedocorig").getText().isEmpty()) {
			} else if (!this.gestmag.pardoc.getString("pardoc_doccorrelcode").isEmpty())
				this.txt_vett.get("codedocorig").setText(this.gestmag.pardoc.getString("pardoc_doccorrelcode"));
			// Azzera il layout sulla toolbar
			if (this.baseform != null && this.baseform.getToolBar() != null) {
				// Clears the previous layout first so a document without a layout list does not
				// keep the layout of the previous target code.
				this.baseform.getToolBar().coordi_code = "";
				this.baseform.getToolBar().coordi_progr = "";
				this.baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
			}
			// pardoc_coordilist holds entries separated by "~", each written as code or
			// code-progr; the split keeps empty trailing parts because of the -1 limit.
			if (this.gestmag.pardoc.getString("pardoc_coordilist") != null
					&& !this.gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
				boolean exist_parapps = false;
				// Cerca tutti i layouts rimettendoli in vettore
				String[] vett_layouts = this.gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
				// Example: for the list A-2~B, a saved layout B is found in the list and used with
				// an empty progressive. With no saved layout the code falls back to A with
				// progressive 2, because the first entry is the default.
				if (vett_layouts != null && vett_layouts.length > 0) {
					// The saved layout is stored under gl.applic plus "-" plus the target code;
					// the layout toolbar button writes it in TBListener.
					MyHashMap parapps = Parapps.findrecord(this.gl.applic + "-" + this.txt_vett.get("codedocdest").getText());
					if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
						// Controlla che il layout esista sulla regola del documento
						for (int x = 0; x < vett_layouts.length; x++) {
							String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
							if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
								exist_parapps = true;
								break;
							}
						}
						// Settaggio comunque alla fine del controllo
						this.baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
						this.baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					}
					// Se il layout non esiste nella regola setta quello di default
					if (!exist_parapps) {
						// Default layout: the first entry of the list, whose part after "-", when
						// present and not empty, becomes the progressive.
						String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
						this.baseform.getToolBar().coordi_code = tmp_layouts_key[0];
						this.baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
						// Controlla se esiste il progressivo
						if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null
								&& !tmp_layouts_key[1].isEmpty())
							this.baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
					}
					// Cerca la descrizione del layout
					ResultSet coordi = Coordi.findtestata(this.conn, this.baseform.getToolBar().coordi_code,
							this.baseform.getToolBar().coordi_progr);
					// If no header exists for the code with that progressive, the code is looked
					// up again with a null progressive before giving up.
					if (coordi == null)
						// Cerca la descrizione del layout senza progressivo
						coordi = Coordi.findtestata(this.conn, this.baseform.getToolBar().coordi_code, null);
					// Without a header the description shows Globs.STR_NODATA.
					this.baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
					if (coordi != null) {
						try {
							this.baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
							coordi.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					// Stampa il layout
					this.baseform.getToolBar().lbltb_layout.setText("<html>" + this.baseform.getToolBar().coordi_code
							+ " - " + this.baseform.getToolBar().coordi_desc + "</html>");
				}
			}
		}
	}

	// Controlla e setta il numero protocollo
	private void aggiorna_numprot() {
		// Needs a valid target document; otherwise neither number field is touched.
		if (this.gestmag != null && this.gestmag.tabdoc != null) {
			// Reads the current counter of the document protocol for field 1 of the target date,
			// the same value that checkDati compares with azienda_annogest, and passes the target
			// code.
			MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.progname,
					this.gestmag.tabdoc.getString("tabdoc_codeprot"),
					Globs.getCampoData(1, this.txt_vett.get("dtdocdest").getDateDB()),
					this.gestmag.tabdoc.getString("tabdoc_code"));
			// A protocol with tabprot_typenum equal to 2 leaves the document number field as it
			// is, as settaPredef also does.
			if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)
					&& this.txt_vett.get("numdocdest").isVisible())
				this.txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
			// Controlla e setta il numero protocollo iva
			Integer numregiva = 1;
			// The IVA number is only computed when the document rule asks for accounting entries;
			// otherwise numivadocdest keeps its value.
			if (this.gestmag != null && this.gestmag.pardoc != null) {
				// verifica di dover generare le registrazioni contabili
				if (this.gestmag.pardoc.getBoolean("pardoc_flagcontab") && this.gestcon != null) {
					// Controllo causale contabile
					if (this.gestcon.causcon == null) {
						// Each early return below leaves the IVA number field unchanged and only
						// warns the user.
						Globs.mexbox(this.context, "Attenzione",
								"Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Controllo registro iva
					if (this.gestcon.tabregiva == null) {
						Globs.mexbox(this.context, "Attenzione",
								"Tabella registri iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Codice registro iva definitivo
					String codregiva = this.gestcon.causcon.getString("causcon_codregiva");
					if (this.txt_vett.get("codregivadocdest").getText().isEmpty())
						this.txt_vett.get("codregivadocdest").setMyText(this.gestcon.causcon.getString("causcon_codregiva"));
					else
						codregiva = this.txt_vett.get("codregivadocdest").getText();
					// Reloads gestcon.tabregiva for the chosen code, so the checks below read that
					// register.
					this.gestcon.setTabregiva(codregiva);
					// With deferred liquidation the IVA registration date is moved forward by one
					// month when azienda_liqiva is 0 and by three months when it is 1. Calendar
					// clamps the day, so the 31st can become the last day of a shorter month.
					if (this.gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
						Calendar tmpdate = Globs.chartocalendar(this.txt_vett.get("dtdocdest").getDateDB());
						if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
							tmpdate.add(Calendar.MONTH, 1);
						else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
							tmpdate.add(Calendar.MONTH, 3);
						if (this.txt_vett.get("dtregivadocdest").isVisible())
							this.txt_vett.get("dtregivadocdest").setMyText(
									Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
					}
					// Protocollo registro iva
					String protregiva = this.gestcon.tabregiva.getString("tabregiva_protfatt");
					if (this.gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
						protregiva = this.gestcon.tabregiva.getString("tabregiva_protncred");
					if (protregiva.isEmpty()) {
						Globs.mexbox(this.context, "Attenzione",
								"Protocollo registro iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Unlike the document protocol, this call passes gl.applic as program name and
					// no document code, and uses the year part of the registration date.
					tabprot = Tabprot.getLastCurrProt(this.context, this.conn, gl.applic, protregiva,
							Globs.getCampoData(1, this.txt_vett.get("dtregdocdest").getDateDB()),
							null);
					// Without a protocol row the starting value 1 is kept.
					if (tabprot != null)
						numregiva = tabprot.getInt("tabprot_currprotint");
					// Controlla il numero libero
					if (!Gest_Cont.getNumIvaLibero(this.conn, codregiva, this.txt_vett.get("dtdocdest").getDateDB(), numregiva,
							this.gestmag.tabdoc.getInt("tabdoc_typedoc")))
						numregiva = Gest_Cont.getLastNumIvamov(this.conn, codregiva,
								this.txt_vett.get("dtdocdest").getDateDB(), this.gestmag.tabdoc.getInt("tabdoc_typedoc"));
					this.txt_vett.get("numivadocdest").setText(numregiva.toString());
				}
			}
		}
	}

	// Seleziona tutti i documenti nella tabella
	public void setAllDocs(boolean state) {
		// Setting the box here keeps the checkbox consistent when the method is called from code,
		// for example after each list reload.
		this.chk_vett.get("alldocs").setSelected(state);
		// While all documents are selected the table is disabled: double clicks are ignored and
		// gendoc uses the filters instead of the highlighted rows.
		this.table.setEnabled(!this.chk_vett.get("alldocs").isSelected());
		// An empty table is left alone, since setRowSelectionInterval(0, -1) would be out of
		// range.
		if (this.table.getRowCount() > 0) {
			// Seleziona o deseleziona tutte le righe
			if (this.chk_vett.get("alldocs").isSelected())
				this.table.setRowSelectionInterval(0, this.table.getRowCount() - 1);
			else
				this.table.clearSelection();
		}
	}

	// Annulla la creazione dei documenti
	public void annulla_documenti() {
		// Rollback temp connessioni
		if (this.cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
			Globs.DB.disconnetti(this.temp_conn, false);
	}

	// Costruttore
	public mag0190(Gest_Lancio gl, String args) {
		// Opens its own connection; on failure the window is never built and baseform stays null.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl has to be stored before setGestClass, which reads gl.applic.
		this.gl = gl;
		// Runs before initialize with an empty TESDOC_CODE, so helpers exist for the defaults; the
		// field guards inside setGestClass cover the missing components.
		this.setGestClass();
		// Colours are applied after initialize has created the components.
		gc = new Gest_Color(gl.applic);
		this.initialize();
		gc.setComponents(this);
		// Event wiring needs the table, the fields and the toolbar built by initialize.
		this.settaeventi();
		// settaPredef fills dates and the default document, which in turn calls settaText and
		// setGestClass.
		this.settaPredef();
		// Fills the payment-document type combo read by GlobsMag.check_block_pag.
		GlobsMag.setComboTabdoc(this.cmb_vett.get("docpagtype"), 2, 1);
		// Setta tipi di documenti impostati nel programma
		if (gl.confapp != null)
			for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
				// Each configuration key holds a list of String arrays whose element 0 is parsed
				// as an Integer; a non-numeric value throws NumberFormatException. These lists are
				// filled after settaPredef, so the default code set there is applied while the
				// lists are still null.
				if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
					this.vett_docgen_typedoc = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
				} else if (entry.getKey().equalsIgnoreCase("docorig_typedoc")) {
					this.vett_docorig_typedoc = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docorig_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
				} else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
					this.vett_docgen_typesogg = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
				} else if (entry.getKey().equalsIgnoreCase("docorig_typesogg")) {
					this.vett_docorig_typesogg = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docorig_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
				}
			}
	}
	
	/**
	 * Sets the starting values of every field for a new run, then applies the default target
	 * document and refreshes layout and protocol numbers.
	 */
	@Override
	public void settaPredef() {

		// Default first number when no protocol can be read.
		Integer numdocdest   = 1;
		MyHashMap tabprot    = null;
		// At construction gestmag usually has no tabdoc yet, because TESDOC_CODE is empty, so the
		// protocol read is skipped.
		if (gestmag != null && gestmag.tabdoc != null) {
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			if (tabprot != null) {
				// Protocols with tabprot_typenum 2 give no number; DEF_INT is kept, and the field
				// is not written below.
				if (!tabprot.getInt("tabprot_typenum").equals((Integer)2)) {
					numdocdest   = tabprot.getInt("tabprot_currprotint");
				}
				else {
					numdocdest = Globs.DEF_INT;
				}
			}
		} 
		
		// Source documents default to today, while the target document and all its dates default
		// to the next day: dtdocorig holds today, and datecur holds today plus one day.
		Calendar calcurrdate = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, Boolean.valueOf(true)));
		String dtdocorig = Globs.calendartochar(calcurrdate, Globs.DATE_VIS, Globs.TYPE_DATE);
		calcurrdate.add(Calendar.DATE, 1);
		String datecur = Globs.calendartochar(calcurrdate, Globs.DATE_VIS, Globs.TYPE_DATE);

		if (txt_vett.get("dtdocdest").isVisible()) { txt_vett.get("dtdocdest").setMyText(datecur); }
		// The number is written only for a visible field and a protocol whose typenum is not 2.
		if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals((Integer)2)) { 
			txt_vett.get("numdocdest").setMyText(numdocdest.toString());
		}
		if (txt_vett.get("dtregdocdest").isVisible()) { txt_vett.get("dtregdocdest").setMyText(datecur); }
		if (txt_vett.get("dtcompetenza").isVisible()) { txt_vett.get("dtcompetenza").setMyText(datecur); }
		if (txt_vett.get("dtdecpag").isVisible()) { txt_vett.get("dtdecpag").setMyText(datecur); }

		if (txt_vett.get("dtregivadocdest").isVisible()) { txt_vett.get("dtregivadocdest").setMyText(datecur); }
		// Same deferred-liquidation shift as aggiorna_numprot: one month for azienda_liqiva 0,
		// three months for 1.
		if (datecur != null && gestcon != null && gestcon.tabregiva != null && gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
			Calendar tmpdate = Globs.chartocalendar(datecur);
			if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
				tmpdate.add(Calendar.MONTH, 1);
			}
			else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
				tmpdate.add(Calendar.MONTH, 3);
			}
			if (txt_vett.get("dtregivadocdest").isVisible()) { txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE)); }
		}


		// Source range start and end both default to today, so at first only documents dated today
		// are matched.
		if (txt_vett.get("dtdocoriginiz").isVisible()) { txt_vett.get("dtdocoriginiz").setMyText(dtdocorig); }
		if (txt_vett.get("dtdocorigfine").isVisible()) { txt_vett.get("dtdocorigfine").setMyText(dtdocorig); }

		// The default target document comes from the user's authorisation record; setText is used
		// and settaText applies it right after.
		if (gestmag != null && gestmag.abildocs_app != null) { txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef")); }
		// settacampi ends with settaText(null), which sees the default code as new and rebuilds
		// the helpers through setGestClass.
		settacampi(Globs.MODE_NOPRINT, true);

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Layout and numbers are refreshed after settaText so they use the helpers of the default
		// document.
		setPardocObjects();
		aggiorna_numprot();

	}

	/**
	 * restituisce la colonna per l'ordinamento in stampa
	 */
	public String getOrderByCol() {

		// Index 0 returns an empty string, and stampa then sorts the rows by movmag_riga only.
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) { col = ""; } 
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) { col = "tesdoc_cliforcode"; }
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2) { col = "clifor_ragsoc"; }
		return col;

	}

	@Override
	public void settaStato() {

		// Text fields, buttons and combos follow the form's data state; checkboxes and the table
		// are not touched here.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }

	}

	@Override
	public void settaText(Component comp) {

		// With comp null every block runs; otherwise only the block for the field that lost focus
		// runs, and only if its text changed since it was last applied.
		try {

			// These result sets belong to the source-code block and are closed at the end of the
			// method.
			ResultSet tabdoc  = null;
			ResultSet causmag = null;
			if ((comp == null) || 
					(comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())) {
				if (!txt_vett.get("codedocdest").getText().isEmpty()) {
					// Re-entering the applied code in another case does nothing, because the
					// comparison ignores case.
					if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
						TESDOC_CODE = txt_vett.get("codedocdest").getText();
						// setGestClass may null gestmag after a warning, which sends the code to
						// the else branch below.
						setGestClass();
						// checkRequisitiDoc(true) is a further check on the target document; on
						// failure the code and its label are cleared.
						if (gestmag != null && gestmag.checkRequisitiDoc(true)) {
							// The IVA register field is prefilled from the causal only when both
							// the causal and the register were found.
							if (gestcon != null && gestcon.causcon != null && gestcon.tabregiva != null) {
								txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
							}
							// Numbers are refreshed before the label, so a document without
							// protocol still shows its description.
							aggiorna_numprot();  
							txt_vett.get("codedocdest").setText(TESDOC_CODE);
							lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));

							setPardocObjects();
						} else { 
							TESDOC_CODE = Globs.DEF_STRING;
							txt_vett.get("codedocdest").setText(""); 
							lbl_codedocdest_des.setText("");
						}
						// The multi-select subject filter is narrowed to the current subject type,
						// even when the code was just rejected.
						btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
					}
				} else { lbl_codedocdest_des.setText(""); }
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("codregivadocdest")) && txt_vett.get("codregivadocdest").isTextChanged())) {
				// The register description goes into lbl_vett, not into a dedicated label field.
				Tabregiva.findrecord_obj(conn, txt_vett.get("codregivadocdest"), lbl_vett.get("codregivadocdest"), null);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("codedocorig")) && txt_vett.get("codedocorig").isTextChanged())) {
				// A blank source code means every document type allowed by the filters, and the
				// label says so.
				lbl_codedocorig_des.setText(Lang.traduci("Tutti i documenti"));
				if (!txt_vett.get("codedocorig").getText().isEmpty()) {
					tabdoc = Tabdoc.findrecord(conn, txt_vett.get("codedocorig").getText());
					// STR_NODATA stays when no document record exists for the code.
					lbl_codedocorig_des.setText(Globs.STR_NODATA);
					if (tabdoc != null) {
						if (gestmag.abildocs_doc != null) {
							// Authorisation is checked first; on failure the code is cleared and
							// the method returns at once, skipping the remaining lookups.
							if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), gestmag.abildocs_doc, null, false)) {
								txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
								baseform.setFocus(txt_vett.get("codedocorig"));
								Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						// A code whose type is not in the configured list is cleared with a
						// warning.
						if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 && !vett_docorig_typedoc.contains(tabdoc.getInt("tabdoc_typedoc"))) {
							txt_vett.get("codedocorig").setText("");
							txt_vett.get("codedocorig").requestFocusInWindow();
							lbl_codedocorig_des.setText("");
							Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
						} else if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
							// The subject type of a source code is read from its warehouse causal.
							causmag = Causmag.findrecord(conn, tabdoc.getString("tabdoc_codecausmag"));
							// A missing causal sends the code to the rejection branch, just like a
							// subject type outside the list.
							if (causmag != null && (causmag == null || vett_docorig_typesogg.contains(causmag.getInt("causmag_typesogg")))) {
								lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
							} else {
								txt_vett.get("codedocorig").setText("");
								txt_vett.get("codedocorig").requestFocusInWindow();
								lbl_codedocorig_des.setText("");
								Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
							}
						} else {
							lbl_codedocorig_des.setText(tabdoc.getString("tabdoc_descript"));
						}
					}
				}
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged())) {
				// Subject lookups use TESDOC_TYPE, so the source subjects are read as customers or
				// suppliers according to the target document.
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, Globs.STR_CAMPOINIZ);
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("cliforfine")) && txt_vett.get("cliforfine").isTextChanged())) {
				Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforfine"), lbl_cliforfine_des, Globs.STR_CAMPOFINE);
			}

			// Destinations are resolved only when the start and end subject fields hold the same
			// code, because a destination code is meaningful only for one subject.
			if (((comp == null) || 
					(comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) || 
					(comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) && TESDOC_TYPE != null &&
					!txt_vett.get("cliforiniz").getText().isEmpty() && !txt_vett.get("cliforfine").getText().isEmpty() &&
					txt_vett.get("cliforiniz").getInt().equals(txt_vett.get("cliforfine").getInt())) {
				// Only subject types 0 and 1 have a destination type; for any other TESDOC_TYPE
				// nothing is looked up.
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type != null) {
					// Both ends of the destination range are resolved against the start subject.
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
					Varind.findrecord_obj(conn, varind_type, txt_vett.get("cliforiniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
				}
			} 

			// Each block from here resolves one range field to its description, passing
			// STR_CAMPOINIZ or STR_CAMPOFINE to mark start or end.
			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 

			if ((comp == null) || 
					(comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) {
				Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) {
				Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) {
				Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) {
				Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) {
				Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) {
				Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) {
				Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())) {
				// Payment-document bounds are codes of the document table, checked with Tabdoc
				// like the source code.
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())) {
				Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
				// Carrier lookups take no connection argument, unlike the other tables.
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
			}

			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
			} 
			if ((comp == null) || 
					(comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) {
				Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
			}

			
			// Close only what the source-code block opened.
			if (tabdoc  != null) { tabdoc.close();  }
			if (causmag != null) { causmag.close(); }

		} catch (SQLException e) { 
			// A database error is reported without stopping the window.
			Globs.gest_errore(context, e, true, false);
		}

	}

  @Override
  public void settacampi(int openmode, boolean settaval) {

    // baseform is null when the constructor could not connect.
    if (baseform == null) return;

    // When setOpenMode refuses, only the enabled state is refreshed and settaText is skipped.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }

    settaStato();
    settaText(null);
  }

  @Override
  public Boolean checkChiavi() {
    // The window has no record keys to validate, so this always passes.
    return true;
  }

  @Override
  public Boolean checkDati() {

    // An empty target code is rejected before the helpers are checked.
    if (txt_vett.get("codedocdest").getText().isEmpty()) {
      Globs.mexbox(
          context, "Attenzione", "Codice documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }

    // gestmag is null when setGestClass rejected the code.
    if (gestmag == null || !gestmag.checkRequisitiDoc(false)) {
      baseform.setFocus(txt_vett.get("codedocdest"));
      return false;
    }

    // The five dates are parsed once; among them only the IVA registration date is checked for
    // null below.
    Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
    Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
    Calendar dtregivadocdest = Globs.chartocalendar(txt_vett.get("dtregivadocdest").getDateDB());
    Calendar dtdocoriginiz = Globs.chartocalendar(txt_vett.get("dtdocoriginiz").getDateDB());
    Calendar dtdocorigfine = Globs.chartocalendar(txt_vett.get("dtdocorigfine").getDateDB());

    // Example: target document dated the 10th and registration dated the 9th gives compareTo
    // greater than 0 and is rejected; equal dates pass.
    if (dtdocdest.compareTo(dtregdocdest) > 0) {
      Globs.mexbox(
          context,
          "Data di registrazione contabile",
          "Data di registrazione contabile non può essere precedente a data documento da generare!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregdocdest"));
      return false;
    }

    // The source range must not start or end after the target date, and its start must not follow
    // its end.
    if (dtdocoriginiz.compareTo(dtdocdest) > 0) {
      Globs.mexbox(
          context,
          "Data documenti di origine",
          "Data iniziale dei documenti di origine non può essere successiva a data documento da generare!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    if (dtdocorigfine.compareTo(dtdocdest) > 0) {
      Globs.mexbox(
          context,
          "Data documenti di origine",
          "Data finale dei documenti di origine non può essere successiva a data documento da generare!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocorigfine"));
      return false;
    }

    if (dtdocoriginiz.compareTo(dtdocorigfine) > 0) {
      Globs.mexbox(
          context,
          "Data documenti di origine",
          "Data di inizio non può essere successiva a data di fine!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtdocoriginiz"));
      return false;
    }

    // A blank or unreadable IVA date stops the save here.
    if (dtregivadocdest == null) {
      Globs.mexbox(
          context,
          "Data di Registrazione IVA",
          "Data di registrazione IVA non valida!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("dtregivadocdest"));
      return false;
    }

    // The accounting checks run only when a causal and register were loaded for the target
    // document.
    if (gestcon != null && gestcon.tabregiva != null) {
      // Compares the registration year with azienda_annogest. paramazi_blocannocont 1 asks for
      // confirmation, 2 refuses, and any other value lets the save continue.
      if (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB())
          .equals(Globs.AZIENDA.getString("azienda_annogest"))) {
        if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
          // Option 0 is "Si"; any other answer, including closing the dialog, is treated as No.
          Object opt[] = {"    Si    ", "    No    "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",
                  JOptionPane.WARNING_MESSAGE,
                  JOptionPane.YES_NO_OPTION,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregdocdest"));
            return false;
          }
        } else if (Globs.PARAMAZI != null
            && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
          Globs.mexbox(
              context,
              "Attenzione",
              "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",
              JOptionPane.WARNING_MESSAGE);
          baseform.setFocus(txt_vett.get("dtregdocdest"));
          return false;
        }
      }

      // Under deferred liquidation, matching registration and IVA dates are suspicious, so the
      // user must confirm.
      if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
        if (txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          String mex =
              "<html>"
                  + "<center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"
                  + "La data di registrazione IVA è uguale dalla data di registrazione contabile.<BR><BR>"
                  + "Data Registrazione Contabile: "
                  + txt_vett.get("dtregdocdest").getText()
                  + "<BR>"
                  + "Data Registrazione IVA: "
                  + txt_vett.get("dtregivadocdest").getText()
                  + "<BR><BR>"
                  + "Per le registrazioni IVA a liquidazione differita le date non dovrebbero eesere uguali."
                  + "<BR><BR>"
                  + "Proseguire comunque?"
                  + "</html>";
          Object opt[] = {"   Si   ", "   No   "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  mex,
                  JOptionPane.WARNING_MESSAGE,
                  JOptionPane.YES_NO_OPTION,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      } else {
        // Only the month fields are compared, not the years. Example: an IVA month of 5 against a
        // source end month of 4 asks for confirmation, while the same months pass.
        if (dtregivadocdest.get(Calendar.MONTH) > dtdocorigfine.get(Calendar.MONTH)) {
          String mex =
              "<html>"
                  + "<center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"
                  + "La data di registrazione IVA deve coincidere con il mese di effettuazione delle operazioni.<BR><BR>"
                  + "Proseguire comunque?"
                  + "</html>";
          Object opt[] = {"   Si   ", "   No   "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  mex,
                  JOptionPane.WARNING_MESSAGE,
                  JOptionPane.YES_NO_OPTION,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }

        // Without deferred liquidation, different registration and IVA dates also need
        // confirmation.
        if (!txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
          String mex =
              "<html>"
                  + "<center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"
                  + "La data di registrazione IVA è diversa dalla data di registrazione contabile.<BR><BR>"
                  + "Data Registrazione Contabile: "
                  + txt_vett.get("dtregdocdest").getText()
                  + "<BR>"
                  + "Data Registrazione IVA: "
                  + txt_vett.get("dtregivadocdest").getText()
                  + "<BR><BR>"
                  + "Proseguire comunque?"
                  + "</html>";
          Object opt[] = {"   Si   ", "   No   "};
          int retmsg =
              Globs.optbox(
                  context,
                  "Attenzione",
                  mex,
                  JOptionPane.WARNING_MESSAGE,
                  JOptionPane.YES_NO_OPTION,
                  null,
                  opt,
                  opt[1]);
          if (retmsg != 0) {
            baseform.setFocus(txt_vett.get("dtregivadocdest"));
            return false;
          }
        }
      }
    }

    // The subject range is checked only when both ends are nonzero, since 0 means no bound.
    if (!txt_vett.get("cliforiniz").getInt().equals(0)
        && !txt_vett.get("cliforfine").getInt().equals(0)
        && txt_vett.get("cliforiniz").getInt().compareTo(txt_vett.get("cliforfine").getInt()) > 0) {
      Globs.mexbox(
          context,
          "Attenzione",
          "Il codice " + DESC_CLIFOR + " iniziale non può essere maggiore di quello finale!",
          JOptionPane.WARNING_MESSAGE);
      baseform.setFocus(txt_vett.get("cliforiniz"));
      return false;
    }

    // The document protocol must exist for the target date's year, otherwise the save is refused.
    MyHashMap tabprot =
        Tabprot.getLastCurrProt(
            context,
            conn,
            progname,
            gestmag.tabdoc.getString("tabdoc_codeprot"),
            Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
            gestmag.tabdoc.getString("tabdoc_code"));
    if (tabprot == null) {
      Globs.mexbox(
          context,
          "Errore",
          "Errore ricerca protocollo di numerazione documento di destinazione!",
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // For protocol typenum 2 or 3 the typed numbers are not compared with the protocol.
    if (!tabprot.getInt("tabprot_typenum").equals(2)
        && !tabprot.getInt("tabprot_typenum").equals(3)) {
      // DEF_INT means no IVA number is expected, and the IVA part of the comparison below is
      // skipped.
      Integer checknumiva = Globs.DEF_INT;
      // Example: tabprot_lastprot 41 expects first number 42; a typed 40 raises the dialog below.
      Integer checknumdoc = tabprot.getInt("tabprot_lastprot") + 1;
      if (gestmag != null
          && gestmag.pardoc != null
          && gestmag.pardoc.getBoolean("pardoc_flagcontab")
          && gestcon != null
          && gestcon.causcon != null
          && gestcon.tabregiva != null) {
        String codregiva = gestcon.causcon.getString("causcon_codregiva");
        // Same register choice as aggiorna_numprot: the typed code wins, otherwise the causal
        // default is written into the field.
        if (txt_vett.get("codregivadocdest").getText().isEmpty()) txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
        else codregiva = txt_vett.get("codregivadocdest").getText();
        gestcon.setTabregiva(codregiva);

        String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
        // nota di credito
        if (gestmag
            .tabdoc
            .getInt("tabdoc_typedoc")
            .equals(7)) protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
        // With no IVA protocol for the register the expected IVA number stays DEF_INT.
        if (protregiva != null && !protregiva.isEmpty()) {
          tabprot =
              Tabprot.getLastCurrProt(
                  context,
                  conn,
                  gl.applic,
                  protregiva,
                  Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()),
                  null);
          if (tabprot != null) {
            checknumiva = tabprot.getInt("tabprot_currprotint");
          }
          // A number already used is replaced by the value from Gest_Cont.getLastNumIvamov, as in
          // aggiorna_numprot.
          if (!Gest_Cont.getNumIvaLibero(
              conn,
              codregiva,
              txt_vett.get("dtdocdest").getDateDB(),
              checknumiva,
              gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
            checknumiva =
                Gest_Cont.getLastNumIvamov(
                    conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
          }
        }
      }

      // The dialog opens when the document number differs, or when an IVA number is expected and
      // differs from the typed one.
      if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt())
          || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()))) {
        String mex =
            "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"
                +" Protocolli attuali: \n"
                +"   Protocollo documento: "
                + checknumdoc
                + " - "
                + "Protocollo iva: "
                + checknumiva
                + "\n\n"
                +" Protocolli impostati: "
                + "\n"
                +"   Protocollo documento: "
                + txt_vett.get("numdocdest").getInt()
                + " - "
                + "Protocollo iva: "
                + txt_vett.get("numivadocdest").getInt()
                + "\n\n"
                +"Selezionare l'azione da eseguire:\n";

        Object opt[] = {
          "   Continua con i protocolli attuali   ",
          "   Continua con i protocolli impostati   ",
          "   Modifica   "};
        // Result 2 stops the save, 0 reloads the current numbers into the fields, and any other
        // result, including 1, keeps the typed numbers.
        int retmsg =
            Globs.optbox(
                context,
                "Attenzione",
                mex,
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                opt,
                opt[2]);
        // 0 = protocolli attuali, 1 = protocolli impostati, 2 = modifica
        if (retmsg == 2) return false;
        if (retmsg == 0) {
          aggiorna_numprot();
        }
      }
    }

    // Builds the key of the first new document, with an empty group, so check_newdoc can refuse a
    // key that is already in use.
    MyHashMap keys = new MyHashMap();
    keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
    keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
    keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt());
    keys.put("tesdoc_group", Globs.DEF_STRING);
    if (!gestmag.check_newdoc(keys)) {
      baseform.setFocus(txt_vett.get("dtdocdest"));
      return false;
    }

    // The checks below concern accounting entries, so they run only for document rules with
    // pardoc_flagcontab.
    if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
      // A registration date before azienda_dtultbil asks for confirmation; a blank closing date
      // skips the check.
      if (Globs.AZIENDA != null
          && !Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil"))) {
        if (!Globs.checkNullEmptyDate(txt_vett.get("dtregdocdest").getDateDB())
            && txt_vett.get("dtregdocdest").getDateDB()
                    .compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil"))
                < 0) {
          Object opt[] = {"    Si    ", "    No    "};
          int ret =
              Globs.optbox(
                  context,
                  "Attenzione",
                  "La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
                  JOptionPane.WARNING_MESSAGE,
                  JOptionPane.YES_NO_OPTION,
                  null,
                  opt,
                  opt[1]);
          if (ret != 0) {
            baseform.setFocus(txt_vett.get("dtregdocdest"));
            return false;
          }
        }
      }

      // Checks the registration date and IVA number against Gest_Cont.check_dtnummovconbollato;
      // false stops the save.
      boolean ret =
          Gest_Cont.check_dtnummovconbollato(
              conn, context, gl.applic, txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("numivadocdest").getInt(), true);
      if (!ret) return false;

      // Here a true result from check_ivamovliquid stops the save, the opposite sense of the
      // checks around it.
      ret =
          Gest_Cont.check_ivamovliquid(
              conn, context, progname, null, null, null, txt_vett.get("dtregivadocdest").getDateDB(), true);
      if (ret) return false;

      ret =
          Gest_Cont.check_dtnumivamovbollato(
              conn, context, progname, txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("codregivadocdest").getText(), txt_vett.get("numivadocdest").getInt(), true);
      if (!ret) return false;
    }

    return true;
  }

	/**
	 * Doubles backslashes and single quotes so typed text cannot close the quoted SQL literal early. For example,
	 * a'b becomes a''b. A null input returns null.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = new String();
		String ret_filters = new String();
		String popfilter = null;

		// WHERE is cleared first, so any key filter left by gendoc or stampa is dropped.
		WHERE = "";

		// Numeric bounds equal to 0 add no clause, so 0 means open-ended.
		if (txt_vett.get("cliforiniz").isVisible() && !txt_vett.get("cliforiniz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("cliforiniz").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("cliforiniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("cliforfine").isVisible() && !txt_vett.get("cliforfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("cliforfine").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("cliforfine") )
				ret_filters += tmp_where;
		}

		// Adds the multi-select filter chosen with the subject list button, expressed on
		// tesdoc_cliforcode.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// The source-document block runs only while its field is visible. A typed code adds an
		// equality clause; a blank code adds either GlobsBase.TABDOC_WHERE_DOCUM or OR groups
		// built from the configured type lists.
		if (txt_vett.get("codedocorig").isVisible()) {
			if (!txt_vett.get("codedocorig").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_code = '"+sqlText(txt_vett.get("codedocorig").getText())+"'";
				WHERE += tmp_where;
				if( sel_filters != null && sel_filters.contains("codedocorig") )
					ret_filters += tmp_where;
			} else {
				tmp_where = GlobsBase.TABDOC_WHERE_DOCUM;
				// Example: allowed types 1 and 2 give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc
				// = 2)", which replaces the default document filter.
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					tmp_where = "";
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							tmp_where = tmp_where.concat(" @AND (");

						tmp_where = tmp_where.concat("tabdoc_typedoc = "+vett_docorig_typedoc.get(x));
						if(x == (vett_docorig_typedoc.size()-1) )
							tmp_where = tmp_where.concat(")");
						else
							tmp_where = tmp_where.concat(" OR ");
					}
				}
				// The subject-type group is appended after the type clause, so both conditions
				// apply together.
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x = 0; x < vett_docorig_typesogg.size(); x++) {
						if (x == 0)
							tmp_where = tmp_where.concat(" @AND (");

						tmp_where = tmp_where.concat("tesdoc_typesogg = "+vett_docorig_typesogg.get(x));
						if(x == (vett_docorig_typesogg.size()-1) )
							tmp_where = tmp_where.concat(")");
						else
							tmp_where = tmp_where.concat(" OR ");
					}
				}
			}

			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("codedocorig") )
				ret_filters += tmp_where;
		}
		// Dates are compared in their DB string form, which getDateDB supplies.
		if (txt_vett.get("dtdocoriginiz").isVisible() && !txt_vett.get("dtdocoriginiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("dtdocoriginiz").getDateDB()+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("dtdocoriginiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("dtdocorigfine").isVisible() && !txt_vett.get("dtdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("dtdocorigfine").getDateDB()+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("dtdocorigfine") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("numdocoriginiz").isVisible() && !txt_vett.get("numdocoriginiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= "+txt_vett.get("numdocoriginiz").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("numdocoriginiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("numdocorigfine").isVisible() && !txt_vett.get("numdocorigfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= "+txt_vett.get("numdocorigfine").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("numdocorigfine") )
				ret_filters += tmp_where;
		}
		// Group bounds are compared as text, so the order is that of the database string
		// comparison.
		if (txt_vett.get("groupdocoriginiz").isVisible() && !txt_vett.get("groupdocoriginiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '"+sqlText(txt_vett.get("groupdocoriginiz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("groupdocoriginiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("groupdocorigfine").isVisible() && !txt_vett.get("groupdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '"+sqlText(txt_vett.get("groupdocorigfine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("groupdocorigfine") )
				ret_filters += tmp_where;
		}
		// Index 0 of the e-invoice combo adds nothing.
		if (cmb_vett.get("typefattel").isVisible() && cmb_vett.get("typefattel").getSelectedIndex() > 0) {
			if (cmb_vett.get("typefattel").getSelectedIndex() == 1)
				tmp_where = " @AND tesdoc_codemepa = '"+Globs.DEF_STRING+"'";
			else if (cmb_vett.get("typefattel").getSelectedIndex() == 2)
				tmp_where = " @AND tesdoc_codemepa <> '"+Globs.DEF_STRING+"'";

			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("typefattel") )
				ret_filters += tmp_where;
		}
		// From here on, client categories, groups and zones filter on columns of the joined clifor
		// table, while agent, payment, destination and carriers filter on tesdoc columns.
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '"+sqlText(txt_vett.get("categ_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '"+sqlText(txt_vett.get("categ_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '"+sqlText(txt_vett.get("categ_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '"+sqlText(txt_vett.get("categ_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '"+sqlText(txt_vett.get("gruppo_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '"+sqlText(txt_vett.get("gruppo_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '"+sqlText(txt_vett.get("gruppo_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '"+sqlText(txt_vett.get("gruppo_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '"+sqlText(txt_vett.get("zona_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '"+sqlText(txt_vett.get("zona_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '"+sqlText(txt_vett.get("zona_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '"+sqlText(txt_vett.get("zona_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '"+sqlText(txt_vett.get("agenteiniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("agenteiniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '"+sqlText(txt_vett.get("agentefine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("agentefine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '"+sqlText(txt_vett.get("pagaminiz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("pagaminiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '"+sqlText(txt_vett.get("pagamfine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("pagamfine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '"+sqlText(txt_vett.get("destin_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("destin_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '"+sqlText(txt_vett.get("destin_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("destin_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '"+sqlText(txt_vett.get("vettore_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '"+sqlText(txt_vett.get("vettore_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '"+sqlText(txt_vett.get("vettore_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '"+sqlText(txt_vett.get("vettore_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Fixed keys given at launch are appended as "column operator 'value'", one clause per
		// entry in each list.
		if(gl.fixkeys != null) {
			for ( Map.Entry<String, Object> entry : gl.fixkeys.entrySet() ) {

				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}

		if (sel_filters != null)
			ret_filters += tmp_where;

		WHERE += tmp_where;
		// Only the first "@AND" becomes WHERE; the rest turn into AND.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		return ret_filters;
	}

	/***********************************
	* Routines standard
	***********************************/


	// --------------------------------------------------------------------
	// Gestione eventi
	// --------------------------------------------------------------------
	public void settaeventi() {

		// Every data field reports focus loss to MyFocusListener, which calls settaText.
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
	    	// Opening the list tab (index 2) reloads the table only if the filters changed since
	    	// the last load.
	    	baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						// init(false) compares the new WHERE with OLD_WHERE before querying.
						table_model.init(false);
					}
				}
			});
		}

		chk_vett.get("alldocs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selecting or clearing the box also enables or disables the table.
				setAllDocs(chk_vett.get("alldocs").isSelected());
			}
		});


		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The refresh button always reloads, even with unchanged filters.
				table_model.init(true);
			}
		});

		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseClicked(MouseEvent e) {

				/* Ricavo la riga selezionata */
				int 		selrow			= table.getSelectedRow();
				MyHashMap 	row 			= null;
				// Trovo la colonna selezionata
				@SuppressWarnings("unused")
				int colonna = table.getColumnModel().getColumnIndexAtX(e.getX());

				/* Se non non ho nulla da fare, esco immediatamente */
				if ( !table.isEnabled() || selrow < 0 ) { return; }

				// A double click opens the document in mag0100 as a dialog, passing its six key
				// fields as fixed keys joined by "~". Example:
				// "tesdoc_code=X~tesdoc_date=...~tesdoc_num=5~..." is built from the clicked row.
				if (e.getClickCount() == 2 ) {

					row = table_model.getRowAt(selrow);
					// A view index past the loaded rows returns null and the click is ignored.
					if (row == null) { return;}

					MyClassLoader.execPrg(context,
							"mag0100",
							Gest_Lancio.PAR_FIXKEYS + "=" +
									"tesdoc_code" + "=" + row.getString("tesdoc_code") + "~" +
									"tesdoc_date" + "=" + row.getDateDB("tesdoc_date") + "~" +
									"tesdoc_num" + "=" + row.getInt("tesdoc_num" ) + "~" +
									"tesdoc_group" + "=" + row.getString("tesdoc_group" ) + "~" +
									"tesdoc_typesogg" + "=" + row.getInt("tesdoc_typesogg" ) + "~" +
									"tesdoc_cliforcode" + "=" + row.getInt("tesdoc_cliforcode"),
							Gest_Lancio.VISMODE_DLG
							);

					e.consume();
				}
			}
		});

		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codedocdest").requestFocusInWindow();

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				// By default the list shows documents matching GlobsBase.TABDOC_WHERE_DOCUM; a
				// configured type list replaces that filter.
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;

				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0) {
					lp.WHERE="";
					for (int x=0;x<vett_docgen_typedoc.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x==vett_docgen_typedoc.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				// The subject-type restriction uses causmag_typesogg here, while setta_filtri uses
				// tesdoc_typesogg for source documents.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0) {
					for (int x=0;x<vett_docgen_typesogg.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x==vett_docgen_typesogg.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti",lp);
				// An empty map means the user closed the list without choosing.
				if (valoresel.size() != 0) {
					txt_vett.get("codedocdest").setMyText( valoresel.get("tabdoc_code") );
					settaText( (MyTextField) txt_vett.get("codedocdest"));
				}
			}
		});



		btn_vett.get("codregivadocdest").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codregivadocdest").requestFocusInWindow();
				// The register list is offered only when a register is loaded, and it is narrowed
				// to registers of the same tabregiva_type.
				if (gestcon != null && gestcon.tabregiva != null) {
					ListParams lp = new ListParams("tabregiva");
					lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type")
							+ " = " + gestcon.tabregiva.getInt("tabregiva_type");
					HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
					if (valoresel.size() != 0) {
						txt_vett.get("codregivadocdest").setMyText(valoresel.get("tabregiva_code"));
						settaText((MyTextField) txt_vett.get("codregivadocdest"));
						aggiorna_numprot();
					}
				}
			}
		});

		btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("cliforiniz").requestFocusInWindow();
				// No subject list is shown while TESDOC_TYPE is 2 or null.
				if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) {
					ListParams lp = new ListParams("clifor");
					// The start lookup offers only codes up to the end bound, when one is set; the
					// end lookup mirrors this with codes from the start bound.
					if (txt_vett.get("cliforfine").isVisible() && txt_vett.get("cliforfine").getInt() != 0) {
						lp.WHERE = " @AND clifor_code <= " + txt_vett.get("cliforfine").getInt();
					}
					lp.LISTNAME 	= "cliforiniz";
					lp.ORDERBY		= " ORDER BY clifor_code";

					HashMap<String,String>  valoresel 	= Clifor.lista(conn, gl.applic, "Lista",TESDOC_TYPE, lp);
					if (valoresel.size() != 0) {
						// The chosen code is written with setText and its name directly, so
						// settaText is not needed.
						txt_vett.get("cliforiniz").setText( valoresel.get("clifor_code") );
						lbl_cliforiniz_des.setText( valoresel.get("clifor_ragsoc" ) );
					}

				}
			}
		});

		btn_vett.get("cliforfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("cliforfine").requestFocusInWindow();
				if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) {
					ListParams lp = new ListParams("clifor");
					if (txt_vett.get("cliforiniz").isVisible() && txt_vett.get("cliforiniz").getInt() != 0) {
						lp.WHERE = " @AND clifor_code >= " + txt_vett.get("cliforiniz").getInt();
					}
					lp.LISTNAME 	= "cliforfine";
					lp.ORDERBY		= " ORDER BY clifor_code";

					HashMap<String,String>  valoresel 	= Clifor.lista(conn, gl.applic, "Lista",TESDOC_TYPE, lp);
					if (valoresel.size() != 0) {
						txt_vett.get("cliforfine").setText( valoresel.get("clifor_code") );
						lbl_cliforfine_des.setText( valoresel.get("clifor_ragsoc" ) );
					}
				}
			}
		});

		btn_vett.get("codedocorig").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocorig";
				lp.WHERE    = GlobsBase.TABDOC_WHERE_DOCUM;

				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size()>0) {
					lp.WHERE="";
					for (int x=0;x<vett_docorig_typedoc.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
						if (x==vett_docorig_typedoc.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}

				}


				if (vett_docorig_typesogg!= null && vett_docorig_typesogg.size()>0) {
					for (int x=0;x<vett_docorig_typesogg.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docorig_typesogg.get(x));
						if (x==vett_docorig_typesogg.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				// A source document can be chosen only after a valid target document, because
				// authorisation uses gestmag.abildocs_doc.
				if (gestmag==null) {
					Globs.mexbox(context,"Attenzione","Selezionare il documento da duplicare!",JOptionPane.WARNING_MESSAGE);
					baseform.setFocus((MyTextField)		txt_vett.get("codedocdest"));
					return;
				}

				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti",lp);
				if (valoresel.size() != 0) {

					// An unauthorised choice clears the field and reruns settaText, which resets
					// its label.
					if (gestmag.abildocs_doc != null
							&& !Abildocs.checkDocAut(context,valoresel.get("tabdoc_code"),gestmag.abildocs_doc,null,true) ) {
						txt_vett.get("codedocorig").setMyText( Globs.DEF_STRING);
						baseform.setFocus((MyTextField)		txt_vett.get("codedocorig"));
						settaText( (MyTextField) txt_vett.get("codedocorig"));
					} else {
						txt_vett.get("codedocorig").setText( valoresel.get("tabdoc_code") );
						lbl_codedocorig_des.setText( valoresel.get("tabdoc_descript"));
					}
				}
			}
		});

		btn_vett.get("docoriginiz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				txt_vett.get("dtdocoriginiz").requestFocusInWindow();

				// The start-document list honours the source code, the subject range and the end
				// bounds, so it only offers documents that can fall in the range.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocorigfine");
				sel_filters.add("numdocorigfine");
				sel_filters.add("groupdocorigfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocoriginiz";
				// The tabdoc join is needed because setta_filtri may filter on tabdoc_typedoc.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";

				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String,String>  valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti",null,null,lp);

				// Choosing a document fills the date, number and group of the range start
				// together.
				if (valoresel.size() != 0) {
					txt_vett.get("dtdocoriginiz").setMyText( valoresel.get("tesdoc_date"));
					txt_vett.get("numdocoriginiz").setMyText( valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocoriginiz").setMyText( valoresel.get("tesdoc_group"));
				}
			}
		});

		btn_vett.get("docorigfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtdocorigfine").requestFocusInWindow();
				// Mirror of the start lookup: it honours the start bounds and fills the end
				// fields.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");

				sel_filters.add("dtdocoriginiz");
				sel_filters.add("numdocoriginiz");
				sel_filters.add("groupdocoriginiz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocorigfine";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String>  valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti",null,null,lp);
				if (valoresel.size() != 0) {

					txt_vett.get("dtdocorigfine").setMyText( valoresel.get("tesdoc_date"));
					txt_vett.get("numdocorigfine").setMyText( valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocorigfine").setMyText( valoresel.get("tesdoc_group"));

				}
			}
		});

		btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_1_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				// Every list lookup below ignores a selection with an empty code and sets code and
				// description directly.
				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_1_iniz").setText( valoresel.get("catclifor_code") );
					lbl_categ_1_iniz_des.setText( valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_1_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()){
					txt_vett.get("categ_1_fine").setText( valoresel.get("catclifor_code") );
					lbl_categ_1_fine_des.setText( valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_2_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
					lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_2_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Catclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("catclifor_code").isEmpty())  {
					txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
					lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_1_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_2_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Grpclifor.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_1_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
					lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_1_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
					lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_2_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0  && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
					lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_2_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabzone.lista(conn, gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
					lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("agenteiniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabage.lista(conn, gl.applic ,"Lista degli Agenti",null);
				if (valoresel.size() != 0  && !valoresel.get("tabage_code").isEmpty()) {
					txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
					lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("agentefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("agentefine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabage.lista(conn, gl.applic ,"Lista degli Agenti",null);
				if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
					txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
					lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("pagaminiz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabpag.lista(conn, gl.applic ,"Lista Condizioni di Pagamento",null);
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
					lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("pagamfine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabpag.lista(conn, gl.applic ,"Lista Condizioni di Pagamento",null);
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));
					lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				// The payment-document list shows three columns, including the type description
				// built by ConvColumn for tabdoc_typedoc.
				lp.LARGCOLS	  = new Integer[]  {   90,  300,  170};
				lp.NAME_COLS  = new String []{"Codice","Descrizione","Tipo Pagamento"	};
				lp.DB_COLS    = new String []{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"	};
				lp.QUERY_COLS = "*, "+ ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Only documents with tabdoc_typedoc of 50 or more are offered as payment
				// documents.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic , "Lista",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docpaginiz").setMyText( valoresel.get("tabdoc_code") );
					settaText( (MyTextField) txt_vett.get("docpaginiz"));
				}
			}
		});

		btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docpagfine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS	  = new Integer[]  {   90,  300,  170};
				lp.NAME_COLS  = new String []{"Codice","Descrizione","Tipo Pagamento"	};
				lp.DB_COLS    = new String []{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"	};
				lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String>  valoresel = Tabdoc.lista(conn, gl.applic , "Lista",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docpagfine").setMyText( valoresel.get("tabdoc_code") );
					settaText( (MyTextField) txt_vett.get("docpagfine"));
				}
			}
		});


		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				// Ricerca destinazione
				if (TESDOC_TYPE != null && !txt_vett.get("cliforiniz").getText().isEmpty()
					&& !txt_vett.get("cliforfine").getText().isEmpty()
					&& txt_vett.get("cliforiniz").getInt().equals(txt_vett.get("cliforfine").getInt()) ) {

					// Destination lists exist only for subject types 0 and 1, and only when the
					// start and end subjects are the same code.
					Integer varind_type = null;

					if (TESDOC_TYPE == 0) {
						varind_type = 0;
					} else if (TESDOC_TYPE == 1) {
						varind_type = 1;
					}

					if (varind_type == null) {return;}

					// The list is narrowed to the destinations of the start subject.
					HashMap<String,String>  valoresel = Varind.lista(conn, gl.applic,null, varind_type,txt_vett.get("cliforiniz").getInt(),null);
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText( valoresel.get("varind_code") );
						lbl_destin_1_iniz_des.setText( valoresel.get("varind_ragsoc" ));
					}


				}
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();

				if (TESDOC_TYPE != null && !txt_vett.get("cliforiniz").getText().isEmpty()
						&& !txt_vett.get("cliforfine").getText().isEmpty()
						&& txt_vett.get("cliforiniz").getInt().equals(txt_vett.get("cliforfine").getInt()) ) {
					Integer varind_type = null;

					if (TESDOC_TYPE == 0) {
						varind_type = 0;
					} else if (TESDOC_TYPE == 1) {
						varind_type = 1;
					}

					if (varind_type == null) {return;}

					HashMap<String,String>  valoresel = Varind.lista(conn, gl.applic,null, varind_type,txt_vett.get("cliforiniz").getInt(),null);
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});

		btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_1_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_1_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_2_iniz").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_2_fine").requestFocusInWindow();
				HashMap<String,String>  valoresel = Tabvett.lista(gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("codlis").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("codlis").requestFocusInWindow();
				// The price-list chosen here is applied to each line in scrivi_documento when the
				// list code is not empty.
				HashMap<String,String>  valoresel = Listin.lista(conn,gl.applic,null,null, Globs.DEF_STRING,null);
				if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
					txt_vett.get("codlis").setText(valoresel.get("listin_code"));
					lbl_codlis_des.setText(valoresel.get("listin_descript"));
				}
			}
		});

		// Each field is passed to Globs.gest_event with its list button and the toolbar's
		// external-program button; TBListener then opens the maintenance program that matches the
		// focused field.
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
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("codlis"), btn_vett.get("codlis"), baseform.getToolBar().btntb_progext);


	}
	
	
	// - Esegue l'elaborazione del documento
	public boolean gendoc() {
		
		// Re-validates the target code before anything else; a rejected code leaves gestmag null,
		// which checkDati reports.
		setGestClass();
		
		// controllo se ho i diritti di accesso alle funzionalità
		if (!gl.inserimento || !gl.modifica || !gl.cancellazione) {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;			
		}	
		
		if (!checkDati())
			return false;
		else {

			// chidere conferma
			Object[] opt = {"    Si    ","    No    "};
			// Answering No is not an error: the method returns true without starting the task.
			int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, opt, opt[1]);
			if (retmsg != JOptionPane.OK_OPTION)
				return true;
			else {
				
				// lancio il thread
				this.baseform.progress.init(0, 100, 0, true);

				// Background task that builds and writes the documents. Its own helper fields
				// shadow the window's, so the window keeps the helpers of the applied target code
				// during the run.
				class MyTask extends SwingWorker<Object, Object> {

		        	private Gest_Mag gestmag = null;
		        	private Gest_Cont gestcon = null;
		        	private Gest_Eff gesteff = null;
		        	private Gest_Provv gestprovv = null;
		        	
		        	/**
		        	 * Holds the statement of the running source query so the cancel button can
		        	 * stop it.
		        	 */
		        	private DatabaseActions tab = null;
		        	private ResultSet rs_dati = null;
		        	private String query = Globs.DEF_STRING;
		        	/**
		        	 * Values bound, in order, to the "?" placeholders that the manual selection
		        	 * adds to the query.
		        	 */
		        	private ArrayList<Object> query_params = new ArrayList<Object>();
		        	/**
		        	 * Result code; the cancel listener sets it to RET_CANCEL from the event
		        	 * thread.
		        	 */
		        	private String ret = Globs.RET_OK;
		        	/**
		        	 * One timestamp for the whole run, stored as tesdoc_dtlastagg on every
		        	 * generated header.
		        	 */
		        	private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		        	
		            @Override
		            protected String doInBackground() {

			        	// costruisco la query - avrò un record set col quale avendo i dati di testata creo tutti i documenti
		        		try {
		        			// Rebuilds WHERE from the fields; with all documents selected this
		        			// filter chooses the sources.
		        			setta_filtri(null);
		        			
		        			// With a manual selection the field filters are discarded and only the
		        			// highlighted rows' keys are used.
		        			if (!chk_vett.get("alldocs").isSelected()) {

		        				WHERE = "";
		        				String tmp_where = "";
		        				
		        				int[] rowsel = table.getSelectedRows();
			        			MyHashMap row = null;
		        				for (int x=0; x<rowsel.length; x++) {
		        					// Rows are read by selected view index, so VETT must be in the
		        					// same order as the table rows.
		        					row = table_model.VETT.get(rowsel[x]);
		        					if (row != null) {
		        						// Code, date and group are bound as parameters, while the
		        						// numeric keys are written into the SQL as integers.
		        						tmp_where += " @AND (" +
			        							 			 "tesdoc_code" + " = ?" +  
			        							 			 " AND " + 
			        							 			 "tesdoc_date" + " = ?" +
			        							 			 " AND " + 
			        							 			 "tesdoc_num" + " = " + row.getInt("tesdoc_num") +
			        							 			 " AND " + 
			        							 			 "tesdoc_group" + " = ?" +
			        							 			 " AND " +
			        							 			 "tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") +
			        							 			 " AND " +
			        							 			 "tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
		        						query_params.add(row.getString("tesdoc_code"));
		        						query_params.add(row.getDateDB("tesdoc_date"));
		        						query_params.add(row.getString("tesdoc_group"));
		        					}
		        				}
		        				
		        				// Nothing highlighted means nothing to generate.
		        				if (tmp_where.isEmpty())
		        					return Globs.RET_NODATA;
		        				// Example with two rows: " @AND (X) @AND (Y)" gains ")", becomes "
		        				// OR (X) OR (Y))", then " @AND ( (X) OR (Y))", and finally " WHERE
		        				// ( (X) OR (Y))".
		        				tmp_where = tmp_where.concat(")");
		        				tmp_where = tmp_where.replaceAll("@AND", "OR");
		        				tmp_where = tmp_where.replaceFirst("OR", "@AND (");
		        				WHERE += tmp_where;
		        				WHERE = WHERE.replaceFirst("@AND", "WHERE");
		        				WHERE = WHERE.replaceAll("@AND", "AND");
		        			} 
		        			
		        			// Sources are processed by ascending date and number, so the new
		        			// numbers follow the order of the originals.
		        			String orderby = " ORDER BY tesdoc_date ASC,tesdoc_num ASC";
		        			
		        			tab = new DatabaseActions(context, conn, "tesdoc", gl.applic);
		        			// Joins the subject and document tables so their fields, such as
		        			// clifor_docdaord and tabdoc_typedoc, are on each row.
		        			this.query = "SELECT * FROM tesdoc" + 
		        						 " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype" +
										 " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
		        						 WHERE +
		        						 orderby;
		        			
		        			System.out.println("Query Documenti = " + this.query);
		        			
				        	setMessage(1, "Esecuzione Query...");
				        	
				        	// setto l'action per il pulsante annulla della barra di avanzamento
				        	for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
				        		baseform.progress.btn_annulla.removeActionListener(act);
				        	// Replaces any earlier cancel handler. After confirmation it marks the
				        	// progress bar cancelled and cancels the running statement.
				        	baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				        		@Override
				        		public void actionPerformed(ActionEvent e) {
				        			if (baseform.progress.isCancel())
				        				return;
				        			// chidere conferma
				    				Object[] opt = {"    Si    ","    No    "};
				    				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, opt, opt[1]);
				    				if (retmsg != JOptionPane.OK_OPTION)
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
				        	
				        	// leggo i dati in un altro thread
				        	Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									// The statement is scrollable because the loop below calls
									// first() and isAfterLast().
									try {
							        	// - eseguo la query cercando di intercettare l'annullamento e quindi esco
										PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
										for (int i = 0; i < query_params.size(); i++)
											ps.setObject(i + 1, query_params.get(i));
										// Published before executeQuery so a cancel during
										// execution reaches this statement.
										tab.ps_query = ps;
										rs_dati = ps.executeQuery();
									} catch (Exception e) {
										Globs.gest_errore(context, e, true, true);
										// A failed query leaves rs_dati null, and the task ends
										// with RET_NODATA below.
										ret = Globs.RET_ERROR;
									}
								}});
				        	t.start();
				        	// The worker waits for the query thread; cancel is seen through the
				        	// progress flag right after.
				        	t.join();
				        	if (baseform.progress.isCancel())
			        			return Globs.RET_CANCEL;

				        	// se il recordset è vuoto esco
				        	if (rs_dati == null)
				        		return Globs.RET_NODATA; 
				        	// first() both checks for rows and positions the cursor for the loop.
				        	if (!rs_dati.first())
				        		return Globs.RET_NODATA;
				        	
				        	// --- prima di lavorare i record prendo i dati del documento da gestire
							String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
							String docdest_date = txt_vett.get("dtdocdest").getDateDB();
							// First number of the run as typed and confirmed in checkDati.
							Integer docdest_num = txt_vett.get("numdocdest").getInt();
							String docdest_group = Globs.DEF_STRING;
							
							// Fresh helpers for the standard target code; they are rebuilt
							// whenever a subject-specific code is used.
							gesteff = new Gest_Eff(conn, context, gl.applic);
		                	gestprovv = new Gest_Provv(conn, context, gl.applic);
							
							this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
		                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);
							
							// richiedo la password utente se necessario
							String userpass = Globs.UTENTE.getString("utenti_name");
							if (gestmag != null && gestmag.pardoc != null) {
								// pardoc_password 1 checks the current user's password when one is
								// set. 2 asks for a password and stores the value returned by the
								// dialog as tesdoc_utlastagg on every header.
								if (!gestmag.pardoc.getInt("pardoc_password").equals(0)) {
									if (gestmag.pardoc.getInt("pardoc_password").equals(1)) {
										if (!Globs.UTENTE.getString("utenti_password").isEmpty()) {												
											String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L\'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
											if (password == null)
												return Globs.RET_CANCEL;
											else {
												if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
													Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
													return Globs.RET_CANCEL;
												}
											}
										}
									} else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) {
										userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L\'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
										if (Globs.checkNullEmpty(userpass)) {
											Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
											return Globs.RET_CANCEL;
										}
									}
								}
							}
							
							// - richiedo il locking del protocollo di numerazione con visualizzazione utente
							String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
							// The lock key is "tabprot", then the protocol code, then field 1 of
							// the target date; another holder makes the user retry or cancel.
							MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
							if (lock != null) {
								while (lock != null) {
									String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
									Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
									int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, btn, btn[0], false);
									if (retmsg == JOptionPane.OK_OPTION)
										lock = Globs.DB.isLockDB(conn, chiavelock);
									else
										return Globs.RET_CANCEL;
								}
								// After waiting on a lock the number fields are refreshed.
								aggiorna_numprot();
							}
							// The lock is taken here and released by freeLockProt in done().
							Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							
							// in prospetto lavoro su tabelle temporanee
			        		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			        			// Index 0 opens a second session as the root user and creates
			        			// temporary tesdoc and movmag tables there. Writes on that session
			        			// go to those tables, which disappear when annulla_documenti
			        			// disconnects it.
			        			temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
			        			if (temp_conn == null)
			        				return Globs.RET_ERROR;
			        			st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
								try {
									// The permanent CREATE TABLE text is reused with only the
									// keyword changed, so the temporary tables have the same
									// columns.
									st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
									st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
								} catch (SQLException e) {
									Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
									Globs.gest_errore(context, e, true, false);
									return Globs.RET_ERROR;
								}
			        		} else {
			        			// Real mode writes through the main connection.
			        			temp_conn = conn;
			        			st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			        		}
			        		
			        		// Starts a fresh print list for this run.
			        		vett_tesdoc_print = new ArrayList<MyHashMap>();
			        		MyHashMap new_tesdoc = null;
			        		
		        			// carico il vettore con l'attuale numerazione e il coordinato del documento
			        		numdocs = new MyHashMap();
			        		// Seed row for the standard target code: its protocol and the toolbar
			        		// layout.
			        		MyHashMap tmprow = new MyHashMap();
							tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
							// docdest_num is the number of the first document (checkDati wants the
							// last protocol plus one): the number reached is the one before it, and
							// each document adds 1 to it.
							tmprow.put("tabprot_lastprot", docdest_num - 1);
							tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
							tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);
							numdocs.put(docdest_code, tmprow);
		        			
							// -- ciclo per raggruppo documenti ---------------------------------------------------------------
							// richiedo il numero di protocollo di numerazione del documento base selezionato
							String perscodedest = Globs.DEF_STRING;
							// A subject may name its own target code: sources of tabdoc_typedoc 1
							// use clifor_docdaord, and types 2 and 3 use clifor_docdaddt.
							if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty())
								perscodedest = rs_dati.getString("clifor_docdaord");
							else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty())
								perscodedest = rs_dati.getString("clifor_docdaddt");
							// The first source row is checked here so that a subject-specific code
							// has its protocol locked and seeded before the loop.
							if (!perscodedest.isEmpty()) {
								
								docdest_code = perscodedest.toUpperCase();
					        	
								gesteff = new Gest_Eff(conn, context, gl.applic);
			                	gestprovv = new Gest_Provv(conn, context, gl.applic);
								
								this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
			                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);
								
								// carico il vettore con l'attuale numerazione e il coordinato del documento
								if (!numdocs.containsKey(docdest_code)) {
									tmprow = new MyHashMap();
									
									// richiedo il locking del protocollo di numerazione con visualizzazione utente
									chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
									// Same lock-and-retry as the standard code, for the subject's
									// document protocol.
									lock = Globs.DB.isLockDB(conn, chiavelock);
									while (lock != null) {
										String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
										Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
										int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, btn, btn[0], false);
										if (retmsg == JOptionPane.OK_OPTION)
											lock = Globs.DB.isLockDB(conn, chiavelock);
										else
											return Globs.RET_CANCEL;
									}
									Globs.DB.setLockDB(conn, gl.applic, chiavelock);
									MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
										// The subject's code is seeded with tabprot_currprotint;
										// each document using that code adds 1 to it before use.
										if (tabprot != null) {
										tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
										tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
									}
									// se indicati, prendo il primo coordinato per i layouts da pardoc_coordilist
									if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
										String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
										if (vett_layouts != null && vett_layouts.length > 0) {
											// The first entry of pardoc_coordilist is read as
											// "code-progr"; an entry without '-' has no progr.
											String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
											tmprow.put("coordi_code", tmp_layouts_key[0]);
											// An entry without "-" has no progressive, so an empty
											// string is stored.
											tmprow.put("coordi_progr", tmp_layouts_key.length > 1 ? tmp_layouts_key[1] : Globs.DEF_STRING);										
										}
									}
									// Codes with neither protocol nor layout are not added to
									// numdocs.
									if (!tmprow.isEmpty())
										numdocs.put(docdest_code, tmprow);
								} 
							}

			        		// --- ciclo di raggruppo documenti
							while (!rs_dati.isAfterLast()) {
								
					        	// Cancellation is checked once per source document; documents
					        	// already written stay written.
					        	if (baseform.progress.isCancel())
				        			return Globs.RET_CANCEL;
								
								// devo saltare il documento e quindi non fare nulla (se è un documento con blocco pagamenti o con abilitazione consequenziale)
								if (this.gestmag.abildocs_doc != null && 
										!Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), this.gestmag.abildocs_doc, null, false)) {
									// Documents the user is not authorised to use are skipped
									// without numbering, matching the list tab.
									rs_dati.next();
									continue;
								}
								
								// Documents excluded by the payment-document filter fields are
								// also skipped.
								if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), 
										cmb_vett.get("docpagtype"), 
										txt_vett.get("docpaginiz"), 
										txt_vett.get("docpagfine"))) {
									rs_dati.next();
									continue;
								}
								
								// richiedo il numero di protocollo di numerazione del documento base selezionato
								perscodedest = Globs.DEF_STRING;
								if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty())
									perscodedest = rs_dati.getString("clifor_docdaord");
								else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty())
									perscodedest = rs_dati.getString("clifor_docdaddt");
								if (!perscodedest.isEmpty()) {
									
									// The subject's code replaces the target code, and all four
									// helpers are rebuilt for it.
									docdest_code = perscodedest.toUpperCase();
						        	
									gesteff = new Gest_Eff(conn, context, gl.applic);
				                	gestprovv = new Gest_Provv(conn, context, gl.applic);
									
									this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
				                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);

				                	// se il documento non è ancora in elenco ne leggo il protocollo, altrimenti lo incremento
									if (!numdocs.containsKey(docdest_code)) {
										
										tmprow = new MyHashMap();

										// richiedo il locking del protocollo di numerazione con visualizzazione utente
										chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
										// First use of this code in the run: lock its protocol and
										// read its counter.
										lock = Globs.DB.isLockDB(conn, chiavelock);
										while (lock != null) {
											String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
											Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
											int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, btn, btn[0], false);
											if (retmsg == JOptionPane.OK_OPTION)
												lock = Globs.DB.isLockDB(conn, chiavelock);
											else
												return Globs.RET_CANCEL;
										}
										Globs.DB.setLockDB(conn, gl.applic, chiavelock);
										MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
										if (tabprot != null) {
											tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
											tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
										}
										// se indicati, prendo il primo coordinato per i layouts da pardoc_coordilist
										if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
											String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
											if (vett_layouts != null && vett_layouts.length > 0) {
												String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
												tmprow.put("coordi_code", tmp_layouts_key[0]);
												tmprow.put("coordi_progr", tmp_layouts_key.length > 1 ? tmp_layouts_key[1] : Globs.DEF_STRING);										
											}
										}
										if (!tmprow.isEmpty())
											numdocs.put(docdest_code, tmprow);
									} else {
										// Later uses of the code add 1 to the stored counter.
										tmprow = numdocs.getMyHashMap(docdest_code);
										tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
										numdocs.put(docdest_code, tmprow);								
									}
									
								} else {
									
									// Standard path: target code from TESDOC_CODE with fresh
									// helpers. Example: first number 100 is seeded as 99, so the
									// first document gets 100 and the second 101.
									docdest_code = TESDOC_CODE.toUpperCase();
						        	
									gesteff = new Gest_Eff(conn, context, gl.applic);
				                	gestprovv = new Gest_Provv(conn, context, gl.applic);
									
									this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
				                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);
				                	
									tmprow = numdocs.getMyHashMap(docdest_code);
									tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
									numdocs.put(docdest_code, tmprow);
									
								}
									
								// legge il codice protocollo per la numerazione documento di testata
								MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
								// For protocols whose typenum is not 2, getProtAlfa computes the
								// alphabetic part for the number; when not empty it becomes the
								// group of the new header.
								if (!tabprot.getInt("tabprot_typenum").equals(2)) {
									Tabprot.getProtAlfa(tabprot, numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"), docdest_code);
									if (!Globs.checkNullEmpty(tabprot.getString("tabprot_currprotstr")))
										docdest_group = tabprot.getString("tabprot_currprotstr");
								}
								
				        		// The new header takes its keys from the counters and the fields,
				        		// and most of its other values from the source row.
				        		new_tesdoc = new MyHashMap();
				        		new_tesdoc.put("tesdoc_code", docdest_code);
				        		new_tesdoc.put("tesdoc_date", docdest_date);
				        		new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
				        		new_tesdoc.put("tesdoc_group", docdest_group);
				        		// The subject type comes from the target document, not from the
				        		// source.
				        		new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
				        		new_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
				        		// The reference fields point to the new document's own code, date,
				        		// number and group.
				        		new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
				        		new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
				        		new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
				        		new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
				        		new_tesdoc.put("tesdoc_clifordesc", rs_dati.getString("tesdoc_clifordesc"));
				        		// tesdoc_art73 is set from the company flag only for subject type
				        		// 0; otherwise it is false.
				        		new_tesdoc.put("tesdoc_art73", false);
				        		if (TESDOC_TYPE.equals(0))
				        			new_tesdoc.put("tesdoc_art73", Globs.AZIENDA.getBoolean("azienda_art73numdoc"));
				        		
				        		// --- generi scheda tesdoc ---
				        		new_tesdoc.put("tesdoc_codemepa", rs_dati.getString("tesdoc_codemepa"));
				        		
				        		// Warehouse movement code of the target causal, not of the source.
				        		new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
								// With accounting enabled the registration date, number and
								// register start as null, and Gest_Cont fills them when it posts
								// the entry.
								if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
									new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
									new_tesdoc.put("tesdoc_dtregcon", null);
									new_tesdoc.put("tesdoc_numregcon", null);
									new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
									new_tesdoc.put("tesdoc_codregiva", null);
								}
				        		
				        		new_tesdoc.put("tesdoc_codpag", rs_dati.getString("tesdoc_codpag"));
				        		
				        		new_tesdoc.put("tesdoc_addspedoc", rs_dati.getBoolean("tesdoc_addspedoc"));
				        		new_tesdoc.put("tesdoc_codpordoc", rs_dati.getString("tesdoc_codpordoc"));
				        		new_tesdoc.put("tesdoc_codspedoc", rs_dati.getString("tesdoc_codspedoc"));
				        		new_tesdoc.put("tesdoc_valutadoc", rs_dati.getString("tesdoc_valutadoc"));
				        		
				        		new_tesdoc.put("tesdoc_codvett_1", rs_dati.getString("tesdoc_codvett_1"));
				        		new_tesdoc.put("tesdoc_codvett_2", rs_dati.getString("tesdoc_codvett_2"));
				        		new_tesdoc.put("tesdoc_escpagdoc_1", rs_dati.getInt("tesdoc_escpagdoc_1"));
				        		new_tesdoc.put("tesdoc_escpagdoc_2", rs_dati.getInt("tesdoc_escpagdoc_2"));
				        		new_tesdoc.put("tesdoc_raggrddt", rs_dati.getInt("tesdoc_raggrddt"));
				        		// The payment start date comes from the field; if it is blank the
				        		// target document date is used.
				        		new_tesdoc.put("tesdoc_dtdecpag", txt_vett.get("dtdecpag").getDateDB());
				        		
				        		if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag")))
				        			new_tesdoc.put("tesdoc_dtdecpag", txt_vett.get("dtdocdest").getDateDB());
				        			
				        		new_tesdoc.put("tesdoc_bancapp", rs_dati.getString("tesdoc_bancapp"));
				        		new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("tesdoc_coddes_1"));
				        		new_tesdoc.put("tesdoc_codage", rs_dati.getString("tesdoc_codage"));
				        		
				        		// A source without a copy count takes the count from the target
				        		// rule, when one is set.
				        		new_tesdoc.put("tesdoc_copiedoc", rs_dati.getInt("tesdoc_copiedoc"));
				        		if (new_tesdoc.getInt("tesdoc_copiedoc").equals(Globs.DEF_INT))
				        			if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT))
				        				new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
				        		
				        		// Prices include VAT when pardoc_typepreziva is 1 or 3.
				        		new_tesdoc.put("tesdoc_ivacompresa", false);
				        		if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
				        			new_tesdoc.put("tesdoc_ivacompresa", true);

				        		// importi e sconti di piede
				        		new_tesdoc.put("tesdoc_impiva", rs_dati.getDouble("tesdoc_impiva"));
				        		// Amounts, discounts, expenses and totals are copied as stored on
				        		// the source header.
				        		new_tesdoc.put("tesdoc_impdoc", rs_dati.getDouble("tesdoc_impdoc"));
				        		new_tesdoc.put("tesdoc_imppag", rs_dati.getDouble("tesdoc_imppag"));
				        		
				        		new_tesdoc.put("tesdoc_scpiedegen", rs_dati.getInt("tesdoc_scpiedegen"));
				        		new_tesdoc.put("tesdoc_scpiedeperc", rs_dati.getDouble("tesdoc_scpiedeperc"));
				        		new_tesdoc.put("tesdoc_scpiedeimpo", rs_dati.getDouble("tesdoc_scpiedeimpo"));
				        		
				        		new_tesdoc.put("tesdoc_speseincasso", rs_dati.getDouble("tesdoc_speseincasso"));
				        		new_tesdoc.put("tesdoc_spesetrasp", rs_dati.getDouble("tesdoc_spesetrasp"));
				        		new_tesdoc.put("tesdoc_speseassic", rs_dati.getDouble("tesdoc_speseassic"));
				        		new_tesdoc.put("tesdoc_spesecontras", rs_dati.getDouble("tesdoc_spesecontras"));
				        		new_tesdoc.put("tesdoc_spesevarie", rs_dati.getDouble("tesdoc_spesevarie"));
				        		new_tesdoc.put("tesdoc_speseiva", rs_dati.getDouble("tesdoc_speseiva"));
				        		new_tesdoc.put("tesdoc_speseescl", rs_dati.getDouble("tesdoc_speseescl"));

				        		new_tesdoc.put("tesdoc_totomaggi", rs_dati.getDouble("tesdoc_totomaggi"));
				        		new_tesdoc.put("tesdoc_totcolli", rs_dati.getDouble("tesdoc_totcolli"));
				        		new_tesdoc.put("tesdoc_totpezzi", rs_dati.getDouble("tesdoc_totpezzi"));
				        		new_tesdoc.put("tesdoc_totpallet", rs_dati.getDouble("tesdoc_totpallet"));
				        		new_tesdoc.put("tesdoc_totpesonetto", rs_dati.getDouble("tesdoc_totpesonetto"));
				        		new_tesdoc.put("tesdoc_totpesolordo", rs_dati.getDouble("tesdoc_totpesolordo"));

				        		new_tesdoc.put("tesdoc_utlastagg", userpass);
				        		new_tesdoc.put("tesdoc_dtlastagg", dtesec);

				        		// Reads the source lines and loads them into gestmag under the new
				        		// keys, ready for scrivi_documento.
				        		ResultSet movmag = Movmag.findrecord(conn, rs_dati.getString("tesdoc_codmovmag"), rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"), null);
				        		gestmag.add_movmag_RS(movmag, false, false, false, new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"), new_tesdoc.getString("tesdoc_group"), null, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode"), false);
										
				    			ret = scrivi_documento(new_tesdoc);
				    			// Any result but RET_OK stops the loop and becomes the task
				    			// result.
				    			if (!ret.equals(Globs.RET_OK)) {
				    				return ret;
				    			}
								
								// passo al prossimo record
								rs_dati.next();
							}

		            	} catch (SQLException e) {
		            		// An SQL error ends the task with RET_ERROR; done() then frees the
		            		// locks.
		            		Globs.gest_errore(context, e, true, true);
		            		return Globs.RET_ERROR;
						} catch (InterruptedException e) {
		            		Globs.gest_errore(context, e, true, false);
		            		return Globs.RET_CANCEL;
						}

		            	return ret;
		            }

		            
		            /**
		             * Writes one generated document and its related records. Draft mode (index 0)
		             * writes the header and lines only, to temp_conn. Index 1 also writes stock
		             * quantities, risk, effects, accounting, paid effects, commissions and the
		             * e-invoice archive.
		             */
		            public String scrivi_documento(MyHashMap new_tesdoc) {
		            	
		            	boolean ret = true;
		            	
		            	// A null header writes nothing and counts as success.
		            	if (new_tesdoc == null)
		            		return Globs.RET_OK;
		            	
		            	setMessage(1,"Generazione documento " + new_tesdoc.getString("tesdoc_code") + " numero " + new_tesdoc.getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) + "...");

	        			MyHashMap row = null;
		        		// Lines are repriced from the chosen price list, either all of them or,
		        		// with solozeroprez ticked, only those whose gross price equals
		        		// Globs.DEF_DOUBLE.
		        		for (int count=0; count < this.gestmag.vett_movmag.size(); count++) {
		        			row = this.gestmag.vett_movmag.get(count);
		        			
		        			if(!txt_vett.get("codlis").getText().isEmpty()) {
		        				if (!chk_vett.get("solozeroprez").isSelected()
		        						|| (row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE) && row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE))) {
			    					row.put("movmag_codelistin", txt_vett.get("codlis").getText());
					        		// -aggiorno eventuale prezzo dal codice listino inserito
				        			this.gestmag.calcola_listino(count, false, false);
				        			// For each repriced line the amount, VAT and commission are
				        			// recalculated in this order after the price-list price.
				        			this.gestmag.calcola_importo_riga(this.gestmag.vett_movmag, count);
				        			this.gestmag.calcola_iva_riga(this.gestmag.vett_movmag, count, null);
				        			this.gestmag.calcola_provvig_riga(count, false, false);
		        				}
				        	}
		        		}
	        			
	        			// Footer totals are computed from the loaded lines before the footer
	        			// discount and expenses are applied.
	        			this.gestmag.calcola_piede_doc();
	        			
	        			// calcola sconto di piede impo se inserito
						if (new_tesdoc.getInt("tesdoc_scpiedegen").equals(0))
							this.gestmag.calcola_piede_scontoimpo(0, new_tesdoc.getDouble("tesdoc_scpiedeperc"));
	        			else if (new_tesdoc.getInt("tesdoc_scpiedegen").equals(1))
		        			this.gestmag.calcola_piede_scontoperc(0, new_tesdoc.getDouble("tesdoc_scpiedeimpo"));

	        			// carico il vettore delle spese se necessario
		        		MyHashMap spese = new MyHashMap();
		        		spese.put("tesdoc_speseincasso", new_tesdoc.getDouble("tesdoc_speseincasso"));
		        		spese.put("tesdoc_spesetrasp", new_tesdoc.getDouble("tesdoc_spesetrasp"));
		        		spese.put("tesdoc_speseassic", new_tesdoc.getDouble("tesdoc_speseassic"));
		        		spese.put("tesdoc_spesecontras", new_tesdoc.getDouble("tesdoc_spesecontras"));
		        		spese.put("tesdoc_spesevarie", new_tesdoc.getDouble("tesdoc_spesevarie"));
		        		spese.put("tesdoc_speseiva", new_tesdoc.getDouble("tesdoc_speseiva"));
		        		spese.put("tesdoc_speseescl", new_tesdoc.getDouble("tesdoc_speseescl"));
	        			this.gestmag.calcola_piede_spese(spese);

	        			// These totals feed the payment schedule and effects below.
	        			Double impiva = this.gestmag.calcola_piede_totiva();
	        			Double imponibile = this.gestmag.calcola_piede_totimp(true);
	        			Double totdoc = this.gestmag.calcola_piede_netpag(true);
		        		
		        		// aggiungo la scadenza del documento agli effetti se necessario
	        			String dtdecpag = new_tesdoc.getDateDB("tesdoc_date");
				        // The schedule starts from the payment start date, or from the document
				        // date when that is blank.
				        if (!Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag")))
				        	dtdecpag = new_tesdoc.getDateDB("tesdoc_dtdecpag");
				        this.gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), dtdecpag, imponibile, impiva);
				        Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
				        // When the first VAT row has piede_typealiq 5, effects are computed on the
				        // taxable amount rather than the document total.
				        if (this.gestmag.vett_aliqiva.size() > 0 && this.gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
				        	typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
				        this.gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, totdoc, imponibile, impiva);

				        boolean logabil = true;
				        // Draft documents are written without log entries.
				        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
				        	logabil = false;
				        
				        // salvo testata del documento
		    			DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
		    			tab_tesdoc_new.values = new_tesdoc;
		    			// A failed header insert stops the run with RET_ERROR.
		    			ret = tab_tesdoc_new.insert(Globs.DB_INS);
		    			if (!ret) {
		    				Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
		    				return Globs.RET_ERROR;
		    			}
		    			// Only these keys are kept for printing; stampa reads each document back
		    			// through them.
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
			        	// Stock quantities are updated only in real mode.
			        	if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1)
			        		scrivi_giac = true;
			        	ret = this.gestmag.scrivi_magazzino(temp_conn, context, gl.applic, tab_tesdoc_new.values, false, scrivi_giac);
			        	if (!ret)
			    			return Globs.RET_ERROR;
		    			
			        	// scrivo rischioclifor, effetti, contabilità e provvigioni se non è un prospetto
		    			if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
				        	// Everything below runs in real mode only, on the main connection.
				        	ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, new_tesdoc.getString("tesdoc_code"), new_tesdoc.getDateDB("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"), new_tesdoc.getString("tesdoc_group"), new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode"), false);
				        	if (!ret)
				    			return Globs.RET_ERROR;
				        	
				        	// sollevo la scrittura degli effetti se necessario
				        	if (this.gestmag.pardoc.getBoolean("pardoc_flageffetti")) {
								
				    			// The subject record supplies the bank codes for the effects, when
				    			// it exists.
				    			MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode")));
				    			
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
				    			// Example: with piede_typealiq 5, impdoc 122 and impiva 22 give an
				    			// effect amount of 100, rounded to Main.gv.decconto decimals.
				    			if (this.gestmag.vett_aliqiva.size() > 0 && this.gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
				    				effetti.put("effett_impdoc", Globs.DoubleRound(tab_tesdoc_new.values.getDouble("tesdoc_impdoc") - tab_tesdoc_new.values.getDouble("tesdoc_impiva"), Main.gv.decconto));
				    			else
				    				effetti.put("effett_impdoc", tab_tesdoc_new.values.getDouble("tesdoc_impdoc"));
								effetti.put("effett_valutadoc", new_tesdoc.getString("tesdoc_valutadoc"));

				    			ret = this.gesteff.salva_effetti(effetti);
					        	if (!ret)
					    			return Globs.RET_ERROR;
				        	}
				        	
				        	// The same registration date, register and IVA number from the fields
				        	// are passed for every document of the run.
				        	MyHashMap daticont = new MyHashMap();
				        	daticont.put("tesdoc_dtregcon", txt_vett.get("dtregdocdest").getDateDB());
				        	daticont.put("tesdoc_codregiva", txt_vett.get("codregivadocdest").getText());
				        	daticont.put("ivamov_numregiva", txt_vett.get("numivadocdest").getInt());
				        	daticont.put("ivamov_dateregiva", txt_vett.get("dtregivadocdest").getDateDB());
				        	
				        	ret = this.gestcon.salva_cont_magazz(new_tesdoc, this.gestmag.vett_indcont, this.gestmag.vett_aliqiva, null, null, daticont);
				        	if (!ret)
				    			return Globs.RET_ERROR;
				        	
				        	// A document with an amount already paid reads back its accounting
				        	// entry and marks the matching open effects as paid.
				        	if (tab_tesdoc_new.values.getDouble("tesdoc_imppag").compareTo(Globs.DEF_DOUBLE) > 0) {

					        	DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
								tab_tesdoc.where.put("tesdoc_code", new_tesdoc.getString("tesdoc_code"));
								tab_tesdoc.where.put("tesdoc_date", new_tesdoc.getDateDB("tesdoc_date"));
								tab_tesdoc.where.put("tesdoc_num", new_tesdoc.getInt("tesdoc_num"));
								tab_tesdoc.where.put("tesdoc_group", new_tesdoc.getString("tesdoc_group"));
								tab_tesdoc.where.put("tesdoc_typesogg", new_tesdoc.getInt("tesdoc_typesogg"));
								tab_tesdoc.where.put("tesdoc_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
				    			MyHashMap tmp_tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
				    			// The settlement runs only if accounting gave the header a
				    			// registration date and number.
				    			if (tmp_tesdoc != null && !Globs.checkNullEmptyDate(tmp_tesdoc.getString("tesdoc_dtregcon")) && !tmp_tesdoc.getInt("tesdoc_numregcon").equals(Globs.DEF_INT)) {
				    				
				    				String query_sel = "SELECT * FROM movcon" +
				    								   " WHERE movcon_date = ?" + 
									    			   " AND movcon_num = " + tmp_tesdoc.getInt("tesdoc_numregcon") + 
									    			   " AND movcon_tipoconto = " + tmp_tesdoc.getInt("tesdoc_typesogg") +
									    			   " AND movcon_sottoconto = " + tmp_tesdoc.getInt("tesdoc_cliforcode");
									MyHashMap movcon = null;
									try {
										movcon = DatabaseActions.getMyHashMapFromRS(selectQueryParams(query_sel, tmp_tesdoc.getDateDB("tesdoc_dtregcon")), true);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
										return Globs.RET_ERROR;
									}
									if (movcon != null) {
									
										// Open effects are those not yet posted (insol 0 with no
										// posting date) or unpaid ones not yet collected (insol 1
										// with no collection date).
										String query = "SELECT * FROM effett" +
												   	   " WHERE effett_type = " + movcon.getInt("movcon_tipoconto") +
												   	   " AND effett_cliforcode = " + movcon.getInt("movcon_sottoconto") +
												   	   " AND effett_rifdoccode = ?" +
												   	   " AND effett_rifdocdate = ?" +
												   	   " AND effett_rifdocnum = " + movcon.getInt("movcon_rifdocnum") +
												   	   " AND effett_rifdocgroup = ?" +
												   	   " AND ((effett_effetinsol = " + 0 + " AND effett_dtcontab = '" + Globs.DEF_DATE + "')" + 
													   " OR (effett_effetinsol = " + 1 + " AND effett_dtincassins = '" + Globs.DEF_DATE + "'))" +
													   " ORDER BY effett_dtscaden";							
										ArrayList<MyHashMap> vett_effett = null;
										try {
											vett_effett = DatabaseActions.getArrayListFromRS(selectQueryParams(query, movcon.getString("movcon_rifdoccode"), movcon.getDateDB("movcon_rifdocdate"), movcon.getString("movcon_rifdocgroup")), null, false);
										} catch (SQLException e) {
											Globs.gest_errore(context, e, true, true);
											return Globs.RET_ERROR;
										}
										if (vett_effett != null && !vett_effett.isEmpty()) {
											for (int y=0; y<vett_effett.size(); y++) {
												// Posted effects get the entry's date, number and
												// line. Unpaid ones move to state 2 with the
												// collection fields set, and all of them are flagged
												// as selected for payment.
												if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
													vett_effett.get(y).put("effett_dtcontab", movcon.getDateDB("movcon_date"));
													vett_effett.get(y).put("effett_numcontab", movcon.getInt("movcon_num"));
													vett_effett.get(y).put("effett_rigcontab", movcon.getInt("movcon_riga"));
													vett_effett.get(y).put("effett_typeincas", 0);
												} else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
													vett_effett.get(y).put("effett_effetinsol", 2);
													vett_effett.get(y).put("effett_dtincassins", movcon.getDateDB("movcon_date"));
													vett_effett.get(y).put("effett_numincassins", movcon.getInt("movcon_num"));
													vett_effett.get(y).put("effett_rigincassins", movcon.getInt("movcon_riga"));
													vett_effett.get(y).put("effett_typeincas", 2);
												}
												vett_effett.get(y).put("effett_incpagsel", true);
											}
					    	        		ret = gesteff.incpag_effett(vett_effett, movcon.getDateDB("movcon_date"), movcon.getString("movcon_causconta"), movcon.getInt("movcon_tipoconto"), tab_tesdoc_new.values.getDouble("tesdoc_imppag"), false);
										}
										
									}
				    			}
				        	}

				        	// scrivi provvigioni se necessario
				        	if (this.gestmag.pardoc.getBoolean("pardoc_flagprovvig") && !new_tesdoc.getString("tesdoc_codage").isEmpty() && new_tesdoc.getInt("tesdoc_typesogg").equals(0)) {

			        			// Commissions are written only when the rule asks for them, an
			        			// agent is present and the subject type is 0.
			        			MyHashMap provvig = new MyHashMap();
			        			provvig.put("provvig_codeage", new_tesdoc.getString("tesdoc_codage"));
			        			provvig.put("provvig_codedoc", new_tesdoc.getString("tesdoc_code"));
			        			provvig.put("provvig_date", new_tesdoc.getDateDB("tesdoc_date"));
			        			provvig.put("provvig_num", new_tesdoc.getInt("tesdoc_num"));
			        			provvig.put("provvig_group", new_tesdoc.getString("tesdoc_group"));
			        			provvig.put("provvig_cliencode", new_tesdoc.getInt("tesdoc_cliforcode"));
			        			
		        				provvig.put("provvig_impdocum", this.gestmag.calcola_piede_netpag(true));

								// sconto di piede azzerato
				            	provvig.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
				            	
				            	// Commissions are computed from the lines in gestmag, with the
				            	// footer discount set to zero.
				            	provvig.put("vett_movmag", this.gestmag.vett_movmag);   
				            	
					        	ret = this.gestprovv.salva_provvigioni(provvig);
					        	if (!ret)
					    			return Globs.RET_ERROR;
				        	}
				        	
				        	// scrivo l'archivio della fattura elettronica
				            Fattel fattel = new Fattel(context, conn, gl);
			    			// The e-invoice archive is keyed by the target document's e-invoice
			    			// type code and the new header's keys.
			    			MyHashMap keys = new MyHashMap();
			    			keys.put("arcfel_doctype", this.gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
			    			keys.put("arcfel_doccode", tab_tesdoc_new.values.getString("tesdoc_code"));
			    			keys.put("arcfel_docdate", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
			    			keys.put("arcfel_docnum", tab_tesdoc_new.values.getInt("tesdoc_num"));
			    			keys.put("arcfel_docgroup", tab_tesdoc_new.values.getString("tesdoc_group"));
			    			keys.put("arcfel_clifortype", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
			    			keys.put("arcfel_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
		    				fattel.scrivi_arcfel(keys, baseform.progress);
				        	
		    			}

			    		return Globs.RET_OK;
		            }


		            @Override
		            protected void done() {

		            	// chiudo la visualizzazione dei messaggi
		            	baseform.progress.finish();
		            	
		                try {
		                    // get() returns the string from doInBackground; exceptions are handled
		                    // below.
		                    String ret = (String) get();
		                    // A failed, cancelled or empty run frees the locks and drops the
		                    // temporary session; documents already written in real mode remain.
		                    if (!ret.equals(Globs.RET_OK)) {
		                    	if (ret.equals(Globs.RET_CANCEL)) {
		                    		Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
		                    	} else if (ret.equals(Globs.RET_ERROR)) {
		    	            		Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.ERROR_MESSAGE);
		                    	} else if (ret.equals(Globs.RET_NODATA)) {
		                    		Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
		                    	}
		                    	freeLockProt();
		                    	annulla_documenti();
		                		return;
		                    }
		                    
		                    // In real mode each protocol used gets its final counter, stored for
		                    // field 1 of the target date; a failure stops before the table refresh
		                    // and the print dialog.
		                    if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
		                    	for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
				        			MyHashMap row = (MyHashMap) entry.getValue();
				        			boolean err = Tabprot.setLastProt(context, conn, row.getString("tabprot_code"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), row.getInt("tabprot_lastprot"));
				        			if (!err) {
			    	            		Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + entry.getKey() + "!", JOptionPane.ERROR_MESSAGE);
			    	            		freeLockProt();
			    	            		return;
				        			}		                    		
				        		}
		                    	aggiorna_numprot();
		                    }
		                    // Locks are released in every outcome handled here.
		                    freeLockProt();

		                    // aggiorno la tabella dei documenti
		                    table_model.init(true);
		                    
	    	            	// eseguo la stampa se necessario	                    
		    	            Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
		    	            // Preview, print and export click the hidden toolbar buttons, which
		    	            // lead to stampa. That path returns without annulla_documenti because
		    	            // stampa's done() closes the temporary session after printing.
		    	            if (valoresel != null) {

		    	            	if (valoresel.equals(Popup_Savedoc.RET_PREVIEW))
		    	            		baseform.getToolBar().btntb_preview.doClick();
		    	            	else if (valoresel.equals(Popup_Savedoc.RET_PRINT))
		    	            		baseform.getToolBar().btntb_print.doClick();
		    	            	else if (valoresel.equals(Popup_Savedoc.RET_EXPORT))
		    	            		baseform.getToolBar().btntb_export.doClick();
		    	            	
		    	            	return;
		    	            } else {
		    	            	// Closing the dialog without choosing drops the temporary session
		    	            	// at once.
		    	            	annulla_documenti();
		    	            }

		                } catch (ExecutionException e) {
		            		Globs.gest_errore(context, e, true, false);
		            		// On an exception from the task the main connection is rolled back and
		            		// the locks are freed.
		            		Database.setRollback(conn);
		                	freeLockProt();
						} catch (CancellationException e) {
		            		Globs.gest_errore(context, e, true, false);
		            		Database.setRollback(conn);
		                	freeLockProt();
						} catch (InterruptedException e) {
		            		Globs.gest_errore(context, e, true, false);
		            		Database.setRollback(conn);
		                	freeLockProt();
						}
		            }
					private ResultSet selectQueryParams(String sql, Object... params) throws SQLException {
						// Runs an SQL with "?" placeholders bound from params in order, returning
						// a scrollable read-only result set.
						PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						for (int i = 0; i < params.length; i++)
							ps.setObject(i + 1, params[i]);
						return ps.executeQuery();
					}

					/**
					 * Releases one lock per entry in numdocs, rebuilding the key from tabprot_code
					 * and field 1 of the target date, as the locks were built.
					 */
					private void freeLockProt() {
						// - libera tutti i locking precedentemente richiesti
						if (numdocs != null) {
	                    	for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
			        			MyHashMap row = (MyHashMap) entry.getValue();
			        			String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
			        			Globs.DB.freeLockDB(conn, chiavelock);
			        		}
	                    }
					}

					/**
					 * Modes 0 to 2 write one of the progress bar's message lines; mode 3 closes
					 * the bar.
					 */
					public void setMessage(int mode, String str) {
							
							switch(mode) {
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
				
		    	final MyTask taskprint = new MyTask();
	            // The task is started from the event thread through invokeLater.
	            SwingUtilities.invokeLater(new Runnable() {
	                @Override
	                public void run() {
	                	taskprint.execute();
	                }
	            });    
				
			}
		}
		
		// true means the run was started or declined, not that documents were written.
		return true;
	}
	
	@Override
	public Boolean stampa(String destin)	{
		
		// A new export engine per print; the task below uses it through the shared field.
		export = new Print_Export(conn, context, gl);

		// The first layout comes from the toolbar; a failure drops the temporary session and
		// stops.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin)) {
  		annulla_documenti();
  		return false;
  	}
		// The archive flag comes from the target rule, so gestmag must still hold a valid pardoc
		// here.
		if (!export.settaFile(null, Popup_Export.EXP_PDF, true, gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
  		annulla_documenti();
  		return false;
  	}
		// The copy count on the engine is set only above 1.
		if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) {
			export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
		}
 	 	if (gestmag.pardoc != null) export.setPrinter(gestmag.pardoc.getString("pardoc_printpredef"));

	  // Progress bar from 0 to 100 with a cancel button.
	  baseform.progress.init(0,100,0,true);						// inizializza (max - min - valore)
	
	  // Background task that prints each generated document, rebuilding the query, totals and
	  // effects for each document in turn.
	  class MyTask extends SwingWorker<Object, Object> {
	  	
	  	private String query = Globs.DEF_STRING;
	  	private String ret = Globs.RET_OK;
	  	/**
	  	 * Destination block fields, set per document by setta_var and read by setta_dati.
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
	  	 * Per-line amount and price texts, chosen in the row loop by price type and discount or
	  	 * gift state.
	  	 */
	  	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	  	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	  	/**
	  	 * Bank details of tesdoc_bancapp, set by setta_var.
	  	 */
	  	private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
	  	private String BANCAPP_IBAN = Globs.DEF_STRING;
	  	private String BANCAPP_BIC = Globs.DEF_STRING;

	  	@Override
      protected String doInBackground() {										// elaborazioni in bakground

			try {
		    // Nothing was generated in this session, so there is nothing to print.
		    if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0) return Globs.RET_NODATA;
		      	
		    ArrayList<String> fixcols = new ArrayList<String>();
		    fixcols.add("*");

				setMessage(1,"Esecuzione query...");

				// Toolbar layout used unless numdocs has a layout for the document's code.
				String coordi_code = baseform.getToolBar().coordi_code;				// prendi i coordinamenti di elenco
				String coordi_progr = baseform.getToolBar().coordi_progr;
				
				// One pass per generated document, using its full key as the filter.
				for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {	// ciclo x numero di documenti
					
					// setto la where
					WHERE = new StringBuilder(" @AND tesdoc_code = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_code")).append("'")
			    	.append(" @AND ").append("tesdoc_date").append(" = '").append(vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")).append("'")
			    	.append(" @AND ").append("tesdoc_num").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"))
			    	.append(" @AND ").append("tesdoc_group").append(" = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_group")).append("'")
			    	.append(" @AND ").append("tesdoc_typesogg").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"))
			      .append(" @AND ").append("tesdoc_cliforcode").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode")).toString();
				// Converts the "@AND" chain as setta_filtri does.
				WHERE = WHERE.replaceFirst("@AND", "WHERE");
				WHERE = WHERE.replaceAll("@AND", "AND");

				// Lines print in line order, then by the sort column chosen in the print options,
				// when one is set.
				String orderby = "movmag_riga";							// order by di default
				if (!getOrderByCol().isEmpty()) orderby = orderby.concat(",").concat(getOrderByCol());	// aggiungi altra order by se c'e'
				
				// se è un documento collegato (documento collegato, evasione o fatturazione ...)
				if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
					// Each target code can have its own layout, taken from numdocs, and the engine
					// is reconfigured for it.
					MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
					coordi_code = tmprow.getString("coordi_code");	// prendi i coordinamenti del documento sorgente
					coordi_progr = tmprow.getString("coordi_progr");
					export.settaGenerali(coordi_code, coordi_progr, destin);	// setto di nuovo con i nuovi coordinamenti
				}
			
				// inizializza le classi per la stampa
				gesteff = new Gest_Eff(conn, context, gl.applic);												// classe per la gestione degli effetti
				gestprovv = new Gest_Provv(conn, context, gl.applic);										// classe per la gestione delle provvigioni
				gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));	// classe per la gestione della contabilita'
				gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));		// classe per la gestione del carrello
				
				// Coordi.getQuery builds the print query from the layout's table, the fixed "*"
				// column list, the key filter and the sort.
				query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
				System.out.println(query);

	  	  // reset del pulsante di annulla
	  	  for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
	  	  	baseform.progress.btn_annulla.removeActionListener(act);
	  	  }
	  	  // Cancel stops the print query through the shared statement st.
	  	  baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (baseform.progress.isCancel()) return;
						Object[] opt = {
								"    Si    ",
								"    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) return;

						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try { st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException ex) { Globs.gest_errore(null,ex,true,false); }
					}
				});

	  	  // la query gira in un thread separato per poterla annullare
	  	  Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							// The query runs on st, which belongs to temp_conn, so draft documents
							// are read from the temporary tables.
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException ex) { Globs.gest_errore(context,ex,true,true); }
					}
				});

	  	  t.start();
	  	  // The worker waits for the query thread before reading the result.
	  	  t.join();
				
				if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

				if (export.rs_dati == null) return Globs.RET_NODATA;
				if (!export.rs_dati.first()) return Globs.RET_NODATA;


				// Five layout sections with codes 1 to 5: ff is written once per page set, ct and
				// cc on every row, cr on the last row and cf after the rows.
				ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
				ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
				ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
				ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
				
				ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);


				// piede documento
				ResultSet tmp_movmag = Movmag.findrecord(temp_conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
						vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
						vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
	
				// metti nella classe magazzino il recordset
				gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);

				// Footer totals are rebuilt from the lines read back from temp_conn.
				gestmag.calcola_piede_doc();
				// tesdoc_scpiedegen 0 and 1 select the two footer-discount calculations, as in
				// scrivi_documento.
				if (export.rs_dati.getInt("tesdoc_scpiedegen") == 0) {								// fisso
					gestmag.calcola_piede_scontoimpo(0, export.rs_dati.getDouble("tesdoc_scpiedeperc"));
				}
				else if (export.rs_dati.getInt("tesdoc_scpiedegen") == 1) {						// percentuale
					gestmag.calcola_piede_scontoperc(0, export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
				}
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
				
				// importi
				ResultSet tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
				// Stored effects are used when present; otherwise the schedule is computed again
				// from the totals.
				if (tmp_effett != null) {
					gesteff.add_effett_RS(tmp_effett, true, null);
				}
				else {
					gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());
				}

				// Copies default to 1, the target rule's count replaces that when above 0, and a
				// count stored in the print row does the same.
				int copiedoc = 1;
				if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 0) copiedoc = gestmag.pardoc.getInt("pardoc_copiedoc");
				if (vett_tesdoc_print.get(idxrow).getInt("clifor_copiedoc") > 0) copiedoc = vett_tesdoc_print.get(idxrow).getInt("clifor_copiedoc");

				for (int copia = 1; copia <= copiedoc; copia++) {						// copie doc
						
					// Each copy rewinds to the first row.
					if (!export.rs_dati.first()) return Globs.RET_NODATA;
					setta_var();
					if (coordi_ff != null) setta_dati(coordi_ff);
					// The first document starts the output with its fixed page; later documents
					// open a new page first.
					if (idxrow == 0) {
						export.npagina_docs = 1;            				// prima pagina passata
						export.scrivi_fissi();
					}else{
						export.npagina_docs = 0;
						export.add_page(true);
					}
										
					// Moves to the last row to count the rows, then back to the first.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
					export.rs_dati.first();

					  ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					
					while (!export.rs_dati.isAfterLast()) {
	
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;			// controlla il cancel
						baseform.progress.setval(idxrow + 1);
	
						// Example: second document of four gives (2 × 100) / 4 = 50 %.
						setMessage(2, (((idxrow + 1) * 100) / vett_tesdoc_print.size()) + " %");
						setMessage(1, "Elaborazione documento "
								+ vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + " numero "
								+ vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") + " del "
								+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga "
								+ export.rs_dati.getRow() + " di " + totrecords + "...");
	
						// Text export writes a header line of column names on the first row when
						// expcolcsv is set, then each row with sepcarcsv between values and
						// nothing for nulls.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
						  if (export.rs_dati.isFirst() && export.expcolcsv) {
						    for (int x = 1; x <= rsmd.getColumnCount(); x++) {
					        if (rsmd.getColumnName(x) != null) {
					        	export.linetext.write(rsmd.getColumnName(x));
					        }
					        if (x != rsmd.getColumnCount()) export.linetext.write(export.sepcarcsv);
						    }
					      export.linetext.newLine();
					      export.linetext.flush();
						  }
					    for (int x = 1; x <= rsmd.getColumnCount() ; x++) {
				        if (export.rs_dati.getString(x) != null) {
				        	export.linetext.write(export.rs_dati.getString(x));
				        }
				        if (x != rsmd.getColumnCount()) export.linetext.write(export.sepcarcsv);
					    }
				      export.linetext.newLine();
				      export.linetext.flush();
						}else
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>" + "\n");
							  for (int x = 1; x <= rsmd.getColumnCount(); x++) {
						      if (rsmd.getColumnName(x) != null) {
						      	export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>" + "\n");
						      }else {
						      	export.linehtml.append("<td>" + "</td>" + "\n");
						      }
					      }
								export.linehtml.append("</tr>" + "\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>" + "\n");
					    for (int x = 1; x <= rsmd.getColumnCount() ; x++) {
				        if (export.rs_dati.getString(x) != null) {
				        	export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>" + "\n");
				        }else {
				        	export.linehtml.append("<td>" + "</td>" + "\n");
				        }
					    }
				      export.linehtml.append("</tr>" + "\n");
				      export.linehtml.flush();
						}else{
							if (coordi_ct != null) {
								setta_dati(coordi_ct);
								export.scrivi_ciclici(coordi_ct);
							}

							// Price types 0 and 3 print net-of-VAT values; other types print gross
							// values.
							if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
								MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
								MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
							}
							else {
								MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
								MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
							}
							
							// A first discount of 100 or the gift flag replaces the amount with a
							// text.
							if (export.rs_dati.getDouble("movmag_sconto_1") == 100) {
								MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
							}
							else if (export.rs_dati.getBoolean("movmag_omaggio")) MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
							
					    if (coordi_cc != null) {
								setta_dati(coordi_cc);
					      export.scrivi_ciclici(coordi_cc);
							}
							// The closing section is written only after the last row.
							if (export.rs_dati.isLast()) {
						    if (coordi_cr != null) {
									setta_dati(coordi_cr);
						      export.scrivi_ciclici(coordi_cr);
								}
							}
						}
						
						export.rs_dati.next();

					}
		      if (coordi_cf != null) {
							setta_dati(coordi_cf);
		      	export.scrivi_ciclici(coordi_cf);
					}
		      
					// lastpage is set only around the final fixed write, so the layout can print
					// closing-page content.
					export.lastpage = true;
					export.scrivi_fissi();
					export.lastpage = false;
				}
      }
			}catch (SQLException ex) { Globs.gest_errore(context,ex,true,false); return Globs.RET_ERROR;
			}catch (IOException ioex) { Globs.gest_errore(context,ioex,true,false); return Globs.RET_ERROR;
			}catch (InterruptedException iex) { Globs.gest_errore(context,iex,true,false); return Globs.RET_CANCEL;
			}
			
      // ret may have been set to RET_CANCEL by the cancel listener.
      return ret;
    }

    /*
     * Override methods that run on the EDT (but that's ok
     * as they should only be executed quickly).
     */
    @Override
    protected void done() {
    	
    	baseform.progress.finish();												// chiudi il jprogress
    	
    	try {
    		
    		// The temporary session is dropped before the result is read, so draft data lasts only
    		// until printing ends.
    		annulla_documenti();
    		String ret = (String) get();										// recupera il risultato del doInBackground
    		
    		// end_doc receives the task result so it can finish or discard the output.
    		export.end_doc(ret);
    		
	    	// Ricarico lo stesso documento di prima, se presente ...
	    	gesteff = new Gest_Eff(conn, context, gl.applic);												// classe per la gestione degli effetti
	  		gestprovv = new Gest_Provv(conn, context, gl.applic);										// classe per la gestione delle provvigioni
	    	gestcon = new Gest_Cont(conn, context, gl, txt_vett.get("codedocdest").getText());	// classe per la gestione della contabilita'
	    	gestmag = new Gest_Mag(conn, context, gl, txt_vett.get("codedocdest").getText());		// classe per la gestione del carrello
		          
			} catch (ExecutionException ex) { export.end_doc(Globs.RET_ERROR); Globs.gest_errore(context,ex,true,false); 
			} catch (CancellationException cex) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context,cex,true,false); 
			} catch (InterruptedException iex) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context,iex,true,false); 
    	}
    }
    
    public void setMessage(int mode, String str) {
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
    
    /**
     * Fills the destination block for the current print row. Subjects of type other than 2 start
     * from their master data marked "I D E M", and a coded destination, then a typed one, then for
     * tabdoc_typedoc 4, 7 or 8 the fiscal domicile, replace it in that order. Bank details are
     * read from tesdoc_bancapp.
     */
    private void setta_var() {
    	try {
    		
  	  	// dall'anagrafica o la destinazione alternativa composta a mano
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
  	  	// Subject type 2 leaves every destination field empty.
  	  	if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
    	  	
  	  		// fisso (riporta i dati dell anagrafica)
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
    	  	// A coded destination takes its values from the varind columns that the print query
    	  	// returns.
    	  	if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
    	  		// destinazione da anagrafica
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
    	  		// destinazione manuale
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
  	  			// per alcuni tipi documento usa il domicilio fiscale
    	  		ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
	  	  		if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8)) {
	  	  			tabdoc.close();
							// The domicile is looked up with destination type 2, or 3 when the
							// subject type is 1.
							int varind_type = 2;
							if (export.rs_dati.getInt("tesdoc_typesogg") == 1) varind_type = 3;
							ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
							if (domfis != null) {
								// destinazione domicilio fiscale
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
  			
  			// coordinate della banca d'appoggio
  			BANCAPP_DESCRIPT = Globs.DEF_STRING;
  			BANCAPP_IBAN = Globs.DEF_STRING;
  			BANCAPP_BIC = Globs.DEF_STRING;
  			// Bank fields stay empty unless the bank record has values for them.
  			if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
  	  		ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
  	  		if (bancheap != null) {
  	  			if (!bancheap.getString("bancheap_descript").isEmpty()) BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
  	  			if (!bancheap.getString("bancheap_iban").isEmpty()) BANCAPP_IBAN = bancheap.getString("bancheap_iban");
  	  			if (!bancheap.getString("bancheap_bic").isEmpty()) BANCAPP_BIC = bancheap.getString("bancheap_bic");
  	  			bancheap.close();
  	  		}
  			}
  			
			} catch (SQLException ex) { ex.printStackTrace(); }
    }
    
    /**
     * Walks the layout rows and stores one value per parameter. Object 2 rows are named values
     * computed here; object 1 rows take the column of the same name from the print row.
     * coordi_type 1 values go to vettdf, the others to vettdc.
     */
    public void setta_dati(ResultSet rs_coordi) {
    	try {
    		String param = "";
    		String valore = "";

    		// The section's rows are reread from the start on every call.
    		rs_coordi.first();
    		while (rs_coordi.isAfterLast() == false) {
  	    	// Layout rows with other object codes are skipped.
  	    	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
  	    		param = rs_coordi.getString("coordi_param");
  	    		if (rs_coordi.getInt("coordi_object") == 2) {
		        if (param.equalsIgnoreCase("DATAINIZ"))					valore = "";
		        else
		        if (param.equalsIgnoreCase("DATAFINE"))					valore = "";
		        else
		        if (param.equalsIgnoreCase("VARIND_TYPE")) 			valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
		        else
		        if (param.equalsIgnoreCase("VARIND_IDEM")) 			valore = VARIND_IDEM;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGSOC")) 		valore = VARIND_RAGSOC;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGIND")) 		valore = VARIND_RAGIND;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGNUM")) 		valore = VARIND_RAGNUM;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGCAP")) 		valore = VARIND_RAGCAP;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGCOM")) 		valore = VARIND_RAGCOM;
		        else
		        if (param.equalsIgnoreCase("VARIND_RAGPRV")) 		valore = VARIND_RAGPRV;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) valore = VARIND_TELEFONO_1;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) valore = VARIND_TELEFONO_2;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) valore = VARIND_TELEFONO_3;
		        else
		        if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) valore = VARIND_TELEFONO_4;
		        else
		        if (param.equalsIgnoreCase("VARIND_FAX_1")) 		valore = VARIND_FAX_1;
		        else
		        if (param.equalsIgnoreCase("VARIND_FAX_2")) 		valore = VARIND_FAX_2;
		        else
		        if (param.equalsIgnoreCase("VARIND_EMAIL")) 		valore = VARIND_EMAIL;
		        else
		        if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) 	valore = gestmag.calcola_provvig_maturate(0).toString();
		        else
		        if (param.equalsIgnoreCase("TESDOC_IMPIMP")) 		valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"), Main.gv.decconto)); 	// importo merce senza iva
		        else
		        if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva"), Main.gv.decconto)); 	// importo merce senza iva e omaggi
		        else
		        if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
		        	// sconti e maggiorazioni (totale)
		          valore = Globs.DEF_STRING;
		        	if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
		        	else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) 	valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));	// totale spese
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
	        		// Footer parameters numbered 1 to 5 read VAT rows 0 to 4; a missing row gives
	        		// "0" for amounts and "" for text. Example: PIEDE_IMPONIBILE_2 on a document
	        		// with one VAT rate prints "0".
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
	        		if (gestmag.vett_aliqiva.size() > 0) valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
	        		if (gestmag.vett_aliqiva.size() > 1) valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
	        		if (gestmag.vett_aliqiva.size() > 2) valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
	        		if (gestmag.vett_aliqiva.size() > 3) valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
	        		if (gestmag.vett_aliqiva.size() > 4) valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript"); else valore = "";
		        }
		        else						        
		        if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) 	valore = BANCAPP_DESCRIPT;
		        else
		        if (param.equalsIgnoreCase("BANCAPP_IBAN")) 			valore = BANCAPP_IBAN;
		        else
		        if (param.equalsIgnoreCase("BANCAPP_BIC")) 				valore = BANCAPP_BIC;
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
	        		// Effect parameters numbered 1 to 12 read schedule rows 0 to 11, with "" or
	        		// "0" when the row is missing.
	        		if (gesteff.vett_effett.size() > 0) valore = gesteff.vett_effett.get(0).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
	        		if (gesteff.vett_effett.size() > 1) valore = gesteff.vett_effett.get(1).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
	        		if (gesteff.vett_effett.size() > 2) valore = gesteff.vett_effett.get(2).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
	        		if (gesteff.vett_effett.size() > 3) valore = gesteff.vett_effett.get(3).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
	        		if (gesteff.vett_effett.size() > 4) valore = gesteff.vett_effett.get(4).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
	        		if (gesteff.vett_effett.size() > 5) valore = gesteff.vett_effett.get(5).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
	        		if (gesteff.vett_effett.size() > 6) valore = gesteff.vett_effett.get(6).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
	        		if (gesteff.vett_effett.size() > 7) valore = gesteff.vett_effett.get(7).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
	        		if (gesteff.vett_effett.size() > 8) valore = gesteff.vett_effett.get(8).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
	        		if (gesteff.vett_effett.size() > 9) valore = gesteff.vett_effett.get(9).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
	        		if (gesteff.vett_effett.size() > 10) valore = gesteff.vett_effett.get(10).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
	        		if (gesteff.vett_effett.size() > 11) valore = gesteff.vett_effett.get(11).getString("effett_dtscaden"); else valore = "";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
	        		if (gesteff.vett_effett.size() > 0) valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
	        		if (gesteff.vett_effett.size() > 1) valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
	        		if (gesteff.vett_effett.size() > 2) valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
	        		if (gesteff.vett_effett.size() > 3) valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
	        		if (gesteff.vett_effett.size() > 4) valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
	        		if (gesteff.vett_effett.size() > 5) valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
	        		if (gesteff.vett_effett.size() > 6) valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
	        		if (gesteff.vett_effett.size() > 7) valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
	        		if (gesteff.vett_effett.size() > 8) valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
	        		if (gesteff.vett_effett.size() > 9) valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
	        		if (gesteff.vett_effett.size() > 10) valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
	        		if (gesteff.vett_effett.size() > 11) valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString(); else valore = "0";
		        }
		        else
		        if (param.equalsIgnoreCase("RIGACORPOPROG"))			valore = String.valueOf(export.rs_dati.getRow());	// valore progressivio per riga
		        else
		        if (param.equalsIgnoreCase("MOVMAG_IMPORTO"))			valore = MOVMAG_IMPORTO;	// importo riga
		        else
		        if (param.equalsIgnoreCase("MOVMAG_PREZZO"))			valore = MOVMAG_PREZZO;		// prezzo riga
		        else
		        if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO"))	valore = gestmag.calcola_totimpscorig().toString();
  	    		}
  	    		else 
  	    		{
	    	  		// Column values pass through ConvColumn.convIntValues with the parameter name
	    	  		// and the row's text.
	    	  		valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
  	    		}
	    	  	
	    	  	
	    	  	// The value goes to vettdf or vettdc according to coordi_type.
	    	  	if (rs_coordi.getInt("coordi_type") == 1) {
		    	  	export.vettdf.put(param, valore);
	    	  	}else{
		    	  	export.vettdc.put(param, valore);
	    	  	}
  	    		
  	    	}
  	    	
  	    	rs_coordi.next();
  	    	
  		  }
	    } catch (SQLException ex) { Globs.gest_errore(context,ex,true,false); }
    }
  	
  }

  // Built here and started later on the event thread, like the generation task.
  final MyTask taskprint = new MyTask();
  
  SwingUtilities.invokeLater(new Runnable() { public void run() { taskprint.execute(); } });

  // true means the print task was started, not that it succeeded.
  return true;
  
  }
	
	@Override
	public void initialize() {
		
		// The form sends toolbar clicks to TBListener.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// Preview, print and export are hidden; the generation task clicks them after the user's
		// choice.
		baseform.getToolBar().btntb_preview.setVisible(false);
		baseform.getToolBar().btntb_print.setVisible(false);
		baseform.getToolBar().btntb_export.setVisible(false);
		
		baseform.getToolBar().add(Box.createHorizontalStrut(25));
		// The Genera button that starts gendoc.
		btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		btntbpers_gendoc.setEnabled(true);
		
		btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"),0,0,null,null,"Al documento",10));
		
		// Three tabs: target and source data (0), advanced filters (1) and the document list (2),
		// whose index the tab listener checks.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Dati fatturazione");
		baseform.creapaneltabs(1, null, "Filtri avanzati");
		baseform.creapaneltabs(2, null, "Lista documenti");
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null); // Contenitore dei paneli di lavoro
		panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null); // Contenitore dei paneli di lavoro
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null); // Contenitore dei paneli di lavoro
		panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
		
		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
		
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null); // Contenitore dei paneli di lavoro
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
		
		// The target-document panel; the subpanel keys pnl_regcon, dtcompetenza, dtdecpag and
		// pnl_ivamov are the ones setPardocAbil shows or hides.
		pnl_vett.put("datidocdest", new MyPanel(panel_dati_tab0,null,"Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"),1,22,"Codice Documento",null,null));
		txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"),8,"W010",null));
		btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"),0,0,null,null,"Lista",0));
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"),1,40,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1,22,"Data documento",null,null));
		txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),12,"date",null));
		// Field holding the first number of the run, later checked against the protocol by
		// checkDati.
		lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),1,22,"Numero iniziale",Integer.valueOf(4),null));
		txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),8,"N007",null));
		
		pnl_vett.put("pnl_decpagam", new MyPanel(pnl_vett.get("datidocdest"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtdecpag", new MyPanel(pnl_vett.get("pnl_decpagam"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdecpag", new MyLabel(pnl_vett.get("dtdecpag"),1,22,"Data decorrenza pagamento",Integer.valueOf(2),null));
		txt_vett.put("dtdecpag", new MyTextField(pnl_vett.get("dtdecpag"),12,"date",null));
		
		pnl_vett.put("pnl_regcon", new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione Contabile"));
		pnl_vett.get("pnl_regcon").setLayout(new BoxLayout(pnl_vett.get("pnl_regcon"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtregcompdocdest", new MyPanel(pnl_vett.get("pnl_regcon"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"),1,22,"Data registrazione",null,null));
		txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"),12,"date",null));
		pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("dtregcompdocdest"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"),1,22,"Data competenza",Integer.valueOf(4),null));
		txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"),12,"date",null));
		
		pnl_vett.put("pnl_ivamov", new MyPanel(pnl_vett.get("datidocdest"),null,"Registrazione iva"));
		pnl_vett.get("pnl_ivamov").setLayout(new BoxLayout(pnl_vett.get("pnl_ivamov"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("codregivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		new MyLabel(pnl_vett.get("codregivadocdest"),1,22,"Codice registro",null,null);
		txt_vett.put("codregivadocdest", new MyTextField(pnl_vett.get("codregivadocdest"),8,"W010",null));
		btn_vett.put("codregivadocdest", new MyButton(pnl_vett.get("codregivadocdest"),0,0,null,null,"Lista registri iva",0));
		lbl_vett.put("codregivadocdest", new MyLabel(pnl_vett.get("codregivadocdest"),1,40,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("pnl_ivamov"),new FlowLayout(FlowLayout.LEFT,2,2),null));
		lbl_vett.put("dtregivadocdest", new MyLabel(pnl_vett.get("numivadocdest"),1,22,"Data registrazione IVA",Integer.valueOf(2),null));
		txt_vett.put("dtregivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),12,"date",null));
		lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"),1,22,"Protocollo iva iniziale",Integer.valueOf(4),null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"),8,"N007",null));
		
		// Source-document panel; its fields feed setta_filtri.
		pnl_vett.put("datidocorig", new MyPanel(panel_dati_tab0,null,"Dati documenti da duplicare")); // Contenitore dei paneli di lavoro
		pnl_vett.get("datidocorig").setLayout(new BoxLayout(pnl_vett.get("datidocorig"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("codedocorig", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("codedocorig", new MyLabel(pnl_vett.get("codedocorig"),1,22,"Codice documento",null,null));
		txt_vett.put("codedocorig", new MyTextField(pnl_vett.get("codedocorig"),8,"W010",null));
		btn_vett.put("codedocorig", new MyButton(pnl_vett.get("codedocorig"),0,0,null,null,"Lista",0));
		lbl_codedocorig_des = new MyLabel(pnl_vett.get("codedocorig"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("daticlifor", new MyPanel(pnl_vett.get("datidocorig"),null,null)); // Contenitore dei paneli di lavoro
		pnl_vett.get("daticlifor").setLayout(new BoxLayout(pnl_vett.get("daticlifor"),BoxLayout.PAGE_AXIS));
	
		pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"),1,19,"Dal "+DESC_CLIFOR,null,null));
		// The multi-select subject list starts limited to customers; settaText narrows it to the
		// target document's subject type.
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("cliforiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		ListParams lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn,gl,lp,"clifor","clifor_lis");
		txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"),10,"N007",null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"),0,0,null,null,"Lista soggetti",10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"),1,60,"",null,null);

		pnl_vett.put("cliforfine", new MyPanel(pnl_vett.get("daticlifor"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("cliforfine", new MyLabel(pnl_vett.get("cliforfine"),1,19,"Al "+DESC_CLIFOR,null,null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("cliforfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("cliforfine", new MyTextField(pnl_vett.get("cliforfine"),10,"N007",null));
		btn_vett.put("cliforfine", new MyButton(pnl_vett.get("cliforfine"),0,0,null,null,"Lista soggetti",10));
		lbl_cliforfine_des = new MyLabel(pnl_vett.get("cliforfine"),1,60,"",null,null);
		// The clear button empties the start and end subject fields.
		btn_vett.get("clifor_clr").setFilterClear(context,txt_vett.get("cliforiniz"),txt_vett.get("cliforfine"),null,null,null,null);

		pnl_vett.put("docoriginiz", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdocoriginiz", new MyLabel(pnl_vett.get("dtdocoriginiz"),1,22,"Dalla data",null,null));
		txt_vett.put("dtdocoriginiz", new MyTextField(pnl_vett.get("dtdocoriginiz"),12,"date",null));
		pnl_vett.put("numdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("numdocoriginiz", new MyLabel(pnl_vett.get("numdocoriginiz"),1,10,"Numero",Integer.valueOf(4),null));
		txt_vett.put("numdocoriginiz", new MyTextField(pnl_vett.get("numdocoriginiz"),9,"N010",null));
		// The group panels are hidden or shown by pardoc_abilgroupdoc.
		pnl_vett.put("groupdocoriginiz", new MyPanel(pnl_vett.get("docoriginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("groupdocoriginiz", new MyLabel(pnl_vett.get("groupdocoriginiz"),1,10,"Alfa",Integer.valueOf(4),null));
		txt_vett.put("groupdocoriginiz", new MyTextField(pnl_vett.get("groupdocoriginiz"),8,"W025",null));
		btn_vett.put("docoriginiz", new MyButton(pnl_vett.get("docoriginiz"),0,0,null,null,"Dal documento",10));

		pnl_vett.put("docorigfine", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("dtdocorigfine", new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtdocorigfine", new MyLabel(pnl_vett.get("dtdocorigfine"),1,22,"Alla data",null,null));
		txt_vett.put("dtdocorigfine", new MyTextField(pnl_vett.get("dtdocorigfine"),12,"date",null));
		pnl_vett.put("numdocorigfine", new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("numdocorigfine", new MyLabel(pnl_vett.get("numdocorigfine"),1,10,"Numero",Integer.valueOf(4),null));
		txt_vett.put("numdocorigfine", new MyTextField(pnl_vett.get("numdocorigfine"),9,"N010",null));
		pnl_vett.put("groupdocorigfine", new MyPanel(pnl_vett.get("docorigfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("groupdocorigfine", new MyLabel(pnl_vett.get("groupdocorigfine"),1,10,"Alfa",Integer.valueOf(4),null));
		txt_vett.put("groupdocorigfine", new MyTextField(pnl_vett.get("groupdocorigfine"),8,"W025",null));
		btn_vett.put("docorigfine", new MyButton(pnl_vett.get("docorigfine"),0,0,null,null,"Al documento",10));
		
		pnl_vett.put("typefattel", new MyPanel(pnl_vett.get("datidocorig"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("typefattel", new MyLabel(pnl_vett.get("typefattel"),1,22,"Documenti da duplicare",Integer.valueOf(2),null));
		// Filters the source documents by e-invoice code, as described for TYPEFATTEL_ITEMS.
		cmb_vett.put("typefattel", new MyComboBox(pnl_vett.get("typefattel"),35,TYPEFATTEL_ITEMS,true));
		
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_tab0,null,"Parametri stampa")); // Contenitore dei paneli di lavoro
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"),1,22,"Ordinamento per",null,null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"),30,ORDERBY_ITEMS,false));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa1"),1,22,"Tipo di Stampa",Integer.valueOf(4),null));
		// The print-type index chooses draft mode (0) or real mode (1) throughout the generation
		// task.
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa1"),25,GlobsBase.TYPE_STAMPA_ITEMS,false));
		
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null); // Contenitore dei paneli di lavoro
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_categorie",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));

		// Category, group and zone panel titles include DESC_CLIFOR as set at construction.
		pnl_vett.put("pnl_categ_1",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_1_lis").setFilterQuery(conn,gl,null,"catclifor","categ_1_lis");
		txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"),10,"W010",null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"),10,"W010",null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"),0,0,null,null,"Lista",10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context,txt_vett.get("categ_1_iniz"),txt_vett.get("categ_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_categ_2",new MyPanel(pnl_vett.get("pnl_categorie"),null,"Categoria 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"),1,15,"Dalla categoria",null,null));
		btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn,gl,null,"catclifor","categ_2_lis");
		txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"),10,"W010",null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"),0,0,null,null,"Lista",10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"),1,15,"Alla categoria",null,null));
		btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"),10,"W010",null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"),0,0,null,null,"Lista",10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context,txt_vett.get("categ_2_iniz"),txt_vett.get("categ_2_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppi",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_gruppo_1",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"),10,"W010",null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"),10,"W010",null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context,txt_vett.get("gruppo_1_iniz"),txt_vett.get("gruppo_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_gruppo_2",new MyPanel(pnl_vett.get("pnl_gruppi"),null,"Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,15,"Dal gruppo",null,null));
		btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn,gl,null,"grpclifor","gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"),10,"W010",null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"),1,15,"Al gruppo",null,null));
		btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"),10,"W010",null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"),0,0,null,null,"Lista",10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context,txt_vett.get("gruppo_2_iniz"),txt_vett.get("gruppo_2_fine"),null,null,null,null);

		pnl_vett.put("pnl_zone",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_zona_1",new MyPanel(pnl_vett.get("pnl_zone"),null,"Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn,gl,null,"tabzone","zona_1_lis");
		txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"),10,"W010",null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"),10,"W010",null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"),0,0,null,null,"Lista",10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context,txt_vett.get("zona_1_iniz"),txt_vett.get("zona_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_zona_2",new MyPanel(pnl_vett.get("pnl_zone"),null,"Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"),1,15,"Dalla zona",null,null));
		btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn,gl,null,"tabzone","zona_2_lis");
		txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"),10,"W010",null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"),0,0,null,null,"Lista",10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"),1,15,"Alla zona",null,null));
		btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"),10,"W010",null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"),0,0,null,null,"Lista",10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context,txt_vett.get("zona_2_iniz"),txt_vett.get("zona_2_fine"),null,null,null,null);

		pnl_vett.put("pnl_agepag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_agente",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"),1,15,"Dall' agente",null,null));
		btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("agente_lis").setFilterQuery(conn,gl,null,"tabage","agente_lis");
		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"),10,"W010",null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"),0,0,null,null,"Lista",10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"),1,15,"All' agente",null,null));
		btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"),10,"W010",null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"),0,0,null,null,"Lista",10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context,txt_vett.get("agenteiniz"),txt_vett.get("agentefine"),null,null,null,null);

		pnl_vett.put("pnl_pagam",new MyPanel(pnl_vett.get("pnl_agepag"),null,"Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"),1,15,"Dal pagamento",null,null));
		btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("pagam_lis").setFilterQuery(conn,gl,null,"tabpag","pagam_lis");
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"),10,"W010",null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"),0,0,null,null,"Lista",10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"),1,15,"Al pagamento",null,null));
		btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"),10,"W010",null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"),0,0,null,null,"Lista",10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context,txt_vett.get("pagaminiz"),txt_vett.get("pagamfine"),null,null,null,null);
		
		pnl_vett.put("pnl_destpag",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_destin",new MyPanel(pnl_vett.get("pnl_destpag"),null,"Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"),1,15,"Dalla destinazione",null,null));
		btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("varind");
		// The multi-select destination list starts with varind_type = -1 as its filter.
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn,gl,lp,"varind","destin_1_lis");
		txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"),10,"W010",null));
		btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"),0,0,null,null,"Lista",10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"),1,15,"Alla destinazione",null,null));
		btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"),10,"W010",null));
		btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"),0,0,null,null,"Lista",10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context,txt_vett.get("destin_1_iniz"),txt_vett.get("destin_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_docpag",new MyPanel(pnl_vett.get("pnl_destpag"),null,"Documento di pagamento"));
		pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"),1,18,"Tipo pagamento",Integer.valueOf(2),null));
		// Filled by the constructor through GlobsMag.setComboTabdoc and read by check_block_pag.
		cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"),30,null));
		pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"),1,18,"Dal codice",null,null));
		txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"),10,"W010",null));
		btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"),0,0,null,null,"Lista",10));
		lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"),1,18,"Al codice",null,null));
		txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"),10,"W010",null));
		btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"),0,0,null,null,"Lista",10));
		lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"),1,30,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_vettori",new MyPanel(pnl_vett.get("filtriagg"),null,null));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_vettore_1",new MyPanel(pnl_vett.get("pnl_vettori"),null,"Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"),1,15,"Dal vettore",null,null));
		btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"),14,14,"listmulti.png",null,"Selezione multipla",0));
		// Carrier lists use the general-database connection.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN,gl,null,"tabvett","vettore_1_lis");
		txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"),10,"W010",null));
		btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"),1,15,"Al vettore",null,null));
		btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"),14,14,"clean.png",null,"Pulisci i filtri impostati",0));
		txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"),10,"W010",null));
		btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context,txt_vett.get("vettore_1_iniz"),txt_vett.get("vettore_1_fine"),null,null,null,null);

		pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
		btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
		txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"),10,"W010",null));
		btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"),0,0,null,null,"Lista",10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"),1,30,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
		btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"),10,"W010",null));
		btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"),0,0,null,null,"Lista",10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"),1,30,"",null,Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context,txt_vett.get("vettore_2_iniz"),txt_vett.get("vettore_2_fine"),null,null,null,null);

		pnl_vett.put("pnl_listino", new MyPanel(pnl_vett.get("filtriagg"),null,"Imposta i prezzi unitari da listino"));
		pnl_vett.get("pnl_listino").setLayout(new BoxLayout(pnl_vett.get("pnl_listino"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("codlis", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codlis", new MyLabel(pnl_vett.get("codlis"), 1, 18, "Codice listino", null, null));
		txt_vett.put("codlis", new MyTextField(pnl_vett.get("codlis"), 10, "W010", null));
		btn_vett.put("codlis", new MyButton(pnl_vett.get("codlis"), 0, 0, null, null, "Lista", 10));
		lbl_codlis_des = new MyLabel(pnl_vett.get("codlis"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("solozeroprez", new MyPanel(pnl_vett.get("pnl_listino"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		// When ticked, the price list applies only to lines without a gross price.
		chk_vett.put("solozeroprez", new MyCheckBox(pnl_vett.get("solozeroprez"), 1, 0, "Imposta solo per gli articoli senza prezzo", false));
		
		
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null); // Contenitore dei paneli di lavoro
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2,null,"Selezione documenti (Doppio click per aprire un documento)"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);

		// All documents are selected by default, so the table starts disabled.
		chk_vett.put("alldocs", new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",true));
		
		MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,2,2),null);
		btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx,1,15,"sync.png","Aggiorna","Aggiorna gli elementi della lista.",0));
		btn_vett.get("table_aggiorna").setFocusable(false);
		
		// The six data columns match the list query's columns, with the subject name from the
		// clifor join.
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_docorig";
		lp_table.LARGCOLS = new Integer[]{ 90,90,90,90,300,100 };
		lp_table.NAME_COLS = new String[]{"Codice","Data","Numero","Alfa","Soggetto","Totale"};
		lp_table.DATA_COLS = new String[]{"tesdoc_code","tesdoc_date","tesdoc_num","tesdoc_group","clifor_ragsoc","tesdoc_impdoc"};

		table = new MyTableInput(gl, gc, lp_table);
		// The model installs itself and the column model on the table.
		table_model = new MyTableModel(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Multiple ranges can be selected when all documents is unticked.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(1000, 300));

		pnl_vett.get("docoriglista").add(panel_scroll_table);
		
		MyPanel panel_infolista = new MyPanel(pnl_vett.get("docoriglista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
		lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records: ",null,null);
		
	}

	@Override
	public void finalize() {
		// Closing is refused while the exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		// The window is closed either as a dialog or as a tab of the main program.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		// The main connection is released; the fields are nulled afterwards.
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}

	/**
	 * Toolbar listener: opens the lookup program for the focused field,
	 * selects the print layout, launches document generation or hands
	 * the other buttons to the toolbar.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) { 
			// The external-program button opens the maintenance program for the focused field.
			// Subject fields open the customer or supplier program according to TESDOC_TYPE, and
			// no program for other types.
			if (ae.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codedocdest")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("codedocorig")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numdocdest")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("codregivadocdest")) {
					MyClassLoader.execPrg(context,"ges3200","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numivadocdest")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numdocoriginiz")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("numdocorigfine")) {
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("cliforiniz")) {
					if (TESDOC_TYPE == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);									
					} else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);									
					}
				} else if (getCompFocus() == txt_vett.get("cliforfine")) {
					if (TESDOC_TYPE == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);									
					} else if (TESDOC_TYPE == Clifor.TYPE_FOR) {
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);									
					}
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context,"ges2410","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context,"ges2450","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context,"ges3500","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context,"ges0100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context,"ges3100","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context,"ges3300","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context,"ges2550","",Gest_Lancio.VISMODE_DLG);									
				} else if (getCompFocus() == txt_vett.get("codlis")) {
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);									
				}
				// Focus goes back to the field after the program opens.
				getCompFocus().requestFocusInWindow();
			} else if (ae.getSource() == baseform.getToolBar().btntb_layout) {
				// A layout can be chosen only when the target rule lists some.
				if (gestmag == null || gestmag.pardoc == null || gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
					Globs.mexbox(context,"Attenzione","Non sono presenti layout di stampa nei parametri del documento!",JOptionPane.WARNING_MESSAGE);				
					return;
				}
				MyHashMap valoresel = Popup_Coordilist.showDialog(conn,gl,gestmag.pardoc.getString("pardoc_coordilist"));
				if (valoresel == null || valoresel.size() == 0) {
					return;
				}
				baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
				baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
				baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
				baseform.getToolBar().lbltb_layout.setText("<html>"+baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc+"</html>");
				MyHashMap values = new MyHashMap();
				values.put("parapps_layout", baseform.getToolBar().coordi_code);
				// The choice is saved under gl.applic plus "-" plus the target code, and
				// setPardocObjects restores it next time.
				Parapps.setRecord(context, gl.applic + "-"  + txt_vett.get("codedocdest").getText(),values);
			} else if (ae.getSource() == btntbpers_gendoc) {
				gendoc();
			} else {
				// Any other toolbar button is handled by the toolbar's standard actions.
				baseform.getToolBar().esegui(mag0190.this,conn,(JButton) ae.getSource(),progname);
			}
		}
	}

	class MyFocusListener implements FocusListener {
		/**
		 * On leaving the target date, numbers and dependent dates are refreshed; every focus loss
		 * then runs settaText for that field.
		 */
		public void focusLost(FocusEvent event) {
			MyTextField comp = null;

			if ( event.getSource() instanceof MyTextField ) {
				comp = (MyTextField)event.getSource();

				if (comp == txt_vett.get("dtdocdest")) {
					// Nothing is recalculated if the date did not change.
					if (!save_dtdocdest.equalsIgnoreCase((txt_vett.get("dtdocdest").getDateDB()))) {
						save_dtdocdest = (txt_vett.get("dtdocdest").getDateDB());
						aggiorna_numprot();
						String datecur = null;

						datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("dtdocdest").getDateDB());
						// Registration, competence, payment-start and IVA dates all follow the new
						// target date, overwriting any typed values.
						txt_vett.get("dtregdocdest").setMyText(datecur);
						txt_vett.get("dtcompetenza").setMyText(datecur);
						txt_vett.get("dtdecpag").setMyText(datecur);
						txt_vett.get("dtregivadocdest").setMyText(datecur);

						// With deferred liquidation the IVA date is then moved forward as in
						// aggiorna_numprot.
						if (datecur!=null && gestcon!=null && gestcon.tabregiva != null && gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
							// aggiungo mese o trimestre alla data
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

					}
				}
			}
			settaText(event.getComponent());
		}

		public void focusGained(FocusEvent event) {
		}
	}
    
    
    // *********************************************************************************************************************
    // *********************************************************************************************************************
    // ************************************ CLASSE TABLE INTERNA ***********************************************************
    class MyTableModel extends AbstractTableModel {
        
        private static final long serialVersionUID = 1L;
        /**
         * Table this model feeds; its list parameters define the columns.
         */
        private MyTableInput TABLE = null;
        /**
         * Loaded rows, up to 500; gendoc reads them by the table's selected indexes.
         */
        public ArrayList<MyHashMap> VETT = null;
        /**
         * Newest documents first in the list, unlike the ascending order used for generation.
         */
        public String ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC"; 
        
        public MyTableModel(MyTableInput table) {
            VETT = new ArrayList<MyHashMap>();
            TABLE = table;
            if (TABLE != null) {
                TABLE.setModel(this);
            }
            table_model_col = new MyTableInputColumns();
            TABLE.setColumnModel(table_model_col);
            TABLE.createDefaultColumnsFromModel();
        }
        /**
         * Always resizes and rebuilds WHERE; reloads when forced or when WHERE differs from the
         * last load, then selects every row.
         */
        public void init(boolean force_refresh) {
            sizeColumns();
            setta_filtri(null);
            if (force_refresh) {
                addRows();
                setAllDocs(true);
            } else {
                if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
                    OLD_WHERE = WHERE;
                    addRows();
                    setAllDocs(true);
                }
            }
        }
        /**
         * Widths come from LARGCOLS by model position, so the array needs one entry per column.
         */
        public void sizeColumns() {
            int x = 0;
            for (x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);                
            }
        }
        public int getColumnCount() {
            return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
        }
        public int getRowCount() {
            return (VETT == null) ? 0 : VETT.size();
        }
        /**
         * Translates a data column name to its position in the view.
         */
        public Integer getColIndexView(String columnName) {
            int columnIndex = -1;
            columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName).intValue()), true);
            return columnIndex;
        }
        /**
         * Returns -1 when the name is not among the data columns.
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
            if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) {
                return "";
            } 
            return TABLE.lp.DATA_COLS[columnIndex];
        }
        /**
         * The type comes from the first row's value; an empty list or null value gives Object.
         */
        public Class getColumnClass(int columnIndex) {
            if (VETT == null) {
                return Object.class;
            } else {
                if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                    if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
                        return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                    } else {
                        return Object.class;
                    }
                } else { 
                    return Object.class;
                }
            }
        }
        public String getColumnName(int columnIndex) {
            return TABLE.lp.NAME_COLS[columnIndex];
        }
        /**
         * Invalid row or column indexes are ignored.
         */
        public void setSelectedCell(int row,int col,boolean focustable) {
            if (row < 0 || row >= TABLE.getRowCount()) {
                return;
            }
            if (col < 0 || col >= TABLE.getColumnCount()) {
                return;
            }
            if (focustable) {
                TABLE.requestFocusInWindow();
            }
            TABLE.setRowSelectionInterval(row,row);
            TABLE.setColumnSelectionInterval(col,col);
            TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
        }
        /**
         * Finds the next cell containing the text, ignoring case and reading the text literally.
         * The search starts on the row after the selection and wraps to row 0. Example: with five
         * rows and row 4 selected it starts at row 0, and it stops after one full cycle without a
         * match.
         */
        public void searchText(String text) {
            if (TABLE.getRowCount() == 0) {
                return;
            }
            boolean trovato = false;
            int rowIndex = TABLE.getSelectedRow();
            if (rowIndex == -1) {
                rowIndex = 0;
            }
            if (rowIndex + 1 < TABLE.getRowCount()) {
                rowIndex++;
            } else {
                rowIndex = 0;
            }
            int findrow = rowIndex;
            int findcol = 0;
            String strtable = "";
            while (!trovato) {
                for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
                    strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable != null) {
                        if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                            trovato = true;
                            break;
                        }
                    }
                }
                if (trovato) {
                    setSelectedCell(findrow,findcol,false);
                    break;
                }
                findrow++;
                if (findrow == TABLE.getRowCount()) {
                    findrow = 0;
                }
                if (findrow == rowIndex) {
                    break;
                }
            }
        }        
        /**
         * Returns null for indexes outside the loaded rows.
         */
        public MyHashMap getRowAt(int rowIndex) {
            if (VETT != null && rowIndex >= 0 && rowIndex < VETT.size()) {
                return VETT.get(rowIndex);
            } else {
                return null;
            }
        }
        /**
         * An empty list returns null for every cell.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            if (VETT == null || VETT.size() == 0) {
                return ret;
            }
            ret = VETT.get(rowIndex).get(getColName(columnIndex));
            return ret;
        }
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (rowIndex < VETT.size()) {
                VETT.get(rowIndex).put(getColName(columnIndex),aValue);
            }
            super.fireTableRowsUpdated(rowIndex,rowIndex);
        }
        /**
         * The list is read-only.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        /**
         * Clears the rows, then loads them on a worker with a cancellable query.
         */
        public void addRows() {
            // inserisce dati nella lista con thread secondario
            this.delAllRow();
            baseform.progress.init(0,100,0,true);
            class MyTask extends SwingWorker<Object, Object> {
                
                private String query = "";
                private String ret = Globs.RET_OK;
                private DatabaseActions tab = null;
                private ResultSet rs = null;
                
                @Override
                protected String doInBackground() {
                    String join_agg = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code";
                    // The count covers every matching header, while the list below is capped at
                    // 500 rows.
                    Integer count_records = Globs.DB.countTab(conn,"tesdoc",join_agg + " " + WHERE);
                    lbl_countlista.setText("Totale records: " + count_records);
                    query = "SELECT * FROM tesdoc" + 
                            " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype" +
                            " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
                            WHERE + ORDERBY + " LIMIT 500";
                    setMessage(1,"Esecuzione Query...");
                    tab = new DatabaseActions(context,conn,"tesdoc",gl.applic,true,false,false);
                    for (final ActionListener act: baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    // Cancel confirms, marks the progress bar and cancels the running statement.
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (baseform.progress.isCancel()) {
                                return;
                            }
                            Object[] opt = {"    Si    ","    No    "};
                            int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
                            if (retmsg != JOptionPane.YES_OPTION) {
                                return;
                            }
                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            try {
                                tab.ps_query.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {
                                Globs.gest_errore(null,e1,true,false);
                            }
                        }
                    });
                    Thread t = new Thread(new Runnable() {
                        @Override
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
                    // A cancelled load keeps the table empty.
                    if (baseform.progress.isCancel()) {
                        return Globs.RET_CANCEL;
                    }
                    if (rs == null) {
                        return Globs.RET_NODATA;
                    }
                    try {
                        if (!rs.first()) {
                            return Globs.RET_NODATA;
                        }
                        MyHashMap row = null;
                        while(!rs.isAfterLast()) {
                            // Unauthorised documents and those excluded by the payment filter are
                            // left out, as the generation loop also skips them.
                            if (gestmag.abildocs_doc != null) {
                                if (!Abildocs.checkDocAut(context,rs.getString("tesdoc_code"),gestmag.abildocs_doc,null,false)) {
                                    rs.next();
                                    continue;
                                }
                            }
                            if (GlobsMag.check_block_pag(conn,rs.getString("tesdoc_codpag"),cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"))) {
                                rs.next();
                                continue;
                            }
                            row = new MyHashMap();
                            row.putRowRS(rs,false);
                            VETT.add(row);
                            rs.next();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    return ret;
                }
                /**
                 * The table is told its data changed, and the label then shows the rows actually
                 * kept.
                 */
                @Override
                protected void done() {
                    setMessage(3,null);
                    try {
                        final String ret = (String)get();
                        if (VETT == null) {
                            VETT = new ArrayList<MyHashMap>();
                        }
                        fireTableDataChanged();
                        lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
                    } catch (InterruptedException e) {
                        Globs.gest_errore(null,e,true,false);
                    } catch (ExecutionException e) {
                        Globs.gest_errore(null,e,true,false);
                    } catch (IllegalArgumentException e) {
                        Globs.gest_errore(null,e,true,false);
                    }
                }

                public void setMessage(int mode,String str) {
                    switch(mode) {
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
            final MyTask task = new MyTask();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    task.execute(); 
                }
            });            
        }
        public void addRow(Integer numrow) {
            if (numrow == null) {
                super.fireTableRowsInserted(0,VETT.size());
            } else {
                super.fireTableRowsUpdated(numrow,numrow);                
            }
        }
        public void dupRow() {
        }
        public void delRow(int rowIndex) {
        }
        /**
         * Replaces the row list and tells the table its rows were removed.
         */
        public void delAllRow() {
            VETT = new ArrayList<MyHashMap>();
            super.fireTableRowsDeleted(0,TABLE.getRowCount());
        }
    }
}
