package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import program.db.aziendali.Tabprovv;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Mag {

	private Connection conn = null;

	public ArrayList<MyHashMap> vett_movmag = null;
	public ArrayList<MyHashMap> vett_aliqiva = null;

	// metodo che calcola importi per le righe nelle persecuzioni della quantita' x il prezzo 
	public void calcola_importo_riga(ArrayList<MyHashMap> vett, Integer numrow) {
		MyHashMap row = null;
		int start = 0;
		int end = vett.size();
		// When numrow is given, only that single row is processed. Otherwise the whole list is
		// processed.
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		int count = start;
		while (count < end) {
			row = (MyHashMap) vett.get(count);			
			// The amounts are recomputed before the points step, because the points are based on
			// the freshly rounded movmag_impolordiva.
			row = calcola_importo(row, true);
			if (! row.getString("movmag_ummagcod").isEmpty() && ! row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
				// The quantity in the alternate unit is set only when both a unit code and a
				// conversion factor are present. Otherwise the old value is left unchanged.
				row.put("movmag_ummagqta", Globs.DoubleRound((row.getDouble("movmag_quantita") * row.getDouble("movmag_ummagrpc")), 7));
			}
			if (row.getInt("movmag_promotype") == 1) {
				// For promo type 1 the points are reset first, so a row that has lost its amount
				// or its promo values ends up with the default and not a stale figure.
				row.put("movmag_promopunti", Globs.DEF_DOUBLE);
				if (! row.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE) && ! row.getDouble("promopun_num").equals(Globs.DEF_DOUBLE) && ! row.getDouble("promopun_imp").equals(Globs.DEF_DOUBLE)) {
					// i punti maturano solo per ogni soglia di importo raggiunta per intero
					row.put("movmag_promopunti", Globs.DoubleRound(((int) (row.getDouble("movmag_impolordiva") / row.getDouble("promopun_imp")) * row.getDouble("promopun_num")), 2));
				}
			}
			vett.set(count, row);
			count ++;
		}
	}
	public static MyHashMap calcola_importo(MyHashMap row, boolean round) {
		Double quantita = row.getDouble("movmag_quantita");
		Double preznettiva = row.getDouble("movmag_preznettiva");
		Double prezlordiva = row.getDouble("movmag_prezlordiva");		
		Double sconto_1 = row.getDouble("movmag_sconto_1");
		Double sconto_2 = row.getDouble("movmag_sconto_2");
		Double sconto_3 = row.getDouble("movmag_sconto_3");
		Double sconto_4 = row.getDouble("movmag_sconto_4");
		Double imponettiva = Globs.DEF_DOUBLE;
		Double impolordiva = Globs.DEF_DOUBLE;
		Double imposconto = Globs.DEF_DOUBLE;
		Double imponettsco = Globs.DEF_DOUBLE;		
		// The discounts are applied one after another, each to the price already reduced. For
		// example, 100 with 10% and then 5% gives 100 → 90 → 85.5, not 85.
		if (! preznettiva.equals(Globs.DEF_DOUBLE)) {
			if (! quantita.equals(Globs.DEF_DOUBLE)) {
				// The gross amount before discounts is taken before preznettiva is reduced. Moving
				// this below the discount steps would make imposconto zero.
				imponettsco = (quantita * preznettiva);
			}
			if (! sconto_1.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_1) / 100)); 
			}
			if (! sconto_2.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_2) / 100)); 		
			}
			if (! sconto_3.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_3) / 100)); 					
			}
			if (! sconto_4.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_4) / 100)); 					
			}
		}
		if (! quantita.equals(Globs.DEF_DOUBLE) && ! preznettiva.equals(Globs.DEF_DOUBLE)) {
			// The unit price is rounded to 7 decimals before it is multiplied by the quantity. The
			// amount itself is rounded to the account decimals only when round is true.
			imponettiva = (quantita * Globs.DoubleRound(preznettiva, 7));  			
		} 
		if (round) {
			imponettiva = Globs.DoubleRound(imponettiva, Main.gv.decconto);
		}
		if (! imponettsco.equals(Globs.DEF_DOUBLE)) {
			// The discount amount is left at the default when there was no price or no quantity.
			// Otherwise it is the gross amount minus the net amount, and with round set the net
			// amount is the rounded one.
			imposconto = (imponettsco - imponettiva);
		}
		row.put("movmag_imponettiva", imponettiva);
		row.put("movmag_imposconto", imposconto);
		if (! prezlordiva.equals(Globs.DEF_DOUBLE)) {
			if (! sconto_1.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_1) / 100)); 
			}
			if (! sconto_2.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_2) / 100)); 		
			}
			if (! sconto_3.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_3) / 100)); 					
			}
			if (! sconto_4.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_4) / 100)); 					
			}
		}
		if (! quantita.equals(Globs.DEF_DOUBLE) && ! prezlordiva.equals(Globs.DEF_DOUBLE)) {
			// Unlike the net amount, the price including VAT is not rounded to 7 decimals before
			// it is multiplied.
			impolordiva = (quantita * prezlordiva);  			
		} 
		if (round) {
			impolordiva = Globs.DoubleRound(impolordiva, Main.gv.decconto);
		}
		row.put("movmag_impolordiva", impolordiva);
		return row;
	}
	
	/**
	 * Derives the unit prices back from the stored amounts. For example, an amount of 10 over a
	 * quantity of 3 gives 3.333333.
	 */
	public void calcola_prezmedio_riga(ArrayList<MyHashMap> vett, Integer numrow) {
		MyHashMap row = null;
		Double quantita = Globs.DEF_DOUBLE;
		Double imponettiva = Globs.DEF_DOUBLE;
		Double impolordiva = Globs.DEF_DOUBLE;
		Double prezmedionett = Globs.DEF_DOUBLE;
		Double prezmediolord = Globs.DEF_DOUBLE;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		int count = start;
		while (count < end) {
			row = (MyHashMap) vett.get(count);			
			quantita = row.getDouble("movmag_quantita");
			imponettiva = row.getDouble("movmag_imponettiva");
			impolordiva = row.getDouble("movmag_impolordiva");
			// The average price stays at the value from an earlier row when the quantity or amount
			// is zero. The variables are declared outside the loop and are not reset for each row.
			if (quantita != 0 && imponettiva != 0) {
				prezmedionett = Globs.DoubleRound((imponettiva / quantita), 6);
			}
			if (quantita != 0 && impolordiva != 0) {
				prezmediolord = Globs.DoubleRound((impolordiva / quantita), 6);
			}
			row.put("movmag_preznettiva", prezmedionett);			
			row.put("movmag_prezlordiva", prezmediolord);			
			vett.set(count, row);
			count ++;
		}
	}

	// metodo che calcola totale sconti di riga
	public Double calcola_totimpscorig() {
		Double totsco = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			totsco = totsco + (Double)vett_movmag.get(count).getDouble("movmag_imposconto"); 
		}
		return Globs.DoubleRound(totsco, Main.gv.decconto);
	}

	// metodo che calcola totale importi resi
	public Double calcola_totimpresi() {
		Double totimpresi = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			// The value of returned items is taken in proportion to the row amount including VAT.
			// For example, an amount of 60 for a quantity of 6 with 2 returned gives 20. Rows with
			// no returns or no quantity add nothing.
			totimpresi = totimpresi + ((! vett_movmag.get(count).getDouble("movmag_vuotiresi").equals(Globs.DEF_DOUBLE) && ! vett_movmag.get(count).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) ? (((vett_movmag.get(count).getDouble("movmag_impolordiva") * vett_movmag.get(count).getDouble("movmag_vuotiresi")) / vett_movmag.get(count).getDouble("movmag_quantita"))) : Globs.DEF_DOUBLE);
		}
		return Globs.DoubleRound(totimpresi, Main.gv.decconto);
	}

	// metodo che calcola quantita totali dai movim di magazzino
	public Double calcola_totqta() {
		Double totqta = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			totqta = (Double)totqta + (Double)vett_movmag.get(count).getDouble("movmag_quantita");
		}
		return Globs.DoubleRound(totqta, 3);
	}

	// metodo che calcola totali per tesdoc
	public MyHashMap calcola_totali_tesdoc() {
		MyHashMap totali = null;
		if (vett_movmag == null || vett_movmag.size() == 0) {
			return totali;
		}
		Double movmag_pesonetto_tot = Globs.DEF_DOUBLE;
		Double movmag_pesolordo_tot = Globs.DEF_DOUBLE;
		Double movmag_numpezzi_tot = Globs.DEF_DOUBLE;
		Double movmag_numcolli_tot = Globs.DEF_DOUBLE;
		for (int x = 0; x < vett_movmag.size(); x++) {
			// Rows of movement type 1 are left out of the weight and package totals.
			if (! vett_movmag.get(x).getInt("movmag_typemov").equals(1)) {  
				// For units of weight, the quantity itself counts as both gross and net weight.
				// For other units, the unit weight is multiplied by the quantity.
				if (vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("GR") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("HG") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("KG") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("QL") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("TN")) {
		    		movmag_pesolordo_tot = (Double) movmag_pesolordo_tot + vett_movmag.get(x).getDouble("movmag_quantita");
		    		movmag_pesonetto_tot = (Double) movmag_pesonetto_tot + vett_movmag.get(x).getDouble("movmag_quantita");
		    	} else {
		    		movmag_pesolordo_tot = (Double) movmag_pesolordo_tot + (vett_movmag.get(x).getDouble("movmag_pesolordo") * vett_movmag.get(x).getDouble("movmag_quantita"));
		    		movmag_pesonetto_tot = (Double) movmag_pesonetto_tot + (vett_movmag.get(x).getDouble("movmag_pesonetto") * vett_movmag.get(x).getDouble("movmag_quantita"));
		    	}
				movmag_numpezzi_tot = (Double) movmag_numpezzi_tot + vett_movmag.get(x).getDouble("movmag_numpezzi");
				movmag_numcolli_tot = (Double) movmag_numcolli_tot + vett_movmag.get(x).getDouble("movmag_numcolli");
			}
		}
		// Arrotondamento su 3 decimali
		totali = new MyHashMap();
		totali.put("tesdoc_totpesonetto", Globs.DoubleRound(movmag_pesonetto_tot,3));
		totali.put("tesdoc_totpesolordo", Globs.DoubleRound(movmag_pesolordo_tot,3));
		totali.put("tesdoc_totpezzi", Globs.DoubleRound(movmag_numpezzi_tot,3));
		totali.put("tesdoc_totcolli", Globs.DoubleRound(movmag_numcolli_tot,3));	
		return totali;
	}

	// metodo che calcola provvigioni per colonne totimp..di riga
	public void calcola_provvig_riga(Integer numrow, boolean check_oldrow, boolean change_sconto) {
		MyHashMap row = null;
		Double imponettiva = Globs.DEF_DOUBLE;
		Double percprovv = Globs.DEF_DOUBLE;
		Double percprovv_ca = Globs.DEF_DOUBLE;
		Double impoprovv = Globs.DEF_DOUBLE;
		String daterif = Globs.DEF_DATE;
		int start = 0;
		int end = vett_movmag.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		int count = start;
		while (count < end) {
			row = (MyHashMap) vett_movmag.get(count);
			daterif = row.getDateDB("movmag_date");
			imponettiva = row.getDouble("movmag_imponettiva");
			percprovv = row.getDouble("movmag_percprovv"); 
			percprovv_ca = row.getDouble("provvperc_capoarea");  
			impoprovv = Globs.DEF_DOUBLE;
			// The condition is false only when check_oldrow is set and the row is marked OLDROW.
			// Those rows keep their stored percentage, but their commission amounts are still
			// recomputed below.
			if ((check_oldrow && ! row.getBoolean("OLDROW")) || (! check_oldrow && ! row.getBoolean("OLDROW")) || (! check_oldrow && row.getBoolean("OLDROW"))) {
				// The table is looked up only when the percentage is being recalculated because of
				// a discount change, or when the row has no percentage yet. Both table codes must
				// be present.
				if ((change_sconto || row.getDouble("movmag_percprovv").equals(Globs.DEF_DOUBLE)) && ! row.getString("movmag_tabprovvpro").isEmpty() && ! row.getString("movmag_tabprovvclf").isEmpty()) {
					ResultSet rs = Tabprovv.findrecord(conn, row.getString("movmag_tabprovvpro"), row.getString("movmag_tabprovvclf"), daterif);
					if (rs != null) {
						try {
							// con sconti presenti la percentuale provvigione va cercata nella fascia dello sconto effettivo
							if (! row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE) || ! row.getDouble("movmag_sconto_2").equals(Globs.DEF_DOUBLE) || ! row.getDouble("movmag_sconto_3").equals(Globs.DEF_DOUBLE) || ! row.getDouble("movmag_sconto_4").equals(Globs.DEF_DOUBLE)) {
								ArrayList<Double> vett_sconti = new ArrayList<Double>();
								vett_sconti.add(row.getDouble("movmag_sconto_1"));
								vett_sconti.add(row.getDouble("movmag_sconto_2"));
								vett_sconti.add(row.getDouble("movmag_sconto_3"));
								vett_sconti.add(row.getDouble("movmag_sconto_4"));
								Double scontoeff = GlobsMag.calcola_scoeff(vett_sconti);
								Double tmp_percprovv = Globs.DEF_DOUBLE;
								Double tmp_limsconto = Globs.DEF_DOUBLE;
								// Scans the nine bands in order and stops at the first one that
								// has no limit set or whose limit is at least the effective
								// discount. If the loop breaks on a band with no limit, that
								// band's percentage is used, even when it is the default.
								for (int x = 1; x <= 9; x++) {
									tmp_percprovv = rs.getDouble("tabprovv_percprovv_"+x); 
									tmp_limsconto = rs.getDouble("tabprovv_limsconto_"+x);   
									if ((tmp_limsconto.equals(Globs.DEF_DOUBLE)) || (scontoeff.compareTo(tmp_limsconto) <= 0)) {
										break;
									}
								}
								// oltre l'ultima fascia resta la percentuale della nona
								percprovv = tmp_percprovv; 
							} else {
								percprovv = rs.getDouble("tabprovv_percprovv_1");
							}
							// The area manager percentage always comes from column 10, whatever
							// discount band applied.
							percprovv_ca = rs.getDouble("tabprovv_percprovv_10"); 
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
							try {
								rs.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// When the percentage or the net amount is missing, the commission is written as the
			// default value, so a stale commission amount never survives on the row.
			if (! percprovv.equals(Globs.DEF_DOUBLE) && ! imponettiva.equals(Globs.DEF_DOUBLE)) {
				impoprovv = ((imponettiva * percprovv) / 100);
			}
			row.put("movmag_percprovv", percprovv);
			row.put("movmag_impoprovv", Globs.DoubleRound(impoprovv, Main.gv.decconto));
			row.put("provvperc_capoarea", percprovv_ca);
			// The area manager amount is cleared first and filled in only when both its percentage
			// and the net amount are present.
			row.put("provvimpo_capoarea", Globs.DEF_DOUBLE);
			if (! percprovv_ca.equals(Globs.DEF_DOUBLE) && ! imponettiva.equals(Globs.DEF_DOUBLE)) {
				row.put("provvimpo_capoarea", Globs.DoubleRound((imponettiva * percprovv_ca) / 100, Main.gv.decconto));
			}
			vett_movmag.set(count, row);
			count ++;
		}
	}
	
	// metodo che calcola totale provvigioni maturate
	public Double calcola_provvig_maturate(int type) {
		Double totprovv = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			if (type == 0) {  // standard
				// Any type other than 0 or 1 adds nothing, so the total is just the rounded
				// default.
				totprovv = totprovv + (Double)vett_movmag.get(count).getDouble("movmag_impoprovv"); 
			} else if (type == 1) {  // capoarea
				totprovv = totprovv + (Double)vett_movmag.get(count).getDouble("provvimpo_capoarea");
			}
		}
		return Globs.DoubleRound(totprovv, Main.gv.decconto);
	}
	
	// metodo che calcola totale imponibile base delle provvigioni
	public Double calcola_provvig_impbase(int type) {
		Double impbase = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			if (type == 0) {  // standard
				// Only rows that carry a percentage of the requested kind add to the base amount.
				if (! vett_movmag.get(count).getDouble("movmag_percprovv").equals(Globs.DEF_DOUBLE)) {
					impbase = impbase + (Double)vett_movmag.get(count).getDouble("movmag_imponettiva");
				}
			} else if (type == 1) {  // capoarea
				if (! vett_movmag.get(count).getDouble("provvperc_capoarea").equals(Globs.DEF_DOUBLE)) {
					impbase = impbase + (Double)vett_movmag.get(count).getDouble("movmag_imponettiva");
				}
			}
		}
		return Globs.DoubleRound(impbase, Main.gv.decconto);
	}
	
	// metodo che riporta i dati di ivamov sui dati piede
	public void set_piede_ivamov(ResultSet ivamov) {
		if (vett_aliqiva == null || vett_aliqiva.size() == 0) {
			return;
		}
		try {
			if (ivamov != null) {
				// Walks the cursor from its current position to the end, so the caller must have
				// positioned it on the first row. For each VAT movement, every matching rate code
				// in the footer gets its operation type.
				while (! ivamov.isAfterLast()) {
					for (int x = 0; x < vett_aliqiva.size(); x++) {
						MyHashMap row_aliqiva = vett_aliqiva.get(x);
						if (row_aliqiva.getString("piede_aliqiva").equalsIgnoreCase(ivamov.getString("ivamov_codiva"))) {
							row_aliqiva.put("piede_typeoper", ivamov.getInt("ivamov_typeoper"));
							vett_aliqiva.set(x, row_aliqiva);
						}
					}
					ivamov.next();
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (ivamov != null) {
					// The result set is always closed here, so the caller must not reuse it.
					ivamov.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}		
	}

	
}
