/*
 * Keeps track of securities held ("titoli in possesso"), stored as a header row in titoliposstes
 * and numbered reference rows in titolipossrif that share the header id and link it to documents.
 * The static methods check which titles fall due, cancel the titles tied to a document and repoint
 * references. The instance methods write new titles or rewrite references, using the connection,
 * context and `gl.applic` passed to the constructor. `scrivi_riferimenti` depends on
 * `annulla_titoli` in reference-only mode to clear the old rows before inserting the new set.
 * `annulla_titoli_doc` chooses, for each title, between `aggiorna_riferimenti`, `annulla_titoli`
 * and a warning.
 */
package program.titoliposs;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Tit {
	/**
	 * Only the instance methods `scrivi_titoli` and `scrivi_riferimenti` read these three fields;
	 * the static methods take their connection and context as parameters.
	 */
	private Connection conn = null;
	private Component context = null;
	/**
	 * `gl.applic` is passed to every DatabaseActions that the instance methods create, in the
	 * place where the static methods take `progname`.
	 */
	private Gest_Lancio gl = null;
	
	public Gest_Tit(Connection zconn, Component zcontext, Gest_Lancio zGl) {
		conn = zconn;
		context = zcontext;
		gl=zGl;
}

	// AVVISO DEI TITOLI IN POSSESSO ESIGIBILI
	public static void checkTitposs(Component context,Connection conn,Integer action) {
		// Each global guard returns silently, so a missing company configuration or parameter set
		// simply shows no reminder.
		if (Globs.AZICONF == null) return;
		if (Globs.AZICONF.getBoolean("aziconf_abiltitposs") == false) return;
		if (Globs.PARAMAZI == null) return;
		if (Globs.PARAMAZI.getInt("paramazi_titoliposs_avvscad").equals(0)) return;
		if (action.equals(0)) {
			if (Globs.PARAMAZI.getInt("paramazi_titoliposs_avvscad").equals(0) || Globs.PARAMAZI.getInt("paramazi_titoliposs_avvscad").equals(3)) return;
		} else if (action.equals(1)) {
			if (Globs.PARAMAZI.getInt("paramazi_titoliposs_avvscad").equals(0) || Globs.PARAMAZI.getInt("paramazi_titoliposs_avvscad").equals(2))	return;
		}
		
		//CONTROLLO TITOLI ESIGIBILI NON CONTABILIZZATI
		String where;
		// The day window stays at Globs.DEF_INT unless the `gioscad` parameter is set. For
		// example, a value of 6 selects due dates from six days ago up to now, and the message
		// then reports 7 days because today is included.
		Integer numgiornicheck = Globs.DEF_INT; 
		String strgiornicheck = Globs.DEF_STRING; 
		// This HTML template has three %s slots, filled with the title, the count and amount
		// lines, and the footnote about the day window. The SQL text is built separately and never
		// passes through String.format, so its %Y-%m-%d codes reach MySQL unchanged.
		String fmt =  "<HTML>"
					+ "<h2><font color=red><strong><center>%s</center><BR></strong></font></h2>"
					+ "<h3>%s  &nbsp;&nbsp;&nbsp;<BR></h3>"
					+ "<small>%s</small>"
					+ "<BR><BR>"
					+ "</HTML>";		
	
		if (!Globs.PARAMAZI.getInt("paramazi_titoliposs_gioscad").equals(Globs.DEF_INT)) numgiornicheck = Globs.PARAMAZI.getInt("paramazi_titoliposs_gioscad");
		strgiornicheck = "*controllo effettuato sui titoli esigibili solo in data odierna.";
		if (numgiornicheck > 0)	strgiornicheck = "*controllo effettuato sui titoli esigibili negli ultimi "+(numgiornicheck+1)+" giorni.";

		where = Globs.DEF_STRING;
		where = where.concat(" @AND titoliposstes_dtesigib >= DATE_FORMAT(DATE(DATE_ADD(NOW(), INTERVAL -" + numgiornicheck + " DAY)), '%Y-%m-%d')" );
		where = where.concat(" @AND titoliposstes_dtesigib <= NOW()");
		where = where.concat(" @AND titoliposstes_dtcontab = '" + Globs.DEF_DATE + "'");
		where = where.replaceFirst("@AND", "WHERE"); 
		where = where.replaceAll("@AND", "AND"); 
		
		DatabaseActions tab = null;
		tab = new DatabaseActions(context, conn, "titoliposstes",null, true, false, false);
		// A single aggregate row is returned, and its columns are later read by the literal
		// expression labels "COUNT(*)" and "SUM(titoliposstes_importo)".
		ResultSet rs = tab.selectQuery("SELECT COUNT(*), SUM(titoliposstes_importo) FROM titoliposstes" + where);
		
		if (rs == null) return;
		
		try {
			// The cursor is read without calling next(); the dialog appears only when at least one
			// title matches.
			if (rs.getInt("COUNT(*)") > 0) {
				Globs.mexbox(context,"PROMEMORIA",
						String.format(fmt,
								"TITOLI IN POSSESSO",
								"Numero dei Titoli esigibili: "+rs.getInt("COUNT(*)")+"<BR>"+
								"Importo titoli esigibili: " + Globs.convDouble(rs.getDouble("SUM(titoliposstes_importo)"), "###,##0.00", true) + " " + Main.gv.desconto,
								strgiornicheck), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {
		  // `rs` is known to be non-null here because of the earlier return.
		  try {rs.close();} catch (SQLException e) {e.printStackTrace();}
		}
		return;
	}
	
	//CANCELLA I TITOLI DI UN DOCUMENTO
	public static boolean annulla_titoli_doc(Connection conn, Component context, String progname, MyHashMap dockeys) {
		if (dockeys == null) {
			Globs.mexbox(context, "Errore", "Chiavi documento non valide, impossibile cancellare il titolo in possesso!",	JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		DatabaseActions tab_rif = null;
		ResultSet rs_rif = null;

		try {
			//ESTRAGGO I TITOLI DEL DOCUMENTO
			tab_rif= new DatabaseActions(context,conn,"titolipossrif", progname);
			// The six `tesdoc_*` keys are matched against the rif* columns, which hold the
			// document that a title references.
			tab_rif.where.put("titolipossrif_rifdoccode", dockeys.getString("tesdoc_code"));
			tab_rif.where.put("titolipossrif_rifdocdate", dockeys.getDateDB("tesdoc_date"));
			tab_rif.where.put("titolipossrif_rifdocnum", dockeys.getInt("tesdoc_num"));
			tab_rif.where.put("titolipossrif_rifdocgroup", dockeys.getString("tesdoc_group"));
			tab_rif.where.put("titolipossrif_clifortype", dockeys.getInt("tesdoc_typesogg"));
			tab_rif.where.put("titolipossrif_cliforcode", dockeys.getInt("tesdoc_cliforcode"));
			rs_rif = tab_rif.select();
			// A null result means no title references the document, which counts as success.
			if (rs_rif == null) return true;

			//RACCOLGO GLI ID DEI TITOLI SENZA DUPLICATI
			ArrayList<Integer> vett_tit = new ArrayList<Integer>();
			// A title can have several reference rows for the same document, so each id is added
			// only once.
			while(!rs_rif.isAfterLast()) {
				if (!vett_tit.contains(rs_rif.getInt("titolipossrif_id"))) vett_tit.add(rs_rif.getInt("titolipossrif_id"));
				rs_rif.next();
			}

			if (vett_tit == null || vett_tit.size() == 0) return true;

			//RILEGGO TUTTI I RIFERIMENTI DEI TITOLI, ANCHE DI ALTRI DOCUMENTI
			rs_rif.close();
			// Builds one placeholder per id, so three ids give "IN (?,?,?)". The
			// scroll-insensitive type is needed because the loop below rewinds with first() once
			// per title.
			PreparedStatement ps_rif = conn.prepareStatement("SELECT * FROM titolipossrif WHERE titolipossrif_id IN (" + String.join(",", Collections.nCopies(vett_tit.size(), "?")) + ")", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int x = 0; x < vett_tit.size(); x++) ps_rif.setInt(x + 1, vett_tit.get(x));
			rs_rif = ps_rif.executeQuery();
			if (!rs_rif.first()) return true;
			
			//CONTROLLO DATI DI CORREZIONE DOCUMENTO
			MyHashMap newvals = null;
			boolean check_rifchang;
			boolean check_rifaltri;
			boolean check_mexaltri = false;
			// The current document's key is compared with each row's key as an unseparated string
			// concatenation, ignoring case.
			String str_keydoc = 
					dockeys.getString("tesdoc_code") + 
					dockeys.getDateDB("tesdoc_date") +
					dockeys.getString("tesdoc_num") + 
					dockeys.getString("tesdoc_group") +
					dockeys.getString("tesdoc_typesogg") +
					dockeys.getString("tesdoc_cliforcode");
			String str_keyrif;
			
			// Each title is handled in one of three ways. References that must move to another
			// document lead to `aggiorna_riferimenti`. A title that references only this document
			// is deleted. A title that also references other documents is kept, and a warning is
			// shown afterwards.
			for (int numtit = 0; numtit < vett_tit.size(); numtit++) {
				check_rifchang = false;
				check_rifaltri = false;
				newvals = null;
				rs_rif.first();
				while(!rs_rif.isAfterLast()) {
					if (vett_tit.get(numtit).equals(rs_rif.getInt("titolipossrif_id"))) {
						
						str_keyrif = rs_rif.getString("titolipossrif_rifdoccode") +
								rs_rif.getString("titolipossrif_rifdocdate") +
								rs_rif.getString("titolipossrif_rifdocnum") +
								rs_rif.getString("titolipossrif_rifdocgroup") +
								rs_rif.getString("titolipossrif_clifortype") +
								rs_rif.getString("titolipossrif_cliforcode");
						
						if (str_keyrif.equalsIgnoreCase(str_keydoc) ) {
							// When the recording document (doc*) differs from the referenced one
							// (rif*), the title belongs to another document, so the doc* values
							// become the new reference instead of the title being deleted.
							if (!rs_rif.getString("titolipossrif_rifdoccode").equalsIgnoreCase(rs_rif.getString("titolipossrif_doccode"))) {
								check_rifchang = true;
								newvals = new MyHashMap();
								newvals.put("tesdoc_code", rs_rif.getString("titolipossrif_doccode"));
								newvals.put("tesdoc_date", rs_rif.getString("titolipossrif_docdate"));
								newvals.put("tesdoc_num", rs_rif.getInt("titolipossrif_docnum"));
								newvals.put("tesdoc_group", rs_rif.getString("titolipossrif_docgroup"));
							}
						} else {
							// One reference to a different document is enough; the break skips
							// that title's remaining rows.
							check_rifaltri = true;
							break;
						} 
					
					}
					rs_rif.next();
				}
				
				// This test comes before the others, so a title that needs repointing is updated
				// even if another-document rows were also found. The boolean results of both calls
				// below are ignored.
				if (check_rifchang && newvals != null) {
					aggiorna_riferimenti(conn, context, progname, vett_tit.get(numtit), dockeys, newvals);
				} else if (!check_rifaltri) {
					// Passing false removes both the header and all of its reference rows.
					annulla_titoli(conn, context, progname,	vett_tit.get(numtit), false);
				} else {
					check_mexaltri = true;
				}
			}
			
			// A single warning covers every title that was kept.
			if (check_mexaltri) {
				Globs.mexbox(context,"Attenzione","Risultano dei titoli in possesso che si riferiscono al "+
								"documento corrente e ad altri documenti, pertanto non potranno essere eliminati.\n"+
								"Si prega di verificarli nella relativa gestione dei titoli.",	JOptionPane.INFORMATION_MESSAGE);
			}

			return true;
			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return true;
		} finally {
		  try {if (rs_rif != null) rs_rif.close();} catch (SQLException e) {e.printStackTrace();}
		}
	}

	//CANCELLA UN TITOLO E I RELATIVI RIFERIMENTI
	public static boolean annulla_titoli(Connection conn, Component context, String progname, Integer id, boolean solorif) {
		// A null or zero id is rejected before anything is deleted.
		if (Globs.checkNullZero(id)) {
			Globs.mexbox(context, "Errore", "ID titolo non valido, impossibile cancellare il titolo in possesso!",	JOptionPane.ERROR_MESSAGE);
			return false;
		}
				
		DatabaseActions tab = null;
		if (!solorif) {
			tab = new DatabaseActions(context,conn,"titoliposstes", progname);
			tab.where.put("titoliposstes_id", id);
			if (!tab.delete()) {
				Globs.mexbox(context, "Errore", "Errore cancellazione testata titolo!",	JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		tab = new DatabaseActions(context,conn,"titolipossrif", progname);
		tab.where.put("titolipossrif_id", id);
		if (!tab.delete()) {
			Globs.mexbox(context, "Errore", "Errore cancellazione riferimenti titolo!",	JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Inserts a new header and then one reference row per element of `vett_rif`. It returns false
	 * without writing anything when the list is empty, and stops at the first failed insert,
	 * leaving the rows already written in place.
	 */
	public boolean scrivi_titoli(MyHashMap vett_tes, ArrayList<MyHashMap> vett_rif) {
		boolean ret = true;		

		if (vett_rif == null || vett_rif.size() == 0) return false;
		
		String dtinsert = vett_tes.getDateDB("titoliposstes_dtinsert");
		// A missing or empty insert date defaults to the current date.
		if (Globs.checkNullEmptyDate(dtinsert)) dtinsert = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);

		Double importo = vett_tes.getDouble("titoliposstes_importo");
		// When no header amount is given, it is built from the absolute collected amounts. For
		// example, rows with 100 and -20 give 120, which is then rounded to `decconto` decimals.
		if (Globs.checkNullZero(importo)) {
			for(int x=0; x<vett_rif.size(); x++) {
				if (vett_rif.get(x).containsKey("titolipossrif_importoinc")) importo = importo + Math.abs(vett_rif.get(x).getDouble("titolipossrif_importoinc"));
			}
		}
		
		Integer lastid = Globs.DEF_INT;
		DatabaseActions tab_titposstes = new DatabaseActions(context,conn,"titoliposstes", gl.applic);
			// A null id lets the database generate one, and the accounting fields start out null.
			tab_titposstes.values.put("titoliposstes_id",null);
			tab_titposstes.values.put("titoliposstes_clifortype", vett_tes.getInt("titoliposstes_clifortype"));
			tab_titposstes.values.put("titoliposstes_cliforcode", vett_tes.getInt("titoliposstes_cliforcode"));
			tab_titposstes.values.put("titoliposstes_numserial", vett_tes.getString("titoliposstes_numserial"));
			tab_titposstes.values.put("titoliposstes_bancades", vett_tes.getString("titoliposstes_bancades"));
			tab_titposstes.values.put("titoliposstes_luogoemiss", vett_tes.getString("titoliposstes_luogoemiss"));
			tab_titposstes.values.put("titoliposstes_importo", Globs.DoubleRound(importo, Main.gv.decconto));
			tab_titposstes.values.put("titoliposstes_dtinsert", dtinsert);
			tab_titposstes.values.put("titoliposstes_dtesigib", vett_tes.getDateDB("titoliposstes_dtesigib"));
			tab_titposstes.values.put("titoliposstes_dtcontab", null);
			tab_titposstes.values.put("titoliposstes_numcontab", null);
			tab_titposstes.values.put("titoliposstes_spese", vett_tes.getDouble("titoliposstes_spese"));
			tab_titposstes.values.put("titoliposstes_filename", vett_tes.getString("titoliposstes_filename"));
			tab_titposstes.values.put("titoliposstes_fileblob", vett_tes.getBytes("titoliposstes_fileblob"));
			tab_titposstes.values.put("titoliposstes_note", vett_tes.getString("titoliposstes_note"));
		ret = tab_titposstes.insert(Globs.DB_ALL);
		if (ret) {
			// LAST_INSERT_ID() in MySQL is scoped to the connection, so it returns the id
			// generated by the insert just above on the same `conn`.
			ResultSet rs = tab_titposstes.selectQuery("SELECT LAST_INSERT_ID()");	
			if (rs != null) {
				try {
					lastid = rs.getInt(1);
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// An id still at DEF_INT means it could not be read, so no references are written
			// without a parent.
			if (lastid.equals(Globs.DEF_INT)) {
				Globs.mexbox(context, "Errore","Errore registrazione testata titolo!",	JOptionPane.ERROR_MESSAGE);
				return false;
			}
		
		} else {
			Globs.mexbox(context, "Errore","Errore registrazione testata titolo!",	JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		
		DatabaseActions tab_titpossrif = new DatabaseActions(context,conn,"titolipossrif", gl.applic);
		// The same DatabaseActions instance is reused; every key is put again on each pass, so no
		// value from a previous row survives. Row numbers start at 1.
		for(int x=0; x<vett_rif.size(); x++) {
			tab_titpossrif.values.put("titolipossrif_id",lastid);
			tab_titpossrif.values.put("titolipossrif_numriga",x+1);

			// Without an explicit recording document, doc* copies rif*, which marks the title as
			// belonging to the referenced document itself. `annulla_titoli_doc` treats such a
			// title as deletable.
			if (vett_rif.get(x).containsKey("titolipossrif_doccode") && !Globs.checkNullEmpty(vett_rif.get(x).getString("titolipossrif_doccode"))) {
				tab_titpossrif.values.put("titolipossrif_doccode", vett_rif.get(x).getString("titolipossrif_doccode"));
				tab_titpossrif.values.put("titolipossrif_docdate", vett_rif.get(x).getDateDB("titolipossrif_docdate"));
				tab_titpossrif.values.put("titolipossrif_docnum", vett_rif.get(x).getInt("titolipossrif_docnum"));
				tab_titpossrif.values.put("titolipossrif_docgroup", vett_rif.get(x).getString("titolipossrif_docgroup"));
			} else {
				tab_titpossrif.values.put("titolipossrif_doccode", vett_rif.get(x).getString("titolipossrif_rifdoccode"));
				tab_titpossrif.values.put("titolipossrif_docdate", vett_rif.get(x).getDateDB("titolipossrif_rifdocdate"));
				tab_titpossrif.values.put("titolipossrif_docnum", vett_rif.get(x).getInt("titolipossrif_rifdocnum"));
				tab_titpossrif.values.put("titolipossrif_docgroup", vett_rif.get(x).getString("titolipossrif_rifdocgroup"));
			}
			
			tab_titpossrif.values.put("titolipossrif_rifdoccode", vett_rif.get(x).getString("titolipossrif_rifdoccode"));
			tab_titpossrif.values.put("titolipossrif_rifdocdate", vett_rif.get(x).getDateDB("titolipossrif_rifdocdate"));
			tab_titpossrif.values.put("titolipossrif_rifdocnum", vett_rif.get(x).getInt("titolipossrif_rifdocnum"));
			tab_titpossrif.values.put("titolipossrif_rifdocgroup", vett_rif.get(x).getString("titolipossrif_rifdocgroup"));
			// The customer/supplier type and code come from the header written above, so all rows
			// share them.
			tab_titpossrif.values.put("titolipossrif_clifortype", tab_titposstes.values.getInt("titoliposstes_clifortype"));
			tab_titpossrif.values.put("titolipossrif_cliforcode", tab_titposstes.values.getInt("titoliposstes_cliforcode"));
			tab_titpossrif.values.put("titolipossrif_importodoc", vett_rif.get(x).getDouble("titolipossrif_importodoc"));
			tab_titpossrif.values.put("titolipossrif_importoinc", vett_rif.get(x).getDouble("titolipossrif_importoinc"));
			tab_titpossrif.values.put("titolipossrif_abbuono", vett_rif.get(x).getBoolean("titolipossrif_abbuono"));
			ret = tab_titpossrif.insert(Globs.DB_ALL);		
			if (!ret) {
				Globs.mexbox(context, "Errore","Errore registrazione riferimenti titolo!",	JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return ret;
	}

	/**
	 * Replaces the complete reference set of an existing title whose `titoliposstes_id` must be
	 * present. The old rows are deleted first, and an empty `vett_rif` leaves the title with no
	 * references while still returning true.
	 */
	public boolean scrivi_riferimenti(MyHashMap vett_tes, ArrayList<MyHashMap> vett_rif) {
		boolean ret = true;		
		if (vett_tes == null || vett_tes.isEmpty()) return false;
		
		if (!annulla_titoli(conn, context, gl.applic, vett_tes.getInt("titoliposstes_id"), true)) {
			return false;
		}

		if (vett_rif == null || vett_rif.size() == 0) return true;
		
		DatabaseActions tab_titpossrif = new DatabaseActions(context,conn,"titolipossrif", gl.applic);
		for(int x=0; x<vett_rif.size(); x++) {
			tab_titpossrif.values.put("titolipossrif_id",vett_tes.getInt("titoliposstes_id"));
			tab_titpossrif.values.put("titolipossrif_numriga",x+1);

			if (vett_rif.get(x).containsKey("titolipossrif_doccode") && !Globs.checkNullEmpty(vett_rif.get(x).getString("titolipossrif_doccode"))) {
				tab_titpossrif.values.put("titolipossrif_doccode", vett_rif.get(x).getString("titolipossrif_doccode"));
				tab_titpossrif.values.put("titolipossrif_docdate", vett_rif.get(x).getDateDB("titolipossrif_docdate"));
				tab_titpossrif.values.put("titolipossrif_docnum", vett_rif.get(x).getInt("titolipossrif_docnum"));
				tab_titpossrif.values.put("titolipossrif_docgroup", vett_rif.get(x).getString("titolipossrif_docgroup"));
			} else {
				tab_titpossrif.values.put("titolipossrif_doccode", vett_rif.get(x).getString("titolipossrif_rifdoccode"));
				tab_titpossrif.values.put("titolipossrif_docdate", vett_rif.get(x).getDateDB("titolipossrif_rifdocdate"));
				tab_titpossrif.values.put("titolipossrif_docnum", vett_rif.get(x).getInt("titolipossrif_rifdocnum"));
				tab_titpossrif.values.put("titolipossrif_docgroup", vett_rif.get(x).getString("titolipossrif_rifdocgroup"));
			}
			tab_titpossrif.values.put("titolipossrif_rifdoccode", vett_rif.get(x).getString("titolipossrif_rifdoccode"));
			tab_titpossrif.values.put("titolipossrif_rifdocdate", vett_rif.get(x).getDateDB("titolipossrif_rifdocdate"));
			tab_titpossrif.values.put("titolipossrif_rifdocnum", vett_rif.get(x).getInt("titolipossrif_rifdocnum"));
			tab_titpossrif.values.put("titolipossrif_rifdocgroup", vett_rif.get(x).getString("titolipossrif_rifdocgroup"));
			// Unlike `scrivi_titoli`, this method takes the customer/supplier type and code from
			// each reference row.
			tab_titpossrif.values.put("titolipossrif_clifortype", vett_rif.get(x).getInt("titolipossrif_clifortype"));
			tab_titpossrif.values.put("titolipossrif_cliforcode", vett_rif.get(x).getInt("titolipossrif_cliforcode"));
			tab_titpossrif.values.put("titolipossrif_importodoc", vett_rif.get(x).getDouble("titolipossrif_importodoc"));
			tab_titpossrif.values.put("titolipossrif_importoinc", vett_rif.get(x).getDouble("titolipossrif_importoinc"));
			tab_titpossrif.values.put("titolipossrif_abbuono", vett_rif.get(x).getBoolean("titolipossrif_abbuono"));
			ret = tab_titpossrif.insert(Globs.DB_ALL);		
			if (!ret) {
				Globs.mexbox(context, "Errore","Errore registrazione riferimenti titolo!",	JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Moves reference rows from the old document to the new one by rewriting only the four rif*
	 * columns. Rows are matched on all six old keys, and the customer/supplier columns stay
	 * unchanged. It returns false if either map is null, and otherwise returns the result of
	 * update().
	 */
	public static Boolean aggiorna_riferimenti(Connection conn, Component context, String progname, Integer id, MyHashMap rifdoc_old, MyHashMap rifdoc_new ) {
		boolean ret = true;
		if (rifdoc_old == null || rifdoc_new == null) return false;
		
		DatabaseActions tab = new DatabaseActions(context,conn,"titolipossrif", progname, false, false, false);
		tab.values.put("titolipossrif_rifdoccode",rifdoc_new.getString("tesdoc_code"));
		tab.values.put("titolipossrif_rifdocdate",rifdoc_new.getDateDB("tesdoc_date"));
		tab.values.put("titolipossrif_rifdocnum",rifdoc_new.getInt("tesdoc_num"));
		tab.values.put("titolipossrif_rifdocgroup",rifdoc_new.getString("tesdoc_group"));
		
		// A null or zero id drops the id filter, so matching references of every title are moved.
		if (!Globs.checkNullZero(id)) tab.where.put("titolipossrif_id", id);
		tab.where.put("titolipossrif_rifdoccode", rifdoc_old.getString("tesdoc_code"));
		tab.where.put("titolipossrif_rifdocdate", rifdoc_old.getDateDB("tesdoc_date"));
		tab.where.put("titolipossrif_rifdocnum", rifdoc_old.getInt("tesdoc_num"));
		tab.where.put("titolipossrif_rifdocgroup", rifdoc_old.getString("tesdoc_group"));
		tab.where.put("titolipossrif_clifortype", rifdoc_old.getInt("tesdoc_typesogg"));
		tab.where.put("titolipossrif_cliforcode", rifdoc_old.getInt("tesdoc_cliforcode"));
		ret = tab.update();

		return ret;
	}
}
