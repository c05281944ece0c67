/*
 * Builds the filter form for a slaughter register print over the anacap table and produces the
 * report in the background. The constructor opens the company database connection, lays out the
 * fields through initialize, wires the lookup buttons in settaeventi and loads defaults in
 * settaPredef. Field values flow into setta_filtri, which rebuilds the shared WHERE string and
 * also returns partial clauses that narrow the lookup lists. stampa validates the form with
 * checkDati. A SwingWorker then runs the query, groups rows by species, works out per-animal
 * weight gains and averages, and writes them through Print_Export using layout rows read from
 * Coordi. finalize releases the window, toolbar and connection.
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

import program.db.Database;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Macstorcapi;
import program.db.aziendali.Tabmat;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The maps txt_vett, btn_vett, cmb_vett, lbl_vett, chk_vett and pnl_vett are not declared here, so
 * they come from Application. They hold every component under a string key. initialize, settaText,
 * setta_filtri, checkDati, settaeventi and setta_dati all share those keys, so a renamed key must
 * change everywhere or a get returns null.
 */
public class mac1000 extends Application {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name passed to Lis_Form when it is created and to the toolbar's esegui for every
	 * button other than progext.
	 */
	private String		progname  = "mac1000";
	/**
	 * Opened in the constructor and released in finalize through Globs.DB.disconnetti. Every
	 * lookup, every list and the print query run on it, including the threads started by stampa.
	 */
	public Connection conn      = null;
	/**
	 * A single listener instance, which settaEventi registers on the data fields through
	 * baseform.setDatiFocus. When focus is lost it calls settaText for the field that was left.
	 */
	private MyFocusListener focusListener		= new MyFocusListener();
	
	/* variabili per i filtri */
	private String WHERE;							// Filtro
	
	/* variabili globali per la Gestione Parametri */
	private static String MACDEF_SPECIE = "";
	/**
	 * Default species and slaughterhouse code that settaPredef reads from the Macdef predefined
	 * record. Because they are static, every open instance shares them, and each settaPredef call
	 * overwrites them.
	 */
	private static String MACDEF_MATMAC = "";
	
	/* variabili globali per la Macellazione */
	private static String VAL_DTMACINIZ = "";
	private static String VAL_DTMACFINE = "";
	private static String VAL_DTINGSTAINIZ = "";
	private static String VAL_DTINGSTAFINE = "";
	private static String VAL_DTUSCSTAINIZ = "";
	private static String VAL_DTUSCSTAFINE = "";
	
	/* variabili per i Buttons e le labels */
	private MyLabel 	  lbl_allevnasc_des;
	/**
	 * Description labels beside the code fields. settaText fills them from lookups, and setta_dati
	 * copies several of them into the report values.
	 */
	private MyLabel 	  lbl_allevingr_des;
	private MyLabel 	  lbl_propr_des;
	private MyLabel 	  lbl_fiera_des;
	private MyLabel 	  lbl_catspec_des;
	private MyLabel 	  lbl_capoiniz_des;
	private MyLabel 	  lbl_capofine_des;
	private MyLabel 	  lbl_macell_des;
	private MyLabel 	  lbl_matmac_des;

	/**
	 * The position of each entry is the combo index that getOrderByCol maps to a column list.
	 * Adding or moving an item needs the matching branch there.
	 */
	private String[]	  ORDERBY_ITEMS = {"Nessun ordinamento", "Specie", "Codice capo", "Macellatore", "Proprietario",
											"Data di macellazione", "Numero macellazione", "Numero carcassa"};
	
	/**
	 * Created in initialize. It supplies the body panel, the toolbar, the progress display and the
	 * stato_dati flag used by settaStato. It is null until initialize runs and again after
	 * finalize, which is why settacampi checks it.
	 */
	public  Lis_Form	  baseform;		// riferimento alla classe base

	/**
	 * Recreated on each stampa call. The worker reads its result set rs_dati, its value maps
	 * vettdf and vettdc and its writers through this field.
	 */
	private Print_Export  export;
	
	private String esempio() {
		return null;
	}
	
	/**
	 * Doubles backslashes and single quotes before a value goes inside a quoted SQL literal. For
	 * example, a\b'c becomes a\\b''c. A null value is returned unchanged.
	 */
	private static String escapeSql(String val) {
		if (val == null)
			return null;
		return val.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Builds the form; args is not read. The steps run in a fixed order: connect, create
	 * components, colour them, attach events, fill the species combo, set the open mode, then load
	 * defaults.
	 */
	public mac1000(Gest_Lancio gl, String args) {
		
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// Without a connection nothing else is built, so baseform stays null and the form has no
		// components.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize creates every component, so it must run before gc.setComponents colours them
		// and before settaeventi attaches listeners by key.
		initialize();
		gc.setComponents(this);
		
        settaeventi();
        

		/* setto gli items della comboSpecie */
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// The all-species entry is added first so that it sits at index 0, which setta_filtri
		// treats as no species filter. setComboSpecie then fills in the species from the database.
		// A false return is reported to the user as a missing species table.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
	  		Globs.mexbox(context, "Attenzione","Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
	  		// With no species table the form opens in MODE_VIS_NULL and settacampi gets false as
	  		// its second argument; otherwise it opens in MODE_NOPRINT with true.
	  		settacampi(Globs.MODE_VIS_NULL, false);
		}
	    else {
    		settacampi(Globs.MODE_NOPRINT, true);
	    }
		
		// Runs after settacampi, so the default species, slaughterhouse and vet prefix that it
		// writes are the values left in the fields.
		settaPredef();
		
	}

	/**
	 * Loads the predefined Macdef record, copies its default species and slaughterhouse into the
	 * statics and into the visible fields, and puts "Dott. " at the start of the vet field. It
	 * then refreshes every description. When findpredef returns null, the fields keep their values
	 * and only the refresh runs.
	 */
	@Override
	public void settaPredef() {

		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				
				/* setto le variabili di Specie animale e Mattatoio predefiniti */
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				
				/* setto la specie animale predefinita */
				if (cmb_vett.get("anacap_specie").isVisible())
					cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				/* setto il mattatoio predefinito */
				if (txt_vett.get("anacap_matmac").isVisible())
					txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
				/* predispongo l'inizio della stringa per il veterinario ufficiale sanitario */
				if (txt_vett.get("veterinario").isVisible())
					txt_vett.get("veterinario").setMyText("Dott. ");
							
				macdef.close();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);				
			}
		}
		// A null component makes settaText refresh every description, so the slaughterhouse name
		// appears for the default code just set.
		settaText(null);
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
	}
	
	/**
	 * Maps the printorder combo index to an ORDER BY column list for Coordi.getQuery. Index 0, and
	 * any index outside 0-7, gives an empty string. Index 1 sorts by species and then slaughter
	 * number, which keeps each species in one block. The report opens a new species group whenever
	 * anacap_specie changes between consecutive rows, so other orders can split one species into
	 * several groups.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = "anacap_specie,anacap_macnum";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = "anacap_codcapo";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3)	    					
			col = "anacap_macell";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 4)	    					
			col = "anacap_propr";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 5)	    					
			col = "anacap_dtmac";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 6)	    					
			col = "anacap_macnum";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 7)	    					
			col = "anacap_carcnum";
		return col;
	}
		
	/**
	 * Enables or disables every text field, button and combo together, following
	 * baseform.stato_dati. Check boxes are left as they are.
	 */
	@Override	
	public void settaStato() {
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}
	}
	
	/**
	 * Refreshes the description labels. With comp null every block runs. With a component, only
	 * the block for that field runs, and only when isTextChanged reports an edit, so leaving an
	 * unchanged field costs no query. The two capo range labels are rebuilt on every call.
	 */
	@Override	
	public void settaText(Component comp) {
		
		try {

			// Declared outside the blocks so that they can be closed after all the lookups.
			ResultSet clifor      = null;
			ResultSet tabmat      = null;
			ResultSet maccatspe   = null;

		    /* setto la descrizione dell'Allevamento di nascita */
		    if (comp == null || ((comp.equals(txt_vett.get("anacap_allevnasc"))) && 
		    					(txt_vett.get("anacap_allevnasc").isTextChanged()))) {

		    	// The label moves through three states. It shows the all-items text for an empty
		    	// field, STR_NODATA once a code is present, and the supplier name when Clifor
		    	// finds one. A code with no record keeps STR_NODATA.
		    	lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				// A value equal to Globs.DEF_INT is treated as no code entered, so no lookup is
				// made.
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor != null) {
						// When clifor_macazi is filled, it goes in front of the business name. For
						// example, macazi 'IT045' and name 'Farm A' give 'IT045 - Farm A'.
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi") + " - " + clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
		    }
		    
		    /* setto la descrizione dell'Allevamento di ingrasso */
		    if (comp == null || ((comp.equals(txt_vett.get("anacap_allevingr"))) &&
		    					(txt_vett.get("anacap_allevingr").isTextChanged()))) {

		    	// The fattening farm uses the same three-state label logic as the birth farm, also
		    	// looking up TYPE_FOR records.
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
		    
		    /* setto la descrizione del proprietario */
		    if (comp == null || ((comp.equals(txt_vett.get("anacap_propr"))) &&
		    					(txt_vett.get("anacap_propr").isTextChanged()))) {

		    	// Owner label, with the same empty, not found and found states.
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
		    
		    /* setto la descrizione della Fiera */
		    if (comp == null || ((comp.equals(txt_vett.get("anacap_fiera"))) &&
		    					(txt_vett.get("anacap_fiera").isTextChanged()))) {

		    	// Fair or market label, with the same states and the same TYPE_FOR lookup.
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
		    
		    /* setto la descrizione delle categorie specie */
		    if (comp == null || ((comp.equals(txt_vett.get("anacap_catspec"))) &&
		    					(txt_vett.get("anacap_catspec").isTextChanged()))) {
				
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				// The category is looked up within the species currently selected in the combo, so
				// a change of species can make a valid code unknown. An unknown code empties the
				// field, and the label stays at the all-categories text.
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), 
														   txt_vett.get("anacap_catspec").getText());
					if (maccatspe != null) 
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					else 
						txt_vett.get("anacap_catspec").setText("");
				}
		    }

		    /* setto la descrizione del mattatoio */
		    if (comp == null || ((comp.equals(txt_vett.get("anacap_matmac"))) &&
		    					(txt_vett.get("anacap_matmac").isTextChanged()))) {

				/* recupero la descrizione del mattatoio */
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					// An unknown slaughterhouse code empties the field and resets the label, so
					// the field stops filtering once it is left.
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat != null) 
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));							
					else {
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
		    }
		    
		    /* setto la descrizione del macellatore */
		    if (comp == null || ((comp.equals(txt_vett.get("anacap_macell"))) &&
		    					(txt_vett.get("anacap_macell").isTextChanged()))) {
		    	
		    	// The butcher lookup and its label text are handed to Clifor.findrecord_obj,
		    	// together with the field, the label and the all-butchers text.
		    	Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
	        	
		    }

		    /* setto la descrizione del capo agli estremi */
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty()) 
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else 
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText() + " - " + txt_vett.get("annoiniz").getText() + "/" + txt_vett.get("numintiniz").getText());

			// The start and end capo labels are rebuilt on every call, whatever comp is. They show
			// 'code - year/number'; for example, IT001, 2020 and 15 give 'IT001 - 2020/15'. When
			// all three parts are empty, the label shows STR_CAMPOINIZ or STR_CAMPOFINE.
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty()) 
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else 
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText() + " - " + txt_vett.get("annofine").getText() + "/" + txt_vett.get("numintfine").getText());
   		
			// Closes whichever lookup result sets are still referenced once all the labels are
			// set.
			if (clifor != null)
				clifor.close();
			if (tabmat != null)
				tabmat.close();
			if (maccatspe != null)
				maccatspe.close();
   		
		} catch (SQLException e) {
			// A database error stops the refresh part-way, and labels already set keep their new
			// text.
			Globs.gest_errore(context, e, true, false);
		}
	}
	
	/**
	 * Applies an open mode through baseform, then updates the enabled state and, if the mode was
	 * accepted, the description labels.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		// Returns at once when baseform is null, which is the case after finalize has cleared it.
		if (baseform == null)
			return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		// When setOpenMode returns false, only the enabled state is refreshed and the labels are
		// left untouched.
		if (!ret) {
			settaStato();
			return;
		}
		
		settaStato();
		settaText(null);		
		
	}
	
	/**
	 * This filter form has no key fields, so the key check always passes.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Validates the form before printing: first every mandatory text field, then each start/end
	 * pair. The first failure shows a warning, moves focus to that field and returns false, so
	 * later problems are not reported in the same pass.
	 */
	@Override
	public Boolean checkDati() {

		// isObblig marks a mandatory field; an empty getMyText means it was left blank.
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
		    if (entry.getValue().isObblig())
		    	if (entry.getValue().getMyText().isEmpty()) {
		    		Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
		    		baseform.setFocus(entry.getValue());
		    		return false;
		    	}
		}
		
		/* controllo che il codice capo iniziale non sia superiore a quello finale */
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && 
		    !txt_vett.get("codcapofine").getText().isEmpty() &&
		    (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText())) > 0) {
		    	
		    	// Only the code parts are compared, ignoring case and ignoring the year and number
		    	// fields. A start of 'b' with an end of 'A' is rejected because 'b' sorts after
		    	// 'a'.
		    	Globs.mexbox(context, "Attenzione", "Il codice capo iniziale non può essere maggiore di quello finale!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				return false;
		}				

		/* controllo la data di macellazione se il campo finale e' visibile */
		if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()
				&& !txt_vett.get("dtmacfine").getText().isEmpty()) {
			// A date range is checked only when its end field is visible and both ends are filled.
			// The texts are turned into Calendar values, so the comparison follows the calendar
			// rather than the text.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Macellazione", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				return false;
		    }	
		}

		/* controllo il campo del numero macellazione */
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getInt().equals(0) &&
			!txt_vett.get("macnumfine").getInt().equals(0) &&
			txt_vett.get("macnuminiz").getInt() > txt_vett.get("macnumfine").getInt()) {
			// The slaughter-number check is skipped when either end is 0, so a range with one open
			// end always passes.
			Globs.mexbox(context, "Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("macnuminiz").requestFocusInWindow();
			return false;
		}
		
		/* controllo la data di nascita */
		if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()
				&& !txt_vett.get("dtnascfine").getText().isEmpty()) {
			// Birth dates follow the same rule. Equal start and end dates pass, because only a
			// positive compareTo fails.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data di Nascita", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				return false;
		    }	
		}
		
		/* controllo la data di morte */
		if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()
				&& !txt_vett.get("dtmortefine").getText().isEmpty()) {
			// Death-date range, checked the same way; focus returns to the start field on failure.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data di Morte", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				return false;
		    }	
		}
		
		/* controllo la data di Ingresso in Stalla */
		if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()
				&& !txt_vett.get("dtingstafine").getText().isEmpty()) {
			// Stable entry date range, with the same visible-end and both-filled preconditions.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				return false;
		    }	
		}		

		/* controllo la data di Uscita da Stalla */
		if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()
				&& !txt_vett.get("dtuscstafine").getText().isEmpty()) {
			// Stable exit date range, the last pair checked.
			Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
			Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
			if (data1.compareTo(data2) > 0) {
				Globs.mexbox(context, "Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				return false;
		    }	
		}		
		
		// All checks passed. Hidden or half-filled ranges were never compared.
		return true;

	}

	public String setta_filtri(ArrayList<String> sel_filters) { 
		
		/* setto i filtri sulla tabella anacap */
		String 	tmp_where   = "";
		String 	ret_filters = "";							// valore che viene ritornato alla funzione chiamante
		String  popfilter   = null;					   	// valore del filtro della finestra popup multiselezione

		// Reset first, so repeated calls do not pile up clauses from an earlier call.
		WHERE 		= "";

		// Index 0 is the all-species entry, so only a real species adds a clause, such as " @AND
		// anacap_specie = 'BOVINI'".
		if (cmb_vett.get("anacap_specie").getSelectedIndex() != 0) {
			tmp_where = " @AND anacap_specie = '" + escapeSql(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_specie"))
				ret_filters = ret_filters + tmp_where;
		}
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || 
			!txt_vett.get("annoiniz").getText().isEmpty()    || 
			!txt_vett.get("numintiniz").getText().isEmpty()) {
			// The three parts are joined and compared as one string against CONCAT of the same
			// columns; for example, 'IT001', '2020' and '15' give 'IT001202015'. The comparison is
			// on text, so parts of different lengths do not line up field by field.
			String tmpkey = txt_vett.get("codcapoiniz").getText()+txt_vett.get("annoiniz").getText()+txt_vett.get("numintiniz").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + escapeSql(tmpkey) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codcapoiniz"))
				ret_filters = ret_filters + tmp_where;
		}
		if (!txt_vett.get("codcapofine").getText().isEmpty() || 
			!txt_vett.get("annofine").getText().isEmpty()    || 
			!txt_vett.get("numintfine").getText().isEmpty()) {
			String tmpkey = txt_vett.get("codcapofine").getText()+txt_vett.get("annofine").getText()+txt_vett.get("numintfine").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + escapeSql(tmpkey) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codcapofine"))
				ret_filters = ret_filters + tmp_where;
		}
		// The category filters only while its field is visible and filled.
		if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty()) {				
			tmp_where = " @AND anacap_catspec = '" + escapeSql(txt_vett.get("anacap_catspec").getText()) + "'";
			WHERE = WHERE + tmp_where;				
			if (sel_filters != null && sel_filters.contains("anacap_catspec"))
				ret_filters = ret_filters + tmp_where;
		}
		// Combo index 0 means any sex. A higher index maps to the stored value index - 1, so index
		// 2 gives anacap_sesso = 1.
		if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {				
			tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
			WHERE = WHERE + tmp_where;				
			if (sel_filters != null && sel_filters.contains("anacap_sesso"))
				ret_filters = ret_filters + tmp_where;
		}
		// The farm code is numeric and inserted without quotes. It is skipped when the field holds
		// Globs.DEF_INT.
		if (txt_vett.get("anacap_allevnasc").isVisible() && !txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {				
			tmp_where = " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();			
			WHERE = WHERE + tmp_where;				
			if (sel_filters != null && sel_filters.contains("anacap_allevnasc"))
				ret_filters = ret_filters + tmp_where;
		}
		// getFilterWhere returns the clause for any codes picked in the multi-select popup. That
		// clause goes into WHERE but never into ret_filters, so lookup lists are not narrowed by
		// it.
		popfilter = btn_vett.get("anacap_allevnasc_lis").getFilterWhere("clifor_code", "anacap_allevnasc", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;				
		}
		if (txt_vett.get("anacap_allevingr").isVisible() && !txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {				
			tmp_where = " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_allevingr"))
				ret_filters = ret_filters + tmp_where;
		}
		popfilter = btn_vett.get("anacap_allevingr_lis").getFilterWhere("clifor_code", "anacap_allevingr", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;				
		}
		if (txt_vett.get("anacap_propr").isVisible() && !txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {				
			tmp_where = " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_propr"))
				ret_filters = ret_filters + tmp_where;
		}
		popfilter = btn_vett.get("anacap_propr_lis").getFilterWhere("clifor_code", "anacap_propr", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;				
		}
		if (txt_vett.get("anacap_fiera").isVisible() && !txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {				
			tmp_where = " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_fiera"))
				ret_filters = ret_filters + tmp_where;
		}
		popfilter = btn_vett.get("anacap_fiera_lis").getFilterWhere("clifor_code", "anacap_fiera", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;				
		}
		// The slaughterhouse code is text, so it is escaped and quoted.
		if (txt_vett.get("anacap_matmac").isVisible() && !txt_vett.get("anacap_matmac").getText().isEmpty())  {			 
			tmp_where = " @AND anacap_matmac = '" + escapeSql(txt_vett.get("anacap_matmac").getText()) + "'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("anacap_matmac"))
				ret_filters = ret_filters + tmp_where;
		}		
		// With the end field visible, the start date is a lower bound. With it hidden, the single
		// field becomes an exact date match.
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty())  {
			if (txt_vett.get("dtmacfine").isVisible())			 
				tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
			else
				tmp_where = " @AND anacap_dtmac = '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmaciniz"))
				ret_filters = ret_filters + tmp_where;
		}		
		// The upper bound is inclusive, and getDateDB supplies the date in the form the database
		// compares.
		if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmacfine"))
				ret_filters = ret_filters + tmp_where;
		}
		// Birth, death, stable entry and stable exit dates each add an inclusive lower and upper
		// bound from their own pair of fields.
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty())  {			 
			tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtnasciniz"))
				ret_filters = ret_filters + tmp_where;
		}		
		if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtnascfine"))
				ret_filters = ret_filters + tmp_where;
		}
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty())  {			 
			tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmorteiniz"))
				ret_filters = ret_filters + tmp_where;
		}		
		if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmortefine"))
				ret_filters = ret_filters + tmp_where;
		}
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty())  {			 
			tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtingstainiz"))
				ret_filters = ret_filters + tmp_where;
		}		
		if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtingstafine"))
				ret_filters = ret_filters + tmp_where;
		}
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty())  {			 
			tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtuscstainiz"))
				ret_filters = ret_filters + tmp_where;
		}		
		if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtuscstafine"))
				ret_filters = ret_filters + tmp_where;
		}
		// As with the slaughter date, the start model-4 code becomes an exact match when the end
		// field is hidden. The comparison is on text.
		if (txt_vett.get("mod4cariniz").isVisible() && !txt_vett.get("mod4cariniz").getText().isEmpty())  {			 
			if (txt_vett.get("mod4carfine").isVisible())
				tmp_where = " @AND anacap_mod4car >= '" + escapeSql(txt_vett.get("mod4cariniz").getText()) + "'";
			else
				tmp_where = " @AND anacap_mod4car = '" + escapeSql(txt_vett.get("mod4cariniz").getText()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("mod4cariniz"))
				ret_filters = ret_filters + tmp_where;
		}		
		if (txt_vett.get("mod4carfine").isVisible() && !txt_vett.get("mod4carfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_mod4car <= '" + escapeSql(txt_vett.get("mod4carfine").getText()) + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("mod4carfine"))
				ret_filters = ret_filters + tmp_where;
		}
		// Slaughter numbers are compared as numbers, with no quotes. An empty field adds nothing.
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getText().isEmpty())  {			 
			tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("macnuminiz"))
				ret_filters = ret_filters + tmp_where;
		}		
		if (txt_vett.get("macnumfine").isVisible() && !txt_vett.get("macnumfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("macnumfine"))
				ret_filters = ret_filters + tmp_where;
		}		
		if (txt_vett.get("lotmaciniz").isVisible()) {
			if (!txt_vett.get("lotmaciniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + escapeSql(txt_vett.get("lotmaciniz").getText()) + "'");
			WHERE = WHERE + tmp_where;
			// When the caller asks for the start-lot key, the returned clause also gets
			// anacap_lotmac <> '', so the lot list leaves out capi with no lot.
			if (sel_filters != null && sel_filters.contains("lotmaciniz"))
				ret_filters = ret_filters + tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
		}		
		if (txt_vett.get("lotmacfine").isVisible()) {
			if (!txt_vett.get("lotmacfine").getText().isEmpty())
				tmp_where = " @AND anacap_lotmac <= '" + escapeSql(txt_vett.get("lotmacfine").getText()) + "'";
			WHERE = WHERE + tmp_where;
			// The end-lot key gets the same exclusion of empty lots for its list.
			if (sel_filters != null && sel_filters.contains("lotmacfine"))
				ret_filters = ret_filters + tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
		}		

		/*
		 *  aggiungo alla where le fixkeys passate dal programma chiamante:
		 *  per ogni campo un elenco di coppie (operatore, valore)
		 */
		String valore;

		// When the launching program sets gl.fixkeys, it maps a column name to a list of string
		// pairs read at PAR_OPER and PAR_VALUE. Each pair adds " @AND column operator 'value'";
		// for example, anacap_specie with ['=', 'OVINI'] adds anacap_specie = 'OVINI'. These pairs
		// always go into WHERE and never into ret_filters.
		if (gl.fixkeys != null) {
			
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					// The value is always quoted, so numeric columns are compared against a string
					// literal.
					valore = " '" + escapeSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'";
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + valore);
				}
			}
		}

		// The first marker becomes WHERE and the others AND: " @AND a = 1 @AND b = 2" becomes "
		// WHERE a = 1 AND b = 2". With no filters, WHERE stays empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		// Still carries the @AND markers. The lookup buttons assign it to ListParams.WHERE, which
		// accepts the same marker form as the clifor list built in initialize.
		return ret_filters;
	
	} 

	/**
	 * Starts the print. It validates the form, prepares a Print_Export for the destination and
	 * output file, and then runs MyTask as a SwingWorker. Returning true only means the job was
	 * started; the user learns the outcome through export.end_doc in done.
	 */
	@Override
	public Boolean stampa(String destin) {
		
		// A failed validation stops before any export object or output file is prepared.
		if (!checkDati()) return false;

		// inizializzo l'oggetto per la stampa
		export = new Print_Export(null, context, gl);
		
		// settaggio dei dati generali
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;	

		// settaggio dei dati della stampa - ritorna false se l'operazione viene annullata
		if (!export.settaFile())
			return false;

		// The progress display starts on a 0-100 range while the query runs. It is re-initialised
		// with the record count once the rows are known.
		baseform.progress.init(0,100,0,true);
	
		// Worker that runs the query and writes the report off the Swing event thread. Its fields
		// hold the running totals and per-animal values that setta_dati reads when a layout
		// section is written, so each value must be set before the matching scrivi_ciclici call.
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * Kept as a field so that the cancel button's listener can cancel the statement while
			 * the query thread is blocked in executeQuery.
			 */
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			/**
			 * Result code that doInBackground returns when the loop finishes. The cancel listener
			 * switches it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			/* variabili globali per i totali della macellazione */
			private Integer  TOTCAPISPECIE;
			/**
			 * Totals per species group (TOT...SPECIE) and over the whole report (TOT...GEN). The
			 * species pair is zeroed after each group's total section is written.
			 */
			private Double   TOTPESOSPECIE;
			private Integer  TOTCAPIGEN;
			private Double   TOTPESOGEN;
			private String   TOTDESCSPECIE;
			/* variabili globali per la stalla di ingrasso */
			private MyHashMap CC_VALUES;
			/**
			 * Values for the current animal only, reset on every row: weight gain in the stable,
			 * the date difference between stable entry and slaughter, gain per unit of that
			 * difference, and carcass yield percentage.
			 */
			private Double	  CC_INCPESSTAL;
			private Integer   CC_GIORNISTAL;
			private Double 	  CC_INCPESGIOR;
			private Double    CC_INCPESPERC;
			/* variabili globali per la totalizzazione finale */
			private MyHashMap CF_VALUES;
			
			/**
			 * Reads the coordinate code and application while stampa is still running, so
			 * doInBackground uses the values that were current at launch.
			 */
			public MyTask() {
				
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				
				TOTCAPISPECIE  = Globs.DEF_INT;
				TOTPESOSPECIE  = Globs.DEF_DOUBLE;
				
				TOTCAPIGEN	   = Globs.DEF_INT;
				TOTPESOGEN     = Globs.DEF_DOUBLE;
				
				TOTDESCSPECIE  = Globs.DEF_STRING;
				
				CC_VALUES	   = new MyHashMap();
				CC_INCPESSTAL  = Globs.DEF_DOUBLE;
				CC_GIORNISTAL  = Globs.DEF_INT;
				CC_INCPESGIOR  = Globs.DEF_DOUBLE;
				CC_INCPESPERC  = Globs.DEF_DOUBLE;
				
				// CF_VALUES collects, for each measure, a count (CF_NUM...) and a running sum
				// (CF_MED...) that becomes an average after the loop, plus plain totals
				// (CF_TOT...).
				CF_VALUES	   = new MyHashMap();
			}
			
			/**
			 * Runs the whole job. It builds the filters, runs the query on its own thread, sets up
			 * progress, writes the fixed parts, and loops over the rows writing text, HTML or
			 * layout sections. It then writes the final totals and closes the last page. The
			 * result is RET_OK, RET_NODATA, RET_CANCEL or RET_ERROR, which done passes on.
			 */
			@Override
			protected String doInBackground() {

				try {

					// Called with null to refresh WHERE from the current form; the returned
					// partial clauses are not needed here.
					setta_filtri(null);

					// vettore di colonne fisse da scrivere
					ArrayList<String> fixcols = new ArrayList<String>();
					// The loop reads these columns by name, so they are passed to getQuery as
					// fixed columns alongside the ones the layout selects.
					fixcols.add("anacap_pesovivo");
					fixcols.add("anacap_pesomac");
					fixcols.add("anacap_numcapi");
					fixcols.add("anacap_carcpeso");
					fixcols.add("anacap_dtingsta");
					fixcols.add("anacap_dtmac");
					fixcols.add("anacap_locstaz");
					
					// The query is built from the layout's general table name, the fixed columns,
					// WHERE and the chosen ordering.
					query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,getOrderByCol());
					
					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");
					// A scrollable result set is needed because the loop calls first, last,
					// getRow, isFirst and isLast.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

		    		// rimuovo i listener precedenti; al premere del tasto di annullamento
		    		// viene cancellata la query in esecuzione
		    		for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
		    			baseform.progress.btn_annulla.removeActionListener(act);	
		    		
		    		// Earlier listeners were removed above, so only this run's handler reacts.
		    		// After a confirmed Yes, it removes itself, marks the progress as cancelled
		    		// and cancels the statement. The loop then sees isCancel and returns
		    		// RET_CANCEL.
		    		baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		    			
		    			@Override
		    			public void actionPerformed(ActionEvent e) {
		    				
		    				// A further click after cancellation has started does nothing.
		    				if (baseform.progress.isCancel())
		    					return;
		    				
		    				Object[] opt = {"    Si    ","    No    "};
		    				int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,
									   	  					  					JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
		    				if (retmsg != JOptionPane.YES_OPTION)
		    					return;
		    				
		    				baseform.progress.btn_annulla.removeActionListener(this);
		    				baseform.progress.setCancel(true);
		    				
		    				try {
		    					// Asks the driver to stop the running query, which ends the
		    					// executeQuery call on the query thread.
		    					st.cancel();
		    					ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
		    			}
		    		});
		
					// The query runs on a separate thread while this worker waits in join. An
					// SQLException there is reported, and the null check below then turns a
					// missing rs_dati into RET_NODATA.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							}
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					// Waits for the query thread. An interrupt here lands in the
					// InterruptedException handler and returns RET_CANCEL.
					t.join();

					// Layout sections read from Coordi. Each is written by scrivi_ciclici after
					// setta_dati has loaded its values.
					ResultSet coordi_ct = null;			// righe di inizio gruppo specie
					ResultSet coordi_cc = null;			// corpo
					ResultSet coordi_cr = null;			// righe di totali gruppo specie
					ResultSet coordi_cf = null;			// righe di totali gruppo finale
					ResultSet coordi_ff = null;			// fissi
					int totrecords = 0;
					
					// Species of the group being printed. It is empty until the first row, so the
					// first row opens a group without closing one.
					String strspecie = Globs.DEF_STRING;
					
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					else if (export.rs_dati == null)
						return Globs.RET_NODATA;
			    	else if (export.rs_dati.first() == false)
						return Globs.RET_NODATA;
					else {
						
						// Reached only when the job was not cancelled and the query returned at
						// least one row. The body section is required. The species header, species
						// total, final total and fixed sections are optional and skipped when
						// null.
						coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
						coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);

						if (coordi_cc == null)
							return Globs.RET_ERROR;
								
						coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
						coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);

						coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
						// The fixed values are loaded before scrivi_fissi writes the first page's
						// fixed parts.
						if (coordi_ff != null) setta_dati(coordi_ff);
						export.scrivi_fissi();

						// Jumping to the last row gives the record count through getRow; 12 rows
						// give 12. The cursor then goes back to the first row for the loop.
						export.rs_dati.last();
						totrecords = export.rs_dati.getRow();
						baseform.progress.init(0,totrecords,0,false);
						export.rs_dati.first();
					}

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					
					// Each pass handles one row and moves on with next at the end, until the
					// cursor passes the last row.
					while (!export.rs_dati.isAfterLast()) {
						
						/* controllo che sia stato premuto il tasto di cancellazione */
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						baseform.progress.setval(export.rs_dati.getRow());
						
						// Integer percentage of rows done: row 3 of 12 gives 3*100/12 = 25 %.
						// totrecords is at least 1 here because first() succeeded.
						setMessage(2,String.valueOf((export.rs_dati.getRow() * 100) / totrecords) + " %");

						setMessage(1,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						/* ricerco e setto la data piu' recente di ingresso nella stalla attuale */
						CC_VALUES.clear();
						// The stable entry date starts as the animal's anacap_dtingsta and is
						// replaced by a newer history date when one is found for the current
						// location.
						CC_VALUES.put("LOCSTAZ_DTING", export.rs_dati.getString("anacap_dtingsta"));
						// Only animals with a current location are searched in the Macstorcapi
						// history.
						if (!Globs.checkNullEmpty(export.rs_dati.getString("anacap_locstaz"))) {
							ResultSet rs = null;
							try {
								String maxdting = Globs.DEF_STRING;
								rs = Macstorcapi.findrecord(conn, export.rs_dati.getString("anacap_specie"), 
																  export.rs_dati.getString("anacap_codcapo"), 
																  export.rs_dati.getString("anacap_anno"), 
																  export.rs_dati.getInt("anacap_numint"), null, null);
								if (rs != null) {
									while (!rs.isAfterLast()) {
										// Keeps the largest macstorcapi_dtmodif among history rows
										// whose location matches the current one, ignoring empty
										// dates. The comparison is on the date strings, so it
										// relies on their stored form sorting in date order.
										if (export.rs_dati.getString("anacap_locstaz").equalsIgnoreCase(rs.getString("macstorcapi_locstaz")) &&
											!Globs.checkNullEmptyDate(rs.getString("macstorcapi_dtmodif")) && 
											(rs.getString("macstorcapi_dtmodif").compareTo(maxdting)) > 0)
											maxdting = rs.getString("macstorcapi_dtmodif");
										rs.next();
									}
									// When no matching history date is found, the anacap_dtingsta
									// value stored above is kept.
									if (!Globs.checkNullEmptyDate(maxdting))
										CC_VALUES.put("LOCSTAZ_DTING", maxdting);
								}
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, false);
							} finally {
								try {if (rs != null) {rs.close();} } catch(SQLException e) {e.printStackTrace();}
							}
						}
						
				    	// Plain-text export writes the row's columns separated by sepcarcsv. It
				    	// skips the layout sections and all totals.
				    	if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
				    		
				    		/* scrivo il titolo delle colonne solo se visualizzo il 1° record e se è attivo il flag */
				    		if (export.rs_dati.isFirst() && export.expcolcsv) {
				    			// Column names are written once, before the first row, and only
				    			// when the expcolcsv flag is set.
				    			for (int x=1; x < rsmd.getColumnCount(); x++) {
				    				if (rsmd.getColumnName(x) != null)
				    					export.linetext.write(rsmd.getColumnName(x));
				    				if (x != (rsmd.getColumnCount()-1))
				    					export.linetext.write(export.sepcarcsv);
				    			}
				    			export.linetext.newLine();
				    			export.linetext.flush();
				    		}
				    		
				    		for (int x=1; x < rsmd.getColumnCount(); x++) {
				    			if (export.rs_dati.getString(x) != null)
				    				export.linetext.write(export.rs_dati.getString(x));
				    			if (x != (rsmd.getColumnCount()-1))
				    				export.linetext.write(export.sepcarcsv);
				    		}
				    		export.linetext.newLine();
				    		export.linetext.flush();
				    	}
				    	else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
				    		// HTML export adds a header row of column names before the first data
				    		// row, then one table row per record. Null values become empty cells.
				    		if (export.rs_dati.isFirst()) {
				    			export.linehtml.append("<tr>\n");
				    			for (int x=1; x < rsmd.getColumnCount(); x++) {
				    				if (rsmd.getColumnName(x) != null)
				    					export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
				    				else
				    					export.linehtml.append("<td></td>\n");
				    			}
				    			export.linehtml.append("</tr>\n");
				    			export.linehtml.flush();
				    		}
				    		export.linehtml.append("<tr>\n");
				    		for (int x=1; x < rsmd.getColumnCount(); x++) {
				    			if (export.rs_dati.getString(x) != null)
				    				export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
				    			else
				    				export.linehtml.append("<td></td>\n");
				    		}
				    		export.linehtml.append("</tr>\n");
				    		export.linehtml.flush();
				    	}
						/* per gli altri tipi di esportazione */
				    	else {
				    		
				    		/* incremento i contatori dei totali capi e peso carcassa */
				    		try  {TOTCAPIGEN  = TOTCAPIGEN + export.rs_dati.getInt("anacap_numcapi");} catch(SQLException e) {};				    						    	
				    		// General totals of head count and carcass weight. If reading a column
				    		// fails, that row adds nothing and the total is unchanged.
				    		try  {TOTPESOGEN  = TOTPESOGEN + export.rs_dati.getDouble("anacap_carcpeso");} catch(SQLException e) {};
				    		/* controllo che il gruppo della specie sia cambiato */
				    		if (!strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie"))) {
				    			/* se non è il primo valore scrivo le eventuali righe di totali della specie precedente */
				    			if (strspecie.isEmpty() == false && coordi_cr != null) {									
									// A new species closes the previous group. Its total section
									// is written with the totals gathered so far, and then the
									// species counters are zeroed.
									setta_dati(coordi_cr);
				    				export.scrivi_ciclici(coordi_cr);
				    				/* azzero i totali */ 
				    				TOTCAPISPECIE  = 0;
				    				TOTPESOSPECIE  = 0D;				    				
				    			}										
			    				// Next, the new group's header section is written, before the body
			    				// of the new row.
			    				if (coordi_ct != null) {
				    				setta_dati(coordi_ct);
				    				export.scrivi_ciclici(coordi_ct);
				    			}
				    			// Remembered so that the next row with the same species, compared
				    			// ignoring case, stays in this group.
				    			strspecie = export.rs_dati.getString("anacap_specie");
				    		}
				    		/* setto la descrizione della specie */
			    			TOTDESCSPECIE = export.rs_dati.getString("anacap_specie");
							/* azzero i valori calcolati del capo */
							CC_INCPESSTAL  = Globs.DEF_DOUBLE;
							CC_GIORNISTAL  = Globs.DEF_INT;
							CC_INCPESGIOR  = Globs.DEF_DOUBLE;
							CC_INCPESPERC  = Globs.DEF_DOUBLE;
							/* controllo l'esistenza del peso vivo E peso macellato */
							if ((export.rs_dati.getDouble("anacap_pesovivo") != Globs.DEF_DOUBLE) &&
								(export.rs_dati.getDouble("anacap_pesomac")  != Globs.DEF_DOUBLE)) {
								// Stable weight gain is slaughter weight minus live weight, e.g.
								// 480 - 300 = 180. It is computed only when both weights differ
								// from Globs.DEF_DOUBLE.
								CC_INCPESSTAL = (export.rs_dati.getDouble("anacap_pesomac") - export.rs_dati.getDouble("anacap_pesovivo"));
								/* incremento peso stalla giornaliero */
								if (!CC_INCPESSTAL.equals(Globs.DEF_DOUBLE) && !Globs.checkNullEmptyDate(CC_VALUES.getDateDB("LOCSTAZ_DTING")) 
																				&& 
																				!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac")))  {
									// CC_GIORNISTAL is the absolute value of what
									// Globs.getDiffDate returns for the stable entry date and the
									// slaughter date. The gain is divided by it and rounded to 3
									// decimals, so 180 over 120 gives 1.5. A value equal to
									// Globs.DEF_INT skips the division.
									CC_GIORNISTAL = Math.abs(Globs.getDiffDate(5,CC_VALUES.getDateDB("LOCSTAZ_DTING"),export.rs_dati.getString("anacap_dtmac")));
									if (!CC_GIORNISTAL.equals(Globs.DEF_INT))
										CC_INCPESGIOR = Globs.DoubleRound((CC_INCPESSTAL / CC_GIORNISTAL), 3); 
								}
							}
							/* se il peso vivo esiste */
							if (export.rs_dati.getDouble("anacap_pesovivo") != Globs.DEF_DOUBLE)  {
								// Each measure that is present adds 1 to its CF_NUM counter and
								// its value to the CF_MED sum; the averages are taken after the
								// loop.
								CF_VALUES.put("CF_NUMPESOVIVO", CF_VALUES.getInt("CF_NUMPESOVIVO") + 1);
								CF_VALUES.put("CF_MEDPESOVIVO", CF_VALUES.getDouble("CF_MEDPESOVIVO") + export.rs_dati.getDouble("anacap_pesovivo"));
							}
							/* se il peso macellato esiste */
							if (export.rs_dati.getDouble("anacap_pesomac") != Globs.DEF_DOUBLE)  {
								CF_VALUES.put("CF_NUMPESOMAC", CF_VALUES.getInt("CF_NUMPESOMAC") + 1);
								CF_VALUES.put("CF_MEDPESOMAC", CF_VALUES.getDouble("CF_MEDPESOMAC") + export.rs_dati.getDouble("anacap_pesomac"));
							}
							/* se il peso carcassa esiste */
							if (export.rs_dati.getDouble("anacap_carcpeso") != Globs.DEF_DOUBLE)  {
								CF_VALUES.put("CF_NUMCARCPESO", CF_VALUES.getInt("CF_NUMCARCPESO") + 1);
								CF_VALUES.put("CF_MEDCARCPESO", CF_VALUES.getDouble("CF_MEDCARCPESO") + export.rs_dati.getDouble("anacap_carcpeso"));
							}
							/* se il peso stalla giornaliero (numericamente) è maggiore di 0 */
							if (CC_INCPESGIOR.compareTo(Globs.DEF_DOUBLE) > 0)  {
								// Only a gain per day above Globs.DEF_DOUBLE goes into its
								// average.
								CF_VALUES.put("CF_NUMPESGIOR", CF_VALUES.getInt("CF_NUMPESGIOR") + 1);
								CF_VALUES.put("CF_MEDPESGIOR", CF_VALUES.getDouble("CF_MEDPESGIOR") + CC_INCPESGIOR);
							}
							/* controllo l'esistenza del peso carcassa E peso macellato */
							if ((export.rs_dati.getDouble("anacap_carcpeso") != Globs.DEF_DOUBLE) &&
								(export.rs_dati.getDouble("anacap_pesomac")  != Globs.DEF_DOUBLE)) {
								// Carcass yield is carcass weight as a percentage of slaughter
								// weight, rounded to 2 decimals: 288 * 100 / 480 = 60.0.
								CC_INCPESPERC  = Globs.DoubleRound(((export.rs_dati.getDouble("anacap_carcpeso") * 100D) / export.rs_dati.getDouble("anacap_pesomac")), 2);
							}
							/* se la percentuale del peso carcassa è maggiore di 0 */
							if (CC_INCPESPERC.compareTo(Globs.DEF_DOUBLE) > 0)  {
								// Likewise, only a yield above Globs.DEF_DOUBLE is counted for its
								// average.
								CF_VALUES.put("CF_NUMPESPERC", CF_VALUES.getInt("CF_NUMPESPERC") + 1);
								CF_VALUES.put("CF_MEDPESPERC", CF_VALUES.getDouble("CF_MEDPESPERC") + CC_INCPESPERC);
							}
							/* se l'incremento peso stalla è diverso da 0 */
							if (!CC_INCPESSTAL.equals(Globs.DEF_DOUBLE))  {
								// The stable gain goes into its average whenever it differs from
								// Globs.DEF_DOUBLE, negative values included.
								CF_VALUES.put("CF_NUMINCPESSTAL", CF_VALUES.getInt("CF_NUMINCPESSTAL") + 1);
								CF_VALUES.put("CF_MEDINCPESSTAL", CF_VALUES.getDouble("CF_MEDINCPESSTAL") + CC_INCPESSTAL);
							}
							/* se i giorni di ingrasso sono diversi da 0 */
							if (!CC_GIORNISTAL.equals(Globs.DEF_INT))  {
								// The sum of the CC_GIORNISTAL values is kept as an integer, and
								// after the loop it is divided as a double.
								CF_VALUES.put("CF_NUMGIORNISTAL", CF_VALUES.getInt("CF_NUMGIORNISTAL") + 1);
								CF_VALUES.put("CF_MEDGIORNISTAL", CF_VALUES.getInt("CF_MEDGIORNISTAL") + CC_GIORNISTAL);
							}
							/* carico i dati finali per il totale generale */
		    				CF_VALUES.put("CF_TOTPESOVIVO", CF_VALUES.getDouble("CF_TOTPESOVIVO") + export.rs_dati.getDouble("anacap_pesovivo"));
		    				// Report-wide weight totals are added on every row, without the
		    				// presence checks used for the averages.
		    				CF_VALUES.put("CF_TOTPESOMAC",  CF_VALUES.getDouble("CF_TOTPESOMAC")  + export.rs_dati.getDouble("anacap_pesomac"));
		    				CF_VALUES.put("CF_TOTPESOCARC", CF_VALUES.getDouble("CF_TOTPESOCARC") + export.rs_dati.getDouble("anacap_carcpeso"));

							// The body section is written only after every CC value for this row
							// is set, because setta_dati reads them while filling it.
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
							/* incremento i contatori di specie */
							try  {TOTCAPISPECIE  = TOTCAPISPECIE + export.rs_dati.getInt("anacap_numcapi");} catch(SQLException e) {};				    						    	
				    		// The species counters grow after the row is written, so a species
				    		// total section includes every row of its group.
				    		try  {TOTPESOSPECIE  = TOTPESOSPECIE + export.rs_dati.getDouble("anacap_carcpeso");} catch(SQLException e) {};
				    		/* se è l'ultimo record del result-set stampo le eventuali righe di totali che raggruppano la specie */									
							if (export.rs_dati.isLast() && coordi_cr != null) {
								// The final row has no later species change to trigger its group
								// total, so that total is written here.
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
								/* azzero i totali */
			    				TOTCAPISPECIE  = 0;
			    				TOTPESOSPECIE  = 0D;
							}
				    	}
						export.rs_dati.next();

					}
					
					// Final averages are computed and written only when the layout has a
					// final-total section.
					if (coordi_cf != null) {

						/* effettuo i calcoli finali sui totali raccolti */
						if (CF_VALUES.getInt("CF_NUMPESOVIVO").compareTo(Globs.DEF_INT) > 0)
							CF_VALUES.put("CF_MEDPESOVIVO", ((CF_VALUES.getDouble("CF_MEDPESOVIVO") / CF_VALUES.getInt("CF_NUMPESOVIVO"))));
						// Each sum becomes an average when its count is positive. For example,
						// live weights 300, 320 and 340 give 960 / 3 = 320. With no values, the
						// entry stays as it was during the loop.
						if (CF_VALUES.getInt("CF_NUMPESOMAC").compareTo(Globs.DEF_INT) > 0)
							CF_VALUES.put("CF_MEDPESOMAC", ((CF_VALUES.getDouble("CF_MEDPESOMAC") / CF_VALUES.getInt("CF_NUMPESOMAC"))));
						if (CF_VALUES.getInt("CF_NUMCARCPESO").compareTo(Globs.DEF_INT) > 0)
							CF_VALUES.put("CF_MEDCARCPESO", ((CF_VALUES.getDouble("CF_MEDCARCPESO") / CF_VALUES.getInt("CF_NUMCARCPESO"))));
						if (CF_VALUES.getInt("CF_NUMPESGIOR").compareTo(Globs.DEF_INT) > 0)
							CF_VALUES.put("CF_MEDPESGIOR", ((CF_VALUES.getDouble("CF_MEDPESGIOR") / CF_VALUES.getInt("CF_NUMPESGIOR"))));
						if (CF_VALUES.getInt("CF_NUMPESPERC").compareTo(Globs.DEF_INT) > 0)
							CF_VALUES.put("CF_MEDPESPERC", ((CF_VALUES.getDouble("CF_MEDPESPERC") / CF_VALUES.getInt("CF_NUMPESPERC"))));
						if (CF_VALUES.getInt("CF_NUMINCPESSTAL").compareTo(Globs.DEF_INT) > 0)
							CF_VALUES.put("CF_MEDINCPESSTAL", ((CF_VALUES.getDouble("CF_MEDINCPESSTAL") / CF_VALUES.getInt("CF_NUMINCPESSTAL"))));
						if (CF_VALUES.getInt("CF_NUMGIORNISTAL").compareTo(Globs.DEF_INT) > 0)
							CF_VALUES.put("CF_MEDGIORNISTAL", ((CF_VALUES.getDouble("CF_MEDGIORNISTAL") / CF_VALUES.getInt("CF_NUMGIORNISTAL"))));
						
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					/* scrivo l'ultima pagina */
					export.lastpage = true;					
					// Marks the last page before the fixed parts are written a second time, after
					// the data.
					export.scrivi_fissi();

				}
				catch (SQLException e) {
					// Database and file errors are reported and end the job with RET_ERROR; an
					// interrupt ends it with RET_CANCEL.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				// RET_OK unless the cancel listener changed it.
				return ret;
		    }

			/**
			 * Runs on the event thread after doInBackground. It closes the progress display and
			 * passes the result code to end_doc. If the background call threw, get raises
			 * ExecutionException and the document is closed as an error. Cancellation and
			 * interruption close it as cancelled.
			 */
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
						    
		    /**
		     * Modes 0-2 set the progress message in that slot, and mode 3 closes the progress
		     * display. Any other mode does nothing. In this task, mode 1 carries the step text and
		     * mode 2 the percentage.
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
			
			/**
			 * Loads the values for one layout section by walking every Coordi row in it. For
			 * object 2, it picks a value by parameter name from the form, the labels or the task's
			 * totals. For object 1, it reads the column named by the parameter from the current
			 * data row. Each value is stored in vettdf or vettdc according to coordi_type, ready
			 * for scrivi_ciclici or scrivi_fissi.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				
				/* setta i dati con i dati di "Coordinate Stampe" */

				try {
					
					String param = "";
					String valore = "";
					
					// Always starts from the first layout row, because the same result set is
					// reused for every data row.
					rs_coordi.first();
					
					while (!rs_coordi.isAfterLast()) {
						
						// Objects outside 1-2 are skipped without storing anything.
						if (rs_coordi.getInt("coordi_object") < 1 ||
							rs_coordi.getInt("coordi_object") > 2) { 
			    			rs_coordi.next();
			    			continue;
			    		}
						
						param = rs_coordi.getString("coordi_param");
						// An unknown parameter name leaves Globs.DEF_STRING as the value.
						valore = Globs.DEF_STRING;
						
						/* parametri comuni a tutti i tipi di Fissi */
						if (rs_coordi.getInt("coordi_object") == 2) {
							if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
								valore = lbl_matmac_des.getText();
							}
							else if (param.equalsIgnoreCase("MACELL_RAGSOC")) {
								valore = lbl_macell_des.getText();
							}
							else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) {
								// The category is shown as 'code - description', e.g. 'VI -
								// Vitelli'.
								valore = txt_vett.get("anacap_catspec").getText() + " - " + lbl_catspec_des.getText();
							}
							else if (param.equalsIgnoreCase("SPECIEDESC")) {
								valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
							}
							else if (param.equalsIgnoreCase("CODCAPOINIZ")) {
								valore = lbl_capoiniz_des.getText();
							}
							else if (param.equalsIgnoreCase("CODCAPOFINE")) {
								valore = lbl_capofine_des.getText();
							}
							else if (param.equalsIgnoreCase("ANACAP_SESSO")) {
								valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
							}
							else if (param.equalsIgnoreCase("DATAINIZ")) {
								// DATAINIZ and DATAFINE are always written as empty strings.
								valore = "";
							}
							else if (param.equalsIgnoreCase("DATAFINE")) {
								valore = "";
							}
							else if (param.equalsIgnoreCase("DTINGSTAINIZ")) {
								valore = txt_vett.get("dtingstainiz").getText();
							}
							else if (param.equalsIgnoreCase("DTINGSTAFINE")) {
								valore = txt_vett.get("dtingstafine").getText();
							}
							else if (param.equalsIgnoreCase("DTMACINIZ")) {
								valore = txt_vett.get("dtmaciniz").getText();
							}
							else if (param.equalsIgnoreCase("DTMACFINE")) {
								valore = txt_vett.get("dtmacfine").getText();
							}
							else if (param.equalsIgnoreCase("VETERINARIO")) {
								valore = txt_vett.get("veterinario").getText();
							}
							else if (param.equalsIgnoreCase("STABDISTR")) {
								valore = txt_vett.get("stabdistr").getText();
							}
							else if (param.equalsIgnoreCase("ANACAP_PROPR")) {
								// When the multi-select button reports a selection through
								// getCircle, the owner shows 'Selezione Multipla' instead of a
								// single owner name.
								if (btn_vett.get("anacap_propr_lis").getCircle())
									valore = "Selezione Multipla";
								else
									valore = lbl_propr_des.getText();
							}							
							else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								// A running row number taken from the data cursor, so it counts
								// across the whole report, not within a species group.
								valore = String.valueOf(export.rs_dati.getRow());
							}
							else if (param.equalsIgnoreCase("TOTCAPISPECIE")) {
								valore = String.valueOf(TOTCAPISPECIE);
							}
							else if (param.equalsIgnoreCase("TOTPESOSPECIE")) {
								valore = String.valueOf(TOTPESOSPECIE);
							}
							else if (param.equalsIgnoreCase("TOTDESCSPECIE")) {
								valore = String.valueOf(TOTDESCSPECIE);
							}
							else if (param.equalsIgnoreCase("TOTCAPIGEN")) {
								valore = String.valueOf(TOTCAPIGEN);
							}
							else if (param.equalsIgnoreCase("TOTPESOGEN")) {
								valore = String.valueOf(TOTPESOGEN);
							}
							else if (param.equalsIgnoreCase("CC_INCPESSTAL")) {
								valore = String.valueOf(CC_INCPESSTAL);
							}
							else if (param.equalsIgnoreCase("CC_GIORNISTAL")) {
								valore = String.valueOf(CC_GIORNISTAL);
							}
							else if (param.equalsIgnoreCase("CC_INCPESGIOR")) {
								valore = String.valueOf(CC_INCPESGIOR);
							}
							else if (param.equalsIgnoreCase("CC_INCPESPERC")) {
								valore = String.valueOf(CC_INCPESPERC);
							}
							else if (CC_VALUES.containsKey(param)) {
								// Parameters not matched above are looked up in CC_VALUES, for
								// example LOCSTAZ_DTING, and then in CF_VALUES, for example
								// CF_MEDPESOVIVO.
								valore = String.valueOf(CC_VALUES.get(param));
							}
							else if (CF_VALUES.containsKey(param)) {
								valore = String.valueOf(CF_VALUES.get(param));
							}
						}
						else {
							// Column values are passed through ConvColumnMac.convIntValues
							// together with the parameter name before they are stored.
							valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
						}
						
						// coordi_type 1 goes to vettdf, and every other type goes to vettdc.
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param,valore);
						else
			      		    export.vettdc.put(param,valore);
						
						rs_coordi.next();
					}
										
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
				
		// Declared final so that the Runnable below can reach it.
		final MyTask taskprint = new MyTask();
		
		// execute is called from the event thread; doInBackground then runs on a worker thread.
		SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
				taskprint.execute();
    		}
		});

		// Returns before the report is written; failures surface later through end_doc.
		return true;
		
	}
	
	/**
	 * Builds the whole form inside baseform.panel_corpo. Each panel, label, field, button and
	 * combo is registered in the inherited maps under the keys the other methods use. Description
	 * labels that are not in the maps are kept in the lbl_..._des fields.
	 */
	@Override	
	public void initialize() {

		// istanzio la classe principale Lis_Form
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		/* Ordinamento stampa */
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));
		// Print ordering: the combo items come from ORDERBY_ITEMS, whose index getOrderByCol
		// reads.
		pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));		

		/* specie e categorie animali */
		pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));		
		pnl_vett.put("speciecateg", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_specie", new MyLabel(pnl_vett.get("anacap_specie"), 1, 25, "Specie Animale", null, null));
		// The species combo is created empty. The constructor adds the all-species entry and the
		// species list after initialize returns.
		cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));
		pnl_vett.put("anacap_catspec", new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_catspec", new MyLabel(pnl_vett.get("anacap_catspec"), 1, 20, "Categoria", 4, null));
		txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010", null));
		btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null, "Lista Categorie", 10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"), 1, 25, null, null, null);
		
		/* anagrafico capi */
		pnl_vett.put("anacap_sesso", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_sesso", new MyLabel(pnl_vett.get("anacap_sesso"), 1, 25, "Sesso dei Capi", null, null));
		// Sex combo items come from GlobsMac.SCSEX_ITEMS, and setta_filtri maps an index n > 0 to
		// the stored value n - 1.
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));
		pnl_vett.put("codcapoiniz", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapoiniz", new MyLabel(pnl_vett.get("codcapoiniz"), 1, 25, "Dal Codice Capo", null, null));
		// A capo key is entered in three fields on one row: code, year and internal number.
		// settaText and setta_filtri join them back together.
		txt_vett.put("codcapoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));		
		/* codice capo - anno - numero interno */
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "-", 0, null);
		txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"), 1, 2, "/", 0, null);
		txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"), 10, "N009", "Numero Interno"));
		btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"), 1, 60, "", null, null);
		pnl_vett.put("codcapofine", new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapofine", new MyLabel(pnl_vett.get("codcapofine"), 1, 25, "Al Codice Capo", null, null));
		txt_vett.put("codcapofine", new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));		
		/* codice capo - anno - numero interno */
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "-", 0, null);
		txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapofine"), 1, 2, "/", 0, null);
		txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"), 10, "N009", "Numero Interno"));		
		btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null, "Lista Capi", 10));
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"), 1, 60, "", null, null);
		
		/* tabellone allevamenti proprietari */
		pnl_vett.put("allevpropr", new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));				
		
		// One ListParams, restricted to TYPE_FOR records with an @AND marker, is shared by the
		// four multi-select buttons below.
		ListParams lp = new ListParams("clifor"); 
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
		
		pnl_vett.put("anacap_allevnasc", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevnasc", new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 22, "Allevamento di Nascita", null, null));
		btn_vett.put("anacap_allevnasc_lis", new MyButton(pnl_vett.get("anacap_allevnasc"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// setFilterQuery binds the multi-select button to the clifor list. Its selection is read
		// later by getFilterWhere in setta_filtri and by getCircle in setta_dati.
		btn_vett.get("anacap_allevnasc_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_allevnasc_lis");
		txt_vett.put("anacap_allevnasc", new MyTextField(pnl_vett.get("anacap_allevnasc"), 7, "W006", null));
		btn_vett.put("anacap_allevnasc", new MyButton(pnl_vett.get("anacap_allevnasc"), 0, 0, null, null, "Lista Allevamenti", 10));
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"), 1, 60, "", null, Globs.LBL_BORD_1);		
		pnl_vett.put("anacap_allevingr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevingr", new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 22, "Allevamento di Ingrasso", null, null));
		btn_vett.put("anacap_allevingr_lis", new MyButton(pnl_vett.get("anacap_allevingr"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("anacap_allevingr_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_allevingr_lis");
		txt_vett.put("anacap_allevingr", new MyTextField(pnl_vett.get("anacap_allevingr"), 7, "W006", null));
		btn_vett.put("anacap_allevingr", new MyButton(pnl_vett.get("anacap_allevingr"), 0, 0, null, null, "Lista Allevamenti", 10));
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"), 1, 60, "", null, Globs.LBL_BORD_1);		
		pnl_vett.put("anacap_propr", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_propr", new MyLabel(pnl_vett.get("anacap_propr"), 1, 22, "Proprietario", null, null));
		btn_vett.put("anacap_propr_lis", new MyButton(pnl_vett.get("anacap_propr"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("anacap_propr_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_propr_lis");
		txt_vett.put("anacap_propr", new MyTextField(pnl_vett.get("anacap_propr"), 7, "W006", null));
		btn_vett.put("anacap_propr", new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null, "Lista Proprietari", 10));
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"), 1, 60, "", null, Globs.LBL_BORD_1);		
		pnl_vett.put("anacap_fiera", new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_fiera", new MyLabel(pnl_vett.get("anacap_fiera"), 1, 22, "Fiera/Mercato", null, null));
		btn_vett.put("anacap_fiera_lis", new MyButton(pnl_vett.get("anacap_fiera"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		btn_vett.get("anacap_fiera_lis").setFilterQuery(conn, gl, lp, "clifor", "anacap_fiera_lis");
		txt_vett.put("anacap_fiera", new MyTextField(pnl_vett.get("anacap_fiera"), 7, "W006", null));
		btn_vett.put("anacap_fiera", new MyButton(pnl_vett.get("anacap_fiera"), 0, 0, null, null, "Lista Fiere", 10));
		lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"), 1, 60, "", null, Globs.LBL_BORD_1);		
		
		// Birth and death date ranges sit side by side in one LINE_AXIS panel.
		pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));
		pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("dtnasciniz", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtnasciniz", new MyLabel(pnl_vett.get("dtnasciniz"), 1, 25, "Dalla data di Nascita", null, null));
		txt_vett.put("dtnasciniz", new MyTextField(pnl_vett.get("dtnasciniz"), 10, "date", null));
		btn_vett.put("dtnasciniz", new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null, "Lista Date di Nascita", 10));
		pnl_vett.put("dtnascfine", new MyPanel(pnl_vett.get("dtnasc"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtnascfine", new MyLabel(pnl_vett.get("dtnascfine"), 1, 25, "Alla data di Nascita", null, null));
		txt_vett.put("dtnascfine", new MyTextField(pnl_vett.get("dtnascfine"), 10, "date", null));
		btn_vett.put("dtnascfine", new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null, "Lista Date di Nascita", 10));
		pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
		pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("dtmorteiniz", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmorteiniz", new MyLabel(pnl_vett.get("dtmorteiniz"), 1, 25, "Dalla data di Morte", null, null));
		txt_vett.put("dtmorteiniz", new MyTextField(pnl_vett.get("dtmorteiniz"), 10, "date", null));
		btn_vett.put("dtmorteiniz", new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null, "Lista Date di Morte", 10));
		pnl_vett.put("dtmortefine", new MyPanel(pnl_vett.get("dtmorte"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmortefine", new MyLabel(pnl_vett.get("dtmortefine"), 1, 25, "Alla data di Morte", null, null));
		txt_vett.put("dtmortefine", new MyTextField(pnl_vett.get("dtmortefine"), 10, "date", null));
		btn_vett.put("dtmortefine", new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null, "Lista Date di Morte", 10));

		// Stable entry dates, model-4 codes and stable exit dates share one row.
		pnl_vett.put("dtingmodcar", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("dtingmodcar").setLayout(new BoxLayout(pnl_vett.get("dtingmodcar"), BoxLayout.LINE_AXIS));
		pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingmodcar"), null, "Data Ingresso in Stalla"));
		pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("dtingstainiz", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtingstainiz", new MyLabel(pnl_vett.get("dtingstainiz"), 1, 25, "Dalla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstainiz", new MyTextField(pnl_vett.get("dtingstainiz"), 10, "date", null));
		btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		pnl_vett.put("dtingstafine", new MyPanel(pnl_vett.get("dtingsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtingstafine", new MyLabel(pnl_vett.get("dtingstafine"), 1, 25, "Alla data di Ingresso in Stalla", null, null));
		txt_vett.put("dtingstafine", new MyTextField(pnl_vett.get("dtingstafine"), 10, "date", null));
		btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		pnl_vett.put("mod4car", new MyPanel(pnl_vett.get("dtingmodcar"), null, "Modello 4 di carico"));
		pnl_vett.get("mod4car").setLayout(new BoxLayout(pnl_vett.get("mod4car"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("mod4cariniz", new MyPanel(pnl_vett.get("mod4car"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("mod4cariniz", new MyLabel(pnl_vett.get("mod4cariniz"), 1, 20, "Dal modello 4", null, null));
		txt_vett.put("mod4cariniz", new MyTextField(pnl_vett.get("mod4cariniz"), 12, "W012", null));
		btn_vett.put("mod4cariniz", new MyButton(pnl_vett.get("mod4cariniz"), 0, 0, null, null, "Lista modelli 4 di carico", 10));
		pnl_vett.put("mod4carfine", new MyPanel(pnl_vett.get("mod4car"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("mod4carfine", new MyLabel(pnl_vett.get("mod4carfine"), 1, 20, "Al modello 4", null, null));
		txt_vett.put("mod4carfine", new MyTextField(pnl_vett.get("mod4carfine"), 12, "W012", null));
		btn_vett.put("mod4carfine", new MyButton(pnl_vett.get("mod4carfine"), 0, 0, null, null, "Lista modelli 4 di carico", 10));
		pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingmodcar"), null, "Data Uscita da Stalla"));
		pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("dtuscstainiz", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtuscstainiz", new MyLabel(pnl_vett.get("dtuscstainiz"), 1, 25, "Dalla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstainiz", new MyTextField(pnl_vett.get("dtuscstainiz"), 10, "date", null));
		btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		pnl_vett.put("dtuscstafine", new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtuscstafine", new MyLabel(pnl_vett.get("dtuscstafine"), 1, 25, "Alla data di Uscita da Stalla", null, null));
		txt_vett.put("dtuscstafine", new MyTextField(pnl_vett.get("dtuscstafine"), 10, "date", null));
		btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null, "Lista Date di Macellazione", 10));

		// Slaughter block: slaughterhouse, butcher, date and number ranges, then the lot range.
		pnl_vett.put("datimacell", new MyPanel(baseform.panel_corpo, null, "Macellazione"));
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("anacap_matmac", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_matmac", new MyLabel(pnl_vett.get("anacap_matmac"), 1, 25, "Mattatoio di Macellazione", null, null));
		txt_vett.put("anacap_matmac", new MyTextField(pnl_vett.get("anacap_matmac"), 7, "W006", null));
		btn_vett.put("anacap_matmac", new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null, "Lista Mattatoi", 10));		
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"), 1, 50, null, null, null); 
		pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_macell", new MyLabel(pnl_vett.get("anacap_macell"), 1, 25, "Macellatore", null, null));
		txt_vett.put("anacap_macell", new MyTextField(pnl_vett.get("anacap_macell"), 7, "W006", null));
		btn_vett.put("anacap_macell", new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null, "Lista Macellatori", 10));		
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"), 1, 50, null, null, null); 
		pnl_vett.put("macdtnum", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("dtmac", new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("dtmaciniz", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmaciniz", new MyLabel(pnl_vett.get("dtmaciniz"), 1, 25, "Dalla data di Macellazione", null, null));
		txt_vett.put("dtmaciniz", new MyTextField(pnl_vett.get("dtmaciniz"), 10, "date", null));
		btn_vett.put("dtmaciniz", new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		pnl_vett.put("dtmacfine", new MyPanel(pnl_vett.get("dtmac"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtmacfine", new MyLabel(pnl_vett.get("dtmacfine"), 1, 25, "Alla data di Macellazione", null, null));
		txt_vett.put("dtmacfine", new MyTextField(pnl_vett.get("dtmacfine"), 10, "date", null));
		btn_vett.put("dtmacfine", new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null, "Lista Date di Macellazione", 10));
		pnl_vett.put("macnum", new MyPanel(pnl_vett.get("macdtnum"), null, null));
		pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("macnuminiz", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("macnuminiz", new MyLabel(pnl_vett.get("macnuminiz"), 1, 20, "Dal numero macellazione", 4, null));
		txt_vett.put("macnuminiz", new MyTextField(pnl_vett.get("macnuminiz"), 10, "N006", null));
		pnl_vett.put("macnumfine", new MyPanel(pnl_vett.get("macnum"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("macnumfine", new MyLabel(pnl_vett.get("macnumfine"), 1, 20, "Al numero macellazione", 4, null));
		txt_vett.put("macnumfine", new MyTextField(pnl_vett.get("macnumfine"), 10, "N006", null));
		pnl_vett.put("lotmaciniz", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("lotmaciniz", new MyLabel(pnl_vett.get("lotmaciniz"), 1, 25, "Dal Lotto di Macellazione", null, null));
		txt_vett.put("lotmaciniz", new MyTextField(pnl_vett.get("lotmaciniz"), 21, "W020", null));
		btn_vett.put("lotmaciniz", new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));
		pnl_vett.put("lotmacfine", new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("lotmacfine", new MyLabel(pnl_vett.get("lotmacfine"), 1, 25, "Al Lotto di Macellazione", null, null));
		txt_vett.put("lotmacfine", new MyTextField(pnl_vett.get("lotmacfine"), 21, "W020", null));
		btn_vett.put("lotmacfine", new MyButton(pnl_vett.get("lotmacfine"), 0, 0, null, null, "Lista Lotti di Macellazione", 10));

		// The vet and disposal-plant texts are not filters. setta_dati copies them into the report
		// as VETERINARIO and STABDISTR.
		pnl_vett.put("altridati", new MyPanel(baseform.panel_corpo, null, "Altri Dati"));
		pnl_vett.get("altridati").setLayout(new BoxLayout(pnl_vett.get("altridati"), BoxLayout.PAGE_AXIS));				
		pnl_vett.put("veterinario", new MyPanel(pnl_vett.get("altridati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("veterinario", new MyLabel(pnl_vett.get("veterinario"), 1, 25, "Nome del Veterinario", null, null));
		txt_vett.put("veterinario", new MyTextField(pnl_vett.get("veterinario"), 30, "W050", null));
		btn_vett.put("veterinario", new MyButton(pnl_vett.get("veterinario"), 0, 0, null, null, "Lista Veterinari", 10));		
		pnl_vett.put("stabdistr", new MyPanel(pnl_vett.get("altridati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("stabdistr", new MyLabel(pnl_vett.get("stabdistr"), 1, 25, "Stabilimento Distruzione", null, null));
		txt_vett.put("stabdistr", new MyTextField(pnl_vett.get("stabdistr"), 30, "W050", null));
		pnl_vett.put("note", new MyPanel(pnl_vett.get("altridati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("note", new MyLabel(pnl_vett.get("note"), 1, 25, "Note", null, null));
		txt_vett.put("note", new MyTextField(pnl_vett.get("note"), 50, "W060", null));
		pnl_vett.put("registromac", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Registro di Macellazione"));
		lbl_vett.put("regstprouff", new MyLabel(pnl_vett.get("registromac"), 1, 25, "Tipo di Stampa", null, null));
		cmb_vett.put("regstprouff", new MyComboBox(pnl_vett.get("registromac"), 25, GlobsMac.STPROUFF_ITEMS, false));		
		pnl_vett.get("registromac").add(Box.createHorizontalStrut(15));
		chk_vett.put("regristampa", new MyCheckBox(pnl_vett.get("registromac"), 1, 40, "Ristampa i capi già registrati in precedenza", false));
		
    }      
	
	/**
	 * Attaches the focus listener to the data fields and an action to every list button. Most
	 * buttons focus their field, open a list, copy the chosen value back and refresh the
	 * description. The range lookups first call setta_filtri, so the list only shows capi that
	 * match the filters already entered for the related fields.
	 */
	@Override
	public void settaeventi() {
		
		// object of FocusListener : when the focus change in the textbox
		baseform.setDatiFocus(focusListener);   

        /* MyButton, ActionListener */
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				
		    	/* Lista degli allevamenti */
	    	    HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita", Clifor.TYPE_FOR, null);
	    	    // An empty map from Clifor.lista means nothing was chosen, and the field is left
	    	    // as it was.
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
				// A fresh ListParams is passed here, while the other farm lists pass null.
				ListParams lp = new ListParams("clifor"); 
		    	/* Lista degli allevamenti di ingrasso */
	    	    HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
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
				/* Lista dei proprietari */
		   	    HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista proprietari", Clifor.TYPE_FOR, null);
		   	    if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setText(valoresel.get("clifor_code"));
	    	   		settaText(txt_vett.get("anacap_propr"));
		   	    }
			}
		});

		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				/* Lista delle Fiere */
		   	    HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati", Clifor.TYPE_FOR, null);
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
				/* Lista dei mattatoi */
		   	    HashMap<String,String> valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null);
		    	    if (valoresel.size() != 0) {
					// The slaughterhouse list fills in both code and name directly, so no Tabmat
					// lookup is needed.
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
				
				/* Lista dei macellatori */
		   	    HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null);
		    	 // The butcher choice sets code and name straight from the list row.
		    	 if (valoresel.size() != 0) {
					 txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
	    	    	 lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
		    	 }
			}
		});
		
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				// The category list is limited to the species selected in the combo; with the
				// all-species entry, that text itself is passed as the species.
				HashMap<String,String> valoresel = Maccatspe.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
   		    	    if (valoresel.size() != 0) {
					if (!valoresel.get("maccatspe_codecatspe").isEmpty()) {
						txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
	    	    			   			lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
					}
       			}
			}
		});
		
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		   	    /* setto il filtro della ricerca */
				ArrayList<String>sel_filters = new ArrayList<String>();
				// The list uses species, category, sex, slaughterhouse and the end capo key, so
				// the start can only be chosen from capi within the end bound.
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");					
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapoiniz";
				// Newest slaughter dates first.
				lp.ORDERBY  = " ORDER BY anacap_dtmac DESC";

		   	    HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
		   	    if (valoresel.size() != 0) {
					// A chosen row with an empty species is treated as no selection.
					if (!valoresel.get("anacap_specie").isEmpty()) {
						txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
			    	   	// settaText runs once for each of the three parts, and the capo range
			    	   	// labels are rebuilt on every call whichever field is passed.
			    	   	settaText(txt_vett.get("codcapoiniz"));
						settaText(txt_vett.get("annoiniz"));
						settaText(txt_vett.get("numintiniz"));
					}
		   	    }
			}
		});
		
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("codcapofine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		   	    /* setto il filtro della ricerca */
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				// Mirrors the start lookup: the start capo key bounds this list from below.
				sel_filters.add("codcapoiniz");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY  = " ORDER BY anacap_dtmac DESC";

		   	    HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		   	    if (valoresel.size() != 0) {
					if (!valoresel.get("anacap_specie").isEmpty()) {
						txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
						txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
						txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
			    	   	settaText(txt_vett.get("codcapofine"));
						settaText(txt_vett.get("annofine"));
						settaText(txt_vett.get("numintfine"));
					}
		   	    }
			}
		});
		
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
					
		   		/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnascfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnasciniz";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Nascita"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtnasc"};
				// Grouping by birth date lists each date once, with a single species value shown
				// per date.
				lp.GROUPBY  = " GROUP BY anacap_dtnasc";
				lp.ORDERBY  = " ORDER BY anacap_dtnasc DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		   	    if (valoresel.size() != 0) {
					// A chosen row with an empty or null date leaves the field unchanged.
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))
						txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
		   	    }
			}
		});
		
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtnascfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
	   	    	/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Nascita"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY  = " GROUP BY anacap_dtnasc";
				lp.ORDERBY  = " ORDER BY anacap_dtnasc DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		   	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")))
						txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
		   	    }
			}
		});

		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		   		/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");				
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmorteiniz";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Morte"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY  = " GROUP BY anacap_dtmorte";
				lp.ORDERBY  = " ORDER BY anacap_dtmorte DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))
						txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
		    	    }
			}
		});
		
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtmortefine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		   		/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmortefine";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Morte"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY  = " GROUP BY anacap_dtmorte";
				lp.ORDERBY  = " ORDER BY anacap_dtmorte DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")))
						txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
		    	    }
			}
		});

		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		   		/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstainiz";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY  = " GROUP BY anacap_dtingsta";
				lp.ORDERBY  = " ORDER BY anacap_dtingsta DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))
						txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
		    	    }
			}
		});

		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtingstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtingstafine";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Ingresso Stalla"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY  = " GROUP BY anacap_dtingsta";
				lp.ORDERBY  = " ORDER BY anacap_dtingsta DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")))
						txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
		    	    }
			}
		});

		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		   		/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstainiz";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Uscita Stalla"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY  = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY  = " ORDER BY anacap_dtuscsta DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))
						txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
		    	    }
			}
		});

		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */					
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtuscstafine";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Uscita Stalla"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY  = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY  = " ORDER BY anacap_dtuscsta DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")))
						txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
		    	    }
			}
		});

		btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("mod4cariniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */						
				ArrayList<String>sel_filters = new ArrayList<String>();
				// Model-4 lists are narrowed by the owner and the opposite model-4 bound instead
				// of the species filters.
				sel_filters.add("anacap_propr");
				sel_filters.add("mod4carfine");
				
				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "mod4cariniz";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS= new String[]{"Modello 4"};
				lp.DB_COLS  = new String[]{"anacap_mod4car"};
				lp.ORDERBY  = " ORDER BY anacap_mod4car DESC";
				lp.GROUPBY  = " GROUP BY anacap_mod4car";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp); 
		    	    if (valoresel.size() != 0)
					txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));
			}
		});

		btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("mod4carfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */						
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_propr");
				sel_filters.add("mod4cariniz");
				
				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "mod4carfine";
				lp.LARGCOLS = new Integer[]{200};
				lp.NAME_COLS= new String[]{"Modello 4"};
				lp.DB_COLS  = new String[]{"anacap_mod4car"};
				lp.ORDERBY  = " ORDER BY anacap_mod4car DESC";
				lp.GROUPBY  = " GROUP BY anacap_mod4car";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp); 
		    	    if (valoresel.size() != 0)
					txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));
			}
		});
		
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */						
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmaciniz";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Macellazione"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY  = " GROUP BY anacap_dtmac";
				lp.ORDERBY  = " ORDER BY anacap_dtmac DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))
						txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
		    	    }
			}
		});

		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("dtmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */						
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "dtmacfine";
				lp.LARGCOLS = new Integer[]{120, 120};
				lp.NAME_COLS= new String[]{"Specie", "Data Macellazione"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY  = " GROUP BY anacap_dtmac";
				lp.ORDERBY  = " ORDER BY anacap_dtmac DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp); 
		    	    if (valoresel.size() != 0) {
					if (!Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")))
						txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
		    	    }
			}
		});

		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("lotmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */						
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				// Lot lists also use the slaughter date range, and the opposite lot key brings in
				// anacap_lotmac <> '', so empty lots are not offered.
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmacfine");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmaciniz";
				lp.LARGCOLS = new Integer[]{120, 120, 200};
				lp.NAME_COLS= new String[]{"Specie", "Data Macellazione", "Lotto"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				// One row per lot, ordered by slaughter date with the newest first.
				lp.GROUPBY  = " GROUP BY anacap_lotmac";
				lp.ORDERBY  = " ORDER BY anacap_dtmac DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp); 
		    	    if (valoresel.size() != 0) {
					if (!valoresel.get("anacap_lotmac").isEmpty())
						txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
		    	    }
			}
		});
		
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("lotmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				
		    	/* setto il filtro della ricerca */						
				ArrayList<String>sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmaciniz");

				lp.WHERE    = setta_filtri(sel_filters);
				lp.LISTNAME = "lotmacfine";
				lp.LARGCOLS = new Integer[]{120, 120, 200};
				lp.NAME_COLS= new String[]{"Specie", "Data Macellazione", "Lotto"};
				lp.DB_COLS  = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY  = " GROUP BY anacap_lotmac";
				lp.ORDERBY  = " ORDER BY anacap_dtmac DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp); 
		    	    if (valoresel.size() != 0) {
					if (!valoresel.get("anacap_lotmac").isEmpty())
						txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
		    	    }
			}
		});
		
		/* collego i campi ai rispettivi buttons di lista e al button del programma esterno */
		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
		// The same link is made for the capo, farm, owner, fair, slaughterhouse, butcher and lot
		// fields. These match the fields TBListener maps to an external program.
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
     * Classe interna per la gestione degli eventi
     *
     */
	class MyFocusListener implements FocusListener {

		/**
		 * Nothing happens when a field gains focus.
		 */
		@Override
		public void focusGained(FocusEvent arg0) {
		}
		
		/**
		 * Refreshes the label of the field just left. settaText ignores it when the text did not
		 * change.
		 */
		@Override
		public void focusLost(FocusEvent arg0) {

			settaText(arg0.getComponent());
			
		}
	}

	/**
	 * Routes toolbar clicks. The progext button opens the management program for the field that
	 * has focus. Every other button goes to the toolbar's esegui with this form and its
	 * connection.
	 */
	private class TBListener implements ActionListener {
        
        @Override
		public void actionPerformed(ActionEvent event) {
        	
        	/* richiamo il programma esterno quando premo il button progext */
        	if (event.getSource() == baseform.getToolBar().btntb_progext) {
        		
        		// The program depends on the focused field: mac0800 for category, mac0100 for capo
        		// and lot fields, mac0200 for slaughterhouse, and ges0300 for butcher, farms,
        		// owner and fair. All open in dialog mode. Any other focused field opens nothing.
        		if (getCompFocus() == txt_vett.get("anacap_catspec"))
        			MyClassLoader.execPrg(context,"mac0800","", Gest_Lancio.VISMODE_DLG);

        		if (getCompFocus() == txt_vett.get("codcapoiniz"))
        			MyClassLoader.execPrg(context,"mac0100","", Gest_Lancio.VISMODE_DLG);
        		
        		if (getCompFocus() == txt_vett.get("codcapofine"))
        			MyClassLoader.execPrg(context,"mac0100","", Gest_Lancio.VISMODE_DLG);
        		
        		if (getCompFocus() == txt_vett.get("anacap_matmac"))
        			MyClassLoader.execPrg(context,"mac0200","", Gest_Lancio.VISMODE_DLG);
        		
        		if (getCompFocus() == txt_vett.get("anacap_macell"))
        			MyClassLoader.execPrg(context,"ges0300","", Gest_Lancio.VISMODE_DLG);
        		
        	    if (getCompFocus() == txt_vett.get("anacap_allevnasc"))
        	    	MyClassLoader.execPrg(context,"ges0300","", Gest_Lancio.VISMODE_DLG);

        	    if (getCompFocus() == txt_vett.get("anacap_allevingr"))
        	    	MyClassLoader.execPrg(context,"ges0300","", Gest_Lancio.VISMODE_DLG);

        	    if (getCompFocus() == txt_vett.get("anacap_propr"))
        	    	MyClassLoader.execPrg(context,"ges0300","", Gest_Lancio.VISMODE_DLG);

        	    if (getCompFocus() == txt_vett.get("anacap_fiera"))
        	    	MyClassLoader.execPrg(context,"ges0300","", Gest_Lancio.VISMODE_DLG);

        		if (getCompFocus() == txt_vett.get("lotmaciniz"))
        			MyClassLoader.execPrg(context,"mac0100","", Gest_Lancio.VISMODE_DLG);
        		
        		if (getCompFocus() == txt_vett.get("lotmacfine"))
        			MyClassLoader.execPrg(context,"mac0100","", Gest_Lancio.VISMODE_DLG);

        		// Focus goes back to the field that had it when the button was pressed.
        		getCompFocus().requestFocusInWindow();
        	}
        	else 
        		baseform.getToolBar().esegui(mac1000.this, conn, (JButton)event.getSource(),progname);
        }
	}

	/**
	 * Closes the form, doing nothing while the exit button is disabled. Otherwise it disposes the
	 * host dialog or removes the tab from Main.tabprog, releases the toolbar and the connection,
	 * and clears context and baseform.
	 */
	@Override
	public void finalize() {
		
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		
		System.out.println("Uscita " + gl.applic);
		
		// The form may be hosted in a JDialog or as a tab, and each host is closed in its own way.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		
		baseform.getToolBar().finalize();
		// The connection is given back through Globs.DB.disconnetti after the toolbar, which
		// esegui handed the same connection, has been finalised.
		Globs.DB.disconnetti(conn, false);
		context = null;
		// With baseform cleared, a later settacampi call returns at once.
		baseform = null;
		
	}
}
