/*
 * Builds the parameter form for the slaughter report on a Lis_Form, checks the chosen filters and
 * exports the matching animal rows. The constructor connects to the company database, then
 * initialize lays out the panels, settaeventi attaches the listeners and settaPredef loads the
 * defaults; each step uses components the previous step created. stampa runs checkDati, then
 * starts a SwingWorker that calls setta_filtri to fill the shared WHERE string and runs the report
 * query. For each row the worker either writes plain text or HTML, or calls calcola_partite and
 * setta_dati to fill the layout values that Print_Export writes.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import program.db.Database;
import program.db.aziendali.Clifor;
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
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import java.util.Calendar;
import java.util.ArrayList;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import program.db.aziendali.Anacap;
import program.globs.ListParams;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * Filter form for the slaughter report: it holds the filter fields, fills their descriptions from
 * the archives and sets the default values read from the predefined settings record.
 *
 * Filter form for a slaughter listing: checkDati runs every range and consistency check in a fixed
 * order and stops at the first failure, so the user sees one message and focus lands on the field
 * to correct.
 *
 * Report task that walks the query rows and, for each row of the base table, sums the costs and
 * sales of its lot (grouped by anacap_mod4car) into the PARTITECAPI_* fields read by setta_dati.
 *
 * This is the parameter form for slaughter printouts. It collects ordering, animal, farm, date,
 * slaughter, register and age filters on a Lis_Form.
 */
public class mac1750 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * This name is passed to the standard toolbar handling.
	 * This identifier is passed to Lis_Form and marks the program.
	 */
	private String progname     = "mac1750";       //stringa di identificazione del programma
	
	/**
	 * Refreshes a field's description when the field loses focus, so the label follows what was
	 * typed.
	 * Updates the linked text on focus loss through settaText; gaining focus does nothing.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			// settaText compares the component with each lookup field and reloads a description
			// only when that field's isTextChanged is true. Tabbing through unchanged fields
			// therefore runs no queries.
			settaText(e.getComponent());
		}
	}

	/**
	 * A single listener instance is handed to baseform.setDatiFocus in settaeventi, so every data
	 * field refreshes its description through the same settaText path.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	private String WHERE;
	
	/**
	 * These are static, so the defaults read by settaPredef are shared by every open instance of
	 * this form, and a later instance overwrites them. MACDEF_SPECIE selects the species combo and
	 * MACDEF_MATMAC fills the slaughterhouse field, each only when its component is visible.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = ""; 
	/**
	 * settaPredef sets all these date defaults to today's date in display format. Only the
	 * slaughter, stable-entry, stable-exit and reference dates have their own variable; the birth
	 * and death fields reuse VAL_DTMACFINE.
	 */
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";
	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";
	private static String VAL_DTRIFER = "";
	
	/**
	 * Reset to 0 at the start of every stampa and passed to the layout as the RIGACORPOPROG
	 * parameter by setta_dati.
	 */
	Integer RIGACORPOPROG = 0;
	 
	/**
	 * Head-count and weight totals published to the layout by setta_dati under TOTCAPISPECIE and
	 * TOTCAPIGEN. stampa zeroes the head counts and the overall weight before each run, so a
	 * second print starts from zero.
	 */
	Integer TOTCAPISPECIE = 0;
	Double 	TOTPESOSPECIE = 0.00;
	
	Integer TOTCAPIGEN	  = 0;
	Double 	TOTPESOGEN    = 0.00;
	
	String TOTDESCSPECIE="";
	
	/**
	 * Set by calcola_partite to the kind of date that ended the cost period (Odierna,
	 * Macellazione, Morte or Uscita) and to that date. They keep the value from the last lot row
	 * processed, which setta_dati then copies into the detail line.
	 */
	String  COSTI_DATATIP = "";
	String  COSTI_DATARIF = "";

	
	/**
	 * Per-lot results of calcola_partite. ENTRATA counts head entered and USCITA counts head that
	 * were slaughtered, died or left. TOTACQ sums costs, TOTVEN sums sales, MARGINE is TOTVEN
	 * minus TOTACQ, and STATO is Aperta or Chiusa. Every call resets them first, so when
	 * setta_dati reads them they describe only the lot just computed.
	 */
	Double PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
	Double PARTITECAPI_USCITA  = Globs.DEF_DOUBLE;
	String PARTITECAPI_STATO   = "";
	Double PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
	Double PARTITECAPI_TOTACQ  = Globs.DEF_DOUBLE;
	Double PARTITECAPI_TOTVEN  = Globs.DEF_DOUBLE;
	
	/**
	 * Reset by stampa before each run and published by setta_dati as CF_TOTPESO, CF_TOTCOSTO,
	 * CF_TOTVENDITA and CF_TOTRICAVO.
	 */
	Double CF_TOTPESO = Globs.DEF_DOUBLE;
	Double CF_TOTCOSTO = Globs.DEF_DOUBLE;
	Double CF_TOTVENDITA = Globs.DEF_DOUBLE;
	Double CF_TOTRICAVO = Globs.DEF_DOUBLE;
	
	/**
	 * Opened in the constructor and closed in finalize. Every description lookup, selection list
	 * and report query in this class uses it, including the separate thread that runs the report
	 * query.
	 */
	public Connection conn = null;

  //--------------------
  //oggetti da disegnare
  //--------------------
  private MyLabel
                          lbl_allevnasc_des,lbl_allevingr_des,lbl_propr_des,lbl_fiera_des,lbl_catspec_des,
                          lbl_locstaz_des,lbl_capoiniz_des,lbl_capofine_des,lbl_macell_des,lbl_matmac_des;


                          

  /**
   * Backs the owner selection table. Column 0 holds the owner code that setta_filtri joins into
   * one OR group, and column 1 holds the business name shown to the user. Rows are added, removed
   * and moved only by the four buttons wired in settaeventi.
   */
  DefaultTableModel colsModel;

	MyTable colsTable;

  /**
   * Enabled only while Seleziona Tutti is clear. btn_del removes the selected row, btn_add appends
   * an owner picked from the supplier list, and btn_up and btn_dw move the selected row by one
   * place.
   */
  MyButton btn_del, btn_add, btn_up, btn_dw;

  // Vettori di testate per ordinamenti
  private String[] ORDERBY_ITEMS = new String[] { "Nessun Ordinamento", "Specie", "Codice Capo", "Macellatore",
			"Proprietario", "Data di Macellazione" };

	/** Context Container di base della form */
	public Lis_Form baseform;

	/**
	 * Created anew by each stampa. The worker, setta_dati and calcola_partite all read
	 * export.rs_dati, so they depend on the report query that stampa's worker has just run.
	 */
	private Print_Export export;
	
	private void esempio() {
	}

	/**
	 * The order matters: initialize creates baseform and the component maps, gc.setComponents
	 * colours them, settaeventi attaches listeners to them, and settaPredef fills the defaults and
	 * calls settacampi, which needs baseform. When the connection fails, the constructor returns
	 * before any of this, so the form is never built.
	 */
	public mac1750(Gest_Lancio gl, String tmpstrExp) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	/**
	 * Reads the predefined settings record and copies its species, its slaughterhouse and today's
	 * date into the visible fields, then fills the species combo. TUTTE LE SPECIE is added before
	 * setComboSpecie, so it sits at index 0, the index that setta_filtri treats as no species
	 * filter. When the species table is missing, settacampi runs with MODE_VIS_NULL; otherwise it
	 * runs with MODE_NOPRINT and values enabled.
	 */
	@Override
	public void settaPredef() {
		
		ResultSet rs = Macdef.findpredef(conn);
		
		if (rs!=null) {
			try {
				MACDEF_SPECIE = rs.getString("macdef_defspecie");
				MACDEF_MATMAC = rs.getString("macdef_defmatmac");
				// Today's date is computed once in display format and copied to every range
				// default. All start and end fields therefore open on the same day, and
				// checkDati's start-before-end tests pass straight away.
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTRIFER = VAL_DTMACINIZ;
				
				// Each default is written only to a visible field. setta_filtri also tests
				// isVisible, so a field hidden by the layout never adds a condition, whatever it
				// holds.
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
				
				rs.close();
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}	
		}
		
		// This item must be added before setComboSpecie, because setta_filtri skips the species
		// condition exactly when index 0 is selected.
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!",
					JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			settacampi(Globs.MODE_NOPRINT, true);
		}
		
		// Runs last, after the combo has its items and settacampi has set the field states, so
		// Gest_Lancio receives every component map fully built.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	/**
	 * Maps the Ordinamento per combo index to the column passed to Coordi.getQuery. Index 0
	 * returns an empty string, and indexes 1 to 5 follow ORDERBY_ITEMS; choosing Macellatore,
	 * index 3, returns anacap_macell. Any other index also returns the empty string.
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

	/**
	 * Imposta lo stato dei componenti in base alla variabile stato
	 */
	@Override
	public void settaStato() {
		// Only text fields, buttons and combos follow baseform.stato_dati. The Seleziona Tutti
		// checkbox, the owner table and its four buttons keep whatever state the checkbox listener
		// gave them.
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

	/**
	 * Setta il contenuto dei campi della form
	 * 
	 * @param comp è la componente che si sta trattando
	 */
	@Override
	public void settaText(Component comp) {

		// A null component refreshes every lookup description, as settacampi does at open time. A
		// real component refreshes only its own block, and only when its text changed. The two
		// animal-code range labels are rebuilt on every call.
		try {

			// The result sets are declared before the blocks so that the closing step at the end
			// can reach whichever lookups ran.
			ResultSet clifor = null, tabmat = null, maclocstaz = null, maccatspe = null;

			// Each supplier-type block first shows the catch-all text. It switches to
			// Globs.STR_NODATA once a code differs from Globs.DEF_INT, and to the archive
			// description once Clifor.findrecord finds the record. An unknown code therefore
			// leaves STR_NODATA visible.
			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null) {
						// When the record has a clifor_macazi code, the label shows code -
						// business name; otherwise it shows the business name alone.
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des
									.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged())) {
				// The fattening farm follows the same three-step label rule as the birth farm,
				// looking up the code typed in anacap_allevingr.
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevingr_des
									.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
				// The owner field follows the same rule and text as the farms. This single owner
				// is separate from the owner list table, and setta_filtri adds both as independent
				// conditions.
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_propr_des
									.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}
			
			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
				// The fair or market field follows the same supplier-type lookup and label rule as
				// the farms.
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_fiera_des
									.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				// Categories are looked up by the selected species together with the typed code,
				// so changing the species can make an existing code unknown. An unknown code is
				// cleared from the field, which then adds no filter, and the label keeps Tutte le
				// categorie.
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(),
							txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					} else
						txt_vett.get("anacap_catspec").setText("");
				}
			}

			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
				lbl_locstaz_des.setText(Lang.traduci("Tutte le localit\u00e0"));
				// An unknown station code is blanked in the same way as an unknown category, and
				// the label stays on the catch-all text.
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz != null) {
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					} else
						txt_vett.get("anacap_locstaz").setText("");
				}
			}
			
			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				// An unknown slaughterhouse code is blanked and the catch-all label is set again
				// explicitly.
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
			
			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) {
				// The slaughterer uses Clifor.findrecord_obj, which receives the field, the label
				// and the catch-all text, so this block keeps no result set of its own.
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des,
						"Tutti i macellatori");
			}
			
			// Each end of the code range is made of three separate fields, so its label is rebuilt
			// on every call. Code AB12, year 21 and internal number 7 give the label AB12 - 21/7.
			// When all three fields are empty, the label shows Globs.STR_CAMPOINIZ.
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty()
					&& txt_vett.get("numintiniz").getText().isEmpty()) {
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			} else
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText()
						+ "/" + txt_vett.get("numintiniz").getText());

			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty()
					&& txt_vett.get("numintfine").getText().isEmpty()) {
				// The end of the range uses the same composition, with Globs.STR_CAMPOFINE when
				// all three parts are empty.
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			} else
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText()
						+ "/" + txt_vett.get("numintfine").getText());

			
			
			if (clifor != null)
				clifor.close();

			if (tabmat != null)
				tabmat.close();

			if (maclocstaz != null)
				maclocstaz.close();
			
			if (maccatspe != null)
				maccatspe.close();

		} catch (SQLException err) {
			// An SQL error in any lookup goes to gest_errore, and the labels after the failing one
			// keep their earlier text.
			Globs.gest_errore(context, err, true, false);
		}
	}

	/**
	 * Setta Diversi Parametri relativi al contenitore di riferimento
	 *
	 * @param openmode    che valore assegnare a settaOpenMode
	 * @param settaval    che valore assegnare a setta Valori
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// Returns when baseform has not been built. If setOpenMode refuses the mode, only the
		// enabled states are refreshed; otherwise settaText(null) also rebuilds every description.
		if (baseform == null)
			return;

		Boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}

		settaStato();
		
		settaText(null);
	}
	
	/**
	 * The form has no key fields, so the key check always passes.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	// Funzione che controlla i dati
	@Override
	public Boolean checkDati() {
		// Verifica i campi obbligatori
		for (Map.Entry<String, MyTextField> curvett : txt_vett.entrySet())
			if (curvett.getValue().isObblig() && curvett.getValue().getMyText().isEmpty()) {
				// Mandatory fields are checked first, in the map's iteration order. The first
				// empty one gets the message and the focus, and no later check runs.
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.CANCEL_OPTION);
				baseform.setFocus(curvett.getValue());
				return false;
			}
        // Verifica il Codice Capo
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty() &&
            txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                // Only the code part of the range is compared, ignoring case, and only when both
                // ends are filled; year and internal number are not part of this test. AB20
                // against ab10 fails because AB20 sorts after AB10.
                Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!",
                                     JOptionPane.CANCEL_OPTION);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
			}
		// Verifica Allevamenti
		if (pnl_vett.get("allevlista").isVisible() && 
            !chk_vett.get("allprops").isSelected() &&
         	colsTable.getRowCount() == 0) {
            // An owner list is required only when its panel is visible and Seleziona Tutti is
            // clear. With the checkbox set, setta_filtri also ignores the table.
            Globs.mexbox(context,"Attenzione","E' obbligatorio almeno un allevamento!",JOptionPane.CANCEL_OPTION);
            colsTable.requestFocusInWindow();
            return false;
           }
		// Verifica che la data macellazione iniziale non sia superiore alla finale
		if (txt_vett.get("dtmacfine").isVisible() && 
            !txt_vett.get("dtmaciniz").getText().isEmpty() && 
             !txt_vett.get("dtmacfine").getText().isEmpty()) {
            // A date pair is compared only when the end field is visible and both texts are
            // filled, so an empty side leaves the range open. chartocalendar parses the displayed
            // text, and a positive compareTo means the start is later than the end.
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtmaciniz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che il numero macellazione iniziale non sia superiore al finale
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getInt().equals(0) &&
            !txt_vett.get("macnumfine").getInt().equals(0) && 
            txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
            // Zero counts as unset for both numbers, so a range with either end at 0 is open.
            // Otherwise the start must not exceed the end: 50 to 40 is rejected.
            Globs.mexbox(context,"Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.CANCEL_OPTION);
            txt_vett.get("macnuminiz").requestFocusInWindow();
            return false;
           }
		// Verifica che la data di nascita iniziale non sia superiore a quella finale
		if (txt_vett.get("dtnascfine").isVisible() && 
            !txt_vett.get("dtnasciniz").getText().isEmpty() && 
             !txt_vett.get("dtnascfine").getText().isEmpty()) {
            // Birth, death, stable-entry and stable-exit ranges repeat the slaughter-date test,
            // each with its own dialog title and with the focus sent to its start field.
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtnasciniz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che la data di morte iniziale non sia superiore a quella finale
		if (txt_vett.get("dtmortefine").isVisible() && 
            !txt_vett.get("dtmorteiniz").getText().isEmpty() && 
             !txt_vett.get("dtmortefine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data di Morte", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtmorteiniz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che la data di ingresso in stalla iniziale non sia superiore a quella finale
		if (txt_vett.get("dtingstafine").isVisible() && 
            !txt_vett.get("dtingstainiz").getText().isEmpty() && 
             !txt_vett.get("dtingstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtingstainiz").requestFocusInWindow();
                return false;
               }
           }
		// Verifica che la data di uscita da stalla iniziale non sia superiore a quella finale
		if (txt_vett.get("dtuscstafine").isVisible() && 
            !txt_vett.get("dtuscstainiz").getText().isEmpty() && 
             !txt_vett.get("dtuscstafine").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtuscstainiz").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di macellazione
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            // The reference date must not come before the latest bound of the slaughter range: the
            // end date is used when filled, otherwise the start date. If the range ends on day 20
            // and the reference is day 15, compareTo is positive and the check fails.
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
            if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di nascita
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            // Birth, death, stable entry and stable exit are held to the same rule, each using its
            // end bound when filled. Every failure sends the focus to the reference field.
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
            if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di morte
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
            if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di ingresso in stalla
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
            if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
        // Verifica che la data riferimento non sia precedente alla data di uscita da stalla
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty() &&
            txt_vett.get("dtrifer").isVisible() && !txt_vett.get("dtrifer").getText().isEmpty()) {
            Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
            if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) 
               data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
            Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
            if (data1.compareTo(data2) > 0) {
                Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", JOptionPane.CANCEL_OPTION);
                txt_vett.get("dtrifer").requestFocusInWindow();
                return false;
               }
           }
		// Reaching this point means every visible range is consistent; stampa goes on only when
		// this returns true.
		return true;
	}
    
    public String setta_filtri(ArrayList<String> sel_filters) {
        String tmp_where = "";
        String ret_filters = "";
        this.WHERE = "";
        // Non-numeric input leaves the limit at 0 (filter disabled)
        Integer etamin = 0;
        try {
            etamin = Integer.valueOf(this.txt_vett.get("etamin").getText());
        }
        catch (NumberFormatException nfe) {
        }
        Integer etamax = 0;
        try {
            etamax = Integer.valueOf(this.txt_vett.get("etamax").getText());
        }
        catch (NumberFormatException nfe) {
        }
        Integer mesistallamin = 0;
        try {
            mesistallamin = Integer.valueOf(this.txt_vett.get("mesistallamin").getText());
        }
        catch (NumberFormatException nfe) {
        }
        Integer mesistallamax = 0;
        try {
            mesistallamax = Integer.valueOf(this.txt_vett.get("mesistallamax").getText());
        }
        catch (NumberFormatException nfe) {
        }
        // Text values go through sqlText before they are quoted, while numeric codes from getInt
        // are appended without quotes.
        if (this.txt_vett.get("anacap_catspec").isVisible() && !this.txt_vett.get("anacap_catspec").getText().isEmpty()) {
            tmp_where = " @AND anacap_catspec = '" + sqlText(this.txt_vett.get("anacap_catspec").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_catspec")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_locstaz").isVisible() && !this.txt_vett.get("anacap_locstaz").getText().isEmpty()) {
            tmp_where = " @AND anacap_locstaz = '" + sqlText(this.txt_vett.get("anacap_locstaz").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_locstaz")) {
                ret_filters += tmp_where;
            }
        }
        // Index 0 is TUTTE LE SPECIE, which settaPredef adds first, so only a real species adds a
        // condition.
        if (this.cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
            tmp_where = " @AND anacap_specie = '" + sqlText(this.cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_specie")) {
                ret_filters += tmp_where;
            }
        }
        if (this.cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
            // The selected index minus one is the stored code. Index 0 means no filter, index 1
            // gives anacap_sesso = 0 and index 2 gives anacap_sesso = 1.
            tmp_where = " @AND anacap_sesso = " + (this.cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_sesso")) {
                ret_filters += tmp_where;
            }
        }
        if (!this.txt_vett.get("codcapoiniz").getText().isEmpty() || !this.txt_vett.get("annoiniz").getText().isEmpty() || !this.txt_vett.get("numintiniz").getText().isEmpty()) {
            // The start key joins code, year and internal number and is compared, as one string,
            // with CONCAT of the same columns, so the ordering is textual. AB12, 21 and 7 give >=
            // 'AB12217'. Filling any one of the three parts is enough to add the bound.
            String tmpkey = this.txt_vett.get("codcapoiniz").getText() + this.txt_vett.get("annoiniz").getText() + this.txt_vett.get("numintiniz").getText();
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlText(tmpkey) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapoiniz")) {
                ret_filters += tmp_where;
            }
        }
        if (!this.txt_vett.get("codcapofine").getText().isEmpty() || !this.txt_vett.get("annofine").getText().isEmpty() || !this.txt_vett.get("numintfine").getText().isEmpty()) {
            // The end key is built the same way and compared with <=, so the two bounds frame one
            // textual range of the joined key.
            String tmpkey = this.txt_vett.get("codcapofine").getText() + this.txt_vett.get("annofine").getText() + this.txt_vett.get("numintfine").getText();
            tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlText(tmpkey) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("codcapofine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.cmb_vett.get("anacap_premio").getSelectedIndex() != 0) {
            // The prize combo uses the same index-minus-one encoding as sex: index 1 filters on
            // anacap_premio = 0.
            tmp_where = " @AND anacap_premio = " + (this.cmb_vett.get("anacap_premio").getSelectedIndex() - 1);
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_premio")) {
                ret_filters += tmp_where;
            }
        }
        // For the farm, owner and fair fields a code of 0 means no selection here, and a real code
        // is compared as an unquoted number.
        if (this.txt_vett.get("anacap_allevnasc").isVisible() && !this.txt_vett.get("anacap_allevnasc").getInt().equals(0)) {
            tmp_where = " @AND anacap_allevnasc = " + this.txt_vett.get("anacap_allevnasc").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevnasc")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_allevingr").isVisible() && !this.txt_vett.get("anacap_allevingr").getInt().equals(0)) {
            tmp_where = " @AND anacap_allevingr = " + this.txt_vett.get("anacap_allevingr").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_allevingr")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_propr").isVisible() && !this.txt_vett.get("anacap_propr").getInt().equals(0)) {
            tmp_where = " @AND anacap_propr = " + this.txt_vett.get("anacap_propr").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_propr")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("anacap_fiera").isVisible() && !this.txt_vett.get("anacap_fiera").getInt().equals(0)) {
            tmp_where = " @AND anacap_fiera = " + this.txt_vett.get("anacap_fiera").getInt();
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("anacap_fiera")) {
                ret_filters += tmp_where;
            }
        }
        // Selected owners are combined into a single "(... OR ...)" group
        if (this.pnl_vett.get("allevlista").isVisible() && !this.chk_vett.get("allprops").isSelected() && this.colsTable.getRowCount() != 0) {
            tmp_where = "";
            // Every row adds an @AND fragment, and the last row also closes the bracket. The two
            // replacements then turn every marker into OR and the first OR back into an opening
            // @AND (. Owners 101 and 205 give @AND ( anacap_propr = '101' OR anacap_propr =
            // '205'), and a single owner gives @AND ( anacap_propr = '101'). These replacements
            // act on this group alone, before it is appended to WHERE.
            for (int x = 0; x < this.colsTable.getRowCount(); ++x) {
                if (x == this.colsTable.getRowCount() - 1) {
                    tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '" + sqlText(this.colsTable.getValueAt(x, 0).toString()) + "')";
                    continue;
                }
                tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '" + sqlText(this.colsTable.getValueAt(x, 0).toString()) + "'";
            }
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("allevlista")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtnasciniz").isVisible() && !this.txt_vett.get("dtnasciniz").getText().isEmpty()) {
            // Dates are taken with getDateDB, the database format, whereas checkDati parses the
            // displayed text.
            tmp_where = " @AND anacap_dtnasc >= '" + this.txt_vett.get("dtnasciniz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnasciniz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtnascfine").isVisible() && !this.txt_vett.get("dtnascfine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtnasc <= '" + this.txt_vett.get("dtnascfine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtnascfine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtmorteiniz").isVisible() && !this.txt_vett.get("dtmorteiniz").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtmorte >= '" + this.txt_vett.get("dtmorteiniz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmorteiniz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtmortefine").isVisible() && !this.txt_vett.get("dtmortefine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtmorte <= '" + this.txt_vett.get("dtmortefine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtmortefine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtingstainiz").isVisible() && !this.txt_vett.get("dtingstainiz").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtingsta >= '" + this.txt_vett.get("dtingstainiz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstainiz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtingstafine").isVisible() && !this.txt_vett.get("dtingstafine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtingsta <= '" + this.txt_vett.get("dtingstafine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtingstafine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtuscstainiz").isVisible() && !this.txt_vett.get("dtuscstainiz").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtuscsta >= '" + this.txt_vett.get("dtuscstainiz").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstainiz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("dtuscstafine").isVisible() && !this.txt_vett.get("dtuscstafine").getText().isEmpty()) {
            tmp_where = " @AND anacap_dtuscsta <= '" + this.txt_vett.get("dtuscstafine").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("dtuscstafine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("posreginiz").isVisible() && !this.txt_vett.get("posreginiz").getText().isEmpty()) {
            // Register positions are quoted and compared as strings, so the ordering is textual.
            tmp_where = " @AND anacap_posreg >= '" + sqlText(this.txt_vett.get("posreginiz").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("posreginiz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("posregfine").isVisible() && !this.txt_vett.get("posregfine").getText().isEmpty()) {
            tmp_where = " @AND anacap_posreg <= '" + sqlText(this.txt_vett.get("posregfine").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("posregfine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("mod4cariniz").isVisible() && !this.txt_vett.get("mod4cariniz").getText().isEmpty()) {
            // When the end field is hidden, the start value becomes an exact match instead of a
            // lower bound, so a layout showing only one Modello 4 field selects a single lot.
            if (this.txt_vett.get("mod4carfine").isVisible()) {
                tmp_where = " @AND anacap_mod4car >= '" + sqlText(this.txt_vett.get("mod4cariniz").getText()) + "'";
            } else {
                tmp_where = " @AND anacap_mod4car = '" + sqlText(this.txt_vett.get("mod4cariniz").getText()) + "'";
            }
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mod4cariniz")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("mod4carfine").isVisible() && !this.txt_vett.get("mod4carfine").getText().isEmpty()) {
            tmp_where = " @AND anacap_mod4car <= '" + sqlText(this.txt_vett.get("mod4carfine").getText()) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mod4carfine")) {
                ret_filters += tmp_where;
            }
        }
        if (this.cmb_vett.get("abilmac").isVisible() && this.cmb_vett.get("abilmac").getSelectedIndex() != 1) {
            // The block runs unless the Capi Macellati combo is on index 1. Index 0 keeps animals
            // whose slaughter date equals Globs.DEF_DATE or is later than the reference date. Any
            // other index keeps only animals whose date differs from DEF_DATE and is later than
            // the reference date. The slaughterhouse, slaughterer, date, number and lot conditions
            // live only inside this block, so on index 1 none of them apply.
            tmp_where = this.cmb_vett.get("abilmac").getSelectedIndex() == 0 ? " @AND (anacap_dtmac = '" + Globs.DEF_DATE + "' OR " + "anacap_dtmac" + " > '" + this.txt_vett.get("dtrifer").getDateDB() + "')" : " @AND anacap_dtmac <> '" + Globs.DEF_DATE + "' @AND " + "anacap_dtmac" + " > '" + this.txt_vett.get("dtrifer").getDateDB() + "'";
            this.WHERE = this.WHERE + tmp_where;
            // This fragment goes into the returned subset without checking sel_filters, so every
            // lookup list is also narrowed by the slaughter status whenever the block runs.
            ret_filters += tmp_where;
            if (this.txt_vett.get("anacap_matmac").isVisible() && !this.txt_vett.get("anacap_matmac").getText().isEmpty()) {
                // The slaughterhouse code is a quoted text value; the slaughterer below is an
                // unquoted number, where 0 means no selection.
                tmp_where = " @AND anacap_matmac = '" + sqlText(this.txt_vett.get("anacap_matmac").getText()) + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_matmac")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("anacap_macell").isVisible() && !this.txt_vett.get("anacap_macell").getInt().equals(0)) {
                tmp_where = " @AND anacap_macell = " + this.txt_vett.get("anacap_macell").getInt();
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("anacap_macell")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("dtmaciniz").isVisible() && !this.txt_vett.get("dtmaciniz").getText().isEmpty()) {
                // Slaughter dates bound anacap_dtmac on top of the status condition above, so both
                // must hold.
                tmp_where = " @AND anacap_dtmac >= '" + this.txt_vett.get("dtmaciniz").getDateDB() + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmaciniz")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("dtmacfine").isVisible() && !this.txt_vett.get("dtmacfine").getText().isEmpty()) {
                tmp_where = " @AND anacap_dtmac <= '" + this.txt_vett.get("dtmacfine").getDateDB() + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("dtmacfine")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("macnuminiz").isVisible() && !this.txt_vett.get("macnuminiz").getText().isEmpty()) {
                tmp_where = " @AND anacap_macnum >= '" + sqlText(this.txt_vett.get("macnuminiz").getText()) + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("macnuminiz")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("macnumfine").isVisible() && !this.txt_vett.get("macnumfine").getText().isEmpty()) {
                tmp_where = " @AND anacap_macnum <= '" + sqlText(this.txt_vett.get("macnumfine").getText()) + "'";
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("macnumfine")) {
                    ret_filters += tmp_where;
                }
            }
            if (this.txt_vett.get("lotmaciniz").isVisible()) {
                if (!this.txt_vett.get("lotmaciniz").getText().isEmpty()) {
                    tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlText(this.txt_vett.get("lotmaciniz").getText()) + "'");
                }
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("lotmaciniz")) {
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
                }
            }
            if (this.txt_vett.get("lotmacfine").isVisible()) {
                if (!this.txt_vett.get("lotmacfine").getText().isEmpty()) {
                    tmp_where = " @AND anacap_lotmac <= '" + sqlText(this.txt_vett.get("lotmacfine").getText()) + "'";
                }
                this.WHERE = this.WHERE + tmp_where;
                if (sel_filters != null && sel_filters.contains("lotmacfine")) {
                    ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
                }
            }
        }
        // Age and stable-time limits are in months (field 2 = Calendar.MONTH) back from the reference date
        if (this.txt_vett.get("etamin").isVisible() && !etamin.equals(0)) {
            Calendar dtrifer_min = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_min.add(2, -etamin.intValue());
            // A minimum age means born at least that many months before the reference date, hence
            // <= on the birth date. etamin 18 keeps animals born on or before the reference date
            // moved back 18 months. The maximum uses >= in the same way, so etamin 6 with etamax
            // 24 keeps animals aged 6 to 24 months on the reference date.
            tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("etamin")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("etamax").isVisible() && !etamax.equals(0)) {
            Calendar dtrifer_max = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_max.add(2, -etamax.intValue());
            tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("etamax")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("mesistallamin").isVisible() && !mesistallamin.equals(0)) {
            Calendar dtrifer_min = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_min.add(2, -mesistallamin.intValue());
            // Months in stable work the same way on the stable-entry date: mesistallamin 3 keeps
            // animals that entered at least 3 months before the reference date.
            tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamin")) {
                ret_filters += tmp_where;
            }
        }
        if (this.txt_vett.get("mesistallamax").isVisible() && !mesistallamax.equals(0)) {
            Calendar dtrifer_max = Globs.chartocalendar(this.txt_vett.get("dtrifer").getText());
            dtrifer_max.add(2, -mesistallamax.intValue());
            tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
            this.WHERE = this.WHERE + tmp_where;
            if (sel_filters != null && sel_filters.contains("mesistallamax")) {
                ret_filters += tmp_where;
            }
        }
        // Fixed keys from the launcher are appended to the full clause only, never to the returned
        // subset. Each entry maps a column to a list of operator and value pairs, so one column
        // can carry several conditions.
        if (this.gl.fixkeys != null) {
            for (Map.Entry<String, Object> entry : this.gl.fixkeys.entrySet()) {
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
                for (int x = 0; x < tmp_vett.size(); ++x) {
                    this.WHERE = this.WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
                }
            }
        }
        // Rows without a Modello 4 number are excluded, since calcola_partite sums costs and sales
        // by that number. This last condition also guarantees at least one marker, so the clause
        // always gets its WHERE keyword.
        this.WHERE = this.WHERE.concat(" @AND anacap_mod4car <> ''");
        // The first marker becomes WHERE and all the others become AND: @AND anacap_specie = 'X'
        // @AND anacap_mod4car <> '' turns into WHERE anacap_specie = 'X' AND anacap_mod4car <> ''.
        this.WHERE = this.WHERE.replaceFirst("@AND", "WHERE");
        this.WHERE = this.WHERE.replaceAll("@AND", "AND");
        return ret_filters;
    }

    /**
     * Prepares a value for a single-quoted SQL literal by doubling backslashes and then doubling
     * single quotes: l'a becomes l''a and a\b becomes a\\b. A null value returns null, which
     * string concatenation then writes as the text null.
     */
    private static String sqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }


	@Override
    public void settaeventi() {

		// Relies on initialize having created baseform and every component looked up below.
		baseform.setDatiFocus(focusListener);

		// Setting Seleziona Tutti disables the owner table and its four buttons, and clearing it
		// enables them again. The rows stay in the table, but checkDati and setta_filtri ignore
		// them while the box is set.
		this.chk_vett.get("allprops").addActionListener(new ActionListener() {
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

				// A selected row of -1 (nothing selected) or 0 cannot move up, so both are
				// skipped. Otherwise the row swaps with the one above and the selection follows
				// it: row 3 becomes row 2. The row order only changes the order of the OR terms.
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

				// Nothing selected, or the last row selected, is skipped. Otherwise the row moves
				// down one place and stays selected.
				int selrow = colsTable.getSelectedRow();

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

				// An empty map from the list means no choice was made. Otherwise the code and
				// business name become a new last row, which is then selected. The same owner can
				// be added twice, which only repeats an OR term.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari",
						Clifor.TYPE_FOR, null);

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

				// After a removal the selection moves to the row above, or to row 0 when row 0 or
				// 1 was removed; an emptied table is left with no selection. Deleting row 4 of 6
				// selects row 3.
				int selrow = colsTable.getSelectedRow();

				if (selrow != -1) {
					colsModel.removeRow(selrow);
					if (colsTable.getRowCount() > 0) {
						if (selrow - 1 <= 0)
							colsTable.setRowSelectionInterval(0, 0);
						else
							colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
					}
				}

				colsTable.requestFocusInWindow();

			}

		});

        // serie dei pulsanti che aprono le liste di selezione dei HelpFields //
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("anacap_allevnasc").requestFocusInWindow();

				// The chosen code is written with setMyText and the label is rebuilt through
				// settaText, using the same code-and-name rule as on focus loss.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_allevnasc"));
                }
            }
        });

        btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("anacap_allevingr").requestFocusInWindow();

                // This list alone receives a ListParams built on the clifor table; the other
                // supplier lists pass null.
                ListParams lp = new ListParams("clifor");
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso",
						Clifor.TYPE_FOR, lp);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_allevingr"));
                }
            }
        });

        btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_propr").requestFocusInWindow();

				// The owner and fair buttons repeat the farm pattern, each with its own list title
				// and field.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_propr"));
                }
            }
        });

        btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_fiera").requestFocusInWindow();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
                    settaText(txt_vett.get("anacap_fiera"));
                }
            }
        });

        btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_matmac").requestFocusInWindow();

				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null);

                // Here the label is set straight from the list row instead of through settaText,
                // and an empty tabmat_code is treated like no choice.
                if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty()) {
                	txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
                    lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
                }
            }
        });

        btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                txt_vett.get("anacap_macell").requestFocusInWindow();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori",
						Clifor.TYPE_FOR, null);

                if (valoresel.size() != 0) {
                	// setText and the list's business name fill field and label directly, without
                	// a settaText lookup.
                	txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
                    lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

        this.btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("anacap_catspec").requestFocusInWindow();
                // The category list is restricted to the species currently selected, matching the
                // lookup that settaText uses for this field.
                HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, null,
                		cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);

                if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
                	txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
                    lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
                }
            }
        });

        this.btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("anacap_locstaz").requestFocusInWindow();

				HashMap<String, String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);

                if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
                	txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
                    lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
                }
            }
        });

        this.btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("codcapoiniz").requestFocusInWindow();
                // The animal list is narrowed by species, category, sex, slaughterhouse and the
                // end of the code range, using the subset setta_filtri returns; that call also
                // rebuilds WHERE from the current fields. A chosen row fills all three key parts,
                // and settaText then rebuilds the range label.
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


        this.btn_vett.get("codcapofine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                // Mirror of the start lookup, narrowed by the start of the range instead of its
                // end.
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

        this.btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("dtnasciniz").requestFocusInWindow();
                // Date lists group by the date column, so each date appears once, newest first,
                // with the species beside it. A value rejected by Globs.checkNullEmptyDate is not
                // copied into the field.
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Nascita",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtnasc"};
                lp.GROUPBY = " GROUP BY anacap_dtnasc";
                lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
                    txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
                }
            }
        });

        this.btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                // The other date buttons repeat this pattern on their own column, each narrowed by
                // the opposite bound of its own range and by the code range.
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
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Nascita",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtnasc"};
                lp.GROUPBY = " GROUP BY anacap_dtnasc";
                lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
                    txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
                }
            }
        });

        this.btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmorteiniz";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Morte",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmorte"};
                lp.GROUPBY = " GROUP BY anacap_dtmorte";
                lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
                    txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
                }
            }
        });

        this.btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmortefine";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Morte",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmorte"};
                lp.GROUPBY = " GROUP BY anacap_dtmorte";
                lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
                    txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
                }
            }
        });

        this.btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtingstainiz";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtingsta"};
                lp.GROUPBY = " GROUP BY anacap_dtingsta";
                lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
                    txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
                }
            }
        });

        this.btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtingstafine";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Ingresso Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtingsta"};
                lp.GROUPBY = " GROUP BY anacap_dtingsta";
                lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
                    txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
                }
            }
        });

        this.btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtuscstainiz";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtuscsta"};
                lp.GROUPBY = " GROUP BY anacap_dtuscsta";
                lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
                    txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
                }
            }
        });

        this.btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtuscstafine";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Uscita Stalla",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtuscsta"};
                lp.GROUPBY = " GROUP BY anacap_dtuscsta";
                lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
                    txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
                }
            }
        });

        this.btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmaciniz";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac"};
                lp.GROUPBY = " GROUP BY anacap_dtmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
                    txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
                }
            }
        });

        this.btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "dtmacfine";
                lp.LARGCOLS = new Integer[]{120, 120};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac"};
                lp.GROUPBY = " GROUP BY anacap_dtmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
                HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
                if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
                    txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
                }
            }
        });

        this.btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                // Lot lists are narrowed by the slaughter date range, the code range and the other
                // lot bound. Grouping by anacap_lotmac gives one row per lot, ordered by slaughter
                // date.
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
                lp.LARGCOLS = new Integer[]{120, 120, 200};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
                lp.GROUPBY = " GROUP BY anacap_lotmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Lotti di Macellazione", lp);

                if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
                    txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
                }
            }
        });

        this.btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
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

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "lotmacfine";
                lp.LARGCOLS = new Integer[]{120, 120, 200};
                lp.NAME_COLS = new String[]{"Specie", "Data Macellazione", "Lotto",};
                lp.DB_COLS = new String[]{"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
                lp.GROUPBY = " GROUP BY anacap_lotmac";
                lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Lotti di Macellazione", lp);

                if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
                    txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
                }
            }
        });

        this.btn_vett.get("posreginiz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                // Register-position and Modello 4 lists are narrowed only by the owner and the
                // other bound of the same range, and they copy the chosen value with setText.
                txt_vett.get("posreginiz").requestFocusInWindow();
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_propr");
                sel_filters.add("posregfine");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "posreginiz";
                lp.LARGCOLS = new Integer[]{200};
                lp.NAME_COLS = new String[]{"Num. Registro",};
                lp.DB_COLS = new String[]{"anacap_posreg"};
                lp.ORDERBY = " ORDER BY anacap_posreg DESC";
                lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Registri di Carico/Scarico", lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("posreginiz").setText(valoresel.get("anacap_posreg"));
                }
            }
        });

        this.btn_vett.get("posregfine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("posregfine").requestFocusInWindow();
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_propr");
                sel_filters.add("posreginiz");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "posregfine";
                lp.LARGCOLS = new Integer[]{200};
                lp.NAME_COLS = new String[]{"Num. Registro",};
                lp.DB_COLS = new String[]{"anacap_posreg"};
                lp.ORDERBY = " ORDER BY anacap_posreg DESC";
                lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Registri di Carico/Scarico", lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("posregfine").setText(valoresel.get("anacap_posreg"));
                }
            }
        });

        this.btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("mod4cariniz").requestFocusInWindow();
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_propr");
                sel_filters.add("mod4carfine");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "mod4cariniz";
                lp.LARGCOLS = new Integer[]{200};
                lp.NAME_COLS = new String[]{"Modello 4",};
                lp.DB_COLS = new String[]{"anacap_mod4car"};
                lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
                lp.GROUPBY = " GROUP BY anacap_mod4car";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Modelli 4 di carico", lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));
                }
            }
        });

        this.btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {

                txt_vett.get("mod4carfine").requestFocusInWindow();
                ListParams lp = new ListParams("anacap");
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("anacap_propr");
                sel_filters.add("mod4cariniz");

                lp.WHERE = setta_filtri(sel_filters);
                lp.LISTNAME = "mod4carfine";
                lp.LARGCOLS = new Integer[]{200};
                lp.NAME_COLS = new String[]{"Modello 4",};
                lp.DB_COLS = new String[]{"anacap_mod4car"};
                lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
                lp.GROUPBY = " GROUP BY anacap_mod4car";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic,
						"Lista Modelli 4 di carico", lp);

                if (valoresel.size() != 0) {
                    txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));
                }
            }
        });


        // Each lookup field is passed to Globs.gest_event with its list button and the toolbar
        // button btntb_progext. TBListener handles that toolbar button by opening the program that
        // matches the focused field.
        Globs.gest_event(txt_vett.get("anacap_catspec"), this.btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codcapoiniz"), this.btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codcapofine"), this.btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_allevnasc"), this.btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_allevingr"), this.btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_propr"), this.btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_fiera"), this.btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_matmac"), this.btn_vett.get("anacap_matmac"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("anacap_macell"), this.btn_vett.get("anacap_macell"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("lotmaciniz"), this.btn_vett.get("lotmaciniz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("lotmacfine"), this.btn_vett.get("lotmacfine"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("posreginiz"), this.btn_vett.get("posreginiz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("posregfine"), this.btn_vett.get("posregfine"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("mod4cariniz"), this.btn_vett.get("mod4cariniz"),baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("mod4carfine"), this.btn_vett.get("mod4carfine"),baseform.getToolBar().btntb_progext);
    }
	
	
	/**
	 * Walks the layout coordinate rows, skipping those whose coordi_numprog is below numprog_start
	 * or whose coordi_object is not 1 or 2. Object 2 takes its value from a form label, field or
	 * class total matched by coordi_param, ignoring case. Object 1 reads the column named by the
	 * parameter from the current export.rs_dati row and converts it with
	 * ConvColumnMac.convIntValues. coordi_type 1 stores into vettdf and any other type into
	 * vettdc.
	 */
	public void setta_dati(ResultSet rs_coordi, int numprog_start) {
		try {
			String param ="", valore="";
			// vettdc is replaced on every call, so values from an earlier section do not carry
			// into the next one, while vettdf is overwritten one key at a time.
			export.vettdc = new HashMap<String, String>();
			// The same coordinate result set is walked again for every report row, so the cursor
			// must go back to the first row each time.
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) {
				if (rs_coordi.getInt("coordi_numprog") >= numprog_start) {
					if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
						param = rs_coordi.getString("coordi_param");
						valore = Globs.DEF_STRING;
						// object 2 takes its value from the form, otherwise from the data result set
						if (rs_coordi.getInt("coordi_object") == 2) {
							// A parameter name not listed here keeps Globs.DEF_STRING, and
							// DATAINIZ and DATAFINE are always written as empty strings.
							if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
								valore = lbl_matmac_des.getText();
							} else if (param.equalsIgnoreCase("SPECIEDESC")) {
								valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
							} else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
			   					valore = lbl_capoiniz_des.getText();
			   				} else if (param.equalsIgnoreCase("CODCAPOFINE")) {
			   					valore = lbl_capofine_des.getText();
			   				} else if (param.equalsIgnoreCase("DATAINIZ")) {
			   					valore = "";
			   				} else if (param.equalsIgnoreCase("DATAFINE")) {
			   					valore = "";
			   				} else if (param.equalsIgnoreCase("DTNASCINIZ")) {
			   					valore = txt_vett.get("dtnasciniz").getText();
			   				} else if (param.equalsIgnoreCase("DTNASCFINE")) {
			   					valore = txt_vett.get("dtnascfine").getText();
			   				} else if (param.equalsIgnoreCase("DTMORTEINIZ")) {
			   					valore = txt_vett.get("dtmorteiniz").getText();
			   				} else if (param.equalsIgnoreCase("DTMORTEFINE")) {
			   					valore = txt_vett.get("dtmortefine").getText();
			   				} else if (param.equalsIgnoreCase("DTINGSTAINIZ")) {
			   					valore = txt_vett.get("dtingstainiz").getText();
			   				} else if (param.equalsIgnoreCase("DTINGSTAFINE")) {
			   					valore = txt_vett.get("dtingstafine").getText();
			   				} else if (param.equalsIgnoreCase("DTUSCSTAINIZ")) {
			   					valore = txt_vett.get("dtuscstainiz").getText();
			   				} else if (param.equalsIgnoreCase("DTUSCSTAFINE")) {
			   					valore = txt_vett.get("dtuscstafine").getText();
			   				} else if (param.equalsIgnoreCase("DTMACINIZ")) {
			   					valore = txt_vett.get("dtmaciniz").getText();
			   				} else if (param.equalsIgnoreCase("DTMACFINE")) {
			   					valore = txt_vett.get("dtmacfine").getText();
			   				} else if (param.equalsIgnoreCase("DTRIFER")) {
			   					valore = txt_vett.get("dtrifer").getText();
			   				} else if (param.equalsIgnoreCase("ANACAP_PREMIO")) {
			   					valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();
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
			   				} else if (param.equalsIgnoreCase("POSREGINIZ")) {
			   					valore = txt_vett.get("posreginiz").getText();
			   				} else if (param.equalsIgnoreCase("POSREGFINE")) {
			   					valore = txt_vett.get("posregfine").getText();
			   				} else if (param.equalsIgnoreCase("RIGACORPOPROG")){
			   					valore = String.valueOf(RIGACORPOPROG);
			   				} else if (param.equalsIgnoreCase("TOTCAPISPECIE")){
			   					valore = String.valueOf(TOTCAPISPECIE);
			   				} else if (param.equalsIgnoreCase("TOTCAPIGEN")){
			   					valore = String.valueOf(TOTCAPIGEN);
			   				} else if (param.equalsIgnoreCase("COSTI_DATARIF")){
			   					valore = String.valueOf(COSTI_DATARIF);
			   				} else if (param.equalsIgnoreCase("COSTI_DATATIP")){
			   					valore = String.valueOf(COSTI_DATATIP);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_ENTRATA")){
			   					valore = String.valueOf(PARTITECAPI_ENTRATA);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_USCITA")){
			   					valore = String.valueOf(PARTITECAPI_USCITA);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_STATO")){
			   					valore = String.valueOf(PARTITECAPI_STATO);
			   				} else if (param.equalsIgnoreCase("PARTITECAPI_MARGINE")){
			   					valore = String.valueOf(PARTITECAPI_MARGINE);
			   				}  else if (param.equalsIgnoreCase("CF_TOTCOSTO")){
			   					valore = String.valueOf(CF_TOTCOSTO);
			   				}  else if (param.equalsIgnoreCase("CF_TOTPESO")){
			   					valore = String.valueOf(CF_TOTPESO);
			   				}  else if (param.equalsIgnoreCase("CF_TOTVENDITA")){
			   					valore = String.valueOf(CF_TOTVENDITA);
			   				}  else if (param.equalsIgnoreCase("CF_TOTRICAVO")){
			   					valore = String.valueOf(CF_TOTRICAVO);
			   				}
		   				} else {
		   					// The column named by the parameter must exist in the report query.
		   					// Otherwise getString throws, and the catch ends the whole walk.
		   					valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
		   				}
						if (rs_coordi.getInt("coordi_type") == 1) {
							export.vettdf.put(param, valore);
						} else {
							export.vettdc.put(param, valore);
						}
					}
				}
				rs_coordi.next();
			}	
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}


	/**
	 * Checks the data first, resets the totals and prepares a new Print_Export with the toolbar's
	 * layout code and the destination. It then starts the worker and returns true at once; the
	 * worker's result reaches export.end_doc in done. A false return means validation or export
	 * setup failed and nothing was started.
	 */
	@Override
	public Boolean stampa(String destin) { 
		if (!checkDati()) return false;
		
		// The totals are reset here so that a second print from the same form does not add to the
		// previous run's values.
		RIGACORPOPROG = 0;
		COSTI_DATATIP = "";
		COSTI_DATARIF = "";
		PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
		PARTITECAPI_USCITA = Globs.DEF_DOUBLE;
		PARTITECAPI_STATO = "";
		PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
		CF_TOTPESO = Globs.DEF_DOUBLE;
		CF_TOTCOSTO = Globs.DEF_DOUBLE;
		CF_TOTVENDITA = Globs.DEF_DOUBLE;
		CF_TOTRICAVO = Globs.DEF_DOUBLE;

	    TOTCAPISPECIE = 0;
	    TOTCAPIGEN = 0;
	    TOTPESOGEN = Globs.DEF_DOUBLE;
	    
		
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		
		// The bar starts on a 0 to 100 range and is set again to the real row count once the query
		// has returned.
		baseform.progress.init(0, 100, 0, true);

		// The worker keeps the statement so that the cancel handler can stop a running query, and
		// it returns one of the Globs.RET_* codes that done forwards to end_doc.
		class MyTask extends SwingWorker<Object,Object> {
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			
			/**
			 * The layout code and program name are copied when the task is built, on the calling
			 * thread, before execute runs.
			 */
			MyTask () {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			
			@Override
			protected String doInBackground() {
				try {
					// Rebuilds WHERE from the current fields inside the worker; the returned
					// subset is not needed for the report.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					
					// The date and cost columns are added to the query beside the layout's own
					// columns, because the detail work reads them from export.rs_dati.
					fixcols.add("anacap_dtmac");
					fixcols.add("anacap_dtingsta");
					fixcols.add("anacap_dtuscsta");
					fixcols.add("anacap_costoacq");
					fixcols.add("anacap_costoalim");
					fixcols.add("anacap_costofarm");
					fixcols.add("anacap_costomac");
					fixcols.add("anacap_costorit");
					fixcols.add("anacap_costovari");
					fixcols.add("anacap_costodipe");
					fixcols.add("anacap_costoliqu");
					fixcols.add("anacap_costomort");
					// Coordi.getQuery receives the layout code, the program, the base table read
					// from coordi_gg, these extra columns, the WHERE just built, anacap_mod4car
					// and the order column.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),fixcols, null, WHERE, "anacap_mod4car", getOrderByCol());
					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");

					// A scrollable, read-only statement is needed because the loop jumps to the
					// last row to count the rows and then back to the first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					
		            // Listeners left by earlier runs are removed, so only this run's handler
		            // answers the cancel button. After confirmation the handler removes itself,
		            // marks the progress as cancelled, calls st.cancel and sets ret to RET_CANCEL.
		            for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);	        
		            baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		    			@Override
		    			public void actionPerformed(ActionEvent e) {		
		    				// A click after cancellation is ignored, and nothing stops until the
		    				// user confirms with Si, option 0.
		    				if (baseform.progress.isCancel()) return;

		    				Object[] opt = {"    Si    ","    No    "};
    						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    						if (retmsg != 0) return;	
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
	    			
					// The query runs on its own thread while the worker waits in join, so the
					// cancel handler can call st.cancel from the event thread meanwhile. A query
					// error is reported, and rs_dati is not assigned by this thread.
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

				    // Cancellation is tested before the result, so a cancelled query reports
				    // RET_CANCEL rather than no data.
				    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
				    
	    			if (export.rs_dati==null) return Globs.RET_NODATA;
	    			if (!export.rs_dati.first()) return Globs.RET_NODATA;

	    			Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
	    			// coordi_cc feeds each detail line, coordi_cf the closing section and
	    			// coordi_ff the values for scrivi_fissi. Only coordi_cc is required; the other
	    			// two may be missing.
	    			ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
	    			if (coordi_cc == null) return Globs.RET_ERROR;

	    			Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
	    			ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
	    			
	    			ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
	    			
	    			// The fixed parts are filled and written once before the loop and again at the
	    			// end.
	    			if (coordi_ff != null) setta_dati(coordi_ff, 0);
	    			export.scrivi_fissi();
	    			
	    			// Moving to the last row gives the row count for the progress bar, and the
	    			// cursor then goes back to the first row: 200 rows set the bar to 0 to 200.
	    			export.rs_dati.last();
	    			int totrecords = export.rs_dati.getRow();
	    			baseform.progress.init(0, totrecords, 0, false);    			
	    			export.rs_dati.first();

	    			String strspecie = "";	    			
	    			Boolean check_stampa = false;

	    			ResultSetMetaData rsmd = export.rs_dati.getMetaData();
	    							
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;							    						

						baseform.progress.setval(export.rs_dati.getRow());
						
    					// The percentage uses integer arithmetic: row 25 of 200 gives 25*100/200 =
    					// 12 %.
    					setMessage(2,(export.rs_dati.getRow()*100 / totrecords) + " %");
	    				setMessage(1,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);    						
	    		    	
						// Text export writes query columns straight to the file, separated by
						// sepcarcsv, with a line of column names before the first row when
						// expcolcsv is set. This branch does not call calcola_partite, so the open
						// or closed lot choice plays no part in it.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if ((export.rs_dati.isFirst()) && export.expcolcsv){
		    					for (int x=1; x < rsmd.getColumnCount(); x++) { 
		    						if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
		    						if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
		    					}
		    					export.linetext.newLine();
		    					export.linetext.flush();
		    				}
		    				for (int x=1; x < rsmd.getColumnCount(); x++) {    	             	    						 
		    					if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
		    					if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
 		    				}
		    				export.linetext.newLine();
		    				export.linetext.flush();	
						}
	    				else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
	    					// HTML export appends one table row per record, preceded on the first
	    					// record by a row of column names; null values become empty cells.
	    					if (export.rs_dati.isFirst()) {
                    			export.linehtml.append("<tr>\n");
		    					for (int x=1; x < rsmd.getColumnCount(); x++) { 	
		    						if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
		    						else export.linehtml.append("<td></td>\n");
		    					}
		    					export.linehtml.append("</tr>\n");
		    					export.linehtml.flush();
		    				}
                			export.linehtml.append("<tr>\n");
		    				for (int x=1; x < rsmd.getColumnCount(); x++) {    		    						
		    					if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
		    					else export.linehtml.append("<td></td>\n");
		    				}
                			export.linehtml.append("</tr>\n");
		    				export.linehtml.flush();
	    				}						
	    				else {
		    				//------------------------------------------------
		        			//--- Leggo in tabelle correlate:
		        			//--- - i Costi per giornata economica
		        			//--- - Vendite singola partita
		        			//------------------------------------------------
	    					if (calcola_partite(export.rs_dati.getString("anacap_mod4car"))) {
			    				// A row is printed only when its lot passes the Tipo di partite
			    				// choice. calcola_partite has just filled the PARTITECAPI_* values
			    				// that setta_dati copies into the detail line, and check_stampa
			    				// records that a detail was written.
			    				check_stampa = true;
	    						setta_dati(coordi_cc, 0);
	    		    			export.scrivi_ciclici(coordi_cc);   // Dettaglio
	    					}
	    				}
		    				
						export.rs_dati.next();
					} 
					
	    			// If no detail line was written, the run ends as no data and the closing
	    			// section is not written.
	    			if (!check_stampa) return Globs.RET_NODATA;

	    			if (coordi_cf != null) {
	    				setta_dati(coordi_cf, 0);
		    			export.scrivi_ciclici(coordi_cf);
	    			}
	    			
	    			// The fixed parts are written a second time with lastpage set to true.
	    			export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					// SQL and file errors give RET_ERROR, while an interrupted join counts as a
					// cancellation.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				
				
				// ret stays RET_OK unless the cancel handler changed it while the query was
				// running.
				return ret;
			}
			
			@Override
			protected void done() {
				// Runs on the event thread after doInBackground. end_doc always receives a code:
				// the worker's own result, or RET_ERROR or RET_CANCEL when get throws.
				baseform.progress.finish();

				try {						            					
					export.end_doc((String)get());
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
	         * Modes 0 to 2 write to the matching progress message line and mode 3 closes the
	         * progress display; any other mode does nothing.
	         */
	        public void setMessage(int mode, String str) {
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
	        
		}
		
		// execute is scheduled with invokeLater, so stampa returns true before the worker starts.
		MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		         taskprint.execute();
		    }
		});		
		
		return true;
	} 
	
	/**
	 * Sums one lot, identified by its Modello 4 number. Every anacap row of the lot adds its head
	 * count to ENTRATA, and rows with a slaughter, death or exit date also add to USCITA and
	 * contribute their costs. Sales are the macmov_imponettiva amounts of macmov rows of type 0.
	 * Returns false only when the Tipo di partite combo excludes the lot's status.
	 */
	public boolean calcola_partite(String mod4car) {
		boolean ret = true;
		
		PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
		PARTITECAPI_USCITA = Globs.DEF_DOUBLE;
		PARTITECAPI_STATO = "";
		PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
		PARTITECAPI_TOTVEN = Globs.DEF_DOUBLE;
		PARTITECAPI_TOTACQ = Globs.DEF_DOUBLE;
		
		// A null or empty lot number returns true, with all totals at their default values.
		if (mod4car == null || mod4car.isEmpty()) return ret;
		
		try {
			DatabaseActions tab_anacap = new DatabaseActions(context, conn, "anacap", gl.applic);	    		 
    		tab_anacap.where.put("anacap_mod4car", mod4car);
    		ResultSet rs_anacap = tab_anacap.select();
    		if (rs_anacap != null) {
    			while (!rs_anacap.isAfterLast()) {
    				// Each date is converted once; the test below treats a null as a missing date.
    				Calendar dtmac = Globs.chartocalendar(rs_anacap.getString("anacap_dtmac"));
    				Calendar dtmorte = Globs.chartocalendar(rs_anacap.getString("anacap_dtmorte"));
    				Calendar dtuscsta = Globs.chartocalendar(rs_anacap.getString("anacap_dtuscsta"));

    				//------------------------------------------------------------------------------------------------------------------------------
    				//--- Se c'è data di macellazione, di morte o di uscita dallo stabilimento => calcolo i costi
    				//------------------------------------------------------------------------------------------------------------------------------
    				if (dtmac != null || dtmorte != null || dtuscsta !=null) {
        				// These five cost columns are added once per row, whatever the length of
        				// the stay. Odierna with today's date is the fallback reference until a
        				// more specific date is found.
        				PARTITECAPI_TOTACQ += rs_anacap.getDouble("anacap_costoacq") + rs_anacap.getDouble("anacap_costofarm") + 
        						              rs_anacap.getDouble("anacap_costorit") + rs_anacap.getDouble("anacap_costovari") + rs_anacap.getDouble("anacap_costomort");
        				COSTI_DATATIP = "Odierna";
        				COSTI_DATARIF = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);            	    								

        				//------------------------------------------------------------------------------------------------------------
        				//--- Giorni considerati per i costi: dalla data di ingresso a stabulazione alla data di macellazione,
        				//--- altrimenti alla data di morte, altrimenti alla data di uscita
        				//------------------------------------------------------------------------------------------------------------
        				int giorni = 0;

        				// Days run from stable entry to the slaughter date, otherwise the death
        				// date, otherwise the exit date, taking the first that gives a non-zero
        				// count. The slaughter cost is added only when a slaughter date exists.
        				// Entry and slaughter 45 days apart give giorni 45 and COSTI_DATATIP
        				// Macellazione.
        				Calendar dtcurr = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
    					Calendar dtingsta = Globs.chartocalendar(rs_anacap.getString("anacap_dtingsta"));		        					        			    
    					if (dtingsta != null) {		        				
    						if (dtmac != null) {
        		        		// Whole days between the two dates, rounded, so a daylight-saving
        		        		// change between them doesn't take a day off.
        		        		giorni = (int) Math.round((dtmac.getTime().getTime() - dtingsta.getTime().getTime())/(double) (1000 * 60 * 60 * 24)); 			
        		    			COSTI_DATATIP = "Macellazione";
        		    			COSTI_DATARIF = rs_anacap.getString("anacap_dtmac");
        	    				PARTITECAPI_TOTACQ += rs_anacap.getDouble("anacap_costomac");
    						}
    						if (giorni == 0 && dtmorte != null) {
        		        		giorni = (int) Math.round((dtmorte.getTime().getTime() - dtingsta.getTime().getTime())/(double) (1000 * 60 * 60 * 24)); 		
        		    			COSTI_DATARIF = rs_anacap.getString("anacap_dtmorte");
        		    			COSTI_DATATIP = "Morte";
    						}
    						if (giorni == 0 && dtuscsta != null) {
        		        		giorni = (int) Math.round((dtuscsta.getTime().getTime() - dtingsta.getTime().getTime())/(double) (1000 * 60 * 60 * 24)); 		
        		    			COSTI_DATARIF = rs_anacap.getString("anacap_dtuscsta");	    			
        		    			COSTI_DATATIP = "Uscita";
    						}
    						if (giorni == 0) 
    	        		        giorni = (int) ((dtcurr.getTime().getTime() - dtcurr.getTime().getTime())/(1000 * 60 * 60 * 24)); 									
        		    	}
    					
    					// Per-day costs multiply the day count by the daily rate, so 45 days at
    					// 2.5 a day add 112.5 to TOTACQ. With giorni 0, as when there is no
    					// stable-entry date, nothing is added.
    					Double tot_costoalim = Globs.DEF_DOUBLE;
    					if (giorni!=0 && rs_anacap.getDouble("anacap_costoalim") != Globs.DEF_DOUBLE) tot_costoalim = giorni * rs_anacap.getDouble("anacap_costoalim");
	
    					Double tot_costodipe = Globs.DEF_DOUBLE;
    					if (giorni!=0 && export.rs_dati.getDouble("anacap_costodipe") != Globs.DEF_DOUBLE) tot_costodipe = giorni * export.rs_dati.getDouble("anacap_costodipe");    					

    					Double tot_costoliqu = Globs.DEF_DOUBLE;
    					if (giorni!=0 && export.rs_dati.getDouble("anacap_costoliqu") != Globs.DEF_DOUBLE) tot_costoliqu = giorni * export.rs_dati.getDouble("anacap_costoliqu");    					

    					PARTITECAPI_TOTACQ += tot_costoalim+tot_costodipe+tot_costoliqu; 
        				
        	    		// A row counts as gone out only inside the dated branch, while every row
        	    		// counts as entered. Rows of 10 and 5 head, where only the first has a
        	    		// slaughter date, give ENTRATA 15 and USCITA 10.
        	    		PARTITECAPI_USCITA += rs_anacap.getInt("anacap_numcapi");
    				}
	        		
    				
    				PARTITECAPI_ENTRATA += rs_anacap.getInt("anacap_numcapi");
    				
    				rs_anacap.next();
    			}
    			rs_anacap.close();
    		}
    		
    		
			DatabaseActions tab_macmov = new DatabaseActions(context, conn, "macmov", gl.applic);	    		 
    		tab_macmov.where.put("macmov_mod4car", mod4car);
    		ResultSet rs_macmov = tab_macmov.select();
    		if (rs_macmov != null) {
    			while (!rs_macmov.isAfterLast()) {
    				// Only movements of type 0 add their taxable amount to the lot's sales.
    				if (rs_macmov.getInt("macmov_type") == 0) PARTITECAPI_TOTVEN += rs_macmov.getDouble("macmov_imponettiva");    				
    				
    				rs_macmov.next();
    			}
    			rs_macmov.close();
    		}
    		
    		// The margin is sales minus costs: sales of 1000 against costs of 800 give 200.
    		PARTITECAPI_MARGINE = PARTITECAPI_TOTVEN - PARTITECAPI_TOTACQ;
    		
    		// Equal in and out counts close the lot. Tipo di partite index 1 drops open lots and
    		// index 2 drops closed ones, so any other index keeps both. With 15 in and 10 out the
    		// lot is Aperta and is dropped on index 1.
    		if (!PARTITECAPI_ENTRATA.equals(PARTITECAPI_USCITA)) {
    			PARTITECAPI_STATO = "Aperta";
   				if (cmb_vett.get("tipopartite").getSelectedIndex() == 2) ret = false;    		
    		}
    		else {
    			PARTITECAPI_STATO = "Chiusa";   			
   				if (cmb_vett.get("tipopartite").getSelectedIndex() == 1) ret = false;
    		}
	
		}
		catch (SQLException e) {
			// An SQL error is only printed; ret stays as it was, and the totals keep what was
			// summed before the error.
			e.printStackTrace();
		}

		return ret;
	}

  /**
   * Creates the Lis_Form first, since every panel is added to its panel_corpo, then fills the
   * component maps under the keys the rest of the class looks up. A key missing here would make
   * those lookups return null. Panels are stacked top to bottom in the order they are added.
   */
  @Override
  public void initialize() {

    // TBListener receives this form's toolbar actions: the external-program button, and the
    // standard buttons passed on to the toolbar.
    baseform = new Lis_Form(conn, this.progname,this, new TBListener(),gl);

    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));

    pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5), "Ordinamento Stampa"));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
    pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("anacap_specie", new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
        // The species combo is created empty; settaPredef later adds the all-species item and the
        // table entries.
        cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));

        pnl_vett.put("anacap_catspec", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("anacap_catspec", new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, "Categoria", Integer.valueOf(4), null));
        txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010",null));
        btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("anacap_catspec"),      0,0, null,null,"Lista Categorie",10));
        lbl_catspec_des     = new MyLabel(pnl_vett.get("anacap_catspec"),     1,25,null,null,null);

      pnl_vett.put("anacap_sesso", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_sesso", new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
      cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));

      pnl_vett.put("anacap_locstaz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_locstaz", new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, "Località di Stazionamento", Integer.valueOf(2), null));
      txt_vett.put("anacap_locstaz", new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010",null));
      btn_vett.put("anacap_locstaz", new MyButton(pnl_vett.get("anacap_locstaz"),          0,0, null,null,"Lista Località di Stazionamento",10));
      lbl_locstaz_des     = new MyLabel(pnl_vett.get("anacap_locstaz"),     1,25,null,null,null);

      pnl_vett.put("codcapoiniz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("codcapoiniz", new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
      txt_vett.put("codcapoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
      // The separators between code, year and internal number are plain labels kept in no map.
      new MyLabel(pnl_vett.get("codcapoiniz"), 1,2,"-",Integer.valueOf(0),null);
      txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004", "Anno"));
      new MyLabel(pnl_vett.get("codcapoiniz"), 1,2,"/",Integer.valueOf(0),null);
      txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 10, "N009", "Numero Interno"));
      btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz"), 0,0, null,null,"Lista Capi",10));
      lbl_capoiniz_des     = new MyLabel(pnl_vett.get("codcapoiniz"),     1,60,"",null,null);

      pnl_vett.put("codcapofine", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("codcapofine", new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
      txt_vett.put("codcapofine", new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
      new MyLabel(pnl_vett.get("codcapofine"), 1,2,"-",Integer.valueOf(0),null);
      txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004", "Anno"));
      new MyLabel(pnl_vett.get("codcapofine"), 1,2,"/",Integer.valueOf(0),null);
      txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"), 10, "N009", "Numero Interno"));
      btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine"), 0,0, null,null,"Lista Capi",10));
      lbl_capofine_des     = new MyLabel(pnl_vett.get("codcapofine"),     1,60,"",null,null);

      pnl_vett.put("anacap_premio", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_premio", new MyLabel(pnl_vett.get("anacap_premio"), 1, 25, "Premio dei Capi", null, null));
      cmb_vett.put("anacap_premio", new MyComboBox(pnl_vett.get("anacap_premio"), 15, GlobsMac.SCELTA_ITEMS, false));

    pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
    pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_allevnasc", new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 25, "Allevamento di Nascita", null, null));
      txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "N007", null));
      btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("anacap_allevnasc"),           0,0, null,null,"Lista Allevamenti",10));
      lbl_allevnasc_des      = new MyLabel(pnl_vett.get("anacap_allevnasc"),      1,60,"",null,Globs.LBL_BORD_1);

      pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_allevingr", new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 25, "Allevamento di Ingrasso", null, null));
      txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "N007", null));
      btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("anacap_allevingr"),         0,0, null,null,"Lista Allevamenti",10));
      lbl_allevingr_des      = new MyLabel(pnl_vett.get("anacap_allevingr"),      1,60,"",null,Globs.LBL_BORD_1);

      pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_propr", new MyLabel(pnl_vett.get("anacap_propr"), 1, 25, "Proprietario", null, null));
      txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr"), 7, "N007", null));
      btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("anacap_propr"),             0,0, null,null,"Lista Proprietari",10));
      lbl_propr_des        = new MyLabel(pnl_vett.get("anacap_propr"),       1,60,"",null,Globs.LBL_BORD_1);

      pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_fiera", new MyLabel(pnl_vett.get("anacap_fiera"), 1, 25, "Fiera/Mercato", null, null));
      txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("anacap_fiera"), 7, "N007", null));
      btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("anacap_fiera"),           0,0, null,null,"Lista Fiere",10));
      lbl_fiera_des        = new MyLabel(pnl_vett.get("anacap_fiera"),       1,60,"",null,Globs.LBL_BORD_1);

    pnl_vett.put("allevlista", new MyPanel(baseform.panel_corpo, null, "Selezione Proprietari"));
    pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS));

      // The owner panel holds the Seleziona Tutti checkbox and the four list buttons above a
      // two-column table. The buttons are not focusable, so clicking them does not take the focus
      // away from the table.
      int btn_height = 18; int btn_width = 18;
      MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);

      chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti", false));
      
      btn_del = new MyButton(panel_tastilista, btn_height,btn_width,"segno_meno.png",null,null,0);
      btn_del.setFocusable(false);
      btn_add = new MyButton(panel_tastilista, btn_height,btn_width,"segno_piu.png",null,null,0);
      btn_add.setFocusable(false);
      btn_up = new MyButton(panel_tastilista, btn_height,btn_width,"arrow_up.png",null,null,0);
      btn_up.setFocusable(false);

      btn_dw = new MyButton(panel_tastilista, btn_height,btn_width,"arrow_dw.png",null,null,0);
      btn_dw.setFocusable(false);
      
      colsModel = new DefaultTableModel();
      colsTable = new MyTable(pnl_vett.get("allevlista"),null,colsModel,0,0,4,0);
      // The table's scroll pane is given a preferred height of 200 pixels.
      colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(),200));
      colsModel.addColumn("Codice");
      colsModel.addColumn("Ragione Sociale");

    pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));

      pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
      pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtnasciniz", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtnasciniz", new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
        txt_vett.put("dtnasciniz", new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
        btn_vett.put("dtnasciniz", new MyButton(pnl_vett.get("dtnasciniz"),          0,0, null,null,"Lista Date di Nascita",10));

        pnl_vett.put("dtnascfine", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtnascfine", new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
        txt_vett.put("dtnascfine", new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
        btn_vett.put("dtnascfine", new MyButton(pnl_vett.get("dtnascfine"),          0,0, null,null,"Lista Date di Nascita",10));

      pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
      pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtmorteiniz", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtmorteiniz", new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
        txt_vett.put("dtmorteiniz", new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
        btn_vett.put("dtmorteiniz", new MyButton(pnl_vett.get("dtmorteiniz"),          0,0, null,null,"Lista Date di Morte",10));

        pnl_vett.put("dtmortefine", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtmortefine", new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null, null));
        txt_vett.put("dtmortefine", new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
        btn_vett.put("dtmortefine", new MyButton(pnl_vett.get("dtmortefine"),          0,0, null,null,"Lista Date di Morte",10));

    pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));

      pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
      pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtingstainiz", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtingstainiz", new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
        txt_vett.put("dtingstainiz", new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
        btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz"),          0,0, null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtingstafine", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtingstafine", new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
        txt_vett.put("dtingstafine", new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
        btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine"),          0,0, null,null,"Lista Date di Macellazione",10));

      pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
      pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtuscstainiz", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtuscstainiz", new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
        txt_vett.put("dtuscstainiz", new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
        btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz"),          0,0, null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("dtuscstafine", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("dtuscstafine", new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
        txt_vett.put("dtuscstafine", new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
        btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine"),          0,0, null,null,"Lista Date di Macellazione",10));

    pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
    pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("abilmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("abilmac", new MyLabel(pnl_vett.get("abilmac"), 1, 25, "Capi Macellati", null, null));
      // Its selected index decides in setta_filtri whether the slaughterhouse, slaughterer, date,
      // number and lot filters below apply at all.
      cmb_vett.put("abilmac", new MyComboBox(pnl_vett.get("abilmac"), 15, GlobsMac.SCELTA_ITEMS, false));

      pnl_vett.put("anacap_matmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_matmac", new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
      txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006",null));
      btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("anacap_matmac"),          0,0, null,null,"Lista Mattatoi",10));
      lbl_matmac_des   = new MyLabel(pnl_vett.get("anacap_matmac"),         1,50,null,null,null);

      pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("anacap_macell", new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
      txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("anacap_macell"), 7, "N007",null));
      btn_vett.put("anacap_macell", new MyButton(pnl_vett.get("anacap_macell"),          0,0, null,null,"Lista Macellatori",10));
      lbl_macell_des   = new MyLabel(pnl_vett.get("anacap_macell"),         1,50,null,null,null);

      pnl_vett.put("macdtnum", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("dtmac", new MyPanel(pnl_vett.get("macdtnum"), null, null));
        pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));

          pnl_vett.put("dtmaciniz", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("dtmaciniz", new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
          txt_vett.put("dtmaciniz", new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
          btn_vett.put("dtmaciniz", new MyButton(pnl_vett.get("dtmaciniz"),          0,0, null,null,"Lista Date di Macellazione",10));

          pnl_vett.put("dtmacfine", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("dtmacfine", new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
          txt_vett.put("dtmacfine", new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
          btn_vett.put("dtmacfine", new MyButton(pnl_vett.get("dtmacfine"), 0,0, null,null,"Lista Date di Macellazione",10));

        pnl_vett.put("macnum", new MyPanel(pnl_vett.get("macdtnum"), null, null));
        pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));

          pnl_vett.put("macnuminiz", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("macnuminiz", new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", Integer.valueOf(4), null));
          // The slaughter-number fields have no list button, so settaeventi attaches no lookup to
          // them.
          txt_vett.put("macnuminiz", new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));

          pnl_vett.put("macnumfine", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT,5,5), null));
          lbl_vett.put("macnumfine", new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", Integer.valueOf(4), null));
          txt_vett.put("macnumfine", new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));
        
      pnl_vett.put("lotmaciniz", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("lotmaciniz", new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
      txt_vett.put("lotmaciniz", new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
      btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"), 0,0, null,null,"Lista Lotti di Macellazione",10));

      pnl_vett.put("lotmacfine", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("lotmacfine", new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
      txt_vett.put("lotmacfine", new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
      btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"), 0,0, null,null,"Lista Lotti di Macellazione",10));


      
    pnl_vett.put("anacap_mod4car", new MyPanel(baseform.panel_corpo, null, "Modello 4 di carico"));
    pnl_vett.get("anacap_mod4car").setLayout(new BoxLayout(pnl_vett.get("anacap_mod4car"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("mod4cariniz", new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("mod4cariniz", new MyLabel(pnl_vett.get("mod4cariniz"), 1, 25, "Dal modello 4", null, null));
      txt_vett.put("mod4cariniz", new MyTextField(pnl_vett.get("mod4cariniz"), 12, "W012", null));
      btn_vett.put("mod4cariniz",new MyButton(pnl_vett.get("mod4cariniz"), 0,0, null,null,"Lista modelli 4 di carico",10));

      pnl_vett.put("mod4carfine", new MyPanel(pnl_vett.get("anacap_mod4car"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("mod4carfine", new MyLabel(pnl_vett.get("mod4carfine"), 1, 25, "Al modello 4", null, null));
      txt_vett.put("mod4carfine", new MyTextField(pnl_vett.get("mod4carfine"), 12, "W012", null));
      btn_vett.put("mod4carfine",new MyButton(pnl_vett.get("mod4carfine"), 0,0, null,null,"Lista modelli 4 di carico",10));

    pnl_vett.put("optpartite", new MyPanel(baseform.panel_corpo, null, "Opzioni partite"));
    pnl_vett.get("optpartite").setLayout(new BoxLayout(pnl_vett.get("optpartite"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("tipopartite", new MyPanel(pnl_vett.get("optpartite"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("tipopartite", new MyLabel(pnl_vett.get("tipopartite"), 1, 25, "Tipo di partite", null, null));
      // Read only by calcola_partite, which drops open lots on index 1 and closed lots on index 2.
      cmb_vett.put("tipopartite", new MyComboBox(pnl_vett.get("tipopartite"), 15, GlobsMac.PARTITE_ITEMS, false));

    pnl_vett.put("anacap_posreg", new MyPanel(baseform.panel_corpo, null, "Registro di Carico/Scarico"));
    pnl_vett.get("anacap_posreg").setLayout(new BoxLayout(pnl_vett.get("anacap_posreg"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("posreginiz", new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("posreginiz", new MyLabel(pnl_vett.get("posreginiz"), 1, 25, "Dal numero posizione registro", null, null));
      txt_vett.put("posreginiz", new MyTextField(pnl_vett.get("posreginiz"), 16, "W015", null));
      btn_vett.put("posreginiz", new MyButton(pnl_vett.get("posreginiz"),          0,0, null,null,"Lista Registri Carico/Scarico",10));

      pnl_vett.put("posregfine", new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("posregfine", new MyLabel(pnl_vett.get("posregfine"), 1, 25, "Al  numero posizione registro", null, null));
      txt_vett.put("posregfine", new MyTextField(pnl_vett.get("posregfine"), 16, "W015", null));
      btn_vett.put("posregfine", new MyButton(pnl_vett.get("posregfine"),          0,0, null,null,"Lista Registri Carico/Scarico",10));

    pnl_vett.put("dtrifstampa", new MyPanel(baseform.panel_corpo, null, "Data di Riferimento per Stampa"));
    pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("dtrifer", new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT,5,5), null));
      lbl_vett.put("dtrifer", new MyLabel(pnl_vett.get("dtrifer"), 1, 25, "Data di Riferimento", null, null));
      // The reference date is the base for the age and months-in-stable cutoffs and for the
      // slaughter-status test. checkDati requires it not to come before the latest filled bound of
      // each date range.
      txt_vett.put("dtrifer", new MyTextField(pnl_vett.get("dtrifer"), 10, "date", null));

    pnl_vett.put("etacapi", new MyPanel(baseform.panel_corpo, null, "Età dei Capi"));
    pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"), BoxLayout.PAGE_AXIS));

      pnl_vett.put("etaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("etamin", new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("etamin", new MyLabel(pnl_vett.get("etamin"), 1, 25, "Età Minima (in mesi)", null, null));
        // Empty or non-numeric text in the four month fields parses to 0 in setta_filtri and adds
        // no condition.
        txt_vett.put("etamin", new MyTextField(pnl_vett.get("etamin"), 4, "N003", null));

        pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("etamax", new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("etamax", new MyLabel(pnl_vett.get("etamax"), 1, 25, "Età Massima (in mesi)", null, null));
        txt_vett.put("etamax", new MyTextField(pnl_vett.get("etamax"), 4, "N003", null));

    pnl_vett.put("mesistallaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT,0,0), null));

        pnl_vett.put("mesistallamin", new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("mesistallamin", new MyLabel(pnl_vett.get("mesistallamin"), 1, 25, "Mesi in Stalla Minimi", null, null));
        txt_vett.put("mesistallamin", new MyTextField(pnl_vett.get("mesistallamin"), 4, "N003", null));

        pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));

        pnl_vett.put("mesistallamax", new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT,5,5), null));
        lbl_vett.put("mesistallamax", new MyLabel(pnl_vett.get("mesistallamax"), 1, 25, "Mesi in Stalla Massimi", null, null));
        txt_vett.put("mesistallamax", new MyTextField(pnl_vett.get("mesistallamax"), 4, "N003", null));

  }

  //Metodo ereditato da Application e chiamato per terminare un esercizio

  @Override
  public void finalize() {
    //evito di chiamare due volte la finalize
    if (!baseform.getToolBar().btntb_exit.isEnabled())
      return;

    // The window is a dialog when the form was launched that way; otherwise it is a tab removed
    // from Main.tabprog.
    System.out.println("Uscita "+gl.applic);

    //ripristino toolbar (togliendo i listeners del programma
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog)context.getTopLevelAncestor()).dispose(); //chiudo la finestra
    } else
      Main.tabprog.remove(context);
    // The toolbar is released after the window or tab is gone, and the connection is closed after
    // that.
    baseform.getToolBar().finalize();

    //chiudo la connessione al db
    Globs.DB.disconnetti(conn,false);

    // With context and baseform set to null, no method that reads them may run on this instance
    // afterwards.
    context = null;
    baseform = null;
  }    

// Gestione della Tool Bar
// -----------------------
private class TBListener implements ActionListener {

  @Override
  public void actionPerformed(ActionEvent ae) {
	// The external-program button opens, as a dialog, the program matching the focused field:
	// mac0800 for the category, mac0100 for the code and lot fields, mac0200 for the
	// slaughterhouse, and ges0300 for the slaughterer, farms, owner and fair. Any other toolbar
	// button goes to the standard handling with this form and its connection.
	if (ae.getSource()==baseform.getToolBar().btntb_progext) {
	  if (getCompFocus() == txt_vett.get("anacap_catspec")) {
		  MyClassLoader.execPrg(context,"mac0800","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("codcapoiniz")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("codcapofine")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_matmac")) {
		  MyClassLoader.execPrg(context,"mac0200","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_macell")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_propr")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("anacap_fiera")) {
		  MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("lotmaciniz")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  if (getCompFocus() == txt_vett.get("lotmacfine")) {
		  MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
	  }
	  
	  // The focus goes back to the field after the program closes, or stays where it was when no
	  // program matched.
	  getCompFocus().requestFocusInWindow();
	}
	else {
	  baseform.getToolBar().esegui(mac1750.this,conn,(JButton)ae.getSource(),progname); // toolbar standard
	}
  }
}

}
