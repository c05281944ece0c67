/*
 * Computes, stores, updates and deletes the commission records of a sales document in the provvig
 * table, with one record for the agent and one for the area manager (capoarea). salva_provvigioni
 * totals the document lines passed in a map. It prorates each commission to what the customer has
 * already paid and writes the records. incpag_provv later moves the collected and accrued amounts
 * of every record of the document when a payment is recorded or reversed, and annulla_provvigioni
 * deletes them. salva_provvigioni and annulla_provvigioni first ask check_provvpag whether a
 * matching record already has a paid commission, and leave such records untouched (annulla only
 * when not forced).
 */
package program.provvigioni;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabage;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Provv {
    
	/**
	 * Connection, parent component for the message dialogs and program name, set once by the
	 * constructor and used only by salva_provvigioni; the static methods receive the same three
	 * values as arguments.
	 */
	private Connection conn = null;
	private Component context = null;
	private String progname = null;
	
	public Gest_Provv(Connection conn,Component context,String progname) {
		this.conn = conn;
		this.context = context;
		this.progname = progname;
	}
	
	/**
	 * Se codeage = null, verranno cancellate le provvigioni di tutti gli agenti per il documento
	 * in questione, altrimenti solo le provvigioni dell'agente specificato.
	 * @param codedoc
	 * @param datedoc
	 * @param numdoc
	 * @param groupdoc
	 * @param cliforcode
	 * @param force : se true, ignora il controllo sull'integrita` dei dati.
	 * @return
	 */
	public static boolean annulla_provvigioni(Connection conn,Component context,String progname,String codeage,String codedoc,String datedoc,Integer numdoc,String groupdoc,Integer cliforcode,boolean force) {
		
		boolean ret = true;
		
		// Unless force is set, the delete is blocked when check_provvpag finds a record for this
		// document (and agent, if given) with a nonzero paid commission; that check does not
		// filter by client.
		if (!force) {
			if (check_provvpag(conn,context,progname,codeage,codedoc,datedoc,numdoc,groupdoc)) {
				Globs.mexbox(context,"Attenzione","Risultano provvigioni già liquidate, pertanto non verranno modificate.",JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		// The where map is built from the key columns; a null codeage or cliforcode leaves that
		// column out, so the delete then covers every agent or every client of the document.
		DatabaseActions tab_provvig = new DatabaseActions(context,conn,"provvig",progname,false,false,false);
		
		if (codeage != null) tab_provvig.where.put("provvig_codeage",codeage);
		tab_provvig.where.put("provvig_codedoc",codedoc);
		tab_provvig.where.put("provvig_date",datedoc);
		tab_provvig.where.put("provvig_num",numdoc);
		tab_provvig.where.put("provvig_group",groupdoc);

		if (cliforcode != null) tab_provvig.where.put("provvig_cliencode",cliforcode);
		
		// The method returns true only when the delete succeeds; on failure an error dialog is
		// shown before returning false.
		ret = tab_provvig.delete();

		if (!ret) {
			Globs.mexbox(context,"Errore","Errore cancellazione provvigioni!",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return ret;
	}
	
	
	/**
	 * Salva le provvigioni.
	 * @param provvig
	 */
	public boolean salva_provvigioni(MyHashMap provvig) {
		
		boolean ret = true;
		
		// A null map or one without document lines saves nothing and reports success.
		if (provvig == null || 
			provvig.get("vett_movmag") == null || provvig.getArrayList("vett_movmag").size() == 0) {
			return true;
		}

		/**
		 * Cumula importi del documento e delle provvigioni
		 */
		ArrayList<MyHashMap> vett_movmag = (ArrayList<MyHashMap>)provvig.getArrayList("vett_movmag");
		// Each document line adds its net taxable amount to the agent base only when it carries an
		// agent percentage, and to the area-manager base only when it carries an area-manager
		// percentage, while commission amounts are summed for every line. The sums are added on
		// top of whatever the caller's map already holds under those keys.
		for (int count=0; count < vett_movmag.size(); count++) {
			// Cumula importo base per provvigioni agente
			if (!vett_movmag.get(count).getDouble("movmag_percprovv").equals(Globs.DEF_DOUBLE)) {
				provvig.put("provvig_impbase",provvig.getDouble("provvig_impbase")+vett_movmag.get(count).getDouble("movmag_imponettiva"));
			}
			// Cumula importo base per provvigioni capoarea
			if (!vett_movmag.get(count).getDouble("provvperc_capoarea").equals(Globs.DEF_DOUBLE)) {
				provvig.put("provvig_impbase_capoarea",provvig.getDouble("provvig_impbase_capoarea")+vett_movmag.get(count).getDouble("movmag_imponettiva"));
			}

			// Cumula materiali per provvigioni agente
			provvig.put("provvig_provvmat",provvig.getDouble("provvig_provvmat")+vett_movmag.get(count).getDouble("movmag_impoprovv"));
			
			// Cumula materiali per provvigioni capoarea
			provvig.put("provvig_provvmat_capoarea",provvig.getDouble("provvig_provvmat_capoarea")+vett_movmag.get(count).getDouble("provvimpo_capoarea"));
		}

		/**
		 * Dati cliente
		 */
		MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn,Clifor.TYPE_CLI,provvig.getInt("provvig_cliencode")));
		// Without the customer record there are no ledger codes for the collection lookup, so
		// nothing is written and the method returns ret, which is still true at this point.
		if (clifor == null) {
			Globs.mexbox(context,"Errore","Cliente non trovato, le provvigioni non saranno registrate!",JOptionPane.ERROR_MESSAGE);
			return ret;
		}
		
		/**
		 * Eseguo due giri, uno per le provvigioni agente ed un altro per le provvigioni capoarea
		 * ---------------------------------------------------------------------------------------
		 */
		for (int giro=1; giro <= 2; giro++) {
			
			// Round 1 works on the agent totals and round 2 on the area-manager totals; a round
			// whose base or commission total equals Globs.DEF_DOUBLE is skipped without writing
			// anything.
			Double provvig_impbase = provvig.getDouble("provvig_impbase");
			Double provvig_provvmat = provvig.getDouble("provvig_provvmat");
			if (giro == 2) {
				// Provvigioni del capoarea
				provvig_impbase = provvig.getDouble("provvig_impbase_capoarea");
				provvig_provvmat = provvig.getDouble("provvig_provvmat_capoarea");
			}
			
			if (provvig_impbase.equals(Globs.DEF_DOUBLE) || provvig_provvmat.equals(Globs.DEF_DOUBLE)) continue;
			
			String provvig_codeage = provvig.getString("provvig_codeage");
			
			// In round 2 the agent code is replaced by the area manager's code read from the
			// agent's Tabage record, and the record is written under that code.
			if (giro == 2) {
				// Ho le provvigioni del capoarea.
				provvig_codeage = Globs.DEF_STRING;
				MyHashMap tabage = DatabaseActions.getMyHashMapFromRS(Tabage.findrecord(conn,provvig.getString("provvig_codeage")));
				if (tabage != null) {
					provvig_codeage = tabage.getString("tabage_capoarea");
				}
				if (Globs.checkNullEmpty(provvig_codeage)) {
					Globs.mexbox(context,"Errore","Risultano provvigioni per il capoarea, ma nei dati anagrafici dell'agente non è stato specificato il codice del capoarea.\n\nPertanto le provvigioni del capoarea non saranno registrate.",JOptionPane.ERROR_MESSAGE);
					continue;
				}
			}
			
			/**
			 * Verifica integrità dei dati
			 */
			if (check_provvpag(conn,context,progname,provvig_codeage,provvig.getString("provvig_codedoc"),provvig.getDateDB("provvig_date"),provvig.getInt("provvig_num"),provvig.getString("provvig_group"))) {
				if (giro == 1) {
					Globs.mexbox(context,"Errore","Risultano provvigioni (Agente) già liquidate, pertanto non verranno modificate.",JOptionPane.ERROR_MESSAGE);
				}
				else
				if (giro == 2) {
					Globs.mexbox(context,"Errore","Risultano provvigioni (Capoarea) già liquidate, pertanto non verranno modificate.",JOptionPane.ERROR_MESSAGE);
				}
				continue;
			}
			
			/**
			 * Calcola importo provvigioni
			 */
			Double percbase = Globs.DEF_DOUBLE;
			Double totincass = Globs.DEF_DOUBLE;
			Double provvig_impincas = Globs.DEF_DOUBLE;
			Double provvig_provvliq = Globs.DEF_DOUBLE;
			Double provvig_impdiff = Globs.DEF_DOUBLE;

			ArrayList<MyHashMap> provv_old = null;
			
			// The current record with the same key is read before it is replaced, only so that its
			// last-collection date can be carried over.
			DatabaseActions tab = new DatabaseActions(context, conn, "provvig", null);
			tab.where.put("provvig_codeage", provvig_codeage);
			tab.where.put("provvig_codedoc", provvig.getString("provvig_codedoc"));
			tab.where.put("provvig_date", provvig.getDateDB("provvig_date"));
			tab.where.put("provvig_num", provvig.getInt("provvig_num"));
			tab.where.put("provvig_group", provvig.getString("provvig_group"));
			tab.where.put("provvig_cliencode", provvig.getInt("provvig_cliencode"));
			ResultSet rs = tab.select();
			if (rs != null) {
				provv_old = DatabaseActions.getArrayListFromRS(rs,null,true);
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			// Scorpora sconto incondizionato
			if (!provvig.getDouble("tesdoc_scpiedeperc").equals(Globs.DEF_DOUBLE)) {
				// The footer discount reduces the locals provvig_impbase and provvig_provvmat
				// used below for this round.
				provvig_impbase = Globs.DoubleRound(provvig_impbase - ( (provvig_impbase * provvig.getDouble("tesdoc_scpiedeperc")) / 100), Main.gv.decconto);
				provvig_provvmat = Globs.DoubleRound(provvig_provvmat - ( (provvig_provvmat * provvig.getDouble("tesdoc_scpiedeperc")) / 100), Main.gv.decconto);
			}
			
			// totincass is the amount already collected on this document, taken from the
			// customer's ledger account identified by mastro and conto.
			totincass = Gest_Cont.getDocTotIncass(conn,context,progname,Clifor.TYPE_CLI,clifor.getInt("clifor_mastro"),clifor.getInt("clifor_conto"),provvig.getInt("provvig_cliencode"),provvig.getString("provvig_codedoc"),provvig.getDateDB("provvig_date"),provvig.getInt("provvig_num"),provvig.getString("provvig_group"));

			// When something has been collected, percbase is the share of the document total that
			// bears commission, and the collected base is that share of the collections, capped at
			// the base. Example: base 800 and document total 1000 give percbase 80, and
			// collections of 500 give impincas 400.
			if (!totincass.equals(Globs.DEF_DOUBLE)) {
				if (!provvig_provvmat.equals(Globs.DEF_DOUBLE) && !provvig.getDouble("provvig_impdocum").equals(Globs.DEF_DOUBLE)) {
					percbase = ((provvig_impbase / provvig.getDouble("provvig_impdocum")) * 100.00d);
				}

				if (percbase.compareTo(Globs.DEF_DOUBLE) > 0) {
					provvig_impincas = ((totincass * percbase) / 100.00d);
					if (provvig_impincas.compareTo(provvig_impbase) > 0) provvig_impincas = provvig_impbase;
				}
			}
			
			// Amounts are rounded to Main.gv.decconto decimals. The accrued commission is the
			// commission total scaled by collected base over base: with commission 40, collected
			// 400 and base 800, provvliq is 20 and impdiff is 400.
			provvig_impincas = Globs.DoubleRound(provvig_impincas, Main.gv.decconto);
			provvig_impdiff = Globs.DoubleRound(provvig_impbase - provvig_impincas, Main.gv.decconto);
			if (!provvig_impincas.equals(Globs.DEF_DOUBLE)) {
				provvig_provvliq = Globs.DoubleRound((provvig_provvmat * provvig_impincas) / provvig_impbase, Main.gv.decconto);
			}

			DatabaseActions tab_provvig = new DatabaseActions(context, conn, "provvig", progname);
			tab_provvig.values.put("provvig_codeage",provvig_codeage);
			tab_provvig.values.put("provvig_codedoc",provvig.getString("provvig_codedoc"));
			tab_provvig.values.put("provvig_date",provvig.getDateDB("provvig_date"));
			tab_provvig.values.put("provvig_num",provvig.getInt("provvig_num"));
			tab_provvig.values.put("provvig_group",provvig.getString("provvig_group"));
			tab_provvig.values.put("provvig_cliencode",provvig.getInt("provvig_cliencode"));
			
			// La data dell'ultimo incasso viene mantenuta anche durante l'eliminazione/rigenerazione
			// delle provvigioni.
			if (provv_old != null) {
				// The last-collection date of the first record read is kept; when the select
				// returned no result set, a default date is used instead.
				tab_provvig.values.put("provvig_dtultincas",provv_old.get(0).getDateDB("provvig_dtultincas"));
			}
			else {
				tab_provvig.values.put("provvig_dtultincas",Globs.DEF_DATE);
			}

			tab_provvig.values.put("provvig_impbase",provvig_impbase);
			tab_provvig.values.put("provvig_impincas",provvig_impincas);
			tab_provvig.values.put("provvig_impdiff",provvig_impdiff);
			tab_provvig.values.put("provvig_provvmat",provvig_provvmat);
			tab_provvig.values.put("provvig_provvliq",provvig_provvliq);
			// The paid commission starts at the default, since rounds with paid commissions never
			// reach this point.
			tab_provvig.values.put("provvig_provvpag",Globs.DEF_DOUBLE);
			tab_provvig.values.put("provvig_impdocum",provvig.getDouble("provvig_impdocum"));

			// Imposta valori per where
			tab_provvig.where.put("provvig_codeage",tab_provvig.values.getString("provvig_codeage"));
			tab_provvig.where.put("provvig_codedoc",tab_provvig.values.getString("provvig_codedoc"));
			tab_provvig.where.put("provvig_date",tab_provvig.values.getDateDB("provvig_date"));
			tab_provvig.where.put("provvig_num",tab_provvig.values.getInt("provvig_num"));
			tab_provvig.where.put("provvig_group",tab_provvig.values.getString("provvig_group"));

			// A failed write in round 1 returns false before the area-manager round runs.
			ret = tab_provvig.insert(Globs.DB_ALL);

			if (!ret) {
				if (giro == 1) {
					Globs.mexbox(context,"Errore","Errore salvataggio provvigioni dell'agente!",JOptionPane.ERROR_MESSAGE);
				}
				else
				if (giro == 2) {
					Globs.mexbox(context,"Errore","Errore salvataggio provvigioni del capoarea!",JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Incasso pagamento provvigioni.
	 * @param conn
	 * @param context
	 * @param progname
	 * @param code
	 * @param date
	 * @param num
	 * @param group
	 * @param regcon_date
	 * @param clifor_type
	 * @param clifor_code
	 * @param importo
	 * @return
	 */
	public static Boolean incpag_provv(Connection conn,Component context,String progname,String code,String date,Integer num,String group,String regcon_date,Integer clifor_type,Integer clifor_code,Double importo) {
		
		boolean ret = true;
		
		// A payment equal to Globs.DEF_DOUBLE changes nothing and counts as success.
		if (importo.equals(Globs.DEF_DOUBLE)) return true;

		/**
		 * Carica vettore delle provvigioni relative al documento in questione
		 */
		ArrayList<MyHashMap> vett_provv = null;
		
		// All commission records of the document for this client are loaded, whatever their agent
		// code; the date is passed through Globs.convdate before it is matched.
		DatabaseActions tab = new DatabaseActions(context, conn, "provvig", null);
		tab.where.put("provvig_codedoc", code);
		tab.where.put("provvig_date", Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE, date));
		tab.where.put("provvig_num", num);
		tab.where.put("provvig_group", group);
		tab.where.put("provvig_cliencode", clifor_code);
		ResultSet rs = tab.select();
		if (rs != null) {
			vett_provv = DatabaseActions.getArrayListFromRS(rs,null,true);
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Without a result set nothing is updated and false is returned.
		if (vett_provv == null) return false;
		
		for (int x=0; x < vett_provv.size(); x++) {
			
			// Se la base d'importo è zero non calcolo nulla
			if (vett_provv.get(x).getDouble("provvig_impbase").equals(Globs.DEF_DOUBLE)) continue;
			
			// Se l'importo del documento è uguale a zero non c'è nulla da calcolare
			if (vett_provv.get(x).getDouble("provvig_impdocum").equals(Globs.DEF_DOUBLE)) continue;
			
			Double percbase = Globs.DEF_DOUBLE;
			Double provvig_impdiff = Globs.DEF_DOUBLE;
			Double provvig_provvliq = Globs.DEF_DOUBLE;
			
			Double provvig_impincas = vett_provv.get(x).getDouble("provvig_impincas");
			
			// Storno/deincasso
			if (importo.compareTo(Globs.DEF_DOUBLE) < 0) {
				Double importo_storno = Math.abs(importo);
				
				// Il deincasso è uguale al totale del documento?
				if (importo_storno.equals(vett_provv.get(x).getDouble("provvig_impdocum"))) {
					provvig_impincas = provvig_impincas - vett_provv.get(x).getDouble("provvig_impbase");
				}
				else {
					// No, devo fare il proporzionale
					percbase = ((vett_provv.get(x).getDouble("provvig_impbase") / vett_provv.get(x).getDouble("provvig_impdocum")) * 100.00d);
					// A partial reversal scales the paid amount by the base share: with impbase
					// 800, impdocum 1000 and a reversal of 500, percbase is 80 and 500*80/100 =
					// 400 is subtracted. The clamp below keeps the result at zero or above.
					provvig_impincas = provvig_impincas - (((importo_storno * percbase) / 100));
				}
			}
			else {
				// Incasso
				
				// L'incasso è pari al totale del documento?
				if (importo.equals(vett_provv.get(x).getDouble("provvig_impdocum"))) {
					provvig_impincas = provvig_impincas + vett_provv.get(x).getDouble("provvig_impbase");
				}
				else {
					// No, devo fare il proporzionale
					percbase = ((vett_provv.get(x).getDouble("provvig_impbase") / vett_provv.get(x).getDouble("provvig_impdocum")) * 100.00d);
					// A partial collection adds importo*percbase/100: with percbase 80 and a
					// payment of 500, 400 is added, then capped at impbase. This matches the
					// computation in salva_provvigioni.
					provvig_impincas = provvig_impincas + (((importo * percbase) / 100));
				}
			}

			// The collected base is clamped between the default and impbase, so repeated
			// collections cannot exceed the base and reversals cannot push it below the default.
			if (provvig_impincas.compareTo(vett_provv.get(x).getDouble("provvig_impbase")) > 0) {
				provvig_impincas = vett_provv.get(x).getDouble("provvig_impbase");
			}
			else
			if (provvig_impincas.compareTo(Globs.DEF_DOUBLE) < 0) {
				provvig_impincas = Globs.DEF_DOUBLE;
			}
			
			// impbase differs from the default here because such records were skipped above, so
			// the division is defined. With commission 40, collected 400 and base 800, provvliq is
			// 20 and impdiff is 400.
			provvig_impincas = Globs.DoubleRound(provvig_impincas, Main.gv.decconto);
			provvig_impdiff = Globs.DoubleRound(vett_provv.get(x).getDouble("provvig_impbase") - provvig_impincas, Main.gv.decconto);
			provvig_provvliq = Globs.DoubleRound((vett_provv.get(x).getDouble("provvig_provvmat") * provvig_impincas) / vett_provv.get(x).getDouble("provvig_impbase"), Main.gv.decconto);
			
			// Each record is updated by its full key, including agent and client code, and the
			// registration date becomes its last-collection date.
			tab = new DatabaseActions(context, conn, "provvig", null);
			tab.values.put("provvig_dtultincas", regcon_date);
			tab.values.put("provvig_impincas", provvig_impincas);
			tab.values.put("provvig_impdiff", provvig_impdiff);
			tab.values.put("provvig_provvliq", provvig_provvliq);
			tab.where.put("provvig_codeage", vett_provv.get(x).getString("provvig_codeage"));
			tab.where.put("provvig_codedoc", vett_provv.get(x).getString("provvig_codedoc"));
			tab.where.put("provvig_date", vett_provv.get(x).getDateDB("provvig_date"));
			tab.where.put("provvig_num", vett_provv.get(x).getInt("provvig_num"));
			tab.where.put("provvig_group", vett_provv.get(x).getString("provvig_group"));
			tab.where.put("provvig_cliencode", vett_provv.get(x).getInt("provvig_cliencode"));
			ret = tab.update();
			
			// A failed update shows the document description and agent, then the loop goes on to
			// the next record; the value returned is the result of the last update attempted.
			if (!ret) {
				String mex = "Documento: "+ Globs.getDocDesc(vett_provv.get(x).getString("provvig_codedoc"),vett_provv.get(x).getDateDB("provvig_date"),vett_provv.get(x).getInt("provvig_num"),vett_provv.get(x).getString("provvig_group"),vett_provv.get(x).getInt("provvig_cliencode")) + "\nAgente: "+ vett_provv.get(x).getString("provvig_codeage") +"\n\n"+ "Errore registrazione provvigioni!";
				Globs.mexbox(context,"Errore",mex,JOptionPane.ERROR_MESSAGE);
			}
		}
		
		return ret;
	}
	

	/**
	 * Returns true only when at least one provvig record matches the document (and the agent, when
	 * codeage is not null) and has a nonzero paid commission. A null result set or a SQL error
	 * yields false.
	 */
	public static Boolean check_provvpag(Connection conn,Component context,String progname,String codeage,String codedoc,String date,Integer num,String group) {
		
		/**
		 * Imposta il where della query
		 */
		String where = Globs.DEF_STRING;
		// Each condition is prefixed with @AND, and afterwards the first marker becomes WHERE and
		// the rest become AND, so the clause is valid whether or not the agent condition is
		// present. Example: with codeage null the clause starts " WHERE provvig_codedoc = ...".
		// String values pass through sqlEscape before being quoted.
		if (codeage != null) {
			where = where.concat(" @AND provvig_codeage = '"+sqlEscape(codeage)+"'");
		}
		where = where.concat(" @AND provvig_codedoc = '"+sqlEscape(codedoc)+"'");
		where = where.concat(" @AND provvig_date = '"+sqlEscape(Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE, date))+"'");
		where = where.concat(" @AND provvig_num = "+num);
		where = where.concat(" @AND provvig_group = '"+sqlEscape(group)+"'");
		where = where.concat(" @AND provvig_provvpag <> 0");

		where = where.replaceFirst("@AND","WHERE");
		where = where.replaceAll("@AND","AND");

		DatabaseActions tab_provvig = new DatabaseActions(context,conn,"provvig",progname,false,false,false);
		
		ResultSet provvig = null;

		try {
			// first() moves to the first row and returns false when the query found none.
			provvig = tab_provvig.selectQuery("SELECT * FROM provvig"+where);

			if (provvig == null || provvig.first() != true) {
				return false;
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// The result set is closed on every path, including the early returns inside the try
			// block.
			try {
				if (provvig != null) provvig.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	// Raddoppia gli apici per inserire il valore in una stringa SQL
	private static String sqlEscape(String value) {
		// Doubling each single quote keeps a value such as l'ordine inside its SQL literal as
		// l''ordine; a null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

}
