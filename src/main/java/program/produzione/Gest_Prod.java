/*
 * Keeps the in-memory rows of one production phase and moves them between the screen, the prodmov,
 * prodmovcomp and movpes tables and a movmag document built through Gest_Mag. The constructor
 * resolves tabdoc, causmag and causmag_agg once from Prodfasi. The add_* methods fill vett_prodmov
 * and per-row component lists, pricing them with calcola_listino and splitting component
 * quantities across gialot lots in setCodeLotto. Each scrivi_* writer deletes the stored rows for
 * its key and reinserts the list. scrivi_prodmov must run before scrivi_prodmovcomp and
 * scrivi_movpes, because it rewrites the row numbers they link by. scrivi_magazzino rereads every
 * phase of a lot and books it as one document.
 */
package program.produzione;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Causmag;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movpes;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodcosti;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodtes;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.magazzino.Gest_Listin;
import program.magazzino.Gest_Mag;
import program.magazzino.GlobsMag;
import program.vari.Main;

public class Gest_Prod {
	
	/**
	 * Cap on list size, checked by add_prodmov_row, add_prodmov_RS and add_prodmovcomp_row.
	 * Reaching it shows a warning and the row is not added. It only limits growth, so replacing an
	 * existing row is never blocked.
	 */
	public static int MAX_PRODMOV_ROWS = 100;
	public static int LEN_NUMPROT = 4;
	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	/**
	 * Phase this instance works for. It picks which prodfasi_fN_password flag checkRequisiti reads
	 * and whether the responsabile check applies. In add_prodmov_row, phases 1 and 2 also turn on
	 * listino pricing.
	 */
	private int numfase = 0;
	
	/**
	 * Filled by the constructor through the chain prodfasi → tabdoc → causmag → causmag_agg. Any
	 * link stays null when the previous record or its code column is missing.
	 */
	public MyHashMap tabdoc = null;
	public MyHashMap causmag = null;
	public MyHashMap causmag_agg = null;
	/**
	 * Running component and label cost per finished product: prodmov_procode is the key and
	 * prodmov_compcosto the sum. scrivi_magazzino creates it fresh on each call, and addCostoComp
	 * ignores calls while it is null.
	 */
	private ArrayList<MyHashMap> vett_costocomp = null;
	/**
	 * Rows being edited, one MyHashMap per prodmov row. Besides the table columns, a row may carry
	 * OLDROW (true when loaded from the database), vett_movpes (weighings) and vett_componenti
	 * (component rows), which the writers read.
	 */
	public ArrayList<MyHashMap> vett_prodmov = null;
	
	
	/**
	 * Resolves the configuration chain once, so later changes to Prodfasi, Tabdoc or Causmag are
	 * not seen by this instance. Several methods read causmag: add_prodmov_row,
	 * add_prodmovcomp_row, add_prodmov_RS, scrivi_movpes and scrivi_magazzino. add_prodrow reads
	 * causmag_agg. All of these depend on the chain having resolved.
	 */
	public Gest_Prod(Connection conn, Component context, Gest_Lancio gl, int numfase) {
		this.conn = conn;
		this.context = context;
		this.gl = gl;
		this.numfase = numfase;

		vett_prodmov = new ArrayList<MyHashMap>();
		
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		// Each lookup runs only when the previous record exists and its code column is non-empty.
		// For example, an empty tabdoc_codecausmag leaves both causmag and causmag_agg null.
		if (prodfasi != null && !prodfasi.getString("prodfasi_doccode").isEmpty()) {
			this.tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, prodfasi.getString("prodfasi_doccode")));
			if (tabdoc != null && !tabdoc.getString("tabdoc_codecausmag").isEmpty()) {
				this.causmag = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, tabdoc.getString("tabdoc_codecausmag")));
				if (this.causmag != null && !this.causmag.getString("causmag_causagg").isEmpty()) {
					this.causmag_agg = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, causmag.getString("causmag_causagg")));
				}
			}
		}
	}
	
	
	/**
	 * Replaces the list with a new empty one rather than clearing it, so a caller still holding
	 * the old list keeps its rows.
	 */
	public void pulisci_vett() {
		vett_prodmov = new ArrayList<MyHashMap>();
	}
	
	
	/**
	 * Runs a parameterised query on a scrollable, read-only cursor. It returns the cursor already
	 * on the first row, or null when there are no rows. closeOnCompletion ties the statement to
	 * the result set, so callers only close the ResultSet. On the empty and error paths the
	 * statement is closed here before returning or rethrowing.
	 */
	private ResultSet selectQueryParams(String query, List<Object> params) throws SQLException {
		PreparedStatement ps = this.conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		try {
			for (int x = 0; x < params.size(); x++) {
				// JDBC parameters are 1-based, so list index 0 binds the first placeholder.
				ps.setObject(x + 1, params.get(x));
			}
			ResultSet rs = ps.executeQuery();
			// first() both tests for rows and positions the cursor. That is why callers read
			// columns at once, without calling next().
			if (!rs.first()) {
				ps.close();
				return null;
			}
			ps.closeOnCompletion();
			return rs;
		}
		catch (SQLException e) {
			ps.close();
			throw e;
		}
	}
	
	
	@SuppressWarnings({ "resource", "unchecked" })
	public boolean checkRequisiti(MyHashMap keys, int typeoper, boolean mex) {
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if (prodfasi.getString("prodfasi_doccode").isEmpty()) {
			if (mex) Globs.mexbox(context, "Attenzione", "Manca il codice documento per la gestione della movimentazione di magazzino.", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Only phases 1 and 6 are restricted to the responsabile or delegati; other phases skip
		// this check.
		if ((numfase==1 || numfase==6) && 
			checkRespDeleg(context, conn, null, true) == false) {
			return false;
		}
		
		// A phase outside 1..6 leaves check_pass false, so no password is asked.
		boolean check_pass = false;
		if (numfase==1) {
			check_pass = prodfasi.getBoolean("prodfasi_f1_password");
		}
		else if (numfase==2) {
			check_pass = prodfasi.getBoolean("prodfasi_f2_password");
		}
		else if (numfase==3) {
			check_pass = prodfasi.getBoolean("prodfasi_f3_password");
		}
		else if (numfase==4) {
			check_pass = prodfasi.getBoolean("prodfasi_f4_password");
		}
		else if (numfase==5) {
			check_pass = prodfasi.getBoolean("prodfasi_f5_password");
		}
		else if (numfase==6) {
			check_pass = prodfasi.getBoolean("prodfasi_f6_password");
		}
		
		// The prompt appears only when the phase flag is set and the current user has a non-empty
		// password. Cancelling the dialog returns false without a message. A wrong entry warns and
		// returns false.
		if (!Globs.UTENTE.getString("utenti_password").isEmpty() && check_pass == true) {
			String password = Popup_Password.showDialog(this.gl.applic, "Richiesta Password",
					"L'azione selezionata richiede di immettere la password dell'utente.",
					Popup_Password.OPT_PASSCHECK, null, null, false);
			if (password == null) return false;
			if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
				Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		
		// The extra checks run only when an existing phase is being modified (Globs.MODE_MOD).
		if (typeoper == Globs.MODE_MOD) {
			// Verifica se il lotto è già chiuso 
			ResultSet prodtes = null;
			try {
				String strlotto = "Lotto "+keys.getString("prodtes_numlotto")+" aperto in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, keys.getDateDB("prodtes_dtlottoapert"));
				// Phase 6 ignores the closing date. For other phases, the prodtes row of this same
				// phase is read, and a non-empty prodtes_dtlottochiusd refuses the change.
				if (numfase != 6) {
					prodtes = Prodtes.findrecord(this.conn, keys.getDateDB("prodtes_dtlottoapert"), keys.getString("prodtes_numlotto"), this.numfase);
					if (prodtes != null && !Globs.checkNullEmptyDate(prodtes.getString("prodtes_dtlottochiusd"))) {
						Globs.mexbox(this.context, "Attenzione", "Il lotto risulta chiuso definitivamente in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, prodtes.getString("prodtes_dtlottochiusd"))+", pertanto non è possibile modificare la fase corrente!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
				// Verifica se sono stati inseriti i prodotti finiti
				if (numfase < 4) {
					ResultSet prodmov4 = Prodmov.findrecord(this.conn, keys.getDateDB("prodtes_dtlottoapert"), keys.getString("prodtes_numlotto"), 4, 1);
					if (prodmov4 != null) {
						Object[] opt = {"    Si    ", "    No    "};
						String mexstr = "<html><strong>"+strlotto+"<BR><BR>"
								+"<font color=red>"+"Nella fase 4 risultano inseriti i prodotti finiti, pertanto la modifica di questa fase potrebbe causare incongruenze tra i dati."+"</font>"+"</strong>"+"<BR><BR>"
								+"Si vuole procedere comunque con la modifica?"+"<BR><BR>"+"</html>";
						int retmsg = Globs.optbox(this.context, "Attenzione", mexstr, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						prodmov4.close();
						if (retmsg != JOptionPane.YES_OPTION) return false;
					}
				}
			}
			catch (SQLException e) {
				Globs.gest_errore(this.context, e, true, false);
			}
			finally {
				try {
					if (prodtes != null) prodtes.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	
	@SuppressWarnings("resource")
	public static boolean checkRespDeleg(Component context, Connection conn, String utenti_name, boolean mex) {
		if (Globs.checkNullEmpty(utenti_name)) utenti_name = Globs.UTENTE.getString("utenti_name");
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		String responsab = prodfasi.getString("prodfasi_responsabile");
		String[] delegati = null;
		if (!prodfasi.getString("prodfasi_delegati").isEmpty())
			delegati = prodfasi.getString("prodfasi_delegati").split("~", -1);
		if (!responsab.isEmpty() || delegati != null) {
			boolean lock = true; 
			if (utenti_name.equalsIgnoreCase(responsab) == true) lock = false;
			if (lock == true && delegati != null) {
				for (int x = 0; x < delegati.length; x++) {
					if (utenti_name.equalsIgnoreCase(delegati[x]) == true) {
				 		lock = false;
				 		break;
				 	}
				}
			}
			if (lock == true) {
				if (mex) Globs.mexbox(context, "Attenzione", "L'utente corrente non è abilitato ad eseguire l'operazione selezionata.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	
	@SuppressWarnings("resource")
	public Integer add_prodmov_row(boolean insert, Integer numrow, ResultSet anapro, MyHashMap values) {
		MyHashMap row = null;
		try {
			// Every column starts from its Globs default, so later getString/getDouble calls
			// always find the key. OLDROW false marks a row not yet saved.
			row = new MyHashMap();
			row.put("prodmov_dtlottoapert", Globs.DEF_DATE);
			row.put("prodmov_numlotto", Globs.DEF_STRING);
			row.put("prodmov_numfase", Globs.DEF_INT);
			row.put("prodmov_numriga", Globs.DEF_INT);
			row.put("prodmov_causmov", Globs.DEF_STRING);
			row.put("prodmov_typemov", Globs.DEF_INT);
			row.put("prodmov_codedep", Globs.DEF_STRING);
			row.put("prodmov_procode", Globs.DEF_STRING);
			row.put("prodmov_prodesc", Globs.DEF_STRING);
			row.put("prodmov_unitamis", Globs.DEF_STRING);
			row.put("prodmov_quantita", Globs.DEF_DOUBLE);
			row.put("prodmov_pesonetto", Globs.DEF_DOUBLE);
			row.put("prodmov_pesolordo", Globs.DEF_DOUBLE);
			row.put("prodmov_pesovar", Globs.DEF_DOUBLE);
			row.put("prodmov_preznettiva", Globs.DEF_DOUBLE);
			row.put("prodmov_imponettiva", Globs.DEF_DOUBLE);
			row.put("prodmov_numpezzi", Globs.DEF_DOUBLE);
			row.put("prodmov_numcolli", Globs.DEF_DOUBLE);
			row.put("prodmov_forncode", Globs.DEF_INT);
			row.put("prodmov_confcode", Globs.DEF_STRING);
			row.put("prodmov_confdesc", Globs.DEF_STRING);
			row.put("prodmov_confqta", Globs.DEF_DOUBLE);
			row.put("prodmov_confdep", Globs.DEF_STRING);
			row.put("prodmov_forndesc", Globs.DEF_STRING);
			row.put("prodmov_fornlotto", Globs.DEF_STRING);
			row.put("prodmov_esclprint", false);
			row.put("prodmov_noteriga", Globs.DEF_STRING);
			row.put("OLDROW", new Boolean(false));
			if (values != null && !values.isEmpty()) {
				for(Map.Entry<String, Object> entry : values.entrySet()) {
					row.put(entry.getKey(), entry.getValue());
				}
			}
			// An empty deposit, after values are applied, falls back to causmag_deposito of the
			// causmag resolved in the constructor.
			if (row.getString("prodmov_codedep").isEmpty())
				row.put("prodmov_codedep", causmag.getString("causmag_deposito"));

			if (anapro != null) {
				// When replacing an existing row with a new product, the stored row is reused
				// instead of the defaults built above. Its other columns survive and only the
				// product columns below change; the values overlay is not copied onto it.
				if (numrow != null && !insert) row = vett_prodmov.get(numrow);
				row.put("prodmov_procode", anapro.getString("anapro_code"));
				row.put("prodmov_prodesc", anapro.getString("anapro_descript"));
				row.put("prodmov_unitamis", anapro.getString("anapro_unitamis"));
				// prodmov_quantita and prodmov_numpezzi both default to anapro_numpezzi unless the
				// caller passed them. The weights always come from the product.
				if (!values.containsKey("prodmov_numpezzi"))
					row.put("prodmov_numpezzi", anapro.getDouble("anapro_numpezzi"));
				if (!values.containsKey("prodmov_quantita"))
					row.put("prodmov_quantita", anapro.getDouble("anapro_numpezzi"));
				row.put("prodmov_pesonetto", anapro.getDouble("anapro_pesonetto"));
				row.put("prodmov_pesolordo", anapro.getDouble("anapro_pesolordo"));
			}
			
			if (numrow == null) {
				if (vett_prodmov.size() >= MAX_PRODMOV_ROWS) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return null;
				}
				vett_prodmov.add(row);
				numrow = vett_prodmov.size() - 1;
			}
			else {
				// numrow equal to the list size is accepted, and add(index) then appends at the
				// end.
				if (insert && numrow != null && numrow >= 0 && numrow <= vett_prodmov.size()) {
					if (vett_prodmov.size() >= MAX_PRODMOV_ROWS) {
						Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
						return null;
					}
					vett_prodmov.add(numrow, row);
				}
				else
					vett_prodmov.set(numrow, row);
			}
			
			// Only phases 1 and 2 are priced here. The listino price is read for this row, and the
			// amount is recomputed rounded to Main.gv.decconto decimals.
			if (anapro != null && (numfase==1 || numfase==2)) {
				calcola_listino(numrow, false, false);
				calcola_importo_riga(vett_prodmov, numrow, true);
			}
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return null;
		}
		return numrow;
	}


	/**
	 * Loads saved rows from a scrollable ResultSet into vett_prodmov, clearing the list first when
	 * deleterows is set. Rows with a default quantity are skipped unless addqtazero. With
	 * addqtaprod, a row matching an earlier one (same procode exactly, same codedep ignoring case)
	 * is summed into that first match. Any other row is appended with its stored weighings.
	 */
	public void add_prodmov_RS(ResultSet rs, boolean deleterows, boolean addqtazero, boolean addqtaprod, String newcode, String newdate, Integer newnum, String newgroup, Integer newnumfase) {
        MyHashMap row = null;
		if (deleterows) {
			vett_prodmov = new ArrayList<MyHashMap>();
		}
		
		if (rs != null) {
			try {
				// first() rewinds even if the caller already moved the cursor. The loop then
				// advances with next() until after the last row, so the skip path must call next()
				// itself before continue.
				rs.first();
				while (rs.isAfterLast() == false) {
					if (addqtazero == false && rs.getDouble("prodmov_quantita") == Globs.DEF_DOUBLE) {
						rs.next();
						continue;
					}
					
					row = new MyHashMap();
					row.putRowRS(rs, false);
					
					// OLDROW true marks rows loaded from the database. calcola_listino with
					// check_oldrow leaves their prices unchanged.
					row.put("OLDROW", new Boolean(true));
					
					Integer find = null;
					if (addqtaprod == true) {
						for (int x = 0; x < vett_prodmov.size(); x++) {
							if (vett_prodmov.get(x).getString("prodmov_procode").equals(row.getString("prodmov_procode")) &&
								vett_prodmov.get(x).getString("prodmov_codedep").equalsIgnoreCase(row.getString("prodmov_codedep"))) {
								find = x;
								break;
							}
						}
					}
					if (find != null) {
						MyHashMap oldrow = vett_prodmov.get(find);
						// The quantity is rounded to 3 decimals after summing, e.g. 1.2 + 0.35 =
						// 1.55. Weights, numpezzi and numcolli are added unrounded. The merged row
						// keeps only its own weighings; those of the merged-in row are not
						// attached.
						oldrow.put("prodmov_quantita", Globs.DoubleRound(oldrow.getDouble("prodmov_quantita")+row.getDouble("prodmov_quantita"), 3));
						oldrow.put("prodmov_pesonetto", oldrow.getDouble("prodmov_pesonetto")+row.getDouble("prodmov_pesonetto"));
						oldrow.put("prodmov_pesolordo", oldrow.getDouble("prodmov_pesolordo")+row.getDouble("prodmov_pesolordo"));
						oldrow.put("prodmov_numpezzi", oldrow.getDouble("prodmov_numpezzi")+row.getDouble("prodmov_numpezzi"));
						oldrow.put("prodmov_numcolli", oldrow.getDouble("prodmov_numcolli")+row.getDouble("prodmov_numcolli"));
						vett_prodmov.set(find, oldrow);
					}
					else {
						// Hitting the limit stops the whole load, so the remaining rows of rs are
						// not read.
						if (vett_prodmov.size() >= MAX_PRODMOV_ROWS) {
							Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
							break;
						}
						// Cerca dati di movpes
						ResultSet movpes = Movpes.findrecord(conn, "#PROD#", rs.getString("prodmov_dtlottoapert"),
								rs.getInt("prodmov_numfase"), rs.getString("prodmov_numlotto"), this.causmag.getInt("causmag_typesogg"),
								Globs.DEF_INT, rs.getInt("prodmov_numriga"), null
						);
						if (movpes != null) {
							ArrayList<MyHashMap> vett_movpes = DatabaseActions.getArrayListFromRS(movpes, null, true);
							if (vett_movpes != null && vett_movpes.size() > 0) {
								row.put("vett_movpes", vett_movpes);
							}
							movpes.close();
						}
						
						vett_prodmov.add(row);
					}
					
					rs.next();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("resource")
	public Integer add_prodmovcomp_row(ArrayList<MyHashMap> vett_comp, boolean insert, Integer numrow, ResultSet anapro, MyHashMap values) {
		MyHashMap row = null;
		try {
			row = new MyHashMap();
			row.put("prodmovcomp_dtlottoapert", Globs.DEF_DATE);
			row.put("prodmovcomp_numlotto", Globs.DEF_STRING);
			row.put("prodmovcomp_numfase", Globs.DEF_INT);
			row.put("prodmovcomp_numrigaprod", Globs.DEF_INT);
			row.put("prodmovcomp_numrigacomp", Globs.DEF_INT);
			row.put("prodmovcomp_procode", Globs.DEF_STRING);
			row.put("prodmovcomp_prodesc", Globs.DEF_STRING);
			row.put("prodmovcomp_proqta", Globs.DEF_DOUBLE);
			row.put("prodmovcomp_comptype", Globs.DEF_INT);
			row.put("prodmovcomp_compcode", Globs.DEF_STRING);
			row.put("prodmovcomp_compdesc", Globs.DEF_STRING);
			row.put("prodmovcomp_compqta", Globs.DEF_DOUBLE);
			row.put("prodmovcomp_compdep", Globs.DEF_STRING);
			row.put("prodmovcomp_preznettiva", Globs.DEF_DOUBLE);
			row.put("prodmovcomp_imponettiva", Globs.DEF_DOUBLE);
			row.put("prodmovcomp_numpezzi", Globs.DEF_DOUBLE);
			row.put("prodmovcomp_numcolli", Globs.DEF_DOUBLE);
			row.put("prodmovcomp_forncode", Globs.DEF_INT);
			row.put("prodmovcomp_forndesc", Globs.DEF_STRING);
			row.put("prodmovcomp_fornlotto", Globs.DEF_STRING);
			row.put("prodmovcomp_fornlottscad", Globs.DEF_DATE);
			row.put("OLDROW", new Boolean(false));
			if (values != null && !values.isEmpty()) {
				for(Map.Entry<String, Object> entry : values.entrySet()) {
					row.put(entry.getKey(), entry.getValue());
				}
			}
			// The deposit falls back to causmag_deposito when neither the defaults nor values set
			// one.
			if (row.getString("prodmovcomp_compdep").isEmpty())
				row.put("prodmovcomp_compdep", this.causmag.getString("causmag_deposito"));

			if (anapro != null) {
				if (numrow != null) row = vett_comp.get(numrow);
				row.put("prodmovcomp_compcode", anapro.getString("anapro_code"));
				row.put("prodmovcomp_compdesc", anapro.getString("anapro_descript"));
				// numpezzi and numcolli come from the product record, overwriting anything passed
				// in values.
				row.put("prodmovcomp_numpezzi", anapro.getDouble("anapro_numpezzi"));
				row.put("prodmovcomp_numcolli", anapro.getDouble("anapro_numcolli"));
			}
			
			if (numrow == null) {
				if (vett_comp.size() >= MAX_PRODMOV_ROWS) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return null;
				}
				vett_comp.add(row);
				numrow = vett_comp.size() - 1;
			}
			else {
				if (insert && numrow != null && numrow >= 0 && numrow <= vett_comp.size()) {
					if (vett_comp.size() >= MAX_PRODMOV_ROWS) {
						Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
						return null;
					}
					vett_comp.add(numrow, row);
				}
				else
					vett_comp.set(numrow, row);
			}

			// Prezzo non specificato: lo prende dal listino e ricalcola l'importo
			if (values.getDouble("prodmovcomp_preznettiva").equals(Globs.DEF_DOUBLE)) {
				calcola_listino_prodmovcomp(vett_comp, numrow, true, false);
				vett_comp.get(numrow).put("prodmovcomp_imponettiva", Globs.DoubleRound(vett_comp.get(numrow).getDouble("prodmovcomp_preznettiva") * vett_comp.get(numrow).getDouble("prodmovcomp_compqta"), Main.gv.decconto));
			}
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return null;
		}
		return numrow;
	}
	
	
	@SuppressWarnings({ "resource", "unchecked" })
	public ArrayList<MyHashMap> getProdComponents(int type, MyHashMap prodmov) {
		ArrayList<MyHashMap> vett_comp = new ArrayList<MyHashMap>();
		try {
			if (type == 0) {
				ResultSet prodcomp = Prodcomp.findrecord(this.conn, prodmov.getString("prodmov_procode"));
				if (prodcomp != null) {
					// The prodcomp_sacccode item becomes comptype 1, with quantity equal to the
					// row's numpezzi and gialot lots assigned.
					if (!prodcomp.getString("prodcomp_sacccode").isEmpty()) {
						setCodeLotto(vett_comp, 1, prodcomp.getString("prodcomp_sacccode"), prodmov.getDouble("prodmov_numpezzi"), true);
					}
					if (!prodcomp.getString("prodcomp_cartcode").isEmpty()) {
						// The prodcomp_cartcode item becomes comptype 2. Its quantity is numpezzi
						// divided by the finished product's anapro_volume, truncated to a whole
						// number: 25 with volume 6 gives 4. It stays at the default when the
						// volume is default, and no lot is assigned.
						Double qtacomp = Globs.DEF_DOUBLE;
						ResultSet anapro = Anapro.findrecord(this.conn, prodmov.getString("prodmov_procode"));
						if (anapro != null) {
							try {
								if (anapro.getDouble("anapro_volume") != Globs.DEF_DOUBLE) {
									qtacomp = (double) (int) (prodmov.getDouble("prodmov_numpezzi") / anapro.getDouble("anapro_volume"));
								}
							}
							catch (SQLException e) {
				    			Globs.gest_errore(this.context, e, true, false);
							}
						}
						setCodeLotto(vett_comp, 2, prodcomp.getString("prodcomp_cartcode"), qtacomp, false);
					}
					// Ten numbered slots. A slot counts only with a code, a non-default per-unit
					// quantity and a non-default numpezzi on the row. Quantity = per-unit ×
					// numpezzi rounded to 3 decimals, e.g. 0.125 × 24 = 3.0. Each becomes a
					// comptype 0 row with lots assigned.
					for (int numcomp = 1; numcomp <= 10; numcomp++) {
						if (!prodcomp.getString("prodcomp_codeprocomp_"+numcomp).isEmpty() &&
							prodcomp.getDouble("prodcomp_qtacomp_"+numcomp) != Globs.DEF_DOUBLE &&
							!prodmov.getDouble("prodmov_numpezzi").equals(Globs.DEF_DOUBLE)
						) {
							Double qta = Globs.DoubleRound(prodcomp.getDouble("prodcomp_qtacomp_"+numcomp) * prodmov.getDouble("prodmov_numpezzi"), 3);
							setCodeLotto(vett_comp, 0, prodcomp.getString("prodcomp_codeprocomp_"+numcomp), qta, true);
						}
					}
					prodcomp.close();
					return vett_comp;
				}
			}
			else if (type == 1) {
				ArrayList<Object> params = new ArrayList<Object>();
				String where = Globs.DEF_STRING;
				where = where.concat(" @AND prodmovcomp_dtlottoapert = '"+prodmov.getDateDB("prodmov_dtlottoapert")+"'");
				where = where.concat(" @AND prodmovcomp_numlotto = ?");
				params.add(prodmov.getString("prodmov_numlotto"));
				where = where.concat(" @AND prodmovcomp_numfase = ?");
				params.add(prodmov.getInt("prodmov_numfase"));
				where = where.concat(" @AND prodmovcomp_numrigaprod = ?");
				params.add(prodmov.getInt("prodmov_numriga"));
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				String query = "SELECT * FROM prodmovcomp"+where+" ORDER BY "+"prodmovcomp_numrigacomp";
				ResultSet rs = selectQueryParams(query, params);
				if (rs != null) {
					vett_comp = DatabaseActions.getArrayListFromRS(rs, null, true);
					rs.close();
				}
			}
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		
		return vett_comp;
	}
	
	@SuppressWarnings("resource")
	public void setCodeLotto(ArrayList<MyHashMap> vett_comp, Integer comptype, String codecomp, Double qtacomp, boolean addlotto) {
		ResultSet anapro = Anapro.findrecord(this.conn, codecomp);
		if (anapro != null) {
			ResultSet gialot = null;
			try {
				MyHashMap values = new MyHashMap();
				values.put("prodmovcomp_compqta", qtacomp);
				if (comptype != null)
					values.put("prodmovcomp_comptype", comptype);
				// The first row is created with the full quantity. A null index means the row
				// limit was reached, and nothing more is done.
				Integer numrow = add_prodmovcomp_row(vett_comp, false, null, anapro, values);
				if (numrow == null) return;
				if (addlotto == false) return;
				
				ArrayList<Object> params = new ArrayList<Object>();
				String where = Globs.DEF_STRING;
				where = where.concat(" @AND gialot_codepro = ?");
				params.add(vett_comp.get(numrow).getString("prodmovcomp_compcode"));
				where = where.concat(" @AND gialot_codedep = ?");
				params.add(vett_comp.get(numrow).getString("prodmovcomp_compdep"));
				where = where.concat(" @AND gialot_numlotto <> ?");
				params.add(Globs.DEF_STRING);
				where = where.concat(" @AND ROUND(gialot_giacatt, 3) > 0");
				// Every other row with the same component code adds an exclusion for its
				// fornlotto, so repeated calls for one component spread over different lots.
				for (int x = 0; x < vett_comp.size(); x++) {
					if (x == numrow) continue;
					if (vett_comp.get(x).getString("prodmovcomp_compcode").equals(vett_comp.get(numrow).getString("prodmovcomp_compcode"))) {
						where = where.concat(" @AND gialot_numlotto <> ?");
						params.add(vett_comp.get(x).getString("prodmovcomp_fornlotto"));
					}
				}
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				String query = "SELECT * FROM gialot"+where+" ORDER BY "+"gialot_ultdtcar"+" ASC";
				gialot = selectQueryParams(query, params);
				if (gialot != null) {
					Double pro_qta = Globs.DEF_DOUBLE;
					Integer rowcur = numrow;
					// A default quantity just takes the first lot, without splitting.
					if (vett_comp.get(rowcur).getDouble("prodmovcomp_compqta").equals(Globs.DEF_DOUBLE)) {
						vett_comp.get(rowcur).put("prodmovcomp_fornlotto", gialot.getString("gialot_numlotto"));
						vett_comp.get(rowcur).put("prodmovcomp_fornlottscad", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")));
						setFornLotto(vett_comp.get(rowcur));
						return;
					}
					pro_qta = vett_comp.get(rowcur).getDouble("prodmovcomp_compqta");
					// Trace: need 10, lots A=4 then B=8. Since 10>4, the row gets 4 from A and a
					// new row is added. Back on B, 6≤8, so that row gets 6 from B and the loop
					// ends. With only A, the new row gets the remaining 6 with no lot, and the
					// loop ends after the cursor passes the last row.
					while (gialot.isAfterLast() == false) {
						Double gialot_giacatt = Globs.DoubleRound(gialot.getDouble("gialot_giacatt"), 3);
						// The remaining need fits in this lot, so the current row takes it
						// (rounded to 4 decimals) and allocation ends.
						if (pro_qta.compareTo(gialot_giacatt) <= 0) {
							vett_comp.get(rowcur).put("prodmovcomp_compqta", Globs.DoubleRound(pro_qta, 4));
							vett_comp.get(rowcur).put("prodmovcomp_fornlotto", gialot.getString("gialot_numlotto"));
							vett_comp.get(rowcur).put("prodmovcomp_fornlottscad", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")));
							setFornLotto(vett_comp.get(rowcur));
							break;
						}
						// The need exceeds this lot: the current row is capped at gialot_giacatt
						// and the remainder moves to a new row.
						if (pro_qta.compareTo(gialot_giacatt) == 1) {
							pro_qta = pro_qta - gialot_giacatt;
							vett_comp.get(rowcur).put("prodmovcomp_compqta", gialot_giacatt);
							vett_comp.get(rowcur).put("prodmovcomp_fornlotto", gialot.getString("gialot_numlotto"));
							vett_comp.get(rowcur).put("prodmovcomp_fornlottscad", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")));
							setFornLotto(vett_comp.get(rowcur));
							values = new MyHashMap();
							values.put("prodmovcomp_compqta", qtacomp);
							if (comptype != null)
								values.put("prodmovcomp_comptype", comptype);
							// The new row starts with the full qtacomp and may receive a listino
							// price. Its quantity and lot are overwritten just below.
							Integer newrow = add_prodmovcomp_row(vett_comp, false, null, anapro, values);
							if (newrow == null) break;
							rowcur = newrow;
							// Looks ahead one lot. With no further lot, the remainder stays on the
							// new row without a lot. Otherwise the row is provisionally filled
							// from the next lot, and previous() steps back so the next() at the
							// bottom lands on that lot again for proper sizing.
							if (gialot.next() == false) {
								vett_comp.get(newrow).put("prodmovcomp_compqta", Globs.DoubleRound(pro_qta, 4));
								vett_comp.get(newrow).put("prodmovcomp_fornlotto", Globs.DEF_STRING);
								vett_comp.get(newrow).put("prodmovcomp_fornlottscad", Globs.DEF_STRING);
								setFornLotto(vett_comp.get(newrow));
							}
							else {
								vett_comp.get(newrow).put("prodmovcomp_compqta", gialot_giacatt);
								vett_comp.get(newrow).put("prodmovcomp_fornlotto", gialot.getString("gialot_numlotto"));
								vett_comp.get(newrow).put("prodmovcomp_fornlottscad", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")));
								setFornLotto(vett_comp.get(newrow));
								gialot.previous();
							}
						}
						gialot.next();
					}
				}
			}
			catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
			finally {
				// Runs on the early returns inside try too, so both result sets are closed on
				// every path that reached them.
				try {
					if (anapro != null) anapro.close();
					if (gialot != null) gialot.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}


	@SuppressWarnings("resource")
	public void setFornLotto(MyHashMap prodmovcomp) {
		if (prodmovcomp == null || prodmovcomp.isEmpty()) return;
		
		prodmovcomp.put("prodmovcomp_forncode", Globs.DEF_STRING);
		prodmovcomp.put("prodmovcomp_forndesc", Globs.DEF_STRING);
		if (prodmovcomp.getString("prodmovcomp_fornlotto").isEmpty()) return;
		MyHashMap prodfasi = Prodfasi.findrecord(this.conn);
		if (prodfasi == null) return;
		
		ResultSet clifor = null;
		ArrayList<Object> params = new ArrayList<Object>();
		String where = Globs.DEF_STRING;
		// Movements of the production document itself are excluded. Only movmag_typesogg 1
		// movements with a non-zero clifor code qualify. Product and deposit filters are added
		// only when the row has them, and ORDER BY movmag_date DESC LIMIT 1 keeps the latest.
		if (prodfasi != null && !prodfasi.getString("prodfasi_doccode").isEmpty()) {
			where = where.concat(" @AND movmag_code <> ?");
			params.add(prodfasi.getString("prodfasi_doccode"));
		}
		where = where.concat(" @AND movmag_typesogg = 1");
		where = where.concat(" @AND movmag_cliforcode <> 0");
		if (!prodmovcomp.getString("prodmovcomp_compcode").isEmpty()) {
			where = where.concat(" @AND movmag_codepro = ?");
			params.add(prodmovcomp.getString("prodmovcomp_compcode"));
		}
		if (!prodmovcomp.getString("prodmovcomp_compdep").isEmpty()) {
			where = where.concat(" @AND movmag_codedep = ?");
			params.add(prodmovcomp.getString("prodmovcomp_compdep"));
		}
		where = where.concat(" @AND movmag_numlotto = ?");
		params.add(prodmovcomp.getString("prodmovcomp_fornlotto"));
		where = where.replaceFirst("@AND", "WHERE");
		where = where.replaceAll("@AND", "AND");
		String query = "SELECT * FROM movmag"+where+" ORDER BY movmag_date DESC LIMIT 1";
		ResultSet movmag = null;
		try {
			movmag = selectQueryParams(query, params);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		if (movmag != null) {
			try {
				if (movmag.getInt("movmag_cliforcode") != 0) {
					prodmovcomp.put("prodmovcomp_forncode", movmag.getInt("movmag_cliforcode"));
					clifor = Clifor.findrecord(this.conn, Clifor.TYPE_FOR, movmag.getInt("movmag_cliforcode"));
					// STR_NODATA stays as the name when the clifor code has no Clifor TYPE_FOR
					// record.
					prodmovcomp.put("prodmovcomp_forndesc", Globs.STR_NODATA);
					if (clifor != null) {
						prodmovcomp.put("prodmovcomp_forndesc", clifor.getString("clifor_ragsoc"));
					}
					// A recorded price replaces the row price, and the amount is recomputed from
					// compqta, e.g. 1.50 × 20 = 30.00 before decconto rounding.
					if (movmag.getDouble("movmag_preznettiva") != Globs.DEF_DOUBLE) {
						prodmovcomp.put("prodmovcomp_preznettiva", movmag.getDouble("movmag_preznettiva"));
						prodmovcomp.put("prodmovcomp_imponettiva", Globs.DoubleRound(movmag.getDouble("movmag_preznettiva") * prodmovcomp.getDouble("prodmovcomp_compqta"), Main.gv.decconto));
					}
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				try {
					if (clifor != null) clifor.close();
					if (movmag != null) movmag.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	@SuppressWarnings({ "resource", "unchecked" })
	public boolean scrivi_magazzino(Connection conn, Component context, String progname, String dtlottoapert, String numlotto, Integer numfase) {
		boolean ret = true;
		DatabaseActions tab_prodtes = new DatabaseActions(context, conn, "prodtes", progname);
		tab_prodtes.where.put("prodtes_dtlottoapert", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert));
		tab_prodtes.where.put("prodtes_numlotto", numlotto);
		tab_prodtes.where.put("prodtes_numfase", 1);
		ResultSet tesfase1 = tab_prodtes.select();
		// The phase-1 header and the Prodfasi record are required; without them nothing is
		// written.
		if (tesfase1 == null) return false;
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if (prodfasi == null) return false;

		String chiavelock = Globs.DEF_STRING;
		boolean locked = false;
		try {
			String tesdoc_code = tesfase1.getString("prodtes_doccode");
			String tesdoc_date = Globs.DEF_STRING;
			Integer tesdoc_num = Globs.DEF_INT;
			String tesdoc_group = Globs.DEF_STRING;
			// The phase-1 document code is preferred, with the Prodfasi code as fallback; Gest_Mag
			// is built for it and must pass checkRequisitiDoc.
			if (tesdoc_code.isEmpty()) tesdoc_code = prodfasi.getString("prodfasi_doccode");
			Gest_Mag gestmag = new Gest_Mag(conn, context, gl, tesdoc_code);
			if (gestmag.checkRequisitiDoc(true) == false) return false;
			boolean check_new = false;
			// A missing code or date on the phase-1 header means no document exists yet, so a new
			// number is reserved. Otherwise the stored code, date, number and group are reused.
			if (Globs.checkNullEmpty(tesfase1.getString("prodtes_doccode")) || 
				Globs.checkNullEmptyDate(tesfase1.getString("prodtes_docdate"))) {
				check_new = true;
				tesdoc_code = prodfasi.getString("prodfasi_doccode");
				tesdoc_date = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert);
				tesdoc_num = Globs.DEF_INT;
				tesdoc_group = Globs.DEF_STRING;
				// Blocca Protocollo di numerazione
				chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, tesdoc_date);
				// Attende che il protocollo sia libero
				MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
				// Loops while another user holds the lock, showing the holder and offering retry.
				// Any choice other than the first button cancels with false.
				while (lock != null) {
					String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
					Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
					int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
					if (retmsg != 0) {
						tesfase1.close();
						return false;
					}
					lock = Globs.DB.isLockDB(conn, chiavelock);
				}
				// Blocca per modifica
				Globs.DB.setLockDB(conn, gl.applic, chiavelock);
				locked = true;
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, tesdoc_date), null);
				if (tabprot == null) {
					Globs.DB.freeLockDB(conn, chiavelock); 
					Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento!", JOptionPane.ERROR_MESSAGE);
					tesfase1.close();
					return false;
				}
				// Starts from the protocol's current number. If GlobsMag reports it as already
				// used, the first free number is taken and the user is told.
				tesdoc_num = tabprot.getInt("tabprot_currprotint");
				Integer numdoc_libero = GlobsMag.getPrimoNumDocLibero(conn, gestmag.tabdoc.getString("tabdoc_codeprot"), tesdoc_date, tesdoc_num, tesdoc_group);
				if (!numdoc_libero.equals(tesdoc_num)) {
					tesdoc_num = numdoc_libero;
					Globs.mexbox(context, "Informazione", "Il numero documento di magazzino è stato cambiato con "+
							tesdoc_num+" perchè quello corrente risulta già registrato!", JOptionPane.INFORMATION_MESSAGE);
				}
				// For protocols whose tabprot_typenum is not 2, getProtAlfa fills
				// tabprot_currprotstr, which becomes the document group.
				if (tabprot.getInt("tabprot_typenum").equals(2) == false) {
					Tabprot.getProtAlfa(tabprot, tesdoc_num, tesfase1.getString("prodtes_doccode"));
					tesdoc_group = tabprot.getString("tabprot_currprotstr");
				}
			}
			else {
				tesdoc_code = tesfase1.getString("prodtes_doccode");
				tesdoc_date = tesfase1.getString("prodtes_docdate");
				tesdoc_num = tesfase1.getInt("prodtes_docnum");
				tesdoc_group = tesfase1.getString("prodtes_docgroup");
			}
			String prodtes_dtscad = tesfase1.getString("prodtes_proscad");
			tesfase1.close();

			// Legge righe movimenti di produzione
			DatabaseActions tab_prodmov = new DatabaseActions(context, conn, "prodmov", progname);
			tab_prodmov.where.put("prodmov_dtlottoapert", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert));
			tab_prodmov.where.put("prodmov_numlotto", numlotto);
			tab_prodmov.orderby.put("prodmov_numfase", "ASC");
			tab_prodmov.orderby.put("prodmov_numriga", "ASC");
			ResultSet prodmov = tab_prodmov.select();
			if (prodmov == null) {
				if (check_new) Globs.DB.freeLockDB(conn, chiavelock);
				Globs.mexbox(context, "Attenzione", "Errore ricerca movimenti di produzione!", JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			// The where has no phase, so every prodtes row of the lot gets the same document keys.
			tab_prodtes = new DatabaseActions(context, conn, "prodtes", progname, true, false, false);
			tab_prodtes.values.put("prodtes_doccode", tesdoc_code);
			tab_prodtes.values.put("prodtes_docdate", tesdoc_date);
			tab_prodtes.values.put("prodtes_docnum", tesdoc_num);
			tab_prodtes.values.put("prodtes_docgroup", tesdoc_group);
			tab_prodtes.where.put("prodtes_dtlottoapert", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert));
			tab_prodtes.where.put("prodtes_numlotto", numlotto);
			tab_prodtes.update();

			// The protocol counter is saved only for a newly numbered document. The lock is
			// released right after, before the longer row building below.
			if (check_new == true) {
				ret = Tabprot.setLastProt(context, conn, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, tesdoc_date), tesdoc_num);
				if (ret == false) {
					Globs.DB.freeLockDB(conn, chiavelock);
					Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione documento!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			Globs.DB.freeLockDB(conn, chiavelock);
			locked = false;

			vett_costocomp = new ArrayList<MyHashMap>();
			Double importocompmp = Globs.DEF_DOUBLE;
			Double importosaline = Globs.DEF_DOUBLE;
			Double totqtaprodfin = Globs.DEF_DOUBLE;
			// First pass collects three lot totals for add_prodrow: phase-1 amounts of typemov 2
			// rows, all phase-2 amounts, and the phase-4 quantity produced.
			prodmov.beforeFirst();
			while (prodmov.next()) {
				if (prodmov.getInt("prodmov_numfase") == 1) {
					if (prodmov.getInt("prodmov_typemov") == 2) importocompmp = importocompmp + prodmov.getDouble("prodmov_imponettiva");
					continue;
				}
				if (prodmov.getInt("prodmov_numfase") == 2) {
					importosaline = importosaline + prodmov.getDouble("prodmov_imponettiva");
					continue;
				}
				if (prodmov.getInt("prodmov_numfase") == 4) {
					totqtaprodfin = totqtaprodfin + prodmov.getDouble("prodmov_quantita");
					continue;
				}
			}			
			prodmov.beforeFirst();
			while (prodmov.next()) {
				MyHashMap values = null;
				// Phase 3 and phases above 4 add nothing here. Phase 4 books the finished product,
				// then its components and labels.
				if (prodmov.getInt("prodmov_numfase") != 1 && prodmov.getInt("prodmov_numfase") != 2) {
					if (prodmov.getInt("prodmov_numfase") == 3) continue;
					if (prodmov.getInt("prodmov_numfase") == 4) {
						add_prodrow(gestmag, prodmov, tesdoc_code, tesdoc_date, tesdoc_num, prodtes_dtscad, importocompmp, importosaline, totqtaprodfin);
						double qtacartone = Globs.DEF_DOUBLE;
	
						DatabaseActions tab_prodmovcomp = new DatabaseActions(context, conn, "prodmovcomp", progname);
						tab_prodmovcomp.where.put("prodmovcomp_dtlottoapert", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert));
						tab_prodmovcomp.where.put("prodmovcomp_numlotto", numlotto);
						tab_prodmovcomp.where.put("prodmovcomp_numfase", prodmov.getInt("prodmov_numfase"));
						tab_prodmovcomp.where.put("prodmovcomp_numrigaprod", prodmov.getInt("prodmov_numriga"));
						ResultSet prodmovcomp = tab_prodmovcomp.select();
						if (prodmovcomp != null) {
							// A component is merged into an existing movmag row with the same
							// product, deposit and lot: its quantity is added and the amount
							// recomputed from that row's price. That cost (row price × component
							// quantity) is also added to the finished product in vett_costocomp.
							while (prodmovcomp.isAfterLast() == false) {
								// comptype 2 quantities are summed into qtacartone, which drives
								// the label quantities below.
								if (prodmovcomp.getInt("prodmovcomp_comptype") == 2) {
									qtacartone = qtacartone + prodmovcomp.getDouble("prodmovcomp_compqta");
								}
								MyHashMap where = new MyHashMap();
								where.put("movmag_codepro", prodmovcomp.getString("prodmovcomp_compcode"));
								where.put("movmag_codedep", prodmovcomp.getString("prodmovcomp_compdep"));
								where.put("movmag_numlotto", prodmovcomp.getString("prodmovcomp_fornlotto"));
								int trovato = findVettData(gestmag.vett_movmag, where);
								if (trovato != -1) {
									MyHashMap row_movmag = gestmag.vett_movmag.get(trovato);
									row_movmag.put("movmag_quantita", row_movmag.getDouble("movmag_quantita") + prodmovcomp.getDouble("prodmovcomp_compqta"));
									row_movmag.put("movmag_imponettiva", Globs.DoubleRound(row_movmag.getDouble("movmag_preznettiva") * row_movmag.getDouble("movmag_quantita"), Main.gv.decconto));
									gestmag.vett_movmag.set(trovato, row_movmag);
									gestmag.calcola_prezmedio_riga(gestmag.vett_movmag, trovato);
									gestmag.calcola_iva_riga(gestmag.vett_movmag, trovato, null);
									addCostoComp(prodmovcomp.getString("prodmovcomp_procode"), Globs.DoubleRound(row_movmag.getDouble("movmag_preznettiva") * prodmovcomp.getDouble("prodmovcomp_compqta"), Main.gv.decconto)); 
								}
								else {
									// A new component gets its own movmag row carrying the saved
									// price, amount, fornlotto and expiry. Gest_Mag then
									// recomputes price, amount and calcola_iva_riga, and the
									// resulting amount is charged to the finished product.
									ResultSet anapro = Anapro.findrecord(conn, prodmovcomp.getString("prodmovcomp_compcode"));
									if (anapro != null) {
										values = new MyHashMap();
										values.put("movmag_code", tesdoc_code);
										values.put("movmag_date", tesdoc_date);
										values.put("movmag_num", tesdoc_num);
										values.put("movmag_codedep", prodmovcomp.getString("prodmovcomp_compdep"));
										values.put("movmag_quantita", prodmovcomp.getDouble("prodmovcomp_compqta"));
										Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
										anapro.close();
										if (numrow != null) {
											gestmag.vett_movmag.get(numrow).put("movmag_codemov", this.causmag.getString("causmag_code"));
											gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prodmovcomp.getDouble("prodmovcomp_preznettiva"));
											gestmag.vett_movmag.get(numrow).put("movmag_imponettiva", prodmovcomp.getDouble("prodmovcomp_imponettiva"));
											gestmag.vett_movmag.get(numrow).put("movmag_numlotto", prodmovcomp.getString("prodmovcomp_fornlotto"));
											gestmag.vett_movmag.get(numrow).put("movmag_dtscadenza", prodmovcomp.getString("prodmovcomp_fornlottscad"));
											gestmag.calcola_prezzo(numrow, null);
											gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
											gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
											addCostoComp(prodmovcomp.getString("prodmovcomp_procode"), gestmag.vett_movmag.get(numrow).getDouble("movmag_imponettiva"));
										}
									}
								}
								prodmovcomp.next();
							}
							prodmovcomp.close();
						}
						ResultSet prodcomp = Prodcomp.findrecord(conn, prodmov.getString("prodmov_procode"));
						if (prodcomp != null) {
							// The prodcomp_codeeticcart label is booked only when qtacartone is
							// non-default. The other three label columns are always tried, and
							// add_etichrow drops those with no code or default quantity.
							// qtacartone is truncated to int, e.g. 2.7 becomes 2.
							if (qtacartone != Globs.DEF_DOUBLE)
								add_etichrow(gestmag, prodfasi, prodmov, prodcomp, (int) qtacartone, tesdoc_code, tesdoc_date, tesdoc_num, "prodcomp_codeeticcart");
							add_etichrow(gestmag, prodfasi, prodmov, prodcomp, (int) qtacartone, tesdoc_code, tesdoc_date, tesdoc_num, "prodcomp_codeeticpeso");
							add_etichrow(gestmag, prodfasi, prodmov, prodcomp, (int) qtacartone, tesdoc_code, tesdoc_date, tesdoc_num, "prodcomp_codeeticmarchio");
							add_etichrow(gestmag, prodfasi, prodmov, prodcomp, (int) qtacartone, tesdoc_code, tesdoc_date, tesdoc_num, "prodcomp_codeeticaltro");
							prodcomp.close();
						}
					}
					continue;
				}
				// Fasi 1 e 2: riga di magazzino con i dati del movimento di produzione
				ResultSet anapro = Anapro.findrecord(conn, prodmov.getString("prodmov_procode"));
				if (anapro == null) continue;
				values = new MyHashMap();
				values.put("movmag_code", tesdoc_code);
				values.put("movmag_date", tesdoc_date);
				values.put("movmag_num", tesdoc_num);
				values.put("movmag_quantita", prodmov.getDouble("prodmov_quantita"));
				Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
				anapro.close();
				if (numrow != null) {
					MyHashMap row_movmag = gestmag.vett_movmag.get(numrow);
					row_movmag.put("movmag_codemov", this.causmag.getString("causmag_code"));
					row_movmag.put("movmag_preznettiva", prodmov.getDouble("prodmov_preznettiva"));
					row_movmag.put("movmag_imponettiva", prodmov.getDouble("prodmov_imponettiva"));
					row_movmag.put("movmag_numlotto", prodmov.getString("prodmov_fornlotto"));
					row_movmag.put("movmag_dtscadenza", prodmov.getString("prodmov_fornlottscad"));
				}
			}
			prodmov.close();

			// Modifica il prezzo, considerando i costi
			for (int xvett = 0; xvett < vett_costocomp.size(); xvett++) {
				int numrow = 0;
				while (numrow < gestmag.vett_movmag.size()) {
					if (vett_costocomp.get(xvett).getString("prodmov_procode").equals(gestmag.vett_movmag.get(numrow).getString("movmag_codepro"))) {
			 			Double compcosto = Globs.DEF_DOUBLE;
						ResultSet prodcosti = Prodcosti.findrecord(conn, null, gestmag.vett_movmag.get(numrow).getString("movmag_codepro"),
								Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert));
						if (prodcosti != null) {
							// Divide il totale del costo considerando la qta uscita in produzione
							if (!vett_costocomp.get(xvett).getDouble("prodmov_compcosto").equals(Globs.DEF_DOUBLE) &&
								!gestmag.vett_movmag.get(numrow).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
								compcosto = vett_costocomp.get(xvett).getDouble("prodmov_compcosto") / gestmag.vett_movmag.get(numrow).getDouble("movmag_quantita");
							}
							else {
								compcosto = prodcosti.getDouble("prodcosti_costoconfez");
							}
							prodcosti.close();
						}
						
						if (!compcosto.equals(Globs.DEF_DOUBLE)) {
							gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", gestmag.vett_movmag.get(numrow).getDouble("movmag_preznettiva") + compcosto);
							gestmag.calcola_prezzo(numrow, null);
							gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
							gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
						}
						break;
					}
					numrow++;
				}
				// Salva costo totale
				String upd_query = "UPDATE prodmov SET prodmov_compcosto = "+Globs.DoubleRound(vett_costocomp.get(xvett).getDouble("prodmov_compcosto"), Main.gv.decconto.intValue()) + " WHERE "
						+ "prodmov_dtlottoapert" + " = '"+Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert)+"'" + " AND "
						+ "prodmov_numlotto" + " = ?" + " AND "
						+ "prodmov_numfase" + " = 4" + " AND "
						+ "prodmov_procode" + " = ?";
				PreparedStatement upd = conn.prepareStatement(upd_query);
				try {
					upd.setString(1, numlotto);
					upd.setString(2, vett_costocomp.get(xvett).getString("prodmov_procode"));
					upd.executeUpdate();
				}
				finally {
					upd.close();
				}
			}
			
			// Scrive nel movmag
			ret = gestmag.scrivi_magazzino_prod(conn, context, progname, tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_group, false, true);
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
			if (locked) Globs.DB.freeLockDB(conn, chiavelock);
			Database.setRollback(conn);
			ret = false;
		}
		
		return ret; 
	}
	
	
	/**
	 * Books one phase-4 row into the movmag document. Rows with an empty product code, or with
	 * both quantity and numpezzi default, are skipped. If the product already has a row, it is
	 * merged: quantity rounded to 3 decimals, numpezzi to whole numbers, amounts summed and the
	 * average price recomputed. Otherwise a new row is created with the derived unit price.
	 */
	private void add_prodrow(Gest_Mag gestmag, ResultSet prodmov, String tesdoc_code, String tesdoc_date, Integer tesdoc_num, String prodtes_dtscad, Double importocompmp, Double importosaline, Double totqtaprodfin) throws SQLException {
		if (!prodmov.getString("prodmov_procode").isEmpty()) {
			if (prodmov.getDouble("prodmov_quantita") == Globs.DEF_DOUBLE && prodmov.getDouble("prodmov_numpezzi") == Globs.DEF_DOUBLE) return;
			MyHashMap where = new MyHashMap();
			where.put("movmag_codepro", prodmov.getString("prodmov_procode"));
			int trovato = findVettData(gestmag.vett_movmag, where);
			if (trovato != -1) {
				MyHashMap row_movmag = gestmag.vett_movmag.get(trovato);
				row_movmag.put("movmag_quantita", Globs.DoubleRound(row_movmag.getDouble("movmag_quantita") + prodmov.getDouble("prodmov_quantita"), 3));
				row_movmag.put("movmag_numpezzi", Globs.DoubleRound(row_movmag.getDouble("movmag_numpezzi") + prodmov.getDouble("prodmov_numpezzi"), 0));
				
				Double imponettiva = prodmov.getDouble("prodmov_imponettiva");
				ResultSet prodcosti = Prodcosti.findrecord(conn, null, prodmov.getString("prodmov_procode"), prodmov.getString("prodmov_dtlottoapert"));
				if (prodcosti != null) {
					// Unit price = prodmov price + costolavdir + costolavindir + costorettif +
					// importocompmp/totqtaprodfin + importosaline/totqtaprodfin (or costosaline
					// when either total is default). E.g. 2 + 0.5 + 0.2 + 0.1 + 100/50 + 30/50 =
					// 5.4, and 10 units give 54.0.
					Double preznettiva = prodmov.getDouble("prodmov_preznettiva");
					preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costolavdir");
					preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costolavindir");
					preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costorettif");
					if (!importocompmp.equals(Globs.DEF_DOUBLE) && !totqtaprodfin.equals(Globs.DEF_DOUBLE))
						preznettiva = preznettiva + Globs.DoubleRound(importocompmp / totqtaprodfin, 4);
					if (!importosaline.equals(Globs.DEF_DOUBLE) && !totqtaprodfin.equals(Globs.DEF_DOUBLE))
						preznettiva = preznettiva + Globs.DoubleRound(importosaline / totqtaprodfin, 4);
					else
						preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costosaline");
					imponettiva = Globs.DoubleRound(preznettiva * prodmov.getDouble("prodmov_quantita"), 4);
					prodcosti.close();
				}
				row_movmag.put("movmag_imponettiva", Globs.DoubleRound(row_movmag.getDouble("movmag_imponettiva") + imponettiva, Main.gv.decconto));
				gestmag.vett_movmag.set(trovato, row_movmag);
				gestmag.calcola_prezmedio_riga(gestmag.vett_movmag, trovato);
				gestmag.calcola_iva_riga(gestmag.vett_movmag, trovato, null);
			}
			else {
				// A new finished-product row uses causmag_agg's code rather than causmag's, and
				// takes the production lot's own number as movmag_numlotto.
				ResultSet anapro = Anapro.findrecord(conn, prodmov.getString("prodmov_procode"));
				if (anapro != null) {
					MyHashMap values = new MyHashMap();
					values.put("movmag_code", tesdoc_code);
					values.put("movmag_date", tesdoc_date);
					values.put("movmag_num", tesdoc_num);
					values.put("movmag_quantita", prodmov.getDouble("prodmov_quantita"));
					Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
					anapro.close();
					if (numrow != null) {
						Double preznettiva = prodmov.getDouble("prodmov_preznettiva");
						Double imponettiva = prodmov.getDouble("prodmov_imponettiva");
						ResultSet prodcosti = Prodcosti.findrecord(conn, null, prodmov.getString("prodmov_procode"), prodmov.getString("prodmov_dtlottoapert"));
						if (prodcosti != null) {
							preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costolavdir");
							preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costolavindir");
							preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costorettif");
							if (!importocompmp.equals(Globs.DEF_DOUBLE) && !totqtaprodfin.equals(Globs.DEF_DOUBLE))
								preznettiva = preznettiva + Globs.DoubleRound(importocompmp / totqtaprodfin, 4);
							if (!importosaline.equals(Globs.DEF_DOUBLE) && !totqtaprodfin.equals(Globs.DEF_DOUBLE))
								preznettiva = preznettiva + Globs.DoubleRound(importosaline / totqtaprodfin, 4);
							else
								preznettiva = preznettiva + prodcosti.getDouble("prodcosti_costosaline");
							imponettiva = Globs.DoubleRound(preznettiva * prodmov.getDouble("prodmov_quantita"), 4);
							prodcosti.close();
						}
	
						gestmag.vett_movmag.get(numrow).put("movmag_codemov", this.causmag_agg.getString("causmag_code"));
						gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", preznettiva);
						gestmag.vett_movmag.get(numrow).put("movmag_imponettiva", imponettiva);
						gestmag.vett_movmag.get(numrow).put("movmag_numpezzi", prodmov.getDouble("prodmov_numpezzi"));
						gestmag.vett_movmag.get(numrow).put("movmag_numlotto", prodmov.getString("prodmov_numlotto"));
						// The expiry comes from the phase-1 header unless the row has its own
						// prodmov_proscad, which then overrides it.
						if (!Globs.checkNullEmptyDate(prodtes_dtscad))
							gestmag.vett_movmag.get(numrow).put("movmag_dtscadenza", prodtes_dtscad);
						// Se specificata sulla riga ha priorità
						if (!Globs.checkNullEmptyDate(prodmov.getString("prodmov_proscad")))
							gestmag.vett_movmag.get(numrow).put("movmag_dtscadenza", prodmov.getString("prodmov_proscad"));
						gestmag.calcola_prezzo(numrow, null);
						gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
						gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
					}
				}
			}
		}
	}
	

	/**
	 * Books one label column of the finished product, chosen by col_code among four prodcomp
	 * columns. eticcart uses qta × qtacartone; eticpeso and eticaltro use qta × numpezzi;
	 * eticmarchio uses qta × (numpezzi + qtacartone), e.g. 1 × (24 + 2) = 26. A missing code,
	 * default qta or default result books nothing. The cost goes to vett_costocomp whenever a row
	 * is merged or created.
	 */
	private void add_etichrow(Gest_Mag gestmag, MyHashMap prodfasi, ResultSet prodmov, ResultSet prodcomp, int qtacartone, String tesdoc_code, String tesdoc_date, Integer tesdoc_num, String col_code) throws SQLException {
		if (col_code == null || col_code.isEmpty()) return;
		String code = Globs.DEF_STRING;
		Double qta = Globs.DEF_DOUBLE;
		if (col_code.equalsIgnoreCase("prodcomp_codeeticcart")) {
			code = prodcomp.getString("prodcomp_codeeticcart");
			qta = prodcomp.getDouble("prodcomp_qtaeticcart");
		}
		else if (col_code.equalsIgnoreCase("prodcomp_codeeticpeso")) {
			code = prodcomp.getString("prodcomp_codeeticpeso");
			qta = prodcomp.getDouble("prodcomp_qtaeticpeso");
		}
		else if (col_code.equalsIgnoreCase("prodcomp_codeeticmarchio")) {
			code = prodcomp.getString("prodcomp_codeeticmarchio");
			qta = prodcomp.getDouble("prodcomp_qtaeticmarchio");
		}
		else if (col_code.equalsIgnoreCase("prodcomp_codeeticaltro")) {
			code = prodcomp.getString("prodcomp_codeeticaltro");
			qta = prodcomp.getDouble("prodcomp_qtaeticaltro");
		}
		if (code.isEmpty() || qta.equals(Globs.DEF_DOUBLE)) return;
		Double qtaetich = Globs.DEF_DOUBLE;
		if (col_code.equalsIgnoreCase("prodcomp_codeeticcart"))
			qtaetich = Globs.DoubleRound(qta * qtacartone, 3);
		else if (col_code.equalsIgnoreCase("prodcomp_codeeticpeso"))
			qtaetich = Globs.DoubleRound(qta * prodmov.getDouble("prodmov_numpezzi"), 3);
		else if (col_code.equalsIgnoreCase("prodcomp_codeeticmarchio"))
			qtaetich = Globs.DoubleRound(qta * (prodmov.getDouble("prodmov_numpezzi")+qtacartone), 3);
		else if (col_code.equalsIgnoreCase("prodcomp_codeeticaltro"))
			qtaetich = Globs.DoubleRound(qta * prodmov.getDouble("prodmov_numpezzi"), 3);
		if (qtaetich.equals(Globs.DEF_DOUBLE)) return;
		
		MyHashMap where = new MyHashMap();
		where.put("movmag_codepro", code);
		// The label product is merged by code alone, so labels from several finished products
		// share one movmag row.
		int trovato = findVettData(gestmag.vett_movmag, where);
		if (trovato != -1) {
			MyHashMap row_movmag = gestmag.vett_movmag.get(trovato);
			row_movmag.put("movmag_quantita", Globs.DoubleRound(row_movmag.getDouble("movmag_quantita") + qtaetich, 3));
			row_movmag.put("movmag_imponettiva", Globs.DoubleRound(row_movmag.getDouble("movmag_preznettiva") * row_movmag.getDouble("movmag_quantita"), Main.gv.decconto));
			gestmag.vett_movmag.set(trovato, row_movmag);
			gestmag.calcola_prezmedio_riga(gestmag.vett_movmag, trovato);
			gestmag.calcola_iva_riga(gestmag.vett_movmag, trovato, null);
			addCostoComp(prodmov.getString("prodmov_procode"), Globs.DoubleRound(row_movmag.getDouble("movmag_preznettiva") * qtaetich, Main.gv.decconto));
		}
		else {
			ResultSet anapro = Anapro.findrecord(conn, code);
			if (anapro != null) {
				MyHashMap values = new MyHashMap();
				values.put("movmag_code", tesdoc_code);
				values.put("movmag_date", tesdoc_date);
				values.put("movmag_num", tesdoc_num);
				values.put("movmag_quantita", qtaetich);
				// New label rows are priced through the Prodfasi prodfasi_codlis passed as
				// movmag_codelistin. The cost recorded is the amount Gest_Mag computes for the
				// row.
				values.put("movmag_codelistin", prodfasi.getString("prodfasi_codlis"));
				Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
				anapro.close();
				if (numrow != null) {
					MyHashMap row_movmag = gestmag.vett_movmag.get(numrow);
					row_movmag.put("movmag_codemov", this.causmag.getString("causmag_code"));
					addCostoComp(prodmov.getString("prodmov_procode"), gestmag.vett_movmag.get(numrow).getDouble("movmag_imponettiva"));
				}
			}
		}
	}
	

	/**
	 * Adds costocomp to the running total of codepro, creating the entry on first use; codes must
	 * match exactly. Example: 3.00 then 1.50 for the same code leaves 4.50.
	 */
	private void addCostoComp(String codepro, Double costocomp) {
		// Before the first scrivi_magazzino the list is null, so earlier calls are ignored.
		if (vett_costocomp == null) return;
		int trovato = -1;
		for (int xvett = 0; xvett < vett_costocomp.size(); xvett++) {
			if (vett_costocomp.get(xvett).getString("prodmov_procode").equals(codepro)) {
				trovato = xvett;
				break;
			}
		}
		MyHashMap row = null;
		if (trovato == -1) {
			row = new MyHashMap();
			row.put("prodmov_procode", codepro);
			row.put("prodmov_compcosto", costocomp);
			vett_costocomp.add(row);
		}
		else {
			row = vett_costocomp.get(trovato);
			row.put("prodmov_compcosto", row.getDouble("prodmov_compcosto") + costocomp);
			vett_costocomp.set(trovato, row);
		}
	}
	
	
	@SuppressWarnings("rawtypes")
	private int findVettData(ArrayList<MyHashMap> vett, MyHashMap where) {
		int trovato = -1;
		for (int xvett = 0; xvett < vett.size(); xvett++) {
			boolean check_equals = true; 
			for(Map.Entry<String, Object> entry : where.entrySet()) {
				String cur_val = entry.getValue().toString();
				String old_val = vett.get(xvett).getString(entry.getKey());
				if (entry.getKey().equalsIgnoreCase("movmag_codepro")) {
					cur_val = cur_val.toLowerCase();
					old_val = old_val.toLowerCase();
				}
				if (old_val.equals(cur_val) == false) {
					check_equals = false;
					break;
				}
			}
			if (check_equals == true) {
				trovato = xvett;
				break;
			}
		}
		return trovato;
	}
	
	
	/**
	 * Deletes the stored prodmov rows of a lot after checking the date and lot number. A null or
	 * default numfase deletes every phase. Invalid keys or a failed delete return false with a
	 * message.
	 */
	public static boolean annulla_prodmov(Connection conn, Component context, String progname, String dtlottoapert, String numlotto, Integer numfase) {
		if (Globs.checkNullEmptyDate(dtlottoapert)) {
			Globs.mexbox(context, "Errore", "Data apertura lotto non valida, impossibile cancellare i movimenti di produzione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (numlotto == null || numlotto.isEmpty()) {
			Globs.mexbox(context, "Errore", "Codice lotto non valido, impossibile cancellare i movimenti di produzione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Cancella prodmov 
		DatabaseActions tab_prodmov = new DatabaseActions(context, conn, "prodmov", progname);
		tab_prodmov.where = new MyHashMap();
		tab_prodmov.where.put("prodmov_dtlottoapert", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert));
		tab_prodmov.where.put("prodmov_numlotto", numlotto);
		if (numfase != null && !numfase.equals(Globs.DEF_INT))
			tab_prodmov.where.put("prodmov_numfase", numfase);
		if (tab_prodmov.delete() == false) {
			Globs.mexbox(context, "Errore", "Errore cancellazione movimenti di produzione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Rewrites one phase of a lot: deletes its stored rows, then inserts vett_prodmov in list
	 * order with fresh row numbers, stopping at the first failed insert. An empty list counts as
	 * success only for phases 2 and 4. Other phases then return false, after the delete has
	 * already run.
	 */
	public boolean scrivi_prodmov(Connection conn, Component context, String progname, String dtlottoapert, String numlotto, Integer numfase, boolean check_zeroprez) {
		boolean ret = true;
		MyHashMap row = null;
		
		if (annulla_prodmov(conn, context, progname, dtlottoapert, numlotto, numfase) == false)
			return false;
		
		if (vett_prodmov == null || vett_prodmov.size() == 0) {
			if (numfase.equals(2) || numfase.equals(4)) {
				return true;
			}
			else {
				return false;
			}
		}
		
		DatabaseActions tab_prodmov = new DatabaseActions(context, conn, "prodmov", progname);
		boolean calc = false;
		Double totqtapf = Globs.DEF_DOUBLE;
		// Phase 4 first needs the total quantity of all rows, so the lot's prodtes_mpimptot can be
		// shared over it.
		if (numfase.intValue() == 4) {
			calc = true;
			for (int count = 0; count < vett_prodmov.size(); count++) {
				totqtapf = totqtapf + vett_prodmov.get(count).getDouble("prodmov_quantita");
			}
		}
		// Phase 2 keeps rows in bands by their old number: 0–999 renumber from 1, 1000–1999 from
		// 1000, 2000–2999 from 2000 and 3000–3999 from 3000. E.g. old numbers 5, 1003, 7 become 1,
		// 1000, 2. Rows outside these bands keep position + 1.
		int[] numrighe = new int[4];
		numrighe[0] = 0;
		numrighe[1] = 999;
		numrighe[2] = 1999;
		numrighe[3] = 2999;
		// Inserisce quindi ogni riga
		for (int count = 0; count < vett_prodmov.size(); count++) {
			row = vett_prodmov.get(count);
			// The date and lot come from each row, not from the parameters, so rows must already
			// carry the lot key. The phase always comes from numfase.
			tab_prodmov.values.put("prodmov_dtlottoapert", row.getDateDB("prodmov_dtlottoapert"));
			tab_prodmov.values.put("prodmov_numlotto", row.getString("prodmov_numlotto"));
			tab_prodmov.values.put("prodmov_numfase", numfase);
			tab_prodmov.values.put("prodmov_numriga", count + 1);
			if (numfase.intValue() == 2) {
				if (row.getInt("prodmov_numriga") >= 0 && row.getInt("prodmov_numriga") <= 999) tab_prodmov.values.put("prodmov_numriga", ++numrighe[0]);
				else if (row.getInt("prodmov_numriga") >= 1000 && row.getInt("prodmov_numriga") <= 1999) tab_prodmov.values.put("prodmov_numriga", ++numrighe[1]);
				else if (row.getInt("prodmov_numriga") >= 2000 && row.getInt("prodmov_numriga") <= 2999) tab_prodmov.values.put("prodmov_numriga", ++numrighe[2]);
				else if (row.getInt("prodmov_numriga") >= 3000 && row.getInt("prodmov_numriga") <= 3999) tab_prodmov.values.put("prodmov_numriga", ++numrighe[3]);
			}
			tab_prodmov.values.put("prodmov_causmov", row.getString("prodmov_causmov"));
			tab_prodmov.values.put("prodmov_typemov", row.getInt("prodmov_typemov"));
			tab_prodmov.values.put("prodmov_codedep", row.getString("prodmov_codedep"));
			tab_prodmov.values.put("prodmov_procode", row.getString("prodmov_procode"));
			tab_prodmov.values.put("prodmov_prodesc", row.getString("prodmov_prodesc"));
			tab_prodmov.values.put("prodmov_proscad", row.getDateDB("prodmov_proscad"));
			tab_prodmov.values.put("prodmov_unitamis", row.getString("prodmov_unitamis"));
			tab_prodmov.values.put("prodmov_quantita", row.getDouble("prodmov_quantita"));
			tab_prodmov.values.put("prodmov_pesonetto", row.getDouble("prodmov_pesonetto"));
			tab_prodmov.values.put("prodmov_pesolordo", row.getDouble("prodmov_pesolordo"));
			tab_prodmov.values.put("prodmov_pesovar", row.getDouble("prodmov_pesovar"));
			tab_prodmov.values.put("prodmov_preznettiva", row.getDouble("prodmov_preznettiva"));
			tab_prodmov.values.put("prodmov_imponettiva", row.getDouble("prodmov_imponettiva"));
			tab_prodmov.values.put("prodmov_numpezzi", row.getDouble("prodmov_numpezzi"));
			tab_prodmov.values.put("prodmov_numcolli", row.getDouble("prodmov_numcolli"));
			// In fase 4 il prezzo è ripartito dal costo totale delle materie prime sulla quantità prodotta
			tab_prodmov.values.put("prodmov_percmpsupf", Globs.DEF_DOUBLE);
			tab_prodmov.values.put("prodmov_resampsupf", Globs.DEF_DOUBLE);
			// Example: mpimptot 200 over 80 units produced. A 20-unit row gets price 2.5, amount
			// 50 and prodmov_percmpsupf 25.0. Without a non-default mpimptot the row's own price
			// is kept, but the percentage is still written. Both results are copied back into the
			// list.
			if (calc==true && !totqtapf.equals(Globs.DEF_DOUBLE)) {
				// Legge il costo totale delle materie prime del lotto
				Double mpimptot = Globs.DEF_DOUBLE;
				ResultSet prodtes = Prodtes.findrecord(conn, row.getDateDB("prodmov_dtlottoapert"), row.getString("prodmov_numlotto"), numfase);
				if (prodtes != null) {
					try {
						mpimptot = prodtes.getDouble("prodtes_mpimptot");
						prodtes.close();
					}
					catch (SQLException e) {
						e.printStackTrace();
					}
				}
				if (!mpimptot.equals(Globs.DEF_DOUBLE)) {
					tab_prodmov.values.put("prodmov_preznettiva", Globs.DoubleRound(mpimptot / totqtapf, 6));
					tab_prodmov.values.put("prodmov_imponettiva", Globs.DoubleRound(row.getDouble("prodmov_quantita") * tab_prodmov.values.getDouble("prodmov_preznettiva"), Main.gv.decconto));
					vett_prodmov.get(count).put("prodmov_preznettiva", tab_prodmov.values.getDouble("prodmov_preznettiva"));
					vett_prodmov.get(count).put("prodmov_imponettiva", tab_prodmov.values.getDouble("prodmov_imponettiva"));
				}
				if (!row.getDouble("prodmov_quantita").equals(Globs.DEF_DOUBLE)) {
					tab_prodmov.values.put("prodmov_percmpsupf", Globs.DoubleRound((row.getDouble("prodmov_quantita") / totqtapf)*100d, 4));
					vett_prodmov.get(count).put("prodmov_percmpsupf", tab_prodmov.values.getDouble("prodmov_percmpsupf"));
				}
			}
			tab_prodmov.values.put("prodmov_confcode", row.getString("prodmov_confcode"));
			tab_prodmov.values.put("prodmov_confdesc", row.getString("prodmov_confdesc"));
			tab_prodmov.values.put("prodmov_confqta", row.getDouble("prodmov_confqta"));
			tab_prodmov.values.put("prodmov_confdep", row.getString("prodmov_confdep"));
			tab_prodmov.values.put("prodmov_forncode", row.getInt("prodmov_forncode"));
			tab_prodmov.values.put("prodmov_forndesc", row.getString("prodmov_forndesc"));
			tab_prodmov.values.put("prodmov_fornlotto", row.getString("prodmov_fornlotto"));
			tab_prodmov.values.put("prodmov_fornlottscad", row.getDateDB("prodmov_fornlottscad"));
			tab_prodmov.values.put("prodmov_esclprint", row.getBoolean("prodmov_esclprint"));
			tab_prodmov.values.put("prodmov_flagpesata", row.getBoolean("prodmov_flagpesata"));
			tab_prodmov.values.put("prodmov_noteriga", row.getString("prodmov_noteriga"));

			// The where mirrors the new key. One DatabaseActions is reused for all rows, and its
			// values and where are overwritten on each pass.
			tab_prodmov.where.put("prodmov_dtlottoapert", tab_prodmov.values.getDateDB("prodmov_dtlottoapert"));
			tab_prodmov.where.put("prodmov_numlotto", tab_prodmov.values.getString("prodmov_numlotto"));
			tab_prodmov.where.put("prodmov_numfase", tab_prodmov.values.getInt("prodmov_numfase"));
			tab_prodmov.where.put("prodmov_numriga", tab_prodmov.values.getInt("prodmov_numriga"));
			ret = tab_prodmov.insert(Globs.DB_INS);
			if (ret == false) {
				Globs.mexbox(context, "Errore", "Errore salvataggio riga "+(count+1)+"!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Aggiorna chiave della riga
			vett_prodmov.get(count).put("prodmov_dtlottoapert", tab_prodmov.values.getDateDB("prodmov_dtlottoapert"));
			vett_prodmov.get(count).put("prodmov_numlotto", tab_prodmov.values.getString("prodmov_numlotto"));
			vett_prodmov.get(count).put("prodmov_numfase", tab_prodmov.values.getInt("prodmov_numfase"));
			vett_prodmov.get(count).put("prodmov_numriga", tab_prodmov.values.getInt("prodmov_numriga"));
			
			// A missing price only warns; the row is already saved.
			if (check_zeroprez == true && tab_prodmov.values.getDouble("prodmov_preznettiva").equals(Globs.DEF_DOUBLE)) {
				String mex = "Lotto "+tab_prodmov.values.getInt("prodmov_numlotto")+" del "+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tab_prodmov.values.getDateDB("prodmov_dtlottoapert"))+"\n\n" +
						"Riga "+(tab_prodmov.values.getInt("prodmov_numriga"))+" : "+
						tab_prodmov.values.getString("prodmov_procode")+" - "+tab_prodmov.values.getString("prodmov_prodesc")+"\n\n"+
						"Attenzione, prezzo unitario non presente!";
				Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);			
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Same checks and phase filter as annulla_prodmov, applied to the lot's prodmovcomp rows.
	 */
	public static boolean annulla_prodmovcomp(Connection conn, Component context, String progname, String dtlottoapert, String numlotto, Integer numfase) {
		if (Globs.checkNullEmptyDate(dtlottoapert)) {
			Globs.mexbox(context, "Errore", "Data apertura lotto non valida, impossibile cancellare i movimenti dei componenti di produzione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (numlotto == null || numlotto.isEmpty()) {
			Globs.mexbox(context, "Errore", "Codice lotto non valido, impossibile cancellare i movimenti dei componenti di produzione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Cancella prodmovcomp 
		DatabaseActions tab_prodmovcomp = new DatabaseActions(context, conn, "prodmovcomp", progname);
		tab_prodmovcomp.where = new MyHashMap();
		tab_prodmovcomp.where.put("prodmovcomp_dtlottoapert", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtlottoapert));
		tab_prodmovcomp.where.put("prodmovcomp_numlotto", numlotto);
		if (numfase != null && !numfase.equals(Globs.DEF_INT))
			tab_prodmovcomp.where.put("prodmovcomp_numfase", numfase);
		if (tab_prodmovcomp.delete() == false) {
			Globs.mexbox(context, "Errore", "Errore cancellazione movimenti dei componenti di produzione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	

	/**
	 * Deletes the stored component rows, then writes each prodmov row's vett_componenti list. Rows
	 * link by the parent's prodmov_numfase and prodmov_numriga and are numbered from 1 within each
	 * product. Rows without components are skipped, and an empty vett_prodmov succeeds after the
	 * delete. The first failed insert stops with a message.
	 */
	public boolean scrivi_prodmovcomp(Connection conn, Component context, String progname, String dtlottoapert, String numlotto, Integer numfase, boolean check_zeroprez) {
		boolean ret = true;
		if (annulla_prodmovcomp(conn, context, progname, dtlottoapert, numlotto, numfase) == false)
			return false;
		if (vett_prodmov == null || vett_prodmov.size() == 0)
			return true;

		// Inserisce quindi ogni riga
		for (int numprod = 0; numprod < vett_prodmov.size(); numprod++) {
			MyHashMap rowprod = vett_prodmov.get(numprod);
			ArrayList<MyHashMap> vett_componenti = (ArrayList<MyHashMap>) rowprod.getArrayList("vett_componenti");
			if (vett_componenti == null || vett_componenti.isEmpty()) continue;
			DatabaseActions tab_prodmovcomp = new DatabaseActions(context, conn, "prodmovcomp", progname, false, true, false);
			for (int numcomp = 0; numcomp < vett_componenti.size(); numcomp++) {
				MyHashMap rowcomp = vett_componenti.get(numcomp);
				tab_prodmovcomp.values.put("prodmovcomp_dtlottoapert", rowprod.getDateDB("prodmov_dtlottoapert"));
				tab_prodmovcomp.values.put("prodmovcomp_numlotto", rowprod.getString("prodmov_numlotto"));
				tab_prodmovcomp.values.put("prodmovcomp_numfase", rowprod.getInt("prodmov_numfase"));
				tab_prodmovcomp.values.put("prodmovcomp_numrigaprod", rowprod.getInt("prodmov_numriga"));
				tab_prodmovcomp.values.put("prodmovcomp_numrigacomp", numcomp + 1);
				tab_prodmovcomp.values.put("prodmovcomp_procode", rowprod.getString("prodmov_procode"));
				tab_prodmovcomp.values.put("prodmovcomp_prodesc", rowprod.getString("prodmov_prodesc"));
				// Code, description and quantity are copied from the parent row, so each stored
				// component row names its finished product.
				tab_prodmovcomp.values.put("prodmovcomp_proqta", rowprod.getDouble("prodmov_quantita"));
				tab_prodmovcomp.values.put("prodmovcomp_comptype", rowcomp.getInt("prodmovcomp_comptype"));
				tab_prodmovcomp.values.put("prodmovcomp_compcode", rowcomp.getString("prodmovcomp_compcode"));
				tab_prodmovcomp.values.put("prodmovcomp_compdesc", rowcomp.getString("prodmovcomp_compdesc"));
				tab_prodmovcomp.values.put("prodmovcomp_compqta", rowcomp.getDouble("prodmovcomp_compqta"));
				tab_prodmovcomp.values.put("prodmovcomp_compdep", rowcomp.getString("prodmovcomp_compdep"));
				tab_prodmovcomp.values.put("prodmovcomp_preznettiva", rowcomp.getDouble("prodmovcomp_preznettiva"));
				tab_prodmovcomp.values.put("prodmovcomp_imponettiva", rowcomp.getDouble("prodmovcomp_imponettiva"));
				tab_prodmovcomp.values.put("prodmovcomp_numpezzi", rowcomp.getDouble("prodmovcomp_numpezzi"));
				tab_prodmovcomp.values.put("prodmovcomp_numcolli", rowcomp.getDouble("prodmovcomp_numcolli"));
				tab_prodmovcomp.values.put("prodmovcomp_forncode", rowcomp.getInt("prodmovcomp_forncode"));
				tab_prodmovcomp.values.put("prodmovcomp_forndesc", rowcomp.getString("prodmovcomp_forndesc"));
				tab_prodmovcomp.values.put("prodmovcomp_fornlotto", rowcomp.getString("prodmovcomp_fornlotto"));
				tab_prodmovcomp.values.put("prodmovcomp_fornlottscad", rowcomp.getDateDB("prodmovcomp_fornlottscad"));

				tab_prodmovcomp.where.put("prodmovcomp_dtlottoapert", tab_prodmovcomp.values.getDateDB("prodmovcomp_dtlottoapert"));
				tab_prodmovcomp.where.put("prodmovcomp_numlotto", tab_prodmovcomp.values.getString("prodmovcomp_numlotto"));
				tab_prodmovcomp.where.put("prodmovcomp_numfase", tab_prodmovcomp.values.getInt("prodmovcomp_numfase"));
				tab_prodmovcomp.where.put("prodmovcomp_numrigaprod", tab_prodmovcomp.values.getInt("prodmovcomp_numrigaprod"));
				tab_prodmovcomp.where.put("prodmovcomp_numrigacomp", tab_prodmovcomp.values.getInt("prodmovcomp_numrigacomp"));
				ret = tab_prodmovcomp.insert(Globs.DB_INS);
				if (ret == false) {
					Globs.mexbox(context, "Errore", "Prodotto "+rowprod.getString("prodmov_procode")+" - "+rowprod.getString("prodmov_prodesc")+"\n\n" +
							"Errore salvataggio riga "+(tab_prodmovcomp.values.getInt("prodmovcomp_numrigacomp"))+" dei componenti!\n\n",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Deletes weighings matching code, date, num and group. The delete is narrowed by clifortype,
	 * cliforcode and rigamov only when keys contains them, and rigamov also needs a non-default
	 * value. Missing keys, code or date stop with a message.
	 */
	public static boolean annulla_movpes(Connection conn, Component context, String progname, MyHashMap keys) {
		if (keys == null || keys.isEmpty()) {
			Globs.mexbox(context, "Errore", "Chiavi documento non valide, impossibile cancellare i movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmpty(keys.getString("movpes_code"))) {
			Globs.mexbox(context, "Errore", "Codice documento non valido, impossibile cancellare i movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmptyDate(keys.getDateDB("movpes_date"))) {
			Globs.mexbox(context, "Errore", "Data documento non valida, impossibile cancellare i movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		DatabaseActions tab = new DatabaseActions(context, conn, "movpes", progname);
		tab.where = new MyHashMap();
		tab.where.put("movpes_code", keys.getString("movpes_code"));
		tab.where.put("movpes_date", keys.getDateDB("movpes_date"));
		tab.where.put("movpes_num", keys.getInt("movpes_num"));
		tab.where.put("movpes_group", keys.getString("movpes_group"));
		if (keys.containsKey("movpes_clifortype"))
			tab.where.put("movpes_clifortype", keys.getInt("movpes_clifortype"));
		if (keys.containsKey("movpes_cliforcode"))
			tab.where.put("movpes_cliforcode", keys.getInt("movpes_cliforcode"));
		if (keys.containsKey("movpes_rigamov") && !keys.getInt("movpes_rigamov").equals(Globs.DEF_INT))
			tab.where.put("movpes_rigamov", keys.getInt("movpes_rigamov"));
		if (tab.delete() == false) {
			Globs.mexbox(context, "Errore", "Errore cancellazione movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	

	@SuppressWarnings("unchecked")
	public boolean scrivi_movpes(Connection conn, Component context, String progname, MyHashMap keys) {
		boolean ret = true;
		if (annulla_movpes(conn, context, progname, keys) == false)
			return false;
		if (vett_prodmov == null || vett_prodmov.size() == 0)
			return true;

		// Inserisce quindi ogni riga
		for (int numprod = 0; numprod < vett_prodmov.size(); numprod++) {
			MyHashMap rowart = vett_prodmov.get(numprod);
			ArrayList<MyHashMap> vett_movpes = (ArrayList<MyHashMap>) rowart.getArrayList("vett_movpes");
			if (vett_movpes == null || vett_movpes.isEmpty()) continue;
			DatabaseActions tab_movpes = new DatabaseActions(context, conn, "movpes", progname, false, true, false);
			for (int numpes = 0; numpes < vett_movpes.size(); numpes++) {
				MyHashMap rowpes = vett_movpes.get(numpes);
				tab_movpes.values.put("movpes_code", "#PROD#");
				tab_movpes.values.put("movpes_date", rowart.getDateDB("prodmov_dtlottoapert"));
				tab_movpes.values.put("movpes_num", rowart.getInt("prodmov_numfase"));
				tab_movpes.values.put("movpes_group", rowart.getString("prodmov_numlotto"));
				tab_movpes.values.put("movpes_clifortype", this.causmag.getInt("causmag_typesogg"));
				tab_movpes.values.put("movpes_cliforcode", Globs.DEF_INT);
				tab_movpes.values.put("movpes_rigamov", rowart.getInt("prodmov_numriga"));
				tab_movpes.values.put("movpes_rigapes", numpes + 1);
				tab_movpes.values.put("movpes_codebil", rowpes.getString("movpes_codebil"));
				// The product code comes from the parent row, not from the weighing.
				tab_movpes.values.put("movpes_codepro", rowart.getString("prodmov_procode"));
				tab_movpes.values.put("movpes_tara", rowpes.getDouble("movpes_tara"));
				tab_movpes.values.put("movpes_pesonetto", rowpes.getDouble("movpes_pesonetto"));
				tab_movpes.values.put("movpes_pesolordo", rowpes.getDouble("movpes_pesolordo"));
				tab_movpes.values.put("movpes_numpezzi", rowpes.getDouble("movpes_numpezzi"));
				tab_movpes.values.put("movpes_numcolli", rowpes.getDouble("movpes_numcolli"));
				tab_movpes.values.put("movpes_dtscaden", rowpes.getDateDB("movpes_dtscaden"));
				tab_movpes.values.put("movpes_dtpesata", rowpes.getDatetimeDB("movpes_dtpesata"));

				tab_movpes.where.put("movpes_code", tab_movpes.values.getString("movpes_code"));
				tab_movpes.where.put("movpes_date", tab_movpes.values.getDateDB("movpes_date"));
				tab_movpes.where.put("movpes_num", tab_movpes.values.getInt("movpes_num"));
				tab_movpes.where.put("movpes_group", tab_movpes.values.getString("movpes_group"));
				tab_movpes.where.put("movpes_clifortype", tab_movpes.values.getInt("movpes_clifortype"));
				tab_movpes.where.put("movpes_cliforcode", tab_movpes.values.getInt("movpes_cliforcode"));
				tab_movpes.where.put("movpes_rigamov", tab_movpes.values.getInt("movpes_rigamov"));
				tab_movpes.where.put("movpes_rigapes", tab_movpes.values.getInt("movpes_rigapes"));
				ret = tab_movpes.insert(Globs.DB_INS);
				if (ret == false) {
					Globs.mexbox(context, "Errore", "Prodotto "+rowart.getString("prodmov_procode")+" - "+rowart.getString("prodmov_prodesc")+"\n\n" +
							"Errore salvataggio riga "+(tab_movpes.values.getInt("movpes_rigapes"))+" delle pesate!\n\n",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		
		return ret;
	}
	
		
	/**
	 * Sets prodmov_imponettiva = prodmov_preznettiva × prodmov_quantita on one row, or on all rows
	 * when numrow is null. With round set, the result uses Main.gv.decconto decimals. E.g. 1.25 ×
	 * 3 = 3.75. Works on any list that uses prodmov column names.
	 */
	public void calcola_importo_riga(ArrayList<MyHashMap> vett, Integer numrow, boolean round) {
		MyHashMap row = null;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		for (int count = start; count < end; count++) {
			row = vett.get(count);
			Double imponettiva = row.getDouble("prodmov_preznettiva") * row.getDouble("prodmov_quantita");
			if (round) imponettiva = Globs.DoubleRound(imponettiva, Main.gv.decconto);
			row.put("prodmov_imponettiva", imponettiva);
			vett.set(count, row);
		}
	}
	
	
	@SuppressWarnings("resource")
	public void calcola_listino(Integer numrow, boolean check_oldrow, boolean change_qta) {
		if (vett_prodmov == null || vett_prodmov.size() == 0) return;
		int start = 0;
		int end = vett_prodmov.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if (prodfasi == null || prodfasi.getString("prodfasi_doccode").isEmpty()) return;
		ResultSet tabdoc = Tabdoc.findrecord(conn, prodfasi.getString("prodfasi_doccode"));
		if (tabdoc == null) return;
		// The price type comes from the document's tabdoc_typeprez, and stays 1 if that column
		// cannot be read.
		int typeprez = 1;
		try {
			typeprez = tabdoc.getInt("tabdoc_typeprez");
			tabdoc.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		Gest_Listin gestlis = new Gest_Listin(conn, typeprez);
		MyHashMap row = null;
		for (int count = start; count < end; count++) {
			row = vett_prodmov.get(count);
			// Loaded rows are skipped when check_oldrow is set. Rows with an empty product, and
			// rows with no listino result, keep their price.
			if (check_oldrow && row.getBoolean("OLDROW")) continue;
			if (row.getString("prodmov_procode").isEmpty()) continue;
			MyHashMap values = gestlis.getValuesProd(prodfasi.getString("prodfasi_codlis"),
					row.getString("prodmov_dtlottoapert"), null, Globs.DEF_INT, 
					row.getString("prodmov_procode"), row.getString("prodmov_codedep"), 
					row.getDouble("prodmov_quantita"), Globs.DEF_STRING, Globs.DEF_STRING
			);
			if (values != null) {
				row.put("prodmov_preznettiva", values.getDouble("listin_prezatt"));
				vett_prodmov.set(count, row);
			}
		}
	}

	
	@SuppressWarnings("resource")
	public void calcola_listino_prodmovcomp(ArrayList<MyHashMap> vett_comp, Integer numrow, boolean check_oldrow, boolean change_qta) {
		if (vett_comp == null || vett_comp.size() == 0) return;
		int start = 0;
		int end = vett_comp.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if (prodfasi == null || prodfasi.getString("prodfasi_doccode").isEmpty()) return;
		ResultSet tabdoc = Tabdoc.findrecord(conn, prodfasi.getString("prodfasi_doccode"));
		if (tabdoc == null) return;
		int typeprez = 1;
		try {
			typeprez = tabdoc.getInt("tabdoc_typeprez");
			tabdoc.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		Gest_Listin gestlis = new Gest_Listin(conn, typeprez);
		MyHashMap row = null;
		for (int count = start; count < end; count++) {
			row = vett_comp.get(count);
			if (check_oldrow && row.getBoolean("OLDROW")) continue;
			if (row.getString("prodmovcomp_compcode").isEmpty()) continue;
			MyHashMap values = gestlis.getValuesProd(prodfasi.getString("prodfasi_codlis"),
					row.getString("prodmovcomp_dtlottoapert"), null, Globs.DEF_INT, 
					row.getString("prodmovcomp_compcode"), row.getString("prodmovcomp_compdep"), 
					row.getDouble("prodmovcomp_compqta"), Globs.DEF_STRING, Globs.DEF_STRING
			);
			if (values != null) {
				row.put("prodmovcomp_preznettiva", values.getDouble("listin_prezatt"));
				vett_comp.set(count, row);
			}
		}
	}

}
