package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag0150 extends Application {
	
	private String progname = "mag0150";
	public Connection conn = null;
	
	private Connection temp_conn = null;
	private Statement st = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docorig_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private ArrayList<Integer> vett_docorig_typedoc = null;
	
	
	private String WHERE = Globs.DEF_STRING;
	private String OLD_WHERE1 = Globs.DEF_STRING;
	private String OLD_WHERE2 = Globs.DEF_STRING;
	
	private String DESC_CLIFOR = "Soggetto"; // Gestione Soggetti
	
	private String TESDOC_CODE = Globs.DEF_STRING;
	/**
	 * Default subject type used until a movement cause sets it.
	 */
	private Integer TESDOC_TYPE = 2;
	
	private String save_dtdocdest = Globs.DEF_STRING;
	private Integer SAVE_CLIFORINIZ = 0;
	private Integer SAVE_CLIFORFINE = 0;
	
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null;
	
	private MyButton btntbpers_gendoc = null;
	
	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_cliforfine_des = null;

	private MyLabel lbl_codedocorig_des = null;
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
	
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	
	private MyLabel lbl_countlista = null;
	
	private MyTableInput tabescl = null;
	private MyTableEsclModel tabescl_model = null;
	private MyTableInputColumns tabescl_model_col = null;
	private MyLabel lbl_tabescl_count = null;
	
	private String[] ORDERBY_ITEMS = {"Codice soggetto", "Ragione sociale","Data e Ora Spedizione (Crescente)",
			"Data e Ora Spedizione (Decrescente)","Data e Ora Ritiro Merce (Crescente)","Data e Ora Ritiro Merce (Decrescente)"};
	
	private String[] FTELSOGG_ITEMS = {"Tutti i soggetti", "Soggetti con Fattura Elettronica tra Privati", "Soggetti con Fattura Elettronica Enti Pubblici", "Soggetti abilitati a Fatturazione Elettronica", "Soggetti esclusi da Fatturazione Elettronica"};
	private String[] ORDEVAS_ITEMS = {"Tutti gli Ordini", "Solo Ordini Evasi"};
	private String[] TIPOACCUMUL_ITEMS = {"Riferimenti raggruppati", "Riferimenti raggruppati per data", "Riferimenti non raggruppati"};
	/**
	 * Index values into TIPOACCUMUL_ITEMS; the order of that array must match these constants.
	 */
	private static int TYPEACCUMUL_RAGGRSTD  = 0;
	private static int TYPEACCUMUL_RAGGRDATA = 1;
	private static int TYPEACCUMUL_RAGGRNULL = 2;
	
	public Lis_Form baseform = null;
	
	// Gestione Stampa/Esportazione
	private Print_Export export = null; 

	/**
	 * Starts with zero permits, so the first acquire blocks until some other code releases it.
	 */
	private final Semaphore semaphore = new Semaphore(0);
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	
	
	/**
	 * Builds the accounting and warehouse managers for TESDOC_CODE and checks the document against
	 * the allowed types. On failure it returns early, leaves gestcon and gestmag null and skips
	 * setPardocAbil.
	 */
	private void setGestClass() {

		gestcon = new Gest_Cont(conn,context, gl,TESDOC_CODE);
		gestmag = new Gest_Mag(conn,context, gl,TESDOC_CODE);
		// The accounting cause is taken from the document table before validation, so it is set
		// even if the document is rejected later.
		if (gestmag.tabdoc != null) gestcon.setCauscon(gestmag.tabdoc.getString("tabdoc_codecauscon"));
		// A non-empty document code with no matching document table record is rejected; both
		// manager objects are set to null so callers can detect the failure.
		if (!TESDOC_CODE.isEmpty() && gestmag.tabdoc == null){
			if (txt_vett.get("codedocdest") != null) txt_vett.get("codedocdest").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione","Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			gestcon = null;
			gestmag = null;
			return;      		
		}
		// The destination document is rejected when its type or subject type is not in the allowed
		// lists; an empty or null list allows any value.
		if (gestmag.tabdoc != null && gestmag.causmag != null && 
			(((vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc.contains (gestmag.tabdoc.getInt("tabdoc_typedoc"))) ||
		     (  vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))))) ){
			if (txt_vett.get("codedocdest") != null) txt_vett.get("codedocdest").requestFocusInWindow();
			Globs.mexbox(context, "Attenzione","Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			gestcon = null;
			gestmag = null;
			return;      		
		}
		
		// TESDOC_TYPE keeps its default of 2 when there is no movement cause; otherwise it takes
		// the cause's subject type, which also sets the label used for subjects.
		if (gestmag.causmag != null) TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
		
		// Gestione Soggetti
		if (TESDOC_TYPE == Clifor.TYPE_FOR) {
			DESC_CLIFOR = "Fornitore";
		} else if (TESDOC_TYPE == Clifor.TYPE_CLI) {
			DESC_CLIFOR = "Cliente";
		} else {
			DESC_CLIFOR = "Soggetto";
		}
		

		setPardocAbil();
	}

	
	// Gestione Stampa/Esportazione
		class MyTaskPrint extends SwingWorker<Object, Object> {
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
			
			private MyHashMap felparams = null;
					
			/**
			 * Computes the form values for the current row of export.rs_dati; it must run each
			 * time the cursor moves, before the row is rendered.
			 */
			private void setta_var(){
				try {
					FF_VALUES.put("FF_DOCNUM",  Globs.getDocNum (export.rs_dati.getInt("tesdoc_num"),export.rs_dati.getString("tesdoc_group"),null));			
					FF_VALUES.put("FF_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"),export.rs_dati.getString("tesdoc_date"),export.rs_dati.getInt("tesdoc_num"),export.rs_dati.getString("tesdoc_group"),null));		
					
					FF_VALUES.put("FF_RIFDOCNUM",  Globs.getDocNum (export.rs_dati.getInt("tesdoc_rifdocnum"),export.rs_dati.getString("tesdoc_rifdocgroup"),null));			
					FF_VALUES.put("FF_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_rifdoccode"),export.rs_dati.getString("tesdoc_rifdocdate"),export.rs_dati.getInt("tesdoc_rifdocnum"),export.rs_dati.getString("tesdoc_rifdocgroup"),null));		

					// All address fields are reset for every row, so values from the previous
					// printed document never carry over to the next one.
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
        			
        			// Address fields are filled only when the subject type is not 2; for type 2
        			// every VARIND_ and destination field stays empty.
        			if (export.rs_dati.getInt("tesdoc_typesogg") != 2 ) {  		
        				
        				// Controllo sulla data di emissione del documento
        				if (felparams != null) {
        		          // The electronic invoice notice is added only when the subject has a
        		          // non-null electronic invoicing setting, the document date is on or
        		          // after the configured XML generation date, the nation is IT and the
        		          // document type is 4, 7 or 8. Dates are compared as strings, so both
        		          // must share the same DB date format.
        		          if (export.rs_dati.getInt("clifor_ftelsogg") != Clifor.FTELSOGG_NULL &&
        		              export.rs_dati.getString("tesdoc_date").compareTo(felparams.getDateDB("felparams_xmlgendate")) >= 0   && 
        		              export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT") && 
        		              (export.rs_dati.getInt("tabdoc_typedoc") == 4 || 
        		               export.rs_dati.getInt("tabdoc_typedoc") == 7 || 
        		               export.rs_dati.getInt("tabdoc_typedoc") == 8)) {
        		          	FF_VALUES.put("FF_FTELMEX", "Copia analogica di fattura elettronica. Il documento elettronico originale \u00e8 a Vostra diposizione nell'area riservata del sito web dell'Agenzia delle Entrate.");
        		          }
        				}

        				// Defaults to the subject's own registered address, marked "I D E M", so
        				// the form shows the destination equals the main address unless a later
        				// branch overrides it.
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
        				
        				// Destinazione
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
        					// Domicilio fiscale
        					ResultSet tabdoc = Tabdoc.findrecord(conn,export.rs_dati.getString("tesdoc_code"));
        					if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 ||
											       tabdoc.getInt("tabdoc_typedoc") == 7 || 
											       tabdoc.getInt("tabdoc_typedoc") == 8)) {
        					   // Closed only when the document type matches 4, 7 or 8; on the
        					   // other branch the tabdoc result set is left open.
        					   tabdoc.close();
        					   int varind_type = 2;
        					   // The address record type follows the subject type: subject type 1
        					   // looks up address type 3, any other subject type looks up type 2.
        					   if (export.rs_dati.getInt("tesdoc_typesogg") == 1) varind_type = 3;
        					   ResultSet domfis = Varind.findrecord(conn,varind_type,export.rs_dati.getInt("tesdoc_cliforcode"),export.rs_dati.getString("clifor_domfis"));
        					   // If no fiscal domicile record is found, the subject's own address
        					   // with "I D E M" is kept.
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
					
					// Bank fields are reset per row as well; each field is replaced only when the
					// bank record has a non-empty value, otherwise it stays empty.
					BANCAPP_DESCRIPT = Globs.DEF_STRING;
					BANCAPP_IBAN = Globs.DEF_STRING;
					BANCAPP_BIC = Globs.DEF_STRING;
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))){
						ResultSet bancheap = Bancheap.findrecord(conn,export.rs_dati.getString("tesdoc_bancapp"));
						if (bancheap != null) {
							if (!bancheap.getString("bancheap_descript").isEmpty()) BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
							if (!bancheap.getString("bancheap_iban").isEmpty()) BANCAPP_IBAN = bancheap.getString("bancheap_iban");
							if (!bancheap.getString("bancheap_bic").isEmpty()) BANCAPP_BIC = bancheap.getString("bancheap_bic");
							bancheap.close();
						}
					}
					
			           } catch (SQLException e) {
			           	e.printStackTrace();
			        }								
			}
		}
	
}
