/*
 * Builds a Swing filter form over the anacap animal records and prints or exports a report of head
 * counts and weights per species and category. The constructor opens a company-database
 * connection. initialize then lays out the fields into the inherited maps, settaeventi wires
 * listeners and lookups, and settaPredef loads defaults and fills the species combo; each step
 * uses what the previous one created. Losing focus or picking from a list calls settaText, which
 * refreshes the description labels. stampa validates with checkDati and starts a SwingWorker,
 * which calls setta_filtri to fill the shared WHERE string and runs the layout query. For each row
 * that worker calls getQtaTotali and getPesTotali, which reuse WHERE, before setta_dati copies
 * values into the Print_Export maps for each printed block; the QTA, SPE and TOT fields carry row,
 * species and grand totals between those calls.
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import program.db.Database;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabmat;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Filter and print screen built on Application. It relies on inherited maps (txt_vett, cmb_vett,
 * btn_vett, chk_vett, pnl_vett, lbl_vett) keyed by field names used throughout. A key renamed in
 * initialize must also be renamed in settaText, checkDati, setta_filtri, setta_dati and the
 * listeners. If the constructor fails to connect, baseform is never created and stays null.
 */
public class mac2100 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Program identifier passed to Lis_Form when the form is built and to the toolbar's esegui
	 * call for every ordinary toolbar button.
	 */
	private String progname = "mac2100";
	/**
	 * Company-database connection opened in the constructor and shared by every lookup, the totals
	 * queries and the print task; finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection conn = null;
	/**
	 * One listener instance registered on all data fields by settaeventi; its focusLost refreshes
	 * only the label of the field that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Full filter clause, rebuilt by each setta_filtri call: either an empty string or text
	 * starting with " WHERE". It is null until setta_filtri first runs, and getQtaTotali and
	 * getPesTotali call WHERE.isEmpty(), so setta_filtri must run before them; the print task does
	 * this as its first step.
	 */
	private String WHERE;
	// VALORI DEFAULT
	private static String MACDEF_SPECIE =  "";
	/**
	 * Static, so every open copy of this screen shares these defaults and each settaPredef
	 * overwrites them. The MACDEF values come from the macdef default row, and all the VAL_DT
	 * dates are set to the current date there.
	 */
	private static String MACDEF_MATMAC =  "";
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";
	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";
	private static String VAL_DTRIFER = "";
	// VARIABILI PER DATI DI STAMPA
	Integer QTAMAS = 0;
	/**
	 * Per-row values for the species and category being printed. QTAMAS/QTAFEM and PESOMAS/PESOFEM
	 * come from the SUM queries, and QTACAPI and PESOCAPI are their sums. setta_dati hands them to
	 * the layout under parameter names equal to the field names.
	 */
	Integer QTAFEM = 0;
	Integer QTACAPI = 0;
	Double PESOMAS = 0.0;
	Double PESOFEM = 0.0;
	Double PESOCAPI = 0.0;
	/**
	 * Subtotals for the current species. They are added after each detail row and reset to zero
	 * once that species' summary block has been written.
	 */
	Integer SPEQTAMAS = 0;
	Integer SPEQTAFEM = 0;
	Integer SPEQTACAPI = 0;
	Double SPEPESOMAS = 0.0;
	Double SPEPESOFEM = 0.0;
	Double SPEPESOCAPI = 0.0;
	/**
	 * Grand totals over every row of the report; stampa resets them so that a second print does
	 * not start from the previous one's sums.
	 */
	Integer TOTQTAMAS = 0;
	Integer TOTQTAFEM = 0;
	Integer TOTQTACAPI = 0;
	Double TOTPESOMAS = 0.0;
	Double TOTPESOFEM = 0.0;
	Double TOTPESOCAPI = 0.0;
	String TOTDESCSPECIE = "";
	// LABELS
	private MyLabel lbl_allevnasc_des;
	/**
	 * Description labels beside each lookup field. settaText fills them, and setta_dati copies
	 * their text into the printout, so a label shows either the looked-up name or an "all" text
	 * when the field is empty.
	 */
	private MyLabel lbl_allevingr_des;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_agenteiniz_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_capoiniz_des;
	private MyLabel lbl_capofine_des;
	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;
	// TABELLE
	DefaultTableModel colsModel;
	MyTable colsTable;
	/**
	 * Buttons that edit the owner list; the allprops checkbox listener enables or disables them
	 * together with the table.
	 */
	MyButton btn_del;
	MyButton btn_add;
	MyButton btn_up;
	MyButton btn_dw;
	/**
	 * Entries of the printorder combo; their positions must stay aligned with the indexes mapped
	 * in getOrderByCol.
	 */
	private String ORDERBY_ITEMS[] = { "Nessun Ordinamento", "Specie", "Codice Capo", "Macellatore", "Proprietario", "Data di Macellazione"};

	/**
	 * Form frame created in initialize. It holds the toolbar, the progress panel, the body panel
	 * and the stato_dati flag used by the other methods.
	 */
	public Lis_Form baseform;
	/**
	 * Export session of the current print. Each stampa call creates a new one; setta_dati and the
	 * worker read its rs_dati and fill its vettdf/vettdc value maps.
	 */
	private Print_Export export;
	
	// VALORE DEL TOTALE CAPI PER SPECIE E CATEGORIA
	public Integer getQtaTotali(String varname, String specie, String catspec)
	{
		// Returns the head count (SUM of anacap_numcapi) for one species and category: males when
		// varname is qtamas (anacap_sesso 0), females when it is qtafem (anacap_sesso 1). Any
		// other varname returns Globs.DEF_INT without querying. The condition is appended to the
		// shared WHERE from setta_filtri, so the count honours every filter on screen, not just
		// species and category.
		Integer value = Globs.DEF_INT;
		// Conditions are written with a leading " AND". They can then be appended after WHERE or,
		// when WHERE is empty, turned into the WHERE clause by replacing that first " AND".
		String where_agg = Globs.DEF_STRING;
		// COSTRUZIONE CONDIZIONE DI BASE
		if (varname.equalsIgnoreCase("qtamas"))
			where_agg = where_agg.concat(" AND anacap_sesso = 0 AND anacap_specie = '" + sqlText(specie) + "'" + " AND " + "anacap_catspec" + " = '" + sqlText(catspec) + "'");
		else if (varname.equalsIgnoreCase("qtafem")) 
			where_agg = where_agg.concat(" AND anacap_sesso = 1 AND anacap_specie = '" + sqlText(specie) + "'" + " AND " + "anacap_catspec" + " = '" + sqlText(catspec) + "'");
		else
			return value;
		
		// COSTRUZIONE JOIN E AGGIUNTA DI FILTRI AGGIUNTIVI
		String JOIN = Globs.DEF_STRING;
		// FILTRO PER AGENTE INIZIALE
		if (!txt_vett.get("agenteiniz").getText().isEmpty()) {
			// When an agent is entered, each animal's owner is joined to its supplier record so
			// the agent code on clifor can filter the animals. JOIN is placed before WHERE in the
			// final text, so the clause order stays valid.
			JOIN = " LEFT JOIN clifor ON anacap_propr = clifor_code AND clifor_codetype = " + Clifor.TYPE_FOR;
			where_agg = where_agg.concat(" AND clifor_codage = '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'");
		}
		// CREAZIONE QUERY
		String query =  "SELECT SUM(anacap_numcapi) FROM anacap" + JOIN + (WHERE.isEmpty() ? where_agg.replaceFirst(" AND", " WHERE") : WHERE + where_agg);
		Statement st = null;
		ResultSet rs = null;
		try {
			// The statement is scrollable because the single result row is reached with first().
			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery(query);
			if (rs == null)
				return value;
			// SUM over no matching rows yields SQL NULL, which getInt reads as 0, so an empty
			// group returns 0 rather than failing.
			if (rs.first())
				value = rs.getInt(1);
			rs.close();
		}
		catch (SQLException e) {
			// On an SQL error the exception goes to Globs.gest_errore and value keeps its default,
			// so the caller cannot tell a failed query from an empty total.
			Globs.gest_errore(context, e, true, false);
		}
		return value;
	}
	// VALORE DEL PESO TOTALE PER SPECIE E CATEGORIA
	public Double getPesTotali(String varname, String specie, String catspec)
	{
		// Same construction as getQtaTotali but sums anacap_carcpeso. pesomas selects anacap_sesso
		// 0 and pesofem selects anacap_sesso 1; any other varname returns Globs.DEF_DOUBLE without
		// querying. getDouble reads a NULL sum as 0.0.
		Double value = Globs.DEF_DOUBLE;
		String where_agg = Globs.DEF_STRING;
		// COSTRUZIONE CONDIZIONE DI BASE
		if (varname.equalsIgnoreCase("pesomas"))
			where_agg = where_agg.concat(" AND anacap_sesso = 0 AND anacap_specie = '" + sqlText(specie) + "'" + " AND " + "anacap_catspec" + " = '" + sqlText(catspec) + "'");
		else if (varname.equalsIgnoreCase("pesofem")) 
			where_agg = where_agg.concat(" AND anacap_sesso = 1 AND anacap_specie = '" + sqlText(specie) + "'" + " AND " + "anacap_catspec" + " = '" + sqlText(catspec) + "'");
		else
			return value;
		
		// COSTRUZIONE JOIN E AGGIUNTA DI FILTRI AGGIUNTIVI
		String JOIN = Globs.DEF_STRING;
		// FILTRO PER AGENTE INIZIALE
		if (!txt_vett.get("agenteiniz").getText().isEmpty()) {
			// Same agent join as in getQtaTotali. Both methods must build identical filters so
			// that the counts and weights printed in one row describe the same animals.
			JOIN = " LEFT JOIN clifor ON anacap_propr = clifor_code AND clifor_codetype = " + Clifor.TYPE_FOR;
			where_agg = where_agg.concat(" AND clifor_codage = '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'");
		}
		// CREAZIONE QUERY
		String query =  "SELECT SUM(anacap_carcpeso) FROM anacap" + JOIN + (WHERE.isEmpty() ? where_agg.replaceFirst(" AND", " WHERE") : WHERE + where_agg);
		Statement st = null;
		ResultSet rs = null;
		try {
			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = st.executeQuery(query);
			if (rs == null)
				return value;
			if (rs.first())
				value = rs.getDouble(1);
			rs.close();
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		return value;
	}
	
	/**
	 * Builds the screen for a launch request. If the connection fails it shows an error and
	 * returns before any component exists, leaving baseform null.
	 */
	public mac2100(Gest_Lancio gl, String args) {
		super();
		// The connection comes first because initialize passes conn to Lis_Form and the later
		// steps query the database.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// initialize must precede settaeventi and settaPredef, which fetch components from the
		// maps it fills and would get null otherwise.
		initialize();
		gc.setComponents(this);
		settaeventi();
		// settaPredef runs last because it writes into fields, fills the species combo and calls
		// settacampi, all of which need the finished form.
		settaPredef();
	}

	/**
	 * Setta i Dati predefiniti dalla tabella MACDEF
	 */
	@Override
	public void settaPredef()
	{
		// Reads the default row of macdef. When none is found, the default species, slaughterhouse
		// and dates are not applied, but the species combo is still filled below. Only visible
		// fields receive defaults; setta_filtri also checks visibility, so hidden fields never
		// filter.
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				MACDEF_SPECIE =  macdef.getString("macdef_defspecie");
				MACDEF_MATMAC =  macdef.getString("macdef_defmatmac");
				// Every date field, including the birth and death ranges, starts at today's date
				// in display format. The birth and death fields are given VAL_DTMACFINE, which
				// holds the same value.
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTRIFER = VAL_DTMACINIZ;
				// VALORI DI DEFAULT
				if (cmb_vett.get("anacap_specie").isVisible())
					cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				if (txt_vett.get("anacap_matmac").isVisible())
					txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
				if (txt_vett.get("dtmaciniz").isVisible())
					txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtmacfine").isVisible())
					txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtnasciniz").isVisible())
					txt_vett.get("dtnasciniz").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtnascfine").isVisible())
					txt_vett.get("dtnascfine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtmorteiniz").isVisible())
					txt_vett.get("dtmorteiniz").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtmortefine").isVisible())
					txt_vett.get("dtmortefine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtingstainiz").isVisible())
					txt_vett.get("dtingstainiz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtingstafine").isVisible())
					txt_vett.get("dtingstafine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtuscstainiz").isVisible())
					txt_vett.get("dtuscstainiz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtuscstafine").isVisible())
					txt_vett.get("dtuscstafine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtrifer").isVisible())
					txt_vett.get("dtrifer").setMyText(VAL_DTRIFER);
				macdef.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		
		// The "all species" entry is added before the real species, so index 0 means no species
		// filter in setta_filtri and any index above 0 is a real species.
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// If the species table cannot be loaded, a warning is shown and the form goes to
		// MODE_VIS_NULL with settaval false; otherwise it goes to MODE_NOPRINT with settaval true.
		// Both paths go through settacampi, which also rebuilds the labels when the mode change
		// succeeds.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		}
		else 
			settacampi(Globs.MODE_NOPRINT, true);
		// Registers the component maps with the launcher. This is the last step, so every
		// component created by initialize is already in the maps.
		gl.setKeysData(	Gest_Lancio.OPT_NULL,
						lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Maps the printorder combo position to a sort column: 0 none, 1 anacap_specie, 2
	 * anacap_codcapo, 3 anacap_macell, 4 anacap_propr, 5 anacap_dtmac. For example, choosing
	 * "Macellatore" (index 3) yields anacap_macell. An index outside 1 to 5 gives an empty string.
	 */
	public String getOrderByCol()
	{
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = "anacap_specie";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = "anacap_codcapo";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
			col = "anacap_macell";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 4)
			col = "anacap_propr";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 5)
			col = "anacap_dtmac";
		return col;
	}
	
	/**
	 * Enables or disables every text field, button and combo according to baseform.stato_dati.
	 * Checkboxes and the owner table are not touched here; the allprops listener controls the
	 * table and its buttons.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
	}
	
	/**
	 * Refreshes the description labels from the database. With comp null every label is rebuilt.
	 * Otherwise a block runs only for the field that lost focus, and only when that field reports
	 * changed text; && binds tighter than ||. The two animal-code range labels are rebuilt on
	 * every call, whatever comp is.
	 */
	@Override
	public void settaText(Component comp) {
		try {
			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maclocstaz = null;
			ResultSet maccatspe = null;

			// SETTA LABELS
			if (comp == null || comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged()) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Breeding farm: same rule and same supplier lookup as the birth farm above.
			if (comp == null || comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged()) {
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevingr_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Owner: same supplier lookup rule, with the "all owners" text for an empty code.
			if (comp == null ||comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged()) {
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_propr_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Fair or market: same supplier lookup rule again.
			if (comp == null ||comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged()) {
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_fiera_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// The category lookup is scoped by the species text in the combo. An unknown category
			// empties the field, so setta_filtri drops that filter, and the label keeps the "all
			// categories" text set just before.
			if (comp == null ||comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged()) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null)
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					else
						txt_vett.get("anacap_catspec").setText("");
				}
			}

			// Unknown locality codes are cleared in the same way, leaving the "all" label.
			if (comp == null ||comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged()) {
				lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz != null)
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					else
						txt_vett.get("anacap_locstaz").setText("");
				}
			}

			// An unknown slaughterhouse code empties the field and puts the "all" text back on the
			// label.
			if (comp == null ||comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged()) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat != null)
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					else {
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}

			// The slaughterer lookup is delegated to Clifor.findrecord_obj, which receives the
			// field, its label and the text to show when the field is empty.
			if (comp == null ||comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,  txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");

			// Start-of-range animal label: Globs.STR_CAMPOINIZ when all three parts are empty,
			// otherwise "code - year/number". For example, code X1, year 20 and number 7 give "X1
			// - 20/7".
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty())
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else 
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());

			// End-of-range label built the same way, with Globs.STR_CAMPOFINE for the empty case.
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty())
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());

			if (clifor != null)  clifor.close();
			if (tabmat != null) tabmat.close();
			if (maclocstaz != null) maclocstaz.close();
			if (maccatspe != null) maccatspe.close();
			
			// The agent lookup runs after the other ResultSets are closed; Tabage.findrecord_obj
			// fills lbl_agenteiniz_des from the agenteiniz field, with Globs.DEF_STRING as the
			// empty-case text.
			if (comp == null ||comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
				Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.DEF_STRING);

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}
	
	/**
	 * Applies an open mode through baseform and returns at once when baseform is null, as after a
	 * failed connection. When setOpenMode returns false, only the enabled states are updated. On
	 * success the labels are also rebuilt through settaText(null).
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	
	/**
	 * This screen has no key fields, so the key check always passes.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Validates the filters before printing and stops at the first problem: it shows a warning,
	 * moves focus to the field at fault and returns false. The checks run in this order: mandatory
	 * fields, animal-code range, owner list, each from/to range, then the reference date against
	 * each range.
	 */
	@Override
	public Boolean checkDati() {
	    // CONTROLLO CAMPI OBBLIGATORI
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// A field marked isObblig with empty getMyText fails here; the first one met in the
			// map's iteration order receives the focus.
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
	 			Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
	 			baseform.setFocus(entry.getValue());
		 		return false;
	 		}
	    }
		// CODICE CAPO INIZIALE NON MAGGIORE DI QUELLO FINALE
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() &&
			!txt_vett.get("codcapofine").getText().isEmpty() &&
			txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
			// Only the code part of the range is compared, case-insensitively; year and internal
			// number are ignored. For example, start "b1" and end "A9" fail, because "b" sorts
			// after "a" when case is ignored.
			Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
 			txt_vett.get("codcapoiniz").requestFocusInWindow();
			return false;
		}
		// ALMENO UN PROPRIETARIO SE NON SONO SELEZIONATI TUTTI
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() == 0) {
			Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!", JOptionPane.WARNING_MESSAGE);
			colsTable.requestFocusInWindow();
			return false;
		}
		// DATA DI MACELLAZIONE INIZIALE MENO DI QUELLA FINALE (PER CAMPI VISIBILI)
		if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() &&
			!txt_vett.get("dtmacfine").getText().isEmpty()) {
			// A date range is checked only when its end field is visible and both ends are filled,
			// so an open-ended range passes. Globs.chartocalendar converts the display text for
			// comparison, and the same pattern repeats for birth, death, stable entry and stable
			// exit.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtmaciniz").requestFocusInWindow();
				return false;
			}
		}
		// NUMERO MACELLAZIONE INIZIALE MENO DI QUELLO FINALE (SE I CAMPI SONO VISIBILI)
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getInt().equals(0) &&
			!txt_vett.get("macnumfine").getInt().equals(0)) {
			// Slaughter numbers are compared only when both differ from 0, which stands for no
			// bound.
			if (txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
				Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("macnuminiz").requestFocusInWindow();
				return false;
			}
		}
		// DATA DI NASCITA INIZIALE MENO DI QUELLA FINALE (PER CAMPI VISIBILI)
		if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() &&
			!txt_vett.get("dtnascfine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtnasciniz").requestFocusInWindow();
				return false;
			}
		}
		// DATA DI MORTE INIZIALE MENO DI QUELLA FINALE (PER CAMPI VISIBILI)
		if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
			!txt_vett.get("dtmortefine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtmorteiniz").requestFocusInWindow();
				return false;
			}
		}
		// DATA INGRESSO IN STALLA INIZIALE MENO DI QUELLA FINALE (PER CAMPI VISIBILI)
		if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() &&
			!txt_vett.get("dtingstafine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtingstainiz").requestFocusInWindow();
				return false;
			}
		}
		// DATA USCITA DA STALLA INIZIALE MENO DI QUELLA FINALE (PER CAMPI VISIBILI)
		if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
			!txt_vett.get("dtuscstafine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtuscstainiz").requestFocusInWindow();
				return false;
			}
		}
		// DATA RIFERIMENTO RISPETTO A DATA DI MACELLAZIONE
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() &&
			txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// The reference date must not fall before a range. It is compared with the range's end
			// when that is visible and filled, otherwise with its start. Example: with start on
			// day 1, end on day 10 and reference on day 5 of one month, the check fails because
			// the end is later. With the end empty, the same reference passes.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}
		// DATA RIFERIMENTO RISPETTO A DATA DI NASCITA
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() &&
			txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// Same rule for birth dates: the later of the visible, filled bounds must not come
			// after the reference date.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}
		// DATA RIFERIMENTO RISPETTO A DATA DI MORTE
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
			txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// Same rule applied to the death-date range.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
			if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}
		// DATA RIFERIMENTO RISPETTO A DATA INGRESSO IN STALLA
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() &&
			txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// Same rule applied to the stable-entry range.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
			if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}
		// DATA RIFERIMENTO RISPETTO A DATA USCITA DA STALLA
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
			txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// Same rule applied to the stable-exit range.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
			if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", JOptionPane.WARNING_MESSAGE);
	 			txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}
		return true;
	}

	/**
	 * Escapes text for use inside a single-quoted SQL literal. It doubles backslashes first, then
	 * single quotes; null is returned as null. For example, a\b'c becomes a\\b''c.
	 */
	private static String sqlText(String value) {
		if (value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters) 
	{
		// tmp_where holds the clause being built, which goes into WHERE and, when requested, into
		// ret_filters.
		String tmp_where = "";
		String ret_filters = "";
		// VALORI CONTENUTI NEI CAMPI
		Integer anacap_allevnasc = 0;
		// Numeric filters are parsed leniently: empty or non-numeric text leaves 0, and a value of
		// 0 means the filter is skipped below.
		try {
			anacap_allevnasc = Integer.valueOf(txt_vett.get("anacap_allevnasc").getText());
		} catch (NumberFormatException e) {}
		Integer anacap_allevingr = 0;
		try {
			anacap_allevingr = Integer.valueOf(txt_vett.get("anacap_allevingr").getText());
		} catch (NumberFormatException e) {}
		Integer anacap_propr = 0;
		try {
			anacap_propr = Integer.valueOf(txt_vett.get("anacap_propr").getText());
		} catch (NumberFormatException e) {}
		Integer anacap_fiera = 0;
		try {
			anacap_fiera = Integer.valueOf(txt_vett.get("anacap_fiera").getText());
		} catch (NumberFormatException e) {}
		Integer anacap_macell = 0;
		try {
			anacap_macell = Integer.valueOf(txt_vett.get("anacap_macell").getText());
		} catch (NumberFormatException e) {}
		// WHERE is cleared here, so clauses from an earlier call never accumulate.
		WHERE = "";

		Integer etamin = 0;
		try {
			etamin = Integer.valueOf(txt_vett.get("etamin").getText());
		} catch (NumberFormatException e) {}
		Integer etamax = 0;
		try {
			etamax = Integer.valueOf(txt_vett.get("etamax").getText());
		} catch (NumberFormatException e) {}
		Integer mesistallamin = 0;
		try {
			mesistallamin = Integer.valueOf(txt_vett.get("mesistallamin").getText());
		} catch (NumberFormatException e) {}
		Integer mesistallamax = 0;
		try {
			mesistallamax = Integer.valueOf(txt_vett.get("mesistallamax").getText());
		} catch (NumberFormatException e) {}
		// COSTRUZIONE DEL FILTRO
			// CATEGORIA
		if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty()) {
			// Text values go through sqlText before being placed between quotes.
			tmp_where = " @AND anacap_catspec = '" + sqlText(txt_vett.get("anacap_catspec").getText()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_catspec"))
				ret_filters += tmp_where;
		}
		// FILTRO LOCALITA' DI STAZIONAMENTO
		if (txt_vett.get("anacap_locstaz").isVisible() && !txt_vett.get("anacap_locstaz").getText().isEmpty()) {
			// The locality clause is built like the category clause: a visible field with text,
			// quoted and escaped.
			tmp_where = " @AND anacap_locstaz = '" + sqlText(txt_vett.get("anacap_locstaz").getText()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_locstaz"))
				ret_filters += tmp_where;
		}
			// SPECIE ANIMALE
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
			// Index 0 is the "all species" entry added in settaPredef; the clause compares against
			// the species text shown in the combo.
			tmp_where = " @AND anacap_specie = '" + sqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_specie"))
				ret_filters += tmp_where;
		}
			// SESSO ANIMALE
		if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
			// Index 0 means both sexes. Index 1 maps to anacap_sesso 0 and index 2 maps to 1, the
			// same codes getQtaTotali and getPesTotali use for males and females.
			tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_sesso"))
				ret_filters += tmp_where;
		}
			// CAMPO CODICE CAPO INIZIALE 
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
			// The three parts are concatenated and compared as text against CONCAT of the matching
			// columns, so the bound is lexicographic. Code X1, year 20 and number 7 give the key
			// "X1207"; an empty part is simply left out of the key.
			String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlText(tmpkey) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codcapoiniz"))
				ret_filters += tmp_where;
		}
			// CAMPO CODICE CAPO FINALE
		if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
			String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
			// The end bound uses <= on the same concatenated key, so both bounds include the
			// animal they name.
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlText(tmpkey) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codcapofine"))
				ret_filters += tmp_where;
		}
			// ALLEVAMENTO DI NASCITA
		if (txt_vett.get("anacap_allevnasc").isVisible() && !anacap_allevnasc.equals(0)) {
			// Integer codes are written without quotes, and only when the parsed value is not 0.
			tmp_where = " @AND anacap_allevnasc = " + anacap_allevnasc;
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_allevnasc"))
				ret_filters += tmp_where;
		}
			// ALLEVAMENTO DI INGRASSO
		if (txt_vett.get("anacap_allevingr").isVisible() && !anacap_allevingr.equals(0)) {
			tmp_where = " @AND anacap_allevingr = " + anacap_allevingr;
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_allevingr"))
				ret_filters += tmp_where;
		}
			// PROPRIETARIO DEI CAPI
		if (txt_vett.get("anacap_propr").isVisible() && !anacap_propr.equals(0)) {
			tmp_where = " @AND anacap_propr = " + anacap_propr;
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_propr"))
				ret_filters += tmp_where;
		}
			// FIERA
		if (txt_vett.get("anacap_fiera").isVisible() && !anacap_fiera.equals(0)) {
			tmp_where = " @AND anacap_fiera = " + anacap_fiera;
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_fiera"))
				ret_filters += tmp_where;
		}
			// PROPRIETARI DELLA LISTA, IN OR TRA LORO, SE NON SONO SELEZIONATI TUTTI
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() != 0) {
			// The owner list becomes one parenthesised OR group, built before it is appended so
			// other clauses' placeholders stay intact. For codes 5 and 8 the loop builds " @AND
			// anacap_propr = '5' @AND anacap_propr = '8')". replaceAll turns every @AND into OR,
			// and replaceFirst turns the first OR back into "@AND (", giving " @AND ( anacap_propr
			// = '5' OR anacap_propr = '8')".
			tmp_where = "";
			for (int x = 0; x < colsTable.getRowCount() ; x++) {
				if (x == colsTable.getRowCount() - 1)
					tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '" + sqlText(colsTable.getValueAt(x, 0).toString()) + "')";
				else
					tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '" + sqlText(colsTable.getValueAt(x, 0).toString()) + "'";
			}
			tmp_where = tmp_where.replaceAll("@AND", "OR");
			tmp_where = tmp_where.replaceFirst("OR", "@AND (");
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("allevlista"))
				ret_filters += tmp_where;
		}
			// DATA NASCITA INIZIALE
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()) {
			// Dates are written with getDateDB, the database form of the field, rather than the
			// displayed text.
			tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtnasciniz"))
				ret_filters += tmp_where;
		}
			// DATA NASCITA FINALE
		if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtnascfine"))
				ret_filters += tmp_where;
		}
			// DATA MORTE INIZIALE
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()) {
			// Death, stable-entry and stable-exit ranges follow the same >= start and <= end
			// pattern on their own columns.
			tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmorteiniz"))
				ret_filters += tmp_where;
		}
			// DATA MORTE FINALE
		if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmortefine"))
				ret_filters += tmp_where;
		}
			// DATA INGRESSO IN STALLA INIZIALE
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtingstainiz"))
				ret_filters += tmp_where;
		}
		// DATA INGRESSO IN STALLA FINALE
		if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtingstafine"))
				ret_filters += tmp_where;
		}
			// DATA USCITA DA STALLA INIZIALE
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtuscstainiz"))
				ret_filters += tmp_where;
		}
		// DATA USCITA DA STALLA FINALE
		if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtuscstafine"))
				ret_filters += tmp_where;
		}
			// MATTATOIO DI MACELLAZIONE
		if (txt_vett.get("anacap_matmac").isVisible() && !txt_vett.get("anacap_matmac").getText().isEmpty()) {
			// The slaughterhouse code is a text column, so it is escaped and quoted, unlike the
			// numeric supplier codes.
			tmp_where = " @AND anacap_matmac = '" + sqlText(txt_vett.get("anacap_matmac").getText()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_matmac"))
				ret_filters += tmp_where;
		}
			// MACELLATORE
		if (txt_vett.get("anacap_macell").isVisible() && !anacap_macell.equals(0)) {
			tmp_where = " @AND anacap_macell = " + anacap_macell;
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_macell"))
				ret_filters += tmp_where;
		}
			// DATA MACELLAZIONE INIZIALE
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmaciniz"))
				ret_filters += tmp_where;
		}
			// DATA MACELLAZIONE FINALE
		if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmacfine"))
				ret_filters += tmp_where;
		}
			// NUMERO MACELLAZIONE INIZIALE
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getText().isEmpty()) {
			// Slaughter numbers are read with getInt and written unquoted.
			tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("macnuminiz"))
				ret_filters += tmp_where;
		}
			// NUMERO MACELLAZIONE FINALE
		if (txt_vett.get("macnumfine").isVisible() && !txt_vett.get("macnumfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("macnumfine"))
				ret_filters += tmp_where;
		}
			// LOTTO DI MACELLAZIONE INIZIALE
		if (txt_vett.get("lotmaciniz").isVisible()) {
			// The lot panel is always processed while visible; with an empty field tmp_where stays
			// empty and WHERE is unchanged.
			tmp_where = "";
			if (!txt_vett.get("lotmaciniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlText(txt_vett.get("lotmaciniz").getText()) + "'");
			WHERE = WHERE + tmp_where;
			// For the lot lists, the returned filter also excludes blank lots with anacap_lotmac
			// <> '', even when no bound is entered. WHERE itself never gets that condition.
			if (sel_filters != null && sel_filters.contains("lotmaciniz"))
				ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
		}
			// LOTTO DI MACELLAZIONE FINALE
		if (txt_vett.get("lotmacfine").isVisible()) {
			tmp_where = "";
			if (!txt_vett.get("lotmacfine").getText().isEmpty())
				tmp_where = " @AND anacap_lotmac <= '" + sqlText(txt_vett.get("lotmacfine").getText()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("lotmacfine"))
				ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
		}
			// ETA DEI CAPI MINIMA
		if (txt_vett.get("etamin").isVisible() && !etamin.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// CALCOLO IN BASE ALLA DATA DI RIFERIMENTO
			Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			// Minimum age in months: the reference date minus etamin months is the latest allowed
			// birth date. For example, etamin 6 keeps only animals born at least six months before
			// the reference date. Age and stable-month filters are skipped when dtrifer is empty.
			dtrifer_min.add(Calendar.MONTH, -etamin);
			tmp_where = " @AND anacap_dtnasc <= '" +  Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("etamin"))
				ret_filters += tmp_where;
		}
			// ETA DEI CAPI MASSIMA
		if (txt_vett.get("etamax").isVisible() && !etamax.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// CALCOLO IN BASE ALLA DATA DI RIFERIMENTO
			Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			// Maximum age: the reference date minus etamax months is the earliest allowed birth
			// date, so older animals are excluded.
			dtrifer_max.add(Calendar.MONTH, -etamax);
			tmp_where = " @AND anacap_dtnasc >= '" +  Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("etamax"))
				ret_filters += tmp_where;
		}
			// MESI IN STALLA ANIMALE (MINIMO)
		if (txt_vett.get("mesistallamin").isVisible() && !mesistallamin.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// CALCOLO IN BASE ALLA DATA DI RIFERIMENTO
			Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			// Stable months apply the same arithmetic to anacap_dtingsta. Entry must be at least
			// mesistallamin months before the reference date and no more than mesistallamax months
			// before it.
			dtrifer_min.add(Calendar.MONTH, -mesistallamin);
			tmp_where = " @AND anacap_dtingsta <= '" +  Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("mesistallamin"))
				ret_filters += tmp_where;
		}
			// MESI IN STALLA ANIMALE (MASSIMO)
		if (txt_vett.get("mesistallamax").isVisible() && !mesistallamax.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// CALCOLO IN BASE ALLA DATA DI RIFERIMENTO
			Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			dtrifer_max.add(Calendar.MONTH, -mesistallamax);
			tmp_where = " @AND anacap_dtingsta >= '" +  Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("mesistallamax"))
				ret_filters += tmp_where;
		}
		// AGGIUNGE FILTRI FISSI
		if (gl.fixkeys != null) {
			// Fixed filters from the launcher. Each map key is a column, and each String[] in its
			// list gives the operator and value at Gest_Lancio.PAR_OPER and PAR_VALUE. They go
			// only into WHERE, never into the returned filters.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
			}
		}
		// CORREZIONE DELLE CONDIZIONI AND OR
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		// The returned clauses still carry " @AND " placeholders; they are not translated here.
		return ret_filters;
	}
	
	// LISTENER JTOOLBAR
	private class TBListener implements ActionListener {
		/**
		 * Toolbar handler. The external-program button opens, as a dialog, the maintenance program
		 * matching the focused field, then gives focus back to that field. Every other toolbar
		 * button is passed to the toolbar's esegui with this screen, the connection and progname.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("anacap_catspec"))
					MyClassLoader.execPrg(context, "mac0800","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codcapoiniz"))
					MyClassLoader.execPrg(context, "mac0100","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("codcapofine"))
					MyClassLoader.execPrg(context, "mac0100","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_matmac"))
					MyClassLoader.execPrg(context, "mac0200","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_macell"))
					MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_allevnasc"))
					MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_allevingr"))
					MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_propr"))
					MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("anacap_fiera"))
					MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("agenteiniz"))
					MyClassLoader.execPrg(context, "ges0100","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("lotmaciniz"))
					MyClassLoader.execPrg(context, "mac0100","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("lotmacfine"))
					MyClassLoader.execPrg(context, "mac0100","",Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			}
			else baseform.getToolBar().esegui(mac2100.this, conn, (JButton)event.getSource(), progname);
		}
	}
	
	@Override
	public void settaeventi() {
		// Every data field gets the shared focus listener, so leaving a field refreshes its
		// description.
		baseform.setDatiFocus(focusListener);
		
		// Checking "Seleziona Tutti" disables the owner table and its four buttons, and unchecking
		// enables them. The rows are kept either way; setta_filtri and checkDati ignore them while
		// the box is checked.
		chk_vett.get("allprops").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean abil = false;
				if (!chk_vett.get("allprops").isSelected())
					abil = true;
				colsTable.setEnabled(abil);
		        btn_del.setEnabled(abil);
		        btn_add.setEnabled(abil);
		        btn_up.setEnabled(abil);
		        btn_dw.setEnabled(abil);
			}
		});
		
		btn_up.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Moving up is ignored on the first row or with no selection (-1). The moved row
				// stays selected, and focus returns to the table in every case.
				int selrow = colsTable.getSelectedRow();
				if (selrow > 0) {
					colsModel.moveRow(selrow, selrow, selrow - 1);
					colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		btn_dw.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				// Moving down needs a selection and a row below it; the last row stays put.
				if (selrow != -1 && selrow < colsModel.getRowCount() - 1) {
				    colsModel.moveRow(selrow, selrow, selrow + 1);
				    colsTable.setRowSelectionInterval(selrow + 1, selrow + 1);
			    }
				colsTable.requestFocusInWindow();
			}
		});
		
		btn_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
		        // The picked supplier is appended as code and name. Duplicates are not checked, so
		        // a code added twice is repeated in the OR group. An empty map means nothing was
		        // picked.
		        HashMap<String, String> valoresel = Clifor.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					Object[] val = new Object[2];
					val[0] = valoresel.get("clifor_code");
					val[1] = valoresel.get("clifor_ragsoc");
					colsModel.addRow(val);
				    colsTable.setRowSelectionInterval(colsTable.getRowCount() - 1, colsTable.getRowCount() - 1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		btn_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1) {
					// After a deletion the row above is selected: deleting index 3 selects index
					// 2, and deleting index 0 or 1 selects index 0. Nothing is selected once the
					// table is empty.
					colsModel.removeRow(selrow);
					if (colsTable.getRowCount() > 0) {
						if ((selrow - 1) <= 0)
							colsTable.setRowSelectionInterval(0, 0);
						else
							colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// Lookup buttons for supplier-coded fields move focus to the field first. The chosen code
		// is then written with setMyText, and settaText refreshes that field's label through the
		// same path as a focus loss.
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista allevamenti di nascita", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevnasc"));
				}
			}
		});

		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// Only this list receives a ListParams on clifor; the other supplier lists pass
				// null.
				HashMap<String, String> valoresel = Clifor.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}
			}
		});

		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_propr"));
				}
			}
		});

		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Fiere o Mercati", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_fiera"));
				}
			}
		});
		
		// The agent's list button is wired by Tabage.btnrecord_obj with the field and its
		// description label.
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), null, 0, lbl_agenteiniz_des);

		// These lookups write the code with setText and set the label directly from the picked row
		// instead of calling settaText. A pick with an empty code is ignored.
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Mattatoi", null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});
		
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				// The category list is restricted to the species text currently shown in the
				// combo.
				HashMap<String, String> valoresel = Maccatspe.lista(mac2100.this.conn, mac2100.this.gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				HashMap<String, String> valoresel = Maclocstaz.lista(mac2100.this.conn, mac2100.this.gl.applic, null, null);
				// Localities are listed without a species scope; an empty picked code leaves field
				// and label unchanged.
				if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}
			}
		});
		
		// Animal pickers list capi filtered by the current species, category, sex and
		// slaughterhouse plus the opposite end of the code range, using the clauses returned by
		// setta_filtri. Rows are shown newest slaughter first. Calling setta_filtri here also
		// rebuilds the shared WHERE.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				
				// Only the clauses named in sel_filters reach the list; the others only update
				// WHERE.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				// A pick fills code, year and internal number. settaText is called for each part,
				// and the range labels are rebuilt on every call whatever the component.
				if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				}
			}
		});
		
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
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
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				// The end-bound picker mirrors the start one, filtering by the start bound
				// instead.
				if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapofine"));
					settaText(txt_vett.get("annofine"));
					settaText(txt_vett.get("numintfine"));
				}
			}
		});
		
		// Date pickers group anacap by the date column, so each distinct date appears once, newest
		// first. They are filtered like the animal pickers plus the other end of the same date
		// range. A null or empty date pick is ignored.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnascfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnasciniz";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Nascita" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtnasc" };
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))
					txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
			}
		});
		
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtnascfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Nascita" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtnasc" };
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))
					txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
			}
		});
		
		// Death-date pickers follow the same pattern on anacap_dtmorte.
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmorteiniz";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Morte" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtmorte" };
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))
					txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
			}
		});
		
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmortefine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmortefine";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Morte" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtmorte" };
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))
					txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
			}
		});
		
		// Stable-entry pickers follow the same pattern on anacap_dtingsta.
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstainiz";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Ingresso Stalla" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtingsta" };
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))
					txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
			}
		});
		
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtingstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstafine";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Ingresso Stalla" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtingsta" };
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))
					txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
			}
		});
		
		// Stable-exit pickers follow the same pattern on anacap_dtuscsta.
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstainiz";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Uscita Stalla" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtuscsta" };
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))
					txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
			}
		});
		
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstafine";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Uscita Stalla" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtuscsta" };
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))
					txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
			}
		});
		
		// Slaughter-date pickers follow the same pattern on anacap_dtmac.
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmaciniz";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Macellazione" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtmac" };
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
			}
		});
		
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmacfine";
				lp.LARGCOLS = new Integer[]{ 120, 120 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Macellazione" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtmac" };
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
			}
		});
		
		// Lot pickers also carry the slaughter date range and the other lot bound. setta_filtri
		// adds anacap_lotmac <> '' for them, so blank lots are not offered. Rows are grouped by
		// lot and ordered by slaughter date.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmacfine");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmaciniz";
				lp.LARGCOLS = new Integer[]{ 120, 120, 200 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Macellazione", "Lotto" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtmac", "anacap_lotmac" };
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Lotti di Macellazione", lp);
				// Only a non-empty lot code is copied into the field.
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty())
					txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
			}
		});
		
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmaciniz");
				
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmacfine";
				lp.LARGCOLS = new Integer[]{ 120, 120, 200 };
				lp.NAME_COLS = new String[]{ "Specie", "Data Macellazione", "Lotto" };
				lp.DB_COLS = new String[]{ "anacap_specie", "anacap_dtmac", "anacap_lotmac" };
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				
		        HashMap<String, String> valoresel = Anacap.lista(mac2100.this.conn, mac2100.this.gl.applic, "Lista Lotti di Macellazione", lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty())
					txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
			}
		});

		// Each lookup field is passed, together with its list button and the toolbar's
		// btntb_progext, to Globs.gest_event.
		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);
	}

	// MyFocusListener PER SETTARE LE DESCRIZIONI
	class MyFocusListener implements FocusListener {
		/**
		 * Gaining focus does nothing; descriptions are refreshed only when focus leaves.
		 */
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			// Passes the field that lost focus, so settaText rebuilds only that field's label, and
			// only when its text changed.
			settaText(event.getComponent());
		}
	}

	// BLOCCO DI CODICE PER LA STAMPA
	// SETTA I VALORI DEI CAMPI DA STAMPARE
	public void setta_dati(ResultSet rs_coordi)
	{
		// Copies print values for one layout block into the export. It walks every row of the
		// given coordi ResultSet from the first, so the same set can be passed again for each
		// block. export.rs_dati must already be on the row being printed.
		try {
			String param = "";
			String valore = "";
			// Rewinding with first() requires a scrollable ResultSet.
			rs_coordi.first();
			while(!rs_coordi.isAfterLast()) {
				// Only coordi_object 1 and 2 rows produce a value; other rows are passed over.
				if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
					param = rs_coordi.getString("coordi_param");
					valore = Globs.DEF_STRING;
					if (rs_coordi.getInt("coordi_object") == 2) {
						// Object 2 parameters map to screen values: label texts for lookup
						// filters, combo texts, range fields, the current data row number for
						// RIGACORPOPROG, and the counters under their own names. DATAINIZ and
						// DATAFINE always print empty, and unknown names print Globs.DEF_STRING.
						// ANACAP_PREMIO falls back to Globs.DEF_STRING when no such combo is in
						// cmb_vett.
						if (param.equalsIgnoreCase("MATMAC_RAGSOC"))
							valore = lbl_matmac_des.getText();
						else if (param.equalsIgnoreCase("SPECIEDESC"))
							valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
						else if (param.equalsIgnoreCase("CODCAPOINIZ"))
							valore = lbl_capoiniz_des.getText();
						else if (param.equalsIgnoreCase("CODCAPOFINE"))
							valore = lbl_capofine_des.getText();
						else if (param.equalsIgnoreCase("DATAINIZ"))
							valore = "";
						else if (param.equalsIgnoreCase("DATAFINE"))
							valore = "";
						else if (param.equalsIgnoreCase("DTMACINIZ"))
							valore = txt_vett.get("dtmaciniz").getText();
						else if (param.equalsIgnoreCase("DTMACFINE"))
							valore = txt_vett.get("dtmacfine").getText();
						else if (param.equalsIgnoreCase("DTRIFER"))
							valore = txt_vett.get("dtrifer").getText();
						else if (param.equalsIgnoreCase("ANACAP_PREMIO"))
							valore = cmb_vett.get("anacap_premio") != null ? cmb_vett.get("anacap_premio").getSelectedItem().toString() : Globs.DEF_STRING;
						else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC"))
							valore = lbl_allevnasc_des.getText();
						else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR"))
							valore = lbl_allevingr_des.getText();
						else if (param.equalsIgnoreCase("ANACAP_PROPR"))
							valore = lbl_propr_des.getText();
						else if (param.equalsIgnoreCase("ANACAP_FIERA"))
							valore = lbl_fiera_des.getText();
						else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ"))
							valore = lbl_locstaz_des.getText();
						else if (param.equalsIgnoreCase("ANACAP_CATSPEC"))
							valore = lbl_catspec_des.getText();
						else if (param.equalsIgnoreCase("ANACAP_SESSO"))
							valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
						else if (param.equalsIgnoreCase("ABILMAC"))
							valore = cmb_vett.get("abilmac").getSelectedItem().toString();
						else if (param.equalsIgnoreCase("RIGACORPOPROG"))
							valore = String.valueOf(export.rs_dati.getRow());
						else if (param.equalsIgnoreCase("QTAMAS")) valore = String.valueOf(QTAMAS);
						else if (param.equalsIgnoreCase("QTAFEM")) valore = String.valueOf(QTAFEM);
						else if (param.equalsIgnoreCase("QTACAPI")) valore = String.valueOf(QTACAPI);
						else if (param.equalsIgnoreCase("PESOMAS")) valore = String.valueOf(PESOMAS);
						else if (param.equalsIgnoreCase("PESOFEM")) valore = String.valueOf(PESOFEM);
						else if (param.equalsIgnoreCase("PESOCAPI")) valore = String.valueOf(PESOCAPI);
						else if (param.equalsIgnoreCase("SPEQTAMAS")) valore = String.valueOf(SPEQTAMAS);
						else if (param.equalsIgnoreCase("SPEQTAFEM")) valore = String.valueOf(SPEQTAFEM);
						else if (param.equalsIgnoreCase("SPEQTACAPI")) valore = String.valueOf(SPEQTACAPI);
						else if (param.equalsIgnoreCase("SPEPESOMAS")) valore = String.valueOf(SPEPESOMAS);
						else if (param.equalsIgnoreCase("SPEPESOFEM")) valore = String.valueOf(SPEPESOFEM);
						else if (param.equalsIgnoreCase("SPEPESOCAPI")) valore = String.valueOf(SPEPESOCAPI);
						else if (param.equalsIgnoreCase("TOTQTAMAS")) valore = String.valueOf(TOTQTAMAS);
						else if (param.equalsIgnoreCase("TOTQTAFEM")) valore = String.valueOf(TOTQTAFEM);
						else if (param.equalsIgnoreCase("TOTQTACAPI")) valore = String.valueOf(TOTQTACAPI);
						else if (param.equalsIgnoreCase("TOTPESOMAS")) valore = String.valueOf(TOTPESOMAS);
						else if (param.equalsIgnoreCase("TOTPESOFEM")) valore = String.valueOf(TOTPESOFEM);
						else if (param.equalsIgnoreCase("TOTPESOCAPI")) valore = String.valueOf(TOTPESOCAPI);
					}
					else 
						valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
					// Object 1 values are read from the column named by coordi_param in
					// export.rs_dati and converted by ConvColumnMac.convIntValues. coordi_type 1
					// stores into vettdf; every other type stores into vettdc.
					if (rs_coordi.getInt("coordi_type") == 1)
						export.vettdf.put(param,valore);
					else export.vettdc.put(param,valore);
				}
				// Advancing until isAfterLast visits every row of the block exactly once per call.
				rs_coordi.next();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Starts a print or export and returns at once; true only means the job was scheduled.
	 * Validation, counter reset and export setup run on the calling thread. The query and the
	 * writing run in a SwingWorker, whose done method closes the document with the result code.
	 */
	@Override
	public Boolean stampa(String destin) {
		// Invalid filters stop the print before any export is created.
		if (!checkDati()) return false;
		// The counters are fields that persist between prints, so all of them are cleared first.
		QTAMAS = 0;
		QTAFEM = 0;
		QTACAPI = 0;
		PESOMAS = 0.0;
		PESOFEM = 0.0;
		PESOCAPI = 0.0;
		SPEQTAMAS = 0;
		SPEQTAFEM = 0;
		SPEQTACAPI = 0;
		SPEPESOMAS = 0.0;
		SPEPESOFEM = 0.0;
		SPEPESOCAPI = 0.0;
		TOTQTAMAS = 0;
		TOTQTAFEM = 0;
		TOTQTACAPI = 0;
		TOTPESOMAS = 0.0;
		TOTPESOFEM = 0.0;
		TOTPESOCAPI = 0.0;
		TOTDESCSPECIE ="";
		// A new export for each print. settaGenerali loads the layout named by the toolbar's
		// coordi_code; a false from it or from settaFile aborts before any background work starts.
		export = new Print_Export(null, context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		// The progress bar starts with a 0 to 100 range until the row count is known.
		baseform.progress.init(0, 100, 0, true);
		// Background job. ret starts as Globs.RET_OK, and the cancel handler switches it to
		// RET_CANCEL. st is shared with that handler so the running query can be cancelled from
		// the event thread.
		class MyTask extends SwingWorker<Object, Object> {
			private String coordi_code;
			private String coordi_appl;
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			/**
			 * Toolbar code and application id are captured when the task is created, on the
			 * calling thread.
			 */
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			@Override
			protected String doInBackground() {
				try {
					// Must run first: it builds WHERE, which getQtaTotali and getPesTotali read
					// for every summary row.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					String tmp_where = "";
					// The query comes from the layout definition, ordered by species code then
					// category description. The species-break logic below depends on rows of one
					// species being adjacent.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, null, "maccatspe_codespecie,maccatspe_descript");
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// Scrollable so the loop can jump to last() for the row count and back to
					// first().
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// EVENTO PER INTERROMPERE I PROCESSI IN BACKGROUND
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Old listeners are removed first, so exactly one cancel handler is active per
					// print.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// SICUREZZA PER IL DOPPIO CLICK
									if (baseform.progress.isCancel()) return;
									// The handler asks for confirmation, defaulting to No. On Yes
									// it detaches itself, marks the progress panel as cancelled
									// and cancels the running statement; the row loop also polls
									// isCancel.
									Object[] opt = { "    Si    ","    No    " };
									int retmsg = Globs.optbox(context, "Attenzione",
											"Confermi l'annullamento dell'operazione?",
											JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
									if (retmsg != JOptionPane.YES_OPTION)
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
					// ESECUZIONE QUERY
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
					// The query runs in its own thread and is joined, so this worker waits while
					// the cancel button can still call st.cancel. If the query throws, rs_dati is
					// not assigned; a null rs_dati ends the task with RET_NODATA, and a cancel
					// ends it with RET_CANCEL.
					t.start();
					t.join();
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// An empty result also ends the task with RET_NODATA, before any document part
					// is written.
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;
					// INTEGRAZIONE COORDI
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic,2, false, 1, 8);
					// Layout blocks are read by section number. The detail block coordi_cc is
					// required, and the task ends with RET_ERROR without it; the other blocks are
					// skipped wherever they are null.
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic,3, false, 1, 8);
					// SE NON RICONOSCE IL TIPO MASCHERA CHIUDE TUTTO
					if (coordi_cc == null) return Globs.RET_ERROR;
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic,4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic,5, false, 1, 8);
					// coordi_ff is filled once, before scrivi_fissi writes the fixed parts for the
					// first time.
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic,1, false, 1, 8);
					// ESTRAE PER LA TESTATA I DATI TOTALI
					if (coordi_ff != null) setta_dati(coordi_ff);
					// SCRIVE I FISSI INIZIALI
					export.scrivi_fissi();
					// A PARTIRE DALL'ULTIMO RECORD CONOSCE IL NUMERO DI RECORD PER FARE LA PROGRESS BAR
					export.rs_dati.last();
					// last() followed by getRow gives the row count for the progress bar; the
					// cursor is moved back to first() before the loop.
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					// Species code of the group being printed; it starts empty, so the first row
					// always counts as a species change.
					String strspecie = "";
					ResultSetMetaData  rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						// Cancellation is checked once per row, so an export stops between rows.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
						// STAMPE E CONTEGGI RIEPILOGATIVI  
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// Text export writes a header line of column names once, when
							// expcolcsv is set. Both loops stop before getColumnCount, so the last
							// result column is not written, and no separator follows column
							// count-1.
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for(int x = 1; x < rsmd.getColumnCount(); x++) {
									// SCRIVE NOME COLONNA
									if (rsmd.getColumnName(x) != null) 
										export.linetext.write(rsmd.getColumnName(x));
									// DOPO L'ULTIMA COLONNA NON SCRIVE IL SEPARATORE
									if (x == rsmd.getColumnCount() - 1)
										continue;
									export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// Each data row is written the same way; null values write nothing,
							// leaving two adjacent separators.
							for(int x = 1; x < rsmd.getColumnCount(); x++) {
								// SCRIVE CONTENUTO COLONNA
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								// DOPO L'ULTIMA COLONNA NON SCRIVE IL SEPARATORE
								if (x == rsmd.getColumnCount() - 1)
									continue;
								export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// HTML export adds one table row of column names before the first
							// record, then one row per record; null values become empty cells.
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for(int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for(int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else {
							// CALCOLI RIEPILOGATIVI
							QTAMAS = getQtaTotali("qtamas", export.rs_dati.getString("maccatspe_codespecie"), export.rs_dati.getString("maccatspe_codecatspe"));
							// Every other print type treats each row as a species/category pair
							// and runs four extra queries for male and female counts and weights.
							// The results are folded into the row, species and grand totals.
							QTAFEM = getQtaTotali("qtafem", export.rs_dati.getString("maccatspe_codespecie"), export.rs_dati.getString("maccatspe_codecatspe"));
							QTACAPI = (QTAMAS + QTAFEM);
							PESOMAS = getPesTotali("pesomas", export.rs_dati.getString("maccatspe_codespecie"), export.rs_dati.getString("maccatspe_codecatspe"));
							PESOFEM = getPesTotali("pesofem", export.rs_dati.getString("maccatspe_codespecie"), export.rs_dati.getString("maccatspe_codecatspe"));
							PESOCAPI = (PESOMAS + PESOFEM);
							TOTQTAMAS += QTAMAS;
							TOTQTAFEM += QTAFEM;
							TOTQTACAPI += QTACAPI;
							TOTPESOMAS += PESOMAS;
							TOTPESOFEM += PESOFEM;
							TOTPESOCAPI += PESOCAPI;
							if (!strspecie.equalsIgnoreCase(export.rs_dati.getString("maccatspe_codespecie")))
							{
								// On a species change, the previous species' summary block
								// coordi_cr is written first, unless its subtotal equals
								// Globs.DEF_INT, and the subtotals are reset; then the new
								// species' heading coordi_ct is written. Example with rows A/01 of
								// 3 animals, A/02 of 2 and B/01 of 4: heading A, detail 3, detail
								// 2, summary A with 5, heading B, detail 4, and at the last row
								// summary B with 4; the grand total is 9.
								if (!(strspecie.isEmpty()) && coordi_cr != null) {
									if (!SPEQTACAPI.equals(Globs.DEF_INT)) {
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
									}
									SPEQTAMAS = 0;
									SPEQTAFEM = 0;
									SPEQTACAPI = 0;
									SPEPESOMAS = 0.0;
									SPEPESOFEM = 0.0;
									SPEPESOCAPI = 0.0;
								}
								if (coordi_ct != null){
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								// The species is stored after the heading, so later rows of the
								// same species skip this block.
								strspecie = export.rs_dati.getString("maccatspe_codespecie");
							}
							// A detail row whose total equals Globs.DEF_INT is not printed, but
							// its values are still added to the subtotals below.
							if (!QTACAPI.equals(Globs.DEF_INT)) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							SPEQTAMAS += QTAMAS;
							SPEQTAFEM += QTAFEM;
							SPEQTACAPI += QTACAPI;
							SPEPESOMAS += PESOMAS;
							SPEPESOFEM += PESOFEM;
							SPEPESOCAPI += PESOCAPI;
							// The last row closes the final species, because no later species
							// change would trigger its summary.
							if (export.rs_dati.isLast()) {
								if (coordi_cr != null) {
									if (!SPEQTACAPI.equals(Globs.DEF_INT)) {
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
									}
									SPEQTAMAS = 0;
									SPEQTAFEM = 0;
									SPEQTACAPI = 0;
									SPEPESOMAS = 0.0;
									SPEPESOFEM = 0.0;
									SPEPESOCAPI = 0.0;
								}
							}
						}
						// Moving past the last row makes isAfterLast true and ends the loop.
						export.rs_dati.next();
					}
					// After all rows the closing block coordi_cf is written; then lastpage is set
					// before scrivi_fissi writes the fixed parts a second time.
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					// An interrupted wait on the query thread is reported and treated as a cancel.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} 
				// ret is RET_OK unless the cancel handler changed it.
				return ret;
			}

			@Override
			protected void done() {
				// done runs on the event thread: it closes the progress panel and passes the
				// result code to end_doc. An exception inside the task counts as an error; a
				// cancellation or interruption counts as a cancel.
				baseform.progress.finish();
				try {
					export.end_doc((String) get());
				} 
				catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} 
				catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} 
				catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Routes a message to one of the progress panel's three lines; mode 3 closes the panel
			 * instead, and any other mode is ignored.
			 */
			public void setMessage(int mode, String msg) {
				switch (mode) {
				case 0: baseform.progress.setmex(0, msg); break;
				case 1: baseform.progress.setmex(1, msg); break;
				case 2: baseform.progress.setmex(2, msg); break;
				case 3: baseform.progress.finish(); break;
				}
			}
		}
		final MyTask taskprint = new MyTask();
		// The worker is started on the event thread once the current event has finished.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
	
	// SETTA I DATI DEL PANELLO
	@Override
	public void initialize() {

		// SETTA DATI LAYOUT
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// Lays out the form top to bottom inside baseform.panel_corpo: sort order, animal filters,
		// farms and owners, owner list, birth and death dates, stable dates, slaughter data,
		// reference date, then age and stable months. Every field is stored under the key the
		// other methods use, and each lookup field has a list button under the same key in
		// btn_vett. TBListener is handed to Lis_Form as the toolbar listener.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));

		// inizio pannello per ordinamento di stampa
		pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5),"Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		// Filled from ORDERBY_ITEMS, so index 0 is "Nessun Ordinamento" and getOrderByCol maps the
		// rest.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		// MASCHERA CAPI (DATI GENERALI)
		pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null,"Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		
		pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"), 1, 25,"Specie Animale",null,null));
		// Created empty; settaPredef later adds the "all" entry and the species.
		cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"), 25, null,false));

		pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, "Categoria", 4, null));
		// Category code field; its list button and label sit in the same row panel.
		txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010",null));
		btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null,"Lista Categorie", 10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, null, null ,null);

		pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
		// Sex choices come from GlobsMac.SCSEX_ITEMS; setta_filtri treats index 0 as both sexes
		// and subtracts 1 from the others.
		cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"), 15,GlobsMac.SCSEX_ITEMS,false));

		// LOCALITA' DI STAZIONAMENTO
		pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, "Località di Stazionamento",2,null));
		txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010", null));
		btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"), 0, 0, null, null,"Lista Località di Stazionamento", 10));
		lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, null, null ,null);

		// CODICE CAPO
		pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25,"Dal Codice Capo",null, null));
		// Animal-code range: code, year and internal number are separate fields whose text
		// setta_filtri concatenates into one key.
		txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014",null));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2,"-",0,null);
		txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004","Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2,"/",0,null);
		txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 10,"N009","Numero Interno"));
		btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0, 0, null, null,"Lista Capi", 10));
		// Shows the "code - year/number" text that settaText builds.
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"), 1, 60,"",null, null);

		pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo",null, null));
		txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2,"-",0,null);
		txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004","Anno"));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2,"/",0,null);
		txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"), 10, "N009","Numero Interno"));
		btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null,"Lista Capi", 10));
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"), 1, 60, "",null,null);

		// *** ALLEVAMENTI/PROPRIETARI ***
		pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo, null,"Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"),BoxLayout.PAGE_AXIS));

		// ALLEVAMENTO DI NASCITA
		pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_allevnasc", new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 25, "Allevamento di Nascita",null,null));
		txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "W006", null));
		btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("anacap_allevnasc"), 0, 0, null, null,"Lista Allevamenti", 10));
		// Supplier description labels are bordered and wide enough for "macazi - ragsoc".
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 60, "",null, Globs.LBL_BORD_1);

		// ALLEVAMENTO DI INGRASSO
		pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_allevingr", new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 25, "Allevamento di Ingrasso",null,null));
		txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "W006", null));
		btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("anacap_allevingr"), 0, 0, null, null,"Lista Allevamenti", 10));
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 60, "",null, Globs.LBL_BORD_1);

		// PROPRIETARIO
		pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_propr", new MyLabel(pnl_vett.get("anacap_propr"), 1, 25,"Proprietario",null,null));
		txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr"), 7, "W006", null));
		btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null, "Lista Proprietari", 10));
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"), 1, 60, "",null, Globs.LBL_BORD_1);

		// FIERA
		pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_fiera", new MyLabel(pnl_vett.get("anacap_fiera"), 1, 25,"Fiera/Mercato",null,null));
		txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("anacap_fiera"), 7, "W006", null));
		btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("anacap_fiera"), 0, 0, null, null,"Lista Fiere", 10));
		lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"), 1, 60, "",null, Globs.LBL_BORD_1);
		
		// AGENTE
		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 25, "Agente",null,null));
		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010",null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null,"Lista", 10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "",null, Globs.LBL_BORD_1);
		
		// GRID ALLEVAMENTI/PROPRIETARIO
		pnl_vett.put("allevlista",new MyPanel(baseform.panel_corpo, null,"Selezione Proprietari"));
		// Owner-list panel; checkDati and setta_filtri use the list only while this panel is
		// visible.
		pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"),BoxLayout.PAGE_AXIS));
		final int btn_height = 18;
		final int btn_width = 18;

		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT, 5, 5),null);
		// Starts unchecked, so the owner list is enabled and checkDati requires at least one row
		// until the box is ticked.
		chk_vett.put("allprops",new MyCheckBox(panel_tastilista, 1, 25,"Seleziona Tutti", false));
		
		// The list buttons are not focusable, so clicking them does not take focus away from the
		// table.
		btn_del = new MyButton(panel_tastilista, btn_height, btn_width,"segno_meno.png",null, null, 0);
		btn_del.setFocusable(false);
		btn_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null,null, 0);
		btn_add.setFocusable(false);
		btn_up = new MyButton(panel_tastilista, btn_height, btn_width,"arrow_up.png", null, null, 0);
		btn_up.setFocusable(false);
		btn_dw = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null,null, 0);
		btn_dw.setFocusable(false);
		colsModel = new DefaultTableModel();
		// Columns are added after the table is created; column 0 ("Codice") is the one
		// setta_filtri reads.
		colsTable = new MyTable(pnl_vett.get("allevlista"), null, colsModel, 0,0, 4, 0);
		colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
		colsModel.addColumn("Codice");
		colsModel.addColumn("Ragione Sociale");
		
		// DATA DI VARIE
		pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"),BoxLayout.LINE_AXIS));

		// DATA DI NASCITA
		pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtnasciniz", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtnasciniz", new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null,null));
		txt_vett.put("dtnasciniz", new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
		btn_vett.put("dtnasciniz", new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null,"Lista Date di Nascita", 10));

		pnl_vett.put("dtnascfine", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtnascfine", new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null,null));
		txt_vett.put("dtnascfine", new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
		btn_vett.put("dtnascfine", new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null,"Lista Date di Nascita", 10));
		
		// DATA DI MORTE
		pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
		pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtmorteiniz", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmorteiniz", new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null,null));
		txt_vett.put("dtmorteiniz", new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
		btn_vett.put("dtmorteiniz", new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null,"Lista Date di Morte", 10));

		pnl_vett.put("dtmortefine", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmortefine", new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null,null));
		txt_vett.put("dtmortefine", new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
		btn_vett.put("dtmortefine", new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null,"Lista Date di Morte", 10));
		
		// DATA INGRESSO IN STALLA E USCITA DA STALLA
		pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"),BoxLayout.LINE_AXIS));
		
		// DATA DI INGRESSO IN STALLA
		pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
		pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtingstainiz", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtingstainiz", new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null,null));
		txt_vett.put("dtingstainiz", new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
		btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null,"Lista Date di Macellazione", 10));

		pnl_vett.put("dtingstafine", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtingstafine", new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null,null));
		txt_vett.put("dtingstafine", new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
		btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null,"Lista Date di Macellazione", 10));
		
		// DATA DI USCITA DA STALLA
		pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
		pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtuscstainiz", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtuscstainiz", new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null,null));
		txt_vett.put("dtuscstainiz", new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
		btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null,"Lista Date di Macellazione", 10));

		pnl_vett.put("dtuscstafine", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtuscstafine", new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null,null));
		txt_vett.put("dtuscstafine", new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
		btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null,"Lista Date di Macellazione", 10));

		// DATI DI MACELLAZIONE
		pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo, null,"Dati di Macellazione"));
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"),BoxLayout.PAGE_AXIS));

		// MACELLATO O NON MACELLATO
		pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"), 1, 25, "Capi Macellati",null, null));
		// Slaughtered-or-not choice from GlobsMac.SCELTA_ITEMS. Its text reaches the printout only
		// through the ABILMAC parameter; setta_filtri adds no condition for it.
		cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"), 15,GlobsMac.SCELTA_ITEMS,false));
		
		// MATTATOIO DI MACELLAZIONE
		pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione",null,null));
		txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
		btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null,"Lista Mattatoi", 10));
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"), 1, 50, null,null, null);

		// MACELLATORE
		pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore",null,null));
		txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"), 7, "W006", null));
		btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null, "Lista Macellatori", 10));
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"), 1, 50, null,null, null);
		
		// DATA E NUMERO MACELLAZIONE
		pnl_vett.put("macdtnum", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		
			// DATA DI MACELLAZIONE
		pnl_vett.put("dtmac", new MyPanel(pnl_vett.get("macdtnum"), null,null));
		pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtmaciniz", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmaciniz", new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null,null));
		txt_vett.put("dtmaciniz", new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
		btn_vett.put("dtmaciniz", new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null,"Lista Date di Macellazione", 10));

		pnl_vett.put("dtmacfine", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmacfine", new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null,null));
		txt_vett.put("dtmacfine", new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
		btn_vett.put("dtmacfine", new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null,"Lista Date di Macellazione", 10));
		
			// NUMERO DI MACELLAZIONE
		pnl_vett.put("macnum", new MyPanel(pnl_vett.get("macdtnum"), null,null));
		pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("macnuminiz", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("macnuminiz", new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione",4, null));
		// Slaughter numbers are read with getInt; checkDati treats 0 as no bound.
		txt_vett.put("macnuminiz", new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));

		pnl_vett.put("macnumfine", new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"), 1, 20,"Al numero macellazione", 4, null));
		txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));
		
		// LOTTO DI MACELLAZIONE
		pnl_vett.put("lotmaciniz", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("lotmaciniz", new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione",null,null));
		txt_vett.put("lotmaciniz", new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020",null));
		btn_vett.put("lotmaciniz", new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null,"Lista Lotti di Macellazione", 10));
		
		pnl_vett.put("lotmacfine", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("lotmacfine", new MyLabel(pnl_vett.get("lotmacfine"), 1, 25,"Al Lotto di Macellazione", null, null));
		txt_vett.put("lotmacfine", new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020",null));
		btn_vett.put("lotmacfine", new MyButton(pnl_vett.get("lotmacfine"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));
		
		// DATA DI RIFERIMENTO PER STAMPA
		pnl_vett.put("dtrifstampa", new MyPanel(baseform.panel_corpo, null,"Data di Riferimento per Stampa"));
		pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtrifer", new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtrifer", new MyLabel(pnl_vett.get("dtrifer"), 1, 25, "Data di Riferimento", null,null));
		// Reference date used by checkDati and by the age and stable-month filters; without it
		// those filters are skipped.
		txt_vett.put("dtrifer", new MyTextField(pnl_vett.get("dtrifer"), 10, "date", null));
		
		// ETA' DEI CAPI (MINIMA E MASSIMA)
		pnl_vett.put("etacapi", new MyPanel(baseform.panel_corpo, null,"Età dei Capi"));
		pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("etaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("etamin", new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("etamin", new MyLabel(pnl_vett.get("etamin"), 1, 25,"Età Minima (in mesi)", null, null));
		// Age and stable-month fields are parsed leniently in setta_filtri, and 0 or non-numeric
		// text means no limit.
		txt_vett.put("etamin", new MyTextField(pnl_vett.get("etamin"), 4, "N003",null));
		pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
		pnl_vett.put("etamax", new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("etamax", new MyLabel(pnl_vett.get("etamax"), 1, 25,"Età Massima (in mesi)", null, null));
		txt_vett.put("etamax", new MyTextField(pnl_vett.get("etamax"), 4, "N003", null));
		
		// MESI IN STALLA	(MINIMA E MASSIMA)
		pnl_vett.put("mesistallaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("mesistallamin", new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("mesistallamin", new MyLabel(pnl_vett.get("mesistallamin"), 1, 25,"Mesi in Stalla Minimi", null, null));
		txt_vett.put("mesistallamin", new MyTextField(pnl_vett.get("mesistallamin"), 4, "N003", null));
		pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
		pnl_vett.put("mesistallamax", new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("mesistallamax", new MyLabel(pnl_vett.get("mesistallamax"), 1, 25,"Mesi in Stalla Massimi", null, null));
		txt_vett.put("mesistallamax", new MyTextField(pnl_vett.get("mesistallamax"), 4, "N003", null));
	}

	/**
	 * Closes the screen. Nothing happens while the toolbar's exit button is disabled. Otherwise it
	 * disposes the enclosing dialog or removes the tab from Main.tabprog, closes the toolbar,
	 * disconnects, and clears context and baseform, so the instance cannot be used afterwards.
	 */
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);
		// A screen opened as a dialog is disposed; one opened as a tab is removed from the main
		// tab container.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}
}
