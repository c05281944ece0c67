/*
 * Drives a Swing form that turns stock rows (giacen) into one or more generated warehouse
 * documents, then prints or exports them. The user picks a document code, numbering, subject,
 * stock filters and price priorities; setGestClass and setPardocAbil load that document's settings
 * into Gest_Mag, Gest_Cont, Gest_Eff and Gest_Provv and adjust the fields, while aggiorna_numprot
 * fills the document and VAT protocol numbers. gendoc validates through checkDati and can first
 * rebuild stock from movements into a temporary giacen table. It then streams the stock rows and
 * writes documents of at most sepdocrows lines under a protocol lock, recording each header in
 * vett_tesdoc_print and the numbering in numdocs. stampa reads those shared lists to render each
 * document through its layout, and the Tipo di Stampa combo decides whether documents go to
 * temporary tables on a separate connection or to the company connection with protocols updated.
 */
package program.magazzino;

import java.awt.Component;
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
import program.db.aziendali.Anapro;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabdepos;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.globs.ListParams;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.globs.Popup_Password;
import program.db.aziendali.Giacen;
import java.io.IOException;
import java.sql.PreparedStatement;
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
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;

/*
 * Manages the document form: it handles the document-type setup, the protocol
 * and accounting numbering, and the default values and field states.
 */
public class mag5500 extends Application {

	private static final long serialVersionUID = 1L;
	private String progname = "mag5500";

	// Proprieta'
	public Connection conn = null; // connettore AZIENDALE
	/**
	 * Connection the generated documents are written to. At stampaprouff index 0 it is a separate
	 * session holding temporary tesdoc and movmag tables; at index 1 it is the same object as
	 * conn. stampa reads back through it, and annulla_documenti closes it only in the first case.
	 */
	private Connection temp_conn = null; 
	/**
	 * Statement that gendoc creates on temp_conn. stampa prepares its per-document queries on
	 * st.getConnection() with st's result-set type and concurrency, so printing uses the same
	 * session, temporary tables included.
	 */
	private Statement st = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Document types and subject types allowed by the launch configuration (confapp keys
	 * docgen_typedoc and docgen_typesogg). Null or empty means no restriction; otherwise
	 * setGestClass rejects other codes and the codedocdest list is filtered to these values.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	/**
	 * Shared clause: setta_filtri rebuilds it for the stock query in gendoc, and stampa later
	 * overwrites it with the placeholder clause used for each document it prints.
	 */
	private String WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	
	private String TESDOC_CODE = "";				// Codice causale documento
	/**
	 * Subject type taken from causmag_typesogg. 0 labels the field Cliente, 1 Fornitore, anything
	 * else Soggetto. With 2 (the initial value) or null, the subject field and its button are
	 * disabled and checkDati requires no subject.
	 */
	private Integer TESDOC_TYPE = 2;				// Tipo del documento
	
	/**
	 * Last document date handled by the focus listener, so protocol numbers and the dependent
	 * dates are recomputed only when the date really changes.
	 */
	private String save_dtdocdest = Globs.DEF_STRING;
	/**
	 * Filled by scrivi_documento with the keys of each header written and consumed by stampa,
	 * which prints one document per entry; gendoc replaces it with an empty list at each run.
	 */
	private ArrayList<MyHashMap> vett_tesdoc_print = null; // Vettore lista documenti da stampare
	/**
	 * For the first document code, tabprot_lastprot starts at the typed number and is raised by
	 * one after every split. When generation ends it therefore holds the number of the last
	 * document written, which done() stores with Tabprot.setLastProt. stampa also takes each
	 * code's layout from here.
	 */
	private MyHashMap numdocs = null;				// Lista Documenti generati key = codetipo, dati = key2 = tabprot_code, data = lastprot - key3 = coordi_code, rows = coordi_progr
	/**
	 * Static and false here, so scrivi_giacenza_vett never zeroes the movement flags for products
	 * with sizes or colours whose movement has none.
	 */
	private static boolean ESCLMOVNOTAGCOL = false;
	

	private MyButton btntbpers_gendoc = null;
	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	/**
	 * Price priority table with one checkbox row per price source. getValUnit walks the rows from
	 * top to bottom, so the order set with the up and down buttons decides which source wins.
	 */
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	
	/**
	 * Index 0 uses the stored giacen rows as they are. Index 1 makes gendoc rebuild stock from the
	 * movements between perdateiniz and perdatefine before reading it.
	 */
	private String[] TYPEGIAC_ITEMS = { "Giacenze Attuali", "Giacenze Periodiche" };
	private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", "Codice soggetto", "Ragione sociale" };
	
    public Lis_Form baseform = null;
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	//Funzioni di gestione
	
	/**
	 * Crea la gestione di magazzino e le varie classi per i documenti
	 * 
	 */
	private void setGestClass() {
		// Recreates the four document helpers for TESDOC_CODE on every call, which drops any data
		// from a previous code or run. On rejection all four are set to null and the method
		// returns without touching the layout or the field states.
		gesteff = new Gest_Eff(conn, context, gl.applic);
		gestprovv = new Gest_Provv(conn, context, gl.applic);
		gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
		// Clears the toolbar layout first. baseform is still null when the constructor calls this
		// method before initialize(), hence the guard.
		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";
			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}
		// A non-empty code for which Gest_Mag found no tabdoc is refused, and focus goes back to
		// the code field so the user can retype it.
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
		} else if ((vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc")))
				|| (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg")))) {
			// Reached when the document type or the causale's subject type falls outside the
			// configured lists. Each list is checked only when it holds at least one value.
			if (txt_vett.get("codedocdest") != null) {
				txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			gesteff = null;
			gestprovv = null;
			gestcon = null;
			gestmag = null;
			return;
		} else {
			// The causale's subject type drives the label of the subject field and, through
			// settaStato, whether the field can be edited.
			if ((gestmag.causmag != null)) {
				TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
			}			
			if (TESDOC_TYPE.intValue() == 1) {
				DESC_CLIFOR = "Fornitore";
			} else if (TESDOC_TYPE.intValue() == 0) {
				DESC_CLIFOR = "Cliente";
			} else {
				DESC_CLIFOR = "Soggetto";
			}
			if (lbl_vett.get("cliforiniz") != null) {
				lbl_vett.get("cliforiniz").setText(DESC_CLIFOR);
			}
			// pardoc_coordilist holds layouts separated by '~', each written as code or
			// code-progr. For example "A-2~B" gives code A with progr 2 as the first entry and
			// code B with an empty progr as the second.
			if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
				String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
				if (vett_layouts != null && vett_layouts.length > 0) {
					
					boolean exist_parapps = false;
					// A layout saved in Parapps under the applic plus document code key is kept
					// only when its code matches the code part of some listed entry. Otherwise the
					// first entry of the list overrides it below.
					MyHashMap parapps = Parapps.findrecord(gl.applic + "-" + txt_vett.get("codedocdest").getText());
					if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
						for (int x = 0; x < vett_layouts.length; x++) {
							String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
							if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
								exist_parapps = true;
								break;
							}
						}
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
					
					// Looks up the layout header with the chosen progr and, if none exists, again
					// with a null progr. The shown description falls back to Globs.STR_NODATA when
					// neither lookup finds a header.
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
					baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code +  " - " + baseform.getToolBar().coordi_desc + "</html>");
				}
			}
		}
		// Runs once a code has passed both checks above, so the visibility of the accounting
		// fields follows the document just loaded.
		setPardocAbil();
	}

	/**
	 * Setta la visibilita' e l'abilitazione dei campi in base a PARDOC
	 * 
	 */
	private void setPardocAbil() {
		
		// Does nothing until tabdoc, pardoc and causmag are all loaded. Each of the three pardoc
		// flags maps to a panel in the same way: 0 shows it, editable only while the form is in
		// data mode; 1 shows it read-only; 2 hides it. Any other value keeps the state chosen for
		// the previous flag.
		if ((gestmag.tabdoc != null && gestmag.pardoc != null && gestmag.causmag != null)) {
			boolean visible = true;
			boolean enabled = true;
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
			pnl_vett.get("dtregdocdest").setVisible(visible);								
			Globs.setPanelCompEnabled(pnl_vett.get("dtregdocdest"), enabled);	
			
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
			pnl_vett.get("numivadocdest").setVisible(visible);								
			Globs.setPanelCompEnabled(pnl_vett.get("numivadocdest"), enabled);
						
			// If the currently selected tab is disabled, the selection moves to the first enabled
			// tab.
			if ((baseform.tabbedpane != null) && (!baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex()))) {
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
	 * Aggiorna il numero di protocollo del movimento
	 * e i numeri di registrazione iva
	 * 
	 */
	private void aggiorna_numprot() {
		MyHashMap tabprot;
		// Reads current numbers from the protocols. The document number comes from tabdoc_codeprot
		// under progname, for the year of the document date. For documents with pardoc_flagcontab,
		// the VAT number comes from the register protocol of the accounting causale, for the year
		// of the registration date.
		if (gestmag != null && gestmag.tabdoc != null) {
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			// With tabprot_typenum 2 the document number field is left as it is. It is also left
			// alone while the field is hidden.
			if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)) {
				if (txt_vett.get("numdocdest").isVisible()) {
					txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
				}
			}
			// The VAT number starts at 1 and stays at 1 when the document has no accounting or a
			// lookup fails. The warnings tell the user that no accounting entry will be made.
			Integer numregiva = 1;
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));	
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {							
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						// Document type 7 takes its VAT protocol from tabregiva_protncred instead
						// of tabregiva_protfatt.
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}
						if (protregiva != null && !protregiva.isEmpty()) {
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot != null) {
								numregiva = tabprot.getInt("tabprot_currprotint");
							}
							// When Gest_Cont.getNumIvaLibero rejects the protocol's current number
							// for this register, date and type, the number from getLastNumIvamov
							// is used instead.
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
			// Written even while the panel is hidden, so checkDati compares against a filled
			// value.
			txt_vett.get("numivadocdest").setText(numregiva.toString());
		}
	}

	
	/**
	 * Esegue il rollback dei documenti
	 * 
	 */
	public void annulla_documenti() {
		// Index 0 generated into temporary tables on a separate connection, and closing that
		// session discards them. At index 1, temp_conn is the shared conn and must stay open.
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.DB.disconnetti(temp_conn, false);
		}
	}
	
	/**
	 * Costruttore
	 * @param gl
	 * @param args
	 */
	public mag5500(Gest_Lancio gl, String args) {			
		
		// crea connessione con il DB AZIENDALE
		
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);		
		// Without a company connection the form is never built, because the constructor returns
		// before initialize().
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// setGestClass runs before initialize(), while the form does not exist yet and TESDOC_CODE
		// is still empty. The document is actually loaded later, through settaPredef, settacampi
		// and settaText.
		this.gl = gl;
		
		// istanzia la classe dedicata alla gestione dei documenti
        setGestClass();
        		
		// The colour manager is created before initialize() but applied only after the components
		// exist.
		gc = new Gest_Color(gl.applic);
				
		// crea il form
		initialize();
		
		// setta i colori dei componenti
		gc.setComponents(this);

		// setta gli ActionListener
		settaeventi();

		// salva i predefiniti
		settaPredef();
		
		// carica i tipi di documento abilitati
		if (gl.confapp != null) {
			// Each allowed list arrives as rows of String arrays, and the first element of each
			// row is parsed as an integer. A non-numeric value would throw NumberFormatException
			// here.
			for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
				if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
					vett_docgen_typedoc = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
					}
				} else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
					vett_docgen_typesogg = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
					}
				}				
			}
		}
	}
	/**
	 * Setta i predefiniti dei campi
	 */
	@Override
	public void settaPredef() {
		// Fills defaults in a fixed order: document number from the protocol, then dates, the
		// price table and the default document code. It then calls settacampi, which loads that
		// code, and finally aggiorna_numprot for the loaded document.
		Integer numdocdest = 1;
		MyHashMap tabprot = null;
		if (gestmag != null && gestmag.tabdoc != null) {
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			if (tabprot != null) {
				// Type 2 protocols leave the number at Globs.DEF_INT, and the field is not written
				// below.
				if (!tabprot.getInt("tabprot_typenum").equals(2)) {
					numdocdest = tabprot.getInt("tabprot_currprotint");
				} else {
					numdocdest = Globs.DEF_INT;
				}
			}
		}
		// The stock period starts on January 1 of azienda_annogest and ends on the current date.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);		
		if (txt_vett.get("dtdocdest").isVisible()) {
			txt_vett.get("dtdocdest").setMyText(datecur);
		}
		if (txt_vett.get("numdocdest").isVisible() && (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2))) {
			txt_vett.get("numdocdest").setMyText(numdocdest.toString());
		}
		if (txt_vett.get("dtregdocdest").isVisible()) {
			txt_vett.get("dtregdocdest").setMyText(datecur);
		}
		if (txt_vett.get("dtcompetenza").isVisible()) {
			txt_vett.get("dtcompetenza").setMyText(datecur);
		}
		if (txt_vett.get("perdateiniz").isVisible()) {
			txt_vett.get("perdateiniz").setMyText(docdateiniz);
		}
		if (txt_vett.get("perdatefine").isVisible()) {
			txt_vett.get("perdatefine").setMyText(datecur);
		}
		
		// Index 1 of Tipo di Stampa is the default: the mode that writes to the company database
		// and updates the protocols.
		if (cmb_vett.get("stampaprouff").isVisible()) {
			cmb_vett.get("stampaprouff").setSelectedIndex(1);
		}
		if (txt_vett.get("sepdocrows").isVisible()) {
			txt_vett.get("sepdocrows").setText(String.valueOf(Gest_Mag.MAX_MOVMAG_ROWS));
		}
		// Rebuilds the price table with one unselected row per GlobsBase.VALPREZZO_ITEMS entry.
		// rifprez_idx keeps the original position, which getValUnit uses to pick the price source
		// after the rows are reordered.
		tablerifprez.getStdModel().delAllRow();
		for (int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {
			MyHashMap row = new MyHashMap();
			row.put("rifprez_idx", x);
			row.put("rifprez_sel", false);
			row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
			row.put("rifprez_codlis", Globs.DEF_STRING);
			tablerifprez.getStdModel().addRow(null, row);
		}
		tablerifprez.getStdModel().init();
		// The default code from abildocs_docpredef is set with setText and loaded by
		// settaText(null) inside settacampi.
		if (gestmag != null && gestmag.abildocs_app != null) {
			txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
		}
	
		// Applies the open mode, field states and descriptions, which loads the default document
		// through settaText.
		settacampi(Globs.MODE_NOPRINT, true);
		
		/* toglie il flag modifica per il primo campo */
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// Numbers are read again after the document code is loaded, because settacampi may have
		// changed the document and so the protocol.
		aggiorna_numprot();
		
	}

	public String getOrderByCol() {
		// Maps the Ordinamento per combo to an extra ORDER BY column for stampa: 0 none, 1
		// tesdoc_cliforcode, 2 clifor_ragsoc. initialize() hides that combo's panel.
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
	 * Setta la visibilita' dei componenti in base al modo opertivo attivo
	 */
	@Override
	public void settaStato() {
		
		// Enables every text field, button and combo according to baseform.stato_dati, then
		// applies the exceptions below. Checkboxes are not touched.
		for (Map.Entry<String,MyTextField> entry:txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry:btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry:cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		// Subject type 2 or unset means documents without a subject, so the subject field and its
		// list button are locked.
		if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) {
			txt_vett.get("cliforiniz").setEnabled(false);
			btn_vett.get("cliforiniz").setEnabled(false);
		}
		
		// The alternative quantity for negative stock is shown only while its checkbox is ticked;
		// the checkbox listener keeps this in sync afterwards.
		lbl_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());
		txt_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());

		// Passes the whole component set to Gest_Lancio with OPT_STATE after the states above are
		// applied.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}

	/**
	 * Setta alcuni campi a seguito dell'immissione di valori
	 */
	@Override
	public void settaText(Component comp) {
		// A null component refreshes every field. Otherwise only the field that lost focus with
		// changed text is processed.
		if (comp == null || (comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())) {
			if (!txt_vett.get("codedocdest").getText().isEmpty()) {
				// The helpers are rebuilt only when the code differs from TESDOC_CODE, ignoring
				// case, so retyping the same code keeps the current numbers.
				if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
					TESDOC_CODE = txt_vett.get("codedocdest").getText();
					setGestClass();
					settaStato();
					aggiorna_numprot();
					// A code that setGestClass rejected (gestmag null) or that fails
					// checkRequisitiDoc is cleared from both the field and TESDOC_CODE, along with
					// its description.
					if (gestmag == null || !gestmag.checkRequisitiDoc(true)) {
						TESDOC_CODE = "";
						txt_vett.get("codedocdest").setText(TESDOC_CODE);
						lbl_codedocdest_des.setText("");
					} else {
						txt_vett.get("codedocdest").setText(TESDOC_CODE);
						lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
					}
				}
			} else {
				lbl_codedocdest_des.setText("");
			}
		}
		
		if (comp == null || (comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged())) {
			// Each lookup validates the field and fills its description label. The subject search
			// is limited to TESDOC_TYPE.
			Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, Globs.STR_CAMPOINIZ);
		}		
		if (comp == null || (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) {
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
		}		
		if (comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) {
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
		}
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		// A false result from setOpenMode skips settaText, so descriptions are not reloaded in
		// that case.
		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
				
		if (ret == false) {
			settaStato();
			return;
		}
		
		settaStato();
		settaText(null);
	}

	/**
	 * Esegue i controlli sui dati immessi alla conferma
	 * @return
	 */
	@Override
	public Boolean checkChiavi() {
			// No key fields to check in this form, so confirmation always passes this step.
			return true;
	}

	@Override
	public Boolean checkDati() {

		// Controllo codice documento
		if (txt_vett.get("codedocdest").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione",
					"Codice documento da generare obbligatorio!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		// Hands the document-specific requirements to Gest_Mag; on failure, focus returns to the
		// code field.
		if (!gestmag.checkRequisitiDoc(false)) {
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		//Controllo data documento da generare e data di registrazione contabile
		Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
		// A registration date earlier than the document date is refused. Equal dates pass, because
		// only compareTo > 0 fails.
		Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
		if (dtdocdest.compareTo(dtregdocdest) > 0) {
			Globs.mexbox(
					context,
					"Data di registrazione contabile",
					"Data di registrazione contabile non può essere precedente a data documento da generare!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
			return false;			
		}

		//CONTROLLO ANNO IN CHIAVI DOCUMENTO DA GENERARE RISPETTO ALL'ANNO AZIENDA
		if (gestcon!=null && gestcon.tabregiva!=null &&
				!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			// The year check applies only when an IVA register is loaded. paramazi_blocannocont 1
			// asks for confirmation, 2 refuses, and any other value lets the date through.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
				final Object[] opt = { "    Si    ","    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg!=0) {
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;					
				}
			} else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
				Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtregdocdest"));
				return false;
			}
		}	

		//Controllo cliente /fornitore
		if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) && txt_vett.get("cliforiniz").getInt().equals(0)) {
			// A subject is mandatory unless TESDOC_TYPE is 2 or null; a code of 0 counts as empty.
			Globs.mexbox(context, "Attenzione", "Il codice " + DESC_CLIFOR + " non può essere vuoto!" , JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cliforiniz"));
			return false;
		}

		// recupera il protocollo di numerazione del documento da generare
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname,
				gestmag.tabdoc.getString("tabdoc_codeprot"),
				Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
				gestmag.tabdoc.getString("tabdoc_code"));
		// A missing protocol stops the check. The lookup also runs for typenum 2 and 3, whose
		// number comparison is skipped below.
		if (tabprot == null) {
			Globs.mexbox(context, "Errore",
					"Errore ricerca protocollo di numerazione documento di destinazione!",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!tabprot.getInt("tabprot_typenum").equals(2)
				&& !tabprot.getInt("tabprot_typenum").equals(3)) {
			Integer checknumiva = Globs.DEF_INT;
			// The expected next number is the protocol's last number plus one. For example,
			// tabprot_lastprot 41 expects 42, and a typed 45 opens the choice dialog.
			Integer checknumdoc = tabprot.getInt("tabprot_lastprot") + 1;
			if (gestmag.pardoc!=null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {				
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));					
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {	
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}					
						if (protregiva!=null && !protregiva.isEmpty()) {
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot!=null) {
								checknumiva = tabprot.getInt("tabprot_currprotint");	
							}
							if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
								checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
							}
						}
					}
				}
			}
			// The VAT number is compared only when it was computed (not DEF_INT), which happens
			// for documents with accounting whose register protocol was found.
			if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()))) {
				String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"+
							" Protocolli attuali: \n"+
							"   Protocollo documento: "+checknumdoc+" - "+
							"Protocollo iva: "+checknumiva+"\n\n"+
							" Protocolli impostati: "+"\n"+
							"   Protocollo documento: "+txt_vett.get("numdocdest").getInt()+" - "+
							"Protocollo iva: "+txt_vett.get("numivadocdest").getInt()+"\n\n"+
							"Selezionare l'azione da eseguire:\n";
				final Object[] opt = { "   Continua con i protocolli attuali   ","   Continua con i protocolli impostati   ","   Modifica   " };
				int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
				// Option 2 (Modifica) returns to the form. Option 0 reloads the protocol numbers
				// into the fields, and option 1 keeps the typed values and continues.
				if (retmsg==2) {
					return false;
				} else if (retmsg==0) {
					aggiorna_numprot();
				}
			}
		}

		// Last check, through Gest_Mag.check_newdoc, on the key the first generated document will
		// have: code, date, number and an empty group.
		MyHashMap keys = new MyHashMap();
		keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
		keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
		keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt());
		keys.put("tesdoc_group", Globs.DEF_STRING);
		if (!gestmag.check_newdoc(keys)) {
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		return true;
	}

	/***************************************************************************
	 * Setta i Filtri da utilizzare (la clausola completa va in WHERE)
	 * 
	 * @param sel_filters
	 *            Campi su cui applicare il filtro (null per nessun filtro)
	 * @return ret_filters = stringa dei filtri applicati
	 **************************************************************************/
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Builds the filter for the giacen-anapro query from visible, non-empty range fields,
		// doubling single quotes in the typed values. ret_filters collects only the conditions
		// whose field names are in sel_filters, so a null list returns an empty string.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		WHERE = "";

		/*************************
		 * SETTA LA CLAUSOLA WHERE
		 *************************/
		if (txt_vett.get("codedep_iniz").isVisible()
				&& !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			// Every condition starts with the @AND marker, which is turned into WHERE or AND at
			// the end.
			tmp_where = " @AND giacen_codedep >= '"
					+ txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codedep_fine").isVisible()
				&& !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = " @AND giacen_codedep <= '"
					+ txt_vett.get("codedep_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code",
				"giacen_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// Product code ranges are used only when both description bounds are empty. Any
		// description bound replaces them with anapro_descript ranges.
		if (txt_vett.get("descpro_iniz").getText().isEmpty()
				&& txt_vett.get("descpro_fine").getText().isEmpty()) {
			if (txt_vett.get("codepro_iniz").isVisible()
					&& !txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = " @AND giacen_codepro >= '"
						+ txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codepro_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("codepro_fine").isVisible()
					&& !txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = " @AND giacen_codepro <= '"
						+ txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codepro_fine"))
					ret_filters += tmp_where;
			}
			popfilter = btn_vett.get("codepro_lis").getFilterWhere(
					"anapro_code", "giacen_codepro", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
				WHERE += tmp_where;
			}
		}
		if (txt_vett.get("descpro_iniz").isVisible()
				&& !txt_vett.get("descpro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript >= '"
					+ txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("descpro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("descpro_fine").isVisible()
				&& !txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript <= '"
					+ txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("descpro_fine"))
				ret_filters += tmp_where;
		}

		// Aggiunge le chiavi fisse di lancio
		if (gl.fixkeys != null) {
			// Fixed launch keys are appended as column, operator and quoted value, one condition
			// per entry.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry
						.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "
							+ entry.getKey()
							+ " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER]
							+ " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}
			}
		}
		
		// filtra i prodotti per fornitore abituale
		if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) && !txt_vett.get("cliforiniz").getInt().equals(Globs.DEF_INT)) {
			// For document type 1 with a subject, only products whose anapro_fornabit_1 or
			// anapro_fornabit_2 equals the subject code are read.
			WHERE += " @AND (" + "anapro_fornabit_1" + " = " + txt_vett.get("cliforiniz").getInt() + " OR " 
									 + "anapro_fornabit_2" + " = " + txt_vett.get("cliforiniz").getInt() + ")";
		}
		
		// The first marker becomes WHERE and the rest become AND. For example " @AND a >= 'X' @AND
		// a <= 'Y'" turns into " WHERE a >= 'X' AND a <= 'Y'". With no conditions, WHERE stays
		// empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		return ret_filters;
	}

	/***************************************************************************
	 * Setta i filtri da utilizzare sui movimenti di magazzino
	 * 
	 * @return clausola WHERE dei movimenti
	 **************************************************************************/
	public String setta_filtri_movmag() {

		// Builds the movmag clause with ###DATAINIZ### and ###DATAFINE### placeholders, which
		// calcola_giacenze_mag replaces with the period dates. Only movements with movmag_typemov
		// 0 are read, and the product and depot rules mirror setta_filtri on movmag columns.
		String tmp_where = Globs.DEF_STRING; /* Stringa dei vari filtri */

		// Controllo su Data Inizio
		tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");

		// Controllo su Data Fine
		tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");

		// Controllo tipo movimento
		tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");

		// Controllo su Codice Prodotto
		if (txt_vett.get("descpro_iniz").getText().isEmpty()
				&& txt_vett.get("descpro_fine").getText().isEmpty()) {
			if (txt_vett.get("codepro_iniz").isVisible()
					&& !txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codepro >= '"
						+ txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'");
			}
			if (txt_vett.get("codepro_fine").isVisible()
					&& !txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codepro <= '"
						+ txt_vett.get("codepro_fine").getText().replace("'", "''") + "'");
			}
		}
		if (txt_vett.get("descpro_iniz").isVisible()
				&& !txt_vett.get("descpro_iniz").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_descpro >= '"
					+ txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'");
		}
		if (txt_vett.get("descpro_fine").isVisible()
				&& !txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_descpro <= '"
					+ txt_vett.get("descpro_fine").getText().replace("'", "''") + "'");
		}

		// Controllo su codice deposito
		if (txt_vett.get("codedep_iniz").isVisible()
				&& !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_codedep >= '"
					+ txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'");
		}
		if (txt_vett.get("codedep_fine").isVisible()
				&& !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_codedep <= '"
					+ txt_vett.get("codedep_fine").getText().replace("'", "''") + "'");
		}

		// Three conditions are always present, so the result always begins with WHERE.
		tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
		tmp_where = tmp_where.replaceAll("@AND", "AND");
		return tmp_where;
	}

  // ************************************************************************
  // * SETTA GLI EVENTI SUI VARI COMPONENTI (BOTTONI,COMBO,CHECK...)       *
  // ************************************************************************
  public void settaeventi() {

    // Wires the form listeners once at construction. Most of them call back into settaText, the
    // lookup popups or the table model.
    baseform.setDatiFocus(focusListener);

    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          baseform.tabbedpane.getSelectedIndex();
        }
      });
    }
    
    // Double-clicking a row whose rifprez_idx is 5 or more opens the price list popup. Choosing a
    // list ticks the row, stores the list code and builds the row label from the code and
    // description. Rows 0 to 4, and a disabled table, ignore the click.
    tablerifprez.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int row = tablerifprez.getSelectedRow();
        @SuppressWarnings("unused")
        int col = tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
        if (tablerifprez.isEnabled() == false) {
          return;
        }
        MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
        if (rowsel.getInt("rifprez_idx").compareTo(5) < 0) {
          return;
        }
        if (e.getClickCount() == 2) {
          HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
          if (valoresel.size() != 0) {
            if (!valoresel.get("listin_code").isEmpty()) {
              tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
              tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
              tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
            }
          }
        }
      }
    });
    
    // Any open cell edit is stopped first, so the edited value is committed before the row moves.
    // The selected row then moves up one place and stays selected; the first row cannot move up.
    btn_rifprez_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        if (selrow > 0) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow-1);
          tablerifprez.setRowSelectionInterval(selrow-1, selrow-1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });

    // Same as the up button in the other direction. The last row, and no selection (-1), are
    // ignored.
    btn_rifprez_dw.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        if (selrow != -1 && selrow < (tablerifprez.getStdModel().getRowCount() - 1)) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow+1);
          tablerifprez.setRowSelectionInterval(selrow+1, selrow+1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });
    
    // Periodic stock (index 1) shows the period dates and the include/exclude document list that
    // calcola_giacenze_mag uses. Index 0 hides them.
    cmb_vett.get("typegiac").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (cmb_vett.get("typegiac").getSelectedIndex()==0) {
          pnl_vett.get("perdate").setVisible(false);
          pnl_vett.get("incescdocs").setVisible(false);
        }
        else if (cmb_vett.get("typegiac").getSelectedIndex()==1) {
          pnl_vett.get("perdate").setVisible(true);
          pnl_vett.get("incescdocs").setVisible(true);
        }
        
      }
    });    
    
    // Keeps the alternative quantity visible only while negative stock is included.
    chk_vett.get("giacneg").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        lbl_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());
        txt_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());
      }
    });
    
    // Builds the filter for the document list. With allowed document types, the default
    // GlobsBase.TABDOC_WHERE_DOCUM is replaced by an OR group. Allowed subject types add a second
    // group whether or not the first exists.
    btn_vett.get("codedocdest").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        txt_vett.get("codedocdest").requestFocusInWindow();
        ListParams lp = new ListParams("tabdoc");
        lp.LISTNAME = "btn_codedocdest";
        lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
  
        // For example, types 1 and 4 give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 4)": the
        // first element opens the bracket and the last one closes it.
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0) {
          lp.WHERE = "";
          for (int x=0; x<vett_docgen_typedoc.size(); x++) {
            if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = "+vett_docgen_typedoc.get(x));
            if (x==(vett_docgen_typedoc.size()-1)) {
             lp.WHERE = lp.WHERE.concat(")"); 
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }
        if (vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0) {
          for (int x=0; x<vett_docgen_typesogg.size(); x++) {
            if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
            lp.WHERE = lp.WHERE.concat("causmag_typesogg = "+vett_docgen_typesogg.get(x));
            if (x==(vett_docgen_typesogg.size()-1)) {
             lp.WHERE = lp.WHERE.concat(")"); 
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }

        // A selection goes through settaText, so the code is validated and loaded just as if it
        // had been typed.
        HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
        if (valoresel.size() != 0) {
          txt_vett.get("codedocdest").setMyText(valoresel.get("tabdoc_code"));
          settaText(txt_vett.get("codedocdest"));
        }
      }
    });    

    // The subject list is offered only for subject types other than 2, filtered by TESDOC_TYPE and
    // ordered by code.
    btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        // posiziona il fuoco nel campo che ha premuto il bottone
        txt_vett.get("cliforiniz").requestFocusInWindow();
        if (TESDOC_TYPE!=null && !TESDOC_TYPE.equals(2)) {
          ListParams lp = new ListParams("clifor");
          lp.LISTNAME = "cliforiniz";
          lp.ORDERBY = " ORDER BY clifor_code";
          HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
          if (valoresel.size() != 0) {
            txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
            lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
          }
        }
      }
    });

    // Wires the list buttons for the depot and product ranges. Each call gets the field, its
    // opposite bound, 0 for the start or 1 for the end, and the description label.
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
    
    // codedocdest
    Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);  
    
    // numdocdest
    Globs.gest_event(txt_vett.get("numdocdest"), btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
    // numivadocdest
    Globs.gest_event(txt_vett.get("numivadocdest"), btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);

    // cliforiniz
    Globs.gest_event(txt_vett.get("cliforiniz"), btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);    
    
 }
	
	/**
	 * Genera i documenti 
	 * @return
	 */
	public boolean gendoc() {
		// Reloads the helpers for the current code first, so each run starts from empty Gest_*
		// data. Generation requires insert, modify and delete rights together.
		setGestClass();
		// Controllo se l'utente ha i permessi per poter creare in generazione automatica i documenti
		if (gl.inserimento && gl.modifica && gl.cancellazione) {
			// A validation failure returns false. Declining the confirmation returns true, and so
			// does starting the worker.
			if (!checkDati())
				return false;
			Object[] opt = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if (retmsg != 0)
				return true;
			else {
				// The work runs in a SwingWorker queued on the event thread, so gendoc returns
				// before any document is written.
				baseform.progress.init(0, 100, 0, true);				
				
				// doInBackground returns one of the Globs.RET_* codes and done() acts on it.
				// conn_query is a dedicated connection for the stock reads, closed at the start of
				// done().
				class MyTask extends SwingWorker<Object, Object> {
					private Connection conn_query = null;
					private Statement st_dati = null;
					private ResultSet rs_dati = null;
					private String query = "";
					private String ret = Globs.RET_OK;
					/**
					 * Timestamp of the run, written as tesdoc_dtlastagg on every document the run
					 * creates.
					 */
					private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
					private Statement upddatfin = null;

					@Override
					protected String doInBackground() {
						try {
							// Controllo la password
							String userpass = Globs.UTENTE.getString("utenti_name");
							// pardoc_password 1 checks the current user's password and is skipped
							// when the user has none. pardoc_password 2 asks for any non-empty
							// value, which then replaces the user name stored in tesdoc_utlastagg.
							if (gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
								if (gestmag.pardoc.getInt("pardoc_password").equals(1)) {
									if (!Globs.UTENTE.getString("utenti_password").isEmpty()) {
										String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
										if (password == null)
											return Globs.RET_CANCEL;
										else if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
											Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
											return Globs.RET_CANCEL;
										}
									}
								} else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) {
									userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
									if (Globs.checkNullEmpty(userpass)) {
										Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
										return Globs.RET_CANCEL;
									}
								}	
								
							}
							
							// Only WHERE is needed here; with a null argument, the returned filter
							// list is empty.
							setta_filtri(null);
																		
							setMessage(1, "Esecuzione Query...");
							// Stock rows joined to their products, ordered by giacen_codepro.
							query = "SELECT * FROM giacen LEFT JOIN anapro ON giacen_codepro = anapro_code" + WHERE + " ORDER BY " + "giacen_codepro";
							System.out.println(query);
												
							// A separate connection is opened because calcola_giacenze_mag may
							// create a temporary giacen table on it. Within that session the
							// temporary table hides the stored one, so the query below then reads
							// the recomputed stock.
							conn_query = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
							st_dati = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							// A fetch size of Integer.MIN_VALUE on a forward-only, read-only
							// statement asks drivers that support it to stream the rows instead of
							// buffering the whole result.
							st_dati.setFetchSize(Integer.MIN_VALUE);
							
							// Existing cancel listeners are removed, so a listener left by an
							// earlier run does not act on this worker's statement.
							for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
								baseform.progress.btn_annulla.removeActionListener(act);
							
							// After confirmation the listener removes itself, marks the progress
							// as cancelled and cancels the running statement. The loops check
							// isCancel and return RET_CANCEL.
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									if (baseform.progress.isCancel())
										return;		// Se sono in stato di cancellazione, ritorno
									Object[] opt = { "    Si    ", "    No    " };
									int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != 0)
										return;
									
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										st_dati.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e1, true, false);
									}									
								}
							});							
														
							String ret1 = Globs.RET_OK;
							// At index 1, stock is rebuilt before the query. Any result other than
							// RET_OK ends the run with that code.
							if (cmb_vett.get("typegiac").getSelectedIndex() == 0)	// Giacenze non aggiornate
								ret1 = Globs.RET_OK;
							else if (cmb_vett.get("typegiac").getSelectedIndex() == 1)	// Calcola giacenze reali
								ret1 = calcola_giacenze_mag(conn_query);
							
							if (!ret1.equals(Globs.RET_OK))
								return ret1;
							
							// The query runs on a helper thread that the worker joins, and the
							// cancel listener can call st_dati.cancel() in the meantime. An
							// interrupted join becomes RET_CANCEL through the catch below.
							Thread t = new Thread(new Runnable() {
							     public void run() {
							        try {
							        	rs_dati = st_dati.executeQuery(query);		
							        } catch (Exception e) {
										Globs.gest_errore(context, e, true, true);
										ret = Globs.RET_ERROR;
							        }
							      }
							    });
							t.start();
							t.join();
								
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							
							// rs_dati stays null when the query failed on the helper thread, and
							// that is reported as no data.
							if (rs_dati == null)
								return Globs.RET_NODATA;
														
							// At index 0, a new connection receives temporary tesdoc and movmag
							// tables built from the CREATE TABLE text, so the documents exist only
							// in that session. At index 1, documents go straight to conn.
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
								temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
								if (temp_conn == null)
									return Globs.RET_ERROR;
								
								st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
								try {
									st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
									st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
								} catch (SQLException e) {
									Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
									Globs.gest_errore(context, e, true, false);
									return Globs.RET_ERROR;
								}
							} else {
								temp_conn = conn;
								st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							}
							
							// The lock key is "tabprot" plus the protocol code plus the document
							// year, the same key freeLockProt rebuilds. While another operator
							// holds it, the user can retry or cancel. After waiting, the numbers
							// are reloaded, because the protocol may have advanced in the
							// meantime.
							String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
							MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
							if (lock != null) {
								while (lock != null) {
									String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
									Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
									int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
									if (retmsg != JOptionPane.YES_OPTION)
										return Globs.RET_CANCEL;
									lock = Globs.DB.isLockDB(conn, chiavelock);
								}
								
								aggiorna_numprot();
							}
							// The lock is taken even when it was free; done() calls freeLockProt
							// in each of its branches.
							Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							
							vett_tesdoc_print = new ArrayList<MyHashMap>();
							MyHashMap new_tesdoc = null;
							MyHashMap spese = new MyHashMap();

							String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
							String docdest_date = txt_vett.get("dtdocdest").getDateDB();
							Integer docdest_num = txt_vett.get("numdocdest").getInt();
							String docdest_group = Globs.DEF_STRING;							
							
							// Numbering starts from the typed number under the first code, and the
							// current toolbar layout is stored with it for stampa.
							numdocs = new MyHashMap();
							MyHashMap tmprow = new MyHashMap();
							tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
							tmprow.put("tabprot_lastprot", docdest_num);
							tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
							tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);
							numdocs.put(docdest_code, tmprow);

							gestmag.vett_movmag = new ArrayList<MyHashMap>();									
							MyHashMap clifor = new MyHashMap();
							
							// Without a subject, only clifor_copiedoc is set, to 1. Otherwise the
							// whole subject record is loaded, and if it is missing the run ends
							// with RET_ERROR.
							if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
								clifor.put("clifor_copiedoc", new Integer(1));
							} else {
								clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt()));
								if (clifor == null)
									return Globs.RET_ERROR;
							}							
							
							int x = 0;
							// Rows per document default to Gest_Mag.MAX_MOVMAG_ROWS. Only a value
							// strictly between Globs.DEF_INT and that maximum overrides it.
							int sepdocrows = Gest_Mag.MAX_MOVMAG_ROWS;
							
							// Setto il numero di righe di documenti
							if (txt_vett.get("sepdocrows").getInt() > Globs.DEF_INT && txt_vett.get("sepdocrows").getInt() < Gest_Mag.MAX_MOVMAG_ROWS && txt_vett.get("sepdocrows").getInt() != Gest_Mag.MAX_MOVMAG_ROWS)
								sepdocrows = txt_vett.get("sepdocrows").getInt();								
							
							// Each stock row becomes at most one document line. A document is
							// written out whenever its collected lines reach sepdocrows.
							while (rs_dati.next()) {
								if (baseform.progress.isCancel())
									return Globs.RET_CANCEL;
								
								// x counts every fetched row, skipped ones included, so RET_NODATA
								// below means only that the query returned no rows.
								x++;
								setMessage(2, "Record " + x + "...");
								setMessage(1, "Elaborazione Articolo " + rs_dati.getString("giacen_codepro") + " - " + rs_dati.getString("anapro_descript"));
								
								Double qtariga = Globs.DEF_DOUBLE;
								Double pezriga = Globs.DEF_DOUBLE;
																
								// For type 1, availability = giacatt + qtaordfor - |qtaimpcli|,
								// and a line is made only when it is below giacen_scortamin.
								// Example: giacatt 4, qtaordfor 2, qtaimpcli 3 and scortamin 10
								// give availability 3. With lottoecon 0 the line is 10 - 3 = 7;
								// with lottoecon 5 (above 3, below 10) it is also 7; with
								// lottoecon 12 it is 12.
								if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {		// Ordinato a fornitore
									Double disponibilita = rs_dati.getDouble("giacen_giacatt") + rs_dati.getDouble("giacen_qtaordfor") - Math.abs(rs_dati.getDouble("giacen_qtaimpcli"));
									// Se il sottoscorta è maggiore della disponibilità
									if (disponibilita.compareTo(rs_dati.getDouble("giacen_scortamin")) < 0) {
										// Se il lotto economico è = a 0, imposto la qta_ord al valore necessario per arrivare allo scorta minimo
										if (rs_dati.getDouble("giacen_lottoecon") == Globs.DEF_DOUBLE) {
											if (rs_dati.getDouble("giacen_scortamin") > Globs.DEF_DOUBLE)
												qtariga = rs_dati.getDouble("giacen_scortamin") - disponibilita;
											else
												qtariga = disponibilita;
										} else {
											// Se il lotto economico è maggiore della disponibilità e minore del sottoscorta
											if (rs_dati.getDouble("giacen_lottoecon") > disponibilita && 
													rs_dati.getDouble("giacen_lottoecon") < rs_dati.getDouble("giacen_scortamin")) { 
												qtariga = rs_dati.getDouble("giacen_scortamin") - disponibilita;
											} else {
												// Se la disponibilità è minore di 0 allora la qta_ord è uguale alla disponibilità
												if (disponibilita.compareTo(Globs.DEF_DOUBLE) < 0)
													qtariga = disponibilita;
												else
													qtariga = rs_dati.getDouble("giacen_lottoecon");
											}
										}
									        
										// The result is made positive, so a negative availability
										// with no minimum stock orders its absolute value; for
										// example -2 orders 2.
										if (Math.abs(qtariga) > rs_dati.getDouble("giacen_lottoecon"))
											qtariga = Math.abs(qtariga);
									        
										qtariga = Math.abs(qtariga);
									} else
										continue;
								} else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(9)) // Rettifica da inventario
									qtariga = rs_dati.getDouble("giacen_giacatt");
								else {
									// Type 9 and all other types take the current stock. Only the
									// other types also copy the current piece count; type 9 leaves
									// it at DEF_DOUBLE.
									qtariga = rs_dati.getDouble("giacen_giacatt");
									pezriga = rs_dati.getDouble("giacen_giacpezatt");
								}
								
								// Salto le righe con quantità uguale a 0
								if (qtariga.compareTo(Globs.DEF_DOUBLE) == 0)
									continue;

								// With negative stock included, a negative quantity is replaced by
								// the alternative value when one is set, and otherwise stays
								// negative. Without it, zero and negative quantities are skipped.
								if (chk_vett.get("giacneg").isSelected()) {
									if (qtariga.compareTo(Globs.DEF_DOUBLE) < 0 && !txt_vett.get("giacnegval").getDouble().equals(Globs.DEF_DOUBLE))
										qtariga = txt_vett.get("giacnegval").getDouble();
								} else if (qtariga.compareTo(Globs.DEF_DOUBLE) <= 0)
									continue;
								
								// Line values come from the form, the stock row and the subject
								// record: list, commissions, discounts and VAT code from clifor,
								// size and colour from giacen.
								MyHashMap values = new MyHashMap();
								values.put("movmag_code", docdest_code);
								values.put("movmag_date", docdest_date);
								values.put("movmag_num", docdest_num);
								values.put("movmag_cliforcode", txt_vett.get("cliforiniz").getInt());
								values.put("movmag_codedep", rs_dati.getString("giacen_codedep"));
								values.put("movmag_quantita", qtariga);
								values.put("movmag_codelistin", clifor.getString("clifor_codlis"));
								values.put("movmag_tabprovvclf", clifor.getString("clifor_codprovvig"));
								values.put("movmag_tabscontoclf", clifor.getString("clifor_codsco"));
								values.put("movmag_sconto_1", clifor.getDouble("clifor_sconto_1"));
								values.put("movmag_sconto_2", clifor.getDouble("clifor_sconto_2"));
								values.put("movmag_sconto_3", clifor.getDouble("clifor_sconto_3"));
								values.put("movmag_codiva", clifor.getString("clifor_codesiva"));
								values.put("movmag_tabtaglia", rs_dati.getString("giacen_codetag"));
								values.put("movmag_tabcolore", rs_dati.getString("giacen_codecol"));
								// add_movmag_row builds the line from rs_dati and values. When it
								// returns null, the new line is taken to be the last element of
								// vett_movmag.
								Integer numrow = gestmag.add_movmag_row(false, null, 0, rs_dati, values);
								if (numrow == null)
									numrow = gestmag.vett_movmag.size() - 1;
								
								gestmag.vett_movmag.get(numrow).put("movmag_numpezzi", pezriga);
															
	            				// The unit price from the priority table is stored as
	            				// movmag_preznettiva. The line's price, amount and VAT are then
	            				// computed, in that order.
	            				Double prezzval = getValUnit(rs_dati);
	            				gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
	            					            				
			        			gestmag.calcola_prezzo(numrow, 0);
			        			gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
			        			gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
			        			
			        			// Controllo il numero di righe del documento
								if (gestmag.vett_movmag.size() >= sepdocrows) {																												
									// Split point: the lines collected so far become a complete
									// document, and fresh helpers start the next one.
									new_tesdoc = new MyHashMap();
									new_tesdoc.put("tesdoc_code", docdest_code);
									new_tesdoc.put("tesdoc_date", docdest_date);
									// The number comes from numdocs, not from the form, so each
									// split document gets the next protocol number.
									new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
									new_tesdoc.put("tesdoc_group", docdest_group);
									new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
									new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
								
									// Delivery dates default to the document date.
									// tesdoc_dtconford does too when paramazi_dtconforddoc is set;
									// otherwise it is Globs.DEF_DATE.
									new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
									new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
						
									if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
										new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
									else
										new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);

									new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
									new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
									new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
									new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
									new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
									new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
									new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
									
									// With accounting enabled, the causale and competence date are
									// stored and the registration fields are left null.
									if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
										new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
										new_tesdoc.put("tesdoc_dtregcon", null);			// Data registrazione contabile
										new_tesdoc.put("tesdoc_numregcon", null); 			// Numero registrazione contabile
										new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
										new_tesdoc.put("tesdoc_codregiva", null);
									}
									
									// Pagamento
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
									new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));

									// The number of copies comes from the subject and is replaced
									// by pardoc_copiedoc when that is not DEF_INT.
									new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
									if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT))
										new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
									
									new_tesdoc.put("tesdoc_ivacompresa", false);
		        					// pardoc_typepreziva 1 or 3 marks the header prices as
		        					// VAT-inclusive.
		        					if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
		        						new_tesdoc.put("tesdoc_ivacompresa", true);
		        					new_tesdoc.put("tesdoc_scpiedegen", 1);
		        					new_tesdoc.put("tesdoc_utlastagg", userpass);
		        					new_tesdoc.put("tesdoc_dtlastagg", dtesec);

		        					
									// All expense fields start at zero; scrivi_documento may set
									// the collection fee from the payment terms.
									spese = new MyHashMap();
									spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
									spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
									spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
									spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
									spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
									spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
									
									// Any failure while writing ends the run with that code;
									// done() then reports it and frees the locks.
									ret = scrivi_documento(new_tesdoc, spese);	// Scrivo il documento
									if (!ret.equals(Globs.RET_OK))
										return ret;

									// Later documents use TESDOC_CODE, upper-cased, both as the
									// numdocs key and for the new helpers.
									docdest_code = TESDOC_CODE.toUpperCase();
									
									// Forzo la creazione di una nuova classe per i documenti per poter automaticamente azzerare tutte le strutture dati
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									
									// Next document number = the number just written + 1; for
									// example, after document 15 the next split is numbered 16.
									tmprow = numdocs.getMyHashMap(docdest_code);
									tmprow.put("tabprot_lastprot", new_tesdoc.getInt("tesdoc_num") + 1);
									numdocs.put(docdest_code, tmprow);									
								}
							}
												
							// No rows were fetched, so no document is written.
							if (x == 0) 
								return Globs.RET_NODATA;																																		

							// The remaining lines form the last document, written with the current
							// numdocs number, which is not incremented afterwards. For example,
							// starting at 15 with sepdocrows 100 and 250 lines gives documents 15,
							// 16 and 17, and numdocs ends at 17.
							new_tesdoc = new MyHashMap();
							new_tesdoc.put("tesdoc_code", docdest_code);
							new_tesdoc.put("tesdoc_date", docdest_date);
							new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							new_tesdoc.put("tesdoc_group", docdest_group);
							new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
							new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
						
							new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
				
							if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
								new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
							else
								new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);

							new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
							new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
							new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
							
							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
								new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
								new_tesdoc.put("tesdoc_dtregcon", null);			// Data registrazione contabile
								new_tesdoc.put("tesdoc_numregcon", null); 			// Numero registrazione contabile
								new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
								new_tesdoc.put("tesdoc_codregiva", null);
							}
							
							// Pagamento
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
							new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));

							new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
							if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT))
								new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
							
							new_tesdoc.put("tesdoc_ivacompresa", false);
        					if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
        						new_tesdoc.put("tesdoc_ivacompresa", true);
        					new_tesdoc.put("tesdoc_scpiedegen", 1);
        					new_tesdoc.put("tesdoc_utlastagg", userpass);
        					new_tesdoc.put("tesdoc_dtlastagg", dtesec);

        					
							spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
							
							// The final document goes through the same writer as the split ones,
							// and its result becomes the worker's result.
							ret = scrivi_documento(new_tesdoc, spese);	// Scrivo il documento
							if (!ret.equals(Globs.RET_OK))
								return ret;									
															
						} catch (SQLException e) {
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
					 * Writes one document from the lines currently held in gestmag: footer and
					 * expenses, payment instalments via gesteff, the tesdoc header, then the
					 * warehouse rows through Gest_Mag.scrivi_magazzino. Any failure returns
					 * RET_ERROR.
					 */
					public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) {
					    boolean ret = true;
					    
					    setMessage(1, "Generazione documento " + new_tesdoc.getString("tesdoc_code") + " numero " + new_tesdoc.getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) + "...");							
						// Footer totals must exist before the expenses, VAT and net amounts are
						// read below.
						gestmag.calcola_piede_doc();						
						
						// Prima di inserire le spese, controllo se devo impostare le spese di incasso in base a quanto impostato nel pagamento
						if (new_tesdoc.getBoolean("tesdoc_addspedoc")) {  
							// When the subject adds expenses to documents, a non-zero fixed fee
							// from the payment terms (tabpag_spefisse) becomes the collection fee.
							ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
							try {
								if (tabpag != null && tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE)
									spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						gestmag.calcola_piede_spese(spese);
															
						// Instalments are built from the taxable amount and the VAT, then adjusted
						// against the document total.
						Double impiva = gestmag.calcola_piede_totiva();
						Double imponibile = gestmag.calcola_piede_totimp(true);
						Double impdoc = gestmag.calcola_piede_netpag(true);
						gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), new_tesdoc.getDateDB("tesdoc_date"),
								imponibile, impiva);
				
						// When the first VAT row has piede_typealiq 5, instalments are computed on
						// the taxable amount instead of the total.
						Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT; 
						if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
							typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
						gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, impdoc, imponibile, impiva);
						MyHashMap totali = gestmag.calcola_totali_tesdoc();
						
						// Logging is switched off in the temporary-table mode (index 0).
						boolean logabil = true;
						if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
							logabil = false;
						
						// The header is written through temp_conn, so at index 0 it lands in the
						// temporary tesdoc table.
						DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
						tab_tesdoc_new.values = new_tesdoc;
						tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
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
						tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
						
						// Passo i totali colli, pesi e pezzi alla testata del documento
						if (totali != null) {
							tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
							tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
							tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
							tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
						}

						// If the header insert fails, an error is shown and the document stops
						// there.
						ret = tab_tesdoc_new.insert(Globs.DB_INS);
						if (!ret) {
							Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
	    				// Keeps only the keys and display fields stampa needs to find the document
	    				// again.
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
	    				
						// Stock records are updated only in the database mode (index 1).
						boolean scrivi_giac = false;
						if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
							scrivi_giac = true;
						}																		
	    				
						// Lines are written through temp_conn, like the header.
						ret = gestmag.scrivi_magazzino(temp_conn, context, gl.applic, new_tesdoc, false, scrivi_giac);
						if (!ret)
							return Globs.RET_ERROR;								
	    						    				
	    				return Globs.RET_OK;
					}					
					
					@Override
					protected void done() {
						// Closes the stock connection first in every case, then handles the worker
						// result.
						baseform.progress.finish();
						Globs.DB.disconnetti(conn_query, false);
						
						try {
							String ret = (String) get();
							
							// Any non-OK result (cancel, error or no data) shows a message. It
							// then rolls back temp_conn at index 1, frees the protocol locks, and
							// closes the temporary connection at index 0.
							if (!ret.equals(Globs.RET_OK)) {
								if (ret.equals(Globs.RET_CANCEL)) {
									Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
								} else if (ret.equals(Globs.RET_ERROR)) {
									Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.ERROR_MESSAGE);								
								} else if (ret.equals(Globs.RET_NODATA)) {
									Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
								}
								
								if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
									Database.setRollback(temp_conn);
								}
								
								freeLockProt();
								
								annulla_documenti();
								return;
							}
							
							// Only the database mode stores the final protocol numbers. A failing
							// update frees the locks and stops before the print choice.
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {																
								for (Map.Entry<String, Object> entry : numdocs.entrySet()) {									
									MyHashMap row = (MyHashMap) entry.getValue();
									
									// Each code's last used number is stored for the year of the
									// document date.
									boolean err = Tabprot.setLastProt(context, conn, row.getString("tabprot_code"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), row.getInt("tabprot_lastprot"));
									if (!err) {
										freeLockProt();
										Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + entry.getKey() + "!", JOptionPane.ERROR_MESSAGE);										
										return;
									}											
								}																						
								
								// Reloads the numbers shown, so the form is ready for the next
								// run.
								aggiorna_numprot();
								
							}
							
							// Sblocco i protocolli di numerazione
							freeLockProt();	
									
							// Controllo quale tipo di stampa è stata selezionata
							Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
							// The print choice clicks the matching hidden toolbar button. Closing
							// the dialog without a choice discards the temporary connection of
							// index 0.
							if (valoresel != null) {
								if (valoresel.equals(Popup_Savedoc.RET_PREVIEW))
									baseform.getToolBar().btntb_preview.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_PRINT))
									baseform.getToolBar().btntb_print.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_EXPORT))
									baseform.getToolBar().btntb_export.doClick();
								return;
							} else {
								annulla_documenti();
								return;
							}
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
							// If the worker itself fails, the company connection conn is rolled
							// back and the locks are freed.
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
					
					// Ritorna il prezzo unitario del riferimento indicato in rifprez
					private Double getValUnit(ResultSet rs) {
						// Returns the first non-zero price among the ticked rows, in table order.
						// idx 0 is the last purchase price, 1 the last sale price, 2 the initial
						// cost, and 5 to 9 the price of the row's list for this product. idx 3 and
						// 4 give zero and so never win. With nothing usable, the result is
						// DEF_DOUBLE.
						Double tmp_valunit = Globs.DEF_DOUBLE;
						
						if (rs == null)
							return tmp_valunit;
						
						try {
	            			for (int x=0; x < tablerifprez.getStdModel().getRowCount(); x++) {
	            				MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
	            				if (row.getBoolean("rifprez_sel")) {
		            				if (row.getInt("rifprez_idx").equals(0))
			            				tmp_valunit = rs.getDouble("giacen_ultprezacq");
			            			else if (row.getInt("rifprez_idx").equals(1))
				        				tmp_valunit = rs.getDouble("giacen_ultprezven");
				        			else if (row.getInt("rifprez_idx").equals(2))
					            		tmp_valunit = rs.getDouble("giacen_costoiniz");
				        			else if (row.getInt("rifprez_idx").equals(3)) {
				        				// P.M.
				        				tmp_valunit = Globs.DEF_DOUBLE;
				        			} else if (row.getInt("rifprez_idx").equals(4)) {	
		        						// Inventario  
		        						tmp_valunit = Globs.DEF_DOUBLE;
	        						} else if ((row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) ||
	        								row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9)) && !row.getString("rifprez_codlis").isEmpty()) {	    
		        				        ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
		        				        if (listin != null)
		        				        	tmp_valunit = listin.getDouble("listin_prezatt");
	        						}					            		
				        		}
	            				// A zero value falls through to the next ticked row, so priority
	            				// follows row position.
	            				if (!tmp_valunit.equals(Globs.DEF_DOUBLE))
	            					return tmp_valunit;	        				
	            			}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						return tmp_valunit;
					}
					
					private void freeLockProt() {
						// Frees one lock per numdocs entry, keyed like the lock taken in
						// doInBackground with the year of the document date.
						if (numdocs != null) {					
							for (Map.Entry<String, Object> entry : numdocs.entrySet()) {									
								MyHashMap row = (MyHashMap) entry.getValue();
								String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
									
								Globs.DB.freeLockDB(conn, chiavelock); // sblocco il campo					
							}
						}
					}
					
					/**
					 * Modes 0 to 2 write the matching progress message line, mode 3 closes the
					 * progress bar, and other modes are ignored.
					 */
					public void setMessage(int mode, String str) {
						switch (mode) {
							case 0: baseform.progress.setmex(0, str); break;
							case 1: baseform.progress.setmex(1, str); break;
							case 2: baseform.progress.setmex(2, str); break;
							case 3: baseform.progress.finish(); break;
							default: break;
						}
					}
				}
				
				// execute() is queued on the event thread; the worker then runs in the background.
				final MyTask taskprint = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
		            public void run() {
		            	taskprint.execute();
		            }
		        });
			}
		} else {
			// Without all three rights, nothing is validated or generated.
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

  // calcolo giacenze da movmag
  private String calcola_giacenze_mag(Connection conn_query) throws SQLException {

    // Rebuilds stock for the period from movements. It creates a temporary giacen table on
    // conn_query and empties it, reads movements ordered by product and depot, accumulates them
    // per product in memory, and writes each product's rows when the product code changes.
    if (cmb_vett.get("typegiac").getSelectedIndex()==0) return Globs.RET_OK;

    baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
    baseform.progress.setmex(2, "Attendere...");
    DatabaseActions tab_giacen = new DatabaseActions(context, conn_query, "giacen", progname);
    // The temporary table takes the name giacen, so later reads on conn_query use it instead of
    // the stored stock.
    boolean err_tmp = tab_giacen.insupddelQuery(Giacen.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
    if (!err_tmp) {
      Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
      return Globs.RET_ERROR;
    }
    // Clears rows left by an earlier run in the same session.
    tab_giacen.insupddelQuery("TRUNCATE TABLE giacen"); // Azzera la tabella delle giacenze

    Connection conn_movmag = null;
    Statement st_movmag = null;
    ResultSet movmag = null;

    try {
      // The period dates replace the placeholders left by setta_filtri_movmag.
      String tmp_where = setta_filtri_movmag();
      tmp_where = tmp_where.replace("###DATAINIZ###",txt_vett.get("perdateiniz").getDateDB());
      tmp_where = tmp_where.replace("###DATAFINE###",txt_vett.get("perdatefine").getDateDB());
      String query_movmag = "SELECT * FROM movmag"
              + " LEFT JOIN causmag ON movmag_codemov = causmag_code"
              + " LEFT JOIN anapro ON movmag_codepro = anapro_code"
              + tmp_where
              + " ORDER BY "+"movmag_codepro"+","+"movmag_codedep";
      System.out.println("Query movmag = "+query_movmag);
      // Movements are streamed on their own connection, which the finally block closes.
      conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
      st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
      st_movmag.setFetchSize(Integer.MIN_VALUE);
      movmag = st_movmag.executeQuery(query_movmag);
      if (movmag == null) return Globs.RET_NODATA;
      ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
      String save_record = Globs.DEF_STRING, curr_record = Globs.DEF_STRING;
      // setCommit false before writing and true after the last product; an SQLException leads to
      // setRollback instead.
      Database.setCommit(conn_query,false);
      while (movmag.next()) {
        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
        String strdoc = "Articolo: "+movmag.getString("movmag_codepro")+" - "+movmag.getString("movmag_descpro");
        baseform.progress.setmex(1, "Elaborazione "+strdoc);
        MyHashMap row_movmag = new MyHashMap();
        row_movmag.putRowRS(movmag, true);
        // Leaves out movements with no product or depot, with no matching causale or product, and
        // for products with anapro_giacen set.
        if (movmag.getString("movmag_codepro").isEmpty() || movmag.getString("movmag_codedep").isEmpty()
                  || movmag.getString("causmag_code") == null || movmag.getString("anapro_code") == null
                  || movmag.getBoolean("anapro_giacen")) continue;
        boolean saltadoc = false;
        // On the include/exclude list, the first entry matching the document code decides:
        // flagincesc 0 keeps the movement, 1 skips it. With no match, the movement is skipped if
        // any flag-0 entry was seen, and kept otherwise.
        ArrayList<MyHashMap> vett_incesc = btn_vett.get("incescdocs_lis").getFilterVett();
        if (vett_incesc != null && vett_incesc.size() > 0) {
          MyHashMap row = null;
          for (int x=0;x<vett_incesc.size();x++) {
            row = vett_incesc.get(x);
            if (row != null) {
              if (row.getInt("flagincesc").equals(0)) {
                saltadoc = true;
                if (row.getString("tabdoc_code").equalsIgnoreCase(movmag.getString("movmag_code"))) {
                  saltadoc = false;
                  break;
                }
              } else if (row.getInt("flagincesc").equals(1) && row.getString("tabdoc_code").equalsIgnoreCase(movmag.getString("movmag_code"))) {
                saltadoc = true;
                break;
              }
            }
          }
        }
        if (saltadoc) continue;
        // Movements arrive grouped by product, so a new product code means the previous product is
        // complete and can be written.
        curr_record = movmag.getString("movmag_codepro");
        if (!save_record.equals(curr_record)) {
          if (!save_record.isEmpty()) {
            String ret_tmp = scrivi_giacenza_table(conn_query, vett, tab_giacen);
            if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
          }
          save_record = curr_record;
          vett = new ArrayList<MyHashMap>();
          scrivi_giacenza_vett(vett, tab_giacen, row_movmag, false);
        } else {
          scrivi_giacenza_vett(vett, tab_giacen, row_movmag, false);
        }
      }
      // The last product has no following change of code, so it is written here.
      String ret_tmp = scrivi_giacenza_table(conn_query, vett, tab_giacen);
      if (!ret_tmp.equals(Globs.RET_OK)) return ret_tmp;
      Database.setCommit(conn_query,true);
    } catch (SQLException e) {
      // Any SQL error rolls back every stock row written on conn_query in this rebuild.
      Database.setRollback(conn_query);
      Globs.gest_errore(context, e, true, false);
      return Globs.RET_ERROR;
    } finally {
      // Runs on every exit, including the returns inside the try.
      if (movmag != null) movmag.close();
      if (st_movmag != null) st_movmag.close();
      Globs.DB.disconnetti(conn_movmag, false);
    }
    return Globs.RET_OK;
  }

  private String scrivi_giacenza_table(Connection conn_query, ArrayList<MyHashMap> vett, DatabaseActions tab_giacen) {
    // Inserts each accumulated stock row with its four key columns as where, checking the cancel
    // flag before each row.
    for (int xvett=0;xvett<vett.size();xvett++) {
      if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
      tab_giacen.values = vett.get(xvett);
      tab_giacen.where.put("giacen_codepro", vett.get(xvett).getString("giacen_codepro"));
      tab_giacen.where.put("giacen_codedep", vett.get(xvett).getString("giacen_codedep"));
      tab_giacen.where.put("giacen_codetag", vett.get(xvett).getString("giacen_codetag"));
      tab_giacen.where.put("giacen_codecol", vett.get(xvett).getString("giacen_codecol"));
      // A failed insert rolls back conn_query and ends the rebuild with RET_ERROR.
      if (!tab_giacen.insert(Globs.DB_ALL)) {
        Database.setRollback(conn_query);
        return Globs.RET_ERROR;
      }
    }
    return Globs.RET_OK;
  }

  private boolean scrivi_giacenza_vett(ArrayList<MyHashMap> vett, DatabaseActions tab_giacen, MyHashMap row, boolean inverso) {
    // Applies one movement to the in-memory stock rows of its product, keyed by product, depot,
    // size and colour. The inverso argument is passed to every calculation; the only caller passes
    // false.
    boolean ret = true;
    try {
      String movmag_date = row.getString("movmag_date");
      String movmag_codepro = row.getString("movmag_codepro");
      String movmag_codedep = row.getString("movmag_codedep");
      String movmag_codetag = row.getString("movmag_tabtaglia");
      String movmag_codecol = row.getString("movmag_tabcolore");
      Double movmag_imponettiva = row.getDouble("movmag_imponettiva");
      Double movmag_quantita = row.getDouble("movmag_quantita");
      Double movmag_difford = row.getDouble("movmag_quantita");
      Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
      String giacen_ultdtcar = Globs.DEF_DATE, giacen_ultdtscar = Globs.DEF_DATE;
      Double giacen_ultprezacq = Globs.DEF_DOUBLE;
      Double giacen_ultprezven = Globs.DEF_DOUBLE;
      Double giacen_giaciniz = Globs.DEF_DOUBLE;
      Double giacen_giacatt = Globs.DEF_DOUBLE;
      Double giacen_giacpeziniz = Globs.DEF_DOUBLE;
      Double giacen_giacpezatt = Globs.DEF_DOUBLE;
      Double giacen_costoiniz = Globs.DEF_DOUBLE;
      Double giacen_qtaordfor = Globs.DEF_DOUBLE;
      Double giacen_qtaimpcli = Globs.DEF_DOUBLE;
      Double giacen_qtaacq = Globs.DEF_DOUBLE;
      Double giacen_valacq = Globs.DEF_DOUBLE;
      Double giacen_qtaven = Globs.DEF_DOUBLE;
      Double giacen_valven = Globs.DEF_DOUBLE;
      Double giacen_qtaresifor = Globs.DEF_DOUBLE;
      Double giacen_valresifor = Globs.DEF_DOUBLE;
      Double giacen_qtaresicli = Globs.DEF_DOUBLE;
      Double giacen_valresicli = Globs.DEF_DOUBLE;
      Double giacen_qtainprod = Globs.DEF_DOUBLE;
      Double giacen_valinprod = Globs.DEF_DOUBLE;
      Double giacen_qtadaprod = Globs.DEF_DOUBLE;
      Double giacen_valdaprod = Globs.DEF_DOUBLE;
      Double giacen_qtacali = Globs.DEF_DOUBLE;
      Double giacen_valcali = Globs.DEF_DOUBLE;
      Double giacen_qtaaumen = Globs.DEF_DOUBLE;
      Double giacen_valaumen = Globs.DEF_DOUBLE;
      Double giacen_qtascarti = Globs.DEF_DOUBLE;
      Double giacen_valscarti = Globs.DEF_DOUBLE;

      // Fresh maps on each call, because the previous values map is stored in vett and must not be
      // changed by this movement.
      tab_giacen.values = new MyHashMap();
      tab_giacen.where = new MyHashMap();
      // compongo le chiavi
      tab_giacen.values.put("giacen_codepro", movmag_codepro);
      tab_giacen.values.put("giacen_codedep", movmag_codedep);
      tab_giacen.values.put("giacen_codetag", movmag_codetag);
      tab_giacen.values.put("giacen_codecol", movmag_codecol);
      tab_giacen.where.put("giacen_codepro", movmag_codepro);
      tab_giacen.where.put("giacen_codedep", movmag_codedep);
      tab_giacen.where.put("giacen_codetag", movmag_codetag);
      tab_giacen.where.put("giacen_codecol", movmag_codecol);
      // Finds the row with the same key. The product code is compared exactly and the other keys
      // ignoring case. -1 means a new row starting from zero values.
      int trovato = -1;
      for (int xvett=0;xvett<vett.size();xvett++) {
        boolean check_equals = true;
        for (Map.Entry<String, Object> entry : tab_giacen.where.entrySet()) {
          if (entry.getKey().equalsIgnoreCase("giacen_codepro")) {
            if (!vett.get(xvett).getString(entry.getKey()).equals((String)entry.getValue())) {
              check_equals = false;
              break;
            }
          } else {
            if (!vett.get(xvett).getString(entry.getKey()).equalsIgnoreCase((String)entry.getValue())) {
              check_equals = false;
              break;
            }
          }
        }
        if (check_equals) {
          trovato = xvett;
          break;
        }
      }
      if (trovato != -1) {
        giacen_ultdtcar = vett.get(trovato).getString("giacen_ultdtcar");
        giacen_ultdtscar = vett.get(trovato).getString("giacen_ultdtscar");
        giacen_ultprezacq = vett.get(trovato).getDouble("giacen_ultprezacq");
        giacen_ultprezven = vett.get(trovato).getDouble("giacen_ultprezven");
        giacen_giaciniz = vett.get(trovato).getDouble("giacen_giaciniz");
        giacen_giacatt = vett.get(trovato).getDouble("giacen_giacatt");
        giacen_giacpeziniz = vett.get(trovato).getDouble("giacen_giacpeziniz");
        giacen_giacpezatt = vett.get(trovato).getDouble("giacen_giacpezatt");
        giacen_costoiniz = vett.get(trovato).getDouble("giacen_costoiniz");
        giacen_qtaordfor = vett.get(trovato).getDouble("giacen_qtaordfor");
        giacen_qtaimpcli = vett.get(trovato).getDouble("giacen_qtaimpcli");
        giacen_qtaacq = vett.get(trovato).getDouble("giacen_qtaacq");
        giacen_valacq = vett.get(trovato).getDouble("giacen_valacq");
        giacen_qtaven = vett.get(trovato).getDouble("giacen_qtaven");
        giacen_valven = vett.get(trovato).getDouble("giacen_valven");
        giacen_qtaresifor = vett.get(trovato).getDouble("giacen_qtaresifor");
        giacen_valresifor = vett.get(trovato).getDouble("giacen_valresifor");
        giacen_qtaresicli = vett.get(trovato).getDouble("giacen_qtaresicli");
        giacen_valresicli = vett.get(trovato).getDouble("giacen_valresicli");
        giacen_qtainprod = vett.get(trovato).getDouble("giacen_qtainprod");
        giacen_valinprod = vett.get(trovato).getDouble("giacen_valinprod");
        giacen_qtadaprod = vett.get(trovato).getDouble("giacen_qtadaprod");
        giacen_valdaprod = vett.get(trovato).getDouble("giacen_valdaprod");
        giacen_qtacali = vett.get(trovato).getDouble("giacen_qtacali");
        giacen_valcali = vett.get(trovato).getDouble("giacen_valcali");
        giacen_qtaaumen = vett.get(trovato).getDouble("giacen_qtaaumen");
        giacen_valaumen = vett.get(trovato).getDouble("giacen_valaumen");
        giacen_qtascarti = vett.get(trovato).getDouble("giacen_qtascarti");
        giacen_valscarti = vett.get(trovato).getDouble("giacen_valscarti");
      }

      // date
      if (!inverso) {
        // Date flags from the causale: 3 sets the date to the movement date, 4 clears it to
        // Globs.DEF_DATE, and anything else keeps the previous date.
        if (row.getInt("causmag_ultdtcar").equals(3)) {
          tab_giacen.values.put("giacen_ultdtcar", movmag_date);
        } else if (row.getInt("causmag_ultdtcar").equals(4)) {
          tab_giacen.values.put("giacen_ultdtcar", Globs.DEF_DATE);
        } else {
          tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
        }
        if (row.getInt("causmag_ultdtscar").equals(3)) {
          tab_giacen.values.put("giacen_ultdtscar", movmag_date);
        } else if (row.getInt("causmag_ultdtscar").equals(4)) {
          tab_giacen.values.put("giacen_ultdtscar", Globs.DEF_DATE);
        } else {
          tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
        }
      } else {
        tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
        tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
      }

      // valori
      Double movmag_preznettsco = Globs.DEF_DOUBLE;
      // Net unit price = net amount / quantity, rounded to 6 decimals; for example 120 over 8
      // gives 15. It stays zero when either value is zero, and then the last prices keep their
      // previous value.
      if (!movmag_imponettiva.equals(Globs.DEF_DOUBLE) && !movmag_quantita.equals(Globs.DEF_DOUBLE))
        movmag_preznettsco = Globs.DoubleRound(movmag_imponettiva/movmag_quantita, 6);
      Integer flag_giacatt = row.getInt("causmag_giacatt");
      Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
      Integer flag_ordfor = row.getInt("causmag_qtaordfor");
      Integer flag_impcli = row.getInt("causmag_qtaimpcli");
      ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movmag_code"));
      // Ordered and committed quantities change only for type 1 documents or for movements linked
      // to an order through movmag_codedocorder.
      if (tabdoc != null && tabdoc.getInt("tabdoc_typedoc") != 1 && row.getString("movmag_codedocorder").isEmpty()) {
        flag_ordfor = 0;
        flag_impcli = 0;
      }
      // Type 9 documents always affect current stock and current pieces, whatever the causale
      // says.
      if (tabdoc != null && tabdoc.getInt("tabdoc_typedoc") == 9) {
        flag_giacatt = 1;
        flag_giacpezatt = 1;
      }
      // When ESCLMOVNOTAGCOL is set, movements without size and colour on a product that has them
      // change neither stock nor order quantities.
      if (ESCLMOVNOTAGCOL && (!Globs.checkNullEmpty(row.getString("anapro_tabtaglia")) || !Globs.checkNullEmpty(row.getString("anapro_tabcolore"))) && Globs.checkNullEmpty(movmag_codetag) && Globs.checkNullEmpty(movmag_codecol)) {
        flag_giacatt = 0;
        flag_giacpezatt = 0;
        flag_ordfor = 0;
        flag_impcli = 0;
      }
      // Each stock column is combined with the movement through Gest_Mag.calcola_giacenza and the
      // causale's flag for that column: prices with 6 decimals, quantities and values with 3.
      if (!movmag_preznettsco.equals(Globs.DEF_DOUBLE)) {
        tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"),
                        giacen_ultprezacq, movmag_preznettsco, 6, inverso));
      } else {
        tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"),
                        giacen_ultprezacq, giacen_ultprezacq, 6, inverso));
      }
      if (!movmag_preznettsco.equals(Globs.DEF_DOUBLE)) {
        tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"),
                        giacen_ultprezven, movmag_preznettsco, 6, inverso));
      } else {
        tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"),
                        giacen_ultprezven, giacen_ultprezven, 6, inverso));
      }
      tab_giacen.values.put("giacen_giaciniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giaceiniz"),
                      giacen_giaciniz, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_giacatt", Gest_Mag.calcola_giacenza(flag_giacatt,
                      giacen_giacatt, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_giacpeziniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"),
                      giacen_giacpeziniz, movmag_numpezzi, 3, inverso));
      tab_giacen.values.put("giacen_giacpezatt", Gest_Mag.calcola_giacenza(flag_giacpezatt,
                      giacen_giacpezatt, movmag_numpezzi, 3, inverso));
      tab_giacen.values.put("giacen_costoiniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_costoiniz"),
                      giacen_costoiniz, movmag_preznettsco, 6, inverso));
      tab_giacen.values.put("giacen_qtaordfor", Gest_Mag.calcola_giacenza(flag_ordfor,
                      giacen_qtaordfor, movmag_difford, 3, inverso));
      tab_giacen.values.put("giacen_qtaimpcli", Gest_Mag.calcola_giacenza(flag_impcli,
                      giacen_qtaimpcli, movmag_difford, 3, inverso));
      tab_giacen.values.put("giacen_qtaacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaacq"),
                      giacen_qtaacq, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_valacq"),
                      giacen_valacq, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaven", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaven"),
                      giacen_qtaven, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valven", Gest_Mag.calcola_giacenza(row.getInt("causmag_valven"),
                      giacen_valven, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresifor"),
                      giacen_qtaresifor, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresifor"),
                      giacen_valresifor, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresicli"),
                      giacen_qtaresicli, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresicli"),
                      giacen_valresicli, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtainprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtainprod"),
                      giacen_qtainprod, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valinprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valinprod"),
                      giacen_valinprod, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtadaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtadaprod"),
                      giacen_qtadaprod, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valdaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valdaprod"),
                      giacen_valdaprod, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtacali", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtacali"),
                      giacen_qtacali, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valcali", Gest_Mag.calcola_giacenza(row.getInt("causmag_valcali"),
                      giacen_valcali, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtaaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaaumen"),
                      giacen_qtaaumen, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_valaumen"),
                      giacen_valaumen, movmag_imponettiva  , 3, inverso));
      tab_giacen.values.put("giacen_qtascarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtascarti"),
                      giacen_qtascarti, movmag_quantita, 3, inverso));
      tab_giacen.values.put("giacen_valscarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_valscarti"),
                      giacen_valscarti, movmag_imponettiva  , 3, inverso));

      // A new key is appended; an existing key is replaced with the updated map.
      if (trovato == -1)
        vett.add(tab_giacen.values);
      else
        vett.set(trovato, tab_giacen.values);

    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
      ret = false;
    }
    return ret;
  }

	@Override
	public Boolean stampa(final String destin) {

		// Prints or exports every document in vett_tesdoc_print. The exporter is configured here,
		// then a worker queries each document with its layout and emits the fixed and cyclic
		// sections. A failed setup closes the temporary connection of index 0, as for a discarded
		// run.
		export = new Print_Export(conn,context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin)) {
			annulla_documenti();
			return false;
		}
		// PDF export is set up with the archive flag from pardoc.
		if (!export.settaFile(null, Popup_Export.EXP_PDF,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),null,null))
		{
			annulla_documenti();
			return false;
		}
		
		// More than one copy in pardoc_copiedoc is passed on to the exporter.
		if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
		
		baseform.progress.init(0,100,0,true);

		class MyTask extends SwingWorker<Object, Object> {
			
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private PreparedStatement ps_dati = null;
			
			/**
			 * Address values for the current document, recomputed by setta_var before each
			 * document and read by setta_dati.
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
			 * Per-line computed values, such as the line description with size and colour
			 * appended, which setta_dati uses for parameters outside its fixed list.
			 */
			private MyHashMap CC_VALUES = new MyHashMap();
			private String MOVMAG_IMPORTO = Globs.DEF_STRING;
			private String MOVMAG_PREZZO = Globs.DEF_STRING;
			private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
			private String BANCAPP_IBAN = Globs.DEF_STRING;
			private String BANCAPP_BIC = Globs.DEF_STRING;

			@Override
			protected String doInBackground() {

				try {

					// Nothing generated means nothing to print.
					if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0) return Globs.RET_NODATA;

					// composizione elenco colonne del resultset
					ArrayList<String> fixcols = new ArrayList<String>();
					// All columns of the layout's query are requested.
					fixcols.add("*");

					// esecuzione della query
					setMessage(1,"Esecuzione query...");
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_progr = baseform.getToolBar().coordi_progr;
					
					for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
						
						// Six placeholders for the document key and subject, bound below in the
						// same order.
						WHERE = " @AND tesdoc_code = ?"
							   +" @AND "+"tesdoc_date"+" = ?"
							   +" @AND "+"tesdoc_num"+" = ?"
							   +" @AND "+"tesdoc_group"+" = ?"
							   +" @AND "+"tesdoc_typesogg"+" = ?"
							   +" @AND "+"tesdoc_cliforcode"+" = ?";
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						
						// Lines print in movmag_riga order, with the optional sort column from
						// getOrderByCol as second key.
						String orderby = "movmag_riga";
						if (!getOrderByCol().isEmpty()) orderby += ","+getOrderByCol();
						
						// Documents generated in this run use the layout stored in numdocs for
						// their code, and the exporter is reconfigured for it.
						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							export.settaGenerali(coordi_code, coordi_progr, destin);
						}
						
						// Fresh helpers for each document, so the footer, VAT rows and instalments
						// of the previous one do not carry over.
						gesteff = new Gest_Eff(conn,context,gl.applic);
						gestprovv = new Gest_Provv(conn,context,gl.applic);
						gestcon = new Gest_Cont(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						gestmag = new Gest_Mag(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

						// Coordi.getQuery builds the query from the layout's table
						// (coordi_tablegen), with the WHERE and ORDER BY above.
						query = Coordi.getQuery(conn,coordi_code,coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
						
						System.out.println(query);
						
						if (ps_dati != null) ps_dati.close();
						// Prepared in temp_conn's session, so at index 0 the temporary tesdoc and
						// movmag tables are visible.
						ps_dati = st.getConnection().prepareStatement(query, st.getResultSetType(), st.getResultSetConcurrency());
						ps_dati.setString(1, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						ps_dati.setString(2, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"));
						ps_dati.setObject(3, vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"));
						ps_dati.setString(4, vett_tesdoc_print.get(idxrow).getString("tesdoc_group"));
						ps_dati.setObject(5, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"));
						ps_dati.setObject(6, vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
						
						// The cancel listener is replaced for each document. It cancels the
						// prepared statement, or st when none exists yet.
						for( ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) baseform.progress.btn_annulla.removeActionListener(act);

						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel()) return;
								// Conferma annullamento
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context,
										"Attenzione",
										"Confermi l'annullamento dell'operazione?",
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION) return;
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									if (ps_dati != null) ps_dati.cancel();
									else st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException err) {
									Globs.gest_errore(null,err,true,false);
								}
							}
						});

						// query
						Thread t = new  Thread(new Runnable() {
							@Override
							public void run() {
								try {
									export.rs_dati = ps_dati.executeQuery();
								} catch (SQLException err) {
									Globs.gest_errore(context,err,true,true);
								}
							}
						});
						// The query runs on a helper thread, which is joined before export.rs_dati
						// is read.
						t.start();
						t.join();

						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

						// A missing or empty result stops the whole print with RET_NODATA.
						if (export.rs_dati == null) return Globs.RET_NODATA;
						if (!export.rs_dati.first()) return Globs.RET_NODATA;

						// recupero dei coordinate.
						ResultSet coordi_ct = Coordi.findrecord(conn,coordi_code, coordi_progr, 2, false, 1, 8);
						// Layout sections are read by type. Type 1 goes into coordi_ff as fixed
						// fields; types 2 and 3 into coordi_ct and coordi_cc, emitted on every
						// line; type 4 into coordi_cr, emitted on the last line; type 5 into
						// coordi_cf, emitted after the lines.
						ResultSet coordi_cc = Coordi.findrecord(conn,coordi_code, coordi_progr, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn,coordi_code, coordi_progr, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn,coordi_code, coordi_progr, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(conn,coordi_code, coordi_progr, 1, false, 1, 8);
						
						// Lines are read back through temp_conn and loaded into gestmag, so the
						// footer, VAT and expenses can be recomputed for printing.
						ResultSet tmp_movmag = Movmag.findrecord(temp_conn,vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
						gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);
						
						// The footer is recomputed, then the header's footer discount and its six
						// expense fields are applied.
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

						// Instalments stored for the document are used when found; otherwise they
						// are recomputed from the footer.
						ResultSet tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
						if (tmp_effett != null) {
							gesteff.add_effett_RS(tmp_effett, true, null);
						} else {
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());
						}
						
						// Address and bank values are set first, then the fixed fields that may
						// use them.
						setta_var();
						if (coordi_ff != null) setta_dati(coordi_ff);
						// The first document starts the output at page 1 with its fixed part; each
						// later document adds a page.
						if (idxrow == 0) {
							// comancia la stampa.....
							export.npagina_docs = 1;
							export.scrivi_fissi();
						} else {
							export.npagina_docs = 0;
							export.add_page(true);
						}

						// Moves to the last row to count the rows for the messages, then back to
						// the first, which needs a scrollable result set like st's.
						export.rs_dati.last();
						int totrecords = export.rs_dati.getRow();
						baseform.progress.init(0,vett_tesdoc_print.size(),0,false);
						export.rs_dati.first();
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {

							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

							baseform.progress.setval(idxrow+1);

							// Percentage by document index: for example, the second of 3 documents
							// shows 2*100/3 = 66 %.
							setMessage(2,((idxrow + 1)*100/vett_tesdoc_print.size())+" %");
							setMessage(1,"Elaborazione documento "+vett_tesdoc_print.get(idxrow).getString("tesdoc_code")+" numero "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"))+" - Riga "+export.rs_dati.getRow()+" di "+totrecords+"...");

							// Text export writes one separator-joined line per row, with an
							// optional header of column names. HTML adds one table row per row,
							// after a header row. Any other type fills the layout sections.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								// stampa/export su file delle righe trovate
								if (export.rs_dati.isFirst() && export.expcolcsv) {
									for (int x=1; x <= rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount()) export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for (int x=1; x <= rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount()) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// stampa mediante export html
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x=1; x <= rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
										else export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x=1; x <= rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								// stampa mediante coordinate
								if (coordi_ct != null) {
									//GENERAZIONE DINAMICA DEI CAMPI PER INSERIMENTO DEI DATI NELLA STRINGA F (indirizzamento fissi e ciclici)
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								// stampa movimenti
								if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									// pardoc_typepreziva 0 or 3 prints the net-of-VAT price and
									// amount; other values use the VAT-inclusive columns.
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								} else {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								// A 100% first discount, or a gift line, prints a translated label
								// instead of the amount.
								if (export.rs_dati.getDouble("movmag_sconto_1") == 100) MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								else if (export.rs_dati.getBoolean("movmag_omaggio")) MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								
								// CC_DESCTAGCOL is the product description, plus " Tag. " and the
								// size and " Col. " and the colour when sizes and colours are
								// enabled in AZICONF and the matching append flags are set.
								CC_VALUES.clear();
								CC_VALUES.put("CC_DESCTAGCOL", export.rs_dati.getString("movmag_descpro"));
								if ((!export.rs_dati.getString("movmag_tabtaglia").isEmpty() || !export.rs_dati.getString("movmag_tabcolore").isEmpty()) && Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
									if (Globs.AZICONF.getBoolean("aziconf_addtagdescprod") && !export.rs_dati.getString("movmag_tabtaglia").isEmpty()) CC_VALUES.put("CC_DESCTAGCOL", CC_VALUES.getString("CC_DESCTAGCOL").concat(" Tag. ".concat(export.rs_dati.getString("movmag_tabtaglia"))));
									if (Globs.AZICONF.getBoolean("aziconf_addcoldescprod") && !export.rs_dati.getString("movmag_tabcolore").isEmpty()) CC_VALUES.put("CC_DESCTAGCOL", CC_VALUES.getString("CC_DESCTAGCOL").concat(" Col. ".concat(export.rs_dati.getString("movmag_tabcolore"))));
								}
								if (coordi_cc != null) {
									//GENERAZIONE DINAMICA DEI CAMPI PER INSERIMENTO DEI DATI NELLA STRINGA F (indirizzamento fissi e ciclici)
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								
								// stampa subtotali e totali
								if (export.rs_dati.isLast() && coordi_cr != null) {
									// The totals section is emitted only after the last line.
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
							}
							
							export.rs_dati.next();
						}
						
						// ciclici finali del documento
						if (coordi_cf != null) {
							//GENERAZIONE DINAMICA DEI CAMPI PER INSERIMENTO DEI DATI NELLA STRINGA F (indirizzamento fissi e ciclici)
							setta_dati(coordi_cf);
							// Closing sections are emitted once per document, after all its lines.
							export.scrivi_ciclici(coordi_cf);
						}
						
						// ultima pagina
						export.lastpage = true;
						// lastpage is true only around this call, so the fixed part is written as
						// the document's last page.
						export.scrivi_fissi();
						export.lastpage = false;
						
					}

				} catch (SQLException err) {
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_ERROR;
				} catch (IOException err) {
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_ERROR;
				} catch (InterruptedException err) {
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			@Override
			protected void done() {

				baseform.progress.finish();

				try {
					
					// Runs before the result is read, so the temporary session of index 0 is
					// closed whatever the outcome. The helpers are then rebuilt for the code in
					// the form.
					annulla_documenti();
					
					String ret = (String) get();
					// The exporter is closed with the worker's result code, or with RET_ERROR or
					// RET_CANCEL in the catches below.
					export.end_doc(ret);
					gesteff = new Gest_Eff(conn,context,gl.applic);
					gestprovv = new Gest_Provv(conn,context,gl.applic);
					gestcon = new Gest_Cont(conn,context,gl,txt_vett.get("codedocdest").getText());
					gestmag = new Gest_Mag(conn,context,gl,txt_vett.get("codedocdest").getText());

				} catch (ExecutionException err) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,err,true,false);
				} catch (CancellationException err) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,err,true,false);
				} catch (InterruptedException err) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,err,true,false);
				}

			}

			public void setMessage(int mode, String str) {

				switch (mode) {
				case 0:
					// Voce progressbar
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
				}

			}

			// setta tutte le variabili indirizzamento
			private void setta_var() {
				
				// Address priority for documents with a subject (typesogg not 2): first the
				// subject's own address, with VARIND_IDEM set. It is replaced by the coded
				// destination, or else by a descriptive destination name only, or else, for
				// document types 4, 7 and 8, by the subject's fiscal domicile. Subject type 2
				// leaves every value empty.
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
					
					// per indirizzamento documenti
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
						if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
							// indirizzo della destinazione codificata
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
							// solo descrittivo della destinazione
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
							ResultSet tabdoc = Tabdoc.findrecord(conn,export.rs_dati.getString("tesdoc_code"));
							if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8)) {
								tabdoc.close();
								// per questi tipi di documento si attribuisce l'indirizzo del
								// domicilio fiscale impostato sull'anagrafica del cliente/fornitore
								int varind_type = 2;
								// The fiscal domicile is looked up with type 3 when
								// tesdoc_typesogg is 1, and with type 2 otherwise.
								if (export.rs_dati.getInt("tesdoc_typesogg") == 1) {
									varind_type = 3;
								}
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
					
					// dettaglio coordinate bancarie di appoggio presenti sul modulo
					BANCAPP_DESCRIPT = Globs.DEF_STRING;
					BANCAPP_IBAN = Globs.DEF_STRING;
					BANCAPP_BIC = Globs.DEF_STRING;
					// Bank details come from the header's tesdoc_bancapp; each field keeps its
					// empty default when blank.
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
						ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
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

			public void setta_dati(ResultSet rs_coordi) {

				try {

					// Walks a layout section. Object 2 entries are computed parameters resolved by
					// name; object 1 entries read the column of the same name from the document
					// row; other object values are skipped. Values go to vettdf when coordi_type
					// is 1, and to vettdc otherwise.
					String param = "";
					String valore = "";

					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {

						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {

							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {

								if (param.equalsIgnoreCase("DATAINIZ"))
									valore = "";
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = "";
								else if (param
										.equalsIgnoreCase("VARIND_TYPE"))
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
								else if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) {
									// Commission total from Gest_Mag for the document loaded for
									// printing.
									valore = gestmag.calcola_provvig_maturate(0).toString();
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
									// Taxable amount = document total - VAT - gifts, rounded to
									// Main.gv.decconto decimals; for example 122 - 22 - 0 = 100.
									// TESDOC_IMPIMP_OMAG keeps the gifts in.
									valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
									valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva"), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
									valore = Globs.DEF_STRING;
									if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) {
										valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									} else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) {
										valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									}
								} else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
									// Sum of the header's six expense columns.
									valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
									// Footer parameters numbered 1 to 5 read VAT row n-1 of
									// gestmag.vett_aliqiva. A missing row gives "0" for amounts
									// and an empty string for rates, codes and descriptions.
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
									} else valore = "";
								} else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
									valore = BANCAPP_DESCRIPT;
								} else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
									valore = BANCAPP_IBAN;
								} else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
									valore = BANCAPP_BIC;
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
									// Instalment parameters 1 to 12 read entry n-1 of
									// gesteff.vett_effett, giving an empty date or a "0" amount
									// when the entry is missing.
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
									} else valore = "";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
									} else valore = "0";
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// Line number = current row position in the result set.
									valore = String.valueOf(export.rs_dati.getRow());
								} else if (param.equalsIgnoreCase("ANAPRO_RIFFORN")) {
									valore = Globs.DEF_STRING;
									// For lines with movmag_typemov 0, prints the product code,
									// replaced by anapro_riforn when the product has one; other
									// lines print an empty value.
									if (export.rs_dati.getInt("movmag_typemov") == 0) {
										valore = export.rs_dati.getString("movmag_codepro");
										ResultSet anapro = Anapro.findrecord(conn, export.rs_dati.getString("movmag_codepro"));
										if (anapro != null && !anapro.getString("anapro_riforn").isEmpty()) {
											valore = anapro.getString("anapro_riforn");
										}
									}
								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO"))
									valore = MOVMAG_IMPORTO;
								else if (param.equalsIgnoreCase("MOVMAG_PREZZO"))
									valore = MOVMAG_PREZZO;
								else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
									valore = gestmag.calcola_totimpscorig().toString();
								} else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.getString(param);
							} else {
								// Plain columns are read from the document row through
								// ConvColumn.convIntValues.
								valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
							}
							// memorizza il valore tra i campi fissi o ciclici
							if (rs_coordi.getInt("coordi_type") == 1) {
								// Fixed (type 1) values are kept apart from cyclic ones for the
								// exporter.
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}

						}
						rs_coordi.next();
					}

				} catch (SQLException e) {
					Globs.gest_errore(context,e, true, false);
				}
				
			}
			
		};

		final MyTask taskprint = new MyTask();

		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				taskprint.execute();
			}

		});

		return true;

	}

	@Override
	public void initialize() {

		// Builds the toolbar and the panels. Every field is registered in the shared txt_vett,
		// lbl_vett, btn_vett, cmb_vett, chk_vett and pnl_vett maps under the key the other methods
		// use, so a key renamed here must be renamed everywhere.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		// inizio bottoni
		baseform.getToolBar().btntb_preview.setVisible(false); // anteprima
		// The standard preview, print and export buttons stay hidden; done() clicks them after
		// generation.
		baseform.getToolBar().btntb_print.setVisible(false); // stampa
		baseform.getToolBar().btntb_export.setVisible(false);

		baseform.getToolBar().add(Box.createHorizontalStrut(25));
		// Custom Genera button, handled by TBListener, which calls gendoc.
		btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		btntbpers_gendoc.setEnabled(true);
		// fine mia toolbar personalizzata

		// inizio corpo
		baseform.panel_corpo.add(Box.createVerticalStrut(30));

		MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null, "Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));

		// documento di destinazione
		pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
		txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
		btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 30, "", null, Globs.LBL_BORD_1);
		// riga2
		pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
		txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
		lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 15, "Numero", Integer.valueOf(4), null));
		txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
		lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 8, "Alfa", Integer.valueOf(4), null));
		txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));

		// riga3
		pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		// cella 1
		pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null));
		txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
		// cella 2
		pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 15, "Protocollo iva", Integer.valueOf(4), null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));
		// riga4
		pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 22, "Data competenza", null, null));
		txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
		// per riga3 e 4 di default diventano invisibili
		pnl_vett.get("dtregdocdest").setVisible(false);
		// The registration, competence and VAT number panels start hidden; setPardocAbil shows
		// them according to pardoc.
		pnl_vett.get("dtcompetenza").setVisible(false);
		pnl_vett.get("numivadocdest").setVisible(false);

		// riga5 soggetto
		pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 22, DESC_CLIFOR, null, null));
		txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		
		pnl_vett.put("sepdocrows", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("sepdocrows", new MyLabel(pnl_vett.get("sepdocrows"), 1, 22, "Dividi il documento ogni ", null, null));
		txt_vett.put("sepdocrows", new MyTextField(pnl_vett.get("sepdocrows"), 10, "N008", null));
		lbl_vett.put("sepdocrows_2", new MyLabel(pnl_vett.get("sepdocrows"), 1, 0, "righe", null, null));

		pnl_vett.put("pnl_datigiac", new MyPanel(panel_dati_1, null, "Tipo di dati da acquisire"));
		pnl_vett.get("pnl_datigiac").setLayout(new BoxLayout(pnl_vett.get("pnl_datigiac"), BoxLayout.PAGE_AXIS));

		// tipo di giacenza da scegliere
		pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_datigiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 22, "Giacenze per calcolo quantit\u00e0", Integer.valueOf(2), null));
		cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 20, TYPEGIAC_ITEMS));

		pnl_vett.get("typegiac").add(Box.createHorizontalStrut(15));
		chk_vett.put("giacneg", new MyCheckBox(pnl_vett.get("typegiac"), 1, 0, "Includi le giacenze negative", false));
		pnl_vett.get("typegiac").add(Box.createHorizontalStrut(15));
		lbl_vett.put("giacnegval", new MyLabel(pnl_vett.get("typegiac"), 1, 0, "Quantit\u00e0 predefinita", Integer.valueOf(4), null));
		// Alternative quantity for negative stock rows, used by gendoc when giacneg is ticked.
		txt_vett.put("giacnegval", new MyTextField(pnl_vett.get("typegiac"), 10, "N003.N003", "Quantit\u00e0 alternativa da impostare per le righe negative."));

		// riga data iniziale e finale
		pnl_vett.put("perdate", new MyPanel(pnl_vett.get("pnl_datigiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("perdate"), 1, 22, "Data ultimo inventario", null, null));
		txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("perdate"), 10, "date", null));
		lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("perdate"), 1, 15, "Giacenze alla data", Integer.valueOf(4), null));
		txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("perdate"), 10, "date", null));
		// The period and document list panels start hidden, to match the default Giacenze Attuali.
		pnl_vett.get("perdate").setVisible(false);
		// riga elenco e selezione documenti
		pnl_vett.put("incescdocs", new MyPanel(pnl_vett.get("pnl_datigiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("incescdocs", new MyLabel(pnl_vett.get("incescdocs"), 1, 0, "Lista documenti da includere / escludere", null, null));
		btn_vett.put("incescdocs_lis", new MyButton(pnl_vett.get("incescdocs"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		ListParams lp_tabdoc = new ListParams("tabdoc");
		lp_tabdoc.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		// Multi-selection list of documents joined to their causale, read by calcola_giacenze_mag
		// through getFilterVett.
		btn_vett.get("incescdocs_lis").setFilterQuery(conn, gl, lp_tabdoc, "tabdoc", "incescdocs_lis");
		pnl_vett.get("incescdocs").setVisible(false);

		// riga prezzi tabella orizz- verticale
		pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null, "Priorit\u00e0 Prezzi da assegnare"));
		pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
		pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));

		// Only the checkbox and label columns are shown; rifprez_idx and rifprez_codlis live only
		// in the row maps.
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = gl.applic;
		lp.LISTNAME = "table_rifprez";
		lp.LARGCOLS = new Integer[] { 50, 300 };
		lp.NAME_COLS = new String[] { "", "Campo" };
		lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
		lp.ABIL_COLS = new Boolean[] { true, false };

		this.tablerifprez = new MyTableInput(gl, gc, lp);
		this.tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		this.tablerifprez.setStdModel();

		// selezione
		this.tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(this.tablerifprez.getDefaultEditor(Boolean.class));
		// The Boolean editor and renderer make the first column a checkbox.
		this.tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(this.tablerifprez.getDefaultRenderer(Boolean.class));

		JScrollPane panel_scroll = new JScrollPane(this.tablerifprez);
		panel_scroll.setPreferredSize(new Dimension(200, 180));
		pnl_vett.get("panel_lista_orizz").add(panel_scroll);

		int btn_height = 18;
		int btn_width = 18;

		pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));

		btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
		btn_rifprez_up.setFocusable(false);

		btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
		btn_rifprez_dw.setFocusable(false);

		pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_1, null, "Deposito e Prodotti"));
		pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

		// riga filtro deposito
		pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 19, "Dal deposito", null, null));
		btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
		txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
		btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

		// riga2
		pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

		lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 19, "Al deposito", null, null));
		btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
		btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
		lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

		// riga filtro prodotto
		pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

		lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 19, "Dal codice prodotto", null, null));

		btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");

		txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
		btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

		// codice prodotto fine
		pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));

		lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 19, "Al codice prodotto", null, null));
		btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
		btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
		lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

		btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

		// riga descrizione iniziale e finale

		pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 22, "Dalla descrizione prodotto", null, null));
		txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
		btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

		pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 22, "Alla descrizione prodotto", null, null));
		txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
		btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));

		// pannello per la scelta dei parametri di stampa
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null, "Parametri stampa"));
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));
		// The sort choice is hidden, so stampa normally orders lines by movmag_riga only.
		pnl_vett.get("paramstampa1").setVisible(false);

		pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1, 22, "Tipo di Stampa", Integer.valueOf(2), null));
		// Index 0 generates into temporary tables, index 1 into the database; gendoc,
		// scrivi_documento, done() and annulla_documenti branch on this index.
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
	}

	@Override
	public void finalize() {
		// Exit is ignored while the exit button is disabled. Otherwise the dialog is disposed or
		// the tab removed, and the company connection is closed.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}

		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {

			// Toolbar events. The extra-program button opens the maintenance program registered
			// for the focused field; the layout button picks and saves a layout; Genera starts
			// gendoc; everything else goes to the toolbar's esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codedocdest")) {
					MyClassLoader.execPrg(context, "ges2260", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("numdocdest")) {
					MyClassLoader.execPrg(context, "ges2270", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("numivadocdest")) {
					MyClassLoader.execPrg(context, "ges2270", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cliforiniz")) {
					MyClassLoader.execPrg(context, "ges0300", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codedep_iniz")) {
					MyClassLoader.execPrg(context, "ges2500", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codedep_fine")) {
					MyClassLoader.execPrg(context, "ges2500", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_fine")) {
					MyClassLoader.execPrg(context, "ges0400", "",
								Gest_Lancio.VISMODE_DLG);
				}
				// Focus is requested back on the field that had it.
				getCompFocus().requestFocusInWindow();
				
			} else if (event.getSource() == baseform.getToolBar().btntb_layout) {

				// Choosing a layout needs a layout list in pardoc, so a document code must be
				// loaded first.
				if (gestmag == null || gestmag.pardoc == null || 
						gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
				if (valoresel != null && valoresel.size() != 0) {
					baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
					baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
					baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
					baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");

					// Setta il layout in parapps
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", baseform.getToolBar().coordi_code);
					// The chosen code is saved under the applic plus document code key, which
					// setGestClass reads the next time this document is loaded.
					Parapps.setRecord(context, gl.applic + "-" + txt_vett.get("codedocdest").getText(), values);							
				}	
				
			} else if (event.getSource() == btntbpers_gendoc) {
				gendoc();

			} else {
				// Other toolbar buttons are handed to the shared toolbar logic, with this form as
				// target.
				baseform.getToolBar().esegui(mag5500.this, conn,
						(JButton) event.getSource(), progname);
			}
		}
	}
    
 // **********************************************************************************
 //                     LISTENER SUI FOCUS DEI COMPONENTI
 // **********************************************************************************
  class MyFocusListener implements FocusListener {
    public void focusGained(FocusEvent arg0) {
    }
    /**
     * When a field loses focus, a changed document date reloads the protocol numbers and copies
     * the date into the registration and competence dates. settaText then runs for whichever field
     * lost focus.
     */
    public void focusLost(FocusEvent arg0) {
      String datecur;
      MyTextField comp = null;
      if (arg0.getSource() instanceof MyTextField) {
        comp = (MyTextField)arg0.getSource();
        if (comp==txt_vett.get("dtdocdest")) {
          // Compared with the saved date, so tabbing through without a change keeps numbers the
          // user edited.
          if (! save_dtdocdest.equalsIgnoreCase(txt_vett.get("dtdocdest").getDateDB())) {
            save_dtdocdest = txt_vett.get("dtdocdest").getDateDB();
            // genera un nuovo numero protocollo
            aggiorna_numprot();
            datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("dtdocdest").getDateDB());
            txt_vett.get("dtregdocdest").setMyText( datecur);
            // aggiorna anche la data di competenza
            txt_vett.get("dtcompetenza").setMyText( datecur);
          }
        }
      }
      settaText(arg0.getComponent());
    }
  }
		
}
