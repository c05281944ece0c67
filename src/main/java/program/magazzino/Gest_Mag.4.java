package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Promocard;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Mag {

	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	
	public ArrayList<MyHashMap> vett_movmag = null;
	public MyHashMap pardoc = null;
	public MyHashMap tabdoc = null;
	public MyHashMap causmag = null;
	public MyHashMap promo = null; // dati promocamp più vett_filtri
	public Gest_Listin gestlis = null;
	
	// =======================================================================
	// se ho passato un movimento con promozione imposto i valori delle promo
	// =======================================================================
	public void setPromoArt(Integer numrow, MyHashMap movmag, MyHashMap listin, boolean solopunti) {

		// Sets promo fields on movmag, and possibly on listin, from the first filter of the active
		// promotion that matches the product, customer/supplier or promo card. It does nothing
		// when movmag is null.
		MyHashMap anapro = null;
		MyHashMap clifor = null;
		MyHashMap promocard = null;
		String val_dest = null;
		String val_orig = null;
		
		boolean check = false;
	
		if (movmag == null) return;
		
		// Promo fields are reset before any early return, so a row that no longer matches a
		// promotion keeps no earlier promo code, type or points.
		movmag.put("promocalc", false);
		movmag.put("movmag_promocode", Globs.DEF_STRING);
		movmag.put("movmag_promotype", 0);
		movmag.put("movmag_promopunti", Globs.DEF_INT);
		movmag.put("promopun_num", Globs.DEF_DOUBLE);
		movmag.put("promopun_imp", Globs.DEF_DOUBLE);
		
		if (promo == null || promo.isEmpty()) {
			return;
		}
		anapro = DatabaseActions.getMyHashMapFromRS(Anapro.findrecord(conn, movmag.getString("movmag_codepro")), true);
		// No customer/supplier is loaded when typesogg is 2 or the code is the default, so filters
		// on table 1 cannot match such rows.
		if (! movmag.getInt("movmag_typesogg").equals(2) && ! movmag.getInt("movmag_cliforcode").equals(Globs.DEF_INT)) {
			clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, movmag.getInt("movmag_typesogg"), movmag.getInt("movmag_cliforcode")), true);
		}
		// The promo card is loaded only when the document header carries a non-empty card code.
		if (promo.containsKey("tesdoc_promocard") && ! Globs.checkNullEmpty(promo.getString("tesdoc_promocard"))) {
			promocard = DatabaseActions.getMyHashMapFromRS(Promocard.findrecord(conn, promo.getString("tesdoc_promocard"), null, false), true);
		}
		ArrayList<MyHashMap> vett_filtri = (ArrayList<MyHashMap>) promo.getArrayList("vett_filtri");
		if (vett_filtri != null) {
			for (int x=0; x<vett_filtri.size(); x++) {
				val_orig = null;
				val_dest = vett_filtri.get(x).getString("promofiltri_filterval");
				// filtertab 0 reads the product, 1 the customer/supplier and 2 the promo card. If
				// that record was not found, val_orig stays null and the filter is skipped rather
				// than failing.
				if (anapro != null && vett_filtri.get(x).getInt("promofiltri_filtertab").equals(0)) {
					val_orig = anapro.getString(vett_filtri.get(x).getString("promofiltri_filtercol")); 
				} else if (clifor != null && vett_filtri.get(x).getInt("promofiltri_filtertab").equals(1)) {
					val_orig = clifor.getString(vett_filtri.get(x).getString("promofiltri_filtercol")); 
				} else if (promocard != null && vett_filtri.get(x).getInt("promofiltri_filtertab").equals(2)) {
					val_orig = promocard.getString(vett_filtri.get(x).getString("promofiltri_filtercol")); 
				}
				if (val_orig != null) {
					// Codes from anapro_code are compared case-sensitively. Every other column is
					// lowercased on both sides, so "ABC" equals "abc".
					if (! vett_filtri.get(x).getString("promofiltri_filtercol").equals("anapro_code")) {
						val_orig = val_orig.toLowerCase();
						val_dest = val_dest.toLowerCase();
					}
					// Modes 6 to 9 compare strings lexicographically, not numerically: "10" is
					// less than "9".
					if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(0)) {
						// UGUALE A
						check = val_orig.equals(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(1)) {
						// DIVERSO DA
						check = ! val_orig.equals(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(2)) {
						// INIZIA
						check = val_orig.startsWith(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(3)) {
						// NON INIZIA
						check = ! val_orig.startsWith(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(4)) {
						// CONTIENE
						check = val_orig.contains(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(5)) {
						// NON CONTIENE
						check = ! val_orig.contains(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(6)) {
						// MINORE DI
						check = val_orig.compareTo(val_dest) < 0;
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(7)) {
						// MAGGIORE DI
						check = val_orig.compareTo(val_dest) > 0;
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(8)) {
						// MINORE UGUALE
						check = val_orig.compareTo(val_dest) <= 0;
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(9)) {
						// MAGGIORE UGUALE
						check = val_orig.compareTo(val_dest) >= 0;
					}
					if (check) {
						// With solopunti set, discount, price and listino types are skipped
						// entirely, and only the points block below can mark the row.
						if (! solopunti && vett_filtri.get(x).getInt("promofiltri_promotype").equals(0)) { // SCONTO % ATTIVO 4 SCONTI
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							// listin may be null. The row is still marked as promo, but no price
							// or discount is written.
							if (listin != null) {
								listin.put("listin_scontoatt_1", vett_filtri.get(x).getDouble("promofiltri_promoval_dec"));
								listin.put("listin_scontoatt_2", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_3", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_4", Globs.DEF_DOUBLE);
							}
						} else if (! solopunti && vett_filtri.get(x).getInt("promofiltri_promotype").equals(1)) { // PREZZO ATTIVO
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							if (listin != null) {
								listin.put("listin_prezatt", vett_filtri.get(x).getDouble("promofiltri_promoval_dec"));
								listin.put("listin_scontoatt_1", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_2", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_3", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_4", Globs.DEF_DOUBLE);
							}
						} else if (! solopunti && vett_filtri.get(x).getInt("promofiltri_promotype").equals(2)) { // LISTINO
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							// The listino is reloaded only when the promo one differs from the
							// current one, ignoring case. putAll overwrites the caller's listin
							// values with the promo listino's values.
							if (listin != null && ! listin.getString("listin_code").equalsIgnoreCase(vett_filtri.get(x).getString("promofiltri_promoval_str"))) {
								movmag.put("movmag_codelistin", vett_filtri.get(x).getString("promofiltri_promoval_str"));
								MyHashMap listin_promo = gestlis.getValues(movmag.getString("movmag_codelistin"), movmag.getString("movmag_date"), movmag.getInt("movmag_typesogg"),
										movmag.getInt("movmag_cliforcode"), movmag.getString("movmag_codepro"), movmag.getString("movmag_codedep"), movmag.getString("movmag_tabtaglia"),
										movmag.getString("movmag_tabcolore"), movmag.getDouble("movmag_quantita"), movmag.getString("movmag_tabscontopro"), movmag.getString("movmag_tabscontoclf"));
								if (listin_promo != null && ! listin_promo.isEmpty()) {
									listin.putAll(listin_promo);
								}
							}
						}
						// Points are checked separately from the discount types and also apply
						// when solopunti is true. Both the number and the amount must be non-zero;
						// a matching filter can give a discount and points together.
						if (! Globs.checkNullZero(vett_filtri.get(x).getDouble("promofiltri_promopun_num")) && ! Globs.checkNullZero(vett_filtri.get(x).getDouble("promofiltri_promopun_imp"))) { // PUNTI
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							movmag.put("movmag_promotype", 1);
							movmag.put("promopun_num", vett_filtri.get(x).getDouble("promofiltri_promopun_num"));
							movmag.put("promopun_imp", vett_filtri.get(x).getDouble("promofiltri_promopun_imp"));
						}
						// The first filter that matches decides the promotion for this article.
						// Later filters are never evaluated, so the order of vett_filtri sets the
						// priority.
						return; // ritorno il primo che ha optato per questo articolo
					}
				}
			}
		}
	}

	/**
	 * Totals movmag_promopunti over all rows whose movmag_promotype equals promotype, rounded to
	 * Main.gv.decconto decimals. vett_movmag must not be null.
	 */
	public Double calcola_totpunti(int promotype) {
		
		Double totpunti = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count++) { // calcolo un totale generale dei punti
			if (vett_movmag.get(count).getInt("movmag_promotype").equals(promotype)) {
				totpunti += vett_movmag.get(count).getDouble("movmag_promopunti");
			}
		}
		return Globs.DoubleRound(totpunti, Main.gv.decconto);
		
	}
	
	/**
	 * Looks up a non-obsolete product by codepro and returns it as a map, or null. The search
	 * order depends on typericprod, which is taken from pardoc when it is null.
	 */
	public MyHashMap getAnapro(String codepro, Integer cliforcode, Integer typericprod) {
		MyHashMap vett = null;
		MyHashMap barcode = null;
		MyHashMap felprod = null;
		ResultSet anapro = null;
		DatabaseActions tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);

		if (typericprod == null && pardoc != null) {
			typericprod = pardoc.getInt("pardoc_typericprod");
		}
		// A null typericprod, or 0 or 1, takes the shorter search in the else branch: internal
		// code, then the two conversion codes.
		if (typericprod != null && ! typericprod.equals(0) && ! typericprod.equals(1)) {
			// Supplier search order: supplier code, internal code, barcode, alternative code, then
			// the conversion codes. Each step runs only if the previous ones found nothing.
			if (typericprod.equals(2)) { // cerco in base all'anagrafica fornitore
				// 1) riforn
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_riforn", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select(DatabaseActions.AND, "anapro_riforn");
				}
				// 2) art interno
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_code", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select();
				}
				// 3) ricerca codice a barre
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "barcode", gl.applic, true, false, false);
					tab.where.put("barcode_barcode", codepro);
					// barcode stays set only when this step was reached. The size and colour codes
					// are added to the result further down.
					barcode = DatabaseActions.getMyHashMapFromRS(tab.select());
					if (barcode != null) {
						tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
						tab.where.put("anapro_code", barcode.getString("barcode_code"));
						tab.where.put("anapro_obsoleto", false);
						anapro = tab.select();
					}
				}	
				// 4) ricerca codice alternativo
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "felprod", gl.applic, true, false, false);
					tab.where.put("felprod_codealtern", codepro);
					felprod = DatabaseActions.getMyHashMapFromRS(tab.select());
					if (felprod != null) {
						tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
						tab.where.put("anapro_code", felprod.getString("felprod_codeintern"));
						tab.where.put("anapro_obsoleto", false);
						anapro = tab.select();
					}
				}
				
				// 5) ricerca codice di conversione
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_oldcode_1", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select();		
				}
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_oldcode_2", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select();		
				}

			}
		} else {
			if (anapro == null) { // gestisco la ricerca di anapro
				// 1) art interno
				tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
				tab.where.put("anapro_code", codepro);
				tab.where.put("anapro_obsoleto", false);
				anapro = tab.select();
			}
			if (anapro == null) {
				// 2) ricerca codice di conversione
				tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
				tab.where.put("anapro_oldcode_1", codepro);	
				tab.where.put("anapro_obsoleto", false);
				anapro = tab.select();				
			}
			if (anapro == null) {
				// 3) ricerca codice di conversione 2
				tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
				tab.where.put("anapro_oldcode_2", codepro);		
				tab.where.put("anapro_obsoleto", false);				
				anapro = tab.select();				
			}
		}

		// =========================================================================================
		// controllo l'esistenza dell'articolo nel listino del documento se quest'ultimo è presente
		// =========================================================================================
		if (anapro != null && pardoc != null && ! pardoc.getInt("pardoc_artlistin").equals(Globs.DEF_INT)) {
			String codlis = Gest_Listin.getListinDoc(context, conn, tabdoc.getString("tabdoc_code"), causmag.getInt("causmag_typesogg"), cliforcode);
			if (! Globs.checkNullEmpty(codlis)) {
				try {
					ResultSet listin = Listin.findrecord(conn, codlis, 0, Globs.DEF_INT, anapro.getString("anapro_code"));
					if (listin == null) {
						// The product result set is closed here because it will not be turned into
						// a map.
						anapro.close();
						anapro = null;
					} else {
						listin.close();
					}
				} catch (SQLException e) {
					// On an SQL error the product is kept, and the error is reported through
					// Globs.gest_errore.
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		if (anapro != null) {
			vett = DatabaseActions.getMyHashMapFromRS(anapro, true);
			if (barcode != null) { // aggiungo il codice tg/col
				vett.put("barcode_codetag", barcode.getString("barcode_codetag"));
				vett.put("barcode_codecol", barcode.getString("barcode_codecol"));
			}
		}
		return vett;
	}
	
}
