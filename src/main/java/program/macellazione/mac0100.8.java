package program.macellazione;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mac0100 extends Application {

	private String progname = "mac0100";


	private String tablename = "anacap";

	public Connection conn = null;

	private MyLabel lbl_allevnasc_cod;
	private MyLabel lbl_allevnasc_des;
	private MyLabel lbl_allevnasc_ind;
	private MyLabel lbl_allevnasc_cit;
	private MyLabel lbl_allevingr_cod;
	private MyLabel lbl_allevingr_des;
	private MyLabel lbl_allevingr_ind;
	private MyLabel lbl_allevingr_cit;
	private MyLabel lbl_propr_cod;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_propr_ind;
	private MyLabel lbl_propr_cit;

	private MyLabel lbl_rifsogg_cod;
	private MyLabel lbl_rifsogg_des;
	private MyLabel lbl_rifsogg_ind;
	private MyLabel lbl_rifsogg_cit;

	private MyLabel lbl_fiera_cod;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_fiera_ind;
	private MyLabel lbl_fiera_cit;
	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_razza_des;

	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;
	private MyLabel lbl_matsez_des;
	private MyLabel lbl_matlav_des;

	private MyLabel lbl_clivivo_des;

	private MyLabel lbl_etacapo;
	
	public Gest_Form baseform = null;

	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS, DB_COLS and ORDER_COLS are matched by position: entry i of each
		// describes the same list column, so all four must keep six entries in the same order.
		lp.LARGCOLS = new Integer[] { 60, 150, 40, 60, 200, 70 };
		lp.NAME_COLS = new String[] { "Specie","Codice Capo","Anno","Numero Interno","Proprietario","Data Macellazione" };
		// "clifor_ragsoc" is not an anacap column; it is only available because QUERY_COLS selects
		// it through the join, so removing either one leaves this list column without data.
		lp.DB_COLS = new String[] { "anacap_specie","anacap_codcapo","anacap_anno","anacap_numint","clifor_ragsoc","anacap_dtmac" };
		// The select list adds only the owner's name from the "propr" alias on top of every anacap
		// column, so the alias here must match the one declared in JOIN below.
		lp.QUERY_COLS = tablename + ".*, " + "propr." + "clifor_ragsoc";
		lp.ORDER_COLS = new Boolean[] { true, true, true, true, false, true };
		lp.WHERE = "";
		lp.GROUPBY = "";
		// A LEFT JOIN keeps capi that have no owner or an unmatched owner code, and they show an
		// empty name. The join also requires the clifor code type to be Clifor.TYPE_FOR, so a
		// clifor row with the same code but another type is never taken as the owner.
		lp.JOIN = " LEFT JOIN clifor AS propr ON anacap_propr = propr.clifor_code AND propr.clifor_codetype = "
				+ Clifor.TYPE_FOR;

		// Gest_Table receives whatever conn holds at this point, so the connection must be set
		// before initialize runs.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// form
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		MyPanel panel_keys = baseform.panel_keys;
		MyPanel panel_corpo = baseform.panel_corpo;
		ArrayList<MyPanel> panel_tabs = baseform.panel_tabs;

		// keypanel
		MyPanel panel_keys_row;

		panel_keys.add(Box.createRigidArea(new Dimension(0, 20)));

		panel_keys_row = new MyPanel(panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_keys_row, 1, 20, "Specie Animale", 4, null);
		// Each component is stored under the anacap column name it edits, and the same keys are
		// used below, for example to give focus to "anacap_specie". Renaming a key detaches the
		// field from that column.
		cmb_vett.put("anacap_specie", new MyComboBox(panel_keys_row, 15, null, false));
		new MyLabel(panel_keys_row, 1, 23, "Codice Individuale Capo", 4, null);
		// The key fields are specie, codice capo, anno and numero interno, the same leading
		// columns shown in the list.
		txt_vett.put("anacap_codcapo", new MyTextField(panel_keys_row, 14,
				">W014", null));

		panel_keys_row = new MyPanel(panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_keys_row, 1, 37, "Numerazione Interna (anno/progressivo)", 4, null);
		txt_vett.put("anacap_anno", new MyTextField(panel_keys_row, 7,
				"Z004", null));
		new MyLabel(panel_keys_row, 1, 3, "/", 0, null);
		txt_vett.put("anacap_numint", new MyTextField(panel_keys_row, 10,
				"N009", null));
		panel_keys_row.add(Box.createRigidArea(new Dimension(0, 60)));

		int hgap = 3;
		int vgap = 3;

		// tabs (indicare i nomi nell'ordine con cui vengono passati nel metodo
		// baseform.creapaneltabs() )
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER,
				1, false, false, false);
		// The index passed here is the position later read with panel_tabs.get(...): 0 is filled
		// as "Dati Capo", 1 as "Macellazione" and 2 as "Invio BDN". Reordering these calls without
		// changing those get calls puts fields under the wrong tab.
		baseform.creapaneltabs(0, null, "Dati Capo");
		baseform.creapaneltabs(1, null, "Macellazione");
		baseform.creapaneltabs(2, null, "Invio BDN");

		// tab: dati capo
		MyPanel panel_tab1 = new MyPanel(panel_tabs.get(0), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		panel_tab1.add(Box.createVerticalStrut(20));

		// *** dati auricolare ***
		pnl_vett.put("panel_auric", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 5, 5),
				"Dati Auricolare"));
		new MyLabel(pnl_vett.get("panel_auric"), 1, 25, "Data Applicazione Marca", null, null);
		txt_vett.put("anacap_dtauric", new MyTextField(pnl_vett.get("panel_auric"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_auric"), 1, 20, "Vecchio Auricolare", 4, null);
		txt_vett.put("anacap_oldauric", new MyTextField(pnl_vett.get("panel_auric"), 14,
				">W014", null));
		new MyLabel(pnl_vett.get("panel_auric"), 1, 20, "Auricolare Madre", 4, null);
		txt_vett.put("anacap_auricmadre", new MyTextField(pnl_vett.get("panel_auric"), 14,
				">W014", null));

		// *** modelli di carico/scarico ***
		pnl_vett.put("panel_mod4", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.LEFT, 0, 0),
				"Modelli di Carico / Scarico"));
		MyPanel panel_mod4car = new MyPanel(pnl_vett.get("panel_mod4"), new FlowLayout(FlowLayout.LEFT, 5, 5),
				null);
		new MyLabel(panel_mod4car, 1, 25, "Modello 4 di Carico", null, null);
		txt_vett.put("anacap_mod4car", new MyTextField(panel_mod4car, 10,
				"W012", null));

		new MyLabel(panel_mod4car, 1, 8, "Data", 4, null);
		txt_vett.put("anacap_dtmod4car", new MyTextField(panel_mod4car, 10, "date", null));

		MyPanel panel_mod4scar = new MyPanel(pnl_vett.get("panel_mod4"), new FlowLayout(FlowLayout.LEFT,
				5, 5), null);
		new MyLabel(panel_mod4scar, 1, 20, "Modello 4 di Scarico", 4, null);
		txt_vett.put("anacap_mod4scar", new MyTextField(panel_mod4scar, 10,
				"W012", null));

		new MyLabel(panel_mod4scar, 1, 8, "Data", 4, null);
		txt_vett.put("anacap_dtmod4scar", new MyTextField(panel_mod4scar, 10, "date", null));

		// *** provenienza e allevamenti ***
		pnl_vett.put("panel_allevprop", new MyPanel(panel_tab1, null, "Provenienza e Allevamenti"));
		pnl_vett.get("panel_allevprop").setLayout(
				new BoxLayout(pnl_vett.get("panel_allevprop"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_allevnasc", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_allevnasc"), 1, 25, "Allevamento di Nascita", null, null);
		txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("panel_allevnasc"), 7,
				"N007", null));
		// Each lookup button uses the same key as its text field, so a field and the button that
		// fills it can be found under one name in txt_vett and btn_vett.
		btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("panel_allevnasc"),
				0, 0, null, null, "Lista Allevamenti", 10));
		MyPanel panel_dati_allevnasc = new MyPanel(pnl_vett.get("panel_allevnasc"),
				new GridLayout(4, 1, 0, 0), null);
		// Four rows hold code, name, address and city of the chosen allevamento; they start empty
		// and are filled from the code outside the layout built here.
		lbl_allevnasc_cod = new MyLabel(panel_dati_allevnasc, 1, 35, null, null, null);
		lbl_allevnasc_des = new MyLabel(panel_dati_allevnasc, 1, 60, null, null, null);
		lbl_allevnasc_ind = new MyLabel(panel_dati_allevnasc, 1, 60, null, null, null);
		lbl_allevnasc_cit = new MyLabel(panel_dati_allevnasc, 1, 60, null, null, null);

		pnl_vett.put("panel_allevingr", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_allevingr"), 1, 25, "Allevamento di Ingrasso", null, null);
		txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("panel_allevingr"), 7,
				"N007", null));
		btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("panel_allevingr"),
				0, 0, null, null, "Lista Allevamenti", 10));
		MyPanel panel_dati_allevingr = new MyPanel(pnl_vett.get("panel_allevingr"), new GridLayout(4, 1, 0, 0), null);
		lbl_allevingr_cod = new MyLabel(panel_dati_allevingr, 1, 35, null, null, null);
		lbl_allevingr_des = new MyLabel(panel_dati_allevingr, 1, 60, null, null, null);
		lbl_allevingr_ind = new MyLabel(panel_dati_allevingr, 1, 60, null, null, null);
		lbl_allevingr_cit = new MyLabel(panel_dati_allevingr, 1, 60, null, null, null);

		pnl_vett.put("panel_propr", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_propr"), 1, 25, "Ultimo Proprietario", null, null);
		txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("panel_propr"), 7,
				"N007", null));
		btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("panel_propr"),
				0, 0, null, null, "Lista Allevamenti", 10));
		MyPanel panel_dati_propr = new MyPanel(pnl_vett.get("panel_propr"), new GridLayout(4, 1, 0, 0), null);
		lbl_propr_cod = new MyLabel(panel_dati_propr, 1, 35, null, null, null);
		lbl_propr_des = new MyLabel(panel_dati_propr, 1, 60, null, null, null);
		lbl_propr_ind = new MyLabel(panel_dati_propr, 1, 60, null, null, null);
		lbl_propr_cit = new MyLabel(panel_dati_propr, 1, 60, null, null, null);

		pnl_vett.put("panel_rifsogg", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_rifsogg"), 1, 25, "Soggetto di Riferimento", null, null);
		txt_vett.put("anacap_rifsogg", new MyTextField(pnl_vett.get("panel_rifsogg"), 7,
				"N007", null));
		btn_vett.put("anacap_rifsogg", new MyButton(pnl_vett.get("panel_rifsogg"),
				0, 0, null, null, "Lista soggetti di riferimento",
				10));
		MyPanel panel_dati_rifsogg = new MyPanel(pnl_vett.get("panel_rifsogg"), new GridLayout(4, 1, 0, 0), null);
		lbl_rifsogg_cod = new MyLabel(panel_dati_rifsogg, 1, 35, null, null, null);
		lbl_rifsogg_des = new MyLabel(panel_dati_rifsogg, 1, 60, null, null, null);
		lbl_rifsogg_ind = new MyLabel(panel_dati_rifsogg, 1, 60, null, null, null);
		lbl_rifsogg_cit = new MyLabel(panel_dati_rifsogg, 1, 60, null, null, null);

		pnl_vett.put("panel_fiera", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, 5, 0), ""));
		new MyLabel(pnl_vett.get("panel_fiera"), 1, 25, "Fiera/Mercato", null, null);
		txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("panel_fiera"), 7,
				"N007", null));
		btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("panel_fiera"),
				0, 0, null, null, "Lista Allevamenti", 10));
		MyPanel panel_dati_fiera = new MyPanel(pnl_vett.get("panel_fiera"), new GridLayout(4, 1, 0, 0), null);
		lbl_fiera_cod = new MyLabel(panel_dati_fiera, 1, 35, null, null, null);
		lbl_fiera_des = new MyLabel(panel_dati_fiera, 1, 60, null, null, null);
		lbl_fiera_ind = new MyLabel(panel_dati_fiera, 1, 60, null, null, null);
		lbl_fiera_cit = new MyLabel(panel_dati_fiera, 1, 60, null, null, null);

		pnl_vett.put("panel_locstaz", new MyPanel(pnl_vett.get("panel_allevprop"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), ""));
		new MyLabel(pnl_vett.get("panel_locstaz"), 1, 22, "Località di Stazionamento", null,
				null);
		// The history button is stored under "anacap_locstaz_stor" so that it does not overwrite
		// the "anacap_locstaz" lookup button added after the field.
		btn_vett.put("anacap_locstaz_stor", new MyButton(pnl_vett.get("panel_locstaz"),
				14, 14, "listmulti.png", null,
				"Storico località di stazionamento", 1));
		txt_vett.put("anacap_locstaz", new MyTextField(pnl_vett.get("panel_locstaz"), 7,
				"W006", null));
		btn_vett.put("anacap_locstaz", new MyButton(pnl_vett.get("panel_locstaz"),
				0, 0, null, null, "Lista Località", 10));
		lbl_locstaz_des = new MyLabel(pnl_vett.get("panel_locstaz"), 1, 60, null, null, null);

		// *** dati anagrafici ***
		pnl_vett.put("panel_daticapo", new MyPanel(panel_tab1, null, "Dati Anagrafici"));
		pnl_vett.get("panel_daticapo").setLayout(
				new BoxLayout(pnl_vett.get("panel_daticapo"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_categoria", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_categoria"), 1, 25, "Categoria *", null, null);
		txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("panel_categoria"), 7,
				"W010", null));
		btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("panel_categoria"),
				0, 0, null, null, "Lista Categorie", 10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("panel_categoria"), 1, 40, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("panel_razza", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_razza"), 1, 25, "Razza", 2, null);
		txt_vett.put("anacap_razza", new MyTextField(pnl_vett.get("panel_razza"), 7,
				"W010", null));
		btn_vett.put("anacap_razza", new MyButton(pnl_vett.get("panel_razza"), 0,
				0, null, null, "Lista delle Razze", 10));
		lbl_razza_des = new MyLabel(pnl_vett.get("panel_razza"), 1, 40, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("panel_sesso", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_sesso"), 1, 25, "Sesso", null, null);
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("panel_sesso"), 15, GlobsMac.SESSO_ITEMS));
		new MyLabel(pnl_vett.get("panel_sesso"), 1, 20, "Peso Capo Vivo", 4, null);
		txt_vett.put("anacap_pesovivo", new MyTextField(pnl_vett.get("panel_sesso"), 10,
				"N004.N003", null));

		// panel_regcar is added inside panel_sesso, not panel_daticapo, so the register field
		// stays on the same row as sex and live weight.
		pnl_vett.put("panel_regcar", new MyPanel(pnl_vett.get("panel_sesso"), new FlowLayout(FlowLayout.LEFT, 5, 0), null));
		new MyLabel(pnl_vett.get("panel_regcar"), 1, 25, "Registro di Carico/Scarico", 4, null);
		txt_vett.put("anacap_posreg", new MyTextField(pnl_vett.get("panel_regcar"), 7,
				"W007", null));
		
		pnl_vett.get("panel_daticapo").add(Box.createVerticalStrut(10));

		pnl_vett.put("panel_datanasc", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_datanasc"), 1, 25, "Data di Nascita", null, null);
		txt_vett.put("anacap_dtnasc", new MyTextField(pnl_vett.get("panel_datanasc"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_datanasc"), 1, 25, "Origine Animale", 4, null);
		cmb_vett.put("anacap_origine", new MyComboBox(pnl_vett.get("panel_datanasc"), 40,
				GlobsMac.ORIGINE_ITEMS));

		pnl_vett.put("panel_ingrsta", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_ingrsta"), 1, 25, "Data Ingresso in Stalla", null, null);
		txt_vett.put("anacap_dtingsta", new MyTextField(pnl_vett.get("panel_ingrsta"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_ingrsta"), 1, 25, "Motivo di Ingresso", 4, null);
		cmb_vett.put("anacap_moting", new MyComboBox(pnl_vett.get("panel_ingrsta"), 40,
				GlobsMac.MOTING_ITEMS));

		pnl_vett.put("panel_uscsta", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_uscsta"), 1, 25, "Data Uscita da Stalla", null, null);
		txt_vett.put("anacap_dtuscsta", new MyTextField(pnl_vett.get("panel_uscsta"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_uscsta"), 1, 25, "Motivo di Uscita", 4, null);
		cmb_vett.put("anacap_motusc", new MyComboBox(pnl_vett.get("panel_uscsta"), 40,
				GlobsMac.MOTUSC_ITEMS));

		pnl_vett.put("panel_parto", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_parto"), 1, 22, "Data Ultimo Parto", null, null);
		// This history button uses the same key as the date field but is kept in btn_vett, so the
		// two do not clash.
		btn_vett.put("anacap_dtparto", new MyButton(pnl_vett.get("panel_parto"), 14, 14,
				"listmulti.png", null, "Lista movimentazione parti", 1));
		txt_vett.put("anacap_dtparto", new MyTextField(pnl_vett.get("panel_parto"), 10, "date",
				null));
		pnl_vett.get("panel_parto").add(Box.createHorizontalStrut(30));
		chk_vett.put("anacap_embryo", new MyCheckBox(pnl_vett.get("panel_parto"), 1, 27,
				"Embryo Transfer", false));
		chk_vett.put("anacap_premio", new MyCheckBox(pnl_vett.get("panel_parto"), 1, 25,
				"Domanda Premio Maschi", false));
		chk_vett.put("anacap_albgen", new MyCheckBox(pnl_vett.get("panel_parto"), 1, 25,
				"Libro Genealogico", false));

		pnl_vett.put("panel_morte", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_morte"), 1, 25, "Data Decesso", null, null);
		txt_vett.put("anacap_dtmorte", new MyTextField(pnl_vett.get("panel_morte"), 10, "date",
				null));
		pnl_vett.get("panel_morte").add(Box.createHorizontalStrut(30));
		chk_vett.put("anacap_abbatt", new MyCheckBox(pnl_vett.get("panel_morte"), 1, 27,
				"Provvedimento Abbattimento", false));
		chk_vett.put("anacap_morte", new MyCheckBox(pnl_vett.get("panel_morte"), 1, 25,
				"Morto nel Trasporto", false));

		pnl_vett.put("panel_dtfarm", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.LEFT, hgap, vgap), null));
		new MyLabel(pnl_vett.get("panel_dtfarm"), 1, 22, "Data Trattamento Farmac.", null, null);
		btn_vett.put("anacap_dtfarm", new MyButton(pnl_vett.get("panel_dtfarm"), 14, 14,
				"listmulti.png", null, "Movimentazione trattamenti farmacologici", 1));
		txt_vett.put("anacap_dtfarm", new MyTextField(pnl_vett.get("panel_dtfarm"), 10, "date",
				null));

		pnl_vett.put("panel_etacapo", new MyPanel(pnl_vett.get("panel_daticapo"), new FlowLayout(
				FlowLayout.CENTER, hgap, vgap), null));
		// The age label starts with empty text and width 0, so it takes only the space its text
		// needs once set.
		lbl_etacapo = new MyLabel(pnl_vett.get("panel_etacapo"), 1, 0, "", null, null);

		// *** costi dei capi ***
		pnl_vett.put("panel_costicapi", new MyPanel(panel_tab1, null, "Costi di Gestione dei Capi"));
		pnl_vett.get("panel_costicapi").setLayout(
				new BoxLayout(pnl_vett.get("panel_costicapi"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_costoacq", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costoacq"), 1, 25, "Costo di Acquisto", null, null);
		// The number of decimals for the purchase cost comes from Main.gv.decconto and is appended
		// to the format: with decconto 2 the format becomes "N006.N002". The other cost fields use
		// fixed decimals.
		txt_vett.put("anacap_costoacq", new MyTextField(pnl_vett.get("panel_costoacq"), 10,
				"N006.N00"
						+ Main.gv.decconto, null));
		new MyLabel(pnl_vett.get("panel_costoacq"), 1, 30, "Costo di Ritiro", 4, null);
		txt_vett.put("anacap_costorit",
				new MyTextField(pnl_vett.get("panel_costoacq"), 10, "N006.N002", null));

		pnl_vett.put("panel_costomac", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costomac"), 1, 25, "Costo di Macellazione", null, null);
		txt_vett.put("anacap_costomac",
				new MyTextField(pnl_vett.get("panel_costomac"), 10, "N006.N004", null));
		new MyLabel(pnl_vett.get("panel_costomac"), 1, 30, "Costo Trattamento Farmaceutico",
				4, null);
		txt_vett.put("anacap_costofarm",
				new MyTextField(pnl_vett.get("panel_costomac"), 10, "N006.N002", null));

		pnl_vett.put("panel_costoalim", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costoalim"), 1, 25, "Costo Alimentazione Giornaliera", null, null);
		txt_vett.put("anacap_costoalim", new MyTextField(pnl_vett.get("panel_costoalim"), 10,
				"N006.N002", null));
		new MyLabel(pnl_vett.get("panel_costoalim"), 1, 30, "Costo Giornaliero Trasporto Liquame", 4, null);
		txt_vett.put("anacap_costoliqu", new MyTextField(pnl_vett.get("panel_costoalim"), 10,
				"N006.N004", null));

		pnl_vett.put("panel_costodipe", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costodipe"), 1, 25, "Costo Giornaliero Dipendenti", null, null);
		txt_vett.put("anacap_costodipe", new MyTextField(pnl_vett.get("panel_costodipe"), 10,
				"N006.N004", null));
		new MyLabel(pnl_vett.get("panel_costodipe"), 1, 30, "Costo Mortalità", 4, null);
		txt_vett.put("anacap_costomort",
				new MyTextField(pnl_vett.get("panel_costodipe"), 10, "N006.N002", null));

		pnl_vett.put("panel_costovari", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costovari"), 1, 25, "Altri Costi di Gestione", 2, null);
		txt_vett.put("anacap_costovari", new MyTextField(pnl_vett.get("panel_costovari"), 10,
				"N006.N002", null));

		pnl_vett.put("panel_costiriep", new MyPanel(pnl_vett.get("panel_costicapi"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_costiriep"), 1, 0, "Costo Medio Giornaliero", 2,
				null);
		// The cost summary values are read-only labels kept in lbl_vett, not input fields, so they
		// are not tied to anacap columns by their keys.
		lbl_vett.put("costomedgiorn", new MyLabel(pnl_vett.get("panel_costiriep"), 1, 12, "",
				4, Globs.LBL_BORD_1));
		pnl_vett.get("panel_costiriep").add(Box.createHorizontalStrut(20));
		new MyLabel(pnl_vett.get("panel_costiriep"), 1, 0, "Giorni in Stalla", 4, null);
		lbl_vett.put("costogiostalla", new MyLabel(pnl_vett.get("panel_costiriep"), 1, 9, "",
				4, Globs.LBL_BORD_1));
		pnl_vett.get("panel_costiriep").add(Box.createHorizontalStrut(20));
		new MyLabel(pnl_vett.get("panel_costiriep"), 1, 0, "Costo Complessivo", 4, null);
		lbl_vett.put("costocompless", new MyLabel(pnl_vett.get("panel_costiriep"), 1, 12, "",
				4, Globs.LBL_BORD_1));

		// tab: macellazione
		MyPanel panel_tab2 = new MyPanel(panel_tabs.get(1), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		panel_tab2.add(Box.createVerticalStrut(20));

		// *** dati di macellazione ***
		pnl_vett.put("panel_datimac", new MyPanel(panel_tab2, null, "Dati di Macellazione"));
		pnl_vett.get("panel_datimac").setLayout(
				new BoxLayout(pnl_vett.get("panel_datimac"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_carcmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_carcmac"), 1, 25, "Data Macellazione", null, null);
		txt_vett.put("anacap_dtmac", new MyTextField(pnl_vett.get("panel_carcmac"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_carcmac"), 1, 20, "Numero Macellazione", 4, null);
		txt_vett.put("anacap_macnum", new MyTextField(pnl_vett.get("panel_carcmac"), 10,
				"N007", null));
		new MyLabel(pnl_vett.get("panel_carcmac"), 1, 20, "Numero Carcassa", 4, null);
		txt_vett.put("anacap_carcnum", new MyTextField(pnl_vett.get("panel_carcmac"), 10,
				"N006", null));

		pnl_vett.put("panel_sezpesonum", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_sezpesonum"), 1, 25, "Data Sezionamento", null, null);
		txt_vett.put("anacap_dtsez", new MyTextField(pnl_vett.get("panel_sezpesonum"), 10, "date",
				null));
		new MyLabel(pnl_vett.get("panel_sezpesonum"), 1, 20, "Peso Carcassa", 4, null);
		txt_vett.put("anacap_carcpeso", new MyTextField(pnl_vett.get("panel_sezpesonum"), 10,
				"N004.N003", null));
		new MyLabel(pnl_vett.get("panel_sezpesonum"), 1, 20, "Numero Capi", 4, null);
		txt_vett.put("anacap_numcapi", new MyTextField(pnl_vett.get("panel_sezpesonum"), 10,
				"N006", null));

		pnl_vett.put("pnl_anacapdett", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.RIGHT, 5, 5), null));
		btn_vett.put("btn_anacapdett", new MyButton(pnl_vett.get("pnl_anacapdett"), 1,
				15, "toolbar" + Globs.PATH_SEP+"importa_blu.png", "Dettaglio Partita", "Modifica / Visualizza il dettaglio dei capi della partita",
				0));

		pnl_vett.put("panel_catmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_catmac"), 1, 25, "Categoria Macellazione", null, null);
		cmb_vett.put("anacap_catmac", new MyComboBox(pnl_vett.get("panel_catmac"), 70, GlobsMac.CATMAC_ITEMS));

		pnl_vett.put("panel_clsmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_clsmac"), 1, 25, "Classe Macellazione", null, null);
		cmb_vett.put("anacap_clsmac", new MyComboBox(pnl_vett.get("panel_clsmac"), 70, GlobsMac.CLSMAC_ITEMS));

		pnl_vett.put("panel_stating", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_stating"), 1, 25, "Stato Ingrassamento", null, null);
		cmb_vett.put("anacap_stating", new MyComboBox(pnl_vett.get("panel_stating"), 70,
				GlobsMac.STATING_ITEMS));

		pnl_vett.put("panel_attmac", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_attmac"), 1, 25, "Attestato di Macellazione", null, null);
		txt_vett.put("anacap_attmac", new MyTextField(pnl_vett.get("panel_attmac"), 7,
				"N010", null));
		new MyLabel(pnl_vett.get("panel_attmac"), 1, 25, "Anno Riferimento Attestato", 4,
				null);
		txt_vett.put("anacap_attann",
				new MyTextField(pnl_vett.get("panel_attmac"), 5, "Z004", null));

		pnl_vett.put("panel_streg", new MyPanel(pnl_vett.get("panel_datimac"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		// The label is kept in lbl_vett under the column name so that it can be reached later by
		// that key, unlike most labels here, which are not kept.
		lbl_vett.put("anacap_numrifcert", new MyLabel(pnl_vett.get("panel_streg"), 1, 25,
				"Numero Riferimento Certificato", null, null));
		// The tooltip states the rule: the certificate number is required for sending the
		// ovicaprini batch slaughter data to BDN when the animal comes from a foreign state.
		txt_vett.put("anacap_numrifcert",
				new MyTextField(pnl_vett.get("panel_streg"), 25, "W026",
						"Obbligatorio per l'invio del flusso di macellazione partite ovicaprini in BDN se il capo proviene da stato estero"));
		pnl_vett.get("panel_streg").add(Box.createHorizontalStrut(25));
		chk_vett.put("anacap_streg", new MyCheckBox(pnl_vett.get("panel_streg"), 1,
				40, "Capo Stampato su Registro di Macellazione", false));
		
		// *** macellatore e mattatoi
		pnl_vett.put("panel_macmatt", new MyPanel(panel_tab2, null, "Macellatore e Mattatoi"));
		pnl_vett.get("panel_macmatt").setLayout(
				new BoxLayout(pnl_vett.get("panel_macmatt"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_macell", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_macell"), 1, 25, "Macellatore", null, null);
		txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("panel_macell"), 7,
				"N007", null));
		btn_vett.put("anacap_macell", new MyButton(pnl_vett.get("panel_macell"), 0,
				0, null, null, "Lista Macellatori", 0));
		lbl_macell_des = new MyLabel(pnl_vett.get("panel_macell"), 1, 40, null, null, Globs.LBL_BORD_1);

		pnl_vett.put("panel_matmac", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_matmac"), 1, 25, "Mattatoio di Macellazione", null, null);
		txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("panel_matmac"), 7,
				"W006", null));
		btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("panel_matmac"), 0,
				0, null, null, "Lista Mattatoi", 0));
		lbl_matmac_des = new MyLabel(pnl_vett.get("panel_matmac"), 1, 40, null, null, Globs.LBL_BORD_1);
		new MyLabel(pnl_vett.get("panel_matmac"), 1, 6, "Lotto", 4, null);
		txt_vett.put("anacap_lotmac", new MyTextField(pnl_vett.get("panel_matmac"), 12,
				"W020", null));

		pnl_vett.put("panel_matsez", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_matsez"), 1, 25, "Mattatoio di Sezionamento", null, null);
		txt_vett.put("anacap_matsez", new MyTextField(pnl_vett.get("panel_matsez"), 7,
				"W006", null));
		btn_vett.put("anacap_matsez", new MyButton(pnl_vett.get("panel_matsez"), 0,
				0, null, null, "Lista Mattatoi", 0));
		lbl_matsez_des = new MyLabel(pnl_vett.get("panel_matsez"), 1, 40, null, null, Globs.LBL_BORD_1);
		new MyLabel(pnl_vett.get("panel_matsez"), 1, 6, "Lotto", 4, null);
		txt_vett.put("anacap_lotsez", new MyTextField(pnl_vett.get("panel_matsez"), 12,
				"W020", null));

		pnl_vett.put("panel_matlav", new MyPanel(pnl_vett.get("panel_macmatt"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_matlav"), 1, 25, "Mattatoio di Lavorazione", null, null);
		txt_vett.put("anacap_matlav", new MyTextField(pnl_vett.get("panel_matlav"), 7,
				"W006", null));
		btn_vett.put("anacap_matlav", new MyButton(pnl_vett.get("panel_matlav"), 0,
				0, null, null, "Lista Mattatoi", 0));
		lbl_matlav_des = new MyLabel(pnl_vett.get("panel_matlav"), 1, 40, null, null, Globs.LBL_BORD_1);
		new MyLabel(pnl_vett.get("panel_matlav"), 1, 6, "Lotto", 4, null);
		txt_vett.put("anacap_lotlav", new MyTextField(pnl_vett.get("panel_matlav"), 12,
				"W020", null));		
		
		// riepilogo peso
		pnl_vett.put("panel_pesoriep", new MyPanel(panel_tab2, null, "Riepilogo Peso"));
		pnl_vett.get("panel_pesoriep").setLayout(
				new BoxLayout(pnl_vett.get("panel_pesoriep"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_pesoriep1", new MyPanel(pnl_vett.get("panel_pesoriep"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 20, "Peso pre-macellazione", 2, null);
		txt_vett.put("anacap_pesomac", new MyTextField(pnl_vett.get("panel_pesoriep1"), 10,
				"N004.N003", null));
		new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 3, "Kg", 2, null);
		new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 16, "Incremento Peso", 4, null);
		lbl_vett.put("incpeso", new MyLabel(pnl_vett.get("panel_pesoriep1"), 1, 12, "",
				4, Globs.LBL_BORD_1));

		pnl_vett.put("panel_pesoriep2", new MyPanel(pnl_vett.get("panel_pesoriep"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 20, "Incremento Medio Giornaliero", 2, null);
		lbl_vett.put("incmedgiorn", new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 12, "",
				4, Globs.LBL_BORD_1));
		new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 16, "Giorni in Stalla", 4, null);
		lbl_vett.put("giornistalla", new MyLabel(pnl_vett.get("panel_pesoriep2"), 1, 12, "",
				4, Globs.LBL_BORD_1));

		// cliente vivo
		pnl_vett.put("panel_clivivo", new MyPanel(panel_tab2, new FlowLayout(FlowLayout.LEFT, 5, 5),
				"Cliente Vendita Vivo"));
		txt_vett.put("anacap_clivivo", new MyTextField(pnl_vett.get("panel_clivivo"), 10,
				"N007", null));
		btn_vett.put("anacap_clivivo", new MyButton(pnl_vett.get("panel_clivivo"), 0,
				0, null, null, "Lista Clienti", 10));
		lbl_clivivo_des = new MyLabel(pnl_vett.get("panel_clivivo"), 1, 50, null, null, null);

		// tab: invio BDN
		MyPanel panel_tab3 = new MyPanel(panel_tabs.get(2), null, null);
		panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
		panel_tab3.add(Box.createVerticalStrut(20));

		// *** invio BDN ***
		pnl_vett.put("panel_aggbd", new MyPanel(panel_tab3, null, "Invio Aggiornamenti a Banca Dati"));
		pnl_vett.get("panel_aggbd").setLayout(
				new BoxLayout(pnl_vett.get("panel_aggbd"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_iscragea_bd", new MyPanel(pnl_vett.get("panel_aggbd"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_iscragea_bd"), 1, 30, "Data di Iscrizione", null, null);
		txt_vett.put("anacap_updtiscriz", new MyTextField(pnl_vett.get("panel_iscragea_bd"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_iscragea_bd"), 1, 30, "Data Spedizione AGEA", 4, null);
		txt_vett.put("anacap_updtagea", new MyTextField(pnl_vett.get("panel_iscragea_bd"), 10, "date", null));		

		pnl_vett.put("panel_inguscsta_bd", new MyPanel(pnl_vett.get("panel_aggbd"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_inguscsta_bd"), 1, 30, "Data Ingresso in Stalla", null, null);
		txt_vett.put("anacap_updtingsta", new MyTextField(pnl_vett.get("panel_inguscsta_bd"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_inguscsta_bd"), 1, 30, "Data Uscita da Stalla", 4, null);
		txt_vett.put("anacap_updtuscsta", new MyTextField(pnl_vett.get("panel_inguscsta_bd"), 10, "date", null));		

		pnl_vett.put("panel_macmorte_bd", new MyPanel(pnl_vett.get("panel_aggbd"), new FlowLayout(
				FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("panel_macmorte_bd"), 1, 30, "Data Macellazione", null, null);
		txt_vett.put("anacap_updtmac", new MyTextField(pnl_vett.get("panel_macmorte_bd"), 10, "date", null));
		new MyLabel(pnl_vett.get("panel_macmorte_bd"), 1, 30, "Data Morte Accidentale", 4, null);
		txt_vett.put("anacap_updtmorte", new MyTextField(pnl_vett.get("panel_macmorte_bd"), 10, "date", null));		

		// panel note
		MyPanel panel_note = new MyPanel(panel_tab3, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// Notes are limited to 256 characters in a 90 by 4 area.
		txa_vett.put("anacap_note", new MyTextArea(panel_note, 90, 4, 256, ""));

		// sets up the first key component to get the focus
		baseform.setFirstKeyFocus(cmb_vett.get("anacap_specie"));
	}

	@Override
	public void finalize() {
		// Closing happens only while the exit button is enabled; otherwise this call leaves the
		// window, the connection and the form as they are.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The class is compared exactly, so only a plain JDialog is disposed; any other
			// container, including a JDialog subclass, is handled by removing the panel from
			// Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				 ((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
					
			System.out.println("Uscita " + gl.applic);
			// The connection is closed before the form is released, so the form's own cleanup must
			// not need conn.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
