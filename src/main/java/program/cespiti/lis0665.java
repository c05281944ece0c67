/*
 * Builds the Swing screen that filters the fixed-asset master table cespanagr and prints or
 * exports the matching records, inside a Lis_Form frame and its toolbar. The constructor checks
 * the company connection and the fiscal asset group code, then initialize lays out three tabs
 * (general filters, a selectable list, custom filters), settaeventi wires lookups and listeners,
 * and settaPredef loads the defaults. setta_filtri turns the visible filters, or the rows picked
 * in the list, plus the custom-filter clause and the launcher's fixed keys into the shared WHERE
 * string. Both the list loader MyTableModel.addRows and the print task in stampa read that string,
 * each on a SwingWorker with a cancellable progress panel, and finalize releases the frame and the
 * connection.
 */
package program.cespiti;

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
import program.globs.RicAvanz;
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
 * Widgets live in the inherited maps lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett and pnl_vett
 * under string keys, and the same keys are looked up again in setta_filtri, settaText and
 * settaeventi, so a key renamed in initialize must be renamed in all of them. Nothing is built
 * until the constructor's checks pass, because initialize, which creates baseform and every
 * widget, only runs after them.
 */
public class lis0665 extends Application {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Program code handed to Lis_Form, to the selection list's ListParams and to the toolbar's
	 * esegui.
	 */
	private String progname = "lis0665";
	/**
	 * Company-database connection opened by the constructor and set back to null when a start-up
	 * check fails; the lookups, the list query's DatabaseActions and the print statement all use
	 * it.
	 */
	public Connection conn = null;
	/**
	 * One listener instance, attached by baseform.setDatiFocus to the data-tab text fields, so
	 * leaving any of them refreshes its description label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Filter clause rebuilt from nothing by every call to setta_filtri and starting with WHERE
	 * once any condition is present; the list loader and the print task both call setta_filtri
	 * right before reading it.
	 */
	private String WHERE = null;
	/**
	 * WHERE of the last list load; MyTableModel.init compares the new WHERE with it to skip a
	 * reload when the filters have not changed between two visits to the list tab.
	 */
	private String OLD_WHERE = "";
	
	/**
	 * Description labels beside the six range fields; settaText fills them from lookups, and the
	 * print task copies their text into the layout parameters CODE1_INIZ_DES to CODE3_FINE_DES.
	 */
	private MyLabel lbl_cespcatiniz_des = null;
	private MyLabel lbl_cespcatfine_des = null;
	private MyLabel lbl_cespcodeiniz_des = null;
	private MyLabel lbl_cespcodefine_des = null;
	private MyLabel lbl_cespdotaziniz_des = null;
	private MyLabel lbl_cespdotazfine_des = null;

	/**
	 * Selection list on the second tab; its model keeps one MyHashMap per loaded row in VETT, and
	 * setta_filtri reads the selected rows back from VETT when Seleziona Tutti is off.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	/**
	 * Column model created inside the MyTableModel constructor; getColIndexView uses it to map a
	 * model column to its view position.
	 */
	private MyTableInputColumns table_model_col = null;
	/**
	 * Shows how many rows the last list load put into VETT.
	 */
	private MyLabel lbl_countlista = null;
	
	/**
	 * Custom-filter panel of the third tab; its getWhere text is appended to WHERE after the
	 * general filters.
	 */
	private RicAvanz ricavanz = null; /* utilizzo ricerca avanzata */
	
	private String[] TIPOSTAMPA_ITEMS = {"Stampa anagrafica cespiti"};
	/**
	 * Order labels whose positions 0 to 3 must stay in step with the branches of getOrderByCol,
	 * which picks the ORDER BY from the selected index and not from the label text.
	 */
	private String[] ORDERBY_ITEMS = {"Codice cespite","Descrizione cespite","Data inizio utilizzo fiscale","Data inizio utilizzo civilistica"};
	
	/**
	 * Frame, toolbar, tabs and progress panel used by every method; it stays null when the
	 * constructor stops early, which is why settacampi returns at once in that case.
	 */
	public Lis_Form baseform = null;
	
	/**
	 * Print or export target created anew by each stampa call; the print task reads its result
	 * set, row counters and writers through this field.
	 */
	private Print_Export export = null;

/* ------------------------------------------------------------------------------ */
	
	public void setAllDocs(boolean state) {
		// Keeps the checkbox, the table's enabled state and the row selection in step: true
		// selects every row from 0 to rowCount-1 and disables the table so the selection cannot be
		// changed, false clears the selection and enables the table for picking rows. The enabled
		// state is set before the empty-table check, so it changes even when no rows are loaded.
		chk_vett.get("allselect").setSelected(state);
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if (table.getRowCount() <= 0) return;
		if (chk_vett.get("allselect").isSelected()) {
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		}
		else {
			table.clearSelection();
		}
	}
	
/* ------------------------------------------------------------------------------ */
	
	public lis0665(Gest_Lancio gl, String args) {
		// Order matters: the connection and the company's fiscal asset group code are checked
		// first, and any failure shows an error, leaves conn null and returns before gl, gc or
		// baseform are assigned, so no widgets exist. On success the colour manager is built
		// before initialize and applied to the components after it, and settaeventi and
		// settaPredef run only once initialize has created baseform and every widget they look up.
		conn = Globs.DB.connetti(Database.DBAZI,true);
		if (conn == null) {Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE); return;}
		// An empty or null group code and a code that Cespgrpfisc.findrecord cannot find are
		// rejected with the same message and the same early return.
		if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_gruppocesp"))) {Globs.mexbox(context,"Errore","Codice gruppo fiscale cespiti in anagrafica azienda non valido!",JOptionPane.ERROR_MESSAGE); conn = null; return;}
		if (Cespgrpfisc.findrecord(conn,Globs.AZIENDA.getString("azienda_gruppocesp")) == null) {Globs.mexbox(context,"Errore","Codice gruppo fiscale cespiti in anagrafica azienda non valido!",JOptionPane.ERROR_MESSAGE); conn = null; return;}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
/* ------------------------------------------------------------------------------ */
	
	@Override
	public void settaPredef() {
		// Resets the screen to its defaults: the widget maps are handed to the launcher with
		// OPT_NULL, settacampi applies the no-print open mode, which also refreshes enabling and
		// every description label, and the custom-filter clause of the last search is emptied.
		String datainiz = new StringBuilder().append(Globs.AZIENDA.getString("azienda_annogest")).append("-").append("01-01").toString();
		String datafine = new StringBuilder().append(Globs.AZIENDA.getString("azienda_annogest")).append("-").append("12-31").toString();
		Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		
		/* ---- declare data controls ---- */
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

		settacampi(Globs.MODE_NOPRINT,true);
		
		if (ricavanz != null) ricavanz.clearWhere(); /* serve per resettare i campi rispetto all'ultima ricerca */
	}

	/* recupera colonna di ordinamento */
	public String getOrderByCol() {
		// Maps the selected index of printorder to an ORDER BY list: 0 orders by category, cespite
		// code and dotazione code; 1 by category, cespite description and dotazione description; 2
		// and 3 put the fiscal or the civil start-of-use date first and then the three code keys.
		// Any other index, such as -1 with nothing selected, returns Globs.DEF_STRING unchanged.
		// Both the list query and the print query take their order from here.
		String col = Globs.DEF_STRING;
		// meglio usare getSelectedIndex anzichè getSelectedItem
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) col = "cespanagr_codecatfisc ASC,cespanagr_codecespite ASC,cespanagr_codedotaz ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "cespanagr_codecatfisc ASC,cespanagr_desccespite ASC,cespanagr_descdotaz ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2) col = "cespanagr_dtinizutil_fis ASC,cespanagr_codecatfisc ASC,cespanagr_codecespite ASC,cespanagr_codedotaz ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3) col = "cespanagr_dtinizutil_civ ASC,cespanagr_codecatfisc ASC,cespanagr_codecespite ASC,cespanagr_codedotaz ASC";
		return col;
	}
	
/* ------------------------------------------------------------------------------ */
	
	@Override
	public void settaStato() {
		// Enables or disables labels, text fields, buttons and combo boxes together according to
		// baseform.stato_dati; checkboxes and panels keep their state. The state of all the maps
		// is then passed to the launcher with OPT_STATE.
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) { /* usato per disabilitare controlli quando è in consultazione */
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) { /* usato per disabilitare controlli quando è in consultazione */
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) { /* usato per disabilitare controlli quando è in consultazione */
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) { /* usato per disabilitare controlli quando è in consultazione */
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		/* ---- save data controls ---- */
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	/* aggiorna le etichette */
	@Override
	public void settaText(Component comp) {
		// Refreshes the six description labels. The cespite and dotazione labels are reset to the
		// start and end placeholders first, so an old description disappears when the lookup
		// conditions below no longer hold. A null comp means a full refresh; otherwise a category
		// is looked up again only when comp is that field and its text has changed.
		lbl_cespcodeiniz_des.setText(Globs.STR_CAMPOINIZ);
		lbl_cespcodefine_des.setText(Globs.STR_CAMPOFINE);
		lbl_cespdotaziniz_des.setText(Globs.STR_CAMPOINIZ);
		lbl_cespdotazfine_des.setText(Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("cespcatiniz")) && txt_vett.get("cespcatiniz").isTextChanged())) {
			Cespcatfisc.findrecord_obj(conn,txt_vett.get("cespcatiniz"),lbl_cespcatiniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("cespcatfine")) && txt_vett.get("cespcatfine").isTextChanged())) {
			Cespcatfisc.findrecord_obj(conn,txt_vett.get("cespcatfine"),lbl_cespcatfine_des,Globs.STR_CAMPOFINE);
		}
		// Cespite descriptions are looked up only when both category fields hold the same code,
		// compared ignoring case, and the start category is then used for both ends; for example
		// A1 to a1 qualifies, while A1 to B2 leaves the placeholders.
		if (!txt_vett.get("cespcatiniz").getText().isEmpty() && !txt_vett.get("cespcatfine").getText().isEmpty() && txt_vett.get("cespcatiniz").getText().equalsIgnoreCase(txt_vett.get("cespcatfine").getText())) {
			Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodeiniz"),null,0,lbl_cespcodeiniz_des,Globs.STR_CAMPOINIZ);
			Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodefine"),null,0,lbl_cespcodefine_des,Globs.STR_CAMPOFINE);
			// Dotazione descriptions follow the same rule one level down: they are looked up only
			// when the cespite range also collapses to a single code within that single category.
			if (!txt_vett.get("cespcodeiniz").getText().isEmpty() && !txt_vett.get("cespcodefine").getText().isEmpty() && txt_vett.get("cespcodeiniz").getText().equalsIgnoreCase(txt_vett.get("cespcodefine").getText())) {
				Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodeiniz"),txt_vett.get("cespdotaziniz"),1,lbl_cespdotaziniz_des,Globs.STR_CAMPOINIZ);
				Cespanagr.findrecord_obj(conn,txt_vett.get("cespcatiniz"),txt_vett.get("cespcodeiniz"),txt_vett.get("cespdotazfine"),1,lbl_cespdotazfine_des,Globs.STR_CAMPOFINE);
			}
		}
	}
	
	/* in base ai parametri interni/esterni setta la struttura associata */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Returns at once while baseform is null, the case when the constructor stopped early.
		// When setOpenMode reports false only the enabled state is refreshed; otherwise every
		// description label is recomputed as well through settaText(null).
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {settaStato(); return;}
		settaStato();
		settaText(null);
	}
	
	/* controlla le chiavi */
	@Override
	public Boolean checkChiavi() {
		// Accepts unconditionally; stampa runs only checkDati before printing.
		return true;
	}
	
	/* controlla i dati */
	@Override
	public Boolean checkDati() {
		// Rejects a start-of-use range whose start is after its end, the fiscal range first and
		// then the civil one, showing a warning and moving focus to the end field. A range where
		// chartocalendar gives null for either date passes, and equal dates pass because compareTo
		// returns 0. The registration and invoice date ranges are not checked.
		Calendar dtinizutil_iniz_fis = Globs.chartocalendar(txt_vett.get("dtinizutil_iniz_fis").getText());
		Calendar dtinizutil_fine_fis = Globs.chartocalendar(txt_vett.get("dtinizutil_fine_fis").getText());
		if (dtinizutil_iniz_fis != null && dtinizutil_fine_fis != null && dtinizutil_iniz_fis.compareTo(dtinizutil_fine_fis) > 0) {
			Globs.mexbox(context,"Attenzione","Data finale inizio utilizzo fiscale non può essere antecedente a data iniziale!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtinizutil_fine_fis"));
			return false;
		}
		Calendar dtinizutil_iniz_civ = Globs.chartocalendar(txt_vett.get("dtinizutil_iniz_civ").getText());
		Calendar dtinizutil_fine_civ = Globs.chartocalendar(txt_vett.get("dtinizutil_fine_civ").getText());
		if (dtinizutil_iniz_civ != null && dtinizutil_fine_civ != null && dtinizutil_iniz_civ.compareTo(dtinizutil_fine_civ) > 0) {
			Globs.mexbox(context,"Attenzione","Data finale inizio utilizzo civilistico non può essere antecedente a data iniziale!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtinizutil_fine_civ"));
			return false;
		}
		
		return true;
	}
	
	/* raddoppia apici e backslash per inserire il valore in una stringa SQL */
	private String escapeSql(String value) {
		// Doubles each backslash and then each single quote, so A'B\C becomes A''B\\C and fits
		// between the single quotes setta_filtri puts around it; null comes back as null.
		if (value == null) return value;
		return value.replace("\\","\\\\").replace("'","''");
	}
	
	/* setta i filtri generali */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Rebuilds WHERE from nothing and returns a second clause holding only the conditions
		// whose widget key is listed in sel_filters. Every condition is first written with the
		// marker @AND, and at the end the first marker becomes WHERE and the rest AND, so
		// conditions can be appended in any order without tracking which one comes first. Both
		// callers shown pass null, so they get an empty return value and use only WHERE.
		String tmp_where = "";
		String ret_filters = ""; /* ritorna i filtri selezionati */
		WHERE = "";
		
		// With Seleziona Tutti off, the list selection replaces all the general filters: each
		// selected row contributes its category, cespite and dotazione keys joined by AND, and the
		// rows are joined by OR; the returned clause stays empty in this mode.
		if (!chk_vett.get("allselect").isSelected()) {
			tmp_where = Globs.DEF_STRING;
			int[] rowsel = table.getSelectedRows();
			MyHashMap row = null;
			for (int x=0; x < rowsel.length; x++) {
				row = table_model.VETT.get(rowsel[x]);
				if (row != null) {
					tmp_where += " @AND "+"cespanagr_codecatfisc"+" = '"+escapeSql(row.getString("cespanagr_codecatfisc"))+"'"+" AND "+"cespanagr_codecespite"+" = '"+escapeSql(row.getString("cespanagr_codecespite"))+"'"+" AND "+"cespanagr_codedotaz"+" = '"+escapeSql(row.getString("cespanagr_codedotaz"))+"'";
				}
			}
			// When no selected row produced a condition, a single category condition is put in its
			// place so the parenthesis and OR rewriting below still have one condition to wrap.
			if (tmp_where.isEmpty()) tmp_where = " @AND cespanagr_codecatfisc = ''";
			// Worked case with two rows whose key triples are X1 and X2: ' @AND X1 @AND X2' gets
			// ')' appended, every @AND becomes OR giving ' OR X1 OR X2)', and the first OR becomes
			// '@AND (' giving ' @AND ( X1 OR X2)'. Because AND binds tighter than OR in SQL, the
			// three key conditions of each row stay grouped.
			tmp_where = tmp_where.concat(")");
			tmp_where = tmp_where.replaceAll("@AND","OR");
			tmp_where = tmp_where.replaceFirst("OR","@AND (");
			WHERE += tmp_where;
		}
		else {
			// Each general filter is added only when its widget is visible and filled; start
			// fields use >= and end fields use <=, so both ends of a range are included. Code
			// fields go through escapeSql, while date fields contribute getDateDB() in place of
			// the typed text.
			if (txt_vett.get("cespcatiniz").isVisible() && !txt_vett.get("cespcatiniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecatfisc >= '"+escapeSql(txt_vett.get("cespcatiniz").getText())+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcatiniz")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("cespcatfine").isVisible() && !txt_vett.get("cespcatfine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecatfisc <= '"+escapeSql(txt_vett.get("cespcatfine").getText())+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcatfine")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("cespcodeiniz").isVisible() && !txt_vett.get("cespcodeiniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecespite >= '"+escapeSql(txt_vett.get("cespcodeiniz").getText())+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcodeiniz")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("cespcodefine").isVisible() && !txt_vett.get("cespcodefine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codecespite <= '"+escapeSql(txt_vett.get("cespcodefine").getText())+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("cespcodefine")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("cespdotaziniz").isVisible() && !txt_vett.get("cespdotaziniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codedotaz >= '"+escapeSql(txt_vett.get("cespdotaziniz").getText())+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("cespdotaziniz")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("cespdotazfine").isVisible() && !txt_vett.get("cespdotazfine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_codedotaz <= '"+escapeSql(txt_vett.get("cespdotazfine").getText())+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("cespdotazfine")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("dtinizutil_iniz_fis").isVisible() && !txt_vett.get("dtinizutil_iniz_fis").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_dtinizutil_fis >= '"+txt_vett.get("dtinizutil_iniz_fis").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtinizutil_iniz_fis")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("dtinizutil_fine_fis").isVisible() && !txt_vett.get("dtinizutil_fine_fis").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_dtinizutil_fis <= '"+txt_vett.get("dtinizutil_fine_fis").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtinizutil_fine_fis")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("dtinizutil_iniz_civ").isVisible() && !txt_vett.get("dtinizutil_iniz_civ").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_dtinizutil_civ >= '"+txt_vett.get("dtinizutil_iniz_civ").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtinizutil_iniz_civ")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("dtinizutil_fine_civ").isVisible() && !txt_vett.get("dtinizutil_fine_civ").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_dtinizutil_civ <= '"+txt_vett.get("dtinizutil_fine_civ").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtinizutil_fine_civ")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("acqregdate_iniz").isVisible() && !txt_vett.get("acqregdate_iniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_acqregdate >= '"+txt_vett.get("acqregdate_iniz").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("acqregdate_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("acqregdate_fine").isVisible() && !txt_vett.get("acqregdate_fine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_acqregdate <= '"+txt_vett.get("acqregdate_fine").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("acqregdate_fine")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("acqfattdate_iniz").isVisible() && !txt_vett.get("acqfattdate_iniz").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_acqfattdt >= '"+txt_vett.get("acqfattdate_iniz").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("acqfattdate_iniz")) {
					ret_filters += tmp_where;
				}
			}
			if (txt_vett.get("acqfattdate_fine").isVisible() && !txt_vett.get("acqfattdate_fine").getText().isEmpty()) {
				tmp_where = " @AND cespanagr_acqfattdt <= '"+txt_vett.get("acqfattdate_fine").getDateDB()+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("acqfattdate_fine")) {
					ret_filters += tmp_where;
				}
			}
			// Index 1 keeps only assets with a zero sale invoice value and index 2 only those with
			// a non-zero one; index 0 adds nothing.
			if (cmb_vett.get("vendelim").isVisible() && cmb_vett.get("vendelim").getSelectedIndex() > 0) {
				if (cmb_vett.get("vendelim").getSelectedIndex() == 1) { // 1 == non venduti
					tmp_where = " @AND cespanagr_venfattval = 0";
				}
				else if (cmb_vett.get("vendelim").getSelectedIndex() == 2) { // 2 == venduti
					tmp_where = " @AND cespanagr_venfattval <> 0";
				}
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("vendelim")) {
					ret_filters += tmp_where;
				}
			}
			// The sale-date ranges also depend on vendelim itself being visible, not only on their
			// own fields being visible and filled.
			if (cmb_vett.get("vendelim").isVisible() && cmb_vett.get("vendelim").getSelectedIndex() != 1) { // nel caso di "non venduti" non filtro per queste 4 chiavi
				if (txt_vett.get("venregdate_iniz").isVisible() && !txt_vett.get("venregdate_iniz").getText().isEmpty()) {
					tmp_where = " @AND cespanagr_venregdate >= '"+txt_vett.get("venregdate_iniz").getDateDB()+"'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("venregdate_iniz")) {
						ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("venregdate_fine").isVisible() && !txt_vett.get("venregdate_fine").getText().isEmpty()) {
					tmp_where = " @AND cespanagr_venregdate <= '"+txt_vett.get("venregdate_fine").getDateDB()+"'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("venregdate_fine")) {
						ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("venfattdate_iniz").isVisible() && !txt_vett.get("venfattdate_iniz").getText().isEmpty()) {
					tmp_where = " @AND cespanagr_venfattdt >= '"+txt_vett.get("venfattdate_iniz").getDateDB()+"'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("venfattdate_iniz")) {
						ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("venfattdate_fine").isVisible() && !txt_vett.get("venfattdate_fine").getText().isEmpty()) {
					tmp_where = " @AND cespanagr_venfattdt <= '"+txt_vett.get("venfattdate_fine").getDateDB()+"'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("venfattdate_fine")) {
						ret_filters += tmp_where;
					}
				}
			}
			// For these combos index 0 means no filter and any other index is stored shifted down
			// by one, so choosing index 2 adds cespanagr_typecespite = '1'; the five combos that
			// follow use the same shift.
			if (cmb_vett.get("typecespite").isVisible() && cmb_vett.get("typecespite").getSelectedIndex() > 0) {
				tmp_where = " @AND cespanagr_typecespite = '"+(cmb_vett.get("typecespite").getSelectedIndex()-1)+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("typecespite")) {
					ret_filters += tmp_where;
				}
			}
			if (cmb_vett.get("esclregcesp").isVisible() && cmb_vett.get("esclregcesp").getSelectedIndex() > 0) {
				tmp_where = " @AND cespanagr_esclstareg = '"+(cmb_vett.get("esclregcesp").getSelectedIndex()-1)+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("esclregcesp")) {
					ret_filters += tmp_where;
				}
			}
			if (cmb_vett.get("periodoammort").isVisible() && cmb_vett.get("periodoammort").getSelectedIndex() > 0) {
				tmp_where = " @AND cespanagr_periodoamm = '"+(cmb_vett.get("periodoammort").getSelectedIndex()-1)+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("periodoammort")) {
					ret_filters += tmp_where;
				}
			}
			if (cmb_vett.get("beneusato").isVisible() && cmb_vett.get("beneusato").getSelectedIndex() > 0) {
				tmp_where = " @AND cespanagr_usato = '"+(cmb_vett.get("beneusato").getSelectedIndex()-1)+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("beneusato")) {
					ret_filters += tmp_where;
				}
			}
			if (cmb_vett.get("beneleasing").isVisible() && cmb_vett.get("beneleasing").getSelectedIndex() > 0) {
				tmp_where = " @AND cespanagr_leasing = '"+(cmb_vett.get("beneleasing").getSelectedIndex()-1)+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("beneleasing")) {
					ret_filters += tmp_where;
				}
			}
			if (cmb_vett.get("usopromiscuo").isVisible() && cmb_vett.get("usopromiscuo").getSelectedIndex() > 0) {
				tmp_where = " @AND cespanagr_promiscuo = '"+(cmb_vett.get("usopromiscuo").getSelectedIndex()-1)+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("usopromiscuo")) {
					ret_filters += tmp_where;
				}
			}
			if (cmb_vett.get("contrassist").isVisible() && cmb_vett.get("contrassist").getSelectedIndex() > 0) {
				tmp_where = " @AND cespanagr_contrassist = '"+(cmb_vett.get("contrassist").getSelectedIndex()-1)+"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("contrassist")) {
					ret_filters += tmp_where;
				}
			}
		}

		// The custom-filter clause and the launcher's fixed keys go into WHERE only, never into
		// the returned clause. Each fixed key holds a list of operator and value pairs, and every
		// pair becomes one more AND condition on that key's column.
		if (ricavanz != null && !ricavanz.getWhere().isEmpty()) {
			WHERE = WHERE.concat(ricavanz.getWhere());
		}
		if (gl.fixkeys != null) {
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x=0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(new StringBuilder().append(" @AND ").append(entry.getKey()).append(" ").append(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).append(" '").append(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).append("'").toString());
				}
			}
		}
		// replaceFirst and replaceAll read '@AND' as a regular expression; it has no special
		// characters, so it matches literally. When no condition was added at all, WHERE stays
		// empty.
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");
		return ret_filters;
	}
	
	/**
	 * Routes toolbar clicks: the external-program button opens, as a dialog, the maintenance
	 * program for the text field holding focus, ges0650 for the two category fields and ges0665
	 * for the four cespite and dotazione fields, then gives focus back to that field. Every other
	 * button goes to the toolbar's esegui with this screen's connection and program code.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				//apro i programmi associati ai campi di testo
				if (getCompFocus() == txt_vett.get("cespcatiniz")) MyClassLoader.execPrg(context,"ges0650","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cespcatfine")) MyClassLoader.execPrg(context,"ges0650","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cespcodeiniz"))  MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cespcodefine"))  MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cespdotaziniz"))  MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cespdotazfine"))  MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			}
			else {
				baseform.getToolBar().esegui(context,conn,((JButton)event.getSource()),progname);
			}
		}
	}
	
/* ------------------------------------------------------------------------------ */
	
	/* eventi associati ai campi di testo */
	@Override
	public void settaeventi() {
		// Needs initialize to have run, because it attaches listeners to baseform and to widgets
		// created there.
		baseform.setDatiFocus(focusListener); /* associa a tutti i campi di testo del tab centrale */
		
		/* ---- gestisco il cambio di tab "filtri e lista" ---- */
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Switching to the list tab, index 1, calls init(false), which reloads the
					// rows only when WHERE has changed; index 0 does nothing.
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					}
					else if (baseform.tabbedpane.getSelectedIndex() == 1) {
						table_model.init(false);
					}
				}
			});
		}
		
		/* seleziona/deseleziona tutte le righe nella lista */
		chk_vett.get("allselect").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Passes the checkbox's new state to setAllDocs, which selects or clears every
					// row and toggles the table.
					setAllDocs(chk_vett.get("allselect").isSelected());
				}
		});
		
		/* ---- apro la lista e gestisco il bottone documenti ---- */
		Cespcatfisc.btnrecord_obj(conn,gl.applic,btn_vett.get("cespcatiniz"),txt_vett.get("cespcatiniz"),txt_vett.get("cespcatfine"),0,lbl_cespcatiniz_des);
		// Each lookup button receives the field it fills, the other field of the same range and
		// the description label to update; the cespite and dotazione buttons also receive both
		// category fields.
		Cespcatfisc.btnrecord_obj(conn,gl.applic,btn_vett.get("cespcatfine"),txt_vett.get("cespcatfine"),txt_vett.get("cespcatiniz"),1,lbl_cespcatfine_des);
		Cespanagr.btnrecord_obj(conn,gl.applic,btn_vett.get("cespcodeiniz"),txt_vett.get("cespcatiniz"),txt_vett.get("cespcatfine"),txt_vett.get("cespcodeiniz"),txt_vett.get("cespcodefine"),0,0,lbl_cespcodeiniz_des);
		Cespanagr.btnrecord_obj(conn,gl.applic,btn_vett.get("cespcodefine"),txt_vett.get("cespcatiniz"),txt_vett.get("cespcatfine"),txt_vett.get("cespcodefine"),txt_vett.get("cespcodeiniz"),0,1,lbl_cespcodefine_des);
		Cespanagr.btnrecord_obj(conn,gl.applic,btn_vett.get("cespdotaziniz"),txt_vett.get("cespcatiniz"),txt_vett.get("cespcatfine"),txt_vett.get("cespdotaziniz"),txt_vett.get("cespdotazfine"),1,0,lbl_cespdotaziniz_des);
		Cespanagr.btnrecord_obj(conn,gl.applic,btn_vett.get("cespdotazfine"),txt_vett.get("cespcatiniz"),txt_vett.get("cespcatfine"),txt_vett.get("cespdotazfine"),txt_vett.get("cespdotaziniz"),1,1,lbl_cespdotazfine_des);
		
		/* ---- Eventi programma esterno con Doppio Click ---- */
		//eventi programma esterno ai campi di testo
		Globs.gest_event(txt_vett.get("cespcatiniz"),btn_vett.get("cespcatiniz"),baseform.getToolBar().btntb_progext);
		// Each range field and its button are tied to the toolbar's external-program button, the
		// one TBListener resolves by looking at the focused field.
		Globs.gest_event(txt_vett.get("cespcatfine"),btn_vett.get("cespcatfine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespcodeiniz"),btn_vett.get("cespcodeiniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespcodefine"),btn_vett.get("cespcodefine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespdotaziniz"),btn_vett.get("cespdotaziniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cespdotazfine"),btn_vett.get("cespdotazfine"),baseform.getToolBar().btntb_progext);
	}
	
/* ------------------------------------------------------------------------------ */
	
	/* intercetta le variazioni dei campi di testo */
	class MyFocusListener implements FocusListener {
	       
		@Override
		public void focusGained(FocusEvent event) {
			
		}
		
		@Override
		/* quando un campo di testo perde il focus */
		public void focusLost(FocusEvent event) {
			// Passing the component lets settaText query again only for the field just left, and
			// only when its text changed.
			settaText(event.getComponent());
		}
	}
	
/* ------------------------------------------------------------------------------ */
	
	/* FUNZIONE STAMPA */
	@Override
	public Boolean stampa(String destin) {
		// Validates the dates, prepares a fresh Print_Export and returns false when its general
		// settings or its file cannot be set up. Otherwise it only schedules the print task and
		// returns true at once, before any record is read; the outcome of the print is reported
		// later through export.end_doc in the task's done.
		if (!checkDati()) return false;
		export = new Print_Export(null,context,gl);
		
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
		if (!export.settaFile()) return false;
		
		// The progress panel runs from 0 to 100 while the query executes and is set again to the
		// real record count once totcount is known.
		baseform.progress.init(0,100,0,true);
		// Runs the query and writes the document off the event thread. The cancel handler and the
		// query thread share st and ret with doInBackground, and done closes the result set and
		// the statement whatever the outcome.
		class MyTask extends SwingWorker<Object,Object> {
			
			// local variables
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private ArrayList<String> fixcols = null;
			
			private String coordi_code = null;
			private String coordi_appl = null;
			private ResultSet coordi_ff = null;
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;
			
			/**
			 * Values setta_dati hands to the layout for the CT_, CC_, CR_ and CF_ parameters; the
			 * CC_ maps are looked up by the current record's fiscal category code.
			 */
			private String CT_VAR_1 = Globs.DEF_STRING;
			private String CT_VAR_2 = Globs.DEF_STRING;
			private String CT_VAR_3 = Globs.DEF_STRING;
			
			private String CC_DESCRIGA = Globs.DEF_STRING;
			private MyHashMap CC_IMMOBILIZ = new MyHashMap();
			private MyHashMap CC_AMMORTIZZ = new MyHashMap();
			private MyHashMap CC_PERCMEDAM = new MyHashMap();
			
			private Double CR_IMPOQUOTA = Globs.DEF_DOUBLE;
			
			private Double CF_IMMOBILIZ = Globs.DEF_DOUBLE;
			private Double CF_AMMORTIZZ = Globs.DEF_DOUBLE;
			private Double CF_PERCMEDAM = Globs.DEF_DOUBLE;
			
			/**
			 * Copies the layout code from the toolbar and the application code when the task is
			 * created, and resets every layout value to its default.
			 */
			public MyTask() {
				// setta variabili per settaDati
				this.coordi_code = baseform.getToolBar().coordi_code;
				this.coordi_appl = gl.applic;
				this.coordi_ff = null;
				this.coordi_ct = null;
				this.coordi_cc = null;
				this.coordi_cr = null;
				this.coordi_cf = null;
				this.CT_VAR_1 = Globs.DEF_STRING;
				this.CT_VAR_2 = Globs.DEF_STRING;
				this.CT_VAR_3 = Globs.DEF_STRING;
				this.CC_DESCRIGA = Globs.DEF_STRING;
				this.CC_IMMOBILIZ = new MyHashMap();
				this.CC_AMMORTIZZ = new MyHashMap();
				this.CC_PERCMEDAM = new MyHashMap();
				this.CR_IMPOQUOTA = Globs.DEF_DOUBLE;
				this.CF_IMMOBILIZ = Globs.DEF_DOUBLE;
				this.CF_AMMORTIZZ = Globs.DEF_DOUBLE;
				this.CF_PERCMEDAM = Globs.DEF_DOUBLE;
			}
			
			@Override
			protected String doInBackground() {
				try {
					// WHERE is rebuilt here, just before the query is built, so the print uses the
					// filters as they stand when the task starts.
					setta_filtri(null);
					// Forward-only and read-only: the loop below only moves forward with next()
					// and relies on isAfterLast to end.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					
					/* ---- gestisco l'action listener del bottone annulla ---- */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Only this handler stays on the shared button, since earlier ones, such as a
					// previous list load's, were removed just above. After confirmation, option 0
					// with No as the default, it removes itself, marks the progress as cancelled,
					// cancels the statement so a query still running on the thread below can be
					// aborted where the driver supports it, and sets ret to RET_CANCEL. A click
					// after cancelling returns immediately.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, false);
							}
						}
					});
					
					// fixcols holds only '*'; the totcount column, read from the first row further
					// down, is expected in the result because abil_totcount is passed as true.
					fixcols = new ArrayList<String>();
					fixcols.add("*");
					
					String orderby = getOrderByCol();
					String groupby = Globs.DEF_STRING;
					boolean abil_totcount = true;
					query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby,abil_totcount);
					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					// The query runs on its own thread while the worker waits in join, so the
					// cancel handler can act during a long query. A failure is reported on that
					// thread and leaves rs_dati null, which becomes RET_NODATA below, but the
					// cancel flag is checked first so a cancelled run reports RET_CANCEL and not
					// missing data.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context,e,true,true);	
							}
						}
					});
					t.start();
					t.join();
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// next() moves onto the first record; with no record the task ends as
					// RET_NODATA before any layout section is loaded, otherwise the cursor stays
					// there for the fixed fields and totcount.
					if (!export.rs_dati.next()) return Globs.RET_NODATA;
					
					// Layout rows are loaded per section number: section 1 feeds the fixed fields
					// written at the start and on the last page, sections 2 to 4 are filled and
					// written for every record in the PDF branch, and section 5 once after the
					// loop.
					coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
					coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
					coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
					coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
					
					coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
					// The fixed fields are filled while the cursor is on the first record, so any
					// data-column parameter among them takes that record's value.
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi(); /* scrive campi fissi FIRST_TIME */
					
					// Progress is based on totcount from here on; the percentage uses integer
					// arithmetic, so record 3 of 8 shows 3*100/8 = 37 %.
					export.tot_row = export.rs_dati.getInt("totcount");
					
					baseform.progress.init(0,export.tot_row,0,false);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					// Each pass handles the current record and calls next() at its end, so
					// isAfterLast turns true after the last record; the cancel flag is tested
					// before every record.
					while(!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						export.cur_row++;
						// Progress text names category, cespite code and description, and adds ' /
						// dotazione code - description' only when the dotazione description is not
						// empty.
						String strdoc = new StringBuilder().append("Cespite: ").append(export.rs_dati.getString("cespanagr_codecatfisc")).append(" - ").append(export.rs_dati.getString("cespanagr_codecespite")).append(" - ").append(export.rs_dati.getString("cespanagr_desccespite")).toString();
						if (!export.rs_dati.getString("cespanagr_descdotaz").isEmpty()) {
							strdoc += new StringBuilder().append(" / ").append(export.rs_dati.getString("cespanagr_codedotaz")).append(" - ").append(export.rs_dati.getString("cespanagr_descdotaz")).toString();
						}

						baseform.progress.setval(export.cur_row);
						setMessage(2,new StringBuilder().append(export.cur_row*100/export.tot_row).append(" %").toString());
						setMessage(1,new StringBuilder().append("Elaborazione Record ").append(export.cur_row).append(" di ").append(export.tot_row).append(" - ").append(strdoc).toString());
						
						// Columns 1 to count-1 are written, with the separator between them and
						// none after column count-1, so the result set's last column never reaches
						// the file; the header row is written once, before the first record, only
						// when expcolcsv is set.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) { /* esporto in csv (excel) */
							if (export.cur_row == 1 && export.expcolcsv) { // inserisco nome colonne
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x)!= null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount()-1) { // nessun separatore dopo l'ultima colonna scritta
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x=1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x)!= null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount()-1) {
									export.linetext.write(export.sepcarcsv);
								}
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) { /* esporto in html */
							// Same column range as the text branch; here the header row is always
							// written before the first record, and a null column name or value
							// becomes an empty cell.
							if (export.cur_row == 1) { // inserisco nome colonne
								export.linehtml.append("<tr>\n");
								for (int x=1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x)!= null) {
										export.linehtml.append(new StringBuilder().append("<td>").append(rsmd.getColumnName(x)).append("</td>\n").toString());
									}
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x=1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append(new StringBuilder().append("<td>").append(export.rs_dati.getString(x)).append("</td>\n").toString());
								}
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else { /* esporto in pdf
							setta i dati dei cicli per il record corrente */
							if (coordi_ct != null) {
								// For every record the three per-record sections are handled in
								// turn, each only when its layout rows exist; setta_dati runs
								// before scrivi_ciclici so each section prints the current
								// record's values.
								setta_dati(coordi_ct);
								export.scrivi_ciclici(coordi_ct);
							}
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							if (coordi_cr != null) {
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
							}
							
							// A page is added after every record but the last, so with five
							// records pages are added after records 1 to 4 and none after record
							// 5.
							if (chk_vett.get("pagesalto").isSelected() && export.cur_row < export.tot_row) {
								/* se è diverso dal record totale aggiunge nuova pagina (con ridisegno dei campi FIRST_TIME) */
								export.add_page(true);
							}
						}
	
						export.rs_dati.next(); /* passa al prossimo rowset */
					}
					
					// The closing section is filled and written once, after every record has been
					// handled.
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// scrive fissi LASTPAGE
					export.lastpage = true;
					// lastpage is raised only around this call, so scrivi_fissi writes the
					// last-page fixed fields, and then lowered again.
					export.scrivi_fissi();
					export.lastpage = false;
					
				} catch (SQLException e) {
					// SQL and I/O failures end the task with RET_ERROR, while an interrupted join
					// is treated as a cancellation.
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}
				// ret is RET_OK unless the cancel handler changed it after the last cancel check.
				return this.ret;
			}
			
			/**
			 * Runs on the event thread after doInBackground: it closes the progress panel, then
			 * the result set and the statement, and passes the task's result code to end_doc. Each
			 * caught exception, from get() or from closing, also calls end_doc, with RET_ERROR or
			 * RET_CANCEL, before reporting the error.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					if (export.rs_dati != null) export.rs_dati.close();
					if (st != null) st.close();
					String ret = (String) get();
					export.end_doc(ret);
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
					return;
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
					return;
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
					return;
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
					return;
				}
			}
			
			/**
			 * Walks every row of a layout section from first() and fills the maps the export
			 * writes from. Only rows with coordi_object 1 or 2 are handled: 2 takes a value
			 * computed on the screen or in this task, 1 reads the data column named by
			 * coordi_param from the current record. Rows with coordi_type 1 go to the fixed map
			 * vettdf and all others to the per-record map vettdc. An SQL error stops the walk and
			 * is reported, leaving the maps partly filled.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				/*
				 * setta l'hashmap dei campi variabili per la stampa (asc/des) per ogni dettaglio
				 */
				try {
					String param = "";
					String valore = "";
					
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						// Cleared for each layout row, so an object-2 parameter matching none of
						// the names below is stored with an empty value.
						valore = "";
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
									valore = lbl_cespcatiniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
									valore = lbl_cespcatfine_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
									valore = lbl_cespcodeiniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
									valore = lbl_cespcodefine_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) {
									valore = lbl_cespdotaziniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE3_FINE_DES")) {
									valore = lbl_cespdotazfine_des.getText();
								}
								else if (param.equalsIgnoreCase("CT_VAR_1")) {
									valore = CT_VAR_1;
								}
								else if (param.equalsIgnoreCase("CT_VAR_2")) {
									valore = CT_VAR_2;
								}
								else if (param.equalsIgnoreCase("CT_VAR_3")) {
									valore = CT_VAR_3;
								}
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// Running record number, so the third record printed gets 3.
									valore = String.valueOf(export.cur_row);
								}
								else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
									valore = CC_DESCRIGA;
								}
								else if (param.equalsIgnoreCase("CC_IMMOBILIZ")) {
									// The CC_ values are looked up by the fiscal category code of
									// the record being printed.
									valore = CC_IMMOBILIZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")).toString();
								}
								else if (param.equalsIgnoreCase("CC_AMMORTIZZ")) {
									valore = CC_AMMORTIZZ.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")).toString();
								}
								else if (param.equalsIgnoreCase("CC_PERCMEDAM")) {
									valore = CC_PERCMEDAM.getDouble(export.rs_dati.getString("cespanagr_codecatfisc")).toString();
								}
								else if (param.equalsIgnoreCase("CR_IMPOQUOTA")) {
									valore = CR_IMPOQUOTA.toString();
								}
								else if (param.equalsIgnoreCase("CF_IMMOBILIZ")) {
									valore = CF_IMMOBILIZ.toString();
								}
								else if (param.equalsIgnoreCase("CF_AMMORTIZZ")) {
									valore = CF_AMMORTIZZ.toString();
								}
								else if (param.equalsIgnoreCase("CF_PERCMEDAM")) {
									valore = CF_PERCMEDAM.toString();
								}
							}
							else {
								valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param)); /* cerca di tradurre gli indici int in valori stringa leggibili */
							}
							
							if (rs_coordi.getInt("coordi_type") == 1) { // fissi
								export.vettdf.put(param, valore);
							}
							else { // ciclici
								export.vettdc.put(param, valore);
							}
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
				}
			}
			
			/**
			 * Modes 0 to 2 set the three message lines of the progress panel and mode 3 closes it;
			 * any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch(mode) {
					case 0: { // fissa il primo messaggio solo alla apertura
						baseform.progress.setmex(0,str);
						break;
					}
					case 1: { // fissa il secondo messaggio
						baseform.progress.setmex(1,str);
						break;
					}
					case 2: { // fissa il terzo messaggio
						baseform.progress.setmex(2,str);
						break;
					}
					case 3: { // annulla la finestra di progresso
						baseform.progress.finish();
						break;
					}
				}
			}
		}
		// execute is posted to the event thread with invokeLater, so the task starts after stampa
		// has already returned true.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						taskprint.execute();
					}
				}
		);
				
		return true;
	}

/* ------------------------------------------------------------------------------ */
	
	class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
	    
		/**
		 * Cap on the list: it is appended as LIMIT to the list query and also bounds the read
		 * loop, so at most 2000 rows reach VETT.
		 */
		private static final int ROW_LIMIT = 2000;
		
		/**
		 * Table this model feeds; column names, data keys and widths all come from its lp
		 * parameters.
		 */
		private MyTableInput TABLE = null;
	    /**
	     * List rows, one map per record keyed by column name plus the computed estremicespite;
	     * addRows replaces the whole list, and setta_filtri reads it by the table's selected row
	     * indexes.
	     */
	    public ArrayList<MyHashMap> VETT = null;
	    	    
	    /**
	     * Registers itself as the table's model, then installs the custom column model and
	     * rebuilds the columns from getColumnCount and getColumnName; the outer table_model_col is
	     * assigned here, so getColIndexView needs a model to exist.
	     */
	    public MyTableModel(MyTableInput table) {
	        super();
	        VETT = new ArrayList<MyHashMap>();
	        this.TABLE = table;
	        
	        if (TABLE != null) TABLE.setModel(this);
	        
			/* assegna il tablecolumnmodel personalizzato per memorizzare/vedere la posizione e le dimensioni delle colonne */
	        table_model_col = new MyTableInputColumns();
	        TABLE.setColumnModel(table_model_col);
	        TABLE.createDefaultColumnsFromModel();
	    }
	    
	    /* inizializza la tabella */
	    public void init(boolean force_refresh) {
	    	// sizeColumns and setta_filtri run on every call; rows are reloaded when forced or
	    	// when the new WHERE differs, ignoring case, from the one last loaded, and in that
	    	// case OLD_WHERE is updated first. Each reload is followed by setAllDocs(true), which
	    	// selects every row.
	    	sizeColumns();
	    	setta_filtri(null);
	    	if (force_refresh) {
	    		addRows();
	    		setAllDocs(true); //seleziono di default tutte le righe della tabella
	    	}
	    	else {
	    		if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
		    		OLD_WHERE = WHERE;
		    		addRows();
		    		setAllDocs(true); //seleziono di default tutte le righe della tabella
	    		}
	    	}
	    }
	    
	    /* setta la larghezza delle colonne in base ai settaggi minimi */
	    public void sizeColumns() {
			// Applies LARGCOLS position by position to the minimum, current and preferred width,
			// so LARGCOLS needs an entry for every column: 110, 250 and 130 for the three columns
			// here.
			for(int x=0; x < TABLE.getColumnModel().getColumnCount();x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]); //setto la larghezza minima
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]); //setto la larghezza preferenziale
			}
	    }
	    
	    //numero di colonne della tabella
	    @Override
	    public int getColumnCount() {
	    	// Columns are counted from NAME_COLS while values are fetched through DATA_COLS, so
	    	// both arrays must have the same length.
	    	return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
	    }
	    
	    //numero di righe della tabella
	    @Override
	    public int getRowCount() {
	        return VETT == null ? 0 : VETT.size();
	    }
	    
	    /**
	     * Turns a data key into the column's position in the view through the custom column model.
	     */
	    public Integer getColIndexView(String columnName) {
	    	int columnIndex = -1;
	    	columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
	    	return columnIndex;
	    }
	    
	    /**
	     * Linear, case-sensitive search of DATA_COLS; -1 when the key is absent.
	     */
	    public Integer getColIndex(String columnName) {
	    	int columnIndex = -1;
	    	for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
	    		if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
	    			columnIndex = x;
	    			break;
	    		}
	    	}
	    	return columnIndex;
	    }
	    
	    //recupero il nome di colonna in base all'indice di VISTA
	    public String getColName(int columnIndex) {
	    	// Maps a model column index directly to its key in DATA_COLS; an index outside the
	    	// array gives an empty key.
	    	if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
	    		return TABLE.lp.DATA_COLS[columnIndex];
	    	}
	    	else
	    		return "";
	    }
	    
	    @Override
	    @SuppressWarnings({ "unchecked", "rawtypes" })
	    public Class getColumnClass(int columnIndex) {
	        // Takes the class of the first row's value in that column, which JTable uses to choose
	        // a renderer; with no rows, a missing key or a null value it falls back to
	        // Object.class.
	        if (VETT == null) return Object.class;
	        if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
		        if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
		        	return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
		        return Object.class;
	        }
	        return Object.class;
	    }
		
	    @Override
	    public String getColumnName(int columnIndex) {
	    	return TABLE.lp.NAME_COLS[columnIndex];
	    }
	
	    /**
	     * Ignores coordinates outside the table; otherwise focuses the table when asked, selects
	     * exactly that row and column and scrolls the cell into view.
	     */
	    public void setSelectedCell(int row, int col, boolean focustable) {
	    	if(row <0 || row >= TABLE.getRowCount()) return;
	    	if(col <0 || col >= TABLE.getColumnCount()) return;
	    	if (focustable) TABLE.requestFocusInWindow();
	    	TABLE.setRowSelectionInterval(row,row);
	    	TABLE.setColumnSelectionInterval(col, col);
	    	TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
	    }
	    
	    /**
	     * Searches for the literal text ignoring case, Pattern.quote keeping regex characters
	     * inert, from the row after the selected one with wrap-around, and selects the first
	     * matching cell. With five rows and row 2 selected, rows are visited as 3, 4, 0, 1, 2 and
	     * the search stops on returning to 3. With no selection it starts from row 1, or row 0 in
	     * a one-row table.
	     */
	    public void searchText(String text) {
	    	if (TABLE.getRowCount() == 0) return;
	    	String strtable = null;
	    	boolean trovato = false;
	    	int rowIndex = TABLE.getSelectedRow();
	    	if(rowIndex == -1) rowIndex = 0;
	    	if((rowIndex + 1) < TABLE.getRowCount()) rowIndex++;
	    	else rowIndex = 0;
	    	int findrow = rowIndex;
	    	int findcol = 0;
	    	while(!trovato) {
	    		for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
	    			// String.valueOf perchè se c'è null non va in null pointer exception
	    			strtable = String.valueOf(TABLE.getValueAt(findrow,findcol)); 
	    			// String.valueOf turns a null cell into the four letters null, so such a cell
	    			// is compared as that text.
	    			if(strtable != null) {
	    				if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
	    					trovato = true;
	    					break;
	    				}
	    			}
	    		}
	    		
	    		if(trovato) {
	    			setSelectedCell(findrow,findcol,false);
		    		return;
	    		}
	    		findrow++;
	    		if(findrow == TABLE.getRowCount()) findrow = 0;
	    		if(findrow == rowIndex) return;    		
	    	}
	    }
	    
	    //contenuto della tabella alla solita maniera (prendo i valori da VETT)
	    @Override
	    public Object getValueAt(int rowIndex,int columnIndex) {
	    	// Returns null for an empty list; otherwise reads the row map by the data key of the
	    	// column.
	    	Object ret = null;
	    	if (VETT == null || VETT.size() == 0) return ret;
    		ret = VETT.get(rowIndex).get(getColName(columnIndex));
	    	return ret;
	    }
	    
		/**
		 * Writes only when the row exists but fires a row-updated event either way; editing never
		 * reaches it because isCellEditable returns false.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex),aValue);
			}
			super.fireTableRowsUpdated(rowIndex,rowIndex);
		}
	    
		/**
		 * Loads the list asynchronously: the progress panel opens, a SwingWorker runs the query
		 * and fills VETT, and done refreshes the table and the count label on the event thread. In
		 * the code shown it is called only from init, when a reload is needed.
		 */
		public void addRows() {
			baseform.progress.init(0,100,0,true);
			class MyTask extends SwingWorker<Object,Object> {
				
				private ResultSet rs = null;
				private String query = "";
				private String ret = Globs.RET_OK;
				
				@Override
				protected String doInBackground() {
					// A new empty list replaces the old one before querying, so rows from an
					// earlier load never mix with the new ones, even when this load fails or is
					// cancelled.
					VETT = new ArrayList<MyHashMap>();
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					// Grouping on the three key columns yields one row per category, cespite and
					// dotazione, and LIMIT keeps the database from sending more rows than the list
					// holds.
					String groupby = "cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz";
					String orderby = getOrderByCol();
					query = Coordi.getQuery(null,baseform.getToolBar().coordi_code,gl.applic,"cespanagr",fixcols,null,WHERE,groupby,orderby);
					query = query.concat(" LIMIT "+ROW_LIMIT);
					setMessage(1,"Esecuzione Query...");
					DatabaseActions tab = new DatabaseActions(context,conn,"cespanagr",gl.applic);
					
					/* ---- gestisco l'action listener del bottone annulla ---- */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Same confirmation and self-removal as the print task's handler, but it
					// cancels tab.ps_query in place of a plain statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});					
					
					// The query runs on a separate thread that is joined at once, so the cancel
					// handler can act while the worker waits; an interrupted wait ends the load as
					// RET_CANCEL.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							rs = tab.selectQuery(query);	
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					try {
						// leggo dal database e aggiungo le righe a VETT
						if (rs == null) return Globs.RET_NODATA;
						MyHashMap row = null;
						// Reads the current row before calling next(), and stops at the end of the
						// result or once ROW_LIMIT rows are stored.
						while (!rs.isAfterLast() && VETT.size() < ROW_LIMIT) {
							row = new MyHashMap();
							row.putRowRS(rs,false);
							
							// Example: code A1 with description Desk gives A1 - Desk; with
							// dotazione 02 Drawer it becomes A1 - Desk / 02 - Drawer. Here the
							// dotazione part depends on its code being non-empty, while the print
							// progress text tests the dotazione description.
							String estremicespite = new StringBuilder().append(row.getString("cespanagr_codecespite")).append(" - ").append(row.getString("cespanagr_desccespite")).toString();
							if (!row.getString("cespanagr_codedotaz").isEmpty()) {
								estremicespite = new StringBuilder().append(row.getString("cespanagr_codecespite")).append(" - ").append(row.getString("cespanagr_desccespite")).append(" / ").append(row.getString("cespanagr_codedotaz")).append(" - ").append(row.getString("cespanagr_descdotaz")).toString();
							}
							row.put("estremicespite",estremicespite);
							
							VETT.add(row);
							rs.next();
						}
						rs.close();
					} catch (SQLException e) {
						Globs.gest_errore(context,e,true,false);
					}
					
					return ret;
				}
				
				/**
				 * Closes the progress panel first, then, whatever code doInBackground returned,
				 * tells the table its data changed and shows how many rows VETT now holds, so a
				 * load with no data or one cancelled during the query shows an empty list and a
				 * count of 0.
				 */
				@Override
				protected void done() {
					setMessage(3,null);				
					try {
						String ret = (String) get();
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
						table_model.fireTableDataChanged();
						if (VETT != null) lbl_countlista.setText(new StringBuilder().append("Totale records visualizzati: ").append(VETT.size()).toString());
						else lbl_countlista.setText("Totale records visualizzati: 0");					
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}
				
				/**
				 * Same message modes as the print task: 0 to 2 set a message line, 3 closes the
				 * panel.
				 */
				public void setMessage(int mode, String str) {
					switch(mode) {
						case 0: { // fissa il primo messaggio solo alla apertura
							baseform.progress.setmex(0,str);
							break;
						}
						case 1: { // fissa il secondo messaggio
							baseform.progress.setmex(1,str);
							break;
						}
						case 2: { // fissa il terzo messaggio
							baseform.progress.setmex(2,str);
							break;
						}
						case 3: { // annulla la finestra di progresso
							baseform.progress.finish();
							break;
						}
					}
				}
			}
			// execute is posted to the event thread, so addRows returns before any row is read.
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							task.execute();
						}
					}
			);
		}

	    /* numrow imposta la riga nella tabella da aggiornare (se null le imposta tutte) */
	    public void addRow(Integer numrow) {
	    	// With null, announces rows 0 to VETT.size() as inserted; with a number, only that row
	    	// as updated.
	    	if (numrow == null) {
	    		super.fireTableRowsInserted(0,VETT.size());
	    	}
	    	else {
	    		super.fireTableRowsUpdated(numrow,numrow);
	    	}
	    }
	    
	    public void dupRow() {
	    	
	    }
	    
	    public void delRow(int rowIndex) {
	    	
	    }
	    
	    /**
	     * Replaces the list with an empty one and fires a rows-deleted event.
	     */
	    public void delAllRow() {
	    	VETT = new ArrayList<MyHashMap>();
	    	super.fireTableRowsDeleted(0, TABLE.getRowCount()); //notifica che resetta la tabella
	    }
	    
	    @Override
	    public boolean isCellEditable(int rowIndex,int columnIndex) {
	    	// The list is read-only; rows are only chosen by selecting them.
	    	return false;
	    }
	}

/* ------------------------------------------------------------------------------ */
	
	/**
	 * Inizializza il Frame
	 */
	@Override
	public void initialize() {
		
		// Lays out the three tabs and registers every widget in the shared maps under the keys the
		// other methods look up. baseform is created first, with TBListener as its toolbar
		// listener, because every panel hangs off its panel_dati and panel_tabs.
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
		
		/* ---panel dati--- */
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false); // crea pannello tabulato
		baseform.creapaneltabs(0,null,"Filtri generali");
		baseform.creapaneltabs(1,null,"Lista di selezione");
		baseform.creapaneltabs(2,null,"Filtri Personalizzati");
		
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
		
		/* ---- primo tab ---- */
		panel_tab0.add(Box.createRigidArea(new Dimension(0,20))); // intercapedine spaziale
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0,null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("tipostampa",new MyPanel(panel_dati_tab0,new FlowLayout(FlowLayout.CENTER,5,5),"Operazione da Eseguire"));
		lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,0,"Scelta operazione",JLabel.LEFT,null));
		cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),35,TIPOSTAMPA_ITEMS,false));
		
		pnl_vett.put("pnl_cespiti",new MyPanel(panel_dati_tab0,null,"Cespiti"));
		pnl_vett.get("pnl_cespiti").setLayout(new BoxLayout(pnl_vett.get("pnl_cespiti"),BoxLayout.PAGE_AXIS));
		
		// Each range row is a panel with label, text field, lookup button and bordered description
		// label, and the panel, label, field and button all share one key, which settaeventi and
		// setta_filtri rely on.
		pnl_vett.put("cespcatiniz",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("cespcatiniz",new MyLabel(pnl_vett.get("cespcatiniz"),1,20,"Dalla categoria",null,null));
		txt_vett.put("cespcatiniz",new MyTextField(pnl_vett.get("cespcatiniz"),10,"W010",null));
		btn_vett.put("cespcatiniz",new MyButton(pnl_vett.get("cespcatiniz"),0,0,null,null,"Lista categorie fiscali cespiti",10));
		lbl_cespcatiniz_des = new MyLabel(pnl_vett.get("cespcatiniz"),1,45,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("cespcatfine",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("cespcatfine",new MyLabel(pnl_vett.get("cespcatfine"),1,20,"Alla categoria",null,null));
		txt_vett.put("cespcatfine",new MyTextField(pnl_vett.get("cespcatfine"),10,"W010",null));
		btn_vett.put("cespcatfine",new MyButton(pnl_vett.get("cespcatfine"),0,0,null,null,"Lista categorie fiscali cespiti",10));
		lbl_cespcatfine_des = new MyLabel(pnl_vett.get("cespcatfine"),1,45,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("cespcodeiniz",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("cespcodeiniz",new MyLabel(pnl_vett.get("cespcodeiniz"),1,20,"Dal cespite",null,null));
		txt_vett.put("cespcodeiniz",new MyTextField(pnl_vett.get("cespcodeiniz"),10,"W010",null));
		btn_vett.put("cespcodeiniz",new MyButton(pnl_vett.get("cespcodeiniz"),0,0,null,null,"Lista cespiti",10));
		lbl_cespcodeiniz_des = new MyLabel(pnl_vett.get("cespcodeiniz"),1,45,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("cespcodefine",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("cespcodefine",new MyLabel(pnl_vett.get("cespcodefine"),1,20,"Al cespite",null,null));
		txt_vett.put("cespcodefine",new MyTextField(pnl_vett.get("cespcodefine"),10,"W010",null));
		btn_vett.put("cespcodefine",new MyButton(pnl_vett.get("cespcodefine"),0,0,null,null,"Lista cespiti",10));
		lbl_cespcodefine_des = new MyLabel(pnl_vett.get("cespcodefine"),1,45,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("cespdotaziniz",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("cespdotaziniz",new MyLabel(pnl_vett.get("cespdotaziniz"),1,20,"Dalla dotazione",null,null));
		txt_vett.put("cespdotaziniz",new MyTextField(pnl_vett.get("cespdotaziniz"),10,"W010",null));
		btn_vett.put("cespdotaziniz",new MyButton(pnl_vett.get("cespdotaziniz"),0,0,null,null,"Lista dotazioni dei cespiti",10));
		lbl_cespdotaziniz_des = new MyLabel(pnl_vett.get("cespdotaziniz"),1,45,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("cespdotazfine",new MyPanel(pnl_vett.get("pnl_cespiti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("cespdotazfine",new MyLabel(pnl_vett.get("cespdotazfine"),1,20,"Alla dotazione",null,null));
		txt_vett.put("cespdotazfine",new MyTextField(pnl_vett.get("cespdotazfine"),10,"W010",null));
		btn_vett.put("cespdotazfine",new MyButton(pnl_vett.get("cespdotazfine"),0,0,null,null,"Lista dotazioni dei cespiti",10));
		lbl_cespdotazfine_des = new MyLabel(pnl_vett.get("cespdotazfine"),1,45,"",null,Globs.LBL_BORD_1);

		// The start-of-use, registration and invoice date ranges sit side by side in three
		// columns; their fields are created with the date type, whose getDateDB() value
		// setta_filtri writes into the query.
		pnl_vett.put("pnl_filtri1_orizz",new MyPanel(panel_dati_tab0,null,null));
		pnl_vett.get("pnl_filtri1_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_filtri1_orizz"),BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_dtinizutil",new MyPanel(pnl_vett.get("pnl_filtri1_orizz"),null,null));
		pnl_vett.get("pnl_dtinizutil").setLayout(new BoxLayout(pnl_vett.get("pnl_dtinizutil"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_dtinizutil_fis",new MyPanel(pnl_vett.get("pnl_dtinizutil"),null,"Data inizio utilizzo (Fiscale)"));
		pnl_vett.get("pnl_dtinizutil_fis").setLayout(new BoxLayout(pnl_vett.get("pnl_dtinizutil_fis"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtinizutil_iniz_fis",new MyPanel(pnl_vett.get("pnl_dtinizutil_fis"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("dtinizutil_iniz_fis",new MyLabel(pnl_vett.get("dtinizutil_iniz_fis"),1,10,"Dalla data",null,null));
		txt_vett.put("dtinizutil_iniz_fis",new MyTextField(pnl_vett.get("dtinizutil_iniz_fis"),10,"date",null));
		pnl_vett.put("dtinizutil_fine_fis",new MyPanel(pnl_vett.get("pnl_dtinizutil_fis"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("dtinizutil_fine_fis",new MyLabel(pnl_vett.get("dtinizutil_fine_fis"),1,10,"Alla data",null,null));
		txt_vett.put("dtinizutil_fine_fis",new MyTextField(pnl_vett.get("dtinizutil_fine_fis"),10,"date",null));

		pnl_vett.put("pnl_dtinizutil_civ",new MyPanel(pnl_vett.get("pnl_dtinizutil"),null,"Data inizio utilizzo (Civilistico)"));
		pnl_vett.get("pnl_dtinizutil_civ").setLayout(new BoxLayout(pnl_vett.get("pnl_dtinizutil_civ"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtinizutil_iniz_civ",new MyPanel(pnl_vett.get("pnl_dtinizutil_civ"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("dtinizutil_iniz_civ",new MyLabel(pnl_vett.get("dtinizutil_iniz_civ"),1,10,"Dalla data",null,null));
		txt_vett.put("dtinizutil_iniz_civ",new MyTextField(pnl_vett.get("dtinizutil_iniz_civ"),10,"date",null));
		pnl_vett.put("dtinizutil_fine_civ",new MyPanel(pnl_vett.get("pnl_dtinizutil_civ"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("dtinizutil_fine_civ",new MyLabel(pnl_vett.get("dtinizutil_fine_civ"),1,10,"Alla data",null,null));
		txt_vett.put("dtinizutil_fine_civ",new MyTextField(pnl_vett.get("dtinizutil_fine_civ"),10,"date",null));

		pnl_vett.put("pnl_acqvenregdate",new MyPanel(pnl_vett.get("pnl_filtri1_orizz"),null,null));
		pnl_vett.get("pnl_acqvenregdate").setLayout(new BoxLayout(pnl_vett.get("pnl_acqvenregdate"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_acqregdate",new MyPanel(pnl_vett.get("pnl_acqvenregdate"),null,"Data Registrazione di Acquisto"));
		pnl_vett.get("pnl_acqregdate").setLayout(new BoxLayout(pnl_vett.get("pnl_acqregdate"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("acqregdate_iniz",new MyPanel(pnl_vett.get("pnl_acqregdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("acqregdate_iniz",new MyLabel(pnl_vett.get("acqregdate_iniz"),1,10,"Dalla data",null,null));
		txt_vett.put("acqregdate_iniz",new MyTextField(pnl_vett.get("acqregdate_iniz"),10,"date",null));
		pnl_vett.put("acqregdate_fine",new MyPanel(pnl_vett.get("pnl_acqregdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("acqregdate_fine",new MyLabel(pnl_vett.get("acqregdate_fine"),1,10,"Alla data",null,null));
		txt_vett.put("acqregdate_fine",new MyTextField(pnl_vett.get("acqregdate_fine"),10,"date",null));

		pnl_vett.put("pnl_venregdate",new MyPanel(pnl_vett.get("pnl_acqvenregdate"),null,"Data Registrazione di Vendita"));
		pnl_vett.get("pnl_venregdate").setLayout(new BoxLayout(pnl_vett.get("pnl_venregdate"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("venregdate_iniz",new MyPanel(pnl_vett.get("pnl_venregdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("venregdate_iniz",new MyLabel(pnl_vett.get("venregdate_iniz"),1,10,"Dalla data",null,null));
		txt_vett.put("venregdate_iniz",new MyTextField(pnl_vett.get("venregdate_iniz"),10,"date",null));
		pnl_vett.put("venregdate_fine",new MyPanel(pnl_vett.get("pnl_venregdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("venregdate_fine",new MyLabel(pnl_vett.get("venregdate_fine"),1,10,"Alla data",null,null));
		txt_vett.put("venregdate_fine",new MyTextField(pnl_vett.get("venregdate_fine"),10,"date",null));
		
		pnl_vett.put("pnl_acqvenfattdate",new MyPanel(pnl_vett.get("pnl_filtri1_orizz"),null,null));
		pnl_vett.get("pnl_acqvenfattdate").setLayout(new BoxLayout(pnl_vett.get("pnl_acqvenfattdate"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_acqfattdate",new MyPanel(pnl_vett.get("pnl_acqvenfattdate"),null,"Data Fattura di Acquisto"));
		pnl_vett.get("pnl_acqfattdate").setLayout(new BoxLayout(pnl_vett.get("pnl_acqfattdate"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("acqfattdate_iniz",new MyPanel(pnl_vett.get("pnl_acqfattdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("acqfattdate_iniz",new MyLabel(pnl_vett.get("acqfattdate_iniz"),1,10,"Dalla data",null,null));
		txt_vett.put("acqfattdate_iniz",new MyTextField(pnl_vett.get("acqfattdate_iniz"),10,"date",null));
		pnl_vett.put("acqfattdate_fine",new MyPanel(pnl_vett.get("pnl_acqfattdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("acqfattdate_fine",new MyLabel(pnl_vett.get("acqfattdate_fine"),1,10,"Alla data",null,null));
		txt_vett.put("acqfattdate_fine",new MyTextField(pnl_vett.get("acqfattdate_fine"),10,"date",null));

		pnl_vett.put("pnl_venfattdate",new MyPanel(pnl_vett.get("pnl_acqvenfattdate"),null,"Data Fattura di Vendita"));
		pnl_vett.get("pnl_venfattdate").setLayout(new BoxLayout(pnl_vett.get("pnl_venfattdate"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("venfattdate_iniz",new MyPanel(pnl_vett.get("pnl_venfattdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("venfattdate_iniz",new MyLabel(pnl_vett.get("venfattdate_iniz"),1,10,"Dalla data",null,null));
		txt_vett.put("venfattdate_iniz",new MyTextField(pnl_vett.get("venfattdate_iniz"),10,"date",null));
		pnl_vett.put("venfattdate_fine",new MyPanel(pnl_vett.get("pnl_venfattdate"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("venfattdate_fine",new MyLabel(pnl_vett.get("venfattdate_fine"),1,10,"Alla data",null,null));
		txt_vett.put("venfattdate_fine",new MyTextField(pnl_vett.get("venfattdate_fine"),10,"date",null));


		// Combo filters: index 0 of each means no filter, and setta_filtri subtracts one from any
		// other index to get the stored code.
		pnl_vett.put("pnl_altrifiltri_orizz",new MyPanel(panel_dati_tab0,null,"Altri Filtri"));
		pnl_vett.get("pnl_altrifiltri_orizz").setLayout(new BoxLayout(pnl_vett.get("pnl_altrifiltri_orizz"),BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_altrifiltri_1",new MyPanel(pnl_vett.get("pnl_altrifiltri_orizz"),null,null));
		pnl_vett.get("pnl_altrifiltri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_altrifiltri_1"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("typecespite",new MyPanel(pnl_vett.get("pnl_altrifiltri_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("typecespite",new MyLabel(pnl_vett.get("typecespite"),1,15,"Tipo di Beni",JLabel.LEFT,null));
		cmb_vett.put("typecespite",new MyComboBox(pnl_vett.get("typecespite"),10,GlobsBase.CESPANAGR_TYPECESPITE2_ITEMS));

		pnl_vett.put("vendelim",new MyPanel(pnl_vett.get("pnl_altrifiltri_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("vendelim",new MyLabel(pnl_vett.get("vendelim"),1,15,"Beni venduti",JLabel.LEFT,null));
		cmb_vett.put("vendelim",new MyComboBox(pnl_vett.get("vendelim"),10,GlobsBase.SCELTA_ITEMS));
		
		pnl_vett.put("esclregcesp",new MyPanel(pnl_vett.get("pnl_altrifiltri_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("esclregcesp",new MyLabel(pnl_vett.get("esclregcesp"),1,15,"Esclusi da Registro",JLabel.LEFT,null));
		cmb_vett.put("esclregcesp",new MyComboBox(pnl_vett.get("esclregcesp"),10,GlobsBase.SCELTA_ITEMS));
		
		
		pnl_vett.put("pnl_altrifiltri_2",new MyPanel(pnl_vett.get("pnl_altrifiltri_orizz"),null,null));
		pnl_vett.get("pnl_altrifiltri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_altrifiltri_2"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("periodoammort",new MyPanel(pnl_vett.get("pnl_altrifiltri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("periodoammort",new MyLabel(pnl_vett.get("periodoammort"),1,18,"Periodicit\u00e0 Ammortamento",JLabel.RIGHT,null));
		cmb_vett.put("periodoammort",new MyComboBox(pnl_vett.get("periodoammort"),10,GlobsBase.CESPANAGR_PERIODOAMM2_ITEMS));
		
		pnl_vett.put("beneusato",new MyPanel(pnl_vett.get("pnl_altrifiltri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("beneusato",new MyLabel(pnl_vett.get("beneusato"),1,18,"Beni usati",JLabel.RIGHT,null));
		cmb_vett.put("beneusato",new MyComboBox(pnl_vett.get("beneusato"),10,GlobsBase.SCELTA_ITEMS));

		pnl_vett.put("beneleasing",new MyPanel(pnl_vett.get("pnl_altrifiltri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("beneleasing",new MyLabel(pnl_vett.get("beneleasing"),1,18,"Beni in Leasing",JLabel.RIGHT,null));
		cmb_vett.put("beneleasing",new MyComboBox(pnl_vett.get("beneleasing"),10,GlobsBase.SCELTA_ITEMS));


		pnl_vett.put("pnl_altrifiltri_3",new MyPanel(pnl_vett.get("pnl_altrifiltri_orizz"),null,null));
		pnl_vett.get("pnl_altrifiltri_3").setLayout(new BoxLayout(pnl_vett.get("pnl_altrifiltri_3"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("usopromiscuo",new MyPanel(pnl_vett.get("pnl_altrifiltri_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("usopromiscuo",new MyLabel(pnl_vett.get("usopromiscuo"),1,18,"Beni a uso Promiscuo",JLabel.RIGHT,null));
		cmb_vett.put("usopromiscuo",new MyComboBox(pnl_vett.get("usopromiscuo"),10,GlobsBase.SCELTA_ITEMS));

		pnl_vett.put("contrassist",new MyPanel(pnl_vett.get("pnl_altrifiltri_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("contrassist",new MyLabel(pnl_vett.get("contrassist"),1,18,"Contratto di Assistenza",JLabel.RIGHT,null));
		cmb_vett.put("contrassist",new MyComboBox(pnl_vett.get("contrassist"),10,GlobsBase.SCELTA_ITEMS));

		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",JLabel.LEFT,null));
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		pnl_vett.put("pagesalto",new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		// When ticked, the PDF branch of the print task adds a page after every record but the
		// last.
		chk_vett.put("pagesalto",new MyCheckBox(pnl_vett.get("pagesalto"),1,0,"Stampa singoli cespiti per pagina",false));
		
		/* ---- secondo tab ---- */
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20))); // intercapedine spaziale
		MyPanel panel_dati_tab3 = new MyPanel(panel_tab1,null,null);
		panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3,BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("listasel",new MyPanel(panel_dati_tab3,null,"Lista di selezione")); /* pannello di contenimento lista */
		pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"),BoxLayout.PAGE_AXIS));						

		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));		

		MyPanel panel_seldocs = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		// When ticked, setta_filtri ignores the list selection and uses the general filters; when
		// not, only the rows picked in the list are printed.
		chk_vett.put("allselect",new MyCheckBox(panel_seldocs,1,25,"Seleziona Tutti",true));
		
		// Three list columns; the DATA_COLS keys must match the keys of the row maps built in
		// addRows, where estremicespite is computed and the other two come straight from
		// cespanagr.
		final ListParams lp_table2 = new ListParams(null);
		lp_table2.PRG_NAME = progname;
		lp_table2.LISTNAME = "table_cespsel";
		lp_table2.LARGCOLS = new Integer[]{110,250,130};
		lp_table2.NAME_COLS = new String[]{"Categoria Fiscale","Cespite / Dotazione","Costo storico"};
		lp_table2.DATA_COLS = new String[]{"cespanagr_codecatfisc","estremicespite","cespanagr_costostorico"};
		
		table = new MyTableInput(gl,gc,lp_table2);
		// Creating the model installs it and the custom column model on the table, so the settings
		// that follow apply to the final columns.
		table_model = new MyTableModel(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); /* per la selezione ctrl e shift */
		JScrollPane panel_scroll_table = new JScrollPane(table); // pannello di scorrimento della tabella
		panel_scroll_table.setPreferredSize(new Dimension(500,300));
		pnl_vett.get("listasel").add(panel_scroll_table);
		
		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"),null,null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));
		
		MyPanel panel_infolista = new MyPanel(panel_fondolista,new FlowLayout(FlowLayout.LEFT,5,5),null);
		lbl_countlista = new MyLabel(panel_infolista,1,0,"Totale records visualizzati: ",null,null);
		
		/* ---- terzo tab ---- */
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20))); // intercapedine spaziale
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2,BoxLayout.PAGE_AXIS));
		// Builds the custom-filter panel for cespanagr; setta_filtri joins its getWhere text to
		// WHERE and settaPredef clears it.
		ricavanz = new RicAvanz(context,gl,gc,"cespanagr",null);
		panel_dati_tab2.add(ricavanz.getRootPanel());
	}
	
	/* chiusura programma */
	@Override
	public void finalize() {
		// Does nothing while the toolbar's exit button is disabled. Otherwise it closes the
		// surrounding dialog or removes the screen from the main tab container, releases the
		// toolbar, disconnects conn and drops context and baseform, so the screen cannot be used
		// afterwards.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		//finalizzo il programma in uscita
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
		
	}
}
