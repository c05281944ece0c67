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

/*
 * Manages the document form: it handles the document-type setup, the protocol
 * and accounting numbering, and the default values and field states.
 */
public class mag5500 extends Application {

	private static final long serialVersionUID = 1L;
	private String progname = "mag5500";

	// Proprieta'
	public Connection conn = null; // connettore AZIENDALE
	private Connection temp_conn = null; 
	private Statement st = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	
	private String TESDOC_CODE = "";
	private Integer TESDOC_TYPE = 2;
	
	private String save_dtdocdest = Globs.DEF_STRING;
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null;
	private static boolean ESCLMOVNOTAGCOL = false;
	

	private MyButton btntbpers_gendoc = null;
	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	
	private String[] TYPEGIAC_ITEMS= {"Giacenze Attuali", "Giacenze Periodiche"};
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
		gesteff = new Gest_Eff(conn, context, gl.applic);
		gestprovv = new Gest_Provv(conn, context, gl.applic);
		gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";
			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}
		// A document code that finds no tabdoc clears every manager to null and returns before
		// setPardocAbil, so callers must check gestmag for null before using it.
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
			if ((gestmag.causmag != null)) {
				// TESDOC_TYPE stays at its default of 2 when the document has no causmag, and 2
				// selects the generic "Soggetto" label and, in settaStato, disables the subject
				// field.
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
			if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
				// The layout list is "~"-separated, and each entry is a layout code optionally
				// followed by "-" and a progressive, e.g. "FAT01-2~FAT02" yields code FAT01 with
				// progressive 2 first.
				String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
				if (vett_layouts != null && vett_layouts.length > 0) {
					
					boolean exist_parapps = false;
					MyHashMap parapps = Parapps.findrecord(gl.applic + "-" + txt_vett.get("codedocdest").getText());
					// A layout saved in parapps for this application and document wins only if its
					// code appears in the document's layout list; the toolbar is still set to it
					// first, and is overwritten below when no match is found.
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

					// Without a matching saved layout the first entry of the list is used, with an
					// empty progressive when the entry has no "-" part.
					if (!exist_parapps) {
						String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
						baseform.getToolBar().coordi_code = tmp_layouts_key[0];
						baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
						if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
							baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
						}
					}
					
					ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
					// When the exact progressive is not found, the lookup is retried by layout
					// code alone, so a stale progressive still shows a description.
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
		setPardocAbil();
	}

	/**
	 * Setta la visibilita' e l'abilitazione dei campi in base a PARDOC
	 * 
	 */
	private void setPardocAbil() {
		
		// Runs only when tabdoc, pardoc and causmag are all loaded; gestmag itself must not be
		// null, which setGestClass guarantees only on its success path.
		if ((gestmag.tabdoc != null && gestmag.pardoc != null && gestmag.causmag != null)) {
			boolean visible = true;
			boolean enabled = true;
			// Each pardoc_abil* flag means 0 = visible and editable only while baseform.stato_dati
			// is set, 1 = visible but read-only, 2 = hidden but left enabled; any other value
			// keeps whatever the previous flag set.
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
						
			// Hiding panels can disable the selected tab, so the selection moves to the first tab
			// still enabled.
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
		if (gestmag != null && gestmag.tabdoc != null) {
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			// Type 2 protocols are skipped so that the number field is not overwritten with the
			// current protocol value.
			if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)) {
				if (txt_vett.get("numdocdest").isVisible()) {
					txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
				}
			}
			Integer numregiva = 1;
			// The IVA register number defaults to 1 and is replaced only when the document is
			// accounted and both causcon and its IVA register exist; every missing link shows a
			// warning and keeps 1.
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));	
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {							
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						// Document type 7 takes its number from the credit-note protocol of the
						// register instead of the invoice protocol.
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}
						if (protregiva != null && !protregiva.isEmpty()) {
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot != null) {
								numregiva = tabprot.getInt("tabprot_currprotint");
							}
							// If the protocol's current number is already taken in the register
							// for the document date, the last IVA movement number is used instead.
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
	 * Esegue il rollback dei documenti
	 * 
	 */
	public void annulla_documenti() {
		// The temporary connection is closed without commit only when the first stampaprouff
		// option is selected.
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
		// Without a company connection the form is never built, so every other member stays null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		
		// istanzia la classe dedicata alla gestione dei documenti
        setGestClass();
        		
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
			// Each configuration value is read as a list of String arrays whose first element is
			// parsed as an integer; a non-numeric entry throws NumberFormatException.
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
		// The proposed number is 1 without a document or protocol, the current protocol number
		// normally, and DEF_INT for type 2 protocols, which also leave the field untouched.
		Integer numdocdest = 1;
		MyHashMap tabprot = null;
		if (gestmag != null && gestmag.tabdoc != null) {
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			if (tabprot != null) {
				if (!tabprot.getInt("tabprot_typenum").equals(2)) {
					numdocdest = (Integer) tabprot.getInt("tabprot_currprotint");
				} else {
					numdocdest = Globs.DEF_INT;
				}
			}
		}
		// The period starts on 1 January of the company's management year, e.g. year 2024 gives
		// "2024-01-01".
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
		
		if (cmb_vett.get("stampaprouff").isVisible()) {
			// The second print option is the default, so annulla_documenti does not disconnect
			// unless the user picks the first.
			cmb_vett.get("stampaprouff").setSelectedIndex(1);
		}
		if (txt_vett.get("sepdocrows").isVisible()) {
			txt_vett.get("sepdocrows").setText(String.valueOf(Gest_Mag.MAX_MOVMAG_ROWS));
		}
		// The price-reference table is rebuilt with one unselected row per VALPREZZO_ITEMS entry,
		// each keeping its array position in rifprez_idx.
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
		if (gestmag != null && gestmag.abildocs_app != null) {
			txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
		}
	
		settacampi(Globs.MODE_NOPRINT, true);
		
		/* toglie il flag modifica per il primo campo */
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// Called last so that the protocol lookups read the dates just set above.
		aggiorna_numprot();
		
	}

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
	 * Setta la visibilita' dei componenti in base al modo opertivo attivo
	 */
	@Override
	public void settaStato() {
		
		for (Map.Entry<String,MyTextField> entry:txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry:btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry:cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		// A generic subject type has no customer or supplier archive, so the subject filter is
		// locked.
		if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) {
			txt_vett.get("cliforiniz").setEnabled(false);
			btn_vett.get("cliforiniz").setEnabled(false);
		}
		
		lbl_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());
		txt_vett.get("giacnegval").setVisible(chk_vett.get("giacneg").isSelected());

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}

	/**
	 * Setta alcuni campi a seguito dell'immissione di valori
	 */
	@Override
	public void settaText(Component comp) {
		if (comp == null || (comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged())) {
			if (!txt_vett.get("codedocdest").getText().isEmpty()) {
				// The managers are rebuilt only when the code actually differs, ignoring case,
				// from the one already loaded.
				if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
					TESDOC_CODE = txt_vett.get("codedocdest").getText();
					setGestClass();
					settaStato();
					aggiorna_numprot();
					// A code that failed to load or fails the document requirements is cleared, so
					// the next entry is treated as a new code.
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
		
		// Before initialize has created baseform nothing can be set.
		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
				
		// If the open mode is refused only the states are refreshed and the lookup descriptions
		// are not reloaded.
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
			return true;
	}
		
}
