package program.contabilitue0;
import java.awt.Component;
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
 * Print and telematic form for the periodic VAT settlement and communication, built on a Lis_Form
 * with named controls kept in the inherited pnl_vett, lbl_vett, txt_vett, cmb_vett, chk_vett and
 * btn_vett maps.
 */
public class con1500_2017 extends Application 
{

	/**
	 * Program name handed to Lis_Form; it keeps the "con1500" name without the year suffix of the
	 * class.
	 */
	private String progname ="con1500";
	public Connection conn = null;	
    /**
     * The order of these items gives the combo indexes, so reordering them changes which print
     * type each index selects.
     */
    private String[] TIPOSTAMPA_ITEMS = {"Liquidazione Periodica IVA","Comunicazione Periodica IVA"};
    /**
     * Index 0 means no exceptional event; the other two entries are shown exactly as written.
     */
    private String[] EVENTECC_ITEMS   = {"Nessuno","Codice 1","Codice 9"};
	public Lis_Form baseform = null;
		
	/**
	 * Builds the whole form; every control is stored under a string key, and each key must stay
	 * stable because other code looks the controls up by it.
	 */
	public void initialize()
	{		
		  // The listener passed here receives the toolbar actions, so baseform must exist before
		  // any panel is added to panel_corpo.
		  baseform = new Lis_Form(conn, progname, this, new TBListener(),gl);   
		  		    		  
		  baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));

		  pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null));
          lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", 4, null));
          cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));
          
          pnl_vett.put("tipoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), null));
          lbl_vett.put("tipoliquid", new MyLabel(pnl_vett.get("tipoliquid"), 1, 0, "Periodo liquidazione", 2, null));
          cmb_vett.put("tipoliquid", new MyComboBox(pnl_vett.get("tipoliquid"), 25, GlobsBase.LIQIVA_TYPE_ITEMS, false));
          
          baseform.panel_corpo.add(Box.createVerticalStrut(20));          
          
          //Pannello per la scelta dell'anno d'imposta
          pnl_vett.put("annoliquid", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Anno liquidazione"));
          lbl_vett.put("annoliquid", new MyLabel(pnl_vett.get("annoliquid"), 1, 0, "Anno liquidazione", 2, null));
          txt_vett.put("annoliquid", new MyTextField(pnl_vett.get("annoliquid"), 5, "Z004", null));
          
          // The registration-date panel is built here but starts hidden.
          pnl_vett.put("pnl_regdate", new MyPanel(baseform.panel_corpo, null, "Periodo registrazioni"));
          pnl_vett.get("pnl_regdate").setLayout(new BoxLayout(pnl_vett.get("pnl_regdate"),BoxLayout.Y_AXIS));
          
          pnl_vett.put("pnl_reginizfine", new MyPanel(pnl_vett.get("pnl_regdate"), new FlowLayout(FlowLayout.CENTER,5,5), null));
          lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("pnl_reginizfine"), 1, 0, "Dalla data", 4, null));
          txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("pnl_reginizfine"), 10, "date", null));
          lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("pnl_reginizfine"), 1, 0, "Alla data", 4, null));
          txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("pnl_reginizfine"), 10, "date", null)); 
          
          //Nasconde il pannello sulle descrizioni date registrazioni di default
          pnl_vett.get("pnl_regdate").setVisible(false);
                    
          // The monthly and quarterly data panel and the annual panel below share the title "Dati
          // Liquidazione".
          pnl_vett.put("pnl_menstrim", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
          pnl_vett.get("pnl_menstrim").setLayout(new BoxLayout(pnl_vett.get("pnl_menstrim"),BoxLayout.Y_AXIS));
         
          pnl_vett.put("pnl_vp1", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.CENTER,5,5), null));
          
          chk_vett.put("subforn", new MyCheckBox(pnl_vett.get("pnl_vp1"), 1, 0, "Subforniture", false));
          pnl_vett.get("pnl_vp1").add(Box.createHorizontalStrut(20));
          lbl_vett.put("eventecc", new MyLabel(pnl_vett.get("pnl_vp1"), 1, 0, "Eventi Eccezionali", 4, null));
          cmb_vett.put("eventecc", new MyComboBox(pnl_vett.get("pnl_vp1"), 15, EVENTECC_ITEMS, false));
          
          pnl_vett.put("pnl_vp0708", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp7", new MyLabel(pnl_vett.get("pnl_vp0708"), 1, 25, "Debito periodo precedente (VP7)", 2, null));
          // Amount mask "N010.N00" followed by the company's number of account decimals, so every
          // amount field uses the same decimal precision.
          txt_vett.put("vp7", new MyTextField(pnl_vett.get("pnl_vp0708"), 12, "N010.N00"+Main.gv.decconto, null));
          lbl_vett.put("vp8", new MyLabel(pnl_vett.get("pnl_vp0708"), 1, 25, "Credito periodo Precedente (VP8)", 4, null));
          txt_vett.put("vp8", new MyTextField(pnl_vett.get("pnl_vp0708"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_vp09", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp9", new MyLabel(pnl_vett.get("pnl_vp09"), 1, 25, "Credito anno precedente (VP9)", null, null));
          txt_vett.put("vp9", new MyTextField(pnl_vett.get("pnl_vp09"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_vp10", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp10", new MyLabel(pnl_vett.get("pnl_vp10"), 1, 25, "Versamenti auto UE (VP10)", 2, null));
          txt_vett.put("vp10", new MyTextField(pnl_vett.get("pnl_vp10"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_vp11", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp11", new MyLabel(pnl_vett.get("pnl_vp11"), 1, 25, "Crediti d'imposta (VP11)", 2, null));
          txt_vett.put("vp11", new MyTextField(pnl_vett.get("pnl_vp11"), 12, "N010.N00"+Main.gv.decconto, null));

          pnl_vett.put("pnl_vp13", new MyPanel(pnl_vett.get("pnl_menstrim"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("vp13", new MyLabel(pnl_vett.get("pnl_vp13"), 1, 25, "Acconto dovuto (VP13)", 2, null));
          txt_vett.put("vp13", new MyTextField(pnl_vett.get("pnl_vp13"), 12, "N010.N00"+Main.gv.decconto, null));
          
          // Annual settlement data sits in its own panel, apart from the periodic VP fields above.
          pnl_vett.put("pnl_annuale", new MyPanel(baseform.panel_corpo, null, "Dati Liquidazione"));
          pnl_vett.get("pnl_annuale").setLayout(new BoxLayout(pnl_vett.get("pnl_annuale"),BoxLayout.Y_AXIS));
          
          pnl_vett.put("pnl_versperiod", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("versperiod", new MyLabel(pnl_vett.get("pnl_versperiod"), 1, 25, "Versamenti periodici eseguiti", 2, null));
          txt_vett.put("versperiod", new MyTextField(pnl_vett.get("pnl_versperiod"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_crediti", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("credf24", new MyLabel(pnl_vett.get("pnl_crediti"), 1, 25, "Crediti utilizzati per F24", 2, null));
          txt_vett.put("credf24", new MyTextField(pnl_vett.get("pnl_crediti"), 12, "N010.N00"+Main.gv.decconto, null));
          lbl_vett.put("crediniz", new MyLabel(pnl_vett.get("pnl_crediti"), 1, 25, "Credito inizio anno", 4, null));
          txt_vett.put("crediniz", new MyTextField(pnl_vett.get("pnl_crediti"), 12, "N010.N00"+Main.gv.decconto, null));
          
          pnl_vett.put("pnl_debivaann", new MyPanel(pnl_vett.get("pnl_annuale"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          // This label repeats the VP7 text of the periodic panel, but the field is stored under
          // the separate key "debivaprecann".
          lbl_vett.put("debivaprecann", new MyLabel(pnl_vett.get("pnl_debivaann"), 1, 25, "Debito periodo precedente (VP7)", 2, null));
          txt_vett.put("debivaprecann", new MyTextField(pnl_vett.get("pnl_debivaann"), 12, "N010.N00"+Main.gv.decconto, null));
                              
          pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni di stampa"));
          pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.Y_AXIS));
          pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
          lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"), 1, 25, "Tipo di Stampa", 2, null));
          cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
          pnl_vett.get("stampaprouff").add(Box.createHorizontalStrut(20));
          // Shown by default; the definitive closing flag is false unless the user ticks it.
          chk_vett.put("chiusuradef", new MyCheckBox(pnl_vett.get("stampaprouff"), 1, 0, "Chiusura IVA definitiva", false));
          chk_vett.get("chiusuradef").setVisible(true);
          
          pnl_vett.put("codregiva", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          // The label is not stored in the map; the keyed label under "codregiva" is the bordered
          // one after the button.
          new MyLabel(pnl_vett.get("codregiva"), 1, 25, "Registro Iva sul quale stampare", null, null);
          txt_vett.put("codregiva", new MyTextField(pnl_vett.get("codregiva"), 12, "W010", null));
          // The button opens a list of VAT registers to pick from.
          btn_vett.put("codregiva", new MyButton(pnl_vett.get("codregiva"), 0, 0, null, null, "Lista Tabella Registri Iva", 0));          
          // This bordered, initially empty label sits after the code field and the list button.
          lbl_vett.put("codregiva", new MyLabel(pnl_vett.get("codregiva"), 1, 40, "", null, Globs.LBL_BORD_1));

          pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
          pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(pnl_vett.get("pnl_telematico"),BoxLayout.Y_AXIS));
          
          pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));

          lbl_vett.put("predisp", new MyLabel(pnl_vett.get("predisp"), 1, 25, "Predisposto da", 2, null));
          cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
          lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("predisp"), 1, 18, "Data trasmissione", 4, null));
          txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));
          
          pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          new MyLabel(pnl_vett.get("intermediario"), 1, 25, "Intermediario", null, null);
          // Intermediary code field uses the same "W010" mask as the register code above.
          txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
          btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0, 0, null, null, "Lista intermediari", 0));
          lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));
          
          pnl_vett.put("conferrtel", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT), null));
          // The HTML string lets the checkbox text wrap over two lines with the warning in red.
          String descerr = "<HTML>Conferma l'invio della dichiarazione anche in presenza di errori.<BR>"+
        		           "<font color=\"red\">Con la <strong>'conferma'</strong> si attesta di aver preso visione"+
        		           " delle segnalazioni evidenziate dalla procedura di controllo.</font></HTML>";
          chk_vett.put("conferrtel", new MyCheckBox(pnl_vett.get("conferrtel"), 1, 0, descerr, false));
                   
          pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"),new FlowLayout(FlowLayout.CENTER,15,10), null));
          // Trailing numbers differ for each button (30, 20, 0) and are passed through to MyButton
          // as given.
          btn_vett.put("modpdfvis", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_pdf.png", "Visualizza Modello","Visualizzazione Modello Ministeriale in PDF", 30));
          btn_vett.put("telemcheck",new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_xml.png", "Controlla Telematico","Controlla la validit\u00e0 del file telematico", 20));
          btn_vett.put("telemgen",  new MyButton(pnl_vett.get("telemoper"), 2, 18, "toolbar"+Globs.PATH_SEP+"esporta_blu.png", "Genera telematico", "Generazione telematico", 0));
		 
	}
	
	/**
	 * Overrides Object.finalize, but here it works as an explicit close of the form rather than
	 * garbage-collector cleanup.
	 */
	public void finalize ()
	{	     	
		// Closing is refused while the toolbar's exit button is disabled, so nothing is released
		// or removed until the form allows leaving.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			 return;

		System.out.println("Uscita "+gl.applic);
		// The form may be hosted in a dialog or in a tab of the main window; the top-level
		// ancestor decides which of the two must be closed.
		Component comp = context.getTopLevelAncestor();

		if (comp instanceof JDialog)
			 ((JDialog)comp).dispose();
		else
			 Main.tabprog.remove(context);

		// Toolbar cleanup runs only after the view has been detached, and before the connection is
		// released.
		baseform.getToolBar().finalize();

		boolean poweroff = false;
		// The connection is released with poweroff set to false, so only this program's connection
		// is closed, not the whole application.
		Globs.DB.disconnetti(conn, poweroff);
		// Clearing context and baseform makes any later use of this form fail fast instead of
		// touching a disposed window.
		context = null;
        baseform = null;
	}

}
