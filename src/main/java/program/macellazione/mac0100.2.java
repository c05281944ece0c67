package program.macellazione;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import program.db.aziendali.Clifor;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Macrazze;
import program.db.aziendali.Macstorcapi;
import program.db.aziendali.Tabmat;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;

/**
 * Detail form for one animal record: settaText refreshes the description labels next to each code
 * field, the animal's age, the average daily cost and the weight gain. Its fields read from
 * txt_vett, cmb_vett and lbl_vett and query through conn.
 */
public class mac0100 extends Application {

	public Connection conn = null;

	private MyLabel lbl_allevnasc_cod;
	private MyLabel lbl_allevnasc_des;
	private MyLabel lbl_allevnasc_ind;
	private MyLabel lbl_allevnasc_cit;
	private MyLabel lbl_allevingr_cod;
	private MyLabel lbl_allevingr_des;
	private MyLabel lbl_allevingr_ind;
	private MyLabel lbl_allevingr_cit;
	private MyLabel lbl_propr_cod;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_propr_ind;
	private MyLabel lbl_propr_cit;
	private MyLabel lbl_rifsogg_cod;
	private MyLabel lbl_rifsogg_des;
	private MyLabel lbl_rifsogg_ind;
	private MyLabel lbl_rifsogg_cit;
	private MyLabel lbl_fiera_cod;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_fiera_ind;
	private MyLabel lbl_fiera_cit;
	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_razza_des;
	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;
	private MyLabel lbl_matsez_des;
	private MyLabel lbl_matlav_des;
	private MyLabel lbl_clivivo_des;
	private MyLabel lbl_etacapo;

	/**
	 * comp == null refreshes every block; otherwise only the block whose field is comp runs, and
	 * only when that field's text changed. The age and cost sections always run, whatever comp is.
	 */
	@Override
	public void settaText(Component comp) {

		try {

			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maccatspe = null;
			ResultSet macrazze = null;
			ResultSet maclocstaz = null;

			if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_cod.setText("");
				lbl_allevnasc_des.setText("");
				lbl_allevnasc_ind.setText("");
				lbl_allevnasc_cit.setText("");
				// A code of 0 means no entity, so the labels stay blank. A nonzero code with no
				// match shows STR_NODATA.
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_allevnasc_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_allevnasc_ind.setText(clifor.getString("clifor_ragind"));
						lbl_allevnasc_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
				lbl_allevingr_cod.setText("");
				lbl_allevingr_des.setText("");
				lbl_allevingr_ind.setText("");
				lbl_allevingr_cit.setText("");
				if (!txt_vett.get("anacap_allevingr").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_allevingr_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_allevingr_ind.setText(clifor.getString("clifor_ragind"));
						lbl_allevingr_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
				lbl_propr_cod.setText("");
				lbl_propr_des.setText("");
				lbl_propr_ind.setText("");
				lbl_propr_cit.setText("");
				if (!txt_vett.get("anacap_propr").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
					lbl_propr_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_propr_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_propr_ind.setText(clifor.getString("clifor_ragind"));
						lbl_propr_cit.setText(des_reg_naz(clifor));
					}
				}
			}

			if (comp == null || (comp.equals(txt_vett.get("anacap_rifsogg")) && txt_vett.get("anacap_rifsogg").isTextChanged())) {
				lbl_rifsogg_cod.setText("");
				lbl_rifsogg_des.setText("");
				lbl_rifsogg_ind.setText("");
				lbl_rifsogg_cit.setText("");
				if (!txt_vett.get("anacap_rifsogg").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_rifsogg").getInt());
					lbl_rifsogg_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_rifsogg_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_rifsogg_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_rifsogg_ind.setText(clifor.getString("clifor_ragind"));
						lbl_rifsogg_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
				lbl_fiera_cod.setText("");
				lbl_fiera_des.setText("");
				lbl_fiera_ind.setText("");
				lbl_fiera_cit.setText("");
				if (!txt_vett.get("anacap_fiera").getInt().equals(0)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
					lbl_fiera_des.setText(Globs.STR_NODATA);
					if (clifor != null) {
						if (clifor.getString("clifor_macazi") != null && !clifor.getString("clifor_macazi").isEmpty()) {
							lbl_fiera_cod.setText("Codice Azienda: " + clifor.getString("clifor_macazi"));
						}
						lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
						lbl_fiera_ind.setText(clifor.getString("clifor_ragind"));
						lbl_fiera_cit.setText(des_reg_naz(clifor));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
				lbl_locstaz_des.setText("");
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					lbl_locstaz_des.setText(Globs.STR_NODATA);
					if (maclocstaz != null) {
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText("");
				// Category and breed are looked up per species, so nothing is looked up while no
				// species is selected.
				if (cmb_vett.get("anacap_specie").getSelectedItem() != null && !txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					lbl_catspec_des.setText(Globs.STR_NODATA);
					if (maccatspe != null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_razza")) && txt_vett.get("anacap_razza").isTextChanged())) {
				lbl_razza_des.setText("");
				if (cmb_vett.get("anacap_specie").getSelectedItem() != null && !txt_vett.get("anacap_razza").getText().isEmpty()) {
					macrazze = Macrazze.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_razza").getText());
					lbl_razza_des.setText(Globs.STR_NODATA);
					if (macrazze != null) {
						lbl_razza_des.setText(macrazze.getString("macrazze_descript"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) {
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, null);
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {
				lbl_matmac_des.setText("");
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					lbl_matmac_des.setText(Globs.STR_NODATA);
					if (tabmat != null) {
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_matsez")) && txt_vett.get("anacap_matsez").isTextChanged())) {
				lbl_matsez_des.setText("");
				if (!txt_vett.get("anacap_matsez").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matsez").getText());
					lbl_matsez_des.setText(Globs.STR_NODATA);
					if (tabmat != null) {
						lbl_matsez_des.setText(tabmat.getString("tabmat_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_matlav")) && txt_vett.get("anacap_matlav").isTextChanged())) {
				lbl_matlav_des.setText("");
				if (!txt_vett.get("anacap_matlav").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matlav").getText());
					lbl_matlav_des.setText(Globs.STR_NODATA);
					if (tabmat != null) {
						lbl_matlav_des.setText(tabmat.getString("tabmat_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_clivivo")) && txt_vett.get("anacap_clivivo").isTextChanged())) {
				Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("anacap_clivivo"), lbl_clivivo_des, null);
			}
			// Età Capo
			lbl_etacapo.setText(Globs.DEF_STRING);
			Calendar dtnas = Globs.chartocalendar(txt_vett.get("anacap_dtnasc").getDateDB());
			Calendar dtusc = null;
			if (dtnas != null) {
				dtusc = Globs.chartocalendar(txt_vett.get("anacap_dtmac").getDateDB());
				if (dtusc == null) {
					dtusc = Globs.chartocalendar(txt_vett.get("anacap_dtmorte").getDateDB());
				}
				if (dtusc == null) {
					dtusc = Globs.chartocalendar(txt_vett.get("anacap_dtuscsta").getDateDB());
				}
				if (dtusc == null) {
					dtusc = Calendar.getInstance();
				}
				if (dtusc != null) {
					// Calendar months start at 0 and LocalDate months at 1, hence the + 1.
					LocalDate ldnas = LocalDate.of(dtnas.get(Calendar.YEAR), dtnas.get(Calendar.MONTH) + 1, dtnas.get(Calendar.DAY_OF_MONTH));
					LocalDate ldusc = LocalDate.of(dtusc.get(Calendar.YEAR), dtusc.get(Calendar.MONTH) + 1, dtusc.get(Calendar.DAY_OF_MONTH));
					if (ldnas != null && ldusc != null) {
						// Example: born 2020-01-15, slaughtered 2021-03-10 gives 1 Y, 1 M, 23 GG.
						Period diff = Period.between(ldnas, ldusc);
						if (diff != null) {
							lbl_etacapo.setText(String.format("<HTML><STRONG>Età del capo: %d Y, %d M, %d GG</STRONG></HTML>", diff.getYears(), diff.getMonths(), diff.getDays()));
						}
					}
				}
			}

			// Costo medio giornaliero
			Double costocompless = txt_vett.get("anacap_costoacq").getDouble() + txt_vett.get("anacap_costofarm").getDouble() + txt_vett.get("anacap_costorit").getDouble()
			        + txt_vett.get("anacap_costovari").getDouble() + txt_vett.get("anacap_costomort").getDouble();
			Double costomedgiorn = Globs.DEF_DOUBLE;
			int costogiostalla = Globs.DEF_INT;
			String dting = txt_vett.get("anacap_dtingsta").getDateDB();
			if (!Globs.checkNullEmptyDate(dting)) {
				// The stall days use the first end date that gives a nonzero difference:
				// slaughter, then death, then stall exit, then today. An end date on the entry day
				// gives 0, so the next date in that order is tried.
				if (!Globs.checkNullEmptyDate(txt_vett.get("anacap_dtmac").getText())) {
					costocompless += txt_vett.get("anacap_costomac").getDouble();
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtmac").getDateDB()));
				}
				if (costogiostalla == 0 && !Globs.checkNullEmptyDate(txt_vett.get("anacap_dtmorte").getText())) {
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtmorte").getDateDB()));
				}
				if (costogiostalla == 0 && !Globs.checkNullEmptyDate(txt_vett.get("anacap_dtuscsta").getText())) {
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtuscsta").getDateDB()));
				}
				if (costogiostalla == 0) {
					costogiostalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)));
				}
			}
			// The daily feed, staff and liquid costs are multiplied by the stall days. Example:
			// 100 days at 2.50 adds 250.
			if (costogiostalla != 0 && !txt_vett.get("anacap_costoalim").getDouble().equals(Globs.DEF_DOUBLE)) {
				costocompless += (costogiostalla * txt_vett.get("anacap_costoalim").getDouble());
			}
			if (costogiostalla != 0 && !txt_vett.get("anacap_costodipe").getDouble().equals(Globs.DEF_DOUBLE)) {
				costocompless += (costogiostalla * txt_vett.get("anacap_costodipe").getDouble());
			}
			if (costogiostalla != 0 && !txt_vett.get("anacap_costoliqu").getDouble().equals(Globs.DEF_DOUBLE)) {
				costocompless += (costogiostalla * txt_vett.get("anacap_costoliqu").getDouble());
			}
			// This keeps the division from running with zero days. Example: total 1500 over 100
			// days gives 15.00 per day.
			if (!costocompless.equals(Globs.DEF_DOUBLE) && costogiostalla != Globs.DEF_INT) {
				costomedgiorn = costocompless / costogiostalla;
			}
			lbl_vett.get("costomedgiorn").setText(Globs.convDouble(costomedgiorn, "###,##0.00", false) + " €");
			lbl_vett.get("costocompless").setText(Globs.convDouble(costocompless, "###,##0.00", false) + " €");
			lbl_vett.get("costogiostalla").setText("" + costogiostalla);

			// Incremento peso e Incremento medio giornaliero
			Thread t2 = new Thread(new Runnable() {
				@Override
				public void run() {
					Double incpeso = Globs.DEF_DOUBLE;
					Double incmedgiorn = Globs.DEF_DOUBLE;
					Integer giornistalla = Globs.DEF_INT;
					ResultSet rs = null;
					try {
						// Both weights must be non-default before a gain is computed. Example:
						// pesovivo 250 and pesomac 410 give incpeso 160.
						if (!txt_vett.get("anacap_pesovivo").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("anacap_pesomac").getDouble().equals(Globs.DEF_DOUBLE)) {
							incpeso = txt_vett.get("anacap_pesomac").getDouble() - txt_vett.get("anacap_pesovivo").getDouble();
							if (!incpeso.equals(Globs.DEF_DOUBLE)) {
								String dting = txt_vett.get("anacap_dtingsta").getDateDB();
								// With a station set, the start date becomes the latest
								// macstorcapi_dtmodif among history rows for that same station,
								// matched ignoring case. If none qualifies, anacap_dtingsta stays
								// the start date.
								if (!Globs.checkNullEmpty(txt_vett.get("anacap_locstaz").getText())) {
									String maxdting = Globs.DEF_STRING;
									rs = Macstorcapi.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_codcapo").getText(), txt_vett.get("anacap_anno").getText(), txt_vett.get("anacap_codcapo").getInt(), null, null);
									if (rs != null) {
										// The loop starts at the current row and stops only at
										// isAfterLast.
										while (!rs.isAfterLast()) {
											if (txt_vett.get("anacap_locstaz").getText().equalsIgnoreCase(rs.getString("macstorcapi_locstaz"))) {
												if (!Globs.checkNullEmptyDate(rs.getString("macstorcapi_dtmodif"))) {
													// The dates are compared as strings, so the latest
													// date wins only if the DB format sorts in date
													// order.
													if (rs.getString("macstorcapi_dtmodif").compareTo(maxdting) > 0) {
														maxdting = rs.getString("macstorcapi_dtmodif");
													}
												}
											}
											rs.next();
										}
										if (!Globs.checkNullEmptyDate(maxdting)) {
											dting = maxdting;
										}
									}
								}
								// Days in stall here count only up to the slaughter date; without
								// one the daily gain stays at its default.
								if (!Globs.checkNullEmptyDate(dting) && !Globs.checkNullEmptyDate(txt_vett.get("anacap_dtmac").getText())) {
									giornistalla = Math.abs(Globs.getDiffDate(Calendar.DATE, dting, txt_vett.get("anacap_dtmac").getDateDB()));
									if (giornistalla != null && !giornistalla.equals(Globs.DEF_INT)) {
										// Example: 160 Kg over 200 days gives 0.800 Kg per day.
										incmedgiorn = incpeso / giornistalla;
									}
								}
							}
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
					} finally {
						// The labels are written in finally, so a query error still shows the
						// defaults or whatever was computed before the error.
						lbl_vett.get("incpeso").setText(Globs.convDouble(incpeso, "###,##0.00", false) + " Kg");
						lbl_vett.get("incmedgiorn").setText(Globs.convDouble(incmedgiorn, "###,##0.000", false) + " Kg");
						lbl_vett.get("giornistalla").setText(giornistalla + "");
						try {
							if (rs != null) {
								rs.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			});
			t2.start();

			// chiudo i resultset
			if (clifor != null) {
				clifor.close();
			}
			if (tabmat != null) {
				tabmat.close();
			}
			if (maccatspe != null) {
				maccatspe.close();
			}
			if (macrazze != null) {
				macrazze.close();
			}
			if (maclocstaz != null) {
				maclocstaz.close();
			}

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}

	}

}
