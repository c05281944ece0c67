/*
 * Filters animal records joined with their drug-administration movements, then either prints or
 * exports the matching rows through a layout, or writes a transmission file and stamps each sent
 * movement with the dispatch date. The constructor opens the company connection, calls initialize
 * to build every panel into the inherited component maps (txt_vett, cmb_vett, btn_vett, chk_vett,
 * pnl_vett), wires listeners in settaeventi and loads defaults in settaPredef. Field edits reach
 * settaText through the focus listener to refresh description labels. Both output paths first run
 * checkDati, then setta_filtri to rebuild the shared WHERE field, and then run the query inside a
 * SwingWorker whose cancel button stops the JDBC statement.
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
import java.util.Iterator;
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

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Macfarmart;
import program.db.aziendali.Maclocstaz;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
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
 * Extends Application, whose component maps, context, gl and gc this class fills and uses; the
 * string keys put into the maps in initialize are the same keys read everywhere else, including
 * the filter names passed to setta_filtri.
 */
public class mac3200 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program identifier handed to Lis_Form, the toolbar's esegui, DatabaseActions and
	 * Macfarmart.btnrecord_obj, so it must stay consistent with how the launcher knows this
	 * screen.
	 */
	private String progname = "mac3200";
	/**
	 * Opened in the constructor and released in finalize through Globs.DB.disconnetti; every
	 * lookup, list dialog and both background workers share this single connection.
	 */
	public Connection conn = null; 
	/**
	 * Attached to the data fields by baseform.setDatiFocus in settaeventi; on focus loss it calls
	 * settaText for the component that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();	
	/**
	 * Rebuilt from scratch by each setta_filtri call. Because setta_filtri always appends the
	 * anacap_dtfarm clause, the finished string always starts with a WHERE keyword, which is why
	 * both workers can append further conditions with a plain " AND ".
	 */
	private String WHERE = null;
	
	/**
	 * Static, so the value is shared by every open instance of this screen; settaPredef overwrites
	 * it from the defaults record and uses it to preselect the species combo.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = "";
	
	/**
	 * All these static dates are set to today's date in settaPredef; VAL_DTMACFINE is the one
	 * copied into the birth and death range fields.
	 */
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";

	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";

	private static String VAL_DTRIFER = "";
	
	/**
	 * Description labels shown beside the code fields; settaText fills them from the lookups, and
	 * setta_dati in stampa copies their text into the printed header parameters.
	 */
	private MyLabel lbl_allevnasc_des = null;
	private MyLabel lbl_allevingr_des = null;
	private MyLabel lbl_propr_des = null;
	private MyLabel lbl_fiera_des = null;
	private MyLabel lbl_macfarm_des = null;
	private MyLabel lbl_catspec_des = null;
	private MyLabel lbl_locstaz_des = null;
	private MyLabel lbl_capoiniz_des = null;
	private MyLabel lbl_capofine_des = null;

	// Tabella Proprietari di Riferiemnto
	private DefaultTableModel colsModel = null;
	/**
	 * Two-column list of selected owners (code, company name); setta_filtri reads column 0 of each
	 * row to build an OR group on anacap_propr.
	 */
	private MyTable colsTable = null;
	/**
	 * These four list buttons are enabled or disabled together with the table by the "allprops"
	 * checkbox listener.
	 */
	private MyButton btn_del = null;
	private MyButton btn_add = null;
	private MyButton btn_up = null;
	private MyButton btn_dw = null;
		
	/**
	 * Sole entry of the print-order combo; index 0 is the only index for which getOrderByCol
	 * returns a column list.
	 */
	private String[] ORDERBY_ITEMS = new String[] {"Codice Capo"};
	
    /**
     * Form shell built first in initialize; it supplies the toolbar, the progress dialog,
     * panel_corpo and the stato_dati flag, and finalize sets it to null.
     */
    public Lis_Form baseform = null;

	/**
	 * Created anew by every stampa call; its rs_dati holds the query result the print worker walks
	 * through.
	 */
	private Print_Export export = null;

	/**
	 * Set by gen_telematico from the flow dialog; when that dialog returns null or ret false the
	 * generation stops before any worker is created.
	 */
	private Popup_Flussi pop_flussi = null;

	private String esempio(){return null;}
		
	/**
	 * Order matters: initialize must fill the component maps before gc.setComponents, settaeventi
	 * (which looks up buttons and the table) and settacampi run. When the connection fails the
	 * constructor shows an error and returns before storing gl or building any component.
	 */
	public mac3200(Gest_Lancio gl,String args) {
		//Connessione al Database
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// A null connection leaves conn null and the screen without a form, so settacampi would
		// later return early because baseform is null.
		if (conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}	
		
		this.gl = gl;
		// Colour manager for this application; it is given the finished component tree right after
		// initialize.
		gc = new Gest_Color(gl.applic);
		
		initialize();
		
		gc.setComponents(this);
		settaeventi();
		
		// Gestione Comandi Iniziali
		
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// The translated "all species" entry is added first, so index 0 always means no species
		// filter in setta_filtri. If GlobsMac cannot fill the species the form opens in
		// MODE_VIS_NULL without values; otherwise in MODE_NOPRINT with values.
		if (!GlobsMac.setComboSpecie(conn,cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL,false);
		} else {
			settacampi(Globs.MODE_NOPRINT,true);
		}
		// Called last so the default dates and species overwrite whatever settacampi has just put
		// into the fields.
		settaPredef();
	}

	@Override
	public void settaPredef() {
		// findpredef returns the defaults row or null; with null no field is prefilled and only
		// setKeysData runs below.
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");

				// Current date in display format; both the "end" defaults and the administration
				// range end use it.
				String datecur = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
				// Joins the first two parts returned by Globs.getCampoData with '-' and appends
				// "-01", giving the first day of the current month as the start of the
				// administration range.
				String dateinizmese = ""+Globs.getCampoData(1,datecur)+"-"+Globs.getCampoData(2,datecur)+"-01";

				VAL_DTMACINIZ = datecur;
				VAL_DTMACFINE = VAL_DTMACINIZ;
				
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;

				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;

				VAL_DTRIFER = VAL_DTMACINIZ;
				
				// Only visible fields are prefilled, so a hidden field stays empty and
				// setta_filtri, which also checks visibility, adds no condition for it.
				if (cmb_vett.get("anacap_specie").isVisible()) cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				
				// Birth and death ranges both open on today's date, so a first print with
				// untouched fields covers only animals born or dead today.
				if (txt_vett.get("dtnasciniz").isVisible()) txt_vett.get("dtnasciniz").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtnascfine").isVisible()) txt_vett.get("dtnascfine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtmorteiniz").isVisible()) txt_vett.get("dtmorteiniz").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtmortefine").isVisible()) txt_vett.get("dtmortefine").setMyText(VAL_DTMACFINE);

				// The administration range defaults to the span from the first of the month to
				// today.
				if (txt_vett.get("dtsommin_iniz").isVisible()) txt_vett.get("dtsommin_iniz").setMyText(dateinizmese);
				if (txt_vett.get("dtsommin_fine").isVisible()) txt_vett.get("dtsommin_fine").setMyText(datecur);
				
				// The defaults result set is closed only when every read succeeded; an
				// SQLException goes to gest_errore and skips the close.
				macdef.close();
			} catch (SQLException e) { Globs.gest_errore(context,e,true,false); }
		}
		
		// Runs whether or not defaults were found, giving the launcher every component map of this
		// screen.
		this.gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	/**
	 * Returns the ORDER BY column list for both the print query and the flow query; any selection
	 * other than index 0 yields an empty string, meaning no explicit order is passed.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "anacap_specie,anacap_codcapo,anacap_anno,anacap_numint,macfarmmov_numprogr";
		return col;
	}
	
	/**
	 * Enables or disables every text field, button and combo together from baseform.stato_dati;
	 * checkboxes and the owner table are left to their own listeners.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry entry : txt_vett.entrySet()) ((MyTextField)entry.getValue()).setEnabled((baseform.stato_dati) ? true : false);
		for (Map.Entry entry : btn_vett.entrySet()) ((MyButton)entry.getValue()).setEnabled((baseform.stato_dati) ? true : false);
		for (Map.Entry entry : cmb_vett.entrySet()) ((MyComboBox)entry.getValue()).setEnabled((baseform.stato_dati) ? true : false);
	}

	/**
	 * Refreshes description labels. With comp null every block runs; otherwise a block runs only
	 * when comp is its field and that field's text has changed, since && binds tighter than ||, so
	 * passing an unrelated component touches nothing but the two code-range labels, which are
	 * rebuilt on every call.
	 */
	@Override
	public void settaText(Component comp) {
		try {
			ResultSet clifor = null;
			ResultSet maclocstaz = null;
			ResultSet maccatspe = null;
			
			// Aggiorno le descrizioni del campo appena modificato (o di tutti se comp è null)
			if (comp == null || comp.equals(txt_vett.get("anacap_allevnasc")) && txt_vett.get("anacap_allevnasc").isTextChanged()) {
				// Label starts as "all"; a code other than Globs.DEF_INT first shows STR_NODATA,
				// replaced by "macazi - ragsoc" or only ragsoc when the supplier record is found,
				// so an unknown code leaves STR_NODATA visible.
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					// The same clifor variable is reused by the four supplier lookups, each
					// overwriting the previous result set.
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_allevnasc_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Same lookup pattern as the birth farm, applied to the fattening farm field and its
			// label.
			if (comp == null  || comp.equals(txt_vett.get("anacap_allevingr")) && txt_vett.get("anacap_allevingr").isTextChanged()) {
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevingr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_allevingr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Owner lookup, also done with Clifor.TYPE_FOR, same display rules as the farm fields.
			if (comp == null || comp.equals(txt_vett.get("anacap_propr")) && txt_vett.get("anacap_propr").isTextChanged()) {
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_propr").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_propr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// Fair or market lookup; it uses the same supplier table and TYPE_FOR as the farm and
			// owner fields.
			if (comp == null || comp.equals(txt_vett.get("anacap_fiera")) && txt_vett.get("anacap_fiera").isTextChanged()) {
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_fiera").getInt());
					if (clifor != null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi"))) lbl_fiera_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// The category is looked up with whatever text the species combo shows, including the
			// "all species" entry; a code not found is cleared from the field and the label keeps
			// "all categories".
			if (comp == null || comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged()) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn,cmb_vett.get("anacap_specie").getSelectedItem().toString(),txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null) lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript")); else txt_vett.get("anacap_catspec").setText("");
				} 
			}

			// Location lookup has no species dependency; an unknown code is cleared just like the
			// category.
			if (comp == null || comp.equals(txt_vett.get("anacap_locstaz")) && txt_vett.get("anacap_locstaz").isTextChanged()) {
				lbl_locstaz_des.setText(Lang.traduci("Tutte le località"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn,txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz != null) lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript")); else txt_vett.get("anacap_locstaz").setText("");
				}
			}
			
			// Range labels are rebuilt on every call from the three parts; for example code
			// "IT001", year "21" and number "5" give "IT001 - 21/5", while three empty parts show
			// Globs.STR_CAMPOINIZ.
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty()) lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+txt_vett.get("annoiniz").getText()+"/"+txt_vett.get("numintiniz").getText());
			
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty()) lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+txt_vett.get("annofine").getText()+"/"+txt_vett.get("numintfine").getText());

			// Macfarmart.findrecord_obj receives the drug field, its label and Globs.STR_TUTTI and
			// performs both the lookup and the label update itself.
			if (comp == null || comp.equals(txt_vett.get("macfarmmov_codefarm")) && txt_vett.get("macfarmmov_codefarm").isTextChanged()) {
				Macfarmart.findrecord_obj(conn,txt_vett.get("macfarmmov_codefarm"),lbl_macfarm_des,Globs.STR_TUTTI);
			}

			// Closes whichever result sets are still referenced once all labels are set.
			if (clifor != null) clifor.close();
			if (maclocstaz != null) maclocstaz.close();
			if (maccatspe != null) maccatspe.close();
			
		} catch (SQLException e) { Globs.gest_errore(context,e,true,false); }
	}

	/**
	 * Applies an open mode through the form. When setOpenMode returns false only the enable state
	 * is refreshed; when it returns true every label is also rebuilt with settaText(null). A null
	 * baseform, as after a failed connection, makes this a no-op.
	 */
	@Override
	public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	/**
	 * This screen has no key fields, so key validation always passes.
	 */
	@Override
	public Boolean checkChiavi() { return true; }

	/**
	 * Validates before printing or generating: mandatory text fields first, then code order, owner
	 * list and the four date pairs. It stops at the first failure, shows a message, moves focus to
	 * the offending field and returns false; the administration and expiry ranges are not compared
	 * here.
	 */
	@Override
	public Boolean checkDati() {

		Map.Entry entry;
        Iterator iterator = txt_vett.entrySet().iterator();
        while (iterator.hasNext()) {
        	entry = (Map.Entry)iterator.next();
			if (!((MyTextField)entry.getValue()).isObblig()) continue;
			if ((((MyTextField)entry.getValue()).getMyText().isEmpty())) {
				Globs.mexbox(context, "Attenzione", "Campo obbligatorio!",JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(((MyTextField)entry.getValue()));
				return false;
			}    			
        }

		// Controllo se i capi sono coerenti
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
			// Comparison is textual and case-insensitive, so "b10" after "A99" is rejected, and
			// "IT10" counts as lower than "IT9"; year and internal number are not part of this
			// check.
			if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
				Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				return false;
			}
		}

		// Se c'è la lista proprietari di riferimento
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() == 0) {
			Globs.mexbox(context, "Attenzione", "E' obbligatorio almeno un allevamento!",JOptionPane.WARNING_MESSAGE);				
			colsTable.requestFocusInWindow();
			return false;
		}
		
		//controllo se le date sono congruenti
		if (txt_vett.get("dtnascfine").isVisible()) {
			// A pair is compared only when the end field is visible and both dates are filled;
			// Globs.chartocalendar turns each text into a Calendar for compareTo.
			if (!txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText()); 
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtnasciniz").requestFocusInWindow();
					return false;
				}
			}
		}

		// Same rule for the death-date range.
		if (txt_vett.get("dtmortefine").isVisible()) {
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText()); 
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtmorteiniz").requestFocusInWindow();
					return false;
				}
			}
		}

		// Same rule for the stable-entry range.
		if (txt_vett.get("dtingstafine").isVisible()) {
			if (!txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText()); 
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtingstainiz").requestFocusInWindow();
					return false;
				}
			}
		} 

		// Same rule for the stable-exit range.
		if (txt_vett.get("dtuscstafine").isVisible()) {
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
				Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText()); 
				Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
				if (data1.compareTo(data2) > 0) {
					Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtuscstainiz").requestFocusInWindow();
					return false;
				}
			}
		}
		
		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		WHERE = "";
		
		if (txt_vett.get("anacap_catspec").isVisible()) {
			if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
				// Single quotes are doubled so the text stays one SQL literal, for example O'B
				// becomes 'O''B'.
				tmp_where = " @AND anacap_catspec = '" + txt_vett.get("anacap_catspec").getText().replace("'", "''") + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("anacap_catspec")) ret_filters += tmp_where;
			}
		}
		
		if (txt_vett.get("anacap_locstaz").isVisible()) {
			if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
				tmp_where = " @AND anacap_locstaz = '" + txt_vett.get("anacap_locstaz").getText().replace("'", "''") + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("anacap_locstaz")) ret_filters += tmp_where;
			}
		}
		
		// Index 0 is the "all species" entry added in the constructor; any other entry's text is
		// used as the value.
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
			tmp_where = " @AND anacap_specie = '" + cmb_vett.get("anacap_specie").getSelectedItem().toString() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_specie")) ret_filters += tmp_where;
		}

		if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
			// Combo index minus one is the stored value: index 1 filters anacap_sesso = 0, index 2
			// filters anacap_sesso = 1, index 0 adds nothing.
			tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_sesso")) ret_filters += tmp_where;
		}
		
		// The start code range is applied when any of its three parts is filled;
		// GlobsMac.getFiltroCapi builds the clause with the >= operator from code, year and
		// number.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapoiniz").getText(),txt_vett.get("annoiniz").getText(),txt_vett.get("numintiniz").getText(),">=");
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codcapoiniz")) ret_filters += tmp_where;
		}
		
		if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
			// Same helper with <= for the end of the range.
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapofine").getText(),txt_vett.get("annofine").getText(),txt_vett.get("numintfine").getText(),"<=");
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codcapofine")) ret_filters += tmp_where;
		}
		
		// A value of zero means no filter; only visible fields contribute.
		if (txt_vett.get("anacap_allevnasc").isVisible() && !txt_vett.get("anacap_allevnasc").getInt().equals(0)) {
			tmp_where = " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_allevnasc")) ret_filters += tmp_where;
		}

		if (txt_vett.get("anacap_allevingr").isVisible() && !txt_vett.get("anacap_allevingr").getInt().equals(0)) {
			tmp_where = " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_allevingr")) ret_filters += tmp_where;
		}

		if (txt_vett.get("anacap_propr").isVisible() && !txt_vett.get("anacap_propr").getInt().equals(0)) {
			tmp_where = " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_propr")) ret_filters += tmp_where;
		}

		if (txt_vett.get("anacap_fiera").isVisible() && !txt_vett.get("anacap_fiera").getInt().equals(0)) {
			tmp_where = " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_fiera")) ret_filters += tmp_where;
		}

		// AGGIUNGO I PROPRIETARI DI RIFERIMENTO 
		if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected() && colsTable.getRowCount() != 0) {
			// The loop emits one " @AND anacap_propr = 'x'" per row and closes the last with ')';
			// the two replacements then turn it into one OR group. With rows 10 and 20: " @AND (
			// anacap_propr = '10' OR anacap_propr = '20')"; with a single row 10: " @AND (
			// anacap_propr = '10')".
			tmp_where = "";
			for (int x = 0; x < colsTable.getRowCount(); x++) {
				if (x == colsTable.getRowCount()-1) tmp_where += (" @AND " + "anacap_propr" + " = '" + colsTable.getValueAt(x,0).toString() + "')");
				else  tmp_where += (" @AND " + "anacap_propr" + " = '" + colsTable.getValueAt(x,0).toString() + "'");
			}
			// Applied to tmp_where only, so placeholders already in WHERE are untouched; the first
			// OR then becomes "@AND (" so the group joins the outer chain like any other clause.
			tmp_where = tmp_where.replaceAll("@AND", "OR");
			tmp_where = tmp_where.replaceFirst("OR", "@AND (");
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("allevlista")) ret_filters += tmp_where;
		} 

		if (txt_vett.get("dtnasciniz").isVisible()) {
			if (!txt_vett.get("dtnasciniz").getText().isEmpty()) {
				// Dates are converted with getDateDB into the database format before being quoted.
				tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtnasciniz")) ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("dtnascfine").isVisible()) {
			if (!txt_vett.get("dtnascfine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtnascfine")) ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("dtmorteiniz").isVisible()) {
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtmorteiniz")) ret_filters += tmp_where;
			}
		}
		
		if (txt_vett.get("dtmortefine").isVisible()) {
			if (!txt_vett.get("dtmortefine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtmortefine")) ret_filters += tmp_where;
			}
		} 

		if (txt_vett.get("dtingstainiz").isVisible()) {
			if (!txt_vett.get("dtingstainiz").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtingstainiz")) ret_filters += tmp_where;
			}
		}
		
		if (txt_vett.get("dtingstafine").isVisible()) {
			if (!txt_vett.get("dtingstafine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtingstafine")) ret_filters += tmp_where;
			}
		} 

		if (txt_vett.get("dtuscstainiz").isVisible()) {
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtuscstainiz")) ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("dtuscstafine").isVisible()) {
			if (!txt_vett.get("dtuscstafine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtuscstafine")) ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("dtsommin_iniz").isVisible()) {
			if (!txt_vett.get("dtsommin_iniz").getText().isEmpty()) {
				// The administration and expiry ranges filter macfarmmov columns, so they apply to
				// the movement rows returned alongside the anacap columns.
				tmp_where = " @AND macfarmmov_dtsommin >= '" + txt_vett.get("dtsommin_iniz").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtsommin_iniz")) ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("dtsommin_fine").isVisible()) {
			if (!txt_vett.get("dtsommin_fine").getText().isEmpty()) {
				tmp_where = " @AND macfarmmov_dtsommin <= '" + txt_vett.get("dtsommin_fine").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtsommin_fine")) ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("dtscaden_iniz").isVisible()) {
			if (!txt_vett.get("dtscaden_iniz").getText().isEmpty()) {
				tmp_where = " @AND macfarmmov_dtscaden >= '" + txt_vett.get("dtscaden_iniz").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtscaden_iniz")) ret_filters += tmp_where;
			}
		}

		if (txt_vett.get("dtscaden_fine").isVisible()) {
			if (!txt_vett.get("dtscaden_fine").getText().isEmpty()) {
				tmp_where = " @AND macfarmmov_dtscaden <= '" + txt_vett.get("dtscaden_fine").getDateDB() + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("dtscaden_fine")) ret_filters += tmp_where;
			}
		}
		
		if (txt_vett.get("macfarmmov_codefarm").isVisible()) {
			if (!txt_vett.get("macfarmmov_codefarm").getText().isEmpty()) {
				tmp_where = " @AND macfarmmov_codefarm = '" + txt_vett.get("macfarmmov_codefarm").getText().replace("'", "''") + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("macfarmmov_codefarm")) ret_filters += tmp_where;
			}
		}
		
		// Always appended, so every query excludes rows whose anacap_dtfarm equals Globs.DEF_DATE
		// and the WHERE field can never be empty.
		WHERE += (" @AND anacap_dtfarm <> '" + Globs.DEF_DATE + "'");
		
		//Filtro la query in base ai fixkeys
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE += (" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] +	"'");
				}
			}
		} 
		
		// Only the first placeholder becomes WHERE and all others AND; for example " @AND a = 1
		// @AND b = 2" becomes " WHERE a = 1 AND b = 2".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		return ret_filters;
	}

	/**
	 * Toolbar listener given to Lis_Form. The progext button opens, as a dialog, the maintenance
	 * program matching the focused field: mac0800 for the category, mac0100 for either code field,
	 * ges0300 for the four supplier fields. Every other toolbar button is delegated to the
	 * toolbar's esegui with this screen, the connection and the program name.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {	
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("anacap_catspec")) MyClassLoader.execPrg(context,"mac0800","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("codcapoiniz")) MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("codcapofine")) MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_allevnasc")) MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_allevingr")) MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_propr")) MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("anacap_fiera")) MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				// Focus goes back to the component that had it, whether or not a program was
				// opened for it.
				getCompFocus().requestFocusInWindow();
			} else {		
				baseform.getToolBar().esegui(mac3200.this,conn,(JButton)event.getSource(),progname);
			}
		}
	}
	
	/**
	 * Must run after initialize, since every listener here looks up components that initialize
	 * created; a missing key would make btn_vett.get return null and throw.
	 */
	@Override
	public void settaeventi() {		
		  
		baseform.setDatiFocus(focusListener);	

		// Evento scelta se selezionare tutti i proprietari
		chk_vett.get("allprops").addActionListener(new ActionListener() {
			// Checking "select all" disables the table and its four buttons, matching the
			// checkDati and setta_filtri rules that ignore the list while it is checked.
			public void actionPerformed(ActionEvent e) {
				boolean abil = false;
				if (!chk_vett.get("allprops").isSelected()) abil = true; 
				colsTable.setEnabled(abil); 
				btn_del.setEnabled(abil);
				btn_add.setEnabled(abil);
				btn_up.setEnabled(abil);
				btn_dw.setEnabled(abil);
			}
		});
				
		// btn_up
		btn_up.addActionListener(new ActionListener() {
			// Row 0 or no selection (-1) does nothing; otherwise the model row moves up one place
			// and the selection follows it, so the order of rows is the order of the OR terms in
			// setta_filtri.
			public void actionPerformed(ActionEvent e) {
				int selrow= colsTable.getSelectedRow();
				if (selrow > 0) {
					colsModel.moveRow(selrow, selrow, selrow- 1);
					colsTable.setRowSelectionInterval(selrow- 1, selrow- 1);
				}
				colsTable.requestFocusInWindow();
			}
		});

		// btn_dw
		btn_dw.addActionListener(new ActionListener() {
			// Moves down only when a row is selected and it is not the last one; the selection
			// follows the moved row.
			public void actionPerformed(ActionEvent e) {
				int selrow= colsTable.getSelectedRow();
				if (selrow != -1) {
					if (selrow < colsModel.getRowCount()-1) {
						colsModel.moveRow(selrow, selrow, selrow+1);
						colsTable.setRowSelectionInterval(selrow+1, selrow+1);
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// btn_add
		btn_add.addActionListener(new ActionListener() {
			// Clifor.lista returns the chosen supplier as a map, empty when nothing was chosen; a
			// choice is appended as code plus company name and becomes the selected row.
			public void actionPerformed(ActionEvent e) {
				Object[] val = new Object[2];
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					val[0] = valoresel.get("clifor_code");
					val[1] = valoresel.get("clifor_ragsoc");
					colsModel.addRow(val);	
					colsTable.setRowSelectionInterval(colsTable.getRowCount()-1, colsTable.getRowCount()-1);
				}
				colsTable.requestFocusInWindow();
			}
		});

		// btn_del
		btn_del.addActionListener(new ActionListener() {
			// After removal the selection moves to the previous row, or to row 0 when the removed
			// row was 0 or 1: removing row 3 selects row 2, removing row 1 selects row 0; an
			// emptied table keeps no selection.
			public void actionPerformed(ActionEvent e) {
				 int selrow = colsTable.getSelectedRow();
				 if (selrow != -1) {
				    colsModel.removeRow(selrow);
				    if (colsTable.getRowCount() > 0) {
				    	//se non ho raggiunto 0
				    	if (selrow-1 <= 0) colsTable.setRowSelectionInterval(0, 0);
				    	else colsTable.setRowSelectionInterval(selrow-1, selrow-1);
				    }
				 }
				 colsTable.requestFocusInWindow();
			}
		});		
		
		// Focus is moved to the field first; after a choice the code is written with setMyText and
		// settaText refreshes its label.
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevnasc"));
				}
			}	
		});

		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				// Only the fattening-farm list passes a ListParams for "clifor"; the other
				// supplier lists pass null.
				ListParams lp = new ListParams("clifor");				
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso",Clifor.TYPE_FOR, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}
			}	
		});
		
		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_propr"));
				}
			}	
		});

		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati",Clifor.TYPE_FOR, null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_fiera"));
				}
			}	
		});
		
		// The category list is limited to the species the combo shows; the choice is written with
		// setText and the label set directly, without calling settaText.
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Maccatspe.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});

		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Maclocstaz.lista(conn,gl.applic,null,null);
				if (valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}
			}
		});
		
		// The list is restricted by species, category, sex and the end code already entered, taken
		// from the subset returned by setta_filtri, and shows the most recent anacap_dtmac first.
		// A choice fills code, year and number, and settaText then rebuilds the range label.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				ListParams lp = new ListParams("anacap");				
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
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

		// Mirror of the start-code list: it also applies the start code, so the offered animals
		// respect the other end of the range.
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				ListParams lp = new ListParams("anacap");				
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("codcapoiniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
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
		
		// Grouped on anacap_dtnasc so the list shows one row per distinct birth date, newest
		// first, filtered by species, category, sex, the opposite end date and both code ranges;
		// an empty date in the choice leaves the field unchanged.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtnascfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnasciniz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Nascita"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc"; 
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
			}
		});

		// Same list as the start birth date, but filtered by the start date instead of the end
		// date.
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtnascfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Nascita"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc"; 
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
			}
		});

		// Distinct death dates, newest first, filtered by the other end of the death range and the
		// common animal filters.
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmorteiniz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Morte"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";				
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
			}
		});

		// Same death-date list, filtered by the start of the range.
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtmortefine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmortefine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Morte"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
			}
		});
		
		// Distinct stable-entry dates, newest first, filtered by the opposite end and the common
		// filters.
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstainiz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
			}
		});
		
		// Same stable-entry list, filtered by the start of the range.
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtingstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstafine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
			}
		});

		// Distinct stable-exit dates, newest first.
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstainiz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
			}
		});

		// Same stable-exit list, filtered by the start of the range.
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");	
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso"); 
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstafine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[] {"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[] {"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String,String> valoresel = new HashMap<String,String>();
				valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
			}
		});
		
		// The drug lookup button is wired by Macfarmart itself, which receives the program name,
		// the button, the code field and the description label.
		Macfarmart.btnrecord_obj(conn,progname,btn_vett.get("macfarmmov_codefarm"),txt_vett.get("macfarmmov_codefarm"),null,null,lbl_macfarm_des);
		
		// The boolean result of gen_telematico is ignored here; failures show their own messages.
		btn_vett.get("generacsv").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) { gen_telematico(); }});
		
		// Each call hands a field, its list button and the toolbar's progext button to
		// Globs.gest_event, pairing them for these seven lookup fields.
		Globs.gest_event(txt_vett.get("anacap_catspec"),btn_vett.get("anacap_catspec"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapoiniz"),btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codcapofine"),btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevnasc"),btn_vett.get("anacap_allevnasc"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_allevingr"),btn_vett.get("anacap_allevingr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_propr"),btn_vett.get("anacap_propr"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anacap_fiera"),btn_vett.get("anacap_fiera"),baseform.getToolBar().btntb_progext);
	}   
	
    /**
     * Focus listener for the data fields: losing focus passes the component to settaText, whose
     * isTextChanged check decides whether a lookup runs.
     */
    class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent arg0) { }
        @Override
        public void focusLost(FocusEvent arg0) { settaText(arg0.getComponent()); }
    }

    /**
     * Validates, asks for the flow through Popup_Flussi and then schedules a worker. It returns
     * true as soon as the worker is queued, not when the file is written. The worker updates
     * macfarmmov_bdnupdtfarm for each matching movement and writes one body line per animal code.
     */
    public boolean gen_telematico() {
    	
    	// The general checks run first; the drug and dispatch date checks below are specific to
    	// generation and do not apply to stampa.
    	if (!checkDati()) return false;

		// A drug code is mandatory, so the file always covers a single drug.
		if (txt_vett.get("macfarmmov_codefarm").getText().isEmpty()) {
			Globs.mexbox(context,"Data Spedizione","Farmaco somministrato obbligatorio!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("macfarmmov_codefarm").requestFocusInWindow();
			return false;
		}

    	// The dispatch date is the value written into macfarmmov_bdnupdtfarm for every processed
    	// movement.
    	if (txt_vett.get("dtupbdn").getText().isEmpty()) {
    		Globs.mexbox(context,"Data Spedizione","Data di spedizione a BDN obbligatoria!",JOptionPane.WARNING_MESSAGE);
    		txt_vett.get("dtupbdn").requestFocusInWindow();
    		return false;
    	}

		// The progress dialog is opened before the flow dialog, so the two exits below must close
		// it with finish.
		baseform.progress.init(0,100,0,true);
    	
		// The flow dialog uses the general database connection, not the company connection opened
		// in the constructor.
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN,context,gl,"Generazione File Telematico",null,null,null);
	    if (pop_flussi == null || pop_flussi.ret == false) {
	    	baseform.progress.finish();
	    	return false;
	    }     
		
		// Background worker for the file. doInBackground returns a result code that done hands to
		// pop_flussi.end_doc; the cancel button listener sets ret to RET_CANCEL.
		class MyTask extends SwingWorker<Object, Object> {
		    
			/**
			 * Starts as RET_OK and is returned at the end unless an earlier return or the cancel
			 * listener replaced it.
			 */
			private String ret = Globs.RET_OK;
			private Statement st = null;
			/**
			 * Per-row computed values read by setta_flussi for object-2 parameters; cleared at the
			 * start of each row.
			 */
			private MyHashMap CC_VALUES = new MyHashMap();
			
		    /**
		     * Runs off the event thread: it rebuilds WHERE, builds the flow query, runs it, writes
		     * the fixed part, walks every row updating and writing, then writes the trailing
		     * sections.
		     */
		    @Override protected String doInBackground() {
	
		    	try {
		    		
					// Passing null rebuilds the whole WHERE field with no subset, replacing
					// whatever a list button left there.
					setta_filtri(null);
		    		
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");		

					String flussi_code = pop_flussi.getCode();
					String flussi_applic = pop_flussi.getApplic();

					// Unless resending is chosen, only movements whose send date still equals
					// Globs.DEF_DATE are taken; WHERE already holds its WHERE keyword, so AND is
					// enough.
					if (!chk_vett.get("reinviobdn").isSelected()) WHERE += (" AND macfarmmov_bdnupdtfarm = '" + Globs.DEF_DATE + "'");
					
					String groupby = Globs.DEF_STRING;
					// Selects all columns of the flow's table, with no GROUP BY and the screen's
					// sort order; a null query means no flow definition produced one.
					String query = Flussi.getQuery(flussi_code,flussi_applic,pop_flussi.TABNAME,fixcols,null,WHERE,groupby,getOrderByCol());							
					if (query == null) return Globs.RET_NODATA;
				
					System.out.println(query);
		            setMessage(1,"Esecuzione Query...");	            
			        // Scroll-insensitive so the loop can jump to last() to count rows and back to
			        // first().
			        st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			        
					// The cancel button belongs to the shared progress dialog, so listeners from
					// earlier runs are removed before this run's listener is added.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					    public void actionPerformed(ActionEvent e) {
					    	// A second press after cancelling is ignored.
					    	if (baseform.progress.isCancel()) return; // Già premuto
							// Default choice is "No"; only answer index 0 ("Si") goes on to
							// cancel.
							Object [] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
					    	// Cancelling the statement stops a query still running on thread t;
					    	// ret is also set so a later return of ret reports the cancel.
					    	try { st.cancel(); ret = Globs.RET_CANCEL; }
							catch (SQLException e1) {Globs.gest_errore(null,e1,true,false); }    
					    }
					});
					
					// The query runs on thread t while the worker waits in join; an SQL error
					// there is reported and leaves rs_dati unassigned by this run, which the null
					// check below catches, and an interrupted join ends with RET_CANCEL.
					Thread t = new Thread(new Runnable(){
						public void run() { try { pop_flussi.rs_dati = st.executeQuery(query); } catch (SQLException e) {Globs.gest_errore(context,e,true,true); }}});										
					t.start();
					t.join();
					
					// The cancel flag is read after the query so a cancel during execution returns
					// before any row is touched.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (pop_flussi.rs_dati == null) return Globs.RET_NODATA;
			    	// first() returning false means an empty result, reported as no data.
			    	if (!pop_flussi.rs_dati.first()) return Globs.RET_NODATA;
	
					ResultSet flussi_cc = null;
					ResultSet flussi_cf = null;
					ResultSet flussi_ff = null;

					// These two calls keep no result; of the stored sections, flussi_cc is
					// mandatory and its absence returns RET_ERROR, while flussi_cf may be null.
					Flussi.findrecord(flussi_code,flussi_applic,1,1,3);
					flussi_cc = Flussi.findrecord(flussi_code,flussi_applic,2,1,3);
					if (flussi_cc == null) return Globs.RET_ERROR;

					Flussi.findrecord(flussi_code,flussi_applic,3,1,3);
					flussi_cf = Flussi.findrecord(flussi_code,flussi_applic,4,1,3);
					flussi_ff = Flussi.findrecord(flussi_code,flussi_applic,0,1,3);
					
					// Scrivo i Dati della Testata
					setta_flussi(flussi_ff);
					// The fixed part is written once before the rows and again after them, with
					// values from the flussi_ff section.
					pop_flussi.scrivi_fissi();

					// The row count becomes the progress maximum; with 250 rows, row 50 shows "20
					// %" through the integer division below.
					pop_flussi.rs_dati.last();
					int totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false); 

					pop_flussi.rs_dati.first();
					// Codes already written; an animal with several movements gets every movement
					// updated but only one body line. The check uses macfarmmov_codcapo alone, not
					// species, year or number.
					ArrayList<String> vettcapi = new ArrayList<String>();
					// One DatabaseActions is reused for all rows; each row overwrites the same
					// value and key entries before calling update.
					DatabaseActions tab = new DatabaseActions(context,conn,"macfarmmov",progname,false,false,false);

					// Every pass checks the cancel flag first, so a cancel stops before the next
					// update and leaves earlier updates in place.
					while (!pop_flussi.rs_dati.isAfterLast()) 
					{
						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						CC_VALUES.clear();
						
						// The progress bar and both messages follow the current row number.
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						setMessage(0,(pop_flussi.rs_dati.getRow()*100/totrecords) + " %");
						setMessage(1,"Elaborazione Record " + pop_flussi.rs_dati.getRow() + " di " + totrecords);
						
						//headercol csv
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv)
						{
							// On the first row, and only if the flow asks for a column header, one
							// line is written with each body column's flussi_descript, with
							// separators between columns and none after the last.
							flussi_cc.first(); 
							while (!flussi_cc.isAfterLast()){
								pop_flussi.linetext.write(flussi_cc.getString("flussi_descript"));
								if (!flussi_cc.isLast()) pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
								flussi_cc.next();
							}
							pop_flussi.add_rigafile();
						}

						// 	Aggiorno il database scrivendo la data
						
						CC_VALUES.put("BDN_SESSO","F");
						// Sex is written as F unless anacap_sesso is 0, which gives M.
						if (pop_flussi.rs_dati.getInt("anacap_sesso") == 0) CC_VALUES.put("BDN_SESSO","M");
						
						// Each row sets the same dispatch date and identifies its movement by
						// species, code, year, internal number and progressive number.
						tab.values.put("macfarmmov_bdnupdtfarm",txt_vett.get("dtupbdn").getDateDB());
						tab.where.put("macfarmmov_specie",pop_flussi.rs_dati.getString("macfarmmov_specie"));
						tab.where.put("macfarmmov_codcapo",pop_flussi.rs_dati.getString("macfarmmov_codcapo"));
						tab.where.put("macfarmmov_anno",pop_flussi.rs_dati.getString("macfarmmov_anno"));
						tab.where.put("macfarmmov_numint",pop_flussi.rs_dati.getInt("macfarmmov_numint"));
						tab.where.put("macfarmmov_numprogr",pop_flussi.rs_dati.getInt("macfarmmov_numprogr"));							

						// The line is written only after a successful update; a failed update
						// leaves the code out of vettcapi, so a later movement of the same animal
						// can still produce the line.
						if (tab.update())
						{
							if (!vettcapi.contains(pop_flussi.rs_dati.getString("macfarmmov_codcapo")))
							{
								vettcapi.add(pop_flussi.rs_dati.getString("macfarmmov_codcapo"));
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc);
								pop_flussi.add_rigafile();
							}
						}
						pop_flussi.rs_dati.next();	
					}
					
					// The trailing cyclic section is optional and written once after all rows; the
					// fixed part follows.
					if (flussi_cf != null) {
						setta_flussi(flussi_cf);
						pop_flussi.scrivi_ciclici(flussi_cf);
					}
					pop_flussi.scrivi_fissi();
				} catch (SQLException e) {
					// SQL and file errors end with RET_ERROR and an interrupted wait with
					// RET_CANCEL; the finally block closes the data result set on every path.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} finally { 
					try {
						if (pop_flussi.rs_dati != null) pop_flussi.rs_dati.close(); 
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}     
				
				return ret;
		    }
	
		    /**
		     * Runs on the event thread: the progress dialog closes first, then the worker's code
		     * finishes the document; if get throws, the error is only reported.
		     */
		    @Override protected void done() {
		    	baseform.progress.finish();	
		    	try { 
		    		pop_flussi.end_doc((String)get()); 
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				}
		    }
	
		    /**
		     * Modes 0 to 2 write to the matching progress message slot, mode 3 closes the dialog,
		     * any other mode does nothing.
		     */
		    public void setMessage(int mode, String str) {
		       	switch (mode) {
		       	case 0: baseform.progress.setmex(0,str); break;
		       	case 1: baseform.progress.setmex(1,str); break;
		       	case 2: baseform.progress.setmex(2,str); break;
		       	case 3: baseform.progress.finish(); break; }
		    }
		    
		    /**
		     * Fills the flow value maps from a section's rows. Only rows with flussi_object 1 or 2
		     * are handled: object 1 reads the data column named by the parameter through
		     * ConvColumnMac.convIntValues, object 2 takes a computed value. flussi_type 0 goes to
		     * vettdf, any other type to vettdc.
		     */
		    public void setta_flussi(ResultSet rs_flussi) {
		    	
		    	// The trailing section may be absent, so null is accepted and ignored.
		    	if (rs_flussi == null) return;
		    	
				try {
					rs_flussi.first();
					while(!rs_flussi.isAfterLast()) {
					
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
	
						if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2) {
	
							param = rs_flussi.getString("flussi_param");
							if (rs_flussi.getInt("flussi_object") == 2) {
								// DTUPBDN is always blank here, RIGACORPOPROG is the current data
								// row number, any other name comes from CC_VALUES when present and
								// otherwise stays Globs.DEF_STRING.
								if (param.equalsIgnoreCase("DTUPBDN")) valore = Globs.DEF_STRING;
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(pop_flussi.rs_dati.getRow());
								else if (CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
							} else {
								// Object-1 values come from the current row of rs_dati, so this
								// must be called while the cursor is on the row being written.
								valore = ConvColumnMac.convIntValues(param, pop_flussi.rs_dati.getString(param));
							}
	
							if (rs_flussi.getInt("flussi_type") == 0) pop_flussi.vettdf.put(param,valore); else pop_flussi.vettdc.put(param,valore);
						}					
						rs_flussi.next();
					}			
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
				}			
			}
		    
		};
		
		final MyTask taskprint = new MyTask();
	    SwingUtilities.invokeLater(new Runnable() { @Override public void run() { taskprint.execute(); }});
		return true;
    }
    
    /**
     * Validates, prepares a Print_Export for the toolbar's layout and the chosen destination,
     * opens the progress dialog and queues a worker. It returns false when validation or setup
     * fails, otherwise true as soon as the worker is queued.
     */
    @Override
    public Boolean stampa(String destin) {
		
		// Setto i Filtri della stampa
		if (!checkDati()) return false;
		
		//Setto i Parametri Principali
		export = new Print_Export(null,context,gl);
		// Layout code, application and destination configure the export; a false result stops
		// before the progress dialog opens.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
		if (!export.settaFile()) return false;
		baseform.progress.init(0,100,0,true); 

		// Print worker: it rebuilds the filters, runs the layout query, then writes each row as
		// text, HTML or layout sections depending on export.PRINTYPE.
		class MyTask extends SwingWorker<Object, Object> {
		    private Statement st = null;
		    private String query = "";
		    private String ret = Globs.RET_OK;
		    private String coordi_code;
		    private String coordi_appl;
		    /**
		     * RIGACORPOPROG lives here as the running animal counter used by setta_dati.
		     */
		    private MyHashMap CC_VALUES = new MyHashMap(); 
		    /**
		     * The layout code and application are read when the task is created, before it runs in
		     * the background.
		     */
		    MyTask() { coordi_code = baseform.getToolBar().coordi_code; coordi_appl = gl.applic; }

		    @Override
		    protected String doInBackground() {
				try {
				      
					// Rebuilds the complete WHERE field; the send-status filter below is appended
					// after it.
					setta_filtri(null);

					// Send-status combo: index 0 adds nothing, 1 keeps movements not yet sent
					// (date equal to Globs.DEF_DATE), 2 keeps movements already sent.
					if (cmb_vett.get("macfarmmov_bdnupdtfarm").getSelectedIndex() > 0)
					{
						if (cmb_vett.get("macfarmmov_bdnupdtfarm").getSelectedIndex() == 1) WHERE += (" AND macfarmmov_bdnupdtfarm = '" + Globs.DEF_DATE + "'");
						else if (cmb_vett.get("macfarmmov_bdnupdtfarm").getSelectedIndex() == 2) WHERE += (" AND macfarmmov_bdnupdtfarm <> '" + Globs.DEF_DATE + "'");
					}

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");		
					
					// The table comes from the layout's coordi_tablegen column; all columns are
					// selected with the screen's sort order.
					query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,getOrderByCol());							
					System.out.println(query);
		            setMessage(1,"Esecuzione Query...");	            
			        // Scroll-insensitive so the row count can be read with last() and the cursor
			        // returned with first().
			        st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			        
					// Same cancel wiring as the file worker: old listeners on the shared button
					// are removed first.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					    public void actionPerformed(ActionEvent e) {
					    	if (baseform.progress.isCancel()) return; // Già premuto
							Object [] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
					    	try { st.cancel(); ret = Globs.RET_CANCEL; }
							catch (SQLException e1) {Globs.gest_errore(null,e1,true,false); }    
					    }
					});
					
					// The query runs on thread t while the worker waits in join; a cancel stops it
					// through st.cancel.
					Thread t = new Thread(new Runnable(){
						public void run() { try { export.rs_dati = st.executeQuery(query); } catch (SQLException e) {Globs.gest_errore(context,e,true,true); }}});										
					t.start();
					t.join();
					
					// After the join, cancel, a missing result and an empty result each end the
					// task before anything is written.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
			    	if (!export.rs_dati.first()) return Globs.RET_NODATA;
	
					ResultSet coordi_ff = null;
					ResultSet coordi_cc = null;
					ResultSet coordi_cr = null;
					ResultSet coordi_cf = null;
	
					// This call keeps no result; coordi_cc is mandatory, the closing, trailing and
					// fixed sections may be null.
					Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
					coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
					if (coordi_cc == null) return Globs.RET_ERROR;
					coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
					coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
					coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
					
					// Scrivo i Dati della Testata
					setta_dati(coordi_ff);
					// The header uses the values setta_dati has just put into the export maps from
					// the fixed section.
					export.scrivi_fissi();
					
					// Total rows drive the progress bar; 200 rows at row 50 show "25 %".
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false); 
					
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					// save_key holds the previous animal's key; an empty value marks that no
					// animal has been written yet.
					String save_key = Globs.DEF_STRING;
					String curr_key = Globs.DEF_STRING;

					// Counter for body lines: setta_dati copies it before the increment, so the
					// first animal's lines show 1, the second 2, and so on.
					CC_VALUES.put("RIGACORPOPROG",1);
					while (!export.rs_dati.isAfterLast()) {					
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;					
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2,(export.rs_dati.getRow()*100/totrecords) + " %");
						setMessage(1,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
						
						// Key of one animal: species, code, year and internal number concatenated;
						// consecutive rows with the same key are movements of the same animal.
						curr_key = export.rs_dati.getString("anacap_specie")+export.rs_dati.getString("anacap_codcapo")+export.rs_dati.getString("anacap_anno")+
								   export.rs_dati.getString("anacap_numint");
						
						// Text export writes raw columns; the other branches are HTML and layout
						// printing.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) { 
							
							if (export.rs_dati.isFirst() && export.expcolcsv)
							{
								// Columns run from 1 to count-1: the last is the totcount helper
								// of Coordi.getQuery. Separators go between columns only.
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine(); 
								export.linetext.flush();
							}
							
							// Each data row follows the header's column rule, so the extra last
							// column is never written and empty values leave an empty slot between
							// separators.
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							
							export.linetext.newLine(); 
							export.linetext.flush();
							
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) { 
							// The HTML header row of column names is added once on the first row,
							// using the same column range as the text export.
							if (export.rs_dati.isFirst()) 
							{
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");		
								export.linehtml.flush();							
							}	
							
							export.linehtml.append("<tr>\n");
							// One table row per record; null values become empty cells.
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+ export.rs_dati.getString(x) +"</td>\n");
								else export.linehtml.append("<td></td>\n");
							}	
							export.linehtml.append("</tr>\n");
							
							export.linehtml.flush();
							
						} else {
							// Layout printing: body values are loaded first for every row, then
							// the branch below decides whether the animal's own data is repeated.
							setta_dati(coordi_cc);
							
							// For further movements of the same animal, every body value whose
							// name contains anacap, clifor, maccatspe, macrazze or RIGACORPOPROG
							// is blanked, so only the movement data is printed again.
							if (curr_key.equalsIgnoreCase(save_key)) {
								for (Map.Entry<String, String> entry : export.vettdc.entrySet())
								{
									if (entry.getKey().contains("anacap") || entry.getKey().contains("clifor") || 
										entry.getKey().contains("maccatspe") || entry.getKey().contains("macrazze") || 
										entry.getKey().contains("RIGACORPOPROG"))
									{
										entry.setValue("");
									}		
								}
							}
							else
							{
								// Scarico la riga 
								if (coordi_cr != null && !save_key.isEmpty())
								{
									// When the key changes, the closing section of the previous
									// animal is written first; on the first row save_key is still
									// empty so nothing is flushed.
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
								save_key = curr_key;
								// A new body block starts for the new animal and the counter moves
								// on to the next animal's number.
								export.add_rigacorpo(0);
								CC_VALUES.put("RIGACORPOPROG",CC_VALUES.getInt("RIGACORPOPROG")+1);
							}
							
							// Scarico la riga corpo
							export.scrivi_ciclici(coordi_cc);

							// Scarico la riga se sono a fine del set righe 
							if (export.rs_dati.isLast() && coordi_cr != null)
							{
								// The last row has no following key change, so the closing section
								// of the final animal is written here.
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
							}
						}							
						export.rs_dati.next();	
					}

					// Scrivo i Dati dei Ciclici Finali
					if (coordi_cf != null) {
						// The trailing section is written once after all rows when the layout
						// defines it.
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					// lastpage is set before the final fixed part so it is written as the closing
					// page.
					export.lastpage = true;
					export.scrivi_fissi();
			        
				} catch (SQLException e) {
					// SQL and IO errors end with RET_ERROR and an interrupted wait with
					// RET_CANCEL; done then passes that code to end_doc.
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
	
		    /**
		     * On the event thread: the progress dialog closes, then end_doc receives the worker's
		     * code, or RET_ERROR or RET_CANCEL when get throws, so the document is always closed.
		     */
		    @Override
		    protected void done() {
		    	baseform.progress.finish();	
		    	try { export.end_doc((String)get()); } 
				catch (ExecutionException e) { export.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, e, true,false); }
				catch (CancellationException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true,false); }
				catch (InterruptedException e) { export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, e, true,false); }
		    }

		    /**
		     * Fills the export maps from a layout section's rows. Only coordi_object 1 and 2 are
		     * used: object 1 reads the named column of the current data row, object 2 resolves
		     * parameters from the screen. Type 1 goes to vettdf and any other to vettdc, the
		     * reverse of setta_flussi, where type 0 selects the fixed map.
		     */
		    public void setta_dati(ResultSet rs_coordi) {
		    	
		    	try {
			    	// A missing optional section is ignored.
			    	if (rs_coordi == null) return;
			    	
			    	String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
	
					rs_coordi.first();
					while(!rs_coordi.isAfterLast()) {
					
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
	
							param = rs_coordi.getString("coordi_param");
							valore = Globs.DEF_STRING;
	
							if (rs_coordi.getInt("coordi_object") == 2) {
								// Header parameters come from what the screen shows: combo texts,
								// description labels and raw date texts; DATAINIZ and DATAFINE are
								// always blank.
								if (param.equalsIgnoreCase("SPECIEDESC")) valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("CODCAPOINIZ")) valore = lbl_capoiniz_des.getText();
								else if (param.equalsIgnoreCase("CODCAPOFINE")) valore = lbl_capofine_des.getText();
								else if (param.equalsIgnoreCase("DATAINIZ")) valore = "";
								else if (param.equalsIgnoreCase("DATAFINE")) valore = "";

								else if (param.equalsIgnoreCase("DTSOMMIN_INIZ")) valore = txt_vett.get("dtsommin_iniz").getText();
								else if (param.equalsIgnoreCase("DTSOMMIN_FINE")) valore = txt_vett.get("dtsommin_fine").getText();
								else if (param.equalsIgnoreCase("DTSCADEN_INIZ")) valore = txt_vett.get("dtscaden_iniz").getText();
								else if (param.equalsIgnoreCase("DTSCADEN_FINE")) valore = txt_vett.get("dtscaden_fine").getText();

								else if (param.equalsIgnoreCase("ANACAP_PREMIO")) { if (cmb_vett.get("anacap_premio") != null) valore = cmb_vett.get("anacap_premio").getSelectedItem().toString(); }
								else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) valore = lbl_allevnasc_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) valore = lbl_allevingr_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_PROPR")) valore = lbl_propr_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_FIERA")) valore = lbl_fiera_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) valore = lbl_locstaz_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) valore = lbl_catspec_des.getText();
								else if (param.equalsIgnoreCase("ANACAP_SESSO")) valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("ABILMAC")) { if (cmb_vett.get("abilmac") != null) valore = cmb_vett.get("abilmac").getSelectedItem().toString(); }
								
								else if (CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
								
							} else {
									// Values come from the current row of export.rs_dati, so the
									// call order inside the row loop decides which row is printed.
									valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
							}
							
							// Values written here remain in the maps until overwritten, which is
							// how blanked entries stay blank for repeated movements.
							if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param,valore); else export.vettdc.put(param,valore);
						}					
						rs_coordi.next();
					}			
				} catch (SQLException e) {
					Globs.gest_errore(context,e,true,false);
				}		
		    }

		    /**
		     * Same mapping as the file worker: modes 0 to 2 set a message slot, 3 closes the
		     * dialog.
		     */
		    public void setMessage(int mode, String str) {
		       	switch (mode) {
		       	case 0: baseform.progress.setmex(0,str); break;
		       	case 1: baseform.progress.setmex(1,str); break;
		       	case 2: baseform.progress.setmex(2,str); break;
		       	case 3: baseform.progress.finish(); break; }
		    }
		   
		};
		
		// Execution is queued on the event thread and stampa returns at once; results arrive
		// through done.
		final MyTask taskprint = new MyTask();
	    SwingUtilities.invokeLater(new Runnable() { @Override
		public void run() { taskprint.execute(); }});
	    
		return true;
	}
	
	
	
	/**
	 * Builds all panels in display order under baseform.panel_corpo. The Lis_Form must exist first
	 * because every panel attaches to it, and each component is stored under the key the rest of
	 * the class looks up.
	 */
	@Override
	public void initialize() {
		
		// The toolbar listener is created here, so toolbar actions are available as soon as the
		// form exists.
		baseform = new Lis_Form(conn,progname,this,new TBListener(), gl);
        
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));

		pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));	
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
		// Print order combo filled from ORDERBY_ITEMS; only index 0 gives a sort list.
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		
		pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo,null,"Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));	

		pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
		// Created empty; the constructor adds the "all species" entry and then the species list.
		cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));
		
		pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",Integer.valueOf(2),null));
		// The third argument is a field format code passed to MyTextField.
		txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7,"W010",null));
		btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0,0,null,null,"Lista Categorie",10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,null);
		
		pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
		// setta_filtri maps the index of this combo to the stored sex value by subtracting one.
		cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));
		
		pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Località di Stazionamento",Integer.valueOf(2),null));
		txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7,"W010",null));
		btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0,0,null,null,"Lista Località di Stazionamento",10));
		lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null,null,null);		
		
		pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
		txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15,"W014",null));
		// Unregistered separator labels placed between code, year and number.
		new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",Integer.valueOf(0),null);
		txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7,"Z004","Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/",Integer.valueOf(0),null);
		txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10,"N009","Numero Interno"));
		btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0,0,null,null,"Lista Capi",10));
		// Shows the combined start code, rebuilt by settaText and copied by setta_dati as
		// CODCAPOINIZ.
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

		// Supplier filters: birth farm, fattening farm, owner and fair, each a code field with
		// list button and bordered description label.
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
		
		// Pannello Lista Proprietari
		pnl_vett.put("allevlista",new MyPanel(baseform.panel_corpo,null,"Selezione Proprietari"));
        // Owner selection panel; its visibility is what checkDati and setta_filtri test before
        // using the list.
        pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), BoxLayout.PAGE_AXIS));  
        
        int btn_height = 18;
        int btn_width = 18;
        MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
        // Unchecked at start, so the list and its buttons begin enabled.
        chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25,"Seleziona Tutti",false));
        // The list buttons are not focusable, so clicking one leaves keyboard focus where it was.
        btn_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
        btn_del.setFocusable(false);
        btn_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
        btn_add.setFocusable(false);
        btn_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
        btn_up.setFocusable(false);
        btn_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
        btn_dw.setFocusable(false);
        
        // Columns are added to the model after the table is built; column 0 holds the code that
        // setta_filtri reads.
        colsModel = new DefaultTableModel();
        colsTable = new MyTable(pnl_vett.get("allevlista"),null,colsModel,0,0,4,0);
        // The scroll pane keeps its current width and is given a preferred height of 200.
        colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(),200));
        colsModel.addColumn("Codice");
        colsModel.addColumn("Ragione Sociale");
        
        // Horizontal container placing the birth and death range boxes side by side.
        pnl_vett.put("dtnascmorte",new MyPanel(baseform.panel_corpo,null,null));
		pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("dtnasc",new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Nascita"));
			pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25,"Dalla data di Nascita",null,null));
				txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"),10,"date",null));
				btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"),0,0,null,null,"Lista Date di Nascita",10));

				pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"),1,25,"Alla data di Nascita",null,null));
				txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"),10,"date",null));
				btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"),0,0,null,null,"Lista Date di Nascita",10));
			
			pnl_vett.put("dtmorte",new MyPanel(pnl_vett.get("dtnascmorte"),null,"Data di Morte"));
			pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25,"Dalla data di Morte",null,null));
				txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10,"date",null));
				btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0,0,null,null,"Lista Date di Morte",10));

				pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"),1,25,"Alla data di Morte",null,null));
				txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10,"date",null));
				btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0,0,null,null,"Lista Date di Morte",10));
					
		// Horizontal container for the stable-entry and stable-exit ranges.
		pnl_vett.put("dtingusc",new MyPanel(baseform.panel_corpo,null,null));
		pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));
		
			pnl_vett.put("dtingsta",new MyPanel(pnl_vett.get("dtingusc"),null,"Data Ingresso in Stalla"));
			pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"),1,25,"Dalla data di Ingresso in Stalla",null,null));
				txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"),10,"date",null));
				btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"),0,0,null,null,"Lista Date di Macellazione",10));

				pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"),1,25,"Alla data di Ingresso in Stalla",null,null));
				txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"),10,"date",null));
				btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"),0,0,null,null,"Lista Date di Macellazione",10));

				pnl_vett.put("dtuscsta",new MyPanel(pnl_vett.get("dtingusc"),null,"Data Uscita da Stalla"));
				pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));

				pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"),1,25,"Dalla data di Uscita da Stalla",null,null));
				txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"),10,"date",null));
				btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"),0,0,null,null,"Lista Date di Macellazione",10));

				pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT,5,5),null));
				lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"),1,25,"Alla data di Uscita da Stalla",null,null));
				txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"),10,"date",null));
				btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"),0,0,null,null,"Lista Date di Macellazione",10));
		
		// Drug-treatment filters: administration and expiry ranges, drug code and send status.
		pnl_vett.put("trattfarm",new MyPanel(baseform.panel_corpo,null,"Trattamento Farmacologico"));
		pnl_vett.get("trattfarm").setLayout(new BoxLayout(pnl_vett.get("trattfarm"), BoxLayout.PAGE_AXIS));	

		pnl_vett.put("dtsommin",new MyPanel(pnl_vett.get("trattfarm"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtsommin_iniz",new MyLabel(pnl_vett.get("dtsommin"),1,25,"dalla Data Somministrazione",null,null));
		txt_vett.put("dtsommin_iniz",new MyTextField(pnl_vett.get("dtsommin"),10,"date",null));
		lbl_vett.put("dtsommin_fine",new MyLabel(pnl_vett.get("dtsommin"),1,25,"alla Data Somministrazione",Integer.valueOf(4),null));
		txt_vett.put("dtsommin_fine",new MyTextField(pnl_vett.get("dtsommin"),10,"date",null));

		pnl_vett.put("dtscaden",new MyPanel(pnl_vett.get("trattfarm"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("dtscaden_iniz",new MyLabel(pnl_vett.get("dtscaden"),1,25,"dalla Data Scadenza",null,null));
		txt_vett.put("dtscaden_iniz",new MyTextField(pnl_vett.get("dtscaden"),10,"date",null));
		lbl_vett.put("dtscaden_fine",new MyLabel(pnl_vett.get("dtscaden"),1,25,"alla Data Scadenza",Integer.valueOf(4),null));
		txt_vett.put("dtscaden_fine",new MyTextField(pnl_vett.get("dtscaden"),10,"date",null));

		pnl_vett.put("macfarmmov_codefarm",new MyPanel(pnl_vett.get("trattfarm"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("macfarmmov_codefarm",new MyLabel(pnl_vett.get("macfarmmov_codefarm"),1,25,"Farmaco Somministrato",null,null));
		txt_vett.put("macfarmmov_codefarm",new MyTextField(pnl_vett.get("macfarmmov_codefarm"),7,"W025",null));
		btn_vett.put("macfarmmov_codefarm",new MyButton(pnl_vett.get("macfarmmov_codefarm"),0,0,null,null,"Lista Farmaci",10));
		lbl_macfarm_des = new MyLabel(pnl_vett.get("macfarmmov_codefarm"),1,60,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("macfarmmov_bdnupdtfarm",new MyPanel(pnl_vett.get("trattfarm"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("macfarmmov_bdnupdtfarm",new MyLabel(pnl_vett.get("macfarmmov_bdnupdtfarm"),1,25,"Trattamenti inviati a BDN",null,null));
		// Send-status combo built from GlobsBase.SCELTA_ITEMS; stampa treats indexes 1 and 2 as
		// not sent and sent.
		cmb_vett.put("macfarmmov_bdnupdtfarm",new MyComboBox(pnl_vett.get("macfarmmov_bdnupdtfarm"),15,GlobsBase.SCELTA_ITEMS,false));
		
		// Transmission panel: dispatch date, resend checkbox and the generate button.
		pnl_vett.put("generacsv",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Trasmissione BDN"));	
		lbl_vett.put("dtupbdn",new MyLabel(pnl_vett.get("generacsv"),1,25,"Data di Spedizione a BDN",Integer.valueOf(4),null));
		txt_vett.put("dtupbdn",new MyTextField(pnl_vett.get("generacsv"),10,"date",null));
		
		pnl_vett.get("generacsv").add(Box.createHorizontalStrut(40));
		// Left unchecked, gen_telematico takes only movements without a send date; checked,
		// already-sent movements are sent again and restamped.
		chk_vett.put("reinviobdn",new MyCheckBox(pnl_vett.get("generacsv"),1,0,"Includi i capi già inviati in precedenza",false));
		pnl_vett.get("generacsv").add(Box.createHorizontalStrut(40));

		btn_vett.put("generacsv",new MyButton(pnl_vett.get("generacsv"),1,25,"toolbar\\fattddt_blu2.png","Genera CSV Trattamenti per BDN","Generazione File CSV per invio dati a BDN",0));
		 
    }
		
	/**
	 * Closes the screen only while the toolbar's exit button is enabled; otherwise it returns and
	 * leaves everything open.
	 */
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		// A screen shown in a dialog disposes the dialog; one shown as a tab is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		// The connection is released after the toolbar is finalized, then context and baseform are
		// cleared.
		Globs.DB.disconnetti(conn,false);
        context = null;
        baseform = null;        
	}
	
}
