/*
 * Stores promotion data and loyalty-card point movements through DatabaseActions and keeps each
 * card's point balance in step with its movements. Filter and reward lists are saved by replacing
 * every row of a promotion: the old rows are deleted, then one row is inserted per list element.
 * scrivi_cardmov adds the points of a new movement to the balance and annulla_cardmov subtracts
 * the points of the movements it deletes, both through aggiornaSaldoPunti. Failures are shown with
 * Globs.mexbox and reported as false. getSaldoPunti and checkPremi only read.
 */
package program.promozioni;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Promo {
	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	
	/**
	 * Labels are picked by position, so each stored integer code is the index into its array.
	 */
	public static String PROMOCAMP_DOCGEST_ITEMS[] = {
		"Incrementa", "Decrementa"
	};

	public static String PROMOCAMP_SOSP_ITEMS[] = {
		"Tutte", // 0
		"Campagne Attive", // 1
		"Campagne Sospese" // 2
	};

	public static String PROMOCARD_SOSP_ITEMS[] = {
		"Tutte", // 0
		"Carte Attive", // 1
		"Carte Sospese" // 2
	};
	
	public static String PROMOFILTRI_FILTERTAB_ITEMS[] = {
		"Articoli",
		"Clienti",
		"Fidelity"
	};
	
	/**
	 * Index 2 ("Listino fisso") is the type whose custom value scrivi_filtri writes to the string
	 * column instead of the decimal one.
	 */
	public static String PROMOFILTRI_PROMOTYPE_ITEMS[] = {
		"Sconto %",
		"Prezzo fisso",
		"Listino fisso"
	};
	
	public static String PROMOPREMI_TIPOPREMIO_ITEMS[] = {
		"Premio", // 0
		"Sconto" // 1
	};
	
	public static String PROMOCAMP_PROMOMOVMAG_ITEMS[] = {
		"Tutti i movimenti in promozione", // 0
		"Solo movimenti non in promozione", // 1
		"Solo movimenti di accumulo punti", // 2
		"Solo movimenti per ritiro premi" // 3
	};

	// COSTRUTTORE
	public Gest_Promo(Connection conn, Component context, Gest_Lancio gl){
		this.conn = conn;
		this.context = context;
		this.gl = gl;
	}//end gest_Promo - constructor
	
	/**
	 * Deletes every filter row of promocode, then inserts the list in order with a 1-based
	 * filterord. It returns false on an empty code, a failed delete or the first failed insert. An
	 * empty list only clears the rows and returns true.
	 */
	public static boolean scrivi_filtri(Connection conn, Component context, String progname, String promocode, ArrayList<MyHashMap> vett_filtri){
		boolean ret = true;
		int numfilt = 0;
		DatabaseActions tab = null;
		
		if ( Globs.checkNullEmpty(promocode) ) {
			return false;
		}
		
		tab = new DatabaseActions(context, conn, "promofiltri", progname, true, false, false);
		tab.where.put("promofiltri_promocode", promocode);
		ret = tab.delete();
		if ( ret ) {
			// A new object is built so the where map filled for the delete is not carried into the
			// inserts.
			tab = new DatabaseActions(context, conn, "promofiltri", progname, true, false, false);
			for (numfilt=0;numfilt<vett_filtri.size();numfilt++) {
				// The same values map is reused on every pass, but each key is set again, so no
				// field carries over from the previous filter.
				tab.values.put("promofiltri_promocode", promocode);
				// The element at index 2 gets filterord 3.
				tab.values.put("promofiltri_filterord", numfilt+1);
				tab.values.put("promofiltri_filtertab", vett_filtri.get(numfilt).getInt("promofiltri_filtertab"));
				tab.values.put("promofiltri_filtercol", vett_filtri.get(numfilt).getString("promofiltri_filtercol"));
				tab.values.put("promofiltri_filtermod", vett_filtri.get(numfilt).getInt("promofiltri_filtermod"));
				tab.values.put("promofiltri_filterval", vett_filtri.get(numfilt).getString("promofiltri_filterval"));
				tab.values.put("promofiltri_promotype", vett_filtri.get(numfilt).getInt("promofiltri_promotype"));
				// Both value columns are first reset to defaults, so a custom value fills only one
				// of them.
				tab.values.put("promofiltri_promoval_str", Globs.DEF_STRING);
				tab.values.put("promofiltri_promoval_dec", Globs.DEF_DOUBLE);
				if ( vett_filtri.get(numfilt).containsKey("promofiltri_valpers") ) {
					// Valore personalizzato: per il tipo 2 va nel campo stringa, altrimenti nel campo decimale
					if ( !vett_filtri.get(numfilt).getInt("promofiltri_promotype").equals(2) ) {
						tab.values.put("promofiltri_promoval_dec", vett_filtri.get(numfilt).getDouble("promofiltri_valpers"));
					} else {
						tab.values.put("promofiltri_promoval_str", vett_filtri.get(numfilt).getString("promofiltri_valpers"));
					}
				} else {
					// Assume che i valori siano gia' nei corretti campi della tabella
					tab.values.put("promofiltri_promoval_str", vett_filtri.get(numfilt).getString("promofiltri_promoval_str"));
					tab.values.put("promofiltri_promoval_dec", vett_filtri.get(numfilt).getDouble("promofiltri_promoval_dec"));
				}
				tab.values.put("promofiltri_promopun_num", vett_filtri.get(numfilt).getDouble("promofiltri_promopun_num"));
				tab.values.put("promofiltri_promopun_imp", vett_filtri.get(numfilt).getDouble("promofiltri_promopun_imp"));
				ret = tab.insert(Globs.DB_INS);
				if ( !ret ) {
					Globs.mexbox(context, 
							"Errore", 
							"Errore inserimento filtro relativo alla promozione \"" + promocode + "\"!\n\n" + "Indice: " + tab.values.getString("promofiltri_filterord"), 
							JOptionPane.ERROR_MESSAGE);
					return false;
				}//end if
			}//end for
		} else {
			Globs.mexbox(context, 
					"Errore", 
					"Errore cancellazione dei filtri relativi alla promozione \"" + promocode + "\"!", 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}//end if
		return ret;
	}//end scrivi_filtri
	
	/**
	 * Same replace pattern as scrivi_filtri, for reward rows numbered by promopremi_numoper
	 * starting at 1.
	 */
	public static boolean scrivi_premi(Connection conn, Component context, String progname, String promocode, ArrayList<MyHashMap> vett_premi){
		boolean ret = true;
		int numprem = 0;
		DatabaseActions tab = null;
		
		if ( Globs.checkNullEmpty(promocode) ) {
			return false;
		}
		
		tab = new DatabaseActions(context, conn, "promopremi", progname, true, false, false);
		tab.where.put("promopremi_promocode", promocode);
		ret = tab.delete();
		if ( ret ) {
			tab = new DatabaseActions(context, conn, "promopremi", progname, true, false, false);
			for (numprem=0;numprem<vett_premi.size();numprem++) {
				tab.values.put("promopremi_promocode", promocode);
				tab.values.put("promopremi_numoper", numprem+1);
				tab.values.put("promopremi_tiporiga", vett_premi.get(numprem).getInt("promopremi_tiporiga"));
				// A reward with a product code always gets row type 0, whatever type came in.
				if ( !vett_premi.get(numprem).getString("promopremi_codepro").isEmpty() ) {
					tab.values.put("promopremi_tiporiga", 0);
				}// end if
				tab.values.put("promopremi_codepro", vett_premi.get(numprem).getString("promopremi_codepro"));
				tab.values.put("promopremi_descpremio", vett_premi.get(numprem).getString("promopremi_descpremio"));
				tab.values.put("promopremi_punti", vett_premi.get(numprem).getDouble("promopremi_punti"));
				tab.values.put("promopremi_tipopremio", vett_premi.get(numprem).getInt("promopremi_tipopremio"));
				tab.values.put("promopremi_valorepremio", vett_premi.get(numprem).getDouble("promopremi_valorepremio"));
				ret = tab.insert(Globs.DB_INS);
				if ( !ret ) {
					Globs.mexbox(context, 
							"Errore", 
							"Errore inserimento premio relativo alla promozione \"" + promocode + "\"!\n\n" + "Premio: " + tab.values.getString("promopremi_descpremio"), 
									JOptionPane.ERROR_MESSAGE);
					return false;
				}//end if
			}//end for
		} else {
			Globs.mexbox(context, 
					"Errore", 
					"Errore cancellazione premi relativi alla promozione \"" + promocode + "\"!", 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}//end if
		return ret;
	}//end scrivi_premi
	
	/**
	 * Finds the card movement tied to a document by code, date, number and group and returns its
	 * operation date. It returns null when docdate is empty, when nothing matches or when the
	 * query fails.
	 */
	public static String getCardmovDate(Connection conn, Component context, String progname, String doccode, String docdate, Integer docnum, String docgroup){
		String dtoper = null;
		ResultSet cardmov = null;
		DatabaseActions tab = null;
		
		if ( Globs.checkNullEmptyDate(docdate) ) {
			return dtoper;
		}
		
		try {
			tab = new DatabaseActions(context, conn, "promocardmov", progname, false, false, false);
			tab.where.put("promocardmov_rifdoccode", doccode);
			// The document date is converted to the database date format before it is matched.
			tab.where.put("promocardmov_rifdocdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
			tab.where.put("promocardmov_rifdocnum", docnum);
			tab.where.put("promocardmov_rifdocgroup", docgroup);
			
			cardmov = tab.select();
			if ( cardmov != null ) {
				// The current row is read without advancing, so the result set must arrive
				// positioned on a row.
				dtoper = cardmov.getString("promocardmov_dtoper");
			}//end if
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if ( cardmov != null ) {
					cardmov.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}//end try
		return dtoper;
	}//end getCardmovDate
	
	/**
	 * Selects movements by card code and/or document reference and sums their points. It deletes
	 * them, then subtracts that sum from the card balance. If the select returns null it does
	 * nothing and still returns true.
	 */
	public static boolean annulla_cardmov(Connection conn, Component context, String progname, String cardcode, Integer numoper, String doccode, String docdate, Integer docnum, String docgroup){
		ResultSet cardmov = null;
		DatabaseActions tab = null;
		MyHashMap values = null;
		Double cardpunti = Globs.DEF_DOUBLE;		
		
		// At least one selector is required: either a card code or a document date.
		if ( Globs.checkNullEmpty(cardcode) && Globs.checkNullEmptyDate(docdate) ) {
			Globs.mexbox(context, 
					"Errore", 
					"Codice carta fedelt\u00e0 e riferimenti documento non specificati, impossibile cancellare le righe dei movimenti della carta fedelt\u00e0!", 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}//end if
		// A document reference needs a code plus a number or a group. Only when both the number
		// and the group are missing is the reference rejected.
		if ( !Globs.checkNullEmptyDate(docdate) ) {
			if ( Globs.checkNullEmpty(doccode) ) {
				Globs.mexbox(context, 
						"Errore", 
						"Codice documento non valido, impossibile cancellare le righe dei movimenti della carta fedelt\u00e0!", 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}//end if
			if ( Globs.checkNullZero(docnum) && Globs.checkNullEmpty(docgroup) ) {
				Globs.mexbox(context, 
						"Errore", 
						"Numero documento non valido, impossibile cancellare le righe dei movimenti della carta fedelt\u00e0!", 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}//end if
		}//end if
		
		tab = new DatabaseActions(context, conn, "promocardmov", progname, false, false, false);
		tab.where = new MyHashMap();
		if ( !Globs.checkNullEmpty(cardcode) ) {
			tab.where.put("promocardmov_code", cardcode);
		}//end if
		// A non-zero numoper narrows the cancellation to one movement. Null or zero cancels all
		// matching movements.
		if ( !Globs.checkNullZero(numoper) ) {
			tab.where.put("promocardmov_numoper", numoper);
		}//end if
		if ( !Globs.checkNullEmptyDate(docdate) ) {
			tab.where.put("promocardmov_rifdoccode", doccode);
			tab.where.put("promocardmov_rifdocdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
			tab.where.put("promocardmov_rifdocnum", docnum);
			tab.where.put("promocardmov_rifdocgroup", docgroup);
		}//end if
		
		cardmov = tab.select();
		if ( cardmov != null ) {
			try {
				while ( !cardmov.isAfterLast() ) {
					// With no card code given, the code is taken from the first row read, since
					// later rows see it as already set.
					if ( Globs.checkNullEmpty(cardcode) ) {
						cardcode = cardmov.getString("promocardmov_code");
					}//end if
					// Rows with 10 and 5 points give cardpunti 15, and the balance is lowered by
					// 15.
					cardpunti += cardmov.getDouble("promocardmov_punti");
					cardmov.next();
				}//end while
				cardmov.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}//end try
			
			// The delete reuses the where map built for the select, so it removes the same rows
			// that were summed.
			if ( !tab.delete() ) {
				Globs.mexbox(context, 
						"Errore", 
						"Errore cancellazione movimenti carta fedelt\u00e0!", 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}//end if
			
			values = new MyHashMap();
			values.put("promocardmov_code", cardcode);
			if ( !Globs.checkNullEmptyDate(docdate) ) {
				// Passing the document date makes the balance date follow the document, not today.
				values.put("promocardmov_rifdocdate", docdate);
			}//end if
			values.put("promocardmov_punti", cardpunti);
			aggiornaSaldoPunti(conn, context, progname, values, true);
		}//end if - cardmov != null
		
		return true;
	}//end annulla_cardmov
	
	/**
	 * Inserts one movement for the card with the next operation number, then adds its points to
	 * the card balance. The map must be non-empty and hold a non-empty promocardmov_code.
	 */
	public static boolean scrivi_cardmov(Connection conn, Component context, String progname, MyHashMap values){
		boolean ret = true;
		int numoper = Globs.DEF_INT;
		DatabaseActions tab = null;
		ResultSet rs = null;
		
		if ( values == null || values.isEmpty() ) {
			return false;
		}//end if
		
		if ( !values.containsKey("promocardmov_code") || Globs.checkNullEmpty(values.getString("promocardmov_code")) ) {
			return false;
		}//end if

		tab = new DatabaseActions(context, conn, "promocardmov", progname, true, false, false);
		tab.values.putAll(values);
		
		// Calcola il numero operazione
		try {
			// MAX gives the highest operation number for this card, with single quotes in the code
			// doubled. With no rows the MAX is SQL NULL, which getInt reads as 0, so the first
			// movement gets 1. An existing maximum of 4 gives 5.
			rs = tab.selectQuery("SELECT MAX(" + "promocardmov_numoper" + ") FROM " + "promocardmov"
		+ " WHERE " + "promocardmov_code" + " = '" + values.getString("promocardmov_code").replace("'", "''") + "'");
			if ( rs != null ) {
				numoper = rs.getInt(1);
			}//end if
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if ( rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}//end try
		
		// Incrementa l'indice
		tab.values.put("promocardmov_numoper", numoper+1);
		
		// Imposta le condizioni
		tab.where.put("promocardmov_code", tab.values.getString("promocardmov_code"));
		tab.where.put("promocardmov_numoper", tab.values.getInt("promocardmov_numoper"));
		
		// Inserisce il record
		ret = tab.insert(Globs.DB_INS);
		if ( !ret ) {
			Globs.mexbox(context, 
					"Errore", 
					"Errore salvataggio movimentazione punti su carta fedelt\u00e0!", 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}//end if
		// Aggiorna il saldo punti
		aggiornaSaldoPunti(conn, context, progname, tab.values, false);
		return ret;
	}//end scrivi_cardmov
	
	/**
	 * Builds one UPDATE that adds, or with inverso subtracts, promocardmov_punti on the card's
	 * balance. The same statement moves the balance date forward. A null or empty map returns
	 * false. An empty code or zero/null points return true without touching the database.
	 */
	public static boolean aggiornaSaldoPunti(Connection conn, Component context, String progname, MyHashMap values, boolean inverso){
		boolean ret = true;
		String dateagg = null;
		String upd_query = null;
		String sign = null;
		DatabaseActions tab = null;
		
		if ( values == null || values.isEmpty() ) {
			return false;
		}//end if
		
		if ( Globs.checkNullEmpty(values.getString("promocardmov_code")) ) {
			return ret;
		}//end if
		
		if ( Globs.checkNullZero(values.getDouble("promocardmov_punti")) ) {
			return ret;
		}//end if
		
		// When a document date is present, the first ten characters of the current timestamp are
		// replaced by that date and the time of day from position 10 on is kept.
		dateagg = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		if ( values.containsKey("promocardmov_rifdocdate") && !Globs.checkNullEmptyDate(values.getDateDB("promocardmov_rifdocdate")) ) {
			dateagg = values.getDateDB("promocardmov_rifdocdate") + dateagg.substring(10);
		}//end if
		sign = " + ";
		if ( inverso ) {
			sign = " - ";
		}//end if
		// The CASE compares the dates as text and keeps the later one, so an older document never
		// moves the balance date backward. Points are written with String.valueOf, so 12.5 with
		// inverso becomes " - 12.5".
		upd_query = "UPDATE " + "promocard"
							+ " SET "
							+ "promocard_saldopuntidt" + " = CASE WHEN " + "promocard_saldopuntidt" + " < '" + dateagg + "' THEN '" + dateagg + "'"
					    								+ " ELSE " + "promocard_saldopuntidt" + " END, "
					    			+ "promocard_saldopunti" + " = " + "promocard_saldopunti" + sign + String.valueOf(values.getDouble("promocardmov_punti"))
				 + " WHERE " + "promocard_code" + " = '" + values.getString("promocardmov_code").replace("'", "''") + "'";
		
		tab = new DatabaseActions(context, conn, "promocard", progname, true, false, false);
		ret = tab.insupddelQuery(upd_query);
		if ( !ret ) {
			Globs.mexbox(context, 
					"Errore", 
					"Errore aggiornamento saldo punti su carta \"" + values.getString("promocardmov_code") + "\"", 
					JOptionPane.ERROR_MESSAGE);
		}//end if
		
		return ret;
	}//end aggiornaSaldoPunti
	
	/**
	 * Reads the stored balance of the card, optionally removes oldpunti and adds newpunti,
	 * rounding each step to Main.gv.decconto decimals. With balance 100, old 20 and new 30 the
	 * result is 80, then 110. An empty card code or a failed query returns Globs.DEF_DOUBLE.
	 */
	public static Double getSaldoPunti(Connection conn, Component context, String applic, String promocard, Double oldpunti, Double newpunti){
		ResultSet rs = null;
		Double punti = Globs.DEF_DOUBLE;
		String query = null;
		DatabaseActions tab = null;
		
		if ( Globs.checkNullEmpty(promocard) ) {
			return punti;
		}//end if
		
		try {
			query = "SELECT * FROM " + "promocard" + " WHERE " + "promocard_code" + " = '" + promocard.replace("'", "''") + "'";
			
			tab = new DatabaseActions(context, conn, "promocard", applic, true, false, false);
			rs = tab.selectQuery(query);
			if ( rs != null ) {
				// As in getCardmovDate, the value is read from the current row without calling
				// next.
				punti = rs.getDouble("promocard_saldopunti");
				if ( !Globs.checkNullZero(oldpunti) ) {
					punti = Globs.DoubleRound(punti - oldpunti, Main.gv.decconto);
				}//end if
				if ( !Globs.checkNullZero(newpunti) ) {
					punti = Globs.DoubleRound(punti + newpunti, Main.gv.decconto);
				}//end if
			}//end if
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if ( rs != null ) {
					rs.close();
				}//end if
			} catch (SQLException e) {
				e.printStackTrace();
			}//end try
		}//end try
		return punti;
	}//end getSaldoPunti
	
	/**
	 * Returns true when the promotion has at least one reward whose required points are at most
	 * the given punti. It returns false for an empty promocode, for no match or after an SQL
	 * error.
	 */
	public static boolean checkPremi(Connection conn, Component context, String applic, String promocode, Double punti){
		boolean ret = false;
		ResultSet rs = null;
		DatabaseActions tab = null;
		String query = null;
		
		if ( Globs.checkNullEmpty(promocode) ) {
			return ret;
		}//end if
		
		try {
			query = "SELECT * FROM " + "promopremi" + " WHERE " 
									 	+ "promopremi_promocode" + " = '" + promocode.replace("'", "''") + "'"												+ " AND "
									 	+ "promopremi_punti" + " <= " + punti;
			
			tab = new DatabaseActions(context, conn, "promopremi", applic, true, false, false);
			rs = tab.selectQuery(query);
			// first() moves to the first row and returns false when the result is empty, so no
			// matching reward leaves ret false.
			if ( rs != null && rs.first() ) {
				ret = true;
			}//end if
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
			try {
				if ( rs != null ) {
					rs.close();
				}//end if
			} catch (SQLException e) {
				e.printStackTrace();
			}//end try
		}//end try
		return ret;
	}//end checkPremi
	
}//end Gest_Promo
