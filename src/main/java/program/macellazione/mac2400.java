/*
 * Shows a filter form for slaughtered-animal records and prints or exports one output section per
 * matching record. The constructor opens a company-database connection. It then has initialize
 * build the fields into the shared lbl_vett/txt_vett/cmb_vett/btn_vett maps, settaeventi wire the
 * lookup buttons and focus handling, and settaPredef load the defaults. The field values feed
 * setta_filtri, which writes the WHERE field used by the print query and returns fragments used by
 * the lookup lists. stampa validates with checkDati, prepares a Print_Export and runs a
 * SwingWorker that executes the query, derives per-record age and origin values and passes them to
 * the layout through setta_dati.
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
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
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

import program.db.Database;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Tabmat;
import program.db.generali.Lang;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Filter-and-print form that owns its own database connection from construction until finalize
 * releases it; every other method reaches its widgets through the inherited component maps, keyed
 * by the names given in initialize.
 */
public class mac2400 extends Application {
	private static final long serialVersionUID = 1L;
    /**
     * Passed to Lis_Form and to the toolbar's esegui so both act on behalf of this program name.
     */
    private String progname = "mac2400";

	/**
	 * Stays null when the connection attempt fails, and in that case the constructor returns
	 * before the form is built, leaving baseform null as well.
	 */
	public Connection conn = null;
    /**
     * A single instance is registered on all data fields through setDatiFocus, so losing focus on
     * any of them refreshes that field's description label.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Full SQL condition written by setta_filtri, either empty or starting with " WHERE". It is
     * rewritten on every setta_filtri call, including the calls made by the lookup buttons, so the
     * print task rebuilds it with setta_filtri(null) just before running the query.
     */
    private String WHERE;

    /**
     * Static, so these defaults are shared by every instance of this class; settaPredef reloads
     * them from the default Macdef row each time a form opens.
     */
    private static String MACDEF_SPECIE = "";    
    private static String MACDEF_MATMAC = "";
    private static String VAL_DTMACINIZ = "";
    private static String VAL_DTMACFINE = "";

    /**
     * Per-record values computed inside the print loop and read back by setta_dati under the
     * layout parameters with the same names.
     */
    private String FF_27FPROPR = Globs.DEF_STRING;
    private String FF_ETACAP = Globs.DEF_STRING;

	/**
	 * Caption and value pairs for the origin block. The print loop blanks them for each record and
	 * fills them only when at least three months separate stall entry from slaughter.
	 */
	private String REGNASC_DESC = Globs.DEF_STRING;
	private String REGNASC_VALUE = Globs.DEF_STRING;
	private String AZINASC_DESC = Globs.DEF_STRING;
	private String AZINASC_VALUE = Globs.DEF_STRING;
	private String REGALLEV_DESC = Globs.DEF_STRING;
	private String REGALLEV_VALUE = Globs.DEF_STRING;
	private String AZIALLEV_DESC = Globs.DEF_STRING;
	private String AZIALLEV_VALUE = Globs.DEF_STRING;
	private String DTINGSTA_DESC = Globs.DEF_STRING;
	private String DTINGSTA_VALUE = Globs.DEF_STRING;
	private String DTMAC_DESC = Globs.DEF_STRING;
	private String DTMAC_VALUE = Globs.DEF_STRING;
    
    /**
     * Description labels shown beside the code fields; settaText and the lookup buttons keep them
     * in step with the entered codes, and setta_dati prints some of them.
     */
    private MyLabel lbl_allevnasc_des, lbl_allevingr_des, lbl_propr_des, lbl_fiera_des, lbl_capoiniz_des, lbl_capofine_des, lbl_macell_des, lbl_matmac_des, lbl_matsez_des, lbl_catspec_des, lbl_locstaz_des;
    /**
     * The position of each entry must match the index mapping in getOrderByCol; inserting or
     * reordering an item shifts every later sort column.
     */
    private String[] ORDERBY_ITEMS = new String[] {"Nessun Ordinamento","Specie","Codice Capo","Macellatore","Proprietario","Data di Macellazione","Numero di Macellazione","Numero Carcassa"};
	public Lis_Form baseform;
	/**
	 * A new instance is created for each stampa call; setta_dati reads the current record from its
	 * rs_dati and writes layout values into its vettdf and vettdc maps.
	 */
	private Print_Export export;

	private String esempio() {
	    return null;
	}

	/**
	 * The order of steps matters: initialize creates baseform and the component maps, which
	 * gc.setComponents and settaeventi then use, and settaPredef runs last because it calls
	 * settacampi, which needs baseform. On a failed connection only the error message is shown.
	 */
	public mac2400(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		} 
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	@Override
	public void settaPredef() {
		// One label per record is the default copy count that the print loop reads.
		txt_vett.get("etichette").setText("1");
		
		// When no default row exists, species, slaughterhouse and both date bounds are left empty.
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac"); 
				
				// Both bounds are set to the current date, so an untouched form filters on a
				// single day of slaughter.
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				// Only visible fields receive defaults; setta_filtri also skips hidden fields, so
				// a hidden field never adds a condition.
				if (cmb_vett.get("anacap_specie").isVisible()) {
					cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				}
				if (txt_vett.get("anacap_matmac").isVisible()) {
					txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
				}
				if (txt_vett.get("dtmaciniz").isVisible())
					txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtmacfine").isVisible())
					txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE);
				macdef.close();
			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			}
		}
		// Added before the species list so that it sits at index 0, the index setta_filtri treats
		// as no species filter.
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// If the species table cannot be loaded, the form opens with Globs.MODE_VIS_NULL and no
		// values set, instead of MODE_NOPRINT with values.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);			
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			settacampi(Globs.MODE_NOPRINT, true);
		}	

		// Hands every component map to the launcher so it can assign key data to the fields of
		// this form.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Translates the sort combo into the column name given to Coordi.getQuery. Index 0, or any
	 * index outside 1..7, yields an empty string and so no sort column; for example, choosing
	 * "Data di Macellazione" (index 5) gives anacap_dtmac.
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
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 6) {
			col = "anacap_macnum";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 7) {
			col = "anacap_carcnum";
		}
		return col;
	}
    
    @Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}

	@Override
	public void settaText(Component comp) {
		
		try {
			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maclocstaz = null;
			ResultSet maccatspe = null;

			if (comp == null || (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				// Globs.DEF_INT is the value getInt yields for an empty field, so an empty code
				// keeps the "all" caption and skips the lookup.
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);	
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}				
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevingr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevingr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_propr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_propr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_fiera").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_fiera_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				// The category lookup is keyed on the currently selected species text, so the same
				// code can resolve differently per species; a code not found is wiped from the
				// field and the "all categories" caption stays.
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));						
					} else {
						txt_vett.get("anacap_catspec").setText("");										
					}
				}
			}
			// A station code that is not found is cleared from the field, leaving the caption that
			// covers all locations.
			if (comp == null || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
				lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz != null) {
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));						
					} else {
						txt_vett.get("anacap_locstaz").setText("");										
					}
				}
			}
			// An unknown slaughterhouse code is cleared and the label is reset to the caption that
			// covers all slaughterhouses, so the filter in setta_filtri is dropped as well.
			if (comp == null || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat != null) {
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));						
					} else {
						txt_vett.get("anacap_matmac").setText("");		
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			if (comp == null || (comp.equals(txt_vett.get("anacap_matsez")) && txt_vett.get("anacap_matsez").isTextChanged())) {
				lbl_matsez_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matsez").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matsez").getText());
					if (tabmat != null) {
						lbl_matsez_des.setText(tabmat.getString("tabmat_ragsoc"));						
					} else {
						txt_vett.get("anacap_matsez").setText("");		
						lbl_matsez_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			// The slaughterer lookup and its label text are delegated to Clifor.findrecord_obj,
			// with the caption to show when the field is empty.
			if (comp == null || (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) {
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_macell"),lbl_macell_des,"Tutti i macellatori");
			}
			// The animal-range labels are rebuilt on every call, whichever component triggered it.
			// For example, code X1 with an empty year and internal number 7 shows "X1 - /7"; three
			// empty parts show Globs.STR_CAMPOINIZ.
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
			if (clifor != null)
				clifor.close();
			if (tabmat != null)
				tabmat.close();
			if (maclocstaz != null)
				maclocstaz.close();
			if (maccatspe != null)
				maccatspe.close();
		} catch (SQLException e) {
			// SQL failures during lookups are reported through Globs.gest_errore and leave the
			// labels as they were set before the failing call.
			Globs.gest_errore(context,e,true,false);
		}

	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	
	
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	@Override
	public Boolean checkDati() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}
		// Only the code part is compared, ignoring case, and only when both ends are filled; year
		// and internal number do not take part. For example, start "b" against end "A" is
		// rejected, since "B" sorts after "A".
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
			if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
				Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				return false;
			}			
		}
		// The date range is checked only when the end field is visible; with it hidden,
		// setta_filtri uses the start date as an exact match instead.
		if (txt_vett.get("dtmacfine").isVisible() && (!txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty())) {
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());		
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());		
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);			
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				return false;
			}
		}
		// Zero counts as unset, so the check fires only when both numbers are non-zero and start
		// is greater than end: 50 to 20 is rejected, while 50 to 0 passes.
		if (txt_vett.get("macnuminiz").isVisible() &&
			(!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0) && (txt_vett.get("macnuminiz").getInt() > (txt_vett.get("macnumfine").getInt())))) {
				Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);					
				txt_vett.get("macnuminiz").requestFocusInWindow();
				return false;
		}		
		return true;
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private String escapeSql(String value) {
		// For example, a'b becomes a''b, which the database reads back as a'b inside single
		// quotes.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		// Empty or non-numeric text falls into the catch and becomes 0, which the checks below
		// treat as no filter.
		Integer anacap_allevnasc = 0;
		try {
			anacap_allevnasc = Integer.valueOf(txt_vett.get("anacap_allevnasc").getText());
		} catch( NumberFormatException nfe ) {
			anacap_allevnasc = 0;
		}
		Integer anacap_allevingr = 0;
		try {
			anacap_allevingr = Integer.valueOf(txt_vett.get("anacap_allevingr").getText());
		} catch( NumberFormatException nfe ) {
			anacap_allevingr = 0;
		}
		Integer anacap_propr = 0;
		try {
			anacap_propr = Integer.valueOf(txt_vett.get("anacap_propr").getText());
		} catch( NumberFormatException nfe ) {
			anacap_propr = 0;
		}
		Integer anacap_fiera = 0;
		try {
			anacap_fiera = Integer.valueOf(txt_vett.get("anacap_fiera").getText());
		} catch( NumberFormatException nfe ) {
			anacap_fiera = 0;
		}
		Integer anacap_macell = 0;
		try {
			anacap_macell = Integer.valueOf(txt_vett.get("anacap_macell").getText());
		} catch( NumberFormatException nfe ) {
			anacap_macell = 0;
		}
		// Cleared so that every call starts from an empty clause and conditions from an earlier
		// call do not pile up.
		WHERE = "";

		if (txt_vett.get("anacap_matmac").isVisible() && !txt_vett.get("anacap_matmac").getText().isEmpty()) {
			tmp_where = " @AND anacap_matmac = '"+escapeSql(txt_vett.get("anacap_matmac").getText())+"'";
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_matmac")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}		
		if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty()) {
			tmp_where = " @AND anacap_catspec = '"+escapeSql(txt_vett.get("anacap_catspec").getText())+"'";
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_catspec")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}		
		
		// Index 0 is the all-species item added in settaPredef; any other selection filters on the
		// item text itself.
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
			tmp_where = " @AND anacap_specie = '"+escapeSql(cmb_vett.get("anacap_specie").getSelectedItem().toString())+"'";
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_specie")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}		
		if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
			// The stored value is the combo index minus one, so index 2 becomes anacap_sesso = 1;
			// index 0 adds no condition.
			tmp_where = " @AND anacap_sesso = "+(cmb_vett.get("anacap_sesso").getSelectedIndex()-1);
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_sesso")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}

		// The range compares, as text, the concatenation of code, year and internal number, and is
		// added as soon as any of the three parts is filled. For example, code X1 and number 7
		// give CONCAT(...) >= 'X17'.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
			String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '"+escapeSql(tmpkey)+"'";						
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("codcapoiniz")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
			String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '"+escapeSql(tmpkey)+"'";						
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("codcapofine")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		// Numeric code filters use the values parsed at the top, so a value of 0 (an empty or
		// invalid field) adds nothing.
		if (txt_vett.get("anacap_allevnasc").isVisible() && !anacap_allevnasc.equals(0)) {
			tmp_where = " @AND anacap_allevnasc = "+anacap_allevnasc;
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_allevnasc")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		if (txt_vett.get("anacap_allevingr").isVisible() && !anacap_allevingr.equals(0)) {
			tmp_where = " @AND anacap_allevingr = "+anacap_allevingr;
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_allevingr")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		if (txt_vett.get("anacap_propr").isVisible() && !anacap_propr.equals(0)) {
			tmp_where = " @AND anacap_propr = "+anacap_propr;
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_propr")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		if (txt_vett.get("anacap_fiera").isVisible() && !anacap_fiera.equals(0)) {
			tmp_where = " @AND anacap_fiera = "+anacap_fiera;
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("anacap_fiera")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		
		// With the end-date field hidden, the start date turns from a lower bound into an exact
		// match on anacap_dtmac.
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()) {
			if (txt_vett.get("dtmacfine").isVisible()) {
				tmp_where = " @AND anacap_dtmac >= '"+txt_vett.get("dtmaciniz").getDateDB()+"'";
			} else {
				tmp_where = " @AND anacap_dtmac = '"+txt_vett.get("dtmaciniz").getDateDB()+"'";
			}
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("dtmaciniz")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmac <= '"+txt_vett.get("dtmacfine").getDateDB()+"'";
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("dtmacfine")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}

		// The slaughter number text goes into the clause without quotes, as a numeric comparison.
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getText().isEmpty()) {
			tmp_where = " @AND anacap_macnum >= "+txt_vett.get("macnuminiz").getText();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("macnuminiz")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		if (txt_vett.get("macnumfine").isVisible() && !txt_vett.get("macnumfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_macnum <= "+txt_vett.get("macnumfine").getText();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("macnumfine")) {
				ret_filters = ret_filters.concat(tmp_where);
			}
		}
		
		// When a lookup list asks for a lot bound, the returned fragment also requires
		// anacap_lotmac <> '', so records without a lot do not show up in the list.
		if (txt_vett.get("lotmaciniz").isVisible()) {
			if (!txt_vett.get("lotmaciniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '"+escapeSql(txt_vett.get("lotmaciniz").getText())+"'");
			}
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("lotmaciniz")) {
				ret_filters = ret_filters.concat(tmp_where).concat(" @AND ").concat("anacap_lotmac").concat(" <> ''");
			}
		}			
		if (txt_vett.get("lotmacfine").isVisible()) {
			if (!txt_vett.get("lotmacfine").getText().isEmpty()) {
				tmp_where = " @AND anacap_lotmac <= '"+escapeSql(txt_vett.get("lotmacfine").getText())+"'";
			}
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("lotmacfine")) {
				ret_filters = ret_filters.concat(tmp_where).concat(" @AND ").concat("anacap_lotmac").concat(" <> ''");
			}
		}		
		
		// Each fixkeys entry maps a column to a list of operator/value pairs read at
		// Gest_Lancio.PAR_OPER and PAR_VALUE. All of them are ANDed into WHERE with the value
		// quoted, but none go into the fragments returned to the lookup lists.
		if (gl.fixkeys != null) {
			for ( Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND ").concat(entry.getKey()).concat(" ").concat(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).concat(" '").concat(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).concat("'");
				}
			}
		}

		// The order of these two steps is required: replacing all placeholders first would leave
		// no WHERE keyword. When no condition was added, WHERE stays empty.
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		return ret_filters;
	}

	/**
	 * The toolbar's external-program button opens a maintenance program chosen by the field that
	 * has focus, in dialog mode, and then gives focus back to that field. Fields with no branch
	 * here open nothing. Every other toolbar button is passed to the toolbar's esegui with this
	 * form and its connection.
	 */
	private class TBListener implements ActionListener  {
		public void actionPerformed(ActionEvent event){
		    if (event.getSource() == baseform.getToolBar().btntb_progext) {
		    	if (getCompFocus() == txt_vett.get("anacap_catspec")) {
	    			MyClassLoader.execPrg(context, "mac0800","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("codcapoiniz")) {
		    		MyClassLoader.execPrg(context, "mac0100","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("codcapofine")) {
		    		MyClassLoader.execPrg(context, "mac0100","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("anacap_matmac")) {
		    		MyClassLoader.execPrg(context, "mac0200","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("anacap_macell")) {
		    		MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
		    		MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
		    		MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("anacap_propr")) {
		    		MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("anacap_fiera")) {
		    		MyClassLoader.execPrg(context, "ges0300","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("lotmaciniz")) {
		    		MyClassLoader.execPrg(context, "mac0100","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	if (getCompFocus() == txt_vett.get("lotmacfine")) {
		    		MyClassLoader.execPrg(context, "mac0100","", Gest_Lancio.VISMODE_DLG);		    		
		    	}
		    	getCompFocus().requestFocusInWindow();
		    } else {
				baseform.getToolBar().esegui(mac2400.this, conn, (JButton) event.getSource(), progname);
		    }
		}
	}

	@Override 
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevnasc"));
				}
			}
		});

		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				// Unlike the other supplier lists, this one is given a ListParams bound to the
				// clifor table.
				ListParams lp = new ListParams("clifor");
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}
			}
		});

		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_propr"));
				}
			}
		});

		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_fiera"));
				}
			}
		});	

		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi di Macellazione",null);
				// A row must also carry a non-empty code before it replaces the field, so an empty
				// selection keeps the current value.
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_matsez").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_matsez").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi di Sezionamento",null);
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matsez").setText(valoresel.get("tabmat_code"));
					lbl_matsez_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic,"Lista macellatori",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				// The category list is restricted by the text of the currently selected species
				// item.
				HashMap<String,String> valoresel = Maccatspe.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
				if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}
			}
		});

		// The start-code list is narrowed by species, category, sex, slaughterhouse and the chosen
		// end code, so a pick cannot fall after the end bound. Newest slaughter dates come first,
		// and the chosen row fills code, year and internal number before the labels are rebuilt.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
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
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				// A non-empty anacap_specie in the returned row is taken as the sign that a record
				// was actually selected.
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

		// Mirrors the start-code button, with the start code as the opposite bound, so a pick
		// cannot fall before it.
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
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
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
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
		
		// The dates list groups records by slaughter date, so each date appears once, and shows
		// only species and date. It also honours the end date and both animal-code bounds already
		// entered.
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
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
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmaciniz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Macellazione"};
				lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC"; 
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
				}                    					
			}
		});			
		
		// Same as the start-date list, but bounded by the start date instead of the end date.
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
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
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmacfine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Macellazione"};
				lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC"; 
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
				}                    					
			}
		});			
		
		// The lots list groups by lot and adds the date bounds and the opposite lot bound to the
		// other filters; the pick is kept only when its lot is non-empty.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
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
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmaciniz";
				lp.LARGCOLS = new Integer[] {120,120,200};
				lp.NAME_COLS = new String[] {"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC"; 
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione", lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
				}                    					
			}
		});			
		
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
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
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmacfine";
				lp.LARGCOLS = new Integer[] {120,120,200};
				lp.NAME_COLS = new String[] {"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC"; 
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione", lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
				}                    					
			}
		});			

		// Each call pairs a text field with its lookup button and the toolbar's external-program
		// button; the set of fields is the same set that TBListener handles.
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
	 * Only focus loss matters: it asks settaText to refresh the label for the field that was left,
	 * and settaText ignores the call if the text did not change.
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
	 * Fills the layout values for the record currently under export.rs_dati, walking rs_coordi
	 * from its first row. Only rows with coordi_object 1 or 2 are used: 2 takes a named form or
	 * computed value, 1 reads the rs_dati column named by the parameter through
	 * ConvColumnMac.convIntValues. Each value goes into vettdf when coordi_type is 1, otherwise
	 * into vettdc.
	 */
	public void setta_dati(ResultSet rs_coordi) {
		try {
	        String param = "";
	        String valore = "";
	        rs_coordi.first();
	        
	        while (rs_coordi.isAfterLast() == false) {
	        	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
	        		param = rs_coordi.getString("coordi_param");
	        		// Reset for each row, so a name not matched below produces Globs.DEF_STRING.
	        		valore = Globs.DEF_STRING;
        			if (rs_coordi.getInt("coordi_object") == 2) {
        				if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
        					valore = lbl_matmac_des.getText();
        				} else if (param.equalsIgnoreCase("MATSEZ_RAGSOC")) {
        					valore = lbl_matsez_des.getText();
        				} else if (param.equalsIgnoreCase("SPECIEDESC")) {
        					valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
        				} else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
        					valore = lbl_capoiniz_des.getText();
        				} else if (param.equalsIgnoreCase("CODCAPOFINE")) {
        					valore = lbl_capofine_des.getText();
        				} else if (param.equalsIgnoreCase("DATAINIZ")) {
        					// These two parameters are always printed blank.
        					valore = "";
        				} else if (param.equalsIgnoreCase("DATAFINE")) {
        					valore = "";
        				} else if (param.equalsIgnoreCase("DTMACINIZ")) {
        					valore = txt_vett.get("dtmaciniz").getText();
        				} else if (param.equalsIgnoreCase("DTMACFINE")) {
        					valore = txt_vett.get("dtmacfine").getText();
        				} else if (param.equalsIgnoreCase("DTRIFER")) {
        						valore = txt_vett.get("dtrifer").getText();
        				} else if (param.equalsIgnoreCase("FF_NOTE")) {
        						valore = txt_vett.get("note").getText();
        				} else if (param.equalsIgnoreCase("FF_27FPROPR")) {
        						valore = FF_27FPROPR;
        				} else if (param.equalsIgnoreCase("FF_ETACAP")) {
        						valore = FF_ETACAP;
        				} else if (param.equalsIgnoreCase("REGNASC_DESC")) {
        					valore = REGNASC_DESC;
        				} else if (param.equalsIgnoreCase("REGNASC_VALUE")) {
        					valore = REGNASC_VALUE;
        				} else if (param.equalsIgnoreCase("AZINASC_DESC")) {
        					valore = AZINASC_DESC;
        				} else if (param.equalsIgnoreCase("AZINASC_VALUE")) {
        					valore = AZINASC_VALUE;
        				} else if (param.equalsIgnoreCase("REGALLEV_DESC")) {
        					valore = REGALLEV_DESC;
        				} else if (param.equalsIgnoreCase("REGALLEV_VALUE")) {
        					valore = REGALLEV_VALUE;
        				} else if (param.equalsIgnoreCase("AZIALLEV_DESC")) {
        					valore = AZIALLEV_DESC;
        				} else if (param.equalsIgnoreCase("AZIALLEV_VALUE")) {
        					valore = AZIALLEV_VALUE;
        				} else if (param.equalsIgnoreCase("DTINGSTA_DESC")) {
        					valore = DTINGSTA_DESC;
        				} else if (param.equalsIgnoreCase("DTINGSTA_VALUE")) {
        					valore = DTINGSTA_VALUE;
        				} else if (param.equalsIgnoreCase("DTMAC_DESC")) {
        					valore = DTMAC_DESC;
        				} else if (param.equalsIgnoreCase("DTMAC_VALUE")) {
        					valore = DTMAC_VALUE;
        				} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
        					// Number of the current row of rs_dati, starting from 1, used as a
        					// progressive line counter in the body.
        					valore = String.valueOf(export.rs_dati.getRow());
        				}
        			} else {
        				valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
        			}

        			if (rs_coordi.getInt("coordi_type") == 1) {
        				export.vettdf.put(param, valore);                	
        			} else {
        				export.vettdc.put(param, valore);                	            			    		                	
        			}
	        	}
	        	// The cursor ends past the last row; the next call rewinds it with first(), so the
	        	// same layout ResultSet can be reused for every record.
	        	rs_coordi.next();
        	}
		} catch (SQLException e) {
			Globs.gest_errore(context,e,true,false);
		} 

	}
	
	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati()) {
			return false;
		}
		// The per-record values are blanked before the run so nothing from a previous print shows
		// in sections written before the first record is processed.
		FF_27FPROPR = "";
		FF_ETACAP = "";
		REGNASC_DESC = "";
		REGNASC_VALUE = "";
		AZINASC_DESC = "";
		AZINASC_VALUE = "";
		REGALLEV_DESC = "";
		REGALLEV_VALUE = "";
		AZIALLEV_DESC = "";
		AZIALLEV_VALUE = "";
		DTINGSTA_DESC = "";
		DTINGSTA_VALUE = "";
		DTMAC_DESC = "";
		DTMAC_VALUE = "";

		export = new Print_Export(null,context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}
		
		baseform.progress.init(0,100,0,true);
		// Worker whose result string is one of Globs.RET_OK, RET_CANCEL, RET_NODATA or RET_ERROR;
		// done() hands it to export.end_doc. The ret field starts at RET_OK and is switched to
		// RET_CANCEL by the cancel button handler.
		class MyTask extends SwingWorker<Object,Object> {
	        private Statement st = null;
	        private String query = "";
	        private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;

			/**
			 * The layout code and application name are read at construction on the event thread,
			 * before the background work starts.
			 */
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			
			@Override
			protected String doInBackground() {
				try {
		    		// Called with null only to refresh WHERE from the current field values; the
		    		// returned fragments are not needed here.
		    		setta_filtri(null);
		    		// The loop reads these columns directly from rs_dati, for name lookups, ages
		    		// and the origin block, so they must be in the result whatever the layout
		    		// selects.
		    		ArrayList<String> fixcols = new ArrayList<String>();
		    		fixcols.add("anacap_allevnasc");
		    		fixcols.add("anacap_allevingr");
		    		fixcols.add("anacap_propr");
		    		fixcols.add("anacap_dtnasc");
		    		fixcols.add("anacap_dtmac");
		    		fixcols.add("anacap_dtingsta");
		    		fixcols.add("anacap_sesso");
		    		fixcols.add("anacap_clivivo");
		    		fixcols.add("maccatspe_descript");

		    		query = Coordi.getQuery(null, coordi_code, gl.applic, 
		    				export.coordi_gg.getString("coordi_tablegen"), fixcols, null,
		    				WHERE, null, getOrderByCol());
	                
		    		System.out.println(query);
		    		
		            setMessage(1,"Esecuzione Query...");
		        	// A scrollable cursor is needed because the loop calls last(), first(),
		        	// getRow() and isFirst() on the result.
		        	st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		        	// Listeners left by earlier runs are removed so that the cancel button acts
		        	// only on this run's statement.
		        	for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
		        		baseform.progress.btn_annulla.removeActionListener(act);
		        	// The cancel handler does nothing once cancelled; otherwise it asks for
		        	// confirmation with No as default, then removes itself, raises the cancel flag
		        	// and calls Statement.cancel to abort the running query.
		        	baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		        		public void actionPerformed(ActionEvent e) {
		            		if (baseform.progress.isCancel()) {
		                        return;
		                    }
		                    Object[] opt = {"    Si    ","    No    "};
		            		int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
		                    if (retmsg != JOptionPane.YES_OPTION)
		                    	return;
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
		            // The query runs on its own thread and is joined, so the worker waits while
		            // the event thread stays free to call st.cancel. A failed query is only
		            // reported, and a result that stays null turns into RET_NODATA below.
		            Thread t = new Thread(new Runnable() {
		                public void run()	{
		                	try { 
		                		export.rs_dati = st.executeQuery(query);
		                	} catch (SQLException e) {
		                		Globs.gest_errore(context,e,true,true);
		                	}
		                }
		            });
		            t.start();
		            t.join();

		    		// Cancellation is checked before the result, so an aborted query ends as
		    		// RET_CANCEL rather than no data.
		    		if (baseform.progress.isCancel()) {
		    			return Globs.RET_CANCEL;
		    		}

		    		if (export.rs_dati == null) {
			    		return Globs.RET_NODATA;
			    	}
		    		if (!export.rs_dati.first()) {
			    		return Globs.RET_NODATA;
			    	}

		    		// Layout rows are looked up for objects 1 to 5 of this layout; only object 3,
		    		// used for the repeated per-record output, and object 1, used for the fixed
		    		// sections, are kept.
		    		Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
		    		ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
		    		Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
		    		Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
		    		ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
		    		// Moving to the last row gives the record count for a determinate progress
		    		// bar, after which the cursor returns to the first row for the loop.
		    		export.rs_dati.last();
		    		int totrecords = export.rs_dati.getRow();
		    		baseform.progress.init(0,totrecords,0,false);
		    		export.rs_dati.first();
		    		
		    		int count_write = 0;
					boolean check_write = false;
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					// A count of 0 is treated as 1. With 3, the repeated sections are written
					// three times per record, with a new page between copies but not after the
					// last one.
					int numcopie = txt_vett.get("etichette").getInt();
					if (numcopie == 0)
						numcopie = 1;
					while (export.rs_dati.isAfterLast() == false) {
						if (baseform.progress.isCancel()) {
			    			return Globs.RET_CANCEL;
			    		}
						baseform.progress.setval(export.rs_dati.getRow()); //Update progress bar
		    			setMessage(2,(export.rs_dati.getRow() * 100 / totrecords)+" %");	
		    			setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
		    			
		    			// Cleared for each record so that a record without a matching name does
		    			// not inherit the previous one.
		    			FF_27FPROPR = Globs.DEF_STRING;
		    			FF_ETACAP = Globs.DEF_STRING;
		    			ResultSet clifor = null;
		    			// The name comes from the live-animal customer when one is set, otherwise
		    			// from the owner supplier; Globs.DEF_INT marks an unset code.
		    			if (export.rs_dati.getInt("anacap_clivivo") != Globs.DEF_INT) {
		    				clifor = Clifor.findrecord(conn, Clifor.TYPE_CLI, export.rs_dati.getInt("anacap_clivivo"));
		    			} else if (export.rs_dati.getInt("anacap_propr") != Globs.DEF_INT) {
		    				clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, export.rs_dati.getInt("anacap_propr"));
		    			}
		    			if (clifor != null) {
							FF_27FPROPR = clifor.getString("clifor_ragsoc");
							clifor.close();
						}

		    			REGNASC_DESC = Globs.DEF_STRING;
		    			REGNASC_VALUE = Globs.DEF_STRING;
		    			AZINASC_DESC = Globs.DEF_STRING;
		    			AZINASC_VALUE = Globs.DEF_STRING;
		    			REGALLEV_DESC = Globs.DEF_STRING;
		    			REGALLEV_VALUE = Globs.DEF_STRING;
		    			AZIALLEV_DESC = Globs.DEF_STRING;
		    			AZIALLEV_VALUE = Globs.DEF_STRING;
		    			DTINGSTA_DESC = Globs.DEF_STRING;
		    			DTINGSTA_VALUE = Globs.DEF_STRING;
		    			DTMAC_DESC = Globs.DEF_STRING;
		    			DTMAC_VALUE = Globs.DEF_STRING;
		    			
		    			// Minimum and maximum age in months; a value of 0 or a hidden field means
		    			// no bound. Records missing either birth or slaughter date are never
		    			// excluded by age.
		    			boolean check_mesi = true;
						Integer mesi_min = 0;
						Integer mesi_max = 0;
						if (txt_vett.get("etamin").isVisible() && !txt_vett.get("etamin").getInt().equals(0)) {
							mesi_min = txt_vett.get("etamin").getInt();
						} 
						if (txt_vett.get("etamax").isVisible() && !txt_vett.get("etamax").getInt().equals(0)) {
							mesi_max = txt_vett.get("etamax").getInt();
						} 
						if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac")) && !Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtnasc"))) {
							LocalDate ldnas = LocalDate.parse(export.rs_dati.getString("anacap_dtnasc"));
							LocalDate ldmac = LocalDate.parse(export.rs_dati.getString("anacap_dtmac"));
							if (ldnas != null && ldmac != null) {
								// For example, slaughter 1 year, 2 months and 5 days after birth
								// gives "1 Y, 2 M, 5 GG".
								Period diff = Period.between(ldnas, ldmac);
								if (diff != null) {
									FF_ETACAP = String.format("%d Y, %d M, %d GG", diff.getYears(), diff.getMonths(), diff.getDays());
								}	
							}
							// ChronoUnit.MONTHS counts whole months only, so that same animal is
							// 14 months old: excluded when the maximum is 12, kept when the
							// minimum is 12.
							int diff_mesi = Math.toIntExact(ChronoUnit.MONTHS.between(ldnas, ldmac));
							if (!mesi_min.equals(0)) {
								if (diff_mesi < mesi_min) {
									check_mesi = false;
								}
							}
							if (!mesi_max.equals(0)) {
								if (diff_mesi > mesi_max) {
									check_mesi = false;
								}
							}
						}

						// The origin block is filled only when Globs.getEtaMesi reports at least 3
						// months between stall entry and slaughter; otherwise all its captions and
						// values stay blank.
						if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac")) && !Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtingsta"))) {
		    				int diff_mesi = Globs.getEtaMesi(export.rs_dati.getString("anacap_dtingsta"), export.rs_dati.getString("anacap_dtmac"));
			    			if (diff_mesi >= 3) {
				    			REGNASC_DESC = "Regione di nascita";
				    			AZINASC_DESC = "Azienda di nascita";
				    			REGALLEV_DESC = "Regione di allevamento";
				    			AZIALLEV_DESC = "Ultima azienda di allevamento";
				    			DTINGSTA_DESC = "Data di ingresso in stalla";
				    			DTMAC_DESC = "Data di macellazione";
				    			ResultSet rs_allevnasc = null;
				    			ResultSet rs_propr = null;
				    			ResultSet rs_regnasc = null;
				    			ResultSet rs_regpropr = null;
			    				rs_allevnasc = Clifor.findrecord(conn, Clifor.TYPE_FOR, export.rs_dati.getInt("anacap_allevnasc"));
			    				rs_propr = Clifor.findrecord(conn, Clifor.TYPE_FOR, export.rs_dati.getInt("anacap_propr"));
		
			    				// The region is looked up only when both nation and region codes
			    				// are filled; the company name is set whenever the supplier record
			    				// exists.
			    				if (rs_allevnasc != null) {
			    					if (!rs_allevnasc.getString("clifor_ragnaz").isEmpty() && !rs_allevnasc.getString("clifor_ragreg").isEmpty()) {
			    						rs_regnasc = Paesi.findrecord(rs_allevnasc.getString("clifor_ragnaz"), rs_allevnasc.getString("clifor_ragreg"),"","");
			    					} 
			    					if (rs_regnasc != null) {
			    						REGNASC_VALUE = rs_regnasc.getString("paesi_descript");
					    			}
					    			AZINASC_VALUE = rs_allevnasc.getString("clifor_ragsoc");
			    				}
		
			    				if (rs_propr != null) {
			    					if (!rs_propr.getString("clifor_ragnaz").isEmpty() && !rs_propr.getString("clifor_ragreg").isEmpty()) {
			    						rs_regpropr = Paesi.findrecord(rs_propr.getString("clifor_ragnaz"), rs_propr.getString("clifor_ragreg"),"","");
			    					} 
			    					if (rs_regpropr != null) {
					    				REGALLEV_VALUE = rs_regpropr.getString("paesi_descript");
			    					}
					    			AZIALLEV_VALUE = rs_propr.getString("clifor_ragsoc");
			    				}
		
				    			// Both dates are converted to display format for printing.
				    			DTINGSTA_VALUE = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("anacap_dtingsta"));
				    			DTMAC_VALUE = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("anacap_dtmac"));
			    			}
		    			}
		    			
		    			// Only records that pass the age filter are written. count_write numbers
		    			// them: the first one writes the fixed sections with scrivi_fissi, and
		    			// every later one starts a new page.
		    			if (check_mesi) {
		        			check_write = true;
		        			count_write++;
		                
			                if (coordi_ff != null) setta_dati(coordi_ff);
							if (count_write == 1) {
								export.scrivi_fissi();
							} else {
								export.add_page();
							}
							// Text export writes one separated line per record, using
							// export.sepcarcsv, with a header line of column names only on the
							// first result row and only when expcolcsv is set.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								if (export.rs_dati.isFirst() && export.expcolcsv == true) {
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null) {
											export.linetext.write(rsmd.getColumnName(x));
										} 
										if (x != (rsmd.getColumnCount()-1)) {
											export.linetext.write(export.sepcarcsv);
										}
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) {
										export.linetext.write(export.rs_dati.getString(x));
									} 
									if (x != (rsmd.getColumnCount()-1)) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null) {
											export.linehtml.append("<td>"+rsmd.getColumnName(x) + "</td>\n");											
										} else {
											export.linehtml.append("<td></td>\n");											
										}
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) {
										export.linehtml.append("<td>"+export.rs_dati.getString(x) + "</td>\n");										
									} else {
										export.linehtml.append("<td></td>\n");											
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								for (int copie = 0; copie < numcopie; copie++) {
									if (coordi_cc != null) {
										setta_dati(coordi_cc);
										export.scrivi_ciclici(coordi_cc);
									}
									if (copie < (numcopie -1)) {
										export.add_page();
									}
								}
							}
		        		}
						// The cursor advances whether or not the record passed the age filter.
						export.rs_dati.next();
					}
					
					// When the age filter rejected every row, the run reports no data even though
					// the query returned records.
					if (!check_write) {
						return Globs.RET_NODATA;
					}
					// Flags the final page before the fixed sections are written one last time.
					export.lastpage = true;
					export.scrivi_fissi();
	            } catch (SQLException e) {
	            	Globs.gest_errore(context,e,true,true);
	            	return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				} catch (Exception e) {
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
	        	
	            return ret;
			}
	        
			@Override
			protected void done() {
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
			 * Modes 0 to 2 write into the matching message slot of the progress display, mode 3
			 * closes it, and any other mode is ignored.
			 */
			public void setMessage(int mode, String str)
	        {
	           	switch (mode) {
	           		case 0:
	           			baseform.progress.setmex(0,str);
	           			break;
	           		case 1:
		       			baseform.progress.setmex(1,str);
		       			break;
	           		case 2:
	       				baseform.progress.setmex(2,str);
	       				break;
	           		case 3:
	           		 	baseform.progress.finish();
	           		 	break;
	           	}
	        }			
	    } //MyTask
		
		final MyTask taskprint = new MyTask();
		// The worker is started on the event thread, after stampa has already returned true.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute(); //Esecuzione del thread stampa()
			}
		});
		return true;
	}

	@Override
	public void initialize() {
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
		
		pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
		// The items come from ORDERBY_ITEMS, whose order getOrderByCol depends on.
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		
		pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo,null,"Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,0,0),null));
			pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
				// Created empty; settaPredef adds the all-species item and the species list.
				cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));
			pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",Integer.valueOf(4),null));
				txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7,"W010",null));
				btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0,0,null,null,"Lista Categorie",10));
				lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,null);
			pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
				// Index 0 means no sex filter; any higher index is stored as index minus one by
				// setta_filtri.
				cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));			
			pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Località di Stazionamento",Integer.valueOf(2),null));
				txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7,"W010",null));
				btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0,0,null,null,"Lista Località di Stazionamento",10));
				lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null,null,null);
			pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
				txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15,"W014",null));
				// These separators are not kept in any map, so settaStato does not enable or
				// disable them.
				new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",Integer.valueOf(0),null);
				txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7,"Z004","Anno"));
				new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/",Integer.valueOf(0),null);
				txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10,"N009","Numero Interno"));
				btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0,0,null,null,"Lista Capi",10));
				// The three range parts share one summary label that settaText rebuilds on every
				// call.
				lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"),1,60,"",null,null);
			pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25,"Al Codice Capo",null,null));
				txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"),15,"W014",null));
				new MyLabel(pnl_vett.get("codcapofine"),1,2,"-",Integer.valueOf(0),null);
				txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"),7,"Z004","Anno"));
				new MyLabel(pnl_vett.get("codcapofine"),1,2,"/",Integer.valueOf(0),null);
				txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"),10,"N009","Numero Interno"));
				btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"),0,0,null,null,"Lista Capi",10));
				lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"),1,60,"",null,null);

		pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo,null,"Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));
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
		
		pnl_vett.put("datimacell",new MyPanel(baseform.panel_corpo,null,"Dati di Macellazione"));
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));	
			pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac"),1,25,"Capi Macellati",null,null));
				cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15,GlobsMac.SCELTA_ITEMS,false));
				
			pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
				txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"),7,"W006",null));
				btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"),0,0,null,null,"Lista Mattatoi di Macellazione",10));
				lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null,null,null);
			pnl_vett.put("anacap_matsez",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_matsez",new MyLabel(pnl_vett.get("anacap_matsez"),1,25,"Mattatoio di Sezionamento",null,null));
				txt_vett.put("anacap_matsez",new MyTextField(pnl_vett.get("anacap_matsez"),7,"W006",null));
				btn_vett.put("anacap_matsez",new MyButton(pnl_vett.get("anacap_matsez"),0,0,null,null,"Lista Mattatoi di Sezionamento",10));
				lbl_matsez_des = new MyLabel(pnl_vett.get("anacap_matsez"),1,50,null,null,null);
			pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
				txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"),7,"W006",null));
				btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"),0,0,null,null,"Lista Macellatori",10));
				lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50,null,null,null);
			pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,0,0),null));
				pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"),null,null));
				pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"),1,25,"Dalla data di Macellazione",null,null));
						// "date" fields give setta_filtri a database-format value through
						// getDateDB and checkDati a calendar through Globs.chartocalendar.
						txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"),10,"date",null));
						btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"),0,0,null,null,"Lista Date di Macellazione",10));
					pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"),1,25,"Alla data di Macellazione",null,null));
						txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"),10,"date",null));
						btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"),0,0,null,null,"Lista Date di Macellazione",10));
				pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"),null,null));
				pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"),1,20,"Dal numero macellazione",Integer.valueOf(4),null));
						txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"),10,"N006",null));
					pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT,5,5),null));
						lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"),1,20,"Al numero macellazione",Integer.valueOf(4),null));
						txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"),10,"N006",null));
			pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"),1,25,"Dal Lotto di Macellazione",null,null));
				txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"),21,"W020",null));
				btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"),0,0,null,null,"Lista Lotti di Macellazione",10));				
			pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"),1,25,"Al Lotto di Macellazione",null,null));
				txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"),21,"W020",null));
				btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0,0,null,null,"Lista Lotti di Macellazione",10));				

		pnl_vett.put("etacapi",new MyPanel(baseform.panel_corpo,null,"Età dei Capi"));
		pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT,0,0),null));
				pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"),1,25,"Età Minima (in mesi)",null,null));
					// Age bounds in whole months, read only inside the print loop and never added
					// to the SQL clause.
					txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"),4,"N003",null));
				pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
				pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT,5,5),null));
					lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"),1,25,"Età Massima (in mesi)",null,null));
					txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"),4,"N003",null));

		pnl_vett.put("altridati",new MyPanel(baseform.panel_corpo,null,"Altri Dati"));
		pnl_vett.get("altridati").setLayout(new BoxLayout(pnl_vett.get("altridati"), BoxLayout.PAGE_AXIS));	
			pnl_vett.put("etichette",new MyPanel(pnl_vett.get("altridati"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("etichette",new MyLabel(pnl_vett.get("etichette"),1,25,"Quantità Etichette",null,null));
				// Number of copies of the repeated sections per record; settaPredef sets it to 1
				// and 0 is treated as 1.
				txt_vett.put("etichette",new MyTextField(pnl_vett.get("etichette"),5,"N003",null));
			pnl_vett.put("note",new MyPanel(pnl_vett.get("altridati"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("note",new MyLabel(pnl_vett.get("note"),1,25,"Note",null,null));
	            // Read by setta_dati under the FF_NOTE parameter.
	            txt_vett.put("note",new MyTextField(pnl_vett.get("note"),50,"W060",null));
	}

	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita "+gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}
}
