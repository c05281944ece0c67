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

/**
 * Filter form for the slaughter report: it holds the filter fields, fills their descriptions from
 * the archives and sets the default values read from the predefined settings record.
 */
public class mac1750 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "mac1750";
	
	/**
	 * Refreshes a field's description when the field loses focus, so the label follows what was
	 * typed.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}

	private MyFocusListener focusListener = new MyFocusListener();

	private String WHERE;
	
	/**
	 * These defaults are static, so every instance of the form shares them and the last call to
	 * settaPredef sets them for all.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = ""; 
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";
	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";
	private static String VAL_DTRIFER = "";
	
	Integer RIGACORPOPROG = 0;
	 
	Integer TOTCAPISPECIE = 0;
	Double 	TOTPESOSPECIE = 0.00;
	
	Integer TOTCAPIGEN	  = 0;
	Double 	TOTPESOGEN    = 0.00;
	
	String TOTDESCSPECIE="";
	
	String  COSTI_DATATIP = "";
	String  COSTI_DATARIF = "";

	
	Double PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
	Double PARTITECAPI_USCITA  = Globs.DEF_DOUBLE;
	String PARTITECAPI_STATO   = "";
	Double PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
	Double PARTITECAPI_TOTACQ  = Globs.DEF_DOUBLE;
	Double PARTITECAPI_TOTVEN  = Globs.DEF_DOUBLE;
	
	Double CF_TOTPESO = Globs.DEF_DOUBLE;
	Double CF_TOTCOSTO = Globs.DEF_DOUBLE;
	Double CF_TOTVENDITA = Globs.DEF_DOUBLE;
	Double CF_TOTRICAVO = Globs.DEF_DOUBLE;
	
	public Connection conn = null;

	private MyLabel lbl_allevnasc_des, lbl_allevingr_des, lbl_propr_des, lbl_fiera_des, lbl_catspec_des,
			lbl_locstaz_des, lbl_capoiniz_des, lbl_capofine_des, lbl_macell_des, lbl_matmac_des;

	
	DefaultTableModel colsModel;
	MyTable colsTable;
	MyButton btn_del, btn_add, btn_up, btn_dw;

	
	private String[] ORDERBY_ITEMS = new String[] { "Nessun Ordinamento", "Specie", "Codice Capo", "Macellatore",
			"Proprietario", "Data di Macellazione" };

	/** Context Container di base della form */
	public Lis_Form baseform;

	private Print_Export export;
	
	private void esempio() {
	}

	/**
	 * When the connection fails the constructor returns before initialize, so the components, gl
	 * and the events are never set up and the form stays empty.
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
	 * Reads the predefined settings and puts them in the visible filter fields. Every date filter
	 * starts from the current date, so by default the report covers only today.
	 */
	@Override
	public void settaPredef() {
		
		ResultSet rs = Macdef.findpredef(conn);
		
		// With no predefined record the fields keep what they held, yet the specie combo is still
		// filled and the form state is still set below.
		if (rs!=null) {
			try {
				MACDEF_SPECIE = rs.getString("macdef_defspecie");
				MACDEF_MATMAC = rs.getString("macdef_defmatmac");
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTRIFER = VAL_DTMACINIZ;
				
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
				
				// The result set is closed only when every read succeeds; an SQLException skips
				// the close.
				rs.close();
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}	
		}
		
		// The catch-all item is added before the specie list is loaded, so it sits first in the
		// combo.
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		
		// Without the specie table the form opens in a mode that shows no data and skips the
		// default values; otherwise it opens ready for printing.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!",
					JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			settacampi(Globs.MODE_NOPRINT, true);
		}
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	/**
	 * The index follows the order of ORDERBY_ITEMS. An empty string means no ordering, and so does
	 * any index outside 0 to 5, including -1 when nothing is selected.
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

		try {

			// The same clifor variable is reused for four lookups, so only the last result set
			// opened is closed at the end.
			ResultSet clifor = null, tabmat = null, maclocstaz = null, maccatspe = null;

			// A supplier code equal to DEF_INT means no filter. An unknown code shows STR_NODATA,
			// and a code with a non-empty macazi shows it as "macazi - ragsoc".
			if (comp == null
					|| (comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null) {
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
				// An unknown category or location clears the field, and the label keeps the "all"
				// text set above.
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					// The category is looked up under the specie selected in the combo, so
					// changing the specie can make a code that was valid stop matching.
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
				Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des,
						"Tutti i macellatori");
			}
			
			// The start of the range shows as "code - year/number", or STR_CAMPOINIZ when all
			// three parts are empty. The end of the range follows the same rule.
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty()
					&& txt_vett.get("numintiniz").getText().isEmpty()) {
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			} else
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText()
						+ "/" + txt_vett.get("numintiniz").getText());

			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty()
					&& txt_vett.get("numintfine").getText().isEmpty()) {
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
	 * Always true: this form accepts any key it is given.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

}
