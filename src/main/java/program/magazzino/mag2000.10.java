package program.magazzino;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Felparams;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Popup_Stampa;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.dotmatrix.StampaAghi;
import program.macellazione.GlobsMac;
import program.provvigioni.Gest_Provv;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;
import program.vari.Main;

/** Documenti di magazzino. */
public class mag2000 extends Application {

    /** Connessione al DB. */
    public Connection conn = null;

    /** Where per query. */
    private String WHERE = null;
    
    /** Tipo dei documenti gestiti. */
    private Integer TESDOC_TYPE = null;
    
    /** Vettore abildocs autorizzazioni utente loggato. */
	private ArrayList<MyHashMap> abildocs_doc = null;

    /** Valori dei campi funzioni fisse. */
    private MyHashMap FF_VALUES = new MyHashMap();
    
    /** Variabili indirizzo intestazione documento. */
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

    /** Valori macellazione lotto documento. */
    private String MACELL_LOTMACDESC = Globs.DEF_STRING;
    
    /** Tabella dei dati. */
	private MyTableInput table = null;

	/** Table model. */
	private MyTableModel table_model = null;
	
	/** BaseForm lista. */
	public Lis_Form baseform = null;

    /** Gestione stampe/esportazioni. */
 	private Print_Export export = null;
 	
	/** Classe per la gestione del magazzino. */
	public Gest_Mag gestmag = null;
	
	/** Classe per la gestione della contabilita' generale. */
	public Gest_Cont gestcon = null;
	
	/** Classe per la gestione degli effetti. */
	public Gest_Eff gesteff = null;
	
	/** Classe per la gestione dei provvigionisti. */
	public Gest_Provv gestprovv = null;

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
								   orderby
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
							setta_dati(coordi_ff,gestmag,gesteff);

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
										// Blocks until TaskDateTime calls notify().
										task.wait();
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
}
