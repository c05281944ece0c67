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
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Parameter form for the periodic VAT settlement and the periodic VAT communication. initialize()
 * only builds the controls and registers them by key in the inherited pnl_vett, lbl_vett,
 * txt_vett, cmb_vett, chk_vett and btn_vett maps. Because the keys are shared lookup names,
 * renaming one here breaks every place that reads it by that key.
 */
public class con1500 extends Application {

	private String progname = "con1500";
	public Connection conn = null;
	/**
	 * The order of these entries is the index order of the "tipostampa" combo, so inserting or
	 * reordering items shifts the meaning of every selected index.
	 */
	private String[] TIPOSTAMPA_ITEMS = new String[] {
		"Liquidazione Periodica IVA",
		"Comunicazione Periodica IVA"
	};
	/**
	 * Index order matters here as well: position 0 is "Nessuno", and the combo returns positions 1
	 * and 2 for the two codes.
	 */
	private String[] EVENTECC_ITEMS = new String[] {
		"Nessuno",
		"Codice 1",
		"Codice 9"
	};
	public Lis_Form baseform = null;

  @Override
  public void initialize() {
  	// Lis_Form must be created before anything else because every panel below is added to its
  	// panel_corpo. conn is passed as it is at this moment.
  	baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
  	// Tipo stampa
  	baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
  	// A panel and its label and combo share the key "tipostampa" in separate maps, so one key
  	// names the whole row.
  	pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5),null));
  		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"),1, 0,"Tipo stampa", 4,null));
  		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"),30, TIPOSTAMPA_ITEMS, false));
  	// Tipo liquidazione
  	pnl_vett.put("tipoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5),null));
  		lbl_vett.put("tipoliquid", new MyLabel(pnl_vett.get("tipoliquid"),1, 0,"Periodo liquidazione", 2,null));
  		cmb_vett.put("tipoliquid", new MyComboBox(pnl_vett.get("tipoliquid"),25, GlobsBase.LIQIVA_TYPE_ITEMS, false));
  	// Anno
  	baseform.panel_corpo.add(Box.createVerticalStrut(20));
  	pnl_vett.put("annoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Anno liquidazione"));
  		lbl_vett.put("annoliquid", new MyLabel(pnl_vett.get("annoliquid"),1, 0,"Anno liquidazione", 2,null));
  		// Format "Z004" on a 5-column field, used for a four-digit year.
  		txt_vett.put("annoliquid", new MyTextField(pnl_vett.get("annoliquid"),5,"Z004",null));
  	// Date
  	pnl_vett.put("pnl_regdate", new MyPanel(baseform.panel_corpo, null, "Periodo registrazioni"));
  	// BoxLayout is set after construction because it needs the panel instance it lays out. A null
  	// layout is passed to the constructor for that reason.
  	pnl_vett.get("pnl_regdate").setLayout(new BoxLayout(pnl_vett.get("pnl_regdate"), BoxLayout.PAGE_AXIS));
  		pnl_vett.put("pnl_reginizfine", new MyPanel(pnl_vett.get("pnl_regdate"), new FlowLayout(FlowLayout.CENTER,5,5),null));
  			lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("pnl_reginizfine"),1, 0,"Dalla data", 4,null));
  			txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("pnl_reginizfine"),10,"date",null));
  			lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("pnl_reginizfine"),1, 0,"Alla data", 4,null));
  			txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("pnl_reginizfine"),10,"date",null));
  	// The registration-date panel starts hidden. Only its visibility changes here, and the fields
  	// stay registered in txt_vett.
  	pnl_vett.get("pnl_regdate").setVisible(false);
  	// Liquidazione
  	pnl_vett.put("pnl_menstrim", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
  	pnl_vett.get("pnl_menstrim").setLayout(new BoxLayout(pnl_vett.get("pnl_menstrim"), BoxLayout.PAGE_AXIS));
	  	pnl_vett.put("pnl_vp1", new MyPanel(pnl_vett.get("pnl_menstrim"),new FlowLayout(FlowLayout.CENTER,5,5),null));
	  		chk_vett.put("subforn",new MyCheckBox(pnl_vett.get("pnl_vp1"),1, 0,"Subforniture",false));
	  		chk_vett.get("subforn").setToolTipText("Barrare la casella solo nel caso in cui il contribuente si sia avvalso delle agevolazioni previste dall'Art.74 comma 5 (Contratti di Subfornitura)");
	  		pnl_vett.get("pnl_vp1").add(Box.createHorizontalStrut(20));
	  		lbl_vett.put("eventecc", new MyLabel(pnl_vett.get("pnl_vp1"),1, 0,"Eventi Eccezionali", 4,null));
	  		cmb_vett.put("eventecc", new MyComboBox(pnl_vett.get("pnl_vp1"),15,EVENTECC_ITEMS, false));
	  		pnl_vett.get("pnl_vp1").add(Box.createHorizontalStrut(20));
	  		chk_vett.put("opstraord",new MyCheckBox(pnl_vett.get("pnl_vp1"),1, 0,"Operazioni Straordinarie",false));
	  		chk_vett.get("opstraord").setToolTipText("Vedere le istruzioni del paragrafo \"Contribuenti con operazioni straordinarie o altre trasformazioni sostanziali soggettive (Fusioni, Scissioni, Cessioni di Azienda, Conferimenti, ecc...)\"");
	  	pnl_vett.put("pnl_vp0708", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp7", new MyLabel(pnl_vett.get("pnl_vp0708"),1, 25,"Debito periodo precedente (VP7)", 2,null));
	  		// The amount format is built from the shared decimal setting. For example, if decconto
	  		// were "2" the format would be "N010.N002". All amount fields below follow the same
	  		// pattern.
	  		txt_vett.put("vp7", new MyTextField(pnl_vett.get("pnl_vp0708"),12, "N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("vp8_tot", new MyLabel(pnl_vett.get("pnl_vp0708"),1, 25,"Credito periodo Precedente (VP8)", 4,null));
	  		txt_vett.put("vp8_tot", new MyTextField(pnl_vett.get("pnl_vp0708"),12, "N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp09", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp9", new MyLabel(pnl_vett.get("pnl_vp09"),1, 25,"Credito anno precedente (VP9)", null,null));
	  		// Unlike the other amounts, VP9 uses a format with a leading "-".
	  		txt_vett.put("vp9", new MyTextField(pnl_vett.get("pnl_vp09"),12, "-N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("credinfr_f24", new MyLabel(pnl_vett.get("pnl_vp09"),1, 25,"Credito compens. con F24 (VP8)", 4,null));
	  		txt_vett.put("credinfr_f24", new MyTextField(pnl_vett.get("pnl_vp09"),12, "N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp10", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	  		lbl_vett.put("vp10", new MyLabel(pnl_vett.get("pnl_vp10"),1, 25,"Versamenti auto UE (VP10)", 2,null));
	  		txt_vett.put("vp10", new MyTextField(pnl_vett.get("pnl_vp10"),12, "N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("credinfr_rim", new MyLabel(pnl_vett.get("pnl_vp10"),1, 25,"Credito chiesto a rimborso (VP8)", 4,null));
	  		txt_vett.put("credinfr_rim", new MyTextField(pnl_vett.get("pnl_vp10"),12, "N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp11", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp11", new MyLabel(pnl_vett.get("pnl_vp11"),1, 25,"Crediti d'imposta (VP11)", 2,null));
	  		txt_vett.put("vp11", new MyTextField(pnl_vett.get("pnl_vp11"),12, "N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("vp8_res", new MyLabel(pnl_vett.get("pnl_vp11"),1, 25,"Credito da Riportare (VP8)", 4,null));
	  		txt_vett.put("vp8_res", new MyTextField(pnl_vett.get("pnl_vp11"),12,"N010.N00"+Main.gv.decconto,null));
	  	pnl_vett.put("pnl_vp13", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		lbl_vett.put("vp13", new MyLabel(pnl_vett.get("pnl_vp13"),1, 25,"Acconto dovuto (VP13)", 2,null));
	  		txt_vett.put("vp13", new MyTextField(pnl_vett.get("pnl_vp13"),12,"N010.N00"+Main.gv.decconto,null));
	  		lbl_vett.put("vp13_2", new MyLabel(pnl_vett.get("pnl_vp13"),1, 12,"Metodo", 4,null));
	  		// The "Metodo" combo for VP13 is paired with the advance amount under key "vp13_2",
	  		// which is separate from "vp13".
	  		cmb_vett.put("vp13_2", new MyComboBox(pnl_vett.get("pnl_vp13"),30, GlobsBase.METODOVP13_ITEMS, false));
  	// Annuale
  	pnl_vett.put("pnl_annuale", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
  	pnl_vett.get("pnl_annuale").setLayout(new BoxLayout(pnl_vett.get("pnl_annuale"), BoxLayout.PAGE_AXIS));
  		// Versamenti
  		pnl_vett.put("pnl_versdeb", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
  			lbl_vett.put("versperiod", new MyLabel(pnl_vett.get("pnl_versdeb"),1, 25,"Versamenti periodici eseguiti", 2,null));
  			txt_vett.put("versperiod", new MyTextField(pnl_vett.get("pnl_versdeb"),12,"N010.N00"+Main.gv.decconto,null));
  			lbl_vett.put("debivaprecann", new MyLabel(pnl_vett.get("pnl_versdeb"),1, 30,"Debito periodo precedente (VP7)",4,null));
  			txt_vett.put("debivaprecann", new MyTextField(pnl_vett.get("pnl_versdeb"),12,"N010.N00"+Main.gv.decconto,null));
  		// Credito annuale
  		pnl_vett.put("pnl_credann", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5),"Credito anno precedente"));
	  		lbl_vett.put("credann_iniz", new MyLabel(pnl_vett.get("pnl_credann"),1, 25,"Credito anno precedente", 2,null));
	  		txt_vett.put("credann_iniz", new MyTextField(pnl_vett.get("pnl_credann"),12,"N010.N00"+Main.gv.decconto,null));
	  		pnl_vett.put("pnl_credann_vert", new MyPanel(pnl_vett.get("pnl_credann"), null, null));
	  		pnl_vett.get("pnl_credann_vert").setLayout(new BoxLayout(pnl_vett.get("pnl_credann_vert"), BoxLayout.PAGE_AXIS));
	  			// The key "credann_f24" is used both for this sub-panel in pnl_vett and for the
	  			// label and text field inside it.
	  			pnl_vett.put("credann_f24", new MyPanel(pnl_vett.get("pnl_credann_vert"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  				lbl_vett.put("credann_f24", new MyLabel(pnl_vett.get("credann_f24"),1, 30,"Credito compensato con F24",4,null));
	  				txt_vett.put("credann_f24", new MyTextField(pnl_vett.get("credann_f24"),12,"N010.N00"+Main.gv.decconto,null));
	  			pnl_vett.put("credann_rim", new MyPanel(pnl_vett.get("pnl_credann_vert"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  					lbl_vett.put("credann_rim", new MyLabel(pnl_vett.get("credann_rim"),1, 30,"Credito chiesto a rimborso",4,null));
  					txt_vett.put("credann_rim", new MyTextField(pnl_vett.get("credann_rim"),12,"N010.N00"+Main.gv.decconto,null));
  		// Credito infrannuale
  		pnl_vett.put("pnl_credinfr", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5),"Credito infrannuale"));
  			lbl_vett.put("credinfr_f24_ann", new MyLabel(pnl_vett.get("pnl_credinfr"),1, 25,"Credito compensato con F24",2,null));
  			txt_vett.put("credinfr_f24_ann", new MyTextField(pnl_vett.get("pnl_credinfr"),12,"N010.N00"+Main.gv.decconto,null));
  			lbl_vett.put("credinfr_rim_ann", new MyLabel(pnl_vett.get("pnl_credinfr"),1, 30,"Credito chiesto a rimborso",4,null));
  			txt_vett.put("credinfr_rim_ann", new MyTextField(pnl_vett.get("pnl_credinfr"),12,"N010.N00"+Main.gv.decconto,null));
  	// Opzioni
  	pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni di stampa"));
  	pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
  		pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  			lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"),1, 25,"Tipo di Stampa", 2,null));
  			cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"),25, GlobsBase.TYPE_STAMPA_ITEMS, false));
  			// Chiusura definitiva
  			pnl_vett.get("stampaprouff").add(Box.createHorizontalStrut(20));
	  		chk_vett.put("chiusuradef",new MyCheckBox(pnl_vett.get("stampaprouff"),1, 0,"Chiusura IVA definitiva",false));
	  		// Set visible explicitly. Unlike pnl_regdate above, the checkbox starts shown.
	  		chk_vett.get("chiusuradef").setVisible(true);
  		// Codice registro iva
  		pnl_vett.put("codregiva", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  			// This label is not stored in lbl_vett, so it cannot be looked up later. The bordered
  			// label added below under "codregiva" is the one kept.
  			new MyLabel(pnl_vett.get("codregiva"),1, 25,"Registro IVA sul quale stampare", null,null);
  			txt_vett.put("codregiva", new MyTextField(pnl_vett.get("codregiva"),12, "W010",null));
  			// The list button, the bordered label and the field all share the key "codregiva",
  			// each in its own map.
  			btn_vett.put("codregiva", new MyButton(pnl_vett.get("codregiva"),0,0,null,null,"Lista Tabella Registri Iva",0));
  			lbl_vett.put("codregiva", new MyLabel(pnl_vett.get("codregiva"),1,40,"",null,Globs.LBL_BORD_1));
  		// Stampa registri 0
  		pnl_vett.put("escludizero", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5),null));
  			chk_vett.put("escludizero",new MyCheckBox(pnl_vett.get("escludizero"),1, 0,"Non stampare i registri senza movimenti IVA",false));
  			// Includi nei totali le operazioni con Natura IVA N1/N2
  			pnl_vett.get("escludizero").add(Box.createHorizontalStrut(30));
  			chk_vett.put("includinat",new MyCheckBox(pnl_vett.get("escludizero"),1, 0,"Includi nei totali le operazioni con Natura IVA N1/N2",false));
  	// Telematico
  	pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
  	pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));
  		// Predisposto/Trasmesso
  		pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"),new FlowLayout(FlowLayout.LEFT,5,5),null));
  			lbl_vett.put("predisp",new MyLabel(pnl_vett.get("predisp"),1,25,"Predisposto da",2, null));
  			cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
  			lbl_vett.put("dtflusso",new MyLabel(pnl_vett.get("predisp"),1,18,"Data trasmissione",4, null));
  			txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));
  		// Intermediario
  		pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"),new FlowLayout(FlowLayout.LEFT,5,5),null));
  			// As with the register label, this caption is not kept in any map. Only the bordered
  			// label under "intermediario" is registered.
  			new MyLabel(pnl_vett.get("intermediario"),1,25,"Intermediario", null,null);
  			txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
  			btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0,0,null,null,"Lista intermediari",0));
  			lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));
	  	// Conferma errori telematico
	  	pnl_vett.put("conferrtel", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5),null));
	  		// The checkbox text is HTML, so Swing renders the line break and the red font.
	  		chk_vett.put("conferrtel",new MyCheckBox(pnl_vett.get("conferrtel"),1,0,"<HTML>Conferma l'invio della dichiarazione anche in presenza di errori.<BR>"
					+ "<font color=\"red\">Con la <strong>'conferma'</strong> si attesta di aver preso visione delle segnalazioni evidenziate dalla procedura di controllo.</font></HTML>",false));
	  	// Operazioni
	  	pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER,15,10),null));
	  		btn_vett.put("modpdfvis",new MyButton(pnl_vett.get("telemoper"),2,20,"logo_pdf.png","Visualizza Modello","Visualizzazione Modello Ministeriale in PDF",30));
	  		btn_vett.put("telemcheck",new MyButton(pnl_vett.get("telemoper"),2,20,"logo_xml.png","Controlla Telematico","Controlla la validità del file telematico",20));
	  		// The icon path is joined with Globs.PATH_SEP, while the other two buttons use plain
	  		// file names.
	  		btn_vett.put("telemgen",new MyButton(pnl_vett.get("telemoper"),2,18,"toolbar"+Globs.PATH_SEP+"esporta_blu.png","Genera telematico","Generazione telematico",0));
  }

  /**
   * This overrides Object.finalize but is called as a close routine. It disposes the dialog or
   * tab, shuts the toolbar and closes the connection in that order.
   */
  @Override
  public void finalize() {
  	// Returns early while the toolbar exit button is disabled, so the form stays open and nothing
  	// below runs. This keeps the connection and the tab alive until exit is allowed again.
  	if (!baseform.getToolBar().btntb_exit.isEnabled())
  		return;
    System.out.println("Uscita "+gl.applic);
    if ( context.getTopLevelAncestor() instanceof JDialog ) {
      ((JDialog)context.getTopLevelAncestor()).dispose();
    } else {
     // When the form is not hosted in a JDialog it is treated as a tab, so it is removed from the
     // main tab container instead of being disposed.
     Main.tabprog.remove(context);
    }
    // The toolbar is finalized before the connection is closed and before baseform is cleared.
    // After the line below that nulls it, the toolbar is no longer reachable.
    baseform.getToolBar().finalize();
		// Closes the connection that was handed to Lis_Form in initialize(). Any later use of conn
		// by this form comes after the disconnect.
		Globs.DB.disconnetti(conn, false);
		// Clears the references to the UI so a second call would fail on baseform. The exit-button
		// check at the top dereferences it first.
		context = null;
		baseform = null;
  }
}
