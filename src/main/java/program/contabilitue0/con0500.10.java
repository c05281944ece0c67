package program.contabilitue0;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;

public class con0500 extends Application {

	public Connection conn = null;

	private MyTextField txt_annoelab = null;

	private MyHashMap VETT_FF = null;
	private MyHashMap VETT_CC = null;
	private MyHashMap VETT_CF = null;
	private Integer SPESOM_PROGRINVIO = Globs.DEF_INT;
	private Integer SPESOM_NUMTOTINVIO = Globs.DEF_INT;
	private String SPESOM_QUADRICOMP = Globs.DEF_STRING;
	private Integer SPESOM_PROGRMOD = Globs.DEF_INT;
	private String SPESOM_DATI = Globs.DEF_STRING;

	private Integer NUMREC_B = Globs.DEF_INT;
	private Integer NUMREC_C = Globs.DEF_INT;
	private Integer NUMREC_D = Globs.DEF_INT;
	private Integer NUMREC_E = Globs.DEF_INT;

	private MyHashMap intermed = null;
	private ArrayList<String> vett_filerow = new ArrayList<String>();

	public Pers_Form baseform = null;
	private Print_Export export = null;
	private Popup_Flussi flussi = null;

	// METODI

	private void setNoleggio(String prefix, String prefix_print, int noleggio) {
		// Only codes 1 to 5 write anything. They map to the letters A to E, and any other value
		// adds neither a file row nor a print entry.
		if (noleggio > 0) {
			if (noleggio == 1) {
				vett_filerow.add(prefix + Globs.justifyStr("A", ' ', 16, 2));
				VETT_CC.put(prefix_print, "A");
			} else if (noleggio == 2) {
				vett_filerow.add(prefix + Globs.justifyStr("B", ' ', 16, 2));
				VETT_CC.put(prefix_print, "B");
			} else if (noleggio == 3) {
				vett_filerow.add(prefix + Globs.justifyStr("C", ' ', 16, 2));
				VETT_CC.put(prefix_print, "C");
			} else if (noleggio == 4) {
				vett_filerow.add(prefix + Globs.justifyStr("D", ' ', 16, 2));
				VETT_CC.put(prefix_print, "D");
			} else if (noleggio == 5) {
				vett_filerow.add(prefix + Globs.justifyStr("E", ' ', 16, 2));
				VETT_CC.put(prefix_print, "E");
			}
		}
	}

	// scrive il valore su piu' righe da 16 caratteri, le righe successive iniziano con "+"
	private void addmultiriga(String prefix, String codcampo, String str, char character, int dir) {
		// A null or empty value writes no row at all, not a blank 16-character field.
		if (str == null || str.isEmpty())
			return;
		// A value of exactly 16 characters fits in one row and takes the else branch without any
		// continuation.
		if (str.length() > 16) {
			vett_filerow.add(prefix + codcampo + Globs.justifyStr(str.substring(0, 16), character, 16, dir));
			str = str.substring(16);
			// The lookbehind on \G splits the remainder into pieces of 15 characters, leaving room
			// for the leading "+" so each continuation row stays at 16. Example: 40 characters
			// give one row of 16, then "+" plus 15 and "+" plus 9.
			String strvett[] = str.split("(?<=\\G.{15})");
			if (strvett == null || strvett.length <= 0)
				return;
			for (int x = 0; x < strvett.length; x++) {
				vett_filerow.add(prefix + codcampo + Globs.justifyStr("+" + strvett[x], character, 16, dir));
			}
		} else {
			vett_filerow.add(prefix + codcampo + Globs.justifyStr(str, character, 16, dir));
		}
	}

	/**
	 * Walks every layout row in rs_coordi and fills either the fixed-field map or the
	 * repeated-field map of the export (type 0) or the flow (type 1), keyed by the row's param.
	 * Any other type leaves both maps null, so the first put would fail.
	 */
	public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati) {

		String valore;
		HashMap<String, String> vettdf = null;
		HashMap<String, String> vettdc = null;

		String col_type = "coordi_type";
		String col_object = "coordi_object";
		String col_param = "coordi_param";
		// Object 1 reads the value straight from a column of dati, and object 2 computes it from a
		// named variable. Rows with any other object are skipped.
		int val_coldb = 1;
		int val_var = 2;
		// The type value that marks a fixed field differs by target: 1 for the printed layout and
		// 0 for the flow.
		int val_type_ff = 1;

		if (type.equals(0)) {
			vettdf = export.vettdf;
			vettdc = export.vettdc;
		} else if (type.equals(1)) {
			col_type = "flussi_type";
			col_object = "flussi_object";
			col_param = "flussi_param";
			val_coldb = 1;
			val_var = 2;
			val_type_ff = 0;
			vettdf = flussi.vettdf;
			vettdc = flussi.vettdc;
		}

		try {
			// An empty or missing layout returns with nothing written. The cursor is rewound with
			// first(), so it must be scrollable.
			if (rs_coordi == null || !rs_coordi.first())
				return;
			while (!rs_coordi.isAfterLast()) {
				valore = Globs.DEF_STRING;
				// Every value starts out as the empty default, so an unmatched param still gets an
				// entry in the target map.
				if (rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) {
					String param = rs_coordi.getString(col_param);
					try {
						if (rs_coordi.getInt(col_object) == val_var) {

							/* ********************* TRASMITTENTE ******************* */

							// QUADRO ST
							if (param.equalsIgnoreCase("SPESOM_TYPECOM")) { // CASELLA 1 O 2 O 3
								// The three characters stand for boxes 1, 2 and 3, and exactly one
								// is set to 1, for example typecom 1 gives "010". Any typecom
								// outside 0 to 2 leaves "000".
								valore = "000";
								if (dati.getInt("spesometro_typecom") == 0)
									valore = "100";
								if (dati.getInt("spesometro_typecom") == 1)
									valore = "010";
								if (dati.getInt("spesometro_typecom") == 2)
									valore = "001";
							} else if (param.equalsIgnoreCase("SPESOM_TYPECOM_ORDIN")) { // CASELLA 1
								if (dati.getInt("spesometro_typecom") == 0)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPECOM_SOST")) { // CASELLA 2
								if (dati.getInt("spesometro_typecom") == 1)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPECOM_ANNULL")) { // CASELLA 3
								if (dati.getInt("spesometro_typecom") == 2)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPEFORMAT")) { // CASELLA 1 O 2
								// Two flags, one per box, where typeformat 1 gives "10" and
								// anything else gives "01".
								valore = "01";
								if (dati.getInt("spesometro_typeformat") == 1)
									valore = "10";
							} else if (param.equalsIgnoreCase("SPESOM_TYPEFORMAT_AGGREG")) { // CASELLA 1
								if (dati.getInt("spesometro_typeformat") == 1)
									valore = "X";
							} else if (param.equalsIgnoreCase("SPESOM_TYPEFORMAT_ANALIT")) { // CASELLA 2
								if (dati.getInt("spesometro_typeformat") == 0)
									valore = "X";
							} else if (param.equalsIgnoreCase("FORNIT_TYPE")) {
								valore = "01";
								if (intermed != null)
									valore = "10";
							} else if (param.equalsIgnoreCase("FORNIT_RAGCF")) {
								valore = Globs.AZIENDA.getString("azienda_ragcf");
								if (intermed != null) // INTERM_RAGCF
									valore = intermed.getString("intermed_ragcf");
							} else if (param.equalsIgnoreCase("SPESOM_PROGRINVIO")) {
								valore = String.valueOf(SPESOM_PROGRINVIO);
							} else if (param.equalsIgnoreCase("SPESOM_NUMTOTINVIO")) {
								valore = String.valueOf(SPESOM_NUMTOTINVIO);
							} else if (param.equalsIgnoreCase("SPESOM_QUADRICOMP")) { // QUADRI COMPILATI
								valore = SPESOM_QUADRICOMP;
							}

							/* ********************* CONTRIBUENTE ******************* */

							else if (param.equalsIgnoreCase("SPESOM_PROGRMOD")) { // PROGRESSIVO MODULO X CONTRIB
								valore = String.valueOf(SPESOM_PROGRMOD);
							} else if (param.equalsIgnoreCase("SPESOM_DATI")) {
								valore = SPESOM_DATI;
							} else if (param.equalsIgnoreCase("SPESOM_QUADRICOMP_TU")) { // QUADRI COMPILATI
								valore = VETT_FF.getString("SPESOM_QUADRICOMP_TU");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
								if (!Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_ragsoc");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
								valore = Globs.AZIENDA.getString("azienda_ragpiva");
							} else if (param.equalsIgnoreCase("CONTRIB_RAGCF")) {
								valore = Globs.AZIENDA.getString("azienda_ragcf");
							} else if (param.equalsIgnoreCase("CONTRIB_ATECO")) {
								valore = Globs.AZIENDA.getString("azienda_ateco");
							} else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
								// The fiscal fields are only filled for a natural person with a
								// positive role code whose fiscal code differs from the company's
								// own.
								if (Globs.AZIENDA.getBoolean("azienda_fispers")
										&& Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA
												.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
									valore = Globs.AZIENDA.getString("azienda_fiscf");
							} else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers")
										&& Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA
												.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))
									valore = Globs.AZIENDA.getString("azienda_fiscarica");
							} else if (param.equalsIgnoreCase("CONTRIB_FISCOGNOME")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fiscognome");
							} else if (param.equalsIgnoreCase("CONTRIB_FISNOME")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fisnome");
							} else if (param.equalsIgnoreCase("CONTRIB_FISSESSO")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers")) {
									if (Globs.AZIENDA.getInt("azienda_fissesso").equals(0))
										valore = "M";
									else
										valore = "F";
								}
							} else if (param.equalsIgnoreCase("CONTRIB_FISSESSO_M")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA
										.getInt("azienda_fissesso").equals(0))
									valore = "X";
							} else if (param.equalsIgnoreCase("CONTRIB_FISSESSO_F")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers") && Globs.AZIENDA
										.getInt("azienda_fissesso").equals(1))
									valore = "X";
							} else if (param.equalsIgnoreCase("CONTRIB_FISDTNASC")) {
								// In the flow (type 1) an empty date has to be eight zeros, while
								// in the printed layout it stays blank.
								if (type == 0) {
									if (Globs.AZIENDA.getBoolean("azienda_fispers")
											&& !Globs.checkNullEmptyDate(Globs.AZIENDA.getString("azienda_fisnascdt")))
										valore = Globs.AZIENDA.getDateDB("azienda_fisnascdt");
								} else if (type == 1) {
									valore = "00000000";
									if (Globs.AZIENDA.getBoolean("azienda_fispers")
											&& !Globs.checkNullEmptyDate(Globs.AZIENDA.getString("azienda_fisnascdt")))
										valore = Globs.AZIENDA.getDateDB("azienda_fisnascdt");
								}
							} else if (param.equalsIgnoreCase("CONTRIB_FISCOM")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fisnasccom");
							} else if (param.equalsIgnoreCase("CONTRIB_FISPRV")) {
								if (Globs.AZIENDA.getBoolean("azienda_fispers"))
									valore = Globs.AZIENDA.getString("azienda_fisnascprv");
							} else if (param.equalsIgnoreCase("CONTRIB_EMAIL")) {
								valore = Globs.AZIENDA.getString("azienda_email_azi");
							} else if (param.equalsIgnoreCase("CONTRIB_TEL")) {
								valore = Globs.AZIENDA.getString("azienda_telefono_1");
							} else if (param.equalsIgnoreCase("CONTRIB_FAX")) {
								valore = Globs.AZIENDA.getString("azienda_fax_1");
							} else if (param.equalsIgnoreCase("SOGGCOM_COGNOME")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_NOME")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_SESSO")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_DTNASC")) {
								valore = "00000000";
							} else if (param.equalsIgnoreCase("SOGGCOM_NASCCOM")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_NASCPRV")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("SOGGCOM_RAGSOC")) {
								valore = Globs.DEF_STRING;
							} else if (param.equalsIgnoreCase("DTFLUSSO")) {
								if (type == 0) {
									if (intermed != null)
										valore = txt_vett.get("spesometro_dtimpegno").getText();
								} else if (type == 1) {
									// As with the birth date, the flow needs "00000000" when no
									// intermediary is set.
									valore = "00000000";
									if (intermed != null)
										valore = txt_vett.get("spesometro_dtimpegno").getText();
								}
							} else if (param.equalsIgnoreCase("ANNOLIQUID")) {
								valore = txt_annoelab.getText();
							} else if (param.equalsIgnoreCase("PREDISPCOM")) {
								if (type == 0) {
									if (intermed != null) {
										if (cmb_vett.get("spesometro_soggpredisp").getSelectedIndex() == 1)
											valore = "2";
										else
											valore = "1";
									}
								} else if (type == 1) {
									if (intermed != null) {
										if (cmb_vett.get("spesometro_soggpredisp").getSelectedIndex() == 1)
											valore = "2";
										else
											valore = "1";
									} else
										valore = "0";
								}
							} else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
								if (intermed != null)
									valore = intermed.getString("intermed_ragcf");
							} else if (param.equalsIgnoreCase("INTERM_CAFISCR")) {
								if (intermed != null)
									valore = intermed.getString("intermed_cafiscr");

							} else if (param.equalsIgnoreCase("NUMREC_B")) {
								valore = String.valueOf(NUMREC_B);
							} else if (param.equalsIgnoreCase("NUMREC_C")) {
								valore = String.valueOf(NUMREC_C);
							} else if (param.equalsIgnoreCase("NUMREC_D")) {
								valore = String.valueOf(NUMREC_D);
							} else if (param.equalsIgnoreCase("NUMREC_E")) {
								valore = String.valueOf(NUMREC_E);

							} else if (VETT_FF != null && VETT_FF.containsKey(param)) {
								valore = VETT_FF.getString(param);
							} else if (VETT_CC != null && VETT_CC.containsKey(param)) {
								valore = VETT_CC.getString(param);
							} else if (VETT_CF != null && VETT_CF.containsKey(param)) {
								valore = VETT_CF.getString(param);
							} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								// This is the current row number of the dati cursor, so it depends
								// on where the caller has positioned it.
								valore = String.valueOf(dati.getRow());
							}
						} else {
							valore = ConvColumn.convIntValues(param, dati.getString(param));
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, false, false);
					}
					if (rs_coordi.getInt(col_type) == val_type_ff)
						vettdf.put(param, valore);
					else
						vettdc.put(param, valore);
				}
				// The cursor advances here for every row, including skipped ones, otherwise the
				// loop would never end.
				rs_coordi.next();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	public Boolean calcolo_spesometro(String codquadro, boolean mex) {
		// The year must be between 2010 and 2999, otherwise the input field gets the focus and
		// nothing runs.
		if (!(txt_annoelab.getInt() >= 2010 && txt_annoelab.getInt() <= 2999)) {
			Globs.mexbox(context, "Attenzione", "Anno di elaborazione non valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_annoelab);
			return false;
		}
		int retmsg = -1;
		if (mex) {
			if (!Globs.checkNullEmpty(codquadro) && codquadro.equalsIgnoreCase("TA")) {
				Object opt[] = { "    Si    ", "    No    " };
				retmsg = Globs.optbox(context, "Attenzione", "Confermi l'aggiornamento dei dati del Quadro TA?",
						JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
				if (retmsg != 0)
					return false;
				// For TA the choice becomes mode 2, the same mode used when no prompt is shown.
				retmsg = 2;
			} else {
				Object opt[] = { "    Inserisci solo i nuovi dati    ", "    Aggiorna tutti i dati presenti    ",
						"    Cancella i dati e Calcola    ", "    Annulla    " };
				retmsg = Globs.optbox(context, "Attenzione", "Selezionare la modalit\u00E0 di calcolo desiderata:",
						JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[3]);
				// Index 3 is Annulla. Closing the dialog counts as a cancel too, and choices 0 to
				// 2 are passed to the task as the calculation mode.
				if (retmsg == JOptionPane.CLOSED_OPTION || retmsg == 3)
					return false;
				else if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return false;
			}
		} else
			retmsg = 2;

		baseform.progress.init(0, 100, 0, true);

		// Progress and state are set on the calling thread before the task is queued. The work
		// starts later on the event thread, so true only means it was scheduled, not that it
		// finished.
		settaStato();
		final MyTask task = new MyTask(codquadro, retmsg);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		return true;
	}
}
