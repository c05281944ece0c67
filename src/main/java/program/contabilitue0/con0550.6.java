package program.contabilitue0;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;

import program.base.GlobsBase;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Parameter form for the invoice data communication and its control print, built on Lis_Form, with
 * a telematic file section below it. The same key, such as "tipostampa" or "typedati", is used in
 * several maps (pnl_vett, lbl_vett, cmb_vett, txt_vett, btn_vett). It names the panel and its
 * controls, so renaming a key means renaming it in every map that uses it.
 */
public class con0550 extends Application {

private String progname = "con0550";
public Connection conn = null;
private MyLabel lbl_clifor_iniz_des = null;
private MyLabel lbl_clifor_fine_des = null;
private MyLabel lbl_codiva_iniz_des = null;
private MyLabel lbl_codiva_fine_des = null;

/**
 * Choices for the print type combo, shown in this order.
 */
private String[] TIPOSTAMPA_ITEMS = { 
	"Comunicazione Dati Fatture", 
	"Stampa di controllo Dati Fatture" };
/**
 * Three data types for the communication. The control print offers only the first two.
 */
private String[] TYPEDATI_TYPE_ITEMS = { 
	"Dati Fatture Emesse", "Dati Fatture Ricevute", "Dati di Annullamento" };
private String[] TYPEDATICHECK_TYPE_ITEMS = { 
	"Dati Fatture Emesse", "Dati Fatture Ricevute" };
/**
 * Document selection for the control print: all documents of the period, or only those that do or
 * do not go into the communication.
 */
private String[] TYPEDOCCHECK_TYPE_ITEMS = { 
	"Tutti i documenti del periodo", 
	"Documenti che vanno in comunicazione", "Documenti che non vanno in comunicazione" };
/**
 * Sort order for the control print.
 */
private String[] ORDERBY_ITEMS = { 
	"Disposizione dati nel file XML", 
	"Data registrazione e protocollo iva", "Data registrazione e num. prima nota" };

// variabili di istanza
public Lis_Form baseform = null;

	@Override
	public void initialize() {
		
		// Lis_Form must be built first: every panel below is added to baseform.panel_corpo, and
		// conn is handed over with whatever value it holds at this point.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// aggiungo una riga vuota
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));

		// tipostampa
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", Integer.valueOf(4), null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));
		
		// periodo
		pnl_vett.put("pnl_periodo", new MyPanel(baseform.panel_corpo,  null, "Periodo dati comunicazione"));
		// PAGE_AXIS stacks the child panels vertically, so the period row sits under the titled
		// border.
		pnl_vett.get("pnl_periodo").setLayout( new BoxLayout(pnl_vett.get("pnl_periodo"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dfperiodo", new MyPanel(pnl_vett.get("pnl_periodo"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("dfperiodo", new MyLabel(pnl_vett.get("dfperiodo"), 1, 0, "Periodo di Riferimento", Integer.valueOf(2), null));
		// DFPERIODO_TYPE_ITEMS is not declared in this class.
		cmb_vett.put("dfperiodo", new MyComboBox(pnl_vett.get("dfperiodo"), 25, DFPERIODO_TYPE_ITEMS, false));
		lbl_vett.put("annoelab", new MyLabel(pnl_vett.get("dfperiodo"), 1, 8, "Anno", Integer.valueOf(4), null));
		txt_vett.put("annoelab", new MyTextField(pnl_vett.get("dfperiodo"), 5, "Z004", null));

		// opzioni per la stampa di controllo
		pnl_vett.put("pnl_stampacontr", new MyPanel(baseform.panel_corpo,null, null));
		// Container for all control-print options (options, registrations, soggetto, codiva),
		// stacked vertically so it can be treated as one block.
		pnl_vett.get("pnl_stampacontr").setLayout( new BoxLayout(pnl_vett.get("pnl_stampacontr"), BoxLayout.PAGE_AXIS));

		// pannello opzioni
		pnl_vett.put("pnl_contropt", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Opzioni"));
		pnl_vett.get("pnl_contropt").setLayout( new BoxLayout(pnl_vett.get("pnl_contropt"), BoxLayout.PAGE_AXIS));
		// tipo dati
		pnl_vett.put("typedaticheck", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER,5,15), null));
		lbl_vett.put("typedaticheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
		cmb_vett.put("typedaticheck", new MyComboBox(pnl_vett.get("typedaticheck"), 25, TYPEDATICHECK_TYPE_ITEMS, false));
		lbl_vett.put("typedoccheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 20, "Controllo Documenti", Integer.valueOf(4), null));
		cmb_vett.put("typedoccheck", new MyComboBox(pnl_vett.get("typedaticheck"), 40, TYPEDOCCHECK_TYPE_ITEMS, false));
		// ordinamento
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", Integer.valueOf(2), null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		// pannello registrazioni
		pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Registrazioni"));
		pnl_vett.get("pnl_registrazioni").setLayout( new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

		// data registrazioni iniziale
		pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
		// data registrazioni finale
		pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
		
		// pannello soggetto
		pnl_vett.put("pnl_soggetto", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout( new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		
		// soggetto iniziale
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal Soggetto", null, null));
		// Multiple-selection button placed before the initial code field. The clear button takes
		// the matching spot on the "Al Soggetto" row.
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
			ListParams lp = new ListParams("clifor");
			lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + null);
		// The multiple-selection button for soggetti gets a ListParams with an extra WHERE
		// condition appended. The codiva button below is given null instead.
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 10));
		// Empty label beside the initial soggetto code, kept in a field rather than in lbl_vett so
		// it can be filled with the description.
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

		// sogegtto finale
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al Soggetto", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);

		// pulisci soggetto
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null);
		
		// pannello codiva
		pnl_vett.put("pnl_codiva", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Codice Iva"));
		pnl_vett.get("pnl_codiva").setLayout( new BoxLayout(pnl_vett.get("pnl_codiva"), BoxLayout.PAGE_AXIS));

		// codiva iniziale
		pnl_vett.put("codiva_iniz", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codiva_iniz", new MyLabel(pnl_vett.get("codiva_iniz"), 1, 17, "Dal codice", null, null));
		btn_vett.put("codiva_lis", new MyButton(pnl_vett.get("codiva_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// No ListParams here, so the tabiva selection runs without the extra condition used for
		// clifor.
		btn_vett.get("codiva_lis").setFilterQuery(conn, gl, null, "tabiva" , "codiva_lis");
		txt_vett.put("codiva_iniz", new MyTextField(pnl_vett.get("codiva_iniz"), 10, "W010", null));
		btn_vett.put("codiva_iniz", new MyButton(pnl_vett.get("codiva_iniz"), 0, 0, null, null, "Lista codici iva", 10));
		lbl_codiva_iniz_des = new MyLabel(pnl_vett.get("codiva_iniz"), 1, 60, "", null, null);

		// codiva finale
		pnl_vett.put("codiva_fine", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codiva_fine", new MyLabel(pnl_vett.get("codiva_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("codiva_clr", new MyButton(pnl_vett.get("codiva_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codiva_fine", new MyTextField(pnl_vett.get("codiva_fine"), 10, "W010", null));
		btn_vett.put("codiva_fine", new MyButton(pnl_vett.get("codiva_fine"), 0, 0, null, null, "Lista codici iva", 10));
		lbl_codiva_fine_des = new MyLabel(pnl_vett.get("codiva_fine"), 1, 60, "", null, null);

		// pulisci codiva
		btn_vett.get("codiva_clr").setFilterClear(context, txt_vett.get("codiva_iniz"),txt_vett.get("codiva_fine"),null,null,null,null);
		
		// opzioni 
		pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni"));
		pnl_vett.get("pnl_opzioni").setLayout( new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
		// Vertical gap 15 leaves room around the combo and the id file panel nested in the same
		// row.
		pnl_vett.put("typedati", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,15), null));
		lbl_vett.put("typedati", new MyLabel(pnl_vett.get("typedati"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
		cmb_vett.put("typedati", new MyComboBox(pnl_vett.get("typedati"), 25, TYPEDATI_TYPE_ITEMS, false));
		// id file
		pnl_vett.put("idfiletel", new MyPanel(pnl_vett.get("typedati"), new FlowLayout(FlowLayout.RIGHT,5,0), null));
		lbl_vett.put("idfiletel", new MyLabel(pnl_vett.get("idfiletel"), 1, 20, "Id File Telematico", Integer.valueOf(4), null));
		txt_vett.put("idfiletel", new MyTextField(pnl_vett.get("idfiletel"), 16, "W018", null));
		// The telematic file id field starts hidden and is shown only when other code makes the
		// panel visible again.
		Globs.setPanelCompVisible(pnl_vett.get("idfiletel"),false);

		//pannello opzioni telematico
		pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
		pnl_vett.get("pnl_telematico").setLayout( new BoxLayout(pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("predisp", new MyLabel(pnl_vett.get("predisp"), 1, 20, "Predisposto da", Integer.valueOf(2), null));
		// Items come from GlobsBase.AZIENDA_TELPREDISP_ITEMS, shared with other programs, not from
		// an array declared here.
		cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));

		lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("predisp"), 1, 18, "Data trasmissione", Integer.valueOf(4), null));
		txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));
			
		//intermediario
		pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// This label is not stored in lbl_vett. The lbl_vett entry under "intermediario" is the
		// description label created after the button.
		new MyLabel(pnl_vett.get("intermediario"), 1, 20, "Intermediario", null, null);
		txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
		btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0, 0, null, null, "Lista intermediari", 0));
		// Empty bordered label next to the intermediary code, holding its description.
		lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER,15,10), null));
		btn_vett.put("docpdfvis", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_pdf.png", "Visualizza Dati Fatture", "Visualizzazione Dati Fatture in PDF", 30));
		btn_vett.put("telemcheck", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_xml.png", "Controlla Telematico", "Controlla la validità del file telematico", 20));
		// The icon path is built with Globs.PATH_SEP so the toolbar subfolder resolves on any
		// platform.
		btn_vett.put("telemgen", new MyButton(pnl_vett.get("telemoper"), 2, 18, "toolbar"+Globs.PATH_SEP+"esporta_blu.png", "Genera telematico", "Generazione telematico", 0));
		
	}

	// ----------------------------------------------------------------------------------
	// ---------------------- azioni da eseguire con l'uscita -------------
	// ----------------------------------------------------------------------------------

	@Override
	public void finalize() {

		// Exit is refused while the toolbar exit button is disabled. The tab or dialog then stays
		// open and the toolbar, connection and references are left untouched.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}

		// Console trace of the program being closed.
		System.out.println( "Uscita " + gl.applic);

		// se sono interno ad un dialog lo chiudo, altrimenti rimuovo il tabbitem
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}else {
			// Outside a dialog the program lives as a tab in Main.tabprog, so closing means
			// removing that tab.
			Main.tabprog.remove( context);
		}

		// azioni durante l'uscita
		// elimino la toolbar (attenzione, prima la toolbar, poi azzero tutto )
		baseform.getToolBar().finalize();

		// disconnetto la connection
		Globs.DB.disconnetti( conn, false);
		// azzero tutte le variabili
		context = null;
		// baseform is cleared only after its toolbar has been finalized, because the toolbar is
		// reached through baseform.
		baseform = null;
	}

}
