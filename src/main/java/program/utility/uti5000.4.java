package program.utility;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;

import program.base.GlobsBase;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Code-substitution utility. One form offers three independent sections: chart of accounts,
 * customers/suppliers and products. Each has an old code, a new code and checkboxes for the tables
 * whose references should be rewritten. All widgets are stored in the inherited maps under string
 * keys, and other code finds them by those keys, so a key cannot be renamed here alone.
 */
public class uti5000 extends Application {

	// Nome programma, connessione db e pulsante di elaborazione
	private String progname = "uti5000";
	/**
	 * This field is never assigned in this class. It is passed as-is to Pers_Form and to
	 * disconnetti.
	 */
	public Connection conn = null;
	private MyButton btn_elabora = null;

	// Items di JComboBox
	private String[] TYPEOPER_ITEMS = {"Sostituzione Piano dei Conti",
		                               "Sostituzione Clienti/Fornitori",
		                               "Sostituzione Articoli di Magazzino"};
	
	// Form principale
	public Pers_Form baseform = null;

	/**
	 * Builds the whole UI in display order. Components are added to their parent panel as they are
	 * constructed, so the order of the statements sets the on-screen order.
	 */
	@Override
	public void initialize() {
		// A vertical box layout on context stacks the base form's panels top to bottom.
		context.setLayout(new BoxLayout(context,BoxLayout.PAGE_AXIS));

		// The base form must exist before anything else, because every section below is added to
		// its panel_corpo.
		baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);
		baseform.panel_corpo.add(Box.createVerticalStrut(30));

		// Tipo operazione
		pnl_vett.put("typeoper",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),null));
		new MyLabel(pnl_vett.get("typeoper"),1,0,"Tipo Operazione",Integer.valueOf(2),null);
		// The combo entries follow TYPEOPER_ITEMS in order: accounts, customers/suppliers, then
		// products. Any code that picks a section by the combo index depends on this order.
		cmb_vett.put("typeoper",new MyComboBox(pnl_vett.get("typeoper"),30,TYPEOPER_ITEMS,true));

		// Piano dei conti

		pnl_vett.put("pnl_pconti_sel",new MyPanel(baseform.panel_corpo,null,"Piano dei conti"));
		// The section panel is created with a null layout, then given a vertical box layout so its
		// rows stack.
		pnl_vett.get("pnl_pconti_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_sel"),BoxLayout.PAGE_AXIS));

		// Codice sostituito

		pnl_vett.put("pconti_old",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pconti_old"),1,15,"Vecchio conto",null,null);
		// The account code is entered as three separate fields for the levels mm, cc and ss. The
		// old and new rows use the same widths and formats, so the two codes can be compared field
		// by field.
		txt_vett.put("pconti_old_mm",new MyTextField(pnl_vett.get("pconti_old"),4,"N002",null));
		txt_vett.put("pconti_old_cc",new MyTextField(pnl_vett.get("pconti_old"),4,"N002",null));
		txt_vett.put("pconti_old_ss",new MyTextField(pnl_vett.get("pconti_old"),6,"N004",null));
		btn_vett.put("pconti_old",new MyButton(pnl_vett.get("pconti_old"),0,0,null,null,"Lista piano dei conti",5));
		// The label starts empty. It sits next to the code fields and the list button, ready to
		// show text for the selected account.
		lbl_vett.put("pconti_old",new MyLabel(pnl_vett.get("pconti_old"),1,60,"",null,Globs.LBL_BORD_1));

		// Codice sostitutivo

		pnl_vett.put("pconti_new",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pconti_new"),1,15,"Nuovo conto",null,null);
		txt_vett.put("pconti_new_mm",new MyTextField(pnl_vett.get("pconti_new"),4,"N002",null));
		txt_vett.put("pconti_new_cc",new MyTextField(pnl_vett.get("pconti_new"),4,"N002",null));
		txt_vett.put("pconti_new_ss",new MyTextField(pnl_vett.get("pconti_new"),6,"N004",null));
		btn_vett.put("pconti_new",new MyButton(pnl_vett.get("pconti_new"),0,0,null,null,"Lista piano dei conti",5));
		lbl_vett.put("pconti_new",new MyLabel(pnl_vett.get("pconti_new"),1,60,"",null,Globs.LBL_BORD_1));

		// Tipo di sostituzione

		pnl_vett.put("pconti_newtab",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// These two checkboxes start unchecked, so by default nothing is replaced from a new chart
		// and the old chart is not deleted.
		chk_vett.put("pconti_newtab",new MyCheckBox(pnl_vett.get("pconti_newtab"),1,30,"Sostituzione da Nuovo Piano dei Conti",false));
		chk_vett.put("pconti_delold",new MyCheckBox(pnl_vett.get("pconti_newtab"),1,30,"Elimina il Vecchio Piano dei Conti",false));

		// Elenco tabelle da sostituire

		pnl_vett.put("pnl_pconti_aggtab",new MyPanel(pnl_vett.get("pnl_pconti_sel"),null,"Tabelle da sostituire"));
		pnl_vett.get("pnl_pconti_aggtab").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_aggtab"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pconti_aggtab1",new MyPanel(pnl_vett.get("pnl_pconti_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// The table checkboxes start checked, so every listed table is included unless the user
		// clears it.
		chk_vett.put("aggpconti_banchecc",new MyCheckBox(pnl_vett.get("pconti_aggtab1"),1,25,"C/C Bancari",true));
		chk_vett.put("aggpconti_cencos",new MyCheckBox(pnl_vett.get("pconti_aggtab1"),1,25,"Centri di Costo",true));
		chk_vett.put("aggpconti_cespiti",new MyCheckBox(pnl_vett.get("pconti_aggtab1"),1,25,"Cespiti Ammortizzabili",true));

		pnl_vett.put("pconti_aggtab2",new MyPanel(pnl_vett.get("pnl_pconti_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggpconti_clifor",new MyCheckBox(pnl_vett.get("pconti_aggtab2"),1,25,"Clienti / Fornitori",true));
		chk_vett.put("aggpconti_tabdoc",new MyCheckBox(pnl_vett.get("pconti_aggtab2"),1,25,"Contropartite Documenti",true));
		chk_vett.put("aggpconti_causcon",new MyCheckBox(pnl_vett.get("pconti_aggtab2"),1,25,"Causali Contabili",true));

		pnl_vett.put("pconti_aggtab3",new MyPanel(pnl_vett.get("pnl_pconti_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggpconti_movcon",new MyCheckBox(pnl_vett.get("pconti_aggtab3"),1,25,"Movimenti contabili",true));

		// The date range panel is nested inside the same row as its checkbox, so the range appears
		// next to the table it limits.
		pnl_vett.put("pconti_movcondate",new MyPanel(pnl_vett.get("pconti_aggtab3"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("pconti_movcondate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggpconti_movconiniz",new MyTextField(pnl_vett.get("pconti_movcondate"),10,"date",null));
		new MyLabel(pnl_vett.get("pconti_movcondate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggpconti_movconfine",new MyTextField(pnl_vett.get("pconti_movcondate"),10,"date",null));

		// The vertical strut only spaces the info line away from the table list above it.
		pnl_vett.get("pnl_pconti_sel").add(Box.createVerticalStrut(20));

		// Informazioni aggiuntive

		pnl_vett.put("pconti_info",new MyPanel(pnl_vett.get("pnl_pconti_sel"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		// This is a notice only: a reminder to rebuild the accounting running totals after
		// processing, since this form does not rebuild them itself.
		lbl_vett.put("pconti_info",new MyLabel(pnl_vett.get("pconti_info"),1,0,"* Si consiglia di eseguire il ripristino dei progressivi contabili al termine dell'elaborazione.",null,null));

		// Anagrafica generica CLIENTE/FORNITORE

		pnl_vett.put("pnl_clifor_sel",new MyPanel(baseform.panel_corpo,null,"Soggetto"));
		pnl_vett.get("pnl_clifor_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_sel"),BoxLayout.PAGE_AXIS));

		// Seleziona tipo

		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"),1,20,"Tipo soggetto",null,null));
		// The subject types come from the shared GlobsBase list, so this combo stays consistent
		// with other programs that use the same list.
		cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));

		// Codice soggetto da sostituire

		pnl_vett.put("clifor_old",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("clifor_old"),1,20,"Vecchio codice",null,null);
		// Customer/supplier codes use one numeric field, unlike the three-part account code above.
		txt_vett.put("clifor_old",new MyTextField(pnl_vett.get("clifor_old"),10,"N007",null));
		btn_vett.put("clifor_old",new MyButton(pnl_vett.get("clifor_old"),0,0,null,null,"Lista soggetti",10));
		lbl_vett.put("clifor_old",new MyLabel(pnl_vett.get("clifor_old"),1,45,"",null,Globs.LBL_BORD_1));

		// Codice soggetto sostitutivo

		pnl_vett.put("clifor_new",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("clifor_new"),1,20,"Nuovo codice",null,null);
		txt_vett.put("clifor_new",new MyTextField(pnl_vett.get("clifor_new"),10,"N007",null));
		btn_vett.put("clifor_new",new MyButton(pnl_vett.get("clifor_new"),0,0,null,null,"Lista soggetti",10));
		lbl_vett.put("clifor_new",new MyLabel(pnl_vett.get("clifor_new"),1,45,"",null,Globs.LBL_BORD_1));

		// Elenco tabelle da sostituire

		pnl_vett.put("pnl_clifor_aggtab",new MyPanel(pnl_vett.get("pnl_clifor_sel"),null,"Tabelle da sostituire"));
		pnl_vett.get("pnl_clifor_aggtab").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_aggtab"),BoxLayout.PAGE_AXIS));

		// Movimenti di magazzino

		pnl_vett.put("clifor_aggtab4",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_movmag",new MyCheckBox(pnl_vett.get("clifor_aggtab4"),1,25,"Movimenti di Magazzino",true));
		pnl_vett.put("clifor_movmagdate",new MyPanel(pnl_vett.get("clifor_aggtab4"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_movmagdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movmaginiz",new MyTextField(pnl_vett.get("clifor_movmagdate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_movmagdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movmagfine",new MyTextField(pnl_vett.get("clifor_movmagdate"),10,"date",null));

		// Movimenti Contabili

		pnl_vett.put("clifor_aggtab3",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_movcon",new MyCheckBox(pnl_vett.get("clifor_aggtab3"),1,25,"Movimenti contabili",true));
		pnl_vett.put("clifor_movcondate",new MyPanel(pnl_vett.get("clifor_aggtab3"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_movcondate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movconiniz",new MyTextField(pnl_vett.get("clifor_movcondate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_movcondate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movconfine",new MyTextField(pnl_vett.get("clifor_movcondate"),10,"date",null));

		// Movimenti comm. di lavorazione

		pnl_vett.put("clifor_aggtab6",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_movcml",new MyCheckBox(pnl_vett.get("clifor_aggtab6"),1,25,"Movimenti Comm. di Lavorazione",true));
		pnl_vett.put("clifor_movcmldate",new MyPanel(pnl_vett.get("clifor_aggtab6"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_movcmldate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movcmliniz",new MyTextField(pnl_vett.get("clifor_movcmldate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_movcmldate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_movcmlfine",new MyTextField(pnl_vett.get("clifor_movcmldate"),10,"date",null));

		// Archiviazione documentale

		pnl_vett.put("clifor_aggtab7",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_arcdocs",new MyCheckBox(pnl_vett.get("clifor_aggtab7"),1,25,"Archiviazione Documentale",true));
		pnl_vett.put("clifor_arcdocsdate",new MyPanel(pnl_vett.get("clifor_aggtab7"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_arcdocsdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcdocsiniz",new MyTextField(pnl_vett.get("clifor_arcdocsdate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_arcdocsdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcdocsfine",new MyTextField(pnl_vett.get("clifor_arcdocsdate"),10,"date",null));

		// Archivio destinatari email

		pnl_vett.put("clifor_aggtab8",new MyPanel(pnl_vett.get("pnl_clifor_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("aggclifor_arcmail",new MyCheckBox(pnl_vett.get("clifor_aggtab8"),1,25,"Archivio Destinatari Email",true));
		pnl_vett.put("clifor_arcmaildate",new MyPanel(pnl_vett.get("clifor_aggtab8"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("clifor_arcmaildate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcmailiniz",new MyTextField(pnl_vett.get("clifor_arcmaildate"),10,"date",null));
		new MyLabel(pnl_vett.get("clifor_arcmaildate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("aggclifor_arcmailfine",new MyTextField(pnl_vett.get("clifor_arcmaildate"),10,"date",null));

		// Informazioni aggiuntive
		pnl_vett.get("pnl_clifor_sel").add(Box.createVerticalStrut(20));

		pnl_vett.put("clifor_info",new MyPanel(pnl_vett.get("pnl_clifor_sel"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		lbl_vett.put("clifor_info",new MyLabel(pnl_vett.get("clifor_info"),1,0,"* Si consiglia di eseguire il ripristino dei progressivi contabili al termine dell'elaborazione.",null,null));

		// Anagrafica prodotti

		baseform.panel_corpo.add(Box.createVerticalStrut(20));

		// A strut is added to panel_corpo just before this section, so the products section sits
		// lower than the others.
		pnl_vett.put("pnl_anapro_sel",new MyPanel(baseform.panel_corpo,null,"Articoli"));
		pnl_vett.get("pnl_anapro_sel").setLayout(new BoxLayout(pnl_vett.get("pnl_anapro_sel"),BoxLayout.PAGE_AXIS));

		// Codice articolo da sostituire

		pnl_vett.put("codepro_old",new MyPanel(pnl_vett.get("pnl_anapro_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("codepro_old"),1,19,"Vecchio Articolo",null,null);
		// Product codes use a wider alphanumeric field than the numeric subject codes.
		txt_vett.put("codepro_old",new MyTextField(pnl_vett.get("codepro_old"),20,"W025",null));
		btn_vett.put("codepro_old",new MyButton(pnl_vett.get("codepro_old"),0,0,null,null,"Lista prodotti",10));
		lbl_vett.put("codepro_old",new MyLabel(pnl_vett.get("codepro_old"),1,40,"",null,Globs.LBL_BORD_1));

		// Codice sostitutivo

		pnl_vett.put("codepro_new",new MyPanel(pnl_vett.get("pnl_anapro_sel"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("codepro_new"),1,19,"Nuovo Articolo",null,null);
		txt_vett.put("codepro_new",new MyTextField(pnl_vett.get("codepro_new"),20,"W025",null));
		btn_vett.put("codepro_new",new MyButton(pnl_vett.get("codepro_new"),0,0,null,null,"Lista prodotti",10));
		lbl_vett.put("codepro_new",new MyLabel(pnl_vett.get("codepro_new"),1,40,"",null,Globs.LBL_BORD_1));

		pnl_vett.get("pnl_anapro_sel").add(Box.createVerticalStrut(20));

		// Elenco tabelle da sostituire

		pnl_vett.put("pnl_anapro_aggtab",new MyPanel(pnl_vett.get("pnl_anapro_sel"),null,"Tabelle da sostituire"));
		pnl_vett.get("pnl_anapro_aggtab").setLayout(new BoxLayout(pnl_vett.get("pnl_anapro_aggtab"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("anapro_aggtab1",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));

		pnl_vett.put("anapro_aggtab2",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_barcode",new MyCheckBox(pnl_vett.get("anapro_aggtab2"),1,25,"Codici a Barre",true));
		chk_vett.put("agganapro_equival",new MyCheckBox(pnl_vett.get("anapro_aggtab2"),1,25,"Articoli Equivalenti",true));
		chk_vett.put("agganapro_imgprod",new MyCheckBox(pnl_vett.get("anapro_aggtab2"),1,25,"Immagini Articoli",true));

		pnl_vett.put("anapro_aggtab3",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_listin",new MyCheckBox(pnl_vett.get("anapro_aggtab3"),1,25,"Listini e Archivio Prezzi",true));
		chk_vett.put("agganapro_commen",new MyCheckBox(pnl_vett.get("anapro_aggtab3"),1,25,"Commenti Predefiniti",true));
		chk_vett.put("agganapro_listin",new MyCheckBox(pnl_vett.get("anapro_aggtab3"),1,25,"Unità di Misura Alternative",true));

		pnl_vett.put("anapro_aggtab4",new MyPanel(pnl_vett.get("pnl_anapro_aggtab"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_felprod",new MyCheckBox(pnl_vett.get("anapro_aggtab4"),1,25,"Correlazione Articoli Clienti/Fornitori",true));

		pnl_vett.get("pnl_anapro_sel").add(Box.createVerticalStrut(10));

		// Elenco della movimentazione da sostituire

		pnl_vett.put("pnl_anapro_aggmov",new MyPanel(pnl_vett.get("pnl_anapro_sel"),null,"Movimentazione da sostituire"));
		pnl_vett.get("pnl_anapro_aggmov").setLayout(new BoxLayout(pnl_vett.get("pnl_anapro_aggmov"),BoxLayout.PAGE_AXIS));

		// Movimenti di magazzino

		pnl_vett.put("anapro_aggmov4",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_movmag",new MyCheckBox(pnl_vett.get("anapro_aggmov4"),1,25,"Movimenti di Magazzino",true));
		pnl_vett.put("anapro_movmagdate",new MyPanel(pnl_vett.get("anapro_aggmov4"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("anapro_movmagdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmaginiz",new MyTextField(pnl_vett.get("anapro_movmagdate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movmagdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmagfine",new MyTextField(pnl_vett.get("anapro_movmagdate"),10,"date",null));

		pnl_vett.put("anapro_aggdatfinmag",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// This empty label only indents the checkbox so it lines up under the option it belongs
		// to.
		new MyLabel(pnl_vett.get("anapro_aggdatfinmag"),1,25,"",Integer.valueOf(2),null);
		// Unlike the other movement options, final warehouse data starts unchecked and must be
		// chosen explicitly.
		chk_vett.put("agganapro_datfinmag",new MyCheckBox(pnl_vett.get("anapro_aggdatfinmag"),1,25,"Dati Finali di Magazzino",false));

		// Movimenti comm. di lavorazione

		pnl_vett.put("anapro_aggmov5",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_movcml",new MyCheckBox(pnl_vett.get("anapro_aggmov5"),1,25,"Movimenti Comm. di Lavorazione",true));
		pnl_vett.put("anapro_movcmldate",new MyPanel(pnl_vett.get("anapro_aggmov5"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("anapro_movcmldate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movcmliniz",new MyTextField(pnl_vett.get("anapro_movcmldate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movcmldate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movcmlfine",new MyTextField(pnl_vett.get("anapro_movcmldate"),10,"date",null));

		// Movimenti di macellazione

		pnl_vett.put("anapro_aggmov6",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_movmac",new MyCheckBox(pnl_vett.get("anapro_aggmov6"),1,25,"Movimenti di Macellazione",true));
		pnl_vett.put("anapro_movmacdate",new MyPanel(pnl_vett.get("anapro_aggmov6"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		new MyLabel(pnl_vett.get("anapro_movmacdate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmaciniz",new MyTextField(pnl_vett.get("anapro_movmacdate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movmacdate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movmacfine",new MyTextField(pnl_vett.get("anapro_movmacdate"),10,"date",null));

		// Movimenti di produzione

		pnl_vett.put("anapro_aggmov7",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		chk_vett.put("agganapro_movprod",new MyCheckBox(pnl_vett.get("anapro_aggmov7"),1,25,"Movimenti di Produzione",true));
		pnl_vett.put("anapro_movproddate",new MyPanel(pnl_vett.get("anapro_aggmov7"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("anapro_movproddate"),1,0,"dalla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movprodiniz",new MyTextField(pnl_vett.get("anapro_movproddate"),10,"date",null));
		new MyLabel(pnl_vett.get("anapro_movproddate"),1,0,"alla data ",Integer.valueOf(4),null);
		txt_vett.put("agganapro_movprodfine",new MyTextField(pnl_vett.get("anapro_movproddate"),10,"date",null));

		pnl_vett.put("anapro_aggprodcomp",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		// The empty label indents production components under production movements.
		new MyLabel(pnl_vett.get("anapro_aggprodcomp"),1,25,"",Integer.valueOf(2),null);
		chk_vett.put("agganapro_prodcomp",new MyCheckBox(pnl_vett.get("anapro_aggprodcomp"),1,25,"Componenti di Produzione",true));

		pnl_vett.put("anapro_aggprodcosti",new MyPanel(pnl_vett.get("pnl_anapro_aggmov"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		new MyLabel(pnl_vett.get("anapro_aggprodcosti"),1,25,"",Integer.valueOf(2),null);
		chk_vett.put("agganapro_prodcosti",new MyCheckBox(pnl_vett.get("anapro_aggprodcosti"),1,25,"Costi di Produzione",true));

		pnl_vett.get("pnl_anapro_sel").add(Box.createVerticalStrut(10));

		// Informazioni aggiuntive

		pnl_vett.put("anapro_info",new MyPanel(pnl_vett.get("pnl_anapro_sel"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		// This notice asks for a stock-level rebuild rather than the accounting totals named in
		// the other sections.
		lbl_vett.put("anapro_info",new MyLabel(pnl_vett.get("anapro_info"),1,0,"* Si consiglia di eseguire il ripristino delle giacenze al termine dell'elaborazione.",null,null));

		baseform.panel_corpo.add(Box.createVerticalStrut(20));

		// Elaborazione
		pnl_vett.put("pnl_elabora",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),null));
		// The run button is kept in a field rather than in btn_vett, so it is reached directly
		// instead of by key.
		btn_elabora = new MyButton(pnl_vett.get("pnl_elabora"),
			                       2,
			                       15,
			                       "toolbar\\ok_verde.png",
			                       "Elabora",
			                       "Elabora le operazioni selezionate",
			                       0);

	}

	/**
	 * This tears down the program: close the window or tab, release the table handler and toolbar,
	 * disconnect from the database, then drop references. A second call after the references are
	 * cleared would fail at the first line, because baseform is null by then.
	 */
	@Override
	public void finalize() {

		// The method does nothing while the toolbar exit button is disabled, so teardown cannot
		// start in the middle of an operation that has locked the form. Closing and disconnecting
		// must stay behind this check.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita " + gl.applic);

		// The same program can be hosted in a dialog or in a tab of the main window. Only the
		// top-level ancestor tells which, so it must be checked before context is cleared.
		if (context.getTopLevelAncestor() instanceof JDialog) {

			// Se il programma aperto è un JDialog allora lo dispongo
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else {

			// Altrimenti lo rimuovo dal tabbedpane principale
			Main.tabprog.remove(context);
		}

		// gest_table is optional and stays null unless it was created, so it is finalized only
		// when present.
		if (gest_table != null) gest_table.finalize();

		baseform.getToolBar().finalize();
		// The connection is closed only after the UI and toolbar are released, so nothing still
		// attached to the form can use it once it is gone.
		Globs.DB.disconnetti(conn,false);

		// Both references are cleared last because every earlier step still reads context or
		// baseform.
		context = null;
		baseform = null;

	}

}
