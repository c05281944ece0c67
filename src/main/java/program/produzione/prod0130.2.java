package program.produzione;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;

/**
 * Saves production phase 3 of a lot. It writes the production header, then the technical sheet,
 * then copies a weight back onto a phase 1 movement row. The steps run in that order, and each
 * insert failure ends the save.
 */
public class prod0130 extends Application {

	private String progname = "prod0130";

	public Connection conn = null;

	/**
	 * Phase number this screen works on. It goes into both the values and the key of the header,
	 * so each lot has its own phase 3 header row.
	 */
	private static int NUMFASE = 3;

	public Prod_Form baseform = null;

	@Override
	public Boolean  scriviDB(){

		boolean ret = false;
		String table = "prodsctec";
		DatabaseActions tab_prodsctec = null;
		DatabaseActions tab_prodtes = null;
		// Always 0 here. No step in this method changes it before it is written to the header.
		Integer statofase = 0;
		String responsabile = null;

		// The current user is recorded as responsible only when the record is new or duplicated.
		// When an existing record is edited, the responsible value is never added to the values,
		// so the stored one is not written over.
		if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
			responsabile = Globs.UTENTE.getString("utenti_name");
		}

		// SALVO LA TESTATA DI PRODUZIONE
		tab_prodtes = new DatabaseActions(context, conn, "prodtes", progname);
		// Lot opening date and lot number, together with the phase, form the header key. They are
		// read from the form once here. Later steps read them back from these values so every
		// table uses the same key.
		tab_prodtes.values.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab_prodtes.values.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab_prodtes.values.put("prodtes_numfase", NUMFASE);
		if (responsabile != null) {
			tab_prodtes.values.put("prodtes_responsabile", responsabile);
		}
		tab_prodtes.values.put("prodtes_statofase", statofase);
		// The last-update user and timestamp are set on every save, unlike the responsible user
		// above.
		tab_prodtes.values.put("prodtes_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab_prodtes.values.put("prodtes_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

		// Key for the header row: lot date, lot number and phase 3. It must match the values put
		// above.
		tab_prodtes.where.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab_prodtes.where.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab_prodtes.where.put("prodtes_numfase", NUMFASE);

		// If the header cannot be saved, nothing else is written. The sheet and the phase 1 weight
		// stay untouched.
		ret = tab_prodtes.insert(Globs.DB_ALL);
		if (ret == false) {
			Globs.mexbox(context,"Errore","Errore salvataggio testata di produzione!",0);
			return false;
		}

		// SALVO I DATI DELLA SCHEDA TECNICA
		tab_prodsctec = new DatabaseActions(context, conn, table, progname);
		// The sheet's key fields come from the header values, not from the form fields. This keeps
		// the sheet row tied to exactly the header just saved.
		tab_prodsctec.values.put("prodsctec_dtlottoapert", tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
		tab_prodsctec.values.put("prodsctec_numlotto", tab_prodtes.values.getString("prodtes_numlotto"));
		tab_prodsctec.values.put("prodsctec_prodesc", txt_vett.get("prodsctec_prodesc").getText());
		tab_prodsctec.values.put("prodsctec_pronaz", txt_vett.get("prodsctec_pronaz").getText());
		tab_prodsctec.values.put("prodsctec_proparte", txt_vett.get("prodsctec_proparte").getText());
		// Check boxes and radio buttons are stored as booleans. Each yes/no question has separate
		// _s and _n columns, one per radio button.
		tab_prodsctec.values.put("prodsctec_proflagcong", chk_vett.get("prodsctec_proflagcong").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagfresco", chk_vett.get("prodsctec_proflagfresco").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagosso", rad_vett.get("prodsctec_proflagosso").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagdisosso", rad_vett.get("prodsctec_proflagdisosso").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagcotenna", rad_vett.get("prodsctec_proflagcotenna").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagscotenna",rad_vett.get("prodsctec_proflagscotenna").isSelected());
		tab_prodsctec.values.put("prodsctec_carnflagimmers_s",rad_vett.get("prodsctec_carnflagimmers_s").isSelected());
		tab_prodsctec.values.put("prodsctec_carnflagimmers_n",rad_vett.get("prodsctec_carnflagimmers_n").isSelected());
		// Numeric fields are stored with getDouble or getInt. Text-like times and control names
		// use getText.
		tab_prodsctec.values.put("prodsctec_carnqtacaloscong", txt_vett.get("prodsctec_carnqtacaloscong").getDouble());
		tab_prodsctec.values.put("prodsctec_carnqta", txt_vett.get("prodsctec_carnqta").getDouble());
		tab_prodsctec.values.put("prodsctec_carnraffredd", txt_vett.get("prodsctec_carnraffredd").getDouble());
		tab_prodsctec.values.put("prodsctec_carnqtacaloraff", txt_vett.get("prodsctec_carnqtacaloraff").getDouble());
		tab_prodsctec.values.put("prodsctec_sircarnqta", txt_vett.get("prodsctec_sircarnqta").getDouble());
		tab_prodsctec.values.put("prodsctec_sircarntemp", txt_vett.get("prodsctec_sircarntemp").getDouble());
		tab_prodsctec.values.put("prodsctec_sircarntemp_2", txt_vett.get("prodsctec_sircarntemp_2").getDouble());

		tab_prodsctec.values.put("prodsctec_sirperc", txt_vett.get("prodsctec_sirperc").getDouble());
		tab_prodsctec.values.put("prodsctec_sirqta", txt_vett.get("prodsctec_sirqta").getDouble());
		tab_prodsctec.values.put("prodsctec_sirsalamzang", txt_vett.get("prodsctec_sirsalamzang").getDouble());
		tab_prodsctec.values.put("prodsctec_sirsalamtemp", txt_vett.get("prodsctec_sirsalamtemp").getDouble());
		tab_prodsctec.values.put("prodsctec_sirsalamtemp_2", txt_vett.get("prodsctec_sirsalamtemp_2").getDouble());
		tab_prodsctec.values.put("prodsctec_sirflagdosag_s", rad_vett.get("prodsctec_sirflagdosag_s").isSelected());
		tab_prodsctec.values.put("prodsctec_sirflagdosag_n", rad_vett.get("prodsctec_sirflagdosag_n").isSelected());
		tab_prodsctec.values.put("prodsctec_sircarntime", txt_vett.get("prodsctec_sircarntime").getText());
		tab_prodsctec.values.put("prodsctec_sircarntime_2", txt_vett.get("prodsctec_sircarntime_2").getText());
		tab_prodsctec.values.put("prodsctec_zangtempiflag", chk_vett.get("prodsctec_zangtempiflag").isSelected());
		tab_prodsctec.values.put("prodsctec_zanggiriminuto", txt_vett.get("prodsctec_zanggiriminuto").getInt());
		tab_prodsctec.values.put("prodsctec_zangtotminuti", txt_vett.get("prodsctec_zangtotminuti").getInt());
		tab_prodsctec.values.put("prodsctec_zangtotcicli", txt_vett.get("prodsctec_zangtotcicli").getInt());
		tab_prodsctec.values.put("prodsctec_zangtempiniz", txt_vett.get("prodsctec_zangtempiniz").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempiniz_2", txt_vett.get("prodsctec_zangtempiniz_2").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempiniz_3", txt_vett.get("prodsctec_zangtempiniz_3").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempiniz_4", txt_vett.get("prodsctec_zangtempiniz_4").getDouble());

		tab_prodsctec.values.put("prodsctec_zangtempfine", txt_vett.get("prodsctec_zangtempfine").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempfine_2", txt_vett.get("prodsctec_zangtempfine_2").getDouble());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_s", rad_vett.get("prodsctec_zangctrlvis_s").isSelected());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_n", rad_vett.get("prodsctec_zangctrlvis_n").isSelected());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_s_2", rad_vett.get("prodsctec_zangctrlvis_s_2").isSelected());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_n_2", rad_vett.get("prodsctec_zangctrlvis_n_2").isSelected());
		tab_prodsctec.values.put("prodsctec_rifilstamp", txt_vett.get("prodsctec_rifilstamp").getDouble());
		tab_prodsctec.values.put("prodsctec_flaglottovis_s", rad_vett.get("prodsctec_flaglottovis_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flaglottovis_n", rad_vett.get("prodsctec_flaglottovis_n").isSelected());
		tab_prodsctec.values.put("prodsctec_ctrltacchino", txt_vett.get("prodsctec_ctrltacchino").getText());
		tab_prodsctec.values.put("prodsctec_ccp2tempcottforn", txt_vett.get("prodsctec_ccp2tempcottforn").getDouble());
		tab_prodsctec.values.put("prodsctec_ccp2tempcottcuor", txt_vett.get("prodsctec_ccp2tempcottcuor").getDouble());
		tab_prodsctec.values.put("prodsctec_ccp2timecott_1", txt_vett.get("prodsctec_ccp2timecott_1").getDouble());

		tab_prodsctec.values.put("prodsctec_ccp2daterilev", txt_vett.get("prodsctec_ccp2daterilev").getDateDB());
		tab_prodsctec.values.put("prodsctec_ccp2timerilev", txt_vett.get("prodsctec_ccp2timerilev").getText());
		tab_prodsctec.values.put("prodsctec_ccp2ctrlnameute",txt_vett.get("prodsctec_ccp2ctrlnameute").getText());
		tab_prodsctec.values.put("prodsctec_ccp2ctrlnamedes",txt_vett.get("prodsctec_ccp2ctrlnamedes").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesiute",txt_vett.get("prodsctec_ctrlpreppesiute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesides",txt_vett.get("prodsctec_ctrlpreppesides").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesiute_2",txt_vett.get("prodsctec_ctrlpreppesiute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesides_2",txt_vett.get("prodsctec_ctrlpreppesides_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesiute_3",txt_vett.get("prodsctec_ctrlpreppesiute_3").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesides_3",txt_vett.get("prodsctec_ctrlpreppesides_3").getText());

		tab_prodsctec.values.put("prodsctec_ctrlpesoscongute",txt_vett.get("prodsctec_ctrlpesoscongute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpesoscongdes",txt_vett.get("prodsctec_ctrlpesoscongdes").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringute_1",txt_vett.get("prodsctec_ctrlsiringute_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringdes_1",txt_vett.get("prodsctec_ctrlsiringdes_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringute_2",txt_vett.get("prodsctec_ctrlsiringute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringdes_2",txt_vett.get("prodsctec_ctrlsiringdes_2").getText());

		tab_prodsctec.values.put("prodsctec_ctrlstampute_1",txt_vett.get("prodsctec_ctrlstampute_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_1",txt_vett.get("prodsctec_ctrlstampdes_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_2",txt_vett.get("prodsctec_ctrlstampute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_2",txt_vett.get("prodsctec_ctrlstampdes_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_3",txt_vett.get("prodsctec_ctrlstampute_3").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_3",txt_vett.get("prodsctec_ctrlstampdes_3").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_4",txt_vett.get("prodsctec_ctrlstampute_4").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_4",txt_vett.get("prodsctec_ctrlstampdes_4").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_5",txt_vett.get("prodsctec_ctrlstampute_5").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_5",txt_vett.get("prodsctec_ctrlstampdes_5").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_6",txt_vett.get("prodsctec_ctrlstampute_6").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_6",txt_vett.get("prodsctec_ctrlstampdes_6").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_7",txt_vett.get("prodsctec_ctrlstampute_7").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_7",txt_vett.get("prodsctec_ctrlstampdes_7").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_8",txt_vett.get("prodsctec_ctrlstampute_8").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_8",txt_vett.get("prodsctec_ctrlstampdes_8").getText());

		tab_prodsctec.values.put("prodsctec_ctrlcottute_1",txt_vett.get("prodsctec_ctrlcottute_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlcottdes_1",txt_vett.get("prodsctec_ctrlcottdes_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlcottute_2",txt_vett.get("prodsctec_ctrlcottute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlcottdes_2",txt_vett.get("prodsctec_ctrlcottdes_2").getText());
		tab_prodsctec.values.put("prodsctec_flagraffrtime48_s",rad_vett.get("prodsctec_flagraffrtime48_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtime48_n",rad_vett.get("prodsctec_flagraffrtime48_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp48_s",rad_vett.get("prodsctec_flagraffrtemp48_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp48_n",rad_vett.get("prodsctec_flagraffrtemp48_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualstrut_s",rad_vett.get("prodsctec_flagqualstrut_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualstrut_n",rad_vett.get("prodsctec_flagqualstrut_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualgusto_s",rad_vett.get("prodsctec_flagqualgusto_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualgusto_n",rad_vett.get("prodsctec_flagqualgusto_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconfinteg_s",rad_vett.get("prodsctec_flagconfinteg_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconfinteg_n",rad_vett.get("prodsctec_flagconfinteg_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconflotto_s",rad_vett.get("prodsctec_flagconflotto_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconflotto_n",rad_vett.get("prodsctec_flagconflotto_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past6m_s",rad_vett.get("prodsctec_flagccp3past6m_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past6m_n",rad_vett.get("prodsctec_flagccp3past6m_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past9m_s",rad_vett.get("prodsctec_flagccp3past9m_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past9m_n",rad_vett.get("prodsctec_flagccp3past9m_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtime36_s",rad_vett.get("prodsctec_flagraffrtime36_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtime36_n",rad_vett.get("prodsctec_flagraffrtime36_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp36_s",rad_vett.get("prodsctec_flagraffrtemp36_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp36_n",rad_vett.get("prodsctec_flagraffrtemp36_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagimballinteg_s",rad_vett.get("prodsctec_flagimballinteg_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagimballinteg_n",rad_vett.get("prodsctec_flagimballinteg_n").isSelected());
		tab_prodsctec.values.put("prodsctec_ccp3ctrlnameute",txt_vett.get("prodsctec_ccp3ctrlnameute").getText());
		tab_prodsctec.values.put("prodsctec_ccp3ctrlnamedes",txt_vett.get("prodsctec_ccp3ctrlnamedes").getText());
		tab_prodsctec.values.put("prodsctec_ctrldescigiene",txt_vett.get("prodsctec_ctrldescigiene").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnameigiene",txt_vett.get("prodsctec_ctrlnameigiene").getText());
		tab_prodsctec.values.put("prodsctec_ctrlrespnameute",txt_vett.get("prodsctec_ctrlrespnameute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlrespnamedes",txt_vett.get("prodsctec_ctrlrespnamedes").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritiute",txt_vett.get("prodsctec_ctrlnitritiute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritiute_2",txt_vett.get("prodsctec_ctrlnitritiute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritides",txt_vett.get("prodsctec_ctrlnitritides").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritides_2",txt_vett.get("prodsctec_ctrlnitritides_2").getText());

		tab_prodsctec.values.put("prodsctec_flagccp3past3m_s",rad_vett.get("prodsctec_flagccp3past3m_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past3m_n",rad_vett.get("prodsctec_flagccp3past3m_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3intero",chk_vett.get("prodsctec_flagccp3intero").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3meta",chk_vett.get("prodsctec_flagccp3meta").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3nylon",chk_vett.get("prodsctec_flagccp3nylon").isSelected());
		tab_prodsctec.values.put("prodsctec_note",txt_vett.get("prodsctec_note").getText());
		// Always true on save from this screen. It marks the sheet as having had its phase 3 data
		// written.
		tab_prodsctec.values.put("prodsctec_aggfase3", true);

		// The sheet key has no phase column, so there is one sheet per lot. Other phases that
		// write this table share this row.
		tab_prodsctec.where.put("prodsctec_dtlottoapert", tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
		tab_prodsctec.where.put("prodsctec_numlotto", tab_prodtes.values.getString("prodtes_numlotto"));

		// A sheet failure returns false after the header has already been written. Nothing in this
		// method undoes the header insert.
		ret = tab_prodsctec.insert(Globs.DB_ALL);
		if (ret == false) {
			Globs.mexbox(context,"Errore","Errore salvataggio dati scheda tecnica di produzione!",0);
			return false;
		}

		// MODIFICA PESO ALLA FASE 1
		String numlotto = tab_prodtes.values.getString("prodtes_numlotto");

		// Reads the phase 1 movements of this lot in row order. The phase number is a literal
		// here, not NUMFASE, because the target is always phase 1.
		String query = "SELECT * FROM prodmov " + "WHERE "+ "prodmov_dtlottoapert" + " = ?" + " AND "
				+ "prodmov_numlotto" + " = ?" + " AND "
				+ "prodmov_numfase" + " = 1" + " ORDER BY "+"prodmov_numriga";

		// Default row when no phase 1 movement of type 0 is found, or when the lookup fails. The
		// update below then targets row 1.
		int numriga = 1;

		try (PreparedStatement ps = conn.prepareStatement(query)) {
			ps.setObject(1, tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
			ps.setString(2, numlotto);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// Picks the first row, by row number, whose movement type is 0. For example,
					// if rows 1 and 2 have type 1 and row 3 has type 0, numriga becomes 3.
					if (rs.getInt("prodmov_typemov") == 0) {
						numriga = rs.getInt("prodmov_numriga");
						break;
					}
				}
			}
		} catch (SQLException e) {
			// The error is reported, but the method goes on to the update with the default or last
			// found row number.
			Globs.gest_errore(context, e, true, false);
		}

		// Only prodmov_pesovar is changed. The key is the same lot date and number plus phase 1
		// and the chosen row.
		String upd_query = "UPDATE prodmov SET "
				+ "prodmov_pesovar = ?" +
				" WHERE "+ "prodmov_dtlottoapert" + " = ?" + " AND "
				+ "prodmov_numlotto" + " = ?" + " AND "
				+ "prodmov_numfase" + " = 1" + " AND "
				+ "prodmov_numriga" + " = ?";

		try (PreparedStatement ps = conn.prepareStatement(upd_query)) {
			// The weight written to phase 1 is the value of the carnqtacaloraff field on this
			// form.
			ps.setObject(1, txt_vett.get("prodsctec_carnqtacaloraff").getDouble());
			ps.setObject(2, tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
			ps.setString(3, numlotto);
			ps.setInt(4, numriga);
			// If no row matches, the update changes nothing and no error is raised.
			ps.executeUpdate();
		} catch (SQLException e) {
			// Update errors are reported only. They do not change the return value.
			Globs.gest_errore(context, e, true, false);
		}

		// True once both inserts succeed, even if the phase 1 weight lookup or update failed.
		return ret;
	}

}
