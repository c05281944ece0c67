package program.magazzino;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.base.GlobsBase;
import program.cassa.Gest_Cassa;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Clifor;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

// //////////////////////////////////////////////////////////////////////////////////////////
// ---- MOVIMENTI MAGAZZINO ----
// //////////////////////////////////////////////////////////////////////////////////////////
public class mag0100 extends Application {

	private String progname = "mag0100";
	private String tablename = "tesdoc";
	public Connection conn = null;
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = Globs.DEF_STRING;
	private Gest_Cassa gestcassa = null;
	private MyTextField txt_tesdoc_code = null;
	private MyButton btn_tesdoc_code = null;
	private MyLabel lbl_tesdoc_code = null;
	private MyLabel lbl_clifor_desc = null;
	private MyLabel lbl_imponibile_doc = null;
	private MyLabel lbl_imposta_doc = null;
	private MyLabel lbl_totale_doc = null;
	private MyLabel lbl_nettopag_doc = null;
	private MyButton btn_aggtotdoc = null;
	private MyTextField txt_numprotiva = null;
	private MyTextField txt_dateregiva = null;
	private MyButton btn_infoclifor = null;
	private MyButton btn_espoclifor = null;
	private MyButton btn_visesconto = null;
	private MyButton btn_saveclifor = null;
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	public MyTableInputColumns table_corpo_model_col = null;
	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_ins = null;
	private MyButton btn_corpo_dup = null;
	private MyButton btn_corpo_up = null;
	private MyButton btn_corpo_dw = null;
	private MyButton btn_corpo_agglis = null;
	private MyButton btn_corpo_import = null;
	private MyButton btn_corpo_etich = null;
	private MyButton btn_corpo_lotmac = null;
	private MyButton btn_corpo_felmovmag = null;
	private MyButton btn_corpo_order = null;
	private MyTextField txt_corpo_find = null;
	private MyButton btn_corpo_find = null;
	private MyLabel lbl_corpo_countrow = null;
	private MyLabel lbl_corpo_ubicazione = null;
	private MyLabel lbl_corpo_scortamin = null;
	private MyLabel lbl_corpo_lottoecon = null;
	private MyLabel lbl_corpo_giacatt = null;
	private MyLabel lbl_corpo_giacord = null;
	private MyLabel lbl_corpo_giacdis = null;
	private MyLabel lbl_corpo_giacimp = null;
	private MyButton btn_corpo_giacen = null;
	private MyComboBox cell_typemov = null;
	private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private MyTextField cell_taglia = null;
	private MyTextField cell_colore = null;
	private MyTextField cell_codedep = null;
	private MyTextField cell_unitamis = null;
	private MyTextField cell_quantita = null;
	private MyTextField cell_prezlordiva = null;
	private MyTextField cell_preznettiva = null;
	private MyTextField cell_sconto1 = null;
	private MyTextField cell_sconto2 = null;
	private MyTextField cell_sconto3 = null;
	private MyTextField cell_sconto4 = null;
	private MyTextField cell_codiva = null;
	private MyTextField cell_dtscadenza = null;
	private MyTextField cell_dtcons_1 = null;
	private MyTextField cell_dtcons_2 = null;
	private MyComboBox cell_statusorder = null;
	private MyTextField cell_numlotto = null;
	private MyTextField cell_indicontab = null;
	private MyTextField cell_percprovv = null;
	private MyTextField cell_pesonetto = null;
	private MyTextField cell_pesolordo = null;
	private MyTextField cell_vuoticons = null;
	private MyTextField cell_vuotiresi = null;
	private MyTextField cell_numpezzi = null;
	private MyTextField cell_numcolli = null;
	private MyTextField cell_contratto = null;
	private MyTextField cell_numerosal = null;
	private MyTableInput table_piede = null;
	public MyTablePiedeModel table_piede_model = null;
	private MyLabel lbl_piede_omaggi = null;
	private MyLabel lbl_piede_imptot = null;
	private MyLabel lbl_piede_ivatot = null;
	private MyLabel lbl_piede_ritimp = null;
	private MyLabel lbl_piede_scomag = null;
	private MyLabel lbl_piede_arrtot = null;
	private MyLabel lbl_piede_imppag = null;
	private MyLabel lbl_piede_doctot = null;
	private MyLabel lbl_piede_netpag = null;
	private MyComboBox cell_typeoper = null;
	private MyTableInput table_effetti = null;
	public MyTableEffettModel table_effetti_model = null;
	private MyButton btn_effetti_lis = null;
	private MyButton btn_effetti_add = null;
	private MyButton btn_effetti_del = null;
	private MyButton btn_effetti_agg = null;
	private MyLabel lbl_banca_desc = null;
	private MyLabel lbl_iban_desc = null;
	private MyLabel lbl_abicab_desc = null;
	private MyTextField cell_typepag = null;
	private MyTextField cell_datascad = null;
	private MyTextField cell_imporata = null;
	private MyLabel lbl_effetti_descpag = null;
	public Doc_Form baseform = null;
	private Gest_Table gest_table = null;
	private Print_Export export = null;
	private Gest_Mag gestmag = null;
	private Gest_Cont gestcon = null;
	private Gest_Eff gesteff = null;
	private Gest_Provv gestprovv = null;

	/**
	 * Builds the whole document form: the list query over tesdoc, the key panel, the subject panel
	 * and eight tabs (header, subject, body, footer, cost centres, payment instalments, transport
	 * data, withholdings), each with its own fields and tables. Each field goes into a map
	 * (txt_vett, lbl_vett, btn_vett, cmb_vett, chk_vett, txa_vett, pnl_vett) under a string key,
	 * so later code finds it by that key. A field put twice under the same key keeps only the last
	 * instance.
	 */
	@Override
	public void initialize() {
		new StringBuilder("CASE tesdoc_typesogg WHEN 0 THEN '").append(Clifor.TYPE_CLI).append("'").append(" WHEN ")
				.append(1).append(" THEN '").append(Clifor.TYPE_FOR).append("'").append(" WHEN ").append(2)
				.append(" THEN NULL").append(" END").toString();
		ListParams lp;
		lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// The five widths, names and database columns below line up by position, so all three
		// arrays must keep the same length and order.
		lp.LARGCOLS = new Integer[] { 90, 60, 60, 300, 100 };
		lp.NAME_COLS = new String[] { "Data", "Numero", "Soggetto",
				"Denominazione", "Importo Totale" };
		lp.DB_COLS =  new String[] { "tesdoc_date",
				"tesdoc_num", "tesdoc_cliforcode", "tesdoc_clifordesc",
				"tesdoc_impdoc" };
		lp.JOIN = "";
		lp.GROUPBY = "";
		// The order is newest first, by date and then number. Code, group and subject only settle
		// ties between documents with the same date and number.
		lp.ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC,tesdoc_code DESC,tesdoc_group DESC,tesdoc_cliforcode DESC";
		// The list is limited to the current document code only when neither tmpkeys nor fixkeys
		// is set on gl. Otherwise the list shows every document code.
		if (gl.tmpkeys == null && gl.fixkeys == null) {
			// The leading "@AND" marker is left in the string as it stands, for ListParams or
			// Gest_Table to resolve. The code is concatenated straight into the SQL text between
			// single quotes, so a value holding a quote would break the clause.
			lp.WHERE = " @AND tesdoc_code = '" + TESDOC_CODE + "'";
		}

		// Crea e apre il gestore della lista (montail result set)
		gest_table = new Gest_Table(context, conn, gl, lp, false);

		// Crea una classe base per il programma-form
		// (crea anche il gestore delle toolbar)
		baseform = new Doc_Form(conn, progname, this, new TBListener(),
				gest_table, gl);

// //////////////////////////////////////////////////////////
// PANNELLO KEYS
// //////////////////////////////////////////////////////////
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		// The 40-pixel vertical strut sets the minimum height of the key row even while its fields
		// are hidden.
		panel_keys1.add(Box.createVerticalStrut(40));

		// TESSERA 'CODICE DOCUMENTO'
		new MyLabel(panel_keys1, 1, 0,	"Codice Documento", null, null);
		// The third argument of MyTextField is a format string. Its shape is a letter and a width,
		// such as "W010" or "N009"; "date" and "time" are special values. This field stores the
		// document code that limits the list.
		txt_tesdoc_code = new MyTextField(panel_keys1, 8, "W010", null);
		btn_tesdoc_code = new MyButton(panel_keys1,	0, 0, null, null,	"Lista", 0);
		lbl_tesdoc_code = new MyLabel(panel_keys1, 1, 30, "", null, Globs.LBL_BORD_1);

		// TESSERA 'DATA'
		new MyLabel(panel_keys1, 1, 7, "Data", Integer.valueOf(4), null);
		// Date, number and alfa (tesdoc_group) go into the same map as the data fields. They are
		// the key fields, and focus moves to the date first (see setFirstKeyFocus at the end).
		txt_vett.put("tesdoc_date", new MyTextField(panel_keys1, 12, "date", null));

		// TESSERA 'NUMERO'
		new MyLabel(panel_keys1, 1, 0, "Numero", null, null);
		txt_vett.put("tesdoc_num", new MyTextField(panel_keys1, 10,	"N009", null));

		// TESSERA 'ALFANUMERICO'
		pnl_vett.put("pnl_key_group", new MyPanel(panel_keys1, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_key_group"), 1, 0, "Alfa", null, null);
		// The alfa field sits inside its own panel (pnl_key_group), so the whole group can be
		// hidden by its map key without touching date and number.
		txt_vett.put("tesdoc_group", new MyTextField(
				pnl_vett.get("pnl_key_group"), 15, "W025", null));

// //////////////////////////////////////////////////////////
// PANNELLO CORPO
// //////////////////////////////////////////////////////////
		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		// PANNELLO DATI SOGGETTO
		pnl_vett.put("pnl_soggetto", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 0, 0), "Dati Soggetto"));
		MyPanel panel_cliforcode = new MyPanel(pnl_vett.get("pnl_soggetto"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		// The label text takes its subject name from DESC_CLIFOR. The trailing " *" marks the
		// field as required on screen.
		lbl_clifor_desc = new MyLabel(
				panel_cliforcode,
				1,
				0,
				DESC_CLIFOR + " *",
				Integer.valueOf(4),
				null);
		// The subject code is "N007": up to seven numeric digits. Its list button below is stored
		// under the same map key, "tesdoc_cliforcode".
		txt_vett.put(
				"tesdoc_cliforcode",
				new MyTextField(panel_cliforcode, 10,
						"N007", null));
		btn_vett.put(
				"tesdoc_cliforcode",
				new MyButton(panel_cliforcode, 0, 0,
						null, null, "Lista", 5));
		MyPanel panel_desc_clifor = new MyPanel(pnl_vett.get("pnl_soggetto"),
				new GridLayout(3, 1, 0, 0), null);
		// The description field goes in the first cell of a 3x1 grid. The address label and the
		// VAT/tax-code/email row fill the other two cells, so adding a fourth component would
		// break the grid.
		txt_vett.put("tesdoc_clifordesc", new MyTextField(panel_desc_clifor,
				25, "W080", null));
		lbl_vett.put("clifor_ragind", new MyLabel(panel_desc_clifor,
				1, 30, null, null, null));
		MyPanel panel_pivacf = new MyPanel(panel_desc_clifor,
				new FlowLayout(FlowLayout.LEFT, 0, 0), null);
		lbl_vett.put("clifor_ragpiva", new MyLabel(panel_pivacf,
				1, 13, null, null, null));
		lbl_vett.put("clifor_ragcf", new MyLabel(panel_pivacf,
				1, 18, null, null, null));
		lbl_vett.put("clifor_email_gen",
				new MyLabel(panel_pivacf, 1, 25, null,
						null, null));

		// PANNELLO DATI MANDANTE
		pnl_vett.put("pnl_mandante", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 0, 0), "Dati Mandante"));
		MyPanel panel_mandantecode = new MyPanel(pnl_vett.get("pnl_mandante"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		lbl_vett.put("mandante_desc", new MyLabel(
				panel_mandantecode,
				1,
				0,
				"Mandante",
				Integer.valueOf(4),
				null));
		// The principal code uses the same format as the subject code. The button and the bordered
		// description label are stored under the same key, "tesdoc_mandantecode", in their own
		// maps.
		txt_vett.put(
				"tesdoc_mandantecode",
				new MyTextField(panel_mandantecode, 10,
						"N007", null));
		btn_vett.put(
				"tesdoc_mandantecode",
				new MyButton(panel_mandantecode, 0, 0,
						null, null, "Lista Mandanti", 5));
		lbl_vett.put("tesdoc_mandantecode", new MyLabel(panel_mandantecode,
				1, 55, null, null, Globs.LBL_BORD_1));

// //////////////////////////////////////////////////////////
// PANNELLO TABS
// //////////////////////////////////////////////////////////
		MyPanel panel_testata = new MyPanel(null, null, null);
		panel_testata.setLayout(new BoxLayout(panel_testata, BoxLayout.PAGE_AXIS));
		MyPanel panel_clifor = new MyPanel(null, null, null);
		panel_clifor.setLayout(new BoxLayout(panel_clifor, BoxLayout.PAGE_AXIS));
		MyPanel panel_corpo = new MyPanel(null, null, null);
		panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));
		MyPanel panel_piede = new MyPanel(null, null, null);
		panel_piede.setLayout(new BoxLayout(panel_piede, BoxLayout.PAGE_AXIS));
		MyPanel panel_centricosto = new MyPanel(null, null, null);
		panel_centricosto.setLayout(new BoxLayout(panel_centricosto, BoxLayout.PAGE_AXIS));
		MyPanel panel_effetti = new MyPanel(null, null, null);
		panel_effetti.setLayout(new BoxLayout(panel_effetti, BoxLayout.PAGE_AXIS));
		MyPanel panel_accomp = new MyPanel(null, null, null);
		panel_accomp.setLayout(new BoxLayout(panel_accomp, BoxLayout.PAGE_AXIS));
		MyPanel panel_casrit = new MyPanel(null, null, null);
		panel_casrit.setLayout(new BoxLayout(panel_casrit, BoxLayout.PAGE_AXIS));

		// Crea i tabs
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null,
				JTabbedPane.TOP, false, false, false);
		// The tab indices 0-7 are also the indices used by panel_tabs.get(). Reordering the tabs
		// means changing both numbers in each pair.
		baseform.creapaneltabs(0, null, "Testata Documento");
		baseform.panel_tabs.get(0).add(panel_testata);
		// The subject tab title is built from DESC_CLIFOR, so it follows the same wording as the
		// subject label.
		baseform.creapaneltabs(1, null, "Dati " + DESC_CLIFOR);
		baseform.panel_tabs.get(1).add(panel_clifor);
		baseform.creapaneltabs(2, null, "Corpo Documento");
		baseform.panel_tabs.get(2).add(panel_corpo);
		baseform.creapaneltabs(3, null, "Piede Documento");
		baseform.panel_tabs.get(3).add(panel_piede);
		baseform.creapaneltabs(4, null, "Centri di Costo");
		baseform.panel_tabs.get(4).add(panel_centricosto);
		baseform.creapaneltabs(5, null, "Portafoglio Effetti");
		baseform.panel_tabs.get(5).add(panel_effetti);
		baseform.creapaneltabs(6, null, "Dati Accompagnatori");
		baseform.panel_tabs.get(6).add(panel_accomp);
		baseform.creapaneltabs(7, null, "Ritenute / Casse Prev.");
		baseform.panel_tabs.get(7).add(panel_casrit);

// //////////////////////////////////////////////////////////
// TAB DATI TESTATA
// //////////////////////////////////////////////////////////
		panel_testata.add(Box.createVerticalStrut(20));
		MyPanel panel_dati_testata = new MyPanel(panel_testata, null, null);
		panel_dati_testata.setLayout(new BoxLayout(panel_dati_testata,
				BoxLayout.PAGE_AXIS));

		// PANNELLO VALIDITA DOCUMENTO
		pnl_vett.put("pnl_dtvalid", new MyPanel(panel_dati_testata,
				new FlowLayout(FlowLayout.LEFT, 2, 2),
				"Validità documento"));
		new MyLabel(pnl_vett.get("pnl_dtvalid"), 1, 0, "Data fine validità", null, null);
		txt_vett.put("tesdoc_dtvalid", new MyTextField(pnl_vett.get("pnl_dtvalid"),	12, "date", null));

		// PANNELLO DATE DI CONSEGNA
		pnl_vett.put("pnl_dtcons", new MyPanel(panel_dati_testata,
				new FlowLayout(FlowLayout.LEFT, 2, 2),
				"Consegna Merce / Conferma Ordine"));
		new MyLabel(pnl_vett.get("pnl_dtcons"), 1, 0,
		                "1° Data di Consegna", null, null);
		txt_vett.put("tesdoc_dtcons_1", new MyTextField(
				pnl_vett.get("pnl_dtcons"), 12, "date", null));
		new MyLabel(pnl_vett.get("pnl_dtcons"), 1, 0,
		                "2° Data di Consegna", null, null);
		txt_vett.put("tesdoc_dtcons_2", new MyTextField(
				pnl_vett.get("pnl_dtcons"), 12, "date", null));
		// This button carries the tooltip that applies the two delivery dates to every body row.
		// The keys "dtcons_rows" and "contrsend" name actions, not database columns.
		btn_vett.put("dtcons_rows", new MyButton(pnl_vett.get("pnl_dtcons"),
				15, 15, "successivo.png", null,
				"Associa le date di consegna a tutte le righe del documento",
				10));
		new MyLabel(pnl_vett.get("pnl_dtcons"), 1, 0,
		                "Data di Conferma Ordine", null, null);
		txt_vett.put("tesdoc_dtconford", new MyTextField(
				pnl_vett.get("pnl_dtcons"), 12, "date", null));

		// PANNELLO REGISTRAZIONI CONTABILI
		pnl_vett.put("pnl_regcon", new MyPanel(panel_dati_testata, null,
				"Registrazione Contabile"));
		// A BoxLayout must be given the same panel it is set on. Building it on pnl_vett.get(...)
		// twice resolves to the same instance, so this holds.
		pnl_vett.get("pnl_regcon").setLayout(
				new BoxLayout(pnl_vett.get("pnl_regcon"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_regcon_1", new MyPanel(pnl_vett.get("pnl_regcon"),
				new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("pnl_dtregcon", new MyPanel(pnl_vett.get("pnl_regcon_1"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_dtregcon"), 1, 16,
		                "Data registrazione", null, null);
		txt_vett.put("tesdoc_dtregcon", new MyTextField(
				pnl_vett.get("pnl_dtregcon"), 12, "date", null));
		pnl_vett.put("pnl_dtcompetenza", new MyPanel(pnl_vett.get("pnl_regcon_1"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_dtcompetenza"), 1, 16,
		                "Data competenza", Integer.valueOf(4),
		                null);
		txt_vett.put("tesdoc_dtcompetenza", new MyTextField(
				pnl_vett.get("pnl_dtcompetenza"), 12, "date", null));

		pnl_vett.put("pnl_regcon_2", new MyPanel(pnl_vett.get("pnl_regcon"),
				new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("pnl_numregcon", new MyPanel(pnl_vett.get("pnl_regcon_2"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_numregcon"), 1, 16,
		                "Numero prima nota", null, null);
		txt_vett.put("tesdoc_numregcon", new MyTextField(
				pnl_vett.get("pnl_numregcon"), 12, "N007", null));
		pnl_vett.put("pnl_visregcon", new MyPanel(pnl_vett.get("pnl_regcon_2"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		// The button is keyed like the journal-number field, "tesdoc_numregcon". Its last argument
		// is negative (-40), as on other buttons; it is passed through unchanged.
		btn_vett.put("tesdoc_numregcon", new MyButton(
				pnl_vett.get("pnl_visregcon"), 1, 20, "", "Visualizza registrazione", "Visualizza la registrazione contabile del documento", -40));

		// PANNELLO REGISTRAZIONI IVA
		pnl_vett.put("pnl_ivamov", new MyPanel(panel_dati_testata, null,
				"Registrazione iva"));
		pnl_vett.get("pnl_ivamov").setLayout(
				new BoxLayout(pnl_vett.get("pnl_ivamov"), BoxLayout.PAGE_AXIS));
		MyPanel panel_ivamov_1 = new MyPanel(pnl_vett.get("pnl_ivamov"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_ivamov_1, 1, 16, "Codice registro",
		                null, null);
		txt_vett.put("tesdoc_codregiva", new MyTextField(panel_ivamov_1, 12,
		                "W010", null));
		btn_vett.put("tesdoc_codregiva", new MyButton(panel_ivamov_1,
		                0, 0, null, null,
		                "Lista registri iva", 0));
		lbl_vett.put("tesdoc_codregiva", new MyLabel(panel_ivamov_1,
		                1, 35, "", null, Globs.LBL_BORD_1));
		MyPanel panel_ivamov_2 = new MyPanel(pnl_vett.get("pnl_ivamov"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_ivamov_2, 1, 16,
		                "Data registrazione IVA", Integer.valueOf(2),
		                null);
		// The VAT registration date and protocol are kept in their own fields, not in txt_vett.
		// Generic code that walks the map will not see them.
		txt_dateregiva = new MyTextField(panel_ivamov_2, 12, "date",
		                null);
		new MyLabel(panel_ivamov_2, 1, 16,
		                "Protocollo IVA", Integer.valueOf(4),
		                null);
		txt_numprotiva = new MyTextField(panel_ivamov_2, 12, "N007", null);

		// PANNELLO DOCUMENTO DI RIFERIMENTO
		pnl_vett.put("pnl_rifdoc", new MyPanel(panel_dati_testata,
				new FlowLayout(FlowLayout.LEFT, 2, 2),
				"Documento di Riferimento"));
		new MyLabel(pnl_vett.get("pnl_rifdoc"), 1, 0,
		                "Codice", null, null);
		txt_vett.put("tesdoc_rifdoccode", new MyTextField(
				pnl_vett.get("pnl_rifdoc"), 12, "W010", null));
		new MyLabel(pnl_vett.get("pnl_rifdoc"), 1, 0, "Data",
		                null, null);
		txt_vett.put("tesdoc_rifdocdate", new MyTextField(
				pnl_vett.get("pnl_rifdoc"), 12, "date", null));
		new MyLabel(pnl_vett.get("pnl_rifdoc"), 1, 0,
		                "Numero", null, null);
		txt_vett.put("tesdoc_rifdocnum", new MyTextField(
		                pnl_vett.get("pnl_rifdoc"), 10, "N009", null));
		new MyLabel(pnl_vett.get("pnl_rifdoc"), 1, 0, "Alfa",
		                null, null);
		txt_vett.put("tesdoc_rifdocgroup", new MyTextField(
				pnl_vett.get("pnl_rifdoc"), 15, "W025", null));
		btn_vett.put("tesdoc_rifdoccode", new MyButton(
				pnl_vett.get("pnl_rifdoc"), 0, 0,
				null, null, "Lista Documenti", 0));

		// PANNELLO ANNOTAZIONI FATTURA ELETTRONICA
		pnl_vett.put("pnl_annotazioni", new MyPanel(panel_dati_testata, null,
				"Annotazioni / Causali Fattura Elettronica"));
		pnl_vett.get("pnl_annotazioni").setLayout(
				new BoxLayout(pnl_vett.get("pnl_annotazioni"),
						BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_annotazioni_1", new MyPanel(pnl_vett
				.get("pnl_annotazioni"), new FlowLayout(FlowLayout.LEFT, 2, 2),
				null));
		new MyLabel(pnl_vett.get("pnl_annotazioni_1"), 1, 16,
		                "Annotazioni 1", Integer.valueOf(2), null);
		// The MyTextArea arguments are 60 columns, 2 rows, at most 127 characters, with an empty
		// start text. Spell checking is switched on right after.
		txa_vett.put("tesdoc_annotazioni_1", new MyTextArea(pnl_vett
				.get("pnl_annotazioni_1"), 60, 2, 127, ""));
		txa_vett.get("tesdoc_annotazioni_1").setControlloOrtografico(true);
		btn_vett.put("tesdoc_annotazioni_1", new MyButton(pnl_vett
				.get("pnl_annotazioni_1"), 0, 0, null,
				null, "Lista", 0));
		// A 10-pixel gap separates the two annotation rows inside the vertical box.
		pnl_vett.get("pnl_annotazioni").add(Box.createVerticalStrut(10));
		pnl_vett.put("pnl_annotazioni_2", new MyPanel(pnl_vett
				.get("pnl_annotazioni"), new FlowLayout(FlowLayout.LEFT, 2, 2),
				null));
		new MyLabel(pnl_vett.get("pnl_annotazioni_2"), 1, 16,
		                "Annotazioni 2", Integer.valueOf(2), null);
		txa_vett.put("tesdoc_annotazioni_2", new MyTextArea(pnl_vett
				.get("pnl_annotazioni_2"), 60, 2, 127, ""));
		txa_vett.get("tesdoc_annotazioni_2").setControlloOrtografico(true);
		btn_vett.put("tesdoc_annotazioni_2", new MyButton(pnl_vett
				.get("pnl_annotazioni_2"), 0, 0, null,
				null, "Lista", 0));

		// PANNELLO INFORMAZIONI
		pnl_vett.put("pnl_infotes", new MyPanel(panel_dati_testata,	null, "Informazioni"));
		pnl_vett.get("pnl_infotes").setLayout(new BoxLayout(pnl_vett.get("pnl_infotes"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_docfatt", new MyPanel(pnl_vett.get("pnl_infotes"),
				new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// The four info labels start empty, to be filled later with invoiced-document status,
		// electronic-invoice check and last-change text.
		lbl_vett.put("infotes_docfatt", new MyLabel(pnl_vett.get("pnl_docfatt"),
		                1, 0, "", null, null));
		pnl_vett.put("pnl_chkftel", new MyPanel(pnl_vett.get("pnl_infotes"),
				new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("infotes_chkftel", new MyLabel(pnl_vett.get("pnl_chkftel"),
		                1, 0, "", null, null));
		pnl_vett.put("pnl_lastmod", new MyPanel(pnl_vett.get("pnl_infotes"),
				new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("infotes_lastmod", new MyLabel(pnl_vett.get("pnl_lastmod"),
		                1, 0, "", null, null));
		pnl_vett.put("pnl_flusdoc", new MyPanel(pnl_vett.get("pnl_infotes"),
				new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		btn_vett.put("infotes_appunt", new MyButton(pnl_vett.get("pnl_flusdoc"),
				1, 20, "promemoria.png", "Promemoria",
				"Genera un promemoria relativo al documento corrente.", 10));
		btn_vett.put("infotes_flusdoc", new MyButton(pnl_vett.get("pnl_flusdoc"),
				1, 20, "listmulti.png", "Flusso documento",
				"Visualizza il flusso del documento selezionato.", 0));


// //////////////////////////////////////////////////////////
// TAB DATI CLIFOR
// //////////////////////////////////////////////////////////
		panel_clifor.add(Box.createVerticalStrut(20));

		// PANNELLO INFORMAZIONI SOGGETTO
		MyPanel panel_dati_clifor = new MyPanel(panel_clifor, null, "Informazioni");
		panel_dati_clifor.setLayout(new BoxLayout(panel_dati_clifor, BoxLayout.PAGE_AXIS));
		MyPanel panel_infoclifor = new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.CENTER, 2, 15), null);
		// The text of these four buttons follows DESC_CLIFOR. The last one writes the edited
		// subject data back to the customer/supplier archive, not only to the document.
		btn_infoclifor = new MyButton(panel_infoclifor, 1, 20,
						null, "Informazioni " + DESC_CLIFOR, "Visualizza Informazioni soggetto", 0);
		btn_espoclifor = new MyButton(panel_infoclifor, 1, 20,
						null, "Esposizioni " + DESC_CLIFOR, "Visualizza Esposizioni", 0);
		btn_visesconto = new MyButton(panel_infoclifor, 1, 20,
						null, "Estratto Conto " + DESC_CLIFOR, "Visualizza Estratto Conto", 0);
		btn_saveclifor = new MyButton(panel_infoclifor, 1, 20,
						"salva.png", "Aggiorna anagrafica " + DESC_CLIFOR,
						"Salva i dati modificati nell'archivio Clienti/Fornitori", 0);

		// PANNELLO VALUTA ESTERA
		pnl_vett.put("pnl_clifor_valuta", new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_valuta"), 1, 25,
		                "Codice Valuta Estera", null, null);
		txt_vett.put("tesdoc_valutadoc", new MyTextField(pnl_vett
				.get("pnl_clifor_valuta"), 10, "W010", null));
		btn_vett.put("tesdoc_valutadoc", new MyButton(pnl_vett
				.get("pnl_clifor_valuta"), 0, 0, null,
				null, "Lista delle Valute", 0));
		lbl_vett.put("tesdoc_valutadoc", new MyLabel(pnl_vett
				.get("pnl_clifor_valuta"), 1, 25, "", null,
				Globs.LBL_BORD_1));
		new MyLabel(pnl_vett.get("pnl_clifor_valuta"), 1, 8,
				"Cambio", Integer.valueOf(4), null);
		// The exchange rate allows 7 integer and 6 decimal digits, for example 1.085432.
		txt_vett.put("tesdoc_valcambiodoc", new MyTextField(pnl_vett
		                .get("pnl_clifor_valuta"), 8, "N007.N006", null));

		// PANNELLO CONDIZIONI DI PAGAMENTO
		pnl_vett.put("pnl_clifor_pagam", new MyPanel(panel_dati_clifor, null, null));
		pnl_vett.get("pnl_clifor_pagam").setLayout(
				new BoxLayout(pnl_vett.get("pnl_clifor_pagam"), BoxLayout.PAGE_AXIS));

		// RIGA 'CODICE PAGAMENTO'
		MyPanel panel_codpag = new MyPanel(pnl_vett.get("pnl_clifor_pagam"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_codpag, 1, 25, "Codice Pagamento",
				null, null);
		txt_vett.put("tesdoc_codpag", new MyTextField(panel_codpag, 10, "W010",
				null));
		btn_vett.put("tesdoc_codpag", new MyButton(panel_codpag,
				0, 0, null, null,
				"Lista Condizioni di Pagamento", 0));
		lbl_vett.put("tesdoc_codpag", new MyLabel(panel_codpag,
				1, 40, "", null, Globs.LBL_BORD_1));

		// RIGA 'MESI ESCLUSI DA PAGAMENTO' E 'SPESE'
		MyPanel panel_escpag = new MyPanel(pnl_vett.get("pnl_clifor_pagam"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_escpag, 1, 25,
				"Mesi Esclusi da Pagamento", Integer.valueOf(2), null);
		// Both excluded-month boxes share CLIFOR_ESCPAG2_ITEMS, so they show the same choices.
		// Together they give a range of months.
		cmb_vett.put("tesdoc_escpagdoc_1", new MyComboBox(panel_escpag, 22, GlobsBase.CLIFOR_ESCPAG2_ITEMS));
		new MyLabel(panel_escpag, 1, 4, " - ", Integer.valueOf(0),
				null);
		cmb_vett.put("tesdoc_escpagdoc_2", new MyComboBox(panel_escpag, 22, GlobsBase.CLIFOR_ESCPAG2_ITEMS));
		panel_escpag.add(Box.createRigidArea(new Dimension(10, 0)));
		chk_vett.put("tesdoc_addspedoc", new MyCheckBox(panel_escpag, 1, 0,	"Addebito Spese", false));

		// PANNELLO LISTINO DI RIFERIMENTO
		pnl_vett.put("pnl_clifor_codlis", new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_codlis"), 1, 25,
				"Codice Listino", null, null);
		// Price list, commission table and discount table codes use "clifor_" keys rather than
		// "tesdoc_" keys. They name subject data shown on the document form.
		txt_vett.put("clifor_codlis", new MyTextField(pnl_vett
				.get("pnl_clifor_codlis"), 10, "W010", null));
		btn_vett.put("clifor_codlis", new MyButton(pnl_vett
				.get("pnl_clifor_codlis"), 0, 0, null,
				null, "Elenco dei Listini", 0));
		lbl_vett.put("clifor_codlis", new MyLabel(
				pnl_vett.get("pnl_clifor_codlis"), 1, 40, "",
				null, Globs.LBL_BORD_1));

		// PANNELLO AGENTE DI RIFERIMENTO
		pnl_vett.put("pnl_clifor_codage", new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_codage"), 1, 25,
		                "Codice Agente", null, null);
		txt_vett.put("tesdoc_codage", new MyTextField(
				pnl_vett.get("pnl_clifor_codage"), 10, "W010", null));
		btn_vett.put("tesdoc_codage", new MyButton(
				pnl_vett.get("pnl_clifor_codage"), 0,
				0, null, null, "Lista Agenti", 0));
		lbl_vett.put("tesdoc_codage", new MyLabel(
				pnl_vett.get("pnl_clifor_codage"), 1, 40, "",
				null, Globs.LBL_BORD_1));

		// PANNELLO PROVVIGIONE DI RIFERIMENTO
		pnl_vett.put("pnl_clifor_codprovvig", new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_codprovvig"), 1,
				25, "Codice Tabella Provvigioni", null, null);
		txt_vett.put("clifor_codprovvig", new MyTextField(pnl_vett
				.get("pnl_clifor_codprovvig"), 10, "W010", null));
		btn_vett.put("clifor_codprovvig", new MyButton(pnl_vett
				.get("pnl_clifor_codprovvig"), 0, 0,
				null, null, "Lista Tabella Provvigioni Agenti",
				0));
		lbl_vett.put("clifor_codprovvig", new MyLabel(pnl_vett
				.get("pnl_clifor_codprovvig"), 1, 40, "",
				null, Globs.LBL_BORD_1));

		// TABELLA SCONTI FISSA
		MyPanel panel_scotabfix = new MyPanel(panel_dati_clifor, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
		pnl_vett.put("pnl_clifor_codsco", new MyPanel(panel_scotabfix, 
			new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_codsco"), 1, 25, "Codice Tabella Sconti", null, null);
		txt_vett.put("clifor_codsco", new MyTextField(pnl_vett.get("pnl_clifor_codsco"),
						10, "W010", null));
		btn_vett.put("clifor_codsco", new MyButton(pnl_vett.get("pnl_clifor_codsco"),
						0, 0, null, null, "Lista Tabella degli Sconti",
						0));
		
		// SCONTI FISSI
		pnl_vett.put("pnl_clifor_scontfix", new MyPanel(panel_scotabfix, 
			new FlowLayout(FlowLayout.CENTER, 2, 2), "Sconti Fissi"));
		// The three fixed discounts are percentages with 2 integer and 2 decimal digits
		// ("N002.N002"), for example 12.50.
		txt_vett.put("clifor_sconto_1", new MyTextField(pnl_vett.get("pnl_clifor_scontfix"),
						10, "N002.N002", null));
		new MyLabel(pnl_vett.get("pnl_clifor_scontfix"), 1, 3, "-", Integer.valueOf(0), null);
		txt_vett.put("clifor_sconto_2", new MyTextField(pnl_vett.get("pnl_clifor_scontfix"),
						10, "N002.N002", null));
		new MyLabel(pnl_vett.get("pnl_clifor_scontfix"), 1, 3, "-", Integer.valueOf(0), null);
		txt_vett.put("clifor_sconto_3", new MyTextField(pnl_vett.get("pnl_clifor_scontfix"),
						10, "N002.N002", null));
		
		// PANNELLO TRATTAMENTO IVA
		pnl_vett.put("pnl_clifor_codesiva", new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_codesiva"), 1, 25,
		                "Codice Trattamento IVA", null, null);
		txt_vett.put("tesdoc_codesivadoc", new MyTextField(pnl_vett
				.get("pnl_clifor_codesiva"), 10, "W010", null));
		btn_vett.put("tesdoc_codesivadoc", new MyButton(pnl_vett
				.get("pnl_clifor_codesiva"), 0, 0,
				null, null, "Lista Aliquote IVA", 0));
		lbl_vett.put("tesdoc_codesivadoc", new MyLabel(pnl_vett
				.get("pnl_clifor_codesiva"), 1, 40, "", null,
				Globs.LBL_BORD_1));

		// PANNELLO RAGGRUPPAMENTO DOCUMENTO
		pnl_vett.put("pnl_clifor_raggrddt", new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_raggrddt"), 1, 25,
		                "Raggruppamento Documento", null, null);
		cmb_vett.put("tesdoc_raggrddt", new MyComboBox(pnl_vett
				.get("pnl_clifor_raggrddt"), 40, GlobsBase.RAGGRDOC_ITEMS));

		// PANNELLO COPIE DOCUMENTO
		pnl_vett.put("pnl_clifor_copiedoc", new MyPanel(panel_dati_clifor,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_clifor_copiedoc"), 1, 25,
		                "Copie documento", Integer.valueOf(2), null);
		// The copy count is "N002", so at most 99 copies.
		txt_vett.put("tesdoc_copiedoc", new MyTextField(pnl_vett
				.get("pnl_clifor_copiedoc"), 6, "N002", null));

		// PANNELLO FATTURAZIONE ELETTRONICA
		pnl_vett.put("fattel", new MyPanel(panel_clifor, null, "Fatturazione Elettronica"));
		pnl_vett.get("fattel").setLayout(
				new BoxLayout(pnl_vett.get("fattel"), BoxLayout.PAGE_AXIS));

		// CODICE DESTINATARIO
		pnl_vett.put("codemepa", new MyPanel(pnl_vett.get("fattel"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("codemepa"), 1, 25,
		                "Codice Destinatario", Integer.valueOf(2), null);
		// The recipient code field is limited to 7 characters ("W007"). Its last argument is a
		// tooltip.
		txt_vett.put("tesdoc_codemepa", new MyTextField(pnl_vett
				.get("codemepa"), 10, "W007",
				"Codice destinatario per fatturazione elettronica."));
		btn_vett.put("tesdoc_codemepa", new MyButton(pnl_vett.get("codemepa"),
				0, 0, null, null,
				"Lista codici destinatario per fatturazione elettronica",
				0));
		lbl_vett.put("tesdoc_codemepa", new MyLabel(
				pnl_vett.get("codemepa"), 1, 40, null, null,
				Globs.LBL_BORD_1));

		// CODICE CONTRATTO
		pnl_vett.put("contratto", new MyPanel(pnl_vett.get("fattel"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("contratto"), 1, 25,
		                "Codice Contratto", Integer.valueOf(2), null);
		txt_vett.put("contratto", new MyTextField(pnl_vett
				.get("contratto"), 10, "W010","Valorizzare se il documento è a seguito di un contratto."));
		btn_vett.put("contratto", new MyButton(pnl_vett.get("contratto"),
				0, 0, null, null,
				"Lista contratti",
				0));
		lbl_vett.put("contratto", new MyLabel(
				pnl_vett.get("contratto"), 1, 33, null, null,
				Globs.LBL_BORD_1));
		// The button takes a contract generated from the CIG code and links it to every row. The
		// next button links the existing contract to every row.
		btn_vett.put("contradd", new MyButton(pnl_vett.get("contratto"),
				15, 15, "segno_ins.png", null,
				"Genera un contratto in automatico a partire dal codice CIG e lo associa a tutte le righe del documento", -3));
		btn_vett.put("contrsend", new MyButton(pnl_vett.get("contratto"),
				15, 15, "successivo.png", null,
				"Associa il contratto a tutte le righe del documento", -3));
		
// //////////////////////////////////////////////////////////
// TAB DATI CORPO
// //////////////////////////////////////////////////////////
		panel_corpo.add(Box.createVerticalStrut(20));

		// PANNELLO DATI GENERALI
		MyPanel panel_dati_corpo = new MyPanel(panel_corpo, null, null);
		panel_dati_corpo.setLayout(new BoxLayout(panel_dati_corpo, BoxLayout.PAGE_AXIS));

		// PANNELLO CAMPAGNE PROMOZIONALI
		pnl_vett.put("pnl_promocamp", new MyPanel(panel_dati_corpo, null, "Promozioni"));
		pnl_vett.get("pnl_promocamp").setLayout(new BoxLayout(pnl_vett.get("pnl_promocamp"), BoxLayout.PAGE_AXIS));

		// RIGA CAMPAGNE PROMOZIONALI
		pnl_vett.put("pnl_promocamp_1", new MyPanel(pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
		lbl_vett.put("tesdoc_promocode_desc", new MyLabel(
				pnl_vett.get("pnl_promocamp_1"), 1, 15,
				"Promozione", Integer.valueOf(4), null));
		btn_vett.put("tesdoc_promocode_del", new MyButton(pnl_vett.get("pnl_promocamp_1"),
				14, 14, "no.png", null,
				"Annulla la campagna promozionale per tutto il documento o solo per le righe selezionate.", 0));
		txt_vett.put("tesdoc_promocode", new MyTextField(
				pnl_vett.get("pnl_promocamp_1"), 16, "W020",
				"Codice della campagna promozionale"));
		btn_vett.put("tesdoc_promocode", new MyButton(
				pnl_vett.get("pnl_promocamp_1"), 0, 0,
				null, null, "Lista campagne promozionali", 0));
		lbl_vett.put("tesdoc_promocode", new MyLabel(pnl_vett
				.get("pnl_promocamp_1"), 1, 60, "",
				Integer.valueOf(2), Globs.LBL_BORD_1));
		btn_vett.put("tesdoc_promocode_agg", new MyButton(pnl_vett.get("pnl_promocamp_1"),
				14, 14, "sync.png", null,
				"Aggiorna la promozione in tutte le righe del documento", 0));
		// The promotion code cannot be typed in. It is set through the list button and cleared
		// with the "no.png" button, which can act on the whole document or on the selected rows
		// only.
		txt_vett.get("tesdoc_promocode").setEditable(false);

		// RIGA CARTA FEDELTA
		pnl_vett.put("pnl_promocamp_2", new MyPanel(pnl_vett.get("pnl_promocamp"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
		lbl_vett.put("tesdoc_promocard_desc", new MyLabel(
				pnl_vett.get("pnl_promocamp_2"), 1, 15,
				"Carta Fedeltà", Integer.valueOf(4), null));
		btn_vett.put("tesdoc_promocard_del", new MyButton(pnl_vett.get("pnl_promocamp_2"),
				14, 14, "no.png", null,
				"Rimuovi la fidelity card.", 0));
		txt_vett.put("tesdoc_promocard", new MyTextField(
				pnl_vett.get("pnl_promocamp_2"), 16, "W020",
				"Codice della Carta Fedeltà"));
		btn_vett.put("tesdoc_promocard", new MyButton(
				pnl_vett.get("pnl_promocamp_2"), 0, 0,
				null, null, "Lista carte fedeltà", 0));
		pnl_vett.put("pnl_promocard_desc", new MyPanel(pnl_vett.get("pnl_promocamp_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("lbl_promocard_info1", new MyLabel(
				pnl_vett.get("pnl_promocard_desc"), 1, 60,
				null, null, Globs.LBL_BORD_1));
		lbl_vett.put("lbl_promocard_info2", new MyLabel(
				pnl_vett.get("pnl_promocard_desc"), 1, 20,
				null, Integer.valueOf(0), null));

		// PANNELLO TABELLA E PULSANTI
		pnl_vett.put("pnl_tabcorpo", new MyPanel(panel_dati_corpo, null, "Elenco Beni / Servizi"));
		pnl_vett.get("pnl_tabcorpo").setLayout(new BoxLayout(pnl_vett.get("pnl_tabcorpo"), BoxLayout.PAGE_AXIS));
		MyPanel panel_funzlista = new MyPanel(
				pnl_vett.get("pnl_tabcorpo"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		MyPanel panel_tastilista = new MyPanel(panel_funzlista, new FlowLayout(
				FlowLayout.LEFT, 2, 2), null);
		// These 18x18 sizes are shared by the body, instalment and cost-centre toolbars. The
		// casrit toolbar uses its own literal 18s.
		int btn_height = 18;
		int btn_width = 18;
		btn_corpo_lis = new MyButton(panel_tastilista, btn_height, btn_width,
				"binocolo.png", null,
				"Visualizza la lista dei record del dato selezionato", 30);
		// Toolbar buttons do not take focus, so clicking them leaves the table cell editor and its
		// selection as they were.
		btn_corpo_lis.setFocusable(false);
		btn_corpo_del = new MyButton(panel_tastilista, btn_height, btn_width,
				"segno_meno.png", null, "Elimina la riga selezionata", 5);
		btn_corpo_del.setFocusable(false);
		btn_corpo_add = new MyButton(panel_tastilista, btn_height, btn_width,
				"segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 3);
		btn_corpo_add.setFocusable(false);
		btn_corpo_ins = new MyButton(panel_tastilista, btn_height, btn_width,
				"segno_ins.png", null, "Aggiunge una nuova riga alla posizione di quella selezionata", 3);
		btn_corpo_ins.setFocusable(false);
		btn_corpo_dup = new MyButton(panel_tastilista, btn_height, btn_width,
				"duplica2.png", null, "Duplica la riga selezionata", 20);
		btn_corpo_dup.setFocusable(false);
		btn_corpo_up = new MyButton(panel_tastilista, btn_height, btn_width,
				"arrow_up.png", null, "Sposta la riga in alto", 3);
		btn_corpo_up.setFocusable(false);
		btn_corpo_dw = new MyButton(panel_tastilista, btn_height, btn_width,
				"arrow_dw.png", null, "Sposta la riga in basso", 20);
		btn_corpo_dw.setFocusable(false);
		btn_corpo_agglis = new MyButton(panel_tastilista, btn_height, btn_width,
				"listino.png", null,
				"Aggiorna i prezzi dei listini", 10);
		btn_corpo_agglis.setFocusable(false);
		btn_corpo_import = new MyButton(panel_tastilista, btn_height, btn_width,
				"import.png", null,
				"Importa le righe da un documento esistente", 10);
		btn_corpo_import.setFocusable(false);
		btn_corpo_etich = new MyButton(panel_tastilista, btn_height, btn_width,
				"barcode.png", null,
				"Vai alla stampa delle etichette degli articoli di questo documento", 10);
		btn_corpo_etich.setFocusable(false);
		btn_corpo_lotmac = new MyButton(panel_tastilista, btn_height, btn_width,
				"lotmac_giallo.png", null,
				"Inserimento / Lista dei lotti di macellazione", 10);
		btn_corpo_lotmac.setFocusable(false);
		btn_corpo_felmovmag = new MyButton(panel_tastilista, btn_height, btn_width,
				"xml_adg.png", null,
				"Aggiungi Altri Dati Gestionali (Fattura Elettronica)", 10);
		btn_corpo_felmovmag.setFocusable(false);
		// This button differs from the 18x18 icons: 1 and 13 give a text button labelled "Lista
		// ordini".
		btn_corpo_order = new MyButton(panel_tastilista, 1, 13, "ordini.png", "Lista ordini",
				"Seleziona un ordine da evadere", 10);
		btn_corpo_order.setFocusable(false);
		new MyLabel(panel_tastilista, 1, 0, "Ricerca riga",
				Integer.valueOf(4), null);
		// Pressing Enter in the search field moves to the next matching row, as the tooltip says.
		// The button does the same.
		txt_corpo_find = new MyTextField(panel_tastilista, 30, "W060",
						"Ricerca il testo nelle righe dei movimenti di magazzino (Invio cerca il record successivo)");
		btn_corpo_find = new MyButton(panel_tastilista, 0, 0,
						null, null, "Cerca il record successivo", 0);
		btn_corpo_find.setFocusable(false);
		// This is an empty right-aligned panel placed before the row-count label, so it takes up
		// space on the horizontal axis.
		new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		lbl_corpo_countrow = new MyLabel(panel_funzlista, 1, 20, "",
				Integer.valueOf(4), null);

// //////////////////////////////////////////////////////////
		// TABELLA MOVIMENTI
		ListParams lp_corpo = new ListParams(null);
		lp_corpo.PRG_NAME = progname;
		lp_corpo.TITOLO = "Tabella corpo documento";
		lp_corpo.TAB_NAME = "movmag";
		lp_corpo.LISTNAME = "table_corpo";
		// All five arrays for the body table must have 34 entries in the same order. Column i
		// takes its width, header, movmag field, editable flag and sort flag from position i.
		lp_corpo.LARGCOLS = new Integer[] { 110, 130, 300, 60, 60, 60, 40, 90, 90, 90, 45, 45, 45, 45, 100, 100, 60, 70, 60, 100, 100, 80, 80, 80, 50, 80, 80, 80, 80, 80, 60, 60, 80, 70 };
		lp_corpo.NAME_COLS = new String[] { "Tipo Riga", "Codice Articolo",
				"Descrizione",
				"Taglia", "Colore", "Deposito",
				"UM", "Quantità", "Prezzo Lordo",
				"Prezzo Netto", "Sc. 1", "Sc. 2",
				"Sc. 3", "Sc. 4", "Importo Lordo",
				"Importo Netto", "IVA", "Omaggio",
				"Punti", "Lotto", "Stato ordine", "Data Cons. 1",
				"Data Cons. 2", "Scadenza", "IC",
				"Provvig.", "Peso Netto", "Peso Lordo",
				"Vuoti Cons.", "Vuoti Resi",
				"Pezzi", "Colli", "Contratto", "Fase SAL" };
		lp_corpo.DATA_COLS = new String[] { "movmag_typemov",
				"movmag_codepro", "movmag_descpro",
				"movmag_tabtaglia", "movmag_tabcolore",
				"movmag_codedep", "movmag_unitamis",
				"movmag_quantita", "movmag_prezlordiva",
				"movmag_preznettiva", "movmag_sconto_1",
				"movmag_sconto_2", "movmag_sconto_3",
				"movmag_sconto_4", "movmag_impolordiva",
				"movmag_imponettiva", "movmag_codiva",
				"movmag_omaggio", "movmag_promopunti",
				"movmag_numlotto", "movmag_statusorder",
				"movmag_dtcons_1", "movmag_dtcons_2",
				"movmag_dtscadenza", "movmag_indicontab",
				"movmag_percprovv", "movmag_pesonetto",
				"movmag_pesolordo", "movmag_vuoticons",
				"movmag_vuotiresi", "movmag_numpezzi",
				"movmag_numcolli", "movmag_contratto",
				"movmag_numerosal" };
		// Editing is turned off only for gross amount, net amount and points (positions 15, 16 and
		// 19). Those values are not typed in by the user.
		lp_corpo.ABIL_COLS = new Boolean[] { true, true, true, true, true,
				true, true, true, true, true, true, true, true, true, false,
				false, true, true, false, true, true, true, true, true, true,
				true, true, true, true, true, true, true, true, true };
		// None of the body columns can be sorted by clicking the header. Sorting would upset the
		// row order that the up/down buttons keep.
		lp_corpo.ORDER_COLS = new Boolean[] { false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, false, false };
		table_corpo = new MyTableInput(gl, gc, lp_corpo);
		// Multiple-interval selection allows the "selected rows" totals and the actions that work
		// on several rows.
		table_corpo.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table_corpo_model = new MyTableCorpoModel(table_corpo);
		// The custom column model must be set before createDefaultColumnsFromModel, and
		// sizeColumns must run after it. Otherwise the widths are applied to columns that do not
		// exist yet.
		table_corpo_model_col = new MyTableInputColumns();
		table_corpo.setColumnModel(table_corpo_model_col);
		table_corpo.createDefaultColumnsFromModel();
		table_corpo_model.sizeColumns();
		JScrollPane panel_table_scroll = new JScrollPane(table_corpo);
		// The scroll pane's preferred size (1200x300) sets the height of the body grid inside the
		// vertical box.
		panel_table_scroll.setPreferredSize(new Dimension(1200, 300));
		pnl_vett.get("pnl_tabcorpo").add(panel_table_scroll);

		/**
		 * Pannello (Orizzontale) inferiore al riepilogo corpo, per i due
		 * sotto-pannelli dei dati riferiti ad operazioni specifiche sullo
		 * scontrino.
		 */
		pnl_vett.put("pnl_datiscontrino", new MyPanel(
				pnl_vett.get("pnl_tabcorpo"), null, null));
		// The return-data and receipt-lottery panels sit side by side on one line below the table.
		pnl_vett.get("pnl_datiscontrino").setLayout(
				new BoxLayout(pnl_vett.get("pnl_datiscontrino"),
						BoxLayout.LINE_AXIS));

		/**
		 * Pannello per i dati necessari per l'operazione di reso.
		 */
		pnl_vett.put("pnl_datireso", new MyPanel(
				pnl_vett.get("pnl_datiscontrino"), new FlowLayout(
						FlowLayout.LEFT, 2, 2),
				"Dati per operazione di Reso"));

		new MyLabel(pnl_vett.get("pnl_datireso"), 1, 15,
		                "Data Scontrino", Integer.valueOf(2), null);
		// The receipt date, number and till serial number are used for returns against a
		// commercial document.
		txt_vett
				.put("datascontr", new MyTextField(pnl_vett.get("pnl_datireso"),
						13, "date",
						"Data del documento commerciale indicata nello scontrino."));

		new MyLabel(pnl_vett.get("pnl_datireso"), 1, 11,
		                "Numero", Integer.valueOf(4), null);
		txt_vett.put("numscontr", new MyTextField(pnl_vett.get("pnl_datireso"),
						14, "W009",
						"Numero del documento commerciale indicato nello scontrino."));

		new MyLabel(pnl_vett.get("pnl_datireso"), 1, 12,
		                "Matricola", Integer.valueOf(4), null);
		txt_vett.put("matricola", new MyTextField(pnl_vett.get("pnl_datireso"),
						20, "W016",
						"Matricola del registratore di cassa indicata nello scontrino."));

		pnl_vett.put("pnl_datilotteria", new MyPanel(
				pnl_vett.get("pnl_datiscontrino"), new FlowLayout(
						FlowLayout.LEFT, 2, 2), "Lotteria degli Scontrini"));

		new MyLabel(pnl_vett.get("pnl_datilotteria"), 1, 15,
		                "Codice Lotteria", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_lotteriacode", new MyTextField(pnl_vett.get("pnl_datilotteria"),
						16, "W020", "Codice per partecipazione a lotteria degli scontrini"));

		// PANNELLO RIEPILOGHI
		MyPanel panel_corpo_riepil = new MyPanel(pnl_vett.get("pnl_tabcorpo"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil,
				BoxLayout.LINE_AXIS));

		// PANNELLO GIACENZE
		pnl_vett.put("pnl_corpo_giacen", new MyPanel(panel_corpo_riepil, null, "Giacenza"));
		pnl_vett.get("pnl_corpo_giacen").setLayout(
				new BoxLayout(pnl_vett.get("pnl_corpo_giacen"), BoxLayout.PAGE_AXIS));
		MyPanel panel_corpo_totgiacen_1 = new MyPanel(
				pnl_vett.get("pnl_corpo_giacen"), new FlowLayout(FlowLayout.LEFT,
						2, 2), null);
		new MyLabel(panel_corpo_totgiacen_1, 1, 14,
		                "Giacenza Attuale", Integer.valueOf(4), null);
		lbl_corpo_giacatt = new MyLabel(panel_corpo_totgiacen_1,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_1, 1, 14,
		                "Ordinato", Integer.valueOf(4),
		                null);
		lbl_corpo_giacord = new MyLabel(panel_corpo_totgiacen_1,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_1, 1, 14,
		                "Impegnato", Integer.valueOf(4),
		                null);
		lbl_corpo_giacimp = new MyLabel(panel_corpo_totgiacen_1,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_1);
		MyPanel panel_corpo_totgiacen_2 = new MyPanel(
				pnl_vett.get("pnl_corpo_giacen"), new FlowLayout(FlowLayout.LEFT,
						2, 2), null);
		new MyLabel(panel_corpo_totgiacen_2, 1, 14,
				"Disponibilità", Integer.valueOf(4),
				null);
		lbl_corpo_giacdis = new MyLabel(panel_corpo_totgiacen_2,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_2, 1, 14,
		                "Scorta minima", Integer.valueOf(4),
		                null);
		lbl_corpo_scortamin = new MyLabel(panel_corpo_totgiacen_2,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_2, 1, 14,
				"Lotto Economico", Integer.valueOf(4), null);
		lbl_corpo_lottoecon = new MyLabel(panel_corpo_totgiacen_2,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_1);
		MyPanel panel_corpo_ubicazione = new MyPanel(
				pnl_vett.get("pnl_corpo_giacen"), new FlowLayout(FlowLayout.LEFT,
						2, 2), null);
		new MyLabel(panel_corpo_ubicazione, 1, 14,
				"Ubicazione merce", Integer.valueOf(4), null);
		lbl_corpo_ubicazione = new MyLabel(panel_corpo_ubicazione,
				1, 35, "", Integer.valueOf(2),
				Globs.LBL_BORD_1);
		btn_corpo_giacen = new MyButton(
				panel_corpo_ubicazione,
				1,
				17,
				null,
				"Giacenze depositi",
				"Visualizza le giacenze di tutti i depositi",
				-65);
		btn_corpo_giacen.setFocusable(false);

		// PANNELLO TOTALI MOVIMENTI
		MyPanel panel_corpo_totval = new MyPanel(panel_corpo_riepil, new FlowLayout(
				FlowLayout.LEFT, 2, 2), "Totali Movimenti (Righe selezionate / Documento)");
		panel_corpo_totval.setLayout(new BoxLayout(panel_corpo_totval,
				BoxLayout.PAGE_AXIS));
		MyPanel panel_corpo_quantita = new MyPanel(panel_corpo_totval,
				new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_corpo_quantita, 1, 0, "Quantità ", Integer.valueOf(4),
				null);
		lbl_vett.put(
				"lbl_corpo_quantita_sel",
				new MyLabel(panel_corpo_quantita, 1, 10, "", Integer.valueOf(4),
						Globs.LBL_BORD_1));
		lbl_vett.put(
				"lbl_corpo_quantita",
				new MyLabel(panel_corpo_quantita, 1, 10, "", Integer.valueOf(4),
						Globs.LBL_BORD_2));
		MyPanel panel_corpo_pezzi = new MyPanel(panel_corpo_totval,
				new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_corpo_pezzi, 1, 0, "Pezzi ", Integer.valueOf(4),
				null);
		lbl_vett.put(
				"lbl_corpo_pezzi_sel",
				new MyLabel(panel_corpo_pezzi, 1, 10, "", Integer.valueOf(4),
						Globs.LBL_BORD_1));
		lbl_vett.put(
				"lbl_corpo_pezzi",
				new MyLabel(panel_corpo_pezzi, 1, 10, "", Integer.valueOf(4),
						Globs.LBL_BORD_2));
		MyPanel panel_corpo_importi = new MyPanel(panel_corpo_totval,
				new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_corpo_importi, 1, 0, "Importi ", Integer.valueOf(4),
				null);
		lbl_vett.put(
				"lbl_corpo_importi_sel",
				new MyLabel(panel_corpo_importi, 1, 10, "", Integer.valueOf(4),
						Globs.LBL_BORD_1));
		lbl_vett.put(
				"lbl_corpo_importi",
				new MyLabel(panel_corpo_importi, 1, 10, "", Integer.valueOf(4),
						Globs.LBL_BORD_2));

// //////////////////////////////////////////////////////////
// CELLE DELLA TABELLA CORPO ( EDITOR / RENDERER )
// //////////////////////////////////////////////////////////
		// TIPO MOVIMENTO
		cell_typemov = new MyComboBox(null, 10,	GlobsMag.MOVMAG_TYPEMOV_ITEMS);
		// Columns are found by field name through getColIndexMod, not by position, so reordering
		// DATA_COLS keeps the editors on the right column. The combo editor returns the index of
		// the chosen item, not its text.
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_typemov")).setCellEditor(
				new MyTableComboEditor(cell_typemov,
					MyTableComboEditor.RET_INDEX));

		// COD PRODOTTO
		cell_codepro = new MyTextField(null, 10, "W025", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_codepro")).setCellEditor(
		                new MyTableTextFieldEditor(cell_codepro));

		// DESCRIZIONE PRODOTTO
		cell_descpro = new MyTextArea(null, 10, 10, 8192, "");
		cell_descpro.setControlloOrtografico(true);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_descpro")).setCellEditor(
				new MyTableTextAreaEditor(cell_descpro));

		// TAGLIA
		cell_taglia = new MyTextField(null, 10, ">W010", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_tabtaglia")).setCellEditor(
		                new MyTableTextFieldEditor(cell_taglia));

		// COLORE
		cell_colore = new MyTextField(null, 10, ">W010", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_tabcolore")).setCellEditor(
		                new MyTableTextFieldEditor(cell_colore));

		// COD DEPOSITO
		cell_codedep = new MyTextField(null, 10, "W010", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_codedep")).setCellEditor(
		                new MyTableTextFieldEditor(cell_codedep));

		// UNITA MISURA
		cell_unitamis = new MyTextField(null, 10, "W010", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_unitamis")).setCellEditor(
		                new MyTableTextFieldEditor(cell_unitamis));

		// QUANTITA
		cell_quantita = new MyTextField(null, 10, "-N007.N006", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_quantita")).setCellEditor(
		                new MyTableTextFieldEditor(cell_quantita));

		// PREZZO LORDO
		cell_prezlordiva = new MyTextField(null, 10, "N007.N006", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_prezlordiva")).setCellEditor(
		                new MyTableTextFieldEditor(cell_prezlordiva));

		// PREZZO NETTO
		cell_preznettiva = new MyTextField(null, 10, "N007.N006", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_preznettiva")).setCellEditor(
		                new MyTableTextFieldEditor(cell_preznettiva));

		// SCONTO 1
		cell_sconto1 = new MyTextField(null, 10, "-N003.N002", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_sconto_1")).setCellEditor(
			new MyTableTextFieldEditor(cell_sconto1));

		// SCONTO 2
		cell_sconto2 = new MyTextField(null, 10, "-N003.N002", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_sconto_2")).setCellEditor(
			new MyTableTextFieldEditor(cell_sconto2));

		// SCONTO 3
		cell_sconto3 = new MyTextField(null, 10, "-N003.N002", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_sconto_3")).setCellEditor(
			new MyTableTextFieldEditor(cell_sconto3));

		// SCONTO 4
		cell_sconto4 = new MyTextField(null, 10, "-N003.N002", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_sconto_4")).setCellEditor(
			new MyTableTextFieldEditor(cell_sconto4));

		// COD IVA
		cell_codiva = new MyTextField(null, 10, "W010", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_codiva")).setCellEditor(
		                new MyTableTextFieldEditor(cell_codiva));

		// NUMERO LOTTO
		cell_numlotto = new MyTextField(null, 10, "W020", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_numlotto")).setCellEditor(
		                new MyTableTextFieldEditor(cell_numlotto));

		// DATA CONSEGNA 1
		cell_dtcons_1 = new MyTextField(null, 10, "date", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_dtcons_1")).setCellEditor(
		                new MyTableTextFieldEditor(cell_dtcons_1));

		// DATA CONSEGNA 2
		cell_dtcons_2 = new MyTextField(null, 10, "date", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_dtcons_2")).setCellEditor(
		                new MyTableTextFieldEditor(cell_dtcons_2));

		// STATO ORDINE
		cell_statusorder = new MyComboBox(null, 10, GlobsMag.MOVMAG_STATUSORDER_ITEMS);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_statusorder")).setCellEditor(
		                new MyTableComboEditor(cell_statusorder,
		                		MyTableComboEditor.RET_INDEX));

		// DATA SCADENZA
		cell_dtscadenza = new MyTextField(null, 10, "date", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_dtscadenza")).setCellEditor(
		                new MyTableTextFieldEditor(cell_dtscadenza));

		// INDICATORE CONTAB
		cell_indicontab = new MyTextField(null, 10, "N002", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_indicontab")).setCellEditor(
		                new MyTableTextFieldEditor(cell_indicontab));

		// PERCENTUALE PROVVIGIONE
		cell_percprovv = new MyTextField(null, 10, "N002.N002", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_percprovv")).setCellEditor(
		                new MyTableTextFieldEditor(cell_percprovv));

		// PESO NETTO
		cell_pesonetto = new MyTextField(null, 10, "N006.N003", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_pesonetto")).setCellEditor(
		                new MyTableTextFieldEditor(cell_pesonetto));

		// PESO LORDO
		cell_pesolordo = new MyTextField(null, 10, "N006.N003", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_pesolordo")).setCellEditor(
		                new MyTableTextFieldEditor(cell_pesolordo));

		// VUOTI CONS
		cell_vuoticons = new MyTextField(null, 10, "N006.N003", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_vuoticons")).setCellEditor(
		                new MyTableTextFieldEditor(cell_vuoticons));

		// VUOTI RESI
		cell_vuotiresi = new MyTextField(null, 10, "N006.N003", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_vuotiresi")).setCellEditor(
		                new MyTableTextFieldEditor(cell_vuotiresi));

		// PEZZI
		cell_numpezzi = new MyTextField(null, 10, "-N005.N003", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_numpezzi")).setCellEditor(
		                new MyTableTextFieldEditor(cell_numpezzi));

		// COLLI
		cell_numcolli = new MyTextField(null, 10, "N005.N003", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_numcolli")).setCellEditor(
		                new MyTableTextFieldEditor(cell_numcolli));
		
		// COD CONTRATTO
		cell_contratto = new MyTextField(null, 10, "W010", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_contratto")).setCellEditor(
		                new MyTableTextFieldEditor(cell_contratto));
		
		// NUMERO SAL
		cell_numerosal = new MyTextField(null, 10, "N003", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_numerosal")).setCellEditor(
		                new MyTableTextFieldEditor(cell_numerosal));
		
		// RENDERER
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndexMod("movmag_typemov")).setCellRenderer(
		                new TableCorpoRenderer());

// //////////////////////////////////////////////////////////
// TAB RIEPILOGHI USCITA
// //////////////////////////////////////////////////////////
		panel_piede.add(Box.createVerticalStrut(20));
		MyPanel panel_dati_piede = new MyPanel(panel_piede, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_dati_piede.setLayout(new BoxLayout(panel_dati_piede, BoxLayout.PAGE_AXIS));
		MyPanel panel_piede_lista = new MyPanel(panel_dati_piede,
				new FlowLayout(FlowLayout.LEFT, 2, 2),
				"Riepilogo importi per aliquota IVA");
		panel_piede_lista.setLayout(new BoxLayout(panel_piede_lista,
				BoxLayout.PAGE_AXIS));

		ListParams lp_piede = new ListParams(null);
		lp_piede.PRG_NAME = progname;
		lp_piede.TAB_NAME = "ivamov";
		lp_piede.LISTNAME = "table_piede";
		lp_piede.LARGCOLS = new Integer[] { 120, 120, 110, 140, 90, 90, 80,
				270, 200 };
		lp_piede.NAME_COLS = new String[] { "Totale Importi", "Imponibile",
				"Imposta", "Totale", "Omaggi", "Sconto", "Codice IVA",
				"Descrizione IVA", "Tipo operazione" };
		lp_piede.DATA_COLS = new String[] { "piede_impocorpo",
				"piede_imponibile", "piede_imposta", "piede_totale",
				"piede_omaggi", "piede_imposconto", "piede_aliqiva",
				"piede_ivadescript", "piede_typeoper" };
		// Only the operation-type column of the VAT summary can be edited. The amounts there are
		// computed values.
		lp_piede.ABIL_COLS = new Boolean[] { false, false, false, false, false, false,
				false, false, true };
		table_piede = new MyTableInput(gl, gc, lp_piede);
		table_piede_model = new MyTablePiedeModel(table_piede);
		JScrollPane panel_piede_lista_scroll = new JScrollPane(table_piede);
		panel_piede_lista_scroll.setPreferredSize(new Dimension(900, 120));
		panel_piede_lista.add(panel_piede_lista_scroll);

// //////////////////////////////////////////////////////////
		MyPanel panel_piede_riepil_orizz = new MyPanel(panel_dati_piede,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_piede_riepil_orizz.setLayout(new BoxLayout(
				panel_piede_riepil_orizz, BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_piede_riepil_sx", new MyPanel(
				panel_piede_riepil_orizz, null, null));
		pnl_vett.get("pnl_piede_riepil_sx").setLayout(
				new BoxLayout(pnl_vett.get("pnl_piede_riepil_sx"),
						BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_imppag", new MyPanel(pnl_vett.get("pnl_piede_riepil_sx"),
				null, "Incasso / Pagamento Documento"));
		pnl_vett.get("pnl_imppag").setLayout(new BoxLayout(
				pnl_vett.get("pnl_imppag"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_imppag_1", new MyPanel(pnl_vett.get("pnl_imppag"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_imppag_1"), 1, 12,
		                "Importo", null, null);
		// The decimal digits of the amounts come from Main.gv.decconto and are appended to "N00".
		// For example, decconto 2 gives "N007.N002". A value of 10 or more would give a malformed
		// format.
		txt_vett.put("tesdoc_imppag", new MyTextField(pnl_vett
				.get("pnl_imppag_1"), 13, "N007.N00" + Main.gv.decconto, null));
		btn_vett.put("tesdoc_imppag", new MyButton(pnl_vett.get("pnl_imppag_1"),
				14, 14, "incpag_add.png",
				null, "Riporta totale documento", 0));
		pnl_vett.get("pnl_imppag_1").add(Box.createHorizontalStrut(6));
		lbl_vett.put("estremireginc", new MyLabel(pnl_vett.get("pnl_imppag_1"),
				1, 33, "", Integer.valueOf(0), null));
		// The date and number of the payment registration are created with no parent, so they are
		// never shown. They exist only as entries in txt_vett, where code keyed by name can read
		// and write them.
		txt_vett.put("tesdoc_dtregconinc", new MyTextField(null, 10, "date", null));
		txt_vett.put("tesdoc_numregconinc", new MyTextField(null, 10, "N008", null));
		pnl_vett.put("pnl_imppag_2", new MyPanel(pnl_vett.get("pnl_imppag"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_imppag_2"), 1, 12,
		                "Causale", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_causcontainc", new MyTextField(pnl_vett
				.get("pnl_imppag_2"), 12, "W010", null));
		btn_vett.put("tesdoc_causcontainc", new MyButton(pnl_vett
				.get("pnl_imppag_2"), 0, 0, null, null,
				"Lista Causali di Incasso", 0));
		lbl_vett.put("tesdoc_causcontainc", new MyLabel(pnl_vett
				.get("pnl_imppag_2"), 1, 35, "", null,
				Globs.LBL_BORD_1));
		pnl_vett.put("pnl_imppag_2", new MyPanel(pnl_vett.get("pnl_imppag"),
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_imppag_2"), 1, 12,
		                "Conto", Integer.valueOf(2), null);
		// Account codes are split into master (2 digits), account (2 digits) and sub-account (5
		// digits). The list button and the label are keyed on the master field.
		txt_vett.put("tesdoc_imppag_mm", new MyTextField(pnl_vett
				.get("pnl_imppag_2"), 3, "N002", null));
		txt_vett.put("tesdoc_imppag_cc", new MyTextField(pnl_vett
				.get("pnl_imppag_2"), 3, "N002", null));
		pnl_vett.get("pnl_imppag_2").add(Box.createHorizontalStrut(3));
		txt_vett.put("tesdoc_imppag_ss", new MyTextField(pnl_vett
				.get("pnl_imppag_2"), 5, "N005", null));
		btn_vett.put("tesdoc_imppag_mm", new MyButton(pnl_vett
				.get("pnl_imppag_2"), 0, 0, null, null,
				"Lista piano dei conti", 0));
		lbl_vett.put("tesdoc_imppag_mm", new MyLabel(pnl_vett
				.get("pnl_imppag_2"), 1, 35, "", null,
				Globs.LBL_BORD_1));

// //////////////////////////////////////////////////////////
		pnl_vett.put("pnl_scontopiede", new MyPanel(pnl_vett.get("pnl_piede_riepil_sx"), null, "Sconto / Maggiorazione"));
		pnl_vett.get("pnl_scontopiede").setLayout(new BoxLayout(pnl_vett.get("pnl_scontopiede"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_scontopiede_1", new MyPanel(pnl_vett.get("pnl_scontopiede"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_scontopiede_1"), 1, 12, "Operazione", Integer.valueOf(2), null);
		cmb_vett.put("tesdoc_scpiedetype", new MyComboBox(pnl_vett.get("pnl_scontopiede_1"), 23, GlobsBase.TESDOC_TYPESCPIEDE_ITEMS));
		pnl_vett.get("pnl_scontopiede_1").add(Box.createHorizontalStrut(11));
		new MyLabel(pnl_vett.get("pnl_scontopiede_1"), 1, 0, "Percentuale", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_scpiedeperc", new MyTextField(pnl_vett.get("pnl_scontopiede_1"), 7, "N003.N002", null));
		new MyLabel(pnl_vett.get("pnl_scontopiede_1"), 1, 0, "%", Integer.valueOf(2), null);
		pnl_vett.get("pnl_scontopiede_1").add(Box.createHorizontalStrut(11));
		new MyLabel(pnl_vett.get("pnl_scontopiede_1"), 1, 0, "Importo", Integer.valueOf(4), null);
		txt_vett.put("tesdoc_scpiedeimpo", new MyTextField(pnl_vett.get("pnl_scontopiede_1"), 10, "N006.N00" + Main.gv.decconto, null));
		pnl_vett.put("pnl_scontopiede_2", new MyPanel(pnl_vett.get("pnl_scontopiede"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_scontopiede_2"), 1, 12,	"Conto", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_scpiede_mm", new MyTextField(pnl_vett.get("pnl_scontopiede_2"), 3, "N002", null));
		txt_vett.put("tesdoc_scpiede_cc", new MyTextField(pnl_vett.get("pnl_scontopiede_2"), 3, "N002", null));
		pnl_vett.get("pnl_scontopiede_2").add(Box.createHorizontalStrut(3));
		txt_vett.put("tesdoc_scpiede_ss", new MyTextField(pnl_vett.get("pnl_scontopiede_2"), 5, "N005", null));
		btn_vett.put("tesdoc_scpiede_mm", new MyButton(pnl_vett.get("pnl_scontopiede_2"), 0, 0, null, null, "Lista piano dei conti", 0));
		lbl_vett.put("tesdoc_scpiede_mm", new MyLabel(pnl_vett.get("pnl_scontopiede_2"), 1, 35, "", null, Globs.LBL_BORD_1));

// //////////////////////////////////////////////////////////
		pnl_vett.put("pnl_arrotdoc", new MyPanel(pnl_vett.get("pnl_piede_riepil_sx"), new FlowLayout(FlowLayout.LEFT,	2, 2), "Arrotondamento"));
		new MyLabel(pnl_vett.get("pnl_arrotdoc"), 1, 12, "Importo", Integer.valueOf(2), null);
		// Rounding allows one integer digit and a sign, so from -9.99 to 9.99 with 2 decimals. The
		// note says to type "-" to lower the total.
		txt_vett.put("tesdoc_arrotdoc", new MyTextField(pnl_vett.get("pnl_arrotdoc"), 12, "-N001.N00" + Main.gv.decconto, null));
		pnl_vett.get("pnl_arrotdoc").add(Box.createHorizontalStrut(20));
		new MyLabel(pnl_vett.get("pnl_arrotdoc"), 1, 0, "<HTML><small>(Utilizzare il segno \"-\" per diminuire il totale documento)</small></HTML>", Integer.valueOf(2), null);

// //////////////////////////////////////////////////////////
		pnl_vett.put("pnl_datibollo", new MyPanel(pnl_vett.get("pnl_piede_riepil_sx"), null,	"Bollo Virtuale"));
		pnl_vett.get("pnl_datibollo").setLayout(new BoxLayout(pnl_vett.get("pnl_datibollo"), BoxLayout.PAGE_AXIS));
		MyPanel panel_bolloflag = new MyPanel(pnl_vett.get("pnl_datibollo"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		// The stamp-duty check box and its amount are independent fields. Nothing here ties the
		// amount to the checked state.
		chk_vett.put("tesdoc_bolloflag", new MyCheckBox(panel_bolloflag, 1, 34,
				"<HTML>Bollo assolto <small>(ai sensi del MEF 17/06/14 Art.6)</small></HTML>", false));
		new MyLabel(panel_bolloflag, 1, 0, "Importo", Integer.valueOf(4), null);
		txt_vett.put("tesdoc_bolloimpo", new MyTextField(panel_bolloflag, 10, "N007.N00" + Main.gv.decconto, null));

// //////////////////////////////////////////////////////////
		MyPanel panel_piede_spese = new MyPanel(pnl_vett.get("pnl_piede_riepil_sx"), new FlowLayout(FlowLayout.LEFT, 2, 2), "Spese Accessorie");
		panel_piede_spese.setLayout(new BoxLayout(panel_piede_spese, BoxLayout.PAGE_AXIS));

		MyPanel panel_piede_spese_riga1 = new MyPanel(panel_piede_spese, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		pnl_vett.put("pnl_speseincasso", new MyPanel(panel_piede_spese_riga1, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_speseincasso"), 1, 15, "Spese di Incasso", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_speseincasso", new MyTextField(pnl_vett.get("pnl_speseincasso"), 10, "N006.N00" + Main.gv.decconto, null));

		pnl_vett.put("pnl_spesetrasp", new MyPanel(panel_piede_spese_riga1, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_spesetrasp"), 1, 15, "Spese di Trasporto",	Integer.valueOf(4), null);
		txt_vett.put("tesdoc_spesetrasp", new MyTextField(pnl_vett.get("pnl_spesetrasp"), 10, "N006.N00" + Main.gv.decconto, null));

		MyPanel panel_piede_spese_riga2 = new MyPanel(panel_piede_spese, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		pnl_vett.put("pnl_speseescl", new MyPanel(panel_piede_spese_riga2, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_speseescl"), 1, 15, "Spese Escluse", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_speseescl", new MyTextField(pnl_vett.get("pnl_speseescl"), 10, "N006.N00" + Main.gv.decconto, null));

		pnl_vett.put("pnl_spesecontras", new MyPanel(panel_piede_spese_riga2, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_spesecontras"), 1, 15, "Spese di Contrassegno",	Integer.valueOf(4), null);
		txt_vett.put("tesdoc_spesecontras", new MyTextField(pnl_vett.get("pnl_spesecontras"), 10, "N006.N00" + Main.gv.decconto, null));

		MyPanel panel_piede_spese_riga3 = new MyPanel(panel_piede_spese, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		pnl_vett.put("pnl_speseassic", new MyPanel(panel_piede_spese_riga3, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_speseassic"), 1, 15, "Spese di Assicurazione", null, null);
		txt_vett.put("tesdoc_speseassic", new MyTextField(pnl_vett.get("pnl_speseassic"), 10, "N006.N00" + Main.gv.decconto, null));

		pnl_vett.put("pnl_spesevarie", new MyPanel(panel_piede_spese_riga3, new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_spesevarie"), 1, 15, "Spese Varie",	Integer.valueOf(4), null);
		txt_vett.put("tesdoc_spesevarie", new MyTextField(pnl_vett.get("pnl_spesevarie"), 10, "N006.N00" + Main.gv.decconto, null));

// //////////////////////////////////////////////////////////
		pnl_vett.put("pnl_piede_riepil_dx", new MyPanel(
				panel_piede_riepil_orizz, null, null));
		pnl_vett.get("pnl_piede_riepil_dx").setLayout(
				new BoxLayout(pnl_vett.get("pnl_piede_riepil_dx"),
						BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_piede_riepil_dx_1", new MyPanel(pnl_vett
				.get("pnl_piede_riepil_dx"), null, null));
		pnl_vett.get("pnl_piede_riepil_dx_1").setLayout(
				new BoxLayout(pnl_vett.get("pnl_piede_riepil_dx_1"),
						BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_titposs", new MyPanel(pnl_vett.get("pnl_piede_riepil_dx_1"),
				new FlowLayout(FlowLayout.CENTER, 2, 2), "Gestione Titoli di Pagamento"));
		btn_vett.put("regtitposs", new MyButton(pnl_vett.get("pnl_titposs"),
				1, 20, "search.png",
				" Gestione Titoli",
				"Consente di specificare i dati di un'eventuale titolo ricevuto per il pagamento.", 0));
		pnl_vett.put("pnl_piede_riepil_dx_2", new MyPanel(pnl_vett.get("pnl_piede_riepil_dx"), null, "Totali Documento"));
		pnl_vett.get("pnl_piede_riepil_dx_2").setLayout(new BoxLayout(pnl_vett.get("pnl_piede_riepil_dx_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_omaggio", new MyPanel(pnl_vett.get("pnl_piede_riepil_dx_2"),  new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_omaggio"), 1, 15, "Omaggi", Integer.valueOf(4), null);
		// The totals labels are only outputs. LBL_BORD_2 marks them as totals, while LBL_BORD_1 is
		// used for descriptions.
		lbl_piede_omaggi = new MyLabel(pnl_vett.get("pnl_omaggio"), 1, 12, "", Integer.valueOf(4), Globs.LBL_BORD_2);

		MyPanel panel_piede_imptot = new MyPanel(
				pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_piede_imptot, 1, 15, "Totale Imponibile", Integer.valueOf(4),
				null);
		lbl_piede_imptot = new MyLabel(panel_piede_imptot, 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		MyPanel panel_piede_ivatot = new MyPanel(pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(FlowLayout.RIGHT,
						2, 2), null);
		new MyLabel(panel_piede_ivatot, 1, 15, "Totale Imposta", Integer.valueOf(4),
				null);
		lbl_piede_ivatot = new MyLabel(panel_piede_ivatot, 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		MyPanel panel_piede_doctot = new MyPanel(pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(
				FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_piede_doctot, 1, 15, "Totale Documento", Integer.valueOf(4),
				null);
		lbl_piede_doctot = new MyLabel(panel_piede_doctot, 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		pnl_vett.put("pnl_piede_ritimporto", new MyPanel(
				pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_piede_ritimporto"), 1, 15, "Ritenuta d'acconto", Integer.valueOf(4),
				null);
		lbl_piede_ritimp = new MyLabel(pnl_vett.get("pnl_piede_ritimporto"), 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		pnl_vett.put("pnl_piede_scomag", new MyPanel(
				pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_piede_scomag"), 1, 15, "Sconti / Maggior.", Integer.valueOf(4),
				null);
		lbl_piede_scomag = new MyLabel(pnl_vett.get("pnl_piede_scomag"), 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		pnl_vett.put("pnl_piede_arrtot", new MyPanel(
				pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_piede_arrtot"), 1, 15, "Arrotondamento", Integer.valueOf(4),
				null);
		lbl_piede_arrtot = new MyLabel(pnl_vett.get("pnl_piede_arrtot"), 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		pnl_vett.put("pnl_piede_imppag", new MyPanel(
				pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_piede_imppag"), 1, 15, "Importo Pagato", Integer.valueOf(4),
				null);
		lbl_piede_imppag = new MyLabel(pnl_vett.get("pnl_piede_imppag"), 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		MyPanel panel_piede_netpag = new MyPanel(
				pnl_vett.get("pnl_piede_riepil_dx_2"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_piede_netpag, 1, 15, "Netto da Pagare", Integer.valueOf(4),
				null);
		lbl_piede_netpag = new MyLabel(panel_piede_netpag, 1, 12, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		// TIPO OPERAZIONE
		cell_typeoper = new MyComboBox(null, 10, GlobsBase.TYPEOPER_ITEMS);
		// The footer table uses getColIndex, while the body table uses getColIndexMod. Keep each
		// model's own lookup.
		table_piede.getColumnModel().getColumn(table_piede_model.getColIndex(
		                "piede_typeoper")).setCellEditor(
		                new MyTableComboEditor(cell_typeoper,
		                		MyTableComboEditor.RET_INDEX));

// //////////////////////////////////////////////////////////
// TAB PORTAFOGLIO EFFETTI
// //////////////////////////////////////////////////////////
		panel_effetti.add(Box.createVerticalStrut(20));
		MyPanel panel_dati_effetti = new MyPanel(panel_effetti, null, null);
		panel_dati_effetti.setLayout(new BoxLayout(panel_dati_effetti,
				BoxLayout.PAGE_AXIS));
		MyPanel panel_effetti_pagamento = new MyPanel(panel_dati_effetti, null,
				"Dati Pagamento");
		panel_effetti_pagamento.setLayout(new BoxLayout(
				panel_effetti_pagamento, BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_descpag", new MyPanel(panel_effetti_pagamento, new FlowLayout(
				FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_descpag"), 1, 15, "Descrizione Pagamento", Integer.valueOf(2), 
				null);
		lbl_effetti_descpag = new MyLabel(pnl_vett.get("pnl_descpag"),
				1, 56, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_dtdecpag", new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT,
								2, 2), null));
		new MyLabel(pnl_vett.get("pnl_dtdecpag"), 1, 15,
		                "Decorrenza Pagamento", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_dtdecpag", new MyTextField(pnl_vett.get("pnl_dtdecpag"),
						12, "date", null));

		pnl_vett.put("pnl_bancheap", new MyPanel(panel_effetti_pagamento, new FlowLayout(FlowLayout.LEFT,
								2, 2), null));
		new MyLabel(pnl_vett.get("pnl_bancheap"), 1, 15, "Banca di Appoggio", null, null);
		txt_vett.put("tesdoc_bancapp", new MyTextField(pnl_vett.get("pnl_bancheap"),
						10, "W010", null));
		btn_vett.put("tesdoc_bancapp", new MyButton(pnl_vett.get("pnl_bancheap"),
						0, 0, null, null, "Lista Banche d'Appoggio",
						0));
		MyPanel panel_bancaiban = new MyPanel(pnl_vett.get("pnl_bancheap"),
				null, "");
		panel_bancaiban.setLayout(new BoxLayout(panel_bancaiban,
				BoxLayout.PAGE_AXIS));
		lbl_banca_desc = new MyLabel(panel_bancaiban, 1, 45, "", null,
				null);
		lbl_iban_desc = new MyLabel(panel_bancaiban, 1, 45, "",
				null, null);

		pnl_vett.put("pnl_abicab", new MyPanel(panel_effetti_pagamento,	new FlowLayout(FlowLayout.LEFT, 2, 2), "Dati Riba"));
		new MyLabel(pnl_vett.get("pnl_abicab"), 1, 9, "ABI / CAB", null, null);
		txt_vett.put("effett_abi", new MyTextField(pnl_vett.get("pnl_abicab"), 7, "W005", null));
		new MyLabel(pnl_vett.get("pnl_abicab"), 1, 0, " / ", null, null);
		txt_vett.put("effett_cab", new MyTextField(pnl_vett.get("pnl_abicab"), 7, "W005", null));
		btn_vett.put("effett_abi", new MyButton(pnl_vett.get("pnl_abicab"), 0, 0, null, null,"Lista Codici ABI", 0));
		lbl_abicab_desc = new MyLabel(pnl_vett.get("pnl_abicab"), 1, 46, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_listeff_vert",new MyPanel(panel_dati_effetti,null,null));
		pnl_vett.get("pnl_listeff_vert").setLayout(new BoxLayout(pnl_vett.get("pnl_listeff_vert"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_listeff_oriz",new MyPanel(pnl_vett.get("pnl_listeff_vert"), null, null));
		pnl_vett.get("pnl_listeff_oriz").setLayout(new BoxLayout(pnl_vett.get("pnl_listeff_oriz"), BoxLayout.LINE_AXIS));
		MyPanel panel_effetti_table = new MyPanel(pnl_vett.get("pnl_listeff_oriz"),
				null, "Lista Rate");
		panel_effetti_table.setLayout(new BoxLayout(panel_effetti_table,
				BoxLayout.PAGE_AXIS));
		MyPanel panel_effetti_tasti_oriz = new MyPanel(panel_effetti_table,
				null, null);
		panel_effetti_tasti_oriz.setLayout(new BoxLayout(
				panel_effetti_tasti_oriz, BoxLayout.LINE_AXIS));
		MyPanel panel_effetti_tasti_sx = new MyPanel(panel_effetti_tasti_oriz,
				new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		btn_effetti_lis = new MyButton(panel_effetti_tasti_sx,
				btn_height, btn_width,
				"binocolo.png", null,
				"Visualizza la lista dei codici documenti di pagamento", 10);
		btn_effetti_lis.setFocusable(false);
		btn_effetti_del = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width,
				"segno_meno.png", null, "Elimina la riga selezionata", 0);
		btn_effetti_del.setFocusable(false);
		btn_effetti_add = new MyButton(panel_effetti_tasti_sx, btn_height, btn_width,
				"segno_piu.png", null,
				"Aggiunge una nuova riga", 3);
		btn_effetti_add.setFocusable(false);
		MyPanel panel_effetti_tasti_dx = new MyPanel(panel_effetti_tasti_oriz, new FlowLayout(FlowLayout.RIGHT, 2, 2),
				null);
		// This button deletes all instalments and rebuilds them, so any manual change to the rows
		// is lost.
		btn_effetti_agg = new MyButton(panel_effetti_tasti_dx,
				1,
				16, "sync.png", "Ricalcola",
				"Elimina tutte le rate e le rigenera", 10);
		btn_effetti_agg.setFocusable(false);

		// TABELLA RATE EFFETTI
		ListParams lp_effett = new ListParams(null);
		lp_effett.PRG_NAME = progname;
		lp_effett.TAB_NAME = "effett";
		lp_effett.LISTNAME = "table_effett";
		lp_effett.LARGCOLS = new Integer[] { 60, 80, 100, 120, 110 };
		lp_effett.NAME_COLS = new String[] { "Rata", "Tipo", "Scadenza",
				"Importo Rata", "Contabilizzazione" };
		lp_effett.DATA_COLS = new String[] { "effett_numrata",
				"effett_typepag", "effett_dtscaden", "effett_imprata",
				"effett_dtcontab" };
		table_effetti = new MyTableInput(gl, gc, lp_effett);
		// Only the instalment table stretches all columns to the panel width. The other tables
		// keep the widths from LARGCOLS.
		table_effetti.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table_effetti_model = new MyTableEffettModel(table_effetti);
		table_effetti_model.sizeColumns();
		JScrollPane panel_effett_lista = new JScrollPane(table_effetti);
		panel_effett_lista.setPreferredSize(new Dimension(600, 150));
		panel_effetti_table.add(panel_effett_lista);

// //////////////////////////////////////////////////////////
		MyPanel panel_effetti_totval = new MyPanel(pnl_vett.get("pnl_listeff_oriz"), new FlowLayout(FlowLayout.LEFT, 2, 2),
				"Riepilogo");
		panel_effetti_totval.setLayout(new BoxLayout(panel_effetti_totval,
				BoxLayout.PAGE_AXIS));
		MyPanel panel_effetti_imptot = new MyPanel(panel_effetti_totval,
				new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_effetti_imptot, 1, 15,
				"Netto da Pagare", Integer.valueOf(4), null);
		lbl_effetti_doctot = new MyLabel(panel_effetti_imptot,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		MyPanel panel_effetti_ivatot = new MyPanel(panel_effetti_totval,
				new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_effetti_ivatot, 1, 15,
				"Totale Rate", Integer.valueOf(4), null);
		lbl_effetti_pagtot = new MyLabel(panel_effetti_ivatot,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

		MyPanel panel_effetti_doctot = new MyPanel(panel_effetti_totval,
				new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_effetti_doctot, 1, 15,
				"Differenza", Integer.valueOf(4), null);
		lbl_effetti_differ = new MyLabel(panel_effetti_doctot,
				1, 10, "", Integer.valueOf(4),
				Globs.LBL_BORD_2);

// //////////////////////////////////////////////////////////
// CELLE DELLA TABELLA EFFETTI ( EDITOR )
// //////////////////////////////////////////////////////////
		// TIPO PAGAMENTO
		cell_typepag = new MyTextField(null, 10, "W010", null);
		table_effetti.getColumnModel().getColumn(table_effetti_model
						.getColIndex("effett_typepag")).setCellEditor(
				new MyTableTextFieldEditor(cell_typepag));

		// DATA SCADENZA
		cell_datascad = new MyTextField(null, 10, "date", null);
		table_effetti.getColumnModel().getColumn(table_effetti_model
						.getColIndex("effett_dtscaden")).setCellEditor(
				new MyTableTextFieldEditor(cell_datascad));

		// IMPORTO RATA
		cell_imporata = new MyTextField(null, 10, "-N007.N00" + Main.gv.decconto, null);
		table_effetti.getColumnModel().getColumn(table_effetti_model
						.getColIndex("effett_imprata")).setCellEditor(
				new MyTableTextFieldEditor(cell_imporata));

// //////////////////////////////////////////////////////////
// TAB CENTRI DI COSTO
// //////////////////////////////////////////////////////////
		panel_centricosto.add(Box.createVerticalStrut(20));
		MyPanel panel_dati_centricosto = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2), "");
		panel_dati_centricosto.setLayout(new BoxLayout(panel_dati_centricosto, BoxLayout.PAGE_AXIS));

// //////////////////////////////////////////////////////////
		MyPanel panel_cencos_conti_lista = new MyPanel(panel_centricosto, new FlowLayout(FlowLayout.LEFT, 2, 2),
				"Lista Conti");
		panel_cencos_conti_lista.setLayout(new BoxLayout(panel_cencos_conti_lista, BoxLayout.PAGE_AXIS));
		new MyPanel(panel_cencos_conti_lista, new FlowLayout(FlowLayout.LEFT, 2, 2),
				null);

		// TABELLA CONTI
		ListParams lp_cencos_conti = new ListParams(null);
		lp_cencos_conti.PRG_NAME = progname;
		lp_cencos_conti.LISTNAME = "table_cencos_conti";
		// The account table has no TAB_NAME and no editors, so it only shows the accounts the cost
		// centres are split over.
		lp_cencos_conti.LARGCOLS = new Integer[] { 60, 60, 80, 300, 90, 110 };
		lp_cencos_conti.NAME_COLS = new String[] { "Mastro", "Conto",
				"Sottoconto", "Descrizione", "Importo", "Tipo conto" };
		lp_cencos_conti.DATA_COLS = new String[] { "movcon_mastro",
				"movcon_conto", "movcon_sottoconto",
				"movcon_descsottoconto", "movcon_importo",
				"pconti_typeco" };
		table_cencos_conti = new MyTableInput(gl, gc, lp_cencos_conti);
		table_cencos_conti_model = new MyTableCencosContiModel(
				table_cencos_conti);
		table_cencos_conti_model.sizeColumns();
		JScrollPane scrollpane_cencos_conti_lista = new JScrollPane(
				table_cencos_conti);
		scrollpane_cencos_conti_lista.setPreferredSize(new Dimension(900, 120));
		panel_cencos_conti_lista.add(scrollpane_cencos_conti_lista);

// //////////////////////////////////////////////////////////
		MyPanel panel_cencos_lista = new MyPanel(panel_centricosto, null,
				"Lista Centri di Costo");
		panel_cencos_lista.setLayout(new BoxLayout(panel_cencos_lista, BoxLayout.PAGE_AXIS));
		MyPanel panel_cencos_tasti = new MyPanel(panel_cencos_lista, null, null);
		panel_cencos_tasti.setLayout(new BoxLayout(panel_cencos_tasti, BoxLayout.LINE_AXIS));
		MyPanel panel_cencos_tasti_sx = new MyPanel(panel_cencos_tasti,	new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		btn_cencos_lis = new MyButton(panel_cencos_tasti_sx, btn_height, btn_width,
				"binocolo.png", null, "Visualizza la lista dei record del dato selezionato", 30);
		btn_cencos_lis.setFocusable(false);
		btn_cencos_del = new MyButton(panel_cencos_tasti_sx, btn_height, btn_width,
				"segno_meno.png", null, "Elimina la riga selezionata", 5);
		btn_cencos_del.setFocusable(false);
		btn_cencos_add = new MyButton(panel_cencos_tasti_sx, btn_height, btn_width,
				"segno_piu.png", null, "Aggiunge una nuova riga", 3);
		btn_cencos_add.setFocusable(false);
		btn_cencos_dup = new MyButton(panel_cencos_tasti_sx, btn_height, btn_width,
				"duplica2.png", null,
				"Duplica la riga selezionata", 20);
		btn_cencos_dup.setFocusable(false);
		btn_cencos_up = new MyButton(panel_cencos_tasti_sx, btn_height, btn_width,
				"arrow_up.png", null, "Sposta la riga in alto", 3);
		btn_cencos_up.setFocusable(false);
		btn_cencos_dw = new MyButton(panel_cencos_tasti_sx, btn_height, btn_width,
				"arrow_dw.png", null,
				"Sposta la riga in basso", 40);
		btn_cencos_dw.setFocusable(false);

// //////////////////////////////////////////////////////////
		// TABELLA CENTRI DI COSTO
		ListParams lp_cencos = new ListParams(null);
		lp_cencos.PRG_NAME = progname;
		lp_cencos.LISTNAME = "table_cencos";
		lp_cencos.LARGCOLS = new Integer[] { 70, 300, 60, 100, 90, 90 };
		lp_cencos.NAME_COLS = new String[] { "Codice CDC", "Descrizione", "% Base", "Importo",
				"Inizio Competenza", "Fine Competenza" };
		lp_cencos.DATA_COLS = new String[] { "cencosmov_codecosto",
				"cencosmov_desccosto",
				"cencosmov_percbase", "cencosmov_importo",
				"cencosmov_dtcompetenzaini", "cencosmov_dtcompetenzafin" };
		table_cencos = new MyTableInput(gl, gc, lp_cencos);
		table_cencos_model = new MyTableCencosModel(table_cencos);
		table_cencos_model.sizeColumns();
		JScrollPane scrollpane_cencos_lista = new JScrollPane(table_cencos);
		scrollpane_cencos_lista.setPreferredSize(new Dimension(1000, 220));
		panel_cencos_lista.add(scrollpane_cencos_lista);

// //////////////////////////////////////////////////////////
// CELLE DELLA TABELLA CENTRI DI COSTO ( EDITOR )
// //////////////////////////////////////////////////////////
		// CODICE
		cell_codecosto = new MyTextField(null, 10, "W010", null);
		table_cencos.getColumnModel().getColumn(
		                table_cencos_model.getColIndex("cencosmov_codecosto")).setCellEditor(
		                new MyTableTextFieldEditor(cell_codecosto));

		// % BASE
		cell_percbase = new MyTextField(null, 10, "N003.N003", null);
		table_cencos.getColumnModel().getColumn(table_cencos_model
						.getColIndex("cencosmov_percbase")).setCellEditor(
				new MyTableTextFieldEditor(cell_percbase));

		// IMPORTO
		cell_importo = new MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
		table_cencos.getColumnModel().getColumn(table_cencos_model
						.getColIndex("cencosmov_importo")).setCellEditor(new MyTableTextFieldEditor(cell_importo));

		// INIZIO COMPETENZA
		cell_dtcompini = new MyTextField(null, 10, "date", null);
		table_cencos.getColumnModel().getColumn( table_cencos_model
						.getColIndex("cencosmov_dtcompetenzaini")).setCellEditor(new MyTableTextFieldEditor(cell_dtcompini));

		// FINE COMPETENZA
		cell_dtcompfin = new MyTextField(null, 10, "date", null);
		table_cencos.getColumnModel().getColumn(
				table_cencos_model.getColIndex("cencosmov_dtcompetenzafin")).setCellEditor(new MyTableTextFieldEditor(
						cell_dtcompfin));

// //////////////////////////////////////////////////////////
// TAB DATI ACCOMPAGNATORI
// //////////////////////////////////////////////////////////
		panel_accomp.add(Box.createVerticalStrut(20));
		MyPanel panel_dati_accomp = new MyPanel(panel_accomp, null, null);
		panel_dati_accomp.setLayout(new BoxLayout(panel_dati_accomp, BoxLayout.PAGE_AXIS));
		pnl_vett.put("panel_dati_accomp_1", new MyPanel(panel_dati_accomp, null, "Dati Accompagnatori"));
		pnl_vett.get("panel_dati_accomp_1").setLayout(new BoxLayout(pnl_vett.get("panel_dati_accomp_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("panel_destin_1",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), null, null));
		pnl_vett.get("panel_destin_1").setLayout(new BoxLayout(pnl_vett.get("panel_destin_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_coddes_1",new MyPanel(pnl_vett.get("panel_destin_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));

		new MyLabel(pnl_vett.get("pnl_coddes_1"), 1, 22, "Destinazione Merce ",
				null, null);
		txt_vett.put("tesdoc_coddes_1", new MyTextField(pnl_vett
				.get("pnl_coddes_1"), 10, "W010", null));
		btn_vett.put("tesdoc_coddes_1", new MyButton(pnl_vett.get("pnl_coddes_1"),
						0, 0, null, null, "Lista Destinazioni Merci",
						0));
		lbl_vett.put("tesdoc_coddes_1", new MyLabel(pnl_vett
				.get("pnl_coddes_1"), 1, 40, "", null,
				Globs.LBL_BORD_1));
		pnl_vett.put("panel_descdes_1",new MyPanel(pnl_vett.get("panel_destin_1"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("panel_descdes_1"), 1, 22, "Destinazione manuale ",null, null);
		// The manual destinations hold at most 127 characters over 3 rows, next to the coded
		// destination.
		txa_vett.put("tesdoc_descdes_1", new MyTextArea(pnl_vett.get("panel_descdes_1"), 48, 3, 127,""));
		
		pnl_vett.put("panel_destin_2",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), null, null));
		pnl_vett.get("panel_destin_2").setLayout(new BoxLayout(pnl_vett.get("panel_destin_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_coddes_2", new MyPanel(pnl_vett.get("panel_destin_2"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));

		new MyLabel(pnl_vett.get("pnl_coddes_2"), 1, 22, "Destinazione Merce Alternativa", null, null);
		txt_vett.put("tesdoc_coddes_2", new MyTextField(pnl_vett.get("pnl_coddes_2"), 10, "W010", null));
		btn_vett.put("tesdoc_coddes_2", new MyButton(pnl_vett.get("pnl_coddes_2"), 0, 0, null, null, "Lista Destinazioni Merci",	0));
		lbl_vett.put("tesdoc_coddes_2", new MyLabel(pnl_vett.get("pnl_coddes_2"), 1, 40, "", null,	Globs.LBL_BORD_1));
		pnl_vett.put("panel_descdes_2",new MyPanel(pnl_vett.get("panel_destin_2"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("panel_descdes_2"), 1, 22, "Destinazione alternativa manuale ",null, null);
		txa_vett.put("tesdoc_descdes_2", new MyTextArea(pnl_vett.get("panel_descdes_2"), 48, 3, 127,""));
		
		pnl_vett.put("pnl_traspcaus", new MyPanel(pnl_vett.get("panel_dati_accomp_1"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("pnl_traspcaus"), 1, 22, "Causale di Trasporto", null, null);
		txt_vett.put("tesdoc_traspcaus", new MyTextField(pnl_vett.get("pnl_traspcaus"),10, "W010", null));
		btn_vett.put("tesdoc_traspcaus", new MyButton(pnl_vett.get("pnl_traspcaus"),0, 0, null, null,"Lista Causali Trasporto", 0));
		lbl_vett.put("tesdoc_traspcaus", new MyLabel(pnl_vett.get("pnl_traspcaus"),1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_codspedoc", new MyPanel(pnl_vett.get("panel_dati_accomp_1"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("pnl_codspedoc"), 1, 22, "Tipo di Spedizione", null, null);
		txt_vett.put("tesdoc_codspedoc", new MyTextField(pnl_vett.get("pnl_codspedoc"),10, "W010", null));
		btn_vett.put("tesdoc_codspedoc", new MyButton(pnl_vett.get("pnl_codspedoc"),0, 0, null, null,"Lista Codici Spedizione", 0));
		lbl_vett.put("tesdoc_codspedoc", new MyLabel(pnl_vett.get("pnl_codspedoc"),1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_codvet_1",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_codvet_1"), 1, 22, "Primo Vettore", null, null);
		txt_vett.put("tesdoc_codvett_1", new MyTextField(pnl_vett.get("pnl_codvet_1"), 10, "W010", null));
		btn_vett.put("tesdoc_codvett_1", new MyButton(pnl_vett.get("pnl_codvet_1"),	0, 0, null, null, "Lista dei Vettori",	0));
		lbl_vett.put("tesdoc_codvett_1", new MyLabel(pnl_vett.get("pnl_codvet_1"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_codvet_2",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_codvet_2"), 1, 22, "Secondo Vettore", null, null);
		txt_vett.put("tesdoc_codvett_2", new MyTextField(pnl_vett.get("pnl_codvet_2"), 10, "W010", null));
		btn_vett.put("tesdoc_codvett_2", new MyButton(pnl_vett.get("pnl_codvet_2"),	0, 0, null, null, "Lista dei Vettori",	0));
		lbl_vett.put("tesdoc_codvett_2", new MyLabel(pnl_vett.get("pnl_codvet_2"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_conducen",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_conducen"), 1, 22, "Conducente", null, null);
		txt_vett.put("tesdoc_conducen", new MyTextField(pnl_vett.get("pnl_conducen"), 10, "W010", null));
		btn_vett.put("tesdoc_conducen", new MyButton(pnl_vett.get("pnl_conducen"),	0, 0, null, null, "Lista Conducenti",	0));
		lbl_vett.put("tesdoc_conducen", new MyLabel(pnl_vett.get("pnl_conducen"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_codemezzo",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_codemezzo"), 1, 22, "Mezzo di Trasporto", null, null);
		txt_vett.put("tesdoc_codemezzo", new MyTextField(pnl_vett.get("pnl_codemezzo"), 10, "W010", null));
		btn_vett.put("tesdoc_codemezzo", new MyButton(pnl_vett.get("pnl_codemezzo"),	0, 0, null, null, "Lista Mezzi di Trasporto",	0));
		lbl_vett.put("tesdoc_codemezzo", new MyLabel(pnl_vett.get("pnl_codemezzo"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_codpordoc",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_codpordoc"), 1, 22, "Tipo di Porto", null, null);
		txt_vett.put("tesdoc_codpordoc", new MyTextField(pnl_vett.get("pnl_codpordoc"), 10, "W010", null));
		btn_vett.put("tesdoc_codpordoc", new MyButton(pnl_vett.get("pnl_codpordoc"),	0, 0, null, null, "Lista Codici Porto",	0));
		lbl_vett.put("tesdoc_codpordoc", new MyLabel(pnl_vett.get("pnl_codpordoc"), 1, 40, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("pnl_aspettobeni",new MyPanel(pnl_vett.get("panel_dati_accomp_1"), 
				new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_aspettobeni"), 1, 22, "Aspetto Esteriore dei Beni", null, null);
		txt_vett.put("tesdoc_aspettobeni", new MyTextField(pnl_vett.get("pnl_aspettobeni"), 10, "W010", null));
		btn_vett.put("tesdoc_aspettobeni", new MyButton(pnl_vett.get("pnl_aspettobeni"),	0, 0, null, null, "Lista",	0));
		lbl_vett.put("tesdoc_aspettobeni", new MyLabel(pnl_vett.get("pnl_aspettobeni"), 1, 40, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("pnl_totaccomp_orizz",new MyPanel(panel_dati_accomp, null, null));
		pnl_vett.get("pnl_totaccomp_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_totaccomp_orizz"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_totalicorpo",new MyPanel(pnl_vett.get("pnl_totaccomp_orizz"), null, "Totali Corpo"));
		pnl_vett.get("pnl_totalicorpo").setLayout(new BoxLayout(pnl_vett.get("pnl_totalicorpo"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_totpeso", new MyPanel(pnl_vett.get("pnl_totalicorpo"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totpeso"), 1, 13, "Totale Peso Netto", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_totpesonetto", new MyTextField(pnl_vett.get("pnl_totpeso"),10, "N006.N003", null));
		new MyLabel(pnl_vett.get("pnl_totpeso"), 1, 13, "Totale Peso Lordo", Integer.valueOf(4), null);
		txt_vett.put("tesdoc_totpesolordo", new MyTextField(pnl_vett.get("pnl_totpeso"),10, "N006.N003", null));
		
		pnl_vett.put("pnl_totpezcol",new MyPanel(pnl_vett.get("pnl_totalicorpo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("pnl_totpezzi",new MyPanel(pnl_vett.get("pnl_totpezcol"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totpezzi"), 1, 13, "Totale Pezzi", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_totpezzi", new MyTextField(pnl_vett.get("pnl_totpezzi"),10, "-N006.N003", null));
		pnl_vett.put("pnl_totcolli",new MyPanel(pnl_vett.get("pnl_totpezcol"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totcolli"), 1, 13, "Totale Colli", Integer.valueOf(4), null);
		txt_vett.put("tesdoc_totcolli", new MyTextField(pnl_vett.get("pnl_totcolli"),10, "N006.N003", null));

		pnl_vett.put("pnl_totpalagg",new MyPanel(pnl_vett.get("pnl_totalicorpo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("pnl_totpallet",new MyPanel(pnl_vett.get("pnl_totpalagg"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totpallet"), 1, 13, "Totale Pallet", Integer.valueOf(2), null);
		txt_vett.put("tesdoc_totpallet", new MyTextField(pnl_vett.get("pnl_totpallet"),10, "N004", null));
		new MyLabel(pnl_vett.get("pnl_totpallet"), 1, 13, "Pallet Sovrapposti", Integer.valueOf(4), null);
		txt_vett.put("tesdoc_totpallsvr", new MyTextField(pnl_vett.get("pnl_totpallet"),10, "N004", null));

		pnl_vett.put("pnl_totcorpoagg",new MyPanel(pnl_vett.get("pnl_totalicorpo"), new FlowLayout(FlowLayout.CENTER, 2, 5), null));
		// This button refills the weight, piece and parcel totals from the body rows, overwriting
		// what was typed by hand.
		btn_aggpespezcol = new MyButton(pnl_vett.get("pnl_totcorpoagg"), 1, 18,
				"sync.png", "Aggiorna Totali",
				"Calcola i valori totali dal corpo documento", -50);
		
		// RIGA TRASPORTO E  RITIRO MERCE
		pnl_vett.put("panel_dttrasprit",new MyPanel(pnl_vett.get("pnl_totaccomp_orizz"), null, null));
		pnl_vett.get("panel_dttrasprit").setLayout(new BoxLayout(pnl_vett.get("panel_dttrasprit"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_trasp",new MyPanel(pnl_vett.get("panel_dttrasprit"), new FlowLayout(FlowLayout.CENTER, 2, 2), "Spedizione Merce"));
		new MyLabel(pnl_vett.get("pnl_trasp"), 1, 0, "Data / Ora", Integer.valueOf(4), null);
		txt_vett.put("tesdoc_dttrasp", new MyTextField(pnl_vett.get("pnl_trasp"), 10, "date", null));
		new MyLabel(pnl_vett.get("pnl_trasp"), 1, 2, "/", Integer.valueOf(0), null);
		// Date and time are separate fields ("date" and "time"), both for shipping and for pickup.
		txt_vett.put("tesdoc_timetrasp", new MyTextField(pnl_vett.get("pnl_trasp"), 8, "time", null));

		pnl_vett.put("pnl_ritmerce",new MyPanel(pnl_vett.get("panel_dttrasprit"), new FlowLayout(FlowLayout.CENTER, 2, 2), "Ritiro Merce"));
		new MyLabel(pnl_vett.get("pnl_ritmerce"), 1, 0, "Data / Ora", Integer.valueOf(4), null);
		txt_vett.put("tesdoc_dtritmerce", new MyTextField(pnl_vett.get("pnl_ritmerce"), 10, "date", null));
		new MyLabel(pnl_vett.get("pnl_ritmerce"), 1, 2, "/", Integer.valueOf(0), null);
		txt_vett.put("tesdoc_timeritmerce", new MyTextField(pnl_vett.get("pnl_ritmerce"), 8, "time", null));

// //////////////////////////////////////////////////////////
// TAB DATI RITENUTE / CASSE PREVIDENZIALI
// //////////////////////////////////////////////////////////
		panel_casrit.add(Box.createVerticalStrut(20));
		MyPanel panel_dati_casrit = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.LEFT, 2, 2), "");
		panel_dati_casrit.setLayout(	new BoxLayout(panel_dati_casrit, BoxLayout.PAGE_AXIS));

// //////////////////////////////////////////////////////////
		MyPanel panel_casrit_lista = new MyPanel(panel_casrit,	new FlowLayout(FlowLayout.LEFT, 2, 2),	"Lista Ritenute d'Acconto e Casse Previdenziali");
		panel_casrit_lista.setLayout(new BoxLayout(panel_casrit_lista, BoxLayout.PAGE_AXIS));

// //////////////////////////////////////////////////////////
		MyPanel panel_casrit_tasti = new MyPanel(panel_casrit_lista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		btn_casrit_lis = new MyButton(panel_casrit_tasti, 18, 18, "binocolo.png",
				null, "Visualizza la lista dei record del dato selezionato",
				30);
		btn_casrit_lis.setFocusable(false);
		btn_casrit_del = new MyButton(panel_casrit_tasti, 18, 18, "segno_meno.png",
				null, "Elimina la riga selezionata", 5);
		btn_casrit_del.setFocusable(false);
		btn_casrit_dup = new MyButton(panel_casrit_tasti, 18, 18, "duplica2.png",
				null, "Duplica la riga selezionata", 20);
		btn_casrit_dup.setFocusable(false);
		// Withholding rows and pension-fund rows have separate add buttons, so each row starts
		// with its own movement type. The add buttons carry text as well as an icon.
		btn_casrit_addrit = new MyButton(panel_casrit_tasti, 1, 20, "segno_piu.png",
				"Ritenuta d'Acconto", "Aggiunge una nuova riga per ritenuta d'acconto", 3);
		btn_casrit_addrit.setFocusable(false);
		btn_casrit_addcas = new MyButton(panel_casrit_tasti,
				1, 20, "segno_piu.png",
				"Cassa Previdenziale", "Aggiunge una nuova riga per cassa previdenziale", 3);
		btn_casrit_addcas.setFocusable(false);
		btn_casrit_up = new MyButton(panel_casrit_tasti, 18, 18,
				"arrow_up.png", null, "Sposta la riga in alto", 3);
		btn_casrit_up.setFocusable(false);
		btn_casrit_dw = new MyButton(panel_casrit_tasti, 18, 18, "arrow_dw.png",
				null, "Sposta la riga in basso", 40);
		btn_casrit_dw.setFocusable(false);

// //////////////////////////////////////////////////////////
		// TABELLA RITENUTE / CASSE PREVIDENZIALI
		ListParams lp_casrit = new ListParams(null);
		lp_casrit.PRG_NAME = progname;
		lp_casrit.LISTNAME = "table_casrit";
		lp_casrit.LARGCOLS = new Integer[] { 110, 70, 250, 65, 75, 55, 75, 75, 75, 90, 50, 50, 50, 200 };
		lp_casrit.NAME_COLS = new String[] { "Tipo Movimento", "Codice", "Descrizione", "% Imponibile", "Imponibile",
				"% Base", "Importo", "Caus.Pag.Rit.", "Codice IVA", "Totale Imposta", "Mastro", "Conto", "Sottoconto",
				"Descrizione" };
		// The 14 casrit columns follow the same order as their widths and headers. The last four
		// show the mastro/conto/sottoconto account and its description.
		lp_casrit.DATA_COLS = new String[] { "casritmov_typemov", "casritmov_code", "casritmov_desc",
				"casritmov_percimp", "casritmov_imponib", "casritmov_aliqimp",
				"casritmov_importo", "casritmov_causpagrit", "casritmov_aliqiva",
				"casritmov_imposta", "casritmov_mastro", "casritmov_conto",
				"casritmov_sottoconto", "casritmov_sottoconto_desc" };
		table_casrit = new MyTableInput(gl, gc, lp_casrit);
		table_casrit_model = new MyTableCasritModel(table_casrit);
		table_casrit_model.sizeColumns();
		JScrollPane scrollpane_casrit_lista = new JScrollPane(table_casrit);
		scrollpane_casrit_lista.setPreferredSize(new Dimension(1100, 220));
		panel_casrit_lista.add(scrollpane_casrit_lista);

// //////////////////////////////////////////////////////////
// CELLE DELLA TABELLA RITENUTE / CASSE PREVIDENZIALI ( EDITOR )
// //////////////////////////////////////////////////////////
		// CODICE
		cell_casrit_code = new MyTextField(null, 10, "W010", null);
		table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_code")).setCellEditor(
				new MyTableTextFieldEditor(cell_casrit_code));

		// PERCENTUALE IMPONIBILE
		cell_casrit_percimp = new MyTextField(null, 10, "N003.N003", null);
		table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_percimp")).setCellEditor(
				new MyTableTextFieldEditor(cell_casrit_percimp));

		// IMPONIBILE
		cell_casrit_imponib = new MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
		table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_imponib")).setCellEditor(
				new MyTableTextFieldEditor(cell_casrit_imponib));

		// ALIQUOTA IMPONIBILE
		cell_casrit_aliqimp = new MyTextField(null, 10, "N003.N003", null);
		table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_aliqimp")).setCellEditor(
				new MyTableTextFieldEditor(cell_casrit_aliqimp));

		// IMPORTO
		cell_casrit_importo = new MyTextField(null, 10, "N007.N00" + Main.gv.decconto, null);
		table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_importo")).setCellEditor(
				new MyTableTextFieldEditor(cell_casrit_importo));

		// CAUSALE PAGAMENTO
		cell_casrit_causpag = new MyTextField(null, 10, "W010", null);
		table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_causpagrit")).setCellEditor(
				new MyTableTextFieldEditor(cell_casrit_causpag));

		// IVA
		cell_casrit_aliqiva = new MyTextField(null, 10, "W010", null);
		table_casrit.getColumnModel().getColumn(table_casrit_model.getColIndex("casritmov_aliqiva")).setCellEditor(
				new MyTableTextFieldEditor(cell_casrit_aliqiva));

// //////////////////////////////////////////////////////////
		MyPanel panel_totritcas = new MyPanel(panel_casrit, new FlowLayout(FlowLayout.RIGHT, 2, 2), "Riepilogo");
		MyPanel panel_totrit = new MyPanel(panel_totritcas, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_totrit, 1, 0, "Totale Ritenute", null, null);
		lbl_riep_totrit = new MyLabel(panel_totrit, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2);
		MyPanel panel_totcas = new MyPanel(panel_totritcas, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_totcas, 1, 0, "Totale Casse Prev.", null, null);
		lbl_riep_totcas = new MyLabel(panel_totcas, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2);

// //////////////////////////////////////////////////////////
// PANNELLO TOTALI DOCUMENTO
// //////////////////////////////////////////////////////////
		MyPanel panel_totali_doc = new MyPanel(baseform.panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 2), null);
		MyPanel panel_imponibile_doc = new MyPanel(panel_totali_doc, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_imponibile_doc, 1, 0, "Imponibile", null, null);
		lbl_imponibile_doc = new MyLabel(panel_imponibile_doc, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2);
		MyPanel panel_imposta_doc = new MyPanel(panel_totali_doc, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		new MyLabel(panel_imposta_doc, 1, 0, "Imposta", null, null);
		lbl_imposta_doc = new MyLabel(panel_imposta_doc, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2);
		MyPanel panel_totale_doc = new MyPanel(panel_totali_doc, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		new MyLabel(panel_totale_doc, 1, 0, "Totale Documento", null, null);
		lbl_totale_doc = new MyLabel(panel_totale_doc, 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2);
		pnl_vett.put("pnl_netpag_tot", new MyPanel(panel_totali_doc, new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_netpag_tot"), 1, 0, "Netto da Pagare", null, null);
		lbl_nettopag_doc = new MyLabel(pnl_vett.get("pnl_netpag_tot"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_2);
		panel_totali_doc.add(Box.createHorizontalStrut(15));
		btn_aggtotdoc = new MyButton(panel_totali_doc, 1, 12, "sync.png", "Aggiorna", "Aggiorna i totali del documento", 0);
		// The refresh button is created but hidden. It can be shown later without rebuilding the
		// bar.
		btn_aggtotdoc.setVisible(false);

// //////////////////////////////////////////////////////////
		baseform.setFirstKeyFocus(txt_vett.get("tesdoc_date"));
		baseform.setFirstDatoFocus(txt_vett.get("tesdoc_cliforcode"));
	}

// ********************************************************************
	/**
	 * Esce dal programma
	 */
// ********************************************************************

	@Override
	public void finalize() {
		// IN USO?
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita " + gl.applic);

		// Rimuove il tab
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}

		// Chiude le classe ausiliarie
		if (gest_table != null) {
			// The list manager is closed before the toolbar and before the disconnect, because it
			// works on conn.
			gest_table.finalize();
		}
		baseform.getToolBar().finalize();

		// Disconnette il database
		Globs.DB.disconnetti(conn, false);

		// The references are cleared after closing, so the form and its managers are not kept
		// alive by this instance.
		context = null;
		baseform = null;
		gest_table = null;
		export = null;
		gestmag = null;
		gestcon = null;
		gesteff = null;
		gestprovv = null;
		gestcassa = null;
	}

}
