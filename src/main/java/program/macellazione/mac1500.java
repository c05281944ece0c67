/*
 * Builds a Swing filter screen over animal records (anacap, optionally joined with maccapidett
 * rows) that either prints a report or generates a telematic file for the national data bank
 * (BDN). The constructor connects to the company database, builds the form in initialize, wires
 * listeners in settaeventi and loads defaults in settaPredef; settacampi and settaStato then drive
 * enablement and the description labels. Both stampa and gen_telematico first validate with
 * checkDati, then start a SwingWorker that calls setta_filtri to fill the shared WHERE field, runs
 * the query on a helper thread and walks the scrollable result. For each row, setta_dati or
 * setta_flussi copy screen values and running fields (totals, CC_ and BDN_ codes) into the
 * output's value maps before a section is written. gen_telematico also stores the send date on
 * each record and writes that record's line only when the update succeeds.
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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Tabmat;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;
import program.globs.Popup_Flussi;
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
 * Extends Application, whose shared maps (txt_vett, btn_vett, cmb_vett, chk_vett, lbl_vett,
 * pnl_vett) hold every keyed component; each lookup by string key in this class assumes initialize
 * has registered that key, otherwise get returns null and the following call fails.
 */
public class mac1500 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to Lis_Form, to the toolbar's esegui and to each DatabaseActions, so
	 * those helpers know which screen is calling them.
	 */
	private String progname = "mac1500";
	/**
	 * Company database connection opened in the constructor; it stays null when connecting fails,
	 * and finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection conn = null;
	/**
	 * One listener instance shared by all data fields through baseform.setDatiFocus; leaving a
	 * field refreshes that field's description label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Filled by setta_filtri with the full WHERE clause, or left empty when no condition applies,
	 * and read afterwards by the workers of stampa and gen_telematico. The field is shared, so any
	 * call to setta_filtri, including those made by the list buttons, overwrites it.
	 */
	private String WHERE;//filtro parametri
	/**
	 * When true, the not-yet-sent filter and the send-date column switch from anacap to
	 * maccapidett columns, and only rows with a non-empty maccapidett_codsing are selected; set
	 * once in the constructor from the launch configuration.
	 */
	private boolean flagcapidett = false;

	/**
	 * Static, so every open instance of this screen shares the last defaults read by settaPredef
	 * from the macdef record.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = "";
	
	/**
	 * Default dates, all set to the current date by settaPredef; static like the macdef defaults,
	 * so they are shared across instances too.
	 */
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";
	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";
	private static String VAL_DTUPBDN = "";

	
	/**
	 * Running counters read by setta_dati and setta_flussi under the names TOTCAPISPECIE and
	 * TOTCAPIGEN; stampa and gen_telematico reset them at the start of each run, and stampa resets
	 * the species count at each species change.
	 */
	Integer TOTCAPISPECIE = 0;
	Double TOTPESOSPECIE = 0.0;
	Integer TOTCAPIGEN = 0;
	Double TOTPESOGEN = 0.0;
	String TOTDESCSPECIE = "";
	
	/**
	 * Values of the record being written: CC_CODCAPO is the animal code, replaced by the single
	 * code from maccapidett when one is present, and CC_DTUPBDN is the previous send date read
	 * from the chosen column; both are exposed to the layouts by name.
	 */
	private String CC_CODCAPO = Globs.DEF_STRING;
	private String CC_DTUPBDN = Globs.DEF_STRING;
	
	/**
	 * Codes computed per record by gen_telematico and handed to the flow layout through
	 * setta_flussi under parameter names such as BDN_OPERCAPO or BDN_TIPOMAC; all are cleared at
	 * the start of each generation.
	 */
	private String BDN_OPERCAPO = "";
	private String BDN_CATMAC = "";
	private String BDN_CLSMAC = "";
	private String BDN_FLAGALLEV = "";
	private String BDN_FLAGANAGR = "";
	private String BDN_FLAGCAPO = "";
	private String BDN_FLAGMARCA = "";
	private String BDN_FLAGCARC = "";
	private String BDN_CODELETTR = "";
	private String BDN_STATOESTERO = "";
	private String BDN_TIPOMAC = "";


	/**
	 * Description labels beside the filter fields; settaText rewrites them, and setta_dati and
	 * setta_flussi read several of them as report values.
	 */
	private MyLabel lbl_capoiniz_des = null;
	private MyLabel lbl_capofine_des = null;
	private MyLabel lbl_macell_des = null;
	private MyLabel lbl_matmac_des = null;
	private MyLabel lbl_catspec_des = null;
	
	/**
	 * Owner list: column 0 holds the supplier code used by setta_filtri and checkDati, column 1
	 * the business name, shown only for the user.
	 */
	private DefaultTableModel colsModel = null;
	private MyTable colsTable = null;
	private MyButton btn_del = null;
	private MyButton btn_add = null;
	private MyButton btn_up = null;
	private MyButton btn_dw = null;
	
	/**
	 * Entry order must match the index switch in getOrderByCol, where index 0 means no ordering
	 * column at all.
	 */
	private String[] ORDERBY_ITEMS = {
			"Nessun Ordinamento",
			"Specie",
			"Codice Capo",
			"Macellatore",
			"Proprietario",
			"Data di Macellazione"
	};
	

	/**
	 * List form owning the toolbar, the progress bar and the body panel; created first in
	 * initialize, so code that can run before it exists must check for null, as settacampi does.
	 */
	public Lis_Form baseform = null;
	/**
	 * Print/export object of the current report run, replaced on each stampa call; setta_dati
	 * reads its rs_dati and fills its vettdf and vettdc maps.
	 */
	private Print_Export export = null;//stampa
	
	/**
	 * Flow dialog of the current telematic run; its rs_dati, vettdf and vettdc are read by
	 * setta_flussi while the worker writes the file.
	 */
	private Popup_Flussi pop_flussi = null;

	private String esempio()
	{
	return null;
	}

	/**
	 * Prepares a value for a single-quoted SQL literal by doubling every backslash and every
	 * apostrophe, so A'B becomes A''B and the quote no longer ends the literal early. A null value
	 * passes through as null.
	 */
	private static String escapeSql(String val) {
		if (val == null)
			return null;
		return val.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Create the application.
	 */
	public mac1500(Gest_Lancio gl, String args) {


		// Connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// Without a connection the constructor stops after the error box, so initialize never runs
		// and baseform stays null for the rest of the object's life.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		
		this.gl = gl;
		// Optional launch parameter; a missing or empty value keeps flagcapidett at false,
		// otherwise Globs.chartobool decides it.
		String flag = Gest_Lancio.getTmpFixValue(gl.confapp,
				"flagcapidett", Gest_Lancio.PAR_VALUE);
		if (flag != null && !flag.isEmpty())
			flagcapidett = Globs.chartobool(flag);
		
		gc =  new Gest_Color(gl.applic);
		// Order matters here: initialize creates the components, gc.setComponents colors them,
		// settaeventi needs the buttons and baseform to exist, and settaPredef fills values last,
		// once every field can receive them.
		initialize();
		gc.setComponents(this);
		
		settaeventi();
		settaPredef();
		
	}

	
	/**************************************************
	 * inizializza pannello
	 *************************************************/
	@Override
	public void settaPredef() {
		// carica i default da macdef

		ResultSet macdef = Macdef.findpredef(conn);

		// A null result means no default record: the fields keep their empty values and only the
		// species combo and the open mode below are set.
		if (macdef != null) 
		{
			try 
			{
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				// Every date range and the send date start at today's date in display format, so a
				// fresh screen filters on today's records only.
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTUPBDN = VAL_DTMACINIZ;
				
				// Each default is written only into a visible field, so hidden filter groups stay
				// empty and are skipped by setta_filtri and checkDati, which also test visibility.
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
				if (txt_vett.get("dtupbdn").isVisible())
					txt_vett.get("dtupbdn").setMyText(VAL_DTUPBDN);
				
				if (!macdef.getString("macdef_defpropbdn").isEmpty()) {
					// The default owner list is a tilde-separated list of supplier codes; the -1
					// limit keeps empty pieces, so '12~34' gives two rows and '12~' gives a second
					// row with an empty code.
					String[] vett = macdef.getString("macdef_defpropbdn").split("~", -1);
					
					for(int count=0; count<vett.length; count++)
					{
						Object[] val = new Object[2];
						val[0] = vett[count];
						val[1] = Globs.DEF_STRING;
						// The business name is looked up per code; when no supplier matches, the
						// row keeps DEF_STRING as its name but is still added to the list and to
						// the filter.
						ResultSet rs = Clifor.findrecord(conn, Clifor.TYPE_FOR, Globs.chartoint(vett[count]));
						if (rs != null) {
							try {
								val[1] = rs.getString("clifor_ragsoc");
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
								try {
									rs.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}
						colsModel.addRow(val);
					}
				}

				// The macdef result set is closed only after the owner rows have been read from
				// it.
				macdef.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		// imposta Specie
		cmb_vett.get("anacap_specie").addItem(
				new String(Lang.traduci("TUTTE LE SPECIE")));
		// Index 0 is the 'all species' entry added just above, which setta_filtri treats as no
		// species filter; the remaining entries come from GlobsMac.setComboSpecie. If that table
		// is missing the form opens in MODE_VIS_NULL after a warning, otherwise in MODE_NOPRINT.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		}
		else 
		{
			settacampi(Globs.MODE_NOPRINT, true);
		}

		// Registers the component maps with the launcher using OPT_NULL, after the open mode has
		// been applied.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,
				btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	
	/**
	 * Maps the selected index of the ordering combo to a column for the query builders; index 3
	 * gives anacap_macell, while index 0, or any index outside 1 to 5, gives an empty string,
	 * meaning the query gets no ordering column.
	 */
	public String getOrderByCol() {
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

	/**************************************************
	 * spedisce al settacampi il nuovo stato
	 *************************************************/
	@Override
	public void settaStato() {

		// abilita/disabilita oggetti txt_vett
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Enablement follows baseform.stato_dati for text fields, buttons and combos alike;
			// check boxes and the owner table are not touched here.
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// OPT_STATE lets the launcher apply its own per-key settings after the loops above, so its
		// choices win over the blanket enablement.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett,
				btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**************************************************
	 * Aggiunge le descrizioni dei campi
	 *************************************************/
	@Override
	public void settaText(Component comp) {
		// A null comp refreshes every label; otherwise a lookup runs only for the field that lost
		// focus and only if its text changed. Because && binds tighter than ||, the isTextChanged
		// test applies only to the non-null case.
		try {
			ResultSet tabmat = null, maccatspe = null;
			// An unknown slaughterhouse code is cleared and the label reverts to 'Tutti i
			// mattatoi', so no condition on that field reaches setta_filtri.
			if (comp == null || comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged()) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat != null) {
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc")); 
					}
					else {
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			// Clifor.findrecord_obj performs both the supplier lookup and the label update, with
			// 'Tutti i macellatori' as the text for an empty code.
			if (comp == null || comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged()) 
			{
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
			}
			// The from/to animal labels are rebuilt on every call, whatever comp is: code, ' - ',
			// year, '/', internal number, or the standard start or end placeholder when all three
			// parts are empty. For code C1, an empty year and number 7 the label reads 'C1 - /7'.
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty()) {
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			}
			else {
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());
			}
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty()) {
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			}
			else {
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());
			}
			// The category lookup needs the species selected in the combo as part of its key, so
			// the description depends on both the combo and the code.
			if (comp == null || comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged()) {
				lbl_catspec_des.setText(Lang.traduci(""));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					}
				}
			}

			// Result sets are closed only on the normal path; an SQLException goes straight to
			// gest_errore.
			if (tabmat != null)
				tabmat.close();
			if (maccatspe != null)
				maccatspe.close();

		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**************************************************
	 * come da nome variabile apre per...
	 *************************************************/
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// baseform is null when the constructor returned early, so there is no form to set.
		if (baseform == null) {
			return;
		}

		// setOpenMode returning false means the mode was not applied; only enablement is refreshed
		// then, while success also refreshes every description label through settaText(null).
		boolean ret = baseform.setOpenMode(openmode, settaval);

		if (ret == false) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);
	}

	/**************************************************
	 * predispone un array di stringhe per check del record dei pk, esegue query
	 * e torna v/f>
	 *************************************************/
	@Override
	public Boolean checkChiavi() {
		// Always true: this screen saves no record, so there are no keys to check.
		return true;
	}

	/**************************************************
	 * check dei dati prima di procedere salvataggio
	 *************************************************/
	@Override
	public Boolean checkDati() {

		// se il campo e' obbligatorio controlla che non sia vuoto
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Checks run in a fixed order; the first failure shows its message, moves the focus
			// and returns false, so later checks are skipped.
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}
		
		// Animal codes compare as case-insensitive text, not as numbers: 'B10' sorts before 'B9',
		// so that range passes.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
			if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
				Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non pu\u00f2 essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				return false;
			}
		}
		
		// The owner list is required only while its panel is visible and 'Seleziona Tutti' is
		// unticked, the same conditions under which setta_filtri uses it.
		if (pnl_vett.get("allevlista").isVisible()) {
			if (!chk_vett.get("allprops").isSelected() && colsTable.getRowCount() == 0) {
				Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!", JOptionPane.WARNING_MESSAGE);
				colsTable.requestFocusInWindow();
				return false;
			}
		}
		// Each date range is compared only when its end field is visible and both ends are filled;
		// a range with a single filled end is accepted as open on the other side.
		if (txt_vett.get("dtmacfine").isVisible()) {
			if (!txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data Macellazione", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtmaciniz").requestFocusInWindow();
					return false;
				}
			}
		}
		if (txt_vett.get("macnuminiz").isVisible()) {
			// A value of 0 counts as not entered, so a range with either end at 0 is not compared.
			if (!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
				if (txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
					Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non pu\u00f2 essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("macnuminiz").requestFocusInWindow();
					return false;
				}
			}
		}
		if( txt_vett.get("dtnascfine").isVisible())
		{
			if (!txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data di Nascita", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtnasciniz").requestFocusInWindow();
					return false;
				}
			}
		}
		if( txt_vett.get("dtmortefine").isVisible())
		{
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data di Morte", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtmorteiniz").requestFocusInWindow();
					return false;
				}
			}
		}
		if( txt_vett.get("dtingstafine").isVisible())
		{
			if (!txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtingstainiz").requestFocusInWindow();
					return false;
				}
			}
		}
		if( txt_vett.get("dtuscstafine").isVisible())
		{
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non pu\u00f2 essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtuscstainiz").requestFocusInWindow();
					return false;
				}
			}
		}

		// The send date is required for printing as well as for generation, because both stampa
		// and gen_telematico start by calling checkDati.
		if( txt_vett.get("dtupbdn").getText().isEmpty() ) {
			Globs.mexbox(context, "Data Spedizione", "Data di spedizione a Banca dati nazionale obbligatoria!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("dtupbdn").requestFocusInWindow();
			return false;
		}
			
		// The send date must not precede the latest bound of each visible range: the end date is
		// used when it is visible and filled, otherwise the start date. With a start before the
		// send date but an end after it, the end is compared and the check fails.
		if(txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() ) 
		{ 
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			if( txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) 
				data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtupbdn").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Spedizione BDN", "Data di spedizione a Banca dati nazionale non pu\u00f2 essere inferiore a Data di Macellazione!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtupbdn").requestFocusInWindow();
				return false;
			}
		}
		if(txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() ) 
		{ 
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			if( txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) 
				data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtupbdn").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Spedizione BDN", "Data di spedizione a Banca dati nazionale non pu\u00f2 essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtupbdn").requestFocusInWindow();
				return false;
			}
		}
		
		if(txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() ) 
		{ 
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
			if( txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) 
				data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtupbdn").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Spedizione BDN", "Data di spedizione a Banca dati nazionale non pu\u00f2 essere inferiore a Data di Morte!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtupbdn").requestFocusInWindow();
				return false;
			}
		}
		
		if(txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() ) 
		{ 
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
			if( txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) 
				data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtupbdn").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Spedizione BDN", "Data di spedizione a Banca dati nazionale non pu\u00f2 essere inferiore a Data Ingresso in Stalla!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtupbdn").requestFocusInWindow();
				return false;
			}
		}
		if(txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() ) 
		{ 
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
			if( txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) 
				data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtupbdn").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Spedizione BDN", "Data di spedizione a Banca dati nazionale non pu\u00f2 essere inferiore a Data Uscita da Stalla!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtupbdn").requestFocusInWindow();
				return false;
			}
		}

		return true;
	}
	

	/*****************************************************
	 * Restituisce la query del filtro
	 * 
	 * @param sel_filters
	 *            filtri da restituire per le liste
	 ****************************************************/
	public String setta_filtri( ArrayList<String> sel_filters) 
	{
		// Builds one clause per filled, visible field, each prefixed by the marker @AND, and
		// appends every clause to WHERE. A clause also goes into the returned string only when its
		// key is in sel_filters; with null, as the workers pass, only WHERE is filled and the
		// return is empty. The returned string keeps its @AND markers, while WHERE gets them
		// converted at the end.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// WHERE is rebuilt from scratch on each call, discarding the conditions of the previous
		// one.
		WHERE = "";
		
		// Values typed by the user go through escapeSql before being quoted into the clause.
		if (txt_vett.get("anacap_matmac").isVisible() && !txt_vett.get("anacap_matmac").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_matmac = '" + escapeSql(txt_vett.get("anacap_matmac").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("anacap_matmac"))
					ret_filters += tmp_where;
			}
		}
		
		// Index 0 is 'all species', so no condition is added for it.
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) 
		{
			tmp_where = " @AND anacap_specie = '" +	escapeSql(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("anacap_specie"))
					ret_filters += tmp_where;
			}
		}
		
		// A range end applies as soon as any of code, year or internal number is filled;
		// GlobsMac.getFiltroCapi builds the comparison with >= for the start and <= for the end.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapoiniz").getText(), txt_vett.get("annoiniz").getText(), txt_vett.get("numintiniz").getText(), ">=");
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("codcapoiniz"))
					ret_filters += tmp_where;
			}
		}
		if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapofine").getText(), txt_vett.get("annofine").getText(), txt_vett.get("numintfine").getText(), "<=");
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("codcapofine"))
					ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_catspec = '" + escapeSql(txt_vett.get("anacap_catspec").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("anacap_catspec"))
					ret_filters += tmp_where;
			}
		}

		popfilter = btn_vett.get("catspec_lis").getFilterWhere("maccatspe_codecatspe", "anacap_catspec", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Owners are combined with OR inside one parenthesised group, and the group is skipped
		// when 'Seleziona Tutti' is ticked or the list is empty.
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() != 0) 
		{
			tmp_where = "";
			for (int x = 0; x < colsTable.getRowCount(); x++) 
			{
				// Only the last owner gets the closing parenthesis; the opening one is added by
				// the replacements below.
				if (x == colsTable.getRowCount() - 1) {
					tmp_where += " @AND " + "anacap_propr" + " = " + "'"
							+ escapeSql(colsTable.getValueAt(x, 0).toString()) + "')";
				} else {
					tmp_where += " @AND " + "anacap_propr" + " = " + "'"
							+ escapeSql(colsTable.getValueAt(x, 0).toString()) + "'";
				}
			}
			// With owners A and B the loop yields ' @AND anacap_propr = 'A' @AND anacap_propr =
			// 'B')'; every marker turns into OR, then the first OR becomes '@AND (', giving ' @AND
			// ( anacap_propr = 'A' OR anacap_propr = 'B')', one AND-ed group.
			tmp_where = tmp_where.replaceAll("@AND", "OR");
			tmp_where = tmp_where.replaceFirst("OR", "@AND (");
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("allevlista"))
					ret_filters += tmp_where;
			}
		}
		
		// Dates enter the query in the database format returned by getDateDB, and both bounds of
		// each range are inclusive.
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";	
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtmaciniz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtmacfine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtnasciniz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtnascfine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtmorteiniz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtmortefine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtingstainiz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtingstafine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtuscstainiz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("dtuscstafine"))
					ret_filters += tmp_where;
			}
		}
		// Slaughter numbers are numeric, so they are appended unquoted from getInt.
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("macnuminiz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("macnumfine").isVisible() && !txt_vett.get("macnumfine").getText().isEmpty()) 
		{
			tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("macnumfine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("lotmaciniz").isVisible()) 
		{
			if (!txt_vett.get("lotmaciniz").getText().isEmpty())
				tmp_where = tmp_where.concat( 
						" @AND anacap_lotmac >= '" + escapeSql(txt_vett.get("lotmaciniz").getText()) + "'");
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("lotmaciniz"))
					ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
			}
		}
		if (txt_vett.get("lotmacfine").isVisible()) 
		{
			if (!txt_vett.get("lotmacfine").getText().isEmpty())
				tmp_where = " @AND anacap_lotmac <= '" + escapeSql(txt_vett.get("lotmacfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if(sel_filters.contains("lotmacfine"))
					ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
			}
		}
				
		/*---------------------------------------------------
		 * condizioni fisse 
		 ---------------------------------------------------*/
		if( txt_vett.get("dtnasciniz").isVisible() )
		{
			// With the birth-date group visible, only animals whose owner is their birth farm or
			// their entry farm are selected; this clause goes into WHERE only, never into the
			// returned filters.
			tmp_where = " @AND (anacap_propr = anacap_allevnasc OR anacap_propr = anacap_allevingr)";
			WHERE += tmp_where;
		}
		
		// A filled entry start date also requires anacap_mod4car to differ from DEF_STRING.
		if( txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() )
		{
			tmp_where = " @AND anacap_mod4car <> '" + Globs.DEF_STRING + "'";
			WHERE += tmp_where;
		}
		
		
		// Aggiunge le clausole per accedere da GESTIONE
		if (gl.fixkeys != null) {
			// Fixed keys passed by a calling program are appended as column, operator and quoted
			// value, one clause for each entry of each list; they go into WHERE only.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry
						.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
									+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}
			}
		}
		
		// Unless 'reinvio' is ticked, only records not yet sent are kept: the send-date column of
		// the first visible date group, tested in the order slaughter, entry, exit, death, birth,
		// must still hold DEF_DATE.
		if( !flagcapidett ) 
		{
			if( !chk_vett.get("reinvio").isSelected() ) 
			{
				if( txt_vett.get("dtmaciniz").isVisible() )
					tmp_where = " @AND anacap_updtmac = '" + Globs.DEF_DATE + "'";
				else if( txt_vett.get("dtingstainiz").isVisible() )
					tmp_where = " @AND anacap_updtingsta = '" + Globs.DEF_DATE + "'";
				else if( txt_vett.get("dtuscstainiz").isVisible() )
					tmp_where = " @AND anacap_updtuscsta = '" + Globs.DEF_DATE + "'";
				else if( txt_vett.get("dtmorteiniz").isVisible() )
					tmp_where = " @AND anacap_updtmorte = '" + Globs.DEF_DATE + "'";
				else if( txt_vett.get("dtnasciniz").isVisible() )
					tmp_where = " @AND anacap_updtiscriz = '" + Globs.DEF_DATE + "'";
				
				WHERE += tmp_where;
				if (sel_filters != null) {
					if(sel_filters.contains("reinvio"))
						ret_filters += tmp_where;
				}
			}
		}
		else 
		{
			// In detail mode every row must have a single code, and the not-yet-sent test moves to
			// the matching maccapidett column.
			tmp_where = " @AND maccapidett_codsing <> ''";
			WHERE += tmp_where;
			
			if( !chk_vett.get("reinvio").isSelected() ) 
			{
				if( txt_vett.get("dtmaciniz").isVisible() )
					tmp_where = " @AND maccapidett_updtmac = '" + Globs.DEF_DATE + "'";
				else if( txt_vett.get("dtingstainiz").isVisible() )
					tmp_where = " @AND maccapidett_updtingsta = '" + Globs.DEF_DATE + "'";
				else if( txt_vett.get("dtuscstainiz").isVisible() )
					tmp_where = " @AND maccapidett_updtuscsta = '" + Globs.DEF_DATE + "'";
				else if( txt_vett.get("dtmorteiniz").isVisible() )
					tmp_where = " @AND maccapidett_updtmorte = '" + Globs.DEF_DATE + "'";	
				else if( txt_vett.get("dtnasciniz").isVisible() )
					tmp_where = " @AND maccapidett_updtiscriz = '" + Globs.DEF_DATE + "'";
				
				WHERE += tmp_where;
			}
		}
			
		// Converts the markers: ' @AND a = '1' @AND b = '2'' becomes ' WHERE a = '1' AND b = '2''.
		// With no clause at all WHERE stays the empty string.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// Only the clauses named in sel_filters, still carrying their @AND markers.
		return ret_filters;
	}
	

	/**************************************************
	 * Listener dei bottoni di toolbar
	 *************************************************/
	private class TBListener implements ActionListener
	{
		/**
		 * The external-program button opens the management program matching the focused field, in
		 * dialog mode; every other toolbar button goes to the toolbar's esegui together with this
		 * screen and its connection.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			
			// gestione programmi esterni
			if (event.getSource() == baseform.getToolBar().btntb_progext) 
			{
				if( getCompFocus() == txt_vett.get("codcapoiniz") )
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus() == txt_vett.get("codcapofine") )
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus() == txt_vett.get("anacap_catspec") )
					MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus() == txt_vett.get("anacap_matmac") )
					MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus() == txt_vett.get("anacap_macell") )
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus() == txt_vett.get("lotmaciniz") )
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				else if( getCompFocus() == txt_vett.get("lotmacfine") )
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				
				// Focus returns to whichever component had it when the button was pressed, also
				// when no program matched that field.
				getCompFocus().requestFocusInWindow();

			}
			else
				baseform.getToolBar().esegui(mac1500.this, conn, (JButton) event.getSource(), progname);
		}
	}

	/**************************************************
	 * setta eventi "keylistener" su tutti i campi editabili della maschera e
	 * aggiunge listener all'editor dei dati
	 *************************************************/
	@Override
	public void settaeventi() {
		// All data fields share focusListener, so leaving any of them calls settaText for that
		// field.
		baseform.setDatiFocus(focusListener);
		
		// Ticking 'Seleziona Tutti' disables the owner table and its four buttons; unticking
		// enables them again. While it is ticked, setta_filtri and checkDati ignore the list
		// entirely.
		chk_vett.get("allprops").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				boolean abil = false;
				if( ! chk_vett.get("allprops").isSelected() )
					abil = true;
				
				colsTable.setEnabled(abil);
				
				btn_del.setEnabled(abil);
				btn_add.setEnabled(abil);
				btn_up.setEnabled(abil);
				btn_dw.setEnabled(abil);
			}
		});
		// Moves the selected owner one row up and keeps it selected; the first row and an empty
		// selection (-1) leave the list unchanged.
		btn_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow > 0) {
					colsModel.moveRow(selrow, selrow, selrow - 1);
					colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		// Moves the selected owner one row down; the last row and an empty selection (-1) are left
		// as they are.
		btn_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1 && selrow < colsModel.getRowCount() - 1) {
					colsModel.moveRow(selrow, selrow, selrow + 1);
					colsTable.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		// Adds the supplier picked from the Clifor list as a new last row and selects it; an empty
		// map means the list was closed without a choice. Duplicates are not checked, so the same
		// owner can appear twice.
		btn_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					Object[] val = new Object[2];
					val[0] = valoresel.get("clifor_code");
					val[1] = valoresel.get("clifor_ragsoc");
					colsModel.addRow(val);
					colsTable.setRowSelectionInterval(colsTable.getRowCount()-1, colsTable.getRowCount()-1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		// After removing a row, selection moves to the previous one, or to row 0 when the removed
		// row was 0 or 1: removing row 3 selects row 2, removing row 1 or 0 selects row 0. An
		// emptied table keeps no selection.
		btn_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1) {
					colsModel.removeRow(selrow);
					if (colsTable.getRowCount() > 0) {
						if (selrow - 1 <= 0 )
							colsTable.setRowSelectionInterval(0, 0);
						else
							colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// The 'Genera Telematico' button runs the whole generation; its boolean result is not used
		// here.
		btn_vett.get("dtupbdn").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gen_telematico();
			}
		});
		
		// The field takes focus before the list opens; a pick with an empty code leaves both field
		// and label unchanged.
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(
						conn,
						gl.applic,
						"Lista Mattatoi", null);
				if (valoresel.size() != 0 && !(valoresel.get("tabmat_code").isEmpty())) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});
		
		// Same pattern for the slaughterer, chosen among suppliers; an empty map leaves the field
		// as it was.
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(
						conn,
						gl.applic,
						"Lista macellatori", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}	
		});
	
		// Lists animals restricted by species, category, slaughterhouse and the current end code,
		// newest slaughter first. A pick with an empty species counts as no choice; otherwise the
		// three parts of the start code are filled and the labels refreshed.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				// setta_filtri also rebuilds the shared WHERE as a side effect; the list itself
				// uses only the returned subset.
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
					
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(valoresel.get("anacap_specie").isEmpty())) {
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					

					// The animal labels are rebuilt on every settaText call whatever the argument,
					// so these calls update the start label.
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				
				}
			}
		});
		
		// Mirror of the start-code list, bounded by the start code instead of the end code.
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
					
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(valoresel.get("anacap_specie").isEmpty())) {
					txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));

					settaText(txt_vett.get("codcapofine"));
					settaText(txt_vett.get("annofine"));
					settaText(txt_vett.get("numintfine"));
				
				}

			}
		});

		// Categories are listed for the species currently selected in the combo, matching the key
		// settaText uses for the description.
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				HashMap<String, String> valoresel = Maccatspe.lista( conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !(valoresel.get("maccatspe_codecatspe").isEmpty())) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});
		
		// Date lists group by the date column so each distinct date appears once, newest first,
		// bounded by the other end of the same range and by the animal codes.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnascfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnasciniz";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Nascita" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtnasc" };
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				// An empty or default date in the pick is treated as no choice.
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))) 
				{
					txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtnascfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Nascita" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtnasc" };
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))) 
				{
					txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmorteiniz";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Morte" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmorte" };
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))) 
				{
					txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmortefine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");	
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmortefine";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Morte" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmorte" };
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))) 
				{
					txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstainiz";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Ingresso Stalla" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtingsta" };
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))) 
				{
					txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtingstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstafine";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Ingresso Stalla" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtingsta" };
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))) 
				{
					txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstainiz";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Uscita Stalla" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtuscsta" };
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))) 
				{
					txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstafine";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Uscita Stalla" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtuscsta" };
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))) 
				{
					txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmaciniz";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac" };
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))) 
				{
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("dtmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmacfine";
				lp.LARGCOLS = new Integer[] { 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac" };
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Capi", lp);
				if (valoresel.size() != 0 && !(Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))) 
				{
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
				}
			}								
		});
		
		// Slaughter numbers are listed only for a chosen slaughter date: with dtmaciniz empty,
		// focus moves there and no list opens.
		btn_vett.get("macnuminiz").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {
				if( txt_vett.get("dtmaciniz").getText().isEmpty() ) {
					txt_vett.get("dtmaciniz").requestFocusInWindow();
					return;
				}
				txt_vett.get("macnuminiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				// Adds an equality on the start slaughter date in database format; the list is
				// ordered by ascending number.
				lp.WHERE=lp.WHERE.concat(" @AND anacap_dtmac = '" + txt_vett.get("dtmaciniz").getDateDB() +"'");
				// The returned filters keep their @AND markers, so the leading one becomes WHERE
				// and the next one AND; if a WHERE is already present, every marker becomes AND.
				if (lp.WHERE.contains(" WHERE "))
					lp.WHERE = lp.WHERE.replaceAll(" @AND ", " AND ");		
				else {
					lp.WHERE = lp.WHERE.replaceFirst(" @AND ", " WHERE ");
					lp.WHERE = lp.WHERE.replaceFirst(" @AND ", " AND ");
				}
				lp.LISTNAME = "macnuminiz";
				lp.LARGCOLS = new Integer[] { 120, 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Numero Macellazione" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_macnum" };
				lp.ORDERBY = " ORDER BY anacap_macnum ASC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Numeri Macellazione", lp);
				if (valoresel.size() != 0 && !(valoresel.get("anacap_macnum").isEmpty())) 
				{
					txt_vett.get("macnuminiz").setMyText(valoresel.get("anacap_macnum"));
				}
			}
		});
		
		// Same guard on dtmaciniz as the start-number list; the equality date for this list is
		// taken from dtmacfine.
		btn_vett.get("macnumfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( txt_vett.get("dtmaciniz").getText().isEmpty() ) {
					txt_vett.get("dtmaciniz").requestFocusInWindow();
					return;
				}
				txt_vett.get("macnumfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.WHERE=lp.WHERE.concat(" @AND anacap_dtmac = '" + txt_vett.get("dtmacfine").getDateDB() +"'");
				if (lp.WHERE.contains(" WHERE "))
					lp.WHERE = lp.WHERE.replaceAll(" @AND ", " AND ");		
				else {
					lp.WHERE = lp.WHERE.replaceFirst(" @AND ", " WHERE ");
					lp.WHERE = lp.WHERE.replaceFirst(" @AND ", " AND ");
				}
				lp.LISTNAME = "macnumfine";
				lp.LARGCOLS = new Integer[] { 120, 120, 120 };
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Numero Macellazione" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_macnum" };
				lp.ORDERBY = " ORDER BY anacap_macnum ASC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Numeri Macellazione", lp);
				if (valoresel.size() != 0 && !(valoresel.get("anacap_macnum").isEmpty())) 
				{
					txt_vett.get("macnumfine").setMyText(valoresel.get("anacap_macnum"));
				}
			}
		});
		
		// Lot lists group by lot, newest slaughter first, bounded by the slaughter date range, the
		// animal codes and the other lot end.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmacfine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmaciniz";
				lp.LARGCOLS = new Integer[] { 120, 120, 200 };
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Lotto" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_lotmac" };
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Lotti di Macellazione", lp);
				if (valoresel.size() != 0 && !(valoresel.get("anacap_lotmac").isEmpty())) 
				{
					txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmaciniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmacfine";
				lp.LARGCOLS = new Integer[] { 120, 120, 200 };
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Lotto" };
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_lotmac" };
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista( conn, gl.applic, "Lista Lotti di Macellazione", lp);
				if (valoresel.size() != 0 && !(valoresel.get("anacap_lotmac").isEmpty())) 
				{
					txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		
		// Links each field with its list button and the toolbar external-program button through
		// Globs.gest_event; these are the same fields TBListener checks for focus.
		Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);

	}

	/**************************************************
	 * Listener dei FOCUS sui componenti
	 *************************************************/
	class MyFocusListener implements FocusListener {
		// richiama il metodo "settaText" che aggiunge la descrizione
		public void focusGained(FocusEvent event) {
		}

		/**
		 * Passes the component that lost focus, so settaText refreshes only that field's label
		 * plus the animal labels.
		 */
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	/**
	 * Returns without work when no definition rows were found for the section.
	 */
	public void setta_flussi(ResultSet rs_flussi) {
		
		if( rs_flussi == null) 
			return;
		
		try 
		{
			String param = "", valore = "";
			
			rs_flussi.first();
			while (!rs_flussi.isAfterLast()) 
			{
				// Only definition rows with object 1 or 2 produce a value: object 2 takes a screen
				// or run value chosen by parameter name, object 1 reads the column of that name
				// from the current row of pop_flussi.rs_dati and converts it through
				// ConvColumnMac. Rows with other object codes are skipped.
				if (	rs_flussi.getInt("flussi_object") >= 1 
						&&	rs_flussi.getInt("flussi_object") <= 2)
				{ 
					param = rs_flussi.getString("flussi_param");
					
					if (rs_flussi.getInt("flussi_object") == 2) 
					{
						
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
						else if (param.equalsIgnoreCase("DTNASCINIZ"))
							valore = txt_vett.get("dtnasciniz").getText();
						else if (param.equalsIgnoreCase("DTNASCFINE"))
							valore = txt_vett.get("dtnascfine").getText();
						else if (param.equalsIgnoreCase("DTMORTEINIZ"))
							valore = txt_vett.get("dtmorteiniz").getText();
						else if (param.equalsIgnoreCase("DTMORTEFINE"))
							valore = txt_vett.get("dtmortefine").getText();
						else if (param.equalsIgnoreCase("DTINGSTAINIZ"))
							valore = txt_vett.get("dtingstainiz").getText();
						else if (param.equalsIgnoreCase("DTINGSTAFINE"))
							valore = txt_vett.get("dtingstafine").getText();
						else if (param.equalsIgnoreCase("DTUSCSTAINIZ"))
							valore = txt_vett.get("dtuscstainiz").getText();
						else if (param.equalsIgnoreCase("DTUSCSTAFINE"))
							valore = txt_vett.get("dtuscstafine").getText();
						else if (param.equalsIgnoreCase("DTMACINIZ"))
							valore = txt_vett.get("dtmaciniz").getText();
						else if (param.equalsIgnoreCase("DTMACFINE"))
							valore = txt_vett.get("dtmacfine").getText();
						else if (param.equalsIgnoreCase("DTUPBDN"))
							valore = txt_vett.get("dtupbdn").getText();
						else if (param.equalsIgnoreCase("BDN_OPERCAPO"))
							valore = String.valueOf(BDN_OPERCAPO);
						else if (param.equalsIgnoreCase("BDN_CATMAC"))
							valore = String.valueOf(BDN_CATMAC);
						else if (param.equalsIgnoreCase("BDN_CLSMAC"))
							valore = String.valueOf(BDN_CLSMAC);
						else if (param.equalsIgnoreCase("BDN_CODELETTR"))
							valore = String.valueOf(BDN_CODELETTR);
						else if (param.equalsIgnoreCase("BDN_STATOESTERO"))
							valore = String.valueOf(BDN_STATOESTERO);
						else if (param.equalsIgnoreCase("BDN_TIPOMAC"))
							valore = String.valueOf(BDN_TIPOMAC);
						else if (param.equalsIgnoreCase("RIGACORPOPROG"))
							valore = String.valueOf(pop_flussi.rs_dati.getRow());
						else if (param.equalsIgnoreCase("TOTCAPISPECIE"))
							valore = String.valueOf(TOTCAPISPECIE);
						else if (param.equalsIgnoreCase("TOTCAPIGEN"))
							valore = String.valueOf(TOTCAPIGEN);
						else if (param.equalsIgnoreCase("CC_CODCAPO"))
							valore = String.valueOf(CC_CODCAPO);
						else if (param.equalsIgnoreCase("CC_DTUPBDN"))
							valore = String.valueOf(CC_DTUPBDN);
						
					} 
					else 
						valore = ConvColumnMac.convIntValues(param, pop_flussi.rs_dati.getString(param));
					
					// Type 0 stores into vettdf, any other type into vettdc; setta_dati uses type
					// 1 for vettdf instead.
					if( rs_flussi.getInt("flussi_type") == 0 )
						pop_flussi.vettdf.put(param, valore);
					else  
						pop_flussi.vettdc.put(param, valore);
				}

				// The cursor walks the definition rows from first to after last, so every call
				// starts again from the first row.
				rs_flussi.next();
			} 
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Generazione del file telematico per l'invio dati a BDN
	 */
	@SuppressWarnings("serial")
	public boolean gen_telematico() {
		
		// Stops before any dialog when a filter is invalid; checkDati has already shown the
		// message.
		if( !checkDati() ) 
			return false;
		
		// Totals and BDN codes are reset so nothing carries over from a previous run of the same
		// screen.
		TOTCAPISPECIE = 0;
		TOTCAPIGEN = 0;
		TOTPESOGEN = Globs.DEF_DOUBLE;
		
		BDN_OPERCAPO = "";
		BDN_CATMAC = "";
		BDN_CLSMAC = "";
		BDN_FLAGALLEV = "";
		BDN_FLAGANAGR = "";
		BDN_FLAGCAPO = "";
		BDN_FLAGMARCA = "";
		BDN_FLAGCARC = "";
		BDN_TIPOMAC = "";
		BDN_CODELETTR = "";
		BDN_STATOESTERO = "";
		
		baseform.progress.init(0, 100, 0, true);
		// Popup_Flussi uses the general database connection to let the user pick a flow
		// definition; a null dialog or ret false means cancel, which closes the progress bar and
		// returns false.
		pop_flussi = Popup_Flussi.showDialog(
				Globs.DB.CONN_DBGEN, context, gl, "Generazione File Telematico", null, null, null);
		
		if (pop_flussi == null || !pop_flussi.ret) {
			baseform.progress.finish();
			return false;
		}

		
		// Runs the query and writes the file off the event thread; done() later hands the result
		// code to pop_flussi.end_doc on the event thread.
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Result code returned when the loop ends normally; the cancel listener sets it to
			 * RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			private Statement st = null;
			private String query = "";

			@SuppressWarnings("hiding")
			@Override
			protected String doInBackground() {
				
				try 
				{
					String tmpcol_updtbdn = null;

					// Called with null only to fill the shared WHERE from the current filters.
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String flussi_code = pop_flussi.getCode();
					String flussi_applic = pop_flussi.getApplic();
					
					// The query is built from the chosen definition, all columns, the current
					// WHERE and the ordering column; null means the definition yields no query,
					// reported as no data.
					query = Flussi.getQuery(
							flussi_code, flussi_applic, 
							pop_flussi.TABNAME, fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					
					if (query == null) {
						return Globs.RET_NODATA;
					}

					setMessage(1, "Esecuzione Query...");
					// A scroll-insensitive statement lets the loop jump to last() to count rows
					// and then return to first().
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,	ResultSet.CONCUR_READ_ONLY);

					// Listeners left by an earlier run are removed so the cancel button confirms
					// and cancels only this statement.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}

					// After a confirmed 'Si', the listener detaches itself, marks the progress bar
					// cancelled and cancels the running statement; the record loop stops at its
					// next isCancel check.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Gestione cancel
							if (baseform.progress.isCancel())
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context,
									"Attenzione",
									"Confermi l'annullamento dell'operazione?",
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

					// The query runs on its own thread; a failure is reported through gest_errore
					// without assigning rs_dati.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								pop_flussi.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});

					t.start();
					// join blocks only this worker thread, so the event thread stays free to
					// handle the cancel button while the query runs.
					t.join();

					// Cancel is checked before the result, so a cancelled query reports RET_CANCEL
					// rather than no data.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

					if (pop_flussi.rs_dati == null) {
						return Globs.RET_NODATA;
					}

					// An empty result also means no data; on success the cursor sits on the first
					// row.
					if( !pop_flussi.rs_dati.first() ) {
						return Globs.RET_NODATA;
					}

					Flussi.findrecord(
							flussi_code, flussi_applic, 1, 1,
							3); // testata concatenata

					ResultSet flussi_cc = Flussi.findrecord(
							flussi_code, flussi_applic, 2, 1,
							3); // corpo concatenata
					// Without a body section there is nothing to write per record, so the run ends
					// with an error.
					if (flussi_cc == null) 
						return Globs.RET_ERROR;

					Flussi.findrecord(
							flussi_code, flussi_applic, 3, 1,
							3); // riga corpo concatenata

					ResultSet flussi_cf = Flussi.findrecord(
							flussi_code, flussi_applic, 4, 1,
							3); // piede concatenata
					ResultSet flussi_ff = Flussi.findrecord(
							flussi_code, flussi_applic, 0, 1,
							3);// valorizza descrizioni dei fissi

					// Fixed parts are valued from flussi_ff and written once before the loop, and
					// written again after it.
					setta_flussi(flussi_ff);
					pop_flussi.scrivi_fissi();
					// Rows are counted by moving to last() and reading getRow, so 200 rows give
					// totrecords 200; the cursor then returns to the first row for the loop.
					pop_flussi.rs_dati.last();
					int totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0,	false);
					pop_flussi.rs_dati.first();
					
					// The first visible date field, in the order mac, ingsta, uscsta, morte, nasc,
					// names the column of the send date, as in the filter and the detailed branch below.
					if( !flagcapidett ) 
					{
						if( txt_vett.get("dtmaciniz").isVisible() )
							tmpcol_updtbdn = "anacap_updtmac";
						else if( txt_vett.get("dtingstainiz").isVisible() )
							tmpcol_updtbdn = "anacap_updtingsta";
						else if( txt_vett.get("dtuscstainiz").isVisible() )
							tmpcol_updtbdn = "anacap_updtuscsta";
						else if( txt_vett.get("dtmorteiniz").isVisible() )
							tmpcol_updtbdn = "anacap_updtmorte";
						else if( txt_vett.get("dtnasciniz").isVisible() )
							tmpcol_updtbdn = "anacap_updtiscriz";
					}
					else 
					{
						if( txt_vett.get("dtmaciniz").isVisible() )
							tmpcol_updtbdn = "maccapidett_updtmac";
						else if( txt_vett.get("dtingstainiz").isVisible() )
							tmpcol_updtbdn = "maccapidett_updtingsta";
						else if( txt_vett.get("dtuscstainiz").isVisible() )
							tmpcol_updtbdn = "maccapidett_updtuscsta";
						else if( txt_vett.get("dtmorteiniz").isVisible() )
							tmpcol_updtbdn = "maccapidett_updtmorte";
						else if( txt_vett.get("dtnasciniz").isVisible() )
							tmpcol_updtbdn = "maccapidett_updtiscriz";
					}
					
					// With none of the five date groups visible there is no send-date column to
					// update, so generation stops with an error.
					if( tmpcol_updtbdn == null )
						return Globs.RET_ERROR;
					
					// Stays true until the user ticks 'do not show again' in the resend prompt;
					// while true, each record starts with operation I.
					boolean check_reinvio = true;
					// Update helpers are created once and reused; each record overwrites the same
					// keys in their values and where maps.
					DatabaseActions upd_anacap = new DatabaseActions(
							context,
							conn,
							"anacap",
							progname, false, false, true);
					DatabaseActions upd_capidett = new DatabaseActions(
							context,
							conn,
							"maccapidett",
							progname, false, false, true);
					
					ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();

					while (!pop_flussi.rs_dati.isAfterLast()) 
					{
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						// The percentage uses integer arithmetic: row 37 of 200 gives 3700/200 =
						// 18 %.
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						setMessage(0,
								((pop_flussi.rs_dati.getRow() * 100) / totrecords) + " %");
						setMessage(1,
								"Elaborazione Record " + pop_flussi.rs_dati.getRow() + " di " + totrecords);

						// On the first row, with column headers requested, column names are
						// written separated by flussi_sepcarcsv; the loop runs from 1 to count-1,
						// so with five columns names 1 to 4 are written, with separators after 1,
						// 2 and 3.
						if( pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv )
						{
							for (int x = 1; x < rsmd.getColumnCount(); x++) 
							{
								if (rsmd.getColumnName(x) != null){
									pop_flussi.linetext.write(rsmd.getColumnName(x));
								}
								if (x != rsmd.getColumnCount() - 1) {
									pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
								}
							}
							pop_flussi.add_rigafile();
						}
						
						// Once the prompt is suppressed, BDN_OPERCAPO keeps the operation last
						// chosen and applies it to every later record.
						if( check_reinvio ) {
								BDN_OPERCAPO = "I";
						}
								
						
						BDN_CATMAC = "";
						BDN_CLSMAC = "";
						// Type M by default, P when anacap_abbatt is true, otherwise T when
						// anacap_morte is true; abbatt wins when both are set.
						BDN_TIPOMAC = "M";
						if( pop_flussi.rs_dati.getBoolean("anacap_abbatt") )
							BDN_TIPOMAC = "P";
						else if( pop_flussi.rs_dati.getBoolean("anacap_morte") )
							BDN_TIPOMAC = "T";
						// Category and class take the first character of their converted text and
						// stay empty for code 0.
						if ( pop_flussi.rs_dati.getInt("anacap_catmac") != 0 ) 
							BDN_CATMAC = ConvColumnMac.convIntValues("anacap_catmac", pop_flussi.rs_dati.getString("anacap_catmac")).substring(0,1);
						if ( pop_flussi.rs_dati.getInt("anacap_clsmac") != 0 ) 
							BDN_CLSMAC = ConvColumnMac.convIntValues("anacap_clsmac", pop_flussi.rs_dati.getString("anacap_clsmac")).substring(0,1);
					
						// Both values are set before the resend prompt and before setta_flussi,
						// which reads them as CC_CODCAPO and CC_DTUPBDN.
						CC_CODCAPO = pop_flussi.rs_dati.getString("anacap_codcapo");
						CC_DTUPBDN = pop_flussi.rs_dati.getString(tmpcol_updtbdn);
						
						// In a query joined with maccapidett, a non-empty single code replaces the
						// animal code for this record.
						if( query.contains(" LEFT JOIN maccapidett") && !Globs.checkNullEmpty(pop_flussi.rs_dati.getString("maccapidett_codsing")) ) 
							CC_CODCAPO = pop_flussi.rs_dati.getString("maccapidett_codsing");
							
						// The electronic code is '0' plus the birth nation's ISO code plus the
						// animal code from its third character: code XX12345 with ISO K gives
						// 0K12345. When that column is missing (the exception is ignored) or
						// empty, the fixed prefix 0380 is used instead. substring(2) requires a
						// code of at least two characters.
						BDN_CODELETTR = Globs.DEF_STRING;
						if( !Globs.checkNullEmpty(CC_CODCAPO) ) 
						{
							try{	
								if( !Globs.checkNullEmpty(pop_flussi.rs_dati.getString("naznasc.paesi_codiso_1")) ) 
									BDN_CODELETTR = "0"+pop_flussi.rs_dati.getString("naznasc.paesi_codiso_1")+CC_CODCAPO.substring(2);
							}catch(SQLException e){}
							if( Globs.checkNullEmpty(BDN_CODELETTR) )
								BDN_CODELETTR = "0380"+CC_CODCAPO.substring(2);
						}
						
						// Set only when the owner's nation is filled and differs from IT, compared
						// without case.
						BDN_STATOESTERO = Globs.DEF_STRING;
						if( !Globs.checkNullEmpty(pop_flussi.rs_dati.getString("proprietari.clifor_ragnaz")) &&
								!pop_flussi.rs_dati.getString("proprietari.clifor_ragnaz").equalsIgnoreCase("IT") )
							BDN_STATOESTERO = pop_flussi.rs_dati.getString("proprietari.clifor_ragnaz");
						
						
						// A record with a previous send date prompts for the operation while
						// prompts are enabled; records never sent skip the prompt and keep
						// operation I.
						if ( !Globs.checkNullEmptyDate(CC_DTUPBDN) && check_reinvio ) 
						{
							int oper = 0;
							String text = "Il capo " + CC_CODCAPO + " - "+ pop_flussi.rs_dati.getString("anacap_anno") + " / " + pop_flussi.rs_dati.getString("anacap_numint") + "\n" +
									"della specie " + pop_flussi.rs_dati.getString("anacap_specie") + "\n" +
									" \u00e8 stato gi\u00e0 inviato in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,pop_flussi.rs_dati.getString(tmpcol_updtbdn)) + "\n\n" +
									"Specificare l'operazione da effettuare: \n\n";
							
							// The check box is passed as the last option, so it appears in the
							// dialog and its state is read after the dialog closes.
							JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per i record successivi");
							Object[]  options = {
									"I - Invio capo scartato",
									"V - Variazione dati capo", 
									"A - Annullamento capo",
									"S - Ignora il capo", "Interrompi", checkbox };
							// The returned index follows the option order: 0 I, 1 V, 2 A, 3 S; 4
							// ('Interrompi') or -1 (dialog closed) cancels the whole run.
							oper = Globs.optbox(context, "Attenzione", 
									text, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
							if( checkbox.isSelected() )
								check_reinvio = false;
							
							if( oper == 0 )
								BDN_OPERCAPO = "I";
							else if( oper == 1 )
								BDN_OPERCAPO = "V";
							else if( oper == 2 )
								BDN_OPERCAPO = "A";
							else if( oper == 3 )
								BDN_OPERCAPO = "S";
							else if( oper == -1 || oper == 4) {
								return Globs.RET_CANCEL;
							}
						}

						// Detail rows update maccapidett by its five key columns, other rows
						// update anacap by four; either way the chosen send-date column receives
						// the date from dtupbdn.
						if( query.contains(" LEFT JOIN maccapidett") && !Globs.checkNullEmpty(pop_flussi.rs_dati.getString("maccapidett_codsing")) ) 
						{
							upd_capidett.values.put(
									tmpcol_updtbdn,
									txt_vett.get("dtupbdn").getDateDB());
							upd_capidett.where.put(
									"maccapidett_specie",
									pop_flussi.rs_dati.getString("maccapidett_specie"));
							upd_capidett.where.put(
									"maccapidett_codcapo",
									pop_flussi.rs_dati.getString("maccapidett_codcapo"));
							upd_capidett.where.put(
									"maccapidett_anno",
									pop_flussi.rs_dati.getString("maccapidett_anno"));
							upd_capidett.where.put(
									"maccapidett_numint",
									pop_flussi.rs_dati.getInt("maccapidett_numint"));
							upd_capidett.where.put(
									"maccapidett_codsing",
									pop_flussi.rs_dati.getString("maccapidett_codsing"));

							// A record's line is written only after its send date is stored, so
							// the file and the database agree on which records were sent.
							if (upd_capidett.update() ) {
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc);
								pop_flussi.add_rigafile();
							}
						}
						else {
							upd_anacap.values.put(
									tmpcol_updtbdn,
									txt_vett.get("dtupbdn").getDateDB());
							upd_anacap.where.put(
									"anacap_specie",
									pop_flussi.rs_dati.getString("anacap_specie"));
							upd_anacap.where.put(
									"anacap_codcapo",
									pop_flussi.rs_dati.getString("anacap_codcapo"));
							upd_anacap.where.put(
									"anacap_anno",
									pop_flussi.rs_dati.getString("anacap_anno"));
							upd_anacap.where.put(
									"anacap_numint",
									pop_flussi.rs_dati.getInt("anacap_numint"));

							if (upd_anacap.update() ) {
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc);
								pop_flussi.add_rigafile();
							}
						}
						
						// The cursor advances in every case, including when the update failed and
						// no line was written.
						pop_flussi.rs_dati.next();
						
					}// fine ciclo navigazione pop_flussi.rs_dati
					
					// The footer is written only when that section exists; the fixed parts are
					// then written a second time.
					if( flussi_cf != null) {
						setta_flussi(flussi_cf);
						pop_flussi.scrivi_ciclici(flussi_cf);
					}
					
					pop_flussi.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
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

			// Operazioni post generazione
			@Override
			protected void done() {
				// Runs on the event thread after doInBackground; the progress bar is closed before
				// the document is finished.
				baseform.progress.finish();
				try {
					// get() returns doInBackground's code; an exception thrown inside it arrives
					// as ExecutionException and finishes the document as an error.
					pop_flussi.end_doc((String) get());
				} catch (ExecutionException e) {
					pop_flussi.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					pop_flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
			// Fine

			public void setMessage(int mode, String str) {
				// Modes 0 to 2 choose a message line of the progress bar; mode 3 closes it and
				// other values do nothing.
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
				default:
					break;
				}

			}
		}

		// execute is scheduled on the event thread and the method returns true at once, so true
		// means the run started; the outcome is reported through end_doc.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;
	}

	/*****************************************************
	 * Valorizza i parametri della stampa
	 * 
	 * @param rs_coordi
	 *            righe delle coordinate da valorizzare
	 ****************************************************/
	public void setta_dati(ResultSet rs_coordi) 
	{
		// Same valuing scheme as setta_flussi, applied to print coordinates: object 2 from screen
		// or run fields, object 1 from the current row of export.rs_dati.
		try 
		{
			String param = "", valore = "";
			
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) 
			{
				if (	rs_coordi.getInt("coordi_object") >= 1 
						&&	rs_coordi.getInt("coordi_object") <= 2)
				{ 
					param = rs_coordi.getString("coordi_param");
					
					// Reset for each definition row, so a screen name not matched below yields
					// DEF_STRING.
					valore = Globs.DEF_STRING;
					if (rs_coordi.getInt("coordi_object") == 2) 
					{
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
						else if (param.equalsIgnoreCase("DTNASCINIZ"))
							valore = txt_vett.get("dtnasciniz").getText();
						else if (param.equalsIgnoreCase("DTNASCFINE"))
							valore = txt_vett.get("dtnascfine").getText();
						else if (param.equalsIgnoreCase("DTMORTEINIZ"))
							valore = txt_vett.get("dtmorteiniz").getText();
						else if (param.equalsIgnoreCase("DTMORTEFINE"))
							valore = txt_vett.get("dtmortefine").getText();
						else if (param.equalsIgnoreCase("DTINGSTAINIZ"))
							valore = txt_vett.get("dtingstainiz").getText();
						else if (param.equalsIgnoreCase("DTINGSTAFINE"))
							valore = txt_vett.get("dtingstafine").getText();
						else if (param.equalsIgnoreCase("DTUSCSTAINIZ"))
							valore = txt_vett.get("dtuscstainiz").getText();
						else if (param.equalsIgnoreCase("DTUSCSTAFINE"))
							valore = txt_vett.get("dtuscstafine").getText();
						else if (param.equalsIgnoreCase("DTMACINIZ"))
							valore = txt_vett.get("dtmaciniz").getText();
						else if (param.equalsIgnoreCase("DTMACFINE"))
							valore = txt_vett.get("dtmacfine").getText();
						else if (param.equalsIgnoreCase("DTUPBDN"))
							valore = txt_vett.get("dtupbdn").getText();
						else if (param.equalsIgnoreCase("RIGACORPOPROG"))
							valore = String.valueOf(export.rs_dati.getRow());
						else if (param.equalsIgnoreCase("TOTCAPISPECIE"))
							valore = String.valueOf(TOTCAPISPECIE);
						else if (param.equalsIgnoreCase("TOTCAPIGEN"))
							valore = String.valueOf(TOTCAPIGEN);
						else if (param.equalsIgnoreCase("CC_CODCAPO"))
							valore = String.valueOf(CC_CODCAPO);
						else if (param.equalsIgnoreCase("CC_DTUPBDN"))
							valore = String.valueOf(CC_DTUPBDN);
						

					} 
					else 
						valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
					
					// Type 1 goes into vettdf, any other type into vettdc.
					if( rs_coordi.getInt("coordi_type") == 1 )
						export.vettdf.put(param, valore);
					else  
						export.vettdc.put(param, valore);
				}

				rs_coordi.next();
			} 
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}
	
	/*****************************************************
	 * Esecuzione di una stampa
	 * 
	 * @param destin
	 *            destinazione della stampa
	 ****************************************************/
	@Override
	public Boolean stampa(String destin) {
		// Validation and counter resets are the same as in gen_telematico.
		if( !checkDati() ) 
			return false;
		
		TOTCAPISPECIE = 0;
		TOTCAPIGEN = 0;
		TOTPESOGEN = Globs.DEF_DOUBLE;
		
		// A new export object per call, so each print starts with empty value maps.
		export = new Print_Export(null, context, gl);

		// The layout is the one selected on the toolbar; if settaGenerali or settaFile fails, the
		// print stops before any worker starts.
		if (!export.settaGenerali(
				baseform.getToolBar().coordi_code,
				gl.applic, destin)) {
			return false;
		}

		if (!export.settaFile()) {
			return false;
		}
		
		// The bar starts in an indeterminate range of 0 to 100 and is reset to the real record
		// count once the query has run.
		baseform.progress.init(0, 100, 0, true);
		
		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;

			/**
			 * Captures the layout code and program at creation, on the calling thread, before the
			 * worker starts.
			 */
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}

			@Override
			protected String doInBackground() {
				try 
				{
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					// The main table comes from the layout's general record (coordi_tablegen); the
					// WHERE and ordering are the same ones gen_telematico uses.
					query = Coordi.getQuery(
							null, coordi_code, gl.applic, 
							export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// Scroll-insensitive, read-only statement, so the loop can count rows with
					// last() and return with first().
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,	ResultSet.CONCUR_READ_ONLY);

					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() 
					{
						public void actionPerformed(ActionEvent e) 
						{
							if (baseform.progress.isCancel())
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context,
									"Attenzione",
									"Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try 
							{
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// The query runs on its own thread while this worker waits on join, leaving
					// the event thread free for the cancel button.
					Thread t = new Thread(new Runnable() 
					{
						public void run() {
							try 
							{
								export.rs_dati = st.executeQuery(query);
							} 
							catch (SQLException e) 
							{
								Globs.gest_errore(context, e, true, true);
							}
						}
					});

					t.start();
					t.join();

					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}

					if( !export.rs_dati.first() ) {
						return Globs.RET_NODATA;
					}

					// Sections: 2 species header, 3 body, 4 species footer, 5 final footer, 1
					// fixed values; each may be null except the body.
					ResultSet coordi_ct = Coordi.findrecord(
							null, coordi_code, gl.applic,
							2, false, 1,
							8); // testata concatenata

					ResultSet coordi_cc = Coordi.findrecord(
							null, coordi_code, gl.applic,
							3, false, 1,
							8); // corpo concatenata
					if (coordi_cc == null) 
						return Globs.RET_ERROR;

					ResultSet coordi_cr = Coordi.findrecord(
							null, coordi_code, gl.applic,
							4, false, 1,
							8); // riga corpo concatenata

					ResultSet coordi_cf = Coordi.findrecord(
							null, coordi_code, gl.applic,
							5, false, 1,
							8); // piede concatenata
					ResultSet coordi_ff = Coordi.findrecord(
							null, coordi_code, gl.applic, 
							1, false, 1,
							8);// valorizza descrizioni dei fissi
					
					// Fixed values are filled only when that section exists, but the fixed parts
					// are written either way.
					if (coordi_ff != null) setta_dati(coordi_ff);
					
					export.scrivi_fissi();
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0,	false);
					export.rs_dati.first();
					
					// Species of the previous row, used to detect a change of group; empty before
					// the first row.
					String strspecie = "";
					
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					while (!export.rs_dati.isAfterLast()) 
					{
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2,
								((export.rs_dati.getRow() * 100) / totrecords) + " %");
						setMessage(1,
								"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// Text and HTML exports write every column except the last directly; other
						// print types go through the layout sections.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) 
						{
							// The text header is written only on the first row and only when
							// expcolcsv is set.
							if( export.rs_dati.isFirst() && export.expcolcsv )
							{
								for (int x = 1; x < rsmd.getColumnCount(); x++) 
								{
									if (rsmd.getColumnName(x) != null){
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() - 1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// Each row is written as its columns 1 to count-1, a null column as
							// nothing, joined by sepcarcsv, then a new line flushed at once.
							for (int x = 1; x < rsmd.getColumnCount(); x++) 
							{
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} 
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) 
						{
							// The HTML header row is written on the first row whatever the CSV
							// setting; a null column name becomes an empty cell.
							if( export.rs_dati.isFirst() )
							{
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) 
								{
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x)
												+ "</td>\n");
									else 
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");

							for (int x = 1; x < rsmd.getColumnCount(); x++) 
							{
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append(
											"<td>" + export.rs_dati.getString(x)
											+ "</td>\n");
								else 
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else 
						{
							// General totals skip rows where the column is absent or unreadable,
							// since the exception is swallowed.
							try {
								TOTCAPIGEN = TOTCAPIGEN + export.rs_dati.getInt("anacap_numcapi");
							}catch(SQLException e){}
							try {
								TOTPESOGEN = TOTPESOGEN + export.rs_dati.getDouble("anacap_carcpeso");
							} catch(SQLException e){}

							// Grouping follows row order, so species form single groups only when
							// rows arrive sorted by species, as with the 'Specie' ordering. With
							// species A, A, B of 2, 3 and 4 animals: A opens with a header; at B
							// the footer prints 5, the counter resets and B's header follows; the
							// last row closes B with 4.
							if( !strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie")) )
							{
								// No species footer is written before the first group.
								if (!strspecie.isEmpty()) 
								{
									if( coordi_cr != null ) 
									{
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
										TOTCAPISPECIE = 0;
									}
								}

								// The species header is valued from the first row of the new
								// group.
								if( coordi_ct != null ) 
								{
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								
								strspecie = export.rs_dati.getString("anacap_specie");
							}
							
							// Send-date column chosen as in gen_telematico; here it is only read,
							// to fill CC_DTUPBDN.
							String tmpcol_updtbdn = null;
							
							if( !flagcapidett ) 
							{
								if( txt_vett.get("dtmaciniz").isVisible() )
									tmpcol_updtbdn = "anacap_updtmac";
								else if( txt_vett.get("dtingstainiz").isVisible() )
									tmpcol_updtbdn = "anacap_updtingsta";
								else if( txt_vett.get("dtuscstainiz").isVisible() )
									tmpcol_updtbdn = "anacap_updtuscsta";
								else if( txt_vett.get("dtmorteiniz").isVisible() )
									tmpcol_updtbdn = "anacap_updtmorte";
								else if( txt_vett.get("dtnasciniz").isVisible() )
									tmpcol_updtbdn = "anacap_updtiscriz";
							}
							else 
							{
								if( txt_vett.get("dtmaciniz").isVisible() )
									tmpcol_updtbdn = "maccapidett_updtmac";
								else if( txt_vett.get("dtingstainiz").isVisible() )
									tmpcol_updtbdn = "maccapidett_updtingsta";
								else if( txt_vett.get("dtuscstainiz").isVisible() )
									tmpcol_updtbdn = "maccapidett_updtuscsta";
								else if( txt_vett.get("dtmorteiniz").isVisible() )
									tmpcol_updtbdn = "maccapidett_updtmorte";
								else if( txt_vett.get("dtnasciniz").isVisible() )
									tmpcol_updtbdn = "maccapidett_updtiscriz";
							}
						
							if( tmpcol_updtbdn == null )
								return Globs.RET_ERROR;
							
							// CC_CODCAPO and CC_DTUPBDN are set before the body is valued, so body
							// fields can read them.
							CC_CODCAPO = export.rs_dati.getString("anacap_codcapo");
							CC_DTUPBDN = export.rs_dati.getString(tmpcol_updtbdn);
							
							if( query.contains(" LEFT JOIN maccapidett") && !Globs.checkNullEmpty(export.rs_dati.getString("maccapidett_codsing")) ) 
								CC_CODCAPO = export.rs_dati.getString("maccapidett_codsing");
								
							// The body is written before this row's animals are added, so a body
							// field TOTCAPISPECIE shows the total of the earlier rows in the
							// group.
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
							
							TOTCAPISPECIE = TOTCAPISPECIE + export.rs_dati.getInt("anacap_numcapi");
							// The last row closes its species group, since no later row will
							// trigger the change check.
							if( export.rs_dati.isLast() && coordi_cr != null) 
							{
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
								TOTCAPISPECIE = 0;
							}
						}
						export.rs_dati.next();
					}// fine ciclo navigazione export.rs_dati
					
					// The final footer is written once after the loop, only when that section
					// exists.
					if( coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					// Flags the last page before the fixed parts are written again.
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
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

			// Operazioni post stampa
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
			// Fine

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
				default:
					break;
				}

			}
		}

		// As in gen_telematico, true means the print was started, not that it finished.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
	
	
	/**************************************************
	 * Inizializza i frames e le tabelle
	 *************************************************/
	@Override
	public void initialize() {
		// The form is built first because every panel is placed in baseform.panel_corpo;
		// TBListener receives the toolbar events.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));

		/*------------------------------------------------------------------ 
		 *  Pannello Ordinamento stampa
		 *------------------------------------------------------------------- */
		pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5), "Ordinamento Stampa"));

		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		// Filled from ORDERBY_ITEMS, whose order getOrderByCol relies on.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		/*------------------------------------------------------------------ 
		 *  Pannello Filtri
		 *------------------------------------------------------------------ */
		pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		
		pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));

		lbl_vett.put("anacap_specie", new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
		// Created empty; settaPredef later adds the 'all species' entry followed by the species
		// list.
		cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));

		pnl_vett.put("anacap_catspec", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));

		lbl_vett.put("anacap_catspec", new MyLabel(pnl_vett.get("anacap_catspec"), 1, 15, "Categoria", Integer.valueOf(4), null));
		// Multi-select category button; setFilterQuery binds it to maccatspe, and setta_filtri
		// reads its choices through getFilterWhere.
		btn_vett.put("catspec_lis", new MyButton(pnl_vett.get("anacap_catspec"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("catspec_lis").setFilterQuery(conn, gl, null, "maccatspe", "catspec_lis");
		txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010", null));
		btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null, "Lista Categorie", 10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, null, null, null);
	

		pnl_vett.put("codcapoiniz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));

		lbl_vett.put("codcapoiniz", new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
		// Animal code, year and internal number together form one range end; setta_filtri,
		// checkDati and settaText read the three fields as a group.
		txt_vett.put("codcapoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "-", Integer.valueOf(0), null);
		txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "/", Integer.valueOf(0), null);
		txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 10, "N009", "Numero Interno"));
		btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"), 1, 40, "", null, null);

		pnl_vett.put("codcapofine", new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("codcapofine", new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
		txt_vett.put("codcapofine", new MyTextField(pnl_vett.get("codcapofine"),15, "W014", null));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "-", Integer.valueOf(0), null);
		txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "/", Integer.valueOf(0), null);
		txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"), 10, "N009", "Numero Interno"));
		btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"), 1, 40, "", null, null);

		// The owner panel's visibility decides whether the owner list is checked and filtered at
		// all.
		pnl_vett.put("allevlista", new MyPanel(baseform.panel_corpo, null, "Selezione Proprietari"));
		pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS));
		
		// Tasti lista
		int btn_height = 18;
		int btn_width = 18;
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.CENTER,5,5), null);

		// Starts unticked, so the owner list is active by default.
		chk_vett.put("allprops", new MyCheckBox(panel_tastilista, 1, 25, "Seleziona Tutti", false));

		// List buttons are not focusable; each handler gives focus back to the table itself.
		btn_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, null, 0);
		btn_del.setFocusable(false);
		
		btn_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, null, 0);
		btn_add.setFocusable(false);
		
		btn_up = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_up.png", null, null, 0);
		btn_up.setFocusable(false);
		
		btn_dw = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null, null, 0);
		btn_dw.setFocusable(false);
		
		 // Owner table with two columns; column 0 holds the code that setta_filtri reads for each
		 // row.
		 colsModel = new DefaultTableModel();
		 colsTable = new MyTable(pnl_vett.get("allevlista"), null, colsModel, 10, 60,
                 1, 0);
		colsModel.addColumn("Codice");
		colsModel.addColumn("Ragione Sociale");
		colsTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		colsTable.getColumnModel().getColumn(1).setPreferredWidth(300);

		// Birth and death date groups sit side by side; the visibility of each date group decides
		// which filters, checks and send-date column apply elsewhere.
		pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));
		pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtnasciniz", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtnasciniz", new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
		txt_vett.put("dtnasciniz", new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
		btn_vett.put("dtnasciniz", new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null, "Lista Date di Nascita", 10));

		pnl_vett.put("dtnascfine", new MyPanel(pnl_vett.get("dtnasc"),	new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtnascfine", new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
		txt_vett.put("dtnascfine", new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
		btn_vett.put("dtnascfine", new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null, "Lista Date di Nascita", 10));


		pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null,"Data di Morte"));
		pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtmorteiniz", new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmorteiniz", new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
		txt_vett.put("dtmorteiniz", new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
		btn_vett.put("dtmorteiniz", new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null, "Lista Date di Morte", 10));
			
		pnl_vett.put("dtmortefine", new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmortefine", new MyLabel( pnl_vett.get("dtmortefine"),	1, 25, "Alla data di Morte", null, null));
		txt_vett.put("dtmortefine", new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
		btn_vett.put("dtmortefine", new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null, "Lista Date di Morte", 10));
			
	

		pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
		pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtingstainiz", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtingstainiz", new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstainiz", new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
		btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
	    
		pnl_vett.put("dtingstafine", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtingstafine", new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstafine", new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
		btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));
	    
		
		pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
		pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtuscstainiz", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtuscstainiz", new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstainiz", new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
		btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
	    
		pnl_vett.put("dtuscstafine", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtuscstafine", new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstafine", new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
		btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		
		
		/*------------------------------------------------------------------ 
		 *  Pannello Dati Macellazione
		 *------------------------------------------------------------------ */
		pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo, null, "Filtri macellazione"));
		// Slaughter filters: slaughterhouse, slaughterer, date and number ranges, and lot range.
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("anacap_matmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_matmac", new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
		txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
		btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null, "Lista Mattatoi", 10));
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"), 1, 50, null, null, null);
		
		pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("anacap_macell", new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
		txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("anacap_macell"), 7, "W006", null));
		btn_vett.put("anacap_macell", new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null, "Lista Macellatori", 10));
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"), 1, 50, null, null, null);
		
		pnl_vett.put("macdtnum", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		pnl_vett.put("dtmac", new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtmaciniz", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmaciniz", new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
		txt_vett.put("dtmaciniz", new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
		btn_vett.put("dtmaciniz", new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		
		pnl_vett.put("dtmacfine", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtmacfine", new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
		txt_vett.put("dtmacfine", new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
		btn_vett.put("dtmacfine", new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		

		pnl_vett.put("macnum", new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("macnuminiz", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("macnuminiz", new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", Integer.valueOf(4), null));
		txt_vett.put("macnuminiz", new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));
		btn_vett.put("macnuminiz", new MyButton(pnl_vett.get("macnuminiz"), 0, 0, null, null, "Lista Numeri di Macellazione", 10));
		pnl_vett.put("macnumfine", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("macnumfine", new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", Integer.valueOf(4), null));
		txt_vett.put("macnumfine", new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));
		btn_vett.put("macnumfine", new MyButton(pnl_vett.get("macnumfine"), 0, 0, null, null, "Lista Numeri di Macellazione", 10));
		
		pnl_vett.put("lotmaciniz", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("lotmaciniz", new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
		txt_vett.put("lotmaciniz", new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
		btn_vett.put("lotmaciniz", new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));

		pnl_vett.put("lotmacfine", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("lotmacfine", new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
		txt_vett.put("lotmacfine", new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
		btn_vett.put("lotmacfine", new MyButton(pnl_vett.get("lotmacfine"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));
		
		/*------------------------------------------------------------------ 
		 *  Pannello elaborazione telematico
		 *------------------------------------------------------------------ */
		pnl_vett.put("telematico", new MyPanel(baseform.panel_corpo, null, "Elaborazione File Telematico"));
		pnl_vett.get("telematico").setLayout(new BoxLayout(pnl_vett.get("telematico"), BoxLayout.PAGE_AXIS));
		
		// Send date, the resend option and the generate button, which calls gen_telematico.
		pnl_vett.put("dtupbdn", new MyPanel(pnl_vett.get("telematico"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("dtupbdn", new MyLabel(pnl_vett.get("dtupbdn"), 1, 25, "Data di Spedizione a BDN", null, null));
		txt_vett.put("dtupbdn", new MyTextField(pnl_vett.get("dtupbdn"), 10, "date", null));
		
		pnl_vett.get("dtupbdn").add(Box.createHorizontalStrut(15));
		// Ticking 'reinvio' keeps records already sent, because setta_filtri then drops the
		// not-yet-sent condition and gen_telematico prompts for their operation.
		chk_vett.put("reinvio", new MyCheckBox(pnl_vett.get("dtupbdn"), 1, 0, "Includi i capi gi\u00e0 inviati in precedenza", false));		
		pnl_vett.get("dtupbdn").add(Box.createHorizontalStrut(25));
		// Key dtupbdn has a button but no list handler; settaeventi binds it to gen_telematico.
		btn_vett.put("dtupbdn", 
				new MyButton(pnl_vett.get("dtupbdn"), 1, 15, "", "Genera Telematico", "Generazione Telematico per invio dati a BDN", 0));
		
	}
	
	/*********************************************************
	 * Procedura di uscita dal programma
	 ********************************************************/
	@Override
	public void finalize() {
		// Exit is skipped while the toolbar's exit button is disabled.
		if(!baseform.getToolBar().btntb_exit.isEnabled()) return;

		// The screen closes its dialog when it is hosted in one, otherwise it is removed from the
		// main tab pane.
		System.out.println("Uscita " + gl.applic);
	
		// se il programma gira nei tab lo rimuove dal tabbed manager..
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		// The toolbar is finalized before the connection is released.
		baseform.getToolBar().finalize();
		
		// Releases the connection opened in the constructor.
		Globs.DB.disconnetti(conn, false);
		
		// References are cleared last, after the window and the connection are closed.
		context = null;
		baseform = null;

	}
}
