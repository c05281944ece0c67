/*
 * Picks the price list code for a document and customer or supplier, and works out unit prices
 * from list rows, from the last document or stock movement price, from stock record fields or from
 * weighted averages. The static calcola_prezzoatt and calcola_prezzo take a row map and return a
 * new map built by Globs.copy_hashmap, with the effective price written into listin_prezatt. The
 * instance method getValues uses the connection and tabdoc_typeprez given to the constructor to
 * choose a source. For list sources it calls getDatiListin, reads the list header and optional
 * discount table row, then calls calcola_prezzo. getValuesProd tries one given list first and
 * otherwise delegates to getValues. storicizzaPrezzo writes a price history row only when history
 * is enabled for the list.
 */
package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Giacen;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Ultprezdoc;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Instance methods need the connection and price source set by the constructor, while the
 * list-choice, pricing and history helpers are static and take everything as arguments.
 */
public class Gest_Listin {
	
	/**
	 * Codes for the typemodprezz argument of the pricing methods; a change is applied only for
	 * values above MODPREZZ_NULL, so 0 means the list price is used as is.
	 */
	public static int MODPREZZ_NULL	= 0;
	public static int MODPREZZ_PERCVAR = 1;
	public static int MODPREZZ_IMPOVAR = 2;
	public static int MODPREZZ_RAPPDIV = 3;
	public static int MODPREZZ_IMPOFIX = 4;
 
    /**
     * Connection used by getValues, getValuesProd, getDatiListin and the header and discount table
     * lookups they make.
     */
    private Connection conn = null;
	/**
	 * Price source read by getValues: 0 and 1 are list lookups with opposite precedence, 2 is the
	 * last document price, 3 to 5 read one stock record field, 6 to 14 compute a value over
	 * quantity average; any other value finds nothing and goes straight to the final list lookup.
	 */
	public Integer tabdoc_typeprez = 0;
    
    public Gest_Listin(Connection conn,Integer tabdoc_typeprez) {
    	super();
    	this.conn = conn;
    	this.tabdoc_typeprez = tabdoc_typeprez;
    }
    
	/**
	 * Returns the list code to use for a document type and subject; on SQLException the error is
	 * reported through Globs.gest_errore and the code found so far, or Globs.DEF_STRING, is
	 * returned.
	 */
	public static String getListinDoc(Component context,Connection conn,String codedoc,Integer clifortype,Integer cliforcode) {

		String codlis = Globs.DEF_STRING;
		ResultSet tabdoc = null;
		ResultSet clifor = null;
		
		try {
			
			// With no document code tabdoc stays null, and the else branch at the bottom applies
			// the same precedence as price source 0.
			if (!Globs.checkNullEmpty(codedoc)) {
				tabdoc = Tabdoc.findrecord(conn, codedoc);
			}
			// Both parts of the subject key are needed; with either one null, clifor stays null
			// and only the company internal list can be chosen.
			if (clifortype != null && cliforcode != null) {
				clifor = Clifor.findrecord(conn, clifortype, cliforcode);
			}
			
			if (tabdoc != null) {
				
				// Price source 0 gives the subject's own list first, then the company list that
				// matches the subject type.
				if (tabdoc.getInt("tabdoc_typeprez") == 0) {
					
			    	// A subject with a non-empty clifor_codlis takes that list, whatever its type.
			    	if (clifor != null && !clifor.getString("clifor_codlis").isEmpty()) {
			    		codlis = clifor.getString("clifor_codlis");
			    	} else if (clifor != null && clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI.intValue()) {
			    		codlis = Globs.AZIENDA.getString("azienda_codlisven");
			    	} else if (clifor != null && clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR.intValue()) {
			    		codlis = Globs.AZIENDA.getString("azienda_codlisacq");
			    	} else {
			    		// Reached with no subject or a subject of another type, so the internal
			    		// list is the last default.
			    		codlis = Globs.AZIENDA.getString("azienda_codlisint");
			    	}

			    } else if (tabdoc.getInt("tabdoc_typeprez") == 1)  {
			    
			    	if (clifor != null && clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI.intValue()) {
			    		codlis = Globs.AZIENDA.getString("azienda_codlisven");
			    	} else if (clifor != null && clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR.intValue()) {
			    		codlis = Globs.AZIENDA.getString("azienda_codlisacq");
			    	} else {
			    		codlis = Globs.AZIENDA.getString("azienda_codlisint");
			    	}
			    	// The subject's own list is used only when the chosen company code is empty,
			    	// for example a supplier whose company azienda_codlisacq is blank.
			    	if (codlis.isEmpty() && clifor != null) { 
			    		codlis = clifor.getString("clifor_codlis");
			    	}
			    }
			
			} else {
				
				// No document record: same order as price source 0, own list, then sales, purchase
				// or internal company list.
				if (clifor != null && !clifor.getString("clifor_codlis").isEmpty()) {
		    		codlis = clifor.getString("clifor_codlis");
		    	} else if (clifor != null && clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI.intValue()) {
		    		codlis = Globs.AZIENDA.getString("azienda_codlisven");
		    	} else if (clifor != null && clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR.intValue()) {
		    		codlis = Globs.AZIENDA.getString("azienda_codlisacq");
		    	} else {
		    		codlis = Globs.AZIENDA.getString("azienda_codlisint");
		    	}		    
			}
			
		} catch (SQLException e) {
			Globs.gest_errore(context,e,true,false);
		} finally {
			// Both result sets are closed even after an error; a failure while closing is reported
			// without being re-thrown.
			try {
				if (tabdoc != null) tabdoc.close();
				if (clifor != null) clifor.close();
			} catch (SQLException e) {
				Globs.gest_errore(context,e,false,false);
			}
		}		    
	    return codlis;		
	}
	
	/**
	 * Works out the list price in force on listin_dtrif, with an optional price change and
	 * optional discounts, and leaves out markup, coefficient and quantity rules. It returns the
	 * map from Globs.copy_hashmap with the current-price fields replaced by the values used, or
	 * null if that map is null.
	 */
	public static MyHashMap calcola_prezzoatt(String listin_dtrif,MyHashMap values,boolean calcola_sconti,Integer typemodprezz,Double valmodprezz) {

		String listin_dtagg = Globs.DEF_DATE;
   		Double listin_prezzo = Globs.DEF_DOUBLE;
   		Double listin_ricarico = Globs.DEF_DOUBLE;
   		Double listin_sconto_1 = Globs.DEF_DOUBLE;
   		Double listin_sconto_2 = Globs.DEF_DOUBLE;
   		Double listin_sconto_3 = Globs.DEF_DOUBLE;
   		Double listin_sconto_4 = Globs.DEF_DOUBLE;
   		// The VAT flag is read before the date choice and written back unchanged.
   		Boolean listin_lordiva = values.getBoolean("listin_lordiva");
   		String listin_dtvig = values.getString("listin_dtvig"); // data in formato yyyy-mm-dd
	   	
	   	// Both dates are converted to the database format only when a validity date exists,
	   	// because the test below compares them as plain strings and needs both in the same format.
	   	if (!Globs.checkNullEmptyDate(listin_dtvig)) {
	   		listin_dtrif = Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,listin_dtrif);
	   		listin_dtvig = Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,listin_dtvig);
	   	}

		// dalla data di validita del listino (listin_dtvig) in poi il prezzo futuro diventa quello attuale
		if (!Globs.checkNullEmptyDate(listin_dtrif) && !Globs.checkNullEmptyDate(listin_dtvig) && listin_dtrif.compareTo(listin_dtvig) >= 0) { 
			// The update date becomes the validity date, since that is when the future price took
			// effect.
			listin_dtagg = values.getDateDB("listin_dtvig");  // listin_dtvig sarebbe una stringa in formato yyyy-mm-dd
			listin_prezzo   = values.getDouble("listin_prezfut");
			listin_ricarico = values.getDouble("listin_ricarfut");
			listin_sconto_1 = values.getDouble("listin_scontofut_1");
			listin_sconto_2 = values.getDouble("listin_scontofut_2");
			listin_sconto_3 = values.getDouble("listin_scontofut_3");
			listin_sconto_4 = values.getDouble("listin_scontofut_4");
		} else {
			listin_dtagg = values.getDateDB("listin_dtagg");
			listin_prezzo   = values.getDouble("listin_prezatt");
			listin_ricarico = values.getDouble("listin_ricaratt");
			listin_sconto_1 = values.getDouble("listin_scontoatt_1");
			listin_sconto_2 = values.getDouble("listin_scontoatt_2");
			listin_sconto_3 = values.getDouble("listin_scontoatt_3");
			listin_sconto_4 = values.getDouble("listin_scontoatt_4");
		}

		// Example on a price of 100: PERCVAR 10 gives 110, IMPOVAR -5 gives 95, RAPPDIV 2 gives
		// 50, IMPOFIX 80 gives 80. A change value equal to Globs.DEF_DOUBLE skips all of them, and
		// a type above 4 passes the guard but matches no branch.
		if (typemodprezz != null && typemodprezz.compareTo(MODPREZZ_NULL) > 0 && valmodprezz != null && !valmodprezz.equals(Globs.DEF_DOUBLE)) {
			
			if (typemodprezz.intValue()==MODPREZZ_PERCVAR) { // Variazione in % del prezzo
			    listin_prezzo = listin_prezzo + ((listin_prezzo * valmodprezz) / 100);
			} else if (typemodprezz.intValue()==MODPREZZ_IMPOVAR) { // Variazione prezzo di tot euro ricarico/sconto
			    listin_prezzo = listin_prezzo + valmodprezz;
			} else if (typemodprezz.intValue()==MODPREZZ_RAPPDIV) { // Dividendo euro
				listin_prezzo = listin_prezzo / valmodprezz;	
			} else if (typemodprezz.intValue()==MODPREZZ_IMPOFIX) { // Prezzo euro fisso
				listin_prezzo = valmodprezz;	
			}
		}

		// Discounts stack on the running price instead of adding up: 100 with 10 then 5 gives 90
		// and then 85.5, not 85. A discount equal to Globs.DEF_DOUBLE is skipped.
		if (calcola_sconti) {
			if (!listin_sconto_1.equals(Globs.DEF_DOUBLE)) {
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_1) / 100);
			}
			if (!listin_sconto_2.equals(Globs.DEF_DOUBLE)) {
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_2) / 100);
			}
			if (!listin_sconto_3.equals(Globs.DEF_DOUBLE)) {
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_3) / 100);
			}
			if (!listin_sconto_4.equals(Globs.DEF_DOUBLE)) {
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_4) / 100);
			}
		}

		// A listin_arrotond of 10 leaves the price unrounded; any other value is passed to
		// Globs.DoubleRound as its second argument.
		if (!values.getInt("listin_arrotond").equals(10)) listin_prezzo = Globs.DoubleRound(listin_prezzo,values.getInt("listin_arrotond"));
		
		// The returned map carries every input key; only the entries put below are overwritten.
		MyHashMap newvalues = Globs.copy_hashmap(values);
		
		if (newvalues != null) {
			// The price goes into listin_prezatt even when it came from the future fields, so
			// callers read one key whatever date applied. The stored discounts are the selected
			// ones even if calcola_sconti was false.
			newvalues.put("listin_lordiva",listin_lordiva);
			newvalues.put("listin_dtagg",listin_dtagg);
			newvalues.put("listin_prezatt",listin_prezzo);
			newvalues.put("listin_ricaratt",listin_ricarico);
			newvalues.put("listin_scontoatt_1",listin_sconto_1);  
			newvalues.put("listin_scontoatt_2",listin_sconto_2);
			newvalues.put("listin_scontoatt_3",listin_sconto_3);
			newvalues.put("listin_scontoatt_4",listin_sconto_4);
		}
		
		return newvalues;

	}

	/**
	 * Runs the full price steps in a fixed order: date choice, optional price change, optional
	 * discount table override, discounts according to typeprezsco, multiplier, markup,
	 * take-M-pay-N, quantity tier and rounding. Moving any step changes the result, because each
	 * one works on the running price. The returned map also gets checktabscon, desctabscon and
	 * prezzobase.
	 */
	public static MyHashMap calcola_prezzo(String listin_dtrif, Double quantita, MyHashMap values, Integer typeprezsco, Integer typemodprezz, Double valmodprezz,MyHashMap valtabsconti) {

		Double listin_prezzo    = Globs.DEF_DOUBLE;
		Double listin_ricarico  = Globs.DEF_DOUBLE;
		Double listin_sconto_1  = Globs.DEF_DOUBLE;
		Double listin_sconto_2  = Globs.DEF_DOUBLE;
		Double listin_sconto_3  = Globs.DEF_DOUBLE;
		Double listin_sconto_4  = Globs.DEF_DOUBLE;
		Boolean listin_lordiva  = values.getBoolean("listin_lordiva");                   
		String listin_dtvig     = values.getString("listin_dtvig");	   // data in formato yyyy-mm-dd
		// Used only when above 1.0, as tested further down.
		Double listin_coefmoltip= values.getDouble("listin_coefmoltip");  

		// Set to true only when single discounts are taken from the discount table row.
		boolean checktabscon = false;   // controllo se il prezzo è stato calcolato con uno sconto da tabella sconti
		String desctabscon = Globs.DEF_STRING;   // descrizione dello storico per salvarla insieme al prezzo
		
	   	// Same conversion as in calcola_prezzoatt: both dates must share the database format for
	   	// the string comparison below.
	   	if (!Globs.checkNullEmptyDate(listin_dtvig)) { 
	   		listin_dtrif = Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,listin_dtrif);
	   		listin_dtvig = Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,listin_dtvig);
	   	}

		// dalla data di validita del listino (listin_dtvig) in poi il prezzo futuro diventa quello attuale
		if (!Globs.checkNullEmptyDate(listin_dtrif) && !Globs.checkNullEmptyDate(listin_dtvig) && listin_dtrif.compareTo(listin_dtvig) >= 0) {
			listin_prezzo   = values.getDouble("listin_prezfut");
    		listin_ricarico = values.getDouble("listin_ricarfut");
			listin_sconto_1 = values.getDouble("listin_scontofut_1");
			listin_sconto_2 = values.getDouble("listin_scontofut_2");
			listin_sconto_3 = values.getDouble("listin_scontofut_3");
			listin_sconto_4 = values.getDouble("listin_scontofut_4");
		} else {
			listin_prezzo   = values.getDouble("listin_prezatt");
    		listin_ricarico = values.getDouble("listin_ricaratt");
			listin_sconto_1 = values.getDouble("listin_scontoatt_1");
			listin_sconto_2 = values.getDouble("listin_scontoatt_2");
			listin_sconto_3 = values.getDouble("listin_scontoatt_3");
			listin_sconto_4 = values.getDouble("listin_scontoatt_4");
		}
		
		// prezzobase is the price chosen by date before any change, discount, markup or quantity
		// rule, and is returned as it is for reference.
		Double save_prezzobase = listin_prezzo;  // Salvo il prezzo di baso (quello senza ricarichi, sconti, etc)
		
		// Same change codes and guard as calcola_prezzoatt; getValues and getValuesProd pass
		// Globs.DEF_DOUBLE, which always skips this block.
		if (typemodprezz != null && typemodprezz.compareTo(MODPREZZ_NULL) > 0 && valmodprezz != null && !valmodprezz.equals(Globs.DEF_DOUBLE)) {
			
			if (typemodprezz.equals(MODPREZZ_PERCVAR)) { // Variazione in % del prezzo
			    listin_prezzo = listin_prezzo + ((listin_prezzo * valmodprezz) / 100);
			} else if (typemodprezz.equals(MODPREZZ_IMPOVAR)) { // Variazione prezzo di tot euro ricarico/sconto
			    listin_prezzo = listin_prezzo + valmodprezz;
			} else if (typemodprezz.equals(MODPREZZ_RAPPDIV)) { // Dividendo euro
				listin_prezzo = listin_prezzo / valmodprezz;	
			} else if (typemodprezz.equals(MODPREZZ_IMPOFIX)) { // Prezzo euro fisso
				listin_prezzo = valmodprezz;	
			}
		}
		
		// The discount table is used only when the list row's listin_scontpreval is 0 and a table
		// row was found.
		if (values.getInt("listin_scontpreval").equals(0) && valtabsconti != null) {    // prezzo calcolato dalla tabella degli sconti
			// When an effective discount exists and either of the two extra percentages is set,
			// that effective discount becomes the only discount, and checktabscon stays false.
			if (!valtabsconti.getDouble("tabscon_sconteffet").equals(Globs.DEF_DOUBLE) && (!valtabsconti.getDouble("tabscon_percscont_5").equals(Globs.DEF_DOUBLE) || !valtabsconti.getDouble("tabscon_percscont_6").equals(Globs.DEF_DOUBLE))) {
				listin_sconto_1 = valtabsconti.getDouble("tabscon_sconteffet");   // forzo lo sconto negli articoli con l'attivazione delle nuove 2 colonne sulla tabella degli sconti
				listin_sconto_2 = Globs.DEF_DOUBLE; // resetto gli sconti sul listino, tanto ci sarà lo sconto da tabella
				listin_sconto_3 = Globs.DEF_DOUBLE;
				listin_sconto_4 = Globs.DEF_DOUBLE;
			} else {
				// Otherwise each table percentage that is not the default replaces the matching
				// list discount, and the others keep the list value: list 10 and 5 with a table
				// percentage 1 of 20 gives 20 and 5.
				checktabscon = true;  // lo sconto è stato preso dalla tabella sconti, forzo il check a vero
				desctabscon = valtabsconti.getString("tabscon_descpro")+" - "+valtabsconti.getString("tabscon_desccli");
				if (!valtabsconti.getDouble("tabscon_percscont_1").equals(Globs.DEF_DOUBLE)) listin_sconto_1 = valtabsconti.getDouble("tabscon_percscont_1");
				if (!valtabsconti.getDouble("tabscon_percscont_2").equals(Globs.DEF_DOUBLE)) listin_sconto_2 = valtabsconti.getDouble("tabscon_percscont_2");
				if (!valtabsconti.getDouble("tabscon_percscont_3").equals(Globs.DEF_DOUBLE)) listin_sconto_3 = valtabsconti.getDouble("tabscon_percscont_3");
				if (!valtabsconti.getDouble("tabscon_percscont_4").equals(Globs.DEF_DOUBLE)) listin_sconto_4 = valtabsconti.getDouble("tabscon_percscont_4");
			}
		} 
		
		// =======================================================================================================================================
		// Calcolo del prezzo in base alle variabili prese dal listino

  		if (typeprezsco == null) {     // Si è in presenza di un Prezzo al netto con sconti al netto
			// With typeprezsco null the discounts stack into the price and are also returned in
			// the discount fields.
			if (!listin_sconto_1.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 1 
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_1) / 100);
			}
			if (!listin_sconto_2.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 2 
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_2) / 100);
			}
			if (!listin_sconto_3.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 3 
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_3) / 100);
			}
			if (!listin_sconto_4.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 4
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_4) / 100);
			}
		} else if (typeprezsco.equals(1)) {     // Si è in presenza di un Prezzo al netto con sconti al lordo
			if (!listin_sconto_1.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 1 
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_1) / 100);
			}
			if (!listin_sconto_2.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 2 
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_2) / 100);
			}
			if (!listin_sconto_3.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 3 
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_3) / 100);
			}
			if (!listin_sconto_4.equals(Globs.DEF_DOUBLE)) {                                            // Sconto 4
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_sconto_4) / 100);
			}
			// Cleared after use so listin_scontoatt_1..4 in the result hold no discounts that are
			// already inside listin_prezatt.
			listin_sconto_1 = Globs.DEF_DOUBLE;
			listin_sconto_2 = Globs.DEF_DOUBLE;
			listin_sconto_3 = Globs.DEF_DOUBLE;
			listin_sconto_4 = Globs.DEF_DOUBLE;
		} else if (typeprezsco.equals(2)) {   // Si è in presenza di un Prezzo al lordo ma con sconti al lordo
			listin_sconto_1 = Globs.DEF_DOUBLE;
			listin_sconto_2 = Globs.DEF_DOUBLE;
			listin_sconto_3 = Globs.DEF_DOUBLE;
			listin_sconto_4 = Globs.DEF_DOUBLE;
		}

		// Applied after discounts and before markup, and only above 1.0: a multiplier of 2 turns
		// 50 into 100, while 1, values below 1 and the default leave the price unchanged.
		if (listin_coefmoltip.compareTo(1.0) > 0) listin_prezzo = listin_prezzo * listin_coefmoltip;     // Coeff di Molt.
		
		// Markup works on the discounted, multiplied price: 100 with 25 gives 125.
		if (!listin_ricarico.equals(Globs.DEF_DOUBLE)) {                                            // Ricarico           
			listin_prezzo = listin_prezzo + ((listin_prezzo * listin_ricarico) / 100);
		}
		
		// Prezzo con prendi MxN
		Integer listin_prendi = values.getInt("listin_prendi");
		Integer listin_paghi  = values.getInt("listin_paghi");
		// Take-M-pay-N needs both numbers set. Once the quantity reaches listin_prendi, the unit
		// price is scaled by paghi/prendi for the whole quantity: take 3 pay 2 on a price of 9
		// gives 6. The cast to double keeps 2/3 from becoming 0 in integer division.
		if (!listin_prendi.equals(Globs.DEF_INT) && !listin_paghi.equals(Globs.DEF_INT)) { 
			if (quantita.compareTo(listin_prendi.doubleValue()) >= 0) { 
				if (!listin_prezzo.equals(Globs.DEF_DOUBLE)) {
					listin_prezzo = (((double)listin_paghi) / listin_prendi) * listin_prezzo;
				}
			}
		}

		// Judging by use below, listin_sconqta_N is the quantity threshold and listin_qtascon_N is
		// the percentage for tier N.
		Double listin_qtascon_1 = values.getDouble("listin_qtascon_1");
		Double listin_qtascon_2 = values.getDouble("listin_qtascon_2");
		Double listin_qtascon_3 = values.getDouble("listin_qtascon_3");
		Double listin_qtascon_4 = values.getDouble("listin_qtascon_4");
		Double listin_sconqta_1 = values.getDouble("listin_sconqta_1");
		Double listin_sconqta_2 = values.getDouble("listin_sconqta_2");
		Double listin_sconqta_3 = values.getDouble("listin_sconqta_3");
		Double listin_sconqta_4 = values.getDouble("listin_sconqta_4");

		// Tiers are checked from 4 down to 1, and only the first tier that has both a threshold
		// and a percentage and whose threshold the quantity reaches is applied.
		if (!listin_sconqta_4.equals(Globs.DEF_DOUBLE) && !listin_qtascon_4.equals(Globs.DEF_DOUBLE) && quantita.compareTo(listin_sconqta_4) >= 0) {
			if (!listin_prezzo.equals(Globs.DEF_DOUBLE)) {
				// Only one tier applies, even if lower tiers also qualify: tier 2 at 10 pieces and
				// 5, tier 3 at 50 pieces and 8, with quantity 60, gives 100 minus 8 percent, which
				// is 92. A price equal to the default is never reduced.
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_qtascon_4) / 100);
			}
		} else if (!listin_sconqta_3.equals(Globs.DEF_DOUBLE) && !listin_qtascon_3.equals(Globs.DEF_DOUBLE) && quantita.compareTo(listin_sconqta_3) >= 0) {
			if (!listin_prezzo.equals(Globs.DEF_DOUBLE)) {
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_qtascon_3) / 100);
			}
		} else if (!listin_sconqta_2.equals(Globs.DEF_DOUBLE) && !listin_qtascon_2.equals(Globs.DEF_DOUBLE) && quantita.compareTo(listin_sconqta_2) >= 0) {
			if (!listin_prezzo.equals(Globs.DEF_DOUBLE)) {
				listin_prezzo = listin_prezzo - ((listin_prezzo * listin_qtascon_2) / 100);
			}
		} else if (!listin_sconqta_1.equals(Globs.DEF_DOUBLE) && !listin_qtascon_1.equals(Globs.DEF_DOUBLE)) {
			// Tier 1 follows the same rule, with the threshold test nested inside the check that
			// both of its values are set.
			if (quantita.compareTo(listin_sconqta_1) >= 0) { 
				if (!listin_prezzo.equals(Globs.DEF_DOUBLE)) {
					listin_prezzo = listin_prezzo - ((listin_prezzo * listin_qtascon_1) / 100);
				}
			}
		}

		// Rounding comes last, after every quantity rule, with the same rule as calcola_prezzoatt:
		// 10 means no rounding.
		if (!values.getInt("listin_arrotond").equals(10)) listin_prezzo = Globs.DoubleRound(listin_prezzo,values.getInt("listin_arrotond"));
		
		// As in calcola_prezzoatt, input keys pass through and only the entries below are
		// overwritten; a null copy gives a null result.
		MyHashMap newvalues = Globs.copy_hashmap(values);
		
		if (newvalues != null) {
			newvalues.put("checktabscon",checktabscon);
			newvalues.put("desctabscon",desctabscon);
			newvalues.put("prezzobase",save_prezzobase);
			newvalues.put("listin_lordiva",listin_lordiva);
			// The final price replaces listin_prezatt; the future fields in the copy keep their
			// stored values.
			newvalues.put("listin_prezatt",listin_prezzo);
			newvalues.put("listin_ricaratt",listin_ricarico);
			newvalues.put("listin_scontoatt_1",listin_sconto_1);  
			newvalues.put("listin_scontoatt_2",listin_sconto_2);
			newvalues.put("listin_scontoatt_3",listin_sconto_3);
			newvalues.put("listin_scontoatt_4",listin_sconto_4);
		}
		
		return newvalues;

	}
	
	// Recupero prezzo in funzione della data (precedente/successiva)
	// --------------------------------------------------------------
    public MyHashMap getValues(String codlis,String daterif,Integer typedoc,Integer cliforcode,String codepro,String codedep,String codetag,String codecol,Double quantita,String tabscontopro,String tabscontoclf) {
        
    	// Holds the result, and stays null when no source yields a price. Price sources 3 to 14
    	// return null early when codepro or codedep is empty, and so skip the list fallback at the
    	// end.
    	MyHashMap values = null;

    	ResultSet listin = null;
    	ResultSet giacen = null;
		Integer typeclifor = null;
		
    	// Document type 0 looks for customer rows and 1 for supplier rows; any other value leaves
    	// typeclifor null, so getDatiListin searches only the generic product row.
    	if (typedoc!=null && typedoc.equals(0)) {
    		typeclifor = Clifor.TYPE_CLI;	
    	} else if (typedoc!=null && typedoc.equals(1)) {
    		typeclifor = Clifor.TYPE_FOR;
    	}

		// Preso il listino si recupera il record esatto in base al tipo di documento (cliente o fornitore)
    	
 		if (tabdoc_typeprez.equals(0) || tabdoc_typeprez.equals(1)) {
 			
 			// Price source 0 tries the given list with a subject-specific row first, then the
 			// company default list for the document type.
 			if (tabdoc_typeprez.equals(0)) {  
   
 				listin = getDatiListin(codlis,typeclifor,cliforcode,codepro);
 		   		if (listin == null) { 
 					if (typedoc!=null && typedoc.equals(0)) {
 						listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisven"),null,null,codepro);
 					} else if (typedoc!=null && typedoc.equals(1)) {
 						listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisacq"),null,null,codepro);
 					} else {
 						listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisint"),null,null,codepro);
 					}
 				}
 		
 			    
 			} else { // tabdoc_typeprez = 1
 				
 				// Price source 1 tries the company default list first, and the given list only
 				// when that finds no row.
 				if (typedoc!=null && typedoc.equals(0)) {
					listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisven"),null,null,codepro);
				} else if (typedoc!=null && typedoc.equals(1)) {
					listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisacq"),null,null,codepro);
				} else {
					listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisint"),null,null,codepro);
			    }
 			
				if (listin == null) {
					listin = getDatiListin(codlis,typeclifor,cliforcode,codepro);
				} 			
 			}
 			
			if (listin != null) {
				
			  	try {
			  		
				  	// The cursor is moved to the row before putRowRS copies the current row into
				  	// the map.
				  	listin.first(); // Il listino recuperato (attualizzato, e a questo punto contiene un solo record)
	
					values = new MyHashMap();
					values.putRowRS(listin,false); // Valorizzo l'hashmap con i dati della riga attuale del resultset da convertire
					
					Integer listin_typeprezsco = 0;					
					
					// The header row of the same list code is the one with listin_type 0, a
					// default subject and a default product. If it is missing, typeprezsco stays 0
					// and the item row's own settings are kept.
					DatabaseActions tab = new DatabaseActions(null,conn,"listin","Gest_Listin");
					tab.where.put("listin_code",listin.getString("listin_code"));
					tab.where.put("listin_type",0);
					tab.where.put("listin_clifor",Globs.DEF_INT);
					tab.where.put("listin_pro",Globs.DEF_STRING);
					ResultSet testatalis = tab.select();
					if (testatalis != null) {
						listin_typeprezsco = testatalis.getInt("listin_typeprezsco");
						// The header values overwrite the same keys read from the item row, so
						// rounding, VAT flag and discount rules come from the header.
						if (values != null) copiaTestata(values, testatalis);
						testatalis.close();
					}
					listin.close();
					
					MyHashMap valtabsconti = null;
					
					// The discount table is looked up for the reference date only when both
					// discount codes are non-empty.
					if (!Globs.checkNullEmpty(tabscontopro) && !Globs.checkNullEmpty(tabscontoclf)) {
						ResultSet rs = Tabscon.findrecord(conn, tabscontopro, tabscontoclf, daterif);
						if (rs != null) {
							valtabsconti = new MyHashMap();
							valtabsconti.putRowRS(rs,false);
							rs.close();
						}
					}					
					
					// No price change is asked for here: the Globs.DEF_DOUBLE change value fails
					// the guard in calcola_prezzo.
					values = calcola_prezzo(daterif,quantita,values,listin_typeprezsco,Globs.DEF_INT,Globs.DEF_DOUBLE,valtabsconti);

					if (values != null) {
						// Put back after calcola_prezzo so callers can tell whether the discounts
						// are already in the price.
						values.put("listin_typeprezsco",listin_typeprezsco);
					}
					
		
				} catch (SQLException e) {
					Globs.gest_errore(null,e,true,false);
				} 
			}
			
		} else if (tabdoc_typeprez.equals(2)) {  // ultimo prezzo praticato nei documenti
			
	    	// Price source 2 takes the price and four discounts of the last document record for
	    	// this document type, subject and product; the VAT flag is always false.
	    	ResultSet ultprezdoc = Ultprezdoc.findrecord(conn,typedoc,cliforcode,codepro);
			if (ultprezdoc != null) {
				try {
					values = new MyHashMap();
					values.put("listin_lordiva", new Boolean(false));
					values.put("listin_prezatt", ultprezdoc.getDouble("ultprezdoc_prezzo"));
					values.put("listin_scontoatt_1", ultprezdoc.getDouble("ultprezdoc_sconto_1"));
					values.put("listin_scontoatt_2", ultprezdoc.getDouble("ultprezdoc_sconto_2"));
					values.put("listin_scontoatt_3", ultprezdoc.getDouble("ultprezdoc_sconto_3"));
					values.put("listin_scontoatt_4", ultprezdoc.getDouble("ultprezdoc_sconto_4"));
				} catch (SQLException e) {
					Globs.gest_errore(null,e,true,false);
				} finally {
					try { ultprezdoc.close(); }	catch (SQLException e) { e.printStackTrace(); }
				}
			} else {
				
				// With no such record, the newest stock movement with a nonzero net price is used.
				// The subquery finds its date, and the outer filter repeats the conditions so only
				// rows of that subject and product match; LIMIT 1 keeps one of several rows on the
				// same date, in no set order.
				String query = "SELECT movmag_code,movmag_date,movmag_num,movmag_group,movmag_preznettiva,movmag_sconto_1,movmag_sconto_2,movmag_sconto_3,movmag_sconto_4" +
						 	   " FROM movmag" +
						 	   " WHERE movmag_date = (SELECT MAX(movmag_date) FROM movmag WHERE movmag_typesogg = ? AND movmag_cliforcode = ? AND movmag_codepro = ? AND movmag_preznettiva <> 0)"+
  						 	   " AND movmag_typesogg = ? AND movmag_cliforcode = ? AND movmag_codepro = ? AND movmag_preznettiva <> 0"+
  						 	   " LIMIT 1";				
						 	   
				ResultSet movmag = null;
				PreparedStatement ps = null;
				try {
					ps = conn.prepareStatement(query);
					// Null arguments are bound as SQL NULL, and an equality with NULL matches no
					// row in SQL, so a null typedoc or cliforcode finds nothing here.
					setIntParam(ps,1,typedoc);
					setIntParam(ps,2,cliforcode);
					ps.setString(3,codepro);
					setIntParam(ps,4,typedoc);
					setIntParam(ps,5,cliforcode);
					ps.setString(6,codepro);
					movmag = ps.executeQuery();
					// An empty result leaves values null, which sends this case to the list
					// fallback at the end.
					if (!movmag.next()) {
						movmag.close();
						movmag = null;
					}
				} catch (SQLException e) {
					Globs.gest_errore(null,e,true,false);
					movmag = null;
				}
       	      	if (movmag != null) {
					try {
						values = new MyHashMap();
						values.put("listin_lordiva", new Boolean(false));
						values.put("listin_prezatt", movmag.getDouble("movmag_preznettiva"));
						values.put("listin_scontoatt_1", movmag.getDouble("movmag_sconto_1"));
						values.put("listin_scontoatt_2", movmag.getDouble("movmag_sconto_2"));
						values.put("listin_scontoatt_3", movmag.getDouble("movmag_sconto_3"));
						values.put("listin_scontoatt_4", movmag.getDouble("movmag_sconto_4"));
					} catch (SQLException e) {
						Globs.gest_errore(null,e,true,false);
					} finally {
						try { if (movmag != null) movmag.close(); }	catch (SQLException e) { e.printStackTrace(); }
					}				
					
       	      	}
				// The statement is closed after its result set, on both the found and not-found
				// paths.
				try { if (ps != null) ps.close(); } catch (SQLException e) { e.printStackTrace(); }
				
				
			}
			
 		} else if (tabdoc_typeprez.equals(3)) {  // ultimo prezzo di acquisto da giacenza
 	
    		// Stock-based sources need product and warehouse codes; codetag and codecol are passed
    		// on as given.
    		if (Globs.checkNullEmpty(codepro) || Globs.checkNullEmpty(codedep)) return null;
    		
 			giacen = Giacen.findrecord(conn,codepro,codedep,codetag,codecol);
     		if (giacen != null) {
     			try {
     				values = new MyHashMap();
		 			values.put("listin_lordiva", new Boolean(false));
	    			// Last purchase price from the stock record; discounts are set to the default
	    			// so nothing further is taken off.
	    			values.put("listin_prezatt", giacen.getDouble("giacen_ultprezacq"));
	    			values.put("listin_scontoatt_1", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_2", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_3", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_4", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			giacen.close();   
    			} catch (SQLException e) {
    				Globs.gest_errore(null,e,true,false);
    			}
     		}
 			
 		} else if (tabdoc_typeprez.equals(4)) {  // ultimo prezzo di vendita da giacenza
 			
     		if (Globs.checkNullEmpty(codepro) || Globs.checkNullEmpty(codedep)) return null;
    		     		
     		giacen = Giacen.findrecord(conn,codepro,codedep,codetag,codecol);
     		if (giacen != null) {
     			try {
     				values = new MyHashMap();
		 			values.put("listin_lordiva", new Boolean(false));
	    			// Same layout as price source 3, using the last sale price.
	    			values.put("listin_prezatt", giacen.getDouble("giacen_ultprezven"));
	    			values.put("listin_scontoatt_1", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_2", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_3", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_4", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			giacen.close();   
    			} catch (SQLException e) {
    				Globs.gest_errore(null,e,true,false);
    			}
     		}

     	} else if (tabdoc_typeprez.equals(5)) {   // Costo iniziale di carico da giacenza
     		
			
     		if (Globs.checkNullEmpty(codepro) || Globs.checkNullEmpty(codedep)) return null;
    		
     		giacen = Giacen.findrecord(conn,codepro,codedep,codetag,codecol);
     		if (giacen != null) {
     			try {
     				values = new MyHashMap();
		 			values.put("listin_lordiva", new Boolean(false));
	    			// Same layout again, using the initial load cost.
	    			values.put("listin_prezatt", giacen.getDouble("giacen_costoiniz"));
	    			values.put("listin_scontoatt_1", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_2", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_3", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			values.put("listin_scontoatt_4", new Double(Globs.DEF_DOUBLE.doubleValue()));
	    			giacen.close();   
    			} catch (SQLException e) {
    				Globs.gest_errore(null,e,true,false);
    			}
     		}     		
     		
     	} else if (tabdoc_typeprez.equals(6) || tabdoc_typeprez.equals(7) || tabdoc_typeprez.equals(8) || tabdoc_typeprez.equals(9) || tabdoc_typeprez.equals(10) ||
     			   tabdoc_typeprez.equals(11) || tabdoc_typeprez.equals(12) || tabdoc_typeprez.equals(13) || tabdoc_typeprez.equals(14)) {	// Valore medio ponderato
     		
     		if (Globs.checkNullEmpty(codepro) || Globs.checkNullEmpty(codedep)) return null;
    		
     		// Each price source from 6 to 14 picks a value column and the quantity column that
     		// goes with it in the stock record.
     		String col1 = "";
     		String col2 = "";
     		Double val = Globs.DEF_DOUBLE;
     		Double qta = Globs.DEF_DOUBLE;

     		if (tabdoc_typeprez.equals(6)) {
     			col1 = "giacen_valacq";
     			col2 = "giacen_qtaacq";
     		} else if (tabdoc_typeprez.equals(7)) {
     			col1 = "giacen_valven";
     			col2 = "giacen_qtaven";     			
     		} else if (tabdoc_typeprez.equals(8)) {
     			col1 = "giacen_valresifor";
     			col2 = "giacen_qtaresifor";     			
     		} else if (tabdoc_typeprez.equals(9)) {
     			col1 = "giacen_valresicli";
     			col2 = "giacen_qtaresicli";     			
     		} else if (tabdoc_typeprez.equals(10)) {
     			col1 = "giacen_valinprod";
     			col2 = "giacen_qtainprod";     			    			
     		} else if (tabdoc_typeprez.equals(11)) {
     			col1 = "giacen_valdaprod";
     			col2 = "giacen_qtadaprod";     			
     		} else if (tabdoc_typeprez.equals(12)) {
     			col1 = "giacen_valcali";
     			col2 = "giacen_qtacali";     			     			
     		} else if (tabdoc_typeprez.equals(13)) {
     			col1 = "giacen_valaumen";
     			col2 = "giacen_qtaaumen";      			
     		} else if (tabdoc_typeprez.equals(14)) {
     			col1 = "giacen_valscarti";
     			col2 = "giacen_qtascarti";      			
     		}    
     		
     		giacen = Giacen.findrecord(conn,codepro,codedep,codetag,codecol);
     		if (giacen != null) {
     			try {
     				val = giacen.getDouble(col1);
	    			qta = giacen.getDouble(col2);
	    			
	    			// A default value or quantity leaves values null, so the list fallback runs;
	    			// this also keeps the division from having a default quantity as divisor.
	    			if (val.equals(Globs.DEF_DOUBLE) || qta.equals(Globs.DEF_DOUBLE)) {
	    				// do nothing
	    			} else {
     				
     					values = new MyHashMap();
			 			values.put("listin_lordiva", new Boolean(false));
		    			// Weighted average price: a value of 500 over a quantity of 20 gives 25.
		    			values.put("listin_prezatt", val/qta);
		    			values.put("listin_scontoatt_1", new Double(Globs.DEF_DOUBLE.doubleValue()));
		    			values.put("listin_scontoatt_2", new Double(Globs.DEF_DOUBLE.doubleValue()));
		    			values.put("listin_scontoatt_3", new Double(Globs.DEF_DOUBLE.doubleValue()));
		    			values.put("listin_scontoatt_4", new Double(Globs.DEF_DOUBLE.doubleValue()));
		    			giacen.close();   
	    			}
     			} catch (SQLException e) {
    				Globs.gest_errore(null,e,true,false);
    			}
     		} 
     		
     	}
    	
 		// For every non-list source, a missing or default price falls back to the list lookup used
 		// by type 0. As in that path, the header settings are copied into values here.
 		if (!tabdoc_typeprez.equals(0) && !tabdoc_typeprez.equals(1)) {  // tento un ulteriore passaggio...
 			// The fallback also runs when a source did return a map but its price equals
 			// Globs.DEF_DOUBLE.
 			if (values == null || values.isEmpty() || values.getDouble("listin_prezatt").equals(Globs.DEF_DOUBLE)) {
 				listin = getDatiListin(codlis,typeclifor,cliforcode,codepro);
 		   		if (listin == null) { 
 					if (typedoc!=null && typedoc.equals(0)) {
 						listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisven"),null,null,codepro);
 					} else if (typedoc!=null && typedoc.equals(1)) {
 						listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisacq"),null,null,codepro);
 					} else {
 						listin = getDatiListin(Globs.AZIENDA.getString("azienda_codlisint"),null,null,codepro);
 					}
 				}
			  	// Unlike the type 0 path, listin_typeprezsco is not put again after
			  	// calcola_prezzo; it is in the result only through copiaTestata, so it is absent
			  	// when the header row is missing.
			  	try {
			  		
			  		if (listin != null) {
					  	listin.first(); // Il listino recuperato (attualizzato, e a questo punto contiene un solo record)
		
						values = new MyHashMap();
						values.putRowRS(listin,false); // Valorizzo l'hashmap con i dati della riga attuale del resultset da convertire
						
						Integer listin_typeprezsco = 0;					
						
						DatabaseActions tab = new DatabaseActions(null,conn,"listin","Gest_Listin");
						tab.where.put("listin_code",listin.getString("listin_code"));
						tab.where.put("listin_type",0);
						tab.where.put("listin_clifor",Globs.DEF_INT);
						tab.where.put("listin_pro",Globs.DEF_STRING);
						ResultSet testatalis = tab.select();
						if (testatalis != null) {
							listin_typeprezsco = testatalis.getInt("listin_typeprezsco");
							copiaTestata(values, testatalis);
							testatalis.close();
						}
						listin.close();
						
						MyHashMap valtabsconti = null;
						
						if (!Globs.checkNullEmpty(tabscontopro) && !Globs.checkNullEmpty(tabscontoclf)) {
							ResultSet rs = Tabscon.findrecord(conn, tabscontopro, tabscontoclf, daterif);
							if (rs != null) {
								valtabsconti = new MyHashMap();
								valtabsconti.putRowRS(rs,false);
								rs.close();
							}
						}						
						
						// A failing list lookup leaves values as the earlier source's result,
						// which may be null or hold a default price.
						values = calcola_prezzo(daterif,quantita,values,listin_typeprezsco,Globs.DEF_INT,Globs.DEF_DOUBLE,valtabsconti);
			  		}
	
				} catch (SQLException e) {
					Globs.gest_errore(null,e,true,false);
				} 
 			}
 			
 		}

    	// Null means neither the selected source nor the list fallback found a price.
    	return values;	 
    }
	
	/**
	 * Tries only the given list code, without company default lists, and copies the header fields
	 * inline except listin_code. If that yields nothing it calls getValues, passing
	 * Globs.DEF_STRING as the list code and as codetag and codecol.
	 */
	public MyHashMap getValuesProd(String codlis,String daterif,Integer typedoc,Integer cliforcode,String codepro,String codedep,Double quantita,String tabscontopro,String tabscontoclf) {
        
    	MyHashMap values = null;

    	ResultSet listin = null;
		Integer typeclifor = null;
		
    	if (typedoc!=null && typedoc.equals(0)) {
    		typeclifor = Clifor.TYPE_CLI;	
    	} else if (typedoc!=null && typedoc.equals(1)) {
    		typeclifor = Clifor.TYPE_FOR;
    	}
    	
    	// No list code skips straight to getValues.
    	if (!Globs.checkNullEmpty(codlis)) { // Tento di prenderlo dal listino in prima battuta, poi si valuteranno altri metodi
    		
    		listin = getDatiListin(codlis,typeclifor,cliforcode,codepro);
	   		if (listin != null) {
			  	try {
			  		
				  	listin.first(); // Il listino recuperato (attualizzato, e a questo punto contiene un solo record)
	
					values = new MyHashMap();
					values.putRowRS(listin,false); // Valorizzo l'hashmap con i dati della riga attuale del resultset da convertire
					
					Integer listin_typeprezsco = 0;					
					
					DatabaseActions tab = new DatabaseActions(null,conn,"listin","Gest_Listin");
					tab.where.put("listin_code",listin.getString("listin_code"));
					tab.where.put("listin_type",0);
					tab.where.put("listin_clifor",Globs.DEF_INT);
					tab.where.put("listin_pro",Globs.DEF_STRING);
					ResultSet testatalis = tab.select();
					if (testatalis != null) {
						listin_typeprezsco = testatalis.getInt("listin_typeprezsco");
						// The same header keys that copiaTestata writes, apart from listin_code,
						// override the item row.
						if (values != null) {
							values.put("listin_arrotond",testatalis.getInt("listin_arrotond"));
							values.put("listin_valuta",testatalis.getString("listin_valuta"));
							values.put("listin_lordiva",testatalis.getBoolean("listin_lordiva"));
							values.put("listin_scontpreval",testatalis.getInt("listin_scontpreval"));
							values.put("listin_typeprezsco",testatalis.getInt("listin_typeprezsco"));
						}
						testatalis.close();
					}
					listin.close();
					
					MyHashMap valtabsconti = null;
					
					if (!Globs.checkNullEmpty(tabscontopro) && !Globs.checkNullEmpty(tabscontoclf)) {
						ResultSet rs = Tabscon.findrecord(conn, tabscontopro, tabscontoclf, daterif);
						if (rs != null) {
							valtabsconti = new MyHashMap();
							valtabsconti.putRowRS(rs,false);
							rs.close();
						}
					}					
					
					
					// No price change is asked for, as in getValues.
					values = calcola_prezzo(daterif,quantita,values,listin_typeprezsco,Globs.DEF_INT,Globs.DEF_DOUBLE,valtabsconti);

					if (values != null) {
						values.put("listin_typeprezsco",listin_typeprezsco);
					}
					
		
				} catch (SQLException e) {
					Globs.gest_errore(null,e,true,false);
				} 
	   		}
    	}
    	
		// A missing list code, a missing item row or an SQLException before the row is read leaves
		// values null and causes the delegation.
		if (values == null) {	// altrimenti si usa il calcolo standard senza listino
			values = getValues(Globs.DEF_STRING,daterif,typedoc,cliforcode,codepro,codedep,Globs.DEF_STRING,Globs.DEF_STRING,quantita,tabscontopro,tabscontoclf);
		}

    	return values;	 
    }	

    /**
     * Binds SQL NULL for a null value, because setInt cannot take null.
     */
    private static void setIntParam(PreparedStatement ps,int idx,Integer value) throws SQLException {
    	if (value == null) ps.setNull(idx,Types.INTEGER);
    	else ps.setInt(idx,value.intValue());
    }

    // Copies the list header's rounding, currency, VAT flag and discount rules over an item row.
    private static void copiaTestata(MyHashMap values, ResultSet testatalis) throws SQLException {
        // Called after putRowRS, so these puts replace the item row's values for the same keys,
        // including listin_code.
        values.put("listin_code",testatalis.getString("listin_code"));
        values.put("listin_arrotond",testatalis.getInt("listin_arrotond"));
        values.put("listin_valuta",testatalis.getString("listin_valuta"));
        values.put("listin_lordiva",testatalis.getBoolean("listin_lordiva"));
        values.put("listin_scontpreval",testatalis.getInt("listin_scontpreval"));
        values.put("listin_typeprezsco",testatalis.getInt("listin_typeprezsco"));
    }

    /**
     * Returns the list row for a product, or null when the list code or product code is null or
     * empty. A row specific to the subject is tried first, then the generic row for the product.
     */
    public ResultSet getDatiListin(String codlis, Integer typeclifor,Integer cliforcode,String codepro) {
    	ResultSet listin = null;
    	if (codlis!=null && !codlis.isEmpty()) {
    		if (codepro!=null && !codepro.isEmpty()) {
	    		Integer listype = 0;  
	    		// The subject-specific search needs a subject type and a non-null, nonzero subject
	    		// code; customers use listin_type 1.
	    		if (typeclifor!=null && !Globs.checkNullZero(cliforcode)) { // Se è per Articolo e cliente
	    			listype = 1;
	    			// Suppliers use listin_type 2.
	    			if (typeclifor == Clifor.TYPE_FOR) {
	    				listype = 2;
	    			}
	    			listin = Listin.findrecord(conn,codlis,listype,cliforcode,codepro);
	    		}
	    		// Reached when there was no subject or no row for it; listin_type 0 with a null
	    		// subject finds the product's generic row.
	    		if (listin == null) {   // Se nessun listino specifico lo recupero senza cliente
	    			listype = 0;  
	    			listin = Listin.findrecord(conn,codlis,listype,null,codepro); 
	    		}
    		} else return null;
    	} else return null;
    	return listin;
    }
    
    /**
     * Writes one arcmovprez history row for a list row when history is enabled. It returns true
     * without writing when keys is null or empty or history is off, and otherwise returns the
     * result of the insert.
     */
    public static boolean storicizzaPrezzo(Component context,Connection conn,String progname,MyHashMap keys) {
		
    	boolean ret = true;
    	if (keys != null && !keys.isEmpty()) { // Se keys è vuoto esco
    		DatabaseActions tab = null;
    		MyHashMap testatalis = null;
    		// The history flag comes from keys when present, otherwise from the list header row,
    		// which has a default type, subject and product.
    		if (!keys.containsKey("listin_storico")) { // Se la chiave non esiste, prendo il campo dalla testata listino
    			tab = new DatabaseActions(context,conn,"listin",progname,false,false,false);            		
    			tab.where.put("listin_code",keys.getString("listin_code"));
    			tab.where.put("listin_type",Globs.DEF_INT);
    			tab.where.put("listin_clifor",Globs.DEF_INT);
    			tab.where.put("listin_pro",Globs.DEF_STRING);
    			testatalis = DatabaseActions.getMyHashMapFromRS(tab.select());
    			if (testatalis != null) {
    				// When the header is not found, an error box is shown and execution still goes
    				// on to the insert.
    				if (!testatalis.getBoolean("listin_storico")) return true;
    			} else Globs.mexbox(context, "Errore", "Errore in ricerca testata listino!", JOptionPane.ERROR_MESSAGE);
    		} else if (!keys.getBoolean("listin_storico")) return ret;    		
    		// The user name and modification time are stored with the row; the time comes from
    		// keys when given, or else the current date and time.
    		tab = new DatabaseActions(context,conn,"arcmovprez",progname,true,false,false); 
    		tab.values.put("arcmovprez_utente",Globs.UTENTE.getString("utenti_name"));
    		if (keys.containsKey("arcmovprez_dtmodif")) tab.values.put("arcmovprez_dtmodif",keys.getDatetimeDB("arcmovprez_dtmodif"));
    		else tab.values.put("arcmovprez_dtmodif",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
    		tab.values.put("arcmovprez_listincode",keys.getString("listin_code"));
    		tab.values.put("arcmovprez_listintype",keys.getInt("listin_type"));
    		tab.values.put("arcmovprez_cliforcode",keys.getInt("listin_clifor"));
    		tab.values.put("arcmovprez_anaprocode",keys.getString("listin_pro"));
    		// Final current price: markup first, then discounts stacked. 100 with 20 markup and 10
    		// discount gives 120 and then 108, the same as calcola_prezzo's order, since
    		// percentage factors commute.
    		if (keys.containsKey("listin_prezatt")) {  // Se c'è il prezzo Attuale lo uso per lo storico
	        	Double prezfin = keys.getDouble("listin_prezatt");
	    		if (!keys.getDouble("listin_ricaratt").equals(Globs.DEF_DOUBLE)) prezfin = prezfin + ((prezfin * keys.getDouble("listin_ricaratt")) / 100);
	    		if (!keys.getDouble("listin_scontoatt_1").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontoatt_1")) / 100);
	    		if (!keys.getDouble("listin_scontoatt_2").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontoatt_2")) / 100);
	    		if (!keys.getDouble("listin_scontoatt_3").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontoatt_3")) / 100);
	    		if (!keys.getDouble("listin_scontoatt_4").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontoatt_4")) / 100);
	    		tab.values.put("arcmovprez_prezattfin",prezfin);
    		} else if (keys.containsKey("arcmovprez_prezattfin")) tab.values.put("arcmovprez_prezattfin",keys.getDouble("arcmovprez_prezattfin")); 
    		// The future final price is worked out the same way from the future markup and
    		// discounts.
    		if (keys.containsKey("listin_prezfut")) {  // Se c'è il prezzo Futuro lo uso per lo storico
	        	Double prezfin = keys.getDouble("listin_prezfut");
	        	if (!keys.getDouble("listin_ricarfut").equals(Globs.DEF_DOUBLE)) prezfin = prezfin + ((prezfin * keys.getDouble("listin_ricarfut")) / 100);
	    		if (!keys.getDouble("listin_scontofut_1").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontofut_1")) / 100);
	    		if (!keys.getDouble("listin_scontofut_2").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontofut_2")) / 100);
	    		if (!keys.getDouble("listin_scontofut_3").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontofut_3")) / 100);
	    		if (!keys.getDouble("listin_scontofut_4").equals(Globs.DEF_DOUBLE)) prezfin = prezfin - ((prezfin * keys.getDouble("listin_scontofut_4")) / 100);
	    		tab.values.put("arcmovprez_prezfutfin",prezfin);
    		} else if (keys.containsKey("arcmovprez_prezfutfin")) tab.values.put("arcmovprez_prezfutfin",keys.getDouble("arcmovprez_prezfutfin")); 
    		// The return value is the insert result, so a failed insert returns false.
    		ret = tab.insert(Globs.DB_INS);
    	}
		
		return ret;
	}    
    
}
