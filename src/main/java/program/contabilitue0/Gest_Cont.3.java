package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import program.base.GlobsBase;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabiva;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Cont {
  
	private Connection conn = null;
	private Component context = null;
  public ArrayList<MyHashMap> vett_movcon = null;
  public ArrayList<MyHashMap> vett_ivamov = null;
  public MyHashMap tabdoc = null;
  public MyHashMap causcon = null;  
  public MyHashMap tabregiva = null;
  
  
  /**
   * Adds or updates the account row for mastro/conto/sottoconto. The call is skipped when mm is
   * null or zero, and the value is rounded to Main.gv.decconto.
   */
  private void setContoMovcon(Integer mm, Integer cc, Integer ss, Double valore, boolean forcesez) {
  	
  	ResultSet pconti = null;
  	Integer movcon_sezione = 0;
  	
  	if (Globs.checkNullZero(mm)) {
  		return;
  	}
  	String movcon_importo_col = "importo_dare";
  	
  	// The column is chosen from the register type (0, 1, 2) and whether the document type is 7.
  	// Type 7 flips the side, and this mapping is the opposite of the one used for the subject row.
  	// Any other register type keeps "importo_dare".
  	if (tabregiva.getInt("tabregiva_type").equals(1) && tabdoc.getInt("tabdoc_typedoc").equals(7))
  		movcon_importo_col = "importo_avere";  		       	
  	else
  		if (tabregiva.getInt("tabregiva_type").equals(1) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
  			movcon_importo_col = "importo_dare";    			
  		else
  			if (tabregiva.getInt("tabregiva_type").equals(0) && tabdoc.getInt("tabdoc_typedoc").equals(7))
  				movcon_importo_col = "importo_dare";   			
    		else
    			if (tabregiva.getInt("tabregiva_type").equals(0) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
    				movcon_importo_col = "importo_avere";   				
    			else
    				if (tabregiva.getInt("tabregiva_type").equals(2) && tabdoc.getInt("tabdoc_typedoc").equals(7))
    					movcon_importo_col = "importo_dare";    				
      			else
      				if (tabregiva.getInt("tabregiva_type").equals(2) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
      					movcon_importo_col = "importo_avere";      				
  	  // Si effettua l'arrotondamento ai decimali del conto
  	  valore = Globs.DoubleRound(valore, Main.gv.decconto);
      // A negative amount is stored as its absolute value on the opposite side. For example,
      // -12.50 meant for importo_dare becomes 12.50 in importo_avere, so stored amounts are never
      // negative.
      if (valore.compareTo(Globs.DEF_DOUBLE) < 0) {
      	// --- Se numero negativo si prende il valore assoluto e si inverte la sezione
				valore = Math.abs((Double) valore);
				if (movcon_importo_col.equals("importo_avere"))
					movcon_importo_col = "importo_dare"; 
				else
					movcon_importo_col = "importo_avere";
			}	                      	
    	if (movcon_importo_col.equals("importo_dare"))
    		movcon_sezione = 0;
    	else
    		movcon_sezione = 1;  	
    MyHashMap row_movcon = null;
    // --- Verifica se esistono righe dello stesso conto 
		int trovata = -1;
		for (int count_movcon = 0; count_movcon < vett_movcon.size(); count_movcon++) {
			row_movcon = vett_movcon.get(count_movcon);
			// With forcesez the same account can hold one row per side. Without it, a new value
			// overwrites the existing row's column whichever side it was on.
			if (forcesez) { // ** Con considerazione della sezione
				if (mm.equals(row_movcon.get("movcon_mastro")) && 
						cc.equals(row_movcon.get("movcon_conto")) && 
						ss.equals(row_movcon.get("movcon_sottoconto")) &&				    
						movcon_sezione.equals(row_movcon.get("movcon_sezione"))) {        					  
					trovata = count_movcon;
					break;
				}				                  	
			}
			else { // ** Senza considerazione della sezione
				if (mm.equals(row_movcon.get("movcon_mastro")) && 
						cc.equals(row_movcon.get("movcon_conto")) && 
						ss.equals(row_movcon.get("movcon_sottoconto"))) {       				    
					trovata = count_movcon;
					break;
				}				               	
				
			}
		}
		// A missing account row is appended as tipoconto 2 from the chart of accounts. It is
		// marked check_merci when it matches the causal's goods counter-account.
		if (trovata == -1) {
			pconti = Pconti.findrecord(conn, mm, cc, ss, null);
      add_movcon_row(false, null, 2, pconti);
			trovata = vett_movcon.size() - 1;
			// --- Se contropartita merci valorizza check_merci
			if (causcon.getInt("causcon_contrmerci_mm").equals(mm) && 
				  causcon.getInt("causcon_contrmerci_cc").equals(cc) && 
				  causcon.getInt("causcon_contrmerci_ss").equals(ss))
			   vett_movcon.get(trovata).put("check_merci", true);
     }																						
		// A zero value leaves the row without an amount, but a newly created row is still kept.
		if (!valore.equals(Globs.DEF_DOUBLE)) {
    	vett_movcon.get(trovata).put(movcon_importo_col, valore);
	    if (movcon_importo_col.equals("importo_dare"))
	    	vett_movcon.get(trovata).put("movcon_sezione", 0);
	    else
	    	vett_movcon.get(trovata).put("movcon_sezione", 1);	
		} 		
  }
  
  /**
   * Writes the customer/supplier total into the subject row. Registers of type 2 with ventilation
   * get no subject row.
   */
  public void setSoggettoMovcon(ResultSet clifor, Integer numrow, Double valore, 
                                String rifdoccode, String rifdocdate, Integer rifdocnum, String rifdocgroup) {
  	  	
  	if (tabregiva == null)
  		return;
  	
  	if (tabregiva.getInt("tabregiva_type").equals(2) && tabregiva.getBoolean("tabregiva_ventilaz"))
  		return;
  	
  	// --- Dichiarazioni
  	String col = "importo_dare";
  	
		// The side is the mirror of the one in setContoMovcon, so the subject and the
		// counter-accounts land on opposite sides.
		if (tabregiva.getInt("tabregiva_type").equals(1) && tabdoc.getInt("tabdoc_typedoc").equals(7))
    	col = "importo_dare";
			else if (tabregiva.getInt("tabregiva_type").equals(1) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
				col = "importo_avere";
    		else if (tabregiva.getInt("tabregiva_type").equals(0) && tabdoc.getInt("tabdoc_typedoc").equals(7))
        	col = "importo_avere";
      			else if (tabregiva.getInt("tabregiva_type").equals(0) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
        			col = "importo_dare";
	      		else if (tabregiva.getInt("tabregiva_type").equals(2) && tabdoc.getInt("tabdoc_typedoc").equals(7))
		        	col = "importo_avere";
      				else if (tabregiva.getInt("tabregiva_type").equals(2) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
      					col = "importo_dare";  		
  	boolean check_splitpayment = false;
  	Double acc_imponibile = Globs.DEF_DOUBLE;
  	
  	// --- Verifica valore split payment
  	for (int count_ivamov = 0; count_ivamov < vett_ivamov.size(); count_ivamov++) {
  		MyHashMap row_ivamov = vett_ivamov.get(count_ivamov);
  		acc_imponibile = acc_imponibile + row_ivamov.getDouble("ivamov_imponibile");
  		// If any VAT row has typealiq 5 (split payment), the subject amount becomes the summed
  		// taxable total instead of the passed value.
  		if (row_ivamov.getInt("tabiva_typealiq").equals(5))
  		  check_splitpayment = true;
  	  }
  	// --- Se split payment prende come valore l'acc_imponibile
  	if (check_splitpayment)
		  valore = Globs.DoubleRound(acc_imponibile, Main.gv.decconto);
  	// --- Avanza/Inserisce movimento contabile
  	try {
  		int trovata = -1;
  		Integer clifor_code = Globs.DEF_INT;
  		if (clifor != null)
  			clifor_code = clifor.getInt("clifor_code");
    	MyHashMap row_movcon = null;
    	// --- Si esamina solo la prima riga con tipoconto diverso da 2
	    for (int count_movcon = 0; count_movcon < vett_movcon.size(); count_movcon++) {
	      row_movcon = vett_movcon.get(count_movcon);
	      if (row_movcon.getInt("movcon_tipoconto").equals(2))
	      	continue;
	      if (clifor_code.equals(Globs.DEF_INT) || clifor_code.equals(row_movcon.getInt("movcon_mastro")))
	      	trovata = count_movcon;
	      // Only the first row whose movcon_tipoconto is not 2 is examined. If its mastro differs
	      // from clifor_code, no new row is appended and the value is not written.
	      break;
	    }
	    if (trovata == -1) {
	    	if (tabregiva.getInt("tabregiva_type") == 1)
	    	  add_movcon_row(false, numrow, 1, clifor); 
	    	else
	    	  add_movcon_row(false, numrow, 0, clifor);   
	    	// If no row number is given, the row just appended is the target. If a row number is
	    	// given, that index is assumed to be the row add_movcon_row filled.
	    	if (numrow == null)
	    		numrow = vett_movcon.size() - 1;	
	    	vett_movcon.get(numrow).put(col, valore);	    	
	    	// Document references are stored only when a code is given, and the date is converted
	    	// from display format to the date type.
	    	if (!Globs.checkNullEmpty(rifdoccode)) {
		      vett_movcon.get(numrow).put("movcon_rifdoccode", rifdoccode);
	  		  vett_movcon.get(numrow).put("movcon_rifdocdate", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rifdocdate));			  						      
	  		  vett_movcon.get(numrow).put("movcon_rifdocnum", rifdocnum);
	  		  vett_movcon.get(numrow).put("movcon_rifdocgroup", rifdocgroup);
	    	}
	    } 
  	} catch (SQLException e) {
  		Globs.gest_errore(context, e, true, false);
  	}
  }
  
  /**
   * Only registers of type 2 get a counter-account row. It uses the causal's dare or avere account
   * according to the side chosen below.
   */
  public void setContrparMovcon(Double valore) {
  	
  	if (tabregiva == null)
  		return;
  	
  	if (tabregiva.getInt("tabregiva_type").equals(2) && tabregiva.getBoolean("tabregiva_ventilaz"))
  		return;
  	
  	// --- Dichiarazioni
  	String col = "importo_dare";
  	
		if (tabregiva.getInt("tabregiva_type").equals(1) && tabdoc.getInt("tabdoc_typedoc").equals(7))
    	col = "importo_dare";
			else if (tabregiva.getInt("tabregiva_type").equals(1) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
				col = "importo_avere";
    		else if (tabregiva.getInt("tabregiva_type").equals(0) && tabdoc.getInt("tabdoc_typedoc").equals(7))
        	col = "importo_avere";
      			else if (tabregiva.getInt("tabregiva_type").equals(0) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
        			col = "importo_dare";
	      		else if (tabregiva.getInt("tabregiva_type").equals(2) && tabdoc.getInt("tabdoc_typedoc").equals(7))
		        	col = "importo_avere";
      				else if (tabregiva.getInt("tabregiva_type").equals(2) && !tabdoc.getInt("tabdoc_typedoc").equals(7))
      					col = "importo_dare";  		
  	boolean check_splitpayment = false;
  	Double acc_imponibile = Globs.DEF_DOUBLE;
  	
  	// --- Verifica valore split payment
  	for (int count_ivamov = 0; count_ivamov < vett_ivamov.size(); count_ivamov++) {
  		MyHashMap row_ivamov = vett_ivamov.get(count_ivamov);
  		acc_imponibile = acc_imponibile + row_ivamov.getDouble("ivamov_imponibile");
  		if (row_ivamov.getInt("tabiva_typealiq").equals(5))
  		  check_splitpayment = true;
  	  }
  	// --- Se split payment prende come valore l'acc_imponibile
  	if (check_splitpayment)
		  valore = Globs.DoubleRound(acc_imponibile, Main.gv.decconto);
  	// --- Avanza/Inserisce movimento contabile
  	try {
  		if (tabregiva.getInt("tabregiva_type").equals(2)) {
  			ResultSet pconti = null;
  			if (col.equals("importo_dare")) {
  	  		pconti = Pconti.findrecord(conn, causcon.getInt("causcon_contrdare_mm"), 
						causcon.getInt("causcon_contrdare_cc"), 
						causcon.getInt("causcon_contrdare_ss"), 
						null);
  				// If the counter-account is not in the chart of accounts, nothing is recorded.
  				if (pconti == null)
  					return;    
  			}
  			else {
  	  		pconti = Pconti.findrecord(conn, causcon.getInt("causcon_contravere_mm"), 
    			causcon.getInt("causcon_contravere_cc"), 
    			causcon.getInt("causcon_contravere_ss"), 
    			null); 	  			
  	  		if (pconti == null)
  	  			return;    
  			}
  			MyHashMap row_movcon = null;
  			int trovata = -1;
  	    for (int count_movcon = 0; count_movcon < vett_movcon.size(); count_movcon++) {
  	      row_movcon = vett_movcon.get(count_movcon);
  	      if (row_movcon.getInt("movcon_tipoconto").equals(2)
  	    		  && row_movcon.getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro"))
  	    		  && row_movcon.getInt("movcon_conto").equals(pconti.getInt("pconti_conto"))
  	    		  && row_movcon.getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
  	      	trovata = count_movcon;
  	      	break;
  	      }
  	    }
  	    if (trovata == -1) {
  	    	add_movcon_row(false, null, 2, pconti);
  	  		trovata = vett_movcon.size() - 1; 	  			
  	    }
  	    // This overwrites the amount rather than adding to it, so repeated calls keep the last
  	    // value.
  	    vett_movcon.get(trovata).put(col, valore);
  		}
  	} catch (SQLException e) {
  		Globs.gest_errore(context, e, true, false);
  	}
  }
  
  /**
   * Computes VAT for one row, or for every row when numrow is null. The upper bound is taken
   * before the loop, so rows appended for non-deductible VAT are not recalculated in this pass.
   */
  public void calcola_imposta_riga(Integer numrow, boolean scorporo) {
  	
  	MyHashMap row = null;
  	Double imponib = Globs.DEF_DOUBLE;
  	Double imposta = Globs.DEF_DOUBLE;
  	Double percaliq = Globs.DEF_DOUBLE;
  	String codeindetr = null;
  	Double percindetr = Globs.DEF_DOUBLE;
  	Double imponib_indetr = Globs.DEF_DOUBLE;
  	Double imponib_detr = Globs.DEF_DOUBLE;
  	Double imposta_detr = Globs.DEF_DOUBLE;
  	Boolean calc_indetr = false;
  	int iniz = 0;
  	int fine = vett_ivamov.size();
  	
  	if (numrow != null) {
  		iniz = numrow;
  		fine = iniz + 1;
  	}
  	for (int count = iniz; count < fine; count++) {
  		row = vett_ivamov.get(count);
  		if (!row.getString("ivamov_codiva").isEmpty() && !row.getDouble("tabiva_percaliq").equals(Globs.DEF_DOUBLE)) {
  			imposta = Globs.DEF_DOUBLE;
  			imposta_detr = Globs.DEF_DOUBLE;
    		imponib = row.getDouble("ivamov_imponibile");
  			percaliq = row.getDouble("tabiva_percaliq");
  			codeindetr = row.getString("tabiva_codeindetr");
  			percindetr = row.getDouble("tabiva_percindetr");
  			calc_indetr = row.getBoolean("calc_indetr");
  			// For type 2 registers without ventilation, the taxable amount is treated as gross
  			// only while the tax is still zero. This keeps a second pass from splitting the amount
  			// again.
  			if (scorporo) // --- Scorporo richiesto
  			  imponib = GlobsBase.scorporo(imponib, percaliq);
        else // --- Scorporo se tabregiva di tipo corrispettivi senza ventilazione e imposta = 0
          if (tabregiva != null && tabregiva.getInt("tabregiva_type").equals(2) && !tabregiva.getBoolean("tabregiva_ventilaz"))
          	if (row.getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE))
          		imponib = GlobsBase.scorporo(imponib, percaliq);
          
  			// A partly non-deductible rate splits the row. For example, 100.00 at 22% with 40%
  			// non-deductible keeps 40.00 here with 8.80 tax. A new row for codeindetr gets 60.00
  			// with 22.00-8.80=13.20 tax.
  			if (!calc_indetr && !codeindetr.isEmpty() && !percindetr.equals(Globs.DEF_DOUBLE)) {
  				imponib = Globs.DoubleRound(imponib, Main.gv.decconto);
  				imponib_indetr = Globs.DoubleRound((imponib * percindetr / 100), Main.gv.decconto);
  				imponib_detr = imponib - imponib_indetr;
  				if (!imponib_indetr.equals(Globs.DEF_DOUBLE) && !percaliq.equals(Globs.DEF_DOUBLE)) {
  			  	imposta = Globs.DoubleRound(imponib_indetr * percaliq / 100, Main.gv.decconto);
  					// The deductible tax is the total tax minus the rounded non-deductible part,
  					// so the two tax amounts always add up to the full tax.
  					imposta_detr = Globs.DoubleRound((imponib * percaliq / 100) - (double) imposta, Main.gv.decconto);
  				}     						
    			row.put("ivamov_imponibile", Globs.DoubleRound(imponib_indetr, Main.gv.decconto));	
    			// calc_indetr stops the same row from being split again on a later call.
    			row.put("calc_indetr", true);
  			}
  			else {
  				if (!imponib.equals(Globs.DEF_DOUBLE) && !percaliq.equals(Globs.DEF_DOUBLE))
  			  	imposta = Globs.DoubleRound(imponib * percaliq / 100, Main.gv.decconto);
     			row.put("ivamov_imponibile", Globs.DoubleRound(imponib, Main.gv.decconto));
  			}
  			row.put("ivamov_imposta", imposta);
        vett_ivamov.set(count, row);
        // If codeindetr has no VAT table record, only the non-deductible part stays and the
        // remaining taxable amount is dropped.
        if (!calc_indetr && !codeindetr.isEmpty() && !percindetr.equals(Globs.DEF_DOUBLE)) {
        	ResultSet tmp_tabiva = Tabiva.findrecord(conn, codeindetr);
      		if (tmp_tabiva != null) {
      			add_ivamov_row(null, tmp_tabiva, Globs.DoubleRound(imponib_detr, Main.gv.decconto));
      			vett_ivamov.get(vett_ivamov.size() - 1).put("ivamov_imposta", imposta_detr);
            try {
							tmp_tabiva.close();
						} catch (SQLException e) {
              e.printStackTrace();
						} 
          }
        }
  		}  			
  	}
  }
  
  /**
   * Returns 0 when vett_ivamov is null or empty, and otherwise the rounded sum of the taxable
   * amounts.
   */
  public Double calcola_reg_totimp() {
  	  	
  	Double totimp = Globs.DEF_DOUBLE;
  	// --- Sommatoria vett_ivamov
  	if (vett_ivamov != null && vett_ivamov.size() != 0) {
    	for (int count = 0; count < vett_ivamov.size(); count++) {
    		totimp = totimp + vett_ivamov.get(count).getDouble("ivamov_imponibile");
    	}
    	return Globs.DoubleRound(totimp, Main.gv.decconto);
  	}
  	else
  		return totimp;
  }
  
  public Double calcola_reg_totiva() {
  	
  	Double totiva = Globs.DEF_DOUBLE;
  	// --- Sommatoria vett_ivamov
  	if (vett_ivamov != null && vett_ivamov.size() != 0) {
  		// --- Con causale intra abilitata l'imposta non si somma
  		if (causcon != null && !causcon.getInt("causcon_abilintra").equals(0))
  			return totiva;
  	    for (int count = 0; count < vett_ivamov.size(); count++) {
    	  	// Rows with ivamov_typereg 2 are left out of the tax total.
    	  	if (!vett_ivamov.get(count).getInt("ivamov_typereg").equals(2))
    	  		totiva = totiva + vett_ivamov.get(count).getDouble("ivamov_imposta");
    	  }
  		return Globs.DoubleRound(totiva, Main.gv.decconto);
  	}
  	else
  		return totiva;
  }
  
  public Double calcola_reg_totreg() {
  	
  	Double totdoc = Globs.DEF_DOUBLE;
  	// --- Sommatoria vett_ivamov
  	if (vett_ivamov != null && vett_ivamov.size() != 0) {
  		// Both parts are already rounded, and the sum is rounded again to drop floating-point
  		// residue.
  		totdoc = calcola_reg_totimp() + calcola_reg_totiva();
  		return Globs.DoubleRound(totdoc, Main.gv.decconto);
  	}
  	else
  		return totdoc;
  }
  
}
