/*
 * Manages the installment rows (rate) of a document in the effett table. The instance keeps them
 * in vett_effett, builds them from a Tabpag payment code or from a ResultSet, and recalculates
 * their amounts, percentages, due dates and numbering. salva_effetti then writes them, after
 * annulla_effetti has deleted the rows stored under the old key. The static methods work only on
 * stored rows through the given Connection: they check distinta, accumulation and posting state,
 * find the highest installment number, update exposure, and compute overdue warnings and average
 * delays. riepilogo_effett, incpag_effett, creadistinta and pulidistinta change stored rows in
 * bulk, taking named locks through Globs.DB built from "tabprot" or "effett" plus key values. A
 * typical editing sequence is add_effett_vett, then aggiorna_effetti_tot to fill the amounts, then
 * salva_effetti.
 */
package program.effetti;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.db.generali.Valute;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.vari.Main;

/**
 * One instance serves one document being edited. conn, context and progname are fixed at
 * construction and reused by every query, message box and DatabaseActions the instance creates.
 */
public class Gest_Eff {

	private Connection conn = null;
	private Component context = null;
	private String progname = null;

	/**
	 * In-memory installments, one MyHashMap per row keyed by effett_* column names. Rows also
	 * carry effetti_percimptot and effetti_typeimpdoc, which salva_effetti never writes to the
	 * table. After aggiorna_numrata, the row at index i has effett_numrata i+1, and add_effett_row
	 * relies on that when it replaces a row by index.
	 */
	public ArrayList<MyHashMap> vett_effett = null;
	/**
	 * Stays null until salva_effetti creates it for its inserts. After a save it still holds the
	 * values and where maps of the last row written.
	 */
	public DatabaseActions tab_effetti = null;

	/**
	 * The three TYPEIMPDOC values pick which document amount a row's percentage refers to: TOT
	 * uses totdoc, IMP uses impdoc and IVA uses ivadoc. add_effett_row, aggiorna_effetti_tot and
	 * calcola_datascad_decorr all branch on these values.
	 */
	public static int TYPEIMPDOC_TOT = 0;
	public static int TYPEIMPDOC_IMP = 1;
	public static int TYPEIMPDOC_IVA = 2;

	/**
	 * Costruttore Gest_Eff.
	 *
	 * @param conn
	 *            Oggetto Connection
	 * @param context
	 *            Controller chiamante
	 * @param progname
	 *            Nome del programma chiamante
	 */
	public Gest_Eff(Connection conn, Component context, String progname) {
		// The constructor only stores references and starts with an empty row list; it runs no
		// queries.
		this.conn = conn;
		this.context = context;
		this.progname = progname;

		vett_effett = new ArrayList<MyHashMap>();
		tab_effetti = null;
	}

	/**
	 * Binds params in order to placeholders 1..n with setObject, so the array order must match the
	 * order of the ? marks in query. The result sets are scroll-insensitive, which lets the check
	 * methods call first() on them.
	 */
	private static PreparedStatement prepareQuery(Connection conn, String query, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	/**
	 * Runs a parameterized UPDATE and returns false after showing the error through
	 * Globs.gest_errore. The statement is closed in every case. The affected-row count from
	 * executeUpdate is ignored, so an UPDATE whose WHERE matches no row still returns true.
	 */
	private boolean eseguiUpdate(String query, Object... params) {
		PreparedStatement ps = null;
		try {
			ps = prepareQuery(conn, query, params);
			ps.executeUpdate();
			return true;
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return false;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private static Object[] conChiaveRata(MyHashMap rata, Object... valori) {
		// Appends the seven key columns after the caller's values, in the order effett_code,
		// effett_date, effett_num, effett_group, effett_type, effett_cliforcode, effett_numrata.
		// This is the order of the trailing WHERE placeholders in every UPDATE built here.
		// Example: five SET values give a 12-element array, with the key at indexes 5 to 11.
		Object[] params = Arrays.copyOf(valori, valori.length + 7);
		params[valori.length] = rata.getString("effett_code");
		params[valori.length + 1] = rata.getDateDB("effett_date");
		params[valori.length + 2] = rata.getInt("effett_num");
		params[valori.length + 3] = rata.getString("effett_group");
		params[valori.length + 4] = rata.getInt("effett_type");
		params[valori.length + 5] = rata.getInt("effett_cliforcode");
		params[valori.length + 6] = rata.getInt("effett_numrata");
		return params;
	}

	/**
	 * Metodo add_effett_row.
	 *
	 * @param numrow
	 *            Integer
	 * @param codedoc
	 *            String
	 * @param datascad
	 *            String
	 * @param imporata
	 *            Double
	 * @param percrata
	 *            Double
	 * @param totdoc
	 *            Double
	 * @param impdoc
	 *            Double
	 * @param ivadoc
	 *            Double
	 * @param typeimpdoc
	 *            Integer
	 */
	public void add_effett_row(Integer numrow, String codedoc, String datascad, Double imporata, Double percrata,
			Double totdoc, Double impdoc, Double ivadoc, Integer typeimpdoc) {

		// Builds a fresh row in which every column starts at a default, so a replaced row keeps
		// only the values passed in. When numrow is null the row is appended; otherwise it
		// replaces index numrow, which must already exist, because ArrayList.set throws for an
		// index outside the list.
		MyHashMap row_effett = new MyHashMap();

		if (codedoc == null) {
			codedoc = Globs.DEF_STRING;
		}
		if (datascad == null) {
			datascad = Globs.DEF_STRING;
		}
		if (percrata == null) {
			percrata = Globs.DEF_DOUBLE;
		}
		if (imporata == null) {
			imporata = Globs.DEF_DOUBLE;
		}
		if (typeimpdoc == null) {
			typeimpdoc = TYPEIMPDOC_TOT;
		}

		// When Globs.checkNullZero rejects totdoc, the total is derived as impdoc plus ivadoc,
		// rounded to Main.gv.decconto decimals. In that case impdoc and ivadoc must both be
		// non-null, because adding two Double values unboxes them.
		if (Globs.checkNullZero(totdoc)) {
			totdoc = Globs.DoubleRound(impdoc + ivadoc, Main.gv.decconto);
		}

		// The installment number is one-based. An appended row takes the list size before the add
		// plus one, so a list of 2 gives rata 3. A replaced row takes numrow + 1, so index 2 also
		// gives rata 3.
		if (numrow == null) {
			row_effett.put("effett_numrata",(vett_effett.size() + 1));
		} else {
			row_effett.put("effett_numrata", (numrow + 1));
		}
		row_effett.put("effett_rifdoccode", new String(""));
		row_effett.put("effett_rifdocdate", new String(""));
		row_effett.put("effett_rifdocnum", new Integer(0));
		row_effett.put("effett_rifdocgroup", new String(""));
		row_effett.put("effett_type", new Integer(0));
		row_effett.put("effett_cliforcode", new Integer(0));
		row_effett.put("effett_codpag", new String(""));
		// The codedoc argument goes into effett_typepag, the payment document code that
		// salva_effetti later uses to look up the Tabdoc protocol. effett_codpag stays empty here.
		row_effett.put("effett_typepag", codedoc);
		row_effett.put("effett_protpag", new Integer(0));
		row_effett.put("effett_bancaapp", new String(""));
		row_effett.put("effett_abi", new String(""));
		row_effett.put("effett_cab", new String(""));
		row_effett.put("effett_dtdecpag", new String(""));
		row_effett.put("effett_dtscaden", datascad);
		row_effett.put("effett_impdoc", Globs.DEF_DOUBLE);
		row_effett.put("effett_imprata", imporata);
		row_effett.put("effett_valutadoc", new String(""));
		row_effett.put("effett_valcambio", Globs.DEF_DOUBLE);
		row_effett.put("effett_impdocval", Globs.DEF_DOUBLE);
		row_effett.put("effett_imprataval", Globs.DEF_DOUBLE);
		row_effett.put("effett_typerata", new Integer(0));
		row_effett.put("effett_typeffet", new Integer(0));
		row_effett.put("effett_distinta", new Integer(0));
		row_effett.put("effett_annodistinta", new Integer(0));
		row_effett.put("effett_bancadis", new String(""));
		row_effett.put("effett_forngir", new Integer(0));
		row_effett.put("effett_dtflusso", new String(""));
		row_effett.put("effett_causcontab", new String(""));
		row_effett.put("effett_dtcontab", new String(""));
		row_effett.put("effett_numcontab", new Integer(0));
		row_effett.put("effett_rigcontab", new Integer(0));
		row_effett.put("effett_docriep", new String(""));
		row_effett.put("effett_dtriep", new String(""));
		row_effett.put("effett_numriep", new Integer(0));
		row_effett.put("effett_numratariep", new Integer(0));
		row_effett.put("effett_origdtscaden", new String(""));
		row_effett.put("effett_orignumrata", new Integer(0));
		row_effett.put("effett_descraccum", new String(""));
		row_effett.put("effett_compncred", Globs.DEF_DOUBLE);
		row_effett.put("effett_dtsollec", new String(""));
		row_effett.put("effett_numsollec", new Integer(0));
		row_effett.put("effett_effetinsol", new Integer(0));
		row_effett.put("effett_dtreginsol", new String(""));
		row_effett.put("effett_numreginsol", new Integer(0));
		row_effett.put("effett_rigreginsol", new Integer(0));
		row_effett.put("effett_speseinsol", Globs.DEF_DOUBLE);
		row_effett.put("effett_dtincassins", new String(""));
		row_effett.put("effett_numincassins", new Integer(0));
		row_effett.put("effett_rigincassins", new Integer(0));
		row_effett.put("effetti_percimptot", Globs.DEF_DOUBLE);

		// An explicit percrata wins. Otherwise the percentage is derived from imporata against the
		// base chosen by typeimpdoc. Example: imporata 250, TYPEIMPDOC_TOT and totdoc 1000 give
		// 250*100/1000 = 25.0. A zero base gives an infinite or NaN percentage, following Java
		// double division. When both inputs are defaults, the percentage stays at
		// Globs.DEF_DOUBLE.
		if (!percrata.equals(Globs.DEF_DOUBLE)) {
			row_effett.put("effetti_percimptot", percrata);
		} else if (!imporata.equals(Globs.DEF_DOUBLE)) {
			if (typeimpdoc.equals(TYPEIMPDOC_TOT)) {
				row_effett.put("effetti_percimptot", (imporata * 100) / totdoc);
			} else if (typeimpdoc.equals(TYPEIMPDOC_IMP)) {
				row_effett.put("effetti_percimptot", (imporata * 100) / impdoc);
			} else if (typeimpdoc.equals(TYPEIMPDOC_IVA)) {
				row_effett.put("effetti_percimptot", (imporata * 100) / ivadoc);
			}
		}
		// The amount type is stored on the row so that aggiorna_effetti_percimptot and
		// calcola_datascad_decorr can later reuse the same base and the matching payment settings.
		row_effett.put("effetti_typeimpdoc", typeimpdoc);

		if (numrow == null) {
			vett_effett.add(row_effett);
		} else {
			vett_effett.set(numrow, row_effett);
		}
	}

	/**
	 * Metodo add_effett_RS.
	 *
	 * @param rs : oggetto ResultSet contente i dati effetti
	 * @param delete_rows : boolean
	 */
	public void add_effett_RS(ResultSet rs, boolean delete_rows, MyHashMap newval) {
		// With delete_rows false, the rows read are appended after the existing ones. Their
		// effett_numrata values come from the table, so the list may no longer follow the index+1
		// numbering until aggiorna_numrata runs.
		if (delete_rows)
			vett_effett = new ArrayList<MyHashMap>();

		try {
			// first() needs a scrollable ResultSet and always starts from the first row, whatever
			// position the caller left the cursor at.
			if (rs != null && rs.first()) {
				MyHashMap row = null;
				while (!rs.isAfterLast()) {
					row = new MyHashMap();
					row.putRowRS(rs, false);

					// The percentage is derived only when both the stored installment amount and
					// the document amount differ from Globs.DEF_DOUBLE. Example: imprata 300 and
					// impdoc 1200 give 25.0. Otherwise no percentage is put on the row.
					if (!row.getDouble("effett_imprata").equals(Globs.DEF_DOUBLE) &&
							!row.getDouble("effett_impdoc").equals(Globs.DEF_DOUBLE)) {
						row.put("effetti_percimptot", (row.getDouble("effett_imprata") * 100) / row.getDouble("effett_impdoc"));
					}
					// Every loaded row is treated as a share of the total, whatever base it was
					// first built on.
					row.put("effetti_typeimpdoc", TYPEIMPDOC_TOT);

					// The newval entries are applied after the percentage is computed. Overriding
					// effett_imprata or effett_impdoc here therefore does not change
					// effetti_percimptot.
					if (newval != null && !newval.isEmpty()) {
						row.putAll(newval);
					}

					vett_effett.add(row);
					rs.next();
				}
			}
		} catch (SQLException e) {
			// A SQLException is only printed; the rows already added stay in vett_effett.
			e.printStackTrace();
		}
	}

	/**
	 * Metodo add_effett_vett.
	 *
	 * @param codedoc
	 *            String
	 * @param codpag
	 *            String
	 * @param datainiz
	 *            String
	 * @param impdoc
	 *            Double
	 * @param ivadoc
	 *            Double
	 */
	public void add_effett_vett(String codedoc, String codpag, String datainiz, Double impdoc, Double ivadoc) {

		// The list is always rebuilt from scratch. An empty or null payment code therefore leaves
		// the instance with no rows at all.
		vett_effett = new ArrayList<MyHashMap>();

		if (codpag == null || codpag.isEmpty()) {
			return;
		}

		// The decorrenza (start) date defaults to today in DB format and is replaced by datainiz,
		// converted to the same format, when that is present. Every due date below is computed
		// from it.
		String dtdecpag = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		if (!Globs.checkNullEmptyDate(datainiz)) {
			dtdecpag = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, datainiz);
		}

		MyHashMap tabdoc = null;
		if (!Globs.checkNullEmpty(codedoc)) {
			tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, codedoc));
		}

		// For a document whose Tabdoc type is 7, only the first slot of the payment code is used.
		// That slot becomes a single row at 100% of the total, with its due date from slot 1's
		// days.
		if (tabdoc != null && tabdoc.getInt("tabdoc_typedoc").equals(7)) {

			Double tmp_percrata = 100.0;
			ResultSet tabpag = Tabpag.findrecord(conn, codpag);

			if (tabpag == null) {
				return;
			}

			try {
				Integer tmp_gioscad = tabpag.getInt("tabpag_gioscad_1");
				String tmp_codedocpag = tabpag.getString("tabpag_codedoc_1");
				Integer gioscadfix = tabpag.getInt("tabpag_scadfiss");
				// Passing true makes day counts that are multiples of 30 advance by whole months.
				// The result is in display format, as stored in effett_dtscaden.
				String datascad = calcola_dtscaden(dtdecpag, tmp_gioscad, gioscadfix, tabpag.getInt("tabpag_gioaddscad"), true, Globs.DATE_VIS);

				// imporata is null, so the row gets only a percentage. Its amount stays at the
				// default until aggiorna_effetti_tot computes it.
				add_effett_row(null, tmp_codedocpag, datascad, null, tmp_percrata, Globs.DEF_DOUBLE, impdoc, ivadoc, TYPEIMPDOC_TOT);

				tabpag.close();

			} catch (SQLException e) {
				Globs.gest_errore(null, e, true, false);
			}
			return;
		}

		// The loop makes at most two passes. In pass 0, when tabpag_pagiva is set, the current
		// code's slots are typed IMP and codpag is switched to the pagiva code. Pass 1 then reads
		// that code and types its slots IVA. Without pagiva, one pass of TOT rows is made.
		// Example: payment A with pagiva B gives A's slots as IMP rows, then B's slots as IVA
		// rows.
		for (int x = 0; x < 2; x++) { // x=0 >> utf.rifer.
			// x=1 >> iva differita

			ArrayList<Double> percrata = new ArrayList<Double>();
			ArrayList<Integer> gioscad = new ArrayList<Integer>();
			ArrayList<String> codedocpag = new ArrayList<String>();

			ResultSet tabpag = null;

			try {
				tabpag = Tabpag.findrecord(conn, codpag);
				if (tabpag == null) {
					break;
				}

				Integer gioscadfix = tabpag.getInt("tabpag_scadfiss");
				String pagiva = tabpag.getString("tabpag_pagiva");
				String datascad = Globs.DEF_STRING;
				Integer typeimpdoc = TYPEIMPDOC_TOT;

				// There are twelve numbered slots, _1 to _12. Slots with an empty document code
				// are skipped, so the three lists stay index-aligned and hold only the used slots,
				// in slot order.
				for (int count = 0; count < 12; count++) {
					if (!tabpag.getString("tabpag_codedoc_" + (count + 1)).isEmpty()) {
						codedocpag.add(
								tabpag.getString("tabpag_codedoc_" + (count + 1)));
						percrata.add(
								tabpag.getDouble("tabpag_percrata_" + (count + 1)));
						gioscad.add(
								tabpag.getInt("tabpag_gioscad_" + (count + 1)));
					}
				}

				if (x == 0) {
					if (!pagiva.isEmpty()) {
						codpag = pagiva;
						typeimpdoc = TYPEIMPDOC_IMP;
					} else {
						typeimpdoc = TYPEIMPDOC_TOT;
					}
				} else if (x == 1) {
					typeimpdoc = TYPEIMPDOC_IVA;
				}

				for (int count = 0; count < percrata.size(); count++) {
					// Every slot shares the record's fixed-day and extra-days settings; only the
					// number of days varies per slot.
					datascad = calcola_dtscaden(dtdecpag, gioscad.get(count), gioscadfix, tabpag.getInt("tabpag_gioaddscad"), true, Globs.DATE_VIS);
					if (percrata.size() == 1 && percrata.get(0).equals(Globs.DEF_DOUBLE)) {
						percrata.set(0, 100.0); /* SE C'E' UNA RATA SOLA E
												 * LA %RATA E' NULLA >>>
												 * LA METTO AD 100 */
					}

					// totdoc is passed as Globs.DEF_DOUBLE, so add_effett_row derives it from
					// impdoc plus ivadoc when checkNullZero rejects it. The amount stays at the
					// default until aggiorna_effetti_tot runs, as riepilogo_effett does right
					// after calling this method.
					add_effett_row(null, codedocpag.get(count), datascad, null, percrata.get(count), Globs.DEF_DOUBLE, impdoc, ivadoc, typeimpdoc);

				}
				// Without a pagiva code, the second pass has nothing of its own to read, so the
				// loop ends after the TOT rows.
				if (x == 0 && pagiva.isEmpty()) {
					break;
				}
			} catch (SQLException e) {
				// A SQL error is shown and the loop goes on to the next pass; the finally block
				// still closes the result set.
				Globs.gest_errore(null, e, true, false);
			} finally {
				try {
					if (tabpag != null) {
						tabpag.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Metodo static annulla_effetti.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param codedoc
	 *            String
	 * @param datedoc
	 *            String
	 * @param numdoc
	 *            Integer
	 * @param groupdoc
	 *            String
	 * @param clifortype
	 *            Integer
	 * @param cliforcode
	 *            Integer
	 * @param force
	 *            true per saltare i controlli
	 * @return boolean
	 */
	public static boolean annulla_effetti(Connection conn, Component context, String progname, String codedoc, String datedoc, Integer numdoc,
			String groupdoc, Integer clifortype, Integer cliforcode, boolean force) {

		// Deletes every installment of one document key: code, date, number, group, type and
		// subject, across all installment numbers. A datedoc that converts to an empty DB date
		// makes the method return true without touching anything.
		boolean ret = true;
		if (Globs.checkNullEmptyDate(Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, datedoc))) {
			return ret;
		}

		// groupdoc must be non-null, because isEmpty is called on it. A non-empty group is shown
		// after the number, as in "num. 12/A".
		String strdoc = "Documento " + codedoc + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, datedoc) + " num. " + numdoc;
		if (!groupdoc.isEmpty()) {
			strdoc = strdoc.concat("/" + groupdoc);
		}

		/* CONTROLLI */
		if (!force) {
			// RIMUOVO LA EVENTUALE RATA GIA' ESISTENTE (se e' nella distinta o
			// e' stata riepilogata o esiste un accumulato, blocco tutto)
			if (check_distinta(conn, context, progname, codedoc, datedoc, numdoc, groupdoc, clifortype, cliforcode)) {
				Globs.mexbox(context, "Attenzione", "Risultano degli effetti presenti in distinta, pertanto il portafoglio effetti non verrà modificato."
						+ "\n\n" + strdoc, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if (check_effettiaccriep(conn, context, progname, codedoc, datedoc, numdoc, groupdoc, clifortype, cliforcode)) {
				Globs.mexbox(context, "Attenzione", "Risultano degli effetti accumulati o riepilogativi, pertanto il portafoglio effetti non verrà modificato."
						+ "\n\n" + strdoc, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if (check_effetticontab(conn, context, progname, codedoc, datedoc, numdoc, groupdoc, clifortype, cliforcode)) {
				Globs.mexbox(context, "Attenzione",
						"Risultano degli effetti contabilizzati, pertanto il portafoglio effetti non verrà modificato."
								+ "\n\n" + strdoc,
								JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		// The where map holds only six key columns and no effett_numrata, so the single delete
		// removes all installments of the document at once.
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);
		tab_effetti.where.put("effett_code", codedoc);
		tab_effetti.where.put("effett_date", datedoc);
		tab_effetti.where.put("effett_num", numdoc);
		tab_effetti.where.put("effett_group", groupdoc);
		tab_effetti.where.put("effett_type", clifortype);
		tab_effetti.where.put("effett_cliforcode", cliforcode);

		// A failed delete is reported here and returns false. The checks above also return false,
		// but without deleting anything.
		ret = tab_effetti.delete();
		if (!ret) {
			Globs.mexbox(context, "Errore", "Errore cancellazione effetti!" + "\n\n" + strdoc, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return ret;
	}

	/**
	 * Metodo salva_effetti.
	 *
	 * @param effetti
	 *            : oggetto MyHashMap contente tutti i dati degli effetti
	 * @return boolean : true se la registrazione e' riuscita ok, false altrimenti
	 */
	public boolean salva_effetti(MyHashMap effetti) {
		boolean ret = true;

		// By default the old key equals the current key. The *_old entries are used when the
		// caller has changed the document key, so that the rows stored under the previous key are
		// deleted. effett_type has no _old variant and is always taken from the current values.
		String effett_code_old = effetti.getString("effett_code");
		String effett_date_old = effetti.getDateDB("effett_date");
		Integer effett_num_old = effetti.getInt("effett_num");
		String effett_group_old = effetti.getString("effett_group");
		Integer effett_clifor_old = effetti.getInt("effett_cliforcode");

		// The four code, date, number and group entries are taken together when effett_code_old is
		// present. The subject is checked separately, so a change of subject alone can be
		// expressed with effett_cliforcode_old.
		if (effetti != null && effetti.containsKey("effett_code_old")) {
			effett_code_old = effetti.getString("effett_code_old");
			effett_date_old = effetti.getDateDB("effett_date_old");
			effett_num_old = effetti.getInt("effett_num_old");
			effett_group_old = effetti.getString("effett_group_old");
		}
		if (effetti != null && effetti.containsKey("effett_cliforcode_old")) {
			effett_clifor_old = effetti.getInt("effett_cliforcode_old");
		}

		// CANCELLO GLI EFFETTI EVENTUALMENTE GIA' PRESENTI
		if (!annulla_effetti(conn, context, progname, effett_code_old, effett_date_old, effett_num_old,
				effett_group_old, effetti.getInt("effett_type"), effett_clifor_old, false)) {
			// When the old rows cannot be removed because they are in a distinta, accumulated or
			// summary rows, or posted, the method stops here. The stored rows stay untouched, and
			// true is returned, so callers do not see this case as a failure.
			return true;
		}


		// CALCOLO IMPORTI VALUTA
		String valutadoc = Globs.DEF_STRING;
		// Currency choice: the row's effett_valutadoc if set, otherwise the global
		// Main.gv.valconto, otherwise Globs.DEF_STRING. When the Valute record is found, it
		// supplies the rounding decimals and the exchange rate; otherwise decconto decimals and
		// the default rate are used.
		Double valcambio = Globs.DEF_DOUBLE;
		Integer decimali = Main.gv.decconto;

		if (!effetti.getString("effett_valutadoc").isEmpty()) {
			valutadoc = effetti.getString("effett_valutadoc");
		} else {
			if (!Main.gv.valconto.isEmpty()) {
				valutadoc = Main.gv.valconto;
			}
		}

		ResultSet valute = Valute.findrecord(valutadoc);
		if (valute != null) {
			try {
				decimali = valute.getInt("valute_decimali");
				valcambio = valute.getDouble("valute_cambioeur");
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					valute.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}


		// SCRIVO GLI EFFETTI
		Double totdoc = effetti.getDouble("effett_impdoc");
		// typerata is 0 for every installment except the last, which is set to 1 in the loop
		// below.
		Integer typerata = 0;
		// protpag starts at 1 and carries over between rows. A row whose payment document has no
		// protocol code is written with the previous row's number, or with 1 for the first row.
		Integer protpag = 1;
		Double imprata = Globs.DEF_DOUBLE;
		Double impdocval = Globs.DEF_DOUBLE;
		Double imprataval = Globs.DEF_DOUBLE;
		MyHashMap row = null;

		// This instance's where and values maps are reused for every row. Each iteration
		// overwrites all the keys it puts.
		tab_effetti = new DatabaseActions(context, conn, "effett", progname);

		// Rows are written in list order. Each gets effett_numrata count+1 rather than the number
		// stored on the row, so the saved numbering is always 1..n.
		for (int count = 0; count < vett_effett.size(); count++) {
			row = vett_effett.get(count);

			if (count == vett_effett.size() - 1) { // l'ultima rata viene
													// registrata con
													// typerata = 1
				typerata = 1;
			}

			// CALCOLO IMPORTO DA CONVERTIRE
			imprata = row.getDouble("effett_imprata");

			// Foreign-currency amounts are the document and installment amounts times valcambio,
			// rounded to the currency's decimals. Example: totdoc 1000, valcambio 1.1 and 2
			// decimals give impdocval 1100.0.
			impdocval = Globs.DoubleRound((totdoc * valcambio), decimali);
			imprataval = Globs.DoubleRound((imprata * valcambio), decimali);
			Double totdoc_rata = totdoc;

			// When the document's Tabdoc type is 7, all four amounts are written with their sign
			// flipped. Example: an installment of 300 is stored as -300. The lookup is repeated
			// for each row, although it depends only on effetti.
			MyHashMap tabdoc_doc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, effetti.getString("effett_code")));
			if (tabdoc_doc != null && tabdoc_doc.getInt("tabdoc_typedoc").equals(7)) {
				totdoc_rata = totdoc * -1;
				imprata = imprata * -1;
				impdocval = impdocval * -1;
				imprataval = imprataval * -1;
			}

			// Each installment's payment document may carry a protocol. The current number is read
			// for the company's management year and written back at once with setLastProt, before
			// the row is inserted. A payment document with no Tabdoc record gets no protocol
			// handling and no warning.
			MyHashMap tabdoc_pag = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, row.getString("effett_typepag")));
			if (tabdoc_pag != null) {
				String codeprotpag = tabdoc_pag.getString("tabdoc_codeprot");
				if (!codeprotpag.isEmpty()) {
					MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, codeprotpag, Globs.AZIENDA.getString("azienda_annogest"), null);
					if (tabprot != null) {
						protpag = tabprot.getInt("tabprot_currprotint");
					}
					Tabprot.setLastProt(context, conn, codeprotpag, Globs.AZIENDA.getString("azienda_annogest"), protpag);
				} else {
					Globs.mexbox(context, "Attenzione", "Codice protocollo mancante nella tabella documenti"
							+ "\n\nDocumento di pagamento: " + row.getString("effett_typepag")
							+ "\n\nGli effetti saranno registrati senza numerazione.",
							JOptionPane.WARNING_MESSAGE);
				}
			}

			// Document-level columns come from effetti; installment-level columns (type, due date,
			// distinta, posting, unpaid data) come from the row. A caller can therefore keep the
			// posting state of rows loaded with add_effett_RS.
			tab_effetti.values.put("effett_code", effetti.getString("effett_code"));
			tab_effetti.values.put("effett_date", effetti.getDateDB("effett_date"));
			tab_effetti.values.put("effett_num", effetti.getInt("effett_num"));
			tab_effetti.values.put("effett_group", effetti.getString("effett_group"));
			tab_effetti.values.put("effett_type", effetti.getInt("effett_type"));
			tab_effetti.values.put("effett_cliforcode", effetti.getInt("effett_cliforcode"));
			tab_effetti.values.put("effett_numrata", count + 1);
			tab_effetti.values.put("effett_rifdoccode", effetti.getString("effett_rifdoccode"));
			tab_effetti.values.put("effett_rifdocdate", effetti.getDateDB("effett_rifdocdate"));
			tab_effetti.values.put("effett_rifdocnum", effetti.getInt("effett_rifdocnum"));
			tab_effetti.values.put("effett_rifdocgroup", effetti.getString("effett_rifdocgroup"));
			tab_effetti.values.put("effett_clifordesc", effetti.getString("effett_clifordesc"));
			tab_effetti.values.put("effett_codpag", effetti.getString("effett_codpag"));
			tab_effetti.values.put("effett_typepag", row.getString("effett_typepag"));
			tab_effetti.values.put("effett_protpag", protpag);
			tab_effetti.values.put("effett_bancaapp", effetti.getString("effett_bancaapp"));
			tab_effetti.values.put("effett_abi", effetti.getString("effett_abi"));
			tab_effetti.values.put("effett_cab", effetti.getString("effett_cab"));
			// When tabdoc_pag is null, ABI and CAB are kept as given.
			if (tabdoc_pag != null && !tabdoc_pag.getInt("tabdoc_typedoc").equals(55)) {
				// ABI e CAB vengono scritti solo per i documenti di pagamento di tipo 55
				tab_effetti.values.put("effett_abi", Globs.DEF_STRING);
				tab_effetti.values.put("effett_cab", Globs.DEF_STRING);
			}
			tab_effetti.values.put("effett_dtdecpag", effetti.getDateDB("effett_dtdecpag"));
			tab_effetti.values.put("effett_dtscaden", row.getDateDB("effett_dtscaden"));
			tab_effetti.values.put("effett_impdoc", totdoc_rata);
			tab_effetti.values.put("effett_imprata", imprata);
			tab_effetti.values.put("effett_valutadoc", valutadoc);
			tab_effetti.values.put("effett_valcambio", valcambio);
			tab_effetti.values.put("effett_impdocval", impdocval);
			tab_effetti.values.put("effett_imprataval", imprataval);
			tab_effetti.values.put("effett_typerata", typerata);
			// A value in effetti overrides the per-row one. riepilogo_effett uses this to mark all
			// summary installments with effett_typeffet 2 and the same accumulated description.
			if (effetti.containsKey("effett_typeffet")) {
				tab_effetti.values.put("effett_typeffet", effetti.getInt("effett_typeffet"));
			} else {
				tab_effetti.values.put("effett_typeffet", row.getInt("effett_typeffet"));
			}
			tab_effetti.values.put("effett_distinta", row.getInt("effett_distinta"));
			tab_effetti.values.put("effett_annodistinta", row.getInt("effett_annodistinta"));
			tab_effetti.values.put("effett_bancadis", row.getString("effett_bancadis"));
			tab_effetti.values.put("effett_forngir", row.getInt("effett_forngir"));
			tab_effetti.values.put("effett_dtflusso", row.getDateDB("effett_dtflusso"));
			tab_effetti.values.put("effett_causcontab", row.getString("effett_causcontab"));
			tab_effetti.values.put("effett_dtcontab", row.getDateDB("effett_dtcontab"));
			tab_effetti.values.put("effett_numcontab", row.getInt("effett_numcontab"));
			tab_effetti.values.put("effett_rigcontab", row.getInt("effett_rigcontab"));
			tab_effetti.values.put("effett_docriep", row.getString("effett_docriep"));
			tab_effetti.values.put("effett_dtriep", row.getDateDB("effett_dtriep"));
			tab_effetti.values.put("effett_numriep", row.getInt("effett_numriep"));
			tab_effetti.values.put("effett_numratariep", row.getInt("effett_numratariep"));
			tab_effetti.values.put("effett_origdtscaden", row.getDateDB("effett_origdtscaden"));
			tab_effetti.values.put("effett_orignumrata", row.getInt("effett_orignumrata"));
			if (effetti.containsKey("effett_descraccum")) {
				tab_effetti.values.put("effett_descraccum", effetti.getString("effett_descraccum"));
			} else {
				tab_effetti.values.put("effett_descraccum", row.getString("effett_descraccum"));
			}
			tab_effetti.values.put("effett_compncred", row.getDouble("effett_compncred"));
			tab_effetti.values.put("effett_dtsollec", row.getDateDB("effett_dtsollec"));
			tab_effetti.values.put("effett_numsollec", row.getInt("effett_numsollec"));
			tab_effetti.values.put("effett_effetinsol", row.getInt("effett_effetinsol"));
			tab_effetti.values.put("effett_dtreginsol", row.getDateDB("effett_dtreginsol"));
			tab_effetti.values.put("effett_numreginsol", row.getInt("effett_numreginsol"));
			tab_effetti.values.put("effett_rigreginsol", row.getInt("effett_rigreginsol"));
			tab_effetti.values.put("effett_speseinsol", row.getDouble("effett_speseinsol"));
			tab_effetti.values.put("effett_dtincassins", row.getDateDB("effett_dtincassins"));
			tab_effetti.values.put("effett_numincassins", row.getInt("effett_numincassins"));
			tab_effetti.values.put("effett_rigincassins", row.getInt("effett_rigincassins"));

			// WHERE NEL CASO IN CUI CI SIA ANCORA TEORICAMENTE LA CHIAVE, SE
			// ESISTE NON CREO UN ALTRO RECORD

			tab_effetti.where.put("effett_code", tab_effetti.values.getString("effett_code"));
			// The where map is refilled with the full seven-column key on every iteration,
			// including this row's installment number, before the insert below.
			tab_effetti.where.put("effett_date", tab_effetti.values.getDateDB("effett_date"));
			tab_effetti.where.put("effett_num", tab_effetti.values.getInt("effett_num"));
			tab_effetti.where.put("effett_group", tab_effetti.values.getString("effett_group"));
			tab_effetti.where.put("effett_type", tab_effetti.values.getInt("effett_type"));
			tab_effetti.where.put("effett_cliforcode", tab_effetti.values.getInt("effett_cliforcode"));
			tab_effetti.where.put("effett_numrata", tab_effetti.values.getInt("effett_numrata"));

			// The first failed insert stops the loop with false. Rows inserted before it, and
			// protocol numbers already advanced, stay as they are.
			ret = tab_effetti.insert(Globs.DB_ALL);
			if (!ret) {
				Globs.mexbox(context, "Errore", "Errore salvataggio rata " + (count + 1) + "!", JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}

		return ret;
	}

	/**
	 * Metodo riepilogo_effett.
	 *
	 * @param vett_effett
	 *            : ArrayList di MyHashMap contenente gli effetti da riepilogare
	 * @param creaz_date
	 *            String
	 * @param dtdecpag
	 *            String
	 * @param effett_type
	 *            Integer
	 * @param tabpag_code
	 *            String
	 * @param docriep_code
	 *            String
	 * @return ret boolean
	 */
	public boolean riepilogo_effett(ArrayList<MyHashMap> vett_effett, String creaz_date, String dtdecpag, Integer effett_type,
			String tabpag_code, String docriep_code) {

		// Replaces a set of stored installments with one summary document. The steps are: compute
		// the summary rows for the total, save them, delete the source installments, then reinsert
		// each source as accumulation rows that point to the summary installments they fall into.
		// The vett_effett parameter hides the field of the same name; the field is referred to
		// below as this.vett_effett.
		boolean ret = true;

		// Without a payment code, a creation date and a summary document code, nothing is done and
		// false is returned.
		if (vett_effett == null || Globs.checkNullEmpty(tabpag_code) || Globs.checkNullEmptyDate(creaz_date) ||
				Globs.checkNullEmpty(docriep_code)) {
			return false;
		}

		// The lock key is "tabprot", the summary document code and the part of creaz_date returned
		// by Globs.getCampoData(1, ...); the protocol reads below use that same part. While
		// another session holds the lock, the user can retry or cancel; cancelling returns false
		// before any change.
		String chiavelock = "tabprot" + docriep_code + Globs.getCampoData(1, creaz_date);
		MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);

		while (lock != null) {
			String mex = Lang.traduci("Il Protocollo effetto riepilogativo è occupato dal seguente operatore: ") + lock.getString("lockrec_mexinfo") + "\n\n";
			Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
			int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
			if (retmsg != JOptionPane.YES_OPTION) {
				return false;
			}
			lock = Globs.DB.isLockDB(conn, chiavelock);
		}
		Globs.DB.setLockDB(conn, progname, chiavelock);

		// The summary number defaults to 1 and is replaced by the protocol's current value when
		// Tabprot returns a record. It becomes effett_num of the summary rows and effett_numriep
		// of the accumulation rows.
		Integer effett_num = 1;
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, docriep_code, Globs.getCampoData(1, creaz_date), null);
		if (tabprot != null) {
			effett_num = tabprot.getInt("tabprot_currprotint");
		}

		// The description gets one line per source row: code, document number and installment. The
		// amounts of all source rows, negative ones included, are summed into the summary total.
		String effett_descraccum = "";
		Double effett_impdoc = Globs.DEF_DOUBLE;
		for (int x = 0; x < vett_effett.size(); x++) {
			effett_descraccum = effett_descraccum.concat(vett_effett.get(x).getString("effett_code"));
			effett_descraccum = effett_descraccum.concat(" - " + Globs.getDocNum(vett_effett.get(x).getInt("effett_num"), vett_effett.get(x).getString("effett_group"), vett_effett.get(x).getInt("effett_cliforcode")));
			effett_descraccum = effett_descraccum.concat(" - Rata " + vett_effett.get(x).getInt("effett_numrata"));
			effett_descraccum = effett_descraccum.concat("\n");
			effett_impdoc += vett_effett.get(x).getDouble("effett_imprata");
		}
		effett_impdoc = Globs.DoubleRound(effett_impdoc, Main.gv.decconto);
		// The description is cut to its first 127 characters when it reaches 128 or more. Example:
		// 200 characters become 127, while 127 stay unchanged.
		if (effett_descraccum.length() >= 128) {
			effett_descraccum = effett_descraccum.substring(0, 127);
		}

		// With no decorrenza date, the summary's due dates are counted from the creation date.
		if (Globs.checkNullEmptyDate(dtdecpag)) {
			dtdecpag = creaz_date;
		}
		// This rebuilds the instance list from the payment code, using the first source row's
		// document code to decide the Tabdoc type 7 case. The next call then spreads the total
		// over those rows by percentage and sorts them by due date.
		add_effett_vett(vett_effett.get(0).getString("effett_code"), tabpag_code, dtdecpag, effett_impdoc, Globs.DEF_DOUBLE);
		aggiorna_effetti_tot(null, null, Gest_Eff.TYPEIMPDOC_TOT, effett_impdoc, Globs.DEF_DOUBLE, Globs.DEF_DOUBLE);

		// Scrivo l'effetto riepilogativo
		MyHashMap effetti = new MyHashMap();

		// The summary header points to itself as the referenced document, takes subject, bank and
		// description details from the first source row, and uses the global accounting currency.
		effetti.put("effett_code", docriep_code);
		effetti.put("effett_date", creaz_date);
		effetti.put("effett_num", effett_num);
		effetti.put("effett_group", Globs.DEF_STRING);
		effetti.put("effett_type", effett_type);
		effetti.put("effett_cliforcode", vett_effett.get(0).getInt("effett_cliforcode"));
		effetti.put("effett_rifdoccode", docriep_code);
		effetti.put("effett_rifdocdate", creaz_date);
		effetti.put("effett_rifdocnum", effett_num);
		effetti.put("effett_rifdocgroup", Globs.DEF_STRING);
		effetti.put("effett_clifordesc", vett_effett.get(0).getString("effett_clifordesc"));
		effetti.put("effett_codpag", tabpag_code);
		effetti.put("effett_bancaapp", vett_effett.get(0).getString("effett_bancaapp"));
		effetti.put("effett_abi", vett_effett.get(0).getString("effett_abi"));
		effetti.put("effett_cab", vett_effett.get(0).getString("effett_cab"));
		effetti.put("effett_dtdecpag", dtdecpag);
		effetti.put("effett_impdoc", effett_impdoc);
		effetti.put("effett_valutadoc", Main.gv.valconto);
		effetti.put("effett_typeffet", 2);
		effetti.put("effett_descraccum", effett_descraccum);

		// salva_effetti writes this.vett_effett under the summary key. On failure the protocol
		// lock is freed before returning, so later callers are not blocked.
		ret = salva_effetti(effetti);
		if (!ret) {
			Globs.DB.freeLockDB(conn, chiavelock);
			return false;
		}

		// The protocol is advanced only after the summary is saved, so a failed save does not
		// consume a number. The lock is freed on every path out of this block, before the source
		// rows are touched.
		ret = Tabprot.setLastProt(context, conn, docriep_code,
				Globs.getCampoData(1, creaz_date), effett_num, true);
		if (!ret) {
			Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo effetto riepilogativo!", JOptionPane.ERROR_MESSAGE);
			Globs.DB.freeLockDB(conn, chiavelock);
			return false;
		}
		Globs.DB.freeLockDB(conn, chiavelock);


		// Cancello gli effetti normali riepilogati
		DatabaseActions del_effett = new DatabaseActions(context, conn, "effett", progname);

		// Each source installment is deleted by its full seven-column key. The first failure
		// returns false; the summary and any rows already deleted stay as they are.
		for (int x = 0; x < vett_effett.size(); x++) {
			del_effett.where.put("effett_code", vett_effett.get(x).getString("effett_code"));
			del_effett.where.put("effett_date", vett_effett.get(x).getDateDB("effett_date"));
			del_effett.where.put("effett_num", vett_effett.get(x).getInt("effett_num"));
			del_effett.where.put("effett_group", vett_effett.get(x).getString("effett_group"));
			del_effett.where.put("effett_type", vett_effett.get(x).getInt("effett_type"));
			del_effett.where.put("effett_cliforcode", vett_effett.get(x).getInt("effett_cliforcode"));
			del_effett.where.put("effett_numrata", vett_effett.get(x).getInt("effett_numrata"));

			ret = del_effett.delete();
			if (!ret) {
				Globs.mexbox(context, "Errore", "Errore eliminazione rata normale:" + "\n\n"
						+ vett_effett.get(x).getString("effett_code") + " del " + vett_effett.get(x).getString("effett_date")
						+ " num. " + vett_effett.get(x).getInt("effett_num") + " / "
						+ vett_effett.get(x).getString("effett_group") + " Rata "
						+ vett_effett.get(x).getInt("effett_numrata") + "\n" + "Soggetto: "
						+ vett_effett.get(x).getInt("effett_cliforcode") + " - "
						+ vett_effett.get(x).getString("effett_clifordesc") + "\n" + "Importo "
						+ vett_effett.get(x).getDouble("effett_imprata") + "\n\n", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// Scrivo le rate di accumulo sulle rate del riepilogativo
		Integer count_riep = 0;
		// count_riep indexes the summary installments in this.vett_effett, and impo_riep is the
		// amount still free in the current one. This assumes the summary has at least one
		// installment; an empty list makes get(0) throw.
		Double impo_riep = this.vett_effett.get(count_riep).getDouble("effett_imprata");
		Double impo_accu;
		ArrayList<MyHashMap> vett_accumrate = null;
		MyHashMap row = null;
		HashMap<Integer, Integer> vett_numrateacc = new HashMap<Integer, Integer>();

		// The map goes from source effett_num to the last installment number used. Starting at 60
		// makes the first accumulation row of each source number 61, the next 62, and so on.
		// Sources from different documents that share a number share one counter.
		for (int x = 0; x < vett_effett.size(); x++) {
			vett_numrateacc.put(vett_effett.get(x).getInt("effett_num"), 60);
		}

		// Sources are handled in the order given; each one fills the remaining capacity of the
		// current summary installment before moving on to later ones.
		for (int x = 0; x < vett_effett.size(); x++) { // rate da accumulare
			vett_accumrate = new ArrayList<MyHashMap>();
			impo_accu = vett_effett.get(x).getDouble("effett_imprata");

			// A negative source is not distributed: it becomes a single accumulation row on the
			// current summary installment, and the free capacity is left unchanged.
			if (impo_accu.compareTo(Globs.DEF_DOUBLE) < 0) { // rata di storno
				row = new MyHashMap();
				row.put("rata", (count_riep + 1));
				row.put("impo", Globs.DoubleRound(impo_accu, Main.gv.decconto));
				row.put("scad", this.vett_effett.get(count_riep).getDateDB("effett_dtscaden"));

				vett_accumrate.add(row);
			} else {
				// Each source amount fills the current summary installment, then spills into the
				// next one. Example: summary installments 600 and 400, sources 500 and 500. The
				// first source gives rata 1 = 500 and leaves 100. The second gives rata 1 = 100
				// and rata 2 = 400. The spill-over is carried forward as a positive amount.
				while (true) { // rate riepilogativa da scrivere
					impo_riep = impo_riep - impo_accu;
					impo_riep = Globs.DoubleRound(impo_riep, Main.gv.decconto);
					// A negative result means the source is larger than what was left. The part
					// that fit (impo_riep + impo_accu, the old capacity) is recorded, the overflow
					// becomes the next amount to place, and the next summary installment is
					// loaded. Example: capacity 100 and source 500 give a row of 100 and a carry
					// of 400. With no installments left, the overflow is not written anywhere.
					if (impo_riep.compareTo(Globs.DEF_DOUBLE) < 0) { // accumulo
																		// esaurito
						if (count_riep < this.vett_effett.size()) {
							row = new MyHashMap();
							row.put("rata", (count_riep + 1));
							row.put("impo", Math.abs(
									Globs.DoubleRound(impo_riep + impo_accu, Main.gv.decconto)));
							row.put("scad", this.vett_effett.get(count_riep).getDateDB("effett_dtscaden"));
							vett_accumrate.add(row);
						}

						count_riep += 1;
						if (count_riep >= this.vett_effett.size()) {
							break;
						}
						impo_accu = Math.abs(impo_riep);
						impo_riep = this.vett_effett.get(count_riep).getDouble("effett_imprata");
					} else if (impo_riep.compareTo(Globs.DEF_DOUBLE) >= 0) { // accumulo
						// incompleto
						// o
						// concluso
						if (count_riep < this.vett_effett.size()) {
							// The remaining source amount fits, so it is recorded whole on the
							// current installment.
							row = new MyHashMap();
							row.put("rata", (count_riep + 1));
							row.put("impo", Math.abs(Globs.DoubleRound(impo_accu, Main.gv.decconto)));
							row.put("scad", this.vett_effett.get(count_riep).getDateDB("effett_dtscaden"));
							vett_accumrate.add(row);
						}

						// When the installment is filled exactly, the next source starts on the
						// following summary installment. Either way, this source is finished.
						if (impo_riep.equals(Globs.DEF_DOUBLE)) {
							count_riep += 1;
							if (count_riep >= this.vett_effett.size()) {
								break;
							}
							impo_riep = this.vett_effett.get(count_riep).getDouble("effett_imprata");
						}
						break;
					}
				}
			}

			// Scrivo le rate accumulate
			for (int accumrate = 0; accumrate < vett_accumrate.size(); accumrate++) {
				// Each piece gets the next number from the per-document counter, so the
				// accumulation rows never reuse the numbers of the deleted originals below 61.
				Integer num = vett_effett.get(x).getInt("effett_num");
				vett_numrateacc.put(num, (vett_numrateacc.get(num) + 1));

				DatabaseActions ins_effett = new DatabaseActions(context, conn, "effett", progname);
				// The new row starts as a copy of the source row. The date fields are then put
				// again from getDateDB, so they are written in DB format whatever format the
				// source map held.
				ins_effett.values = Globs.copy_hashmap(vett_effett.get(x));

				ins_effett.values.put("effett_date", vett_effett.get(x).getDateDB("effett_date"));
				ins_effett.values.put("effett_numrata", vett_numrateacc.get(num));
				ins_effett.values.put("effett_rifdocdate", vett_effett.get(x).getDateDB("effett_rifdocdate"));
				// Type 1 marks accumulation rows; check_effettiaccriep and the overdue and delay
				// queries treat rows whose effett_typeffet differs from 0 or 1 differently.
				ins_effett.values.put("effett_typeffet", 1); // 1 = accumulo
				ins_effett.values.put("effett_docriep", docriep_code);
				ins_effett.values.put("effett_dtriep", creaz_date);
				ins_effett.values.put("effett_numriep", effett_num);
				// The piece records the summary document, date, number and installment it was
				// merged into. The due date becomes that of the summary installment.
				ins_effett.values.put("effett_numratariep", vett_accumrate.get(accumrate).getInt("rata"));
				ins_effett.values.put("effett_imprata", Globs.DoubleRound(vett_accumrate.get(accumrate).getDouble("impo"), Main.gv.decconto));
				ins_effett.values.put("effett_dtdecpag", vett_effett.get(x).getDateDB("effett_dtdecpag"));
				ins_effett.values.put("effett_dtsollec", vett_effett.get(x).getDateDB("effett_dtsollec"));
				ins_effett.values.put("effett_dtflusso", vett_effett.get(x).getDateDB("effett_dtflusso"));
				ins_effett.values.put("effett_dtcontab", vett_effett.get(x).getDateDB("effett_dtcontab"));
				ins_effett.values.put("effett_dtreginsol", vett_effett.get(x).getDateDB("effett_dtreginsol"));
				ins_effett.values.put("effett_dtincassins", vett_effett.get(x).getDateDB("effett_dtincassins"));
				ins_effett.values.put("effett_sendmaildt", vett_effett.get(x).getDateDB("effett_sendmaildt"));
				ins_effett.values.put("effett_sendwadt", vett_effett.get(x).getDateDB("effett_sendwadt"));

				// Salvo i valori originali di scadenza e rata
				ins_effett.values.put("effett_orignumrata", vett_effett.get(x).getInt("effett_numrata"));
				// The original installment number and due date are kept in the orig* columns
				// before the due date is replaced.
				ins_effett.values.put("effett_origdtscaden", vett_effett.get(x).getDateDB("effett_dtscaden"));
				ins_effett.values.put("effett_dtscaden", vett_accumrate.get(accumrate).getDateDB("scad"));

				// The first failed insert returns false. Everything already written — summary,
				// deletions, earlier pieces — stays in place.
				ret = ins_effett.insert(Globs.DB_INS);
				if (!ret) {
					Globs.mexbox(context, "Errore", "Errore inserimento nuova rata accumulata:" + "\n\n"
							+ ins_effett.values.getString("effett_code") + " del "
							+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
									ins_effett.values.getDateDB("effett_date"))
							+ " num. " + ins_effett.values.getInt("effett_num") + " / "
							+ ins_effett.values.getString("effett_group") + " Rata "
							+ ins_effett.values.getInt("effett_numrata") + "\n" + "Soggetto: "
							+ ins_effett.values.getInt("effett_cliforcode") + " - "
							+ ins_effett.values.getString("effett_clifordesc") + "\n" + "Importo "
							+ ins_effett.values.getDouble("effett_imprata") + "\n\n",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return ret;
	}

	/**
	 * Metodo incpag_effett : registra le rate effetto impostate nella sezione
	 * incassi/pagamenti.
	 *
	 * @param vett_effett
	 *            : ArrayList di MyHashMap contenente i dati degli effetti da
	 *            registrare
	 * @param regcon_date
	 *            : String
	 * @param causcon_code
	 *            : String
	 * @param clifor_type
	 *            : Integer
	 * @param incpag_saldo
	 *            : Double
	 * @return boolean
	 */
	public boolean incpag_effett(ArrayList<MyHashMap> vett_effett, String regcon_date, String causcon_code,
			Integer clifor_type, Double incpag_saldo, boolean abbuono) {

		// Records payments or unpaid items for the flagged rows (effett_incpagsel). The first pass
		// handles negative rows, and the second spreads incpag_saldo over the positive rows in
		// list order. The Causcon flag causcon_abilinsoluti decides whether the second pass
		// registers unpaid items or collections. An empty list returns true at once.
		boolean ret = true;
		if (vett_effett == null || vett_effett.size() == 0) {
			return ret;
		}

		// LETTURA CAUSALE CONTABILE
		MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
		// With no registration date, today in DB format is used.
		if (Globs.checkNullEmptyDate(regcon_date)) {
			regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		}

		String query_upd = "";
		Object[] params_upd = new Object[0];
		DatabaseActions tab_effett = new DatabaseActions(context, conn, "effett", progname);
		Double effett_imprata = Globs.DEF_DOUBLE;
		// effett_imprata_new holds the unpaid remainder of a partially settled row. It stays at
		// Globs.DEF_DOUBLE unless a partial case sets it.
		Double effett_imprata_new = Globs.DEF_DOUBLE;

		// DAPPRIMA SEGNO LA CONTABILIZZAZIONE DEGLI STORNI
		for (int x = 0; x < vett_effett.size(); x++) {

			// Only rows flagged by the user are processed. Negative rows are handled only when
			// their effett_effetinsol is 0, and each must already carry its posting date.
			if (vett_effett.get(x).getBoolean("effett_incpagsel")) { // considero
																		// solo
																		// quelli
																		// flaggati

				if (vett_effett.get(x).getInt("effett_effetinsol") == 0) { // si
																			// deve
																			// registrare
																			// la
																			// contabilizzazione
																			// >>
																			// unico
																			// WHERE
					if (Globs.checkNullEmptyDate(vett_effett.get(x).getDateDB("effett_dtcontab"))) {
						Globs.mexbox(context, "Errore", "Data contabilizzazione mancante" + ", " + "pertanto gli effetti non verranno registrati." + "\n\n" + "Rata num. " + vett_effett.get(x).getString("effett_numrata"), JOptionPane.ERROR_MESSAGE);
						return false;
					}

					// A negative row adds its absolute value to the amount available for positive
					// rows. Example: a saldo of 500 with a row of -100 becomes 600.
					if (vett_effett.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {

						// Aggiorno il saldo che deve diminuire del valore della
						// rate di storno
						incpag_saldo += Math.abs(vett_effett.get(x).getDouble("effett_imprata"));
						// The update below matches only while the four posting columns still hold
						// their defaults, so a row already posted is left as it is.
						effett_imprata = vett_effett.get(x).getDouble("effett_imprata");

						// salvo
						query_upd = "UPDATE effett SET " + "effett_causcontab" + " = ?" + ","
								+ "effett_dtcontab" + " = ?" + "," + "effett_numcontab" + " = ?" + ","
								+ "effett_rigcontab" + " = ?" + ","
								+ "effett_imprata" + " = ?" + " WHERE " + "effett_causcontab"
								+ " = '" + Globs.DEF_STRING + "'" + " AND " + "effett_dtcontab" + " = '"
								+ Globs.DEF_DATE + "'" + " AND " + "effett_numcontab" + " = " + Globs.DEF_INT
								+ " AND " + "effett_rigcontab" + " = " + Globs.DEF_INT + " AND "
								+ "effett_code" + " = ?" + " AND " + "effett_date" + " = ?" + " AND "
								+ "effett_num" + " = ?" + " AND " + "effett_group" + " = ?" + " AND "
								+ "effett_type" + " = ?" + " AND " + "effett_cliforcode" + " = ?" + " AND "
								+ "effett_numrata" + " = ?";
						// The five SET values come first (causale, posting date, number, line and
						// amount), followed by the seven key columns.
						params_upd = conChiaveRata(vett_effett.get(x),
								causcon_code,
								vett_effett.get(x).getDateDB("effett_dtcontab"),
								vett_effett.get(x).getInt("effett_numcontab"),
								vett_effett.get(x).getInt("effett_rigcontab"),
								effett_imprata);

						// Lock record effetto
						String chiavelock_effett = "effett" +
								vett_effett.get(x).getString("effett_code") +
								vett_effett.get(x).getDateDB("effett_date") +
								vett_effett.get(x).getInt("effett_num") +
								vett_effett.get(x).getString("effett_group") +
								vett_effett.get(x).getInt("effett_type") +
								vett_effett.get(x).getInt("effett_cliforcode") +
								vett_effett.get(x).getString("effett_numrata");

						// The per-row lock key joins "effett" with the seven key values.
						// creadistinta builds the same string, so both contend for the same rows.
						MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_effett);

						while (lock != null) {
							String name_record = Lang.traduci("L'effetto \n\n") +
									vett_effett.get(x).getString("effett_code") +
									Lang.traduci(" del ") +
									Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_effett.get(x).getDateDB("effett_date")) +
									Lang.traduci(" numero ") +
									vett_effett.get(x).getInt("effett_num") +
									Lang.traduci(" rata ") +
									vett_effett.get(x).getString("effett_numrata") + "\n\n";

							// A lock held under the current user's name only produces a warning,
							// and processing continues. Any other holder blocks, and the single
							// "Riprova" button keeps asking; closing the dialog returns false.
							if (Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(lock.getString("lockrec_utente"))) {
								String mex = "";
								mex += name_record;
								mex += "\n";
								mex += Lang.traduci(" è occupato dall'utente corrente in un' applicazione attualmente in esecuzione.\n\nAl termine di questa operazione è opportuno ritornare nell'applicazione e ripristinare\ni dati del record sopraccitato anzichè salvarli." + lock.getString("lockrec_mexinfo") + "\n\n");
								Globs.mexbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, false);
								break;
							}

							String mex = name_record + Lang.traduci(" è occupato dal seguente operatore: ") + lock.getString("lockrec_mexinfo") + "\n\n";
							Object[] btn = { Lang.traduci("    Riprova    ") };
							int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
							// Returning here leaves the rows already updated in place.
							if (retmsg != JOptionPane.YES_OPTION)
								return false;

							lock = Globs.DB.isLockDB(conn, chiavelock_effett);
						}
						Globs.DB.setLockDB(conn, progname, chiavelock_effett);

						// A failed update is reported, but the loop goes on with the next row; the
						// lock is freed either way.
						ret = eseguiUpdate(query_upd, params_upd);
						if (!ret) {
							Globs.mexbox(context, "Errore", "Errore aggiornamento effetti rata " + vett_effett.get(x).getString("effett_numrata"), JOptionPane.ERROR_MESSAGE);
						}
						Globs.DB.freeLockDB(conn, chiavelock_effett);
					}
				}
			}
		}

		// The second pass covers positive flagged rows in list order and stops once the saldo is
		// used up.
		for (int x = 0; x < vett_effett.size(); x++) {

			if (vett_effett.get(x).getBoolean("effett_incpagsel")) {

				if (vett_effett.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) >= 0) {

					// When the saldo is zero or below, the rows that follow stay unsettled.
					if (incpag_saldo.compareTo(Globs.DEF_DOUBLE) <= 0) { // importo
																			// saldo
																			// esaurito
																			// >>
																			// esco
																			// dal
																			// ciclo
																			// delle
																			// rate
																			// di
																			// crediti
						break;
					}

					// When the row is larger than the saldo and abbuono is off, only the saldo is
					// posted and the rest is kept as effett_imprata_new. Example: row 300 and
					// saldo 200 give 200 posted and 100 remaining. Otherwise the whole row is
					// posted and the saldo drops: saldo 500 and row 300 leave 200. With abbuono
					// on, a larger row is posted whole and the saldo goes negative.
					if (vett_effett.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) >= 0) { // rate
																											// di
																											// credito

						if ((vett_effett.get(x).getDouble("effett_imprata").compareTo(incpag_saldo) > 0) &&
								!abbuono) { // rata parziale

							effett_imprata = incpag_saldo;
							effett_imprata_new = vett_effett.get(x).getDouble("effett_imprata") - incpag_saldo;
							effett_imprata = Globs.DoubleRound(effett_imprata, Main.gv.decconto);
							effett_imprata_new = Globs.DoubleRound(effett_imprata_new, Main.gv.decconto);
						} else { // rata saldata totalmente
							incpag_saldo = incpag_saldo - vett_effett.get(x).getDouble("effett_imprata");
							incpag_saldo = Globs.DoubleRound(incpag_saldo, Main.gv.decconto);
							effett_imprata = vett_effett.get(x).getDouble("effett_imprata");
						}
					} else {
						effett_imprata = vett_effett.get(x).getDouble("effett_imprata");
					}

					// With abilinsoluti set in the causale, the row is registered as unpaid:
					// effett_effetinsol becomes 1 and the registration date, number, line and
					// expenses are stored. This requires the row's effett_dtreginsol.
					if (!causcon.getInt("causcon_abilinsoluti").equals(0)) { // considero
																				// gli
																				// insoluti

						if (Globs.checkNullEmptyDate(vett_effett.get(x).getDateDB("effett_dtreginsol"))) {
							Globs.mexbox(context, "Errore", "Data registrazione insoluto mancante" + ", " + "pertanto gli effetti non verranno registrati." + "\n\n" + "Rata num. " + vett_effett.get(x).getString("effett_numrata"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

						// The WHERE clause requires both the unpaid-registration and the
						// unpaid-collection columns to be at their defaults. A row already
						// registered or collected is therefore not changed again.
						query_upd = "UPDATE effett SET "
								+ "effett_effetinsol = 1,"
								+ "effett_dtreginsol" + " = ?" + ","
								+ "effett_numreginsol" + " = ?" + ","
								+ "effett_rigreginsol" + " = ?" + ","
								+ "effett_speseinsol" + " = ?" + ","
								+ "effett_imprata" + " = ?" + " WHERE "
								+ "effett_dtreginsol" + " = '" + Globs.DEF_DATE + "'" + " AND "
								+ "effett_numreginsol" + " = " + Globs.DEF_INT + " AND "
								+ "effett_rigreginsol" + " = " + Globs.DEF_INT + " AND "
								+ "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" + " AND "
								+ "effett_numincassins" + " = " + Globs.DEF_INT + " AND "
								+ "effett_rigincassins" + " = " + Globs.DEF_INT + " AND "
								+ "effett_code" + " = ?" + " AND "
								+ "effett_date" + " = ?" + " AND "
								+ "effett_num" + " = ?" + " AND "
								+ "effett_group" + " = ?" + " AND "
								+ "effett_type" + " = ?" + " AND "
								+ "effett_cliforcode" + " = ?" + " AND "
								+ "effett_numrata" + " = ?";
						// Four SET values and the amount precede the seven key columns, matching
						// the placeholder order in query_upd.
						params_upd = conChiaveRata(vett_effett.get(x),
								vett_effett.get(x).getDateDB("effett_dtreginsol"),
								vett_effett.get(x).getInt("effett_numreginsol"),
								vett_effett.get(x).getInt("effett_rigreginsol"),
								vett_effett.get(x).getDouble("effett_speseinsol"),
								effett_imprata);

					} else { // considero gli incassi/pagamenti

						// effett_typeincas, when present, overrides the row's unpaid state in
						// deciding the kind of update. A value of 0 posts a normal collection or
						// payment; any other value records the collection of an unpaid item.
						Integer typeincas = null;
						if (vett_effett.get(x).containsKey("effett_typeincas")) {
							typeincas = vett_effett.get(x).getInt("effett_typeincas");
						} else {
							typeincas = vett_effett.get(x).getInt("effett_effetinsol");
						}

						if (typeincas != null && typeincas.equals(0)) {
							if (Globs.checkNullEmptyDate(vett_effett.get(x).getDateDB("effett_dtcontab"))) {
								Globs.mexbox(context, "Errore",
										"Data contabilizzazione mancante" + ", " + "pertanto gli effetti non verranno registrati." + "\n\n" + "Rata num. " +
												vett_effett.get(x).getString("effett_numrata"),
												JOptionPane.ERROR_MESSAGE);
								return false;
							}
							// A normal posting fills causale, date, number and line, and only
							// matches while they are still at their defaults.
							query_upd = "UPDATE effett SET " + "effett_causcontab" + " = ?"
									+ "," + "effett_dtcontab" + " = ?" + ","
									+ "effett_numcontab" + " = ?" + ","
									+ "effett_rigcontab" + " = ?" + ","
									+ "effett_imprata" + " = ?" + " WHERE "
									+ "effett_causcontab" + " = '" + Globs.DEF_STRING + "'" + " AND "
									+ "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + " AND "
									+ "effett_numcontab" + " = " + Globs.DEF_INT + " AND "
									+ "effett_rigcontab" + " = " + Globs.DEF_INT + " AND "
									+ "effett_code" + " = ?" + " AND "
									+ "effett_date" + " = ?" + " AND "
									+ "effett_num" + " = ?" + " AND "
									+ "effett_group" + " = ?" + " AND "
									+ "effett_type" + " = ?" + " AND "
									+ "effett_cliforcode" + " = ?" + " AND "
									+ "effett_numrata" + " = ?";
							params_upd = conChiaveRata(vett_effett.get(x),
									causcon_code,
									vett_effett.get(x).getDateDB("effett_dtcontab"),
									vett_effett.get(x).getInt("effett_numcontab"),
									vett_effett.get(x).getInt("effett_rigcontab"),
									effett_imprata);

						} else if (typeincas != null && !typeincas.equals(0)) {

							// Collecting an unpaid item sets effett_effetinsol to 2 and requires
							// the row's effett_dtincassins.
							if (Globs.checkNullEmptyDate(vett_effett.get(x).getDateDB("effett_dtincassins"))) {
								Globs.mexbox(context, "Errore",
										"Data incasso insoluto mancante" + ", " + "pertanto gli effetti non verranno registrati." + "\n\n" + "Rata num. " +
												vett_effett.get(x).getString("effett_numrata"),
												JOptionPane.ERROR_MESSAGE);
								return false;
							}

							query_upd = "UPDATE effett SET "
									+ "effett_effetinsol = 2,"
									+ "effett_dtincassins" + " = ?" + ","
									+ "effett_numincassins" + " = ?" + ","
									+ "effett_rigincassins" + " = ?" + ","
									+ "effett_imprata" + " = ?" + " WHERE "
									+ "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" + " AND "
									+ "effett_numincassins" + " = " + Globs.DEF_INT + " AND "
									+ "effett_rigincassins" + " = " + Globs.DEF_INT + " AND "
									+ "effett_code" + " = ?" + " AND "
									+ "effett_date" + " = ?" + " AND "
									+ "effett_num" + " = ?" + " AND "
									+ "effett_group" + " = ?" + " AND "
									+ "effett_type" + " = ?" + " AND "
									+ "effett_cliforcode" + " = ?" + " AND "
									+ "effett_numrata" + " = ?";
							params_upd = conChiaveRata(vett_effett.get(x),
									vett_effett.get(x).getDateDB("effett_dtincassins"),
									vett_effett.get(x).getInt("effett_numincassins"),
									vett_effett.get(x).getInt("effett_rigincassins"),
									effett_imprata);
						}
					}

					// Same lock key format as in the first pass and in creadistinta.
					String chiavelock_effett = "effett" +
							vett_effett.get(x).getString("effett_code") +
							vett_effett.get(x).getDateDB("effett_date") +
							vett_effett.get(x).getInt("effett_num") +
							vett_effett.get(x).getString("effett_group") +
							vett_effett.get(x).getInt("effett_type") +
							vett_effett.get(x).getInt("effett_cliforcode") +
							vett_effett.get(x).getString("effett_numrata");

					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_effett);

					while (lock != null) {
						String name_record = Lang.traduci("L'effetto \n\n") +
								vett_effett.get(x).getString("effett_code") +
								Lang.traduci(" del ") +
								Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_effett.get(x).getDateDB("effett_date")) +
								Lang.traduci(" numero ") +
								vett_effett.get(x).getInt("effett_num") +
								Lang.traduci(" rata ") +
								vett_effett.get(x).getString("effett_numrata") + "\n\n";

						if (Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(lock.getString("lockrec_utente"))) {
							String mex = "";
							mex += name_record;
							mex += "\n";
							mex += Lang.traduci(" è occupato dall'utente corrente in un' applicazione attualmente in esecuzione.\n\nAl termine di questa operazione è opportuno ritornare nell'applicazione e ripristinare\ni dati del record sopraccitato anzichè salvarli." + lock.getString("lockrec_mexinfo") + "\n\n");
							Globs.mexbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, false);
							break;
						}

						String mex = name_record + Lang.traduci(" è occupato dal seguente operatore: ") + lock.getString("lockrec_mexinfo") + "\n\n";
						Object[] btn = { Lang.traduci("    Riprova    ") };
						int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
						if (retmsg != JOptionPane.YES_OPTION)
							return false;

						lock = Globs.DB.isLockDB(conn, chiavelock_effett);
					}
					// The lock is taken even when the loop was left because the current user
					// already holds it.
					Globs.DB.setLockDB(conn, progname, chiavelock_effett);

					ret = eseguiUpdate(query_upd, params_upd);
					if (!ret) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento effetti rata " + vett_effett.get(x).getString("effett_numrata"), JOptionPane.ERROR_MESSAGE);
					} else {
						// After a successful update, the unpaid exposure of the subject is raised
						// by the amount when unpaid items are registered. It is lowered (inverso
						// true) when the in-memory row's effett_effetinsol is 2.
						if (!causcon.getInt("causcon_abilinsoluti").equals(0)) {

							// Aggiorno l'esposizione insoluti
							scrivi_insoluticlifor(conn, context, progname, vett_effett.get(x).getInt("effett_type"),
									vett_effett.get(x).getInt("effett_cliforcode"), effett_imprata, false);

						} else if (vett_effett.get(x).getInt("effett_effetinsol").equals(2)) {

							// Aggiorno l'esposizione insoluti
							scrivi_insoluticlifor(conn, context, progname, vett_effett.get(x).getInt("effett_type"),
									vett_effett.get(x).getInt("effett_cliforcode"), effett_imprata, true);
						}
					}
					Globs.DB.freeLockDB(conn, chiavelock_effett);


					// Inserimento di una nuova rata per il residuo non pagato
					if (causcon.getInt("causcon_abilinsoluti").equals(0) &&
							!effett_imprata_new.equals(Globs.DEF_DOUBLE)) {

						// recupero l'ultimo numero rata corrispondente
						Integer numrata = getLastNumRata(conn, context, progname,
								vett_effett.get(x).getString("effett_code"),
								vett_effett.get(x).getDateDB("effett_date"),
								vett_effett.get(x).getInt("effett_num"),
								vett_effett.get(x).getString("effett_group"),
								vett_effett.get(x).getInt("effett_type"),
								vett_effett.get(x).getInt("effett_cliforcode"));

						// The remainder row is added only when the causale does not register
						// unpaid items and a partial amount was set. Its number is the highest
						// installment number of the document plus one; a null from getLastNumRata
						// skips it.
						if (numrata != null) {

							numrata += 1;

							// The row is read back after the update, so it already carries the new
							// posting values; those are then reset below.
							if (vett_effett.get(x).getInt("effett_effetinsol").equals(0)) {

								tab_effett = new DatabaseActions(context, conn, "effett", progname);

								tab_effett.where.put("effett_code", vett_effett.get(x).getString("effett_code"));
								tab_effett.where.put("effett_date", vett_effett.get(x).getDateDB("effett_date"));
								tab_effett.where.put("effett_num", vett_effett.get(x).getInt("effett_num"));
								tab_effett.where.put("effett_group", vett_effett.get(x).getString("effett_group"));
								tab_effett.where.put("effett_type", vett_effett.get(x).getInt("effett_type"));
								tab_effett.where.put("effett_cliforcode", vett_effett.get(x).getInt("effett_cliforcode"));
								tab_effett.where.put("effett_numrata", vett_effett.get(x).getInt("effett_numrata"));

								// The copy is the stored row with a new installment number and the
								// unpaid remainder as its amount. Example: 300 of which 200 is
								// posted gives a new row of 100.
								MyHashMap tmp_rata = DatabaseActions.getMyHashMapFromRS(tab_effett.select(), true);

								tmp_rata.put("effett_numrata", numrata);
								tmp_rata.put("effett_imprata", effett_imprata_new);

								// resetto tutto
								tmp_rata.put("effett_causcontab", Globs.DEF_STRING);
								// The posting columns are reset so the remainder shows up as still
								// open.
								tmp_rata.put("effett_dtcontab", Globs.DEF_DATE);
								tmp_rata.put("effett_numcontab", Globs.DEF_INT);
								tmp_rata.put("effett_rigcontab", Globs.DEF_INT);

								tab_effett.values = tmp_rata;
								ret = tab_effett.insert(Globs.DB_INS);
								if (!ret) {
									Globs.mexbox(context, "Errore", "Errore inserimento nuova rata " + numrata, JOptionPane.ERROR_MESSAGE);
								}
								// The method returns here, so flagged rows after this one are not
								// processed in this call.
								return ret;

							} else if (vett_effett.get(x).getInt("effett_effetinsol").equals(2)) {

								tab_effett = new DatabaseActions(context, conn, "effett", progname);

								tab_effett.where.put("effett_code", vett_effett.get(x).getString("effett_code"));
								tab_effett.where.put("effett_date", vett_effett.get(x).getDateDB("effett_date"));
								tab_effett.where.put("effett_num", vett_effett.get(x).getInt("effett_num"));
								tab_effett.where.put("effett_group", vett_effett.get(x).getString("effett_group"));
								tab_effett.where.put("effett_type", vett_effett.get(x).getInt("effett_type"));
								tab_effett.where.put("effett_cliforcode", vett_effett.get(x).getInt("effett_cliforcode"));
								tab_effett.where.put("effett_numrata", vett_effett.get(x).getInt("effett_numrata"));

								MyHashMap tmp_rata = DatabaseActions.getMyHashMapFromRS(tab_effett.select(), true);

								tmp_rata.put("effett_numrata", numrata);
								tmp_rata.put("effett_imprata", effett_imprata_new);
								// resetto tutto
								tmp_rata.put("effett_typerata", 1);
								// For a remainder of a collected unpaid item, the new row goes
								// back to unpaid state 1, with the collection columns reset and
								// typerata 1.
								tmp_rata.put("effett_effetinsol", 1); // pulisco
																		// lo
																		// stato
								tmp_rata.put("effett_dtincassins", Globs.DEF_DATE);
								tmp_rata.put("effett_numincassins", Globs.DEF_INT);
								tmp_rata.put("effett_rigincassins", Globs.DEF_INT);

								tab_effett.values = tmp_rata;
								ret = tab_effett.insert(Globs.DB_INS);
								if (!ret) {
									Globs.mexbox(context, "Errore", "Errore inserimento nuova rata " + numrata, JOptionPane.ERROR_MESSAGE);
								}

								return ret;
							}
						}
						// The method also returns here when no new number was found, or when the
						// row's unpaid state is neither 0 nor 2.
						return ret;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Metodo static pulisci_effetti_contab.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param causcon
	 *            MyHashMap
	 * @param movcon_date
	 *            String
	 * @param movcon_num
	 *            Integer
	 * @return Boolean
	 */
	public static Boolean pulisci_effetti_contab(Connection conn, Component context, String progname,
			MyHashMap causcon, String movcon_date, Integer movcon_num) {

		// Undoes what incpag_effett wrote for one accounting movement, identified by movcon_date
		// and movcon_num. With a null causale, nothing is done and true is returned.
		boolean ret = true;

		if (causcon == null) {
			return ret;
		}

		DatabaseActions tab_effett = null;
		ResultSet tmprs = null;

		// For a causale that registers unpaid items, the rows registered by this movement and not
		// yet collected go back to state 0 with their registration columns cleared. Each of them
		// then lowers the subject's exposure again.
		if (!causcon.getInt("causcon_abilinsoluti").equals(0)) {

			tab_effett = new DatabaseActions(context, conn, "effett", progname, false, false, false);

			tab_effett.where.put("effett_dtreginsol", movcon_date);
			tab_effett.where.put("effett_numreginsol", movcon_num);
			tab_effett.where.put("effett_dtincassins", Globs.DEF_DATE);
			tab_effett.where.put("effett_numincassins", Globs.DEF_INT);
			tab_effett.where.put("effett_rigincassins", Globs.DEF_INT);

			// The select runs before the update, so the result set still lists the affected rows
			// for the exposure loop below.
			tmprs = tab_effett.select();
			if (tmprs != null) {
				tab_effett.values.put("effett_effetinsol", 0);
				tab_effett.values.put("effett_dtreginsol", Globs.DEF_DATE);
				tab_effett.values.put("effett_numreginsol", Globs.DEF_INT);
				tab_effett.values.put("effett_rigreginsol", Globs.DEF_INT);
				tab_effett.values.put("effett_speseinsol", Globs.DEF_DOUBLE);

				ret = tab_effett.update();

				// Aggiorno l'esposizione insoluti
				try {
					// The loop starts from the cursor position select() left and stops after the
					// last row. The exposure change uses each row's own amount.
					while (!tmprs.isAfterLast()) {
						scrivi_insoluticlifor(conn, context, progname, tmprs.getInt("effett_type"), tmprs
								.getInt("effett_cliforcode"),
								tmprs.getDouble("effett_imprata"), true);
						tmprs.next();
					}
					tmprs.close();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

		} else {

			// Otherwise, the rows whose unpaid item was collected by this movement go back to
			// state 1 with the collection columns cleared, and their amounts are added back to the
			// exposure.
			tab_effett = new DatabaseActions(context, conn, "effett", progname, false, false, false);

			tab_effett.where.put("effett_dtincassins", movcon_date);
			tab_effett.where.put("effett_numincassins", movcon_num);

			tmprs = tab_effett.select();
			if (tmprs != null) {
				tab_effett.values.put("effett_effetinsol", 1);
				tab_effett.values.put("effett_dtincassins", Globs.DEF_DATE);
				tab_effett.values.put("effett_numincassins", Globs.DEF_INT);
				tab_effett.values.put("effett_rigincassins", Globs.DEF_INT);

				ret = tab_effett.update();

				// Aggiorno l'esposizione insoluti
				try {
					while (!tmprs.isAfterLast()) {
						scrivi_insoluticlifor(conn, context, progname, tmprs.getInt("effett_type"), tmprs
								.getInt("effett_cliforcode"),
								tmprs.getDouble("effett_imprata"), false);
						tmprs.next();
					}
					tmprs.close();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			// Finally, every row posted by this movement loses its posting columns. ret holds the
			// result of this last update only.
			tab_effett = new DatabaseActions(context, conn, "effett", progname, false, false, false);

			tab_effett.where.put("effett_dtcontab", movcon_date);
			tab_effett.where.put("effett_numcontab", movcon_num);

			tab_effett.values.put("effett_causcontab", Globs.DEF_STRING);
			tab_effett.values.put("effett_dtcontab", Globs.DEF_DATE);
			tab_effett.values.put("effett_numcontab", Globs.DEF_INT);
			tab_effett.values.put("effett_rigcontab", Globs.DEF_INT);
			ret = tab_effett.update(false);
		}

		return ret;
	}


	/**
	 * Metodo static scrivi_insoluticlifor.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param clifortype
	 *            Integer
	 * @param cliforcode
	 *            Integer
	 * @param importo
	 *            Double
	 * @param inverso
	 *            boolean
	 */
	public static boolean scrivi_insoluticlifor(Connection conn, Component context, String progname, Integer clifortype,
			Integer cliforcode, Double importo, boolean inverso) {
		// Adds importo to clifor_espins and sets clifor_dtesp to today for one subject. The sign
		// is flipped when inverso is true. Example: 150 with inverso adds -150.
		boolean ret = true;

		String query_upd = "";
		String strsogg = "cliente";
		// clifortype must be non-null. A value of 1 only changes the word used in the error
		// message; both branches update the same clifor row pattern.
		if (clifortype.equals(1)) {
			strsogg = "fornitore";
		}

		if (inverso) {
			importo = importo * -1; // inverto il segno
		}

		DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname, true, false, false);

		// Aggiorno la data dell'ultima esposizione
		query_upd = "UPDATE clifor SET " +
				"clifor_dtesp" + " = '" + Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false) + "'," +
				"clifor_espins" + " = " + "clifor_espins" + " + " + importo +
				" WHERE " +
				"clifor_codetype" + " = " + clifortype + " AND " +
				"clifor_code" + " = " + cliforcode;

		// A failure is reported and returned; callers in this class do not stop on it.
		ret = tab.insupddelQuery(query_upd);
		if (!ret) {
			Globs.mexbox(context, "Errore", "Errore aggiornamento esposizione insoluti del " + strsogg + ": " + cliforcode + "!", JOptionPane.ERROR_MESSAGE);
		}

		return ret;
	}

	/**
	 * Metodo check_existdist : controlla se è stata presa una numerazione
	 * relativa alla distinta effetti.
	 *
	 * @param numdist
	 *            : Integer
	 * @param annodist
	 *            : Integer
	 * @return Boolean
	 */
	public Boolean check_existdist(Integer numdist, Integer annodist) {

		// Returns true when any installment of any type carries this distinta number and year. The
		// result set is closed in every case.
		boolean ret = false;
		ResultSet effetti = null;
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);

		String query = "SELECT effett_distinta FROM effett WHERE " +
				"effett_distinta" + " = " + numdist + " AND " +
				"effett_annodistinta" + " = " + annodist;
		effetti = tab_effetti.selectQuery(query);
		try {
			if (effetti != null && effetti.first()) {
				ret = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (effetti != null) {
					effetti.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Metodo check_flussodist : controlla se per gli effetti di una distinta
	 * sia stata impostata la data del flusso.
	 *
	 * @param effett_type
	 *            : Integer
	 * @param numdist
	 *            : Integer
	 * @param annodist
	 *            : Integer
	 * @return Boolean
	 */
	public Boolean check_flussodist(Integer effett_type, Integer numdist, Integer annodist) {

		boolean ret = false;
		ResultSet effetti = null;
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);

		String query = "";
		// Looks for at least one installment of this type, distinta and year whose flusso date
		// differs from the default date. pulidistinta asks for confirmation in that case.
		query = "SELECT effett_dtflusso FROM effett WHERE " +
				"effett_type" + " = " + effett_type + " AND " +
				"effett_distinta" + " = " + numdist + " AND " +
				"effett_annodistinta" + " = " + annodist + " AND " +
				"effett_dtflusso" + " <> '" + Globs.DEF_DATE + "'";

		effetti = tab_effetti.selectQuery(query);
		try {
			if (effetti != null && effetti.first()) {
				ret = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (effetti != null) {
					effetti.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Metodo check_contabdist : controlla se per gli effetti di una distinta
	 * sia stata impostata la data della contabilizzazione.
	 *
	 * @param effett_type
	 *            : Integer
	 * @param numdist
	 *            : Integer
	 * @param annodist
	 *            : Integer
	 * @return ret : boolean
	 */
	public Boolean check_contabdist(Integer effett_type, Integer numdist, Integer annodist) {
		ResultSet effetti = null;
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);

		String query = "";
		// Same test on the posting date. One posted row is enough to block pulidistinta and
		// creadistinta. A SQL error is treated as "none found".
		query = "SELECT effett_dtcontab FROM effett WHERE " +
				"effett_type" + " = " + effett_type + " AND " +
				"effett_distinta" + " = " + numdist + " AND " +
				"effett_annodistinta" + " = " + annodist + " AND " +
				"effett_dtcontab" + " <> '" + Globs.DEF_DATE + "'";

		effetti = tab_effetti.selectQuery(query);
		try {
			if (effetti == null || !effetti.first()) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Metodo pulidistinta : cancella gli aggiornamenti fatti nella tabella
	 * effett relativamente alla distinta.
	 *
	 * @param effett_type
	 *            : Integer
	 * @param protdist
	 * @param numdist
	 *            : Integer
	 * @param annodist
	 *            : Integer
	 * @param confmulti
	 *            : boolean
	 * @param checkflusso
	 *            : boolean
	 * @return boolean
	 */
	public boolean pulidistinta(Integer effett_type, String protdist, Integer numdist, Integer annodist,
			boolean confmulti, boolean checkflusso) {
		// Removes the distinta references from every installment of the given type, number and
		// year. Any amount moved into effett_impabbuono is put back into effett_imprata: 80 with
		// an abbuono of 20 becomes 100 with 0. The order is: optional multi-confirmation, a stop
		// if rows are posted, an optional flusso confirmation, the protocol lock, the update, and
		// the protocol reset.
		boolean ret = true;

		if (confmulti) {
			if (!Popup_ConfMulti.showDialog(conn, progname, null)) {
				return false;
			}
		}

		// Posted rows always block the clearing, with a warning; confirmations cannot override
		// this.
		if (check_contabdist(effett_type, numdist, annodist)) {
			Globs.mexbox(context, "Attenzione",
					"La distinta numero " + numdist + " del " + annodist + " è già esistente e sono presenti effetti già contabilizzati, elaborazione interrotta."
					+ "\n\n" + "Premere il tasto \"aggiorna elenco effetti distinta\" per visualizzarla.",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}


		if (checkflusso && check_flussodist(effett_type, numdist, annodist)) {
			// The default button is No, so a dialog dismissed with the default choice cancels the
			// clearing.
			Object[] opt = { "    Si    ", "    No    " };
			int retmsg = Globs.optbox(context, "Attenzione",
					"Sono presenti effetti per i quali è già stato generato il flusso da inviare alla banca, \n\nProcedere comunque?",
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if (retmsg != JOptionPane.YES_OPTION) {
				return false;
			}
		}

		String chiavelock = null;

		// With protdist null, no protocol lock is taken and the protocol is not changed.
		// creadistinta calls it this way because it holds the lock itself.
		if (protdist != null) {
			chiavelock = "tabprot" + protdist + annodist;
			MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
			while (lock != null) {
				String mex = Lang.traduci("Il Protocollo protocollo numerazione distinta effetti è occupato dal seguente operatore: ")
						+ lock.getString("lockrec_mexinfo") + "\n\n";
				Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.YES_OPTION)
					return false;
				lock = Globs.DB.isLockDB(conn, chiavelock);
			}
			Globs.DB.setLockDB(conn, progname, chiavelock);
		}

		DatabaseActions tab_effett = new DatabaseActions(context, conn, "effett", progname);
		// A single UPDATE covers all matching rows. The amount restore reads effett_impabbuono
		// before it is zeroed in the same statement.
		String query_upd = "UPDATE effett SET " + 
				"effett_dtflusso" + " = '" + Globs.DEF_DATE + "'," + 
				"effett_bancadis" + " = ''" + "," + 
				"effett_distinta" + " = 0" + "," + 
				"effett_annodistinta" + " = 0," + 
				"effett_progdistinta" + " = 0," + 
				"effett_imprata" + " = " + "effett_imprata" + " + " + "effett_impabbuono" + "," + 
				"effett_impabbuono" + " = 0" + " WHERE " + 
				"effett_type" + " = " + effett_type + " AND " +
				"effett_distinta" + " = " + numdist + " AND " +
				"effett_annodistinta" + " = " + annodist;

		ret = tab_effett.insupddelQuery(query_upd);
		if (!ret) {
			Globs.mexbox(context, "Errore", "Errore pulizia campi distinta effetti.", JOptionPane.ERROR_MESSAGE);
			Globs.DB.freeLockDB(conn, chiavelock);
			return false;
		}

		if (protdist != null) {
			// The protocol's last number is set to numdist for the distinta year, so a cleared
			// distinta's number stays recorded as the last one taken.
			ret = Tabprot.setLastProt(context, conn, protdist, annodist.toString(), numdist);
			if (!ret) {
				Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione distinta!", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock);
				return false;
			}
		}
		Globs.DB.freeLockDB(conn, chiavelock);

		return ret;
	}

	/**
	 * Metodo creadistinta : aggiorna i riferimenti della distinta per il
	 * portafoglio effetti.
	 *
	 * @param vett_effett
	 *            : ArrayList di MyHashMap
	 * @param effett_type
	 *            : Integer
	 * @param protdist
	 * @param numdist
	 *            : Integer
	 * @param annodist
	 *            : Integer
	 * @return boolean
	 */
	public boolean creadistinta(ArrayList<MyHashMap> vett_effett, Integer effett_type, String protdist, Integer numdist, Integer annodist,
			String bancadist) {

		boolean ret = true;
		// Missing arguments make the method a no-op that returns true.
		if (vett_effett == null || effett_type == null || protdist == null || numdist == null || annodist == null) {
			return true;
		}

		// Any rows already on this distinta are cleared first, asking about flusso but not for
		// multi-confirmation. A refusal there stops the method before any lock is taken.
		if (!pulidistinta(effett_type, null, numdist, annodist, false, true)) {
			return false;
		}

		// The protocol lock is held for the whole loop and is released on every return path below.
		String chiavelock = "tabprot" + protdist + annodist;
		MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
		while (lock != null) {
			String mex = Lang.traduci("Il Protocollo protocollo numerazione distinta effetti è occupato dal seguente operatore: ") + lock.getString("lockrec_mexinfo") + "\n\n";
			Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
			int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
			if (retmsg != JOptionPane.YES_OPTION) {
				return false;
			}
			lock = Globs.DB.isLockDB(conn, chiavelock);
		}
		Globs.DB.setLockDB(conn, progname, chiavelock);

		String query_upd = Globs.DEF_STRING;
		// progdist numbers the rows written to the distinta as 1, 2, 3, in list order, for both
		// kinds of row.
		int progdist = 0;

		DatabaseActions tab_effett = new DatabaseActions(context, conn, "effett", progname);

		// Each row is locked by its key before it is changed, so an incpag_effett run on the same
		// row elsewhere is refused.
		for (int x = 0; x < vett_effett.size(); x++) {
			// Lock record effetto
			String chiavelock_effett = "effett" +
					vett_effett.get(x).getString("effett_code") +
					vett_effett.get(x).getDateDB("effett_date") +
					vett_effett.get(x).getInt("effett_num") +
					vett_effett.get(x).getString("effett_group") +
					vett_effett.get(x).getInt("effett_type") +
					vett_effett.get(x).getInt("effett_cliforcode") +
					vett_effett.get(x).getString("effett_numrata");

			lock = Globs.DB.isLockDB(conn, chiavelock_effett);

			while (lock != null) {
				String name_record = Lang.traduci("L'effetto \n\n") +
						vett_effett.get(x).getString("effett_code") +
						Lang.traduci(" del ") +
						Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_effett.get(x).getDateDB("effett_date")) +
						Lang.traduci(" numero ") +
						vett_effett.get(x).getInt("effett_num") +
						Lang.traduci(" rata ") +
						vett_effett.get(x).getString("effett_numrata") + "\n\n";

				// As in incpag_effett, a lock held by the current user only warns, and the row is
				// processed anyway.
				if (Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(lock.getString("lockrec_utente"))) {
					String mex = "";
					mex += name_record;
					mex += "\n";
					mex += Lang.traduci(" è occupato dall'utente corrente in un' applicazione attualmente in esecuzione.\n\nAl termine di questa operazione è opportuno ritornare nell'applicazione e ripristinare\ni dati del record sopraccitato anzichè salvarli." + lock.getString("lockrec_mexinfo") + "\n\n");
					Globs.mexbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, false);
					break;
				}

				String mex = name_record + Lang.traduci(" è occupato dal seguente operatore: ") + lock.getString("lockrec_mexinfo") + "\n\n";
				Object[] btn = { Lang.traduci("    Riprova    ") };
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.YES_OPTION) {
					Globs.DB.freeLockDB(conn, chiavelock);
					return false;
				}

				lock = Globs.DB.isLockDB(conn, chiavelock_effett);
			}
			Globs.DB.setLockDB(conn, progname, chiavelock_effett);

			// Se è un incasso insoluto registro gli accumuli
			if (vett_effett.get(x).getInt("effett_effetinsol").equals(1)) { // incasso
																			// insoluto
																			// da
																			// accumulare
																			// >>
																			// l'eventuale
																			// abbuono
																			// non
																			// c'è
																			// perchè
																			// non
																			// è
																			// rateizzato

				// recupero l'ultimo numero rata corrispondente
				Integer numrata = getLastNumRata(conn, context, progname,
						vett_effett.get(x).getString("effett_code"),
						vett_effett.get(x).getDateDB("effett_date"),
						vett_effett.get(x).getInt("effett_num"),
						vett_effett.get(x).getString("effett_group"),
						vett_effett.get(x).getInt("effett_type"),
						vett_effett.get(x).getInt("effett_cliforcode"));

				// An unpaid item being presented again is not moved: it gets a new installment,
				// the highest number plus one, placed on the distinta. The old row is then closed.
				// No new row is written when no number is found.
				if (numrata != null) { // deve esistere sicuramente un'altra
										// rata

					numrata += 1;

					tab_effett = new DatabaseActions(context, conn, "effett", progname);
					tab_effett.where.put("effett_code", vett_effett.get(x).getString("effett_code"));
					tab_effett.where.put("effett_date", vett_effett.get(x).getDateDB("effett_date"));
					tab_effett.where.put("effett_num", vett_effett.get(x).getInt("effett_num"));
					tab_effett.where.put("effett_group", vett_effett.get(x).getString("effett_group"));
					tab_effett.where.put("effett_type", vett_effett.get(x).getInt("effett_type"));
					tab_effett.where.put("effett_cliforcode", vett_effett.get(x).getInt("effett_cliforcode"));
					tab_effett.where.put("effett_numrata", vett_effett.get(x).getInt("effett_numrata"));

					// The copy is the stored row with the new number, the distinta data and the
					// due date from the input row. All flusso, posting and unpaid columns are
					// reset, and a note is appended to its description.
					MyHashMap tmp_rata = DatabaseActions.getMyHashMapFromRS(tab_effett.select(), true);

					tmp_rata.put("effett_numrata", numrata); // nuovo num rata
					tmp_rata.put("effett_distinta", numdist);
					tmp_rata.put("effett_annodistinta", annodist);
					progdist += 1;
					tmp_rata.put("effett_progdistinta", progdist);
					tmp_rata.put("effett_bancadis", bancadist);
					tmp_rata.put("effett_dtscaden", vett_effett.get(x).getDateDB("effett_dtscaden"));

					// resetto tutto
					tmp_rata.put("effett_dtflusso", Globs.DEF_DATE);
					tmp_rata.put("effett_forngir", Globs.DEF_INT);
					tmp_rata.put("effett_causcontab", Globs.DEF_STRING);
					tmp_rata.put("effett_dtcontab", Globs.DEF_DATE);
					tmp_rata.put("effett_numcontab", Globs.DEF_INT);
					tmp_rata.put("effett_rigcontab", Globs.DEF_INT);
					tmp_rata.put("effett_effetinsol", 0);
					tmp_rata.put("effett_speseinsol", Globs.DEF_DOUBLE);
					tmp_rata.put("effett_dtreginsol", Globs.DEF_DATE);
					tmp_rata.put("effett_numreginsol", Globs.DEF_INT);
					tmp_rata.put("effett_rigreginsol", Globs.DEF_INT);
					tmp_rata.put("effett_dtincassins", Globs.DEF_DATE);
					tmp_rata.put("effett_numincassins", Globs.DEF_INT);
					tmp_rata.put("effett_rigincassins", Globs.DEF_INT);
					// The note is appended to the existing description without a separator.
					tmp_rata.put("effett_descraccum", tmp_rata.getString("effett_descraccum") + Lang.traduci("Insoluto ripresentato in distinta"));

					tab_effett.values = tmp_rata;
					tab_effett.where.put("effett_numrata", numrata);
					ret = tab_effett.insert(Globs.DB_INS);
					if (!ret) {
						Globs.mexbox(context, "Errore", "Errore registrazione nuova rata di insoluto su distinta: " + "\n\n"
								+ vett_effett.get(x).getString("effett_code") + " - "
								+ vett_effett.get(x).getString("effett_date") + " - "
								+ vett_effett.get(x).getInt("effett_num") + " - "
								+ vett_effett.get(x).getString("effett_group") + " - "
								+ numrata, JOptionPane.ERROR_MESSAGE);
						Globs.DB.freeLockDB(conn, chiavelock_effett);
						ret = false;
						break;
					}

					// Update rata chiusa
					tab_effett = new DatabaseActions(context, conn, "effett", progname);
					// The original unpaid row is marked collected (state 2), with its unpaid
					// registration date, number and line copied into the collection columns.
					tab_effett.where.put("effett_code", vett_effett.get(x).getString("effett_code"));
					tab_effett.where.put("effett_date", vett_effett.get(x).getDateDB("effett_date"));
					tab_effett.where.put("effett_num", vett_effett.get(x).getInt("effett_num"));
					tab_effett.where.put("effett_group", vett_effett.get(x).getString("effett_group"));
					tab_effett.where.put("effett_type", vett_effett.get(x).getInt("effett_type"));
					tab_effett.where.put("effett_cliforcode", vett_effett.get(x).getInt("effett_cliforcode"));
					tab_effett.where.put("effett_numrata", vett_effett.get(x).getInt("effett_numrata"));

					tmp_rata = DatabaseActions.getMyHashMapFromRS(tab_effett.select(), true);

					tab_effett.values.put("effett_effetinsol", 2);
					tab_effett.values.put("effett_dtincassins", tmp_rata.getString("effett_dtreginsol"));
					tab_effett.values.put("effett_numincassins", tmp_rata.getInt("effett_numreginsol"));
					tab_effett.values.put("effett_rigincassins", tmp_rata.getInt("effett_rigreginsol"));
					tab_effett.values.put("effett_descraccum", tmp_rata.getString("effett_descraccum") + Lang.traduci("Rata di Insoluto chiusa perchè rigenerata una nuova per ripresentazione in distinta"));

					ret = tab_effett.update();
					if (!ret) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento rata insoluta!", JOptionPane.ERROR_MESSAGE);
						Globs.DB.freeLockDB(conn, chiavelock_effett);
						ret = false;
						break;
					}
				}
			} else { // incasso/pagamanto normale
				// Rows that are not unpaid items are updated in place. effett_impratanew and
				// effett_impabbuono stay at defaults unless the row is settled for less than its
				// amount.
				Double effett_impratanew = Globs.DEF_DOUBLE;
				Double effett_impabbuono = Globs.DEF_DOUBLE;
				String update_rata = Globs.DEF_STRING;
				ArrayList<Object> valori_rata = new ArrayList<Object>();

				// When the input row's incpag_saldo differs from its amount, the installment is
				// reduced to incpag_saldo. Example: amount 100 and incpag_saldo 70 give a new
				// amount of 70 and a difference of 30.
				if (!vett_effett.get(x).getDouble("effett_imprata").equals(vett_effett.get(x).getDouble("incpag_saldo"))) { // incasso/pagamento
																															// parziale
																															// >>
																															// l'effetto
																															// non
																															// lo
																															// duplico
																															// ma
																															// scrivo
																															// l'importo
																															// pagato
																															// ora

					effett_impratanew = vett_effett.get(x).getDouble("incpag_saldo");
					effett_impabbuono = vett_effett.get(x).getDouble("effett_imprata") - vett_effett.get(x).getDouble("incpag_saldo");
					effett_impabbuono = Globs.DoubleRound(effett_impabbuono, Main.gv.decconto);

					// Each optional column adds its own placeholder and value in the same order,
					// so the SET clause and valori_rata stay aligned.
					update_rata = update_rata.concat("effett_imprata = ?,");
					valori_rata.add(effett_impratanew);
					// With incpag_abbuono on, the difference is kept on the row as
					// effett_impabbuono, and pulidistinta adds it back into the amount.
					if (vett_effett.get(x).getBoolean("incpag_abbuono") && !effett_impabbuono.equals(Globs.DEF_DOUBLE)) {
						update_rata = update_rata.concat("effett_impabbuono = ?,");
						valori_rata.add(effett_impabbuono);
					}

				}

				query_upd = "UPDATE effett SET " +
						update_rata +
						"effett_distinta" + " = ?" + "," +
						"effett_annodistinta" + " = ?" + "," +
						"effett_progdistinta" + " = ?" + "," +
						"effett_bancadis" + " = ?" + " WHERE " +
						"effett_code" + " = ?" + " AND " +
						"effett_date" + " = ?" + " AND " +
						"effett_num" + " = ?" + " AND " +
						"effett_group" + " = ?" + " AND " +
						"effett_type" + " = ?" + " AND " +
						"effett_cliforcode" + " = ?" + " AND " +
						"effett_numrata" + " = ?";
				// These four values follow the optional ones, and conChiaveRata appends the key
				// after them.
				valori_rata.add(numdist);
				valori_rata.add(annodist);
				// The counter is incremented before use, so the first row written gets 1.
				valori_rata.add(++progdist);
				valori_rata.add(bancadist);

				ret = eseguiUpdate(query_upd, conChiaveRata(vett_effett.get(x), valori_rata.toArray()));
				if (!ret) {
					Globs.DB.freeLockDB(conn, chiavelock_effett);
					Globs.mexbox(context, "Errore", "Errore registrazione effetto su distinta: " + "\n\n"
							+ vett_effett.get(x).getString("effett_code") + " - "
							+ vett_effett.get(x).getString("effett_date") + " - "
							+ vett_effett.get(x).getInt("effett_num") + " - "
							+ vett_effett.get(x).getString("effett_group") + " - "
							+ vett_effett.get(x).getInt("effett_numrata"), JOptionPane.ERROR_MESSAGE);
					ret = false;
					break;
				}

				// Without abbuono, the difference becomes a new open installment, the highest
				// number plus one, with no distinta. Example: 100 paid at 70 leaves a new row of
				// 30.
				if (!vett_effett.get(x).getBoolean("incpag_abbuono") &&
						!effett_impabbuono.equals(Globs.DEF_DOUBLE)) {

					// recupero un nuovo numero rata
					Integer numrata = getLastNumRata(conn, context, progname,
							vett_effett.get(x).getString("effett_code"),
							vett_effett.get(x).getDateDB("effett_date"),
							vett_effett.get(x).getInt("effett_num"),
							vett_effett.get(x).getString("effett_group"),
							vett_effett.get(x).getInt("effett_type"),
							vett_effett.get(x).getInt("effett_cliforcode"));

					if (numrata != null) {

						numrata += 1;

						tab_effett = new DatabaseActions(context, conn, "effett", progname, false, false, false);
						tab_effett.where.put("effett_code", vett_effett.get(x).getString("effett_code"));
						tab_effett.where.put("effett_date", vett_effett.get(x).getDateDB("effett_date"));
						tab_effett.where.put("effett_num", vett_effett.get(x).getInt("effett_num"));
						tab_effett.where.put("effett_group", vett_effett.get(x).getString("effett_group"));
						tab_effett.where.put("effett_type", vett_effett.get(x).getInt("effett_type"));
						tab_effett.where.put("effett_cliforcode", vett_effett.get(x).getInt("effett_cliforcode"));
						tab_effett.where.put("effett_numrata", vett_effett.get(x).getInt("effett_numrata"));

						// The stored row is read back after the update, so it carries the distinta
						// values that are then reset.
						MyHashMap tmp_rata = DatabaseActions.getMyHashMapFromRS(tab_effett.select(), true);

						tmp_rata.put("effett_numrata", numrata); // nuovo num
																	// rata
						tmp_rata.put("effett_imprata", effett_impabbuono); // abbuono
																			// >>
																			// è
																			// il
																			// nuovo
																			// importo
						tmp_rata.put("effett_impabbuono", Globs.DEF_DOUBLE); // resetto
																				// l'abbuono
						// resetto distinta
						tmp_rata.put("effett_distinta", Globs.DEF_INT);
						tmp_rata.put("effett_annodistinta", Globs.DEF_INT);
						tmp_rata.put("effett_progdistinta", Globs.DEF_INT);
						tmp_rata.put("effett_bancadis", Globs.DEF_STRING);

						// resetto tutto
						if (vett_effett.get(x).getInt("effett_effetinsol").equals(0)) {
							// For a normal row, the posting columns are reset. For a collected
							// unpaid item (state 2), the row goes back to unpaid state 1 with its
							// collection columns cleared.
							tmp_rata.put("effett_causcontab", Globs.DEF_STRING);
							tmp_rata.put("effett_dtcontab", Globs.DEF_DATE);
							tmp_rata.put("effett_numcontab", Globs.DEF_INT);
							tmp_rata.put("effett_rigcontab", Globs.DEF_INT);

							tab_effett.values = tmp_rata;
						} else if (vett_effett.get(x).getInt("effett_effetinsol").equals(2)) {
							tmp_rata.put("effett_typerata", 1);
							tmp_rata.put("effett_effetinsol", 1);
							tmp_rata.put("effett_dtincassins", Globs.DEF_DATE);
							tmp_rata.put("effett_numincassins", Globs.DEF_INT);
							tmp_rata.put("effett_rigincassins", Globs.DEF_INT);

							tab_effett.values = tmp_rata;
						}

						// A failed insert is only reported; the loop goes on and ret is false when
						// the protocol step is reached.
						ret = tab_effett.insert(Globs.DB_INS);
						if (!ret) {
							Globs.mexbox(context, "Errore", "Errore inserimento nuova rata " + numrata, JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			// The per-row lock is freed here on the normal path. The error branches above free it
			// themselves before breaking out.
			Globs.DB.freeLockDB(conn, chiavelock_effett);
		}

		// The distinta protocol is advanced to numdist only after all installments are written. A
		// break above skips this update.
		if (!ret) {
			Globs.DB.freeLockDB(conn, chiavelock);
			return false;
		}
		ret = Tabprot.setLastProt(context, conn, protdist, annodist.toString(), numdist);
		if (!ret) {
			Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione distinta!", JOptionPane.ERROR_MESSAGE);
			Globs.DB.freeLockDB(conn, chiavelock);
			return false;
		}
		Globs.DB.freeLockDB(conn, chiavelock);

		return ret;
	}

	/**
	 * Metodo static calcola_dtscaden : ritorna la data di scadenza in base al
	 * codice di pagamento, gg di scadenza fissa, gg di aggiunta alla scadenza e
	 * alla data di decorrenza.
	 *
	 * @param dtdecpag
	 *            : String
	 * @param gioscad
	 *            : int
	 * @param gioscadfix
	 *            : int
	 * @param gioaddscad
	 *            : int
	 * @param giomese : true se i giorni multipli di 30 vanno aggiunti come mesi
	 * @param modedt
	 *            : int
	 * @return String
	 */
	public static String calcola_dtscaden(String dtdecpag, int gioscad, int gioscadfix, int gioaddscad, boolean giomese, int modedt) {

		// The start month is saved before adding the days, so the fixed-day rule below can tell
		// whether the due date moved into a later month.
		Calendar cal = Globs.chartocalendar(dtdecpag);
		int save_mese = cal.get(Calendar.MONTH);
		// With giomese, day counts that are multiples of 30 (and differ from Globs.DEF_INT) become
		// whole months, and Calendar keeps the day of month or clamps it. Example: 31 Jan plus 60
		// gives 31 Mar, and 31 Jan plus 30 gives the last day of February. Other counts are added
		// as plain days.
		if (giomese && gioscad != Globs.DEF_INT && gioscad%30 == 0) {
			cal.add(Calendar.MONTH, gioscad/30);
		} else {
			cal.add(Calendar.DATE, gioscad);
		}

		// With no fixed day, only the extra days are added, and only when positive.
		if (gioscadfix == 0) {
			if (gioaddscad > 0) {
				cal.add(Calendar.DATE, gioaddscad);
			}
		} else if (gioscadfix > 0 && gioscadfix < 31) {
			// A fixed day from 1 to 30 is applied when the date moved into a later month, or when
			// its day is still before the fixed day. Example: 10 Mar plus 30 days is 9 Apr, which
			// becomes 15 Apr with fixed day 15. 10 Mar plus 0 days with fixed day 5 stays 10 Mar.
			if (cal.get(Calendar.MONTH) > save_mese || cal.get(Calendar.DAY_OF_MONTH) < gioscadfix) {
				cal.set(Calendar.DAY_OF_MONTH, gioscadfix);
			}
		} else if (gioscadfix == 31) {
			// Fixed day 31 means end of month. Going through day 1 lets getActualMaximum give the
			// month's real length, 28 to 31, before the extra days are added.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			if (gioaddscad > 0) {
				cal.add(Calendar.DATE, gioaddscad);
			}
		} else if (gioscadfix == 32) {
			// Fixed day 32 moves the date to the 15th or to the end of the month: day 20 becomes
			// the last day, and day 10 becomes the 15th. Values outside 0 to 32 leave the date
			// unchanged.
			if (cal.get(Calendar.DAY_OF_MONTH) > 15) {
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			} else {
				cal.set(Calendar.DAY_OF_MONTH, 15);
			}
		}

		// The result uses the format requested by modedt, so callers decide between the display
		// and DB forms.
		return Globs.calendartochar(cal, modedt, Globs.TYPE_DATE);
	}

	/**
	 * Metodo check_datascad : modifica la data di scadenza in base ai mesi
	 * inattivi.
	 *
	 * @param datascad
	 *            : String
	 * @param escpagdoc_1
	 *            : Integer
	 * @param escpagdoc_2
	 *            : Integer
	 * @return String
	 */
	public String check_datascad(String datascad, Integer escpagdoc_1, Integer escpagdoc_2) {

		// An empty or null date returns Globs.DEF_STRING unchanged, without parsing.
		if (Globs.checkNullEmptyDate(datascad)) {
			return Globs.DEF_STRING;
		}

		Calendar tmpdata = Globs.chartocalendar(datascad);

		// A month number from 1 to 12 marks a month with no payments, and a date falling in it
		// moves one month later. The second check runs on the date already moved, so consecutive
		// months 8 and 9 push an August date to October.
		if (escpagdoc_1 != null && !escpagdoc_1.equals(0)) { // pag.uno nella
																// sezione
																// pagam.non
																// attivi
			if (tmpdata.get(Calendar.MONTH) == (escpagdoc_1 - 1)) { // mese senza
																	// pagam.
																	// >> lo
																	// scado al
																	// mese
																	// successivo
				tmpdata.add(Calendar.MONTH, 1);
			}
		}

		if (escpagdoc_2 != null && !escpagdoc_2.equals(0)) { // pag.due nella
																// sezione
																// pagam.non
																// attivi
			if (tmpdata.get(Calendar.MONTH) == (escpagdoc_2 - 1)) { // mese senza
																	// pagam.
																	// >> lo
																	// scado al
																	// mese
																	// successivo
				tmpdata.add(Calendar.MONTH, 1);
			}
		}

		// The result is always in display format, as add_effett_row stores it.
		return Globs.calendartochar(tmpdata, Globs.DATE_VIS, Globs.TYPE_DATE);
	}

	/**
	 * Metodo aggiorna_numrata : aggiorna i numeri rate del vettore di
	 * MyHashMap.
	 *
	 */
	public void aggiorna_numrata() {
		if (vett_effett == null || vett_effett.size() == 0) {
			return;
		}

		// The number follows list position, which aggiorna_effetti_tot needs after sorting by due
		// date.
		for (int count = 0; count < vett_effett.size(); count++) {
			vett_effett.get(count).put("effett_numrata", count + 1);
		}
	}

	/**
	 * Metodo aggiorna_effetti_percimptot.
	 *
	 * @param numrow
	 *            Integer
	 * @param impdoc
	 *            double
	 * @param ivadoc
	 *            double
	 */
	public void aggiorna_effetti_percimptot(Integer numrow, Double impdoc, Double ivadoc) {
		// Recomputes the percentage of row numrow, or of every row when numrow is null, from its
		// current amount against new impdoc and ivadoc values. Each row is rebuilt through
		// add_effett_row, so only its payment code, due date, amount and amount type survive;
		// every other column is reset to its default.
		if (vett_effett == null || vett_effett.size() == 0) {
			return;
		}

		String codedoc, datascad;
		Double imporata;
		Integer typeimpdoc;

		codedoc = "";
		datascad = "";
		imporata = Globs.DEF_DOUBLE;
		typeimpdoc = 0;

		int start = 0;
		int end = vett_effett.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}

		for (int count = start; count < end; count++) {
			codedoc = vett_effett.get(count).getString("effett_typepag");
			datascad = vett_effett.get(count).getString("effett_dtscaden");
			imporata = vett_effett.get(count).getDouble("effett_imprata");
			typeimpdoc = vett_effett.get(count).getInt("effetti_typeimpdoc");

			// percrata is null and totdoc is the default, so the percentage is derived from the
			// amount, on the total that add_effett_row derives from impdoc plus ivadoc when
			// checkNullZero rejects the default.
			add_effett_row(count, codedoc, datascad, imporata, null, Globs.DEF_DOUBLE, impdoc, ivadoc, typeimpdoc);
		}
	}

	/**
	 * Metodo aggiorna_effetti_tot : aggiorna i dati del vettore di MyHashMap in base al
	 * totale del documento.
	 *
	 * @param escpagdoc_1
	 *            : Integer
	 * @param escpagdoc_2
	 *            : Integer
	 * @param typeimptot : Integer
	 * @param totdoc
	 *            : Double
	 * @param impdoc : Double
	 * @param ivadoc : Double
	 */
	public void aggiorna_effetti_tot(Integer escpagdoc_1, Integer escpagdoc_2, Integer typeimptot,
			Double totdoc, Double impdoc, Double ivadoc) {
		// Recomputes each row's amount from its percentage, applies the no-payment months to the
		// due dates, sorts by due date and renumbers. Every row is rebuilt through add_effett_row,
		// so columns other than payment code, due date, amount and percentage return to defaults.
		if (vett_effett == null || vett_effett.size() == 0) {
			return;
		}

		// A null type means TYPEIMPDOC_TOT. The type applies to all rows, whatever
		// effetti_typeimpdoc each row carries.
		if (typeimptot == null) {
			typeimptot = 0;
		}

		Integer numrata;
		String codedoc, datascad;
		Double imporata, percimptot, imposaldo;

		numrata = 0;
		codedoc = "";
		datascad = "";
		imporata = Globs.DEF_DOUBLE;
		percimptot = Globs.DEF_DOUBLE;
		imposaldo = Globs.DEF_DOUBLE;

		// imposaldo starts at the chosen base. It is reduced after each non-last row, so that in
		// the TOT case the last row receives what is left.
		if (typeimptot.equals(TYPEIMPDOC_TOT)) {
			imposaldo = totdoc;
		} else if (typeimptot.equals(TYPEIMPDOC_IMP)) {
			imposaldo = impdoc;
		} else if (typeimptot.equals(TYPEIMPDOC_IVA)) {
			imposaldo = ivadoc;
		}

		for (int count = 0; count < vett_effett.size(); count++) {
			numrata = vett_effett.get(count).getInt("effett_numrata");
			codedoc = vett_effett.get(count).getString("effett_typepag");
			datascad = vett_effett.get(count).getString("effett_dtscaden");
			imporata = vett_effett.get(count).getDouble("effett_imprata");
			percimptot = vett_effett.get(count).getDouble("effetti_percimptot");

			// A row without a percentage counts as 100%.
			if (percimptot.equals(Globs.DEF_DOUBLE)) {
				percimptot = 100.0;
			}

			datascad = check_datascad(datascad, escpagdoc_1, escpagdoc_2); // controllo per mese passare allo scadenza al mese seguente
			// Each amount is base × percentage / 100, rounded to decconto decimals. Example:
			// totdoc 1000 at 30% gives 300.0.
			if (typeimptot.equals(TYPEIMPDOC_TOT)) {
				imporata = Globs.DoubleRound((totdoc * percimptot) / 100.0, Main.gv.decconto);
			} else if (typeimptot.equals(TYPEIMPDOC_IMP)) {
				imporata = Globs.DoubleRound((impdoc * percimptot) / 100.0, Main.gv.decconto);
			} else if (typeimptot.equals(TYPEIMPDOC_IVA)) {
				imporata = Globs.DoubleRound((ivadoc * percimptot) / 100.0, Main.gv.decconto);
			}

			// Only in the TOT case does the last row absorb rounding. With three rows at 33.33% of
			// 100, the first two get 33.33 each and the last gets 100 - 66.66 = 33.34.
			if (typeimptot.equals(TYPEIMPDOC_TOT)) {
				if (count == vett_effett.size()-1) { // ultima rata
					// A single row keeps its own computed amount rather than the remainder, so a
					// row below 100% is not raised to the full total.
					if (vett_effett.size() == 1) { // un'unica rata >>
													// l'imprata è già
													// l'importo totale
						add_effett_row(count, codedoc, datascad, Globs.DoubleRound(imporata, Main.gv.decconto),
								null, totdoc, impdoc, ivadoc, typeimptot);
					} else {
						// The last row's percentage is passed as null and is derived again from
						// the remainder.
						add_effett_row(count, codedoc, datascad,
								Globs.DoubleRound(imposaldo, Main.gv.decconto), null, totdoc, impdoc, ivadoc, typeimptot);
					}
				} else {
					// Non-last rows keep the percentage they were given and lower the remainder by
					// their rounded amount.
					imposaldo = imposaldo - imporata; // sottraggo il saldo
					add_effett_row(count, codedoc, datascad, imporata, percimptot, totdoc, impdoc, ivadoc, typeimptot);
				}
			} else {
				// IMP and IVA rows get no remainder adjustment, so their amounts may not add up
				// exactly to the base.
				add_effett_row(count, codedoc, datascad, imporata, percimptot, totdoc, impdoc, ivadoc, typeimptot);
			}
		}
		// ordino le rate per data di scadenza
		Collections.sort(vett_effett, new Comparator<MyHashMap>() {
			// Dates that cannot be parsed compare as equal. Collections.sort is stable, so such
			// rows keep their relative order.
			@Override
			public int compare(MyHashMap o1, MyHashMap o2) {
				Calendar date1 = Globs.chartocalendar((String)o1.get("effett_dtscaden"));
				Calendar date2 = Globs.chartocalendar((String)o2.get("effett_dtscaden"));
				if (date1 != null && date2 != null) {
					return date1.compareTo(date2);
				}
				return 0;
			}
		});

		// Renumbering after the sort makes installment 1 the earliest due date.
		aggiorna_numrata(); // sistemo il num.rate in modo progressivo
	}

	/**
	 * Metodo calcola_datascad_decorr : calcola le nuove date di scadenza in
	 * base alla vecchia e alla nuova data di decorrenza.
	 *
	 * @param codpag
	 *            : String
	 * @param dtold
	 *            : String
	 * @param dtnew
	 *            : String
	 */
	public void calcola_datascad_decorr(String codpag, String dtold, String dtnew) {
		// When the decorrenza date changes, each due date keeps its day distance from the old date
		// and is recomputed from the new one. Missing or unchanged dates and an empty list leave
		// the rows as they are.
		if (Globs.checkNullEmptyDate(dtold)) {
			return;
		}
		if (Globs.checkNullEmptyDate(dtnew)) {
			return;
		}
		if (dtnew.equals(dtold)) {
			return;
		}
		if (vett_effett == null || vett_effett.size() == 0) {
			return;
		}

		// Without a Tabpag record, or without a pagiva code, the fixed-day and extra-day settings
		// stay 0, so only the distance in days is applied.
		String pagiva = "";
		Integer gioscadfix = 0;
		Integer gioaddscad = 0;
		Integer gioscadfix_iva = 0;
		Integer gioaddscad_iva = 0;

		ResultSet tabpag = Tabpag.findrecord(conn, codpag);
		if (tabpag != null) {
			try {
				pagiva = tabpag.getString("tabpag_pagiva");
				gioscadfix = tabpag.getInt("tabpag_scadfiss");
				gioaddscad = tabpag.getInt("tabpag_gioaddscad");

				// IVA rows use the fixed-day and extra-day settings of the pagiva code, read into
				// the same result-set variable.
				if (!pagiva.isEmpty()) {
					tabpag = Tabpag.findrecord(conn, pagiva);
					if (tabpag != null) {
						gioscadfix_iva = tabpag.getInt("tabpag_scadfiss");
						gioaddscad_iva = tabpag.getInt("tabpag_gioaddscad");
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(null, e, true, false);
			} finally {
				try {
					if (tabpag != null) {
						tabpag.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		String tmp_datascad = Globs.DEF_STRING;
		Integer typeimpdoc = TYPEIMPDOC_TOT;
		for (int count = 0; count < vett_effett.size(); count++) {
			tmp_datascad = vett_effett.get(count).getString("effett_dtscaden");
			typeimpdoc = vett_effett.get(count).getInt("effetti_typeimpdoc");

			// Rows without a due date are skipped and keep their empty date.
			if (Globs.checkNullEmptyDate(tmp_datascad)) {
				continue;
			}

			// NON uso il getdiffdate perchè il numero di gg che restituisce
			// NON è sempre esatto. Una volta trova un numero di giorni in più
			// e un'altra in meno. Con questo metodo il numero di giorni è
			// sempre esatto.
			Calendar date1 = Globs.chartocalendar(tmp_datascad);
			Calendar date2 = Globs.chartocalendar(dtold);
			// The distance is the millisecond difference divided by one day and rounded, so a
			// 23-hour day from a clock change still counts as a full day. Example: 29.96 days
			// rounds to 30.
			int gioscad = (int) Math.round((date1.getTime().getTime() - date2.getTime().getTime()) / (double) (1000 * 60 * 60 * 24));
			gioscad = Math.abs(gioscad); // se il pagamento parte da una data
											// decorrenza maggiore del docum
											// >> l'intervallo è negativo

			if (typeimpdoc.equals(TYPEIMPDOC_IVA)) {
				// giomese is false, so a 30-day distance is added as 30 days and not as a month;
				// the fixed-day rules still apply. The absolute value means a due date before the
				// old start also lands after the new one.
				tmp_datascad = calcola_dtscaden(dtnew, gioscad, gioscadfix_iva, gioaddscad_iva, false, Globs.DATE_VIS);
			} else {
				tmp_datascad = calcola_dtscaden(dtnew, gioscad, gioscadfix, gioaddscad, false, Globs.DATE_VIS);
			}

			// Dates are stored in display format, as add_effett_vett writes them.
			vett_effett.get(count).put("effett_dtscaden", tmp_datascad);
		}
	}

	/**
	 * Metodo calcola_saldo : calcola il saldo sulla base in base al totale del
	 * documento.
	 *
	 * @param totimporto
	 *            : Double
	 * @return Double
	 */
	public Double calcola_saldo(Double totimporto) {
		Double imposaldo = totimporto;

		// With no rows, the input is returned unrounded.
		if (vett_effett == null || vett_effett.size() == 0) {
			return imposaldo;
		}

		// Negative rows raise the saldo. Example: 1000 minus installments of 300 and 500 gives
		// 200.0 after rounding.
		for (int count = 0; count < vett_effett.size(); count++) {
			imposaldo = imposaldo - vett_effett.get(count).getDouble("effett_imprata");
		}

		return Globs.DoubleRound(imposaldo, Main.gv.decconto);
	}


	/**
	 * Metodo static check_distinta : ritorna true se la rata effetto
	 * corrispondente esiste in distinta, false altrimenti.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param code
	 *            String
	 * @param date
	 *            String
	 * @param num
	 *            Integer
	 * @param group
	 *            String
	 * @param clifortype
	 *            Integer
	 * @param cliforcode
	 *            Integer
	 * @return Boolean
	 */
	public static Boolean check_distinta(Connection conn, Component context, String progname,
			String code, String date, Integer num, String group, Integer clifortype, Integer cliforcode) {
		ResultSet effetti = null;
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);

		String query = "";
		// Any installment of the document with a non-zero distinta number is enough. The date is
		// converted to DB format before binding, so display-format input works.
		query = "SELECT * FROM effett WHERE " +
				"effett_code" + " = ?" + " AND " +
				"effett_date" + " = ?" + " AND " +
				"effett_num" + " = ?" + " AND " +
				"effett_group" + " = ?" + " AND " +
				"effett_type" + " = ?" + " AND " +
				"effett_cliforcode" + " = ?" + " AND " +
				"effett_distinta" + " <> " + 0;

		PreparedStatement ps = null;
		try {
			// A SQL error counts as "not in a distinta" and returns false; statement and result
			// set are closed in every case.
			ps = prepareQuery(conn, query, code, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date), num, group, clifortype, cliforcode);
			effetti = ps.executeQuery();
			if (effetti == null || !effetti.first()) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (effetti != null) {
					effetti.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Metodo static check_effettiaccriep : ritorna TRUE se la rata effetto
	 * corrispondente ha riferimenti riepilogativi o di accumulo.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param code
	 *            String
	 * @param date
	 *            String
	 * @param num
	 *            Integer
	 * @param group
	 *            String
	 * @param clifortype
	 *            Integer
	 * @param cliforcode
	 *            Integer
	 * @return Boolean
	 */
	public static Boolean check_effettiaccriep(Connection conn, Component context, String progname,
			String code, String date, Integer num, String group, Integer clifortype, Integer cliforcode) {
		ResultSet effetti = null;
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);

		String query = "";
		// Any installment whose effett_typeffet is not 0 counts. In this class, accumulation rows
		// use 1 and summary rows use 2.
		query = "SELECT * FROM effett WHERE " +
				"effett_code" + " = ?" + " AND " +
				"effett_date" + " = ?" + " AND " +
				"effett_num" + " = ?" + " AND " +
				"effett_group" + " = ?" + " AND " +
				"effett_type" + " = ?" + " AND " +
				"effett_cliforcode" + " = ?" + " AND " +
				"effett_typeffet" + " <> " + 0;

		PreparedStatement ps = null;
		try {
			ps = prepareQuery(conn, query, code, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date), num, group, clifortype, cliforcode);
			effetti = ps.executeQuery();
			if (effetti == null || !effetti.first()) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (effetti != null) {
					effetti.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Metodo static check_effetticontab : ritorna TRUE se la rata effetto
	 * corrispondente ha una contabilizzazione fatta.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param code
	 *            String
	 * @param date
	 *            String
	 * @param num
	 *            Integer
	 * @param group
	 *            String
	 * @param clifortype
	 *            Integer
	 * @param cliforcode
	 *            Integer
	 * @return Boolean
	 */
	public static Boolean check_effetticontab(Connection conn, Component context, String progname,
			String code, String date, Integer num, String group, Integer clifortype, Integer cliforcode) {
		ResultSet effetti = null;
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);

		String query = "";
		// Any installment with a posting date other than the default counts as posted, and blocks
		// annulla_effetti unless force is set.
		query = "SELECT * FROM effett WHERE " +
				"effett_code" + " = ?" + " AND " +
				"effett_date" + " = ?" + " AND " +
				"effett_num" + " = ?" + " AND " +
				"effett_group" + " = ?" + " AND " +
				"effett_type" + " = ?" + " AND " +
				"effett_cliforcode" + " = ?" + " AND " +
				"effett_dtcontab" + " <> " + Globs.DEF_DATE;

		PreparedStatement ps = null;
		try {
			ps = prepareQuery(conn, query, code, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date), num, group, clifortype, cliforcode);
			effetti = ps.executeQuery();
			if (effetti == null || !effetti.first()) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (effetti != null) {
					effetti.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Metodo static check_effettiscaduti : verifica se il soggetto ha degli
	 * effetti scaduti.
	 * se è abilitato il controllo sul valore del titolo possstesse supera il totale carrello non controlla piu ne ritardi ne insoluti.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param clifortype
	 *            Integer
	 * @param cliforcode
	 *            Integer
	 * @param date
	 *            String
	 * @param tollgio
	 *            int
	 * @return String
	 */
	public static String check_effettiscaduti(Connection conn, Component context, String progname,
			Integer clifortype, Integer cliforcode, String date, int tollgio) {
		// Returns a blocking message for unpaid or overdue items of the subject, or null. Rows
		// overdue within the tolerance only show a warning and also return null. An unparsable
		// reference date returns null before any query.
		String retmex = null;

		Calendar dtrifscad = Globs.chartocalendar(date);
		if (dtrifscad == null)
			return null;

		ResultSet effett = null;
		ArrayList<MyHashMap> vett = null;
		try {
			// Open rows are those that are not accumulation rows, have a payment document type of
			// at least 50, and are either never posted and never unpaid, or registered as unpaid
			// but not yet collected.
			String query_effscadinsol = "SELECT * FROM effett FORCE INDEX (effett_clifor) LEFT JOIN tabdoc ON effett_typepag = tabdoc_code WHERE " +
					"effett_type" + " = " + clifortype + " AND " +
					"effett_cliforcode" + " = " + cliforcode + " AND " +
					"effett_typeffet" + " <> " + 1 + " AND " +
					"tabdoc_typedoc" + " >= " + 50 + " AND " +
					"((" +
					"effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + " AND " +
					"effett_effetinsol" + " = " + 0 + " AND " +
					"effett_dtreginsol" + " = '" + Globs.DEF_DATE + "'" + " AND " +
					"effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" + ")" +
					" OR " +
					"(" +
					"effett_dtcontab" + " <> '" + Globs.DEF_DATE + "'" + " AND " +
					"effett_effetinsol" + " = " + 1 + " AND " +
					"effett_dtreginsol" + " <> '" + Globs.DEF_DATE + "'" + " AND " +
					"effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" +
					")" +
					")";

			DatabaseActions tab = new DatabaseActions(context, conn, "effett", progname, false, false, false);
			effett = tab.selectQuery(query_effscadinsol);
			if (effett != null) {
				vett = DatabaseActions.getArrayListFromRS(effett, null, true);
				effett.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
		}

		// A failed query leaves vett null and returns null, so a SQL error never blocks.
		if (vett == null || vett.size() == 0) {
			return null;
		}

		ArrayList<MyHashMap> vett_nc = new ArrayList<MyHashMap>();

		// The list is walked backwards so removals do not shift the rows still to be visited.
		// Negative rows pointing to another document are kept as credits, with positive amounts,
		// in vett_nc. Negative rows pointing to their own code are dropped.
		for (int x = vett.size()-1; x >= 0; x--) {

			if (vett.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {

				if (!vett.get(x).getString("effett_rifdoccode").
						equalsIgnoreCase(vett.get(x).getString("effett_code"))) {

					vett_nc.add(Globs.copy_hashmap(vett.get(x)));
					vett_nc.get(vett_nc.size()-1).put("effett_imprata", Math.abs(vett_nc.get(vett_nc.size()-1).getDouble("effett_imprata")));

					vett.remove(x);

				} else {
					vett.remove(x);
				}
			}
		}

		if (vett.size() == 0) {
			return null;
		}

		// Each credit is offset against the matching open rows of the document it references. A
		// row fully covered is removed, and a partly covered row is reduced. Example: a credit of
		// 150 against rows of 100 and 80 removes the first row and reduces the second to 30.
		for (int numnc = 0; numnc < vett_nc.size(); numnc++) {

			for (int numft = vett.size()-1; numft >= 0; numft--) {

				if (vett_nc.get(numnc).getString("effett_rifdoccode").
						equalsIgnoreCase(vett.get(numft).getString("effett_code")) &&
						vett_nc.get(numnc).getDateDB("effett_rifdocdate").
						equalsIgnoreCase(vett.get(numft).getDateDB("effett_date")) &&
						vett_nc.get(numnc).getInt("effett_rifdocnum").
						equals(vett.get(numft).getInt("effett_num")) &&
						vett_nc.get(numnc).getString("effett_rifdocgroup").
						equalsIgnoreCase(vett.get(numft).getString("effett_group")) &&
						vett_nc.get(numnc).getInt("effett_type").
						equals(vett.get(numft).getInt("effett_type")) &&
						vett_nc.get(numnc).getInt("effett_cliforcode").
						equals(vett.get(numft).getInt("effett_cliforcode"))) {

					// A credit already used up stops scanning for that credit.
					if (vett_nc.get(numnc).getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
						break;
					}

					if (vett_nc.get(numnc).getDouble("effett_imprata").
							compareTo(vett.get(numft).getDouble("effett_imprata")) >= 0) {

						vett_nc.get(numnc).put("effett_imprata",
								Globs.DoubleRound(vett_nc.get(numnc).getDouble("effett_imprata") -
										vett.get(numft).getDouble("effett_imprata"),
										Main.gv.decconto));
						vett.remove(numft);

					} else {
						vett.get(numft).put("effett_imprata",
								Globs.DoubleRound(vett.get(numft).getDouble("effett_imprata") -
										vett_nc.get(numnc).getDouble("effett_imprata"),
										Main.gv.decconto));
						vett_nc.get(numnc).put("effett_imprata", Globs.DEF_DOUBLE);
					}
				}
			}
		}
		
		// titoli possstes CONTROLLO
		Double titpossimp = Globs.DEF_DOUBLE;
		// When the company enables it, unposted titles held for the subject are summed. If that
		// sum covers the remaining open total, no warning or block is returned.
		if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltitposs")) {
			ResultSet titposs = null;
			try {
				// Only titles whose posting date is still the default are summed.
				String query = "" +
						"SELECT SUM(" + "titoliposstes" + "_importo" + ")" +
						" FROM " + "titoliposstes" +
						" WHERE " +
						"titoliposstes" + "_clifortype" + " = " + clifortype +
						" AND " + "titoliposstes" + "_cliforcode" + " = " + cliforcode +
						" AND " + "titoliposstes" + "_dtcontab" + " = " + "'" + Globs.DEF_DATE + "'" +
						"";
				DatabaseActions tab = new DatabaseActions(context, conn, "titoliposstes", progname, false, false, false);
				titposs = tab.selectQuery(query);
				if (titposs != null) {
					titpossimp = titposs.getDouble(1);
					titposs.close();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				try {
					if (titposs != null) {
						titposs.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			Double toteffett = Globs.DEF_DOUBLE;
			for (int x = 0; x < vett.size(); x++) {
				toteffett = toteffett + vett.get(x).getDouble("effett_imprata");
			}
			toteffett = Globs.DoubleRound(toteffett, Main.gv.decconto);

			// Se ha l'importo del titolo di credito posseduto ed è maggiore o uguale al totale scadenze non blocco nel controllo
			if (!titpossimp.equals(Globs.DEF_DOUBLE) && !toteffett.equals(Globs.DEF_DOUBLE))
				if (toteffett.compareTo(titpossimp) <= 0)
					return null;
		}
		
		if (vett.size() == 0) {
			return null;
		}

		// The first row that decides ends the scan. An unpaid item blocks at once. An overdue row
		// beyond the tolerance blocks. An overdue row within the tolerance shows one warning and
		// returns null, without checking the later rows.
		for (int x = 0; x < vett.size(); x++) {
			Calendar dtscaden = Globs.chartocalendar(vett.get(x).getDateDB("effett_dtscaden"));
			if (dtscaden != null) {
				if (!Globs.checkNullEmptyDate(vett.get(x).getDateDB("effett_dtreginsol"))) {
					retmex = "Risultano degli effetti insoluti per il soggetto!";
					break;
				} else if (dtscaden.compareTo(dtrifscad) < 0) {
					int diff = Globs.getDiffDate(
							Calendar.DATE,
							vett.get(x).getDateDB("effett_dtscaden"), date);
					// diff is the number of days between the due date and the reference date. More
					// than tollgio days blocks.
					if (diff > tollgio) {
						retmex = "Risultano degli effetti scaduti per il soggetto!";
						break;
					} else {
						// Within the tolerance, the days left are tollgio - diff. Example: tollgio
						// 10 and diff 7 give "entro 3 giorni"; diff 10 gives "entro oggi", and
						// diff 9 gives "entro domani".
						int giorni = Math.abs(diff - tollgio);
						if (giorni == 0) {
							Globs.mexbox(context, "Attenzione",
									"Risultano degli effetti scaduti per il soggetto, da saldare entro oggi!",
									JOptionPane.WARNING_MESSAGE);
							break;
						} else if (giorni == 1) {
							Globs.mexbox(context, "Attenzione",
									"Risultano degli effetti scaduti per il soggetto, da saldare entro domani!",
									JOptionPane.WARNING_MESSAGE);
							break;
						} else {
							Globs.mexbox(context, "Attenzione",
									"Risultano degli effetti scaduti per il soggetto, da saldare entro " + giorni + " giorni!",
									JOptionPane.WARNING_MESSAGE);
							break;
						}
					}
				}
			}
		}

		return retmex;
	}

	/**
	 * Metodo static getLastNumRata : ritorna l'ultimo numero rata associato
	 * all'effetto.
	 *
	 * @param conn
	 *            Connection
	 * @param context
	 *            Component
	 * @param progname
	 *            String
	 * @param code
	 *            String
	 * @param date
	 *            String
	 * @param num
	 *            Integer
	 * @param group
	 *            String
	 * @param clifortype
	 *            Integer
	 * @param cliforcode
	 *            Integer
	 * @return Integer
	 */
	public static Integer getLastNumRata(Connection conn, Component context, String progname, String code,
			String date, Integer num, String group, Integer clifortype, Integer cliforcode) {
		ResultSet effetti = null;
		DatabaseActions tab_effetti = new DatabaseActions(context, conn, "effett", progname, false, false, false);
		Integer max_numrata = null;

		String query = "";
		// MAX runs over all installments of the six-column document key. With no rows, MAX is SQL
		// NULL, which JDBC getInt reads as 0, so callers then use 1 as the next number.
		query = "SELECT MAX(effett_numrata) FROM effett WHERE " +
				"effett_code" + " = ?" + " AND " +
				"effett_date" + " = ?" + " AND " +
				"effett_num" + " = ?" + " AND " +
				"effett_group" + " = ?" + " AND " +
				"effett_type" + " = ?" + " AND " +
				"effett_cliforcode" + " = ?";

		PreparedStatement ps = null;
		try {
			ps = prepareQuery(conn, query, code, Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date), num, group, clifortype, cliforcode);
			effetti = ps.executeQuery();
			// A SQL error returns null, and the callers skip creating the new installment in that
			// case.
			if (effetti != null && effetti.first()) {
				max_numrata = effetti.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (effetti != null) {
					effetti.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return max_numrata;
	}

	/**
	 * Returns the average delay in days between due date and settlement for a subject's settled
	 * installments in a date window. It returns Globs.DEF_INT when the date cannot be parsed or no
	 * row remains.
	 */
	public static int calcola_ritmedincpag(Connection conn, Component context, String progname, Integer clifortype, Integer cliforcode, String dtdociniz, int giornicheck) {
		int giomedrit = Globs.DEF_INT;
		ResultSet effett = null;
		ArrayList<MyHashMap> vett = null;
		try {
			//Costuisco l'intervallo in cui cercare
			Calendar c = Globs.chartocalendar(dtdociniz);
			if (c == null)
				return Globs.DEF_INT;
			c.set(Calendar.HOUR,Globs.DEF_INT);
			c.set(Calendar.MINUTE,Globs.DEF_INT);
			c.set(Calendar.SECOND,Globs.DEF_INT);
			c.set(Calendar.MILLISECOND,Globs.DEF_INT);
			String dtiniz, dtfine;
			// With giornicheck equal to Globs.DEF_INT, the window starts on 1 January of the year
			// before dtdociniz. Otherwise it starts giornicheck days before dtdociniz. It always
			// ends on dtdociniz itself.
			if (giornicheck == Globs.DEF_INT){
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.MONTH, 0);
				c.add(Calendar.YEAR, -1);
				dtiniz = Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE);
			} else {
				c.add(Calendar.DATE, -giornicheck);
				dtiniz = Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE);
			}
			dtfine = Globs.calendartochar(Globs.chartocalendar(dtdociniz), Globs.DATE_DBS, Globs.TYPE_DATE);
			
			// Settled rows are those posted with no unpaid state, or unpaid items already
			// collected. Accumulation rows and payment document types below 50 are left out, as in
			// check_effettiscaduti.
			String query = "SELECT * FROM effett FORCE INDEX (effett_clifor) LEFT JOIN tabdoc ON effett_typepag = tabdoc_code WHERE " +
					"effett_type" + " = " + clifortype + " AND " +
					"effett_cliforcode" + " = " + cliforcode + " AND " +
					"effett_date" + " >= '" + dtiniz + "'" + " AND " +
					"effett_date" + " <= '" + dtfine + "'" + " AND " +
					"effett_typeffet" + " <> " + 1 + " AND " +
					"tabdoc_typedoc" + " >= " + 50 + " AND " +
					"((" +
					"effett_effetinsol" + " = " + 0 + " AND " +
					"effett_dtcontab" + " <> '" + Globs.DEF_DATE + "'" + ")" +
					" OR " +
					"(" +
					"effett_effetinsol" + " <> " + 0 + " AND " +
					"effett_dtincassins" + " <> '" + Globs.DEF_DATE + "'" +
					")" +
					")";

			DatabaseActions tab = new DatabaseActions(context, conn, "effett", progname, false, false, false);
			effett = tab.selectQuery(query);
			if (effett != null) {
				vett = DatabaseActions.getArrayListFromRS(effett, null, true);
				effett.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
		}

		if (vett == null || vett.size() == 0) {
			return Globs.DEF_INT;
		}

		ArrayList<MyHashMap> vett_nc = new ArrayList<MyHashMap>();

		// Credits are split out and offset against the rows they reference in the same way as in
		// check_effettiscaduti, so covered installments do not count toward the average.
		for (int x = vett.size()-1; x >= 0; x--) {
			if (vett.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {
				if (!vett.get(x).getString("effett_rifdoccode").
						equalsIgnoreCase(vett.get(x).getString("effett_code"))) {
					vett_nc.add(Globs.copy_hashmap(vett.get(x)));
					vett_nc.get(vett_nc.size()-1).put("effett_imprata", Math.abs(vett_nc.get(vett_nc.size()-1).getDouble("effett_imprata")));
					vett.remove(x);
				} else {
					vett.remove(x);
				}
			}
		}

		if (vett.size() == 0) {
			return Globs.DEF_INT;
		}
		for (int numnc = 0; numnc < vett_nc.size(); numnc++) {
			for (int numft = vett.size()-1; numft >= 0; numft--) {
				if (vett_nc.get(numnc).getString("effett_rifdoccode").
						equalsIgnoreCase(vett.get(numft).getString("effett_code")) &&
						vett_nc.get(numnc).getDateDB("effett_rifdocdate").
						equalsIgnoreCase(vett.get(numft).getDateDB("effett_date")) &&
						vett_nc.get(numnc).getInt("effett_rifdocnum").
						equals(vett.get(numft).getInt("effett_num")) &&
						vett_nc.get(numnc).getString("effett_rifdocgroup").
						equalsIgnoreCase(vett.get(numft).getString("effett_group")) &&
						vett_nc.get(numnc).getInt("effett_type").
						equals(vett.get(numft).getInt("effett_type")) &&
						vett_nc.get(numnc).getInt("effett_cliforcode").
						equals(vett.get(numft).getInt("effett_cliforcode"))) {
					if (vett_nc.get(numnc).getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
						break;
					}
					if (vett_nc.get(numnc).getDouble("effett_imprata").
							compareTo(vett.get(numft).getDouble("effett_imprata")) >= 0) {
						vett_nc.get(numnc).put("effett_imprata",
								Globs.DoubleRound(vett_nc.get(numnc).getDouble("effett_imprata") -
										vett.get(numft).getDouble("effett_imprata"),
										Main.gv.decconto));
						vett.remove(numft);
					} else {
						vett.get(numft).put("effett_imprata",
								Globs.DoubleRound(vett.get(numft).getDouble("effett_imprata") -
										vett_nc.get(numnc).getDouble("effett_imprata"),
										Main.gv.decconto));
						vett_nc.get(numnc).put("effett_imprata", Globs.DEF_DOUBLE);
					}
				}
			}
		}
		if (vett.size() == 0) {
			return Globs.DEF_INT;
		}
		int num = Globs.DEF_INT;
		int tot = Globs.DEF_INT;
		for (int x = 0; x < vett.size(); x++) {
			int diff = Globs.DEF_INT;
			// The settlement date is the unpaid-collection date when present, otherwise the
			// posting date. Only a settlement later than the due date, compared as DB-format
			// strings, gives a delay; earlier or same-day settlement leaves diff at its initial
			// value.
			if (!Globs.checkNullEmptyDate(vett.get(x).getDateDB("effett_dtincassins"))) {
				if (vett.get(x).getDateDB("effett_dtincassins").compareTo(
						vett.get(x).getDateDB("effett_dtscaden")) > 0) {
					diff = Math.abs(Globs.getDiffDate(
							Calendar.DATE,
							vett.get(x).getDateDB("effett_dtscaden"),
							vett.get(x).getDateDB("effett_dtincassins")));
				}
			} else if (!Globs.checkNullEmptyDate(vett.get(x).getDateDB("effett_dtcontab"))) {
				if (vett.get(x).getDateDB("effett_dtcontab").compareTo(
						vett.get(x).getDateDB("effett_dtscaden")) > 0) {
					diff = Math.abs(Globs.getDiffDate(
							Calendar.DATE,
							vett.get(x).getDateDB("effett_dtscaden"),
							vett.get(x).getDateDB("effett_dtcontab")));
				}
			}
			// Every remaining row is counted, including those paid on time, so punctual rows lower
			// the average.
			num++;
			if (diff > Globs.DEF_INT)
				tot += diff;
		}
		// The average uses integer division, so the fraction is dropped. Example: delays summing
		// to 15 over 2 rows give 7.
		if (tot > Globs.DEF_INT && num > Globs.DEF_INT) {
			giomedrit = tot / num;
		}

		if (giomedrit < Globs.DEF_INT)
			giomedrit = Globs.DEF_INT;
		
		return giomedrit;
	}
}
