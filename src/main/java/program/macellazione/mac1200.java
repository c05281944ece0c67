/*
 * Builds a filtered listing of animal records from the anacap table and sends it to print or
 * export through Print_Export. initialize lays out the filter fields in the inherited name-keyed
 * maps (txt_vett, cmb_vett, btn_vett, chk_vett, pnl_vett). settaeventi wires the lookup buttons
 * and the owner list, and settaPredef fills in the defaults. On print, stampa runs checkDati, then
 * a SwingWorker calls setta_filtri to turn the visible filters into the shared WHERE string, runs
 * the query, and walks the rows. While walking, it fills report parameters through setta_dati and
 * setCodAzienda and writes the species groups. The connection opened in the constructor serves
 * every query and is released in finalize.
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
import program.db.DatabaseActions;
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
 * Overrides the Application hooks (settaPredef, settaStato, settaText, settacampi, checkDati,
 * stampa, initialize, settaeventi). The map keys chosen in initialize are also the identifiers
 * that setta_filtri, checkDati, settaText and the lookup buttons read back. A key renamed in one
 * place must therefore be renamed everywhere it is looked up.
 */
public class mac1200 extends Application {

  private static final long serialVersionUID = 1L;
	/**
	 * Program identifier passed to DatabaseActions, Lis_Form and the toolbar's esegui.
	 */
	private String progname = "mac1200";

	/**
	 * Company database connection opened in the constructor. It stays null when connecting fails,
	 * in which case the constructor returns before any GUI is built. Released in finalize through
	 * Globs.DB.disconnetti.
	 */
	public Connection conn = null;

	/**
	 * A single shared listener handed to the data fields through baseform.setDatiFocus. On focus
	 * loss it asks settaText to refresh the description of the field that was left.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Filter clause rebuilt from empty by every setta_filtri call; it starts with WHERE and joins
	 * conditions with AND. The print task reads it as the query condition. The lookup buttons also
	 * call setta_filtri, so opening a list rewrites this field from the current values.
	 */
	private String WHERE;

	/**
	 * Defaults read from the predefined macdef record in settaPredef. Being static, these and the
	 * VAL_ dates below are shared by every instance of the class, so a second open instance
	 * overwrites the values held for the first.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = "";
	
	/**
	 * settaPredef sets all seven date defaults to the current date, and only visible fields
	 * receive them.
	 */
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";
	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";
	private static String VAL_DTRIFER = "";

  /**
   * Report counters. TOTCAPISPECIE sums anacap_numcapi for the current species group and is reset
   * after each group footer. TOTCAPIGEN and TOTPESOGEN accumulate over the whole run. setta_dati
   * exposes the counts to the layout as TOTCAPISPECIE and TOTCAPIGEN.
   */
  Integer TOTCAPISPECIE = 0;
  Double TOTPESOSPECIE = 0d;
  Integer TOTCAPIGEN = 0;
  Double TOTPESOGEN = 0d;
  String TOTDESCSPECIE = "";
  /**
   * Company names for the row being printed, recomputed by setCodAzienda for each record and read
   * by setta_dati for the AZIENDAING and AZIENDAUSC parameters.
   */
  String AZIENDAING = "";
  String AZIENDAUSC = "";
	// Etichette Filtri
	private MyLabel lbl_allevnasc_des;
	/**
	 * Description labels beside the code fields. settaText fills them from lookups, and setta_dati
	 * copies their text into the report, so the printed heading shows the same description as the
	 * form.
	 */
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
   * Owner list: a two-column model (code, company name) shown in colsTable and edited with the
   * four buttons. Column 0 is what setta_filtri turns into the OR group on anacap_propr. The list
   * applies only while the allevlista panel is visible and the allprops box is unchecked.
   */
  DefaultTableModel colsModel;
  MyTable colsTable;
  MyButton btn_del;
  MyButton btn_add;
  MyButton btn_up;
  MyButton btn_dw;
  
	/**
	 * Order choices. The position of each entry is the index that getOrderByCol maps to a column,
	 * so the array and that method must change together.
	 */
	private String[] ORDERBY_ITEMS = new String[] {"Nessun Ordinamento", "Specie", "Codice Capo", "Macellatore", "Proprietario",
			"Data di Macellazione"};

	/**
	 * Form frame built in initialize. Its stato_dati flag drives settaStato, and its toolbar
	 * supplies coordi_code, the extra-program button and the progress panel used by stampa.
	 */
	public Lis_Form baseform;
	
	/**
	 * Created anew by every stampa call. setCodAzienda and setta_dati read the current row of its
	 * rs_dati, so they give meaningful results only while a print run is walking that result set.
	 */
	private Print_Export export;

  /**
   * Imposta le aziende di ingrasso e di uscita del capo corrente in base ai motivi di ingresso e uscita
   */
	public void setCodAzienda() {
	  // Both names are cleared first, so a row whose reason codes match no case does not carry
	  // over the companies of the previous row.
	  AZIENDAING = "";
	  AZIENDAUSC = "";
	  DatabaseActions tab = null;
	  ResultSet rs = null;
    try {
      // Reads the current row of the print result set; the caller must have positioned rs_dati on
      // a valid row.
      int moting = export.rs_dati.getInt("anacap_moting");
      int motusc = export.rs_dati.getInt("anacap_motusc");
      // Ingress reason 0 looks up anacap_allevingr among suppliers, and 1 looks up anacap_fiera;
      // any other value leaves AZIENDAING empty. Each lookup prefers clifor_macazi and falls back
      // to clifor_ragsoc when macazi is empty.
      switch (moting) {
      case 0:
        tab = new DatabaseActions(context, conn, "clifor", progname);
        tab.where.put("clifor_codetype", Clifor.TYPE_FOR);
        tab.where.put("clifor_code", export.rs_dati.getString("anacap_allevingr"));
        // A null result from select means no matching record, and the name then stays empty.
        rs = tab.select();
        if (rs != null) {
          AZIENDAING = rs.getString("clifor_macazi");
          if (AZIENDAING.isEmpty()) {
            AZIENDAING = rs.getString("clifor_ragsoc");
          }
          rs.close();
        }
        break;
      case 1:
        tab = new DatabaseActions(context, conn, "clifor", progname);
        tab.where.put("clifor_codetype", Clifor.TYPE_FOR);
        tab.where.put("clifor_code", export.rs_dati.getString("anacap_fiera"));
        rs = tab.select();
        if (rs != null) {
          AZIENDAING = rs.getString("clifor_macazi");
          if (AZIENDAING.isEmpty()) {
            AZIENDAING = rs.getString("clifor_ragsoc");
          }
          rs.close();
        }
        break;
      }
      // Exit reasons 0 and 3 give no company, and 1 looks up anacap_allevingr among customers.
      // Reason 2 reads the tabmat row for anacap_matmac, preferring tabmat_bolcemac over
      // tabmat_ragsoc. Reasons 4 and 5 share the supplier lookup on anacap_fiera, and other values
      // leave AZIENDAUSC empty.
      switch (motusc) {
      case 0:
        AZIENDAUSC = "";
        break;
      case 1:
        tab = new DatabaseActions(context, conn, "clifor", progname);
        tab.where.put("clifor_codetype", Clifor.TYPE_CLI);
        tab.where.put("clifor_code", export.rs_dati.getString("anacap_allevingr"));
        rs = tab.select();
        if (rs != null) {
          AZIENDAUSC = rs.getString("clifor_macazi");
          if (AZIENDAUSC.isEmpty()) {
            AZIENDAUSC = rs.getString("clifor_ragsoc");
          }
          rs.close();
        }
        break;
      case 2:
        tab = new DatabaseActions(context, conn, "tabmat", progname);
        tab.where.put("tabmat_code", export.rs_dati.getString("anacap_matmac"));
        rs = tab.select();
        if (rs != null) {
          AZIENDAUSC = rs.getString("tabmat_bolcemac");
          if (AZIENDAUSC.isEmpty()) {
            AZIENDAUSC = rs.getString("tabmat_ragsoc");
          }
          rs.close();
        }
        break;
      case 3:
        AZIENDAUSC = "";
        break;
      case 4:
      case 5:
        tab = new DatabaseActions(context, conn, "clifor", progname);
        tab.where.put("clifor_codetype", Clifor.TYPE_FOR);
        tab.where.put("clifor_code", export.rs_dati.getString("anacap_fiera"));
        rs = tab.select();
        if (rs != null) {
          AZIENDAUSC = rs.getString("clifor_macazi");
          if (AZIENDAUSC.isEmpty()) {
            AZIENDAUSC = rs.getString("clifor_ragsoc");
          }
          rs.close();
        }
        break;
      }
    } catch (SQLException e) {
      // An SQL error is reported through Globs.gest_errore, and the names keep whatever values
      // were set before the failure.
      Globs.gest_errore(context, e, true, false);
    }	  
	}
	
	/**
	 * Costruttore classe
	 */
	public mac1200(Gest_Lancio gl, String args) {
		// Order matters here. The connection must exist before initialize creates Lis_Form with
		// it, settaeventi needs baseform and the components built by initialize, and settaPredef
		// fills those components last.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the constructor stops here and baseform stays null, a case that
		// settacampi checks for.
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
	 * setta i dati di default
	 */
	@Override
	public void settaPredef() {
		// Defaults come from the predefined macdef row. When none exists, the date and species
		// defaults are skipped, but the species combo is still filled below.
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				// Data Macellazione
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTRIFER  = VAL_DTMACINIZ;
				// Each default is written only to visible fields, because setta_filtri and
				// checkDati also ignore hidden ones.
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
        // The birth, death and stall ranges receive VAL_DTMACFINE or VAL_DTMACINIZ, which both
        // hold the same current date.
        if (txt_vett.get("dtnasciniz").isVisible()) {
          txt_vett.get("dtnasciniz").setMyText(VAL_DTMACFINE);
        }
        if (txt_vett.get("dtnascfine").isVisible()) {
          txt_vett.get("dtnascfine").setMyText(VAL_DTMACFINE);
        }
        if (txt_vett.get("dtmorteiniz").isVisible()) {
          txt_vett.get("dtmorteiniz").setMyText(VAL_DTMACFINE);
        }
        if (txt_vett.get("dtmortefine").isVisible()) {
          txt_vett.get("dtmortefine").setMyText(VAL_DTMACFINE);
        }
        if (txt_vett.get("dtingstainiz").isVisible()) {
          txt_vett.get("dtingstainiz").setMyText(VAL_DTMACINIZ);
        }
        if (txt_vett.get("dtingstafine").isVisible()) {
          txt_vett.get("dtingstafine").setMyText(VAL_DTMACFINE);
        }
        if (txt_vett.get("dtuscstainiz").isVisible()) {
          txt_vett.get("dtuscstainiz").setMyText(VAL_DTMACINIZ);
        }
        if (txt_vett.get("dtuscstafine").isVisible()) {
          txt_vett.get("dtuscstafine").setMyText(VAL_DTMACFINE);
        }
        if (txt_vett.get("dtrifer").isVisible()) {
          txt_vett.get("dtrifer").setMyText(VAL_DTRIFER);
        }
				macdef.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		// Specie
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// When the species table is missing, the form opens in a mode where nothing can be
		// printed. Otherwise it opens ready for input with its values set.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			settacampi(Globs.MODE_NOPRINT, true);
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Ritorna la colonna per l'OrderBy
	 */
	public String getOrderByCol() {
		// Maps the combo position to a column. Index 0 yields an empty string, so no ordering
		// column reaches the query builder; for example, index 3 yields anacap_macell.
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
	 * Setta lo stato dei campi
	 */
	@Override
	public void settaStato() {
		// Enables or disables every text field, button and combo together according to
		// baseform.stato_dati. Labels, checkboxes, panels and the owner table are left as they
		// are.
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
	    // With comp null every label is refreshed, as settacampi does after opening. Otherwise
	    // only the label of the field that lost focus is refreshed, and only when its text
	    // changed, so moving through unchanged fields issues no queries.
	    if ((comp == null) || (comp.equals(txt_vett.get("anacap_allevnasc")) && (txt_vett.get("anacap_allevnasc").isTextChanged()))) {
	      lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
	      // An unset numeric code (Globs.DEF_INT) keeps the "all" wording. A set code first shows
	      // STR_NODATA, which remains if the supplier lookup finds nothing. A found supplier shows
	      // "macazi - ragsoc", or only ragsoc when macazi is null or empty.
	      if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
	        lbl_allevnasc_des.setText(Globs.STR_NODATA);
	        clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
	        if (clifor != null) {
	          if (Globs.checkNullEmpty(clifor.getString("clifor_macazi")) == false) {
	            lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - " +
	                clifor.getString("clifor_ragsoc"));
	          } else {
	            lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
	          }
	        }
	      }
	    }
	    if ((comp == null) || (comp.equals(txt_vett.get("anacap_allevingr")) && (txt_vett.get("anacap_allevingr").isTextChanged()))) {
	      lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
	      if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
	        lbl_allevingr_des.setText(Globs.STR_NODATA);
	        clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
	        if (clifor != null) {
	          if (Globs.checkNullEmpty(clifor.getString("clifor_macazi")) == false) {
	            lbl_allevingr_des.setText(clifor.getString("clifor_macazi") + " - " +
	                clifor.getString("clifor_ragsoc"));
	          } else {
	            lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
	          }
	        }
	      }
	    }
	    if ((comp == null) || (comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged())) {
        lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
        if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
          lbl_propr_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
          if (clifor != null) {
            if (Globs.checkNullEmpty(clifor.getString("clifor_macazi")) == false) {
              lbl_propr_des.setText(clifor.getString("clifor_macazi") + " - " +
                  clifor.getString("clifor_ragsoc"));
            } else {
              lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
            }
          }
        }
      }
      if ((comp == null) || (comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged())) {
        lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
        if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
          lbl_fiera_des.setText(Globs.STR_NODATA);
          clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
          if (clifor != null) {
            if (Globs.checkNullEmpty(clifor.getString("clifor_macazi")) == false) {
              lbl_fiera_des.setText(clifor.getString("clifor_macazi") + " - " +
                  clifor.getString("clifor_ragsoc"));
            } else {
              lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
            }
          }
        }
      }
      // Category and location codes are checked against their tables. An unknown code is cleared
      // from its field, so that filter falls back to all categories or all locations.
      if ((comp == null) || (comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) {
        lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
        if (txt_vett.get("anacap_catspec").getText().isEmpty() == false) {
          // The category lookup uses the species selected in the combo, so one code can be valid
          // under one species and cleared under another.
          maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
          if (maccatspe != null) {
            lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
          } else {
            txt_vett.get("anacap_catspec").setText("");
          }
        }
      }
      if ((comp == null) || (comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged())) {
        lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
        if (txt_vett.get("anacap_locstaz").getText().isEmpty() == false) {
          maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
          if (maclocstaz != null) {
            lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
          } else {
            txt_vett.get("anacap_locstaz").setText("");
          }
        }
      }
      // An unknown slaughterhouse code is cleared, and its label goes back to the "all" wording.
      if ((comp == null) || (comp.equals(txt_vett.get("anacap_matmac")) && txt_vett.get("anacap_matmac").isTextChanged())) {
        lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
        if (txt_vett.get("anacap_matmac").getText().isEmpty() == false) {
          tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
          if (tabmat != null) {
            lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
          } else {
            txt_vett.get("anacap_matmac").setText("");
            lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
          }
        }
      }
      if ((comp == null) || (comp.equals(txt_vett.get("anacap_macell")) && txt_vett.get("anacap_macell").isTextChanged())) {
        // The macellatore lookup, its label text and its default wording are all handled by
        // Clifor.findrecord_obj.
        Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
      }
      // The start and end animal summaries are rebuilt on every call, whatever comp is. With all
      // three parts empty the placeholder is shown; otherwise the text is "code - year/number", so
      // code AB1, year 5 and number 45 give "AB1 - 5/45".
      if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty()) {
        lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
      } else {
        lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());
      }
      if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty()) {
        lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
      } else {
        lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());
      }
      if (clifor != null) {
        clifor.close();
      }
      if (tabmat != null) {
        tabmat.close();
      }
      if (maclocstaz != null) {
        maclocstaz.close();
      }
      if (maccatspe != null) {
        maccatspe.close();
      }
    } catch (SQLException e) {
      // A failing lookup stops the remaining label updates for this call and is reported through
      // gest_errore.
      Globs.gest_errore(context, e, true, false);
    }
  }
	
	/**
	 * Setta i campi
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Returns silently when the GUI was never built, as happens after a failed connection in
		// the constructor.
		if (baseform == null) {
			return;
		}
		// When setOpenMode declines the mode, only the enabled state is refreshed. Labels are
		// reloaded from the database only on success, through settaText(null).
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
		// A filter form has no key fields, so key validation always passes.
		return true;
	}

	@Override
	public Boolean checkDati() {
		// Checks run in a fixed order and stop at the first failure, which shows a warning and
		// moves focus to the offending field. stampa prints only when this returns true.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}
		// CONTROLLO SE IL CODICE INIZIALE E' MAGGIORE DI QUELLO FINALE
		if ((!txt_vett.get("codcapoiniz").getText().isEmpty()) && (!txt_vett.get("codcapofine").getText().isEmpty())) {
			// Only the code parts are compared, as text and ignoring case, so the comparison is
			// lexicographic. For example, start A9 with end A10 is rejected, because "A9" sorts
			// after "A10".
			if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
				Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!",
						JOptionPane.WARNING_MESSAGE);
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				return false;
			}
		}
    // While the owner list is in use (visible and "select all" unchecked), it must hold at least
    // one row; with none, setta_filtri would add no owner condition at all.
    if (pnl_vett.get("allevlista").isVisible()) {
      if (!chk_vett.get("allprops").isSelected()) {
        if (colsTable.getRowCount() == 0) {
          Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!",
              JOptionPane.WARNING_MESSAGE);
          colsTable.requestFocusInWindow();
          return false;
        }
      }
    }
		// CONTROLLO SE DATA INIZIALE E' MAGGIORE DI QUELLA FINALE
		if (txt_vett.get("dtmacfine").isVisible() && (!txt_vett.get("dtmaciniz").getText().isEmpty())
				&& (!txt_vett.get("dtmacfine").getText().isEmpty())) {
			// Both dates are parsed from display text by Globs.chartocalendar and compared, and a
			// start later than the end is rejected. Each range check runs only when its end field
			// is visible and both ends are filled.
			java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!",
						JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				return false;
			}
		}
		// A zero in either bound means unset and skips the check. Bounds 50 and 20 are refused.
		if (txt_vett.get("macnuminiz").isVisible() && (!txt_vett.get("macnuminiz").getInt().equals(0))
				&& (!txt_vett.get("macnumfine").getInt().equals(0))) {
			if ((Integer) ((int) txt_vett.get("macnuminiz").getInt()) > ((Integer) ((int) txt_vett.get("macnumfine").getInt()))) {
				Globs.mexbox(context, "Numero Macellazione",
						"Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("macnuminiz").requestFocusInWindow();
				return false;
			}
		}
		if (txt_vett.get("dtnascfine").isVisible() && (!txt_vett.get("dtnasciniz").getText().isEmpty())
				&& (!txt_vett.get("dtnascfine").getText().isEmpty())) {
			java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!",
						JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				return false;
			}
		}
		if (txt_vett.get("dtmortefine").isVisible() && (!txt_vett.get("dtmorteiniz").getText().isEmpty())
				&& (!txt_vett.get("dtmortefine").getText().isEmpty())) {
			java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
			java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!",
						JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				return false;
			}
		}
    if (txt_vett.get("dtingstafine").isVisible() && (!txt_vett.get("dtingstainiz").getText().isEmpty())
				&& (!txt_vett.get("dtingstafine").getText().isEmpty())) {
			java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
			java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!",
						JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				return false;
			}
		}

    if (txt_vett.get("dtuscstafine").isVisible() && (!txt_vett.get("dtuscstainiz").getText().isEmpty())
        && (!txt_vett.get("dtuscstafine").getText().isEmpty())) {
      java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
      java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!",
            JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtuscstainiz").requestFocusInWindow();
        return false;
      }
    }

		// CONTROLLO SE LA DATA DI RIFERIMENTO E' INFERIORE A DATA DI MACELLAZIONE
		if (txt_vett.get("dtmaciniz").isVisible() && (!txt_vett.get("dtmaciniz").getText().isEmpty()) && txt_vett.get("dtrifer").isVisible()
				&& (!txt_vett.get("dtrifer").getText().isEmpty())) {
			// The reference date must not fall before the slaughter range. The range end is used
			// when filled, otherwise the range start. If that date is even one day after dtrifer,
			// printing is refused.
			java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			if (txt_vett.get("dtmacfine").isVisible() && (!txt_vett.get("dtmacfine").getText().isEmpty())) {
				data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			}
			java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Riferimento",
						"Data di Riferimento non può essere inferiore a Data di Macellazione!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}
		// CONTROLLO SE LA DATA DI RIFERIMENTO E' INFERIORE A DATA DI NASCITA
		if (txt_vett.get("dtnasciniz").isVisible() && (!txt_vett.get("dtnasciniz").getText().isEmpty()) && txt_vett.get("dtrifer").isVisible()
				&& (!txt_vett.get("dtrifer").getText().isEmpty())) {
			// The same rule repeats for the birth, death, stall entry and stall exit ranges, each
			// taking its end date when one is filled.
			java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			if (txt_vett.get("dtnascfine").isVisible() && (!txt_vett.get("dtnascfine").getText().isEmpty())) {
				data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			}
			java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtrifer").requestFocusInWindow();
				return false;
			}
		}
    // CONTROLLO SE LA DATA DI RIFERIMENTO E' INFERIORE A DATA DI MORTE
    if (txt_vett.get("dtmorteiniz").isVisible() && (!txt_vett.get("dtmorteiniz").getText().isEmpty()) && txt_vett.get("dtrifer").isVisible()
        && (!txt_vett.get("dtrifer").getText().isEmpty())) {
      java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
      if (txt_vett.get("dtmortefine").isVisible() && (!txt_vett.get("dtmortefine").getText().isEmpty())) {
        data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
      }
      java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtrifer").requestFocusInWindow();
        return false;
      }
    }
    // CONTROLLO SE LA DATA DI RIFERIMENTO E' INFERIORE A DATA INGRESSO IN STALLA
    if (txt_vett.get("dtingstainiz").isVisible() && (!txt_vett.get("dtingstainiz").getText().isEmpty()) && txt_vett.get("dtrifer").isVisible()
        && (!txt_vett.get("dtrifer").getText().isEmpty())) {
      java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
      if (txt_vett.get("dtingstafine").isVisible() && (!txt_vett.get("dtingstafine").getText().isEmpty())) {
        data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
      }
      java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtrifer").requestFocusInWindow();
        return false;
      }
    }
    // CONTROLLO SE LA DATA DI RIFERIMENTO E' INFERIORE A DATA USCITA DA STALLA
    if (txt_vett.get("dtuscstainiz").isVisible() && (!txt_vett.get("dtuscstainiz").getText().isEmpty()) && txt_vett.get("dtrifer").isVisible()
        && (!txt_vett.get("dtrifer").getText().isEmpty())) {
      java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
      if (txt_vett.get("dtuscstafine").isVisible() && (!txt_vett.get("dtuscstafine").getText().isEmpty())) {
        data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
      }
      java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      if (data1.compareTo(data2) > 0) {
        Globs.mexbox(context, "Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("dtrifer").requestFocusInWindow();
        return false;
      }
    }
		return true;
	}

	/**
	 * Classe che gestisce le selezioni
	 */
	class MyFocusListener implements FocusListener {
		/**
		 * Only focus loss matters. The component that lost focus goes to settaText, which
		 * refreshes its label if the text changed.
		 */
		@Override
		public void focusGained(FocusEvent event) {
		}
		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	/**
	 * Setta le Variabili del Filtro di Ricerca
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Builds two strings in one pass. Every active filter appends a " @AND ..." fragment to
		// the WHERE field, and the same fragment goes into the returned string only when its key
		// is in sel_filters. With sel_filters null, the return holds only the fragments that are
		// added without that check.
		String tmp_where = "";
	  String ret_filters = "";
		Integer anacap_allevnasc = 0;
		try {
			// Empty or non-numeric text leaves the code at 0, which the branches below treat as no
			// filter.
			anacap_allevnasc = Integer.valueOf(txt_vett.get("anacap_allevnasc").getText()).intValue();
		} catch (NumberFormatException e) {
		}
		Integer anacap_allevingr = 0;
		try {
			anacap_allevingr = Integer.valueOf(txt_vett.get("anacap_allevingr").getText()).intValue();
		} catch (NumberFormatException e) {
		}
		Integer anacap_propr = 0;
		try {
			anacap_propr = Integer.valueOf(txt_vett.get("anacap_propr").getText()).intValue();
		} catch (NumberFormatException e) {
		}
		Integer anacap_fiera = 0;
		try {
			anacap_fiera = Integer.valueOf(txt_vett.get("anacap_fiera").getText()).intValue();
		} catch (NumberFormatException e) {
		}
		Integer anacap_macell = 0;
		try {
			anacap_macell = Integer.valueOf(txt_vett.get("anacap_macell").getText()).intValue();
		} catch (NumberFormatException e) {
		}
		// WHERE is cleared here, so every call starts a fresh clause instead of extending the
		// previous one.
		WHERE = "";
		Integer etamin = 0;
		try {
			etamin = Integer.valueOf(txt_vett.get("etamin").getText()).intValue();
		} catch (NumberFormatException e) {
		}
		Integer etamax = 0;
		try {
			etamax = Integer.valueOf(txt_vett.get("etamax").getText()).intValue();
		} catch (NumberFormatException e) {
		}
    Integer mesistallamin = 0;
    try {
      mesistallamin = Integer.valueOf(txt_vett.get("mesistallamin").getText());
    } catch (NumberFormatException e) {
    }
    Integer mesistallamax = 0;
    try {
      mesistallamax = Integer.valueOf(txt_vett.get("mesistallamax").getText());
    } catch (NumberFormatException e) {
    }

    // CATEGORIA
		if ((txt_vett.get("anacap_catspec").isVisible()) && (!txt_vett.get("anacap_catspec").getText().isEmpty())) {
			// Text values are passed through escapeSqlText and quoted. Each fragment's key matches
			// its field key, e.g. "anacap_catspec", which is the name the lookup buttons place in
			// sel_filters.
			tmp_where = " @AND anacap_catspec = '" + escapeSqlText(txt_vett.get("anacap_catspec").getText()) + "'";
			WHERE = WHERE.concat(tmp_where);
			if ((sel_filters != null) && (sel_filters.contains("anacap_catspec"))) {
			  ret_filters = ret_filters.concat(tmp_where);
			}
		}
		// LOCALITA' DI STAZIONAMENTO
		if ((txt_vett.get("anacap_locstaz").isVisible()) && (!txt_vett.get("anacap_locstaz").getText().isEmpty())) {
			tmp_where = " @AND anacap_locstaz = '" + escapeSqlText(txt_vett.get("anacap_locstaz").getText()) + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("anacap_locstaz"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }		  
		}
		// SPECIE
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
			tmp_where = " @AND anacap_specie = '" + escapeSqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("anacap_specie"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// SESSO
		if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
			// The stored code is the combo index minus one, because index 0 means no filter: index
			// 1 gives anacap_sesso = 0, and index 2 gives 1.
			tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("anacap_sesso"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// CODICE CAPO INIZIALE
		if ((!txt_vett.get("codcapoiniz").getText().isEmpty()) || (!txt_vett.get("annoiniz").getText().isEmpty())
				|| (!txt_vett.get("numintiniz").getText().isEmpty())) {
			// The three parts are joined and compared as text against CONCAT of the same columns,
			// so the bound is lexicographic over code, year and number. Filling any one part is
			// enough to add the bound.
			String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + escapeSqlText(tmpkey) + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("codcapoiniz"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// CODICE CAPO FINALE
		if ((!txt_vett.get("codcapofine").getText().isEmpty()) || (!txt_vett.get("annofine").getText().isEmpty())
				|| (!txt_vett.get("numintfine").getText().isEmpty())) {
			String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + escapeSqlText(tmpkey) + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("codcapofine"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
    // PREMIO
		if (cmb_vett.get("anacap_premio").getSelectedIndex() != 0) {
			// Uses the same index-minus-one encoding as the sex filter.
			tmp_where = " @AND anacap_premio = " + (cmb_vett.get("anacap_premio").getSelectedIndex() - 1);
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("anacap_premio"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// ALLEVAMENTO DI NASCITA
		if (txt_vett.get("anacap_allevnasc").isVisible()) {
			// A zero code, whether unset or unparsable, adds no condition.
			if (!anacap_allevnasc.equals(0)) {
        tmp_where = " @AND anacap_allevnasc = " + anacap_allevnasc;
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("anacap_allevnasc"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
    }
		// ALLEVAMENTO DI INGRASSO
		if (txt_vett.get("anacap_allevingr").isVisible()) {
      if (!anacap_allevingr.equals(0)) {
        tmp_where = " @AND anacap_allevingr = " + anacap_allevingr;
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("anacap_allevingr"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
		}
		// PROPRIETARIO
		if (txt_vett.get("anacap_propr").isVisible()) {
      if (!anacap_propr.equals(0)) {
        tmp_where = " @AND anacap_propr = " + anacap_propr;
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("anacap_propr"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
		}
    // FIERA
    if (txt_vett.get("anacap_fiera").isVisible()) {
      if (!anacap_fiera.equals(0)) {
        tmp_where = " @AND anacap_fiera = " + anacap_fiera;
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("anacap_fiera"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
    }
		// PROPRIETARI
		if (pnl_vett.get("allevlista").isVisible()) {
			if (!chk_vett.get("allprops").isSelected()) {
				if (colsTable.getRowCount() != 0) {
          tmp_where = "";
          for (int x = 0; x < colsTable.getRowCount(); x++) {
            if (x == colsTable.getRowCount() - 1) {
              tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '"
                  + escapeSqlText(colsTable.getValueAt(x, 0).toString()) + "')";
            } else {
              tmp_where = tmp_where + " @AND " + "anacap_propr" + " = '"
                  + escapeSqlText(colsTable.getValueAt(x, 0).toString()) + "'";
            }
          }
          // Le condizioni sui proprietari vanno in OR tra loro, in un unico gruppo tra parentesi
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          // The first "OR" in the string is always the one that replaced the leading marker,
          // because the fragment starts with " @AND".
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");
          WHERE = WHERE.concat(tmp_where);
          if ((sel_filters != null) && (sel_filters.contains("allevlista"))) {
            ret_filters = ret_filters.concat(tmp_where);
          }
				}
			}
		}
		// DATA DI NASCITA INIZIALE
		if ((txt_vett.get("dtnasciniz").isVisible()) && (!txt_vett.get("dtnasciniz").getText().isEmpty())) {
			// Dates come from getDateDB, the database form of the field, and both bounds of each
			// range are inclusive.
			tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtnasciniz"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// DATA DI NASCITA FINALE
		if ((txt_vett.get("dtnascfine").isVisible()) && (!txt_vett.get("dtnascfine").getText().isEmpty())) {
			tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtnascfine"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// DATA DI MORTE INIZIALE
		if ((txt_vett.get("dtmorteiniz").isVisible()) && (!txt_vett.get("dtmorteiniz").getText().isEmpty())) {
			tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtmorteiniz"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// DATA DI MORTE FINALE
		if ((txt_vett.get("dtmortefine").isVisible()) && (!txt_vett.get("dtmortefine").getText().isEmpty())) {
			tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtmortefine"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// DATA DI INGRESSO STALLA INIZIALE
		if ((txt_vett.get("dtingstainiz").isVisible()) && (!txt_vett.get("dtingstainiz").getText().isEmpty())) {
			tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtingstainiz"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// DATA DI INGRESSO STALLA FINALE
		if ((txt_vett.get("dtingstafine").isVisible()) && (!txt_vett.get("dtingstafine").getText().isEmpty())) {
			tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtingstafine"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
    // DATA DI USCITA DA STALLA INIZIALE
    if ((txt_vett.get("dtuscstainiz").isVisible()) && (!txt_vett.get("dtuscstainiz").getText().isEmpty())) {
      tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
      WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtuscstainiz"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
    }
    // DATA DI USCITA DA STALLA FINALE
    if ((txt_vett.get("dtuscstafine").isVisible()) && (!txt_vett.get("dtuscstafine").getText().isEmpty())) {
      tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
      WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("dtuscstafine"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
    }
		// REGISTRO INIZIALE
		if ((txt_vett.get("posreginiz").isVisible()) && (!txt_vett.get("posreginiz").getText().isEmpty())) {
			// Register positions are compared as text, so the bounds are lexicographic rather than
			// numeric.
			tmp_where = " @AND anacap_posreg >= '" + escapeSqlText(txt_vett.get("posreginiz").getText()) + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("posreginiz"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}
		// REGISTRO FINALE
		if ((txt_vett.get("posregfine").isVisible()) && (!txt_vett.get("posregfine").getText().isEmpty())) {
			tmp_where = " @AND anacap_posreg <= '" + escapeSqlText(txt_vett.get("posregfine").getText()) + "'";
			WHERE = WHERE.concat(tmp_where);
      if ((sel_filters != null) && (sel_filters.contains("posregfine"))) {
        ret_filters = ret_filters.concat(tmp_where);
      }     
		}

		// The slaughter filters apply only when the combo is visible and not at index 1. Index 0
		// keeps animals with no slaughter date (Globs.DEF_DATE) or with one after the reference
		// date. Other indexes keep animals that have a slaughter date after the reference date.
		// Index 1 also skips the slaughterhouse, macellatore, date, number and lot filters below.
		if (cmb_vett.get("abilmac").isVisible() && (cmb_vett.get("abilmac").getSelectedIndex() != 1)) {
      if (cmb_vett.get("abilmac").getSelectedIndex() == 0) {
        tmp_where = " @AND (anacap_dtmac = '" + Globs.DEF_DATE + "' OR " + "anacap_dtmac" + " > '"
            + txt_vett.get("dtrifer").getDateDB() + "')";
      } else {
        tmp_where = " @AND anacap_dtmac <> '" + Globs.DEF_DATE + "' @AND " + "anacap_dtmac" + " > '"
            + txt_vett.get("dtrifer").getDateDB() + "'";
      }
			WHERE = WHERE.concat(tmp_where);
			// This fragment is added to the returned filters whatever sel_filters holds, so every
			// lookup list built here also carries the slaughter status condition.
			ret_filters = ret_filters.concat(tmp_where);
			// MATTATOIO
			if (txt_vett.get("anacap_matmac").isVisible() && (!txt_vett.get("anacap_matmac").getText().isEmpty())) {
				tmp_where = " @AND anacap_matmac = '" + escapeSqlText(txt_vett.get("anacap_matmac").getText()) + "'";
				WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("anacap_matmac"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }       
			}
			// MACELLATORE
			if (txt_vett.get("anacap_macell").isVisible()) {
				if (!anacap_macell.equals(0)) {
          tmp_where = " @AND anacap_macell = " + anacap_macell;
          WHERE = WHERE.concat(tmp_where);
          if ((sel_filters != null) && (sel_filters.contains("anacap_macell"))) {
            ret_filters = ret_filters.concat(tmp_where);
          }         
        }
      }
			// DATA MACELLAZIONE INIZIALE
			if (txt_vett.get("dtmaciniz").isVisible() && (!txt_vett.get("dtmaciniz").getText().isEmpty())) {
				tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
				WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("dtmaciniz"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }       
			}
			// DATA MACELLAZIONE FINALE
			if (txt_vett.get("dtmacfine").isVisible() && (!txt_vett.get("dtmacfine").getText().isEmpty())) {
				tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
				WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("dtmacfine"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }       
			}
			// NUMERO MACELLAZIONE INIZIALE
			if ((txt_vett.get("macnuminiz").isVisible()) && (!txt_vett.get("macnuminiz").getText().isEmpty())) {
				// Numeric bounds are read with getInt and inserted without quotes.
				tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
				WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("macnuminiz"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }       
			}
			// NUMERO MACELLAZIONE FINALE
			if ((txt_vett.get("macnumfine").isVisible()) && (!txt_vett.get("macnumfine").getText().isEmpty())) {
				tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
				WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("macnumfine"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }       
			}
			// LOTTO DI MACELLAZIONE INIZIALE
			if ((txt_vett.get("lotmaciniz").isVisible())) {
        if (!txt_vett.get("lotmaciniz").getText().isEmpty()) {
          tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + escapeSqlText(txt_vett.get("lotmaciniz").getText()) + "'");
        }      
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("lotmaciniz"))) {
          ret_filters = ret_filters.concat(tmp_where).concat(" @AND anacap_lotmac <> ''");
        }       
      }
			// LOTTO DI MACELLAZIONE FINALE
			if ((txt_vett.get("lotmacfine").isVisible())) {
        if (!txt_vett.get("lotmacfine").getText().isEmpty()) {
          tmp_where = " @AND anacap_lotmac <= '" + escapeSqlText(txt_vett.get("lotmacfine").getText()) + "'";
        }
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("lotmacfine"))) {
          ret_filters = ret_filters.concat(tmp_where).concat(" @AND anacap_lotmac <> ''");
        }       
      }
			
		}
		// ETA' MINIMA
		if (txt_vett.get("etamin").isVisible()) {
      // Ages are counted in months back from the reference date. With etamin 12, the bound is
      // dtrifer moved back 12 months, and only animals born on or before it pass, that is, animals
      // at least 12 months old on dtrifer. An empty reference date or a zero value adds nothing.
      if (!etamin.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
        Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
        dtrifer_min.add(Calendar.MONTH, -etamin);
        tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("etamin"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
      
		}
		// ETA' MASSIMA
		if (txt_vett.get("etamax").isVisible()) {
      // etamax works the other way: only animals born on or after dtrifer minus etamax months
      // pass, so a value of 24 keeps animals at most 24 months old.
      if (!etamax.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
        Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
        dtrifer_max.add(Calendar.MONTH, -etamax);
        tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("etamax"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
		}
    // MESI STALLA MINIMI
    if (txt_vett.get("mesistallamin").isVisible()) {
      // Stall months apply the same arithmetic to anacap_dtingsta. mesistallamin 6 keeps animals
      // that entered the stall at least 6 months before dtrifer, and the maximum keeps those that
      // entered at most that many months before.
      if (!mesistallamin.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
        Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
        dtrifer_min.add(Calendar.MONTH, -mesistallamin);
        tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("mesistallamin"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
    }
    // MESI STALLA MASSIMI
    if (txt_vett.get("mesistallamax").isVisible()) {
      if (!mesistallamax.equals(0) && !txt_vett.get("dtrifer").getText().isEmpty()) {
        Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
        dtrifer_max.add(Calendar.MONTH, -mesistallamax);
        tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
        WHERE = WHERE.concat(tmp_where);
        if ((sel_filters != null) && (sel_filters.contains("mesistallamax"))) {
          ret_filters = ret_filters.concat(tmp_where);
        }
      }
    }
    
		// iterazione sulle chiavi fisse
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = ((ArrayList<String[]>) entry.getValue());
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}
			}
		}
		// Markers are resolved last: the first @AND becomes WHERE and the others become AND. For
		// example, " @AND anacap_specie = 'X' @AND anacap_sesso = 0" becomes " WHERE anacap_specie
		// = 'X' AND anacap_sesso = 0". With no active filter, WHERE stays empty, and the returned
		// string keeps its @AND markers.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		return ret_filters;
	}

	/**
	 * Prepara un testo per l'uso all'interno di una stringa SQL tra apici
	 */
	private static String escapeSqlText(String value) {
		// Null becomes an empty string. Backslashes are doubled before quotes so that the doubling
		// does not touch the quote step; for example, l'olio becomes l''olio.
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Toolbar handler. The extra-program button opens, as a dialog, the program tied to the field
	 * that holds focus, then gives focus back to that field. Every other toolbar button goes to
	 * the toolbar's own esegui with this form and the connection.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Only one field holds focus, so at most one program opens; focus on any other
				// component opens nothing.
				if (getCompFocus() == txt_vett.get("anacap_catspec")) {
					MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("codcapoiniz")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("codcapofine")) {
					MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_matmac")) {
					MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_macell")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("anacap_propr")) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
        if (getCompFocus() == txt_vett.get("anacap_fiera")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }        
        if (getCompFocus() == txt_vett.get("lotmaciniz")) {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        if (getCompFocus() == txt_vett.get("lotmacfine")) {
          MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
        }
        // Focus returns to the field that launched the program, so its label can refresh on the
        // next focus loss.
        getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(mac1200.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	/**
	 * Aggiunge tutti gli eventi assegnati ai componenti
	 */
	@Override
	public void settaeventi() {
		// Attaches the shared focus listener to the form's data fields before the individual
		// button listeners are added.
		baseform.setDatiFocus(focusListener);
		chk_vett.get("allprops").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Unchecking "select all" enables the owner table and its four buttons, and
				// checking it disables them. setta_filtri and checkDati then ignore the list.
				boolean abil = false;
				if (!chk_vett.get("allprops").isSelected()) {
					abil = true;
				}
        colsTable.setEnabled(abil);
        btn_del.setEnabled(abil);
        btn_add.setEnabled(abil);
        btn_up.setEnabled(abil);
        btn_dw.setEnabled(abil);
			}
		});

		btn_up.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
        // Moves the selected row up one place and keeps it selected; row 0 or no selection (-1)
        // does nothing.
        int selrow = colsTable.getSelectedRow();
		    if (selrow > 0) {
		      colsModel.moveRow(selrow, selrow, selrow - 1);
		      colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
		    }
        colsTable.requestFocusInWindow();
      }
		});
		btn_dw.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Moves the selected row down one place unless it is already last or nothing is selected.
        int selrow = colsTable.getSelectedRow();
        if (selrow != -1 && selrow < colsModel.getRowCount() - 1) {
          colsModel.moveRow(selrow, selrow, selrow + 1);
          colsTable.setRowSelectionInterval(selrow + 1, selrow + 1);
        }
        colsTable.requestFocusInWindow();
      }
    });
		btn_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Opens the supplier list, where an empty map means nothing was chosen. The chosen code
        // and name are appended as a new row and selected. No duplicate check is made, so the same
        // owner can be added twice.
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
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
      public void actionPerformed(ActionEvent e) {
        // After removal, the row above the deleted one is selected, or row 0 when the deleted row
        // was 0 or 1; deleting row 3 of 5 selects row 2. A table left empty has no selection.
        int selrow = colsTable.getSelectedRow();
        if (selrow != -1) {
          colsModel.removeRow(selrow);
          if (colsTable.getRowCount() > 0) {
            if (selrow - 1 <= 0) {
              colsTable.setRowSelectionInterval(0, 0);
            } else {
              colsTable.setRowSelectionInterval(selrow - 1, selrow - 1);
            }
          }
        }
        colsTable.requestFocusInWindow();
      }
    });

		// Each code lookup button first focuses its field, then opens a supplier list. A pick
		// writes the code and calls settaText at once, so the description updates without waiting
		// for focus loss.
		btn_vett.get("anacap_allevnasc").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevnasc"));
				}
			}
		});

		btn_vett.get("anacap_allevingr").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// Same pattern as the birth farm, but it passes a ListParams for clifor to the
				// list instead of null.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}
			}
		});

		btn_vett.get("anacap_propr").addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent e) {
			  txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
          txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
          settaText(txt_vett.get("anacap_propr"));
				}
			}
		});

    btn_vett.get("anacap_fiera").addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        txt_vett.get("anacap_fiera").requestFocusInWindow();
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,
            "Lista Fiere o Mercati", Clifor.TYPE_FOR, null);
        if (valoresel.size() != 0) {
          txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
          settaText(txt_vett.get("anacap_fiera"));
        }
      }
    });
		btn_vett.get("anacap_matmac").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				// Slaughterhouse and macellatore picks write the code and the label directly,
				// without settaText. An empty tabmat_code in the pick leaves the field unchanged.
				HashMap<String, String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null);
				if ((valoresel.size() != 0) && (!valoresel.get("tabmat_code").isEmpty())) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_macell").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
        HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("anacap_catspec").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				// Categories are listed for the species selected in the combo, matching the check
				// that settaText applies.
				HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, null,
						cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if ((valoresel.size() != 0) && (!valoresel.get("maccatspe_codecatspe").isEmpty())) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				// A pick with an empty location code is ignored; otherwise the code and the
				// description are written directly.
				HashMap<String, String> valoresel = Maclocstaz.lista(conn, gl.applic, null, null);
				if ((valoresel.size() != 0) && (!valoresel.get("maclocstaz_code").isEmpty())) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}
			}
		});

		// Animal lookups build the list condition through setta_filtri, limited to species,
		// category, sex, slaughterhouse and the other end of the code range. The list therefore
		// respects a bound already entered, and as a side effect the WHERE field is rebuilt.
		// Entries are ordered by slaughter date, newest first.
		btn_vett.get("codcapoiniz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				// A pick whose anacap_specie is empty is ignored; otherwise code, year and number
				// are filled together.
				if ((valoresel.size() != 0) && (!valoresel.get("anacap_specie").isEmpty())) {
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					// settaText is called for each part, and each call rebuilds the start summary
					// label.
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				}
			}
		});
		// Mirror of the start lookup: it uses the start code bound as the extra filter and fills
		// the three end parts.
		btn_vett.get("codcapofine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				if ((valoresel.size() != 0) && (!valoresel.get("anacap_specie").isEmpty())) {
					txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapofine"));
					settaText(txt_vett.get("annofine"));
					settaText(txt_vett.get("numintfine"));
				}
			}
		});
		// Date lookups group by the date column, so each distinct date appears once, newest first.
		// The filters add both animal code bounds and the other end of the same range. A null,
		// empty or default date in the pick is ignored.
		btn_vett.get("dtnasciniz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Nascita"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))) {
					txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		// Mirror of the birth start lookup; the birth start date restricts the list.
		btn_vett.get("dtnascfine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Nascita"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))) {
					txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});

		// Death date lookups follow the birth pattern on anacap_dtmorte.
		btn_vett.get("dtmorteiniz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Morte"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))) {
					txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		btn_vett.get("dtmortefine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Morte"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))) {
					txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});

		// Stall entry lookups follow the same pattern on anacap_dtingsta.
		btn_vett.get("dtingstainiz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))) {
					txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		btn_vett.get("dtingstafine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))) {
					txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});

    // Stall exit lookups follow the same pattern on anacap_dtuscsta.
    btn_vett.get("dtuscstainiz").addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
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
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Uscita Stalla"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtuscsta"};
        lp.GROUPBY = " GROUP BY anacap_dtuscsta";
        lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
        HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))) {
          txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
        }
      }
    });
    btn_vett.get("dtuscstafine").addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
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
        lp.LARGCOLS = new Integer[] {120, 120};
        lp.NAME_COLS = new String[] {"Specie", "Data Uscita Stalla"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtuscsta"};
        lp.GROUPBY = " GROUP BY anacap_dtuscsta";
        lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
        HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
        if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))) {
          txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
        }
      }
    });

    // Slaughter date lookups follow the same pattern on anacap_dtmac, bounded by the other
    // slaughter date.
    btn_vett.get("dtmaciniz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))) {
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		btn_vett.get("dtmacfine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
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
				lp.LARGCOLS = new Integer[] {120, 120};
				lp.NAME_COLS = new String[] {"Specie", "Data Macellazione"};
				lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if ((valoresel.size() != 0) && (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))) {
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
    // Lot lookups also include both slaughter dates and the other lot bound, and group by lot so
    // that each lot appears once, ordered by slaughter date.
    btn_vett.get("lotmaciniz").addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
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
        lp.LARGCOLS = new Integer[] {120, 120, 200};
        lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Lotto"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
        lp.GROUPBY = " GROUP BY anacap_lotmac";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
        if ((valoresel.size() != 0) && (!valoresel.get("anacap_lotmac").isEmpty())) {
          txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
        }
      }
    });
    btn_vett.get("lotmacfine").addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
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
        lp.LARGCOLS = new Integer[] {120, 120, 200};
        lp.NAME_COLS = new String[] {"Specie", "Data Macellazione", "Lotto"};
        lp.DB_COLS = new String[] {"anacap_specie", "anacap_dtmac", "anacap_lotmac"};
        lp.GROUPBY = " GROUP BY anacap_lotmac";
        lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
        HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
        if ((valoresel.size() != 0) && (!valoresel.get("anacap_lotmac").isEmpty())) {
          txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
        }
      }
    });

    // Register lookups restrict only by owner and the other register bound, and group by position
    // so that each value appears once.
    btn_vett.get("posreginiz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("posreginiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
        sel_filters.add("posregfine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "posreginiz";
				lp.LARGCOLS = new Integer[] {200};
				lp.NAME_COLS = new String[] {"Num. Registro"};
				lp.DB_COLS = new String[] {"anacap_posreg"};
				lp.ORDERBY = " ORDER BY anacap_posreg DESC";
				lp.GROUPBY = " GROUP BY anacap_posreg";
				HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Registri di Carico/Scarico", lp);
				/* GESTIONE EVENTO DALLA LISTA */
				if (valoresel.size() != 0) {
				  txt_vett.get("posreginiz").setText(valoresel.get("anacap_posreg"));
				}
			}
		});
    btn_vett.get("posregfine").addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        txt_vett.get("posregfine").requestFocusInWindow();
        ListParams lp = new ListParams("anacap");
        ArrayList<String> sel_filters = new ArrayList<String>();
        sel_filters.add("anacap_propr");
        sel_filters.add("posreginiz");
        lp.WHERE = setta_filtri(sel_filters);
        lp.LISTNAME = "posregfine";
        lp.LARGCOLS = new Integer[] {200};
        lp.NAME_COLS = new String[] {"Num. Registro"};
        lp.DB_COLS = new String[] {"anacap_posreg"};
        lp.ORDERBY = " ORDER BY anacap_posreg DESC";
        lp.GROUPBY = " GROUP BY anacap_posreg";
        HashMap<String, String> valoresel = Anacap.lista(conn, gl.applic, "Lista Registri di Carico/Scarico", lp);
        /* GESTIONE EVENTO DALLA LISTA */
        if (valoresel.size() != 0) {
          txt_vett.get("posregfine").setText(valoresel.get("anacap_posreg"));
        }
      }
    });


		// Passes each code field, its list button and the toolbar's extra-program button to
		// Globs.gest_event. These are the same eleven fields that the extra-program branch of
		// TBListener recognises.
		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Setta i campi con i dati del database
	 */
	public void setta_dati(ResultSet rs_coordi) {
		// Walks every layout row of the given coordi set, and only rows whose coordi_object is 1
		// or 2 produce a value. Object 1 takes the column named by coordi_param from the current
		// data row, through ConvColumnMac.convIntValues. Object 2 computes the value from the form
		// or the running totals by parameter name. coordi_type 1 stores the value in vettdf, and
		// any other type stores it in vettdc.
		try {
			String param = "";
			String valore = "";
			// Rewinding with first lets the same layout rows be reused for every record.
			rs_coordi.first();
			while (rs_coordi.isAfterLast() == false) {
	      if ((rs_coordi.getInt("coordi_object") >= 1) && (rs_coordi.getInt("coordi_object") <= 2)) {
					param = rs_coordi.getString("coordi_param");
					// A parameter name that matches no branch keeps Globs.DEF_STRING.
					valore = Globs.DEF_STRING;
					if (rs_coordi.getInt("coordi_object") == 2) {
						// Names are compared ignoring case. Labels are read instead of fields, so
						// the report prints descriptions; ANACAP_PROPR, for instance, prints the
						// owner name shown beside the code.
						if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
							valore = lbl_matmac_des.getText();
						} else if (param.equalsIgnoreCase("SPECIEDESC")) {
							valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
						} else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
							valore = lbl_capoiniz_des.getText();
						} else if (param.equalsIgnoreCase("CODCAPOFINE")) {
							valore = lbl_capofine_des.getText();
						} else if (param.equalsIgnoreCase("DATAINIZ")) {
							// DATAINIZ and DATAFINE always print empty.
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
            } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
							// RIGACORPOPROG is the 1-based position of the current row in the
							// result set.
							valore = String.valueOf(export.rs_dati.getRow());
            } else if (param.equalsIgnoreCase("TOTCAPISPECIE")) {
              // Totals are read when the band is filled, so the printed value depends on where
              // stampa updates them relative to this call.
              valore = String.valueOf(TOTCAPISPECIE);
            } else if (param.equalsIgnoreCase("TOTCAPIGEN")) {
              valore = String.valueOf(TOTCAPIGEN);
            } else if (param.equalsIgnoreCase("AZIENDAING")) {
              valore = AZIENDAING;
            } else if (param.equalsIgnoreCase("AZIENDAUSC")) {
              valore = AZIENDAUSC;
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
				rs_coordi.next();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Stampa i dati a video
	 */
	@SuppressWarnings("resource")
  @Override
	public Boolean stampa(final String destin) {
		// controllo dei dati inseriti
		if (!checkDati()) {
			return false;
		}
    // Counters are reset for each run because the instance fields outlive it; otherwise a second
    // print would add to the first.
    TOTCAPISPECIE = 0;
    TOTCAPIGEN = 0;
    TOTPESOGEN = Globs.DEF_DOUBLE;
		// Setta Query / Setta Messaggi / Controlla l'esistenza della stampa
		export = new Print_Export(null, context, gl);
		// settaGenerali loads the layout for the toolbar's coordi_code, the application and the
		// destination, and settaFile prepares the output. Either one failing ends stampa with
		// false before the worker starts.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}
		// Inizializza la barra di avanzamento
		baseform.progress.init(0, 100, 0, true);
		// Background task that runs the query and writes the report. stampa returns true as soon
		// as the task is queued, so the outcome reaches export.end_doc in done, not stampa's
		// return value.
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * The statement is kept in a field so the cancel listener, running on the event
			 * thread, can cancel it while the query runs.
			 */
			private Statement st = null;
			private String query = "";
      /**
       * Result code, switched to RET_CANCEL by the cancel listener and returned at the end unless
       * an earlier return applies.
       */
      private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			/**
			 * The toolbar code and the application are captured when the task is built, on the
			 * calling thread.
			 */
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			@Override
			protected String doInBackground() {
        try {
					// Called with null so that WHERE carries every active filter; the returned
					// string is not needed here.
					setta_filtri(null);
					// *************************************
					// ** QUERY PRINCIPALE ***
					// *************************************
					ArrayList<String> fixcols = new ArrayList<String>();
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null,
							WHERE, null, getOrderByCol());
					System.out.println(query);
					// execute query
					setMessage(1, "Esecuzione Query...");
					// A scrollable result set is required because the loop jumps to the last row
					// to count them and then back to the first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Gestione casella Annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Ignored once cancelling has started. Otherwise the listener asks for
							// confirmation and proceeds only when the first option is chosen.
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return;
							}
							// The listener removes itself, sets the cancel flag that the loop
							// checks, and cancels the running statement.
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
					// The query runs on a separate thread that this worker joins. The worker waits
					// for the result while the event thread stays free to handle the cancel
					// button. A failing query is reported from that thread.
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
					// After the join, a cancel, a missing result or an empty result each end the
					// run with its own code before any output is written.
					if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }
          
					if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          }
					if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }
					// *****************************
					// ** PARAMETRI CICLICI
					// *****************************
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					if (coordi_cc == null) {
					  return Globs.RET_ERROR;
					}
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					// Fixed parameters are filled before scrivi_fissi writes the opening fixed
					// part.
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();
					// The row count comes from moving to the last row, and the progress bar is
					// then reset to run from 0 to that count.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					// "set" dei dati
					export.rs_dati.first();
					String strspecie = "";
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (export.rs_dati.isAfterLast() == false) {
						if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }
						// setta progressbar1 e messaggi 1 e 2 (percentuale)
						baseform.progress.setval(export.rs_dati.getRow());
						// The percentage uses integer division: row 25 of 200 gives 25*100/200 =
						// 12, shown as "12 %".
						setMessage(2, String.valueOf(export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
						// Text and HTML exports write raw column values, with column names before
						// the first row; for text, names are written only when expcolcsv is set.
						// Both skip the layout bands and the totals.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if ((export.rs_dati.isFirst()) && (export.expcolcsv)) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() - 1) {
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
								if (x != rsmd.getColumnCount() - 1) {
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
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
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
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
						  /* stampa dei capi raggruppati per specie, con le aziende
						   *  di ingrasso e di uscita.
						   */
						  setCodAzienda();
						  // TOTCAPIGEN grows before the body is filled, so a body band that shows
						  // it includes the current row. A missing column is ignored.
						  try {
                TOTCAPIGEN += export.rs_dati.getInt("anacap_numcapi");
              } catch (SQLException e) {
              }
              try {
                TOTPESOGEN += export.rs_dati.getDouble("anacap_carcpeso");
              } catch (SQLException e) {
              }
						  // A group starts when anacap_specie differs, ignoring case, from the
						  // previous row's species. The previous group's footer is written first,
						  // except before the first group when strspecie is empty, and then the
						  // new title. Groups follow the result order, so unless rows are ordered
						  // by species, one species can open several groups.
						  if (!strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie"))) {
						    if (!strspecie.isEmpty() && (coordi_cr != null)) {
						      // *** PARAMETRI RIGA FOOTER RIGA ***
						      setta_dati(coordi_cr);
						      export.scrivi_ciclici(coordi_cr);
						      // Reset after the footer so that the new group counts from zero.
						      TOTCAPISPECIE = 0;
						    }
						    if (coordi_ct != null) {
						      // *** PARAMETRI CICLICI TITOLO ***
						      setta_dati(coordi_ct);
						      export.scrivi_ciclici(coordi_ct);
						    }
						    strspecie = export.rs_dati.getString("anacap_specie");
						  }
						  // *****************
						  // ** FASCIA CORPO
						  // *****************
						  setta_dati(coordi_cc);
						  // The body band is written for every row. The species count grows only
						  // afterwards, so a body showing TOTCAPISPECIE sees the count before this
						  // row, while the footer sees it after.
						  export.scrivi_ciclici(coordi_cc);
              try {
                TOTCAPISPECIE += export.rs_dati.getInt("anacap_numcapi");
              } catch (SQLException e) {
              }
						  // The last row closes its own group here, because no later change of
						  // species will trigger the footer.
						  if ((export.rs_dati.isLast()) && (coordi_cr != null)) {
						    // *** PARAMETRI RIGA FOOTER RIGA ***
						    setta_dati(coordi_cr);
						    export.scrivi_ciclici(coordi_cr);
						    TOTCAPISPECIE = 0;
						  }
						}
						export.rs_dati.next();
					}
					// After the loop come the closing footer and then the final fixed part, marked
					// by lastpage.
					if (coordi_cf != null) {
            setta_dati(coordi_cf);
            export.scrivi_ciclici(coordi_cf);
          }
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					// SQL and I/O errors end the run with RET_ERROR, while an interrupted join
					// ends it with RET_CANCEL.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
        // Reached only after a full pass, so this is RET_OK unless the cancel listener changed it
        // during the query.
        return ret;
			}
			@Override
			protected void done() {
				// Runs on the event thread after doInBackground. The code passed to end_doc
				// decides how the document is closed, with failures of get mapped to error or
				// cancel.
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
			 * Setta nel panel progress il messaggio mex numero mode
			 */
			public void setMessage(int mode, String str) {
				// Modes 0 to 2 set the matching message line on the progress panel, mode 3 closes
				// the panel, and any other mode does nothing.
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
				default:
					break;
				}
			}
		} // FINE TASK
		final MyTask taskprint = new MyTask();
		// Avvia il task dal thread degli eventi
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	/**
	 * Crea la Gui del programma
	 */
	@Override
	public void initialize() {
    // Size of the four owner-list buttons.
    int btn_height = 18;
    int btn_width = 18;
    
		// Lis_Form is created first because every panel below is added to its panel_corpo; it also
		// receives the TBListener that handles the toolbar.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));
		// ** Panel Principale
		pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		// ** Panel Dati Capo Data Selezione */
		pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
		// Vertical box layout stacks the species, sex, location, code range and prize rows of the
		// animal filter.
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));
		// ** Panel specie e categoria
		pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		// *** Panel specie
		pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_specie",
				new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
		// The species combo starts empty; settaPredef adds the "all" entry and then the species.
		cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));
		// *** Panel categoria
		pnl_vett.put("anacap_catspec", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_catspec",
				new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, "Categoria", 4, null));
		txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010", null));
		btn_vett.put("anacap_catspec",
				new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null, "Lista Categorie", 10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, null, null, null);
		// ** Panel sesso
		pnl_vett.put("anacap_sesso", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_sesso",
				new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
		// Sex choices come from GlobsMac.SCSEX_ITEMS. Index 0 must remain the "no filter" choice,
		// because setta_filtri subtracts one from the index.
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));
    // ** Panel locstaz
    pnl_vett.put("anacap_locstaz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("anacap_locstaz",
        new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, "Località di Stazionamento", 2, null));
    txt_vett.put("anacap_locstaz", new MyTextField(pnl_vett.get("anacap_locstaz"), 7, "W010", null));
    btn_vett.put("anacap_locstaz",
        new MyButton(pnl_vett.get("anacap_locstaz"), 0, 0, null, null, "Lista Località di Stazionamento", 10));
    lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"), 1, 25, null, null, null);
		// ** Panel codcapoiniz
		pnl_vett.put("codcapoiniz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapoiniz", new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
		txt_vett.put("codcapoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
		// Unnamed separator labels sit between the code, year and number fields.
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "-", 0, null);
		txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "/", 0, null);
		txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 10, "N009", "Numero Interno"));
		btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"), 1, 60, "", null, null);
		// ** Panel codcapofine
		pnl_vett.put("codcapofine", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapofine", new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
		txt_vett.put("codcapofine", new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "-", 0, null);
		txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "/", 0, null);
		txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"), 10, "N009", "Numero Interno"));
		btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"), 1, 60, "", null, null);
    // ** Panel premio
    pnl_vett.put("anacap_premio", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("anacap_premio",
        new MyLabel(pnl_vett.get("anacap_premio"), 1, 25, "Premio dei Capi", null, null));
    // Prize and slaughter status share GlobsMac.SCELTA_ITEMS, and setta_filtri fixes the meaning
    // of each index.
    cmb_vett.put("anacap_premio", new MyComboBox(pnl_vett.get("anacap_premio"), 15, GlobsMac.SCELTA_ITEMS, false));		
		
		// ** Panel Allevamenti/Proprietari
		pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevnasc",
				new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 25, "Allevamento di Nascita", null, null));
		txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "N007", null));
		btn_vett.put("anacap_allevnasc",
				new MyButton(pnl_vett.get("anacap_allevnasc"), 0, 0, null, null, "Lista Allevamenti", 10));
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 60, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevingr",
				new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 25, "Allevamento di Ingrasso", null, null));
		txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "N007", null));
		btn_vett.put("anacap_allevingr",
				new MyButton(pnl_vett.get("anacap_allevingr"), 0, 0, null, null, "Lista Allevamenti", 10));
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 60, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_propr",
				new MyLabel(pnl_vett.get("anacap_propr"), 1, 25, "Proprietario", null, null));
		txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr"), 7, "N007", null));
		btn_vett.put("anacap_propr",
				new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null, "Lista Proprietari", 10));
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"), 1, 60, "", null, Globs.LBL_BORD_1);
    pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("anacap_fiera",
        new MyLabel(pnl_vett.get("anacap_fiera"), 1, 25, "Fiera/Mercato", null, null));
    txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("anacap_fiera"), 7, "N007", null));
    btn_vett.put("anacap_fiera",
        new MyButton(pnl_vett.get("anacap_fiera"), 0, 0, null, null, "Lista Fiere", 10));
    lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"), 1, 60, "", null, Globs.LBL_BORD_1);
		// Panel ** LISTA ALLEVAMENTI (PROPRIETARI)
		pnl_vett.put("allevlista", new MyPanel(baseform.panel_corpo, null, "Selezione Proprietari"));
		pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		// "Select all" starts unchecked, so the owner list is active, and checkDati requires at
		// least one row until the box is checked.
		chk_vett.put("allprops", new MyCheckBox(panel_tastilista, 1, 25, "Seleziona Tutti", false));
    // The list buttons cannot take focus, so clicking them leaves focus in the table, which each
    // handler requests again anyway.
    btn_del = new MyButton(panel_tastilista, btn_height, btn_width, "segno_meno.png", null, null, 0);
    btn_del.setFocusable(false);
    btn_add = new MyButton(panel_tastilista, btn_height, btn_width, "segno_piu.png", null, null, 0);
    btn_add.setFocusable(false);
    btn_up = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_up.png", null, null, 0);
    btn_up.setFocusable(false);
    btn_dw = new MyButton(panel_tastilista, btn_height, btn_width, "arrow_dw.png", null, null, 0);
    btn_dw.setFocusable(false);
    // Columns are added after the table is built. Column 0 holds the code that setta_filtri reads.
    colsModel = new DefaultTableModel();
    colsTable = new MyTable(pnl_vett.get("allevlista"), null, colsModel, 0, 0, 4, 0);
    colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(),200));
    colsModel.addColumn("Codice");
    colsModel.addColumn("Ragione Sociale");
		
		// ** Panel Dati Date
		pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null, null));
	    // Birth and death ranges sit side by side in a horizontal box, each holding its own start
	    // and end rows.
	    pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));
	
		pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtnasciniz", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtnasciniz",
				new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
		// The "date" format marks date fields, whose text goes through getDateDB for queries and
		// chartocalendar for checks.
		txt_vett.put("dtnasciniz", new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
		btn_vett.put("dtnasciniz",
				new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null, "Lista Date di Nascita", 10));
		pnl_vett.put("dtnascfine", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtnascfine",
				new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
		txt_vett.put("dtnascfine", new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
		btn_vett.put("dtnascfine",
				new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null, "Lista Date di Nascita", 10));
		
		pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
		pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtmorteiniz", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmorteiniz",
				new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
		txt_vett.put("dtmorteiniz", new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
		btn_vett.put("dtmorteiniz",
				new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null, "Lista Date di Morte", 10));
		pnl_vett.put("dtmortefine", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmortefine",
				new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null, null));
		txt_vett.put("dtmortefine", new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
		btn_vett.put("dtmortefine",
				new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null, "Lista Date di Morte", 10));
		
		// ** Panel Date Ingresso Uscita Stalla
		pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));
    pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
    pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtingstainiz", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("dtingstainiz", new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
    txt_vett.put("dtingstainiz", new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
    btn_vett.put("dtingstainiz",
        new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
    pnl_vett.put("dtingstafine", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("dtingstafine", new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
    txt_vett.put("dtingstafine", new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
    btn_vett.put("dtingstafine",
        new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));
    pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
    pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtuscstainiz", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("dtuscstainiz", new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
    txt_vett.put("dtuscstainiz", new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
    btn_vett.put("dtuscstainiz",
        new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
    pnl_vett.put("dtuscstafine", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("dtuscstafine", new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
    txt_vett.put("dtuscstafine", new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
    btn_vett.put("dtuscstafine",
        new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));    
    
		// ** Panel Dati di Macellazione
		pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));
		// *** Macellati
		pnl_vett.put("abilmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("abilmac", new MyLabel(pnl_vett.get("abilmac"), 1, 25, "Capi Macellati", null, null));
		// abilmac index 1 turns off every slaughter filter in setta_filtri. The other indexes
		// select animals by slaughter status relative to dtrifer.
		cmb_vett.put("abilmac", new MyComboBox(pnl_vett.get("abilmac"), 15, GlobsMac.SCELTA_ITEMS, false));
		// **** Panel Mattatoio
		pnl_vett.put("anacap_matmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_matmac",
				new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
		txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
		btn_vett.put("anacap_matmac",
				new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null, "Lista Mattatoi", 10));
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"), 1, 50, null, null, null);
		// **** Panel Macellatore
		pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_macell", new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
		txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("anacap_macell"), 7, "N007", null));
		btn_vett.put("anacap_macell",
				new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null, "Lista Macellatori", 10));
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"), 1, 50, null, null, null);
    // **** macdtnum
		pnl_vett.put("macdtnum", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		// ***** Panel Dati di Macellazione
		pnl_vett.put("dtmac", new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtmaciniz", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmaciniz",
				new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
		txt_vett.put("dtmaciniz", new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
		btn_vett.put("dtmaciniz",
				new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		pnl_vett.put("dtmacfine", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmacfine",
				new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
		txt_vett.put("dtmacfine", new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
		btn_vett.put("dtmacfine",
				new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		// ***** Panel Numero di Macellazione
		pnl_vett.put("macnum", new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("macnuminiz", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("macnuminiz",
				new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", 4, null));
		txt_vett.put("macnuminiz", new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));
		pnl_vett.put("macnumfine", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("macnumfine",
				new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", 4, null));
		txt_vett.put("macnumfine", new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));
    // The lot bounds are wider text fields with their own list buttons, placed under the slaughter
    // date and number columns.
    pnl_vett.put("lotmaciniz", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("lotmaciniz",
        new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
    txt_vett.put("lotmaciniz", new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
    btn_vett.put("lotmaciniz",
        new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));
    pnl_vett.put("lotmacfine", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("lotmacfine",
        new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
    txt_vett.put("lotmacfine", new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
    btn_vett.put("lotmacfine",
        new MyButton(pnl_vett.get("lotmacfine"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));

		// ** Panel Registro
		pnl_vett.put("anacap_posreg", new MyPanel(baseform.panel_corpo, null, "Registro di Carico/Scarico"));
		pnl_vett.get("anacap_posreg").setLayout(new BoxLayout(pnl_vett.get("anacap_posreg"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("posreginiz", new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("posreginiz",
				new MyLabel(pnl_vett.get("posreginiz"), 1, 25, "Dal numero posizione registro", null, null));
		txt_vett.put("posreginiz", new MyTextField(pnl_vett.get("posreginiz"), 16, "W015", null));
		btn_vett.put("posreginiz",
				new MyButton(pnl_vett.get("posreginiz"), 0, 0, null, null, "Lista Registri Carico/Scarico", 10));
		pnl_vett.put("posregfine", new MyPanel(pnl_vett.get("anacap_posreg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("posregfine",
				new MyLabel(pnl_vett.get("posregfine"), 1, 25, "Al  numero posizione registro", null, null));
		txt_vett.put("posregfine", new MyTextField(pnl_vett.get("posregfine"), 16, "W015", null));
		btn_vett.put("posregfine",
				new MyButton(pnl_vett.get("posregfine"), 0, 0, null, null, "Lista Registri Carico/Scarico", 10));

		// ** Panel Data di Riferimento
		pnl_vett.put("dtrifstampa", new MyPanel(baseform.panel_corpo, null, "Data di Riferimento per Stampa"));
		pnl_vett.get("dtrifstampa").setLayout(new BoxLayout(pnl_vett.get("dtrifstampa"), BoxLayout.PAGE_AXIS));
    pnl_vett.put("dtrifer", new MyPanel(pnl_vett.get("dtrifstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("dtrifer",
        new MyLabel(pnl_vett.get("dtrifer"), 1, 25, "Data di Riferimento", null, null));
    // Reference date used by the age, stall-month and slaughter status filters, and checked by
    // checkDati against every visible range.
    txt_vett.put("dtrifer", new MyTextField(pnl_vett.get("dtrifer"), 10, "date", null));
		
		// ** Panel Età dei capi
		pnl_vett.put("etacapi", new MyPanel(baseform.panel_corpo, null, "Età dei Capi"));
		pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("etaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("etamin", new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("etamin",
				new MyLabel(pnl_vett.get("etamin"), 1, 25, "Età Minima (in mesi)", null, null));
		// Age and stall-month fields hold whole months, and empty or zero means no bound.
		txt_vett.put("etamin", new MyTextField(pnl_vett.get("etamin"), 4, "N003", null));
		pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
		pnl_vett.put("etamax", new MyPanel(pnl_vett.get("etaminmax"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("etamax", new MyLabel(pnl_vett.get("etamax"), 1, 25, "Età Massima (in mesi)", null, null));
		txt_vett.put("etamax", new MyTextField(pnl_vett.get("etamax"), 4, "N003", null));
		pnl_vett.put("mesistallaminmax", new MyPanel(pnl_vett.get("etacapi"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
    pnl_vett.put("mesistallamin", new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("mesistallamin",
        new MyLabel(pnl_vett.get("mesistallamin"), 1, 25, "Mesi in Stalla Minimi", null, null));
    txt_vett.put("mesistallamin", new MyTextField(pnl_vett.get("mesistallamin"), 4, "N003", null));
    pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
    pnl_vett.put("mesistallamax", new MyPanel(pnl_vett.get("mesistallaminmax"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("mesistallamax",
        new MyLabel(pnl_vett.get("mesistallamax"), 1, 25, "Mesi in Stalla Massimi", null, null));
    txt_vett.put("mesistallamax", new MyTextField(pnl_vett.get("mesistallamax"), 4, "N003", null));
	}

	/**
	 * Elimina le risorse e setta a null tutti i campi Elimina le risorse
	 * dell'applicazione.
	 */
	@Override
	public void finalize() {
		// Does nothing while the toolbar's exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		// A form shown as a dialog disposes its window; otherwise it is removed from the main tab
		// set.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		// After the toolbar is finalised, the connection is released and context and baseform are
		// set to null, so nothing may use the form afterwards.
		baseform.getToolBar().finalize();
		// Chiudo il database
		Globs.DB.disconnetti(conn, false);
		// Termination Finalize
		context = null;
		baseform = null;
	}

}
