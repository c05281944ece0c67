package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.SwingWorker;
import program.db.aziendali.Anapro;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.vari.Main;

/**
 * Print program for warehouse documents; the inner worker fills the export's field maps row by row
 * from the layout coordinates.
 */
public class mag0100 extends Application {
	
	public Connection conn = null;
	private Print_Export export = null;
	private Gest_Mag gestmag = null;
	private Gest_Eff gesteff = null;
	
	class MyTaskPrint extends SwingWorker<Object,Object> {
		private Gest_Mag gestmag = null;
		private Gest_Eff gesteff = null;
		private MyHashMap FF_VALUES = null;
		private String VARIND_IDEM;
		private String VARIND_RAGSOC;
		private String VARIND_RAGIND;
		private String VARIND_RAGNUM;
		private String VARIND_RAGCAP;
		private String VARIND_RAGCOM;
		private String VARIND_RAGPRV;
		private String VARIND_TELEFONO_1;
		private String VARIND_TELEFONO_2;
		private String VARIND_TELEFONO_3;
		private String VARIND_TELEFONO_4;
		private String VARIND_FAX_1;
		private String VARIND_FAX_2;
		private String VARIND_EMAIL;
		private String BANCAPP_DESCRIPT;
		private String BANCAPP_IBAN;
		private String BANCAPP_BIC;
		private MyHashMap CC_VALUES = null;
		private MyHashMap CF_VALUES = null;
		private String MACELL_LOTMACDESC;

		/**
		 * Walks every layout coordinate row and resolves a value for each parameter of object 1 or
		 * 2; type 1 goes to vettdf, any other type to vettdc, so the same parameter name in both
		 * types lands in both maps.
		 */
		public void setta_dati(ResultSet rs_coordi) {
			try {
				String param = "";
		    	String valore = "";
				// The cursor must be scrollable, since it is rewound with first() before the loop;
				// an empty result set makes isAfterLast() false on some drivers, so the loop
				// relies on next() moving past the end.
				rs_coordi.first();
				while (! rs_coordi.isAfterLast()) {
					valore = "";
					// Objects outside 1..2 are skipped but the cursor still advances at the
					// bottom, so such rows never block the loop.
					if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
						param = rs_coordi.getString("coordi_param");
						// Object 2 means a computed field; object 1 is read straight from the
						// current data row.
						if (rs_coordi.getInt("coordi_object") == 2) {
							// Form-field values win over every named case below, so a key in
							// FF_VALUES hides the computed version with the same name.
							if (FF_VALUES.containsKey(param))
								valore = FF_VALUES.getString(param);
							else if (param.equalsIgnoreCase("VARIND_TYPE")) 
								valore = ((MyComboBox) cmb_vett.get("varind_type")).getSelectedItem().toString();
							else if (param.equalsIgnoreCase("VARIND_IDEM"))
								valore = VARIND_IDEM;
							else if (param.equalsIgnoreCase("VARIND_RAGSOC"))
								valore = VARIND_RAGSOC;
							else if (param.equalsIgnoreCase("VARIND_RAGIND"))
								valore = VARIND_RAGIND;
							else if (param.equalsIgnoreCase("VARIND_RAGNUM"))
								valore =VARIND_RAGNUM;
							else if (param.equalsIgnoreCase("VARIND_RAGCAP"))
								valore = VARIND_RAGCAP;
							else if (param.equalsIgnoreCase("VARIND_RAGCOM"))
								valore = VARIND_RAGCOM;
							else if (param.equalsIgnoreCase("VARIND_RAGPRV"))
								valore = VARIND_RAGPRV;
							else if (param.equalsIgnoreCase("VARIND_TELEFONO_1"))
								valore = VARIND_TELEFONO_1;
							else if (param.equalsIgnoreCase("VARIND_TELEFONO_2"))
								valore = VARIND_TELEFONO_2;
							else if (param.equalsIgnoreCase("VARIND_TELEFONO_3"))
								valore = VARIND_TELEFONO_3;
							else if (param.equalsIgnoreCase("VARIND_TELEFONO_4"))
								valore = VARIND_TELEFONO_4;
							else if (param.equalsIgnoreCase("VARIND_FAX_1"))
								valore = VARIND_FAX_1;
							else if (param.equalsIgnoreCase("VARIND_FAX_2"))
								valore = VARIND_FAX_2;
							else if (param.equalsIgnoreCase("VARIND_EMAIL"))
								valore = VARIND_EMAIL;
							else if (param.equalsIgnoreCase("PROVVIG_TOTMAT"))
								valore = gestmag.calcola_provvig_maturate(0).toString();
							else if (param.equalsIgnoreCase("TESDOC_IMPIMP") || param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
								// A stored exchange rate equal to the default is treated as "no
								// conversion" and replaced by 1, so amounts print unchanged; e.g.
								// impdoc 122, impiva 22, rate default gives 100.
								Double valcambio = export.rs_dati.getDouble("tesdoc_valcambiodoc");
								if (valcambio.equals(Globs.DEF_DOUBLE)) 
									valcambio = 1.00;
								// Taxable amount is total minus VAT; the plain variant also
								// removes free-gift goods, the _OMAG variant keeps them.
								Double imponib = export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva");
								if (param.equalsIgnoreCase("TESDOC_IMPIMP")) 
									imponib -= export.rs_dati.getDouble("tesdoc_totomaggi");
								// Rounded to the accounting decimals of the session after
								// conversion, not before.
								valore = String.valueOf(Globs.DoubleRound(imponib * valcambio,Main.gv.decconto));
							}	
							else if (param.equalsIgnoreCase("TESDOC_IMPNETTRESI")) {
								// Only printed when an empty-returns amount exists; otherwise
								// valore stays empty. E.g. impdoc 100, gifts 0, withholding 0,
								// returns 10 gives 90.
								if (! CF_VALUES.getDouble("CF_IMPVUOTIRESI").equals(Globs.DEF_DOUBLE)) {
									valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") -
											  								  export.rs_dati.getDouble("tesdoc_totomaggi") +
											  								  gestmag.calcola_piede_ritacconto()-
											  								  CF_VALUES.getDouble("CF_IMPVUOTIRESI"),
                                							 			  			  Main.gv.decconto));
								}	
							}
							else if (param.equalsIgnoreCase("SALDO_CONTAB"))
								valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("clifor_prgdare") - 
																		  export.rs_dati.getDouble("clifor_prgavere"),Main.gv.decconto));
							else if (param.equalsIgnoreCase("TESDOC_IMPORO")) {
								Double valcambio = export.rs_dati.getDouble("tesdoc_valcambiodoc");
								if (valcambio.equals(Globs.DEF_DOUBLE)) 
									valcambio = 1.00;
								// Unlike TESDOC_IMPIMP, gifts are always removed here, and
								// excluded expenses too unless virtual stamp duty is enabled.
								Double imponib = export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi");
								// A null pardoc keeps the excluded expenses in the amount.
								if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilbollovirt") == 0) 
									imponib -= export.rs_dati.getDouble("tesdoc_speseescl"); // spese escluse tolte se il bollo virtuale non è abilitato
								valore = String.valueOf(Globs.DoubleRound(imponib * valcambio,Main.gv.decconto));
							}
							else if (param.equalsIgnoreCase("TESDOC_IMPIVA")) {
								Double valcambio = export.rs_dati.getDouble("tesdoc_valcambiodoc");
								if (valcambio.equals(Globs.DEF_DOUBLE)) 
									valcambio = 1.00;
								valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impiva") * valcambio,Main.gv.decconto));
							}
							else if (param.equalsIgnoreCase("TESDOC_IMPTOT")) {
								Double valcambio = export.rs_dati.getDouble("tesdoc_valcambiodoc");
								if (valcambio.equals(Globs.DEF_DOUBLE)) 
									valcambio = 1.00;
								valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") * valcambio,Main.gv.decconto));
							}
							else if (param.equalsIgnoreCase("TESDOC_NETTOPAG")) {
								// Net to pay starts from the document total and is adjusted step
								// by step before conversion.
								Double valcambio = export.rs_dati.getDouble("tesdoc_valcambiodoc");
								if (valcambio.equals(Globs.DEF_DOUBLE)) 
									valcambio = 1.00;
								Double netpag = export.rs_dati.getDouble("tesdoc_impdoc");
								// Only the first VAT line is checked; when its type is 5 the VAT
								// is not collected and is taken off.
								if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) 
									netpag -= export.rs_dati.getDouble("tesdoc_impiva");
								netpag -= gestmag.calcola_piede_ritacconto();
								// Foot discount lowers and surcharge raises the total; any other
								// type leaves it alone.
								if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1) 
									netpag -= export.rs_dati.getDouble("tesdoc_scpiedeimpo"); // solo se tipo = 1 (= SCONTO)
								else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 2) 	
									netpag += export.rs_dati.getDouble("tesdoc_scpiedeimpo"); // solo se tipo = 2 (= MAGG)
								// Rounding adjustment is added, then amounts already paid are
								// removed; e.g. 122 - 0 - 0 + 0 - 22 paid gives 100.
								netpag += export.rs_dati.getDouble("tesdoc_arrotdoc");
								netpag -= export.rs_dati.getDouble("tesdoc_imppag");
								valore = String.valueOf(Globs.DoubleRound(netpag * valcambio,Main.gv.decconto));
							}
							else if (param.equalsIgnoreCase("TESDOC_TOTQTA")) {
								valore = gestmag.calcola_totqta().toString();
							}
							else if (param.equalsIgnoreCase("TESDOC_TOTNR")) {
								// Starts from the default double and sums only rows whose unit is
								// NR, case insensitive; other units are ignored, so no rows gives
								// the default.
								Double tmp = Globs.DEF_DOUBLE;
								for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
									if (! gestmag.vett_movmag.get(count).getString("movmag_unitamis").isEmpty()  && gestmag.vett_movmag.get(count).getString("movmag_unitamis").equalsIgnoreCase("NR")) {
										tmp += gestmag.vett_movmag.get(count).getDouble("movmag_quantita");
									}
								}
								valore = tmp.toString();
							}
							else if (param.equalsIgnoreCase("TESDOC_TOTHR")) {
								// Same sum as TESDOC_TOTNR, restricted to the HR unit.
								Double tmp = Globs.DEF_DOUBLE;
								for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
									if (! gestmag.vett_movmag.get(count).getString("movmag_unitamis").isEmpty()  && gestmag.vett_movmag.get(count).getString("movmag_unitamis").equalsIgnoreCase("HR")) {
										tmp += gestmag.vett_movmag.get(count).getDouble("movmag_quantita");
									}
								}
								valore = tmp.toString();
							}
							else if (param.equalsIgnoreCase("TESDOC_TOTTR")) {
								// Same sum as TESDOC_TOTNR, restricted to the TR unit.
								Double tmp = Globs.DEF_DOUBLE;
								for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
									if (! gestmag.vett_movmag.get(count).getString("movmag_unitamis").isEmpty()  && gestmag.vett_movmag.get(count).getString("movmag_unitamis").equalsIgnoreCase("TR")) {
										tmp += gestmag.vett_movmag.get(count).getDouble("movmag_quantita");
									}
								}
								valore = tmp.toString();
							}
							else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
								// Sign prefix tells discount (-) from surcharge (+); any other
								// type prints the default string.
								valore = Globs.DEF_STRING;
								if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
									valore = "-"+String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
								else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 2)
									valore = "+"+String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
							}
							else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
								// Plain sum of all expense fields, not rounded and not converted
								// by the exchange rate.
								valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") +
										  				export.rs_dati.getDouble("tesdoc_spesecontras") +
										  				export.rs_dati.getDouble("tesdoc_speseescl") +
										  				export.rs_dati.getDouble("tesdoc_speseincasso") +
										  				export.rs_dati.getDouble("tesdoc_spesetrasp") +
										  				export.rs_dati.getDouble("tesdoc_spesevarie")); 
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
								// The PIEDE_* blocks map suffix n to VAT line n-1 and print "0"
								// for amounts or "" for text when the document has fewer lines;
								// only five lines are reachable.
								if (gestmag.vett_aliqiva.size() > 0) 
									valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
								if (gestmag.vett_aliqiva.size() > 1) 
									valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
								if (gestmag.vett_aliqiva.size() > 2) 
									valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
								if (gestmag.vett_aliqiva.size() > 3) 
									valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
								if (gestmag.vett_aliqiva.size() > 4) 
									valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
								if (gestmag.vett_aliqiva.size() > 0) 
									valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
								if (gestmag.vett_aliqiva.size() > 1) 
									valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
								if (gestmag.vett_aliqiva.size() > 2) 
									valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
								if (gestmag.vett_aliqiva.size() > 3) 
									valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
								if (gestmag.vett_aliqiva.size() > 4) 
									valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
								if (gestmag.vett_aliqiva.size() > 0) 
									valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
								if (gestmag.vett_aliqiva.size() > 1) 
									valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
								if (gestmag.vett_aliqiva.size() > 2) 
									valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
								if (gestmag.vett_aliqiva.size() > 3) 
									valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
								if (gestmag.vett_aliqiva.size() > 4) 
									valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
								if (gestmag.vett_aliqiva.size() > 0) 
									valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
								if (gestmag.vett_aliqiva.size() > 1) 
									valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
								if (gestmag.vett_aliqiva.size() > 2) 
									valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
								if (gestmag.vett_aliqiva.size() > 3) 
									valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
								if (gestmag.vett_aliqiva.size() > 4) 
									valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
								if (gestmag.vett_aliqiva.size() > 0) 
									valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
								if (gestmag.vett_aliqiva.size() > 1) 
									valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
								if (gestmag.vett_aliqiva.size() > 2) 
									valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
								if (gestmag.vett_aliqiva.size() > 3) 
									valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
								if (gestmag.vett_aliqiva.size() > 4) 
									valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
								if (gestmag.vett_aliqiva.size() > 0) 
									valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
								if (gestmag.vett_aliqiva.size() > 1) 
									valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
								if (gestmag.vett_aliqiva.size() > 2) 
									valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
								if (gestmag.vett_aliqiva.size() > 3) 
									valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
								if (gestmag.vett_aliqiva.size() > 4) 
									valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
								if (gestmag.vett_aliqiva.size() > 0) 
									valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
								if (gestmag.vett_aliqiva.size() > 1) 
									valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
								if (gestmag.vett_aliqiva.size() > 2) 
									valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
								if (gestmag.vett_aliqiva.size() > 3) 
									valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
								if (gestmag.vett_aliqiva.size() > 4) 
									valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT"))
								valore = BANCAPP_DESCRIPT;
							else if (param.equalsIgnoreCase("BANCAPP_IBAN"))
								valore = BANCAPP_IBAN;
							else if (param.equalsIgnoreCase("BANCAPP_BIC"))
								valore = BANCAPP_BIC;
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
								// The EFFETT_* blocks map suffix n to instalment n-1, up to
								// twelve; missing ones print "" for dates and "0" for amounts.
								if (gesteff.vett_effett.size() > 0) 
									valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
								if (gesteff.vett_effett.size() > 1) 
									valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
								if (gesteff.vett_effett.size() > 2) 
									valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
								if (gesteff.vett_effett.size() > 3) 
									valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
								if (gesteff.vett_effett.size() > 4) 
									valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
								if (gesteff.vett_effett.size() > 5) 
									valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
								if (gesteff.vett_effett.size() > 6) 
									valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
								if (gesteff.vett_effett.size() > 7) 
									valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
								if (gesteff.vett_effett.size() > 8) 
									valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
								if (gesteff.vett_effett.size() > 9) 
									valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
								if (gesteff.vett_effett.size() > 10) 
									valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
								if (gesteff.vett_effett.size() > 11) 
									valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
								else
									valore = "";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
								if (gesteff.vett_effett.size() > 0) 
									valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
								if (gesteff.vett_effett.size() > 1) 
									valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
								if (gesteff.vett_effett.size() > 2) 
									valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
								if (gesteff.vett_effett.size() > 3) 
									valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
								if (gesteff.vett_effett.size() > 4) 
									valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
								if (gesteff.vett_effett.size() > 5) 
									valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
								if (gesteff.vett_effett.size() > 6) 
									valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
								if (gesteff.vett_effett.size() > 7) 
									valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
								if (gesteff.vett_effett.size() > 8) 
									valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
								if (gesteff.vett_effett.size() > 9) 
									valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
								if (gesteff.vett_effett.size() > 10) 
									valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
								if (gesteff.vett_effett.size() > 11) 
									valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
								else
									valore = "0";
							}
							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.rs_dati.getRow());
							else if (param.equalsIgnoreCase("ANAPRO_RIFFORN")) {
								// Only movement type 0 gets a product reference; other types print
								// the default string.
								valore = Globs.DEF_STRING;
								if (export.rs_dati.getInt("movmag_typemov") == 0) {
									// Falls back to the product code when the product is not found
									// or its supplier reference is empty.
									valore = export.rs_dati.getString("movmag_codepro");
									ResultSet anapro = Anapro.findrecord(conn,export.rs_dati.getString("movmag_codepro"));
									if (anapro != null) {
										if (! anapro.getString("anapro_riforn").isEmpty())
											valore = anapro.getString("anapro_riforn");
										// The lookup result set is closed here only when the
										// record was found.
										anapro.close();	
									}
								}	
							}	
							else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO"))
								valore = gestmag.calcola_totimpscorig().toString();
							else if (CC_VALUES.containsKey(param))
								valore = CC_VALUES.getString(param);
							else if (param.equalsIgnoreCase("PIANETA_ULTSCAD")) {
								// The current data row is copied into a map so the previous-expiry
								// check can read it without moving the export cursor.
								MyHashMap row = new MyHashMap();
								row.putRowRS(export.rs_dati,true);
								MyHashMap ultscad = Gest_Mag.check_scadprec(conn,context,gl.applic,row);
								// No previous expiry leaves valore empty.
								if (ultscad != null)
									valore = ultscad.getDateVIS("movmag_dtscadenza");
							}	
							else if (CF_VALUES.containsKey(param))
								valore = CF_VALUES.getString(param);
							else if (param.equalsIgnoreCase("MACELL_LOTMACDESC"))
								valore = MACELL_LOTMACDESC;
						}
						else {
							// Direct fields go through the integer-value converter so coded
							// columns print as text; the column name must exist in the data set or
							// an SQLException ends the whole pass.
							valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
						}
						// Type 1 feeds the foot map vettdf, anything else the body map vettdc.
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param,valore);
						else
							export.vettdc.put(param,valore);
					}
		    		// Advancing here, outside the object test, is what lets skipped rows end the
		    		// loop.
		    		rs_coordi.next();
				}
			}
			catch (SQLException e) {
	    		// Any SQL error stops filling at that row; values already put stay in the maps.
	    		Globs.gest_errore(context,e,true,false);
	    	}
		}
	}
}
