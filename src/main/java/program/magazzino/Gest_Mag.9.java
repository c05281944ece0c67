package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * Writes a document's warehouse movements: removes the ones already stored for the document, then
 * inserts one row per entry of vett_movmag for the main causal and, when causmag_agg is set, the
 * same rows again for the additional causal. vett_movmag and causmag must be set before the call.
 */
public class Gest_Mag {

	public ArrayList<MyHashMap> vett_movmag = null;
	public MyHashMap causmag = null;
	public MyHashMap causmag_agg = null;

	/**
	 * Returns false without touching the movements when tesdoc is null or empty, lacks code or
	 * date, or has neither a number nor a group. When scrivi_giac is true, scrivi_giacenza is
	 * called with true before the rewrite and with false after the commit, and a false from either
	 * ends the method.
	 */
	public boolean scrivi_magazzino(Connection conn, Component context, String progname, MyHashMap tesdoc, boolean check_zeroprez, boolean scrivi_giac) {
		
		boolean ret = true;
		boolean check_time = false;
		DatabaseActions tab_movmag = null;
		DatabaseActions tab_ultprezdoc = null;
		
		int countcausmag;
		countcausmag = 0;
		
		int count = 0;
		String mex = "";
		MyHashMap keys = null;
		
		int[] log = null;
		
		Integer cliforcode = 0;

		if(check_time)
			System.out.println("scrivi_magazzino INIZIO = "+Globs.logdf.format(new Date()));
		
		if(tesdoc==null || tesdoc.isEmpty())
			return false;
		else if(Globs.checkNullEmpty(tesdoc.getString("tesdoc_code")) || Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_date")) ||
				(tesdoc.getInt("tesdoc_num").equals(Globs.DEF_INT) && Globs.checkNullEmpty(tesdoc.getString("tesdoc_group"))) )
			return false;
		
		// The old customer/supplier code, when present, is used only to find the movements to
		// cancel, so a document whose counterpart changed still removes its previous rows. The new
		// rows always take tesdoc_cliforcode.
		if(tesdoc.containsKey("tesdoc_cliforcode_old") && !tesdoc.getInt("tesdoc_cliforcode_old").equals(Globs.DEF_INT)) {
			cliforcode = tesdoc.getInt("tesdoc_cliforcode_old");
		}
		else {
			cliforcode = tesdoc.getInt("tesdoc_cliforcode");
		}

		if(check_time)
			System.out.println("scrivi_magazzino passo 1 = "+Globs.logdf.format(new Date()));
		
		if(scrivi_giac && !scrivi_giacenza(conn, context, progname, tesdoc, true)) {
			return false;
		}

		if(check_time)
			System.out.println("scrivi_magazzino passo 2 = "+Globs.logdf.format(new Date()));
		
		keys = new MyHashMap();

		keys.put("movmag_code", tesdoc.getString("tesdoc_code"));
		keys.put("movmag_date", tesdoc.getDateDB("tesdoc_date"));
		keys.put("movmag_num", tesdoc.getInt("tesdoc_num"));
		keys.put("movmag_group", tesdoc.getString("tesdoc_group"));
		keys.put("movmag_typesogg", tesdoc.getInt("tesdoc_typesogg"));
		keys.put("movmag_cliforcode", cliforcode);

		// Annulla i movimenti di magazzino già presenti per il documento
		if(!annulla_magazzino(conn, context, progname, keys, false)) {
			return false;
		}
		
		if(check_time)
			System.out.println("scrivi_magazzino passo 3 = "+Globs.logdf.format(new Date()));

		try {
			
			// From here all inserts and the last-price updates are committed together or rolled
			// back together.
			conn.setAutoCommit(false);
			
			// Primo passaggio con la causale principale, secondo con quella aggiuntiva se presente
			while(countcausmag<2) {
				
				// The second pass runs only with an additional causal. Its rows reuse the same
				// riga numbers, and the different movmag_codemov keeps them distinct.
				if(countcausmag==1 && causmag_agg==null)
					break;

				for(count = 0 ; count < vett_movmag.size() ; count++) {
					
					MyHashMap row = vett_movmag.get(count);

					// Created once and reused for both passes, so the values map carries over from
					// row to row; every field is assigned for each row, otherwise a value from the
					// previous row would leak.
					if(tab_movmag == null)
						tab_movmag = new DatabaseActions(context, conn, "movmag", progname, true, scrivi_giac, false);

					if(countcausmag==1)
						tab_movmag.values.put("movmag_codemov", causmag_agg.getString("causmag_code"));
					else
						tab_movmag.values.put("movmag_codemov", causmag.getString("causmag_code"));

					tab_movmag.values.put("movmag_code", tesdoc.getString("tesdoc_code"));
					tab_movmag.values.put("movmag_date", tesdoc.getDateDB("tesdoc_date"));
					tab_movmag.values.put("movmag_num", tesdoc.getInt("tesdoc_num"));
					tab_movmag.values.put("movmag_group", tesdoc.getString("tesdoc_group"));
					// Row numbers start at 1: the third element of vett_movmag becomes riga 3.
					tab_movmag.values.put("movmag_riga", count+1);
					tab_movmag.values.put("movmag_typesogg", tesdoc.getInt("tesdoc_typesogg"));
					tab_movmag.values.put("movmag_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
					
					// The key fields are copied back into the caller's row so that it can find the
					// stored movement afterwards. After the second pass the rows carry the
					// additional causal code.
					row.put("movmag_codemov", tab_movmag.values.getString("movmag_codemov"));
					row.put("movmag_code", tab_movmag.values.getString("movmag_code"));
					row.put("movmag_date", tab_movmag.values.getDateDB("movmag_date"));
					row.put("movmag_num", tab_movmag.values.getInt("movmag_num"));
					row.put("movmag_group", tab_movmag.values.getString("movmag_group"));
					row.put("movmag_riga", tab_movmag.values.getInt("movmag_riga"));
					row.put("movmag_typesogg", tab_movmag.values.getInt("movmag_typesogg"));
					row.put("movmag_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
					
					vett_movmag.set(count, row);
					
					tab_movmag.values.put("movmag_typemov", row.getInt("movmag_typemov"));

					tab_movmag.values.put("movmag_codepro", row.getString("movmag_codepro"));
					tab_movmag.values.put("movmag_descpro", row.getString("movmag_descpro"));

					// On the second pass the additional causal's warehouse always wins. On the
					// first pass the row's own warehouse is used and the main causal's warehouse
					// is only the fallback when it is blank.
					if(countcausmag==1)
						tab_movmag.values.put("movmag_codedep", causmag_agg.getString("causmag_deposito"));
					else {
						if(row.getString("movmag_codedep")!=null && !row.getString("movmag_codedep").isEmpty())
							tab_movmag.values.put("movmag_codedep", row.getString("movmag_codedep"));
						else
							tab_movmag.values.put("movmag_codedep", causmag.getString("causmag_deposito"));
					}

					// These fields are trimmed, so a null in any of them makes the row throw and
					// the whole transaction roll back.
					tab_movmag.values.put("movmag_codiva", row.getString("movmag_codiva").trim());
					tab_movmag.values.put("movmag_numlotto", row.getString("movmag_numlotto"));

					tab_movmag.values.put("movmag_unitamis", row.getString("movmag_unitamis"));

					tab_movmag.values.put("movmag_quantita", row.getDouble("movmag_quantita"));
					tab_movmag.values.put("movmag_quantita2", row.getDouble("movmag_quantita2"));
					tab_movmag.values.put("movmag_pesonetto", Globs.DoubleRound(row.getDouble("movmag_pesonetto"), 3));
					tab_movmag.values.put("movmag_pesolordo", Globs.DoubleRound(row.getDouble("movmag_pesolordo"), 3));

					tab_movmag.values.put("movmag_numpezzi", Globs.DoubleRound(row.getDouble("movmag_numpezzi"), 3));
					tab_movmag.values.put("movmag_numpezzi2", Globs.DoubleRound(row.getDouble("movmag_numpezzi2"), 3));
					tab_movmag.values.put("movmag_numcolli", Globs.DoubleRound(row.getDouble("movmag_numcolli"), 3));

					tab_movmag.values.put("movmag_coefmoltip", row.getDouble("movmag_coefmoltip"));

					tab_movmag.values.put("movmag_preznettiva", row.getDouble("movmag_preznettiva"));
					tab_movmag.values.put("movmag_imponettiva", Globs.DoubleRound(row.getDouble("movmag_imponettiva"), Main.gv.decconto));
					tab_movmag.values.put("movmag_prezlordiva", row.getDouble("movmag_prezlordiva"));
					tab_movmag.values.put("movmag_impolordiva", Globs.DoubleRound(row.getDouble("movmag_impolordiva"), Main.gv.decconto));

					tab_movmag.values.put("movmag_omaggio", row.getBoolean("movmag_omaggio"));
					tab_movmag.values.put("movmag_tabscontopro", row.getString("movmag_tabscontopro").trim());
					tab_movmag.values.put("movmag_tabscontoclf", row.getString("movmag_tabscontoclf").trim());

					tab_movmag.values.put("movmag_sconto_1", row.getDouble("movmag_sconto_1"));
					tab_movmag.values.put("movmag_sconto_2", row.getDouble("movmag_sconto_2"));
					tab_movmag.values.put("movmag_sconto_3", row.getDouble("movmag_sconto_3"));
					tab_movmag.values.put("movmag_sconto_4", row.getDouble("movmag_sconto_4"));

					tab_movmag.values.put("movmag_scontomax", row.getDouble("movmag_scontomax"));
					tab_movmag.values.put("movmag_imposconto", Globs.DoubleRound(row.getDouble("movmag_imposconto"), Main.gv.decconto));

					tab_movmag.values.put("movmag_ummagcod", row.getString("movmag_ummagcod"));
					tab_movmag.values.put("movmag_ummagrpc", row.getDouble("movmag_ummagrpc"));
					tab_movmag.values.put("movmag_ummagqta", row.getDouble("movmag_ummagqta"));

					tab_movmag.values.put("movmag_tabprovvpro", row.getString("movmag_tabprovvpro").trim());
					tab_movmag.values.put("movmag_tabprovvclf", row.getString("movmag_tabprovvclf").trim());
					tab_movmag.values.put("movmag_percprovv", row.getDouble("movmag_percprovv"));
					tab_movmag.values.put("movmag_impoprovv", row.getDouble("movmag_impoprovv"));

					tab_movmag.values.put("movmag_dtscadenza", row.getDateDB("movmag_dtscadenza"));

					// When both empties quantities are at their default, the empties code is
					// cleared as well, so no code is stored without quantities.
					if(row.getDouble("movmag_vuoticons").equals(Globs.DEF_DOUBLE) &&
							row.getDouble("movmag_vuotiresi").equals(Globs.DEF_DOUBLE) ) {
						tab_movmag.values.put("movmag_vuoticode", Globs.DEF_STRING);
						tab_movmag.values.put("movmag_vuoticons", Globs.DEF_DOUBLE);
						tab_movmag.values.put("movmag_vuotiresi", Globs.DEF_DOUBLE);
					}
					else {
						tab_movmag.values.put("movmag_vuoticode", row.getString("movmag_vuoticode"));

						tab_movmag.values.put("movmag_vuoticons", row.getDouble("movmag_vuoticons"));
						tab_movmag.values.put("movmag_vuotiresi", row.getDouble("movmag_vuotiresi"));
					}

					tab_movmag.values.put("movmag_impvuoticons", row.getDouble("movmag_impvuoticons"));
					tab_movmag.values.put("movmag_impvuotiresi", row.getDouble("movmag_impvuotiresi"));

					tab_movmag.values.put("movmag_statusorder", row.getInt("movmag_statusorder"));
					tab_movmag.values.put("movmag_codedocorder", row.getString("movmag_codedocorder"));
					tab_movmag.values.put("movmag_dtdocorder", row.getDateDB("movmag_dtdocorder"));
					tab_movmag.values.put("movmag_numdocorder", row.getInt("movmag_numdocorder"));
					tab_movmag.values.put("movmag_groupdocorder", row.getString("movmag_groupdocorder"));

					tab_movmag.values.put("movmag_rigadocorder", row.getInt("movmag_rigadocorder"));

					tab_movmag.values.put("movmag_origdoccode", row.getString("movmag_origdoccode"));
					tab_movmag.values.put("movmag_origdocdate", row.getDateDB("movmag_origdocdate"));
					tab_movmag.values.put("movmag_origdocnum", row.getInt("movmag_origdocnum"));
					tab_movmag.values.put("movmag_origdocgroup", row.getString("movmag_origdocgroup"));
					tab_movmag.values.put("movmag_origdocriga", row.getInt("movmag_origdocriga"));
					
					tab_movmag.values.put("movmag_dtcons_1", row.getDateDB("movmag_dtcons_1"));
					// The document delivery dates fill in blank row dates, except for rows with
					// typemov 1.
					if(Globs.checkNullEmptyDate(row.getDateDB("movmag_dtcons_1")) && !Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_dtcons_1")) && !row.getInt("movmag_typemov").equals(1) ) {
						tab_movmag.values.put("movmag_dtcons_1", tesdoc.getDateDB("tesdoc_dtcons_1"));
					}
					
					tab_movmag.values.put("movmag_dtcons_2", row.getDateDB("movmag_dtcons_2"));
					if(Globs.checkNullEmptyDate(row.getDateDB("movmag_dtcons_2")) && !Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_dtcons_2")) && !row.getInt("movmag_typemov").equals(1) ) {
						tab_movmag.values.put("movmag_dtcons_2", tesdoc.getDateDB("tesdoc_dtcons_2"));
					}

					tab_movmag.values.put("movmag_indicontab", row.getInt("movmag_indicontab"));

					tab_movmag.values.put("movmag_codelistin", row.getString("movmag_codelistin").trim());

					tab_movmag.values.put("movmag_statusgiac", row.getBoolean("movmag_statusgiac"));
					
					tab_movmag.values.put("movmag_tabtaglia", row.getString("movmag_tabtaglia").trim());
					tab_movmag.values.put("movmag_tabcolore", row.getString("movmag_tabcolore").trim());
					tab_movmag.values.put("movmag_assortpro", row.getString("movmag_assortpro"));
					
					tab_movmag.values.put("movmag_contratto", row.getString("movmag_contratto").trim());
					tab_movmag.values.put("movmag_numerosal", row.getInt("movmag_numerosal"));

					tab_movmag.values.put("movmag_promocode", row.getString("movmag_promocode"));
					tab_movmag.values.put("movmag_promotype", row.getInt("movmag_promotype"));
					tab_movmag.values.put("movmag_promopunti", row.getDouble("movmag_promopunti"));

					tab_movmag.values.put("movmag_noteriga", row.getString("movmag_noteriga"));

					tab_movmag.where.put("movmag_codemov", tab_movmag.values.getString("movmag_codemov"));
					tab_movmag.where.put("movmag_code", tab_movmag.values.getString("movmag_code"));
					tab_movmag.where.put("movmag_date", tab_movmag.values.getDateDB("movmag_date"));
					tab_movmag.where.put("movmag_num", tab_movmag.values.getInt("movmag_num"));
					tab_movmag.where.put("movmag_group", tab_movmag.values.getString("movmag_group"));
					tab_movmag.where.put("movmag_riga", tab_movmag.values.getInt("movmag_riga"));
					tab_movmag.where.put("movmag_typesogg", tab_movmag.values.getInt("movmag_typesogg"));
					tab_movmag.where.put("movmag_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
					
					// Queues the row; the batch is only run by the call with true as its last
					// argument after the loop.
					tab_movmag.insertBatch(Globs.DB_INS, true, false);
					
					// The missing-price warning only informs the user: the row has already been
					// queued and is still saved.
					if (check_zeroprez == true && !tab_movmag.values.getInt("movmag_typemov").equals(1)) {
						if (tab_movmag.values.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE)) {
							mex = "";
							mex += "Nella riga ";
							mex += tab_movmag.values.getInt("movmag_riga");
							mex += " del documento ";
							mex += tab_movmag.values.getString("movmag_code");
							mex += " numero ";
							mex += tab_movmag.values.getInt("movmag_num");
							mex += " del ";
							mex += Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tab_movmag.values.getDateDB("movmag_date"));
							mex += " \n non è presente il prezzo unitario!";
							Globs.mexbox(context, "Attenzione", mex, 2);
						}
					}
					
					// The last price is recorded only on the first pass, for rows with typemov 0,
					// a non-default net price and a typesogg other than 2, so the additional
					// causal never updates it twice.
					if (countcausmag==0 && tab_movmag.values.getInt("movmag_typemov").equals(0) && !tab_movmag.values.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE) 
							 && !tab_movmag.values.getInt("movmag_typesogg").equals(2) ) {
							if(tab_ultprezdoc == null)
								tab_ultprezdoc = new DatabaseActions(context, conn, "ultprezdoc", progname, true, false, false);
								
							tab_ultprezdoc.values.put("ultprezdoc_prezzo", tab_movmag.values.getDouble("movmag_preznettiva"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_1", tab_movmag.values.getDouble("movmag_sconto_1"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_2", tab_movmag.values.getDouble("movmag_sconto_2"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_3", tab_movmag.values.getDouble("movmag_sconto_3"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_4", tab_movmag.values.getDouble("movmag_sconto_4"));
							tab_ultprezdoc.where.put("ultprezdoc_clifortype", tab_movmag.values.getInt("movmag_typesogg"));
							tab_ultprezdoc.where.put("ultprezdoc_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
							tab_ultprezdoc.where.put("ultprezdoc_procode", tab_movmag.values.getString("movmag_codepro"));
							tab_ultprezdoc.insupdBatch(false);
					}
					
				}
				
				if(tab_movmag != null) {
					// A -3 entry (Statement.EXECUTE_FAILED) means a batch row failed; the whole
					// transaction is rolled back. The message names the row only when the result
					// count matches the rows sent; otherwise it reports a size mismatch. The
					// message is built from vett_movmag indexes, which match the second pass too
					// because riga restarts at 1.
					log = tab_movmag.insertBatch(Globs.DB_INS, true, true);
					
					for(int nlog = 0 ; nlog < log.length ; nlog++) {
						if(log[nlog] == -3) {
							if(log.length != vett_movmag.size() )
								Globs.mexbox(context, "Errore", "Errore dimensione vettore batch!", 0);
							else
								Globs.mexbox(context, "Errore", "Errore salvataggio riga "+(nlog+1)+"!", 0);
							
							Database.setRollback(conn);
							return false;
						}
					}
				}
				
				countcausmag++;
			}
			
			if(check_time)
				System.out.println("scrivi_magazzino passo 4 = "+Globs.logdf.format(new Date()));
			
			// The last-price batch runs once after both passes, inside the same transaction, so it
			// is saved only when every movement was saved.
			if(tab_ultprezdoc != null)
				tab_ultprezdoc.insupdBatch(true);
			
			conn.commit();
		}
		catch(Exception e) {
			// Any exception, including a null field or a failed rollback helper, undoes all
			// pending work and is reported to the user before returning false.
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			Globs.gest_errore(context, e, true, true);
			return false;
		}
		finally {

			try {
				// Auto-commit is restored in every case, because the connection is shared with the
				// caller.
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		if(check_time)
			System.out.println("scrivi_magazzino passo 5 = "+Globs.logdf.format(new Date()));
		
		// Giacenza
		if(scrivi_giac) {
			ret = scrivi_giacenza(conn, context, progname, tesdoc, false);
			if(!ret) {
				return false;
			}
		}

		if(check_time)
			System.out.println("scrivi_magazzino FINE = "+Globs.logdf.format(new Date()));
		
		return ret;

	}
	
}
