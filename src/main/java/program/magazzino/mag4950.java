/*
 * Generates warehouse documents from lot stock rows and prints them, as a Swing form built on
 * Application. The user picks a destination document code, its date and number, an optional
 * subject, depot/product/category/lot filters and a price priority list; settaText and
 * setGestClass reload the document managers (Gest_Mag, Gest_Cont, Gest_Eff, Gest_Provv) whenever
 * the code changes. gendoc validates through checkDati, builds the shared WHERE with setta_filtri,
 * streams the matching gialot rows in a SwingWorker and turns each row into a movmag line. A new
 * tesdoc is written every sepdocrows lines, either into session temporary tables (stampaprouff
 * index 0) or into the real tables (index 1). The keys of the written headers collect in
 * vett_tesdoc_print and the numbers and layouts in numdocs; stampa later reads both and reuses the
 * statement st on temp_conn, so printing depends on a preceding generation run.
 */
package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import java.util.Calendar;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdepos;
import program.globs.Popup_Filter;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Gialot;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.globs.Popup_Password;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Effett;
import program.db.aziendali.Varind;
import program.globs.ConvColumn;
import program.globs.Popup_Export;
import program.vari.Main;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyPanel;

/**
 * Holds the form state shared by the event handlers, the generation task and the print task; most
 * fields are read and rewritten by more than one of them, so the order in which gendoc, its done
 * step and stampa run matters.
 */
public class mag4950 extends Application {

	private static final long	serialVersionUID		= 1L;

	/**
	 * Program name passed to Lis_Form, to the protocol lookups in Tabprot.getLastCurrProt, to the
	 * list popups and to the toolbar's esegui, so all those calls resolve against this screen's
	 * entry.
	 */
	private String				progname				= "mag4950";

	// *** DICHIARAZIONE DELLE VARIABILI ***
	public Connection			conn					= null;

	/**
	 * Connection that generated documents are written to. In print-only mode (stampaprouff index
	 * 0) it is a separate root connection holding temporary tesdoc and movmag tables; otherwise it
	 * is the same object as conn. annulla_documenti closes it only in the first case, because in
	 * the second case closing it would close conn itself.
	 */
	private Connection			temp_conn				= null;

	/**
	 * Scrollable read-only statement on temp_conn, created by the generation task. stampa runs its
	 * print queries through it and its Annulla handler cancels it, so stampa needs a generation
	 * run first.
	 */
	private Statement			st						= null;

	/**
	 * Attached to the data fields by settaeventi through baseform.setDatiFocus; on focus loss it
	 * refreshes dependent fields and descriptions.
	 */
	private MyFocusListener		focusListener			= new MyFocusListener();

	/**
	 * Allowed subject types and document types, read from gl.confapp in the constructor. Null or
	 * empty means no restriction. When set, setGestClass rejects a document whose causmag_typesogg
	 * or tabdoc_typedoc falls outside them, and the document lookup button narrows its list with
	 * them.
	 */
	private ArrayList<Integer>	vett_docgen_typesogg	= null;
	private ArrayList<Integer>	vett_docgen_typedoc		= null;

	/**
	 * Filter clause rebuilt by setta_filtri with a leading WHERE, or empty when no filter applies.
	 * gendoc appends it to the gialot query, the lot list button compares it with WHERE_OLD, and
	 * stampa overwrites it with the key of each document it prints.
	 */
	private String				WHERE					= Globs.DEF_STRING;
	private String WHERE_OLD = Globs.DEF_STRING; // Usato dal pulsante della lista per la selezione del lotto

	/**
	 * Caption of the subject field, set by setGestClass from TESDOC_TYPE: Fornitore for 1, Cliente
	 * for 0, Soggetto otherwise.
	 */
	private String				DESC_CLIFOR				= "Soggetto";
	/**
	 * Code of the document currently loaded into the managers; empty until one is chosen.
	 * settaText compares it case-insensitively with the typed code to decide whether setGestClass
	 * must run again.
	 */
	private String				TESDOC_CODE				= Globs.DEF_STRING;
	/**
	 * Subject type taken from causmag_typesogg of the loaded document. The initial value 2, or
	 * null, disables the subject field and makes generation use a placeholder subject map.
	 */
	private Integer				TESDOC_TYPE				= 2;

  // Ultima data documento elaborata
  private String				save_dtdocdest			= Globs.DEF_STRING;

	/**
	 * Keys of every header written by scrivi_documento in the last generation run, in write order.
	 * stampa prints one document per entry and returns RET_NODATA when the list is null or empty.
	 */
	private ArrayList<MyHashMap>	vett_tesdoc_print	= null;

	// *** VARIABILI PER LA GENERAZIONE DOCUMENTI ***
	private MyHashMap				numdocs				= null;

	/**
	 * Genera button added to the toolbar in initialize; TBListener routes its clicks to gendoc.
	 */
	private MyButton			btntbpers_gendoc	= null;

	/**
	 * Description labels shown beside the lookup fields. settaText and the lookup helpers fill
	 * them, and an empty document code clears the document label.
	 */
	private MyLabel				lbl_codedocdest_des	= null;
	private MyLabel				lbl_cliforiniz_des	= null;
	private MyLabel				lbl_codedep_iniz_des	= null;
	private MyLabel				lbl_codedep_fine_des	= null;
	private MyLabel				lbl_codepro_iniz_des	= null;
	private MyLabel				lbl_codepro_fine_des	= null;
	private MyLabel				lbl_catpro_1_iniz_des	= null;
	private MyLabel				lbl_catpro_1_fine_des	= null;

	// *** VARIABILI GUI ***
	private MyTableInput		tablerifprez		= null;
	/**
	 * Move the selected price priority row up or down. Order matters because getValUnit returns
	 * the price of the first selected row that yields one.
	 */
	private MyButton			btn_rifprez_up		= null;
	private MyButton			btn_rifprez_dw		= null;

	/**
	 * Items of the typecol combo. The index (0 both, 1 quantity only, 2 pieces only) drives both
	 * the stock filter in setta_filtri and which stock columns gendoc copies into each line.
	 */
	private String[] TYPECOL_ITEMS		= new String[] { "Quantit\u00e0 e Pezzi", "Solo Quantit\u00e0", "Solo Pezzi" };
	/**
	 * Items of the printorder combo, mapped to columns by getOrderByCol; its panel is hidden in
	 * initialize.
	 */
	private String[] ORDERBY_ITEMS		= new String[] { "Nessun Ordinamento", "Codice soggetto", "Ragione sociale" };

	/**
	 * Form shell built in initialize; it holds the toolbar, the tabs, the progress bar and the
	 * stato_dati flag that settaStato and setPardocAbil read.
	 */
	public Lis_Form				baseform			= null;

	/**
	 * Print/export helper created anew by each stampa call and used by that call's task.
	 */
	private Print_Export		export				= null;


	/**
	 * Document manager rebuilt by setGestClass and by both tasks for each document code.
	 * setGestClass sets all four managers to null when the code is missing or not allowed, so
	 * callers check gestmag for null.
	 */
	public Gest_Mag				gestmag				= null;

	// *** VARIABILI PER I GESTORI ***
	public Gest_Cont			gestcon				= null;
	public Gest_Eff				gesteff				= null;
	public Gest_Provv			gestprovv			= null;

	/**
	 * Rebuilds the four managers for TESDOC_CODE, checks the document, then derives the subject
	 * type, the caption and the print layout, and applies the parameter-driven field visibility.
	 * When the code is set but unknown, or its type falls outside vett_docgen_typedoc /
	 * vett_docgen_typesogg, it warns, focuses the code field, nulls the managers and returns
	 * before touching TESDOC_TYPE or the layout. An empty code skips the existence check.
	 */
	private void setGestClass() {
		gesteff = new Gest_Eff(conn, context, gl.applic);
		gestprovv = new Gest_Provv(conn, context, gl.applic);
		gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);

		// Clears the layout chosen for a previous document, so a stale layout is not kept when the
		// new document defines none.
		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";

			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}

		// The existence check applies only to a non-empty code; a missing tabdoc means the code
		// matched no document.
		if (TESDOC_CODE != null && !TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
			if (txt_vett.get("codedocdest") != null) {
				txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			gesteff = null;
			gestprovv = null;
			gestcon = null;
			gestmag = null;
			return;
		} else if ((vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc"))) ||
		           (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg")))) {
			if (txt_vett.get("codedocdest") != null) {
				txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			gesteff = null;
			gestprovv = null;
			gestcon = null;
			gestmag = null;
			return;
		}

		// When causmag is missing, TESDOC_TYPE keeps its earlier value, so the caption and the
		// subject checks follow the last document that had one.
		if (gestmag.causmag != null) {
			TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
		}
		if (TESDOC_TYPE == 1) {
			DESC_CLIFOR = "Fornitore";
		} else if (TESDOC_TYPE == 0) {
			DESC_CLIFOR = "Cliente";
		} else {
			DESC_CLIFOR = "Soggetto";
		}
		if (lbl_vett.get("cliforiniz") != null) {
			lbl_vett.get("cliforiniz").setText(DESC_CLIFOR);
		}

		// cerco il layout da usare tra quelli del documento, preferendo quello salvato in parapps
		if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
			String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length > 0) {
				boolean exist_parapps = false;
				// The parapps key is the application name, a dash and the typed document code;
				// TBListener writes the same key when the user picks a layout.
				MyHashMap parapps = Parapps.findrecord(new StringBuilder(String.valueOf(gl.applic)).append("-").append(txt_vett.get("codedocdest").getText()).toString());
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
					for (int x = 0; x < vett_layouts.length; x++) {
						String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
						if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
							exist_parapps = true;
							break;
						}
					}
					// Set even when the saved code is not in the list; the !exist_parapps branch
					// below then replaces it with the first entry.
					baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}

				if (!exist_parapps) {
					String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
					baseform.getToolBar().coordi_code = tmp_layouts_key[0];
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					if (tmp_layouts_key.length > 1) {
						if (tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
							baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
						}
					}
				}

				// Looks up the layout header with its progr first and, failing that, without
				// progr. The description stays Globs.STR_NODATA when neither lookup finds a
				// header.
				ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
				if (coordi == null) {
					coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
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
				baseform.getToolBar().lbltb_layout.setText(new StringBuilder("<html>").append(baseform.getToolBar().coordi_code).append(" - ").append(baseform.getToolBar().coordi_desc).append("</html>").toString());
			}
		}

		// Reached only after successful validation, because setPardocAbil dereferences gestmag.
		setPardocAbil();
	}

	/**
	 * Shows, hides or locks the registration date, competence date and VAT protocol panels
	 * according to the document parameters. 0 means visible and editable when baseform.stato_dati
	 * is set, 1 visible and read-only, 2 hidden. visible and enabled carry over from one block to
	 * the next, so a value outside 0-2 reuses the previous block's outcome. Does nothing unless
	 * tabdoc, pardoc and causmag are all loaded.
	 */
	private void setPardocAbil() {
		if (gestmag.tabdoc != null && gestmag.pardoc != null && gestmag.causmag != null) {
			boolean visible = true;
			boolean enabled = true;
			// data reg. tipo doc.
			if (gestmag.pardoc.getInt("pardoc_abilregcon") == 0) {// normale
				visible = true;
				enabled = baseform.stato_dati;
			} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 1) {// visibile + readonly
				visible = true;
				enabled = false;
			} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 2) {// invisibile
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtregdocdest").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtregdocdest"), enabled);
			// Data competenza
			if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 0) {// normale
				visible = true;
				enabled = baseform.stato_dati;
			} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 1) {// visibile + readonly
				visible = true;
				enabled = false;
			} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 2) {// invisibile
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtcompetenza").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
			// Protocollo Iva
			if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 0) {// normale
				visible = true;
				enabled = baseform.stato_dati;
			} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 1) {// visibile + readonly
				visible = true;
				enabled = false;
			} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 2) {// invisibile
				visible = false;
				enabled = true;
			}
			pnl_vett.get("numivadocdest").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("numivadocdest"), enabled);

			// When the selected tab is disabled, moves the selection to the first enabled tab;
			// with no tab enabled the selection stays as it is.
			if (baseform.tabbedpane != null && !baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
				for (int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++) {
					if (baseform.tabbedpane.isEnabledAt(count_tabs)) {
						baseform.tabbedpane.setSelectedIndex(count_tabs);
						break;
					}
				}
			}
		}
	}


	/**
	 * Refreshes the number fields from the protocols. The document number comes from the document
	 * protocol for the getCampoData(1) value of the document date, and is written only when the
	 * numbering type is not 2 and the field is visible. The VAT protocol starts at 1. For
	 * documents with pardoc_flagcontab it is taken from the register protocol of the linked
	 * causcon, and if Gest_Cont.getNumIvaLibero reports that number as taken, the last number in
	 * the VAT movements is used instead. A missing causcon, register or protocol only triggers a
	 * warning.
	 */
	private void aggiorna_numprot() {
		if (gestmag != null && gestmag.tabdoc != null) {
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2) && txt_vett.get("numdocdest").isVisible()) {
				txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
			}

			// Default written to numivadocdest when the document is not an accounting one or a
			// lookup fails, so the field is overwritten whenever gestmag has a tabdoc.
			Integer numregiva = 1;
			// solo per i documenti contabili, setto il numero di protocollo iva
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						// For tabdoc_typedoc 7 the register's tabregiva_protncred protocol
						// replaces tabregiva_protfatt.
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}
						if (protregiva != null && !protregiva.isEmpty()) {
							// The register protocol is looked up by the registration date field,
							// while the free-number check below is given the document date.
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot != null) {
								numregiva = tabprot.getInt("tabprot_currprotint");
							}

							// se il numero iva non è libero uso l'ultimo numero dei movimenti iva
							if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
								numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
							}
						} else {
							Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
						}
					} else {
						Globs.mexbox(context, "Attenzione", "Tabella registri iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					}
				} else {
					Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				}
			}
			txt_vett.get("numivadocdest").setText(numregiva.toString());
		}
	}

	/**
	 * Closes the temporary-table connection in print-only mode, which drops that session's
	 * temporary tesdoc and movmag tables. In write mode temp_conn is conn, so it is left open.
	 */
	public void annulla_documenti() {
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.DB.disconnetti(temp_conn, false);
		}
	}

	/**
	 * Connects to the company database; on failure it only shows an error and leaves the form
	 * unbuilt. Otherwise the order is fixed: gl must be set before setGestClass, initialize builds
	 * the component maps that settaeventi and settaPredef use, and the confapp restrictions are
	 * read last, so they apply to document codes chosen after construction.
	 */
	public mag4950(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		} else {
			this.gl = gl;
			this.setGestClass();

			// Colour manager created before initialize and applied to the built components
			// afterwards with setComponents.
			gc = new Gest_Color(gl.applic);

			initialize();

			gc.setComponents(this);
			settaeventi();
			settaPredef();
			
			if (gl.confapp != null) {
				for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
					if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
						vett_docgen_typedoc = new ArrayList<Integer>();
						// Each confapp value is a list of String arrays whose first element is a
						// numeric type. A non-numeric value makes Integer.valueOf throw
						// NumberFormatException, which aborts the constructor.
						ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
						for (int x = 0; x < tmp_vett.size(); x++) {
							vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
						}
					} else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
						vett_docgen_typesogg = new ArrayList<Integer>();
						ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
						for (int x = 0; x < tmp_vett.size(); x++) {
							vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
						}
					}
				}
			}
		}
	}

	// setta predefiniti
	@Override
	public void settaPredef() {
		// Fills in the defaults: today's date in the date fields, the next document number, write
		// mode in stampaprouff, Gest_Mag.MAX_MOVMAG_ROWS as split size, a fresh price priority
		// table and the user's default document. The number starts at 1; with numbering type 2 it
		// becomes Globs.DEF_INT and the number field is not written.
		Integer numdocdest = 1;
		MyHashMap tabprot = null;
		if (gestmag != null && gestmag.tabdoc != null) {
			// The date field is read here before it is set to today below, so the aggiorna_numprot
			// call at the end repeats the protocol lookup with the final date.
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			if (tabprot != null) {
				if (!tabprot.getInt("tabprot_typenum").equals(2)) {
					numdocdest = tabprot.getInt("tabprot_currprotint");
				} else {
					numdocdest = Globs.DEF_INT;
				}
			}
		}

		@SuppressWarnings("unused")
		String dataini = new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-01-01").toString();
		String datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		if (txt_vett.get("dtdocdest").isVisible()) {
			txt_vett.get("dtdocdest").setMyText(datecur);
		}
		if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)) {
			txt_vett.get("numdocdest").setMyText(numdocdest.toString());
		}
		if (txt_vett.get("dtregdocdest").isVisible()) {
			txt_vett.get("dtregdocdest").setMyText(datecur); // data registrazione
		}
		if (txt_vett.get("dtcompetenza").isVisible()) {
			txt_vett.get("dtcompetenza").setMyText(datecur); // data competenza
		}
		// Index 1 is write mode: documents go to the real tables, and the protocols are advanced
		// after a successful run.
		if (cmb_vett.get("stampaprouff").isVisible()) {
			cmb_vett.get("stampaprouff").setSelectedIndex(1);
		}
		if (txt_vett.get("sepdocrows").isVisible()) {
			txt_vett.get("sepdocrows").setText(String.valueOf(Gest_Mag.MAX_MOVMAG_ROWS)); // Maximum movmag rows
		}

		// values price columns
		tablerifprez.getStdModel().delAllRow();
		// One row per GlobsBase.VALPREZZO_ITEMS entry, unselected, with rifprez_idx set to its
		// position. getValUnit and the table's double-click handler branch on that index, which
		// stays with the row when the arrows reorder it.
		for (int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {
			MyHashMap row = new MyHashMap();
			row.put("rifprez_idx", x);
			row.put("rifprez_sel", false);
			row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
			row.put("rifprez_codlis", Globs.DEF_STRING);
			tablerifprez.getStdModel().addRow(null, row);
		}
		tablerifprez.getStdModel().init();

		// preset default doc
		if (gestmag != null && gestmag.abildocs_app != null) {
			// The default document is only written into the field; settacampi below loads it
			// through settaText(null) when setOpenMode succeeds.
			txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
		}

		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		aggiorna_numprot();
	}


	/**
	 * Maps the printorder index to an ORDER BY column: 0 none, 1 tesdoc_cliforcode, 2
	 * clifor_ragsoc. Any other index gives an empty string. stampa appends a non-empty result
	 * after movmag_riga.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "tesdoc_cliforcode";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = "clifor_ragsoc";
		}
		return col;
	}
	
	/**
	 * Enables every text field, button and combo according to baseform.stato_dati, then disables
	 * the subject field and its button when there is no subject type (null or 2).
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

		if (TESDOC_TYPE == null || TESDOC_TYPE == 2) {
			txt_vett.get("cliforiniz").setEnabled(false);
			btn_vett.get("cliforiniz").setEnabled(false);
		}

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * Presenta a video i dati relativi al testo contenuto nei campi
	 * passati al parametro. Quando il parametro viene passato a 'null'
	 * le informazioni vengono presentate in tutti i campi.
	 */
	public void settaText(Component comp) {

	  	// Because && binds tighter than ||, each block runs either for comp == null (refresh
	  	// everything) or when comp is that field and its text changed.
	  	if (comp == null || comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged()) {
	  		if (!txt_vett.get("codedocdest").getText().isEmpty()) {
	  			// Managers are reloaded only when the code actually differs, ignoring case;
	  			// retyping the same code keeps the loaded document.
	  			if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
	 	  			TESDOC_CODE = txt_vett.get("codedocdest").getText();
	 	  			setGestClass();
	 	  			settaStato();
 					aggiorna_numprot();
	 	  			// checkRequisitiDoc(true) must pass or the code, TESDOC_CODE and the label are
	 	  			// cleared. A null gestmag, meaning setGestClass rejected the code, takes the
	 	  			// same clearing path.
	 	  			if (gestmag != null && gestmag.checkRequisitiDoc(true)) {
	 	  				txt_vett.get("codedocdest").setText(TESDOC_CODE);
	 	  				lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
		  			}
		  			else {
		  				TESDOC_CODE = "";
		  				txt_vett.get("codedocdest").setText("");
		  				lbl_codedocdest_des.setText("");
		  			}
	 	  		}
	  		}
	  		else {
	  			lbl_codedocdest_des.setText("");
	  		}
	  	}
		
	  	// The subject lookup is scoped by TESDOC_TYPE, and it fills the description label.
	  	if (comp == null || comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged()) {
	 		Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, null);
	  	}
		
	  	// Range fields are tagged as the start or the end of their range with Globs.STR_CAMPOINIZ
	  	// or Globs.STR_CAMPOFINE.
	  	if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
	 		Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
	 		Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
	  	}
		        	        
	  	if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
	 		Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
	 		Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
	 		Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
	 		Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
	  	}
		
	}

	/**
	 * Switches the form to openmode through baseform.setOpenMode. When that reports false, only
	 * the enabled states are refreshed; otherwise all descriptions are reloaded with
	 * settaText(null), which may also reload the document. Does nothing before initialize has
	 * built baseform.
	 */
	public void settacampi(int openmode, boolean settaval) {      

		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);
		return;
		
	}

	/**
	 * No key check applies to this screen; any input is accepted.
	 */
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Controllo dei dati prima della generazione del documento
	 */
	public Boolean checkDati() {

		// The checks run in this order and stop at the first failure, focusing the offending
		// field: document code present and its requisites, date order, registration year, subject,
		// protocol numbers, and finally that the target document does not already exist. Only the
		// protocol mismatch can change data, by refreshing the number fields.
		if (txt_vett.get("codedocdest").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("codedocdest"));
 			return false;
		}
		if (!gestmag.checkRequisitiDoc(false)) {
			baseform.setFocus(txt_vett.get("codedocdest"));
 			return false;
		}

		/*
 		 * Controllo validità della data documento da generare!
		 */
	  	Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
	   	Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
 		// The registration date may not come before the document date; equal dates pass. Example:
 		// a document on day 10 with registration on day 9 compares greater than 0 and is rejected.
 		if (dtdocdest.compareTo(dtregdocdest) > 0) {
 			Globs.mexbox(context, "Data di registrazione contabile", "Data di registrazione contabile non pu\u00f2 essere precedente a data documento da generare!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
 			return false;
		}
 		
 		/*
 		 * Controllo variabili di ambiente per consentire o no inserimenti in 
 		 * un anno contabile diverso da quello di gestione...
 		 */
		if (gestcon != null && gestcon.tabregiva != null) {
			// Applies only when the document has a VAT register. If the getCampoData(1) value of
			// the registration date differs from azienda_annogest, paramazi_blocannocont 1 asks
			// for confirmation (any answer but Si stops) and 2 refuses outright; any other value
			// lets it through.
			if (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
				if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
					Object[] opt={"    Si    ","    No    "};
		        	int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento \u00e8 diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		        	if (retmsg != 0) {
		        		baseform.setFocus(txt_vett.get("dtregdocdest"));
						return false;
		        	}
				}
				else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
					Globs.mexbox(context, "Attenzione", "Non \u00e8 consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;
				}
			}
		}

		/*
 		 * Controllo il soggetto...
		 */
		if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) && txt_vett.get("cliforiniz").getInt().equals(0)) {
	 		// A subject is required unless the type is null or 2; a code of 0 counts as missing.
	 		Globs.mexbox(context, "Attenzione", "Il codice " + DESC_CLIFOR + " non pu\u00f2 essere vuoto!", JOptionPane.WARNING_MESSAGE);
	 		baseform.setFocus(txt_vett.get("cliforiniz"));
	 		return false;
		}

		// The destination protocol must exist for the getCampoData(1) value of the document date;
		// without it the run cannot number its documents.
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), 
				Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));  
		if (tabprot == null) {
			Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		/*
		 * Il controllo dei numeri di protocollo non si applica ai tipi di numerazione 2 e 3.
		 */
		if (!tabprot.getInt("tabprot_typenum").equals(2) && !tabprot.getInt("tabprot_typenum").equals(3)) {
		
			/*
			 * Controllo che il num del protocollo attuale corrisponda a quello stampato nella maschera...gestito come 
			 * messaggio di avviso con scelta da parte dell'utente...
			 */
			Integer checknumiva = Globs.DEF_INT;
			// The expected next document number is the protocol's last number plus one; numbering
			// types 2 and 3 skip this whole comparison. Example: tabprot_lastprot 41 expects 42,
			// so a typed 40 brings up the dialog below.
			Integer checknumdoc = tabprot.getInt("tabprot_lastprot")+1;

			/*
			 * Controllo i protocolli di PARDOC... 
			 */
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}
						// Same VAT protocol derivation as in aggiorna_numprot, kept in
						// checknumiva. It stays Globs.DEF_INT for non-accounting documents and is
						// then left out of the comparison.
						if (protregiva != null && !protregiva.isEmpty()) {
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, 
									Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot != null) { 
								checknumiva = tabprot.getInt("tabprot_currprotint");
							}
							if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
								checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
							}
						}
					}
				}
			}
			
			/*
			 * Caso i protocolli attuali differiscono da quelli impostati
			 */
			if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()))) {
	 			// Lists the current and the typed numbers and offers three buttons: 0 refreshes
	 			// the fields from the protocols through aggiorna_numprot, 1 keeps the typed
	 			// numbers, 2 returns to editing.
	 			String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n" + 
						" Protocolli attuali: \n" + 
						"   Protocollo documento: " + checknumdoc + " - " + "Protocollo iva: " + checknumiva + "\n\n" +
						" Protocolli impostati: " + "\n" + 
						"   Protocollo documento: " + txt_vett.get("numdocdest").getInt() + " - " + "Protocollo iva: " + txt_vett.get("numivadocdest").getInt() + "\n\n" + 
						"Selezionare l'azione da eseguire:\n";
	 			Object[] opt={"   Continua con i protocolli attuali   ", "   Continua con i protocolli impostati   ", "   Modifica   "};
	 			int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
	 			if (retmsg == 2) {
	 				return false;
	 			}
	 			if (retmsg == 0) {
	 				aggiorna_numprot();
	 			}
			}
		}
		
		
		/*
		 * Controllo se il documento di destinazione esiste già...
		 */
		MyHashMap keys = new MyHashMap();
		// The new document's key uses the typed code, date and number with an empty group; a false
		// result from check_newdoc blocks generation and focuses the date.
		keys.put("tesdoc_code" , txt_vett.get("codedocdest").getText());
		keys.put("tesdoc_date" , txt_vett.get("dtdocdest").getDateDB());
		keys.put("tesdoc_num" , txt_vett.get("numdocdest").getInt());
		keys.put("tesdoc_group" , Globs.DEF_STRING);
		if (!gestmag.check_newdoc(keys)) {
	 		baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
				 
		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters, boolean filtrolotto) {

		String tmp_where = "";
		String ret_filters = "";
	   	String popfilter = null;
	   	
		WHERE = "";
		// Single quotes in typed values are doubled before going inside the SQL literal, so a code
		// such as O'K becomes 'O''K'. Range bounds are inclusive.
		if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_codedep >= '" + txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_codedep <= '" + txt_vett.get("codedep_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
	
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "gialot_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
		
		if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codepro_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codepro_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
	
		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "gialot_codepro", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}

		// Category bounds compare anapro_categ_1, which comes from the anapro table joined in the
		// generation query.
		if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}

		// Multi-selection filters from the list buttons arrive as ready SQL fragments and are
		// appended to WHERE only; the returned string never receives them.
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		if (txt_vett.get("numlotto_iniz").isVisible() && !txt_vett.get("numlotto_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_numlotto >= '" + txt_vett.get("numlotto_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("numlotto_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("numlotto_fine").isVisible() && !txt_vett.get("numlotto_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_numlotto <= '" + txt_vett.get("numlotto_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("numlotto_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		
		// Lot selections apply only when filtrolotto is true, and gendoc is the only caller that
		// passes true.
		if (filtrolotto) {
			ArrayList<MyHashMap> vett = btn_vett.get("numlotto_lis").getFilterVett(); 
			if (vett != null && vett.size() > 0) {
				String where_inc = Globs.DEF_STRING;
				String where_esc = Globs.DEF_STRING;
				for (int x = 0; x < vett.size(); x++) {	
					// Rows with flagincesc 0 are included lots, each matched on product, depot and
					// lot together.
					if (vett.get(x).getInt("flagincesc").equals(0)) {
						where_inc = where_inc.concat(" @AND (" 
								+ "gialot_codepro" + " = '" + quoteSqlValue(vett.get(x).getString("gialot_codepro")) + "'" 
								+ " AND " 
								+ "gialot_codedep" + " = '" + quoteSqlValue(vett.get(x).getString("gialot_codedep")) + "'" 
								+ " AND " 
								+ "gialot_numlotto" + " = '" + quoteSqlValue(vett.get(x).getString("gialot_numlotto")) + "')");
					}
				}
				// Turns the chained markers into one OR group. Example with lots a and b: ' @AND
				// (a) @AND (b)' gets ')' appended, every ' @AND ' becomes ' OR ' giving ' OR (a)
				// OR (b))', and the first ' OR ' becomes ' @AND (', giving ' @AND ((a) OR (b))'.
				if (!where_inc.isEmpty()) {
					where_inc = where_inc.concat(")");
					where_inc = where_inc.replaceAll(" @AND ", " OR ");
					where_inc = where_inc.replaceFirst(" OR ", " @AND (");
				}
				for (int x = 0; x < vett.size(); x++) {	
					// Rows with flagincesc 1 are excluded lots; a stock row passes an exclusion
					// when any of its three key columns differs.
					if (vett.get(x).getInt("flagincesc").equals(1)) {
						where_esc = where_esc.concat(" @AND (" 
								+ "gialot_codepro" + " <> '" + quoteSqlValue(vett.get(x).getString("gialot_codepro")) + "'" 
								+ " OR " 
								+ "gialot_codedep" + " <> '" + quoteSqlValue(vett.get(x).getString("gialot_codedep")) + "'" 
								+ " OR " 
								+ "gialot_numlotto" + " <> '" + quoteSqlValue(vett.get(x).getString("gialot_numlotto")) + "')");
					}
				}
				// Same rewrite with AND: ' @AND (x) @AND (y)' becomes ' @AND ((x) AND (y))', so a
				// row must differ from every excluded lot. The first ' AND ' is always a converted
				// marker, because the inner clauses use only OR.
				if (!where_esc.isEmpty()) {
					where_esc = where_esc.concat(")");
					where_esc = where_esc.replaceAll(" @AND ", " AND ");
					where_esc = where_esc.replaceFirst(" AND ", " @AND (");
				}
	
				// Included and excluded groups are appended together, so a lot must be in the
				// included set (when one exists) and outside every excluded one.
				tmp_where = where_inc + where_esc;
				WHERE = WHERE + tmp_where;
			}
		}
		
		// Keeps only lots with stock in the columns gendoc will move: index 0 keeps rows where
		// either quantity or pieces is non-zero, 1 quantity only, 2 pieces only. Negative stock
		// also passes.
		if (cmb_vett.get("typecol").isVisible()) {
			if (cmb_vett.get("typecol").getSelectedIndex() == 0) {
				tmp_where = " @AND (gialot_giacatt <> 0 OR gialot_giacpezatt <> 0)";
		    }
			else if (cmb_vett.get("typecol").getSelectedIndex() == 1) {
				tmp_where = " @AND gialot_giacatt <> 0";
		    }
			else if (cmb_vett.get("typecol").getSelectedIndex() == 2) {
				tmp_where = " @AND gialot_giacpezatt <> 0";
		    }
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("descpro_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}

		// Fixed keys from the launcher (gl.fixkeys) add one condition per entry, with the operator
		// and the value taken from each array at PAR_OPER and PAR_VALUE.
		if (gl.fixkeys != null) {
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + quoteSqlValue(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}
		

		// replaceFirst and replaceAll treat '@AND' as a regular expression, which here matches
		// literally. With no active filter WHERE stays empty and the query gets no WHERE clause.
		WHERE = WHERE.replaceFirst("@AND", "WHERE"); 
		WHERE = WHERE.replaceAll("@AND", "AND"); 
		return ret_filters;
	}

	/**
	 * Doubles single quotes for use inside a quoted SQL literal; null is returned unchanged.
	 */
	private static String quoteSqlValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}

  /**
   * Wires the listeners once, after initialize: focus tracking, the price table's double-click and
   * reorder buttons, the lookup buttons, the lot lists and the program-launch bindings. Every
   * handler reads the shared component maps, so this must run after initialize has filled them.
   */
  @Override
  public void settaeventi() {

    baseform.setDatiFocus(focusListener);

    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          int indx = baseform.tabbedpane.getSelectedIndex();
        }
      });
    }

    // Double-clicking a list-price row (rifprez_idx 5 and above) opens the price list popup.
    // Choosing a list selects the row and records the list code and a 'Listino code - description'
    // caption. Rows below index 5, and any click while the table is disabled, are ignored.
    tablerifprez.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = tablerifprez.getSelectedRow();
        tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());

        if (!tablerifprez.isEnabled()) {
          return;
        }
        MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
        if (rowsel.getInt("rifprez_idx").compareTo(Integer.valueOf(5)) < 0) {
          return;
        }

        if (e.getClickCount() == 2) {
          HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "",
              null);
          // An empty map means the popup was dismissed; a map with an empty listin_code is treated
          // the same way and leaves the row unchanged.
          if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
            // E' necessario farlo solo se c'è valoresel
            tablerifprez.getStdModel().setValueAt(Boolean.TRUE, row, "rifprez_sel");
            tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
            tablerifprez.getStdModel().setValueAt(
                "Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"),
                row, "rifprez_campo");
          }
        }
      }
    });

    // A pending checkbox edit is committed before the row moves, so the edited value stays with
    // the row it was typed into.
    btn_rifprez_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        // Row 0 cannot move up; moving row 3 up puts it at index 2 and keeps it selected.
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
        if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        // The last row cannot move down, and -1 (no selection) is ignored.
        if (selrow != -1 && selrow < (tablerifprez.getStdModel().getRowCount() - 1)) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
          tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
        }
        tablerifprez.requestFocusInWindow();

      }

    });

    // Opens the document list. Without restrictions it filters with GlobsBase.TABDOC_WHERE_DOCUM.
    // A typedoc restriction replaces that filter with an OR group, e.g. [1, 3] gives ' @AND
    // (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)', and a typesogg restriction adds a second group
    // on causmag_typesogg. After a choice the code is loaded through settaText under a wait
    // cursor, which the finally block resets in every case.
    btn_vett.get("codedocdest").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        txt_vett.get("codedocdest").requestFocusInWindow();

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

            if (x == (vett_docgen_typedoc.size() - 1)) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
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

            if (x == (vett_docgen_typesogg.size() - 1)) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }

        }

        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);

        if (valoresel.size() != 0) {
          txt_vett.get("codedocdest").setMyText(valoresel.get("tabdoc_code"));
          try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            settaText((Component) txt_vett.get("codedocdest"));
          } catch (Exception err) {
            // Errors while loading the chosen document are reported through gest_errore instead of
            // escaping the listener.
            Globs.gest_errore(context, err, false, false);
            return;
          } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
        }

      }

    });

    // Does nothing for subject type null or 2. The chosen code and name are written directly,
    // without settaText; MyFocusListener runs settaText when the field later loses focus.
    btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        txt_vett.get("cliforiniz").requestFocusInWindow();
        if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
          return;
        }

        ListParams lp = new ListParams("clifor");
        lp.LISTNAME = "cliforiniz";
        lp.ORDERBY = " ORDER BY clifor_code";

        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",
            TESDOC_TYPE, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
          lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
        }

      }

    });

    // Each range field gets its lookup button through the table class helper, which also receives
    // the partner field of the range, a 0 or 1 start/end flag and the description label to fill.
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
        txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"),
        txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
        txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
        txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"),
        txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
    Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"),
        txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);

    // Lot list for the start field, filtered by the depot and product ranges only; 'tipolotto' has
    // no branch in setta_filtri and adds nothing. filtrolotto is false, so the lot multi-selection
    // does not narrow this list. The call also rebuilds the shared WHERE.
    btn_vett.get("numlotto_iniz").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("codedep_iniz");
        sel_filters.add("codedep_fine");
        sel_filters.add("codepro_iniz");
        sel_filters.add("codepro_fine");
        sel_filters.add("tipolotto");
        ListParams lp = new ListParams("gialot");
        lp.LISTNAME = "numlotto_iniz";
        lp.TITOLO = "Lista Giacenze dei Lotti";
        lp.WHERE = setta_filtri(sel_filters, false);

        HashMap<String, String> valoresel = Gialot.lista(conn, gl.applic, null, null, null, null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("numlotto_iniz").setText(valoresel.get("gialot_numlotto"));
        }
      }
    });

    btn_vett.get("numlotto_fine").addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("codedep_iniz");
        sel_filters.add("codedep_fine");
        sel_filters.add("codepro_iniz");
        sel_filters.add("codepro_fine");
        // The end-lot list also starts from the chosen start lot, through the numlotto_iniz
        // clause.
        sel_filters.add("numlotto_iniz");
        sel_filters.add("tipolotto");
        ListParams lp = new ListParams("gialot");
        lp.LISTNAME = "numlotto_fine";
        lp.TITOLO = "Lista Giacenze dei Lotti";
        lp.WHERE = setta_filtri(sel_filters, false);

        HashMap<String, String> valoresel = Gialot.lista(conn, gl.applic, null, null, null, null, lp);
        if (valoresel.size() != 0) {
          txt_vett.get("numlotto_fine").setText(valoresel.get("gialot_numlotto"));
        }
      }
    });

    btn_vett.get("numlotto_lis").addActionListener(new ActionListener() {
      /**
       * Aggiorna la where del pulsante della lista dei lotti in base ai filtri presenti, solo se
       * cambiata rispetto all'ultima impostata
       */
      @Override
      public void actionPerformed(ActionEvent event) {
        // A null sel_filters only refreshes the shared WHERE; the lot multi-selection is left out,
        // so the lots chosen in this list do not limit the list itself.
        setta_filtri(null, false);

        if (!WHERE_OLD.equalsIgnoreCase(WHERE)) {
          WHERE_OLD = WHERE;
          btn_vett.get("numlotto_lis").setFilterWhere(WHERE);
        }
      }
    });

    // Each field is bound to its button and to the toolbar's btntb_progext; TBListener picks the
    // program to open from whichever of these fields has focus.
    Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numdocdest"), btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numivadocdest"), btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cliforiniz"), btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);

    Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);

  }
	
	
	
	/*
	 * Procedura Elabora
	 * ricevuto comando di avvio elaborazione
	 */
	@SuppressWarnings("unchecked")
	public boolean gendoc() {
		// Starts a generation run. setGestClass runs first so the managers and their row vectors
		// are fresh. The user then needs insert, modify and delete rights, checkDati must pass,
		// and the run must be confirmed. The work happens in MyTask; this method returns true as
		// soon as the task is scheduled or the user declines, and false only for missing rights or
		// failed checks.
		setGestClass();
		if(!(gl.inserimento && gl.modifica && gl.cancellazione)) {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if(!checkDati()) {
			return false;
		}
		Object[] opt = {"    Si    ","    No    "};
		int retmsg = Globs.optbox(context,"Attenzione","Confermi l'elaborazione con i dati selezionati?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
		
		if(retmsg == 0) {
			baseform.progress.init(0, 100, 0, true);			
			// Background job that reads the filtered lots, builds the lines and headers and writes
			// them; done() then advances or rolls back the protocols and releases the protocol
			// lock.
			class MyTask extends SwingWorker<Object, Object> {
				/**
				 * Separate connection for the streamed lot query, closed in done().
				 */
				private Connection conn_query = null;
				private Statement st_dati = null;
				private ResultSet rs_dati = null;
				private String query = "";
				/**
				 * Task outcome. The Annulla handler and the query thread also set it, and
				 * doInBackground returns it at the end.
				 */
				private String ret = Globs.RET_OK;
				/**
				 * Timestamp taken once, when the task is created, so every header of the run gets
				 * the same tesdoc_dtlastagg.
				 */
				private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
				@Override
				protected String doInBackground() {
					try {
						// User name recorded as tesdoc_utlastagg; with pardoc_password 2 it is
						// replaced by what is typed in the password dialog.
						String userpass = Globs.UTENTE.getString("utenti_name");
						// pardoc_password 1 asks for the current user's password unless that
						// password is empty; cancelling or a mismatch ends the task with
						// RET_CANCEL. 2 accepts any non-empty input. 0 asks for nothing.
						if(gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
							if(gestmag.pardoc.getInt("pardoc_password").equals(1)) {
								if(!Globs.UTENTE.getString("utenti_password").isEmpty()) {
									String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.",Popup_Password.OPT_PASSCHECK, null, null, false);
									if(password == null)
										return Globs.RET_CANCEL;
									if(!password.equals(Globs.UTENTE.getString("utenti_password"))) {
										Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
										return Globs.RET_CANCEL;
									}
								}
							} else if(gestmag.pardoc.getInt("pardoc_password").equals(2)) {
								userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.",Popup_Password.OPT_PASSUTRET, null, null, false);
								if(Globs.checkNullEmpty(userpass)) {
									Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
									return Globs.RET_CANCEL;
								}
							}
						}
						// Rebuilds WHERE including the lot multi-selection, which only this caller
						// enables.
						setta_filtri(null, true);
						setMessage(1,"Esecuzione Query...");
						// Rows come ordered by product, depot and lot, so the lines of each
						// generated document follow that order. The LEFT JOINs keep lots that have
						// no giacen or anapro row, with nulls in those columns.
						query = "SELECT * FROM gialot LEFT JOIN giacen ON gialot_codepro = giacen_codepro AND gialot_codedep = giacen_codedep LEFT JOIN anapro ON gialot_codepro = anapro_code"
							  + WHERE
							  + " ORDER BY " + "gialot_codepro" + ","+"gialot_codedep" + ","+"gialot_numlotto";
						System.out.println(query);
						//AVVIO IL THREAD PER L'ESECUZIONE DELLA QUERY
						conn_query = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
						st_dati = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
						//LETTURA DEI DATI IN STREAMING
						st_dati.setFetchSize(Integer.MIN_VALUE);
						// Drops handlers left on the shared Annulla button by earlier runs, so
						// only this task's handler reacts.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							baseform.progress.btn_annulla.removeActionListener(act);
						}
						// Cancel handler: ignores clicks once the run is cancelled, asks for
						// confirmation, then removes itself, flags the progress as cancelled and
						// cancels the running statement, so both the query thread and the row loop
						// stop at their next check.
						baseform.progress.btn_annulla.addActionListener
				        (
				            (new ActionListener(){
				                @Override
				                public void actionPerformed(ActionEvent e)
				                {
				                	//ANNULLO SE PROCEDURA ESEGUITA
			                		if(baseform.progress.isCancel())
				                		return;
					                String mess = "Confermi l'annullamento dell'operazione?";
					        		Object[] opt = {"    Si    ","    No    "};
					        		int retmsg = Globs.optbox(context,"Attenzione",mess,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					    			if(retmsg != 0)
					    				return;
				            		//RIMUOVO AZIONE SUL BOTTONE ANNULLA
					            	baseform.progress.btn_annulla.removeActionListener(this);
				                	try {
				                		baseform.progress.setCancel(true);
				                		st_dati.cancel();
				                		ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e1, true, false);
									}
				                }
				            }
				            )
				        );
						//ECSEGUO LA QUERY
						Thread t = new Thread(new Runnable() {
							// The query runs on its own thread, which doInBackground joins at
							// once; while it waits, the Annulla handler can cancel st_dati. A
							// failure sets RET_ERROR but leaves rs_dati null, so the check below
							// returns RET_NODATA.
							@Override
							public void run() {
								try {
									rs_dati = st_dati.executeQuery(query);
								} catch(Exception e) {
									Globs.gest_errore(context, e, true, true);
									ret = Globs.RET_ERROR;
								}
							}
				        });
						t.start();
						t.join();
						// A cancel during the query takes precedence over any result.
						if(baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						if(rs_dati == null)
							return Globs.RET_NODATA;
						//CREO LE TABELLE DI APPOGGIO SE I DATI SONO DA STAMPARE
						if(cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
							// Print-only mode: a second root connection gets temporary copies of
							// tesdoc and movmag, created by rewriting the CREATE TABLE text. In
							// that session the temporary tables take the names of the real ones,
							// so everything written through temp_conn stays there and disappears
							// when annulla_documenti closes the connection.
							temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
							if(temp_conn == null)
								return Globs.RET_ERROR;

							st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							try {
								st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
								st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							} catch (SQLException e) {
								Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.OK_OPTION);
								Globs.gest_errore(context, e, true, false);
								return Globs.RET_ERROR;
							}
						} else {
							// Write mode: documents go straight to the company connection, and
							// done() rolls them back on failure.
							temp_conn = conn;
							st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						}
						// Lock key: 'tabprot', then the document protocol code, then the
						// getCampoData(1) value of the document date; freeLockProt rebuilds the
						// same key from numdocs. While another operator holds the lock the user
						// can retry or cancel. After waiting, the number fields are refreshed,
						// because the protocol may have advanced meanwhile.
						String chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
						MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
						if(lock != null) {
							while(lock != null) {
								String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
								int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
								if(retmsg == 0)
									lock = Globs.DB.isLockDB(conn, chiavelock);
								else
									return Globs.RET_CANCEL;
							}
							aggiorna_numprot();
						}						
						// Taken before any document is written; every path through done() calls
						// freeLockProt.
						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
						vett_tesdoc_print = new ArrayList<MyHashMap>();
						MyHashMap new_tesdoc = null;
						MyHashMap spese = new MyHashMap();
						// The code is upper-cased both for the written rows and as the numdocs
						// key.
						String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
						String docdest_date = txt_vett.get("dtdocdest").getDateDB();
						Integer docdest_num = txt_vett.get("numdocdest").getInt();
						String docdest_group = Globs.DEF_STRING;
						// numdocs maps each document code to its protocol code, the number the
						// next header will use and the layout. done() writes the numbers back to
						// the protocols, and stampa reads the layout.
						numdocs = new MyHashMap();
						MyHashMap tmprow = new MyHashMap();
						tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
						tmprow.put("tabprot_lastprot", docdest_num);
						tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
						tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);
						numdocs.put(docdest_code, tmprow);

						// * PREPARAZIONE AL CICLO *
						gestmag.vett_movmag = new ArrayList<MyHashMap>();
						// Subject data copied into each line and header. For type null or 2 only
						// clifor_copiedoc 1 is set; otherwise the subject must exist, or the run
						// ends with RET_ERROR.
						MyHashMap clifor = new MyHashMap();
						if(TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
							//SETTO PER STAMPA
							clifor.put("clifor_copiedoc", new Integer(1));
						} else {
							//RECUPERO DATI DELL'INTESTAZIONE
							clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt()));
							if(clifor == null)
								return Globs.RET_ERROR;
						}
						// Split size: the typed value is used only when it is above Globs.DEF_INT
						// and below Gest_Mag.MAX_MOVMAG_ROWS; anything else falls back to the
						// maximum. Example: 20 gives documents of at most 20 lines.
						int x = 0;
						int sepdocrows = Gest_Mag.MAX_MOVMAG_ROWS;
						if(	txt_vett.get("sepdocrows").getInt() > Globs.DEF_INT && 
							txt_vett.get("sepdocrows").getInt() < Gest_Mag.MAX_MOVMAG_ROWS &&
							txt_vett.get("sepdocrows").getInt() != Gest_Mag.MAX_MOVMAG_ROWS) {
							sepdocrows = txt_vett.get("sepdocrows").getInt();
						}

						// * CICLO RECORDSET *
						while (rs_dati.next()) {
							// Cancel is checked before each row, so a cancelled run stops between
							// rows and leaves any headers already written to done().
							if(baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							x++;
							setMessage(2,"Record "+x+"...");
							setMessage(1,"Elaborazione Articolo "+rs_dati.getString("gialot_codepro")+" - "+rs_dati.getString("anapro_descript"));
							Double qtariga = Globs.DEF_DOUBLE;
							Double pezriga = Globs.DEF_DOUBLE;
							//SETTO LE QTA IN BASE ALLA SCELTA DELLA QTA' DA MANOVRARE
							if(cmb_vett.get("typecol").getSelectedIndex() == 0) {
								// Quantity and pieces follow the typecol choice; the one not
								// chosen stays Globs.DEF_DOUBLE. The sign flips when the
								// document's causmag_giacatt (or causmag_giacpezatt) is 1.
								// Example: a lot with stock 12 and causmag_giacatt 1 gives a line
								// of -12.
								qtariga = rs_dati.getDouble("gialot_giacatt");
								pezriga = rs_dati.getDouble("gialot_giacpezatt");
								if(gestmag.causmag.getInt("causmag_giacatt").equals(1))
									qtariga = qtariga * -1;
								if(gestmag.causmag.getInt("causmag_giacpezatt").equals(1))
									pezriga = pezriga * -1;
							} else if(cmb_vett.get("typecol").getSelectedIndex() == 1) {
								qtariga = rs_dati.getDouble("gialot_giacatt");
								if(gestmag.causmag.getInt("causmag_giacatt").equals(1))
									qtariga = qtariga * -1;
							} else if(cmb_vett.get("typecol").getSelectedIndex() == 2) {
								pezriga = rs_dati.getDouble("gialot_giacpezatt");
								if(gestmag.causmag.getInt("causmag_giacpezatt").equals(1))
									pezriga = pezriga * -1;
							}	
							//INSERISCO I DATI DI RIFERIMENTO NEL MOVMAG
							MyHashMap values = new MyHashMap();
							// Line values: the destination key, the lot's depot and quantity, and
							// the subject's list, provvig, discount and VAT codes. add_movmag_row
							// takes the remaining product data from rs_dati.
							values.put("movmag_code", docdest_code);
							values.put("movmag_date", docdest_date);
							values.put("movmag_num", docdest_num);
							values.put("movmag_cliforcode", txt_vett.get("cliforiniz").getInt());			
							values.put("movmag_codedep", rs_dati.getString("gialot_codedep"));	
							values.put("movmag_quantita", qtariga);
							values.put("movmag_codelistin",clifor.getString("clifor_codlis"));
							values.put("movmag_tabprovvclf",clifor.getString("clifor_codprovvig"));
							values.put("movmag_tabscontoclf",clifor.getString("clifor_codsco"));
							values.put("movmag_sconto_1",clifor.getDouble("clifor_sconto_1"));
							values.put("movmag_sconto_2",clifor.getDouble("clifor_sconto_2"));
							values.put("movmag_sconto_3",clifor.getDouble("clifor_sconto_3"));
							values.put("movmag_codiva", clifor.getString("clifor_codesiva"));
							//AGGIUNGO LA RIGA
							Integer numrow = gestmag.add_movmag_row(false, null, 0, rs_dati, values);					
							// add_movmag_row may return null; the row just added is then taken to
							// be the last one in vett_movmag.
							if(numrow == null)
								numrow = gestmag.vett_movmag.size()-1;
							//INSERISCO PEZZI E LOTTO NELLA RIGA
							gestmag.vett_movmag.get(numrow).put("movmag_numpezzi",pezriga);
							// Pieces and lot are set after the row is built, so they replace
							// whatever add_movmag_row stored under those keys.
							gestmag.vett_movmag.get(numrow).put("movmag_numlotto",rs_dati.getString("gialot_numlotto"));
							//RECUPERO IL PREZZO DI RIFERIMENTO
							Double prezzval = getValUnit(rs_dati);
							// The unit price from getValUnit goes into movmag_preznettiva; then
							// the price, the line amount and the line VAT are computed from it, in
							// that order.
							gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
							gestmag.calcola_prezzo(numrow, 0);
							gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
							gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
							// **SCRIVO E RESETTO I DATI SUL DB**
							if (gestmag.vett_movmag.size() >= sepdocrows) {
								// When the current document reaches sepdocrows lines it is written
								// and a new one starts. Example: number 42, split 20 and 45 lots
								// give document 42 with 20 lines, 43 with 20 and, after the loop,
								// 44 with 5.
								new_tesdoc = new MyHashMap();
								new_tesdoc.put("tesdoc_code", docdest_code);
								new_tesdoc.put("tesdoc_date", docdest_date);
								// The number comes from numdocs, not from the form, so it advances
								// with each split.
								new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
								new_tesdoc.put("tesdoc_group", docdest_group);
								new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
								new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
								// date di consegna
								new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
								new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
								// tesdoc_dtconford gets the document date only when
								// paramazi_dtconforddoc is set; otherwise it gets Globs.DEF_DATE.
								if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
									new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
								else
									new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
								// riferimenti all'ordine
								new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
								new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
								new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
								new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
								//ALTRE INFORMAZIONI DA COPIARE
								new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
								new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
								new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
								// Accounting fields are prepared only for documents with
								// pardoc_flagcontab; the registration date, the registration
								// number and the VAT register stay null.
								if(gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
									new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
									new_tesdoc.put("tesdoc_dtregcon", null);
									new_tesdoc.put("tesdoc_numregcon", null);
									new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
									new_tesdoc.put("tesdoc_codregiva", null);
								}
								new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
								new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
				    			new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
				    			new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
				    			new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
				    			new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
				    			new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
				    			new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
				    			new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
				    			new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
				    			new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
				    			new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
				    			new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
				    			new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
				    			new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
								//SE IMPOSTATI, IMPOSTO I DATI DI STAMPA DOCUMENTO SU QUELLI DEL PARAMETRO
								if(!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
									// A pardoc_copiedoc other than Globs.DEF_INT overrides the
									// subject's copy count.
									new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
								}
								new_tesdoc.put("tesdoc_ivacompresa", false);
				    			// pardoc_typepreziva 1 or 3 marks the header's prices as
				    			// VAT-inclusive.
				    			if(gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
				    				new_tesdoc.put("tesdoc_ivacompresa", true);
				    			}
				    			new_tesdoc.put("tesdoc_scpiedegen",1);
				    			new_tesdoc.put("tesdoc_utlastagg", userpass);
								new_tesdoc.put("tesdoc_dtlastagg", dtesec);
								// Expenses start at Globs.DEF_DOUBLE; scrivi_documento may add the
								// payment's fixed fee.
								spese = new MyHashMap();
								spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
								ret = scrivi_documento(new_tesdoc, spese);
								// Any result other than RET_OK ends the task with that result, and
								// done() discards the run.
								if(ret.equals(Globs.RET_OK)) {
									//AZZERO I DATI
									docdest_code = TESDOC_CODE.toUpperCase();
									// New manager instances give the next document empty line and
									// VAT vectors, and the next number is the one just written
									// plus one.
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									tmprow = numdocs.getMyHashMap(docdest_code);
									tmprow.put("tabprot_lastprot", new_tesdoc.getInt("tesdoc_num")+1);
									numdocs.put(docdest_code, tmprow);																		
								} else
									return ret;
							}
						}
						// No lot matched the filters.
						if(x==0)
							return Globs.RET_NODATA;							
						//SCRIVO IL DOCUMENTO CON LE RIGHE RIMANENTI
						if(gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0) {
							// The loop ended right after a split, so the number reserved for the
							// next document is unused and is taken back before done() stores it.
							// Example: 40 lots with split 20 end with 44 reserved and 43 stored.
							tmprow = numdocs.getMyHashMap(docdest_code);
							tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot")-1);
							numdocs.put(docdest_code, tmprow);
							return ret;
						}
						//INIZIALIZZO LA CLASSE TESDOC CON QUANTO INSERITO DALL'UTENTE
						new_tesdoc = new MyHashMap();
						// The final header is built like the one inside the loop, and the two
						// blocks set the same fields, so a change to one belongs in the other as
						// well.
						new_tesdoc.put("tesdoc_code", docdest_code);
						new_tesdoc.put("tesdoc_date", docdest_date);
						new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
						new_tesdoc.put("tesdoc_group", docdest_group);
						new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
						new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
						// date di consegna
						new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
						new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
						if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
							new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
						else
							new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
						// riferimenti all'ordine
						new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
						new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
						new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
						new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
						//ALTRE INFORMAZIONI DA COPIARE
						new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
						new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
						new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
						if(gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
							new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
							new_tesdoc.put("tesdoc_dtregcon", null);
							new_tesdoc.put("tesdoc_numregcon", null);
							new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
							new_tesdoc.put("tesdoc_codregiva", null);
						}
						new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
						new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
		    			new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
		    			new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
		    			new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
		    			new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
		    			new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
		    			new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
		    			new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
		    			new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
		    			new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
		    			new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
		    			new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
		    			new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
		    			new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
						//SE IMPOSTATI, IMPOSTO I DATI DI STAMPA DOCUMENTO SU QUELLI DEL PARAMETRO
						if(!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
							new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
						}
						new_tesdoc.put("tesdoc_ivacompresa", false);
		    			if(gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
		    				new_tesdoc.put("tesdoc_ivacompresa", true);
		    			}
		    			new_tesdoc.put("tesdoc_scpiedegen",1);
		    			new_tesdoc.put("tesdoc_utlastagg", userpass);
						new_tesdoc.put("tesdoc_dtlastagg", dtesec);
						spese = new MyHashMap();
						spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
						spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
						spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
						spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
						spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
						spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
						// Writes the remaining lines as the last document.
						ret = scrivi_documento(new_tesdoc, spese);
						if(!ret.equals(Globs.RET_OK))
							return ret;	
					} catch (SQLException e) {
						// Errors are reported and mapped to RET_ERROR, interruptions to
						// RET_CANCEL; done() then discards the run.
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_CANCEL;
					} catch (Exception e) {
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					}
					return ret;
				}
				
				/**
				 * Writes one document: computes the footer totals, the expenses and the payment
				 * effects, inserts the header through DatabaseActions on temp_conn, records its
				 * key for stampa and writes the lines through gestmag.scrivi_magazzino. Returns
				 * RET_OK or RET_ERROR.
				 */
				@SuppressWarnings("unchecked")
				public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) {
					// This local ret is a boolean success flag, separate from the task's String
					// ret.
					boolean ret = true;
					setMessage(1,"Generazione documento "+new_tesdoc.getString("tesdoc_code")+" numero "+ new_tesdoc.getInt("tesdoc_num") + 
								 " del "+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) +"...");
					gestmag.calcola_piede_doc();
					// With tesdoc_addspedoc, the payment's tabpag_spefisse, when it is not
					// Globs.DEF_DOUBLE, becomes the collection expense; a missing payment or a
					// read error leaves the expense unchanged.
					if(new_tesdoc.getBoolean("tesdoc_addspedoc")) {
						ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
						try {
							if (tabpag != null && tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE ) {
								spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					gestmag.calcola_piede_spese(spese);
					// *AGGIORNA ED RICALCOLA TUTTE LE TABELLE E RIFERIMENTI
					// PRIMA DI SCRIVERLA SUL DATABASE*
					Double impiva = gestmag.calcola_piede_totiva();
					// VAT, taxable and net-to-pay totals are computed after calcola_piede_spese.
					Double imponibile = gestmag.calcola_piede_totimp(true);
					Double impdoc = gestmag.calcola_piede_netpag(true);
					// GESTIONE EFFETTI IN BASE AL PARAMETRO
					gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_codpag"),new_tesdoc.getDateDB("tesdoc_date"),imponibile,impiva);
					// The effect total type is Gest_Eff.TYPEIMPDOC_TOT, switched to TYPEIMPDOC_IMP
					// when the first VAT row has piede_typealiq 5.
					Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
					if(gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
						typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
					gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"),new_tesdoc.getInt("tesdoc_escpagdoc_2"),typeimptot,impdoc, imponibile, impiva);
					MyHashMap totali = gestmag.calcola_totali_tesdoc();
					// **SCRIVO E RESETTO I DATI SUL DB**
					// ** INIZIALIZZO GLI OGGETTI CHE SCRIVONO SUL DATABASE
					boolean logabil = true;
					// In print-only mode logging is off in DatabaseActions, since those rows go to
					// temporary tables.
					if(cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
						logabil = false;
					DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
					tab_tesdoc_new.values = new_tesdoc;
					// ** AGGIORNO LA TABELLA "TESDOC" SUL DATABASE
					tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
					// tesdoc_imppag and both footer discount fields start at Globs.DEF_DOUBLE.
					tab_tesdoc_new.values.put("tesdoc_impdoc", impdoc);
					tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
					tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
					tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
					tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
					tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
					tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
					tab_tesdoc_new.values.put("tesdoc_totomaggi",gestmag.calcola_piede_omaggi());
					
					// Parcel, piece and weight totals are copied only when calcola_totali_tesdoc
					// returned them.
					if(totali != null) {
						tab_tesdoc_new.values.put("tesdoc_totcolli",totali.getDouble("tesdoc_totcolli"));
						tab_tesdoc_new.values.put("tesdoc_totpezzi",totali.getDouble("tesdoc_totpezzi"));
						tab_tesdoc_new.values.put("tesdoc_totpesonetto",totali.getDouble("tesdoc_totpesonetto"));
						tab_tesdoc_new.values.put("tesdoc_totpesolordo",totali.getDouble("tesdoc_totpesolordo"));
					}
					// A failed header insert ends the document with RET_ERROR before any line is
					// written.
					ret = tab_tesdoc_new.insert(Globs.DB_INS);
					if (!ret) {
						Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.OK_OPTION);
						return Globs.RET_ERROR;
					}
					// Only the key and display fields that stampa needs are kept.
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
					// *SCRIVO I DATI IN MOVMAG*
					boolean scrivi_giac = false;
					// scrivi_giac is true only in write mode.
					if(cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						scrivi_giac = true;
					}
					ret = gestmag.scrivi_magazzino(temp_conn,context,gl.applic,new_tesdoc, false, scrivi_giac); // scrivo in magazzino
					if (!ret)
						return Globs.RET_ERROR;
					return Globs.RET_OK;
				}
				
				@Override
				protected void done() {
					// Runs on the event thread after doInBackground. It closes the query
					// connection, then either discards the run or commits the numbering and offers
					// print, preview or export.
					baseform.progress.finish();
					Globs.DB.disconnetti(conn_query, false);
					try {
						String ret = (String) get();
						// On failure: a message for cancel, error or no data, a rollback of
						// temp_conn in write mode, the lock release and, in print-only mode, the
						// closing of the temporary tables.
						if(!ret.equals(Globs.RET_OK)) {
							if(ret.equals(Globs.RET_CANCEL))
								Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
							else if(ret.equals(Globs.RET_ERROR))
								Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.OK_OPTION);
							else if(ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.OK_OPTION);
							}
							if(cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
								Database.setRollback(temp_conn);
							}
							freeLockProt();
							annulla_documenti();
							return;
						} else { //OK
							if(cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
								// Stores for each document code the last number used, e.g. 44
								// after documents 42 to 44; a failed update stops here after
								// releasing the lock.
								for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
									MyHashMap row = (MyHashMap) entry.getValue();
									boolean err = Tabprot.setLastProt(context,conn,row.getString("tabprot_code"),Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB()),row.getInt("tabprot_lastprot"));
									if(!err) {
										Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione per il documento "+entry.getKey()+"!",JOptionPane.ERROR_MESSAGE);		
										freeLockProt();
										return;
									}
								}
								aggiorna_numprot();
							}
							freeLockProt();
							// Popup_Savedoc's choice clicks the matching toolbar preview, print or
							// export button; with no choice, the print-only tables are dropped.
							Integer valoresel = Popup_Savedoc.showDialog(context,conn,gl,null,null);
							if(valoresel != null) {
								if(valoresel.equals(Popup_Savedoc.RET_PREVIEW)) {
									//LANCIO ANTEPRIMA DI STAMPA
									baseform.getToolBar().btntb_preview.doClick();
								} else if(valoresel.equals(Popup_Savedoc.RET_PRINT)) {
									//LANCIO STAMPA
									baseform.getToolBar().btntb_print.doClick();
								} else if(valoresel.equals(Popup_Savedoc.RET_EXPORT)) {
									//LANCIO ESPORTMAZIONE
									baseform.getToolBar().btntb_export.doClick();
								}								
							} else {
								annulla_documenti();
							}
							return;
						}
					} catch (ExecutionException e) {
						// Exceptions from get() roll back conn and release the lock.
						Globs.gest_errore(context, e, true, false);
						Database.setRollback(conn);
						freeLockProt();
						return;
					} catch (CancellationException e) {
						Globs.gest_errore(context, e, true, false);
						Database.setRollback(conn);
						freeLockProt();
						return;						
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
						Database.setRollback(conn);
						freeLockProt();
						return;
					}
				}
				
				/*
				 * Funzione getValUnit
				 * Restituisce il prezzo unitario della prima fonte di prezzo selezionata
				 * che fornisce un valore impostato.
				 */
				private Double getValUnit(ResultSet rs) {
					// Walks the priority rows in their current order and returns the first
					// non-default price from a selected row: index 0 giacen_ultprezacq, 1
					// giacen_ultprezven, 2 giacen_costoiniz, 3 and 4 no price, 5 to 9 the chosen
					// list's listin_prezatt for the product. Example: selected rows [index 1
					// giving Globs.DEF_DOUBLE, index 0 giving 7.5] return 7.5. Returns
					// Globs.DEF_DOUBLE when nothing matches or a read fails.
					Double tmp_valunit = Globs.DEF_DOUBLE;
					if(rs == null)
						return tmp_valunit;
					try {
						for(int x=0; x < tablerifprez.getStdModel().getRowCount(); x++) {
							MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
							if(row.getBoolean("rifprez_sel")) {
								if(row.getInt("rifprez_idx").equals(0)) {
									tmp_valunit = rs.getDouble("giacen_ultprezacq");
								} else if(row.getInt("rifprez_idx").equals(1)) {
									tmp_valunit = rs.getDouble("giacen_ultprezven");
								} else if(row.getInt("rifprez_idx").equals(2)) {
									tmp_valunit = rs.getDouble("giacen_costoiniz");
								} else if(row.getInt("rifprez_idx").equals(3)) {
									tmp_valunit = Globs.DEF_DOUBLE;
								} else if(row.getInt("rifprez_idx").equals(4)) {
									tmp_valunit = Globs.DEF_DOUBLE;
								} else if((row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9)) && ! row.getString("rifprez_codlis").isEmpty()) {
									// List rows without a chosen list code are skipped; the list
									// is queried with the product code from giacen_codepro.
									ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
									if(listin != null)
										tmp_valunit = listin.getDouble("listin_prezatt");
								}
							}
							if(!tmp_valunit.equals(Globs.DEF_DOUBLE))
								return tmp_valunit;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					return tmp_valunit;
				}
				
				/**
				 * Releases the protocol lock of every code in numdocs, rebuilding the key as in
				 * doInBackground from the current document date field, so that field must keep its
				 * value while a run is open.
				 */
				private void freeLockProt() {
					if(numdocs!=null) {
						for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
							MyHashMap row = (MyHashMap) entry.getValue();
							String chiavelock = "tabprot"+row.getString("tabprot_code")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
							Globs.DB.freeLockDB(conn, chiavelock);
						}
					}
				}
				
				/**
				 * Modes 0 to 2 set the progress bar's three text lines, 3 closes the bar, and any
				 * other mode is ignored.
				 */
				public void setMessage(int mode, String str){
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
			};
			//CREO UNA NUOVO THREAD DI GESTIONE PER LA BARRA DI AVANZAMENTO
			final MyTask taskprint = new MyTask();
			// execute is scheduled on the event thread; the SwingWorker then runs doInBackground
			// on a worker thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					taskprint.execute();
				}
			});
		}
		return true;
	}
	
	@Override
	public Boolean stampa(String destin) {
		// Prints or exports the documents of the last generation run. It sets up Print_Export with
		// the toolbar layout and destination, a PDF target with the archive flag
		// pardoc_flagarcdocs, and the copy count from pardoc_copiedoc when that is above 1. A
		// failed setup closes the print-only tables and returns false. The work runs in MyTask, so
		// the method returns true before printing ends.
		export = new Print_Export(conn, context, gl);
		if (export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin) == false) {
			annulla_documenti();
			return false;
		}			
        if (export.settaFile(null, Popup_Export.EXP_PDF, true, gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null) == false) {
        	annulla_documenti();
        	return false;
        }
        //
        // document copies numbers ?
        if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) {
        	export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
        }
        // 
        baseform.progress.init(0, 100, 0, true);
        // background task
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * setta_var fills the address and bank values for each document, the row loop fills
			 * the price and amount for each line, and setta_dati reads them all by parameter name.
			 */
			private String query = Globs.DEF_STRING;			
			private String ret = Globs.RET_OK;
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
			private String BANCAPP_IBAN  = Globs.DEF_STRING;
			private String BANCAPP_BIC  = Globs.DEF_STRING;
						
			@Override
			protected String doInBackground() {
				try {
					// Nothing was generated, or generation failed before writing anything.
					if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
						return Globs.RET_NODATA;
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					ResultSet coordi_ct = null;
					ResultSet coordi_cc = null;  
					ResultSet coordi_cr = null;
					ResultSet coordi_cf = null;
					ResultSet coordi_ff = null; 
					ResultSet tmp_movmag = null;
					ResultSet tmp_effett = null;
					//
					setMessage(1, "Esecuzione query...");
					int idxrow = 0;
					int totrecords = 0;
					// The layout defaults to the toolbar choice and is replaced by the one stored
					// in numdocs for the document's code.
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_progr = baseform.getToolBar().coordi_progr;
					for (idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
						// WHERE selects one document by its six key fields, with quotes doubled in
						// the text keys, and is converted from markers the same way as in
						// setta_filtri.
						WHERE = " @AND " + "tesdoc_code" + " = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_code").replace("'", "''") + "'" +
								" @AND " + "tesdoc_date" + " = '" + vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date") + "'" +
								" @AND " + "tesdoc_num" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") +
								" @AND " + "tesdoc_group" + " = '" + vett_tesdoc_print.get(idxrow).getString("tesdoc_group").replace("'", "''") + "'" +
								" @AND " + "tesdoc_typesogg" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg") + 
								" @AND " + "tesdoc_cliforcode" + " = " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						// Lines print in movmag_riga order, optionally followed by the
						// getOrderByCol column.
						String orderby = "movmag_riga";
						if (!getOrderByCol().isEmpty())
							orderby = orderby.concat(",").concat(getOrderByCol());
						// custom header 
						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							export.settaGenerali(coordi_code, coordi_progr, destin);
						}							
						// Fresh managers for each document, so the totals, VAT rows and effects of
						// the previous one are not carried over.
						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestprovv = new Gest_Provv(conn, context, gl.applic);
						gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						// The query is built from the layout definition for its coordi_tablegen
						// table and runs through st, in temp_conn's session.
						query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
						System.out.println(query);
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);
						// Same cancel wiring as in generation, acting on st.
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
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
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}						
							}
						});
						// Query thread joined at once, as in generation; a failure is reported
						// through gest_errore.
						Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									export.rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});
						t.start();
						t.join();
						//
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						//
						if (export.rs_dati == null)
							return Globs.RET_NODATA;
						// An empty result for any document ends the whole print with RET_NODATA.
						if (!export.rs_dati.first())
							return Globs.RET_NODATA;
						// loading records for ...
						coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
						// Layout sections used below: ct and cc are written for every line, cr
						// only on the last line, cf after the lines, and ff is loaded into the
						// variables before the document starts.
						coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
						coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);
						//
						tmp_movmag = Movmag.findrecord(temp_conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
						// Lines are read back through temp_conn and loaded into gestmag, so the
						// footer, discount and expense totals are recomputed for printing.
						gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false); 
						gestmag.calcola_piede_doc();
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
						//
						tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode")); 
						// Effects stored for the document are used when found; otherwise they are
						// recomputed from the payment code and the totals.
						if (tmp_effett != null)
							gesteff.add_effett_RS(tmp_effett, true, null);
						else
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag") ,
									vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());						
						//
						setta_var();
						if (coordi_ff != null) setta_dati(coordi_ff);
						// start of document
						if (idxrow == 0) {
							// The first document opens the output with its fixed parts and
							// npagina_docs 1; each later one starts with add_page and npagina_docs
							// 0.
							export.npagina_docs = 1;
							export.scrivi_fissi();
						} else {
							export.npagina_docs = 0;
							export.add_page(true);
						}
						// print records
						export.rs_dati.last();
						// Moving to the last row counts the rows, which needs the
						// scroll-insensitive statement created in gendoc; the cursor then goes
						// back to the first row.
						totrecords = export.rs_dati.getRow();
						// Progress counts documents, not lines, and the percentage uses integer
						// division, e.g. the second of three documents shows 66 %.
						baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
						export.rs_dati.first();
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							baseform.progress.setval(idxrow+1);
							setMessage(2, String.valueOf(((idxrow+1) * 100 / vett_tesdoc_print.size())) + " %");
							setMessage(1, "Elaborazione documento " + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + " numero " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") + 
									" del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga "  + export.rs_dati.getRow() +  " di " + totrecords + "...");
							//
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								// unico tipo ....
								if (export.rs_dati.isFirst() && export.expcolcsv == true) {
									// Text export writes a header of column names before the first
									// row of each document when expcolcsv is set, then one line
									// per row with sepcarcsv between values; a null value leaves
									// an empty field.
									for (int x=1; x <= rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount())
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for (int x=1; x <= rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) 	
										export.linetext.write(export.rs_dati.getString(x));									
									if (x != rsmd.getColumnCount())
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// HTML export writes the same content as table rows, with a header
								// row before each document's first row.
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x=1; x <= rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else 
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x=1; x <= rsmd.getColumnCount(); x++) {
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
								// Layout printing: a pardoc_typepreziva other than 0 and 3 prints
								// the lordiva price and amount columns, otherwise the nettiva
								// ones; e.g. 1 prints movmag_prezlordiva.
								if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									// iva inclusa
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								} else {
									// iva esclusa
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								// A line with movmag_sconto_1 of 100 prints a translated 'SCONTO
								// MERCE' text instead of the amount, and a movmag_omaggio line
								// prints 'OMAGGIO'; the discount test comes first.
								if (export.rs_dati.getDouble("movmag_sconto_1") == 100)
									MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								else if (export.rs_dati.getBoolean("movmag_omaggio")) 
									MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								// The cr section is written once, on the last line.
								if (export.rs_dati.isLast() && coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
							}
							export.rs_dati.next();
						}
						if (coordi_cf != null) {
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						// end of document
						export.lastpage = true;
						// lastpage is raised only around this call, so scrivi_fissi writes the
						// document's closing parts.
						export.scrivi_fissi();
						export.lastpage = false;
					}
					//
				} catch (SQLException e) {
					// SQL and IO errors end the print with RET_ERROR, interruptions with
					// RET_CANCEL.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}

			@Override
			protected void done() {
				// Closes the print-only tables first, then hands the outcome to export.end_doc and
				// rebuilds the managers for the code in the form, because the loop left them set
				// to the last printed document.
				baseform.progress.finish();
				try {
					// clean documents in use
					annulla_documenti();
					//
					String ret = (String) get();
					export.end_doc(ret);
					//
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

			/**
			 * Same mode mapping as the generation task's setMessage.
			 */
			public void setMessage(int mode, String message) {
				switch (mode) {
				case 0: baseform.progress.setmex(0, message);
					break;
				case 1: baseform.progress.setmex(1, message);
					break;
				case 2: baseform.progress.setmex(2, message);
					break;
				case 3: baseform.progress.finish();
					break;
				}
			}
						
			/**
			 * Sets the address variables for the current document. Subjects of type 2 get empty
			 * values. Otherwise the subject's own address is used with the 'I D E M' marker,
			 * replaced, in this order of precedence, by the destination address when
			 * tesdoc_coddes_1 is set, by the destination name alone when only tesdoc_descdes_1 is
			 * set, or by the Varind record named in clifor_domfis when the document type is 4, 7
			 * or 8. Bank fields come from Bancheap when tesdoc_bancapp is set.
			 */
			private void setta_var() {
				try {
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
					//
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
						//					
						if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
							// clifor_varind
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
							// tesdoc_descdes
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
							// clifor_varind
							ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
							if (tabdoc != null && ( tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8)) {
								tabdoc.close();
								// Varind type 3 is used when tesdoc_typesogg is 1, otherwise 2.
								int varind_type = 2;
								if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
									varind_type = 3;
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
					// Bank values are reset for each document, and each one is copied only when it
					// is non-empty.
					BANCAPP_DESCRIPT = Globs.DEF_STRING;
					BANCAPP_IBAN = Globs.DEF_STRING;
					BANCAPP_BIC = Globs.DEF_STRING;
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
						ResultSet bancheap =  Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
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
					// A read error leaves the values already assigned.
					e.printStackTrace();
				}
				
			}
			
			/**
			 * Copies one layout section's values into the export maps. Rows with coordi_object 1
			 * take the column named by coordi_param from the current data row through
			 * ConvColumn.convIntValues; rows with coordi_object 2 compute a named value; other
			 * objects are skipped. Values with coordi_type 1 go to vettdf, all others to vettdc.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					String valore ="";
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = "";
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = "";
								} else if (param.equalsIgnoreCase("VARIND_TYPE")) {
									valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
								} else if (param.equalsIgnoreCase("VARIND_IDEM")) {
									valore = VARIND_IDEM;
								} else if (param.equalsIgnoreCase("VARIND_RAGSOC")) {
									valore = VARIND_RAGSOC;
								} else if (param.equalsIgnoreCase("VARIND_RAGIND")) {
									valore = VARIND_RAGIND;
								} else if (param.equalsIgnoreCase("VARIND_RAGNUM")) {
									valore = VARIND_RAGNUM;
								} else if (param.equalsIgnoreCase("VARIND_RAGCAP")) {
									valore = VARIND_RAGCAP;
								} else if (param.equalsIgnoreCase("VARIND_RAGCOM")) {
									valore = VARIND_RAGCOM;
								} else if (param.equalsIgnoreCase("VARIND_RAGPRV")) {
									valore = VARIND_RAGPRV;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) {
									valore = VARIND_TELEFONO_1;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) {
									valore = VARIND_TELEFONO_2;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) {
									valore = VARIND_TELEFONO_3;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) {
									valore = VARIND_TELEFONO_4;
								} else if (param.equalsIgnoreCase("VARIND_FAX_1")) {
									valore = VARIND_FAX_1;
								} else if (param.equalsIgnoreCase("VARIND_FAX_2")) {
									valore = VARIND_FAX_2;
								} else if (param.equalsIgnoreCase("VARIND_EMAIL")) {
									valore = VARIND_EMAIL;
								} else if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) {
									valore = gestmag.calcola_provvig_maturate(0).toString();
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
									// Taxable total = impdoc - impiva - totomaggi, rounded to
									// Main.gv.decconto decimals; e.g. 122 - 22 - 10 = 90. The
									// _OMAG variant leaves totomaggi out of the subtraction and
									// gives 100.
									valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi")), Main.gv.decconto.intValue())); 
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
									valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva")), Main.gv.decconto.intValue()));
								} else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
									valore = Globs.DEF_STRING;
									if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));									
								} else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
									// Sum of the six expense columns, not rounded.
									valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") +
											export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));												
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
									// Indexed values read the n-th VAT row and return '0' for
									// amounts, or '' for text, when there are fewer rows; e.g.
									// PIEDE_IMPONIBILE_3 on a document with two rates gives '0'.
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
								// ------------------------------------------------------------	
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
								// ------------------------------------------------------------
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
								// ------------------------------------------------------------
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
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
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
								// ------------------------------------------------------------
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
								// ------------------------------------------------------------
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
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
									valore = BANCAPP_DESCRIPT;
								} else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
									valore = BANCAPP_IBAN;
								} else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
									valore = BANCAPP_BIC;	
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
									// Up to twelve effect dates and amounts, taken in
									// gesteff.vett_effett order, with '' or '0' past the end.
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
								// ------------------------------------------------------------
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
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
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// Row number of the current line within the document's result
									// set.
									valore = String.valueOf(export.rs_dati.getRow());								
								} 
								// condizioni create per codice articolo del fornitore
								else if (param.equalsIgnoreCase("ANAPRO_RIFFORN")) {
									// For movmag_typemov 0 prints the product code, replaced by
									// anapro_riforn when that is set; other line types print an
									// empty value.
									valore = Globs.DEF_STRING;
									if (export.rs_dati.getInt("movmag_typemov") == 0) {
										valore = export.rs_dati.getString("movmag_codepro");
										ResultSet anapro = Anapro.findrecord(conn, export.rs_dati.getString("movmag_codepro"));
										if (anapro != null && !anapro.getString("anapro_riforn").isEmpty())
											valore = anapro.getString("anapro_riforn");
									}	
								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
									valore = MOVMAG_IMPORTO;
								} else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
									valore = MOVMAG_PREZZO;
								} else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
									valore = gestmag.calcola_totimpscorig().toString();	
								}
							} else {
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}							
							if (rs_coordi.getInt("coordi_type") == 1)		// testata o piede
								export.vettdf.put(param, valore);
							else											// corpo o riga
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		// run task ...
		final MyTask taskprint = new MyTask();
		// run async because use swing
		SwingUtilities.invokeLater(new Runnable() {
			// Same event-thread scheduling as in gendoc.
			public void run() {
				taskprint.execute();
			}
		});
		// return value is shown with thread gui end
		return true;
	}

  @Override
  public
  void initialize() {

    // Builds the form: the Lis_Form shell with TBListener, a Genera button, and panels for the
    // destination document, the price priority table, the depot/product/category/lot filters and
    // the print parameters. Every field is registered in the shared maps (txt_vett, btn_vett,
    // cmb_vett, lbl_vett, pnl_vett) under the key the rest of the class looks up.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
    // Preview, print and export stay hidden; the generation task's done() clicks them after a
    // successful run.
    baseform.getToolBar().btntb_preview.setVisible(false);
    baseform.getToolBar().btntb_print.setVisible(false);
    baseform.getToolBar().btntb_export.setVisible(false);

    baseform.getToolBar().add(Box.createHorizontalStrut(25));
    btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png",
                                                    "Genera", "Elaborazione dei dati impostati", 0, 0);
    btntbpers_gendoc.setEnabled(true);
    
    baseform.panel_corpo.add(Box.createVerticalStrut(30));
    MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
    {
      panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));
      {
        pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null, "Dati documento da generare"));
        pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
          txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
          btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
          lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 30, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
          txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
          lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 15, "Numero", 4, null));
          txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
          lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 8, "Alfa", 4, null));
          txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));

          pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
          pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null));
          txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
          pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 15, "Protocollo iva", 4, null));
          txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));

          pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 22, "Data competenza", null, null));
          txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
          // The registration date, competence and VAT protocol panels start hidden; setPardocAbil
          // shows them according to the document parameters.
          pnl_vett.get("dtregdocdest").setVisible(false);
          pnl_vett.get("dtcompetenza").setVisible(false);
          pnl_vett.get("numivadocdest").setVisible(false);

          pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 22, DESC_CLIFOR, null, null));
          txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
          btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
          lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
          
          // Split size for gendoc; settaPredef fills it with Gest_Mag.MAX_MOVMAG_ROWS.
          pnl_vett.put("sepdocrows", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("sepdocrows", new MyLabel(pnl_vett.get("sepdocrows"), 1, 22, "Dividi il documento ogni ", null, null));
          txt_vett.put("sepdocrows", new MyTextField(pnl_vett.get("sepdocrows"), 10, "N008", null));
          lbl_vett.put("sepdocrows_2", new MyLabel(pnl_vett.get("sepdocrows"), 1, 0, "righe", null, null));

        }

        pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null, "Priorità Prezzi da assegnare"));
        pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
          pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
          {
            ListParams lp = new ListParams(null);
            lp.PRG_NAME = gl.applic;
            lp.LISTNAME = "table_rifprez";
            lp.LARGCOLS = new Integer[] {50, 300};
            lp.NAME_COLS = new String[] {"", "Campo"};
            // Two columns: the selection checkbox, editable per ABIL_COLS, and the read-only
            // caption; rifprez_idx and rifprez_codlis live in the row maps without columns of
            // their own.
            lp.DATA_COLS = new String[] {"rifprez_sel", "rifprez_campo"};
            lp.ABIL_COLS = new Boolean[] {true, false};
            tablerifprez = new MyTableInput(gl, gc, lp);
            tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
            tablerifprez.setStdModel();
            // The Boolean editor and renderer make the selection column a checkbox.
            tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
            tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
            JScrollPane panel_scroll = new JScrollPane(tablerifprez);
            panel_scroll.setPreferredSize(new Dimension(200, 180));
            pnl_vett.get("panel_lista_orizz").add(panel_scroll);
            int btn_height = 18;
            int btn_width = 18;
            pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
            pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
            {
              btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"),
                                            btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_su_blu.png", null, null, 0);
              btn_rifprez_up.setFocusable(false);
              btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"),
                                            btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png", null, null, 0);
              btn_rifprez_dw.setFocusable(false);
            }
          }
        }

        pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_1, null, "Deposito e Prodotti"));
        pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 19, "Dal deposito", null, null));
          // Multi-selection buttons hold a filter query on their table; setta_filtri reads their
          // SQL fragments with getFilterWhere.
          btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
          txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
          btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
          lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 19, "Al deposito", null, null));
          // Clear buttons are bound to both fields of their range.
          btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
          btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
          lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 40, "", null, Globs.LBL_BORD_1);          
          
          btn_vett.get("codedep_clr").setFilterClear(context,
                                                     txt_vett.get("codedep_iniz"), 
                                                     txt_vett.get("codedep_fine"),
                                                     null,
                                                     null, null, null);

          pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 19, "Dal codice prodotto", null, null));
          btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
          txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
          btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
          lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 19, "Al codice prodotto", null, null));
          btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
          btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
          lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, Globs.LBL_BORD_1);          
          
          btn_vett.get("codepro_clr").setFilterClear(context,
                                                     txt_vett.get("codepro_iniz"), 
                                                     txt_vett.get("codepro_fine"),
                                                     null,
                                                     null, null, null);

          pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 19, "Dalla categoria", null, null));
          btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
          txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
          btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
          lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

          pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
          lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 19, "Alla categoria", null, null));
          btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
          btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
          lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

          btn_vett.get("catpro_1_clr").setFilterClear(context,
                                                      txt_vett.get("catpro_1_iniz"), 
                                                      txt_vett.get("catpro_1_fine"),
                                                      null,
                                                      null, null, null);

          // List definition for the lot multi-selection: the listed gialot columns with product
          // and depot descriptions, joined to anapro and tabdepos and ordered like the generation
          // query.
          ListParams lp2 = new ListParams("gialot");
          lp2.TITOLO = "Lista Giacenze Lotti di Magazzino";
          lp2.LARGCOLS = new Integer[] {120,300,60,300,120,120,120,100,100,100};
          lp2.NAME_COLS = new String[] {"Prodotto","Descrizione Prodotto","Deposito ","Descrizione Deposito",
                                        "Lotto","Giacenza (Quantità)","Giacenza (Pezzi)","Scadenza",
                                        "Ultimo Carico","Ultimo Scarico"};
          lp2.DB_COLS = new String[]  {"gialot_codepro","anapro_descript",
                                       "gialot_codedep","tabdepos_descript",
                                       "gialot_numlotto",
                                       "gialot_giacatt",
                                       "gialot_giacpezatt",
                                       "gialot_scadenza",
                                       "gialot_ultdtcar",
                                       "gialot_ultdtscar"};
          lp2.JOIN = " LEFT JOIN anapro ON gialot_codepro = anapro_code"+
                     " LEFT JOIN tabdepos ON gialot_codedep = tabdepos_code";
          lp2.ORDERBY = " ORDER BY gialot_codepro,gialot_codedep,gialot_numlotto";
          lp2.RICTYPE = Globs.RICTYPE_ENTER;
          pnl_vett.put("numlotto_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("numlotto_iniz", new MyLabel(pnl_vett.get("numlotto_iniz"), 1, 19, "Dal codice lotto", null, null));          
          btn_vett.put("numlotto_lis", new MyButton(pnl_vett.get("numlotto_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
          btn_vett.get("numlotto_lis").setFilterQuery(conn, gl, lp2, "gialot", "numlotto_lis");
          txt_vett.put("numlotto_iniz", new MyTextField(pnl_vett.get("numlotto_iniz"), 15, "W020", null));          
          btn_vett.put("numlotto_iniz", new MyButton(pnl_vett.get("numlotto_iniz"), 0, 0, null, null, "Lista lotti", 10));

          pnl_vett.put("numlotto_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("numlotto_fine", new MyLabel(pnl_vett.get("numlotto_fine"), 1, 19, "Al codice lotto", null, null));          
          btn_vett.put("numlotto_clr", new MyButton(pnl_vett.get("numlotto_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
          txt_vett.put("numlotto_fine", new MyTextField(pnl_vett.get("numlotto_fine"), 15, "W020", null));          
          btn_vett.put("numlotto_fine", new MyButton(pnl_vett.get("numlotto_fine"), 0, 0, null, null, "Lista lotti", 10));

          btn_vett.get("numlotto_clr").setFilterClear(context,
                                                      txt_vett.get("numlotto_iniz"), 
                                                      txt_vett.get("numlotto_fine"),
                                                      null,
                                                      null, null, null);
        }

        // parametri di stampa
        pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null, "Parametri stampa"));
        pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));
        {
          pnl_vett.put("paramstampa0", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          // typecol both filters the lots and chooses which stock figure is moved into the lines.
          lbl_vett.put("typecol", new MyLabel(pnl_vett.get("paramstampa0"), 1, 22, "Giacenza da Azzerare", 2, null));
          cmb_vett.put("typecol", new MyComboBox(pnl_vett.get("paramstampa0"), 25, TYPECOL_ITEMS, false));
        }
        {
          pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Ordinamento per", null, null));
          cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));
          // The ordering panel is hidden, so printorder keeps its initial index.
          pnl_vett.get("paramstampa1").setVisible(false);
        }
        {
          pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1, 22, "Tipo di Stampa", 2, null));
          // Index 0 generates into temporary tables for printing only; index 1 writes the
          // documents with scrivi_giac and advances the protocols.
          cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
        }

      }
    }

  }

  @Override
  public
  void finalize() {

    // Closes the screen only while the exit button is enabled: it disposes the hosting dialog or
    // removes the tab from Main.tabprog, finalizes the toolbar, disconnects conn and clears
    // context and baseform, so nothing may touch the form afterwards.
    if (baseform.getToolBar().btntb_exit.isEnabled() == false) {
      return;
    }
    System.out.println("Uscita "+gl.applic);
    // Se appartiene ad un dialog allora si procede alla chiusura del dialog stesso
    // altrimenti viene rimossa dal tabbed pane principale.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog)context.getTopLevelAncestor()).dispose();            
    }
    else {
      Main.tabprog.remove(context);    
    }
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);
    context = null;
    baseform = null;
  }

  private class TBListener implements ActionListener {

    /**
     * Dispatches toolbar clicks: btntb_progext opens the program linked to the focused field and
     * gives focus back to that field, btntb_layout picks a print layout, Genera starts gendoc, and
     * every other button goes to the toolbar's esegui with this form.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        // Program names are fixed per field; a field not listed here opens nothing but still gets
        // focus back.
        if (getCompFocus() == txt_vett.get("codedocdest")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numdocdest")) {
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numivadocdest")) {
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("cliforiniz")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codedep_iniz")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codedep_fine")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }

        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_layout) {
        // Controllo sui parametri
        if (gestmag == null || gestmag.pardoc == null
            || gestmag.pardoc.getString("pardoc_coordilist") == null
            || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
          // Layout choice needs pardoc_coordilist on the loaded document; without a document or a
          // list it only warns.
          Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
        // The choice updates the toolbar layout and is saved in parapps under the application
        // name, a dash and the document code, the key setGestClass reads to prefer this layout
        // next time.
        if (valoresel != null && valoresel.size() != 0) {
          baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
          baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
          baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
          baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");

          // Imposto il nuovo layout associato al parametro
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", baseform.getToolBar().coordi_code);
          // Inserisco il record nel db
          Parapps.setRecord(context, gl.applic + "-" + txt_vett.get("codedocdest").getText(),
              values);
        }
      }
      else if (event.getSource() == btntbpers_gendoc) {
        // gendoc returns its result to nobody here; outcomes are reported by the task's done().
        gendoc();
      }
      else {
        // Other toolbar buttons, including the hidden preview, print and export ones, are handled
        // by the toolbar's esegui.
        baseform.getToolBar().esegui(mag4950.this, conn, (JButton) event.getSource(), progname);
      }
    }
  }

  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    public void focusLost(FocusEvent event) {

      // When a field loses focus, a changed document date (compared with save_dtdocdest, empty at
      // first) refreshes the protocol numbers and copies the date into the registration and
      // competence dates. Every focus loss then refreshes the lookup for the field that lost focus
      // through settaText.
      MyTextField comp = null;

      if (event.getSource() instanceof MyTextField) {
        comp = ((MyTextField) event.getSource());
        if (comp == txt_vett.get("dtdocdest")) {
          if (!save_dtdocdest.equalsIgnoreCase(txt_vett.get("dtdocdest").getDateDB())) {
            // Aggiornamento delle date accessorie nel momento in cui si imposta la data
            save_dtdocdest = txt_vett.get("dtdocdest").getDateDB();
            aggiorna_numprot();
            // Assegnazione di data registrazione e di data di competenza con medesima data
            String datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
                txt_vett.get("dtdocdest").getDateDB());
            // This overwrites any registration or competence date typed earlier.
            txt_vett.get("dtregdocdest").setMyText(datecur);
            txt_vett.get("dtcompetenza").setMyText(datecur);
          }
        }
      }

      settaText(event.getComponent());
    }
  }
	
}
