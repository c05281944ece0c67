/*
 * Keeps the movement rows of one document in memory, prices and costs them, checks a new
 * document's date and number, and writes rows, detail rows and stock postings to the database. The
 * constructor resolves the document type (tabdoc), stock causal (causmag) and document parameters
 * (pardoc) from the code; checkRequisitiDoc and check_newdoc then gate editing. add_comlavmov_row
 * and add_comlavmov_RS fill vett_cmlmov, and the calcola_* methods derive price, cost, amount and
 * margin on its maps in place. scrivi_comlavmov must run before scrivi_comlavdet, because it
 * writes each row's new position back into the map and the detail rows take their parent key from
 * there. scrivi_magazzino reads the saved rows back and hands the products to a Gest_Mag instance.
 */
package program.commesselav;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Causmag;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Clifor;
import program.db.aziendali.Comlavpar;
import program.db.aziendali.Comlavserv;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.magazzino.Gest_Listin;
import program.magazzino.Gest_Mag;
import program.vari.Main;

/**
 * Instance state is the lookup records loaded once in the constructor plus the list of movement
 * maps; every instance method reads or changes that list, so one instance serves one document
 * being edited.
 */
public class Gest_Cml {

	/**
	 * Cap checked before every append or insert in add_comlavmov_row, add_comlavmov_RS and
	 * add_comlavdet_row; the detail lists reuse the same cap. It is a mutable static, so a change
	 * applies to every instance.
	 */
	public static int MAX_COMLAVMOV_ROWS = 1000;
	
	/**
	 * Connection used for every lookup and write; the static methods take their own connection
	 * instead.
	 */
	private Connection conn = null;
	/**
	 * Parent component for every message and option box shown by the instance methods.
	 */
	private Component context = null;
	/**
	 * gl.applic is passed as the program name to each DatabaseActions created here, and gl.confapp
	 * supplies the fallback parameter code in the constructor.
	 */
	private Gest_Lancio gl = null;
	
	/**
	 * Document-type record for the code given to the constructor; stays null when that code is
	 * empty or not found, which makes checkRequisitiDoc fail and the pricing methods return early.
	 */
	public MyHashMap tabdoc = null;
	public MyHashMap pardoc = null;
	/**
	 * Stock causal named by tabdoc_codecausmag; its causmag_deposito fills the deposit of new
	 * rows, so add_comlavmov_row and add_comlavdet_row need it non-null.
	 */
	public MyHashMap causmag = null;
	public MyHashMap causmag_agg = null;
	/**
	 * Parameter record whose comlavpar_indicontab fills rows that arrive without their own value.
	 */
	public MyHashMap comlavpar = null;
	public MyHashMap abildocs_app = null;
	/**
	 * Document authorisations for gl.applic, passed to Abildocs.checkDocAut by checkRequisitiDoc;
	 * when null that check is skipped.
	 */
	public ArrayList<MyHashMap> abildocs_doc = null;
	
	public ArrayList<MyHashMap> vett_cmlmov = null;

	/**
	 * Each lookup runs only when the previous one succeeded: no tabdoc means no causmag, and no
	 * causmag means pardoc is never searched even if one exists. With an empty doccode only
	 * comlavpar and the authorisation records are loaded.
	 */
	public Gest_Cml(Connection conn, Component context, Gest_Lancio gl, String doccode) {
		this.conn = conn;
		this.context = context;
		this.gl = gl;
		this.vett_cmlmov = new ArrayList<MyHashMap>();
		// Loaded once here; calcola_listino_cos and calcola_listcos_det read their own fresh copy
		// instead of this one.
		this.comlavpar = Comlavpar.findrecord(conn);
		abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn, gl.applic));
		abildocs_doc = Abildocs.getDocAut(conn, gl.applic);
		if (!Globs.checkNullEmpty(doccode)) {
			this.tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, doccode));
			// An empty tabdoc_codecausmag leaves causmag and pardoc null, so checkRequisitiDoc
			// reports the missing causal.
			if (this.tabdoc != null && !this.tabdoc.getString("tabdoc_codecausmag").isEmpty()) {
				this.causmag = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, this.tabdoc.getString("tabdoc_codecausmag")));
				if (this.causmag != null) {
					if (!this.causmag.getString("causmag_causagg").isEmpty()) {
						this.causmag_agg = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, this.causmag.getString("causmag_causagg")));
					}
					// pardoc is resolved in three tiers, each tried only if the previous gave
					// null: the document's own code for the user's group, then the first code in
					// the "docgen_pardoc" configuration, then a default derived from the causal's
					// subject type and the document type.
					this.pardoc = Pardoc.findrecordutigrp(conn, doccode);
					if (this.pardoc == null) {
						String pardoc_code = null;
						if (gl.confapp != null && gl.confapp.containsKey("docgen_pardoc")) {
							@SuppressWarnings("unchecked")
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>) gl.confapp.get("docgen_pardoc");
							// Only the first column of the first configured entry is used; further
							// entries are ignored.
							if (tmp_vett != null && tmp_vett.size() > 0)
								pardoc_code = tmp_vett.get(0)[0];
							if (pardoc_code != null && !pardoc_code.isEmpty())
								this.pardoc = Pardoc.findrecordutigrp(conn, pardoc_code);
						}
						// Last tier; getPardocDefaultCode may give null, in which case pardoc
						// stays null.
						if (this.pardoc == null) {
							pardoc_code = GlobsBase.getPardocDefaultCode(this.causmag.getInt("causmag_typesogg"), this.tabdoc.getInt("tabdoc_typedoc"));
							if (pardoc_code != null)
								this.pardoc = Pardoc.findrecordutigrp(conn, pardoc_code);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the list rather than clearing it, so any caller still holding the old list keeps
	 * the old rows.
	 */
	public void pulisci_vett() {
		this.vett_cmlmov = new ArrayList<MyHashMap>();
	}

	/**
	 * Re-reads only the document-type record by its current code; causmag and pardoc are not
	 * reloaded.
	 */
	public void aggiorna_tabdoc() {
		if (this.tabdoc == null)
			return;
		ResultSet rs = Tabdoc.findrecord(this.conn, this.tabdoc.getString("tabdoc_code"));
		// If the record can no longer be found the previous map is kept.
		if (rs != null)
			this.tabdoc = DatabaseActions.getMyHashMapFromRS(rs);
	}
	
	/**
	 * Checks run in this order and the first failure shows its own warning and returns false, so
	 * at most one message appears per call.
	 */
	public boolean checkRequisitiDoc() {
		if (this.tabdoc == null) {
			Globs.mexbox(this.context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (this.causmag == null) {
			Globs.mexbox(this.context, "Attenzione", "Causale di magazzino inesistente!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (this.pardoc == null) {
			Globs.mexbox(this.context, "Attenzione", "Parametri del documento inesistenti!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (this.tabdoc.getString("tabdoc_codeprot").isEmpty()) {
			Globs.mexbox(this.context, "Attenzione", "Protocollo numerazione documento inesistente!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Skipped entirely when the authorisations were not loaded; otherwise Abildocs.checkDocAut
		// decides and shows its own message.
		if (this.abildocs_doc != null && !Abildocs.checkDocAut(this.context, this.tabdoc.getString("tabdoc_code"), this.abildocs_doc, null, true))
			return false;
		return true;
	}

	/**
	 * Three stages run in order: year against the management year, date against today, then number
	 * progression against the year's documents sharing the same protocol. keys must carry
	 * comlavtes_docdate and comlavtes_docnum, and pardoc and tabdoc must be non-null, as
	 * checkRequisitiDoc ensures. Empty or null keys give false.
	 */
	public boolean check_newdoc(MyHashMap keys) {
		if (keys == null || keys.isEmpty())
			return false;
		
		/*---------------------------------------- Controllo anno giusto -------------------------------------------*/
		if (!Globs.getCampoData(1, keys.getDateDB("comlavtes_docdate")).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			// paramazi_blocannogest 1 asks for confirmation, 2 refuses outright, any other value
			// shows nothing; in every case not refused the next-year limit below still applies.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(1)) { 
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return false;
			}
			else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(2)) { 
				Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di documenti con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// With management year Y, a document in year Y+1 passes and one in Y+2 is refused;
			// earlier years pass this limit.
			int annoreg = Globs.chartoint(Globs.getCampoData(1, keys.getDateDB("comlavtes_docdate")));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
			if (annoreg > (annoges+1)) {
				Globs.mexbox(context, "Attenzione", 
						"Non è consentita la registrazione di operazioni nell'anno specificato! (" + String.valueOf(annoreg) + ")" +
						"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.",
						JOptionPane.OK_OPTION);
				return false;
			}
		}
		
		/*--------------------------------------- Controllo data inserimento ---------------------------------------*/
		if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_checkdtinsdoc") && !pardoc.getInt("pardoc_checkdtdoc").equals(0)) {
			// Today's date and the document date are compared as strings in the same database
			// format, so any difference in day counts.
			String dtcur = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
			String dtdoc = keys.getDateDB("comlavtes_docdate");
			if (!dtcur.equalsIgnoreCase(dtdoc)) {
				// pardoc_checkdtdoc 1 asks for confirmation and 2 refuses; the outer test already
				// excludes 0.
				if (pardoc.getInt("pardoc_checkdtdoc").equals(1)) {
					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(context, "Attenzione", "La data del documento è diversa dalla data del giorno corrente, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != JOptionPane.YES_OPTION)
						return false;
				}
				else if (pardoc.getInt("pardoc_checkdtdoc").equals(2)) {
					Globs.mexbox(context, "Attenzione", "La data del documento è diversa dalla data del giorno corrente", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}

		/*---------------------------------------- Controllo progressione documenti -----------------------------------------*/
		String mex = null;
		// Bounds of the document's calendar year, e.g. year Y gives Y-01-01 and Y-12-31, used to
		// limit the search to that year.
		String date1 = Globs.getCampoData(1, keys.getDateDB("comlavtes_docdate")) + "-01-01";
		String date2 = Globs.getCampoData(1, keys.getDateDB("comlavtes_docdate"))	+ "-12-31";
		Integer typenum = 0;
		// The protocol record for the document's year supplies the numbering type and the current
		// counter used at the end.
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, this.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, keys.getDateDB("comlavtes_docdate")), this.tabdoc.getString("tabdoc_code"));
		if (tabprot != null)
			typenum = tabprot.getInt("tabprot_typenum");
		// Numbering types 2 and 3 skip the whole progression check; when no protocol record is
		// found typenum stays 0 and the checks run, but the final counter check is skipped.
		if (typenum.equals(2) || typenum.equals(3))
			return true;

		// Milliseconds are zeroed on the new document's date before it is compared with each
		// existing row's date below, so only the remaining calendar fields decide the order.
		Calendar dt_curr = Globs.chartocalendar(keys.getDateDB("comlavtes_docdate"));
		dt_curr.set(Calendar.MILLISECOND, 0);
		
		// Selezione codice protocollo
		DatabaseActions tab_tabdoc = new DatabaseActions(context, conn, "tabdoc", gl.applic);
		// All document types sharing this numbering protocol are collected, since their documents
		// draw from one number sequence and must be checked together.
		tab_tabdoc.where.put("tabdoc_codeprot", this.tabdoc.getString("tabdoc_codeprot"));
		ResultSet tabdoc = tab_tabdoc.select();
		if (tabdoc == null) {
			Globs.mexbox(context, "Errore", "Errore ricerca protocolli per controllo progressione documenti!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			ArrayList<String> codes_tabdoc = new ArrayList<String>();
			// The result from select is read from its current row without a first next(), as
			// elsewhere in this class.
			while (!tabdoc.isAfterLast()) {
				codes_tabdoc.add(tabdoc.getString("tabdoc_code"));
				tabdoc.next();
			}
			if (tabdoc != null)
				tabdoc.close();
			// A protocol with no document types at all is treated as a lookup failure and blocks
			// the insert.
			if (codes_tabdoc.isEmpty()) {
				Globs.mexbox(context, "Errore", "Errore ricerca protocolli per controllo progressione documenti!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Builds one placeholder per code, e.g. two codes give "(comlavtes_doccode = ? OR
			// comlavtes_doccode = ?)"; the values are bound later, in the same order.
			String where_tabdoc = "(";
			for (int x = 0; x < codes_tabdoc.size(); x++) {
				if (x > 0)
					where_tabdoc = where_tabdoc.concat(" OR ");
				where_tabdoc = where_tabdoc.concat("comlavtes_doccode = ?");
			}
			where_tabdoc = where_tabdoc.concat(")");
			// Newest date first and, within a date, highest number first.
			String query_sel = "SELECT comlavtes_doccode,comlavtes_docdate,comlavtes_docnum FROM comlavtes WHERE " + where_tabdoc + 
					" AND " + "comlavtes_docdate" + " >= ?" +
					" AND " + "comlavtes_docdate" + " <= ?" +
					" ORDER BY " + "comlavtes_docdate" + " DESC," + "comlavtes_docnum" + " DESC";
			PreparedStatement ps = conn.prepareStatement(query_sel, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound in placeholder order: every document code, then the start and
			// end of the year.
			int idx = 1;
			for (String code : codes_tabdoc)
				ps.setString(idx++, code);
			ps.setString(idx++, date1);
			ps.setString(idx, date2);
			ResultSet rs = ps.executeQuery();
			// No document yet in the year for these types, so any number is accepted without the
			// counter check.
			if (!rs.next()) {
				rs.close();
				ps.close();
				return true;
			}
			// Each existing row is tested against three rules and the first violation shows the
			// clashing document and returns false.
			while (!rs.isAfterLast()) {
				Calendar tesdoc_date = Globs.chartocalendar(rs.getString("comlavtes_docdate"));
				Integer tesdoc_num = rs.getInt("comlavtes_docnum");
				
				// controllo numero documento già utilizzato
				if (keys.getInt("comlavtes_docnum").equals(tesdoc_num)) {
					mex = "Documento " + rs.getString("comlavtes_doccode") + " numero " + rs.getInt("comlavtes_docnum") + " emesso in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("comlavtes_docdate"));
					Globs.mexbox(this.context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
					if (rs != null)
						rs.close();
					ps.close();
					return false;
				}
				// A higher number must not carry an earlier date: new number 5 dated D is refused
				// if number 4 already exists dated after D.
				if (keys.getInt("comlavtes_docnum").compareTo(tesdoc_num) > 0 && dt_curr.compareTo(tesdoc_date) < 0) {
					mex = "Documento precedente " + rs.getString("comlavtes_doccode") + " numero " + rs.getInt("comlavtes_docnum") + " emesso in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("comlavtes_docdate"));
					Globs.mexbox(this.context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
					if (rs != null)
						rs.close();
					ps.close();
					return false;
				}
				// A lower number must not carry a later date: new number 5 dated D is refused if
				// number 7 already exists dated before D.
				if (keys.getInt("comlavtes_docnum").compareTo(tesdoc_num) < 0 && dt_curr.compareTo(tesdoc_date) > 0) {
					mex = "Documento successivo " + rs.getString("comlavtes_doccode") + " numero " + rs.getInt("comlavtes_docnum") + " emesso in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("comlavtes_docdate"));
					Globs.mexbox(this.context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
					if (rs != null)
						rs.close();
					ps.close();
					return false;
				}
				rs.next();
			}
			if (rs != null)
				rs.close();
			ps.close();

			// controllo numero documento oltre l'ultimo disponibile
			if (tabprot != null && keys.getInt("comlavtes_docnum").compareTo(tabprot.getInt("tabprot_currprotint")) > 0) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "L'ultimo protocollo di numerazione documento è " + tabprot.getInt("tabprot_lastprot") + ", Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return false;
			}
			return true;
		}
		catch (SQLException e) { Globs.gest_errore(context, e, true, false); return true; }
	}

	/**
	 * True only when the header with this code, date and number is found and its
	 * comlavtes_datefinelavd is not an empty date; a missing header or an SQL error gives false.
	 */
	public boolean check_finelavd(MyHashMap keys) {
		boolean ret = false;
		// gl.applic is the program name for the lookup.
		DatabaseActions tab = new DatabaseActions(context, conn, "comlavtes", gl.applic);
		tab.where.put("comlavtes_doccode", keys.getString("comlavtes_doccode"));
		tab.where.put("comlavtes_docdate", keys.getDateDB("comlavtes_docdate"));
		tab.where.put("comlavtes_docnum", keys.getInt("comlavtes_docnum"));
		ResultSet rs = tab.select();
		if (rs != null) {
			try {
				if (!Globs.checkNullEmptyDate(rs.getString("comlavtes_datefinelavd")))
					ret = true;
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Looks for any header whose reference fields point at this document; true when the select
	 * returns a result set, false when it returns null.
	 */
	public boolean check_rifdoc(MyHashMap keys) {
		DatabaseActions tab = new DatabaseActions(context, conn, "comlavtes", gl.applic);
		tab.where.put("comlavtes_docrifcode", keys.getString("comlavtes_doccode"));
		tab.where.put("comlavtes_docrifdate", keys.getDateDB("comlavtes_docdate"));
		tab.where.put("comlavtes_docrifnum", keys.getInt("comlavtes_docnum"));
		// The result set is only closed; its content is never read.
		ResultSet rs = tab.select();
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	/*----------------------------------------------------------------------------------------------------------------- 
	 * Aggiunge una riga al vettore dei movimenti delle commesse
	 * Per i prodotti ricalcola costo, prezzo, importo e margine della riga
	-------------------------------------------------------------------------------------------------------------------*/
	public Integer add_comlavmov_row(boolean insert, Integer numrow, Integer typemov, ResultSet rs, MyHashMap values) {
		// A fresh row gets a default for every column, then fields from rs, then the caller's
		// values, which override the rs fields. numrow null appends; with insert true and 0 <=
		// numrow <= size it inserts and shifts later rows; otherwise it replaces position numrow.
		// Returns the row's index, or null when the cap is reached or an SQLException occurs.
		MyHashMap row = null;
		try {
			row = new MyHashMap();
			row.put("comlavmov_doccode", Globs.DEF_STRING);
			row.put("comlavmov_docdate", Globs.DEF_DATE);
			row.put("comlavmov_docnum", Globs.DEF_INT);
			row.put("comlavmov_docriga", Globs.DEF_INT);
			row.put("comlavmov_docrifcode", Globs.DEF_STRING);
			row.put("comlavmov_docrifdate", Globs.DEF_DATE);
			row.put("comlavmov_docrifnum", Globs.DEF_INT);
			row.put("comlavmov_docrifriga", Globs.DEF_INT);
			row.put("comlavmov_cliforcode", Globs.DEF_INT);
			// typemov defaults to 0 when none is given.
			row.put("comlavmov_typemov", 0);
				if (typemov != null)
					row.put("comlavmov_typemov", typemov);
			row.put("comlavmov_codedep", Globs.DEF_STRING);
			row.put("comlavmov_procode", Globs.DEF_STRING);
			row.put("comlavmov_prodesc", Globs.DEF_STRING);
			row.put("comlavmov_unitamis", Globs.DEF_STRING);
			row.put("comlavmov_codiva", Globs.DEF_STRING);
			row.put("comlavmov_indicontab", Globs.DEF_INT);
			row.put("comlavmov_proqtaprev", Globs.DEF_DOUBLE);
			row.put("comlavmov_proqtacons", Globs.DEF_DOUBLE);
			row.put("comlavmov_protimeprev", Globs.DEF_TIME);
			row.put("comlavmov_protimecons", Globs.DEF_TIME);
			row.put("comlavmov_preznettiva", Globs.DEF_DOUBLE);
			row.put("comlavmov_imponettiva", Globs.DEF_DOUBLE);
			row.put("comlavmov_costotot", Globs.DEF_DOUBLE);
			row.put("comlavmov_margine", Globs.DEF_DOUBLE);
			row.put("comlavmov_timeordiniz", Globs.DEF_TIME);
			row.put("comlavmov_timeordfine", Globs.DEF_TIME);
			row.put("comlavmov_timestriniz", Globs.DEF_TIME);
			row.put("comlavmov_timestrfine", Globs.DEF_TIME);
			row.put("comlavmov_esclprint", false);
			row.put("comlavmov_esclfatt", false);
			row.put("comlavmov_note", Globs.DEF_STRING);
			row.put("comlavmov_utlastagg", Globs.DEF_STRING);
			row.put("comlavmov_dtlastagg", Globs.DEF_DATE);
			// false marks a row built here rather than loaded from the database; the pricing
			// methods called with check_oldrow true skip only rows where this is true.
			row.put("OLDROW", new Boolean(false));
			
			// caso di prodotto esistente in anagrafica
			if (rs != null) {
				// With both rs and numrow, the existing row object is reused instead of the fresh
				// defaults, so only the fields read from rs change and the row's quantities and
				// notes are kept.
				if (numrow != null)
					row = vett_cmlmov.get(numrow);
				// prodotti
				if (typemov.equals(2)) {
					// Type 2 takes its fields from anapro_* columns, types 0 and 1 from
					// comlavserv_* columns; any other type takes nothing from rs.
					row.put("comlavmov_procode", rs.getString("anapro_code"));
					row.put("comlavmov_prodesc", rs.getString("anapro_descript"));
					row.put("comlavmov_unitamis", rs.getString("anapro_unitamis"));
					row.put("comlavmov_codiva", rs.getString("anapro_iva"));
					row.put("comlavmov_indicontab", rs.getInt("anapro_indicontab"));
				}
				// servizi
				else if (typemov.equals(0) || typemov.equals(1)) {
					row.put("comlavmov_procode", rs.getString("comlavserv_code"));
					row.put("comlavmov_prodesc", rs.getString("comlavserv_descript"));
					row.put("comlavmov_codiva", rs.getString("comlavserv_codiva"));
					row.put("comlavmov_indicontab", rs.getInt("comlavserv_indicontab"));
				}
				// The parameter's accounting indicator fills the row only when the parameter has a
				// value and the row is still at the default.
				if (comlavpar != null && !comlavpar.getInt("comlavpar_indicontab").equals(Globs.DEF_INT) && row.getInt("comlavmov_indicontab").equals(Globs.DEF_INT))
					row.put("comlavmov_indicontab", comlavpar.getInt("comlavpar_indicontab"));
			}
			// popola i valori della riga
			if (values != null && !values.isEmpty())
				for (Map.Entry<String, Object> entry : values.entrySet())
					row.put(entry.getKey(), entry.getValue());
			// A row without a deposit takes the causal's deposit, so causmag must have been found
			// by the constructor.
			if (row.getString("comlavmov_codedep").isEmpty())
				row.put("comlavmov_codedep", this.causmag.getString("causmag_deposito"));
			
			// Appending checks the cap first; e.g. with 1000 rows already present the warning
			// shows and null is returned.
			if (numrow == null) {
				if (this.vett_cmlmov.size() >= Gest_Cml.MAX_COMLAVMOV_ROWS) {
					Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return null;
				}
				this.vett_cmlmov.add(row);
				numrow = this.vett_cmlmov.size()-1;
			}
			else {
				// numrow equal to the size inserts at the end; if insert is false, or numrow is
				// out of that range, the row replaces the one at numrow.
				if (insert && (numrow != null && numrow>=0 && numrow <= this.vett_cmlmov.size())) {
					if (this.vett_cmlmov.size() >= Gest_Cml.MAX_COMLAVMOV_ROWS) {
						Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
						return null;
					}
					this.vett_cmlmov.add(numrow, row);
				}
				else
					this.vett_cmlmov.set(numrow, row);
			}
			// Order matters: the amount uses the price from calcola_listino_pre and the margin
			// uses that amount and the cost from calcola_listino_cos. Only type 2 rows built from
			// an rs are recalculated.
			if (typemov.equals(2) && rs != null) { 
				calcola_listino_cos(numrow, false, false);
				calcola_listino_pre(numrow, false, false);
				calcola_importo_riga(this.vett_cmlmov, numrow, true);
				calcola_margine_riga(this.vett_cmlmov, numrow, true);
			}
			return numrow;
		}
		catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
			return null;
		}
	}

	/**
	 * rs must be scrollable, since it is rewound with first(). Each row is copied into a new map;
	 * with addqtaprod a row matching an existing one on type, product code and deposit (deposit
	 * ignoring case) adds its quantities into that row instead of being appended. The match also
	 * covers rows already in the list when deleterows is false.
	 */
	public void add_comlavmov_RS(ResultSet rs, boolean deleterows, boolean addqtazero, boolean addqtaprod, String newcode, String newdate, Integer newnum) {
		if (deleterows)
			vett_cmlmov = new ArrayList<MyHashMap>();
		if (rs != null) {
			try {
				rs.first();
				MyHashMap row = null;
				while (!rs.isAfterLast()) {
					// With addqtazero false, rows whose planned and consumed quantities are both
					// at the default are skipped.
					if (!addqtazero) {
						if (rs.getDouble("comlavmov_proqtaprev") == Globs.DEF_DOUBLE.doubleValue() &&
								rs.getDouble("comlavmov_proqtacons") == Globs.DEF_DOUBLE.doubleValue()) {
							rs.next();
							continue;
						}
					}
					row = new MyHashMap();
					row.putRowRS(rs, false);
					// cambio chiave (caso di copia movimenti su nuovo documento)
					if (newcode != null && !newcode.isEmpty()) {
						// When newcode is given the key is replaced with newcode, newdate and
						// newnum, so the rows can be saved under another document.
						row.put("comlavmov_doccode", newcode);
						row.put("comlavmov_docdate", newdate);
						row.put("comlavmov_docnum", newnum);
					}
					// Marks the row as loaded, so pricing calls with check_oldrow true leave it
					// alone.
					row.put("OLDROW", new Boolean(true));
					Integer find = null;
					if (addqtaprod) {
						// cerco se già inserito
						int x = 0;
						for (x = 0; x < this.vett_cmlmov.size(); x++) {
							if (this.vett_cmlmov.get(x).getString("comlavmov_typemov").equals(row.getString("comlavmov_typemov")) &&
									this.vett_cmlmov.get(x).getString("comlavmov_procode").equals(row.getString("comlavmov_procode")) &&
									this.vett_cmlmov.get(x).getString("comlavmov_codedep").equalsIgnoreCase(row.getString("comlavmov_codedep"))) {
								find = x;						
								break;
							}
						}
					}
					// Merged quantities are rounded to 3 decimals, e.g. 2.5 + 1.25 gives 3.75; the
					// merged row's price, amount and cost are not recalculated here.
					if (find != null) {
						MyHashMap oldrow = this.vett_cmlmov.get(find);
						oldrow.put("comlavmov_proqtaprev", Globs.DoubleRound(oldrow.getDouble("comlavmov_proqtaprev")+row.getDouble("comlavmov_proqtaprev"), 3));
						oldrow.put("comlavmov_proqtacons", Globs.DoubleRound(oldrow.getDouble("comlavmov_proqtacons")+row.getDouble("comlavmov_proqtacons"), 3));
						this.vett_cmlmov.set(find, oldrow);
					}
					else {
						// On reaching the cap the warning shows and the method returns, so the
						// remaining rows of rs are not loaded.
						if (this.vett_cmlmov.size() >= Gest_Cml.MAX_COMLAVMOV_ROWS) {
							Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
							return;
						}
						this.vett_cmlmov.add(row);
					}
					rs.next();
				}
			}
			catch (SQLException e) { e.printStackTrace(); }					
		}
	}

	/*-------------------------------------------------------------------------------------------------------------------
	 * Cancella tutti gli allegati della commessa
	 ------------------------------------------------------------------------------------------------------------------*/
	public static boolean annulla_comlavalleg(Connection conn, Component context, String progname, String doccode, String docdate, Integer docnum) {
		// All three key parts must be non-empty or non-zero before anything is deleted; each
		// failure shows its own message and returns false.
		if (Globs.checkNullEmpty(doccode)) {
			Globs.mexbox(context, "Errore", "Codice documento non valido, impossibile cancellare i dettagli dei servizi!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmptyDate(docdate)) {
			Globs.mexbox(context, "Errore", "Data documento non valida, impossibile cancellare i dettagli dei servizi!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullZero(docnum)) {
			Globs.mexbox(context, "Errore", "Numero documento non valido, impossibile cancellare i dettagli dei servizi!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Deletes every attachment row of the document; the date is converted to database format
		// first so it matches the stored value.
		DatabaseActions tab = new DatabaseActions(context, conn, "comlavalleg", progname);
		tab.where = new MyHashMap();
		tab.where.put("comlavalleg_doccode", doccode);
		tab.where.put("comlavalleg_docdate",  Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
		tab.where.put("comlavalleg_docnum",  docnum);
		if (!tab.delete()) {
			Globs.mexbox(context, "Errore", "Errore cancellazione allegati della commessa!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/*-------------------------------------------------------------------------------------------------------------------
	 * Cancella tutti i movimenti della commessa
	 ------------------------------------------------------------------------------------------------------------------*/
	public static boolean annulla_comlavmov(Connection conn, Component context, String progname, String doccode, String docdate, Integer docnum) {
		// Same key checks as the other delete methods; without them the delete could match far
		// more rows than one document's.
		if (Globs.checkNullEmpty(doccode)) {
			Globs.mexbox(context, "Errore", "Codice documento non valido, impossibile cancellare i movimenti!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmptyDate(docdate)) {
			Globs.mexbox(context, "Errore", "Data documento non valida, impossibile cancellare i movimenti!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullZero(docnum)) {
			Globs.mexbox(context, "Errore", "Numero documento non valido, impossibile cancellare i movimenti!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Deletes every movement row of the document; scrivi_comlavmov calls this before
		// re-inserting.
		DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname);
		tab.where = new MyHashMap();
		tab.where.put("comlavmov_doccode", doccode);
		tab.where.put("comlavmov_docdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
		tab.where.put("comlavmov_docnum",  docnum);
		if (!tab.delete()) {
			Globs.mexbox(context, "Errore", "Errore cancellazione movimenti!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Rewrites the document's rows: all stored rows are deleted, then each map in vett_cmlmov is
	 * inserted with comlavmov_docriga equal to its position plus one. An empty list returns false
	 * after the delete has already run, and the first failed insert stops the loop with the
	 * earlier rows already written.
	 */
	public boolean scrivi_comlavmov(Connection conn, Component context, String progname, String doccode, String docdate, Integer docnum, boolean check_zeroprez) {
		boolean ret = true;
		MyHashMap row = null;
		// The delete runs before the emptiness check, so an empty list leaves the document with no
		// rows.
		if (!annulla_comlavmov(conn, context, progname, doccode, docdate, docnum))
			return false;
		if (this.vett_cmlmov == null || this.vett_cmlmov.size() == 0)
			return false;
		
		// The document type decides whether references from other documents are renumbered after
		// each insert.
		Integer typedoc = Tabdoc.getTypeDoc(conn, doccode);

		// One timestamp is shared by every row written in this call.
		String dtcurr = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		// One DatabaseActions is reused for all rows; values and where are overwritten with the
		// same keys on each pass.
		DatabaseActions tab = new DatabaseActions(context, conn, "comlavmov", progname);
		for (int count=0; count<this.vett_cmlmov.size(); count++) {
			row = this.vett_cmlmov.get(count);
			tab.values.put("comlavmov_doccode", doccode);
			tab.values.put("comlavmov_docdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
			tab.values.put("comlavmov_docnum", docnum);
			// Line numbers always follow the list order, regardless of the docriga the row had
			// before.
			tab.values.put("comlavmov_docriga", count+1);
			tab.values.put("comlavmov_docrifcode", row.getString("comlavmov_docrifcode"));
			tab.values.put("comlavmov_docrifdate", row.getDateDB("comlavmov_docrifdate"));
			tab.values.put("comlavmov_docrifnum", row.getInt("comlavmov_docrifnum"));
			tab.values.put("comlavmov_docrifriga", row.getInt("comlavmov_docrifriga"));
			tab.values.put("comlavmov_cliforcode", row.getInt("comlavmov_cliforcode"));
			tab.values.put("comlavmov_typemov", row.getInt("comlavmov_typemov"));
			tab.values.put("comlavmov_codedep", row.getString("comlavmov_codedep"));
			tab.values.put("comlavmov_procode", row.getString("comlavmov_procode"));
			tab.values.put("comlavmov_prodesc", row.getString("comlavmov_prodesc"));
			tab.values.put("comlavmov_unitamis", row.getString("comlavmov_unitamis"));
			tab.values.put("comlavmov_codiva", row.getString("comlavmov_codiva"));
			tab.values.put("comlavmov_proqtaprev", row.getDouble("comlavmov_proqtaprev"));
			tab.values.put("comlavmov_proqtacons", row.getDouble("comlavmov_proqtacons"));
			tab.values.put("comlavmov_protimeprev", row.getDatetimeDB("comlavmov_protimeprev"));
			tab.values.put("comlavmov_protimecons", row.getDatetimeDB("comlavmov_protimecons"));
			tab.values.put("comlavmov_preznettiva", row.getDouble("comlavmov_preznettiva"));
			tab.values.put("comlavmov_imponettiva", row.getDouble("comlavmov_imponettiva"));
			tab.values.put("comlavmov_costotot", row.getDouble("comlavmov_costotot"));
			tab.values.put("comlavmov_margine", row.getDouble("comlavmov_margine"));
			tab.values.put("comlavmov_timeordiniz", row.getDatetimeDB("comlavmov_timeordiniz"));
			tab.values.put("comlavmov_timeordfine", row.getDatetimeDB("comlavmov_timeordfine"));
			tab.values.put("comlavmov_timestriniz", row.getDatetimeDB("comlavmov_timestriniz"));
			tab.values.put("comlavmov_timestrfine", row.getDatetimeDB("comlavmov_timestrfine"));
			tab.values.put("comlavmov_esclprint", row.getBoolean("comlavmov_esclprint"));
			tab.values.put("comlavmov_esclfatt", row.getBoolean("comlavmov_esclfatt"));
			tab.values.put("comlavmov_note", row.getString("comlavmov_note"));
			// Globs.UTENTE must be loaded, since every row records the current user's name.
			tab.values.put("comlavmov_utlastagg", Globs.UTENTE.getString("utenti_name"));
			tab.values.put("comlavmov_dtlastagg", dtcurr);
			tab.where.put("comlavmov_doccode", tab.values.getString("comlavmov_doccode"));
			tab.where.put("comlavmov_docdate", tab.values.getDateDB("comlavmov_docdate"));
			tab.where.put("comlavmov_docnum", tab.values.getInt("comlavmov_docnum"));
			tab.where.put("comlavmov_docriga", tab.values.getInt("comlavmov_docriga"));
			ret = tab.insert(Globs.DB_INS);
			if (!ret) {
				Globs.mexbox(context, "Errore", "Errore salvataggio riga " + (count+1) + "!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// For document type 10, other documents that point to this one at the row's old line
			// number are renumbered to its new line number, matched on type and product. Example:
			// old line 3 saved as line 2 moves those references from 3 to 2. The new number is
			// stored negated here and made positive after the loop, so one row's renumbering is
			// not picked up again by a later row.
			if (typedoc != null && typedoc.equals(10)) {
				// A row with the default line number was never saved, so no other document can
				// reference it and renumbering is skipped.
				if (!row.getInt("comlavmov_docriga").equals(Globs.DEF_INT)) {
					String updrif = 
							" UPDATE comlavmov SET comlavmov_docrifriga = ? WHERE " +
							"comlavmov_doccode" + " <> ?" + 
							" AND " + "comlavmov_docrifcode" + " = ?" +
							" AND " + "comlavmov_docrifdate" + " = ?" +
							" AND " + "comlavmov_docrifnum" + " = ?" + 
							" AND " + "comlavmov_docrifriga" + " = ?" + 
							" AND " + "comlavmov_typemov" + " = ?" + 
							" AND " + "comlavmov_procode" + " = ?";
					try {
						PreparedStatement ps = conn.prepareStatement(updrif);
						// Parameter 1 is the new line number negated and parameter 6 the row's old
						// line number, still held in the map until it is overwritten below.
						ps.setInt(1, -tab.values.getInt("comlavmov_docriga"));
						ps.setString(2, tab.values.getString("comlavmov_doccode"));
						ps.setString(3, tab.values.getString("comlavmov_doccode"));
						ps.setString(4, tab.values.getString("comlavmov_docdate"));
						ps.setInt(5, tab.values.getInt("comlavmov_docnum"));
						ps.setInt(6, row.getInt("comlavmov_docriga"));
						ps.setInt(7, tab.values.getInt("comlavmov_typemov"));
						ps.setString(8, tab.values.getString("comlavmov_procode"));
						ps.executeUpdate();
						ps.close();
						ret = true;
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
						ret = false;
					}
				}
			}
			// The saved key is written back into the in-memory row so that scrivi_comlavdet, and
			// any later save, use the new line numbers.
			this.vett_cmlmov.get(count).put("comlavmov_doccode", tab.values.getString("comlavmov_doccode"));
			this.vett_cmlmov.get(count).put("comlavmov_docdate", tab.values.getDateDB("comlavmov_docdate"));
			this.vett_cmlmov.get(count).put("comlavmov_docnum", tab.values.getInt("comlavmov_docnum"));
			this.vett_cmlmov.get(count).put("comlavmov_docriga", tab.values.getInt("comlavmov_docriga"));
			
			// A row with a default unit price only triggers a warning; the row is still saved and
			// the loop goes on.
			if (check_zeroprez && tab.values.getDouble("comlavmov_preznettiva").equals(Globs.DEF_DOUBLE)) {
				String mex = "Documento " + tab.values.getString("comlavmov_doccode") + " del " +
						Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tab.values.getDateDB("comlavmov_docdate")) + " Num. " +
						tab.values.getInt("comlavmov_docnum") +
						"\n\n" + "Riga " + tab.values.getInt("comlavmov_docriga") + " : " +
						tab.values.getString("comlavmov_procode") + " - " + tab.values.getString("comlavmov_prodesc") +
						"\n\n" + "Attenzione, prezzo unitario non presente!";
				Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
			}
		}
		// Flips every negated reference to this document back to positive, e.g. -2 becomes 2; only
		// values below zero are touched, so references not renumbered in this call are left as
		// they were.
		if (typedoc != null && typedoc.equals(10)) {
			try {
				PreparedStatement ps = conn.prepareStatement(
						" UPDATE comlavmov SET comlavmov_docrifriga = -comlavmov_docrifriga WHERE " +
						"comlavmov_doccode" + " <> ?" +
						" AND " + "comlavmov_docrifcode" + " = ?" +
						" AND " + "comlavmov_docrifdate" + " = ?" +
						" AND " + "comlavmov_docrifnum" + " = ?" +
						" AND " + "comlavmov_docrifriga" + " < 0");
				// The document code is bound twice: once to exclude the document's own rows and
				// once as the referenced code.
				ps.setString(1, doccode);
				ps.setString(2, doccode);
				ps.setString(3, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
				ps.setInt(4, docnum);
				ps.executeUpdate();
				ps.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
				ret = false;
			}
		}
		return ret;
	}

	/*-------------------------------------------------------------------------------------------------
	 * Ricerca prezzo in tabella listini per aggiornare netto di riga
	 * Eseguita su tutte le righe, in caso di numrow solo sulla riga numrow
	 -------------------------------------------------------------------------------------------------*/
	public void calcola_listino_pre(Integer numrow, boolean check_oldrow, boolean change_qta) {
		// An empty list or a missing document type leaves every row unchanged.
		if (this.vett_cmlmov == null || this.vett_cmlmov.size() == 0)
			return;
		int start = 0;
		int end = this.vett_cmlmov.size();
		if (numrow != null) {
			start = numrow;
			end = start+1;
		}
		if (this.tabdoc == null)
			return;

		// The price type of the document type chooses how Gest_Listin looks up prices.
		Gest_Listin gestlis = new Gest_Listin(conn, this.tabdoc.getInt("tabdoc_typeprez"));
		MyHashMap row = null;
		for (int count = start; count < end; count++) {
			row = this.vett_cmlmov.get(count);
			// Unlike calcola_listino_cos, rows of every movement type are priced here, as long as
			// they have a product code.
			if (check_oldrow && row.getBoolean("OLDROW"))
				continue;
			// calcola solo se codice prodotto non vuoto
			if (!row.getString("comlavmov_procode").isEmpty()) {
				// The consumed quantity wins when set, otherwise the planned one is used; e.g.
				// planned 10 and consumed 8 give 8, and planned 10 with no consumed value gives
				// 10.
				Double qta = row.getDouble("comlavmov_proqtaprev");
				if (!row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE)) {
					qta = row.getDouble("comlavmov_proqtacons");
				}
				String codlis = Globs.DEF_STRING;
				// The customer's price list is read from its record; when the customer is not
				// found the default empty code is passed on.
				ResultSet clifor = Clifor.findrecord(conn, Clifor.TYPE_CLI, row.getInt("comlavmov_cliforcode"));
				if (clifor != null) {
					try {
						codlis = clifor.getString("clifor_codlis");
						clifor.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				// The row's own date, customer, deposit and quantity select the price, so a
				// quantity change can change the price.
				MyHashMap values = gestlis.getValuesProd(codlis, row.getString("comlavmov_docdate"), Clifor.TYPE_CLI, row.getInt("comlavmov_cliforcode"), row.getString("comlavmov_procode"), row.getString("comlavmov_codedep"), qta, Globs.DEF_STRING, Globs.DEF_STRING);
				// The price is replaced only when a list value is found, otherwise the row keeps
				// its previous price.
				if (values != null) {
					row.put("comlavmov_preznettiva", values.getDouble("listin_prezatt"));
					this.vett_cmlmov.set(count, row);
				}
			}
		}
		return;
	}

	/*-------------------------------------------------------------------------------------------------
	 * Ricerca prezzo in tabella costi per aggiornare costo di riga
	 * Eseguita su tutte le righe, in caso di numrow solo sulla riga numrow
	 -------------------------------------------------------------------------------------------------*/
	public void calcola_listino_cos(Integer numrow, boolean check_oldrow, boolean change_qta) {
		if (this.vett_cmlmov == null || this.vett_cmlmov.size() == 0)
			return;
		int start = 0;
		int end = this.vett_cmlmov.size();
		if (numrow != null) {
			start = numrow;
			end = start+1;
		}
		if (this.tabdoc == null)
			return;

		// The cost list code comes from a fresh read of the parameters; without it no cost is
		// computed and every row keeps its cost.
		MyHashMap comlavpar = Comlavpar.findrecord(conn);
		if (comlavpar == null || comlavpar.getString("comlavpar_codlis").isEmpty())
			return;
		Gest_Listin gestlis = new Gest_Listin(conn, this.tabdoc.getInt("tabdoc_typeprez"));
		MyHashMap row = null;
		for (int count = start; count < end; count++) {
			row = this.vett_cmlmov.get(count);
			if (check_oldrow && row.getBoolean("OLDROW"))
				continue;
			// Only type 2 rows get a cost from the list; other types keep theirs.
			if (!row.getInt("comlavmov_typemov").equals(2))
				continue;
			// calcola solo se codice prodotto non vuoto
			if (!row.getString("comlavmov_procode").isEmpty()) {
				Double qta = row.getDouble("comlavmov_proqtaprev");
				if (!row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE)) {
					qta = row.getDouble("comlavmov_proqtacons");
				}
				MyHashMap values = gestlis.getValuesProd(comlavpar.getString("comlavpar_codlis"), row.getString("comlavmov_docdate"), null, null, row.getString("comlavmov_procode"), row.getString("comlavmov_codedep"), qta, Globs.DEF_STRING, Globs.DEF_STRING);
				if (values != null) {
					// Cost is quantity times the list's unit value, rounded to the accounting
					// decimals; e.g. 8 units at 2.5 give 20.
					row.put("comlavmov_costotot", Globs.DoubleRound(qta * values.getDouble("listin_prezatt"), Main.gv.decconto));
					this.vett_cmlmov.set(count, row);
				}
			}
		}
		return;
	}
	
	// Calcola importo netto di riga da quantità o tempo
	public void calcola_importo_riga(ArrayList<MyHashMap> vett, Integer numrow, boolean round) {
		// numrow limits the work to that single index, otherwise every row of vett is
		// recalculated.
		MyHashMap row= null;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start+1;
		}
		for (int count = start; count < end; count++) {
			row = vett.get(count);
			Double imponettiva = Globs.DEF_DOUBLE;
			// The first set measure wins, in this order: consumed quantity, planned quantity,
			// planned time, consumed time; a row with none keeps the default amount. For time the
			// price is divided by 60 and multiplied by the converted time, e.g. price 30 and a
			// converted time of 90 give 30 / 60 * 90 = 45.
			if (!row.getDouble("comlavmov_proqtacons").equals(Globs.DEF_DOUBLE))
				imponettiva = row.getDouble("comlavmov_preznettiva") * row.getDouble("comlavmov_proqtacons");
			else if (!row.getDouble("comlavmov_proqtaprev").equals(Globs.DEF_DOUBLE)) 
				imponettiva = row.getDouble("comlavmov_preznettiva") * row.getDouble("comlavmov_proqtaprev");
			else if (!Globs.checkNullEmptyTime(row.getString("comlavmov_protimeprev")))
				imponettiva = (row.getDouble("comlavmov_preznettiva") / 60) * Globs.convOreMin(row.getString("comlavmov_protimeprev"));
			else if (!Globs.checkNullEmptyTime(row.getString("comlavmov_protimecons")))
				imponettiva = (row.getDouble("comlavmov_preznettiva") / 60) * Globs.convOreMin(row.getString("comlavmov_protimecons"));
			// Rounding to the accounting decimals is optional so callers can keep the raw product.
			if (round)
				imponettiva = Globs.DoubleRound(imponettiva, Main.gv.decconto);
			row.put("comlavmov_imponettiva", imponettiva);
			vett.set(count, row);
		}
	}

	/**
	 * Calcola i totali del documento dalle righe dei movimenti
	 */
	public MyHashMap calcola_totali() {
		// Sums taxable amount and tax over the rows and returns a new map with comlavtes_totimpon,
		// comlavtes_totimpos and comlavtes_totdocum; vett_cmlmov is not changed.
		MyHashMap tmp = new MyHashMap();
		for (int count = 0; count < this.vett_cmlmov.size(); count++) {
			MyHashMap row = this.vett_cmlmov.get(count);
			// Null rows and type 3 rows are left out of every total.
			if (row == null || row.getInt("comlavmov_typemov").equals(3))
					continue;
			// Rows without a VAT code are left out entirely, including from the taxable total.
			if (row.getString("comlavmov_codiva").isEmpty())
				continue;
			Double perciva = Globs.DEF_DOUBLE;
			Double impoiva = Globs.DEF_DOUBLE;
			try {
				// The VAT rate is read once per row; a rate that cannot be found leaves that row's
				// tax at the default.
				ResultSet rs_iva = Tabiva.findrecord(conn, row.getString("comlavmov_codiva"));
				if (rs_iva != null) {
					perciva = rs_iva.getDouble("tabiva_percaliq");
					rs_iva.close();
				}
			} catch (SQLException e) { e.printStackTrace(); }
			// Tax is rounded per row before being summed, e.g. amount 100 at rate 22 gives 22.
			if (!perciva.equals(Globs.DEF_DOUBLE))
				impoiva = Globs.DoubleRound(row.getDouble("comlavmov_imponettiva") * perciva / 100, Main.gv.decconto);
			tmp.put("comlavtes_totimpon", Globs.DoubleRound(tmp.getDouble("comlavtes_totimpon") + row.getDouble("comlavmov_imponettiva"), Main.gv.decconto));
			tmp.put("comlavtes_totimpos", Globs.DoubleRound(tmp.getDouble("comlavtes_totimpos") + impoiva, Main.gv.decconto));
		}
		// Document total is taxable plus tax, e.g. 100 + 22 gives 122.
		tmp.put("comlavtes_totdocum", Globs.DoubleRound(tmp.getDouble("comlavtes_totimpon") + tmp.getDouble("comlavtes_totimpos"), Main.gv.decconto));
		return tmp;
	}


	/**
	 * Aggiorna costo dai dettagli
	 */
	public void aggiorna_costodadet(ArrayList<MyHashMap> vett, Integer numrow, boolean round) {
		// Sets each row's cost to the sum of comlavdet_costotot over its "vett_dettserv" list;
		// type 3 rows are skipped and a row without details gets the default cost.
		MyHashMap row = null;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start+1;
		}
		Double costo = Globs.DEF_DOUBLE;
		for (int count = start; count < end; count++) {
			row = vett.get(count);
			if (row.getInt("comlavmov_typemov").equals(3))
				continue;
			// The sum restarts for each row so costs do not carry over from the previous one.
			costo = Globs.DEF_DOUBLE;
			// The detail list is stored under "vett_dettserv" by the callers, as a list of maps.
			ArrayList<MyHashMap> vett_dettserv = (ArrayList<MyHashMap>) row.get("vett_dettserv");
			if (vett_dettserv != null && vett_dettserv.size() > 0) {
				for (int x = 0; x < vett_dettserv.size(); x++) {
					costo = costo + vett_dettserv.get(x).getDouble("comlavdet_costotot");
				}
			}
			if (round)
				costo = Globs.DoubleRound(costo, Main.gv.decconto);
			// For example details costing 12.5 and 7.5 give a row cost of 20.
			row.put("comlavmov_costotot", costo);
			vett.set(count, row);
		}
	}
	
	/**
	 * Calcola margine di riga
	 */
	public void calcola_margine_riga(ArrayList<MyHashMap> vett, Integer numrow, boolean round) {
		// Margin is amount minus cost per row, e.g. 45 - 20 gives 25; type 3 rows are skipped and
		// keep their margin.
		MyHashMap row= null;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start+1;
		}
		for (int count = start; count < end; count++) {
			row = vett.get(count);
			if (row.getInt("comlavmov_typemov").equals(3))
				continue;
			Double marg = row.getDouble("comlavmov_imponettiva") - row.getDouble("comlavmov_costotot"); 
			if (round)
				marg = Globs.DoubleRound(marg, Main.gv.decconto);
			row.put("comlavmov_margine", marg);
			vett.set(count, row);
		}
	}
	
	/*--------------------------------------------------------------------------------------------------------
	 * Aggiorna tempi, costi e margini nei movimenti dai dati rilevati nei dettagli
	 --------------------------------------------------------------------------------------------------------*/
	public static boolean aggiorna_movdadet(Connection conn, Component context, String progname, MyHashMap keys) {
		// controllo validità
		if (keys == null || keys.isEmpty())
			return false;
		// The document code, date and number must all be present, otherwise nothing is read or
		// written.
		if (keys.getString("comlavmov_doccode").isEmpty() || Globs.checkNullEmptyDate(keys.getDateDB("comlavmov_docdate")) || keys.getInt("comlavmov_docnum").equals(Globs.DEF_INT))
			return false;
		
		try {
			// keys is used as the where filter directly, so every movement row matching those keys
			// is processed.
			DatabaseActions tabmov = new DatabaseActions(context, conn, "comlavmov", progname, true, false, false);
			// tabmov.where is the caller's own keys map, so the line keys put into it further down
			// also appear in the caller's map.
			tabmov.where = keys;
			ResultSet mov = tabmov.select();
			// No movement rows means there is nothing to update, which counts as success.
			if (mov == null)
				return true;
			
			DatabaseActions tabdet = new DatabaseActions(context, conn, "comlavdet", progname, true, false, false);
			while (!mov.isAfterLast()) {
				
				// Only type 0 rows are rebuilt from their details; other types are left unchanged.
				if (mov.getInt("comlavmov_typemov") != 0) { mov.next(); continue; }
				
				tabdet.where.put("comlavdet_doccode", mov.getString("comlavmov_doccode"));
				tabdet.where.put("comlavdet_docdate",  mov.getString("comlavmov_docdate"));
				tabdet.where.put("comlavdet_docnum",  mov.getInt("comlavmov_docnum"));
				tabdet.where.put("comlavdet_docrigamov",  mov.getInt("comlavmov_docriga"));
				
				// Details are matched to the movement row by document key and the row's line
				// number.
				ResultSet det = tabdet.select();
				if (det == null) { mov.next(); continue; }
				// The values are cleared for each movement row so the time and cost totals restart
				// from empty.
				tabmov.values.clear();
				while (!det.isAfterLast()) {
					// Keeps the greatest consumed time among the details, compared as strings, so
					// the times must share one fixed format.
					if (!Globs.checkNullEmptyTime(det.getString("comlavdet_protimecons")) && det.getString("comlavdet_protimecons").compareTo(tabmov.values.getString("comlavmov_protimecons")) > 0)
						tabmov.values.put("comlavmov_protimecons", det.getString("comlavdet_protimecons"));
					// Costs of all details are summed, e.g. 12.5 + 7.5 gives 20.
					tabmov.values.put("comlavmov_costotot", tabmov.values.getDouble("comlavmov_costotot")+det.getDouble("comlavdet_costotot"));
					det.next();
				}
				det.close();
				
				tabmov.values.put("comlavmov_protimecons", tabmov.values.getString("comlavmov_protimecons"));
				tabmov.values.put("comlavmov_costotot", Globs.DoubleRound(tabmov.values.getDouble("comlavmov_costotot"), Main.gv.decconto));
				// Margin uses the amount already stored on the movement row minus the new cost,
				// e.g. 45 - 20 gives 25.
				tabmov.values.put("comlavmov_margine", Globs.DoubleRound(mov.getDouble("comlavmov_imponettiva")-tabmov.values.getDouble("comlavmov_costotot"), Main.gv.decconto));
				
				// The where is narrowed to this single line before the update, so only that row is
				// changed.
				tabmov.where.put("comlavmov_doccode", mov.getString("comlavmov_doccode"));
				tabmov.where.put("comlavmov_docdate",  mov.getString("comlavmov_docdate"));
				tabmov.where.put("comlavmov_docnum",  mov.getInt("comlavmov_docnum"));
				tabmov.where.put("comlavmov_docriga",  mov.getInt("comlavmov_docriga"));
				// The first failed update stops the method and returns false, leaving earlier rows
				// already updated.
				boolean ret = tabmov.update();
				if (!ret) {
					mov.close();
					return false;
				}
				
				mov.next();
			}
			mov.close();
		}
		catch (SQLException e) { Globs.gest_errore(context, e, true, true); return false; }
		
		return true;
	}

	/*-------------------------------------------------------------------------------------------------------------------
	 * Aggiunge una riga al vettore dei movimenti dettagli dei costi della commessa.
	 * Il tipo di movimento decide se la riga è un prodotto (0) o una voce dei centri di costo.
	-------------------------------------------------------------------------------------------------------------------*/
	public Integer add_comlavdet_row(ArrayList<MyHashMap> vett_det, boolean insert, Integer numrow, ResultSet rs, MyHashMap values) {
		// Same add, insert and replace rules as add_comlavmov_row, on the caller's list. Here the
		// caller's values are applied before the fields from rs, so rs code and description win;
		// and with both rs and numrow the existing row replaces the freshly built one, so values
		// are not applied to it. The row's cost is recomputed each time.
		MyHashMap row = null;
		try {
			row = new MyHashMap();
			row.put("comlavdet_doccode", Globs.DEF_STRING);
			row.put("comlavdet_docdate", Globs.DEF_DATE);
			row.put("comlavdet_docnum", Globs.DEF_INT);
			row.put("comlavdet_docrigamov", Globs.DEF_INT);
			row.put("comlavdet_docrigadet", Globs.DEF_INT);
			row.put("comlavdet_docrifcode", Globs.DEF_STRING);
			row.put("comlavdet_docrifdate", Globs.DEF_DATE);
			row.put("comlavdet_docrifnum", Globs.DEF_INT);
			row.put("comlavdet_docrifriga", Globs.DEF_INT);
			row.put("comlavdet_cliforcode", Globs.DEF_INT);
			row.put("comlavdet_typemov", Globs.DEF_INT);
			row.put("comlavdet_codedep", Globs.DEF_STRING);
			row.put("comlavdet_procode", Globs.DEF_STRING);
			row.put("comlavdet_prodesc", Globs.DEF_STRING);
			row.put("comlavdet_unitamis", Globs.DEF_STRING);
			row.put("comlavdet_proqtaprev", Globs.DEF_DOUBLE);
			row.put("comlavdet_proqtacons", Globs.DEF_DOUBLE);
			row.put("comlavdet_protimeprev", Globs.DEF_TIME);
			row.put("comlavdet_protimecons", Globs.DEF_TIME);
			row.put("comlavdet_preznettiva", Globs.DEF_DOUBLE);
			row.put("comlavdet_imponettiva", Globs.DEF_DOUBLE);
			row.put("comlavdet_costotot", Globs.DEF_DOUBLE);
			row.put("comlavdet_margine", Globs.DEF_DOUBLE);
			row.put("comlavdet_timeordiniz", Globs.DEF_TIME);
			row.put("comlavdet_timeordfine", Globs.DEF_TIME);
			row.put("comlavdet_timestriniz", Globs.DEF_TIME);
			row.put("comlavdet_timestrfine", Globs.DEF_TIME);
			row.put("comlavdet_esclprint", false);
			row.put("comlavdet_esclfatt", false);
			row.put("comlavdet_note", Globs.DEF_STRING);
			row.put("comlavdet_utlastagg", Globs.DEF_STRING);
			row.put("comlavdet_dtlastagg", Globs.DEF_DATE);
			// false marks a detail built here; calcola_listcos_det with check_oldrow true skips
			// only rows where this is true.
			row.put("OLDROW", new Boolean(false));
			
			// popola i valori della riga
			if (values != null && !values.isEmpty())
				for (Map.Entry<String, Object> entry : values.entrySet())
					row.put(entry.getKey(), entry.getValue());
			// A detail without a deposit takes the causal's deposit, so causmag must not be null.
			if (row.getString("comlavdet_codedep").isEmpty())
				row.put("comlavdet_codedep", this.causmag.getString("causmag_deposito"));
			
			// caso di costo esistente
			if (rs != null) {
				// Reusing the existing detail keeps its quantities and times; only code and
				// description come from rs.
				if (numrow != null)
					row = vett_det.get(numrow);
				// Type 0 reads product columns; every other type reads cost-centre columns, so rs
				// must come from the matching table.
				if (row.getInt("comlavdet_typemov").equals(0)) {
					row.put("comlavdet_procode", rs.getString("anapro_code"));
					row.put("comlavdet_prodesc", rs.getString("anapro_descript"));
				}
				else {
					row.put("comlavdet_procode", rs.getString("cencostab_code"));
					row.put("comlavdet_prodesc", rs.getString("cencostab_descript"));
				}
			}
			// The detail list shares the movement row cap.
			if (numrow == null) {
				if (vett_det.size() >= Gest_Cml.MAX_COMLAVMOV_ROWS) {
					Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return null;
				}
				vett_det.add(row);
				numrow = vett_det.size()-1;
			}
			else {
				// numrow equal to the size inserts at the end; otherwise the detail at numrow is
				// replaced.
				if (insert && (numrow != null && numrow>=0 && numrow <= vett_det.size())) {
					if (vett_det.size() >= Gest_Cml.MAX_COMLAVMOV_ROWS) {
						Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
						return null;
					}
					vett_det.add(numrow, row);
				}
				else
					vett_det.set(numrow, row);
			}

			// calcola costo riga
			calcola_costo_riga(vett_det, numrow, true);
			// The returned index is the detail's position in vett_det, or null from the cap or an
			// SQLException.
			return numrow;
		}
		catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
			return null;
		}
	}
	
	/**
	 * type 0 builds detail rows from the service named by the row's product code; type 1 loads the
	 * detail rows already saved for the movement row; any other type returns an empty list. On an
	 * SQLException the rows built so far are returned.
	 */
	public ArrayList<MyHashMap> getComlavdet(int type, MyHashMap comlavmov) {
		ArrayList<MyHashMap> vett_det = new ArrayList<MyHashMap>();
		try {
			// Esplosione del servizio
			if (type == 0) {
				// An unknown service gives an empty list.
				ResultSet serv = Comlavserv.findrecord(conn, comlavmov.getString("comlavmov_procode"));
				if (serv == null)
					return vett_det;
				// macchine
				for (int x = 1; x <= 5; x++) {
					// Up to five machine slots; empty slots and codes without a cost-centre record
					// are skipped, and each found one becomes a type 1 detail.
					if (serv.getString("comlavserv_macchcod_"+x).isEmpty())
						continue;
					ResultSet cencos = Cencostab.findrecord(conn, serv.getString("comlavserv_macchcod_" + x));
					if (cencos != null) {
						MyHashMap values = new MyHashMap();
						values.put("comlavdet_servcode", comlavmov.getString("comlavmov_procode"));
						values.put("comlavdet_typemov", 1);
						values.put("comlavdet_proqtaprev", comlavmov.getDouble("comlavmov_proqtaprev"));
						values.put("comlavdet_proqtacons", comlavmov.getDouble("comlavmov_proqtacons"));
						values.put("comlavdet_protimeprev", comlavmov.getString("comlavmov_protimeprev"));
						values.put("comlavdet_protimecons", comlavmov.getString("comlavmov_protimecons"));
						add_comlavdet_row(vett_det, false, null, cencos, values);
						cencos.close();
					}
				}
				// operatori
				if (serv.getInt("comlavserv_operqualif") != Globs.DEF_INT.intValue()) {
					// Only the first cost-centre record with the service's qualification is used,
					// becoming a single type 2 detail; the qualification is an integer, so the
					// query is built by concatenation.
					String query = "SELECT * FROM cencostab WHERE cencostab_qualifica = " + serv.getInt("comlavserv_operqualif") + " LIMIT 1";
					DatabaseActions tab = new DatabaseActions(context, conn, "cencostab", gl.applic, false, false, false);
					ResultSet cencos = tab.selectQuery(query);
					if (cencos != null) {
						MyHashMap values = new MyHashMap();
						values.put("comlavdet_servcode", comlavmov.getString("comlavmov_procode"));
						values.put("comlavdet_typemov", 2);
						values.put("comlavdet_proqtaprev", comlavmov.getDouble("comlavmov_proqtaprev"));
						values.put("comlavdet_proqtacons", comlavmov.getDouble("comlavmov_proqtacons"));
						values.put("comlavdet_protimeprev", comlavmov.getString("comlavmov_protimeprev"));
						values.put("comlavdet_protimecons", comlavmov.getString("comlavmov_protimecons"));
						add_comlavdet_row(vett_det, false, null, cencos, values);
						cencos.close();
					}
				}
				// costi
				for (int x = 1; x <= 5; x++) {
					// Up to five cost slots, each found one becoming a type 3 detail;
					// calcola_costo_riga later reads their value back from the service by matching
					// the code.
					if (serv.getString("comlavserv_costocod_"+x).isEmpty())
						continue;
					ResultSet cencos = Cencostab.findrecord(conn, serv.getString("comlavserv_costocod_" + x));
					if (cencos != null) {
						MyHashMap values = new MyHashMap();
						values.put("comlavdet_servcode", comlavmov.getString("comlavmov_procode"));
						values.put("comlavdet_typemov", 3);
						values.put("comlavdet_proqtaprev", comlavmov.getDouble("comlavmov_proqtaprev"));
						values.put("comlavdet_proqtacons", comlavmov.getDouble("comlavmov_proqtacons"));
						values.put("comlavdet_protimeprev", comlavmov.getString("comlavmov_protimeprev"));
						values.put("comlavdet_protimecons", comlavmov.getString("comlavmov_protimecons"));
						add_comlavdet_row(vett_det, false, null, cencos, values);
						cencos.close();
					}
				}
				
				serv.close();
			}
			// Riga movimento commesse
			else if (type == 1) {
				// Saved details are selected by the movement row's document key and line number.
				DatabaseActions tab = new DatabaseActions(context, conn, "comlavdet", gl.applic, true, false, false);
				tab.where.put("comlavdet_doccode", comlavmov.getString("comlavmov_doccode"));
				tab.where.put("comlavdet_docdate", comlavmov.getDateDB("comlavmov_docdate"));
				tab.where.put("comlavdet_docnum", comlavmov.getInt("comlavmov_docnum"));
				tab.where.put("comlavdet_docrigamov", comlavmov.getInt("comlavmov_docriga"));
				tab.orderby.put("comlavdet_docrigamov", "ASC");
				ResultSet rs = tab.select();
				if (rs != null) {
					// The saved rows are converted to maps in one call.
					vett_det = DatabaseActions.getArrayListFromRS(rs, null, true);
					rs.close();
				}
			}
		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		}
		
		// The caller usually stores this list under "vett_dettserv" in the movement row.
		return vett_det;
	}

	/*-------------------------------------------------------------------------------------------------------------------
	 * Cancella tutti i dettagli della commessa
	 ------------------------------------------------------------------------------------------------------------------*/
	public static boolean annulla_comlavdet(Connection conn, Component context, String progname, String doccode, String docdate, Integer docnum) {
		// Same key checks as annulla_comlavmov; each failure shows its own message and returns
		// false.
		if (Globs.checkNullEmpty(doccode)) {
			Globs.mexbox(context, "Errore", "Codice documento non valido, impossibile cancellare i dettagli dei servizi!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmptyDate(docdate)) {
			Globs.mexbox(context, "Errore", "Data documento non valida, impossibile cancellare i dettagli dei servizi!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullZero(docnum)) {
			Globs.mexbox(context, "Errore", "Numero documento non valido, impossibile cancellare i dettagli dei servizi!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Deletes every detail row of the document; scrivi_comlavdet calls this before
		// re-inserting.
		DatabaseActions tab = new DatabaseActions(context, conn, "comlavdet", progname);
		tab.where = new MyHashMap();
		tab.where.put("comlavdet_doccode", doccode);
		tab.where.put("comlavdet_docdate",  Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
		tab.where.put("comlavdet_docnum",  docnum);
		if (!tab.delete()) {
			Globs.mexbox(context, "Errore", "Errore cancellazione movimenti!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Rewrites all detail rows: every stored detail is deleted, then each movement row's
	 * "vett_dettserv" list is inserted with its position plus one as comlavdet_docrigadet. The
	 * parent key comes from the movement map, not from the parameters, so scrivi_comlavmov must
	 * have written the line numbers back first. The first failed insert stops with earlier details
	 * already written.
	 */
	public boolean scrivi_comlavdet(Connection conn, Component context, String progname, String doccode, String docdate, Integer docnum, boolean check_zeroprez) {
		boolean ret = true;
		MyHashMap rowmov = null;
		MyHashMap rowdet = null;
		ArrayList<MyHashMap> vett_dettserv = null;		
		// Deletion runs before the emptiness check, so an empty movement list removes all details
		// and returns false.
		if (!annulla_comlavdet(conn, context, progname, doccode, docdate, docnum))
			return false;
		if (this.vett_cmlmov == null || this.vett_cmlmov.size() == 0)
			return false;

		String dtcurr = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		DatabaseActions tab = new DatabaseActions(context, conn, "comlavdet", progname, true, true, true);
		// ciclo sulle righe dei movimenti
		for (int nummov = 0; nummov < this.vett_cmlmov.size(); nummov++) {
			rowmov = this.vett_cmlmov.get(nummov);
			// salto i movimenti senza dettagli
			vett_dettserv = (ArrayList<MyHashMap>) rowmov.getArrayList("vett_dettserv");
			// Movement rows without details are skipped; their line numbers are simply absent from
			// the detail table.
			if (vett_dettserv == null || vett_dettserv.isEmpty()) continue;
			// ciclo sulle righe del dettaglio servizio
			for (int numdet = 0; numdet<vett_dettserv.size(); numdet++) {
				rowdet = vett_dettserv.get(numdet);
				// Document key and reference fields are copied from the parent movement row, so
				// each detail follows its parent's line number.
				tab.values.put("comlavdet_doccode", rowmov.getString("comlavmov_doccode"));
				tab.values.put("comlavdet_docdate", rowmov.getDateDB("comlavmov_docdate"));
				tab.values.put("comlavdet_docnum", rowmov.getInt("comlavmov_docnum"));
				tab.values.put("comlavdet_docrigamov", rowmov.getInt("comlavmov_docriga"));
				// Detail numbers restart at 1 for each movement row.
				tab.values.put("comlavdet_docrigadet", numdet+1);
				tab.values.put("comlavdet_docrifcode", rowmov.getString("comlavmov_docrifcode"));
				tab.values.put("comlavdet_docrifdate", rowmov.getDateDB("comlavmov_docrifdate"));
				tab.values.put("comlavdet_docrifnum", rowmov.getInt("comlavmov_docrifnum"));
				tab.values.put("comlavdet_docrifriga", rowmov.getInt("comlavmov_docrifriga"));
				tab.values.put("comlavdet_cliforcode", rowmov.getInt("comlavmov_cliforcode"));
				tab.values.put("comlavdet_servcode", rowdet.getString("comlavdet_servcode"));
				tab.values.put("comlavdet_typemov", rowdet.getInt("comlavdet_typemov"));
				tab.values.put("comlavdet_codedep", rowdet.getString("comlavdet_codedep"));
				tab.values.put("comlavdet_procode", rowdet.getString("comlavdet_procode"));
				tab.values.put("comlavdet_prodesc", rowdet.getString("comlavdet_prodesc"));
				tab.values.put("comlavdet_unitamis", rowdet.getString("comlavdet_unitamis"));
				tab.values.put("comlavdet_proqtaprev", rowdet.getDouble("comlavdet_proqtaprev"));
				tab.values.put("comlavdet_proqtacons", rowdet.getDouble("comlavdet_proqtacons"));
				tab.values.put("comlavdet_protimeprev", rowdet.getDatetimeDB("comlavdet_protimeprev"));
				tab.values.put("comlavdet_protimecons", rowdet.getDatetimeDB("comlavdet_protimecons"));
				tab.values.put("comlavdet_preznettiva", rowdet.getDouble("comlavdet_preznettiva"));
				tab.values.put("comlavdet_imponettiva", rowdet.getDouble("comlavdet_imponettiva"));
				tab.values.put("comlavdet_costotot", rowdet.getDouble("comlavdet_costotot"));
				tab.values.put("comlavdet_margine", rowdet.getDouble("comlavdet_margine"));
				tab.values.put("comlavdet_timeordiniz", rowdet.getDatetimeDB("comlavdet_timeordiniz"));
				tab.values.put("comlavdet_timeordfine", rowdet.getDatetimeDB("comlavdet_timeordfine"));
				tab.values.put("comlavdet_timestriniz", rowdet.getDatetimeDB("comlavdet_timestriniz"));
				tab.values.put("comlavdet_timestrfine", rowdet.getDatetimeDB("comlavdet_timestrfine"));
				tab.values.put("comlavdet_esclprint", rowdet.getBoolean("comlavdet_esclprint"));
				tab.values.put("comlavdet_esclfatt", rowdet.getBoolean("comlavdet_esclfatt"));
				tab.values.put("comlavdet_note", rowdet.getString("comlavdet_note"));
				tab.values.put("comlavdet_utlastagg", Globs.UTENTE.getString("utenti_name"));
				tab.values.put("comlavdet_dtlastagg", dtcurr);
				tab.where.put("comlavdet_doccode", tab.values.getString("comlavdet_doccode"));
				tab.where.put("comlavdet_docdate", tab.values.getDateDB("comlavdet_docdate"));
				tab.where.put("comlavdet_docnum", tab.values.getInt("comlavdet_docnum"));
				tab.where.put("comlavdet_docrigamov", tab.values.getInt("comlavdet_docrigamov"));
				tab.where.put("comlavdet_docrigadet", tab.values.getInt("comlavdet_docrigadet"));
								
				// A failure names the parent product and the detail number in the message.
				ret = tab.insert(Globs.DB_INS);
				if (!ret) {
					Globs.mexbox(context, "Errore", "Prodotto " + rowmov.getString("comlavmov_procode") + " - " + rowmov.getString("comlavmov_prodesc") + "\n\n" + "Errore salvataggio riga " + tab.values.getInt("comlavdet_docrigadet") + " dei componenti!\n\n", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// The saved key is written back into the detail map so later saves and updates can
				// find the stored row.
				vett_dettserv.get(numdet).put("comlavdet_doccode", tab.values.getString("comlavdet_doccode"));
				vett_dettserv.get(numdet).put("comlavdet_docdate", tab.values.getDateDB("comlavdet_docdate"));
				vett_dettserv.get(numdet).put("comlavdet_docnum", tab.values.getInt("comlavdet_docnum"));
				vett_dettserv.get(numdet).put("comlavdet_docrigamov", tab.values.getInt("comlavdet_docrigamov"));
				vett_dettserv.get(numdet).put("comlavdet_docrigadet", tab.values.getInt("comlavdet_docrigadet"));
			}
			// se è andato tutto a buon fine riscrive il dettaglio nel movimento
			this.vett_cmlmov.get(nummov).put("vett_dettserv", vett_dettserv);
		}
		return ret;
	}

	/*-------------------------------------------------------------------------------------------------
	 * Ricerca prezzo in tabella costi per aggiornare costo di riga
	 * Eseguita su tutte le righe, in caso di numrow solo sulla riga numrow
	 -------------------------------------------------------------------------------------------------*/
	public void calcola_listcos_det(ArrayList<MyHashMap> vett, Integer numrow, boolean check_oldrow, boolean change_qta) {
		// Same quantity rule and list lookup as calcola_listino_cos, applied to detail rows of
		// every type without filtering on type.
		if (vett == null || vett.size() == 0)
			return;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start+1;
		}
		if (this.tabdoc == null)
			return;
		// Without a cost list code in the parameters no detail cost changes.
		MyHashMap comlavpar = Comlavpar.findrecord(conn);
		if (comlavpar == null || comlavpar.getString("comlavpar_codlis").isEmpty())
			return;
		Gest_Listin gestlis = new Gest_Listin(conn, this.tabdoc.getInt("tabdoc_typeprez"));
		MyHashMap row = null;
		for (int count = start; count < end; count++) {
			row = vett.get(count);
			if (check_oldrow && row.getBoolean("OLDROW"))
				continue;
			// calcola solo se codice prodotto non vuoto
			if (!row.getString("comlavdet_procode").isEmpty()) {
				// The consumed quantity wins when set, otherwise the planned one is used.
				Double qta = row.getDouble("comlavdet_proqtaprev");
				if (!row.getDouble("comlavdet_proqtacons").equals(Globs.DEF_DOUBLE)) {
					qta = row.getDouble("comlavdet_proqtacons");
				}
				MyHashMap values = gestlis.getValuesProd(comlavpar.getString("comlavpar_codlis"), row.getString("comlavdet_docdate"), null, null, row.getString("comlavdet_procode"), row.getString("comlavdet_codedep"), qta, Globs.DEF_STRING, Globs.DEF_STRING);
				if (values != null) {
					// Cost is unit value times quantity, rounded to the accounting decimals; e.g.
					// 3.2 for 5 units gives 16.
					row.put("comlavdet_costotot", Globs.DoubleRound(values.getDouble("listin_prezatt")*qta, Main.gv.decconto));
					vett.set(count, row);
				}
			}
		}
		return;
	}

	// Calcola il costo delle righe di dettaglio
	public void calcola_costo_riga(ArrayList<MyHashMap> vett, Integer numrow, boolean round) {
		// For each row a quantity and a number of minutes are chosen, consumed values winning over
		// planned ones, and the cost is built from the cost-centre record of the row's code. Type
		// 0 is priced from the cost list instead.
		MyHashMap row= null;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start+1;
		}
		for (int count = start; count < end; count++) {
			row = vett.get(count);
			Double cos = Globs.DEF_DOUBLE;
			// Consumed quantity wins when set, e.g. planned 4 and consumed 3 give 3.
			Double qta = row.getDouble("comlavdet_proqtaprev");
			if (!row.getDouble("comlavdet_proqtacons").equals(Globs.DEF_DOUBLE))
				qta = row.getDouble("comlavdet_proqtacons");
			// Consumed time wins when it is not empty, otherwise the planned time is used.
			int min = Globs.convOreMin(row.getString("comlavdet_protimeprev"));
			if (!Globs.checkNullEmptyTime(row.getString("comlavdet_protimecons")))
				min = Globs.convOreMin(row.getString("comlavdet_protimecons"));
			/*----------------------------------------- Recupero costi -----------------------------------------*/
			// prodotti
			if (row.getInt("comlavdet_typemov").equals(0)) {
				// Type 0 details get their cost from calcola_listcos_det instead of a cost centre.
				calcola_listcos_det(vett, numrow, false, false);
			}
			// macchine, operatori, costi
			else {
				// The cost-centre record is read by the row's code; if it is missing the row keeps
				// its previous cost.
				ResultSet cencostab = Cencostab.findrecord(conn, row.getString("comlavdet_procode"));
				if (cencostab == null)
					continue;
					try {
						// macchine
						if (row.getInt("comlavdet_typemov").equals(1)) {
							// Cost mode 1 charges per unit, 0 per minute at the rate divided by
							// 60, 2 a flat amount; e.g. rate 60 with 90 minutes gives 90, rate 10
							// with 3 units gives 30.
							if (cencostab.getInt("cencostab_costotipmacc") == 1)
								cos += qta * cencostab.getDouble("cencostab_costomacch");
							else if (cencostab.getInt("cencostab_costotipmacc") == 0)
								cos += min * (cencostab.getDouble("cencostab_costomacch")/60);
							else if (cencostab.getInt("cencostab_costotipmacc") == 2)
								cos += cencostab.getDouble("cencostab_costomacch");
							// Up to five extra cost entries follow the same three modes; empty
							// codes and default values are skipped, and every charge adds to the
							// same total.
							for (int x = 1; x <= 5; x++) {
								if (cencostab.getString("cencostab_costocod_"+x).isEmpty())
									continue;
								if (cencostab.getDouble("cencostab_costoval_"+x) == Globs.DEF_DOUBLE)
									continue;
								if (cencostab.getInt("cencostab_costotip_"+x) == 1)
									cos += qta * cencostab.getDouble("cencostab_costoval_"+x);
								else if (cencostab.getInt("cencostab_costotip_"+x) == 0)
									cos += min * (cencostab.getDouble("cencostab_costoval_"+x)/60);
								else if (cencostab.getInt("cencostab_costotip_"+x) == 2)
									cos += cencostab.getDouble("cencostab_costoval_"+x);
							}
						}
						// operatori
						else if (row.getInt("comlavdet_typemov").equals(2)) {
							// Operators use the same three modes on the ordinary labour rate.
							if (cencostab.getInt("cencostab_costotiplav") == 1)
								cos += qta * cencostab.getDouble("cencostab_costolavord");
							else if (cencostab.getInt("cencostab_costotiplav") == 0) {
								// Ordinary and overtime minutes are each the difference between a
								// start and an end time, both placed on January 1 of the
								// management year so only the times matter.
								int minord = Globs.getDiffDate(12, Globs.AZIENDA.getString("azienda_annogest") + "-01-01 " + row.getString("comlavdet_timeordiniz"), Globs.AZIENDA.getString("azienda_annogest") + "-01-01 " + row.getString("comlavdet_timeordfine"));
								int minstr = Globs.getDiffDate(12, Globs.AZIENDA.getString("azienda_annogest") + "-01-01 " + row.getString("comlavdet_timestriniz"), Globs.AZIENDA.getString("azienda_annogest") + "-01-01 " + row.getString("comlavdet_timestrfine"));
								// When both ranges are unset the row's chosen minutes are priced
								// at the ordinary rate; otherwise ordinary minutes use the
								// ordinary rate and overtime minutes the overtime rate, e.g. 120
								// at 30 plus 60 at 45 gives 60 + 45 = 105.
								if (minord == Globs.DEF_INT.intValue() && minstr == Globs.DEF_INT.intValue()) {
									if (min != Globs.DEF_INT.intValue() && cencostab.getDouble("cencostab_costolavord") != Globs.DEF_DOUBLE.doubleValue()) 
										cos += min * (cencostab.getDouble("cencostab_costolavord")/60);
								}
								else {
									if (minord != Globs.DEF_INT.intValue() && cencostab.getDouble("cencostab_costolavord") != Globs.DEF_DOUBLE.doubleValue())
										cos += minord * (cencostab.getDouble("cencostab_costolavord")/60);
									if (minstr != Globs.DEF_INT.intValue() && cencostab.getDouble("cencostab_costolavstr") != Globs.DEF_DOUBLE.doubleValue())
										cos += minstr * (cencostab.getDouble("cencostab_costolavstr")/60);
								}
							}
							else if (cencostab.getInt("cencostab_costotiplav") == 2)
								cos += cencostab.getDouble("cencostab_costolavord");
							for (int x = 1; x <= 5; x++) {
								if (cencostab.getString("cencostab_costocod_"+x).isEmpty())
									continue;
								if (cencostab.getDouble("cencostab_costoval_"+x) == Globs.DEF_DOUBLE)
									continue;
								if (cencostab.getInt("cencostab_costotip_"+x) == 1)
									cos += qta * cencostab.getDouble("cencostab_costoval_"+x);
								else if (cencostab.getInt("cencostab_costotip_"+x) == 0)
									cos += min * (cencostab.getDouble("cencostab_costoval_"+x)/60);
								else if (cencostab.getInt("cencostab_costotip_"+x) == 2)
									cos += cencostab.getDouble("cencostab_costoval_"+x);
							}
						}
						// costi
						else if (row.getInt("comlavdet_typemov").equals(3) && !row.getString("comlavdet_servcode").isEmpty()) {
							// Type 3 costs are read from the service named in comlavdet_servcode
							// rather than from the cost centre; a detail without a service code
							// gets no charge.
							ResultSet serv = Comlavserv.findrecord(conn, row.getString("comlavdet_servcode"));
							if (serv != null) {
								for (int x = 1; x <= 5; x++) {
									if (serv.getString("comlavserv_costocod_"+x).isEmpty())
										continue;
									// Only the service slot whose code matches this detail's code,
									// ignoring case, is charged.
									if (!serv.getString("comlavserv_costocod_"+x).equalsIgnoreCase(row.getString("comlavdet_procode")))
										continue;
									if (serv.getDouble("comlavserv_costoval_"+x) == Globs.DEF_DOUBLE)
										continue;
									if (serv.getInt("comlavserv_costotip_"+x) == 1)
										cos += qta * serv.getDouble("comlavserv_costoval_"+x);
									else if (serv.getInt("comlavserv_costotip_"+x) == 0)
										cos += min * (serv.getDouble("comlavserv_costoval_"+x)/60);
									else if (serv.getInt("comlavserv_costotip_"+x) == 2)
										cos += serv.getDouble("comlavserv_costoval_"+x);
								}
								serv.close();
							}
						}
						// Reached only for non-product rows with a cost-centre record; the total
						// replaces the row's previous cost.
						cencostab.close();
						if (round)
							cos = Globs.DoubleRound(cos, Main.gv.decconto);
						// For example machine time 90 at rate 60 plus a flat extra of 5 gives 95.
						row.put("comlavdet_costotot", cos);
						vett.set(count, row);
					} catch (SQLException e) { e.printStackTrace(); }
			}
		}
	}
	
	
	/**
	 * Scrive in magazzino i prodotti collegati alla commessa
	 */
	public boolean scrivi_magazzino(Connection conn, Component context, String progname, String doccode, String docdate, Integer docnum) {
		// Posts the document's products to stock through a Gest_Mag for the same document code.
		// The saved rows are read back from the database, not from vett_cmlmov, so
		// scrivi_comlavmov and scrivi_comlavdet must run first. A lock on the document key is held
		// while the stock list is built and written.
		boolean ret = true;
		String chiavelock = Globs.DEF_STRING;

		try {
			// The stock document's own requirements are checked first; a failure returns false
			// before any lock is taken.
			Gest_Mag gestmag = new Gest_Mag(conn, context, gl, doccode);
			if (!gestmag.checkRequisitiDoc(false))
				return false;

			// Saved rows are read in line order.
			DatabaseActions tab_cmlmov = new DatabaseActions(context, conn, "comlavmov", progname);
			tab_cmlmov.where.put("comlavmov_doccode", doccode);
			tab_cmlmov.where.put("comlavmov_docdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
			tab_cmlmov.where.put("comlavmov_docnum", docnum);
			tab_cmlmov.orderby.put("comlavmov_docriga", "ASC");
			// A missing result here is treated as an error, not as an empty document.
			ResultSet cmlmov = tab_cmlmov.select();
			if (cmlmov == null) {
				Globs.mexbox(context, "Attenzione", "Errore ricerca movimenti delle commesse!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// lock della chiave del documento per la scrittura in magazzino
			chiavelock = "movmag" + doccode + docdate + docnum;
			// The lock key joins "movmag" with the document code, date and number, so concurrent
			// posts of the same document wait on each other.
			MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
			// While another user holds the lock the user may retry or cancel; cancelling returns
			// false without taking the lock.
			while (lock != null) {
				String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
				Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.YES_OPTION) {
					cmlmov.close();
					return false;
				}
				lock = Globs.DB.isLockDB(conn, chiavelock);
			}
			// The lock is taken only after the wait loop ends with no other holder.
			Globs.DB.setLockDB(conn, gl.applic, chiavelock);

			// The customer of the stock document is taken from the first row that has one.
			Integer cliforcode = Globs.DEF_INT;
			while (!cmlmov.isAfterLast()) {
				
				if (cliforcode.equals(Globs.DEF_INT))
					cliforcode = cmlmov.getInt("comlavmov_cliforcode");
				
				// Type 2 rows post their own product with their own price and amount.
				if (cmlmov.getInt("comlavmov_typemov") == 2) {
					MyHashMap values = new MyHashMap();
					values.put("movmag_codepro", cmlmov.getString("comlavmov_procode"));
					// Consumed quantity is posted when set, otherwise the planned one.
					if (cmlmov.getDouble("comlavmov_proqtacons") != Globs.DEF_DOUBLE)
						 values.put("movmag_quantita", cmlmov.getDouble("comlavmov_proqtacons"));
					else values.put("movmag_quantita", cmlmov.getDouble("comlavmov_proqtaprev"));
					values.put("movmag_preznettiva", cmlmov.getDouble("comlavmov_preznettiva"));
					values.put("movmag_imponettiva", cmlmov.getDouble("comlavmov_imponettiva"));
					add_prodrow(gestmag, values, doccode, docdate, docnum);
				}
				else if (cmlmov.getInt("comlavmov_typemov") == 0 || cmlmov.getInt("comlavmov_typemov") == 1) {
					// Types 0 and 1 post the product details recorded under them instead of
					// themselves.
					DatabaseActions tab_cmldet = new DatabaseActions(context, conn, "comlavdet", progname);
					tab_cmldet.where.put("comlavdet_doccode", cmlmov.getString("comlavmov_doccode"));
					tab_cmldet.where.put("comlavdet_docdate", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, cmlmov.getString("comlavmov_docdate")));
					tab_cmldet.where.put("comlavdet_docnum", cmlmov.getInt("comlavmov_docnum"));
					tab_cmldet.where.put("comlavdet_docrigamov", cmlmov.getInt("comlavmov_docriga"));
					// Only type 0 details are read, so machine, operator and cost details never
					// reach stock.
					tab_cmldet.where.put("comlavdet_typemov", 0);						
					ResultSet cmldet = tab_cmldet.select();
					if (cmldet != null) {
						while (!cmldet.isAfterLast()) {
							MyHashMap values = new MyHashMap();
							values.put("movmag_codepro", cmldet.getString("comlavdet_procode"));
							if (cmldet.getDouble("comlavdet_proqtacons") != Globs.DEF_DOUBLE)
								 values.put("movmag_quantita", cmldet.getDouble("comlavdet_proqtacons"));
							else values.put("movmag_quantita", cmldet.getDouble("comlavdet_proqtaprev"));
							// Unit price is the detail cost divided by its quantity, rounded to 6
							// decimals, e.g. cost 50 for 4 units gives 12.5; with a default
							// quantity no price is set.
							if (!values.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE))
								 values.put("movmag_preznettiva", Globs.DoubleRound(cmldet.getDouble("comlavdet_costotot") / values.getDouble("movmag_quantita"), 6));
							values.put("movmag_imponettiva", cmldet.getDouble("comlavdet_costotot"));
							add_prodrow(gestmag, values, doccode, docdate, docnum);
							cmldet.next();
						}
						cmldet.close();
					}
				}
				cmlmov.next();
			}
			cmlmov.close();

			// setCommit(false) before and setCommit(true) after bracket the stock write, and the
			// catch block rolls back.
			Database.setCommit(conn, false);
			
			// The stock header carries only the document key and the customer; the group is left
			// at its default.
			MyHashMap tesdoc = new MyHashMap();
			tesdoc.put("tesdoc_code", doccode);
			tesdoc.put("tesdoc_date", docdate);
			tesdoc.put("tesdoc_num", docnum);
			tesdoc.put("tesdoc_group", Globs.DEF_STRING);
			tesdoc.put("tesdoc_cliforcode", cliforcode);
			// The result of the stock write becomes the method's result.
			ret = gestmag.scrivi_magazzino(conn, context, progname, tesdoc, false, true);

			Database.setCommit(conn, true);
			
			// The lock is freed on the normal path as well as in the catch block.
			Globs.DB.freeLockDB(conn, chiavelock);

			return ret;
		}
		catch (SQLException e) {
			// On an SQLException the lock is freed and the transaction rolled back before
			// returning false.
			Globs.gest_errore(context, e, true, true);
			Globs.DB.freeLockDB(conn, chiavelock);
			Database.setRollback(conn);
			return false;
		}
		
	}	
	
	/**
	 * Adds one product to the stock list, merging with an existing row of the same product code
	 * (exact case) or creating one from the product record. Values without a product code or with
	 * a default quantity are ignored.
	 */
	private void add_prodrow(Gest_Mag gestmag, MyHashMap values, String doccode, String docdate, Integer docnum) throws SQLException {
		if (values == null || values.isEmpty())
			return;
		if (Globs.checkNullEmpty(values.getString("movmag_codepro")))
			return;
		if (values.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE))
			return;
		// cerco se già inserito
		MyHashMap where = new MyHashMap();
		where.put("movmag_codepro", values.getString("movmag_codepro"));
		// Lookup is on the product code only, so the same product from different rows or details
		// sums into one stock row.
		int trovato = findVettData(gestmag.vett_movmag, where);
		
		// Merged quantities are rounded to 3 decimals and amounts to the accounting decimals, e.g.
		// 2 + 1.5 gives 3.5; the average price and VAT are then recomputed for that row.
		if (trovato != -1) {
			MyHashMap row_movmag = gestmag.vett_movmag.get(trovato);
			row_movmag.put("movmag_quantita", Globs.DoubleRound(row_movmag.getDouble("movmag_quantita") + values.getDouble("movmag_quantita"), 3));
			row_movmag.put("movmag_imponettiva", Globs.DoubleRound(row_movmag.getDouble("movmag_imponettiva") + values.getDouble("movmag_imponettiva"), Main.gv.decconto));
			gestmag.vett_movmag.set(trovato, row_movmag);
			
			gestmag.calcola_prezmedio_riga(gestmag.vett_movmag, trovato);
			gestmag.calcola_iva_riga(gestmag.vett_movmag, trovato, null);
		}
		else {
			// A product missing from the product table is dropped without a message.
			ResultSet anapro = Anapro.findrecord(conn, values.getString("movmag_codepro"));
			if (anapro != null) {
				MyHashMap valrow = new MyHashMap();
				valrow.put("movmag_code", doccode);
				valrow.put("movmag_date", docdate);
				valrow.put("movmag_num", docnum);
				valrow.put("movmag_quantita", values.getDouble("movmag_quantita"));
				// The stock row is built from the product record with the document key and
				// quantity given here.
				Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, valrow);
				anapro.close();
				if (numrow != null) {
					MyHashMap row_movmag = gestmag.vett_movmag.get(numrow);
					// Price and amount computed by the caller replace whatever add_movmag_row set.
					row_movmag.put("movmag_preznettiva", values.getDouble("movmag_preznettiva"));
					row_movmag.put("movmag_imponettiva", values.getDouble("movmag_imponettiva"));

					// Price, amount and VAT are recalculated in this order, each step using the
					// previous one's result.
					gestmag.calcola_prezzo(numrow, null);
					gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
					gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
				}
			}			
		}
	}
	
	/**
	 * Returns the index of the first map matching every entry of where, or -1 when none matches;
	 * an empty where matches index 0 of a non-empty list.
	 */
	private int findVettData(ArrayList<MyHashMap> vett, MyHashMap where) {
		int trovato = -1;
		for (int xvett = 0; xvett < vett.size(); xvett++) {
			boolean check_equals = true;
			for (Map.Entry<String, Object> entry : where.entrySet()) {
				// Values are compared as strings, using each entry's toString.
				String cur_val = entry.getValue().toString();
				String old_val = vett.get(xvett).getString(entry.getKey());
				// Product-code keys are compared case-sensitively; every other key ignores case.
				if (entry.getKey().equalsIgnoreCase("movmag_codepro") || entry.getKey().equalsIgnoreCase("comlavmov_procode") || entry.getKey().equalsIgnoreCase("comlavdet_procode"))
					 check_equals = old_val.equals(cur_val);
				else check_equals = old_val.equalsIgnoreCase(cur_val);
				if (!check_equals)
					break;
			}
			// The first full match wins, so later duplicates are never returned.
			if (check_equals) {
				trovato = xvett;
				break;
			}
		}
		return trovato;			
	}
	
}
