package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pardoc;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;

public class mag2000 extends Application {
	private static final long serialVersionUID = 1L;
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {}
		/**
		 * When focus leaves a field its related texts are refreshed through settaText.
		 */
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}
	
	// *** ATTRIBUTI
	private String progname = "mag2000";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	
	// *** ATTRIBUTI CLASSE
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	
	private String TESDOC_CODE = "";
	private Integer TESDOC_TYPE = null;
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	private ArrayList<MyHashMap> abildocs_doc = null;
	
	// Atributi per dati del documento
	private MyHashMap FF_VALUES = new MyHashMap();
	private MyHashMap CC_VALUES = new MyHashMap();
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
	private Double CF_TOTIVA = Globs.DEF_DOUBLE;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
	private Integer CF_NUMDOC = Globs.DEF_INT;
	private String MACELL_LOTMACDESC = Globs.DEF_STRING;
	
	// Attributi per la ricerca avanzata
	private RicAvanz ricavanz = null;
	
	// Attributi per Oggetti del form
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_varindiniz_des = null;
	private MyLabel lbl_varindfine_des = null;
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
	private MyLabel lbl_conducente_iniz_des = null;
	private MyLabel lbl_conducente_fine_des = null;
	private MyLabel lbl_automezzi_iniz_des = null;
	private MyLabel lbl_automezzi_fine_des = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	private MyLabel lbl_tot_imp = null;
	private MyLabel lbl_tot_iva = null;
	private MyLabel lbl_tot_doc = null;
	
	// Attributi della barra strumenti / menŭ
	private MyButton btn_funzdoc = null;
	private JPopupMenu popup_funzdoc = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
	private JMenuItem popup_funzdoc_arcmail = null;
	private JMenuItem popup_funzdoc_flusdoc = null;

	// Vettore di stringhe per items dei comboboxes
	private String[] TIPOSTAMPA_ITEMS = {
			"Ristampa / invio email documenti",
			"Stampa lista documenti",
			"Ripristino ddt sospesi"};
	private String[] ORDERBY_ITEMS = {
			"Nessun Ordinamento",
			"Tipo documento",
			"Tipo Intestatario",
			"Codice soggetto",
			"Denominazione soggetto",
			"Agente",
			"Pagamento",
			"Vettore"};
	private String[] DOCFATT_ITEMS = {
			"Tutti i documenti",
			"Solo documenti fatturati",
			"Solo documenti non fatturati"};
	private String[] FTELSOGG_ITEMS = {
			"Tutti i soggetti",
			"Soggetti con Fattura Elettronica tra Privati",
			"Soggetti con Fattura Elettronica Enti Pubblici",
			"Soggetti abilitati a Fatturazione Elettronica",
			"Soggetti esclusi da Fatturazione Elettronica"};
	private String[] CTRLFATTEL_ITEMS = {
			"Nessun Controllo",
			"Stampa Documenti non registrati in archivio fatture elettroniche"};
	private String[] CTRLDOC_ITEMS = {
			"Nessuna",
			"Stampa i documenti con righe senza prezzo",
			"Stampa i documenti inviati per email",
			"Stampa i documenti non inviati per email"};
	
	// Variabili di servizio
	public Lis_Form baseform = null;
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
 	public Gest_Cont gestcon = null;
 	public Gest_Eff gesteff = null;
 	public Gest_Provv gestprovv = null;
 	
	/**
	 * Only runs for document reprint (tipostampa 0) with a document code or document type set; it
	 * creates the management objects and chooses the print layout shown in the toolbar.
	 */
	private void setGestClass() {
		/* Solo per la ristampa documenti (tipostampa = 0) con un codice documento o un tipo documento scelto.
		 * Se TESDOC_CODE non e' vuoto si istanziano le variabili di gestione per quel documento
		 * e se ne controlla il tipo.
		 * Se TESDOC_CODE e' vuoto si istanziano in base al tipo soggetto scelto e al pardoc predefinito.
		 * Infine si imposta il layout di stampa nella toolbar.
		*/
		// *** stampa lista o ristampa doc.
		String tipostampa = "";
		// A TIPOSTAMPA value passed at launch takes precedence over the combo; any value other
		// than 0 (document reprint) leaves the management classes untouched.
		tipostampa = Gest_Lancio.getTmpFixValue(gl.fixdata, "TIPOSTAMPA", Gest_Lancio.PAR_VALUE);
		if (tipostampa != null && !tipostampa.isEmpty()) {
			if (Globs.chartoint(tipostampa) != 0) {
				return;
			}
		} else {
			if (cmb_vett.get("tipostampa").getSelectedIndex() != 0) {
				return;
			}
		}

		// With neither a document code nor a document type chosen there is no pardoc to read, so
		// the toolbar layout is kept as it is.
		if (TESDOC_CODE.isEmpty() && cmb_vett.get("doctype").getSelectedIndex() <= 0) {
			return;
		}
		
		// The layout is cleared before any lookup, so every return below leaves the toolbar
		// showing no layout.
		baseform.getToolBar().coordi_code = "";
		baseform.getToolBar().coordi_progr = "";
		baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		
		// *** controllo se TESDOC_CODE e' settato
		if (!Globs.checkNullEmpty(TESDOC_CODE)) {
			// *** si istanziano le variabili di gestione con un doccode
			gesteff = new Gest_Eff(conn, context, gl.applic);
			gestprovv = new Gest_Provv(conn, context, gl.applic);
			gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
			gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
			
			// *** controllo se e' stato trovato un valore
			if (TESDOC_CODE != null && !TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
				if (txt_vett.get("doccodeiniz") != null) txt_vett.get("doccodeiniz").requestFocusInWindow();

				// *** segnalazione param e messaggio
				Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);

				// *** reset variabili di gestione
				gesteff = null;
				gestprovv = null;
				gestcon = null;
				gestmag = null;
				return;
			}

			// *** controllo se tipo documento accettabile
			if (( (vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0) && !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc"))) ||
				( (vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0) && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))) )
			{
				// *** imposto il focus
				if (txt_vett.get("doccodeiniz") != null) txt_vett.get("doccodeiniz").requestFocusInWindow();

				// *** segnalazione param e messaggio
				Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);

				// *** reset variabili di gestione
				gesteff = null;
				gestprovv = null;
				gestcon = null;
				gestmag = null;
				return;
			}
			
			// *** ----------------------------------------------------------
			// *** causmag_typesogg e agg. di varibili a seconda del valore
			// *** ----------------------------------------------------------
			if (gestmag.causmag != null) TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
				
			// TESDOC_TYPE is an Integer compared with ==; this relies on the boxed values coming
			// from the small-integer cache, which holds for values from -128 to 127.
			if (TESDOC_TYPE == Clifor.TYPE_FOR) {
				DESC_CLIFOR = "Fornitore";
			} else
			if (TESDOC_TYPE == Clifor.TYPE_CLI) {
				DESC_CLIFOR = "Cliente";
			} else {
				DESC_CLIFOR = "Soggetto";
			}

		} else {
			// *** si istanziano le variabili di gestione senza doccode
			if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 0) {
				TESDOC_TYPE = 0;
			} else
			if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1) {
				TESDOC_TYPE = 1;
			} else
			if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 2) {
				TESDOC_TYPE = 2;
			}
			
			if (TESDOC_TYPE != null) {
				gesteff = new Gest_Eff(conn, context, gl.applic);
				gestprovv = new Gest_Provv(conn, context, gl.applic);
				gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
				gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
				// The default pardoc is chosen by subject type and document type, with the same
				// one-step shift of the doctype combo index.
				String pardoc_code = GlobsBase.getPardocDefaultCode(TESDOC_TYPE, cmb_vett.get("doctype").getSelectedIndex()-1);
				if (pardoc_code != null) {
					MyHashMap pardoc = DatabaseActions.getMyHashMapFromRS(Pardoc.findrecord(conn, pardoc_code));
					// A copy of the pardoc record is stored so gestmag gets its own map rather
					// than the one read from the result set.
					if (pardoc != null) gestmag.pardoc = Globs.copy_hashmap(pardoc);
				}
			}
		}

		// *** Gestione Layout stampa  
		if (gestmag != null && gestmag.pardoc != null &&
				(gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty())) {

			// Layouts in pardoc_coordilist are separated by "~", each as "code" or "code-progr";
			// the -1 limit keeps trailing empty entries, so "A-1~B~" gives three items and
			// vett_layouts[0] always exists.
			String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length>0) {
				boolean exist_parapps = false;
				
				// The saved layout is looked up by the applic code plus the initial document code,
				// e.g. applic "X" and code "DDT" give the key "X-DDT".
				MyHashMap parapps = Parapps.findrecord(gl.applic + "-" + txt_vett.get("doccodeiniz").getText());
				if(parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
					for(int x=0; x<vett_layouts.length; x++){
						String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
						if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
							exist_parapps = true;
							break;
						}
					}
					// The saved layout becomes the toolbar layout even when it is not among the
					// pardoc layouts; in that case exist_parapps stays false and the block below
					// overwrites it with the first layout.
					baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}
				
				if(!exist_parapps){
					// Without a usable saved layout the first entry of the list is the default;
					// its progr part is used only when present and not empty.
					String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
					baseform.getToolBar().coordi_code = tmp_layouts_key[0];
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					if (tmp_layouts_key.length>1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
						baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
					}
				}
				
				// If no header exists for code plus progr, the lookup is retried on the code alone
				// before falling back to the no-data description.
				ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
				if (coordi == null) coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
				baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
				if (coordi != null) {
					try {
						baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
						coordi.close();
					} catch (SQLException e) { e.printStackTrace(); }
				}
				baseform.getToolBar().lbltb_layout.setText("<html>" +
															baseform.getToolBar().coordi_code +
															" - " +
															baseform.getToolBar().coordi_desc +
															"</html>");
			}
		}
	}	
	
	/**
	 * Index 0 clears the subject type and sets a filter of codetype -1, which lists no subject;
	 * type 2 gets the same empty filter, while types 0 and 1 filter the subject list by their
	 * code.
	 */
	public void setType() {
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == 0) {
			TESDOC_TYPE = null;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		} else
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 0) {
			TESDOC_TYPE = 0;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		} else
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 1) {
			TESDOC_TYPE = 1;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TESDOC_TYPE);
		} else
		if (cmb_vett.get("causmag_typesogg").getSelectedIndex()-1 == 2) {
			TESDOC_TYPE = 2;
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = -1");
		}
		// The document filter depends on TESDOC_TYPE, so it must be rebuilt after the type
		// changes.
		settaDocType();
	}
	
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
	    // While "select all" is checked the table is disabled so the whole selection cannot be
	    // changed by hand.
	    table.setEnabled(!chk_vett.get("allselect").isSelected());
	    // On an empty table the selection interval would be invalid, so only the enabled state is
	    // updated.
	    if (table.getRowCount() <= 0) return;
	    if (chk_vett.get("allselect").isSelected()) {
	    	table.setRowSelectionInterval(0,table.getRowCount()-1); 
	    	// The per-document functions button works on a single choice, so it is disabled while
	    	// every row is selected.
	    	btn_funzdoc.setEnabled(false);
	    } else {
	    	table.clearSelection();
	    	btn_funzdoc.setEnabled(true);
	    }
	}
	
	public mag2000(Gest_Lancio gl, String args) {
	    // *** connessione al database
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
	    if (conn == null) {
	    	Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
	    	return;
	    }
	    
	    this.gl = gl;
	    
	    // *** metodi di startup per inizializzare le principali componenti grafiche
	    gc = new Gest_Color(gl.applic);
	    initialize();
	    gc.setComponents(this);
	    
	    // *** documenti ammessi dall'utente
	    abildocs_doc = Abildocs.getDocAut(conn, gl.applic);
	    
	    // *** boxes
	    GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);
	    GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1);
	    settaeventi();
	    settaPredef();
	}
	
	@Override
	public void settaPredef() {
		// The start date is 1 January of the company's management year; the end date is today.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		
		// *** setta comboboxes
		cmb_vett.get("typeprintmail").setSelectedIndex(0);
		
		if (txt_vett.get("docdateiniz").isVisible()) {
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		}
		if (txt_vett.get("docdatefine").isVisible()) {
			txt_vett.get("docdatefine").setMyText(docdatefine);
		}
	
		// Field settings are applied before gl.setKeysData, so launch values override the defaults
		// set above.
		settacampi(Globs.MODE_NOPRINT, true); // *** applica i settaggi per i vari campi
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		settaText(null);
		
		// Any advanced search left from a previous run is cleared along with the defaults.
		if (ricavanz != null) ricavanz.clearWhere();
	}
	
	//***************************************************************************
	// *** setta programma sulla proposta per tipo documento
	//***************************************************************************
	private void settaDocType() {
		/* Imposta il filtro del ricerca documenti per tipo soggetto e tipo documento.
		 * In ristampa documenti senza tipo documento scelto il ricerca viene disabilitato.
		 * Se il codice documento iniziale e' vuoto si aggiornano le variabili di gestione.
		*/
		
		btn_vett.get("doccode_lis").setEnabled(true);
		
		// *** run_filterlis
		String where = Globs.DEF_STRING;
		
		// *** filtro per tipo soggetto
		if (TESDOC_TYPE != null)
			where = " @AND causmag_typesogg = " + TESDOC_TYPE;
		
		// In document reprint without a document type the search button is disabled and typedoc -1
		// matches nothing, so no document can be picked without a type.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
			if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
				// *** se non ci fosse nessun filtro si bloacca il funzionamento 
				btn_vett.get("doccode_lis").setEnabled(false);
				where = where + " @AND tabdoc_typedoc = -1";
			} else {
				where = where + " @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex()-1);
			}
		} else {
			if (cmb_vett.get("doctype").getSelectedIndex() > 0)
				where = where + " @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex()-1);
			else
				where = where + " @AND tabdoc_typedoc <> -1";
		}
		if (where != null) {
			btn_vett.get("doccode_lis").setFilterWhere(where);	
		}
		
		// *** con un codice documento iniziale non si aggiornano le variabili di gestione
		if (!txt_vett.get("doccodeiniz").getText().isEmpty()) return;
		
		setGestClass();
	}
	
	/**
	 * Returns the column for the printorder combo; the indexes follow ORDERBY_ITEMS, and index 0
	 * or an unknown index gives an empty string, meaning no ordering.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = "tesdoc_typesogg";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = "causmag_typesogg";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
			col = "clifor_code";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 4)
			col = "clifor_ragsoc";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 5)
			col = "tesdoc_codage";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 6)
			col = "tesdoc_codpag";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 7)
			col = "tesdoc_codvett_1";
		return col;
	}
	
	@Override
	public void settaStato() {
		Iterator<Entry<String, MyLabel>> jit = null;
		Set<Entry<String, MyLabel>> entries_lbl = lbl_vett.entrySet();
		jit = entries_lbl.iterator();
		while (jit.hasNext()) {
			Entry<String, MyLabel> entry_lbl = (Entry<String, MyLabel>)jit.next();
			((MyLabel)entry_lbl.getValue()).setEnabled(baseform.stato_dati);
		}
		
		Iterator<Entry<String, MyTextField>> jit_txt = null;
		Set<Entry<String, MyTextField>> entries_txt = txt_vett.entrySet();
		jit_txt = entries_txt.iterator();
    	while (jit_txt.hasNext()) {
        	Entry<String, MyTextField> entry_txt = (Entry<String, MyTextField>)jit_txt.next();
        	((MyTextField)entry_txt.getValue()).setEnabled(baseform.stato_dati);
    	}
    	
		Iterator<Entry<String, MyButton>> jit_btn = null;
		Set<Entry<String, MyButton>> entries_btn = btn_vett.entrySet();
		jit_btn = entries_btn.iterator();
    	while (jit_btn.hasNext()) {
        	Entry<String, MyButton> entry_btn = (Entry<String, MyButton>)jit_btn.next();
        	((MyButton)entry_btn.getValue()).setEnabled(baseform.stato_dati);
    	}
    	
		Iterator<Entry<String, MyComboBox>> jit_cmb = null;
		Set<Entry<String, MyComboBox>> entries_cmb = cmb_vett.entrySet();
		jit_cmb = entries_cmb.iterator();
    	while (jit_cmb.hasNext()) {
        	Entry<String, MyComboBox> entry_cmb = (Entry<String, MyComboBox>)jit_cmb.next();
        	((MyComboBox)entry_cmb.getValue()).setEnabled(baseform.stato_dati);
    	}
    	
		Iterator<Entry<String, MyCheckBox>> jit_chk = null;
		Set<Entry<String, MyCheckBox>> entries_chk = chk_vett.entrySet();
		jit_chk = entries_chk.iterator();
    	while (jit_chk.hasNext()) {
        	Entry<String, MyCheckBox> entry_chk = (Entry<String, MyCheckBox>)jit_chk.next();
        	((MyCheckBox)entry_chk.getValue()).setEnabled(baseform.stato_dati);
    	}
    	
    	gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
}
