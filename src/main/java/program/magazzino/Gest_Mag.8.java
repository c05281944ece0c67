package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.promozioni.Gest_Promo;
import program.vari.Main;

public class Gest_Mag {
	/**
	 * Runs a parameterised read-only query and returns the cursor already on the first row, or
	 * null when nothing matches. The statement closes itself once the returned cursor is closed,
	 * so callers must close the cursor.
	 */
	private static ResultSet selectParams(Connection conn,String query,Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) ps.setObject(i+1,params[i]);
		ResultSet rs = ps.executeQuery();
		ps.closeOnCompletion();
		if (!rs.first()) {
			rs.close();
			return null;
		}
		return rs;
	}
	/**
	 * Computes what the movements of a document actually fulfilled on their order lines. Returns
	 * null when no movement has a status above 1; otherwise the totals of quantity, pieces and,
	 * depending on the document parameters, net and gross amounts. When riga is given, only that
	 * line is considered.
	 */
	public static MyHashMap getEvasOrd(Connection conn,Component context,String progname,MyHashMap pardoc,String code,String date,Integer num,String group,Integer clifortype,Integer cliforcode,Integer riga,boolean inverso,boolean ripristino) {
		MyHashMap totevaso = null;
		/*
		 * Cerco i movimenti del documento
		 */
		DatabaseActions tab = new DatabaseActions(context,conn,"movmag",null,true,false,false);
		tab.where.put("movmag_code",code);
		tab.where.put("movmag_date",date);
		tab.where.put("movmag_num",num);
		tab.where.put("movmag_group",group);
		tab.where.put("movmag_typesogg",clifortype);
		tab.where.put("movmag_cliforcode",cliforcode);
		if (riga != null) tab.where.put("movmag_riga",riga);
		ResultSet movmag = tab.select();
		if (movmag != null) {
			try {
				while (!movmag.isAfterLast()) {
					//Ignoro i movimenti con status 0 o 1
					if (movmag.getInt("movmag_statusorder") != 0 &&
						movmag.getInt("movmag_statusorder") != 1) {
						if (totevaso == null) totevaso = new MyHashMap(); 
						//Cerco l'ordine dei movimenti riportati
						String queryord = " SELECT movmag_quantita,movmag_numpezzi,movmag_impolordiva,movmag_imponettiva FROM movmag"+
								" WHERE movmag_code = ?"+
								" AND movmag_date = ?"+
								" AND movmag_num = ?"+
								" AND movmag_group = ?"+
								" AND movmag_riga = ?"+		
								" AND movmag_typesogg = ?"+
								" AND movmag_cliforcode = ?";
						// Ordered values default to the default value, so a missing order line
						// leaves them unchanged instead of failing.
						MyHashMap tmp = new MyHashMap();
						tmp.put("qta_order",Globs.DEF_DOUBLE); //Quanta quantita' era stata ordinata
						tmp.put("pez_order",Globs.DEF_DOUBLE); //Quanti pezzi erano stati ordinati
						tmp.put("imn_order",Globs.DEF_DOUBLE); //Imponibile netto ordinato
						tmp.put("iml_order",Globs.DEF_DOUBLE); //Imponibile lordo ordinato
						ResultSet rs_order = selectParams(conn,queryord,
								movmag.getString("movmag_codedocorder"),
								movmag.getString("movmag_dtdocorder"),
								movmag.getInt("movmag_numdocorder"),
								movmag.getString("movmag_groupdocorder"),
								movmag.getInt("movmag_rigadocorder"),
								movmag.getInt("movmag_typesogg"),
								movmag.getInt("movmag_cliforcode"));
						if (rs_order != null) {
							tmp.put("qta_order",rs_order.getDouble("movmag_quantita"));
							tmp.put("pez_order",rs_order.getDouble("movmag_numpezzi"));			
							tmp.put("imn_order",rs_order.getDouble("movmag_imponettiva"));
							tmp.put("iml_order",rs_order.getDouble("movmag_impolordiva"));
							rs_order.close();
						}
						//Cerco i movimenti che evadono la riga d'ordine
						String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder)"+
								" WHERE movmag_date >= ?"+ //Prendo tutti a partire dalla data documento ordine
								" AND movmag_typesogg = ?"+
				 				" AND movmag_cliforcode = ?"+
								" AND movmag_codedocorder = ?"+
								" AND movmag_dtdocorder = ?"+
								" AND movmag_numdocorder = ?"+
								" AND movmag_groupdocorder = ?"+
								" AND movmag_rigadocorder = ?"+
								" AND movmag_statusorder > "+1;
						
						tmp.put("qta_conti",Globs.DEF_DOUBLE); //Totale conti 
						tmp.put("pez_conti",Globs.DEF_DOUBLE); //Totale conti
						tmp.put("imn_conti",Globs.DEF_DOUBLE); //Totale conti netti
						tmp.put("iml_conti",Globs.DEF_DOUBLE); //Totale conti lordi
						tmp.put("qta_saldo",Globs.DEF_DOUBLE); //Totale saldo 
						tmp.put("pez_saldo",Globs.DEF_DOUBLE); //Totale saldo
						tmp.put("imn_saldo",Globs.DEF_DOUBLE); //Saldo netto
						tmp.put("iml_saldo",Globs.DEF_DOUBLE); //Saldo lordo
						tmp.put("qta_final",Globs.DEF_DOUBLE); //Quantita' effettiva evasa
						tmp.put("pez_final",Globs.DEF_DOUBLE); //Pezzi effettivi evasi
						tmp.put("imn_final",Globs.DEF_DOUBLE); //Imponibile netto effettivo 
						tmp.put("iml_final",Globs.DEF_DOUBLE); //Imponibile lordo effettivo
						tmp.put("qta_curcon",Globs.DEF_DOUBLE); //Totale quantita' conto attuale
						tmp.put("pez_curcon",Globs.DEF_DOUBLE); //Totale pezzi conto attuale
						tmp.put("imn_curcon",Globs.DEF_DOUBLE); //Imponibile netto conto attuale
						tmp.put("iml_curcon",Globs.DEF_DOUBLE); //Imponibile lordo conto attuale
						tmp.put("qta_cursal",Globs.DEF_DOUBLE); //Totale quantita' saldo attuale
						tmp.put("pez_cursal",Globs.DEF_DOUBLE); //Totale pezzi saldo attuale
						tmp.put("imn_cursal",Globs.DEF_DOUBLE); //Imponibile netto saldo attuale
						tmp.put("iml_cursal",Globs.DEF_DOUBLE); //Imponibile lordo saldo attuale
						boolean check_saldo = false;
						// The order date is bound twice, once as the lower date bound and once as
						// the order reference date, so only movements dated on or after the order
						// are read.
						ResultSet rs_evasi = selectParams(conn,queryevas,
								movmag.getString("movmag_dtdocorder"),
								movmag.getInt("movmag_typesogg"),
								movmag.getInt("movmag_cliforcode"),
								movmag.getString("movmag_codedocorder"),
								movmag.getString("movmag_dtdocorder"),
								movmag.getInt("movmag_numdocorder"),
								movmag.getString("movmag_groupdocorder"),
								movmag.getInt("movmag_rigadocorder"));
						// When no fulfilling movement exists, all final values keep their defaults
						// and add nothing to the totals.
						if (rs_evasi != null) {
							rs_evasi.first();
							//Cerco il primo movimento di saldo
							while (!rs_evasi.isAfterLast()) {
								// Finding a status-3 row sets the balance totals to the full
								// ordered amounts, not to the amounts of that row; only the first
								// such row is needed, so the scan stops there.
								if (rs_evasi.getInt("movmag_statusorder") == 3) { //Saldo, il saldo e' il totale ordinato
									check_saldo = true;
									tmp.put("qta_saldo",tmp.getDouble("qta_order"));
									tmp.put("pez_saldo",tmp.getDouble("pez_order"));
									tmp.put("imn_saldo",tmp.getDouble("imn_order"));
									tmp.put("iml_saldo",tmp.getDouble("iml_order"));
									break;
								}
								rs_evasi.next();
							}
							// The cursor is rewound because the balance search may have stopped
							// partway or reached the end; the second pass must see every row
							// again.
							rs_evasi.first();
							while (!rs_evasi.isAfterLast()) {
								if (rs_evasi.getInt("movmag_statusorder") == 2) { //Conto, sommo se ottengo dei conti
									tmp.put("qta_conti",tmp.getDouble("qta_conti")+rs_evasi.getDouble("movmag_quantita")); //Sommo totale dei conti
									tmp.put("pez_conti",tmp.getDouble("pez_conti")+rs_evasi.getDouble("movmag_numpezzi"));
									tmp.put("imn_conti",tmp.getDouble("imn_conti")+rs_evasi.getDouble("movmag_imponettiva"));
									tmp.put("iml_conti",tmp.getDouble("iml_conti")+rs_evasi.getDouble("movmag_impolordiva"));
								}
								// A movement of the current document can match both blocks below
								// only by status, so a status-2 row sets the current account
								// values and a status-3 row sets the current balance values; if
								// several rows match, the last one read wins.
								if (rs_evasi.getString("movmag_code").equalsIgnoreCase(movmag.getString("movmag_code")) &&
									rs_evasi.getString("movmag_date").equalsIgnoreCase(movmag.getString("movmag_date")) &&
									rs_evasi.getInt("movmag_num") == movmag.getInt("movmag_num") &&
									rs_evasi.getString("movmag_group").equalsIgnoreCase(movmag.getString("movmag_group")) &&
									rs_evasi.getInt("movmag_riga") == movmag.getInt("movmag_riga") &&
									rs_evasi.getInt("movmag_statusorder") == 2) { //Conto attuale
									tmp.put("qta_curcon",rs_evasi.getDouble("movmag_quantita"));
									tmp.put("pez_curcon",rs_evasi.getDouble("movmag_numpezzi"));
									tmp.put("imn_curcon",rs_evasi.getDouble("movmag_imponettiva"));
									tmp.put("iml_curcon",rs_evasi.getDouble("movmag_impolordiva"));
								}
								if (rs_evasi.getString("movmag_code").equalsIgnoreCase(movmag.getString("movmag_code")) &&
									rs_evasi.getString("movmag_date").equalsIgnoreCase(movmag.getString("movmag_date")) &&
									rs_evasi.getInt("movmag_num") == movmag.getInt("movmag_num") &&
									rs_evasi.getString("movmag_group").equalsIgnoreCase(movmag.getString("movmag_group")) &&
									rs_evasi.getInt("movmag_riga") == movmag.getInt("movmag_riga") &&
									rs_evasi.getInt("movmag_statusorder") == 3) { //Saldo attuale
									tmp.put("qta_cursal",rs_evasi.getDouble("movmag_quantita"));
									tmp.put("pez_cursal",rs_evasi.getDouble("movmag_numpezzi"));
									tmp.put("imn_cursal",rs_evasi.getDouble("movmag_imponettiva"));
									tmp.put("iml_cursal",rs_evasi.getDouble("movmag_impolordiva"));
								}
								rs_evasi.next();
							}
							// With a balance present, the result depends on the flags: inverso
							// with a current account gives zero, ripristino without inverso gives
							// back the current account, otherwise the current balance minus the
							// current account, e.g. balance 10 and account 4 give 6.
							if (check_saldo) {
								// The current account is tested against the default value, so an
								// account row with zero quantity counts as no account at all.
								if (!tmp.getDouble("qta_curcon").equals(Globs.DEF_DOUBLE) && inverso) {
									//Azzero i valori effettivi
									tmp.put("qta_final",Globs.DEF_DOUBLE);
									tmp.put("pez_final",Globs.DEF_DOUBLE);
									tmp.put("imn_final",Globs.DEF_DOUBLE);
									tmp.put("iml_final",Globs.DEF_DOUBLE);
								}
								else if (!tmp.getDouble("qta_curcon").equals(Globs.DEF_DOUBLE) && !inverso && ripristino) {
									//Ripristino il conto attuale
									tmp.put("qta_final",tmp.getDouble("qta_curcon"));
									tmp.put("pez_final",tmp.getDouble("pez_curcon"));
									tmp.put("imn_final",tmp.getDouble("imn_curcon"));
									tmp.put("iml_final",tmp.getDouble("iml_curcon"));
								}
								else {
									//Saldo attuale meno conto attuale
									tmp.put("qta_final",tmp.getDouble("qta_cursal")-tmp.getDouble("qta_curcon"));
									tmp.put("pez_final",tmp.getDouble("pez_cursal")-tmp.getDouble("pez_curcon"));
									tmp.put("imn_final",tmp.getDouble("imn_cursal")-tmp.getDouble("imn_curcon"));
									tmp.put("iml_final",tmp.getDouble("iml_cursal")-tmp.getDouble("iml_curcon"));
								}
							}
							else {
								//Senza saldo vale il conto attuale
								tmp.put("qta_final",tmp.getDouble("qta_curcon"));
								tmp.put("pez_final",tmp.getDouble("pez_curcon"));
								tmp.put("imn_final",tmp.getDouble("imn_curcon"));
								tmp.put("iml_final",tmp.getDouble("iml_curcon"));
							}
							rs_evasi.close();
						}
						// Quantity and pieces keep adding up across all qualifying movements of
						// the document; they are not rounded.
						totevaso.put("movmag_quantita",totevaso.getDouble("movmag_quantita")+tmp.getDouble("qta_final"));
						totevaso.put("movmag_numpezzi",totevaso.getDouble("movmag_numpezzi")+tmp.getDouble("pez_final"));
						//Tengo conto del tipo di esposizione, modifico solo in base a quello
						if (pardoc != null && !pardoc.getInt("pardoc_espord").equals(0)) {
							// Amounts are rounded to the account decimals after each addition, so
							// the total is a sum of rounded partials.
							totevaso.put("movmag_imponettiva",Globs.DoubleRound(totevaso.getDouble("movmag_imponettiva")+tmp.getDouble("imn_final"),Main.gv.decconto));
							totevaso.put("movmag_impolordiva",Globs.DoubleRound(totevaso.getDouble("movmag_impolordiva")+tmp.getDouble("iml_final"),Main.gv.decconto));
						}
						else {
							totevaso.put("movmag_imponettiva",null);
							totevaso.put("movmag_impolordiva",null);
						}
					}
					movmag.next();
				}
			} 
			catch (SQLException e) {
				// A SQL error is reported and the partial totals gathered so far are still
				// returned.
				Globs.gest_errore(context,e,true,false);
			}
			finally {
				try {
					if (movmag != null) movmag.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return totevaso;
	}
	/**
	 * Deletes all warehouse movements of a document, then the linked movements handled by
	 * annulla_felmovmag and the card movements of the promotions. Returns false without deleting
	 * anything when the keys or document code are missing, and stops before the follow-up
	 * cancellations if the movement delete fails.
	 */
	public static boolean annulla_magazzino(Connection conn,Component context,String progname,MyHashMap keys,boolean deletedoc) {
		if (keys == null || keys.isEmpty()) {
			Globs.mexbox(context,"Errore","Chiavi documento non valide, impossibile cancellare i movimenti di magazzino!",0);
			return false;
		}
		if (keys.getString("movmag_code").isEmpty()) {
			Globs.mexbox(context,"Errore","Codice documento non valido, impossibile cancellare i movimenti di magazzino!",0);
			return false;
		}
		DatabaseActions tab_movmag = new DatabaseActions(context,conn,"movmag",progname,true,deletedoc,false);
		// A new where map is set so that only the document keys below select the rows to delete.
		tab_movmag.where = new MyHashMap();
		tab_movmag.where.put("movmag_code",keys.getString("movmag_code"));
		tab_movmag.where.put("movmag_date",keys.getDateDB("movmag_date"));
		tab_movmag.where.put("movmag_num",keys.getInt("movmag_num"));
		tab_movmag.where.put("movmag_group",keys.getString("movmag_group"));
		tab_movmag.where.put("movmag_typesogg",keys.getInt("movmag_typesogg"));
		tab_movmag.where.put("movmag_cliforcode",keys.getInt("movmag_cliforcode"));
		if (!tab_movmag.delete()) {
			Globs.mexbox(context,"Errore","Errore cancellazione movimenti di magazzino!",0);
			return false;
		}
		// The results of the two follow-up cancellations are not checked, so true is returned once
		// the movements themselves are deleted.
		Gest_Mag.annulla_felmovmag(conn,context,progname,keys.getString("movmag_code"),keys.getDateDB("movmag_date"),keys.getInt("movmag_num"),
				keys.getString("movmag_group"),keys.getInt("movmag_typesogg"),keys.getInt("movmag_cliforcode"));
		Gest_Promo.annulla_cardmov(conn,context,progname,null,null,keys.getString("movmag_code"),keys.getDateDB("movmag_date"),keys.getInt("movmag_num"),keys.getString("movmag_group"));
		return true;
	}
}
