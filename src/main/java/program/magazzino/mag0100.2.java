package program.magazzino;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingWorker;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;

public class mag0100 extends Application {
	
	public Connection conn = null;
	private String TESDOC_CODE  = Globs.DEF_STRING;
	private Integer TESDOC_CODESOG = Globs.DEF_INT;
	private String TESDOC_CODEPAG  = Globs.DEF_STRING;
	private String SAVE_LASTDATEDOC = Globs.DEF_STRING;
	private ArrayList<MyHashMap> vett_titposs = null;
	
	private MyTableCorpoModel 		table_corpo_model 	= null;
	public 	MyTableEffettModel 		table_effetti_model = null;
	private MyTableCencosModel 		table_cencos_model 	= null;
	private MyTableCasritModel 		table_casrit_model 	= null;
	
	public Doc_Form baseform = null;
	private Gest_Table gest_table = null;
	
	private Gest_Mag gestmag = null;
	private Gest_Eff gesteff = null;
	
	
	/*
	 * Task di carico dati dopo apparizione documento
	 * ==============================================
	 */
	class MyTaskDati extends SwingWorker<Object, Object> {
	    /* Inputs */
		private int openmode = Globs.MODE_VIS;
	    private boolean settaval = false;
	    /* Var private */
	    private int fattel_status = -1;
	    private boolean checkfine = false;
	    /* Task */
		
	    @Override
	    protected Object doInBackground() throws Exception { return null; }
	        
		@Override
	    protected void done() {
	        try {

				// RISULTATI TASK
	        	if (Globs.TYPEPROGRESS == 0) {
	        		// With progress type 0 the task marks its own end and closes the progress
	        		// window before the tables are refreshed.
	        		checkfine = true;
	        		if (baseform.progress != null) baseform.progress.finish();
	        	}
	        	
				// SE FATTURA ELETTRONICA FISSO PANNELLINO ACCANTO AI BOTTONI
	        	if (fattel_status != -1) {
	        		Globs.setPanelCompVisible(pnl_vett.get("pnl_chkftel"), true);
	        		if (fattel_status >=0 && fattel_status <= 2) {
	        			lbl_vett.get("infotes_chkftel").setForeground(Color.decode("#FF3333"));
	        			if (fattel_status == 0)      lbl_vett.get("infotes_chkftel").setText("Documento non registrato in archivio fatture elettroniche");
	        			else if (fattel_status == 1) lbl_vett.get("infotes_chkftel").setText("Documento non ancora trasmesso a SDI");
	        			else if (fattel_status == 2) lbl_vett.get("infotes_chkftel").setText("Documento scartato da SDI / rifiutato da PA");
	        		}
	        		else if (fattel_status == 3) { lbl_vett.get("infotes_chkftel").setForeground(Color.decode("#ffa500")); lbl_vett.get("infotes_chkftel").setText("Documento trasmesso e in attesa di notifica da SDI"); }
	        		else if (fattel_status == 4) { lbl_vett.get("infotes_chkftel").setForeground(Color.decode("#00CC00")); lbl_vett.get("infotes_chkftel").setText("Documento trasmesso e accettato da SDI"); }
	        		else if (fattel_status == 5) { lbl_vett.get("infotes_chkftel").setForeground(Color.decode("#FFA500")); lbl_vett.get("infotes_chkftel").setText("Documento con invio a SDI disabilitato (Errore invio)"); }
	        		else if (fattel_status == 6) { lbl_vett.get("infotes_chkftel").setForeground(Color.decode("#FFA500")); lbl_vett.get("infotes_chkftel").setText("Documento con invio a SDI disabilitato"); }
	        	}

	        	
	        	// CARICO I DATI E RICALCOLO TOTALI
	        	table_corpo_model.fireTableDataChanged();
	        	// Repaints the body table and places the selection on the first cell before the
	        	// totals are recomputed, so the footer update that follows reads fresh row data.
	        	table_corpo_model.setSelectedCell(0,0,false);
	        	table_corpo_model.check_update_totals();
	        	aggiorna_piede_totali(false);
	        	if (vett_titposs != null && vett_titposs.size() > 0) btn_vett.get("regtitposs").setNotifyCheck(true);

	        	table_effetti_model.fireTableDataChanged();
	        	aggiorna_effetti_totali(false);
	        	
	        	table_cencos_model.aggiornaLista();

	        	
	        	// AGGIORNO CASSA RIT
	        	table_casrit_model.fireTableDataChanged();
	        	table_casrit_model.setSelectedCell(0,0,false);
	        	table_casrit_model.check_update_totals();
	        	
	        	// ABILITO GESTIONE TABELLE
	        	if (baseform.stato_lista) {
	        		Globs.setPanelCompEnabled(baseform.gest_table, true);
					baseform.setFocus(baseform.gest_table.getTable());
	        	}
	        				        	
	        	// ESEGUO VARIE OP.RELATIVE A NUOVO ACQCORR / SUBITO DATA
	        	if (gestmag != null && gestmag.tabdoc != null) {
	        		// Only for document type 5, a user with a non-empty cash operator code, and a
	        		// form opened as new: the document is prepared right away as a fresh sale
	        		// instead of waiting for the user.
	        		if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) && !Globs.UTENTE.getString("utenti_opercassa").isEmpty() && baseform.getOpenMode() == Globs.MODE_NEW) {
	    			
	        			txt_vett.get("tesdoc_date").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, 0, true));
	        			// The current date is written first and then replaced by the last saved
	        			// document date when one exists, so consecutive documents keep the same
	        			// date.
	        			if (!SAVE_LASTDATEDOC.isEmpty()) txt_vett.get("tesdoc_date").setMyText(SAVE_LASTDATEDOC);
	        			
	        			// The number and protocol depend on the date, so they are recomputed only
	        			// after the date field has been set.
	        			aggiorna_numprotdoc();
	        			
	        			baseform.getToolBar().check_nuovo = true;
	        			baseform.getToolBar().check_duplica = false;
	        			// The form switches to modify mode with check_nuovo set, so saving treats
	        			// the record as a new document even though editing is already enabled.
	        			baseform.setOpenMode(Globs.MODE_MOD, false);
	        			baseform.getToolBar().openmode = Globs.MODE_MOD;
	        			// Subject and payment codes are reset before setNewDocData, so values from
	        			// a previous document do not carry over to the new one.
	        			TESDOC_CODESOG = Globs.DEF_INT;
	        			TESDOC_CODEPAG = Globs.DEF_STRING;
	        			setNewDocData();
	        			// Adds an empty body row so that entry can start at once.
	        			table_corpo_model.addRow(false,null,null,null);
	        		}
	        	}
	        	
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	        	// The finally block always refreshes text and state, even when loading failed;
	        	// only a modify-mode open with settaval set also presses the modify button for the
	        	// user.
	        	if (openmode == Globs.MODE_MOD && settaval) {
	        		settaText(null);
	        		settaStato();
		        	baseform.getToolBar().btntb_modifica.doClick();
	        	}
	        	else {
		        	settaText(null);
					settaStato();
	        		// On a cleared new form the date is selected, so the first keystroke replaces
	        		// it.
	        		if (baseform.puli && baseform.getToolBar().check_nuovo) txt_vett.get("tesdoc_date").selectAll();
	        	}
	        }
	    }
	        
		@Override
	    protected void process(List<Object> messages) {
			// Messages that arrive after the form or its progress window is gone are dropped
			// without error.
			if (baseform == null || baseform.progress == null) return;
	        try {
			    // Every published message goes to line 1 of the progress window, so only the last
			    // one in the batch stays visible.
			    for (int num=0; num < messages.size(); num++) { baseform.progress.setmex(1, (String) messages.get(num)); }
	        } catch (Exception e) { Globs.gest_errore(context, e, true, false); }
	    }
	}

	
	
	/*
	 * Task di stampa
	 * ==============
	 */
	class MyTaskPrint extends SwingWorker<Object, Object> {
		/* Inputs */
		private ArrayList<MyHashMap> vett_tesdoc_print = null;
		private Integer        flagarcmode             = null;
		private boolean 		  arcdocs                 = false;
		/* Task */
		private Statement st = null;
		private String query = Globs.DEF_STRING;
		private ResultSet coordi_ct = null;
		private ResultSet coordi_cc = null;
		private ResultSet coordi_cr = null;
		private ResultSet coordi_cf = null;
		private ResultSet coordi_ff = null;
		/**
		 * Each print task builds its own Gest_Mag and Gest_Eff on the shared connection and
		 * current document code instead of reusing the form's instances.
		 */
		private Gest_Mag gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
		private Gest_Eff gesteff = new Gest_Eff(conn, context, gl.applic);
		private MyHashMap FF_VALUES = new MyHashMap();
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
		private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
		private String BANCAPP_IBAN = Globs.DEF_STRING;
		private String BANCAPP_BIC = Globs.DEF_STRING;
		private MyHashMap CC_VALUES = new MyHashMap();
		private MyHashMap CF_VALUES = new MyHashMap();
		private String MACELL_LOTMACDESC = Globs.DEF_STRING;
		private ArrayList<MyHashMap> vettcapi = null;
		private MyHashMap felparams = null;
		private boolean check_time = false;
		
		public MyTaskPrint(ArrayList<MyHashMap> vett_tesdoc_print, Integer flagarcmode, boolean arcdocs) {
			this.vett_tesdoc_print = vett_tesdoc_print;
			this.arcdocs = arcdocs;
			this.flagarcmode = flagarcmode;  
			
			// The progress bar is set up in the constructor on the calling thread, with a 0 to 100
			// range starting at 0, before the task runs.
			if (Globs.TYPEPROGRESS == 0 && baseform.progress != null) baseform.progress.init(0, 100, 0, true);
		}
	}
}
