package program.base;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.MyImages;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges0200 extends Application
{
	private String progname = "ges0200";
	private String tablename = "clifor";

	public Connection conn = null;
	
	/**
	 * This decides whether the form handles clients or suppliers. It drives the list filter, the
	 * key label and the duplicate button text, and it is also passed to the table as TAB_KEY1.
	 */
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	
	/**
	 * A single listener instance is shared by every popup item. It tells them apart by the source
	 * item.
	 */
	private PopupListener poplistener = new PopupListener();
	private JPopupMenu popup_wanum = null;
	private JMenuItem popup_wanum_send = null;
	private JMenuItem popup_wanum_chat = null;
	private JPopupMenu popup_sms = null;
	private JMenuItem popup_sms_send = null;
	private JMenuItem popup_sms_gest = null;
	private JPopupMenu popup_esconto = null;
	private JMenuItem popup_esconto_vis = null;
	private JMenuItem popup_escontoanal_print = null;
	private JMenuItem popup_escontosint_print = null;
	private JPopupMenu popup_schedacont = null;
	private JMenuItem popup_schedacont_vis = null;
	private JMenuItem popup_schedacont_print = null;
	private JPopupMenu popup_scadenze = null;
	private JMenuItem popup_scadenze_vis = null;
	private JMenuItem popup_scadenze_print = null;
	private JMenuItem popup_scadenze_letsol = null;
	private JMenuItem popup_scadenze_letins = null;
	private JPopupMenu popup_fatturato = null;
	private JMenuItem popup_fattclf_print = null;
	private JMenuItem popup_fattpro_print = null;
	private JPopupMenu popup_docs = null;
	private JMenuItem popup_docs_vis = null;
	private JMenuItem popup_docs_print = null;
	private JMenuItem popup_docs_rist = null;
	private JMenuItem popup_docs_gest = null;
	private JPopupMenu popup_schedamag = null;
	private JMenuItem popup_schedamag_vis = null;
	private JMenuItem popup_schedamag_anal_print = null;
	private JMenuItem popup_schedamag_sint_print = null;
	private JPopupMenu popup_commen = null;
	private JMenuItem popup_commen_vis = null;
	private JMenuItem popup_commen_ges = null;
	private JPopupMenu popup_email = null;
	private JMenuItem popup_email_vis = null;
	private JMenuItem popup_email_vis_su = null;
	private JMenuItem popup_email_print = null;
	private JPopupMenu popup_wa = null;
	private JMenuItem popup_wa_vis = null;
	private JMenuItem popup_wa_vis_su = null;
	private JMenuItem popup_wa_print = null;
	private JPopupMenu popup_arcdocs = null;
	private JMenuItem popup_arcdocs_ins = null;
	private JMenuItem popup_arcdocs_vis1 = null;
	private JMenuItem popup_arcdocs_vis2 = null;
	private JPopupMenu popup_clifornote = null;
	private JMenuItem popup_clifornote_vis = null;
	private JMenuItem popup_clifornote_ges = null;
	private JMenuItem popup_clifornote_print = null;
	private JPopupMenu popup_cliforappunt = null;
	private JMenuItem popup_cliforappunt_new = null;
	private JMenuItem popup_cliforappunt_vis = null;
	private JMenuItem popup_cliforappunt_print = null;
	private JPopupMenu popup_dettmaga = null;
	private JMenuItem popup_dettmaga_print = null;
	private JPopupMenu popup_saldocont = null;
	private JMenuItem popup_saldocont_print = null;
	private JPopupMenu popup_listini = null;
	private JMenuItem popup_listini_vis = null;
	private JPopupMenu popup_vuoti = null;
	private JMenuItem popup_giacvuoti_vis = null;
	private JMenuItem popup_giacvuoti_print = null;
	private JMenuItem popup_movvuoti_vis = null;
	private JMenuItem popup_movvuoti_print = null;

	private MyLabel lbl_abicab_desc = null;
	
	public Gest_Form baseform = null;
		
	@Override
	public void initialize()
	{
		// 1. Inizializzo i parametri della gestione tabella visualizzata
		ListParams lp = new ListParams(tablename, null, null);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS line up by position, so each must keep six entries in
		// the same order.
		lp.LARGCOLS = new Integer[] {60, 200, 180, 120, 100, 100}; 
		lp.NAME_COLS = new String[] {"Codice", "Ragione Sociale", "Indirizzo", "Città", "Partita IVA", "Codice fiscale"}; 
		lp.DB_COLS = new String[] {"clifor_code", "clifor_ragsoc", "clifor_ragind", "clifor_ragcom", "clifor_ragpiva", "clifor_ragcf"};
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		// The leading space is needed because this text is appended directly to the rest of the
		// generated query.
		lp.ORDERBY = " ORDER BY clifor_code";
		// The subject type is passed as an extra table key, so the list and record lookups stay
		// within one type inside the shared clifor table.
		lp.TAB_KEY1 = TYPE_CLIFOR.toString(); // Imposto le chiavi speciali su tabella
		// With no company configuration loaded, no status filter is added and every subject is
		// listed.
		if(Globs.AZICONF != null) {
			if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI)) {
				if (Globs.AZICONF.getBoolean("aziconf_nolistcli_perso")) {
					// When the matching company option is on, subjects with STATUS_NONATT are
					// hidden from the list. Clients and suppliers each have their own option.
					lp.WHERE = " @AND clifor_status <> "+Clifor.STATUS_NONATT;
				}
			} else {
				if (Globs.AZICONF.getBoolean("aziconf_nolistfor_perso")) {
					lp.WHERE = " @AND clifor_status <> "+Clifor.STATUS_NONATT;
				}
			}
		}
		// 1.5 Creo la gestione della tabella
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// 2. Costruisco il pannello
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		// These gaps are shared by every FlowLayout row below, so rows stay aligned across all
		// tabs.
		int hgap = 3;
		int vgap = 2;
		// maxc is reused as the column width of the next field and is reset before each one.
		int maxc = 0;

		// 3. Costruisco il pannello delle chiavi da passare alla tabella per ritrovare i record
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10), null);
		// The placeholder is always overwritten by one of the two branches below.
		String desc_clifor = " ";
		if (TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
			desc_clifor = "Codice cliente";
		else
			desc_clifor = "Codice fornitore";
		new MyLabel(panel_keys1, 1, 0, desc_clifor, null, null);
		// The key field is registered under the column name "clifor_code". setFirstKeyFocus at the
		// end of initialize looks it up under that same name.
		txt_vett.put("clifor_code", new MyTextField(panel_keys1, 12, "N007", null));
				
		// Content panels are created without a parent. They are attached to the form only by the
		// tab loop below.
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, null); 
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

		// --- Riga - Denominazione ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragsoc = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragsoc, 1, 15, "Denominazione *", null, null);
		maxc = 60;
		txt_vett.put("clifor_ragsoc", new MyTextField(panel_ragsoc, maxc, "W080", null));
		// The last constructor argument varies between buttons (0, 5, 15, -20). Its effect is
		// defined by MyButton.
		btn_vett.put("clifor_ragsoc", new MyButton(panel_ragsoc, 20, 20, "qrcodescan.png", null, "Importa i dati anagrafici del soggetto dal QRCode dell'Agenzia delle Entrate", 5));
		
		// --- Riga - Indirizzo ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragind = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragind, 1, 15, "Indirizzo", null, null);
		maxc = 45;
		txt_vett.put("clifor_ragind", new MyTextField(panel_ragind, maxc, "W060", null));
		new MyLabel(panel_ragind, 1, 0, "Numero", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ragnum", new MyTextField(panel_ragind, maxc, ">W006", null));
		
		// --- Riga - CAP / Comune / Provincia ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragcap = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragcap, 1, 15, "Cap", null, null);
		maxc = 5;
		txt_vett.put("clifor_ragcap", new MyTextField(panel_ragcap, maxc, "L005", null));
		new MyLabel(panel_ragcap, 1, 0, "Città", 4, null);
		maxc = 35;
		txt_vett.put("clifor_ragcom", new MyTextField(panel_ragcap, maxc, "W060", null));
		btn_vett.put("clifor_ragcom", new MyButton(panel_ragcap, 0, 0, null, null, "Lista Comuni", 5));
		new MyLabel(panel_ragcap, 1, 0, "Provincia", null, null);
		maxc = 5;
		txt_vett.put("clifor_ragprv", new MyTextField(panel_ragcap, maxc, ">X002", null));
		panel_ragcap.add(Box.createHorizontalStrut(65));
		btn_vett.put("clifor_vismappa", new MyButton(panel_ragcap, 20, 20, "mappa.png", null, "Visualizza nella mappa", 0));
		panel_ragcap.add(Box.createHorizontalStrut(5));
		btn_vett.put("clifor_percorso", new MyButton(panel_ragcap, 20, 20, "percorso.png", null, "Indicazioni stradali per l'azienda nella mappa", 0));

		// --- Riga - Regione, Stato ---
		// -----------------------------------------------------------------------
		MyPanel panel_ragreg = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragreg, 1, 15, "Regione", 2, null);
		maxc = 5;
		txt_vett.put("clifor_ragreg", new MyTextField(panel_ragreg, maxc, ">W003", null));
		btn_vett.put("clifor_ragreg", new MyButton(panel_ragreg, 0, 0, null, null, "Lista Regioni", 0));
		lbl_vett.put("clifor_ragreg", new MyLabel(panel_ragreg, 1, 20, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_ragreg, 1, 10, "Stato", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ragnaz", new MyTextField(panel_ragreg, maxc, ">W002", null));
		btn_vett.put("clifor_ragnaz", new MyButton(panel_ragreg, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("clifor_ragnaz", new MyLabel(panel_ragreg, 1, 20, "", null, Globs.LBL_BORD_1));

		// --- Riga - Partita iva e Codice fiscale ---
		// -----------------------------------------------------------------------
		String pi_tooltip = "<html><BR><strong><font color=red>Regole sulla Partita IVA per Fatture Elettroniche in caso di Cliente Estero:</strong></font><BR><BR><strong>- Se ha sede all\u2019interno dell'Unione Europea:</strong><BR>&emsp;&emsp;\u00e8 necessario inserire la partita IVA comunitaria con l\u2019identificativo della nazione di appartenenza;<BR>&emsp;&emsp;si consiglia di verificare l'esattezza della partita IVA con l'apposito controllo delle Partite IVA comunitarie (VIES);<BR><strong>- Se ha sede al di fuori dei confini dell\u2019Unione Europea:</strong><BR>&emsp;&emsp;\u00e8 necessario indicare la partita IVA del cliente extra UE o in assenza di tale dato \u00e8 possibile indicare il codice convenzionale \"99999999999\" (11 volte 9) <BR>&emsp;&emsp;o in alternativa un qualsiasi valore alfanumerico identificativo del cliente, fino ad un massimo di 28 caratteri alfanumerici su cui il SdI non effettua controlli di validit\u00e0;<BR><strong>- Se \u00e8 un cliente estero privato (senza partita IVA):</strong><BR>&emsp;&emsp;\u00e8 possibile compilare il campo sia con il codice convenzionale \"0000000\" (7 zeri), sia con un qualsiasi valore alfanumerico identificativo del cliente, <BR>&emsp;&emsp;fino ad un massimo di 28 caratteri alfanumerici su cui il SdI non effettua controlli di validit\u00e0 e lasciare vuoto il campo codice fiscale;<BR><BR></html>";
		// Passing null leaves the tax-code field without a tooltip.
		String cf_tooltip = null;
		MyPanel panel_ragpiva = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragpiva, 1, 12, "Partita IVA / VAT", null, null);
		btn_vett.put("openapi_imprese", new MyButton(panel_ragpiva, 14, 14, "findazienda.png", null, "Ricerca i dati anagrafici dell'azienda tramite il servizio OpenAPI", 0));
		// The HTML tooltip documents how the VAT field should be filled for foreign clients on
		// electronic invoices.
		txt_vett.put("clifor_ragpiva", new MyTextField(panel_ragpiva, 20, ">W028", pi_tooltip));
		btn_vett.put("clifor_ragpiva", new MyButton(panel_ragpiva, 14, 14, "ok.png", null, "Controllo Partite IVA italiane e comunitarie", 0));
		new MyLabel(panel_ragpiva, 1, 17, "Codice fiscale (Italia)", 4, null);
		txt_vett.put("clifor_ragcf", new MyTextField(panel_ragpiva, 18, ">W016", cf_tooltip));
		btn_vett.put("clifor_ragcf", new MyButton(panel_ragpiva, 14, 14, "ok.png", null, "Controlla il Codice Fiscale italiano", 0));
		
		// --- Riga - Stato di attività ---
		// -----------------------------------------------------------------------
		panel_datigen.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_oper = new MyPanel(panel_datigen, null, null);
		panel_dati_oper.setLayout(new BoxLayout(panel_dati_oper, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_status = new MyPanel(panel_dati_oper, new FlowLayout(FlowLayout.CENTER,hgap, vgap), null);
		new MyLabel(panel_status, 1, 0, "Stato di attività", null, null);
		// The combo items come from GlobsBase, so the meaning of each stored status value is
		// defined there.
		cmb_vett.put("clifor_status", new MyComboBox(panel_status, 15, GlobsBase.STATUS_ITEMS));
		panel_status.add(Box.createHorizontalStrut(15));
		new MyLabel(panel_status, 1, 0, "Data di creazione", null, null);
		maxc = 10;
		txt_vett.put("clifor_dtcreaz", new MyTextField(panel_status, maxc, "date", null));
		// The creation date is shown but cannot be edited here.
		txt_vett.get("clifor_dtcreaz").setEnabled(false);
		new MyLabel(panel_status, 1, 15, "Vecchio codice", 4, null);
		maxc = 13;
		txt_vett.put("clifor_oldcode", new MyTextField(panel_status, maxc, "W020", null));

		// -- Duplica Soggetto --
		// ------------------------
		panel_dati_oper.add(Box.createVerticalStrut(10));
		String strdup = "Duplica su Nuovo Cliente";
		// The label text depends on TYPE_CLIFOR. If TYPE_CLIFOR is null, the default text assigned
		// just above is used.
		if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_CLI))
			strdup = "Duplica su Nuovo Fornitore";
		pnl_vett.put("gencliforinv", new MyPanel(panel_dati_oper, new FlowLayout(FlowLayout.CENTER,hgap, vgap), null));
		btn_vett.put("gencliforinv", new MyButton(pnl_vett.get("gencliforinv"), 1, 18, "", strdup, "Crea il soggetto di tipo inverso a quello corrente duplicando i dati anagrafici", 0));

		// ---------------- 
		// Tabs
		// ----------------
		panel_datigen.add(Box.createVerticalStrut(20));
		
		// 8. creo i pannelli da mettere nelle tabs
		MyPanel panel_rife = new MyPanel(null, null, null); 
		panel_rife.setLayout(new BoxLayout(panel_rife, BoxLayout.PAGE_AXIS));
		MyPanel panel_comm = new MyPanel(null, null, null); 
		panel_comm.setLayout(new BoxLayout(panel_comm, BoxLayout.PAGE_AXIS));
		MyPanel panel_ammi = new MyPanel(null, null, null); 
		panel_ammi.setLayout(new BoxLayout(panel_ammi, BoxLayout.PAGE_AXIS));
		MyPanel panel_cont = new MyPanel(null, null, null); 
		panel_cont.setLayout(new BoxLayout(panel_cont, BoxLayout.PAGE_AXIS));
		MyPanel panel_anag = new MyPanel(null, null, null); 
		panel_anag.setLayout(new BoxLayout(panel_anag, BoxLayout.PAGE_AXIS));
		MyPanel panel_espo = new MyPanel(null, null, null); 
		panel_espo.setLayout(new BoxLayout(panel_espo, BoxLayout.PAGE_AXIS));
		MyPanel panel_agen = new MyPanel(null, null, null); 
		panel_agen.setLayout(new BoxLayout(panel_agen, BoxLayout.PAGE_AXIS));
		MyPanel panel_tabe = new MyPanel(null, null, null);
		panel_tabe.setLayout(new BoxLayout(panel_tabe, BoxLayout.PAGE_AXIS));
		MyPanel panel_vari = new MyPanel(null, null, null);
		panel_vari.setLayout(new BoxLayout(panel_vari, BoxLayout.PAGE_AXIS));
		MyPanel panel_crus = new MyPanel(null, null, null); 
		panel_crus.setLayout(new BoxLayout(panel_crus, BoxLayout.PAGE_AXIS));

		// Le creo sulla base della tabella tabulati
		if (gl.vett_tabs != null)
		{
			// The tabbed pane is created only when gl.vett_tabs is not null. When the list is
			// null, none of the panels built below are ever placed in the form.
			baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null, JTabbedPane.TOP, false, false, false); // Crea il tabbedpane
			for (int x = 0; x < gl.vett_tabs.size(); x++)  
			{
				// A null row is skipped, yet index x still advances, so tab positions keep the
				// same numbering as vett_tabs.
				MyHashMap tab = gl.vett_tabs.get(x);
				if (tab != null)
				{
					// Creo il pannello sulla tabella tab
					baseform.creapaneltabs(x, tab.getString("progra_applic"), tab.getString("progra_descript"));

					// Each row of gl.vett_tabs picks one of the ten content panels when its
					// progra_applic equals progra_program with the suffix "1" to "10" appended.
					// For example, program "ges0200" with applic "ges02003" gets the accounting
					// panel. A row matching no suffix still gets a tab from creapaneltabs, but
					// that tab stays empty.
					if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("1")))// Intestazione
						baseform.panel_tabs.get(x).add(panel_rife);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("2"))) // Commerciali
						baseform.panel_tabs.get(x).add(panel_comm);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("3"))) // Contabilità
						baseform.panel_tabs.get(x).add(panel_cont);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("4"))) // Anagrafica
						baseform.panel_tabs.get(x).add(panel_anag);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("5"))) // Esposizioni
						baseform.panel_tabs.get(x).add(panel_espo);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("6"))) // Amministrativi
						baseform.panel_tabs.get(x).add(panel_ammi);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("7"))) // Agenti
						baseform.panel_tabs.get(x).add(panel_agen);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("8"))) // Tabelle
						baseform.panel_tabs.get(x).add(panel_tabe);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("9"))) // Varie
						baseform.panel_tabs.get(x).add(panel_vari);
					else if (tab.getString("progra_applic").equals(tab.getString("progra_program").concat("10"))) // Cruscotto
						baseform.panel_tabs.get(x).add(panel_crus);
					}
			}
			
			// Scorre tutte le tab prese in considerazione
		    for (int x = 0; x < baseform.panel_tabs.size(); x++)
		    {
		    	// This reads vett_tabs by the same index as panel_tabs. So both lists must have
		    	// the same order and the same length here, or get(x) can go out of range.
		    	if (!gl.vett_tabs.get(x).getBoolean("accessi_accesso"))
		    	{
		          	// A tab is dropped when its "accessi_accesso" flag is false.
		          	baseform.tabbedpane.removeTabAt(x);
					// After a removal the index is moved to the last position, so the loop ends
					// right after this step.
					x = baseform.panel_tabs.size()-1;
		    	}
		    }			
		}
		
		// Tab: Intestazione -> Riferimenti Aziendali
		// ----------------------------------------------------------------------
		panel_rife.add(Box.createVerticalStrut(10));
		MyPanel panel_altricontatti = new MyPanel(panel_rife, null, null);
		// -- button altri contatti --
		btn_vett.put("listacontatti", new MyButton(panel_altricontatti, 0, 0, null, null, "Lista Contatti Aziendali", 0));
		btn_vett.put("gestcontatti", new MyButton(panel_altricontatti, 1, 15, "", "Gestione Contatti", "Gestione altri contatti Aziendali", 0));
		
		// -- Telefoni e Fax --
		// ---------------------
		MyPanel panel_telfax = new MyPanel(panel_rife, null, "Telefoni e Fax");
		panel_telfax.setLayout(new BoxLayout(panel_telfax, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_telefoni = new MyPanel(panel_telfax, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_telefoni, 1, 18, "Telefoni", null, null);
		maxc = 15;
		txt_vett.put("clifor_telefono_1", new MyTextField(panel_telefoni, maxc, "W020", null));
		txt_vett.put("clifor_telefono_2", new MyTextField(panel_telefoni, maxc, "W020", null));
		new MyLabel(panel_telefoni, 1, 10, "Cellulari", 4, null);
		txt_vett.put("clifor_telefono_3", new MyTextField(panel_telefoni, maxc, "W020", null));
		// The SMS and WhatsApp buttons reuse the phone field key or a separate key. The listener
		// tells them apart by these keys.
		btn_vett.put("clifor_telefono_3", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", null, "Invia un messaggio a questo numero", 0));
		btn_vett.put("whatsapp_1", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"whatsapp.png", null, "Invia un messaggio a questo numero", 15));
		txt_vett.put("clifor_telefono_4", new MyTextField(panel_telefoni, maxc, "W020", null));
		btn_vett.put("clifor_telefono_4", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", null, "Invia un messaggio a questo numero", 0));
		btn_vett.put("whatsapp_2", new MyButton(panel_telefoni, 14, 14, "toolbar"+Globs.PATH_SEP+"whatsapp.png", null, "Invia un messaggio a questo numero", 15));

		MyPanel panel_fax = new MyPanel(panel_telfax, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_fax, 1, 18, "Fax", null, null);
		maxc = 15;
		txt_vett.put("clifor_fax_1", new MyTextField(panel_fax, maxc, "W020", null));
		txt_vett.put("clifor_fax_2", new MyTextField(panel_fax, maxc, "W020", null));
	
		// -- E-Mail --
		// -------------
		MyPanel panel_email = new MyPanel(panel_rife, null, "E-Mail");
		panel_email.setLayout(new BoxLayout(panel_email, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_email_gen = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_email_gen, 1, 18, "Aziendale", 2, null);
		btn_vett.put("clifor_email_gen_find", new MyButton(panel_email_gen, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_gen", new MyTextField(panel_email_gen, maxc, "<W060", null));
		btn_vett.put("clifor_email_gen", new MyButton(panel_email_gen, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		panel_email_gen.add(Box.createRigidArea(new Dimension(10,0)));
		new MyLabel(panel_email_gen, 1, 18, "E-Mail PEC", 4, null);
		btn_vett.put("clifor_email_pec_find", new MyButton(panel_email_gen, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_pec", new MyTextField(panel_email_gen, maxc, "<W060", null));
		btn_vett.put("clifor_email_pec", new MyButton(panel_email_gen, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", null, "Invia una mail a questo indirizzo", 0));

		MyPanel panel_email_prvord = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_email_prvord, 1, 18, "Preventivi", null, null);
		btn_vett.put("clifor_email_prv_find", new MyButton(panel_email_prvord, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_prv", new MyTextField(panel_email_prvord, maxc, "<W060", null));
		btn_vett.put("clifor_email_prv", new MyButton(panel_email_prvord, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		panel_email_prvord.add(Box.createRigidArea(new Dimension(10,0)));
		new MyLabel(panel_email_prvord, 1, 18, "Ordini / DdT", 4, null);
		btn_vett.put("clifor_email_ord_find", new MyButton(panel_email_prvord, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_ord", new MyTextField(panel_email_prvord, maxc, "<W060", null));
		btn_vett.put("clifor_email_ord", new MyButton(panel_email_prvord, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		
		MyPanel panel_email_fat = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_email_fat, 1, 18, "Fatture / Note di Credito", null, null);
		btn_vett.put("clifor_email_fat_find", new MyButton(panel_email_fat, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_fat", new MyTextField(panel_email_fat, maxc, "<W060", null));
		btn_vett.put("clifor_email_fat", new MyButton(panel_email_fat, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		panel_email_fat.add(Box.createRigidArea(new Dimension(10,0)));
		new MyLabel(panel_email_fat, 1, 18, "Estratti Conto / Solleciti", 4, null);
		btn_vett.put("clifor_email_sol_find", new MyButton(panel_email_fat, 14, 14, "search_r.png", null, "Ricerca indirizzo email", 0));
		maxc = 30;
		txt_vett.put("clifor_email_sol", new MyTextField(panel_email_fat, maxc, "<W060", null));		
		btn_vett.put("clifor_email_sol", new MyButton(panel_email_fat, 14, 14, "toolbar"+Globs.PATH_SEP+"maildocs_blu.png", null, "Invia una mail a questo indirizzo", 0));
		
		
		// -- Altri Riferimenti --
		// -----------------------
		MyPanel panel_altririf = new MyPanel(panel_rife, null, "Altri Riferimenti");
		panel_altririf.setLayout(new BoxLayout(panel_altririf, BoxLayout.PAGE_AXIS));
		MyPanel panel_web = new MyPanel(panel_altririf, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_web, 1, 18, "Sito Web", 2, null);
		maxc = 82;
		txt_vett.put("clifor_web", new MyTextField(panel_web, maxc, "W080", null));
		btn_vett.put("clifor_web", new MyButton(panel_web, 1, 6, "", "Vai", "Vai al sito Web", 0));
		MyPanel panel_rifchius = new MyPanel(panel_altririf, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_rifchius, 1, 18, "Riferimento Aziendale", null, null);
		maxc = 51;
		txt_vett.put("clifor_rifazi", new MyTextField(panel_rifchius, maxc, "W080", null));	
		// Spell checking is enabled only on the company reference field and the notes area.
		txt_vett.get("clifor_rifazi").setControlloOrtografico(true);
		new MyLabel(panel_rifchius, 1, 18, "Chiusura Settimanale", 4, null);
		cmb_vett.put("clifor_chiusura", new MyComboBox(panel_rifchius, 15, GlobsBase.CHIUSURA_ITEMS));

		// -- Annotazioni --
		// ----------------
		MyPanel panel_note = new MyPanel(panel_rife, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Annotazioni");
		// The note area is 115 columns by 5 rows, and input is capped at 255 characters.
		maxc = 115; // colonne
		int maxr = 5; //righe
		int nr2 = 255; // max numero di caratteri permessi
		txa_vett.put("clifor_note", new MyTextArea(panel_note, maxc, maxr, nr2, ""));
		txa_vett.get("clifor_note").setControlloOrtografico(true);
		
		// Popup SMS
		// --------------------------------
		popup_sms = new JPopupMenu();
		popup_sms_send = new JMenuItem("Invio SMS"); 
		popup_sms_send.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_rosso.png", 18, 18));
		popup_sms_send.addActionListener(poplistener); 
		popup_sms.add(popup_sms_send); 
		popup_sms_gest = new JMenuItem("Gestione SMS"); 
		popup_sms_gest.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"search_verde.png", 18, 18));
		popup_sms_gest.addActionListener(poplistener); 
		popup_sms.add(popup_sms_gest); 

		// Popup Whatsapp Msg
		// --------------------------------
		popup_wanum = new JPopupMenu();
		popup_wanum_send = new JMenuItem("Invio Messaggio"); 
		popup_wanum_send.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_verde.png", 18, 18));
		popup_wanum_send.addActionListener(poplistener); 
		popup_wanum.add(popup_wanum_send); 
		popup_wanum_chat = new JMenuItem("Visualizza Chat"); 
		popup_wanum_chat.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"search_verde.png", 18, 18));
		popup_wanum_chat.addActionListener(poplistener); 
		popup_wanum.add(popup_wanum_chat); 
		
		
		// Tab: Commerciali -> Fattura Elettronica - Parametri Documenti - Generazione Documenti
		// ----------------------------------------------------------------------
		panel_comm.add(Box.createVerticalStrut(10));
		MyPanel panel_fattel = new MyPanel(panel_comm, null, "Fatturazione Elettronica");
		panel_fattel.setLayout(new BoxLayout(panel_fattel, BoxLayout.PAGE_AXIS));
		MyPanel panel_ftel1 = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ftel1, 1, 15, "Tipo Fatturazione", 2, null);
		cmb_vett.put("clifor_ftelsogg", new MyComboBox(panel_ftel1, 20, GlobsBase.FTELSOGG_ITEMS));
		new MyLabel(panel_ftel1, 1, 15, "Codice EORI", 4, null);
		maxc = 20;
		txt_vett.put("clifor_codeori", new MyTextField(panel_ftel1, maxc, "W020", "Codice operatore UE (Economic Operators Registration and Identification)"));
		
		pnl_vett.put("clifor_ftelcode", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_ftelcode"), 1, 15, "Codice Destinatario", 2, null);
		maxc = 10;
		txt_vett.put("clifor_ftelcode", new MyTextField(pnl_vett.get("clifor_ftelcode"), maxc, ">W007", "Codice univoco destinatario per fatturazione elettronica."));
		btn_vett.put("clifor_ftelcode", new MyButton(pnl_vett.get("clifor_ftelcode"), 0, 0, null, null, "Lista codici uffici", 0));
		lbl_vett.put("clifor_ftelcode", new MyLabel(pnl_vett.get("clifor_ftelcode"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("clifor_ftelpec", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_ftelpec"), 1, 15, "PEC Destinatario", 2, null);
		maxc = 40;
		txt_vett.put("clifor_ftelpec", new MyTextField(pnl_vett.get("clifor_ftelpec"), maxc, "W060", "Indirizzo PEC per fatturazione elettronica."));
		
		pnl_vett.put("clifor_ftelcontr", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_ftelcontr"), 1, 15, "Contratto Fisso", 2, null);
		maxc = 10;
		txt_vett.put("clifor_ftelcontr", new MyTextField(pnl_vett.get("clifor_ftelcontr"), maxc, "W010", "Valorizzare se si vuole aggiungere un dato del contratto a tutti i documenti del soggetto corrente."));
		btn_vett.put("clifor_ftelcontr", new MyButton(pnl_vett.get("clifor_ftelcontr"), 0, 0, null, null, "Lista contratti", 0));
		lbl_vett.put("clifor_ftelcontr", new MyLabel(pnl_vett.get("clifor_ftelcontr"), 1, 40, null, null, Globs.LBL_BORD_1));

		pnl_vett.put("clifor_regfisc", new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null));
		new MyLabel(pnl_vett.get("clifor_regfisc"), 1, 15, "Regime Fiscale", null, null);
		maxc = 10;
		txt_vett.put("clifor_regfisc", new MyTextField(pnl_vett.get("clifor_regfisc"), maxc, "W010", null));
		btn_vett.put("clifor_regfisc", new MyButton(pnl_vett.get("clifor_regfisc"), 0, 0, null, null, "Lista tabella Regimi Fiscali", 0));
		lbl_vett.put("clifor_regfisc", new MyLabel(pnl_vett.get("clifor_regfisc"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_ftelalleg = new MyPanel(panel_fattel, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		chk_vett.put("clifor_ftelalleg", new MyCheckBox(panel_ftelalleg, 1, 0, "Includi il PDF della fattura nel file XML", false));
		panel_ftelalleg.add(Box.createHorizontalStrut(30));
		chk_vett.put("clifor_ftelemail", new MyCheckBox(panel_ftelalleg, 1, 0, "Invia copia di cortesia della fattura tramite e-mail", false));
		chk_vett.put("clifor_ftelregmagaz", new MyCheckBox(panel_ftelalleg, 1, 0, "Escludi i documenti XML dalla lista delle fatture da registrare in magazzino", false));

		// -- Dati di default predefiniti per il Documento --
		//   Listino - Destinazione merce - Porto - Spedizione - Vettori - percentuali provviggioni
		// ---------------------------------------------------
		MyPanel panel_dati_doc = new MyPanel(panel_comm, null, "Parametri Documenti");
		panel_dati_doc.setLayout(new BoxLayout(panel_dati_doc, BoxLayout.PAGE_AXIS));

		MyPanel panel_codlis = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codlis, 1, 30, "Codice listino", null, null);
		maxc = 10;
		txt_vett.put("clifor_codlis", new MyTextField(panel_codlis, maxc, "W010", null));
		btn_vett.put("clifor_codlis", new MyButton(panel_codlis, 0, 0, null, null, "Elenco dei Listini", 0));
		lbl_vett.put("clifor_codlis", new MyLabel(panel_codlis, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_coddes = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_coddes, 1, 30, "Destinazione merce", null, null);
		maxc = 10;
		txt_vett.put("clifor_coddes", new MyTextField(panel_coddes, maxc, "W010", null));
		btn_vett.put("clifor_coddes", new MyButton(panel_coddes, 0, 0, null, null, "Lista Destinazioni Merci", 0));
		lbl_vett.put("clifor_coddes", new MyLabel(panel_coddes, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_codpor = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codpor, 1, 30, "Codice porto", null, null);
		maxc = 10;
		txt_vett.put("clifor_codpor", new MyTextField(panel_codpor, maxc, "W010", null));
		btn_vett.put("clifor_codpor", new MyButton(panel_codpor, 0, 0, null, null, "Lista Codici Porto", 0));
		lbl_vett.put("clifor_codpor", new MyLabel(panel_codpor, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_codspe = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codspe, 1, 30, "Codice spedizione", null, null);
		maxc = 10;
		txt_vett.put("clifor_codspe", new MyTextField(panel_codspe, maxc, "W010", null));
		btn_vett.put("clifor_codspe", new MyButton(panel_codspe, 0, 0, null, null, "Lista Codici Spedizione", 0));
		lbl_vett.put("clifor_codspe", new MyLabel(panel_codspe, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_codvet_1 = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codvet_1, 1, 30, "Primo vettore", null, null);
		maxc = 10;
		txt_vett.put("clifor_codvet_1", new MyTextField(panel_codvet_1, maxc, "W010", null));
		btn_vett.put("clifor_codvet_1", new MyButton(panel_codvet_1, 0, 0, null, null, "Lista dei Vettori", 0));
		lbl_vett.put("clifor_codvet_1", new MyLabel(panel_codvet_1, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codvet_2 = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codvet_2, 1, 30, "Secondo vettore", null, null);
		maxc = 10;
		txt_vett.put("clifor_codvet_2", new MyTextField(panel_codvet_2, maxc, "W010", null));
		btn_vett.put("clifor_codvet_2", new MyButton(panel_codvet_2, 0, 0, null, null, "Lista dei Vettori", 0));
		lbl_vett.put("clifor_codvet_2", new MyLabel(panel_codvet_2, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codprovvig = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codprovvig, 1, 30, "Codice tabella provvigioni", null, null);
		maxc = 10;
		txt_vett.put("clifor_codprovvig", new MyTextField(panel_codprovvig, maxc, "W010", null));
		btn_vett.put("clifor_codprovvig", new MyButton(panel_codprovvig, 0, 0, null, null, "Lista Tabella Provvigioni Agenti", 0));
		lbl_vett.put("clifor_codprovvig", new MyLabel(panel_codprovvig, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codsco = new MyPanel(panel_dati_doc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codsco, 1, 30, "Codice tabella sconti", null, null);
		maxc = 10;
		txt_vett.put("clifor_codsco", new MyTextField(panel_codsco, maxc, "W010", null));
		btn_vett.put("clifor_codsco", new MyButton(panel_codsco, 0, 0, null, null, "Lista Tabella degli Sconti", 0));
		lbl_vett.put("clifor_codsco", new MyLabel(panel_codsco, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_sconti = new MyPanel(panel_dati_doc, null, null);
		panel_sconti.setLayout(new BoxLayout(panel_sconti, BoxLayout.LINE_AXIS));
		
		MyPanel panel_scontifissi = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Sconti Fissi");
		maxc = 10;
		txt_vett.put("clifor_sconto_1", new MyTextField(panel_scontifissi, maxc, "N002.N003", null));
		txt_vett.put("clifor_sconto_2", new MyTextField(panel_scontifissi, maxc, "N002.N003", null));
		txt_vett.put("clifor_sconto_3", new MyTextField(panel_scontifissi, maxc, "N002.N003", null));
		
		MyPanel panel_scontopremio = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Sconto Premio");
		maxc = 10;
		txt_vett.put("clifor_scontopremio", new MyTextField(panel_scontopremio, maxc, "N002.N003", null));

		MyPanel panel_copiedoc = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.CENTER,hgap, vgap), "Copie documento");
		maxc = 5;
		txt_vett.put("clifor_copiedoc", new MyTextField(panel_copiedoc, maxc, "N002", null));
		
		// -- Opzioni di Generazione Documenti --
		//   Raggruppamento ordini - Raggruppamento Ddt - Periodicità Fatturazione - Documento Generato da Ddt o Bolle - Layout Personalizzato Documenti
		// ------------------------------------------------------
		MyPanel panel_generdoc = new MyPanel(panel_comm, null, "Generazione Documenti");
		panel_generdoc.setLayout(new BoxLayout(panel_generdoc, BoxLayout.PAGE_AXIS));
		MyPanel panel_raggrdoc = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_raggrdoc, 1, 18, "Raggruppamento Ordini", 2, null);
		cmb_vett.put("clifor_raggrord", new MyComboBox(panel_raggrdoc, 35, GlobsBase.RAGGRORD_ITEMS));
		new MyLabel(panel_raggrdoc, 1, 18, "Raggruppamento DDT", 4, null);
		cmb_vett.put("clifor_raggrddt", new MyComboBox(panel_raggrdoc, 33, GlobsBase.RAGGRDDT_ITEMS));
		
		MyPanel panel_fattperiodo = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_fattperiodo, 1, 30, "Periodicità Fatturazione / Bollettazione", 2, null);
		cmb_vett.put("clifor_fattperiodo", new MyComboBox(panel_fattperiodo, 35, GlobsBase.FATTPERIODO_ITEMS));
		
		MyPanel panel_docdaddt = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_docdaddt, 1, 30, "Documento Predefinito Generato da DDT o Bolle", null, null);
		maxc = 10;
		txt_vett.put("clifor_docdaddt", new MyTextField(panel_docdaddt, maxc, "W010", null));
		btn_vett.put("clifor_docdaddt", new MyButton(panel_docdaddt, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("clifor_docdaddt", new MyLabel(panel_docdaddt, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_docdaord = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_docdaord, 1, 30, "Documento Predefinito Generato da Ordini", null, null);
		maxc = 10;
		txt_vett.put("clifor_docdaord", new MyTextField(panel_docdaord, maxc, "W010", null));
		btn_vett.put("clifor_docdaord", new MyButton(panel_docdaord, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("clifor_docdaord", new MyLabel(panel_docdaord, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_coordipers = new MyPanel(panel_generdoc, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_coordipers, 1, 30, "Eventuale Layout Documenti Personalizzato", null, null);
		maxc = 10;
		txt_vett.put("clifor_coordipers", new MyTextField(panel_coordipers, maxc, "W040", null));
		btn_vett.put("clifor_coordipers", new MyButton(panel_coordipers, 0, 0, null, null, "Lista Layout dei Documenti", 0));
		lbl_vett.put("clifor_coordipers", new MyLabel(panel_coordipers, 1, 40, "", null, Globs.LBL_BORD_1));
		
		// Tab: Contabilità -> Progressivi, Bilancio
		// ----------------------------------------------------------------------
		panel_cont.add(Box.createVerticalStrut(10));
		MyPanel panel_cont_orizz = new MyPanel(panel_cont, null, null);
		panel_cont_orizz.setLayout(new BoxLayout(panel_cont_orizz, BoxLayout.LINE_AXIS));

		// -- Progressivi Contabili --
		MyPanel panel_contabili = new MyPanel(panel_cont_orizz, null, "Progressivi Contabili");
		panel_contabili.setLayout(new BoxLayout(panel_contabili, BoxLayout.PAGE_AXIS));
		MyPanel panel_prgdare = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_prgdare, 1, 11, "Dare", null, null);
		maxc = 15;
		// The numeric format is built from the configured number of accounting decimals. For
		// example, decconto 2 gives "-N011.N002". Formats with a leading "-" are used for fields
		// that may hold negative amounts.
		String dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_prgdare", new MyTextField(panel_prgdare, maxc, dec, null));
		MyPanel panel_prgavere = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_prgavere, 1, 11, "Avere", 2, null);
		maxc = 15;
		// The credit total uses the format without the leading "-", unlike the debit and balance
		// fields.
		dec = "N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_prgavere", new MyTextField(panel_prgavere, maxc, dec, null));
		MyPanel panel_prgsaldo = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_prgsaldo, 1, 11, "Saldo", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		// "saldoprg", "saldobil_p", "saldobil" and "disponib" are not clifor_ column names. They
		// are keyed apart from the record fields.
		txt_vett.put("saldoprg", new MyTextField(panel_prgsaldo, maxc, dec, null));
		MyPanel panel_dtprogr = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_dtprogr, 1, 15, "Data Aggiornamento", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtprogr", new MyTextField(panel_dtprogr, maxc, "date", null));

		// -- Bilancio Anno Precendente --
		// ------------------------
		MyPanel panel_bilancio_p = new MyPanel(panel_cont_orizz, null, "Dati di Bilancio Anno Precedente");
		panel_bilancio_p.setLayout(new BoxLayout(panel_bilancio_p, BoxLayout.PAGE_AXIS));
		MyPanel panel_bildare_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bildare_p, 1, 11, "Dare", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bildare_p", new MyTextField(panel_bildare_p, maxc, dec, null));
		MyPanel panel_bilavere_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilavere_p, 1, 11, "Avere", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bilavere_p", new MyTextField(panel_bilavere_p, maxc, dec, null));
		MyPanel panel_bilsaldo_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilsaldo_p, 1, 11, "Saldo", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("saldobil_p", new MyTextField(panel_bilsaldo_p, maxc, dec, null));
		MyPanel panel_dtcalbil_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_dtcalbil_p, 1, 15, "Data Aggiornamento", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtcalcbil_p", new MyTextField(panel_dtcalbil_p, maxc, "date", null));
		
		// -- Bilancio Anno Corrente --
		// ------------------------
		MyPanel panel_bilancio = new MyPanel(panel_cont_orizz, null, "Dati di Bilancio Anno Corrente");
		panel_bilancio.setLayout(new BoxLayout(panel_bilancio, BoxLayout.PAGE_AXIS));
		MyPanel panel_bildare = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bildare, 1, 11, "Dare", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bildare", new MyTextField(panel_bildare, maxc, dec, null));
		MyPanel panel_bilavere = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilavere, 1, 11, "Avere", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_bilavere", new MyTextField(panel_bilavere, maxc, dec, null));
		MyPanel panel_bilsaldo = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_bilsaldo, 1, 11, "Saldo", 2, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("saldobil", new MyTextField(panel_bilsaldo, maxc, dec, null));
		MyPanel panel_dtcalbil = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		new MyLabel(panel_dtcalbil, 1, 15, "Data Aggiornamento", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtcalcbil", new MyTextField(panel_dtcalbil, maxc, "date", null));
		
		// Tab: Anagrafica -> Dati anagrafici - Documento identità
		// ----------------------------------------------------------------------
		panel_anag.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_anag = new MyPanel(panel_anag, null, "Dati Anagrafici");
		panel_dati_anag.setLayout(new BoxLayout(panel_dati_anag, BoxLayout.PAGE_AXIS));
		panel_dati_anag.add(Box.createRigidArea(new Dimension(0,15)));
		MyPanel panel_ragfisica = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragfisica, 1, 20, "", null, null);
		chk_vett.put("clifor_ragfisica", new MyCheckBox(panel_ragfisica, 1, 25, "Persona Fisica", false));
		chk_vett.put("clifor_ragprivat", new MyCheckBox(panel_ragfisica, 1, 15, "Soggetto Privato", false));
		panel_dati_anag.add(Box.createRigidArea(new Dimension(0,15)));
		MyPanel panel_ragfisica2 = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ragfisica2, 1, 20, "Titolo", 2, null);
		maxc = 20;
		txt_vett.put("clifor_titolo", new MyTextField(panel_ragfisica2, maxc, "W040", null));
		new MyLabel(panel_ragfisica2, 1, 7, "Sesso", 4, null);
		cmb_vett.put("clifor_sesso", new MyComboBox(panel_ragfisica2, 14, GlobsBase.SESSO_ITEMS)); 
		MyPanel panel_cognome = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_cognome, 1, 20, "Cognome", null, null);
		maxc = 43;
		txt_vett.put("clifor_cognome", new MyTextField(panel_cognome, maxc, "W040", null));
		MyPanel panel_nome = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_nome, 1, 20, "Nome", null, null);
		maxc = 43;
		txt_vett.put("clifor_nome", new MyTextField(panel_nome, maxc, "W040", null));
		MyPanel panel_datinasc1 = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datinasc1, 1, 20, "Data di Nascita", 2, null);
		maxc = 10;
		txt_vett.put("clifor_dtnasc", new MyTextField(panel_datinasc1, maxc, "date", null));
		new MyLabel(panel_datinasc1, 1, 9, "Stato", 4, null);
		maxc = 5;
		txt_vett.put("clifor_naznasc", new MyTextField(panel_datinasc1, maxc, ">W002", null));
		btn_vett.put("clifor_naznasc", new MyButton(panel_datinasc1, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("clifor_naznasc", new MyLabel(panel_datinasc1, 1, 20, "", null, Globs.LBL_BORD_1));
		MyPanel panel_datinasc2 = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datinasc2, 1, 20, "Cap Nascita", null, null);
		maxc = 5;
		txt_vett.put("clifor_capnasc", new MyTextField(panel_datinasc2, maxc, "L005", null));
		new MyLabel(panel_datinasc2, 1, 0, "Città", 4, null);
		maxc = 30;
		txt_vett.put("clifor_citnasc", new MyTextField(panel_datinasc2, maxc, "W060", null));
		btn_vett.put("clifor_citnasc", new MyButton(panel_datinasc2, 0, 0, null, null, "Lista Comuni", 0));
		new MyLabel(panel_datinasc2, 1, 0, "Provincia", 4, null);
		maxc = 5;
		txt_vett.put("clifor_pvnasc", new MyTextField(panel_datinasc2, maxc, ">W002", null));
		
		panel_dati_anag.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_calcodfis = new MyPanel(panel_dati_anag, new FlowLayout(FlowLayout.CENTER,hgap, vgap), null);
		btn_vett.put("calcodfis", new MyButton(panel_calcodfis, 1, 20, "codfis.png", "Calcola Codice Fiscale", "Calcola il Codice Fiscale", 0));

		MyPanel panel_datidocid = new MyPanel(panel_anag, null, "Documento d'Identità");
		panel_datidocid.setLayout(new BoxLayout(panel_datidocid, BoxLayout.PAGE_AXIS));
		MyPanel panel_datidocid1 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid1, 1, 20, "Tipo documento", 2, null);
		cmb_vett.put("clifor_docidtype", new MyComboBox(panel_datidocid1, 35, GlobsBase.CLIFOR_DOCIDTYPE_ITEMS));
		MyPanel panel_datidocid2 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid2, 1, 20, "Numero documento", null, null);
		maxc = 40;
		txt_vett.put("clifor_docidnumero", new MyTextField(panel_datidocid2, maxc, "W040", null));
		MyPanel panel_datidocid3 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid3, 1, 20, "Rilasciato da", null, null);
		maxc = 40;
		txt_vett.put("clifor_docidrilasc", new MyTextField(panel_datidocid3, maxc, "W080", null));
		MyPanel panel_datidocid4 = new MyPanel(panel_datidocid, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_datidocid4, 1, 20, "Data Rilascio", 2, null);
		maxc = 10;
		txt_vett.put("clifor_docidinizdt", new MyTextField(panel_datidocid4, maxc, "date", null));
		new MyLabel(panel_datidocid4, 1, 15, "Data Scadenza", 4, null);
		txt_vett.put("clifor_docidfinedt", new MyTextField(panel_datidocid4, maxc, "date", null));

		
		// Tab: Esposizioni -> Massimale Credito, Blocchi di Emissione
		// ----------------------------------------------------------------------
		panel_espo.add(Box.createVerticalStrut(10));
		MyPanel panel_blocchi = new MyPanel(panel_espo, null, "Blocco Emissione Documenti");
		panel_blocchi.setLayout(new BoxLayout(panel_blocchi, BoxLayout.PAGE_AXIS));
		MyPanel panel_bloc_a = new MyPanel(panel_blocchi, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		chk_vett.put("clifor_blocco_1", new MyCheckBox(panel_bloc_a, 1, 25, "Preventivi", false));
		chk_vett.put("clifor_blocco_2", new MyCheckBox(panel_bloc_a, 1, 25, "Ordini", false));
		chk_vett.put("clifor_blocco_4", new MyCheckBox(panel_bloc_a, 1, 25, "Fatture e Note di Credito", false));
		chk_vett.put("clifor_blocco_5", new MyCheckBox(panel_bloc_a, 1, 25, "Altri Documenti", false));
		MyPanel panel_bloc_b = new MyPanel(panel_blocchi, new FlowLayout(FlowLayout.LEFT,hgap, vgap+3), null);
		chk_vett.put("clifor_blocco_3", new MyCheckBox(panel_bloc_b, 1, 25, "Documenti di Trasporto", false));
		chk_vett.put("clifor_blocco_6", new MyCheckBox(panel_bloc_b, 2, 25, "<html>Ignora i Blocchi se Esiste <br> Pagamento Immediato</html>", false));
		chk_vett.put("clifor_blocco_7", new MyCheckBox(panel_bloc_b, 2, 25, "<html>Ignora Blocco Effetti Scaduti <br>  Impostato nei Parametri Documenti</html>", false));
		
		MyPanel panel_esposizioni = new MyPanel(panel_espo, null, "Esposizioni");
		panel_esposizioni.setLayout(new BoxLayout(panel_esposizioni, BoxLayout.PAGE_AXIS));
		MyPanel panel_fido = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_fido, 1, 25, "Fido Concesso", null, null);
		maxc = 15;
		// The credit line uses the unsigned format, while availability below uses the signed one.
		dec = "N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_fido", new MyTextField(panel_fido, maxc, dec, null));
		btn_vett.put("clifor_fido", new MyButton(panel_fido, 0, 0, null, null, "Lista Modifiche Fido", 0));
		new MyLabel(panel_fido, 1, 15, "Disponibilità", 4, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("disponib", new MyTextField(panel_fido, maxc, dec, null));
		// Availability cannot be edited here.
		txt_vett.get("disponib").setEnabled(false);
		new MyLabel(panel_fido, 1, 0, "Data Aggiornamento", 4, null);
		maxc = 10;
		txt_vett.put("clifor_dtesp", new MyTextField(panel_fido, maxc, "date", null));
		panel_esposizioni.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_espord = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espord, 1, 25, "Esposizione Ordini", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espord", new MyTextField(panel_espord, maxc, dec, null));
		MyPanel panel_espddt = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espddt, 1, 25, "Esposizione Documenti di Trasporto", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espddt", new MyTextField(panel_espddt, maxc, dec, null));
		MyPanel panel_espcontab = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espcontab, 1, 25, "Esposizione Contabile", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espcontab", new MyTextField(panel_espcontab, maxc, dec, null));
		MyPanel panel_espins = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espins, 1, 25, "Esposizione Insoluti", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espins", new MyTextField(panel_espins, maxc, dec, null));
		MyPanel panel_espaltri = new MyPanel(panel_esposizioni, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_espaltri, 1, 25, "Altre Esposizioni", null, null);
		maxc = 15;
		dec = "-N011.N00" + Main.gv.decconto;
		txt_vett.put("clifor_espaltri", new MyTextField(panel_espaltri, maxc, dec, null));
		
		
		// Tab: Amministrativi
		// ----------------------------------------------------------------------		
		panel_ammi.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_ammi = new MyPanel(panel_ammi, null, null);
		panel_dati_ammi.setLayout(new BoxLayout(panel_dati_ammi, BoxLayout.PAGE_AXIS));
		MyPanel panel_bilcont = new MyPanel(panel_dati_ammi, null, "Contabilità e Bilancio");
		panel_bilcont.setLayout(new BoxLayout(panel_bilcont, BoxLayout.PAGE_AXIS));
		MyPanel panel_mastro = new MyPanel(panel_bilcont, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_mastro, 1, 20, "Codice Mastro e Conto *", null, null);
		maxc = 3;
		// Ledger and account are two separate numeric fields. Only the account field has the
		// lookup button and the description label.
		txt_vett.put("clifor_mastro", new MyTextField(panel_mastro, maxc, "N002", null));
		txt_vett.put("clifor_conto", new MyTextField(panel_mastro, maxc, "N002", null));
		btn_vett.put("clifor_conto", new MyButton(panel_mastro, 0, 0, null, null, "Lista Piano dei Conti", 0));
		lbl_vett.put("clifor_conto", new MyLabel(panel_mastro, 1, 44, "", null, Globs.LBL_BORD_1));
		MyPanel panel_contrpar = new MyPanel(panel_bilcont, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_contrpar, 1, 20, "Contropartita Merci", null, null);
		maxc = 3;
		txt_vett.put("clifor_contrpar_mm", new MyTextField(panel_contrpar, maxc, "N002", null));
		txt_vett.put("clifor_contrpar_cc", new MyTextField(panel_contrpar, maxc, "N002", null));
		maxc = 5;
		// The sub-account field is wider than the ledger and account fields, and it alone has the
		// lookup.
		txt_vett.put("clifor_contrpar_ss", new MyTextField(panel_contrpar, maxc, "N005", null));
		btn_vett.put("clifor_contrpar_ss", new MyButton(panel_contrpar, 0, 0, null, null, "Lista Piano dei Conti", 0));
		lbl_vett.put("clifor_contrpar_ss", new MyLabel(panel_contrpar, 1, 40, "", null, Globs.LBL_BORD_1));
		
		// Esenzione Iva
		MyPanel panel_esiva = new MyPanel(panel_dati_ammi, null, "Esenzione IVA / Lettera d'Intento");
		panel_esiva.setLayout(new BoxLayout(panel_esiva, BoxLayout.PAGE_AXIS));
		MyPanel panel_esiva_1 = new MyPanel(panel_esiva, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_esiva_1, 1, 0, "Codice ", null, null);
		maxc = 10;
		txt_vett.put("clifor_codesiva", new MyTextField(panel_esiva_1, maxc, "W010", null));
		btn_vett.put("clifor_codesiva", new MyButton(panel_esiva_1, 0, 0, null, null, "Lista Codici IVA", 0));
		lbl_vett.put("clifor_codesiva", new MyLabel(panel_esiva_1, 1, 30, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_esiva_1, 1, 0, "Protocollo Ricezione", 4, null);
		maxc = 20;
		txt_vett.put("clifor_letesiva", new MyTextField(panel_esiva_1, maxc, "W060", null));
		new MyLabel(panel_esiva_1, 1, 0, "Data Ricevuta", 4, null);
		maxc = 10;
		txt_vett.put("clifor_dtesiva", new MyTextField(panel_esiva_1, maxc, "date", null));
		
		MyPanel panel_pagam = new MyPanel(panel_dati_ammi, null, "Pagamenti");
		panel_pagam.setLayout(new BoxLayout(panel_pagam, BoxLayout.PAGE_AXIS));
		MyPanel panel_codpag = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codpag, 1, 20, "Codice Pagamento *", null, null);
		maxc = 10;
		txt_vett.put("clifor_codpag", new MyTextField(panel_codpag, maxc, "W010", null));
		btn_vett.put("clifor_codpag", new MyButton(panel_codpag, 0, 0, null, null, "Lista Condizioni di Pagamento", 0));
		lbl_vett.put("clifor_codpag", new MyLabel(panel_codpag, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_mesiescl = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_mesiescl, 1, 20, "Mesi Esclusi dal Pagamento", 2, null);
		cmb_vett.put("clifor_escpag_1", new MyComboBox(panel_mesiescl, 25, GlobsBase.CLIFOR_ESCPAG2_ITEMS));
		new MyLabel(panel_mesiescl, 1, 4, " - ", 0, null);
		cmb_vett.put("clifor_escpag_2", new MyComboBox(panel_mesiescl, 25, GlobsBase.CLIFOR_ESCPAG2_ITEMS));
		MyPanel panel_banca = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_banca, 1, 20, "Banca d'Appoggio", null, null);
		maxc = 10;
		txt_vett.put("clifor_banca", new MyTextField(panel_banca, maxc, "W010", null));
		btn_vett.put("clifor_banca", new MyButton(panel_banca, 0, 0, null, null, "Lista Banche d'Appoggio", 0));
		lbl_vett.put("clifor_banca", new MyLabel(panel_banca, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_abicabspe = new MyPanel(panel_pagam, null, "Dati Riba");
		panel_abicabspe.setLayout(new BoxLayout(panel_abicabspe, BoxLayout.PAGE_AXIS));
		MyPanel panel_abicab = new MyPanel(panel_abicabspe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_abicab, 1, 20, "ABI / CAB", null, null);
		maxc = 7;
		txt_vett.put("clifor_abi", new MyTextField(panel_abicab, maxc, "W005", null));
		new MyLabel(panel_abicab, 1, 0, " / ", null, null);
		maxc = 7;
		txt_vett.put("clifor_cab", new MyTextField(panel_abicab, maxc, "W005", null));
		btn_vett.put("clifor_abi", new MyButton(panel_abicab, 0, 0, null, null, "Lista Codici ABI", 0));
		// The ABI/CAB description is kept in its own field, not in lbl_vett, so it is filled by
		// name elsewhere.
		lbl_abicab_desc = new MyLabel(panel_abicab, 1, 55, "", null, Globs.LBL_BORD_1);
		MyPanel panel_addspe = new MyPanel(panel_abicabspe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_addspe, 1, 20, "", null, null);
		chk_vett.put("clifor_addspe", new MyCheckBox(panel_addspe, 1, 30, "Addebito Spese", false));

		MyPanel panel_sediagg = new MyPanel(panel_dati_ammi, null, "Sedi Aggiuntive");
		panel_sediagg.setLayout(new BoxLayout(panel_sediagg, BoxLayout.PAGE_AXIS));
		MyPanel panel_sediagg_1 = new MyPanel(panel_sediagg, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_sediagg_1, 1, 20, "Domicilio Fiscale", null, null);
		maxc = 10;
		txt_vett.put("clifor_domfis", new MyTextField(panel_sediagg_1, maxc, "N004", null));
		btn_vett.put("clifor_domfis", new MyButton(panel_sediagg_1, 0, 0, null, null, "Lista Indirizzi Vari", 0));
		lbl_vett.put("clifor_domfis", new MyLabel(panel_sediagg_1, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_sediagg_2 = new MyPanel(panel_sediagg, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_sediagg_2, 1, 20, "Rappresentante Fiscale", null, null);
		maxc = 10;
		txt_vett.put("clifor_rapprfisc", new MyTextField(panel_sediagg_2, maxc, "N004", null));
		btn_vett.put("clifor_rapprfisc", new MyButton(panel_sediagg_2, 0, 0, null, null, "Lista Indirizzi Vari", 0));
		lbl_vett.put("clifor_rapprfisc", new MyLabel(panel_sediagg_2, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_sediagg_3 = new MyPanel(panel_sediagg, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_sediagg_3, 1, 20, "Stabile Organizzazione", null, null);
		maxc = 10;
		txt_vett.put("clifor_stabilorg", new MyTextField(panel_sediagg_3, maxc, "N004", null));
		btn_vett.put("clifor_stabilorg", new MyButton(panel_sediagg_3, 0, 0, null, null, "Lista Indirizzi Vari", 0));
		lbl_vett.put("clifor_stabilorg", new MyLabel(panel_sediagg_3, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_opvarie = new MyPanel(panel_dati_ammi, null, "Opzioni Varie");
		panel_opvarie.setLayout(new BoxLayout(panel_opvarie, BoxLayout.PAGE_AXIS));
		MyPanel panel_opvarie_1 = new MyPanel(panel_opvarie, new FlowLayout(FlowLayout.LEFT,hgap, 10), null);
		chk_vett.put("clifor_alliva", new MyCheckBox(panel_opvarie_1, 1, 40, "Soggetto Incluso nella Comunicazione Dati Fatture", false));
		chk_vett.put("clifor_soggrit", new MyCheckBox(panel_opvarie_1, 1, 40, "Soggetto a Ritenuta d'Acconto", false));	
		MyPanel panel_opvarie_2 = new MyPanel(panel_opvarie, new FlowLayout(FlowLayout.LEFT,hgap, 10), null);
		chk_vett.put("clifor_gdprinfo", new MyCheckBox(panel_opvarie_2, 1, 40, "Stampa Informativa sul Trattamento Dati Personali (GDPR)", false));
		btn_vett.put("clifor_gdprinfo", new MyButton(panel_opvarie_2, 14, 0, "duplica2.png", null, "Stampa informativa privacy (GDPR)", 0));
		new MyLabel(panel_opvarie_2, 1, 14, "Data Ultima Stampa ", 4, null);
		txt_vett.put("clifor_gdprdate", new MyTextField(panel_opvarie_2, 10, "date", null));

		MyPanel panel_dati_valuta = new MyPanel(panel_dati_ammi, null, "Opzioni Internazionali");
		panel_dati_valuta.setLayout(new BoxLayout(panel_dati_valuta, BoxLayout.PAGE_AXIS));
		MyPanel panel_valuta = new MyPanel(panel_dati_valuta, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_valuta, 1, 20, "Codice Valuta Estera", null, null);
		maxc = 10;
		txt_vett.put("clifor_valuta", new MyTextField(panel_valuta, maxc, "W010", null));
		btn_vett.put("clifor_valuta", new MyButton(panel_valuta, 0, 0, null, null, "Lista delle Valute", 0));
		lbl_vett.put("clifor_valuta", new MyLabel(panel_valuta, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_valuta, 1, 10, "Codice Lingua", 4, null);
		// This combo is built with the four-argument constructor, whose last argument is false,
		// unlike the other combos.
		cmb_vett.put("clifor_language", new MyComboBox(panel_valuta, 15, Lang.LANGVIS_ITEMS, false));

		// Tab: Agenti
		// ----------------------------------------------------------------------
		panel_agen.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_agen = new MyPanel(panel_agen, null, "");
		panel_dati_agen.setLayout(new BoxLayout(panel_dati_agen, BoxLayout.PAGE_AXIS));
		MyPanel panel_codage = new MyPanel(panel_dati_agen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_codage, 1, 25, "Codice Agente", null, null);
		maxc = 10;
		txt_vett.put("clifor_codage", new MyTextField(panel_codage, maxc, "W010", null));
		btn_vett.put("clifor_codage", new MyButton(panel_codage, 0, 0, null, null, "Lista Agenti", 0));
		lbl_vett.put("clifor_codage", new MyLabel(panel_codage, 1, 40, "", null, Globs.LBL_BORD_1));
		panel_dati_agen.add(Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_date_ric = new MyPanel(panel_dati_agen, null, "Date Ricevimento Rappresentanti");
		panel_date_ric.setLayout(new BoxLayout(panel_date_ric, BoxLayout.PAGE_AXIS));
		MyPanel panel_ultric = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ultric, 1, 25, "Ultima Visita", 4, null);
		maxc = 10;
		txt_vett.put("clifor_dtultric", new MyTextField(panel_ultric, maxc, "date", null));
		new MyLabel(panel_ultric, 1, 14, "Prossima Visita", 4, null);
		txt_vett.put("clifor_dtprosric", new MyTextField(panel_ultric, maxc, "date", null));
	
		MyPanel panel_ricevgg_1 = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ricevgg_1, 1, 25, "1° Giorno Ricevimento", null, null);
		cmb_vett.put("clifor_ricevgg_1", new MyComboBox(panel_ricevgg_1, 15, GlobsBase.CHIUSURA_ITEMS));
		new MyLabel(panel_ricevgg_1, 1, 11, "Ora Inizio", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ricevorain_1", new MyTextField(panel_ricevgg_1, maxc, "time", null));
		new MyLabel(panel_ricevgg_1, 1, 11, "Ora Fine", 4, null);
		txt_vett.put("clifor_ricevorafi_1", new MyTextField(panel_ricevgg_1, maxc, "time", null));
		
		MyPanel panel_ricevgg_2 = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ricevgg_2, 1, 25, "2° Giorno Ricevimento", null, null);
		cmb_vett.put("clifor_ricevgg_2", new MyComboBox(panel_ricevgg_2, 15, GlobsBase.CHIUSURA_ITEMS));
		new MyLabel(panel_ricevgg_2, 1, 11, "Ora Inizio", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ricevorain_2", new MyTextField(panel_ricevgg_2, maxc, "time", null));
		new MyLabel(panel_ricevgg_2, 1, 11, "Ora Fine", 4, null);
		txt_vett.put("clifor_ricevorafi_2", new MyTextField(panel_ricevgg_2, maxc, "time", null));
		
		MyPanel panel_ricevgg_3 = new MyPanel(panel_date_ric, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_ricevgg_3, 1, 25, "3° Giorno Ricevimento", null, null);
		cmb_vett.put("clifor_ricevgg_3", new MyComboBox(panel_ricevgg_3, 15, GlobsBase.CHIUSURA_ITEMS));
		new MyLabel(panel_ricevgg_3, 1, 11, "Ora Inizio", 4, null);
		maxc = 5;
		txt_vett.put("clifor_ricevorain_3", new MyTextField(panel_ricevgg_3, maxc, "time", null));
		new MyLabel(panel_ricevgg_3, 1, 11, "Ora Fine", 4, null);
		txt_vett.put("clifor_ricevorafi_3", new MyTextField(panel_ricevgg_3, maxc, "time", null));

		panel_agen.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_lastordgg = new MyPanel(panel_agen, new FlowLayout(FlowLayout.LEFT,hgap, vgap), "Notifica Ritardo Ricevimento Ordini");
		new MyLabel(panel_lastordgg, 1, 25, "Tolleranza Giorni dall'Ultimo Ordine", null, null);
		maxc = 5;
		txt_vett.put("clifor_lastordgg", new MyTextField(panel_lastordgg, maxc, "N004", null));
			
		
		// Tab: Tabelle
		// ----------------------------------------------------------------------
		panel_tabe.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_tabe = new MyPanel(panel_tabe, null, "");
		panel_dati_tabe.setLayout(new BoxLayout(panel_dati_tabe, BoxLayout.PAGE_AXIS));
		MyPanel panel_categ_1 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_categ_1, 1, 25, "Categoria 1", null, null);
		maxc = 10;
		txt_vett.put("clifor_categ_1", new MyTextField(panel_categ_1, maxc, "W010", null));
		btn_vett.put("clifor_categ_1", new MyButton(panel_categ_1, 0, 0, null, null, "Lista Categorie Soggetti", 0));
		lbl_vett.put("clifor_categ_1", new MyLabel(panel_categ_1, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_categ_2 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_categ_2, 1, 25, "Categoria 2", null, null);
		maxc = 10;
		txt_vett.put("clifor_categ_2", new MyTextField(panel_categ_2, maxc, "W010", null));
		btn_vett.put("clifor_categ_2", new MyButton(panel_categ_2, 0, 0, null, null, "Lista Categorie Soggetti", 0));
		lbl_vett.put("clifor_categ_2", new MyLabel(panel_categ_2, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_gruppo_1 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_gruppo_1, 1, 25, "Gruppo 1", null, null);
		maxc = 10;
		txt_vett.put("clifor_gruppo_1", new MyTextField(panel_gruppo_1, maxc, "W010", null));
		btn_vett.put("clifor_gruppo_1", new MyButton(panel_gruppo_1, 0, 0, null, null, "Lista Gruppi Operatori", 0));
		lbl_vett.put("clifor_gruppo_1", new MyLabel(panel_gruppo_1, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_gruppo_2 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_gruppo_2, 1, 25, "Gruppo 2", null, null);
		maxc = 10;
		txt_vett.put("clifor_gruppo_2", new MyTextField(panel_gruppo_2, maxc, "W010", null));
		btn_vett.put("clifor_gruppo_2", new MyButton(panel_gruppo_2, 0, 0, null, null, "Lista Gruppi Operatori", 0));
		lbl_vett.put("clifor_gruppo_2", new MyLabel(panel_gruppo_2, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_zona = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_zona, 1, 25, "Zona", null, null);
		maxc = 10;
		txt_vett.put("clifor_zona", new MyTextField(panel_zona, maxc, "W010", null));
		btn_vett.put("clifor_zona", new MyButton(panel_zona, 0, 0, null, null, "Lista Zone Geografiche", 0));
		lbl_vett.put("clifor_zona", new MyLabel(panel_zona, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_subzona = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_subzona, 1, 25, "Sub-Zona", null, null);
		maxc = 10;
		txt_vett.put("clifor_zonasub", new MyTextField(panel_subzona, maxc, "W010", null));
		btn_vett.put("clifor_zonasub", new MyButton(panel_subzona, 0, 0, null, null, "Lista Zone Geografiche", 0));
		lbl_vett.put("clifor_zonasub", new MyLabel(panel_subzona, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_tabucc128 = new MyPanel(panel_dati_tabe, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_tabucc128, 1, 25, "Tabella UCC/EAN 128", null, null);
		maxc = 10;
		txt_vett.put("clifor_tabucc128", new MyTextField(panel_tabucc128, maxc, "W010", null));
		btn_vett.put("clifor_tabucc128", new MyButton(panel_tabucc128, 0, 0, null, null, "Lista Tabelle UCC/EAN 128", 0));

		
		// Tab: Varie
		// ----------------------------------------------------------------------
		panel_vari.add(Box.createVerticalStrut(10));
		MyPanel panel_dati_vari = new MyPanel(panel_vari, null, "Macellazione");
		panel_dati_vari.setLayout(new BoxLayout(panel_dati_vari, BoxLayout.PAGE_AXIS));
		MyPanel panel_macazi = new MyPanel(panel_dati_vari, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_macazi, 1, 25, "Codice Aziendale", null, null);
		maxc = 15;
		txt_vett.put("clifor_macazi", new MyTextField(panel_macazi, maxc, "W015", null));
		MyPanel panel_macasl = new MyPanel(panel_dati_vari, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_macasl, 1, 25, "Codice ASL", null, null);
		maxc = 15;
		txt_vett.put("clifor_macasl", new MyTextField(panel_macasl, maxc, "W015", null));
		MyPanel panel_macdistr = new MyPanel(panel_dati_vari, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		new MyLabel(panel_macdistr, 1, 25, "Codice Distretto ASL", null, null);
		maxc = 15;
		txt_vett.put("clifor_macdistr", new MyTextField(panel_macdistr, maxc, "W015", null));

		
		// Tab: Cruscotto -> Scadenziario, Fatturato, Movimenti di magazzino
		// ----------------------------------------------------------------------
		panel_crus.add(Box.createVerticalStrut(10));
		MyPanel panel_contab = new MyPanel(panel_crus, new FlowLayout(FlowLayout.LEFT,hgap, vgap), "Dati Contabili");
		btn_vett.put("crus_esconto", new MyButton(panel_contab, 1, 16, "" , "Estratto Conto", "Visualizza e stampa l'estratto conto del soggetto", 0));
		popup_esconto = new JPopupMenu();
		popup_esconto_vis = new JMenuItem("Visualizza estratto conto"); 
		popup_esconto_vis.addActionListener(poplistener); 
		popup_esconto.add(popup_esconto_vis); 
		popup_escontoanal_print = new JMenuItem("Stampa estratto conto analitico"); 
		popup_escontoanal_print.addActionListener(poplistener); 
		popup_esconto.add(popup_escontoanal_print); 
		popup_escontosint_print = new JMenuItem("Stampa estratto conto sintetico"); 
		popup_escontosint_print.addActionListener(poplistener); 
		popup_esconto.add(popup_escontosint_print); 
		// The menu opens on mouse press at the cursor position, not on an action event. A disabled
		// button shows no menu, so disabling a cockpit button is enough to block its actions.
		btn_vett.get("crus_esconto").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_esconto.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_schedacont", new MyButton(panel_contab, 1, 16, "" , "Scheda Contabile", "Visualizza e stampa la scheda contabile del soggetto", -20));
		popup_schedacont = new JPopupMenu();
		popup_schedacont_vis = new JMenuItem("Visualizza scheda contabile"); 
		popup_schedacont_vis.addActionListener(poplistener); 
		popup_schedacont.add(popup_schedacont_vis); 
		popup_schedacont_print = new JMenuItem("Stampa scheda contabile"); 
		popup_schedacont_print.addActionListener(poplistener); 
		popup_schedacont.add(popup_schedacont_print); 
		btn_vett.get("crus_schedacont").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_schedacont.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_saldocont", new MyButton(panel_contab, 1, 16, "" , "Saldo Contabile", "Stampa il saldo contabile del sogetto", -20));
		popup_saldocont = new JPopupMenu();
		popup_saldocont_print = new JMenuItem("Stampa saldo contabile "); 
		popup_saldocont_print.addActionListener(poplistener); 
		popup_saldocont.add(popup_saldocont_print); 
		btn_vett.get("crus_saldocont").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_saldocont.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_scadenze", new MyButton(panel_contab, 1, 16, "" , "Scadenziario", "Visualizza e stampa lo scadenziario del soggetto", -20));
		popup_scadenze = new JPopupMenu();
		popup_scadenze_vis = new JMenuItem("Visualizza scadenze effetti"); 
		popup_scadenze_vis.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_vis); 
		popup_scadenze_print = new JMenuItem("Stampa scadenze effetti "); 
		popup_scadenze_print.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_print); 
		popup_scadenze_letsol = new JMenuItem("Stampa lettera sollecito scaduto"); 
		popup_scadenze_letsol.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_letsol); 
		popup_scadenze_letins = new JMenuItem("Stampa lettera sollecito insoluti"); 
		popup_scadenze_letins.addActionListener(poplistener); 
		popup_scadenze.add(popup_scadenze_letins); 
		btn_vett.get("crus_scadenze").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_scadenze.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_fatturato", new MyButton(panel_contab, 1, 16, "" , "Fatturato", "Stampa il fatturato del soggetto", -20));
		popup_fatturato = new JPopupMenu();
		popup_fattclf_print = new JMenuItem("Stampa situazione fatturato"); 
		popup_fattclf_print.addActionListener(poplistener); 
		popup_fatturato.add(popup_fattclf_print); 
		popup_fattpro_print = new JMenuItem("Stampa fatturato per prodotto"); 
		popup_fattpro_print.addActionListener(poplistener); 
		popup_fatturato.add(popup_fattpro_print); 
		btn_vett.get("crus_fatturato").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_fatturato.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		panel_crus.add(Box.createVerticalStrut(20));
		// --- Popup documenti ---
		// -----------------------
		popup_docs = new JPopupMenu();
		popup_docs_vis = new JMenuItem("Visualizza documenti"); 
		popup_docs_vis.addActionListener(poplistener); 
		popup_docs.add(popup_docs_vis); 
		popup_docs_print = new JMenuItem("Stampa lista documenti");
		popup_docs_print.addActionListener(poplistener); 
		popup_docs.add(popup_docs_print); 
		popup_docs_rist = new JMenuItem("Ristampa documenti");
		popup_docs_rist.addActionListener(poplistener); 
		popup_docs.add(popup_docs_rist);
		popup_docs_gest = new JMenuItem("Gestione documenti");
		popup_docs_gest.addActionListener(poplistener); 
		popup_docs.add(popup_docs_gest); 
		
		MyPanel panel_documenti = new MyPanel(panel_crus, null, "Documenti");
		panel_documenti.setLayout(new BoxLayout(panel_documenti, BoxLayout.PAGE_AXIS));
		MyPanel panel_docum1 = new MyPanel(panel_documenti, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		btn_vett.put("crus_preventivi", new MyButton(panel_docum1, 1, 16, "" , "Preventivi", "stampa la lista preventivi del soggetto", 0));
		btn_vett.get("crus_preventivi").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_ordini", new MyButton(panel_docum1, 1, 16, "" , "Ordini", "stampa la lista ordini del soggetto", -20));
		btn_vett.get("crus_ordini").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		btn_vett.put("crus_ddt", new MyButton(panel_docum1, 1, 16, "" , "D.d.T.", "stampa la lista documenti di trasporto del soggetto", -20));
		btn_vett.get("crus_ddt").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_bolle", new MyButton(panel_docum1, 1, 16, "" , "Bolle", "stampa la lista bolle del soggetto", -20));
		btn_vett.get("crus_bolle").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});	
		
		panel_documenti.add(Box.createVerticalStrut(20));
		MyPanel panel_docum2 = new MyPanel(panel_documenti, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		btn_vett.put("crus_fatture", new MyButton(panel_docum2, 1, 16, "" , "Fatture", "stampa la lista fatture del soggetto", 0));
		btn_vett.get("crus_fatture").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_notecredito", new MyButton(panel_docum2, 1, 16, "" , "Note Credito", "stampa la lista note credito del soggetto", -20));
		btn_vett.get("crus_notecredito").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_notedebito", new MyButton(panel_docum2, 1, 16, "" , "Note Debito", "stampa la lista note debito del soggetto", -20));
		btn_vett.get("crus_notedebito").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_rapportini", new MyButton(panel_docum2, 1, 16, "" , "Rapporti Intervento", "stampa la lista rapporti di intervento del soggetto", -20));
		btn_vett.get("crus_rapportini").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_docs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});

		panel_crus.add(Box.createVerticalStrut(20));
		MyPanel panel_magaz = new MyPanel(panel_crus, new FlowLayout(FlowLayout.LEFT,hgap, vgap), "Dati Magazzino");
		btn_vett.put("crus_schedamag", new MyButton(panel_magaz, 1, 16, "" , "Scheda Magazzino", "Visualizza e stampa la scheda dei movimenti di magazzino relativi al soggetto", 0));
		popup_schedamag = new JPopupMenu();
		popup_schedamag_vis = new JMenuItem("Visualizza movimenti di magazzino"); 
		popup_schedamag_vis.addActionListener(poplistener); 
		popup_schedamag.add(popup_schedamag_vis); 
		popup_schedamag_anal_print = new JMenuItem("Stampa scheda analitica di magazzino"); 
		popup_schedamag_anal_print.addActionListener(poplistener); 
		popup_schedamag.add(popup_schedamag_anal_print); 
		popup_schedamag_sint_print = new JMenuItem("Stampa scheda sintetica di magazzino"); 
		popup_schedamag_sint_print.addActionListener(poplistener); 
		popup_schedamag.add(popup_schedamag_sint_print); 
		btn_vett.get("crus_schedamag").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_schedamag.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_dettmaga", new MyButton(panel_magaz, 1, 16, "" , "Dettagli Documenti", "Stampa i dettagli dei documenti relativi al soggetto", -20));
		popup_dettmaga = new JPopupMenu();
		popup_dettmaga_print = new JMenuItem("Stampa dettagli dei documenti"); 
		popup_dettmaga_print.addActionListener(poplistener); 
		popup_dettmaga.add(popup_dettmaga_print); 
		btn_vett.get("crus_dettmaga").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_dettmaga.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_listini", new MyButton(panel_magaz, 1, 16, "" , "Listini", "Stampa il listino associato al soggetto", -20));
		popup_listini = new JPopupMenu();
		popup_listini_vis = new JMenuItem("Visualizzazione prezzi dei listini"); 
		popup_listini_vis.addActionListener(poplistener); 
		popup_listini.add(popup_listini_vis); 
		btn_vett.get("crus_listini").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_listini.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_vuoti", new MyButton(panel_magaz, 1, 16, "" , "Vuoti e Imballi", "Visualizza e stampa la situazione dei vuoti riferita al soggetto", -20));
		popup_vuoti = new JPopupMenu();
		popup_giacvuoti_vis = new JMenuItem("Visualizza situazione vuoti"); 
		popup_giacvuoti_vis.addActionListener(poplistener); 
		popup_vuoti.add(popup_giacvuoti_vis); 
		popup_giacvuoti_print = new JMenuItem("Stampa situazione vuoti "); 
		popup_giacvuoti_print.addActionListener(poplistener); 
		popup_vuoti.add(popup_giacvuoti_print); 
		popup_movvuoti_vis = new JMenuItem("Visualizza movimentazione vuoti"); 
		popup_movvuoti_vis.addActionListener(poplistener); 
		popup_vuoti.add(popup_movvuoti_vis); 
		popup_movvuoti_print = new JMenuItem("Stampa movimentazione vuoti "); 
		popup_movvuoti_print.addActionListener(poplistener); 
		popup_vuoti.add(popup_movvuoti_print); 
		btn_vett.get("crus_vuoti").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_vuoti.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		panel_crus.add(Box.createVerticalStrut(20));
		MyPanel panel_altro = new MyPanel(panel_crus, null, "Altri Dati");
		panel_altro.setLayout(new BoxLayout(panel_altro, BoxLayout.PAGE_AXIS));
		MyPanel panel_altro_1 = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		btn_vett.put("crus_commen", new MyButton(panel_altro_1, 1, 16, "" , "Commenti Predefiniti", "Gestione e Visualizzazione dei commenti relativi al soggetto", 0));
		popup_commen = new JPopupMenu();
		popup_commen_vis = new JMenuItem("Visualizza i commenti del soggetto"); 
		popup_commen_vis.addActionListener(poplistener); 
		popup_commen.add(popup_commen_vis); 
		popup_commen_ges = new JMenuItem("Gestione dei commenti del soggetto"); 
		popup_commen_ges.addActionListener(poplistener); 
		popup_commen.add(popup_commen_ges); 
		btn_vett.get("crus_commen").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_commen.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_email", new MyButton(panel_altro_1, 1, 16, "" , "Email Inviate", "Gestione e Visualizzazione delle mail inviate al soggetto dall'utente corrente", -20));
		popup_email = new JPopupMenu();
		popup_email_vis = new JMenuItem("Visualizza le email inviate al soggetto (Utente Corrente)"); 
		popup_email_vis.addActionListener(poplistener); 
		popup_email.add(popup_email_vis); 
		popup_email_vis_su = new JMenuItem("Visualizza le email inviate al soggetto (Tutti gli Utenti)"); 
		popup_email_vis_su.addActionListener(poplistener); 
		// The "all users" entries are added only when the user group type is 0. For other groups
		// the item exists and has its listener, but it never appears in the menu.
		if (Globs.UTIGRP.getInt("utigroup_type") == 0)
			popup_email.add(popup_email_vis_su); 
		popup_email_print = new JMenuItem("Stampa email inviate al soggetto");
		popup_email_print.addActionListener(poplistener); 
		popup_email.add(popup_email_print);
		btn_vett.get("crus_email").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_email.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_wa", new MyButton(panel_altro_1, 1, 16, "" , "WhatsApp Inviati", "Gestione e Visualizzazione dei messaggi whatsapp inviati al soggetto dall'utente corrente", -20));
		popup_wa = new JPopupMenu();
		popup_wa_vis = new JMenuItem("Visualizza i messaggi inviati al soggetto (Utente Corrente)");
		popup_wa_vis.addActionListener(poplistener);
		popup_wa.add(popup_wa_vis);
		popup_wa_vis_su = new JMenuItem("Visualizza i messaggi inviati al soggetto (Tutti gli Utenti)");
		popup_wa_vis_su.addActionListener(poplistener);
		// The same group check applies to the WhatsApp menu.
		if (Globs.UTIGRP.getInt("utigroup_type") == 0)
			popup_wa.add(popup_wa_vis_su);
		popup_wa_print = new JMenuItem("Stampa messaggi inviati al soggetto");
		popup_wa_print.addActionListener(poplistener);
		popup_wa.add(popup_wa_print);
		btn_vett.get("crus_wa").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_wa.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_arcdocs", new MyButton(panel_altro_1, 1, 16, "" , "Documenti Personali", "Gestione e Visualizzazione dei documenti o pratiche archiviate per il soggetto", -20));
		popup_arcdocs = new JPopupMenu();
		popup_arcdocs_ins = new JMenuItem("Inserisci un documento per il soggetto");
		popup_arcdocs_ins.addActionListener(poplistener);
		popup_arcdocs.add(popup_arcdocs_ins);
		popup_arcdocs_vis1 = new JMenuItem("Visualizza solo i documenti archiviati manualmente");
		popup_arcdocs_vis1.addActionListener(poplistener);
		popup_arcdocs.add(popup_arcdocs_vis1);
		popup_arcdocs_vis2 = new JMenuItem("Visualizza tutti i documenti archiviati del soggetto");
		popup_arcdocs_vis2.addActionListener(poplistener);
		popup_arcdocs.add(popup_arcdocs_vis2);
		btn_vett.get("crus_arcdocs").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_arcdocs.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		panel_altro.add(Box.createVerticalStrut(20));
		MyPanel panel_altro_2 = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT,hgap, vgap), null);
		btn_vett.put("crus_cliforappunt", new MyButton(panel_altro_2, 1, 16, "" , "Appuntamenti", "Registrazione / Visualizzazione degli appuntamenti relativi al soggetto", 0));
		popup_cliforappunt = new JPopupMenu();
		popup_cliforappunt_new = new JMenuItem("Nuovo appuntamento con il soggetto"); 
		popup_cliforappunt_new.addActionListener(poplistener); 
		popup_cliforappunt.add(popup_cliforappunt_new); 
		popup_cliforappunt_vis = new JMenuItem("Visualizza appuntamenti con il soggetto"); 
		popup_cliforappunt_vis.addActionListener(poplistener); 
		popup_cliforappunt.add(popup_cliforappunt_vis); 
		popup_cliforappunt_print = new JMenuItem("Stampa appuntamenti con il soggetto"); 
		popup_cliforappunt_print.addActionListener(poplistener); 
		popup_cliforappunt.add(popup_cliforappunt_print); 
		btn_vett.get("crus_cliforappunt").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_cliforappunt.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		btn_vett.put("crus_clifornote", new MyButton(panel_altro_2, 1, 16, "" , "Archivio Comunicazioni", "Gestione e Visualizzazione dell'archivio delle comunicazioni con il soggetto", -20));
		popup_clifornote = new JPopupMenu();
		popup_clifornote_vis = new JMenuItem("Visualizza comunicazioni con il soggetto"); 
		popup_clifornote_vis.addActionListener(poplistener); 
		popup_clifornote.add(popup_clifornote_vis); 
		popup_clifornote_ges = new JMenuItem("Gestione comunicazioni con il soggetto"); 
		popup_clifornote_ges.addActionListener(poplistener); 
		popup_clifornote.add(popup_clifornote_ges); 
		popup_clifornote_print = new JMenuItem("Stampa comunicazioni con il soggetto"); 
		popup_clifornote_print.addActionListener(poplistener); 
		popup_clifornote.add(popup_clifornote_print); 
		btn_vett.get("crus_clifornote").addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			    if(e.getComponent().isEnabled()) {
			        popup_clifornote.show(e.getComponent(), e.getX(), e.getY());
			    }
			}});
		
		// Focus starts on the code key field so a record can be looked up at once.
		baseform.setFirstKeyFocus(txt_vett.get("clifor_code"));
	}
	
	/**
	 * Closing happens only while the toolbar exit button is enabled. Otherwise this call does
	 * nothing.
	 */
	@Override
	public void finalize()
	{
		if(baseform.getToolBar().btntb_exit.isEnabled()) 
		{
			// The class is compared exactly, so a JDialog subclass falls into the tab branch
			// instead.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose(); // Chiudo la finestra di dialogo
			else
				Main.tabprog.remove(context); // Chiudo la tab
		    System.out.println("Uscita " + gl.applic);
		    // The connection is closed before the form's own finalize runs.
		    Globs.DB.disconnetti(conn, false); 
			if (baseform != null)
				baseform.finalize();
		}
	}

}
