package program.vuoti;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Giavuo;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.Gest_Mag;

@SuppressWarnings("serial")
public class vuo1400 extends Application {

	
	private String progname = "vuo1400";
	public Connection conn = null;
	
	private static int GIACMAG_PRINT    = 0;
	private static int GIACMAG_RESTORE  = 1;
	
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;  
	
	public Lis_Form baseform = null;    
	
	/************************************************************************************************/
    /*********************	DATABASE GIACENZE MAGAZZINO	*****************************************/
    /************************************************************************************************/		
	
	private String calcola_giacenze_mag(Connection conn_giacuff, int opt_giacmag) throws SQLException {
		
		baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
		baseform.progress.setmex(2, "Attendere...");
		
		boolean ret;
		DatabaseActions tab_giavuo = new DatabaseActions(context, conn, "giavuo", progname);
		if (cmb_vett.get("tipostampa").getSelectedIndex()==1 && opt_giacmag==GIACMAG_PRINT 
		||
		cmb_vett.get("tipostampa").getSelectedIndex()==2 && opt_giacmag==GIACMAG_PRINT) {
			// The temporary table takes the name giavuo and hides the permanent one on this
			// connection, so printing never touches stored stock; it lasts only for this session.
			ret = tab_giavuo.insupddelQuery(Giavuo.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
			if (!ret) {
				Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}
			// Emptying it matters when the temporary table already exists from an earlier run on
			// the same connection.
			tab_giavuo.insupddelQuery("TRUNCATE TABLE giavuo");
		}
		if (opt_giacmag==GIACMAG_RESTORE) {
			// Dropping the temporary table uncovers the permanent giavuo again before a restore
			// writes into it.
			tab_giavuo.insupddelQuery("DROP TEMPORARY TABLE giavuo");
		}
		
		ResultSet movmag = null;
		Connection conn_movmag = null;
		Statement st_movmag = null;
		try {
			
			String tmp_where = setta_filtri_movmag();
			if (cmb_vett.get("tipostampa").getSelectedIndex()==1) {
				tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("perdateiniz").getDateDB());
				tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("perdatefine").getDateDB());
			} else 
			if (cmb_vett.get("tipostampa").getSelectedIndex()==2) {
				tmp_where = tmp_where.replace("###DATAINIZ###", txt_vett.get("docdateiniz").getDateDB());
				tmp_where = tmp_where.replace("###DATAFINE###", txt_vett.get("docdatefine").getDateDB());
			}
			
			String query_movmag = "SELECT * FROM movmag "+
	                "LEFT JOIN causmag ON movmag_codemov = causmag_code "+
	                "LEFT JOIN anapro ON movmag_vuoticode = anapro_code"+
	                tmp_where+" ORDER BY movmag_vuoticode,movmag_typesogg,movmag_cliforcode";
			System.out.println("Query movmag = "+query_movmag);
			
			conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
			st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// With a forward-only, read-only statement, a fetch size of Integer.MIN_VALUE makes
			// the MySQL driver stream rows one by one instead of loading the whole result; the
			// statement gets its own connection because a streaming result blocks other queries on
			// the same connection until it is closed.
			st_movmag.setFetchSize(Integer.MIN_VALUE);
			movmag = st_movmag.executeQuery(query_movmag); 
			if (movmag==null) {
				return Globs.RET_NODATA;
			}
			
			if (opt_giacmag==GIACMAG_RESTORE) {
				pulisci_giacenze(conn_giacuff);
			}
			
			String strdoc, ret_tmp;
			MyHashMap row_movmag;
			ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
			String save_record = Globs.DEF_STRING, curr_record = Globs.DEF_STRING;
			// Autocommit is turned off for the whole scan so every per-code write is committed
			// once at the end, or rolled back by the catch.
			Database.setCommit(conn, false);
			while(movmag.next()) {
				if (baseform.progress.isCancel()) {
					// A cancel returns here with autocommit still off and nothing committed.
					return Globs.RET_CANCEL;
				}
				strdoc = Globs.DEF_STRING;
				strdoc = strdoc.concat("Articolo: "+movmag.getString("movmag_vuoticode")+" - "+movmag.getString("anapro_descript"));
				baseform.progress.setmex(1, "Elaborazione "+strdoc);
				row_movmag = new MyHashMap();
				row_movmag.putRowRS(movmag, true);
				// A row counts only if it has a product code and a customer/supplier code, both
				// joins matched, and anapro_giacen is false; any other row is skipped without
				// touching the buffer.
				if (!movmag.getString("movmag_vuoticode").isEmpty() && !movmag.getString("movmag_cliforcode").isEmpty() &&
					movmag.getString("causmag_code")!=null && movmag.getString("anapro_code")!=null &&
					!movmag.getBoolean("anapro_giacen")) {
					curr_record = movmag.getString("movmag_vuoticode");
					// A new product code means the previous group is finished: write its buffered
					// rows, then start an empty buffer. On the first counted row save_record is
					// still empty, so nothing is written.
					if (!save_record.equals(curr_record)) {
						if (!save_record.isEmpty()) {
							ret_tmp = scrivi_giacenza_table(vett, tab_giavuo);
							if (!ret_tmp.equals(Globs.RET_OK)) {
								return ret_tmp;
							}
						}
						save_record = curr_record;
						vett = new ArrayList<MyHashMap>();
						// The return value is not checked; a failed row is skipped, not fatal.
						ret = scrivi_giacenza_vett(conn_giacuff, vett, tab_giavuo, row_movmag, false);
						
					} else {
						ret = scrivi_giacenza_vett(conn_giacuff, vett, tab_giavuo, row_movmag, false);
					}
				} 
			}
			
			// Writes the last group, which the loop never flushes because no further code change
			// follows it.
			ret_tmp = scrivi_giacenza_table(vett, tab_giavuo);
			if (!ret_tmp.equals(Globs.RET_OK)) {
				return ret_tmp;
			}
			
			Database.setCommit(conn, true);
			
		} catch (SQLException e) {
			Database.setRollback(conn);
			Globs.gest_errore(context, e, true, false);
			return Globs.RET_ERROR;
		} finally {
			if (movmag!=null) {
				movmag.close();
			}
			if (st_movmag!=null) {
				st_movmag.close();
			}
			Globs.DB.disconnetti(conn_movmag, false);
		}
		
		return Globs.RET_OK;
	}
	
	/**
	 * Inserts every buffered row of one product code. Any failed insert rolls back conn and stops
	 * the rest.
	 */
	private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_giavuo) {
		
		for (int xvett=0 ; xvett < vett.size() ; xvett++) {
			if (baseform.progress.isCancel()) {
				return Globs.RET_CANCEL;
			}
			tab_giavuo.values = vett.get(xvett);
			// The key is rebuilt from each row because tab_giavuo is shared with
			// scrivi_giacenza_vett, which keeps replacing values and where.
			tab_giavuo.where.put("giavuo_codetype", vett.get(xvett).getInt("giavuo_codetype"));
			tab_giavuo.where.put("giavuo_cliforcode", vett.get(xvett).getInt("giavuo_cliforcode"));
			tab_giavuo.where.put("giavuo_codepro", vett.get(xvett).getString("giavuo_codepro"));
			if (!tab_giavuo.insert(Globs.DB_ALL)) {
				Database.setRollback(conn);
				return Globs.RET_ERROR;
			}
		}
		return Globs.RET_OK;
	}
	
	/**
	 * Folds one movement row into vett, the buffer of one product code, keyed by type,
	 * customer/supplier and product. The running totals come from the matching buffer entry, or on
	 * the first hit with typerestore at index 1 from the stored giavuo row, otherwise from
	 * defaults. inverso reverses each update, and the date rules then keep the old dates.
	 */
	private boolean scrivi_giacenza_vett(Connection conn_giacuff, ArrayList<MyHashMap> vett, DatabaseActions tab_giavuo, MyHashMap row, boolean inverso) {
		boolean ret = true;
		try {
			String movmag_date = row.getString("movmag_date");
			String movmag_codetype = row.getString("movmag_typesogg");
			String movmag_cliforcode = row.getString("movmag_cliforcode");
			String movmag_vuoticode = row.getString("movmag_vuoticode");
			Double movmag_vuoticons = row.getDouble("movmag_vuoticons");
			Double movmag_vuotiresi = row.getDouble("movmag_vuotiresi");
			Double movmag_prezvuoticons = row.getDouble("movmag_impvuoticons"); // Prezzo unitario
			Double movmag_prezvuotiresi = row.getDouble("movmag_impvuotiresi"); // Prezzo unitario
			Double movmag_impvuoticons = Globs.DEF_DOUBLE, movmag_impvuotiresi = Globs.DEF_DOUBLE;
	
			String giavuo_ultdtcons = Globs.DEF_DATE;
			String giavuo_ultdtreso = Globs.DEF_DATE;
			Double giavuo_giaciniz = Globs.DEF_DOUBLE;
			Double giavuo_giacatt = Globs.DEF_DOUBLE;
			Double giavuo_ultprezacq = Globs.DEF_DOUBLE;
			Double giavuo_ultprezven = Globs.DEF_DOUBLE;
			Double giavuo_qtacons = Globs.DEF_DOUBLE;
			Double giavuo_qtareso = Globs.DEF_DOUBLE;
			Double giavuo_valcons = Globs.DEF_DOUBLE;
			Double giavuo_valreso = Globs.DEF_DOUBLE;
			Double giavuo_cauzione = Globs.DEF_DOUBLE;
			
			tab_giavuo.values = new MyHashMap();
			tab_giavuo.where = new MyHashMap();
			tab_giavuo.values.put("giavuo_codetype", movmag_codetype);
			tab_giavuo.values.put("giavuo_cliforcode", movmag_cliforcode);
			tab_giavuo.values.put("giavuo_codepro", movmag_vuoticode);
			tab_giavuo.where.put("giavuo_codetype", movmag_codetype);
			tab_giavuo.where.put("giavuo_cliforcode", movmag_cliforcode);
			tab_giavuo.where.put("giavuo_codepro", movmag_vuoticode);
			
			int trovato = -1;
			boolean check_equals;
			// Looks for the buffer entry whose three key fields match this row. The key values are
			// strings here and equals is type-sensitive, so they must be stored with the same
			// type.
			for (int xvett=0 ; xvett < vett.size() ; xvett++) {
				check_equals = true;
				for (Map.Entry<String, Object> entry : tab_giavuo.where.entrySet()) {
					if (!vett.get(xvett).get(entry.getKey()).equals(entry.getValue())) {
						check_equals = false;
						break;
					} 
				}
				if (check_equals) {
					trovato = xvett;
					break;
				}
			}
			
			if (trovato==-1) {
				// Only with typerestore at index 1 do new keys start from the stored totals, so
				// restoring adds to the existing stock; any other choice starts from defaults.
				if (cmb_vett.get("typerestore").getSelectedIndex()==1) {
					DatabaseActions tab_giavuo2 = new DatabaseActions(context, conn_giacuff, "giavuo", progname);
					ResultSet rs_giavuo = tab_giavuo2.select();
					if (rs_giavuo!=null) {
						giavuo_ultdtcons = rs_giavuo.getString("giavuo_ultdtcons");
						giavuo_ultdtreso = rs_giavuo.getString("giavuo_ultdtreso");
						giavuo_ultprezacq = rs_giavuo.getDouble("giavuo_ultprezacq");
						giavuo_ultprezven = rs_giavuo.getDouble("giavuo_ultprezven");
						giavuo_giaciniz = rs_giavuo.getDouble("giavuo_giaciniz");
						giavuo_giacatt = rs_giavuo.getDouble("giavuo_giacatt");
						giavuo_qtacons = rs_giavuo.getDouble("giavuo_qtacons");
						giavuo_qtareso = rs_giavuo.getDouble("giavuo_qtareso");
						giavuo_valcons = rs_giavuo.getDouble("giavuo_valcons");
						giavuo_valreso = rs_giavuo.getDouble("giavuo_valreso");
						giavuo_cauzione = rs_giavuo.getDouble("giavuo_cauzione");
						tab_giavuo2.close();
					}
				}
			} else {
				giavuo_ultdtcons = vett.get(trovato).getString("giavuo_ultdtcons");
				giavuo_ultdtreso = vett.get(trovato).getString("giavuo_ultdtreso");
				giavuo_ultprezacq = vett.get(trovato).getDouble("giavuo_ultprezacq");
				giavuo_ultprezven = vett.get(trovato).getDouble("giavuo_ultprezven");
				giavuo_giaciniz = vett.get(trovato).getDouble("giavuo_giaciniz");
				giavuo_giacatt = vett.get(trovato).getDouble("giavuo_giacatt");
				giavuo_qtacons = vett.get(trovato).getDouble("giavuo_qtacons");
				giavuo_qtareso = vett.get(trovato).getDouble("giavuo_qtareso");
				giavuo_valcons = vett.get(trovato).getDouble("giavuo_valcons");
				giavuo_valreso = vett.get(trovato).getDouble("giavuo_valreso");
				giavuo_cauzione = vett.get(trovato).getDouble("giavuo_cauzione");
			}
			if (!inverso) { // Esegui calcolo di giacenza con la causale di magazzino
				// The causal's date rule: 3 takes the movement date, 4 clears it, any other value
				// keeps the previous date.
				if (row.getInt("causmag_ultdtcar").equals(3)) { // 3: data del movimento
					tab_giavuo.values.put("giavuo_ultdtcons", movmag_date);
				} else
				if (row.getInt("causmag_ultdtcar").equals(4)) { // 4: azzera la data
					tab_giavuo.values.put("giavuo_ultdtcons", Globs.DEF_DATE);
				} else {
					tab_giavuo.values.put("giavuo_ultdtcons", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtcons));
				}
				if (row.getInt("causmag_ultdtscar").equals(3)) { // 3: data del movimento
					tab_giavuo.values.put("giavuo_ultdtreso", movmag_date);
				} else
				if (row.getInt("causmag_ultdtscar").equals(4)) { // 4: azzera la data
					tab_giavuo.values.put("giavuo_ultdtreso", Globs.DEF_DATE);
				} else {
					tab_giavuo.values.put("giavuo_ultdtreso", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtreso));
				}
			} else { // Calcolo inverso: mantieni le date precedenti
				tab_giavuo.values.put("giavuo_ultdtcons", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtcons));
				tab_giavuo.values.put("giavuo_ultdtreso", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giavuo_ultdtreso));
			}
			// Amount is unit price times quantity, rounded to 6 decimals, e.g. 0.15 × 40 = 6.0; it
			// stays at the default when either factor is the default.
			if (!movmag_vuoticons.equals(Globs.DEF_DOUBLE) && !movmag_prezvuoticons.equals(Globs.DEF_DOUBLE)) {
				movmag_impvuoticons = Globs.DoubleRound(movmag_prezvuoticons * movmag_vuoticons, 6);
			}
			if (!movmag_vuotiresi.equals(Globs.DEF_DOUBLE) && !movmag_prezvuotiresi.equals(Globs.DEF_DOUBLE)) {
				movmag_impvuotiresi = Globs.DoubleRound(movmag_prezvuotiresi * movmag_vuotiresi, 6);
			}

			// Flag Giacenza attuale del documento, letto dalla causale
			Integer flag_giacatt = row.getInt("causmag_giacatt");
			ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movmag_code"));
			if (tabdoc!=null) {
				// Type 9 documents always set the current-stock flag to 1, whatever the causal
				// says. flag_giacatt is not read later on.
				if (tabdoc.getInt("tabdoc_typedoc")==9) { // Per i documenti di tipo 9 esegui comunque la giacenza attuale
					flag_giacatt = 1;
				}
			}
			
			// Calcola giacenza per quel singolo record letto dalla query dei movimenti di magazzino
			for (int numrow=0 ; numrow < tableinput.getRowCount() ; numrow++) {
				MyHashMap col = tableinput_model.getRowAt(numrow);
				if (col!=null) {
					if (col.getBoolean("column_sel")) {
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_giaciniz")) {
							// Giacenza iniziale
							tab_giavuo.values.put("giavuo_giaciniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giaceiniz"), giavuo_giaciniz, movmag_vuoticons, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_giacatt")) {
							// Giacenza attuale
							giavuo_giacatt = Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuoticons"), giavuo_giacatt, movmag_vuoticons, 3, inverso);
							// Current stock applies delivered and returned quantities in opposite
							// directions, so returns pass !inverso.
							giavuo_giacatt = Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuotiresi"), giavuo_giacatt, movmag_vuotiresi, 3, !inverso);
							tab_giavuo.values.put("giavuo_giacatt", giavuo_giacatt);
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_qtacons")) {
							// Quantita' consegnata
							tab_giavuo.values.put("giavuo_qtacons", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuoticons"), giavuo_qtacons, movmag_vuoticons, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_valcons")) {
							// Valore consegnato
							tab_giavuo.values.put("giavuo_valcons", Gest_Mag.calcola_giacenza(row.getInt("causmag_valvuoticons"), giavuo_valcons, movmag_impvuoticons, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_qtareso")) {
							// Quantita' resi
							tab_giavuo.values.put("giavuo_qtareso", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtavuotiresi"), giavuo_qtareso, movmag_vuotiresi, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_valreso")) {
							// Valore resi
							tab_giavuo.values.put("giavuo_valreso", Gest_Mag.calcola_giacenza(row.getInt("causmag_valvuotiresi"), giavuo_valreso, movmag_impvuotiresi, 3, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultprezacq")) {
							// Ultimo prezzo d'acquisto: conta il prezzo letto dalla riga di documento
							tab_giavuo.values.put("giavuo_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"), giavuo_ultprezacq, movmag_prezvuoticons, 6, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultprezven")) {
							// Ultimo prezzo vendita: conta il prezzo letto dalla riga di documento
							tab_giavuo.values.put("giavuo_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giavuo_ultprezven, movmag_prezvuoticons, 6, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultprezven")) {
							tab_giavuo.values.put("giavuo_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giavuo_ultprezven, movmag_prezvuoticons, 6, inverso));
						} else
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_cauzione")) {
							// Cauzione: conta il prezzo letto dalla riga di documento
							tab_giavuo.values.put("giavuo_cauzione", Gest_Mag.calcola_giacenza(row.getInt("causmag_cauzvuoti"), giavuo_cauzione, movmag_prezvuoticons, 3, inverso));
						}
					} // <-- If getBoolean
				} // <-- if col!=null
			}

			// The entry is replaced, not merged, so tab_giavuo.values must already carry all
			// running totals for this key.
			if (trovato==-1) {
				vett.add(tab_giavuo.values);	
			} else {
				vett.set(trovato, tab_giavuo.values);
			}
			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			ret = false;
		}
		return ret;	
	}
	
	/**
	 * With typerestore at index 0, sets every ticked giavuo column back to its default for
	 * products chosen by the product filter, inside its own transaction on conn_giacuff. Any other
	 * choice keeps the stored values, and the running totals start from them.
	 */
	private String pulisci_giacenze(Connection conn_giacuff) {		
	
		if (cmb_vett.get("typerestore").getSelectedIndex()!=0) {
			return Globs.RET_OK;
		}
		
		DatabaseActions tab_giavuo = new DatabaseActions(context, conn_giacuff, "giavuo", progname);

		try {
			baseform.progress.setmex(1, "Pulizia dati giacenze di magazzino...");
			baseform.progress.setmex(2, "Attendere...");
			
			Database.setCommit(conn_giacuff, false);
			MyHashMap col;
			String update, where, upd_cols = Globs.DEF_STRING;
			boolean ret;
			for (int numrow=0 ; numrow < tableinput.getRowCount() ; numrow++) {
				col = tableinput_model.getRowAt(numrow);
				if (col!=null) {
					if (col.getBoolean("column_sel")) {
						// A comma goes in before each ticked column after the first, e.g. "a =
						// 0.0,b = 0.0".
						if (!upd_cols.isEmpty()) {
							upd_cols = upd_cols.concat(",");
						}
						// Date columns get the default date in quotes; all the others get the
						// default number.
						if (col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultdtcons") || 
							col.getString("tabtit_namecol").equalsIgnoreCase("giavuo_ultdtreso")) {
							upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = '"+Globs.DEF_DATE+"'");
						} else {
							upd_cols = upd_cols.concat(col.getString("tabtit_namecol")+" = "+Globs.DEF_DOUBLE);	
						}
					}
				}
			}
			// With nothing ticked this returns an error, and autocommit stays off.
			if (upd_cols.isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Selezionare almeno una colonna da modificare!", JOptionPane.WARNING_MESSAGE);
				return Globs.RET_ERROR;
			}
			where = setta_filtri_anapro();
			
			// The LEFT JOIN on anapro makes the anapro filter columns available in the WHERE
			// clause.
			update = "UPDATE giavuo "+                    
                "LEFT JOIN anapro ON giavuo_codepro = anapro_code" +
                " SET " +  upd_cols + where;			
			ret = tab_giavuo.insupddelQuery(update);
			if (!ret) {
				Globs.mexbox(context, "Attenzione", "Errore nella pulizia dei campi delle giacenze!", JOptionPane.ERROR_MESSAGE);
				Database.setRollback(conn_giacuff);
				tab_giavuo.close();
				return Globs.RET_ERROR;
			}
			
			Database.setCommit(conn_giacuff, true);
			
			tab_giavuo.close();
		} catch (Exception e) {
			Database.setRollback(conn_giacuff);
			tab_giavuo.close();
			Globs.gest_errore(context, e, true, false);
			return Globs.RET_ERROR;
		}
		
		return Globs.RET_OK;
	}	
}
