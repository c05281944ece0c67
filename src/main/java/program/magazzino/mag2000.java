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
import java.awt.Component;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.trasporti.db.Traspmezzi;
import java.util.Map;
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.base.Popup_FlusDoc;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.globs.ConvColumn;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Arcmail;
import java.sql.PreparedStatement;
import program.db.aziendali.Arcfel;
import program.vari.Main;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.util.concurrent.CancellationException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import javax.swing.JCheckBox;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Effett;
import program.db.aziendali.Felparams;
import program.globs.Popup_Export;
import program.globs.anteprima.Popup_Stampa;
import program.globs.dotmatrix.StampaAghi;
import program.macellazione.GlobsMac;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * Form for magazzino documents. It filters documents by ranges of codes, parties, categories,
 * groups, zones, agents, payments, destinations, carriers, drivers and vehicles, and lists the
 * matching documents in a table for printing, mailing or sending. Each range is a pair of fields
 * ending in _iniz and _fine.
 */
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

	//*******************
	//Var Aziendali
	//*******************
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	
	// *** ATTRIBUTI CLASSE
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	/**
	 * Rebuilt from scratch on every setta_filtri call. It holds the final clause, beginning with
	 * "WHERE", or an empty string when no filter applies.
	 */
	private String WHERE = null;
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	
	private String TESDOC_CODE = "";

	/**
	 * When null, no causmag_typesogg filter is added and the customer/supplier code range is
	 * skipped.
	 */
	private Integer TESDOC_TYPE = null;
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
				
	
	//documenti abilitati
	private ArrayList<MyHashMap> abildocs_doc = null;
	
	// Atributi per dati del documento
	private MyHashMap FF_VALUES = new MyHashMap();

  // variabili per dati calcolati in stampa documenti
  private MyHashMap CC_VALUES = new MyHashMap();
    // indirizzo di destinazione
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
    
    /** Importo e Prezzo unitario del movmag per poter stampare anche "SCONTO_MERCE" e "OMAGGIO". */
    private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	private String MOVMAG_PREZZO = Globs.DEF_STRING;

    /** Dati della banca di appoggio del documento. */
    private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
	private String BANCAPP_IBAN = Globs.DEF_STRING;
	private String BANCAPP_BIC = Globs.DEF_STRING;

  // Totali IVA - imponibile (CF_TOTIMP + CF_TOTIVA) - totale documento - numero
  // documenti
  private Double CF_TOTIVA = Globs.DEF_DOUBLE;
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
	private Integer CF_NUMDOC = Globs.DEF_INT;
    // campo lotto/matricola!!!
    private String MACELL_LOTMACDESC = Globs.DEF_STRING;
	
	// Attributi per la ricerca avanzata
	private RicAvanz ricavanz = null;
	
	// Attributi per Oggetti del form
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;

  // labels di descrizioni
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
	//Tabella per Elen doc.
	private MyTableInput table = null;

	/** Table model. */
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
    // Modulo di Stampa
    private Print_Export export = null;

  // Gestione Magazzino
  public Gest_Mag gestmag = null;
	
	/** Classe per la gestione della contabilita' generale. */
	public Gest_Cont gestcon = null;
	
	/** Classe per la gestione degli effetti. */
	public Gest_Eff gesteff = null;
	
	/** Classe per la gestione dei provvigionisti. */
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
		cmb_vett.get("tipostampa").setSelectedIndex(0);
		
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
			Entry<String, MyLabel> entry_lbl = jit.next();
			entry_lbl.getValue().setEnabled(baseform.stato_dati);
		}
		
		Iterator<Entry<String, MyTextField>> jit_txt = null;
		Set<Entry<String, MyTextField>> entries_txt = txt_vett.entrySet();
		jit_txt = entries_txt.iterator();
    	while (jit_txt.hasNext()) {
        	Entry<String, MyTextField> entry_txt = jit_txt.next();
        	entry_txt.getValue().setEnabled(baseform.stato_dati);
    	}
    	
		Iterator<Entry<String, MyButton>> jit_btn = null;
		Set<Entry<String, MyButton>> entries_btn = btn_vett.entrySet();
		jit_btn = entries_btn.iterator();
    	while (jit_btn.hasNext()) {
        	Entry<String, MyButton> entry_btn = jit_btn.next();
        	entry_btn.getValue().setEnabled(baseform.stato_dati);
    	}
    	
		Iterator<Entry<String, MyComboBox>> jit_cmb = null;
		Set<Entry<String, MyComboBox>> entries_cmb = cmb_vett.entrySet();
		jit_cmb = entries_cmb.iterator();
    	while (jit_cmb.hasNext()) {
        	Entry<String, MyComboBox> entry_cmb = jit_cmb.next();
        	entry_cmb.getValue().setEnabled(baseform.stato_dati);
    	}
    	
		Iterator<Entry<String, MyCheckBox>> jit_chk = null;
		Set<Entry<String, MyCheckBox>> entries_chk = chk_vett.entrySet();
		jit_chk = entries_chk.iterator();
    	while (jit_chk.hasNext()) {
        	Entry<String, MyCheckBox> entry_chk = jit_chk.next();
        	entry_chk.getValue().setEnabled(baseform.stato_dati);
    	}
    	
    	gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
  /** 
   * Route populating label of text fields
   */
  @Override
  public void settaText(Component comp) { 
	  // In range mode, both document labels start with the generic start/end text. The lookups
	  // further down may then replace that text with a description.
	  if (cmb_vett.get("tipostampa").getSelectedIndex()!=0) {
          lbl_doccodeiniz_des.setText(Globs.STR_CAMPOINIZ);
          lbl_doccodefine_des.setText(Globs.STR_CAMPOFINE);
      }
      // A null comp means a full refresh, so every label is reloaded. Otherwise only the field
      // that fired is reloaded, and only if its text changed since the last check.
      if (((comp==null) || (comp.equals(txt_vett.get("categ_1_iniz")) && (txt_vett.get("categ_1_iniz").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("categ_1_fine")) && (txt_vett.get("categ_1_fine").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("categ_2_iniz")) && (txt_vett.get("categ_2_iniz").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("categ_2_fine")) && (txt_vett.get("categ_2_fine").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_1_iniz")) && (txt_vett.get("gruppo_1_iniz").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_1_fine")) && (txt_vett.get("gruppo_1_fine").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_2_iniz")) && (txt_vett.get("gruppo_2_iniz").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_2_fine")) && (txt_vett.get("gruppo_2_fine").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("zona_1_iniz")) && (txt_vett.get("zona_1_iniz").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zona_1_fine")) && (txt_vett.get("zona_1_fine").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zona_2_iniz")) && (txt_vett.get("zona_2_iniz").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zona_2_fine")) && (txt_vett.get("zona_2_fine").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("agenteiniz")) && (txt_vett.get("agenteiniz").isTextChanged())))) {
          Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("agentefine")) && (txt_vett.get("agentefine").isTextChanged())))) {
          Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("pagaminiz")) && (txt_vett.get("pagaminiz").isTextChanged())))) {
          Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("pagamfine")) && (txt_vett.get("pagamfine").isTextChanged())))) {
          Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("docpaginiz")) && (txt_vett.get("docpaginiz").isTextChanged())))) {
          Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("docpagfine")) && (txt_vett.get("docpagfine").isTextChanged())))) {
          Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
      }

      if (((comp==null) || (comp.equals(txt_vett.get("bancapp_iniz")) && (txt_vett.get("bancapp_iniz").isTextChanged())))) {
          Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_iniz"), lbl_vett.get("bancapp_iniz_des"), Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("bancapp_fine")) && (txt_vett.get("bancapp_fine").isTextChanged())))) {
          Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_fine"), lbl_vett.get("bancapp_fine_des"), Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zonadest_iniz")) && (txt_vett.get("zonadest_iniz").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_vett.get("zonadest_iniz_des"), Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zonadest_fine")) && (txt_vett.get("zonadest_fine").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_vett.get("zonadest_fine_des"), Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_1_iniz")) && (txt_vett.get("vettore_1_iniz").isTextChanged())))) {
          // Carrier lookups go through Tabvett from the general tables, and they are called
          // without the company connection.
          Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_1_fine")) && (txt_vett.get("vettore_1_fine").isTextChanged())))) {
          Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_2_iniz")) && (txt_vett.get("vettore_2_iniz").isTextChanged())))) {
          Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_2_fine")) && (txt_vett.get("vettore_2_fine").isTextChanged())))) {
          Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("conducente_iniz")) && (txt_vett.get("conducente_iniz").isTextChanged())))) {
          Tabcond.findrecord_obj(conn, txt_vett.get("conducente_iniz"), lbl_conducente_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("conducente_fine")) && (txt_vett.get("conducente_fine").isTextChanged())))) {
          Tabcond.findrecord_obj(conn, txt_vett.get("conducente_fine"), lbl_conducente_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("automezzi_iniz")) && (txt_vett.get("automezzi_iniz").isTextChanged())))) {
          Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_iniz"), lbl_automezzi_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("automezzi_fine")) && (txt_vett.get("automezzi_fine").isTextChanged())))) {
          Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_fine"), lbl_automezzi_fine_des, Globs.STR_CAMPOFINE);
      } 
      
      // The destination lookup filter is rebuilt only when either client bound differs from the
      // values saved on the last pass. This keeps it from being reset on every call. Both saved
      // bounds start at 0, so the first call rebuilds it whenever either field reads as something
      // other than 0.
      if (((!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt())) || (!SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())))) {
          SAVE_CLIFORINIZ=txt_vett.get("clifor_iniz").getInt();
          SAVE_CLIFORFINE=txt_vett.get("clifor_fine").getInt();
          Integer varind_type=null;
          // TESDOC_TYPE is unboxed here with no null check. Type 0 maps to varind_type 0 and type
          // 1 to varind_type 1. Any other value leaves varind_type null, so the filter text holds
          // the literal "null".
          if (TESDOC_TYPE==0) {
              varind_type=0; 
          }
          else if (TESDOC_TYPE==1) {
              varind_type=1; 
          }
          // Destinations belong to a single client, so the lookup is narrowed to that client only
          // when both bounds are equal. With a range, the filter asks for varind_type = -1, which
          // restricts the list to rows with that type.
          if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
              btn_vett.get("destin_1_lis").setFilterWhere(" @AND "+"varind_type"+" = "+varind_type+" @AND "+"varind_cliforcode"+" = "+SAVE_CLIFORINIZ); 
          else 
              btn_vett.get("destin_1_lis").setFilterWhere(" @AND "+"varind_type"+" = "+"-1"); 
      }
      
      // Only document types other than 2 have a client/supplier range. For a null type or type 2
      // both client fields are blanked instead of looked up.
      if ((TESDOC_TYPE!=null) && (TESDOC_TYPE!=2)) {
          if (((comp==null) || (comp.equals(txt_vett.get("clifor_iniz")) && (txt_vett.get("clifor_iniz").isTextChanged())))) {
              Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
          }
          if (((comp==null) || (comp.equals(txt_vett.get("clifor_fine")) && (txt_vett.get("clifor_fine").isTextChanged()))) ) {
              Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
          }
      }
      else  {
          txt_vett.get("clifor_iniz").setText("");
          txt_vett.get("clifor_fine").setText("");
      }
      
      // Destination labels are resolved only when a single client is chosen, meaning both fields
      // are filled and hold the same number. Both lookups use clifor_iniz as the owner because it
      // equals clifor_fine here.
      if ( ((comp==null) || (comp.equals(txt_vett.get("destin_1_iniz")) && (txt_vett.get("destin_1_iniz").isTextChanged())) || (comp.equals(txt_vett.get("destin_1_fine")) && (txt_vett.get("destin_1_fine").isTextChanged()))) 
         && (TESDOC_TYPE!=null) && (!txt_vett.get("clifor_iniz").getText().isEmpty()) && (!txt_vett.get("clifor_fine").getText().isEmpty()) && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
          Integer varind_type=null;
          if (TESDOC_TYPE==0) {
              varind_type=0; 
          }
          else if (TESDOC_TYPE==1) {
              varind_type=1; 
          }
          // This stays null for any type other than 0 or 1, and then the destination labels are
          // left untouched.
          if (varind_type!=null) {    
              Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
              Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
          }
      }
      try {
          ResultSet tabdoc=null;
          // A nonzero tipostampa means the two document-code fields work as a free range. Index 0
          // means a single document code that drives the management class.
          if (cmb_vett.get("tipostampa").getSelectedIndex() != 0) {
              if ((comp==null || (comp.equals(txt_vett.get("doccodeiniz")) && 
                      (txt_vett.get("doccodeiniz").isTextChanged())))
                      && (!txt_vett.get("doccodeiniz").getText().isEmpty())) 
              {    
                  tabdoc=Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText()); 
                  lbl_doccodeiniz_des.setText(Globs.STR_NODATA);  
                  // The label is first set to the no-data text. It keeps that text unless a record
                  // with a non-empty code is found.
                  if (tabdoc!=null) {
                      if (!tabdoc.getString("tabdoc_code").isEmpty()) {
                          if (abildocs_doc!=null) {
                              // Authorisation is checked only when a permission list has been
                              // loaded. If the document is refused, the field is cleared, focus
                              // goes back to it, and the method returns early. In that case any
                              // later end-code check is skipped.
                              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                                  txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                                  lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                                  baseform.setFocus(txt_vett.get("doccodeiniz"));
                                  Globs.mexbox(context, "Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
                                  // This early return skips the close at the bottom, so the
                                  // ResultSet opened above stays open.
                                  return; }
                          }
                          lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript")); 
                      } 
                  } 
              } 
              if ((comp==null || (comp.equals(txt_vett.get("doccodefine")) && 
                      (txt_vett.get("doccodefine").isTextChanged())))
                      && (!txt_vett.get("doccodefine").getText().isEmpty())) 
              {    
                  // The same tabdoc variable is reused for the end code. If both codes are looked
                  // up, only this second ResultSet is closed below.
                  tabdoc=Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
                  lbl_doccodefine_des.setText(Globs.STR_NODATA);
                  if (tabdoc!=null) {
                      if (!tabdoc.getString("tabdoc_code").isEmpty()) {
                          if (abildocs_doc!=null) {
                              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                                  txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                                  lbl_doccodefine_des.setText(Globs.DEF_STRING);
                                  baseform.setFocus(txt_vett.get("doccodefine"));
                                  Globs.mexbox(context, "Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
                                  return; }
                          }
                          lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript")); 
                      } 
                  }
              }
          }
          else { 
              if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
                  // The management class is rebuilt only when the code actually changes, compared
                  // without regard to case. Retyping the same code keeps the current gestmag.
                  if (TESDOC_CODE.isEmpty() || (!TESDOC_CODE.equalsIgnoreCase(txt_vett.get("doccodeiniz").getText()))) {
                      TESDOC_CODE = txt_vett.get("doccodeiniz").getText();    
                      setGestClass();
                      // The code is kept only if a management class exists and its document
                      // requirements pass. Otherwise the code, the field and the label are all
                      // reset to empty.
                      if ((gestmag!=null) && (gestmag.checkRequisitiDoc(true))) {
                          txt_vett.get("doccodeiniz").setText(TESDOC_CODE);
                          lbl_doccodeiniz_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
                      }
                      else {
                          TESDOC_CODE = ""; 
                          txt_vett.get("doccodeiniz").setText(""); 
                          lbl_doccodeiniz_des.setText("");
                      }
                  }
              }
              else {    
                  // An empty code still calls setGestClass. This lets the management state follow
                  // the empty code.
                  TESDOC_CODE="";
                  setGestClass();
                  lbl_doccodeiniz_des.setText("");
              }
          }       
          if (tabdoc!=null)
            tabdoc.close();
      }
      catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
      }
  }
  /** 
   * Sets the open mode of the form, then refreshes state and labels
   */
  @Override
  public void settacampi(int openmode,boolean settaval) {
      // Nothing can be set up before the base form exists.
      if (baseform==null)
          return;
      boolean ret;
      // If the open mode cannot be applied, the state is still refreshed, but the labels are not
      // reloaded.
      ret=baseform.setOpenMode(openmode,settaval);
      if (!ret) {
          settaStato();
          return; }
      settaStato();
      settaText(null);
  } 
  @Override
  public Boolean checkChiavi() {
    return true;
  } 
  @Override
  public Boolean checkDati() {
      // When the end-code field is hidden, the form is in single-document mode. In that mode at
      // least a document type or a document code is required. Index 0 of doctype is treated as no
      // type chosen.
      if (!txt_vett.get("doccodefine").isVisible()) {
          if ((cmb_vett.get("doctype").getSelectedIndex()==0) && 
              (txt_vett.get("doccodeiniz").getText().isEmpty())) {
              Globs.mexbox(context,"Attenzione","Selezionare almeno un opzione tra tipo o codice documento!", JOptionPane.WARNING_MESSAGE);
              txt_vett.get("doccodeiniz").requestFocusInWindow();
              return false; 
          }
      }
      return true;
  }

	/**
	 * Doubles backslashes and single quotes so a value can sit inside a quoted SQL literal, e.g.
	 * O'Neil becomes O''Neil and a\b becomes a\\b. Backslashes are replaced first so the quotes'
	 * added characters are not doubled again. Null comes back as null.
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		String ret_filters = "";
		
		String popfilter = null;
		
		WHERE = "";
		
		//
		// TIPO
		//
		if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
			// Combo position 0 means "all", so the stored type is the index minus one, e.g. index
			// 3 filters tabdoc_typedoc = 2.
			tmp_where = " @AND tabdoc_typedoc = "+(cmb_vett.get("doctype").getSelectedIndex()-1);
			WHERE = WHERE + tmp_where;
	   		if (sel_filters!=null && sel_filters.contains("doctype")) {
	    		ret_filters += tmp_where;
	    	}
		}
		
		//
		// CODICE DOCUMENTO
		//
		if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// When the end field is hidden, the start value is used as an exact match instead of
			// as a lower bound.
			if (!txt_vett.get("doccodefine").isVisible()) {
				tmp_where = " @AND tabdoc_code = '"+escapeSql(txt_vett.get("doccodeiniz").getText())+"'";
			}
			else {
				tmp_where = " @AND tabdoc_code >= '"+escapeSql(txt_vett.get("doccodeiniz").getText())+"'";
			}
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("doccodeiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '"+escapeSql(txt_vett.get("doccodefine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("doccodefine")) {
				ret_filters += tmp_where;
			}
		}
		// The popup list adds its own clause for the selected codes. A null or empty result means
		// nothing was selected.
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// DATA DOCUMENTO
		//
		if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docdateiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docdatefine")) {
				ret_filters += tmp_where;
			}
		}
			
		//
		// NUM. DOCUMENTO
		//
		if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docnuminiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docnumfine")) {
				ret_filters += tmp_where;
			}
		}
			
		//
		// GRUPPO
		//
		if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '"+escapeSql(txt_vett.get("docgroupiniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docgroupiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '"+escapeSql(txt_vett.get("docgroupfine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docgroupfine")) {
				ret_filters += tmp_where;
			}
		}
			
		//
		// DATA VALIDITA'
		//
		if (txt_vett.get("valdateiniz").isVisible() && !txt_vett.get("valdateiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid >= '"+txt_vett.get("valdateiniz").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("valdateiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("valdatefine").isVisible() && !txt_vett.get("valdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid <= '"+txt_vett.get("valdatefine").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("valdatefine")) {
				ret_filters += tmp_where;
			}
		}
		
		//
		// TIPO
		// 
		if (TESDOC_TYPE != null) {
			tmp_where = " @AND causmag_typesogg = "+TESDOC_TYPE;
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("causmag_typesogg")) {
				ret_filters += tmp_where;
			}
			
			// The customer/supplier code range applies only for types 0 and 1. Any other type
			// ignores those fields even if they are filled.
			if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
				//
				// CLIENTE INIZIO - FINE
				//
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
					WHERE = WHERE + tmp_where;
					if (sel_filters!=null && sel_filters.contains("clifor_iniz")) {
						ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
					WHERE = WHERE + tmp_where;
					if (sel_filters!=null && sel_filters.contains("clifor_fine")) {
						ret_filters += tmp_where;
					}
				}	
			}
		}
			
		//
		// CLIENTE / FORNITORE
		//
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		// The popup clause is appended on its own, without tmp_where.
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
			
		//
		// SOLO RAGGRUPPATI / DA RAGGRUPPARE / GENERATE / DA GENERARE
		//
		if (cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			if (cmb_vett.get("docfatt").getSelectedIndex() == 1) {
				WHERE += " @AND tesdoc_gendoccode <> ''"+
						 " @AND tesdoc_gendocdate <> "+Globs.DEF_DATE+
						 " @AND tesdoc_gendocnum <> 0";
			}
			else if (cmb_vett.get("docfatt").getSelectedIndex() == 2) {
				WHERE += " @AND tesdoc_gendoccode = ''"+
						 " @AND tesdoc_gendocdate = "+Globs.DEF_DATE+
						 " @AND tesdoc_gendocnum = 0"+
						 " @AND tesdoc_gendocgroup = ''";
			}
		}
			
    	//
    	// SOGGETTO FATTURA ELETTRONICA
    	//
    	if (cmb_vett.get("ftelsogg").isVisible() && cmb_vett.get("ftelsogg").getSelectedIndex() > 0) {
    		// Indexes 1 to 4 are the only cases handled, so any other index would reuse the
    		// tmp_where left over from an earlier block.
    		if (cmb_vett.get("ftelsogg").getSelectedIndex() == 1) {
    			tmp_where = " @AND clifor_ftelsogg = "+Clifor.FTELSOGG_PR;
    		}
    		else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 2) {
    			tmp_where = " @AND clifor_ftelsogg = "+Clifor.FTELSOGG_PA;
    		}
    		else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 3) {
    			tmp_where = " @AND clifor_ftelsogg <> "+Clifor.FTELSOGG_NULL;
    		}
    		else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 4) { 
    			tmp_where = " @AND clifor_ftelsogg = "+Clifor.FTELSOGG_NULL;
    		}
    		WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("ftelsogg")) {
				ret_filters += tmp_where;
			}
 		}		
	    	
    	//
    	// STATO INVIO MAIL
    	//
		if (cmb_vett.get("ctrldocs").isVisible() && cmb_vett.get("ctrldocs").getSelectedIndex() > 0) {
	    	// Index 1 adds no clause. Index 2 keeps documents already mailed, and index 3 keeps
	    	// those never mailed (send date still at the default).
	    	if (cmb_vett.get("ctrldocs").getSelectedIndex() == 2) {
	    		WHERE += " @AND tesdoc_sendmaildt <> '"+Globs.DEF_DATETIME+"'";
	    	}
	    	else if (cmb_vett.get("ctrldocs").getSelectedIndex() == 3) {
		    	WHERE += " @AND tesdoc_sendmaildt = '"+Globs.DEF_DATETIME+"'"; 
	    	}
    	}
		
		//
		// STAMPA / MAIL
		//
		if (cmb_vett.get("typeprintmail").getSelectedIndex() == 0) { // IN STAMPANTE
			// For printing, the exclude option keeps only subjects that have every email field
			// empty.
			if (chk_vett.get("escludimail").isVisible() && chk_vett.get("escludimail").isSelected()) {
    			WHERE += " @AND clifor_email_gen = ''"+
    					" @AND clifor_email_pec = ''"+
    					" @AND clifor_email_prv = ''"+
    					" @AND clifor_email_ord = ''"+
    					" @AND clifor_email_fat = ''"+
    					" @AND clifor_email_sol = ''";
    	    }
		}
		else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) { // IN MAIL
	   		// Mail output needs at least one non-empty email address. The OR group is bracketed so
	   		// it combines correctly with the surrounding ANDs.
	   		WHERE += " @AND (clifor_email_gen <> ''"+
	   					" OR clifor_email_pec <> ''"+
	   					" OR clifor_email_prv <> ''"+
	   					" OR clifor_email_ord <> ''"+
	   					" OR clifor_email_fat <> ''"+
	   					" OR clifor_email_sol <> '')";
	    	// When resending is not allowed, only documents never sent by mail are kept.
	    	if (chk_vett.get("reinviamail").isVisible() && !chk_vett.get("reinviamail").isSelected()) {
	    		WHERE += " @AND tesdoc_sendmaildt = '"+Globs.DEF_DATETIME+"'";
	    	}
		}
		else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) { // IN WHATSAPP
	   		// WhatsApp output needs at least one of the two phone fields, and it uses its own
	   		// send-date column.
	   		WHERE += " @AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')";
	    	// The same reinviamail checkbox also governs WhatsApp resending.
	    	if (chk_vett.get("reinviamail").isVisible() && !chk_vett.get("reinviamail").isSelected()) {
	    		WHERE += " @AND tesdoc_sendwadt = '"+Globs.DEF_DATETIME+"'";
	    	}
		}
		
		//
		// CATEGORIA 1 CLIENTE / FORNITORE
		//
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '"+escapeSql(txt_vett.get("categ_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '"+escapeSql(txt_vett.get("categ_1_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CATEGORIA 2 CLIENTE / FORNITORE
		//
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '"+escapeSql(txt_vett.get("categ_2_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '"+escapeSql(txt_vett.get("categ_2_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// GRUPPO 1 CLIENTE / FORNITORE
		//
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '"+escapeSql(txt_vett.get("gruppo_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '"+escapeSql(txt_vett.get("gruppo_1_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
		
		//
		// GRUPPO 2 CLIENTE / FORNITORE
		//
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '"+escapeSql(txt_vett.get("gruppo_2_iniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '"+escapeSql(txt_vett.get("gruppo_2_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// ZONA 1 CLIENTE / FORNITORE
		//
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '"+escapeSql(txt_vett.get("zona_1_iniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '"+escapeSql(txt_vett.get("zona_1_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// ZONA 2 CLIENTE / FORNITORE
		//
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '"+escapeSql(txt_vett.get("zona_2_iniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '"+escapeSql(txt_vett.get("zona_2_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CODICE AGENTE
		//
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '"+escapeSql(txt_vett.get("agenteiniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("agenteiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '"+escapeSql(txt_vett.get("agentefine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("agentefine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CODICE PAGAMENTO
		//
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '"+escapeSql(txt_vett.get("pagaminiz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagaminiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '"+escapeSql(txt_vett.get("pagamfine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagamfine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// DESTINAZIONI 1
		//
		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '"+escapeSql(txt_vett.get("destin_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("destin_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '"+escapeSql(txt_vett.get("destin_1_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("destin_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// ZONA DESTINO
		//
		if (txt_vett.get("zonadest_iniz").isVisible() && !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
			// The destination zone wins when it is present and non-empty. Otherwise the
			// customer/supplier zone is compared, so documents without a destination still take
			// part in the range.
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '"+escapeSql(txt_vett.get("zonadest_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zonadest_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zonadest_fine").isVisible() && !txt_vett.get("zonadest_fine").getText().isEmpty()) {
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '"+escapeSql(txt_vett.get("zonadest_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zonadest_fine")) {
				ret_filters += tmp_where;
			}
		}
		// The popup list for the destination zone matches varind_zona only, without the fallback
		// to clifor_zona.
		popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code", "varind_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
			
		//
		// BANCA APPOGGIO
		//
		if (txt_vett.get("bancapp_iniz").isVisible() && !txt_vett.get("bancapp_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_bancapp >= '"+escapeSql(txt_vett.get("bancapp_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("bancapp_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("bancapp_fine").isVisible() && !txt_vett.get("bancapp_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_bancapp <= '"+escapeSql(txt_vett.get("bancapp_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("bancapp_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("bancapp_lis").getFilterWhere("bancheap_code", "tesdoc_bancapp", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
			
		//
		// VETTORE 1
		//
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '"+escapeSql(txt_vett.get("vettore_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '"+escapeSql(txt_vett.get("vettore_1_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// VETTORE 2
		//
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '"+escapeSql(txt_vett.get("vettore_2_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '"+escapeSql(txt_vett.get("vettore_2_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CONDUCENTE
		//
		if (txt_vett.get("conducente_iniz").isVisible() && !txt_vett.get("conducente_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_conducen >= '"+escapeSql(txt_vett.get("conducente_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("conducente_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("conducente_fine").isVisible() && !txt_vett.get("conducente_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_conducen <= '"+escapeSql(txt_vett.get("conducente_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("conducente_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("conducente_lis").getFilterWhere("tabcond_code", "tesdoc_conducen", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// AUTOMEZZI
		//
		if (txt_vett.get("automezzi_iniz").isVisible() && !txt_vett.get("automezzi_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codemezzo >= '"+escapeSql(txt_vett.get("automezzi_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("automezzi_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("automezzi_fine").isVisible() && !txt_vett.get("automezzi_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codemezzo <= '"+escapeSql(txt_vett.get("automezzi_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("automezzi_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("automezzi_lis").getFilterWhere("traspmezzi_code", "tesdoc_codemezzo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
		
		//
		// RICERCA AVANZATA
		//
		if (ricavanz != null && !ricavanz.getWhere().isEmpty()) {
			WHERE = WHERE.concat(ricavanz.getWhere());
		}
		
		//
		// SOLO DOCUMENTI DA RAGGRUPPARE / FATTURARE
		//
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			WHERE += " @AND tesdoc_raggrddt = "+2;
		}
		
		//
		// se ho fixkeys controllo se ho qualche riga
		//
		if (gl.fixkeys != null) {
			// Each entry maps a column name to a list of rows. Each row gives an operator and a
			// value, and adds "column operator 'value'". Only the value is escaped and quoted.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x=0;x<tmp_vett.size();x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+escapeSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
				}
			}
		}
		
		// Must run before the replaceAll below. The first marker becomes WHERE and every later one
		// AND. If no filter was added, the string stays empty. "@AND" holds no regex
		// metacharacters, so the regex-based replace matches it literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		// The returned filters get the same treatment on their own, so they start with WHERE even
		// when WHERE's first clause is a different one.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}

	/************************************************************************************************/
	/*********** Settaggio degli listeners di tutti i componenti del programma ***********************/
	/************************************************************************************************/

	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		// al passaggio sulla tab della lista ricreo la lista
		if (this.baseform.tabbedpane != null)
			this.baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Only the tab at index 2 triggers a rebuild of the list. The other tabs leave
					// the current list as it is.
					if (baseform.tabbedpane.getSelectedIndex() == 2) {
						// With tipostampa at index 0, the list is refused unless a document type
						// or a starting document code is given. Focus goes back to the code field
						// and the list is not rebuilt.
						if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {

							if (cmb_vett.get("doctype").getSelectedIndex() == 0
									&& txt_vett.get("doccodeiniz").getText().isEmpty()) {
								Globs.mexbox(context, "Attenzione", "Selezionare almeno un opzione tra tipo o codice documento!", JOptionPane.WARNING_MESSAGE);
								txt_vett.get("doccodeiniz").requestFocusInWindow();
								return;
							}
						}

						// Leaving the tab rebuilds with init(false), while the refresh button uses
						// init(true). Keep the two flags distinct when changing either caller.
						table_model.init(false);
					}
				}
			});

		// doppio click sulla tabella con un record selezionato: lancio la funzione legata alla colonna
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

				int row = table.getSelectedRow();
				// The column comes from the click's X position, not from the selection model. A
				// double click therefore acts on the column under the pointer, even when the
				// selected cell is elsewhere.
				int col = table.getColumnModel().getColumnIndexAtX(e.getX());

				// A disabled table or an empty selection ignores the click, so the popup actions
				// below never run without a row.
				if (!table.isEnabled() || row < 0)
					return;

				// doppioclick
				if (e.getClickCount() == 2) {
					// Code, date, number and group all identify the document itself, so any of
					// them opens the document. Other columns map to their own popup action, and
					// unmapped columns do nothing but still consume the event.
					if (col == table_model.getColIndex("tesdoc_code") || col == table_model.getColIndex("tesdoc_date")
							|| col == table_model.getColIndex("tesdoc_num") || col == table_model.getColIndex("tesdoc_group")) {
						popup_funzdoc_docmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
						popup_funzdoc_rifmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
						popup_funzdoc_fatmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_sendmaildt")) {
						popup_funzdoc_arcmail.doClick();
					}
					// The double click is consumed so no other listener on the table reacts to it
					// as well.
					e.consume();
					return;
				}

			}
		});

		// evento SELEZIONA/DESELEZIONA TUTTI
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		// flusso documento
		this.btn_vett.get("flussdocs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Flow view works on exactly one document. A multiple selection is rejected before
				// the row index is read.
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// The selected row must be a valid index into VETT, the model's row data. A null
				// VETT, no selection, or a view row beyond VETT's size all end with the same
				// message.
				if (table_model.VETT == null || table.getSelectedRow() < 0 || table.getSelectedRow() >= table_model.VETT.size()) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				Popup_FlusDoc.showDialog(conn, gl, null, table_model.VETT.get(table.getSelectedRow()));
			}
		});

		// lista delle righe di magazzino del documento selezionato
		this.btn_vett.get("dettdocs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Same single-document rule as the flow button.
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (table_model.VETT == null || table.getSelectedRow() < 0 || table.getSelectedRow() >= table_model.VETT.size()) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				MyHashMap row = table_model.VETT.get(table.getSelectedRow());

				// A row slot in VETT can itself be null, so it is checked separately from the
				// index range.
				if (row == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// A local Gest_Lancio for mag0100 shadows the form's gl field. Access and view
				// rights of that program, not of this form, decide whether the detail list opens.
				// Its applic is what Movmag.lista receives below.
				Gest_Lancio gl = new Gest_Lancio("mag0100");

				if (!gl.accesso || !gl.visualizzazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// descrizione del tipo riga
				String typemov_desc = "CASE movmag_typemov";
				// Builds a SQL CASE that turns the stored movement type index into its translated
				// label. The position in MOVMAG_TYPEMOV_ITEMS is the stored value, so reordering
				// that array changes the labels of existing rows. With three items the result is
				// "CASE movmag_typemov WHEN 0 THEN 'a' WHEN 1 THEN 'b' WHEN 2 THEN 'c' END AS
				// 'movmag_typemov_desc'". The translated text is inserted between single quotes as
				// it is.
				for (int x = 0; x < GlobsMag.MOVMAG_TYPEMOV_ITEMS.length; x++) {
					typemov_desc = typemov_desc.concat(" WHEN " + x + " THEN " + "'" + Lang.traduci(GlobsMag.MOVMAG_TYPEMOV_ITEMS[x]) + "'");
				}
				typemov_desc = typemov_desc.concat(" END AS 'movmag_typemov_desc'");

				// NAME_COLS1, DB_COLS1 and LARGCOLS are parallel arrays and must keep the same
				// length and order. There are nine columns each.
				String[] NAME_COLS1 = { "Tipo Riga", "Codice", "Descrizione", "Quantità", "Prezzo", "Sc. 1", "Sc. 2", "Sc. 3", "Importo" };
				String[] DB_COLS1 = { "movmag_typemov_desc", "movmag_codepro", "movmag_descpro", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2",
						"movmag_sconto_3", "movmag_imponettiva" };

				ListParams lp = new ListParams("movmag");
				lp.LARGCOLS = new Integer[] { 140, 150, 300, 100, 100, 55, 55, 55, 100 };
				lp.NAME_COLS = NAME_COLS1;
				lp.DB_COLS = DB_COLS1;
				// All movmag columns plus the computed label, so movmag_typemov_desc exists for
				// DB_COLS1.
				lp.QUERY_COLS = "*," + typemov_desc;
				// Lines are shown in their stored line order.
				lp.ORDERBY = " ORDER BY movmag_riga ASC";
				lp.RICTYPE = Globs.RICTYPE_ENTER;

				// The lines are matched to the header on its whole key: movement cause, code,
				// date, number, group, party type and party code. Code, date and group are quoted
				// as text. Number, party type and party code are inserted unquoted as numbers.
				lp.WHERE = lp.WHERE.concat(" @AND movmag_codemov = '" + row.getString("tesdoc_codmovmag") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_code = '" + sqlText(row.getString("tesdoc_code")) + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_date = '" + row.getDateDB("tesdoc_date") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_num = " + row.getString("tesdoc_num"));
				lp.WHERE = lp.WHERE.concat(" @AND movmag_group = '" + sqlText(row.getString("tesdoc_group")) + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_typesogg = " + row.getString("tesdoc_typesogg"));
				lp.WHERE = lp.WHERE.concat(" @AND movmag_cliforcode = " + row.getString("tesdoc_cliforcode"));

				// Opens the detail list with the mag0100 application context.
				Movmag.lista(conn, gl.applic, "Dettagli Documento", null, null, lp);
			}
		});

		// aggiorna la lista
		this.btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Manual refresh skips the check on type or code that the tab change applies.
				table_model.init(true);
			}
		});

		// controllo sulla combo di tipo stampa
		this.cmb_vett.get("typeprintmail").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Index 0 shows preview, print and export, and hides both send buttons. It shows
				// the escludimail and copiefisse panels and hides reinviamail.
				if (cmb_vett.get("typeprintmail").getSelectedIndex() == 0) {
					baseform.getToolBar().btntb_preview.setVisible(true);
					baseform.getToolBar().btntb_print.setVisible(true);
					baseform.getToolBar().btntb_export.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("escludimail"), true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("reinviamail"), false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("copiefisse"), true);
				} else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("escludimail"), false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("reinviamail"), true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("copiefisse"), false);
				} else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("escludimail"), false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("reinviamail"), true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("copiefisse"), false);
				}
			}
		});

		// evento su tipo documento
		this.cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Both print type and document type feed settaDocType, so either change reapplies
				// its settings. The reprint of documents takes a single document code: "Al codice" is hidden.
				Globs.setPanelCompVisible((Container) pnl_vett.get("doccodefine"), cmb_vett.get("tipostampa").getSelectedIndex() != 0);
				settaDocType();
			}
		});

		// evento su tipo documento
		this.cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				settaDocType();
			}
		});

		// evento su tipo sogetto (cliente-fornitore)
		this.cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Changing the party type reruns setType. The checks on TESDOC_TYPE below depend
				// on the value it leaves.
				setType();
			}
		});

		// ripristino dei ddt sospesi
		this.btn_vett.get("ripristddt").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Restoring suspended delivery notes needs the form's modify right and a
				// confirmation. Cancelling the dialog stops before any change.
				if (!gl.modifica) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return;

				ripristino_ddtsosp();
			}
		});

		// lista codici documento dal tasto codice iniziale
		this.btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();

				// The list of document codes is narrowed by document type, party type and the
				// opposite end of the range. The field's own current value is left out.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				// When vett_docgen_typedoc has entries, the WHERE built from the filters is
				// discarded and replaced by an OR group of the allowed types. For [1, 3] this
				// gives " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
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
				// The party type group is appended, not replaced, so it combines with whatever
				// WHERE stands at this point. For [0] this adds " @AND (causmag_typesogg = 0)".
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				// An empty map means nothing was chosen, and the field is left untouched.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() == 0)
					return;

				txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
				// settaText runs the same handling as typing the code, so dependent state follows
				// a picked value too.
				settaText((Component) txt_vett.get("doccodeiniz"));
			}
		});

		// The ending code list uses only the filters and does not apply the docgen type vectors.
		this.btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodefine").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() == 0)
					return;

				txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
				settaText((Component) txt_vett.get("doccodefine"));
			}
		});

		this.btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdateiniz").requestFocusInWindow();

				// Filters for the starting document take the other criteria plus the ending date,
				// number and group as a bound, but not the field's own starting values.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// tabdoc and causmag are joined so filters on document type and party type can
				// reference their columns.
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + " LEFT JOIN "
						+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);

				if (valoresel.size() == 0)
					return;

				txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
				txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
				txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
			}
		});

		this.btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdatefine").requestFocusInWindow();

				// Mirror of the starting lookup: the starting date, number and group bound the
				// ending choice.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + " LEFT JOIN "
						+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);

				if (valoresel.size() == 0)
					return;

				txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
				txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
				txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
			}
		});

		// apro listino clienti/fornitori dal tasto codice iniziale clienti/fornitori
		this.btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();

				// No list opens while TESDOC_TYPE is null or 2. Any other value is passed to
				// Clifor.lista to pick which parties are listed.
				if (TESDOC_TYPE == null || TESDOC_TYPE == 2)
					return;

				ListParams lp = new ListParams("clifor");

				// The ending code bounds the list only when its field is visible and non-zero. 0
				// counts as no bound.
				if (txt_vett.get("clifor_fine").isVisible()) {
					if (txt_vett.get("clifor_fine").getInt() != 0) {
						lp.WHERE += " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt();
					}
				}

				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() == 0)
					return;

				txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
				lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
			}
		});

		this.btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_fine").requestFocusInWindow();

				if (TESDOC_TYPE == null || TESDOC_TYPE == 2)
					return;

				ListParams lp = new ListParams("clifor");

				// Mirror of the starting bound: a visible, non-zero starting code gives
				// clifor_code >= that code.
				if (txt_vett.get("clifor_iniz").isVisible()) {
					if (txt_vett.get("clifor_iniz").getInt() != 0) {
						lp.WHERE += " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt();
					}
				}

				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() == 0)
					return;

				txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
				lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
			}
		});

		// apre i listino delle CATEGORIE DI RIFERIMENTO dei clienti/fornitori
		this.btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				// Returns on no pick or on an empty code, so field and label stay unchanged. The
				// same rule holds for every lookup of this kind below.
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				txt_vett.get("categ_1_iniz").setText(valoresel.get("catclifor_code"));
				lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		this.btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				txt_vett.get("categ_1_fine").setText(valoresel.get("catclifor_code"));
				lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		this.btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
				lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		this.btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("categ_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
				lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		// apre i listino dei GRUPPI DI RIFERIMENTO dei clienti/fornitori
		this.btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		this.btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		this.btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		this.btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("gruppo_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		// zona
		this.btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
				lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		this.btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
				lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		this.btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
				lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		this.btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("zona_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
				lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		// apre i listino agenti
		this.btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("agenteiniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty())
					return;
				txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
				lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
			}
		});

		this.btn_vett.get("agentefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("agentefine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty())
					return;
				txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
				lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
			}
		});

		// banche di appoggio
		Bancheap.btnrecord_obj(conn, gl.applic, this.btn_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), 0,
				lbl_vett.get("bancapp_iniz_des"));
		Bancheap.btnrecord_obj(conn, gl.applic, this.btn_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), 1,
				lbl_vett.get("bancapp_fine_des"));

		// condizioni di pagamento
		this.btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("pagaminiz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty())
					return;
				txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
				lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
			}
		});

		this.btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("pagamfine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty())
					return;
				txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));
				lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
			}
		});

		// documenti di pagamento
		this.btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docpaginiz").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				// sel_filters is built here but the list WHERE is set directly below.
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[] { 90, 300, 170 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
				// QUERY_COLS adds tabdoc_typedoc_desc, which the third DB_COLS entry reads.
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Payment documents are listed as tabdoc rows whose tabdoc_typedoc is 50 or more,
				// with that type shown through its converted description column.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() == 0)
					return;

				txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
				settaText((Component) txt_vett.get("docpaginiz"));
			}
		});

		this.btn_vett.get("docpagfine").addActionListener(new ActionListener() {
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

				if (valoresel.size() == 0)
					return;

				txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
				settaText((Component) txt_vett.get("docpagfine"));
			}
		});

		// destinazioni: solo con cliente/fornitore iniziale e finale uguali
		this.btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();

				// Destinations belong to a single party. The list opens only when TESDOC_TYPE is
				// set and both party codes are filled with the same number.
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()
						|| !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;

				// Only TESDOC_TYPE 0 or 1 has a destination type, with the same value. Any other
				// type returns without a list.
				Integer varind_type = null;
				if (TESDOC_TYPE == 0)
					varind_type = 0;
				else if (TESDOC_TYPE == 1)
					varind_type = 1;
				if (varind_type == null)
					return;

				// The destinations are those of the starting party, which equals the ending one by
				// the check above.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty())
					return;
				txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
				lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		this.btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();

				// Same single-party rule as the starting destination.
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()
						|| !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;

				Integer varind_type = null;
				if (TESDOC_TYPE == 0)
					varind_type = 0;
				else if (TESDOC_TYPE == 1)
					varind_type = 1;

				if (varind_type == null)
					return;

				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty())
					return;
				txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
				lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		// zone di destinazione
		Tabzone.btnrecord_obj(conn, gl.applic, this.btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_vett.get("zonadest_iniz_des"));
		Tabzone.btnrecord_obj(conn, gl.applic, this.btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_vett.get("zonadest_fine_des"));

		this.btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_1_iniz").requestFocusInWindow();
				// Carriers come from the general tables and take no connection argument.
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		this.btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		this.btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		this.btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("vettore_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		// Drivers and vehicles bind their own labels through the helper, each with position
		// argument 0.
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), 0, lbl_conducente_iniz_des);
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), 0, lbl_conducente_fine_des);

		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), 0, lbl_automezzi_iniz_des);
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), 0, lbl_automezzi_fine_des);

		// gestione eventi dei campi con il relativo pulsante di ricerca
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);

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

		Globs.gest_event(txt_vett.get("bancapp_iniz"), btn_vett.get("bancapp_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancapp_fine"), btn_vett.get("bancapp_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("conducente_iniz"), btn_vett.get("conducente_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("conducente_fine"), btn_vett.get("conducente_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("automezzi_iniz"), btn_vett.get("automezzi_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("automezzi_fine"), btn_vett.get("automezzi_fine"), baseform.getToolBar().btntb_progext);

		// The table is paired with the document functions button in the same way.
		Globs.gest_event(this.table, this.btn_funzdoc, baseform.getToolBar().btntb_progext);
	}

	/**
	 * Ripristina i D.d.T. sospesi: azzera tesdoc_raggrddt sui documenti che rispettano i filtri impostati
	 */
	public Boolean ripristino_ddtsosp() {
	    if (!checkDati()) return false; 
	    //creo il processo con una classe interna all'oggetto principale
	    baseform.progress.init(0, 100,0,true);
	    class MyTask extends SwingWorker<Object, Object> { 
	    	private Statement st = null;
	    	private ResultSet rs_dati = null;
	    	private String ret = Globs.RET_OK;
	    	private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
	    	private String dt_end = Globs.DEF_STRING;
	    	private Connection conn2 = Globs.DB.connetti(Database.DBAZI, true);
	    	private String chiavelock = Globs.DEF_STRING;
	    	private int count_del = 0; //numero di documenti modificati
			@Override
		    protected String doInBackground() {
		    	try {
		    		setta_filtri(null);
		    		String join = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"; 
		    	           join += " LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
		    		String orderby = Globs.DEF_STRING;
		    		String groupby = Globs.DEF_STRING;
		    		final String query = "SELECT * FROM tesdoc" + join + WHERE  + groupby + orderby; 
		    		System.out.println(query);
		    		//scarica i dati dal database
		       		setMessage(2, "Attendere...");
		       		setMessage(1, "Esecuzione Query...");
		       		st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY); 
		       		st.setFetchSize(Integer.MIN_VALUE);
		       		for(ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) {
		       			baseform.progress.btn_annulla.removeActionListener( act );
		       		}         
		       		baseform.progress.btn_annulla.addActionListener(new ActionListener() {						
		       			@Override
		       			public void actionPerformed(ActionEvent e) {
		       				if (baseform.progress.isCancel()) return;
		       				Object[] opt = {"    Si    ", "    No    "};
		       				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);				
		       				if (retmsg != JOptionPane.YES_OPTION) return; 
		       				baseform.progress.btn_annulla.removeActionListener(this);
	       					baseform.progress.setCancel(true); 
	       					setMessage(1, "Annullamento operazione in corso...");
	       					try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
		       			}
		       		});                              	
		       		Thread t = new Thread(new Runnable() {
		       			public void run()  {
		       				try { 
		       					rs_dati = st.executeQuery(query); 
		       				} catch (SQLException e) {
		       					Globs.gest_errore(context, e, true, true);
		       				}
		       			}
		       		});    
		       		t.start();
		       		t.join();
		       		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		       		if (rs_dati == null) return Globs.RET_NODATA;
		       		baseform.progress.init(0, 0, 0, true); //segnalo lo stato di indeterminazione
		        	Database.setCommit(conn, false);
		        	DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, true, false); 
		        	
		        	int actionerr = -1;
		        	ArrayList<String> name_keys = Globs.DB.getTableKeys("tesdoc");
		        	while (rs_dati.next()) {
		        		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		        		chiavelock = "tesdoc";
	        			for (int i=0; i < name_keys.size() ; i++) {
	        				chiavelock += rs_dati.getString(name_keys.get(i));
	        			}
	        			String name_record = rs_dati.getString("tesdoc_code") + Lang.traduci(" del ") +  Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_dati.getString("tesdoc_date")) + Lang.traduci(" numero ") +  rs_dati.getInt("tesdoc_num");
			        	if (! rs_dati.getString("tesdoc_group").isEmpty()) {
			        		name_record += " " + rs_dati.getString("tesdoc_group");
		        	    }
		        		baseform.progress.setmex(1,"Attendere prego...");
 	        			baseform.progress.setmex(1,"Elaborazione : " + name_record); 			        		
	        			//controllo in base ai documenti abilitati
		        		if ((abildocs_doc == null) || (Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), abildocs_doc,null, false))) {
		        			//controllo in base al blocco dei pagamenti
		        			if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"))) {
		        				continue;
		        			}
		        			//controllo in base ai controlli sui documenti
		        			if (check_ctrldocs(conn,rs_dati)) {
		        				continue;
		        			}
		        		} else {
		        			continue;
		        		}
		        		int retmsg = 0;
		        		MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
		        		//continua a verificare fin che sono nel loop e il lock è presente
		        		while ((retmsg == 0) && (lock != null)) { 
			 		        String mex = Lang.traduci("Il documento \n\n") + name_record  + Lang.traduci("\n\n è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
		        			Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ")};
			    			retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
			    			if (retmsg != 0) break;
			 				lock = Globs.DB.isLockDB(conn, chiavelock);
			    		}
		        		if (retmsg == JOptionPane.NO_OPTION) continue; //salta il record
		        		if (retmsg == JOptionPane.CANCEL_OPTION) return Globs.RET_CANCEL;
		        		Globs.DB.setLockDB(conn, gl.applic,chiavelock);
		        		String strerr = Globs.DEF_STRING;
		        		tab_tesdoc.values.put("tesdoc_raggrddt", 0);
		        		tab_tesdoc.where.put("tesdoc_code", rs_dati.getString("tesdoc_code")); 
						tab_tesdoc.where.put("tesdoc_date", rs_dati.getString("tesdoc_date")); 
						tab_tesdoc.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num")); 
					    tab_tesdoc.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));  
					    tab_tesdoc.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg")); 
					    tab_tesdoc.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
		        		if (!tab_tesdoc.update()) {
		        			strerr = "Errore riprisino D.d.T. sospeso!\n\n" + name_record;
		        		}
		        		Globs.DB.freeLockDB(conn, chiavelock);
		        		if (!strerr.isEmpty()) {
		        			if (actionerr != JOptionPane.OK_OPTION) {
		        				Object[] opt = {"    Si tutti    ","    Si    ", "    No    "};
		        				actionerr = Globs.optbox(context, "Attenzione", strerr + "\n\nDesideri continuare l'elaborazione degli articoli successivi?\n" , JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
 		        				if (actionerr != JOptionPane.CANCEL_OPTION) continue;
		        				return Globs.RET_CANCEL;
		        			} 
		        			continue;
		        		}
		        		count_del++;
		        	}
		        	if (count_del == 0) return Globs.RET_NODATA;
		    	} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}  
		        return ret;
		    }

			@Override
		    protected void done() {
				baseform.progress.finish();
				Globs.DB.freeLockDB(conn, chiavelock);
				String ret = null;
				try {
					if (rs_dati != null) rs_dati.close();
					if (st != null) st.close();
		    		Globs.DB.disconnetti(conn2,false);
		    		ret = (String) get();
		    		dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		    		if (ret.equals(Globs.RET_OK)) {
		    			Database.setCommit(conn, true);
		    			String tmpstr = "Documenti modificati = " + count_del + "\n";
		    			Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!\n\nInizio = " + dt_start + "\nFine = " + dt_end + "\n\n" + tmpstr , JOptionPane.INFORMATION_MESSAGE);
		    		} else if (ret.equals(Globs.RET_NODATA)) {
		    			Database.setRollback(conn);
		    			Globs.mexbox(context, "Errore", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
			    	} else {
		    			Database.setRollback(conn);
		    		}
				} catch (InterruptedException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context, e, true, true);
				} catch (ExecutionException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context, e, true, true);
				} catch (SQLException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context, e, true, true);
				}
			}
			
			public void setMessage(int mode, String str) {
				switch (mode) {
				  case 0 : baseform.progress.setmex(0,str); break;
				  case 1 : baseform.progress.setmex(1,str); break;
				  case 2 : baseform.progress.setmex(2,str); break;
				  case 3 : baseform.progress.finish(); break;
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
   * controllo dei movimenti di magazzino del documento e della presenza
   * nell'archivio fatture elettroniche
   */
  private boolean check_ctrldocs(Connection conn, ResultSet rs) {
    // True means the document must be held back: either no matching warehouse movement exists, or
    // an e-invoice record already exists.
    boolean block = false;
    if (cmb_vett.get("ctrldocs").getSelectedIndex() == 1) {
      try {
        // Matches the movement on every key field of the document header, excludes type 1 and
        // requires a net price equal to the default double.
        String query_movmag = " SELECT 1 FROM movmag WHERE movmag_codemov = ?" + " AND "
            + "movmag_code" + " = ?" + " AND "
            + "movmag_date" + " = ?" + " AND "
            + "movmag_num" + " = ?" + " AND "
            + "movmag_group" + " = ?" + " AND "
            + "movmag_typesogg" + " = ?" + " AND "
            + "movmag_cliforcode" + " = ?" + " AND "
            + "movmag_typemov" + " <> " + 1 + " AND "
            + "movmag_preznettiva" + " = ?";

        try (PreparedStatement ps = conn.prepareStatement(query_movmag)) {
          ps.setString(1, rs.getString("tesdoc_codmovmag"));
          ps.setString(2, rs.getString("tesdoc_code"));
          ps.setString(3, rs.getString("tesdoc_date"));
          ps.setInt(4, rs.getInt("tesdoc_num"));
          ps.setString(5, rs.getString("tesdoc_group"));
          ps.setInt(6, rs.getInt("tesdoc_typesogg"));
          ps.setInt(7, rs.getInt("tesdoc_cliforcode"));
          ps.setDouble(8, Globs.DEF_DOUBLE);
          try (ResultSet rs_movmag = ps.executeQuery()) {
            // A missing matching row, not an error, is what sets the block.
            if (!rs_movmag.next()) {
              block = true;
            }
          }
        }
      } catch (SQLException e) {
        // On a query error the method returns at once with the current flag, so the e-invoice
        // check below is skipped.
        return block;
      }
    }
    if (cmb_vett.get("ctrlfattel").getSelectedIndex() == 1) {
      try {
        int rc = rs.getInt("clifor_ftelsogg");
        if (rc != Clifor.FTELSOGG_NULL.intValue()) {
          ResultSet arcfel = Arcfel.findrecord(conn, null,
              rs.getString("tesdoc_code"), rs.getString("tesdoc_date"),
              rs.getInt("tesdoc_num"), rs.getString("tesdoc_group"),
              rs.getInt("tesdoc_typesogg"), rs.getInt("tesdoc_cliforcode"));
          // A non-null result means an e-invoice record already exists for this document; it is
          // closed here once checked.
          if (arcfel != null) {
            block = true;
            arcfel.close();
          }
          // For an e-invoicing subject the result is final here; a block set by the warehouse
          // check is returned unchanged.
          return block;
        }
        // soggetto senza fatturazione elettronica: nessun blocco
        return false;
      } catch (SQLException e) {
        return block;
      }
    }
    return block;
  }

  // set dati libreria lista
  public void setta_dati_lista(ResultSet rs_coordi) {
    // ho i coordinate
    try {
      String param = Globs.DEF_STRING, valore = Globs.DEF_STRING;
      // The cursor must be scrollable, since it is rewound to the first row each time the list
      // data is set.
      rs_coordi.first();
      while (!rs_coordi.isAfterLast()) {
        // setta nel vettore ogni proprieta' della lista
        param = Globs.DEF_STRING;
        valore = Globs.DEF_STRING;
        // Only objects 1 and 2 are handled; any other value leaves the row unused and the loop
        // simply advances.
        if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
          // prelevo informazioni su parametro
          param = rs_coordi.getString("coordi_param");
          if (rs_coordi.getInt("coordi_object") == 2) {
            // se coordi_object == 2 allora valore = label
            if (param.equalsIgnoreCase("DATAINIZ")) {
              valore = "";
            } else if (param.equalsIgnoreCase("DATAFINE")) {
              valore = "";
            } else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
              // The description labels must be created before this runs, otherwise these lookups
              // fail.
              valore = lbl_clifor_iniz_des.getText();
            } else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
              valore = lbl_clifor_fine_des.getText();
            } else if (param.equalsIgnoreCase("AGENTE_INIZ")) {
              valore = lbl_agenteiniz_des.getText();
            } else if (param.equalsIgnoreCase("AGENTE_FINE")) {
              valore = lbl_agentefine_des.getText();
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
            } else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
              valore = BANCAPP_DESCRIPT;
            } else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
              valore = BANCAPP_IBAN;
            } else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
              valore = BANCAPP_BIC;
            } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
              // Progressive row number of the body line, taken from the current position of the
              // print data cursor.
              valore = String.valueOf(export.rs_dati.getRow());
            } else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
              valore = MOVMAG_IMPORTO;
            } else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
              valore = MOVMAG_PREZZO;
            } else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
              valore = gestmag.calcola_totimpscorig().toString();
            } else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
              // Taxable amount as document total minus VAT minus gifts, made positive and rounded
              // to the accounting decimals, e.g. |122.00 - 22.00 - 10.00| = 90.00.
              valore = String.valueOf(Globs.DoubleRound(Double.valueOf(Math.abs(
                  export.rs_dati.getDouble("tesdoc_impdoc")
                      - export.rs_dati.getDouble("tesdoc_impiva")
                      - export.rs_dati.getDouble("tesdoc_totomaggi"))),
                  Main.gv.decconto.intValue()));
            } else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
              // imponibile senza sottrarre gli omaggi
              valore = String.valueOf(Globs.DoubleRound(Double.valueOf(
                  export.rs_dati.getDouble("tesdoc_impdoc")
                      - export.rs_dati.getDouble("tesdoc_impiva")),
                  Main.gv.decconto.intValue()));
            } else if (CC_VALUES.containsKey(param)) {
              valore = String.valueOf(CC_VALUES.get(param));
            } else if (param.equalsIgnoreCase("SALDO_CONTAB")) {
              valore = String.valueOf(Globs.DoubleRound(Double.valueOf(
                  export.rs_dati.getDouble("clifor_prgdare")
                      - export.rs_dati.getDouble("clifor_prgavere")),
                  Main.gv.decconto.intValue()));
            } else if (param.equalsIgnoreCase("TESDOC_IMPORO")) {
              Double imponib = export.rs_dati.getDouble("tesdoc_impdoc")
                  - export.rs_dati.getDouble("tesdoc_impiva")
                  - export.rs_dati.getDouble("tesdoc_totomaggi");
              // When virtual stamp duty is disabled in the document parameters, excluded expenses
              // are also subtracted; with no parameters loaded they are kept.
              if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilbollovirt").equals(0))
                imponib = imponib - export.rs_dati.getDouble("tesdoc_speseescl");
              valore = String.valueOf(Globs.DoubleRound(imponib, Main.gv.decconto.intValue()));
            } else if (param.equalsIgnoreCase("CF_TOTIMP"))
              valore = Globs.DoubleRound(CF_TOTDOC - CF_TOTIVA, Main.gv.decconto).toString();
            else if (param.equalsIgnoreCase("CF_TOTIVA"))
              valore = CF_TOTIVA.toString();
            else if (param.equalsIgnoreCase("CF_TOTDOC"))
              valore = CF_TOTDOC.toString();
            else if (param.equalsIgnoreCase("CF_NUMDOC"))
              valore = CF_NUMDOC.toString();

          } else {
            // Converto i valori da int a String utilizzando
            // "codes"
            valore = ConvColumn.convIntValues(param,
                export.rs_dati.getString(param));
          }
          // Type 1 values go to the vettdf map and all other types to vettdc; a repeated param
          // overwrites the earlier value.
          if (rs_coordi.getInt("coordi_type") == 1) {
            export.vettdf.put(param, valore);
          } else {
            export.vettdc.put(param, valore);
          }
        }
        // The cursor is advanced at the end of every row, matched or not, so the loop always
        // reaches after-last.
        rs_coordi.next();
      }

    } catch (SQLException e) {
      // An SQL error stops filling the maps partway; values already put remain.
      Globs.gest_errore(context, e, true, false);
    }
  }

    /**
     * Walks every row of rs_coordi and, for each row whose coordi_object is 1 or 2, resolves a
     * value for coordi_param. The value is stored in export.vettdf when coordi_type is 1, and in
     * export.vettdc otherwise. Rows with any other coordi_object are skipped and store nothing.
     * export, export.rs_dati, gestmag and gesteff must already be set, and rs_dati must sit on the
     * record being printed, because many cases read its current row. An SQLException stops the
     * walk, so rows after the failing one are not stored, and the error is passed to
     * Globs.gest_errore.
     */
    public void setta_dati(ResultSet rs_coordi,
                           Gest_Mag gestmag,
                           Gest_Eff gesteff)
    {
        String param = Globs.DEF_STRING;
        String valore = Globs.DEF_STRING;
        try
        {
            // Rewinds to the first row so that every coordinate is processed even if the cursor
            // was moved earlier. With an empty result set, isAfterLast is false, so the loop is
            // entered with no current row and the first getInt raises SQLException, which the
            // catch block handles.
            rs_coordi.first();
            while (!rs_coordi.isAfterLast())
            {
                // Resets both values on every row, so nothing from the previous coordinate leaks
                // into this one.
                param = Globs.DEF_STRING;
                valore = Globs.DEF_STRING;
                // Only object types 1 and 2 are handled. Type 2 is a computed "ff" field resolved
                // below, and type 1 is read straight from a column of rs_dati.
                if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object")
                        <= 2)
                {
                    param = rs_coordi.getString("coordi_param");
                    // Matching on param ignores case. An unmatched param keeps the default valore
                    // and is still stored under its name.
                    if (rs_coordi.getInt("coordi_object") == 2)
                    {
                        // ff
                        if (FF_VALUES.containsKey(param))
                        {
                            valore = FF_VALUES.getString(param);
                        }
                        else if (param.equalsIgnoreCase("DATAINIZ"))
                        {
                            valore = "";
                        }
                        else if (param.equalsIgnoreCase("DATAFINE"))
                        {
                            valore = "";
                        }
                        else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
                        {
                            // The four range labels must have been created before printing;
                            // otherwise getText is called on null.
                            valore = lbl_clifor_iniz_des.getText();
                        }
                        else if (param.equalsIgnoreCase("CLIFOR_FINE"))
                        {
                            valore = lbl_clifor_fine_des.getText();
                        }
                        else if (param.equalsIgnoreCase("AGENTE_INIZ"))
                        {
                            valore = lbl_agenteiniz_des.getText();
                        }
                        else if (param.equalsIgnoreCase("AGENTE_FINE"))
                        {
                            valore = lbl_agentefine_des.getText();
                        }
                        else if (param.equalsIgnoreCase("VARIND_TYPE"))
                        {
                            // Takes the current selection of the varind_type combo as text, or
                            // nothing where the form has no such combo. A null selection would
                            // fail on toString.
                            valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
                        }
                        else if (param.equalsIgnoreCase("VARIND_IDEM"))
                        {
                            valore = VARIND_IDEM;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGSOC"))
                        {
                            valore = VARIND_RAGSOC;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGIND"))
                        {
                            valore = VARIND_RAGIND;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGNUM"))
                        {
                            valore = VARIND_RAGNUM;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGCAP"))
                        {
                            valore = VARIND_RAGCAP;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGCOM"))
                        {
                            valore = VARIND_RAGCOM;
                        }
                        else if (param.equalsIgnoreCase("VARIND_RAGPRV"))
                        {
                            valore = VARIND_RAGPRV;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_1"))
                        {
                            valore = VARIND_TELEFONO_1;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_2"))
                        {
                            valore = VARIND_TELEFONO_2;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_3"))
                        {
                            valore = VARIND_TELEFONO_3;
                        }
                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_4"))
                        {
                            valore = VARIND_TELEFONO_4;
                        }
                        else if (param.equalsIgnoreCase("VARIND_FAX_1"))
                        {
                            valore = VARIND_FAX_1;
                        }
                        else if (param.equalsIgnoreCase("VARIND_FAX_2"))
                        {
                            valore = VARIND_FAX_2;
                        }
                        else if (param.equalsIgnoreCase("VARIND_EMAIL"))
                        {
                            valore = VARIND_EMAIL;
                        }
                        else if (param.equalsIgnoreCase("PROVVIG_TOTMAT"))
                        {
                            // Matured commissions come from gestmag; the argument 0 is passed as
                            // it stands.
                            valore = gestmag.calcola_provvig_maturate(0).toString();
                        }
                        else if (param.equalsIgnoreCase("TESDOC_IMPIMP"))
                        {
                            // Taxable amount net of gifts: document total minus VAT minus total
                            // gifts, rounded to Main.gv.decconto decimals. For example, 122.00 -
                            // 22.00 - 10.00 gives 90.00.
                            valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble(
                                                                "tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"),
                                                                Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG"))
                        {
                            // Same as TESDOC_IMPIMP but keeps the gifts. For example, 122.00 -
                            // 22.00 gives 100.00.
                            valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble(
                                                                "tesdoc_impiva"),
                                                                Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("SALDO_CONTAB"))
                        {
                            // Accounting balance is debit progressive minus credit progressive. A
                            // negative result means credit exceeds debit.
                            valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble(
                                    "clifor_prgdare") - export.rs_dati.getDouble("clifor_prgavere"), Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("TESDOC_IMPORO"))
                        {
                            // Starts from the same net-of-VAT-and-gifts figure as TESDOC_IMPIMP.
                            Double imponib = export.rs_dati.getDouble("tesdoc_impdoc") -
                                             export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble(
                                                     "tesdoc_totomaggi");
                            // The excluded expenses are subtracted only when pardoc is present and
                            // pardoc_abilbollovirt is 0. With a null pardoc, the amount stays as
                            // computed. For example, 90.00 with 2.00 of excluded expenses gives
                            // 88.00.
                            if ((gestmag.pardoc != null) && gestmag.pardoc.getInt("pardoc_abilbollovirt").equals(0))
                            {
                                // se non è abilitato il check esclusione Bollovirt viene escluso anche l'importo delle relative spese!!!
                                imponib -= export.rs_dati.getDouble("tesdoc_speseescl");
                            }
                            // Calcolato dal documento!
                            valore = String.valueOf(Globs.DoubleRound(imponib, Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("TESDOC_NETTOPAG"))
                        {
                            // Net to pay is built step by step from the document total. The signs
                            // of each step matter: VAT is subtracted, withholding is subtracted, a
                            // discount is subtracted, a markup is added, rounding is added with
                            // its own sign, and advances already paid are subtracted.
                            Double netpag = export.rs_dati.getDouble("tesdoc_impdoc");
                            // VAT is removed only when the first VAT row has type 5. Only index 0
                            // is checked, so rows further down never trigger this. An empty list
                            // skips the check safely.
                            if ((gestmag.vett_aliqiva.size() > 0) && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
                            {
                                // 1^ tipo di iva !!!
                                // esclude l'importo dell'iva!!!
                                netpag -= export.rs_dati.getDouble("tesdoc_impiva");
                            }
                            // esclude la ritenuta d'acconto
                            netpag -= gestmag.calcola_piede_ritacconto();
                            // sconto o maggiorazione globale a piede
                            if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                            {
                                // sconto
                                netpag -= export.rs_dati.getDouble("tesdoc_scpiedeimpo");
                            }
                            else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 2)
                            {
                                // maggiorazione
                                netpag += export.rs_dati.getDouble("tesdoc_scpiedeimpo");
                            }
                            // arrotondamento! (che sia una diminuzione o un aumento...)
                            netpag += export.rs_dati.getDouble("tesdoc_arrotdoc");
                            // acconti già versati...
                            netpag -= export.rs_dati.getDouble("tesdoc_imppag");
                            // For example, 122.00 total, with no type-5 VAT, 4.00 withholding, a
                            // 2.00 discount, -0.50 rounding and 20.00 paid, gives 122 - 4 - 2 -
                            // 0.5 - 20 = 95.50.
                            valore = String.valueOf(Globs.DoubleRound(netpag, Main.gv.decconto.intValue()));
                        }
                        else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT"))
                        {
                            // A scpiedetype other than 1 or 2 leaves the field at the default
                            // string. The amount is not rounded here, unlike the totals above.
                            valore = Globs.DEF_STRING;
                            if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                            {
                                // sconto
                                valore = "-" + String.valueOf(export.rs_dati.getDouble(
                                        "tesdoc_scpiedeimpo"));
                            }
                            else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 2)
                            {
                                // maggiorazione
                                valore = "+" + String.valueOf(export.rs_dati.getDouble(
                                        "tesdoc_scpiedeimpo"));
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_TOTSPESE"))
                        {
                            // Sum of the six expense columns, unrounded. Double addition can leave
                            // binary fractions in the printed text, such as 0.30000000000000004.
                            valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic")
                                                    + export.rs_dati.getDouble("tesdoc_spesecontras")
                                                    + export.rs_dati.getDouble("tesdoc_speseescl")
                                                    + export.rs_dati.getDouble("tesdoc_speseincasso")
                                                    + export.rs_dati.getDouble("tesdoc_spesetrasp")
                                                    + export.rs_dati.getDouble("tesdoc_spesevarie"));
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1"))
                        {
                            // The next blocks expose up to five VAT summary rows, numbered 1 to 5
                            // for indexes 0 to 4. A missing row prints "0" for amounts and an
                            // empty string for codes and descriptions. A sixth or later row in
                            // vett_aliqiva never reaches the form.
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                // getDouble(...).toString() fails if the stored value is null.
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_impocorpo").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_imposconto").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_imponibile").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getDouble(
                                        "piede_imposta").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                // Rate, code and description are read as strings, so the empty
                                // default replaces "0" for missing rows.
                                valore = gestmag.vett_aliqiva.get(0).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getString(
                                        "piede_perciva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_CODIVA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getString(
                                        "piede_aliqiva");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_1"))
                        {
                            if (gestmag.vett_aliqiva.size() > 0)
                            {
                                valore = gestmag.vett_aliqiva.get(0).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_2"))
                        {
                            if (gestmag.vett_aliqiva.size() > 1)
                            {
                                valore = gestmag.vett_aliqiva.get(1).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_3"))
                        {
                            if (gestmag.vett_aliqiva.size() > 2)
                            {
                                valore = gestmag.vett_aliqiva.get(2).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_4"))
                        {
                            if (gestmag.vett_aliqiva.size() > 3)
                            {
                                valore = gestmag.vett_aliqiva.get(3).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("PIEDE_DESIVA_5"))
                        {
                            if (gestmag.vett_aliqiva.size() > 4)
                            {
                                valore = gestmag.vett_aliqiva.get(4).getString(
                                        "piede_ivadescript");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT"))
                        {
                            // The bank details come from fields of this class, not from rs_dati.
                            valore = BANCAPP_DESCRIPT;
                        }
                        else if (param.equalsIgnoreCase("BANCAPP_IBAN"))
                        {
                            valore = BANCAPP_IBAN;
                        }
                        else if (param.equalsIgnoreCase("BANCAPP_BIC"))
                        {
                            valore = BANCAPP_BIC;
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1"))
                        {
                            // Up to twelve instalments from gesteff.vett_effett, numbered 1 to 12
                            // for indexes 0 to 11. Further instalments are not printed. A missing
                            // due date prints empty.
                            if (gesteff.vett_effett.size() > 0)
                            {
                                valore = gesteff.vett_effett.get(0).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2"))
                        {
                            if (gesteff.vett_effett.size() > 1)
                            {
                                valore = gesteff.vett_effett.get(1).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3"))
                        {
                            if (gesteff.vett_effett.size() > 2)
                            {
                                valore = gesteff.vett_effett.get(2).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4"))
                        {
                            if (gesteff.vett_effett.size() > 3)
                            {
                                valore = gesteff.vett_effett.get(3).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5"))
                        {
                            if (gesteff.vett_effett.size() > 4)
                            {
                                valore = gesteff.vett_effett.get(4).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6"))
                        {
                            if (gesteff.vett_effett.size() > 5)
                            {
                                valore = gesteff.vett_effett.get(5).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7"))
                        {
                            if (gesteff.vett_effett.size() > 6)
                            {
                                valore = gesteff.vett_effett.get(6).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8"))
                        {
                            if (gesteff.vett_effett.size() > 7)
                            {
                                valore = gesteff.vett_effett.get(7).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9"))
                        {
                            if (gesteff.vett_effett.size() > 8)
                            {
                                valore = gesteff.vett_effett.get(8).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10"))
                        {
                            if (gesteff.vett_effett.size() > 9)
                            {
                                valore = gesteff.vett_effett.get(9).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11"))
                        {
                            if (gesteff.vett_effett.size() > 10)
                            {
                                valore = gesteff.vett_effett.get(10).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12"))
                        {
                            if (gesteff.vett_effett.size() > 11)
                            {
                                valore = gesteff.vett_effett.get(11).getString(
                                        "effett_dtscaden");
                            }
                            else
                            {
                                valore = "";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1"))
                        {
                            if (gesteff.vett_effett.size() > 0)
                            {
                                // A missing instalment amount prints "0" rather than empty.
                                valore = gesteff.vett_effett.get(0).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2"))
                        {
                            if (gesteff.vett_effett.size() > 1)
                            {
                                valore = gesteff.vett_effett.get(1).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3"))
                        {
                            if (gesteff.vett_effett.size() > 2)
                            {
                                valore = gesteff.vett_effett.get(2).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4"))
                        {
                            if (gesteff.vett_effett.size() > 3)
                            {
                                valore = gesteff.vett_effett.get(3).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5"))
                        {
                            if (gesteff.vett_effett.size() > 4)
                            {
                                valore = gesteff.vett_effett.get(4).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6"))
                        {
                            if (gesteff.vett_effett.size() > 5)
                            {
                                valore = gesteff.vett_effett.get(5).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7"))
                        {
                            if (gesteff.vett_effett.size() > 6)
                            {
                                valore = gesteff.vett_effett.get(6).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8"))
                        {
                            if (gesteff.vett_effett.size() > 7)
                            {
                                valore = gesteff.vett_effett.get(7).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9"))
                        {
                            if (gesteff.vett_effett.size() > 8)
                            {
                                valore = gesteff.vett_effett.get(8).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10"))
                        {
                            if (gesteff.vett_effett.size() > 9)
                            {
                                valore = gesteff.vett_effett.get(9).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11"))
                        {
                            if (gesteff.vett_effett.size() > 10)
                            {
                                valore = gesteff.vett_effett.get(10).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12"))
                        {
                            if (gesteff.vett_effett.size() > 11)
                            {
                                valore = gesteff.vett_effett.get(11).getDouble(
                                        "effett_imprata").toString();
                            }
                            else
                            {
                                // Past this point the values come either from the current line of
                                // rs_dati or from the class fields.
                                valore = "0";
                            }
                        }
                        else if (param.equalsIgnoreCase("RIGACORPOPROG"))
                        {
                            // progressivo della riga
                            valore = String.valueOf(export.rs_dati.getRow());
                        }
                        else if (param.equalsIgnoreCase("MOVMAG_IMPORTO"))
                        {
                            // MOVMAG_IMPORTO and MOVMAG_PREZZO are printed exactly as stored in
                            // the fields; no formatting is done here.
                            valore = MOVMAG_IMPORTO;
                        }
                        else if (param.equalsIgnoreCase("MOVMAG_PREZZO"))
                        {
                            valore = MOVMAG_PREZZO;
                        }
                        else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO"))
                        {
                            // Line discount total computed by gestmag, converted with toString and
                            // not rounded here.
                            valore = gestmag.calcola_totimpscorig().toString();
                        }
                        else if (param.equalsIgnoreCase("CF_TOTIVA"))
                        {
                            // The CF_ counters print through toString, so a null field would fail
                            // here. They start from Globs defaults.
                            valore = CF_TOTIVA.toString();
                        }
                        else if (param.equalsIgnoreCase("CF_TOTDOC"))
                        {
                            valore = CF_TOTDOC.toString();
                        }
                        else if (param.equalsIgnoreCase("CF_NUMDOC"))
                        {
                            valore = CF_NUMDOC.toString();
                        }
                        else if (param.equalsIgnoreCase("MACELL_LOTMACDESC"))
                        {
                            valore = MACELL_LOTMACDESC;
                        }
                    }
                    else
                    {
                        // campi di rs_dati
                        valore = ConvColumn.convIntValues(param,
                                export.rs_dati.getString(param));
                    }
                    // registro il valore secondo il tipo di coordinata
                    if (rs_coordi.getInt("coordi_type") == 1)
                    {
                        // Type 1 coordinates go to vettdf and all others to vettdc. A repeated
                        // param overwrites the earlier value in the same map.
                        export.vettdf.put(param, valore);
                    }
                    else
                    {
                        export.vettdc.put(param, valore);
                    }
                }
                // Advances even after a skipped row. Leaving this out would loop forever on the
                // same coordinate.
                rs_coordi.next();
            }
        }
        catch (SQLException e)
        {
            // The error is reported through the context and the walk ends. Values already stored
            // stay in the maps.
            Globs.gest_errore(context, e, true, false);
        }
    }


	/*===========================
	 * Stampa la lista dei documenti
	 */
	public Boolean stampa_lista(String destin) {
		if (!checkDati()) return false;
		//Reset totali
		CF_TOTIVA = Globs.DEF_DOUBLE;
		CF_TOTDOC = Globs.DEF_DOUBLE;
		CF_NUMDOC = Globs.DEF_INT;

		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;

		//Faccio il task per la stampa
		baseform.progress.init(0,100,0,true);
		class MyTask extends SwingWorker<Object, Object> {
			private Connection tmpconn = null;
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			//task invocato		
			public MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				//Dati valori dei controlli cicli
				CC_VALUES = new MyHashMap();
			}
			@Override
			protected String doInBackground() {
				try {
					//Imposto i filtri
					setta_filtri(null);
					//Se selez solo alcuni creo un ulteriore where
					if (!chk_vett.get("allselect").isSelected()) {
						String tmp_where = "";
						int[] rowsel = table.getSelectedRows();
						MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++) {
							row = table_model.VETT.get(rowsel[x]);
							if (row == null) continue;
							// Single quotes and backslashes in the text key fields pass through
							// sqlText, so a quote in a code or group cannot close the string
							// literal early. The numeric fields are written as plain integers.
							tmp_where += " @AND (" +
							"tesdoc_code" + " = '" + sqlText(row.getString("tesdoc_code")) + "'" + " AND " + 
							"tesdoc_date" + " = '" + sqlText(row.getDateDB("tesdoc_date")) + "'" + " AND " + 
							"tesdoc_num" + " = " + row.getInt("tesdoc_num") + " AND " + 
							"tesdoc_group" + " = '" + sqlText(row.getString("tesdoc_group")) + "'" + " AND " + 
							"tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " +
							"tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
						}
						// If every selected row was missing from the model, there is nothing to
						// print, so the task stops before any query runs.
						if (tmp_where.isEmpty()) return Globs.RET_NODATA;
						//Chiudo la parentesi del gruppo
						tmp_where = tmp_where.concat(")");
						//i documenti vanno in OR, il primo apre il gruppo
						tmp_where = tmp_where.replaceAll("@AND", "OR");
						// Every selected document was appended as " @AND (...)" and then turned
						// into OR, so this puts "@AND (" back only in front of the first one. With
						// rows A and B the text becomes " @AND ( (A) OR (B))", which is one group
						// that the later passes join to the filters.
						tmp_where = tmp_where.replaceFirst("OR", "@AND (");
						WHERE = tmp_where;
						// The first remaining @AND starts the clause and all later ones join to
						// it. This relies on the selection group being the first @AND in the
						// string, ahead of any filter condition.
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = Globs.DEF_STRING;
					//Ordinamento scelto, poi data e numero doc
					if (!getOrderByCol().isEmpty()) orderby += getOrderByCol() + ",";
					orderby += "tesdoc_date" + " ASC," +
					"tesdoc_num" + " ASC";
					query = Coordi.getQuery(null, coordi_code, gl.applic, 
							export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
					System.out.println(query);

					setMessage(2,"Attendere...");
					setMessage(1,"Esecuzione Query...");
					st= conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					// With a forward-only, read-only statement, a fetch size of Integer.MIN_VALUE
					// makes the MySQL driver stream rows one at a time instead of loading the
					// whole result into memory.
					st.setFetchSize(Integer.MIN_VALUE);

					//associo il cancel all'esecuzione della query
					for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) 
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt={"    Si    ","    No    "};
							int retmsg=Globs.optbox(context, "Attenzione","Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg!=0) return;
							// The listener removes itself once confirmed, so a second press cannot
							// cancel the same statement twice.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// st.cancel() stops the query that is blocking the helper thread
								// below, so join() returns and the cancel flag is then checked.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {Globs.gest_errore(null, e1, true, false);}				
						}
					});

					//creo e faccio partire il thread che fa la query(check cancel)
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati= st.executeQuery(query);
							} catch (SQLException s) {
								 Globs.gest_errore(context,s,true,true);
							}
						}
					});
					t.start();
					t.join();
					//se premuto cancel
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					// A failed query leaves rs_dati null, because the error is only reported
					// inside the helper thread.
					if (export.rs_dati == null) return Globs.RET_NODATA;

					if (!export.rs_dati.next()) return Globs.RET_NODATA;
					//Setto coordi
					Coordi.findrecord(null, coordi_code,gl.applic, 2, false, 1, 8);
					// COORDI CICLICI
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code,gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code,gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code,gl.applic, 5, false, 1, 8);
					// COORDI FISSI
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					//Preparo i dati per i campi fissi
					if (coordi_ff != null) setta_dati_lista(coordi_ff);
					//Scrivo i campi fissi
					export.scrivi_fissi();
					// The row count comes from the totcount column of the first row, which the
					// query built by Coordi.getQuery is expected to provide. It drives the
					// percentage shown and the progress range.
					export.tot_row =  export.rs_dati.getInt("totcount");
					baseform.progress.init(0,export.tot_row, 0,false);
					tmpconn=Globs.DB.connetti(Database.DBAZI, true);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					boolean check_write=false;
					//per ogni doc
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						export.cur_row++;
						// cur_row counts skipped documents as well, so the percentage follows rows
						// read, not rows printed.
						setMessage(2, ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1,"Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						setMessage(4, String.valueOf(export.cur_row));
						//***************************************
						// Riempio valori campi calcolati speciali di riferimento doc
						CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_num"), 
								export.rs_dati.getString("tesdoc_group"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_code"), 
								export.rs_dati.getString("tesdoc_date"), 
								export.rs_dati.getInt("tesdoc_num"), 
								export.rs_dati.getString("tesdoc_group"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_RIFDOCNUM", Globs.getDocNum(
								export.rs_dati.getInt("tesdoc_rifdocnum"), 
								export.rs_dati.getString("tesdoc_rifdocgroup"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));
						CC_VALUES.put("CC_RIFDOCDESC", Globs.getDocDesc(
								export.rs_dati.getString("tesdoc_rifdoccode"), 
								export.rs_dati.getString("tesdoc_rifdocdate"), 
								export.rs_dati.getInt("tesdoc_rifdocnum"), 
								export.rs_dati.getString("tesdoc_rifdocgroup"), 
								export.rs_dati.getInt("tesdoc_cliforcode")));

						//***************************************
						//Se attivo autoriz doc
						if (abildocs_doc !=  null)
							if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
								export.rs_dati.next();
								continue;
							}

						//Controllo blocco pagamento
						if (GlobsMag.check_block_pag(tmpconn, export.rs_dati.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"),  txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
							export.rs_dati.next();
							continue;
						}
						//Control dei documenti
						if (check_ctrldocs(tmpconn, export.rs_dati)) {
							export.rs_dati.next();
							continue;
						}


						//***********************************************
						// SCRIVO LA STAMPA
						//***********************************************
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							//Se è la prima riga e csv scrivo i nomi dei campi
							if ((export.cur_row == 1) && (export.expcolcsv)) {
								// The loop stops before getColumnCount(), so the last column,
								// presumably totcount, is never exported. The separator is left
								// off after the second-to-last column.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) !=  null)
										export.linetext.write(rsmd.getColumnName(x));

									if (x != (rsmd.getColumnCount() -1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							//Scrivo i dati del record
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) !=  null)
									export.linetext.write(export.rs_dati.getString(x));

								if (x != (rsmd.getColumnCount() -1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							//Se è la prima riga e html scrivo i nomi dei campi
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>" + "\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) !=  null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>" + "\n");
									else
										export.linehtml.append("<td>" + "</td>" + "\n");

								}
								export.linehtml.append("</tr>" + "\n");
								export.linehtml.flush();
							}
							//Scrivo i dati del record
							export.linehtml.append("<tr>" + "\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) !=  null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>" + "\n");
								else
									export.linehtml.append("<td>" + "</td>" + "\n");
							}
							export.linehtml.append("</tr>" + "\n");
							export.linehtml.flush();
						}else{
							//Scrivo dettagli e totalizzatori
							if (coordi_cc != null) {
								//Setto dati della tabella x preparare cicli
								setta_dati_lista(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							// check_write is set only here. In a text or HTML export it stays
							// false, so the task returns RET_NODATA and the final fixed fields are
							// not written.
							check_write = true;
						}

						// The totals add up every document that passed the filters, whatever the
						// output type.
						CF_TOTIVA += export.rs_dati.getDouble("tesdoc_impiva");
						CF_TOTDOC += export.rs_dati.getDouble("tesdoc_impdoc");
						CF_NUMDOC += 1;
						export.rs_dati.next();
					}
					//Ciclici finali se presenti
					if (coordi_cr != null) {
						setta_dati_lista(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					if (coordi_cf != null) {
						setta_dati_lista(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					//Se non ho scritto nulla
					if (!check_write) return Globs.RET_NODATA;
					// *** fine stampa
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
					ret = Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,false);
					ret = Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					// An interrupt while waiting in join() is treated as a cancel, not as an
					// error.
					ret = Globs.RET_CANCEL;
				}
				return ret;
			}
			
			@Override
			protected void done() {
				// done() runs on the event thread. It releases the second connection and the
				// statement, then hands the task result to end_doc, so the output is closed in
				// every outcome.
				baseform.progress.finish();
				try {
					Globs.DB.disconnetti(tmpconn,false);
					if (st !=  null)
						st.close();
					// get() gives back the RET_* string from doInBackground. Exceptions from the
					// task reach end_doc through the catch branches below.
					export.end_doc((String) this.get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				}  catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}  catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				} 				
			}

			public void setMessage(int mode, String message) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, message);
					break;
				case 1:
					baseform.progress.setmex(1, message);
					break;
				case 2:
					baseform.progress.setmex(2, message);
					break;
				case 3:
					baseform.progress.finish();
					break;
				default:
					break;
				}
			}
		};
		// Avvio il Task 
		final MyTask taskprint=new MyTask();
		// The worker is started from the event thread. stampa_lista returns true as soon as the
		// print is queued, not when it is finished.
		SwingUtilities.invokeLater(new Runnable() {public void run() {taskprint.execute();}});
		return true;			
	}

	/*===========================
	 * Valore come contenuto di una stringa SQL tra apici
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

    /** 
     * Effettua la stampa o l'esportazione dei documenti selezionati.
     * 
     * @param destin : destinazione dell'esportazione
     */
	@Override
	public Boolean stampa(String destin) {
		// In list mode (the end-code field is visible) the document list is printed instead of the
		// documents.
		if (txt_vett.get("doccodefine").isVisible()) {
			return stampa_lista(destin);
		}
		if (!checkDati()) {
			return false;
		}
	    Object[] opt = {"    Si    ","    No    "};
		/** Richiede conferma esportazione. */
	    int retmsg = Globs.optbox(context,
	        	"Attenzione","Si vuole procedere con l'elaborazione?\n",
	        	JOptionPane.WARNING_MESSAGE,
	    	    JOptionPane.YES_NO_OPTION,
	              null,opt,opt[1]);
	    if (retmsg != 0) return false;

		// Reimposta le variabili degli indirizzi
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

		BANCAPP_DESCRIPT = Globs.DEF_STRING;
		BANCAPP_IBAN = Globs.DEF_STRING;
		BANCAPP_BIC = Globs.DEF_STRING;
		
		// Esportazioni
	    export = new Print_Export(conn,context,gl);
	    if (!export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin)) {
			return false;
		}
	    // The default printer comes from the document parameters, when they are loaded.
	    if (gestmag.pardoc != null) {
	    	export.setPrinter(gestmag.pardoc.getString("pardoc_printpredef"));
	    }

	    // Dot-matrix printing takes its own path. It builds the commands in the background and
	    // opens printer selection when done.
	    if (export.dotmatrix) {
	    	class MyTaskAghi extends SwingWorker<Object, Object> {

	    		private ArrayList<MyHashMap> vett_tesdoc_print = null;
	    		private StampaAghi sa = null;
	    		
	    		public MyTaskAghi() {
	    		}

	    		/** Processo in background. */
	    		@Override
	    		protected String doInBackground() {
	    	    	try {
	    	    		setta_filtri(null);
	    	    		ArrayList<String> whereparams = new ArrayList<String>();
		    			// Aggiunge i filtri in base alle selezioni della tabella
		    			if (!chk_vett.get("allselect").isSelected()) {
		    				// Builds one OR group per selected row, keyed on code, date, number,
		    				// group, subject type and customer/supplier code. Code and group are
		    				// bound as '?' parameters; the other values are inlined.
		    				String tmp_where = "";
		    				int[] rowsel = table.getSelectedRows();
		        			MyHashMap row = null;
		    				for (int x=0;x<rowsel.length;x++) {
		    					row = table_model.VETT.get(rowsel[x]);
		    					if (row != null) {
		    						tmp_where += " @AND ("
		    							+ "tesdoc_code"
		    							+ " = ?"
		    							+ " AND "
		    							+ "tesdoc_date"
		    							+ " = '" + row.getDateDB("tesdoc_date") + "'"
		    							+ " AND "
		    							+ "tesdoc_num"
		    							+ " = " + row.getString("tesdoc_num")
		    							+ " AND "
		    							+ "tesdoc_group"
		    							+ " = ?"
		    							+ " AND "
		    							+ "tesdoc_typesogg"
		    							+ " = " + row.getInt("tesdoc_typesogg")
		    							+ " AND "
		    							+ "tesdoc_cliforcode"
		    							+ " = " + row.getInt("tesdoc_cliforcode")
			    						+ ")";
		    						// Two parameters per row, code then group, in the same order
		    						// as the two '?' markers of that row's group. Changing the
		    						// clause order without changing this breaks the binding.
		    						whereparams.add(row.getString("tesdoc_code"));
		    						whereparams.add(row.getString("tesdoc_group"));
		    					}
		    				}
		    				// Every selected row was null, so nothing is printed.
		    				if (tmp_where.isEmpty()) {
		    					return Globs.RET_NODATA;
		    				}
		    				// Rewrites the placeholders. With two rows, " @AND (A) @AND (B)" plus
		    				// ")" becomes " @AND ( (A) OR (B))", which is then stored as " WHERE (
		    				// (A) OR (B))". This replaces any WHERE that setta_filtri produced.
		    				tmp_where += ")";
		    				tmp_where = tmp_where.replaceAll("@AND", "OR");
		    				tmp_where = tmp_where.replaceFirst("OR", "@AND (");
			    			WHERE = tmp_where;
			    			WHERE = WHERE.replaceFirst("@AND", "WHERE");
			    			WHERE = WHERE.replaceAll("@AND", "AND");
		    			}
		    			// Costruisce la stringa order by
		    			String orderby = "";
		    			if (!getOrderByCol().isEmpty()) {
		    				orderby += getOrderByCol() + ",";
		    			}
		    			orderby += "tesdoc_date ASC," +
		    					"tesdoc_num ASC";
						// Seleziona i documenti da stampare
	    	    		DatabaseActions tab = new DatabaseActions(context,conn,"tesdoc",gl.applic);
	    	    		String query = "SELECT * FROM tesdoc" +
    	    						   " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code"
    	    									        + " AND tesdoc_typesogg = clifor_codetype" +
    	    						   " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
    	    						   " LEFT JOIN tabpag ON tesdoc_codpag = tabpag_code" +
									   " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code" +
    	    						   	WHERE + " ORDER BY " + orderby;
	    				System.out.println("Query stampa = " + query);
						setMessage(2,"Attendere...");
						setMessage(1,"Esecuzione Query...");
	    	    		ResultSet rs_print = whereparams.isEmpty() ? tab.selectQuery(query) : selectQueryParams(query,whereparams);
	    	    		vett_tesdoc_print = DatabaseActions.getArrayListFromRS(rs_print,null,true);
						// A query with no rows ends with RET_NODATA, so no printer dialog is
						// shown.
						if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0) {
	    					return Globs.RET_NODATA;
						}
						setMessage(0,"Stampa in corso...");
						sa = new StampaAghi(context, conn, gl);
	        	    	boolean print = sa.print(
					        				baseform.getToolBar().coordi_code,
					        				baseform.getToolBar().coordi_progr,
					        				null,
					        				vett_tesdoc_print,
			        	    				baseform.progress
			        	    			);
	        	    	if (!print) {
	        	    		return Globs.RET_ERROR;
	        	    	}
	    	    	} catch (Exception e) {
	    				Globs.gest_errore(context, e, true, true);
	    	    	}
	    	    	return Globs.RET_OK;    
	    		}

	    		/** Processo terminato. */
	    		@Override
	            protected void done() {
	        		// Chiude la finestra di avanzamento
	    			setMessage(2,null);
	                String ret;
	                try {        
	                    ret = (String) get();
	                    if (ret.equalsIgnoreCase(Globs.RET_OK)) {
							// Crea la finestra di dialogo per la selezione della stampante
							boolean valoresel = Popup_Stampa.showDialog(gl.applic,"Stampa",null,sa.getCommands(),null,null,export.numcopies);
							if (!valoresel) {
								Globs.mexbox(context,"Attenzione","Stampa annullata!",JOptionPane.WARNING_MESSAGE);
							}
	                    }
	                } catch (ExecutionException e) {
	    				Globs.gest_errore(context, e, true, false);    	
	                } catch (CancellationException e) {
	    				Globs.gest_errore(context, e, true, false);    	
	                } catch (InterruptedException e) {
	    				Globs.gest_errore(context, e, true, false);    	
	                }
	    	    }

	    		/**
	    		 * Aggiorna i diversi componenti con i messaggi di avanzamento.
	    		 */
	    		public void setMessage(int mode,String str) {
	    			switch (mode) {
	    			case 0:
		        		// Aggiorna progress main 
	    				baseform.progress.setmex(1,str);
	    				break;
	    			case 1:
		        		// Aggiorna progress bar 
	    				baseform.progress.setmex(2,str);
	    				break;
	    			case 2:
		        		// Chiude la finestra di avanzamento
	    		    	baseform.progress.finish();
	    				break;
	    			}
	    		}

	    	}
	    				
	    	final MyTaskAghi task = new MyTaskAghi();
	    	SwingUtilities.invokeLater(new Runnable() {public void run(){task.execute();}});
	    	baseform.progress.init(0,100,0,false);
	    	return true;
	    }
 	    
	    // Se non si inviano i documenti via email o WhatsApp imposta i valori predefiniti di invio
	    if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) {
		    MyHashMap mailvalues = new MyHashMap();
		    MyHashMap wavalues = new MyHashMap();
			try {
				// Solo se e' stato selezionato un singolo cliente/fornitore
				if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)
						&& !txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)
						&& txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
				    ResultSet clifor = null;
				    int clifor_type = Clifor.TYPE_CLI;
				    if (TESDOC_TYPE.equals(1)) {
				    	clifor_type = Clifor.TYPE_FOR;
				    }
					clifor = Clifor.findrecord(conn,clifor_type,txt_vett.get("clifor_iniz").getInt());
				    if (clifor != null) {
						// Assegna l'email da utilizzare in base al tipo di documento
				    	String email_dest = Globs.DEF_STRING;
						Integer doctype = null;
						// Tipo documento della tabella documenti o, se non presente, selezionato nei filtri
						if (gestmag.tabdoc != null) {
							doctype = gestmag.tabdoc.getInt("tabdoc_typedoc");
						} else if (cmb_vett.get("doctype").getSelectedIndex() > 0) {
							// Combo index 0 means no filter, so the document type is the index
							// minus one.
							doctype = cmb_vett.get("doctype").getSelectedIndex() - 1;
						}
						// Assegna l'email da utilizzare in base al tipo di documento in testata
						if (doctype != null) {
							if (doctype.equals(1) || doctype.equals(3)
									|| doctype.equals(2)) { // Ordini cliente/fornit. o Riepiloghi
								email_dest = clifor.getString("clifor_email_ord");
							} else if (doctype.equals(4) || doctype.equals(7)
									|| doctype.equals(8)) { // Fatture vendita
								email_dest = clifor.getString("clifor_email_fat");
							} else if (doctype.equals(0)) { // Preventivi
								email_dest = clifor.getString("clifor_email_prv");
							}
						}
				        // Se il tipo di documento specifico non ha una mail riporta quella generale
						if (Globs.checkNullEmpty(email_dest)) {
							email_dest = clifor.getString("clifor_email_gen");
						}
						// Inserisce la mail del cliente se esiste
						if (!email_dest.isEmpty()) {
							ArrayList<String> dest = new ArrayList<String>();
							dest.add(email_dest);
							mailvalues.put(SendEmail.DESTIN_A,dest);
						}
						/* *******************************************
						 * DATI PER WHATSAPP DI DEFAULT
						 * ******************************************* */
						ArrayList<MyHashMap> vett_dest = new ArrayList<MyHashMap>();
						MyHashMap values = null;
						// Carica l'eventuale numero clifor_telefono_3 come destinatario
						if (!Globs.checkNullEmpty(clifor.getString("clifor_telefono_3")) &&
							 Globs.checkNumberSMS(clifor.getString("clifor_telefono_3"))) {
							values = new MyHashMap();
							values.put("destdes",clifor.getString("clifor_ragsoc"));
		    				values.put("destval",Globs.formatNumberSMS(clifor.getString("clifor_telefono_3")));
							vett_dest.add(values);
						}
						// Carica l'eventuale numero clifor_telefono_4 se non e' stato caricato il precedente
						if (vett_dest.isEmpty() &&
								!Globs.checkNullEmpty(clifor.getString("clifor_telefono_4")) &&
								 Globs.checkNumberSMS(clifor.getString("clifor_telefono_4"))) {
							values = new MyHashMap();
							values.put("destdes",clifor.getString("clifor_ragsoc"));
		    				values.put("destval",Globs.formatNumberSMS(clifor.getString("clifor_telefono_4")));
							vett_dest.add(values);
						}
						// Memorizza i destinatari WhatsApp
						if (!vett_dest.isEmpty()) {
						    wavalues.put("whatsapparc_numdest",vett_dest);
						    wavalues.put("whatsapparc_clifortype",clifor.getInt("clifor_codetype"));
						    wavalues.put("whatsapparc_cliforcode",clifor.getInt("clifor_code"));
						}
						// Libera il recordset
						clifor.close();
				    }
				}

				// Testo dell'email predefinito
				mailvalues.put(SendEmail.OGGETTO,"Invio documenti");
				mailvalues.put(SendEmail.TESTO,"Spett.le ditta,\n\nLa presente per inviarLe i documenti in allegato.\n\nDistinti saluti.\n");
				// Se e' stato selezionato un singolo documento, modifica oggetto e descrizione
				if (!txt_vett.get("doccodeiniz").getText().isEmpty()
						&& !txt_vett.get("docdateiniz").getText().isEmpty()
						&& !txt_vett.get("docdatefine").getText().isEmpty()
						&& !txt_vett.get("docnuminiz").getText().isEmpty()
						&& !txt_vett.get("docnumfine").getText().isEmpty()
						&& txt_vett.get("docdateiniz").getText().equalsIgnoreCase(txt_vett.get("docdatefine").getText())
						&& txt_vett.get("docnuminiz").getText().equalsIgnoreCase(txt_vett.get("docnumfine").getText())) {
					String email_oggetto = "Invio documento "
						+ txt_vett.get("doccodeiniz").getText()
						+ " - " + txt_vett.get("docdateiniz").getText()
						+ " - " + Globs.getDocNum(txt_vett.get("docnuminiz").getInt(),txt_vett.get("docgroupiniz").getText(),txt_vett.get("clifor_iniz").getInt());
					mailvalues.put(SendEmail.OGGETTO,email_oggetto);
					mailvalues.put(SendEmail.TESTO,"Spett.le ditta,\n\nLa presente per inviarLe i documenti in allegato.\n\nDistinti saluti.\n");
				}
				// Descrizione whatsapp di default uguale al messaggio destinato all'email
				wavalues.put("whatsapparc_testo",mailvalues.getString(SendEmail.TESTO));
			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			}
		    if (!export.settaFile(null,Popup_Export.EXP_PDF,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),mailvalues,wavalues)) {
		    	return false;
		    }
	    }
		baseform.progress.init(0,100,0,true);

	    class MyTask extends SwingWorker<Object, Object> {

	    	private Statement st = null;
	    	private String query = "";
	    	
	    	private String ret = Globs.RET_OK;

	    	// Classe per la gestione del magazzino
	    	private Gest_Mag gestmag = null;
	    	private Gest_Eff gesteff = null;
	    	
	    	// Codice e progressivo delle coordinate di stampa
	    	private String coordi_code = null;
	    	private String coordi_appl = null;

	    	private SendEmail sm = null;
	    	private WhatsAppSend ws = null;
	    	
	    	private int countdocs = Globs.DEF_INT;

	    	// Variabili per l'email da inviare all'agente
			private Document docpdf = null;
			private PdfSmartCopy pdfcopy = null;
			private MyHashMap agemail = null;

	    	// Variabili per la stampa dell'informativa gdpr
	    	private ArrayList<String> vettgdprinfo = new ArrayList<String>();
	    	private boolean puligdprinfo = false;
	    	private boolean gdprprintret = false;
	    	private int mexgdprinfo = -2;
	    	
	    	// Update del cliente se aggiorna il flag dell'informativa
	    	private DatabaseActions tabupdclf = null;
	    	
	    	// Dati principali del file xml
			private MyHashMap felparams = null;
			
			/** Processo in background. */
			@Override
			protected String doInBackground() {
		    	try {
		    		ArrayList<String> fixcols = new ArrayList<String>();
		    		fixcols.add("*");
		    		setta_filtri(null);
		    		ArrayList<String> whereparams = new ArrayList<String>();
	    			// Aggiunge i filtri in base alle selezioni della tabella
	    			if (!chk_vett.get("allselect").isSelected()) {
	    				// Builds one OR group per selected row, keyed on code, date, number,
	    				// group, subject type and customer/supplier code. Code and group are bound
	    				// as '?' parameters; the other values are inlined.
	    				String tmp_where = "";
	    				int[] rowsel = table.getSelectedRows();
	        			MyHashMap row = null;
	    				for (int x=0;x<rowsel.length;x++) {
	    					row = table_model.VETT.get(rowsel[x]);
	    					if (row != null) {
	    						tmp_where += " @AND ("
	    							+ "tesdoc_code"
	    							+ " = ?"
	    							+ " AND "
	    							+ "tesdoc_date"
	    							+ " = '" + row.getDateDB("tesdoc_date") + "'"
	    							+ " AND "
	    							+ "tesdoc_num"
	    							+ " = " + row.getString("tesdoc_num")
	    							+ " AND "
	    							+ "tesdoc_group"
	    							+ " = ?"
	    							+ " AND "
	    							+ "tesdoc_typesogg"
	    							+ " = " + row.getInt("tesdoc_typesogg")
	    							+ " AND "
	    							+ "tesdoc_cliforcode"
	    							+ " = " + row.getInt("tesdoc_cliforcode")
		    						+ ")";
	    						// Two parameters per row, code then group, matching the order of
	    						// the two '?' markers in each group.
	    						whereparams.add(row.getString("tesdoc_code"));
	    						whereparams.add(row.getString("tesdoc_group"));
	    					}
	    				}
	    				// No usable row among the selected ones: nothing to print.
	    				if (tmp_where.isEmpty()) {
	    					return Globs.RET_NODATA;
	    				}
	    				// Placeholder rewrite. For rows A and B, " @AND (A) @AND (B)" plus ")"
	    				// becomes " WHERE ( (A) OR (B))". The filter from setta_filtri is
	    				// replaced, not combined.
	    				tmp_where += ")";
	    				tmp_where = tmp_where.replaceAll("@AND", "OR");
	    				tmp_where = tmp_where.replaceFirst("OR", "@AND (");
		    			WHERE = tmp_where;
		    			WHERE = WHERE.replaceFirst("@AND", "WHERE");
		    			WHERE = WHERE.replaceAll("@AND", "AND");
	    			}
	    			// Costruisce la stringa order by
	    			String orderby = "";
	    			// The user's column ordering comes first; date and number always follow as
	    			// tie-breakers.
	    			if (!getOrderByCol().isEmpty()) {
	    				orderby += getOrderByCol() + ",";
	    			}
	    			orderby += "tesdoc_date ASC," +
	    					"tesdoc_num ASC";
					// Seleziona i documenti da stampare
    	    		DatabaseActions tab = new DatabaseActions(context,conn,"tesdoc",gl.applic);
	    			query = "SELECT * FROM tesdoc" +
							" LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code"
									        + " AND tesdoc_typesogg = clifor_codetype"
											+ " LEFT JOIN varind ON varind_type = clifor_codetype"
							                + " AND varind_cliforcode = clifor_code"
									        + " AND varind_code = tesdoc_coddes_1" +
						" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
						" LEFT JOIN tabpag ON tesdoc_codpag = tabpag_code" +
						" LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code" +
						WHERE + " ORDER BY " + orderby;
    				System.out.println("Query stampa = " + query);
					setMessage(2,"Attendere...");
					setMessage(1,"Esecuzione Query...");
	    	    	ResultSet rs_docs = whereparams.isEmpty() ? tab.selectQuery(query) : selectQueryParams(query,whereparams);
					if (rs_docs == null) {
    					return Globs.RET_NODATA;
	    			}
	    			// Crea lo statement per poterlo cancellare
	    			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
	    			
	    			// Sostituisce l'azione di annullamento del progress con la cancellazione dello statement
		    		ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
		    		for (ActionListener act:actionListeners) {
		    			baseform.progress.btn_annulla.removeActionListener(act);
		    		}
		    		baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		    			public void actionPerformed(ActionEvent e) {
		    				// Ignores repeated clicks once cancellation has already been set.
		    				if (baseform.progress.isCancel()) return;
		    			    // Messaggio di conferma transazione
		    			    Object[] opt = {"    Si    ","    No    "};
		    			    int retmsg = Globs.optbox(context,
		    				        	"Attenzione",
		    				        	"Confermi l'annullamento dell'operazione?",
		    				        	JOptionPane.WARNING_MESSAGE,
		    				    	    JOptionPane.YES_NO_OPTION,
		    				              null,opt,opt[1]);
		    			    if (retmsg != 0) return;
		    				baseform.progress.btn_annulla.removeActionListener(this);
		    				baseform.progress.setCancel(true);
		    				try {
		    					st.cancel();
		    					// The cancel status reaches done() through this field, which is
		    					// returned at the end of doInBackground.
		    					ret = Globs.RET_CANCEL;
		    				} catch (SQLException e1) {
		    	        		Globs.gest_errore(null, e1, true, false);
		    				}
		    			}
		    		});

		    		//-----------------------------------------------------------------------
		    		ResultSet coordi_ct = null; // Char
		    		ResultSet coordi_cc = null; // Column
		    		ResultSet coordi_cr = null; // Row
		    		ResultSet coordi_cf = null; // Fields
		    		ResultSet coordi_ff = null; // Fixed
		    		//-----------------------------------------------------------------------

		    		if (export.PRINTYPE.equals("MAILDOCS")) {
						MyHashMap mailvalues = null;
						// *****************************************************************
						// Se e' stato selezionato un singolo cliente, controlla l'agente e
						// se ha un'email invia una copia del documento in conoscenza
						// *****************************************************************
						if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)
								&& !txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)
								&& txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
							if (!rs_docs.getString("clifor_codage").isEmpty()) {
								ResultSet tabage = Tabage.findrecord(conn,rs_docs.getString("clifor_codage"));
								if (tabage != null) {
									try {
										if (!tabage.getString("tabage_email_1").isEmpty()
												|| !tabage.getString("tabage_email_2").isEmpty()) {
											// Richiede l'invio dell'email
											Object[] opt = {"    Si    ","    No    "};
											int retmsg = Globs.optbox(context,
												        	"Richiesta",
												        	"Si desidera inviare il documento in copia conoscenza all'agente?",
												        	JOptionPane.QUESTION_MESSAGE,
												    	    JOptionPane.YES_NO_OPTION,
												              null,opt,opt[1]);
												if (retmsg == 0) {
													mailvalues = new MyHashMap();
													ArrayList<String> destin_cc = new ArrayList<String>();
													// Only one agent address goes in CC: the first, or
													// the second when the first is empty.
													if (!tabage.getString("tabage_email_1").isEmpty()) {
														destin_cc.add(tabage.getString("tabage_email_1"));									
													} else if (!tabage.getString("tabage_email_2").isEmpty()) {
														destin_cc.add(tabage.getString("tabage_email_2"));									
													}
													mailvalues.put(SendEmail.DESTIN_CC,destin_cc);
												}
										}
									} catch (SQLException e) {
										Globs.gest_errore(context,e,true,false);
									} finally {
										try {
											if (tabage != null) tabage.close();
										} catch (SQLException e) { }							
									}
								}
							}
						} else if (!txt_vett.get("agenteiniz").getText().isEmpty()
								&& txt_vett.get("agenteiniz").getText().equalsIgnoreCase(txt_vett.get("agentefine").getText())) {
							// Se e' stato selezionato un singolo agente propone l'invio del riepilogo dei documenti
							ResultSet tabage = Tabage.findrecord(conn,rs_docs.getString("clifor_codage"));
							if (tabage != null) {
								try {
									if (!tabage.getString("tabage_email_1").isEmpty()
											|| !tabage.getString("tabage_email_2").isEmpty()) {
										Object[] opt = {"    Si    ","    No    "};
										int retmsg = Globs.optbox(context,
											        	"Richiesta",
											        	"Si desidera inviare il riepilogo dei documenti all'agente?",
											        	JOptionPane.QUESTION_MESSAGE,
											    	    JOptionPane.YES_NO_OPTION,
											              null,opt,opt[1]);
										if (retmsg == 0) {
											agemail = new MyHashMap();
											agemail.putRowRS(tabage,true);
										}
									}
								} catch (SQLException e) {
									Globs.gest_errore(context,e,true,false);
								} finally {
									try {
										if (tabage != null) tabage.close();
									} catch (SQLException e) { }
								}
							}
						}
						Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email",mailvalues,true);
						// A null dialog is an error; a dialog closed without confirmation is a
						// cancel.
						if (pop_mail == null) {
							return Globs.RET_ERROR;
						} else if (pop_mail.mailvalues == null || !pop_mail.ret) {
							return Globs.RET_CANCEL;
						}
						sm = new SendEmail(gl);
						if (sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) {
							return Globs.RET_ERROR;
						}
						// Imposta l'account scelto
						if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
							return Globs.RET_ERROR;
						}
						// Copies the CC list confirmed by the user into the sending account's
						// values. Each document later overwrites only the other keys.
						sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
		    		} else if (export.PRINTYPE.equals("WASEND")) {
	    				MyHashMap params = new MyHashMap();
	    				// The WhatsApp account is chosen once here; recipients and text are set
	    				// per document in invia_email.
	    				params.put("hidemexopt", true);
	    				MyHashMap account = WhatsAppDialog.showDialog(gl,params);
						if (account == null) {
							return Globs.RET_CANCEL;
						}
						// Whatsapp predefinito
						ws = new WhatsAppSend(gl,account);
		    		}
		    		/* *************************************
		    		 * DATI PRINCIPALI DEL FILE XML
		    		 * ************************************* */
					felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
					
		    		// check_write records whether anything was produced. It decides between
		    		// RET_NODATA and a normal end. check_first makes only the very first page
		    		// write the fixed fields.
		    		boolean check_write = false;
		    		boolean check_first = true;
					coordi_code = baseform.getToolBar().coordi_code;
					coordi_appl = baseform.getToolBar().coordi_progr;
		    		// Every path inside the loop must advance rs_docs or return; otherwise the
		    		// loop never ends.
		    		while (true) {
		    			if (rs_docs.isAfterLast()) {
		    				if (!check_write) {
			    				return Globs.RET_NODATA;
		    				} else {
		    					break;
		    				}
		    			}
		    			if (baseform.progress.isCancel()) {
		    				return Globs.RET_CANCEL;
		    			}
		    			// Aggiorna barra avanzamento
						setMessage(4,String.valueOf(rs_docs.getRow()));
						setMessage(2,"Attendere...");
						setMessage(1,"Elaborazione documento " + rs_docs.getString("tesdoc_code")
								+ " numero " + rs_docs.getInt("tesdoc_num")
								+ " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_docs.getString("tesdoc_date")) + "...");
						// Controllo di dominio autorizzazioni
						if (abildocs_doc != null
								&& !Abildocs.checkDocAut(context,rs_docs.getString("tesdoc_code"),abildocs_doc,null,false)) {
		    				rs_docs.next();
		    				continue;
						}
						// Controllo dei blocchi di pagamento
						if (GlobsMag.check_block_pag(conn,rs_docs.getString("tesdoc_codpag"),cmb_vett.get("docpagtype"),txt_vett.get("docpaginiz"),txt_vett.get("docpagfine"))) {
		    				rs_docs.next();
		    				continue;
						}
						// Effetti
						gesteff = new Gest_Eff(conn,context,gl.applic);
						// Provvigioni
						gestprovv = new Gest_Provv(conn,context,gl.applic);
						// Classe per la gestione della contabilita' generale
						gestcon = new Gest_Cont(conn,context,gl,rs_docs.getString("tesdoc_code"));
						// Classe per la gestione del magazzino
						gestmag = new Gest_Mag(conn,context,gl,rs_docs.getString("tesdoc_code"));
						// Coordinates are reset to the toolbar ones for every document, then
						// possibly overridden by the customer's own layout.
						coordi_code = baseform.getToolBar().coordi_code;
						coordi_appl = baseform.getToolBar().coordi_progr;
						// Coordinate personalizzate se informazioni generali e riferita al soggetto
						if (rs_docs.getInt("tesdoc_typesogg") != 2
								&& !rs_docs.getString("clifor_coordipers").isEmpty()
								&& !rs_docs.getString("clifor_coordipers").equalsIgnoreCase(coordi_code)) {
							coordi_code = rs_docs.getString("clifor_coordipers");
							coordi_appl = Globs.DEF_STRING;
						}
						// General settings and images are reloaded only when the layout actually
						// changes between documents.
						if (!coordi_code.equalsIgnoreCase(export.coordi_gg.getString("coordi_code"))
								|| !coordi_appl.equalsIgnoreCase(export.coordi_gg.getString("coordi_progr"))) {
							export.settaGenerali(coordi_code,coordi_appl,export.PRINTYPE);
							// Recupera le eventuali immagini (logo e firma)
							export.setImages();
						}

						// Nome del file da esportare
						if (export.PRINTYPE.equals("MAILDOCS") || export.PRINTYPE.equals("WASEND")) {
							String filename = "Doc_"
									+ rs_docs.getString("tesdoc_code") + "_"
									+ Globs.convdate(Globs.DATE_FILE,Globs.TYPE_DATE,rs_docs.getString("tesdoc_date")) + "_" + 
									Globs.getDocNum(rs_docs.getInt("tesdoc_num"),rs_docs.getString("tesdoc_group"),rs_docs.getInt("tesdoc_cliforcode"));
							if (chk_vett.get("soloinfogdpr").isSelected()) {
								filename = "Informativa privacy (GDPR)";								
							}
						    if (!export.settaFile(filename,null,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),null,null)) {
								return Globs.RET_ERROR;
						    }
						}
						
						/**
						 * **************************************************
						 * INFORMATIVA SUL TRATTAMENTO DEI DATI PERSONALI (GDPR)
						 * **************************************************
						 */
						if (chk_vett.get("soloinfogdpr").isSelected()) {
							if (rs_docs.getInt("tesdoc_typesogg") != 2
									&& !vettgdprinfo.contains(rs_docs.getInt("tesdoc_typesogg") + "-" + rs_docs.getInt("tesdoc_cliforcode"))) {
								MyHashMap daticlifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,rs_docs.getInt("tesdoc_typesogg"),rs_docs.getInt("tesdoc_cliforcode")));
								if (daticlifor != null && !daticlifor.getInt("clifor_gdprinfo").equals(Globs.DEF_INT)) {
									// -2 means "not asked yet". The question is shown once, and
									// the answer and checkbox apply to all later subjects in the
									// run.
									if (mexgdprinfo == -2) {
										JCheckBox checkbox = new JCheckBox("Non stampare più l'informativa per il/i soggetto/i");
										String message = "Si desidera stampare l'informativa sul trattamento dei dati personali da consegnare al soggetto?";
										Object[] params = {message, checkbox};
										mexgdprinfo = JOptionPane.showConfirmDialog(context,params,"Informativa GDPR",JOptionPane.YES_NO_OPTION);
										puligdprinfo = checkbox.isSelected();
									}
									if (mexgdprinfo == JOptionPane.OK_OPTION) {
										// Stampa l'informativa per il soggetto
										boolean err = GlobsBase.stampaInformativa(conn,context,gl,daticlifor,export,baseform.progress,false);
										if (err) {
											vettgdprinfo.add(rs_docs.getInt("tesdoc_typesogg") + "-" + rs_docs.getInt("tesdoc_cliforcode"));								
											check_write = true;
											if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) {
												if (export.pop_exp != null && export.pop_exp.ret && export.pop_exp.rad_mail.isSelected() && export.mailvalues != null) {
													export.mailvalues.put(SendEmail.OGGETTO,export.mailvalues.getString(SendEmail.OGGETTO) + " (Include Informativa GDPR)");
												}
											}
											// Aggiorna la data di stampa e il consenso del cliente se si e' scelto di non chiedere piu'
											if (tabupdclf == null) {
												tabupdclf = new DatabaseActions(context,conn,"clifor",gl.applic,true,false,false);
											}
											// Ticking "don't print again" clears the subject's
											// GDPR flag. Otherwise the current flag is kept and
											// only the print date is updated.
											if (puligdprinfo) {
												tabupdclf.values.put("clifor_gdprinfo",Globs.DEF_INT);
											} else {
												tabupdclf.values.put("clifor_gdprinfo",daticlifor.getInt("clifor_gdprinfo"));
											}
											tabupdclf.values.put("clifor_gdprdate",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
											tabupdclf.where.put("clifor_codetype",daticlifor.getInt("clifor_codetype"));
											tabupdclf.where.put("clifor_code",daticlifor.getInt("clifor_code"));
											tabupdclf.update();
										}														
									}
								}						
							}
							// In a single-file export, when the last document is reached after
							// something was written, the page counter is decreased by one.
							if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")
									&& check_write && rs_docs.isLast()) {
								export.npagina--;
							}
							// Sends (and deletes) the file when in email/WhatsApp mode; in other
							// modes it returns at once.
							invia_email(rs_docs);
							rs_docs.next();
							continue;
						}
						
		    			// Filtro sul singolo documento per la query dei dati di stampa
		    			WHERE = " @AND tesdoc_code = ?"
		    					+ " @AND "
		    					+ "tesdoc_date"
		    					+ " = '" + rs_docs.getString("tesdoc_date") + "'"
		    					+ " @AND "
		    					+ "tesdoc_num"
		    					+ " = " + rs_docs.getInt("tesdoc_num")
		    					+ " @AND "
		    					+ "tesdoc_group"
		    					+ " = ?"
		    					+ " @AND "
		    					+ "tesdoc_typesogg"
		    					+ " = " + rs_docs.getInt("tesdoc_typesogg")
		    					+ " @AND "
		    					+ "tesdoc_cliforcode"
		    					+ " = " + rs_docs.getInt("tesdoc_cliforcode");
		    			WHERE = WHERE.replaceFirst("@AND", "WHERE");
		    			WHERE = WHERE.replaceAll("@AND", "AND");
						// Adds the row number to the sort order so the document's lines print in
						// their order.
						orderby = orderby.concat(",movmag_riga");

						query = Coordi.getQuery(
								   conn,
								   coordi_code,
								   coordi_appl,
								   export.coordi_gg.getString("coordi_tablegen"),
								   fixcols,
								   null,
								   WHERE,
								   null,
								   orderby,
								   false
							 );

						// Prepara la query del documento con i valori della chiave
						PreparedStatement pst = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
						// Index 1 is tesdoc_code and index 2 is tesdoc_group, in the order they
						// appear in the WHERE above.
						pst.setString(1,rs_docs.getString("tesdoc_code"));
						pst.setString(2,rs_docs.getString("tesdoc_group"));
						// The previous statement is closed before this document's statement
						// replaces it, so the cancel button targets the query now running.
						st.close();
						st = pst;

						// Esegue la query del documento nel Thread
						Thread t = new Thread(new Runnable() {
				    		public void run() {
				    	    	try {
				    	    		export.rs_dati = ((PreparedStatement) st).executeQuery();
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
				    	    	}
				    		}
						});
						t.start();
				    	t.join();

						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
		    			}
			    		if (export.rs_dati == null) {
		    				return Globs.RET_NODATA;			    			
			    		}
			    		// An empty result for a document already listed stops the whole run with
			    		// RET_NODATA.
			    		if (!export.rs_dati.first()) {
		    				return Globs.RET_NODATA;
			    		}

						// Seleziona i campi relativi alle diverse sezioni in base ai parametri di esportazione
						coordi_cc = Coordi.findrecord(conn,coordi_code,coordi_appl,3,false,1,8);
						coordi_cr = Coordi.findrecord(conn,coordi_code,coordi_appl,4,false,1,8);
						coordi_cf = Coordi.findrecord(conn,coordi_code,coordi_appl,5,false,1,8);
						coordi_ct = Coordi.findrecord(conn,coordi_code,coordi_appl,2,false,1,8);
						coordi_ff = Coordi.findrecord(conn,coordi_code,coordi_appl,1,false,1,8);

						// Carica le righe di magazzino del documento
						ResultSet tmp_movmag = Movmag.findrecord(conn,rs_docs.getString("tesdoc_codmovmag"),
								            					rs_docs.getString("tesdoc_code"),rs_docs.getString("tesdoc_date"),
								            					rs_docs.getInt("tesdoc_num"),rs_docs.getString("tesdoc_group"),
								            					rs_docs.getInt("tesdoc_typesogg"),rs_docs.getInt("tesdoc_cliforcode"),null);
						// Aggiunge le righe alla gestione del magazzino
						gestmag.add_movmag_RS(tmp_movmag,true,true,false,null,null,null,null,null,null,null,false);	
						// Calcolo del piede in base ai dati gia' calcolati
						gestmag.calcola_piede_doc();
						// Calcola l'eventuale scontoimpo o scontoperc
						if (export.rs_dati.getInt("tesdoc_scpiedegen") == 0) { //Sconto % Importo
							gestmag.calcola_piede_scontoimpo(
			    					export.rs_dati.getInt("tesdoc_scpiedetype"),
			    			        export.rs_dati.getDouble("tesdoc_scpiedeperc")
				        	);
						} else if (export.rs_dati.getInt("tesdoc_scpiedegen") == 1) { //Importo Sconto %
							gestmag.calcola_piede_scontoperc(
			    					export.rs_dati.getInt("tesdoc_scpiedetype"),
									export.rs_dati.getDouble("tesdoc_scpiedeimpo")
			    			);										
						}	
						// Calcola le spese del piede
						if (gestmag.vett_aliqiva != null) {
							MyHashMap spese = new MyHashMap();
							spese.put("tesdoc_speseincasso",export.rs_dati.getDouble("tesdoc_speseincasso"));
							spese.put("tesdoc_spesetrasp",export.rs_dati.getDouble("tesdoc_spesetrasp"));
							spese.put("tesdoc_speseassic",export.rs_dati.getDouble("tesdoc_speseassic"));
							spese.put("tesdoc_speseescl",export.rs_dati.getDouble("tesdoc_speseescl"));
							spese.put("tesdoc_spesecontras",export.rs_dati.getDouble("tesdoc_spesecontras"));
							spese.put("tesdoc_spesevarie",export.rs_dati.getDouble("tesdoc_spesevarie"));
							spese.put("tesdoc_scpiedetype",export.rs_dati.getInt("tesdoc_scpiedetype"));
							spese.put("tesdoc_scpiedeperc",export.rs_dati.getDouble("tesdoc_scpiedeperc"));
							spese.put("tesdoc_scpiedeimpo",export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
							spese.put("tesdoc_arrotdoc",export.rs_dati.getDouble("tesdoc_arrotdoc"));
							spese.put("tesdoc_imppag",export.rs_dati.getDouble("tesdoc_imppag"));
							// Casse previdenziali e ritenute
							if (!Globs.checkNullEmptyDate(export.rs_dati.getString("tesdoc_dtregcon"))
									&& export.rs_dati.getInt("tesdoc_numregcon") != Globs.DEF_INT) {
		    					ResultSet rs = Casritmov.findrecord(conn,export.rs_dati.getString("tesdoc_dtregcon"),export.rs_dati.getInt("tesdoc_numregcon"),null);
		    					if (rs != null) { 
		    						spese.put("vett_casrit",DatabaseActions.getArrayListFromRS(rs,null,true));
		    						rs.close();
		    					}
							}
							gestmag.calcola_piede_spese(spese);
						}
		    			// Scadenze (effetti) del documento
						ResultSet tmp_effett = Effett.findrecord(conn,rs_docs.getString("tesdoc_code"),
								rs_docs.getString("tesdoc_date"),rs_docs.getInt("tesdoc_num"),rs_docs.getString("tesdoc_group"),
								null,rs_docs.getInt("tesdoc_typesogg"),rs_docs.getInt("tesdoc_cliforcode"));
		    			// Stored due dates are used when present. Otherwise they are computed from
		    			// the payment code and the taxable and VAT totals.
		    			if (tmp_effett != null) {
		    				gesteff.add_effett_RS(tmp_effett,true,null);
		    			} else {
		    				gesteff.add_effett_vett(
		    						rs_docs.getString("tesdoc_code"),
		    						rs_docs.getString("tesdoc_codpag"),
		    						rs_docs.getString("tesdoc_date"),
		    						gestmag.calcola_piede_totimp(true),
		    						gestmag.calcola_piede_totiva()
		    		        );		    				
		    			}

		    			// Numero di copie: una sola per l'invio via email/WhatsApp, altrimenti quelle
						// del documento o quelle fisse specificate nei filtri
			    		int copiedoc = 1;
						if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) {
			    			copiedoc = rs_docs.getInt("tesdoc_copiedoc");
			    			if (txt_vett.get("copiefisse").getInt() > 0)
			    				copiedoc = txt_vett.get("copiefisse").getInt(); 
						}

						// Ciclo delle copie del documento
						for (int copia=1;copia<=copiedoc;copia++) {

				    		// Posiziona il cursore sul primo record della nuova query
				    		if (!export.rs_dati.first()) {
		    					return Globs.RET_NODATA;
				    		}

                            // A GDPR notice printed after the previous copy changed the export
                            // settings, so the document layout is restored first.
                            if (gdprprintret) {
    				    		// Reimposta i dati dei coordinati di stampa dopo l'informativa
								export.settaGenerali(coordi_code,coordi_appl,export.PRINTYPE);
								// Recupera le eventuali immagini (logo e firma)
								export.setImages();							    
                            }
				    		/* ************************
				    		 * VARIABILI FUNZIONI FISSE
				    		 * ************************ */
							FF_VALUES.clear();
							setta_var();
							if (coordi_ff != null) setta_dati(coordi_ff,gestmag,gesteff);

							// Only the first page of the whole run writes the fixed fields
							// directly. Every later document or copy starts a new page instead.
							if (check_first) {
								export.npagina_docs = 1; // Scrive eventuali campi fissi
		 						export.scrivi_fissi();
							} else {
								export.npagina_docs = 0; // Non scrive eventuali campi fissi
								export.add_page(true);
							}	
							check_first = false;
				    		
				    		// Memorizza il numero di righe esistenti
						    export.rs_dati.last();
						    int totrecords = export.rs_dati.getRow();
				    		// Posiziona il cursore sul primo record della nuova query
				    		export.rs_dati.first();
				    		// Imposta i metadata
							ResultSetMetaData rsmd = export.rs_dati.getMetaData();							
							while (!export.rs_dati.isAfterLast()) {
							    
				    			if (baseform.progress.isCancel()) {
				    				return Globs.RET_CANCEL;
				    			}
								setMessage(1,"Elaborazione documento " + rs_docs.getString("tesdoc_code")
										+ " numero " + rs_docs.getInt("tesdoc_num")
										+ " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_docs.getString("tesdoc_date")) + " - Riga " + export.rs_dati.getRow() + " di " + totrecords + "...");

								if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
			    					/* ************************
						    		 * FILE DI TESTO
			    					 * ************************ */
									// Intestazione colonne
							    	if (export.rs_dati.isFirst() && export.expcolcsv) {
										for (int x=1;x<rsmd.getColumnCount();x++) {
											if (rsmd.getColumnName(x) != null)
												export.linetext.write(rsmd.getColumnName(x));
											if (x != rsmd.getColumnCount()-1)
												export.linetext.write(export.sepcarcsv);
										}
										export.linetext.newLine();
										export.linetext.flush();
							    	}
							    	// Scrive il record in formato testo
									for (int x=1;x<rsmd.getColumnCount();x++) {
										if (export.rs_dati.getString(x) != null)
											export.linetext.write(export.rs_dati.getString(x));
										if (x != rsmd.getColumnCount()-1)
											export.linetext.write(export.sepcarcsv);
									}											
									export.linetext.newLine();
									export.linetext.flush();
			    				} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {						    	
			    					/* ************************
						    		 * FILE DI HTML
			    					 * ************************ */
							    	if (export.rs_dati.isFirst()) {
										// Intestazione tabella
										export.linehtml.append("<tr>\n");
								    	// Intestazione colonne
										for (int x=1;x<rsmd.getColumnCount();x++) {
											if (rsmd.getColumnName(x) != null)
												export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
											else
												export.linehtml.append("<td></td>\n");
										}
										export.linehtml.append("</tr>\n");
										export.linehtml.flush();
							    	}
							    	// Scrive il record in formato html
									export.linehtml.append("<tr>\n");
									for (int x=1;x<rsmd.getColumnCount();x++) {
										if (export.rs_dati.getString(x) != null)
											export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}											
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
			    				} else {
						    		/* ************************************
									 * Scrive la riga ciclica di caratteri
									 * ************************************ */
			    					if (coordi_ct != null) {
						    			setta_dati(coordi_ct,gestmag,gesteff);
			    						export.scrivi_ciclici(coordi_ct);
			    					}
						    		/* ********************************
									 * Scrive la colonna di dettagli
									 * ******************************** */
			    					// Importo e prezzo lordi o netti di IVA in base ai parametri del documento
									if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0)
			    						&& !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
										MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
										MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
			    					} else {
										MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
										MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
			    					}
									// A first discount of 100 prints "SCONTO MERCE" instead of the
									// amount. A free item prints "OMAGGIO". The unit price is left
									// as it is.
									if (export.rs_dati.getDouble("movmag_sconto_1") == 100) {
										MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
									} else if (export.rs_dati.getBoolean("movmag_omaggio")) {
										MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
									}
									// Numero lotto documento (macellazione)
									MACELL_LOTMACDESC = Globs.DEF_STRING;
									if (!export.rs_dati.getString("movmag_numlotto").isEmpty()) {
										MACELL_LOTMACDESC = "Lotto: " + export.rs_dati.getString("movmag_numlotto");
										// Slaughter details are added to the lot text only when
										// the document parameters enable them. Unknown countries
										// print "N.D.".
										if (gestmag.pardoc.getBoolean("pardoc_flagmacell")) {
									        try {
										        ResultSet anacap = GlobsMac.findAnacapDocPrint(conn,context,gl,
														export.rs_dati.getString("movmag_date"), export.rs_dati.getString("movmag_numlotto"));
									        	if (anacap != null) {
									        		if (anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
									        			if (!anacap.getString("anacap_codcapo").isEmpty()) {
									        				MACELL_LOTMACDESC += " - Codice capo: " + anacap.getString("anacap_codcapo");
									        			}
									        		} else if (anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_SUI)) {
									        			// Nazioni
									        			String naznasc = anacap.getString("naznasc.paesi_descript");
									        			if (naznasc == null) {
									        				naznasc = "N.D.";
									        			}
									        			String nazingr = anacap.getString("nazingr.paesi_descript");
									        			if (nazingr == null) {
									        				nazingr = "N.D.";
									        			}
									        			String nazmac = anacap.getString("nazmac.paesi_descript");
									        			if (nazmac == null) {
									        				nazmac = "N.D.";
									        			}
									        			MACELL_LOTMACDESC += " - Nato in: " + naznasc;
									        			MACELL_LOTMACDESC += " - Allevato in: " + nazingr;
									        			MACELL_LOTMACDESC += " - Macellato in: " + nazmac;
									        		} else if (anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_OVI)) {
									        			// Nazioni
									        			if (anacap.getString("anacap_catspec").equalsIgnoreCase("OVI1")) {
									        			String nazingr = anacap.getString("nazingr.paesi_descript");
									        			if (nazingr == null) {
									        				nazingr = "N.D.";
									        			}
									        			String nazmac = anacap.getString("nazmac.paesi_descript");
									        			if (nazmac == null) {
									        				nazmac = "N.D.";
									        			}
									        			MACELL_LOTMACDESC += " - Allevato in: " + nazingr;
									        			MACELL_LOTMACDESC += " - Macellato in: " + nazmac;
									        			}
									        		}
									        		anacap.close();
									        	}
									        } catch (java.lang.NoClassDefFoundError e) {
									        	
									        }						
									    }
									}
									// Scrive ciclico delle colonne di dettaglio
					    			if (coordi_cc != null) {
						    			setta_dati(coordi_cc,gestmag,gesteff);
			    						export.scrivi_ciclici(coordi_cc);
					    			}
					    			
									check_write = true;
			    					
									// The column summary is written once, after the last line of
									// the document.
									if (export.rs_dati.isLast() && coordi_cr != null) {
										setta_dati(coordi_cr,gestmag,gesteff);
										// Scrive ciclico del riepilogo colonne
				    					export.scrivi_ciclici(coordi_cr);	
			    					}
								}
								export.rs_dati.next();
							} // Fine ciclo righe documento
		
			    			/* ************************************
							 * Scrive ciclici fields generica
							 * ************************************ */
			    			if (coordi_cf != null) {
			    				export.rs_dati.last();
								setta_dati(coordi_cf,gestmag,gesteff);
								// Scrive ciclico fields generica
			    				export.scrivi_ciclici(coordi_cf);
			    			}
			    			
							// Scrive i dati delle funzioni fisse con lastpage a true
							export.lastpage = true;
							export.scrivi_fissi();
							export.lastpage = false;
														
							gdprprintret = false;
							if (!chk_vett.get("soloinfogdpr").isSelected()) {
								// Informativa sul trattamento dei dati personali (GDPR)
								// (Solo se la riga appartiene ad un cliente/fornitore e non ad un generico e non si sta stampando solo l'informativa)
								if (rs_docs.getInt("tesdoc_typesogg") != 2
										&& !vettgdprinfo.contains(rs_docs.getInt("tesdoc_typesogg") + "-" + rs_docs.getInt("tesdoc_cliforcode"))) {
									MyHashMap daticlifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,rs_docs.getInt("tesdoc_typesogg"),rs_docs.getInt("tesdoc_cliforcode")));
									if (daticlifor != null && !daticlifor.getInt("clifor_gdprinfo").equals(Globs.DEF_INT)) {
										if (mexgdprinfo == -2) {
											JCheckBox checkbox = new JCheckBox("Non stampare più l'informativa per il/i soggetto/i");
											String message = "Si desidera stampare l'informativa sul trattamento dei dati personali da consegnare al soggetto?";
											Object[] params = {message, checkbox};
											mexgdprinfo = JOptionPane.showConfirmDialog(context,params,"Informativa GDPR",JOptionPane.YES_NO_OPTION);
											puligdprinfo = checkbox.isSelected();
										}
										if (mexgdprinfo == JOptionPane.OK_OPTION) {
											// Stampa l'informativa in coda al documento
											gdprprintret = GlobsBase.stampaInformativa(conn,context,gl,daticlifor,export,baseform.progress,false);
											// With several copies, every copy gets the notice
											// appended. The subject is marked as served and
											// updated only at the last copy.
											if (gdprprintret && (copia == copiedoc)) { // Salva i dati solo all'ultima stampa
												vettgdprinfo.add(rs_docs.getInt("tesdoc_typesogg") + "-" + rs_docs.getInt("tesdoc_cliforcode"));								
												if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) {
													if (export.pop_exp != null && export.pop_exp.ret && export.pop_exp.rad_mail.isSelected() && export.mailvalues != null) {
														export.mailvalues.put(SendEmail.OGGETTO,export.mailvalues.getString(SendEmail.OGGETTO) + " (Include Informativa GDPR)");
													}
												}
												// Aggiorna la data di stampa e il consenso del cliente se si e' scelto di non chiedere piu'
												if (tabupdclf == null) {
													tabupdclf = new DatabaseActions(context,conn,"clifor",gl.applic,true,false,false);
												}
												if (puligdprinfo) {
													tabupdclf.values.put("clifor_gdprinfo",Globs.DEF_INT);
												} else {
													tabupdclf.values.put("clifor_gdprinfo",daticlifor.getInt("clifor_gdprinfo"));
												}
												tabupdclf.values.put("clifor_gdprdate",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
												tabupdclf.where.put("clifor_codetype",daticlifor.getInt("clifor_codetype"));
												tabupdclf.where.put("clifor_code",daticlifor.getInt("clifor_code"));
												tabupdclf.update();
											}														
										}
									}						
								}
							}
							// Called after every copy, but in email/WhatsApp mode there is only
							// one copy.
							invia_email(rs_docs);
						} // Fine for ciclo copie documenti
						rs_docs.next();
		    		} // Fine ciclo generale documenti
		    	} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
		    		return Globs.RET_ERROR;
		    	} catch (IOException e) {
					Globs.gest_errore(context,e,true,false);
		    		return Globs.RET_ERROR;
		    	} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
		    		return Globs.RET_CANCEL;
		    	}
				return ret;
			}
			
			// ******************************************************************************************************
			
			/** Classe per attesa del tempo necessario al rispetto del numero massimo di emails per unita' di tempo */
			class TaskDateTime extends Thread {

				int secondi = 0;

				/** Costruttore. */
				public TaskDateTime(int secondi) {
					this.secondi = secondi; 
				}

				/** Processo in background. */
				public void run() {
					// The lock is held for the whole countdown. The waiting sender is woken by
					// notify() on completion, on cancellation or on interruption.
					synchronized(this) {
						for (int x=secondi;x>=1;x--) {
							// Aggiorna la finestra di progressione sul countdown in secondi
							setMessage(1,"Attesa di " + x + " secondi per limite invio emails...");
							if (baseform.progress.isCancel()) {
								notify();
								return;
							}
				    		try {
				    			Thread.sleep(1000);
							} catch (InterruptedException e) {
								Globs.gest_errore(context,e,true,false);
								notify();
							}
						}
			    		notify();
					}
				}
				
			}
			
			// ******************************************************************************************************
			
			/**
			 * Gestisce l'invio del file come email o WhatsApp.
			 */
			private void invia_email(ResultSet rs_docs) throws SQLException {
				if (rs_docs == null) {
					return;
				}
				if (!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) {
					return;
				}
	    	    // Chiude il file esportazione
		    	export.end_doc(Globs.RET_OK);
	    		settacampi(Globs.MODE_PRINT,false);
				if (export.file == null) {
					Globs.mexbox(context,"Attenzione","Errore nella generazione del documento!",JOptionPane.ERROR_MESSAGE);
				} else {
					if (export.PRINTYPE.equals("MAILDOCS")) {
						String email_dest = Globs.DEF_STRING;
						// Recipient by document type: invoices (4, 7, 8) use the invoice address,
						// orders or summaries (1, 2, 3) the order address, quotes (0) the quote
						// address. If that is empty, the general address is used.
						if (gestmag.tabdoc != null) {
							// Assegna l'email da utilizzare in base al tipo di documento in tabdoc
							if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)
									|| gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)) { // Fatture vendita
								email_dest = rs_docs.getString("clifor_email_fat");
							} else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)
									|| gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3)
									|| gestmag.tabdoc.getInt("tabdoc_typedoc").equals(2)) { // Ordini cliente/fornit. o Riepiloghi
								email_dest = rs_docs.getString("clifor_email_ord");
							} else if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(0)) { // Preventivi
								email_dest = rs_docs.getString("clifor_email_prv");
							}
						}
				        // Se il tipo di documento specifico non ha una mail riporta quella generale
						if (Globs.checkNullEmpty(email_dest)) {
							email_dest = rs_docs.getString("clifor_email_gen");
						}
						// Senza destinatario non invia
						if (Globs.checkNullEmpty(email_dest)) {
							return;
						}
				    	// Invia il messaggio se c'e' il destinatario
						if (!rs_docs.isAfterLast() && sm != null) {
							// Assegna il destinatario
							sm.mailvalues.put(SendEmail.DESTIN_A,new String[] {email_dest});
							if (chk_vett.get("soloinfogdpr").isSelected()) {
								// Descrive l'email per l'informativa GDPR
								sm.mailvalues.put(SendEmail.OGGETTO,"Invio informativa sul trattamento dei dati personali (GDPR)");
								sm.mailvalues.put(SendEmail.TESTO,
									"Spett.le " + rs_docs.getString("clifor_ragsoc") + ",\n\n"
											+ "La presente per inviarLe il documento specificato in oggetto.\n\n"
											+ "Distinti saluti.\n\n"
											+ Globs.AZIENDA.getString("azienda_ragsoc")+"\n"
									);
							} else {
								// Descrive l'email per il documento
								sm.mailvalues.put(SendEmail.OGGETTO,"Invio documento " + rs_docs.getString("tesdoc_code")
										+ " - " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_docs.getString("tesdoc_date"))
										+ " - " + Globs.getDocNum(rs_docs.getInt("tesdoc_num"),
												rs_docs.getString("tesdoc_group"),rs_docs.getInt("tesdoc_cliforcode")));
								if (gdprprintret) {
									sm.mailvalues.put(SendEmail.OGGETTO,sm.mailvalues.getString(SendEmail.OGGETTO)+" (Include Informativa GDPR)");
								}
								sm.mailvalues.put(SendEmail.TESTO,
										"Spett.le " + rs_docs.getString("clifor_ragsoc") + ",\n\n"
												+ "La presente per inviarLe copia conforme del documento numero "
												+ rs_docs.getString("tesdoc_num") + " del "
												+ Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_docs.getString("tesdoc_date")) + ".\n\n"
												+ "Distinti saluti.\n\n"
												+ Globs.AZIENDA.getString("azienda_ragsoc")+"\n"
										);
							}
							sm.mailvalues.put(SendEmail.ALLEGNAME,export.file.getAbsolutePath());
							// Descrizione da riportare nella gestione email, per capire a quale cliente appartiene
							if (rs_docs.getInt("tesdoc_typesogg") == 2) {
								sm.mailvalues.put(SendEmail.DESCRIZ,"Documento generico");
							} else if (rs_docs.getInt("tesdoc_typesogg") == 0) {
								sm.mailvalues.put(SendEmail.DESCRIZ,"Cliente " + rs_docs.getInt("tesdoc_cliforcode")
										+ " - " + rs_docs.getString("tesdoc_clifordesc"));
							} else if (rs_docs.getInt("tesdoc_typesogg") == 1) {
								sm.mailvalues.put(SendEmail.DESCRIZ,"Fornitore " + rs_docs.getInt("tesdoc_cliforcode")
										+ " - " + rs_docs.getString("tesdoc_clifordesc"));
							}
							sm.mailvalues.put(SendEmail.DOCCODE,rs_docs.getString("tesdoc_code"));
							sm.mailvalues.put(SendEmail.DOCDATE,rs_docs.getString("tesdoc_date"));
							sm.mailvalues.put(SendEmail.DOCNUM,rs_docs.getInt("tesdoc_num"));
							sm.mailvalues.put(SendEmail.DOCGROUP,rs_docs.getString("tesdoc_group"));
							sm.mailvalues.put(SendEmail.CLIFORTYPE,rs_docs.getInt("tesdoc_typesogg"));
							sm.mailvalues.put(SendEmail.CLIFORCODE,rs_docs.getInt("tesdoc_cliforcode"));
							baseform.progress.progressbar.setIndeterminate(true);
							setMessage(2,"Attendere...");
							setMessage(1,sm.mailvalues.getString(SendEmail.OGGETTO) +" via email...");
							sm.sendMessage();
							countdocs++;
							// Controlla l'eventuale attesa in caso di emails multiple per unita' di tempo
							if (sm.getGroupMail() != 0 && sm.getGroupTime() != 0 && (countdocs == sm.getGroupMail())) {
								countdocs = 0;
								// Attende il totale di secondi settato prima di continuare con l'invio
								TaskDateTime task = new TaskDateTime(sm.getGroupTime());
								task.start();
								synchronized(task) {
									try {
										// Blocks until the TaskDateTime thread has ended.
										task.join();
									} catch (InterruptedException e) {
										Globs.gest_errore(context,e,true,false);
										return;
									}
								}
							}
							// Agente
							addFileAgente(rs_docs);
						}		    					
					} else if (export.PRINTYPE.equals("WASEND")) {
	
						if (!rs_docs.isAfterLast() && ws != null) {
							String sendmex_destin = rs_docs.getString("clifor_telefono_3");
							// WhatsApp uses telephone 3, or telephone 4 when 3 is empty. A number
							// that fails the SMS check clears the recipients and warns the user.
							if (Globs.checkNullEmpty(sendmex_destin)) {
								sendmex_destin = rs_docs.getString("clifor_telefono_4");
							}
							if (!Globs.checkNullEmpty(sendmex_destin)) {
								if (Globs.checkNumberSMS(sendmex_destin)) {
									ArrayList<String> vett_dest = new ArrayList<String>();
				    				vett_dest.add(Globs.formatNumberSMS(sendmex_destin));
									ws.wavalues.put("whatsapparc_numdest",vett_dest);
								} else {
									ws.wavalues.put("whatsapparc_numdest",null);
									Globs.mexbox(context,"Attenzione",rs_docs.getString("clifor_ragsoc") + "\n\nNumero di telefono non valido! ("+sendmex_destin+")",JOptionPane.WARNING_MESSAGE);
								}
							}
							// Imposta la descrizione personalizzata
							if (chk_vett.get("soloinfogdpr").isSelected()) {
								ws.wavalues.put("whatsapparc_testo",
										"Spett.le " + rs_docs.getString("clifor_ragsoc") + ",\n\n"
											+ "La presente per inviarLe l'informativa sul trattamento dei dati personali (GDPR).\n\n"
											+ "Distinti saluti.\n\n"
											+ Globs.AZIENDA.getString("azienda_ragsoc")+"\n"
									);
							} else {
								// Descrive il testo del whatsapp
								String strgdpr = Globs.DEF_STRING;
								if (gdprprintret) {
									strgdpr = "\nN.B. Nel file è inclusa l'Informativa sul trattamento dei dati personali (GDPR)";
								}
								ws.wavalues.put("whatsapparc_testo",
									"Spett.le " + rs_docs.getString("clifor_ragsoc") + ",\n\n"
											+ "La presente per inviarLe copia conforme del documento: "
											+ Globs.getDocDesc(rs_docs.getString("tesdoc_code"),rs_docs.getString("tesdoc_date"),rs_docs.getInt("tesdoc_num"),rs_docs.getString("tesdoc_group"),rs_docs.getInt("tesdoc_cliforcode"))
											+ strgdpr+"\n\n"
											+ "Distinti saluti.\n\n"
											+ Globs.AZIENDA.getString("azienda_ragsoc")+"\n"
									);
							}
							// Allegato
							ws.wavalues.put("whatsapparc_allegname_1",export.file.getAbsolutePath());
							ws.wavalues.put("whatsapparc_clifortype", rs_docs.getInt("clifor_codetype"));
							ws.wavalues.put("whatsapparc_cliforcode", rs_docs.getInt("clifor_code"));
							// Chiave e descrizione del documento da riportare nella gestione whatsapp
							ws.wavalues.put("KEY_DOCCODE",rs_docs.getString("tesdoc_code"));
							ws.wavalues.put("KEY_DOCDATE",rs_docs.getString("tesdoc_date"));
							ws.wavalues.put("KEY_DOCNUM",rs_docs.getInt("tesdoc_num"));
							ws.wavalues.put("KEY_DOCGROUP",rs_docs.getString("tesdoc_group"));
							ws.wavalues.put("KEY_CLIFORTYPE",rs_docs.getInt("tesdoc_typesogg"));
							ws.wavalues.put("KEY_CLIFORCODE",rs_docs.getInt("tesdoc_cliforcode"));
							if (rs_docs.getInt("tesdoc_typesogg") == 2) {
								ws.wavalues.put("KEY_CLIFORDESC","Documento generico");
							} else if (rs_docs.getInt("tesdoc_typesogg") == 0) {
								ws.wavalues.put("KEY_CLIFORDESC","Cliente " + rs_docs.getInt("tesdoc_cliforcode")
										+ " - " + rs_docs.getString("tesdoc_clifordesc"));
							} else if (rs_docs.getInt("tesdoc_typesogg") == 1) {
								ws.wavalues.put("KEY_CLIFORDESC","Fornitore " + rs_docs.getInt("tesdoc_cliforcode")
										+ " - " + rs_docs.getString("tesdoc_clifordesc"));
							}
							// Invia il messaggio
							setMessage(1,"Invio messaggio via WhatsApp (" + ws.wavalues.getString("KEY_CLIFORDESC") + ")...");
							ws.sendMessage();
						}		    					
					}
					// Cancella il file
					export.file.delete();
				}
			}
			
			/**
			 * Aggiunge il documento al riepilogo per l'agente e, all'ultimo documento, lo invia via email.
			 */
			private void addFileAgente(ResultSet rs_docs) {
				if (agemail == null || agemail.isEmpty()) {
					return;
				} else {
					PdfReader reader = null;
					try {
						// The merged PDF for the agent is created at the first sent document and
						// filled page by page.
						if (docpdf == null) {
							docpdf = new Document();
							pdfcopy = new PdfSmartCopy(docpdf,new FileOutputStream(Globs.PATH_STAMPE + "listadoc_agente.pdf")); 
		  					docpdf.open();							
						}
		  				reader = new PdfReader(export.file.getAbsolutePath());
						// Concatena le pagine del file pdf generato
						for (int page=1;page<=reader.getNumberOfPages();page++) {
							pdfcopy.addPage(pdfcopy.getImportedPage(reader,page));
						}
			  			// Rilascia il reader
		 				pdfcopy.freeReader(reader);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (DocumentException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (reader != null) {
			  				reader.close();
						}
						try {
							// Se ha finito invia email riepilogativa
							if (rs_docs.isLast()) {
								if (docpdf != null) {
									docpdf.close();
								}
								if (sm != null) {
									baseform.progress.progressbar.setIndeterminate(true);
									setMessage(1,"Invio riepilogo documenti agente via email...");
									// Assegna il destinatario
									String agedestmail = agemail.getString("tabage_email_1");
									if (agedestmail.isEmpty()) {
										agedestmail = agemail.getString("tabage_email_2");
									}
									sm.mailvalues.put(SendEmail.DESTIN_A,new String[] {agedestmail});
									// Descrive l'email
									sm.mailvalues.put(SendEmail.OGGETTO,"Invio riepilogo documenti agente");
									sm.mailvalues.put(SendEmail.TESTO,
										"Spett.le Agente"
												+ ",\n\n"
												+ "La presente per inviarLe i documenti dei clienti.\n\n"
												+ "Distinti saluti.\n\n"
												+ Globs.AZIENDA.getString("azienda_ragsoc")+"\n"
										);
									sm.mailvalues.put(SendEmail.ALLEGNAME,Globs.PATH_STAMPE + "listadoc_agente.pdf");
									sm.mailvalues.put(SendEmail.DESCRIZ,"Agente: " + agemail.getString("tabage_ragsoc"));
									sm.sendMessage();
									// Cancella il file agente
									new File(Globs.PATH_STAMPE + "listadoc_agente.pdf").delete();
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}

			/** Processo terminato. */
			@Override
			protected void done() {
				// Chiude la finestra di avanzamento
				baseform.progress.finish();
				try {
					String ret = (String) get();
					// Sending reports or closing the export happen only on success. Any other
					// result just closes the export with that status.
					if (ret.equals(Globs.RET_OK)) {
						if (export.PRINTYPE.equals("MAILDOCS")) {
							sm.report();
						} else if (export.PRINTYPE.equals("WASEND")) {
							ws.showReport();
						} else {
							export.end_doc(ret);
						}
						settacampi(Globs.MODE_NOPRINT,false);
					} else {
						export.end_doc(ret);
					}
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}
			}
			
	        /**
	         * Aggiorna i diversi componenti con i messaggi di avanzamento.
	         */
			public void setMessage(int mode,String str) {
          			// Modes 0 to 2 write the three progress message lines, mode 3 closes the
          			// window, and mode 4 sets the bar value from a numeric string.
          			switch (mode) {
          			case 0:
    	        		// Aggiorna progress main 
               			baseform.progress.setmex(0,str);
               			break;
          			case 1:
    	        		// Aggiorna progress bar 
               			baseform.progress.setmex(1,str);
               			break;
          			case 2:
    	        		// Aggiorna progress bar 
               			baseform.progress.setmex(2,str);
               			break;
          			case 3:
    	        		// Chiude la finestra di avanzamento
      		    		baseform.progress.finish();
               			break;
          			case 4:
          				// Aggiorna il record n.
          				baseform.progress.setval(Globs.chartoint(str));
          				break;
          			}
          		}
  	    	
			/**
			 * Imposta i dati delle testate per poterli utilizzare nel ciclico dei Char.
			 */			
			private void setta_var() {
				// Fills FF_VALUES and the address and bank fields from the current document row,
				// before the fixed and cyclic fields are written.
				ResultSet casritmov = null;
				try {
					// Numero e descrizione del documento e del documento di riferimento
					FF_VALUES.put("FF_DOCNUM",Globs.getDocNum(export.rs_dati.getInt("tesdoc_num"),export.rs_dati.getString("tesdoc_group"),null));
					FF_VALUES.put("FF_DOCDESC",Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"),export.rs_dati.getString("tesdoc_date"),
							export.rs_dati.getInt("tesdoc_num"),export.rs_dati.getString("tesdoc_group"),null));
					FF_VALUES.put("FF_RIFDOCNUM",Globs.getDocNum(export.rs_dati.getInt("tesdoc_rifdocnum"),export.rs_dati.getString("tesdoc_rifdocgroup"),null));
					FF_VALUES.put("FF_RIFDOCDESC",Globs.getDocDesc(export.rs_dati.getString("tesdoc_rifdoccode"),export.rs_dati.getString("tesdoc_rifdocdate"),
							export.rs_dati.getInt("tesdoc_rifdocnum"),export.rs_dati.getString("tesdoc_rifdocgroup"),null));					
					// Rappresentazione fattura
					FF_VALUES.put("FF_RAPPFATT","X");
					// The invoice-representation mark is "X" unless tesdoc_raggrddt is 2.
					if (export.rs_dati.getInt("tesdoc_raggrddt") == 2) {
						FF_VALUES.put("FF_RAPPFATT",Globs.DEF_STRING);
					}
					// Trattenute/contributi
					casritmov = Casritmov.findrecord(conn,
							export.rs_dati.getString("tesdoc_dtregcon"),
							export.rs_dati.getInt("tesdoc_numregcon"),null);
					if (casritmov != null) {
						try {
							Double totrite = Globs.DEF_DOUBLE;
							Double totcass = Globs.DEF_DOUBLE;
							MyHashMap vettold = null;
							MyHashMap vettnew = null;
							int numrite = 1;
							int numcass = 1;
							while (!casritmov.isAfterLast()) {
								// Type 0 lines are withholdings and type 1 lines are funds. Each
								// line's keys are renumbered; for example, the first withholding's
								// casritmov_importo becomes rite_importo_1 and the second cass
								// line becomes cass_importo_2.
								if (casritmov.getInt("casritmov_typemov") == 0) {
									vettold = new MyHashMap();
									vettold.putRowRS(casritmov,true);
									if (vettold != null && !vettold.isEmpty()) {
										vettnew = new MyHashMap();
										// Rinomina le chiavi con il numero progressivo della ritenuta
										for (Map.Entry<String, Object> entry:vettold.entrySet()) {
											vettnew.put(entry.getKey().replace("casritmov_", "rite_")+"_"+numrite,entry.getValue());									
										}
										vettold = null;
										FF_VALUES.putAll(vettnew);
										numrite++;
									}
									totrite += casritmov.getDouble("casritmov_importo");
								} else if (casritmov.getInt("casritmov_typemov") == 1) {
									vettold = new MyHashMap();
									vettold.putRowRS(casritmov,true);
									if (vettold != null && !vettold.isEmpty()) {
										vettnew = new MyHashMap();
										// Rinomina le chiavi con il numero progressivo della cassa
										for (Map.Entry<String, Object> entry:vettold.entrySet()) {
											vettnew.put(entry.getKey().replace("casritmov_", "cass_")+"_"+numcass,entry.getValue());									
										}
										vettold = null;
										FF_VALUES.putAll(vettnew);
										numcass++;
									}
									totcass += casritmov.getDouble("casritmov_importo");
								}
								casritmov.next();
							}
							// Totals are rounded to the accounting decimals.
							FF_VALUES.put("TESDOC_TOTRITE",Globs.DoubleRound(totrite,Main.gv.decconto));
							FF_VALUES.put("TESDOC_TOTCASS",Globs.DoubleRound(totcass,Main.gv.decconto));
						} catch (SQLException e) {
							Globs.gest_errore(context,e,true,false);
						} finally {
							try {
								if (casritmov != null) casritmov.close();
							} catch (SQLException e) {
								Globs.gest_errore(context,e,true,false);
							}							
						}
					}
					// Indirizzo di spedizione
					// Reimposta i valori degli indirizzi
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
					if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
						// Dicitura per la copia analogica della fattura elettronica
						if (felparams != null && export.rs_dati.getInt("clifor_ftelsogg") != Clifor.FTELSOGG_NULL
								&& export.rs_dati.getString("tesdoc_date").compareTo(felparams.getDateDB("felparams_xmlgendate")) >= 0
								&& export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")
								&& (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4)
										|| gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)
										|| gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8))) {
							FF_VALUES.put("FF_FTELMEX",
									"Copia analogica di fattura elettronica. Il documento elettronico originale è a Vostra diposizione nell'area riservata del sito web dell'Agenzia delle Entrate.");
						}
						// Indirizzo dal documento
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
							// Domicilio fiscale solo per le fatture
							ResultSet tabdoc = Tabdoc.findrecord(conn,export.rs_dati.getString("tesdoc_code"));
							if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7
									|| tabdoc.getInt("tabdoc_typedoc") == 8)) {
								tabdoc.close();
								// Fiscal domicile address type is 2 for customers and 3 for
								// suppliers.
								int varind_type = 2;
								if (export.rs_dati.getInt("tesdoc_typesogg") == 1) {
									varind_type = 3;
								}
								ResultSet domfis = Varind.findrecord(conn,varind_type,
														export.rs_dati.getInt("tesdoc_cliforcode"),
														export.rs_dati.getString("clifor_domfis"));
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
					// Bank fields are cleared every time, so a document without a bank does not
					// show the previous one's.
					BANCAPP_DESCRIPT = Globs.DEF_STRING;
					BANCAPP_IBAN = Globs.DEF_STRING;
					BANCAPP_BIC = Globs.DEF_STRING;
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
						ResultSet bancheap = Bancheap.findrecord(conn,export.rs_dati.getString("tesdoc_bancapp"));
						if (bancheap != null) {
							if (!bancheap.getString("bancheap_descript").isEmpty()) {
								BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
							}
							if (!bancheap.getString("bancheap_iban").isEmpty()) {
								BANCAPP_IBAN = bancheap.getString("bancheap_iban");
							}
							if (!bancheap.getString("bancheap_bic").isEmpty()) {
								BANCAPP_BIC = bancheap.getString("bancheap_bic");
							}
							bancheap.close();
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// Esegue stampa nel Thread
		MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {public void run(){taskprint.execute();}});
		return true;
 	}

	/**
	 * Esegue la query con i valori indicati e restituisce il resultset posizionato sul primo record.
	 */
	private ResultSet selectQueryParams(String query, ArrayList<String> params) throws SQLException {
		// Runs a query whose '?' markers are filled, in order, with the given strings, and returns
		// a scrollable cursor already on its first row. It returns null when there are no rows,
		// after closing both the result set and the statement.
		PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for (int i=0;i<params.size();i++) {
			ps.setString(i+1,params.get(i));
		}
		ResultSet rs = ps.executeQuery();
		if (!rs.first()) {
			rs.close();
			ps.close();
			return null;
		}
		// Ties the statement's lifetime to the returned result set, so callers only need to close
		// the result set.
		ps.closeOnCompletion();
		return rs;
	}

	/**
	 * Builds the whole screen: four tabs of filters, the document list and the custom filters.
	 * conn must already be set, because it is handed to the form and to every lookup button built
	 * here.
	 */
	@Override
	public void initialize() {
		// The form receives the connection, the program name and a toolbar listener; all tabs and
		// panels below hang off this object.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// Tabs are created with indices 0 to 3, and panel_tabs.get(i) below must use the same
		// indices. Adding or reordering a tab shifts every one of those lookups.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri avanzati");
		baseform.creapaneltabs(2, null, "Lista documenti");
		baseform.creapaneltabs(3, null, "Filtri Personalizzati");

		// Each tab gets a vertical BoxLayout container, so the sections added to it stack from top
		// to bottom in the order they are created.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab3 = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));

		/**
		 * pannello tab 1 (filtri generali)
		 */
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		// Every widget is stored in a map by a string key: pnl_vett, lbl_vett, txt_vett, cmb_vett,
		// chk_vett or btn_vett. The same key may appear in several maps, for example "doccodeiniz"
		// is a panel, a label, a text field and a button. Putting an existing key into the same
		// map replaces the earlier widget.
		pnl_vett.put("tipostampa", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 2), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo operazione", 4, null));
		// The order of TIPOSTAMPA_ITEMS fixes the index of each operation in this combo.
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));

		pnl_vett.put("ripristddt", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5, 2), null));
		lbl_vett.put("ripristddt", new MyLabel(pnl_vett.get("ripristddt"), 1, 0, "Ripristino D.d.T.", 4, null));
		// The image path uses a literal backslash, while the toolbar button further down builds
		// its path with Globs.PATH_SEP.
		btn_vett.put("ripristddt", new MyButton(pnl_vett.get("ripristddt"), 1, 18, "toolbar\\ok_verde.png", "Elabora", "Ripristina i D.d.T. sospesi in base ai filtri impostati", 0));

		pnl_vett.put("printmail", new MyPanel(panel_dati_tab0, null, "Tipo di operazione"));
		pnl_vett.get("printmail").setLayout(new BoxLayout(pnl_vett.get("printmail"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("typeprintmail", new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// The print/mail choices come from GlobsBase.PRINTMAIL_ITEMS rather than from an array in
		// this class.
		cmb_vett.put("typeprintmail", new MyComboBox(pnl_vett.get("typeprintmail"), 30, GlobsBase.PRINTMAIL_ITEMS, false));
		pnl_vett.put("reinviamail", new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("reinviamail", new MyCheckBox(pnl_vett.get("reinviamail"), 1, 0, "Includi i documenti già inviati", false));
		pnl_vett.put("escludimail", new MyPanel(pnl_vett.get("printmail"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("escludimail", new MyCheckBox(pnl_vett.get("escludimail"), 1, 0, "Escludi i documenti dei soggetti con indirizzi email", false));

		pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", 2, null));
		// This combo is created with no items, so it starts empty here.
		cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));

		// The multi-select lookup on documents joins causmag through tabdoc_codecausmag, so its
		// filter can use causmag columns.
		ListParams lp = new ListParams("tabdoc");
		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		// The button receives its own ListParams instance; lp is then reassigned to new objects,
		// so later changes do not reach this button.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");

		// The "from" and "to" code fields share the format "W010"; the clear button wired after
		// both fields exist empties them together.
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
		btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);
		// setFilterClear needs both text fields, so it must stay after the "to" field is created.
		// The same ordering holds for every *_clr button below.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

		// A document boundary is three fields in one row: date, number and "Alfa". The "Lista"
		// button at the end of the row belongs to the whole row.
		pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
		pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
		btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

		pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
		pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
		pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
		btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

		// The validity dates have their own from/to pair with no list or clear button.
		pnl_vett.put("pnl_valdate", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("valdateiniz", new MyLabel(pnl_vett.get("pnl_valdate"), 1, 20, "Validità dalla Data", null, null));
		txt_vett.put("valdateiniz", new MyTextField(pnl_vett.get("pnl_valdate"), 10, "date", null));
		lbl_vett.put("valdatefine", new MyLabel(pnl_vett.get("pnl_valdate"), 1, 8, "Alla data", 4, null));
		txt_vett.put("valdatefine", new MyTextField(pnl_vett.get("pnl_valdate"), 10, "date", null));

		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_sogg1_orizz", new MyPanel(pnl_vett.get("pnl_soggetto"), null, null));
		pnl_vett.get("pnl_sogg1_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_sogg1_orizz"), BoxLayout.LINE_AXIS));
		pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_sogg1_orizz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
		// The holder type combo uses GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS.
		cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));

		pnl_vett.put("ftelsogg", new MyPanel(pnl_vett.get("pnl_sogg1_orizz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("ftelsogg", new MyLabel(pnl_vett.get("ftelsogg"), 1, 22, "Soggetti per Fattura Elettronica", 4, null));
		cmb_vett.put("ftelsogg", new MyComboBox(pnl_vett.get("ftelsogg"), 40, FTELSOGG_ITEMS, true));

		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));

		// lp.WHERE is extended with concat, so the WHERE that ListParams builds for "clifor" must
		// not be null. The added clause keeps only rows of type Clifor.TYPE_CLI.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");

		// Subject codes use format "N007", unlike the "W010" codes of the other lookups.
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 22, "Ordinamento per", null, null));
		// The order of ORDERBY_ITEMS fixes the index of each sort choice; index 0 means no
		// sorting.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 22, "Filtro documenti fatturati", 4, null));
		// Index 0 of DOCFATT_ITEMS means every document, 1 invoiced only, 2 not invoiced only.
		cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS, false));

		pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

		pnl_vett.put("ctrlfattel", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("ctrlfattel", new MyLabel(pnl_vett.get("ctrlfattel"), 1, 22, "Controllo Fattura Elettronica", 2, null));
		cmb_vett.put("ctrlfattel", new MyComboBox(pnl_vett.get("ctrlfattel"), 55, CTRLFATTEL_ITEMS, true));

		pnl_vett.put("pnl_parametri_3", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_3"), BoxLayout.LINE_AXIS));

		pnl_vett.put("ctrldocs", new MyPanel(pnl_vett.get("pnl_parametri_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("ctrldocs", new MyLabel(pnl_vett.get("ctrldocs"), 1, 22, "Opzioni di Stampa", null, null));
		cmb_vett.put("ctrldocs", new MyComboBox(pnl_vett.get("ctrldocs"), 35, CTRLDOC_ITEMS, false));

		// The fixed copies field sits in pnl_parametri_2 next to the e-invoice check, not in
		// pnl_parametri_3, even though it is created after the print options.
		pnl_vett.put("copiefisse", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("copiefisse", new MyLabel(pnl_vett.get("copiefisse"), 1, 22, "Copie fisse da stampare", null, null));
		// Format "N002" limits the fixed copies to a two-digit number. Its tooltip says a value
		// here replaces the document's default number of copies.
		txt_vett.put("copiefisse", new MyTextField(pnl_vett.get("copiefisse"), 5, "N002", "Le copie specificate in questo campo sostituiscono il numero delle copie predefinite del documento"));

		pnl_vett.put("pnl_parametri_4", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_4").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_4"), BoxLayout.LINE_AXIS));

		pnl_vett.put("soloinfogdpr", new MyPanel(pnl_vett.get("pnl_parametri_4"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("soloinfogdpr", new MyCheckBox(pnl_vett.get("soloinfogdpr"), 1, 0, "Stampa solo l'informativa GDPR", false));

		/**
		 * pannello tab 2 (filtri avanzati)
		 */
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_filtriagg_1", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_1"), BoxLayout.LINE_AXIS));
		// The section titles are built from DESC_CLIFOR, so changing that field renames every
		// category, group and zone section.
		pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("categ_1_lis", new MyButton(pnl_vett.get("categ_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Passing null ListParams leaves the lookup on table "catclifor" with its default
		// parameters; only the last argument tells categ_1 and categ_2 apart.
		btn_vett.get("categ_1_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_1_lis");
		txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 0));
		// These description labels are kept in fields, not in lbl_vett. The bank and
		// destination-zone labels are the exception: they are stored in lbl_vett under "_iniz_des"
		// and "_fine_des" keys.
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("categ_1_clr", new MyButton(pnl_vett.get("categ_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("categ_1_clr").setFilterClear(context, txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_filtriagg_1"), null, "Categoria 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
		btn_vett.put("categ_2_lis", new MyButton(pnl_vett.get("categ_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("categ_2_lis").setFilterQuery(conn, gl, null, "catclifor", "categ_2_lis");
		txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
		btn_vett.put("categ_2_clr", new MyButton(pnl_vett.get("categ_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("categ_2_clr").setFilterClear(context, txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_2", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_2").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_2"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
		btn_vett.put("gruppo_1_lis", new MyButton(pnl_vett.get("gruppo_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_1_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_1_lis");
		txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_1_clr", new MyButton(pnl_vett.get("gruppo_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_1_clr").setFilterClear(context, txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_filtriagg_2"), null, "Gruppo 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
		btn_vett.put("gruppo_2_lis", new MyButton(pnl_vett.get("gruppo_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("gruppo_2_lis").setFilterQuery(conn, gl, null, "grpclifor", "gruppo_2_lis");
		txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
		btn_vett.put("gruppo_2_clr", new MyButton(pnl_vett.get("gruppo_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("gruppo_2_clr").setFilterClear(context, txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_3", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_3").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_3"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Zona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
		btn_vett.put("zona_1_lis", new MyButton(pnl_vett.get("zona_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_1_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_1_lis");
		txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zona_1_clr", new MyButton(pnl_vett.get("zona_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("zona_1_clr").setFilterClear(context, txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_filtriagg_3"), null, "Sottozona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
		btn_vett.put("zona_2_lis", new MyButton(pnl_vett.get("zona_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("zona_2_lis").setFilterQuery(conn, gl, null, "tabzone", "zona_2_lis");
		txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zona_2_clr", new MyButton(pnl_vett.get("zona_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("zona_2_clr").setFilterClear(context, txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_4", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_4").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_4"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
		btn_vett.put("agente_lis", new MyButton(pnl_vett.get("agenteiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("agente_lis").setFilterQuery(conn, gl, null, "tabage", "agente_lis");
		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 0));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
		btn_vett.put("agente_clr", new MyButton(pnl_vett.get("agentefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 0));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("agente_clr").setFilterClear(context, txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), null, null, null, null);

		pnl_vett.put("pnl_bancapp", new MyPanel(pnl_vett.get("pnl_filtriagg_4"), null, "Banca d'appoggio"));
		pnl_vett.get("pnl_bancapp").setLayout(new BoxLayout(pnl_vett.get("pnl_bancapp"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("bancapp_iniz", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("bancapp_iniz", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 15, "Dalla banca", null, null));
		btn_vett.put("bancapp_lis", new MyButton(pnl_vett.get("bancapp_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The bank lookup gets a fresh ListParams for "bancheap" with no extra filter.
		lp = new ListParams("bancheap");
		btn_vett.get("bancapp_lis").setFilterQuery(conn, gl, lp, "bancheap", "bancapp_lis");
		txt_vett.put("bancapp_iniz", new MyTextField(pnl_vett.get("bancapp_iniz"), 10, "W010", null));
		btn_vett.put("bancapp_iniz", new MyButton(pnl_vett.get("bancapp_iniz"), 0, 0, null, null, "Lista", 0));
		// This description label is stored in lbl_vett under "bancapp_iniz_des" instead of in a
		// field.
		lbl_vett.put("bancapp_iniz_des", new MyLabel(pnl_vett.get("bancapp_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("bancapp_fine", new MyPanel(pnl_vett.get("pnl_bancapp"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("bancapp_fine", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 15, "Alla banca", null, null));
		btn_vett.put("bancapp_clr", new MyButton(pnl_vett.get("bancapp_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("bancapp_fine", new MyTextField(pnl_vett.get("bancapp_fine"), 10, "W010", null));
		btn_vett.put("bancapp_fine", new MyButton(pnl_vett.get("bancapp_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vett.put("bancapp_fine_des", new MyLabel(pnl_vett.get("bancapp_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
		btn_vett.get("bancapp_clr").setFilterClear(context, txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_5", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_5").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_5"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
		btn_vett.put("pagam_lis", new MyButton(pnl_vett.get("pagaminiz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("pagam_lis").setFilterQuery(conn, gl, null, "tabpag", "pagam_lis");
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 0));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
		btn_vett.put("pagam_clr", new MyButton(pnl_vett.get("pagamfine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 0));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("pagam_clr").setFilterClear(context, txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), null, null, null, null);

		pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_filtriagg_5"), null, "Documento di pagamento"));
		pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
		// This type combo is created empty. The payment-document range has no multi-select or
		// clear button.
		pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 18, "Tipo pagamento", 2, null));
		cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
		pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 18, "Dal codice", null, null));
		txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
		btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 0));
		lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 18, "Al codice", null, null));
		txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
		btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 0));
		lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_filtriagg_6", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_6").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_6"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
		btn_vett.put("destin_1_lis", new MyButton(pnl_vett.get("destin_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The destination WHERE is assigned, not concatenated, so it replaces whatever ListParams
		// set for "varind". Only rows with varind_type = -1 are listed.
		lp = new ListParams("varind");
		lp.WHERE = " @AND varind_type = -1";
		btn_vett.get("destin_1_lis").setFilterQuery(conn, gl, lp, "varind", "destin_1_lis");

		txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
		btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
		btn_vett.put("destin_1_clr", new MyButton(pnl_vett.get("destin_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
		btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("destin_1_clr").setFilterClear(context, txt_vett.get("destin_1_iniz"), txt_vett.get("destin_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_zonadest", new MyPanel(pnl_vett.get("pnl_filtriagg_6"), null, "Zona destinazione"));
		pnl_vett.get("pnl_zonadest").setLayout(new BoxLayout(pnl_vett.get("pnl_zonadest"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zonadest_iniz", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zonadest_iniz", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 15, "Dalla zona", null, null));
		btn_vett.put("zonadest_lis", new MyButton(pnl_vett.get("zonadest_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// The destination zone uses the same "tabzone" lookup as the subject zones, under its own
		// key "zonadest_lis".
		btn_vett.get("zonadest_lis").setFilterQuery(conn, gl, null, "tabzone", "zonadest_lis");
		txt_vett.put("zonadest_iniz", new MyTextField(pnl_vett.get("zonadest_iniz"), 10, "W010", null));
		btn_vett.put("zonadest_iniz", new MyButton(pnl_vett.get("zonadest_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vett.put("zonadest_iniz_des", new MyLabel(pnl_vett.get("zonadest_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));

		// This row uses a vertical gap of 5, while the sibling rows use 2.
		pnl_vett.put("zonadest_fine", new MyPanel(pnl_vett.get("pnl_zonadest"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("zonadest_fine", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 15, "Alla zona", null, null));
		btn_vett.put("zonadest_clr", new MyButton(pnl_vett.get("zonadest_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("zonadest_fine", new MyTextField(pnl_vett.get("zonadest_fine"), 10, "W010", null));
		btn_vett.put("zonadest_fine", new MyButton(pnl_vett.get("zonadest_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vett.put("zonadest_fine_des", new MyLabel(pnl_vett.get("zonadest_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
		btn_vett.get("zonadest_clr").setFilterClear(context, txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_7", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_7").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_7"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
		btn_vett.put("vettore_1_lis", new MyButton(pnl_vett.get("vettore_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Both carrier lookups query through Globs.DB.CONN_DBGEN rather than through this
		// program's conn.
		btn_vett.get("vettore_1_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_1_lis");
		txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
		btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
		btn_vett.put("vettore_1_clr", new MyButton(pnl_vett.get("vettore_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
		btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("vettore_1_clr").setFilterClear(context, txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), null, null, null, null);

		pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_filtriagg_7"), null, "Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
		btn_vett.put("vettore_2_lis", new MyButton(pnl_vett.get("vettore_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("vettore_2_lis").setFilterQuery(Globs.DB.CONN_DBGEN, gl, null, "tabvett", "vettore_2_lis");
		txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
		btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
		btn_vett.put("vettore_2_clr", new MyButton(pnl_vett.get("vettore_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
		btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 0));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("vettore_2_clr").setFilterClear(context, txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), null, null, null, null);

		pnl_vett.put("pnl_filtriagg_8", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_filtriagg_8").setLayout(new BoxLayout(pnl_vett.get("pnl_filtriagg_8"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_conducente", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Conducente"));
		pnl_vett.get("pnl_conducente").setLayout(new BoxLayout(pnl_vett.get("pnl_conducente"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("conducente_iniz", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("conducente_iniz", new MyLabel(pnl_vett.get("conducente_iniz"), 1, 15, "Dal conducente", null, null));
		btn_vett.put("conducente_lis", new MyButton(pnl_vett.get("conducente_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("conducente_lis").setFilterQuery(conn, gl, null, "tabcond", "conducente_lis");
		txt_vett.put("conducente_iniz", new MyTextField(pnl_vett.get("conducente_iniz"), 10, "W010", null));
		btn_vett.put("conducente_iniz", new MyButton(pnl_vett.get("conducente_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_conducente_iniz_des = new MyLabel(pnl_vett.get("conducente_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("conducente_fine", new MyPanel(pnl_vett.get("pnl_conducente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("conducente_fine", new MyLabel(pnl_vett.get("conducente_fine"), 1, 15, "Al conducente", null, null));
		btn_vett.put("conducente_clr", new MyButton(pnl_vett.get("conducente_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("conducente_fine", new MyTextField(pnl_vett.get("conducente_fine"), 10, "W010", null));
		btn_vett.put("conducente_fine", new MyButton(pnl_vett.get("conducente_fine"), 0, 0, null, null, "Lista", 0));
		lbl_conducente_fine_des = new MyLabel(pnl_vett.get("conducente_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("conducente_clr").setFilterClear(context, txt_vett.get("conducente_iniz"), txt_vett.get("conducente_fine"), null, null, null, null);

		pnl_vett.put("pnl_traspmezzi", new MyPanel(pnl_vett.get("pnl_filtriagg_8"), null, "Automezzo"));
		pnl_vett.get("pnl_traspmezzi").setLayout(new BoxLayout(pnl_vett.get("pnl_traspmezzi"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("automezzi_iniz", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("automezzi_iniz", new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 15, "Dal Mezzo", null, null));
		btn_vett.put("automezzi_lis", new MyButton(pnl_vett.get("automezzi_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("automezzi_lis").setFilterQuery(conn, gl, null, "traspmezzi", "automezzi_lis");
		txt_vett.put("automezzi_iniz", new MyTextField(pnl_vett.get("automezzi_iniz"), 10, "W010", null));
		btn_vett.put("automezzi_iniz", new MyButton(pnl_vett.get("automezzi_iniz"), 0, 0, null, null, "Lista", 0));
		lbl_automezzi_iniz_des = new MyLabel(pnl_vett.get("automezzi_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("automezzi_fine", new MyPanel(pnl_vett.get("pnl_traspmezzi"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("automezzi_fine", new MyLabel(pnl_vett.get("automezzi_fine"), 1, 15, "Al Mezzo", null, null));
		btn_vett.put("automezzi_clr", new MyButton(pnl_vett.get("automezzi_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("automezzi_fine", new MyTextField(pnl_vett.get("automezzi_fine"), 10, "W010", null));
		btn_vett.put("automezzi_fine", new MyButton(pnl_vett.get("automezzi_fine"), 0, 0, null, null, "Lista", 0));
		lbl_automezzi_fine_des = new MyLabel(pnl_vett.get("automezzi_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		btn_vett.get("automezzi_clr").setFilterClear(context, txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_fine"), null, null, null, null);

		/**
		 * pannello tab 3 (lista documenti)
		 */
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

		pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		// Height and width are both 18, so the button is square whichever argument means which.
		int btn_height = 18;
		int btn_width = 18;
		MyPanel panel_tastiorig_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The path is assembled with Globs.PATH_SEP, unlike the literal backslash used earlier.
		btn_funzdoc = new MyButton(panel_tastiorig_sx, btn_height, btn_width,
				"toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica documento selezionato", 0);
		// All five menu items get their own PopupListener instance, so the items share no listener
		// state.
		popup_funzdoc = new JPopupMenu();
		popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
		popup_funzdoc_docmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_docmod);
		popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
		popup_funzdoc_fatmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_fatmod);
		popup_funzdoc_rifmod = new JMenuItem("Modifica/Stampa documento di riferimento");
		popup_funzdoc_rifmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_rifmod);
		popup_funzdoc_arcmail = new JMenuItem("Visualizza in archivio email inviate");
		popup_funzdoc_arcmail.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_arcmail);
		popup_funzdoc_flusdoc = new JMenuItem("Visualizza flusso documento");
		popup_funzdoc_flusdoc.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_flusdoc);
		// The menu opens on mouse press at the cursor position, and only while btn_funzdoc is
		// enabled; disabling the button is enough to block every item in it.
		btn_funzdoc.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (btn_funzdoc.isEnabled()) {
					popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		MyPanel panel_tastiorig_cx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// The "select all" check starts ticked.
		chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_cx, 1, 0, "Seleziona Tutti", true));
		MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		btn_vett.put("dettdocs", new MyButton(panel_tastiorig_dx, 1, 20, "treeopen_blu.png", "Dettagli Documento",
				"Visualizza le righe del corpo del documento selezionato.", 10));
		btn_vett.get("dettdocs").setFocusable(false);
		btn_vett.put("flussdocs", new MyButton(panel_tastiorig_dx, 1, 20, "listmulti.png", "Flusso documento",
				"Visualizza il flusso del documento selezionato.", 20));
		btn_vett.get("flussdocs").setFocusable(false);
		btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna",
				"Aggiorna gli elementi della lista.", 0));
		btn_vett.get("table_aggiorna").setFocusable(false);

		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_docorig";
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays of 10 entries each, and index i of
		// each describes the same column. Adding, removing or moving a column means changing all
		// three together.
		lp_table.LARGCOLS = new Integer[] { 65, 80, 65, 65, 300, 100, 250, 160, 160, 200 };
		lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto",
				"Totale", "Pagamento", "Estremi fattura differita", "Documento riferimento", "Data Invio Email" };
		// The column names ending in "_pers" are not plain tesdoc or clifor columns by name.
		lp_table.DATA_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc_pers",
				"tesdoc_impdoc", "tabpag_descript", "tesdoc_gendoccode_pers", "tesdoc_rifdoccode_pers", "tesdoc_sendmaildt" };
		// creo la tabella con i parametri delle colonne
		table = new MyTableInput(gl, gc, lp_table);
		// The model wraps the table object created just before it, so the table must exist first.
		table_model = new MyTableModel(table);
		// Multiple interval selection lets several documents be selected at once for batch
		// operations.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // permette le selezioni multiple
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(1100, 300));
		pnl_vett.get("docoriglista").add(panel_scroll_table);
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
		// The total labels get a 2-pixel black line outside and 2 pixels of horizontal padding
		// inside; createCompoundBorder puts its first argument outside.
		Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
		Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
		MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_totaledocs, 1, 0, "Totale imponibile: ", null, null);
		// Totals are kept in separate labels for taxable amount, tax and overall total; the
		// overall total is one unit wider.
		lbl_tot_imp = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
		panel_totaledocs.add(Box.createHorizontalStrut(15));
		new MyLabel(panel_totaledocs, 1, 0, "Totale imposta: ", null, null);
		lbl_tot_iva = new MyLabel(panel_totaledocs, 1, 9, "", 4, bord_totval3);
		panel_totaledocs.add(Box.createHorizontalStrut(20));
		new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
		lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 10, "", 4, bord_totval3);

		/**
		 * pannello tab 4 (filtri personalizzati)
		 */
		panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
		// The custom-filter tab is built on table "tesdoc", and its root panel is added as-is.
		ricavanz = new RicAvanz(context, gl, gc, "tesdoc", null);
		panel_dati_tab3.add(ricavanz.getRootPanel());

	}

	/**
	 * Shutdown runs only while the toolbar exit button is enabled; otherwise it returns and leaves
	 * the window, the connection and the form in place.
	 */
	@Override
	public void finalize() {
		// The exit button's enabled state is the only guard, so any step that disables it also
		// blocks closing the program.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita " + gl.applic);
		// A program hosted in a dialog is closed by disposing the dialog; otherwise its panel is
		// removed from the main tab container. Exactly one of the two runs.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose(); // chiude la finestra di dialogo che contiene il programma
		} else {
			Main.tabprog.remove(context);
		}
		// The toolbar is shut down before the connection is released, while the form and context
		// still exist.
		baseform.getToolBar().finalize();
		// This releases the connection that was shared with the form, the filter buttons and the
		// table. Nothing here may use conn after this line.
		Globs.DB.disconnetti(conn, false);
		// After these assignments, context and baseform are null, so no later code in this
		// instance can reach them.
		context = null;
		baseform = null;
	}

	/**
	 * Classe primaria gestore eventi
	 */
	private class TBListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Only the external-program and layout toolbar buttons get their own handling here;
			// every other toolbar button goes straight to the toolbar's generic esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// The focused field picks which lookup program opens, and each start/end pair of a
				// range opens the same lookup.
				if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("doccodefine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// The customer/supplier lookup depends on TESDOC_TYPE: 0 opens ges0200, 1
					// opens ges0300, and null or any other value opens nothing.
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (TESDOC_TYPE!=null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("bancapp_iniz")) {
					MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("bancapp_fine")) {
					MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("zonadest_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("conducente_iniz")) {
					MyClassLoader.execPrg(context, "ges3900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("conducente_fine")) {
					MyClassLoader.execPrg(context, "ges3900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("automezzi_iniz")) {
					MyClassLoader.execPrg(context, "trasp0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("automezzi_fine")) {
					MyClassLoader.execPrg(context, "trasp0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == table) {
					// On the document table the selected column decides which popup action runs,
					// so the button behaves as a shortcut to that column's context menu entry.
					int row = table.getSelectedRow();
					int col = table.getSelectedColumn();
					// A disabled table or a missing row or column selection ends the handler here,
					// so focus is not given back to the table.
					if (!table.isEnabled() || row<0 || col<0) {
						return;
					}
					// Any of the code, date, number or group columns opens the document for
					// editing; columns not listed here do nothing.
					if (col == table_model.getColIndex("tesdoc_code") || col == table_model.getColIndex("tesdoc_date") || col == table_model.getColIndex("tesdoc_num") || col == table_model.getColIndex("tesdoc_group")) {
						popup_funzdoc_docmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
						popup_funzdoc_rifmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
						popup_funzdoc_fatmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_sendmaildt")) {
						popup_funzdoc_arcmail.doClick();
					}
				}
				// Focus goes back to the component that had it, since the lookup dialog or popup
				// action would otherwise leave it elsewhere.
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_layout) {
				// A print type other than the first entry uses the toolbar's standard layout
				// handling; only index 0 chooses among the document parameter layouts.
				if (cmb_vett.get("tipostampa").getSelectedIndex()!=0) {
					baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
				} else {
					// Without document parameters or a non-empty pardoc_coordilist there is
					// nothing to offer, so the user is warned and the current layout stays as it
					// is.
					if (gestmag==null || gestmag.pardoc==null || gestmag.pardoc.getString("pardoc_coordilist")==null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
					// A null or empty result means the dialog was closed without a choice, and the
					// current layout, label and stored parameter stay unchanged.
					if (valoresel != null && valoresel.size() != 0) {
						baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
						baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
						// The label is wrapped in html so that the text "code - description" can
						// wrap inside the toolbar label.
						baseform.getToolBar().lbltb_layout.setText((new StringBuilder("<html>")).append(baseform.getToolBar().coordi_code).append(" - ").append(baseform.getToolBar().coordi_desc).append("</html>").toString());
						
						MyHashMap values = new MyHashMap();
						// Only parapps_layout is written, so the chosen layout is saved as the
						// default for the next run.
						values.put("parapps_layout", baseform.getToolBar().coordi_code);
						
						// The parameter key joins the application code and the starting document
						// code with "-", so each document code keeps its own saved layout; an
						// empty starting code gives a key ending in "-".
						Parapps.setRecord(context, (new StringBuilder()).append(gl.applic).append("-").append(txt_vett.get("doccodeiniz").getText()).toString(), values);	

					}
				}
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			} 
		}
	}
	  
	private class PopupListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (! (e.getSource() instanceof JMenuItem)) return;
			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context,"Attenzione","Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (table.getSelectedRows().length > 1) {
				Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			int rowsel = table.getSelectedRow();
			if (table_model.VETT == null) return;
			if (rowsel >= table_model.VETT.size()) return;
			String doc_code = table_model.VETT.get(rowsel).getString("tesdoc_code");
			String doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
			String doc_num = table_model.VETT.get(rowsel).getString("tesdoc_num");
			String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");
			JMenuItem menuItem = (JMenuItem) e.getSource();
			if (menuItem == popup_funzdoc_docmod || menuItem == popup_funzdoc_fatmod || menuItem == popup_funzdoc_rifmod) {
				if (menuItem == popup_funzdoc_fatmod) {
					if (table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) return;
					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");
				} else if (menuItem == popup_funzdoc_rifmod) {
					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");
				}
				String parametri = Gest_Lancio.PAR_FIXKEYS + "=";
  			    	   parametri +=	    "tesdoc_code" + "=" + doc_code + "~";
  			    	   parametri += 	 "tesdoc_date" + "=" + doc_date + "~";
  			    	   parametri +=     "tesdoc_num" + "=" + doc_num + "~";
  			    	   parametri +=    "tesdoc_group" + "=" + doc_group + "~";
   					   parametri +=     "tesdoc_typesogg" + "="  + table_model.VETT.get(rowsel).getString("tesdoc_typesogg") + "~";
   					   parametri +=     "tesdoc_cliforcode" + "="  + table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"); 
      		   	MyClassLoader.execPrg(context, "mag0100", parametri, Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_arcmail) {
				if (table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid").equals(Globs.DEF_INT)) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				ResultSet rs = Arcmail.findrecord(conn, table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid"), Globs.UTENTE.getString("utenti_name"), table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"),null);
				if (rs == null) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email dell'utente corrente!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				try { rs.close(); } catch (SQLException e1) { 	e1.printStackTrace(); }
				String parametri = Gest_Lancio.PAR_FIXKEYS + "=";
	 		       parametri +=	 "arcmail_id" + "=" + table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid") + "~";
	 		       parametri += 	 "arcmail_utente" + "=" + Globs.UTENTE.getString("utenti_name") + "~";
	 		       parametri += 	"arcmail_dtmail"  + "=" + table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"); 
				MyClassLoader.execPrg(context, "uti0600", parametri, Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_flusdoc) {
				Popup_FlusDoc.showDialog(conn, gl,  null, table_model.VETT.get(rowsel));
			}
			return;
		}
	} 

	class MyTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null; 

		public ArrayList<MyHashMap> VETT = null;
		public MyTableModel(MyTableInput t)
		{
			VETT = new ArrayList<MyHashMap>();
			TABLE = t;
			if(TABLE!=null)
			{
				TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();		
		}
		
		public void init(boolean force_refresh)
		{			
			sizeColumns();
			setta_filtri(null);
			if(force_refresh)
			{
				addRows();
				// The second refresh trigger reloads when the filter text has changed, or on every
				// call while the ctrldocs combo is at index 1, since that check depends on more
				// than WHERE.
				setAllDocs(true);
			}else if(!OLD_WHERE.equalsIgnoreCase(WHERE) || cmb_vett.get("ctrldocs").getSelectedIndex()==1)
			{
				// OLD_WHERE is updated only on this branch; a forced refresh leaves it as it was,
				// so the next normal init compares against the last unforced filter.
				OLD_WHERE=WHERE;
				addRows();
				setAllDocs(true);
			}
		}
		
		public void sizeColumns()
		{
			for( int x=0; x< TABLE.getColumnModel().getColumnCount(); x++)
			{
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}						
		}


		@Override
		public int getColumnCount()
		{
			return TABLE.lp.NAME_COLS == null?0:TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount()
		{
			return VETT==null?0:VETT.size();
		}

		public Integer getColIndexView(String columnName)
		{
			int columnIndex=-1;
			// This maps the column's model index to its view index, so it stays right after the
			// user drags columns around; an unknown name gives -1 from getColIndex.
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);			
			return columnIndex;
		}
		
		public Integer getColIndex(String columnName)
		{
			int columnIndex=-1;
			for(int x=0; x < TABLE.lp.DATA_COLS.length ;x++)
			{
				if(TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex=x;
					break;
				}
			}			
			return columnIndex;
		}
		
		public String getColName(int columnIndex)
		{
			if(columnIndex >= 0 && columnIndex<TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			else
				return "";
				
		}
		
		@Override
		public Class getColumnClass(int columnIndex)
		{
			// The column class comes from the first row's value, so an empty table or a null in
			// row 0 makes the column Object.
			if(VETT==null)
				return Object.class;
			
			if(VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				if(VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			}else
				return Object.class;
		}		

		@Override
		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		
		public void setSelectedCell(int row, int col,boolean focustable)
		{
			if(row < 0 || row >= TABLE.getRowCount())
				return;
			if(col < 0 || col >= TABLE.getColumnCount())
				return;
			if(focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));			  
		}

		/*
		* Cerca una cella a partire dalla riga successiva a quella selezionata
		*/
		public void searchText(String text)
		{
			if(TABLE.getRowCount()==0)
				return;
			boolean trovato=false;
			int rowIndex = TABLE.getSelectedRow();
			// With no row selected the search starts at row 1, not row 0, because it always begins
			// from the row after the current one.
			if(rowIndex==-1)
				rowIndex=0;
			int findrow=0;
			int findcol=0;
			if(rowIndex+1<TABLE.getRowCount())
				rowIndex=rowIndex+1;
			else
				rowIndex=0;
			findrow=rowIndex;
			while(!trovato)
			{
				for( findcol=0; findcol<TABLE.getColumnCount();findcol++)
				{
					// String.valueOf turns a null cell into "null", so a search for "null" matches
					// empty cells.
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					
					if(strtable!=null && Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find())
					{
						trovato=true;
						break;
					}
				}

				if(trovato)
				{
					setSelectedCell(findrow,findcol,false);
					break;
				}else
				{
					findrow=findrow+1;
					if(findrow==TABLE.getRowCount())
						findrow=0;
					// The search wraps around past the last row and stops after it has checked
					// every row once, the starting row included.
					if(findrow==rowIndex)
						break;
				}
			}
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret=null;
			if(VETT==null || VETT.size()==0)
				return ret;

			ret=VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// A row index beyond VETT is not written, but an update event is still fired for it.
			if(rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex),aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		public void addRows()
		{
			delAllRow();
			baseform.progress.init(0,100,0,true);	
						
			// The task pulls up to 500 rows from tesdoc in the background, drops the ones filtered
			// out on the client side and fills VETT, then refreshes the table in done().
			class MyTask extends SwingWorker<Object, Object>
			{
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet  rs=null;
				
				@Override
				protected String doInBackground()
				{
					final String join_agg = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"+
											" LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code"+
											" LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype";
					
					String orderby = " ORDER BY ";
					// The user's sort column comes first; date and number then fix the order of
					// documents that share that value.
					if(!getOrderByCol().isEmpty())
						orderby+=getOrderByCol()+",";
					orderby+="tesdoc_date"+" ASC,"+
							 "tesdoc_num"+" ASC";
					
					// The CASE has no branch for a tesdoc_typesogg other than 0, 1 or 2, so any
					// other value gives a NULL clifor_ragsoc_pers.
					String tmp_tesdoc_type = "CASE tesdoc_typesogg WHEN 0 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
														"WHEN 1 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
														"WHEN 2 THEN '"+Lang.traduci("Nessuno")+"'"+" END AS '"+"clifor_ragsoc"+"_pers'";
					
					
					// An empty tesdoc_gendoccode gives an empty column instead of a string of
					// separators with nothing between them.
					String tmp_tesdoc_gendoc = "CASE tesdoc_gendoccode WHEN '' THEN '' ELSE CONCAT (tesdoc_gendoccode,' - ',DATE_FORMAT(tesdoc_gendocdate, '%d/%m/%Y'),' - ',tesdoc_gendocnum,' ',tesdoc_gendocgroup) END AS 'tesdoc_gendoccode_pers'";
					
					String tmp_tesdoc_rifdoc = "CASE tesdoc_rifdoccode WHEN '' THEN '' ELSE CONCAT (tesdoc_rifdoccode,' - ',DATE_FORMAT(tesdoc_rifdocdate, '%d/%m/%Y'),' - ',tesdoc_rifdocnum,' ',tesdoc_rifdocgroup) END AS 'tesdoc_rifdoccode_pers'";
					
					query=
						"SELECT *,"+tmp_tesdoc_type+","+tmp_tesdoc_gendoc+","+tmp_tesdoc_rifdoc+
						" FROM "+"tesdoc"+
						" LEFT JOIN "+"clifor"+
						" ON "+"tesdoc_cliforcode"+" = "+"clifor_code"+
						" AND "+"tesdoc_typesogg"+" = "+"clifor_codetype"+
						" LEFT JOIN "+"tabdoc"+
						" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"tabpag"+
						" ON "+"tesdoc_codpag"+" = "+"tabpag_code"+
						" LEFT JOIN "+"causmag"+
						" ON "+"tabdoc_codecausmag"+" = "+"causmag_code"+
						WHERE+		
						orderby+
						" LIMIT 500";
					
					setMessage(1,"Esecuzione Query...");
					
					tab = new DatabaseActions(context,conn,"tesdoc",gl.applic,true,false,false);									
					
					// Listeners left by an earlier load are removed first, so one click on cancel
					// does not fire once for each past refresh.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);

					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							if(baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg=Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null, opt,opt[1]);
							if(retmsg!=0)
								return;
							
							// The listener removes itself once the user confirms, so later clicks
							// on the same button cannot cancel a query that has already stopped.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);						
							try
							{
								tab.ps_query.cancel();
								ret=Globs.RET_CANCEL;
							} catch (SQLException e1)
							{
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});	
					
					// The query runs on its own thread so that a cancel from the progress dialog
					// can call ps_query.cancel() while selectQuery is still blocked; this worker
					// waits in join() until it returns.
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							rs=tab.selectQuery(query);
						}
					});
					t.start();
					
					try
					{
						t.join();
					} catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}

					// A cancel makes the blocked query return early, so this check has to come
					// before rs is read, or a partial or null result would be taken as "no data".
					if(baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					if(rs==null)
						return Globs.RET_NODATA;
					try
					{
						// An empty result set returns RET_NODATA here, and done() still refreshes
						// the table to show zero rows.
						if(!rs.first())
							return Globs.RET_NODATA;

						MyHashMap row = null;
						// Every branch must call rs.next() before continue, or the loop would
						// never reach the end of the result set.
						while(!rs.isAfterLast())
						{
							if(abildocs_doc!=null && !Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc,null,false))
							{
								rs.next();
								continue;								
							}

							if(GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine")))
							{
								rs.next();
								continue;
							}

							if(check_ctrldocs(conn,rs))
							{
								rs.next();
								continue;								
							}
							
							row = new MyHashMap();
							row.putRowRS(rs,false);
							VETT.add(row);
							rs.next();
						}
					} catch (SQLException e)
					{
						e.printStackTrace();
					}

					lbl_tot_imp.setText("0.00");
					lbl_tot_iva.setText("0.00");
					lbl_tot_doc.setText("0.00");
					if(VETT!=null)
					{
						Double tot_iva=0.00;
						Double tot_doc=0.00;
						// The taxable total is worked out as document total minus VAT, not read
						// from a column; for example totals of 122.00 and 22.00 show 100.00.
						for(int rows=0;rows < VETT.size();rows++)
						{
							tot_iva+=VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc+=VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						lbl_tot_imp.setText(Globs.convDouble(Globs.DoubleRound(tot_doc-tot_iva, Main.gv.decconto),"###,##0.00",true));
						lbl_tot_iva.setText(Globs.convDouble(Globs.DoubleRound(tot_iva, Main.gv.decconto),"###,##0.00",true));
						lbl_tot_doc.setText(Globs.convDouble(Globs.DoubleRound(tot_doc, Main.gv.decconto),"###,##0.00",true));
					}					

					return ret;
				}

				protected void done()
				{						
					setMessage(3,null); 
					try
					{
						// ret is read only so that get() rethrows any exception from
						// doInBackground; the table is refreshed whatever its value.
						String ret = (String)get();
						
							if(VETT==null)
								VETT = new ArrayList<MyHashMap>();
							fireTableDataChanged();
							lbl_countlista.setText("Totale records visualizzati: "+VETT.size());
					} catch (InterruptedException e)
					{
						Globs.gest_errore(null,e,true,false);					
					} catch (ExecutionException e)
					{
						Globs.gest_errore(null,e,true,false);										
					} catch (IllegalArgumentException e)
					{
						Globs.gest_errore(null,e,true,false);													
					}						
				}

				public void setMessage(int mode, String message)
				{
					switch(mode)
					{
						case 0:
							baseform.progress.setmex(0, message);
							break;
						case 1:
							baseform.progress.setmex(1, message);
							break;
						case 2:
							baseform.progress.setmex(2, message);
							break;
						case 3:
							baseform.progress.finish();
							break;
					}
				}
			}			
			
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					task.execute();
				}
			});			
		}

		/**
		 * Aggiunge righe alla tabella o rinfresca la riga indicata (se numrow è diverso da null)
		 */
		public void addRow(Integer numrow)
		{
			if(numrow == null)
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
		
		public void delAllRow() 
		{
			VETT = new ArrayList<MyHashMap>();
			// The deleted range is taken from the table's row count, since VETT has already been
			// replaced by an empty list.
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
		
	}
}
