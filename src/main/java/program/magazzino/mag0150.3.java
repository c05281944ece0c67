package program.magazzino;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.SwingWorker;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.vari.Main;

// This file shows part of the class mag0150. It holds a nested SwingWorker task that
// fills the print values from a result set of coordinates.
// Members used here but declared in other parts of the class:
//   cmb_vett  - map of combo boxes, looked up by name
//   context   - application context used for error reporting
public class mag0150 extends Application {
    /**
     * Holds rs_dati, the source record, and the two output maps vettdf and vettdc that setta_dati
     * fills.
     */
    private Print_Export export = null;
    public Gest_Mag gestmag = null;

/**
 * Background task for printing. It keeps its own gestmag and gesteff, plus the values that are
 * substituted for print parameters.
 */
class MyTaskPrint extends SwingWorker<Object, Object> {
	
	/**
	 * This field shadows the outer class's gestmag. Every this.gestmag below refers to the task's
	 * own instance, which must be assigned before setta_dati runs.
	 */
	private Gest_Mag gestmag = null;
	/**
	 * Source of the due-date and amount slots. vett_effett index 0 is slot 1, and up to 12 slots
	 * are read.
	 */
	private Gest_Eff gesteff = null;
	
	// vettori hashmap contenenti i valori da sostituire sui parametri di stampa
	private MyHashMap FF_VALUES = new MyHashMap();  // valori dei campi contenuti nel formfield
	/**
	 * Every text field starts at Globs.DEF_STRING. A parameter whose field was never assigned
	 * prints that default rather than failing.
	 */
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
	private String MOVMAG_IMPORTO = Globs.DEF_STRING;
	private String MOVMAG_PREZZO = Globs.DEF_STRING;
	private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
	private String BANCAPP_IBAN = Globs.DEF_STRING;
	private String BANCAPP_BIC = Globs.DEF_STRING;
	
	// copia valori da movimento magazzino contabilizzato
	private MyHashMap CC_VALUES = new MyHashMap();
	
	// valori per i movimenti macellazioni ingrasso
	private String MACELL_LOTMACDESC = Globs.DEF_STRING;
	
	// setta i dati di testata nel vettore di stampa
	public void setta_dati(ResultSet rs_coordi) {
		// Fills export.vettdf and export.vettdc from the coordinate rows. Only rows with
		// coordi_object 1 or 2 are used. Rows with object 2 get a value computed here. Rows with
		// object 1 take the column of the same name from export.rs_dati. The caller must already
		// have export.rs_dati on the wanted record, and gestmag and gesteff must already hold
		// their lists.
		try {
			String param = "";
			String valore = "";
			// The cursor is rewound so every call walks all coordinate rows from the start. This
			// needs a scrollable result set, because first() is not allowed on a forward-only one.
			rs_coordi.first();
			while (! rs_coordi.isAfterLast()) {
				// Reset for every row, so a parameter that matches no branch is stored as an empty
				// string instead of keeping the previous row's value.
				valore = "";
			    // Only object values 1 and 2 are handled. Others are ignored and nothing is stored
			    // for them.
			    if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2)) {  // utilizza solo i parametri di testata
			    	param = rs_coordi.getString("coordi_param");
		   		    
		   		   // Object 2 parameters are computed from local fields, the two maps, gestmag,
		   		   // gesteff or the current export.rs_dati row.
		   		   if (rs_coordi.getInt("coordi_object") == 2) {  
			   		// sotituzioni di valori sui parametri del vettore di stampa corpo
				   	        if (param.equalsIgnoreCase("DATAINIZ")) {
				   	        	// DATAINIZ and DATAFINE are always printed blank here, whatever
				   	        	// the data holds.
				   	        	valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("DATAFINE")) {
			   	        		valore = "";
				   	        }
				   	        else if (FF_VALUES.containsKey(param)) {   // ricerca nella hashmap FF_VALUES
								valore = FF_VALUES.getString(param);
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_TYPE")) {
	   	                	    // Takes the current selection of the varind_type combo. The value
	   	                	    // shown is whatever is selected when the task runs, not a stored
	   	                	    // one.
	   	                	    valore = cmb_vett.get("varind_type").getSelectedItem().toString();
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_IDEM")) {
	   	                	    valore = VARIND_IDEM;
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_RAGSOC")) {
	   	                	    valore = VARIND_RAGSOC;
				   	        }
   	                        else if (param.equalsIgnoreCase("VARIND_RAGIND")) {
	   	                	    valore = VARIND_RAGIND;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGNUM")) {
	   	                	    valore = VARIND_RAGNUM;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGCAP")) {
	   	                	    valore = VARIND_RAGCAP;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGCOM")) {
	   	                	    valore = VARIND_RAGCOM;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_RAGPRV")) {
	   	                	    valore = VARIND_RAGPRV;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) {
	   	                	    valore = VARIND_TELEFONO_1;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) {
	   	                	    valore = VARIND_TELEFONO_2;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) {
	   	                	    valore = VARIND_TELEFONO_3;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) {
	   	                	    valore = VARIND_TELEFONO_4;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_FAX_1")) {
	   	                	    valore = VARIND_FAX_1;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_FAX_2")) {
	   	                	    valore = VARIND_FAX_2;
				   	        }
 	                        else if (param.equalsIgnoreCase("VARIND_EMAIL")) {
	   	                	    valore = VARIND_EMAIL;
				   	        }
				   	        else if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) { 
				   	        	// Total of the accrued commissions from gestmag, computed at print
				   	        	// time with argument 0.
				   	        	valore = gestmag.calcola_provvig_maturate(0).toString();  // totale provvigioni maturate
				   	        }
				   	        else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
				   	        	// Taxable amount without gifts, rounded to Main.gv.decconto
				   	        	// decimals. For example, impdoc 122.00, impiva 22.00 and totomaggi
				   	        	// 10.00 give 90.00.
				   	        	valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") -
				   	        			                       					  export.rs_dati.getDouble("tesdoc_impiva") - 
				   	        			                       					  export.rs_dati.getDouble("tesdoc_totomaggi")), Main.gv.decconto));
				   	        }
				   	        else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
				   	        	// Same as TESDOC_IMPIMP but without subtracting gifts. With impdoc
				   	        	// 122.00 and impiva 22.00 it gives 100.00.
				   	        	valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") -
				   	        			                       					  export.rs_dati.getDouble("tesdoc_impiva")), Main.gv.decconto));
				   	        }
				   	        else if (param.equalsIgnoreCase("SALDO_CONTAB")) {
				   	        	// Balance taken as progressive debit minus credit, so a negative
				   	        	// result means credit prevails. For example, dare 500 and avere
				   	        	// 650 give -150.
				   	        	valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("clifor_prgdare") -
				   	        			                       					  export.rs_dati.getDouble("clifor_prgavere")), Main.gv.decconto));
				   	        }
				   	        
				   	        // sostituzioni dei parametri del piede 
				   	        else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
				   	        	// Starts from Globs.DEF_STRING. Only scpiedetype 1 produces a
				   	        	// value, which is the amount prefixed with "-". Any other type
				   	        	// keeps the default.
				   	        	valore = Globs.DEF_STRING;
                                if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                                	valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                                else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                                	valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                            }
                            else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
                                // Plain sum of the six expense columns, with no rounding to
                                // decconto. Double addition can therefore print extra decimals,
                                // such as 0.30000000000000004.
                                valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") +
                                		                export.rs_dati.getDouble("tesdoc_spesecontras") +
                                		                export.rs_dati.getDouble("tesdoc_speseescl") +
                                		                export.rs_dati.getDouble("tesdoc_speseincasso") +
                                		                export.rs_dati.getDouble("tesdoc_spesetrasp") +
                                		                export.rs_dati.getDouble("tesdoc_spesevarie"));
                            }
				   	        
				   	        // dati dei pidi
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
				   	        	// Slots 1 to 5 map to vett_aliqiva indexes 0 to 4. The size check
				   	        	// returns "0" for a VAT rate that is not present instead of going
				   	        	// out of range. Numeric footer slots default to "0" and text slots
				   	        	// default to "".
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
				   	        	else
				   	        		valore = "0";
				   	        }
				   	        
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
				   	        	// The rate field is read as a string, so a missing slot prints
				   	        	// empty rather than "0".
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getString("piede_perciva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
				   	        	// The code slot reads piede_aliqiva even though the parameter is
				   	        	// named CODIVA.
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 0)
				   	        		valore = this.gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 1)
				   	        		valore = this.gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 2)
				   	        		valore = this.gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 3)
				   	        		valore = this.gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
				   	        	if (this.gestmag.vett_aliqiva.size() > 4)
				   	        		valore = this.gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
				   	        	else
				   	        		valore = "";
				   	        }
				   	        
				   	        else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
				   	        	// The bank fields come from the task's own fields. An FF_VALUES
				   	        	// entry with the same name would have been used earlier instead.
				   	        	valore = BANCAPP_DESCRIPT;
				   	        }
				   	        else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
				   	        	valore = BANCAPP_IBAN;
				   	        }
                            else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
				   	        	valore = BANCAPP_BIC;
				   	        }

                            // dati effetti in scadenza nel vettore di stampa
			   	            else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) 
				   	        	if (this.gesteff.vett_effett.size() > 0)
				   	        		valore = this.gesteff.vett_effett.get(0).getString("effett_dtscaden");
				   	        	else
				   	        		valore = "";
  			   	            else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) 
			   	        		if (this.gesteff.vett_effett.size() > 1)
			   	        			valore = this.gesteff.vett_effett.get(1).getString("effett_dtscaden");
			   	        		else
			   	        			valore = "";
			   	            else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3"))
		   	        			if (this.gesteff.vett_effett.size() > 2)
		   	        				valore = this.gesteff.vett_effett.get(2).getString("effett_dtscaden");
		   	        			else
		   	        				valore = "";
	   	                    else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) 
      	   	        			if (this.gesteff.vett_effett.size() > 3)
      	   	        				valore = this.gesteff.vett_effett.get(3).getString("effett_dtscaden");
      	   	        			else
      	   	        				valore = "";
   	                    	else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) 
  	   	        			if (this.gesteff.vett_effett.size() > 4)
  	   	        				valore = this.gesteff.vett_effett.get(4).getString("effett_dtscaden");
  	   	        			else
  	   	        				valore = "";
	   	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) 
   	   	        			if (this.gesteff.vett_effett.size() > 5)
   	   	        				valore = this.gesteff.vett_effett.get(5).getString("effett_dtscaden");
   	   	        			else
   	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) 
       	   	        			if (this.gesteff.vett_effett.size() > 6)
       	   	        				valore = this.gesteff.vett_effett.get(6).getString("effett_dtscaden");
       	   	        			else
       	   	        				valore = "";
      	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) 
        	   	        			if (this.gesteff.vett_effett.size() > 7)
        	   	        				valore = this.gesteff.vett_effett.get(7).getString("effett_dtscaden");
        	   	        			else
        	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) 
        	   	        			if (this.gesteff.vett_effett.size() > 8)
        	   	        				valore = this.gesteff.vett_effett.get(8).getString("effett_dtscaden");
        	   	        			else
        	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) 
        	   	        			if (this.gesteff.vett_effett.size() > 9)
        	   	        				valore = this.gesteff.vett_effett.get(9).getString("effett_dtscaden");
        	   	        			else
        	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) 
       	   	        			if (this.gesteff.vett_effett.size() > 10)
       	   	        				valore = this.gesteff.vett_effett.get(10).getString("effett_dtscaden");
       	   	        			else
       	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) 
       	   	        			if (this.gesteff.vett_effett.size() > 11)
       	   	        				valore = this.gesteff.vett_effett.get(11).getString("effett_dtscaden");
       	   	        			else
       	   	        				valore = "";
     	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) 
  				   	        	if (this.gesteff.vett_effett.size() > 0)
  				   	        		valore = this.gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
  				   	        	else
  				   	        		valore = "0";
  			   	            else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) 
  			   	        		if (this.gesteff.vett_effett.size() > 1)
  			   	        			valore = this.gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
  			   	        		else
  			   	        			valore = "0";
  			   	            else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3"))
  		   	        			if (this.gesteff.vett_effett.size() > 2)
  		   	        				valore = this.gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
  		   	        			else
  		   	        				valore = "0";
  	                    else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) 
       	   	        			if (this.gesteff.vett_effett.size() > 3)
       	   	        				valore = this.gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
       	   	        			else
       	   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) 
   	   	        			if (this.gesteff.vett_effett.size() > 4)
   	   	        				valore = this.gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
   	   	        			else
   	   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) 
   		   	        			if (this.gesteff.vett_effett.size() > 5)
   		   	        				valore = this.gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
   		   	        			else
   		   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) 
   		   	        			if (this.gesteff.vett_effett.size() > 6)
   		   	        				valore = this.gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
   		   	        			else
   		   	        				valore = "0";
   	                    	else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) 
   		   	        			if (this.gesteff.vett_effett.size() > 7)
   		   	        				valore = this.gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
   		   	        			else
   		   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) 
    	   	        			if (this.gesteff.vett_effett.size() > 8)
    	   	        				valore = this.gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) 
    	   	        			if (this.gesteff.vett_effett.size() > 9)
    	   	        				valore = this.gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) 
    	   	        			if (this.gesteff.vett_effett.size() > 10)
    	   	        				valore = this.gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	                else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) 
    	   	        			if (this.gesteff.vett_effett.size() > 11)
    	   	        				valore = this.gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
    	   	        			else
    	   	        				valore = "0";
    	   	                    
			   	   	        // numerazione del rigacorpo (progressivo di riga)
  			   	   	        else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
	   	   	        	        // Row number of the current cursor position in export.rs_dati,
	   	   	        	        // starting at 1. It follows where the caller left the cursor, so
	   	   	        	        // it is only meaningful while iterating body rows.
	   	   	        	        valore = String.valueOf(export.rs_dati.getRow());
			   	   	        }
                            else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
	   	   	        	        // Taken from the field set elsewhere in the task, not recomputed
	   	   	        	        // here. Its value depends on what ran before this call.
	   	   	        	        valore = MOVMAG_IMPORTO;
			   	   	        }
		   	                else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
		   	                	valore = MOVMAG_PREZZO;
		   	                }
		   	                else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
		   	                	// Computed by gestmag from its current state each time this
		   	                	// parameter is met.
		   	                	valore = gestmag.calcola_totimpscorig().toString();
		   	                }
		   	                else if (CC_VALUES.containsKey(param)) {   // ricerca nella hashmap CC_VALUES
								valore = CC_VALUES.getString(param);
				   	        }
			   	   	        
			   	   	        // valori magazzino ingrasso carni
		   	                else if (param.equalsIgnoreCase("MACELL_LOTMACDESC")) {
	   	            	    // Meat fattening lot description, set elsewhere in the task and
	   	            	    // printed as stored.
	   	            	    valore = MACELL_LOTMACDESC;
		   	                }
                    }  // if (rs_coordi.getInt("coordi_object") == 2) 
				    else {   // valore letto dal resultset dei dati di stampa
				    	// Object 1 rows read the column whose name equals coordi_param, so every
				    	// such param must exist as a column of export.rs_dati.
				    	valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
				    }

				    // allimenta vettore di stampa in base al valore do rs_coordi
				    if (rs_coordi.getInt("coordi_type") == 1)  // carica nel vettore di stampa dei campi del documento
				    	export.vettdf.put(param, valore);
				    else                                       // carica nel vettore di stampa del corpo documento
				    	export.vettdc.put(param, valore);
				        
			    }   // if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2) 
			    // The cursor is advanced outside the object filter. Rows with other coordi_object
			    // values are skipped but still move the loop forward.
			    rs_coordi.next();
			}  // while
		}
		catch (SQLException e) {
			// An SQLException ends the whole loop. Entries already put into vettdf and vettdc stay
			// there, and the rest are not filled.
			Globs.gest_errore(context, e, true, false);
		}
	}
	
}   // MyTaskPrint
}
