/*
 * Shows a filter form for stationing locations and animal heads, then prints or exports one line
 * per maclocstaz row with counts of live anacap animals found at that location. setta_filtri turns
 * the location range, the multi-selection button and the fixed launch keys into the WHERE clause
 * of the location query. setta_filtri_capi builds the animal filter that is reused for each
 * location. Printing runs in a SwingWorker: the query executes on a helper thread, then each row
 * either goes straight to a text or HTML file, or is counted by calcola_totali and mapped onto
 * layout fields by setta_dati. Description labels, WHERE and the running totals are instance state
 * shared by these steps.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Maclocstaz;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mac3000 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program code handed to Lis_Form, and to the toolbar's esegui for every toolbar button other
	 * than the program-launch one.
	 */
	private String progname = "mac3000";
	/**
	 * Opened by the constructor on Database.DBAZI. Every lookup and the print task use it, and
	 * finalize disconnects it.
	 */
	public Connection conn = null;
	/**
	 * One listener shared by all data fields through baseform.setDatiFocus; when a field loses
	 * focus, its description label is refreshed.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Location filter rebuilt from scratch by each setta_filtri call and read by the print task
	 * when it builds the query. It holds either an empty string or a clause starting with "
	 * WHERE".
	 */
	private String WHERE = null;
	/**
	 * Static, so the default species read by settaPredef is shared by every open instance of this
	 * form, and the last instance to load it wins.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = "";
	/**
	 * Description labels placed beside the filter fields; settaText fills them, and setta_dati
	 * copies their text into the report values.
	 */
	private MyLabel lbl_locstaziniz_des = null;
	private MyLabel lbl_locstazfine_des = null;
	private MyLabel lbl_allevnasc_des = null;
	private MyLabel lbl_allevingr_des = null;
	private MyLabel lbl_propr_des = null;
	private MyLabel lbl_fiera_des = null;
	private MyLabel lbl_catspec_des = null;
	private MyLabel lbl_capoiniz_des = null;
	private MyLabel lbl_capofine_des = null;
	/**
	 * Items of the ordering combo; their indexes 0 and 1 are the ones getOrderByCol maps to a
	 * column.
	 */
	private String[] ORDERBY_ITEMS = { "Codice", "Descrizione" };
	public Lis_Form baseform;

	/**
	 * Created anew by each stampa call and shared with the print task, which stores the query
	 * result in export.rs_dati.
	 */
	private Print_Export export;

	public mac3000(Gest_Lancio gl, String args) {
		// If no connection can be opened, the constructor only shows an error and returns, leaving
		// baseform null and the form without components; settacampi checks for that null.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// initialize must run before gc.setComponents and settaeventi, because both work on
		// baseform and on the component maps it fills.
		initialize();
		gc.setComponents(this);
		settaeventi();
		// The species combo is created empty in initialize and filled here. When the species table
		// is missing the form opens in MODE_VIS_NULL with settaval false; otherwise it opens in
		// MODE_NOPRINT with settaval true.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!",
					JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else
			settacampi(Globs.MODE_NOPRINT, true);
		// Called last, once the species combo has been filled, so the default species can be
		// picked from its items.
		settaPredef();

	}

	@Override
	public void settaPredef() {
		// findpredef returns the row of default settings or null; with null, only the key data are
		// registered with the launcher below.
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				String dtfine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
				String dtiniz = Globs.getCampoData(1, dtfine) + "-"
						+ Globs.getCampoData(2, dtfine) + "-01";

				// The default species is applied only when the species combo is visible.
				if (cmb_vett.get("anacap_specie").isVisible())
					cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);

				macdef.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		// Registers every component map with the launcher under OPT_NULL, whether or not defaults
		// were found.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	/**
	 * Doubles backslashes and single quotes so a text value can sit between single quotes in the
	 * SQL built below; for example D'Ore becomes D''Ore, and one backslash becomes two. Null is
	 * returned as null.
	 */
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Maps the ordering combo to the ORDER BY column of the location query. Index 0 gives
	 * maclocstaz_code and index 1 gives maclocstaz_descript. Any other index, such as -1 with
	 * nothing selected, gives an empty string.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "maclocstaz_code";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = "maclocstaz_descript";
		return col;
	}

	@Override
	public void settaStato() {
		// Enables or disables every text field, button and combo box together, following
		// baseform.stato_dati; labels and panels are left as they are.
		Iterator<Entry<String, MyTextField>> it_txt = txt_vett.entrySet().iterator();
		while (it_txt.hasNext()) {
			Map.Entry<String, MyTextField> entry = it_txt.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		Iterator<Entry<String, MyButton>> it_btn = btn_vett.entrySet().iterator();
		while (it_btn.hasNext()) {
			Map.Entry<String, MyButton> entry = it_btn.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		Iterator<Entry<String, MyComboBox>> it_cmb = cmb_vett.entrySet().iterator();
		while (it_cmb.hasNext()) {
			Map.Entry<String, MyComboBox> entry = it_cmb.next();
			entry.getValue().setEnabled(baseform.stato_dati);
		}

	}

	@Override
	public void settaText(Component comp) {
		// With comp null, every description label is recomputed. With a component, only the block
		// for that field runs, and only if its text changed (isTextChanged). The two head-range
		// labels near the end are rebuilt on every call whatever comp is.
		try {

			ResultSet clifor = null;

			ResultSet maclocstaz = null;

			ResultSet maccatspe = null;

			if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc"))
					&& txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				// The "all" text is set first and replaced by STR_NODATA as soon as a code differs
				// from DEF_INT. An unknown supplier code therefore leaves the no-data text, not
				// the "all" text.
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {

					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR,
							Integer.valueOf(txt_vett.get("anacap_allevnasc").getInt()));
					if (clifor != null) {
						// With a clifor_macazi value the label reads "macazi - ragsoc", so macazi
						// A7 and ragsoc Beta give "A7 - Beta"; without it only ragsoc is shown.
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - "
									+ clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Same lookup pattern as the birth-farm field, against the same Clifor.TYPE_FOR
			// records.
			if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr"))
					&& txt_vett.get("anacap_allevingr").isTextChanged())) {
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);

					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR,
							Integer.valueOf(txt_vett.get("anacap_allevingr").getInt()));
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevingr_des.setText(clifor.getString("clifor_macazi") + " - "
									+ clifor.getString("clifor_ragsoc"));
						else
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Owners, and the fairs below, are also looked up as Clifor.TYPE_FOR records with the
			// same label rules.
			if (comp == null || (comp.equals(txt_vett.get("anacap_propr"))
					&& txt_vett.get("anacap_propr").isTextChanged())) {
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR,
							Integer.valueOf(txt_vett.get("anacap_propr").getInt()));
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_propr_des.setText(
									clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			if (comp == null || (comp.equals(txt_vett.get("anacap_fiera"))
					&& txt_vett.get("anacap_fiera").isTextChanged())) {
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
					lbl_fiera_des.setText(Globs.STR_NODATA);

					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR,
							Integer.valueOf(txt_vett.get("anacap_fiera").getInt()));
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_fiera_des.setText(
									clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			if (comp == null || (comp.equals(txt_vett.get("anacap_catspec"))
					&& txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				// The category is looked up under the species currently selected in the combo. A
				// code not found for that species is cleared from the field, so the "all
				// categories" text remains.
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {

					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(),
							txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					} else
						txt_vett.get("anacap_catspec").setText("");
				}
			}

			// -------------------------------------------------------------------------
			if (comp == null || (comp.equals(txt_vett.get("locstaziniz"))
					&& txt_vett.get("locstaziniz").isTextChanged())) {
				// Location labels default to the start/end placeholder texts. An unknown code is
				// erased from the field, and setta_filtri skips empty fields, so that code never
				// reaches the WHERE clause.
				lbl_locstaziniz_des.setText(Globs.STR_CAMPOINIZ);
				if (!txt_vett.get("locstaziniz").getText().isEmpty()) {

					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("locstaziniz").getText());
					if (maclocstaz != null) {
						lbl_locstaziniz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					} else
						txt_vett.get("locstaziniz").setText("");
				}
			}

			if (comp == null || (comp.equals(txt_vett.get("locstazfine"))
					&& txt_vett.get("locstazfine").isTextChanged())) {
				lbl_locstazfine_des.setText(Globs.STR_CAMPOFINE);
				if (!txt_vett.get("locstazfine").getText().isEmpty()) {

					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("locstazfine").getText());
					if (maclocstaz != null) {
						lbl_locstazfine_des.setText(maclocstaz.getString("maclocstaz_descript"));
					} else
						txt_vett.get("locstazfine").setText("");
				}
			}

			// Capo iniziale e finale --------------------------------------
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty()
					&& txt_vett.get("numintiniz").getText().isEmpty())
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - "
						+ txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());

			// Like the start label above, the end label joins code, year and internal number as
			// "code - year/number"; code AB1, year 24 and number 5 give "AB1 - 24/5". The
			// placeholder appears only when all three parts are empty.
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty()
					&& txt_vett.get("numintfine").getText().isEmpty())
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - "
						+ txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());

			// -------------------------------------------------------------
			if (clifor != null)
				clifor.close();
			// Result sets are closed only after all lookups have filled their labels.
			if (maclocstaz != null)
				maclocstaz.close();
			if (maccatspe != null)
				maccatspe.close();
		} catch (SQLException ex) {
			Globs.gest_errore(context, ex, true, false);
		}
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// baseform is null when the constructor returned early for lack of a connection.
		if (baseform == null)
			return;
		// When setOpenMode refuses the mode, the enabled state is still refreshed but the labels
		// are not. Otherwise every label is rebuilt with settaText(null).
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		// This form has no key fields, so key validation always passes.
		return true;
	}

	@Override
	public Boolean checkDati() {
		// Stops at the first empty mandatory field, in the map's iteration order, shows a warning
		// and moves focus to that field.
		Iterator<Entry<String, MyTextField>> it = txt_vett.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, MyTextField> entry = it.next();
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}
		// The head-code range is compared, ignoring case, only when both ends are filled. For
		// example, start b10 and end A20 are rejected because b10 sorts after a20. Year and
		// internal number are not compared.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
			if (txt_vett.get("codcapoiniz").getText()
					.compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
				Globs.mexbox(context, "Attenzione",
						"Il codice capo iniziale non può essere maggiore di quello finale!",
						JOptionPane.WARNING_MESSAGE);
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				return false;
			}
		}
		return true;
	}

	/****************************************************************************
	 * Setta i Filtri Where in base ai campi da stampare.
	 **/
	public String setta_filtri(ArrayList<String> sel_filters) {
		// ret_filters collects only the conditions whose field name is in sel_filters and keeps
		// the @AND markers. The WHERE field collects every condition and is finished with
		// WHERE/AND at the end. With sel_filters null, nothing is collected and only WHERE
		// matters.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		// Resetta il filtro ad ogni chiamata
		WHERE = "";

		// ---- anacap_locstaz ----
		if (txt_vett.get("locstaziniz").isVisible()) {

			// Hidden fields are ignored even if they hold text. A range from A01 to B09 yields "
			// @AND maclocstaz_code >= 'A01' @AND maclocstaz_code <= 'B09'", later turned into "
			// WHERE maclocstaz_code >= 'A01' AND maclocstaz_code <= 'B09'".
			if (!txt_vett.get("locstaziniz").getText().isEmpty()) {
				tmp_where = " @AND maclocstaz_code >= '" + escapeSql(txt_vett.get("locstaziniz").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("locstaziniz"))
					ret_filters += tmp_where;
			}

		}

		if (txt_vett.get("locstazfine").isVisible()) {
			if (!txt_vett.get("locstazfine").getText().isEmpty()) {
				tmp_where = " @AND maclocstaz_code <= '" + escapeSql(txt_vett.get("locstazfine").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("locstazfine"))
					ret_filters += tmp_where;
			}
		}

		// Popup Filter
		popfilter = btn_vett.get("locstaz_lis").getFilterWhere("maclocstaz_code",
				"maclocstaz_code", Popup_Filter.TYPECOL_STR);
		// getFilterWhere returns the condition built from the multi-selection list of locations;
		// when it is null or empty, nothing is added.
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Filtri fissi passati dal lancio
		if (gl.fixkeys != null) {
			// Each fixed key from the launch maps to a list of String arrays read at PAR_OPER and
			// PAR_VALUE. Each array adds " @AND key oper 'value'"; for example, key
			// maclocstaz_code with = and X gives maclocstaz_code = 'X'.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
					WHERE += " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'";
			}
		}

		// The first @AND becomes WHERE and every later one becomes AND. With no conditions, WHERE
		// stays an empty string.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		return ret_filters;
	}

	/**
	 * Stringa Filtro Where per la Tabella Capi Function per il calcolo totali
	 **/
	private String setta_filtri_capi() {
		// Builds the anacap filter from the animal fields with the @AND markers still in place;
		// calcola_totali adds the location condition and replaces the markers for each location
		// row.
		String tmp_where = Globs.DEF_STRING;
		// Index 0 of the species combo means all species; any other index filters by the selected
		// item's text.
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0)
			tmp_where += " @AND anacap_specie = '"
					+ escapeSql(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";

		// ---- Codcapo iniziale ----
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty()
				|| !txt_vett.get("numintiniz").getText().isEmpty()) {

			// GlobsMac.getFiltroCapi builds the start-of-range condition from code, year and
			// internal number with >=, and the end-of-range one below with <=. Each block runs
			// when any one of its three parts is filled.
			tmp_where += GlobsMac.getFiltroCapi(txt_vett.get("codcapoiniz").getText(),
					txt_vett.get("annoiniz").getText(), txt_vett.get("numintiniz").getText(), ">=");
		}

		// ---- Codcapo finale ----
		if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty()
				|| !txt_vett.get("numintfine").getText().isEmpty()) {

			tmp_where += GlobsMac.getFiltroCapi(txt_vett.get("codcapofine").getText(),
					txt_vett.get("annofine").getText(), txt_vett.get("numintfine").getText(), "<=");
		}

		if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty())
			tmp_where += " @AND anacap_catspec = '" + escapeSql(txt_vett.get("anacap_catspec").getText()) + "'";

		// Index 0 means no filter, so the stored value is the index minus one: the second entry
		// filters anacap_sesso = 0 and the third anacap_sesso = 1. anacap_premio below follows the
		// same rule.
		if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0)
			tmp_where += " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);

		if (cmb_vett.get("anacap_premio").getSelectedIndex() != 0)
			tmp_where += " @AND anacap_premio = " + (cmb_vett.get("anacap_premio").getSelectedIndex() - 1);

		// Farm, owner and fair codes filter only when their field is visible and the number is not
		// 0. The number goes into the SQL unquoted.
		if (txt_vett.get("anacap_allevnasc").isVisible() && !txt_vett.get("anacap_allevnasc").getInt().equals(0))
			tmp_where += " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();

		if (txt_vett.get("anacap_allevingr").isVisible() && !txt_vett.get("anacap_allevingr").getInt().equals(0))
			tmp_where += " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();

		if (txt_vett.get("anacap_propr").isVisible() && !txt_vett.get("anacap_propr").getInt().equals(0))
			tmp_where += " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();

		if (txt_vett.get("anacap_fiera").isVisible() && !txt_vett.get("anacap_fiera").getInt().equals(0))
			tmp_where += " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();

		// Esclude i capi macellati, deceduti o usciti
		tmp_where += " @AND anacap_dtmac = '" + Globs.DEF_DATE + "'";
		// These date conditions are always appended, so the returned string always carries @AND
		// markers and calcola_totali always ends up with a WHERE.
		tmp_where += " @AND anacap_dtmorte = '" + Globs.DEF_DATE + "'";
		tmp_where += " @AND anacap_dtuscsta = '" + Globs.DEF_DATE + "'";

		return tmp_where;
	}

	/*************************************************************************************
	 * *** EVENTI
	 *************************************************************************************/
	private class TBListener implements ActionListener {
		/**
		 * The toolbar program button opens, as a dialog, the program linked to the focused field:
		 * mac0700 for locations, mac0800 for categories, mac0100 for head codes, and ges0300 for
		 * the farm, owner and fair fields. Any other toolbar button goes to the toolbar's esegui
		 * with this form, the connection and progname.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				/* Su quale campo *Lista */
				if (getCompFocus() == txt_vett.get("locstaziniz"))
					MyClassLoader.execPrg(context, "mac0700", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("locstazfine"))
					MyClassLoader.execPrg(context, "mac0700", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_catspec"))
					MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codcapoiniz"))
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codcapofine"))
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_matmac"))
					MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_macell"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_allevnasc"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_allevingr"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_propr"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_fiera"))
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				// Focus is requested again on the component that had it, whether or not a program
				// was launched.
				getCompFocus().requestFocusInWindow();
			} else

				baseform.getToolBar().esegui(mac3000.this, conn, (JButton) event.getSource(), progname);
		}
	}

	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		// Each list button first moves focus to its field, then opens a selection list. An empty
		// returned map is treated as a cancelled choice and leaves the field untouched.
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita", Clifor.TYPE_FOR, null);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("anacap_allevnasc").setText(((String) valoresel.get("clifor_code")));
				// Here the code is set with setText and all labels are refreshed with
				// settaText(null). The ingrasso, owner and fair buttons below use setMyText and
				// refresh only their own field's label.
				settaText(null);
			}
		});

		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				// This list gets a ListParams for the clifor table, while the other Clifor lists
				// pass null.
				ListParams lp = new ListParams("clifor");
				HashMap valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("anacap_allevingr").setMyText(((String) valoresel.get("clifor_code")));
				settaText(txt_vett.get("anacap_allevingr"));
			}
		});

		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("anacap_propr").setMyText(((String) valoresel.get("clifor_code")));
				settaText(txt_vett.get("anacap_propr"));
			}
		});

		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati", Clifor.TYPE_FOR, null);
				if (valoresel.size() == 0)
					return;
				txt_vett.get("anacap_fiera").setMyText(((String) valoresel.get("clifor_code")));
				settaText(txt_vett.get("anacap_fiera"));
			}
		});

		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				HashMap valoresel = Maccatspe.lista(conn, gl.applic, null,
						cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if (valoresel.size() == 0)
					return;
				// A selected entry with an empty category code is ignored; otherwise code and
				// description are copied as they are, with no new lookup.
				if (((String) valoresel.get("maccatspe_codecatspe")).isEmpty())
					return;
				txt_vett.get("anacap_catspec").setText(((String) valoresel.get("maccatspe_codecatspe")));
				lbl_catspec_des.setText(((String) valoresel.get("maccatspe_descript")));
			}
		});

		btn_vett.get("locstaziniz").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("locstaziniz").requestFocusInWindow();
				// Both location range buttons open the same maclocstaz list with no filter.
				HashMap valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0)
					return;
				if (((String) valoresel.get("maclocstaz_code")).isEmpty())
					return;
				txt_vett.get("locstaziniz").setText(((String) valoresel.get("maclocstaz_code")));
				lbl_locstaziniz_des.setText(((String) valoresel.get("maclocstaz_descript")));
			}
		});

		btn_vett.get("locstazfine").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("locstazfine").requestFocusInWindow();
				HashMap valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0)
					return;
				if (((String) valoresel.get("maclocstaz_code")).isEmpty())
					return;
				txt_vett.get("locstazfine").setText(((String) valoresel.get("maclocstaz_code")));
				lbl_locstazfine_des.setText(((String) valoresel.get("maclocstaz_descript")));
			}
		});

		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				// The head list gets a WHERE from setta_filtri limited to the fragments named in
				// sel_filters, ordered by anacap_dtmac newest first. Calling setta_filtri here
				// also rebuilds the WHERE field as a side effect.
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() == 0)
					return;
				// An entry with an empty species is treated as no selection.
				if (valoresel.get("anacap_specie").isEmpty())
					return;
				// Code, year and internal number fill the three start fields. settaText is then
				// called for each so the start head label shows the chosen head.
				txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
				txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
				txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
				settaText(txt_vett.get("codcapoiniz"));
				settaText(txt_vett.get("annoiniz"));
				settaText(txt_vett.get("numintiniz"));
			}
		});

		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			@Override
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() == 0)
					return;
				if (valoresel.get("anacap_specie").isEmpty())
					return;
				// The end range is filled with setText rather than setMyText; its labels are
				// refreshed the same way.
				txt_vett.get("codcapofine").setText(valoresel.get("anacap_codcapo"));
				txt_vett.get("annofine").setText(valoresel.get("anacap_anno"));
				txt_vett.get("numintfine").setText(valoresel.get("anacap_numint"));
				settaText(txt_vett.get("codcapofine"));
				settaText(txt_vett.get("annofine"));
				settaText(txt_vett.get("numintfine"));
			}
		});

		// Globs.gest_event links each text field to its list button and to the toolbar program
		// button.
		Globs.gest_event(txt_vett.get("locstaziniz"), btn_vett.get("locstaziniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("locstazfine"), btn_vett.get("locstazfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"),
				baseform.getToolBar().btntb_progext);

	}

	/*** Classe FOCUS *********************************************************/
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {

			// Rebuilds the label of the component that lost focus, together with the two
			// head-range labels that settaText recomputes every time.
			settaText(event.getComponent());

		}
	}

	/*************************************************************************************
	 * Stampa
	 *************************************************************************************/
	@Override
	public Boolean stampa(String destin) {
		// Validation runs before any export object is created, so a rejected range leaves no
		// export or progress state behind.
		if (!checkDati())
			return false;
		export = new Print_Export(null, context, gl);

		// settaGenerali loads the general settings for the toolbar's coordi_code and the
		// destination, and settaFile prepares the output. A false from either one stops the print
		// before the worker is created.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;

		baseform.progress.init(0, 100, 0, true);

		// The worker reads form state (labels, combos, WHERE) from its background thread and
		// returns the outcome code that done passes to export.end_doc.
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private String query = "";
			/**
			 * Outcome returned when the loop completes; the cancel button's listener sets it to
			 * RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code, coordi_appl;
			/**
			 * CC_VALUES holds the counts for the current location row and is cleared for each row.
			 * CF_VALUES keeps running totals over all rows, used for the footer.
			 */
			private MyHashMap CC_VALUES, CF_VALUES;

			/**
			 * Layout code and application are captured when the task is created on the calling
			 * thread.
			 */
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				CC_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
			}

			@Override
			protected String doInBackground() {
				ResultSet coordi_cc = null;
				ResultSet coordi_cf = null;
				ResultSet coordi_ff = null;
				try {
					// Called with null only to rebuild the WHERE field from the current form
					// values before the query is built.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();

					query = Coordi.getQuery(null, coordi_code, gl.applic,
							export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");
					// A scrollable statement is required because rs_dati is later moved to its
					// last row to count rows, then back to the first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Cancel listeners left by earlier prints are removed, so only this task's
					// listener, which holds this statement, answers the cancel button.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Clicks are ignored once cancel is set. Otherwise the user is asked
							// to confirm, with No as the default; on Yes the listener removes
							// itself, flags the progress as cancelled and cancels the running
							// statement.
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// The query runs on its own thread and the worker joins it. The join returns
					// when executeQuery ends normally, fails, or is aborted by st.cancel from the
					// cancel listener.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});

					t.start();
					t.join();

					// After the join, a cancel wins over any data; a null or empty result set ends
					// with RET_NODATA.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					ResultSet rs_appogg = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);

					// The set fetched with 3 is written for each data row, the one fetched with 5
					// once after the loop, and the one fetched with 1 fills the fixed parts.
					// Without the first of these, the print ends with RET_ERROR.
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					if (coordi_cc == null)
						return Globs.RET_ERROR;
					Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					// Fixed values are loaded only when that set exists, but scrivi_fissi runs
					// either way. It runs again after the loop with lastpage set.
					if (coordi_ff != null) setta_dati(coordi_ff); // Imposta il vettore dati x Fissi
					export.scrivi_fissi();

					// last followed by getRow gives the row count, for example 150, which becomes
					// the progress maximum; the cursor then returns to the first row.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						baseform.progress.setval(export.rs_dati.getRow());

						// The percentage uses integer division, so row 37 of 150 gives 3700 / 150
						// = 24 %. totrecords is at least 1 here because first() succeeded.
						setMessage(2, String.valueOf((export.rs_dati.getRow() * 100) / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						/********************** EXPORT TO TXT ***************************************************************************/
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// Column headings are written once, before the first row, and only
							// when expcolcsv is set. The separator goes between columns but not
							// after the last one written.
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));

								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);

							}

							export.linetext.newLine();
							export.linetext.flush();

							/********************** EXPORT TO HTML HTML ******************************************************************************/
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// The HTML export always writes a heading row before the first data
							// row; null column names and null values become empty cells.
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

							/********************** EXPORT TO REPORT ******************************************************************************/
						} else {
							// For the report, the counts for this location are computed first, so
							// setta_dati can read the CC_ and CF_ values before the body line is
							// written.
							calcola_totali();
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
						}
						export.rs_dati.next();
					} // Fine While rs_dati

					// The footer set is written once after all rows, when CF_VALUES holds the
					// totals over every location.
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException ex) {
					Globs.gest_errore(context, ex, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}

			/**
			 * Runs one anacap query per location row, counting the animals that match the form
			 * filters and whose anacap_locstaz equals this row's maclocstaz_code.
			 */
			private void calcola_totali() throws SQLException {
				CC_VALUES.clear();

				// The location condition is appended before the markers are replaced, so the first
				// filter becomes WHERE and the rest become AND.
				String where = setta_filtri_capi();
				where = where.concat(
						" @AND anacap_locstaz = '" + escapeSql(export.rs_dati.getString("maclocstaz_code")) + "'");
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				String query = "SELECT * FROM anacap" + where;
				ResultSet anacap;
				// Forward-only, read-only statement with fetch size Integer.MIN_VALUE, created and
				// closed on every call.
				Statement st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				st.setFetchSize(Integer.MIN_VALUE);
				setMessage(1, "Calcolo capi in " + export.rs_dati.getString("maclocstaz_descript") + "...");
				anacap = st.executeQuery(query);
				if (anacap != null) {
					while (anacap.next()) {

						// Only rows of species GlobsMac.SPEC_BOV are counted. BOV1 adds to
						// CC_QTATORI, BOV2 to CC_QTAVACCHE, BOV7 to CC_QTAMANZE, and BOV3, BOV5 or
						// BOV6 to CC_QTAVITELL; other categories add nothing. CC_QTATOT is
						// recomputed as the sum of the four after each such row.
						if (anacap.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
							if (anacap.getString("anacap_catspec").equalsIgnoreCase("BOV1")) {
								CC_VALUES.put("CC_QTATORI", CC_VALUES.getDouble("CC_QTATORI") + 1);
							} else if (anacap.getString("anacap_catspec").equalsIgnoreCase("BOV2")) {
								CC_VALUES.put("CC_QTAVACCHE", CC_VALUES.getDouble("CC_QTAVACCHE") + 1);
							} else if (anacap.getString("anacap_catspec").equalsIgnoreCase("BOV7")) {
								CC_VALUES.put("CC_QTAMANZE", CC_VALUES.getDouble("CC_QTAMANZE") + 1);
							} else if (anacap.getString("anacap_catspec").equalsIgnoreCase("BOV3")
									|| anacap.getString("anacap_catspec").equalsIgnoreCase("BOV5")
									|| anacap.getString("anacap_catspec").equalsIgnoreCase("BOV6")) {
								CC_VALUES.put("CC_QTAVITELL", CC_VALUES.getDouble("CC_QTAVITELL") + 1);
							}

							CC_VALUES.put("CC_QTATOT",
									CC_VALUES.getDouble("CC_QTATORI") + CC_VALUES.getDouble("CC_QTAVACCHE")
											+ CC_VALUES.getDouble("CC_QTAMANZE")
											+ CC_VALUES.getDouble("CC_QTAVITELL"));
						}
					}

					// The ratio is set only when the cow count is not DEF_DOUBLE and the
					// location's ettari differs from DEF_DOUBLE; 12 over 4 ettari gives 3.0.
					// Otherwise the key stays absent after the clear.
					if (!CC_VALUES.getDouble("CC_QTAVACCHE").equals(Globs.DEF_DOUBLE))
						if (export.rs_dati.getDouble("maclocstaz_ettari") != Globs.DEF_DOUBLE)
							CC_VALUES.put("CC_RAPPVACCHE",
									CC_VALUES.getDouble("CC_QTAVACCHE") / export.rs_dati.getDouble("maclocstaz_ettari"));

					// Running totals add this location's area and counts. CF_RAPPVACCHE is then
					// recomputed from the totals, so 12 + 8 = 20 over 4 + 6 = 10 gives 2.0.
					CF_VALUES.put("CF_ETTARI",
							CF_VALUES.getDouble("CF_ETTARI") + export.rs_dati.getDouble("maclocstaz_ettari"));
					CF_VALUES.put("CF_QTATORI", CF_VALUES.getDouble("CF_QTATORI") + CC_VALUES.getDouble("CC_QTATORI"));
					CF_VALUES.put("CF_QTAVACCHE",
							CF_VALUES.getDouble("CF_QTAVACCHE") + CC_VALUES.getDouble("CC_QTAVACCHE"));
					CF_VALUES.put("CF_QTAMANZE", CF_VALUES.getDouble("CF_QTAMANZE") + CC_VALUES.getDouble("CC_QTAMANZE"));
					CF_VALUES.put("CF_QTAVITELL",
							CF_VALUES.getDouble("CF_QTAVITELL") + CC_VALUES.getDouble("CC_QTAVITELL"));
					CF_VALUES.put("CF_QTATOT", CF_VALUES.getDouble("CF_QTATOT") + CC_VALUES.getDouble("CC_QTATOT"));
					if (!CF_VALUES.getDouble("CF_QTAVACCHE").equals(Globs.DEF_DOUBLE))
						if (!CF_VALUES.getDouble("CF_ETTARI").equals(Globs.DEF_DOUBLE))
							CF_VALUES.put("CF_RAPPVACCHE",
									CF_VALUES.getDouble("CF_QTAVACCHE") / CF_VALUES.getDouble("CF_ETTARI"));

					anacap.close();
				}
				st.close();
			}

			/**
			 * Runs on the event thread: it stops the progress bar and passes the worker's outcome
			 * to end_doc. It passes RET_ERROR when get throws ExecutionException, and RET_CANCEL
			 * when the task was cancelled or interrupted.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 write the message to that progress line, mode 3 finishes the progress,
			 * and any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}

			/**
			 * Walks the whole coordinate set from its first row. For each row whose coordi_object
			 * is 1 or 2 it puts a value into export.vettdf when coordi_type is 1, otherwise into
			 * export.vettdc; rows with other objects are skipped.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					String valore = "";
					rs_coordi.first();
					// Scompone i Cicli
					while (!rs_coordi.isAfterLast()) {
						// Trasformazioni x Fissi e Ciclici
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							valore = Globs.DEF_STRING;
							// Trasformazioni x Ciclici
							if (rs_coordi.getInt("coordi_object") == 2) {
								// For object 2 the value comes from the form: combo text,
								// description labels or dtrifer. RIGACORPOPROG gives the current
								// data row number, and other names fall back to the computed CC_
								// then CF_ totals; DATAINIZ and DATAFINE give an empty string, and
								// an unmatched name keeps DEF_STRING. For object 1, the column
								// named by the parameter is read from the current rs_dati row and
								// converted by ConvColumnMac.convIntValues.
								if (param.equalsIgnoreCase("SPECIEDESC"))
									valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("CODCAPOINIZ"))
									valore = lbl_capoiniz_des.getText();
								else if (param.equalsIgnoreCase("CODCAPOFINE"))
									valore = lbl_capofine_des.getText();
								else if (param.equalsIgnoreCase("DATAINIZ"))
									valore = "";
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = "";
								else if (param.equalsIgnoreCase("DTRIFER"))
									valore = txt_vett.get("dtrifer").getText();

								// Trasformazioni x ComboBox
								else if (param.equalsIgnoreCase("ANACAP_PREMIO"))
									valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();

								// Trasformazioni x Btn
								else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC"))
									valore = lbl_allevnasc_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR"))
									valore = lbl_allevingr_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_PROPR"))
									valore = lbl_propr_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_FIERA"))
									valore = lbl_fiera_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_LOCSTAZINIZ"))
									valore = lbl_locstaziniz_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_LOCSTAZFINE"))
									valore = lbl_locstazfine_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_CATSPEC"))
									valore = lbl_catspec_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_SESSO"))
									valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();

								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.rs_dati.getRow());
								// Totali calcolati
								else if (CC_VALUES.containsKey(param))
									valore = String.valueOf(CC_VALUES.get(param));
								else if (CF_VALUES.containsKey(param))
									valore = String.valueOf(CF_VALUES.get(param));
							} else
								valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					} // Fine While
				} catch (SQLException ex) {
					Globs.gest_errore(context, ex, true, false);
				}
			}

		} // Fine Task

		// The task is started on the event thread through invokeLater and stampa returns true at
		// once; the real outcome is reported later by done.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	@Override
	public void initialize() {
		// Lis_Form supplies the body panel and the toolbar, whose actions go to TBListener. Every
		// widget is then registered in the inherited maps under the keys the other methods look
		// up.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		/************** *** ORDINAMENTO STAMPA
		 * ***********************************************
		 */
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));
		pnl_vett.put("printorder",
				new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 25 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				"Ordinamento per", null /* Icona */, null /* Bordo Esterno */));
		// Crea la ComboBox. Se non è stato inserito il primo parametro nessuna voce
		// viene selezionata.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder") /* Pannello contenitore */,
				30 /* Lunghezza */, ORDERBY_ITEMS, false));

		/********************* *** LOCALITA' DI STAZIONAMENTO
		 * ********************************
		 */
		pnl_vett.put("anacap_locstaz",
				new MyPanel(baseform.panel_corpo, null, "Località di stazionamento"));
		pnl_vett.get("anacap_locstaz").setLayout(new BoxLayout(pnl_vett.get("anacap_locstaz"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("locstaziniz", new MyPanel(pnl_vett.get("anacap_locstaz"),
				new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("locstaziniz",
				new MyLabel(pnl_vett.get("locstaziniz") /* Pannello contenitore */,
						1 /* Lunghezza minima */, 22 /*
													 * Lunghezza massima: se superata viene spezzata la
													 * label. Se = 0 non si spezza
													 */,
						"dalla località", Integer.valueOf(SwingConstants.LEFT) /* Allineamento */, null /* Bordo */));

		// Multi-selection button on maclocstaz; setta_filtri reads the chosen codes back through
		// getFilterWhere.
		btn_vett.put("locstaz_lis",
				new MyButton(pnl_vett.get("locstaziniz") /* Pannello contenitore */, 14, 14, "listmulti.png",
						null, "Selezione multipla", 0));
		btn_vett.get("locstaz_lis").setFilterQuery(conn, gl, null, "maclocstaz", "locstaz_lis");
		txt_vett.put("locstaziniz",
				new MyTextField(pnl_vett.get("locstaziniz") /* Pannello contenitore */, 7 /* Lunghezza */,
						"W010", null /* Tooltip */));
		btn_vett.put("locstaziniz", new MyButton(pnl_vett.get("locstaziniz") /* Pannello contenitore */, 0, 0, null,
				null, "Lista Località di Stazionamento", 10));
		lbl_locstaziniz_des = new MyLabel(pnl_vett.get("locstaziniz") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 25 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				null /* Testo */, null /* Icona */, null /* Bordo Esterno */);

		pnl_vett.put("locstazfine", new MyPanel(pnl_vett.get("anacap_locstaz"),
				new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("locstazfine",
				new MyLabel(pnl_vett.get("locstazfine") /* Pannello contenitore */,
						1 /* Lunghezza minima */, 22 /*
													 * Lunghezza massima: se superata viene spezzata la
													 * label. Se = 0 non si spezza
													 */,
						"alla località", Integer.valueOf(SwingConstants.LEFT) /* Allineamento */,
						null /* Bordo */));
		// Bottone Clear live filter
		btn_vett.put("locstaz_clr", new MyButton(pnl_vett.get("locstazfine") /* Pannello contenitore */, 14, 14, "clean.png",
				null, "Pulisci i filtri impostati", 0));
		txt_vett.put("locstazfine",
				new MyTextField(pnl_vett.get("locstazfine") /* Pannello contenitore */, 7 /* Lunghezza */,
						"W010", null /* Tooltip */));
		btn_vett.put("locstazfine", new MyButton(pnl_vett.get("locstazfine") /* Pannello contenitore */, 0, 0, null,
				null, "Lista Località di Stazionamento", 10));
		lbl_locstazfine_des = new MyLabel(pnl_vett.get("locstazfine") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 25 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				null /* Testo */, null /* Icona */, null /* Bordo Esterno */);

		// The clear button is bound to both location range fields.
		btn_vett.get("locstaz_clr").setFilterClear(context, txt_vett.get("locstaziniz"), txt_vett.get("locstazfine"),
				null, null, null, null);

		/************************* *** FILTRO CAPI
		 * ***************************************
		 */
		pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("anacap_specie",
				new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		// The species combo starts with no items. The constructor fills it through
		// GlobsMac.setComboSpecie, and the filters treat index 0 as all species.
		lbl_vett.put("anacap_specie",
				new MyLabel(pnl_vett.get("anacap_specie") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Specie Animale", null /* Icona */, null /* Bordo Esterno */));
		// Crea la ComboBox. Se non è stato inserito il primo parametro nessuna voce
		// viene selezionata.
		cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie") /* Pannello contenitore */,
				25 /* Lunghezza */, null /* ValoriItems */, false));

		pnl_vett.put("anacap_catspec",
				new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_catspec",
				new MyLabel(pnl_vett.get("anacap_catspec") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						20 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Categoria", Integer.valueOf(SwingConstants.RIGHT) /* Allineamento */, null /* Bordo */));

		txt_vett.put("anacap_catspec",
				new MyTextField(pnl_vett.get("anacap_catspec") /* Pannello contenitore */, 7 /* Lunghezza */, "W010",
						null /* Tooltip */));
		btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("anacap_catspec") /* Pannello contenitore */, 0, 0, null,
				null, "Lista Categorie", 10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 25 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				null /* Testo */, null /* Icona */, null /* Bordo Esterno */);

		pnl_vett.put("anacap_sesso", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		// The sex combo's items come from GlobsMac.SCSEX_ITEMS; their order decides the
		// anacap_sesso value used in setta_filtri_capi (index minus one).
		lbl_vett.put("anacap_sesso",
				new MyLabel(pnl_vett.get("anacap_sesso") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Sesso dei Capi", null /* Icona */, null /* Bordo Esterno */));
		// Crea la ComboBox. Se non è stato inserito il primo parametro nessuna voce
		// viene selezionata.
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso") /* Pannello contenitore */,
				15 /* Lunghezza */, GlobsMac.SCSEX_ITEMS, false));

		pnl_vett.put("codcapoiniz",
				new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapoiniz",
				new MyLabel(pnl_vett.get("codcapoiniz") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Dal Codice Capo", null /* Icona */, null /* Bordo */));

		// Start of the head range: code, year and internal number are three separate fields.
		// settaText joins their text into lbl_capoiniz_des, and setta_filtri_capi passes them to
		// GlobsMac.getFiltroCapi.
		txt_vett.put("codcapoiniz",
				new MyTextField(pnl_vett.get("codcapoiniz") /* Pannello contenitore */, 15 /* Lunghezza */, "W014",
						null /* Tooltip */));
		new MyLabel(pnl_vett.get("codcapoiniz") /* Pannello contenitore */, 1 /* Lunghezza minima */,
				2 /*
					 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
					 */,
				"-", Integer.valueOf(SwingConstants.CENTER) /* Allineamento */, null /* Bordo */);

		txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz") /* Pannello contenitore */, 7 /* Lunghezza */,
				"Z004", "Anno" /* Tooltip */));
		// Crea un'altra label accanto alla precedente
		new MyLabel(pnl_vett.get("codcapoiniz") /* Pannello contenitore */, 1 /* Lunghezza minima */,
				2 /*
					 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
					 */,
				"/", Integer.valueOf(SwingConstants.CENTER) /* Allineamento */, null /* Bordo */);
		txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz") /* Pannello contenitore */, 10 /* Lunghezza */,
				"N009", "Numero Interno" /* Tooltip */));
		btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz") /* Pannello contenitore */, 0, 0, null, null,
				"Lista Capi", 10));
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 60 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				"", null /* Icona */, null /* Bordo Esterno */);

		pnl_vett.put("codcapofine",
				new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapofine",
				new MyLabel(pnl_vett.get("codcapofine") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Al Codice Capo", null /* Icona */, null /* Bordo */));
		txt_vett.put("codcapofine",
				new MyTextField(pnl_vett.get("codcapofine") /* Pannello contenitore */, 15 /* Lunghezza */, "W014",
						null /* Tooltip */));
		new MyLabel(pnl_vett.get("codcapofine") /* Pannello contenitore */, 1 /* Lunghezza minima */,
				2 /*
					 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
					 */,
				"-", Integer.valueOf(SwingConstants.CENTER) /* Allineamento */, null /* Bordo */);

		txt_vett.put("annofine",
				new MyTextField(pnl_vett.get("codcapofine") /* Pannello contenitore */, 7 /* Lunghezza */, "Z004",
						"Anno" /* Tooltip */));
		new MyLabel(pnl_vett.get("codcapofine") /* Pannello contenitore */, 1 /* Lunghezza minima */,
				2 /*
					 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
					 */,
				"/", Integer.valueOf(SwingConstants.CENTER) /* Allineamento */, null /* Bordo */);
		txt_vett.put("numintfine",
				new MyTextField(pnl_vett.get("codcapofine") /* Pannello contenitore */, 10 /* Lunghezza */, "N009",
						"Numero Interno" /* Tooltip */));
		btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine") /* Pannello contenitore */, 0, 0, null,
				null, "Lista Capi", 10));
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 60 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				"", null /* Icona */, null /* Bordo Esterno */);

		pnl_vett.put("anacap_premio", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_premio",
				new MyLabel(pnl_vett.get("anacap_premio") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Premio dei Capi", null /* Icona */, null /* Bordo Esterno */));
		// Crea la ComboBox. Se non è stato inserito il primo parametro nessuna voce
		// viene selezionata.
		cmb_vett.put("anacap_premio", new MyComboBox(pnl_vett.get("anacap_premio") /* Pannello contenitore */,
				15 /* Lunghezza */, GlobsMac.SCELTA_ITEMS, false));

		/**** Allevamenti / Proprietari ***********************************************/
		pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("anacap_allevnasc",
				new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevnasc",
				new MyLabel(pnl_vett.get("anacap_allevnasc") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Allevamento di Nascita", null /* Icona */, null /* Bordo Esterno */));

		// Farm, owner and fair codes are numeric fields read with getInt. setta_filtri_capi skips
		// the value 0, while settaText shows the "all" text for DEF_INT.
		txt_vett.put("anacap_allevnasc",
				new MyTextField(pnl_vett.get("anacap_allevnasc") /* Pannello contenitore */, 7 /* Lunghezza */,
						"N007", null /* Tooltip */));
		btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("anacap_allevnasc") /* Pannello contenitore */, 0, 0,
				null, null, "Lista Allevamenti", 10));
		// Bordered description labels, up to 60 wide, that settaText fills with macazi and ragsoc.
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 60 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				"", null /* Icona */, Globs.LBL_BORD_1 /* Bordo Esterno */);

		pnl_vett.put("anacap_allevingr",
				new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevingr",
				new MyLabel(pnl_vett.get("anacap_allevingr") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Allevamento di Ingrasso", null /* Icona */, null /* Bordo Esterno */));

		txt_vett.put("anacap_allevingr",
				new MyTextField(pnl_vett.get("anacap_allevingr") /* Pannello contenitore */, 7 /* Lunghezza */,
						"N007", null /* Tooltip */));
		btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("anacap_allevingr") /* Pannello contenitore */, 0, 0,
				null, null, "Lista Allevamenti", 10));
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 60 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				"", null /* Icona */, Globs.LBL_BORD_1 /* Bordo Esterno */);

		pnl_vett.put("anacap_propr",
				new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_propr",
				new MyLabel(pnl_vett.get("anacap_propr") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Proprietario", null /* Icona */, null /* Bordo Esterno */));

		txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr") /* Pannello contenitore */, 7 /* Lunghezza */,
				"N007", null /* Tooltip */));
		btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("anacap_propr") /* Pannello contenitore */, 0, 0, null,
				null, "Lista Proprietari", 10));
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 60 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				"", null /* Icona */, Globs.LBL_BORD_1 /* Bordo Esterno */);

		pnl_vett.put("anacap_fiera",
				new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_fiera",
				new MyLabel(pnl_vett.get("anacap_fiera") /* Pannello contenitore */, 1 /* Lunghezza minima */,
						25 /*
							 * Lunghezza massima: se superata viene spezzata la label. Se = 0 non si spezza
							 */,
						"Fiera/Mercato", null /* Icona */, null /* Bordo Esterno */));

		txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("anacap_fiera") /* Pannello contenitore */, 7 /* Lunghezza */,
				"N007", null /* Tooltip */));
		btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("anacap_fiera") /* Pannello contenitore */, 0, 0, null, null,
				"Lista Fiere", 10));
		lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera") /* Pannello contenitore */,
				1 /* Lunghezza minima */, 60 /*
											 * Lunghezza massima: se superata viene spezzata la
											 * label. Se = 0 non si spezza
											 */,
				"", null /* Icona */, Globs.LBL_BORD_1 /* Bordo Esterno */);
	}

	@Override
	public void finalize() {
		// Nothing is released while the toolbar's exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);

		// A form opened as a dialog disposes its dialog; otherwise its tab is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		// The connection is released after the toolbar, then the references are cleared, so
		// baseform is null from here on and settacampi returns at once.
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

}
