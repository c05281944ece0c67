package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import program.db.aziendali.Umproconv;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Holds the warehouse movement rows of one document (vett_movmag) together with the document
 * parameters and causal record used to fill them.
 */
public class Gest_Mag {

	private Connection conn = null;
	private Component context = null;

	public ArrayList<MyHashMap> vett_movmag = null;

	public MyHashMap pardoc = null;
	public MyHashMap causmag = null;

	/**
	 * Largest number of rows vett_movmag may hold; appends and inserts stop at this size.
	 */
	public static int MAX_MOVMAG_ROWS = 5001;

	/**
	 * Builds a movement row and appends, inserts or replaces it in vett_movmag. A null anapro
	 * builds a row without a product, shaped by typemov; otherwise the row is filled from anapro,
	 * with overrides taken from values. numrow null appends, and otherwise it is the 0-based
	 * target position. Returns the row's index, or null on the row limit or an SQL error.
	 * vett_movmag and causmag must be set; pardoc may be null.
	 */
	public Integer add_movmag_row(boolean insert, Integer numrow, Integer typemov, ResultSet anapro, MyHashMap values) {

		MyHashMap row = null;

		try {

			// SE E' ROW DI COMMENTO
			if (anapro==null) {
				String codiva = Globs.DEF_STRING;
				String unimis = Globs.DEF_STRING;
				// For typemov 2 the VAT code and unit come from the company configuration unless a
				// VAT code is passed in values. Without a configuration both stay at their
				// defaults.
				if (typemov.equals(2) && Globs.AZICONF!=null) {
					if (Globs.checkNullEmpty(values.getString("movmag_codiva")))
						codiva = Globs.AZICONF.getString("aziconf_estcodiva");
					else codiva = values.getString("movmag_codiva");
					unimis = Globs.AZICONF.getString("aziconf_estunimis");
				}
				row = new MyHashMap();
				row.put("movmag_code", values.getString("movmag_code"));
				row.put("movmag_date", values.getDateDB("movmag_date"));
				row.put("movmag_num", values.getInt("movmag_num"));
				// movmag_riga is 1-based while numrow is a 0-based list index, so numrow 3 gives
				// riga 4.
				if (numrow==null)
					row.put("movmag_riga", vett_movmag.size()+1);
				else
					row.put("movmag_riga", numrow+1);
				row.put("movmag_typemov", typemov);
				row.put("movmag_typesogg", causmag.getInt("causmag_typesogg"));
				row.put("movmag_cliforcode", values.getInt("movmag_cliforcode"));
				row.put("movmag_codepro", Globs.DEF_STRING);
				row.put("movmag_descpro", values.getString("movmag_descpro"));
				// Only typemov 0 takes the warehouse from the causal record.
				if (typemov.equals(0))
					row.put("movmag_codedep", causmag.getString("causmag_deposito"));
				else row.put("movmag_codedep", Globs.DEF_STRING);
				row.put("movmag_codiva", codiva);
				row.put("perciva", Globs.DEF_DOUBLE);
				row.put("impoiva", Globs.DEF_DOUBLE);
				row.put("movmag_numlotto", Globs.DEF_STRING);
				row.put("movmag_unitamis", unimis);
				// Only typemov 0 and 2 carry a quantity. For those, a quantity left at the default
				// becomes 1.0, so the row still counts once.
				if (!typemov.equals(0) && !typemov.equals(2))
					row.put("movmag_quantita", Globs.DEF_DOUBLE);
				else if (!values.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE))
					row.put("movmag_quantita", values.getDouble("movmag_quantita"));
				else row.put("movmag_quantita", new Double(1.0));				
				row.put("movmag_pesonetto", Globs.DEF_DOUBLE);
				row.put("movmag_pesolordo", Globs.DEF_DOUBLE);
				row.put("movmag_numpezzi", Globs.DEF_DOUBLE);
				row.put("movmag_numcolli", Globs.DEF_DOUBLE);
				row.put("movmag_coefmoltip", Globs.DEF_DOUBLE);
				row.put("movmag_preznettiva", Globs.DEF_DOUBLE);
				row.put("movmag_imponettiva", Globs.DEF_DOUBLE);
				row.put("movmag_prezlordiva", Globs.DEF_DOUBLE);
				row.put("movmag_impolordiva", Globs.DEF_DOUBLE);
				row.put("movmag_omaggio", false);
				row.put("movmag_tabscontopro", Globs.DEF_STRING);
				row.put("movmag_tabscontoclf", Globs.DEF_STRING);
				row.put("movmag_sconto_1", Globs.DEF_DOUBLE);
				row.put("movmag_sconto_2", Globs.DEF_DOUBLE);
				row.put("movmag_sconto_3", Globs.DEF_DOUBLE);
				row.put("movmag_sconto_4", Globs.DEF_DOUBLE);
				// Discounts passed in values are copied only for typemov 0 and 2. Other comment
				// rows keep the zero discounts set above.
				if (typemov.equals(0) || typemov.equals(2)) {
					row.put("movmag_sconto_1", values.getDouble("movmag_sconto_1"));
					row.put("movmag_sconto_2", values.getDouble("movmag_sconto_2"));
					row.put("movmag_sconto_3", values.getDouble("movmag_sconto_3"));
					row.put("movmag_sconto_4", values.getDouble("movmag_sconto_4"));
				}
				row.put("movmag_imposconto", Globs.DEF_DOUBLE);
				row.put("movmag_ummagcod", Globs.DEF_STRING);
				row.put("movmag_ummagrpc", Globs.DEF_DOUBLE);
				row.put("movmag_ummagqta", Globs.DEF_DOUBLE);
				row.put("movmag_tabprovvpro", Globs.DEF_STRING);
				row.put("movmag_tabprovvclf", Globs.DEF_STRING);
				row.put("movmag_percprovv", Globs.DEF_DOUBLE);
				row.put("movmag_impoprovv", Globs.DEF_DOUBLE);
				row.put("movmag_dtscadenza", Globs.DEF_DATE);
				row.put("movmag_vuoticode", Globs.DEF_STRING);
				row.put("movmag_vuoticons", Globs.DEF_DOUBLE);
				row.put("movmag_vuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_impvuoticons", Globs.DEF_DOUBLE);
				row.put("movmag_impvuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_statusorder", 0);
				row.put("movmag_codedocorder", Globs.DEF_STRING);
				row.put("movmag_dtdocorder", Globs.DEF_DATE);
				row.put("movmag_numdocorder", Globs.DEF_INT);
				row.put("movmag_groupdocorder", Globs.DEF_STRING);
				row.put("movmag_rigadocorder", Globs.DEF_INT);
				row.put("movmag_origdoccode", Globs.DEF_STRING);
				row.put("movmag_origdocdate", Globs.DEF_DATE);				
				row.put("movmag_origdocnum", Globs.DEF_INT);
				row.put("movmag_origdocgroup", Globs.DEF_STRING);
				row.put("movmag_origdocriga", Globs.DEF_INT);
				// typemov 1 never carries delivery dates.
				if (!typemov.equals(1)) {
					row.put("movmag_dtcons_1", values.getDateDB("movmag_dtcons_1"));
					row.put("movmag_dtcons_2", values.getDateDB("movmag_dtcons_2"));
				}
				else {
					row.put("movmag_dtcons_1", Globs.DEF_DATE);
					row.put("movmag_dtcons_2", Globs.DEF_DATE);
				}
				row.put("movmag_indicontab", new Integer(1));
				row.put("movmag_codelistin", Globs.DEF_STRING);
				row.put("movmag_statusgiac", new Boolean(false));
				row.put("movmag_tabtaglia", Globs.DEF_STRING);
				row.put("movmag_tabcolore", Globs.DEF_STRING);
				row.put("movmag_assortpro", Globs.DEF_STRING);
				row.put("movmag_contratto", values.getString("movmag_contratto"));
				row.put("movmag_numerosal", Globs.DEF_INT);
				row.put("movmag_promocode", Globs.DEF_STRING);
				row.put("movmag_promopunti", Globs.DEF_DOUBLE);
				row.put("listin_prezmin", Globs.DEF_DOUBLE);
				row.put("OLDROW", new Boolean(false));
			}

			//SE E' ROW COMPLETA
			else {

				// In update mode the existing map is reused, so keys not rewritten below keep
				// their old values. This includes movmag_riga, which is only assigned when missing
				// or default.
				if (numrow!=null && !insert)
					row = vett_movmag.get(numrow);
				else row = new MyHashMap();
				Double movmag_numpezzi = anapro.getDouble("anapro_numpezzi");
				if (values.containsKey("movmag_numpezzi"))
					movmag_numpezzi = values.getDouble("movmag_numpezzi");
				// The quantity falls back to the product's pieces count, which itself may be
				// overridden by values. So with neither key present, the quantity equals
				// anapro_numpezzi.
				Double movmag_quantita = movmag_numpezzi;
				if (values.containsKey("movmag_quantita"))
					movmag_quantita = values.getDouble("movmag_quantita");
				Double movmag_preznettiva = Globs.DEF_DOUBLE;
				Double movmag_imponettiva = Globs.DEF_DOUBLE;
				Double movmag_prezlordiva = Globs.DEF_DOUBLE;
				Double movmag_impolordiva = Globs.DEF_DOUBLE;
				Double movmag_imposconto = Globs.DEF_DOUBLE;
				Double movmag_percprovv = Globs.DEF_DOUBLE;
				Double movmag_impoprovv = Globs.DEF_DOUBLE;

				row.put("movmag_code", values.getString("movmag_code"));
				row.put("movmag_date", values.getString("movmag_date"));
				row.put("movmag_num", values.getInt("movmag_num"));
				// A row number is given only to a new row (size+1, 1-based), so rows being edited
				// keep their number.
				if (!row.containsKey("movmag_riga")||row.getInt("movmag_riga").equals(Globs.DEF_INT))
					row.put("movmag_riga", vett_movmag.size()+1);
				row.put("movmag_typesogg", causmag.getInt("causmag_typesogg"));
				row.put("movmag_cliforcode", values.getInt("movmag_cliforcode"));
				// Product rows are always stored with typemov 0, whatever typemov was passed in.
				row.put("movmag_typemov", 0);
				row.put("movmag_codepro", anapro.getString("anapro_code"));
				row.put("movmag_descpro", anapro.getString("anapro_descript"));
				row.put("movmag_codedep", causmag.getString("causmag_deposito"));
				// deposito passato in input, se presente
				if (!values.getString("movmag_codedep").isEmpty()) {
					row.put("movmag_codedep", values.getString("movmag_codedep"));
				}
				row.put("movmag_codiva", anapro.getString("anapro_iva"));
				// codice iva passato in input, se presente
				if (!values.getString("movmag_codiva").isEmpty()) {
					row.put("movmag_codiva", values.getString("movmag_codiva"));
				}
				row.put("perciva", Globs.DEF_DOUBLE);
				row.put("impoiva", Globs.DEF_DOUBLE);
				row.put("movmag_numlotto", Globs.DEF_STRING);
				// lotto passato in input, se presente
				if (!values.getString("movmag_numlotto").isEmpty()) {
					row.put("movmag_numlotto", values.getString("movmag_numlotto"));
				}
				row.put("movmag_quantita", movmag_quantita);
				row.put("movmag_pesonetto", anapro.getDouble("anapro_pesonetto"));
				row.put("movmag_pesolordo", anapro.getDouble("anapro_pesolordo"));
				row.put("movmag_numpezzi", movmag_numpezzi);
				row.put("movmag_numcolli", anapro.getDouble("anapro_numcolli"));
				if (values.containsKey("movmag_numcolli"))
					row.put("movmag_numcolli", values.getDouble("movmag_numcolli"));
				row.put("movmag_coefmoltip", anapro.getDouble("anapro_coefmoltip"));
				row.put("movmag_preznettiva", movmag_preznettiva);
				row.put("movmag_imponettiva", movmag_imponettiva);
				row.put("movmag_prezlordiva", movmag_prezlordiva);
				row.put("movmag_impolordiva", movmag_impolordiva);
				row.put("movmag_omaggio", new Boolean(false));
				row.put("movmag_tabscontopro", anapro.getString("anapro_sconto"));
				row.put("movmag_tabscontoclf", values.getString("movmag_tabscontoclf"));
				row.put("movmag_sconto_1", values.getDouble("movmag_sconto_1"));
				row.put("movmag_sconto_2", values.getDouble("movmag_sconto_2"));
				row.put("movmag_sconto_3", values.getDouble("movmag_sconto_3"));
				row.put("movmag_sconto_4", values.getDouble("movmag_sconto_4"));
				row.put("movmag_imposconto", movmag_imposconto);
				row.put("movmag_unitamis", anapro.getString("anapro_unitamis"));
				row.put("anapro_unitamis", anapro.getString("anapro_unitamis"));
				// Sales (typesogg 0) use the product's selling unit and purchases (typesogg 1) its
				// purchasing unit, but only when that unit is set. Otherwise the stock unit put
				// just above is kept.
				if (causmag.getInt("causmag_typesogg").equals(0) && !anapro.getString("anapro_umven").isEmpty()) row.put("movmag_unitamis", anapro.getString("anapro_umven"));
				else if (causmag.getInt("causmag_typesogg").equals(1) && !anapro.getString("anapro_umacq").isEmpty()) row.put("movmag_unitamis", anapro.getString("anapro_umacq"));
				// IMPOSTA IL RAPPORTO DI CONVERSIONE CON L'UNITA' DI MISURA DI MAGAZZINO
				row.put("movmag_ummagcod", Globs.DEF_STRING);
				row.put("movmag_ummagrpc", Globs.DEF_DOUBLE);
				row.put("movmag_ummagqta", Globs.DEF_DOUBLE);
				// The stock-unit quantity is kept only when the unit used on the movement differs
				// from the product's stock unit, ignoring case. For example, quantita 2 with a
				// conversion ratio of 12 gives movmag_ummagqta 24. If no conversion record exists,
				// the three ummag fields stay at their defaults.
				if (!Globs.checkNullEmpty(anapro.getString("anapro_unitamis")) &&
						!Globs.checkNullEmpty(row.getString("movmag_unitamis")) &&
						!row.getString("movmag_unitamis").equalsIgnoreCase(anapro.getString("anapro_unitamis"))) {
					ResultSet umproconv = Umproconv.findrecord(this.conn, anapro.getString("anapro_code"), anapro.getString("anapro_unitamis"), row.getString("movmag_unitamis"));
					if (umproconv!=null) {
						row.put("movmag_ummagcod", anapro.getString("anapro_unitamis"));
						row.put("movmag_ummagrpc", umproconv.getDouble("umproconv_rappconv_1"));
						row.put("movmag_ummagqta", movmag_quantita*umproconv.getDouble("umproconv_rappconv_1"));
						// The conversion ResultSet is closed only after both of its values have
						// been read.
						umproconv.close();
					}
				}
				row.put("movmag_tabprovvpro", anapro.getString("anapro_tabprovv"));
				row.put("movmag_tabprovvclf", values.getString("movmag_tabprovvclf"));
				row.put("movmag_percprovv", movmag_percprovv);
				row.put("movmag_impoprovv", movmag_impoprovv);
				row.put("movmag_dtscadenza", Globs.DEF_DATE);
				row.put("movmag_vuoticode", anapro.getString("anapro_vuoti"));
				// quantita' vuoti da consegnare: se "pardoc_flagvuoticonsqta" e' attivo e il prodotto
				// ha un codice vuoti, vale la quantita' del movimento
				row.put("movmag_vuoticons", Globs.DEF_DOUBLE);
				// Empties to deliver are filled only when the document parameters enable it. They
				// then equal the movement quantity, or zero when the product has no empties code.
				if (pardoc!=null && ((Boolean)pardoc.getBoolean("pardoc_flagvuoticonsqta")).booleanValue()) {
					if (anapro.getString("anapro_vuoti").isEmpty()) row.put("movmag_vuoticons", new Double(Globs.DEF_DOUBLE.doubleValue()));
					else	row.put("movmag_vuoticons", movmag_quantita);
				}
				row.put("movmag_vuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_impvuoticons", Globs.DEF_DOUBLE);
				row.put("movmag_impvuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_statusorder", 0);
				row.put("movmag_codedocorder", Globs.DEF_STRING);
				row.put("movmag_dtdocorder", Globs.DEF_DATE);
				row.put("movmag_numdocorder", Globs.DEF_INT);
				row.put("movmag_groupdocorder", Globs.DEF_STRING);
				row.put("movmag_rigadocorder", Globs.DEF_INT);
				row.put("movmag_origdoccode", Globs.DEF_STRING);
				row.put("movmag_origdocdate", Globs.DEF_DATE);							
				row.put("movmag_origdocnum", Globs.DEF_INT);
				row.put("movmag_origdocgroup", Globs.DEF_STRING);
				row.put("movmag_origdocriga", Globs.DEF_INT);
				row.put("movmag_dtcons_1", values.getDateDB("movmag_dtcons_1"));
				row.put("movmag_dtcons_2", values.getDateDB("movmag_dtcons_2"));
				row.put("movmag_indicontab", anapro.getInt("anapro_indicontab"));
				row.put("movmag_codelistin", values.getString("movmag_codelistin"));
				row.put("movmag_statusgiac", new Boolean(false));
				row.put("movmag_tabtaglia", values.getString("movmag_tabtaglia"));
				row.put("movmag_tabcolore", values.getString("movmag_tabcolore"));
				row.put("anapro_tabtaglia", anapro.getString("anapro_tabtaglia"));
				row.put("anapro_tabcolore", anapro.getString("anapro_tabcolore"));
				row.put("movmag_assortpro", Globs.DEF_STRING);
				row.put("movmag_contratto", values.getString("movmag_contratto"));
				row.put("movmag_numerosal", Globs.DEF_INT);
				row.put("movmag_promocode", Globs.DEF_STRING);
				row.put("movmag_promopunti", Globs.DEF_DOUBLE);
				row.put("listin_prezmin", Globs.DEF_DOUBLE);
				row.put("OLDROW", new Boolean(false));
			}
	
		// CALCOLA COEFFICIENTE SCONTO MASSIMO
		Double scontomax = Globs.DEF_DOUBLE;
	    // The maximum discount coefficient is computed only when the first discount is set. A row
	    // whose first discount is zero keeps scontomax at the default, even if later discounts are
	    // set.
	    if (!row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) {
	    	ArrayList<Double> vett_sconti = new ArrayList<Double>();
	    	vett_sconti.add(row.getDouble("movmag_sconto_1"));
	    	vett_sconti.add(row.getDouble("movmag_sconto_2"));
	    	vett_sconti.add(row.getDouble("movmag_sconto_3"));
	    	vett_sconti.add(row.getDouble("movmag_sconto_4"));
	    	scontomax = GlobsMag.calcola_scoeff(vett_sconti);
	    }
	    row.put("movmag_scontomax", scontomax);

		// SE NUMROW == null AGGIUNGE UNA NUOVA RIGA, ALTRIMENTI INSERISCE O AGGIORNA LA RIGA CON NUMERO DI RIGA PASSATO IN INPUT
		if (numrow==null) {

			// CONTROLLA SE RAGGIUNTO IL LIMITE MASSIMO DI RIGHE
			if (vett_movmag.size()>=MAX_MOVMAG_ROWS) {
				Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", 2);
				return null;
			}
			// AGGIUNGE LA RIGA IN FONDO AL VETTORE DI MOVIMENTI MAGAZZINO
			vett_movmag.add(row);
			// RIPRENDE LA POSIZIONE DELLA RIGA INSERITA
			numrow = vett_movmag.size() - 1;

		} 
		else {
			// Not inserting means the built row replaces the one at numrow. For product rows in
			// update mode this is the same map that was read from vett_movmag and filled in place.
			if (!insert || numrow==null || (numrow.intValue()<0 || numrow.intValue()>vett_movmag.size())) {
				// AGGIORNA IL RECORD SOSTITUENDOLO ALLA RIGA CON NUMERO DI RIGA PASSATO IN INPUT
				vett_movmag.set(numrow, row);
			}
			else {
				// CONTROLLA SE RAGGIUNTO IL LIMITE MASSIMO DI RIGHE
				if (vett_movmag.size()>=MAX_MOVMAG_ROWS) {
					Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", 2);
					return null;
				}
				// AGGIUNGE LA NUOVA RIGA ALLA POSIZIONE INDICATA
				vett_movmag.add(numrow.intValue(), row);
			}
		}

		// RICALCOLA I VALORI DELLA RIGA DI PRODOTTO
		if (anapro!=null) {
			// CALCOLA IL LISTINO
			calcola_listino(numrow, true, false);
			// CALCOLA IL PREZZO
			calcola_prezzo(numrow, null);
			// CALCOLA L'IMPORTO DI RIGA
			calcola_importo_riga(vett_movmag, numrow);
			// CALCOLA L'IVA DI RIGA
			calcola_iva_riga(vett_movmag, numrow, null);
			// CALCOLA LA PROVVIGIONE DI RIGA
			calcola_provvig_riga(numrow, true, true);
		}
		
		return numrow;
		
		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		}

		return null;
	}

}
