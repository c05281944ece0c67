/*
 * Provides a filter form for printing or exporting animal records from the anacap table, and runs
 * the resulting query in the background. The constructor opens the connection, builds the widgets
 * in initialize, attaches listeners in settaeventi, and loads defaults in settaPredef; listeners
 * need the widgets, so that order must hold. setta_filtri turns the form into a WHERE string with
 * @AND markers and stores it in the shared WHERE field. Lookup buttons and stampa both call it.
 * stampa validates with checkDati, then starts a SwingWorker that executes the query and writes
 * each row as text, HTML or a layout-driven report through Print_Export.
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
import java.util.Map.Entry;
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
 * One instance backs one open form; the widget maps txt_vett, cmb_vett, btn_vett, chk_vett and
 * pnl_vett, inherited from Application, are filled in initialize and looked up by key everywhere
 * else, so a key renamed there must be renamed in every method.
 */
public class mac2200 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program code passed to Lis_Form at construction and to the toolbar's esegui, so the toolbar
	 * resolves its actions against this name.
	 */
	private String progname = "mac2200";

	/**
	 * Connection to the company database, opened once in the constructor and released in finalize;
	 * every lookup, list and the print query use it.
	 */
	public Connection conn = null;
	/**
	 * A single listener instance is registered on the data fields through baseform.setDatiFocus,
	 * so every field's focus loss goes to settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE;

	/**
	 * These defaults are static, so they are shared by every open instance of the form, and each
	 * call to settaPredef overwrites them for all.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = "";
	/**
	 * All seven VAL_ dates are set to the same current date in settaPredef; only the slaughter
	 * range and dtrifer are copied into fields, while the stall-entry and stall-exit values are
	 * held but not written to any field.
	 */
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";
	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";
	private static String VAL_DTRIFER = "";

	private MyLabel lbl_allevnasc_des;
	private MyLabel lbl_allevingr_des;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_catspec_des;
	private MyLabel lbl_locstaz_des;
	private MyLabel lbl_capoiniz_des;
	private MyLabel lbl_capofine_des;
	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;

	/**
	 * Two-column model (code, company name) for the owner list; setta_filtri reads only column 0,
	 * so row order matters only for display.
	 */
	DefaultTableModel colsModel = null;
	MyTable colsTable = null;
	MyButton btn_del = null;
	MyButton btn_add = null;
	MyButton btn_up = null;
	MyButton btn_dw = null;

	/**
	 * The position of each label is the index getOrderByCol maps to a column, so inserting or
	 * reordering entries here requires the same change there.
	 */
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Specie", "Codice Capo", "Macellatore", "Proprietario", "Data di Macellazione" };

	/**
	 * Created in initialize; most methods dereference it without a check, so they must not run
	 * before initialize or after finalize has set it to null.
	 */
	public Lis_Form baseform;
	/**
	 * Recreated on each stampa call and shared with the worker task, which fills rs_dati and the
	 * value maps vettdf and vettdc.
	 */
	private Print_Export export;

	private String esempio() {

		return null;
	}

	/**
	 * Returns early with a message if no connection is available, leaving baseform null;
	 * settacampi tolerates that, but the other methods do not.
	 */
	public mac2200(Gest_Lancio gl, String args) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be set before initialize, because the Lis_Form built there receives gl, and
		// settaeventi and settaPredef both read gl.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		this.initialize();
		this.gc.setComponents(this);
		this.settaeventi();
		this.settaPredef();
	}

	/**
	 * Fills the fields from the predefined record and the current date, then populates the species
	 * combo and sets the form mode. Each field is written only when visible, so a layout that
	 * hides a field keeps its text untouched.
	 */
	@Override
	public void settaPredef() {

		// Legge e setta i default
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				// The current date is formatted for display, and the same string becomes the
				// default for every date range and for the reference date.
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTRIFER = VAL_DTMACINIZ;
				// The default species is selected here before the combo items are added further
				// down.
				if (cmb_vett.get("anacap_specie").isVisible()) {
					cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				}
				if (txt_vett.get("anacap_matmac").isVisible()) {
					txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
				}
				if (txt_vett.get("dtmaciniz").isVisible()) {
					txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ);
				}
				if (txt_vett.get("dtmacfine").isVisible()) {
					txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE);
				}
				// With empty start and end text, checkDati and setta_filtri skip the birth and
				// death range conditions completely.
				if (txt_vett.get("dtnasciniz").isVisible()) {
					// The birth and death ranges start empty.
					txt_vett.get("dtnasciniz").setMyText("");
				}
				if (txt_vett.get("dtnascfine").isVisible()) {
					txt_vett.get("dtnascfine").setMyText("");
				}
				if (txt_vett.get("dtmorteiniz").isVisible()) {
					txt_vett.get("dtmorteiniz").setMyText("");
				}
				if (txt_vett.get("dtmortefine").isVisible()) {
					txt_vett.get("dtmortefine").setMyText("");
				}
				if (txt_vett.get("dtrifer").isVisible()) {
					txt_vett.get("dtrifer").setMyText(VAL_DTRIFER);
				}

				// The predefined-record result set is closed only on the success path; an
				// SQLException goes to gest_errore and skips the close.
				macdef.close();

			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			}
		}

		// Costruisco la Combo Box
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// If the species table is missing, the form opens in MODE_VIS_NULL without setting values;
		// otherwise it opens in MODE_NOPRINT with values set, and labels are refreshed through
		// settacampi.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			settacampi(Globs.MODE_NOPRINT, true);
		}

		// Registers all widget maps with Gest_Lancio after they are final, so this call must stay
		// last in settaPredef.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Maps the order combo index to a column name for Coordi.getQuery: for example, index 3
	 * ("Macellatore") gives anacap_macell, and index 0 or any index past 5 gives an empty string,
	 * meaning no ordering column.
	 */
	public String getOrderByCol() {
		String col = "";

		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "anacap_specie";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = "anacap_codcapo";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
			col = "anacap_macell";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 4) {
			col = "anacap_propr";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 5) {
			col = "anacap_dtmac";
		}

		return col;
	}

	/**
	 * Enables or disables every text field, button and combo together, following
	 * baseform.stato_dati; check boxes, the owner table and its four buttons are not touched here.
	 */
	@Override
	public void settaStato() {

		for(Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

	}

	/**
	 * Refreshes the description labels next to the code fields. With comp null every block runs;
	 * otherwise only the block for the component that lost focus runs, and only if its text
	 * changed. The capo range labels at the end are rebuilt on every call.
	 */
	@Override
	public void settaText(Component comp) {
		try {
			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maclocstaz = null;
			ResultSet maccatspe = null;

			// Each supplier-type block first shows the "all" text, switches to STR_NODATA once a
			// code is present, and shows the name only if the record is found. So a typed code
			// with no match leaves STR_NODATA visible.
			if (comp==null || (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				// DEF_INT is the value getInt gives when no code is entered, so an empty field
				// keeps the "all" text and triggers no lookup.
				if (!(txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT))) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevnasc").getInt());
					if (clifor!=null) {
						// When clifor_macazi is filled, it is shown before the company name, as
						// "code - name"; otherwise only the company name appears.
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) {
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						} else {
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
						}
					}
				}
			}
			if (comp==null || (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!(txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT))) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevingr").getInt());
					if (clifor!=null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) {
							lbl_allevingr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						} else {
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
						}
					}
				}
			}
			if (comp==null || (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!(txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT))) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_propr").getInt());
					if (clifor!=null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) {
							lbl_propr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						} else {
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
						}
					}
				}
			}
			if (comp==null || (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!(txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT))) {
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_fiera").getInt());
					if (clifor!=null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) {
							lbl_fiera_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						} else {
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
						}
					}
				}
			}
			// The category lookup is keyed by the currently selected species as well as the code,
			// so the same category code can resolve differently, or not at all, after the species
			// changes.
			if (comp==null || (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn,cmb_vett.get("anacap_specie").getSelectedItem().toString(),txt_vett.get("anacap_catspec").getText());
					if (maccatspe!=null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					} else {
						// A category with no match for the selected species clears the field
						// instead of showing a placeholder, so no unmatched code reaches
						// setta_filtri.
						txt_vett.get("anacap_catspec").setText("");
					}
				}
			}
			if (comp==null || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
				lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn,txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz!=null) {
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					} else {
						// An unknown location code is likewise erased, leaving the "all" label
						// already set above.
						txt_vett.get("anacap_locstaz").setText("");
					}
				}
			}
			if (comp==null || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn,txt_vett.get("anacap_matmac").getText());
					if (tabmat!=null) {
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					} else {
						// An unknown slaughterhouse code is erased and the label reset, so the
						// default text also covers this case.
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			if (comp==null || (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) {
				// Lookup and label update for the butcher are handled inside
				// Clifor.findrecord_obj, which receives both the field and its label plus the text
				// for the empty case.
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_macell"),lbl_macell_des,"Tutti i macellatori");
			}

			// Shows the placeholder only when all three parts of the start key are empty;
			// otherwise it joins them as "code - year/number", so a code alone yields "X - /".
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty()) {
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			} else {
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+txt_vett.get("annoiniz").getText()+"/"+txt_vett.get("numintiniz").getText());
			}
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty()) {
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			} else {
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+txt_vett.get("annofine").getText()+"/"+txt_vett.get("numintfine").getText());
			}

			// Only the last result set assigned to each variable is closed here; clifor is
			// reassigned by each of the four supplier blocks.
			if (clifor!=null) {
				clifor.close();
			}
			if (tabmat!=null) {
				tabmat.close();
			}
			if (maclocstaz!=null) {
				maclocstaz.close();
			}
			if (maccatspe!=null) {
				maccatspe.close();
			}

		} catch (SQLException e) {
			Globs.gest_errore(context,e,true,false);
		}
	}

	/**
	 * Delegates the mode change to baseform; on failure it still syncs enablement but skips the
	 * label refresh, and with baseform null (failed constructor) it does nothing.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null) return;

		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		// A null component makes settaText refresh every label, not only a changed one.
		settaText(null);
	}

	/**
	 * The form has no key fields to check, so this always passes.
	 */
	@Override
	public Boolean checkChiavi() {

		return true;
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing a message and
	 * moving focus to the offending field. Range checks apply only when both ends are filled and
	 * visible, so a single open end is never rejected.
	 */
	@Override
	public Boolean checkDati() {  // Controlla la validita' di tutti i dati

		// Required fields are checked first, so an empty required field is reported even when a
		// range is also inverted.
		for(Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Controllo i campi obbligatori
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
				Globs.mexbox(context,"Attenzione","Campo obbligatorio!",JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}

		// Controllo il range dei codici Capo
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()
				&& txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText())>0) {
			// The capo codes are compared as text, ignoring case, so "ab10" against "AB9" fails
			// because '1' sorts before '9'; the year and number parts are not compared here.
			Globs.mexbox(context,"Attenzione","Il codice capo iniziale non può essere maggiore di quello finale!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("codcapoiniz").requestFocusInWindow();
			return false;
		}

		// Controllo presenza allevamento
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount()==0) {
			// Applies only while the owner panel is shown and "select all" is off; an empty owner
			// list is refused then, because setta_filtri would add no owner condition.
			Globs.mexbox(context,"Attenzione","E' obbligatorio almeno un allevamento!",JOptionPane.WARNING_MESSAGE);
			colsTable.requestFocusInWindow();
			return false;
		}

		// Controllo data del periodo di macellazione
		if (txt_vett.get("dtmacfine").isVisible()
				&& !txt_vett.get("dtmaciniz").getText().isEmpty()
				&& !txt_vett.get("dtmacfine").getText().isEmpty()) {
			// Dates are parsed from the displayed text with Globs.chartocalendar and compared as
			// Calendars; equal start and end dates pass.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Macellazione","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				return false;
			}
		}

		// Controllo numero macellazione
		if (txt_vett.get("macnuminiz").isVisible()
				&& !txt_vett.get("macnuminiz").getInt().equals(0)
				&& !txt_vett.get("macnumfine").getInt().equals(0)
				&& txt_vett.get("macnuminiz").getInt()>txt_vett.get("macnumfine").getInt()) {
			// Zero on either side counts as unset, so a range like 5..0 is accepted, and the check
			// is skipped while the start field is hidden.
			Globs.mexbox(context,"Numero Macellazione","Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("macnuminiz").requestFocusInWindow();
			return false;
		}

		// Controllo data di nascita nel periodo
		if (txt_vett.get("dtnascfine").isVisible()
				&& !txt_vett.get("dtnasciniz").getText().isEmpty()
				&& !txt_vett.get("dtnascfine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data di Nascita","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data di morte nel periodo
		if (txt_vett.get("dtmortefine").isVisible()
				&& !txt_vett.get("dtmorteiniz").getText().isEmpty()
				&& !txt_vett.get("dtmortefine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data di Morte","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data ingresso in stalla
		if (txt_vett.get("dtingstafine").isVisible()
				&& !txt_vett.get("dtingstainiz").getText().isEmpty()
				&& !txt_vett.get("dtingstafine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Ingresso in Stalla","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data uscita da stalla
		if (txt_vett.get("dtuscstafine").isVisible()
				&& !txt_vett.get("dtuscstainiz").getText().isEmpty()
				&& !txt_vett.get("dtuscstafine").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Uscita da Stalla","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data riferimento rispetto a quella di macellazione
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()
				&& txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// The reference date is checked against the end of the slaughter range when that end
			// is filled, otherwise against the start; the same pattern follows for birth, death,
			// stall entry and stall exit.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
				data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			}
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Riferimento","Data di Riferimento non può essere inferiore a Data di Macellazione!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data riferimento rispetto a quella di nascita
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()
				&& txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
				data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			}
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Riferimento","Data di Riferimento non può essere inferiore a Data di Nascita!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data riferimento rispetto a quella di morte
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()
				&& txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
			if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
				data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
			}
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Riferimento","Data di Riferimento non può essere inferiore a Data di Morte!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data riferimento rispetto a quella di ingresso in stalla
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()
				&& txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
			if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
				data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
			}
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Riferimento","Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}

		// Controllo data riferimento rispetto a quella di uscita da stalla
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()
				&& txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
			if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
				data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
			}
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2)>0) {
				Globs.mexbox(context,"Data Riferimento","Data di Riferimento non può essere inferiore a Data Uscita da Stalla!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}


		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";

		// Resetting here makes each call start from scratch, so filters from a previous call never
		// linger in WHERE.
		WHERE = "";

		// Selezione catpec
		if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty()) {
			// Single quotes are doubled before the text is placed inside a quoted SQL literal, so
			// O'Brien becomes 'O''Brien'.
			tmp_where = " @AND anacap_catspec = '"+txt_vett.get("anacap_catspec").getText().replace("'","''")+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_catspec")) ret_filters+=tmp_where;
		}

		// Selezione locstaz
		if (txt_vett.get("anacap_locstaz").isVisible() && !txt_vett.get("anacap_locstaz").getText().isEmpty()) {
			tmp_where = " @AND anacap_locstaz = '"+txt_vett.get("anacap_locstaz").getText().replace("'","''")+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_locstaz")) ret_filters+=tmp_where;
		}

		// Selezione specie
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
			// Index 0 is the "all species" item added in settaPredef, so any real species adds an
			// equality on its text.
			tmp_where = " @AND anacap_specie = '"+cmb_vett.get("anacap_specie").getSelectedItem().toString().replace("'","''")+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_specie")) ret_filters+=tmp_where;
		}

		// Selezione Sesso
		if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
			// The sex is stored as the combo index minus one: index 1 gives 0, index 2 gives 1,
			// and index 0 adds nothing.
			tmp_where = " @AND anacap_sesso = "+(cmb_vett.get("anacap_sesso").getSelectedIndex()-1);
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_sesso")) ret_filters+=tmp_where;
		}

		// Selezione codcapo iniz
		if (!txt_vett.get("codcapoiniz").getText().isEmpty()
				|| !txt_vett.get("annoiniz").getText().isEmpty()
				|| !txt_vett.get("numintiniz").getText().isEmpty()) {
			// The three start parts are passed together with ">=", and the end parts below with
			// "<=", so GlobsMac.getFiltroCapi builds each bound from any subset of code, year and
			// number.
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapoiniz").getText(),txt_vett.get("annoiniz").getText(),txt_vett.get("numintiniz").getText(),">=");
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("codcapoiniz")) ret_filters+=tmp_where;
		}

		// Selezione codcapo fine
		if (!txt_vett.get("codcapofine").getText().isEmpty()
				|| !txt_vett.get("annofine").getText().isEmpty()
				|| !txt_vett.get("numintfine").getText().isEmpty()) {
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapofine").getText(),txt_vett.get("annofine").getText(),txt_vett.get("numintfine").getText(),"<=");
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("codcapofine")) ret_filters+=tmp_where;
		}

		// Seleziono allevnasc
		if (txt_vett.get("anacap_allevnasc").isVisible() && !txt_vett.get("anacap_allevnasc").getInt().equals(0)) {
			// Zero means no code entered for the four supplier filters, each compared as an
			// unquoted number.
			tmp_where = " @AND anacap_allevnasc = "+txt_vett.get("anacap_allevnasc").getInt();
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_allevnasc")) ret_filters+=tmp_where;
		}
		// Seleziono allevingr
		if (txt_vett.get("anacap_allevingr").isVisible() && !txt_vett.get("anacap_allevingr").getInt().equals(0)) {
			tmp_where = " @AND anacap_allevingr = "+txt_vett.get("anacap_allevingr").getInt();
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_allevingr")) ret_filters+=tmp_where;
		}
		// Seleziono proprietario
		if (txt_vett.get("anacap_propr").isVisible() && !txt_vett.get("anacap_propr").getInt().equals(0)) {
			tmp_where = " @AND anacap_propr = "+txt_vett.get("anacap_propr").getInt();
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_propr")) ret_filters+=tmp_where;
		}
		// Seleziono fiera
		if (txt_vett.get("anacap_fiera").isVisible() && !txt_vett.get("anacap_fiera").getInt().equals(0)) {
			tmp_where = " @AND anacap_fiera = "+txt_vett.get("anacap_fiera").getInt();
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_fiera")) ret_filters+=tmp_where;
		}
		// Seleziono allevprop
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount()!=0) {
			// Builds one OR group. For owner rows 12 and 34 the loop gives " @AND anacap_propr =
			// '12' @AND anacap_propr = '34')". Replacing every @AND with OR and then the first OR
			// with "@AND (" yields " @AND ( anacap_propr = '12' OR anacap_propr = '34')".
			tmp_where = "";
			for (int x=0;x<colsTable.getRowCount();x++) {
				if (x==colsTable.getRowCount()-1) {
					tmp_where+=" @AND "+"anacap_propr" + " = '" + colsTable.getValueAt(x,0).toString().replace("'","''")+"')";
				} else {
					tmp_where+=" @AND "+"anacap_propr" + " = '" + colsTable.getValueAt(x,0).toString().replace("'","''")+"'";
				}
			}
			tmp_where = tmp_where.replaceAll("@AND","OR");
			tmp_where = tmp_where.replaceFirst("OR","@AND (");
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("allevlista")) ret_filters+=tmp_where;
		}

		// Seleziono data di nascita
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()) {
			// getDateDB supplies the date in database form for the comparison, while the display
			// text is used only to test for emptiness.
			tmp_where = " @AND anacap_dtnasc >= '"+txt_vett.get("dtnasciniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtnasciniz")) ret_filters+=tmp_where;
		}
		if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtnasc <= '"+txt_vett.get("dtnascfine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtnascfine")) ret_filters+=tmp_where;
		}

		// Seleziono data di morte
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmorte >= '"+txt_vett.get("dtmorteiniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtmorteiniz")) ret_filters+=tmp_where;
		}
		if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmorte <= '"+txt_vett.get("dtmortefine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtmortefine")) ret_filters+=tmp_where;
		}

		// Seleziono data di Ingresso in Stalla
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta >= '"+txt_vett.get("dtingstainiz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtingstainiz")) ret_filters+=tmp_where;
		}
		if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta <= '"+txt_vett.get("dtingstafine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtingstafine")) ret_filters+=tmp_where;
		}

		// Seleziono data di Uscita da Stalla
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta >= '"+txt_vett.get("dtuscstainiz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtuscstainiz")) ret_filters+=tmp_where;
		}
		if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta <= '"+txt_vett.get("dtuscstafine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("dtuscstafine")) ret_filters+=tmp_where;
		}

		// Controllo data Riferimento rispetto a date varie
		if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {

			// Controllo data nascita rispetto alle eta' Minime/Massime
			boolean check_dtnasc = false;
			// A minimum age of N months moves the reference date back N months and keeps animals
			// born on or before it. For example, 12 keeps only animals at least a year old on the
			// reference date.
			if (txt_vett.get("etamin").isVisible() && !txt_vett.get("etamin").getInt().equals(0)) {
				check_dtnasc = true;
				Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				dtrifer_min.add(Calendar.MONTH, -txt_vett.get("etamin").getInt());
				tmp_where = " @AND anacap_dtnasc <= "+"'"+Globs.calendartochar(dtrifer_min,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
				WHERE+=tmp_where;
				if (sel_filters != null) if (sel_filters.contains("etamin")) ret_filters+=tmp_where;
			}
			// A maximum age of N months keeps animals born on or after the reference date minus N
			// months. With a 6 to 24 range, birth must fall between 24 and 6 months before the
			// reference date.
			if (txt_vett.get("etamax").isVisible() && !txt_vett.get("etamax").getInt().equals(0)) {
				check_dtnasc = true;
				Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				dtrifer_max.add(Calendar.MONTH, -txt_vett.get("etamax").getInt());
				tmp_where = " @AND anacap_dtnasc >= "+"'"+Globs.calendartochar(dtrifer_max,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
				WHERE+=tmp_where;
				if (sel_filters != null) if (sel_filters.contains("etamax")) ret_filters+=tmp_where;
			}
			// With no age bound, animals must simply be born before the reference date. This
			// clause is added to the returned subset whatever sel_filters contains, including when
			// it is null.
			if (!check_dtnasc) {
				tmp_where = " @AND anacap_dtnasc < "+"'"+txt_vett.get("dtrifer").getDateDB()+"'";
				WHERE+=tmp_where;
				ret_filters+=tmp_where;
			}

			// Controllo data ingresso in stalla rispetto ai mesi di stalla Minimi/Massimi
			if (txt_vett.get("mesistallamin").isVisible() && !txt_vett.get("mesistallamin").getInt().equals(0)) {
				// Same month arithmetic on the stall-entry date: a minimum of 3 months requires
				// entry at least 3 months before the reference date, and a maximum sets the
				// earliest entry allowed.
				Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				dtrifer_min.add(Calendar.MONTH, -txt_vett.get("mesistallamin").getInt());
				tmp_where = " @AND anacap_dtingsta <= "+"'"+Globs.calendartochar(dtrifer_min,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
				WHERE+=tmp_where;
				if (sel_filters != null) if (sel_filters.contains("mesistallamin")) ret_filters+=tmp_where;
			}
			if (txt_vett.get("mesistallamax").isVisible() && !txt_vett.get("mesistallamax").getInt().equals(0)) {
				Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				dtrifer_max.add(Calendar.MONTH, -txt_vett.get("mesistallamax").getInt());
				tmp_where = " @AND anacap_dtingsta >= "+"'"+Globs.calendartochar(dtrifer_max,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
				WHERE+=tmp_where;
				if (sel_filters != null) if (sel_filters.contains("mesistallamax")) ret_filters+=tmp_where;
			}
		}

		// Seleziono i capi con data parto valorizzata e di almeno 9 mesi precedente alla data di riferimento
		if (txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
			// With a reference date, only animals with a calving date later than DEF_DATE and at
			// least 9 months before the reference date pass. Without one, the else branch only
			// requires a calving date different from DEF_DATE.
			Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			dtrifer_min.add(Calendar.MONTH, -9);
			tmp_where = " @AND anacap_dtparto > "+"'"+Globs.DEF_DATE+"'"
					+" @AND "+"anacap_dtparto"+" <= "+"'"+Globs.calendartochar(dtrifer_min,Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
			WHERE+=tmp_where;
			if (sel_filters != null) if (sel_filters.contains("anacap_dtparto")) ret_filters+=tmp_where;
		} else {
			// This clause goes into WHERE only, never into the returned subset.
			tmp_where = " @AND anacap_dtparto <> "+"'"+Globs.DEF_DATE+"'";
			WHERE+=tmp_where;
		}

		// Campi key fissi
		if (gl.fixkeys != null) {
			// Each fixed key maps to a list of operator/value pairs from Gest_Lancio, and each
			// pair adds " @AND key oper 'value'", so one key can carry several conditions.
			for(Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0;x<tmp_vett.size();x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).replace("'","''")+"'");
				}
			}
		}

		// Ultima operazione da eseguire
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");

		// The returned subset keeps its @AND markers; only the WHERE field is rewritten.
		return ret_filters;

	}


	/**
	 * Handles toolbar clicks. The program-launch button opens the maintenance program that matches
	 * the focused field, and every other button goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {

			// Each test is independent, so a field with no entry launches nothing, but focus is
			// still handed back to it.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("anacap_catspec"))
					MyClassLoader.execPrg(context,"mac0800","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("codcapoiniz"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("codcapofine"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_matmac"))
					MyClassLoader.execPrg(context,"mac0200","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_macell"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_allevnasc"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_allevingr"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_propr"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_fiera"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("lotmaciniz"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("lotmacfine"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				// Returns focus to the field the user was on, so its lookup and focus-loss refresh
				// keep working after the launched dialog.
				getCompFocus().requestFocusInWindow();
			} else {
				// The source is cast to JButton, so only buttons may be registered with this
				// listener.
				baseform.getToolBar().esegui(mac2200.this,conn,(JButton) event.getSource(),progname);
			}
		}
	}

	/**
	 * Attaches every listener. The widgets from initialize must already exist, since the handlers
	 * are attached to them here.
	 */
	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		// Ticking "select all" disables the owner table and its four buttons, matching the checks
		// in checkDati and setta_filtri that ignore the list while it is ticked.
		chk_vett.get("allprops").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean abil = false;
				if (!(chk_vett.get("allprops").isSelected())) abil=true;
				colsTable.setEnabled(abil);
				btn_del.setEnabled(abil);
				btn_add.setEnabled(abil);
				btn_up.setEnabled(abil);
				btn_dw.setEnabled(abil);
			}
		});

		// Moves the selected row up one place and keeps it selected; the top row or no selection
		// (-1) leaves the list unchanged.
		btn_up.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow > 0) {
					colsModel.moveRow(selrow, selrow, selrow-1);
					colsTable.setRowSelectionInterval(selrow-1, selrow-1);
				}
				colsTable.requestFocusInWindow();
			}
		});

		// Moves the selected row down; the last row or no selection is ignored, since moveRow
		// would fail past the end.
		btn_dw.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1 && selrow < colsModel.getRowCount()-1) {
					colsModel.moveRow(selrow, selrow, selrow+1);
					colsTable.setRowSelectionInterval(selrow+1, selrow+1);
				}
				colsTable.requestFocusInWindow();
			}
		});

		// An empty map from the list dialog means nothing was chosen. Otherwise the chosen code
		// and name become a new last row, which is then selected.
		btn_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					Object[] val = new Object[2];
					val[0] = valoresel.get("clifor_code");
					val[1] = valoresel.get("clifor_ragsoc");
					colsModel.addRow(val);
					colsTable.setRowSelectionInterval(colsTable.getRowCount()-1,colsTable.getRowCount()-1);
				}
				colsTable.requestFocusInWindow();
			}
		});

		// Removes the selected row, then selects the row above it, or the first row when the
		// removed row was 0 or 1. For example, removing row 3 selects row 2.
		btn_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1) {
					colsModel.removeRow(selrow);
					if (colsTable.getRowCount()>0) {
						if (selrow-1 <= 0 ) {
							colsTable.setRowSelectionInterval(0, 0);
						} else {
							colsTable.setRowSelectionInterval(selrow-1, selrow-1);
						}
					}
				}
				colsTable.requestFocusInWindow();
			}
		});

		// Focus moves to the field first, so settaText can later refresh the label for that same
		// component.
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText((MyTextField) txt_vett.get("anacap_allevnasc"));
				}
			}
		});

		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// Only this lookup passes ListParams for the clifor table; the other supplier
				// lookups pass null.
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR,lp);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText((MyTextField) txt_vett.get("anacap_allevingr"));
				}
			}
		});

		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText((MyTextField) txt_vett.get("anacap_propr"));
				}
			}
		});

		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText((MyTextField) txt_vett.get("anacap_fiera"));
				}
			}
		});

		// The chosen code and name are set directly without settaText, so the label shows the name
		// from the list row.
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi",null);
				if (valoresel.size()!=0) {
					if (!valoresel.get("tabmat_code").isEmpty()) {
						txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
						lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
					}
				}
			}
		});

		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista macellatori",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				// The category list is filtered by the selected species, matching the
				// species-aware lookup in settaText.
				HashMap<String,String> valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(),null);
				if (valoresel.size()!=0) {
					if (!valoresel.get("maccatspe_codecatspe").isEmpty()) {
						txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
						lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
					}
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Maclocstaz.lista(conn,gl.applic,null,null);
				if (valoresel.size()!=0) {
					if (!valoresel.get("maclocstaz_code").isEmpty()) {
						txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
						lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
					}
				}
			}
		});

		// Lists capi narrowed by species, category, sex, slaughterhouse and the opposite range
		// end, newest slaughter date first. Picking one fills all three key parts and refreshes
		// the capo labels.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				// This call also rewrites the shared WHERE field as a side effect; stampa rebuilds
				// it before use, so the side effect is harmless to printing.
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="codcapoiniz";
				lp.ORDERBY=" ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					// A selection with an empty species is ignored.
					if (!valoresel.get("anacap_specie").isEmpty()) {
						txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
						settaText((MyTextField) txt_vett.get("codcapoiniz"));
						settaText((MyTextField) txt_vett.get("annoiniz"));
						settaText((MyTextField) txt_vett.get("numintiniz"));
					}
				}
			}
		});
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="codcapofine";
				lp.ORDERBY=" ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!valoresel.get("anacap_specie").isEmpty()) {
						txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
						settaText((MyTextField) txt_vett.get("codcapofine"));
						settaText((MyTextField) txt_vett.get("annofine"));
						settaText((MyTextField) txt_vett.get("numintfine"));
					}
				}
			}
		});

		// Lists the distinct birth dates that match the other filters. Grouping by date shows each
		// date once, and an empty date from the list does not overwrite the field.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtnasciniz";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Nascita"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY=" GROUP BY anacap_dtnasc";
				lp.ORDERBY=" ORDER BY anacap_dtnasc DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
						txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
					}
				}
			}
		});
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtnascfine";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Nascita"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY=" GROUP BY anacap_dtnasc";
				lp.ORDERBY=" ORDER BY anacap_dtnasc DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
						txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
					}
				}
			}
		});

		// Same pattern as the birth-date lookups, grouped on the death date; the two pairs below
		// repeat it for the stall-entry and stall-exit dates.
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtmorteiniz";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Morte"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY=" GROUP BY anacap_dtmorte";
				lp.ORDERBY=" ORDER BY anacap_dtmorte DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
						txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
					}
				}
			}
		});
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtmortefine";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Morte"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY=" GROUP BY anacap_dtmorte";
				lp.ORDERBY=" ORDER BY anacap_dtmorte DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
						txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
					}
				}
			}
		});

		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtingstainiz";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY=" GROUP BY anacap_dtingsta";
				lp.ORDERBY=" ORDER BY anacap_dtingsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
						txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
					}
				}
			}
		});
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtingstafine";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY=" GROUP BY anacap_dtingsta";
				lp.ORDERBY=" ORDER BY anacap_dtingsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
						txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
					}
				}
			}
		});

		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtuscstainiz";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY=" GROUP BY anacap_dtuscsta";
				lp.ORDERBY=" ORDER BY anacap_dtuscsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
						txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
					}
				}
			}
		});
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtuscstafine";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY=" GROUP BY anacap_dtuscsta";
				lp.ORDERBY=" ORDER BY anacap_dtuscsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
						txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
					}
				}
			}
		});

		// Slaughter-date lookup, constrained by the opposite end of the slaughter range and the
		// capo range.
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtmaciniz";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY=" GROUP BY anacap_dtmac";
				lp.ORDERBY=" ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
						txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
					}
				}
			}
		});
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="dtmacfine";
				lp.LARGCOLS=new Integer[]{120,120};
				lp.NAME_COLS=new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY=" GROUP BY anacap_dtmac";
				lp.ORDERBY=" ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
						txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
					}
				}
			}
		});

		// Lists slaughter lots grouped by lot, ordered by slaughter date, and constrained by the
		// slaughter dates and the other lot end.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="lotmaciniz";
				lp.LARGCOLS=new Integer[]{120,120,200};
				lp.NAME_COLS=new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY=" GROUP BY anacap_lotmac";
				lp.ORDERBY=" ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size()!=0) {
					if (!valoresel.get("anacap_lotmac").isEmpty()) {
						txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
					}
				}
			}
		});
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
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
				lp.WHERE= setta_filtri(sel_filters);
				lp.LISTNAME="lotmacfine";
				lp.LARGCOLS=new Integer[]{120,120,200};
				lp.NAME_COLS=new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS=new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY=" GROUP BY anacap_lotmac";
				lp.ORDERBY=" ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size()!=0) {
					if (!valoresel.get("anacap_lotmac").isEmpty()) {
						txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
					}
				}
			}
		});

		// Binds each code field to its lookup button and to the toolbar launch button through
		// Globs.gest_event; the date fields are not bound this way.
		Globs.gest_event(txt_vett.get("anacap_catspec"),btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapoiniz"),btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"),btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevnasc"),btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"),btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"),btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"),btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"),btn_vett.get("anacap_matmac"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_macell"),btn_vett.get("anacap_macell"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmaciniz"),btn_vett.get("lotmaciniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("lotmacfine"),btn_vett.get("lotmacfine"),baseform.getToolBar().btntb_progext);

	}


	/**
	 * Refreshes labels whenever a field loses focus; settaText itself skips unchanged fields.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {}
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}


	/**
	 * Validates, prepares the export target, and schedules the background task. It returns true as
	 * soon as the task is queued, before the query runs, and false only when validation or export
	 * setup fails.
	 */
	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati()) return false;

		// Print_Export is set up in two steps, general settings and then file, and either step
		// failing aborts the print before any query.
		export = new Print_Export(null,context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}

		baseform.progress.init(0, 100, 0, true);

		// Runs the query and writes the output off the event thread. It reads form widgets and the
		// WHERE field from the enclosing form, and reports through baseform.progress.
		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			/**
			 * Values for the CC_PARTIGIODIF and CC_PARTIGIOMED custom parameters, filled per row
			 * by the loop and read by setta_dati.
			 */
			private Integer CC_PARTIGIODIF = Globs.DEF_INT;
			private Integer CC_PARTIGIOMED = Globs.DEF_INT;

			/**
			 * The layout code and application are captured when the task is created, on the
			 * calling thread, so later toolbar changes do not affect a running print.
			 */
			public MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}

			/**
			 * Returns one of the Globs RET_ codes that done hands to export.end_doc; the ret field
			 * becomes RET_CANCEL when the query itself is cancelled.
			 */
			@Override
			protected String doInBackground() {  // Parte eseguita nel Thread
				try {
					// Setta filtri
					setta_filtri(null);

					// Costruisco la Query
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					// Coordi.getQuery combines the layout's base table, all columns, the WHERE
					// from setta_filtri just above and the chosen ordering column.
					query = Coordi.getQuery(
							null,
							coordi_code,
							gl.applic,
							export.coordi_gg.getString("coordi_tablegen"),
							fixcols,
							null,
							WHERE,
							null,
							getOrderByCol()
							);

					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					// A scroll-insensitive cursor is required, because the loop jumps to last() to
					// count rows and back to first().
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

					// Gestione bottone Annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Old Annulla listeners are removed first, so repeated prints do not stack
					// several cancel handlers. The new one asks for confirmation, sets the cancel
					// flag once and cancels the running statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg!=JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});

					// Esegue query in un Thread separato
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context,e,true,true);
							}
						}
					});
					// The worker waits for the query thread. A cancel during execution is seen
					// right after join, and a query failure leaves rs_dati null, which is reported
					// as no data.
					t.start();
					t.join();
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}

					// Controllare se ho dati
					if (export.rs_dati == null) {
						return Globs.RET_NODATA;
					}
					// first() returns false on an empty result, so nothing is written and end_doc
					// gets RET_NODATA.
					if (!export.rs_dati.first()) {
						return Globs.RET_NODATA;
					}

					// Leggo i coordi dei vari tipi
					Coordi.findrecord(null,coordi_code,gl.applic, 2, false,1,8);
					// The layout is read by level: 1 for the fixed opening part, 3 for the body, 4
					// for the row-closing part, and 5 for the fixed closing part. Only the body is
					// required; the others are written only when present.
					ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic, 3, false,1,8);
					if (coordi_cc == null) {
						return Globs.RET_ERROR;
					}
					ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic, 4, false,1,8);
					ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic, 5, false,1,8);

					// Leggo coordi fixed iniziali
					ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic, 1, false,1,8);

					// Stampo coordi fixed iniziali
					if (coordi_ff != null) setta_dati(coordi_ff);
					// The fixed header is written once before the loop, with values from level 1
					// when that level exists.
					export.scrivi_fissi();
					export.rs_dati.last();
					// The row count comes from the position of the last row, and the progress bar
					// is then re-initialised to that range.
					final int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0,totrecords,0, false);

					// Posiziono sul primo record
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					// Esegue un ciclo su tutti i records
					String save_key   = Globs.DEF_STRING;
					// Per-key accumulators for calving intervals, reset whenever the animal key
					// changes and after the last record.
					String curr_key   = Globs.DEF_STRING;
					String save_date  = Globs.DEF_STRING;
					int save_numparti = Globs.DEF_INT;
					int acc_giodiff = Globs.DEF_INT;
					// Walks every row once. Cancellation is checked per row, so a cancel stops
					// output at the next row boundary.
					while (!export.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}

						baseform.progress.setval(export.rs_dati.getRow());
						// Progress percentage uses integer division: row 25 of 200 shows 12 %.
						setMessage(2,(export.rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);

						// Controllo valore per chiave
						curr_key = export.rs_dati.getString("anacap_specie") + export.rs_dati.getString("anacap_codcapo") + export.rs_dati.getString("anacap_anno") + export.rs_dati.getString("anacap_numint");

						// Differenziare export
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv) {  // Intestazione colonne per expcolcsv
								// Columns are iterated from 1 to getColumnCount()-1: the last is
								// the totcount helper of Coordi.getQuery. The separator is omitted after
								// column count-1, the final column written.
								for (int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x!=rsmd.getColumnCount()-1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// Each data row follows the same column range as the header, with null
							// values written as nothing between separators.
							for (int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x!=rsmd.getColumnCount()-1) {
									export.linetext.write(export.sepcarcsv);
								}
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// The HTML header row, and each data row, uses the same column range
							// as the text export, with nulls written as empty cells.
							if (export.rs_dati.isFirst()) { // Intestazione colonne
								export.linehtml.append("<tr>\n");
								for (int x=1;x<rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {

							// Setto la chiave di lettura
							if (export.rs_dati.isFirst()) {
								// The key is species, capo code, year and number joined together.
								// Consecutive rows with the same key belong to one animal,
								// typically one per calving when macparti is joined, so output is
								// grouped by animal.
								save_key = curr_key;
							}

							// Se cambia la chiave si chiude la riga della stampante
							if (!curr_key.equalsIgnoreCase(save_key)) {

								// Salvo chiave
								save_key = curr_key;

								// Stampo la parte di chiusura riga del tracciato
								if (save_numparti != 0) CC_PARTIGIOMED = acc_giodiff / save_numparti;
								// The average interval is the integer quotient of the summed
								// intervals over the counted calvings. For example, 700 days over
								// 2 counted calvings gives 350, and with no counted calvings the
								// average keeps its reset value.
								if (coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}

								// Resetto
								CC_PARTIGIODIF = Globs.DEF_INT;
								// Clears the interval state, so the next animal's first calving is
								// measured against no previous date.
								CC_PARTIGIOMED = Globs.DEF_INT;
								save_date = Globs.DEF_STRING;
								save_numparti = Globs.DEF_INT;
								acc_giodiff = Globs.DEF_INT;

							}

							// Sommo i giorni dei parti
							if (query.contains(" LEFT JOIN macparti") && !Globs.checkNullEmptyDate(export.rs_dati.getString("macparti_dtparto"))) {
								// The difference comes from Globs.getDiffDate between this calving
								// date and the previous one saved for the same animal. The
								// macparti columns are read only when the query contains that
								// join, since they do not exist otherwise.
								int partigiodiff = Globs.getDiffDate(5,export.rs_dati.getString("macparti_dtparto"),save_date);
								CC_PARTIGIODIF = partigiodiff;
								acc_giodiff+=partigiodiff;
								if (partigiodiff != 0) save_numparti++; // Non conto il primo valore
								save_date = export.rs_dati.getString("macparti_dtparto");
							}

							// Trovo il corpo del record
							setta_dati(coordi_cc);

							// Resetto i dati ciclici prima di scrivere il secondo corpo del parto
							if (query.contains(" LEFT JOIN macparti") && export.rs_dati.getInt("macparti_numprogr") > 1) {
								// From the second calving on, every body value except the calving
								// date, calving number and interval is blanked. So later body
								// lines print only calving data under the first line's animal
								// data; this must come after setta_dati and before scrivi_ciclici.
								for(Entry entry : export.vettdc.entrySet()) {
									if (!entry.getKey().equals("parti.macparti_dtparto") &&
										!entry.getKey().equals("parti.macparti_numprogr") &&
										!entry.getKey().equals("CC_PARTIGIODIF")) {
										entry.setValue(Globs.DEF_STRING);
									}
								}
							}

							// The body section is written for every row, including rows that close
							// a group.
							export.scrivi_ciclici(coordi_cc);

							// Se e' l'ultimo record dell'elaborazione scrivo la parte di chiusura riga del tracciato
							if ( (export.rs_dati.isLast() && coordi_cr != null)) {

								// Stampo la parte di chiusura riga del tracciato
								if (save_numparti != 0) CC_PARTIGIOMED = acc_giodiff / save_numparti;
								// Closing part for the final animal, since no later row triggers a
								// key change.
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);

								// Resetto
								CC_PARTIGIOMED = Globs.DEF_INT;
								save_date = Globs.DEF_STRING;
								save_numparti = Globs.DEF_INT;
								acc_giodiff = Globs.DEF_INT;

							}
						}

						// Prossimo record
						export.rs_dati.next();
					}

					// Coordi fixed finali
					if (coordi_cf != null) {
						// The fixed closing section is filled and written after the loop, and only
						// if the layout defines it.
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// Marks the last page before the final scrivi_fissi call.
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}

				// Normal completion returns RET_OK unless the Annulla handler set RET_CANCEL.
				return ret;
			}

			// Operazione da eseguire quando il thread ha finito il suo lavoro.
			@Override
			protected void done() {

				// Runs on the event thread after the background work. The progress bar is closed
				// first, and end_doc always receives a status even when get() throws.
				baseform.progress.finish();

				try {
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}

			}

			/**
			 * Copies one layout level into the export maps. Layout rows with coordi_object 1 take
			 * the current data row's column, converted by ConvColumnMac, and rows with 2 take
			 * custom values from the form or the loop. coordi_type 1 goes to vettdf, any other
			 * type to vettdc.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					String valore = "";

					// Esegue un ciclo su tutti i coordi
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {

						// Se la colonna e' da stampare
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ) {

							// Congelo la variabile param
							param = rs_coordi.getString("coordi_param");
							// Starting from DEF_STRING means an unknown custom parameter prints
							// the default string, not a stale value.
							valore = Globs.DEF_STRING;

							// Colonna personalizzata?
							if ( rs_coordi.getInt("coordi_object") == 2) {

								// Custom values come from what the form currently shows, such as
								// description labels and combo texts, so these reflect the last
								// settaText refresh, not the database.
								if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
									valore = lbl_matmac_des.getText();
								} else if (param.equalsIgnoreCase("SPECIEDESC")) {
									valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
								} else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
									valore = lbl_capoiniz_des.getText();
								} else if (param.equalsIgnoreCase("CODCAPOFINE")) {
									valore = lbl_capofine_des.getText();
								} else if (param.equalsIgnoreCase("DATAINIZ")) {
									// DATAINIZ and DATAFINE are always blank.
									valore = "";
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = "";
								} else if (param.equalsIgnoreCase("DTMACINIZ")) {
									valore = txt_vett.get("dtmaciniz").getText();
								} else if (param.equalsIgnoreCase("DTMACFINE")) {
									valore = txt_vett.get("dtmacfine").getText();
								} else if (param.equalsIgnoreCase("DTRIFER")) {
									valore = txt_vett.get("dtrifer").getText();
								} else if (param.equalsIgnoreCase("ANACAP_PREMIO")) {
									// anacap_premio is checked for null because no such combo is
									// created in initialize; without the check this parameter
									// would throw.
									valore = cmb_vett.get("anacap_premio") != null ? cmb_vett.get("anacap_premio").getSelectedItem().toString() : Globs.DEF_STRING;
								} else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) {
									valore = lbl_allevnasc_des.getText();
								} else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) {
									valore = lbl_allevingr_des.getText();
								} else if (param.equalsIgnoreCase("ANACAP_PROPR")) {
									valore = lbl_propr_des.getText();
								} else if (param.equalsIgnoreCase("ANACAP_FIERA")) {
									valore = lbl_fiera_des.getText();
								} else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) {
									valore = lbl_locstaz_des.getText();
								} else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) {
									valore = lbl_catspec_des.getText();
								} else if (param.equalsIgnoreCase("ANACAP_SESSO")) {
									valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
								} else if (param.equalsIgnoreCase("ABILMAC")) {
									valore = cmb_vett.get("abilmac").getSelectedItem().toString();
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// The current data row number serves as a running line number
									// for the body.
									valore = String.valueOf(export.rs_dati.getRow());
								} else if (param.equalsIgnoreCase("CC_PARTIGIODIF")) {
									valore = String.valueOf(CC_PARTIGIODIF);
								} else if (param.equalsIgnoreCase("CC_PARTIGIOMED")) {
									valore = String.valueOf(CC_PARTIGIOMED);
								}

							} else {

								// Metto il valore della colonna del DB in valore
								valore = ConvColumnMac.convIntValues(param,export.rs_dati.getString(param));
							}

							// Metto la variabile nel vettore corretto
							if (rs_coordi.getInt("coordi_type") == 1 ) {
								// A key written again replaces the previous value, so each print
								// section sees the latest row's values.
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}
						}

						// Prossimo record
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
				}

			}

			// Scrive il messaggio nella progress
			public void setMessage(int mode, String str) {
				// Modes 0 to 2 write the matching progress message line, 3 closes the progress,
				// and any other mode is ignored.
				switch (mode) {
				case 0: {
					baseform.progress.setmex(0, str);
					break;
					}
				case 1: {
					baseform.progress.setmex(1, str);
					break;
					}
				case 2: {
					baseform.progress.setmex(2, str);
					break;
					}
				case 3: {
					baseform.progress.finish();
					break;
					}
				}
			}

		}

		final MyTask taskprint = new MyTask();
		// execute is posted to the event thread, so the worker starts after stampa has returned
		// true.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				taskprint.execute();

			}
		});

		return true;
	}

	/**
	 * Builds the form panels top to bottom. Each widget is stored under the key used by the rest
	 * of the class, and every panel key shares its field's name.
	 */
	@Override
	public void initialize() {

		// Lis_Form receives the TBListener, so toolbar clicks reach this form.
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);

		int btn_height =18;
		int btn_width = 18;

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));

		pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
		// The order combo is filled from ORDERBY_ITEMS, so its index matches getOrderByCol.
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

		pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo,null,"Filtro Capi"));
			pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"),BoxLayout.PAGE_AXIS));

			pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,0,0),null));
				pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
					// The species combo starts empty; settaPredef adds "all species" and then the
					// species table.
					cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));

				pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",4,null));
					txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7,"W010",null));
					btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0,0,null,null,"Lista Categorie",10));
					lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,null);

			pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
				// The order of GlobsMac.SCSEX_ITEMS sets the stored sex code, since setta_filtri
				// uses index minus one.
				cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));

			pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Località di Stazionamento",2,null));
				txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7,"W010",null));
				btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0,0,null,null,"Lista Località di Stazionamento",10));
				lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null,null,null);

			pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
				txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15,"W014",null));
				new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",0,null);
				// Year and internal number sit beside the code and together form the start key
				// read by setta_filtri and settaText.
				txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7,"Z004","Anno"));
				new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/",0,null);
				txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10,"N009","Numero Interno"));
				btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0,0,null,null,"Lista Capi",10));
				lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"),1,60,"",null,null);

			pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25,"Al Codice Capo",null,null));
				txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"),15,"W014",null));
				new MyLabel(pnl_vett.get("codcapofine"),1,2,"-",0,null);
				txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"),7,"Z004","Anno"));
				new MyLabel(pnl_vett.get("codcapofine"),1,2,"/",0,null);
				txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"),10,"N009","Numero Interno"));
				btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"),0,0,null,null,"Lista Capi",10));
				lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"),1,60,"",null,null);

		pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo,null,"Allevamenti/Proprietari"));
			pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"),BoxLayout.PAGE_AXIS));

			pnl_vett.put("anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25,"Allevamento di Nascita",null,null));
				txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"),7,"W006",null));
				btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"),0,0,null,null,"Lista Allevamenti",10));
				lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1,60,"",null,Globs.LBL_BORD_1);

			pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25,"Allevamento di Ingrasso",null,null));
				txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"),7,"W006",null));
				btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"),0,0,null,null,"Lista Allevamenti",10));
				lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1,60,"",null,Globs.LBL_BORD_1);

			pnl_vett.put("anacap_propr",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25,"Proprietario",null,null));
				txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"),7,"W006",null));
				btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"),0,0,null,null,"Lista Proprietari",10));
				lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1,60,"",null,Globs.LBL_BORD_1);

			pnl_vett.put("anacap_fiera",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"),1,25,"Fiera/Mercato",null,null));
				txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"),7,"W006",null));
				btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"),0,0,null,null,"Lista Fiere",10));
				lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1,60,"",null,Globs.LBL_BORD_1);

		// Owner list panel. When visible with "select all" off, its rows become the OR group in
		// setta_filtri, and checkDati requires at least one row.
		pnl_vett.put("allevlista",new MyPanel(baseform.panel_corpo,null,"Selezione Proprietari"));
			pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"),BoxLayout.PAGE_AXIS));

			MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);

				chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",false));
				// The four list buttons cannot take focus, so clicking them leaves focus where it
				// was; each handler then returns focus to the table.
				btn_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
				btn_del.setFocusable(false);
				btn_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
				btn_add.setFocusable(false);
				btn_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
				btn_up.setFocusable(false);
				btn_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
				btn_dw.setFocusable(false);

			colsModel = new DefaultTableModel();
			// The table is bound to colsModel, which the add, delete and move handlers edit
			// directly.
			colsTable = new MyTable(pnl_vett.get("allevlista"),null,colsModel,0,0,4,0);
			colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(),200));

				colsModel.addColumn("Codice");
				colsModel.addColumn("Ragione Sociale");

		pnl_vett.put("dtnascmorte",new MyPanel(baseform.panel_corpo,null,null));
			pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"),BoxLayout.LINE_AXIS));

			pnl_vett.put("dtnasc",new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Nascita"));
				pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"),BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25,"Dalla data di Nascita",null,null));
					txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"),10,"date",null));
					btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"),0,0,null,null,"Lista Date di Nascita",10));
				pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"),1,25,"Alla data di Nascita",null,null));
					txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"),10,"date",null));
					btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"),0,0,null,null,"Lista Date di Nascita",10));

			pnl_vett.put("dtmorte",new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Morte"));
				pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"),BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25,"Dalla data di Morte",null,null));
					txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10,"date",null));
					btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0,0,null,null,"Lista Date di Morte",10));
				pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"),1,25,"Alla data di Morte",null,null));
					txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10,"date",null));
					btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0,0,null,null,"Lista Date di Morte",10));

		pnl_vett.put("dtingusc",new MyPanel(baseform.panel_corpo,null,null));
			pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"),BoxLayout.LINE_AXIS));

			pnl_vett.put("dtingsta",new MyPanel(pnl_vett.get("dtingusc"),null,"Data Ingresso in Stalla"));
				pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"),BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"),1,25,"Dalla data di Ingresso in Stalla",null,null));
					txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"),10,"date",null));
					btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"),0,0,null,null,"Lista Date di Macellazione",10));
				pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"),1,25,"Alla data di Ingresso in Stalla",null,null));
					txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"),10,"date",null));
					btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"),0,0,null,null,"Lista Date di Macellazione",10));

			pnl_vett.put("dtuscsta",new MyPanel(pnl_vett.get("dtingusc"),null,"Data Uscita da Stalla"));
				pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"),BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"),1,25,"Dalla data di Uscita da Stalla",null,null));
					txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"),10,"date",null));
					btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"),0,0,null,null,"Lista Date di Macellazione",10));
				pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"),1,25,"Alla data di Uscita da Stalla",null,null));
					txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"),10,"date",null));
					btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"),0,0,null,null,"Lista Date di Macellazione",10));

		pnl_vett.put("datimacell",new MyPanel(baseform.panel_corpo,null,"Dati di Macellazione"));
			pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"),BoxLayout.PAGE_AXIS));

			pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"),1,25,"Capi Macellati",null,null));
				// The slaughtered-animals choice is only printed through the ABILMAC custom
				// parameter; setta_filtri adds no condition for it.
				cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15,GlobsMac.SCELTA_ITEMS,false));

			pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
				txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"),7,"W006",null));
				btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"),0,0,null,null,"Lista Mattatoi",10));
				lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null,null,null);

			pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
				txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"),7,"W006",null));
				btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"),0,0,null,null,"Lista Macellatori",10));
				lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50,null,null,null);

			pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,0,0),null));

				pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"),null,null));
					pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"),BoxLayout.PAGE_AXIS));

					pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"),1,25,"Dalla data di Macellazione",null,null));
						txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"),10,"date",null));
						btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"),0,0,null,null,"Lista Date di Macellazione",10));
					pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"),1,25,"Alla data di Macellazione",null,null));
						txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"),10,"date",null));
						btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"),0,0,null,null,"Lista Date di Macellazione",10));

				pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"),null,null));
					pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"),BoxLayout.PAGE_AXIS));

					pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"),1,20,"Dal numero macellazione",4,null));
						txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"),10,"N006",null));
					pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"),1,20,"Al numero macellazione",4,null));
						txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"),10,"N006",null));

			pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"),1,25,"Dal Lotto di Macellazione",null,null));
				txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"),21,"W020",null));
				btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"),0,0,null,null,"Lista Lotti di Macellazione",10));
			pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"),1,25,"Al Lotto di Macellazione",null,null));
				txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"),21,"W020",null));
				btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0,0,null,null,"Lista Lotti di Macellazione",10));

		pnl_vett.put("dtrifstampa",new MyPanel(baseform.panel_corpo,null,"Data di Riferimento per Stampa"));
			pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"),BoxLayout.PAGE_AXIS));

			pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer"),1,25,"Data di Riferimento",null,null));
				// The reference date drives the age, stall-months and calving filters, and the
				// reference checks in checkDati.
				txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer"),10,"date",null));

		pnl_vett.put("etacapi",new MyPanel(baseform.panel_corpo,null,"Età dei Capi"));
			pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"),BoxLayout.PAGE_AXIS));

			pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT,0,0),null));
				pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"),1,25,"Età Minima (in mesi)",null,null));
					// A zero or empty age bound adds no condition; the age is counted in months
					// back from the reference date.
					txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"),4,"N003",null));
				pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
				pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"),1,25,"Età Massima (in mesi)",null,null));
					txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"),4,"N003",null));

			pnl_vett.put("mesistallaminmax",new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT,0,0),null));
				pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"),1,25,"Mesi in Stalla Minimi",null,null));
					txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"),4,"N003",null));
				pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
				pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"),1,25,"Mesi in Stalla Massimi",null,null));
					txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"),4,"N003",null));

	}

	/**
	 * Closes the form unless the exit button is disabled, in which case it does nothing. It
	 * disposes the dialog or removes the tab, releases the toolbar and the connection, then nulls
	 * context and baseform, so no other method may run afterwards.
	 */
	@Override
	public void finalize() {

		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);

		// The form may be hosted either in a dialog or as a tab of the main window, and each is
		// closed its own way.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		// The connection opened in the constructor is released here.
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}

}
