/*
 * Builds a Swing screen that prints the fixed-asset register or a listing of asset movements from
 * the company database, filtered either by code ranges or by assets picked from a list. The
 * constructor checks the connection and the company's fiscal asset group, then initialize builds
 * the two tabs, settaeventi wires the listeners and settaPredef fills the default date range.
 * setta_filtri turns the on-screen choices into the shared WHERE string, which both the
 * selection-list loader in MyTableModel.addRows and the print task read right after rebuilding it.
 * stampa validates with checkDati, then a SwingWorker runs the query and feeds each row into text,
 * HTML or layout-driven graphic output through Print_Export and Coordi section records. When the
 * register is printed with the print-type combo on its second entry, the task also writes the last
 * print date and page count back to the cespprot table.
 */
package program.cespiti;

import java.awt.BorderLayout;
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
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespgrpfisc;
import program.db.aziendali.Cespmov;
import program.db.aziendali.Cespprot;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Relies on the inherited component maps (lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett,
 * pnl_vett), which initialize fills under string keys that settaStato, setta_filtri, the listeners
 * and the print task look up again, so a key renamed in one place must be renamed everywhere.
 */
public class ces0630 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program code passed to Lis_Form, the toolbar's esegui, the cespprot DatabaseActions and the
	 * list parameters, so all of them identify this screen the same way.
	 */
	private String progname = "ces0630";

    /**
     * Company database connection used for the description lookups, the selection list and the
     * print query; the constructor leaves it null when it cannot proceed, and finalize disconnects
     * it.
     */
    public Connection conn = null;
    /**
     * One listener instance shared by every data field through baseform.setDatiFocus; losing focus
     * refreshes the description labels.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Filter clause rebuilt by each setta_filtri call, starting with WHERE once the placeholders
     * are replaced; addRows and the print task read it right after calling setta_filtri, and it
     * stays null until the first call.
     */
    private String WHERE = null;
    /**
     * WHERE value used for the last automatic list load; MyTableModel.init(false) reloads only
     * when the freshly built WHERE differs from it, ignoring case.
     */
    private String OLD_WHERE = "";

	/**
	 * Description labels beside the six range fields: settaText fills them from lookups, and
	 * setta_dati copies their text into the CODEn_INIZ_DES and CODEn_FINE_DES report fields.
	 */
	private MyLabel lbl_cespcatiniz_des = null;
	private MyLabel lbl_cespcatfine_des = null;
	private MyLabel lbl_cespcodeiniz_des = null;
	private MyLabel lbl_cespcodefine_des = null;
	private MyLabel lbl_cespdotaziniz_des = null;
	private MyLabel lbl_cespdotazfine_des = null;

	/**
	 * Selection list shown on the second tab; its selected rows become the filter when the
	 * allselect box is cleared.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	/**
	 * Column model, assigned inside the MyTableModel constructor rather than here, and used by
	 * getColIndexView to map model columns to view positions.
	 */
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;

	/**
	 * Index 0 prints the register, index 1 the movement listing; setta_filtri, the print loop,
	 * checkDati's protocol step and the final cespprot update all branch on this index.
	 */
	private String[] TIPOSTAMPA_ITEMS = {
			"Stampa registro cespiti",
			"Stampa movimentazione cespiti"};

	/**
	 * Positions match the branches of getOrderByCol.
	 */
	private String[] ORDERBY_ITEMS = {
			"Codice cespite",
			"Descrizione cespite"};

	public Lis_Form baseform = null;
	/**
	 * Replaced by a new Print_Export on every stampa call and then used by that call's background
	 * task until done ends the document.
	 */
	private Print_Export export = null;

	/**
	 * Keeps the allselect box and the table in step: with every row wanted the table is disabled,
	 * since setta_filtri then uses the range fields and ignores the table selection. The return on
	 * an empty table avoids asking for the selection range 0 to -1.
	 */
	@SuppressWarnings("unchecked")
	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if (table.getRowCount() <= 0)
			return;
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		} else {
			table.clearSelection();
		}
	}

	/**
	 * Steps run in order: connect, validate the fiscal group, then build components, colour them,
	 * wire events and set defaults. Each early return happens before initialize, so baseform stays
	 * null and settacampi does nothing; conn is also nulled on the group failures, matching the
	 * failed-connection state.
	 */
	public ces0630(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, true);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The group code must be non-blank and must also exist in the fiscal group table checked
		// next; either failure shows the same message.
		if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_gruppocesp"))) {
			Globs.mexbox(context, "Errore", "Codice gruppo fiscale cespiti in anagrafica azienda non valido!", JOptionPane.ERROR_MESSAGE);
			conn = null;
			return;
		}
		if (Cespgrpfisc.findrecord(conn, Globs.AZIENDA.getString("azienda_gruppocesp")) == null) {
			Globs.mexbox(context, "Errore", "Codice gruppo fiscale cespiti in anagrafica azienda non valido!", JOptionPane.ERROR_MESSAGE);
			conn = null;
			return;
		}

		this.gl = gl;
		// Created before initialize because the MyTableInput built there takes gc.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	@SuppressWarnings({"unchecked" })
	public void settaPredef() {
		// Default period is the company's whole management year, from the first of January to the
		// thirty-first of December of azienda_annogest, in year-month-day form.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-" + "01" + "-" + "01";
		String docdatefine = Globs.AZIENDA.getString("azienda_annogest") + "-" + "12" + "-" + "31";

		Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Fields hidden by the launcher keep their value; only visible date fields get the
		// default.
		if (txt_vett.get("condateiniz").isVisible())
			txt_vett.get("condateiniz").setMyText(docdateiniz);
		if (txt_vett.get("condatefine").isVisible())
			txt_vett.get("condatefine").setMyText(docdatefine);

		// Hands every component map to the launcher with OPT_NULL before settacampi applies the
		// open mode and the enabled state.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		settacampi(Globs.MODE_NOPRINT, true);
	}

	/**
	 * Ordering always starts by fiscal category and ends by movement date, with codes or
	 * descriptions in between. The graphic print relies on each asset's movements arriving
	 * together, because it detects a new asset only when the category-asset-dotation key differs
	 * from the previous row. An index other than 0 or 1 returns Globs.DEF_STRING.
	 */
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "cespanagr_codecatfisc ASC,cespanagr_codecespite ASC,cespanagr_codedotaz ASC,cespmov_dtoper ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "cespanagr_codecatfisc ASC,cespanagr_desccespite ASC,cespanagr_descdotaz ASC,cespmov_dtoper ASC";
		}
		return col;
	}

	/**
	 * Imposta lo stato dei vari componenti in base alla modalita operativa
	 * corrente.
	 */
	@SuppressWarnings("unchecked")
	public void settaStato() {
		// Labels, text fields, buttons and combos follow baseform.stato_dati; check boxes are not
		// touched by these loops, and the launcher call below runs last.
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// ------------------------------------------------------------------------
		// Lancio il metodo che controlla lo stato dei componenti
		// ------------------------------------------------------------------------
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Passing null refreshes every label; passing a component refreshes a category description
	 * only when that field's text changed. Asset descriptions are looked up only when both
	 * category fields are filled and equal ignoring case, dotation descriptions only when the
	 * asset codes are also filled and equal, because each lookup runs inside the start category.
	 * For categories A to A and assets 10 to 10 all six labels are filled; for categories A to B
	 * the asset and dotation labels keep the placeholders set at the top.
	 */
	@SuppressWarnings("unchecked")
	public void settaText(Component comp) {
		lbl_cespcodeiniz_des.setText(Globs.STR_CAMPOINIZ);
		lbl_cespcodefine_des.setText(Globs.STR_CAMPOFINE);		
		lbl_cespdotaziniz_des.setText(Globs.STR_CAMPOINIZ);
		lbl_cespdotazfine_des.setText(Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("cespcatiniz")) && txt_vett.get("cespcatiniz").isTextChanged())) {
			Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespcatiniz"), lbl_cespcatiniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("cespcatfine")) && txt_vett.get("cespcatfine").isTextChanged())) {
			Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespcatfine"), lbl_cespcatfine_des, Globs.STR_CAMPOFINE);
		}
		// The empty branch is the case without a single category; the lookups sit in the else.
		if (txt_vett.get("cespcatiniz").getText().isEmpty() ||
				txt_vett.get("cespcatfine").getText().isEmpty() ||
				!txt_vett.get("cespcatiniz").getText().equalsIgnoreCase(txt_vett.get("cespcatfine").getText())) {
		} else {
			// Both asset lookups use the start category field, which equals the end one in this
			// branch.
			Cespanagr.findrecord_obj(conn, txt_vett.get("cespcatiniz"), txt_vett.get("cespcodeiniz"), null, 0, lbl_cespcodeiniz_des, Globs.STR_CAMPOINIZ);
			Cespanagr.findrecord_obj(conn, txt_vett.get("cespcatiniz"), txt_vett.get("cespcodefine"), null, 0, lbl_cespcodefine_des, Globs.STR_CAMPOFINE);
			if (txt_vett.get("cespcodeiniz").getText().isEmpty() ||
					txt_vett.get("cespcodefine").getText().isEmpty() ||
					!txt_vett.get("cespcodeiniz").getText().equalsIgnoreCase(txt_vett.get("cespcodefine").getText())) {
			} else {
				// Dotation lookups use the start asset code for both ends, since both asset fields
				// hold the same code here.
				Cespanagr.findrecord_obj(conn, txt_vett.get("cespcatiniz"), txt_vett.get("cespcodeiniz"), txt_vett.get("cespdotaziniz"), 1, lbl_cespdotaziniz_des, Globs.STR_CAMPOINIZ);
				Cespanagr.findrecord_obj(conn, txt_vett.get("cespcatiniz"), txt_vett.get("cespcodeiniz"), txt_vett.get("cespdotazfine"), 1, lbl_cespdotazfine_des, Globs.STR_CAMPOFINE);
			}
		}

	}

	/**
	 * Does nothing until initialize has created baseform. When setOpenMode returns false the
	 * enabled state is still applied but the description labels are not refreshed.
	 */
	public void settacampi(int openmode, boolean settaval) {
		boolean ret;
		if (baseform == null) return;
		ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	/**
	 * There are no key fields to check on this screen, so this check always passes.
	 */
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Each failure shows a message, focuses the end date and returns false. The end date is
	 * required; the start date may be blank but must not follow the end date. The protocol record
	 * for the end date's year must exist. With the print-type combo on index 1, a stored print
	 * date on or after the end date asks for reprint confirmation, defaulting to No. Dates are
	 * compared as strings, so the stored date and getDateDB must share one sortable format.
	 */
	@SuppressWarnings("unchecked")
	public Boolean checkDati() {
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("condateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("condatefine").getText());

		if (data_fine == null) {
			Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(((MyTextField) txt_vett.get("condatefine")));
			return false;
		}
		if (data_iniz != null && data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(((MyTextField) txt_vett.get("condatefine")));
			return false;
		}

		// Looked up by the end date's year only, so a period spanning two years uses the later
		// year's protocol.
		ResultSet cespprot = Cespprot.findrecord(conn, data_fine.get(Calendar.YEAR));
		if (cespprot != null) {
			try {
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1
						&&
						!Globs.checkNullEmptyDate(cespprot.getString("cespprot_datestampa"))
						&&
						cespprot.getString("cespprot_datestampa").compareTo(txt_vett.get("condatefine").getDateDB()) >= 0) {
					// opt[0] is Yes; any other answer cancels, closing the result set before
					// returning.
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", 
							"La data di stampa è uguale o inferiore all'ultima data di stampa del registro, confermi la ristampa delle pagine?",
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(((MyTextField) txt_vett.get("condatefine")));
						cespprot.close();
						return false;
					}
				}
				cespprot.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return false;	
			}		
			return true;
		} else {
			Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella protocollo registro cespiti!\n\n" +
					"Non è possibile continuare l'operazione.\n", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(((MyTextField) txt_vett.get("condatefine")));
			return false;
		}
	}

	/**
	 * Prepares text for a single-quoted SQL literal by doubling backslashes and single quotes, and
	 * turns null into an empty literal. For example it's becomes it''s and a\b becomes a\\b.
	 */
	private static String sqlLiteral(String value) {
		if (value == null)
			return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@SuppressWarnings("unchecked")
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		WHERE = "";

		// -----------------------------------------------------------------
		// Dati di filtro
		// -----------------------------------------------------------------

		if (!chk_vett.get("allselect").isSelected()) {
			// Row-selection mode: each selected row adds its category, asset and dotation as an
			// ANDed triple. Two rows give ' @AND r1 @AND r2'; ')' is appended, every @AND becomes
			// OR and the first OR becomes '@AND (', giving ' @AND ( r1 OR r2)'. AND binds tighter
			// than OR, so each triple stays whole. The range fields are ignored in this mode.
			tmp_where = Globs.DEF_STRING;
			int[] rowsel = table.getSelectedRows();
			MyHashMap row = null;
			for (int x = 0; x < rowsel.length; x++) {
				row = table_model.VETT.get(rowsel[x]);
				if (row != null) {
					tmp_where = tmp_where + " @AND " +
							"cespanagr_codecatfisc" + " = '" + sqlLiteral(row.getString("cespanagr_codecatfisc")) + "'" + " AND " +
							"cespanagr_codecespite" + " = '" + sqlLiteral(row.getString("cespanagr_codecespite")) + "'" + " AND " +
							"cespanagr_codedotaz" + " = '" + sqlLiteral(row.getString("cespanagr_codedotaz")) + "'";
				}
			}
			// With no row contributing, the filter becomes cespanagr_codecatfisc = '' so the
			// bracket-building steps below still have an @AND to work on.
			if (tmp_where.isEmpty())
				tmp_where = " @AND cespanagr_codecatfisc = ''";
			tmp_where = tmp_where.concat(")");
			tmp_where = tmp_where.replaceAll("@AND", "OR");
			tmp_where = tmp_where.replaceFirst("OR", "@AND (");
			WHERE = WHERE + tmp_where;
		} else {
			// Range mode: each visible, non-blank field adds an inclusive string comparison, so
			// codes sort as text and '10' comes before '9'. Each condition is also copied into the
			// returned string when its key is in sel_filters.
			if (txt_vett.get("cespcatiniz").isVisible() && !txt_vett.get("cespcatiniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecatfisc >= '" + sqlLiteral(txt_vett.get("cespcatiniz").getText()) + "'";
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcatiniz"))
					ret_filters = ret_filters + tmp_where;
			}
			if (txt_vett.get("cespcatfine").isVisible() && !txt_vett.get("cespcatfine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecatfisc <= '" + sqlLiteral(txt_vett.get("cespcatfine").getText()) + "'";
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcatfine"))
					ret_filters = ret_filters + tmp_where;
			}

			if (txt_vett.get("cespcodeiniz").isVisible() && !txt_vett.get("cespcodeiniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecespite >= '" + sqlLiteral(txt_vett.get("cespcodeiniz").getText()) + "'";
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcodeiniz"))
					ret_filters = ret_filters + tmp_where;
			}
			if (txt_vett.get("cespcodefine").isVisible() && !txt_vett.get("cespcodefine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecespite <= '" + sqlLiteral(txt_vett.get("cespcodefine").getText()) + "'";
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcodefine"))
					ret_filters = ret_filters + tmp_where;
			}

			if (txt_vett.get("cespdotaziniz").isVisible() && !txt_vett.get("cespdotaziniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codedotaz >= '" + sqlLiteral(txt_vett.get("cespdotaziniz").getText()) + "'";
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("cespdotaziniz"))
					ret_filters = ret_filters + tmp_where;
			}
			if (txt_vett.get("cespdotazfine").isVisible() && !txt_vett.get("cespdotazfine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codedotaz <= '" + sqlLiteral(txt_vett.get("cespdotazfine").getText()) + "'";
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("cespdotazfine"))
					ret_filters = ret_filters + tmp_where;
			}
		}

		// Assets whose purchase invoice date is after the end date are left out; getDateDB
		// supplies the database form of the date.
		if (!txt_vett.get("condatefine").getText().isEmpty()) {
			WHERE = WHERE + " @AND " + "cespanagr_acqfattdt" + " <= '"
					+ txt_vett.get("condatefine").getDateDB() + "'";
		}

		// For the movement listing, rows with no movement date are kept, so assets without
		// movements can still appear, alongside movements within the filled date bounds. The
		// register applies its date bounds row by row in the print loop instead.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 && 
				(!txt_vett.get("condateiniz").getText().isEmpty() ||
				!txt_vett.get("condatefine").getText().isEmpty()
				)) {
			tmp_where = " @AND ((cespmov_dtoper IS NULL)";
			if (!txt_vett.get("condateiniz").getText().isEmpty() && !txt_vett.get("condatefine").getText().isEmpty()) {
				tmp_where = tmp_where.concat( " OR (cespmov_dtoper >= '" + txt_vett.get("condateiniz").getDateDB() + "'"
						+ " AND " + "cespmov_dtoper" + " <= '"	+ txt_vett.get("condatefine").getDateDB() + "'))");
			} else if (!txt_vett.get("condateiniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat( " OR (cespmov_dtoper >= '" + txt_vett.get("condateiniz").getDateDB() + "')");
			} else if (!txt_vett.get("condatefine").getText().isEmpty()) {
				tmp_where = tmp_where.concat( " OR (cespmov_dtoper <= '"	+ txt_vett.get("condatefine").getDateDB() + "')");
			}
			WHERE = WHERE + tmp_where;
		}

		// -----------------------------------------------------------------
		// Selezione beni venduti
		// -----------------------------------------------------------------
		if (cmb_vett.get("vendelim").isVisible() && cmb_vett.get("vendelim").getSelectedIndex() > 0) {
			if (cmb_vett.get("vendelim").getSelectedIndex() == 1)
				tmp_where = " @AND cespanagr_venfattval = 0";
			else if (cmb_vett.get("vendelim").getSelectedIndex() == 2)
				tmp_where = " @AND cespanagr_venfattval <> 0";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vendelim"))
				ret_filters = ret_filters + tmp_where;
		}

		// -----------------------------------------------------------------
		// Selezione tipo di movimenti
		// -----------------------------------------------------------------
		if (cmb_vett.get("typemov").isVisible() && cmb_vett.get("typemov").getSelectedIndex() < 2) {
			if (chk_vett.get("cespnomov").isSelected()) {
				if (cmb_vett.get("typemov").getSelectedIndex() == 0) {
					tmp_where = " @AND (cespmov_typemov = " + Cespmov.TYPEMOV_FIS
							+ " OR " + "cespmov_typemov" + " IS NULL)";
				} else if (cmb_vett.get("typemov").getSelectedIndex() == 1) {
					tmp_where = " @AND (cespmov_typemov = " + Cespmov.TYPEMOV_CIV
							+ " OR " + "cespmov_typemov" + " IS NULL)";
				}
			} else {
				if (cmb_vett.get("typemov").getSelectedIndex() == 0) {
					tmp_where = " @AND cespmov_typemov = " + Cespmov.TYPEMOV_FIS;
				} else if (cmb_vett.get("typemov").getSelectedIndex() == 1) {
					tmp_where = " @AND cespmov_typemov = " + Cespmov.TYPEMOV_CIV;
				}
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("typemov"))
				ret_filters = ret_filters + tmp_where;
		}

		// -----------------------------------------------------------------
		// Selezione movimenti contabilizzati e non contabilizzati
		// -----------------------------------------------------------------
		if (cmb_vett.get("movcontabil").isVisible() && cmb_vett.get("movcontabil").getSelectedIndex() > 0) {
			if (chk_vett.get("cespnomov").isSelected()) {
				if (cmb_vett.get("movcontabil").getSelectedIndex() == 1) {
					tmp_where = " @AND (cespmov_regconcaus = '" + Globs.DEF_STRING + "'" +
								" OR " + "cespmov_regconcaus" + " IS NULL)";
				} else if (cmb_vett.get("movcontabil").getSelectedIndex() == 2) {
					tmp_where = " @AND (cespmov_regconcaus <> '" + Globs.DEF_STRING + "'" +
								" OR " + "cespmov_regconcaus" + " IS NULL)";
				}
			} else {
				if (cmb_vett.get("movcontabil").getSelectedIndex() == 1) {
					tmp_where = " @AND cespmov_regconcaus = '" + Globs.DEF_STRING + "'";
				} else if (cmb_vett.get("movcontabil").getSelectedIndex() == 2) {
					tmp_where = " @AND cespmov_regconcaus <> '" + Globs.DEF_STRING + "'";
				}
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("movcontabil"))
				ret_filters = ret_filters + tmp_where;
		}

		// -----------------------------------------------------------------
		// Selezione movimenti aggiornati / non aggiornati in anagrafica
		// -----------------------------------------------------------------
		if (cmb_vett.get("movagganagr").isVisible() && cmb_vett.get("movagganagr").getSelectedIndex() > 0) {
			if (chk_vett.get("cespnomov").isSelected()) {
				if (cmb_vett.get("movagganagr").getSelectedIndex() == 1) {
					tmp_where = " @AND (cespmov_aggcespite = 0 OR cespmov_aggcespite IS NULL)";
				} else if (cmb_vett.get("movagganagr").getSelectedIndex() == 2) {
					tmp_where = " @AND (cespmov_aggcespite = 1 OR cespmov_aggcespite IS NULL)";
				}
			} else {
				if (cmb_vett.get("movagganagr").getSelectedIndex() == 1) {
					tmp_where = " @AND cespmov_aggcespite = 0";
				} else if (cmb_vett.get("movagganagr").getSelectedIndex() == 2) {
					tmp_where = " @AND cespmov_aggcespite = 1";
				}
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("movagganagr"))
				ret_filters = ret_filters + tmp_where;
		}

		// ---------------------------------------------------------- 
		// Esclude i cespiti esclusi dalla stampa del registro
		// ----------------------------------------------------------
		WHERE = WHERE + " @AND " + "cespanagr_esclstareg" + " = 0";

		// -----------------------------------------------------------------
		// Parametri ricevuti dal gestore quali fissi nella ricerca
		// -----------------------------------------------------------------
		if (gl.fixkeys != null) {
			ArrayList<String[]> tmp_vett;
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat( " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER]	+ " '"	+ sqlLiteral(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])	+ "'");
				}
			}
		}

		// -----------------------------------------------------------------
		// Termina costruzione e modifica parametri
		// -----------------------------------------------------------------
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}

	/**
	 * Classe con gestore degli eventi per la toolbar.
	 */
	private class TBListener implements ActionListener	{
		/**
		 * The external-program button opens the lookup program for the focused range field,
		 * ges0650 for categories and ges0665 for assets and dotations, then gives focus back to
		 * that field. Every other toolbar button is passed to the toolbar's esegui with this
		 * screen's connection and program code.
		 */
		public void actionPerformed (ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("cespcatiniz")) {
					MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cespcatfine")) {
					MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cespcodeiniz")) {
					MyClassLoader.execPrg(context, "ges0665", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cespcodefine")) {
					MyClassLoader.execPrg(context, "ges0665", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cespdotaziniz")) {
					MyClassLoader.execPrg(context, "ges0665", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cespdotazfine")) {
					MyClassLoader.execPrg(context, "ges0665", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void settaeventi() {
		// Tab index 1 is the selection list; switching to it calls init(false), which reloads only
		// when the filters changed since the last automatic load.
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 1) {
						table_model.init(false);
					}
				}
			});
		}
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});
		// Forces a reload even when the filters are unchanged.
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});		
		// Opens the protocol program filtered on the end date's year, so an end date in year Y
		// passes ' --fixkeys=cespprot_anno=Y'; an invalid end date stops with a warning instead.
		btn_vett.get("vislibcesp").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Calendar data_iniz = Globs.chartocalendar(txt_vett.get("condatefine").getText());
				if (data_iniz == null) {
					Globs.mexbox(context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				String param = " --fixkeys=cespprot_anno=" + data_iniz.get(Calendar.YEAR);
				MyClassLoader.execPrg(context, "ges0610", param, Gest_Lancio.VISMODE_DLG);
			}
		});		

		// Binds each lookup button to its field and the paired opposite field. For Cespanagr the
		// first numeric argument is 0 on asset-code fields and 1 on dotation fields, and the
		// second, like the single one for Cespcatfisc, is 0 on start fields and 1 on end fields;
		// both asset lookups also receive the two category fields.
		Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcatiniz"), txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), 0, lbl_cespcatiniz_des);
		Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcatfine"), txt_vett.get("cespcatfine"), txt_vett.get("cespcatiniz"), 1, lbl_cespcatfine_des);
		Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcodeiniz"), txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespcodeiniz"), txt_vett.get("cespcodefine"), 0, 0, lbl_cespcodeiniz_des);
		Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespcodefine"), txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespcodefine"), txt_vett.get("cespcodeiniz"), 0, 1, lbl_cespcodefine_des);
		Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespdotaziniz"), txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespdotaziniz"), txt_vett.get("cespdotazfine"), 1, 0, lbl_cespdotaziniz_des);
		Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespdotazfine"), txt_vett.get("cespcatiniz"), txt_vett.get("cespcatfine"), txt_vett.get("cespdotazfine"), txt_vett.get("cespdotaziniz"), 1, 1, lbl_cespdotazfine_des);

		// Links each range field to its own lookup button and to the toolbar's external-program
		// button.
		Globs.gest_event(txt_vett.get("cespcatiniz"), btn_vett.get("cespcatiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespcatfine"), btn_vett.get("cespcatfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespcodeiniz"), btn_vett.get("cespcodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespcodefine"), btn_vett.get("cespcodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespdotaziniz"), btn_vett.get("cespdotaziniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespdotazfine"), btn_vett.get("cespdotazfine"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focus loss matters: it hands the component to settaText, which refreshes that field's
	 * description only if its text changed.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/** 
	 * Esegue la stampa del documento scelto
	 * nell'elenco in modalita' di stampa.
	 */
	public Boolean stampa(String destin) {
		if (!checkDati())
			return false;

		// -----------------------------------------------------------------
		// Oggetto da passare al thread in BackGround
		// -----------------------------------------------------------------
		export = new Print_Export(null, context, gl);
		// settaGenerali loads the layout named by the toolbar's coordi_code for this application
		// and destination, and settaFile prepares the output; both must succeed before the task is
		// created.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;
		// The progress starts on a 0 to 100 range; the task switches it to the real row count once
		// totcount has been read.
		baseform.progress.init(0, 100, 0, true);

		// Worker that runs the print query and writes the document. CC_* maps are keyed by fiscal
		// category, CR_IMPOQUOTA is summed per asset and reset by scrivi_riepil, and CF_* holds
		// the grand totals computed for linked reports. Layout sections come from Coordi records:
		// 1 is the fixed section, 2 the asset heading, 3 the detail, 4 the asset summary, 5 the
		// closing section.
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private ArrayList<String> fixcols = null;
			private String coordi_code;
			private String coordi_appl;
			/**
			 * Separate connection for reading and updating cespprot, opened when the task is
			 * created and disconnected in done.
			 */
			private Connection tmpconn;
			/**
			 * Layout sections read once per report; setta_dati rewinds each with first() on every
			 * call, so one result set serves every row.
			 */
			private ResultSet coordi_ff;
			private ResultSet coordi_ct;
			private ResultSet coordi_cc;
			private ResultSet coordi_cr;
			private ResultSet coordi_cf;

			/**
			 * Values for the CT_VAR_1 to CT_VAR_3 report fields; the graphic branch clears them
			 * before each row.
			 */
			private String CT_VAR_1;
			private String CT_VAR_2;
			private String CT_VAR_3;
			private String CC_DESCRIGA;
			private MyHashMap CC_IMMOBILIZ;
			private MyHashMap CC_AMMORTIZZ;
			private MyHashMap CC_PERCMEDAM;
			private Double CR_IMPOQUOTA;
			private Double CF_IMMOBILIZ;
			private Double CF_AMMORTIZZ;
			private Double CF_PERCMEDAM;

			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				tmpconn = Globs.DB.connetti(Database.DBAZI, true);
				coordi_ff = null;
				coordi_ct = null;
				coordi_cc = null;
				coordi_cr = null;
				coordi_cf = null;

				CT_VAR_1 = Globs.DEF_STRING;
				CT_VAR_2 = Globs.DEF_STRING;
				CT_VAR_3 = Globs.DEF_STRING;
				CC_DESCRIGA =Globs.DEF_STRING;
				CC_IMMOBILIZ = new MyHashMap();
				CC_AMMORTIZZ = new MyHashMap();
				CC_PERCMEDAM = new MyHashMap();
				CR_IMPOQUOTA = Globs.DEF_DOUBLE;
				CF_IMMOBILIZ = Globs.DEF_DOUBLE;
				CF_AMMORTIZZ = Globs.DEF_DOUBLE;
				CF_PERCMEDAM = Globs.DEF_DOUBLE;
			}

			@SuppressWarnings("unchecked")
			protected String doInBackground() {
				try {

					// Rebuilds WHERE from the current screen values, so the print matches what is
					// shown rather than what the list last loaded.
					setta_filtri(null);
					// Forward-only, read-only statement with fetch size Integer.MIN_VALUE, which
					// drivers such as MySQL Connector/J take as a request to stream rows one at a
					// time instead of buffering the whole result.
					st = conn.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					// Listeners left on the shared cancel button by earlier tasks are removed
					// first, so only this task's handler runs. The handler asks for confirmation,
					// detaches itself, marks the progress as cancelled and cancels the running
					// statement; the loops below check isCancel on every row.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							} else {
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context, "Attenzione",
										"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION) {
									return;
								}
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(context, e1, true, false);
								}
							}
						}
					});

					// The table name comes from the layout's coordi_tablegen and the order from
					// getOrderByCol; abil_totcount is set because the loop later reads a totcount
					// column as the progress total.
					fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = getOrderByCol();
					String groupby = Globs.DEF_STRING;
					boolean abil_totcount = true;
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, abil_totcount);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// The query runs on its own thread while the worker waits on join; an SQL
					// error is reported inside that thread and leaves rs_dati unassigned, which
					// the checks below turn into RET_NODATA.
					Thread t = new Thread(new Runnable() {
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

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}
					// next() moves the cursor to the first row; the loops below read the current
					// row first and advance at the end, stopping when isAfterLast is true.
					if (!export.rs_dati.next()) {
						return Globs.RET_NODATA;
					}

					// -----------------------------------------------------------------
					// Interrogo coordi per sezioni e se sono valorizzati i campi ?RIGA
					// -----------------------------------------------------------------
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					Calendar data_iniz = Globs.chartocalendar(txt_vett.get("condateiniz").getText());
					Calendar data_fine = Globs.chartocalendar(txt_vett.get("condatefine").getText());

					ResultSet cespprot = null;
					// For the register, page numbering continues from the page count stored in the
					// protocol for the end date's year.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						cespprot = Cespprot.findrecord(tmpconn, data_fine.get(Calendar.YEAR));
						if (cespprot == null) {
							Globs.mexbox(context, "Attenzione", "Errore ricerca su tabella protocollo registro cespiti!\n\n" +
									"Non è possibile continuare l'operazione.\n",
									JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						export.npagina_iniz = cespprot.getInt("cespprot_pagestampa");
						cespprot.close();
					}

					// The fixed section is filled and written once before the rows; tot_row then
					// switches the progress bar to the row count.
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff);					// Riporta i dati nel vettore vettdc e vettdf di export
					export.scrivi_fissi();					// Esegue sezione header es. RIGA 0
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					DatabaseActions tab_cespprot = new DatabaseActions(context, tmpconn,
							"cespprot", progname, true, false, false);

					// save_ct holds the key of the asset being printed; chk_accimmob records which
					// assets already added their value to their category's total.
					String save_ct = Globs.DEF_STRING;
					String curr_ct = Globs.DEF_STRING;
					MyHashMap chk_accimmob = new MyHashMap();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						// cur_row counts every row read, including rows the register later skips.
						// At row 37 of 200 the message shows 18 %, since 3700/200 is truncated by
						// integer division.
						export.cur_row++;
						String strdoc = "Cespite: " + export.rs_dati.getString("cespanagr_codecatfisc") + " - " + 
								export.rs_dati.getString("cespanagr_codecespite") + " - " + 
								export.rs_dati.getString("cespanagr_desccespite");
						if (!export.rs_dati.getString("cespanagr_descdotaz").isEmpty())
							strdoc = strdoc.concat(" / " + export.rs_dati.getString("cespanagr_codedotaz") + " - " + 
									export.rs_dati.getString("cespanagr_descdotaz"));

						baseform.progress.setval(export.cur_row);
						setMessage(2, "" + (export.cur_row*100/export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row + " - " + strdoc);							
						// -----------------------------------------------------------------
						// Scrive il record in modalita' testo
						// -----------------------------------------------------------------
						if (export.PRINTYPE.equalsIgnoreCase(export.EXP_TEXT)) {
							// -----------------------------------------------------------------
							// Scrive l'intestazione dei campi
							// -----------------------------------------------------------------							
							if (export.cur_row == 1 && export.expcolcsv) {
								// Text export: on the first row, with expcolcsv set, column names
								// go out as a header line. Only columns 1 to count-1 are written,
								// so the last result column never appears; with 10 columns,
								// columns 1 to 9 are written with a separator after each of 1 to
								// 8.
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}

							// A null value writes nothing but keeps its separator, so every line
							// has the same number of fields.
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();

							// -----------------------------------------------------------------
							// Scrive il record in html
							// -----------------------------------------------------------------
						} else if (export.PRINTYPE.equalsIgnoreCase(export.EXP_HTML)) {
							// HTML export mirrors the text layout: a header row of column names on
							// the first record, then one table row per record, with null values as
							// empty cells and the last column left out.
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else 
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x=1; x<rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else 
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							// -----------------------------------------------------------------
							// Scrive il record in modalita' grafica
							// -----------------------------------------------------------------
							CT_VAR_1 = Globs.DEF_STRING;
							CT_VAR_2 = Globs.DEF_STRING;
							CT_VAR_3 = Globs.DEF_STRING;

							// Al cambio di cespite scrive il riepilogo del precedente e la testata del nuovo
							curr_ct = export.rs_dati.getString("cespanagr_codecatfisc") + export.rs_dati.getString("cespanagr_codecespite") + export.rs_dati.getString("cespanagr_codedotaz");
							// The key joins category, asset and dotation codes. When it changes,
							// the previous asset's summary is written, except before the first
							// row, and with pagesalto checked the closing section and a page break
							// follow; then the new asset's heading is written. The heading goes
							// out before the date test below, so an asset whose movements all fall
							// outside the period still gets its heading.
							if ((export.cur_row == 1 && save_ct.isEmpty()) ||
									!(save_ct.equals(curr_ct))) {
								save_ct = curr_ct;
								if (export.cur_row > 1) {
									scrivi_riepil();
									if (chk_vett.get("pagesalto").isSelected()) {
										if (coordi_cf != null) {
											setta_dati(coordi_cf);
											export.scrivi_ciclici(coordi_cf);
										}
										export.add_page(true);
									}
								}
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
							}

							// Only the register filters here: a movement before the start date or
							// after the end date, or a row with no movement date, is skipped
							// without adding to any total. For the movement listing check_mov
							// stays true, since its dates were already filtered in SQL.
							boolean check_mov = true;
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
								Calendar dtoper = Globs.chartocalendar(export.rs_dati.getString("cespmov_dtoper"));
								if (dtoper != null) {
									if (data_iniz != null && dtoper.before(data_iniz))
										check_mov = false;
									else if (data_fine != null && dtoper.after(data_fine))
										check_mov = false;
								} else {
									check_mov = false;		
								}
							}
							if (!check_mov) {
								// A skipped row must still advance the cursor, or the loop would
								// read the same row again.
								export.rs_dati.next();
								continue;
							}

							// Every movement row repeats its asset's columns, so the asset's
							// depreciable value, civil with typemov index 1 and fiscal otherwise,
							// is added to its category only on the asset's first counted row,
							// while each movement's quota is added every time.
							if (!chk_accimmob.getBoolean(curr_ct)) {
								chk_accimmob.put(curr_ct, true);
								if (cmb_vett.get("typemov").getSelectedIndex() == 1) {
									CC_IMMOBILIZ.put(export.rs_dati.getString("cespanagr_codecatfisc"), CC_IMMOBILIZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")) + export.rs_dati.getDouble("cespanagr_valammort_civ"));
								} else {
									CC_IMMOBILIZ.put(export.rs_dati.getString("cespanagr_codecatfisc"), CC_IMMOBILIZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")) + export.rs_dati.getDouble("cespanagr_valammort_fis"));
								}
							}
							CC_AMMORTIZZ.put(export.rs_dati.getString("cespanagr_codecatfisc"), CC_AMMORTIZZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")) + export.rs_dati.getDouble("cespmov_impoquota"));
							// The average percentage is recomputed after every movement, skipped
							// while the category base still equals Globs.DEF_DOUBLE: a base of
							// 10000 with quotas summing to 1500 gives 15.0.
							if (!CC_IMMOBILIZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")).equals(Globs.DEF_DOUBLE))
								CC_PERCMEDAM.put(export.rs_dati.getString("cespanagr_codecatfisc"), (CC_AMMORTIZZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc"))/CC_IMMOBILIZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc"))*100));

							// Per-asset quota total shown by the summary section; scrivi_riepil
							// clears it after writing.
							CR_IMPOQUOTA = CR_IMPOQUOTA + export.rs_dati.getDouble("cespmov_impoquota");
							
							// One detail section is written for each counted movement.
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}						

						}
						// -----------------------------------------------------------------
						// Legge il successivo movimento
						// -----------------------------------------------------------------
						export.rs_dati.next();
					}

					// -----------------------------------------------------------------
					// Scrive il riepilogo dell'ultimo cespite
					// -----------------------------------------------------------------
					if (coordi_cr != null) {
						// The loop writes a summary only when a new asset starts, so the last
						// asset's summary is written here, directly rather than through
						// scrivi_riepil.
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}

					// -----------------------------------------------------------------
					// Scrive le sezioni fisse CF
					// -----------------------------------------------------------------
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}

					// -----------------------------------------------------------------
					// Scrive sezione di chiusura FF
					// -----------------------------------------------------------------
					export.lastpage = true;
					// lastpage is true only during this call, marking it as the closing write of
					// the fixed section; the opening call ran with it false.
					export.scrivi_fissi();
					export.lastpage = false;

					// -----------------------------------------------------------------
					// Sottosezioni aggiuntive collegate al report
					// -----------------------------------------------------------------
					String coordi_code = Globs.DEF_STRING;
					// The local coordi_code declared above hides the task's field for the rest of
					// the method. Each pass follows the coordi_codeagg_1 and coordi_applagg_1 link
					// of the layout held in export.coordi_gg, and the loop runs while that layout
					// still names one.
					String coordi_applic = Globs.DEF_STRING;
					while (!export.coordi_gg.getString("coordi_codeagg_1").isEmpty() && !export.coordi_gg.getString("coordi_applagg_1").isEmpty()) {
						coordi_code = export.coordi_gg.getString("coordi_codeagg_1");
						coordi_applic = export.coordi_gg.getString("coordi_applagg_1");

						// Ristabilisce i nuovi dati della stampa
						if (!export.settaGenerali(coordi_code, coordi_applic, export.PRINTYPE))
							return Globs.RET_ERROR;
						export.setImages();

						setMessage(1, "Esecuzione Query...");
						// Reruns the same query text on the same statement, closing the previous
						// result set first, so the linked report reads the rows again from the
						// start.
						t = new Thread(new Runnable() {
							public void run() {
								try {
									if (export.rs_dati != null)
										export.rs_dati.close();
									export.rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});
						t.start();
						t.join();

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						if (export.rs_dati == null) {
							return Globs.RET_NODATA;
						}
						if (!export.rs_dati.next()) {
							return Globs.RET_NODATA;
						}

						// -----------------------------------------------------------------
						// Interrogo coordi per sezioni e se sono valorizzati i campi ?RIGA
						// -----------------------------------------------------------------
						coordi_ct = Coordi.findrecord(null, coordi_code, coordi_applic, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, coordi_applic, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, coordi_applic, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, coordi_applic, 5, false, 1, 8);
						coordi_ff = Coordi.findrecord(null, coordi_code, coordi_applic, 1, false, 1, 8);

						// The linked report's fixed-section data is loaded, then add_page starts a
						// new page for it.
						if (coordi_ff != null) setta_dati(coordi_ff);					// Riporta i dati nel vettore vettdc e vettdf di export
						export.add_page(true);
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0, export.tot_row, 0, false);

						// Grouping restarts for the linked report; its key is the fiscal category
						// alone, so one detail section is written per category, carrying the
						// totals gathered in the main pass.
						save_ct = Globs.DEF_STRING;
						curr_ct = Globs.DEF_STRING;
						rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;

							export.cur_row++;
							String strdoc = "Cespite: " + export.rs_dati.getString("cespanagr_codecatfisc") + " - " + 
									export.rs_dati.getString("cespanagr_codecespite") + " - " + 
									export.rs_dati.getString("cespanagr_desccespite");
							if (!export.rs_dati.getString("cespanagr_descdotaz").isEmpty())
								strdoc = strdoc.concat(" / " + export.rs_dati.getString("cespanagr_codedotaz") + " - " + 
										export.rs_dati.getString("cespanagr_descdotaz"));

							baseform.progress.setval(export.cur_row);
							setMessage(2, "" + (export.cur_row*100/export.tot_row) + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row + " - " + strdoc);							
							// -----------------------------------------------------------------
							// Scrive il record in modalita' testo
							// -----------------------------------------------------------------
							if (export.PRINTYPE.equalsIgnoreCase(export.EXP_TEXT)) {
								// -----------------------------------------------------------------
								// Scrive l'intestazione dei campi
								// -----------------------------------------------------------------							
								if (export.cur_row == 1 && export.expcolcsv) {
									for (int x=1; x<rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount()-1)
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}

								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount()-1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();

								// -----------------------------------------------------------------
								// Scrive il record in html
								// -----------------------------------------------------------------
							} else if (export.PRINTYPE.equalsIgnoreCase(export.EXP_HTML)) {
								if (export.cur_row == 1) {
									export.linehtml.append("<tr>\n");
									for (int x=1; x<rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else 
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}

								export.linehtml.append("<tr>\n");
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									else 
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();

							} else {

								// -----------------------------------------------------------------
								// Scrive il record in modalita' grafica
								// -----------------------------------------------------------------
								CT_VAR_1 = Globs.DEF_STRING;
								CT_VAR_2 = Globs.DEF_STRING;
								CT_VAR_3 = Globs.DEF_STRING;

								// Elabora il record
								CC_IMMOBILIZ.put(export.rs_dati.getString("cespanagr_codecatfisc"), Globs.DoubleRound(CC_IMMOBILIZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")),Main.gv.decconto));
								CC_AMMORTIZZ.put(export.rs_dati.getString("cespanagr_codecatfisc"), Globs.DoubleRound(CC_AMMORTIZZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")),Main.gv.decconto));
								CC_PERCMEDAM.put(export.rs_dati.getString("cespanagr_codecatfisc"), Globs.DoubleRound(CC_PERCMEDAM.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")),3));

								curr_ct = export.rs_dati.getString("cespanagr_codecatfisc");
								if ((export.cur_row == 1 && save_ct.isEmpty()) ||
										!(save_ct.equals(curr_ct))) {
									save_ct = curr_ct;
									if (coordi_cc != null) {
										setta_dati(coordi_cc);
										export.scrivi_ciclici(coordi_cc);
									}
								}
							}
							// -----------------------------------------------------------------
							// Legge il successivo movimento
							// -----------------------------------------------------------------
							export.rs_dati.next();
						}

						// Grand totals sum every category and are then rounded; the overall
						// percentage is set only when the summed base differs from
						// Globs.DEF_DOUBLE. Categories with bases of 6000 and 4000 and quotas of
						// 900 and 600 give 10000, 1500 and 15.0.
						for (Map.Entry<String,Object> entry : CC_IMMOBILIZ.entrySet()) {
							CF_IMMOBILIZ = CF_IMMOBILIZ + CC_IMMOBILIZ.getDouble(entry.getKey());
						}
						for (Map.Entry<String,Object> entry : CC_AMMORTIZZ.entrySet()) {
							CF_AMMORTIZZ = CF_AMMORTIZZ + CC_AMMORTIZZ.getDouble(entry.getKey());
						}
						CF_IMMOBILIZ = Globs.DoubleRound(CF_IMMOBILIZ,Main.gv.decconto);
						CF_AMMORTIZZ = Globs.DoubleRound(CF_AMMORTIZZ,Main.gv.decconto);
						if (!CF_IMMOBILIZ.equals(Globs.DEF_DOUBLE))
							CF_PERCMEDAM = Globs.DoubleRound(CF_AMMORTIZZ/CF_IMMOBILIZ*100,3);

						if (coordi_cr != null) {
							setta_dati(coordi_cr);
							export.scrivi_ciclici(coordi_cr);
						}
						if (coordi_cf != null) {
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
					}

					// Only a register print with the print-type combo on index 1 writes back to
					// the protocol for the end date's year. The stored print date moves to the end
					// date when it is blank, earlier or equal; the page count becomes npagina_iniz
					// plus export.npagina, so 40 read at the start plus 12 stores 52.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 && 
							cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						tab_cespprot.where.put("cespprot_anno", data_fine.get(Calendar.YEAR));
						cespprot = tab_cespprot.select();
						if (cespprot != null) {
							if (Globs.checkNullEmptyDate(cespprot.getString("cespprot_datestampa"))
									||
									cespprot.getString("cespprot_datestampa").compareTo(txt_vett.get("condatefine").getDateDB()) <= 0) {
								tab_cespprot.values.put("cespprot_datestampa", txt_vett.get("condatefine").getDateDB());
							} else {
								// In ristampa mantiene l'ultima data di stampa gia' registrata se successiva
								tab_cespprot.values.put("cespprot_datestampa", cespprot.getString("cespprot_datestampa"));
							}
							tab_cespprot.values.put("cespprot_pagestampa", (export.npagina_iniz + export.npagina));
							tab_cespprot.update();
							cespprot.close();
						}
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			@SuppressWarnings("unchecked")
			protected void done() {
				baseform.progress.finish();
				try {
					Globs.DB.disconnetti(tmpconn, false);
					if (export.rs_dati != null)
						export.rs_dati.close();
					if (st != null)
						st.close();
					String ret = (String)get();
					export.end_doc(ret);
				} catch (ExecutionException e){
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Writes the current asset's summary and clears its quota total so the next asset
			 * starts from zero.
			 */
			private void scrivi_riepil() {
				if (coordi_cr != null) {
					setta_dati(coordi_cr);
					export.scrivi_ciclici(coordi_cr);
				}
				CR_IMPOQUOTA = Globs.DEF_DOUBLE;
			}

			/**
			 * Setta i dati da inserire nei campi di variabile del report
			 * 1) Valorizzo il vettore dei dati interni vettdc (stampa valori di dettaglio)
			 * 2) Valorizzo il vettore dei dati esterni vettdf (stampa nell'intestazione)
			 * A seconda dei dati impostati a video nei campi di ricerca
			 * 
			 * Poi va richiamata una delle due operazioni:
			 * export.scrivi_fissi() o export.scrivi_ciclici(coordi_ff)
			 */
			public void setta_dati(ResultSet rs_coordi) {

				try {
					String param = "";
					// Rewinds because the same layout set is filled again for every row, which
					// requires a scrollable result set.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						String valore = "";
						// Only layout objects 1 and 2 carry data. Object 2 takes a value named by
						// coordi_param from this screen or the running totals; a name not listed
						// leaves an empty value. Object 1 reads the result column named by
						// coordi_param from the current data row and formats it with
						// ConvColumn.convIntValues. Category totals are read for the current row's
						// category, so a detail section shows the running figures at that point.
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {

							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("ANNOBOLLATO")) {
									valore = Globs.getCampoData(1, txt_vett.get("condatefine").getText());
								} else if (param.equalsIgnoreCase("DATAINIZ")) {
									valore = txt_vett.get("condateiniz").getText();
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = txt_vett.get("condatefine").getText();
								} else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
									valore = lbl_cespcatiniz_des.getText();
								} else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
									valore = lbl_cespcatfine_des.getText();
								} else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
									valore = lbl_cespcodeiniz_des.getText();
								} else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
									valore = lbl_cespcodefine_des.getText();
								} else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) {
									valore = lbl_cespdotaziniz_des.getText();
								} else if (param.equalsIgnoreCase("CODE3_FINE_DES")) {
									valore = lbl_cespdotazfine_des.getText();
									// Campi ?VAR (da riempire in dipendenza del report specifico)
								} else if (param.equalsIgnoreCase("CT_VAR_1")) {
									valore = CT_VAR_1;
								} else if (param.equalsIgnoreCase("CT_VAR_2")) {
									valore = CT_VAR_2;
								} else if (param.equalsIgnoreCase("CT_VAR_3")) {
									valore = CT_VAR_3;
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									valore = String.valueOf(export.cur_row);
								} else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
									valore = CC_DESCRIGA;
								} else if (param.equalsIgnoreCase("CC_IMMOBILIZ")) {
									valore = CC_IMMOBILIZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")).toString();
								} else if (param.equalsIgnoreCase("CC_AMMORTIZZ")) {
									valore = CC_AMMORTIZZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")).toString();
								} else if (param.equalsIgnoreCase("CC_PERCMEDAM")) {
									valore = CC_PERCMEDAM.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")).toString();
								} else if (param.equalsIgnoreCase("CR_IMPOQUOTA")) {
									valore = CR_IMPOQUOTA.toString();
								} else if (param.equalsIgnoreCase("CF_IMMOBILIZ")) {
									valore = CF_IMMOBILIZ.toString();
								} else if (param.equalsIgnoreCase("CF_AMMORTIZZ")) {
									valore = CF_AMMORTIZZ.toString();
								} else if (param.equalsIgnoreCase("CF_PERCMEDAM")) {
									valore = CF_PERCMEDAM.toString();
								}
							} else {
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}

							// Values with coordi_type 1 go to vettdf, all others to vettdc.
							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);	
				}
			}

			/**
			 * Modes 0 to 2 set one of the progress dialog's three message lines, mode 3 closes the
			 * progress, and any other mode does nothing.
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
		}

		// The task is started through invokeLater, so execute runs on the event thread after
		// stampa has returned.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() { public void run() { taskprint.execute(); } });
		return true;
	}

	/**
	 * Read-only model for the selection list: VETT holds one MyHashMap per asset, keyed by the
	 * names in lp.DATA_COLS, while column titles, widths and data keys come from the table's
	 * ListParams arrays, which must have matching lengths.
	 */
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Caps the selection list both in the SQL LIMIT and in the read loop.
		 */
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;

		/**
		 * Installs itself as the table's model, stores the new column model in the outer
		 * table_model_col field, then builds the columns from getColumnCount and getColumnName.
		 */
		public MyTableModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();

			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();			
		}

		/**
		 * Sizes the columns and rebuilds WHERE. A forced refresh always reloads; otherwise the
		 * list reloads only when WHERE changed, and OLD_WHERE then remembers it. addRows only
		 * schedules the load, so setAllDocs runs against the rows already present; with allselect
		 * checked the filter ignores the table selection anyway.
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}

		/**
		 * LARGCOLS is indexed by column position, so it needs at least as many entries as the
		 * column model has columns.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		/**
		 * Converts a data key to its current view position through the column model.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;

			// Linear search over DATA_COLS; the first exact match wins and -1 means the key is
			// absent.
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		/**
		 * An out-of-range index gives an empty key, which getValueAt then looks up like any other.
		 */
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			else
				return "";	
		}

		/**
		 * Reports the class of the first row's value so the table can pick a matching renderer;
		 * with no rows, a missing key or a null value it falls back to Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (VETT == null)
				return Object.class;
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Ignores out-of-range rows or columns; otherwise selects the single cell and scrolls it
		 * into view.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Searches for text as a literal, case-insensitive substring, starting on the row after
		 * the selection and wrapping to the top: with 5 rows and row 4 selected the search starts
		 * at row 0, with row 1 selected at row 2. Cells become text through String.valueOf, so a
		 * null cell reads as null. The loop stops at the first match or after visiting each row
		 * once.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0)
				return;
			String strtable = "";
			boolean trovato = false;

			// metto la riga in cui cominciare a cercare successiva a quella selezionata
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			//poniamo startrow = alla riga iniziale
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				if (trovato) {
					//Selezione
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				if (findrow == rowIndex) // se trovo l'ultimo rowid esco dal ciclo
					break;
			}
		}

		/**
		 * Values are looked up by the column's data key; an empty list returns null for every
		 * cell.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (VETT == null || VETT.size() == 0)
				return ret;
			ret = VETT.get(rowIndex).get(getColName(columnIndex));
			return ret;
		}

		/**
		 * Stores by data key, ignores row indexes past the end, and fires a row update in either
		 * case.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size())
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex );
		}

		/**
		 * Loads the list in a SwingWorker with the same cancel handling as printing. The query
		 * groups by category, asset and dotation, so each combination appears once.
		 */
		public void addRows() {
			baseform.progress.init(0, 100, 0, true);

			class MyTask extends SwingWorker<Object, Object> {
				private ResultSet rs = null;
				private String query = "";
				private String ret = Globs.RET_OK;
				public MyTask() {
				}

				protected String doInBackground() {
					VETT = new ArrayList<MyHashMap>();
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String groupby = "cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz";
					String orderby = getOrderByCol();
					query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "cespanagr", fixcols, null, WHERE, groupby, orderby);
					// LIMIT is appended after Coordi.getQuery has built the statement, so the SQL
					// itself returns at most ROW_LIMIT rows.
					query = query.concat(" LIMIT " + ROW_LIMIT);
					setMessage(1, "Esecuzione Query...");
					final DatabaseActions tab = new DatabaseActions(context, conn,
							"cespanagr", gl.applic);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Cancels through the DatabaseActions prepared statement, ps_query, since the
					// query runs inside that object.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							} else {
								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context, "Attenzione",
										"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION) {
									return;
								} else {
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										tab.ps_query.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e1, true, false);
									}
								}
							}
						}
					});

					// selectQuery runs on its own thread while the worker waits on join, as in the
					// print task.
					Thread t = new Thread( new Runnable() { public void run() {
						rs = tab.selectQuery(query);
					}});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					// A cancel during the query ends with RET_CANCEL before any row is read.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					try {
						if (rs == null)
							return Globs.RET_NODATA;
						MyHashMap row = null;
						// The loop reads the current row before next(), so it expects selectQuery
						// to leave the cursor on the first row; it also stops at ROW_LIMIT.
						while (!rs.isAfterLast() && VETT.size() < ROW_LIMIT) {
							row = new MyHashMap();
							row.putRowRS(rs, false);
							// Joins code and description, adding the dotation when its code is not
							// blank: asset 10 Lathe with dotation 2 Motor gives 10 - Lathe / 2 -
							// Motor.
							String estremicespite = row.getString("cespanagr_codecespite") + " - " + row.getString("cespanagr_desccespite");
							if (!row.getString("cespanagr_codedotaz").isEmpty())
								estremicespite = row.getString("cespanagr_codecespite") + " - " + row.getString("cespanagr_desccespite") + 
								" / " + row.getString("cespanagr_codedotaz") + " - " + row.getString("cespanagr_descdotaz");
							row.put("estremicespite", estremicespite);
							VETT.add(row);
							rs.next();
						}
						rs.close();
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
					return ret;
				}

				/**
				 * Closes the progress, tells the table that all data changed and shows the number
				 * of loaded rows.
				 */
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						if (VETT == null)
							VETT = new ArrayList<MyHashMap>();

						// Fired here, on the event thread, after the background read has finished
						// filling VETT.
						table_model.fireTableDataChanged();
						if (VETT != null)
							lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
						else
							lbl_countlista.setText("Totale records visualizzati: " + "0");
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}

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
			}
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); } });

		}

		/**
		 * With null, announces rows 0 to VETT.size() as inserted; otherwise marks the given row as
		 * updated.
		 */
		public void addRow(Integer numrow) {
			if (numrow == null)
				super.fireTableRowsInserted(0, VETT.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		/**
		 * Replaces the list with an empty one and fires a deletion event for the table.
		 */
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}

		/**
		 * Every cell is read-only; selecting rows is the only interaction.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

	}

	/**
	 * Builds the form: tab 0 holds the operation choice, the date, type and status filters, the
	 * category, asset and dotation ranges and the print parameters; tab 1 holds the selection
	 * list. Every component is stored in the inherited maps under the keys the rest of the screen
	 * looks up.
	 */
	public void initialize() {
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Lista di selezione");

		// -----------------------------------------------------------------
		// Panel destro widgets Dati
		// -----------------------------------------------------------------
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));		

		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

		pnl_vett.put("tipostampa", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER, 5,5), "Operazione da Eseguire"));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Scelta operazione", JLabel.LEFT, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 35, TIPOSTAMPA_ITEMS, false));

		pnl_vett.put("pnl_filtri", new MyPanel(panel_dati_tab0, null, "Selezioni"));
		pnl_vett.get("pnl_filtri").setLayout(new BoxLayout(pnl_vett.get("pnl_filtri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_filtri_1", new MyPanel(pnl_vett.get("pnl_filtri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("condateiniz", new MyLabel(pnl_vett.get("pnl_filtri_1"), 1, 20, "Movimenti dalla data", null, null));
		txt_vett.put("condateiniz", new MyTextField(pnl_vett.get("pnl_filtri_1"), 10, "date", null));
		lbl_vett.put("condatefine", new MyLabel(pnl_vett.get("pnl_filtri_1"), 1, 16, "alla data", JLabel.RIGHT, null));
		txt_vett.put("condatefine", new MyTextField(pnl_vett.get("pnl_filtri_1"), 10, "date", null));
		btn_vett.put("vislibcesp",  new MyButton(pnl_vett.get("pnl_filtri_1"), 1, 16, "binocolo.png", "Protocolli Registro", "Visualizza i dati dell'ultima stampa su registro cespiti", -30));

		pnl_vett.put("pnl_filtri_2", new MyPanel(pnl_vett.get("pnl_filtri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("typemov", new MyLabel(pnl_vett.get("pnl_filtri_2"), 1, 20, "Tipo di stampa", JLabel.LEFT, null));
		cmb_vett.put("typemov", new MyComboBox(pnl_vett.get("pnl_filtri_2"), 10, GlobsBase.CESPMOV_TYPEMOV2_ITEMS));
		lbl_vett.put("vendelim", new MyLabel(pnl_vett.get("pnl_filtri_2"), 1, 30, "Beni venduti", JLabel.RIGHT, null));
		cmb_vett.put("vendelim", new MyComboBox(pnl_vett.get("pnl_filtri_2"), 10, GlobsBase.SCELTA_ITEMS));

		pnl_vett.put("pnl_filtri_3", new MyPanel(pnl_vett.get("pnl_filtri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("movcontabil", new MyLabel(pnl_vett.get("pnl_filtri_3"), 1, 20, "Movimenti contabilizzati", JLabel.LEFT, null));
		cmb_vett.put("movcontabil", new MyComboBox(pnl_vett.get("pnl_filtri_3"), 10, GlobsBase.SCELTA_ITEMS));
		lbl_vett.put("movagganagr", new MyLabel(pnl_vett.get("pnl_filtri_3"), 1, 30, "Movimenti aggiornati in anagrafica", JLabel.RIGHT, null));
		cmb_vett.put("movagganagr", new MyComboBox(pnl_vett.get("pnl_filtri_3"), 10, GlobsBase.SCELTA_ITEMS));

		pnl_vett.put("pnl_filtri_4", new MyPanel(pnl_vett.get("pnl_filtri"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// cespnomov starts unchecked and pagesalto checked; setta_filtri and the print loop read
		// them directly.
		chk_vett.put("cespnomov", new MyCheckBox(pnl_vett.get("pnl_filtri_4"), 1, 0, "Includi i cespiti senza movimenti", false));
		pnl_vett.get("pnl_filtri_4").add(Box.createHorizontalStrut(30));
		chk_vett.put("pagesalto", new MyCheckBox(pnl_vett.get("pnl_filtri_4"), 1, 0, "Stampa singoli cespiti per pagina", true));

		pnl_vett.put("pnl_cespiti", new MyPanel(panel_dati_tab0, null, "Cespiti"));
		pnl_vett.get("pnl_cespiti").setLayout(new BoxLayout(pnl_vett.get("pnl_cespiti"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("cespcatiniz", new MyPanel(pnl_vett.get("pnl_cespiti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("cespcatiniz", new MyLabel(pnl_vett.get("cespcatiniz"), 1, 20, "Dalla categoria", null, null));
		txt_vett.put("cespcatiniz", new MyTextField(pnl_vett.get("cespcatiniz"), 10, "W010", null));
		btn_vett.put("cespcatiniz", new MyButton(pnl_vett.get("cespcatiniz"), 0, 0, null, null, "Lista categorie fiscali cespiti", 10));
		lbl_cespcatiniz_des = new MyLabel(pnl_vett.get("cespcatiniz"), 1, 45, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("cespcatfine", new MyPanel(pnl_vett.get("pnl_cespiti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("cespcatfine", new MyLabel(pnl_vett.get("cespcatfine"), 1, 20, "Alla categoria", null, null));
		txt_vett.put("cespcatfine", new MyTextField(pnl_vett.get("cespcatfine"), 10, "W010", null));
		btn_vett.put("cespcatfine", new MyButton(pnl_vett.get("cespcatfine"), 0, 0, null, null, "Lista categorie fiscali cespiti", 10));
		lbl_cespcatfine_des = new MyLabel(pnl_vett.get("cespcatfine"), 1, 45, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("cespcodeiniz", new MyPanel(pnl_vett.get("pnl_cespiti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("cespcodeiniz", new MyLabel(pnl_vett.get("cespcodeiniz"), 1, 20, "Dal cespite", null, null));
		txt_vett.put("cespcodeiniz", new MyTextField(pnl_vett.get("cespcodeiniz"), 10, "W010", null));
		btn_vett.put("cespcodeiniz", new MyButton(pnl_vett.get("cespcodeiniz"), 0, 0, null, null, "Lista cespiti", 10));
		lbl_cespcodeiniz_des = new MyLabel(pnl_vett.get("cespcodeiniz"), 1, 45, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("cespcodefine", new MyPanel(pnl_vett.get("pnl_cespiti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("cespcodefine", new MyLabel(pnl_vett.get("cespcodefine"), 1, 20, "Al cespite", null, null));
		txt_vett.put("cespcodefine", new MyTextField(pnl_vett.get("cespcodefine"), 10, "W010", null));
		btn_vett.put("cespcodefine", new MyButton(pnl_vett.get("cespcodefine"), 0, 0, null, null, "Lista cespiti", 10));
		lbl_cespcodefine_des = new MyLabel(pnl_vett.get("cespcodefine"), 1, 45, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("cespdotaziniz", new MyPanel(pnl_vett.get("pnl_cespiti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("cespdotaziniz", new MyLabel(pnl_vett.get("cespdotaziniz"), 1, 20, "Dalla dotazione", null, null));
		txt_vett.put("cespdotaziniz", new MyTextField(pnl_vett.get("cespdotaziniz"), 10, "W010", null));
		btn_vett.put("cespdotaziniz", new MyButton(pnl_vett.get("cespdotaziniz"), 0, 0, null, null, "Lista dotazioni dei cespiti", 10));
		lbl_cespdotaziniz_des = new MyLabel(pnl_vett.get("cespdotaziniz"), 1, 45, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("cespdotazfine", new MyPanel(pnl_vett.get("pnl_cespiti"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("cespdotazfine", new MyLabel(pnl_vett.get("cespdotazfine"), 1, 20, "Alla dotazione", null, null));
		txt_vett.put("cespdotazfine", new MyTextField(pnl_vett.get("cespdotazfine"), 10, "W010", null));
		btn_vett.put("cespdotazfine", new MyButton(pnl_vett.get("cespdotazfine"), 0, 0, null, null, "Lista dotazioni dei cespiti", 10));
		lbl_cespdotazfine_des = new MyLabel(pnl_vett.get("cespdotazfine"), 1, 45, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", JLabel.LEFT, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"), 1, 20, "Tipo di Stampa", JLabel.LEFT, null));
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));

		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_dati_tab3 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));

		pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));

		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT,5,5), null);
		// allselect starts checked, so until the user clears it the print uses the range fields
		// rather than the table selection.
		chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1,  25, "Seleziona Tutti", true));

		MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT,2,2), null);
		btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", JLabel.CENTER));
		btn_vett.get("table_aggiorna").setFocusable(false);

		// -----------------------------------------------------------------
		// Parametri di riga della tabella da personalizzare
		// -----------------------------------------------------------------
		ListParams lp_table2 = new ListParams(null);
		// The three arrays run in parallel: column 0 shows the category code at width 150, column
		// 1 the estremicespite text built in addRows at 250, column 2 the historical cost at 130.
		lp_table2.PRG_NAME = progname;
		lp_table2.LISTNAME = "table_cespsel";
		lp_table2.LARGCOLS = new Integer[] {150,250,130};
		lp_table2.NAME_COLS = new String[] {"Categoria Fiscale", "Cespite / Dotazione", "Costo storico"};
		lp_table2.DATA_COLS = new String[] {"cespanagr_codecatfisc", "estremicespite", "cespanagr_costostorico"};
		table = new MyTableInput(gl, gc, lp_table2);
		table_model = new MyTableModel(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Multiple-interval selection lets setta_filtri turn any set of picked rows into its OR
		// filter.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		final JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(600,300));
		pnl_vett.get("listasel").add(panel_scroll_table);

		// -----------------------------------------------------------------
		// Fondo lista
		// -----------------------------------------------------------------
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

		MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT,5,5), null);
		lbl_countlista = new MyLabel(panel_infolista, 1,  0, "Totale records visualizzati: ", null, null);

	}

	// finalizzo metodi e puntatori
	public void finalize() {
		// Cleans up only while the toolbar's exit button is enabled; otherwise it returns without
		// doing anything. It closes the hosting dialog or removes the screen's tab, finalizes the
		// toolbar, disconnects conn and drops the form references. Being a public finalize() it
		// also overrides Object.finalize.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}

}
